/*
 * Command-line entry point. With exactly six arguments in the form -o base -o compare -d
 * destination (flags case-insensitive), it runs extraerNuevasOpciones; otherwise it logs the usage
 * text and exits with -1.
 */
package es.altenor.widgets.menu.comparadorXML;

import es.altenor.widgets.conexiones.ConectorWidgets;

public class LanzarComparadorMenusXML
{

	public LanzarComparadorMenusXML()
	{

	}

	public static void main(String[] args)
	{
		if((args.length == 6) &&
				args[0].toLowerCase().equals("-o") && args[2].toLowerCase().equals("-o") &&
				args[4].toLowerCase().equals("-d"))
		{
			ComparadorMenusXML.extraerNuevasOpciones(args[1], args[3], args[5]);
		}
		else
		{
			String msj = "Argumentos invalidos: \n-o Fichero de menu 1   -o Fichero de menu 2   -d Destino";
			ConectorWidgets.sendLog(msj);
			System.exit(-1);
		}
	}
}
