/*
 * Holds one static id counter shared by every translator instance and subclass, so ids keep rising
 * across loads until resetear or setUltimoId is called.
 */
package es.altenor.widgets.generador.traductores.menus;

import es.altenor.widgets.conexiones.ConectorWidgets;

public class TraductorMenu {

	protected static int id = 0;

	/**
	 * Returns the current value and then increments it; past 1999 it only logs and still hands out
	 * the id.
	 */
	public static int getUltimoId(){

		if (id > 1999){
			ConectorWidgets.sendLog("ID superada");
		}

		return id++;
	}

	public static void setUltimoId(int nuevoId){
		id = nuevoId;
	}

	public static void resetear(){

		id = 0;
	}
}
