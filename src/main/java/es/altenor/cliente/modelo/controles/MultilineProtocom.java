/*
 * A read-only multi-line SWT text panel that keeps the raw text it was given and shows it either
 * as plain text or, when HTML formatting is on, with a small set of tags stripped and turned into
 * StyleRanges. setText and addText both go through establecerTexto, which stores the raw string,
 * starts a fresh resource list, renders, and then disposes the fonts and colours made for the
 * previous render. formatearTexto first replaces entities, then walks the text with three parallel
 * stacks (tag types, start offsets in the output, tag values) and asks generarRango for a range
 * whenever a tag opens over another or closes. A paint listener keeps the StyledText filling the
 * panel and scrolled to the first line in reverse order or to the last line otherwise. The two
 * flags only take effect on the next call that reads them.
 */
package es.altenor.cliente.modelo.controles;

import es.altenor.cliente.modelo.interfaces.IControlProtocom;
import es.altenor.widgets.analizadores.HtmlRegionType;
import es.altenor.widgets.utils.PropertiesUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class MultilineProtocom extends ControlProtocom implements IControlProtocom {

	/**
	 * Raw text as last passed in, before entity replacement and tag stripping; getText(true)
	 * returns it and addText concatenates onto it.
	 */
	private String textoMultiline = "";

	private StyledText multiline = null;
	
	/**
	 * When true, addText prepends new text and each paint scrolls to the top; when false it
	 * appends and each paint scrolls to the bottom.
	 */
	private boolean ordenInverso = false;
	
	/**
	 * Read only by establecerTexto, so changing it does not re-render the text already shown.
	 */
	private boolean formateadoHTML = false;
	
	/**
	 * Fonts and colours created by generarRango for the text now shown; they are disposed when the
	 * next render finishes or when the StyledText is disposed.
	 */
	private List<Resource> recursos = new ArrayList<Resource>();
	
	public MultilineProtocom(Composite parent, String nombreCampo, int tipo) {
		super(parent, nombreCampo, tipo);
		
		setLayout(new FillLayout());
		multiline = new StyledText(this, SWT.V_SCROLL | SWT.READ_ONLY | SWT.BORDER | SWT.MULTI | SWT.WRAP);
		// Stores this wrapper on the StyledText so code holding only the inner widget can reach
		// it.
		multiline.setData(this);
		multiline.setEditable(false);
		
		// Runs after multiline is created because the override registers listeners on it.
		inicializar();
	}

	@Override
	protected void inicializar() {
		super.inicializar();
		
		multiline.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				// Frees the resources of the last render, since no later establecerTexto will ever
				// run to dispose them.
				liberarRecursos(recursos);
			}
		});
		
		addPaintListener(new PaintListener() {
		    @Override
		    public void paintControl(PaintEvent e) {
		      Point tamano = getSize();
		      // Every paint resizes the inner widget to the panel and resets the scroll position,
		      // so a manual scroll lasts only until the next repaint.
		      multiline.setBounds(0, 0, tamano.x, tamano.y);
		      if (ordenInverso) {
		    	  multiline.setTopIndex(0);
		      } else {
		    	  // With 10 lines in normal order the top index becomes 9, keeping the newest
		    	  // appended line in view.
		    	  multiline.setTopIndex(multiline.getLineCount()-1);
		      }
		    }
		  });
	}

	@Override
	public final void setEnabled(boolean status) {
		// The requested status is not used: the inner text is always left enabled and never
		// editable.
		multiline.setEnabled(true);
		multiline.setEditable(false);
	}

	public void setText(String text) {
		
		// Null is shown as empty text.
		if (text != null) {
			establecerTexto(text);
		} else {
			establecerTexto("");
		}
	}

	public void addText(String text) {
		// Null is ignored. With "a" shown, addText("b") gives "a\nb", or "b\na" in reverse order;
		// on empty text the result starts or ends with a lone newline.
		if (text != null) { 
			if (ordenInverso) 
			{
				establecerTexto(text + "\n" + textoMultiline);
			} else {
				establecerTexto(textoMultiline + "\n" + text);
			}
		}
	}
	
	public void setOrdenInverso(boolean ordenInverso) {
		this.ordenInverso = ordenInverso;
	}

	public boolean esOrdenInverso() {
		return ordenInverso;
	}
	
	public boolean isFormateadoHTML() {
		return formateadoHTML;
	}

	public void setFormaetadoHTML(boolean formateadoHTML) {
		this.formateadoHTML = formateadoHTML;
	}

	public String getText(boolean real) {
				
		// True returns the raw text with tags and entities; false returns what the widget shows
		// after stripping.
		if (real) {
			return textoMultiline;
		} else {
			return multiline.getText();
		}
	}
	
	private void establecerTexto(String texto) {
		textoMultiline = texto;
		// The list is swapped before rendering so generarRango adds new resources to the fresh
		// list, and the old ones are disposed only after the widget holds the new ranges.
		List<Resource> anteriores = recursos;
		recursos = new ArrayList<Resource>();
		if (formateadoHTML) {
			// formatearTexto itself calls multiline.setText with the stripped text before these
			// ranges are applied, so the ranges fit the text length.
			multiline.setStyleRanges(formatearTexto(textoMultiline));
		} else {
			multiline.setText(textoMultiline);
		}
		liberarRecursos(anteriores);
	}

	private void liberarRecursos(List<Resource> lista) {
		for (Resource recurso : lista) {
			recurso.dispose();
		}
		lista.clear();
	}

	@Override
	protected final Control getControl() {
		return multiline;
	}

	private StyleRange[] formatearTexto(String textoOriginal) {
		
		// Entities are replaced first, so "&lt;b&gt;" becomes "<b>" and is then parsed as a tag.
		String texto = escaparHTML(textoOriginal);
		
		List<StyleRange> styleRanges = new ArrayList<StyleRange>();
		String textoFormateado="";
		int offset = 0;
		
		Stack<HtmlRegionType> pilaTipos = new Stack<HtmlRegionType>();
		Stack<Integer> pilaPosiciones = new Stack<Integer>();
		
		Stack<String> pilaValores = new Stack<String>();
		
		try {
		
			while (offset<texto.length()) {
				char caracterActual = texto.charAt(offset);
				
				// Tag names are matched case-insensitively; only b, i, s, u, size=, font= and
				// color= and their closings are recognised.
				if (caracterActual == '<') {
					// Verificar inicio de etiquetas
					
					if (texto.length()>= offset + 3 && texto.toLowerCase().substring(offset+1, offset+3).equals("b>")) {
						
						// Opening a tag while others are open first emits a range for the text
						// since the last boundary with the styles open so far, so outer styles
						// still cover it.
						if (!pilaTipos.isEmpty()) {
							StyleRange sr = generarRango(pilaTipos, pilaPosiciones, pilaValores, textoFormateado, true);
							styleRanges.add(sr);							
						}
						
						pilaTipos.push(HtmlRegionType.BOLD);
						offset += 3;
						// Start positions are offsets in the output text, not in the input.
						pilaPosiciones.push(textoFormateado.length());
						continue;
						
					} else if (texto.length() >= offset + 3 && texto.toLowerCase().substring(offset+1, offset+3).equals("i>")) {
						
						if (!pilaTipos.isEmpty()) {
							StyleRange sr = generarRango(pilaTipos, pilaPosiciones, pilaValores, textoFormateado, true);
							styleRanges.add(sr);							
						}
						
						pilaTipos.push(HtmlRegionType.ITALIC);
						offset += 3;
						pilaPosiciones.push(textoFormateado.length());
						continue;

					} else if (texto.length() >= offset + 3 && texto.toLowerCase().substring(offset+1, offset+3).equals("s>")) {
						
						if (!pilaTipos.isEmpty()) {
							StyleRange sr = generarRango(pilaTipos, pilaPosiciones, pilaValores, textoFormateado, true);
							styleRanges.add(sr);							
						}
						
						pilaTipos.push(HtmlRegionType.STRIKEOUT);
						offset += 3;
						pilaPosiciones.push(textoFormateado.length());
						continue;					
						
					} else if (texto.length() >= offset + 3 && texto.toLowerCase().substring(offset+1, offset+3).equals("u>")) {
						
						if (!pilaTipos.isEmpty()) {
							StyleRange sr = generarRango(pilaTipos, pilaPosiciones, pilaValores, textoFormateado, true);
							styleRanges.add(sr);							
						}
						
						pilaTipos.push(HtmlRegionType.UNDERLINE);
						offset += 3;
						pilaPosiciones.push(textoFormateado.length());
						continue;							
					
					} else if (texto.length() >= offset + 6 && texto.toLowerCase().substring(offset+1, offset+6).equals("size=")) {
						
						if (!pilaTipos.isEmpty()) {
							StyleRange sr = generarRango(pilaTipos, pilaPosiciones, pilaValores, textoFormateado, true);
							styleRanges.add(sr);							
						}
						
						String subCadena = texto.substring(offset+6);
						// The value runs to the next '>'. For "<size=12>" at offset 0, size is
						// "12" and offset moves by 6+2+1 = 9, just past the '>'; with no '>'
						// indexOf gives -1, substring throws and the catch falls back to plain
						// text.
						String size = subCadena.substring(0,subCadena.indexOf(">"));
						
						pilaValores.push(size);
						
						pilaTipos.push(HtmlRegionType.SIZE);
						offset += 6+size.length()+1;
						pilaPosiciones.push(textoFormateado.length());
						continue;
					} else if (texto.length() >= offset + 6 && texto.toLowerCase().substring(offset+1, offset+6).equals("font=")) {
						
						if (!pilaTipos.isEmpty()) {
							StyleRange sr = generarRango(pilaTipos, pilaPosiciones, pilaValores, textoFormateado, true);
							styleRanges.add(sr);							
						}
						
						String subCadena = texto.substring(offset+6);
						String fuente = subCadena.substring(0,subCadena.indexOf(">"));
						
						pilaValores.push(fuente);
						
						pilaTipos.push(HtmlRegionType.FONT);
						offset += 6+fuente.length()+1;
						pilaPosiciones.push(textoFormateado.length());
						continue;
					
					} else if (texto.length() >= offset + 7 && texto.toLowerCase().substring(offset+1, offset+7).equals("color=")) {
						
						if (!pilaTipos.isEmpty()) {
							StyleRange sr = generarRango(pilaTipos, pilaPosiciones, pilaValores, textoFormateado, true);
							styleRanges.add(sr);							
						}
						
						String subCadena = texto.substring(offset+7);
						String color = subCadena.substring(0,subCadena.indexOf(">"));
						
						pilaValores.push(color);
						
						pilaTipos.push(HtmlRegionType.COLOR);
						offset += 7+color.length()+1;
						pilaPosiciones.push(textoFormateado.length());
						continue;						
					
					// Verificar cierres de etiquetas						
					} else if (texto.length() >= offset + 4 && texto.toLowerCase().substring(offset+1, offset+4).equals("/b>")) {
												
						// A closing tag that does not match the innermost open tag throws, and
						// peek on an empty stack also throws, so either makes the whole text
						// unstyled.
						if (pilaTipos.peek() == HtmlRegionType.BOLD) {
							StyleRange sr = generarRango(pilaTipos, pilaPosiciones, pilaValores, textoFormateado, false);
							styleRanges.add(sr);
							
							offset+=4;
							continue;
						} else { 
							throw new Exception("Malformed");
						}
						
					} else if (texto.length() >= offset + 4 && texto.toLowerCase().substring(offset+1, offset+4).equals("/s>")) {
						
						if (pilaTipos.peek() == HtmlRegionType.STRIKEOUT) {
							StyleRange sr = generarRango(pilaTipos, pilaPosiciones, pilaValores, textoFormateado, false);
							styleRanges.add(sr);
							
							offset+=4;
							continue;						
						} else { 
							throw new Exception("Malformed");
						}
						
					} else if (texto.length() >= offset + 4 && texto.toLowerCase().substring(offset+1, offset+4).equals("/u>")) {						
						
						if (pilaTipos.peek() == HtmlRegionType.UNDERLINE) {
							StyleRange sr = generarRango(pilaTipos, pilaPosiciones, pilaValores, textoFormateado, false);
							styleRanges.add(sr);
							
							offset+=4;
							continue;						
						} else { 
							throw new Exception("Malformed");
						}					

					} else if (texto.length() >= offset + 4 && texto.toLowerCase().substring(offset+1, offset+4).equals("/i>")) {
						
						if (pilaTipos.peek() == HtmlRegionType.ITALIC) {
							StyleRange sr = generarRango(pilaTipos, pilaPosiciones, pilaValores, textoFormateado, false);
							styleRanges.add(sr);
							
							offset+=4;
							continue;						
						} else { 
							throw new Exception("Malformed");
						}
					} else if (texto.length() >= offset + 7 && texto.toLowerCase().substring(offset+1, offset+7).equals("/size>")) {
						
						if (pilaTipos.peek() == HtmlRegionType.SIZE) {
							StyleRange sr = generarRango(pilaTipos, pilaPosiciones, pilaValores, textoFormateado, false);
							styleRanges.add(sr);
							
							offset+=7;
							continue;
						} else { 
							throw new Exception("Malformed");
						}
					} else if (texto.length() >= offset + 7 && texto.toLowerCase().substring(offset+1, offset+7).equals("/font>")) {
						
						if (pilaTipos.peek() == HtmlRegionType.FONT) {
							StyleRange sr = generarRango(pilaTipos, pilaPosiciones, pilaValores, textoFormateado, false);
							styleRanges.add(sr);
							
							offset+=7;
							continue;
						} else { 
							throw new Exception("Malformed");
						}
					} else if (texto.length() >= offset + 8 && texto.toLowerCase().substring(offset+1, offset+8).equals("/color>")) {
						
						if (pilaTipos.peek() == HtmlRegionType.COLOR) {
							StyleRange sr = generarRango(pilaTipos, pilaPosiciones, pilaValores, textoFormateado, false);
							styleRanges.add(sr);
							
							offset+=8;
							continue;
						} else { 
							throw new Exception("Malformed");
						}
					} else {
						
						// A '<' that starts no known tag is copied as a literal character.
						textoFormateado = textoFormateado + caracterActual;
						offset++;
						continue;
					}				
				} else {
					textoFormateado = textoFormateado + caracterActual;
					offset++;
					continue;
				}
			}
		} catch (Exception e) {
			// On any error the entity-replaced text is shown with its tags and no styles;
			// resources already created remain in recursos until the next render.
			textoFormateado = texto;
			styleRanges = new ArrayList<StyleRange>();
		}
	
		// The widget's text is set here as a side effect, before the caller applies the ranges.
		multiline.setText(textoFormateado);
		
		StyleRange[] rangos = new StyleRange[styleRanges.size()];
		for (int i = 0; i<styleRanges.size(); i++) {
			rangos[i] = styleRanges.get(i);
		}		
		
		return rangos;
	}

	// Genera un rango con los estilos apilados, desde la posición de la etiqueta abierta más reciente hasta el final del texto
	private StyleRange generarRango(Stack<HtmlRegionType> pilaTipos, Stack<Integer> pilaPosiciones, Stack<String> pilaValores, String texto, boolean mantener) {
	
		// Builds one range with every open style, walking the stack from bottom to top; since
		// sr.font holds one font, the innermost SIZE or FONT wins and the two do not combine.
		StyleRange sr = new StyleRange();		
		
		// Index into pilaValores; only SIZE, FONT and COLOR pushed values, so reading them in
		// stack order lines each value up with its tag.
		int valor = 0;

		for (HtmlRegionType tipo : pilaTipos) {
			switch (tipo) {
				case BOLD:
					sr.fontStyle |= SWT.BOLD;
					break;

				case ITALIC:
					sr.fontStyle |= SWT.ITALIC;
					break;
					
				case UNDERLINE:
					sr.underline = true;
					break;

				case STRIKEOUT:
					sr.strikeout = true;
					break;

				case SIZE:
					// Keeps the control's font name and style and changes only the height; a
					// non-numeric size makes Integer.valueOf throw, and formatearTexto's catch
					// shows plain text.
					sr.font = new Font(getDisplay(), getFont().getFontData()[0].getName(), Integer.valueOf(pilaValores.get(valor++)), getFont().getFontData()[0].getStyle());
					recursos.add(sr.font);
					break;

				case FONT:
					sr.font = new Font(getDisplay(), pilaValores.get(valor++), getFont().getFontData()[0].getHeight(), getFont().getFontData()[0].getStyle());
					recursos.add(sr.font);
					break;

				case COLOR:
					// The AWT colour is copied into a new SWT colour owned by recursos.
					Color colorAWT = PropertiesUtils.getColorFromText(pilaValores.get(valor++));
					org.eclipse.swt.graphics.Color colorSWT = new org.eclipse.swt.graphics.Color(getDisplay(), colorAWT.getRed(), colorAWT.getGreen(), colorAWT.getBlue());
					sr.foreground = colorSWT;
					recursos.add(colorSWT);
					break;
			}
		}

		// On a closing tag the innermost type is popped, along with its value if it carries one,
		// and the range starts at its position.
		if (!mantener) {
			
			HtmlRegionType cima = pilaTipos.pop();
			switch (cima) {
				case SIZE:
				case FONT:
				case COLOR:
					pilaValores.pop();
					break;				
			}
			sr.start = pilaPosiciones.pop();
		} else {
			// When an inner tag opens, the start is read but left on the stack because the outer
			// tag is still open.
			sr.start = pilaPosiciones.get(pilaPosiciones.size()-1);
		}
		
		// The range always ends at the current end of the output text.
		sr.length = texto.length() - sr.start;
		
		// Moves every open start to the end of this range. For "<b>ab<i>cd</i>e</b>": bold 0–2
		// when <i> opens, bold+italic 2–4 at </i>, then bold 4–5 at </b>.
		for (int i=0; i<pilaPosiciones.size(); i++) {
			pilaPosiciones.set(i, pilaPosiciones.get(i)+sr.length);
		}
		
		return sr;		
	}
	
	// Sustituye las entidades HTML por sus caracteres
	private String escaparHTML(String texto) {
		
		// Replacement is case-sensitive and runs in list order over the whole string; an entity
		// not listed, such as "&amp;", is left as it is.
		String resultado = texto;
		
		try {
			
			ArrayList<String> caracteres = new ArrayList<String>();
			ArrayList<String> cadenas = new ArrayList<String>();
			
			caracteres.add("Á"); cadenas.add("&Aacute;");
			caracteres.add("É"); cadenas.add("&Eacute;");
			caracteres.add("Í"); cadenas.add("&Iacute;");
			caracteres.add("Ñ"); cadenas.add("&Ntilde;");
			caracteres.add("Ó"); cadenas.add("&Oacute;");
			caracteres.add("Ú"); cadenas.add("&Uacute;");
			caracteres.add("á"); cadenas.add("&aacute;");
			caracteres.add("'");	cadenas.add("&apos;");
			caracteres.add("°");	cadenas.add("&deg;");
			caracteres.add("é"); cadenas.add("&eacute;");
			caracteres.add(">"); cadenas.add("&gt;");
			caracteres.add("í"); cadenas.add("&iacute;");
			caracteres.add("<"); cadenas.add("&lt;");
			caracteres.add("ñ"); cadenas.add("&ntilde;");
			caracteres.add("ó"); cadenas.add("&oacute;");
			caracteres.add("ª"); cadenas.add("&ordf;");
			caracteres.add("º"); cadenas.add("&ordm;");
			caracteres.add("£"); cadenas.add("&pound;");
			caracteres.add("ú"); cadenas.add("&uacute;");
			caracteres.add("\""); cadenas.add("&quot;");
			
			for (int i=0; i<cadenas.size(); i++) {
				resultado = resultado.replace(cadenas.get(i), caracteres.get(i));
			}
			
			return resultado;
		
		} catch (Exception e) {
			return texto;
		}
	}
	

}
