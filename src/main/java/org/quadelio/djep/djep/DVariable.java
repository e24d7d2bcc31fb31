package org.quadelio.djep.djep;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.quadelio.djep.xjep.XVariable;
import org.nfunk.jep.Node;
import org.nfunk.jep.ParseException;

/**
 * A variable that is the root of its partial derivatives.
 * Each derivative is made once, from the variable's equation, and kept.
 */
public class DVariable extends XVariable {
    private Hashtable<List<String>, PartialDerivative> derivatives = new Hashtable<>();

    public DVariable(String name) {
        super(name);
    }

    /**
     * A readable name for the derivative of name with respect to dnames, in order:
     * "dy/dx", "d^2y/dxdz".
     */
    public static String makeDerivString(String name, String[] dnames) {
        StringBuilder sb = new StringBuilder("d");
        if (dnames.length > 1) sb.append('^').append(dnames.length);
        sb.append(name).append('/');
        for (String dname : dnames) sb.append('d').append(dname);
        return sb.toString();
    }

    /** The derivative with respect to dnames if already made, else null. */
    public PartialDerivative getDerivative(String[] dnames) {
        return derivatives.get(List.of(dnames));
    }

    /** The first derivative with respect to dname, made from the equation if needed. */
    public PartialDerivative findDerivative(String dname, DJep djep) throws ParseException {
        return findDerivative(new String[] { dname }, getEquation(), dname, djep);
    }

    /** The derivative of deriv with respect to dname, made if needed. */
    public PartialDerivative findDerivative(PartialDerivative deriv, String dname, DJep djep) throws ParseException {
        String[] dnames = Arrays.copyOf(deriv.getDnames(), deriv.getDnames().length + 1);
        dnames[dnames.length - 1] = dname;
        return findDerivative(dnames, deriv.getEquation(), dname, djep);
    }

    private PartialDerivative findDerivative(String[] dnames, Node equ, String dname, DJep djep) throws ParseException {
        PartialDerivative deriv = getDerivative(dnames);
        if (deriv == null) {
            deriv = new PartialDerivative(this, dnames, djep.differentiate(equ, dname));
            derivatives.put(List.of(dnames), deriv);
        }
        return deriv;
    }

    /** Marks the value of this variable and of all its derivatives as not valid. */
    public void invalidateAll() {
        setValidValue(false);
        for (PartialDerivative deriv : derivatives.values()) deriv.setValidValue(false);
    }
}
