package es.altenor.widgets.registros;

import es.altenor.widgets.constantes.ConstantesFuentes;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * Registro de fuentes: cada fuente se crea una vez y se guarda mientras dure el proceso.
 */
public class RegistroGeneralFuentes {

	private static final Map<String, Font> fuentes = new HashMap<String, Font>();

	/**
	 * @param clave Id de la fuente (ConstantesFuentes)
	 * @return La fuente, o null si la clave no es de una fuente
	 */
	public static Font getFuente(String clave) {
		if (!fuentes.containsKey(clave) && Arrays.asList(ConstantesFuentes.strTeclasRapidasFont, ConstantesFuentes.strTreeItemFont,
				ConstantesFuentes.strAplicacionFont, ConstantesFuentes.strAplicacionFontBold, ConstantesFuentes.strAparienciaFont).contains(clave)) {
			String so = System.getProperty("os.name").toLowerCase();
			String familia = so.startsWith("mac") ? ConstantesFuentes.FAMILIA_FUENTE_DEFECTO_MAC
					: so.startsWith("windows") ? ConstantesFuentes.FAMILIA_FUENTE_DEFECTO : ConstantesFuentes.FAMILIA_FUENTE_DEFECTO_LINUX;
			boolean negrita = clave.equals(ConstantesFuentes.strTeclasRapidasFont) || clave.equals(ConstantesFuentes.strAplicacionFontBold);
			fuentes.put(clave, new Font(Display.getDefault(), familia, 9, negrita ? SWT.BOLD : SWT.NORMAL));
		}
		return fuentes.get(clave);
	}
}
