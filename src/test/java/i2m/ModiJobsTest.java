/*
 * Tests the per-mode layout, name and thresholds stored in preferences, driving the program
 * through its mode combo, mode keys, Modi menu items and dialogs as a user would. Each test starts
 * the shared frame with OpzioniJobsTest.avvia and sets mode preferences directly through the local
 * disposizione helper. It then acts on the UI and checks the radio menu items or the values in
 * DanasPreferences. Checks that only hold after a restart go through dopoRiavvio, which evaluates
 * an expression in a new JVM reading the flushed preferences. Dialogs are closed with
 * attendiChiusa before the next step, so each action finishes before the next one starts.
 */
package i2m;

import static i2m.DispositivoSimulato.attendi;
import static i2m.OpzioniJobsTest.attendiChiusa;
import static i2m.OpzioniJobsTest.avvia;
import static i2m.DispositivoSimulato.campo;
import static i2m.OpzioniJobsTest.dopoRiavvio;
import static i2m.OpzioniJobsTest.esceDalProgramma;
import static i2m.DispositivoSimulato.finestra;
import static i2m.DispositivoSimulato.premi;
import static i2m.DispositivoSimulato.scegliFile;
import static i2m.DanasTestSupport.suEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import i2m.DanasPreferences.OpzioniGenerali;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.Dialog.CopiaModoDialog;
import i2m.Dialog.ModoNomeDialog;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * Lavori dei modi (menu Modi, combo dei modi e tasti dei modi).
 */
public class ModiJobsTest {

	/**
	 * As a ClassRule this resource wraps the whole class once, not each test.
	 */
	@ClassRule
	public static final ExternalResource preferenze = DanasTestSupport.preferenzeRipristinate();

	/**
	 * A fresh temporary folder per test holds the exported and broken mode files.
	 */
	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	/** la combo e i tasti dei modi passano da un modo all'altro e ne rimettono la disposizione */
	@Test
	public void cambioModo() throws Exception {
		final MainFrame f = avvia();
		// Mode 1 gets the single layout and mode 2 the double one; combo index i selects mode i +
		// 1, so index 1 below must bring back the double layout.
		disposizione(1, OpzioniGenerali.SINGLE);
		disposizione(2, OpzioniGenerali.DOUBLLE);
		final JComboBox combo = combo(f);
		suEdt(new Runnable() { public void run() { combo.setSelectedIndex(1); } });
		DanasTestSupport.attendiEdt();
		assertTrue(f.doubleRbMenuItem.isSelected());

		suEdt(new Runnable() { public void run() {
			// A plain VK_1 key press with no modifiers on the graphs pane is the mode key that
			// must return to combo index 0, which is mode 1, with its single layout.
			f.graficoTabbed.dispatchEvent(new KeyEvent(f.graficoTabbed, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_1, '1'));
		} });
		DanasTestSupport.attendiEdt();
		assertEquals(0, combo.getSelectedIndex());
		assertTrue(f.singleRbMenuItem.isSelected());
	}

	/** salva, rinomina e duplica il modo corrente */
	@Test
	public void salvaRinominaDuplicaModo() throws Exception {
		final MainFrame f = avvia();
		final JComboBox combo = combo(f);
		suEdt(new Runnable() { public void run() { combo.setSelectedIndex(0); } });
		DanasTestSupport.attendiEdt();
		// The double layout is set on the current mode before saving, so the duplicated copy later
		// carries it into mode 3.
		premi(f.doubleB);

		premi(f.salvaModoItem);
		nomeModo("Gara");
		// The saved name replaces the label of combo item 0, the mode that is current.
		assertEquals("Gara", combo.getItemAt(0));

		premi(f.rinominaModoItem);
		nomeModo("Qualifica");
		assertEquals("Qualifica", combo.getItemAt(0));

		// Mode 3 starts as single, so finding double there after duplication proves the copy
		// happened.
		disposizione(3, OpzioniGenerali.SINGLE);
		premi(f.duplicaModoItem);
		final CopiaModoDialog d = finestra(CopiaModoDialog.class);
		suEdt(new Runnable() { public void run() {
			((JComboBox) campo(d, "comboMode")).setSelectedIndex(2);
			((JButton) campo(d, "openB")).doClick(0);
		} });
		attendiChiusa(d);
		// Combo index 2 is mode 3, the target chosen in the copy dialog.
		suEdt(new Runnable() { public void run() { combo.setSelectedIndex(2); } });
		DanasTestSupport.attendiEdt();
		assertTrue(f.doubleRbMenuItem.isSelected());

		// Shared prefix of the expression that reads the DOUBLLE flag of a mode, completed below
		// with the mode number.
		String doppio = "i2m.DanasPreferences.getOpzioniGenerali(i2m.DanasPreferences.OpzioniGenerali.DOUBLLE, ";
		// Expands to name of mode 1, DOUBLLE of mode 1 and DOUBLLE of mode 3 joined by "|", so
		// after a restart the expected text is "Qualifica|true|true".
		assertEquals("Qualifica|true|true", dopoRiavvio("i2m.DanasPreferences.getModoName(1) + \"|\" + " + doppio + "1) + \"|\" + " + doppio + "3)"));
	}

	/** chiudere Duplica modo dalla finestra (senza scegliere) non sovrascrive il primo modo */
	@Test
	public void duplicaModoChiusoSenzaScelta() throws Exception {
		final MainFrame f = avvia();
		final JComboBox combo = combo(f);
		try {
			disposizione(1, OpzioniGenerali.SINGLE);
			disposizione(2, OpzioniGenerali.DOUBLLE);
			// Index 1 makes mode 2 (double) current, while mode 1 stays single; closing the copy
			// dialog must not copy the double layout into mode 1.
			suEdt(new Runnable() { public void run() { combo.setSelectedIndex(1); } });
			DanasTestSupport.attendiEdt();
			assertTrue(f.doubleRbMenuItem.isSelected());

			premi(f.duplicaModoItem);
			final CopiaModoDialog d = finestra(CopiaModoDialog.class);
			suEdt(new Runnable() { public void run() {
				// A WINDOW_CLOSING event closes the dialog the way the title bar button does,
				// without pressing openB.
				d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
			} });
			attendiChiusa(d);
			DanasTestSupport.attendiEdt();
			assertTrue("il primo modo e' stato sovrascritto", DanasPreferences.getOpzioniGenerali(OpzioniGenerali.SINGLE, 1));
			assertFalse(DanasPreferences.getOpzioniGenerali(OpzioniGenerali.DOUBLLE, 1));
		} finally {
			// The combo goes back to the first mode even on failure, so later tests do not start
			// on mode 2.
			suEdt(new Runnable() { public void run() { combo.setSelectedIndex(0); } });
			DanasTestSupport.attendiEdt();
		}
	}

	/** un modo esportato e poi importato nel modo corrente ne rimette disposizione, soglie e filtri */
	@Test
	public void esportaImportaModo() throws Exception {
		final MainFrame f = avvia();
		final JComboBox combo = combo(f);
		suEdt(new Runnable() { public void run() { combo.setSelectedIndex(0); } });
		DanasTestSupport.attendiEdt();
		disposizione(1, OpzioniGenerali.DOUBLLE);
		// Threshold 10500 and filter length 5 are the values the export must carry; the second
		// export below uses 99000 and 9 so that only a real import can restore them.
		DanasPreferences.setAlarmHi(ValueType.RPM, 1, 10500);
		DanasPreferences.setLunghezzaFiltro(ValueType.RPM, 5, 1);
		suEdt(new Runnable() { public void run() { combo.setSelectedIndex(0); } });
		DanasTestSupport.attendiEdt();
		File esportato = new File(cartella.getRoot(), "gara.xml");
		// esporta waits on a count of "Modo exported" messages, so this export and the next one
		// are each detected even though the first message stays in the list.
		esporta(f, esportato);

		// il modo cambia ed esportato di nuovo altrove
		disposizione(1, OpzioniGenerali.SINGLE);
		DanasPreferences.setAlarmHi(ValueType.RPM, 1, 99000);
		DanasPreferences.setLunghezzaFiltro(ValueType.RPM, 9, 1);
		// aggiornaFiltri(1) is called after the filter length changes and before the second
		// export.
		DanasPreferences.aggiornaFiltri(1);
		esporta(f, new File(cartella.getRoot(), "altro.xml"));

		premi(f.importaModoItem);
		scegliFile(esportato);
		// The result of the wait is not asserted here; the checks on the layout and the restart
		// value decide the test.
		attendi(30000, () -> DanasTestSupport.mostrato("Modo importato"));
		DanasTestSupport.attendiEdt();
		assertTrue(f.doubleRbMenuItem.isSelected());
		// getAlarmHi returns a double, hence "10500.0". In the third part the conditional always
		// takes its first branch, since a constructor never yields null; its effect is that a
		// DanasPreferences instance is built before getLunghezzaFiltro runs.
		assertEquals("true|10500.0|5", dopoRiavvio("i2m.DanasPreferences.getOpzioniGenerali(i2m.DanasPreferences.OpzioniGenerali.DOUBLLE, 1) + \"|\" + "
				+ "i2m.DanasPreferences.getAlarmHi(i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.RPM, 1) + \"|\" + "
				+ "(new i2m.DanasPreferences() != null ? i2m.DanasPreferences.getLunghezzaFiltro(i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.RPM) : -1)"));
	}

	/** importare nel modo corrente un file che non e' un modo esportato lascia il modo com'era */
	@Test
	public void importaModoFileNonValido() throws Exception {
		final MainFrame f = avvia();
		final JComboBox combo = combo(f);
		suEdt(new Runnable() { public void run() { combo.setSelectedIndex(0); } });
		DanasTestSupport.attendiEdt();
		// The original threshold is kept so the finally block can put it back.
		final double prima = DanasPreferences.getAlarmHi(ValueType.RPM, 1);
		try {
			DanasPreferences.setAlarmHi(ValueType.RPM, 1, 12345);
			File rotto = cartella.newFile("rotto.xml");
			Files.write(rotto.toPath(), "ciao".getBytes("UTF-8"));

			// Clearing earlier messages stops a "Modo importato" from a previous test from ending
			// the wait at once.
			DanasTestSupport.pulisciMessaggi();
			premi(f.importaModoItem);
			scegliFile(rotto);
			attendi(30000, () -> DanasTestSupport.mostrato("Modo importato"));
			DanasTestSupport.attendiEdt();
			// The value set just before the import, 12345, must still be there after importing a
			// file that holds only the text "ciao".
			assertEquals(12345, DanasPreferences.getAlarmHi(ValueType.RPM, 1), 0);
		} finally {
			DanasPreferences.setAlarmHi(ValueType.RPM, 1, prima);
		}
	}

	/** Azzera posizioni finestre riporta le finestre all'origine e chiude il programma */
	@Test
	public void azzeraPosizioni() throws Exception {
		final MainFrame f = avvia();
		// Non-zero positions, 640 and 480, make the reset visible: after the restart both must
		// read 0.
		DanasPreferences.setPosizioneMappaX(640);
		DanasPreferences.setPosizioneTabellaY(480);
		// The menu item must end in System.exit, which esceDalProgramma catches and reports.
		assertTrue(esceDalProgramma(f.azzeraPosizioniItem));
		assertEquals("0|0", dopoRiavvio("i2m.DanasPreferences.getPosizioneMappaX() + \"|\" + i2m.DanasPreferences.getPosizioneTabellaY()"));
	}

	// ------------------------------------------------------------------ aiuti

	private static JComboBox combo(MainFrame f) {
		// The mode combo is read from the frame's comboMode field.
		return (JComboBox) campo(f, "comboMode");
	}

	/** la disposizione dei grafici salvata per il modo (singolo, doppio o multiplo) */
	private static void disposizione(int modo, OpzioniGenerali grafici) {
		// Exactly one of the three flags is true per mode; for example disposizione(2, DOUBLLE)
		// stores SINGLE false, DOUBLLE true and MULTI false for mode 2.
		DanasPreferences.setOpzioniGenerali(OpzioniGenerali.SINGLE, modo, grafici == OpzioniGenerali.SINGLE);
		DanasPreferences.setOpzioniGenerali(OpzioniGenerali.DOUBLLE, modo, grafici == OpzioniGenerali.DOUBLLE);
		DanasPreferences.setOpzioniGenerali(OpzioniGenerali.MULTI, modo, grafici == OpzioniGenerali.MULTI);
	}

	/**
	 * Types the name into the mode-name dialog, confirms with openB in one EDT task and waits
	 * until the dialog is gone.
	 */
	private static void nomeModo(final String nome) throws Exception {
		final ModoNomeDialog d = finestra(ModoNomeDialog.class);
		suEdt(new Runnable() { public void run() {
			((JTextField) campo(d, "nomeTF")).setText(nome);
			((JButton) campo(d, "openB")).doClick(0);
		} });
		attendiChiusa(d);
	}

	/**
	 * Records the export count before pressing the item; the wait ends only when a new "Modo
	 * esportato" arrives, and the file must then be non-empty.
	 */
	private static void esporta(MainFrame f, File file) throws Exception {
		final int prima = esportati();
		premi(f.esportaModoItem);
		scegliFile(file);
		assertTrue(attendi(30000, () -> esportati() > prima));
		assertTrue(file.length() > 0);
	}

	/** quante volte il programma ha detto "Modo esportato" (altri messaggi, come l'avviso di avvio, possono arrivare in mezzo) */
	private static int esportati() {
		int n = 0;
		// The shared message list is locked while it is scanned, so additions from other threads
		// cannot change it during the loop.
		synchronized (DanasTestSupport.messaggi) {
			for (String m : DanasTestSupport.messaggi) if (m.contains("Modo esportato")) n++;
		}
		return n;
	}
}
