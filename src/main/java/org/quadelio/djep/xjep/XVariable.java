package org.quadelio.djep.xjep;

import org.nfunk.jep.Node;
import org.nfunk.jep.Variable;

/**
 * A variable that may be defined by an equation.
 */
public class XVariable extends Variable {
    private Node equation;

    public XVariable(String name) {
        super(name);
    }

    public Node getEquation() { return equation; }
    public void setEquation(Node equation) { this.equation = equation; }
}
