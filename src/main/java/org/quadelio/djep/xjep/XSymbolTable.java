package org.quadelio.djep.xjep;

import org.nfunk.jep.SymbolTable;
import org.nfunk.jep.VariableFactory;

/**
 * A symbol table that keeps its variable factory where subclasses can read it.
 */
public class XSymbolTable extends SymbolTable {
    protected VariableFactory vf;

    public XSymbolTable(VariableFactory varFac) {
        super(varFac);
        this.vf = varFac;
    }
}
