/*
 * Tests the main chart the way a user works it from the menus, toolbar and chart popup, with two
 * generated sessions open. `apriSessioni` runs once. It writes a circuit file into the working
 * directory and two session files into a temporary folder. It then starts the program, opens both
 * files, selects all sessions and laps, and shows RPM and ANALOG1, called TPS here. Before each
 * test, `statoIniziale` brings back one starting state: sessions mode, time axis, a single chart,
 * the cursor tool, channel colours and everything fitted. The tests press items by field name
 * through `premiCampo` and `campo`. They check the visible axis ranges, curve counts, cursor
 * positions, lap offsets, preferences and pixel counts of offscreen paintings of the chart. The
 * frame `f` and the container `cg` are static and shared by every test.
 */
package i2m.grafico;

import static i2m.DanasTestSupport.clic;
import static i2m.DanasTestSupport.mostraCanale;
import static i2m.DanasTestSupport.premiCampo;
import static i2m.DanasTestSupport.suEdt;
import static i2m.DanasTestSupport.trascina;
import static i2m.DanasTestSupport.trova;
import static i2m.DispositivoSimulato.attendi;
import static i2m.DispositivoSimulato.campo;
import static i2m.DispositivoSimulato.finestra;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import i2m.DanasTestSupport;
import i2m.MainFrame;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasUtils.MeasuresUtil;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Lavori sul grafico principale come li fa l'utente dai menu,
 * dalla barra degli strumenti e dal popup del grafico, con due sessioni aperte.
 */
public class GraficoJobsTest {

	@ClassRule
	public static TemporaryFolder cartella = new TemporaryFolder();

	static MainFrame f;
	static ContenitoreGrafico cg;
	/**
	 * Positions of the two channels in the chart container, used to look up their chart, scene and
	 * Y axis.
	 */
	static final int RPM = MeasuresUtil.getPositionType(ValueType.RPM);
	static final int TPS = MeasuresUtil.getPositionType(ValueType.ANALOG1);

	/**
	 * A relative path, so the file lands in the working directory; `togliCircuito` deletes it
	 * after the last test.
	 */
	static final File circuiti = new File("defaultCircuits.cir");

	@AfterClass
	public static void togliCircuito() {
		circuiti.delete();
	}

	@BeforeClass
	public static void apriSessioni() throws Exception {
		// circuito del cerchio delle sessioni di prova: traguardo a ovest, split a est
		// (nella cartella di lavoro, tolto alla fine: gli altri test non lo attendono)
		circuiti.delete();
		FileWriter cir = new FileWriter(circuiti);
		cir.write("t,01,TESTRING,4530.0000,N,00914.7689,E,000,0,0,0,\ns,01,SPLIT1  ,4530.0000,N,00915.2311,E,180,0,0,\n");
		cir.close();
		// The numbers after the base RPM give, per lap, the tenths of a second taken to reach the
		// split. Session a reaches it at 300 on both laps. In session b, lap 1 reaches it at 250
		// and lap 2 at 350, so `c9AllineaSuSplit` gets two different split times.
		File a = sessione("a.dat", "Rossi", 9000, 300, 300);
		File b = sessione("b.dat", "Bianchi", 8000, 250, 350);
		f = DanasTestSupport.avvia();
		DanasTestSupport.apri(a, b);
		cg = f.getContenitoreGrafico();
		// tabella tempi: "Desel. all" poi "Select all" sessioni, "Select all" giri
		Object tabella = campo(f, "tabellaDati");
		premiCampo(tabella, "button1");
		premiCampo(tabella, "button1");
		premiCampo(tabella, "button2");
		mostraCanale(ValueType.RPM);
		mostraCanale(ValueType.ANALOG1);
	}

	// ---------------------------------------------------------------- aiuti

	/**
	 * Due giri da 60 s sul cerchio di DanasTestSupport.sessione (RPM, TPS e velocità a 10 Hz), piu' una
	 * sospensione (ANALOG2) a 100 Hz nei primi 20 s (file piccoli: il caricamento resta sotto il mezzo
	 * secondo, oltre il quale il programma mostra il ProgressMonitor, a cui le risposte automatiche di
	 * DanasTestSupport darebbero "Annulla"); il giro g arriva allo split (meta' cerchio) dopo meta[g] decimi.
	 */
	static File sessione(String nome, String pilota, int rpmBase, int... meta) throws Exception {
		File file = new File(cartella.getRoot(), nome);
		java.io.PrintWriter out = new java.io.PrintWriter(new FileWriter(file));
		out.println("$NEW SESSION");
		out.println("$PILOTA," + pilota + ",");
		out.println("$TIPO,0,");
		out.println("$DATE,150623,");
		out.println("$SETTAGGIBASE,8,0.0,0.0,0.0,0.0,0.0,0.0,15,45,1950,15,45,1950,");
		out.println("$SETTAGGICANALI,1;Rpm;0.0;1023.0,4;TPS;0.0;100.0,5;Susp;0.0;100.0,2;Speed1;0.0;1023.0,3;Speed2;0.0;1023.0,");
		out.println("$CANALI,10,1,4,2,3,");
		out.println("$CANALI,100,5,");
		// There are 600 samples per 60 s lap at 10 Hz, plus one closing sample; two laps give
		// 1201.
		int n = meta.length * 600 + 1;
		// The circle's centre is given in minutes of arc: 45°30' is 2730 and 9°15' is 555.
		double latC = 45 * 60 + 30, lonC = 9 * 60 + 15;
		// One minute of latitude is 1852 m, so 300 m is 300/1852 minutes. Longitude minutes are
		// widened by 1/cos(45.5°) so the circle stays round on the ground.
		double rLat = 300 / 1852.0, rLon = rLat / Math.cos(Math.toRadians(45.5));
		StringBuilder val = new StringBuilder(), val100 = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// The lap index is capped, so the closing sample (i = 1200 with two laps) belongs to
			// the last lap with k = 600.
			int g = Math.min(i / 600, meta.length - 1), k = i - 600 * g, h = meta[g];
			// The angle goes from 0 to π over the first h samples and from π to 2π over the rest.
			// With h = 250: k = 250 gives π, and k = 600 gives 2π.
			double a = k < h ? Math.PI * k / h : Math.PI + Math.PI * (k - h) / (600 - h);
			// At a = 0 the point lies west of the centre, and at a = π it lies east, so each lap
			// starts at one side and passes the other at sample h.
			double lat = latC + rLat * Math.sin(a), lon = lonC - rLon * Math.cos(a);
			// Times step by 10 per sample, in the same hundredths of a second as the chart's time
			// axis, starting at 1000.
			int t = 1000 + 10 * i;
			double sec = i / 10.0;
			// `Locale.US` keeps a decimal point. Latitude and longitude are split into whole
			// degrees and leftover minutes, the speed field is 17.00, and the clock field is built
			// from `sec` as minutes and seconds after hour 12.
			out.println(String.format(java.util.Locale.US, "$GPS,%7d,A,%02d%07.4f,N,%03d%07.4f,E,%.2f,%02d%02d%06.3f,120.00,",
					t, (int) (lat / 60), lat % 60, (int) (lon / 60), lon % 60, 17.0, 12, (int) (sec / 60), sec % 60));
			// `sin(2a)` puts two RPM cycles in each lap: the base ± 2000.
			double rpm = rpmBase + 2000 * Math.sin(2 * a);
			// The RPM field is written as 37.5e6 divided by rpm, so it moves inversely to rpm. TPS
			// is 511 + 500·sin(a), one cycle per lap.
			val.append(String.format(java.util.Locale.US, "$VAL,10,%d.000,%.0f,%d,809,809,%n", t, 37.5e6 / rpm, (int) (511 + 500 * Math.sin(a))));
			// Only the first 200 samples (20 s) get the 100 Hz channel: ten values per 10 Hz step,
			// at t + j hundredths, following a sine that repeats every 37 values.
			for (int j = 0; j < 10 && i < 200; j++)
				val100.append(String.format(java.util.Locale.US, "$VAL,100,%d.000,%d,%n", t + j, (int) (511 + 400 * Math.sin(2 * Math.PI * (i * 10 + j) / 37.0))));
		}
		// All 10 Hz value lines are written before the 100 Hz ones, after every GPS line.
		out.print(val);
		out.print(val100);
		// Writes laps + 1 `$IR` markers, 6000 hundredths (60 s) apart from 1000, so each lap lies
		// between two markers.
		for (int g = 0; g <= meta.length; g++) out.println("$IR," + (1000 + 6000 * g) + ",");
		out.close();
		return file;
	}

	/**
	 * In single-chart mode every channel returns the same `Grafico2D`.
	 */
	static Grafico2D grafico(int canale) {
		return cg.getGraficoCampo(canale);
	}

	static int curve(int canale) {
		// The number of children in a channel's scene; every child is one curve, per session or
		// per lap.
		return grafico(canale).getScene(canale).getNChildren();
	}

	static double larghezzaX(Grafico2D g) {
		double[] x = g.getAsseX();
		// Width of the visible X range: about 12000 hundredths when two 60 s sessions are fitted
		// on the time axis.
		return x[1] - x[0];
	}

	/**
	 * Paints the chart component into an image on the event thread, giving the pixels as they
	 * would be drawn on screen at that moment.
	 */
	static BufferedImage foto(Grafico2D g) throws Exception {
		final Component c = g.getGrafico();
		final BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		suEdt(new Runnable() {
			public void run() { c.paint(img.getGraphics()); }
		});
		return img;
	}

	/**
	 * Only the area the two images share is compared.
	 */
	static int pixelDiversi(BufferedImage a, BufferedImage b) {
		int n = 0;
		for (int x = 0; x < Math.min(a.getWidth(), b.getWidth()); x++)
			for (int y = 0; y < Math.min(a.getHeight(), b.getHeight()); y++)
				if (a.getRGB(x, y) != b.getRGB(x, y)) n++;
		return n;
	}

	static void fitta() throws Exception {
		premiCampo(f, "fittaGraficoItem");
	}

	/** ogni lavoro parte da: sessioni, asse tempo, grafico singolo, cursore, tutto fittato */
	@Before
	public void statoIniziale() throws Exception {
		premiCampo(f, "sessioniGraficorbMenuItem");
		premiCampo(f, "tempoRbMenuItem");
		premiCampo(f, "singleRbMenuItem");
		premiCampo(f, "cursoreGraficoItem");
		// il confronto di piu' giri accende da se' i colori divisi per giro (Opzioni > Cambia colori in automatico)
		if (((AbstractButton) campo(cg, "stileColoriGrafico")).isSelected()) popup("coloriPopup");
		fitta();
	}

	// ----------------------------------------------------------------

	@Test
	public void c1CursoreZoomPan() throws Exception {
		Grafico2D g = grafico(RPM);
		fitta();
		int cx = g.getGrafico().getWidth() / 2, cy = g.getGrafico().getHeight() / 2;
		double intero = larghezzaX(g);
		assertTrue("asse X vuoto " + intero, intero > 100);

		premiCampo(f, "zoomInItem");
		assertEquals(Grafico2D.ZOOM_IN, g.getMode());
		clic(g.getGrafico(), cx, cy);
		double dopoIn = larghezzaX(g);
		// Each zoom-in click keeps 0.7 of the width: 12000 becomes 8400, checked within 5% of the
		// full width.
		assertEquals(intero * 0.7, dopoIn, intero * 0.05);

		premiCampo(f, "zoomOutItem");
		clic(g.getGrafico(), cx, cy);
		// Zoom out multiplies by 1.3, so 8400 becomes 10920, not back to 12000.
		assertEquals(dopoIn * 1.3, larghezzaX(g), intero * 0.05);

		premiCampo(f, "zoomWindowItem");
		// The window drawn is 200 pixels wide around the centre, which must give less than half
		// the fitted width.
		trascina(g.getGrafico(), cx - 100, 20, cx + 100, g.getGrafico().getHeight() - 40, false);
		double finestra = larghezzaX(g);
		assertTrue("zoom finestra " + finestra, finestra < intero / 2);

		premiCampo(f, "panItem");
		double inizio = g.getAsseX()[0];
		// Dragging the content 100 px to the left moves the view to later X values. The width must
		// stay within 2%.
		trascina(g.getGrafico(), cx, cy, cx - 100, cy, false);
		assertTrue("pan", g.getAsseX()[0] > inizio);
		assertEquals(finestra, larghezzaX(g), finestra * 0.02);

		premiCampo(f, "cursoreGraficoItem");
		assertEquals(Grafico2D.CURSORE, g.getMode());
		fitta();
		clic(g.getGrafico(), cx, cy);
		// The expected cursor position is the world X of the clicked pixel under the RPM scene's
		// transform.
		double atteso = g.getScene(RPM).getTransformer().deviceToWorld(cx, cy)[0];
		assertEquals(atteso, cg.getSincro().getPosizioneCursore(), larghezzaX(g) * 0.01);
	}

	// ----------------------------------------------------------------

	@Test
	public void c2FittaTuttoVerticaleOrizzontaleTraCursori() throws Exception {
		Grafico2D g = grafico(RPM);
		int cx = g.getGrafico().getWidth() / 2, cy = g.getGrafico().getHeight() / 2;
		double intero = larghezzaX(g);
		premiCampo(f, "zoomInItem");
		clic(g.getGrafico(), cx, cy);
		// Two zoom clicks leave 0.49 of the width, under the 0.6 checked after the vertical fit.
		clic(g.getGrafico(), cx, cy);
		double[] y = g.getAsseY(RPM);
		assertTrue("lo zoom stringe anche Y", y[1] - y[0] < 5000);

		premiCampo(f, "fitVertB"); // toolbar Fit verticale: Y sui valori (6000..11000 giri), X resta
		y = g.getAsseY(RPM);
		// Over both sessions RPM runs from 8000 − 2000 = 6000 to 9000 + 2000 = 11000. A vertical
		// fit must give bounds just outside that, within 5000..12000.
		assertTrue(java.util.Arrays.toString(y), y[0] < 6000 && y[0] > 5000 && y[1] > 11000 && y[1] < 12000);
		assertTrue(larghezzaX(g) < intero * 0.6);

		premiCampo(f, "fitOrizB"); // toolbar Fit orizzontale
		assertEquals(intero, larghezzaX(g), intero * 0.01);

		// zoom tra i cursori: cursore a 1/3, secondo cursore trascinato col destro fino a 2/3
		premiCampo(f, "cursoreGraficoItem");
		int w = g.getGrafico().getWidth();
		clic(g.getGrafico(), w / 3, cy);
		// The drag uses the right button from the first cursor to 2/3 of the width; this sets the
		// second cursor.
		trascina(g.getGrafico(), w / 3, cy, 2 * w / 3, cy, true);
		double c1 = cg.getSincro().getPosizioneCursore(), c2 = cg.getSincro().getPosizioneCursore2();
		assertTrue(c1 + " " + c2, c2 > c1);
		// The popup is shown first so its "zoom between cursors" item is set up for the two
		// cursors; it is hidden again afterwards.
		suEdt(new Runnable() {
			public void run() { cg.mostraPopup(f, 10, 10); }
		});
		AbstractButton zoomTra = (AbstractButton) campo(cg, "zoomSelezionePop");
		assertTrue(zoomTra.isEnabled());
		premiCampo(cg, "zoomSelezionePop");
		suEdt(new Runnable() {
			public void run() { ((javax.swing.JPopupMenu) campo(cg, "popup")).setVisible(false); }
		});
		// Both X bounds must land on the cursors within 2% of the distance between them.
		assertEquals(c1, g.getAsseX()[0], (c2 - c1) * 0.02);
		assertEquals(c2, g.getAsseX()[1], (c2 - c1) * 0.02);

		fitta(); // Grafico > Fitta
		assertEquals(intero, larghezzaX(g), intero * 0.01);
	}

	// ----------------------------------------------------------------

	@Test
	public void c3GraficoSempliceDoppioMultiplo() throws Exception {
		// Single mode: both channels share one chart.
		assertTrue(grafico(RPM) == grafico(TPS));

		premiCampo(f, "multiRbMenuItem");
		assertTrue(grafico(RPM) != grafico(TPS));
		assertTrue(grafico(RPM).getGrafico().isShowing() && grafico(TPS).getGrafico().isShowing());
		// One curve per open session in each channel's scene.
		assertEquals(2, curve(RPM));
		assertEquals(2, curve(TPS));

		premiCampo(f, "doubleRbMenuItem");
		// la freccia della lista canali manda il TPS nel grafico di sotto
		suEdt(new Runnable() {
			// With `false`, the list arrow moves TPS to the lower chart; the call with `true`
			// below moves it back so the next mode switch starts from the usual layout.
			public void run() { cg.aggiornaIconaTabella(TPS, 0, false); }
		});
		assertTrue(grafico(RPM) != grafico(TPS));
		assertTrue(grafico(RPM).getGrafico().isShowing() && grafico(TPS).getGrafico().isShowing());
		assertEquals(2, curve(RPM));
		assertEquals(2, curve(TPS));
		// The lower chart sits at a larger Y in its container.
		assertTrue(grafico(TPS).getGrafico().getY() > grafico(RPM).getGrafico().getY());
		suEdt(new Runnable() {
			public void run() { cg.aggiornaIconaTabella(TPS, 0, true); }
		});

		premiCampo(f, "singleRbMenuItem");
		assertTrue(grafico(RPM) == grafico(TPS));
		assertEquals(2, curve(RPM));
		assertEquals(2, curve(TPS));
	}

	// ----------------------------------------------------------------

	@Test
	public void c4AsseTempoSpazio() throws Exception {
		Grafico2D g = grafico(RPM);
		assertEquals(12000, larghezzaX(g), 100); // 2 giri da 60 s, in centesimi
		premiCampo(f, "spazioRbMenuItem");
		fitta();
		// 120 s at 17 knots is 120 × 17 × 1852 / 3600 ≈ 1049 m, accepted within 3%.
		double metri = 120 * 17 * 1852 / 3600.0; // 120 s a 17 nodi (velocita' GPS del file)
		assertEquals(metri, larghezzaX(g), 0.03 * metri);
		premiCampo(f, "tempoRbMenuItem");
		fitta();
		assertEquals(12000, larghezzaX(g), 100);
	}

	// ----------------------------------------------------------------

	@Test
	public void c5GiriOSessioni() throws Exception {
		Grafico2D g = grafico(RPM);
		assertEquals(2, curve(RPM)); // una curva per sessione
		premiCampo(f, "giriGraficorbMenuItem");
		// `false` means laps mode.
		assertTrue(f.getContenitoreGrafico().getModoVisualizzazione() == false);
		// Two sessions of two laps each give four curves.
		assertEquals(4, curve(RPM)); // una curva per giro
		assertEquals(6000, larghezzaX(g), 100); // un giro da 60 s
		premiCampo(f, "sessioniGraficorbMenuItem");
		assertEquals(2, curve(RPM));
		assertEquals(12000, larghezzaX(g), 100);
	}

	// ----------------------------------------------------------------

	@Test
	public void c6SecondoCursore() throws Exception {
		Grafico2D g = grafico(RPM);
		int w = g.getGrafico().getWidth(), cy = g.getGrafico().getHeight() / 2;
		clic(g.getGrafico(), w / 3, cy);
		premiCampo(f, "cursore2B"); // toolbar Cursore riferimento
		assertEquals(Grafico2D.CURSORE_2, g.getMode());
		BufferedImage prima = foto(g);
		clic(g.getGrafico(), 2 * w / 3, cy);
		double atteso = g.getScene(RPM).getTransformer().deviceToWorld(2 * w / 3, cy)[0];
		assertEquals(atteso, cg.getSincro().getPosizioneCursore2(), larghezzaX(g) * 0.01);
		// The first cursor, clicked at 1/3 of the width, must stay well below the second at 2/3;
		// the ratio of about 2 must exceed 1.5.
		assertTrue("il primo cursore resta", cg.getSincro().getPosizioneCursore() < atteso / 1.5);
		// More than 100 pixels must change, which the line drawn for the second cursor provides.
		assertTrue("linea del secondo cursore", pixelDiversi(prima, foto(g)) > 100);
		premiCampo(f, "cursore2B");
		assertEquals(Grafico2D.CURSORE, g.getMode());
	}

	/** la finestra info selezionate segue il cursore di riferimento e dà la differenza tra i due cursori */
	@Test
	public void c6DifferenzaTraCursori() throws Exception {
		Grafico2D g = grafico(RPM);
		int w = g.getGrafico().getWidth(), cy = g.getGrafico().getHeight() / 2;
		clic(g.getGrafico(), w / 4, cy);
		premiCampo(f, "cbMenuItemInfoSelezionati"); // Funzioni > Mostra info selezionate
		try {
			premiCampo(f, "cursore2B");
			clic(g.getGrafico(), 3 * w / 4, cy);
			SincronizzatoreGrafico s = cg.getSincro();
			double c1 = s.getPosizioneCursore(), c2 = s.getPosizioneCursore2();
			// The clicks at 1/4 and 3/4 of the width are about half the width apart, so more than
			// a third is required.
			assertTrue(c1 + " " + c2, c2 - c1 > larghezzaX(g) / 3);
			InfoDialog info = (InfoDialog) campo(cg, "infoD");
			javax.swing.JTable t = (javax.swing.JTable) campo(info, "table");
			java.util.List<TableRowInfo> righe = info.getElencoRighe();
			int rpm = -1, tempo = -1;
			// Scanning backwards leaves `rpm` and `tempo` at the lowest index that matches. The
			// time row has channel number -1.
			for (int i = righe.size() - 1; i >= 0; i--) {
				if (righe.get(i).getNumeroCanale() == ValueType.RPM.ordinal()) rpm = i; // la prima sessione
				if (righe.get(i).getNumeroCanale() == -1) tempo = i;
			}
			// Column 5 holds the difference, first cursor minus second, formatted by
			// `stampaSpazioTempo` with 2 decimals.
			assertEquals(Grafico2D.stampaSpazioTempo(c1 - c2, 2), t.getValueAt(tempo, 5));
			i2m.DataStructure.danasDataStructure.DanasSession a = DanasTestSupport.ds().getSession(1);
			// Cursor positions count from the start of the telemetry, so the session's start time
			// is added before looking up the value at the nearest sample.
			double v1 = a.getDatoAtTime(ValueType.RPM, c1 + a.getStartTelemetryTime(), i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.BoundLap.NEAREST, true);
			double v2 = a.getDatoAtTime(ValueType.RPM, c2 + a.getStartTelemetryTime(), i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.BoundLap.NEAREST, true);
			// The values must differ by more than 100, so the difference check below cannot pass
			// with two equal readings.
			assertTrue(v1 + " " + v2, Math.abs(v1 - v2) > 100);
			assertEquals(v1 - v2, Double.parseDouble(t.getValueAt(rpm, 5).toString().replace(',', '.')), 1);
		} finally {
			// The `finally` block puts back the cursor mode and closes the info window even if an
			// assertion failed.
			if (g.getMode() == Grafico2D.CURSORE_2) premiCampo(f, "cursore2B");
			premiCampo(f, "cbMenuItemInfoSelezionati");
		}
	}

	// ----------------------------------------------------------------

	/** Mostra massimi minimi marca su ogni curva il suo massimo e il suo minimo, col valore scritto, all'altezza del valore */
	@Test
	public void c7MassimiMinimi() throws Exception {
		final no.geosoft.cc.graphics.GScene scena = grafico(RPM).getScene(RPM);
		assertEquals(2, scena.getNChildren());
		java.util.List<double[]> attesi = new java.util.ArrayList<double[]>(), marcati = new java.util.ArrayList<double[]>();
		for (int s = 1; s <= 2; s++) { // minimo e massimo dei dati di ogni sessione
			i2m.DataStructure.danasDataStructure.ArrayDouble v = DanasTestSupport.ds().getSession(s).getAllValueData(ValueType.RPM, true);
			// Starting values that any real sample replaces.
			double[] minMax = { Double.MAX_VALUE, -Double.MAX_VALUE };
			for (int i = 0; i < v.size(); i++) {
				minMax[0] = Math.min(minMax[0], v.get(i));
				minMax[1] = Math.max(minMax[1], v.get(i));
			}
			attesi.add(minMax);
		}
		premiCampo(f, "maxB");
		try {
			for (int i = 0; i < 2; i++) {
				final Curva c = (Curva) scena.getChild(i);
				// Waits until the maximum and minimum lists both hold markers owned by this curve,
				// with a limit of 10000 passed to `attendi`.
				assertTrue(attendi(10000, () -> !marcatori(c, "elencoSegmentiMassimi").isEmpty() && !marcatori(c, "elencoSegmentiMinimi").isEmpty()));
				marcati.add(new double[] { marcato(c, "elencoSegmentiMinimi"), marcato(c, "elencoSegmentiMassimi") });
			}
		} finally {
			premiCampo(f, "maxB");
		}
		// The curves and sessions need not be in the same order. Sorting both lists by minimum
		// pairs them: about 6000 for session b and 7000 for session a.
		java.util.Comparator<double[]> perMinimo = java.util.Comparator.comparingDouble(m -> m[0]);
		attesi.sort(perMinimo);
		marcati.sort(perMinimo);
		for (int i = 0; i < 2; i++) {
			assertEquals(attesi.get(i)[0], marcati.get(i)[0], 0.01);
			assertEquals(attesi.get(i)[1], marcati.get(i)[1], 0.01);
		}
		for (int i = 0; i < 2; i++) {
			final Curva c = (Curva) scena.getChild(i);
			// After the toggle is pressed again, each curve's markers must go away.
			assertTrue(attendi(10000, () -> marcatori(c, "elencoSegmentiMassimi").isEmpty() && marcatori(c, "elencoSegmentiMinimi").isEmpty()));
		}
	}

	/** i marcatori (massimi o minimi) disegnati sulla curva */
	static java.util.List<Object> marcatori(Curva c, String elenco) {
		java.util.List<Object> l = new java.util.ArrayList<Object>();
		// The loop runs over a copy of the list, so changes the program makes to the list during
		// the scan do not break it. Only segments whose owner is this curve are kept.
		for (Object seg : new java.util.ArrayList<Object>((java.util.List<?>) campo(c, elenco)))
			if (campo(seg, "proprietario") == c) l.add(seg);
		return l;
	}

	/** il valore scritto sui marcatori della curva, che stanno tutti alla sua altezza sull'asse */
	static double marcato(Curva c, String elenco) throws Exception {
		// NaN until the first marker is read. Every later marker must show the same value.
		double valore = Double.NaN;
		for (Object seg : marcatori(c, elenco)) {
			double v = DanasTestSupport.numero(campo(campo(seg, "testo"), "testo"));
			assertTrue(valore + " " + v, Double.isNaN(valore) || valore == v);
			valore = v;
			double[] y = (double[]) campo(campo(seg, "geo"), "y");
			double centro = 0;
			for (double k : y) centro += k;
			// The mean of a marker's Y coordinates must be within 2 pixels of the device Y of its
			// value, so the marker sits at the height of the value.
			assertEquals(c.getScene().getTransformer().worldToDevice(0, v)[1], centro / y.length, 2);
		}
		return valore;
	}

	// ----------------------------------------------------------------

	@Test
	public void c8SbloccaTraslaBloccaCurve() throws Exception {
		premiCampo(f, "giriGraficorbMenuItem");
		DanasLap def = DanasTestSupport.ds().getDefaultLap();
		assertNotNull(def);
		DanasLap altro = DanasTestSupport.ds().getSession(2).getLap(2);
		// After unlocking, other laps can be moved but the default lap cannot, and the chart
		// switches to move mode.
		premiCampo(f, "cbBlocca"); // Grafico > Blocca/Sblocca curve: sblocca
		assertTrue(altro.getTraslabile());
		assertFalse(def.getTraslabile());
		Grafico2D g = grafico(RPM);
		assertEquals(Grafico2D.MUOVI, g.getMode());
		// trascina col destro: i giri sbloccati si spostano rispetto al giro di default
		int w = g.getGrafico().getWidth(), cy = g.getGrafico().getHeight() / 2;
		trascina(g.getGrafico(), w / 2, cy, w / 2 + 100, cy, true);
		// The world width of the 100 pixels dragged; the moved lap's time offset must match it
		// within 5%.
		double spostamento = g.getScene(RPM).getTransformer().deviceToWorld(w / 2 + 100, cy)[0]
				- g.getScene(RPM).getTransformer().deviceToWorld(w / 2, cy)[0];
		assertEquals(spostamento, altro.getOffsetTempo(), Math.abs(spostamento) * 0.05);
		assertEquals(0.0, def.getOffsetTempo(), 0.0);
		// Locking sets every offset back to 0.
		premiCampo(f, "cbBlocca"); // blocca: tutti i giri tornano allineati
		assertEquals(0.0, altro.getOffsetTempo(), 0.0);
		assertFalse(altro.getTraslabile());
	}

	// ----------------------------------------------------------------

	@Test
	public void c9AllineaSuSplit() throws Exception {
		premiCampo(f, "giriGraficorbMenuItem");
		DanasLap def = DanasTestSupport.ds().getDefaultLap();
		assertNotNull(def);
		final AbstractButton b = (AbstractButton) campo(f, "justifyB");
		// `invokeLater` lets this thread go on to wait for the split dialog with `finestra`.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { b.doClick(); }
		});
		final i2m.Dialog.SplitDialog d = (i2m.Dialog.SplitDialog) finestra(i2m.Dialog.SplitDialog.class);
		suEdt(new Runnable() {
			public void run() {
				((javax.swing.JComboBox<?>) campo(d, "comboSplit")).setSelectedIndex(1);
				((AbstractButton) campo(d, "openB")).doClick();
			}
		});
		assertEquals(1, DanasTestSupport.ds().getAllienamentoSPlit());
		DanasLap lento = DanasTestSupport.ds().getSession(2).getLap(2), veloce = DanasTestSupport.ds().getSession(2).getLap(1);
		// In session b, lap 2 reaches the split later than lap 1 (350 against 250 tenths in the
		// file), so `d2 > d1`.
		double d1 = veloce.getSplitTime(1), d2 = lento.getSplitTime(1);
		assertTrue(d1 + " " + d2, d2 > d1);
		// Aligning on the split gives each lap an offset of the default lap's split time minus its
		// own, so all splits line up.
		assertEquals(def.getSplitTime(1) - d1, veloce.getOffsetTempo(), 1e-6);
		assertEquals(def.getSplitTime(1) - d2, lento.getOffsetTempo(), 1e-6);
		// di nuovo sul traguardo
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { b.doClick(); }
		});
		final i2m.Dialog.SplitDialog d0 = (i2m.Dialog.SplitDialog) finestra(i2m.Dialog.SplitDialog.class);
		suEdt(new Runnable() {
			public void run() {
				((javax.swing.JComboBox<?>) campo(d0, "comboSplit")).setSelectedIndex(0);
				((AbstractButton) campo(d0, "openB")).doClick();
			}
		});
		// Choosing index 0, the finish line, brings the offset back to 0.
		assertEquals(0.0, lento.getOffsetTempo(), 0.0);
	}

	// ----------------------------------------------------------------

	static int pixelColore(BufferedImage img, java.awt.Color c) {
		int n = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if ((img.getRGB(x, y) & 0xffffff) == (c.getRGB() & 0xffffff)) n++;
		return n;
	}

	@Test
	public void c10ListaCanali() throws Exception {
		premiCampo(f, "channelsItem"); // Funzioni > Mostra elenco canali
		final i2m.Dialog.ChannelsDialog d = f.getChannelsDialog();
		assertTrue(d.isShowing());
		final javax.swing.JTable t = (javax.swing.JTable) campo(d, "table");
		int r = -1;
		for (int i = 0; i < t.getRowCount(); i++)
			if (d.getRiga(i).getNumeroRiga() == TPS) r = i;
		assertTrue(r >= 0);
		final int riga = r;
		Grafico2D g = grafico(TPS);
		java.awt.Color colore = cg.getColoreCanale(ValueType.ANALOG1);
		assertTrue(pixelColore(foto(g), colore) > 0);

		// Column 2 is visibility: hidden, no pixel of the channel colour is left.
		cella(t, false, riga, 2); // V: nascosto
		assertEquals(0, pixelColore(foto(g), colore));
		cella(t, true, riga, 2);
		int sottile = pixelColore(foto(g), colore);
		assertTrue(sottile > 0);

		java.awt.Color verde = new java.awt.Color(20, 200, 40);
		// Column 4 is the colour. Once green is set, the old colour must be gone from the chart.
		cella(t, verde, riga, 4); // colore
		assertEquals(0, pixelColore(foto(g), colore));
		int conVerde = pixelColore(foto(g), verde);
		assertTrue(conVerde > 0);

		premiCampo(d, "optionsB"); // "More": tutte le colonne
		// Column 6 is the line thickness, set to the dialog's large icon. The thicker line must
		// cover more than 1.5 times the green pixels.
		cella(t, campo(d, "iconaGrossa"), riga, 6); // spessore
		assertTrue(pixelColore(foto(g), verde) > conVerde * 3 / 2);

		// This toggles autoscaling off, so columns 8 and 9 set the Y bounds by hand. The second
		// press below turns it back on.
		premiCampo(d, "auto"); // senza autoscaling min e max si scrivono a mano
		cella(t, -100.0, riga, 8);
		cella(t, 200.0, riga, 9);
		assertEquals(-100, g.getAsseY(TPS)[0], 1);
		assertEquals(200, g.getAsseY(TPS)[1], 1);
		premiCampo(d, "auto");

		// A cloned snapshot of the first curve's values, so the filter's effect can be compared
		// against the original.
		double[] prima = ((Curva) g.getScene(TPS).getChild(0)).getAsseValori().clone();
		// Column 14 is the filter: "1Hz" must change the values, and "--" must restore them
		// exactly.
		cella(t, "1Hz", riga, 14); // filtro: media mobile sui valori
		assertFalse(java.util.Arrays.equals(prima, ((Curva) grafico(TPS).getScene(TPS).getChild(0)).getAsseValori()));
		cella(t, "--", riga, 14);
		assertTrue(java.util.Arrays.equals(prima, ((Curva) grafico(TPS).getScene(TPS).getChild(0)).getAsseValori()));

		// Column 15 (decimals) and column 16 (high alarm) are stored in the preferences for the
		// current mode.
		cella(t, 3, riga, 15); // decimali
		cella(t, 80.0, riga, 16); // allarme alto
		assertEquals(3, i2m.DanasPreferences.getDecimali(ValueType.ANALOG1, f.getModoAttuale()));
		assertEquals(80.0, i2m.DanasPreferences.getAlarmHi(ValueType.ANALOG1, f.getModoAttuale()), 0);

		// colore di sfondo: pulsante della lista, poi il JColorChooser
		final AbstractButton sfondo = (AbstractButton) campo(d, "sfondoB");
		// The button opens a `JColorChooser` dialog, so it is clicked with `invokeLater` and the
		// test waits for the chooser to appear.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { sfondo.doClick(); }
		});
		assertTrue(attendi(10000, () -> trova(javax.swing.JColorChooser.class) != null));
		final javax.swing.JDialog scelta = (javax.swing.JDialog) SwingUtilities.getWindowAncestor(trova(javax.swing.JColorChooser.class));
		final java.awt.Color blu = new java.awt.Color(0, 0, 90);
		suEdt(new Runnable() {
			public void run() {
				trova(scelta, javax.swing.JColorChooser.class).setColor(blu);
				// The chooser's default button confirms the chosen colour.
				scelta.getRootPane().getDefaultButton().doClick();
			}
		});
		assertEquals(blu, cg.getColoreSfondo());
		// More than 1000 background pixels of the chart must now be blue.
		assertTrue(pixelColore(foto(g), blu) > 1000);
		// The list item is a toggle; pressing it again hides the dialog.
		premiCampo(f, "channelsItem");
		assertFalse(d.isShowing());
	}

	/** scrive una cella della lista canali come l'editor della tabella */
	static void cella(final javax.swing.JTable t, final Object valore, final int riga, final int col) throws Exception {
		suEdt(new Runnable() {
			public void run() { t.setValueAt(valore, riga, col); }
		});
		// The pause before `attendiEdt` gives work started by the edit time to reach the event
		// queue before the queue is drained.
		Thread.sleep(300);
		DanasTestSupport.attendiEdt();
	}

	// ----------------------------------------------------------------

	static void popup(final String voce) throws Exception {
		suEdt(new Runnable() {
			// Shows the popup on the chart at (200, 200), presses the item, then hides the popup.
			public void run() { f.mostraPopup(grafico(RPM).getGrafico(), 200, 200); }
		});
		premiCampo(cg, voce);
		suEdt(new Runnable() {
			public void run() { ((javax.swing.JPopupMenu) campo(cg, "popup")).setVisible(false); }
		});
	}

	@Test
	public void c11OpzioniPopupEAsse() throws Exception {
		final Grafico2D g = grafico(RPM);
		int w = g.getGrafico().getWidth(), h = g.getGrafico().getHeight();
		BufferedImage prima = foto(g);
		popup("grigliaXpopup"); // griglia orizzontale
		// Turning the horizontal grid on must change more than 200 pixels. Turning it off must
		// give back the identical image.
		assertTrue(pixelDiversi(prima, foto(g)) > 200);
		popup("grigliaXpopup");
		assertEquals(0, pixelDiversi(prima, foto(g)));

		java.awt.Color canale = cg.getColoreCanale(ValueType.RPM);
		popup("coloriPopup"); // colori divisi per giro/sessione invece del colore del canale
		Curva c0 = (Curva) g.getScene(RPM).getChild(0), c1 = (Curva) g.getScene(RPM).getChild(1);
		// With per-lap colours on, the two curves must not both keep the channel colour, and they
		// must differ from each other.
		assertFalse(canale.equals(c0.getColore()) && canale.equals(c1.getColore()));
		assertFalse(c0.getColore().equals(c1.getColore()));
		popup("coloriPopup");
		c0 = (Curva) g.getScene(RPM).getChild(0);
		c1 = (Curva) g.getScene(RPM).getChild(1);
		assertEquals(canale, c0.getColore());
		assertEquals(canale, c1.getColore());

		popup("bloccaXpopup"); // blocca asse X: lo zoom cambia solo Y
		premiCampo(f, "zoomInItem");
		double largo = larghezzaX(g), alto = g.getAsseY(RPM)[1] - g.getAsseY(RPM)[0];
		clic(g.getGrafico(), w / 2, h / 2);
		assertEquals(largo, larghezzaX(g), largo * 0.001);
		// With X locked, a zoom-in click keeps the X width within 0.1% and cuts the Y range to
		// 0.7.
		assertEquals(alto * 0.7, g.getAsseY(RPM)[1] - g.getAsseY(RPM)[0], alto * 0.05);
		popup("bloccaXpopup");

		// clic sull'asse in cima (a sinistra del grafico): finestra dei valori dell'asse
		premiCampo(f, "cursoreGraficoItem");
		fitta();
		final int x = 55 + 20;
		// The mouse press at (75, 100) opens the axis dialog. It is sent with `invokeLater` so
		// this thread can wait for the dialog.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Component c = g.getGrafico();
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						InputEvent.BUTTON1_DOWN_MASK, x, 100, 1, false, MouseEvent.BUTTON1));
			}
		});
		final i2m.Dialog.AssiDialog d = (i2m.Dialog.AssiDialog) finestra(i2m.Dialog.AssiDialog.class);
		// The axis the dialog edits may be either channel's, so its own index is read and then
		// checked.
		final int indice = (Integer) campo(d, "indice");
		suEdt(new Runnable() {
			public void run() {
				d.setMin(-10);
				d.setMax(20);
				((AbstractButton) campo(d, "openB")).doClick();
			}
		});
		assertTrue(indice == RPM || indice == TPS);
		assertEquals(-10, g.getAsseY(indice)[0], 0.5);
		assertEquals(20, g.getAsseY(indice)[1], 0.5);
	}

	// ----------------------------------------------------------------

	@Test
	public void c12AzzeraAnalogico() throws Exception {
		Grafico2D g = grafico(RPM);
		clic(g.getGrafico(), g.getGrafico().getWidth() / 2, g.getGrafico().getHeight() / 2);
		double valore = cg.getValoreCursore(0); // TPS = analog1 della sessione di default
		assertTrue("TPS " + valore, Math.abs(valore) > 5);
		popup("popupMenu1"); // Azzera analogici > analog1
		// After zeroing analog1, the value at the cursor must be 0 within 0.5.
		assertEquals(0, cg.getValoreCursore(0), 0.5);
		Curva tps = (Curva) grafico(TPS).getScene(TPS).getChild(0);
		// The assertion expects part of the TPS curve to fall below -5 once it is zeroed at the
		// cursor.
		assertTrue(tps.getMin() < -5);
	}

	// ----------------------------------------------------------------

	@Test
	public void c13InfoSulCursore() throws Exception {
		Grafico2D g = grafico(RPM);
		clic(g.getGrafico(), g.getGrafico().getWidth() / 2, g.getGrafico().getHeight() / 2);
		boolean prima = DanasTestSupport.ds().getMostraPuntiInfo();
		BufferedImage img = foto(g);
		premiCampo(f, "mostraInfoCUrsore"); // Grafico > Mostra info sul cursore
		// The item toggles the shared flag. It is pressed again at the end so the flag is back to
		// its first value.
		assertEquals(!prima, DanasTestSupport.ds().getMostraPuntiInfo());
		assertTrue("etichette dei valori sul cursore", pixelDiversi(img, foto(g)) > 100);
		premiCampo(f, "mostraInfoCUrsore");
		assertEquals(prima, DanasTestSupport.ds().getMostraPuntiInfo());
	}

	// ----------------------------------------------------------------

	static void rotella(Grafico2D g, int verso) throws Exception {
		final Component c = g.getGrafico();
		final int v = verso;
		suEdt(new Runnable() {
			public void run() {
				// A wheel event at the centre of the chart: unit scroll, amount 1, rotation
				// `verso`.
				c.dispatchEvent(new java.awt.event.MouseWheelEvent(c, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0,
						c.getWidth() / 2, c.getHeight() / 2, 0, false, java.awt.event.MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, v));
			}
		});
		Thread.sleep(500);
		DanasTestSupport.attendiEdt();
	}

	@Test
	public void c14RotellaMouse() throws Exception {
		Grafico2D g = grafico(RPM);
		double intero = larghezzaX(g);
		premiCampo(f, "menuItemScroll1"); // rotella: zoom orizzontale
		assertFalse(i2m.DanasPreferences.getPrefScroll());
		rotella(g, 1);
		// One notch zooms X to 0.85 of the width.
		assertEquals(intero * 0.85, larghezzaX(g), intero * 0.03);
		premiCampo(f, "menuInvertiScroll1"); // inverti il verso dello zoom
		rotella(g, 1);
		// Inverted, a notch widens by 1.15 from there: 0.85 × 1.15 = 0.9775 of the first width.
		assertEquals(intero * 0.85 * 1.15, larghezzaX(g), intero * 0.03);
		premiCampo(f, "menuInvertiScroll1");

		premiCampo(f, "menuItemScroll0"); // rotella: traslazione
		assertTrue(i2m.DanasPreferences.getPrefScroll());
		double largo = larghezzaX(g), inizio = g.getAsseX()[0];
		rotella(g, 1);
		// In pan mode the wheel keeps the width within 0.1% and only moves the start of the X
		// range.
		assertEquals(largo, larghezzaX(g), largo * 0.001);
		assertTrue(g.getAsseX()[0] != inizio);
	}

	// ----------------------------------------------------------------

	@Test
	public void c15Sospensioni400Hz() throws Exception {
		final int susp = MeasuresUtil.getPositionType(ValueType.ANALOG2);
		mostraCanale(ValueType.ANALOG2);
		// The channel has 100 Hz samples for the first 20 s, at least 2000 points.
		int punti = ((Curva) grafico(susp).getScene(susp).getChild(0)).getLunghezza();
		assertTrue(punti >= 2000);
		premiCampo(f, "cbInterpola"); // Grafico > Canali sospensioni a 400Hz
		assertTrue(i2m.DataStructure.danasDataStructure.DanasDataStructure.getModInterpolazione());
		int interpolati = ((Curva) grafico(susp).getScene(susp).getChild(0)).getLunghezza();
		// Interpolation must give four times as many points, within 8.
		assertEquals(punti * 4, interpolati, 8);
		premiCampo(f, "cbInterpola");
		suEdt(new Runnable() {
			// Turns off column 2, visibility in the channel list, for this channel, so the
			// suspension curve is hidden again for later tests.
			public void run() { cg.aggiornaBooleanTabella(susp, 2, false); }
		});
	}
}
