/*
 * Identifies field property flags by a pair of numbers: a group index (0 to 4: type, display,
 * alignment, protection, mandatory) and a value within that group. getFlag turns a raw pair back
 * into its constant, and getFlags lists every constant of one group. Lookups never return null: an
 * unknown pair yields UNDEFINED, and an unknown group yields an empty array.
 */
package es.altenor.widgets.enums;

public enum Flags {
    // Campos de tipo 0
    CPN_ENTSAL(0,0),
    CPN_SALIDA(0,1),
    CPN_DESPLAZAMIENTO(0,2),
    CPN_OTRO_INP(0,3),
    /**
     * Value 4 has no constant in group 0, so getFlag(0,4) falls through to UNDEFINED.
     */
    CPN_CLAVE_OBLIG(0,5),
    CPN_CLAVE_NO_OBLIG(0,6),
    CPN_BOOLEAN(0,7),

    // Campos de tipo 1
    CPN_VISIBLE(1,0),
    CPN_INVISIBLE(1,1),
    CPN_BLANK_IF_NULL(1,2),
    CPN_NO_DISPLAY(1,3),

    // Campos de tipo 2
    CPN_FMT_DEFECTO(2,0),
    CPN_FMT_AJUS_IZDA(2,1),
    CPN_FMT_AJUS_DCHA(2,2),
    CPN_FMT_CENTRADO(2,3),

    // Campos de tipo 3
    CPN_DESPROTEGIDO(3,0),
    CPN_PROTEGIDO_PAN(3,1),
    CPN_PROTEGIDO_FLD_RW(3,2),
    CPN_PROTEGIDO_FLD_W(3,3),

    // Campos de tipo 4
    CPN_NO_OBLIGATORIO(4,0),
    CPN_OBLIGATORIO(4,1),

    // Campo no definido
    UNDEFINED(-1,-1);

    /**
     * This is the position within the group; it is only distinct inside a single indice.
     */
    private int valor;
    /**
     * This is the group the flag belongs to, matching one of the TYPE to MANDATORY constants
     * below.
     */
    private int indice;

    /**
     * These group indices can be passed as the indice argument of getFlag and getFlags. DECIMALS
     * (5) has no constants, so getFlag(5, v) gives UNDEFINED and getFlags(5) gives an empty array.
     */
    public static final int TYPE = 0;
    public static final int DISPLAYED = 1;
    public static final int ALIGN = 2;
    public static final int PROTECTED = 3;
    public static final int MANDATORY = 4;
    public static final int DECIMALS = 5;

    /**
     * The group comes first and the value second, the same order as in literals such as
     * CPN_OBLIGATORIO(4,1).
     */
    Flags(int indice,int valor){
        this.valor = valor;
        this.indice = indice;
    }

    /**
     * @return el valor
     */
    public int getValor() {
        return valor;
    }

    /**
     * @return el indice
     */
    public int getIndice(){
        return indice;
    }

    /**
     * Performs a reverse lookup with nested switches. For example, getFlag(2,3) enters the ALIGN
     * group and returns CPN_FMT_CENTRADO. An unmatched valor breaks out of its group and, like an
     * unmatched indice, ends in UNDEFINED.
     */
    public static Flags getFlag(int indice,int valor) {
        switch (indice) {
            case 0:
                switch (valor) {
                    case 0: return CPN_ENTSAL;
                    case 1: return CPN_SALIDA;
                    case 2: return CPN_DESPLAZAMIENTO;
                    case 3: return CPN_OTRO_INP;
                    case 5: return CPN_CLAVE_OBLIG;
                    case 6: return CPN_CLAVE_NO_OBLIG;
                    case 7: return CPN_BOOLEAN;
                }
                break;

            case 1:
                switch (valor) {
                    case 0: return CPN_VISIBLE;
                    case 1: return CPN_INVISIBLE;
                    case 2: return CPN_BLANK_IF_NULL;
                    case 3: return CPN_NO_DISPLAY;
                }
                break;

            case 2:
                switch (valor) {
                    case 0: return CPN_FMT_DEFECTO;
                    case 1: return CPN_FMT_AJUS_IZDA;
                    case 2: return CPN_FMT_AJUS_DCHA;
                    case 3: return CPN_FMT_CENTRADO;
                }
                break;

            case 3:
                switch (valor) {
                    case 0: return CPN_DESPROTEGIDO;
                    case 1: return CPN_PROTEGIDO_PAN;
                    case 2: return CPN_PROTEGIDO_FLD_RW;
                    case 3: return CPN_PROTEGIDO_FLD_W;
                }
                break;

            case 4:
                switch (valor) {
                    case 0: return CPN_NO_OBLIGATORIO;
                    case 1: return CPN_OBLIGATORIO;
                }
                break;

        }

        // This is reached for any pair not matched above, for example (0,4), (5,0) or (-1,-1).
        return UNDEFINED;
    }

    /**
     * Builds a new array on each call, ordered by valor within the group. An unknown index,
     * including DECIMALS, yields an empty array rather than null.
     */
    public static Flags[] getFlags(int indice) {
        switch (indice) {
            case 0: {
                Flags[] temp = {CPN_ENTSAL, CPN_SALIDA, CPN_DESPLAZAMIENTO, CPN_OTRO_INP,
                                CPN_CLAVE_OBLIG, CPN_CLAVE_NO_OBLIG, CPN_BOOLEAN};
                return temp;
            }
            case 1: {
                Flags[] temp = {CPN_VISIBLE, CPN_INVISIBLE, CPN_BLANK_IF_NULL, CPN_NO_DISPLAY};
                return temp;
            }
            case 2: {
                Flags[] temp = {CPN_FMT_DEFECTO, CPN_FMT_AJUS_IZDA, CPN_FMT_AJUS_DCHA, CPN_FMT_CENTRADO};
                return temp;
            }
            case 3: {
                Flags[] temp = {CPN_DESPROTEGIDO, CPN_PROTEGIDO_PAN, CPN_PROTEGIDO_FLD_RW, CPN_PROTEGIDO_FLD_W};
                return temp;
            }
            case 4: {
                Flags[] temp = {CPN_NO_OBLIGATORIO, CPN_OBLIGATORIO};
                return temp;
            }
        }
        return new Flags[0];
    }
}
