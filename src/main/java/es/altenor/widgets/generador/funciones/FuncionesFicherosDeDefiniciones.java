/*
 * Writes a C header of #define constants for one screen node into a file named inc_<name>.h in the
 * given directory. The header holds a banner, an include guard and the screen's own name. It then
 * walks each tab through generarTab, which writes the tab and widget macros and also fills the
 * static tablas set as it goes. After that walk it writes one TBL_ macro per collected table and
 * one EST_ macro per screen state. Any exception is logged and swallowed, so the caller receives
 * no error.
 */
package es.altenor.widgets.generador.funciones;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.enums.TipoDTD;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.generador.traductores.elementos.DatosAreaGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;
import es.altenor.widgets.generador.traductores.elementos.DatosPantalla;
import es.altenor.widgets.generador.traductores.elementos.EstadoDePantalla;
import es.altenor.widgets.generador.traductores.elementos.INodo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

public class FuncionesFicherosDeDefiniciones {	
	
	/**
	 * Table names gathered by generarTab for the screen being generated. It is a set, so a table
	 * used by several fields is defined once, and the TBL_ lines follow the set's iteration order
	 * rather than the order of the widgets.
	 */
	private static HashSet<String> tablas = new HashSet<String>();
	
	/**
	 * Genera las definiciones de la pantalla seleccionada
	 * 
	 * @param nodo Raíz de la pantalla
	 * @param directorio Directorio donde generar el fichero
	 * 
	 */
	public static void generarDefinicionesDePantalla (INodo nodo, File directorio) {
		// Failures in I/O, casts or null names all end in the single catch below, which logs them
		// and returns normally.
		try {
			if (nodo != null) {
				// Null nodes and nodes of any type other than Pantalla produce no file and no log
				// entry.
				if (nodo.getDatos().getTipoNodo() == TipoNodo.Pantalla) {
					// Las tablas de pantallas generadas antes no pertenecen a esta
					tablas.clear();
					// Obtener el archivo donde se realizarán las definiciones
					File salida = new File (directorio.getAbsolutePath() + File.separator + "inc_" + nodo.getDatos().getNombre() + ".h");
					// Borrar el archivo existente
					if (salida.exists()) {
						// The file is removed and created again, so no content from an earlier run
						// remains; for example, a screen named clientes gives inc_clientes.h.
						salida.delete();					
					}
					salida.createNewFile();
					FileOutputStream fos = new FileOutputStream(salida);

					// Imprimir la cabecera
					Date fechaActual = new Date();
					SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
					fos.write(new String("/*********************************************************************************************\n" +
							"* Name         : " + salida.getName() + "\n" +
							"* Date         : Generated on " + formato.format(fechaActual) + "\n" + 
							"* Description  : Definiciones de la pantalla " + nodo.getDatos().getNombre() + "\n" +
							"* Author       : Codigo autogenerado por ACMESOFT\n" +
							"* Attention    : Por favor, no modificar\n" +
							"* Copyright    : Dominio Publico (copyleft)\n" +
							"********************************************************************************************/\n").getBytes());

					// The guard is built from the upper-cased screen name, so clientes gives
					// _INC_CLIENTES_H_; the closing #endif comment repeats the same text.
					fos.write(new String("#ifndef _INC_" + nodo.getDatos().getNombre().toUpperCase() + "_H_\n").getBytes());
					fos.write(new String("#define _INC_" + nodo.getDatos().getNombre().toUpperCase() + "_H_\n\n").getBytes());

					// Imprimir la definición de pantalla
					fos.write(new String("#define PNT_" + nodo.getDatos().getNombre().toUpperCase() + " \"" + nodo.getDatos().getNombre() + "\"\n\n").getBytes());
					
					// Recorrer los tab de la pantalla y obtener sus definiciones
					for (INodo tab : nodo.getListaHijos()) {
						// Every direct child of the screen is treated as a tab. These calls also
						// fill tablas, which is why the table macros can only be written after
						// this loop.
						FuncionesFicherosDeDefiniciones.generarTab(tab, fos);
					}

					if (!tablas.isEmpty()) {
						Iterator<String> iterador = tablas.iterator();
						while (iterador.hasNext()) {
							String tabla = iterador.next();
							String define = tabla;
							// Names that start with d and have "__" at positions 2 and 3 lose
							// their first four characters in the macro name but keep the full name
							// in the string; for example, dx__clientes gives #define TBL_CLIENTES
							// "dx__clientes". The length check guarantees the suffix is not empty.
							if (tabla.startsWith("d") && tabla.length() > 4 && tabla.substring(2, 4).equals("__")) {
								define = tabla.substring(4);
							}
							fos.write(new String("#define TBL_" + define.toUpperCase() + " \"" + tabla + "\"\n").getBytes());
						}
					}

					// Obtener los estados definidos en la pantalla
					ArrayList<EstadoDePantalla> estados = ((DatosPantalla) nodo.getDatos()).getEstados();
					for (EstadoDePantalla e : estados) {
						// The states come from casting the node data to DatosPantalla; any other
						// data class would throw, and that exception would be logged by the catch.
						fos.write(new String("#define EST_" + e.getNombre().toUpperCase() + " \"" + e.getNombre() + "\"\n").getBytes());
					}

					fos.write(new String("\n#endif // _INC_" + nodo.getDatos().getNombre().toUpperCase() + "_H_\n").getBytes());
					fos.close();
				}
			}

		} catch (Exception e) {
			ConectorWidgets.sendLog(e, "Excepcion al generar las definiciones de pantalla");
		}
	}

	/**
	 * Imprime las definiciones de los tab
	 * 
	 * @param tab Nodo del tab
	 * @param fos Flujo de salida
	 * 
	 * @throws Exception
	 */
	private static void generarTab (INodo tab, FileOutputStream fos) throws Exception {
		// The tab id serves both as the macro suffix and as its unquoted value, so id 3 gives
		// #define TAB_3 3.
		fos.write(new String("#define TAB_" + tab.getDatos().getId() + " " + tab.getDatos().getId() + "\n").getBytes());

		for (INodo hijo : tab.getListaHijos()) {
			
			// Recoger las tablas usadas por el elemento
			if (hijo.getDatos() instanceof DatosCampo) {
				// For fields, the table is the text before the first dot of the database column
				// and of the key column; for example, clientes.nombre adds clientes. Empty values,
				// and values with no dot, add nothing.
				String tabla = ((DatosCampo) hijo.getDatos()).getCampoBD();
				if (tabla != null && !tabla.equals("") && tabla.contains(".")) {
					tablas.add(tabla.substring(0, tabla.indexOf(".")));
				}
				tabla = ((DatosCampo) hijo.getDatos()).getClaveBD();
				if (tabla != null && !tabla.equals("") && tabla.contains(".")) {
					tablas.add(tabla.substring(0, tabla.indexOf(".")));
				}
				
			} else if (hijo.getDatos() instanceof DatosAreaGrid) {
				// Grid tables are added whole, with no dot splitting.
				String tabla = ((DatosAreaGrid) hijo.getDatos()).getTablaBD();
				if (tabla != null && !tabla.equals("")) {
					tablas.add(tabla);
				}
			}

			// Each child gets at most one macro, with a prefix chosen by node type. Children of
			// other types still add their tables above but write no macro.
			switch (hijo.getDatos().getTipoNodo()) {
			case Canvas:
				fos.write(new String("#define CNV_" + hijo.getDatos().getNombre().toUpperCase() + " \"" + hijo.getDatos().getNombre() + "\"\n").getBytes());
				break;
			case Combo:
				fos.write(new String("#define CMB_" + hijo.getDatos().getNombre().toUpperCase() + " \"" + hijo.getDatos().getNombre() + "\"\n").getBytes());
				break;
			case Scroll:
			case Salida:
			case EntradaSalida:
				// Añadir el tipo de campo según tipo de dato
				if (hijo.getDatos() instanceof DatosCampo) {
					// Tratar los casos especiales de los tipos de dato
					DatosCampo datos = ((DatosCampo) hijo.getDatos());
					
					// Scroll, Salida and EntradaSalida children choose their prefix from the data
					// type id; any id not matched here falls through to TBX_.
					if (datos.getTipoDato() == TipoDTD.DTDType.DTD_checkbox.getId()) { // checkBox
						fos.write(new String("#define CBX_" + hijo.getDatos().getNombre().toUpperCase() + " \"" + hijo.getDatos().getNombre() + "\"\n").getBytes());
					} else if (datos.getTipoDato() == TipoDTD.DTDType.DTD_boton.getId()) { // botón
						fos.write(new String("#define BTN_" + hijo.getDatos().getNombre().toUpperCase() + " \"" + hijo.getDatos().getNombre() + "\"\n").getBytes());
					} else if (datos.getTipoDato() == TipoDTD.DTDType.DTD_multiline.getId()) { // multiline
						fos.write(new String("#define MLN_" + hijo.getDatos().getNombre().toUpperCase() + " \"" + hijo.getDatos().getNombre() + "\"\n").getBytes());
					} else if (datos.getTipoDato() == TipoDTD.DTDType.DTD_multitext.getId()) { // multitext
						fos.write(new String("#define MTX_" + hijo.getDatos().getNombre().toUpperCase() + " \"" + hijo.getDatos().getNombre() + "\"\n").getBytes());
					} else if (datos.getTipoDato() == TipoDTD.DTDType.DTD_browser.getId()) { // browser
						fos.write(new String("#define BRW_" + hijo.getDatos().getNombre().toUpperCase() + " \"" + hijo.getDatos().getNombre() + "\"\n").getBytes());
					} else { // textbox
						fos.write(new String("#define TBX_" + hijo.getDatos().getNombre().toUpperCase() + " \"" + hijo.getDatos().getNombre() + "\"\n").getBytes());
					} 
				} else {
					// Children of these types whose data is not DatosCampo are logged and get no
					// macro.
					ConectorWidgets.sendLog("Campo de tipo no esperado: " + hijo.getDatos().getNombre());
				}
		
				break;
			case Grid:
				// Generar la definición para el grid
				fos.write(new String("#define GRD_" + hijo.getDatos().getNombre().toUpperCase() + " \"" + hijo.getDatos().getNombre() + "\"\n").getBytes());

				// Generar los campos dentro del grid
				for (INodo campo : hijo.getListaHijos()) {
					// Column macros join the grid and column names, so grid lineas with column
					// importe gives GRD_LINEAS_IMPORTE "lineas.importe". Only direct children of
					// the grid are written.
					fos.write(new String("#define GRD_" + hijo.getDatos().getNombre().toUpperCase() + "_" + campo.getDatos().getNombre().toUpperCase() + " \"" +
							hijo.getDatos().getNombre() + "." + campo.getDatos().getNombre() + "\"\n").getBytes());
				}
				break;
			default:
				break;
			}
		}
	}

	public static void generarDefinicionesDeTextos (File directorio) {
	}
}
