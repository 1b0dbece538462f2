package es.altenor.widgets.gestordmf;

/**
 * Descripción: Representa un único atributo modificado dentro de cada nodo
 * 
 */
public class ModificacionAtributo<T> 
	{
	/**
	 * Pairs one attribute with a value of type T; nothing checks that T suits the attribute.
	 */
	private T valor;
	private AtributoAfectado tipo;
	
	public ModificacionAtributo(AtributoAfectado tipo, T valor)
		{
		this.tipo=tipo;
		this.valor=valor;
		}

	public T getValor()
		{return valor;}

	public AtributoAfectado getTipo()
		{return tipo;}
	}
