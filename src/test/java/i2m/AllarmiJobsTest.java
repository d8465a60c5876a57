package i2m;

import static i2m.OpzioniJobsTest.avvia;
import static i2m.DispositivoSimulato.attendi;
import static i2m.DispositivoSimulato.campo;
import static i2m.OpzioniJobsTest.dopoRiavvio;
import static i2m.DispositivoSimulato.esegui;
import static i2m.DispositivoSimulato.finestra;
import static i2m.DispositivoSimulato.premi;
import static i2m.DanasTestSupport.spunta;
import static i2m.DanasTestSupport.suEdt;
import static i2m.DanasTestSupport.voce;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.Dialog.AllarmiDialog;
import i2m.grafico.Curva;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

import no.geosoft.cc.graphics.GScene;

import org.junit.Rule;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * Lavori del menu Allarmi: scelta dei test, configurazione, esecuzione su tutte le sessioni,
 * esecuzione all'apertura e marcatori degli allarmi sul grafico.
 */
public class AllarmiJobsTest {

	/**
	 * These tests write alarm preferences to disk. The class rule puts back the values that were
	 * present before the class ran.
	 */
	@ClassRule
	public static final ExternalResource preferenze = DanasTestSupport.preferenzeRipristinate();

	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	/** soglie, nome, canale e verso scelti nel dialogo restano nelle preferenze e danno il nome alla voce */
	@Test
	public void configuraAllarmi() throws Exception {
		final MainFrame f = avvia();
		premi(voce("Allarmi", "Configura allarmi"));
		final AllarmiDialog d = finestra(AllarmiDialog.class);
		// All component changes happen on the event thread in one batch. Apply must come before
		// exit so the values are stored.
		suEdt(new Runnable() { public void run() {
			((JTextField) campo(d, "allarme1")).setText("Fuorigiri");
			((JComboBox) campo(d, "canale1")).setSelectedIndex(1); // Rpm
			((JComboBox) campo(d, "verso1")).setSelectedIndex(0); // maggiore
			((JFormattedTextField) campo(d, "sogliaAllarme1ch1")).setValue(10500);
			((JButton) campo(d, "applyButton")).doClick(0);
			((JButton) campo(d, "esciButton")).doClick(0);
		} });
		OpzioniJobsTest.attendiChiusa(d);
		assertEquals("Fuorigiri", f.alarm1Item.getText());
		// The threshold reads back as a double, so 10500 becomes "10500.0". The order is name,
		// channel, direction, threshold.
		assertEquals("Fuorigiri|1|0|10500.0", dopoRiavvio("i2m.DanasPreferences.getPrefNomeAllarme(0) + \"|\" + i2m.DanasPreferences.getPrefCanaleAllarme(0)"
				+ " + \"|\" + i2m.DanasPreferences.getPrefVersoAllarme(0) + \"|\" + i2m.DanasPreferences.getPrefValoreAllarme(0)"));
	}

	/** solo i test spuntati vengono eseguiti; la scelta resta all'uscita */
	@Test
	public void sceltaDeiTest() throws Exception {
		final MainFrame f = avvia();
		configura();
		// acqua (MULTI) a 80 gradi e batteria (MULTI3) a 14 V: i loro test passano
		apriSoloSessioneConMulti("n1.dat", "28,30,", "140,140,");
		spunta(f.cbALarmWater, true);
		spunta(f.cbAlarmBattery, true);
		// With "show only if failed" off, a passing run still shows a message. The first assertion
		// depends on that.
		spunta(f.alarm2Item, false);
		spunta(f.mostraAllarmeItem, false);

		// The session written with rpmBase 9000 peaks at 9000+2000=11000 rpm, above 10500. With
		// alarm 1 off, only water and battery are tested; with it on, the test fails.
		spunta(f.alarm1Item, false);
		assertTrue(eseguiTest(f).contains("Test superato"));
		spunta(f.alarm1Item, true);
		assertTrue(eseguiTest(f).contains("Fuorigiri non superato"));

		// The ticks are only checked as stored preferences, so they are saved explicitly.
		suEdt(() -> esegui(f, "salvaPreferenze"));
		// The order is alarm1, alarm2, water, battery. It matches the ticks set above: alarm1 is
		// left on last.
		assertEquals("true|false|true|true", dopoRiavvio("i2m.DanasPreferences.getPrefAlarm1() + \"|\" + i2m.DanasPreferences.getPrefAlarm2()"
				+ " + \"|\" + i2m.DanasPreferences.getPrefWaterAlarm() + \"|\" + i2m.DanasPreferences.getPrefBatteryAlarm()"));
	}

	/** con i test di acqua e batteria, una sessione con l'acqua sopra il limite e senza batteria da' l'allarme acqua */
	@Test
	public void allarmeAcquaSenzaBatteria() throws Exception {
		final MainFrame f = avvia();
		// acqua (MULTI) a 120 gradi, oltre i 110 del limite; nessun canale batteria
		apriSoloSessioneConMulti("calda.dat", "28,", "180,");
		spunta(f.cbALarmWater, true);
		spunta(f.cbAlarmBattery, true);
		// Only water and battery stay enabled. Battery is enabled but has no channel, so its
		// absence from the result is what is checked.
		spunta(f.alarm1Item, false);
		spunta(f.alarm2Item, false);
		spunta(f.alarmAperturaItem, false);
		String esito = eseguiTest(f);
		// The spacing must match the program's message character for character.
		assertTrue(esito, esito.contains("acqua    sopra il limite"));
		assertFalse(esito, esito.contains("batteria"));
	}

	/** Esegui test controlla tutte le sessioni aperte ed elenca i test non superati */
	@Test
	public void eseguiTestSuTutteLeSessioni() throws Exception {
		final MainFrame f = avvia();
		configura();
		spunta(f.cbALarmWater, false);
		spunta(f.cbAlarmBattery, false);
		spunta(f.alarm1Item, true);
		spunta(f.alarm2Item, true);
		spunta(f.mostraAllarmeItem, false);
		// Tests at opening are off, so opening the two sessions adds no messages before eseguiTest
		// counts them.
		spunta(f.alarmAperturaItem, false);
		// la prima sessione sta sotto i 10500 giri, la seconda li supera
		DanasTestSupport.apri(DanasTestSupport.sessione(cartella.getRoot(), "lenta.dat", "Rossi", 1, 7000, false),
				DanasTestSupport.sessione(cartella.getRoot(), "veloce.dat", "Bianchi", 1, 9000, false));
		DanasTestSupport.ds().selectAllSessions(); // Tabella tempi > Select all
		String esito = eseguiTest(f);
		assertTrue(esito, esito.contains("Fuorigiri non superato"));
		assertFalse(esito, esito.contains("Gas non superato"));
	}

	/** il test parte all'apertura e, con "Mostra solo se fallito", parla solo se fallisce */
	@Test
	public void testAllApertura() throws Exception {
		final MainFrame f = avvia();
		configura();
		spunta(f.cbALarmWater, false);
		spunta(f.cbAlarmBattery, false);
		spunta(f.alarm1Item, true);
		spunta(f.alarm2Item, false);
		spunta(f.alarmAperturaItem, true);
		spunta(f.mostraAllarmeItem, true);
		try {
			// Counting starts before the first opening, so nuovi returns only messages caused by
			// these openings.
			int prima = DanasTestSupport.messaggi.size();
			DanasTestSupport.apri(DanasTestSupport.sessione(cartella.getRoot(), "ok.dat", "Rossi", 1, 7000, false));
			attendiTest(f);
			// 7000 ± 2000 stays under 10500. With "show only if failed" on, no message at all is
			// expected.
			assertEquals(nuovi(prima), 0, nuovi(prima).length());

			DanasTestSupport.apri(DanasTestSupport.sessione(cartella.getRoot(), "ko.dat", "Bianchi", 1, 9000, false));
			attendiTest(f);
			assertTrue(nuovi(prima).contains("Fuorigiri non superato"));
		} finally {
			spunta(f.alarmAperturaItem, false);
			spunta(f.mostraAllarmeItem, false);
		}
	}

	/** il pulsante "Mostra allarmi sul grafico" segna sulla curva i punti oltre la soglia del canale */
	@Test
	public void marcatoriSulGrafico() throws Exception {
		final MainFrame f = avvia();
		// The threshold is 10500 on Rpm, and the session peaks at 11000, so some points are above
		// it.
		DanasPreferences.setAlarmHi(ValueType.RPM, 1, 10500);
		DanasTestSupport.apri(DanasTestSupport.sessione(cartella.getRoot(), "g.dat", "Rossi", 1, 9000, false));
		DanasTestSupport.ds().selectAllSessions();
		// Rpm visibile nel grafico (spunta nella tabella delle opzioni del grafico)
		final javax.swing.JTable opzioni = (javax.swing.JTable) campo(f.graficoTabbed, "table");
		suEdt(new Runnable() { public void run() { opzioni.getModel().setValueAt(Boolean.TRUE, 1, 2); } });
		Thread.sleep(1000);
		DanasTestSupport.attendiEdt();
		assertTrue(curveRpm(f) > 0);
		assertFalse(DanasTestSupport.ds().getMostraAllarmi());
		premi(f.alarmB);
		Thread.sleep(1000);
		DanasTestSupport.attendiEdt();
		assertTrue(DanasTestSupport.ds().getMostraAllarmi());
		// The count is taken while markers are shown. It is asserted only after the second press,
		// so markers are turned off even when the count is wrong.
		int marcatori = marcatoriRpm(f);
		premi(f.alarmB);
		Thread.sleep(1000);
		DanasTestSupport.attendiEdt();
		assertTrue("marcatori: " + marcatori, marcatori > 0);
		assertEquals(0, marcatoriRpm(f));
	}

	// ------------------------------------------------------------------ aiuti

	/** allarme 1 "Fuorigiri": giri sopra 10500; allarme 2 "Gas": TPS sotto 0 (mai) */
	private static void configura() {
		DanasPreferences.setPrefNomeAllarme(0, "Fuorigiri");
		DanasPreferences.setPrefCanaleAllarme(0, 1);
		DanasPreferences.setPrefversoAllarme(0, 0);
		DanasPreferences.setPrefValoreAllarme(0, 10500);
		DanasPreferences.setPrefCanaleAllarme(1, 0);
		DanasPreferences.setPrefNomeAllarme(1, "Gas");
		DanasPreferences.setPrefCanaleAllarme(2, 4);
		DanasPreferences.setPrefversoAllarme(2, 1);
		DanasPreferences.setPrefValoreAllarme(2, 0);
		DanasPreferences.setPrefCanaleAllarme(3, 0);
		DanasPreferences.setPrefAndAllarmi(false);
		DanasPreferences.setTempoAllarme(0);
	}

	/** chiude le sessioni aperte e apre, selezionata, solo una sessione con i canali dati (a 1 Hz, valori grezzi) */
	private void apriSoloSessioneConMulti(String nome, String canali, String valori) throws Exception {
		suEdt(new Runnable() { public void run() { DanasTestSupport.ds().removeAllSessions(); } });
		File f = DanasTestSupport.sessione(cartella.getRoot(), nome, "Rossi", 1, 9000, false);
		// Append mode: the extra channel block goes after the generated session.
		PrintWriter out = new PrintWriter(new FileWriter(f, true));
		out.println("$CANALI,1," + canali);
		// Step 100 equals one second in the same units sessione uses at 10 Hz (step 10). That
		// gives 61 rows from 1000 to 7000, the span of a one-lap session.
		for (int t = 1000; t <= 7000; t += 100) out.println("$VAL,1," + t + ".000," + valori);
		out.close();
		DanasTestSupport.apri(f);
		DanasTestSupport.ds().selectAllSessions(); // Tabella tempi > Select all
	}

	/** Allarmi > Esegui test; restituisce i messaggi mostrati */
	private static String eseguiTest(MainFrame f) throws Exception {
		int prima = DanasTestSupport.messaggi.size();
		premi(f.applyAlarmItem);
		attendiTest(f);
		return nuovi(prima);
	}

	private static void attendiTest(final MainFrame f) throws Exception {
		// Without the pause, both thread fields may still be null before the test starts, and the
		// wait would return at once.
		Thread.sleep(300);
		// Waits up to 30 s until both the test thread and the monitor thread have finished.
		attendi(30000, () -> campo(f, "testAlarmThread") == null && campo(f, "allarmiMonitorThread") == null);
		DanasTestSupport.attendiEdt();
	}

	private static String nuovi(int prima) {
		// Same lock as the writer in rispondi, so subList does not see a list being added to.
		synchronized (DanasTestSupport.messaggi) {
			return String.join("\n", DanasTestSupport.messaggi.subList(prima, DanasTestSupport.messaggi.size()));
		}
	}

	private static int curveRpm(MainFrame f) {
		return ((GScene) ((DefaultListModel) campo(f.graficoTabbed.getGraficoCampo(1), "elencoScene")).getElementAt(1)).getNChildren();
	}

	/** i marcatori di allarme aggiunti alle curve del canale Rpm */
	private static int marcatoriRpm(MainFrame f) throws Exception {
		DefaultListModel scene = (DefaultListModel) campo(f.graficoTabbed.getGraficoCampo(1), "elencoScene");
		int n = 0;
		for (int s = 0; s < scene.size(); s++) {
			GScene scena = (GScene) scene.getElementAt(s);
			for (int i = 0; i < scena.getNChildren(); i++) {
				if (!(scena.getChild(i) instanceof Curva)) continue;
				Curva c = (Curva) scena.getChild(i);
				List<?> segmenti = (List<?>) campo(c, "segmenti");
				// The alarm segments are copied, so the loop works on a snapshot of the curve's
				// list.
				List<?> allarmi = new ArrayList<Object>((List<?>) campo(c, "elencoSegmentiAllarmiSopra"));
				// Only alarm segments still present in the curve count as markers.
				for (Object seg : allarmi) if (segmenti.contains(seg)) n++;
			}
		}
		return n;
	}
}
