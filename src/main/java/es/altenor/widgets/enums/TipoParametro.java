package es.altenor.widgets.enums;

/**
 * Diferentes tipos de parámetros soportados
 */
public enum TipoParametro {

    /** Ruta del fichero GEN (modo invocado) **/
    RutaGEN,

    /** Ruta del fichero XML **/
    RutaXML,

    /** Ruta del fichero dmf **/
    RutaDMF,

    /** Ruta del fichero menu dmf **/
    RutaMenuDMF,

    /** Ruta del fichero menu funcion **/
    RutaMFC,

    /** Ruta del fichero menu DAT **/
    RutaDATMenu,

    /** Idioma original **/
    IdiomaOri,

    /** Idioma al que se traduce **/
    IdiomaDes,

    /** Idioma por defecto **/
    IdiomaDef,

    /** Filtro para extraer elemento a traducir **/
    Filtro,

    /** Fichero origen **/
    FicherosOri,

    /** Fichero destino **/
    FicherosDes,

    /** Sufijo para concatenar a nombre de destino */
    Sufijo,

    /** Indica una plantilla a partir de la cual se pueden generar listados */
    Plantilla,

    /** Datos para completar el contenido de campos o el flujo de documentos */
    Datos,

    /** Nombre del documento a generar */
    NombreDocumento,

    /** Tipo de Documento a generar. <MFC> **/
    TipoDocumento,

    /** Impresora definida para ese documento/cliente/usuario */
    Impresora,

    /** Etiqueta inicial. <LAB,ICO> **/
    EtiquetaInicial,

    /** Destino de generación. <MFC> **/
    Destino,

    /** Modo **/
    Modo,

    Logo,

    /** Indica la version generada del DMF a exportar **/
    Version,

    /** Directorio destino **/
    DirDes,

    /** Directorio origen **/
    DirOri,
    /** Fichero para varios procesos*/
    FicheroDeFormulas,

    /** Indica el nivel de DPI de las imagenes generadas **/
    DPI,
    /**
     * Append new constants at the end so the ordinals of existing ones stay the same. Renaming any
     * constant changes its name().
     */
    RutaImprimir;


}
