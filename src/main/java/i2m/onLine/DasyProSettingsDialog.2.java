package i2m.onLine;
import i2m.Language;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.MaskFormatter;

public class DasyProSettingsDialog extends JDialog implements ActionListener,
		ChangeListener, ListSelectionListener, WindowListener {

	JButton importaB, esportaB, trasmettiWifiB, riceviWifiB, importaUsbB,
			esportaUsbB;
	private JButton listaB, scaricaB, cancellaB, cancellaTuttiB, softwareB,
			firmwareB, resetSessionB;
	JButton acquisisciB, connettiB;

	JFormattedTextField nomeTF, minimoTF, massimoTF, circonferenzaTF,
			anterioreTF, posterioreTF, rete, password, reteHot, passwordHot;
	JComboBox tipoSensoreCB, tpmsAntCB, tpmsPostCB;
	JComboBox<String> sceltaCOM;
	JComboBox canaleDigitaleCB, canaleAnalogicoCB, pignoneCB, coronaCB,
			impulsiCB;
	JTextField versioneSoftware, versioneFirmware, numeroSessioni,
			ultimaSessione;
	String[] nomeCanali;
	JRadioButton wifiON, wifiOFF, hotON, hotOFF;

	private SerialConnection conn;

	private String[] elencoCom = null;

	float[] valoriMinimiCanali;
	float[] valoriMassimiCanali;
	int[] tipoSensoreCanali;

	int pignone1, pignone2, corona1, corona2, circonferenza1, circonferenza2, impulsi1, impulsi2,
			impulsiRpm;

	public void aggiornaCampi() {
		setActionListener(false);
		nomeTF.setValue(getStringaPulita(nomeCanali[canaleAnalogicoCB
				.getSelectedIndex()]));
		minimoTF.setValue(valoriMinimiCanali[canaleAnalogicoCB
				.getSelectedIndex()]);
		massimoTF.setValue(valoriMassimiCanali[canaleAnalogicoCB
				.getSelectedIndex()]);
		tipoSensoreCB
				.setSelectedIndex(tipoSensoreCanali[canaleAnalogicoCB.getSelectedIndex()]);

		anterioreTF.setText(idAnteriori[tpmsAntCB.getSelectedIndex()]);
		posterioreTF.setText(idPosteriori[tpmsPostCB.getSelectedIndex()]);

		// carico le impostazioni del canale
		switch (canaleDigitaleCB.getSelectedIndex()) {
		case 0:
			impulsiCB.setSelectedIndex(impulsiRpm);
			pignoneCB.setEnabled(false);
			coronaCB.setEnabled(false);
			circonferenzaTF.setEnabled(false);
			break;
		case 1:
			impulsiCB.setSelectedIndex(impulsi1);
			pignoneCB.setEnabled(true);
			coronaCB.setEnabled(true);
			circonferenzaTF.setEnabled(true);
			pignoneCB.setSelectedIndex(pignone1);
			coronaCB.setSelectedIndex(corona1);
			circonferenzaTF.setValue(circonferenza1);
			break;
		case 2:
			impulsiCB.setSelectedIndex(impulsi2);
			pignoneCB.setEnabled(true);
			coronaCB.setEnabled(true);
			circonferenzaTF.setEnabled(true);
			pignoneCB.setSelectedIndex(pignone2);
			coronaCB.setSelectedIndex(corona2);
			circonferenzaTF.setValue(circonferenza2);
			break;
		default:
			break;
		}
		setActionListener(true);
		aggiornaNomiOnline();
	}

	public void abilitaWifi(boolean abilita) {
		trasmettiWifiB.setEnabled(abilita);
		riceviWifiB.setEnabled(abilita);
	}

	public void abilitaUsb(boolean abilita)
	{
		importaUsbB.setEnabled(abilita);
		esportaUsbB.setEnabled(abilita);
		acquisisciB.setEnabled(abilita);
	    listaB.setEnabled(abilita);
		scaricaB.setEnabled(abilita);
		cancellaB.setEnabled(abilita);
		cancellaTuttiB.setEnabled(abilita);
		softwareB.setEnabled(abilita);
		firmwareB.setEnabled(abilita);
		resetSessionB.setEnabled(abilita);

	}

	boolean connected = false;

	private Thread continuousModeThread;

	boolean importazioneInCorso = false;

	public void connetti()
	{
		if (connected)
			return;
		if (sceltaCOM.getSelectedIndex() == -1) {
			JOptionPane.showMessageDialog(null,
					Language.string("Selezionare una porta"), Language
							.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		sceltaCOM.setEnabled(false);
		try {
			conn = new SerialConnection(elencoCom[sceltaCOM
					.getSelectedIndex()]);
			conn.open(1);
			conn.clear();
			conn.setTimeOut(1000);
			connected = true;

			conn.write("Ready\r");
			System.out.println("SCritto ready");
			String end = conn.readLine();

			if (end == null || !end.startsWith("Ready"))
			{
				conn.close();
				sceltaCOM.setEnabled(true);
				connected = false;
				JOptionPane.showMessageDialog(null,
						Language.string("Impossibile connettersi"), Language
								.string("Attenzione"),
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			connettiB.setText(Language.string("Disconnetti"));
			aggiornaListaFile();
			abilitaUsb(true);
			riceviUsb();
		} catch (Exception e) {
			e.printStackTrace();
			sceltaCOM.setEnabled(true);
			if (conn != null)
				try {
					conn.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			JOptionPane.showMessageDialog(null,
					Language.string("Impossibile connettersi"), Language
							.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
		}

	}

	public void disconnetti()
	{
		if (getAcquisisciContinuo()) {
			setAcquisisciContinuo(false);
			try {
				if (Thread.currentThread() != continuousModeThread)
					continuousModeThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			acquisisciB.setText(Language.string("Avvia lettura Online (USB)"));
		}
		if (!connected)
			return;
		try {
			sceltaCOM.setEnabled(true);
			connected = false;
			conn.clear(1000);
			while (conn.readLine() != null);
			conn.close();
			System.out.println("DEBUG: Chiusa connessione USB");
		} catch (IOException e) {
			e.printStackTrace();
		}

		connettiB.setText(Language.string("Connetti"));
		abilitaUsb(false);
	}

	String[] idAnteriori;
	String[] idPosteriori;

	String caratteriValidi = "qwertyuiopasdfghjklzxcvbnm QWERTYUIOPASDFGHJKLZXCVBNM1234567890";

	/**
	 * Salva il valore dei parametri nelle variabili di gestione
	 */
	public void salvaValoriIngressiCorrenti(int indiceAnalogico, int indiceDigitale)
	{
		if (importazioneInCorso)
			return;
		switch (indiceDigitale)
		{
		case 0:
			impulsiRpm = impulsiCB.getSelectedIndex();
			break;
		case 1:
			impulsi1 = impulsiCB.getSelectedIndex();
			pignone1 = pignoneCB.getSelectedIndex();
			corona1 = coronaCB.getSelectedIndex();
			circonferenza1 = Integer
					.valueOf(circonferenzaTF.getText());
			break;
		case 2:
			impulsi2 = impulsiCB.getSelectedIndex();
			pignone2 = pignoneCB.getSelectedIndex();
			corona2 = coronaCB.getSelectedIndex();
			circonferenza2 = Integer
					.valueOf(circonferenzaTF.getText());
			break;
		default:
			break;
		}
		nomeCanali[indiceAnalogico] = nomeTF.getText();
		valoriMinimiCanali[indiceAnalogico] = Float
				.valueOf(minimoTF.getText());
		valoriMassimiCanali[indiceAnalogico] = Float
				.valueOf(massimoTF.getText());
		tipoSensoreCanali[indiceAnalogico] = tipoSensoreCB.getSelectedIndex();

	}

	public void salvaValoriTPMS(int indiceAnteriore, int indicePosteriore)
	{
		idAnteriori[indiceAnteriore] = anterioreTF.getText();
		idPosteriori[indicePosteriore] = posterioreTF.getText();

	}

	/**
	 * Predispone la parte di opzioni usb
	 */
	public JPanel costruisciPannelloCom()
	{
		// PANNELLO SUPERIORE USB
		sceltaCOM = new JComboBox<>();
		sceltaCOM.setFocusable(false);
		connettiB = new JButton(Language.string("Connetti"));
		connettiB.addActionListener(this);
		sceltaCOM.setMinimumSize(new Dimension(120, 25));
		sceltaCOM.setPreferredSize(new Dimension(120, 25));
		sceltaCOM.setMaximumSize(new Dimension(120, 25));
		connettiB.setMinimumSize(new Dimension(80, 25));
		connettiB.setMaximumSize(new Dimension(80, 25));
		connettiB.setFocusable(false);

		JLabel comLabel = new JLabel(Language.string("Scegli la porta su cui è connessa il DataLog-PRO:"));
		comLabel.setForeground(Color.white);
		JPanel pannelloConnessione = new JPanel();
		pannelloConnessione.add(comLabel);
		pannelloConnessione.add(Box.createRigidArea(new Dimension(10, 30)));
		pannelloConnessione.add(sceltaCOM);
		pannelloConnessione.add(Box.createRigidArea(new Dimension(10, 30)));
		pannelloConnessione.add(connettiB);
		pannelloConnessione.setBackground(Color.gray);
		return pannelloConnessione;
	}

	/**
	 * Predispone la parte di bottoni importa,esportaENTRO il dialog stesso
	 */
	public JPanel costruisciPannelloBottoni() {
		importaB = new JButton(Language.string("Importa"));
		importaB.addActionListener(this);
		esportaB = new JButton(Language.string("Esporta"));
		esportaB.addActionListener(this);
		trasmettiWifiB = new JButton(Language.string("Invia WiFi"));
		trasmettiWifiB.addActionListener(this);
		riceviWifiB = new JButton(Language.string("Ricevi WiFi"));
		riceviWifiB.addActionListener(this);
		importaUsbB = new JButton(Language.string("Ricevi Usb"));
		importaUsbB.addActionListener(this);
		esportaUsbB = new JButton(Language.string("Invia Usb"));
		esportaUsbB.addActionListener(this);

		JPanel pannelloBottoni = new JPanel();
		pannelloBottoni.add(importaB);
		pannelloBottoni.add(esportaB);
		pannelloBottoni.add(riceviWifiB);
		pannelloBottoni.add(trasmettiWifiB);
		pannelloBottoni.add(importaUsbB);
		pannelloBottoni.add(esportaUsbB);
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		return pannelloBottoni;
	}

	public JPanel costruisciPanelWiFi() {
		JPanel pannelloPrincipale = new JPanel();
		pannelloPrincipale.setLayout(new GridLayout(2,1));
		JPanel pannelloSotto = new JPanel();
		pannelloSotto.setLayout(new GridLayout(2,1));

		Border blackline = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);

		JPanel pannelloWifi = new JPanel();
		pannelloWifi.setLayout(new GridLayout(1,2));
		pannelloWifi.setBorder(BorderFactory.createTitledBorder(blackline,Language.string("Wifi")));
		JPanel pannelloLabelWifi = new JPanel();
		pannelloLabelWifi.setLayout(new GridLayout(8, 1, 0, 8));
		JPanel pannelloScelteWifi = new JPanel();
		pannelloScelteWifi.setLayout(new GridLayout(8, 1, 0, 8));

		MaskFormatter MascheraRetePassword = null;
		try {
			MascheraRetePassword = new MaskFormatter("********************");
			MascheraRetePassword.setValidCharacters(caratteriValidi);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		rete = new JFormattedTextField(MascheraRetePassword);
		rete.setHorizontalAlignment(SwingConstants.TRAILING);
		rete.setText("----------");
		rete.setMaximumSize(new Dimension(60, 20));
		password = new JFormattedTextField(MascheraRetePassword);
		password.setHorizontalAlignment(SwingConstants.TRAILING);
		password.setText("----------");
		password.setMaximumSize(new Dimension(60, 20));

		reteHot = new JFormattedTextField(MascheraRetePassword);
		reteHot.setHorizontalAlignment(SwingConstants.TRAILING);
		reteHot.setText("----------");
		reteHot.setMaximumSize(new Dimension(60, 20));
		passwordHot = new JFormattedTextField(MascheraRetePassword);
		passwordHot.setHorizontalAlignment(SwingConstants.TRAILING);
		passwordHot.setText("----------");
		passwordHot.setMaximumSize(new Dimension(60, 20));

		JLabel attivaWifiLabel = new JLabel(Language.string("Connessione : "));
		JLabel reteLabel = new JLabel(Language.string("Nome rete : "));
		JLabel passwordLabel = new JLabel(Language.string("Password rete : "));
		JLabel reteHotLabel = new JLabel(Language.string("Nome rete Hotspot: "));
		JLabel passwordHotLabel = new JLabel(Language.string("Password Hotspot : "));
		JLabel attivaHotLabel = new JLabel(Language.string("Hotspot : "));
		JLabel modelloFasciaLabel = new JLabel(Language.string("Modello fascia : "));

		JPanel pannello3 = new JPanel();
		pannello3.setLayout(new GridLayout(1,4));
		JPanel pannello5 = new JPanel();
		pannello5.setLayout(new GridLayout(1,4));

		wifiON = new JRadioButton("ON");
		wifiOFF= new JRadioButton("OFF");
		wifiON.addActionListener(this);
		wifiOFF.addActionListener(this);
	    ButtonGroup group2 = new ButtonGroup();
	    group2.add(wifiON);
	    group2.add(wifiOFF);
	    wifiON.setSelected(true);
	    pannello3.add(wifiON);
	    pannello3.add(wifiOFF);
		pannello3.add(new JLabel(""));
		pannello3.add(new JLabel(""));

		hotON = new JRadioButton("ON");
		hotOFF= new JRadioButton("OFF");
	    ButtonGroup group4 = new ButtonGroup();
	    group4.add(hotON);
	    group4.add(hotOFF);
	    hotOFF.setSelected(true);
	    pannello5.add(hotON);
	    pannello5.add(hotOFF);
		pannello5.add(new JLabel(""));
		pannello5.add(new JLabel(""));

		pannelloLabelWifi.add(attivaWifiLabel);
		pannelloLabelWifi.add(reteLabel);
		pannelloLabelWifi.add(passwordLabel);
		pannelloLabelWifi.add(attivaHotLabel);
		pannelloLabelWifi.add(reteHotLabel);
		pannelloLabelWifi.add(passwordHotLabel);
		pannelloLabelWifi.add(new JLabel(""));
		pannelloLabelWifi.add(new JLabel(""));
		pannelloScelteWifi.add(pannello3);
		pannelloScelteWifi.add(rete);
		pannelloScelteWifi.add(password);
		pannelloScelteWifi.add(pannello5);
		pannelloScelteWifi.add(reteHot);
		pannelloScelteWifi.add(passwordHot);
		pannelloScelteWifi.add(new JLabel(""));
		pannelloScelteWifi.add(new JLabel(""));
		pannelloWifi.add(pannelloLabelWifi);
		pannelloWifi.add(pannelloScelteWifi);

		pannelloSotto.add(new JLabel(""));
		pannelloSotto.add(new JLabel(""));

		pannelloPrincipale.add(pannelloWifi);
		pannelloPrincipale.add(pannelloSotto);
		return pannelloPrincipale;
	}

	public JPanel costruisciPanelInfo() {
		JPanel pannelloPrincipale = new JPanel();
		pannelloPrincipale.setLayout(new GridLayout(2,1));
		JPanel pannelloSotto = new JPanel();
		pannelloSotto.setLayout(new GridLayout(2,1));

		Border blackline = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);

		JPanel pannelloWifi = new JPanel();
		pannelloWifi.setLayout(new GridLayout(1,2));
		pannelloWifi.setBorder(BorderFactory.createTitledBorder(blackline,Language.string("Info")));
		JPanel pannelloLabelWifi = new JPanel();
		pannelloLabelWifi.setLayout(new GridLayout(8, 1, 0, 8));
		JPanel pannelloScelteWifi = new JPanel();
		pannelloScelteWifi.setLayout(new GridLayout(8, 1, 0, 8));

		softwareB = new JButton(Language.string("Update Software"));
		softwareB.addActionListener(this);
		firmwareB = new JButton(Language.string("Update Firmware"));
		firmwareB.addActionListener(this);
		resetSessionB = new JButton(Language.string("Reset sessioni"));
		resetSessionB.addActionListener(this);

		versioneSoftware = new JTextField();
		versioneSoftware.setHorizontalAlignment(SwingConstants.TRAILING);
		versioneSoftware.setText("----------");
		versioneSoftware.setMaximumSize(new Dimension(40, 20));
		versioneSoftware.setEditable(false);
		versioneFirmware = new JTextField();
		versioneFirmware.setHorizontalAlignment(SwingConstants.TRAILING);
		versioneFirmware.setText("----------");
		versioneFirmware.setMaximumSize(new Dimension(40, 20));
		versioneFirmware.setEditable(false);
		numeroSessioni = new JTextField();
		numeroSessioni.setHorizontalAlignment(SwingConstants.TRAILING);
		numeroSessioni.setText("----------");
		numeroSessioni.setMaximumSize(new Dimension(40, 20));
		numeroSessioni.setEditable(false);
		ultimaSessione = new JTextField();
		ultimaSessione.setHorizontalAlignment(SwingConstants.TRAILING);
		ultimaSessione.setText("----------");
		ultimaSessione.setMaximumSize(new Dimension(40, 20));
		ultimaSessione.setEditable(false);

		JLabel softwareLabel = new JLabel(Language.string("  Versione software : "));
		JLabel firmwareLabel = new JLabel(Language.string("  Versione firmware : "));
		JLabel sessioniLabel = new JLabel(Language.string("  Numero Sessione : "));
		JLabel ultimaLabel = new JLabel(Language.string("  Ultima sessione scaricata : "));
		JLabel updateSoftwareLabel = new JLabel(Language.string("  Aggiorna software : "));
		JLabel updateFirmwareLabel = new JLabel(Language.string("  Aggiorna firmware : "));
		JLabel resetLabel = new JLabel(Language.string("  Reset numero Sessioni : "));

		pannelloLabelWifi.add(softwareLabel);
		pannelloLabelWifi.add(firmwareLabel);
		pannelloLabelWifi.add(sessioniLabel);
		pannelloLabelWifi.add(ultimaLabel);
		pannelloLabelWifi.add(new JLabel(""));
		pannelloLabelWifi.add(resetLabel);
		pannelloLabelWifi.add(updateSoftwareLabel);
		pannelloLabelWifi.add(updateFirmwareLabel);

		pannelloScelteWifi.add(versioneSoftware);
		pannelloScelteWifi.add(versioneFirmware);
		pannelloScelteWifi.add(numeroSessioni);
		pannelloScelteWifi.add(ultimaSessione);
		pannelloScelteWifi.add(new JLabel(""));
		pannelloScelteWifi.add(resetSessionB);
		pannelloScelteWifi.add(softwareB);
		pannelloScelteWifi.add(firmwareB);

		pannelloWifi.add(pannelloLabelWifi);
		pannelloWifi.add(pannelloScelteWifi);

		pannelloSotto.add(new JLabel(""));
		pannelloSotto.add(new JLabel(""));

		pannelloPrincipale.add(pannelloWifi);
		pannelloPrincipale.add(pannelloSotto);
		return pannelloPrincipale;
	}

}
