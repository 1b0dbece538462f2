package es.altenor.widgets.menu.utils;

import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu;
import es.altenor.widgets.registros.RegistroGeneralImagenes;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Static helpers to deep-copy menu nodes and to read paths and images from the menu tree.
 */
public class FuncionesMenu {

	/**
	 * Crea una copia de un objeto <code>ItemOfTreeBean</code> previamente
	 * existente.
	 * 
	 * @param itemOfTreeBean
	 *            objeto original
	 * @return copia del objeto original
	 */
	public static ItemOfTreeBean copiaItemOfTreeBean(
			ItemOfTreeBean itemOfTreeBean) {

		ItemOfTreeBean itemOfTreeBeanCopia;
		ImagenDeMenu.DimensionImagen dimension;
		Iterator<ImagenDeMenu.DimensionImagen> iterador;

		// The new bean already holds an empty-named image for every dimension, so the loop below
		// only replaces the entries found in the original.
		itemOfTreeBeanCopia = new ItemOfTreeBean();
		/*
		 * Copia las propiedades del objeto original en el clon.
		 */
		itemOfTreeBeanCopia.setIdImagen(itemOfTreeBean.getIdImagen());
		itemOfTreeBeanCopia.setNombreImagen(itemOfTreeBean.getNombreImagen());
		itemOfTreeBeanCopia.setNombreItem(itemOfTreeBean.getNombreItem());
		itemOfTreeBeanCopia.setAccesoRapido(itemOfTreeBean.getAccesoRapido());
		itemOfTreeBeanCopia.setOpcion(itemOfTreeBean.getOpcion());
		itemOfTreeBeanCopia.setIsTipoCheck(itemOfTreeBean.getIsTipoCheck());
		/*
		 * Cualquier error al copiar las imágenes se ignora.
		 */
		try {
			iterador = itemOfTreeBean.getImagenes().keySet().iterator();
			while (iterador.hasNext()) {
				dimension = (ImagenDeMenu.DimensionImagen) iterador.next();
				// Each image is rebuilt with the same name, so the copy shares no ImagenDeMenu
				// object with the original. A null entry throws here and ends the loop, and later
				// dimensions keep their empty default.
				itemOfTreeBeanCopia.getImagenes().put(
						dimension,
						new ImagenDeMenu(itemOfTreeBean.getImagenes()
								.get(dimension).getImagen(), dimension));
			}
		} catch (Exception e) {
		}

		return itemOfTreeBeanCopia;
	}

	/**
	 * Crea una copia de un objeto <code>MenuOfTreeBean</code> previamente
	 * existente.
	 * 
	 * @param menuOfTreeBean
	 *            objeto original
	 * @return copia del objeto original
	 */
	public static MenuOfTreeBean copiaMenuOfTreeBean(
			MenuOfTreeBean menuOfTreeBean) {

		MenuOfTreeBean menuOfTreeBeanCopia;
		ImagenDeMenu.DimensionImagen dimension;
		Iterator<ImagenDeMenu.DimensionImagen> iterador;

		// Submenus are copied recursively through copiaHashMapMenuItem, so the recursion goes as
		// deep as the menu nesting.
		menuOfTreeBeanCopia = new MenuOfTreeBean();
		/*
		 * Copia las propiedades del objeto original en el clon.
		 */
		menuOfTreeBeanCopia.setIdImagen(menuOfTreeBean.getIdImagen());
		menuOfTreeBeanCopia.setNombreImagen(menuOfTreeBean.getNombreImagen());
		menuOfTreeBeanCopia.setAccesoRapido(menuOfTreeBean.getAccesoRapido());
		menuOfTreeBeanCopia.setNombreItem(menuOfTreeBean.getNombreItem());
		menuOfTreeBeanCopia.setIsTipoCheck(menuOfTreeBean.getIsTipoCheck());
		menuOfTreeBeanCopia.setOpcionPorDefecto(menuOfTreeBean
				.getOpcionPorDefecto());
		/*
		 * Así el árbol completo se "duplica".
		 */
		menuOfTreeBeanCopia.setHashMapItem(copiaHashMapMenuItem(
				menuOfTreeBean.getHashMapItem(), null));
		/*
		 * Cualquier error al copiar las imágenes se ignora.
		 */
		try {
			iterador = menuOfTreeBean.getImagenes().keySet().iterator();
			while (iterador.hasNext()) {
				dimension = (ImagenDeMenu.DimensionImagen) iterador.next();
				menuOfTreeBeanCopia.getImagenes().put(
						dimension,
						new ImagenDeMenu(menuOfTreeBean.getImagenes()
								.get(dimension).getImagen(), dimension));
			}
		} catch (Exception e) {
		}

		return menuOfTreeBeanCopia;
	}

	/**
	 * Obtiene en una cadena de texto la ruta en la que encontramos un TreeItem
	 * concreto.
	 * 
	 * @param treeItem
	 *            objeto original del que necesitamos obtener la ruta
	 * @return la ruta en formato texto, separando con el signo mayor qué (>) dos
	 *         elementos relacionados si los hay.
	 */
	public static String getRutaTreeItem(TreeItem treeItem) {
		String rutaTreeItem = null;

		if (treeItem != null) {
			rutaTreeItem = treeItem.getText();
		}

		// Walks upward, putting each parent's text in front. For example, item "Abrir" under
		// "Archivo" under "Inicio" gives "Inicio > Archivo > Abrir". A null item gives null, and a
		// root item gives just its own text.
		while (treeItem != null && treeItem.getParentItem() != null) {
			rutaTreeItem = treeItem.getParentItem().getText() + " > "
					+ rutaTreeItem;
			treeItem = treeItem.getParentItem();
		}

		return rutaTreeItem;
	}

	/**
	 * Crea una copia de un <code>HashMap</code> relleno con nodos que a su vez
	 * puede contener otros <code>HashMap</code>. Tambien se pude crear la copia
	 * en otro HashMap ya existente.
	 * 
	 * @param hashMapOrigen
	 *            HashMap original
	 * @param hashMapDestino
	 *            HashMap en el que almacenasr la copia como acumulador de
	 *            resultados
	 * @return copia del objeto original
	 */
	private static LinkedHashMap<NodoTreeBean, NodoTreeBean> copiaHashMapMenuItem(
			LinkedHashMap<NodoTreeBean, NodoTreeBean> hashMapOrigen,
			LinkedHashMap<NodoTreeBean, NodoTreeBean> hashMapDestino) {

		Iterator<Map.Entry<NodoTreeBean, NodoTreeBean>> iterador;
		Object elementoActual = null;
		ItemOfTreeBean itemOfTreeBeanTemp = null;
		MenuOfTreeBean menuOfTreeBeanTemp = null;

		// Passing an existing map appends into it. With null, a new insertion-ordered map is
		// created, so the source order is kept.
		if (hashMapDestino == null) {
			hashMapDestino = new LinkedHashMap<NodoTreeBean, NodoTreeBean>();
		}
		// Only keys are read and the source values are ignored. Entries whose key is neither an
		// item nor a menu are dropped.
		iterador = hashMapOrigen.entrySet().iterator();
		while (iterador.hasNext()) {
			/*
			 * Obtenemos un elemento del HashMap original y miramos de que tipo
			 * es, duplicando su estructura a partir de ese tipo.
			 */
			elementoActual = iterador.next().getKey();
			if (elementoActual instanceof ItemOfTreeBean) {
				itemOfTreeBeanTemp = (ItemOfTreeBean) elementoActual;
				// Key and value are two separate copies. Unlike the maps built by the parser, they
				// are different objects here, so changes made through getListItem do not reach the
				// key.
				hashMapDestino.put(copiaItemOfTreeBean(itemOfTreeBeanTemp),
						copiaItemOfTreeBean(itemOfTreeBeanTemp));
			} else if (elementoActual instanceof MenuOfTreeBean) {
				menuOfTreeBeanTemp = (MenuOfTreeBean) elementoActual;
				hashMapDestino.put(copiaMenuOfTreeBean(menuOfTreeBeanTemp),
						copiaMenuOfTreeBean(menuOfTreeBeanTemp));
			}
		}

		return hashMapDestino;
	}

	/**
	 * Obtiene la imagen del <code>NodoTreeBean</code> de 16x16.
	 * 
	 * @param nodo
	 *            con la imagen en 16x16
	 * @return imagen de 16x16
	 */
	public static Image obtenerImagen(NodoTreeBean nodo) {

		Image imagen;
		String nombreImagen;

		// Returns null when the node is null, it has no 16x16 entry, the name is null or empty, or
		// any step throws.
		imagen = null;
		try {
			nombreImagen = nodo.getImagenes()
					.get(ImagenDeMenu.DimensionImagen.Imagen16x16).getImagen();
			if (nombreImagen != null && !nombreImagen.equals("")) {
				imagen = RegistroGeneralImagenes.getImagenDimension(
						ImagenDeMenu.DimensionImagen.Imagen16x16, nombreImagen);
			}
		} catch (Exception ex) {
			imagen = null;
		}

		return imagen;
	}

}
