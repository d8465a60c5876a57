package i2m.onLine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fazecast.jSerialComm.SerialPort;

/**
 * Porta seriale verso i dispositivi (Dasy, miniLAP, DAE, TC, DataLog-PRO, ricevitori TPMS/CAN/lambda),
 * realizzata con jSerialComm.
 *
 * Le righe ricevute sono restituite senza terminatore (CR, LF, CR-LF o LF-CR contano come uno solo);
 * readLine restituisce null se per il tempo di time-out non arriva nulla.
 * Le porte elencate nella proprieta' di sistema "danas.serial.extra" (nomi separati da virgola,
 * ad esempio lo pseudo-terminale di un dispositivo simulato) si aggiungono a quelle del sistema.
 */
public class SerialConnection
{
	// proprieta' di sistema con le porte aggiuntive
	public static final String PORTE_AGGIUNTIVE = "danas.serial.extra";

	// time-out di lettura predefinito (ms)
	private static final int TIMEOUT_DEFAULT = 5000;

	// velocita' per tipo di dispositivo (0 DASY4, 1 MINILAP, 2 DASY6/DasyX, 3 DAE, 4 TC, 5 ricevitori TPMS/CAN/lambda);
	// il codice non riporta i valori: sono quelli scelti qui
	private static final int[] BAUD = { 9600, 115200, 115200, 9600, 9600, 19200 };

	private final String portName;
	private final SerialPort port;
	private int timeOut = TIMEOUT_DEFAULT;

	// dati gia' letti dalla porta e non ancora consumati
	private final byte[] buffer = new byte[4096];
	private int posizione = 0;
	private int lunghezza = 0;
	// riga in costruzione (resta tra una chiamata e l'altra se arriva il time-out)
	private final StringBuilder riga = new StringBuilder();
	// terminatore da ignorare se arriva subito dopo quello che ha chiuso la riga (LF dopo CR o CR dopo LF)
	private int terminatoreDaSaltare = -1;

	public SerialConnection(String portName) throws UnknownPortException
	{
		this.portName = portName;
		SerialPort trovata = null;
		for (SerialPort p : SerialPort.getCommPorts())
		{
			if (p.getSystemPortName().equals(portName) || p.getSystemPortPath().equals(portName))
			{
				trovata = p;
				break;
			}
		}
		if (trovata == null && portName != null && new File(portName).exists())
		{
			trovata = SerialPort.getCommPort(portName);
		}
		if (trovata == null)
		{
			throw new UnknownPortException(portName);
		}
		port = trovata;
	}

	// nomi delle porte seriali del sistema piu' quelle della proprieta' "danas.serial.extra"
	public static List<String> getAvailablePorts()
	{
		List<String> elenco = new ArrayList<String>();
		for (SerialPort p : SerialPort.getCommPorts())
		{
			elenco.add(p.getSystemPortName());
		}
		String extra = System.getProperty(PORTE_AGGIUNTIVE, "");
		for (String nome : extra.split(","))
		{
			nome = nome.trim();
			if (nome.length() > 0 && !elenco.contains(nome))
			{
				elenco.add(nome);
			}
		}
		return elenco;
	}

	// apre la porta con i parametri del tipo di dispositivo (8N1, nessun controllo di flusso)
	public void open(int deviceType) throws IOException
	{
		if (port.isOpen())
		{
			port.closePort();
		}
		port.setComPortParameters(BAUD[deviceType], 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
		port.setFlowControl(SerialPort.FLOW_CONTROL_DISABLED);
		port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, timeOut, 0);
		if (!port.openPort())
		{
			throw new IOException("Impossibile aprire la porta " + portName);
		}
		svuotaBuffer();
		port.flushIOBuffers();
	}

	public void close() throws IOException
	{
		svuotaBuffer();
		if (port.isOpen() && !port.closePort())
		{
			throw new IOException("Impossibile chiudere la porta " + portName);
		}
	}

	// scarta quanto ricevuto e non ancora letto
	public void clear() throws IOException
	{
		controllaAperta();
		svuotaBuffer();
		port.flushIOBuffers();
		int n = port.bytesAvailable();
		while (n > 0)
		{
			port.readBytes(buffer, Math.min(n, buffer.length));
			n = port.bytesAvailable();
		}
	}

	// scarta tutto quanto arriva nei prossimi ms millisecondi
	public void clear(int ms) throws IOException
	{
		controllaAperta();
		svuotaBuffer();
		long fine = System.currentTimeMillis() + ms;
		long resto = ms;
		while (resto > 0)
		{
			port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, (int) resto, 0);
			if (port.readBytes(buffer, buffer.length) < 0)
			{
				break;
			}
			resto = fine - System.currentTimeMillis();
		}
		port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, timeOut, 0);
		svuotaBuffer();
	}

	public void setTimeOut(int ms)
	{
		timeOut = ms;
		if (port.isOpen())
		{
			port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, timeOut, 0);
		}
	}

	// scrive i caratteri uno alla volta, lasciando al dispositivo il tempo di riceverli
	public void write(String s) throws IOException
	{
		for (int i = 0; i < s.length(); i++)
		{
			write(s.charAt(i));
			try
			{
				Thread.sleep(1);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}

	// scrive un solo byte (0..255)
	public void write(char c) throws IOException
	{
		scriviByte(new byte[] { (byte) c });
	}

	// scrive la stringa tutta insieme
	public void writeVeloce(String s) throws IOException
	{
		byte[] b = new byte[s.length()];
		for (int i = 0; i < b.length; i++)
		{
			b[i] = (byte) s.charAt(i);
		}
		scriviByte(b);
	}

	// una riga senza terminatore, null se entro il time-out non arriva nulla
	public String readLine() throws IOException
	{
		controllaAperta();
		while (true)
		{
			int c = leggiByte();
			if (c == -1)
			{
				return null;
			}
			if (c == terminatoreDaSaltare)
			{
				terminatoreDaSaltare = -1;
				continue;
			}
			terminatoreDaSaltare = -1;
			if (c == '\r' || c == '\n')
			{
				terminatoreDaSaltare = (c == '\r') ? '\n' : '\r';
				String s = riga.toString();
				riga.setLength(0);
				return s;
			}
			riga.append((char) c);
		}
	}

	// come readLine, per i ricevitori TPMS che trasmettono di continuo: null se in questo giro non e' arrivato nulla
	public String readLineTPMS() throws IOException
	{
		return readLine();
	}

	// un byte, -1 se entro il time-out non arriva nulla (salta il LF che completa un CR-LF appena letto da readLine)
	public int read() throws IOException
	{
		controllaAperta();
		int c = leggiByte();
		if (c != -1 && c == terminatoreDaSaltare)
		{
			c = leggiByte();
		}
		terminatoreDaSaltare = -1;
		return c;
	}

	public char readChar() throws IOException
	{
		int c = read();
		if (c == -1)
		{
			throw new IOException("Time-out in lettura dalla porta " + portName);
		}
		return (char) c;
	}

	private int leggiByte() throws IOException
	{
		if (posizione >= lunghezza)
		{
			posizione = 0;
			lunghezza = 0;
			int n = port.readBytes(buffer, buffer.length);
			if (n < 0)
			{
				throw new IOException("Errore di lettura dalla porta " + portName);
			}
			if (n == 0)
			{
				return -1;
			}
			lunghezza = n;
		}
		return buffer[posizione++] & 0xFF;
	}

	private void scriviByte(byte[] b) throws IOException
	{
		controllaAperta();
		if (port.writeBytes(b, b.length) != b.length)
		{
			throw new IOException("Errore di scrittura sulla porta " + portName);
		}
	}

	private void svuotaBuffer()
	{
		posizione = 0;
		lunghezza = 0;
		riga.setLength(0);
		terminatoreDaSaltare = -1;
	}

	private void controllaAperta() throws IOException
	{
		if (!port.isOpen())
		{
			throw new IOException("Porta " + portName + " non aperta");
		}
	}
}
