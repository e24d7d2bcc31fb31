/*
 * Checks how Plantilla saves and reloads PlantillaDto files in a temporary folder, groups them by
 * report id, finds ids, and reads the grouped columns from the agrupados HTML, marking the rules
 * that fall on those columns.
 */
package com.brivofen.plantillas;

import static org.junit.Assert.*;

import java.io.File;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class PlantillaTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  static PlantillaDto p(String n, String r, int id, String a) {
    PlantillaDto p = new PlantillaDto();
    p.setNombre(n);
    p.setIdReporte(r);
    p.setId(id);
    p.setAgrupados(a);
    return p;
  }

  static ReglaDto r(int c) { return new ReglaDto(-1, c, false, "1", "", "Igual", "color", "red", "white"); }

  @Test public void plantillas() {
    String dir = tmp.getRoot().getPath() + "/";
    // Files are named report id plus name plus ".pla", as "7ventas.pla" below, except default,
    // which is saved as "default.pla".
    Plantilla.guardar(p("ventas", "7", 1, "<DIV name=\"0\">A</DIV>"), dir);
    Plantilla.guardar(p("default", "7", 4, ""), dir);
    Plantilla.guardar(p("horas", "10", 2, ""), dir);
    assertTrue(new File(dir, "default.pla").exists());
    TreeMap m = Plantilla.getAllPlantillas(dir);
    // Keys are report ids in string order, so "10" comes before "7". Report "7" holds both ventas
    // and default.
    assertEquals(Arrays.asList("10", "7"), new ArrayList(m.keySet()));
    assertEquals(2, ((ArrayList) m.get("7")).size());
    ArrayList todas = Plantilla.getPlantillas(m);
    // getPlantillas flattens the lists in key order, so horas from report "10" comes first.
    assertEquals("horas", ((PlantillaDto) todas.get(0)).getNombre());
    assertEquals("ventas", Plantilla.getPlantillaById(todas, 1).getNombre());
    assertNull(Plantilla.getPlantillaById(todas, 9));
    // The next id is the highest id plus one (4 + 1 = 5), or 1 for an empty list.
    assertEquals(5, Plantilla.getNextId(todas));
    assertEquals(1, Plantilla.getNextId(new ArrayList()));
    assertEquals("<DIV name=\"0\">A</DIV>", Plantilla.getPlantilla(dir + "7ventas.pla").getAgrupados());
  }

  @Test public void columnasAgrupar() {
    ReglaDto a = r(2), b = r(1);
    PlantillaDto p = p("x", "1", 1, "<DIV name=\"0\">A</DIV><DIV name=\"2\">B</DIV>");
    // Each name="N" marker gives N in order. Rule a on column 2 gets indEncabezado 1, the position
    // of 2 among the grouped columns, and deencabezado true. Rule b on column 1 is left as it was.
    assertArrayEquals(new int[] {0, 2}, Plantilla.getColumnasAgrupar(p, new ArrayList(Arrays.asList(a, b))));
    assertEquals(1, a.getIndEncabezado());
    assertTrue(a.isDeencabezado());
    assertEquals(-1, b.getIndEncabezado());
    assertFalse(b.isDeencabezado());
    // Text without markers gives an empty array, and a null rule list is accepted.
    assertEquals(0, Plantilla.getColumnasAgrupar(p("x", "1", 1, "sin marcas"), null).length);
  }
}
