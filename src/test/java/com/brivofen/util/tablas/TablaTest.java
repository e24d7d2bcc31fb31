/*
 * Tests Tabla, an in-memory table of rows under a header row, with its helpers. The tests cover
 * row and column edits, sorting, column functions, formulas, conditional rules, splitting into
 * subtables, XML with XSL, HTML templates, JFreeChart charts, loading from SQL and conversion to a
 * Swing JTable. Most tests start from t(): three zones with a Double price, an Integer quantity
 * and a Double weight. Functions, formulas and rules refer to columns by index, so inserting,
 * removing or hiding a column shifts what they point at.
 */
package com.brivofen.util.tablas;

import static org.junit.Assert.*;

import com.brivofen.plantillas.ReglaDto;
import com.brivofen.util.xml.UtilidadesXML;
import java.io.*;
import java.nio.file.Files;
import java.sql.*;
import java.util.*;
import javax.imageio.ImageIO;
import javax.swing.JTable;
import org.jfree.chart.JFreeChart;
import org.jfree.data.CategoryDataset;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class TablaTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Builds a mutable ArrayList, which the Tabla methods that add or remove entries need.
   */
  static ArrayList l(Object... o) { return new ArrayList(Arrays.asList(o)); }

  static Tabla t() throws Exception {
    return new Tabla("ventas", l(l("norte", 10.0, 2, 1.0), l("sur", 20.0, 3, 2.0), l("este", 30.0, 1, 3.0)),
        l("zona", "precio unitario", "cantidad", "peso"), "Ventas", null, 0);
  }

  /**
   * A variable with tipo 0 reads column i. One with tipo 1 reads the result of formula i, as the
   * formulas test shows.
   */
  static VariableTabla v(String n, int tipo, int i) { return new VariableTabla(n, tipo, i); }

  @Test public void editar() throws Exception {
    Tabla t = t();
    // The new row goes in at index 0, ahead of the others.
    t.addFila(0, l("oeste", 40.0, 4, 4.0));
    t.addColumna("nota", l("a", "", "c", null));
    // addColumna without an index appends; with index 0 the id column goes first.
    t.addColumna(0, "id", l(1, 2, 3, 4));
    t.setValor(0, 1, "OESTE");
    assertEquals(l("id", "zona", "precio unitario", "cantidad", "peso", "nota"), t.getEncabezado());
    assertEquals(l(1, "OESTE", 40.0, 4, 4.0, "a"), t.getFila(0));
    assertEquals(l("OESTE", "norte", "sur", "este"), t.getColumna("zona"));
    // The end index is exclusive: columns 2 and 3 of row 0 give 40.0 and 4.
    assertEquals(l(40.0, 4), t.getSubFila(0, 2, 4));
    // Column 5 is nota. Both "" (row 1) and null (row 3) count as empty.
    assertTrue(t.isVacio(5, 1) && t.isVacio(5, 3) && !t.isVacio(5, 0));
    t.remCol(0);
    // Dropping id and the row for "este" leaves 3 rows and the 5 columns zona, price, quantity,
    // weight and nota.
    t.remFila(3);
    assertEquals(3, t.getSizeFila());
    assertEquals(5, t.getSizeCol());
    assertTrue(t.toXMLconFormato("").contains("<pie_ventas>"));
    // Sorting on price gives 10, 20, 40, which moves norte to the first row.
    t.ordenar(1);
    assertEquals(l(10.0, 20.0, 40.0), t.getColumna(1));
    assertEquals("norte", t.getDatos()[0][0]);
    ArrayList f = l(l("b", "2"), l("a", "9"), l("a", "10"));
    // ComparadorCol compares the listed columns in order. Strings compare as text, so "10" sorts
    // before "9", while integers compare as numbers.
    Collections.sort(f, new ComparadorCol(new int[] {0, 1}));
    assertEquals(l(l("a", "10"), l("a", "9"), l("b", "2")), f);
    f = l(l(1, 10), l(12, 3), l(1, 23), l(1, 9));
    Collections.sort(f, new ComparadorCol(new int[] {0, 1}));
    assertEquals(l(l(1, 9), l(1, 10), l(1, 23), l(12, 3)), f);
    Tabla u = new Tabla(new ArrayList(), "ventas", "Ventas del mes");
    // The file name without ".xml" is matched against table names. The result holds the title and
    // the index in the list (1), or "-1" when nothing matches.
    assertArrayEquals(new String[] {"Ventas del mes", "1"}, u.getNombreTabla("ventas.xml", l(new Tabla(l(), "compras", "C"), u)));
    assertEquals("-1", u.getNombreTabla("otra.xml", l(u))[1]);
  }

  @Test public void xmlYHtml() throws Exception {
    Tabla t = t();
    // Adds a total on price, a count on quantity and an average on weight.
    t.setFuncion(new Funcion(1, Tabla.TOTALIZAR, "Total"));
    t.setFuncion(new Funcion(2, Tabla.CONTADOR, "Filas"));
    t.setFuncion(new Funcion(3, Tabla.PROMEDIO, "Media"));
    t.addDatoExtra(new DatoExtra("meta", "Meta", 1));
    t.addCondion(new Condicion(2, 0, 0, 100, "bajo", 4));
    t.addCondion(new Condicion(2, 1, 0, 0, "no", 3));
    t.addCondion(new Condicion(2, 2, 0, 0, "menor", 2));
    // The two conditions differ only in their last three arguments and are still found equal.
    assertTrue(new HashSet(l(new Condicion(2, 1, 0, 0, "no", 3))).contains(new Condicion(2, 1, 0, 5, "", 4)));
    String xml = Tabla.getXMLFromTablas(l(t), null);
    // The weight average is (1+2+3)/3 = 2.0.
    assertTrue(xml.contains(">2.0</funcion_peso>"));
    File xsl = tmp.newFile("r.xsl");
    Files.writeString(xsl.toPath(), Tabla.getXSLFromTablas(l(t), "r.css"));
    // Whitespace is collapsed so the HTML can be checked with plain substrings.
    String h = UtilidadesXML.xmlToHTML(xml, xsl.getPath()).replaceAll("\\s+", " ");
    for (String s : new String[] {"<td class=\"tdencabezado\">precio unitario</td>", "<td class=\"tddato\">20</td>",
        "class=\"bajo\">Total 60.0<", "class=\"tdfunciones\">Filas 3<", "class=\"menor\">Media 2.0<",
        "class=\"tddatosextras\">Meta 1<"})
      assertTrue(s, h.contains(s));
  }

  @Test public void funciones() throws Exception {
    Tabla t = t();
    // The boxed type matters: a Double column totals to Double 60.0, an Integer column to Long 6,
    // and the count is Integer 3.
    assertEquals(60.0, t.getResultado(new Funcion(1, Tabla.TOTALIZAR, "")));
    assertEquals(6L, t.getResultado(new Funcion(2, Tabla.TOTALIZAR, "")));
    assertEquals(2.0, t.getResultado(new Funcion(2, Tabla.PROMEDIO, "")));
    assertEquals(3, t.getResultado(new Funcion(0, Tabla.CONTADOR, "")));
    // A column mixing Integer and Double sums as the double 13.5.
    Tabla m = new Tabla("m", l(l(10), l(3.5)), l("n"), "", null, 0);
    assertEquals(13.5, m.getResultado(new Funcion(0, Tabla.TOTALIZAR, "")));
  }

  @Test public void subtablas() throws Exception {
    // Rows are grouped on column 0 in order of first appearance: the py1 rows a and b, then py2.
    // The grouping column is dropped from each subtable.
    Tabla t = new Tabla("h", l(l("py1", "a", 1.0), l("py2", "c", 4.0), l("py1", "b", 2.0)),
        l("proyecto", "actividad", "horas"), "H", null, 0);
    t.setFuncion(new Funcion(2, Tabla.TOTALIZAR, "Total"));
    t.addFormula(new Formula("f", "f", "F", "suma(x)", 0, 0, l(v("x", 0, 2))));
    ReglaDto enc = new ReglaDto(0, 0, true, "py1", "", "Igual", "color", "red", "white");
    ReglaDto campo = new ReglaDto(-1, 2, false, "1", "", "Mayor", "color", "blue", "white");
    // getSubtablas also changes the rules passed in. The field rule on horas moves from index 2 to
    // 1 because column 0 is gone.
    ArrayList r = l(enc, campo), s = t.getSubtablas(new int[] {0}, r);
    Tabla s1 = (Tabla) s.get(0), s2 = (Tabla) s.get(1);
    assertEquals(2, s.size());
    assertEquals(l("actividad", "horas"), s1.getEncabezado());
    assertEquals(l("a", "b"), s1.getColumna(0));
    // py1's hours total 1 + 2 = 3.0.
    assertEquals(3.0, s1.getResultado(s1.getFuncionById(1)));
    assertEquals(1, campo.getIndCampo());
    s1.aplicarFormulas();
    // The formula's variable follows the shift too, so its sum is 3.0.
    assertEquals(3.0, ((Formula) s1.getFormulas().get(0)).getResultadoDato());
    String p = "<DIV name=\"0\">Proyecto</DIV>";
    // The DIV gets the header name and the group value. The value is coloured only where the
    // header rule (equal to py1) matches, so py2 stays plain.
    assertEquals("<DIV name=\"0\">Proyecto: <span style='background-color:red; color:white '>py1</span></div>",
        s1.getFormatoEncabezadoSub(p, r));
    assertEquals("<DIV name=\"0\">Proyecto: py2</div>", s2.getFormatoEncabezadoSub(p, r));
  }

  @Test public void subtablasOcultasYFormulas() throws Exception {
    Tabla t = new Tabla("v", l(l("norte", "A", 10.0, 2), l("sur", "B", 20.0, 3), l("norte", "B", 5.0, 4)),
        l("zona", "tipo", "precio", "cantidad"), "V", null, 0);
    // f1 adds Importe as column 4 from price times quantity. f2 sums f1's results, and f3 sums
    // quantity.
    t.addFormula(new Formula("f1", "importe", "Importe", "p*c", 1, 4, l(v("p", 0, 2), v("c", 0, 3))));
    t.addFormula(new Formula("f2", "total", "Total", "suma(i)", 0, 0, l(v("i", 1, 0))));
    t.addFormula(new Formula("f3", "cant", "Cant", "suma(u)", 0, 0, l(v("u", 0, 3))));
    t.aplicarFormulas();
    // Hiding column 3 turns into index 2 inside each subtable, while the original list stays [3].
    t.setNoVer(l(3));
    ArrayList s = t.getSubtablas(new int[] {0}, null);
    assertEquals(l(3), t.getNoVer());
    // Each subtable keeps one formula, and its result is the quantity sum: norte 2 + 4 = 6, sur 3.
    double[] esp = {6.0, 3.0};
    for (int i = 0; i < 2; i++) {
      Tabla st = (Tabla) s.get(i);
      assertEquals(l(2), st.getNoVer());
      st.aplicarFormulas();
      assertEquals(1, st.getFormulas().size());
      assertEquals(esp[i], ((Formula) st.getFormulas().get(0)).getResultadoDato());
    }
  }

  @Test public void formulas() throws Exception {
    Tabla t = t();
    t.addFormula(new Formula("f1", "importe", "Importe", "p*c", 1, 4, l(v("p", 0, 1), v("c", 0, 2))));
    t.addFormula(new Formula("f2", "total", "Total", "suma(i)", 0, 0, l(v("i", 1, 0))));
    t.addFormula(new Formula("f3", "media", "Media", "promedio(p)+x", 0, 0, l(v("p", 0, 1), v("x", 1, 1))));
    t.aplicarFormulas();
    // Importe is 10*2=20, 20*3=60 and 30*1=30. f2 sums them to 110, and f3 is the average price 20
    // plus 110, which is 130.
    assertEquals(l(20.0, 60.0, 30.0), t.getColumna("Importe"));
    assertEquals(110.0, ((Formula) t.getFormulas().get(1)).getResultadoDato());
    assertEquals(130.0, ((Formula) t.getFormulas().get(2)).getResultadoDato());
    // The unfinished expression "1 +" makes aplicarFormulas throw.
    t.addFormula(new Formula("f4", "mala", "Mala", "1 +", 0, 0, l()));
    try {
      t.aplicarFormulas();
      fail();
    } catch (Exception e) {
    }
  }

  @Test public void plantillaHtml() throws Exception {
    Tabla t = t();
    t.setFuncion(new Funcion(1, Tabla.TOTALIZAR, "T"));
    // Hides peso, so the template shows three columns.
    t.getNoVer().add(3);
    t.addFormula(new Formula("f1", "n", "N", "suma(p)", 0, 0, l(v("p", 0, 1))));
    // Rows whose zona equals "sur" are hidden, and price cells below 15 are coloured red.
    ArrayList r = l(new ReglaDto(-1, 0, false, "sur", "", "Igual", "No muestre el registro", "", ""),
        new ReglaDto(-1, 1, false, "15", "", "Menor", "color", "red", "white"));
    String form = "<DIV name=\"f1\">Suma: </DIV><TABLE id=tdatosint><TR><TH>enca1</TH><TH>enca2</TH><TH>enca3</TH></TR>"
        + "<TR><TD>dato1</TD><TD>dato2</TD><TD>dato3</TD></TR>\n</TABLE><DIV name=\"f1\">Otra: </DIV>";
    // The TH row takes the header names, and the dato row repeats once per visible row. A TH row
    // with function results follows, and each DIV named f1 gets that formula's result. The total
    // 60 still counts the hidden sur row.
    String h = t.getFormatoTablaPlantilla(form, tmp.getRoot().getPath(), "web", r);
    assertEquals("<DIV name=\"f1\">Suma: 60</DIV><TABLE id=tdatosint><TR><TH>zona</TH><TH>precio unitario</TH><TH>cantidad</TH></TR>"
        + "<TR><TD>norte</TD><TD><span style='background-color:red; color:white '>10</span></TD><TD>2</TD></TR>"
        + "<TR><TD>este</TD><TD>30</TD><TD>1</TD></TR><TR><TH></TH><TH>60</TH><TH></TH></TR>\n"
        + "</TABLE><DIV name=\"f1\">Otra: 60</DIV>", h);
    assertEquals("<DIV name=\"f1\">Suma: 60</DIV><DIV name=\"f1\">Otra: 60</DIV>", t.getFormatoFormulaPlantilla(form));
    // 10:00 equals the upper bound of the "Entre" rule, so the row is hidden and null comes back.
    assertNull(t.aplicarRegla(0, Time.valueOf("10:00:00"),
        l(new ReglaDto(-1, 0, false, "08:00 AM", "10:00 AM", "Entre", "No muestre el registro", "", "")), 0, false));
  }

  /**
   * Reads the dataset of the table's current chart.
   */
  static CategoryDataset datos(Tabla t) { return t.getGrafica().getCategoryPlot().getDataset(); }

  @Test public void graficas() throws Exception {
    Tabla t = t();
    // Series precio and cant come from columns 1 and 2, with zona values as categories. The saved
    // image is 300 wide and 200 high.
    t.Grafica("c1", 0, 0, 1, 1, 1, 0, new int[] {1, 2}, "zona", new String[] {"precio", "cant"}, 200, 300);
    assertEquals(20.0, datos(t).getValue("precio", "sur").doubleValue(), 0);
    assertEquals(1.0, datos(t).getValue("cant", "este").doubleValue(), 0);
    File f = tmp.newFile("g.jpg");
    t.guardarCharToJpg(f.getPath());
    java.awt.image.BufferedImage im = ImageIO.read(f);
    assertEquals(300, im.getWidth());
    assertEquals(200, im.getHeight());
    t.Grafica("c2", 1, 3, 1, 1, 2, 0, new int[] {1}, "x", new String[] {"s"}, 200, 300);
    assertEquals(3.0, datos(t).getValue("s", "2").doubleValue(), 0);
    t.Grafica("c3", 1, 4, 1, 1, 3, 0, new int[] {0, 2}, "x", new String[] {"a", "b"}, 200, 300);
    assertEquals(l("x", "precio unitario", "cantidad", "peso").subList(1, 4), datos(t).getColumnKeys());
    assertEquals(3.0, datos(t).getValue("b", "peso").doubleValue(), 0);
    // The template writes one JPEG into reportes/temp under the given root and points the img tag
    // at it through the "web" prefix.
    File temp = tmp.newFolder("reportes", "temp");
    String h = t.getFormatoGraficaPlantilla(tmp.getRoot().getPath(), "web");
    String[] jpg = temp.list();
    assertEquals(1, jpg.length);
    assertEquals("<TABLE width='100*'><TR><td><img src='web/" + jpg[0] + "'></td></TR></table>", h);
    assertEquals(300, ImageIO.read(new File(temp, jpg[0])).getWidth());
  }

  @Test public void tiposGrafica() {
    // Chart types 1 to 6 each pick a renderer. Types 4 and 5 are pie plots with no category plot,
    // and the static Grafica.chart holds whichever chart was built last.
    String[] esp = {"BarRenderer", "LineAndShapeRenderer", "AreaRenderer", "PiePlot", "PiePlot3D", "BarRenderer3D"};
    for (int i = 1; i <= 6; i++) {
      new Grafica("t", l("X", "a", "b"), l(l("s", 1.0, 2.0)), i, 1);
      JFreeChart c = Grafica.chart;
      Object o = i == 4 || i == 5 ? c.getPlot() : c.getCategoryPlot().getRenderer();
      assertEquals(esp[i - 1], o.getClass().getSimpleName());
    }
    Grafica.main(null);
    assertEquals("LineAndShapeRenderer", Grafica.chart.getCategoryPlot().getRenderer().getClass().getSimpleName());
    assertEquals(26.0, Grafica.chart.getCategoryPlot().getDataset().getValue("hola", "5").doubleValue(), 0);
  }

  @Test public void sql() throws Exception {
    try (Connection c = DriverManager.getConnection("jdbc:h2:mem:tablas")) {
      c.createStatement().execute("create table p(nombre varchar(9), precio double);"
          + "insert into p values('a',1.5),('b',7.0),('c',9.0)");
      // Headers come from H2's upper-case column labels, and the list binds the "?" placeholder.
      Tabla t = Tabla.getTablaFromSql(c, "select nombre, precio from p where precio > ? order by nombre", l(5));
      assertEquals(l("NOMBRE", "PRECIO"), t.getEncabezado());
      assertEquals(l(l("b", 7.0), l("c", 9.0)), l(t.getFila(0), t.getFila(1)));
      assertEquals(2, t.getSizeFila());
      try {
        // SQL errors surface as TablaException.
        Tabla.getTablaFromSql(c, "select x from nada", null);
        fail();
      } catch (TablaException e) {
      }
    }
  }

  @Test public void jtable() throws Exception {
    JTable j = t().toJTable();
    assertEquals(3, j.getRowCount());
    assertEquals("precio unitario", j.getColumnName(1));
    // Cells of the converted table are read-only.
    assertFalse(j.isCellEditable(0, 1));
    assertNotNull(j.prepareRenderer(j.getCellRenderer(0, 1), 0, 1));
    Class[] c = {String.class, Integer.class};
    // The array overload gives read-only cells. The Vector overload takes one editable flag per
    // column.
    JTable a = UtilidadesTablas.crearJTable(new Object[][] {{"x", 1}}, new String[] {"n", "v"}, c);
    assertEquals(Integer.class, a.getColumnClass(1));
    assertFalse(a.isCellEditable(0, 1));
    Vector v = new Vector(l(new Vector(l("x", 1))));
    JTable b = UtilidadesTablas.crearJTable(v, new Vector(l("n", "v")), c, new boolean[] {false, true});
    assertTrue(b.isCellEditable(0, 1));
    assertEquals(1, b.getValueAt(0, 1));
  }

  @Test public void main() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    // Output is captured as UTF-8 and decoded the same way below.
    System.setOut(new PrintStream(b, true, "UTF-8"));
    try {
      Tabla.main(null);
    } finally {
      System.setOut(out);
    }
    String s = b.toString("UTF-8");
    // Splitting on the tag counts its occurrences: exactly two.
    assertEquals(2, s.split("<fila_Prueba_1>").length - 1);
    assertTrue(s.contains("<fila_Prueba_3>\n\t\t<columna_d2>pr4</columna_d2>"));
    assertTrue(s.contains("<columna_d1>py4</columna_d1>"));
  }
}
