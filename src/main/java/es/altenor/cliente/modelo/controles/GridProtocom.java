/*
 * Shows a bordered SWT table, with visible headers and grid lines, inside a composite that fills
 * its area. The table starts with no columns. Callers add them one at a time through addColumna,
 * passing column data that sets each column's title, its alignment and a width converted for
 * display.
 */
package es.altenor.cliente.modelo.controles;

import es.altenor.cliente.modelo.interfaces.IContenedorProtocom;
import es.altenor.cliente.vista.constantes.ConstantesVisualizacion;
import es.altenor.widgets.enums.Flags;
import es.altenor.widgets.generador.estructuras.IColumnaGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosAreaGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * 
 * Clase que implementa un grid generico. 
 *
 */
public class GridProtocom extends ControlProtocom {

	private Table tabla;
	
	private GridProtocom(IContenedorProtocom padre, String nombre, int id){
		
		super(padre, nombre, id);
		
		this.setLayout(new FillLayout());
		
		tabla = new Table(this, SWT.BORDER);
		
		tabla.setHeaderVisible(true);
		tabla.setLinesVisible(true);
		
		// Storing the wrapper on the table lets handlers that only receive the SWT widget get back
		// to this control.
		tabla.setData(this);
		
		// Runs after the table exists, since the generic listeners are attached to the widget that
		// getControl returns.
		inicializar();
	}
	
	public GridProtocom(IContenedorProtocom padre, DatosAreaGrid datos){
		this(padre, datos.getNombre(), datos.getId());
	}
	
	@Override
	protected void inicializar() {

		super.inicializar();
	}

	@Override
	protected Control getControl() {

		return this.tabla;
	}
	
	/**
	 * Agrega una columna al grid, dada por los datos de la columna pasados como parametro
	 * (tipo generico).
	 * @param datos Datos de la columna a agregar.
	 */
	public void addColumna(IColumnaGrid datos){
		
		TableColumn columna = new TableColumn(tabla, SWT.NONE);
		
		columna.setText(datos.getTitulo());
		
		// Only column data of this type carries format flags; any other column keeps the table's
		// default alignment.
		if(datos instanceof DatosCampo){
			
			// Reads the third entry of the flag array (index 2) and maps it through Flags.getFlag
			// to a format constant; both the default format and the centred one centre the text.
			switch(Flags.getFlag(2, ((DatosCampo) datos).getFlags()[2])){
			
				case CPN_FMT_DEFECTO:
					columna.setAlignment(SWT.CENTER);
					break;
					
				case CPN_FMT_AJUS_IZDA:
					columna.setAlignment(SWT.LEFT);
					break;
					
				case CPN_FMT_AJUS_DCHA:
					columna.setAlignment(SWT.RIGHT);
					break;
					
				case CPN_FMT_CENTRADO:
					columna.setAlignment(SWT.CENTER);
					break;
					
				// Any other format value leaves the alignment unchanged.
				default:
			}
		}
		
		// The width in the data is passed through transformarAncho before being applied, so it is
		// not used as raw pixels.
		columna.setWidth(ConstantesVisualizacion.transformarAncho(datos.getAncho()));
	}
}
