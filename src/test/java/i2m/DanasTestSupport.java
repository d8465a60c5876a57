package i2m;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.grafico.ContenitoreGrafico;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.rules.ExternalResource;

/**
 * Aiuti per i test: avvia MainFrame come fa MainFrameStartupTask, risponde ai messaggi
 * (JOptionPane) che il programma mostra, scrive piccoli file di sessione e li apre
 * come fa File > Apri; gli aiuti comuni ai test (eseguire sul thread degli eventi, trovare
 * componenti e voci di menu, il mouse, i canali del grafico, le preferenze).
 * Le attese, le finestre, i campi privati, i pulsanti e la scelta dei file sono in DispositivoSimulato.
 */
public class DanasTestSupport {

	/** testi dei messaggi mostrati dal programma, nell'ordine */
	public static final List<String> messaggi = new ArrayList<String>();

	/** risposte da dare ai prossimi messaggi (valore o testo); vuota: il primo pulsante */
	public static final LinkedList<Object> risposte = new LinkedList<Object>();

	/**
	 * One frame for the whole run, shared by every test class. avvia is synchronized so two
	 * callers cannot create two frames.
	 */
	private static MainFrame frame;

	public static synchronized MainFrame avvia() throws Exception {
		if (frame != null) return frame;
		new File("lang").mkdirs();
		// Modal dialogs block the code that opened them. This daemon thread polls every 100 ms and
		// answers them on the event thread. Errors are swallowed so polling never stops.
		Thread risponditore = new Thread() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(100);
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() { rispondi(); }
						});
					} catch (Exception e) {
					}
				}
			}
		};
		risponditore.setDaemon(true);
		risponditore.start();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Fixed 1200x800, with no maximizing, language copy or argument handling as in
				// MainFrameStartupTask.
				frame = new MainFrame();
				frame.setSize(1200, 800);
				frame.setVisible(true);
			}
		});
		attendiEdt();
		return frame;
	}

	private static void rispondi() {
		for (Window w : Window.getWindows()) {
			if (!(w instanceof JDialog) || !w.isVisible()) continue;
			JOptionPane pane = trova(w, JOptionPane.class);
			// The value leaves UNINITIALIZED_VALUE once the pane is answered. Answered panes are
			// skipped so each message is recorded once.
			if (pane == null || pane.getValue() != JOptionPane.UNINITIALIZED_VALUE && pane.getValue() != null) continue;
			// le finestre di avanzamento (ProgressMonitor) non sono domande: il primo pulsante annullerebbe
			if (pane.getClass().getName().contains("ProgressOptionPane")) continue;
			synchronized (messaggi) {
				messaggi.add(String.valueOf(pane.getMessage()));
			}
			// One queued answer is consumed per message, in order.
			Object risposta = risposte.isEmpty() ? null : risposte.removeFirst();
			// A String answer for an input pane becomes the typed value, then OK is pressed.
			if (risposta instanceof String && pane.getWantsInput()) {
				pane.setInputValue(risposta);
				risposta = JOptionPane.OK_OPTION;
			}
			if (risposta == null) {
				Object[] opzioni = pane.getOptions();
				// With no answer queued, the first custom option is chosen, or OK_OPTION when the
				// pane has standard buttons.
				risposta = opzioni != null && opzioni.length > 0 ? opzioni[0] : Integer.valueOf(JOptionPane.OK_OPTION);
			}
			pane.setValue(risposta);
		}
	}

	/** vero se un messaggio mostrato contiene il testo */
	public static boolean mostrato(String testo) {
		synchronized (messaggi) {
			for (String m : messaggi) if (m.contains(testo)) return true;
		}
		return false;
	}

	/** dimentica i messaggi mostrati */
	public static void pulisciMessaggi() {
		synchronized (messaggi) {
			messaggi.clear();
		}
	}

	public static void attendiEdt() throws Exception {
		// One invokeAndWait drains only what was queued before it. Three rounds with pauses also
		// let events posted by those events run.
		for (int i = 0; i < 3; i++) {
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
			Thread.sleep(50);
		}
	}

	/** apre i file come File > Apri e attende la fine del caricamento */
	public static void apri(final File... files) throws Exception {
		final MainFrame f = avvia();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { f.apriFile(files); }
		});
		// The loading thread is read from MainFrame's field. When it is null, there is nothing to
		// wait for. The join gives up after 60 s.
		Thread t = (Thread) DispositivoSimulato.campo(f, "apriFile");
		if (t != null) t.join(60000);
		attendiEdt();
	}

	public static DanasDataStructure ds() {
		return DanasDataStructure.getInstance();
	}

	/**
	 * Scrive una sessione: giri su un cerchio di 300 m di raggio a circa 110 km/h (10 Hz GPS),
	 * RPM, TPS e le due velocità (ruote a circa 113 km/h) a 10 Hz, un marcatore $IR a ogni giro se conMarcatori.
	 */
	public static File sessione(File dir, String nome, String pilota, int giri, int rpmBase, boolean conMarcatori) throws IOException {
		File f = new File(dir, nome);
		PrintWriter out = new PrintWriter(new FileWriter(f));
		out.println("$NEW SESSION");
		out.println("$PILOTA," + pilota + ",");
		out.println("$TIPO,0,");
		out.println("$DATE,150623,");
		out.println("$SETTAGGIBASE,8,0.0,0.0,0.0,0.0,0.0,0.0,15,45,1950,15,45,1950,");
		out.println("$SETTAGGICANALI,1;Rpm;0.0;1023.0,4;TPS;0.0;100.0,2;Speed1;0.0;1023.0,3;Speed2;0.0;1023.0,");
		out.println("$CANALI,10,1,4,2,3,");
		// 600 points at 10 Hz make 60 s per lap. The +1 adds a closing point back at the start.
		int puntiGiro = 600; // 60 s a giro
		int n = giri * puntiGiro + 1;
		// The centre is 45°30' N and 9°15' E, kept in arc minutes.
		double latC = 45 * 60 + 30, lonC = 9 * 60 + 15; // primi d'arco
		// One arc minute of latitude is 1852 m, so 300 m is about 0.162'. Longitude is widened by
		// 1/cos(45.5°) to keep the circle round.
		double raggioLat = 300 / 1852.0, raggioLon = raggioLat / Math.cos(Math.toRadians(45.5));
		StringBuilder val = new StringBuilder();
		for (int i = 0; i < n; i++) {
			double a = 2 * Math.PI * i / puntiGiro;
			double lat = latC + raggioLat * Math.sin(a), lon = lonC - raggioLon * Math.cos(a);
			int t = 1000 + 10 * i;
			double sec = i / 10.0;
			// The clock starts at 12:00:00. For i=6005, sec is 600.5, giving 12:10:00.500.
			int hh = 12 + (int) (sec / 3600), mm = (int) (sec % 3600 / 60);
			double ss = sec % 60;
			// The %02d%07.4f format writes degrees then minutes. 2730.03' becomes "4530.0300".
			out.println(String.format(Locale.US, "$GPS,%7d,A,%02d%07.4f,N,%03d%07.4f,E,%.2f,%02d%02d%06.3f,120.00,",
					t, (int) (lat / 60), lat % 60, (int) (lon / 60), lon % 60, 17.0, hh, mm, ss));
			// Rpm swings rpmBase ± 2000 twice per lap. It is written as 37.5e6/rpm: 9000 rpm is
			// written as 4167.
			double rpm = rpmBase + 2000 * Math.sin(2 * a);
			// TPS runs from 11 to 1011. VAL lines are buffered and written after all GPS lines.
			val.append(String.format(Locale.US, "$VAL,10,%d.000,%.0f,%d,809,809,%n", t, 37.5e6 / rpm, (int) (511 + 500 * Math.sin(a))));
		}
		out.print(val);
		if (conMarcatori) {
			// giri+1 markers at lap boundaries: t=1000, 7000, 13000, …
			for (int g = 0; g <= giri; g++) out.println("$IR," + (1000 + 10 * g * puntiGiro) + ",");
		}
		out.close();
		return f;
	}

	// ------------------------------------------------------------ aiuti comuni

	/** esegue r sul thread degli eventi, poi attende che gli eventi che ha generato siano gestiti */
	public static void suEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		attendiEdt();
	}

	/** il valore calcolato sul thread degli eventi */
	public static <T> T suEdt(final Callable<T> c) throws Exception {
		final AtomicReference<T> r = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					// A checked exception from c is wrapped so it can leave run(). invokeAndWait
					// then throws it as InvocationTargetException.
					r.set(c.call());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return r.get();
	}

	/** preme il pulsante o la voce di menu nel campo (anche privato) nomeCampo di dove */
	public static void premiCampo(Object dove, String nomeCampo) throws Exception {
		DispositivoSimulato.premi((javax.swing.AbstractButton) DispositivoSimulato.campo(dove, nomeCampo));
	}

	/** mette o toglie la spunta della voce come l'utente (un clic se serve) */
	public static void spunta(javax.swing.AbstractButton voce, boolean si) throws Exception {
		if (voce.isSelected() != si) DispositivoSimulato.premi(voce);
	}

	/** il numero scritto in una cella (virgola o punto decimale, unita' di misura ignorate) */
	public static double numero(Object v) {
		// "12,5 km/h" becomes "12.5" and then 12.5. Signs and digits survive; everything else
		// except the point is dropped.
		return Double.parseDouble(String.valueOf(v).trim().replace(',', '.').replaceAll("[^0-9.\\-]", ""));
	}

	/** i componenti della classe dentro c (in profondita'), nell'ordine */
	@SuppressWarnings("unchecked")
	public static <T> List<T> cerca(Container c, Class<T> tipo) {
		List<T> l = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (tipo.isInstance(k)) l.add((T) k);
			// Matches are also searched inside matching containers, depth first.
			if (k instanceof Container) l.addAll(cerca((Container) k, tipo));
		}
		return l;
	}

	/** il primo componente della classe dentro c, null se non c'e' */
	public static <T> T trova(Container c, Class<T> tipo) {
		List<T> l = cerca(c, tipo);
		return l.isEmpty() ? null : l.get(0);
	}

	/** il primo componente della classe in una finestra visibile, null se non c'e' */
	public static <T> T trova(Class<T> tipo) {
		for (Window w : Window.getWindows()) {
			// Only windows currently showing are searched.
			T k = w.isShowing() ? trova(w, tipo) : null;
			if (k != null) return k;
		}
		return null;
	}

	/** la voce del menu principale: il testo del menu, poi quelli delle voci (cercate anche nei sottomenu, spazi ai lati esclusi) */
	public static JMenuItem voce(String... percorso) {
		JMenuBar barra = frame.getJMenuBar();
		JMenuItem trovata = null;
		for (int i = 0; i < barra.getMenuCount() && trovata == null; i++) {
			// The top menu must match exactly. Later path parts are trimmed and searched in
			// submenus. A missing item throws AssertionError.
			if (barra.getMenu(i) != null && barra.getMenu(i).getText().equals(percorso[0])) trovata = barra.getMenu(i);
		}
		for (int p = 1; p < percorso.length && trovata != null; p++) trovata = voce((JMenu) trovata, percorso[p].trim());
		if (trovata == null) throw new AssertionError("voce " + java.util.Arrays.toString(percorso));
		return trovata;
	}

	private static JMenuItem voce(JMenu menu, String testo) {
		for (Component c : menu.getMenuComponents()) {
			if (c instanceof JMenuItem && ((JMenuItem) c).getText() != null && testo.equals(((JMenuItem) c).getText().trim())) return (JMenuItem) c;
			JMenuItem r = c instanceof JMenu ? voce((JMenu) c, testo) : null;
			if (r != null) return r;
		}
		return null;
	}

	/** spunta le colonne V e I del canale nella lista canali del grafico, come la lista canali */
	public static void mostraCanale(final ValueType vt) throws Exception {
		suEdt(new Runnable() {
			public void run() {
				ContenitoreGrafico cg = frame.getContenitoreGrafico();
				int riga = MeasuresUtil.getPositionType(vt);
				cg.aggiornaBooleanTabella(riga, 2, true);
				// The listener is off only while column 3 is set, so that change alone fires no
				// table handler.
				cg.abilitaListenerTabella(false);
				cg.aggiornaBooleanTabella(riga, 3, true);
				cg.abilitaListenerTabella(true);
			}
		});
		Thread.sleep(300);
		attendiEdt();
	}

	/** la prima curva del canale nel grafico principale */
	public static i2m.grafico.Curva curva(ValueType vt) throws Exception {
		attendiEdt();
		final int pos = MeasuresUtil.getPositionType(vt);
		return suEdt(new Callable<i2m.grafico.Curva>() {
			public i2m.grafico.Curva call() {
				no.geosoft.cc.graphics.GScene s = frame.getContenitoreGrafico().getGraficoCampo(pos).getScene(pos);
				for (int i = 0; i < s.getNChildren(); i++)
					if (s.getChild(i) instanceof i2m.grafico.Curva) return (i2m.grafico.Curva) s.getChild(i);
				return null;
			}
		});
	}

	/** sposta il cursore (cs dall'inizio) come i tasti freccia (MainFrame.keyPressed) */
	public static void cursore(final double posizione) throws Exception {
		suEdt(new Runnable() {
			public void run() {
				SincronizzatoreMappaGraficoVideo s = (SincronizzatoreMappaGraficoVideo) DispositivoSimulato.campo(frame, "multiSincro");
				s.setPosizioneCursore(posizione);
				s.setAggiornaPosizioneCursore(true);
			}
		});
		Thread.sleep(500);
		attendiEdt();
	}

	/** un evento del mouse su c come lo manda l'utente (pulsante sinistro o destro) */
	public static void mouse(final Component c, final int tipo, final int x, final int y, final boolean destro) throws Exception {
		// The button mask is present only while the button is held (press and drag). Release and
		// move carry no modifiers.
		final int premuto = tipo == MouseEvent.MOUSE_PRESSED || tipo == MouseEvent.MOUSE_DRAGGED
				? (destro ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK) : 0;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Moves have click count 0 and NOBUTTON. The other events count as one click.
				c.dispatchEvent(new MouseEvent(c, tipo, System.currentTimeMillis(), premuto, x, y, tipo == MouseEvent.MOUSE_MOVED ? 0 : 1,
						false, tipo == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : destro ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
			}
		});
		Thread.sleep(100);
		if (tipo == MouseEvent.MOUSE_RELEASED) {
			Thread.sleep(250); // niente doppio clic con il prossimo
			attendiEdt();
		}
	}

	/** un clic del pulsante sinistro su c nel punto xy (x, y) */
	public static void clic(Component c, int... xy) throws Exception {
		mouse(c, MouseEvent.MOUSE_MOVED, xy[0], xy[1], false);
		mouse(c, MouseEvent.MOUSE_PRESSED, xy[0], xy[1], false);
		mouse(c, MouseEvent.MOUSE_RELEASED, xy[0], xy[1], false);
	}

	/** trascina su c da (x0, y0) a (x1, y1) col pulsante sinistro o destro */
	public static void trascina(Component c, int x0, int y0, int x1, int y1, boolean destro) throws Exception {
		mouse(c, MouseEvent.MOUSE_PRESSED, x0, y0, destro);
		// A midpoint drag comes before the end point, so handlers see movement in two steps.
		mouse(c, MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2, destro);
		mouse(c, MouseEvent.MOUSE_DRAGGED, x1, y1, destro);
		mouse(c, MouseEvent.MOUSE_RELEASED, x1, y1, destro);
	}

	/** dove si trova sulla mappa (in pixel) il punto GPS di indice i della prima sessione */
	public static int[] pixelMappa(int i) {
		i2m.DataStructure.danasDataStructure.GPSPoint p = ds().getSessions().get(0).getPointAtIndex(i);
		no.geosoft.cc.graphics.GScene scena = (no.geosoft.cc.graphics.GScene) DispositivoSimulato.campo(frame.getMappa(), "scene");
		// x goes through Mappa2D.convertiX using both lon and lat. y is the latitude unchanged.
		return scena.getTransformer().worldToDevice(i2m.mappa.Mappa2D.convertiX(p.getLon(), p.getLat()), p.getLat());
	}

	/**
	 * Regola di classe (@ClassRule): le preferenze salvate prima dei test della classe tornano su disco
	 * com'erano alla fine, per le classi di test che seguono.
	 */
	public static ExternalResource preferenzeRipristinate() {
		return new ExternalResource() {
			private final Map<String, String> fotografia = new HashMap<String, String>();

			protected void before() throws Throwable {
				Preferences nodo = Preferences.userNodeForPackage(DanasProperties.class);
				// The snapshot is taken before the class's first test.
				for (String k : nodo.keys()) fotografia.put(k, nodo.get(k, null));
			}

			protected void after() {
				try {
					Preferences nodo = Preferences.userNodeForPackage(DanasProperties.class);
					// Clearing first removes keys added by the tests. flush writes the restored
					// node to the backing store.
					nodo.clear();
					for (Map.Entry<String, String> e : fotografia.entrySet()) nodo.put(e.getKey(), e.getValue());
					nodo.flush();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
	}
}
