package es.altenor.cliente.vista.constantes;

/**
 * Clase para inicializar las constantes relacionadas con el tamaño de los
 * componentes visuales
 */
public class ConstantesVisualizacion
{
    /**
     * Puntos de x (por caracter) mayor es mejor la precisión
     */
    private static final int I_PUNTOS_X = 12;

    /**
     * Puntos de y (por caracter) mayor es mejor la precisión
     */
    private static final int I_PUNTOS_Y = 20;

    /**
     * Constante para ajuste automatico de alto
     */
    public static final int I_AJUSTE_ALTO_CUADRO = 9;

    /**
     * Constante para ajuste automatico de ancho
     */
    public static final int I_AJUSTE_ANCHO_CUADRO = 4;

    /**
     * Ancho de la separación entre la ventana/informe y el margen derecho
     */
    public static final int I_MARGEN_DERECHO = 10;

    /**
     * Ancho de la separación entre la ventana/informe y el margen izquierdo
     */
    public static final int I_MARGEN_IZQUIERDO = 10;

    /**
     * Ancho de la separación entre la ventana/informe y el margen superior
     */
    public static final int I_MARGEN_SUPERIOR = 10;

    /**
     * Ancho de la separación entre la ventana/informe y el margen inferior
     */
    public static final int I_MARGEN_INFERIOR = 10;

    /**
     * Alto de la barra de menú
     */
    public static final int I_DIMENSION_BARRA_MENU = 20;

    /**
     * Alto de la barra de herramientas
     */
    public static final int I_DIMENSION_BARRA_HERRAMIENTAS = 55;

    /**
     * Alto de la barra de titulo
     */
    public static final int I_DIMENSION_BARRA_TITULO = 15;

    /**
     * Alto de la barra de pestañas
     */
    public static final int I_DIMENSION_BARRA_TABS = 30;

    /**
     * Ancho de las pestañas
     */
    public static final int I_DIMENSION_ANCHO_TABS = 20;

    /**
     * Número máximo de caracteres de la ruta del directorio
     */
    public static final int I_MAX_CARACTERES_RUTA_DIRECTORIO = 128;

    /**
     * Número máximo de caracteres de la ruta del fichero completo
     */
    public static final int I_MAX_CARACTERES_RUTA_FICHERO = 50;

    //Constructores
    /**
     * Constructor
     */
    public ConstantesVisualizacion()
    {
    }

    //Metodos publicos
    /**
     * Transforma los caracteres en la variable pasada a puntos en la componente
     * x
     * @param iCaracteres Variable con caracteres
     * @return Variable con puntos
     */
    public static int transformarX(final int iCaracteres)
    {
        // Horizontal position includes the left margin; 5 characters give 5 * 12 + 10 = 70 points.
        // Large counts overflow int silently.
        return(iCaracteres * I_PUNTOS_X + I_MARGEN_IZQUIERDO);
    }

    /**
     * Transforma los caracteres en la variable pasada a puntos en la componente
     * y
     * @param iCaracteres Variable con caracteres
     * @return Variable con puntos
     */
    public static int transformarY(final int iCaracteres)
    {
        // Unlike transformarX, no top margin is added; 3 characters give 3 * 20 = 60 points.
        return(iCaracteres * I_PUNTOS_Y);
    }

    /**
     * Transforma un número de caracteres a puntos para saber el ancho del
     * componente
     * @param iCaracteres Número de caracteres
     * @return Ancho del componente
     */
    public static int transformarAncho(final int iCaracteres)
    {
        // A width, so no margin is added; 10 characters give 10 * 12 = 120 points, while
        // transformarX(10) gives 130.
        return(iCaracteres * I_PUNTOS_X);
    }

    /**
     * Transforma un número de caracteres a puntos para saber el alto del
     * componente
     * @param iCaracteres Número de caracteres
     * @return alto del componente
     */
    public static int transformarAlto(final int iCaracteres)
    {
        // Rows to points with the same factor as transformarY; 2 rows give 40 points.
        return(iCaracteres * I_PUNTOS_Y);
    }
}
