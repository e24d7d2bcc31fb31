package com.brivofen.util.email;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.search.FlagTerm;

/**
 * Holds mail server settings in static fields shared by every caller in the JVM. initMail must run
 * before any send or read method, otherwise each one throws EmailException.
 */
public class Email {

    static String smtp = "";
    static String puertosmtp = "";
    static String puertopop = "";
    static String usuario = "";
    static String password = "";
    static String pop = "";
    static boolean inicializado = false;
    /**
     * When true, the POP reader uses implicit SSL on port 995, and the SMTP paths use implicit SSL
     * on port 465, with no plain-socket fallback.
     */
    private static boolean ttls = false;

    public static boolean isTtls() {
        return ttls;
    }

    public static void setTtls(boolean aTtls) {
        Email.ttls = aTtls;
    }

    public static void initMail(String Smtp, String Pop, String Portsmtp, String Portpop) {
        smtp = Smtp;
        pop = Pop;
        puertosmtp = Portsmtp;
        puertopop = Portpop;
        inicializado = true;
    }

    public static void setUsuarioPassword(String us, String pw) {
        usuario = us;
        password = pw;
    }

    /**
     * The From address is the account given to setUsuarioPassword, not a parameter. The body is
     * always sent as text/html. Any failure is rethrown as EmailException with the cause's text in
     * the message.
     */
    public static void enviarMail(String to, String body, String subject) throws EmailException {
        Session session = null;
        if (!inicializado) {
            throw new EmailException("Error no se ha inicializado ");
        }
        // System.getProperties returns the live JVM-wide object, so every value put here stays
        // visible to later sessions, including those of the other methods.
        try {
            // Get system properties
            Properties properties = System.getProperties();

            // Setup mail server
            properties.put("mail.smtp.host", smtp);
            properties.put("mail.smtp.port", puertosmtp);
            // Get a new Session object.
            session = Session.getInstance(properties, null);

            MimeMessage message = new MimeMessage(session);

            // Set From: header field of the header.
            message.setFrom(new InternetAddress(usuario));
            // Set To: header field of the header.
            message.addRecipient(Message.RecipientType.TO,
                    new InternetAddress(to));
            // Set Subject: header field
            message.setSubject(subject);
            // Now set the actual message
            message.setContent(body, "text/html");
            // Send message
            Transport.send(message);
        } catch (Exception e) {
            throw new EmailException("Error al enviar el  mail " + e);
        }
    }

    public static void enviarMail(String from, String to, String body, String subject) throws EmailException {
        Session session = null;
        if (!inicializado) {
            throw new EmailException("Error no se ha inicializado ");
        }
        try {
            // Get system properties
            Properties properties = System.getProperties();

            // Setup mail server
            properties.put("mail.smtp.host", smtp);
            properties.put("mail.smtp.port", puertosmtp);
            // Get a new Session object.
            session = Session.getInstance(properties, null);

            MimeMessage message = new MimeMessage(session);

            // Set From: header field of the header.
            message.setFrom(new InternetAddress(from));
            // Set To: header field of the header.
            message.addRecipient(Message.RecipientType.TO,
                    new InternetAddress(to));
            // Set Subject: header field
            message.setSubject(subject);
            // Now set the actual message
            message.setContent(body, "text/html");
            // Send message
            Transport.send(message);
        } catch (Exception e) {
            throw new EmailException("Error al enviar el  mail " + e);
        }
    }

    /**
     * Logs in to the POP store given by host with the same credentials before sending, then closes
     * the store once the send succeeds.
     */
    public static void enviarMail(String from, String to, String body, String subject, String attachment, String contentType, String user, String password, String host) throws EmailException {
        Session session = null;
        if (!inicializado) {
            throw new EmailException("Error no se ha inicializado ");
        }
        try {
            // Get system properties
            Properties properties = System.getProperties();

            // Setup mail server
            properties.put("mail.smtp.host", smtp);
            properties.put("mail.smtp.port", puertosmtp);

            //setupo server pop
            properties.put("mail.pop3.host", host);
            properties.put("mail.pop3.port", puertopop);

            session = Session.getInstance(properties, new PopupAuthenticator(user, password));
// Get a Store object that implements the specified protocol
            Store store = session.getStore("pop3");

// Connect to the current host using the specified username and
// password
            store.connect(host, user, password);
            // Create a message
            MimeMessage message = new MimeMessage(session);

            // Set From: header field of the header.
            message.setFrom(new InternetAddress(from));
            // Set To: header field of the header.
            message.addRecipient(Message.RecipientType.TO,
                    new InternetAddress(to));
            // Set Subject: header field
            message.setSubject(subject);

            // Create the message part
            BodyPart mbp = new MimeBodyPart();

            // Fill the message
            mbp.setContent(body, contentType);
            Multipart mp = new MimeMultipart();
            mp.addBodyPart(mbp);
            mbp = new MimeBodyPart();
            FileDataSource source = new FileDataSource(attachment);
            mbp.setDataHandler(new DataHandler(source));
            mbp.setFileName(source.getName());
            mp.addBodyPart(mbp);
            message.setContent(mp);

            // Send message
            Transport.send(message);
// Close the connection
// but don't remove the messages from the server
            store.close();
        } catch (Exception e) {
            throw new EmailException("Error al enviar el  mail " + e);
        }
    }

    /**
     * Reads the whole POP3 INBOX into EmailDto objects. soloSubject is a case-sensitive substring
     * filter, and null means no filter. With a filter, a message whose subject is null is skipped.
     */
    public static List<EmailDto> getEmails(String user, String pw, boolean remove, String soloSubject) throws EmailException {
        Session session = null;
        Store store = null;
        Folder inbox = null;
        List<EmailDto> ret = null;
        boolean completo = false;


        try {
            if (!inicializado) {
                throw new EmailException("Error no se ha inicializado ");
            }
            ret = new ArrayList<EmailDto>();

            // Get system properties
            Properties properties = System.getProperties();
            properties.put("mail.pop3.host", pop);
            // Credentials go into the properties only when both are non-null.
            if (user != null && pw != null) {
                properties.setProperty("mail.user", user);
                properties.setProperty("mail.password", pw);
            }

            // The SSL branch fixes the port at 995. Otherwise the POP port given to initMail is
            // used.
            if (ttls) {
                properties.put("mail.pop3.EnableSSL.enable", "true");
                properties.setProperty("mail.pop3.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                properties.setProperty("mail.pop3.socketFactory.fallback", "false");
                properties.setProperty("mail.pop3.port", "995");
                properties.setProperty("mail.pop3.socketFactory.port", "995");
            } else {
                properties.put("mail.pop3.port", puertopop);
            }
            session = Session.getInstance(properties, new PopupAuthenticator(user, pw));

            //create the POP3 store object and connect with the pop server
            store = session.getStore("pop3");
            store.connect(pop, user, pw);

            //create the folder object and open it
            inbox = store.getFolder("INBOX");

            // Read-write access is needed so the DELETED flag can be set below.
            inbox.open(Folder.READ_WRITE);

            // retrieve the messages from the folder in an array and print their count
            Message[] messages = inbox.getMessages();


            // This count is taken before the subject filter, so it can exceed the number of
            // results.
            System.out.println("MENSAJES:" + messages.length);
            int j = 0;
            for (int i = 0, n = messages.length; i < n; i++) {
               if (soloSubject != null && (messages[i].getSubject() == null || !messages[i].getSubject().contains(soloSubject))) {
                       continue;
                   }
                j++;
                System.out.printf("\rMENSAJES CON Filtro:   %d   ", j);
                EmailDto emailDto = new EmailDto();
                emailDto.setDe(Arrays.asList(messages[i].getFrom()));
                Address[] para = messages[i].getRecipients(Message.RecipientType.TO);
                emailDto.setPara(Arrays.asList(para != null ? para : new Address[0]));
                emailDto.setSubject(messages[i].getSubject());
                //mensaje html
                ArrayList atach = new ArrayList();
                // Single-part text arrives as a String. For a Multipart only its top-level parts
                // are examined. Any other content leaves no body and no attachments.
                if (messages[i].getContent() instanceof String) {
                    emailDto.setContenido((String) messages[i].getContent());
                } else if (messages[i].getContent() instanceof Multipart) {
                    Multipart mpart = (Multipart) messages[i].getContent();
                    for (int k = 0; k < mpart.getCount(); k++) {
                        BodyPart mbp = mpart.getBodyPart(k);

                        // The first part whose content type contains "text" becomes the body. The
                        // match is case-sensitive here, unlike the IMAP reader.
                        if (mbp.getContentType().contains("text") && emailDto.getContenido() == null) {
                            emailDto.setContenido(mbp.getContent().toString());
                        }
                        String dis = mbp.getDisposition();
                   if( dis != null && (dis.equals(BodyPart.ATTACHMENT) || dis.equals(Part.INLINE))) {
                            atach.add(mbp);
                        }
                    }
                }

                emailDto.setAtachments(atach);

                // remove=false clears DELETED. remove=true marks the message, and it is removed
                // when the folder is closed with expunge in the finally block, once every message
                // has been read. Filtered-out messages are never flagged.
                messages[i].setFlag(Flags.Flag.DELETED, remove);
                ret.add(emailDto);

            }
            completo = true;
        } catch (Exception ex) {
            System.out.println(ex);
            throw new EmailException("Error al traer el  mail " + ex);


        } finally {
            try {
                if (inbox != null) {
                    // Only a read that got through every message expunges the messages flagged
                    // DELETED. The store is closed only when the folder was obtained.
                    inbox.close(completo);
                    store.close();
                }
            } catch (MessagingException ex) {
                // An exception thrown here replaces any exception already thrown by the try block.
                throw new EmailException("Error al traer el  mail " + ex);

            }

        }
        return ret;
    }

    /**
     * Reads folder carpeta over IMAPS from the host given as smtp to initMail. With leerSolo, only
     * unread messages are read, and each one is then flagged SEEN. With toDelete, each returned
     * message is flagged DELETED and expunged on close, once every message has been read.
     */
    public static List<EmailDto> getEmailsImap(String user, String pw, boolean leerSolo, String soloSubject, String carpeta, boolean toDelete)
            throws EmailException {
        Session session = null;
        Store store = null;
        Folder inbox = null;
        List<EmailDto> ret = null;
        boolean completo = false;


        try {
            if (!inicializado) {
                throw new EmailException("Error no se ha inicializado ");
            }
            ret = new ArrayList<EmailDto>();

            // Get system properties
            Properties properties = System.getProperties();

            properties.setProperty("mail.store.protocol", "imaps");

            if (user != null && pw != null) {
                properties.setProperty("mail.smtp.auth", "true");
                properties.setProperty("mail.transport.protocol", "smtp");
                properties.setProperty("mail.user", user);
                properties.setProperty("mail.password", pw);
            }

            if (ttls) {
                properties.setProperty("mail.smtp.starttls.enable", "true");
                properties.put("mail.smtp.EnableSSL.enable", "true");
                properties.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                properties.setProperty("mail.smtp.socketFactory.fallback", "false");
                properties.setProperty("mail.smtp.port", "465");
                properties.setProperty("mail.smtp.socketFactory.port", "465");
            } else {
                properties.setProperty("mail.smtp.starttls.enable", "false");
            }

            // getInstance builds a new session on every call, as in the POP methods.
            session = Session.getInstance(properties, new PopupAuthenticator(user, pw));

            //create the IMAP store object and connect with the server
            store = session.getStore("imaps");
            store.connect(smtp, user, pw);


            //create the folder object and open it
            inbox = store.getFolder(carpeta);

            inbox.open(Folder.READ_WRITE);

            // retrieve only unread messages or all of them
            Message[] messages = leerSolo ? inbox.search(new FlagTerm(new Flags(Flags.Flag.SEEN), false)) : inbox.getMessages();

            int j = 0;
            for (int i = 0, n = messages.length; i < n; i++) {
                if (soloSubject != null && (messages[i].getSubject() == null || !messages[i].getSubject().contains(soloSubject))) {
                    continue;
                }
                j++;
                System.out.printf("\rMENSAJES CON Filtro:   %d   ", j);
                EmailDto emailDto = new EmailDto();
                emailDto.setDe(Arrays.asList(messages[i].getFrom()));
                Address[] para = messages[i].getRecipients(Message.RecipientType.TO);
                emailDto.setPara(Arrays.asList(para != null ? para : new Address[0]));
                emailDto.setSubject(messages[i].getSubject());
                emailDto.setFechaEnvio(messages[i].getSentDate());
                emailDto.setFechaRecibido(messages[i].getReceivedDate());
                // The body and the parts come from a copy, so they can still be read once the
                // folder is closed.
                MimeMessage copia = new MimeMessage((MimeMessage) messages[i]);
                //mensaje html
                ArrayList atach = new ArrayList();
                if (copia.getContent() instanceof String) {
                    emailDto.setContenido((String) copia.getContent());
                } else if (copia.getContent() instanceof Multipart) {
                    Multipart mpart = (Multipart) copia.getContent();
                    for (int k = 0; k < mpart.getCount(); k++) {
                        BodyPart mbp = mpart.getBodyPart(k);

                        // Upper-casing first means a type such as Text/Plain also counts as the
                        // body.
                        if ((mbp.getContentType().toUpperCase()).contains("TEXT") && emailDto.getContenido() == null) {
                            emailDto.setContenido(mbp.getContent().toString());
                        }
                        String dis = mbp.getDisposition();
                        if (dis != null && (dis.equals(BodyPart.ATTACHMENT) || dis.equals(Part.INLINE))) {
                            atach.add(mbp);
                        }
                    }
                }

                emailDto.setAtachments(atach);
                if (leerSolo) {
                    messages[i].setFlag(Flags.Flag.SEEN, leerSolo);
                }
                if (toDelete) {
                    messages[i].setFlag(Flags.Flag.DELETED, toDelete);
                }
                ret.add(emailDto);

            }

            // Sorts ascending by sent date. Collections.sort is stable, and a pair where either
            // date is null compares as equal.
            Collections.sort(ret, new Comparator<EmailDto>() {
                @Override
                public int compare(EmailDto o1, EmailDto o2) {
                    if (o1.getFechaEnvio() != null && o2.getFechaEnvio() != null) {
                        return o1.getFechaEnvio().compareTo(o2.getFechaEnvio());
                    } else {
                        return 0;
                    }
                }
            });
            completo = true;

        } catch (Exception ex) {
            System.out.println(ex);
            throw new EmailException("Error al traer el  mail " + ex);
        } finally {
            try {
                if (inbox != null) {
                    inbox.close(completo);
                    store.close();
                }
            } catch (MessagingException ex) {
                throw new EmailException("Error al traer el  mail " + ex);
            }
        }
        return ret;
    }

    /**
     * Same selection and flagging as getEmailsImap, but it returns the Message objects themselves.
     * The folder and store are not closed here, so the messages stay attached to an open folder.
     * DELETED flags are not expunged by this method.
     */
    public static List<Message> getMesagesImap(String user, String pw, boolean leerSolo, String soloSubject, String carpeta, boolean toDelete)
            throws EmailException {
        Session session = null;
        Store store = null;
        Folder inbox = null;
        List<Message> ret = null;


        try {
            if (!inicializado) {
                throw new EmailException("Error no se ha inicializado ");
            }
            ret = new ArrayList<Message>();

            // Get system properties
            Properties properties = System.getProperties();

            properties.setProperty("mail.store.protocol", "imaps");
            properties.put("mail.smtp.host", smtp);

            if (user != null && pw != null) {
                properties.setProperty("mail.smtp.auth", "true");
                properties.setProperty("mail.transport.protocol", "smtp");
                properties.setProperty("mail.user", user);
                properties.setProperty("mail.password", pw);
            }

            if (ttls) {
                properties.setProperty("mail.smtp.starttls.enable", "true");
                properties.put("mail.smtp.EnableSSL.enable", "true");
                properties.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                properties.setProperty("mail.smtp.socketFactory.fallback", "false");
                properties.setProperty("mail.smtp.port", "465");
                properties.setProperty("mail.smtp.socketFactory.port", "465");
            } else {
                properties.setProperty("mail.smtp.starttls.enable", "false");
            }

            session = Session.getInstance(properties, new PopupAuthenticator(user, pw));

            //create the IMAP store object and connect with the server
            store = session.getStore("imaps");
            store.connect(smtp, user, pw);


            //create the folder object and open it
            inbox = store.getFolder(carpeta);

            inbox.open(Folder.READ_WRITE);

            // retrieve only unread messages or all of them
            Message[] messages = leerSolo ? inbox.search(new FlagTerm(new Flags(Flags.Flag.SEEN), false)) : inbox.getMessages();

            int j = 0;
            for (int i = 0, n = messages.length; i < n; i++) {
                if (soloSubject != null && (messages[i].getSubject() == null || !messages[i].getSubject().contains(soloSubject))) {
                    continue;
                }
                j++;
                System.out.printf("\rMENSAJES CON Filtro:   %d   ", j);
                if (leerSolo) {
                    messages[i].setFlag(Flags.Flag.SEEN, leerSolo);
                }
                if (toDelete) {
                    messages[i].setFlag(Flags.Flag.DELETED, toDelete);
                }
                ret.add(messages[i]);

            }

        } catch (Exception ex) {
            System.out.println(ex);
            throw new EmailException("Error al traer el  mail " + ex);
        }
        return ret;
    }

    public static void sendMail(String from,
            String to,
            String body,
            String subject,
            List attachment,
            String contentType,
            String user,
            String password,
            boolean requestReceipt
             ) throws EmailException {
        
        if (!inicializado) {
            throw new EmailException("Error no se ha inicializado ");
        }
        try {
            // Get system properties

            Properties properties = System.getProperties();
            Store store = null;
           

            // Setup mail server
            properties.put("mail.smtp.host", smtp);
            
            // An empty or null pop host skips both the POP property and the POP login below.
            if(pop!=null&&!pop.equals("")){
            properties.put("mail.pop3.host", pop);
            properties.put("mail.pop3.port", puertopop);
            }

            // SMTP authentication is switched on only when both user and password are non-null.
            if (user != null && password != null) {
                properties.setProperty("mail.smtp.auth", "true");
                properties.setProperty("mail.transport.protocol", "smtp");
                properties.setProperty("mail.user", user);
                properties.setProperty("mail.password", password);
            }

            // Properties set in the true branch are never removed. Once any call has run with ttls
            // on, the SSL socket factory stays in the system properties for later calls made with
            // it off. The false branch uses the SMTP port given to initMail.
            if (ttls) {
                properties.setProperty("mail.smtp.starttls.enable", "true");
                properties.put("mail.smtp.EnableSSL.enable", "true");
                properties.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                properties.setProperty("mail.smtp.socketFactory.fallback", "false");
                properties.setProperty("mail.smtp.port", "465");
                properties.setProperty("mail.smtp.socketFactory.port", "465");
            } else {
                properties.setProperty("mail.smtp.starttls.enable", "false");
                properties.setProperty("mail.smtp.port", puertosmtp);
            }

            Session session = Session.getInstance(properties, new PopupAuthenticator(user, password));

            //Obtener de pop si se desea 
           
            if(pop!=null&&!pop.equals("")){
            // Get a Store object that implements the specified protocol
            store = session.getStore("pop3");

            // Connect to the current host using the specified username and
            // password
            store.connect(pop, user, password);
            }

            // When a POP host is configured, the POP login above must succeed before the message
            // is built and sent.
            MimeMessage message = new MimeMessage(session);

            //Crear mensaje
            //set From

            message.setFrom(new InternetAddress(from));

// Set To: header field of the header.
            String trec[] = to.split(":");
            for (int i = 0; i < trec.length; i++) {
                trec[i] = trec[i].trim();
                if (trec[i].contains("@")) {
                    message.addRecipient(Message.RecipientType.TO, new InternetAddress(trec[i]));
                } else {
                    System.out.println("DIRECCION INVALIDA:" + trec[i]);
                }
            }

// Set Subject: header field and accuse de recibido 
            message.setSubject(subject);

            // Asks the recipient's mail client to send a read receipt back to the from address.
            if(requestReceipt){
              message.addHeader ("Disposition-Notification-To", from);

            }
            
// Create the message part 

            BodyPart mbp;

            // Attachments are added first and the body part last, so the body is always the final
            // part.
            Multipart mp = new MimeMultipart();

            if (attachment != null) {

                for (int i = 0; i < attachment.size(); i++) {
                    mbp = new MimeBodyPart();

                    // Each list element is turned into a file path with toString. The part name is
                    // the file name returned by the data source.
                    DataSource source = new FileDataSource(attachment.get(i).toString());

                    mbp.setDataHandler(new DataHandler(source));
                    mbp.setFileName(source.getName());
                    mp.addBodyPart(mbp);
                }

            }

            mbp = new MimeBodyPart();
            // contentType applies only to this body part, not to the attachments.
            mbp.setContent(body, contentType);
            mp.addBodyPart(mbp);

// Send message

            message.setContent(mp);
            Transport.send(message);
// Close the connection
// but don't remove the messages from the server
            if (store != null) {
                // The POP store is closed only on the success path.
                store.close();
            }

        } catch (Exception ex) {
            // The failure is logged at SEVERE before being rethrown as EmailException.
            Logger.getLogger(Email.class.getName()).log(Level.SEVERE, null, ex);
            throw new EmailException("Error al enviar el  mail " + ex);

        }

    }

    /**
     * Sends one test message with one attachment over implicit SSL on port 465.
     */
    public static void prueba() throws EmailException {
        String host = "mail.sample.example";
        String from = "sender@sample.example";
        String to = "recipient@sample.example";
        String password = "PASSWORD_PLACEHOLDER";
        // An empty pop host makes sendMail skip the POP login.
        initMail(host, "", "465", "");
        setTtls(true);
        sendMail(from, to, "es una prueba",
                "HOLA", Arrays.asList(new String[]{"d:\\Documents\\attachment.doc"}),
                "text/html",
                "sender",
                password,
            false);

    }

    /**
     * @param args the command line arguments: "rb", recipients separated by
     * ":", message body, subject, attachment path
     *
     */
    public static void main(String[] args) {
        try {
            // The JVM always passes a non-null array to main, so prueba runs only when main is
            // called from code with null.
            if (args == null) {
                prueba();
            } else {
                // The "rb" mode reads args[1] through args[4]: the recipients separated by ":",
                // the body, the subject and one attachment path.
                if (args.length > 0 && args[0].equals("rb")) {
                    String host = System.getProperty("email.host", "mail.sample2.example");
                    String from = "sender@sample2.example";
                    String to = args[1];
                    String password = "PASSWORD_PLACEHOLDER";
                    initMail(host, "", "465", "");
                    setTtls(true);
                    sendMail(from, to, args[2],
                            args[3], Arrays.asList(new String[]{args[4]}),
                            "text/html",
                            "sender",
                            password,
                        false);
                }


            }


        } catch (EmailException ex) {
            Logger.getLogger(Email.class.getName()).log(Level.SEVERE, null, ex);
        }


    }
}
