package i2m.grafico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import i2m.DanasTestSupport;
import i2m.MainFrame;
import i2m.Dialog.SettingsDialog;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.BoundLap;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasSession;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Gears: the settings of the session (Settings cell of the sessions table), "Calcola" finds the six gear ratios from RPM and Speed1 of
 * the default session; applied, the gear channel (shown from the channel list) gives the gear engaged at each moment.
 */
public class MarceJobsTest {

	@ClassRule
	public static TemporaryFolder cartella = new TemporaryFolder();

	/** engine revolutions per pinion revolution, gear 1 to 6 */
	private static final double[] RAPPORTI = { 12.0, 9.0, 7.5, 6.4, 5.6, 5.0 };

	@Test
	public void marceCalcolateDaiDati() throws Exception {
		final MainFrame frame = DanasTestSupport.avvia();
		DanasTestSupport.apri(sessioneConMarce());
		final DanasSession s = DanasTestSupport.ds().getSession(1);

		// Queued without waiting, so the test thread stays free to fetch the opened dialog with
		// finestra.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// the Settings cell of the sessions table: "Apri settaggio" of this session
				frame.apriModificaSettaggi(new File(s.getSessionSettings().getSettingsFileName()), s.getSessionID());
			}
		});
		final SettingsDialog d = i2m.DispositivoSimulato.finestra(SettingsDialog.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((javax.swing.JList<?>) i2m.DispositivoSimulato.campo(d, "list")).setSelectedIndex(14); // the gears page
				((AbstractButton) i2m.DispositivoSimulato.campo(d, "calcolaB")).doClick();
			}
		});
		// Lets the events queued by the click run before the gear fields are read.
		DanasTestSupport.attendiEdt();
		for (int g = 0; g < 6; g++) {
			String testo = ((JTextField) i2m.DispositivoSimulato.campo(d, "gears" + (g + 1) + "TF")).getText();
			// The tolerance is 2% of the expected ratio, so gear 1 accepts 12.0 ± 0.24.
			assertEquals("marcia " + (g + 1), RAPPORTI[g], Double.parseDouble(testo), RAPPORTI[g] * 0.02);
		}
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { ((AbstractButton) i2m.DispositivoSimulato.campo(d, "applicaB")).doClick(); }
		});
		DanasTestSupport.attendiEdt();
		DanasTestSupport.mostraCanale(ValueType.GEARS); // "Marce calcolate" ticked in the channel list
		// Sample times are 1000 + 10·i cs, so gear g+1 spans 1000+1000g to 1990+1000g and the
		// probe at 1500+1000g falls mid-segment.
		assertNotNull(DanasTestSupport.curva(ValueType.GEARS));
		// the gear channel: segment g (10 s each, from 1000 cs) is in gear g+1
		for (int g = 0; g < 6; g++)
			assertEquals(g + 1, s.getDatoAtTime(ValueType.GEARS, 1500 + 1000 * g, BoundLap.NEAREST, false), 0.01);
		AnalisiJobsTest.chiudi(d);
	}

	/**
	 * The small test session with RPM and Speed1, no Speed2 (pinion 15, ring gear 45, wheel 1950 mm) instead of
	 * RPM and TPS: six 10 s segments, one per gear, RPM rising from 6000 to 11000 in each.
	 */
	private static File sessioneConMarce() throws Exception {
		File base = DanasTestSupport.sessione(cartella.getRoot(), "base.dat", "Rossi", 1, 9000, true);
		List<String> righe = Files.readAllLines(base.toPath());
		File f = new File(cartella.getRoot(), "marce.dat");
		PrintWriter out = new PrintWriter(f);
		for (String r : righe) {
			// The base file's own value and channel lines are dropped, and replacements are
			// written below.
			if (r.startsWith("$VAL") || r.startsWith("$CANALI") || r.startsWith("$SETTAGGICANALI")) continue;
			// The 600 generated samples go right before the "$IR,1000," line.
			if (r.startsWith("$IR") && r.equals("$IR,1000,")) {
				for (int i = 0; i < 600; i++) {
					int g = i / 100;
					// Within a segment RPM climbs 50 per sample, from 6000 to 10950.
					double rpm = 6000 + 50 * (i % 100);
					double pignoneGiriSec = rpm / 60 / RAPPORTI[g];
					// For gear 1 at 6000 rpm: 6000/60/12 = 8.33 pinion rev/s, /3 = 2.78 wheel
					// rev/s, ×1.95 m ×3.6 = 19.5 km/h.
					double kmh = pignoneGiriSec / 3 * 1.95 * 3.6; // wheel turns 15/45 of the pinion
					out.println(String.format(Locale.US, "$VAL,10,%d.000,%.3f,%.3f,", 1000 + 10 * i, 37.5e6 / rpm, 91406.25 / kmh));
				}
			}
			out.println(r);
			if (r.startsWith("$SETTAGGIBASE")) {
				out.println("$SETTAGGICANALI,1;Rpm;0.0;1023.0,2;Speed1;0.0;1023.0,");
				out.println("$CANALI,10,1,2,");
			}
		}
		// Closing flushes the writer; without it the file may be read incomplete.
		out.close();
		return f;
	}
}
