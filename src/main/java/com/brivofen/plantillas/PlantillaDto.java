package com.brivofen.plantillas;

/**
 * Plantilla de un reporte, guardada y leida con XMLEncoder/XMLDecoder: su nombre, el id del reporte,
 * su id y el HTML de las columnas agrupadas (marcas name="N">).
 */
public class PlantillaDto {
	private String nombre;
	private String idReporte;
	private int id;
	private String agrupados;

	public PlantillaDto() {
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getIdReporte() {
		return idReporte;
	}

	public void setIdReporte(String idReporte) {
		this.idReporte = idReporte;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAgrupados() {
		return agrupados;
	}

	public void setAgrupados(String agrupados) {
		this.agrupados = agrupados;
	}
}
