package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.generador.estructuras.AccionDePantalla;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Estructura de datos de un nodo Pantalla.
 */
public class DatosPantalla extends DatosNodo {

	/**
	 * Serialization version of the stored form; it stays 1 while the field layout is kept.
	 */
	private static final long serialVersionUID = 1L;	

	private String version = null;
	/**
	 * The screen starts with one tab and one scroll line until the setters change them.
	 */
	private int tabs = 1;
	private int tabInicial = -1; // Índice del nodo tab inicial
	private String ruta = null;
	private int numero = 0;
	private int permisos = 0;
	private String nombrePantalla = null;
	private int lineasScroll = 1;
	// Compatibilidad MFC
	private int idMFC = -1;
	
	// Las acciones son parte de la pantalla, entran con esta última.
	private ArrayList<AccionDePantalla> acciones = null;
	
	// Los estados recibidos de la pantalla
	private ArrayList<EstadoDePantalla> estados = null;
	
	// ¿La pantalla no tiene campos?
	private boolean sinCampos = false;
	
	// Nombre de la pantalla padre
	private String pantallaPadre = "";
	
	// Agrupa por campo (clave) de la ventana padre una lista con la información
	// de los campos asociados al mismo.
	private LinkedHashMap<String, ArrayList<CampoAsociado> > camposAsociados = null;
	
	// Título de la pantalla, para mostrar su nombre y no su clase
	private String titulo = "";

	/**
	 * Acciones and estados start as empty lists so callers can add to them at once.
	 * camposAsociados stays null until setCamposAsociados is called.
	 */
	public DatosPantalla(String nombre, int id) {
		
		super(TipoNodo.Pantalla, nombre, id);
		acciones = new ArrayList<AccionDePantalla>();
		estados = new ArrayList<EstadoDePantalla>();		
	}

	public String getVersion() {
	
		return version;
	}

	public void setVersion(String version) {
	
		this.version = version;
	}

	public int getTabs() {
	
		return tabs;
	}

	public void setTabs(int tabs) {
	
		this.tabs = tabs;
	}

	/**
	 * @return the tabInicial
	 */
	public int getTabInicial() {
		return tabInicial;
	}

	/**
	 * @param tabInicial the tabInicial to set
	 */
	public void setTabInicial(int tabInicial) {
		this.tabInicial = tabInicial;
	}

	public String getRuta() {
	
		return ruta;
	}

	public void setRuta(String ruta) {
	
		this.ruta = ruta;
	}

	public int getNumero() {
	
		return numero;
	}

	public void setNumero(int numero) {
	
		this.numero = numero;
	}

	public int getPermisos() {
		return permisos;
	}

	public void setPermisos(int permisos) {
		this.permisos = permisos;
	}

	public String getNombrePantalla() {
		return nombrePantalla;
	}

	public void setNombrePantalla(String nombrePantalla) {
		this.nombrePantalla = nombrePantalla;
	}

	public int getLineasScroll() {
		return lineasScroll;
	}

	public void setLineasScroll(int lineasScroll) {
		this.lineasScroll = lineasScroll;
	}

	public int getIdMFC() {
		return idMFC;
	}

	public void setIdMFC(int idMFC) {
		this.idMFC = idMFC;
	}

	/**
	 * Returns the stored list, not a copy, so actions added through it belong to this screen.
	 */
	public ArrayList<AccionDePantalla> getAcciones() {
		return acciones;
	}

	public ArrayList<EstadoDePantalla> getEstados() {
		return estados;
	}

	public boolean isSinCampos() {
		return sinCampos;
	}

	public void setSinCampos(boolean sinCampos) {
		this.sinCampos = sinCampos;
	}

	public String getPantallaPadre() {
		return pantallaPadre;
	}

	public void setPantallaPadre(String pantallaPadre) {
		this.pantallaPadre = pantallaPadre;
	}

	/**
	 * Null until a map has been set. The map keeps the parent fields in insertion order.
	 */
	public LinkedHashMap<String, ArrayList<CampoAsociado>> getCamposAsociados() {
		return camposAsociados;
	}

	/**
	 * Keeps the caller's map itself, so later changes to that map show here.
	 */
	public void setCamposAsociados(
			LinkedHashMap<String, ArrayList<CampoAsociado>> campos) {
		this.camposAsociados = campos;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
}
