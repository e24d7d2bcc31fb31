package org.quadelio.djep.djep;

import java.util.Observable;
import java.util.Observer;

import org.quadelio.djep.xjep.XVariable;
import org.nfunk.jep.Node;
import org.nfunk.jep.ParseException;

/**
 * This class represents one partial derivative of a root DVariable.
 * It is a subclass of XVariable and observes the root DVariable.
 */
public class PartialDerivative extends XVariable implements Observer {
    private DVariable root;
    private String[] dnames = null;
    private String printString;

    protected PartialDerivative(DVariable root,String[] dnames,Node equ) {
        super(root.getName());
        this.root = root;
        this.dnames = dnames;
        setEquation(equ);
        this.printString = DVariable.makeDerivString(this.root.getName(),dnames);
        this.root.addObserver(this);
    }

    /**
     * Use the printString created in the constructor to give a unique description
     * of this variable.
     */
    public String getName() { return printString; }
    public DVariable getRoot() { return root; }
    public String[] getDnames() { return dnames; }
    public String toString() { return printString;}

    /**
    * Finds the derivative of this derivative by calling findDerivative on the root variable.
    * See DVariable.findDerivative
    */
    public PartialDerivative findDerivative(String name,DJep djep) throws ParseException {
        return root.findDerivative(this,name,djep);
    }

    /**
    * Listens to changes in root.
    * When root notifies, this derivative sets its value as no longer valid.
    */
    public void update(Observable o, Object arg) {
        if(root.equals(o)) setValidValue(false);
    }

}
