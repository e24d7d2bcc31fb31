/*
 * Converts documents through an office process reached over the UNO bridge.
 * subirServicioOpenoffice starts that process listening on a localhost socket port, init connects
 * to a host and port and stores a component loader in the shared static field, and convertFile
 * uses that loader to open a file hidden and store a copy with a chosen export filter. init
 * therefore has to succeed before convertFile is called. getAllTipos supplies a list of file
 * types.
 */
package com.brivofen.util.convertidor;

import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Convertidor {
/**
 * Shared by init and convertFile; it stays null until init gets through to the Desktop service.
 */
static XComponentLoader xcomponentloader=null;


  /**
   * For host "localhost" and port "2083" the connection string is
   * "uno:socket,host=localhost,port=2083;urp;StarOffice.ServiceManager", which matches the accept
   * string used by subirServicioOpenoffice.
   */
  public static void init(String host,String port){
	try {
		 // get the local component context
	      XComponentContext xcomponentcontext =Bootstrap.createInitialComponentContext(null);
	      
		//	 get the local service manager
	      XMultiComponentFactory xMultiComponentFactory = xcomponentcontext.getServiceManager();
	
	
	   Object urlResolver  =xMultiComponentFactory.createInstanceWithContext("com.sun.star.bridge.UnoUrlResolver", xcomponentcontext );
	      XUnoUrlResolver xurlresolver =UnoRuntime.queryInterface(XUnoUrlResolver.class, urlResolver);
	      Object initialObject=null;
	        // Prepare the connection string.
	      String sConnect="socket,host="+host+",port="+port+";urp"; 
	      String sConnectionString="uno:" + sConnect + ";StarOffice.ServiceManager";
	      try {
	      	initialObject = xurlresolver.resolve(sConnectionString);
	      } catch (Exception ex) {
	         System.err.println("faile to connect OpenOffice server with the following connection parameters: " + sConnect);
	         // A failed connection ends the whole JVM with status 1, while any other error in init
	         // is only printed.
	         System.exit(1);
	      }
	
	     XMultiComponentFactory xOfficeFactory= UnoRuntime.queryInterface(XMultiComponentFactory.class,initialObject);
	
	   XPropertySet multiComponentFactoryProperties= UnoRuntime.queryInterface(XPropertySet.class,  xOfficeFactory );
	
	   // The remote DefaultContext, not the local one, is needed to create the Desktop service
	   // inside the office process.
	   Object propertyValueAsObject=multiComponentFactoryProperties.getPropertyValue("DefaultContext");
	      XComponentContext defaultContext=UnoRuntime.queryInterface( XComponentContext.class, propertyValueAsObject);
	//   obtain interface to open a desktop
	      xcomponentloader=UnoRuntime.queryInterface( XComponentLoader.class, 
	                    xOfficeFactory.createInstanceWithContext("com.sun.star.frame.Desktop", defaultContext));
			            
	} catch (Exception e) {
		System.err.println("Error "+e);
	}
		
 }
  
public static void convertFile(File archivo, String opcion,String extension) {
        try {
            // The output URL is this input URL with the extension appended, so "c:/temp/a.doc"
            // with "pdf" is stored as "a.doc.pdf" in the same folder.
            String sInputFile =archivo.toPath().toUri().toString();
            PropertyValue[] loadProps = new PropertyValue[1];
     		loadProps[0]=new PropertyValue();	 
      		loadProps[0].Name="Hidden";
      		// Hidden keeps the office process from opening a window for the document.
      		loadProps[0].Value=new Boolean(true);
      		XComponent xcomponent =xcomponentloader.loadComponentFromURL(sInputFile,"_blank", 0, loadProps); 
       		if (xcomponent == null)  {
               System.err.println("failed to load the document " + sInputFile+" in OpenOffice");
               // A document that fails to load is skipped; nothing is written for it.
               return;
            }else{
            	XStorable xstorable = UnoRuntime.queryInterface(
               	  XStorable.class, xcomponent);
               // With "auto" and "sxw" the filter is picked from the loaded document: a web
               // document gets the writer web filter and any other gets the writer filter; every
               // other option is used verbatim as the filter name.
               if((opcion.equals("auto"))&&(extension.equals("sxw"))){
               	XServiceInfo xServiceInfo=UnoRuntime.queryInterface(XServiceInfo.class, xcomponent);
               	if(xServiceInfo.supportsService("com.sun.star.text.WebDocument")){ 
               		opcion="writer_web_StarOffice_XML_Writer";
               	}else{
               		opcion="swriter: StarOffice XML (Writer)";
               	}
               }
               PropertyValue[] storeProps = new PropertyValue[2];
      			storeProps[0]=new PropertyValue();		
      			storeProps[0].Name="Overwrite";
      			// Overwrite lets a second conversion replace an earlier output file.
      			storeProps[0].Value=new Boolean(true);
      			
      			storeProps[1]=new PropertyValue();		
      			storeProps[1].Name="FilterName";
      			storeProps[1].Value=opcion;
      
      			try{
      				xstorable.storeToURL(sInputFile+"."+extension, storeProps);
      			}finally{
      				// Disposing in finally closes the document in the office process even when
      				// storing fails.
      				UnoRuntime.queryInterface( XComponent.class, xstorable ).dispose();
      			}
      			

            	
            }
            
         } catch( Exception e ) {
            e.printStackTrace( System.err );
         }
    }
  
  /**
   * The office executable is started without a user interface and listens on localhost at the
   * given port; exec returns without waiting for the process to be ready.
   */
  public static void subirServicioOpenoffice(String path,String puerto){
	  try {
		    Runtime.getRuntime().exec(new String[]{path,"-invisible","-norestore","-nologo","-accept=socket,host=localhost,port="+puerto+";urp;StarOffice.ServiceManager"});
	} catch (Exception e) {
		System.out.println("No se pudo iniciar el servicio de open office, compreuebe el path "+e);
	}
  }
  
  public static List getAllTipos(){
	  List lista=new ArrayList();
	  // A new list with a single entry is built on each call.
	  lista.add(new TipoOOffice("soffice","OpenOffice.org 1.0 Spreadsheet",true,true,"sxc"));
	  return lista;
  }
  
}
