package com.brivofen.util.datos;

import com.brivofen.jndi.Base64;
import com.brivofen.util.archivos.UtilidadesArchivos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;

/**
 *
 * Clase base para ofrecer cifrado, decifrado de informacion.
 */
public class CripterSRC {

    Cipher ecipher;
    Cipher dcipher;

    private Key key;

    /**
     * Contruye el objeto con una llave
     *
     * @param key llave a usar en el objeto
     */
    public CripterSRC(Key key) {
        this.key = key;
    }

    /**
     * Toma una cadena cifrrada en 64 y la decodifica en UFT8 de una llave
     * especifica
     *
     * @param str toma una cadora cifrrada en 64 y la decodifica
     * @return la cadena decodificada en UFT8 con la llave especifica
     * @throws Exception si no encuentra el algoritmo de cifrado
     */
    public String decrypt(String str) throws Exception {
// Decode base64 to get bytes
        byte[] dec = Base64.decode(str);
// Decrypt
        byte[] utf8 = dcipher.doFinal(dec);
// Decode using utf-8
        return new String(utf8, "UTF8");
    }

    /**
     * Decodifica una cadena en base 64 cuyos bytes han sido cifrados con una
     * llave especifica
     *
     * @param str toma una cadora cifrrada en 64 y la decodifica
     * @return los bytes decifrados con la llave especifica
     * @throws Exception si no encuentra el algoritmo de cifrado
     */
    public byte[] decryptBytes(String str) throws Exception {
// Decode base64 to get bytes
        byte[] dec = Base64.decode(str);
// Decrypt
        byte[] utf8 = dcipher.doFinal(dec);
        return utf8;
    }

    /**
     * toma un String codificado y lo codifica encriptado, siguiendo el
     * algoritmo
     *
     * @param str el string que se desea ecncriptar
     * @return una cadena codificada en bas64
     * @throws Exception si no existe el algoritmo o no puede codificar la
     * cadena
     */
    public String encrypt(String str) throws Exception {
// Encode the string into bytes using utf-8
        byte[] utf8 = str.getBytes("UTF8");
// Encrypt
        byte[] enc = ecipher.doFinal(utf8);
// Encode bytes to base64 to get a string
        return Base64.encodeBytes(enc);
    }

    /**
     * toma un arreglo de bytes y los ceiffra siguiendo el algoritmo seleccionado
     *
     * @param bytes arreglo a cifrar
     * @return una cadena codificada en bas64
     * @throws Exception si no existe el algoritmo o no puede codificar la
     * cadena
     */
    public String encryptBytes(byte[] bytes) throws Exception {
// Encrypt
        byte[] enc = ecipher.doFinal(bytes);
// Encode bytes to base64 to get a string
        return Base64.encodeBytes(enc);
    }

    /**
     * Permite guardar la llave a un archivo específico
     *
     * @param key la llave que se desea guardar
     * @param fileName nombre del archivo que se desea guardar
     * @throws FileNotFoundException si no se tienen permisos o no existe el
     * archivo
     * @throws IOException si no se puede crear
     * @throws SecurityException si no se tiene acceso a ese directorio
     */
    public static void saveKeyToFile(SecretKey key, String fileName) throws FileNotFoundException, IOException {
        try (ObjectOutputStream keyOutStream = new ObjectOutputStream(new FileOutputStream(fileName))) {
            keyOutStream.writeObject(key);
        }
    }

    /**
     * Permite cargar una llave contenida en un archivo
     *
     * @param fileName nombre del archivo que se desea leer
     * @return la llave
     * @throws FileNotFoundException si no se tienen permisos o no existe el
     * archivo
     * @throws IOException archivo corrupto
     * @throws ClassNotFoundException se contiene otro tipo de objeto
     */
    public static SecretKey getKeyFromFile(String fileName) throws IOException, ClassNotFoundException {
        SecretKey out = null;
        try (ObjectInputStream holderOutStream = new ObjectInputStream(new FileInputStream(fileName))) {
            out = (SecretKey) holderOutStream.readObject();
        }
        return out;
    }

    /**
     * Permite cargar una llave contenida en un archivo interno al Jar
     *
     * @param path path donde se encuentra almacenado el resource
     * @param fileName nombre del archivo que se desea leer
     * @return la llave
     * @throws FileNotFoundException si no se tienen permisos o no existe el
     * archivo
     * @throws IOException archivo corrupto
     * @throws ClassNotFoundException se contiene otro tipo de objeto
     */
    public static SecretKey getKeyFromJar(String path, String fileName) throws IOException, ClassNotFoundException {
        SecretKey out = null;
        try (ObjectInputStream holderOutStream = new ObjectInputStream(DesEncrypter.class.getResourceAsStream(path + "/" + fileName))) {
            out = (SecretKey) holderOutStream.readObject();
        }
        return out;
    }

    /**
     * Permite abrir un archivo Key Store para sacar una key contenida
     *
     * @param keyStoreFileName nombre del archivo que se desea leer
     * @param aliasKey
     * @param password
     * @param aliasPassword
     * @return la llave
     * @throws IOException archivo corrupto
     * @throws ClassNotFoundException se contiene otro tipo de objeto
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     * @throws UnrecoverableKeyException
     */
    public static Key getKeyFromKeyStore(String keyStoreFileName, String aliasKey,
            String password, String aliasPassword) throws IOException, ClassNotFoundException,
            KeyStoreException, NoSuchAlgorithmException, CertificateException, UnrecoverableKeyException {

        Key k = null;
        try (InputStream keyStoreData = new FileInputStream(keyStoreFileName)) {
            KeyStore ks = KeyStore.getInstance("JCEKS");
            ks.load(keyStoreData, password.toCharArray());
            if (ks.containsAlias(aliasKey)) {
                k = ks.getKey(aliasKey, aliasPassword.toCharArray());
            } else {
                throw new RuntimeException("Alias for key not found");
            }
        }
        return k;
    }

    /**
     * Obtiene la llave codificada en base 64
     *
     * @param key la llave que se desea codificar
     * @return la cadena codificada en baqs 64
     */
    public static String getKeyScretBase64(Key key) {
        String llaveBase64 = Base64.encodeBytes(key.getEncoded());
        return llaveBase64;
    }

    /**
     * Obtiene la llave secreta que uso desde su creacion
     *
     * @return llave secreta
     */
    public Key getKey() {
        return key;
    }

    /**
     * Permite cambiar la llave secreta que uso
     *
     * @param key nueva llave que desea usar
     */
    public void setKey(Key key) {
        this.key = key;
    }

    public void encrypt(File inputFile, File outputFile) throws IOException, InvalidKeyException {
        try (FileInputStream in = new FileInputStream(inputFile);
                CipherOutputStream out = new CipherOutputStream(new FileOutputStream(outputFile), ecipher)) {
            UtilidadesArchivos.copy(in, out);
        }
    }

    public void decrypt(File inputFile, File outputFile) throws IOException, InvalidKeyException {
        try (CipherInputStream in = new CipherInputStream(new FileInputStream(inputFile), dcipher);
                FileOutputStream out = new FileOutputStream(outputFile)) {
            UtilidadesArchivos.copy(in, out);
        }
    }
}
