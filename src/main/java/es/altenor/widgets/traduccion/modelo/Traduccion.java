package es.altenor.widgets.traduccion.modelo;

import java.util.Date;

public class Traduccion {

	public static enum EstadoRevision {
		/**
		 * setEstado(int) matches stored values against these numeric codes, so changing a code
		 * changes how stored rows map.
		 */
		Automatica (0), Revisada (1), SinRevisar(2), Agregada (3); 
		
		private int estado;
		private EstadoRevision(int estado) {
			this.estado = estado; 
		}
		
		public int getEstado() {
			return estado;
		}
	}
	
	public static enum TipoAmbito {
		Generico,
		Componente,
		Aplicacion,
		Pantalla
	}
	
	private int id;
	private String idiomaOri;
	private String idiomaDes;
	private String ambito;
	private String fraseOri;
	private String traduccion;
	private Date ultimaModificacion;
	private EstadoRevision estado;
	private String usuarioModificacion;
	
	/**
	 * Crea una nueva traduccion
	 */
	public Traduccion(int id, String idiomaOri, String idiomaDes, String ambito, String fraseOri, String traduccion, 
			int estado, Date ultimaModificacion, String usuarioModificacion )
	{
		this.id = id;
		this.idiomaOri = idiomaOri;
		this.idiomaDes = idiomaDes;
		setAmbito(ambito);
		this.fraseOri = fraseOri;
		setTraduccion(traduccion);
		setEstado(estado);
		setUltimaModificacion(ultimaModificacion);
		setUsuarioModificacion(usuarioModificacion);
	}
	
	/**
	 * Obtiene el identificador de la traduccion
	 */
	public int getId()
	{
		return id;
	}
	
	/**
	 * Obtiene el identificador del idioma de origen
	 */
	public String getIdiomaOri()
	{
		return idiomaOri;
	}

	/**
	 * Obtiene el identificador del idioma de traduccion
	 */
	public String getIdiomaDes()
	{
		return idiomaDes;
	}

	/**
	 * Obtiene el ambito de la traduccion
	 */
	public String getAmbito()
	{
		return ambito;
	}
	
	/**
	 * Establece el ambito de la traduccion
	 */
	public void setAmbito(String ambito)
	{
		this.ambito = ambito;
	}
	
	/**
	 * Obtiene la frase original
	 */
	public String getFraseOri()
	{
		return fraseOri;
	}
	
	/**
	 * Obtiene la traduccion
	 */
	public String getTraduccion()
	{
		return traduccion;
	}
	
	/**
	 * Establece la traduccion
	 */
	public void setTraduccion(String traduccion)
	{
		this.traduccion = traduccion;
	}
	
	/**
	 * Obtiene la fecha de ultima modificacion
	 */
	public Date getUltimaModificacion()
	{
		return ultimaModificacion;
	}
	
	/**
	 * Establece la fecha de ultima modificacion
	 */
	public void setUltimaModificacion(Date ultimaModificacion)
	{
		this.ultimaModificacion = ultimaModificacion;
	}
	
	/**
	 * Obtiene el estado de la revision de la traduccion
	 */
	public EstadoRevision getEstado()
	{
		return estado;
	}
	
	/**
	 * Establece el estado de la revision de la traduccion
	 */
	public void setEstado(int estado)
	{
		boolean encontrado = false;
		// Unknown codes fall back to SinRevisar, e.g. setEstado(7) gives the same state as
		// setEstado(2).
		for (EstadoRevision revision : EstadoRevision.values()) {
			if (revision.getEstado() == estado) {
				this.estado = revision;
				encontrado = true;
				break;
			}
		}
		if (!encontrado) {
			this.estado = EstadoRevision.SinRevisar;
		}
	}
	
	/**
	 * Obtiene el usuario que ha modificado la traduccion
	 */
	public String getUsuarioModificacion()
	{
		return usuarioModificacion;
	}
	/**
	 * Establece el usuario que ha modificado la traduccion
	 */
	public void setUsuarioModificacion(String usuarioModificacion)
	{
		this.usuarioModificacion = usuarioModificacion;
	}

	/**
	 * Obtiene el tipo de ambito de la traduccion
	 */
	public TipoAmbito getTipoAmbito(String ambitoTraduccion)
	{
		// Uses only the argument, not this object's ambito field.
		TipoAmbito ambito;
		// The type comes from length alone: 2 characters is a component, 4 an application, 8 a
		// screen. Any other length, including the one-character "0", is Generico. A null argument
		// throws.
		switch (ambitoTraduccion.length()) {
		case 2:
			ambito = TipoAmbito.Componente;
			break;
		case 4:
			ambito = TipoAmbito.Aplicacion;
			break;
		case 8:
			ambito = TipoAmbito.Pantalla;
			break;
		default :
			ambito = TipoAmbito.Generico;
			break;		
		}
		
		return ambito;

	}
	
	/**
	 * Obtiene el ambito de una traduccion segun el tipo de ambito
	 * 
	 * @param tipoAmbito el tipo del ambito
	 * @param pantalla cadena con el identificador completo del ambito (8 caracteres)
	 */
	public static String getAmbitoPorTipo(TipoAmbito tipoAmbito, String pantalla)
	{
		String ambito;
		// Derives the ambito as a prefix of the 8-character screen id, e.g. "ABCD1234" gives
		// "ABCD" for Aplicacion and "AB" for Componente. Shorter or null ids throw for those two
		// types.
		switch (tipoAmbito) {
		case Pantalla:
			ambito = pantalla;
			break;
		case Aplicacion:
			ambito = pantalla.substring(0, 4);
			break;
		case Componente:
			ambito = pantalla.substring(0, 2);
			break;
		default:
			// "0" is the generic ambito that ambitoCompatible accepts for every base.
			ambito = "0";
			break;
		}
		
		return ambito;
	}

	/**
	 * Comprueba si dos ambitos son compatibles
	 * 
	 * @param ambitoComparable el ambito a comparar
	 * @param ambitoBase el ambito de referencia
	 */
	public static boolean ambitoCompatible(String ambitoComparable, String ambitoBase) {
		boolean compatible = false;
		// Compatible when the candidate is "0", is a prefix of the base (a component or
		// application ambito fits its screens), or is a TipoAmbito name. A null on either side
		// gives false.
		if (ambitoComparable != null && ambitoBase != null &&
			(ambitoComparable.equals("0") ||
			 ambitoBase.startsWith(ambitoComparable) ||
			 ambitoComparable.equals(Traduccion.TipoAmbito.Generico.toString()) 	||
			 ambitoComparable.equals(Traduccion.TipoAmbito.Pantalla.toString()) 	||
			 ambitoComparable.equals(Traduccion.TipoAmbito.Componente.toString()) ||
			 ambitoComparable.equals(Traduccion.TipoAmbito.Aplicacion.toString()))) {
				compatible = true;
		}
		
		return compatible;
	}
}
