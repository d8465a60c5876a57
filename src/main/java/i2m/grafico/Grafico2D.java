/*
 * Builds and drives an interactive 2D plot: one GWindow holds a background scene, one GScene per
 * curve index and a top scene carrying the frame, secondary Y axes, grid, cursor lines and
 * markers. Each curve scene keeps its own world extent, so every channel has its own Y scale,
 * while the X ranges are kept equal by turning the pixel margins in bordo into world units. Mouse
 * events arrive in event and wheel turns in mouseWheelMoved; both change the extents of sceneTop
 * and every visible scene together, redraw, and publish the new X range to the
 * SincronizzatoreGrafico. Changes announced by that synchronizer come back through stateChanged
 * and move the axes or the two cursor lines. The lists of scenes, visible scenes and axis scenes
 * decide which scene the grid takes its Y range from, how wide the left margin is and which axis
 * is primary.
 */
package i2m.grafico;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Dialog.AssiDialog;
import i2m.MainFrame;
import i2m.SincronizzatoreMappaGraficoVideo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import no.geosoft.cc.geometry.Geometry;
import no.geosoft.cc.graphics.GInteraction;
import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;
import no.geosoft.cc.graphics.GText;
import no.geosoft.cc.graphics.GWindow;

/**
 * Contiene tutto il grafico
 * 
 */
public class Grafico2D implements GInteraction, MouseWheelListener,
		ChangeListener {
	/**
	 * Minimum pixel width of one horizontal grid division; getNumeroDivisioniX divides the inner
	 * plot width by it, so 540 px of inner width gives 5 divisions.
	 */
	public static final int larghezzaGrigliaX = 100;
	/**
	 * Minimum pixel height of one vertical grid division, used the same way by
	 * getNumeroDivisioniY: 367 px of inner height gives 4 divisions.
	 */
	public static final int larghezzaGrigliaY = 75;
	/**
	 * Pixel width reserved for each Y axis in the left margin: mostraAsse sets bordo.left to this
	 * times the axis count, Assi draws axis j at j times this value, and event maps a click x back
	 * to an axis by dividing by it.
	 */
	public static final int larghezzaAsse = 55;
	/**
	 * Interaction modes stored in mode; event switches on them, and mouseWheelMoved acts only in
	 * MUOVI, CURSORE and CURSORE_2.
	 */
	public static final int ZOOM_WINDOW = 2;
	public static final int ZOOM_IN = 3;
	public static final int ZOOM_OUT = 4;
	public static final int MUOVI = 5;
	public static final int CURSORE = 7;
	public static final int TRASLA = 8;
	public static final int CURSORE_2 = 9;

	/**
	 * Label formats for X values, passed as tipo to stampaSpazioTempo; any value other than the
	 * two time formats prints the plain number.
	 */
	public static final int ASSE_TEMPO = 0;
	public static final int ASSE_SPAZIO = 1;
	public static final int ASSE_TEMPO_MIL = 2;

	/**
	 * Indices into elencoScene, one per curve slot; -1 is also the value that the axis setters
	 * treat as sceneTop.
	 */
	public static final int SCENE_NULL = -1;
	public static final int SCENE_VELGPS = 0;
	public static final int SCENE_RPM = 1;
	public static final int SCENE_VEL1 = 2;
	public static final int SCENE_VEL2 = 3;
	public static final int SCENE_ANALOG1 = 4;
	public static final int SCENE_ANALOG2 = 5;
	public static final int SCENE_ANALOG3 = 6;
	public static final int SCENE_ANALOG4 = 7;
	public static final int SCENE_ANALOG5 = 8;
	public static final int SCENE_ANALOG6 = 9;
	public static final int SCENE_DVELGPS = 10;
	public static final int SCENE_DRPM = 11;
	public static final int SCENE_DVEL1 = 12;
	public static final int SCENE_DVEL2 = 13;
	public static final int SCENE_DANALOG1 = 14;
	public static final int SCENE_DANALOG2 = 15;
	public static final int SCENE_DANALOG3 = 16;
	public static final int SCENE_DANALOG4 = 17;
	public static final int SCENE_DANALOG5 = 18;
	public static final int SCENE_DANALOG6 = 19;

	public static final int STILE_NORMALE = 1;
	public static final int STILE_PUNTINI = 3;
	public static final int STILE_TRATTEGGIO = 2;
	public static final int STILE_ALTERNATO = 4;

	/**
	 * Current interaction mode; changed through setMode, which also adds or removes the red cursor
	 * line.
	 */
	private int mode = MUOVI;
	/**
	 * Format used by the grid for X labels, switched between ASSE_TEMPO and ASSE_SPAZIO by
	 * setModoSpazio.
	 */
	private int tipoAsse = ASSE_TEMPO;

	private Color coloreSfondo = new Color(0.95f, 0.95f, 0.95f, 1);
	/**
	 * Owns the canvas; every scene is created on it and refresh redraws it as a whole.
	 */
	private GWindow window;
	private Component canvas;
	/**
	 * Scene in front of the curves holding frame, axes, selection, grid, cursors and markers; its
	 * extent is the X reference read by getAsseX and its transformer turns a mouse x into a world
	 * position.
	 */
	private GScene sceneTop;
	/**
	 * Scene behind the curves that holds only the background rectangle.
	 */
	private GScene sceneBack;

	/**
	 * Margins in pixels kept free of curves; Cornice, SfondoGrafico, Assi and Griglia copy this
	 * reference into their margini field, so it must be changed field by field, as setMargini
	 * does, and never replaced by a new Insets.
	 */
	private Insets bordo;

	private Cornice corniceGrafico;
	private SfondoGrafico sfondo;
	private Griglia grid;
	private Assi axes;
	/**
	 * Dashed translucent rectangle shown while dragging in ZOOM_WINDOW mode; its one segment is
	 * added on event 3 and removed on event 5.
	 */
	private GObject selezione; // Rettangolo di selezione

	/**
	 * When set, the point and rectangle zooms, and with them panning, keep the X side of the
	 * viewport as it is.
	 */
	private boolean bloccaX = false;
	private boolean bloccaY = false;
	/**
	 * When true, mostraAsse and rimuoviAllAssi leave bordo.left as the caller set it.
	 */
	private boolean bloccaMargini = false;

	// Le coordinate per zoom window e movimento
	private int x0;
	/**
	 * Last press or drag point in device pixels; in MUOVI mode each drag step pans by the
	 * difference from it and then overwrites it, so panning is incremental.
	 */
	private int y0;
	/**
	 * Press x in CURSORE mode, kept as the other edge for the Ctrl horizontal zoom done on event
	 * 13.
	 */
	private int xc0; // Coordinata x della pressione in modalita' cursore
	private int yc0;

	/**
	 * World X under the mouse when an offset drag starts; the offset sent to sincro is the current
	 * world X minus this.
	 */
	private double t0 = 0.0;

	/**
	 * One GScene per curve slot; the methods below cast every child to Curva, so only Curva
	 * objects may be added. The next two lists hold Integer indices into it: visible scenes with
	 * the most recently shown first, and scenes showing an axis, whose element 0 is the primary
	 * axis drawn by Griglia while the rest are drawn by Assi.
	 */
	private DefaultListModel elencoScene; // Contiene i modelli delle scene di
											// tutte le curve...
	private DefaultListModel elencoSceneVisibili; // Indica quali di queste sono
													// visibili, per ordine di
													// attivazione
	private DefaultListModel elencoSceneAssi; // Indica quali scene mostrano
												// l'asse, va per ordinale

	private SincronizzatoreGrafico sincro; // Contiene i parametri

	/**
	 * Red main cursor and green second cursor; each is in sceneTop only while the mode or the
	 * synchronizer asks for it.
	 */
	private LineaCursore lineaCursore;
	private LineaCursore2 lineaCursore2;
	/**
	 * Chooses which stored position, space or time, the intertempo lines and max/min markers are
	 * drawn at.
	 */
	private boolean modoSpazio = false; // Variabile usata per tenere conto se
										// usare o no lo spazio sulle x anziche'
										// il tempo
	private final int NUM_CURVE = MeasuresUtil.getNumeroCurve();

	/**
	 * Optional; while it is null or its getAggionrnaMappaGrafico is false, clicks do not move the
	 * cursors through sincro.
	 */
	private SincronizzatoreMappaGraficoVideo multiSincro = null; // In caso di
																	// sincronizzazione
																	// possibile
																	// da grafico
																	// e mappa

	private Vector<LineaIntertempo> elencoLinee = new Vector();

	/**
	 * Mirror lists of the intertempo lines and max/min markers added to sceneTop, kept so they can
	 * be found and removed later.
	 */
	private Vector<MarkerMassimoMinimo> elencoMassimiMinimi = new Vector();

	/**
	 * When true, stateChanged ignores type 0 events that would reset the X range.
	 */
	boolean bloccaSincro = false;

	/**
	 * Worker running zoomWheel; while it is alive, wheel notches are buffered and event and
	 * stateChanged return at once, so only one wheel action runs at a time.
	 */
	Thread zoomThread = null;
	boolean muoviConCursore = false;
	/**
	 * Set by drag-style events so that the following event 13 does not open the popup; that event
	 * clears it again.
	 */
	boolean traslazioneInCorso = false;
	/**
	 * Records that a CURSORE drag placed the second cursor, so that event 13 can switch on the
	 * selection info.
	 */
	boolean cursore2Aggiunto = false;
	/**
	 * Cached once at construction; the wheel logic reads key and option state from it, while most
	 * other code asks the singleton again on each call.
	 */
	MainFrame mainF = DanasDataStructure.getInstance().getMainFrame();

	/**
	 * Time in milliseconds of the last event 5; a press within 200 ms of it counts as a double
	 * click, and 0 means no click yet.
	 */
	long tempoClick = 0;

	// PUNTO INFO
	private Vector<GSegment> elencoSegmentiPuntoInfo = new Vector();
	/**
	 * Parallel lists for the cursor info points: the value, colour and scene index at the same
	 * position describe one point; the segment list just above holds the circles drawn for them
	 * and is rebuilt on each cursor draw.
	 */
	private Vector<Double> elencoValoriPuntoInfo = new Vector();
	private Vector<Color> elencoColoriPuntoInfo = new Vector();
	private Vector<Integer> elencoCampiPuntoInfo = new Vector();

	public int i = 0;
	public int tempo = 0;
	public int lastTime = 0;
	public boolean isRunning = false;

	// Stato dello zoom con la rotella
	int Xzoom = 0;
	/**
	 * Wheel state: the position of the notch that started the worker, the sign of its rotation,
	 * and the rotation and count buffered while the worker is busy.
	 */
	int Yzoom = 0;
	int notchesZoom = 0;
	boolean zoomBufferPieno = false;
	int bufferZoomValue = 0;
	int bufferZoomNotches = 0;

	/**
	 * Costruttore, inizializza tutta la struttura del grafico costruendo le
	 * scene e le diverse parti Assi, griglia, etc
	 * 
	 */
	public Grafico2D() {
		// Costruisco la lista di scene partendo dal fondo
		elencoScene = new DefaultListModel();
		elencoScene.clear();

		elencoSceneVisibili = new DefaultListModel();
		elencoSceneVisibili.clear();

		elencoSceneAssi = new DefaultListModel();
		elencoSceneAssi.clear();

		// Costruisco le grafiche partendo dal fondo inserendo le curve
		window = new GWindow(coloreSfondo);
		// Scenes are created back to front: background first, then the curve scenes, then
		// sceneTop, which is also pushed to the front below.
		sceneBack = new GScene(window);

		for (int i = 0; i < NUM_CURVE; i++) {
			GScene scenaLista = new GScene(window); // Costruisco Scena
			scenaLista.setWorldExtent(0, 0, 10, 10); // Limiti iniziali
			// 240 is the value used throughout for a hidden scene; setScenaVisibile switches to 15
			// when the scene is shown.
			scenaLista.setVisibility(240); // Scena inizialmente invisibile
			elencoScene.addElement(scenaLista); // Aggiunge in lista
		}
		sceneTop = new GScene(window);
		canvas = window.getCanvas();
		// Wheel events do not go through the GInteraction routing but straight to mouseWheelMoved.
		canvas.addMouseWheelListener(this);
		sceneTop.setWorldExtent(0, 0, 10, 10); // Necessario valore per
												// apertura valori
		sceneBack.setWorldExtent(0, 0, 10, 10); // Necessario valore per
												// apertura valori
		bordo = new Insets(8, 5, 25, 5);
		/*
		 * I valori sono: -top -left -bottom -right
		 */

		corniceGrafico = new Cornice();
		corniceGrafico.toFront();

		sfondo = new SfondoGrafico();

		grid = new Griglia();

		// The grid is built here but put into sceneTop only by setScenaVisibile, because
		// Griglia.draw needs a visible or axis scene to take its Y range from.
		axes = new Assi();
		// The selection object starts with no segment; ZOOM_WINDOW adds one when a drag begins.
		selezione = new GObject();
		GStyle selezioneStyle = new GStyle();
		selezioneStyle.setLineStyle(new float[] { 10, 10 });
		selezioneStyle.setForegroundColor(Color.WHITE);
		selezioneStyle.setBackgroundColor(new Color(0.4f, 0.4f, 0.4f, 0.2f));
		selezione.setStyle(selezioneStyle);
		selezione.toFront();

		// Both cursors start at world X 0.0; setPosizione moves them later.
		lineaCursore = new LineaCursore(0.0);
		lineaCursore2 = new LineaCursore2(0.0);
		// Aggiungo sfondo a sceneBack
		sceneBack.add(sfondo);

		// Aggiungo diversi elementi alla cornice
		sceneTop.add(corniceGrafico);

		// Aggiungo assi
		sceneTop.add(axes);

		// Aggiungo la selezione come zoom window
		sceneTop.add(selezione);

		// Rende la scena top in primo piano
		sceneTop.toFront();

		// Un semplice interaction listener...
		window.startInteraction(this);
	}

	/**
	 * Imposta la dimensione dei margini che non devono essere usati per disegno
	 */
	public void setMargini(int top, int bottom, int left, int right) {
		// The fields are changed in place so the objects sharing this Insets see the new values at
		// their next draw; nothing is redrawn here.
		bordo.left = left;
		bordo.right = right;
		bordo.top = top;
		bordo.bottom = bottom;
	}

	/**
	 * Imposta solo il margine sinistro nel grafico
	 */
	public void setMargineLeft(int left) {
		// Overwritten by mostraAsse and rimuoviAllAssi unless bloccaMargini is set.
		bordo.left = left;
	}

	/**
	 * Blocca il margine sinistro del grafico quando i relativi assi vengono
	 * aggiunti o tolti
	 */
	public void setBloccaMargini(boolean blocca) {
		bloccaMargini = blocca;
	}

	/**
	 * Restituisce se il margine sinistro del grafico e' bloccato
	 */
	public boolean getBloccaMargini() {
		return bloccaMargini;
	}

	/**
	 * Aggiunge il sincronizzatore video/mappa/grafico
	 */
	public void setSincronizzatoreMappaGraficoVideo(
			SincronizzatoreMappaGraficoVideo sincro) {
		// Used only to check getAggionrnaMappaGrafico before cursor moves are sent to sincro.
		multiSincro = sincro;
	}

	/**
	 * Restituisce la Component del grafico
	 */
	public Component getGrafico() {
		return window.getCanvas();
	}

	/**
	 * Imposta se si usa il modo spazio o no, dove le curve sono riutilizzate
	 * riscalandone le ascisse per fare riferimento allo spazio e non al tempo
	 */
	public void setModoSpazio(boolean spazio) {
		// Returning when nothing changes avoids switching every curve a second time.
		if (spazio == modoSpazio) {
			return;
		}
		modoSpazio = spazio;
		// Every child of every curve scene is cast to Curva and switched, so its x values follow
		// the new mode before the redraw.
		for (int i = 0; i < NUM_CURVE; i++) {
			GScene s = getScene(i);
			int numeroCurve = s.getNChildren();
			for (int j = 0; j < numeroCurve; j++) {
				((Curva) s.getChild(j)).setModoSpazio(modoSpazio, true);
			}
		}

		// The grid labels then print plain numbers in space mode and hours, minutes, seconds and
		// hundredths otherwise.
		if (modoSpazio) {
			tipoAsse = ASSE_SPAZIO;
		} else {
			tipoAsse = ASSE_TEMPO;
		}
		refresh();
	}

	/**
	 * Imposta il colore di fondo al grafico
	 * 
	 * @param colore
	 *            Colore in uso
	 */
	public void setBackgroundColor(Color colore, boolean refresh) {
		// setColor already recomputes the rectangle; with refresh false the change shows at the
		// next full redraw.
		sfondo.setColor(colore);
		if (refresh) {
			sceneBack.redraw();
			sceneBack.refresh(); // Ridisegna
		}
	}

	/**
	 * Aggiunge curve alla scena utilizzata
	 * 
	 * @param scenaIndex
	 *            int ordinale della scena in uso
	 * @param curve
	 *            La curva in uso
	 */
	public void aggiungiCurva(int scenaIndex, Curva curve) {
		((GScene) elencoScene.getElementAt(scenaIndex)).add(curve);
	}

	/**
	 * Rimuove la curva con il nome indicato dalla scena scenaIndex
	 */
	public void rimuoviCurva(int scenaIndex, String nome) {
		// Removes the first child with this name, then searches again and removes a second match
		// if one exists, printing a message; at most two curves with the name go per call.
		GScene scena = (GScene) elencoScene.getElementAt(scenaIndex);
		int num = scena.getNChildren();
		for (int i = 0; i < num; i++) {
			Curva c = (Curva) scena.getChild(i);
			if (c.getNome().equals(nome)) {
				scena.remove(c);
				break;
			}
		}
		num = scena.getNChildren();
		for (int i = 0; i < num; i++) {
			Curva c = (Curva) scena.getChild(i);
			if (c.getNome().equals(nome)) {
				scena.remove(c);
				System.out.println("Tolto due volte la stessa curva!!");
				break;
			}
		}
	}

	/**
	 * Returns the first curve in the scene whose name equals nome, or null when none matches;
	 * getNome is called on every child, cast to Curva.
	 */
	public Curva getCurva(int scenaIndex, String nome) {
		GScene scena = (GScene) elencoScene.getElementAt(scenaIndex);
		int num = scena.getNChildren();
		for (int i = 0; i < num; i++) {
			Curva c = (Curva) scena.getChild(i);
			if (c.getNome().equals(nome)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Rimuove tutte le curve dalla scena indicata
	 */
	public void rimuoviTutto(int scenaIndex) {
		((GScene) elencoScene.getElementAt(scenaIndex)).removeAll();
	}

	/**
	 * Funzione che imposta lo spessore di tutte le curve della scena richiesta
	 */
	public void setSpessore(int scenaIndex, int spessore) {
		// Same pattern in setRef, setStile and setColore: apply the value to each Curva child,
		// then refresh only that scene.
		GScene scena = (GScene) elencoScene.getElementAt(scenaIndex);
		int num = scena.getNChildren();
		for (int i = 0; i < num; i++) {
			((Curva) scena.getChild(i)).setSpessore(spessore);
		}
		scena.refresh();
	}

	/**
	 * Funzione che imposta il riferimento di tutte le curve della scena
	 * richiesta
	 */
	public void setRef(int scenaIndex, int tipoRef, double valore) {
		// Both the reference type and its value are applied to each curve before the single
		// refresh.
		GScene scena = (GScene) elencoScene.getElementAt(scenaIndex);
		int num = scena.getNChildren();
		for (int i = 0; i < num; i++) {
			((Curva) scena.getChild(i)).setTipoRef(tipoRef);
			((Curva) scena.getChild(i)).setValoreRef(valore);
		}
		scena.refresh();
	}

	/**
	 * Imposta lo stile di tutte le curve della scena richiesta
	 */
	public void setStile(int scenaIndex, int stile) {
		GScene scena = (GScene) elencoScene.getElementAt(scenaIndex);
		int num = scena.getNChildren();
		for (int i = 0; i < num; i++) {
			((Curva) scena.getChild(i)).setStile(stile);
		}
		scena.refresh();
	}

	/**
	 * Imposta il colore di tutte le curve della scena richiesta
	 */
	public void setColore(int scenaIndex, Color colore) {
		GScene scena = (GScene) elencoScene.getElementAt(scenaIndex);
		int num = scena.getNChildren();
		for (int i = 0; i < num; i++) {
			((Curva) scena.getChild(i)).setColore(colore);
		}
		scena.refresh();
	}

	/**
	 * IMPOSTA GLI ESTREMI MIN E MAX SULL'ASSE X DI TUTTE LE SCENE ATTIVE,
	 * USANDO LA LARGHEZZA INDICATA AL POSTO DI QUELLA ATTUALE DEL GRAFICO.
	 */
	public void setAllFuturoAsseX(double min, double max, int larghezza,
			boolean refresh) {
		getAsseX();
		// An empty or reversed range is ignored before any scene changes.
		if (max <= min) {
			return;
		}
		// Index -1 stands for sceneTop, so sceneTop and then every visible scene get the same
		// range; hidden scenes keep their extents until setScenaVisibile aligns them.
		for (int i = -1; i < elencoSceneVisibili.size(); i++) {
			int scena = -1;
			if (i != -1) {
				scena = (Integer) elencoSceneVisibili.getElementAt(i);
			}
			setFuturoAsseX(min, max, scena, larghezza);
		}
		if (refresh) {
			refresh();
		}
	}

	/**
	 * Same computation as setAsseX, but the pixel width is the given larghezza instead of the
	 * scene's measured device width, so the extent fits a width the caller supplies.
	 */
	private void setFuturoAsseX(double min, double max, int scenaIndex,
			int larghezza) {
		if (max <= min) {
			return; // Blocco per dati errati
		}
		GScene sceneTemp;
		if (scenaIndex == -1) {
			sceneTemp = sceneTop;
		} else {
			sceneTemp = (GScene) elencoScene.getElementAt(scenaIndex);
		}
		double[] w0 = sceneTemp.getWorldExtent().get(0);
		double[] w1 = sceneTemp.getWorldExtent().get(1);
		double[] w2 = sceneTemp.getWorldExtent().get(2);
		int larghezzaIntera = larghezza;
		// A width not larger than the side margins leaves no drawable area and would make the
		// divisor zero or negative.
		if (larghezzaIntera <= bordo.left + bordo.right) {
			return; // Blocco se ho dati errati
		}
		// Widens the range so min..max fills only the inner width: width 600, margins 55 and 5 and
		// range 0..540 give a world width of 540*600/540 = 600.
		double larghezzaDouble = (max - min) * larghezzaIntera
				/ (larghezzaIntera - bordo.left - bordo.right);
		// Moves the left edge back by the left margin in world units: 0 - 600*55/600 = -55, so min
		// lands on pixel 55 and max on pixel 595.
		double minimoDouble = min - larghezzaDouble * bordo.left
				/ larghezzaIntera;
		// Only the x of the three extent corners changes: w0 and w2 share the left edge, w1 holds
		// the right edge, and the y values stay as they were.
		w0[0] = minimoDouble;
		w2[0] = minimoDouble;
		w1[0] = minimoDouble + larghezzaDouble;
		sceneTemp.setWorldExtent(w0, w1, w2);
	}

	/**
	 * Imposta l'asse x
	 * 
	 * @param min
	 * @param max
	 * @param scenaIndex
	 */
	private synchronized void setAsseX(double min, double max, int scenaIndex) {
		// Empty or reversed ranges are dropped so the extent never collapses.
		if (max <= min) {
			return; // Blocco per dati errati
		}
		GScene sceneTemp;
		if (scenaIndex == -1) {
			sceneTemp = sceneTop;
		} else {
			sceneTemp = (GScene) elencoScene.getElementAt(scenaIndex);
		}
		double[] w0 = sceneTemp.getWorldExtent().get(0);
		double[] w1 = sceneTemp.getWorldExtent().get(1);
		double[] w2 = sceneTemp.getWorldExtent().get(2);
		// The current device width comes from mapping the bottom-left and bottom-right world
		// corners through the scene's transformer.
		int[] d0 = sceneTemp.getTransformer().worldToDevice(w0[0], w0[1]);
		int[] d1 = sceneTemp.getTransformer().worldToDevice(w1[0], w1[1]);

		// Pixel distance between those corners; a tiny value, as on a canvas with no size yet, is
		// rejected by the next check.
		int larghezzaIntera = d1[0] - d0[0];
		if (larghezzaIntera <= bordo.left + bordo.right) {
			return; // Blocco se ho dati errati
		}
		// Same formula as setFuturoAsseX: measured width 600, margins 55 and 5, range 100..640
		// give a world width of 600 and a left edge of 100 - 55 = 45.
		double larghezzaDouble = (max - min) * larghezzaIntera
				/ (larghezzaIntera - bordo.left - bordo.right);
		double minimoDouble = min - larghezzaDouble * bordo.left
				/ larghezzaIntera;
		w0[0] = minimoDouble;
		w2[0] = minimoDouble;
		w1[0] = minimoDouble + larghezzaDouble;
		sceneTemp.setWorldExtent(w0, w1, w2);
	}

	/**
	 * IMPOSTA GLI ESTREMI MIN E MAX SULL'ASSE X. GLI ASSI VENGONO
	 * IMPOSTATI IN MODO AUTOMATICO PER ESSERE COSTANTI TENENDO CONTO DI TUTTE
	 * LE SCENE ATTIVE.
	 */
	public synchronized void setAllAsseX(double min, double max, boolean refresh) {
		getAsseX();
		if (max <= min) {
			return;
		}
		// -1 first selects sceneTop, then each visible curve scene, so all share the X range;
		// hidden scenes are aligned when shown.
		for (int i = -1; i < elencoSceneVisibili.size(); i++) {
			int scena = -1;
			if (i != -1) {
				scena = (Integer) elencoSceneVisibili.getElementAt(i);
			}
			setAsseX(min, max, scena);
		}
		if (refresh) {
			refresh();
		}
	}

	/**
	 * Utilizzando il valore dato imposta l'asse y sulla scena richiesta
	 * nell'indice
	 * 
	 * @param min
	 * @param max
	 * @param sceneIndex
	 * @param refresh
	 */
	public void setAsseY(double min, double max, int sceneIndex, boolean refresh) {
		// Changes only one scene, so each channel keeps its own vertical scale.
		if (max <= min) {
			return; // Blocco per dati errati
		}
		GScene scenaTemp;
		if (sceneIndex == -1) {
			scenaTemp = sceneTop;
		} else {
			scenaTemp = (GScene) elencoScene.getElementAt(sceneIndex);
		}
		double[] w0 = scenaTemp.getWorldExtent().get(0);
		double[] w1 = scenaTemp.getWorldExtent().get(1);
		double[] w2 = scenaTemp.getWorldExtent().get(2);
		// Device y grows downward, so the bottom corner w0 has the larger device y and d0[1] -
		// d2[1] is the height in pixels.
		int[] d0 = scenaTemp.getTransformer().worldToDevice(w0[0], w0[1]);
		int[] d2 = scenaTemp.getTransformer().worldToDevice(w2[0], w2[1]);

		int altezzaIntera = d0[1] - d2[1];

		if (altezzaIntera <= bordo.top + bordo.bottom) {
			return; // Blocco se ho dati errati
		}
		// Height 400, top 8, bottom 25 and range 0..367 give a world height of 367*400/367 = 400.
		double altezzaDouble = (max - min) * altezzaIntera
				/ (altezzaIntera - bordo.top - bordo.bottom);
		// The bottom margin in world units is subtracted: 0 - 400*25/400 = -25, so min sits 25 px
		// above the bottom edge and max 8 px below the top.
		double minimoDouble = min - altezzaDouble * bordo.bottom
				/ altezzaIntera;

		// w0 and w1 share the bottom edge and w2 holds the top; the x values are untouched.
		w0[1] = minimoDouble;
		w2[1] = minimoDouble + altezzaDouble;
		w1[1] = minimoDouble;
		scenaTemp.setWorldExtent(w0, w1, w2);
		// Only redraw is called here; the overload taking altezza also refreshes.
		if (refresh) {
			scenaTemp.redraw();
		}
	}

	/**
	 * Utilizzando il valore dato imposta l'asse y sulla scena richiesta
	 * nell'indice
	 * 
	 * @param min
	 * @param max
	 * @param sceneIndex
	 * @param altezza
	 * @param refresh
	 */
	public void setAsseY(double min, double max, int sceneIndex, int altezza,
			boolean refresh) {
		// Same as the other setAsseY, but with the pixel height supplied by the caller instead of
		// measured through the transformer.
		if (max <= min) {
			return; // Blocco per dati errati
		}
		GScene scenaTemp;
		if (sceneIndex == -1) {
			scenaTemp = sceneTop;
		} else {
			scenaTemp = (GScene) elencoScene.getElementAt(sceneIndex);
		}
		double[] w0 = scenaTemp.getWorldExtent().get(0);
		double[] w1 = scenaTemp.getWorldExtent().get(1);
		double[] w2 = scenaTemp.getWorldExtent().get(2);
		int altezzaIntera = altezza;

		if (altezzaIntera <= bordo.top + bordo.bottom) {
			return; // Blocco se ho dati errati
		}
		double altezzaDouble = (max - min) * altezzaIntera
				/ (altezzaIntera - bordo.top - bordo.bottom);
		double minimoDouble = min - altezzaDouble * bordo.bottom
				/ altezzaIntera;

		w0[1] = minimoDouble;
		w2[1] = minimoDouble + altezzaDouble;
		w1[1] = minimoDouble;
		scenaTemp.setWorldExtent(w0, w1, w2);
		if (refresh) {
			scenaTemp.redraw();
			scenaTemp.refresh();
		}
	}

	/**
	 * Ritorna l'asse Y in uso
	 */
	public double[] getAsseY(GScene scenaTemp) {
		// Returned as {min, max} of the inner area; {0, 0} comes back when the scene is too small
		// to have an inner area.
		double[] asse = { 0, 0 };

		double[] w0 = scenaTemp.getWorldExtent().get(0);
		double[] w2 = scenaTemp.getWorldExtent().get(2);

		int[] d0 = scenaTemp.getTransformer().worldToDevice(w0[0], w0[1]);
		int[] d2 = scenaTemp.getTransformer().worldToDevice(w2[0], w2[1]);

		int altezzaIntera = d0[1] - d2[1];
		if (altezzaIntera <= bordo.top + bordo.bottom) {
			return asse; // Blocco se ho dati errati
		}
		// Inverse of setAsseY: the world height is split in proportion to pixels.
		double altezzaDouble = (w2[1] - w0[1]);
		// With a world bottom of -25 and 400 world units over 400 px, the 25 px bottom margin is
		// 25 units, so asse[0] = 0.
		double minimoDouble = altezzaDouble * bordo.bottom / altezzaIntera;
		asse[0] = w0[1] + minimoDouble;
		// Inner pixel height times world units per pixel: 367*400/400 = 367, giving back the
		// 0..367 that setAsseY was given.
		asse[1] = asse[0] + (altezzaIntera - (bordo.top + bordo.bottom))
				* altezzaDouble / altezzaIntera;

		return asse;
	}

	/**
	 * Ritorna la larghezza della finestra grafico
	 */
	public int getWidth() {
		return window.getWidth();
	}

	/**
	 * Ritorna l'asse X in uso
	 */
	public double[] getAsseX() {
		// Reads only sceneTop, which the axis setters and zooms keep aligned with every visible
		// scene; returns {0, 0} when the canvas is narrower than the side margins.
		double[] asse = { 0, 0 };

		double[] w0 = sceneTop.getWorldExtent().get(0);
		double[] w1 = sceneTop.getWorldExtent().get(1);

		int[] d0 = sceneTop.getTransformer().worldToDevice(w0[0], w0[1]);
		int[] d1 = sceneTop.getTransformer().worldToDevice(w1[0], w1[1]);

		int larghezzaIntera = d1[0] - d0[0];
		if (larghezzaIntera <= bordo.left + bordo.right) {
			return asse; // Blocco se ho dati errati
		}

		// Inverse of setAsseX: world -55..545 over 600 px with left margin 55 gives an offset of
		// 55, so asse[0] = 0 and asse[1] = 0 + 540*600/600 = 540.
		double larghezzaDouble = (w1[0] - w0[0]);
		double minimoDouble = larghezzaDouble * bordo.left / larghezzaIntera;
		asse[0] = w0[0] + minimoDouble;
		asse[1] = (asse[0] + (larghezzaIntera - bordo.left - bordo.right)
				* larghezzaDouble / larghezzaIntera);

		return asse;
	}

	/**
	 * Ritorna l'asse Y della scena indicata
	 */
	public double[] getAsseY(int scenaIndex) {
		// scenaIndex must be a valid position in elencoScene; the scene's own extent gives the
		// channel's Y range.
		GScene s = (GScene) elencoScene.getElementAt(scenaIndex);
		return getAsseY(s);
	}

	/**
	 * Ritorna il numero di divisioni dell'asse X (considerando i margini)
	 */
	public int getNumeroDivisioniX() {
		// Uses sceneTop's viewport, so the count depends only on window width and side margins,
		// not on the X range.
		int x0 = sceneTop.getViewport().getX0();
		int x1 = sceneTop.getViewport().getX1();

		int larghezzaIntera = x1 - x0;
		if (larghezzaIntera <= bordo.left + bordo.right) {
			return 1; // Blocco se ho dati errati
		}
		// Counts whole divisions of at least larghezzaGrigliaX pixels in the inner width; 0
		// becomes 1 so getDivisioneDouble never divides by zero.
		int res = (larghezzaIntera - bordo.left - bordo.right) / larghezzaGrigliaX;
		if (res != 0) {
			return (larghezzaIntera - bordo.left - bordo.right)
					/ larghezzaGrigliaX;
		} else {
			return 1;
		}

	}

	/**
	 * Ritorna il numero di divisioni dell'asse Y (considerando i margini)
	 */
	public int getNumeroDivisioniY(GScene scenaTemp) {
		// Y0 and Y2 are the top and bottom viewport rows, so y2 - y0 is the height.
		int y0 = scenaTemp.getViewport().getY0();
		int y2 = scenaTemp.getViewport().getY2();

		int altezzaIntera = y2 - y0;
		if (altezzaIntera <= bordo.top + bordo.bottom) {
			return 1; // Blocco se ho dati errati
		}
		// Height 400 minus 33 px of margins is 367, and 367/75 = 4; less than 75 px of inner
		// height still gives 1.
		int res = (altezzaIntera - bordo.top - bordo.bottom) / larghezzaGrigliaY;
		if (res != 0) {
			return (altezzaIntera - bordo.top - bordo.bottom)
					/ larghezzaGrigliaY;
		} else {
			return 1;
		}

	}

	/**
	 * Ritorna l'attuale modalita' di uso
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * Imposta la modalità di uso della finestra grafico
	 */
	public void setMode(int modo) {
		mode = modo;
		// Entering CURSORE adds and draws the red cursor; CURSORE_2 leaves it as it is so both
		// cursors can show; any other mode removes it.
		if (mode == CURSORE) {
			sceneTop.add(lineaCursore);
			lineaCursore.draw();
			refresh();
		} else if (mode != CURSORE_2) {
			sceneTop.remove(lineaCursore);
			refresh();
		}

	}

	/**
	 * Adds and draws, or removes, the green second cursor in sceneTop, then redraws everything.
	 */
	public void addCursore2(boolean visualizza) {
		if (visualizza) {
			sceneTop.add(lineaCursore2);
			lineaCursore2.draw();
			refresh();
		} else {
			sceneTop.remove(lineaCursore2);
			refresh();
		}
	}

	/**
	 * Aggiunge il sincronizzatore
	 */
	public void aggiungiSincronizzatore(SincronizzatoreGrafico sinc) {
		// sincro is used without null checks by chiamaSincronizzazione and event, so this must be
		// called before the user can pan, zoom or click.
		sincro = sinc;
		// Its change events arrive in stateChanged, which acts only when the source equals this
		// sincro.
		sincro.addChangeListener(this);
	}

	/**
	 * Semplice rimozione del ChangeListener
	 */
	public void rimuoviSincronizzatore() {
		// Only the listener is removed; the field still refers to the synchronizer, so later pans
		// and zooms keep writing ranges to it.
		if (sincro != null) {
			sincro.removeChangeListener(this);
		}
	}

	/**
	 * Zoom di tutte le scene visibili attorno al punto indicato
	 * 
	 * @param x
	 * @param y
	 * @param zoom
	 */
	private void zoomPoint(int x, int y, double zoom) {
		// Each visible curve scene is zoomed about the same device point, then sceneTop, so the X
		// ranges stay aligned; a factor under 1 zooms in and over 1 zooms out.
		GScene temp;
		for (int i = 0; i < elencoSceneVisibili.size(); i++) {
			temp = (GScene) elencoScene.getElementAt((Integer) elencoSceneVisibili
					.getElementAt(i));
			myZoom(x, y, zoom, temp);
		}
		myZoom(x, y, zoom, sceneTop);
		refresh();
	}

	/**
	 * Same walk, but the factor applies only horizontally when orizzontale is true and only
	 * vertically otherwise, whatever bloccaX and bloccaY say.
	 */
	private void zoomPoint(int x, int y, double zoom, boolean orizzontale) {
		GScene temp;
		for (int i = 0; i < elencoSceneVisibili.size(); i++) {
			temp = (GScene) elencoScene.getElementAt((Integer) elencoSceneVisibili
					.getElementAt(i));
			myZoom(x, y, zoom, temp, orizzontale);
		}
		myZoom(x, y, zoom, sceneTop, orizzontale);
		refresh();
	}

	/**
	 * Pans every visible scene and sceneTop horizontally by dx pixels and redraws; the wheel uses
	 * steps of 50 px.
	 */
	private void panMouse(int dx) {
		GScene temp;
		if (elencoSceneVisibili.size() != 0) {
			for (int i = 0; i < elencoSceneVisibili.size(); i++) {
				temp = (GScene) elencoScene
						.getElementAt((Integer) elencoSceneVisibili
								.getElementAt(i));
				myPan(dx, 0, temp);
			}
		}
		myPan(dx, 0, sceneTop);
		refresh();
	}

	/**
	 * Shifts the viewport corners by -dx and -dy and lets the rectangle zoom turn them into a
	 * world extent, so dragging right by 30 px moves the view 30 px left and the content follows
	 * the mouse.
	 */
	private void myPan(int dx, int dy, GScene scena) {
		int x0, y0, x1, y1;

		x0 = scena.getViewport().getX0() - dx;
		y0 = scena.getViewport().getY0() - dy;

		x1 = scena.getViewport().getX3() - dx;
		y1 = scena.getViewport().getY3() - dy;
		myZoom(x0, y0, x1, y1, scena);
	}

	/**
	 * Fa lo zoom attorno al punto indicato in base al fattore di zoom
	 * 
	 * @param x
	 * @param y
	 * @param zoomFactor
	 * @param scena
	 */
	private void myZoom(int x, int y, double zoomFactor, GScene scena) {
		// Current viewport corners in device pixels, X0,Y0 at the top-left and X3,Y3 at the
		// opposite corner.
		int x0, y0, x1, y1;
		x0 = scena.getViewport().getX0();
		y0 = scena.getViewport().getY0();
		x1 = scena.getViewport().getX3();
		y1 = scena.getViewport().getY3();

		if (!bloccaX) {
			// Pulls each edge toward x by (1 - zoomFactor) of its distance: edges 0 and 600, x =
			// 300 and factor 0.85 give 45 and 555, so 510 px of content fill the window; factor
			// 1.15 gives -45 and 645.
			x0 = (int) (x0 + (1 - zoomFactor) * (x - x0));
			x1 = (int) (x1 - (1 - zoomFactor) * (x1 - x));
		}

		if (!bloccaY) {
			y0 = (int) (y0 + (1 - zoomFactor) * (y - y0));
			y1 = (int) (y1 - (1 - zoomFactor) * (y1 - y));
		}

		// The new device corners are mapped back to world coordinates with the current transformer
		// and become the extent: w0 and w1 share the bottom row, w2 is the top-left.
		double[] w0 = scena.getTransformer().deviceToWorld(x0, y1);
		double[] w1 = scena.getTransformer().deviceToWorld(x1, y1);
		double[] w2 = scena.getTransformer().deviceToWorld(x0, y0);

		scena.setWorldExtent(w0, w1, w2);
	}

	/**
	 * Sets the extent to the device rectangle x0,y0 to x1,y1, except that a locked axis keeps the
	 * current viewport edges.
	 */
	private void myZoom(int x0, int y0, int x1, int y1, GScene scena) {
		int x0In, y0In, x1In, y1In;
		x0In = scena.getViewport().getX0();
		y0In = scena.getViewport().getY0();
		x1In = scena.getViewport().getX3();
		y1In = scena.getViewport().getY3();

		int x0Out, y0Out, x1Out, y1Out;
		if (bloccaX) {
			x0Out = x0In;
			x1Out = x1In;
		} else {
			x0Out = x0;
			x1Out = x1;
		}

		if (bloccaY) {
			y0Out = y0In;
			y1Out = y1In;
		} else {
			y0Out = y0;
			y1Out = y1;
		}

		// Puts the corners in order so the left edge has the smaller device x and the top the
		// smaller device y.
		if (x1 < x0) {
			int temp = x0Out;
			x0Out = x1Out;
			x1Out = temp;
		}
		if (y1 < y0) {
			int temp = y0Out;
			y0Out = y1Out;
			y1Out = temp;
		}

		// Same corner order as the point zoom: bottom-left, bottom-right, top-left.
		double[] w0 = scena.getTransformer().deviceToWorld(x0Out, y1Out);
		double[] w1 = scena.getTransformer().deviceToWorld(x1Out, y1Out);
		double[] w2 = scena.getTransformer().deviceToWorld(x0Out, y0Out);
		scena.setWorldExtent(w0, w1, w2);
	}

	/**
	 * A rectangle with no width or no height, such as a click without a drag, is ignored.
	 */
	private void zoomWindow(int x1, int y1, int x2, int y2) {
		if (x1 == x2 || y1 == y2) {
			return;
		}

		GScene temp;
		for (int i = 0; i < elencoSceneVisibili.size(); i++) {
			temp = (GScene) elencoScene.getElementAt((Integer) elencoSceneVisibili
					.getElementAt(i));
			myZoom(x1, y1, x2, y2, temp);
		}
		myZoom(x1, y1, x2, y2, sceneTop);
		refresh();
	}

	/**
	 * Zoom solo orizzontale tra le due ascisse indicate
	 * 
	 * @param x1
	 * @param x2
	 */
	private void zoomWindow(int x1, int x2) {
		// Horizontal-only zoom used by the Ctrl drag in CURSORE mode; the vertical extent of every
		// scene is kept.
		if (x1 == x2) {
			return;
		}

		GScene temp;
		for (int i = 0; i < elencoSceneVisibili.size(); i++) {
			temp = (GScene) elencoScene.getElementAt((Integer) elencoSceneVisibili
					.getElementAt(i));
			myZoomOrizzontaleOrizzontale(x1, x2, temp);
		}
		myZoomOrizzontaleOrizzontale(x1, x2, sceneTop);
		refresh();
	}

	/**
	 * Zoom orizzontale della scena tra le ascisse indicate
	 * 
	 * @param x0
	 * @param x1
	 * @param scena
	 */
	private void myZoomOrizzontaleOrizzontale(int x0, int x1, GScene scena) {
		// The vertical edges come from the viewport so the scene's Y range does not change.
		int y0In, y1In;
		y0In = scena.getViewport().getY0();
		y1In = scena.getViewport().getY3();

		int x0Out, y0Out, x1Out, y1Out;

		x0Out = x0;
		x1Out = x1;
		y0Out = y0In;
		y1Out = y1In;

		// The swap makes the left edge the smaller device x whichever way the drag went.
		if (x1 < x0) {
			int temp = x0Out;
			x0Out = x1Out;
			x1Out = temp;
		}

		double[] w0 = scena.getTransformer().deviceToWorld(x0Out, y1Out);
		double[] w1 = scena.getTransformer().deviceToWorld(x1Out, y1Out);
		double[] w2 = scena.getTransformer().deviceToWorld(x0Out, y0Out);
		scena.setWorldExtent(w0, w1, w2);
	}

	/**
	 * Fa lo zoom attorno al punto indicato in base al fattore di zoom, solo in
	 * orizzontale o solo in verticale
	 * 
	 * @param x
	 * @param y
	 * @param zoomFactor
	 * @param scena
	 * @param orizzontale
	 */
	private void myZoom(int x, int y, double zoomFactor, GScene scena,
			boolean orizzontale) {
		// Unlike the other point zoom, bloccaX and bloccaY are not read; the orizzontale flag
		// alone picks the axis.
		int x0, y0, x1, y1;
		x0 = scena.getViewport().getX0();
		y0 = scena.getViewport().getY0();
		x1 = scena.getViewport().getX3();
		y1 = scena.getViewport().getY3();

		if (orizzontale) {
			x0 = (int) (x0 + (1 - zoomFactor) * (x - x0));
			x1 = (int) (x1 - (1 - zoomFactor) * (x1 - x));
		}

		if (!orizzontale) {
			y0 = (int) (y0 + (1 - zoomFactor) * (y - y0));
			y1 = (int) (y1 - (1 - zoomFactor) * (y1 - y));
		}

		double[] w0 = scena.getTransformer().deviceToWorld(x0, y1);
		double[] w1 = scena.getTransformer().deviceToWorld(x1, y1);
		double[] w2 = scena.getTransformer().deviceToWorld(x0, y0);

		scena.setWorldExtent(w0, w1, w2);
	}

	/**
	 * Aggiorna il grafico intero
	 */
	public synchronized void refresh() {
		// Exceptions from the redraw are printed and swallowed instead of reaching the caller.
		try {
			window.redraw();
			window.refresh();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Errore nel refresh iniziale grafico");
		}
	}

	/**
	 * Blocca lo zoom e lo spostamento lungo l'asse x
	 */
	public void setBloccaX(boolean blocca) {
		// Read by both forms of myZoom without the orizzontale flag, which also carry panning; the
		// orizzontale variants ignore it.
		bloccaX = blocca;
	}

	/**
	 * Blocca lo zoom e lo spostamento lungo l'asse y
	 */
	public void setBloccaY(boolean blocca) {
		bloccaY = blocca;
	}

	public void stampaAssi() {
		GScene temp2;
		sceneTop.getWorldExtent().get(0);
		sceneTop.getWorldExtent().get(1);
		for (int i = 0; i < elencoScene.size(); i++) {
			temp2 = (GScene) elencoScene.getElementAt(i);
			temp2.getWorldExtent().get(0);
			temp2.getWorldExtent().get(1);
		}
	}

	/**
	 * Ritorna una stringa umanamente migliore per un asse ossia numero con
	 * precisione ad un decimale e M dopo se si arriva a milioni.
	 * 
	 * @param valore
	 * @return
	 */
	public static String stampaValoreAsse(Double valore) {
		// Values from -1000 to 1000 keep the Double.toString form, such as 12.5 or 1.0E-4.
		String s = null;
		// Numeri da mille a poi
		s = valore.toString();
		// 1500.4 becomes "1500"; exactly 1000 is not above 1000 and stays "1000.0".
		if (valore > 1000) {
			s = String.format("%.0f", valore);
		}
		// Checked after the previous rule so it wins: 2500000 becomes "2.5M". String.format uses
		// the default locale, so the decimal separator may be a comma.
		if (valore >= 1000000) {
			s = String.format("%.1fM", valore / 1000000);
		}
		// Mirror rules for negatives: -1500.4 gives "-1500" and -2500000 gives "-2.5M".
		if (valore < -1000) {
			s = String.format("%.0f", valore);
		}
		if (valore <= -1000000) {
			s = String.format("%.1fM", valore / 1000000);
		}
		return s;
	}

	/**
	 * Ritorna il valore formattato come tempo (ore:minuti:secondi.centesimi o
	 * millesimi), oppure come semplice numero per lo spazio.
	 * 
	 * @param valore
	 * @param tipo
	 *            Indica se spazio o tempo come da ASSE_TEMPO ecc...
	 * @return
	 */
	public static String stampaSpazioTempo(double valore, int tipo) {
		// Values are hundredths of a second, 360000 per hour, 6000 per minute and 100 per second;
		// the magnitude is split and the sign is put back as a leading minus.
		if (tipo == ASSE_TEMPO) {
			double positivo = Math.abs(valore);
			// 372550 gives 1 hour, then (372550 - 360000)/6000 = 2 minutes, then (12550 -
			// 12000)/100 = 5 seconds and 50 hundredths: "1:02:05.50".
			int ore = (int) (positivo / 360000);
			int minuti = (int) ((positivo - ore * 360000) / 6000);
			int secondi = (int) ((positivo - minuti * 6000 - ore * 360000) / 100);
			// Every field is truncated, so any fraction of a hundredth is dropped.
			int centesimi = (int) (positivo - secondi * 100 - minuti * 6000 - ore * 360000);
			if (valore >= 0) {
				return String.format("%d:%02d:%02d.%02d", ore, minuti,
						secondi, centesimi);
			} else {
				return String.format("-%d:%02d:%02d.%02d", ore, minuti,
						secondi, centesimi);
			}
		} else if (tipo == ASSE_TEMPO_MIL) {
			double positivo = Math.abs(valore);
			int ore = (int) (positivo / 360000);
			int minuti = (int) ((positivo - ore * 360000) / 6000);
			int secondi = (int) ((positivo - minuti * 6000 - ore * 360000) / 100);
			// The remainder in hundredths times 10 gives thousandths: 372550.7 leaves 50.7,
			// printed as 507 in "1:02:05.507".
			int centesimi = (int) ((positivo - secondi * 100.0 - minuti * 6000.0 - ore * 360000.0) * 10.0);
			if (valore >= 0) {
				return String.format("%d:%02d:%02d.%03d", ore, minuti,
						secondi, centesimi);
			} else {
				return String.format("-%d:%02d:%02d.%03d", ore, minuti,
						secondi, centesimi);
			}
		}
		// ASSE_SPAZIO and any other tipo print the plain Double text.
		return Double.valueOf(valore).toString();
	}

	/**
	 * Imposta la scena visibile o no
	 * 
	 * @param scenaIndex
	 *            la scena da cambiare
	 * @param visibile
	 *            True se si vuole visibile, false altrimenti
	 */
	public void setScenaVisibile(int scenaIndex, boolean visibile) {
		// Indices outside elencoScene are ignored.
		if (scenaIndex < 0 || scenaIndex > elencoScene.size() - 1) {
			return;
		}
		GScene temp = (GScene) elencoScene.getElementAt(scenaIndex);
		double[] asse;

		int i;
		// An index already visible either ends the call, when showing, or is removed, hidden and
		// loses its axis, when hiding; hiding an index not in the list changes nothing but the
		// grid check below.
		for (i = 0; i < elencoSceneVisibili.size(); i++) {
			if ((Integer) elencoSceneVisibili.getElementAt(i) == scenaIndex) {
				if (visibile) {
					return; // Gia' visibile
				} else {
					elencoSceneVisibili.removeElementAt(i); // Tolgo
															// elemento
					temp.setVisibility(240);
					mostraAsse(scenaIndex, false); // Tolgo asse se presente
													// anche
					break; // Esco
				}
			}
		}
		// A newly shown scene goes to the front of the visible list, gets an axis and takes
		// sceneTop's current X range so it lines up with the others.
		if (visibile) {
			elencoSceneVisibili.add(0, scenaIndex);
			temp.setVisibility(15);
			mostraAsse(scenaIndex, true); // Aggiungo asse!!
			asse = getAsseX();
			setAsseX(asse[0], asse[1], scenaIndex);
		}
		// The grid stays in sceneTop only while some scene is visible, because Griglia.draw takes
		// its reference scene from these lists.
		if (elencoSceneVisibili.size() == 0) {
			sceneTop.remove(grid);
		} else {
			sceneTop.add(grid);
		}
	}

	/**
	 * Mette o toglie l'asse laterale rispetto al grafico (scena visibile).
	 * 
	 * @param scenaIndex
	 * @param mostra
	 */
	public void mostraAsse(int scenaIndex, boolean mostra) {
		// Indices outside elencoScene are ignored.
		if (scenaIndex < 0 || scenaIndex > elencoScene.size() - 1) {
			return;
		}

		int i;
		// Each index appears at most once: showing one already present returns at once, hiding
		// removes its single entry.
		for (i = 0; i < elencoSceneAssi.size(); i++) {
			if ((Integer) elencoSceneAssi.getElementAt(i) == scenaIndex) {
				if (mostra) {
					return; // Gia' mostrato
				} else {
					elencoSceneAssi.removeElementAt(i); // Tolgo elemento
					break; // Esco
				}
			}
		}
		// New axes go to position 0, so the last one shown becomes the primary axis drawn by
		// Griglia.
		if (mostra) {
			elencoSceneAssi.add(0, scenaIndex);
		}
		if (!bloccaMargini) {
			if (elencoSceneAssi.size() == 0) {
				bordo.left = 5;
			} else {
				// Three axes take 3*55 = 165 px; with none the margin falls back to 5 px.
				bordo.left = larghezzaAsse * elencoSceneAssi.size();
			}
		}
	}

	public void ridisegnaSfondo() {
		sfondo.redraw();
	}

	/**
	 * Semplice funzione che ritorna il numero di assi attivi
	 */
	public int getNumeroAssi() {
		return elencoSceneAssi.size();
	}

	/**
	 * Rimuove tutti gli assi visibili...
	 */
	public void rimuoviAllAssi() {
		// Also drops the primary axis, so Griglia then uses the first visible scene as reference
		// and draws no Y labels.
		elencoSceneAssi.clear();
		if (!bloccaMargini) {
			bordo.left = 5;
		}
	}

	/**
	 * Hides every curve scene, empties the visible list and removes the grid as setScenaVisibile
	 * does; the axis list and margins stay unchanged.
	 */
	public void setAllInvisible() {
		for (int i = 0; i < NUM_CURVE; i++) {
			((GScene) elencoScene.getElementAt(i)).setVisibility(240);
		}
		elencoSceneVisibili.clear();
		sceneTop.remove(grid);
	}

	/**
	 * Semplice funzione che ritorna la distanza tra 2 grid vicine
	 * 
	 * @param min
	 * @param max
	 * @param numDivisioni
	 * @return
	 */
	private double getDivisioneDouble(double min, double max, int numDivisioni) {
		// Tiro fuori un dato non pulito e lo arrotondo a 1, 2, 5 o 10 per
		// la potenza di dieci
		int matrice = 1;
		// Raw step for the requested division count; the getNumeroDivisioni methods never return
		// 0.
		double datoGrezzo = (max - min) / numDivisioni;
		double logaritmo = Math.log10(datoGrezzo);
		int numeroZeri;
		// Power of ten at or below the raw step: log10 142.9 = 2.155 gives 2; for 0.03, log10 =
		// -1.52 truncates to -1 and becomes -2, as a floor would.
		if (logaritmo > 0) {
			numeroZeri = (int) (logaritmo);
		} else {
			numeroZeri = (int) (logaritmo) - 1;
		}
		// Leading digit from 1 to 10: 142.9/100 = 1.429 and 0.03/0.01 = 3; a raw step of exactly 1
		// has log 0, gives -1 and a digit of 10.
		double cifraSignificativa = datoGrezzo / Math.pow(10, numeroZeri);
		int cifraSignificativaIntera = (int) Math.round(cifraSignificativa);

		// The rounded digit is snapped to 1, 2, 5 or 10: 3 becomes 2, 6 becomes 5, 9 becomes 10;
		// so 0..1000 over 7 divisions gives a step of 100 and a raw 0.03 gives 0.02.
		switch (cifraSignificativaIntera) {
		case 1:
			matrice = 1;
			break;
		case 2:
		case 3:
			matrice = 2;
			break;
		case 4:
		case 5:
		case 6:
		case 7:
			matrice = 5;
			break;
		case 8:
		case 9:
		case 10:
			matrice = 10;
			break;
		}
		double base = matrice * Math.pow(10, numeroZeri);

		return base;
	}

	/**
	 * Truncates valore to as many decimals as the step size needs, removing floating point noise
	 * from multiples of the step before they become labels and positions.
	 */
	private double getNumeroPulito(double valore, double matrice) {
		int numeroZeri;
		// Step 100 has log10 2 and keeps 2 decimals; step 0.02 has |log10| 1.7, truncated to 1
		// plus 1, so 2 decimals; step 1 has log 0 and keeps 1 decimal.
		if (Math.log10(matrice) > 0) {
			numeroZeri = (int) (Math.abs((Math.log10(matrice))));
		} else {
			numeroZeri = (int) (Math.abs((Math.log10(matrice)))) + 1;
		}
		// The cast to long truncates toward zero: 0.0600000001 with 2 decimals becomes 6 and then
		// 0.06.
		long arrotondamento = (long) (valore * Math.pow(10, numeroZeri));

		return arrotondamento / (Math.pow(10, numeroZeri));
	}

	/**
	 * Per ottenere una scena in base nell'indice
	 * 
	 * @param sceneIndex
	 * @return
	 */
	public GScene getScene(int sceneIndex) {
		return (GScene) elencoScene.getElementAt(sceneIndex);
	}

	/**
	 * Clears the three parallel lists; circles already drawn go away when the cursor's draw next
	 * runs, because draw rebuilds them from these lists.
	 */
	public void rimuoviPuntiInfo() {
		elencoValoriPuntoInfo.clear();
		elencoColoriPuntoInfo.clear();
		elencoCampiPuntoInfo.clear();
		lineaCursore.redraw();
	}

	/**
	 * The three lists must grow together; campo is an index into elencoScene and picks the scene
	 * whose Y scale places the point.
	 */
	public void aggiungiPuntoInfo(Double valore, Color colore, int campo) {
		elencoValoriPuntoInfo.addElement(valore);
		elencoColoriPuntoInfo.addElement(colore);
		elencoCampiPuntoInfo.addElement(campo);
	}

	/**
	 * Vertical red line at a world X position across sceneTop's inner area, also carrying an info
	 * circle for each curve value at that position.
	 */
	public class LineaCursore extends GObject {
		GSegment segmento;
		GStyle lineaPosizioneStyle;
		double posizioneDouble;

		public LineaCursore(double posizione) {
			GStyle lineaPosizioneStyle = new GStyle();
			lineaPosizioneStyle.setForegroundColor(Color.RED);
			lineaPosizioneStyle.setBackgroundColor(null);
			lineaPosizioneStyle.setLineWidth(3);

			segmento = new GSegment();
			segmento.setStyle(lineaPosizioneStyle);

			this.addSegment(segmento);
		}

		/**
		 * Stores the new world X, rebuilds the geometry and repaints only sceneTop; refresh errors
		 * are printed.
		 */
		public synchronized void setPosizione(double posizione) {
			posizioneDouble = posizione;
			draw();
			try {
				sceneTop.refresh();
			} catch (Exception e) {
				System.out.println("Errore scene Top refresh in grafico 2D");
				e.printStackTrace();
			}
		}

		@Override
		public void draw() {
			// Only the x of the mapped point is used; the line runs from the bottom margin up to
			// the top margin.
			int[] x = sceneTop.getTransformer().worldToDevice(posizioneDouble,
					0);
			int base = sceneTop.getViewport().getY2();
			int altezza = sceneTop.getViewport().getY0();
			int larghezza = sceneTop.getViewport().getX1();
			// A position outside the inner area is clamped to the nearest edge so the cursor stays
			// visible: left of bordo.left it is drawn at bordo.left, right of the inner area at
			// the width minus bordo.right.
			if (x[0] > bordo.left && x[0] < larghezza - bordo.right) {
				segmento.setGeometry(x[0], base - bordo.bottom, x[0], altezza
						+ bordo.top);
			} else if (x[0] <= bordo.left) // Accosto a bordo sx
			{
				segmento.setGeometry(bordo.left, base - bordo.bottom,
						bordo.left, altezza + bordo.top);
			} else {
				segmento.setGeometry(larghezza - bordo.right, base - bordo.bottom,
						larghezza - bordo.right, altezza + bordo.top);
			}

			// PUNTI INFO
			// Rimuove i puntiInfo dalla lista
			for (int i = 0; i < elencoSegmentiPuntoInfo.size(); i++) {
				// Removes the circles of the previous draw before new ones are made, so repeated
				// draws do not pile them up.
				this.removeSegment(elencoSegmentiPuntoInfo.elementAt(i));
			}
			elencoSegmentiPuntoInfo.clear();
			// Se richiesti, ne aggiunge tanti quanti nella lista
			if (DanasDataStructure.getInstance().getMostraPuntiInfo()) {
				// One circle of radius 5 with a two-decimal label per info point, only when the
				// data structure says info points are shown.
				for (int i = 0; i < elencoValoriPuntoInfo.size(); i++) {
					GSegment nuovoPunto = new GSegment();
					Color colorePunto = elencoColoriPuntoInfo.elementAt(i);
					double valorePunto = elencoValoriPuntoInfo.elementAt(i);
					int campoPunto = elencoCampiPuntoInfo.elementAt(i);
					elencoSegmentiPuntoInfo.addElement(nuovoPunto);
					GStyle markerStyle = new GStyle();
					markerStyle.setForegroundColor(colorePunto);
					markerStyle.setBackgroundColor(colorePunto);
					markerStyle.setLineWidth(1);
					// Testo
					GStyle textStyle = new GStyle();
					textStyle.setForegroundColor(colorePunto);
					textStyle.setBackgroundColor(null);
					Font fontCarattere = new Font("Dialog", Font.PLAIN, 12);
					textStyle.setFont(fontCarattere);

					// campo must be a valid elencoScene index.
					GScene scenaPunto = (GScene) elencoScene
							.getElementAt(campoPunto);

					// Each point is placed with its own curve scene's transformer, since every
					// channel has its own Y range, while X is the shared cursor position.
					int[] xc = scenaPunto.getTransformer().worldToDevice(
							posizioneDouble, valorePunto);

					this.addSegment(nuovoPunto);
					nuovoPunto.setStyle(markerStyle);
					nuovoPunto.setGeometry(Geometry.createCircle(xc[0], xc[1],
							5));
					GText text = new GText(String.format("%.2f", valorePunto),
							2048);
					text.setStyle(textStyle);
					nuovoPunto.setText(text);
				}
			}
		}
	}

	/**
	 * Green copy of the main cursor without info points, clamped to the inner area the same way.
	 */
	public class LineaCursore2 extends GObject {
		GSegment segmento;
		GStyle lineaPosizioneStyle;
		double posizioneDouble;

		public LineaCursore2(double posizione) {
			GStyle lineaPosizioneStyle = new GStyle();
			lineaPosizioneStyle.setForegroundColor(Color.GREEN);
			lineaPosizioneStyle.setBackgroundColor(null);
			lineaPosizioneStyle.setLineWidth(3);

			segmento = new GSegment();
			segmento.setStyle(lineaPosizioneStyle);

			this.addSegment(segmento);
		}

		/**
		 * Unlike the main cursor, refresh errors here reach the caller.
		 */
		public synchronized void setPosizione(double posizione) {
			posizioneDouble = posizione;
			draw();
			sceneTop.refresh();
		}

		@Override
		public void draw() {
			int[] x = sceneTop.getTransformer().worldToDevice(posizioneDouble,
					0);
			int base = sceneTop.getViewport().getY2();
			int altezza = sceneTop.getViewport().getY0();
			int larghezza = sceneTop.getViewport().getX1();
			if (x[0] > bordo.left && x[0] < larghezza - bordo.right) {
				segmento.setGeometry(x[0], base - bordo.bottom, x[0], altezza
						+ bordo.top);
			} else if (x[0] <= bordo.left) // Accosto a bordo sx
			{
				segmento.setGeometry(bordo.left, base - bordo.bottom,
						bordo.left, altezza + bordo.top);
			} else {
				segmento.setGeometry(larghezza - bordo.right, base - bordo.bottom,
						larghezza - bordo.right, altezza + bordo.top);
			}
		}
	}

	/**
	 * The line is kept in elencoLinee and added to sceneTop; ID is what rimuoviLineaIntertempo
	 * matches, and several lines may share one.
	 */
	public void aggiungiLineaIntertempo(double spazio, double tempo,
			String scritta, String ID, Color colore) {
		LineaIntertempo linea = new LineaIntertempo(spazio, tempo, scritta, ID,
				colore);
		elencoLinee.add(linea);
		sceneTop.add(linea);
	}

	public void rimuoviLineaIntertempo(String ID) {
		if (elencoLinee.size() == 0) {
			return;
		}
		// Every line with the ID is removed; the i-- after a removal makes the loop look again at
		// the index now holding the next element.
		for (int i = 0; i < elencoLinee.size(); i++) {
			if (elencoLinee.get(i).getId().equals(ID)) {
				sceneTop.remove(elencoLinee.get(i));
				elencoLinee.removeElement(elencoLinee.get(i));
				i--;
			}
		}
	}

	public void rimuoviAllLineeIntertempo() {
		if (elencoLinee.size() == 0) {
			return;
		}
		// The update step decrements and then increments i, so i stays 0 and each pass removes the
		// first line until the list is empty.
		for (int i = 0; i < elencoLinee.size(); i--, i++) {
			sceneTop.remove(elencoLinee.get(i));
			elencoLinee.removeElement(elencoLinee.get(i));
		}
	}

	/**
	 * Labelled vertical line stored at both a space and a time position; draw picks one by
	 * modoSpazio, so switching the mode moves it without rebuilding.
	 */
	public class LineaIntertempo extends GObject {
		GSegment segmento;
		GStyle lineaPosizioneStyle;
		double posizioneSpazio;
		double posizioneTempo;
		GStyle textStyle;
		GText text;
		String Id;

		public LineaIntertempo(double spazio, double tempo, String scritta,
				String ID, Color colore) {
			GStyle lineaPosizioneStyle = new GStyle();
			lineaPosizioneStyle.setForegroundColor(colore);
			lineaPosizioneStyle.setBackgroundColor(null);
			lineaPosizioneStyle.setLineWidth(1);

			segmento = new GSegment();
			segmento.setStyle(lineaPosizioneStyle);
			this.addSegment(segmento);

			posizioneSpazio = spazio;
			posizioneTempo = tempo;

			textStyle = new GStyle();
			textStyle.setForegroundColor(colore);
			textStyle.setBackgroundColor(null);
			Font fontCarattere = new Font("Dialog", Font.PLAIN, 11);
			textStyle.setFont(fontCarattere);

			text = new GText(scritta, 16392);
			text.setStyle(textStyle);
			segmento.setText(text);

			Id = ID;
		}

		public String getId() {
			return Id;
		}

		@Override
		public void draw() {
			int[] x;
			// Space or time position mapped through sceneTop's transformer, the shared X
			// reference.
			if (modoSpazio) {
				x = sceneTop.getTransformer().worldToDevice(posizioneSpazio, 0);
			} else {
				x = sceneTop.getTransformer().worldToDevice(posizioneTempo, 0);
			}
			int base = sceneTop.getViewport().getY2();
			int altezza = sceneTop.getViewport().getY0();
			int larghezza = sceneTop.getViewport().getX1();
			// Unlike the cursor, a line outside the inner area is not clamped: the segment is
			// added back and then removed, so the line vanishes until the X range brings it into
			// view.
			if (modoSpazio) {
				this.addSegment(segmento);
				if (x[0] > bordo.left && x[0] < larghezza - bordo.right) {
					segmento.setGeometry(x[0], base - bordo.bottom, x[0],
							altezza + bordo.top);
				} else {
					this.removeSegment(segmento);
				}
			} else {
				this.addSegment(segmento);
				if (x[0] > bordo.left && x[0] < larghezza - bordo.right) {
					segmento.setGeometry(x[0], base - bordo.bottom, x[0],
							altezza + bordo.top);
				} else {
					this.removeSegment(segmento);
				}
			}
		}
	}

	/**
	 * The marker is kept in elencoMassimiMinimi and added to sceneTop; mostra decides whether its
	 * label is attached.
	 */
	public void aggiungiMarkerMaxMin(double y, double spazio, double tempo,
			String scritta, Color colore, boolean mostra) {
		MarkerMassimoMinimo linea = new MarkerMassimoMinimo(y, spazio, tempo,
				scritta, colore, mostra);
		elencoMassimiMinimi.add(linea);
		sceneTop.add(linea);
	}

	public void rimuoviAllMarkerMaxMin() {
		if (elencoMassimiMinimi.size() == 0) {
			return;
		}
		// Same loop as rimuoviAllLineeIntertempo: i stays 0 and the head is removed until the list
		// is empty.
		for (int i = 0; i < elencoMassimiMinimi.size(); i--, i++) {
			sceneTop.remove(elencoMassimiMinimi.get(i));
			elencoMassimiMinimi.removeElement(elencoMassimiMinimi.get(i));
		}
	}

	/**
	 * Filled circle marking a value at a space and a time position, placed in sceneTop's
	 * coordinates.
	 */
	public class MarkerMassimoMinimo extends GObject {
		GSegment segmento;
		GStyle markerStyle;
		double posizioneSpazio;
		double posizioneTempo;
		double posizioneY;
		GStyle textStyle;
		GText text;
		String Id;
		/**
		 * Circle radius in pixels.
		 */
		int raggio = 10;

		/**
		 * @param y
		 * @param spazio
		 * @param tempo
		 * @param scritta
		 * @param colore
		 * @param mostraScritta
		 */
		public MarkerMassimoMinimo(double y, double spazio, double tempo,
				String scritta, Color colore, boolean mostraScritta) {
			GStyle markerStyle = new GStyle();
			markerStyle.setForegroundColor(colore);
			markerStyle.setBackgroundColor(colore);
			markerStyle.setLineWidth(1);

			segmento = new GSegment();
			segmento.setStyle(markerStyle);
			this.addSegment(segmento);

			posizioneSpazio = spazio;
			posizioneTempo = tempo;
			posizioneY = y;

			textStyle = new GStyle();
			textStyle.setForegroundColor(colore);
			textStyle.setBackgroundColor(null);
			Font fontCarattere = new Font("Dialog", Font.PLAIN, 11);
			textStyle.setFont(fontCarattere);

			text = new GText(scritta, 32784);
			text.setStyle(textStyle);
			// Without mostraScritta the text is built but never attached, so only the circle is
			// drawn.
			if (mostraScritta) {
				segmento.setText(text);
			}

		}

		/**
		 * Disegna oggetto geometrico
		 */
		@Override
		public void draw() {
			// Both x and y go through sceneTop's transformer, so posizioneY is in sceneTop's Y
			// units, not those of a curve scene.
			int[] w;
			// Trovo la posizione in device
			if (modoSpazio) {
				w = sceneTop.getTransformer().worldToDevice(posizioneSpazio,
						posizioneY);
			} else {
				w = sceneTop.getTransformer().worldToDevice(posizioneTempo,
						posizioneY);
			}
			segmento.setGeometry(Geometry.createCircle(w[0], w[1], raggio));

		}
	}

	/**
	 * Filled rectangle in sceneBack covering the inner plot area behind the curves.
	 */
	public class SfondoGrafico extends GObject {
		GSegment segmento;
		Insets margini;
		GStyle stile;

		public SfondoGrafico() {
			// Shares the bordo object, so margin changes apply at the next draw.
			margini = bordo;
			segmento = new GSegment();
			stile = new GStyle();
			stile.setBackgroundColor(Color.BLACK);
			stile.setForegroundColor(null);
			segmento.setStyle(stile);
			this.addSegment(segmento);
		}

		/**
		 * Imposta il colore di fondo al grafico
		 * 
		 * @param colore
		 *            Colore in uso
		 */
		public void setColor(Color colore) {
			// The style is the one already set on the segment; draw recomputes the geometry.
			stile.setBackgroundColor(colore);
			draw();
		}

		@Override
		public void draw() {
			double[] w0 = sceneBack.getWorldExtent().get(0);
			double[] w1 = sceneBack.getWorldExtent().get(1);
			double[] w2 = sceneBack.getWorldExtent().get(2);
			int[] d0 = sceneBack.getTransformer().worldToDevice(w0[0], w0[1]);
			int[] d1 = sceneBack.getTransformer().worldToDevice(w1[0], w1[1]);
			int[] d2 = sceneBack.getTransformer().worldToDevice(w2[0], w2[1]);

			// Rettangolo interno ai margini
			segmento.setStyle(stile);
			// Starts at the bottom-left inner corner; the width is the device width minus both
			// side margins and the height is negative so the rectangle grows upward: bottom row
			// 400, top row 0, margins 8 and 25 give start row 375 and height -367, reaching row 8.
			segmento.setGeometry(Geometry.createRectangle(d0[0] + margini.left,
					d0[1] - margini.bottom, d1[0] - d0[0] - margini.right
							- margini.left, d2[1] - d0[1] + margini.top
							+ margini.bottom));
		}
	}

	/**
	 * Rappresenta la cornice del grafico, costruita con quattro rettangoli
	 * (per lo spessore vedere margini)
	 * 
	 */
	public class Cornice extends GObject {
		/**
		 * Four light grey rectangles filling the margins around the inner area, in sceneTop in
		 * front of the curves.
		 */
		GSegment segmentoSx;
		GSegment segmentoDx;
		GSegment segmentoUp;
		GSegment segmentoDn;
		Insets margini;

		public Cornice() {
			// Shares bordo, so the frame follows margin changes at its next draw.
			margini = bordo;
			segmentoSx = new GSegment();
			segmentoDx = new GSegment();
			segmentoUp = new GSegment();
			segmentoDn = new GSegment();
			GStyle stile = new GStyle();
			stile.setBackgroundColor(new Color(0.9f, 0.9f, 0.9f, 1));
			stile.setForegroundColor(new Color(0.9f, 0.9f, 0.9f, 1));
			segmentoSx.setStyle(stile);
			segmentoDx.setStyle(stile);
			segmentoUp.setStyle(stile);
			segmentoDn.setStyle(stile);

			this.addSegment(segmentoSx);
			this.addSegment(segmentoDx);
			this.addSegment(segmentoUp);
			this.addSegment(segmentoDn);
		}

		@Override
		public void draw() {
			double[] w0 = sceneTop.getWorldExtent().get(0);
			double[] w1 = sceneTop.getWorldExtent().get(1);
			double[] w2 = sceneTop.getWorldExtent().get(2);
			int[] d0 = sceneTop.getTransformer().worldToDevice(w0[0], w0[1]);
			int[] d1 = sceneTop.getTransformer().worldToDevice(w1[0], w1[1]);
			int[] d2 = sceneTop.getTransformer().worldToDevice(w2[0], w2[1]);

			// Left band, bordo.left wide and full height; the height d2[1] - d0[1] is negative, so
			// it runs upward from the bottom corner.
			segmentoSx.setGeometry(Geometry.createRectangle(d0[0], d0[1],
					margini.left, d2[1] - d0[1]));

			// Right band of width margini.right against the right edge.
			segmentoDx.setGeometry(Geometry.createRectangle(d1[0]
					- margini.right, d0[1], margini.right, d2[1] - d0[1]));

			// Top band between the side bands, starting margini.top below the top edge and
			// reaching up to it.
			segmentoUp.setGeometry(Geometry.createRectangle(d0[0]
					+ margini.left, d2[1] + margini.top, d1[0] - d0[0]
					- margini.right - margini.left, -margini.top));

			// Bottom band between the side bands, from the bottom edge up by margini.bottom.
			segmentoDn.setGeometry(Geometry.createRectangle(d0[0]
					+ margini.left, d0[1], d1[0] - d0[0] - margini.right
					- margini.left, -margini.bottom));
		}
	}

	/**
	 * Disegna gli assi Y secondari a sinistra del grafico
	 */
	public class Assi extends GObject {
		/**
		 * Draws the secondary Y axes, every entry of elencoSceneAssi after index 0, each as a
		 * vertical bar in the left margin with ticks, labels and a short name; the primary axis is
		 * drawn by Griglia.
		 */
		GSegment segmento;
		GSegment trattino;
		double[] asseY;
		double divisione;
		int numeroDivisioniY;
		int startY;
		int stopY;
		double asseYMoltiplicato;
		double minimo;
		double massimo;
		double numero;
		Insets margini;
		GStyle stile2;
		GStyle stile3;
		GStyle textStyle;
		GStyle textStyle2;
		GText text;

		public Assi() {
			// Shares bordo, so the bars follow the current top and bottom margins.
			margini = bordo;

			stile2 = new GStyle();
			stile2.setBackgroundColor(null); // Indica come nascondere
												// riempimento
			stile2.setLineWidth(1);
			stile2.setAntialiased(false);
			stile2.setForegroundColor(Color.BLACK);

			stile3 = new GStyle();
			stile3.setBackgroundColor(null); // Indica come nascondere
												// riempimento
			stile3.setLineWidth(1);
			stile3.setAntialiased(false);
			stile3.setForegroundColor(null);

			textStyle = new GStyle();
			textStyle.setForegroundColor(Color.BLACK);
			textStyle.setBackgroundColor(null);
			Font fontCarattere = new Font("Dialog", Font.PLAIN, 11);
			textStyle.setFont(fontCarattere);

			textStyle2 = new GStyle();
			textStyle2.setAntialiased(false);
			textStyle2.setForegroundColor(Color.BLACK);
			textStyle2.setBackgroundColor(null);
			fontCarattere = new Font("Dialog", Font.BOLD, 12);
			textStyle2.setFont(fontCarattere);
		}

		@Override
		public void draw() {
			// Old segments go first so each draw starts empty; with fewer than two axes there is
			// no secondary axis and nothing is drawn.
			removeSegments();
			if (elencoSceneAssi.size() < 2) {
				return;
			}
			// Disegno l'asse Y
			// Recupero l'asse Y e il numero di divisioni in Y
			GScene scenaTemp;

			double[] w0 = sceneTop.getWorldExtent().get(0);
			double[] w2 = sceneTop.getWorldExtent().get(2);
			int[] d0 = sceneTop.getTransformer().worldToDevice(w0[0], w0[1]);
			int[] d2 = sceneTop.getTransformer().worldToDevice(w2[0], w2[1]);

			// Axis j is drawn j*larghezzaAsse px from the left edge; with unlocked margins the
			// primary axis sits at bordo.left = count*larghezzaAsse, the rightmost place.
			for (int j = 1; j < elencoSceneAssi.size(); j++) {

				scenaTemp = (GScene) elencoScene.getElementAt((Integer) elencoSceneAssi
						.elementAt(j));

				// Each axis uses its own scene's Y range and a division count from that scene's
				// viewport height.
				asseY = getAsseY(scenaTemp);
				numeroDivisioniY = getNumeroDivisioniY(scenaTemp);

				// Disegno barra Y, ogni divisione e' suddivisa in 5 tacche
				divisione = getDivisioneDouble(asseY[0], asseY[1],
						numeroDivisioniY);
				// Each grid division holds 5 ticks, so positions are counted in fifths of a
				// division: range 0..367 with a division of 100 gives 0 to 18.35, a tick every 20
				// units.
				minimo = 5.0 * asseY[0] / divisione;
				massimo = 5.0 * asseY[1] / divisione;
				// Truncation goes toward zero; the skip loop below raises a positive fractional
				// start to the first tick inside the range.
				startY = (int) (minimo);
				stopY = (int) (massimo);

				// Short stub at the bottom end of the bar.
				segmento = new GSegment();
				segmento.setStyle(stile2);
				this.addSegment(segmento);
				segmento.setGeometry(d0[0] + j * larghezzaAsse - 4, d0[1]
						- margini.bottom, d0[0] + j * larghezzaAsse, d0[1]
						- margini.bottom);

				// The vertical bar from the bottom margin to the top margin.
				segmento = new GSegment();
				segmento.setStyle(stile2);
				this.addSegment(segmento);
				segmento.setGeometry(d0[0] + j * larghezzaAsse, d0[1]
						- margini.bottom, d0[0] + j * larghezzaAsse, d2[1]
						+ margini.top);

				// Short stub at the top end of the bar.
				segmento = new GSegment();
				segmento.setStyle(stile2);
				this.addSegment(segmento);
				segmento.setGeometry(d0[0] + j * larghezzaAsse - 4, d2[1]
						+ margini.top, d0[0] + j * larghezzaAsse, d2[1]
						+ margini.top);

				// Point just above the top stub, carrying the channel name from getNomeAsse.
				segmento = new GSegment();
				segmento.setGeometry(d0[0] + j * larghezzaAsse - 4, d2[1]
						+ margini.top + 6);
				this.addSegment(segmento);
				segmento.setStyle(stile3);
				text = new GText(getNomeAsse((Integer) elencoSceneAssi
						.elementAt(j)), 4352);
				text.setStyle(textStyle2);
				segmento.setText(text);

				int i = 0;

				while (startY + i < minimo) { // Salta le tacche sotto il
												// minimo
					i++;
				}

				while (startY + i <= massimo) {
					trattino = new GSegment();
					trattino.setStyle(stile2);
					this.addSegment(trattino);
					// Tick position in world units with noise removed: tick 5 with division 100
					// gives 100.
					numero = getNumeroPulito(((startY + i) * divisione / 5),
							divisione);
					// The tick's y comes from this axis' own scene transformer.
					int[] dg = scenaTemp.getTransformer().worldToDevice(w0[0],
							numero);
					text = new GText(stampaValoreAsse(numero), 4128);
					text.setStyle(textStyle);

					// Every fifth tick is a full division, 4 px long and labelled; the others are
					// 2 px and unlabelled, though a text is built for each.
					if ((startY + i) % 5 == 0) {
						trattino.setText(text);
						trattino.setGeometry(d0[0] + j * larghezzaAsse - 4,
								dg[1], d0[0] + j * larghezzaAsse, dg[1]);
					} else {
						trattino.setGeometry(d0[0] + j * larghezzaAsse - 2,
								dg[1], d0[0] + j * larghezzaAsse, dg[1]);
					}
					i++;
				}
			}
		}
	}

	/**
	 * Takes effect at the grid's next draw.
	 */
	public void setGriliaVerticale(boolean attiva) {
		grid.setGrigliaVerticale(attiva);
	}

	public void setGrigliaOrizzontale(boolean attiva) {
		grid.setGrigliaOrizzontale(attiva);
	}

	// Fornisce il nome ripulito dell'asse
	public String getNomeAsse(int index) {
		// getNomeCanale must return a non-null name for this index.
		String s;
		s = MeasuresUtil.getNomeCanale(index);
		// Names longer than 4 characters are cut to 4 plus a dot so they fit the axis column:
		// "Speed" would become "Spee.".
		if (s.length() > 4) {
			return s.substring(0, 4) + ".";
		} else {
			return s;
		}
	}

	/**
	 * Costruisce la griglia
	 * 
	 */
	public class Griglia extends GObject {
		/**
		 * Draws the X gridlines with time or space labels, the X axis line, and the horizontal
		 * gridlines with the primary axis' ticks and labels.
		 */
		GSegment segmento;
		GSegment trattino;
		double[] asseX;
		double[] asseY;
		double divisione;
		int numeroDivisioniX;
		int startX;
		int stopX;
		int numeroDivisioniY;
		int startY;
		int stopY;

		double asseXMoltiplicato;
		double asseYMoltiplicato;

		double minimo;
		double massimo;
		double numero;
		Insets margini;
		GStyle stile;
		GStyle stile2;
		GStyle stile3;
		GStyle stile4;
		GStyle textStyle;
		GStyle textStyle2;
		GText text;
		String s = "test1";
		/**
		 * Switched by setGrigliaOrizzontale and setGrigliaVerticale; when off, only the gridlines
		 * are dropped, while ticks and labels remain.
		 */
		boolean grigliaOrizzontale = true;
		boolean grigliaVerticale = true;

		public Griglia() {
			// Shares bordo with the other drawing objects.
			margini = bordo;
			stile = new GStyle();
			stile.setBackgroundColor(null); // Indica come nascondere
											// riempimento
			stile.setLineWidth(1);
			// Style of ordinary gridlines; the line through zero uses stile3 instead.
			stile.setLineStyle(3);
			stile.setForegroundColor(Color.GRAY);

			stile2 = new GStyle();
			stile2.setBackgroundColor(null); // Indica come nascondere
												// riempimento
			stile2.setLineWidth(1);
			stile2.setAntialiased(false);
			stile2.setForegroundColor(Color.BLACK);

			stile3 = new GStyle();
			stile3.setBackgroundColor(null); // Indica come nascondere
												// riempimento
			stile3.setLineWidth(1);
			stile3.setForegroundColor(Color.GRAY);

			stile4 = new GStyle();
			stile4.setBackgroundColor(null); // Indica come nascondere
												// riempimento
			stile4.setLineWidth(1);
			stile4.setAntialiased(false);
			stile4.setForegroundColor(null);

			textStyle = new GStyle();
			textStyle.setAntialiased(false);
			textStyle.setForegroundColor(Color.BLACK);
			textStyle.setBackgroundColor(null);
			Font fontCarattere = new Font("Dialog", Font.PLAIN, 11);
			textStyle.setFont(fontCarattere);

			textStyle2 = new GStyle();
			textStyle2.setAntialiased(false);
			textStyle2.setForegroundColor(Color.BLACK);
			textStyle2.setBackgroundColor(null);
			fontCarattere = new Font("Dialog", Font.BOLD, 12);
			textStyle2.setFont(fontCarattere);

		}

		public void setGrigliaVerticale(boolean accesa) {
			grigliaVerticale = accesa;
		}

		public void setGrigliaOrizzontale(boolean accesa) {
			grigliaOrizzontale = accesa;
		}

		/**
		 * Disegna la griglia, ossia disegna le linee necessarie rispetto alla
		 * cornice disegnata (in sceneTop) e agli assi
		 */
		@Override
		public void draw() {
			try {
				GScene scenaTemp = null;

				// Disegno X
				if (elencoSceneAssi.size() == 0) {
					// With no axis the first visible scene is the reference; setScenaVisibile
					// keeps the grid in sceneTop only while the visible list is not empty.
					scenaTemp = (GScene) elencoScene
							.getElementAt((Integer) elencoSceneVisibili
									.elementAt(0));
				} else {
					scenaTemp = (GScene) elencoScene
							.getElementAt((Integer) elencoSceneAssi.elementAt(0));
				}

				// X range always from sceneTop, Y range and division count from the reference
				// scene.
				asseX = getAsseX();
				asseY = getAsseY(scenaTemp);
				numeroDivisioniX = getNumeroDivisioniX();
				numeroDivisioniY = getNumeroDivisioniY(scenaTemp);

				// Empty or reversed ranges, such as the {0, 0} returned for a too small canvas,
				// leave the previous segments in place.
				if (asseX[1] <= asseX[0]) {
					return; // Esco dimensioni errate
				}
				if (asseY[1] <= asseY[0]) {
					return; // Esco dimensioni errate
				}

				// Pulisco griglia
				removeSegments();

				// Device corners of the reference scene frame the gridlines.
				double[] w0 = scenaTemp.getWorldExtent().get(0);
				double[] w1 = scenaTemp.getWorldExtent().get(1);
				double[] w2 = scenaTemp.getWorldExtent().get(2);
				int[] d0 = scenaTemp.getTransformer().worldToDevice(w0[0],
						w0[1]);
				int[] d1 = scenaTemp.getTransformer().worldToDevice(w1[0],
						w1[1]);
				int[] d2 = scenaTemp.getTransformer().worldToDevice(w2[0],
						w2[1]);

				// Disegno barra X
				divisione = getDivisioneDouble(asseX[0], asseX[1],
						numeroDivisioniX);

				// Gridlines sit on whole multiples of the division: range 0..540 with division 100
				// gives 0 to 5.4, so lines at 0, 100, ..., 500.
				minimo = asseX[0] / divisione;
				massimo = asseX[1] / divisione;
				startX = (int) (minimo);
				stopX = (int) (massimo);

				int i = 0;
				while (startX + i < minimo) { // Salta le linee sotto il
												// minimo
					i++;
				}

				// Each step makes a dotted gridline, added only when vertical lines are on, and a
				// 4 px tick below the axis carrying the label.
				while (startX + i <= massimo) {
					segmento = new GSegment();
					trattino = new GSegment();
					trattino.setStyle(stile2);
					segmento.setStyle(stile);
					if (grigliaVerticale) {
						this.addSegment(segmento);
					}
					this.addSegment(trattino);
					// Removes noise such as 3*0.1 = 0.30000000000000004, which becomes 0.3.
					numero = getNumeroPulito(((startX + i) * divisione),
							divisione);
					if (numero == 0.0) {
						segmento.setStyle(stile3);
					}
					// Column position through sceneTop's transformer, the shared X reference.
					int[] dg = sceneTop.getTransformer().worldToDevice(numero,
							w2[1]);
					segmento.setGeometry(dg[0], d0[1] - margini.bottom, dg[0],
							d2[1] + margini.top);
					trattino.setGeometry(dg[0], d0[1] - margini.bottom + 4,
							dg[0], d0[1] - margini.bottom);

					text = new GText(stampaSpazioTempo(numero, tipoAsse),
							32784);
					text.setStyle(textStyle);
					trattino.setText(text);
					i++;
				}

				// Tacca e nome dell'asse Y principale
				segmento = new GSegment();
				// This segment is added even with no axes but gets a geometry only when an axis
				// exists.
				this.addSegment(segmento);
				int n = elencoSceneAssi.size();
				// With a primary axis, a stub and its short name are drawn at the top of the left
				// inner edge.
				if (n != 0) {
					segmento.setGeometry(d0[0] + margini.left - 4, d2[1]
							+ margini.top, d0[0] + margini.left,
							d2[1] + margini.top);
					segmento = new GSegment();
					segmento.setGeometry(d0[0] + margini.left - 4, d2[1]
							+ margini.top + 6);
					segmento.setStyle(stile4);
					this.addSegment(segmento);
					text = new GText(getNomeAsse((Integer) elencoSceneAssi.elementAt(0)),
							4104);
					text.setStyle(textStyle2);
					segmento.setText(text);
				}

				// Y division from the reference scene's range and height, rounded as for X.
				divisione = getDivisioneDouble(asseY[0], asseY[1],
						numeroDivisioniY);

				minimo = asseY[0] / divisione;
				massimo = asseY[1] / divisione;
				startY = (int) (minimo);
				stopY = (int) (massimo);

				// Disegno barra Y
				i = 0;
				// Linea dell'asse X
				segmento = new GSegment();
				this.addSegment(segmento);
				// X axis line one pixel above the bottom margin across the inner width.
				segmento.setGeometry(d0[0] + margini.left, d0[1]
						- margini.bottom - 1, d1[0] - margini.right, d0[1]
						- margini.bottom - 1);

				while (startY + i < minimo) { // Salta le linee sotto il
												// minimo
					i++;
				}

				// Horizontal gridlines on whole multiples of the Y division through the reference
				// scene's transformer; ticks and labels only when a primary axis exists.
				while (startY + i <= massimo) {
					segmento = new GSegment();
					trattino = new GSegment();
					trattino.setStyle(stile2);
					segmento.setStyle(stile);
					if (grigliaOrizzontale) {
						this.addSegment(segmento);
					}
					this.addSegment(trattino);
					numero = getNumeroPulito(((startY + i) * divisione),
							divisione);
					if (numero == 0.0) {
						segmento.setStyle(stile3);
					}
					int[] dg = scenaTemp.getTransformer().worldToDevice(w0[0],
							numero);
					segmento.setGeometry(d0[0] + margini.left, dg[1], d1[0]
							- margini.right, dg[1]);
					if (n != 0) {
						trattino.setGeometry(d0[0] + margini.left - 4, dg[1],
								d0[0] + margini.left, dg[1]);
						text = new GText(stampaValoreAsse(numero), 4128);
						text.setStyle(textStyle);
						trattino.setText(text);
					}
					i++;
				}
			} catch (Exception e) {
				// Any exception while drawing is printed and the geometry built so far is kept.
				System.out.println("Errore ridisegno griglia");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the wheel worker: applies one step for the first notch, publishes the X range, then
	 * applies any rotation buffered meanwhile as one combined step.
	 */
	public void zoomWheel() {
		// modTrasla swaps roles: off, the plain wheel zooms horizontally and Ctrl pans; on, the
		// plain wheel pans and Ctrl zooms horizontally; Alt always zooms vertically.
		boolean modTrasla = mainF.getModTrasla();
		// A positive rotation zooms in by 0.85 or pans by -50 px; otherwise the zoom is 1.15 or
		// the pan +50 px.
		if (notchesZoom > 0) {
			if (modTrasla) {
				if (mainF.getCtrlPressed()) {
					zoomPoint(Xzoom, Yzoom, .85, true);
				} else if (mainF.getAltPressed()) {
					zoomPoint(Xzoom, Yzoom, .85, false);
				} else {
					panMouse(-50);
				}
			} else {
				if (mainF.getCtrlPressed()) {
					panMouse(-50);
				} else if (mainF.getAltPressed()) {
					zoomPoint(Xzoom, Yzoom, .85, false);
				} else {
					zoomPoint(Xzoom, Yzoom, .85, true);
				}
			}
		} else {
			if (modTrasla) {
				if (mainF.getCtrlPressed()) {
					zoomPoint(Xzoom, Yzoom, 1.15, true);
				} else if (mainF.getAltPressed()) {
					zoomPoint(Xzoom, Yzoom, 1.15, false);
				} else {
					panMouse(50);
				}
			} else {
				if (mainF.getCtrlPressed()) {
					panMouse(50);
				} else if (mainF.getAltPressed()) {
					zoomPoint(Xzoom, Yzoom, 1.15, false);
				} else {
					zoomPoint(Xzoom, Yzoom, 1.15, true);
				}
			}
		}

		// Sincronizza l'asse x
		chiamaSincronizzazione();

		// Applico gli eventi arrivati mentre il thread era in esecuzione
		if (zoomBufferPieno) {
			// The buffered sign picks the direction as above; the factor is 0.8 or 1.2 raised to
			// bufferZoomValue and the pan is 45 px per unit of it, so 2 gives 0.64, 1.44 or 90 px.
			if (bufferZoomNotches > 0) {
				if (modTrasla) {
					if (mainF.getCtrlPressed()) {
						zoomPoint(Xzoom, Yzoom, Math.pow(0.8, bufferZoomValue),
								true);
					} else if (mainF.getAltPressed()) {
						zoomPoint(Xzoom, Yzoom, Math.pow(0.8, bufferZoomValue),
								false);
					} else {
						panMouse(-90 * bufferZoomValue / 2);
					}
				} else {
					if (mainF.getCtrlPressed()) {
						panMouse(-90 * bufferZoomValue / 2);
					} else if (mainF.getAltPressed()) {
						zoomPoint(Xzoom, Yzoom, Math.pow(0.8, bufferZoomValue),
								false);
					} else {
						zoomPoint(Xzoom, Yzoom, Math.pow(0.8, bufferZoomValue),
								true);
					}
				}
			} else {
				if (modTrasla) {
					if (mainF.getCtrlPressed()) {
						zoomPoint(Xzoom, Yzoom, Math.pow(1.2, bufferZoomValue),
								true);
					} else if (mainF.getAltPressed()) {
						zoomPoint(Xzoom, Yzoom, Math.pow(1.2, bufferZoomValue),
								false);
					} else {
						panMouse(90 * bufferZoomValue / 2);
					}
				} else {
					if (mainF.getCtrlPressed()) {
						panMouse(90 * bufferZoomValue / 2);
					} else if (mainF.getAltPressed()) {
						zoomPoint(Xzoom, Yzoom, Math.pow(1.2, bufferZoomValue),
								false);
					} else {
						zoomPoint(Xzoom, Yzoom, Math.pow(1.2, bufferZoomValue),
								true);
					}
				}
			}

			// Richiama evento sincronizzato
			chiamaSincronizzazione();
		}

		// Resetta le variabili fondamentali
		zoomBufferPieno = false;
		// Cleared at the end so the next notch starts a fresh worker with an empty buffer.
		bufferZoomValue = 0;
		bufferZoomNotches = 0;

	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent event) {
		// Wheel input is handled only in MUOVI, CURSORE and CURSORE_2; other modes ignore it.
		if (getMode() == Grafico2D.MUOVI || getMode() == Grafico2D.CURSORE
				|| getMode() == Grafico2D.CURSORE_2) {
			int rotazione = event.getWheelRotation();
			boolean modTrasla = mainF.getModTrasla();

			// The rotation is negated when the user's invert option matches the action the wheel
			// will do, so zoom and pan can be inverted separately; the split mirrors the mapping
			// in zoomWheel.
			if (modTrasla) // fisso la traslazione al posto dello zoom
			{
				if (mainF.getCtrlPressed() || mainF.getAltPressed()) {
					if (mainF.getModInvertiZoom()) {
						rotazione = -rotazione;
					}
				} else { // faccio le traslazioni
					if (mainF.getModInvertiTrasla()) {
						rotazione = -rotazione;
					}
				}
			} else {
				if (mainF.getCtrlPressed()) {
					if (mainF.getModInvertiTrasla()) {
						rotazione = -rotazione;
					}
				} else {
					if (mainF.getModInvertiZoom()) {
						rotazione = -rotazione;
					}
				}
			}

			try {
				if (event.getWheelRotation() != 0) {
					// While a worker is alive, the notch's rotation, after inversion, is added to
					// bufferZoomNotches, whose sign later picks the direction.
					if (zoomThread != null && zoomThread.isAlive()
							&& !Thread.interrupted()) {
						// Thread di zoom ancora attivo: accodo l'evento
						bufferZoomNotches = bufferZoomNotches + rotazione;
						if (bufferZoomValue != 0) {
							bufferZoomValue++;
						}

						// Tells zoomWheel to apply the buffer after its current step.
						zoomBufferPieno = true;
					} else {
						// No worker running: clear the buffer and record the direction and
						// position that zoomWheel reads.
						zoomBufferPieno = false;
						bufferZoomValue = 0;
						bufferZoomNotches = 0;
						notchesZoom = rotazione;
						Xzoom = event.getX();
						Yzoom = event.getY();
						// The wheel action runs off the calling thread; exceptions in it are
						// printed.
						zoomThread = new Thread() {
							@Override
							public void run() {
								try {
									zoomWheel();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						};
						zoomThread.start();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Funzione che chiama la sincronizzazione
	 */
	private void chiamaSincronizzazione() {
		// Publishes sceneTop's visible X range to sincro with the update-axis flag, then calls
		// aggiornaMassimiMinimi on the main frame; used after every user pan or zoom.
		double[] asseSincro;
		asseSincro = getAsseX();
		sincro.setMin(asseSincro[0]);
		sincro.setMax(asseSincro[1]);
		sincro.setAggiornaAsse(true);
		DanasDataStructure.getInstance().getMainFrame()
				.aggiornaMassimiMinimi();
	}

	/**
	 * Gestisce gli eventi del mouse sul grafico
	 */
	@Override
	public void event(GScene scene, int event, int x, int y) {
		// Dispatches by where the event lands, below the plot, in the axis column or in the main
		// area, and then by mode; event codes are the values passed in by GInteraction, and any
		// exception is printed.
		try {
			// Ignored entirely while a wheel action runs, so mouse and wheel changes never
			// overlap.
			if (zoomThread != null && zoomThread.isAlive()
					&& !Thread.interrupted()) {
				return;
			}
			// Event 3 more than 3 px below the inner area opens an AssiDialog seeded with 1.0 and
			// 2.0, between closing and reopening the main frame's windows; the event then also
			// goes through the checks below.
			if (y > sceneTop.getViewport().getY2() + 3 - bordo.bottom
					&& event == 3) {

				// Riempo i parametri
				float min = (float) 1.0;
				float max = (float) 2.0;

				// Chiudo le finestre richieste
				DanasDataStructure.getInstance().getMainFrame()
						.chiudiFinestre();

				// Apro e chiedo nuovi valori
				AssiDialog assiD = new AssiDialog(null, false);
				assiD.setLocationRelativeTo(null);
				assiD.setMin(min);
				assiD.setMax(max);
				assiD.setVisible(true);

				// Apro di nuovo le finestre
				DanasDataStructure.getInstance().getMainFrame().riapriFinestre();
			}
			// Se risulta nell'area degli assi
			if (x < elencoSceneAssi.size() * larghezzaAsse) {
				// Clicks in band k = x/55 of the secondary area choose axis k+1, whose bar lies on
				// the right edge of that band.
				if (x < (elencoSceneAssi.size() - 1) * larghezzaAsse) // Se
																		// sotto
																		// l'ultimo
																		// asse
				{
					if (event == 3) {
						// x = 70 gives 70/55 + 1 = 2, the axis drawn at 110 px.
						int asse = (x / larghezzaAsse) + 1;
						// Dispongo in cima
						Object nuovo = elencoSceneAssi.elementAt(asse);
						// The chosen axis moves to index 0 and becomes primary; axes and grid are
						// redrawn for the new order before the scene is refreshed.
						elencoSceneAssi.remove(asse);
						elencoSceneAssi.add(0, nuovo);
						axes.draw();
						grid.draw();
						scene.refresh();
					}
				} else if (event == 3) { // Se sull'ultimo asse in cima

					// Calcolo il numero dell'asse
					int asse = (x / larghezzaAsse) + 1;

					// Only the band just left of the inner area, the primary axis' band, opens the
					// range dialog: x in [(n-1)*55, n*55) gives n; the dialog gets that axis' Y
					// range and scene index.
					if (asse == elencoSceneAssi.size()) {
						// Riempo i parametri
						GScene temp = (GScene) elencoScene
								.getElementAt((Integer) elencoSceneAssi
										.elementAt(0));
						float min = (float) getAsseY(temp)[0];
						float max = (float) getAsseY(temp)[1];

						// Chiudo le finestre richieste
						DanasDataStructure.getInstance().getMainFrame()
								.chiudiFinestre();

						// Apro e chiedo nuovi valori
						AssiDialog assiD = new AssiDialog(null, true);
						assiD.setLocationRelativeTo(null);
						assiD.setMin(min);
						assiD.setMax(max);
						assiD.setIndice((Integer) elencoSceneAssi
								.getElementAt(0));
						assiD.setVisible(true);

						// Apro di nuovo le finestre
						DanasDataStructure.getInstance().getMainFrame()
								.riapriFinestre();
					}

				}
			} else {
				// MAIN WINDOW
				if (event == 13) {
					// Event 13 opens the popup at the mouse only if no drag-style action set
					// traslazioneInCorso since; the flag is cleared either way.
					if (!traslazioneInCorso) {
						DanasDataStructure.getInstance().getMainFrame()
								.mostraPopup(getGrafico(), x, y);
					}
					traslazioneInCorso = false;
				}

				// Verifica di cambiamento visibilità...
				if (mode != CURSORE
						&& DanasDataStructure.getInstance().getMainFrame()
								.getSelezioneAttiva()) {
					// Outside CURSORE mode, any event in the main area ends an active selection
					// and removes the second cursor.
					DanasDataStructure.getInstance().getMainFrame()
							.setInfoSelezionateAttive(false);
					sincro.rimuoviCursore2();
					cursore2Aggiunto = false;
					refresh();
				}

				gestioneModo: switch (mode) {
				case ZOOM_WINDOW:
					switch (event) {
					// Start corner of the zoom rectangle, with an empty segment to draw it in.
					case 3: // Inizio rettangolo selezionato
						x0 = x;
						y0 = y;
						selezione.addSegment(new GSegment());
						break;
					case 4: // Viene disegnato
						// Closed outline through the four corners of the drag rectangle.
						int[] xSelezione = { x0, x, x, x0, x0 };
						int[] ySelezione = { y0, y0, y, y, y0 };

						GSegment segmentoSelezione = selezione.getSegment();
						segmentoSelezione.setGeometry(xSelezione, ySelezione);
						scene.refresh();
						refresh();
						break;
					// Corners are ordered before the zoom, then the new range is published.
					case 5: // Fine rettangolo selezionato
						selezione.removeSegments();
						int copia;
						if (x < x0) {
							copia = x;
							x = x0;
							x0 = copia;
						}
						if (y < y0) {
							copia = y;
							y = y0;
							y0 = copia;
						}
						zoomWindow(x0, y0, x, y);
						chiamaSincronizzazione();
						break;
					}
					break;

				case ZOOM_IN:
					if (event == 3) {
						// 0.7 zooms in about the click point and 1.3 zooms out, on both axes
						// unless locked.
						zoomPoint(x, y, 0.7);
						chiamaSincronizzazione();
					}
					break;
				case ZOOM_OUT:
					if (event == 3) {
						zoomPoint(x, y, 1.3);
						chiamaSincronizzazione();
					}
					break;
				case MUOVI:
					GScene temp = null;
					double[] temp2;
					switch (event) {
					// Stores the press point for dragging; a press within 200 ms of the last event
					// 5 counts as a double click, which selects the graph and map buttons and
					// places the cursor at the clicked world X.
					case 3:
						x0 = x;
						y0 = y;
						// Controllo se si tratta di un doppio click
						long tempoAttuale = System.currentTimeMillis();
						if (tempoClick != 0
								&& (tempoAttuale - tempoClick) < 200) {
							DanasDataStructure.getInstance().getMainFrame()
									.selezionaTastoGrafico(1);
							DanasDataStructure.getInstance().getMainFrame()
									.selezionaTastoMappa(1);
							// Cerco il valore dello spazio o del tempo
							temp2 = sceneTop.getTransformer().deviceToWorld(x, 0);
							// Cursor moves are sent only when a map and graph synchronizer exists
							// and allows it.
							if (multiSincro != null
									&& multiSincro.getAggionrnaMappaGrafico()) {
								sincro.setPosizioneCursore(temp2[0]);
								sincro.setAggiornaCursore(true);
							}
						}
						break;
					// Pans every visible scene and sceneTop by the movement since the last step,
					// then makes this point the new reference.
					case 4:
						if (elencoSceneVisibili.size() != 0) {
							for (int i = 0; i < elencoSceneVisibili.size(); i++) {
								temp = (GScene) elencoScene
										.getElementAt((Integer) elencoSceneVisibili
												.getElementAt(i));
								myPan(x - x0, y - y0, temp);
							}
						}
						myPan(x - x0, y - y0, sceneTop);
						refresh();
						x0 = x;
						y0 = y;
						// Published on each drag step so linked views follow while dragging.
						chiamaSincronizzazione();
						break;
					case 5:
						// Start of the double-click window.
						tempoClick = System.currentTimeMillis();
						break;
					case 11:
						// Start of an offset drag: remember the world X under the mouse.
						temp2 = sceneTop.getTransformer().deviceToWorld(x, 0);

						t0 = temp2[0];
						break;
					case 12:
						// Also keeps the following event 13 from opening the popup.
						traslazioneInCorso = true;
						// In quel caso mando un sincro.setOffset() e poi il suo
						// refresh
						if (elencoSceneVisibili.size() != 0) {
							temp2 = sceneTop.getTransformer().deviceToWorld(x, 0);
							// Offset is the world distance moved since event 11, for example 12.5
							// - 10.0 = 2.5, sent only while some scene is visible.
							sincro.setOffsetAttualeTemporaneo(temp2[0] - t0);
						}
						break;
					case 13:
						// Hands the drag's end to sincro.consolidaOffset.
						sincro.consolidaOffset();

						break;
					}
					break;
				case CURSORE: // DEVO MANDARE AL SINCRONIZZATORE I VALORI
					switch (event) {
					// Press point, also kept in xc0 for a later Ctrl horizontal zoom; cases 3 and
					// 4 leave only the inner switch and go on to the cursor code after it.
					case 3:
						x0 = x;
						y0 = y;
						xc0 = x;
						break;
					case 4:
						break;
					// After recording the double-click time, event 5 ends here through break
					// gestioneModo.
					case 5:
						tempoClick = System.currentTimeMillis();
						// Trascinamento verticale: zoom orizzontale
						if (Math.abs(y - y0) > 10 && Math.abs(x - x0) < 10) {
							// A mostly vertical drag, over 10 px in y and under 10 px in x, zooms
							// horizontally about the press point: 100 px down gives 1.2, 100 px up
							// gives 0.8.
							double zoomFactor = 1.0;
							zoomFactor = 1.0 + (y - y0) / 500.0;
							// Factors above 2.0 jump to 6.0 and below 0.5 to 0.16.
							if (zoomFactor > 2.0) {
								zoomFactor = 6.0;
							}
							if (zoomFactor < 0.5) {
								zoomFactor = 0.16;
							}
							zoomPoint(x0, y0, zoomFactor, true);
						}
						break gestioneModo;
					case 11:
						x0 = x;
						y0 = y;
						muoviConCursore = true;
						break gestioneModo;
					case 12:
						// Outside FFT mode, event 12 places the green cursor at the mouse's world
						// X and marks it added.
						if (!DanasDataStructure.getInstance().getMainFrame()
								.getFftMode()) {
							cursore2Aggiunto = true;
							traslazioneInCorso = true;
							temp2 = sceneTop.getTransformer().deviceToWorld(x, 0);
							if (multiSincro != null
									&& multiSincro.getAggionrnaMappaGrafico()) {
								sincro.setPosizioneCursore2(temp2[0]);
								sincro.setAggiornaCursore2(true);
							}
						}
						break gestioneModo;
					case 13:
						// After a second-cursor drag, switches on the selection info and, with
						// Ctrl held, zooms horizontally between the drag start xc0 and this x.
						if (cursore2Aggiunto) {
							if (!DanasDataStructure.getInstance()
									.getMainFrame().getFftMode()) {
								DanasDataStructure.getInstance()
										.getMainFrame()
										.setInfoSelezionateAttive(true);
							}
							if (mainF.getCtrlPressed()) {
								zoomWindow(x, xc0);
								chiamaSincronizzazione();
							}
						}
						break gestioneModo;
					default:
						break gestioneModo;
					}
					// Pressione o trascinamento: doppio click o spostamento
					// del cursore
					long tempoAttuale = System.currentTimeMillis();
					// Reached for events 3 and 4: within 200 ms of the last event 5 this is a
					// double click that toggles info points, turns info off when shown outside, or
					// turns info on and selects the map button, without moving the cursor.
					if (tempoClick != 0 && (tempoAttuale - tempoClick) < 200) {
						if (DanasDataStructure.getInstance().getMainFrame()
								.getInfoAttive()) {
							if (!DanasDataStructure.getInstance()
									.getMainFrame().isInfoFuori()) {
								DanasDataStructure.getInstance()
										.getMainFrame().togglePuntiInfo();
							} else {
								DanasDataStructure.getInstance()
										.getMainFrame().setInfoAttive(false);
							}
						} else {
							DanasDataStructure.getInstance().getMainFrame()
									.setInfoAttive(true);

							mainF.selezionaTastoMappa(1);
						}
						break;
					}

					// Otherwise an active selection is cleared first, so a plain click or drag
					// drops the second cursor.
					if (DanasDataStructure.getInstance().getMainFrame()
							.getSelezioneAttiva()) {
						sincro.rimuoviCursore2();
						DanasDataStructure.getInstance().getMainFrame()
								.setInfoSelezionateAttive(false);
						cursore2Aggiunto = false;
						refresh();
					}
					// The red cursor follows the mouse's world X, under the same multiSincro
					// condition as elsewhere.
					temp2 = sceneTop.getTransformer().deviceToWorld(x, 0);
					if (multiSincro != null
							&& multiSincro.getAggionrnaMappaGrafico()) {
						sincro.setPosizioneCursore(temp2[0]);
						sincro.setAggiornaCursore(true);
					}
					break;
				case TRASLA: // DEVO MANDARE AL SINCRONIZZATORE I VALORI
					switch (event) {
					// World X at press; event 11 sends the distance from it as a quick offset.
					case 3:
						temp2 = sceneTop.getTransformer().deviceToWorld(x, 0);
						t0 = temp2[0];
						break;
					case 11:
						traslazioneInCorso = true;
						// In quel caso mando un sincro.setOffset() e poi il suo
						// refresh
						if (elencoSceneVisibili.size() != 0) {
							temp2 = sceneTop.getTransformer().deviceToWorld(x, 0);
							sincro.setOffsetAttualeRapido(temp2[0] - t0);
						}
						break;
					}
					break;
				// Events 3 and 4 move the green cursor, events 11 and 12 add and move the red one.
				case CURSORE_2:
					switch (event) {
					case 3:
					case 4:
						temp2 = sceneTop.getTransformer().deviceToWorld(x, 0);
						if (multiSincro != null
								&& multiSincro.getAggionrnaMappaGrafico()) {
							sincro.setPosizioneCursore2(temp2[0]);
							sincro.setAggiornaCursore2(true);
						}
						break;
					case 11:
					case 12:
						traslazioneInCorso = true;
						// The red cursor is added here because setMode does not add it for
						// CURSORE_2.
						sceneTop.add(lineaCursore);
						lineaCursore.draw();
						temp2 = sceneTop.getTransformer().deviceToWorld(x, 0);
						if (multiSincro != null
								&& multiSincro.getAggionrnaMappaGrafico()) {
							sincro.setPosizioneCursore(temp2[0]);
							sincro.setAggiornaCursore(true);
						}
						break;
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Controlla l'evento in coda editando il valore del sincronizzatore
	 */
	@Override
	public void stateChanged(ChangeEvent arg0) {
		// Acts only on events from sincro, by its event type, and ignores everything while a wheel
		// action runs.
		if (arg0.getSource().equals(sincro)) {
			if (zoomThread != null && zoomThread.isAlive()
					&& !Thread.interrupted()) {
				return;
			}
			// Da valori allo zoom x se indicato
			if (sincro.getTipoEvento() == 0 && !bloccaSincro) {
				// Type 0 sets every visible scene's X range and redraws, unless bloccaSincro is
				// set.
				double min = sincro.getMin();
				double max = sincro.getMax();
				setAllAsseX(min, max, true);
			}

			// Da valori al futuro valore per l'asse x (cioe' usando la
			// larghezza indicata dal sincronizzatore)
			if (sincro.getTipoEvento() == 2) {
				double min = sincro.getMin();
				double max = sincro.getMax();
				// Type 2 applies the same kind of range fitted for the width sincro reports, then
				// redraws.
				setAllFuturoAsseX(min, max, sincro.getLarghezza(), true);
			}

			// Da valore al cursore
			if (sincro.getTipoEvento() == 1) {
				// Type 1 moves the red cursor; types 5 and 7 show and move, or remove, the green
				// one.
				lineaCursore.setPosizione(sincro.getPosizioneCursore());
				window.redraw();
			}
			// Da valore al secondo cursore
			if (sincro.getTipoEvento() == 5) {
				sceneTop.add(lineaCursore2);
				lineaCursore2.setPosizione(sincro.getPosizioneCursore2());
				lineaCursore2.draw();
				window.redraw();
			}
			// Toglie il secondo cursore
			if (sincro.getTipoEvento() == 7) {
				sceneTop.remove(lineaCursore2);
				window.redraw();
			}
			// Posiziona i cursori e da il valore futuro all'asse x
			if (sincro.getTipoEvento() == 6) {
				// Type 6 moves both cursors, then fits the X range for the reported width without
				// a full redraw; each setPosizione still repaints sceneTop.
				lineaCursore.setPosizione(sincro.getPosizioneCursore());
				lineaCursore2.setPosizione(sincro.getPosizioneCursore2());
				double min = sincro.getMin();
				double max = sincro.getMax();
				setAllFuturoAsseX(min, max, sincro.getLarghezza(), false);
			}
		}
	}
}
