/*
 * Builds Swing JTables over an anonymous DefaultTableModel whose column classes come from the
 * caller's tipos array and whose editability comes from a per-column flag array. Both overloads
 * index these arrays by column number, so each array needs at least one entry per column. Each
 * table also gets a model listener that does nothing.
 */
package com.brivofen.util.tablas;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * Utilidades que facilitan el proceso con tablas
 */
public class UtilidadesTablas {

  /**
   * Devuelve la JTable creada con unos datos
   * @param datos      Datos para rellenar the JTable
   * @param columnas   Cabeceras de la JTable
   * @param tipos      Clases de cada columna
   * @return JTable
   */
  public static JTable crearJTable(Object[][] datos, String[] columnas, Class[] tipos) {
    // Every flag is set false, so isCellEditable reports no cell of this table as editable.
    boolean[] editar = new boolean[tipos.length];

    for (int i=0;i<tipos.length;i++) {
      editar[i]=false;
    }

    JTable jTable1=new JTable();

    // The model keeps the caller's arrays by reference and looks up columnIndex directly. For
    // example, with three headers and two types, asking for the class of column 2 throws
    // ArrayIndexOutOfBoundsException.
    jTable1.setModel(new DefaultTableModel(datos,columnas) {
      Class[] types=tipos;
      boolean[] canEdit=editar;

      @Override
      public Class getColumnClass(int columnIndex) {
        return types [columnIndex];
      }

      @Override
      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return canEdit [columnIndex];
      }
    });

    jTable1.getModel().addTableModelListener(new TableModelListener() {
      @Override
      public void tableChanged(TableModelEvent e) {
      }
    });

    return jTable1;
  }


  /**
   * Works like the array version, but rows and headers arrive as Vectors and editability is read
   * from the caller's editar array instead of being forced to false.
   */
  public static JTable crearJTable(Vector datos, Vector columnas, Class[] tipos,
                                   boolean[] editar) {
    JTable jTable1=new JTable();

    jTable1.setModel(new DefaultTableModel(datos,columnas) {
      Class[] types=tipos;
      boolean[] canEdit=editar;

      @Override
      public Class getColumnClass(int columnIndex) {
        return types [columnIndex];
      }

      @Override
      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return canEdit [columnIndex];
      }
    });

    jTable1.getModel().addTableModelListener(new TableModelListener() {
      @Override
      public void tableChanged(TableModelEvent e) {
      }
    });

    return jTable1;
  }



}
