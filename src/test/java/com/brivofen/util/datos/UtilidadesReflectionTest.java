/*
 * Tests UtilidadesReflection in two ways. First, it builds bean instances from a list of rows
 * whose first row holds upper snake-case column names. Second, it uses the static helpers that
 * create instances, invoke methods, check for methods and list getters by reflection. Padre
 * supplies an inherited method, and Hijo adds two getter/setter pairs and one field without
 * accessors.
 */
package com.brivofen.util.datos;

import static com.brivofen.util.datos.UtilidadesReflection.*;
import static org.junit.Assert.*;

import java.util.*;
import java.util.concurrent.Callable;
import org.junit.Test;

public class UtilidadesReflectionTest {
	static Object err(Callable<?> c) { try { return c.call(); } catch (Exception e) { return e.getClass(); } }

	public static class Padre {
		public String saludo(String s) { return "hola " + s; }
	}

	/**
	 * Only nombreCompleto and edad have getters, so getter-based helpers must see exactly two
	 * properties and ignore sinGet.
	 */
	public static class Hijo extends Padre {
		String nombreCompleto;
		Integer edad;
		int sinGet;
		public String getNombreCompleto() { return nombreCompleto; }
		public void setNombreCompleto(String s) { nombreCompleto = s; }
		public Integer getEdad() { return edad; }
		public void setEdad(Integer e) { edad = e; }
	}

	@Test public void generaObjetosDesdeFilas() throws Exception {
		// The header row maps NOMBRE_COMPLETO to setNombreCompleto and EDAD to setEdad. The
		// one-value row is shorter than the header and is expected to be skipped, and Luis's null
		// age stays null.
		List filas = Arrays.asList(new Object[] {"NOMBRE_COMPLETO", "EDAD"}, new Object[] {"Ana", 30},
				new Object[] {"Luis", null}, new Object[] {"corta"});
		// The returned collection is copied into an ArrayList so elements can be read by index.
		List r = new ArrayList(new UtilidadesReflection(Hijo.class.getName()).generarCollectionVO(filas));
		assertEquals(2, r.size());
		assertEquals("Ana", ((Hijo) r.get(0)).getNombreCompleto());
		assertEquals(Integer.valueOf(30), ((Hijo) r.get(0)).getEdad());
		assertEquals("Luis", ((Hijo) r.get(1)).getNombreCompleto());
		assertNull(((Hijo) r.get(1)).getEdad());
	}

	@Test public void erroresDeClaseYColeccion() throws Exception {
		assertEquals(VerificacionException.class, err(() -> new UtilidadesReflection("no.Existe")));
		assertEquals(VerificacionException.class, err(() -> new UtilidadesReflection("")));
		UtilidadesReflection u = new UtilidadesReflection(Hijo.class.getName());
		// An empty list and null are both rejected. A list that holds only the header yields zero
		// objects.
		assertEquals(VerificacionException.class, err(() -> u.generarCollectionVO(new ArrayList())));
		assertEquals(VerificacionException.class, err(() -> u.generarCollectionVO(null)));
		assertEquals(0, u.generarCollectionVO(Arrays.asList((Object) new Object[] {"EDAD"})).size());
	}

	@Test public void metodosPorReflexion() throws Exception {
		Hijo h = (Hijo) crearInstancia(Hijo.class.getName());
		assertNull(crearInstancia("no.Existe"));
		h.setNombreCompleto("Ana");
		h.setEdad(7);
		assertEquals("hola yo", ejecutarMetodo(h, "saludo", new Class[] {String.class}, new Object[] {"yo"}));
		assertEquals(7, ejecutarMetodo(h, "getEdad", null, null));
		assertNull(ejecutarMetodo(h, "nada", null, null));
		assertTrue(tieneMetodoInstancia(h, "getEdad", null));
		// Expected false because saludo is declared on Padre, not on Hijo itself.
		assertFalse(tieneMetodoInstancia(h, "saludo", new Class[] {String.class}));
		assertEquals(ValorNuloVacioException.class, err(() -> tieneMetodoInstancia(null, "getEdad", null)));
		// Only the two getters count, and values and return types come back in the same order:
		// nombreCompleto, then edad.
		assertEquals(2, getCamposGet(h).size());
		assertArrayEquals(new Object[] {"Ana", 7}, ejecutarMetodosGet(h));
		assertArrayEquals(new Class[] {String.class, Integer.class}, getReturnTypesMetodosGet(h));
		// The name builders capitalise the first letter and add "set" or "get".
		assertEquals("setNombreVariable", hacerNombreSetDesdeNombreVariable("nombreVariable"));
		assertEquals("getEdad", hacerNombreGetDesdeNombreVariable("edad"));
	}
}
