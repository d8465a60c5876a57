package i2m.onLine;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Dialog.HwDasy6;
import i2m.RiassuntoSessione;
import i2m.traguardi.Circuit;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JProgressBar;

/**
 * This class provides thread safe access to a Dasy, miniLAP, DAE or TC device.
 * The download of the stored data runs in a distinct thread.
 */
public class DeviceConnection
{
	// state
	private volatile boolean connected;
	private volatile boolean downloading;
	private int downloadProgress;
	// device settings
	private int impulseSpeed1;
	private int impulseSpeed2;
	private int impulseRpm;
	// objects
	private Thread downloadThread;
	private SerialConnection conn;

	// tipi di dispositivo
	public static final int DASY4 = 0;
	public static final int MINILAP = 1;
	public static final int DASY6 = 2;
	public static final int DAE = 3;
	public static final int TC = 4;
	private int tipoDevice = DASY4;
	private boolean conversioneFinita = true;
	private boolean registrazioneAttiva = false;
	private int DopMinima = 50;	
	private boolean miniLAP2 = false;
	
	/**
	 * If the port name is unknown, the exception is only printed and conn stays null.
	 */
	public DeviceConnection(String portName)
	{

		try
		{
			conn = new SerialConnection(portName);
		}
		catch (UnknownPortException ex1)
		{
			ex1.printStackTrace();
		}
		connected = false;
		downloading = false;
		downloadProgress = 0;
		impulseRpm = -1;
		impulseSpeed2 = -1;
		impulseSpeed1 = -1;
		downloadThread = null;
	}

	// open the serial connection asking for the actual device settings to the
	// device
	public synchronized void connect(int tipoDispositivo) throws Exception
	{
		
		// The type is stored even when already connected, so a repeated call with another type
		// changes the command set later methods use without reopening the port.
		tipoDevice = tipoDispositivo;
		if (connected)
			return;

		conn.open(tipoDispositivo);
		System.out.println("Aperta porta");
		clearSerialIOBuffer();
		System.out.println("pulito buffer");
		if (tipoDispositivo == DASY4)
		{

			// settings format:
			// IMPOS,,,<n varchi> ,<n varchi> ,<ppr> ,<vel aria> ,,,,
			// example: IMPOS,,,3,1,60,40,,,,
			// if n varchi> 1 the others setting are useless
			// so i'm interested on n-VARCHI and PPR: the other ones are controlled by the device
			conn.write("i\r");
			String settings = conn.readLine();
			String end = conn.readLine();
			if ((settings == null) || (settings.length() == 0) || (end == null) || (!(end.equals("READY"))))
			{
				conn.close();
				throw new IOException("Reading current settings");
			}

			String[] s = settings.split(",");
			// With the example "IMPOS,,,3,1,60,40,,,," this gives impulseSpeed1 = 3, impulseSpeed2
			// = 1 and impulseRpm = 60.
			this.impulseSpeed1 = Integer.parseInt(s[3]);
			this.impulseSpeed2 = Integer.parseInt(s[4]);
			this.impulseRpm = Integer.parseInt(s[5]);
		}
		if (tipoDispositivo == DASY6)
		{
			System.out.println("Scrivo primo R");
			conn.write("\r");
			try
			{
				// pauso 1 secondo
				Thread.sleep(1 * 1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			// leggo l'eco
			conn.readLine();
			conn.write("\r");
			System.out.println("Connessione:Ho scritto l'invio");
			String end = conn.readLine();
			System.out.println("Connessione:Ho letto:" + end);
			if ((end == null) || (!(end.equals("READY"))))
			{
				conn.close();
				throw new IOException("Reading current settings");
			}
			// se arrivo qui significa che posso comunicare con il dasy
			connected = true;
			// connected must already be true here, because leggiSettaggi6 throws "Not connected"
			// otherwise.
			String impost = this.leggiSettaggi6();
					
			HwDasy6 hw = new HwDasy6();
			hw.parseImposString6(impost);
			this.impulseSpeed1 = hw.getSetting(1);
			this.impulseSpeed2 = hw.getSetting(2);
			this.impulseRpm = hw.getSetting(0);
		}
		
		if (tipoDispositivo == DAE)
		{
			
			conn.write( "$I2MSRLDAE\r" );
		    String end = conn.readLine();
		    if( ( end==null )||(!( end.endsWith("READY" )) ))
		    {
				conn.close();
				throw new IOException("Reading current settings");
		    }	
		    //se arrivo qui sono connesso
		    
		}
		// The TC handshake uses its own port settings. After READY the port is reopened with the
		// miniLAP settings, while tipoDevice stays TC.
		if (tipoDispositivo == TC)
		{			
			conn.clear();
			System.out.printf("scrivo $DOWNL" );
			conn.write( "$DOWNL\r" );
		    String end = conn.readLine();
		    System.out.printf("\n\rletto=" + end );
		    if( ( end==null )||(!( end.startsWith("READY" )) ))
		    {
				conn.close();
				throw new IOException("Reading current settings");
		    }	
		    //se arrivo qui sono connesso
		    conn.close();
		    // riapro la porta con le impostazioni del miniLAP
		    conn.open(MINILAP);
		}
		if (tipoDispositivo == MINILAP)
		{			
			
			conn.write( "S\r" );
			System.out.println("Invio carattere per connessione a miniLAP");
		      String end = conn.readLine(); // eco
		      System.out.println("miniLAP ha risposto con:"+end);

		      if( ( end==null )||(!( end.endsWith("READY" )) ))
		      {
					conn.close();
					throw new IOException("Reading current settings");
		      }
		      else
		      {
		    	  conn.write( "?\r" );
		    	  System.out.println("Chiedo la versione del miniLAP");
		    	  end = conn.readLine(); // eco
		    	  // A "$miniLAP2" reply is followed by one more line, which is consumed here. In
		    	  // the shown code miniLAP2 is never set back to false.
		    	  if(end.startsWith("$miniLAP2"))
		    	  {
		    		  miniLAP2 = true;
		    		  System.out.println("miniLAP versione2");
		    		  end = conn.readLine(); // eco
		    	  }
		    	  else
		    	  {
		    		  System.out.println("miniLAP versione1");
		    	  }
		      }

			
		}
		connected = true;
	}
	
	public boolean isMinilap2() 
	{
		return miniLAP2;
	}

	// close the serial connection
	public synchronized void disconnect() throws IOException
	{
		if (!connected)
			return;
		
		System.out.println("chiamata disconnect device");
		
		conn.close();

		connected = false;
	}
	
	public synchronized void disconnectTc() throws IOException
	{
		if (!connected)
			return;
		
		// "e" is sent before closing, while the port is still open.
		conn.write("e\r");
        
		System.out.println("Scrivo la E per cambiare baudrate");
		conn.close();

		connected = false;
	}
	

	public synchronized boolean isConnected()
	{
		return connected;
	}

	// formatta la sd di dasy4, la memoria non volatile di dasy6 o cancella i dati del miniLAP
	public synchronized void format(int tipoDispositivo) throws IOException
	{
		if (!connected)
			throw new IOException("Not connected");

		if (downloading)
			throw new IOException("Downloading");

		clearSerialIOBuffer();
		// Send the format command 'c' followed by the confirmation 's';
		// on the Dasy6 each character is followed by '\r'
		conn.write('c');
		if (tipoDispositivo == DASY6)
		{
			conn.write('\r');
		}
		
		// Only DASY4, DASY6 and MINILAP have their prompt checked. Other types go on to the
		// confirmation unchecked.
		String line = conn.readLine();
		if ((tipoDispositivo == DASY4) && ((line == null) || (!line.equals("Formattare SD? S/N"))))
		{
			throw new IOException("Waiting for the confirmation message");
		}
		if ((tipoDispositivo == DASY6) && ((line == null) || (!line.equals("Formattare Memoria? S/N"))))
		{
			throw new IOException("Waiting for the confirmation message");
		}
		if ((tipoDispositivo == MINILAP) && ((line == null) || (!line.equals("Cancellare tutti i dati? S/N"))))
		{
			throw new IOException("Waiting for the confirmation message");
		}
		conn.write('s');
		if(tipoDispositivo == MINILAP)
		{
			// non mi faccio problemi questo è il primo di due READY ma non mi interessa
			conn.readLine();
		}
		if (tipoDispositivo == DASY6)
		{
			conn.write('\r');
			try
			{
				// pauso 10 secondi per dare il tempo al dasy di formattare la memoria
				Thread.sleep(10 * 1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
		// The first line after the confirmation is discarded, and only the second must be READY.
		conn.readLine();
		line = conn.readLine();
		if ((line == null) || (!line.equals("READY")))
		{
			throw new IOException("Waiting for the READY message at the end of format");
		}
		
	}

	// se chiamo questo metodo significa che il doppiopassaggio è disabilitato
	// cmq per retrocompatibilità uso una stringa con varchi=0
	public synchronized void setSettings(int impulseSpeed1, int impulseSpeed2, int impulseRpm) throws IOException
	{
		if (!connected)
			throw new IOException("Not connected");

		if (downloading)
			throw new IOException("Downloading");

		clearSerialIOBuffer();
		if (tipoDevice == DASY4)
		{
			conn.write("IMPOS,,," + impulseSpeed1 + "," + impulseSpeed2 + "," + impulseRpm + ",\r");
			
			// don't need to inspect the response
			conn.readLine(); // eco
			String line = conn.readLine();
			if ((line == null) || (!line.equals("READY")))
				throw new IOException("Waiting the READY msg that confirms settings have been changed");
			
			this.impulseSpeed1 = impulseSpeed1;
			this.impulseSpeed2 = impulseSpeed2;
			this.impulseRpm = impulseRpm;
		}
		else //dasy6
		{
			//leggo le impos
			String impost = leggiSettaggi6();
			HwDasy6 hw = new HwDasy6();
			try
				{
					hw.parseImposString6(impost);
					// hw is stored in the shared DanasDataStructure.impostazioni6 before the
					// static createImposString6 builds the string. Keep the assignment ahead of
					// that call.
					DanasDataStructure.getInstance();
					DanasDataStructure.impostazioni6 = hw;
					// carico i valori passati al metodo in impostazioni6 e scrivo la stringa di output
					hw.setSettingsBase(impulseSpeed1, impulseSpeed2, impulseRpm);
					String s = HwDasy6.createImposString6();
					this.impostaSettaggi6(s);
					// The cached values change only after impostaSettaggi6 has received READY.
					this.impulseSpeed1 = impulseSpeed1;
					this.impulseSpeed2 = impulseSpeed2;
					this.impulseRpm = impulseRpm;
			}
		    catch (Exception e)
		       {
			      e.printStackTrace();
			      throw new IOException(e.toString());
		       }
		}
	}

	// this method upload (download form user side) a circuit into dasy device
	public synchronized void inviaCircuito(Circuit circuito, boolean attiva, int dopMinima, JProgressBar barra) throws IOException, InterruptedException
	{
		String line = null;
		if (!connected)
			throw new IOException("Not connected");
		if (downloading)
			throw new IOException("Downloading");
		clearSerialIOBuffer();

		setDownloadProgress(0);
		
		if (circuito != null)
		{
			int numeroAttraversamenti = circuito.numeroAttraversamenti();
			// carico il circuito
			for (int i = 0; i < numeroAttraversamenti; i++)
			{
				String s;
				if (i == 0)
				{
					// traguardo:
					// t,LetturaRigaTraguardo,Nome,Latitudine,Longitudine,
					s = circuito.getMinilapString(-1, i);
				}
				else
				{
					// suddivisione:
					// s,LetturaRigaSuddivisioneTraguardo,Nome,Latitudine
					// ,Longitudine
					s = circuito.getMinilapString(1, i);
				}
				conn.write(s + "\r");
				System.out.println("Scrivo su Dasy:" + s);
				// small pause between the write operations
				this.setDownloadProgress(Math.round(100 * i / (float) 30));
				Thread.sleep(100);
			}
			// azzero tutti i traguardi non utilizzati
			for (int i = numeroAttraversamenti; i < 30; ++i)
			{
				conn.write("s," + i + ",NULLO   ,0000.0000,N,00000.0000,E,000,0,0,00," + "\r");
				System.out.println("Scrivo su Dasy:s," + i + ",NULLO   ,0000.0000,N,00000.0000,E,000,0,0,00,");
				this.setDownloadProgress(Math.round(100 * i / (float) 30));
				Thread.sleep(100);
			}

		}
		else
		{
			// azzero il traguardo di partenza
			conn.write("t,0,NULLO   ,0000.0000,N,00000.0000,E,000,0,0,00," + "\r");
			System.out.println("Scrivo su Dasy:t,0,NULLO   ,0000.0000,N,00000.0000,E,000,0,0,00,");
			Thread.sleep(100);
			for (int i = 1; i < 30; ++i)
			{
				conn.write("s," + i + ",NULLO   ,0000.0000,N,00000.0000,E,000,0,0,00," + "\r");
				System.out.println("Scrivo su Dasy:s," + i + ",NULLO   ,0000.0000,N,00000.0000,E,000,0,0,00,");
				this.setDownloadProgress(Math.round(100 * i / (float) 30));
				barra.setValue(Math.round(100 * i / (float) 30));
				Thread.sleep(100);
			}
		}
		// Imposto la registrazione attiva o disattiva
		if (attiva)
		{
			conn.write("A");
		}
		else
		{
			conn.write("V");
		}
		// Imposto la DOP
		conn.write(String.format("P%03d\r", dopMinima));
		System.out.println("scritta DOP=" + dopMinima);
		
		conn.write("e\r");
		
		line = conn.readLine();
		System.out.println(line);
		if ((line != null) && (line.equals("READY")))
		{
			return;
		}
		System.out.println("Non ho ricevuto il READY,ho ricecuto:" + line);
		throw new IOException("Waiting the READY msg that confirms settings have been changed");
	}

	public boolean isRegistrazioneAttiva()
	{
		return registrazioneAttiva;
	}

	public int getDopMinima()
	{
		return DopMinima;
	}

	public synchronized Circuit LeggiCircuito() throws IOException
	{

		Circuit c = new Circuit("t,01,        ,0000.0000,N,00000.0000,E,000,0,0,00,");
		if (!connected)
			throw new IOException("Not connected");

		if (downloading)
			throw new IOException("Downloading");

		// 1. crea un file temporaneo
		File f = null;
		PrintWriter out = null;
		try
		{
			System.out.println("Creo un file temporaneo");
			f = File.createTempFile("danas_dload_Preview", ".tmp");

			out = new PrintWriter(new FileWriter(f));

			clearSerialIOBuffer();
			// The device streams lines until READY, and they are saved to a temp file for
			// caricaDaFile.
			conn.write("l\r"); // command for download (upload from device
								// pov);
			String line;
			while ((line = conn.readLine()) != null && !line.equals("READY"))
			{
				System.out.println("Linea letta=" + line);
				out.println(line);
			}
			System.out.println("Termine lettura");
			out.close();
			
			// imposto in connected l'imposta registrazione attiva o no;
			clearSerialIOBuffer();
			conn.write("M");			
			line = conn.readLine();
			System.out.printf("Registrazione=" + line);
			// Only the exact reply "ATTIVA" counts as active. Any other text means inactive.
			if (line.equals("ATTIVA"))
			{
				registrazioneAttiva = true;
			}
			else
			{
				registrazioneAttiva = false;
			}
			
			// imposto in connected la dop minima;
			conn.clear();
			conn.write("O");
			line = conn.readLine();
			System.out.println("letto dopo la o:" + line);
			// A non-numeric reply throws NumberFormatException, which the IOException handler does
			// not catch.
			DopMinima = Integer.valueOf(line);
			conn.write("e\r");
		}
		catch (IOException ex)
		{
			if (out != null)
				out.close();
			throw ex;
		}

		c = caricaDaFile(f);		
		return c;
	}
	
	
	
	public Circuit caricaDaFile(File f)
	{
		Circuit c = new Circuit("t,01,        ,0000.0000,N,00000.0000,E,000,0,0,00,");
		
		try
		{	// 2. Legge le linee del file cercando un circuito	
			
			BufferedReader in =  new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			
			String line;		
			
			while ((line = in.readLine()) != null)
			{
				// A later T line replaces the whole circuit, including any splits added before it.
				// Splits that come before any T line go into the default empty circuit.
				if ((line.startsWith("T,")) || (line.startsWith("t,")))
				{
					c = new Circuit(line);
				}
				if ((line.startsWith("S,")) || (line.startsWith("s,")))
				{
					StringTokenizer st = new StringTokenizer(line, ",");
					// get the tipo variabile
					st.nextElement();
					//get the numero di riga
					st.nextElement();
					//get il nome
					String s = st.nextToken();
					//scarto eventuali traguardi nulli
					if(!s.startsWith("NULLO"))
					{
						c.aggiungiSplit(line);
					}
				}
			}
			
			in.close();
			return c;

		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			
			
		}
		return c;
	}

	
	// modifica le impostazioni 6
	public synchronized void impostaSettaggi6(String stringaImpos) throws IOException
	{
		if (!connected)
			throw new IOException("Not connected");

		if (downloading)
			throw new IOException("Downloading");

		clearSerialIOBuffer();
        conn.write("i\r");
        
        conn.write(stringaImpos+"\r");
        System.out.println("Scrivo le impos:"+stringaImpos);
        // leggo l'eco
		String line = conn.readLine();
		System.out.println("ho ricecuto:"+line);
		   
		line = conn.readLine();
		
		if ((line != null) && (line.equals("READY")))
		{
			return;
		}
		
		System.out.println("Non ho ricevuto il READY,ho ricecuto:"+line);
		throw new IOException("Waiting the READY msg that confirms settings have been changed");

	}
	// legge le versione software del device
	public synchronized String leggiVersione() throws IOException
	{
		if (!connected)
			throw new IOException("Not connected");

		if (downloading)
			throw new IOException("Downloading");

		clearSerialIOBuffer();
		conn.write("v\r"); // Legge la versione del firmware
		// The first line is discarded. Of the reply list only the second line is kept, and the
		// rest is cleared.
		conn.readLine();
		// risponde con una lunga lista di informazioni, quella che mi interessa è la prima
		String vers = conn.readLine();
		System.out.println("Versione letta:"+vers);
		
		if (vers == null)
		{
			System.out.println("Non ho ricevuto nulla ");
			throw new IOException("Waiting the READY msg that confirms settings have been changed");
		}
		clearSerialIOBuffer();
		return vers;

	}
	
	// legge le impostazioni interne del dasy6
	public synchronized String leggiInternalSettings() throws IOException
	{
		if (!connected)
			throw new IOException("Not connected");

		if (downloading)
			throw new IOException("Downloading");

		clearSerialIOBuffer();
		conn.write("j\r");
		conn.write("\r");
		String vers = conn.readLine();		
		
		if (vers == null)
		{
			System.out.println("Non ho ricevuto nulla ");
			throw new IOException("Waiting the READY msg that confirms settings have been changed");
		}
		clearSerialIOBuffer();
		return vers;

	}
	
	// scrive il settaggio interno del device6
	public synchronized void scriviInternalSettings(String stringaSett) throws IOException
	{
		if (!connected)
			throw new IOException("Not connected");

		if (downloading)
			throw new IOException("Downloading");

		System.out.println("Pulisco buffer");
		clearSerialIOBuffer();
        System.out.println("Preparo settings");
        conn.write("j\r");
        
        conn.write(stringaSett+"\r");
        System.out.println("Scrivo i settaggi:"+stringaSett);
        // leggo l'eco
		String line = conn.readLine();
		System.out.println("ho ricecuto:"+line);
		   
		line = conn.readLine();
		
		if ((line != null) && (line.equals("READY")))
		{
			return;
		}
		
		System.out.println("Non ho ricevuto il READY,ho ricecuto:"+line);
		throw new IOException("Waiting the READY msg that confirms settings have been changed");

	}
	// attiva il test traguardo
	public synchronized void scriviTestLap() throws IOException
	{
		if (!connected)
			throw new IOException("Not connected");

		if (downloading)
			throw new IOException("Downloading");

		clearSerialIOBuffer();
        conn.write("x\r");
        System.out.println("Scrivo X per test Lap");
		String line = conn.readLine();
		System.out.println("ho ricecuto:"+line);
		
		if ((line != null) && (line.equals("READY")))
		{
			return;
		}
		
		System.out.println("Non ho ricevuto il READY,ho ricecuto:"+line);
		throw new IOException("Waiting the READY msg that confirms settings have been changed");

	}
	
	// legge i settaggi del dasy6
	public synchronized String leggiSettaggi6() throws IOException
	{
		if (!connected)
			throw new IOException("Not connected");

		if (downloading)
			throw new IOException("Downloading");

		clearSerialIOBuffer();
		conn.write("i\r");
		conn.write("\r");
		String impostazioni = conn.readLine();
		System.out.println("Lette impos:"+impostazioni);
		
		String line = conn.readLine();
		if ((line != null) && (line.equals("READY")))
		{
			// a questo punto dovrei avere in impostazioni le impostazioni inziali
			// rappresentate come stringa impos ma
			// potrebbero essere corrotte e può capitare quindi di ricevere cose a caso
			if (impostazioni.startsWith("$IMPOS"))
			{
				return impostazioni;
			}
			System.out.println("Non ho ricevuto una stringa IMPOS");
			throw new IOException("Stringa impostazioni corrotta");
		}

		System.out.println("Non ho ricevuto il READY,ho ricecuto:"+line);
		throw new IOException("Waiting the READY msg that confirms settings have been changed");

	}	
	
	// imposta i parametri del DAE
	public synchronized void setDaeSettings(int numeroRPM, int numeroVel, int numeroAnalog,int impulsiRpm,int impulsiVel1,int impulsiVel2)
			throws IOException
	{
		if (!connected)
			throw new IOException("Not connected");
		clearSerialIOBuffer();

		conn.write("$IMPOSDAE," + numeroRPM + "," + numeroVel + "," + numeroAnalog + "," + impulsiRpm + "," + impulsiVel1 + "," +impulsiVel2 +",\r");

		String line;
		// don't need to inspect the response
		conn.readLine(); // eco
		line = conn.readLine();
		if ((line != null) && (line.equals("READY")))
			return;

		throw new IOException("Waiting the READY msg that confirms settings have been changed");
	}

	public synchronized void setDaeFrequency10Hz(boolean freq) throws IOException
	{
		if (!connected)
			throw new IOException("Not connected");
		clearSerialIOBuffer();

		if(freq)
		{
		conn.write("$FREQ10HZ"+"\r");
		}
		else
		{
		conn.write("$FREQ05HZ"+"\r");
		}
		
		String line;

		line = conn.readLine();
		if ((line != null) && (line.equals("READY")))
			return;

		throw new IOException("Waiting the READY msg that confirms settings have been changed");
	}

	// sarebbe meglio partire dalla data struct ma va beh...
	public synchronized int getDaeRpm() throws IOException
	{
		if (!connected) throw new IOException("Not connected");
		clearSerialIOBuffer();

	    conn.write( "$IMPOSDAE\n\r" );

	    String settings = conn.readLine();
	    String end = conn.readLine();
	    
	    // A missing or malformed reply closes the port before throwing.
	    if( ( settings==null )||(settings.length()==0)||( end==null )||(!( end.equals("READY" )) ))
	    {
			conn.close();
			throw new IOException("Reading current settings");
	    }
	    
	    String[] s = settings.split( "," );
	    return Integer.parseInt( s[1] );
		
	}

	public synchronized boolean isDaeFrequency5Hz() throws IOException
	{
		if (!connected)
			throw new IOException("Not connected");
		clearSerialIOBuffer();

	    conn.write( "$FREQ,\r" );
	    
	    String settings = conn.readLine();
	    String end = conn.readLine();
	    
	    if( ( settings==null )||(settings.length()==0)||( end==null )||(!( end.equals("READY" )) ))
	    {
			conn.close();
			throw new IOException("Reading current settings");
	    }
	    
	    
	    // Only the exact reply "$FREQ05HZ" means 5 Hz. Anything else returns false.
	    if(settings.equals("$FREQ05HZ" ))
	    {
	    	return true;
	    }
	    
	    return false;    
	    
	}
	
	public synchronized int getDaeVel() throws IOException
	{
		if (!connected) throw new IOException("Not connected");
		clearSerialIOBuffer();

	    conn.write( "$IMPOSDAE\r" );
	    
	    String settings = conn.readLine();
	    String end = conn.readLine();
	    
	    if( ( settings==null )||(settings.length()==0)||( end==null )||(!( end.equals("READY" )) ))
	    {
			conn.close();
			throw new IOException("Reading current settings");
	    }
	    
	    String[] s = settings.split( "," );
	    return Integer.parseInt( s[2] );
		
	}
	
	public synchronized int getDaeAnalog() throws IOException
	{
		if (!connected) throw new IOException("Not connected");
		clearSerialIOBuffer();

	    conn.write( "$IMPOSDAE\r" );
	    
	    String settings = conn.readLine();
	    String end = conn.readLine();
	    
	    if( ( settings==null )||(settings.length()==0)||( end==null )||(!( end.equals("READY" )) ))
	    {
			conn.close();
			throw new IOException("Reading current settings");
	    }
	    
	    String[] s = settings.split( "," );
	    
	    
	    return Integer.parseInt( s[3] );
		
	}
	
	public synchronized int getDaeImpulsiRpm() throws IOException
	{
		if (!connected) throw new IOException("Not connected");
		clearSerialIOBuffer();

	    conn.write( "$IMPOSDAE\r" );
	    
	    String settings = conn.readLine();
	    String end = conn.readLine();
	    
	    if( ( settings==null )||(settings.length()==0)||( end==null )||(!( end.equals("READY" )) ))
	    {
			conn.close();
			throw new IOException("Reading current settings");
	    }
	    
	    String[] s = settings.split( "," );
	    return Integer.parseInt( s[4] );
		
	}
	
	public synchronized int getDaeImpulsiVel1() throws IOException
	{
		if (!connected) throw new IOException("Not connected");
		clearSerialIOBuffer();

	    conn.write( "$IMPOSDAE\r" );
	    
	    String settings = conn.readLine();
	    String end = conn.readLine();
	    
	    if( ( settings==null )||(settings.length()==0)||( end==null )||(!( end.equals("READY" )) ))
	    {
			conn.close();
			throw new IOException("Reading current settings");
	    }
	    
	    String[] s = settings.split( "," );
	    return Integer.parseInt( s[5] );
		
	}
	public synchronized int getDaeImpulsiVel2() throws IOException
	{
		if (!connected) throw new IOException("Not connected");
		clearSerialIOBuffer();

	    conn.write( "$IMPOSDAE\r" );
	    
	    String settings = conn.readLine();
	    String end = conn.readLine();
	    
	    if( ( settings==null )||(settings.length()==0)||( end==null )||(!( end.equals("READY" )) ))
	    {
			conn.close();
			throw new IOException("Reading current settings");
	    }
	    
	    String[] s = settings.split( "," );
	    return Integer.parseInt( s[6] );
		
	}


	/**
	 * These getters return the values cached by connect or setSettings and never query the device.
	 * -1 means never read.
	 */
	public synchronized int getImpulseRpm() throws IOException
	{
		if (!connected)
			throw new IOException("Not connected");
		if (downloading)
			throw new IOException("Downloading");

		return impulseRpm;
	}

	public synchronized int getImpulseSpeed1() throws IOException
	{
		if (!connected)
			throw new IOException("Not connected");
		if (downloading)
			throw new IOException("Downloading");

		return impulseSpeed1;
	}

	public synchronized int getImpulseSpeed2() throws IOException
	{
		if (!connected)
			throw new IOException("Not connected");
		if (downloading)
			throw new IOException("Downloading");

		return impulseSpeed2;
	}

	// this routine is needed by the real time monitor feature
	// if the serial connection is in download mode this methods
	// fails
	// for the answer formats see the bottom of this file
	public synchronized String readOnLineData() throws IOException, IOException
	{
		if (!connected)
			throw new IOException("Not connected");
		if (downloading)
			throw new IOException("Downloading");

		clearSerialIOBuffer();
		// DASY6 needs the command ended by "\r". The other types take the bare character.
		if (tipoDevice == DASY6)
		{
			conn.write("a\r"); // on line data command for danas6
		}
		else
		{
			conn.write('a'); // on line data command for danas4
		}
		

		String line = conn.readLine();
		String end = conn.readLine();

		// after the first read operation the Dasy could
		// provide a READY instead of a valid record, so send a second request

		if ((line == null) || (line.length() == 0) || (end == null) || (!(end.equals("READY"))))
		{
			clearSerialIOBuffer();
			conn.write('a'); // on line data command
			line = conn.readLine();
			end = conn.readLine();
			throw new IOException("No answer from Dasy");
		}

		return line;
	}

	public synchronized void startDownloadingStoredData(final String filePath) throws IOException
	{
		if (!connected)
			throw new IOException("Not connected");
		if (downloading)
			throw new IOException("Already downloading");

		// Progress is reset and downloading is set while the monitor is held, before the worker
		// starts. Any synchronized call made in between already gets "Downloading".
		setDownloadProgress(0);
		downloading = true;
		downloadThread = new Thread()
		{
			public void run()
			{
				download(filePath);
			}
		};
		// A daemon worker does not keep the JVM alive. An unfinished download is simply abandoned
		// at exit.
		downloadThread.setDaemon(true);
		downloadThread.start();
	}

	// scarica da miniLAP una sessione alla volta
	public synchronized void startDownloadSessioni(final String filePath, final int[] selezionate, final DefaultListModel lista, final boolean tutte) throws IOException
	{
		if (!connected)
			throw new IOException("Not connected");
		if (downloading)
			throw new IOException("Already downloading");

		setDownloadProgress(0);
		downloading = true;
		downloadThread = new Thread()
		{
			public void run()
			{
				downloadSessioni(filePath,selezionate,lista,tutte);
			}
		};
		downloadThread.setDaemon(true);
		downloadThread.start();
	}

	private void downloadSessioni(String filePath, int[] selezionate, DefaultListModel lista, boolean tutte)
	{
		File f = null;
		OutputStream out = null;
		int byteTotali = 0;
		int byteInizio = 0;

		try
		{
			f = new File(filePath);
			out = new BufferedOutputStream(new FileOutputStream(f));

			clearSerialIOBuffer();

			// determino quante sessioni da scaricare
			int numeroSessioni;
			if (tutte)
			{
				numeroSessioni = lista.size();
			}
			else
			{
				numeroSessioni = selezionate.length;
			}	
			
			System.out.println("Devo scaricare "+numeroSessioni+" Sessioni");
			//calcolo la dimensione dei dati totali
			for (int i = 0; i < numeroSessioni; ++i)
			{
				RiassuntoSessione sess;
				if (tutte)
				{
					sess = (RiassuntoSessione) lista.elementAt(i);
				}
				else
				{
					sess = (RiassuntoSessione) lista.elementAt(selezionate[i]);
				}
				// Each session's size is its memory span, fine minus inizio. Sessions 0..100 and
				// 200..500 give byteTotali = 400.
				byteTotali += ((sess.getFineMemoriaDasy() - sess.getInizioMemoriaDasy()));
			}
			System.out.println("Byte totali da leggere=" + byteTotali);
			//procedo con i download
			for (int i = 0; i < numeroSessioni && downloading; ++i)
			{
				RiassuntoSessione sess;
				if (tutte)
				{
					sess = (RiassuntoSessione) lista.elementAt(i);
				}
				else
				{
					sess = (RiassuntoSessione) lista.elementAt(selezionate[i]);
				}
				
				System.out.println("Byte letti sino ad ora=" + byteInizio);

				try
				{
					System.out.println("Scarica da Inizio=" + byteInizio + " fino a=" + byteTotali);
					// miniLAP2 is set only in connect. miniLAP2 devices are fetched by session
					// number, others by memory range.
					if(miniLAP2 == false)
					{
						scaricaDati(sess, out, byteInizio, byteTotali);
					}
					else
					{
						scaricaDatiMini(sess, out, byteInizio, byteTotali);
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
					throw e;
				}
				byteInizio = byteInizio + (sess.getFineMemoriaDasy() - sess.getInizioMemoriaDasy());
			}
			// ha terminato la ricezione correttamente setto il 100 percento
			setDownloadProgress(100);
			System.out.println("Finito il download dei dati delle sessioni");
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			setDownloadProgress(-1);
			try
			{
				if (out != null)
					out.close();
				if (downloading)
				{
					// Convertio in formato xml2007 e chrome2005
					conversioneFinita = false;
					new convertiDasy6(filePath);
					new convertiChrome(filePath);
					new ConvertiDasyX(filePath);
					conversioneFinita = true;
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		finally
		{
			try
			{
				if (out != null)
					out.close();
				// Conversion and disconnect run only if the job was not stopped. conversioneFinita
				// is false for the whole conversion so pollers of isConversioneFinita can wait for
				// it.
				if (downloading)
				{
					// Convertio in formato xml2007 e chrome2005
					conversioneFinita = false;
					new convertiDasy6(filePath);
					new convertiChrome(filePath);
					new ConvertiDasyX(filePath);
					conversioneFinita = true;
					disconnect();
				}
				
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// whichever happens when download is done downloading state should be set to false;
			downloading = false;
		}		
	}

	public boolean isConversioneFinita()
	{
		return conversioneFinita;
	}

	private void scaricaDati(RiassuntoSessione sess, OutputStream out, int byteInizio, int byteTotali) throws IOException
	{
		conn.write("p\n\r" + sess.getInizioMemoriaDasy() + "\n\r" + sess.getFineMemoriaDasy() + "\n\r");
		
		String line = conn.readLine();
			
		System.out.println("Linea byte da leggere=" + line);
		if (line == null)
		{
			throw new IOException("Reading data");
		}

		// Same header parsing as in download: characters from index 15 up to the first space give
		// the session byte count.
		line = line.substring(15);
		line = line.substring(0, line.indexOf(' '));
		int byteDaLeggere = Integer.parseInt(line);
		int data = -1;
		int byteLetti = 0;
		while (isConnected() && downloading && byteLetti < byteDaLeggere)
		{
			data = conn.read();
			if (data == -1)
			{
				throw new IOException("Reading data");
			}
			if (data == '$')
			{
				out.write(data);
				++byteLetti;
				// a questo punto inizio a riempire il file e smetto anche di cercare il dollaro			
				break;
			}
		}
		while (isConnected() && downloading && byteLetti < byteDaLeggere)
		{
			data = conn.read();
			if (data == -1)			
			{
			   				throw new IOException("Reading data");
			}
			out.write(data);
			++byteLetti;
			// byteInizio and byteTotali span all selected sessions, so the bar covers the whole
			// job. For example, after a first session of 100 bytes in a 400-byte job, byte 50 of
			// the second session shows round(150 * 100 / 400) = 38.
			if (Math.round((byteLetti + byteInizio) * 100.0F / (float) byteTotali) < 100)
			{
				this.setDownloadProgress(Math.round((byteLetti + byteInizio) * 100.0F / (float) byteTotali));
			}
		}
		System.out.println("Finito di leggere i byte della sessione");
		// a questo punto mi aspetto un READY
		line = conn.readLine();
		System.out.println("Linea READY da leggere=" + line);
	}

	private void scaricaDatiMini(RiassuntoSessione sess, OutputStream out, int byteInizio, int byteTotali) throws IOException
	{
		int lineeLette = 0;
		conn.write("p,"+sess.getNumeroSessioniMini()+",\n\r");
		System.out.println("p,"+sess.getNumeroSessioniMini()+",\n\r");
		
		String line = conn.readLine();		
			
		System.out.println("Linea byte da leggere=" + line);
		if (line == null)
		{
			throw new IOException("Reading data");
		}

		line = line.substring(15);
		line = line.substring(0, line.indexOf(' '));
		int byteDaLeggere = Integer.parseInt(line);
		System.out.println("Byte da leggere=" + byteDaLeggere);
		int data = -1;
		int byteLetti = 0;
		while (isConnected() && downloading && byteLetti < byteDaLeggere)
		{
			data = conn.read();
			if (data == -1)
			{
				throw new IOException("Reading data");
			}
			if (data == '$')
			{
				out.write(data);
				++byteLetti;
				// a questo punto inizio a riempire il file e smetto anche di cercare il dollaro			
				break;
			}
		}
		while (isConnected() && downloading && byteLetti < byteDaLeggere)
		{
			data = conn.read();
			if (data == -1)			
			{
				System.out.println("Byte letti="+byteLetti);
				throw new IOException("Reading data");
			}
			if (data == '\n')
			{
				++lineeLette;
				System.out.println("lineeLette=" + lineeLette);
			}
			out.write(data);
			++byteLetti;
			// Here progress grows by one for each '\n' received, not for each byte, on top of
			// byteInizio.
			if (Math.round((lineeLette + byteInizio) * 100.0F / (float) byteTotali) < 100)
			{
				this.setDownloadProgress(Math.round((lineeLette + byteInizio) * 100.0F / (float) byteTotali));
			}
		}
		System.out.println("Finito di leggere i byte della sessione");
		// a questo punto mi aspetto un READY
		line = conn.readLine();
		System.out.println("Linea READY da leggere=" + line);
	}

	public void stopDownloading()
	{
		// the caller needs to manage the problems related to the downloadThread
		if (!(downloading))
			return;
		// Clearing the volatile flag is the only stop signal. The read loops, the session loop and
		// the conversion steps all test downloading, so clearing it also skips the file conversion
		// and the final READY read.
		downloading = false;
		System.out.println("downloading=false");
		try
		{
			// This method is deliberately not synchronized. The worker thread calls the
			// synchronized isConnected and setDownloadProgress while it copies data. If this
			// method joined while holding the monitor, the worker would block on those calls and
			// join would never return.
			downloadThread.join();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	public synchronized int getDownloadProgress()
	{
		return downloadProgress;
	}

	public synchronized void setDownloadProgress(int downloadProgress)
	{
		this.downloadProgress = downloadProgress;
	}
	
	// questo metodo modifica la stringa iniziale del file per adattare vecchi dati da 
	// miniLAP alla rappresentazione del dasy 6;
	// il $VALUE viene ricreato con il timestamp contenuto nel $GPS;
	private void convertiMinilap(String fileIn) throws IOException
	{
		
	    boolean minilap = false;
	    // A synthetic $VALUE line is written after each $GPS only if the file has no $VALUE line
	    // at all. The first pass decides this.
	    boolean stampaValue = true;
	    String tempo ="000";
		// lettore da buffer
		BufferedReader inputStream = null;
		// scrittore su buffer
		PrintWriter outputStream = null;
		// File temporaneo di output
		File temporaneo = new File(File.createTempFile("danas_conv_", ".tmp").getAbsolutePath());
		// File di output
		File lettura = new File(fileIn);
		try
		{
			String l;
						
			inputStream = new BufferedReader(new FileReader(lettura));
			outputStream = new PrintWriter(new FileWriter(temporaneo));
			// verifico se ci sono gia $VALUE
			while ((l = inputStream.readLine()) != null)
			{
				// The length tests keep substring from throwing on short lines. Each bound is the
				// prefix length minus one.
				if(l.length() > 5)
				{
					if ((l.substring(0, 6).equals("$VALUE")))
					{
						stampaValue = false;
						break;
					}
				}
			}
			inputStream.close();
			inputStream = new BufferedReader(new FileReader(lettura));
			// continuo leggendo il file preso in input linea per linea
			l = inputStream.readLine();		
			// Only a file whose first line begins with $MINILAP is rewritten. In that case only
			// the header and the $VALUE, $NEW SESSION and $GPS lines are kept, and every other
			// line is dropped.
			if ((l.substring(0, 8).equals("$MINILAP")))
			{
				minilap = true;
				outputStream.println(l); //stampo raw l'header
				
				while ((l = inputStream.readLine()) != null)
				{
					if(l.length() > 5)
					{
						if ((l.substring(0, 6).equals("$VALUE")))
						{
							outputStream.println(l);							
						} 
					}
					if(l.length() > 11)
					{
						if ((l.substring(0, 12).equals("$NEW SESSION")))
						{
							outputStream.println(l);							
						}
					}
					if (l.length() > 3)
					{
						if ((l.substring(0, 4).equals("$GPS")))
						{							
							// Takes the seven characters that follow "$GPS,".
							tempo = l.substring(5,12);							
							outputStream.println(l);
							if (stampaValue)
							{
								outputStream.println("$VALUE," + tempo + ",0,0,65535,65535,65535,0,0,0,0," + "\n\r");
							}
						} 
					}
				} 
			}
		}
		finally
		{
			if (inputStream != null)
			{
				inputStream.close();
			}
			if (outputStream != null)
			{
				outputStream.close();
			}
		}
		// The original is replaced only after both streams are closed. Otherwise the original file
		// is left untouched.
		if (minilap)
		{
			lettura.delete();
			copy(temporaneo, lettura);
		}
	}

	/**
	 * This method is not synchronized and does not check connected. On an IOException it returns
	 * the partial temp file, or null if the file could not be created.
	 */
	public File downloadRiassunto()
	{		
		File f=null;
		PrintWriter out =null;		
		
		try
		{	
			System.out.println("Creo un file temporaneo");
			f = File.createTempFile("danas_dload_Preview",".tmp");				
					
			out = new PrintWriter(new FileWriter(f));				
			
			clearSerialIOBuffer();
			System.out.println("Ho pultito il buffer");
			if (miniLAP2 == false)
			{
				// Older devices list their sessions with "s" and miniLAP2 with "r". Only the
				// summary is fetched, not the data.
				conn.write("s\n\r"); // Scarico solo il dailes di riassunto non i dati
				System.out.println("Ho scritto s");
			}
			else			
			{
				conn.write("r\n\r"); // Scarico solo il dailes di riassunto non i dati
				System.out.println("Ho scritto r");
			}			
			
			
			String line;
			while ((line = conn.readLine()) != null && !(line.equals("READY")))
			{
				System.out.println("Linea letta="+line); 
				out.println(line);		
			}
			System.out.println("Termine lettura");
			out.close();
				
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			if (out != null)
				out.close();
		}
		
		
		return f;
	}
	
	void copy(File src, File dst) throws IOException
	{
        InputStream in=new FileInputStream(src);
        OutputStream out=new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf=new byte[1024];
        int len;
        // This copies through a 1024-byte buffer until read reports the end of the file.
        while ((len=in.read(buf))>0)
        {
            out.write(buf,0,len);
        }
        in.close();
        out.close();
    }

	private void download(String filePath)
	{
		File f = null;
		OutputStream out = null;

		try
		{
			f = new File(filePath);
			out = new BufferedOutputStream(new FileOutputStream(f));

			clearSerialIOBuffer();
			if (tipoDevice != DASY6)
			{
				conn.write('d'); // send the download command
			}
			else
			{
				conn.write("d\n\r"); // send the download command
			}
			

			String line = conn.readLine();
			
			if (line == null)
			{
				throw new IOException("Reading data");
			}
			
			// The byte count is whatever follows the first 15 characters of the header line, up to
			// the next space. If that part reads "1234 ..." then byteDaLeggere is 1234. A header
			// shorter than 15 characters, or with no space after them, throws
			// StringIndexOutOfBoundsException. That is not an IOException, but the finally still
			// clears downloading.
			line = line.substring(15);
			line = line.substring(0, line.indexOf(' '));
			int byteDaLeggere = Integer.parseInt(line);
			int data = -1;
			int byteLetti = 0;
			// Bytes before the first '$' are thrown away and not counted. The '$' itself is
			// written and counts toward byteDaLeggere.
			while (isConnected() && downloading && byteLetti < byteDaLeggere)
			{
				data = conn.read();
				if (data == -1)
				{
					out.close();
					throw new IOException("Reading data");
				}
				if (data == '$')
				{
					out.write(data);
					++byteLetti;
					// a questo punto inizio a riempire il file e smetto anche di cercare il dollaro			
					break;
				}
			}
			while (isConnected() && downloading && byteLetti < byteDaLeggere)
			{
				data = conn.read();
				if (data == -1)			
				{
					out.close();
					throw new IOException("Reading data");
				}
				out.write(data);
				++byteLetti;
				// Progress is published only while it rounds below 100. With 1000 bytes, byte 995
				// gives round(99.5) = 100 and is skipped, so the bar stays at 99 until the
				// explicit setDownloadProgress(100) after conversion.
				if (Math.round(byteLetti * 100.0F / (float) byteDaLeggere) < 100)
				{
					this.setDownloadProgress(Math.round(byteLetti * 100.0F / (float) byteDaLeggere));
				}
					
			}
			
			System.out.println("Termine lettura");
			out.close();			
			if (downloading)
			{
				// a questo punto posso convertire i dati in formato xml 2007
				new convertiDasy6(filePath);
				// chrome 08 e vecchio danas 8
				new convertiChrome(filePath);
				// modifico danasX
				new ConvertiDasyX(filePath);
				// modifico file di miniLAP:
				convertiMinilap(filePath);
			}
			setDownloadProgress(100);
			// The closing READY is read only if the transfer ran to the end. After a stop or
			// disconnect, the unread tail is left on the line and only "\n\r" is sent.
			if (isConnected() && downloading)
			{
				line = conn.readLine();				
				if ((line == null) || (!(line.equals("READY"))))
				{
					throw new IOException("Waiting the READY msg that ends the data");
				}
			}
			else
			// se non sono connesso o non sto downloando devo comunque engaggiare bene la connessioine
			{
				System.out.println("Invio tttttttt");
				conn.write("\n\r");
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();	
			// -1 is the failure value callers read through getDownloadProgress. 100 means success.
			setDownloadProgress(-1);
			try
			{
				if (out != null)
					out.close();
				if (downloading)
				{
					// a questo punto posso convertire i dati in formato xml 2007
					new convertiDasy6(filePath);
					// chrome 08 e vecchio danas 8
					new convertiChrome(filePath);
					// modifico danasX
					new ConvertiDasyX(filePath);
					// modifico file di miniLAP:
					convertiMinilap(filePath);
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		finally
		{
			// whichever happens when download is done downloading state should be set to false;
			downloading = false;
		}
		System.out.println("fine");
	}

	// svuota il buffer della seriale
	void clearSerialIOBuffer() throws IOException
	{
		
		conn.clear();
	}

}
// Programing notes
// 
// routine that must be run in a thread safe way
// synchronized will prevent that happen synchronously
//
//
// parser di differenti protocolli
//
// risposta in a su dasy
// rpm = 01039
// temp=235
// aria=0
// f_rpm = 05
// f_vel = 04
// 827BNR
// $VALUE,180859,01039,0235,0000,09396,37984,05,04,00000,00000,827BNR
// 
//   risposta da miniLAP
//  [$VALUE,104631,0,32,00000,00000,00000,$GPSD,2,1,n,E,125,095,144701,1044,2480,000<CR>]
//  [$VALUE,183940,0,18,00000,00000,00000,$GPSD,2,1,s,W,059,149,171249,2200,2111,030<CR>]  
//  [$VALUE,183940,0,18,00000,00000,00000,$GPSD,2,1,s,W,059,149,171249,2200,2111,030<CR>]  
//  [$VALUE,170402,0,00,****,****,****,$GPSD,2,#,#,#,000,000,######,000,0000,###<CR>]
// tempo,t @1,t@2,rpm,vel GPS,trasmissione
