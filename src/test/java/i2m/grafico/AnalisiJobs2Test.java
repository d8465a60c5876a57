/*
 * Runs the remaining analysis functions on one lambda session opened once for the whole class. The
 * session is written by sessioneConLambda from a generated base.dat and opened with math
 * precomputing on and the formula rpm+1 in Math3. The frame and the session are static and shared
 * by every test, so each test undoes its menu toggles and closes its dialogs in finally blocks,
 * keeping the starting state the same for the next one. Class rules provide a shared temporary
 * folder and put the preferences back, and the class methods save and restore ./myMaps.txt.
 * Helpers set the cursor range on the graph synchroniser, create RPM histograms, find curves and
 * answer the name and file dialogs.
 */
package i2m.grafico;

import static i2m.DanasTestSupport.clic;
import static i2m.DanasTestSupport.cursore;
import static i2m.DanasTestSupport.curva;
import static i2m.DanasTestSupport.mostraCanale;
import static i2m.DanasTestSupport.numero;
import static i2m.DanasTestSupport.premiCampo;
import static i2m.DanasTestSupport.suEdt;
import static i2m.DanasTestSupport.trascina;
import static i2m.DispositivoSimulato.campo;
import static i2m.DispositivoSimulato.finestra;
import static i2m.DispositivoSimulato.scegliFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import i2m.DanasPreferences;
import i2m.DanasTestSupport;
import i2m.MainFrame;
import i2m.Dialog.GearDialog;
import i2m.Dialog.GraficoXYDialog;
import i2m.Dialog.IstogrammaDialog;
import i2m.Dialog.StechioDialog;
import i2m.Dialog.setNomeDialog;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.BoundLap;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasTable.MyTableModelSession;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.DataStructure.danasUtils.MeasuresUtil;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import no.geosoft.cc.graphics.GScene;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * The other analysis jobs on one session of two laps with RPM, TPS (Analog1) and a
 * lambda channel (Analog5, AFR = 12 + 2 TPS/100). RPM = 9000 + 2000 sin(2 pi t / 30 s).
 * The preferences and ./myMaps.txt are put back as they were at the end.
 */
public class AnalisiJobs2Test {

	/**
	 * One folder for the whole class, holding base.dat, lambda.dat and the exported files.
	 */
	@ClassRule
	public static TemporaryFolder cartella = new TemporaryFolder();

	/**
	 * Restores the preferences changed by the tests, such as math formulas, FFT window and
	 * histogram styles.
	 */
	@ClassRule
	public static final ExternalResource preferenze = DanasTestSupport.preferenzeRipristinate();

	private static MainFrame frame;
	private static DanasSession sessione;
	/**
	 * Stays null when myMaps.txt did not exist, in which case ripristina deletes the file the
	 * tests create.
	 */
	private static byte[] mappePrima;
	private static final File MAPPE = new File("myMaps.txt");

	@BeforeClass
	public static void apriSessione() throws Exception {
		if (MAPPE.exists()) mappePrima = Files.readAllBytes(MAPPE.toPath());
		frame = DanasTestSupport.avvia();
		// Grafico > Precalcola canali Math all'apertura, with a formula in Math3, then the file is opened
		if (!((AbstractButton) campo(frame, "precalcolaMathItem")).isSelected()) premiCampo(frame, "precalcolaMathItem");
		// Index 2 is Math3; the precalcoloMath test finds the formula in the session without the
		// channel ever being shown.
		DanasPreferences.setFormulaMath(2, "rpm+1");
		DanasTestSupport.apri(sessioneConLambda());
		sessione = DanasTestSupport.ds().getSession(1);
		// Waits up to 300 × 100 ms = 30 s for both precompute thread fields to be cleared before
		// any test runs.
		for (int i = 0; i < 300 && (campo(frame, "precalcoloThread") != null || campo(frame, "precalcoloMonitorThread") != null); i++)
			Thread.sleep(100);
		mostraCanale(ValueType.RPM);
	}

	@AfterClass
	public static void ripristina() throws Exception {
		if (mappePrima != null) Files.write(MAPPE.toPath(), mappePrima);
		else MAPPE.delete();
	}

	/** Funzioni > Mostra info selezionate: values at both cursors, mean, min and max between them */
	@Test
	public void infoSelezione() throws Exception {
		// 750 cs is a quarter of the 30 s RPM period.
		selezione(0, 750); // 0 .. 7.5 s: RPM rises from 9000 to 11000
		premiCampo(frame, "cbMenuItemInfoSelezionati");
		try {
			// The info dialog is a private field of the graph container.
			InfoDialog info = (InfoDialog) campo(frame.getContenitoreGrafico(), "infoD");
			assertTrue(info.isVisible());
			int riga = -1;
			List<TableRowInfo> righe = info.getElencoRighe();
			// Finds the RPM row by comparing channel numbers with the enum ordinal; if several
			// match, the last one is kept.
			for (int i = 0; i < righe.size(); i++) if (righe.get(i).getNumeroCanale() == ValueType.RPM.ordinal()) riga = i;
			assertTrue(riga >= 0);
			JTable t = (JTable) campo(info, "table");
			// Columns 3 and 4 hold the values at the two cursors, and columns 6, 7 and 8 the mean,
			// minimum and maximum between them.
			assertEquals(9000, numero(t.getValueAt(riga, 3)), 30);
			assertEquals(11000, numero(t.getValueAt(riga, 4)), 30);
			// For a quarter period the mean of sin is 2/π ≈ 0.637, so the expected value is about
			// 9000 + 1273 = 10273.
			assertEquals(9000 + 2000 * 2 / Math.PI, numero(t.getValueAt(riga, 6)), 60); // mean of a quarter sine
			assertEquals(9000, numero(t.getValueAt(riga, 7)), 30);
			assertEquals(11000, numero(t.getValueAt(riga, 8)), 30);
		} finally {
			premiCampo(frame, "cbMenuItemInfoSelezionati");
		}
	}

	/** Funzioni > Mostra grafico XY in laps mode: RPM against TPS, one curve per lap */
	@Test
	public void graficoXY() throws Exception {
		premiCampo(frame, "giriGraficorbMenuItem");
		// In laps mode every lap is ticked, so the XY graph gets one curve per lap.
		premiCampo(campo(frame, "tabellaDati"), "button2"); // laps table: "Select all"
		premiCampo(frame, "cbMenuXY");
		try {
			final GraficoXYDialog d = (GraficoXYDialog) campo(frame, "dialogXY");
			assertTrue(d.isVisible());
			// Channels are chosen on the settings tab (index 1), then tab 0 is shown again so that
			// the graph is drawn; getPositionType gives the combo index of a channel.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					JTabbedPane schede = (JTabbedPane) campo(d, "contenitore");
					schede.setSelectedIndex(1);
					((JComboBox<?>) campo(d, "canaleXCB")).setSelectedIndex(MeasuresUtil.getPositionType(ValueType.RPM));
					((JComboBox<?>) campo(d, "canaleYCB")).setSelectedIndex(MeasuresUtil.getPositionType(ValueType.ANALOG1));
					((AbstractButton) campo(d, "autoscaling")).setSelected(true);
					schede.setSelectedIndex(0);
				}
			});
			DanasTestSupport.attendiEdt();
			GScene s = ((GraficoXY) campo(d, "graphXy")).getScene();
			// Two children, one curve for each of the two laps.
			assertEquals(2, s.getNChildren());
			CurvaXY c = (CurvaXY) s.getChild(0);
			// X covers the full swing of RPM, 7000 to 11000; Y is TPS, from about 1 to 99.
			assertEquals(7000, c.getMinX(), 30);
			assertEquals(11000, c.getMaxX(), 30);
			assertEquals(1, c.getMinY(), 1);
			assertEquals(99, c.getMaxY(), 1);
		} finally {
			// Closes the XY dialog and puts the graph back in sessions mode for the other tests.
			premiCampo(frame, "cbMenuXY");
			premiCampo(frame, "sessioniGraficorbMenuItem");
		}
	}

	/** Istogrammi preconfigurati: save the open histograms as set 1, get them back, delete the set */
	@Test
	public void istogrammiPreconfigurati() throws Exception {
		// Selects preset slot 1 before saving, so that the open histogram is stored there.
		premiCampo(frame, "menuItemIsto1");
		nuovoIstogrammaRpm();
		premiCampo(frame, "salvaIstogrammi");
		scegliNome("Giri");
		assertEquals("Giri", ((AbstractButton) campo(frame, "menuItemIsto1")).getText());
		premiCampo(frame, "chiudiIstogrammi");
		// Closing the histograms empties the frame's list.
		assertEquals(0, istogrammi().size());
		// Switching to slot 0 and back to slot 1 reopens the saved set.
		premiCampo(frame, "menuItemIsto0");
		premiCampo(frame, "menuItemIsto1"); // the saved set opens its histogram again
		assertEquals(1, istogrammi().size());
		assertEquals("Rpm", ((JComboBox<?>) campo(istogrammi().get(0), "canaleXCB")).getSelectedItem());
		premiCampo(frame, "eliminaIstogrammi"); // confirmed
		assertEquals(0, istogrammi().size());
		// An empty slot shows "-----" as its label.
		assertEquals("-----", ((AbstractButton) campo(frame, "menuItemIsto1")).getText());
		premiCampo(frame, "menuItemIsto0");
	}

	/** lines or filled bars, and the histogram of the range between the cursors (graph popup) */
	@Test
	public void istogrammaStileESelezione() throws Exception {
		IstogrammaDialog d = nuovoIstogrammaRpm();
		try {
			// The preference values are read first because each menu press flips them; every item
			// is pressed twice so that the preferences end as they started.
			boolean linee = DanasPreferences.getPrefIstogrammiLinee(), pieni = DanasPreferences.getPrefIstogrammiPieni();
			premiCampo(frame, "cbIstoLinee");
			assertEquals(!linee, campo(curvaIsto(d), "graficoALinee"));
			premiCampo(frame, "cbIstoPieni");
			// A filled style is detected by a non-null background in the curve's style.
			assertEquals(!pieni, campo(campo(curvaIsto(d), "stile"), "sfondo") != null);
			premiCampo(frame, "cbIstoLinee");
			premiCampo(frame, "cbIstoPieni");

			selezione(0, 750);
			// With the 0 to 7.5 s selection the RPM histogram spans roughly 9000 to 11000, each
			// checked within 200.
			premiCampo(frame.getContenitoreGrafico(), "istoPop"); // "Calcola istogrammi della selezione"
			assertEquals(9000, curvaIsto(d).getMinX(), 200);
			assertEquals(11000, curvaIsto(d).getMaxX(), 200);
		} finally {
			premiCampo(frame, "chiudiIstogrammi");
		}
	}

	/** FFT options (log scale, power, window) and the FFT of the selection only */
	@Test
	public void fftOpzioniESelezione() throws Exception {
		premiCampo(frame, "cbFFT");
		// Pressing cbFFT turns FFT mode on and shows the options dialog.
		Object opzioni = campo(frame, "optionFFTDialog");
		try {
			assertTrue(((Window) opzioni).isVisible());
			premiCampo(opzioni, "log");
			// In log scale the first bin, at zero frequency, is compared with 20 × log10(9000) ≈
			// 79.1.
			assertEquals(20 * Math.log10(9000), curva(ValueType.RPM).getAsseValori()[0], 0.2);
			premiCampo(opzioni, "linear");
			premiCampo(opzioni, "potenza");
			// In power mode the same bin is compared with 9000² = 8.1e7, within 3e6.
			assertEquals(9000.0 * 9000, curva(ValueType.RPM).getAsseValori()[0], 3e6);
			premiCampo(opzioni, "ampiezza");
			finestraFft(opzioni, 0);
			// 2 Hz lies far from the RPM peak at 1/30 Hz, so its value measures leakage; with
			// Hanning it must fall below a tenth of the rectangular one.
			double rettangolare = valoreA(curva(ValueType.RPM), 2.0);
			finestraFft(opzioni, 1); // Hanning: far less leakage away from the peaks
			assertTrue(valoreA(curva(ValueType.RPM), 2.0) < rettangolare / 10);
			// The chosen window is stored in the preferences.
			assertEquals(1, DanasPreferences.getPrefFFTFinestra());
			finestraFft(opzioni, 0);
			// Samples are 10 cs apart, so 120 s gives 1201 samples, padded to 2048 points, of
			// which half are kept as bins.
			assertEquals(1024, curva(ValueType.RPM).getAsseValori().length); // 1201 samples -> 2048 points
		} finally {
			premiCampo(frame, "cbFFT");
		}
		// 0 to 3000 cs is 30 s, that is 300 samples, padded to 512 points, giving 256 bins.
		selezione(0, 3000);
		premiCampo(frame.getContenitoreGrafico(), "fftPop"); // "Calcola FFT della selezione"
		try {
			assertTrue(frame.getFftMode());
			assertEquals(256, curva(ValueType.RPM).getAsseValori().length); // 30 s: 300 samples -> 512 points
		} finally {
			premiCampo(frame, "cbFFT");
		}
	}

	/** math configuration sets: select set 1, copy from default, rename, export, delete, import */
	@Test
	public void insiemiMath() throws Exception {
		// Set 0 is the default set; after menuItemMath1 the current set is 1, whose formula 0
		// reads "0" until something is copied into it.
		DanasPreferences.setFormulaMath(0, "rpm/2"); // the default set
		DanasPreferences.setNomeMath(0, "Meta");
		premiCampo(frame, "menuItemMath1");
		try {
			assertEquals("0", DanasPreferences.getFormulaMath(0, false));
			// Copying from the default set brings both the formula and its name into set 1.
			premiCampo(frame, "copiaMath");
			assertEquals("rpm/2", DanasPreferences.getFormulaMath(0, false));
			assertEquals("Meta", DanasPreferences.getNomeMath(0, false));

			premiCampo(frame, "rinominaMath");
			scegliNome("Prova");
			assertEquals("Prova", ((AbstractButton) campo(frame, "menuItemMath1")).getText());

			File xml = new File(cartella.getRoot(), "math.xml");
			// Export goes through the file dialog; the test waits for the file, then 300 ms more
			// so that it is complete before it is read.
			premiCampo(frame, "esportaMath");
			scegliFile(xml);
			attendiFile(xml);
			Thread.sleep(300);
			Properties p = new Properties();
			FileInputStream in = new FileInputStream(xml);
			// The export is a Properties XML file with keys funzione0 and nomeFunzione0.
			p.loadFromXML(in);
			in.close();
			assertEquals("rpm/2", p.getProperty("funzione0"));
			assertEquals("Meta", p.getProperty("nomeFunzione0"));

			// Deleting empties set 1: formula 0 is back to "0" and the label is "-----".
			premiCampo(frame, "eliminaMath"); // confirmed
			assertEquals("0", DanasPreferences.getFormulaMath(0, false));
			assertEquals("-----", ((AbstractButton) campo(frame, "menuItemMath1")).getText());

			// Importing the exported file into set 1 brings the formula and name back.
			premiCampo(frame, "importaMath");
			scegliFile(xml);
			assertEquals("rpm/2", DanasPreferences.getFormulaMath(0, false));
			assertEquals("Meta", DanasPreferences.getNomeMath(0, false));
		} finally {
			// Set 0 is selected again in finally; the check after it shows that the default set
			// still holds rpm/2.
			premiCampo(frame, "menuItemMath0");
		}
		assertEquals("rpm/2", DanasPreferences.getFormulaMath(0, false));
	}

	/** with Precalcola on, the math channels of a file being opened are computed while it loads */
	@Test
	public void precalcoloMath() throws Exception {
		assertTrue(DanasPreferences.getPrecalcola());
		// The session keeps its math formulas in a private array; index 2 holds the Math3 formula
		// set during setup.
		assertEquals("rpm+1", ((String[]) campo(sessione, "formuleMath"))[2]); // computed without being shown
		// A null monitor field shows that the progress monitor ended by itself, without being
		// cancelled.
		assertNull(campo(frame, "precalcoloMonitorThread")); // the progress monitor has finished by itself
		assertTrue(frame.isEnabled());
		assertFalse(DanasTestSupport.mostrato(i2m.Language.string("Precalcolo annullato")));
	}

	/** Grafico > Configura marce simulate: a longer final drive gives SIM1 = RPM 15/16 */
	@Test
	public void marceSimulate() throws Exception {
		// Posted without waiting; the test thread then finds the dialog with finestra.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { frame.showGearDialog(); }
		});
		final GearDialog d = finestra(GearDialog.class);
		boolean attiva = i2m.DataStructure.danasDataStructure.DanasDataStructure.getInstance().getSimulazioneMarcieAttiva();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Every primary and gear ratio is 1 on both sides, so only the final drive
				// differs: old 15/45, new 16/45. The simulated RPM is then RPM × 15/16; for
				// example 9000 gives 8437.5.
				for (String c : new String[] { "primariaOld", "marcia1Old", "marcia2Old", "marcia3Old", "marcia4Old", "marcia5Old", "marcia6Old",
						"primariaNew", "marcia1New", "marcia2New", "marcia3New", "marcia4New", "marcia5New", "marcia6New" })
					((JTextField) campo(d, c)).setText("1");
				((JTextField) campo(d, "pignoneOld")).setText("15");
				((JTextField) campo(d, "coronaOld")).setText("45");
				((JTextField) campo(d, "pignoneNew")).setText("16");
				((JTextField) campo(d, "coronaNew")).setText("45");
				((AbstractButton) campo(d, "tipoMarcia")).setSelected(true);
			}
		});
		// Simulation is switched on only if it is off.
		if (!attiva) premiCampo(d, "simulazioneB");
		premiCampo(d, "applicaB");
		try {
			assertTrue(((Window) campo(d, "marceGraph")).isVisible());
			mostraCanale(ValueType.SIM1); // the simulated RPM
			double[] v = curva(ValueType.SIM1).getAsseValori();
			// The expected range is 7000 × 15/16 = 6562.5 to 11000 × 15/16 = 10312.5, within 30.
			assertEquals(7000 * 15 / 16.0, AnalisiJobsTest.min(v), 30);
			assertEquals(11000 * 15 / 16.0, AnalisiJobsTest.max(v), 30);
			// Checks sample times from 300 to 5900 cs after the telemetry start, in steps of 700.
			for (double t = 300; t < 6000; t += 700) {
				double tempo = sessione.getStartTelemetryTime() + t;
				double rpm = sessione.getDatoAtTime(ValueType.RPM, tempo, BoundLap.NEAREST, true);
				assertEquals(rpm * 15 / 16, sessione.getDatoAtTime(ValueType.SIM1, tempo, BoundLap.NEAREST, true), 20);
				assertEquals(1, sessione.getDatoAtTime(ValueType.SIM2, tempo, BoundLap.NEAREST, true), 0.01); // simulated gear
			}
		} finally {
			premiCampo(d, "simulazioneB");
			premiCampo(d, "applicaB");
			premiCampo(d, "esciB");
		}
	}

	/**
	 * Funzioni > Mostra analisi carburazione: mean AFR per TPS/RPM cell, corrections against the
	 * target map, the correction map (.csv) and the target map (.txt) saved, the details of a cell,
	 * a manual TPS/RPM grid loaded from a file (kept in ./myMaps.txt).
	 */
	@Test
	public void carburazione() throws Exception {
		premiCampo(frame, "cbMenuStechio");
		final StechioDialog d = (StechioDialog) campo(frame, "stechio");
		try {
			assertTrue(d.isVisible());
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					((JComboBox<?>) campo(d, "canaleTpsCB")).setSelectedIndex(MeasuresUtil.getPositionType(ValueType.ANALOG1));
					((JComboBox<?>) campo(d, "canaleLambdaCB")).setSelectedIndex(MeasuresUtil.getPositionType(ValueType.ANALOG5));
				}
			});
			premiCampo(d, "applicaB"); // Ricalcola
			JTable t = (JTable) campo(d, "table");
			assertEquals("6000", t.getColumnName(1)); // default grid: 6000..15000 rpm by 1000, TPS 10..100 %
			// row 5: TPS 40-50 %, column 4: 8000-9000 rpm
			assertEquals(12.9, numero(t.getValueAt(5, 4)), 0.1);
			assertEquals(12.1, numero(t.getValueAt(1, 4)), 0.1);
			// The 6000 column stays empty because RPM never drops below 7000.
			assertNull(t.getValueAt(5, 1)); // never below 7000 rpm

			// Against the target 12.8, the corrections read +1 for the 12.9 cell and -6 for the
			// 12.1 cell.
			premiCampo(d, "calcolaB"); // corrections against the target 12.8
			JTable finale = (JTable) campo(d, "tableFinale");
			assertEquals("+1", finale.getValueAt(5, 4));
			assertEquals("-6", finale.getValueAt(1, 4));

			File csv = new File(cartella.getRoot(), "correzioni.csv");
			premiCampo(d, "esportaB");
			scegliFile(csv);
			List<String> righe = Files.readAllLines(csv.toPath());
			// Eleven lines: a header and ten TPS rows. The 50 % row begins with three blank cells,
			// and its fifth field holds +1 as in the table.
			assertEquals(11, righe.size());
			assertTrue(righe.get(5), righe.get(5).startsWith("50%; ; ; ;"));
			assertEquals("+1", righe.get(5).split(";")[4]);

			File txt = new File(cartella.getRoot(), "obiettivo.txt");
			premiCampo(d, "salvaB");
			scegliFile(txt);
			righe = Files.readAllLines(txt.toPath());
			// The target map has ten lines, all 12.8 on the default grid.
			assertEquals(10, righe.size());
			assertTrue(righe.get(0).startsWith("12.8,12.8,"));

			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					JTable t = (JTable) campo(d, "table");
					// Cell (5, 4), the one with TPS 40–50 % at 8000–9000 rpm, is selected for the
					// details.
					t.changeSelection(5, 4, false, false);
				}
			});
			premiCampo(d, "dettagliB");
			Window dettagli = (Window) campo(d, "dettagliDialog");
			assertTrue(dettagli.isVisible());
			JTable td = (JTable) campo(dettagli, "table");
			assertTrue(td.getRowCount() > 0);
			for (int i = 0; i < td.getRowCount(); i++) {
				assertEquals(12.9, numero(td.getValueAt(i, 1)), 0.11); // lambda of each sample of the cell
				// Each sample's TPS must lie within 45 ± 5.1, that is, inside the cell's 40–50 %
				// band.
				assertEquals(45, numero(td.getValueAt(i, 2)), 5.1); // its TPS
			}
			premiCampo(d, "dettagliB");

			File mappa = new File(cartella.getRoot(), "griglia.txt");
			// The grid file holds the TPS breakpoints on its first line and the rpm breakpoints on
			// its second.
			Files.write(mappa.toPath(), "25,50,75,100\n8000,10000,12000\n".getBytes());
			premiCampo(d, "manualeCB");
			premiCampo(d, "caricaFileB");
			scegliFile(mappa);
			// Loading copies the grid into ./myMaps.txt, which ripristina restores after the
			// class.
			assertEquals("25,50,75,100", Files.readAllLines(MAPPE.toPath()).get(0));
			premiCampo(d, "applicaB");
			// After Ricalcola the table has 4 columns (TPS plus the three rpm values) and 5 rows.
			assertEquals(4, t.getColumnCount());
			assertEquals("10000", t.getColumnName(2));
			assertEquals(5, t.getRowCount());
		} finally {
			// Manual mode is unticked and the dialog closed only if they are still in that state,
			// so a failure halfway still leaves them off.
			if (((AbstractButton) campo(d, "manualeCB")).isSelected()) premiCampo(d, "manualeCB");
			if (d.isVisible()) premiCampo(d, "esciB");
		}
	}

	/** Ricalcola con il minimo RPM sopra il massimo: nessuna eccezione, la tabella resta con la colonna TPS e una colonna RPM */
	@Test
	public void carburazioneMinimoSopraMassimo() throws Exception {
		premiCampo(frame, "cbMenuStechio");
		final StechioDialog d = (StechioDialog) campo(frame, "stechio");
		final JComboBox<?> minimo = (JComboBox<?>) campo(d, "minimoRpmCB"), massimo = (JComboBox<?>) campo(d, "massimoRpmCB");
		final int minimoPrima = minimo.getSelectedIndex(), massimoPrima = massimo.getSelectedIndex();
		try {
			suEdt(new Runnable() {
				public void run() {
					// The selections and the Ricalcola click run in one event thread task, so any
					// exception reaches suEdt and fails the test.
					minimo.setSelectedItem("9000");
					massimo.setSelectedItem("7000");
					((AbstractButton) campo(d, "applicaB")).doClick(); // Ricalcola: un'eccezione arriverebbe qui
				}
			});
			JTable t = (JTable) campo(d, "table");
			// With the minimum above the maximum, only the 9000 column follows TPS.
			assertEquals(2, t.getColumnCount());
			assertEquals("TPS", t.getColumnName(0));
			assertEquals("9000", t.getColumnName(1));
		} finally {
			suEdt(new Runnable() {
				public void run() {
					// The original indices are restored and the table recomputed for the other
					// tests.
					minimo.setSelectedIndex(minimoPrima);
					massimo.setSelectedIndex(massimoPrima);
					((AbstractButton) campo(d, "applicaB")).doClick();
				}
			});
			if (d.isVisible()) premiCampo(d, "esciB");
		}
	}

	/** Visualizza > Mostra info sel. in automatico: dragging the second cursor opens the info window, a click closes it */
	@Test
	public void infoSelezioneAutomatica() throws Exception {
		// Selects the cursor tool; auto info is ticked only if it is off, and unticked again at
		// the end.
		premiCampo(frame, "cursoreGraficoItem");
		if (!((AbstractButton) campo(frame, "cbAutoInfo")).isSelected()) premiCampo(frame, "cbAutoInfo");
		assertTrue(DanasPreferences.getPrefAutoInfo());
		Grafico2D g = frame.getContenitoreGrafico().getGraficoCampo(MeasuresUtil.getPositionType(ValueType.RPM));
		InfoDialog info = (InfoDialog) campo(frame.getContenitoreGrafico(), "infoD");
		int w = g.getGrafico().getWidth(), y = g.getGrafico().getHeight() / 2;
		// A plain left click sets one cursor and must not open the info window.
		clic(g.getGrafico(), w / 4, y);
		assertFalse(info.isVisible());
		trascina(g.getGrafico(), w / 4, y, 3 * w / 4, y, true); // drag with the right button: the second cursor
		try {
			assertTrue(info.isVisible());
			assertTrue(info.getElencoRighe().size() > 2);
		} finally {
			clic(g.getGrafico(), w / 2, y); // a new click ends the selection
			assertFalse(info.isVisible());
			premiCampo(frame, "cbAutoInfo");
		}
	}

	/** Grafico > Non usare punto selezionato (stechio): the sample at the cursor leaves the carburation analysis */
	@Test
	public void carburazioneSenzaPuntoAlCursore() throws Exception {
		premiCampo(frame, "cursoreGraficoItem");
		premiCampo(frame, "cbMenuStechio");
		final StechioDialog d = (StechioDialog) campo(frame, "stechio");
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					((JComboBox<?>) campo(d, "canaleTpsCB")).setSelectedIndex(MeasuresUtil.getPositionType(ValueType.ANALOG1));
					((JComboBox<?>) campo(d, "canaleLambdaCB")).setSelectedIndex(MeasuresUtil.getPositionType(ValueType.ANALOG5));
				}
			});
			// Recomputes with TPS on Analog1 and lambda on Analog5, so that the 40–50 % /
			// 8000–9000 rpm cell has samples.
			premiCampo(d, "applicaB");
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() { ((JTable) campo(d, "table")).changeSelection(5, 4, false, false); }
			});
			premiCampo(d, "dettagliB"); // the samples of the cell TPS 40-50 %, 8000-9000 rpm
			JTable td = (JTable) campo(campo(d, "dettagliDialog"), "table");
			int n = td.getRowCount();
			assertTrue(n > 2);
			// Column 0 holds the sample's "use" flag; column 4 holds its time in seconds from the
			// start, turned into cs here.
			assertEquals(Boolean.TRUE, td.getValueAt(1, 0));
			final double t = numero(td.getValueAt(1, 4)) * 100; // session time of the second sample, cs
			// The cursor is moved onto the second sample, and the eliminaPunto action is then
			// fired directly with a null event.
			cursore(t);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					((javax.swing.Action) campo(frame, "eliminaPunto")).actionPerformed(null);
				}
			});
			DanasTestSupport.attendiEdt();
			// The details table is fetched again before checking; only the second sample loses its
			// flag.
			td = (JTable) campo(campo(d, "dettagliDialog"), "table");
			assertEquals(n, td.getRowCount());
			assertEquals(Boolean.TRUE, td.getValueAt(0, 0));
			assertEquals(Boolean.FALSE, td.getValueAt(1, 0));
			assertEquals(Boolean.TRUE, td.getValueAt(2, 0));
			// The session is queried at the absolute time, the relative time plus the telemetry
			// start.
			assertFalse(sessione.getUsaInStechioAtTime(t + sessione.getStartTelemetryTime(), BoundLap.NEAREST));
		} finally {
			Window dettagli = (Window) campo(d, "dettagliDialog");
			if (dettagli != null && dettagli.isVisible()) premiCampo(d, "dettagliB");
			if (d.isVisible()) premiCampo(d, "esciB");
		}
	}

	/** con aperta anche una sessione senza lambda, il segno tolto a un campione nei dettagli passa alla sessione */
	@Test
	public void carburazioneDettagliConSessioneSenzaLambda() throws Exception {
		// Opens base.dat, written by sessioneConLambda, as a second session without the lambda
		// channel.
		DanasTestSupport.apri(new File(cartella.getRoot(), "base.dat"));
		premiCampo(frame, "cbMenuStechio");
		final StechioDialog d = (StechioDialog) campo(frame, "stechio");
		try {
			suEdt(new Runnable() {
				public void run() {
					// Both sessions are ticked, and the cell is computed and selected in one event
					// thread task.
					TableWindow.table1.setValueAt(true, 1, MyTableModelSession.SEL);
					((JComboBox<?>) campo(d, "canaleTpsCB")).setSelectedIndex(MeasuresUtil.getPositionType(ValueType.ANALOG1));
					((JComboBox<?>) campo(d, "canaleLambdaCB")).setSelectedIndex(MeasuresUtil.getPositionType(ValueType.ANALOG5));
					((AbstractButton) campo(d, "applicaB")).doClick();
					((JTable) campo(d, "table")).changeSelection(5, 4, false, false);
				}
			});
			premiCampo(d, "dettagliB");
			final JTable td = (JTable) campo(campo(d, "dettagliDialog"), "table");
			// The first sample's time is converted to cs and made absolute by adding the session's
			// start time.
			final double t = numero(td.getValueAt(0, 4)) * 100 + sessione.getStartTelemetryTime();
			assertTrue(sessione.getUsaInStechioAtTime(t, BoundLap.NEAREST));
			suEdt(new Runnable() {
				// Unticking the flag in the details must clear it in the lambda session; ticking
				// it again restores it.
				public void run() { td.setValueAt(false, 0, 0); }
			});
			assertFalse(sessione.getUsaInStechioAtTime(t, BoundLap.NEAREST));
			suEdt(new Runnable() {
				public void run() { td.setValueAt(true, 0, 0); }
			});
		} finally {
			Window dettagli = (Window) campo(d, "dettagliDialog");
			if (dettagli != null && dettagli.isVisible()) premiCampo(d, "dettagliB");
			if (d.isVisible()) premiCampo(d, "esciB");
			suEdt(new Runnable() {
				public void run() {
					// Unticks session 1 so that only base.dat, on row 1, is removed by "delete
					// selected"; session 1 is then ticked again, leaving the fixture with one
					// session.
					TableWindow.table1.setValueAt(false, 0, MyTableModelSession.SEL);
					((AbstractButton) campo(frame, "cancellaSelezionateItem")).doClick();
				}
			});
			suEdt(new Runnable() {
				public void run() { TableWindow.table1.setValueAt(true, 0, MyTableModelSession.SEL); }
			});
		}
	}

	// ---------------------------------------------------------------- helpers

	/** the test session plus a lambda channel on Analog5 (0..20 AFR over 0..1023), AFR = 12 + 2 TPS/100 */
	private static File sessioneConLambda() throws Exception {
		// base.dat has two laps around 9000 rpm; lambda.dat is a copy of it with a lambda channel
		// appended.
		File base = DanasTestSupport.sessione(cartella.getRoot(), "base.dat", "Rossi", 2, 9000, true);
		File f = new File(cartella.getRoot(), "lambda.dat");
		PrintWriter out = new PrintWriter(f);
		for (String r : Files.readAllLines(base.toPath())) {
			// The settings line gets channel 8, named Lambda, with range 0 to 20, and the channel
			// list gets 8, so the extra value appended to each $VAL line is read as that channel.
			if (r.startsWith("$SETTAGGICANALI")) r = r + "8;Lambda;0.0;20.0,";
			else if (r.startsWith("$CANALI")) r = r + "8,";
			else if (r.startsWith("$VAL")) {
				String[] v = r.split(",");
				// Field 4 holds the raw TPS (0 to 1023), which is turned into a percentage. The
				// AFR is then scaled to raw units: TPS 50 % gives AFR 13, and 13/20 × 1023 ≈ 665.
				double tps = Integer.parseInt(v[4]) * 100.0 / 1023;
				r = r + Math.round((12 + 2 * tps / 100) / 20 * 1023) + ",";
			}
			out.println(r);
		}
		out.close();
		return f;
	}

	/** the range between the cursors (times in cs from the start), as dragging with the cursor tool sets it */
	private static void selezione(final double da, final double a) throws Exception {
		// The first cursor is set through cursore; the second is set on the synchroniser,
		// converted to distance when the graph is in space mode, and then flagged for redraw.
		cursore(da);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ContenitoreGrafico cg = frame.getContenitoreGrafico();
				SincronizzatoreGrafico s = cg.getSincro();
				s.setPosizioneCursore2(cg.getModoSpazio() ? cg.convertiTempoInSpazio(a) : a);
				s.setAggiornaCursore2(true);
			}
		});
		DanasTestSupport.attendiEdt();
	}

	private static IstogrammaDialog nuovoIstogrammaRpm() throws Exception {
		premiCampo(frame, "nuovoIstogramma");
		// The new histogram is the last entry in the frame's list.
		final IstogrammaDialog d = istogrammi().get(istogrammi().size() - 1);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JTabbedPane schede = (JTabbedPane) campo(d, "contenitore");
				// The channel is set on the settings tab, then tab 0 is shown so that the
				// histogram is drawn.
				schede.setSelectedIndex(1);
				((JComboBox<?>) campo(d, "canaleXCB")).setSelectedItem("Rpm");
				schede.setSelectedIndex(0);
			}
		});
		DanasTestSupport.attendiEdt();
		return d;
	}

	@SuppressWarnings("unchecked")
	private static List<IstogrammaDialog> istogrammi() {
		return (List<IstogrammaDialog>) campo(frame, "elencoIstogrammi");
	}

	private static CurvaIstogramma curvaIsto(final IstogrammaDialog d) throws Exception {
		// Pending redraws finish first; the scene is then searched on the event thread for its
		// first histogram curve, and null is returned if there is none.
		DanasTestSupport.attendiEdt();
		return suEdt(new Callable<CurvaIstogramma>() {
			public CurvaIstogramma call() {
				GScene s = ((Istogramma) campo(d, "isto")).getScene();
				for (int i = 0; i < s.getNChildren(); i++)
					if (s.getChild(i) instanceof CurvaIstogramma) return (CurvaIstogramma) s.getChild(i);
				return null;
			}
		});
	}

	private static double valoreA(Curva c, double frequenza) {
		double[] f = c.getAsseX();
		int i = 0;
		while (f[i] < frequenza) i++;
		return Math.abs(c.getAsseValori()[i]);
	}

	private static void finestraFft(final Object opzioni, final int indice) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			// Index 0 is the rectangular window and 1 is Hanning.
			public void run() { ((JComboBox<?>) campo(opzioni, "windowCB")).setSelectedIndex(indice); }
		});
		DanasTestSupport.attendiEdt();
	}

	private static void scegliNome(final String nome) throws Exception {
		final setNomeDialog n = finestra(setNomeDialog.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((JTextField) campo(n, "nomeTF")).setText(nome);
				((AbstractButton) campo(n, "openB")).doClick();
			}
		});
		DanasTestSupport.attendiEdt();
	}

	private static void attendiFile(File f) throws Exception {
		// Polls for up to 10 s, then fails naming the file if it never appears.
		for (int i = 0; i < 100 && !f.exists(); i++) Thread.sleep(100);
		assertTrue(f.getName(), f.exists());
	}

}
