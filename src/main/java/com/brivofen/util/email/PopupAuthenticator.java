package com.brivofen.util.email;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Autenticador de las sesiones de correo: responde con el usuario y la clave dados.
 */
public class PopupAuthenticator extends Authenticator {
    private String usuario;
    private String password;

    public PopupAuthenticator(String usuario, String password) {
        this.usuario = usuario;
        this.password = password;
    }

    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(usuario, password);
    }
}
