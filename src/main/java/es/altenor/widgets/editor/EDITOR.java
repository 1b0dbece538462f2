/*
 * Integer codes for where a point hits an element: -1 for no hit, 0 to 7 for the eight
 * compass-direction resize handles, and 8 for the element body.
 */
package es.altenor.widgets.editor;

public final class EDITOR
{
	public final static int NO_COLLISION 	= -1;
	public final static int PULLER_NW 		= 0;
	public final static int PULLER_W 		= 1;
	public final static int PULLER_SW 		= 2;
	public final static int PULLER_N 		= 3;
	public final static int PULLER_S 		= 4;
	public final static int PULLER_NE 		= 5;
	public final static int PULLER_E 		= 6;
	public final static int PULLER_SE 		= 7;
	public final static int BODY_COLLISION 	= 8;
}
