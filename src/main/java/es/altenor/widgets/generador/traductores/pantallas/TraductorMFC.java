/*
 * Translates a screen tree into a Windows dialog resource script (.rc) and a matching header (.h)
 * of #define identifiers. After cargarArbol, escribirPantalla reads per-tab lists of fields,
 * labels, grids and frames from inherited maps keyed by tab name. It writes one resource line per
 * control through crearCampo, crearEtiqueta, crearGrid and crearCuadro, converting character-cell
 * columns and rows to dialog units with coordenadaX (5 per column) and coordenadaY (13 per row).
 * The two output streams sit in writerRC and writerH only while a generation call runs, and each
 * write is guarded by a null check of the stream it needs. A file is built as escribirCabecera,
 * then escribirPantalla, then escribirFinal, either in one generar call or through the three
 * public generar* methods on the same streams.
 */
package es.altenor.widgets.generador.traductores.pantallas;

import es.altenor.widgets.comparators.ComparadorDatosPorId;
import es.altenor.widgets.comparators.ComparadorDatosPorPosicion;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.enums.Flags;
import es.altenor.widgets.enums.TipoDTD;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.generador.traductores.elementos.DatosAreaGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;
import es.altenor.widgets.generador.traductores.elementos.DatosEtiqueta;
import es.altenor.widgets.generador.traductores.elementos.DatosNodo;
import es.altenor.widgets.generador.traductores.elementos.DatosPantalla;
import es.altenor.widgets.generador.traductores.elementos.DatosTab;
import es.altenor.widgets.generador.traductores.elementos.INodo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Keeps per-run layout state (column shift, dialog width, frame counters, current screen name) in
 * fields that reiniciar resets, so one instance must not write two screens at the same time.
 */
public class TraductorMFC extends TraductorPantallas {
	/**
	 * Columns subtracted from every x position before conversion. It is 1 by default and drops to
	 * 0 in escribirPantalla when any element of the tab sits below column 2; with a shift of 1,
	 * column 1 maps to x 0 and column 0 to x -5.
	 */
	private int decColumna = 1;
	/**
	 * Row shift applied to grids; escribirPantalla sets it to 0, so grid y and height use the
	 * grid's own rows.
	 */
	private int decLineaScroll = 0;
	/**
	 * Dialog width in dialog units for the current screen; set in escribirPantalla and written
	 * into the DIALOG header.
	 */
	private int anchoPant = 0;
	/**
	 * Upper-case name of the screen being written; it is part of every IDC_ and IDV_ symbol.
	 */
	private String nombrePantalla = null;
	/**
	 * Suffix of frame symbols, IDC_<SCREEN>_GRUPO_0, _1 and so on; restarted for each tab written.
	 */
	private int idCuadro = 0;
	/**
	 * Numeric value for the next frame symbol in the header; starts at 5001 and grows by one per
	 * frame.
	 */
	private int idCuadroGeneral = 5001;
	/**
	 * Fixed values for the grid control and scroll bar symbols; every grid receives this same
	 * pair.
	 */
	private static final int I_ID_SCROLL = 3001;
	private static final int I_ID_SCROLLBAR = 3002;
	/**
	 * Output streams for the .rc and the .h. They are non-null only during a generation call, and
	 * the caller owns them in the generar* methods that receive them.
	 */
	private FileOutputStream writerRC = null;
	private FileOutputStream writerH = null;
	/**
	 * Dialog units added to every y position and to the dialog height, leaving a band at the top
	 * of each dialog above the first row.
	 */
	private int espacioToolbar = 24;
	/**
	 * Maps a lower-case screen name to the numeric dialog id written as the IDV_ value; when the
	 * map is null or lacks the name, 0 is written.
	 */
	private HashMap<String, Integer> mapaPantallas = null;

	@Override
	public INodo cargar(File origen) {
		return null;
	}

	@Override
	public INodo cargarTexto(String texto) {
		return null;
	}

	@Override
	public String generarTexto(INodo arbol, String destino) {
		return null;
	}

	/**
	 * Writes one screen's dialog into streams the caller opened, between generarCabecera and
	 * generarFinal. Only a Pantalla node whose parent screen name is empty is written; child
	 * screens are skipped. reiniciar runs first, so frame numbering and the column shift start
	 * fresh on each call. The caller keeps the streams and must close them.
	 */
	public void generarPantalla(INodo arbol, FileOutputStream fosRC, FileOutputStream fosH) {
		if (fosRC != null && fosH != null && arbol != null) {
			reiniciar();
			if (arbol != null && arbol.getDatos().getTipoNodo() == TipoNodo.Pantalla) {
				ConectorWidgets.sendLog("Generando pantalla " + arbol.getDatos().getNombre());
				if (((DatosPantalla) arbol.getDatos()).getPantallaPadre().equals("")) {
					cargarArbol(arbol, false);
					try {
						writerRC = fosRC;
						writerH = fosH;
						this.escribirPantalla(arbol);
						writerRC = null;
						writerH = null;
					} catch (IOException e) {
						ConectorWidgets.sendLog(
								"Excepcion al crear el cuerpo del fichero de destino: " + e.getMessage());
					}
				}
			} else
				ConectorWidgets.sendLog("Arbol nulo");
		}
	}

	/**
	 * Writes only the fixed preamble of both files; fichero is the base name without extension,
	 * used in the .rc include line and the header comment.
	 */
	public void generarCabecera(String fichero, FileOutputStream fosRC, FileOutputStream fosH) {
		if (fosRC != null && fosH != null && fichero != null) {
			try {
				writerRC = fosRC;
				writerH = fosH;
				this.escribirCabecera(fichero);
				writerRC = null;
				writerH = null;
			} catch (IOException e) {
				ConectorWidgets.sendLog("Excepcion al crear la cabecera del fichero de destino: " + e.getMessage());
			}
		}
	}

	/**
	 * Writes the closing TEXTINCLUDE and #endif blocks of the .rc; the .h receives nothing here.
	 * It must be the last call on these streams.
	 */
	public void generarFinal(String fichero, FileOutputStream fosRC, FileOutputStream fosH, String directorio) {
		if (fosRC != null && fosH != null && fichero != null) {
			try {
				writerRC = fosRC;
				writerH = fosH;
				this.escribirFinal(fichero);
				writerRC = null;
				writerH = null;
			} catch (IOException e) {
				ConectorWidgets.sendLog("Excepcion al crear el final del fichero de destino: " + e.getMessage());
			}
		}
	}

	/**
	 * Creates a new .rc at destino and a .h beside it, then writes header, this one screen and
	 * footer in one pass. Example: destino C:/out/Clientes.RC gives base name clientes, header
	 * path C:/out/Clientes.h, and #include "clientes.h" in the script.
	 */
	@Override
	public void generar(INodo arbol, String destino) {
		reiniciar();
		if (arbol != null && arbol.getDatos().getTipoNodo() == TipoNodo.Pantalla) {
			cargarArbol(arbol, false);
			File fileDestino = new File(destino);
			String nombreFicheros = fileDestino.getName().toLowerCase();
			if (nombreFicheros.endsWith(".rc"))
				nombreFicheros = nombreFicheros.substring(0, nombreFicheros.length() - ".rc".length());
			String destinoH = destino;
			// This check ignores case on the original path, like the lower-cased base name.
			if (destinoH.toLowerCase().endsWith(".rc"))
				destinoH = destinoH.substring(0, destinoH.length() - ".rc".length()) + ".h";
			File fileDestinoH = new File(destinoH);
			try {
				// Both files must be new, because createNewFile returns false for an existing file
				// and then nothing is written; the .rc may be left created but empty. A destino
				// without a .rc ending gives the same path twice, so the second call returns
				// false.
				if (fileDestino.createNewFile() && fileDestinoH.createNewFile()) {
					writerRC = new FileOutputStream(fileDestino);
					writerH = new FileOutputStream(fileDestinoH);
					this.escribirCabecera(nombreFicheros);
					this.escribirPantalla(arbol);
					this.escribirFinal(nombreFicheros);
					// These streams were opened here, so this method closes them, unlike the
					// generar* methods that receive streams.
					writerRC.close();
					writerH.close();
					writerRC = null;
					writerH = null;
				} else
					ConectorWidgets.sendLog("No se pudo generar el fichero de destino correctamente");
			} catch (IOException e) {
				ConectorWidgets.sendLog("Excepcion al crear el fichero de destino: " + e.getMessage());
			}
		} else
			ConectorWidgets.sendLog("Arbol nulo");
	}

	/**
	 * Writes one field as a COMBOBOX, RTEXT, bitmap CONTROL, hidden LTEXT or EDITTEXT line in the
	 * .rc, plus its #define in the .h. The choice is made by node type first, then by data type.
	 */
	private void crearCampo(DatosCampo campo) throws IOException {
		if (writerRC != null && writerH != null) {
			String idCampo = campo.getNombre();
			// A field without a name falls back to its id plus 8, the same number its #define
			// gets; id 12 gives IDC_<SCREEN>_20.
			if (idCampo == null) {
				ConectorWidgets.sendLog("Campo con nombre nulo en " + nombrePantalla);
				idCampo = String.valueOf(campo.getId() + 8);
			}
			String nombreCampo = "IDC_" + this.nombrePantalla + "_" + idCampo;

			int nCol = 0, nFila = 0;
			int nAncho = 0, nAlto = 0;
			// The resource value is the field id plus 8, matching the note written into the .h
			// header; id 0 becomes 8.
			writerH.write(new String("#define " + nombreCampo + " " + (campo.getId() + 8) + "\n").getBytes());
			// Example: column 10, shift 0, decColumna 1, row 2, height 1, width 8 gives x 45, y
			// 26+24+1=51, height 12, width 40.
			nCol = this.coordenadaX(campo.getColumna() + campo.getDesplazamiento() - this.decColumna);
			nFila = this.coordenadaY(campo.getFila()) + this.espacioToolbar + 1;
			nAlto = this.coordenadaY(campo.getAlto()) - 1;
			nAncho = this.coordenadaX(campo.getAncho());
			// Combos narrower than 6 columns are widened to 25 units for boolean-flagged fields
			// and 30 otherwise, so a width-2 combo still shows its drop-down.
			if (campo.getTipoNodo() == TipoNodo.Combo) {
				if (campo.getAncho() < 6) {
					if (Flags.getFlag(0, campo.getFlags()[0]) == Flags.CPN_BOOLEAN)
						nAncho = this.coordenadaX(5);
					else
						nAncho = this.coordenadaX(6);
				}
				writerRC.write(new String("    COMBOBOX \t" + nombreCampo + ",").getBytes());
				writerRC.write(new String(nCol + "," + nFila + "," + nAncho + "," + nAlto + ",").getBytes());
				writerRC.write(
						new String("CBS_DROPDOWNLIST | WS_VSCROLL | WS_TABSTOP\n").getBytes());
			} else {
				// Other narrow fields gain one column; width 3 becomes 5*4=20 units.
				if (campo.getAncho() < 6)
					nAncho = this.coordenadaX(campo.getAncho() + 1);
				if (campo.getTipoDato() == TipoDTD.idPorTipo(TipoDTD.DTDType.DTD_importe_resal)) {
					writerRC.write(new String("    RTEXT \t\"\"," + nombreCampo + ",").getBytes());
					writerRC.write(new String(nCol + "," + nFila + "," + nAncho + "," + nAlto + ",").getBytes());
					writerRC.write(new String("SS_CENTERIMAGE,WS_EX_CLIENTEDGE").getBytes());
				} else if (campo.getTipoDato() == TipoDTD.idPorTipo(TipoDTD.DTDType.DTD_imagen)) {
					writerRC.write(new String("    CONTROL \t\"\"," + nombreCampo + ",\"Static\",SS_BITMAP,").getBytes());
					// Bitmap placeholders always use a fixed 11 by 11 size, ignoring the field's
					// own width and height.
					writerRC.write(new String(nCol + "," + nFila + "," + 11 + "," + 11 + ",").getBytes());
					writerRC.write(new String("WS_EX_TRANSPARENT").getBytes());
				} else if (campo.getTipoDato() == TipoDTD.idPorTipo(TipoDTD.DTDType.DTD_marco_imagen)) {
					writerRC.write(new String("    LTEXT \t\"\"," + nombreCampo + ",").getBytes());
					writerRC.write(new String(nCol + "," + nFila + "," + nAncho + "," + nAlto + ",").getBytes());
					writerRC.write(new String("NOT WS_VISIBLE | NOT WS_GROUP").getBytes());
				} else {
					writerRC.write(new String("    EDITTEXT \t" + nombreCampo + ",").getBytes());
					writerRC.write(new String(nCol + "," + nFila + "," + nAncho + "," + nAlto + ",").getBytes());

					String sAddStyle;

					// Multiline text gets wrapping and vertical scrolling and skips the alignment
					// and password rules below.
					if (campo.getTipoDato() == TipoDTD.idPorTipo(TipoDTD.DTDType.DTD_multiline)) {
						sAddStyle = "ES_MULTILINE|ES_WANTRETURN|ES_AUTOVSCROLL|WS_VSCROLL";
					} else {
						sAddStyle = "ES_AUTOHSCROLL";
						// Numeric data types, or input/output fields flagged as right-aligned, get
						// ES_RIGHT together with ES_MULTILINE.
						if (TipoDTD.isEdicionNumerica(campo.getTipoDato()) || (campo.getTipoDato() == TipoDTD.idPorTipo(TipoDTD.DTDType.DTD_multiline)) ||
								(campo.getTipoNodo() == TipoNodo.EntradaSalida && Flags.getFlag(2, campo.getFlags()[2]) == Flags.CPN_FMT_AJUS_DCHA)) {
							sAddStyle += "|ES_RIGHT|ES_MULTILINE";
						}
						// Fields flagged invisible are written as password edits, so typed
						// characters are masked.
						if (Flags.getFlag(1, campo.getFlags()[1]) == Flags.CPN_INVISIBLE) {
							sAddStyle += "|ES_PASSWORD";
						}
					}
					// Only input/output fields stay editable; every other node type is written
					// with WS_DISABLED.
					writerRC.write(new String(sAddStyle + (campo.getTipoNodo() == TipoNodo.EntradaSalida ? "" : "| WS_DISABLED"))
							.getBytes());
					writerRC.write(new String(", WS_EX_TRANSPARENT").getBytes());
				}
				// Ends the line for all non-combo branches; the combo branch ends its own line.
				writerRC.write(new String("\n").getBytes());
			}
		}
	}

	/**
	 * Writes one label as an LTEXT with IDC_STATIC, so labels add nothing to the .h. Its y offset
	 * is 3, against 1 for fields, and its width comes from the title's estimated length instead of
	 * the node's width. Example: title Nombre at column 4, row 2, height 1, decColumna 1 gives
	 * 15,53,27,13.
	 */
	private void crearEtiqueta(DatosEtiqueta etiqueta) throws IOException {
		if (writerRC != null) {
			int nCol = this.coordenadaX(etiqueta.getColumna() - this.decColumna);
			int nFila = this.coordenadaY(etiqueta.getFila()) + this.espacioToolbar + 3;
			int nAncho = coordenadaXLabel(etiqueta.getTitulo());
			int nAlto = this.coordenadaY(etiqueta.getAlto());

			writerRC.write(new String("    LTEXT \t\"").getBytes());
			// The title goes through escribirTitulo, which replaces double quotes and doubles
			// backslashes before the text lands inside the quoted resource string.
			escribirTitulo(etiqueta.getTitulo());
			writerRC.write(new String("\",IDC_STATIC,").getBytes());

			writerRC.write(new String(nCol + "," + nFila + "," + nAncho + "," + nAlto + "\n").getBytes());
		}
	}

	/**
	 * Writes a frame as an etched static CONTROL. Example: column 2, row 1, width 20, height 5,
	 * decColumna 1 gives x 5+3=8, y 13+24+6=43, height 78+24+3-43+4=66 and width 105+3-8+1=101, so
	 * the right edge is 109.
	 */
	private void crearCuadro(DatosNodo cuadro, boolean disminuirCuadros, int maximoEtiqueta) throws IOException {
		if (writerRC != null && writerH != null) {
			int nCol = 0, nFila = 0;
			int nAncho = 0, nAlto = 0;

			nCol = this.coordenadaX(cuadro.getColumna() - this.decColumna) + 3;
			nFila = this.coordenadaY(cuadro.getFila()) + this.espacioToolbar + 6;
			nAlto = this.coordenadaY(cuadro.getAlto() + cuadro.getFila()) + this.espacioToolbar + 3 - nFila + 4;
			nAncho = this.coordenadaX(cuadro.getAncho() + cuadro.getColumna() - this.decColumna) + 3 - nCol + 1;

			// On screens without fields, a frame that would pass the rightmost label edge is cut
			// to end one column before it; with maximoEtiqueta 90 the width above becomes
			// 90-8-5=77.
			if (disminuirCuadros && (nCol + nAncho) > maximoEtiqueta) {
				nAncho = (maximoEtiqueta - nCol - this.coordenadaX(1));
			}

			// The symbol name uses the per-tab counter, while its numeric value comes from
			// idCuadroGeneral, which runs across tabs until reiniciar.
			String id = "IDC_" + this.nombrePantalla + "_GRUPO_" + this.idCuadro++;
			writerRC.write(new String("    CONTROL \t\"\", " + id + ",").getBytes());
			writerRC.write(new String(" \"Static\", SS_ETCHEDFRAME | " + "WS_VISIBLE, ").getBytes());
			writerRC.write(new String(nCol + "," + nFila + "," + nAncho + "," + nAlto + "\n").getBytes());

			writerH.write(new String("#define " + id + " " + (this.idCuadroGeneral++) + "\n").getBytes());
		}
	}

	/**
	 * Writes a grid as a custom GXWND control plus a vertical SCROLLBAR 8 units wide, placed just
	 * to its right with the same y and height. Example: column 3, row 4, width 20, height 6,
	 * decColumna 1 gives the control at 10,76,100,78 and the scroll bar at x 5*22=110.
	 */
	private void crearGrid(DatosAreaGrid grid) throws IOException {
		if (writerRC != null && writerH != null) {

			String idc = "IDC_" + this.nombrePantalla + "_SCROLLID";
			String idcScroll = "IDC_" + this.nombrePantalla + "_SCROLLBARID";

			int xs = grid.getColumna();
			int ys = grid.getFila();
			int anchos = grid.getAncho();
			int altos = grid.getAlto();

			writerRC.write(
					new String("    CONTROL \t\"Custom\"," + idc + ",\"GXWND\",WS_BORDER | WS_TABSTOP,").getBytes());
			writerRC.write(new String(this.coordenadaX(xs - this.decColumna) + ",").getBytes());
			writerRC.write(new String(this.coordenadaY(ys - this.decLineaScroll) + this.espacioToolbar + ",").getBytes());
			writerRC.write(new String(this.coordenadaX(anchos) + ",").getBytes());
			writerRC.write(new String(this.coordenadaY(altos + this.decLineaScroll) + "\n").getBytes());
			writerRC.write(new String("    SCROLLBAR \t" + idcScroll + ",").getBytes());
			writerRC.write(new String(this.coordenadaX(xs - this.decColumna + anchos) + ",").getBytes());
			writerRC.write(new String(this.coordenadaY(ys - this.decLineaScroll) + this.espacioToolbar + ",").getBytes());
			writerRC.write(new String("8,").getBytes());
			writerRC.write(
					new String(this.coordenadaY(altos + this.decLineaScroll) + ",SBS_VERT\n").getBytes());

			writerH.write(
					new String("#define " + idc + " " + TraductorMFC.I_ID_SCROLL + "\n").getBytes());
			writerH.write(
					new String("#define " + idcScroll + " " + TraductorMFC.I_ID_SCROLLBAR + "\n").getBytes());
		}
	}

	/**
	 * Writes each file's preamble only if its stream is set. The .rc part includes the .h by base
	 * name and afxres.h, and opens the Spanish language block, with code page 1252, that
	 * escribirFinal closes.
	 */
	private void escribirCabecera(String nombreFichero) throws IOException {
		if (writerH != null) {
			ConectorWidgets.sendLog("Escribir cabecera de fichero H " + nombreFichero);
			writerH.write(new String("//{{NO_DEPENDENCIES}}\n").getBytes());
			writerH.write(new String("// Microsoft Developer Studio generated include file.\n").getBytes());
			writerH.write(new String("// Used by " + nombreFichero + ".rc\n\n").getBytes());
			writerH.write(
					new String("// NOTA: Los identificadores de campos y pantallas tienen valores iguales o superiores a 8.\n")
							.getBytes());
			writerH.write(
					new String("// Esto es una limitacion de las MFC's, en el caso de los campos este identificador corresponde al identificador en los XML (mas 8).\n\n")
							.getBytes());
		}

		if (writerRC != null) {
			ConectorWidgets.sendLog("Escribir cabecera de fichero RC " + nombreFichero);
			writerRC.write(new String("//Microsoft Developer Studio generated resource script.\n").getBytes());
			writerRC.write(new String("//\n").getBytes());
			writerRC.write(new String("#include \"" + nombreFichero + ".h\"\n\n").getBytes());
			writerRC.write(new String("#define APSTUDIO_READONLY_SYMBOLS\n").getBytes());
			writerRC.write(new String(
					"/////////////////////////////////////////////////////////////////////////////\n").getBytes());
			writerRC.write(new String("//\n").getBytes());
			writerRC.write(new String("// Generated from the TEXTINCLUDE 2 resource.\n").getBytes());
			writerRC.write(new String("//\n").getBytes());
			writerRC.write(new String("#include \"afxres.h\"\n").getBytes());
			writerRC.write(new String(
					"/////////////////////////////////////////////////////////////////////////////\n").getBytes());
			writerRC.write(new String("#undef APSTUDIO_READONLY_SYMBOLS\n\n").getBytes());
			writerRC.write(new String(
					"/////////////////////////////////////////////////////////////////////////////\n").getBytes());
			writerRC.write(new String("// Spanish (Modern) resources\n\n").getBytes());
			writerRC.write(new String("#if !defined(AFX_RESOURCE_DLL) || defined(AFX_TARG_ESN)\n").getBytes());
			writerRC.write(new String("#ifdef _WIN32\n").getBytes());
			writerRC.write(new String("LANGUAGE LANG_SPANISH, SUBLANG_SPANISH_MODERN\n").getBytes());
			writerRC.write(new String("#pragma code_page(1252)\n").getBytes());
			writerRC.write(new String("#endif //_WIN32\n\n").getBytes());
			writerRC.write(new String(
					"/////////////////////////////////////////////////////////////////////////////\n").getBytes());
			writerRC.write(new String("//\n").getBytes());
			writerRC.write(new String("// Dialog\n").getBytes());
			writerRC.write(new String("//\n").getBytes());
		}
	}

	/**
	 * Closes the language block opened by escribirCabecera and writes the TEXTINCLUDE resources.
	 * The first of these names the .h by base name, so both calls need the same nombreFichero.
	 */
	private void escribirFinal(String nombreFichero) throws IOException {
		if (writerRC != null) {
			ConectorWidgets.sendLog("Escribir final de fichero RC " + nombreFichero);
			writerRC.write(new String("#ifdef APSTUDIO_INVOKED\n").getBytes());
			writerRC.write(new String(
					"/////////////////////////////////////////////////////////////////////////////\n").getBytes());
			writerRC.write(new String("//\n").getBytes());
			writerRC.write(new String("// TEXTINCLUDE\n").getBytes());
			writerRC.write(new String("//\n\n\n").getBytes());
			writerRC.write(new String("1 TEXTINCLUDE DISCARDABLE \n").getBytes());
			writerRC.write(new String("BEGIN\n").getBytes());
			writerRC.write(new String("\"" + nombreFichero + ".h\\0\"\n").getBytes());
			writerRC.write(new String("END\n\n").getBytes());
			writerRC.write(new String("2 TEXTINCLUDE DISCARDABLE \n").getBytes());
			writerRC.write(new String("BEGIN\n").getBytes());
			writerRC.write(new String("  \"#include \"\"afxres.h\"\"\\r\\n\"\n").getBytes());
			writerRC.write(new String("  \"\\0\"\n").getBytes());
			writerRC.write(new String("END\n\n").getBytes());
			writerRC.write(new String("3 TEXTINCLUDE DISCARDABLE \n").getBytes());
			writerRC.write(new String("BEGIN\n").getBytes());
			writerRC.write(new String("  \"\\r\\n\"\n").getBytes());
			writerRC.write(new String("  \"\\0\"\n").getBytes());
			writerRC.write(new String("END\n\n").getBytes());
			writerRC.write(new String("#endif    // APSTUDIO_INVOKED\n\n").getBytes());
			writerRC.write(new String("#endif    // Spanish (Modern) resources\n\n").getBytes());
			writerRC.write(new String(
					"/////////////////////////////////////////////////////////////////////////////\n\n").getBytes());
			writerRC.write(new String("#ifndef APSTUDIO_INVOKED\n").getBytes());
			writerRC.write(new String(
					"////////////////////////////////////////////////////////////////////////////\n").getBytes());
			writerRC.write(new String("//\n").getBytes());
			writerRC.write(new String("// Generated from the TEXTINCLUDE 3 resource.\n").getBytes());
			writerRC.write(new String("//\n").getBytes());
			writerRC.write(new String(
					"/////////////////////////////////////////////////////////////////////////////\n").getBytes());
			writerRC.write(new String("#endif    // not APSTUDIO_INVOKED\n").getBytes());
		}
	}

	/**
	 * Writes one DIALOG block for the screen and then its IDV_ define. Only the first Tab child is
	 * written, with its fields, labels, grids and frames in that order, and the loop then stops.
	 * Each inherited map (mapCamposES, mapCamposSalida, mapCamposScrollExtendido, mapCamposPrompt,
	 * mapGrids, mapCuadros) must hold a list for that tab's name, even if it is empty. The counter
	 * r only numbers the progress log messages.
	 */
	private void escribirPantalla(INodo arbol) throws IOException {
		int r = 0;
		if (writerRC != null && writerH != null) {
			ConectorWidgets.sendLog("" + (++r) + " - Comienza escritura de pantalla " + arbol.getDatos().getNombre());
			HashSet<TransformacionesDePantalla.Transformacion> transformaciones = new HashSet<TransformacionesDePantalla.Transformacion>();
			transformaciones.add(TransformacionesDePantalla.Transformacion.AlinearCampos);
			transformaciones.add(TransformacionesDePantalla.Transformacion.PantallaSinCampos);
			ConectorWidgets.sendLog("" + (++r) + " - Ejecutamos transformaciones");

			// The transformations run before any value is read, so the name, size and sinCampos
			// flag below come from the transformed tree.
			TransformacionesDePantalla.ejecutarTransformaciones(arbol, transformaciones);
			this.nombrePantalla = arbol.getDatos().getNombre().toUpperCase();
			this.decLineaScroll = 0;
			// Dialog width is at least 30 columns: width 20 with decColumna 1 gives 5*29=145. It
			// is computed before the tab scan, so it uses the shift set by reiniciar.
			if (arbol.getDatos().getAncho() < 30)
				this.anchoPant = this.coordenadaX(30 - this.decColumna);
			else
				this.anchoPant = this.coordenadaX(arbol.getDatos().getAncho() - this.decColumna);
			String idDef = "IDV_" + this.nombrePantalla.toUpperCase();
			int id = 0;
			// Lookup uses the lower-cased name, so the keys given to setMapaPantallas must be
			// lower case.
			if (this.mapaPantallas != null && this.mapaPantallas.containsKey(this.nombrePantalla.toLowerCase())) {
				id = this.mapaPantallas.get(this.nombrePantalla.toLowerCase());
			} else {
				ConectorWidgets.sendLog("Pantalla no encontrada en el mapa de pantallas: " + this.nombrePantalla);
			}
			ConectorWidgets.sendLog("" + (++r) + " - Datos de pantalla generados");
			boolean disminuirCuadros = false;
			int maximoEtiqueta = 0;
			// Screens marked sinCampos take their dialog width from the labels, and their frames
			// are cut to fit it.
			if (arbol.getDatos() instanceof DatosPantalla && ((DatosPantalla) arbol.getDatos()).isSinCampos()) {
				disminuirCuadros = true;
			}

			if (disminuirCuadros) {
				ConectorWidgets.sendLog("" + (++r) + " - Se debe aplicar disminucion de cuadros");
			}
			INodo nodoActual;
			for (int m = 0; m < arbol.getListaHijos().size(); m++) {
				nodoActual = (INodo) arbol.getListaHijos().get(m);
				if (nodoActual.getDatos().getTipoNodo() == TipoNodo.Tab) {
					ConectorWidgets.sendLog("" + (++r) + " - Generando tab");
					// The rightmost label edge is measured per tab.
					maximoEtiqueta = 0;
					DatosTab tab = (DatosTab) nodoActual.getDatos();
					String nombreTab = tab.getNombre();
					ConectorWidgets.sendLog("" + (++r) + " - Definiendo dimensiones del dialogo");
					// Any field, grid or label of the tab at a column below 2 turns off the
					// one-column left shift held in decColumna. reiniciar sets it back to 1 before
					// each screen.
					for (int i = 0; i < mapCamposES.get(nombreTab).size(); i++) {
						if (mapCamposES.get(nombreTab).get(i).getColumna() < 2) {
							this.decColumna = 0;
							break;
						}
					}
					for (int i = 0; i < mapCamposSalida.get(nombreTab).size(); i++) {
						if (mapCamposSalida.get(nombreTab).get(i).getColumna() < 2) {
							this.decColumna = 0;
							break;
						}
					}
					for (int i = 0; i < mapCamposScrollExtendido.get(nombreTab).size(); i++) {
						if (mapCamposScrollExtendido.get(nombreTab).get(i).getColumna() < 2) {
							this.decColumna = 0;
							break;
						}
					}
					// This loop has no break because it also collects the rightmost label edge,
					// 5*column plus title width with no shift; a label Total at column 10 gives
					// 50+22=72.
					for (int i = 0; i < mapCamposPrompt.get(nombreTab).size(); i++) {
						DatosEtiqueta etiqueta = mapCamposPrompt.get(nombreTab).get(i);
						if (etiqueta.getColumna() < 2) {
							this.decColumna = 0;
						}
						if (disminuirCuadros) {
							maximoEtiqueta = Math.max(maximoEtiqueta,
									coordenadaX(etiqueta.getColumna()) + coordenadaXLabel(etiqueta.getTitulo()));
						}
					}
					// When shrinking, the dialog width becomes the rightmost label edge and
					// replaces the value set above; with no labels it becomes 0.
					if (disminuirCuadros) {
						anchoPant = maximoEtiqueta;
					}
					for (int i = 0; i < mapGrids.get(nombreTab).size(); i++) {
						if (mapGrids.get(nombreTab).get(i).getColumna() < 2) {
							this.decColumna = 0;
							break;
						}
					}
					// The extra 8 units match the scroll bar width written by crearGrid.
					int nAnchoScrollBar = 0;
					if (tab.tieneGrid()) {
						nAnchoScrollBar = 8;
					}
					ConectorWidgets.sendLog("" + (++r) + " - Generando cabecera de la pantalla");

					// Example: width 145 with a grid and screen height 10 gives the header size
					// 153, 154, the height being 130+24.
					writerRC.write(new String(idDef + " DIALOG DISCARDABLE 0, 0, "
							+ (this.anchoPant + nAnchoScrollBar) + ", "
							+ (this.coordenadaY(arbol.getDatos().getAlto()) + this.espacioToolbar)
							+ "\n").getBytes());
					writerRC.write(new String("STYLE DS_MODALFRAME | WS_POPUP| WS_CAPTION | WS_SYSMENU\n").getBytes());
					writerRC.write(new String("CAPTION \"Pantalla " + this.nombrePantalla + "\"\n").getBytes());
					writerRC.write(new String("FONT 8, \"MS Sans Serif\"\n").getBytes());

					writerRC.write(new String("BEGIN\n").getBytes());
					// Sorting by id fixes the order of controls in the template, and a Win32
					// dialog follows that order for tab navigation.
					Collections.sort(mapCamposSalida.get(nombreTab), new ComparadorDatosPorId());
					Collections.sort(mapCamposES.get(nombreTab), new ComparadorDatosPorId());
					Collections.sort(mapCamposPrompt.get(nombreTab), new ComparadorDatosPorId());
					Collections.sort(mapCamposScrollExtendido.get(nombreTab), new ComparadorDatosPorId());

					ConectorWidgets.sendLog("" + (++r) + " - Generando campos ES");
					for (int i = 0; i < mapCamposES.get(nombreTab).size(); i++) {
						this.crearCampo(mapCamposES.get(nombreTab).get(i));
					}
					ConectorWidgets.sendLog("" + (++r) + " - Generando campos Salida");
					for (int i = 0; i < mapCamposSalida.get(nombreTab).size(); i++) {
						this.crearCampo(mapCamposSalida.get(nombreTab).get(i));
					}
					ConectorWidgets.sendLog("" + (++r) + " - Generando campos Scroll extendido");
					for (int i = 0; i < mapCamposScrollExtendido.get(nombreTab).size(); i++) {
						this.crearCampo(mapCamposScrollExtendido.get(nombreTab).get(i));
					}
					ConectorWidgets.sendLog("" + (++r) + " - Generando etiquetas");
					// Labels are resorted by position; this changes only the order in which they
					// are written.
					Collections.sort(mapCamposPrompt.get(nombreTab), new ComparadorDatosPorPosicion());
					for (int i = 0; i < mapCamposPrompt.get(nombreTab).size(); i++) {
						boolean insertar = true;
						DatosEtiqueta etiqueta = mapCamposPrompt.get(nombreTab).get(i);
						// A label touching a grid, or the one-cell border around it, is dropped; a
						// grid at column 5, row 3, size 10 by 4 blocks the area 4,2,12,6.
						Rectangle areaEtiqueta = new Rectangle(etiqueta.getColumna(), etiqueta.getFila(),
								etiqueta.getAncho(), etiqueta.getAlto());
						for (int j = 0; j < mapGrids.get(nombreTab).size(); j++) {
							DatosAreaGrid grid = mapGrids.get(nombreTab).get(j);
							Rectangle areaGrid = new Rectangle(grid.getColumna() - 1, grid.getFila() - 1,
									grid.getAncho() + 2, grid.getAlto() + 2);
							if (areaGrid.intersects(areaEtiqueta)) {
								insertar = false;
								break;
							}
						}
						// Labels titled exactly "[ ]" are never written.
						if (insertar && !etiqueta.getTitulo().equals("[ ]")) {
							this.crearEtiqueta(etiqueta);
						}
					}
					ConectorWidgets.sendLog("" + (++r) + " - Generando grids");
					for (int i = 0; i < mapGrids.get(nombreTab).size(); i++) {
						this.crearGrid(mapGrids.get(nombreTab).get(i));
					}
					ConectorWidgets.sendLog("" + (++r) + " - Generando cuadros");
					// Frame symbol names restart at _0 for the tab.
					this.idCuadro = 0;
					for (int i = 0; i < mapCuadros.get(nombreTab).size(); i++) {
						boolean insertar = true;
						DatosNodo cuadro = mapCuadros.get(nombreTab).get(i);
						Rectangle areaCuadro = new Rectangle(cuadro.getColumna(), cuadro.getFila(), cuadro.getAncho(),
								cuadro.getAlto());
						for (int j = 0; j < mapGrids.get(nombreTab).size(); j++) {
							DatosAreaGrid grid = mapGrids.get(nombreTab).get(j);
							Rectangle areaGrid = new Rectangle(grid.getColumna(), grid.getFila(), grid.getAncho(),
									grid.getAlto());
							// A frame that partly overlaps a grid is dropped, but one that covers
							// the whole grid is kept, since then the overlap equals the grid's
							// area.
							Rectangle interseccion = areaGrid.intersection(areaCuadro);
							if (interseccion.height > 0 && interseccion.width > 0
									&& interseccion.height * interseccion.width < areaGrid.height * areaGrid.width) {
								insertar = false;
								break;
							}
						}
						// A 2-row frame is also dropped when a button sits strictly inside it one
						// row below its top: a frame at column 5, row 8, width 20 drops a button
						// at column 7, row 9, width 10.
						for (int j = 0; j < mapCamposES.get(nombreTab).size(); j++) {
							DatosCampo campo = mapCamposES.get(nombreTab).get(j);
							if (campo.getTipoDato() == TipoDTD.idPorTipo(TipoDTD.DTDType.DTD_boton)
									&& campo.getColumna() > cuadro.getColumna()
									&& campo.getColumna() + campo.getAncho() < cuadro.getColumna() + cuadro.getAncho()
									&& campo.getFila() == cuadro.getFila() + 1 && cuadro.getAlto() == 2) {
								insertar = false;
								break;
							}
						}
						if (insertar) {
							this.crearCuadro(cuadro, disminuirCuadros, maximoEtiqueta);
						}
					}
					break;
				}
			}
			ConectorWidgets.sendLog("" + (++r) + " - Finalizando pantalla " + arbol.getDatos().getNombre());
			// The IDV_ define uses the id from mapaPantallas, or 0 when the screen is not in the
			// map.
			writerRC.write(new String("END\n").getBytes());
			writerH.write(new String("#define " + idDef + " " + id + "\n").getBytes());
		}
	}

	/**
	 * The cast binds to n before the multiply, so the fraction is dropped first: 2.7 gives 10, not
	 * 13.
	 */
	private int coordenadaX(double n) {
		return (int) n * 5;
	}

	/**
	 * Estimates a label's width from its length. Titles with no lower-case letter, including
	 * all-digit and empty ones, use 5 units per character. Others use fewer units per character as
	 * the title gets longer.
	 */
	private int coordenadaXLabel(String label) {
		int n = label.length();

		boolean esMayuscula = true;
		for (int i = 0; i < label.length(); i++) {
			if (Character.isLetter(label.charAt(i)) && !Character.isUpperCase(label.charAt(i))) {
				esMayuscula = false;
				break;
			}
		}
		if (esMayuscula) {
			return coordenadaX(n);
		}

		int longLabel = label.length();

		// Example: Codigo de cliente has 17 characters, so it gets 17*4=68 units; Nombre has 6, so
		// 6*4.5=27.
		if (longLabel > 20) {
			return (int) (n * 3.5);
		} else if (longLabel > 10) {
			return (int) (n * 4);
		} else if (longLabel > 7) {
			return (int) (n * 4.25);
		} else if (longLabel > 3) {
			return (int) (n * 4.5);
		} else if (longLabel == 1) {
			return (int) (coordenadaX(1) * 1.8);
		}

		return coordenadaX(n);
	}

	/**
	 * One row is 13 dialog units; row 2 gives 26.
	 */
	private int coordenadaY(int n) {
		return (int) n * 13;
	}

	/**
	 * Writes a title into the quoted resource string. A double quote becomes two single quotes and
	 * a backslash is doubled. A bracket touching a space becomes a space, so "[ Aceptar ]" is
	 * written as "  Aceptar  ".
	 */
	private void escribirTitulo(String texto) throws UnsupportedEncodingException, IOException {
		String nuevoTexto = "";
		for (int i = 0; i < texto.length(); i++) {
			char caracter = texto.charAt(i);
			switch (caracter) {
				case '"':
					nuevoTexto += "''";
					break;
				case '/':
					nuevoTexto += Character.toString(caracter);
					break;
				case '\\':
					nuevoTexto += "\\\\";
					break;
				case '[':
					if (i != (texto.length() - 1) && texto.charAt(i + 1) == ((char) 32)) {
						nuevoTexto += " ";
					} else {
						nuevoTexto += Character.toString(caracter);
					}
					break;
				case ']':
					if (i != (0) && texto.charAt(i - 1) == ((char) 32)) {
						nuevoTexto += " ";
					} else {
						nuevoTexto += Character.toString(caracter);
					}
					break;
				// The DEL character is written as x.
				case (char) 127:
					nuevoTexto += "x";
					break;
				default:
					nuevoTexto += Character.toString(caracter);
			}
		}
		// Unlike the other writes, which use the platform's default charset, the title is encoded
		// as ISO-8859-1, so characters outside Latin-1 become question marks.
		writerRC.write(new String(nuevoTexto.getBytes("UTF-8"), "UTF-8").getBytes("ISO-8859-1"));
	}

	@Override
	protected void reiniciar() {
		super.reiniciar();
		// Counters restart so a new run numbers frames from 5001 again. decColumna is reset to
		// its default one-column shift.
		this.decColumna = 1;
		this.idCuadro = 0;
		this.idCuadroGeneral = 5001;
	}

	/**
	 * Must be set before generation for screens to get their numeric dialog ids; keys are matched
	 * against lower-cased screen names.
	 */
	public void setMapaPantallas(HashMap<String, Integer> mapa) {
		this.mapaPantallas = mapa;
	}
}
