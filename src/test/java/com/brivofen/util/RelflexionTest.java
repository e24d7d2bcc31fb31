/*
 * Checks Relflexion's reflective getters and setters on a small bean, and its builders of accessor
 * and class names from field and column names.
 */
package com.brivofen.util;

import static com.brivofen.util.Relflexion.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class RelflexionTest {
	public static class Bean {
		String nombre = "Ana";
		Integer edad;
		int sinGet;
		String fechaInicio;
		public void setFechaInicio(String f) { fechaInicio = f; }
		public String getNombre() { return nombre; }
		public Integer getEdad() { return edad; }
		public void setEdad(Integer e) { edad = e; }
	}

	@Test public void getsSetsYNombres() throws Exception {
		Bean b = new Bean();
		ejecutarSet(b, Bean.class.getDeclaredField("edad"), 5);
		ejecutarSet(b, Bean.class.getDeclaredField("fechaInicio"), "2024/01/02");
		assertEquals("2024/01/02", b.fechaInicio);
		// getCamposGet counts only fields with a getter, nombre and edad. sinGet has no accessor
		// and fechaInicio has only a setter.
		assertEquals(2, getCamposGet(b).size());
		assertArrayEquals(new Object[] {"Ana", 5}, ejecutarMetodosGet(b));
		// Upper-case names are normalized, so "EDAD" gives "setEdad". The Tabla variants
		// camel-case underscore-separated names and drop a trailing underscore.
		assertEquals("setEdad", getSetMetodo("EDAD"));
		assertEquals("getNombre", getGetMetodo("nombre"));
		assertEquals("Tabla", getNomClase("tabla"));
		assertEquals("setFechaInicio", getSetMetodoTabla("FECHA_INICIO"));
		assertEquals("getFechaInicio", getGetMetodoTabla("FECHA_INICIO_"));
	}
}
