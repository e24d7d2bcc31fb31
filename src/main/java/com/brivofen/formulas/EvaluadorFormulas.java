package com.brivofen.formulas;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.JEP;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Evalua las sentencias de las formulas de una tabla con JEP. Ademas de las funciones y constantes
 * de JEP tiene suma, promedio y contar, que reciben una columna entera (java.util.List), como la
 * dan las variables de columna de una formula de dato.
 */
public class EvaluadorFormulas {
	private JEP jep = new JEP();
	private String sentencia;

	public void addFunctions(){
		jep.addStandardFunctions();
		jep.addStandardConstants();
		jep.addFunction("suma",new FuncionColumna(FuncionColumna.SUMA));
		jep.addFunction("promedio",new FuncionColumna(FuncionColumna.PROMEDIO));
		jep.addFunction("contar",new FuncionColumna(FuncionColumna.CONTAR));
	}

	public void addVariable(String nombre,Object valor){
		jep.addVariable(nombre,valor);
	}

	public void setSentencia(String sentencia){
		this.sentencia=sentencia;
	}

	/**
	 * Devuelve el valor de la sentencia, o lanza una Exception con el mensaje del parser cuando no se
	 * puede analizar o evaluar.
	 */
	public Object evaluar() throws Exception{
		jep.parseExpression(sentencia);
		if (jep.hasError()) throw new Exception(jep.getErrorInfo());
		Object valor=jep.getValueAsObject();
		if (jep.hasError()) throw new Exception(jep.getErrorInfo());
		return valor;
	}

	/**
	 * suma: los numeros de la lista sumados; promedio: esa suma entre las filas; contar: las filas.
	 */
	private static class FuncionColumna extends PostfixMathCommand {
		static final int SUMA=0;
		static final int PROMEDIO=1;
		static final int CONTAR=2;
		private int tipo;

		FuncionColumna(int tipo){
			this.tipo=tipo;
			numberOfParameters=1;
		}

		public void run(Stack pila) throws ParseException{
			checkStack(pila);
			Object param=pila.pop();
			if (!(param instanceof List)) throw new ParseException("Se esperaba una columna");
			List columna=(List)param;
			double suma=0;
			for (int i=0;i < columna.size();i++){
				if (columna.get(i) instanceof Number) suma+=((Number)columna.get(i)).doubleValue();
			}
			if (tipo==CONTAR) pila.push(new Double(columna.size()));
			else if (tipo==PROMEDIO) pila.push(new Double(columna.isEmpty() ? 0 : suma/columna.size()));
			else pila.push(new Double(suma));
		}
	}
}
