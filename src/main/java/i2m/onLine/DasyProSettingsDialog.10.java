package i2m.onLine;

import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;

public class DasyProSettingsDialog extends JDialog implements ActionListener, ChangeListener, ListSelectionListener,
		WindowListener {

	JFormattedTextField primaTF, secondaTF, terzaTF, quartaTF, quintaTF, sestaTF;
	JFormattedTextField neutro0TF, neutro1TF, neutro2TF, neutro3TF, neutro4TF, neutro5TF, neutro6TF;
	JComboBox<String> motoCB;
	String nomeCanali[];
	float valoriMinimiCanali[];
	float valoriMassimiCanali[];
	int tipoSensoreCanali[];
	int pignone1, pignone2;
	int corona1, corona2;
	int circonferenza1, circonferenza2;
	int impulsi1, impulsi2;
	int impulsiRpm;
	double[] sensoreA;
	double[] sensoreB;
	double[] sensoreC;
	int numeroA, numeroB, numeroC;

	Vector<CanTableRow> elencoRigheCan;

	private boolean ripristinoInCorso = false;
	Vector<String> frasiNonUtilizzate = new Vector<>();
	boolean salvataggioFallito = false;

	public void importaCanSettings(String Directorypath) {
		File f = new File(Directorypath, "CanSettings.cfg");
		if (f.exists() == false) {
			return;
		}
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.isEmpty()) {
					continue;
				}
				StringTokenizer st = new StringTokenizer(line, "=");
				String campo = st.nextToken();
				if (st.hasMoreTokens() == false) {
					continue;
				}
				String valore = st.nextToken();
				if (campo.startsWith("canale")) {
					int numero = Integer.valueOf(campo.substring(6));
					estraiValoriCanali(valore, numero, false);
				}
				if (campo.startsWith("soglia")) {
					int numero = Integer.valueOf(campo.substring(6, 7));
					switch (numero) {
					case 0:
						neutro0TF.setValue(Float.valueOf(valore));
						break;
					case 1:
						neutro1TF.setValue(Float.valueOf(valore));
						break;
					case 2:
						neutro2TF.setValue(Float.valueOf(valore));
						break;
					case 3:
						neutro3TF.setValue(Float.valueOf(valore));
						break;
					case 4:
						neutro4TF.setValue(Float.valueOf(valore));
						break;
					case 5:
						neutro5TF.setValue(Float.valueOf(valore));
						break;
					case 6:
						neutro6TF.setValue(Float.valueOf(valore));
						break;
					}
				}
				elencoRigheCan.get(0).setFrequenza(getFrequencyCombo());
				elencoRigheCan.get(1).setFrequenza(getFrequencyCombo());
				elencoRigheCan.get(2).setFrequenza(getFrequencyCombo());
			}
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public void importaConversionWifi(String line) {
		boolean pedercini = false;
		try {
			StringTokenizer st = new StringTokenizer(line, ",");
			String campo = st.nextToken();
			for (int i = 0; i < 10; i++) {
				campo = st.nextToken(); // MinValore
				Float numeroFloat = Float.valueOf(campo);
				valoriMinimiCanali[i] = numeroFloat;

				campo = st.nextToken();// MaxValore
				numeroFloat = Float.valueOf(campo);
				valoriMassimiCanali[i] = numeroFloat;

				campo = st.nextToken();// NOME
				nomeCanali[i] = getStringImportata(campo, 10);
			}
			// valori letti ma non utilizzati
			campo = st.nextToken();
			int numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			// marce, dalla sesta alla prima
			campo = st.nextToken(); // GEARS1
			Float numeroFloat = Float.valueOf(campo);
			sestaTF.setValue(convertiMarcia(numeroFloat));
			campo = st.nextToken(); // GEARS2
			numeroFloat = Float.valueOf(campo);
			quintaTF.setValue(convertiMarcia(numeroFloat));
			campo = st.nextToken(); // GEARS3
			numeroFloat = Float.valueOf(campo);
			quartaTF.setValue(convertiMarcia(numeroFloat));
			campo = st.nextToken(); // GEARS4
			numeroFloat = Float.valueOf(campo);
			terzaTF.setValue(convertiMarcia(numeroFloat));
			campo = st.nextToken(); // GEARS5
			numeroFloat = Float.valueOf(campo);
			secondaTF.setValue(convertiMarcia(numeroFloat));
			campo = st.nextToken(); // GEARS6
			numeroFloat = Float.valueOf(campo);
			primaTF.setValue(convertiMarcia(numeroFloat));
			campo = st.nextToken(); // MOTORE_IMPU
			numeroFloat = Float.valueOf(campo);
			if (numeroFloat.floatValue() == 0.5) {
				numeroFloat = 1f;
			}
			impulsiRpm = ((int) numeroFloat.floatValue()) - 1;
			campo = st.nextToken(); // VELOC1_CIRC
			numero = Integer.valueOf(campo);
			circonferenza1 = numero;
			campo = st.nextToken(); // VELOC1_CORO
			numero = Integer.valueOf(campo);
			corona1 = numero - 1;
			campo = st.nextToken(); // VELOC1_IMPU
			numero = Integer.valueOf(campo);
			impulsi1 = numero - 1;
			campo = st.nextToken(); // VELOC1_PIGN
			numero = Integer.valueOf(campo);
			pignone1 = numero - 1;
			campo = st.nextToken(); // VELOC2_CIRC
			numero = Integer.valueOf(campo);
			circonferenza2 = numero;
			campo = st.nextToken(); // VELOC2_CORO
			numero = Integer.valueOf(campo);
			corona2 = numero - 1;
			campo = st.nextToken(); // VELOC2_IMPU
			numero = Integer.valueOf(campo);
			impulsi2 = numero - 1;
			campo = st.nextToken(); // VELOC2_PIGN
			numero = Integer.valueOf(campo);
			pignone2 = numero - 1;
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			ripristinoInCorso = true;
			campo = st.nextToken();// TIPO_SENSORE_ACQUA
			numero = Integer.valueOf(campo);
			ripristinoInCorso = true;
			motoCB.setSelectedIndex(getIndiceMoto(numero));
			// valori letti ma non utilizzati
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numeroFloat = Float.valueOf(campo);
			campo = st.nextToken();
			numeroFloat = Float.valueOf(campo);
			campo = st.nextToken();
			numeroFloat = Float.valueOf(campo);
			campo = st.nextToken();
			numeroFloat = Float.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			boolean primoCampoVuoto = false;

			// campi opzionali: possono mancare nelle righe più corte
			try {
				if (st.hasMoreTokens()) {
					for (int i = 10; i < 12; i++) {
						campo = st.nextToken(); // MinValore
						if (campo.isEmpty()) {
							primoCampoVuoto = true;
						}
						numeroFloat = Float.valueOf(campo);
						valoriMinimiCanali[i] = numeroFloat;

						campo = st.nextToken();// MaxValore
						numeroFloat = Float.valueOf(campo);
						valoriMassimiCanali[i] = numeroFloat;

						campo = st.nextToken();// NOME
						nomeCanali[i] = getStringImportata(campo, 10);
					}
					campo = st.nextToken();
					numero = Integer.valueOf(campo);
					campo = st.nextToken();
					numero = Integer.valueOf(campo);

					for (int i = 0; i < 12; i++) {
						campo = st.nextToken();
						numero = Integer.valueOf(campo);
						campo = st.nextToken();
						campo = st.nextToken();
						numero = Integer.valueOf(campo);
						campo = st.nextToken();
						numero = Integer.valueOf(campo);
						campo = st.nextToken();
						campo = st.nextToken();
						numero = Integer.valueOf(campo);
					}
				}
				if (st.hasMoreTokens()) {
					for (int i = 0; i < 10; i++) {
						campo = st.nextToken();
						numero = Integer.valueOf(campo);
						tipoSensoreCanali[i] = numero; // tipo Sensore
					}
					for (int i = 0; i < 10; i++) {
						campo = st.nextToken(); // sA
						numeroFloat = Float.valueOf(campo);
						sensoreA[i] = numeroFloat;
						campo = st.nextToken(); // sB
						numeroFloat = Float.valueOf(campo);
						sensoreB[i] = numeroFloat;
						campo = st.nextToken(); // sC
						numeroFloat = Float.valueOf(campo);
						sensoreC[i] = numeroFloat;
					}
					campo = st.nextToken(); // nA
					numero = Integer.valueOf(campo);
					numeroA = numero;
					campo = st.nextToken(); // nB
					numero = Integer.valueOf(campo);
					numeroB = numero;
					campo = st.nextToken(); // nC
					numero = Integer.valueOf(campo);
					numeroC = numero;
					campo = st.nextToken();
					numero = Integer.valueOf(campo);
				}

				if (st.hasMoreTokens()) {
					for (int i = 0; i < 128; i++) {
						if (st.hasMoreTokens() == false) {
							break;
						}
						campo = st.nextToken();
						numero = Integer.valueOf(campo);
					}
				}
			} catch (Exception e) {
				if (primoCampoVuoto) {
					salvataggioFallito = true;
				}
			}
			ripristinoInCorso = false;
		} catch (Exception e) {
			salvataggioFallito = true;
			ripristinoInCorso = false;
			e.printStackTrace();
		}
	}

	public void importaConversion(String Directorypath) {
		File f = new File(Directorypath, "conversionSettings.cfg");
		if (f.exists() == false) {
			return;
		}
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line;
			boolean pedercini = false;
			while ((line = in.readLine()) != null) {
				if (line.isEmpty()) {
					continue;
				}
				StringTokenizer st = new StringTokenizer(line, "=");
				String campo = st.nextToken();
				if (st.hasMoreTokens() == false) {
					continue;
				}
				String valore = st.nextToken();
				if (campo.startsWith("I,VELOC2_PIGN")) {
					int numero = Integer.valueOf(valore);
					pignone2 = numero - 1;
				} else if (campo.startsWith("I,VELOC2_IMPU")) {
					int numero = Integer.valueOf(valore);
					impulsi2 = numero - 1;
				} else if (campo.startsWith("I,VELOC2_CORO")) {
					int numero = Integer.valueOf(valore);
					corona2 = numero - 1;
				} else if (campo.startsWith("I,VELOC2_CIRC")) {
					int numero = Integer.valueOf(valore);
					circonferenza2 = numero;
				} else if (campo.startsWith("I,VELOC1_PIGN")) {
					int numero = Integer.valueOf(valore);
					pignone1 = numero - 1;
				} else if (campo.startsWith("I,VELOC1_IMPU")) {
					int numero = Integer.valueOf(valore);
					impulsi1 = numero - 1;
				} else if (campo.startsWith("I,VELOC1_CORO")) {
					int numero = Integer.valueOf(valore);
					corona1 = numero - 1;
				} else if (campo.startsWith("I,VELOC1_CIRC")) {
					int numero = Integer.valueOf(valore);
					circonferenza1 = numero;
				} else if (campo.startsWith("I,MOTORE_IMPU")) {
					Float numero = Float.valueOf(valore);
					if (numero == 0.5) {
						numero = 1f;
					}
					impulsiRpm = ((int) numero.floatValue()) - 1;
				} else if (campo.startsWith("I,GEARS1")) {
					Float numero = Float.valueOf(valore);
					sestaTF.setValue(convertiMarcia(numero));
				} else if (campo.startsWith("I,GEARS2")) {
					Float numero = Float.valueOf(valore);
					quintaTF.setValue(convertiMarcia(numero));
				} else if (campo.startsWith("I,GEARS3")) {
					Float numero = Float.valueOf(valore);
					quartaTF.setValue(convertiMarcia(numero));
				} else if (campo.startsWith("I,GEARS4")) {
					Float numero = Float.valueOf(valore);
					terzaTF.setValue(convertiMarcia(numero));
				} else if (campo.startsWith("I,GEARS5")) {
					Float numero = Float.valueOf(valore);
					secondaTF.setValue(convertiMarcia(numero));
				} else if (campo.startsWith("I,GEARS6")) {
					Float numero = Float.valueOf(valore);
					primaTF.setValue(convertiMarcia(numero));
				} else if (campo.startsWith("I,TIPO_SENSORE_ACQUA")) {
					int numero = Integer.valueOf(valore);
					ripristinoInCorso = true;
					motoCB.setSelectedIndex(getIndiceMoto(numero));
				} else if (campo.startsWith("I,ANALOG")) {
					StringTokenizer st2 = new StringTokenizer(campo, "_");
					String funzione = st2.nextToken();
					funzione = funzione.substring(8, funzione.length());
					int numeroCanale = Integer.valueOf(funzione);
					String canale = st2.nextToken();
					if (canale.startsWith("MAX")) {
						Float numero = Float.valueOf(valore);
						valoriMassimiCanali[numeroCanale - 1] = numero;
					}
					if (canale.startsWith("MIN")) {
						Float numero = Float.valueOf(valore);
						valoriMinimiCanali[numeroCanale - 1] = numero;
					}
					if (canale.startsWith("NAM")) {
						nomeCanali[numeroCanale - 1] = getStringImportata(valore, 10);
					}
				} else if (campo.startsWith("P,SENSOR-")) {
					campo = campo.substring(9, campo.length());
					int numeroCanale = Integer.valueOf(campo);
					int numero = Integer.valueOf(valore);
					tipoSensoreCanali[numeroCanale] = numero; // tipo Sensore
				} else if (campo.length() > 2 && campo.substring(2).startsWith("SENSOR_A")) {
					// il primo carattere è il numero del canale
					campo = campo.substring(0, 1);
					int numeroCanale = Integer.valueOf(campo);
					double numero = Double.valueOf(valore);
					sensoreA[numeroCanale] = numero;
				} else if (campo.length() > 2 && campo.substring(2).startsWith("SENSOR_B")) {
					campo = campo.substring(0, 1);
					int numeroCanale = Integer.valueOf(campo);
					double numero = Double.valueOf(valore);
					sensoreB[numeroCanale] = numero;
				} else if (campo.length() > 2 && campo.substring(2).startsWith("SENSOR_C")) {
					campo = campo.substring(0, 1);
					int numeroCanale = Integer.valueOf(campo);
					double numero = Double.valueOf(valore);
					sensoreC[numeroCanale] = numero;
				} else if (campo.startsWith("NUMERO_SENSOR_A")) {
					int numero = Integer.valueOf(valore);
					numeroA = numero;
				} else if (campo.startsWith("NUMERO_SENSOR_B")) {
					int numero = Integer.valueOf(valore);
					numeroB = numero;
				} else if (campo.startsWith("NUMERO_SENSOR_C")) {
					int numero = Integer.valueOf(valore);
					numeroC = numero;
				} else {

					frasiNonUtilizzate.addElement(line);
				}
			}
			ripristinoInCorso = false;
			in.close();
		} catch (IOException ex) {
			ripristinoInCorso = false;
			ex.printStackTrace();
		}
	}

}
