package es.altenor.widgets.registros;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Registro de colores: cada color se crea una vez y se guarda mientras dure el proceso.
 */
public class RegistroGeneralColores {

	private static final Map<String, Color> colores = new HashMap<String, Color>();

	/**
	 * @param clave fondoCajaTextoFoco o colorLineaMenuResaltada
	 * @return El color, o null para cualquier otra clave
	 */
	public static Color getColor(String clave) {
		if (!colores.containsKey(clave)) {
			RGB rgb = "fondoCajaTextoFoco".equals(clave) ? new RGB(255, 255, 204)
					: "colorLineaMenuResaltada".equals(clave) ? new RGB(153, 204, 255) : null;
			if (rgb == null)
				return null;
			colores.put(clave, new Color(Display.getDefault(), rgb));
		}
		return colores.get(clave);
	}
}
