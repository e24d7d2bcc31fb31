/*
 * Turns bean field names and database column names into getter and setter names, and uses
 * reflection to call those accessors. getCamposGet finds the no-argument getters declared on the
 * object's own runtime class, one per field that has one, and ejecutarMetodosGet calls them and
 * collects the results in the same order. ejecutarSet calls a single setter, and the other methods
 * only build method or class names from strings.
 */
package com.brivofen.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class Relflexion {
	/**
	 * Only a method declared on the runtime class itself is found, not an inherited one, and a
	 * field with no matching getter is skipped without notice, so the list can be shorter than the
	 * field list.
	 */
	public static java.util.List getCamposGet(Object objetoAInspeccionar){
					
		Class claseResultado = objetoAInspeccionar.getClass();
		Field[] camposResult = claseResultado.getDeclaredFields();
		java.util.List metodos=new ArrayList();
		
		for(int j=0; j < camposResult.length; j++){
				
			String nombreCampo = camposResult[j].getName();
			
				String letraMayuscula = "" + nombreCampo.charAt(0);
				String restoDeCadena = nombreCampo.substring(1);
				// Only the first letter is raised, so "fechaInicio" gives "getFechaInicio", and a
				// boolean field with an "is" getter is not matched.
				String nombreMetodo = "get" + letraMayuscula.toUpperCase() + restoDeCadena;
				
			try{
				//se agrega los metodos
				metodos.add(claseResultado.getDeclaredMethod(nombreMetodo, null));
			} catch(SecurityException e){
				
			} catch(NoSuchMethodException nsme){
				
			}
			
		}
		return metodos;
	}
	
	
	
	public static Object[] ejecutarMetodosGet(Object objetoAInspeccionar){
		java.util.List metodos=getCamposGet(objetoAInspeccionar);
		// The array has one slot per getter that was found, and a getter whose call fails leaves
		// null in its slot.
		Object[] arrayVals=new Object[metodos.size()];
		
			for(int j=0;j<metodos.size();j++){
				try {
					// The null argument list is accepted for methods that take no parameters.
					arrayVals[j]=((Method)metodos.get(j)).invoke(objetoAInspeccionar,null);
				}
				catch(InvocationTargetException ite){
					
				} catch(IllegalArgumentException iae){
						
				} catch(IllegalAccessException iace){
				
				}
			}
	
	System.out.println("tam metodos "+arrayVals.length);
	return arrayVals;
	}
	
	public static void ejecutarSet(Object bean,Field campo,Object valor){
		try{
			Class claseBean = bean.getClass();
			// The setter is looked up by the exact runtime class of valor, so a primitive
			// parameter such as int never matches an Integer. A null valor throws inside the try,
			// and the error is only printed. The setter keeps the field's camel case: "fechaInicio"
			// gives "setFechaInicio".
			String nombreCampo = campo.getName();
			Method metodoBean = claseBean.getDeclaredMethod("set"+nombreCampo.substring(0,1).toUpperCase()+nombreCampo.substring(1),new Class[] {valor.getClass()} );
			metodoBean.invoke(bean,new Object[] {valor});
		}catch(Exception e){
			System.out.println("Error "+e);
		}
	}

	/**
	 * The whole name is lowercased first, so camel case is lost: "fechaInicio" gives
	 * "setFechainicio". An empty name throws on substring.
	 */
	public static String getSetMetodo(String nomCampo){
		nomCampo=nomCampo.toLowerCase();
		String letraMayuscula = "" + nomCampo.substring(0,1);
		String restoDeCadena = nomCampo.substring(1);
		String nombreMetodo = "set" + letraMayuscula.toUpperCase() + restoDeCadena;
		return nombreMetodo;
	}
	
	public static String getGetMetodo(String nomCampo){
		nomCampo=nomCampo.toLowerCase();
		String letraMayuscula = "" + nomCampo.substring(0,1);
		String restoDeCadena = nomCampo.substring(1);
		String nombreMetodo = "get" + letraMayuscula.toUpperCase() + restoDeCadena;
		return nombreMetodo;
	}
	
	/**
	 * "FECHA" gives "Fecha"; the same lowercasing as the setter and getter builders applies.
	 */
	public static String getNomClase(String nomCampo){
		nomCampo=nomCampo.toLowerCase();
		String letraMayuscula = "" + nomCampo.substring(0,1);
		String restoDeCadena = nomCampo.substring(1);
		String nombreMetodo = letraMayuscula.toUpperCase() + restoDeCadena;
		return nombreMetodo;
	}

	/**
	 * Turns an underscored column name into a setter: "FECHA_INICIO" is lowercased to
	 * "fecha_inicio", its first letter is raised, each underscore is dropped and the letter after
	 * it is raised, giving "setFechaInicio".
	 */
	public static String getSetMetodoTabla(String nomCampo){
		char buffer[]=nomCampo.toLowerCase().toCharArray();
		StringBuffer strBuf=new StringBuffer();
		for(int i=0;i<buffer.length;i++){
			if(i==0)buffer[i]=Character.toUpperCase(buffer[i]);
			if(buffer[i]=='_'){
				// A trailing underscore has no next letter, so it is simply dropped: "NOMBRE_"
				// gives "setNombre".
				if(i<buffer.length-1)
				strBuf.append(Character.toUpperCase(buffer[++i]));
			}else
				strBuf.append(buffer[i]);
		}
		return "set"+strBuf.toString();
	}

	/**
	 * Same conversion as getSetMetodoTabla with a "get" prefix: "ID_REPORTE" gives "getIdReporte",
	 * and an empty name gives just "get".
	 */
	public static String getGetMetodoTabla(String nomCampo){
		char buffer[]=nomCampo.toLowerCase().toCharArray();
		StringBuffer strBuf=new StringBuffer();
		for(int i=0;i<buffer.length;i++){
			if(i==0)buffer[i]=Character.toUpperCase(buffer[i]);
			if(buffer[i]=='_'){
				if(i<buffer.length-1)
				strBuf.append(Character.toUpperCase(buffer[++i]));
			}else
				strBuf.append(buffer[i]);
		}
		return "get"+strBuf.toString();
	}

}
