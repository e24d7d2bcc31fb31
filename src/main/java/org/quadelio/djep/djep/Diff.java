package org.quadelio.djep.djep;

import java.util.Stack;

import org.quadelio.djep.xjep.CommandVisitorI;
import org.quadelio.djep.xjep.XJep;
import org.nfunk.jep.ASTVarNode;
import org.nfunk.jep.Node;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.ParserVisitor;
import org.nfunk.jep.SymbolTable;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.function.SpecialEvaluationI;

/**
	 Class to handle differentiation.
	  diff(f,x) is replaced by the derivative of f with respect to the variable x.
*/
public class Diff extends PostfixMathCommand implements CommandVisitorI,SpecialEvaluationI {

	/**
		Create a new instance taking two parameters
	*/
	public Diff()
	{
		numberOfParameters = 2;
	}

	/**
	 * Runs the command: simply dies if executed
	 */
	 public void run(Stack stack)
            throws ParseException 
	{
		throw new ParseException("Cannot evaluate the diff function. ");
	}


	/** Cannot be evaluated: always throws. */
	public Object evaluate(Node node, Object data, ParserVisitor pv, Stack s, SymbolTable st) throws ParseException {
		throw new ParseException("Cannot evaluate the diff function. ");
	}


	public  Node process(Node n,Node[] vals,XJep xjep) throws ParseException
	{
		Node f=vals[0]; //function to differentiate
		Node x=vals[1]; //variable to differentiate with respect to

    if( !xjep.getTreeUtils().isVariable(x) ) 
			throw new ParseException("Format should be diff(f,x) where x is a variables and 1,2 are constants");
		String xname;
    try{
      xname = ((ASTVarNode)x).getName();
    }
    catch(ClassCastException e) {throw new ParseException("Format should be diff(f,x) where x is a variables and 1,2 are constants"); }
    return  ((DJep)xjep).differentiate(f,xname);
	}
}
