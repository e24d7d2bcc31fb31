/*
 * Runs the Email utility against an in-process GreenMail server on 127.0.0.1. It serves SMTP,
 * SMTPS, POP3, POP3S and IMAPS. GreenMail is loaded through its own class loader, so its JavaMail
 * classes and default Session stay apart from the ones Email uses. Every call to it goes through
 * reflection, and received messages cross over as raw bytes. A JVM-wide default SSLContext trusts
 * the test keystore for the SSL ports. Each test restores system properties and the TLS flag, then
 * stops the server.
 */
package com.brivofen.util.email;

import static org.junit.Assert.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.security.KeyStore;
import java.util.*;
import javax.mail.*;
import javax.activation.DataHandler;
import javax.mail.internet.*;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class EmailTest {

    /**
     * H is the only host used. A is the account created before each test, and B is the usual
     * sender.
     */
    static final String H = "127.0.0.1", A = "a@x.example", B = "b@x.example";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Keeps the JVM's default SSLContext so restaurar can put it back after the class.
     */
    static SSLContext ssl;
    Properties props;
    /**
     * The GreenMail instance from the separate loader, held as Object because its class is not
     * visible here.
     */
    Object gm;

    // GreenMail en su propio cargador: su Session por defecto no choca con la de Email.
    static Object call(Object o, String m, Object... a) throws Exception {
        // Argument types are not compared, so among overloads of equal arity whichever getMethods
        // lists first is invoked.
        for (Method x : o.getClass().getMethods()) {
            if (x.getName().equals(m) && x.getParameterCount() == a.length) {
                return x.invoke(o, a);
            }
        }
        throw new NoSuchMethodException(m);
    }

    MimeMessage[] recibidos() throws Exception {
        // The messages belong to the other loader's MimeMessage class. Each is written to bytes
        // and parsed again with this loader's MimeMessage and a null session.
        Object[] r = (Object[]) call(gm, "getReceivedMessages");
        MimeMessage[] m = new MimeMessage[r.length];
        for (int i = 0; i < r.length; i++) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            call(r[i], "writeTo", b);
            m[i] = new MimeMessage(null, new ByteArrayInputStream(b.toByteArray()));
        }
        return m;
    }

    @BeforeClass
    public static void confiar() throws Exception {
        // The PKCS12 resource serves as the trust store for PKIX validation of the server
        // certificate.
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(EmailTest.class.getResourceAsStream("/greenmail.p12"), "changeit".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
        tmf.init(ks);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(null, tmf.getTrustManagers(), null);
        // The previous default is saved before it is replaced.
        ssl = SSLContext.getDefault();
        SSLContext.setDefault(c);
    }

    @AfterClass
    public static void restaurar() {
        SSLContext.setDefault(ssl);
    }

    @Before
    public void antes() throws Exception {
        // The clone lets despues drop keys added during the test and bring back values that were
        // changed or cleared.
        props = (Properties) System.getProperties().clone();
        // Jar locations of GreenMail, JavaMail, activation and slf4j. The platform parent keeps
        // the application classpath copies of these classes out of the new loader.
        Class<?>[] cs = {GreenMail.class, Session.class, DataHandler.class, org.slf4j.Logger.class};
        URL[] u = new URL[4];
        for (int i = 0; i < 4; i++) {
            u[i] = cs[i].getProtectionDomain().getCodeSource().getLocation();
        }
        ClassLoader cl = new URLClassLoader(u, ClassLoader.getPlatformClassLoader());
        Class<?> ss = cl.loadClass("com.icegreen.greenmail.util.ServerSetup");
        Object a = Array.newInstance(ss, 5);
        String[] n = {"smtp", "smtps", "pop3", "pop3s", "imaps"};
        // Ports follow the order of n: smtp 3025, smtps 465, pop3 3110, pop3s 995, imaps 3993.
        int[] p = {3025, 465, 3110, 995, 3993};
        for (int i = 0; i < 5; i++) {
            Array.set(a, i, ss.getConstructor(int.class, String.class, String.class).newInstance(p[i], H, n[i]));
        }
        gm = cl.loadClass(GreenMail.class.getName()).getConstructor(a.getClass()).newInstance(a);
        Thread t = Thread.currentThread();
        ClassLoader c = t.getContextClassLoader();
        // The thread's context loader is switched only around start, so lookups through it resolve
        // in GreenMail's loader, and then restored.
        t.setContextClassLoader(cl);
        call(gm, "start");
        t.setContextClassLoader(c);
        // Creates account A with password "pw". Email is then pointed at SMTP port 3025 and POP3
        // port 3110 on H.
        call(gm, "setUser", A, "pw");
        Email.initMail(H, H, "3025", "3110");
    }

    @After
    public void despues() throws Exception {
        // retainAll removes keys added by the test, and putAll restores the original values,
        // including cleared ones.
        System.getProperties().keySet().retainAll(props.keySet());
        System.getProperties().putAll(props);
        // The TLS flag is static state that getEmailsPop3 turns on, so it is reset for the next
        // test.
        Email.setTtls(false);
        call(gm, "stop");
    }

    String adjunto(String n) throws Exception {
        File f = tmp.newFile(n);
        java.nio.file.Files.write(f.toPath(), new byte[]{1, 2});
        return f.getPath();
    }

    /**
     * Renders subject, from and to, then either the body or, for multipart content, each part's
     * file name or content.
     */
    static String partes(Message m) throws Exception {
        String r = m.getSubject() + "|" + GreenMailUtil.getAddressList(m.getFrom()) + "|"
                + GreenMailUtil.getAddressList(m.getRecipients(Message.RecipientType.TO));
        Object c = m.getContent();
        if (!(c instanceof Multipart)) {
            return r + "|" + c;
        }
        for (int i = 0; i < ((Multipart) c).getCount(); i++) {
            BodyPart p = ((Multipart) c).getBodyPart(i);
            r += "|" + (p.getFileName() != null ? p.getFileName() : p.getContent());
        }
        return r;
    }

    @Test
    public void enviarMailSinAdjunto() throws Exception {
        // Sets the credentials the short enviarMail overloads use. The sender shows up as A.
        Email.setUsuarioPassword(A, "pw");
        Email.enviarMail(B, "<b>hola</b>", "s1");
        // The next send is still expected to reach the server with this property removed.
        System.clearProperty("mail.smtp.port");
        Email.enviarMail("c@x.example", B, "adios", "s2");
        MimeMessage[] m = recibidos();
        assertEquals("s1|a@x.example|b@x.example|<b>hola</b>", partes(m[0]));
        assertEquals("s2|c@x.example|b@x.example|adios", partes(m[1]));
    }

    @Test
    public void enviarMailYSendMailConAdjuntos() throws Exception {
        Email.enviarMail(A, B, "cuerpo", "s3", adjunto("x.bin"), "text/plain", A, "pw", H);
        assertEquals("s3|a@x.example|b@x.example|cuerpo|x.bin", partes(recibidos()[0]));
        System.clearProperty("mail.pop3.port");
        System.clearProperty("mail.smtp.port");
        // Recipients are split on ":" and trimmed. "nada", which has no "@", produces no delivery,
        // and the final true asks for a read receipt to A.
        Email.sendMail(A, B + " : c@x.example:nada", "<i>c</i>", "s4",
                Arrays.asList(adjunto("p.bin"), adjunto("q.bin")), "text/html", A, "pw", true);
        MimeMessage[] m = recibidos();
        // One copy comes from the first send, and one each for b and c from the second.
        assertEquals(3, m.length);
        assertEquals("s4|a@x.example|b@x.example, c@x.example|p.bin|q.bin|<i>c</i>", partes(m[1]));
        assertEquals(A, m[2].getHeader("Disposition-Notification-To")[0]);
    }

    @Test
    public void mainRbPorSsl() throws Exception {
        // main's "rb" mode sends from this account, so it must exist on the server.
        call(gm, "setUser", "sender@sample2.example", "sender", "PASSWORD_PLACEHOLDER");
        System.setProperty("email.host", H);
        // The arguments are the mode, colon-separated recipients, body, subject and attachment.
        // The host comes from the email.host property.
        Email.main(new String[]{"rb", "r1@x.example:r2@x.example", "hola", "rb", adjunto("d.bin")});
        MimeMessage[] m = recibidos();
        assertEquals(2, m.length);
        assertEquals("rb|sender@sample2.example|r1@x.example, r2@x.example|d.bin|hola", partes(m[0]));
        assertNull(m[0].getHeader("Disposition-Notification-To"));
    }

    static String asuntos(List<EmailDto> l) {
        String r = "";
        for (EmailDto d : l) {
            r += d.getSubject() + ",";
        }
        return r;
    }

    /**
     * Delivers through this loader's JavaMail straight to port 3025, bypassing Email. The fixed
     * sent date makes ordering checkable.
     */
    static void llega(String to, String s, long t) throws Exception {
        Properties p = new Properties();
        p.put("mail.smtp.host", H);
        p.put("mail.smtp.port", "3025");
        MimeMessage m = new MimeMessage(Session.getInstance(p));
        m.setFrom(B);
        m.setRecipients(Message.RecipientType.TO, to);
        m.setSubject(s);
        m.setText("t" + s);
        m.setSentDate(new Date(t));
        Transport.send(m);
    }

    @Test
    public void getEmailsPop3() throws Exception {
        // Filter "uno" matches subjects that contain it, so "uno" and "uno bis" come back and
        // "dos" does not.
        llega(A, "uno", 1000);
        llega(A, "dos", 2000);
        llega(A, "uno bis", 3000);
        List<EmailDto> l = Email.getEmails(A, "pw", false, "uno");
        assertEquals("uno,uno bis,", asuntos(l));
        EmailDto d = l.get(0);
        assertEquals("[b@x.example]|[a@x.example]|tuno", d.getDe() + "|" + d.getPara() + "|" + d.getContenido().trim());
        // With the delete flag the same two come back and are removed, so the later unfiltered
        // read sees only "dos", even with TLS on.
        assertEquals(2, Email.getEmails(A, "pw", true, "uno").size());
        Email.setTtls(true);
        assertEquals("dos,", asuntos(Email.getEmails(A, "pw", false, null)));
        call(gm, "setUser", B, "pb");
        // B's mailbox is separate from A's.
        llega(B, "para b", 0);
        assertEquals("para b,", asuntos(Email.getEmails(B, "pb", false, null)));
    }

    static void crudo(String texto) throws Exception {
        Properties p = new Properties();
        p.put("mail.smtp.host", H);
        p.put("mail.smtp.port", "3025");
        // The empty saveChanges keeps the raw headers exactly as written. Recipients are passed to
        // Transport directly because the text may have no To header.
        Transport.send(new MimeMessage(Session.getInstance(p), new ByteArrayInputStream(("From: " + B + "\r\n" + texto).getBytes())) {
            public void saveChanges() {
            }
        }, InternetAddress.parse(A));
    }

    // Tras un envio, sin asunto, sin To, contenido binario; un fallo no borra lo ya marcado.
    @Test
    public void getEmailsMensajesRaros() throws Exception {
        Email.setUsuarioPassword(B, "pb");
        Email.enviarMail(A, "hola", "uno");
        crudo("\r\nsin asunto ni To");
        crudo("Subject: bin\r\nContent-Type: application/octet-stream\r\n\r\nxyz");
        // The filter skips the message with no subject instead of failing on it.
        assertEquals("uno,", asuntos(Email.getEmails(A, "pw", false, "uno")));
        List<EmailDto> l = Email.getEmails(A, "pw", false, null);
        assertEquals("uno,null,bin,", asuntos(l));
        // A missing To gives an empty list, and binary content gives null content.
        assertEquals("[]|null", l.get(1).getPara() + "|" + l.get(2).getContenido());
        System.setProperty("mail.imaps.port", "3993");
        // Filter "n" matches "uno" and "bin" but not the message with no subject.
        assertEquals("uno,bin,", asuntos(Email.getEmailsImap(A, "pw", false, "n", "INBOX", false)));
        assertEquals(3, Email.getEmailsImap(A, "pw", false, null, "INBOX", false).size());
        // An invalid transfer encoding makes a deleting POP3 read throw EmailException. Filter "n"
        // skips "malo", so the last read succeeds.
        crudo("Subject: malo\r\nContent-Transfer-Encoding: nada\r\n\r\nx");
        rechaza(() -> Email.getEmails(A, "pw", true, null));
        assertEquals("uno,bin,", asuntos(Email.getEmails(A, "pw", false, "n")));
    }

    @Test
    public void imap() throws Exception {
        // IMAP is read over SSL on the port named by this property.
        System.setProperty("mail.imaps.port", "3993");
        llega(A, "c", 3000);
        llega(A, "a", 1000);
        llega(A, "b", 2000);
        // Arrival order is c, a, b. After b is removed, the unfiltered read returns "a,c", which
        // is sent-date order.
        assertEquals("b,", asuntos(Email.getEmailsImap(A, "pw", true, "b", "INBOX", false)));
        List<EmailDto> l = Email.getEmailsImap(A, "pw", true, null, "INBOX", false);
        assertEquals("a,c,", asuntos(l));
        assertEquals(new Date(1000), l.get(0).getFechaEnvio());
        // A repeat of the same read returns nothing, yet the next two calls still find the
        // messages in INBOX.
        assertEquals(0, Email.getEmailsImap(A, "pw", true, null, "INBOX", false).size());
        assertEquals("b", Email.getMesagesImap(A, "pw", false, "b", "INBOX", false).get(0).getSubject());
        // With the last flag set, all three messages come back, and the unflagged read after it
        // finds none.
        assertEquals(3, Email.getEmailsImap(A, "pw", false, null, "INBOX", true).size());
        assertEquals(0, Email.getEmailsImap(A, "pw", false, null, "INBOX", false).size());
        Email.enviarMail(A, A, "cuerpo", "adj", adjunto("y.bin"), "text/plain", A, "pw", H);
        // Sends to A with an attachment, which comes back as a BodyPart holding the original
        // bytes.
        BodyPart p = (BodyPart) Email.getEmailsImap(A, "pw", true, null, "INBOX", false).get(0).getAtachments().iterator().next();
        assertArrayEquals(new byte[]{1, 2}, p.getInputStream().readAllBytes());
    }

    interface Op {
        void run() throws Exception;
    }

    /**
     * Passes only when EmailException is thrown. Other exceptions propagate, and no exception
     * fails the test.
     */
    static void rechaza(Op o) throws Exception {
        try {
            o.run();
            fail();
        } catch (EmailException e) {
        }
    }

    @Test
    public void claveMalaEsEmailException() throws Exception {
        rechaza(() -> Email.getEmails(A, "mal", false, null));
        System.setProperty("mail.imaps.port", "3993");
        rechaza(() -> Email.getEmailsImap(A, "mal", false, null, "INBOX", false));
        // Re-initialised with an empty POP3 host and port. A send with the wrong password must
        // fail and deliver nothing.
        Email.initMail(H, "", "3025", "");
        rechaza(() -> Email.sendMail(A, B, "x", "x", null, "text/plain", A, "mal", false));
        assertEquals(0, recibidos().length);
    }
}
