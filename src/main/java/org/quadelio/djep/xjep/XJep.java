package org.quadelio.djep.xjep;

import org.nfunk.jep.ASTFunNode;
import org.nfunk.jep.JEP;
import org.nfunk.jep.Node;
import org.nfunk.jep.ParseException;

/**
 * JEP with undeclared variables allowed and a preprocess step
 * that runs the commands implementing CommandVisitorI.
 */
public class XJep extends JEP {
    private TreeUtils treeUtils = new TreeUtils();

    public XJep() {
        setAllowUndeclared(true);
    }

    public TreeUtils getTreeUtils() { return treeUtils; }

    /**
     * Returns the tree with every function whose command implements CommandVisitorI
     * replaced by what its process gives, children first.
     */
    public Node preprocess(Node node) throws ParseException {
        Node[] children = new Node[node.jjtGetNumChildren()];
        for (int i = 0; i < children.length; i++) {
            children[i] = preprocess(node.jjtGetChild(i));
        }
        if (node instanceof ASTFunNode && ((ASTFunNode) node).getPFMC() instanceof CommandVisitorI) {
            return ((CommandVisitorI) ((ASTFunNode) node).getPFMC()).process(node, children, this);
        }
        for (int i = 0; i < children.length; i++) {
            node.jjtAddChild(children[i], i);
            children[i].jjtSetParent(node);
        }
        return node;
    }
}
