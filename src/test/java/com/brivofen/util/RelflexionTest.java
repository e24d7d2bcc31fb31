package com.brivofen.util;

import static com.brivofen.util.Relflexion.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class RelflexionTest {
	public static class Bean {
		String nombre = "Ana";
		Integer edad;
		int sinGet;
		public String getNombre() { return nombre; }
		public Integer getEdad() { return edad; }
		public void setEdad(Integer e) { edad = e; }
	}

	@Test public void getsSetsYNombres() throws Exception {
		Bean b = new Bean();
		ejecutarSet(b, Bean.class.getDeclaredField("edad"), 5);
		assertEquals(2, getCamposGet(b).size());
		assertArrayEquals(new Object[] {"Ana", 5}, ejecutarMetodosGet(b));
		assertEquals("setEdad", getSetMetodo("EDAD"));
		assertEquals("getNombre", getGetMetodo("nombre"));
		assertEquals("Tabla", getNomClase("tabla"));
		assertEquals("setFechaInicio", getSetMetodoTabla("FECHA_INICIO"));
		assertEquals("getFechaInicio", getGetMetodoTabla("FECHA_INICIO_"));
	}
}
