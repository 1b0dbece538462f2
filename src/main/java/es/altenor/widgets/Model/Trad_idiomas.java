package es.altenor.widgets.Model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Objeto de dominio (Domain Model) de la tabla trad_idiomas.
 */
@Entity
@Table(name = "trad_idiomas", schema = "public")
public class Trad_idiomas {

	/**
	 * The mapping annotations sit on the getters, so the provider reads and writes these fields
	 * through the getters and setters.
	 */
	String idiomaID;
	String idioma;
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Both fields take part. Instances with the same idioma and a null idiomaID are equal.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Trad_idiomas other = (Trad_idiomas) obj;
		if (idioma == null) {
			if (other.idioma != null)
				return false;
		} else if (!idioma.equals(other.idioma))
			return false;
		if (idiomaID == null) {
			if (other.idiomaID != null)
				return false;
		} else if (!idiomaID.equals(other.idiomaID))
			return false;
		return true;
	}

	/**
	 * Obtiene el string del idioma.
	 * @return valor de idioma
	 */
	@Column (name = "idioma")
	public String getIdioma() {
		return idioma;
	}
	
	/**
	 * Obtiene el identificador del idioma.
	 * @return valor de idiomaId
	 */
	@Id
	@Column(name = " idiomaID")
	public String getIdiomaID() {
		return idiomaID;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((idioma == null) ? 0 : idioma.hashCode());
		result = prime * result
				+ ((idiomaID == null) ? 0 : idiomaID.hashCode());
		return result;
	}
	
	/**
	 * Coloca el string del idioma.
	 * @param idioma valor de idioma
	 */
	public void setIdioma(String idioma) {
		this.idioma = idioma;
	}
	
	/**
	 * Coloca el identificador del idioma.
	 * @param idiomaID valor de idiomaID
	 */
	public void setIdiomaID(String idiomaID) {
		this.idiomaID = idiomaID;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Returns only the language text, or null when unset. Translations print their languages
		// this way.
		return idioma;
	}
	
	
}
