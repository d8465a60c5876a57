package i2m.onLine;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasUtils.MeasuresUtil;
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
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;

public class DasyProSettingsDialog extends JDialog implements ActionListener, ChangeListener, ListSelectionListener,
		WindowListener {
	// Componenti grafici
	JFormattedTextField anterioreTF;
	JFormattedTextField posterioreTF;
	JFormattedTextField prefisso;
	JFormattedTextField rete;
	JFormattedTextField password;
	JFormattedTextField reteHot;
	JFormattedTextField passwordHot;
	JFormattedTextField neutro0TF;
	JFormattedTextField neutro1TF;
	JFormattedTextField neutro2TF;
	JFormattedTextField neutro3TF;
	JFormattedTextField neutro4TF;
	JFormattedTextField neutro5TF;
	JFormattedTextField neutro6TF;

	// TPMS
	JComboBox tpmsAntCB;
	JComboBox tpmsPostCB;
	JComboBox standCB;
	JComboBox velMinCB;
	JComboBox canaleStartCB;
	JComboBox<String> motoCB;

	JComboBox<String> salvataggioCB;

	JTextField[] canaliRealTime;
	JTextField canaleRssiAnteriore;
	JTextField canaleRssiPosteriore;
	JTextField versioneSoftware;
	JTextField versioneFirmware;
	JTextField numeroSessioni;
	JTextField ultimaSessione;

	JRadioButton wifiON, wifiOFF;
	JRadioButton hotON, hotOFF;

	private SerialConnection conn;

	float[] valoriMinimiCanali;
	float[] valoriMassimiCanali;
	int indiceAnalogicoPrecedente;
	int indiceDigitalePrecedente;

	// Variabili della comunicazione
	String[] idAnteriori;
	String[] idPosteriori;
	Vector<CanTableRow> elencoRigheCan;

	boolean salvataggioFallito = false;
	float[] datiProvvisori = new float[154];

	// *********************************************************************//
	// ************************* IMPORTAZIONE DEI FILE *********************//
	// *********************************************************************//

	public void importaAcquisizioniWifi(String line) {
		try {
			StringTokenizer st = new StringTokenizer(line, ",");

			String campo = st.nextToken();
			campo = st.nextToken();

			// Carico la frequenza di acquisizione
			campo = st.nextToken();
			int numero = Integer.valueOf(campo).intValue();
			setFrequencyCombo(numero);

			// Carico il criterio di Start
			campo = st.nextToken();
			numero = Integer.valueOf(campo).intValue();
			canaleStartCB.setSelectedIndex(numero);

			campo = st.nextToken();
			numero = Integer.valueOf(campo).intValue();

			campo = st.nextToken();
			numero = Integer.valueOf(campo).intValue();

			// Carico velocità minima
			campo = st.nextToken();
			numero = Integer.valueOf(campo).intValue();
			velMinCB.setSelectedIndex((numero - 10) / 5);

			// Carico il nome della rete
			campo = st.nextToken();
			rete.setText(getStringImportata(campo, 20));

			// Carico la password
			campo = st.nextToken();
			password.setText(getStringImportata(campo, 20));

			campo = st.nextToken();
			prefisso.setText(getStringImportata(campo, 10));

			campo = st.nextToken();
			numero = Integer.valueOf(campo).intValue();
			campo = st.nextToken();
			numero = Integer.valueOf(campo).intValue();
			campo = st.nextToken();
			numero = Integer.valueOf(campo).intValue();

			// Carico wifi attivo
			campo = st.nextToken();
			numero = Integer.valueOf(campo).intValue();

			if (numero == 1)
				wifiON.setSelected(true);
			else
				wifiOFF.setSelected(true);

			if (st.hasMoreTokens()) {

				campo = st.nextToken();
				campo = st.nextToken();
				campo = st.nextToken();
				numero = Integer.valueOf(campo).intValue();
				campo = st.nextToken();
				numero = Integer.valueOf(campo).intValue();

				campo = st.nextToken();
				campo = st.nextToken();
				campo = st.nextToken();
				numero = Integer.valueOf(campo).intValue();
				campo = st.nextToken();
				numero = Integer.valueOf(campo).intValue();
				campo = st.nextToken();

				// Carico gli ID del front

				if (st.hasMoreTokens()) {
					campo = st.nextToken();
					idAnteriori[0] = campo;
					campo = st.nextToken();
					idAnteriori[1] = campo;
					campo = st.nextToken();
					idAnteriori[2] = campo;
					campo = st.nextToken();
					idAnteriori[3] = campo;

					// Carico gli id del posteriore
					campo = st.nextToken();
					idPosteriori[0] = campo;
					campo = st.nextToken();
					idPosteriori[1] = campo;
					campo = st.nextToken();
					idPosteriori[2] = campo;
					campo = st.nextToken();
					idPosteriori[3] = campo;
				}
				if (st.hasMoreTokens()) {
					campo = st.nextToken();
					numero = Integer.valueOf(campo).intValue();
					campo = st.nextToken();
					numero = Integer.valueOf(campo).intValue();

					campo = st.nextToken();
					int numeroAnteriore = Integer.valueOf(campo).intValue();
					anterioreTF.setValue(idAnteriori[tpmsAntCB.getSelectedIndex()]);

					campo = st.nextToken();
					int numeroPosteriore = Integer.valueOf(campo).intValue();

					posterioreTF.setValue(idPosteriori[tpmsPostCB.getSelectedIndex()]);

					tpmsAntCB.setSelectedIndex(numeroAnteriore);
					tpmsPostCB.setSelectedIndex(numeroPosteriore);
				}
				if (st.hasMoreTokens()) {
					campo = st.nextToken();
					numero = Integer.valueOf(campo).intValue();
					campo = st.nextToken();
					numero = Integer.valueOf(campo).intValue();

					campo = st.nextToken(); // hotspot
					numero = Integer.valueOf(campo).intValue();
					if (numero == 1)
						hotON.setSelected(true);
					else
						hotOFF.setSelected(true);
					campo = st.nextToken(); // rete
					reteHot.setValue(getStringImportata(campo, 20));

					campo = st.nextToken(); // password
					passwordHot.setValue(getStringImportata(campo, 20));
				}
				if (st.hasMoreTokens()) {
					campo = st.nextToken();
				}
				if (st.hasMoreTokens()) {
					campo = st.nextToken();
					numero = Integer.valueOf(campo).intValue();
					salvataggioCB.setSelectedIndex(numero);
					campo = st.nextToken(); // versioneSoftware
					versioneSoftware.setText(campo);
					campo = st.nextToken(); // versioneFirmware
					versioneFirmware.setText(campo);
				}
				if (st.hasMoreTokens()) {
					campo = st.nextToken(); // numeroSessioni
					numeroSessioni.setText(campo);
				}
				if (st.hasMoreTokens()) {
					campo = st.nextToken(); // ultimaSessione
					ultimaSessione.setText(campo);
				}

			}
			// Attivazione tasti per la selezione dell'rete hot spot
			if (wifiOFF.isSelected()) {
				hotOFF.setSelected(true);
				hotON.setEnabled(false);
				hotOFF.setEnabled(false);
			} else {
				hotON.setEnabled(true);
				hotOFF.setEnabled(true);
			}
		} catch (Exception e) {
			salvataggioFallito = true;
			System.out.println("DEBUG: linea=" + line);
			e.printStackTrace();
		}
	}


	public void importaOpzioni(String Directorypath) {
		File f = new File(Directorypath, "opzioniSettings.cfg");
		if (!f.exists())
			return;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.isEmpty()) // se la linea è vuota passa oltre
					continue;
				StringTokenizer st = new StringTokenizer(line, "=");
				String campo = st.nextToken();

				if (st.hasMoreTokens()) {

					String valore = st.nextToken();
					int numero = Integer.valueOf(valore).intValue();
					if (campo.startsWith("standByTime")) {
						standCB.setSelectedIndex(numero);
					}
				}
			}

			in.close();
		} catch (IOException ex) {

			ex.printStackTrace();
		}
	}

	// Carico opzioni Wifi
	public void importaOpzioniWifi(String line) {
		try {
			StringTokenizer st = new StringTokenizer(line, ",");
			String campo = st.nextToken();
			campo = st.nextToken();
			campo = st.nextToken();

			// Carico il ritardo dello stand-by
			campo = st.nextToken();
			campo = st.nextToken();
			int numero = Integer.valueOf(campo).intValue();

			standCB.setSelectedIndex(numero);
		} catch (Exception e) {
			salvataggioFallito = true;
			e.printStackTrace();
		}
	}

	public void importaAcquisizione(String Directorypath) {

		File f = new File(Directorypath, "acquisitionSettings.cfg");
		if (!f.exists())
			return;
		try {

			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line;

			while ((line = in.readLine()) != null) {
				if (line.isEmpty()) // se la linea è vuota passa oltre
					continue;
				StringTokenizer st = new StringTokenizer(line, "=");
				String campo = st.nextToken();
				// Controlla se nel file di settings è presente un valore
				// successivo alla stringa indicata in "campo", e se c'e lo
				// assegna a
				// "valore".

				if (st.hasMoreTokens()) {

					String valore = st.nextToken();
					int numero;
					if (campo.startsWith("acquisitionFrequency")) {
						numero = Integer.valueOf(valore).intValue();
						setFrequencyCombo(numero);
					}
					if (campo.startsWith("autoStartCriteria")) {
						numero = Integer.valueOf(valore).intValue();
						canaleStartCB.setSelectedIndex(numero);
					}
					if (campo.startsWith("code_corrente_front")) {
						numero = Integer.valueOf(valore).intValue();
						tpmsAntCB.setSelectedIndex(numero);
					}
					if (campo.startsWith("code_corrente_rear")) {
						numero = Integer.valueOf(valore).intValue();
						tpmsPostCB.setSelectedIndex(numero);
					}
					if (campo.startsWith("tipoMemoria")) {
						numero = Integer.valueOf(valore).intValue();
						salvataggioCB.setSelectedIndex(numero);
					}
					if (campo.startsWith("hotspot")) {
						numero = Integer.valueOf(valore).intValue();
						if (numero == 1)
							hotON.setSelected(true);
						else
							hotOFF.setSelected(true);
					}
					if (campo.startsWith("wifiActive")) {
						numero = Integer.valueOf(valore).intValue();
						if (numero == 1)
							wifiON.setSelected(true);
						else
							wifiOFF.setSelected(true);
					}
					if (campo.startsWith("minSpeed")) {
						numero = Integer.valueOf(valore).intValue();
						velMinCB.setSelectedIndex((numero - 10) / 5);
					}
					if (campo.equals("nomeRete")) {

						rete.setText(getStringImportata(valore, 20));
					}
					if (campo.startsWith("prefisso")) {

						prefisso.setText(getStringImportata(valore, 10));
					}
					if (campo.equals("password")) {
						password.setText(getStringImportata(valore, 20));
					}

					if (campo.startsWith("nomeReteHot")) {
						reteHot.setText(getStringImportata(valore, 20));
					}
					if (campo.startsWith("passwordHot")) {
						passwordHot.setText(getStringImportata(valore, 20));
					}

					if (campo.equals("id1Code")) {
						if (valore.length() == 8 || valore.length() == 7)
							anterioreTF.setValue(valore);
						else
							anterioreTF.setValue("0000000");
					}

					if (campo.startsWith("id1Code_A")) {
						if (valore.length() == 8 || valore.length() == 7)
							idAnteriori[0] = valore;
						else
							idAnteriori[0] = "0000000";
					}
					if (campo.startsWith("id1Code_B")) {
						if (valore.length() == 8 || valore.length() == 7)
							idAnteriori[1] = valore;
						else
							idAnteriori[1] = "0000000";
					}

					if (campo.startsWith("id1Code_C")) {
						if (valore.length() == 8 || valore.length() == 7)
							idAnteriori[2] = valore;
						else
							idAnteriori[2] = "0000000";
					}

					if (campo.startsWith("id1Code_D")) {
						if (valore.length() == 8 || valore.length() == 7)
							idAnteriori[3] = valore;
						else
							idAnteriori[3] = "0000000";
					}

					if (campo.startsWith("id2Code_A")) {
						if (valore.length() == 8 || valore.length() == 7)
							idPosteriori[0] = valore;
						else
							idPosteriori[0] = "0000000";
					}
					if (campo.startsWith("id2Code_B")) {
						if (valore.length() == 8 || valore.length() == 7)
							idPosteriori[1] = valore;
						else
							idPosteriori[1] = "0000000";
					}

					if (campo.startsWith("id2Code_C")) {
						if (valore.length() == 8 || valore.length() == 7)
							idPosteriori[2] = valore;
						else
							idPosteriori[2] = "0000000";
					}

					if (campo.startsWith("id2Code_D")) {
						if (valore.length() == 8 || valore.length() == 7)
							idPosteriori[3] = valore;
						else
							idPosteriori[3] = "0000000";
					}

					if (campo.equals("id2Code")) {
						if (valore.length() == 8 || valore.length() == 7)
							posterioreTF.setValue(valore);
						else
							posterioreTF.setValue("0000000");
					}
				} else {
					if (campo.startsWith("nomeRete"))
						rete.setValue("  ");
					if (campo.startsWith("password"))
						password.setValue(" ");
					if (campo.startsWith("nomeReteHot"))
						reteHot.setValue("  ");
					if (campo.startsWith("passwordHot"))
						passwordHot.setValue(" ");
				}
			}

			// Attivazione tasti per la selezione dell'rete hot spot

			if (wifiOFF.isSelected()) {
				hotOFF.setSelected(true);
				hotON.setEnabled(false);
				hotOFF.setEnabled(false);
			} else {
				hotON.setEnabled(true);
				hotOFF.setEnabled(true);
			}

			in.close();
		} catch (IOException ex) {

			ex.printStackTrace();
		}

	}

	public void verificaMarce() {

		if (elencoRigheCan.get(6).getTipo().equals("Ingresso Neutro")) {
			abilitaMarce(true);
		} else {
			abilitaMarce(false);
		}
		aggiornaCampi();
	}

	public void abilitaMarce(boolean abilita) {

		neutro0TF.setEnabled(abilita);
		neutro1TF.setEnabled(abilita);
		neutro2TF.setEnabled(abilita);
		neutro3TF.setEnabled(abilita);
		neutro4TF.setEnabled(abilita);
		neutro5TF.setEnabled(abilita);
		neutro6TF.setEnabled(abilita);

	}

	public void configuraSensoriAutomatico() {
		SensoriDialogDasyPro sensD = new SensoriDialogDasyPro(this, conn);

		sensD.setLocationRelativeTo(null);

		salvaValoriIngressiCorrenti(indiceAnalogicoPrecedente, indiceDigitalePrecedente);

		for (int i = 0; i < 8; i++) {
			sensD.setMinAnalog(i + 1, valoriMinimiCanali[i]);
			sensD.setMaxAnalog(i + 1, valoriMassimiCanali[i]);
		}

		sensD.setVisible(true);

		if (sensD.getAnalogSet() != -1) {

			int analog = sensD.getAnalogSet();

			valoriMinimiCanali[analog] = sensD.getMinAnalog(analog + 1);
			valoriMassimiCanali[analog] = sensD.getMaxAnalog(analog + 1);

			aggiornaCampi();
		}
	}

	private int valoreRssiAnteriore;
	private int valoreRssiPosteriore;
	private int valoreRssiAnterioreProvvisorio;
	private int valoreRssiPosterioreProvvisorio;

	public void updateVisualizzazione() {
		// Aggiorna i canali in visualizzazione

		float[] valoriGrezzi = getCanaliLetti();

		float segnaleAnt = (valoreRssiAnteriore / 2.0f) - 130.0f;
		float segnalePost = (valoreRssiPosteriore / 2.0f) - 130.0f;

		canaleRssiAnteriore.setText(String.format("%.0f dbm", segnaleAnt));
		canaleRssiPosteriore.setText(String.format("%.0f dbm", segnalePost));

		if (DanasDataStructure.getInstance().isPressioneBar()) {
			canaliRealTime[0].setText(String.format("%.2f bar", valoriGrezzi[0]));
			canaliRealTime[1].setText(String.format("%.2f bar", valoriGrezzi[1]));
		} else {
			canaliRealTime[0].setText(String.format("%.2f PSI", MeasuresUtil.getPressione(valoriGrezzi[0])));
			canaliRealTime[1].setText(String.format("%.2f PSI", MeasuresUtil.getPressione(valoriGrezzi[1])));
		}

		if (DanasDataStructure.getInstance().isTemperaturaCelsius()) {
			canaliRealTime[2].setText(String.format("%.2f C", valoriGrezzi[2]));
			canaliRealTime[3].setText(String.format("%.2f C", valoriGrezzi[3]));
		} else {
			canaliRealTime[2].setText(String.format("%.2f F", MeasuresUtil.getTemperatura(valoriGrezzi[2])));
			canaliRealTime[3].setText(String.format("%.2f F", MeasuresUtil.getTemperatura(valoriGrezzi[3])));
		}

		if (DanasDataStructure.getInstance().isVelocitakmh()) {
			canaliRealTime[4].setText(String.format("%.2f km/h", valoriGrezzi[4]));
			canaliRealTime[5].setText(String.format("%.2f km/h", valoriGrezzi[5]));
		} else {
			canaliRealTime[4].setText(String.format("%.2f mph", MeasuresUtil.getVelocita(valoriGrezzi[4])));
			canaliRealTime[5].setText(String.format("%.2f mph", MeasuresUtil.getVelocita(valoriGrezzi[5])));

		}
		canaliRealTime[6].setText(String.format("%.2f rpm", valoriGrezzi[6]));
		// Lettura grezza
		for (int i = 7; i < 154; i++) {
			if (i > 18 && i < 26) {
				// Aggiorna i valori dei canali multi

				canaliRealTime[i].setText(String.format("%.2f", DanasDataStructure.getInstance().getValoreCanaleMulti(i - 16,
						getTipoMoto(motoCB.getSelectedIndex()), valoriGrezzi[i])));
			} else {
				canaliRealTime[i].setText(String.format("%.2f", valoriGrezzi[i]));

			}
		}
	}

	public void updateCanaliRicevuti(String fraseLetta) throws Exception {

		int numeroCanali = 0;
		int posizione = 0;
		if (fraseLetta.startsWith("$ON_TPMS")) {
			numeroCanali = 4;
			posizione = 0;
		}
		if (fraseLetta.startsWith("$ON_DIGI")) {
			numeroCanali = 3;
			posizione = 4;
		}
		if (fraseLetta.startsWith("$ON_ANAL")) {
			numeroCanali = 8;
			posizione = 8;
		}
		if (fraseLetta.startsWith("$ON_MULTI")) {
			numeroCanali = 10;
			posizione = 16;
		}
		if (fraseLetta.startsWith("$ON_CAN1")) {
			numeroCanali = 20;
			posizione = 26;
		}

		if (fraseLetta.startsWith("$ON_CAN2")) {
			numeroCanali = 20;
			posizione = 46;
		}
		if (fraseLetta.startsWith("$ON_CAN3")) {
			numeroCanali = 20;
			posizione = 66;
		}
		if (fraseLetta.startsWith("$ON_CAN4")) {
			numeroCanali = 20;
			posizione = 86;
		}
		if (fraseLetta.startsWith("$ON_CAN5")) {
			numeroCanali = 20;
			posizione = 106;
		}
		if (fraseLetta.startsWith("$ON_CAN6")) {
			numeroCanali = 20;
			posizione = 126;
		}
		if (fraseLetta.startsWith("$ON_CAN7")) {
			numeroCanali = 20;
			posizione = 146;
		}
		if (fraseLetta.startsWith("$RSSI")) {

			updateCanaliRssi(fraseLetta);
			return;
		}

		if (numeroCanali == 0)
			return;

		StringTokenizer st = new StringTokenizer(fraseLetta, ",");

		String campo = st.nextToken(); // $ON_TPMS o $ON_DIGI o $ON_ANAL
		// ecc ecc

		// Preleva in sequenza il valore dei canali
		for (int i = 0; i < numeroCanali; i++) {
			if (st.hasMoreTokens()) {
				campo = st.nextToken();
				if (posizione + i < 154)
					datiProvvisori[posizione + i] = Float.valueOf(campo).floatValue();
			}
		}

	}

	public void updateCanaliRssi(String fraseLetta) {

		StringTokenizer st = new StringTokenizer(fraseLetta, ",");

		String campo = st.nextToken(); // $RSSI

		// Prelevo RSSI anteriore
		if (st.hasMoreTokens()) {
			campo = st.nextToken();
			valoreRssiAnterioreProvvisorio = Integer.valueOf(campo).intValue();
		}
		if (st.hasMoreTokens()) {
			campo = st.nextToken();
			valoreRssiPosterioreProvvisorio = Integer.valueOf(campo).intValue();
		}
	}

}
