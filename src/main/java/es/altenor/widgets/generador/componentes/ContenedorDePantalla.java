/*
 * Builds and manages the tabbed content of a screen being edited. Tabs are kept in listTabs, and
 * one of them, tabActual, receives every element the add methods create. Each add method takes an
 * optional INodo: when its data has the expected node type, the element is built from the node's
 * row and column values, converted to absolute millimetres through FuncionesGenerador; otherwise a
 * default-sized element with a generated name is made. Each new element is registered with the
 * GestorIDs singleton under the current tab's id and announced to observers. getElements and
 * getReferenceElements read those registrations back, and the sizing methods convert between rows
 * or columns and millimetres.
 */
package es.altenor.widgets.generador.componentes;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.editor.elements.EditorContainer;
import es.altenor.widgets.editor.elements.EditorElement;
import es.altenor.widgets.editor.elements.EditorEntity;
import es.altenor.widgets.enums.TipoCampo;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.generador.constantes.ParametrosGenerador;
import es.altenor.widgets.generador.estructuras.Campo;
import es.altenor.widgets.generador.estructuras.CampoAgrupacion;
import es.altenor.widgets.generador.estructuras.CampoCanvas;
import es.altenor.widgets.generador.estructuras.CampoCombo;
import es.altenor.widgets.generador.estructuras.CampoComboGrid;
import es.altenor.widgets.generador.estructuras.CampoDato;
import es.altenor.widgets.generador.estructuras.CampoGrid;
import es.altenor.widgets.generador.estructuras.Cuadro;
import es.altenor.widgets.generador.estructuras.EditorGridArea;
import es.altenor.widgets.generador.estructuras.EditorTab;
import es.altenor.widgets.generador.estructuras.Etiqueta;
import es.altenor.widgets.generador.estructuras.MovimientosTeclas;
import es.altenor.widgets.generador.funciones.FuncionesGenerador;
import es.altenor.widgets.generador.main.GeneradorDePantallas;
import es.altenor.widgets.generador.traductores.elementos.DatosAreaGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;
import es.altenor.widgets.generador.traductores.elementos.DatosColumna;
import es.altenor.widgets.generador.traductores.elementos.DatosCombo;
import es.altenor.widgets.generador.traductores.elementos.DatosComboGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosEtiqueta;
import es.altenor.widgets.generador.traductores.elementos.DatosNodo;
import es.altenor.widgets.generador.traductores.elementos.DatosTab;
import es.altenor.widgets.generador.traductores.elementos.INodo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ContenedorDePantalla extends EditorContainer {

    /**
     * Tab that receives new elements. addTab sets it for the first tab, cambiarTab changes it, and
     * limpiar or deleting the last tab leaves it null; while it is null, every element add method
     * does nothing.
     */
    private EditorTab tabActual;
    /**
     * Tabs in the order they were added. Its size names default tabs, and its last entry becomes
     * current when the current tab is deleted.
     */
    private ArrayList<EditorTab> listTabs = null;
    /**
     * Screen generator used to select a sheet, repaint and check whether a name is taken; addTab
     * and cambiarTab skip those calls when it is null.
     */
    private GeneradorDePantallas generador = null;

    public ContenedorDePantalla(GeneradorDePantallas generador, double width, double height, String label) {
        super(width, height, label);
        this.generador = generador;
        // Created here so that addTab can test the list's size on the very first tab.
        listTabs = new ArrayList<EditorTab>();
    }

    /**
     * Adds a tab built from a DatosTab node, or an unnamed default tab when the node is null, has
     * no data or is not of type Tab; it then registers the tab as a GestorIDs section and notifies
     * observers.
     */
    public void addTab(INodo nodo) {
        EditorTab tab = null;

        if (nodo != null) {
            if (nodo.getDatos() != null) {
                // The cast assumes the node carries DatosTab; any other data class throws
                // ClassCastException before the type check runs.
                DatosTab aux = (DatosTab) nodo.getDatos();

                if (aux.getTipoNodo() == TipoNodo.Tab) {
                    tab = new EditorTab(null, aux.getNombre(), getMmBounds().width, getMmBounds().height, aux.getId());
                    tab.setTipoNavegacion(aux.getTipoNavegacion());
                    tab.setCampoInicial(aux.getCampoInicial());
                    tab.setCampoFinal(aux.getCampoFinal());

                    for (String com : aux.getComentarios()) {
                        tab.addComentario(com);
                    }

                    // A tab without its own title shows its name instead.
                    if (aux.getTitulo() != null) {
                        tab.setTitulo(aux.getTitulo());
                    } else {
                        tab.setTitulo(aux.getNombre());
                    }
                }
            }
        }

        if (tab == null) {
            // The default tab is named from the current tab count, so with two tabs already
            // present it becomes "Tab2", and it is given a null id.
            tab = new EditorTab(null, generarTabId(), getMmBounds().width, getMmBounds().height, null);
        }

        tab.setPosition(0, 0);

        // The first tab becomes current straight away without cambiarTab, so element adds have a
        // target even when the switch below is skipped.
        if (listTabs.size() == 0) {
            tabActual = tab;
        }

        listTabs.add(tab);
        // The section must exist before elements are mapped to this tab id by setSectionToElement.
        GestorIDs.getGestorIDs().addSection(tab.getId());

        getObservable().setObservableChanged();
        getObservable().notifyObservers(tab);

        // Tabs loaded from nodes while the shown content already has a name are added in the
        // background and the current tab stays as it was.
        if (getContent().getName().equals("") || (nodo == null)) {
            // Sin contenido o tab nueva sin datos: se selecciona y pasa a ser la actual
            if (generador != null) {
                generador.seleccionarHoja(tab.getId());
            }

            cambiarTab(tab.getId());
        }
    }

    /**
     * Adds a data field to the current tab. Only EntradaSalida, Salida and Scroll nodes give a
     * configured CampoDato; any other node, or a null node, gives a 100 by 10 mm field at (10, 10)
     * with a generated name.
     */
    public void addElementCampo(INodo nodo) {
        EditorTab tab = getTabActual();
        if (tab != null) {

            CampoDato campo = null;
            if (nodo != null) {
                if (nodo.getDatos() != null) {
                    // The cast to DatosCampo happens before the node type is checked, so the node
                    // data must be a DatosCampo whatever its type.
                    DatosCampo aux = (DatosCampo) nodo.getDatos();

                    if ((aux.getTipoNodo() == TipoNodo.EntradaSalida) || (aux.getTipoNodo() == TipoNodo.Salida) || (aux.getTipoNodo() == TipoNodo.Scroll)) {
                        // Positions are converted with true as the second argument and sizes with
                        // false, and the same pattern is repeated in every add method below.
                        double fila = FuncionesGenerador.coordenadaAbsolutaY(aux.getFila(), true);
                        double col = FuncionesGenerador.coordenadaAbsolutaX(aux.getColumna(), true);
                        double alto = FuncionesGenerador.coordenadaAbsolutaY(aux.getAlto(), false);
                        double ancho = FuncionesGenerador.coordenadaAbsolutaX(aux.getAncho(), false);

                        // tabActual is the same tab held in tab, so the field is both parented to
                        // and added to the current tab.
                        campo = new CampoDato(tabActual, col, fila, ancho, alto, aux.getNombre(), aux.getId());
                        campo.setDesplazamiento(aux.getDesplazamiento());
                        campo.setFlags(aux.getFlags());
                        campo.setIdMaestro(aux.getIdMaestro());
                        campo.setReglas(aux.getReglas());
                        // The node type maps onto the field type, and Salida is the only remaining
                        // case that reaches the last branch.
                        if (aux.getTipoNodo() == TipoNodo.EntradaSalida) {
                            campo.setTipo(TipoCampo.EntradaSalida);
                        } else if (aux.getTipoNodo() == TipoNodo.Scroll) {
                            campo.setTipo(TipoCampo.Scroll);
                        } else {
                            campo.setTipo(TipoCampo.Salida);
                        }
                        campo.setDefaultValue(aux.getDefaultValue());
                        campo.setCampoBD(aux.getCampoBD());
                        campo.setClaveBD(aux.getClaveBD());
                        campo.setCampoReferencia(aux.getCampoReferencia());
                        campo.setCampoRelacionado(aux.getCampoRelacionado());

                        // A fresh key set is always attached, so the field never holds a null
                        // MovimientosTeclas even when the node has no keys.
                        MovimientosTeclas teclas = new MovimientosTeclas();
                        if (aux.getTeclas() != null) {
                            teclas.setTeclas(aux.getTeclas());
                        }

                        campo.setTeclas(teclas);
                        campo.setTipoDTD(aux.getTipoDato());

                        // The node's display attribute is stored as the field colour.
                        campo.setColor(aux.getAtributo());

                        for (String com : aux.getComentarios()) {
                            campo.addComentario(com);
                        }
                    }
                }
            }

            if (campo == null) {
                campo = new CampoDato(tabActual, 10, 10, 100, 10, generarNombre(), null);
            }

            tab.addElement(campo);
            // Registration under the tab id is what lets getElements and getReferenceElements find
            // this field later.
            GestorIDs.getGestorIDs().setSectionToElement(tab.getId(), campo);

            getObservable().setObservableChanged();
            getObservable().notifyObservers(campo);
        }
    }

    /**
     * Adds a canvas to the current tab. Any DatosCampo node is used regardless of its node type,
     * and without data the canvas defaults to 100 by 30 mm at (10, 10).
     */
    public void addElementCanvas(INodo nodo) {
        EditorTab tab = getTabActual();
        if (tab != null) {
            CampoCanvas campo = null;
            if (nodo != null) {
                if (nodo.getDatos() != null) {
                    DatosCampo aux = (DatosCampo) nodo.getDatos();

                    double fila = FuncionesGenerador.coordenadaAbsolutaY(aux.getFila(), true);
                    double col = FuncionesGenerador.coordenadaAbsolutaX(aux.getColumna(), true);
                    double alto = FuncionesGenerador.coordenadaAbsolutaY(aux.getAlto(), false);
                    double ancho = FuncionesGenerador.coordenadaAbsolutaX(aux.getAncho(), false);

                    campo = new CampoCanvas(tabActual, col, fila, ancho, alto, aux.getNombre(), aux.getId());

                    //cargar teclas
                    MovimientosTeclas teclas = new MovimientosTeclas();
                    if (aux.getTeclas() != null) {
                        teclas.setTeclas(aux.getTeclas());
                    }

                    campo.setTeclas(teclas);

                    for (String com : aux.getComentarios()) {
                        campo.addComentario(com);
                    }

                }
            }

            if (campo == null) {
                campo = new CampoCanvas(tabActual, 10, 10, 100, 30, generarNombre(), null);
            }

            tab.addElement(campo);
            GestorIDs.getGestorIDs().setSectionToElement(tab.getId(), campo);

            getObservable().setObservableChanged();
            getObservable().notifyObservers(campo);
        }
    }

    /**
     * Adds a grouping field to the current tab from any DatosCampo node; it copies geometry, name,
     * id and keys, and otherwise falls back to a 100 by 30 mm box at (10, 10).
     */
    public void addElementAgrupacion(INodo nodo) {
        EditorTab tab = getTabActual();
        if (tab != null) {
            CampoAgrupacion campo = null;
            if (nodo != null) {
                if (nodo.getDatos() != null) {
                    DatosCampo aux = (DatosCampo) nodo.getDatos();

                    double fila = FuncionesGenerador.coordenadaAbsolutaY(aux.getFila(), true);
                    double col = FuncionesGenerador.coordenadaAbsolutaX(aux.getColumna(), true);
                    double alto = FuncionesGenerador.coordenadaAbsolutaY(aux.getAlto(), false);
                    double ancho = FuncionesGenerador.coordenadaAbsolutaX(aux.getAncho(), false);

                    campo = new CampoAgrupacion(tabActual, col, fila, ancho, alto, aux.getNombre(), aux.getId());

                    //cargar teclas
                    MovimientosTeclas teclas = new MovimientosTeclas();
                    if (aux.getTeclas() != null) {
                        teclas.setTeclas(aux.getTeclas());
                    }

                    campo.setTeclas(teclas);
                }
            }

            if (campo == null) {
                campo = new CampoAgrupacion(tabActual, 10, 10, 100, 30, generarNombre(), null);
            }

            tab.addElement(campo);
            GestorIDs.getGestorIDs().setSectionToElement(tab.getId(), campo);

            getObservable().setObservableChanged();
            getObservable().notifyObservers(campo);
        }
    }

    /**
     * Adds a frame with no name from a node of type Cuadro, or a 100 by 100 mm frame at (10, 10)
     * otherwise, registering it under the current tab's GestorIDs section.
     */
    public void addElementCuadro(INodo nodo) {

        EditorTab tab = getTabActual();
        if (tab != null) {
            Cuadro cuadro = null;
            if (nodo != null) {
                if ((nodo.getDatos() != null)) {
                    // The cast to DatosNodo runs before the type check, so any node data must be a
                    // DatosNodo subclass.
                    DatosNodo aux = (DatosNodo) nodo.getDatos();
                    if (nodo.getDatos().getTipoNodo() == TipoNodo.Cuadro) {
                        double fila = FuncionesGenerador.coordenadaAbsolutaY(aux.getFila(), true);
                        double col = FuncionesGenerador.coordenadaAbsolutaX(aux.getColumna(), true);
                        double alto = FuncionesGenerador.coordenadaAbsolutaY(aux.getAlto(), false);
                        double ancho = FuncionesGenerador.coordenadaAbsolutaX(aux.getAncho(), false);

                        cuadro = new Cuadro(getTabActual(), col, fila, ancho, alto, null, aux.getId());

                        for (String com : aux.getComentarios()) {
                            cuadro.addComentario(com);
                        }
                    }
                }
            }

            if (cuadro == null) {
                cuadro = new Cuadro(tabActual, 10, 10, 100, 100, null, null);
            }

            GestorIDs.getGestorIDs().setSectionToElement(tab.getId(), cuadro);

            getObservable().setObservableChanged();
            getObservable().notifyObservers(cuadro);
        }
    }

    /**
     * Adds a label from a Label node, using the node's title as the visible text and its name as
     * the identifier.
     */
    public void addElementEtiqueta(INodo nodo) {

        EditorTab tab = getTabActual();
        if (tab != null) {

            Etiqueta etiqueta = null;

            if (nodo != null) {
                if (nodo.getDatos() != null) {
                    DatosEtiqueta aux = (DatosEtiqueta) nodo.getDatos();
                    if (nodo.getDatos().getTipoNodo() == TipoNodo.Label) {
                        double fila = FuncionesGenerador.coordenadaAbsolutaY(aux.getFila(), true);
                        double col = FuncionesGenerador.coordenadaAbsolutaX(aux.getColumna(), true);
                        double alto = FuncionesGenerador.coordenadaAbsolutaY(aux.getAlto(), false);
                        double ancho = FuncionesGenerador.coordenadaAbsolutaX(aux.getAncho(), false);

                        etiqueta = new Etiqueta(getTabActual(), col, fila, ancho, alto, aux.getTitulo(), aux.getNombre(), aux.getId());
                        etiqueta.setColor(aux.getAtributo());
                        for (String com : aux.getComentarios()) {
                            etiqueta.addComentario(com);
                        }
                    }
                }
            }

            if (etiqueta == null) {
                // A default label shows its generated name as its text, and that name serves as
                // both title and name.
                String nombre = generarNombre();
                etiqueta = new Etiqueta(getTabActual(), 10, 10, 100, 10, nombre, nombre, null);
            }
            tab.addElement(etiqueta);
            GestorIDs.getGestorIDs().setSectionToElement(tab.getId(), etiqueta);

            getObservable().setObservableChanged();
            getObservable().notifyObservers(etiqueta);
        }
    }

    /**
     * Adds a grid area from a Grid node, copying its first and last fields, graphic flag and
     * database table names; otherwise a 200 by 100 mm grid is placed at (20, 20).
     */
    public void addGrid(INodo nodo) {
        EditorTab tab = getTabActual();
        if (tab != null) {
            EditorGridArea grid = null;
            if (nodo != null) {
                if (nodo.getDatos() != null) {
                    DatosAreaGrid aux = (DatosAreaGrid) nodo.getDatos();
                    if (nodo.getDatos().getTipoNodo() == TipoNodo.Grid) {
                        double fila = FuncionesGenerador.coordenadaAbsolutaY(aux.getFila(), true);
                        double col = FuncionesGenerador.coordenadaAbsolutaX(aux.getColumna(), true);
                        double alto = FuncionesGenerador.coordenadaAbsolutaY(aux.getAlto(), false);
                        double ancho = FuncionesGenerador.coordenadaAbsolutaX(aux.getAncho(), false);

                        grid = new EditorGridArea(tabActual, col, fila, ancho, alto, aux.getNombre(), aux.getId());
                        grid.setCampoInicial(aux.getCampoInicial());
                        grid.setCampoFinal(aux.getCampoFinal());
                        grid.setEsGrafico(aux.isGrafico());
                        grid.setTablaBD(aux.getTablaBD());
                        grid.setTablaKeyBD(aux.getTablaKeyBD());

                        for (String com : aux.getComentarios()) {
                            grid.addComentario(com);
                        }

                    }
                }
            }

            if (grid == null) {
                grid = new EditorGridArea(tabActual, 20, 20, 200, 100, generarNombre(), null);
            }
            tab.addElement(grid);
            GestorIDs.getGestorIDs().setSectionToElement(tab.getId(), grid);

            getObservable().setObservableChanged();
            getObservable().notifyObservers(grid);
        }
    }

    /**
     * Adds a column to the given grid. It needs both a current tab and a grid and does nothing if
     * either is missing; the column belongs to the grid but is registered under the tab's section.
     */
    public void addGridColumn(INodo nodo, EditorGridArea grid) {

        EditorTab tab = getTabActual();

        if ((tab != null) && (grid != null)) {

            CampoGrid campo = null;

            if (nodo != null) {
                if (nodo.getDatos() != null) {

                    DatosColumna aux = (DatosColumna) nodo.getDatos();

                    // Columns are only built from Scroll nodes; any other node type gives the
                    // default column.
                    if (aux.getTipoNodo() == TipoNodo.Scroll) {

                        double fila = FuncionesGenerador.coordenadaAbsolutaY(aux.getFila(), true);
                        double col = FuncionesGenerador.coordenadaAbsolutaX(aux.getColumna(), true);
                        double alto = FuncionesGenerador.coordenadaAbsolutaY(aux.getAlto(), false);
                        double ancho = FuncionesGenerador.coordenadaAbsolutaX(aux.getAncho(), false);

                        campo = new CampoGrid(grid, col, fila, ancho, alto, aux.getNombre(), aux.getId());

                        if (aux.getTitulo() != null) {
                            campo.setTitulo(aux.getTitulo());
                        }

                        campo.setFlags(aux.getFlags());
                        campo.setIdMaestro(aux.getIdMaestro());
                        campo.setReglas(aux.getReglas());
                        // A node order of -1 takes the grid's element count minus one, read before
                        // this column is added; for example, a grid holding 3 elements gives order
                        // 2. That value is written back into the node data so later reads of the
                        // node see it.
                        if (aux.getOrden() == -1) {
                            campo.setOrden(grid.getElementsCount() - 1);
                            aux.setOrden(campo.getOrden());
                        } else {
                            campo.setOrden(aux.getOrden());
                        }
                        campo.setVisible(aux.esVisible());
                        campo.setAnchoDatos(aux.getAnchoDatos());
                        campo.setAlineacionDatos(aux.getAlineacionDatos());
                        campo.setTipo(TipoCampo.Scroll);
                        campo.setDefaultValue(aux.getDefaultValue());
                        campo.setCampoBD(aux.getCampoBD());
                        campo.setClaveBD(aux.getClaveBD());
                        campo.setCampoReferencia(aux.getCampoReferencia());
                        campo.setCampoRelacionado(aux.getCampoRelacionado());

                        MovimientosTeclas teclas = new MovimientosTeclas();
                        // Unlike addElementCampo, the node's keys are passed to setTeclas without
                        // a null check.
                        teclas.setTeclas(aux.getTeclas());
                        campo.setTeclas(teclas);
                        campo.setTipoDTD(aux.getTipoDato());

                        campo.setColor(aux.getAtributo());
                        campo.setTipoScroll(aux.getTipoScroll());

                        for (String com : aux.getComentarios()) {
                            campo.addComentario(com);
                        }

                    }
                }
            }

            if (campo == null) {
                // The default column sits at the grid's top-left corner, is 58 mm wide and spans
                // the grid's full height.
                campo = new CampoGrid(grid, grid.getMmBounds().x, grid.getMmBounds().y, 58, grid.getMmBounds().height, generarNombre(), null);
            }

            grid.addElement(campo);
            GestorIDs.getGestorIDs().setSectionToElement(tab.getId(), campo);

            getObservable().setObservableChanged();
            getObservable().notifyObservers(campo);
        }

    }

    /**
     * Adds a combo column to the given grid, following the same rules as addGridColumn: a Scroll
     * node is required, and an order of -1 is derived from the element count. It also copies the
     * combo's reference, file and loading mode.
     */
    public void addGridCombo(INodo nodo, EditorGridArea grid) {

        EditorTab tab = getTabActual();

        if ((tab != null) && (grid != null)) {

            CampoComboGrid campo = null;

            if (nodo != null) {
                if (nodo.getDatos() != null) {

                    DatosComboGrid aux = (DatosComboGrid) nodo.getDatos();

                    if (aux.getTipoNodo() == TipoNodo.Scroll) {

                        double fila = FuncionesGenerador.coordenadaAbsolutaY(aux.getFila(), true);
                        double col = FuncionesGenerador.coordenadaAbsolutaX(aux.getColumna(), true);
                        double alto = FuncionesGenerador.coordenadaAbsolutaY(aux.getAlto(), false);
                        double ancho = FuncionesGenerador.coordenadaAbsolutaX(aux.getAncho(), false);

                        campo = new CampoComboGrid(grid, col, fila, ancho, alto, aux.getNombre(), aux.getId());

                        if (aux.getTitulo() != null) {
                            campo.setTitulo(aux.getTitulo());
                        }

                        campo.setFlags(aux.getFlags());
                        if (aux.getOrden() == -1) {
                            campo.setOrden(grid.getElementsCount() - 1);
                            aux.setOrden(campo.getOrden());
                        } else {
                            campo.setOrden(aux.getOrden());
                        }
                        campo.setVisible(aux.esVisible());
                        campo.setAnchoDatos(aux.getAnchoDatos());
                        campo.setAlineacionDatos(aux.getAlineacionDatos());
                        campo.setTipo(TipoCampo.Scroll);
                        campo.setDefaultValue(aux.getDefaultValue());
                        campo.setCampoBD(aux.getCampoBD());
                        campo.setClaveBD(aux.getClaveBD());

                        MovimientosTeclas teclas = new MovimientosTeclas();
                        teclas.setTeclas(aux.getTeclas());
                        campo.setTeclas(teclas);
                        campo.setTipoDTD(aux.getTipoDato());

                        campo.setColor(aux.getAtributo());
                        campo.setReferencia(aux.getReferencia());
                        campo.setFichero(aux.getFichero());
                        campo.setTipoCarga(aux.getTipoCarga());

                        for (String com : aux.getComentarios()) {
                            campo.addComentario(com);
                        }

                    }
                }
            }

            if (campo == null) {
                campo = new CampoComboGrid(grid, grid.getMmBounds().x, grid.getMmBounds().y, 58, grid.getMmBounds().height, generarNombre(), null);
            }

            grid.addElement(campo);
            GestorIDs.getGestorIDs().setSectionToElement(tab.getId(), campo);

            getObservable().setObservableChanged();
            getObservable().notifyObservers(campo);
        }

    }

    /**
     * Adds a combo box to the current tab. Only Combo nodes are copied, always with field type
     * EntradaSalida; any other data, missing data or a null node gives a 100 by 10 mm combo at
     * (10, 10).
     */
    public void addElementCombo(INodo nodo) {
        EditorTab tab = getTabActual();

        if (tab != null) {
            CampoCombo combo = null;

            if (nodo != null) {
                // Here the type is checked before the cast, so non-Combo data never reaches the
                // DatosCombo cast.
                if ((nodo.getDatos() != null) && (nodo.getDatos().getTipoNodo() == TipoNodo.Combo)) {
                    DatosCombo aux = (DatosCombo) nodo.getDatos();

                    double fila = FuncionesGenerador.coordenadaAbsolutaY(aux.getFila(), true);
                    double col = FuncionesGenerador.coordenadaAbsolutaX(aux.getColumna(), true);
                    double alto = FuncionesGenerador.coordenadaAbsolutaY(aux.getAlto(), false);
                    double ancho = FuncionesGenerador.coordenadaAbsolutaX(aux.getAncho(), false);

                    combo = new CampoCombo(tabActual, col, fila, ancho, alto, aux.getNombre(), aux.getId());
                    MovimientosTeclas teclas = new MovimientosTeclas();
                    teclas.setTeclas(aux.getTeclas());

                    combo.setTeclas(teclas);
                    combo.setFlags(aux.getFlags());
                    combo.setTipo(TipoCampo.EntradaSalida);
                    combo.setCampoBD(aux.getCampoBD());
                    combo.setClaveBD(aux.getClaveBD());
                    combo.setTipoDTD(aux.getTipoDato());
                    combo.setColor(aux.getAtributo());
                    combo.setComboActivo(aux.isComboActivo());
                    combo.setFichero(aux.getFichero());
                    combo.setReferencia(aux.getReferencia());
                    combo.setTipoCarga(aux.getTipoCarga());
                    combo.setOpcionDefecto(aux.getOpcionDefecto());
                    combo.setNumeroOpciones(aux.getNumeroOpciones());

                    for (String com : aux.getComentarios()) {
                        combo.addComentario(com);
                    }
                } else {
                    combo = new CampoCombo(tabActual, 10, 10, 100, 10, generarNombre(), null);
                }
            }

            if (combo == null) {
                combo = new CampoCombo(tabActual, 10, 10, 100, 10, generarNombre(), null);
            }

            tab.addElement(combo);
            GestorIDs.getGestorIDs().setSectionToElement(tab.getId(), combo);

            getObservable().setObservableChanged();
            getObservable().notifyObservers(combo);
        }
    }

    public EditorTab getTabActual() {
        return tabActual;
    }

    /**
     * Makes the tab with this id current: it shows it as content, selects its section, flags it to
     * update its observable, notifies observers and repaints. An unknown id is only logged and
     * leaves the current tab unchanged.
     */
    public void cambiarTab(int id) {
        EditorTab tab = getTab(id);
        if (tab != null) {
            this.tabActual = tab;
            setContent(tabActual);
            activeElements.selectSection(tabActual);
            tabActual.setActualizarObservable(true);
            getObservable().setObservableChanged();
            getObservable().notifyObservers(tabActual);
            if (generador != null) {
                generador.repintar();
            }
        } else {
            ConectorWidgets.sendLog("Cambiando a tab inexistente: " + id);
        }
    }

    /**
     * Returns the container's own list, so changes made by callers alter the tabs held here.
     */
    public ArrayList<EditorTab> getTabs() {
        return listTabs;
    }

    /**
     * Obtenemos un HashMap con todos los elementos contenidos en el tab especificado como parametro y que sean del
     * tipo tambien especificado como parametro
     *
     * @param tab tab al cual pertenecen los elementos, si es nulo se usara el tab actual
     * @param tipo tipo de elementos que devolveremos, si es nulo se asumira entrada salida
     * @return HashMap con los elementos contenidos en el tab indicado y con el tipo seleccionado
     */
    public HashMap<Integer, EditorEntity> getElements(EditorTab tab, TipoCampo tipo) {
        // Precondition: either a tab is passed or a tab is current, otherwise tab.getId() below
        // fails.
        if (tipo == null) {
            tipo = TipoCampo.EntradaSalida;
        }

        if (tab == null) {
            tab = tabActual;
        }

        HashMap<Integer, EditorEntity> mapaElementos = new HashMap<Integer, EditorEntity>();

        // A tab whose id is -1 yields an empty map.
        if (tab.getId() != -1) {
            EditorEntity elemento = null;
            Iterator<Integer> it = GestorIDs.getGestorIDs().getSectionIterator(tab.getId());
            while (it.hasNext()) {
                elemento = GestorIDs.getGestorIDs().getSectionElement(tab.getId(), it.next());

                if (elemento != null) {
                    // Fields whose type equals the requested one are kept. When asking for
                    // EntradaSalida, groupings and canvases are also kept; for example, asking for
                    // Scroll returns only Scroll fields. Entries are keyed by element id, so two
                    // elements sharing an id leave only the later one.
                    if (elemento instanceof Campo && ((Campo) elemento).getTipo() == tipo) {
                        mapaElementos.put(elemento.getId(), elemento);
                    } else {
                        if (tipo == TipoCampo.EntradaSalida) {
                            if ((elemento instanceof CampoAgrupacion) || (elemento instanceof CampoCanvas)) {
                                mapaElementos.put(elemento.getId(), elemento);
                            }
                        }
                    }

                }

            }
        }

        return mapaElementos;
    }

    /**
     * Collects the names of every Campo registered under every tab, in tab order; repeated names
     * appear more than once because the list does not deduplicate.
     */
    public ArrayList<String> getReferenceElements() {
        ArrayList<String> arrayElementos = new ArrayList<String>();

        Iterator<EditorTab> itTabs = listTabs.iterator();

        while (itTabs.hasNext()) {
            EditorTab tab = itTabs.next();

            EditorEntity elemento = null;

            Iterator<Integer> itElementos = GestorIDs.getGestorIDs().getSectionIterator(tab.getId());
            while (itElementos.hasNext()) {
                elemento = GestorIDs.getGestorIDs().getSectionElement(tab.getId(), itElementos.next());

                if ((elemento != null) && (elemento instanceof Campo)) {
                    arrayElementos.add(elemento.getName());
                }

            }

        }

        return arrayElementos;
    }

    /**
     * Removes the current tab: it clears its elements, drops it from the container by id, deletes
     * its GestorIDs section and removes it from the list. Each step reads tabActual, so it must
     * run before tabActual is replaced.
     */
    public void eliminarTabActual() {
        if (tabActual != null) {
            tabActual.clearElements();
            removeElement(Integer.valueOf(getTabActual().getId()));

            GestorIDs.getGestorIDs().delSection(tabActual.getId());

            listTabs.remove(getTabActual());

            if (listTabs.isEmpty()) {
                tabActual = null;
            } else {
                // The most recently added remaining tab becomes current and is selected in the
                // generator; when none remain, tabActual is null and element adds do nothing.
                cambiarTab(listTabs.get(listTabs.size() - 1).getId());
                generador.seleccionarHoja(tabActual.getId());
            }
        }
    }

    /**
     * Names by tab count before the new tab is added, so an empty container gives "Tab0".
     */
    private String generarTabId() {
        return "Tab" + listTabs.size();
    }

    /**
     * Finds the first free "Elemento_NNN" name by asking the generator, which must be non-null
     * here. The number is zero-padded to three digits below 100, for example "Elemento_007" or
     * "Elemento_042", and printed as is from 100 up. Trace: if "Elemento_001" and "Elemento_002"
     * are taken, the loop tries 001 again, then 002, then returns "Elemento_003".
     */
    private String generarNombre() {
        int i = 1;
        String prefijo = "Elemento_";
        String nombre = prefijo + "00" + i;

        while (generador.buscarNombre(nombre) == true) {
            if (i < 10) {
                prefijo = "Elemento_00";
            } else if (i < 100) {
                prefijo = "Elemento_0";
            } else {
                prefijo = "Elemento_";
            }

            nombre = prefijo + (i++);
        }

        return nombre;

    }

    /**
     * Sets the screen size in rows and columns on the inherited fields, and resizes both the
     * container and its content. The factor times the count is converted at 96 pixels per inch and
     * 25.4 mm per inch, so 800 pixels become about 211.7 mm.
     */
    public void establecerDimensiones(int filas, int columnas) {

        this.filas = filas;
        this.columnas = columnas;

        setWidth(ParametrosGenerador.I_FACTOR_ANCHURA * columnas * 25.4 / 96);
        setHeight(ParametrosGenerador.I_FACTOR_ALTURA * filas * 25.4 / 96);
        getContent().setWidth(ParametrosGenerador.I_FACTOR_ANCHURA * columnas * 25.4 / 96);
        getContent().setHeight(ParametrosGenerador.I_FACTOR_ALTURA * filas * 25.4 / 96);

        // The row and column counts are also stored in the static ParametrosGenerador fields, so
        // the change is shared by all code that reads them.
        ParametrosGenerador.I_FILAS = filas;
        ParametrosGenerador.I_COLUMNAS = columnas;
    }

    /**
     * Returns the fewest rows that hold every element of every tab: it takes the lowest bottom
     * edge (y plus height) in millimetres and converts it to rows. If the element reaching that
     * edge is a Cuadro, one extra row is added.
     */
    public int numeroMinimoFilas() {
        double alto = 0;
        boolean esBorde = false;

        for (int i = 0; i < listTabs.size(); i++) {
            EditorTab tab = listTabs.get(i);

            ArrayList<EditorElement> elementos = tab.getElements();
            for (EditorElement elemento : elementos) {
                // The comparison is strict, so on a tie the first element to reach the maximum
                // decides whether the extra row is added; with no elements, the height stays 0.
                if (alto < elemento.getMmBounds().height + elemento.getMmBounds().y) {
                    alto = elemento.getMmBounds().height + elemento.getMmBounds().y;
                    if (elemento instanceof Cuadro) {
                        esBorde = true;
                    } else {
                        esBorde = false;
                    }
                }
            }
        }

        int filas = FuncionesGenerador.coordenadaRelativaY(alto, false);

        return esBorde ? filas + 1 : filas;
    }

    /**
     * Same as numeroMinimoFilas but across the width: the rightmost edge (x plus width) is
     * converted to columns, and one more column is added when a Cuadro reaches it.
     */
    public int numeroMinimoColumnas() {

        double ancho = 0;
        boolean esBorde = false;

        for (int i = 0; i < listTabs.size(); i++) {
            EditorTab tab = listTabs.get(i);

            ArrayList<EditorElement> elementos = tab.getElements();
            for (EditorElement elemento : elementos) {
                if (ancho < elemento.getMmBounds().width + elemento.getMmBounds().x) {
                    ancho = elemento.getMmBounds().width + elemento.getMmBounds().x;
                    if (elemento instanceof Cuadro) {
                        esBorde = true;
                    } else {
                        esBorde = false;
                    }
                }
            }
        }

        int columnas = FuncionesGenerador.coordenadaRelativaX(ancho, false);

        return esBorde ? columnas + 1 : columnas;
    }

    /**
     * Empties the container. It deselects everything, removes each tab's elements and the tab
     * itself, clears the list, resets GestorIDs and leaves no current tab, so addTab must run
     * before elements can be added again.
     */
    public void limpiar() {
        activeElements.deselectAllElements();
        if (tabActual != null) {
            // The current tab's section is reselected before the tabs are torn down, while
            // tabActual still refers to it.
            activeElements.selectSection(tabActual);
        }

        for (int i = 0; i < listTabs.size(); i++) {
            EditorTab tab = listTabs.get(i);
            tab.removeElements();
            tab.clearElements();
            removeElement(Integer.valueOf(tab.getId()));
        }

        listTabs.clear();
        GestorIDs.getGestorIDs().reset();
        tabActual = null;
    }

    public GeneradorDePantallas getGenerador() {
        return generador;
    }

    /**
     * Linear search returning the first tab with this id, or null; cambiarTab relies on the null
     * to log unknown ids.
     */
    public EditorTab getTab(int id) {
        for (int i = 0; i < listTabs.size(); i++) {
            if (listTabs.get(i).getId() == id) {
                return listTabs.get(i);
            }
        }

        return null;
    }

    /**
     * Linear search by name using equals, returning the first match or null.
     */
    public EditorTab getTab(String nombre) {
        for (int i = 0; i < listTabs.size(); i++) {
            if (listTabs.get(i).getName().equals(nombre)) {
                return listTabs.get(i);
            }
        }

        return null;
    }
}
