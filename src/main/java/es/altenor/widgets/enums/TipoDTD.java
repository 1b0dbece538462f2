/*
 * Maps the numeric data type ids used in DTD definitions to DTDType constants and classifies them
 * into categories. Every classifier takes a raw id, resolves it through tipoPorId and tests the
 * resulting constant, so an unknown id is treated as DTD_string. The categories overlap: imp_giro
 * is both alphanumeric and decimal, and isDatoNumerico includes every decimal type.
 */
package es.altenor.widgets.enums;

/**
 * Permite interpretar los diferentes tipos de dato definidos en las DTD
 */
public class TipoDTD {

    /**
     * The ids are declared in ascending order but are not contiguous: 11, 14, 34, 65 and 66 have
     * no constant.
     */
    public enum DTDType{
        DTD_string(0),
        DTD_numdias(1),
        DTD_cantidad(2),
        DTD_precio(3),
        DTD_importe(4),
        DTD_descuento(5),
        DTD_impuesto(6),
        DTD_total(7),
        DTD_cant_mater_prim(8),
        DTD_grupo(9),
        DTD_documento(10),
        DTD_fecha8(12),
        DTD_porcenta(13),
        DTD_fecha6(15),
        DTD_factura(16),
        DTD_serie(17),
        DTD_codigo(18),
        DTD_fichero(19),
        DTD_directorio(20),
        DTD_coordenada(21),
        DTD_car_ctrl(22),
        DTD_dia(23),
        DTD_mes(24),
        DTD_ano2(25),
        DTD_ano4(26),
        DTD_acu_dist_cero(27),
        DTD_codpunteo(28),
        DTD_error(29),
        DTD_menu(30),
        DTD_nivel(31),
        DTD_factor(32),
        DTD_trimestre(33),
        DTD_numerico(35),
        DTD_imp_letra(36),
        DTD_imp_giro(37),
        DTD_ratio(38),
        DTD_numlin_scr(39),
        DTD_paleta(40),
        DTD_hora(41),
        DTD_varios_porc(42),
        DTD_tipo_fact(43),
        DTD_decimales(44), // Es el numero de decimales, no importe decimales.
        DTD_bulto(45),
        DTD_peso(46),
        DTD_volumen(47),
        DTD_coefcam(48),
        DTD_imp_div(49),
        DTD_precio_espec(50),
        DTD_importe_resal(51),
        DTD_email(52),
        DTD_tarjeta(53),
        DTD_web(54),
        DTD_telefono(55),
        DTD_iban(56),
        DTD_boton(57),
        DTD_checkbox(58),
        DTD_precio_coste(59),
        DTD_importe_coste(60),
        DTD_fichero_inp(61),
        DTD_raiz_doc(62),
        DTD_browser(63),
        DTD_multitext(64),
        DTD_multiline(67),
        DTD_cod_barra_id_doc(68),
        DTD_imagen(69),
        DTD_marco_imagen(70),
        DTD_fecha10(71),
        DTD_IMG_ADJ(72),
        DTD_QR(73),
        DTD_QR_VERIFACTU(74),
        DTD_QR_DECA(75);

        /**
         * This is the numeric id as written in the DTD; each constant has a different one, so the
         * first match in tipoPorId is the only match.
         */
        private int id;

        private DTDType(int id) {
            this.id=id;
        }

        public int getId() {
            return id;
        }
    }


    /**
     * Performs a linear search over values(). An id with no constant, such as 11 or a negative
     * number, returns DTD_string rather than null, so tipoPorId(11) and tipoPorId(0) give the same
     * result.
     */
    public static DTDType tipoPorId(int idDtd) {
        for (DTDType tipoDato : DTDType.values()) {
            if (tipoDato.getId()==idDtd) {
                return tipoDato;
            }
        }
        return DTDType.DTD_string;
    }

    /**
     * This is the inverse of tipoPorId; null maps to the id of DTD_string.
     */
    public static int idPorTipo(DTDType tipoDTD) {
        if (tipoDTD!=null) return tipoDTD.getId();
        else return DTDType.DTD_string.getId();
    }

    /**
     * Only the fecha6, fecha8 and fecha10 formats count; an unknown id resolves to DTD_string and
     * gives false.
     */
    public static boolean isDatoFecha(int idDTD){
        boolean isFecha = false;
        switch (tipoPorId(idDTD)) {
            case DTD_fecha6:
            case DTD_fecha8:
            case DTD_fecha10:
                isFecha = true;
                break;
        }

        return isFecha;
    }

    /**
     * An unknown id resolves to DTD_string and therefore counts as alphanumeric; for example,
     * isDatoAlfaNumerico(11) is true.
     */
    public static boolean isDatoAlfaNumerico(int idDTD){
        boolean isAlfanumerico = false;
        switch (tipoPorId(idDTD)){
            case DTD_string:
            case DTD_serie:
            case DTD_fichero:
            case DTD_directorio:
            case DTD_car_ctrl:
            case DTD_imp_letra:
            case DTD_imp_giro:
            case DTD_varios_porc:
            case DTD_email:
            case DTD_tarjeta:
            case DTD_web:
            case DTD_telefono:
            case DTD_iban:
            case DTD_multiline:
                isAlfanumerico = true;
                break;
        }
        return isAlfanumerico;
    }

    /**
     * The integer-like types are listed explicitly. Every other type goes to the default branch,
     * which calls isDatoDecimal. So DTD_precio (3) is numeric through that call, while DTD_hora
     * (41) and DTD_string (0) are not.
     */
    public static boolean isDatoNumerico(int idDTD){
        boolean isNumerico = false;
        switch (tipoPorId(idDTD)) {
            case DTD_numdias:
            case DTD_grupo:
            case DTD_documento:
            case DTD_factura:
            case DTD_codigo:
            case DTD_coordenada:
            case DTD_dia:
            case DTD_mes:
            case DTD_ano2:
            case DTD_ano4:
            case DTD_codpunteo:
            case DTD_trimestre:
            case DTD_numlin_scr:
            case DTD_paleta:
            case DTD_tipo_fact:
            case DTD_decimales:
            case DTD_raiz_doc:
                isNumerico = true;
                break;
            default:
                isNumerico = isDatoDecimal(idDTD); // El resto es numerico si es decimal
        }
        return isNumerico;
    }

    /**
     * Only DTD_varios_porc (42) counts. DTD_porcenta (13) returns false here and is classified as
     * decimal instead.
     */
    public static boolean isDatoPorcentaje(int idDTD){
        if (tipoPorId(idDTD) == DTDType.DTD_varios_porc) return true;
        return false;
    }

    /**
     * Both the plain file type (19) and the input file type (61) count as files.
     */
    public static boolean isDatoFichero(int idDTD){
        if (tipoPorId(idDTD) == DTDType.DTD_fichero) return true;
        if (tipoPorId(idDTD) == DTDType.DTD_fichero_inp) return true;
        return false;
    }

    public static boolean isDatoDirectorio(int idDTD){
        if (tipoPorId(idDTD) == DTDType.DTD_directorio) return true;
        return false;
    }

    /**
     * Permite conocer si un dato es de tipo DECIMAL
     *
     * @param idDTD de la DTD del dato
     * @return boolean True o False
     */
    public static boolean isDatoDecimal(int idDTD){
        boolean esDecimal = false;

        // Covers the quantity, price, amount, ratio and measure types, plus imp_giro, which
        // isDatoAlfaNumerico also reports. An unknown id resolves to DTD_string and gives false.
        switch (tipoPorId(idDTD)) {
            case DTD_imp_giro:
            case DTD_cantidad:
            case DTD_bulto:
            case DTD_peso:
            case DTD_volumen:
            case DTD_precio:
            case DTD_ratio:
            case DTD_factor:
            case DTD_numerico:
            case DTD_importe:
            case DTD_descuento:
            case DTD_impuesto:
            case DTD_total:
            case DTD_cant_mater_prim:
            case DTD_porcenta:
            case DTD_coefcam:
            case DTD_imp_div:
            case DTD_precio_espec:
            case DTD_importe_resal:
            case DTD_precio_coste:
            case DTD_importe_coste:
                esDecimal = true;
                break;
        }

        return esDecimal;
    }

    /**
     * This is true only for DTD_hora (41).
     */
    public static boolean isDatoHora(int idDTD) {
        boolean esHora = false;

        switch (tipoPorId(idDTD)) {
            case DTD_hora:
                esHora = true;
                break;
        }

        return esHora;
    }

    /**
     * Rules out DTD_hora before asking isDatoNumerico. For example, id 2 (cantidad) gives true
     * through the decimal branch, and id 41 gives false.
     */
    public static boolean isEdicionNumerica(int idDTD) {
        if (tipoPorId(idDTD)==DTDType.DTD_hora) return false;
        return isDatoNumerico(idDTD);
    }
    
    /**
     * Only DTD_imp_letra (36) counts; every other id, including unknown ones, returns false.
     */
    public static boolean isImporteLetra(int idDTD) {
        if (tipoPorId(idDTD)==DTDType.DTD_imp_letra) return true;
        return false;
    }

}
