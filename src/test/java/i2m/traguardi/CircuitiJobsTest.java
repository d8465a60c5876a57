package i2m.traguardi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import i2m.DanasTestSupport;
import i2m.MainFrame;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.GPSPoint;
import i2m.mappa.Mappa2D;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.awt.Window;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextField;
import i2m.Dialog.TraguardiManualiDialog;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import no.geosoft.cc.graphics.GScene;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * Lavori "Mappa" su traguardi, split e circuiti (E1-E10), eseguiti dai menu di MainFrame
 * su una sessione GPS senza marcatori di giro ($IR).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CircuitiJobsTest {

	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	private MainFrame frame;
	private Mappa2D mappa;
	private DanasSession sessione;

	@Before
	public void apriSessione() throws Exception {
		frame = DanasTestSupport.avvia();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { frame.getMappa().rimuoviTuttiTraguardi(); }
		});
		if (DanasTestSupport.ds().getNSessions() == 0)
			DanasTestSupport.apri(DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 3, 9000, false));
		mappa = frame.getMappa();
		sessione = DanasTestSupport.ds().getSessions().get(0);
	}

	// ---------------------------------------------------------------- aiuti

	/** fa clic sulla voce del menu della barra (menu > voce) */
	static void menu(final MainFrame f, final String menu, final String voce) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JMenuItem item = trovaVoce(f.getJMenuBar(), menu, voce);
				assertNotNull(menu + " > " + voce, item);
				item.doClick(0);
			}
		});
		DanasTestSupport.attendiEdt();
	}

	static JMenuItem trovaVoce(javax.swing.JMenuBar barra, String menu, String voce) {
		for (int i = 0; i < barra.getMenuCount(); i++) {
			JMenu m = barra.getMenu(i);
			if (m != null && m.getText().equals(menu)) return cerca(m, voce);
		}
		return null;
	}

	private static JMenuItem cerca(JMenu m, String voce) {
		for (Component c : m.getMenuComponents()) {
			if (c instanceof JMenuItem && voce.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
			if (c instanceof JMenu) {
				JMenuItem r = cerca((JMenu) c, voce);
				if (r != null) return r;
			}
		}
		return null;
	}

	static GScene scena(Mappa2D m) throws Exception {
		Field f = Mappa2D.class.getDeclaredField("scene");
		f.setAccessible(true);
		return (GScene) f.get(m);
	}

	/** pixel della mappa dove si trova il punto GPS di indice i della sessione */
	int[] pixel(int i) throws Exception {
		GPSPoint p = sessione.getPointAtIndex(i);
		return scena(mappa).getTransformer().worldToDevice(Mappa2D.convertiX(p.getLon(), p.getLat()), p.getLat());
	}

	/** un clic del tasto sinistro sulla mappa, come lo fa l'utente */
	static void clic(final Component canvas, final int[] xy) throws Exception {
		Thread.sleep(300); // non un doppio clic
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				long t = System.currentTimeMillis();
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, t, 0, xy[0], xy[1], 0, false));
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, xy[0], xy[1], 1, false, MouseEvent.BUTTON1));
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, t, 0, xy[0], xy[1], 1, false, MouseEvent.BUTTON1));
			}
		});
		DanasTestSupport.attendiEdt();
	}

	void posizionaTraguardo(int indice) throws Exception {
		menu(frame, "Mappa", "Aggiungi traguardo");
		clic(mappa.getMappa(), pixel(indice));
	}

	static void mouse(final Component canvas, final int id, final int mod, final int tasto, final int[] xy) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), mod, xy[0], xy[1], 1, false, tasto));
			}
		});
	}

	/** fa clic sulla voce del menu senza attendere (la voce apre una finestra modale) */
	static void menuPoi(final MainFrame f, final String menu, final String voce) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { trovaVoce(f.getJMenuBar(), menu, voce).doClick(0); }
		});
	}

	/** attende la finestra visibile della classe data */
	@SuppressWarnings("unchecked")
	static <T extends Window> T finestra(Class<T> classe) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (classe.isInstance(w) && w.isShowing()) return (T) w;
			Thread.sleep(50);
		}
		throw new AssertionError(classe.getSimpleName() + " non aperta");
	}

	/** il primo componente della classe data (testo o tooltip uguale, se dato) dentro c */
	@SuppressWarnings("unchecked")
	static <T extends Component> T trova(Container c, Class<T> classe, String testo) {
		for (Component k : c.getComponents()) {
			if (classe.isInstance(k) && (testo == null || k instanceof AbstractButton
					&& (testo.equals(((AbstractButton) k).getText()) || testo.equals(((AbstractButton) k).getToolTipText()))))
				return (T) k;
			if (k instanceof Container) {
				T r = trova((Container) k, classe, testo);
				if (r != null) return r;
			}
		}
		return null;
	}

	/** preme il pulsante (la finestra modale che apre gira nel ciclo degli eventi) */
	static void premi(final Container c, final String testo) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { trova(c, AbstractButton.class, testo).doClick(0); }
		});
		DanasTestSupport.attendiEdt();
	}

	static final File LIBRERIA = new File("defaultCircuits.cir");

	/** libreria con il circuito della sessione: traguardo in cima al cerchio (verso est), split in fondo (verso ovest) */
	static void scriviLibreria() throws Exception {
		PrintWriter out = new PrintWriter(new FileWriter(LIBRERIA));
		out.println("t,01,ANELLO  ,4530.1620,N,00915.0000,E,000,1,0,0,");
		out.println("s,01,SPLIT1  ,4529.8380,N,00915.0000,E,180,1,0,");
		out.close();
	}

	@AfterClass
	public static void togliLibreria() {
		LIBRERIA.delete();
	}

	// ---------------------------------------------------------------- E1-E4

	@Test
	public void e01TraguardoCliccatoSullaMappaTagliaIGiri() throws Exception {
		assertEquals(0, sessione.getNumberOfLaps());
		posizionaTraguardo(150); // a un quarto del giro: attraversamenti a 15, 75, 135 s
		assertTrue(mappa.esisteTraguardo());
		assertEquals(2, sessione.getNumberOfLaps());
		assertEquals(60000, sessione.getLaps().get(0).getDuration(), 500); // ms
	}

	@Test
	public void e02AggiungiERimuoviIntertempo() throws Exception {
		posizionaTraguardo(150);
		menu(frame, "Mappa", "Aggiungi intertempo");
		clic(mappa.getMappa(), pixel(450)); // mezzo giro dopo il traguardo
		assertEquals(1, mappa.getNSplit());
		assertEquals(2, sessione.getLaps().get(0).getNSplit());
		assertEquals(3000, sessione.getLaps().get(0).getSplitTime(1), 50); // centesimi di secondo
		menu(frame, "Mappa", "Rimuovi intertempo");
		clic(mappa.getMappa(), pixel(450));
		assertEquals(0, mappa.getNSplit());
		assertEquals(0, sessione.getLaps().get(0).getNSplit());
	}

	@Test
	public void e03RimuoviTuttiIMarker() throws Exception {
		posizionaTraguardo(150);
		assertEquals(2, sessione.getNumberOfLaps());
		menu(frame, "Mappa", "Rimuovi tutti i marker");
		assertFalse(mappa.esisteTraguardo());
		assertEquals(0, sessione.getNumberOfLaps());
	}


	@Test
	public void e04VersoDiAttraversamento() throws Exception {
		posizionaTraguardo(150); // in cima al cerchio, la moto va verso est
		assertEquals(2, sessione.getNumberOfLaps());
		menu(frame, "Mappa", "Aggiungi/modifica verso");
		Component c = mappa.getMappa();
		int[] t = pixel(150);
		GPSPoint p = sessione.getPointAtIndex(150);
		int[] ovest = scena(mappa).getTransformer().worldToDevice(Mappa2D.convertiX(p.getLon(), p.getLat()) - Mappa2D.dimensioneTraguardo, p.getLat());
		Thread.sleep(300);
		// tasto destro sul traguardo: attiva il verso; poi trascina col sinistro verso ovest
		mouse(c, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3, t);
		mouse(c, MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON3, t);
		mouse(c, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, t);
		mouse(c, MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, ovest);
		mouse(c, MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON1, ovest);
		DanasTestSupport.attendiEdt();
		assertEquals(180, mappa.getPuntoTraguardo(0).getVerso(), 2);
		// nessun attraversamento nel verso contrario a quello della moto
		assertEquals(0, sessione.getNumberOfLaps());
	}

	// ---------------------------------------------------------------- E5-E10

	@Test
	public void e05CaricaCircuitoDallaLibreria() throws Exception {
		scriviLibreria();
		menuPoi(frame, "Mappa", "Carica traguardi...");
		SceltaCircuitoDialog d = finestra(SceltaCircuitoDialog.class);
		assertEquals("ANELLO", d.list.getSelectedValue().toString().trim());
		premi(d, "Apri");
		assertTrue(mappa.esisteTraguardo());
		assertEquals(1, mappa.getNSplit());
		assertEquals(2, sessione.getNumberOfLaps());
		assertEquals(3000, sessione.getLaps().get(0).getSplitTime(1), 50);
	}

	@Test
	public void e06SalvaTraguardiNellaLibreria() throws Exception {
		scriviLibreria();
		posizionaTraguardo(150);
		menu(frame, "Mappa", "Aggiungi intertempo");
		clic(mappa.getMappa(), pixel(450));
		menuPoi(frame, "Mappa", "Salva traguardi...");
		final SalvaCircuitoDialog d = finestra(SalvaCircuitoDialog.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { d.nomeTF.setText("PROVA"); }
		});
		premi(d, "Nuovo");
		String testo = new String(Files.readAllBytes(LIBRERIA.toPath()));
		assertTrue(testo, testo.contains("ANELLO"));
		assertTrue(testo, testo.matches("(?s).*t,\\d+,PROVA *,4530\\.16\\d\\d,N,00915\\.0\\d\\d\\d,E,.*"));
		assertTrue(testo, testo.matches("(?s).*s,\\d+,SPLIT1 *,4529\\.83\\d\\d,N,.*"));
	}

	@Test
	public void e07CreaCircuitoNellEditor() throws Exception {
		scriviLibreria();
		menuPoi(frame, "Mappa", "Modifica/Crea traguardi...");
		final ModificaCircuitiDialog d = finestra(ModificaCircuitiDialog.class);
		premi(d, "Aggiungi circuito");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { d.nomeTF.setText("NUOVA"); }
		});
		premi(d, "Salva libreria");
		String testo = new String(Files.readAllBytes(LIBRERIA.toPath()));
		assertTrue(testo, testo.contains("ANELLO"));
		assertTrue(testo, testo.contains("NUOVA"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { d.dispose(); }
		});
	}

	@Test
	public void e08TraguardoTrovatoInAutomaticoAllApertura() throws Exception {
		scriviLibreria();
		boolean attivo = trovaVoce(frame.getJMenuBar(), "Mappa", "Trova traguardo in automatico").isSelected();
		if (!attivo)
			menu(frame, "Mappa", "Trova traguardo in automatico");
		try {
			DanasTestSupport.apri(DanasTestSupport.sessione(cartella.getRoot(), "b.dat", "Bianchi", 3, 8000, false));
			assertTrue(mappa.esisteTraguardo());
			assertEquals(1, mappa.getNSplit());
			assertEquals(2, DanasTestSupport.ds().getSessions().get(1).getNumberOfLaps());
		} finally {
			if (!attivo)
				menu(frame, "Mappa", "Trova traguardo in automatico");
		}
	}

	@Test
	public void e09GiriManuali() throws Exception {
		menu(frame, "Mappa", "Crea giri manualmente...");
		final TraguardiManualiDialog d = finestra(TraguardiManualiDialog.class);
		final JTextField campo = trova(d, JTextField.class, null);
		for (final String t : new String[] { "10", "70", "130" }) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() { campo.setText(t); }
			});
			premi(d, "Aggiungi");
		}
		premi(d, "Applica");
		DanasSession s = DanasTestSupport.ds().getDefaultSession();
		assertEquals(2, s.getNumberOfLaps());
		assertEquals(60000, s.getLaps().get(0).getDuration(), 1);
		premi(d, "Esci");
	}

	@Test
	public void e10EsportaLibreriaChrome() throws Exception {
		scriviLibreria();
		menuPoi(frame, "Online", "Esporta libreria.lib");
		JFileChooser trovata = null;
		for (int i = 0; i < 200 && trovata == null; i++, Thread.sleep(50)) {
			for (Window w : Window.getWindows()) // la finestra del file chooser, non un'altra ancora aperta
				if (trovata == null && w instanceof javax.swing.JDialog && w.isShowing()) trovata = trova(w, JFileChooser.class, null);
		}
		final JFileChooser scelta = trovata;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				scelta.setSelectedFile(cartella.getRoot());
				scelta.approveSelection();
			}
		});
		DanasTestSupport.attendiEdt();
		File lib = new File(cartella.getRoot(), "libreria.lib");
		for (int i = 0; i < 50 && !lib.exists(); i++) Thread.sleep(100);
		String testo = new String(Files.readAllBytes(lib.toPath()));
		assertTrue(testo, testo.startsWith("ANELLO"));
		assertTrue(testo, testo.contains(",N;00915.0000,E;000;4529.83"));
	}
}
