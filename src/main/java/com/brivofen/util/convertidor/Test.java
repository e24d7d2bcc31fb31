/*
 * Manual run that starts the office process on port 2083, connects to it, and converts one fixed
 * .doc file to PDF for each type listed, then exits.
 */
package com.brivofen.util.convertidor;

import java.io.File;
import java.util.List;

public class Test {
	
	public static void main(String a[]){
		
			Convertidor.subirServicioOpenoffice("C:/Program Files/OpenOffice.org 2.2/program/soffice.exe","2083");
			
			Convertidor.init("localhost","2083");
			
			List lista=Convertidor.getAllTipos();
			// getAllTipos returns one entry, so the same file is converted once.
			for (int i = 0; i < lista.size(); i++) {
				Convertidor.convertFile(new File("c:/temp/certificado laboral.doc"),"writer_pdf_Export","pdf");			
			}
			System.exit(0);

	}

}
