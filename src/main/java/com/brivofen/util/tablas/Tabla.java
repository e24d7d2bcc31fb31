package com.brivofen.util.tablas;

import com.brivofen.formulas.EvaluadorFormulas;
import com.brivofen.plantillas.ReglaDto;
import com.brivofen.util.datos.UtilidadesDatos;
import com.brivofen.util.fechas.UtilidadesFecha;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.JTable;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

/**
 * <p>Description: Estructura de tabla representada internamente por listas:
 * los datos (una lista de filas), el encabezado de cada columna y el pie
 * de cada columna.</p>
 */
public class Tabla implements Serializable {
  ArrayList datos;
  ArrayList encabezado;
  String titulo = "";
  String nombre;
  ArrayList pie;
  ArrayList formulas = new ArrayList();
  ArrayList funciones= new ArrayList();
  ArrayList datosextras=new ArrayList();
  ArrayList resultados = null;
  ArrayList condiciones=new ArrayList();
  public int alto=0;
  public int ancho=0;
  
  public JFreeChart grafica = null;
  String nombreu;
  public final static String TOTALIZAR="T";
  public final static String PROMEDIO="F";
  public final static String CONTADOR="C";
  EvaluadorFormulas evaluador = new EvaluadorFormulas();
  private ArrayList encabezadoSubtabla;
  private ArrayList noVer= new ArrayList();
  private String pathGrafica;
  
  private int colNomFilas;
  
  /**
   * encabezado and pie stay null here, so methods that read columns or the pie need the other
   * constructor.
   */
  public Tabla(ArrayList datos,String nombre,String nombreU) {
    this.datos = datos;
    this.nombre=nombre;
    this.nombreu=nombreU;
    evaluador.addFunctions();
  }


  /**
   * constructor con todos los datos requeridos para crear un objeto del tipo
   * tabla.
   * @param nombre String nombre de la tabla.
   * @param datos ArrayList datos de la tabla.
   * @param encabezado ArrayList encabezado de cada columnas de la tabla.
   * @param titulo String
   * @param pie ArrayList pie de cada columnas de la tabla.
   * @param colNomFilas int
   */
  public Tabla(String nombre,ArrayList datos, ArrayList encabezado, String titulo,ArrayList pie,int colNomFilas) throws TablaException {
    // datos, encabezado and nombre are required. titulo may be null, and a null pie becomes one ""
    // per column.
    evaluador.addFunctions();
    if (datos==null||encabezado==null||nombre==null)
      throw new TablaException("los datos,encabezados, el nombre y los tipos no pueden ser null");

    this.datos = datos;
    this.encabezado = encabezado;
    this.nombre = nombre;
    this.titulo = titulo;
    this.pie=pie;
    this.colNomFilas=colNomFilas;
    //Si el pie es null, se crea un pie vacio.
    if (this.pie==null){
      this.pie = new ArrayList();
      for (int i = 0; i < encabezado.size(); i++)
        this.pie.add("");
    }
  }

  public void setFuncion(Funcion func){
    funciones.add(func);
  }

  /**
   * obtiene el nombre de la Tabla.
   * @return String
   */
  public String getNombre() {
    return nombre;
  }
  /**
   * Establece el nombre de la tabla.
   * @param nombre String nombre de la tabla.
   */
  public void setNombre(String nombre) {
    this.nombre = nombre;
  }
  /**
   * obtiene el titulo de la tabla
   * @return String
   */
  public String getTitulo() {
    return titulo;
  }
  /**
   * establece el titulo de la tabla.
   * @param titulo String el titulo de la tabla.
   */
  public void setTitulo(String titulo) {
    this.titulo = titulo;
  }
  /**
   * obtiene el valor de la tabla en la posicion (f,c) donde f es la fila
   * y c es la columna especificada
   * @param f int la fila en la que se ubica el elemento.
   * @param c int la columna en la que se ubica el elemento.
   * @return Object elemento en la posicion (f,c).
   */
  public Object getValor(int f, int c) {
    return ((ArrayList)datos.get(f)).get(c);
  }
  /**
   * establece el valor de la tabla en la posicion (f,c) donde f es la fila
   * y c es la columna especificada de la tabla.
   * @param f int la fila en la que se ubica el elemento.
   * @param c int la columna en la que se ubica el elemento.
   * @param valor Object el valor que se establece
   */
  public void setValor(int f, int c, Object valor) {
    ((ArrayList) datos.get(f)).add(c, valor);
    ((ArrayList) datos.get(f)).remove(c + 1);
  }
  /**
   * agrega una fila a la tabla, en la posicion p con los valores en el arreglo
   * valor.
   * @param valor ArrayList con los valores de la fila en la tabla.
   * @param p int la fila en la que se ubica el nuevo elemento.
   */
  public void addFila(int p,ArrayList valor) {
    datos.add(p, valor);
  }
  /**
   * agrega una fila a la tabla, al final de la tabla con los valores en el arreglo
   * valor.
   * @param valor ArrayList con los valores de la fila en la tabla.
   */
  public void addFila(ArrayList valor) {
    datos.add(valor);
  }
  /**
   * agrega una columna al final, con el encabezado, y los elementos especificado.
   * @param encabezado String encabezado de la columna.
   * @param valor ArrayList datos de la columna.
   */
  public void addColumna(String encabezado, ArrayList valor) {
    // Rows past the current count are created with "" for every existing column, then the new
    // value. Only the first valor.size() rows gain a cell, so callers pass one value per row, as
    // addFormula does.
    for (int i = 0; i < valor.size(); i++) {
      if (this.datos.size() <= i) {
        ArrayList f = new ArrayList();
        for (int j = 0; j < this.encabezado.size(); j++)
          f.add("");
        f.add(valor.get(i));
        this.datos.add(f);
      }
      else
        ((ArrayList) datos.get(i)).add(valor.get(i));
    }
    this.encabezado.add(encabezado);
    pie.add("");
  }
  /**
   * agrega una columna en la posicion pos con el encabezado, y los elementos
   * especificados.
   * @param pos int posicion donde se ubica la columna.
   * @param encabezado String encabezado de la columna.
   * @param valor ArrayList datos de la columna.
   */
  public void addColumna(int pos, String encabezado, ArrayList valor) {
    for (int i = 0; i < valor.size(); i++) {
      if (this.datos.size() <= i) {
        ArrayList f = new ArrayList();
        for (int j = 0; j < this.encabezado.size(); j++)
          f.add("");
        f.add(pos, valor.get(i));
        this.datos.add(f);
      }
      else
        ((ArrayList) datos.get(i)).add(pos, valor.get(i));
    }
    this.encabezado.add(pos, encabezado);
    pie.add(Math.min(pos,pie.size()),"");
  }
  /**
   * obtiene cuantas filas existen actualmente en la tabla.
   * @return int
   */
  public int getSizeFila() {
    return datos.size();
  }
  /**
   * obtiene cuantas columnas existen actualmente en la tabla.
   * @return int.
   */
  public int getSizeCol() {
    return encabezado.size();
  }
  /**
   * elimina una fila de la tabla en la posicion f.
   * @param f int la posicion de la fila a eliminar.
   */
  public void remFila(int f) {
    datos.remove(f);
  }
  /**
   * elimina una columan de la tabla, la columna ubicada en la posicion c
   * @param c int la posicion de la columna a eliminar.
   */
  public void remCol(int c) {
    for (int i = 0; i < datos.size(); i++)
      ((ArrayList) datos.get(i)).remove(c);
    encabezado.remove(c);
    if (pie!=null)
      if (pie.size()>encabezado.size())pie.remove(c);
  }
  public String toXMLconFormato(String rutaFisica){
    ArrayList fila;
    // A table with no rows produces "", including no chart or extra data elements.
    if (datos.size()>0){
      StringBuffer sb = new StringBuffer("");
      sb.append("<"+nombre+">\n");
      sb.append("<titulo"+nombre+">"+titulo+"</titulo"+nombre+">\n");
      sb.append("\t<encabezado_"+nombre+">\n");
      for (int i=0;i < encabezado.size();i++){
        String col =colXML((String)encabezado.get(i));
        sb.append("\t\t<columna_"+col+">"+escaparXML(this.datoXML(""+encabezado.get(i)))+"</columna_"+col+">\n");
      }
      sb.append("\t</encabezado_"+nombre+">\n");
      for (int i=0;i < datos.size();i++){
        fila=(ArrayList)datos.get(i);
        sb.append("\t<fila_"+nombre+">\n");
        for (int j=0;j < fila.size();j++){
          String col =colXML((String)encabezado.get(j));
          sb.append("\t\t<columna_"+col+">"+escaparXML(datoXML(formatear(j,fila.get(j))))+"</columna_"+col+">\n");
        }
        sb.append("\t</fila_"+nombre+">\n");
      }
      if (pie!=null && pie.size()!=0){
        sb.append("\t<pie_"+nombre+">\n");
        for (int i=0;i < pie.size();i++){
          String col =colXML((String)encabezado.get(i));
          sb.append("\t\t<columna_"+col+">"+escaparXML(this.datoXML(""+pie.get(i)))+"</columna_"+col+">\n");
        }
        sb.append("\t</pie_"+nombre+">\n");
      }
      for (int i=0;i < funciones.size();i++){
         Funcion f =(Funcion)funciones.get(i);
         String col = colXML((String)encabezado.get(f.getIdColumna()));
         sb.append("\t\t<funcion_"+col+" titulo=\""+f.getTitulo()+" \">"+this.datoXML(""+getResultado(f))+"</funcion_"+col+">\n");
       }
       for (int i=0;i < this.datosextras.size();i++){
         DatoExtra d= (DatoExtra)datosextras.get(i);
         sb.append("\t\t<datoext_"+d.getNombre()+" titulo=\""+d.getTitulo()+" \">"+escaparXML(this.datoXML(""+d.getValor()))+"</datoext_"+d.getNombre()+">\n");
       }
       if (grafica!=null){
         sb.append("\t<grafica_"+nombre+">\n");
         sb.append("\t\t<dir_"+nombre+">"+rutaFisica+this.getPathGrafica()+"</dir_"+nombre+">\n");
         sb.append("\t</grafica_"+nombre+">\n");
       }
      sb.append("</"+nombre+">\n");
      return sb.toString();
    }
    return "";

  }
  /**
   * aplica el formato necesario a la posicion c, a partir del objeto, para ser representado 
   * en una tabla para su salida.
   * @param c int la columna sobre la cual se aplica el formato.
   * @param object Object el objeto al cual se aplica el formato.
   * @return String representacion del objeto, de acuerdo a su tipo.
   */
  public String formatear(int c, Object object){
    if (object instanceof Double||object instanceof Float){
      try {
        return UtilidadesDatos.Miles(((Number)object).doubleValue());
      } catch (Exception ex) {
        return object.toString();
      }
    }
    else if (object instanceof Float){
      try {
        return UtilidadesDatos.Miles(((Float)object).doubleValue());
      } catch (Exception ex) {
        return object.toString();
      }
    }
    else if (object instanceof Integer){
      try {
        return UtilidadesDatos.Miles(((Integer)object).intValue());
      } catch (Exception ex) {
        return object.toString();
      }
    }
    else if (object instanceof Long){
      try {
        return UtilidadesDatos.Miles(((Long)object).longValue());
      } catch (Exception ex) {
        return object.toString();
      }
    }
    else if (object instanceof Short){
      try {
        return UtilidadesDatos.Miles(((Short)object).intValue());
      } catch (Exception ex) {
        return object.toString();
      }
    }
    else if (object instanceof Timestamp){
      try {
        return UtilidadesFecha.convertirFecha(((Timestamp)object),"dd/MM/yyyy HH:mm:ss");
      } catch (Exception ex) {
        return object.toString();
      }
    }
    else if (object instanceof Time){
     try {
                  return UtilidadesFecha.convertirFecha(((Time)object),"HH:mm a");
                    } catch (Exception ex) {
                        return object.toString();
                    }
    }
    else if (object instanceof java.sql.Date){
      try {
        return UtilidadesFecha.convertirFecha(((java.sql.Date)object),UtilidadesFecha.formatoFechaDefecto);
      } catch (Exception ex) {
        return object.toString();
      }
    }
    else {
      if (object!=null)return object.toString();
      else return "";
    }
  }
  public String colXML(String col){
    col =col.trim();    
    // Both arrays must stay the same length and aligned, since a[i] maps to b[i]. The header text
    // is used inside element names. For example, "Fecha (mes)" becomes "Fecha__mes_".
    char a []= {'(',')',':',' ','/','á','é','í','ó','ú','Á','É','Í','Ó','Ú','Ñ','ñ'};
    char b []= {'_','_','_','_','_','a','e','i','o','u','A','E','I','O','U','N','n'};
    for (int i=0;i < a.length;i++){
      col=col.replace(a[i],b[i]);  
    }
    return col;
  }
  
  
  public String datoXML(String idato){
    char a []= {'á','é','í','ó','ú','Á','É','Í','Ó','Ú','Ñ','ñ'};
    char b []= {'a','e','i','o','u','A','E','I','O','U','N','n'};
    for (int i=0;i < a.length;i++){
    	idato=idato.replace(a[i],b[i]);  
    }
    return idato;
  }

  /**
   * null gives "". Callers run datoXML first, then escape, so entities are not altered afterwards.
   */
  private static String escaparXML(String texto){
    if (texto==null) return "";
    StringBuffer sb = new StringBuffer(texto.length());
    for (int i=0;i < texto.length();i++){
      char ch = texto.charAt(i);
      switch (ch){
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(ch);
      }
    }
    return sb.toString();
  }

  /**
   * crea una grafica con los parametros especificados.
   * @param titulo String titulo de la grafica.
   * @param x1 int primera columna del rango (comparaciones 2 y 3).
   * @param x2 int columna siguiente a la ultima del rango (comparaciones 2 y 3).
   * @param tipo int se pasa a la grafica.
   * @param x int se pasa a la grafica.
   * @param nlabel int tipo de comparacion: 1 recorre las filas, 2 recorre el rango
   * de columnas tomando las categorias de la fila x0, 3 recorre el rango de columnas
   * tomando las categorias del encabezado.
   * @param x0 int columna (comparacion 1) o fila (comparacion 2) con las categorias.
   * @param ncolumnas int[] columnas (comparacion 1) o filas (comparaciones 2 y 3) de cada serie.
   * @param nfx String primera categoria.
   * @param labels String[] nombres de las series.
   */
  public void Grafica(String titulo, int x1, int x2, int tipo,int x, int nlabel,int x0,int [] ncolumnas,
                              String nfx,String[] labels,int alto,int ancho){
    this.alto=alto;
    this.ancho=ancho;
    ArrayList data = new ArrayList();
    ArrayList dataaux;
    ArrayList categoria = new ArrayList();
    categoria.add(0,nfx);
    // Each series is its label followed by one value per category. For comparisons 2 and 3, x2 is
    // exclusive, so x1=1 and x2=4 give columns 1, 2 and 3, and each series has a label plus three
    // values. labels needs at least ncolumnas.length entries.
    if (nlabel==1){ //filas y columnas
     for (int i=0;i < ncolumnas.length;i++){
        dataaux = new ArrayList();
        for (int j=0;j < getSizeFila();j++){
          if (i==0)categoria.add(this.getValor(j,x0));
          if (j==0)dataaux.add(labels[i]);
          dataaux.add(this.getValor(j,ncolumnas[i]));
        }
        data.add(dataaux);
      }
    }
    else if (nlabel==2){//desde hasta columnas
      if (x1 < 0 ||x2>this.getEncabezado().size()||x1>x2){
        System.out.println("posiciones no validas");
        return;
      }
      for (int i=0;i < ncolumnas.length;i++){
        dataaux = new ArrayList();
        for (int j=x1;j < x2;j++){
          if (i==0)categoria.add(this.getValor(x0,j));
          if (j==x1)dataaux.add(labels[i]);
          dataaux.add(getValor(ncolumnas[i],j));
        }
        data.add(dataaux);
      }
    }
    else if (nlabel==3){//desde hasta columnas, con el encabezado como categorias
      if (x1 < 0 ||x2>this.getEncabezado().size()||x1>x2){
        System.out.println("posiciones no validas");
        return;
      }
      for (int i=0;i < ncolumnas.length;i++){
        dataaux = new ArrayList();
        for (int j=x1;j < x2;j++){
          if (i==0)categoria.add(encabezado.get(j));
          if (j==x1)dataaux.add(labels[i]);
          dataaux.add(getValor(ncolumnas[i],j));
        }
        data.add(dataaux);
      }
    }
    else {
      System.out.println("tipo de comparacion no valido");
      return;
    }
    // Only nfx is present, so no category was read, for example with no rows under comparison 1.
    // No chart is built then.
    if (categoria.size()==1){
      System.out.println("los datos existen en la tabla");
      return;
    }    
      Grafica g = new Grafica(titulo, categoria, data, tipo, x);
      this.grafica=g.chart;      
    }  

  public int getColNomFilas() {
    return colNomFilas;
  }
  public void setColNomFilas(int colNomFilas) {
    this.colNomFilas = colNomFilas;
  }
  public ArrayList getColumna(int c){
    ArrayList resultado = new ArrayList();
    for (int i=0;i < getSizeFila();i++){
      resultado.add(getValor(i,c));
    }
    return resultado;
  }
  /**
   * Returns the row list itself, so changes affect the table.
   */
  public ArrayList getFila(int c){
      return (ArrayList)datos.get(c);
   }
   
  /**
   * Columns from c up to h, excluding h.
   */
  public ArrayList getSubFila(int f,int c,int h){
      ArrayList resultado = new ArrayList();
      for (int i=c;i < h;i++){
      	resultado.add(getValor(f,i));
      }
      return resultado;
   }
  /**
   * The header must exist. Otherwise indexOf returns -1 and getValor throws once there is at least
   * one row.
   */
  public ArrayList getColumna(String nombre){
    int pos = encabezado.indexOf(nombre);
    ArrayList resultado = new ArrayList();
    for (int i=0;i < getSizeFila();i++){
      resultado.add(getValor(i,pos));
    }
    return resultado;
  }
  public ArrayList getEncabezado(){
    return encabezado;
  }
  public JFreeChart getGrafica() {
    return grafica;
  }
  /**
   * The arguments are in column, row order, the reverse of getValor. Both null and "" count as
   * empty.
   */
  public boolean isVacio(int c, int f) {
    if (((ArrayList)datos.get(f)).get(c)==null||((ArrayList)datos.get(f)).get(c).equals(""))
      return true;
    else
      return false;
  }
  public String getNombreUsr(){
    return nombreu;
  }
  public String[] getNombreTabla(String nombre,ArrayList lt){
    String [] a = {"no hay nombre","-1"};
    String [] name =new String[2];
    // nombre must contain a '.'; the part before the last one is the table name, so "ventas.xml"
    // gives "ventas". The result is the first match's user name and list index, or {"no hay
    // nombre","-1"}.
    name[0]= nombre.substring(0,nombre.lastIndexOf('.'));
    for (int i=0;i < lt.size();i++){
      Tabla t = (Tabla)lt.get(i);
      if (t.getNombre().equals(name[0])){
        a[0]=t.getNombreUsr();
        a[1]=i+"";
        return a;
      }
    }
    return a;
  }
  
  public ArrayList getEncabezadoSubtabla(){
    return this.encabezadoSubtabla;
  }
 
 
  public void setEncabezadoSubtabla(ArrayList encabezadoSubtabla) {
    this.encabezadoSubtabla = encabezadoSubtabla;
  }
 
  /**
   * Divide la tabla en subtablas, agrupando las filas por los valores de las
   * columnas cols, que se quitan de cada subtabla.
   */
  public ArrayList getSubtablas(int [] cols,ArrayList reglas) throws TablaException{
		// With no grouping columns, the result holds this very table, not a copy.
		if (cols.length==0){
			ArrayList ar = new ArrayList();
			ar.add(this);
			return ar;
		}
		ArrayList claves=new ArrayList();
		ArrayList tablas = new ArrayList();
		ArrayList encabezadosNuevos = new ArrayList();
		ArrayList nuevasfunciones = new ArrayList();
		ArrayList noVerNuevos = new ArrayList();
		EncabezadoSubtabla encabezadoSub;
		// Builds the header without the grouping columns. Each kept column's function is copied
		// with its new index, and each hidden kept column goes to noVerNuevos with its new index.
		// Field rules (not header rules) in reglas are reindexed in place, so the caller's ReglaDto
		// objects change.
		for (int i=0;i < encabezado.size();i++){
			boolean recorrer=true;
			for (int j=0;j < cols.length;j++){
				if(cols[j]==i)recorrer=false;
			}
			if (recorrer){
				encabezadosNuevos.add(encabezado.get(i));
				Funcion f =this.getFuncionById(i);
				if (f!=null)nuevasfunciones.add(new Funcion(encabezadosNuevos.size()-1,f.getTipo(),f.getTitulo()));
				
				if (reglas!=null){
					for (int j=0;j < reglas.size();j++){
						ReglaDto re =(ReglaDto)reglas.get(j);
						if (re.getIndCampo()==i && !re.isDeencabezado()){
							re.setIndCampo(encabezadosNuevos.size()-1);
						}
					}
				}
				if (noVer.contains(new Integer(i))){
					noVerNuevos.add(new Integer(encabezadosNuevos.size()-1));
				}
			}
			
		}
		ArrayList formulasnuevas=new ArrayList();
		if (this.formulas!= null){
			int j=-1;
			for (int i=0;i < this.formulas.size();i++){
				Formula f = (Formula) formulas.get(i);
				if (f.getTipo()==0){
					formulasnuevas.add(f);
				}
			}
			// The variables of the kept data formulas are rewritten in place to the new column and
			// formula indices. These Formula objects are the same instances this table holds.
			for (int i=0;i < formulasnuevas.size();i++){
				Formula fo = (Formula)formulasnuevas.get(i);
				boolean quitarformula=false;
				ArrayList vari = fo.getVariables();
				for (int v=0;v < vari.size();v++){
					VariableTabla va = (VariableTabla) vari.get(v);					
					if (va.getTipo()==0){
						j=encabezadosNuevos.indexOf(encabezado.get(va.getIndice()));
						if (j!=-1)va.setIndice(j);
						else quitarformula=true;
					}
					else {
						j=formulasnuevas.indexOf(formulas.get(va.getIndice()));
						if (j!=-1)va.setIndice(j);
						else quitarformula=true;
					}
				}
				if (quitarformula){
					formulasnuevas.remove(i);
					i--;
				}
			}
			
		}
		Tabla t;
		Tabla tb;
		
		for (int i=0;i < datos.size();i++){
			ArrayList fila =(ArrayList)datos.get(i);
			ArrayList row = new ArrayList();
      String llave="";
			int c;
			ArrayList clavesenc= new  ArrayList();
			for (int j=0;j < cols.length;j++){
				encabezadoSub = new EncabezadoSubtabla();
				encabezadoSub.setIdColumna(cols[j]);
				encabezadoSub.setValor(this.formatear(cols[j],fila.get(cols[j])));
				clavesenc.add(encabezadoSub);
        // The key joins the formatted grouping values with "-:-". For example, "py1" and "pr1"
        // give "py1-:-pr1". Two rows share a subtable only when all their formatted values match.
        if (j==0) llave += this.formatear(cols[j],fila.get(cols[j]));    				  
        else llave += ("-:-"+this.formatear(cols[j],fila.get(cols[j])));
			}
			// Rows go into the subtable for their key, and subtables are created in order of first
			// appearance. In main, grouping by column 0 gives keys "py1", "py2" and "py4":
			// Prueba_1 holds two rows and the others one each.
			c = claves.indexOf(llave);			
			if (c==-1){
				claves.add(llave);
				// Every subtable gets the same encabezadosNuevos, nuevasfunciones, noVerNuevos and
				// formulasnuevas list instances. Its pie is an empty list, not null, so it is
				// never padded and its XML has no pie section.
				tb= new Tabla(nombre+"_"+claves.size(),new ArrayList(),encabezadosNuevos,titulo,new ArrayList(),0);
				tb.setEncabezadoSubtabla(clavesenc);				
				tablas.add(tb);
				c=tablas.size()-1;
				tb.setFunciones(nuevasfunciones);
				tb.setFormulas(formulasnuevas);
				tb.setNoVer(noVerNuevos);
			}
			// A cell is dropped when an EncabezadoSubtabla equal to one built from its index and
			// formatted value is in clavesenc. The grouping columns are removed this way, so the
			// column order matches encabezadosNuevos.
			for (int s=0;s < fila.size();s++){
				encabezadoSub=new EncabezadoSubtabla();
				encabezadoSub.setIdColumna(s);
				encabezadoSub.setValor(this.formatear(s,fila.get(s)));
				if (!clavesenc.contains(encabezadoSub))
					row.add(fila.get(s));
			}
			t=(Tabla)tablas.get(c);
			t.addFila(row);			
	}
    return tablas;	
  }

  /**
   * CONTADOR counts every row, including null and non-numeric cells. Otherwise only Integer, Long,
   * Short, Float and Double cells are summed. The result is a Long unless any Float or Double cell
   * was seen, and an empty column gives Long 0. PROMEDIO divides that sum by the rows, as a Double.
   */
  public Object getResultado(Funcion fun){
  	ArrayList columna =this.getColumna(fun.getIdColumna());
  	boolean esLong=true;
  	long lresult=0;
  	double valresult=0;
  	Object aux;
  	if (fun.getTipo().equals(CONTADOR)){
  		return new Integer(columna.size());
  	}
  	for (int i=0;i < columna.size();i++){
  		aux=columna.get(i);
		if (aux instanceof Integer) {
			lresult = lresult + ((Integer) aux).intValue();
		} else if (aux instanceof Long) {
			lresult = lresult + ((Long) aux).longValue();
		} else if (aux instanceof Short) {
			lresult = lresult + ((Short) aux).shortValue();
		}else if (aux instanceof Float){
          esLong = false;
          valresult = valresult + ((Float) aux).doubleValue();
		}	
		else if (aux instanceof Double){
			esLong=false;
			valresult = valresult + ((Double) aux).doubleValue();
		}  		
  	}
  	if (fun.getTipo().equals(PROMEDIO)){
  		return new Double((lresult+valresult)/columna.size());
  	}
  	if(esLong){
  		return new Long (lresult);
  	}
  	  return new Double(lresult+valresult);
  }

  public void addDatoExtra(DatoExtra df){
	   datosextras.add(df);
  }
  
  public String generarXSLDefault(){
    StringBuffer sb =new StringBuffer("");
    if (datos.size()>0){
      //template principal
      sb.append("<xsl:template match=\""+nombre+"\">\n");
      sb.append("  <xsl:for-each select=\"grafica_"+nombre+"\">\n");
      sb.append("      <table class=\"tablagrafica\">\n");
      sb.append("          <tr>\n");
      sb.append("               <td colspan=\""+this.getSizeCol()+"\" bgcolor=\"#003399\" style=\"solid\">\n");
      sb.append("                     <img align=\"top\">\n"); 
      sb.append("                             <xsl:attribute name=\"src\">\n");
      sb.append("                                <xsl:value-of select=\"dir_"+nombre+"\" /> \n");
      sb.append("                             </xsl:attribute>\n"); 
      sb.append("                         </img>\n");      
      sb.append("                        </td>\n");
      sb.append("                </tr>\n");
      sb.append("         </table>\n");
      sb.append("  </xsl:for-each>\n");
      sb.append("      <table class=\"tabladatos\">\n");
      sb.append("          <tr class=\"trtitulo\">\n");
      sb.append("                <td class=\"tdtitulo\" colspan=\""+this.getSizeCol()+"\">\n");
      sb.append("                                     <xsl:value-of select=\"titulo"+nombre+"\"/>\n");
      sb.append("             </td>\n");
      sb.append("           </tr>\n");
      sb.append("           <tr class=\"trencabezado\">\n");
      sb.append("             <xsl:apply-templates select=\"encabezado_"+nombre+"\"/>\n");
      sb.append("           </tr>\n"); 
      sb.append("           <xsl:for-each select=\"fila_"+nombre+"\">\n"); 
      sb.append("              <tr  class=\"trdato\">\n");       
      for (int i=0;i < encabezado.size();i++){
        String col = colXML((String) encabezado.get(i));
        sb.append("\t\t           <td class=\"tddato\">\n");
        sb.append("\t\t\t      <xsl:value-of select=\"columna_"+col+"\"/>\n");
        sb.append("\t\t           </td>\n");
      }
      sb.append("\t   </tr>\n");  
      sb.append("\t   </xsl:for-each>\n");
      sb.append("\t   <tr  class=\"trpie\">\n");
      sb.append("\t\t<xsl:apply-templates select=\"pie_"+nombre+"\"/>\n");
      sb.append("\t   </tr>\n");
      for (int i=0;i < funciones.size();i++){
        Funcion f = (Funcion) funciones.get(i);
        String col = colXML((String) encabezado.get(f.getIdColumna()));
        sb.append("\t   <tr  class=\"trfunciones\">\n");    
        Condicion co =new Condicion(Condicion.FUNCION,i,0,0.0,"",0);
        // Looks up a condition built with tipo FUNCION for function i. Without one, the function
        // cell uses plain styling. With one, tipocon picks the right operand: FUNCION for another
        // function, DATOEXTRA for an extra value, VALOR for a fixed value.
        int index=condiciones.indexOf(co);
        if (index==-1){
         sb.append("\t\t           <td class=\"tdfunciones\">\n");
         sb.append("\t\t\t\t\t\t\t<xsl:value-of select=\"funcion_"+col+"/@titulo\"/>\n");
         sb.append("\t\t\t\t\t\t\t<xsl:value-of select=\"funcion_"+col+"\"/>\n");
         sb.append("\t\t           </td>\n");
        }
        else {
          Condicion cof = (Condicion)condiciones.get(index);
          String nombreVal="";
          if (cof.getTipocon()==Condicion.FUNCION){ //referencia a otra funcion
          	Funcion f_v = (Funcion) funciones.get(cof.getCon());
            String col_v = colXML((String) encabezado.get(f_v.getIdColumna()));    
            nombreVal="funcion_"+col_v;
          }
          else if (cof.getTipocon()==Condicion.DATOEXTRA){ //referencia a un dato extra
          	DatoExtra df = (DatoExtra)datosextras.get(cof.getCon());
          	nombreVal="datoext_"+df.getNombre();
          }
          else if (cof.getTipocon()==Condicion.VALOR){ //valor fijo
          	nombreVal=""+cof.getValor();
          }
          sb.append("                    \t\t<xsl:choose>\n");
          sb.append("\t\t\t\t\t<xsl:when test=\"funcion_"+col+" > "+nombreVal+"\">\n");
          sb.append("\t\t\t\t\t\t<td class=\"tdfunciones\">\n");
          sb.append("\t\t\t\t\t\t\t<xsl:value-of select=\"funcion_"+col+"/@titulo\"/>\n");
          sb.append("\t\t\t\t\t\t\t<xsl:value-of select=\"funcion_"+col+"\"/>\n");
          sb.append("\t\t\t\t\t\t</td>\n");
          sb.append("\t\t\t\t\t</xsl:when>\n");
          sb.append("\t\t\t\t\t<xsl:otherwise>\n");
          sb.append("\t\t\t\t\t\t<td class=\""+cof.getEstilo()+"\">\n");
          sb.append("\t\t\t\t\t\t\t<xsl:value-of select=\"funcion_"+col+"/@titulo\"/>\n");
          sb.append("\t\t\t\t\t\t\t<xsl:value-of select=\"funcion_"+col+"\"/>\n");
          sb.append("\t\t\t\t\t\t</td>\n");
          sb.append("\t\t\t\t\t</xsl:otherwise>\n");
          sb.append("\t\t\t\t</xsl:choose>\n");          
        }
        sb.append("\t   </tr>\n"); 
      }
      for (int i=0;i < this.datosextras.size();i++){
        DatoExtra f = (DatoExtra) this.datosextras.get(i);
        sb.append("\t   <tr  class=\"trdatosextras\">\n");    
        sb.append("\t\t           <td class=\"tddatosextras\">\n");
        sb.append("\t\t\t      <xsl:value-of select=\"datoext_"+f.getNombre()+"/@titulo\"/>\n");
        sb.append("\t\t\t      <xsl:value-of select=\"datoext_"+f.getNombre()+"\"/>\n");
        sb.append("\t\t           </td>\n");                
        sb.append("\t   </tr>\n");                  
      }
      sb.append("\t</table>\n");
      sb.append("      <p/>\n");
      sb.append("  </xsl:template>\n");
      //template del encabezado
      sb.append("  <xsl:template match=\"encabezado_"+nombre+"\">\n");
      for (int i=0;i < encabezado.size();i++){
        String col = colXML((String) encabezado.get(i));
        sb.append("\t\t<td class=\"tdencabezado\">\n");
        sb.append("\t\t\t\t\t<xsl:value-of select=\"columna_"+col+"\"/>\n");
        sb.append("\t\t</td>\n");
      }
      sb.append("   </xsl:template>\n");
      //template del pie
      sb.append("  <xsl:template match=\"pie_"+nombre+"\">\n");
      for (int i=0;i < encabezado.size();i++){
        String col = colXML((String) encabezado.get(i));
        sb.append("\t\t<td class=\"tdpie\">\n");
        sb.append("\t\t\t\t\t<xsl:value-of select=\"columna_"+col+"\"/>\n");
        sb.append("\t\t</td>\n");
      }
      sb.append("   </xsl:template>\n");
    }
    return sb.toString();
  }
  
  public static String getXMLFromTablas(ArrayList tablas,String xsl){
     StringBuffer sb = new StringBuffer("<?xml version='1.0' encoding='UTF-8'?>\n");
     // With xsl null no stylesheet instruction is written. Tables are written with an empty path
     // prefix for their chart.
     if (xsl!=null)sb.append("<?xml-stylesheet type='text/xsl' href='"+xsl+"'?>");
     sb.append("\n<reporte>");
     Tabla t;
     for (int i=0;i < tablas.size();i++){
       t= (Tabla)tablas.get(i);
       sb.append("\n"+t.toXMLconFormato(""));
     }
     sb.append("</reporte>");
     return sb.toString();
  }
  //----------------------------------------------------XSL--------------------
  public static String getXSLFromTablas(ArrayList tablas,String css){
    StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    sb.append("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" xmlns:fo=\"http://www.w3.org/1999/XSL/Format\">\n");
    sb.append("        <xsl:template match=\"/\">\n");
    sb.append("                <xsl:apply-templates select=\"reporte\"/>\n");
    sb.append("        </xsl:template>\n");
    //inicio de la platilla principal
    sb.append("        <xsl:template match=\"reporte\">\n");
    sb.append("                <html>\n");
    sb.append("                        <head>\n");
    sb.append("                                <title>Dimensionamiento</title>\n");
    sb.append("                                <link href=\""+css+"\" rel=\"stylesheet\" type=\"text/css\"/>\n");
    sb.append("                        </head>\n");
    sb.append("                        <body class=\"body\">\n");
    sb.append("                                <table class=\"tablap\">\n");
    Tabla t;
    // Each table's name is both its root element in the XML and the match of its template, so
    // names must be unique in the list.
    for (int i=0;i < tablas.size();i++){
      t= (Tabla)tablas.get(i);
      sb.append("                                        <tr class=\"tablaptr\">\n");
      sb.append("                                                <td class=\"tablaptd\">\n");
      sb.append("                                                        <xsl:apply-templates select=\""+t.getNombre()+"\"/>\n");
      sb.append("                                                </td>\n");
      sb.append("                                        </tr>\n");
    }
    sb.append("</table>\n");
    sb.append("                        </body>\t\n");
    sb.append("        </html>\t\t\t\n");
    sb.append("        </xsl:template>");
    //fin de la platilla principal
    for (int i=0;i < tablas.size();i++){
      t= (Tabla)tablas.get(i);
      sb.append(t.generarXSLDefault());
    }
    sb.append("</xsl:stylesheet>");
    return sb.toString();
  }
  
  public void addCondion(Condicion c){
  	this.condiciones.add(c);
  }
  
  
  public String getPathGrafica() {
  	return pathGrafica;
  }

  public void setPathGrafica(String pathGrafica) {
  	this.pathGrafica = pathGrafica;
  }


public void guardarCharToJpg(String path){    
  try {
    // Quality 1.0 is the highest JPEG quality. Failures are only printed, not thrown.
    ChartUtilities.saveChartAsJPEG(new java.io.File(path), 1.0f, this.grafica, this.ancho, this.alto);
  } catch (Exception ex) {
    System.out.println("Error guardando el grafico " + ex);
  }
}
  
  public Funcion getFuncionById(int id){
    for (int i=0;i < this.funciones.size();i++){
      Funcion f = (Funcion) funciones.get(i);
      if (f.getIdColumna()==id) return f;
    }
    return null;
  }

public void setFunciones(ArrayList funciones) {
    this.funciones = funciones;
}

public String getFormatoEncabezadoSub(String plantilla, ArrayList reglas){
   // split consumes each "</DIV>". Only pieces holding a name=" attribute get a closing tag back.
   // The text between name=" and the next "> must be an integer. For example, <DIV
   // name="3">Cliente becomes Cliente: value</div> for grouping column 3. encabezadoSubtabla must
   // already be set, as getSubtablas does.
   String [] bandera = plantilla.split("</DIV>");
   StringBuffer sb = new StringBuffer("");
   for (int i=0; i < bandera.length; i++){
   	  sb.append(bandera[i]);
   	  if (bandera[i].indexOf("name=\"")!=-1){
   	  	int id= Integer.parseInt(bandera[i].substring(bandera[i].indexOf("name=\"")+6,bandera[i].indexOf("\">")));
   	  	for (int j=0; j < this.encabezadoSubtabla.size(); j++){
   	  	  EncabezadoSubtabla sub = (EncabezadoSubtabla) this.encabezadoSubtabla.get(j);
   	  	  if (id==sub.getIdColumna()){
   	  	  	sb.append(": " + this.aplicarRegla(j,sub.getValor(),reglas,j,true));
   	  	  }
   	  	}
   	  	sb.append("</div>");
   	  }
   }
   return sb.toString();
}

public String getFormatoFormulaPlantilla(String form){
   try{
     this.aplicarFormulas();
   }catch(Exception ex){
   	  System.out.println("Error aplicando las formulas " + ex);
   }
   StringBuffer nuevaform = new StringBuffer("");
   // Same precondition as getFormatoTablaPlantilla. The 8 skipped characters are "</TABLE>", so
   // the data table itself is left out of the result.
   int posI = form.indexOf("<TABLE id=tdatosint");
   int posF = form.indexOf("</TABLE>",posI);
   String inicio = form.substring(0,posI);
   String fin = form.substring(posF+8);
   StringBuffer sbini = new StringBuffer(inicio);
   Formula f;
   for (int i=0; i < this.formulas.size(); i++){
   	   f = (Formula) this.formulas.get(i);
   	   // Each formula result is inserted just before the first "</DIV>" after its name="id">
   	   // marker. A formula with no marker leaves the text unchanged.
   	   int posf = sbini.indexOf("name=\"" + f.getId()+"\">");
   	   if (posf!=-1){
   	   	 int posfin = sbini.indexOf("</DIV>",posf);
   	   	 if (posfin!=-1){
   	   	   sbini.insert(posfin,formatear(0,f.getResultadoDato()));
   	   	 }
   	   }
   }
   nuevaform.append(sbini);
   StringBuffer sbfin = new StringBuffer(fin);
   for (int i=0; i < this.formulas.size(); i++){
   	   f = (Formula) this.formulas.get(i);
   	   int posf = sbfin.indexOf("name=\"" + f.getId()+"\">");
   	   if (posf!=-1){
   	   	 int posfin = sbfin.indexOf("</DIV>", posf);
   	   	 if (posfin!=-1){
   	 	   sbfin.insert(posfin,formatear(0,f.getResultadoDato()));
   	   	 }
   	   }   	   	
   }
   nuevaform.append(sbfin);
   
   return nuevaform.toString();
}

public String getFormatoGraficaPlantilla(String rutaFisica,String rutaLogica){
	StringBuffer nuevaform = new StringBuffer("");	
	if (grafica!=null){
		nuevaform.append("<TABLE width='100*'><TR><td>");
		// The current time in milliseconds makes each file name differ per call. Files go
		// under reportes/temp below rutaFisica.
		String file = getNombre()+System.currentTimeMillis()+".jpg";
		guardarCharToJpg(rutaFisica+"/reportes/temp/"+file);						
		nuevaform.append("<img src='"+rutaLogica+"/"+file+"'>");	
		nuevaform.append("</td></TR></table>");			
	}
	return nuevaform.toString();
}


public String getFormatoTablaPlantilla(String form,String rutaFisica,String rutaWeb,ArrayList reglas){
    try{
        this.aplicarFormulas();
    }catch(Exception ex){
    	System.out.println("Error aplicando las formulas " + ex);	
    }
	ArrayList fila;
	StringBuffer nuevaform = new StringBuffer("");  
	// The form must contain "<TABLE id=tdatosint" and a later "</TABLE>", otherwise substring
	// throws. Here fin keeps the "</TABLE>".
	int posI = form.indexOf("<TABLE id=tdatosint");
	int posF = form.indexOf("</TABLE>", posI);
	String inicio = form.substring(0, posI);
	String centro = form.substring(posI, posF);
	String fin = form.substring(posF);
	// The template's table section is cut at every marker. Which piece is the header cell opening
	// (index 1), the data cell opening (index 6) and the closing (last) depends on the order of
	// markers in the template.
	String[] bandera = centro.split("enca1|enca2|enca3|dato1|dato2|dato3|<TR>|</TR>");
	StringBuffer sbini = new StringBuffer(inicio);
	Formula f = null;
	for (int i = 0; i < this.formulas.size(); i++) {
		f = (Formula) this.formulas.get(i);
		int posf = sbini.indexOf("name=\"" + f.getId() + "\">");
		if (posf != -1) {
			int posfin = sbini.indexOf("</DIV>", posf);
			if (posfin != -1) {
				sbini.insert(posfin, formatear(0, f.getResultadoDato()));
			}
		}
	}
	nuevaform.append(sbini);
	nuevaform.append(bandera[0]);
	
    if (this.grafica!=null){
    	nuevaform.append("<TR><td colspan='" + this.encabezado.size() + "'>");
    	String file = getNombre()+System.currentTimeMillis()+".jpg";
		guardarCharToJpg(rutaFisica + "/reportes/temp/" + file);							
		nuevaform.append("<img src='" + rutaWeb + "/" + file + "'>");
		nuevaform.append("</td></TR>");
    }

	nuevaform.append("<TR>");
	for (int i = 0; i < this.encabezado.size(); i++) {
		if (!this.noVer.contains(new Integer(i)))nuevaform.append(bandera[1] + escaparXML("" + this.encabezado.get(i))+ "</TH>");
	}
	nuevaform.append("</TR>");
	for (int i = 0; i < this.datos.size(); i++) {
		fila = (ArrayList) datos.get(i);
		StringBuffer sb = new StringBuffer("");
		for (int j = 0; j < fila.size(); j++) {
			if (!this.noVer.contains(new Integer(j))){
				String r=this.aplicarRegla(j,fila.get(j),reglas,j,false);
				// The whole row is skipped when a rule hides it; setting j to the row size ends
				// the loop.
				if (r==null){
					sb=null;
					j=fila.size();
				}else{
					sb.append(bandera[6] + r + "</TD>");
				}			    
			}			
		}
		if (sb!=null){
			nuevaform.append("<TR>"+ sb.toString() + "</TR>");	
		}		
	}

	if (this.funciones != null && funciones.size() > 0) {
		nuevaform.append("<TR>");
		for (int j = 0; j < this.encabezado.size(); j++) {
			if (this.noVer.contains(new Integer(j))) continue;
			Funcion fun = this.getFuncionById(j);
			if (fun != null) {
				nuevaform.append(bandera[1] + datoXML(formatear(j ,this.getResultado(fun)) + "</TH>"));
			} else
				nuevaform.append(bandera[1] + "</TH>");
		}
		nuevaform.append("</TR>");
	}

	nuevaform.append(bandera[bandera.length - 1]);
	StringBuffer sbfin = new StringBuffer(fin);
	for (int i = 0; i < this.formulas.size(); i++) {
		f = (Formula) this.formulas.get(i);
		int posf = sbfin.indexOf("name=\"" + f.getId() + "\">");
		if (posf != -1) {
			int posfin = sbfin.indexOf("</DIV>", posf);
			if (posfin != -1) {
				sbfin.insert(posfin,	formatear(0, f.getResultadoDato()));
			}
		}
	}
	nuevaform.append(sbfin);
	return nuevaform.toString();
}



/**
 * Cosntruye un objeto de la clase Tabla a partir del resultado de la ejecucion
 * de una senetecnia sql.
 * @param con Connection La conexcion con la base de datos.
 * @param sql String El sql a ejecutar
 * @param werGlobal Collection con los parametros de la sentencia sql.
 * @return Tabla resultante de la sentencia sql.
 * @throws TablaException 
 */
public static Tabla getTablaFromSql(Connection con,String sql,Collection werGlobal) throws TablaException{

    PreparedStatement pstmt=null;
    ResultSet rs = null;
    try {
      pstmt = con.prepareStatement(sql);
      int i=0;
      if (werGlobal!=null&&werGlobal.size()>0){                  
        Iterator iter;
        for (iter = werGlobal.iterator(); iter.hasNext(); ) {
          ++i;
          pstmt.setObject(i,iter.next());
        }
      }
      ArrayList encabezado = new ArrayList();
      ArrayList datos = new ArrayList();
      ArrayList fila;
      rs = pstmt.executeQuery();
      // Headers are read only on the first row, so an empty result also has an empty header.
      // Parameters are bound from index 1 in the collection's iteration order.
      while (rs.next()){
    	 fila= new ArrayList();
    	 for (int j=0;j < rs.getMetaData().getColumnCount();j++){
    		 if (rs.isFirst()){
    		 		encabezado.add(rs.getMetaData().getColumnName(j+1));	
    		 }
    		 fila.add(rs.getObject(j+1));
    	 }
    	 datos.add(fila); 
      }
      // pie is null here, so it is padded with one "" per column.
      return new Tabla("resultadosql",datos,encabezado,"resultadosql",null,0);
    }catch (Exception ex){
      throw new TablaException("No se pudo crear la tabla "+ex.toString());
    }finally{
      try {
        if (rs!=null) rs.close();  
        if (pstmt!=null) pstmt.close();
      }catch (Exception ex) {
      }       
    }  	
}

/**
 * Returns the formatted, XML-escaped value, or null when a matching rule of type "No muestre el
 * registro" applies. Header rules match on getIndEncabezado and field rules on getIndCampo, and
 * only when their kind equals esEnca. When several styled rules match, the last one wins.
 */
public String aplicarRegla(int c, Object obj, ArrayList reglas, int col, boolean esEnca){
	String respuesta=escaparXML(datoXML(formatear(col,obj)));
	if (reglas!=null){
	  for (int i=0; i < reglas.size(); i++){
		ReglaDto regla = (ReglaDto) reglas.get(i); 
		int encabezado=0;
		if (regla.isDeencabezado()){
		    encabezado = regla.getIndEncabezado();		
		}else encabezado=regla.getIndCampo();
		if (encabezado==c && regla.isDeencabezado()==esEnca){
			if (this.cumpleCondicion(obj, regla.getValor1(), regla.getValor2(), regla.getOperacion())){
				if (regla.getTipo().equals("No muestre el registro")){
					return null;
				}else{
					respuesta = "<span style='background-color:" + regla.getColorFondo() + "; color:"+ regla.getColorFuente() + " '>" + escaparXML(datoXML(this.formatear(col,obj))) + "</span>";
				}
			}	
		}
	  }	
	}
	return respuesta;
}
private boolean cumpleCondicion(Object dato,String p1, String p2, String op){
    boolean result = false;
	double aux=0;
	String datostring = "" + dato;
	long dateDato=0;
	long date1=0;
	long date2=0;
	if (dato instanceof Timestamp){
        try {
          dateDato = ((Timestamp) dato).getTime();
          // "FECHA_ACTUAL" stands for the current time at evaluation. Any other value must match
          // the given pattern.
          if (p1.equals("FECHA_ACTUAL"))date1 = new java.util.Date().getTime();
          else date1 = UtilidadesFecha.convertirFecha(p1,"dd/MM/yyyy HH:mm:ss").getTime();
          if (p2!=null && p2.equals("FECHA_ACTUAL"))date2 = new java.util.Date().getTime();
          else if (p2!=null) date2 = UtilidadesFecha.convertirFecha(p2,"dd/MM/yyyy HH:mm:ss").getTime();          
        } catch (Exception ex) {
        	dateDato = 0;          
        }
	}
	else if (dato instanceof Time){
		try {
          dateDato = ((java.util.Date) dato).getTime();
		  if (p1.equals("FECHA_ACTUAL"))date1 = new java.util.Date().getTime();
		  else date1 = UtilidadesFecha.convertirFecha(p1,"HH:mm a").getTime();
		  if (p2!=null && p2.equals("FECHA_ACTUAL"))date2 = new java.util.Date().getTime();
		  else if (p2!=null) date2 = UtilidadesFecha.convertirFecha(p2,"HH:mm a").getTime();          
		} catch (Exception ex) {
		  dateDato = 0;          
		}		
	}
	else if (dato instanceof java.sql.Date){
			try {
	        dateDato = ((java.util.Date) dato).getTime();
			if (p1.equals("FECHA_ACTUAL"))date1 = new java.util.Date().getTime();
			else date1 = UtilidadesFecha.convertirFecha(p1,UtilidadesFecha.formatoFechaDefecto).getTime();
			if (p2!=null && p2.equals("FECHA_ACTUAL"))date2 = new java.util.Date().getTime();
			else if (p2!=null) date2 = UtilidadesFecha.convertirFecha(p2,UtilidadesFecha.formatoFechaDefecto).getTime();          
			} catch (Exception ex) {
			dateDato = 0;          
			}	
	}
	// The numeric test comes first, on the text of dato. Dates do not parse as numbers, so they
	// fall to the date branch. If date parsing failed, dateDato is 0 and the values compare as
	// text. When dato is numeric, p1 (and p2 for "Entre") must parse as numbers, or the exception
	// propagates.
	boolean datoNumerico = true;
	try {
      aux = Double.parseDouble(dato + "");      
	}catch(Exception ex){
	  datoNumerico = false;  
	}
	if (datoNumerico){
      if (op.equals("Mayor")) result = aux > Double.parseDouble(p1);
      else if (op.equals("Menor")) result = aux < Double.parseDouble(p1);
      else if (op.equals("Igual")) result = aux == Double.parseDouble(p1);
      else if (op.equals("Entre")) result = (aux >= Double.parseDouble(p1))&&(aux <= Double.parseDouble(p2));
      else if (op.equals("Diferente")) result = aux != Double.parseDouble(p1);
    }else if (dateDato!= 0){
	  if (op.equals("Mayor")) result = dateDato > date1;
	  else if (op.equals("Menor")) result = dateDato < date1;
	  else if (op.equals("Igual")) result = dateDato == date1;
	  else if (op.equals("Entre")) result = (dateDato >= date1)&&(dateDato <= date2);
	  else if (op.equals("Diferente")) result = dateDato != date1;
    }else {
	  // The text comparison is lexicographic, so "10" is less than "9". A null dato compares as
	  // the text "null".
	  if (op.equals("Mayor")) result = datostring.compareTo(p1) > 0;
	  else if (op.equals("Menor")) result = datostring.compareTo(p1) < 0;
	  else if (op.equals("Igual")) result = datostring.equals(p1);
	  else if (op.equals("Entre")) result = (datostring.compareTo(p1) >= 0)&&(datostring.compareTo(p2) <= 0);
	  else if (op.equals("Diferente")) result = !datostring.equals(p1);	  
	}
	return result;
}



public void addFormula(Formula f){
	ArrayList valorv =new ArrayList();
	for (int j=0;j < this.getSizeFila();j++) valorv.add("");
    this.formulas.add(f);    
    // las formulas de tipo columna ocupan una columna propia
    if (1==f.getTipo()){
    	addColumna(f.getIndice(),f.getLabel(),valorv);
    }
}

/**
 * Uses a fresh evaluator, so it shares no variables with evaluarFormulaColumna. A variable of tipo
 * 0 gets a whole column as a list. Any other tipo refers to formulas by index: a column formula is
 * read back as the column whose header equals its label, and a data formula is evaluated
 * recursively. References must not form a cycle. The result is also stored in the formula.
 */
public Object evaluarFormulaDato(Formula f) throws Exception{
	ArrayList vari = f.getVariables();
    VariableTabla va;
	EvaluadorFormulas eva = new EvaluadorFormulas();
	eva.addFunctions();
	for (int v=0;v < vari.size();v++){
		va = (VariableTabla) vari.get(v);					
		if (va.getTipo()==0){
			va.setValor(this.getColumna(va.getIndice()));
		}
		else {
			Formula f2= (Formula)formulas.get(va.getIndice());
			if (f2.getTipo()==1){
				va.setValor(this.getColumna(encabezado.indexOf(f2.getLabel())));
			}
			else{
				va.setValor(this.evaluarFormulaDato(f2));
			}
		}
		eva.addVariable(va.getNombre(),va.getValor());
	}
	eva.setSentencia(f.getSentencia());
	f.setResultadoDato(eva.evaluar());
  return f.getResultadoDato();
}

/**
 * Synchronized because every call shares the instance field evaluador, and its variables build up
 * across calls and rows. A nested column formula sets its own sentence on the same evaluator. The
 * outer sentence is set only after the variable loop, so that step must stay after the loop.
 */
public synchronized Object evaluarFormulaColumna(Formula f,int pf) throws Exception{
	ArrayList vari = f.getVariables();
    VariableTabla va;
    for (int v=0;v < vari.size();v++){
    	
    	va = (VariableTabla) vari.get(v);
    	// A variable of tipo 0 takes a single cell of row pf. A data formula is evaluated only
    	// when it has no stored result yet. A column formula is evaluated recursively for the same
    	// row.
    	if (va.getTipo()==0){
			va.setValor(this.getValor(pf,va.getIndice()));
		}
		else {
			Formula f2= (Formula)formulas.get(va.getIndice());
			if (f2.getTipo()==0){
				if (f2.getResultadoDato()==null)this.evaluarFormulaDato(f2);
				va.setValor(f2.getResultadoDato());
			}
			else{
				va.setValor(this.evaluarFormulaColumna(f2,pf));
			}
		}
		evaluador.addVariable(va.getNombre(),va.getValor());
    }
    evaluador.setSentencia(f.getSentencia());
    return evaluador.evaluar();
}

/**
 * The order matters. Data formula results are cleared first, so column formulas that read them
 * recompute lazily against the current rows. Column formulas then run column by column, left to
 * right. Data formulas run last, so they see the filled columns.
 */
public void aplicarFormulas()throws Exception{
	Formula f;
	for (int i=0;i < this.formulas.size();i++){
		f= (Formula) formulas.get(i);
		if (f.getTipo()==0){
			f.setResultadoDato(null);							
		}
	}
	for (int j=0;j < this.getSizeCol();j++){
		for (int i=0;i < this.formulas.size();i++){
		    f= (Formula) formulas.get(i);
		    if (f.getTipo()==1 && f.getIndice()==j){
			  for (int fi=0;fi < this.getSizeFila();fi++){
			    setValor(fi,j,this.evaluarFormulaColumna(f,fi));  
			  }
		    }
	    }
	}		
	for (int i=0;i < this.formulas.size();i++){
		f= (Formula) formulas.get(i);
		if (f.getTipo()==0){
			this.evaluarFormulaDato(f);						
		}
	}
}
/**
 * Ordena la tabla de menor a mayor
 * @param c int la columna por la que se ordena.
 */
public void ordenar(int c){
   // Sorts the rows in place; the header and pie are not reordered.
   Collections.sort(datos,new ComparadorCol(c));   
}

public static void main(String[] args) {
  ArrayList bj = new ArrayList();
  ArrayList aux = new ArrayList();
  aux.add("py1");
  aux.add("pr1");
  aux.add("ac1");
  aux.add(new Double(1));
  
  ArrayList aux2 = new ArrayList();
  aux2.add("py1");
  aux2.add("pr1");
  aux2.add("ac2");
  aux2.add(new Double(2));
  
  ArrayList aux3 = new ArrayList();
  aux3.add("py2");
  aux3.add("pr3");
  aux3.add("ac3");
  aux3.add(new Double(3));
  
  ArrayList aux4 = new ArrayList();
  aux4.add("py4");
  aux4.add("pr4");
  aux4.add("ac4");
  aux4.add(new Double(4));
  
  
  bj.add(aux);
  bj.add(aux2);
  bj.add(aux3);
  bj.add(aux4);
  
  ArrayList bj3 = new ArrayList();
  bj3.add("d1");
  bj3.add("d2");
  bj3.add("d3");
  bj3.add("d4");


  try {
    Tabla t = new Tabla("Prueba",bj,bj3,"Prueba",null,0);
    ArrayList ts = t.getSubtablas(new int [] {0},null);
    for (int i=0;i < ts.size();i++){
    	Tabla t1 = (Tabla)ts.get(i); 
    	System.out.println(t1.toXMLconFormato(null));
    }
    System.out.println(t.toXMLconFormato(null));
  }catch (Exception ex) {
  }
}

/**
 * Builds a read-only JTable from a copy of the rows, with the header as column names.
 */
public JTable toJTable(){
    Class tipos[] = new Class[encabezado.size()];
    boolean puedoeditar[] = new boolean[encabezado.size()];
    for (int i=0;i < puedoeditar.length;i++){
      puedoeditar[i]=false;
      tipos[i]=Object.class;
    }
    // Cells are copied into arrays, and every cell is read-only.
    Object [][] d = new Object [datos.size()][];
    for (int i=0;i < d.length;i++){
    	d[i] = ((ArrayList)datos.get(i)).toArray();    	
    }
    JTable t = new JTable();
    t.setModel(new javax.swing.table.DefaultTableModel(d,encabezado.toArray()){
        Class[] types = tipos;
        boolean[] canEdit = puedoeditar;
        public Class getColumnClass(int columnIndex) {
          return types[columnIndex];
        }
        public boolean isCellEditable(int rowIndex, int columnIndex) {
          return canEdit[columnIndex];
        }                          
      });
    return t;
}

  
/**
 * The row arrays are new, but the cell objects are the table's own.
 */
public Object [][] getDatos(){
  Object [][] d = new Object [datos.size()][];
  for (int i=0;i < d.length;i++){
    d[i] = ((ArrayList)datos.get(i)).toArray();                
  }
  return d;
}





public ArrayList getFormulas() {
	return formulas;
}


public void setFormulas(ArrayList formulas) {
	this.formulas = formulas;
}


public ArrayList getNoVer() {
  return this.noVer;
}


public void setNoVer(ArrayList noVer) {
  this.noVer = noVer;
}
}
