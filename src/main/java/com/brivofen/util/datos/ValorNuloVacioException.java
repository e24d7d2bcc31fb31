/*
 * Checked exception with a message, raised when required arguments are missing.
 */
package com.brivofen.util.datos;

public class ValorNuloVacioException extends Exception
{
    public ValorNuloVacioException(String mensaje)
    {
        super(mensaje);
    }
}
