/*
 * Checks the analysis functions of the main window against the known sine shape of one generated
 * session. `apriSessione` runs once and starts the program. It opens a session with two laps and a
 * base RPM of 9000, and shows the RPM channel. Each test reaches menu items and dialog parts
 * through the reflective helpers `campo` (reads a field) and `premiCampo` (presses it). It then
 * reads the resulting table, histogram or curve and compares it with the values the sine formula
 * gives. The frame and session are static and shared by all tests, and `fft` and
 * `canaleMatematico` put back the toggle and preferences they change.
 */
package i2m.grafico;

import static i2m.DanasTestSupport.cursore;
import static i2m.DanasTestSupport.curva;
import static i2m.DanasTestSupport.mostraCanale;
import static i2m.DanasTestSupport.numero;
import static i2m.DanasTestSupport.premiCampo;
import static i2m.DispositivoSimulato.campo;
import static i2m.DispositivoSimulato.finestra;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import i2m.DanasPreferences;
import i2m.DanasTestSupport;
import i2m.MainFrame;
import i2m.Dialog.IstogrammaDialog;
import i2m.Dialog.MathDialog;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasSession;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import no.geosoft.cc.graphics.GScene;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Info at the cursor, statistics, histograms, FFT and math channels on a loaded session
 * (RPM = 9000 + 2000 sin(2 pi t / 30 s), TPS = 511 + 500 sin(2 pi t / 60 s), 10 Hz, two laps).
 */
public class AnalisiJobsTest {

	/**
	 * As a class rule, the folder is created once before the first test and deleted after the
	 * last; it holds the session file and the JavaScript file written by `canaleMatematico`.
	 */
	@ClassRule
	public static TemporaryFolder cartella = new TemporaryFolder();

	/**
	 * Shared by every test; JUnit fixes no order between tests, so each test sets the state it
	 * needs itself.
	 */
	private static MainFrame frame;
	private static DanasSession sessione;

	@BeforeClass
	public static void apriSessione() throws Exception {
		frame = DanasTestSupport.avvia();
		DanasTestSupport.apri(DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 2, 9000, true));
		// Sessions are numbered from 1 here; this is the one session opened above.
		sessione = DanasTestSupport.ds().getSession(1);
		mostraCanale(ValueType.RPM);
	}

	/** Funzioni > Mostra info, in finestra: the value of RPM at the cursor */
	@Test
	public void infoAlCursore() throws Exception {
		final InfoNewDialog info = (InfoNewDialog) campo(frame, "infoDialogMain");
		// Both items are toggles, so they are pressed only when not already selected; this works
		// whatever state an earlier test left behind.
		if (!((AbstractButton) campo(frame, "cbMenuItemInfo")).isSelected()) premiCampo(frame, "cbMenuItemInfo");
		if (!((AbstractButton) campo(frame, "cbInfoFuori")).isSelected()) premiCampo(frame, "cbInfoFuori");
		assertTrue(info.isVisible());
		cursore(750); // 7.5 s from the start of the session
		// The first three table rows come before the channel rows. If RPM is not listed, `indexOf`
		// gives -1 and `riga` is 2, which the next assertion rejects.
		int riga = 3 + info.getListaCampi().indexOf(ValueType.RPM.ordinal());
		assertTrue(riga >= 3);
		String valore = String.valueOf(info.table.getValueAt(riga, 2));
		// At 7.5 s the phase is a quarter of the 30 s period, so the value is 9000 + 2000·sin(π/2)
		// = 11000, checked within 30.
		double atteso = 9000 + 2000 * Math.sin(2 * Math.PI * 7.5 / 30);
		// The replace lets a decimal comma written by the program's locale parse as a number.
		assertEquals(atteso, Double.parseDouble(valore.replace(",", ".")), 30);
	}

	/** Funzioni > Mostra statistiche: min, max and mean of RPM in the session */
	@Test
	public void statistiche() throws Exception {
		if (!((AbstractButton) campo(frame, "cbMenuItemStatistiche")).isSelected()) premiCampo(frame, "cbMenuItemStatistiche");
		final i2m.Dialog.StatisticheDialog stat = (i2m.Dialog.StatisticheDialog) campo(frame, "statD");
		DanasTestSupport.attendiEdt();
		javax.swing.JTable t = (javax.swing.JTable) campo(stat, "table");
		int riga = -1;
		// Looks for the row whose name column equals the session's name for RPM; if several match,
		// the last one wins.
		for (int i = 0; i < t.getRowCount(); i++)
			if (String.valueOf(t.getValueAt(i, 1)).equals(sessione.getSessionSettings().getNome(ValueType.RPM))) riga = i;
		assertTrue(riga >= 0);
		// Columns 2, 3 and 4 hold min, max and mean: 9000 ± 2000 gives 7000 and 11000, and the
		// sine averages out to the 9000 base.
		assertEquals(7000, numero(t.getValueAt(riga, 2)), 30);
		assertEquals(11000, numero(t.getValueAt(riga, 3)), 30);
		assertEquals(9000, numero(t.getValueAt(riga, 4)), 30);
	}

	/** Funzioni > Istogrammi > Apri nuovo istogramma, channel RPM */
	@Test
	public void istogramma() throws Exception {
		premiCampo(frame, "nuovoIstogramma");
		@SuppressWarnings("unchecked")
		List<IstogrammaDialog> elenco = (List<IstogrammaDialog>) campo(frame, "elencoIstogrammi");
		// The list grows by one each time the button is pressed, so the last element is the dialog
		// just opened.
		final IstogrammaDialog d = elenco.get(elenco.size() - 1);
		assertTrue(d.isVisible());
		// The component changes run on the event thread. Choosing the channel happens on the
		// options tab, and tab 0 is selected again before the histogram is read.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				javax.swing.JTabbedPane schede = (javax.swing.JTabbedPane) campo(d, "contenitore");
				schede.setSelectedIndex(1); // options
				((JComboBox<?>) campo(d, "canaleXCB")).setSelectedItem("Rpm");
				schede.setSelectedIndex(0); // back to the histogram
			}
		});
		DanasTestSupport.attendiEdt();
		Istogramma isto = (Istogramma) campo(d, "isto");
		CurvaIstogramma c = null;
		GScene scena = isto.getScene();
		// Keeps the last `CurvaIstogramma` among the scene's children; other children are ignored.
		for (int i = 0; i < scena.getNChildren(); i++)
			if (scena.getChild(i) instanceof CurvaIstogramma) c = (CurvaIstogramma) scena.getChild(i);
		assertNotNull(c);
		assertEquals(7000, c.getMinX(), 200);
		assertEquals(11000, c.getMaxX(), 200);
		double[] barre = (double[]) campo(c, "valori");
		double somma = 0;
		for (double v : barre) somma += v;
		// With a tolerance of 1.6, the sum may lie between 96.9 and 100.1.
		assertEquals(98.5, somma, 1.6); // percent of the samples; those at the extremes are left out
		// a sine spends most time near its extremes
		assertTrue(barre[1] > 2 * barre[barre.length / 2] && barre[barre.length - 2] > 2 * barre[barre.length / 2]);
	}

	/** Grafico > FFT: the spectrum of RPM has its mean at 0 Hz and its peak at 1/30 Hz */
	@Test
	public void fft() throws Exception {
		// The `cbFFT` toggle switches the RPM curve to its spectrum; the `finally` block presses
		// it again to return to the time plot.
		premiCampo(frame, "cbFFT");
		try {
			Curva c = curva(ValueType.RPM);
			double[] f = c.getAsseX(), a = c.getAsseValori();
			assertEquals(0, f[0], 1e-9);
			int picco = 1;
			// Bins at or below 0.02 Hz are skipped so the large 0 Hz mean cannot win. `picco`
			// starts at 1, and the first bin above 0.02 Hz replaces it through the `f[picco] <=
			// 0.02` test.
			for (int i = 1; i < a.length; i++) if (f[i] > 0.02 && (f[picco] <= 0.02 || a[i] > a[picco])) picco = i;
			// 1/30 Hz is about 0.0333, accepted within 0.006.
			assertEquals(1 / 30.0, f[picco], 0.006);
			if (frame.getFftLineare()) {
				// In amplitude mode the 0 Hz bin should be the mean, 9000; otherwise it should be
				// its square, 81 000 000, with a wider tolerance.
				assertEquals(frame.getFftAmpiezza() ? 9000 : 9000 * 9000, a[0], frame.getFftAmpiezza() ? 150 : 3e6);
				assertEquals(frame.getFftAmpiezza() ? 2000 : 2000 * 2000, a[picco], frame.getFftAmpiezza() ? 400 : 1.5e6);
			}
			assertEquals(5.0, f[f.length - 1], 0.01); // up to half the 10 Hz sampling
		} finally {
			premiCampo(frame, "cbFFT");
		}
	}

	/** Grafico > Canali matematici > Configura: a formula and a JavaScript function give MATH_1 */
	@Test
	public void canaleMatematico() throws Exception {
		// The first math slot's formula and name are saved here so they can be written back at the
		// end.
		String formula = DanasPreferences.getFormulaMath(0, false), nome = DanasPreferences.getNomeMath(0, false);
		MathDialog d = apriMath();
		// Halving the 7000..11000 RPM range gives 3500..5500.
		applicaFormula(d, "rpm/2", "Meta");
		mostraCanale(ValueType.MATH_1);
		double[] v = curva(ValueType.MATH_1).getAsseValori();
		assertEquals(3500, min(v), 30);
		assertEquals(5500, max(v), 30);

		File js = new File(cartella.getRoot(), "doppio.js");
		FileWriter w = new FileWriter(js);
		// The script fills `output` from `rpm` element by element up to `size`, doubling each
		// value: 7000..11000 becomes 14000..22000.
		w.write("for (var i = 0; i < size; i++) output[i] = rpm[i] * 2;\n");
		w.close();
		applicaFormula(d, "JavaScript(" + js.getAbsolutePath() + ",0,)", "Doppio");
		v = curva(ValueType.MATH_1).getAsseValori();
		assertEquals(14000, min(v), 60);
		assertEquals(22000, max(v), 60);
		applicaFormula(d, formula, nome); // the preferences are shared with the other test classes
		chiudi(d);
	}

	/**
	 * `invokeLater` returns at once, so this thread goes on to `finestra`, which waits for the
	 * dialog. A call that blocks until the dialog closes, as a modal dialog would, could never
	 * return here.
	 */
	private static MathDialog apriMath() throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { frame.showMathDialog(); }
		});
		return finestra(MathDialog.class);
	}

	/**
	 * Both fields are set and Apply is clicked in one event-thread task; `attendiEdt` then lets
	 * the work queued by the click finish before curves are read.
	 */
	private static void applicaFormula(final MathDialog d, final String formula, final String nome) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((JTextField) campo(d, "pathTField")).setText(formula);
				((JTextField) campo(d, "nameTField")).setText(nome);
				((AbstractButton) campo(d, "applicaB")).doClick();
			}
		});
		DanasTestSupport.attendiEdt();
	}

	// ---------------------------------------------------------------- helpers

	static double min(double[] v) {
		// An empty array returns `Double.MAX_VALUE`.
		double m = Double.MAX_VALUE;
		for (double x : v) m = Math.min(m, x);
		return m;
	}

	static double max(double[] v) {
		// The start is `-Double.MAX_VALUE` because `Double.MIN_VALUE` is the smallest positive
		// double; an empty array returns `-Double.MAX_VALUE`.
		double m = -Double.MAX_VALUE;
		for (double x : v) m = Math.max(m, x);
		return m;
	}

	/**
	 * Disposes the window on the event thread and waits until that is done.
	 */
	static void chiudi(final Window w) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { w.dispose(); }
		});
	}

}
