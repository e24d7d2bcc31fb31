package com.brivofen.util.datos;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * Crea un objeto cifrador/decifrador para un algoritmo especifico local al
 * codigo fuente
 *
 * @see CripterSRC
 *
 * @see #AESCrypter(Key)
 *
 */
public class AESCrypter extends CripterSRC {

    /**
     * Contruye el objeto con una llave simetrica especifica
     *
     * @param key llave simetrica a usar en el algoritmo de cifrado definido
     */
    public AESCrypter(Key key) {
        super(key);
        try {
            ecipher = Cipher.getInstance("AES");
            dcipher = Cipher.getInstance("AES");
// initialize the ciphers with the given key
            ecipher.init(Cipher.ENCRYPT_MODE, key);
            dcipher.init(Cipher.DECRYPT_MODE, key);
        } catch (NoSuchPaddingException e) {
            Logger.getLogger("sys").log(Level.SEVERE, null, e);
        } catch (NoSuchAlgorithmException e) {
            Logger.getLogger("sys").log(Level.SEVERE, null, e);
        } catch (Exception e) {
            Logger.getLogger("sys").log(Level.SEVERE, null, e);
            throw new IllegalArgumentException(e);
        }
    }
}
