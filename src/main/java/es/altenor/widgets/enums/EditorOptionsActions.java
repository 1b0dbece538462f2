/*
 * Enumerates the actions that an editor's options can trigger. The TPV_ constants cover tables,
 * seats, zones, decoration, modes and table billing. The remaining constants cover general
 * editing, such as saving, loading, validating and moving items.
 */
package es.altenor.widgets.enums;

public enum EditorOptionsActions {

    // Acciones para el restaurante y entornos similares
    TPV_ADD_MESA,
    TPV_REMOVE_MESA,
    TPV_ADD_SILLA,
    TPV_REMOVE_SILLA,
    TPV_ADD_ZONA,
    TPV_REMOVE_ZONA,
    TPV_MODO_CONFIG,
    TPV_MODO_USO,
    TPV_ADD_DECORACION,
    TPV_REMOVE_DECORACION,
    TPV_RESERVAR_MESA,
    TPV_OCUPAR_MESA,
    TPV_FACTURAR_MESA,
    TPV_COBRAR_MESA,
    TPV_USER,
    TPV_UNION,
    TPV_SEPARACION,

    /**
     * These are general editor actions, separate from the TPV_ block above.
     */
    Save,
    Load,
    LoadLast,
    SelectionFrames,
    Clean,
    Validate,
    GenerateNeighbours,
    SaveAs,
    SaveAndClose,
    Translation,
    AddItem,
    AddGroup,
    RemoveItem,
    XML,
    Refresh,
    Exit,
    States,
    ShowAsociations,
    ItemUp,
    ItemDown,
    Edition,
    MERGE,
    DEFINE_GENERATOR,
    SEARCH;
}
