package es.altenor.widgets.generador.menus;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.menu.listeners.TreeTableTransfer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Transfer que permite pasar datos de un drag a un drop.
 */
public class NodoTransfer extends ByteArrayTransfer {
                        
    private final String MYTYPENAME = "name_for_my_type";
    private final int MYTYPEID = registerType(MYTYPENAME);
    
    private static NodoTransfer _instance = new NodoTransfer();
    /**
     * Obtiene la instancia
     *
     * @return NodoTransfer - instancia de NodoTransfer.
     */
    public static NodoTransfer getInstance(){
            return _instance;
    }
    /**
        * Convierte objeto Java a los bytes representando los datos que fluyen hacia el objeto nativo.
        * Este metodo requiere conocimiento sobre organizacion de memoria del bajo nivel de SO para guardar datos libremente.
        *
        * @param object - El objeto a convertir.
        * @param transferData - informacion que describe los datos en un formato especifico
        */
    public void javaToNative (Object object, TransferData transferData){
            byte [] buffer = null;
                    try {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            ObjectOutputStream objectOutputStream = new ObjectOutputStream(out);
                            DataOutputStream writeOut = new DataOutputStream(out);
                            objectOutputStream.writeObject(object);				
                            buffer = out.toByteArray();
                            writeOut.close();
                            objectOutputStream.close();
                            writeOut.close();
                            super.javaToNative(buffer, transferData);
                    } catch (IOException e) {
                        String msj = "Error en javaToNative  -- " + e.getMessage();
                        ConectorWidgets.sendLog(e, msj);
                    }
    }

    /**
     * 
     * Convierte datos nativos que fluyen a un objeto Java.
     *
     * @param  transferData - informacion que describe los datos
     * @return Object - El objeto.
     */
    public Object nativeToJava (TransferData transferData){

            byte [] buffer =  (byte[])super.nativeToJava(transferData);
            if (buffer == null) return null;
            Object myData;
            try {
                    ByteArrayInputStream in = new ByteArrayInputStream(buffer);
                    // El lector de TreeTableTransfer solo admite las clases del programa, de java.lang y de java.util
                    ObjectInputStream objectInputStream = TreeTableTransfer.crearLector(in);
                    myData = objectInputStream.readObject();
                    return myData;
            } catch (Exception ex) {
                String msj = "Error en nativeToJava  -- " + ex.getMessage();
                ConectorWidgets.sendLog(ex, msj);
                return null;
            }
    }
    /**
     * 
     * Devuelve los nombres de los tipos que este Transfer puede convertir.
     *
     * @return String[] - Lista de tipos.
     */	
    protected String[] getTypeNames() 
    {
            return new String[] { MYTYPENAME };		
    }

    /**
     * Devuelve los identificadores de los tipos nativos que pueden ser convertidos a objeto Java.
     *
     * @return int[] - Lista de tipos. 
     */
    protected int[] getTypeIds() 
    {
            return new int[] { MYTYPEID };
    }
}
