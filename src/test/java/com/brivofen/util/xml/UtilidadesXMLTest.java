/*
 * Exercises UtilidadesXML through its static imports, writing every input into a per-test
 * temporary folder. It covers XML plus XSL-FO to PDF in four call forms, XML plus XSL to HTML, XSD
 * validation, a bean written to XML and read back, and the NewClass program run as a child JVM.
 * PDFs are checked by their header and by byte equality across the call forms.
 */
package com.brivofen.util.xml;

import static com.brivofen.util.xml.UtilidadesXML.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class UtilidadesXMLTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * XSL is an unclosed opening stylesheet tag, so each use appends either '>' or more namespace
	 * declarations. FO builds a one-page document whose only block holds the text of doc/t, here
	 * Hola.
	 */
	static final String XML = "<?xml version='1.0' encoding='UTF-8'?><doc><t>Hola</t></doc>",
		XSL = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'",
		FO = XSL + " xmlns:fo='http://www.w3.org/1999/XSL/Format'><xsl:template match='/'><fo:root><fo:layout-master-set>"
			+ "<fo:simple-page-master master-name='p'><fo:region-body/></fo:simple-page-master></fo:layout-master-set>"
			+ "<fo:page-sequence master-reference='p'><fo:flow flow-name='xsl-region-body'><fo:block>"
			+ "<xsl:value-of select='doc/t'/></fo:block></fo:flow></fo:page-sequence></fo:root></xsl:template></xsl:stylesheet>";

	public static class Bean {
		String nombre;
		int n;
		public String getNombre() { return nombre; }
		public void setNombre(String s) { nombre = s; }
		public int getN() { return n; }
		public void setN(int i) { n = i; }
	}

	File escribir(String nombre, String texto) throws Exception {
		return Files.write(new File(tmp.getRoot(), nombre).toPath(), texto.getBytes("UTF-8")).toFile();
	}

	static boolean esPdf(File f) throws Exception { return new String(Files.readAllBytes(f.toPath())).startsWith("%PDF"); }

	@Test public void xmlAPdfEnSusCuatroFormas() throws Exception {
		File xml = escribir("d.xml", XML), xsl = escribir("fo.xsl", FO), a = new File(tmp.getRoot(), "a.pdf"),
			b = new File(tmp.getRoot(), "b.pdf");
		xml2PDF(xml, xsl, a);
		assertTrue(esPdf(a));
		byte[] pdf = Files.readAllBytes(a.toPath());
		// ISO-8859-1 maps each char from 0 to 255 to one byte, so the String results turn back
		// into the exact bytes of a.pdf.
		assertArrayEquals(pdf, xml2PDF(xml, xsl).getBytes("ISO-8859-1"));
		assertArrayEquals(pdf, xml2PDF(XML, xsl.getPath()).getBytes("ISO-8859-1"));
		assertTrue(xml2PDF(xml, xsl).startsWith("%PDF"));
		assertTrue(xml2PDF(XML, xsl.getPath()).startsWith("%PDF"));
		xml2PDF(XML, xsl.getPath(), b.getPath());
		assertTrue(esPdf(b));
	}

	@Test public void xmlAHtmlYValidacion() throws Exception {
		File xml = escribir("d.xml", XML), html = new File(tmp.getRoot(), "o.html"), xsl = escribir("h.xsl",
				XSL + "><xsl:output method='html'/><xsl:template match='/'><p><xsl:value-of select='doc/t'/></p></xsl:template></xsl:stylesheet>");
		assertEquals("<p>Hola</p>", xmlToHTML(XML, xsl.getPath()).trim());
		xmlToHTML(xml.getPath(), xsl.getPath(), html.getPath());
		assertEquals("<p>Hola</p>", new String(Files.readAllBytes(html.toPath()), "UTF-8").trim());
		// Every descriptor this process holds open is listed under /proc/self/fd on Linux; none
		// may resolve to o.html, so xmlToHTML must have closed its output.
		for (File fd : new File("/proc/self/fd").listFiles())
			assertNotEquals(html.getCanonicalFile(), fd.getCanonicalFile());
		String xsd = escribir("d.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='doc'><xs:complexType>"
				+ "<xs:sequence><xs:element name='t' type='xs:string'/></xs:sequence></xs:complexType></xs:element></xs:schema>").getPath();
		assertTrue(validateXMLbyXSD(xml.getPath(), xsd));
		try {
			// A u element where the schema requires t must raise SAXParseException rather than
			// return false.
			validateXMLbyXSD(escribir("m.xml", "<doc><u/></doc>").getPath(), xsd);
			fail();
		} catch (org.xml.sax.SAXParseException e) {
		}
	}

	@Test public void beanAXmlYDeVuelta() throws Exception {
		Bean b = new Bean();
		b.setNombre("ñu");
		b.setN(7);
		String f = new File(tmp.getRoot(), "b.xml").getPath();
		beanToXML(b, f);
		Bean c = (Bean) XMLToBean(f);
		assertEquals("ñu", c.getNombre());
		assertEquals(7, c.getN());
		try {
			// The folder no does not exist, so the failed write must surface as a
			// RuntimeException.
			beanToXML(b, new File(tmp.getRoot(), "no/b.xml").getPath());
			fail("sin aviso de que no se guardo");
		} catch (RuntimeException e) {
		}
	}

	@Test public void programaNewClass() throws Exception {
		File d = tmp.getRoot();
		// On Unix the backslash is an ordinary character, so this file is literally named c:\a.fo
		// inside the temp folder. The child runs with that folder as its working directory and is
		// expected to leave c:\a.pdf beside it.
		xmlToHTML(escribir("d.xml", XML).getPath(), escribir("fo.xsl", FO).getPath(), new File(d, "c:\\a.fo").getPath());
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), NewClass.class.getName()).directory(d).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		p.waitFor();
		assertTrue(esPdf(new File(d, "c:\\a.pdf")));
	}
}
