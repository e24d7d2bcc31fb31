package com.brivofen.plantillas;

/**
 * Regla de una plantilla sobre un encabezado de subtabla (deencabezado) o un campo. operacion es
 * "Mayor", "Menor", "Igual", "Entre" o "Diferente"; tipo "No muestre el registro" oculta la fila y
 * cualquier otro la colorea con colorFondo y colorFuente.
 */
public class ReglaDto {
	private int indEncabezado;
	private int indCampo;
	private boolean deencabezado;
	private String valor1;
	private String valor2;
	private String operacion;
	private String tipo;
	private String colorFondo;
	private String colorFuente;

	public ReglaDto(int indEncabezado,int indCampo,boolean deencabezado,String valor1,String valor2,String operacion,String tipo,String colorFondo,String colorFuente) {
		this.indEncabezado=indEncabezado;
		this.indCampo=indCampo;
		this.deencabezado=deencabezado;
		this.valor1=valor1;
		this.valor2=valor2;
		this.operacion=operacion;
		this.tipo=tipo;
		this.colorFondo=colorFondo;
		this.colorFuente=colorFuente;
	}

	public int getIndEncabezado() {
		return indEncabezado;
	}

	public void setIndEncabezado(int indEncabezado) {
		this.indEncabezado = indEncabezado;
	}

	public int getIndCampo() {
		return indCampo;
	}

	public void setIndCampo(int indCampo) {
		this.indCampo = indCampo;
	}

	public boolean isDeencabezado() {
		return deencabezado;
	}

	public void setDeencabezado(boolean deencabezado) {
		this.deencabezado = deencabezado;
	}

	public String getValor1() {
		return valor1;
	}

	public String getValor2() {
		return valor2;
	}

	public String getOperacion() {
		return operacion;
	}

	public String getTipo() {
		return tipo;
	}

	public String getColorFondo() {
		return colorFondo;
	}

	public String getColorFuente() {
		return colorFuente;
	}
}
