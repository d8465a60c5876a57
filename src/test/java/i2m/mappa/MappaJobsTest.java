/*
 * Drives the map features of the main window through its menus against one GPS session with laps,
 * checking the results through the pixel positions of track points, PNG snapshots of the drawn map
 * and private fields read by reflection. Tests run in name order, and a session is loaded only
 * when none is open, so selections and modes left by one test carry into the next. Tests that
 * switch a menu option on switch it off again in finally.
 */
package i2m.mappa;

import static i2m.DanasTestSupport.clic;
import static i2m.DanasTestSupport.pixelMappa;
import static i2m.DanasTestSupport.trascina;
import static i2m.DanasTestSupport.trova;
import static i2m.DanasTestSupport.voce;
import static i2m.DispositivoSimulato.attendi;
import static i2m.DispositivoSimulato.campo;
import static i2m.DispositivoSimulato.finestra;
import static i2m.DispositivoSimulato.premi;
import static i2m.DispositivoSimulato.pulsante;
import static i2m.DispositivoSimulato.scegliFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import i2m.DanasPreferences;
import i2m.DanasTestSupport;
import i2m.Dialog.SlideOpacitaDialog;
import i2m.Dialog.SpecialPointDialog;
import i2m.MainFrame;
import i2m.DataStructure.danasDataStructure.DanasSession;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import no.geosoft.cc.graphics.GScene;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * Lavori "Mappa" eseguiti dai menu di MainFrame su una sessione GPS con i giri.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MappaJobsTest {

	/**
	 * A new folder for each test; the session file is written only by the first test that finds no
	 * session open.
	 */
	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	private MainFrame frame;
	private Mappa2D mappa;
	private DanasSession sessione;

	/**
	 * Every test starts in sessions mode with the track fitted to the view, whatever zoom, pan or
	 * lap mode the previous test left.
	 */
	@Before
	public void apriSessione() throws Exception {
		frame = DanasTestSupport.avvia();
		if (DanasTestSupport.ds().getNSessions() == 0)
			DanasTestSupport.apri(DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 3, 9000, true));
		mappa = frame.getMappa();
		sessione = DanasTestSupport.ds().getSessions().get(0);
		premi(voce("Mappa", "Sessioni"));
		premi(voce("Mappa", "Fitta"));
	}

	// ---------------------------------------------------------------- aiuti

	/** distanza in pixel fra due punti opposti del cerchio (il diametro) */
	double diametro() throws Exception {
		// Per the test's own comments these two points lie opposite each other on the circular
		// track, 600 m apart; hypot makes the result independent of the rotation set in d09.
		int[] a = pixelMappa(0), b = pixelMappa(300);
		return Math.hypot(a[0] - b[0], a[1] - b[1]);
	}

	/** la mappa come appare (tutte le scene disegnate) */
	BufferedImage immagine() throws Exception {
		final File f = cartella.newFile();
		// Drawing is done on the event thread; the Runnable cannot throw a checked exception, so
		// it is wrapped and surfaces from invokeAndWait.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					mappa.getWindow().saveAsPng(f);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return ImageIO.read(f);
	}

	/**
	 * Scans the half-open rectangle [x0,x1)×[y0,y1), clipped to the image, so oversized bounds are
	 * fine and an empty rectangle returns false; a pixel matches when each channel is within 39 of
	 * the colour, e.g. (220,30,10) matches RED.
	 */
	static boolean contieneColore(BufferedImage im, int x0, int y0, int x1, int y1, Color colore) {
		for (int x = Math.max(0, x0); x < Math.min(im.getWidth(), x1); x++)
			for (int y = Math.max(0, y0); y < Math.min(im.getHeight(), y1); y++) {
				Color c = new Color(im.getRGB(x, y));
				if (Math.abs(c.getRed() - colore.getRed()) < 40 && Math.abs(c.getGreen() - colore.getGreen()) < 40
						&& Math.abs(c.getBlue() - colore.getBlue()) < 40) return true;
			}
		return false;
	}

	// ----------------------------------------------------------------

	@Test
	public void d01MappaInFinestraEAncorata() throws Exception {
		Component canvas = mappa.getMappa();
		assertSame(frame, SwingUtilities.getWindowAncestor(canvas));
		// The option toggles: the first press moves the canvas into a separate dialog, the second
		// hides that dialog and returns the canvas to the frame.
		premi(voce("Visualizza", "Mostra mappa in finestra"));
		Window w = SwingUtilities.getWindowAncestor(canvas);
		assertNotSame(frame, w);
		assertTrue(w.isShowing());
		assertEquals("Mappa GPS [g]", ((JDialog) w).getTitle());
		premi(voce("Visualizza", "Mostra mappa in finestra"));
		assertFalse(w.isShowing());
		assertSame(frame, SwingUtilities.getWindowAncestor(canvas));
	}

	@Test
	public void d02ZoomMuoviFittaCursore() throws Exception {
		double iniziale = diametro();
		assertTrue(iniziale > 50);
		premi(voce("Mappa", "Zoom in"));
		// The zoom modes act on a click, so the click at a track point applies them; with a 100 px
		// diameter, zoom in gives about 142.9 px and the following zoom out about 109.9 px, within
		// 3 px.
		clic(mappa.getMappa(), pixelMappa(0));
		assertEquals(iniziale / 0.7, diametro(), 3);
		premi(voce("Mappa", "Zoom out"));
		clic(mappa.getMappa(), pixelMappa(0));
		assertEquals(iniziale / 0.7 / 1.3, diametro(), 3);
		premi(voce("Mappa", "Fitta"));
		assertEquals(iniziale, diametro(), 1);
		premi(voce("Mappa", "Muovi"));
		int[] prima = pixelMappa(0);
		// In move mode a drag of (30,20) pixels shifts every track point by the same amount.
		trascina(mappa.getMappa(), 100, 100, 130, 120, false);
		assertEquals(prima[0] + 30, pixelMappa(0)[0], 1);
		assertEquals(prima[1] + 20, pixelMappa(0)[1], 1);
		premi(voce("Mappa", "Aggiungi Cursore"));
		assertEquals(7, mappa.getMode());
		premi(voce("Mappa", "Fitta"));
	}

	@Test
	public void d03GiriOSessioni() throws Exception {
		// Sessions mode draws one track per session; with every lap selected, laps mode draws one
		// track per lap.
		assertEquals(1, mappa.getModoVisualizzazioni());
		assertEquals(1, mappa.getNumeroTracciati());
		DanasTestSupport.ds().selectAllLaps();
		premi(voce("Mappa", "Giri"));
		assertEquals(2, mappa.getModoVisualizzazioni());
		assertEquals(sessione.getNumberOfLaps(), mappa.getNumeroTracciati());
		assertTrue(mappa.getNumeroTracciati() >= 3);
		premi(voce("Mappa", "Sessioni"));
		assertEquals(1, mappa.getNumeroTracciati());
	}

	@Test
	public void d06Righello() throws Exception {
		premi(voce("Mappa", "Righello"));
		int[] a = pixelMappa(0), b = pixelMappa(300);
		// The ruler text is the distance followed by "m", e.g. "598m"; the tolerance accepts 590
		// to 610.
		trascina(mappa.getMappa(), a[0], a[1], b[0], b[1], false); // il diametro del cerchio: 600 m
		Mappa2D.Righello metro = (Mappa2D.Righello) campo(mappa, "metro");
		String m = (String) campo(campo(metro.segmento, "testo"), "testo"); // il testo scritto sul segmento
		assertTrue(m, m.endsWith("m"));
		assertEquals(600, Integer.parseInt(m.substring(0, m.length() - 1)), 10);
		assertTrue(contieneColore(immagine(), 0, 0, 2000, 2000, Color.RED));
	}

	/** laps mode with only the default lap shown */
	void soloGiroDiDefault() throws Exception {
		// Leaves exactly one selected lap, the second, so laps mode draws a single track; this
		// needs the session to have at least two laps.
		DanasTestSupport.ds().deselectAllLaps();
		DanasTestSupport.ds().setDefaultLap(sessione.getLaps().get(1));
		sessione.getLaps().get(1).setSelected(true);
		premi(voce("Mappa", "Giri"));
		assertEquals(1, mappa.getNumeroTracciati());
	}

	@Test
	public void d07DatiSullaMappa() throws Exception {
		soloGiroDiDefault();
		premi(voce("Mappa", "Dati personalizzati"));
		premi(voce("Mappa", "Personalizza posizioni"));
		JDialog d = finestra(SpecialPointDialog.class);
		// Two positions along the lap produce two data boxes, and the test expects "Mostra dati
		// sulla mappa" to be ticked afterwards.
		aggiungiPunti(d, "100", "1200");
		premi(pulsante(d, "Esci"));
		try {
			assertTrue(voce("Mappa", "Mostra dati sulla mappa").isSelected());
			BoxDati[] box = (BoxDati[]) campo(mappa, "elencoBoxDati");
			assertEquals(2, box.length);
			BufferedImage im = immagine();
			// legenda dei box in alto a sinistra (cornice grigia) e il primo box (cornice del colore del testo)
			assertTrue(contieneColore(im, 0, 0, 200, 100, Color.GRAY));
			// The end corner of the second box is converted from world to screen coordinates; a
			// strip 3 px wide and 77 px tall starting there must hold the text colour.
			int[] angolo = ((GScene) campo(mappa, "scene")).getTransformer().worldToDevice(box[1].getFineX(), box[1].getFineY());
			assertTrue(angolo[0] > 0 && angolo[1] > 0);
			assertTrue(contieneColore(im, angolo[0] - 1, angolo[1] - 1, angolo[0] + 2, angolo[1] + 76, mappa.getColoreTesto()));
		} finally {
			// Turns the data boxes off again so later snapshots are not affected.
			premi(voce("Mappa", "Mostra dati sulla mappa"));
		}
	}

	void aggiungiPunti(JDialog d, String... metri) throws Exception {
		final JFormattedTextField spazio = trova(d, JFormattedTextField.class);
		for (final String m : metri) {
			SwingUtilities.invokeAndWait(new Runnable() {
				// commitEdit pushes the typed text into the field's value before "Aggiungi" reads
				// it; a parse failure is ignored, and the button is then pressed anyway.
				public void run() { spazio.setText(m); try { spazio.commitEdit(); } catch (Exception e) { } }
			});
			premi(pulsante(d, "Aggiungi"));
		}
	}

	@Test
	public void d08PosizioniPersonalizzateEsportaImporta() throws Exception {
		soloGiroDiDefault();
		premi(voce("Mappa", "Personalizza posizioni"));
		JDialog d = finestra(SpecialPointDialog.class);
		aggiungiPunti(d, "100", "700");
		final JList<?> lista = trova(d, JList.class);
		int n = lista.getModel().getSize();
		assertTrue(n >= 2);
		File f = new File(cartella.getRoot(), "punti.txt");
		final AbstractButton esporta = pulsante(d, "Esporta");
		premi(esporta);
		scegliFile(f);
		String testo = new String(Files.readAllBytes(f.toPath()));
		// The export holds one "DDS_S," record per point; the -1 limit keeps trailing empty parts,
		// so "DDS_S,a DDS_S,b" splits into 3 parts, giving 2.
		assertEquals(testo, n, testo.split("DDS_S,", -1).length - 1);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { lista.setSelectedIndex(0); } });
		premi(pulsante(d, "Rimuovi"));
		assertEquals(n - 1, lista.getModel().getSize());
		final AbstractButton importa = pulsante(d, "Importa");
		premi(importa);
		scegliFile(f);
		// After one point is removed, importing the exported file must bring the list back to n
		// entries.
		assertEquals(n, lista.getModel().getSize());
		premi(pulsante(d, "Esci"));
	}

	@Test
	public void d09RuotaMappa() throws Exception {
		premi(voce("Mappa", "Ruota 0 gradi"));
		int[] ovest = pixelMappa(0), est = pixelMappa(300);
		// At 0 degrees the two opposite points differ by more than 50 px horizontally and by under
		// 3 px vertically; at 90 degrees the axes swap.
		assertTrue(Math.abs(est[0] - ovest[0]) > 50 && Math.abs(est[1] - ovest[1]) < 3);
		premi(voce("Mappa", "Ruota 90 gradi"));
		assertEquals(90, DanasPreferences.getPrefRuotaMappa());
		ovest = pixelMappa(0);
		est = pixelMappa(300);
		assertTrue(Math.abs(est[1] - ovest[1]) > 50 && Math.abs(est[0] - ovest[0]) < 3);
		// Restores the unrotated map, which the later pixel checks rely on.
		premi(voce("Mappa", "Ruota 0 gradi"));
	}

	@Test
	public void d10MappaSemitrasparente() throws Exception {
		// Opacity is applied to the separate map window, so the map is detached first and
		// reattached in finally.
		premi(voce("Visualizza", "Mostra mappa in finestra"));
		try {
			premi(voce("Mappa", "Imposta opacita"));
			JDialog d = finestra(SlideOpacitaDialog.class);
			final JSlider slider = trova(d, JSlider.class);
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { slider.setValue(40); } });
			premi(pulsante(d, "Esci"));
			assertEquals(40, DanasPreferences.getOpacitaMappa());
			premi(voce("Mappa", "mappa semitrasparente"));
			Window w = SwingUtilities.getWindowAncestor(mappa.getMappa());
			// The 0.4 opacity is checked only where the graphics device supports translucent
			// windows; switching the option off must give full opacity on any device.
			if (w.getGraphicsConfiguration().getDevice().isWindowTranslucencySupported(
					java.awt.GraphicsDevice.WindowTranslucency.TRANSLUCENT))
				assertEquals(0.4f, w.getOpacity(), 0.01f);
			premi(voce("Mappa", "mappa semitrasparente"));
			assertEquals(1f, SwingUtilities.getWindowAncestor(mappa.getMappa()).getOpacity(), 0.01f);
		} finally {
			premi(voce("Visualizza", "Mostra mappa in finestra"));
		}
	}

	@Test
	public void d11AreaDelGraficoSullaMappa() throws Exception {
		premi(voce("Mappa", "Mostra area grafico su mappa"));
		try {
			// The option sets a flag in the data structure, and the chart-area marker is drawn in
			// the map's own scene.
			assertTrue(DanasTestSupport.ds().mostraSerpentello());
			Serpentello serp = (Serpentello) campo(mappa, "serpentello");
			assertSame(campo(mappa, "scene"), serp.getScene());
		} finally {
			premi(voce("Mappa", "Mostra area grafico su mappa"));
		}
		assertFalse(DanasTestSupport.ds().mostraSerpentello());
	}

	@Test
	public void d12ColoreDelTracciatoELegenda() throws Exception {
		DanasTestSupport.ds().selectAllLaps();
		premi(voce("Mappa", "Giri"));
		premi(voce("Mappa", "Opzioni"));
		try {
			// The options window appears asynchronously, so the test waits up to 10 s for it.
			assertTrue(attendi(10000, () -> ((Window) campo(frame, "frameOpzioni")).isShowing()));
			final JComboBox<?> dato = (JComboBox<?>) campo(frame.getContenitoreMappa(), "comboBoxDato");
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					for (int i = 0; i < dato.getItemCount(); i++)
						if (String.valueOf(dato.getItemAt(i)).trim().equalsIgnoreCase("rpm")) dato.setSelectedIndex(i);
				}
			});
			assertTrue(String.valueOf(dato.getSelectedItem()), dato.getSelectedIndex() > 0);
			// The colour mode changes asynchronously: up to 100 polls of 50 ms (5 s), then a pause
			// and a drain of the event queue so the legend is repainted.
			for (int i = 0; i < 100 && mappa.getModoColore() != 1; i++) Thread.sleep(50);
			Thread.sleep(500);
			DanasTestSupport.attendiEdt();
			assertEquals(mappa.getNumeroTracciati() + " " + DanasTestSupport.messaggi, 1, mappa.getModoColore());
			// rpm fra 7000 e 11000 circa: la legenda va dal minimo (blu) al massimo (rosso)
			assertTrue(mappa.getMinimoLegenda() < 7500 && mappa.getMinimoLegenda() > 6000);
			assertTrue(mappa.getMassimoLegenda() > 10500 && mappa.getMassimoLegenda() < 12000);
			BufferedImage im = immagine();
			// The legend's top band must show red, the maximum, and the band near y 150 blue, the
			// minimum.
			assertTrue(contieneColore(im, 10, 10, 25, 20, Color.RED));
			assertTrue(contieneColore(im, 10, 150, 25, 160, Color.BLUE));
		} finally {
			final JComboBox<?> dato = (JComboBox<?>) campo(frame.getContenitoreMappa(), "comboBoxDato");
			// Resets the data choice to the first item and closes the options window, even when an
			// assertion failed.
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { dato.setSelectedIndex(0); } });
			premi(voce("Mappa", "Opzioni"));
		}
	}

}
