package com.brivofen.util.tablas;

/**
 * Variable de una formula: su nombre en la sentencia y de donde toma el valor. Con tipo 0 indice es
 * una columna de la tabla; con otro tipo indice es una formula de la tabla.
 */
public class VariableTabla {
    private String nombre;
    private int tipo;
    private int indice;
    private Object valor;

    public VariableTabla(String nombre,int tipo,int indice) {
        this.nombre=nombre;
        this.tipo=tipo;
        this.indice=indice;
    }

    public String getNombre() {
        return nombre;
    }

    public int getTipo() {
        return tipo;
    }

    public int getIndice() {
        return indice;
    }

    public void setIndice(int indice) {
        this.indice = indice;
    }

    public Object getValor() {
        return valor;
    }

    public void setValor(Object valor) {
        this.valor = valor;
    }
}
