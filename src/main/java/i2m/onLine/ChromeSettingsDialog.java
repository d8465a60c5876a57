/*
 * Edits the Chrome's parametric-sensor tables and per-gear LED thresholds, and exchanges them over
 * a serial port. Connecting opens the port and completes the Ready handshake. It then receives the
 * settings at once, parsing two settings lines into the sensor arrays, the rpm fields and the
 * AllarmiMarcia rows. Sending builds the same two lines from that state and waits for the device's
 * acknowledgement. The dialog's buttons stay disabled for receive and send until a connection
 * succeeds, and every exit path goes through disconnetti.
 */
package i2m.onLine;

import i2m.Dialog.ParametriciDialog;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Settaggi del Chrome via USB (porta seriale): sensori parametrici (ParametriciDialog) e soglie dei led
 * per marcia (AllarmiMarcia, tra rpm minimi e massimi). Lo scambio e' quello del DataLog-PRO:
 * "Ready" -> "Ready...", "RiceviSettaggi" -> righe fino a "FineSettaggi",
 * righe dei settaggi + "SettaggiInviati" -> "SettaggiRicevuti".
 * Righe dei settaggi:
 * ParametriciWifiSettings,nA,nB,nC,A0,B0,C0,...,A9,B9,C9,
 * MarceLedWifiSettings,minRpm,maxRpm,soglie marcia 1 led 1..7,...,soglie marcia 6 led 1..7,
 */
public class ChromeSettingsDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept parallel to the combo box items, so the selected index picks the port name passed to
	 * SerialConnection.
	 */
	private String[] elencoCom;
	private JComboBox<String> sceltaCOM;
	private JButton connettiB, parametriciB, ledB, riceviB, inviaB, esciB;
	private JTextField minRpmTF, maxRpmTF;
	private AllarmiMarcia allarmiMarcia;
	private SerialConnection conn;
	/**
	 * True only between a successful handshake and disconnetti; it decides whether the connect
	 * button connects or disconnects.
	 */
	private boolean connected = false;

	// sensori parametrici
	private double[] sensoreA = new double[10];
	private double[] sensoreB = new double[10];
	/**
	 * Ten calibration points per sensor, exchanged interleaved as A0,B0,C0,...,A9,B9,C9.
	 */
	private double[] sensoreC = new double[10];
	/**
	 * Counts sent ahead of the tables in the ParametriciWifiSettings line; they do not resize the
	 * ten-element arrays.
	 */
	private int numeroA = 10, numeroB = 10, numeroC = 10;

	public ChromeSettingsDialog(MainFrame frame, String[] ports) {
		// Modal, so showing the dialog blocks the caller until it is disposed.
		super(frame, Language.string("Settaggi Chrome"), true);
		elencoCom = ports;
		for (int i = 0; i < 10; i++) {
			// The integer division spreads the defaults evenly from 0 to 1023: i=1 gives 113, i=5
			// gives 568, i=9 gives 1023.
			sensoreA[i] = (i * 1023) / 9;
			sensoreB[i] = (i * 1023) / 9;
			sensoreC[i] = (i * 1023) / 9;
		}

		JPanel pannelloCom = new JPanel();
		sceltaCOM = new JComboBox<String>(ports);
		connettiB = new JButton(Language.string("Connetti"));
		connettiB.addActionListener(this);
		pannelloCom.add(new JLabel(Language.string("Porta COM")));
		pannelloCom.add(sceltaCOM);
		pannelloCom.add(connettiB);

		JPanel pannelloCampi = new JPanel(new GridLayout(0, 2, 5, 5));
		pannelloCampi.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		minRpmTF = new JTextField("6000", 6);
		maxRpmTF = new JTextField("9000", 6);
		pannelloCampi.add(new JLabel(Language.string("Rpm minimi")));
		pannelloCampi.add(minRpmTF);
		pannelloCampi.add(new JLabel(Language.string("Rpm massimi")));
		pannelloCampi.add(maxRpmTF);
		parametriciB = new JButton(Language.string("Configura sensori parametrici"));
		ledB = new JButton(Language.string("Configurazione soglie led per ogni marcia"));
		parametriciB.addActionListener(this);
		ledB.addActionListener(this);
		pannelloCampi.add(parametriciB);
		pannelloCampi.add(ledB);

		JPanel pannelloBottoni = new JPanel();
		riceviB = new JButton(Language.string("Ricevi"));
		inviaB = new JButton(Language.string("Invia"));
		esciB = new JButton(Language.string("Esci"));
		riceviB.addActionListener(this);
		inviaB.addActionListener(this);
		esciB.addActionListener(this);
		pannelloBottoni.add(riceviB);
		pannelloBottoni.add(inviaB);
		pannelloBottoni.add(esciB);
		// Receive and send stay disabled until connetti succeeds, because both assume conn is
		// open.
		abilitaUsb(false);

		getContentPane().add(pannelloCom, BorderLayout.NORTH);
		getContentPane().add(pannelloCampi, BorderLayout.CENTER);
		getContentPane().add(pannelloBottoni, BorderLayout.SOUTH);
		// Closing the window still releases the port. disconnetti returns at once when nothing is
		// connected.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				disconnetti();
			}
		});

		// Created once and reused, so the LED table keeps its values between openings and is the
		// source for invia and the target for importaMarceLed.
		allarmiMarcia = new AllarmiMarcia(this);
		pack();
	}

	public int getMinRpm() {
		// A non-numeric field throws NumberFormatException; inside invia it is caught, and the
		// send is reported as failed.
		return Integer.parseInt(minRpmTF.getText().trim());
	}

	public int getMaxRpm() {
		return Integer.parseInt(maxRpmTF.getText().trim());
	}

	// sensori parametrici restituiti da ParametriciDialog
	public void aggiornaSensori(double[] valoriA, double[] valoriB, double[] valoriC, int nuovoNumeroA, int nuovoNumeroB, int nuovoNumeroC) {
		// Copies element by element, so the arrays passed in are not kept, and each needs at least
		// ten entries.
		for (int i = 0; i < 10; i++) {
			sensoreA[i] = valoriA[i];
			sensoreB[i] = valoriB[i];
			sensoreC[i] = valoriC[i];
		}
		numeroA = nuovoNumeroA;
		numeroB = nuovoNumeroB;
		numeroC = nuovoNumeroC;
	}

	private void abilitaUsb(boolean abilita) {
		riceviB.setEnabled(abilita);
		inviaB.setEnabled(abilita);
	}

	private void connetti() {
		if (sceltaCOM.getSelectedIndex() == -1) {
			JOptionPane.showMessageDialog(this, Language.string("Selezionare una porta"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		try {
			conn = new SerialConnection(elencoCom[sceltaCOM.getSelectedIndex()]);
			// Device type 1 selects 115200 baud in SerialConnection's BAUD table. clear then drops
			// stale input before the handshake.
			conn.open(1);
			conn.clear();
			conn.setTimeOut(1000);
			// write sends one character at a time with a 1 ms pause. The reply must start with
			// "Ready" within the 1000 ms timeout, or readLine returns null.
			conn.write("Ready\r");
			String end = conn.readLine();
			if (end == null || !end.startsWith("Ready")) {
				conn.close();
				JOptionPane.showMessageDialog(this, Language.string("Impossibile connettersi"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			connected = true;
			sceltaCOM.setEnabled(false);
			connettiB.setText(Language.string("Disconnetti"));
			abilitaUsb(true);
			// A successful connection immediately loads the device's current settings into the
			// dialog.
			ricevi();
		} catch (Exception e) {
			e.printStackTrace();
			if (conn != null) {
				try {
					conn.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			JOptionPane.showMessageDialog(this, Language.string("Impossibile connettersi"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
		}
	}

	private void disconnetti() {
		if (!connected)
			return;
		connected = false;
		try {
			// Clearing connected first makes repeated calls harmless. clear(1000) discards
			// everything arriving for a second, and the loop keeps reading until a readLine times
			// out.
			conn.clear(1000);
			while (conn.readLine() != null);
			conn.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		sceltaCOM.setEnabled(true);
		connettiB.setText(Language.string("Connetti"));
		abilitaUsb(false);
	}

	// riceve i settaggi dal Chrome
	private void ricevi() {
		int ricevuti = 0;
		String line = null;
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			conn.write("RiceviSettaggi\r");
			line = conn.readLine();
			// A null line means a read timed out before FineSettaggi arrived. Lines with other
			// prefixes are ignored.
			while (line != null && !line.startsWith("FineSettaggi")) {
				if (line.startsWith("ParametriciWifiSettings")) {
					importaParametrici(line);
					ricevuti++;
				}
				if (line.startsWith("MarceLedWifiSettings")) {
					importaMarceLed(line);
					ricevuti++;
				}
				line = conn.readLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A parse or I/O failure is reported like a timeout. Values parsed before the failure
			// stay assigned.
			line = null;
		}
		setCursor(Cursor.getDefaultCursor());
		// Success needs the end marker and exactly two recognised lines; a repeated settings line
		// makes the count 3 and is reported as incomplete.
		if (line == null || ricevuti != 2) {
			JOptionPane.showMessageDialog(this, Language.string("Ricezione non riuscita completamente"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(this, Language.string("Ricezione completata"), Language.string("INFO"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	// invia i settaggi al Chrome
	private void invia() {
		String end = null;
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			String parametrici = "ParametriciWifiSettings," + numeroA + "," + numeroB + "," + numeroC;
			for (int i = 0; i < 10; i++) {
				// Doubles are concatenated in Java's default format, so 113 is sent as "113.0".
				parametrici += "," + sensoreA[i] + "," + sensoreB[i] + "," + sensoreC[i];
			}
			conn.writeVeloce(parametrici + ",\r");

			String marce = "MarceLedWifiSettings," + getMinRpm() + "," + getMaxRpm();
			for (Integer[] riga : allarmiMarcia.getAllData()) {
				// Column 0 of each row is skipped. importaMarceLed reads tokens back in this same
				// row and column order.
				for (int led = 1; led < riga.length; led++) {
					marce += "," + riga[led];
				}
			}
			conn.writeVeloce(marce + ",\r");
			conn.writeVeloce("SettaggiInviati\r");

			// The acknowledgement gets 10 seconds, and the one-second timeout is restored
			// afterwards. If an exception is thrown first, end stays null and the failure message
			// is shown.
			conn.setTimeOut(10000);
			end = conn.readLine();
			conn.setTimeOut(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setCursor(Cursor.getDefaultCursor());
		if (end == null || !end.startsWith("SettaggiRicevuti")) {
			JOptionPane.showMessageDialog(this, Language.string("Invio non riuscito completamente"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(this, Language.string("Invio completato"), Language.string("INFO"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	private void importaParametrici(String line) {
		StringTokenizer st = new StringTokenizer(line, ",");
		// Skips the ParametriciWifiSettings tag. Too few tokens throws NoSuchElementException,
		// which ricevi catches.
		st.nextToken();
		numeroA = Integer.parseInt(st.nextToken());
		numeroB = Integer.parseInt(st.nextToken());
		numeroC = Integer.parseInt(st.nextToken());
		for (int i = 0; i < 10; i++) {
			sensoreA[i] = Double.parseDouble(st.nextToken());
			sensoreB[i] = Double.parseDouble(st.nextToken());
			sensoreC[i] = Double.parseDouble(st.nextToken());
		}
	}

	private void importaMarceLed(String line) {
		StringTokenizer st = new StringTokenizer(line, ",");
		st.nextToken();
		// The rpm values are copied into the text fields as received, unparsed, so getMinRpm and
		// getMaxRpm parse them later.
		minRpmTF.setText(st.nextToken());
		maxRpmTF.setText(st.nextToken());
		ArrayList<Integer[]> dati = allarmiMarcia.getAllData();
		for (Integer[] riga : dati) {
			for (int led = 1; led < riga.length; led++) {
				riga[led] = Integer.valueOf(st.nextToken());
			}
		}
		// The rows have been written in place, so refresh is needed to show the received
		// thresholds.
		allarmiMarcia.refresh();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == connettiB) {
			if (connected)
				disconnetti();
			else
				connetti();
		}
		if (e.getSource() == riceviB) {
			ricevi();
		}
		if (e.getSource() == inviaB) {
			invia();
		}
		if (e.getSource() == parametriciB) {
			// The dialog is seeded with the current tables; aggiornaSensori is the path by which
			// edited values come back.
			ParametriciDialog param = new ParametriciDialog(this, null);
			param.aggiornaSensori(sensoreA, sensoreB, sensoreC, numeroA, numeroB, numeroC);
			param.setLocationRelativeTo(this);
			param.setVisible(true);
		}
		if (e.getSource() == ledB) {
			allarmiMarcia.setLocationRelativeTo(this);
			allarmiMarcia.setVisible(true);
		}
		if (e.getSource() == esciB) {
			// Releases the port before disposing, so the next dialog can open it again.
			disconnetti();
			dispose();
		}
	}
}
