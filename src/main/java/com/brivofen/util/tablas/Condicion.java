/*
 * Holds a condition as six mutable values, set in the constructor and then read or replaced
 * through getters and setters. Only tipoa and a take part in equality and hashing.
 */
package com.brivofen.util.tablas;

public class Condicion {
    private int tipoa;
    private int a;
    private int con;
    private double valor;
    private String estilo;

    /**
     * Kind codes 1 to 4. The constructor stores tipoa and tipocon as given, without checking them
     * against these.
     */
    public final static int COLUMNA=1;
    public final static int FUNCION=2;
    public final static int DATOEXTRA=3;
    public final static int VALOR=4;
    private int tipocon;

    public Condicion(int tipoa,int a,int con,double valor,String estilo,int tipocon) {
        this.tipoa=tipoa;
        this.a=a;
        this.con=con;
        this.valor=valor;
        this.estilo=estilo;
        this.tipocon=tipocon;
    }
    public int getTipoa() {
        return tipoa;
    }

    public void setTipoa(int tipoa) {
        this.tipoa = tipoa;
    }

    public int getA() {
        return a;
    }

    public void setA(int a) {
        this.a = a;
    }

    public int getCon() {
        return con;
    }

    public void setCon(int con) {
        this.con = con;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public String getEstilo() {
        return estilo;
    }

    public void setEstilo(String estilo) {
        this.estilo = estilo;
    }

    /**
     * Equality compares only tipoa and a, so two conditions that differ in con, valor, estilo or
     * tipocon are equal. A HashSet, for example, does not add the second one.
     */
    public boolean equals(Object obj) {
      Condicion c =(Condicion)obj;
      return ((c.tipoa==this.tipoa) && (c.a==this.a));
    }

    /**
     * Matches equals by using only tipoa and a. For tipoa 1 and a 3 this gives 31*1+3 = 34.
     */
    public int hashCode() {
      return 31*tipoa+a;
    }

    public int getTipocon() {
        return tipocon;
    }

    public void setTipocon(int tipocon) {
        this.tipocon = tipocon;
    }
}
