package i2m.onLine;

/**
 * Lanciata da SerialConnection quando la porta seriale richiesta non esiste.
 */
public class UnknownPortException extends Exception
{
	private static final long serialVersionUID = 1L;

	public UnknownPortException(String portName)
	{
		super("Porta seriale sconosciuta: " + portName);
	}
}
