/*
 * Renders the XSL-FO file c:\a.fo to PDF at c:\a.pdf with the FOP Driver. A transformer built with
 * no stylesheet copies the FO document unchanged, as SAX events, into the driver's content
 * handler, which writes PDF to a buffered file stream. Any exception is only printed to standard
 * output.
 */
package com.brivofen.util.xml;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.Driver;

/**
 * Prueba de conversion de un fichero FO a PDF
 */
public class NewClass {


  /**
   * Convierte c:\a.fo en c:\a.pdf
   * @param args
   */
  public static void main(String args[]) {
    try {
      Driver driver = new org.apache.fop.apps.Driver();
      driver.setRenderer(Driver.RENDER_PDF);
      FileOutputStream fos = new FileOutputStream("c:\\a.pdf");
      OutputStream out = new BufferedOutputStream(fos);
      driver.setOutputStream(out);

      TransformerFactory transfoFactory = TransformerFactory.newInstance();
      Transformer transformer = transfoFactory.newTransformer();

      File donde=new File("c:\\a.fo");

      // E hacer la transformacion
      Source src = new StreamSource(donde);
      Result res = new SAXResult(driver.getContentHandler());

      transformer.transform(src, res);
      // Closing flushes the buffered stream; without it, the last PDF bytes stay in the buffer and
      // the file is cut short.
      out.close();
    }
    catch (Exception e) {
      System.out.println("Error al pasar el fo "+e);
    }
  }

}
