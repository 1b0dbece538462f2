package es.altenor.widgets.funciones;

import es.altenor.widgets.conexiones.ConectorWidgets;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/** 
 * Class containing useful functions for generic tasks
 */
public class FuncionesGenericas 
{
	/**
	 * Operative System in execution
	 */
	private static final String SO = System.getProperty("os.name");
	
	/**
	 * String to check if it is windows
	 */
	private static final String strWindows = "windows";
	/**
	 * String to check if it is mac
	 */
	private static final String strMac = "mac";
	/**
	 * String to default path in linux/mac
	 */
	private static final String rutaUnix="~";
	
	/**
	 * Path where the last file was opened
	 */
	private static String ruta=null;
	
	/**
	 * Copy file form source path, to destination path
	 * @param rutaOrigen Source path
	 * @param rutaDestino Destination path
	 */
	@SuppressWarnings("unused")
	public static void copiarFichero(String rutaOrigen, String rutaDestino)
	{
		try
	    {
			File origen=new File(rutaOrigen);
			File destino=new File(rutaDestino);
			// Removing \.\ segments lets two spellings of the same path compare equal. Opening the
			// output on the input file would truncate it before it is read.
			String rutaOri=origen.getAbsolutePath().replace("\\.\\", "\\");
			String rutaDes=destino.getAbsolutePath().replace("\\.\\", "\\");
			
			if(!rutaOri.equals(rutaDes))
			{		
				try (FileInputStream    is=new FileInputStream(origen);
				     FileOutputStream   fos=new FileOutputStream(destino))
				{
				FileChannel        canalOrigen=is.getChannel();
				FileChannel        canalDestino=fos.getChannel();    
				// One 64 KB direct buffer is reused for every chunk.
				ByteBuffer         buffer=ByteBuffer.allocateDirect(64*1024);
				for(;;) 
				{
				    if(canalOrigen.read(buffer)==-1) 
				    {
				        break;
				    }
				    else 
				    {
				        // flip exposes the bytes just read to write, and clear then readies the
				        // buffer for the next read.
				        buffer.flip();
				        canalDestino.write(buffer);
				        buffer.clear();
				    }
				}
	
				canalDestino.close();
				canalOrigen.close();
				
				is.close();
				fos.close();
				}
			}
		}
		catch(Exception e)
		{
			// Failures are only logged, and the caller gets no result to check.
			String msj="ERROR intentando copiarFast fichero:"+rutaOrigen+" en: "+rutaDestino+" -- "+e.getMessage();
			ConectorWidgets.sendLog(msj);
		}			
	}
	
	/**
	 * Generates a MD5 from a string
	 * @param cadena String to generate MD5
	 * @return String with MD5 format
	 */
	@SuppressWarnings("unused")
	public static String generarMD5(String cadena)
	{
		try
		{
			MessageDigest digest=MessageDigest.getInstance("MD5");
	        byte[] buffer=cadena.getBytes();
	        // The result is the 16 digest bytes as 32 lowercase hex digits.
	        byte[] md5sum=digest.digest(buffer);
	        String cx=HexFormat.of().formatHex(md5sum);
	        return cx;
	         
	    }
		catch(NoSuchAlgorithmException nsae)
	    {
			ConectorWidgets.sendLog("Excepcion en md5: "+nsae.getMessage());
			// If MD5 is unavailable, the input text is returned unchanged.
			return cadena;
	    }        
	}
	
	/**
	 * Generates a MD5 form the content of the file
	 * @param file File to generate MD5
	 * @return String with MD5 format
	 */
	public static String generarMD5(File file)
	{
		try
		{
			MessageDigest md=MessageDigest.getInstance("MD5");
			InputStream is=new FileInputStream(file);
			// Each byte read through dis also updates md, so the loop only has to drain the file.
			DigestInputStream dis=new DigestInputStream(is,md);
			try
			{
			
			while(dis.read()!=-1){};			
			
			}
			finally
			{
				dis.close();
			}
			
			byte[] digest=md.digest();
			String cx=HexFormat.of().formatHex(digest);
				        
			return cx;
		}
		catch(Exception e)
		{
			ConectorWidgets.sendLog("Excepcion en md5: "+e.getMessage());
			// On any error, the file name is returned instead of a digest.
			return file.getName();
		}			
	}
	
	/**
	 * Format by default for numeric types with two decimals
	 * @param digito Number
	 * @return String with two decimals
	 */
	public static String formatear(Double digito)
	{
		return formatear(digito,2);
	}
	
	/**
	 * Formats a number putting the desired number of decimals (or without decimals)
	 * @param digito Number to format
	 * @param decimales Number of decimals
	 * @return String with the formatted number
	 */
	public static String formatear(Double digito,int decimales)
	{
		// Works on the plain decimal text of the value and truncates rather than rounds. For example,
		// 3.14159 with 2 gives "3.14", 2.5 with 3 gives "2.500", 2.0 with 0 gives "2", and null
		// gives "".
		String valor="";
		
		if(digito!=null)
		{
			valor=(digito.isNaN()||digito.isInfinite())?String.valueOf(digito):BigDecimal.valueOf(digito).toPlainString();
			
			if(valor.contains("."))
			{
				if(decimales>0)
				{
					if(decimales>(valor.length()-(valor.indexOf(".")+1)))
					{
						// Count of missing digits. For 2.5 with 3 decimals, the text has one
						// decimal, so 2 zeros are added.
						int faltan=decimales-(valor.length()-(valor.indexOf(".")+1));
						for(int i=0;i<faltan;i++) 
						{
							valor+="0";
						}
					}
					else
					{
						// Extra digits are cut off, so 3.149 with 2 gives "3.14".
						valor=valor.substring(0, valor.indexOf(".")+decimales+1);
					}				
				}
				else
				{
					valor=valor.substring(0, valor.indexOf("."));
				}
			}
			else
			{			
				if(decimales>0)
				{
					valor+=".";
					for(int i=0;i<decimales;i++) 
					{
						valor+="0";
					}
				}
			}
		}
		
		return valor;
	}
	
	/**
	 * Decompress a zip file into a path
	 * @param nombreYRutaFicheroZip Name and path of the file to decompress
	 * @param rutaDescompresion Path to decompress
	 * @return True if decompress ok
	 */
	public static boolean descomprimirFicheroZipEnRuta(String nombreYRutaFicheroZip,String rutaDescompresion)
	{
		try
		{
			final int tamanoBuffer                       =1024;
			int count                                    =0;
			FileInputStream ficheroZIP           		 =null;
			ZipInputStream  inputFicheroZip              =null;
			FileOutputStream ficheroSalida               =null;
			BufferedOutputStream streamSalida            =null;
			ZipEntry entradasFicheroZip                  =null;
			byte data[]                                  =new byte[tamanoBuffer];
	
			// The trailing separator keeps a base such as /out from prefix-matching /out2/x.
			String rutaBase=new File(rutaDescompresion + File.separator).getCanonicalPath();
			if(!rutaBase.endsWith(File.separator))
			{
				rutaBase+=File.separator;
			}
	
			ficheroZIP=new FileInputStream(nombreYRutaFicheroZip);
			inputFicheroZip=new ZipInputStream(new BufferedInputStream(ficheroZIP));
			try
			{
			
			while((entradasFicheroZip=inputFicheroZip.getNextEntry())!=null) 
			{
				// Directory entries produce no output.
				if(!entradasFicheroZip.isDirectory())
				{
					final String entryName=entradasFicheroZip.getName();
					final String nombreRutaYFichero=rutaDescompresion + File.separator + entryName;
					// Every entry must resolve under the base. A name with .. steps leading
					// outside stops the whole extraction with false, and files already written
					// stay in place.
					if(!new File(nombreRutaYFichero).getCanonicalPath().startsWith(rutaBase))
					{
						inputFicheroZip.close();
						throw new IOException("Entrada fuera de la ruta de descompresion: "+entryName);
					}
		
					new File(nombreRutaYFichero).getParentFile().mkdirs();
					ficheroSalida=new FileOutputStream(nombreRutaYFichero);
					streamSalida=new BufferedOutputStream(ficheroSalida, tamanoBuffer);
					try
					{
		
					// Here -1 marks the end of the current entry, not of the archive.
					while((count=inputFicheroZip.read(data, 0, tamanoBuffer))!=-1) 
					{
						streamSalida.write(data, 0, count);
					}
		
					streamSalida.flush();
					}
					finally
					{
						streamSalida.close();
					}
				}
			}
			
			}
			finally
			{
				inputFicheroZip.close();
			}
		}
		catch(Exception e)
		{
			String msj="Error descomprimiendo: "+nombreYRutaFicheroZip+" Causa: "+e.getMessage();
			ConectorWidgets.sendLog(msj);
			return false;
		}
		return true;		
	}
	
	/**
	 * Compress files listed in an array, into one zip file
	 * @param nombreFicheroZip Name of the final zip file
	 * @param ficherosSrc List of files full path
	 * @param nombreFicheros List of the files in the zip file
	 * @return True if compress ok
	 */
	public static boolean comprimirFicheros(String nombreFicheroZip, ArrayList<String>ficherosSrc,ArrayList<String> nombreFicheros)
	{		
		// false for a null or empty source list, or when writing fails. Errors while writing are
		// logged.
		boolean resultado=true;
		FileInputStream fis=null;
		FileOutputStream fos=null;
		ZipOutputStream zos=null;
		File fichero=null;
		if(ficherosSrc==null || ficherosSrc.size()==0)
		{
			resultado=false;
		}
		else
		{
			// Without a name list of matching size, each entry is named by its full source path.
			if(nombreFicheros==null || nombreFicheros.size()!=ficherosSrc.size())
			{
				nombreFicheros=ficherosSrc;
			}
			try
			{
				byte[] buffer=new byte[4096]; 
				File fileZip=new File(nombreFicheroZip);
				if(fileZip.exists())
				{
					fileZip.delete();
				}
				fos=new FileOutputStream(nombreFicheroZip);				  
				zos=new ZipOutputStream(fos);
				
				for(int inx=0;inx<ficherosSrc.size();inx++)
				{
					// Sources with base name @{logo} and paths that do not exist are skipped. The
					// index still advances, so names stay paired with their sources.
					if(!FilenameUtils.getBaseName(ficherosSrc.get(inx)).equals("@{logo}"))
					{
						fichero=new File(ficherosSrc.get(inx));
						if(fichero.exists())
						{					
							fis=new FileInputStream(ficherosSrc.get(inx));
							ZipEntry ze=new ZipEntry(nombreFicheros.get(inx));
						    zos.putNextEntry(ze);
						    int lenToWrite;
						    while((lenToWrite=fis.read(buffer))!=-1)
						    {
						    	zos.write(buffer, 0, lenToWrite);
						    }
						    fis.close();	
						    fis=null;
						}
					}
					
				}			
			}
			catch(Exception e)
			{
				ConectorWidgets.sendLog("Error comprimiendo "+e.getMessage());
				resultado=false;
			}
			finally
			{
				try
				{
					if(fis!=null)
					{
						fis.close();
					}
					if(zos!=null)
					{
						// closeEntry ends the last open entry before close writes the archive
						// directory.
						zos.closeEntry();
						zos.close();
					}
				}
				catch(Exception e)
				{
					ConectorWidgets.sendLog("Error comprimiendo "+e.getMessage());
					resultado=false;
				}
			}
		}
		
		return resultado;
	}
	
	/**
	 * To center a window taking in account if it has monitor in windows mode, or no
	 * @param shell Window
	 */
	public static void centraVentana(Shell shell)
	{
		Rectangle dimensionShell;
		try
		{
			// A top-level shell centers on its monitor's client area, and a child shell centers
			// over its parent's bounds.
			if(shell.getParent()==null)
			{			
				dimensionShell=shell.getMonitor().getClientArea();
			}
			else
			{
				dimensionShell=((Shell)shell.getParent()).getBounds();
			}
		}
		catch(NoSuchMethodError e)
		{
			// Used when the running SWT lacks one of the methods above.
			dimensionShell=shell.getDisplay().getClientArea();		
		}
		Rectangle dimensionContenedor=shell.getBounds();			
		
		int x;
		int y;
		
		if(shell.getParent()==null)
		{
			x=dimensionShell.x+(dimensionShell.width-dimensionContenedor.width)/2;
			y=dimensionShell.y+(dimensionShell.height-dimensionContenedor.height)/2;
		}
		else
		{
			// A parent at x=100 and 800 wide with a 400-wide shell gives x = 100 + 200 = 300.
			x=dimensionShell.x+(dimensionShell.width-dimensionContenedor.width)/2;
			y=dimensionShell.y+(dimensionShell.height-dimensionContenedor.height)/2;		
		}
		
		// Keeps the top-left corner visible. A 1200-wide shell on an 800-wide area gives -200,
		// which becomes 0.
		if(x<0)
		{
			x=0;
		}
		if(y<0)
		{
			y=0;
		}
		
		shell.setLocation(x, y);
	}
	
	/**
	 * Opens a file selection dialog and bring the selected filename
	 * 
	 * @param shell Parent widget or monitor
	 * @param style Style of the generated dialog (SAVE or OPEN)
	 * @param titulo Title of the dialog
	 * @param extensiones Extensions available
	 * @param directorio Directory
	 * @param nombreFichero Name of the file
	 * @return Array with full path file name (0), filename (1), and filter path (2)
	 */
	public static String[] openFileDialog(Shell shell, int style,String titulo,String[] extensiones,String directorio,String nombreFichero)
	{
		final boolean debug=false;
		// A null in slot 0 means the dialog was cancelled. The array itself is null only after an
		// exception.
		String[] respuesta = new String[] {null,null,null} ;
		try
		{
			final FileDialog fileDialog=new FileDialog(shell,style);
			if(titulo!=null)
			{
				fileDialog.setText(titulo);
			}
			
			if(extensiones!=null)
			{
				fileDialog.setFilterExtensions(extensiones);
			}
			if(directorio!=null)
			{
				if(debug)
				{
					ConectorWidgets.sendLog(directorio);
				}
				
				fileDialog.setFilterPath(directorio);
			}
			else
			{
				// Without a directory argument, the folder remembered in ruta is reused. ruta is
				// shared with openDirectoryDialog. On first use on Mac or Linux, ~ is used
				// instead.
				if(ruta!=null)
				{
					if(debug)
					{
						ConectorWidgets.sendLog(ruta);
					}
					
					fileDialog.setFilterPath(ruta);
				}
				else
				{
					if (esSOMac() ||esSOLinux())
					{
						if(debug)
						{
							ConectorWidgets.sendLog(rutaUnix);
						}
						
						fileDialog.setFilterPath(rutaUnix);
						
					}
				}
			}
			
			if(nombreFichero!=null)
			{				
				fileDialog.setFileName(nombreFichero);
			}
			
			respuesta[0]=fileDialog.open();
			respuesta[1]=fileDialog.getFileName();
			respuesta[2]=fileDialog.getFilterPath();
			
			if(respuesta[0]!=null)
			{
				int posicion;
				if (esSOMac()||esSOLinux())
				{
					posicion=respuesta[0].lastIndexOf('/');
					// ruta keeps the trailing separator. A separator only at index 0, as for a
					// file directly under /, leaves ruta unchanged.
					if(posicion>0)
					{
						ruta=respuesta[0].substring(0, posicion+1);
					}
				}
				else
				{
					posicion=respuesta[0].lastIndexOf('\\');
					if(posicion>0)
					{
						ruta=respuesta[0].substring(0, posicion+1);
					}
				}
			}
			
		}
		catch(Exception e)
		{
			ConectorWidgets.sendLog(e,"Excepcion en openFileDialog");
			respuesta=null;
		}
		return respuesta;
	}
	
	/**
	 * Opens a directory selection dialog
	 * 
	 * @param shell Parent widget or monitor
	 * @param style Style of the generated dialog (SAVE or OPEN)
	 * @param titulo Title of the dialog
	 * @param directorio Directory
	 * @return String array with full path (0), dialog title (1), and filter path (2)
	 */
	public static String[] openDirectoryDialog(Shell shell, int style,String titulo,String directorio)
	{
		final boolean debug=false;
		String[] respuesta = new String[] {null,null,null} ;

		try
		{
			final DirectoryDialog directoryDialog=new DirectoryDialog(shell,style);
			
			if(titulo!=null)
			{
				directoryDialog.setText(titulo);
			}
			
			if(directorio!=null)
			{
				if(debug)
				{
					ConectorWidgets.sendLog(directorio);
				}
				
				directoryDialog.setFilterPath(directorio);
			}
			else
			{
				if(ruta!=null)
				{
					if(debug)
					{
						ConectorWidgets.sendLog(ruta);
					}
					
					directoryDialog.setFilterPath(ruta);
				}
				else
				{
					if(esSOMac()||esSOLinux())
					{
						if(debug)
						{
							ConectorWidgets.sendLog(rutaUnix);
						}
						
						directoryDialog.setFilterPath(rutaUnix);
					}
				}
			}
			
			respuesta[0]=directoryDialog.open();
			// Slot 1 holds the dialog title, not a directory name.
			respuesta[1]=directoryDialog.getText();
			respuesta[2]=directoryDialog.getFilterPath();
			
			if(respuesta[0]!=null)
			{
				int posicion;
				if (esSOMac() ||esSOLinux())
				{
					posicion=respuesta[0].lastIndexOf('/');
					if(posicion>0)
					{
						// For a chosen directory, ruta becomes its parent, so /home/u/docs stores
						// /home/u/.
						ruta=respuesta[0].substring(0, posicion+1);
					}
				}
				else
				{
					posicion=respuesta[0].lastIndexOf('\\');
					if(posicion>0)
					{
						ruta=respuesta[0].substring(0, posicion+1);
					}
				}
			}
		}
		catch(Exception e)
		{
			ConectorWidgets.sendLog(e,"Excepcion en openDirectoryDialog");
			respuesta=null;
		}
		return respuesta;
	}
	
	/**
	 * Checks if the OS is LINUX
	 * @return True for LINUX
	 */
	private static boolean esSOLinux()
	{
		// Any OS that is neither Mac nor Windows counts as Linux.
		if(!esSOMac()&&!esSOWindows())
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Check if the OS is MAC
	 * @return True for MAC
	 */
	private static boolean esSOMac()
	{
		// os.name is read once at class load and matched by lowercase prefix, so "Mac OS X"
		// matches "mac".
		if(SO.toLowerCase().startsWith(strMac))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Check if the OS is Windows
	 * @return True for Windows
	 */
	public static boolean esSOWindows()
	{
		if(SO.toLowerCase().startsWith(strWindows))
		{
			return true;
		}
		return false;
	}
}
