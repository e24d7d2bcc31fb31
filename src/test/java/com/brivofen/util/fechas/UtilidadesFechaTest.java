/*
 * Tests the static date helpers of UtilidadesFecha: parsing with the default slash and dash
 * formats, formatting, Timestamp conversion and the convertirFecha overloads. It also checks which
 * input gets an exception and which gets null.
 */
package com.brivofen.util.fechas;

import static com.brivofen.util.fechas.UtilidadesFecha.*;
import static org.junit.Assert.*;

import com.brivofen.util.datos.*;
import java.sql.Timestamp;
import java.util.*;
import java.util.concurrent.Callable;
import org.junit.Test;

public class UtilidadesFechaTest {
	static Object err(Callable<?> c) { try { return c.call(); } catch (Exception e) { return e.getClass(); } }

	@Test public void conversiones() throws Exception {
		// Surrounding spaces are trimmed before parsing. formatoFechaDefecto formats as
		// yyyy/MM/dd, as the next assertions show.
		Date d = stringToDate(" 2024/02/29 ", formatoFechaDefecto);
		assertEquals(new GregorianCalendar(2024, 1, 29).getTime(), d);
		assertEquals("2024/02/29", dateToString(d));
		assertEquals("29-02-2024", dateToString(d, "dd-MM-yyyy"));
		Timestamp t = dateToTimestamp(d);
		assertEquals(d.getTime(), t.getTime());
		assertEquals(d, timestampToUtilDate(t));
		assertEquals("20240229", convertirFecha(d, "yyyyMMdd"));
		assertEquals("29/02/24", convertirFecha(new java.sql.Date(d.getTime()), "dd/MM/yy"));
		// The parsed date has no time part, so the Timestamp shows local midnight.
		assertEquals("2024-02-29 00:00", convertirFecha(t, "yyyy-MM-dd HH:mm"));
		assertEquals(d, convertirFecha("2024-02-29", formatoFechaDefectoRaya));
	}

	@Test public void errores() {
		assertEquals(VerificacionException.class, err(() -> stringToDate("xx", formatoFechaDefecto)));
		// Month 13 is rejected, so parsing does not roll it over into the next year.
		assertEquals(VerificacionException.class, err(() -> stringToDate("2024/13/01", formatoFechaDefecto)));
		// Empty input raises ValorNuloVacioException, not the VerificacionException given for bad
		// text.
		assertEquals(ValorNuloVacioException.class, err(() -> stringToDate("", formatoFechaDefecto)));
		assertEquals(ValorNuloVacioException.class, err(() -> dateToString(null)));
		// These variants return null instead of throwing.
		assertNull(timestampToUtilDate(null));
		assertNull(convertirFecha("zz", "yyyy"));
		assertNull(convertirFecha((Date) null, "yyyy"));
	}
}
