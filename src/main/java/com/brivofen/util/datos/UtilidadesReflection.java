package com.brivofen.util.datos;

import com.brivofen.util.fechas.UtilidadesFecha;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Contiene herramientas para manejar reflection de java. Incluye metodo de
 * generar un objeto de tipo Clase automaticamente a partir de un collection.
 * Supone que los atributos del objeto tendran metodos set acordes con este
 * estilo: Si el campo es VAR1_BD, el metodo set sera setVar1BD
 */

public class UtilidadesReflection {
	



	/**
	 * Setter names for the current collection, one per column, in header order; each
	 * generarCollectionVO call replaces them.
	 */
	protected String[] nombreMetodos;
	/**
	 * Set only by the constructor and never null after it returns.
	 */
	protected Class clase;
		
	/**
	 * Throws if the name is null or empty, or if no class with that name is on the classpath.
	 */
	public UtilidadesReflection(String nombreClase) throws VerificacionException
	{
		if( !UtilidadesDatos.verificarNoNuloNoVacio(nombreClase))
		{
			throw new VerificacionException("No se ha proporcionado un valor para el nombre de la clase");
		}
		try
		{
			clase = Class.forName(nombreClase);
		}
		catch(ClassNotFoundException cnfe)
		{
			throw new VerificacionException("No se encontro la clase en el classpath");
		}
	}
	
	public Class getClase()
	{
		return clase;
	}
	
	/**
	 * Any failure gives null, including a missing class or no accessible no-argument constructor,
	 * so callers cannot tell the causes apart.
	 */
	public static Object crearInstancia(String nombreClase)
	{
		Object instancia = null;
		try
		{
			UtilidadesReflection reflection = new UtilidadesReflection(nombreClase);
			Class clase = reflection.getClase();
			instancia = clase.newInstance();
		}
		catch(Exception e)
		{
			instancia = null;
		}
		return instancia;
	}
	
	/**
	 * Rewrites the given array in place and returns that same array.
	 */
	protected String[] estandarizarNombres(String[] nombreMetodos)
	{
		int largo = nombreMetodos.length;
		for(int i = 0; i < largo; i++)
		{			
			nombreMetodos[i] = estandarizarNombre(nombreMetodos[i]);
		}
		return nombreMetodos;
	}
	
	protected String estandarizarNombre(String nombreMetodo)
	{
		String nombreEstandarizado = UtilidadesDatos.convertirNombreTablaBDAFormatoJava(nombreMetodo);
		nombreEstandarizado = hacerNombreSetDesdeNombreVariable(nombreEstandarizado);
		return nombreEstandarizado;
	}
	
	/**
	 * The first element is a header row of column names (Object[] of String); every later element
	 * is one Object[] data row. A collection holding only the header gives an empty result.
	 */
	public Collection generarCollectionVO(Collection collection) throws VerificacionException
	{
		if(collection != null)
		{
			Iterator iterador = collection.iterator();
			if(iterador.hasNext())
			{
				//Obtiene el nombre de los atributos
				Object[]objNombreMetodos = (Object[])iterador.next();
				int largoNombreMetodos = objNombreMetodos.length; 
				String[]nombreMetodos = new String[largoNombreMetodos];
				for (int i = 0; i < largoNombreMetodos; i++)
				{
					nombreMetodos[i] = (String)objNombreMetodos[i];
				}
				
				this.nombreMetodos = estandarizarNombres(nombreMetodos);
				
				//Para almacenar cada objeto generado con el reflection
				Collection objetos = new ArrayList();
				//Para almacenar temporalmente cada objeto generado con el reflection
				Object objeto = null;
				
				//Iterar sobre las tuplas
				while(iterador.hasNext())
				{
					//Obtener el array con los datos
					Object[]datos = (Object[])iterador.next();
					//Validar que el numero de datos coincida con el de atributos
					if(datos.length == this.nombreMetodos.length)
					{
						
						//Generar el objeto
						objeto = generarVO(datos);
						if(objeto != null)
						{
							objetos.add(objeto);
						}
					}
				}
				return objetos;
			}
			else
			{
				throw new VerificacionException("El collection de entrada no tiene datos");
			}
		}
		else
		{
			throw new VerificacionException("El collection de entrada no puede ser null");
		}
	}
	
	/**
	 * The array must hold at least nombreMetodos.length elements. Null cells are skipped, so those
	 * fields keep their constructor defaults.
	 */
	protected Object generarVO(Object[]datos)
	{
		if(datos != null)
		{
			int largo = nombreMetodos.length;
			Object instancia = null;
			try
			{
				instancia = clase.newInstance();
			}
			catch(InstantiationException ie)
			{
				return null;
			}
			catch(IllegalAccessException iae)
			{
				return null;
			}
			
			//Iterar sobre los elementos del array
			for(int i = 0; i < largo; i++){
				if(datos[i] != null)
				{
					Class []parametros = new Class[1];
					// The setter is looked up by the value's exact runtime class: an Integer cell
					// matches only setX(Integer), not setX(int) or setX(Object).
					parametros[0] = datos[i].getClass();
					Method metodo;
					try
					{
						// Only methods declared on the class itself are found; inherited setters
						// are ignored.
						metodo = clase.getDeclaredMethod(nombreMetodos[i],parametros);
						Object []argumentos = new Object[1];
						argumentos[0] = datos[i];
						metodo.invoke(instancia, argumentos);
					}
					catch(NoSuchMethodException nsme)
					{
						//Tal vez se invoco un nombre a Array que no se usa en el objeto.
						
					}
					catch(InvocationTargetException ite)
					{
						
					}
					catch(IllegalAccessException iae)
					{
					
					}
				}
			}
			
			
			return instancia;
		}
		else
		{
			return null;
		}		
	}
	
	
	
	/**
	 * Funcion para convertir el nombre de una variable en el nombre del metodo para establecer su valor. Ejemplo: nombreVariable se convierte en setNombreVariable
	 * @param nombreVariable el nombre de la variable que luego sera argumento para el metodo que se encarga de establecer su valor
	 * @return nombreSet el nombre del método que se encarga de establecer el valor de la variable
	 * */
	public static String hacerNombreSetDesdeNombreVariable(String nombreVariable)
	{
		String nombreSet = null;
		char primerCaracter = nombreVariable.charAt(0);
		primerCaracter = Character.toUpperCase(primerCaracter);
		nombreSet = UtilidadesDatos.reemplazarCadena(nombreVariable, "" + nombreVariable.charAt(0), "" + primerCaracter, 1);
		nombreSet = "set" + nombreSet;
		return nombreSet;	
	}
	
	
	/**
	 * Same rule with a "get" prefix: "nombreVariable" gives "getNombreVariable".
	 */
	public static String hacerNombreGetDesdeNombreVariable(String nombreVariable)
	{
		String nombreSet = null;
		char primerCaracter = nombreVariable.charAt(0);
		primerCaracter = Character.toUpperCase(primerCaracter);
		nombreSet = UtilidadesDatos.reemplazarCadena(nombreVariable, "" + nombreVariable.charAt(0), "" + primerCaracter, 1);
		nombreSet = "get" + nombreSet;
		return nombreSet;	
	}
	
	
	
	//Función para obtener el nombre de  los objetos wrapper a partir del nombre de los datos primitivos
	/**
	 * Obtiene el nombre de la clase wrapper de un objeto primitivo
	 */
	protected String obtenerNombreWrapper(String nombreCompleto)
	{
		String nombrePrimitivo = Character.toUpperCase(nombreCompleto.charAt(0)) + nombreCompleto.substring(1);
		if(nombreCompleto.trim().equals("int")) nombrePrimitivo = "Integer";
		if(nombreCompleto.trim().equals("char")) nombrePrimitivo = "Character";
		return ("java.lang." + nombrePrimitivo).trim();
	}
	/**
	 * Verifica si el argumento es un objeto primitivo
	 */
	protected boolean esPrimitivo(String nombreCompleto)
	{
		return !nombreCompleto.startsWith("java.lang");
	}
	
	/**
	 * The value is trimmed first. A null or blank value, a null type or an unlisted type gives
	 * null. A bad number lets NumberFormatException reach the caller.
	 */
	protected Object hacerCastDesdeString(String valor, Class tipoValor)
	{
		if(valor != null)
		{
			valor = valor.trim();
		}
		Object objetoConValor = null;
		Date tempDate;
		if(valor != null)
		{
			if(!valor.equals(""))
			{
				if(tipoValor != null)
				{
					if(tipoValor.equals(String.class))
					{ 
						objetoConValor = valor;
					}
					else if(tipoValor.equals(Integer.class))
					{
						objetoConValor = Integer.valueOf(valor);
					}
					else if(tipoValor.equals(Double.class))
					{
						objetoConValor = Double.valueOf(valor);
					}
					else if(tipoValor.equals(Short.class))
					{
						objetoConValor = Short.valueOf(valor);
					}
					else if(tipoValor.equals(Long.class))
					{
						objetoConValor = Long.valueOf(valor);
					}
					else if(tipoValor.equals(Date.class))
					{
						try
						{
							// A date that cannot be parsed becomes null instead of an exception.
							tempDate = UtilidadesFecha.stringToDate(valor, UtilidadesFecha.formatoFechaDefecto);
						}
						catch(ValorNuloVacioException nve)
						{
							tempDate = null;
						}
						catch(VerificacionException ve)
						{
							tempDate = null;
						}
						
						objetoConValor = tempDate;
					}
					else if(tipoValor.equals(Boolean.class))
					{
						// Any text other than "true", ignoring case, becomes false.
						objetoConValor = Boolean.valueOf(valor);
					}
					else if(tipoValor.equals(Float.class))
					{
						objetoConValor = Float.valueOf(valor);
					}
					else if(tipoValor.equals(Character.class))
					{
						// Only the first character is kept: "abc" gives 'a'.
						objetoConValor = new Character(valor.charAt(0));
					}
					else if(tipoValor.equals(Byte.class))
					{
						objetoConValor = Byte.valueOf(valor);
					}
					else if(tipoValor.isPrimitive())
					{
						objetoConValor = hacerCastAPrimitivoDesdeString(tipoValor, valor);
					}
					return objetoConValor;
				}
				else
				{//Tipo Valor es null
				}
			}
			else
			{//Valor es vacio
			}
		}
		else
		{//Valor es null
		}
		
		return null;			
	}
	
	/**
	 * Returns the boxed wrapper, for example an Integer for int, and null for a type not listed.
	 */
	private Object hacerCastAPrimitivoDesdeString(Class tipoValor,String valor)
	{
		Object objetoConValor = null;
		if(tipoValor.equals(int.class))
		{
			objetoConValor = Integer.valueOf(valor);
		}
		else if(tipoValor.equals(double.class))
		{
			objetoConValor = Double.valueOf(valor);
		}
		else if(tipoValor.equals(short.class))
		{
			objetoConValor = Short.valueOf(valor);
		}
		else if(tipoValor.equals(long.class))
		{
			objetoConValor = Long.valueOf(valor);
		}
		else if(tipoValor.equals(float.class))
		{
			objetoConValor = Float.valueOf(valor);
		}
		else if(tipoValor.equals(boolean.class))
		{
			objetoConValor = Boolean.valueOf(valor);
		}
		else if(tipoValor.equals(char.class))
		{
			objetoConValor = new Character(valor.charAt(0));
		}
		else if(tipoValor.equals(byte.class))
		{
			objetoConValor = Byte.valueOf(valor);
		}
		return objetoConValor;
	}
	
	
	/**
	 * Searches the runtime class first, then each superclass up to Object. Returns null when the
	 * method is missing, when the call throws, when it cannot be accessed, and when it returns
	 * void.
	 */
	public static Object ejecutarMetodo(Object instancia, String nombreMetodoGet, Class[]parametros, Object[]datos)
	{
		//Obtener la clase de la instancia
		Class claseInstancia = instancia.getClass();
		
		Object objetoDevuelto = null;
		//Obtener e invocar el método
		try
		{
			Method metodoGet = claseInstancia.getDeclaredMethod(nombreMetodoGet, parametros);
			objetoDevuelto = metodoGet.invoke(instancia, datos);
		}
		catch(NoSuchMethodException e)
		{
			//Si no se encuentra en la clase se busca en las superclases
			boolean salir = false;
			do
			{
				claseInstancia = claseInstancia.getSuperclass();
				if(claseInstancia != null)
				{
					try
					{
						Method metodoGet = claseInstancia.getDeclaredMethod(nombreMetodoGet, parametros);
						objetoDevuelto = metodoGet.invoke(instancia, datos);
						salir = true;
					}
					catch(NoSuchMethodException nsme)
					{
						
					}
					catch(InvocationTargetException ite)
					{
						
						salir = true;
					}
					catch(IllegalAccessException iae)
					{
					
						salir = true;
					}
				}
				else
				{
					salir = true;
				}
			}while(!salir);
		}
		catch(InvocationTargetException ite)
		{
			objetoDevuelto = null;
			
		}
		catch(IllegalAccessException iae)
		{
			objetoDevuelto = null;
			
		}
		
		return objetoDevuelto;

	}
	
	/**
	 * Only methods declared on the runtime class count; inherited ones give false. A null
	 * parametros means no parameters.
	 */
	public static boolean tieneMetodoInstancia(Object instancia, String nombreMetodo, Class[]parametros) throws ValorNuloVacioException
	{
		if(!UtilidadesDatos.verificarNoNuloNoVacio(instancia) || !UtilidadesDatos.verificarNoNuloNoVacio(nombreMetodo))
		{
			throw new ValorNuloVacioException("No se ha proporcionado la totalidad de los parametros requeridos, instancia y nombre del metodo");
		}
	
		try
		{
			Method metodoGet = instancia.getClass().getDeclaredMethod(nombreMetodo, parametros);	
			return true;
		}
		catch(NoSuchMethodException nsme)
		{
			return false;
		}
	}
	
	/**
	 * Counts every field declared on the class, private and static included, but none from
	 * superclasses.
	 */
	public static int getNumeroDeCampos(Object instancia)
	{
		Class clase = instancia.getClass();
		Field[] campos = clase.getDeclaredFields();
		return campos.length;
	}
	
	/**
	 * Keeps only fields that have a declared no-argument "get" + capitalised name method, so "is"
	 * getters are left out. The list can be shorter than the field count.
	 */
	public static List getCamposGet(Object instancia)
	{
		Class clase = instancia.getClass();
		Field[] campos = clase.getDeclaredFields();
		List metodosGet = new ArrayList();
		
		for(int i = 0; i < campos.length; i++)
		{
			String nombreCampo = campos[i].getName();
			
			String primerCaracter = nombreCampo.charAt(0) + "";
			String siguientesCaracteres = nombreCampo.substring(1) ;
			String get = "get" + primerCaracter.toUpperCase() + siguientesCaracteres ;	
			try
			{
				Method metodo = clase.getDeclaredMethod(get,null);
				metodosGet.add(metodo);
			}
			catch(SecurityException se)
			{}
			catch(NoSuchMethodException nsme)
			{}
		}
				
		return metodosGet;
	}
	
	
	/**
	 * Slot i holds the result of getter i from getCamposGet; a getter that throws leaves its slot
	 * null.
	 */
	public static Object[] ejecutarMetodosGet(Object instancia)
	{
		List metodosGet = getCamposGet(instancia);
		Object []objetos = new Object[metodosGet.size()];
				
		for(int i = 0; i < metodosGet.size(); i++)
		{
			try
			{
				Method metodo =  (Method)metodosGet.get(i);
				objetos[i] = metodo.invoke(instancia,null);
			}
			catch(InvocationTargetException ite)
			{
				
			}
			catch(IllegalArgumentException iae){
				
			}
			catch(IllegalAccessException iae)
			{
					
			}
		}
		
		System.out.println("tam metodos "+objetos.length);				
		return objetos;
	}
	
	
	/**
	 * Position i gives the return type of the getter whose value ejecutarMetodosGet puts at
	 * position i.
	 */
	public static Class[] getReturnTypesMetodosGet(Object instancia)
	{
		List metodosGet = getCamposGet(instancia);
		Class []classes = new Class[metodosGet.size()];
				
		for(int i = 0; i < metodosGet.size(); i++)
		{
			try
			{
				Method metodo =  (Method)metodosGet.get(i);
				classes[i] = metodo.getReturnType();
				
			}
			catch(IllegalArgumentException iae){
				
			}
		}
		
		System.out.println("returns  "+classes.length);
		return classes;
	}
	

}
