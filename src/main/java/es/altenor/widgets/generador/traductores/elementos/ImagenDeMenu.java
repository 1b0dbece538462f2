package es.altenor.widgets.generador.traductores.elementos;

import java.io.Serializable;

/**
 * Imagen asociada a un menú. Las imágenes pueden tener distintas dimensiones,
 * 16x16 o 128x128.
 */
public class ImagenDeMenu implements Serializable {

	/**
	 * Serial para exportación e importación de los nodos de menú.
	 */
	private static final long serialVersionUID = 1L;


	public enum DimensionImagen {
		
		Imagen16x16,
		Imagen128x128
	}
	
	private String imagen = null; // Ruta completa de la imagen
    private DimensionImagen dimension; // 16x16, 128x128
	private Integer alto = null;
	private Integer ancho = null;
	
	/**
	 * Almacena los datos de la imagen adjunta al menú y su dimensión.
	 * @param imagen Ruta absoluta de la imagen
	 * @param dimension Dimensión de la imagen
	 */
    public ImagenDeMenu(String imagen, DimensionImagen dimension) {
    	
		this.imagen = imagen;
		this.dimension = dimension;
		
		// Only the two known sizes fill ancho and alto; any other value leaves them null, and
		// equals then returns false. A null dimension throws NullPointerException, because a
		// switch on an enum reads the value.
		switch (dimension) {
		
			case Imagen16x16:
				
				ancho = 16;
				alto = 16;
				
				break;
				
			case Imagen128x128:
				
				ancho = 128;
				alto = 128;
				
				break;

			default:
				break;
		}
    }

    /**
     * Obtiene la ruta de la imagen.
     * @return Ruta completa de la imagen.
     */
	public String getImagen() {
	
		return imagen;
	}

	/**
	 * Asignación de la ruta completa de la imagen.
	 * @param imagen Ruta completa de la imagen.
	 */
	public void setImagen(String imagen) {
	
		this.imagen = imagen;
	}

	/**
	 * Obtiene el ancho de la imagen del menú.
	 * @return Ancho de la imagen.
	 */
	public Integer getAncho() {
	
		return ancho;
	}

	/**
	 * Obtiene el alto de la imagen del menú.
	 * @return Alto de la imagen.
	 */
	public Integer getAlto() {
	
		return alto;
	}

	/**
	 * Obtiene la dimensión de esta imagen.
	 * @return La dimensión de la imagen.
	 */
	public DimensionImagen getDimension() {
	
		return dimension;
	}
	
    /**
     * Two images are equal only with non-null sizes, the same width and height, the same path and
     * the same dimension.
     */
    @Override
    public boolean equals(Object object) {
    	
    	boolean equals = false;
    	
    	// Alto y ancho con datos, misma imagen y misma dimensión
    	if (object instanceof ImagenDeMenu) {

    		ImagenDeMenu objeto = (ImagenDeMenu)object;
    		
    		// A null Integer or a null path in the other object throws here; the catch turns that
    		// into false.
    		try {
    			
    			// Alto y ancho iguales
        		if ((objeto.getAlto().intValue() == this.alto.intValue()) && (objeto.getAncho().intValue() == this.ancho.intValue())) {
        			
        			// Enlace a la misma imagen y mismas dimensiones
        			if (objeto.getImagen().equals(this.imagen) && objeto.getDimension().equals(this.dimension)) {
        				
        				equals = true;
        			}
        		}
    		} catch (Exception e) {
    			
    			// Algún dato null
    			equals = false;
    		}
    	}
    	
    	return equals;
    }
}
