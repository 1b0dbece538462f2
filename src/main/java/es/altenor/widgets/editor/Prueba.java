/*
 * Declares an empty public class with no fields or methods.
 */
package es.altenor.widgets.editor;

public class Prueba {

}
