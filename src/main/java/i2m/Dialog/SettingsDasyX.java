/*
 * Modal dialog that edits a DasyX logger's hardware settings, using text fields for the numeric
 * settings and check boxes for the automatic starts, both built from parallel arrays of HwDasy6
 * constants and label keys. It opens showing DanasDataStructure.impostazioni6, or a new HwDasy6 if
 * that is null. Read connects on the COM port from the preferences, parses the logger's settings
 * into impostazioni6 and shows them. Write builds an HwDasy6 from the fields, sends it and reads
 * it back. A single DeviceConnection in conn is reused, dropped after a failure and disconnected
 * when the dialog closes.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;
import i2m.MainFrame;
import i2m.onLine.DeviceConnection;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Settaggi hardware della DasyX (la riga $IMPOS, campi di HwDasy6): letti dal logger e scritti sul logger
 * attraverso la porta COM memorizzata nelle preferenze.
 */
public class SettingsDasyX extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	// settaggi numerici, nell'ordine delle costanti di HwDasy6
	private static final int[] NUMERICI = { HwDasy6.RPM_PULSE, HwDasy6.VEL1_PULSE, HwDasy6.VEL2_PULSE,
			HwDasy6.T_CAMPIONAMNETO, HwDasy6.VELOCITA_MINIMA, HwDasy6.VELOCITA_GPS_MINIMA, HwDasy6.RPM_MINIMA,
			HwDasy6.RITARDO, HwDasy6.USA_AND, HwDasy6.BAUD1, HwDasy6.BAUD2, HwDasy6.FREQUENZA_GPS, HwDasy6.TIPO_MOTO };
	/**
	 * Must stay index-aligned with NUMERICI: label i describes the field for NUMERICI[i], and each
	 * entry is a key passed to Language.string.
	 */
	private static final String[] NOMI_NUMERICI = { "Impulsi giro motore", "Impulsi velocita' 1", "Impulsi velocita' 2",
			"Tempo di campionamento", "Velocita' minima", "Velocita' GPS minima", "Rpm minimi",
			"Ritardo (centesimi)", "Usa AND", "Baud rate 1", "Baud rate 2", "Frequenza GPS", "Tipo moto" };
	// avvii automatici
	private static final int[] AVVII = { HwDasy6.START_GPS, HwDasy6.START_RPM, HwDasy6.START_REMOTO, HwDasy6.START_VEL1 };
	/**
	 * Index-aligned with AVVII, in the same way.
	 */
	private static final String[] NOMI_AVVII = { "Avvio da GPS", "Avvio da rpm", "Avvio da contatto remoto", "Avvio da velocita' 1" };

	/**
	 * campi[i] edits NUMERICI[i] and avvii[i] edits AVVII[i]; valore and mostra rely on this
	 * pairing.
	 */
	private JTextField[] campi = new JTextField[NUMERICI.length];
	private JCheckBox[] avvii = new JCheckBox[AVVII.length];
	private JButton leggiB, scriviB, chiudiB;
	private DeviceConnection conn;

	public SettingsDasyX(MainFrame owner) {
		super(owner, Language.string("Settaggi hardware DasyX"), true);

		// With 0 rows and 2 columns the grid grows as needed: each label and field share a row,
		// and the four check boxes fill two rows of two.
		JPanel pannelloCampi = new JPanel(new GridLayout(0, 2, 5, 3));
		pannelloCampi.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		for (int i = 0; i < NUMERICI.length; i++) {
			campi[i] = new JTextField(6);
			pannelloCampi.add(new JLabel(Language.string(NOMI_NUMERICI[i])));
			pannelloCampi.add(campi[i]);
		}
		for (int i = 0; i < AVVII.length; i++) {
			avvii[i] = new JCheckBox(Language.string(NOMI_AVVII[i]));
			pannelloCampi.add(avvii[i]);
		}

		leggiB = new JButton(Language.string("Leggi"));
		scriviB = new JButton(Language.string("Scrivi"));
		chiudiB = new JButton(Language.string("Chiudi"));
		leggiB.addActionListener(this);
		scriviB.addActionListener(this);
		chiudiB.addActionListener(this);
		JPanel pannelloBottoni = new JPanel();
		pannelloBottoni.add(leggiB);
		pannelloBottoni.add(scriviB);
		pannelloBottoni.add(chiudiB);

		getContentPane().add(pannelloCampi, BorderLayout.CENTER);
		getContentPane().add(pannelloBottoni, BorderLayout.SOUTH);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				chiudi();
			}
		});

		mostra(DanasDataStructure.impostazioni6 != null ? DanasDataStructure.impostazioni6 : new HwDasy6());
		pack();
		setResizable(false);
	}

	private void mostra(HwDasy6 hw) {
		for (int i = 0; i < NUMERICI.length; i++) {
			campi[i].setText(Integer.toString(hw.getSetting(NUMERICI[i])));
		}
		for (int i = 0; i < AVVII.length; i++) {
			avvii[i].setSelected(hw.getSetting(AVVII[i]) == 1);
		}
	}

	/**
	 * Finds the widget for a setting constant. Non-integer text throws NumberFormatException,
	 * which actionPerformed reports as invalid data; a constant in neither array gives 0.
	 */
	private int valore(int tipo) {
		for (int i = 0; i < NUMERICI.length; i++) {
			if (NUMERICI[i] == tipo)
				return Integer.parseInt(campi[i].getText().trim());
		}
		for (int i = 0; i < AVVII.length; i++) {
			if (AVVII[i] == tipo)
				return avvii[i].isSelected() ? 1 : 0;
		}
		return 0;
	}

	// connessione alla DasyX sulla porta delle preferenze (la connect legge gia' i settaggi una volta)
	private void connetti() throws Exception {
		// The connection is created lazily and reused, and connect is called only when it is not
		// already connected.
		if (conn == null)
			conn = new DeviceConnection(DanasPreferences.getPrefCom());
		if (!conn.isConnected())
			conn.connect(DeviceConnection.DASY6);
	}

	// legge la riga $IMPOS dal logger e la mostra
	private void leggi() throws Exception {
		connetti();
		HwDasy6 hw = new HwDasy6();
		hw.parseImposString6(conn.leggiSettaggi6());
		DanasDataStructure.impostazioni6 = hw;
		mostra(hw);
	}

	// scrive sul logger la riga $IMPOS dei valori mostrati, poi la rilegge
	private void scrivi() throws Exception {
		// Every valore call runs before connetti, so invalid text stops the write before any
		// connection is opened. The arguments follow the constructor's order, not the order of the
		// arrays.
		HwDasy6 hw = new HwDasy6(valore(HwDasy6.RPM_PULSE), valore(HwDasy6.VEL1_PULSE), valore(HwDasy6.VEL2_PULSE),
				valore(HwDasy6.T_CAMPIONAMNETO), valore(HwDasy6.START_GPS), valore(HwDasy6.START_VEL1),
				valore(HwDasy6.START_REMOTO), valore(HwDasy6.START_RPM), valore(HwDasy6.VELOCITA_MINIMA),
				valore(HwDasy6.VELOCITA_GPS_MINIMA), valore(HwDasy6.RPM_MINIMA), valore(HwDasy6.RITARDO),
				valore(HwDasy6.USA_AND), valore(HwDasy6.BAUD1), valore(HwDasy6.BAUD2), valore(HwDasy6.FREQUENZA_GPS),
				valore(HwDasy6.TIPO_MOTO));
		connetti();
		// hw is passed to nothing else, so it is stored in impostazioni6 before the static
		// createImposString6 builds the string to send.
		DanasDataStructure.impostazioni6 = hw;
		conn.impostaSettaggi6(HwDasy6.createImposString6());
		// Reading back replaces impostazioni6 and the shown values with what the logger actually
		// reports.
		leggi();
	}

	/**
	 * Reached from both the Close button and the window's close box; a failed disconnect is only
	 * printed and the dialog is still disposed.
	 */
	private void chiudi() {
		if (conn != null) {
			try {
				conn.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setVisible(false);
		dispose();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == chiudiB) {
			chiudi();
			return;
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			if (e.getSource() == leggiB)
				leggi();
			else if (e.getSource() == scriviB)
				scrivi();
		} catch (NumberFormatException ex) {
			JOptionPane.showMessageDialog(this, Language.string("Dati inseriti non accettabili"),
					Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
		} catch (Exception ex) {
			// Any other exception is treated as a connection failure: the connection is closed and
			// set to null, so the next Read or Write creates a new one.
			ex.printStackTrace();
			try {
				if (conn != null)
					conn.disconnect();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			conn = null;
			JOptionPane.showMessageDialog(this,
					Language.string("Errore di connessione col sistema remoto: impossibile creare la connessione"),
					Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
		} finally {
			setCursor(Cursor.getDefaultCursor());
		}
	}
}
