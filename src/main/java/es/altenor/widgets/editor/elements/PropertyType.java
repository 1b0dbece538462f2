/*
 * Lists every property key used by editor elements and the master file, and gives each key an
 * orden number. Numbers start at 0 in declaration order. modificarOrdenes can later override two
 * of them.
 */
package es.altenor.widgets.editor.elements;

public enum PropertyType {
	// MasterFile properties
	Path(), Name(), FORMULA(), PERIOD(), DocumentField(), 

	// EditorElement properties (for all elements)
	Parent(), DTDType(), Type(), SectionType(), ScrollType(), MenuLoad(), MenuState(), F11(), RelativeX(), RelativeY(), RelativeWidth(), RelativeHeight(), 
	PositionX(), PositionY(), Width(), Height(), ColumnDataWidth(), MenuType(), F6(), Displayed(),
	FieldAlign(), Protected(), Mandatory(), DecimalDigits(), Text(), EXTENDED_TEXT(), Default(), Font(), TTFFont(), FontSize(), FontEffect(), TextAlign(), TextAngle(),
	LineWidth(), LineRound(), LineStyle(), LineColor(), NumOptions(), DefaultOption(), File(),

	// EditorChooser extra properties
	Reference(), Options(), Columns(), Rows(), Actions(),

	// EditorScale extra properties
	Visible(), Order(), ColumnAlign(),

	// EditorLink extra properties for ACCEPTING SCREEN
	FieldShift(), KeyUp(), KeyDown(), KeyRight(), KeyLeft(), KeyEnd(), KeyBegin(), KeyNext(), KeyPrevious(),

	// EditorDataField extra properties
	DBField(), DBMaster(), DBTable(), DBTableKey(), ReferenceField(), RelatedField(), NavigationType(), StartElement(), EndElement(), GraphicGrid(), Floating(), Extensible(),
	Repetition(),

	// EditorStaticField extra properties
	Color(), BackgroundColor(), MarginColor(), ShowMargin(), MarginLine(),

	// EditorCalculatedField extra properties
	DataFieldType(), TextAdjust(), CalculatedType(), AcumulationType(), Operation(), Field(),

	// EditorGraphic extra properties
	Picture(), BarCode(), Mask(), Angle(), CodeBarMask(),

	// EditorOption extra properties
	ShowText(), Reverse(), SPACING(), SUBSECTIONS_MARGIN(), Conditions(),

	// EditorDetail properties
	ShowDetail(),

	// Group properties
	DetailPositionX(), DetailPositionY(), DetailWidth(), DetailHeight(), Fonts(),
	
	//Menu CEP elements
    Separator(),
    IsLogo(),

    //Chart
    CHART_CONFIGURATION();

	
	/**
	 * Sequence number set while each constant is built.
	 */
	private int orden = 0;
	private static final int ordenInicial = 0;
	/**
	 * Has no initializer, so the counter is not reset after the constants are created and keeps
	 * their increments. ordenInicial is a compile-time constant and is already usable inside the
	 * constructor.
	 */
	private static int ordenSiguiente;
	
	PropertyType() {
		setNextOrden();
	}
	
	public int getOrden() {
		return orden;
	}
	
	private void setNextOrden() {
		// Each constant takes the current counter, which then goes up by one: Path gets 0, Name 1,
		// FORMULA 2.
		this.orden = ordenInicial + ordenSiguiente++;
	}
	
	@SuppressWarnings("unused")
	private void setOrden(int orden) {
		this.orden = orden;
	}
	
	/**
	 * After this call RelativeX shares orden 1 with Name, and Path shares 7 with Type, so orden
	 * values are no longer unique.
	 */
	public static void modificarOrdenes() {
		RelativeX.setOrden(1);
		
		Path.setOrden(7);
	}
}
