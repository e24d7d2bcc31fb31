/*
 * Runs SRCLDAP and LDIF against an in-memory LDAP server that listens on a loopback port and is
 * seeded from an LDIF file under the base o=jes. Each test gets a fresh server and a connected l
 * from up, and down tears both down, so entries added by one test never reach the next. The
 * helpers ou and get add organizational units and read one attribute back through details. The
 * tests cover adds, searches, attribute changes, deletes, renames, LDIF export and import, and the
 * PruebaLDAP entry point.
 */
package com.brivofen.jndi;

import static org.junit.Assert.*;

import com.unboundid.ldap.listener.*;
import java.beans.PropertyChangeListener;
import java.io.*;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

@SuppressWarnings({"unchecked", "rawtypes"})
public class SRCLDAPTest {
	// DM is the bind DN the server accepts. B sits under A, so deleting or renaming A has a
	// subtree to act on.
	static final String DM = "cn=Directory Manager", A = "ou=A,o=jes", B = "ou=B," + A;
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	InMemoryDirectoryServer s;
	SRCLDAP l = new SRCLDAP();

	static InMemoryDirectoryServer server(String base) throws Exception {
		InMemoryDirectoryServerConfig c = new InMemoryDirectoryServerConfig(base);
		// A null schema turns off schema checking, so attributes such as numSubordinates or
		// core-id are accepted as given.
		c.setSchema(null);
		c.addAdditionalBindCredentials(DM, "PASSWORD");
		// Port 0 lets the system choose a free port, and host reads the real port back through
		// getListenPort.
		c.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("l", InetAddress.getByName("127.0.0.1"), 0, null));
		InMemoryDirectoryServer s = new InMemoryDirectoryServer(c);
		s.startListening();
		return s;
	}

	static String host(InMemoryDirectoryServer s) { return "127.0.0.1:" + s.getListenPort(); }

	@Before public void up() throws Exception {
		s = server("o=jes");
		s.importFromLDIF(true, "stubs/ldap/prueba.ldif");
		// If the bind fails, up fails, so every test starts connected as DM.
		assertTrue(l.connect(3, host(s), DM, "PASSWORD"));
	}

	@After public void down() { l.disconnect(); s.shutDown(true); }

	// kv alternates attribute names and values. A String[] value is kept as a multi-valued array,
	// and any other value is wrapped in a one-element Object[]. The ou value is cut from the DN
	// between its first three characters and the first comma, so "ou=B,ou=A,o=jes" gives "B".
	boolean ou(String dn, Object... kv) {
		HashMap h = new HashMap();
		for (int i = 0; i < kv.length; i += 2)
			h.put(kv[i], kv[i + 1] instanceof String[] ? kv[i + 1] : new Object[] {kv[i + 1]});
		h.put("objectClass", new String[] {"top", "organizationalUnit"});
		h.put("ou", new String[] {dn.substring(3, dn.indexOf(','))});
		return l.addObject(dn, h);
	}

	// Attribute keys come back lowercased, which is why the tests read "objectclass", "seealso"
	// and "jpegphoto".
	Object get(String dn, String at) { return l.details(dn).get(at); }

	@Test public void connectRefusedBind() {
		assertFalse(new SRCLDAP().connect(3, host(s), DM, "wrong"));
	}

	@Test public void addObjectAndDetails() {
		assertTrue(ou(A, "description", new String[] {"d1", "d2"}));
		// Adding a DN that already exists returns false rather than throwing.
		assertFalse(ou(A));
		assertEquals(ArrayList.class, get(A, "objectclass").getClass());
		assertEquals(List.of("top", "organizationalUnit"), get(A, "objectclass"));
		assertEquals(List.of("d1", "d2"), get(A, "description"));
		assertNull(l.details("ou=Z,o=jes"));
	}

	@Test public void searchAndSons() {
		String u = "uid=test.user,ou=People,o=example.com";
		// Search results are DNs relative to the base, for example "o=example.com" rather than the
		// full name. Scope 1 gives only direct children, and scope 2 gives four DNs from the
		// seeded data.
		assertEquals(List.of("o=example.com"), l.search(1, "o=jes", "(objectclass=*)"));
		ArrayList all = l.search(2, "o=jes", "(objectclass=*)");
		assertEquals(4, all.size());
		assertTrue(all.contains(u));
		// With an attribute array, search returns a map from each relative DN to its requested
		// attributes and their value lists.
		assertEquals(Map.of(u, Map.of("core-id", List.of("12345"), "cn", List.of("Test User"))),
				l.search(2, "o=jes", "(uid=test.user)", new String[] {"core-id", "cn"}));
		assertEquals(Map.of("o=example.com", Map.of("o", List.of("example.com"))),
				l.search(1, "o=jes", "(objectclass=*)", new String[] {"o"}));
		assertTrue(ou(A, "numSubordinates", "3"));
		// getListSons maps each direct child's relative name to a count, here "3" for ou=A, taken
		// from the numSubordinates value just stored.
		assertEquals(Map.of("o=example.com", "0", "ou=A", "3"), l.getListSons("o=jes"));
	}

	@Test public void attribs() {
		assertTrue(ou(A, "description", "d1", "l", "x"));
		// addAttrib appends values. deleteAttrib with an array removes only those values,
		// updateAttrib replaces all of them, and deleteAttrib with null removes the whole
		// attribute, returning false once it is gone.
		assertTrue(l.addAttrib(A, "description", new Object[] {"d2", "d3"}));
		assertTrue(l.deleteAttrib(A, "description", new Object[] {"d2"}));
		assertEquals(List.of("d1", "d3"), get(A, "description"));
		assertTrue(l.updateAttrib(A, "description", new Object[] {"u"}));
		assertEquals(List.of("u"), get(A, "description"));
		assertTrue(l.deleteAttrib(A, "description", null));
		assertNull(get(A, "description"));
		assertFalse(l.deleteAttrib(A, "description", null));
		assertFalse(l.addAttrib("ou=Z,o=jes", "l", new Object[] {"q"}));
		HashMap m = new HashMap();
		m.put("l", new Object[] {"y"});
		m.put("st", new Object[] {"z"});
		// updateObject replaces only the attributes in the map, so ou keeps its value.
		assertTrue(l.updateObject(A, m));
		assertEquals(List.of("y"), get(A, "l"));
		assertEquals(List.of("z"), get(A, "st"));
		assertEquals(List.of("A"), get(A, "ou"));
	}

	@Test public void deletes() {
		// Because && short-circuits, a failed add stops the chain and the assertion fails.
		assertTrue(ou(A) && ou(B) && ou("ou=C," + B));
		// deleteObject refuses an entry that still has children.
		assertFalse(l.deleteObject(A));
		// With false, deleteTree removes the descendants but keeps A. A subtree search of A then
		// yields only A itself, whose relative name is the empty string.
		assertTrue(l.deleteTree(A, false));
		assertEquals(List.of(""), l.search(2, A, "(objectclass=*)"));
		assertTrue(ou(B));
		assertTrue(l.deleteTree(A, true));
		assertNull(l.details(A));
		assertFalse(l.deleteTree(A, true));
		// deleteObject takes the full DN including o=jes, unlike the relative names search
		// returns.
		assertTrue(l.deleteObject("uid=test.user,ou=People,o=example.com,o=jes"));
	}

	@Test public void renameTreeAndReplace() {
		String n = "ou=A,ou=People,o=example.com,o=jes", n2 = "ou=A,o=example.com,o=jes";
		assertTrue(ou(A) && ou(B, "seeAlso", B));
		// Renaming into a parent that does not exist fails.
		assertFalse(l.renameTree(A, "ou=A,ou=Z,o=jes", true));
		// With false, the tree is copied to the new DN and the old one is kept. The seeAlso value
		// that pointed at B is rewritten to B's new place.
		assertTrue(l.renameTree(A, n, false));
		assertEquals(List.of("ou=B," + n), get("ou=B," + n, "seealso"));
		assertNotNull(l.details(B));
		assertTrue(l.renameTree(A, n2, true));
		assertNull(l.details(A));
		assertEquals(List.of("ou=B," + n2), get("ou=B," + n2, "seealso"));
		// replace matches case-insensitively, so "ou=a" finds "OU=A". Matches are taken from the
		// left without overlap, so "aa" in "aaa" gives "ba", and a string with no match comes back
		// unchanged.
		assertEquals("cn=x, ou=b", SRCLDAP.replace("ou=a", "ou=b", "cn=x, OU=A"));
		assertEquals("ba", SRCLDAP.replace("aa", "b", "aaa"));
		assertEquals("x", SRCLDAP.replace("ou=a", "b", "x"));
	}

	@Test public void ldifExportImport() throws Exception {
		// The seeded Random makes the binary value the same on every run. The 150-character
		// description forces folded LDIF lines.
		byte[] img = new byte[90];
		new Random(7).nextBytes(img);
		String lv = "0123456789".repeat(15);
		assertTrue(ou(A, "jpegPhoto", img, "description", lv) && ou(B));
		List ev = new ArrayList(), err = new ArrayList();
		PropertyChangeListener pl = e -> ev.add(e.getNewValue());
		String f = tmp.newFile().getPath();
		LDIF x = new LDIF(l);
		x.addErrorListener(e -> err.add(e.getOldValue()));
		assertTrue(x.exportLDIF(f, A, 2, pl));
		assertEquals(List.of("Exporting: " + A, "Exporting: ou=B, " + A, "Done. Exported 2 entries."), ev);
		String t = Files.readString(new File(f).toPath());
		// Binary values are written base64 after "::". Only 60 characters are compared because
		// longer lines are folded.
		assertTrue(t.contains("jpegPhoto:: " + java.util.Base64.getEncoder().encodeToString(img).substring(0, 60)));
		assertTrue(t.contains("\n 01234"));
		// The second server's base is A, so the exported entries fit under it.
		InMemoryDirectoryServer s2 = server(A);
		SRCLDAP l2 = new SRCLDAP();
		try {
			assertTrue(l2.connect(3, host(s2), DM, "PASSWORD"));
			LDIF y = new LDIF(l2);
			y.addErrorListener(e -> err.add(e.getOldValue()));
			ev.clear();
			// On an empty server, mode 1 fails every entry. Mode 0 then adds both; repeated, mode
			// 0 fails on existing entries and mode 1 succeeds.
			assertFalse(y.importLDIF(f, 1, pl));
			assertEquals("Done. Read 2 total entries. All failed to import. Check error log.", ev.get(2));
			ev.clear();
			assertTrue(y.importLDIF(f, 0, pl));
			assertEquals(List.of("Importing: " + A, "Importing: ou=B, " + A,
					"Done. Read 2 total entries. All successfully imported."), ev);
			assertArrayEquals(img, (byte[]) ((List) l2.details(A).get("jpegphoto")).get(0));
			assertEquals(List.of(lv), l2.details(A).get("description"));
			assertNotNull(l2.details(B));
			assertFalse(y.importLDIF(f, 0, pl));
			assertTrue(y.importLDIF(f, 1, pl));
			// Per-entry failures reach the progress listener only. The error listeners get one
			// event per failed whole import or export, with the message as the old value.
			assertTrue(err.isEmpty());
			assertFalse(y.importLDIF(f + "x", 0, pl));
			assertFalse(x.exportLDIF(f, "ou=Z,o=jes", 2, pl));
			assertEquals(List.of("LDIF Import failed!", "LDIF Export failed!"), err);
		} finally {
			l2.disconnect();
			s2.shutDown(true);
		}
	}

	@Test public void ldifImportFormas() throws Exception {
		File f = tmp.newFile();
		// The file uses a base64 DN after "dn::", a version line, a # comment and an empty value,
		// with a blank line between the two entries.
		Files.writeString(f.toPath(), "version: 1\ndn:: " + java.util.Base64.getEncoder().encodeToString(A.getBytes())
				+ "\nobjectClass: organizationalUnit\n# nota: x\nou: A\ndescription:\n\ndn: " + B + "\nobjectClass: organizationalUnit\nou: B");
		List ev = new ArrayList();
		assertTrue(new LDIF(l).importLDIF(f.getPath(), 0, e -> ev.add(e.getNewValue())));
		assertEquals(List.of("Importing: " + A, "Importing: " + B, "Done. Read 2 total entries. All successfully imported."), ev);
		assertNull(get(A, "version"));
		assertNull(get(A, "# nota"));
		assertEquals(List.of(""), get(A, "description"));
		assertNotNull(l.details(B));
	}

	@Test public void pruebaLDAP() {
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// PruebaLDAP takes its server from the ldap.host property. The old value and System.out
		// are restored in finally, so a failure leaves nothing behind for other tests.
		String old = System.setProperty("ldap.host", host(s));
		System.setOut(new PrintStream(b));
		try {
			PruebaLDAP.main(new String[0]);
		} finally {
			System.setOut(out);
			if (old == null) System.clearProperty("ldap.host"); else System.setProperty("ldap.host", old);
		}
		assertEquals("12345 - Test User", b.toString().trim());
	}
}
