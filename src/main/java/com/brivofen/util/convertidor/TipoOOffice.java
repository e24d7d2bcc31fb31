package com.brivofen.util.convertidor;

/**
 * Tipo de documento que el office convierte: la aplicacion, su descripcion, dos indicadores y la
 * extension.
 */
public class TipoOOffice {
	private String aplicacion;
	private String descripcion;
	private boolean importar;
	private boolean exportar;
	private String extension;

	public TipoOOffice(String aplicacion,String descripcion,boolean importar,boolean exportar,String extension){
		this.aplicacion=aplicacion;
		this.descripcion=descripcion;
		this.importar=importar;
		this.exportar=exportar;
		this.extension=extension;
	}
}
