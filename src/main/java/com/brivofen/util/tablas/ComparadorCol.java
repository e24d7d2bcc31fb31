package com.brivofen.util.tablas;

import java.util.ArrayList;
import java.util.Comparator;

/**
 *  Descripción de la Clase<br>
 * Esta clase hace posible ordenar tablas y buscar sobre elementos de una tabla
 */
public class ComparadorCol implements Comparator {
    int col=-1;
    int[] cols=null;
    public ComparadorCol(int col) {
        this.col=col;
    }
    public ComparadorCol(int[] cols) {
        this.cols=cols;
    }
    /**
     * Rows must be ArrayLists. In single-column mode, cells of the same Comparable class use
     * natural order and anything else compares by toString. A null cell throws
     * NullPointerException.
     */
    public int compare(Object ol1,Object ol2) {
       ArrayList ar1=(ArrayList)ol1;
       ArrayList ar2=(ArrayList)ol2;
       if (col>=0){
           Object c1=ar1.get(col);
           Object c2=ar2.get(col);
           if (c1.getClass().equals(c2.getClass()) && (c1 instanceof Comparable)) {
               return ((Comparable)c1).compareTo(c2);
           }
           return c1.toString().compareTo(c2.toString());
       }else{
           // Multi-column mode concatenates the cells as text, so "10" sorts before "9", and
           // ("1","23") ties with ("12","3").
           String c1="";
           String c2="";
           for(int i=0;i<cols.length;i++){
              c1+=ar1.get(cols[i]);
              c2+=ar2.get(cols[i]);
           }
           return c1.compareTo(c2);
       }
    }
}
