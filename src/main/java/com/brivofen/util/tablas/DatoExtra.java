package com.brivofen.util.tablas;

/**
 * Dato suelto que acompana a la tabla en su XML (datoext_nombre) con su titulo y su valor.
 */
public class DatoExtra {
    private String nombre;
    private String titulo;
    private Object valor;

    public DatoExtra(String nombre,String titulo,Object valor) {
        this.nombre=nombre;
        this.titulo=titulo;
        this.valor=valor;
    }

    public String getNombre() {
        return nombre;
    }

    public String getTitulo() {
        return titulo;
    }

    public Object getValor() {
        return valor;
    }
}
