package com.brivofen.util.datos;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Crea un objeto cifrador/decifrador para un algoritmo especifico local al
 * codigo fuente
 *
 * @see CripterSRC
 *
 * @see #DesEncrypter(SecretKey)
 *
 */
public class DesEncrypter extends CripterSRC {

    /**
     * Contruye el objeto con una llave simetrica especifica
     *
     * @param key llave simetrica a usar en el algoritmo de cifrado definido
     */
    public DesEncrypter(SecretKey key) {
        super(key);
        try {
            ecipher = Cipher.getInstance("DES");
            dcipher = Cipher.getInstance("DES");
// initialize the ciphers with the given key
            ecipher.init(Cipher.ENCRYPT_MODE, key);
            dcipher.init(Cipher.DECRYPT_MODE, key);
        } catch (NoSuchPaddingException ex) {
        } catch (NoSuchAlgorithmException ex) {
        } catch (InvalidKeyException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    /**
     * Permite probar el algoritmo anterior
     *
     * @param args argumentos de entrada
     */
    public static void main(String[] args) {
        try {
            // create an encrypter based on a key read from a file
            SecretKey key = getKeyFromFile("c:/rsasetup/");
            DesEncrypter encrypter = new DesEncrypter(key);
            String encrypted = encrypter.encrypt("Don't tell anybody!");
            System.out.println(encrypted);
            String decrypted = encrypter.decrypt(encrypted);
            System.out.println(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
