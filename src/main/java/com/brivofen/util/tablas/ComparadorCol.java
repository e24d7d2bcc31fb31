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
           // Multi-column mode compares column by column as in single-column mode; the first
           // column that differs decides.
           for(int i=0;i<cols.length;i++){
              int r=new ComparadorCol(cols[i]).compare(ol1,ol2);
              if (r!=0) return r;
           }
           return 0;
       }
    }
}
