package org.quadelio.djep.djep;

import org.quadelio.djep.xjep.TreeUtils;
import org.quadelio.djep.xjep.XJep;
import org.nfunk.jep.ASTConstant;
import org.nfunk.jep.ASTFunNode;
import org.nfunk.jep.ASTVarNode;
import org.nfunk.jep.Node;
import org.nfunk.jep.Operator;
import org.nfunk.jep.OperatorSet;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.ParserTreeConstants;
import org.nfunk.jep.Variable;
import org.nfunk.jep.VariableFactory;

/**
 * XJep with symbolic differentiation: diff(f,x) is replaced by the derivative
 * of f with respect to x when the tree is preprocessed.
 * Its variables are DVariables, which keep their partial derivatives.
 */
public class DJep extends XJep {

    public DJep() {
        addStandardFunctions();
        addFunction("diff", new Diff());
    }

    public void initSymTab() {
        symTab = new DSymbolTable(new VariableFactory() {
            public Variable createVariable(String name) {
                return new DVariable(name);
            }
            public Variable createVariable(String name, Object value) {
                Variable v = new DVariable(name);
                v.setValue(value);
                return v;
            }
        });
    }

    /**
     * The derivative of f with respect to the variable x, as a new tree (not simplified).
     * Knows + - * / ^ and sin, cos, tan, exp, ln, sqrt; any other function throws.
     */
    public Node differentiate(Node f, String x) throws ParseException {
        TreeUtils tu = getTreeUtils();
        if (tu.isConstant(f)) return num(0.0);
        if (tu.isVariable(f)) return num(((ASTVarNode) f).getName().equals(x) ? 1.0 : 0.0);
        OperatorSet os = getOperatorSet();
        Operator op = ((ASTFunNode) f).getOperator();
        Operator add = os.getAdd(), sub = os.getSubtract(), mul = os.getMultiply();
        Operator div = os.getDivide(), pow = os.getPower(), neg = os.getUMinus();
        Node u = f.jjtGetNumChildren() > 0 ? f.jjtGetChild(0) : null;
        Node v = f.jjtGetNumChildren() > 1 ? f.jjtGetChild(1) : null;
        Node du = u == null ? null : differentiate(u, x);
        if (op == add || op == sub) return fun(op, du, differentiate(v, x));
        if (op == neg) return fun(neg, du);
        if (op == mul) return fun(add, fun(mul, du, copy(v)), fun(mul, copy(u), differentiate(v, x)));
        if (op == div) {
            Node top = fun(sub, fun(mul, du, copy(v)), fun(mul, copy(u), differentiate(v, x)));
            return fun(div, top, fun(pow, copy(v), num(2.0)));
        }
        if (op == pow && !tu.dependsOn(v, x)) {
            return fun(mul, fun(mul, copy(v), fun(pow, copy(u), fun(sub, copy(v), num(1.0)))), du);
        }
        if (op == pow) {
            // d(u^v) = u^v * (dv*ln(u) + v*du/u)
            Node sum = fun(add, fun(mul, differentiate(v, x), fun("ln", copy(u))), fun(div, fun(mul, copy(v), du), copy(u)));
            return fun(mul, copy(f), sum);
        }
        // chain rule: g'(u) * du
        String name = ((ASTFunNode) f).getName();
        Node dg;
        if (name.equals("sin")) dg = fun("cos", copy(u));
        else if (name.equals("cos")) dg = fun(neg, fun("sin", copy(u)));
        else if (name.equals("tan")) dg = fun(div, num(1.0), fun(pow, fun("cos", copy(u)), num(2.0)));
        else if (name.equals("exp")) dg = copy(f);
        else if (name.equals("ln")) dg = fun(div, num(1.0), copy(u));
        else if (name.equals("sqrt")) dg = fun(div, num(1.0), fun(mul, num(2.0), copy(f)));
        else throw new ParseException("Cannot differentiate the function " + name);
        return fun(mul, dg, du);
    }

    /**
     * A new node applying op (an Operator, or the name of a function in the table) to args.
     */
    private Node fun(Object op, Node... args) {
        ASTFunNode node = new ASTFunNode(ParserTreeConstants.JJTFUNNODE);
        if (op instanceof Operator) node.setOperator((Operator) op);
        else node.setFunction((String) op, funTab.get((String) op));
        for (int i = 0; i < args.length; i++) {
            node.jjtAddChild(args[i], i);
            args[i].jjtSetParent(node);
        }
        return node;
    }

    private Node num(Object value) {
        ASTConstant node = new ASTConstant(ParserTreeConstants.JJTCONSTANT);
        node.setValue(value);
        return node;
    }

    /**
     * A copy of the tree, so that no node of f gets a second parent.
     */
    private Node copy(Node node) {
        if (node instanceof ASTConstant) return num(((ASTConstant) node).getValue());
        if (node instanceof ASTVarNode) {
            ASTVarNode var = new ASTVarNode(ParserTreeConstants.JJTVARNODE);
            var.setVar(((ASTVarNode) node).getVar());
            return var;
        }
        ASTFunNode f = (ASTFunNode) node;
        Node[] args = new Node[f.jjtGetNumChildren()];
        for (int i = 0; i < args.length; i++) args[i] = copy(f.jjtGetChild(i));
        return fun(f.isOperator() ? f.getOperator() : f.getName(), args);
    }
}
