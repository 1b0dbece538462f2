package es.altenor.widgets.gestordmf;

/**
 * Descripción: Representa un rango de revisiones de una estructura de quickwidget.
 * 
 */
public class Revision 
	{
	/**
	 * Holds the two revision numbers as given; nothing checks that the initial one is not above
	 * the final.
	 */
	private long revisionInicial;
	private long revisionFinal;
	
	public Revision(long revisionInicial, long revisionFinal)
		{
		this.revisionInicial=revisionInicial;
		this.revisionFinal=revisionFinal;
		}

	public long getRevisionInicial() 
		{return revisionInicial;}

	public long getRevisionFinal()
		{return revisionFinal;}
	}
