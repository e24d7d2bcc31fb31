package com.brivofen.util.fechas;

import com.brivofen.util.datos.UtilidadesDatos;
import com.brivofen.util.datos.ValorNuloVacioException;
import com.brivofen.util.datos.VerificacionException;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
- Métodos para el manejo de fechas
*/

public class UtilidadesFecha{
    /**
     * Public and not final: assigning it changes the output of dateToString(Date) for every
     * caller.
     */
    public static String formatoFechaDefecto = "yyyy/MM/dd";
    public static String formatoFechaDefectoRaya = "yyyy-MM-dd";
    public UtilidadesFecha(){
    }

    /** retornar un string en formato en que se desea un objeto date*/
    public static String dateToString(java.util.Date fecha, String formato) throws ValorNuloVacioException{
        String fechaStr = "";
        if(UtilidadesDatos.verificarNoNuloNoVacio(fecha)){
            // A new formatter on each call means no SimpleDateFormat instance is shared between
            // threads.
            fechaStr = new SimpleDateFormat(formato).format(fecha);
            return fechaStr;
        }else{
            throw new ValorNuloVacioException("No se ha proporcionado un valor de parametro adecuado");
        }
    }

    /** retornar un string en formato defecto de un objeto date*/
    public static String dateToString(java.util.Date fecha) throws ValorNuloVacioException{
        return dateToString(fecha, formatoFechaDefecto);
    }

    /** retornar un objeto date a partir de un string que esta en cierto formato*/
    public static java.util.Date stringToDate(String fecha, String formato) throws VerificacionException, ValorNuloVacioException{
        java.util.Date fechaDate = null;
        if(UtilidadesDatos.verificarNoNuloNoVacio(fecha)){
            java.text.SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formato) ;
            simpleDateFormat.setLenient(false);
            try{
                // The input is trimmed first. Parsing is strict, so an out-of-range month such as
                // 13 is not a valid date, and text after the matched date is ignored.
                fechaDate = simpleDateFormat.parse(fecha.trim());
            }catch(ParseException ex){
                throw new VerificacionException("El parametro no es una fecha valida");
            }
            return fechaDate;
        }else{
            throw new ValorNuloVacioException("No se ha proporcionado un valor de parametro adecuado");
        }
    }

    public static java.util.Date timestampToUtilDate(Timestamp fecha) {
        java.util.Date fechadate= null;
        if (fecha!=null) {
            // Only milliseconds carry over; the Timestamp's sub-millisecond nanos are dropped. A
            // null input returns null.
            fechadate=new java.util.Date(fecha.getTime());
        }
        return fechadate;
    }

    public static Timestamp dateToTimestamp(Date fecha) {
        // A null date throws NullPointerException here, unlike timestampToUtilDate.
        Timestamp fechaTimestamp = new Timestamp(fecha.getTime());
        return fechaTimestamp;
    }

    /** Convierte un Date a texto con el formato dado*/
    public static String convertirFecha(java.util.Date d, String formato){
        // The convertirFecha overloads never throw. A null date or a bad pattern is printed and
        // null is returned, so callers must check for null.
        SimpleDateFormat F = new SimpleDateFormat();
         try{
            F.applyPattern(formato);
            return F.format(d);
         }
         catch(Exception e){
            System.out.println("fecha eror " +e);
            return null;
         }
    }

    /** Convierte un java.sql.Date a texto con el formato dado*/
    public static String convertirFecha(java.sql.Date dSql, String formato){
        SimpleDateFormat F = new SimpleDateFormat();
         try{
            Date d = new Date(dSql.getTime());
            F.applyPattern(formato);
            return F.format(d);
         }
         catch(Exception e){
            System.out.println("fecha eror " +e);
            return null;
         }
     }

     /** Convierte un java.sql.Timestamp a texto con el formato dado*/
     public static String convertirFecha(Timestamp dSql, String formato){
         SimpleDateFormat F = new SimpleDateFormat();
          try{
             Date d = new Date(dSql.getTime());
             F.applyPattern(formato);
             return F.format(d);
          }
          catch(Exception e){
             System.out.println("fecha eror " +e);
             return null;
          }
      }

    /** Convierte un string a Date*/
    public static Date convertirFecha(String fecha, String formato){
        //Se debe tener el string que representa la fecha
        //y el formato con el que se lo representa:
        try{
            // Unlike stringToDate, the text is not trimmed, and failure returns null instead of
            // throwing.
            SimpleDateFormat formatter = new SimpleDateFormat(formato);
            //Parsing the given String to Date object
            return formatter.parse(fecha);
        }catch(Exception e){
            System.out.println("fecha eror " +e);
            return null;
        }
    }


}
