/*
 * Runs a test server on TCP port 3333 that serves one client, reading text commands line by line
 * and answering with fixed lines. Each list, settings or download reply ends with its own
 * terminator line, which marks where the reply stops. The loop ends on "Disconnetti" or when the
 * client closes its side; the streams and socket are then closed and no further connection is
 * accepted.
 */
package i2m.wifi;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

public class ProvaServerTCP {
	public static void main(String[] args) {

		ServerSocket serverSocket = null;

		try {
			// If the port cannot be bound, the process exits with status -1.
			serverSocket = new ServerSocket(3333);
		} catch (IOException e) {
			System.out.println("Could not listen on port: 3333, " + e);
			System.exit(-1);
		}
		Socket clientSocket= null;
		try {
			clientSocket = serverSocket.accept();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					clientSocket.getInputStream()));

			// Autoflush is on, so each println reaches the client at once rather than waiting in a
			// buffer.
			PrintWriter out = new PrintWriter(clientSocket.getOutputStream(),
					true);

			String inputLine;
			System.out.println("attesa frase");
			while ((inputLine = br.readLine()) != null) {
				System.out.println(inputLine);
				// Only ListaFile and Disconnetti must match exactly; the other commands are prefix
				// matches, so any text after them is accepted and ignored.
				if(inputLine.equals("ListaFile"))
				{
					// Entries follow the circuit,date,size,name[,time] layout that FileDati
					// parses; the ones ending in a comma carry no time.
					out.println("monza,22/03/2015,4563,pippo,135425");
					out.println("Mugello,12/03/2015,2700,pluto,");
					out.println("Mugello,13/04/2016,64600,pluto,");
					out.println("vallelunga,20/03/2015,64600,paperino,");
					out.println("FineLista");
					System.out.println("Fine lista");
				}
				if(inputLine.startsWith("RiceviSettaggi"))
				{
					out.println("VisualPistaWifiSettings,4,14000,1000,1,0,23,22,1,11,");
					out.println("VisualStradaWifiSettings,4,13000,0,1,0,24,21,0,10,");
					out.println("OptionWifiSettings,10,1,0,0,0,0,0,");
					out.println("AcquisitionWifiSettings,XXXXXXXXXXXX,20,1,0,0,20, , ,I2M,2,0,0,0,");
					out.println("AlarmWifiSettings,0,1000.0,0,0,0,1000.0,0,0,0,1000.0,0,0,0,1000.0,0,0,0,1000.0,0,0,0,1000.0,0,0,5,6000.0,3,0,0,1000.0,0,0,0,1000.0,0,0,0,1000.0,0,0,0,1000.0,0,0,0,1000.0,0,0,0,1000.0,0,0,0,1000.0,0,0,0,1000.0,0,0,0,1000.0,0,0,0,1000.0,0,0,14,1900.0,3,0,0,1023.0,2,0,0,1023.0,2,0,0,110.0,3,0,0,12.5,2,0,0,2,0,");
					out.println("ConversionWifiSettings,0.0,1023.0,Analog1,0.0,1023.0,Analog2,0.0,1023.0,Analog3,0.0,1023.0,Analog4,0.0,1023.0,Analog5,0.0,1023.0,Analog6,0.0,1023.0,Analog7,0.0,1023.0,Analog8,0.0,1023.0,EXT1,0.0,1023.0,EXT2,4,4,4,4,4,4,4,4,4,4,1.0,2.0,3.0,4.0,5.0,6.0,2,1950,44,3,15,1980,0,0,0,0,8,0,0,12.5,1023.0,1023.0,110.0,0,1,1,0,0,");
					out.println("FineSettaggi");
					System.out.println("FineSettaggi");
				}
				if (inputLine.startsWith("CancellaFile")) {
					// The reply is sent without removing any file.
					out.println("FileCancellato");
				}
				if (inputLine.startsWith("DownloadFile")) {
					System.out.println("DEBUG:letto download");
					FileInputStream fileStream;
					try {
						
						// The path is relative to the working directory; if the file is missing,
						// the stack trace is printed and no FineDownloadFile is sent.
						fileStream = new FileInputStream("./datiProva.txt");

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
			System.out.println("fine server");
			br.close();
			out.close();
			clientSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
