/*
 * Holds a serializable, mutable record of a column index, a type string and a title. The
 * constructor fills all three, and plain setters and getters change or read each one.
 */
package com.brivofen.util.tablas;

import java.io.Serializable;

public class Funcion implements Serializable{
    private int idColumna;
    private String tipo;
    private String titulo;
    public Funcion(int idColumna,String tipo,String titulo) {
        this.idColumna=idColumna;
        this.tipo=tipo;
        this.titulo=titulo;
    }
    public void setIdColumna(int idColumna) {
        this.idColumna = idColumna;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public int getIdColumna() {
        return idColumna;
    }

    public String getTipo() {
        return tipo;
    }

    public String getTitulo() {
        return titulo;
    }
}
