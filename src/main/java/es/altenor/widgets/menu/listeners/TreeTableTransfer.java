/*
 * SWT transfer type that carries tree beans across drag and drop as Java-serialized bytes. One
 * shared instance is created when the class loads, and building it registers the type name.
 * javaToNative serializes the object and hands the bytes to ByteArrayTransfer. nativeToJava reads
 * them back through crearLector, whose stream resolves only classes that claseAdmitida accepts.
 * Failures on either side are logged: writing then produces no native data, and reading returns
 * null.
 */
package es.altenor.widgets.menu.listeners;

import es.altenor.widgets.conexiones.ConectorWidgets;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class TreeTableTransfer extends ByteArrayTransfer
{
    private final String MYTYPENAME = "name_for_my_type";
    /**
     * registerType yields the platform id for the name; getTypeNames and getTypeIds report this
     * same pair, matched by position.
     */
    private final int MYTYPEID = registerType(MYTYPENAME);
    private static TreeTableTransfer _instance = new TreeTableTransfer();

    public static TreeTableTransfer getInstance()
    {
        return _instance;
    }

    @Override
    public void javaToNative(Object object, TransferData transferData)
    {
        byte[] buffer = null;
        try
        {
        	ByteArrayOutputStream out = new ByteArrayOutputStream();
        	ObjectOutputStream objectOutputStream = new ObjectOutputStream(out);
        	DataOutputStream writeOut = new DataOutputStream(out);
        	objectOutputStream.writeObject(object);
        	buffer = out.toByteArray();
        	
        	writeOut.close();
        	objectOutputStream.close();
        	writeOut.close();
        	
            // The serialized bytes go to the superclass only when writing succeeded; an
            // IOException skips this call.
            super.javaToNative(buffer, transferData);
        }
        catch(IOException e)
        {
        	String msj = "Error en javaToNative " + " -- " + e.getMessage();
        	ConectorWidgets.sendLog(e, msj);
        }
    }

    @Override
    public Object nativeToJava(TransferData transferData)
    {
        // A null buffer means no native data; null is returned without logging.
        byte[] buffer = (byte[])super.nativeToJava(transferData);
        
        if(buffer == null)
        {
        	return null;
        }

        try
        {
        	ByteArrayInputStream in = new ByteArrayInputStream(buffer);
        	ObjectInputStream objectInputStream = crearLector(in);
            // Only the first object in the stream is read and returned.
            return objectInputStream.readObject();
        }
        catch(Exception ex)
        {
        	String msj = "Error en nativeToJava " + " -- " + ex.getMessage();
        	ConectorWidgets.sendLog(ex, msj);
        }
        
        return null;
    }

    public static ObjectInputStream crearLector(InputStream in) throws IOException
    {
        return new ObjectInputStream(in)
        {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
            {
                // Each class descriptor is checked by name before loading. A class outside the
                // accepted packages stops the read with InvalidClassException, which nativeToJava
                // logs and turns into null.
                if(!claseAdmitida(desc.getName()))
                {
                    throw new InvalidClassException(desc.getName(), "Clase no admitida en la transferencia");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Accepts primitive arrays and names under es.altenor., java.lang. or java.util., with array
     * prefixes stripped. For example, "[[I" passes, "[Ljava.lang.String;" is checked as
     * java.lang.String, and any other package is refused.
     */
    private static boolean claseAdmitida(String nombre)
    {
        String base = nombre;
        boolean esArray = false;
        while(base.startsWith("["))
        {
            base = base.substring(1);
            esArray = true;
        }
        if(esArray && base.length() == 1)
        {
            return true;
        }
        if(esArray && base.startsWith("L") && base.endsWith(";"))
        {
            base = base.substring(1, base.length() - 1);
        }
        return base.startsWith("es.altenor.") || base.startsWith("java.lang.") || base.startsWith("java.util.");
    }

    /**
     * Must list the same name, in the same order, as the ids from getTypeIds.
     */
    protected String[] getTypeNames()
    {
        return new String[] {MYTYPENAME};
    }

    protected int[] getTypeIds()
    {
        return new int[] {MYTYPEID};
    }
}
