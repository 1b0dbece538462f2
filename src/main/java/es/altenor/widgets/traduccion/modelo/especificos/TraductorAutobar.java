package es.altenor.widgets.traduccion.modelo.especificos;

import es.altenor.gestordmf.enums.TipoEscritura;
import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.enums.TipoDTD;
import es.altenor.widgets.enums.TipoEntidad;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.generador.estructuras.IColumnaGrid;
import es.altenor.widgets.generador.estructuras.Regla;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;
import es.altenor.widgets.generador.traductores.elementos.DatosNodo;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.pantallas.TraductorXML;
import es.altenor.widgets.traduccion.controlador.FuncionesDeTraduccion;
import es.altenor.widgets.traduccion.controlador.TraduccionDePantallas;
import es.altenor.widgets.webServices.traducciones.GestorWSTraducciones;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.widgets.Display;

/**
 * Widens warehouse fields from 4 to 5 positions in window structures, shifts neighbouring fields
 * right, enlarges screen, tabs and boxes, then writes a zipped DMF copy.
 */
public class TraductorAutobar implements ITraductorEspecifico {

	private Display displayInterno;
	
	ArrayList<INodo> modificados = new ArrayList<INodo>();
	
    /* (non-Javadoc)
     * @see es.altenor.widgets.traduccion.modelo.especificos.ITraductorEspecifico#traducir(java.lang.String, java.lang.String, java.lang.String, org.eclipse.swt.widgets.Display, boolean)
     */
    @Override
	public void traducir(String pathOrigen, String pathDestino, String idioma, Display displayRef, boolean modoConsola) {
    	// In console mode no Display is taken or created. displayInterno keeps its previous value,
    	// possibly null, and that value reaches the web-service manager.
    	if (!modoConsola) {
	    	if (displayRef != null) displayInterno = displayRef;
	    	else displayInterno = new Display();
    	}
    	
    	File fileDestino = new File(pathDestino);
    	File fileOrigen = new File(pathOrigen);
    	fileDestino.mkdir();
    	try {
		// También borramos el fichero temporal de traducciones correspondiente, solo si no hubo
		// errores; si los hubo se avisa y se conserva
		if (traducirEstructuras(pathOrigen, fileDestino.getAbsolutePath() + File.separator + fileOrigen.getName()))
			new File(pathDestino + ".temp").delete();
		else
			ConectorWidgets.sendLog("Errores en la traduccion especifica de " + pathOrigen);
    	} finally {
		// Only a Display created in this call is disposed. A Display passed in by the caller stays
		// open.
		if (!modoConsola && displayRef == null) displayInterno.dispose();
    	}
    }
	
	private boolean traducirEstructuras(String pathOrigenDMF, String pathDestinoDMF) {

		boolean sinErrores = true;
		GestorDMF gestor = GestorDMF.getGestorDMF();
		Resultado resultado;
		
		///////////////////////////////////////////
    	// Abrir el fichero y guardar en memoria //
    	///////////////////////////////////////////

    	gestor.iniciarLectura(pathOrigenDMF);
    	Set<String> documentos = gestor.getDocumentos();
    	HashMap<String, String> documentosFinales = new HashMap<String, String>();
		
		TraductorXML traductor = new TraductorXML();

		GestorWSTraducciones.getInstance().setDisplay(displayInterno);
		
    	/////////////////////////////////
    	// Analizar documento por documento
    	/////////////////////////////////
		String texto;
		for (String documento : documentos) {
			// Documents whose id starts with "*" are neither analysed nor copied into the output
			// file.
			if (!documento.startsWith("*")) {
				texto = gestor.leerDocumento(documento);
	    		INodo raiz = traductor.cargarTexto(texto);

	    		resultado = modificarEstructura(raiz);
	    		switch (resultado) {
	    		case Error:
	    			sinErrores = false;
	    			break;
	    		case Modificado:
	    			String traduccion = traductor.generarTexto(raiz, null);
	    			documentosFinales.put(documento, traduccion);
	    			break;
	    		case SinModificar:
	    			documentosFinales.put(documento, texto);
	    			break;
	    		}
			} 
    		
    		// One failing document stops the loop. Nothing is written and the method returns
    		// false.
    		if (!sinErrores) break;
		}
		
		gestor.finalizarActividad();

		///////////////////////////////
    	// Generar el fichero resultante //
    	///////////////////////////////
		if (sinErrores) {
		    String origenDMF, destinoDMF;
			origenDMF = pathDestinoDMF;
			// Output is a new DMF in the destination directory with the source file's name. Kept
			// documents are written in HashMap order.
			gestor.crearDMFvacio(origenDMF, GestorDMF.DEFAULT_VERSION);
			gestor.setModoSinBlancos(true);
	    	gestor.iniciarEscritura(origenDMF);
	    	Iterator<String> iterador = documentosFinales.keySet().iterator();
	    	while (iterador.hasNext()) { 
	    		String documentoId = iterador.next();
		    	gestor.escribirDMF(TipoEscritura.Crear, documentoId, documentosFinales.get(documentoId));
	    	}
	    	
	    	gestor.finalizarActividad();
	    	try {
		    	// comprimir el fichero .DMF generado en un .zip
				destinoDMF = origenDMF + ".zip";
		    	// A compression failure only makes the result false. The uncompressed DMF stays in
		    	// place.
		    	FuncionesDeTraduccion.comprimirFichero(origenDMF, destinoDMF);
	    	} catch (Exception e) {
	    		sinErrores = false;
	    	}
		}
		
		return sinErrores;
		
	}
	
	/**
	 * Expects a Pantalla root whose children are all Tab nodes. Anything else returns Error and
	 * the document is not written. Candidates are 4-wide fields or grid columns named with "alm",
	 * starting with "nal", or whose first flag or master id is the ALMACEN selection window.
	 */
	private Resultado modificarEstructura(INodo raiz) {
		Resultado resultado = Resultado.SinModificar;
		ArrayList<INodo> campos = new ArrayList<INodo>();
		ArrayList<INodo> modificar = new ArrayList<INodo>();
		ArrayList<INodo> cuadros = new ArrayList<INodo>();
		INodo tab;
		INodo campo;
		INodo columna;
		INodo modificado;
		
		DatosNodo datos;
		
		// Si el nodo raiz es una pantalla, comprobamos sus hijos
		if (raiz.getDatos().getTipoNodo() == TipoNodo.Pantalla) {
			// Si tiene listas de hijos, seguimos buscando
			tab = null;
			for (int i = 0; i < raiz.getListaHijos().size(); i++) {
				tab = (INodo)raiz.getListaHijos().get(i);
				// Si todos los elementos de aquí no son tabs, fuera
				if (tab.getDatos().getTipoNodo() != TipoNodo.Tab) {
					resultado = Resultado.Error;
					return resultado;
				}
				campos.clear();
				modificar.clear();
				cuadros.clear();
				campo = null;
				for (int j = 0; j < tab.getListaHijos().size(); j++) {
					campo = (INodo)tab.getListaHijos().get(j);
					campos.add(campo);
					// Puede ser nodo o grid
					if (campo.getDatos().getTipoNodo() == TipoNodo.Grid) {
						// Obtenemos las columnas
						columna = null;
						for (int k = 0; k < campo.getListaHijos().size(); k++) {
							columna = (INodo)campo.getListaHijos().get(k);
							campos.add(columna);
							if (columna.getDatos().getAncho() == 4) {
								if (columna.getDatos().getNombre().toLowerCase().contains("alm")) {
	    							modificar.add(columna);
	    						} else if (columna.getDatos().getNombre().toLowerCase().startsWith("nal")) {
		    						modificar.add(columna);
		    					} else if (columna.getDatos() instanceof DatosCampo) {
	    							DatosCampo datosCampo = ((DatosCampo)columna.getDatos());
	    							if (datosCampo.getFlags() != null && datosCampo.getFlags()[0] == TipoEntidad.getVentanaSeleccion("ALMACEN")) {
	    								modificar.add(columna);
	    							} else if (datosCampo.getIdMaestro() == TipoEntidad.getVentanaSeleccion("ALMACEN")) {
	    		    					modificar.add(columna);
	    							}
		    					}
							}
						}
					} else if (campo.getDatos().getTipoNodo() != TipoNodo.Label) {
						// Los campos que van a cambiar son los de almacen: nombre con "alm", que empiece por "nal" o con seleccion de almacen
						if (campo.getDatos().getAncho() == 4) {
	    					if (campo.getDatos().getNombre().toLowerCase().contains("alm")) {
	    						modificar.add(campo);
	    					} else if (campo.getDatos().getNombre().toLowerCase().startsWith("nal")) {
	    						modificar.add(campo);
	    					} else if (campo.getDatos() instanceof DatosCampo) {
    							DatosCampo datosCampo = ((DatosCampo)campo.getDatos());
    							if (datosCampo.getFlags() != null && datosCampo.getFlags()[0] == TipoEntidad.getVentanaSeleccion("ALMACEN")) {
    								modificar.add(campo);
    							} else if (datosCampo.getIdMaestro() == TipoEntidad.getVentanaSeleccion("ALMACEN")) {
    		    					modificar.add(campo);
    							}
	    					}
						}
					}
					if (campo.getDatos().getTipoNodo() == TipoNodo.Cuadro) {
						cuadros.add(campo);
					}
				}
				if (modificar.size() > 0) {
					resultado = Resultado.Modificado;
					// Con la lista obtenida, agrandamos
					for (int j = 0; j < modificar.size(); j++) {
						modificado = modificar.get(j);
						// Code-type fields get a 0 to 64000 range rule along with the wider size.
						if (modificado.getDatos() instanceof DatosCampo && ((DatosCampo)modificado.getDatos()).getTipoDato() == TipoDTD.idPorTipo(TipoDTD.DTDType.DTD_codigo)) {
							Regla regla = new Regla();
							regla.setMaximo(64000);
							regla.setMinimo(0);
							((DatosCampo)modificado.getDatos()).addRegla(regla);
						}
						// For a grid column, the parent grid also grows by one and the data width
						// becomes 5. Grid and column each push their right-hand neighbours.
						if (modificado.getDatos().getTipoNodo() == TipoNodo.Scroll && (modificado.getDatos() instanceof IColumnaGrid)) {
							// aumentar el ancho del grid, puesto que también se modificará la columna.
							if (modificado.getDatos() instanceof DatosCampo && ((DatosCampo)modificado.getDatos()).getDefaultValue().equals("????")) {
								((DatosCampo)modificado.getDatos()).setDefaultValue("?????");
							}
							modificado.getPadre().getDatos().setAncho(modificado.getPadre().getDatos().getAncho() + 1);
							((IColumnaGrid)modificado.getDatos()).setAnchoDatos(5);
							modificado.getDatos().setAncho(modificado.getDatos().getAncho() + 1);
							// Como esto afecta a las columnas que hay a su lado y que pueden tener alto diferente, a estas con que se le sume la columna es suficiente
							actualizarAfectados(modificado.getPadre(), campos);
							actualizarAfectados(modificado, campos);
						} else {
							// aumentar ocupar 5 posicione en lugar de 4
							modificado.getDatos().setAncho(5);
							if (modificado.getDatos() instanceof DatosCampo && ((DatosCampo)modificado.getDatos()).getDefaultValue().equals("????")) {
								((DatosCampo)modificado.getDatos()).setDefaultValue("?????");
							}
							
							// mover el resto a la derecha
							// Se mueven en todos aquellos campos que hubiera
							actualizarAfectados(modificado, campos);
						}
					}
					
					// Comprobar si el ancho pasa de 80 y se debe cambiar. En el ajuste se tiene en cuenta lo añadido a los Grid
					int original = raiz.getDatos().getAncho();
					// Screen and current tab widen to the furthest right edge found. A grid gets
					// one extra position, so a grid at column 70 with width 10 makes the width 81.
					for (int j = 0; j < campos.size(); j++) {
						datos = campos.get(j).getDatos();
						if (datos.getTipoNodo() == TipoNodo.Grid && datos.getColumna() + datos.getAncho() >= raiz.getDatos().getAncho()) {
							raiz.getDatos().setAncho(datos.getColumna() + datos.getAncho() + 1);
							tab.getDatos().setAncho(datos.getColumna() + datos.getAncho() + 1);
						} else if (datos.getColumna() + datos.getAncho() > raiz.getDatos().getAncho()) {
							raiz.getDatos().setAncho(datos.getColumna() + datos.getAncho());
							tab.getDatos().setAncho(datos.getColumna() + datos.getAncho());
						}
					}
					if (raiz.getDatos().getAncho() > 80) {
					}
					
					// Boxes exactly one narrower than the old screen width follow the new width.
					// Example: original 80, box 79, new 82 gives a box of 81.
					if (original != raiz.getDatos().getAncho()) {
						for (int j = 0; j < cuadros.size(); j++) {
							if (cuadros.get(j).getDatos().getAncho() == original - 1) {
								cuadros.get(j).getDatos().setAncho(raiz.getDatos().getAncho() - 1);
							}
						}
					}
				}
			}
		} else {
			resultado = Resultado.Error;
			return resultado;
		}
		return resultado;
	}
	
	/**
	 * Shifts every field touching the right side of modificado by one column. The shift then
	 * cascades from each shifted field, so a whole row of adjacent fields moves along. A field is
	 * counted once per call even if listed twice in campos.
	 */
	private void actualizarAfectados(INodo modificado, ArrayList<INodo> campos) {
		ArrayList<INodo> afectados = new ArrayList<INodo>();
		INodo actual;
		for (int i = 0; i < campos.size(); i++) {
			actual = campos.get(i);
			if (afecta(modificado, actual)) {
				if (!afectados.contains(actual)) afectados.add(actual);
			}
		}
		
		// Los afectados se modifican de columna +1
		if (afectados.size() > 0) {
			for (int i = 0; i < afectados.size(); i++) {
				afectados.get(i).getDatos().setColumna(afectados.get(i).getDatos().getColumna() + 1);
				actualizarAfectados(afectados.get(i), campos);
			}
		}
	}
	
	/**
	 * True when actual is another field, the rows overlap and actual starts right after the old
	 * or new extent of modificado. Example: modificado at column 10, now 5 wide, affects fields at
	 * column 14 or 15.
	 */
	private boolean afecta(INodo modificado, INodo actual) {
		boolean afecta = false;
		// las filas de ambos campos se solapan
		if (modificado != actual && modificado.getDatos().getFila() < actual.getDatos().getFila() + actual.getDatos().getAlto()
			&& modificado.getDatos().getFila() + modificado.getDatos().getAlto() > actual.getDatos().getFila()) {
			// Cuando se le sume lo añadido a columna, haya coincidencia
			int limite = modificado.getDatos().getColumna() + modificado.getDatos().getAncho();
			if (actual.getDatos().getColumna() == limite
				|| actual.getDatos().getColumna() == limite - 1) {
				afecta = true;
			}
		}
		return afecta;
	}
	
	public void traducirTextos(String pathOrigen, String pathDestino, String idioma) {
    	this.traducirTextos(pathOrigen, pathDestino, idioma, false);
	}    

	public void traducirTextos(String pathOrigen, String pathDestino, String idioma, boolean modConfirmadas) {
		// Uses the fixed id "001" for both the source and the third language argument. Uses
		// whatever Display the last traducir call left.
		TraduccionDePantallas.traducirMultifiles(new File(pathOrigen), new File(pathDestino), "001", idioma, "001", modConfirmadas, displayInterno);
	}
	
}
