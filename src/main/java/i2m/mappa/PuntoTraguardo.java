package i2m.mappa;

/**
 * Punto di un traguardo (o di uno split) nelle coordinate geometriche della mappa
 * (longitudine scalata per il coseno della latitudine, latitudine), con il verso
 * di attraversamento e la sensibilità (vedi {@link i2m.traguardi.Attraversamento}).
 * <br>Usato anche da {@link Mappa2D} per memorizzare la posizione dei box dati.
 */
public class PuntoTraguardo
{
	/** coordinata x geometrica */
	private Double x;

	/** coordinata y geometrica */
	private Double y;

	/** angolo del verso di attraversamento in gradi, -1 se non impostato */
	private long verso = -1;

	/** sensibilità dell'attraversamento */
	private int sensibilita = 0;

	/**
	 * @param x0 coordinata x geometrica
	 * @param y0 coordinata y geometrica
	 */
	public PuntoTraguardo(Double x0, Double y0)
	{
		x = x0;
		y = y0;
	}

	/**
	 * @return coordinata x geometrica
	 */
	public Double getX()
	{
		return x;
	}

	/**
	 * @return coordinata y geometrica
	 */
	public Double getY()
	{
		return y;
	}

	/**
	 * @return angolo del verso di attraversamento in gradi, -1 se non impostato
	 */
	public long getVerso()
	{
		return verso;
	}

	/**
	 * @param versoTraguardo angolo del verso di attraversamento in gradi (-1: non impostato)
	 */
	public void setVerso(long versoTraguardo)
	{
		verso = versoTraguardo;
	}

	/**
	 * @return sensibilità dell'attraversamento
	 */
	public int getSensibilita()
	{
		return sensibilita;
	}

	/**
	 * @param sens sensibilità dell'attraversamento
	 */
	public void setSensibilita(int sens)
	{
		sensibilita = sens;
	}
}
