/*
 * Runs the WiFi dialog and the settings dialog end to end against a Python stub started as a
 * separate process, and adds two circuit-library tests that need no device. The main test sets two
 * WifiDialog system properties before starting the frame, then walks through one stateful
 * sequence: find, connect, download and open, delete, reconnect through the hot-spot, network
 * test, and a send-then-receive round trip of settings. Later steps depend on the state left by
 * earlier ones; for example, the deleted file must still be missing after the hot-spot
 * reconnection. The logger field holds the stub process so that fermaLogger can end it after each
 * test.
 */
package i2m.wifi;

import static i2m.DispositivoSimulato.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import i2m.DanasTestSupport;
import i2m.MainFrame;
import i2m.onLine.ChromeCircuitDialog;
import i2m.onLine.DasyProSettingsDialog;

import java.awt.FileDialog;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Online ▸ WiFi Chrome Plus/Pro e Configura DataLog-PRO ▸ Invia/Ricevi WiFi contro il logger WiFi simulato
 * (stubs/chrome_wifi_stub.py, processo sulla loopback): ricerca, connessione (dispositivo trovato e
 * hot-spot), lista, download e apertura, cancellazione, test di rete, settaggi inviati e ricevuti.
 */
public class WifiDialogTest {

	/**
	 * Holds the session files served by the stub, downloaded files, the stub's stderr log and the
	 * circuit libraries.
	 */
	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	/**
	 * The stub process; it stays null in tests that start none, and then nothing is stopped.
	 */
	private Process logger;

	@After
	public void fermaLogger() throws Exception {
		if (logger != null) {
			logger.destroy();
			// waitFor ensures the process has exited before the next test starts another one.
			logger.waitFor();
		}
	}

	@Test
	public void loggerWifiTrovatoScaricatoCancellatoEConfigurato() throws Exception {
		System.setProperty(WifiDialog.SOLO_LOOPBACK, "true");
		System.setProperty(WifiDialog.INDIRIZZO_HOTSPOT, "127.0.0.1");
		final MainFrame frame = DanasTestSupport.avvia();
		File sessioni = cartella.newFolder("logger");
		// Two session files for the stub to serve. Only alfa's File is kept, for the byte
		// comparison after download, and its pilot name "Wifi" is checked on the opened session.
		File alfa = DanasTestSupport.sessione(sessioni, "alfa.dat", "Wifi", 1, 8000, false);
		DanasTestSupport.sessione(sessioni, "beta.dat", "Beta", 1, 9000, false);
		// The basedir system property, when set, locates the stub; otherwise the path is resolved
		// two directories up.
		File stub = new File(System.getProperty("basedir", "../.."), "stubs/chrome_wifi_stub.py");
		logger = new ProcessBuilder("python3", stub.getAbsolutePath(), sessioni.getPath(), "--quiet")
				.redirectError(new File(cartella.getRoot(), "logger.log")).start();
		// Blocks until the stub prints its first stdout line; readLine returns null only if the
		// stream ends first, which fails the test.
		assertNotNull(new BufferedReader(new InputStreamReader(logger.getInputStream())).readLine());

		// Online ▸ WiFi Chrome Plus/Pro: il logger annunciato compare, Connetti mostra i suoi file
		premi((AbstractButton) campo(frame, "cbMenuWifi"));
		final WifiDialog wifi = finestra(WifiDialog.class);
		final JList<?> dispositivi = (JList<?>) campo(wifi, "listChrome");
		// Exactly one logger must be listed, and it must be the one on 127.0.0.1.
		assertTrue(attendi(15000, () -> dispositivi.getModel().getSize() == 1));
		assertTrue(String.valueOf(dispositivi.getModel().getElementAt(0)).contains("127.0.0.1"));
		SwingUtilities.invokeAndWait(() -> dispositivi.setSelectedIndex(0));
		premi((JButton) campo(wifi, "connettiB"));
		assertTrue(wifi.isConnesso());
		final DefaultListModel<?> elenco = (DefaultListModel<?>) campo(wifi, "elencoFileLM");
		// The list must show alfa first and beta second.
		assertEquals(2, elenco.size());
		assertTrue(elenco.get(0).toString().contains("alfa"));
		assertTrue(elenco.get(1).toString().contains("beta"));

		// Download e apri: il file scaricato e' identico e si apre come sessione
		final JList<?> file = (JList<?>) campo(wifi, "listFile");
		SwingUtilities.invokeAndWait(() -> file.setSelectedIndex(0));
		final int aperte = DanasTestSupport.ds().getNSessions();
		premi((JButton) campo(wifi, "scaricaApriB"));
		final FileDialog fd = finestra(FileDialog.class);
		final File scaricati = cartella.newFolder("scaricati");
		Thread.sleep(1000); // la finestra GTK e' ancora in apertura: chiuderla ora fa cadere la JVM
		// The directory and file name are preset on the event thread. The dialog is then hidden
		// through inThread, and the wait below expects the download to land in scaricati and open
		// as one more session.
		SwingUtilities.invokeAndWait(() -> {
			fd.setDirectory(scaricati.getPath());
			fd.setFile("alfa.dat");
		});
		inThread(() -> fd.setVisible(false));
		assertTrue(attendi(30000, () -> DanasTestSupport.ds().getNSessions() == aperte + 1));
		// The downloaded copy must be byte-identical to the file the stub served.
		assertArrayEquals(Files.readAllBytes(alfa.toPath()), Files.readAllBytes(new File(scaricati, "alfa.dat").toPath()));
		assertEquals("Wifi", DanasTestSupport.ds().getSessions().get(aperte).getPilota());

		// Cancella: il file non e' piu' nella lista, anche dopo essersi riconnessi all'hot-spot
		final JButton cancella = (JButton) campo(wifi, "cancellaB");
		// Waits for cancellaB and the dialog to be enabled again, which marks the end of the
		// download-and-open work.
		assertTrue(attendi(20000, () -> cancella.isEnabled() && wifi.isEnabled()));
		SwingUtilities.invokeAndWait(() -> file.setSelectedIndex(0));
		premi(cancella);
		assertTrue(attendi(10000, () -> elenco.size() == 1));
		assertTrue(elenco.get(0).toString().contains("beta"));
		// Pressed while connected, connettiB disconnects, as the next assertion checks.
		premi((JButton) campo(wifi, "connettiB"));
		assertFalse(wifi.isConnesso());
		premi((JButton) campo(wifi, "connettiHotB"));
		assertTrue(wifi.isConnesso());
		// Still only beta after reconnecting, so the deletion took effect on the logger and not
		// only in the list.
		assertEquals(1, elenco.size());
		assertTrue(elenco.get(0).toString().contains("beta"));

		// Test rete
		premi((JButton) campo(wifi, "testB"));
		assertTrue(attendi(10000, () -> DanasTestSupport.mostrato("Test superato")));

		// Configura DataLog-PRO ▸ Ricevi WiFi, Invia WiFi, Ricevi WiFi: tornano i valori inviati
		premi((AbstractButton) campo(frame, "dasyProItem"));
		final DasyProSettingsDialog d = finestra(DasyProSettingsDialog.class);
		premi((JButton) campo(d, "riceviWifiB"));
		assertTrue(attendi(10000, () -> DanasTestSupport.mostrato("Ricezione completata")));
		final JComboBox<?> velMin = (JComboBox<?>) campo(d, "velMinCB");
		final JComboBox<?> memoria = (JComboBox<?>) campo(d, "salvataggioCB");
		// Non-default values (indices 3 and 2, WiFi on, hot-spot on) are sent. They are then reset
		// locally to 0 and hot-spot off, so the final receive can show 3, 2 and hot-spot on only
		// if they came back from the logger.
		SwingUtilities.invokeAndWait(() -> {
			velMin.setSelectedIndex(3);
			memoria.setSelectedIndex(2);
		});
		premi((JRadioButton) campo(d, "wifiON"));
		premi((JRadioButton) campo(d, "hotON"));
		premi((JButton) campo(d, "trasmettiWifiB"));
		assertTrue(attendi(20000, () -> DanasTestSupport.mostrato("Invio completato")));
		SwingUtilities.invokeAndWait(() -> {
			velMin.setSelectedIndex(0);
			memoria.setSelectedIndex(0);
		});
		premi((JRadioButton) campo(d, "hotOFF"));
		// messaggi is cleared under its own lock, so the next "Ricezione completata" must come
		// from the second receive and not the first.
		synchronized (DanasTestSupport.messaggi) {
			DanasTestSupport.messaggi.clear();
		}
		premi((JButton) campo(d, "riceviWifiB"));
		assertTrue(attendi(10000, () -> DanasTestSupport.mostrato("Ricezione completata")));
		assertEquals(3, velMin.getSelectedIndex());
		assertEquals(2, memoria.getSelectedIndex());
		assertTrue(((JRadioButton) campo(d, "hotON")).isSelected());
		// The fragment matches any message containing "non riuscit", covering all the failure
		// wordings at once.
		assertFalse(DanasTestSupport.mostrato("non riuscit"));
	}

	/** Configura circuiti Chrome: dopo Invia (circuitiInOut.ccr in una cartella) Apri apre ancora la libreria scritta nel nome del file */
	@Test
	public void circuitiChromeApriDopoInvia() throws Exception {
		final MainFrame frame = DanasTestSupport.avvia();
		// A library with a single circuit, used later to show that Apri reads the chosen file.
		Files.write(cartella.newFile("chrome.cir").toPath(), "t,01,CHROMEUNO,4530.1620,N,00915.0000,E,000,1,0,0,\n".getBytes());
		inThread(() -> frame.doConfiguraChrome());
		final ChromeCircuitDialog d = finestra(ChromeCircuitDialog.class);
		// doSaveas shows a chooser, so it runs through invokeLater. scegliFile answers it with the
		// temporary folder, and the wait expects circuitiInOut.ccr to be written there.
		SwingUtilities.invokeLater(() -> d.doSaveas());
		scegliFile(cartella.getRoot());
		assertTrue(attendi(10000, () -> new File(cartella.getRoot(), "circuitiInOut.ccr").exists()));
		premi(pulsante(d, "Apri nuova libreria"));
		// The dialog's own JFileChooser is driven directly. The file name is typed into its text
		// field on the event thread, and the approve button is found through the UI's own approve
		// text.
		final JFileChooser fc = (JFileChooser) campo(d, "fileChooser");
		assertTrue(attendi(10000, () -> fc.isShowing()));
		SwingUtilities.invokeAndWait(() -> {
			fc.setCurrentDirectory(cartella.getRoot());
			DanasTestSupport.trova(fc, JTextField.class).setText("chrome.cir");
		});
		premi(pulsante(fc, fc.getUI().getApproveButtonText(fc)));
		final DefaultListModel<?> disponibili = (DefaultListModel<?>) campo(d, "availableCircLM");
		// The list must end up holding only CHROMEUNO, the circuit from chrome.cir.
		assertTrue(attendi(10000, () -> disponibili.size() == 1 && disponibili.get(0).toString().contains("CHROMEUNO")));
		SwingUtilities.invokeAndWait(() -> d.dispose());
	}

	/** Configura circuiti Chrome, Apri di una libreria con un traguardo senza verso di attraversamento: come all'avvio, quel circuito non si carica */
	@Test
	public void circuitiChromeApreSoloCircuitiConVerso() throws Exception {
		final MainFrame frame = DanasTestSupport.avvia();
		File libreria = cartella.newFile("verso.cir");
		// As in the serial test, the two lines differ in name and in the field after 000; only
		// CONVERSO, with 1 there, must load.
		Files.write(libreria.toPath(), ("t,01,CONVERSO,4530.1620,N,00915.0000,E,000,1,0,0,\n"
				+ "t,02,SENZAVER,4530.1620,N,00915.0000,E,000,0,0,0,\n").getBytes());
		inThread(() -> frame.doConfiguraChrome());
		final ChromeCircuitDialog d = finestra(ChromeCircuitDialog.class);
		premi(pulsante(d, "Apri nuova libreria"));
		scegliFile(libreria);
		final DefaultListModel<?> disponibili = (DefaultListModel<?>) campo(d, "availableCircLM");
		assertEquals(1, disponibili.size());
		assertTrue(disponibili.get(0).toString().contains("CONVERSO"));
		SwingUtilities.invokeAndWait(() -> d.dispose());
	}
}
