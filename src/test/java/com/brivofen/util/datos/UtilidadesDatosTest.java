/*
 * Tests the UtilidadesDatos helpers and a few UtilidadesArchivos ones. They cover number parsing
 * and formatting, padding and replacement, formatting bean properties read by name, file and
 * directory helpers, and JDBC helpers that render a query as an HTML table. The JDBC tests run
 * against an in-memory H2 database. Each test pairs normal results with the promised edge cases:
 * typed exceptions for bad or empty numbers, empty results for missing files, and null for a
 * failed connection or query.
 */
package com.brivofen.util.datos;

import static org.junit.Assert.*;

import com.brivofen.util.archivos.UtilidadesArchivos;
import java.io.*;
import java.sql.*;
import java.util.*;
import java.util.concurrent.Callable;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class UtilidadesDatosTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static Object err(Callable<?> c) { try { return c.call(); } catch (Exception e) { return e.getClass(); } }

	/**
	 * Getters read by name through propiedadToString. The date is 29 February 2024 (month 1 is
	 * February in GregorianCalendar), the ids array holds a null and the name has spaces around
	 * it.
	 */
	public static class Bean {
		public java.util.Date getFecha() { return new GregorianCalendar(2024, 1, 29).getTime(); }
		public Long[] getIds() { return new Long[] {4L, null}; }
		public String getNombre() { return " Ana "; }
	}

	/**
	 * All instances share the value "v", so the identifier alone tells them apart for esta.
	 */
	static Pareja par(String id) {
		return new Pareja() { public String getIdentificador() { return id; } public String getValor() { return "v"; } };
	}

	@Test public void ayudasDeTextoYNumero() throws Exception {
		assertEquals(2.5, UtilidadesDatos.stringToDouble("2.5"), 0);
		assertEquals(42, UtilidadesDatos.stringToLong("42"));
		assertEquals("007", UtilidadesDatos.rellenarCadenaIzquierda("7", '0', 3));
		assertEquals("abc", UtilidadesDatos.eliminarCaracter("a--b-c", '-'));
		assertEquals("aYYbYYc", UtilidadesDatos.reemplazarCadena("aXbXc", "X", "YY"));
		// Both "X" and "x" are replaced.
		assertEquals("a-b-c", UtilidadesDatos.reemplazarCadenaIgnoreCase("aXbxc", "X", "-"));
		assertEquals("nombreCompletoBd", UtilidadesDatos.convertirNombreTablaBDAFormatoJava("NOMBRE_COMPLETO_BD"));
		assertEquals("NOMBRE_COMPLETO_BD", UtilidadesDatos.convertirNombreJavaAFormatoTabla("nombreCompletoBd"));
		// The default locale is JVM-wide, so it is set to US for comma grouping and dot decimals
		// and restored in finally.
		Locale l = Locale.getDefault();
		Locale.setDefault(Locale.US);
		try {
			assertEquals("1,234,567", UtilidadesDatos.Miles(1234567));
			// 1234.567 is rounded to two decimals, giving "1,234.57".
			assertEquals("1,234.57", UtilidadesDatos.Miles(1234.567));
			assertEquals(1234.5, UtilidadesDatos.pasarDouble("1,234.5"), 0);
			// pasarInt parses the grouped number and truncates 1234.9 to 1234.
			assertEquals(1234, UtilidadesDatos.pasarInt("1,234.9"));
			assertEquals("1,234.50", UtilidadesDatos.formatoNumerico(1234.5, "#,##0.00"));
		} finally {
			Locale.setDefault(l);
		}
		// Expected as upper-case hex of the digest of "abc" encoded in UTF-8.
		assertEquals("90DAD17FCFF9DC007EECF3757E79146E", UtilidadesDatos.hashPassword("abc", "MD5", "UTF-8"));
		ArrayList lista = new ArrayList(Arrays.asList("a", 1));
		assertEquals(lista, UtilidadesDatos.deserializeObject(UtilidadesDatos.serializeObject(lista)));
		Bean b = new Bean();
		// A null pattern falls back to yyyy/MM/dd; a given pattern is used as is.
		assertEquals("2024/02/29", UtilidadesDatos.propiedadToString(b, "fecha", null));
		assertEquals("29-02-2024", UtilidadesDatos.propiedadToString(b, "fecha", "dd-MM-yyyy"));
		// The null element becomes an empty string, not "null".
		assertArrayEquals(new String[] {"4", ""}, UtilidadesDatos.propiedadArrayLongToStringArray(b, "ids"));
		assertTrue(UtilidadesDatos.esta(Arrays.asList(par("1"), par("2")), par("2")));
	}

	@Test public void reglasYErroresDeTextoYNumero() throws Exception {
		assertEquals(VerificacionException.class, err(() -> UtilidadesDatos.stringToDouble("abc")));
		assertEquals(VerificacionException.class, err(() -> UtilidadesDatos.stringToLong("1.5")));
		assertEquals(ValorNuloVacioException.class, err(() -> UtilidadesDatos.stringToDouble("")));
		assertEquals(ValorNuloVacioException.class, err(() -> UtilidadesDatos.stringToLong(null)));
		// The literal text "null" counts as empty.
		assertFalse(UtilidadesDatos.verificarNoNuloNoVacio("null"));
		// Padding never truncates. A 4-character input at width 3 stays unchanged, and null pads
		// from nothing to "**".
		assertEquals("1234", UtilidadesDatos.rellenarCadenaIzquierda("1234", '0', 3));
		assertEquals("**", UtilidadesDatos.rellenarCadenaIzquierda(null, '*', 2));
		// The fourth argument limits how many matches are replaced: with 1 only the first "X"
		// changes.
		assertEquals("aYbXc", UtilidadesDatos.reemplazarCadena("aXbXc", "X", "Y", 1));
		// A replacement that contains the searched text is not scanned again, so "X" to "XX" runs
		// once per original match.
		assertEquals("aXXbXXc", UtilidadesDatos.reemplazarCadena("aXbXc", "X", "XX"));
		assertEquals("-b-", UtilidadesDatos.reemplazarCadenaIgnoreCase("AbA", "a", "-"));
		assertEquals("sin", UtilidadesDatos.reemplazarCadena("sin", "X", "Y"));
		// Unparseable input gives 0 instead of an exception.
		assertEquals(0, UtilidadesDatos.pasarInt("x"));
		Bean b = new Bean();
		// Property text is trimmed, and an unknown property gives "".
		assertEquals("Ana", UtilidadesDatos.propiedadToString(b, "nombre", null));
		assertEquals("", UtilidadesDatos.propiedadToString(b, "nada", null));
		// A property that is not a Long[] yields an empty array.
		assertEquals(0, UtilidadesDatos.propiedadArrayLongToStringArray(b, "nombre").length);
		assertFalse(UtilidadesDatos.esta(Arrays.asList(par("1")), par("2")));
	}

	@Test public void archivos() throws Exception {
		// The content has a non-ASCII letter and a final newline. getArchivo must return it
		// unchanged, while getArchivoLineas drops the line ends.
		String d = tmp.getRoot().getPath(), f = d + "/a.txt", txt = "año 1\nlinea 2\n";
		UtilidadesDatos.escribirArchivo(f, txt);
		assertEquals(txt, UtilidadesDatos.getArchivo(f));
		assertEquals(Arrays.asList("año 1", "linea 2"), UtilidadesDatos.getArchivoLineas(f));
		UtilidadesDatos.crearDirectorio("imagenes", d);
		assertTrue(new File(d, "imagenes").isDirectory());
		// The .png name makes the copy show up in getImagenesEnLista.
		UtilidadesArchivos.copiarArchivo(f, d + "/imagenes/b.png");
		UtilidadesArchivos.moverArchivo(f, d + "/c.txt");
		assertFalse(new File(f).exists());
		assertEquals(txt, UtilidadesDatos.getArchivo(d + "/c.txt"));
		assertEquals(txt, UtilidadesDatos.getArchivo(d + "/imagenes/b.png"));
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		try (InputStream in = new FileInputStream(d + "/c.txt")) { UtilidadesArchivos.copy(in, o); }
		assertEquals(txt, o.toString());
		assertEquals(new HashSet(Arrays.asList("imagenes", "c.txt")), new HashSet(Arrays.asList(UtilidadesArchivos.getListaArchivos(d))));
		// Lists the imagenes folder under the given path, which ends in a slash. Each file becomes
		// an option whose value is relative to that path, and the second overload marks the
		// matching name as selected.
		assertEquals("<option value='imagenes/b.png'>b.png</option>", UtilidadesDatos.getImagenesEnLista(d + "/"));
		assertEquals("<option value='imagenes/b.png' selected>b.png</option>", UtilidadesDatos.getImagenesEnLista(d + "/", "b.png"));
		// The file is removed first, then the now-empty folder.
		UtilidadesDatos.eliminarDirectorio("b.png", d + "/imagenes");
		UtilidadesDatos.eliminarDirectorio("imagenes", d);
		assertFalse(new File(d, "imagenes").exists());
		// A missing directory gives a null listing, empty content and an empty line list.
		assertNull(UtilidadesArchivos.getListaArchivos(d + "/nada"));
		assertEquals("", UtilidadesDatos.getArchivo(d + "/nada"));
		assertEquals(0, UtilidadesDatos.getArchivoLineas(d + "/nada").size());
		// getPath is expected to resolve "a.txt" against the working directory.
		assertEquals(new File("a.txt").getAbsolutePath(), UtilidadesDatos.getPath());
	}

	@Test public void sqlATablaHtmlYResultSet() throws Exception {
		// The in-memory H2 database "datos" lasts as long as connection c stays open.
		Connection c = UtilidadesDatos.obtenerConexionDriver("org.h2.Driver", "jdbc:h2:mem:datos", "sa", "");
		try {
			c.createStatement().execute("create table p(id int, nombre varchar(9)); insert into p values (1,'Ana'),(2,'Luis'),(3,'Eva')");
			ArrayList v = new ArrayList(Arrays.asList(1));
			// The style string is split on ";" into border, bordercolor, cellSpacing, cellPadding
			// and backgroundColor, in that order, as this prefix shows.
			String t = "<table border='1' bordercolor='black' cellSpacing='0' cellPadding='2' backgroundColor='white'><tr>";
			assertEquals(t + "<th>ID</th><th>NOMBRE</th></tr><tr><td>2</td><td>Luis</td></tr><tr><td>3</td><td>Eva</td></tr></table>",
					UtilidadesDatos.getTablaHtml(c, "select id, nombre from p where id > ? order by id", "1;black;0;2;white", v));
			// With no rows even the header cells are left out; only the empty row and the closing
			// tag follow the prefix.
			assertEquals(t + "</tr></table>", UtilidadesDatos.getTablaHtml(c, "select * from p where id > 9", "1;black;0;2;white", null));
			// Invalid SQL returns only the table prefix instead of throwing.
			assertEquals(t, UtilidadesDatos.getTablaHtml(c, "select nada from p", "1;black;0;2;white", null));
			List<Statement> ps = new ArrayList<>();
			// The proxy forwards every call to c and records each Statement it returns, so the
			// test can check that both calls below closed theirs.
			Connection w = (Connection) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Connection.class},
					(o, m, a) -> { Object r = m.invoke(c, a); if (r instanceof Statement) ps.add((Statement) r); return r; });
			// Cell text is HTML-escaped.
			assertEquals(t + "<th>T</th></tr><tr><td>1 &lt; 2 &amp; 3</td></tr></table>", UtilidadesDatos.getTablaHtml(w, "select '1 < 2 & 3' as t", "1;black;0;2;white", null));
			// An unbound parameter makes the query fail. The prefix comes back and the statement
			// must still be closed.
			assertEquals(t, UtilidadesDatos.getTablaHtml(w, "select id from p where id > ?", "1;black;0;2;white", null));
			assertEquals(2, ps.size());
			for (Statement s : ps) assertTrue(s.isClosed());
			// getTablaResult returns an open ResultSet, or null when the SQL fails.
			ResultSet rs = UtilidadesDatos.getTablaResult(c, "select nombre from p where id = ?", null, v);
			assertTrue(rs.next());
			assertEquals("Ana", rs.getString(1));
			assertNull(UtilidadesDatos.getTablaResult(c, "select nada from p", null, null));
		} finally {
			c.close();
		}
		// An unknown driver class yields null rather than an exception.
		assertNull(UtilidadesDatos.obtenerConexionDriver("no.Driver", "jdbc:h2:mem:datos", "sa", ""));
	}
}
