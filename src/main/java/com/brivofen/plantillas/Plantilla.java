package com.brivofen.plantillas;

import com.brivofen.util.archivos.UtilidadesArchivos;
import com.brivofen.util.xml.UtilidadesXML;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public class Plantilla {

	/**
	 * Only the template named "default" is saved without a prefix. Every other template file name
	 * starts with its report id, so id "7" and name "ventas" give path/7ventas.pla. An existing
	 * file with that name is overwritten.
	 */
	public static void guardar(PlantillaDto plantilla,String path){
		String ruta="";
		if(!plantilla.getNombre().equals("default")) ruta=path+"/"+plantilla.getIdReporte()+plantilla.getNombre()+".pla";
		 else
			ruta=path+"/"+plantilla.getNombre()+".pla";
		UtilidadesXML.beanToXML(plantilla,ruta);
	}

	/**
	 * Groups every .pla file under its report id. TreeMap sorts the String keys, so "10" comes
	 * before "9". If the directory cannot be listed, the map comes back empty.
	 */
	public static TreeMap getAllPlantillas(String path){
		String[] archivos=UtilidadesArchivos.getListaArchivos(path);
		PlantillaDto plantilla;
		TreeMap mapPlantillas= new TreeMap();
		if(archivos!=null){
			//iteramos todos los archivos y ubicamos todos los que son de tipo pla y los convertimos en un plantilla
			//ponemos el plantilla en su lugar dentro del treemap teniendo en cuenta el id del reporte como indice para guardarlo como arraylist en el mapa
			for(int i=0;i<archivos.length;i++){
				if(archivos[i]!=null){
					if(archivos[i].endsWith(".pla")){
						// The file name is appended to path with no separator in between, so path
						// has to end with one already.
						plantilla=(PlantillaDto)UtilidadesXML.XMLToBean(path+archivos[i]);
						//buscamos una clave igual al id del reporte de la plantilla en el treemap
						String key=plantilla.getIdReporte();
						if(mapPlantillas.containsKey(key)){
							//ya hay elementos con el id de esa plantilla por tanto lo añadimos a la lista
							((ArrayList)mapPlantillas.get(key)).add(plantilla);
						}else{
							//no hay ninguna plantilla de ese reporte por tanto agregamos el reporte con la lista respectiva.
							ArrayList arrayPlantillas= new ArrayList();
							arrayPlantillas.add(plantilla);
							mapPlantillas.put(key,arrayPlantillas);
						}
					}
				}
			}
		}
		return mapPlantillas;
	}
	
	/**
	 * Returns the first template whose id matches, or null if none does.
	 */
	public static PlantillaDto getPlantillaById(ArrayList plantillas,int id){
		for (Iterator iter = plantillas.iterator(); iter.hasNext();) {
			PlantillaDto element = (PlantillaDto) iter.next();
			if(element.getId()==id)return element;
		}
		return null;
	}
	
	/**
	 * The lists are concatenated in ascending key order.
	 */
	public static ArrayList getPlantillas(TreeMap plantillas){
		//metemos todos los arrayList en uno solo
		Iterator it = plantillas.values().iterator();
		ArrayList lista=new ArrayList();
		while(it.hasNext()) {
			ArrayList elementos=(ArrayList)it.next();
			lista.addAll(elementos);
		}
		return lista;
	}
	
	/**
	 * Returns one past the highest id in the list, and 1 when the list is empty.
	 */
	public static int getNextId(ArrayList plantillas){
		int idMax=0;
		for (int i=0;i<plantillas.size();i++) {
			PlantillaDto element = (PlantillaDto) plantillas.get(i);
			int id=element.getId();
			if(idMax<id)idMax=id;
		}
		return idMax+1;
	}

	public static PlantillaDto getPlantilla(String path){
		return (PlantillaDto)UtilidadesXML.XMLToBean(path);
	}
	
	/**
	 * Reads every `name="N">` in agrupados, so `name="3">` yields 3. A non-numeric N throws
	 * NumberFormatException. The rules in reglas are changed in place: a rule with header index -1
	 * whose field equals the i-th grouped id gets header index i. Rules that already have a header
	 * index are left alone.
	 */
	public static int[] getColumnasAgrupar(PlantillaDto plantilla,ArrayList reglas){
		//cogemos los elementos agrupados.
		String[] divisiones=plantilla.getAgrupados().split("name=");
		// If there is no "name=" marker, the result is an empty array.
		if(divisiones.length>1){
			int[] ids=new int[divisiones.length-1];
			for(int i=0;i<ids.length;i++){
				ids[i]=Integer.parseInt(divisiones[i+1].substring(1,divisiones[i+1].indexOf("\">")));
				if(reglas!=null){
					//Buscamos en las reglas siuna columna es indice de encabezado y la ponemos como hija del padre
					for(int j=0;j<reglas.size();j++){
						ReglaDto regla=(ReglaDto)reglas.get(j);
						//Si coinciden y no está ya como encabezado la añadimos
						if(regla.getIndEncabezado()==-1 && regla.getIndCampo()==ids[i]) {
							regla.setIndEncabezado(i);
							regla.setDeencabezado(true);
						//sino es encabezado y no la encontramos eliminamos la regla que tenía el agrupamiento
						}else if(regla.getIndEncabezado()==-1 && regla.getIndCampo()!=ids[i]){
							regla.setIndEncabezado(-1);
							regla.setDeencabezado(false);
						}
					}
				}
			}
			return ids;	
		}
		return new int[0];
	}

}
