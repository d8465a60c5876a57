/*
 * Exercises the DataLog-PRO configuration dialog and the Chrome settings dialog of the running
 * application against a DispositivoSimulato that is started for each test with files from a
 * temporary folder. Most tests go through connetti, which starts the main frame, builds two
 * sessions and a live dump, starts the simulated device, opens the dialog from its menu item,
 * picks the device's port and waits for the reception message. Each test then changes controls,
 * presses buttons with premi and polls with attendi until a status message or state appears.
 * Several tests send values to the device, alter them locally and read them back to prove the
 * round trip. Message checks rely on pulisciMessaggi clearing earlier messages, and teardown
 * closes any open DataLog-PRO dialog before the device is stopped.
 */
package i2m.onLine;

import static i2m.DanasTestSupport.pulisciMessaggi;
import static i2m.DanasTestSupport.suEdt;
import static i2m.DispositivoSimulato.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import i2m.DanasTestSupport;
import i2m.DispositivoSimulato;
import i2m.Language;
import i2m.MainFrame;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Online ▸ Configura DataLog-PRO (settaggi via USB, lettura online, memoria, aggiornamenti, cartella
 * dei settaggi, tabella dei canali CAN) e Online ▸ Settaggi Chrome contro il dispositivo simulato.
 */
public class DasyProTest {

	/**
	 * A fresh folder for each test holds the session files, the live dump, the USB key folder and
	 * any exported settings.
	 */
	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	/**
	 * Set by connetti or by the Chrome test; it stays null when a test fails before starting a
	 * device, which teardown checks.
	 */
	private DispositivoSimulato dispositivo;
	/**
	 * Folder passed to the device as --usb-key; tests look here for copied sessions and place
	 * update files here.
	 */
	private File chiavetta;

	@After
	public void fermaDispositivo() throws Exception {
		// The window scan runs on the EDT through invokeAndWait, so every dialog is disconnected
		// and disposed before the device is stopped below.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					// Only visible dialogs are closed; disconnetti comes before dispose and before
					// ferma, so the dialog ends its link while the device is still running.
					if (w instanceof DasyProSettingsDialog && w.isVisible()) {
						((DasyProSettingsDialog) w).disconnetti();
						w.dispose();
					}
				}
			}
		});
		// Null when the test failed before a device was created.
		if (dispositivo != null) dispositivo.ferma();
	}

	/**
	 * Wraps the message check in a Callable so attendi can poll it repeatedly until it returns
	 * true or the timeout ends.
	 */
	private static Callable<Boolean> mostrato(final String testo) {
		return new Callable<Boolean>() {
			public Boolean call() { return DanasTestSupport.mostrato(testo); }
		};
	}

	/** avvia il DataLog-PRO simulato con due sessioni, apre Configura DataLog-PRO e si connette */
	private DasyProSettingsDialog connetti() throws Exception {
		final MainFrame frame = DanasTestSupport.avvia();
		// Clears earlier messages so the wait below can only be satisfied by this connection.
		pulisciMessaggi();
		// Two sessions, so the dialog's file list should hold two entries; beta is the second one,
		// which the memory test selects at index 1.
		File a = DanasTestSupport.sessione(cartella.getRoot(), "alfa.dat", "A", 1, 8000, false);
		File b = DanasTestSupport.sessione(cartella.getRoot(), "beta.dat", "B", 1, 9000, false);
		File live = DispositivoSimulato.dump(cartella.newFile("live.dat"), true, 100);
		chiavetta = cartella.newFolder("chiavetta");
		dispositivo = new DispositivoSimulato("datalogpro", cartella.getRoot(), "--data", a.getPath(), "--data", b.getPath(),
				"--live", live.getPath(), "--usb-key", chiavetta.getPath());
		suEdt(() -> ((AbstractButton) campo(frame, "dasyProItem")).doClick());
		final DasyProSettingsDialog d = finestra(DasyProSettingsDialog.class);
		// The port name comes from the simulated device, so the dialog talks to it and not to a
		// real port.
		suEdt(() -> ((JComboBox<?>) campo(d, "sceltaCOM")).setSelectedItem(dispositivo.porta));
		premi((JButton) campo(d, "connettiB"));
		assertTrue(attendi(20000, mostrato("Ricezione completata")));
		// Clearing again matters: tests later wait for "Ricezione completata" after an import, and
		// the message from this connection would satisfy that wait at once.
		pulisciMessaggi();
		return d;
	}

	/**
	 * Round trip of the USB settings: set values, send them, reset them locally, import, and
	 * expect the sent values back.
	 */
	@Test
	public void settaggiUsbInviatiERicevuti() throws Exception {
		DasyProSettingsDialog d = connetti();
		assertEquals(2, ((DefaultListModel<?>) campo(d, "elencoFileLM")).size());
		final JComboBox<?> velMin = (JComboBox<?>) campo(d, "velMinCB");
		velMin.setSelectedIndex(3);
		final JComboBox<?> memoria = (JComboBox<?>) campo(d, "salvataggioCB");
		memoria.setSelectedIndex(2);
		premi((JRadioButton) campo(d, "wifiON"));
		premi((JRadioButton) campo(d, "hotON"));
		// Snapshot taken before sending, compared after the import to show that untouched wheel
		// settings survive the round trip.
		String ruote = ruote(d);
		premi((JButton) campo(d, "esportaUsbB"));
		assertTrue(attendi(20000, mostrato("Invio completato")));
		// Local values are moved away from the sent ones so that only the import can bring back
		// index 3, index 2 and hotON.
		velMin.setSelectedIndex(0);
		memoria.setSelectedIndex(0);
		premi((JRadioButton) campo(d, "hotOFF"));
		premi((JButton) campo(d, "importaUsbB"));
		assertTrue(attendi(20000, mostrato("Ricezione completata")));
		assertEquals(3, velMin.getSelectedIndex());
		assertTrue(((JRadioButton) campo(d, "hotON")).isSelected());
		assertEquals(2, memoria.getSelectedIndex());
		assertEquals(ruote, ruote(d)); // impulsi, pignone e corona non cambiati tornano uguali
		// The fragment catches any failure message shown during the exchange.
		assertFalse(DanasTestSupport.mostrato("non riuscit"));
	}

	/** impulsi, pignone e corona mostrati per Vel1 e Vel2 (canali digitali 1 e 2) */
	private static String ruote(final DasyProSettingsDialog d) throws Exception {
		// Runs on the EDT and selects digital channels 1 and 2 in turn, reading the three combos
		// that show that channel's values, e.g. "Vel1 impulsiCB x; ...". It leaves channel 2
		// selected.
		return suEdt(() -> {
			String valori = "";
			for (int canale = 1; canale <= 2; canale++) {
				((JComboBox<?>) campo(d, "canaleDigitaleCB")).setSelectedIndex(canale);
				for (String cb : new String[] { "impulsiCB", "pignoneCB", "coronaCB" })
					valori += "Vel" + canale + " " + cb + " " + ((JComboBox<?>) campo(d, cb)).getSelectedItem() + "; ";
			}
			return valori;
		});
	}

	/**
	 * Starts continuous reading, waits for live values, checks each shown value against its label
	 * and range, then stops reading.
	 */
	@Test
	public void letturaOnline() throws Exception {
		final DasyProSettingsDialog d = connetti();
		JButton avvia = (JButton) campo(d, "acquisisciB");
		premi(avvia);
		assertTrue(attendi(10000, new Callable<Boolean>() {
			public Boolean call() {
				// Any read channel above 100 is taken as proof that live data has arrived before
				// the labels are checked.
				for (float v : d.getCanaliLetti()) if (v > 100) return true;
				return false;
			}
		}));
		// ogni valore sotto la sua etichetta, come il programma li mostra
		final JLabel[] etichette = (JLabel[]) campo(d, "labelRealTime");
		final JTextField[] valori = (JTextField[]) campo(d, "canaliRealTime");
		final StringBuilder mostrati = new StringBuilder();
		boolean aPosto = attendi(10000, new Callable<Boolean>() {
			public Boolean call() {
				mostrati.setLength(0);
				// Only the first seven pairs are recorded, and only to explain a failure in the
				// assertion message.
				for (int i = 0; i < 7; i++) mostrati.append(etichette[i].getText().trim()).append(' ').append(valori[i].getText()).append("; ");
				return tra(etichette, valori, "Pressione ant.", " bar", 0.5, 5) && tra(etichette, valori, "Pressione post.", " bar", 0.5, 5)
						&& tra(etichette, valori, "Temperatura ant.", " C", -20, 150) && tra(etichette, valori, "Temperatura post.", " C", -20, 150)
						&& tra(etichette, valori, "Velocit\u00e0 ant.", " km/h", 1, 300) && tra(etichette, valori, "Velocit\u00e0 post.", " km/h", 1, 300)
						&& tra(etichette, valori, "RPM", " rpm", 1000, 20000);
			}
		});
		assertTrue(mostrati.toString(), aPosto);
		// A second press stops continuous acquisition, which the next assertion checks.
		premi(avvia);
		assertFalse(d.getAcquisisciContinuo());
		assertFalse(DanasTestSupport.mostrato("non risponde"));
	}

	/** vero se il campo sotto l'etichetta mostra un valore nell'unita' e tra i limiti dati */
	private static boolean tra(JLabel[] etichette, JTextField[] valori, String etichetta, String unita, double min, double max) {
		// Labels are compared with the translated text from Language.string. For "2,35 bar" and
		// unit " bar" the unit is stripped, the comma becomes a dot and 2.35 is checked against
		// 0.5..5. A missing label or a wrong unit gives false, and text that is not a number makes
		// parseDouble throw.
		for (int i = 0; i < etichette.length; i++) {
			if (etichette[i].getText().trim().equals(Language.string(etichetta))) {
				String testo = valori[i].getText();
				if (!testo.endsWith(unita)) return false;
				double v = Double.parseDouble(testo.substring(0, testo.length() - unita.length()).replace(',', '.'));
				return v >= min && v <= max;
			}
		}
		return false;
	}

	/**
	 * Copies beta to the USB key, deletes alfa, then deletes all remaining files, checking the
	 * device's file list after each step.
	 */
	@Test
	public void memoriaCopiaSullaChiavettaECancella() throws Exception {
		DasyProSettingsDialog d = connetti();
		final DefaultListModel<?> elenco = (DefaultListModel<?>) campo(d, "elencoFileLM");
		final JList<?> lista = (JList<?>) campo(d, "listFile");
		lista.setSelectedIndex(1);
		premi((JButton) campo(d, "scaricaB"));
		// Polls the copied file's size, since the copy proceeds while the test waits.
		assertTrue(attendi(30000, new Callable<Boolean>() {
			public Boolean call() { return new File(chiavetta, "beta.dat").length() > 1000; }
		}));
		final JButton cancella = (JButton) campo(d, "cancellaB");
		// An enabled delete button is taken as the end of the copy before alfa is selected.
		assertTrue(attendi(20000, new Callable<Boolean>() {
			public Boolean call() { return cancella.isEnabled(); }
		}));
		lista.setSelectedIndex(0);
		premi(cancella);
		assertTrue(attendi(10000, mostrato("File cancellati")));
		assertEquals(1, elenco.size());
		assertTrue(elenco.get(0).toString().contains("beta"));
		premi((JButton) campo(d, "cancellaTuttiB"));
		// "Files" in the plural is the message for deleting everything, distinct from the
		// single-file "File cancellati".
		assertTrue(attendi(10000, mostrato("Files cancellati")));
		assertEquals(0, elenco.size());
	}

	/**
	 * Empty firmware and software files on the key drive both updates and a session reset, after
	 * which an import shows versions named after the files and a session count of 1.
	 */
	@Test
	public void aggiornamentiEResetSessioni() throws Exception {
		DasyProSettingsDialog d = connetti();
		// createNewFile returns false if the file already exists, so the assertion also proves the
		// key folder started without them.
		assertTrue(new File(chiavetta, "firmware_2.bin").createNewFile());
		assertTrue(new File(chiavetta, "software_3.bin").createNewFile());
		premi((JButton) campo(d, "firmwareB"));
		assertTrue(attendi(30000, mostrato("Aggiornamento firmware completato")));
		final JButton software = (JButton) campo(d, "softwareB");
		// The software button becomes usable only after the firmware update, so the test waits for
		// it.
		assertTrue(attendi(10000, new Callable<Boolean>() {
			public Boolean call() { return software.isEnabled(); }
		}));
		premi(software);
		assertTrue(attendi(10000, mostrato("Riavviare il DataLog-Pro")));
		premi((JButton) campo(d, "resetSessionB"));
		assertTrue(attendi(10000, mostrato("Numero Sessioni azzerato")));
		premi((JButton) campo(d, "importaUsbB"));
		assertTrue(attendi(20000, mostrato("Ricezione completata")));
		assertEquals("firmware_2", ((JTextField) campo(d, "versioneFirmware")).getText());
		assertEquals("software_3", ((JTextField) campo(d, "versioneSoftware")).getText());
		assertEquals("1", ((JTextField) campo(d, "numeroSessioni")).getText());
	}

	/**
	 * Exports both settings files to a chosen folder, changes a value, imports the folder and
	 * expects the exported value back.
	 */
	@Test
	public void esportaEImportaCartellaSettaggi() throws Exception {
		DasyProSettingsDialog d = connetti();
		File settaggi = cartella.newFolder("settaggi");
		JComboBox<?> velMin = (JComboBox<?>) campo(d, "velMinCB");
		velMin.setSelectedIndex(2);
		premi((JButton) campo(d, "esportaB"));
		// The folder is chosen after the button press, because the press opens the chooser that
		// scegliFile answers.
		scegliFile(settaggi);
		assertTrue(attendi(10000, mostrato("Esportazione completata")));
		assertTrue(new File(settaggi, "acquisitionSettings.cfg").length() > 0);
		assertTrue(new File(settaggi, "conversionSettings.cfg").length() > 0);
		velMin.setSelectedIndex(0);
		premi((JButton) campo(d, "importaB"));
		scegliFile(settaggi);
		assertTrue(attendi(10000, mostrato("Importazione completata")));
		assertEquals(2, velMin.getSelectedIndex());
	}

	/**
	 * Edits row 7 of the CAN channel table, sends it, resets the table to defaults and imports it
	 * to check that the device kept the edits.
	 */
	@Test
	public void tabellaCanaliCanScambiataColDispositivo() throws Exception {
		DasyProSettingsDialog d = connetti();
		premi((JButton) campo(d, "configuraCanB"));
		CanChannelsDialog can = finestra(CanChannelsDialog.class);
		// The table is reached as the view of the scroll pane that is the first child of the
		// content pane, so this depends on the dialog's layout.
		final JTable tabella = (JTable) ((javax.swing.JScrollPane) can.getContentPane().getComponent(0)).getViewport().getView();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				tabella.setValueAt(Boolean.TRUE, 7, 0);
				tabella.setValueAt("OLIO2", 7, 2);
				tabella.setValueAt("Can Bus", 7, 3);
				tabella.setValueAt(Integer.valueOf(0x123), 7, 5);
			}
		});
		premi((JButton) campo(can, "chiudiB"));
		premi((JButton) campo(d, "esportaUsbB"));
		assertTrue(String.valueOf(DanasTestSupport.messaggi), attendi(20000, mostrato("Invio completato")));
		final CanChannelsDialog canali = can;
		SwingUtilities.invokeAndWait(new Runnable() {
			// Resetting locally makes sure the values checked after the import came from the
			// device; "Can1" in row 7 proves that the reset happened.
			public void run() { canali.ripristinaTabella(); }
		});
		assertEquals("Can1", tabella.getValueAt(7, 2));
		premi((JButton) campo(d, "importaUsbB"));
		assertTrue(attendi(20000, mostrato("Ricezione completata")));
		assertEquals("OLIO2", tabella.getValueAt(7, 2));
		assertEquals(Boolean.TRUE, tabella.getValueAt(7, 0));
		assertEquals(Integer.valueOf(0x123), tabella.getValueAt(7, 5));
	}

	/**
	 * Two rounds on one device: the first reads 9000, writes 12500 and an alarm value and sends
	 * them; the second reopens the dialog and expects both back.
	 */
	@Test
	public void settaggiChromeRicevutiEInviati() throws Exception {
		final MainFrame frame = DanasTestSupport.avvia();
		pulisciMessaggi();
		dispositivo = new DispositivoSimulato("chrome", cartella.getRoot());
		for (int volta = 0; volta < 2; volta++) {
			// The dialog is opened through inThread, and the test goes on to locate and drive the
			// dialog with finestra.
			inThread(new Runnable() { public void run() { frame.doSettingChrome(); } });
			final ChromeSettingsDialog d = finestra(ChromeSettingsDialog.class);
			suEdt(() -> ((JComboBox<?>) campo(d, "sceltaCOM")).setSelectedItem(dispositivo.porta));
			premi((JButton) campo(d, "connettiB"));
			assertTrue(attendi(10000, mostrato("Ricezione completata")));
			JTextField massimi = (JTextField) campo(d, "maxRpmTF");
			if (volta == 0) {
				assertEquals("9000", massimi.getText());
				massimi.setText("12500");
				((AllarmiMarcia) campo(d, "allarmiMarcia")).getAllData().get(5)[7] = 12400;
				premi((JButton) campo(d, "inviaB"));
				assertTrue(attendi(10000, mostrato("Invio completato")));
			} else {
				assertEquals("12500", massimi.getText());
				assertEquals(Integer.valueOf(12400), ((AllarmiMarcia) campo(d, "allarmiMarcia")).getAllData().get(5)[7]);
			}
			premi((JButton) campo(d, "esciB"));
			// Clearing here stops round two's wait for "Ricezione completata" from matching round
			// one's message.
			pulisciMessaggi();
		}
	}
}
