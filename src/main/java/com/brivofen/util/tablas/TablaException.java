/*
 * Checked exception that carries an optional message and no added state.
 */
package com.brivofen.util.tablas;

public class TablaException extends Exception{
    public TablaException() {
        super();
    }
    public TablaException(String m) {
        super(m);
    }
}
