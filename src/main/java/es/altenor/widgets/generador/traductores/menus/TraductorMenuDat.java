/*
 * Reads and writes the fixed-column .dat menu format in Cp850 encoding. cargar builds a tree with
 * a main root, a folder for the file's first menu, and one node per entry line. Each submenu
 * folder is registered in mapaSubMenus by its menu id, so later lines that name it as parent
 * attach to it. generar writes a tree back out: each folder becomes a header line followed by its
 * entries, then the writer descends into its submenus, optionally keeping only nodes tagged with a
 * given menu name. escribirSubmenu and escribirOpcion write the same columns that cargar parses.
 */
package es.altenor.widgets.generador.traductores.menus;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.generador.menus.ConstantesGeneradorDeMenus;
import es.altenor.widgets.generador.traductores.elementos.DatosMenuCarpeta;
import es.altenor.widgets.generador.traductores.elementos.DatosMenuOpcion;
import es.altenor.widgets.generador.traductores.elementos.DatosMenuPrincipal;
import es.altenor.widgets.generador.traductores.elementos.IDatosMenu;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.elementos.NodoOrdenado;
import es.altenor.widgets.registros.MapaImagenesMenu;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;

public class TraductorMenuDat extends TraductorMenu implements ITraductorMenus{


	/**
	 * Lines longer than 5 characters from the file being loaded; cleared at the start of each
	 * cargar.
	 */
	private ArrayList<String> lineas = new ArrayList<String>();
	/**
	 * Folder nodes keyed by .dat menu id. A parent must be registered here before any line names
	 * it as parent; otherwise the child is logged and left unattached.
	 */
	private HashMap<Integer, NodoOrdenado> mapaSubMenus = new HashMap<Integer, NodoOrdenado>();

	/**
	 * Name of the file being loaded, without .dat. Every node created during the load gets it in
	 * its menus list, which generar later compares with filtroMenu.
	 */
	private String nombreMenu = null;
	/**
	 * Largest menu id seen in the current load; the root stores this value plus one.
	 */
	private int idDatMax = 0;

	@Override
	public INodo cargar(File origen) {

		idDatMax = 0;
		lineas.clear();
		mapaSubMenus.clear();

		// Takes ids from the static counter shared through TraductorMenu, so node ids continue
		// from earlier loads.
		NodoOrdenado raiz = new NodoOrdenado( new DatosMenuPrincipal( "menuPrincipal", id++ ));

		// Obtenemos el nombre del menu
		String nombre = origen.getName().toLowerCase();
		if (nombre.endsWith(".dat")) {
			nombre = nombre.substring(0, nombre.length() - ".dat".length());
		}
		((DatosMenuPrincipal)raiz.getDatos()).setNombreMenu(nombre);

		ArrayList<String> lineasSplit = new ArrayList<String>();

		// Leemos las lineas del fichero
		try{

			InputStreamReader isr= new InputStreamReader(
					new FileInputStream(origen), "Cp850");
			BufferedReader reader = new BufferedReader(isr);
			try {

			String linea = null;
			while ((linea = reader.readLine()) != null) {

				lineasSplit.add(linea);
			}

			} finally {
			if (reader != null){
				reader.close();
			}
			if (isr != null){
				isr.close();
			}
			}

		}catch(Exception e){
			// A read failure is only logged. Parsing goes on with whatever lines were read, and
			// with fewer than three kept lines the root is returned without children.
			ConectorWidgets.sendLog("Error al leer el fichero .dat " + e.getMessage());
		}

		// Buscamos las opciones intermedias
		boolean encontradaOpcionIntermedia = false;
		int idMaximo = 0;

		if (lineasSplit.size()>0){
			for(int j = 0;j<lineasSplit.size();j++){

				// Eliminamos las lineas vacias
				if(lineasSplit.get(j).length()>5){
					lineas.add(lineasSplit.get(j));
				}

				// A raw index above 1 skips the general-data line and the first menu header. Only
				// lines over 26 characters, the length of entry lines, are scanned, and parse
				// errors in either field are ignored.
				if (j > 1 && lineasSplit.get(j) != null
						&& lineasSplit.get(j)
								.length() > 26) {
					try {

						int opcion = Integer
								.valueOf(lineasSplit
										.get(j)
										.substring(
												13,
												18));

						// Columns 13-17 hold the option or submenu id; any value strictly between
						// 1000 and 2000 sets the flag.
						if (opcion > 1000 && opcion < 2000) {
							encontradaOpcionIntermedia = true;
						}
					} catch (Exception e) {

					}

					// Buscamos el maximo ID de menu
					try {
						int opcion = Integer
								.valueOf(lineasSplit
										.get(j)
										.substring(
												1,
												6));

						if (opcion > idMaximo) {
							idMaximo = opcion;
						}
					} catch (Exception e) {

					}
				}
			}
		}


		// I_ID_OPCION is the static threshold that procesarLinea uses to tell submenus from
		// options. For example, an option 1500 with largest parent id 12 sets it to 1000, and the
		// change persists for later loads.
		if (encontradaOpcionIntermedia && idMaximo < 1000){
			ConstantesGeneradorDeMenus.I_ID_OPCION = 1000;
		}


		if (lineas.size()>2){

			((DatosMenuPrincipal)raiz.getDatos()).setDatosGenerales(lineas.get(0));


			// A header line has the menu id in columns 1-5, the default option in 7-11 and the
			// option count in 19-23, as escribirSubmenu writes them.
			String lineaMenu = lineas.get(1);

			nombreMenu = origen.getName().toLowerCase();
			if (nombreMenu.endsWith(".dat")) {
				nombreMenu = nombreMenu.substring(0, nombreMenu.length() - ".dat".length());
			}
			((IDatosMenu)raiz.getDatos()).getMenus().add(nombreMenu);

			// Cargamos el primer menu

			// El nodo padre será siempre el principal

			int idMenu = Integer.valueOf(lineaMenu.substring(1, 6));

			DatosMenuCarpeta datosMenu = new DatosMenuCarpeta(nombreMenu, id++);
			datosMenu.getMenus().add(nombreMenu);
			datosMenu.setIdDat(idMenu);
			if ( idDatMax < idMenu ){
				idDatMax = idMenu;
			}

			NodoOrdenado menu = new NodoOrdenado(datosMenu);

			// Añadimos el primer menu a la estructura del menu principal
			raiz.addNodo(menu);

			datosMenu.setOpcionPorDefecto(Integer.valueOf(lineaMenu.substring(7,12).trim()));

			datosMenu.setNumeroOpciones(Integer.valueOf(lineaMenu.substring(19,24).trim()));

			mapaSubMenus.put(idMenu, menu);

			// El resto de lineas son las opciones del menu correspondiente
			for ( int k = 2; k < lineas.size(); k++){

				String lineaActual = lineas.get(k);

				// Si el tamaño de la linea es mayor a 26 indica que es una linea que configura un menu / opcion

				if ( lineaActual.length() > 26){
					procesarLinea(lineaActual);
				}
				else {
					// Lines of at most 26 characters are submenu headers; escribirSubmenu writes
					// them exactly 26 long. A header updates a folder created by an earlier entry
					// line, so a header that comes before its submenu's entry is only logged.
					NodoOrdenado menuActual= mapaSubMenus.get( Integer.valueOf(lineaActual.substring(1, 6)));

					if ( null != menuActual){

						DatosMenuCarpeta datosActual = (DatosMenuCarpeta)menuActual.getDatos();

						datosActual.setOpcionPorDefecto(Integer.valueOf(lineaActual.substring(7,12).trim()));

						datosActual.setNumeroOpciones(Integer.valueOf(lineaActual.substring(19,24).trim()));

					}else {
						ConectorWidgets.sendLog( "Se encontro informacion de un menu inexistente: " + lineaActual.substring(1, 6));
					}
				}

			}

			((DatosMenuPrincipal)raiz.getDatos()).setIdDatMax(idDatMax + 1);
		}

		return raiz;
	}

	private void procesarLinea(String linea ){

		String[] tokens = new String[5];

		tokens[0] =  linea.substring(1, 6).trim();

		tokens[1] =  linea.substring(7, 12).trim();
		// Sin acceso rapido la imagen ocupa solo cuatro caracteres
		if (tokens[1].length() == 4) {
			// After padding, the first character is a space, so no quick-access key is taken
			// later; "0101" becomes " 0101".
			tokens[1] = " " + tokens[1];
		}

		tokens[2] =  linea.substring(13, 18).trim();

		tokens[3] =  linea.substring(19, 24).trim();

		// Si no hay etiqueta se deja a null
		if( linea.substring(26, linea.length()).trim().equals(""))
			tokens[4] = null;
		else
		tokens[4] = linea.substring( 26, linea.lastIndexOf("@")).trim();

		// Procesamos
		if ( Integer.valueOf(tokens[2])< ConstantesGeneradorDeMenus.I_ID_OPCION && Integer.valueOf(tokens[2])>=0) {
			// Ids from 0 up to, but not including, I_ID_OPCION are submenus; negative ids and ids
			// at or above the threshold are options. With a threshold of 1000, 12 becomes a
			// submenu and 1500 an option.
			procesarMenu(tokens);
		}else {
			procesarOpcion( tokens);
		}

	}


	/**
	 * Builds a leaf node and appends it under the folder registered for its parent id. The
	 * quick-access key is the first character when it is a letter or digit. A five-character field
	 * gives the image id from its last four characters, which is looked up for a name; otherwise
	 * the default option image 9901 is used.
	 */
	private void procesarOpcion( String[] tokens ){

		int idPadre = Integer.valueOf( tokens[0]);

		// Creamos los datos de la opcion
		DatosMenuOpcion datos = new DatosMenuOpcion(tokens[4], id++ );
		datos.getMenus().add(nombreMenu);

		// Accesos rápidos y el identificador de las imagenes
		if ( tokens[1].length() > 0 &&
				(Character.isLetter(tokens[1].toCharArray()[0])  || Character.isDigit(tokens[1].toCharArray()[0])
							 )){

			datos.setAccesoRapido( tokens[1].substring(0, 1));

		}else{

			datos.setAccesoRapido( "");
		}

		if ( tokens[1].length() == 5 ){

			// tokens.length is the array size 5, so this takes characters 1 to 4.
			datos.setIdImagen(tokens[1].substring(1, tokens.length));
			datos.setNombreImagen( MapaImagenesMenu.getNombreIdImagenForTree(datos.getIdImagen(),false));

		}else{
			datos.setIdImagen( "9901");
			datos.setNombreImagen("carpeta2");
		}

		datos.setOpcion(Integer.valueOf(tokens[2]));

		INodo nodo = new NodoOrdenado(datos);

		INodo nodoPadre = mapaSubMenus.get( idPadre);

		if ( nodoPadre != null){

			nodoPadre.addNodo(nodo);

		}else {

			ConectorWidgets.sendLog("No se ha encontrado el nodo padre");

		}

	}

	/**
	 * Works like procesarOpcion but creates a folder. It keeps the id as the folder's .dat menu
	 * id, raises idDatMax, falls back to the default menu image 9900, and registers the folder so
	 * later lines can attach to it.
	 */
	private void procesarMenu(String[] tokens ){

		int idPadre = Integer.valueOf( tokens[0]);

		DatosMenuCarpeta datos = new DatosMenuCarpeta(tokens[4], id++);
		int idDat = Integer.valueOf(tokens[2]);
		datos.getMenus().add(nombreMenu);

		datos.setIdDat( idDat);
		if ( idDatMax < idDat){
			idDatMax = idDat;
		}

		// Accesos rápidos y el identificador de las imagenes
		if ( tokens[1].length() > 0 &&
				(Character.isLetter(tokens[1].toCharArray()[0])  || Character.isDigit(tokens[1].toCharArray()[0])
							 )){

			datos.setAccesoRapido( tokens[1].substring(0, 1));

		}else{

			datos.setAccesoRapido( "");
		}

		if ( tokens[1].length() == 5 ){

			datos.setIdImagen(tokens[1].substring(1, tokens.length));
			datos.setNombreImagen( MapaImagenesMenu.getNombreIdImagenForTree(datos.getIdImagen(),true));

		}else{
			datos.setIdImagen( "9900");
			datos.setNombreImagen("carpeta1");

		}

		// Creamos el nuevo nodo del arbol
		INodo nodo = new NodoOrdenado(datos);

		INodo nodoPadre = mapaSubMenus.get( idPadre);

		if ( nodoPadre != null){

			nodoPadre.addNodo(nodo);

		}else {

			ConectorWidgets.sendLog("No se ha encontrado el nodo padre");
		}

		// Añadimos el nodo al mapa con el id con el que deberia tener
		mapaSubMenus.put( idDat, (NodoOrdenado)nodo);

	}


	@Override
	public void generar(INodo arbol, String destino, String filtroMenu, String menuBase) {

		// Only a tree whose root has type Menu is written. A missing root, a wrong root type or a
		// null path is logged, and no file is touched.
		if (arbol!= null && arbol.getDatos().getTipoNodo()==TipoNodo.Menu) {

			if (destino != null) {

				// Abrimos el fichero en el que vamos a generar el .dat
				try {
					// An existing file is overwritten from the start, because FileOutputStream
					// opens it without append.
					File fDestino = new File(destino);

					if (!fDestino.exists()) {
						fDestino.createNewFile();
					}
					OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(
							fDestino), "Cp850");

					BufferedWriter writer = new BufferedWriter(osw);
					try {

					// Escribimos los datos generales
					writer.write(((DatosMenuPrincipal) arbol.getDatos())
							.getDatosGenerales());
					writer.write("\r\n");

					// Escribimos el resto de menus
					for(int i = 0;i<arbol.getListaHijos().size();i++){

						// With a filter, a top-level node is written only if its menus list
						// contains filtroMenu exactly; without a filter, every child is written.
						if(null != filtroMenu){

							boolean escribir = false;

							// Solo se escriben los menus que pertenecen al menu filtrado
							ArrayList<String> menus = ((IDatosMenu)(arbol.getListaHijos().get(i).getDatos())).getMenus();

							for(int j = 0;j<menus.size();j++){

								if(menus.get(j).equals(filtroMenu)){

									escribir = true;
									break;
								}
							}

							if(escribir)
								escribirNodo(arbol.getListaHijos().get(i),writer,filtroMenu, menuBase);

						}else{
							escribirNodo(arbol.getListaHijos().get(i),writer,filtroMenu, menuBase);
						}
					}

					} finally {
						// Closing the BufferedWriter flushes buffered output and also closes the
						// underlying stream.
						writer.close();
					}
				} catch (IOException ioe) {

					ConectorWidgets
							.sendLog("Error al crear el fichero de destino: " + ioe.getMessage());
				}

			} else {
				ConectorWidgets.sendLog("No se indico una ruta de destino");
			}

		} else {

			ConectorWidgets.sendLog("Estructura de datos del menu erronea");
		}


	}

	/**
	 * Writes only folder nodes: a header, then one entry line per child (options and submenus
	 * alike), then a recursive call on each child, so option nodes produce lines only through
	 * their parent. Each submenu's header therefore follows its own entry line, which cargar needs
	 * because the entry creates the folder that the header updates.
	 */
	private void escribirNodo(INodo nodo, Writer writer, String filtroMenu, String menuBase) {

		if (nodo.getDatos().getTipoNodo() == TipoNodo.MenuCarpeta) {

			int numeroOpciones = nodo.getListaHijos().size();

			if(null!=filtroMenu){
				// The count in the header must match the lines written below it, so with a filter
				// only children tagged with filtroMenu are counted.
				numeroOpciones = 0;

				for (int i = 0; i < nodo.getListaHijos().size(); i++) {

					boolean encontrado = false;
					ArrayList<String> menus = ((IDatosMenu)(nodo.getListaHijos().get(i).getDatos())).getMenus();

					for(int j = 0;j<menus.size();j++){

						if(menus.get(j).equals(filtroMenu)){
							encontrado = true;
							break;
						}
					}

					if (encontrado){
						// Contamos los hijos que pertenecen al menu filtrado
						numeroOpciones++;
					}

				}
			}


			this.escribirSubmenu(nodo,writer,numeroOpciones);


			// Escribimos cada una de las opciones que pertenecen a este menu
			for (int i = 0; i < nodo.getListaHijos().size(); i++) {

				// Recorremos la lista de menus en la que la opcion a escribir pueda estar
				if(null!=filtroMenu){

					boolean escribir = false;
					ArrayList<String> menus = ((IDatosMenu)(nodo.getListaHijos().get(i).getDatos())).getMenus();

					for(int j = 0;j<menus.size();j++){

						if(menus.get(j).equals(filtroMenu)){
							escribir = true;
							break;
						}
					}

					if (escribir) {

						escribirOpcion(nodo.getListaHijos().get(i), writer, filtroMenu);

					}
				}else{

					escribirOpcion(nodo.getListaHijos().get(i), writer, filtroMenu);
				}
			}

			// Llamamos a los submenus
			for (int i = 0; i < nodo.getListaHijos().size(); i++) {

				if(null!=filtroMenu){

					boolean escribir = false;
					ArrayList<String> menus = ((IDatosMenu)(nodo.getListaHijos().get(i).getDatos())).getMenus();

					for(int j = 0;j<menus.size();j++){

						if(menus.get(j).equals(filtroMenu)){
							escribir = true;
							break;
						}
					}

					if (escribir) {

						escribirNodo(nodo.getListaHijos().get(i), writer, filtroMenu, menuBase);
					}

				}else{
					escribirNodo(nodo.getListaHijos().get(i), writer, filtroMenu, menuBase);

				}
			}

		}
	}

	private void escribirSubmenu(INodo nodo,Writer writer, int numeroOpciones){

		try {

			DatosMenuCarpeta datos = (DatosMenuCarpeta) nodo.getDatos();

			// ESCRIBIMOS EL MENU
			String[] textos = new String[4];

			// Tipo menu
			textos[0] = String.valueOf(datos.getIdDat());
			// Opcion por defecto
			textos[1] = String.valueOf(datos.getOpcionPorDefecto());
			// Fijo
			textos[2] = "00000";
			// Numero de opciones que se han de escribir
			textos[3] = String.valueOf(numeroOpciones);

			// Aplicamos el formato necesario
			for (int i = 0; i < 4; i++) {

				if (textos[i].length() > 5) {

					textos[i] = textos[i].substring(0, 5);

				}

				while (textos[i].length() < 5) {

					textos[i] = "0" + textos[i];
				}
			}

			writer.write("@" + textos[0] + " " + textos[1] + " " + textos[2]
					+ " " + textos[3] + " @" + "\r\n");

		} catch (IOException ioe){

			ConectorWidgets
			.sendLog("Error de escritura de submenu");
		}
	}

	/**
	 * Writes one entry line for a child: its parent's menu id, quick-access key plus image id, the
	 * option number (for a folder, its own menu id), a fixed zero field and the label. A child
	 * whose parent is not a folder takes the parent's node id instead. When a filter is set, a
	 * node named "multiMenu" gets filtroMenu as its label.
	 */
	private void escribirOpcion( INodo nodo, Writer writer, String filtroMenu) {

		try {

			// Todos los datos que contienen el formato
			String[] textos = new String[5];



			if (nodo.getDatos().getTipoNodo() == TipoNodo.MenuOpcion) {

				DatosMenuOpcion datos = (DatosMenuOpcion) nodo.getDatos();

				// Tipo menu
				 textos[0] = String.valueOf(((DatosMenuCarpeta) nodo.getPadre()
						.getDatos()).getIdDat());
				// Tipo + Imagen
				textos[1] = datos.getAccesoRapido() + datos.getIdImagen();
				// Id Opcion
				textos[2] = String.valueOf(datos.getOpcion());
				// Fijo
				textos[3] = "00000";
				// ETIQUETA
				if(null != filtroMenu && "multiMenu".equals(datos.getNombre())){
					textos[4] = filtroMenu;
				}else
					textos[4] = datos.getNombre() != null ? datos.getNombre() : "";

			} else {

				DatosMenuCarpeta datos = (DatosMenuCarpeta) nodo.getDatos();

				// Tipo menu
				if (nodo.getPadre().getDatos() instanceof DatosMenuCarpeta) {
					textos[0] = String
							.valueOf(((DatosMenuCarpeta) nodo.getPadre()
									.getDatos()).getIdDat());
				} else {
					// El padre es el principal
					textos[0] = String.valueOf(nodo.getPadre().getDatos()
							.getId());

				}
				// Tipo + Imagen
				textos[1] = datos.getAccesoRapido() + datos.getIdImagen();
				// Id Opcion
				textos[2] = String.valueOf(datos.getIdDat());
				// Fijo
				textos[3] = "00000";
				// ETIQUETA
				if(null != filtroMenu && "multiMenu".equals(datos.getNombre())){
					textos[4] = filtroMenu;
				}else
					textos[4] = datos.getNombre() != null ? datos.getNombre() : "";


			}

			// Aplicamos el formato necesario

			for (int i = 0; i < 4; i++) {

				if (textos[i].length() > 5) {

					textos[i] = textos[i].substring(0, 5);

				}

				while (textos[i].length() < 5) {

					// The key-and-image field is left-padded with spaces, and a negative id is
					// right-padded with spaces, so "-5" becomes "-5   ". Other fields get leading
					// zeros, so option 1500 becomes "01500".
					if (i == 1) {
						textos[i] = " " + textos[i];
					} else if (i == 2 && textos[i].contains("-")) {
						textos[i] = textos[i] + " ";
					} else {
						textos[i] = "0" + textos[i];
					}
				}

				// Default image ids are replaced with four spaces in the field being formatted, so
				// "A9901" is written as "A    ". When read back, that field trims to "A", which
				// keeps the key and falls back to the default image.
				if(textos[1].endsWith("9901")){ // Imagen por defecto de opcion

					textos[i] = textos[i].replace("9901","    ");

				} else if ( textos[1].endsWith("9900")){ // Imagen por defecto de menu

					textos[i] = textos[i].replace("9900","    ");
				}
			}

			// The label starts at column 26, after two spaces, which is where procesarLinea reads
			// it; for example "@00012 A0101 01500 00000  Salir @".
			String linea = "@" + textos[0] + " " + textos[1] + " " + textos[2]
					+ " " + textos[3] + "  " + textos[4] + " @"+ "\r\n";

			// ESCRIBIMOS LA OPCION
			writer.write(linea);

		} catch (IOException ioe) {

			ConectorWidgets
					.sendLog("Error de escritura de submenu");
		}
	}
}
