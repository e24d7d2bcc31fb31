package com.brivofen.util.tablas;

import java.util.ArrayList;

/**
 * Formula de una tabla. Con tipo 0 es una formula de dato: da un solo valor y sus variables de
 * columna reciben la columna entera. Con tipo 1 es una formula de columna: da un valor por fila, en
 * la columna que se agrega en indice con el titulo label. id es la marca name="id"> de la plantilla.
 */
public class Formula {
    private String id;
    private String nombre;
    private String label;
    private String sentencia;
    private int tipo;
    private int indice;
    private ArrayList variables;
    private Object resultadoDato;

    public Formula(String id,String nombre,String label,String sentencia,int tipo,int indice,ArrayList variables) {
        this.id=id;
        this.nombre=nombre;
        this.label=label;
        this.sentencia=sentencia;
        this.tipo=tipo;
        this.indice=indice;
        this.variables=variables;
    }

    public String getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getLabel() {
        return label;
    }

    public String getSentencia() {
        return sentencia;
    }

    public int getTipo() {
        return tipo;
    }

    public int getIndice() {
        return indice;
    }

    public ArrayList getVariables() {
        return variables;
    }

    public Object getResultadoDato() {
        return resultadoDato;
    }

    public void setResultadoDato(Object resultadoDato) {
        this.resultadoDato = resultadoDato;
    }
}
