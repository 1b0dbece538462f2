/*
 * Evaluates an arithmetic formula given as text. sacarTokens splits it into two parallel stacks:
 * one of token kinds, with a placeholder for each number, and one holding the digit text of those
 * numbers. resuelveRecursivo parses them with a three-state machine and recurses once per
 * parenthesised group. Operands, operations and errors are gathered in a ResultadoSintactico,
 * which resolverOperacion turns into a two-decimal string. The stacks must be consumed in step:
 * each numeric placeholder taken from pilaTokens is matched by taking the next entry of
 * pilaContenidos.
 */
package es.altenor.widgets.modelos.formulas;

import es.altenor.widgets.modelos.calculos.Numero;
import es.altenor.widgets.modelos.calculos.Operacion;
import es.altenor.widgets.modelos.calculos.Pila;
import es.altenor.widgets.modelos.calculos.ResultadoSintactico;
import es.altenor.widgets.modelos.calculos.Tokens;

public class OperacionFormulas {

	/**
	 * Returns null when parsing flags the formula as erroneous or yields no Numero. Otherwise it
	 * returns the result set to two decimals and printed by Numero.toString. The text returned by
	 * sacarTokens is not used here.
	 */
	public static String resolverOperacion(String operacion){
		String resultado = null;
		ResultadoSintactico res;
		Pila pilaTokens = new Pila();
		Pila pilaContenidos = new Pila();
		
		sacarTokens(operacion, pilaTokens, pilaContenidos);
		res = resuelveFormula(pilaTokens, pilaContenidos);
		if(res != null && !res.erronea){
			Numero numResultado = res.numResultado;
			if(numResultado != null){
				numResultado.cambiaNumeroDecimales(2);
				resultado = numResultado.toString();
			}
		}
		return(resultado);
	}

	
    /**
     * The top-level call passes primeraVez as true. Only that call accepts an assignment, treats a
     * stop on a closing parenthesis as an error and runs calculaResultado.
     */
    private static ResultadoSintactico resuelveFormula(Pila pilaTokens, Pila pilaContenidos){
    	return(resuelveRecursivo(pilaTokens, pilaContenidos, true));
    }



    // Estados: 0 = inicio de expresion, 1 = tras signo u operacion, 2 = tras un operando
    private static ResultadoSintactico resuelveRecursivo(Pila pilaTokens, Pila pilaContenidos, boolean primeraVez){
        // Parses one expression level. It stops when the token stack is empty, when the next token
        // is a closing parenthesis (left for the caller to consume), or on an error.
        // contenidoCorrecto collects the text of the longest valid prefix, and erroneaConContenido
        // tells the caller whether that prefix is non-empty.
        String token;
        ResultadoSintactico res = new ResultadoSintactico();
        ResultadoSintactico subres;
        Numero elemento1 = null;
        Operacion operacion = null;
        boolean error = false;
        // Sign for the next operand. State 2 resets it to 1, so a sign affects only the operand
        // right after it.
        int signo = 1;
        // Counts operands at this level, with a parenthesised group counting as one. It decides
        // whether there is partial content to keep on error and whether = may start an assignment.
        int numMumerosTratados = 0;
        String tokenAdelantado;

        // Peeks the next token by taking it and putting it back, so the loop condition can test it
        // without consuming it.
        tokenAdelantado = pilaTokens.sacar();
        pilaTokens.meter(tokenAdelantado);


        int estado = 0;
        // True while a sign has been read but not yet written to contenidoCorrecto. The sign is
        // written only together with a valid operand, so a dangling sign never enters the valid
        // prefix.
        boolean leidoSigno = false;
        // First variable at this level; it is checked when = appears, to accept an assignment.
        String primerTokenMemoria = "";

        while(! (pilaTokens.estaVacia() || tokenAdelantado.equals(")") || error)){

            token = pilaTokens.sacar();
            switch(estado){               
               case 0:
                    if(Tokens.esSigno(token)){
                        signo = Tokens.dameSigno(token);
                        leidoSigno = true;
                        estado = 1;
                    }
                    else if(Tokens.esNumero(token)){
                    	// Each numeric placeholder takes the next digit text, which keeps the two
                    	// stacks aligned.
                    	String tokenCadena = pilaContenidos.sacar(); 
                        elemento1=new Numero(tokenCadena);
                        res.contenidoCorrecto.meter(elemento1.toStringConComas());
                        numMumerosTratados++;
                        res.introduceNumero(elemento1, 1);
                        estado = 2;
                    }
                    else if(Tokens.esVariable(token)){
                    	primerTokenMemoria = token;
                    	// The variable has no value at this point, so a null Numero is entered as
                    	// its operand.
                    	elemento1=null;
                       	res.contenidoCorrecto.meter(token);
                        numMumerosTratados++;
                        res.introduceNumero(elemento1, 1);
                        estado = 2;
                    	
                    	
                    }
                    else if(Tokens.esAbrirParentesis(token))
                    {
                        // The nested call reads up to the matching closing parenthesis without
                        // consuming it. If the group is erroneous but has content, its valid part
                        // is still copied in, wrapped in parentheses, and parsing stops here.
                        subres =resuelveRecursivo(pilaTokens, pilaContenidos, false);
                        res.erronea=subres.erronea;
                        res.erroneaConContenido=subres.erroneaConContenido;
                        if(subres.erroneaConContenido){
                            res.contenidoCorrecto.meter(token);
                            while(! subres.contenidoCorrecto.estaVacia()){
                                res.contenidoCorrecto.meter(subres.contenidoCorrecto.sacar());
                            }
                            res.contenidoCorrecto.meter(Tokens.dameCerrarParentesis());
                            numMumerosTratados ++;
                            res.introduceCadenaDeNumeros(subres, 1);
                            estado = 2;
                            error = true;
                        }
                        else{
                            // The group is erroneous with nothing valid in it, so parsing stops
                            // without adding it.
                            if(res.erronea){
                                error = true;

                            }
                            else{
                                res.contenidoCorrecto.meter(token);
                                while(! subres.contenidoCorrecto.estaVacia()){
                                    res.contenidoCorrecto.meter(subres.contenidoCorrecto.sacar());
                                }
                                res.contenidoCorrecto.meter(Tokens.dameCerrarParentesis());
                                numMumerosTratados ++;                                  
                                res.introduceCadenaDeNumeros(subres, 1);
                                estado = 2;
                            }
                        }
                        // Consumes the closing parenthesis where the nested call stopped.
                        if(subres.salioConParentesisCerrado){
                            token = pilaTokens.sacar();
                        }                        
                    }
                    else{
                        // No other token can start an expression, and nothing at this level is
                        // valid yet.
                        error = true;                        
                        res.erronea=true;
                        res.erroneaConContenido = false;                        
                    }
                    break;

               case 1:
                    // In state 1 an operand must follow. A pending sign is written just before it.
                    if(Tokens.esNumero(token)){
                    	String tokenCadena = pilaContenidos.sacar(); 
                        elemento1 = new Numero(tokenCadena);
                        if(leidoSigno){
                            res.contenidoCorrecto.meter(Tokens.toStringSigno(signo));
                            leidoSigno = false;
                        }
                        res.contenidoCorrecto.meter(elemento1.toStringConComas());
                        numMumerosTratados++;
                        res.introduceNumero(elemento1, signo);
                        estado = 2;
                    }
                    else if(Tokens.esVariable(token)){
                    	elemento1=null;
                        if(leidoSigno){
                            res.contenidoCorrecto.meter(Tokens.toStringSigno(signo));
                            leidoSigno = false;
                        }
                        else if(numMumerosTratados==0){
                            primerTokenMemoria = token;
                        }

                        res.contenidoCorrecto.meter(token);
                        numMumerosTratados++;
                        res.introduceNumero(elemento1, signo);
                        estado = 2;                       	
                    }
                    else if(Tokens.esAbrirParentesis(token)){
                        subres =resuelveRecursivo(pilaTokens, pilaContenidos, false);

                        res.erronea = subres.erronea;
                        res.erroneaConContenido = subres.erroneaConContenido;
                        if(subres.erroneaConContenido){
                            if(leidoSigno){
                                res.contenidoCorrecto.meter(Tokens.toStringSigno(signo));
                                leidoSigno = false;
                            }
                            res.contenidoCorrecto.meter(token);
                            while(! subres.contenidoCorrecto.estaVacia()){
                                res.contenidoCorrecto.meter(subres.contenidoCorrecto.sacar());
                            }
                            res.contenidoCorrecto.meter(Tokens.dameCerrarParentesis());
                            numMumerosTratados++;
                            res.introduceCadenaDeNumeros(subres, signo);
                            estado = 2;
                            error = true;
                        }
                        else{
                            // When there are earlier operands, the operator that led here is the
                            // last entry of contenidoCorrecto, so it is removed and the prefix
                            // ends on an operand. For example, 2+ followed by a group with no
                            // valid content keeps only 2.
                            if(res.erronea){
                                error = true;
                                if(numMumerosTratados > 0){
                                    res.erroneaConContenido=true;
                                    res.contenidoCorrecto.sacar();
                                }
                                else{
                                    res.erroneaConContenido=false;
                                }
                            }
                            else{
                                if(leidoSigno){
                                    res.contenidoCorrecto.meter(Tokens.toStringSigno(signo));
                                    leidoSigno = false;
                                }                            
                                res.contenidoCorrecto.meter(token);
                                while(! subres.contenidoCorrecto.estaVacia()){
                                    res.contenidoCorrecto.meter(subres.contenidoCorrecto.sacar());
                                }
                                res.contenidoCorrecto.meter(Tokens.dameCerrarParentesis());
                                numMumerosTratados++;
                                res.introduceCadenaDeNumeros(subres, signo);
                                estado = 2;
                            }
                        }
                        if(subres.salioConParentesisCerrado){
                            token = pilaTokens.sacar();
                        }                        
                    }
                    else{
                        // As above, the operator before the bad token is removed from the valid
                        // text when earlier operands exist.
                        error = true;
                        res.erronea=true;
                        if(numMumerosTratados > 0){
                            res.contenidoCorrecto.sacar();
                            res.erroneaConContenido=true;
                        }
                        else{
                            res.erroneaConContenido=false;
                        }                        
                    }
                    break;
               case 2:
                    signo = 1;
                    // After an operand, only an operation lets the expression continue; it moves
                    // back to state 1 to expect the next operand.
                    if(Tokens.esOperacion(token)){
                        operacion = new Operacion(token);
                        res.contenidoCorrecto.meter(token);
                        res.introduceOperacion(operacion);
                        estado = 1;                    	
                    }
                    else if(Tokens.esSignoIgual(token) && Tokens.esVariable(primerTokenMemoria) && numMumerosTratados==1 && primeraVez){
                    	res.esAsignacion = true;
                    	res.variableAsignacion = primerTokenMemoria;
                    	res.sacaUltimoNumero();
                    	res.contenidoCorrecto.meter(token);
                    	numMumerosTratados--;
                    	estado = 0;
                    }
                    else{
                         // Covers two operands in a row, or an = that is not an assignment. The
                         // operands read so far stay as valid content.
                         error = true;
                         res.erronea = true;
                         res.erroneaConContenido = true;                        
                    }
                    break;
                    
            }
            // Peeks again for the loop condition.
            tokenAdelantado = pilaTokens.sacar();
            pilaTokens.meter(tokenAdelantado);
        }

        if(!error){
            if(pilaTokens.estaVacia()){
                // The input ended right after a sign or an operator, or before any operand. If
                // operands exist, the trailing operator is removed from the valid text.
                if(estado == 0 || estado == 1){
                    res.erronea = true;
                    if(numMumerosTratados > 0){
                        res.erroneaConContenido = true;
                        res.contenidoCorrecto.sacar();
                    }
                    else{
                        res.erroneaConContenido = false;
                    }
                }
                else if(!primeraVez){
                    res.erronea = true;
                    res.erroneaConContenido = true;
                }
            }
            else{
                if(tokenAdelantado.equals(")")){
                    // A group such as () or one ending in an operator is erroneous; a group ending
                    // on an operand is valid. In both cases salioConParentesisCerrado tells the
                    // caller to consume the parenthesis.
                    if(estado == 0 || estado ==1){
                        res.erronea = true;
                        if(numMumerosTratados > 0){
                            res.erroneaConContenido = true;
                            res.contenidoCorrecto.sacar();
                        }
                        else{
                            res.erroneaConContenido = false;
                        }
                    }
                    else if(estado == 2){
                        res.erronea = false;
                        res.erroneaConContenido = false;
                    }
                    res.salioConParentesisCerrado = true;
                }


            }
        }

        // calculaResultado runs only once, at top level, after every nested group has been merged
        // into res.
        if(primeraVez){
            res.calculaResultado();
            // At top level a stop on a closing parenthesis means it had no opening match. For
            // example, 2) keeps 2 as valid content but is erroneous.
            if(res.salioConParentesisCerrado){
                res.erronea=true;
                if(numMumerosTratados>0){
                    res.erroneaConContenido=true;
                }
                else{
                    res.erroneaConContenido=false;
                }
            } else if(!error && numMumerosTratados==0 && !res.esAsignacion){        		
           		res.erronea=false;
                res.erroneaConContenido=false;                    		
            }
        }

        // Reversed so that a parent draining this stack with sacar and meter copies the entries in
        // their original order.
        res.contenidoCorrecto.invertir();
        return res;
    }

    /**
     * Reads the formula character by character. Operation, variable, = and parenthesis characters
     * each become one token. A run of digits with at most one decimal separator becomes a numeric
     * placeholder in pilaTokens, with its text pushed to pilaContenidos. Characters that match
     * none of the checks are dropped without ending the current number. Returns the recognised
     * characters, with token characters upper-cased.
     */
    private static String sacarTokens(String formula, Pila pilaTokens, Pila pilaContenidos){
        StringBuffer token = new StringBuffer();
        // Allows one separator per number. It is reset only when a token character ends the
        // number, so a second separator in the same number is skipped and the digits after it join
        // the decimals.
        boolean leidoSeparador = false;
        StringBuffer devolver = new StringBuffer();
        
        String caracter;

        for(int nCaracter = 0; nCaracter < formula.length(); nCaracter++){    
        	caracter = String.valueOf(formula.charAt(nCaracter));
        	
        	if(Tokens.esOperacion(caracter) || Tokens.esVariable(caracter) || Tokens.esSignoIgual(caracter) ||
        			Tokens.esAbrirParentesis(caracter) || Tokens.esCerrarParentesis(caracter)){       
                // A token character first flushes any pending number. For example, 12+3 gives
                // placeholder, +, placeholder, with 12 and 3 pushed to pilaContenidos.
                if(token.length() > 0){
                    pilaTokens.meter(Tokens.dameTokenNumerico());
                    pilaContenidos.meter(token.toString());
                    token = new StringBuffer();
                }

                pilaTokens.meter(String.valueOf(caracter));
                devolver.append(caracter.toUpperCase());
                leidoSeparador = false;

            }
            else if(Tokens.esDigito(caracter)){
                token.append(String.valueOf(caracter));
                devolver.append(caracter);
            }
            else if(Tokens.esSeparadorDecimales(caracter) && !leidoSeparador){
                // Whatever character matched, the separator is stored as
                // Tokens.dameSeparadorDecimales(), so Numero receives a single form. A separator
                // with no digits before it starts the number.
                if(token.length() > 0){
                    token.append(Tokens.dameSeparadorDecimales());
                    devolver.append(Tokens.dameSeparadorDecimales());
                }
                else{
                    token.append(Tokens.dameSeparadorDecimales());
                    devolver.append(Tokens.dameSeparadorDecimales());
                }
                leidoSeparador = true;
            }
        }
        
        // Flushes a number that ends the formula.
        if(token.length() > 0){
            pilaTokens.meter(Tokens.dameTokenNumerico());
            pilaContenidos.meter(token.toString());
            token = new StringBuffer();
        }        

        // Reversed once filled, which is the order in which resuelveRecursivo takes tokens and
        // digit texts.
        pilaTokens.invertir();
        pilaContenidos.invertir();
        return(devolver.toString());
    }

}
