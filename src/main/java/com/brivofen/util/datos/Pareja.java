package com.brivofen.util.datos;

import java.io.Serializable;

/**
 *
 *
 * Permite obtener por separado un identificador de un valor.
 *
 */
public interface Pareja extends Serializable {

    /**
     * Obtiene el identificador de la pareja
     *
     * @return el identificador
     */
    public String getIdentificador();

    /**
     * Obtiene el valor de la pareja
     *
     * @return el valor
     */
    public String getValor();
}
