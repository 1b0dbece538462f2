package es.altenor.widgets.Model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * Objeto de dominio (Domain Model) de la tabla trad_traducciones.
 */
@Entity
@Table(name = "trad_traducciones")
public class Trad_traducciones_adrian {

	/**
	 * Annotations are on the fields, so the provider accesses the fields directly. The ID comes
	 * from the database identity column on insert and is null before that.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name = "traduccionID")
	Integer traduccionID;

	/**
	 * Foreign key column to the language entity. Origin and destination are mapped independently,
	 * each one-to-one.
	 */
	@JoinColumn(name = "idiomaOrigenID")
	@OneToOne
	Trad_idiomas idiomaOrigenID;
	
	@JoinColumn(name = "idiomaDestinoID")
	@OneToOne
	Trad_idiomas idiomaDestinoID;
	
	@Column(name = "fraseIdiomaOrigen")
	String fraseIdiomaOrigen;
	
	@Column(name = "traduccion")
	String traduccion;
	
	@Column(name = "ambito")
	String ambito;
	
	@Column(name = "usuarioModificacion")
	String usuarioModificacion;
	
	@Column(name = "ultimaModificacion")
	Date ultimaModificacion;
	
	/**
	 * A primitive int, so a new instance starts at 0 and never holds null.
	 */
	@Column(name= "flagVerificacion")
	int flagVerificacion;
	
	/**
	* Crea un objeto de tipo Trad_traducciones y lo inicializa con el constructor 
	* Object.
	*/
	public Trad_traducciones_adrian() {
		// JPA needs a no-argument constructor to create instances when loading rows.
		super();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Every field takes part, including traduccionID and the modification date. Two rows with
		// the same texts but different IDs differ, and an instance's equality changes once it is
		// persisted or stamped again. Languages compare through their own equals, which uses text
		// and ID.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Trad_traducciones_adrian other = (Trad_traducciones_adrian) obj;
		if (ambito == null) {
			if (other.ambito != null)
				return false;
		} else if (!ambito.equals(other.ambito))
			return false;
		if (flagVerificacion != other.flagVerificacion)
			return false;
		if (fraseIdiomaOrigen == null) {
			if (other.fraseIdiomaOrigen != null)
				return false;
		} else if (!fraseIdiomaOrigen.equals(other.fraseIdiomaOrigen))
			return false;
		if (idiomaDestinoID == null) {
			if (other.idiomaDestinoID != null)
				return false;
		} else if (!idiomaDestinoID.equals(other.idiomaDestinoID))
			return false;
		if (idiomaOrigenID == null) {
			if (other.idiomaOrigenID != null)
				return false;
		} else if (!idiomaOrigenID.equals(other.idiomaOrigenID))
			return false;
		if (traduccion == null) {
			if (other.traduccion != null)
				return false;
		} else if (!traduccion.equals(other.traduccion))
			return false;
		if (traduccionID == null) {
			if (other.traduccionID != null)
				return false;
		} else if (!traduccionID.equals(other.traduccionID))
			return false;
		if (ultimaModificacion == null) {
			if (other.ultimaModificacion != null)
				return false;
		} else if (!ultimaModificacion.equals(other.ultimaModificacion))
			return false;
		if (usuarioModificacion == null) {
			if (other.usuarioModificacion != null)
				return false;
		} else if (!usuarioModificacion.equals(other.usuarioModificacion))
			return false;
		return true;
	}
	
	

	/**
	 * Obtiene el ambito de la traducción.
	 * @return valor de ambito
	 */
	public String getAmbito() {
		return ambito;
	}


	/**
	 * Obtiene el valor de si una traduccion ha sido verificada o no.
	 * @return valor de flagVerificación
	 */
	public int getFlagVerificacion() {
		return flagVerificacion;
	}


	/**
	 * Obtiene el string del idioma de partida.
	 * @return valor de fraseIdiomaOrigen
	 */
	public String getFraseIdiomaOrigen() {
		return fraseIdiomaOrigen;
	}

	/**
	 * Obtiene el idioma final.
	 * @return valor de idiomaDestinoID
	 */
	public Trad_idiomas getIdiomaDestinoID() {
		return idiomaDestinoID;
	}

	/**
	 * Obtiene el idioma de partida.
	 * @return valor de idiomaOrigenID
	 */
	public Trad_idiomas getIdiomaOrigenID() {
		return idiomaOrigenID;
	}

	
	/**
	 * Obtiene el string de la traducción.
	 * @return valor de traduccion
	 */
	public String getTraduccion() {
		return traduccion;
	}

	

	/**
	 * Obtiene el identificador de la traducción.
	 * @return valor de traduccionID
	 */
	public Integer getTraduccionID() {
		return traduccionID;
	}


	/**
	 * Obtiene el timestamp de la última modificación
	 * @return el valor de ultimaModificacion
	 */
	public Date getUltimaModificacion() {
		return ultimaModificacion;
	}

	/**
	 * Obtiene el usuario de la última modificación
	 * @return el valor de usuarioModificacion
	 */
	public String getUsuarioModificacion() {
		return usuarioModificacion;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses the same fields as equals. Add or remove a field in both together, or instances can
		// be lost in hashed collections.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((ambito == null) ? 0 : ambito.hashCode());
		result = prime * result + flagVerificacion;
		result = prime
				* result
				+ ((fraseIdiomaOrigen == null) ? 0 : fraseIdiomaOrigen
						.hashCode());
		result = prime
				* result
				+ ((idiomaDestinoID == null) ? 0 : idiomaDestinoID.hashCode());
		result = prime * result
				+ ((idiomaOrigenID == null) ? 0 : idiomaOrigenID.hashCode());
		result = prime * result
				+ ((traduccion == null) ? 0 : traduccion.hashCode());
		result = prime * result
				+ ((traduccionID == null) ? 0 : traduccionID.hashCode());
		result = prime
				* result
				+ ((ultimaModificacion == null) ? 0 : ultimaModificacion
						.hashCode());
		result = prime
				* result
				+ ((usuarioModificacion == null) ? 0 : usuarioModificacion
						.hashCode());
		return result;
	}
	
		
	/**
	 * Coloca el ambito de la traducción.
	 * @see #getAmbito()
	 * @param ambito valor de ambito
	 */
	public void setAmbito(String ambito) {
		this.ambito = ambito;
	}

	/**
	 * Coloca el valor de si una traduccion ha sido verificada o no.
	 * @param flagVerificacion valor de flagVerificación
	 */
	public void setFlagVerificacion(int flagVerificacion) {
		this.flagVerificacion = flagVerificacion;
	}
	
	/**
	 * Coloca el string del idioma de partida.
	 * @see #getFraseIdiomaOrigen()
	 * @param fraseIdiomaOrigen valor de fraseIdiomaOrigen
	 */
	public void setFraseIdiomaOrigen(String fraseIdiomaOrigen) {
		this.fraseIdiomaOrigen = fraseIdiomaOrigen;
	}

	

	/**
	 * Coloca el idioma final.
	 * @param idiomaDestinoID valor de idiomaDestinoID
	 */
	public void setIdiomaDestinoID(Trad_idiomas idiomaDestinoID) {
		this.idiomaDestinoID = idiomaDestinoID;
	}

	/**
	 * Coloca el idioma de partida.
	 * @param idiomaOrigenID valor de idiomaOrigenID
	 */
	public void setIdiomaOrigenID(Trad_idiomas idiomaOrigenID) {
		this.idiomaOrigenID = idiomaOrigenID;
	}



	/**
	 * Coloca el string de la traducción.
	 * @param traduccion valor de traduccion
	 */
	public void setTraduccion(String traduccion) {
		this.traduccion = traduccion;
	}

	/**
	 * Coloca el identificador de la traducción.
	 * @param traduccionID valor de traduccionID
	 */
	public void setTraduccionID(Integer traduccionID) {
		this.traduccionID = traduccionID;
	}

	/**
	 * Coloca el valor de la última modificación
	 * @param ultimaModificacion valor de la fecha
	 */
	public void setUltimaModificacion(Date ultimaModificacion) {
		// The given Date is stored as is, so changing that Date object later also changes this
		// entity's value.
		this.ultimaModificacion = ultimaModificacion;
	}

	/**
	 * Coloca el valor del usuario de la última modificación
	 * @param usuarioModificacion valor del usuario de la última modificación
	 */
	public void setUsuarioModificacion(String usuarioModificacion) {
		this.usuarioModificacion = usuarioModificacion;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Only the ID, the two languages and the two texts are printed. The languages appear
		// through their own toString, which is the language text.
		return "Trad_traducciones_adrian [traduccionID=" + traduccionID
				+ ", idiomaOrigenID=" + idiomaOrigenID
				+ ", idiomaDestinoID=" + idiomaDestinoID
				+ ", fraseIdiomaOrigen=" + fraseIdiomaOrigen + ", traduccion="
				+ traduccion + "]";
	}
	
	
}
