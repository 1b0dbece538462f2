package es.altenor.widgets.modelos.calculos;

import java.util.ArrayList;

public class ResultadoSintactico {

	//lista de números a operar
	private ArrayList<Numero> numeros;
	
	//lista de signos de números
	private ArrayList<Integer> signos;
	
	//indica para las posiciones de calculo si corresponde a una subfórmula o a un número
	private ArrayList<Boolean> posicionesDeNumerosFormulas;
	
	private ArrayList<ResultadoSintactico> numerosFormulas;
	
	//lista de operaciones a realizar
	private ArrayList<Operacion> operaciones;	
	
	//Indica el número de elementos a operar
	private int numElementos=0;
	//Indica la corrección sintáctica de la formula
	public boolean erronea=false;
	//Si está a false, indica que no se mostrará el contenido hasta el error
	public boolean erroneaConContenido=false;
	public boolean salioConParentesisCerrado=false;
	//Corrección del contenido sintáctico hasta el error
	public Pila contenidoCorrecto;
	//resultado
	public Numero numResultado=null;
	//Indica si es una asignación el resultado de la formula
	public boolean esAsignacion=false;
	//variable a la que se hará referencia en caso de asignación
	public String variableAsignacion="";
	//indica si existe una división por cero
	public boolean divisionPorCero=false;
	
	public ResultadoSintactico() {
		numeros=new ArrayList<Numero>();
		signos=new ArrayList<Integer>();
		numerosFormulas=new ArrayList<ResultadoSintactico>();
		posicionesDeNumerosFormulas=new ArrayList<Boolean>();
		operaciones=new ArrayList<Operacion>();
		this.erronea=false;
		this.erroneaConContenido=false;
		this.esAsignacion=false;
		this.variableAsignacion="";
		this.contenidoCorrecto= new Pila();
	}
	
	/**
	 * numeros, signos, numerosFormulas and posicionesDeNumerosFormulas are parallel lists of
	 * numElementos entries, and every add or remove touches all four.
	 */
	public void introduceNumero(Numero elNumero, Integer signo) {
		if (elNumero!=null) {
			this.numeros.add(elNumero);
			this.signos.add(signo);
			// The empty placeholder keeps the indices aligned; only positions flagged true read
			// their subformula.
			this.numerosFormulas.add(new ResultadoSintactico());
			this.posicionesDeNumerosFormulas.add(false);
			this.numElementos++;			
		}
	}
	
	public void sacaUltimoNumero() {
		if (!this.numeros.isEmpty()) {
			this.numeros.remove(this.numeros.size()-1);
			this.signos.remove(this.signos.size()-1);
			this.numerosFormulas.remove(this.numerosFormulas.size()-1);
			this.posicionesDeNumerosFormulas.remove(this.posicionesDeNumerosFormulas.size()-1);
			this.numElementos--;
		}
	}
	
	public void  introduceCadenaDeNumeros(ResultadoSintactico elResultadoSintactico, Integer signo) {
		if (elResultadoSintactico!=null) {
			// The placeholder 0 is replaced by the subformula's result during calculaResultado.
			this.numeros.add(new Numero("0"));
			this.numerosFormulas.add(elResultadoSintactico);
			this.signos.add(signo);
			this.posicionesDeNumerosFormulas.add(true);
			this.numElementos++;			
		}		
	}
	
	public void  introduceOperacion(Operacion laOperacion) {
		if (laOperacion!=null) {
			operaciones.add(laOperacion);
		}
	}
	
	/**
	 * Aplica las operaciones en los números y devuelve el resultado
	 * 
	 */
	public Numero calculaResultado() {
		//Lista lineal de números con su signo ya aplicado
		ArrayList<Numero> listaLinealNumeros=new ArrayList<Numero>();
		
		// Expects operaciones to hold numElementos-1 entries. All state is emptied at the end, so
		// a second call returns null.
		Numero resultado;
		int nivelOperacion;
		int num=0;
		int elementosLista;
		boolean esEspecial;	
		Numero numeroAux1;
		Numero numeroAux2;
		ResultadoSintactico resSintAux;
		int signo;
		Numero numeroAux;
		Operacion operacionAux;
		//Primero resuelve las subfórmulas y aplica los signos
		for (num=0;num<numElementos;num++) {
			 esEspecial=this.posicionesDeNumerosFormulas.get(num);
			 resSintAux= this.numerosFormulas.get(num);
			 signo=this.signos.get(num);
			 numeroAux=this.numeros.get(num);
			 if (esEspecial) {
				// Flags are copied from a subformula only when it had a failed operation; its
				// other errors are not passed up.
				numeroAux=resSintAux.calculaResultado();
				if (resSintAux.divisionPorCero) {
					this.divisionPorCero=resSintAux.divisionPorCero;
					this.erronea=resSintAux.erronea;
					this.erroneaConContenido=resSintAux.erroneaConContenido;
				}
			 }
			//Situa el signo explícitamente
			numeroAux=numeroAux.multiplicaPorEntero(signo);
			listaLinealNumeros.add(numeroAux);
		}
		
		//Resto de operaciones en niveles
		for (nivelOperacion=Operacion.numeroNivelesOperaciones();nivelOperacion>0;nivelOperacion--) {
			//Resultados temporales de la lista
			ArrayList<Numero> listaLinealNumeros2=new ArrayList<Numero>();
			//Nuevo número de elemento en la lista de elementos
			elementosLista=0;
			// Each pass folds the operations of one level from left to right and carries the rest
			// into the next pass. For 2+3*4^2, level 3 gives [2,3,16], level 2 gives [2,48] and
			// level 1 gives [50]. Chains on one level are left-associative, so 8-4-2 is 2.
			numeroAux1=null;
			if (!listaLinealNumeros.isEmpty()) {
				numeroAux1=listaLinealNumeros.get(0);	
			}
			ArrayList<Operacion> listaLinealOperaciones2=new ArrayList<Operacion>();
			for (num=0;num<numElementos-1;num++) {
				//extrae el elemento de la derecha de los que se va ha hacer la operación
				numeroAux2=listaLinealNumeros.get(num+1);
				operacionAux=this.operaciones.get(num);
				//Mete el resultado el el de la izquierda
				if (operacionAux.daNivelOperacion()==nivelOperacion) {
					
					numeroAux1=operacionAux.opera(numeroAux1, numeroAux2);
					if (numeroAux1==null) {
						// A failed operation continues with Integer.MAX_VALUE so later steps still
						// have an operand, and the flags mark the result as erroneous.
						numeroAux1=new Numero(String.valueOf(Integer.MAX_VALUE));
						divisionPorCero=true;
						erronea=true;
						erroneaConContenido=false;
					}
				} else {
					listaLinealNumeros2.add(numeroAux1);
					listaLinealOperaciones2.add(operacionAux);
					elementosLista++;
					numeroAux1=numeroAux2;
				}
			}
			//Inserta el último resultado
			if (numElementos>0) {
				listaLinealNumeros2.add(numeroAux1);
				elementosLista++;
			}
			listaLinealNumeros=listaLinealNumeros2;
			this.operaciones=listaLinealOperaciones2;
			this.numElementos=elementosLista;		
		}
		//Obtiene el resultado final
		resultado=null;
		// Level-0 operations are never applied, so their right operands are dropped here and only
		// the first value is returned.
		if (!listaLinealNumeros.isEmpty()) {
			resultado=listaLinealNumeros.get(0);	
		}	
		this.numeros=new ArrayList<Numero>();
		this.signos=new ArrayList<Integer>();
		this.numerosFormulas=new ArrayList<ResultadoSintactico>();
		this.posicionesDeNumerosFormulas=new ArrayList<Boolean>();		
		this.numElementos=0;
		this.operaciones=new ArrayList<Operacion>();
		this.numResultado=resultado;
		return resultado;
	}
}
