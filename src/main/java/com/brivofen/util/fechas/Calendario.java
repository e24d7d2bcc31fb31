package com.brivofen.util.fechas;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Clase para el manejo de fechas
 */
public class Calendario implements Serializable {
    /**Calendario que contiene la fecha*/
    Calendar cl;

    /**Nombre de los meses*/
    String[] meses={"Enero" , "Febrero", "Marzo",
                    "Abril","Mayo","Junio",
                    "Julio","Agosto","Septiembre",
                    "Octubre","Noviembre","Diciembre"};
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so index 0 is Sunday and index 6 is Saturday.
     */
    String[] dias={"Domingo","Lunes","Martes","Miercoles","Jueves","Viernes","Sabado"};
    /**
     * Working-day flags in a different order from dias: index 0 is Monday and index 6 is Sunday,
     * and 1 marks a working day. By default all seven days count.
     */
    int[] diasH = {1,1,1,1,1,1,1};

    /**
     * The month is zero-based as in Calendar (0 is January). These fields keep only constructor
     * values; the setters change cl alone, so getMesInicial can differ from getMes.
     */
    int mes = 0;
    int dia=1;
    int anno=1990;
    int hora=0;
    int min=0;
    int seg=0;
    Date fecha;

    public Calendario(int anno,int mes,int dia) {
        this.fecha =  new Date();
        this.anno=anno;
        this.mes=mes;
        this.dia=dia;
        cl= GregorianCalendar.getInstance();
        // Only year, month and day are set, so hour, minute and second stay at the current time
        // taken by getInstance.
        cl.set(anno,mes,dia);
    }

    public Calendario(int anno,int mes,int dia,int hora,int min,int seg){
        this.fecha =  new Date();
        this.anno=anno;
        this.mes=mes;
        this.dia=dia;
        this.hora =  hora;
        this.min =  min;
        this.seg = seg;
        cl= GregorianCalendar.getInstance();
        cl.set(anno,mes,dia,hora,min,seg);
    }

    public Calendario(Date fecha) {
        this.fecha =  fecha;

        cl= GregorianCalendar.getInstance();
        cl.setTime(fecha);
        this.mes=cl.get(Calendar.MONTH);
    }

    public Calendario() {
        this.fecha =  new Date();
        cl= Calendar.getInstance();
        cl.setTime(fecha);
        this.mes=cl.get(Calendar.MONTH);
    }

    /**Asigna el nuemro de anno a la fecha*/public void setAnno(int anno){
        cl.set(Calendar.YEAR,anno);
    }
    /**Asigna el nuemro de mes a la fecha*/public void setMes(int mes){
        cl.set(Calendar.MONTH,mes);
    }
    /**Asigna el nuemro de dia a la fecha*/public void setDia(int dia){
        cl.set(Calendar.DATE,dia);
    }
    /**Asigna el nuemro de min a la fecha*/public void setMin(int min){
        cl.set(Calendar.MINUTE,min);
    }
    /**Asigna el nuemro de seg a la fecha*/public void setSeg(int seg){
        cl.set(Calendar.SECOND,seg);
    }
    /**Asigna el hora a la fecha*/public void setHora(int hora){
        cl.set(Calendar.HOUR_OF_DAY,hora);
    }
    /**Asigna la fecha*/public void setFecha(Date fecha){
        cl.setTime(fecha);
    }
    /**Asigna el numero de semana del anno a la fecha*/public void setSemanaAnno(int semana){
        cl.set(Calendar.WEEK_OF_YEAR ,semana);
    }
    /**Asigna el numero del dia de la semana a la fecha*/public void setDiaSemana(int diaSemana){
        cl.set(Calendar.DAY_OF_WEEK,diaSemana);
    }
    /**Retorna la fecha*/public Date getFecha(){
        return cl.getTime();
    }
    /**Asigna los dias habiles en 1 si es habil y 0 si no*/public void setDiasHabiles(int[] diasH){
        // Stores the given array itself. It needs seven entries in Monday to Sunday order.
        this.diasH =  diasH;
    }
    /**Retorna el numero del dia de la semana*/public int getDiaSemana(){
        return cl.get(Calendar.DAY_OF_WEEK);
    }
    /**Retorna el nuemro de la semana del anno*/public int getSemanaAnno(){
        return cl.get(Calendar.WEEK_OF_YEAR);
    }
    /**Retorna el anno*/public int getAnno(){
        return cl.get(Calendar.YEAR);
    }
    /**Retorna el nuemro de mes*/public int getMes(){
        return cl.get(Calendar.MONTH);
    }
    /**Retorna el nuemro de mes sin cambios*/public int getMesInicial(){
        return mes;
    }
    /**Retorna el numero de dia*/public int getDia(){
        return cl.get(Calendar.DATE);
    }
    /**Retorna el numero de min*/public int getMin(){
        return cl.get(Calendar.MINUTE);
    }
    /**Retorna el numero de seg*/public int getSeg(){
        return cl.get(Calendar.SECOND);
    }
    /**Retorna la hora*/public int getHora(){
        return cl.get(Calendar.HOUR_OF_DAY);
    }
    /**Retorna el nombre del mes*/public String getMesNombre(){
        return meses[cl.get(Calendar.MONTH)];
    }
    /**Retorna el nombre de un nuemro*/public String getMesNombre(int indice){
        // Indices above 11 wrap, so 13 gives "Febrero".
        if (indice>11){
            indice=indice%12;
        }
        return meses[indice];
    }
    /**Retorna el nombre del dia actual*/public String getDiaNombre(){
        int numero=cl.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 lands on the matching entry of
        // dias.
        return dias[numero-1];
    }
    /**Retorna el nombre del dia segun el indice*/public String getDiaNombre(int indice){
        // Takes the index straight into dias, so 0 is Sunday here.
        return dias[indice];
    }
    /**Retorna la cantidad ponderada de dias del mes de la fecha, dando a cada dia de la semana
     * un peso relativo al mayor de los pesos*/
    public double getDiasHabilesMes(double[] pesos){
        int[] ndias=new int[7];
        double mayor=0;
        for(int i=0;i<7;i++){
           ndias[i]= this.getNumeroDiasMes(i+1);
           if (mayor <pesos[i])
               mayor=pesos[i];
        }
        double cant=0;
        for(int i=0;i<7;i++)
           cant+=(pesos[i]/mayor*ndias[i]);
        return cant;
    }

    /**Retorna el numero de dias habiles del mes de la fecha, de acuerdo al vector diasH de dias habiles
     * (indice 0 lunes ... 6 domingo)*/
    public int getDiasHabilesMes(){
        // The month is walked through cl, whose date is put back at the end.
        Date actual=cl.getTime();
        cl.set(Calendar.DATE,1);
        int ndias=cl.getActualMaximum(Calendar.DAY_OF_MONTH);
        int d=0;
        for(int i=0;i<ndias;i++){
          cl.set(Calendar.DATE,i+1);
          // DAY_OF_WEEK minus 2 gives Monday 0 through Saturday 5 and Sunday -1, so Sunday is
          // remapped to 6 to match diasH.
          int dia=cl.get(Calendar.DAY_OF_WEEK)-2;
          if (dia==-1)
             dia=6;
          if (diasH[dia]==1)
              d++;
       }
       cl.setTime(actual);
       return d;
    }
    /**Retorna el numero de dias del mes de la fecha*/
    public int getNumeroDiasMaxMes(){
      return   cl.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
    /**Retorna cuantas veces aparece en el mes el dia de la semana dado: 1-lunes 2-martes 3-miercoles 4-jueves 5-viernes 6-sabado 7-domingo
     */
    public int getNumeroDiasMes(int dia){
        // Converts 1 (Monday) to 7 (Sunday) into Calendar numbering: 1 becomes 2 (MONDAY), and 7
        // becomes 8, which wraps to 1 (SUNDAY).
        dia++;
        if (dia==8)
           dia=1;
        int ndias=0;
        // Like getDiasHabilesMes, this puts the date of cl back at the end.
        Date actual=cl.getTime();
        cl.set(Calendar.DATE,1);
        ndias=cl.getActualMaximum(Calendar.DAY_OF_MONTH);

        int contador=0;
        for(int i=0;i<ndias;i++){
            cl.set(Calendar.DATE,i+1);
            if (cl.get(Calendar.DAY_OF_WEEK)==dia)
               contador++;
        }
        cl.setTime(actual);

      return contador;
    }
    /**Retorna lel arreglo de dias*/
    public String[] getDias(){
        // Returns the internal array, so changes made by the caller show up in this instance.
        return dias;
    }
    /**Asigna la zona horaria*/
    public void setTimeZone(String zonaHoraria){
        // Changes the zone of cl alone. An unknown ID yields GMT.
        cl.setTimeZone(TimeZone.getTimeZone(zonaHoraria));
    }
    /**metodo main para pruebas*/
   public static void main(String[] ars) {
      // The first line is the user. A second line is kept only when it starts with "Comentarios:".
      String temp[]="usuario_demo".trim().split("\\n");
      System.out.println(temp.length+"-Usuario asistente:"+temp[0]);
      String comentario ="";
      if ((temp.length >1)&&(temp[1]!=null)&&(temp[1].trim().startsWith("Comentarios:")))
        comentario=temp[1];
      System.out.println(temp[0]+"\n"+comentario);
   }
   /**Retorna el arreglo de nombres de los meses*/
    public String[] getMeses() {
        return meses;
    }
}
