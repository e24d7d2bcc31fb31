/*
 * Tests the symmetric encryption helpers. The AES and DES implementations of CripterSRC must
 * round-trip strings, byte arrays and files, and a second key of the same algorithm must not give
 * back the plaintext. Keys are also loaded from a plain file, from the test classpath root and
 * from a JCEKS keystore. The DesEncrypter main program runs in a child JVM.
 */
package com.brivofen.util.datos;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Callable;
import javax.crypto.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class CripterSRCTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Returns the call's result, or the class of the exception it threw, so one assertEquals can
	 * check either outcome.
	 */
	static Object err(Callable<?> c) { try { return c.call(); } catch (Exception e) { return e.getClass(); } }

	static SecretKey llave(String alg) throws Exception { return KeyGenerator.getInstance(alg).generateKey(); }

	/**
	 * Runs the shared round trip for one cipher. The otra argument holds an independent key of the
	 * same algorithm.
	 */
	void idaYVuelta(CripterSRC c, CripterSRC otra) throws Exception {
		String e = c.encrypt("Hola ñandú");
		assertNotEquals("Hola ñandú", e);
		assertEquals("Hola ñandú", c.decrypt(e));
		// The wrong key passes this check whether it throws, since err then yields an exception
		// class, or returns text that differs from the original.
		assertNotEquals("Hola ñandú", err(() -> otra.decrypt(e)));
		assertArrayEquals(new byte[] {1, 2, 3}, c.decryptBytes(c.encryptBytes(new byte[] {1, 2, 3})));
		File in = tmp.newFile(), cif = tmp.newFile(), out = tmp.newFile();
		// 5000 random bytes with the fixed seed 1 keep the file case repeatable and span many
		// cipher blocks.
		byte[] datos = new byte[5000];
		new Random(1).nextBytes(datos);
		Files.write(in.toPath(), datos);
		c.encrypt(in, cif);
		c.decrypt(cif, out);
		assertFalse(Arrays.equals(datos, Files.readAllBytes(cif.toPath())));
		assertArrayEquals(datos, Files.readAllBytes(out.toPath()));
	}

	@Test public void aesYDesCadenasYArchivos() throws Exception {
		idaYVuelta(new AESCrypter(llave("AES")), new AESCrypter(llave("AES")));
		idaYVuelta(new DesEncrypter(llave("DES")), new DesEncrypter(llave("DES")));
	}

	@Test public void llavesDeArchivoRecursoYAlmacen() throws Exception {
		SecretKey k = llave("DES");
		String f = tmp.newFile().getPath();
		CripterSRC.saveKeyToFile(k, f);
		assertEquals(k, CripterSRC.getKeyFromFile(f));
		// The key is written into the directory that getResource("/") resolves to, so
		// getKeyFromJar with an empty prefix finds it as a resource. The finally deletes it so
		// later runs start without it.
		File r = new File(new File(getClass().getResource("/").toURI()), "datos-test.key");
		CripterSRC.saveKeyToFile(k, r.getPath());
		try {
			assertEquals(k, CripterSRC.getKeyFromJar("", "datos-test.key"));
		} finally {
			r.delete();
		}
		KeyStore ks = KeyStore.getInstance("JCEKS");
		ks.load(null, null);
		ks.setEntry("mia", new KeyStore.SecretKeyEntry(k), new KeyStore.PasswordProtection("kp".toCharArray()));
		File a = tmp.newFile();
		try (OutputStream o = new FileOutputStream(a)) { ks.store(o, "sp".toCharArray()); }
		assertEquals(k, CripterSRC.getKeyFromKeyStore(a.getPath(), "mia", "sp", "kp"));
		// A missing alias is expected to surface as a plain RuntimeException.
		assertEquals(RuntimeException.class, err(() -> CripterSRC.getKeyFromKeyStore(a.getPath(), "otra", "sp", "kp")));
		assertEquals(Base64.getEncoder().encodeToString(k.getEncoded()), CripterSRC.getKeyScretBase64(k));
	}

	@Test public void programaDesEncrypter() throws Exception {
		File d = tmp.newFolder();
		// Makes a directory named "c:" inside d so that the relative path "c:/rsasetup" exists
		// under the child's working directory.
		new File(d, "c:").mkdir();
		CripterSRC.saveKeyToFile(llave("DES"), new File(d, "c:/rsasetup").getPath());
		// Starts DesEncrypter's main in a fresh JVM with this JVM's classpath and with d as its
		// working directory.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), DesEncrypter.class.getName()).directory(d).start();
		String[] s = new String(p.getInputStream().readAllBytes()).split("\n");
		// All output is read before waitFor, so the child cannot stall on a full pipe.
		p.waitFor();
		assertEquals(2, s.length);
		// The first line must be exactly 32 Base64 characters. The second must be the decrypted
		// sample text.
		assertTrue(s[0].matches("[A-Za-z0-9+/=]{32}"));
		assertEquals("Don't tell anybody!", s[1]);
	}
}
