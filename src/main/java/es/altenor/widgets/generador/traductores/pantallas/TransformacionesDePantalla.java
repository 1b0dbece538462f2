package es.altenor.widgets.generador.traductores.pantallas;

import es.altenor.widgets.comparators.ComparadorNodosPorPosicion;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.generador.traductores.elementos.DatosNodo;
import es.altenor.widgets.generador.traductores.elementos.DatosPantalla;
import es.altenor.widgets.generador.traductores.elementos.INodo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * Clase para realizar modificaciones en los árboles de las pantallas antes de pasarlos al generador de código
 */
public class TransformacionesDePantalla {
    private static final boolean DEBUG = false;

    /**
     * Each value selects one pass of ejecutarTransformaciones, and passes run in the iteration
     * order of the given set.
     */
    public static enum Transformacion {
        PantallaSinCampos,
        AlinearCampos
    }

    /**
     * Modifies the screen tree in place. An empty set changes nothing. A failure in AlinearCampos
     * is logged and the remaining passes still run, but PantallaSinCampos is not wrapped.
     */
    public static void ejecutarTransformaciones(INodo pantalla, Set<Transformacion> transformaciones) {
        for (Transformacion transformacion : transformaciones) {
            switch (transformacion) {
                case PantallaSinCampos:
                    ajustarPantallaSinCampos(pantalla);
                    break;
                
                case AlinearCampos:
                    try {
                        marcarCamposConAlineacion(pantalla);
                    } catch (Exception e) {
                        ConectorWidgets.sendLog(
                            "Excepcion al intentar marcar los campos con alineacion en la pantalla "
                            + pantalla.getDatos().getNombre() + "\n" + e.getMessage());
                    }
                    break;
                
                default:
                    break;
            }
        }
    }

    /**
     * Método para evaluar si una pantalla se considerará sin campos
    */
    private static void ajustarPantallaSinCampos(INodo pantalla) {
        // Holds the single Cuadro found so far. It is reset to null as soon as the tab stops
        // qualifying, so non-null after the loop means exactly one Cuadro and otherwise only
        // Labels.
        DatosNodo marco = null;

        if (pantalla != null && pantalla.getDatos().getTipoNodo() == TipoNodo.Pantalla) {
            // Only a screen whose sole child is a Tab is examined. Any other shape leaves marco
            // null and the flag untouched.
            if (pantalla.getListaHijos().size() == 1 && pantalla.getListaHijos().get(0).getDatos().getTipoNodo() == TipoNodo.Tab) {
                INodo tab = pantalla.getListaHijos().get(0);

                for (int i = 0; i < tab.getListaHijos().size(); i++) {
                    DatosNodo actual = tab.getListaHijos().get(i).getDatos();

                    if (actual.getTipoNodo() == TipoNodo.Cuadro) {
                        if (marco != null) {
                            // Aparece más de una vez.
                            marco = null;
                            break;
                        }

                        marco = actual;
                    } else if (actual.getTipoNodo() != TipoNodo.Label) {
                        // No es un label ni un marco
                        marco = null;
                        break;
                    }
                }
            }

            // The flag is only ever set to true here, never cleared. A tab holding only Labels and
            // no Cuadro also leaves it unchanged.
            if (marco != null) {
                // Está formada únicamente por un marco y textos fijos
                ((DatosPantalla) pantalla.getDatos()).setSinCampos(true);
            }
        }
    }

    /**
     * Recorre los tabuladores de la pantalla marcando las ocupaciones de sus campos en una matriz.
     * De esa forma puede alinear los campos tabulares.
     */
    private static void marcarCamposConAlineacion(INodo pantalla) {
        // Only Tab children are aligned. Each tab gets its own matrix and dependency map.
        if (pantalla != null && pantalla.getDatos().getTipoNodo() == TipoNodo.Pantalla) {
            for (int i = 0; i < pantalla.getListaHijos().size(); i++) {
                if (pantalla.getListaHijos().get(i).getDatos().getTipoNodo() == TipoNodo.Tab) {
                    marcarCamposPorTab(pantalla.getListaHijos().get(i));
                }
            }
        }
    }

    /**
     * Recorre todos los campos del tab marcándoles las ocupaciones en una matriz.
     * De esa forma puede alinear los campos tabulares.
     */
    private static void marcarCamposPorTab(INodo tab) {
        int[][] matriz;
        ArrayList<INodo> objetivos = new ArrayList<>();
        // The matrix is sized from the tab's parent and indexed [column][row]. For example, a
        // parent 80 wide and 24 high gives matriz[80][24].
        int anchoTab = tab.getPadre().getDatos().getAncho();
        int altoTab = tab.getPadre().getDatos().getAlto();
        
        // marcar campos con posiciones de esa página
        matriz = new int[anchoTab][altoTab];
        for (int i = 0; i < matriz.length; i++) {
            for (int j = 0; j < matriz[i].length; j++) {
                matriz[i][j] = 0;
            }

        }

        // Every child is marked before any field is moved, so the neighbour checks in
        // desplazarCampo see the whole tab. A child that falls outside the matrix is logged, but
        // it can still become a target.
        for (int i = 0; i < tab.getListaHijos().size(); i++) {
            INodo campo = tab.getListaHijos().get(i);

            try {
                marcarCampo(matriz, campo.getDatos());
            } catch (Exception e) {
                ConectorWidgets.sendLog("Excepcion al marcar el campo " + campo.getDatos().getNombre());
            }

            switch (campo.getDatos().getTipoNodo()) {
                case EntradaSalida: // Campos de tabla
                case Salida: // Campos de tabla
                    // Solo campos estrechos de una sola línea
                    if (campo.getDatos().getAncho() < 6 && campo.getDatos().getAlto() == 1) {
                        objetivos.add(campo);
                    }
                    break;
                default:
                    break;
            }
        }

        // Maps a pending field to the field whose shift it follows. It is shared by all targets of
        // this tab.
        HashMap<INodo, INodo> dependencias = new HashMap<>();
        imprimirMatriz(matriz, tab);

        // Los campos se procesan por orden de posición en el tabulador
        Collections.sort(objetivos, new ComparadorNodosPorPosicion());
        for (INodo campo : objetivos) {
            desplazarCampo(campo, matriz, dependencias, objetivos);
        }
    }

    /**
     * Recorre todas las posiciones ocupadas por un campo en la matriz y marca un id para la posición
     */
    private static void marcarCampo(int[][] matriz, DatosNodo datos) {
        // The border spans ancho+1 columns and alto+1 rows. A Cuadro at column 10, row 2, ancho 4,
        // alto 3 marks columns 10..14 on rows 2 and 5, and rows 2..5 on columns 10 and 14.
        if (datos.getTipoNodo() == TipoNodo.Cuadro) {
            // De un marco solo se marca el borde
            for (int i = 0; i <= datos.getAncho(); i++) {
                matriz[i + datos.getColumna()][datos.getFila()] = -2;
                matriz[i + datos.getColumna()][datos.getFila() + datos.getAlto()] = -2;
            }
            for (int i = 0; i <= datos.getAlto(); i++) {
                matriz[datos.getColumna()][datos.getFila() + i] = -2;
                matriz[datos.getColumna() + datos.getAncho()][datos.getFila() + i] = -2;
            }
        } else {
            // Cells hold 0 when free, -1 for other elements, -2 for frame borders and the id for
            // fields. desplazarCampo treats only values above 0 as fields.
            for (int i = datos.getColumna(); i < datos.getColumna() + datos.getAncho(); i++) {
                for (int j = datos.getFila(); j < datos.getFila() + datos.getAlto(); j++) {
                    if (datos.getTipoNodo() == TipoNodo.EntradaSalida || datos.getTipoNodo() == TipoNodo.Salida) {
                        // Es un campo, se marca con su id
                        matriz[i][j] = datos.getId();
                    } else {
                        // Es otro elemento, la posición queda ocupada
                        matriz[i][j] = -1;
                    }
                }
            }
        }
    }

    /**
     * Mueve el campo a la posición correcta para alinearse con el campo que está por encima o por debajo de él.<br/>
     * La variable dependencias guarda, para cada campo, el campo del que depende su desplazamiento, de forma
     * que al desplazar un campo se desplacen también los que dependen de él.
     */
    private static void desplazarCampo(INodo campo, int[][] matriz, HashMap<INodo, INodo> dependencias, ArrayList<INodo> objetivos) {
        // Any index outside the matrix throws. The exception is caught and logged, and the field
        // keeps its position.
        try {
            int desplazamiento = 0;
            boolean alineadoDerecha = false;
            boolean alineadoIzquierda = false;
            int idDependiente = -1;
            int fila = campo.getDatos().getFila();
            int columna = campo.getDatos().getColumna();
            int ancho = campo.getDatos().getAncho();
    
            // Comprueba si está alineado con un campo de las filas de arriba y si no tiene ningún
            // obstáculo
            if (fila > 1 && columna > 2 && columna + ancho < matriz.length) {
                if (((matriz[columna][fila - 1] > 0 && matriz[columna - 1][fila - 1] != matriz[columna][fila - 1])
                        || (matriz[columna][fila - 2] > 0 && matriz[columna - 1][fila - 2] != matriz[columna][fila - 2]))
                        && matriz[columna + ancho][fila] == 0) {
                    // Alineado por la izquierda
                    alineadoIzquierda = true;
                    // The dependency is whatever covers the column just past this field's right
                    // end on the row above. Row fila-2 is used when fila-1 holds no field there.
                    if (matriz[columna + ancho][fila - 1] > 0) {
                        // El campo del que depende está en la fila anterior
                        idDependiente = matriz[columna + ancho][fila - 1];
                    } else {
                        // Otra fila más arriba.
                        idDependiente = matriz[columna + ancho][fila - 2];
                    }
                }
                // This mirrors the left case. The last column must end a field above, the cell to
                // the left must be free, and the dependency is read from the column just left of
                // the field.
                if (((matriz[columna + ancho - 1][fila - 1] > 0
                        && matriz[columna + ancho][fila - 1] != matriz[columna + ancho - 1][fila - 1])
                        || (matriz[columna + ancho - 1][fila - 2] > 0
                                && matriz[columna + ancho][fila - 2] != matriz[columna + ancho - 1][fila - 2])) && matriz[columna - 1][fila] == 0) {
                    // Alineado por la derecha
                    alineadoDerecha = true;
                    if (matriz[columna - 1][fila - 1] > 0) {
                        // El campo del que depende está en la fila anterior
                        idDependiente = matriz[columna - 1][fila - 1];
                    } else {
                        // Otra fila más arriba.
                        idDependiente = matriz[columna - 1][fila - 2];
                    }
                }
            }
    
            // Comprueba si está alineado con un campo de las filas de abajo y si no tiene ningún
            // obstáculo
            if (fila < matriz[0].length - 2 && columna > 2 && columna + ancho < matriz.length) {
                if (!alineadoIzquierda && (((matriz[columna][fila + 1] > 0
                        && matriz[columna - 1][fila + 1] != matriz[columna][fila + 1]))
                        || (matriz[columna][fila + 2] > 0
                                && matriz[columna - 1][fila + 2] != matriz[columna][fila + 2]))
                        && matriz[columna + ancho][fila] == 0) {
                    alineadoIzquierda = true;
                    if (matriz[columna + ancho][fila + 1] > 0) {
                        // El campo del que depende está en la fila siguiente
                        idDependiente = matriz[columna + ancho][fila + 1];
                    } else {
                        // Otra fila más abajo.
                        idDependiente = matriz[columna + ancho][fila + 2];
                    }
                }
                if (!alineadoDerecha && (((matriz[columna + ancho - 1][fila + 1] > 0
                        && matriz[columna + ancho][fila + 1] != matriz[columna + ancho - 1][fila + 1]))
                        || (matriz[columna + ancho - 1][fila + 2] > 0
                                && matriz[columna + ancho][fila + 2] != matriz[columna + ancho - 1][fila + 2]))
                        && matriz[columna - 1][fila] == 0) {
                    alineadoDerecha = true;
                    if (matriz[columna - 1][fila + 1] > 0) {
                        // El campo del que depende está en la fila siguiente
                        idDependiente = matriz[columna - 1][fila + 1];
                    } else {
                        // Otra fila más abajo.
                        idDependiente = matriz[columna - 1][fila + 2];
                    }                
                }
            }
    
            // Se marca la dirección con una propiedad en el INodo. Si está alineado por ambos
            // lados o por ninguno, el campo queda pendiente del campo del que depende.
            if (alineadoDerecha && !alineadoIzquierda) {
                desplazamiento = -1;
            } else if (alineadoIzquierda && !alineadoDerecha) {
                desplazamiento = 0;
            } else {
                // A field aligned on both sides or on neither is not shifted now. If its
                // dependency id belongs to a target of this tab, it is recorded so it moves with
                // that field later.
                INodo dependencia = null;
    
                if (idDependiente > -1) {
                    //Buscar objeto dependencia
                    for (INodo objetivo: objetivos) {
                        if (objetivo.getDatos().getId() == idDependiente) {
                            dependencia = objetivo;
                            break;
                        }
                    }
                }
    
                if (dependencia != null) {
                    dependencias.put(campo, dependencia);
                }
                return;
            }
    
            aplicarDesplazamiento(campo, matriz, desplazamiento);
    
            // Mover también los campos que dependan de este.
            // En este segundo bucle se vuelven a recorrer todos los campos.
            for (INodo nodo : dependencias.keySet()) {
                if (dependencias.get(nodo) == campo) {
                    aplicarDesplazamiento(nodo, matriz, desplazamiento);
                }
            }
    
        } catch(Exception e) {
            ConectorWidgets.sendLog("Error en campo " + campo.getDatos().getNombre());
        }
    }

    /**
     * Aplica en el INodo el desplazamiento para el campo y marca en la matriz la posición que pasa a ocupar.
     */
    private static void aplicarDesplazamiento(INodo campo, int[][] matriz, int desplazamiento) {
        // The shift is stored on the node for the code generator, and the matrix is updated so
        // later fields see the newly occupied cell. A shift of 0 only sets the property.
        campo.getDatos().setDesplazamiento(desplazamiento);
        if (desplazamiento < 0) {
            for (int j = desplazamiento; j < 0; j++) {
                matriz[campo.getDatos().getColumna() + desplazamiento][campo.getDatos().getFila()] = campo.getDatos().getId();
            }
        } else if (desplazamiento > 0) {
            for (int j = desplazamiento; j > 0; j--) {
                matriz[campo.getDatos().getColumna() + campo.getDatos().getAncho() + desplazamiento][campo.getDatos().getFila()] = campo.getDatos().getId();
            }
        }
    }
    
    public static void imprimirMatriz(int[][]matriz, INodo tab) {
    }
}
