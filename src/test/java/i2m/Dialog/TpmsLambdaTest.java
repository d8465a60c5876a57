/*
 * Tests the TPMS, TPMS/CAN receiver and 4-lambda controller dialogs against a DispositivoSimulato
 * of type "tpms", "tpmscan" or "lambda" started in a temporary folder. A test starts the program
 * and the device through avvia, selects the device's port in the dialog's sceltaCOM combo and
 * connects. It then polls with timeouts until the values the device sends appear in the dialog's
 * private fields, read by reflection with campo. The @After method stops the device between tests;
 * the mask test uses no device and builds its settings phrase without connecting.
 */
package i2m.Dialog;

import static i2m.DispositivoSimulato.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import i2m.DanasTestSupport;
import i2m.DispositivoSimulato;
import i2m.MainFrame;

import java.awt.FileDialog;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Online ▸ TPMS, Configura ricevitore TPMS/Can, Configura controllore 4-lambda contro i ricevitori simulati.
 */
public class TpmsLambdaTest {

	/**
	 * The root of this folder is handed to each simulated device.
	 */
	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	/**
	 * Set by avvia and stopped in fermaDispositivo; it stays null in the test that starts no
	 * device, which the null check there allows for.
	 */
	private DispositivoSimulato dispositivo;

	@After
	public void fermaDispositivo() throws Exception {
		if (dispositivo != null) dispositivo.ferma();
	}

	/** avvia il ricevitore simulato e il programma; clicca la voce di menu del campo dato */
	private MainFrame avvia(String tipo) throws Exception {
		// Old messages are cleared so that later mostrato checks see only what this test produced.
		MainFrame frame = DanasTestSupport.avvia();
		DanasTestSupport.pulisciMessaggi();
		dispositivo = new DispositivoSimulato(tipo, cartella.getRoot());
		return frame;
	}

	private static void sceglie(final Object dialogo, final String porta) throws Exception {
		// The combo is changed on the event thread, and the call waits until the port is selected
		// before connecting.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((JComboBox<?>) campo(dialogo, "sceltaCOM")).setSelectedItem(porta);
			}
		});
	}

	private static boolean attendiTesto(final JTextField campo, final String diverso) throws Exception {
		// Polls for up to 15 s until the field no longer begins with the placeholder, for example
		// "---" before the first pressure arrives.
		return attendi(15000, new Callable<Boolean>() {
			public Boolean call() { return !campo.getText().startsWith(diverso); }
		});
	}

	private TPMSDialog apriTpms(final MainFrame frame, final boolean apri) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((AbstractButton) campo(frame, "cbTPMS")).setSelected(apri);
			}
		});
		// With apri true the dialog is returned once it is shown; with false the dialog is closed
		// and null is returned, after which the tests read the files it wrote.
		return apri ? finestra(TPMSDialog.class) : null;
	}

	private static void sensore(TPMSDialog d, String id, String nome, boolean anteriore) throws Exception {
		((JTextField) campo(d, "idTF")).setText(id);
		((JTextField) campo(d, "nomeTF")).setText(nome);
		((JRadioButton) campo(d, anteriore ? "frontB" : "rearB")).setSelected(true);
		// When the id matches an entry already listed, modificaB updates that entry, as the rename
		// of 1234567 to DAV shows.
		premi((JButton) campo(d, "modificaB"));
	}

	@Test
	public void tpmsValoriLiveEdElencoSensori() throws Exception {
		// The sensor file in the working directory is removed first, so the list starts empty and
		// the final line count covers only the sensors added here.
		File sen = new File("myTPMS.sen");
		sen.delete();
		MainFrame frame = avvia("tpms");
		TPMSDialog d = apriTpms(frame, true);
		final JList<?> lista = (JList<?>) campo(d, "list");
		sensore(d, "1234567", "ANT", true);
		sensore(d, "7654321", "POS", false);
		sensore(d, "999", "X", false);
		lista.setSelectedIndex(2);
		// The third sensor, 999, is added and then removed again with eliminaB.
		premi((JButton) campo(d, "eliminaB"));
		// Selecting an entry loads it into the fields, so the following modify renames sensor
		// 1234567 to DAV.
		lista.setSelectedIndex(0);   // carica il sensore nei campi: modifica del nome
		sensore(d, "1234567", "DAV", true);
		lista.setSelectedIndex(1);
		premi((JButton) campo(d, "upB"));
		// The model order after the up button is checked through elementi.
		assertEquals(Arrays.asList("DAV(1234567)", "POS(7654321)"), elementi(lista));

		sceglie(d, dispositivo.porta);
		premi((JButton) campo(d, "connettiB"));
		// The dialog keeps one pressure field per wheel; the first two must leave "---" and show a
		// value in bar.
		JTextField[] pressioni = (JTextField[]) campo(d, "pressioniTF");
		assertTrue(attendiTesto(pressioni[0], "---"));
		assertTrue(attendiTesto(pressioni[1], "---"));
		assertTrue(pressioni[0].getText().endsWith("bar"));
		premi((JButton) campo(d, "searchB"));
		// The search shows the id 2345678, which is not in the list, as a message.
		assertTrue(attendi(15000, new Callable<Boolean>() {
			public Boolean call() { return DanasTestSupport.mostrato("2345678"); }
		}));

		apriTpms(frame, false);
		// The sensor file is written as ISO-8859-1, with one line per sensor in list order: DAV
		// first, then POS.
		List<String> righe = Files.readAllLines(sen.toPath(), StandardCharsets.ISO_8859_1);
		assertEquals(2, righe.size());
		assertTrue(righe.get(0).contains("DAV") && righe.get(0).contains("1234567"));
		assertTrue(righe.get(1).contains("POS") && righe.get(1).contains("7654321"));
	}

	private static List<Object> elementi(JList<?> l) {
		// Copies the model entries in order, so that the list can be compared with Arrays.asList.
		Object[] o = new Object[l.getModel().getSize()];
		for (int i = 0; i < o.length; i++) o[i] = l.getModel().getElementAt(i);
		return Arrays.asList(o);
	}

	@Test
	public void tpmsStartLogScriveCsv() throws Exception {
		new File("myTPMS.sen").delete();
		MainFrame frame = avvia("tpms");
		TPMSDialog d = apriTpms(frame, true);
		sensore(d, "1234567", "ANT", true);
		sceglie(d, dispositivo.porta);
		premi((JButton) campo(d, "connettiB"));
		JButton start = (JButton) campo(d, "startB");
		premi(start);
		// Start Log opens an AWT file dialog; its directory and file name are set on the event
		// thread.
		final FileDialog fd = finestra(FileDialog.class);
		final File csv = new File(cartella.getRoot(), "log.csv");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				fd.setDirectory(cartella.getRoot().getPath());
				fd.setFile(csv.getName());
			}
		});
		// The dialog is hidden from a separate thread via inThread, after which the logging output
		// is polled for.
		inThread(new Runnable() { public void run() { fd.setVisible(false); } });
		assertTrue(attendi(15000, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// At least three lines are needed: the header beginning "Time" and at least two
				// data rows, each carrying ";1234567;".
				return csv.exists() && Files.readAllLines(csv.toPath(), StandardCharsets.ISO_8859_1).size() >= 3;
			}
		}));
		// While logging the button reads "Stop Log", and a second press stops the log before the
		// dialog is closed.
		assertEquals("Stop Log", start.getText());
		premi(start);
		apriTpms(frame, false);
		List<String> righe = Files.readAllLines(csv.toPath(), StandardCharsets.ISO_8859_1);
		assertTrue(righe.get(0).startsWith("Time") && righe.get(1).contains(";1234567;"));
	}

	@Test
	public void ricevitoreTpmsCanLeggeEApplicaGliId() throws Exception {
		final MainFrame frame = avvia("tpmscan");
		// premiCampo presses the menu item held in the frame's TPMSCanItem field.
		DanasTestSupport.premiCampo(frame, "TPMSCanItem");
		TpmsCanDialog d = finestra(TpmsCanDialog.class);
		sceglie(d, dispositivo.porta);
		premi((JButton) campo(d, "connettiB"));
		final DefaultListModel<?> anteriori = (DefaultListModel<?>) campo(d, "elencoSensoriLmFront");
		final DefaultListModel<?> posteriori = (DefaultListModel<?>) campo(d, "elencoSensoriLmRear");
		// Waits for the receiver's reply, which fills one front id and one rear id.
		assertTrue(attendi(20000, new Callable<Boolean>() {
			public Boolean call() { return anteriori.size() == 1 && posteriori.size() == 1; }
		}));
		assertEquals("1234567", anteriori.get(0));
		assertEquals("7654321", posteriori.get(0));
		((JTextField) campo(d, "idTfFront")).setText("2345678");
		premi((JButton) campo(d, "modificaBFront"));
		((JTextField) campo(d, "idTfRear")).setText("7654321");
		premi((JButton) campo(d, "eliminaBRear"));
		final JButton applica = (JButton) campo(d, "applyB");
		premi(applica);
		// dopo la scrittura il dialogo rilegge gli ID dal ricevitore
		assertTrue(attendi(20000, new Callable<Boolean>() {
			// During the write the apply button is disabled; the reread is complete once the
			// button stays disabled and the front list holds two ids.
			public Boolean call() { return !applica.isEnabled() && anteriori.size() == 2; }
		}));
		assertEquals(Arrays.asList("1234567", "2345678"), Arrays.asList(anteriori.toArray()));
		assertEquals(0, posteriori.size());
		// No message containing "Impossibile" may have been shown during the exchange.
		assertFalse(DanasTestSupport.mostrato("Impossibile"));
		// esegui calls the dialog's private chiudiDialog method by name.
		esegui(d, "chiudiDialog");
	}

	@Test
	public void controllore4LambdaSettaggiETempoReale() throws Exception {
		final MainFrame frame = avvia("lambda");
		DanasTestSupport.premiCampo(frame, "lambdaItem");
		LambdaDialog d = finestra(LambdaDialog.class);
		sceglie(d, dispositivo.porta);
		premi((JButton) campo(d, "connettiB"));
		final JButton leggi = (JButton) campo(d, "readB");
		// readB becomes enabled once the connection to the controller is up.
		assertTrue(attendi(15000, new Callable<Boolean>() {
			public Boolean call() { return leggi.isEnabled(); }
		}));
		final JComboBox<?> baud = (JComboBox<?>) campo(d, "sceltaBaud");
		premi(leggi);
		assertTrue(DanasTestSupport.mostrato("Settaggi ricevuti"));
		// The controller reports baud index 3. Index 1 is then sent, the combo is reset to 0, and
		// a new read must bring back 1, which shows that the device stored it.
		assertEquals(3, baud.getSelectedIndex());
		baud.setSelectedIndex(1);
		premi((JButton) campo(d, "applyB"));
		assertTrue(DanasTestSupport.mostrato("Settaggi inviati"));
		baud.setSelectedIndex(0);
		premi(leggi);
		assertEquals(1, baud.getSelectedIndex());

		JButton tempoReale = (JButton) campo(d, "acquireB");
		premi(tempoReale);
		final JTextField lambda1 = (JTextField) campo(d, "lambda1TF");
		assertTrue(attendi(10000, new Callable<Boolean>() {
			public Boolean call() {
				try {
					// The text is normalised before parsing: "12,7 AFR" becomes "12.7 AFR" and
					// then "12.7". Text that cannot be parsed counts as not ready, and the wait
					// keeps polling until the timeout.
					double afr = Double.parseDouble(lambda1.getText().replace(',', '.').replaceAll("[^0-9.]", ""));
					return afr > 11 && afr < 15;
				} catch (NumberFormatException e) {
					return false;
				}
			}
		}));
		// The second press stops the real-time reading.
		premi(tempoReale);
		assertFalse(DanasTestSupport.mostrato("Impossibile"));
		esegui(d, "chiudiDialog");
	}

	/** con un modello di moto scelto, la maschera inviata e' quella del modello (12: 0000111111111111), non quella del campo */
	@Test
	public void controllore4LambdaMascheraDelModello() throws Exception {
		// No simulated device here: the settings phrase is built from the dialog's fields alone.
		DanasTestSupport.premiCampo(DanasTestSupport.avvia(), "lambdaItem");
		final LambdaDialog d = finestra(LambdaDialog.class);
		String frase = DanasTestSupport.suEdt(new Callable<String>() {
			public String call() {
				((JComboBox<?>) campo(d, "tipoMoto")).setSelectedIndex(12);
				return d.getFraseSettaggi();
			}
		});
		// Field 10 of the comma-separated phrase must equal the model's mask read in base 2
		// (4095).
		assertEquals(Integer.parseInt("0000111111111111", 2), Integer.parseInt(frase.split(",")[10]));
		esegui(d, "chiudiDialog");
	}
}
