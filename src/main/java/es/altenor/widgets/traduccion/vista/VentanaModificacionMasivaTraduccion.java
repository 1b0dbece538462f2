package es.altenor.widgets.traduccion.vista;

import es.altenor.widgets.Model.Trad_traducciones_adrian;
import es.altenor.widgets.enums.TipoTraduccion;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.traduccion.modelo.Traduccion;
import es.altenor.widgets.webServices.traducciones.GestorWSTraducciones;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Bulk-edit view: one row per translation, showing the original, the current translation and the
 * translation with the replacement applied. Checked rows get column 2 written into their model
 * object.
 */
public class VentanaModificacionMasivaTraduccion extends Composite
{

	private Table tablaFrases;

	private Composite composite;

	private StyledText fraseOriginal;

	private StyledText fraseExpandida;

	private StyledText fraseTraducida;

	private StyledText fraseSugerida;

	private StyledText estado;

	private Label labelFraseOriginal;

	private Label labelFraseExpandida;

	private Label labelFraseTraducida;

	private Label labelFraseSugerida;

	private Button botonSiguienteTraduccion;

	private Button botonModificar;

	private Button botonConfirmar;

	private Color colorSinVerificar;

	private Color colorVerificado;

	private Color colorFondoInactivo;

	private Color colorSinTraducir;

	private Color colorTraducido;

	private GestorWSTraducciones gestor;

	/**
	 * Atributo para gestionar el criterio de modificación masiva de frases.
	 */
	private String criterio;

	private String idiomaOri;

	private String idiomaDes;

	private String reemplazo;

	/**
	 * Variable recibida al cierre de ventana y donde se indica si la traducción ha concluido
	 * completamente o se ha optado por salir a la mitad.
	 */
	private boolean continuar = true;

	/**
	 * Ventana que muestra las abreviaturas a usar en la traducción.
	 */
	private VentanaAbreviatura abreviaturas = null;

	private Color colorDisabled = null;

	private ArrayList<Traduccion> mapaNodosTraduccion = null;

	private TipoTraduccion tipoTraduccion;

	private static final int I_INDICE_AMBITO = 5;

	private static final String S_TRADUCCION_EXTERNA = "traduccionExterna"; //$NON-NLS-1$

	private static final String S_TRADUCCION = "traduccion"; //$NON-NLS-1$

	private static final String S_LONGITUD = "longitud"; //$NON-NLS-1$

	private static final String S_FRASE_EXPANDIDA = "fraseExpandida"; //$NON-NLS-1$

	/**
	 * Constructor de la clase.
	 * 
	 * @param padre
	 *            El parent del widget.
	 * @param estilo
	 *            Estilo del widget.
	 * @param idiomaOri
	 *            Idioma origen del texto a traducir.
	 * @param idiomaDes
	 *            Idioma al que se debe traducir.
	 * @param criterio
	 *            Palabra a reemplazar por otra.
	 * @param reemplazo
	 *            Palabra reemplazo común en las traducciones elegidas e intercambiables por el criterio.
	 */
	public VentanaModificacionMasivaTraduccion(Composite padre, int estilo,
			String idiomaOri, String idiomaDes, String criterio,
			String reemplazo)
	{
		super(padre, estilo);

		this.composite = padre;
		this.criterio = criterio;
		this.reemplazo = reemplazo;
		this.idiomaOri = idiomaOri;
		this.idiomaDes = idiomaDes;

		this.gestor = GestorWSTraducciones.getInstance();

		// Only this color is created here, so only this one is disposed. The system colors below
		// belong to the display and must not be disposed.
		colorDisabled = new Color(getDisplay(), 210, 210, 210);

		colorSinVerificar = padre.getDisplay().getSystemColor(SWT.COLOR_BLUE);
		colorVerificado = padre.getDisplay().getSystemColor(SWT.COLOR_BLACK);
		colorFondoInactivo = colorDisabled;
		colorSinTraducir = padre.getDisplay().getSystemColor(SWT.COLOR_RED);
		colorTraducido = padre.getDisplay().getSystemColor(SWT.COLOR_BLACK);

		// 21 is SWT.Close: closing the shell clears the helper window, disposes the widgets and
		// marks the review as abandoned.
		this.getShell().addListener(21, new Listener() {

			public void handleEvent(Event e)
			{
				if (abreviaturas != null)
				{
					abreviaturas.dispose();
				}
				disposeWidget();
				continuar = false;
			}
		});
		// 12 is SWT.Dispose. disposeWidget() may therefore run twice, after a Close and again
		// during disposal. This relies on disposing an already disposed resource doing nothing.
		this.addListener(12, new Listener()
		{

			public void handleEvent(Event e)
			{
				disposeWidget();
			}
		});
		crearComponentes();
	}

	private void crearComponentes()
	{
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;

		this.setLayout(gridLayout);

		GridData tablaLayoutStyle = new GridData(SWT.FILL, SWT.FILL, false,
				true, 3, 1);
		GridData grupoLayoutStyle = new GridData(SWT.FILL, SWT.FILL, true,
				false, 3, 1);
		GridData botonesLayoutStyle = new GridData(SWT.FILL, SWT.BOTTOM, true,
				false, 1, 1);

		tablaFrases = new Table(this, SWT.CHECK | SWT.BORDER | SWT.MULTI
				| SWT.V_SCROLL | SWT.FULL_SELECTION);
		tablaFrases.setLinesVisible(true);
		tablaFrases.setHeaderVisible(true);
		tablaFrases.setLayoutData(tablaLayoutStyle);
		tablaFrases.addSelectionListener(new SelectionAdapter()
		{

			public void widgetSelected(SelectionEvent e)
			{
				seleccionarItem((TableItem) e.item);
			}
		});

		// Determinación de la columna del idioma original de la frase.
		TableColumn columnaOriginal = new TableColumn(tablaFrases, SWT.NONE);
		columnaOriginal.setText(ResourceManager.getText("GestorTraducciones",
				"fraseOriginal").trim());
		columnaOriginal.setWidth(225);

		TableColumn columnaTraduccion = new TableColumn(tablaFrases, SWT.NONE);
		columnaTraduccion.setText("Traducción actual");
		columnaTraduccion.setWidth(230);

		// Determinación de la columna de la traducción modificada.
		TableColumn columnaAnchoOriginal = new TableColumn(tablaFrases,
				SWT.NONE);
		columnaAnchoOriginal.setText("Traducción modificada");
		columnaAnchoOriginal.setWidth(230);

		Group group = new Group(this, SWT.SHADOW_ETCHED_IN);
		group.setLayout(gridLayout);
		group.setLayoutData(grupoLayoutStyle);

		botonModificar = new Button(this, SWT.NONE);
		botonModificar.setLayoutData(botonesLayoutStyle);
		botonModificar.setText("Modificar seleccionadas");
		botonModificar.setEnabled(true);
		botonModificar.addListener(SWT.Selection, new Listener()
		{

			public void handleEvent(Event event)
			{
				TableItem[] items = tablaFrases.getItems();
				for (int i = 0; i < items.length; i++)
				{
					TableItem item = items[i];
					if (item.getChecked())
					{
						System.out
								.println("--------------------------------------------");
						Trad_traducciones_adrian trad_traducciones_adrian = (Trad_traducciones_adrian) item
								.getData(S_TRADUCCION);
						System.out.println(trad_traducciones_adrian);
						// Column 2 is the modified-translation column filled in by cargarNodos.
						trad_traducciones_adrian.setTraduccion(item.getText(2));
						System.out.println(trad_traducciones_adrian);
						System.out
								.println("--------------------------------------------");
						System.out.println("");
						System.out.println("");
						System.out.println("");
						System.out.println("");
					}
				}

				// Closing the shell fires the Close listener, which sets continuar to false; the
				// modification has completed, so it is set back to true afterwards.
				composite.getShell().close();
				continuar = true;
			}
		});
	}

	/**
	 * Clears the table first. Column 2 replaces every literal occurrence of fraseOrigen, not as a
	 * regex. For example, "casa roja" with "roja" to "azul" gives "casa azul". getTraduccion()
	 * must not be null.
	 */
	public void cargarNodos(
			ArrayList<Trad_traducciones_adrian> listaTraducciones,
			String fraseOrigen, String palabraAReemplazar)
	{
		String strTraduccion = null;
		tablaFrases.removeAll();
		for (Trad_traducciones_adrian traduccion : listaTraducciones)
		{
			strTraduccion = new String(traduccion.getTraduccion());

			TableItem frase = new TableItem(tablaFrases, SWT.NONE);
			frase.setText(0, traduccion.getFraseIdiomaOrigen());
			frase.setText(1, strTraduccion);

			// The model object is kept under S_TRADUCCION so that the button handler can update
			// it.
			frase.setData(S_TRADUCCION, traduccion);
			frase.setText(2, strTraduccion
					.replace(fraseOrigen, palabraAReemplazar));
			System.gc();
		}
		// All rows start checked, so by default every loaded translation is modified.
		TableItem[] items = tablaFrases.getItems();
		for (int i = 0; i < items.length; i++)
		{
			TableItem item = items[i];
			item.setChecked(true);
		}

	}

	/**
	 * Destrucción del widget.
	 */
	private void disposeWidget()
	{
		colorDisabled.dispose();
		if (abreviaturas != null)
		{
			abreviaturas.dispose();
		}

		tablaFrases.dispose();
		composite.dispose();
	}

	/**
	 * Muestra por consola la traducción asociada al item seleccionado.
	 * 
	 * @param itemSeleccionado
	 *            Item seleccionado que contiene la traducción.
	 */
	private void seleccionarItem(TableItem itemSeleccionado)
	{
		System.out.println((Trad_traducciones_adrian) itemSeleccionado
				.getData(S_TRADUCCION));
	}

	/**
	 * Indica si se debe continuar la revisión de las frases o se ha abandonado.
	 * 
	 * @return Booleano con valor igual a verdadero si se debe continuar.
	 */
	public boolean getContinuar()
	{
		return continuar;
	}

}
