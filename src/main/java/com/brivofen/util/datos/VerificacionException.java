/*
 * Checked message-only exception for failed class-name or input-collection checks.
 */
package com.brivofen.util.datos;

public class VerificacionException extends Exception
{
    public VerificacionException(String mensaje)
    {
        super(mensaje);
    }
}
