package es.altenor.widgets.utils;

public class MetricsUtils 
{
	//***********************************
    //   Constants               
    //***********************************
	
	public static final int DEFAULT_DPI_X = 96;
	
	public static final int DEFAULT_DPI_Y = 96;
	
	/** Milímetros por pulgada */
	public static final double MMPI = 25.4;
	
	//***********************************
    //   Static Methods
    //***********************************
	
	/**
	 * Dada una medida en mm y la resolución en dpi devuelve esa medida en píxeles.
	 * @param valueInMm	Medida en mm
	 * @param dpi		Resolución en dpi
	 * @return			Tamaño en píxeles
	 */
	public static int mmToPixel(double valueInMm, int dpi)
	{
		// The cast truncates: 10 mm at 96 dpi is 37.79, returned as 37.
		return (int)(valueInMm * dpi / MMPI);
	}
	
	
	/**
	 * Dada una medida en píxeles y la resolución en dpi devuelve esa medida en mm.
	 * @param valueInPixels	Medida en píxeles
	 * @param dpi			Resolución en dpi
	 * @return				Tamaño en mm
	 */
	public static double pixelToMm(int valueInPixels, int dpi)
	{
		// Computed in double: 96 px at 96 dpi gives 25.4 mm, and dpi 0 gives infinity or NaN
		// instead of an exception.
		return (valueInPixels * MMPI ) / dpi; 
	}
}
