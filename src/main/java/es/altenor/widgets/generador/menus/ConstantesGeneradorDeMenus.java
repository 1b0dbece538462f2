package es.altenor.widgets.generador.menus;

/**
 * Almacena todas las constantes que necesitan las clases del paquete.
 */
public class ConstantesGeneradorDeMenus 
{
    //Constantes del editor de nodos.
    public static  int I_ID_OPCION = 2000;
}
