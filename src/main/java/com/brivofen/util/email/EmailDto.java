/*
 * Holds one received message as the POP3 and IMAP readers in Email build it: senders, TO
 * recipients, subject, the first part whose type contains text, and the attached or inline parts.
 */
package com.brivofen.util.email;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

public class EmailDto implements Serializable {

    private Collection de;
    private Collection para;
    private String subject;
    private String contenido;
    /**
     * Holds the raw BodyPart objects; the readers always store a list, empty when no part
     * qualifies.
     */
    private Collection atachments;
    /**
     * Only the IMAP reader fills both dates; getEmails leaves them null.
     */
    private Date fechaEnvio;
    private Date fechaRecibido;

    public Date getFechaEnvio() {
        return fechaEnvio;
    }

    public void setFechaEnvio(Date fechaEnvio) {
        this.fechaEnvio = fechaEnvio;
    }

    public Date getFechaRecibido() {
        return fechaRecibido;
    }

    public void setFechaRecibido(Date fechaRecibido) {
        this.fechaRecibido = fechaRecibido;
    }

    public void setDe(Collection de) {
        this.de = de;
    }

    public void setPara(Collection para) {
        this.para = para;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setContenido(String contenido) {
        this.contenido = contenido;
    }

    public void setAtachments(Collection atachments) {
        this.atachments = atachments;
    }

    public Collection getDe() {
        return de;
    }

    public Collection getPara() {
        return para;
    }

    public String getSubject() {
        return subject;
    }

    public String getContenido() {
        return contenido;
    }

    public Collection getAtachments() {
        return atachments;
    }

}
