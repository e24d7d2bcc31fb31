package com.brivofen.util.email;

/**
 * Error al enviar o leer correo.
 */
public class EmailException extends Exception {
    public EmailException(String mensaje) {
        super(mensaje);
    }
}
