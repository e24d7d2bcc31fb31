package com.brivofen.util.datos;

import com.brivofen.util.fechas.UtilidadesFecha;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *
 *
 * Permite realizar operaciones con cadenas, objetos
 *
 */
public class UtilidadesDatos {

    protected UtilidadesDatos() {
    }

    /**
     * Nos indica si un valor tiene un valor no nulo y no vacio
     *
     * @param valor valor a verificar
     * @return true si el valor no es nulo y no es vacio, false si no es nulo o
     * vacio
     */
    public static boolean verificarNoNuloNoVacio(Object valor) {
        boolean estado = false;
        if (valor != null) {
            if (!"".equals(valor) && !"null".equals(valor)) {
                estado = true;
            }
        }
        return estado;
    }

    /**
     * Convierte un String a un Double
     *
     * @param strValor cadena numerica a convertir
     * @return el valor Double de la cadena dada
     * @throws VerificacionException error de formato, o de conversion
     * @throws ValorNuloVacioException si la cadena no tiene valor
     */
    public static double stringToDouble(String strValor) throws VerificacionException, ValorNuloVacioException {
        double valor;
        if (verificarNoNuloNoVacio(strValor)) {
            try {
                valor = Double.valueOf(strValor);
            } catch (NumberFormatException e) {
                throw new VerificacionException("El parametro no es un número");
            }
        } else {
            throw new ValorNuloVacioException("No se ha proporcionado un valor de parametro adecuado");
        }
        return valor;
    }

    /**
     * Convierte un String a un Long
     *
     * @param strValor cadena numerica a convertir
     * @return el valor Long de la cadena dada
     * @throws VerificacionException error de formato, o de conversion
     * @throws ValorNuloVacioException si la cadena no tiene valor
     */
    public static long stringToLong(String strValor) throws VerificacionException, ValorNuloVacioException {
        long valor;
        if (verificarNoNuloNoVacio(strValor)) {
            try {
                valor = Long.valueOf(strValor);
            } catch (NumberFormatException e) {
                throw new VerificacionException("El parametro no es un número entero");
            }
        } else {
            throw new ValorNuloVacioException("No se ha proporcionado un valor de parametro adecuado");
        }
        return valor;
    }

    /**
     * Obtiene el valor de una propiedad de un JavaBean y lo convierte en un
     * String
     *
     * @param bean JavaBean al cual se le desea obtener la propiedad
     * @param property nombre de la propiedad a obtener
     * @return arreglo de String convertido, sino se ha podido obtener,
     * un arreglo vacio
     */
    public static String[] propiedadArrayLongToStringArray(Object bean, String property) {
        String methodName;
        Class clase;
        Object valor;
        Long[] longArray;
        String[] retorno = new String[0];
        if (property != null && !"".equals(property)) {
            methodName = Character.toUpperCase(property.charAt(0)) + property.substring(1);
            clase = bean.getClass();
            try {
                valor = clase.getMethod("get" + methodName, null).invoke(bean, null);
                if (valor != null && valor.getClass().isArray()) {
                    if (valor.getClass().getName().indexOf("Long") != -1) {
                        longArray = (Long[]) valor;
                        retorno = new String[longArray.length];
                        for (int i = 0; i < longArray.length; i++) {
                            retorno[i] = longArray[i] == null ? "" : longArray[i].toString();
                        }
                    }
                }
            } catch (InvocationTargetException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (SecurityException e) {
            } catch (NoSuchMethodException e) {
            }
        }
        return retorno;
    }

    /**
     * Obtiene el valor de una propiedad de un JavaBean y si es fecha lo
     * convierte al formato solicitado
     *
     * @param bean JavaBean al cual se le desea obtener la propiedad
     * @param property nombre de la propiedad a obtener
     * @param formatoFecha formato para la fecha a obtener
     * @return valor
     */
    public static String propiedadToString(Object bean, String property, String formatoFecha) {
        String methodName;
        String retorno = "";
        Class clase;
        Object valor;
        if (property != null && !"".equals(property)) {
            methodName = Character.toUpperCase(property.charAt(0)) + property.substring(1);
            clase = bean.getClass();
            try {
                valor = clase.getMethod("get" + methodName, null).invoke(bean, null);
                if (valor != null) {
                    if (valor instanceof Date) {
                        if (!verificarNoNuloNoVacio(formatoFecha)) {
                            formatoFecha = UtilidadesFecha.formatoFechaDefecto;
                        }
                        retorno = UtilidadesFecha.dateToString((Date) valor, formatoFecha);
                    } else {
                        if (valor instanceof Number) {
                            retorno = valor.toString();
                        } else {
                            retorno = valor.toString();
                        }
                    }
                }
            } catch (InvocationTargetException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (SecurityException e) {
            } catch (NoSuchMethodException e) {
            } catch (ValorNuloVacioException e) {
            }
        }
        return retorno.trim();
    }

    /**
     * Completar una cadena
     *
     * @param strMensaje mensaje a completar
     * @param caracterRelleno caracter que se desea completar
     * @param tamanoMaximo tamaño total que debe tener la cadena (si es mas
     * grande no hace ningun cambio)
     * @return la cadena con el tamaño solicitado agregando a la izquierda
     * caracterRelleno
     */
    public static String rellenarCadenaIzquierda(String strMensaje, char caracterRelleno, int tamanoMaximo) {
        char[] cadena;
        String cadenaFinal;
        int inicioEspacio = 0;
        int tamanoRelleno;
        if (strMensaje == null) {
            strMensaje = "";
        }
        tamanoRelleno = tamanoMaximo - strMensaje.length();
        if (tamanoRelleno > 0) {
            cadena = new char[tamanoRelleno];
            for (int i = inicioEspacio; i < tamanoRelleno; i++) {
                cadena[i] = caracterRelleno;
            }
            cadenaFinal = new String(cadena);
            strMensaje = cadenaFinal + strMensaje;
        }

        return strMensaje;
    }

    /**
     * Elimina todos los caracteres ocurrencia de una cadena
     *
     * @param str cadena de la cual se quieren eliminar lo caracteres
     * @param elemento caracter a eliminar
     * @return cadena resultante
     */
    public static String eliminarCaracter(String str, char elemento) {
        StringBuffer strBuffer;
        strBuffer = new StringBuffer(str);
        for (int i = 0; i < strBuffer.length(); i++) {
            if (strBuffer.charAt(i) == elemento) {
                strBuffer.deleteCharAt(i);
                i--; // se resta uno porque la cadena se disminuyo y en la iteracion se quiere mantener el indice
            }
        }
        return strBuffer.toString();
    }

    /**
     * Reemplaza todos los sub-cadenas
     *
     * @param strCadena cadena original
     * @param strCadenaReemplazar cadena a reemplazar
     * @param strCadenaNueva cadena nueva
     * @return cadena resultante
     */
    public static String reemplazarCadenaIgnoreCase(String strCadena, String strCadenaReemplazar, String strCadenaNueva) {
        return reemplazarCadenaIgnoreCase(strCadena, strCadenaReemplazar, strCadenaNueva, -1);
    }

    /**
     * Reemplaza un subcadena dentro completamente en minusculas un numero de
     * veces dado
     *
     * @param strCadena cadena original
     * @param strCadenaReemplazar cadena a reemplazar
     * @param strCadenaNueva cadena nueva
     * @param iNumReemplazar numero de veces a reemplazar
     * @return cadena resultante
     */
    public static String reemplazarCadenaIgnoreCase(String strCadena, String strCadenaReemplazar, String strCadenaNueva, int iNumReemplazar) {
        StringBuffer strBuffer = null;
        int iPosCadena;
        int iCont = 0;
        String strRetorno;
//Verifica el objeto de entrada
        if (strCadena == null || strCadenaReemplazar == null || strCadenaNueva == null || (iPosCadena = (strCadena.toLowerCase()).indexOf(strCadenaReemplazar.toLowerCase())) == -1) {
            strRetorno = strCadena;
        } else {
            strBuffer = new StringBuffer(strCadena);
//Hace el resemplazo de las cadenas
            while (iPosCadena != -1 && (iCont++ < iNumReemplazar || iNumReemplazar == -1)) {
                strBuffer.delete(iPosCadena, iPosCadena + strCadenaReemplazar.length());
                strBuffer.insert(iPosCadena, strCadenaNueva);
                iPosCadena = (strBuffer.toString().toLowerCase()).indexOf(strCadenaReemplazar.toLowerCase(), iPosCadena + strCadenaNueva.length());
            }
//Trae el objeto StringBuffer al String
            strRetorno = strBuffer.toString();
//Libera memoria
            strBuffer = null;
        }
        return strRetorno;
    }

    /**
     * Reemplaza todos los sub-cadenas
     *
     * @param strCadena cadena original
     * @param strCadenaReemplazar cadena a reemplazar
     * @param strCadenaNueva cadena nueva
     * @return cadena resultante
     */
    public static String reemplazarCadena(String strCadena, String strCadenaReemplazar, String strCadenaNueva) {
        return reemplazarCadena(strCadena, strCadenaReemplazar, strCadenaNueva, -1);
    }

    /**
     * Reemplaza un subcadena dentro de un cadena n numero de veces
     *
     * @param strCadena cadena original
     * @param strCadenaReemplazar cadena a reemplazar
     * @param strCadenaNueva cadena nueva
     * @param iNumReemplazar numero de veces a reemplazar
     * @return cadena resultante
     */
    public static String reemplazarCadena(String strCadena, String strCadenaReemplazar, String strCadenaNueva, int iNumReemplazar) {
        StringBuffer strBuffer = null;
        int iPosCadena;
        int iCont = 0;
        String strRetorno;
//Verifica el objeto de entrada
        if (strCadena == null || strCadenaReemplazar == null || strCadenaNueva == null || (iPosCadena = strCadena.indexOf(strCadenaReemplazar)) == -1) {
            strRetorno = strCadena;
        } else {
            strBuffer = new StringBuffer(strCadena);
//Hace el resemplazo de las cadenas
            while (iPosCadena != -1 && (iCont++ < iNumReemplazar || iNumReemplazar == -1)) {
                strBuffer.delete(iPosCadena, iPosCadena + strCadenaReemplazar.length());
                strBuffer.insert(iPosCadena, strCadenaNueva);
                iPosCadena = strBuffer.toString().indexOf(strCadenaReemplazar, iPosCadena + strCadenaNueva.length());
            }
//Trae el objeto StringBuffer al String
            strRetorno = strBuffer.toString();
//Libera memoria
            strBuffer = null;
        }
        return strRetorno;
    }

    /**
     * Realiza el cambio de una cadena tipo nombre_java a nombreJava
     *
     * @param nombreTabla nombre a reemplazar
     * @return nombre java
     */
    public static String convertirNombreTablaBDAFormatoJava(String nombreTabla) {
        char caracter;
        int posGuionBajo;
        final char guionBajo = '_';
        if (verificarNoNuloNoVacio(nombreTabla)) {
            nombreTabla = nombreTabla.toLowerCase();
            posGuionBajo = nombreTabla.indexOf(guionBajo);
            while (posGuionBajo != -1 && posGuionBajo + 1 < nombreTabla.length()) {
                caracter = nombreTabla.charAt(posGuionBajo + 1);
                nombreTabla = reemplazarCadena(nombreTabla, guionBajo + "" + caracter, "" + Character.toUpperCase(caracter), 1);
                posGuionBajo = nombreTabla.indexOf(guionBajo);
            }
        }
        return nombreTabla;
    }

    /**
     * Realiza el cambio de una cadena tipo nombreJava a NOMBRE_JAVA
     *
     * @param nombreJava nombre a reemplazar
     * @return nombre de tabla
     */
    public static String convertirNombreJavaAFormatoTabla(String nombreJava) {
        StringBuffer strBuffer;
        int pos = 0;
        final String elemento = "_";
        if (verificarNoNuloNoVacio(nombreJava)) {
            strBuffer = new StringBuffer(nombreJava.toUpperCase());
            for (int i = 0; i < nombreJava.length(); i++) {
                if (Character.isUpperCase(nombreJava.charAt(i))) {
                    strBuffer.insert(i + pos, elemento);
                    pos++;
                }
            }
            nombreJava = strBuffer.toString();
        }
        return nombreJava;
    }

    /**
     * Crea un directorio en la dirección especificada
     *
     * @param nombre nombre del directorio
     * @param ruta ruta donde se va a crear el directorio
     */
    public static void crearDirectorio(String nombre, String ruta) {
        File fichero = new File(ruta + "/" + nombre);
        fichero.mkdir();
    }

    /**
     * Elimina un archivo o directorio de la ruta especificada
     *
     * @param nombre nombre del archivo o directorio
     * @param ruta ruta de acceso al archivo o directorio a eliminar
     */
    public static void eliminarDirectorio(String nombre, String ruta) {
        File fichero = new File(ruta + "//" + nombre);
        fichero.delete();
    }

    /**
     * Obtiene la ruta del sistema
     *
     * @return retorna ruta del sistema
     */
    public static String getPath() {
        String ruta = new File("a.txt").getAbsolutePath();
        return ruta;
    }

    /**
     * Obtiene un archivo en una cadena
     *
     * @param nombre nombre del archivo o directorio del cual se desea obtener
     * el contenido
     * @return retorna el archivo en una cadena
     */
    public static String getArchivo(String nombre) {
        StringBuffer message = new StringBuffer();
        try (FileReader fr = new FileReader(nombre); BufferedReader br = new BufferedReader(fr)) {
            String linea = "";
            while ((linea = br.readLine()) != null) {
                message.append(linea + "\n");
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            System.out.println(e);
        }
        return (message.toString());
    }

    /**
     * Obtiene las lineas de un archivo en una lista
     *
     * @param nombre nombre del archivo o directorio del cual se desea obtener
     * el contenido
     * @return retorna las lineas del archivo en una lista
     */
    public static List getArchivoLineas(String nombre) {
        List message = new ArrayList();
        try (FileReader fr = new FileReader(nombre); BufferedReader br = new BufferedReader(fr)) {
            String linea = "";
            while ((linea = br.readLine()) != null) {
                message.add(linea);
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            System.out.println(e);
        }
        return (message);
    }

    /**
     * Permite editar un archivo y guarda su contenido
     *
     * @param nombre nombre del archivo
     * @param texto Contenido Nuevo
     */
    public static void escribirArchivo(String nombre, String texto) {
        DataOutputStream dos = null;
        try {
            dos = new DataOutputStream(new FileOutputStream(nombre, false));
            dos.write(texto.getBytes());
            dos.close();
        } catch (Exception e) {
            System.out.println("Error " + e);
        }
    }

    /**
     * Obtiene una llamado que ejecuta un sql y despliega el contenido tipo tabla
     * HTML
     *
     * @param conexion ConexionJSP o java {@link Connection}
     * @param sSql Instruccion sql
     * @param strEstilo estilo de la tabla en una cadena borde,color del
     * burde,espacio entre celda, espacio interno en la celda,color de fondo
     * @param iValoresActuales array list con los valores si los hay del ?
     * @return tabla generada
     */
    public static String getTablaHtml(Connection conexion, String sSql, String strEstilo, ArrayList iValoresActuales) {
        ResultSet objRS;
        int iCont = 0;
        String sDatos = "";
        String strEstiloSeparado[] = strEstilo.split(";");
        String sCabeza = "<table border='" + strEstiloSeparado[0] + "' bordercolor='" + strEstiloSeparado[1] + "' cellSpacing='" + strEstiloSeparado[2] + "' cellPadding='" + strEstiloSeparado[3] + "' backgroundColor='" + strEstiloSeparado[4] + "'><tr>";
        try (PreparedStatement objPST = conexion.prepareStatement(sSql)) {
            if (iValoresActuales != null) {
                for (int i = 0; i < iValoresActuales.size(); i++) {
                    objPST.setObject(i + 1, iValoresActuales.get(i));
                }

            }

            objRS = objPST.executeQuery();
            while (objRS.next()) {
                ResultSetMetaData columnas = objRS.getMetaData();
                sDatos = sDatos + "<tr>";
                for (int i = 0; i < columnas.getColumnCount(); i++) {
                    if (iCont == 0) {
                        sCabeza = sCabeza + "<th>" + columnas.getColumnName(i + 1) + "</th>";
                    }
                    sDatos = sDatos + "<td>" + String.valueOf(objRS.getObject(i + 1)).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</td>";
                }
                sDatos = sDatos + "</tr>";
                iCont += 1;
            }
            sDatos = sCabeza + "</tr>" + sDatos + "</table>";
        } catch (SQLException ex) {
            System.out.println("Error en la tabla html" + ex);
            sDatos = sCabeza;
        }
        return sDatos;
    }

    /**
     * Obtiene una llamado que ejecuta un sql y despliega el contenido tipo
     * ResultSet
     *
     * @param conexion ConexionJSP o java {@link Connection}
     * @param sSql Instruccion sql
     * @param strEstilo estilo de la tabla en una cadena borde,color del
     * burde,espacio entre celda, espacio interno en la celda,color de fondo
     * @param iValoresActuales array list con los valores si los hay del ?
     * @return tabla generada
     */
    public static ResultSet getTablaResult(Connection conexion, String sSql, String strEstilo, ArrayList iValoresActuales) {
        PreparedStatement objPST;
        ResultSet objRS = null;
        try {
            objPST = conexion.prepareStatement(sSql);
            if (iValoresActuales != null) {
                for (int i = 0; i < iValoresActuales.size(); i++) {
                    objPST.setObject(i + 1, iValoresActuales.get(i));
                }

            }
            objRS = objPST.executeQuery();
        } catch (SQLException ex) {
        }
        return objRS;
    }

    /**
     * Realiza una conexion a una Base de Datos mediante un driver especificado
     *
     * @param strDriver nombre del driver
     * @param strCortaConexion cadena corta con la informacion de la conexson
     * @param strUser usuario de la bd
     * @param strClave clave de la bd
     * @return retorna un objeto <Code>Connection</Code> con la conexion
     * establecida
     */
    public static Connection obtenerConexionDriver(String strDriver, String strCortaConexion, String strUser, String strClave) {
        Connection cnx;
        try {
            Class.forName(strDriver);
            cnx = DriverManager.getConnection(strCortaConexion, strUser, strClave);
        } catch (Exception E) {
            System.out.println("Erro al concetar a la Bd " + E);
            cnx = null;
        }
        return cnx;
    }

    /**
     * Genera las opciones de un control selecct con todas las imagenes
     * localizadas en un determinado directorio
     *
     * @param direccionBase String direccion raiz del proyecto
     * @return cadena de texto como las opciones de un select html
     */
    public static String getImagenesEnLista(String direccionBase) {
        String listaArchivos[] = null;
        String resultado = "";
        File d = new File(direccionBase + "imagenes/");
        listaArchivos = d.list();
        for (int i = 0; listaArchivos != null && i < listaArchivos.length; i++) {
            resultado += "<option value='imagenes/" + listaArchivos[i] + "'>" + listaArchivos[i] + "</option>";
        }
        return resultado;
    }

    /**
     * Genera las opciones de un control selecct con todas las imagenes
     * localizadas en un determinado directorio
     *
     * @param direccionBase String direccion raiz del proyecto
     * @param cualSeleccionar String Nombre del archivo espec&iacute;fico para
     * el cual se desea colocar el seleccion en la cadena de retorno
     * @return cadena de texto como las opciones de un select html
     */
    public static String getImagenesEnLista(String direccionBase, String cualSeleccionar) {
        String listaArchivos[] = null;
        String resultado = "";
        File d = new File(direccionBase + "imagenes/");
        listaArchivos = d.list();
        for (int i = 0; listaArchivos != null && i < listaArchivos.length; i++) {
            if (cualSeleccionar.equals(listaArchivos[i])) {
                resultado += "<option value='imagenes/" + listaArchivos[i] + "' selected>" + listaArchivos[i] + "</option>";
            } else {
                resultado += "<option value='imagenes/" + listaArchivos[i] + "'>" + listaArchivos[i] + "</option>";
            }
        }
        return resultado;
    }

    /**
     * Indica si una pareja se encuentra en la lista, comparando por su
     * identificador
     *
     * @param lista lista de objetos que implementen la interaz
     * {@link Pareja Pareja}
     * @param pareja valor a verificar que se encuentre en la lista
     * @return true si algun elemento de la lista tiene el mismo identificador
     * @see com.brivofen.util.datos.Pareja
     */
    public static boolean esta(List lista, Pareja pareja) {
        for (int i = 0; i < lista.size(); i++) {
            if (((Pareja) lista.get(i)).getIdentificador().equals(pareja.getIdentificador())) {
                return true;
            }
        }
        return false;
    }

    public static String Miles(int entrada) {
        try {
            return ("" + NumberFormat.getInstance().format(entrada));
        } catch (Exception e) {
            return String.valueOf(entrada);
        }
    }

    public static String Miles(double entrada) {
        try {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(2);
            return nf.format(entrada);
        } catch (Exception e) {
            return String.valueOf(entrada);
        }
    }

    public static double pasarDouble(String cadena) {
        try {
            NumberFormat nf = NumberFormat.getInstance();
            return nf.parse(cadena).doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }

    public static int pasarInt(String cadena) {
        try {
            NumberFormat nf = NumberFormat.getInstance();
            return nf.parse(cadena).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String formatoNumerico(Object obj, String formatNumerico) {
        String resultado = "0";
        DecimalFormat formato = new DecimalFormat(formatNumerico);
        try {
            resultado = formato.format(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultado;
    }

    /**
     * Realiza un hash de una cadena usando un msgerst
     *
     * @param contraseña cadea que se desea transformar
     * @param algoritmo algorito a utilizar para el manejador msgdigest
     * @param codificacion codigo para converirlo a array
     * @return el hash en hexadecimal en mayusculas
     */
    public static String hashPassword(String contraseña, String algoritmo, String codificacion) throws NoSuchAlgorithmException,
            UnsupportedEncodingException {
        MessageDigest digester;
        byte[] bytes;
        digester = MessageDigest.getInstance(algoritmo);
        bytes = digester.digest(contraseña.getBytes(codificacion)); // the result hashed, as a byte-array
        String clave = "";
        for (int i = 0; i < bytes.length; i++) {
            String cadena = Integer.toHexString((bytes[i] & 0xFF) | 0x100).toUpperCase().substring(1, 3);
            clave = clave + cadena;
        }
        return clave;
    }

    public static byte[] serializeObject(Object objeto) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(objeto);
        return baos.toByteArray();
    }

    public static Object deserializeObject(byte[] bytesObj) throws IOException, ClassNotFoundException {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytesObj);
        ObjectInputStream ois = new ObjectInputStream(bais);
        return ois.readObject();
    }
}
