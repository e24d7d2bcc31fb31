package com.brivofen.util.tablas;

/**
 * Columna de agrupamiento de una subtabla y el valor formateado que la subtabla tiene en ella.
 * Dos encabezados son iguales cuando tienen la misma columna y el mismo valor.
 */
public class EncabezadoSubtabla {
    private int idColumna;
    private String valor;

    public void setIdColumna(int idColumna) {
        this.idColumna = idColumna;
    }

    public int getIdColumna() {
        return idColumna;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getValor() {
        return valor;
    }

    public boolean equals(Object obj) {
      if (!(obj instanceof EncabezadoSubtabla)) return false;
      EncabezadoSubtabla e =(EncabezadoSubtabla)obj;
      return e.idColumna==this.idColumna && (e.valor==null ? this.valor==null : e.valor.equals(this.valor));
    }

    public int hashCode() {
      return idColumna*31+(valor==null ? 0 : valor.hashCode());
    }
}
