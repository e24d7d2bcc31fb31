/*
 * Tests DJep's symbolic differentiation: diff(f, x) is parsed, turned by preprocess into a
 * derivative expression and then evaluated, and the result is compared to hand-derived formulas
 * within 1e-9. It also checks partial derivatives of an equation-defined DVariable, how the
 * DSymbolTable caches them, how setting or clearing values invalidates them, and the messages for
 * bad diff calls.
 */
package org.quadelio.djep.djep;

import static org.junit.Assert.*;

import org.junit.Test;
import org.nfunk.jep.Node;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.Variable;

public class DJepTest {
    private static final double X = 0.7;

    /** diff(f,x) with f parsed from text, preprocessed, then evaluated at x = X. */
    private static double d(String f) throws ParseException {
        DJep j = new DJep();
        Node n = j.preprocess(j.parse("diff(" + f + ", x)"));
        // Preprocess is required because evaluating a raw diff fails; x only needs a value at
        // evaluation.
        j.setVarValue("x", X);
        return (Double) j.evaluate(n);
    }

    /**
     * Throws AssertionError when no ParseException occurs, so an error case cannot pass silently.
     */
    private static String message(String expr, boolean preprocess) {
        DJep j = new DJep();
        try {
            Node n = j.parse(expr);
            j.evaluate(preprocess ? j.preprocess(n) : n);
        } catch (ParseException e) {
            return e.getMessage();
        }
        throw new AssertionError("no ParseException for " + expr);
    }

    @Test
    public void diffInsideAnExpression() throws ParseException {
        DJep j = new DJep();
        Node n = j.preprocess(j.parse("1 + diff(x^3 + 2*x*sin(x), x)"));
        j.setVarValue("x", 2.0);
        // At x = 2 the derivative is 3x² + 2sin x + 2x cos x = 12 + 2sin 2 + 4cos 2, plus the
        // outer 1.
        assertEquals(1 + 3 * 4 + 2 * Math.sin(2) + 4 * Math.cos(2), (Double) j.evaluate(n), 1e-9);
    }

    @Test
    public void partialDerivativesOfAVariableWithAnEquation() throws ParseException {
        DJep j = new DJep();
        DSymbolTable st = (DSymbolTable) j.getSymbolTable();
        DVariable y = (DVariable) st.makeVarIfNeeded("y");
        y.setEquation(j.parse("x^2*z"));
        j.setVarValue("x", 3.0);
        j.setVarValue("z", 5.0);
        PartialDerivative dx = y.findDerivative("x", j);
        PartialDerivative dxx = dx.findDerivative("x", j);
        // For y = x²z with x = 3 and z = 5: dy/dx = 2xz = 30 and d²y/dx² = 2z = 10.
        assertEquals(2 * 3 * 5.0, (Double) j.evaluate(dx.getEquation()), 1e-9);
        assertEquals(2 * 5.0, (Double) j.evaluate(dxx.getEquation()), 1e-9);
        assertEquals("d^2y/dxdx", dxx.getName());
        assertSame(dx, st.getPartialDeriv("y", new String[] { "x" }));
        assertSame(dx, y.findDerivative("x", j));

        // Giving y a new value must mark its stored derivative value as stale.
        dx.setValue(30.0);
        y.setValue(1.0);
        assertFalse(dx.hasValidValue());

        dxx.setValue(10.0);
        j.addConstant("k", 2.0);
        // Afterwards only constants such as k keep a valid value, derivatives included.
        st.clearValues();
        for (Object o : st.values()) {
            Variable v = (Variable) o;
            assertTrue(v.getName(), v.isConstant() || !v.hasValidValue());
        }
        assertFalse(dxx.hasValidValue());
    }

    @Test
    public void sumAndDifference() throws ParseException {
        // y counts as independent of x, so the derivative is 1 + 1 = 2.
        assertEquals(2.0, d("x + 5 - y - -x"), 1e-9);
    }

    @Test
    public void product() throws ParseException {
        assertEquals(6 * X, d("3*x*x"), 1e-9);
    }

    @Test
    public void quotient() throws ParseException {
        // ((x−1) − (x+1)) / (x−1)² = −2/(x−1)².
        assertEquals(-2 / ((X - 1) * (X - 1)), d("(x+1)/(x-1)"), 1e-9);
    }

    @Test
    public void power() throws ParseException {
        assertEquals(3 * (X - 1) * (X - 1), d("(x-1)^3"), 1e-9);
        assertEquals(Math.pow(X, X) * (Math.log(X) + 1), d("x^x"), 1e-9);
    }

    @Test
    public void functions() throws ParseException {
        assertEquals(2 * Math.cos(2 * X), d("sin(2*x)"), 1e-9);
        assertEquals(-Math.sin(X), d("cos(x)"), 1e-9);
        assertEquals(1 / (Math.cos(X) * Math.cos(X)), d("tan(x)"), 1e-9);
        assertEquals(Math.exp(X), d("exp(x)"), 1e-9);
        assertEquals(1 / X, d("ln(x)"), 1e-9);
        assertEquals(1 / (2 * Math.sqrt(X)), d("sqrt(x)"), 1e-9);
    }

    @Test
    public void errors() {
        // The second argument must be a variable, not a number.
        assertTrue(message("diff(x^2, 3)", true).startsWith("Format should be diff(f,x)"));
        assertTrue(message("diff(x^2, x)", false).startsWith("Cannot evaluate the diff function"));
        // abs has no derivative rule, and the error names it.
        assertTrue(message("diff(abs(x), x)", true).contains("abs"));
    }
}
