/*
 * Drives the application's serial-device dialogs end to end against a DispositivoSimulato process,
 * pressing buttons and polling component state until the expected result appears or a timeout
 * fails the test. Every test starts the main frame with DanasTestSupport.avvia and then, where a
 * device is needed, creates the simulated device, usually through dasyX. Dialogs whose opening
 * call is run through inThread leave the test thread free to find and drive the window while that
 * call is still running. The dispositivo field holds the running device, so fermaDispositivo can
 * stop it after each test, pass or fail. Message checks rely on DanasTestSupport.mostrato, so
 * pulisciMessaggi runs before the dialog under test to keep text from earlier tests from matching.
 */
package i2m.onLine;

import static i2m.DispositivoSimulato.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import i2m.DanasPreferences;
import i2m.DanasTestSupport;
import i2m.DispositivoSimulato;
import i2m.MainFrame;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.Dialog.SettingsDasyX;
import i2m.traguardi.Circuit;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.Callable;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.io.PrintWriter;
import java.util.zip.CRC32;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Online ▸ Scelta COM, DasyX Online, Download dati, Configura circuiti miniLAP / DasyX,
 * Aggiorna firmware DasyX contro il dispositivo simulato su uno pseudo-terminale.
 */
public class DispositiviSerialiTest {

	/**
	 * A fresh temporary directory for each test; it holds the memory dumps, the device's working
	 * directory, downloaded files and the firmware hex file.
	 */
	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	/**
	 * The simulated device of the current test. It is assigned by dasyX or directly by tests that
	 * need another device type, and stays null when a test creates none.
	 */
	private DispositivoSimulato dispositivo;

	@After
	public void fermaDispositivo() throws Exception {
		// The null check covers apriDumpDasy6EDasyX, which only opens dump files and starts no
		// device.
		if (dispositivo != null) dispositivo.ferma();
	}

	private DispositivoSimulato dasyX() throws Exception {
		DanasTestSupport.pulisciMessaggi();
		File dump = DispositivoSimulato.dump(cartella.newFile("mem.dat"), true, 300);
		return dispositivo = new DispositivoSimulato("dasyx", cartella.getRoot(), "--data", dump.getPath());
	}

	@Test
	public void sceltaComTrovaIlDispositivo() throws Exception {
		final MainFrame frame = DanasTestSupport.avvia();
		dasyX();
		// Clearing the stored COM preference first means the final assertion can pass only if
		// confirming the search wrote the simulated device's port.
		DanasPreferences.setPrefCom("");
		frame.doCOM();
		COMDialog d = finestra(COMDialog.class);
		premi((JButton) campo(d, "cercaB"));
		confermaDispositivoTrovato(d);
		assertEquals(dispositivo.porta, DanasPreferences.getPrefCom());
	}

	/** Scelta COM: dopo Annulla durante la ricerca, Cerca di nuovo trova il dispositivo */
	@Test
	public void sceltaComCercaDopoAnnulla() throws Exception {
		final MainFrame frame = DanasTestSupport.avvia();
		dasyX();
		frame.doCOM();
		final COMDialog d = finestra(COMDialog.class);
		final JButton cerca = (JButton) campo(d, "cercaB");
		premi(cerca);
		// Waits until the scan thread exists, so Annulla interrupts a running search rather than
		// arriving before one starts.
		assertTrue(attendi(10000, new Callable<Boolean>() {
			public Boolean call() { return campo(d, "scansionaPorteThread") != null; }
		}));
		premi((JButton) campo(d, "annullaB"));
		// The second search is started only once cerca is enabled again after the cancellation.
		assertTrue(attendi(10000, new Callable<Boolean>() {
			public Boolean call() { return cerca.isEnabled(); }
		}));
		premi(cerca);
		confermaDispositivoTrovato(d);
	}

	@Test
	public void dasyXOnlineMostraValoriELeggeSettaggiScritti() throws Exception {
		final MainFrame frame = DanasTestSupport.avvia();
		dasyX();
		// doConfiguraDasy is called through inThread, so the test can locate and operate the
		// dialog while that call is still running.
		inThread(new Runnable() { public void run() { frame.doConfiguraDasy(); } });
		OnLineDialog d = finestra(OnLineDialog.class);
		final Object pannello = campo(d, "digitalPanel");
		premi((JButton) campo(pannello, "connectButton"));
		final JButton continuo = (JButton) campo(pannello, "continuousReadButton");
		// The continuous-read button becoming enabled is taken as the end of connecting; the
		// firmware version check on the title relies on that wait.
		assertTrue(attendi(20000, new Callable<Boolean>() {
			public Boolean call() { return continuo.isEnabled(); }
		}));
		assertTrue(d.getTitle().contains("FW 1.00"));
		premi(continuo);
		final JTextField rpm = (JTextField) campo(pannello, "rpmTField");
		// Passes only once the rpm field holds a number above 6000, which requires continuous
		// reading to be filling the field.
		assertTrue(attendi(10000, new Callable<Boolean>() {
			public Boolean call() { return Float.parseFloat(rpm.getText()) > 6000; }
		}));
		premi(continuo);
	}

	/** Configura DAE: chiusa dalla barra del titolo dopo Connetti, la connessione si chiude come con Esci */
	@Test
	public void configuraDaeChiusaDalTitoloDisconnette() throws Exception {
		final MainFrame frame = DanasTestSupport.avvia();
		DanasTestSupport.pulisciMessaggi();
		// A "dae" device is started with no data file, so the message clearing that dasyX would do
		// is done by hand above.
		dispositivo = new DispositivoSimulato("dae", cartella.getRoot());
		inThread(new Runnable() { public void run() { frame.doConfiguraDae(); } });
		final DaeDialog d = finestra(DaeDialog.class);
		premi((JButton) campo(d, "connettiB"));
		// Takes the dialog's own connection so the test checks that the link is really closed, not
		// just that the window went away.
		final DeviceConnection c = (DeviceConnection) campo(d, "conn");
		assertTrue(attendi(20000, new Callable<Boolean>() {
			public Boolean call() { return c.isConnected() && d.isEnabled(); }
		}));
		// WINDOW_CLOSING is dispatched on the event thread to act like the title-bar close.
		// invokeAndWait returns only after the handler has run, so the assertions below see its
		// effect.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)); }
		});
		assertFalse(c.isConnected());
		assertFalse(DanasTestSupport.mostrato("Errore"));
	}

	/** attende "Dispositivo trovato su" e l'OK di nuovo attivo, poi preme OK */
	private static void confermaDispositivoTrovato(COMDialog d) throws Exception {
		// Both waits are asserted, so a search that never reports a device, or never re-enables
		// OK, fails within 30 s plus 10 s.
		assertTrue(attendi(30000, new Callable<Boolean>() {
			public Boolean call() { return DanasTestSupport.mostrato("Dispositivo trovato su"); }
		}));
		final JButton ok = (JButton) campo(d, "okB");
		assertTrue(attendi(10000, new Callable<Boolean>() {
			public Boolean call() { return ok.isEnabled(); }
		}));
		premi(ok);
	}

	/**
	 * Opens the download dialog through inThread, then on the event thread selects the DasyX radio
	 * button and clears saveCBox, so callers start with saving off unless they turn it back on.
	 * Any exception is rethrown unchecked, and invokeAndWait then reports it to the test as an
	 * InvocationTargetException.
	 */
	private DownloadDialog apriDownload(final MainFrame frame) throws Exception {
		inThread(new Runnable() { public void run() { frame.doDownload(); } });
		final DownloadDialog d = finestra(DownloadDialog.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					((JRadioButton) campo(d, "bottoneDasyX")).doClick();
					((JCheckBox) campo(d, "saveCBox")).setSelected(false);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return d;
	}

	@Test
	public void downloadDatiAnteprimaSalvaEApre() throws Exception {
		final MainFrame frame = DanasTestSupport.avvia();
		dasyX();
		// The session count before the download; the wait below requires exactly one more.
		final int prima = DanasTestSupport.ds().getNSessions();
		final File scaricati = cartella.newFolder("scaricati");
		DownloadDialog d = apriDownload(frame);
		((JCheckBox) campo(d, "saveCBox")).setSelected(true);
		((JTextField) campo(d, "pathTField")).setText(scaricati.getPath() + "/");
		premi((JButton) campo(d, "previewButton"));
		PreviewSession p = finestra(PreviewSession.class);
		// The dump written by dasyX must show up as exactly one session in the preview.
		assertEquals(1, ((JList<?>) campo(p, "listSessioni")).getModel().getSize());
		premi((JButton) campo(p, "caricaTutteB"));
		assertTrue(attendi(60000, new Callable<Boolean>() {
			public Boolean call() { return DanasTestSupport.ds().getNSessions() == prima + 1; }
		}));
		File salvato = new File(scaricati, "I2M_run-1.txt");
		assertTrue(salvato.length() > 0);
		// Decoding as ISO-8859-1 maps every byte to a character, so the substring search cannot
		// fail on invalid sequences.
		assertTrue(new String(Files.readAllBytes(salvato.toPath()), StandardCharsets.ISO_8859_1).contains("$GPS,"));
	}

	/** Download su un file esistente: rispondendo No a "Sovrascrivere?" il file resta com'era */
	@Test
	public void downloadSuFileEsistenteRispostaNoNonSovrascrive() throws Exception {
		final MainFrame frame = DanasTestSupport.avvia();
		// This test switches the device and turns saving on, so both preferences are recorded here
		// and restored in finally for the tests that follow.
		final int ultimo = DanasPreferences.getUltimoDevice();
		final boolean salva = DanasPreferences.getPrefSaveDownload();
		File dump = DispositivoSimulato.dump(cartella.newFile("mini.dat"), true, 50);
		DanasTestSupport.pulisciMessaggi();
		dispositivo = new DispositivoSimulato("minilap", cartella.getRoot(), "--data", dump.getPath());
		final File esistente = cartella.newFile("vecchio.txt");
		Files.write(esistente.toPath(), "dati da conservare".getBytes(StandardCharsets.ISO_8859_1));
		final DownloadDialog d = apriDownload(frame);
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					((JRadioButton) campo(d, "bottoneMiniLap")).doClick();
					((JCheckBox) campo(d, "saveCBox")).setSelected(true);
					((JTextField) campo(d, "pathTField")).setText(esistente.getPath());
				}
			});
			// NO is queued as the answer before Download is pressed, so the overwrite question is
			// declined as soon as it appears.
			DanasTestSupport.risposte.add(JOptionPane.NO_OPTION);
			premi((JButton) campo(d, "downloadButton"));
			assertTrue(attendi(30000, new Callable<Boolean>() {
				public Boolean call() { return DanasTestSupport.mostrato("Sovrascrivere il file esistente?"); }
			}));
			// connectionButton becoming enabled again marks the end of the declined download; only
			// then is the file content compared.
			final JButton connetti = (JButton) campo(d, "connectionButton");
			assertTrue(attendi(30000, new Callable<Boolean>() {
				public Boolean call() { return connetti.isEnabled(); }
			}));
			assertEquals("dati da conservare", new String(Files.readAllBytes(esistente.toPath()), StandardCharsets.ISO_8859_1));
		} finally {
			// Cleanup runs even when an assertion fails: leftover queued answers are dropped, the
			// dialog is closed through WINDOW_CLOSING and the preferences are restored.
			DanasTestSupport.risposte.clear();
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() { d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)); }
			});
			DanasPreferences.setUltimoDevice(ultimo);
			DanasPreferences.setPrefSaveDownload(salva);
		}
		// Checked after finally, so it verifies that the close event really hid the dialog.
		assertFalse(d.isVisible());
	}

	@Test
	public void formattaLaMemoria() throws Exception {
		final MainFrame frame = DanasTestSupport.avvia();
		dasyX();
		DownloadDialog d = apriDownload(frame);
		premi((JButton) campo(d, "formatButton"));
		// Formatting must be reported within 40 s. The preview afterwards must list zero sessions,
		// even though dasyX gave the device a dump.
		assertTrue(attendi(40000, new Callable<Boolean>() {
			public Boolean call() { return DanasTestSupport.mostrato("Formattazione eseguita correttamente"); }
		}));
		final JButton connetti = (JButton) campo(d, "connectionButton");
		assertTrue(attendi(10000, new Callable<Boolean>() {
			public Boolean call() { return connetti.isEnabled(); }
		}));
		premi((JButton) campo(d, "previewButton"));
		PreviewSession p = finestra(PreviewSession.class);
		assertEquals(0, ((JList<?>) campo(p, "listSessioni")).getModel().getSize());
		premi((JButton) campo(p, "esciB"));
	}

	/** invia un circuito con uno split: il dispositivo lo restituisce per primo dei 20 */
	private void inviaCircuito(final JDialog d) throws Exception {
		// Works for both circuit dialogs because the code reaches the same names on each:
		// chosenCircLM, SplitCb and doSend.
		@SuppressWarnings("unchecked")
		final DefaultListModel<Object> scelti = (DefaultListModel<Object>) campo(d, "chosenCircLM");
		final JCheckBox split = (JCheckBox) campo(d, "SplitCb");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The circuit and its one split are added on the event thread, since chosenCircLM
				// is the model of a displayed list.
				Circuit c = new Circuit("t,01,TESTRING,4530.0000,N,00915.0000,E,000,0,0,0,");
				c.aggiungiSplit("s,01,SPLIT1  ,4530.0000,N,00915.4622,E,180,0,0,");
				scelti.addElement(c);
			}
		});
		esegui(d, "doSend");
		// The wait ends when the list holds 20 circuits and SplitCb is enabled again. The sent
		// circuit must then come back first, with neither the corruption message nor the failure
		// message shown.
		assertTrue(attendi(30000, new Callable<Boolean>() {
			public Boolean call() { return scelti.size() == 20 && split.isEnabled(); }
		}));
		assertTrue(scelti.get(0).toString().contains("TESTRING"));
		assertFalse(DanasTestSupport.mostrato("corrotti"));
		assertFalse(DanasTestSupport.mostrato("Impossibile"));
	}

	@Test
	public void configuraCircuitiMiniLap() throws Exception {
		final MainFrame frame = DanasTestSupport.avvia();
		DanasTestSupport.pulisciMessaggi();
		File dump = DispositivoSimulato.dump(cartella.newFile("mini.dat"), true, 50);
		dispositivo = new DispositivoSimulato("minilap", cartella.getRoot(), "--data", dump.getPath());
		inThread(new Runnable() { public void run() { frame.doConfiguraMini(); } });
		CircuitDialog d = finestra(CircuitDialog.class);
		inviaCircuito(d);
		@SuppressWarnings("unchecked")
		DefaultListModel<Object> scelti = (DefaultListModel<Object>) campo(d, "chosenCircLM");
		// The circuit read back from the device, sent with one split, must count 2 crossings.
		assertEquals(2, ((Circuit) scelti.get(0)).numeroAttraversamenti());
	}

	@Test
	public void configuraCircuitiDasyX() throws Exception {
		final MainFrame frame = DanasTestSupport.avvia();
		dasyX();
		inThread(new Runnable() { public void run() { frame.doConfiguraDasyX(); } });
		inviaCircuito(finestra(CircuitDialogDasyX.class));
	}

	/** Apri di una libreria con un traguardo senza verso di attraversamento: come all'avvio, quel circuito non si carica */
	@Test
	public void configuraCircuitiDasyXApreSoloCircuitiConVerso() throws Exception {
		final MainFrame frame = DanasTestSupport.avvia();
		dasyX();
		File libreria = cartella.newFile("libreria.cir");
		// The two lines differ only in the name and in the field after 000. Only CONVERSO, which
		// has 1 there, must be available after opening.
		Files.write(libreria.toPath(), ("t,01,CONVERSO,4530.0000,N,00915.0000,E,000,1,0,0,\n"
				+ "t,02,SENZAVER,4530.0000,N,00915.0000,E,000,0,0,0,\n").getBytes(StandardCharsets.ISO_8859_1));
		inThread(new Runnable() { public void run() { frame.doConfiguraDasyX(); } });
		final CircuitDialogDasyX d = finestra(CircuitDialogDasyX.class);
		premi(pulsante(d, "Apri nuova libreria"));
		scegliFile(libreria);
		DefaultListModel<?> disponibili = (DefaultListModel<?>) campo(d, "availableCircLM");
		assertEquals(1, disponibili.size());
		assertTrue(disponibili.get(0).toString().contains("CONVERSO"));
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { d.dispose(); } });
	}

	@Test
	public void aggiornaFirmwareDasyX() throws Exception {
		final MainFrame frame = DanasTestSupport.avvia();
		dasyX();
		File hex = cartella.newFile("fw.hex");
		// The eight bytes are written as two Intel HEX data records of four bytes each, followed
		// by an end-of-file record.
		byte[] dati = { 0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC, (byte) 0xDE, (byte) 0xF0 };
		PrintWriter out = new PrintWriter(hex);
		for (int r = 0; r < 2; r++) {
			// The checksum sum starts with the byte count (4), the two address bytes (r*4 fits in
			// the low byte) and record type 0, then adds each data byte. For r = 1 it starts at 4
			// + 4 + 0 = 8, and the line begins :04000400.
			int somma = 4 + r * 4 + 0;
			StringBuilder riga = new StringBuilder(String.format(":04%04X00", r * 4));
			for (int k = 0; k < 4; k++) {
				riga.append(String.format("%02X", dati[r * 4 + k] & 0xFF));
				somma += dati[r * 4 + k] & 0xFF;
			}
			// -somma & 0xFF is the low byte of the two's complement, so all bytes of a record,
			// checksum included, add up to 0 modulo 256.
			out.println(riga.append(String.format("%02X", -somma & 0xFF)));
		}
		out.println(":00000001FF");
		out.close();
		inThread(new Runnable() { public void run() { frame.doAggiornaFirmware(); } });
		scegliFile(hex);
		FirmwareUpLoader2 f = finestra(FirmwareUpLoader2.class);
		// The same nextB button is pressed before and after the simulated port is chosen in
		// portChooser.
		JButton avanti = (JButton) campo(f, "nextB");
		premi(avanti);
		((JComboBox<?>) campo(f, "portChooser")).setSelectedItem(dispositivo.porta);
		premi(avanti);
		JLabel etichetta = null;
		// Takes the first label containing the completion text. Its parent becoming visible marks
		// the end of the upload; if no label matched, getParent throws NullPointerException.
		for (JLabel l : DanasTestSupport.cerca(f, JLabel.class))
			if (etichetta == null && l.getText() != null && l.getText().contains("FIRMARE UDATED")) etichetta = l;
		final java.awt.Container fine = etichetta.getParent();
		assertTrue(attendi(30000, new Callable<Boolean>() {
			public Boolean call() { return fine.isVisible(); }
		}));
		assertFalse(DanasTestSupport.mostrato("Errore"));
		((SerialConnection) campo(f, "conn")).close();
		// The version read back must contain the CRC32 of the eight uploaded bytes as eight
		// uppercase hex digits, tying the reported version to the data actually written.
		CRC32 crc = new CRC32();
		crc.update(dati);
		DeviceConnection c = new DeviceConnection(dispositivo.porta);
		c.connect(2);
		assertTrue(c.leggiVersione().contains(String.format("%08X", crc.getValue())));
		c.disconnect();
	}

	@Test
	public void apriDumpDasy6EDasyX() throws Exception {
		DanasTestSupport.avvia();
		DanasTestSupport.pulisciMessaggi();
		int prima = DanasTestSupport.ds().getNSessions();
		// Opens one dump built with the flag false and one built with true; each must add exactly
		// one session.
		DanasTestSupport.apri(DispositivoSimulato.dump(cartella.newFile("d6.dat"), false, 200));
		DanasTestSupport.apri(DispositivoSimulato.dump(cartella.newFile("dx.dat"), true, 200));
		assertEquals(prima + 2, DanasTestSupport.ds().getNSessions());
		// The two new sessions sit at indices prima and prima + 1, and each must hold at least 190
		// RPM values and 190 LAT values.
		for (int k = prima; k < prima + 2; k++) {
			DanasSession s = DanasTestSupport.ds().getSessions().get(k);
			assertTrue(s.getDimensioneCanale(ValueType.RPM) >= 190);
			assertTrue(s.getDimensioneCanale(ValueType.LAT) >= 190);
		}
	}

	@Test
	public void settaggiHardwareDasyX() throws Exception {
		final MainFrame frame = DanasTestSupport.avvia();
		dasyX();
		// Each round opens a fresh dialog. The first round reads 2 from the first field of campi
		// and writes 4; the second must read 4, so the value came from the device rather than from
		// the earlier dialog.
		for (int volta = 0; volta < 2; volta++) {
			inThread(new Runnable() { public void run() { frame.doSettaggiDasyX(); } });
			SettingsDasyX d = finestra(SettingsDasyX.class);
			premi((JButton) campo(d, "leggiB"));
			final JTextField impulsi = ((JTextField[]) campo(d, "campi"))[0];
			if (volta == 0) {
				assertEquals("2", impulsi.getText());
				impulsi.setText("4");
				premi((JButton) campo(d, "scriviB"));
			} else {
				assertEquals("4", impulsi.getText());
			}
			premi((JButton) campo(d, "chiudiB"));
		}
		assertFalse(DanasTestSupport.mostrato("Errore"));
	}
}
