/*
 * Tests Calendario: Spanish month and day names, the number of days in a month, how often each
 * weekday occurs, and business-day totals from a per-weekday mask or weights. It also checks that
 * these queries leave the stored date and the JVM's default time zone unchanged, and it captures
 * the output of the demo main.
 */
package com.brivofen.util.fechas;

import static org.junit.Assert.*;

import java.io.*;
import java.util.*;
import org.junit.Test;

public class CalendarioTest {
	@Test public void nombresYDiasDelMes() {
		// Months count from 0 as in Calendar, so this is February 2024: a leap year of 29 days
		// starting on a Thursday.
		Calendario c = new Calendario(2024, 1, 15);
		assertEquals("Febrero", c.getMesNombre());
		// Month 13 wraps to Febrero, and day index 0 is Domingo.
		assertEquals("Febrero", c.getMesNombre(13));
		assertEquals("Jueves", c.getDiaNombre());
		assertEquals("Domingo", c.getDiaNombre(0));
		assertEquals(29, c.getNumeroDiasMaxMes());
		// Weekday indices start at 0 for Sunday, so index 4 is Thursday. It occurs five times (1,
		// 8, 15, 22, 29); the other weekdays occur four times.
		assertEquals(4, c.getNumeroDiasMes(1));
		assertEquals(5, c.getNumeroDiasMes(4));
		assertEquals(4, c.getNumeroDiasMes(7));
		// With no mask set, every day of the month counts.
		assertEquals(29, c.getDiasHabilesMes());
		c.setDiasHabiles(new int[] {1, 1, 1, 1, 1, 0, 0});
		// 21 is 29 minus the 8 days whose weekday has a 0 in the mask.
		assertEquals(21, c.getDiasHabilesMes());
		c.setDiasHabiles(new int[] {0, 0, 0, 0, 0, 1, 1});
		assertEquals(8, c.getDiasHabilesMes());
		assertEquals(23.0, c.getDiasHabilesMes(new double[] {2, 2, 2, 2, 2, 1, 0}), 0);
	}

	@Test public void consultasNoCambianFechaNiZonaGlobal() {
		Calendario c = new Calendario(2024, 1, 15);
		c.getDiasHabilesMes();
		c.getDiasHabilesMes(new double[] {1, 1, 1, 1, 1, 1, 1});
		// The queries above must not move the stored day away from 15.
		assertEquals(15, c.getDia());
		// getMesInicial returns the 0-based month of the date, so May gives 4.
		assertEquals(4, new Calendario(new GregorianCalendar(2024, 4, 3).getTime()).getMesInicial());
		TimeZone zona = TimeZone.getDefault();
		c = new Calendario(new Date(0));
		// The zone applies only to this instance: the epoch at GMT+5 is 05:00, and the default
		// zone is checked afterwards.
		c.setTimeZone("GMT+05:00");
		assertEquals(5, c.getHora());
		assertEquals(zona, TimeZone.getDefault());
	}

	@Test public void programa() {
		PrintStream o = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, even if main throws.
		System.setOut(new PrintStream(b));
		try {
			Calendario.main(new String[0]);
		} finally {
			System.setOut(o);
		}
		assertEquals("1-Usuario asistente:usuario_demo\nusuario_demo\n\n", b.toString());
	}
}
