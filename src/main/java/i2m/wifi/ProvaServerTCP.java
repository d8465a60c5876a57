package i2m.wifi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

/**
 * Chrome simulato (server TCP sulla porta 3333) per provare WifiDialog.
 * I file del Chrome sono quelli della cartella indicata come primo argomento (default la cartella corrente);
 * file cancellati, settaggi e circuiti ricevuti restano in memoria finche' il server e' in funzione
 * (i file della cartella non vengono toccati). Serve un client alla volta, uno dopo l'altro.
 */
public class ProvaServerTCP {
	// stato del Chrome simulato
	static Vector<File> elencoFile = new Vector<File>();
	static Vector<String> settaggi = new Vector<String>();
	static Vector<String> circuiti = new Vector<String>();

	public static void main(String[] args) {

		File cartella = new File(args.length > 0 ? args[0] : ".");
		File[] files = cartella.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.isFile()) elencoFile.add(file);
			}
		}
		settaggi.add("VisualPistaWifiSettings,4,14000,1000,1,0,23,22,1,11,");
		settaggi.add("VisualStradaWifiSettings,4,13000,0,1,0,24,21,0,10,");
		settaggi.add("OptionWifiSettings,10,1,0,0,0,0,0,");
		settaggi.add("AcquisitionWifiSettings,XXXXXXXXXXXX,20,1,0,0,20, , ,I2M,2,0,0,0,");
		settaggi.add("AlarmWifiSettings,0,1000.0,0,0,0,1000.0,0,0,0,1000.0,0,0,0,1000.0,0,0,0,1000.0,0,0,0,1000.0,0,0,5,6000.0,3,0,0,1000.0,0,0,0,1000.0,0,0,0,1000.0,0,0,0,1000.0,0,0,0,1000.0,0,0,0,1000.0,0,0,0,1000.0,0,0,0,1000.0,0,0,0,1000.0,0,0,0,1000.0,0,0,14,1900.0,3,0,0,1023.0,2,0,0,1023.0,2,0,0,110.0,3,0,0,12.5,2,0,0,2,0,");
		settaggi.add("ConversionWifiSettings,0.0,1023.0,Analog1,0.0,1023.0,Analog2,0.0,1023.0,Analog3,0.0,1023.0,Analog4,0.0,1023.0,Analog5,0.0,1023.0,Analog6,0.0,1023.0,Analog7,0.0,1023.0,Analog8,0.0,1023.0,EXT1,0.0,1023.0,EXT2,4,4,4,4,4,4,4,4,4,4,1.0,2.0,3.0,4.0,5.0,6.0,2,1950,44,3,15,1980,0,0,0,0,8,0,0,12.5,1023.0,1023.0,110.0,0,1,1,0,0,");

		ServerSocket serverSocket = null;

		try {
			serverSocket = new ServerSocket(3333);
		} catch (IOException e) {
			System.out.println("Could not listen on port: 3333, " + e);
			System.exit(-1);
		}
		Socket clientSocket= null;
		while (true) {
			try {
				clientSocket = serverSocket.accept();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						clientSocket.getInputStream()));

				PrintWriter out = new PrintWriter(clientSocket.getOutputStream(),
						true);

				String inputLine;
				System.out.println("attesa frase");
				while ((inputLine = br.readLine()) != null) {
					System.out.println(inputLine);
					if(inputLine.equals("ListaFile"))
					{
						// circuito,data,dimensione kB,nome,ora,numero (circuito = nome del file senza estensione)
						for (int i = 0; i < elencoFile.size(); i++) {
							File file = elencoFile.get(i);
							String nome = file.getName();
							String circuito = nome.lastIndexOf('.') > 0 ? nome.substring(0, nome.lastIndexOf('.')) : nome;
							Date data = new Date(file.lastModified());
							out.println(circuito + "," + new SimpleDateFormat("dd/MM/yyyy").format(data) + ","
									+ (file.length() + 1023) / 1024 + "," + nome + "," + new SimpleDateFormat("HHmmss").format(data)
									+ "," + i + ",");
						}
						out.println("FineLista");
						System.out.println("Fine lista");
					}
					if(inputLine.startsWith("RiceviSettaggi"))
					{
						for (String riga : settaggi) {
							out.println(riga);
						}
						out.println("FineSettaggi");
						System.out.println("FineSettaggi");
					}
					if (inputLine.contains("WifiSettings,")) {
						// sostituisce il settaggio con la stessa chiave (per CanWifiSettings anche il numero del canale)
						String[] campi = inputLine.split(",");
						String chiave = inputLine.startsWith("CanWifiSettings") ? campi[0] + "," + campi[1] + "," : campi[0] + ",";
						for (int i = 0; i < settaggi.size(); i++) {
							if (settaggi.get(i).startsWith(chiave)) {
								settaggi.remove(i);
								break;
							}
						}
						settaggi.add(inputLine);
					}
					if (inputLine.equals("SettaggiInviati")) {
						out.println("SettaggiRicevuti");
					}
					if (inputLine.equals("CircuitiInizio")) {
						circuiti.clear();
					}
					if (inputLine.startsWith("Circuito:")) {
						circuiti.add(inputLine.substring("Circuito:".length()));
					}
					if (inputLine.equals("Traguardi")) {
						inviaTraguardi(out);
					}
					if (inputLine.startsWith("CancellaFile")) {
						elencoFile.remove(Integer.parseInt(inputLine.split(",")[1]));
						out.println("FileCancellato");
					}
					if (inputLine.startsWith("DownloadFile")) {
						System.out.println("DEBUG:letto download");
						FileInputStream fileStream;
						try {
							
							fileStream = new FileInputStream(elencoFile.get(Integer.parseInt(inputLine.split(",")[1])));

							InputStreamReader streamReader = new InputStreamReader(
									fileStream);
							BufferedReader fileReader = new BufferedReader(streamReader);
							String fileLine = fileReader.readLine();
							while (fileLine != null) {
								out.println(fileLine);
								fileLine = fileReader.readLine();
							}
							System.out.println("DEBUG:fine download");
							fileStream.close();
							out.println("FineDownloadFile");
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (inputLine.equals("Disconnetti")) {
						break;
					}

				}
				System.out.println("fine client");
				br.close();
				out.close();
				clientSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			}

	}

	// i circuiti ricevuti (stringhe Chrome: NOME;lat,N;lon,E;dir; traguardo, split 1 e 2, tempi, split 3, tempi)
	// tornano come righe t,/s, come quelle dei file .cir
	static void inviaTraguardi(PrintWriter out) {
		for (int i = 0; i < circuiti.size(); i++) {
			String[] campi = circuiti.get(i).split(";");
			out.println(String.format("t,%02d,%-8.8s,%s,%s,%s,1,0,0,", i + 1, campi[0], campi[1], campi[2], campi[3]));
			int numeroSplit = 1;
			for (int k : new int[] { 4, 7, 19 }) {
				if (campi.length > k + 2 && !(campi[k].equals("0000.0000,S") && campi[k + 1].equals("00000.0000,E"))) {
					out.println(String.format("s,%02d,%-8.8s,%s,%s,%s,1,0,", numeroSplit, "SPLIT" + numeroSplit, campi[k],
							campi[k + 1], campi[k + 2]));
					numeroSplit++;
				}
		}
		}
		out.println("FineTraguardi");
	}
}
