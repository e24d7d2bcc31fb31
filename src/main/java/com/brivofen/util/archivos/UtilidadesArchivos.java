/*
 * Static file helpers for moving a file by renaming it, copying a stream or a file, and listing
 * the entry names of a directory. Most errors are printed or turned into null instead of being
 * thrown; only copy passes its IOException to the caller.
 */
package com.brivofen.util.archivos;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UtilidadesArchivos {
	
	public static void moverArchivo(String path,String path2){
		try {
			File a=new File(path);
			File b=new File(path2);
			//intentamos renombrar el archivo
			a.renameTo(b);
		} catch (Exception e) {
			System.out.println("Error "+e);
		}
	}

	/**
	 * Copies up to 1024 bytes per read until end of stream; neither stream is closed here, so the
	 * caller keeps ownership of both.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while((read = in.read(buffer)) != -1){
		  out.write(buffer, 0, read);
		}
	}

	public static void copiarArchivo(String path,String path2){
		File inFile=new File(path);
		File outFile=new File(path2);
		//copiamos el archivo byte a byte; los dos flujos se cierran tambien si falla
		try (BufferedInputStream entrada = new BufferedInputStream(new FileInputStream(path));
			BufferedOutputStream salida = new BufferedOutputStream(new FileOutputStream(path2))) {
			int c;
			while ((c = entrada.read()) != -1) {
				salida.write(c);
			}
		} catch (Exception e) {
			System.out.println("Error "+e);
		}
	}
	
	/**
	 * Returns bare entry names without the directory prefix, and null when the path is not a
	 * readable directory.
	 */
	public static String[] getListaArchivos(String path){
		try {
			File dir=new File(path);
			return dir.list();
		} catch (Exception e) {
			return null;
		}
	}
	

}
