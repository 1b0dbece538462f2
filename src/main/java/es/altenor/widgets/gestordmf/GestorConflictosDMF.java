package es.altenor.widgets.gestordmf;

import es.altenor.gestordmf.comparators.ComparadorOffset;
import es.altenor.gestordmf.enums.OrigenModificacion;
import es.altenor.gestordmf.enums.TipoEscritura;
import es.altenor.gestordmf.enums.TipoModificacion;
import es.altenor.gestordmf.estructuras.Documento;
import es.altenor.gestordmf.estructuras.Modificacion;
import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.funciones.FuncionesGenericas;
import es.altenor.widgets.resources.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Descripción: Widget que procesa y trata los conflictos que puedan surgir en los repositorios
 * 
 */
public class GestorConflictosDMF 
	{
	/**
	 * All state is static. Each conflict found in gestionarConflictosDMF overwrites these fields
	 * before gestionarConflictos and mostrarVentanaConflictos read them, so calls must not
	 * overlap.
	 */
	private static GestorDMF gestor;
	
	private static String dmfLocal=null, dmfBase=null, dmfRepositorio=null; 	
	private static Shell shell=null;
	private static final String mine=".mine"; // Identificador de archivo local
	
	/**
	 * Lee los archivos DMF en conflicto de un directorio e intenta combinarlos.
	 * <br/><br/>
	 * La idea en sí es:<br/><br/>
	 * - Todos aquellos ficheros cuya extensión sea xxx.dmf.***.mine supondrán la versión <br/>
	 * del fichero correspondiente xxx.dmf en la versión del repositorio local<br/><br/>
	 * - A partir de ahí, todos aquellos ficheros xxx.dmf.***.r**** serán las versiones <br/>
	 * del repositorio de cada una que se haya importado anteriormente<br/><br/>
	 * - Se toma la revisión menor como base y la mayor como la del repositorio.<br/><br/>
	 * - Tras encontrar los DMF, realiza la comparación y los presenta al usuario.<br/><br/>
	 * - Finalmente guarda el resultado en el xxx.dmf final.<br/><br/>
	 * 
	 * @param directorio Repositorio de archivos en el que se deberá buscar la ruta
	 * @param ventana La ventana padre, es opcional y puede ser null, aunque se recomienda que se asigne para más consistencia visual
	 * 
	 */
	public static void gestionarConflictosDMF(String directorio, Shell ventana)
		{
		shell=ventana;
		File fileDir = new File(directorio);
		if (fileDir.exists()==true && fileDir.isDirectory()==true)
			{
			// Every file whose lowercased name ends in ".mine" starts its own merge.
			for (File fichero:fileDir.listFiles())
				{
				if (fichero.isFile()==true && fichero.getName().toLowerCase().endsWith(mine)==true)
					{
					dmfLocal=fichero.getAbsolutePath();
					// The paths are reset so that the revisions of a previous file are never
					// reused.
					dmfBase=null;
					dmfRepositorio=null;
					
					// Stripping ".mine" gives the prefix shared by the revision copies, with the case on disk.
					// For example, "/x/a.dmf.mine" gives "/x/a.dmf", and candidates look like
					// "/x/a.dmf.r12".
					String original=fichero.getAbsolutePath().substring(0, fichero.getAbsolutePath().length()-mine.length());
					int idBase=-1, idRepositorio=-1;
					
					for (File aux:fileDir.listFiles())
						{
						if (aux.getAbsolutePath().startsWith(original+".r")==true)
							{
							int id=-1;
							
							// The text after ".r" (hence the +2) must parse as an integer.
							// Anything else, such as "a.dmf.r12.bak", gets -1 and is ignored.
							try
								{id=Integer.valueOf(aux.getAbsolutePath().substring(original.length()+2));}
							catch (NumberFormatException nfe)
								{id=-1;}
							
							if (id>=0)
								{
								// The lowest revision becomes the base and the highest becomes the
								// repository. With "r10" and "r15", the base is r10 and the
								// repository is r15. With a single revision, both paths name the
								// same file.
								if (idBase<0 || id<idBase)
									{idBase=id;}
								if (idRepositorio<0 || id>idRepositorio)
									{idRepositorio=id;}
								}
							
							if (idBase>0 && idRepositorio>0)
								{
								dmfBase=original+".r"+idBase;
								dmfRepositorio=original+".r"+idRepositorio;
								}
							}
						}
					
					// Without both revision paths, the local copy is left untouched.
					if (dmfLocal!=null && dmfBase!=null && dmfRepositorio!=null)
						{
						ConectorWidgets.sendLog(ResourceManager.getText("GestorConflictosDMF","gestionandoConflictos").trim()+" "+fichero.getName().toLowerCase().replace(mine,""));
						
						gestionarConflictos();
						}
					}
				}
			}
		else
			{ConectorWidgets.sendLog(ResourceManager.getText("GestorConflictosDMF","directorioErroneo").trim());}
		}
	
	/**
	 * Método principal de gestión de conflictos, se hace cargo de leer, comparar y finalmente de mostrar 
	 * los resultados al usuario, así como también de guardar las modificaciones gestionadas.
	 * 
	 */
	private static void gestionarConflictos()
		{	
		gestor=GestorDMF.getGestorDMF();
		
		File fileLocal=new File(dmfLocal), fileBase=new File(dmfBase), 
				fileRepositorio=new File(dmfRepositorio);

		if (fileLocal.exists()==true && fileBase.exists()==true && fileRepositorio.exists()==true
				&& fileLocal.isFile()==true && fileBase.isFile()==true && fileRepositorio.isFile()==true)
			{			
			if (GestorDMF.isDMF(dmfLocal)==true && GestorDMF.isDMF(dmfBase)==true && GestorDMF.isDMF(dmfRepositorio)==true)
				{
				ArrayList<Modificacion> modificacionesLocales, modificacionesRepositorio;
				ArrayList<Modificacion> modificacionesFinales=new ArrayList<Modificacion>();

				// Both change lists are computed against the same base, so their ids can be
				// matched against each other.
				modificacionesLocales=buscarModificaciones(dmfBase, dmfLocal);
				modificacionesRepositorio=buscarModificaciones(dmfBase, dmfRepositorio);
				
				// After a removal, i is decremented so the element that shifted into position i is
				// not skipped. Entries whose id starts with "*" never reach the merge list.
				for (int i=0; i<modificacionesLocales.size(); i++)
					{
					if (modificacionesLocales.get(i).getId().startsWith("*")==true)
						{
						modificacionesLocales.remove(i);
						i--;
						}
					else
						{
						// Local changes start out confirmed. A repository change on the same id
						// clears this below.
						modificacionesLocales.get(i).setOrigen(OrigenModificacion.Local);
						modificacionesLocales.get(i).setConfirmada(true);
						modificacionesLocales.get(i).setEstado(ResourceManager.getText("GestorConflictosDMF","confirmacionAutomatica").trim());
						modificacionesFinales.add(modificacionesLocales.get(i));
						}
					}
				
				for (int i=0; i<modificacionesRepositorio.size(); i++)
					{
					if (modificacionesRepositorio.get(i).getId().startsWith("*")==false)
						{
						modificacionesRepositorio.get(i).setOrigen(OrigenModificacion.Repositorio);
						
						boolean existe=false;
						int posicion=0;
						
						for (int j=0; j<modificacionesFinales.size(); j++)
							{
							if (modificacionesFinales.get(j).getId().equals(modificacionesRepositorio.get(i).getId())==true)
								{
								existe=true;
								posicion=j;
								break;
								}
							}

						if (existe==false)
							{
							modificacionesRepositorio.get(i).setConfirmada(true);
							modificacionesRepositorio.get(i).setEstado(ResourceManager.getText("GestorConflictosDMF","confirmacionAutomatica").trim());
							}
						else
							{
							// The same document changed on both sides. Both entries stay in the
							// list unconfirmed and the local status is cleared, leaving the choice
							// to the user.
							modificacionesRepositorio.get(i).setConfirmada(false);
							modificacionesFinales.get(posicion).setConfirmada(false);
							modificacionesFinales.get(posicion).setEstado("");
							}
						modificacionesFinales.add(modificacionesRepositorio.get(i));
						}
					else
						{
						// This uses the same removal with i-- as the local loop.
						modificacionesRepositorio.remove(i);
						i--;
						}
					}

				mostrarVentanaConflictos(modificacionesFinales);
				}
			else
				{ConectorWidgets.sendLog(ResourceManager.getText("GestorConflictosDMF","ficherosNoDMF").trim());}
			}
		else
			{ConectorWidgets.sendLog(ResourceManager.getText("GestorConflictosDMF","ficherosNoEncontrados").trim());}
		}
	
	
	/**
	 * Extrae la lista de modificaciones de un DMF en base a un DMF base que es el que se parte.
	 * 
	 * @param base Ruta completa del DMF que se tomará como el inicial
	 * @param actual Ruta completa del DMF que se tomará como el final
	 * @return Lista de modificaciones realizadas entre la base y la actual.
	 * 
	 */
	private static ArrayList<Modificacion> buscarModificaciones(String base, String actual)
		{
		// Both files are walked in offset order, like a merge, pairing base and current documents
		// by offset.
		ArrayList<Modificacion> modificaciones=new ArrayList<Modificacion>();
		ArrayList<Documento> documentosBase=new ArrayList<Documento>();
		ArrayList<Documento> documentosActual=new ArrayList<Documento>();
		Documento documento;

		String texto, id;
	
		// Lectura del DMF base
		gestor.iniciarLectura(base);
		
		for (Iterator<String> iterador=gestor.getDocumentos().iterator(); iterador.hasNext(); )
			{
			id=iterador.next();
			documento=gestor.getInfoDocumento(id);
			texto=gestor.leerDocumento(id);
			documentosBase.add(documento);
			// The MD5 of each document's text is what later tells a changed document from an
			// unchanged one.
			documento.setMd5(FuncionesGenericas.generarMD5(texto));
			}
		
		// Each reading is closed before the next file is opened, since one gestor serves both.
		gestor.finalizarActividad();

		// Lectura del DMF relacionado
		gestor.iniciarLectura(actual);
		
		for (Iterator<String> iterador=gestor.getDocumentos().iterator(); iterador.hasNext(); )
			{
			id=iterador.next();
			documento=gestor.getInfoDocumento(id);
			texto=gestor.leerDocumento(id);
			documentosActual.add(documento);
			documento.setMd5(FuncionesGenericas.generarMD5(texto));
			}
		
		gestor.finalizarActividad();
		
		// Ordenación de ambos DMF por offset
		Collections.sort(documentosBase, new ComparadorOffset());
		// The walk below relies on both lists being in ascending offset order.
		Collections.sort(documentosActual, new ComparadorOffset());
		
		Documento documentoBase=null, documentoActual=null;
		Modificacion modificacion;
		// j is the position in the current list. It advances only when a current document is
		// consumed.
		int j=0, comparacion;
		
		// Búsqueda de modificaciones
		for (int i=0; i<documentosBase.size(); i++)
			{
			documentoBase=documentosBase.get(i);
			
			if (j<documentosActual.size())
				{documentoActual=documentosActual.get(j);}
			else
				{documentoActual=null;}
			
			// A negative difference means current documents come before this base one. An
			// exhausted current list counts as 1, so every remaining base document becomes a
			// deletion.
			if (documentoActual!=null)
				{comparacion=documentoActual.getOffset()-documentoBase.getOffset();}
			else
				{comparacion=1;}			
			
			if (comparacion<0) 
				{
				// En este momento llega hasta un punto en que se puede ver que se añadieron elementos
				while (documentoActual.getOffset()<documentoBase.getOffset())
					{
					modificacion=new Modificacion(documentoActual.getId(), TipoModificacion.Agregacion, documentoActual.getMd5());
					modificaciones.add(modificacion);
					if (modificacion.getId().startsWith("*")==true)
						{
						modificacion.setEstado(ResourceManager.getText("GestorConflictosDMF","areaLibreAgregada").trim());
						modificacion.setConfirmada(true);
						}
				
					j++;
					if (j<documentosActual.size())
						{documentoActual=documentosActual.get(j);}
					else
						{break;}
					}
				
				// After the additions, an equal offset pairs the two documents, compares them by id
				// and MD5, and moves on. Otherwise the base document is gone.
				if (documentoActual.getOffset()==documentoBase.getOffset())
					{
					compararMismoOffset(documentoActual, documentoBase, modificaciones);
					j++;
					}
				else
					{
					// Ese documento se eliminó porque finalmente comparó a otro
					modificacion=new Modificacion(documentoBase.getId(), TipoModificacion.Eliminacion, documentoBase.getMd5());
					modificaciones.add(modificacion);
					if (modificacion.getId().startsWith("*")==true)
						{
						modificacion.setEstado(ResourceManager.getText("GestorConflictosDMF","areaLibreEliminada").trim());
						modificacion.setConfirmada(true);
						}
					}
				}
			else if (comparacion>0)
				{
				// Ese documento se eliminó porque nunca coincidió
				modificacion=new Modificacion(documentoBase.getId(), TipoModificacion.Eliminacion, documentoBase.getMd5());
				modificaciones.add(modificacion);
				if (modificacion.getId().startsWith("*")==true)
					{
					modificacion.setEstado(ResourceManager.getText("GestorConflictosDMF","areaLibreEliminada").trim());
					modificacion.setConfirmada(true);
					}
				}
			else
				{
				compararMismoOffset(documentoActual, documentoBase, modificaciones);
				j++;
				}
			}

		// En este punto ya se procesaron todos los documentos base, los documentos actuales
		// restantes son nuevos o se trasladaron al final
		for (; j<documentosActual.size(); j++)
			{
			boolean eliminado=false;
			
			// Se comprueba que ese documento ya fue eliminado
			for (int k=0; k<modificaciones.size(); k++)
				{
				modificacion=modificaciones.get(k);
				if (modificacion.getId().equals(documentosActual.get(j).getId())==true && modificacion.getTipo()==TipoModificacion.Eliminacion)
					{
					modificaciones.remove(k);
					eliminado=true;
					break;
					}
				}
			
			if (eliminado==true)
				{
				// Se modificó el documento y ya se eliminó, ahora se reagrega
				modificaciones.add(new Modificacion(documentosActual.get(j).getId(), TipoModificacion.TrasladarAlFinal, 
						documentosActual.get(j).getMd5()));
				}
			else
				{
				// No se modificó un documento previamente existente, se agrega de forma literal
				modificacion=new Modificacion(documentosActual.get(j).getId(), TipoModificacion.Agregacion, 
						documentosActual.get(j).getMd5());
				modificaciones.add(modificacion);				
				if (modificacion.getId().startsWith("*")==true)
					{
					modificacion.setEstado(ResourceManager.getText("GestorConflictosDMF","areaLibreAgregada").trim());
					modificacion.setConfirmada(true);
					}
				}
			}

		// Lista de modificaciones final, sin modificaciones repetidas sobre un mismo documento
		
		int posicion=0;
		boolean existe;

		// The first entry for each id is kept. A later one with the same MD5 means the content
		// ended as it started, so the kept entry is dropped. A different MD5 turns the kept entry
		// into a Modificacion.
		ArrayList<Modificacion> finales=new ArrayList<Modificacion>();
		
		// Se comprueba si la modificación no se trata de una previa
		for (int i=0; i<modificaciones.size(); i++)
			{
			existe=false;
			for (int k=0; k<finales.size(); k++)
				{
				if (modificaciones.get(i).getId().equals(finales.get(k).getId())==true)
					{
					existe=true; 
					posicion=k;
					break;
					}
				}
			
			if (existe==false)
				{
				// No se encontró la modificación en la lista final, por lo que se agrega
				finales.add(modificaciones.get(i));
				}
			else 
				{
				// Un documento se modificó 2 veces, en este caso se analiza el por qué.
				if (finales.get(posicion).getMd5().equals(modificaciones.get(i).getMd5())==true) 
					{
					// La versión final del fichero salió tal cual, osea, no se ha modificado
					finales.remove(posicion);
					}
				else
					{
					// La versión final del fichero cambió
					finales.get(posicion).setTipo(TipoModificacion.Modificacion);
					}
				}
			}
		
		return finales;
		}
	
 
	/**
	 * Mismo offset: se compara el identificador y el MD5 para saber si el documento se modificó
	 * o fue sustituido por otro (una agregación más una eliminación).
	 */
	private static void compararMismoOffset(Documento documentoActual, Documento documentoBase, ArrayList<Modificacion> modificaciones)
		{
		if (documentoActual.getId().equals(documentoBase.getId())==true)
			{
			// Mismo documento, se comprueba si cambió su contenido
			if (documentoActual.getMd5().equals(documentoBase.getMd5())==false)
				{modificaciones.add(new Modificacion(documentoBase.getId(), TipoModificacion.Modificacion, documentoBase.getMd5()));}
			}
		else
			{
			modificaciones.add(new Modificacion(documentoActual.getId(), TipoModificacion.Agregacion, documentoActual.getMd5()));
			modificaciones.add(new Modificacion(documentoBase.getId(), TipoModificacion.Eliminacion, documentoBase.getMd5()));
			}
		}
	
	/**
	 * Muestra la ventana de conflictos y gestiona los cambios pertinentes.
	 * 
	 * @param modificaciones Lista de cambios que deben mostrarse al usuario
	 * 
	 */
	private static void mostrarVentanaConflictos(ArrayList<Modificacion> modificaciones)
		{
		Display display=null;
		Shell shellConflictos=null;
		
		// Each conflict gets its own shell: a child of the parent window when one is given and
		// still open, so closing it leaves the parent as it was. Otherwise it is created on the
		// current display. Display.getCurrent returns null off the UI thread, so this must run there.
		if (shell==null || shell.isDisposed())
			{
			display = Display.getCurrent();
			shellConflictos = new Shell(display);
			}
		else 
			{
			display = shell.getDisplay();
			shellConflictos = new Shell(shell);
			}
		
		shellConflictos.setSize(632, 450);
		shellConflictos.setText(ResourceManager.getText("GestorConflictosDMF","tituloVentanaConflictos").trim());
		shellConflictos.setBackgroundMode(SWT.INHERIT_DEFAULT);

		FillLayout fillLayout=new FillLayout();
		shellConflictos.setLayout(fillLayout);
		
		VentanaConflictos ventana=new VentanaConflictos(shellConflictos, SWT.NONE);
		ventana.setArchivos(dmfLocal, dmfBase, dmfRepositorio);
		ventana.cargarConflictos(modificaciones);

	    /**** Inicio del bucle principal de la pantalla ****/
		
		shellConflictos.open();
		// This blocks, dispatching events, until the user closes the window.
		while (shellConflictos.isDisposed() == false) 
	          {
	            if (display.readAndDispatch() == false) 
	              {display.sleep();}
	          }

		/**** Fin del bucle principal de la pantalla ****/
		
		if (ventana.getConfirmacion()==true)
			{
			// El usuario confirmó los cambios, se aplican
			
			for (int i=0; i<modificaciones.size(); i++)
				{
				Modificacion modificacion=modificaciones.get(i);
				// Only confirmed changes are written. If the window is not confirmed, nothing is
				// written and no file is touched.
				if (modificacion.getConfirmada()==true)
					{
					String documento=null;
					
					switch (modificacion.getTipo())
						{
						// Added and replaced content is read from the origin: the local copy for
						// Local, otherwise the repository revision.
						case Agregacion:
							{
							// El documento provino nuevo
							if (modificacion.getOrigen()==OrigenModificacion.Local)
								{gestor.iniciarLectura(dmfLocal);}
							else
								{gestor.iniciarLectura(dmfRepositorio);}
							
							// Se lee el DMF de donde vino la modificación
							documento=gestor.leerDocumento(modificacion.getId());
							gestor.finalizarActividad();

							// Se agrega el documento en el DMF final guardado en el base
							gestor.iniciarEscritura(dmfBase);
							// Every write goes into the base file, which becomes the merged
							// result.
							gestor.escribirDMF(TipoEscritura.Crear, modificacion.getId(), documento);
							gestor.finalizarActividad();
							break;
							}
						case Eliminacion:
							{
							// Se eliminó el documento
							gestor.iniciarEscritura(dmfBase);
							gestor.escribirDMF(TipoEscritura.Eliminar, modificacion.getId(), null);
							gestor.finalizarActividad();
							break;
							}
						// A document moved to the end is written with Sustituir, just like an
						// edit.
						case TrasladarAlFinal:
						case Modificacion:
							{
							// Se actualizó el documento
							if (modificacion.getOrigen()==OrigenModificacion.Local)
								{gestor.iniciarLectura(dmfLocal);}
							else
								{gestor.iniciarLectura(dmfRepositorio);}
							
							// Se lee el DMF que tuvo la modificación
							documento=gestor.leerDocumento(modificacion.getId());
							gestor.finalizarActividad();
							
							// Se actualiza el documento en el DMF final guardado en el base
							gestor.iniciarEscritura(dmfBase);
							gestor.escribirDMF(TipoEscritura.Sustituir, modificacion.getId(), documento);
							gestor.finalizarActividad();
							break;
							}
						}
					}
				}
			
			// Aquí se comienza a eliminar archivos
			File fileRepositorio=new File(dmfRepositorio);
			// The base becomes the merged file. The repository copy, unless it is the base itself,
			// and the local copy are deleted, the original path is cleared, and the base is renamed to it.
			if (dmfRepositorio.equals(dmfBase)==false)
				{fileRepositorio.delete();}
			
			File fileLocal=new File(dmfLocal);
			fileLocal.delete();

			File fileBase=new File(dmfBase);
			
			// Here the path is not lowercased; "/x/a.dmf.mine" gives "/x/a.dmf".
			File fileOriginal=new File(dmfLocal.substring(0, dmfLocal.length()-mine.length()));
			if (fileOriginal.exists())
				{fileOriginal.delete();}

			fileBase.renameTo(fileOriginal);
			}
		}
	}
