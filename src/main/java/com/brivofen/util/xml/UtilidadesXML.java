package com.brivofen.util.xml;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.avalon.framework.logger.ConsoleLogger;
import org.apache.fop.apps.Driver;
import org.apache.fop.messaging.MessageHandler;

/**
 * Esta clase lo q hace es crear una serie de metodos para la generacion de de salidas del tipo XHTML
 * desde fichero XML
 */
public class UtilidadesXML {


  /**
   * xmlToHTML
   * Metodo para pasar un xml con un xsl a un HTML
   * @param xml EL fichero xml ya sea cadena o file
   * @param xsl El fichero xsl ya sea cadena o file
   * @param salida Fichero HTML de salida
   */
  public static void xmlToHTML(String xml,String xsl,String salida){

    try{

      // Obtener un TransformerFactory
      TransformerFactory transfoFactory = TransformerFactory.newInstance();

      // Obtener un nuevo Transformer para xsl
      Transformer transformer = transfoFactory.newTransformer(new StreamSource(xsl));
      try(OutputStream out=new FileOutputStream( salida )){
        transformer.transform(new StreamSource(xml), new StreamResult( out ));
      }


    }
    catch(Exception ex){
      System.out.println("Error al pasar el xml "+ex);
    }



  }

  public static String xmlToHTML(String xml,String xsl){
    String resultado="";

    try{


      StringWriter sw=new StringWriter();
      // Obtener un TransformerFactory
      TransformerFactory transfoFactory = TransformerFactory.newInstance();
      // Obtener un nuevo Transformer para xsl
      Transformer transformer = transfoFactory.newTransformer(new StreamSource(xsl));
      transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(sw));
      StringBuffer c=sw.getBuffer();
      resultado=c.toString();
    }
    catch(Exception ex){
      System.out.println("Error al pasar el xml "+ex);
    }
    return resultado;
  }



  /**
   * xml2PDF
   *
   * Pasarmos de XML a PDF
   * @param xml
   * @param xsl
   * @param salida
   */
  public static void xml2PDF(File xml,File xsl,File salida){
    // Crear el Driver de la transformacion
    Driver driver = new org.apache.fop.apps.Driver();
    ConsoleLogger logger = new ConsoleLogger(ConsoleLogger.LEVEL_INFO);
    driver.setLogger(logger);
    MessageHandler.setScreenLogger(logger );
    driver.setRenderer(Driver.RENDER_PDF);

    OutputStream out=null;
    try{
      // FIXME -> Comprobar este asunto
      out=new FileOutputStream(salida);
      driver.setOutputStream(out);

      // Obtener un TransformerFactory
      TransformerFactory transfoFactory = TransformerFactory.newInstance();
      // Obtener un nuevo Transformer para xsl
      Transformer transformer = transfoFactory.newTransformer(new StreamSource(xsl));
      transformer.transform(new StreamSource(xml), new SAXResult(driver.getContentHandler()));
      out.close();

    }

    catch(Exception ex){
      System.out.println("Error al pasar el xml "+ex);
    }
    finally{
      try{ if(out!=null) out.close(); }catch(Exception ex){}
    }

  }

  /**
   * Pasar de xml a pdf usando un xsl
   * @param xml
   * @param xsl
   * @return el PDF con un caracter por byte (ISO-8859-1): getBytes("ISO-8859-1") devuelve sus bytes
   */
  public static String xml2PDF(File xml,File xsl){
    // Crear el Driver de la transformacion
    String resultado="";

    Driver driver = new org.apache.fop.apps.Driver();

    ConsoleLogger logger = new ConsoleLogger(ConsoleLogger.LEVEL_INFO);
    driver.setLogger(logger);
    MessageHandler.setScreenLogger(logger );
    driver.setRenderer(Driver.RENDER_PDF);

    OutputStream out=null;
    try{

      // FIXME -> Comprobar este asunto
      ByteArrayOutputStream baos= new ByteArrayOutputStream();
      out=baos;
      driver.setOutputStream(out);

      // Obtener un TransformerFactory
      TransformerFactory transfoFactory = TransformerFactory.newInstance();
      // Obtener un nuevo Transformer para xsl
      Transformer transformer = transfoFactory.newTransformer(new StreamSource(xsl));
      transformer.transform(new StreamSource(xml), new SAXResult(driver.getContentHandler()));
      out.close();
      resultado=baos.toString("ISO-8859-1");
    }
    catch(Exception ex){
      System.out.println("Error al pasar el xml "+ex);
    }

    return resultado;
  }

  /**
   * Pasar de xml a pdf usando un xsl en Strings
   * @param xml
   * @param xsl
   * @return el PDF con un caracter por byte (ISO-8859-1): getBytes("ISO-8859-1") devuelve sus bytes
   */
  public static String xml2PDF(String xml,String xsl){
    // Crear el Driver de la transformacion
    String resultado="";

    Driver driver = new org.apache.fop.apps.Driver();
    ConsoleLogger logger = new ConsoleLogger(ConsoleLogger.LEVEL_INFO);
    driver.setLogger(logger);
    MessageHandler.setScreenLogger(logger );
    driver.setRenderer(Driver.RENDER_PDF);


    try{
      // FIXME -> Comprobar este asunto
      ByteArrayOutputStream baos= new ByteArrayOutputStream();
      driver.setOutputStream(baos);
      // Obtener un TransformerFactory
      TransformerFactory transfoFactory = TransformerFactory.newInstance();
      // Obtener un nuevo Transformer para xsl
      Transformer transformer = transfoFactory.newTransformer(new StreamSource(xsl));
      transformer.transform(new StreamSource(new StringReader( xml)), new SAXResult(driver.getContentHandler()));
      resultado=baos.toString("ISO-8859-1");
    }
    catch(Exception ex){
      System.out.println("Error al pasar el xml "+ex);
    }

    return resultado;
  }



  /**
   * Pasar de xml a pdf usando un xsl en Strings
   * @param xml
   * @param xsl
   * @param salida
   */
  public static void xml2PDF(String xml,String xsl,String salida){
    // Crear el Driver de la transformacion

    Driver driver = new org.apache.fop.apps.Driver();
    ConsoleLogger logger = new ConsoleLogger(ConsoleLogger.LEVEL_INFO);
    driver.setLogger(logger);
    MessageHandler.setScreenLogger(logger );
    driver.setRenderer(Driver.RENDER_PDF);
    OutputStream out=null;
    try{
      // FIXME -> Comprobar este asunto
      out=new FileOutputStream(salida);
      driver.setOutputStream(out);
      // Obtener un TransformerFactory
      TransformerFactory transfoFactory = TransformerFactory.newInstance();
      // Obtener un nuevo Transformer para xsl
      Transformer transformer = transfoFactory.newTransformer(new StreamSource(xsl));
      transformer.transform(new StreamSource(new StringReader( xml)), new SAXResult(driver.getContentHandler()));
      out.close();
    }
    catch(Exception ex){
      System.out.println("Error al pasar el xml "+ex);
    }
    finally{
      try{ if(out!=null) out.close(); }catch(Exception ex){}
    }
  }


  public static void beanToXML(Object objeto,String url){
    try (FileOutputStream fos = new FileOutputStream(url,false)) {
      XMLEncoder encoder = new XMLEncoder(fos);
      encoder.writeObject(objeto);
      encoder.close();
    }
    catch (Exception ex) {
      throw new RuntimeException("No se pudo guardar el bean en "+url, ex);
    }
  }

  public static Object XMLToBean(String url) {
    Object lista=null;
    try (FileInputStream fis = new FileInputStream(url)) {
      XMLDecoder decoder = new XMLDecoder(fis);
      lista = decoder.readObject();
    }
    catch (Exception ex) {}

    return lista;
  }

  /**
   * Valida un xml usando un xsd
   * @param xml
   * @param xsd
   * @return
   * @throws Exception
   */
  public static boolean validateXMLbyXSD(String xml, String xsd) throws Exception {
    SchemaFactory sF = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
    Schema schema = sF.newSchema(new StreamSource(xsd));
    Validator validador = schema.newValidator();

    validador.validate(new StreamSource(xml));   //Con esto tira de validate que lanza excepcion si no ok

    return true; // retornamos true en cualquier caso
  }


}
