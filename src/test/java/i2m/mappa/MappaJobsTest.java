package i2m.mappa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import i2m.DanasPreferences;
import i2m.DanasTestSupport;
import i2m.MainFrame;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.GPSPoint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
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
 * Lavori "Mappa" (D1-D13) eseguiti dai menu di MainFrame su una sessione GPS con i giri.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MappaJobsTest {

	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	private MainFrame frame;
	private Mappa2D mappa;
	private DanasSession sessione;

	@Before
	public void apriSessione() throws Exception {
		frame = DanasTestSupport.avvia();
		if (DanasTestSupport.ds().getNSessions() == 0)
			DanasTestSupport.apri(DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 3, 9000, true));
		mappa = frame.getMappa();
		sessione = DanasTestSupport.ds().getSessions().get(0);
		menu("Mappa", "Sessioni");
		menu("Mappa", "Fitta");
	}

	// ---------------------------------------------------------------- aiuti

	void menu(final String menu, final String voce) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { voce(menu, voce).doClick(0); }
		});
		DanasTestSupport.attendiEdt();
	}

	void menuPoi(final String menu, final String voce) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { voce(menu, voce).doClick(0); }
		});
	}

	JMenuItem voce(String menu, String voce) {
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			JMenu m = frame.getJMenuBar().getMenu(i);
			if (m != null && m.getText().equals(menu)) {
				JMenuItem r = cerca(m.getPopupMenu(), voce);
				assertNotNull(menu + " > " + voce, r);
				return r;
			}
		}
		throw new AssertionError(menu);
	}

	static JMenuItem cerca(JPopupMenu m, String voce) {
		for (Component c : m.getComponents()) {
			if (c instanceof JMenu) {
				JMenuItem r = cerca(((JMenu) c).getPopupMenu(), voce);
				if (r != null) return r;
			} else if (c instanceof JMenuItem && voce.equals(((JMenuItem) c).getText().trim())) return (JMenuItem) c;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static <T extends Window> T finestra(Class<T> classe, String titolo) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (classe.isInstance(w) && w.isShowing()
						&& (titolo == null || w instanceof JDialog && titolo.equals(((JDialog) w).getTitle()))) return (T) w;
			Thread.sleep(50);
		}
		throw new AssertionError(classe.getSimpleName() + " " + titolo + " non aperta");
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T trova(Container c, Class<T> classe, String testo) {
		for (Component k : c.getComponents()) {
			if (classe.isInstance(k) && (testo == null || k instanceof AbstractButton && testo.equals(((AbstractButton) k).getText())))
				return (T) k;
			if (k instanceof Container) {
				T r = trova((Container) k, classe, testo);
				if (r != null) return r;
			}
		}
		return null;
	}

	static void premi(final Container c, final String testo) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { trova(c, AbstractButton.class, testo).doClick(0); }
		});
		DanasTestSupport.attendiEdt();
	}

	/** sceglie il file nella finestra di scelta file aperta e conferma */
	static void scegliFile(final File f) throws Exception {
		JFileChooser trovato = null;
		for (int i = 0; i < 200 && trovato == null; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && trova((JDialog) w, JFileChooser.class, null) != null)
					trovato = trova((JDialog) w, JFileChooser.class, null);
			Thread.sleep(50);
		}
		final JFileChooser scelta = trovato;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				scelta.setSelectedFile(f);
				scelta.approveSelection();
			}
		});
		DanasTestSupport.attendiEdt();
	}

	static Object campo(Object o, String nome) throws Exception {
		Field f = o.getClass().getDeclaredField(nome);
		f.setAccessible(true);
		return f.get(o);
	}

	GScene scena() throws Exception {
		return (GScene) campo(mappa, "scene");
	}

	int[] pixel(int i) throws Exception {
		GPSPoint p = sessione.getPointAtIndex(i);
		return scena().getTransformer().worldToDevice(Mappa2D.convertiX(p.getLon(), p.getLat()), p.getLat());
	}

	/** distanza in pixel fra due punti opposti del cerchio (il diametro) */
	double diametro() throws Exception {
		int[] a = pixel(0), b = pixel(300);
		return Math.hypot(a[0] - b[0], a[1] - b[1]);
	}

	void mouse(final int id, final int mod, final int tasto, final int[] xy) throws Exception {
		final Component c = mappa.getMappa();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mod, xy[0], xy[1], 1, false, tasto));
			}
		});
		DanasTestSupport.attendiEdt();
	}

	void clic(int[] xy) throws Exception {
		Thread.sleep(300);
		mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, xy);
		mouse(MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON1, xy);
	}

	void trascina(int[] da, int[] a) throws Exception {
		Thread.sleep(300);
		mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, da);
		mouse(MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, a);
		mouse(MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON1, a);
	}

	/** la mappa come appare (tutte le scene disegnate) */
	BufferedImage immagine() throws Exception {
		final File f = cartella.newFile();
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

	static boolean contieneColore(BufferedImage im, int x0, int y0, int x1, int y1, Color colore) {
		for (int x = Math.max(0, x0); x < Math.min(im.getWidth(), x1); x++)
			for (int y = Math.max(0, y0); y < Math.min(im.getHeight(), y1); y++) {
				Color c = new Color(im.getRGB(x, y));
				if (Math.abs(c.getRed() - colore.getRed()) < 40 && Math.abs(c.getGreen() - colore.getGreen()) < 40
						&& Math.abs(c.getBlue() - colore.getBlue()) < 40) return true;
			}
		return false;
	}

	// ---------------------------------------------------------------- D1-D13

	@Test
	public void d01MappaInFinestraEAncorata() throws Exception {
		Component canvas = mappa.getMappa();
		assertSame(frame, SwingUtilities.getWindowAncestor(canvas));
		menu("Visualizza", "Mostra mappa in finestra");
		Window w = SwingUtilities.getWindowAncestor(canvas);
		assertNotSame(frame, w);
		assertTrue(w.isShowing());
		assertEquals("Mappa GPS [g]", ((JDialog) w).getTitle());
		menu("Visualizza", "Mostra mappa in finestra");
		assertFalse(w.isShowing());
		assertSame(frame, SwingUtilities.getWindowAncestor(canvas));
	}

	@Test
	public void d02ZoomMuoviFittaCursore() throws Exception {
		double iniziale = diametro();
		assertTrue(iniziale > 50);
		menu("Mappa", "Zoom in");
		clic(pixel(0));
		assertEquals(iniziale / 0.7, diametro(), 3);
		menu("Mappa", "Zoom out");
		clic(pixel(0));
		assertEquals(iniziale / 0.7 / 1.3, diametro(), 3);
		menu("Mappa", "Fitta");
		assertEquals(iniziale, diametro(), 1);
		menu("Mappa", "Muovi");
		int[] prima = pixel(0);
		trascina(new int[] { 100, 100 }, new int[] { 130, 120 });
		assertEquals(prima[0] + 30, pixel(0)[0], 1);
		assertEquals(prima[1] + 20, pixel(0)[1], 1);
		menu("Mappa", "Aggiungi Cursore");
		assertEquals(7, mappa.getMode());
		menu("Mappa", "Fitta");
	}

	@Test
	public void d03GiriOSessioni() throws Exception {
		assertEquals(1, mappa.getModoVisualizzazioni());
		assertEquals(1, mappa.getNumeroTracciati());
		DanasTestSupport.ds().selectAllLaps();
		menu("Mappa", "Giri");
		assertEquals(2, mappa.getModoVisualizzazioni());
		assertEquals(sessione.getNumberOfLaps(), mappa.getNumeroTracciati());
		assertTrue(mappa.getNumeroTracciati() >= 3);
		menu("Mappa", "Sessioni");
		assertEquals(1, mappa.getNumeroTracciati());
	}

	/** testo scritto su un segmento della mappa */
	static String testo(Object segmento) throws Exception {
		Field t = segmento.getClass().getDeclaredField("testo");
		t.setAccessible(true);
		Object gtext = t.get(segmento);
		Field s = gtext.getClass().getDeclaredField("testo");
		s.setAccessible(true);
		return (String) s.get(gtext);
	}

	@Test
	public void d06Righello() throws Exception {
		menu("Mappa", "Righello");
		trascina(pixel(0), pixel(300)); // il diametro del cerchio: 600 m
		Mappa2D.Righello metro = (Mappa2D.Righello) campo(mappa, "metro");
		String m = testo(metro.segmento);
		assertTrue(m, m.endsWith("m"));
		assertEquals(600, Integer.parseInt(m.substring(0, m.length() - 1)), 10);
		assertTrue(contieneColore(immagine(), 0, 0, 2000, 2000, Color.RED));
	}

	/** laps mode with only the default lap shown */
	void soloGiroDiDefault() throws Exception {
		DanasTestSupport.ds().deselectAllLaps();
		DanasTestSupport.ds().setDefaultLap(sessione.getLaps().get(1));
		sessione.getLaps().get(1).setSelected(true);
		menu("Mappa", "Giri");
		assertEquals(1, mappa.getNumeroTracciati());
	}

	@Test
	public void d07DatiSullaMappa() throws Exception {
		soloGiroDiDefault();
		menu("Mappa", "Dati personalizzati");
		menu("Mappa", "Personalizza posizioni");
		JDialog d = finestra(JDialog.class, "Punti speciali sulla mappa");
		aggiungiPunti(d, "100", "1200");
		premi(d, "Esci");
		try {
			assertTrue(voce("Mappa", "Mostra dati sulla mappa").isSelected());
			BoxDati[] box = (BoxDati[]) campo(mappa, "elencoBoxDati");
			assertEquals(2, box.length);
			BufferedImage im = immagine();
			// legenda dei box in alto a sinistra (cornice grigia) e il primo box (cornice del colore del testo)
			assertTrue(contieneColore(im, 0, 0, 200, 100, Color.GRAY));
			int[] angolo = scena().getTransformer().worldToDevice(box[1].getFineX(), box[1].getFineY());
			assertTrue(angolo[0] > 0 && angolo[1] > 0);
			assertTrue(contieneColore(im, angolo[0] - 1, angolo[1] - 1, angolo[0] + 2, angolo[1] + 76, mappa.getColoreTesto()));
		} finally {
			menu("Mappa", "Mostra dati sulla mappa");
		}
	}

	void aggiungiPunti(JDialog d, String... metri) throws Exception {
		final JFormattedTextField spazio = trova(d, JFormattedTextField.class, null);
		for (final String m : metri) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() { spazio.setText(m); try { spazio.commitEdit(); } catch (Exception e) { } }
			});
			premi(d, "Aggiungi");
		}
	}

	@Test
	public void d08PosizioniPersonalizzateEsportaImporta() throws Exception {
		soloGiroDiDefault();
		menu("Mappa", "Personalizza posizioni");
		JDialog d = finestra(JDialog.class, "Punti speciali sulla mappa");
		aggiungiPunti(d, "100", "700");
		final JList<?> lista = trova(d, JList.class, null);
		int n = lista.getModel().getSize();
		assertTrue(n >= 2);
		File f = new File(cartella.getRoot(), "punti.txt");
		final AbstractButton esporta = trova(d, AbstractButton.class, "Esporta");
		SwingUtilities.invokeLater(new Runnable() { public void run() { esporta.doClick(0); } });
		scegliFile(f);
		String testo = new String(Files.readAllBytes(f.toPath()));
		assertEquals(testo, n, testo.split("DDS_S,", -1).length - 1);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { lista.setSelectedIndex(0); } });
		premi(d, "Rimuovi");
		assertEquals(n - 1, lista.getModel().getSize());
		final AbstractButton importa = trova(d, AbstractButton.class, "Importa");
		SwingUtilities.invokeLater(new Runnable() { public void run() { importa.doClick(0); } });
		scegliFile(f);
		assertEquals(n, lista.getModel().getSize());
		premi(d, "Esci");
	}

	@Test
	public void d09RuotaMappa() throws Exception {
		menu("Mappa", "Ruota 0 gradi");
		int[] ovest = pixel(0), est = pixel(300);
		assertTrue(Math.abs(est[0] - ovest[0]) > 50 && Math.abs(est[1] - ovest[1]) < 3);
		menu("Mappa", "Ruota 90 gradi");
		assertEquals(90, DanasPreferences.getPrefRuotaMappa());
		ovest = pixel(0);
		est = pixel(300);
		assertTrue(Math.abs(est[1] - ovest[1]) > 50 && Math.abs(est[0] - ovest[0]) < 3);
		menu("Mappa", "Ruota 0 gradi");
	}

	@Test
	public void d10MappaSemitrasparente() throws Exception {
		menu("Visualizza", "Mostra mappa in finestra");
		try {
			menuPoi("Mappa", "Imposta opacita");
			JDialog d = finestra(JDialog.class, "Seleziona opacita");
			final JSlider slider = trova(d, JSlider.class, null);
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { slider.setValue(40); } });
			premi(d, "Esci");
			assertEquals(40, DanasPreferences.getOpacitaMappa());
			menu("Mappa", "mappa semitrasparente");
			Window w = SwingUtilities.getWindowAncestor(mappa.getMappa());
			if (w.getGraphicsConfiguration().getDevice().isWindowTranslucencySupported(
					java.awt.GraphicsDevice.WindowTranslucency.TRANSLUCENT))
				assertEquals(0.4f, w.getOpacity(), 0.01f);
			menu("Mappa", "mappa semitrasparente");
			assertEquals(1f, SwingUtilities.getWindowAncestor(mappa.getMappa()).getOpacity(), 0.01f);
		} finally {
			menu("Visualizza", "Mostra mappa in finestra");
		}
	}

	@Test
	public void d11AreaDelGraficoSullaMappa() throws Exception {
		menu("Mappa", "Mostra area grafico su mappa");
		try {
			assertTrue(DanasTestSupport.ds().mostraSerpentello());
			Serpentello serp = (Serpentello) campo(mappa, "serpentello");
			assertSame(scena(), serp.getScene());
		} finally {
			menu("Mappa", "Mostra area grafico su mappa");
		}
		assertFalse(DanasTestSupport.ds().mostraSerpentello());
	}

	@Test
	public void d12ColoreDelTracciatoELegenda() throws Exception {
		DanasTestSupport.ds().selectAllLaps();
		menu("Mappa", "Giri");
		menu("Mappa", "Opzioni");
		try {
			assertTrue(finestra(JDialog.class, "Canali [m]").isShowing());
			final JComboBox<?> dato = (JComboBox<?>) campo(frame.getContenitoreMappa(), "comboBoxDato");
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					for (int i = 0; i < dato.getItemCount(); i++)
						if (String.valueOf(dato.getItemAt(i)).trim().equalsIgnoreCase("rpm")) dato.setSelectedIndex(i);
				}
			});
			assertTrue(String.valueOf(dato.getSelectedItem()), dato.getSelectedIndex() > 0);
			for (int i = 0; i < 100 && mappa.getModoColore() != 1; i++) Thread.sleep(50);
			Thread.sleep(500);
			DanasTestSupport.attendiEdt();
			assertEquals(mappa.getNumeroTracciati() + " " + DanasTestSupport.messaggi, 1, mappa.getModoColore());
			// rpm fra 7000 e 11000 circa: la legenda va dal minimo (blu) al massimo (rosso)
			assertTrue(mappa.getMinimoLegenda() < 7500 && mappa.getMinimoLegenda() > 6000);
			assertTrue(mappa.getMassimoLegenda() > 10500 && mappa.getMassimoLegenda() < 12000);
			BufferedImage im = immagine();
			assertTrue(contieneColore(im, 10, 10, 25, 20, Color.RED));
			assertTrue(contieneColore(im, 10, 150, 25, 160, Color.BLUE));
		} finally {
			final JComboBox<?> dato = (JComboBox<?>) campo(frame.getContenitoreMappa(), "comboBoxDato");
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { dato.setSelectedIndex(0); } });
			menu("Mappa", "Opzioni");
		}
	}

	/** stampante finta: registra la stampa e disegna la pagina in un'immagine */
	public static class StampanteFinta extends PrinterJob {
		static Printable stampato;
		static BufferedImage pagina;
		static int dialoghi;
		private Printable p;
		public void setPrintable(Printable painter) { p = painter; }
		public void setPrintable(Printable painter, PageFormat format) { p = painter; }
		public void setPageable(Pageable document) { }
		public boolean printDialog() { dialoghi++; return true; }
		public PageFormat pageDialog(PageFormat page) { return page; }
		public PageFormat defaultPage(PageFormat page) { return page; }
		public PageFormat validatePage(PageFormat page) { return page; }
		public void print() throws java.awt.print.PrinterException {
			pagina = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = pagina.createGraphics();
			p.print(g, new PageFormat(), 0);
			g.dispose();
			stampato = p;
		}
		public void setCopies(int copies) { }
		public int getCopies() { return 1; }
		public String getUserName() { return "test"; }
		public void setJobName(String jobName) { }
		public String getJobName() { return "test"; }
		public void cancel() { }
		public boolean isCancelled() { return false; }
	}

	@Test
	public void d13Stampa() throws Exception {
		menu("Mappa", "Aggiungi Cursore");
		int[] xy = { 50, 50 };
		java.awt.Point p = mappa.getMappa().getLocationOnScreen();
		new java.awt.Robot().mouseMove(p.x + xy[0], p.y + xy[1]); // il menu si apre dove si trova il puntatore
		Thread.sleep(300);
		mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3, xy);
		mouse(MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON3, xy);
		JPopupMenu popup = (JPopupMenu) campo(frame.getContenitoreMappa(), "popup");
		assertTrue(popup.isVisible());
		final JMenuItem stampa = cerca(popup, "Stampa");
		// nessuna stampante qui: la stampa arriva a PrinterJob.print(), che lo segnala
		java.io.PrintStream err = System.err;
		java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
		System.setErr(new java.io.PrintStream(buffer, true));
		try {
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { stampa.doClick(0); } });
		} finally {
			System.setErr(err);
		}
		String log = buffer.toString();
		assertTrue(log, log.contains("PrinterException") && log.contains("GWindow.print"));
	}
}
