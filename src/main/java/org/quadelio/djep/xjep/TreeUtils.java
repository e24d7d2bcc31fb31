package org.quadelio.djep.xjep;

import org.nfunk.jep.ASTConstant;
import org.nfunk.jep.ASTVarNode;
import org.nfunk.jep.Node;

/**
 * Tests on the nodes of a parsed tree.
 */
public class TreeUtils {

    public boolean isConstant(Node node) { return node instanceof ASTConstant; }
    public boolean isVariable(Node node) { return node instanceof ASTVarNode; }

    /**
     * True if the variable called name appears anywhere in the tree.
     */
    public boolean dependsOn(Node node, String name) {
        if (isVariable(node)) return ((ASTVarNode) node).getName().equals(name);
        for (int i = 0; i < node.jjtGetNumChildren(); i++) {
            if (dependsOn(node.jjtGetChild(i), name)) return true;
        }
        return false;
    }
}
