/*
 * Symbol table whose entries are treated as DVariables, giving access to their partial derivatives
 * and a way to mark every stored value invalid.
 */
package org.quadelio.djep.djep;

import java.util.Enumeration;

import org.quadelio.djep.xjep.XSymbolTable;
import org.nfunk.jep.SymbolTable;
import org.nfunk.jep.VariableFactory;

public class DSymbolTable extends XSymbolTable {

  public DSymbolTable(VariableFactory vFactory) {
    super(vFactory);
  }

  public SymbolTable newInstance() {
    return new DSymbolTable(this.vf);
  }

  public PartialDerivative getPartialDeriv(String varname,String[] dvarnames){
    // A variable that is not a DVariable makes this cast throw ClassCastException.
    DVariable v = (DVariable)getVar(varname);
    return v.getDerivative(dvarnames);
  }

  public void clearValues() {
        for (Enumeration e = this.elements();e.hasMoreElements();) {
            DVariable v = (DVariable)e.nextElement();
            v.invalidateAll();
        }
  }

}
