/*
 * Draws a thin bar with a movable blue rectangle that marks the visible range of a linked chart,
 * in a world 0..durata wide and 0..altezza high. A change event from DanasDataStructure runs
 * aggiornaEstremi, which sizes the world from the default lap or session (GPS distance or duration
 * / 10) and then aggiornaGiri, which rebuilds the lap boundary lines, their lap time labels and a
 * translucent rectangle over the best lap. Mouse presses, drags and wheel turns move, resize or
 * zoom the rectangle and push its range to the SincronizzatoreGrafico through setMin, setMax and
 * setAggiornaAsse. A change event from that synchroniser runs aggiornaRettangolo, which copies the
 * range back. The drag and zoom paths dereference sincro, so aggiungiSincronizzatore has to be
 * called before the user interacts.
 */
package i2m.grafico;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.MeasuresUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Vector;

import javax.swing.JFrame;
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

public class GraficoBarra implements GInteraction, ChangeListener, MouseWheelListener {

	private GWindow window;
	GScene sceneBase;
	/**
	 * World height, the vertical extent of every shape; the lap labels sit at half of it.
	 */
	private double altezza = 100;
	/**
	 * World width; zoom clamps the rectangle's end to it, and Giri places the last, empty label at
	 * twice this value, beyond the extent.
	 */
	private double durata = 1000;
	/**
	 * World x of the previous pointer event, so each drag step moves by the distance since that
	 * event rather than since the press.
	 */
	double x0, y0;
	/**
	 * Drag modes chosen on button press and all cleared on release; at most one is set after a
	 * press.
	 */
	boolean abilitaTraslazione = false;
	boolean abilitaModificaMinimo = false;
	boolean abilitaModificaMassimo = false;
	Rettangolo rect;
	Rettangolo rectBest;
	Bordo bordo;
	Giri giri;
	/**
	 * While this thread is alive, further wheel events are only accumulated in the three buffer
	 * fields below and applied at the end of zoomWheel.
	 */
	Thread zoomThread = null;
	int notchesZoom = 0;
	boolean zoomBufferPieno = false;
	int bufferZoomValue = 0;
	int bufferZoomNotches = 0;
	private SincronizzatoreGrafico sincro;
	/**
	 * Time of the last button release; a press less than 200 ms later is treated as a double
	 * click.
	 */
	long tempoClick = 0;
	boolean bordoVisibile = false;
	Color colore = Color.magenta;

	public GraficoBarra() {

		window = new GWindow(Color.black);
		sceneBase = new GScene(window);
		rect = new Rettangolo();
		rectBest = new Rettangolo();
		// Same hue as colore with alpha 130 of 255, so the best lap shows through.
		rectBest.setColor(new Color(colore.getRed(), colore.getGreen(), colore.getBlue(), 130));
		bordo = new Bordo();
		giri = new Giri();

		sceneBase.add(rect);
		sceneBase.add(giri);

		// Routes the scene's pointer events to event().
		window.startInteraction(this);
		DanasDataStructure.getInstance().addChangeListener(this);
		// Passes false because sincro is not attached yet, so nothing is pushed to it.
		setDurata(1000);
		rect.setDimensioni(0, 1000, false);

	}

	/**
	 * Adding only places the edge marker in the scene; removing also takes giri out and puts it
	 * back in session mode only, then repaints.
	 */
	public void gestisciBordo(boolean aggiungi) {
		if (aggiungi) {
			sceneBase.add(bordo);
		} else {
			sceneBase.remove(giri);
			sceneBase.remove(bordo);
			if (DanasDataStructure.getInstance().getMainFrame().isGraficoSessioni())
				sceneBase.add(giri);
			sceneBase.redraw();
			sceneBase.refresh();
		}
	}

	public Component getCanvas() {
		return window.getCanvas();
	}

	public void setDurata(double durata) {
		this.durata = durata;
		setWorldExtent();
	}

	public void setWorldExtent() {
		sceneBase.setWorldExtent(0, 0, durata, altezza);
		sceneBase.refresh();

	}

	public void aggiungiSincronizzatore(SincronizzatoreGrafico sincro) {
		this.sincro = sincro;
		sincro.addChangeListener(this);
	}

	/**
	 * Shortest lap over all selected sessions, skipping laps shorter than their session's
	 * tempoMinimo; returns Double.MAX_VALUE if no lap qualifies.
	 */
	public double getBestDuration() {
		int numeroGiri = 0;
		double best = Double.MAX_VALUE;
		for (DanasSession dss : DanasDataStructure.getInstance().getSessions())
			if (dss.isSelected())
				for (DanasLap dl : dss.getLaps()) {
					numeroGiri++;
					if (dl.getDuration() < best && dl.getDuration() >= dss.getTempoMinimo()) {
						best = dl.getDuration();
					}
				}
		return best;
	}

	/**
	 * Works only in session mode with at least two boundaries, and only for a position between the
	 * first and the last. The loop keeps the last boundary not greater than the position, for
	 * example boundaries 0, 60, 125 and position 80 give indice 1, so the rectangle becomes
	 * 60..125 and the range is sent to sincro.
	 */
	public void verificaDoppioClick(double posizione) {
		if (!DanasDataStructure.getInstance().getMainFrame().isGraficoSessioni()) {
			return;
		}
		if (giri.getNumeroLinee() < 2)
			return;
		if (posizione < giri.getLinea(0)) {
			return;
		}
		if (posizione > giri.getLinea(giri.getNumeroLinee() - 1)) {
			return;
		}

		int indice = 0;
		for (int i = 0; i < giri.getNumeroLinee(); i++) {
			if (posizione < giri.getLinea(i)) {
				break;
			}
			indice = i;
		}

		rect.setDimensioni(giri.getLinea(indice), giri.getLinea(indice + 1), true);

	}

	/**
	 * Empties the lap lines and leaves a world of zero width.
	 */
	public void pulisciBarra() {
		giri.inserisciGiri(new Vector<Double>(), new Vector<Double>());
		sceneBase.remove(giri);
		sceneBase.remove(rectBest);
		sceneBase.redraw();
		sceneBase.refresh();
		setDurata(0);
		setDurata(0);
	}

	public void aggiornaGiri() {

		// Both are removed first, so they stay out of the scene unless this pass adds them again.
		sceneBase.remove(giri);
		sceneBase.remove(rectBest);
		if (!DanasDataStructure.getInstance().getMainFrame().isGraficoSessioni()) {
			sceneBase.redraw();
			sceneBase.refresh();
			return;
		}

		if (DanasDataStructure.getInstance().getDefaultSession() == null)
			return;

		// best comes from every selected session, so it may match no lap of the default session;
		// rectBest then stays out of the scene.
		double best = getBestDuration();

		DanasSession sess = DanasDataStructure.getInstance().getDefaultSession();
		Vector<Double> elencoPosizioni = new Vector<Double>();
		Vector<Double> elencoTempi = new Vector<Double>();
		DanasLap lap;
		// Laps are numbered from 1. The first lap adds its start and its end, every later lap only
		// its end, so n laps give n + 1 boundaries.
		for (int k = 1; k <= sess.getNumberOfLaps(); k++) {
			lap = sess.getLap(k);
			if (lap.getDuration() == best) {
				sceneBase.add(rectBest);
				if (DanasDataStructure.getInstance().getMainFrame().getModoSpazio()) {
					// In space mode boundaries are distances from the session start computed from
					// GPS speed; elencoTempi always holds time offsets, which the labels need.
					double start = sess.calcolaDistanzaInizioSessione(DanasDataStructureConstants.ValueType.VEL_GPS, lap.getStart());
					double stop = sess.calcolaDistanzaInizioSessione(DanasDataStructureConstants.ValueType.VEL_GPS, lap.getEnd());
					rectBest.setDimensioni(start, stop, false);
				} else {
					rectBest.setDimensioni(lap.getStart() - sess.getStartTelemetryTime(), lap.getEnd()
							- sess.getStartTelemetryTime(), false);
				}
			}

			if (DanasDataStructure.getInstance().getMainFrame().getModoSpazio()) {

				if (k == 1) {
					elencoPosizioni.add(sess.calcolaDistanzaInizioSessione(DanasDataStructureConstants.ValueType.VEL_GPS, lap.getStart()));
				}

				if (k == 1) {
					elencoTempi.add(lap.getStart() - sess.getStartTelemetryTime());
				}
				elencoPosizioni.add(sess.calcolaDistanzaInizioSessione(DanasDataStructureConstants.ValueType.VEL_GPS, lap.getEnd()));
				elencoTempi.add(lap.getEnd() - sess.getStartTelemetryTime());

			} else {

				if (k == 1) {
					elencoPosizioni.add(lap.getStart() - sess.getStartTelemetryTime());
				}

				if (k == 1) {
					elencoTempi.add(lap.getStart() - sess.getStartTelemetryTime());
				}
				elencoPosizioni.add(lap.getEnd() - sess.getStartTelemetryTime());
				elencoTempi.add(lap.getEnd() - sess.getStartTelemetryTime());
			}
		}

		sceneBase.add(giri);

		giri.inserisciGiri(elencoPosizioni, elencoTempi);
		sceneBase.redraw();
		sceneBase.refresh();
	}

	/**
	 * Copies the synchroniser's range with aggiorna false, so the change is not sent back to
	 * sincro.
	 */
	public void aggiornaRettangolo() {
		sceneBase.remove(giri);
		double min = sincro.getMin();
		double max = sincro.getMax();
		rect.setDimensioni(min, max, false);
		if (DanasDataStructure.getInstance().getMainFrame().isGraficoSessioni())
			sceneBase.add(giri);
		sceneBase.redraw();
		sceneBase.refresh();
	}

	/**
	 * Lap mode sizes the world from the default lap, session mode from the default session; with
	 * neither present the bar is cleared and no lines are built.
	 */
	public void aggiornaEstremi() {
		if (!DanasDataStructure.getInstance().getMainFrame().isGraficoSessioni()) {
			if (DanasDataStructure.getInstance().getDefaultLap() == null) {
				pulisciBarra();
				return;
			}
			DanasLap l = DanasDataStructure.getInstance().getDefaultLap();
			if (DanasDataStructure.getInstance().getMainFrame().getModoSpazio()) {
				double spazio = l.getDistanceCovered(DanasDataStructureConstants.DataType.GPS);
				setDurata(spazio);
			} else {
				double tempo = l.getDuration() / 10.0;
				setDurata(tempo);
			}
		} else {
			if (DanasDataStructure.getInstance().getDefaultSession() == null) {
				pulisciBarra();
				return;
			}
			DanasSession s = DanasDataStructure.getInstance().getDefaultSession();
			if (DanasDataStructure.getInstance().getMainFrame().getModoSpazio()) {
				double spazio = s.getDistanceCovered(DanasDataStructureConstants.DataType.GPS);
				setDurata(spazio);
			} else {
				double tempo = s.getDuration() / 10;
				setDurata(tempo);
			}
		}
		aggiornaGiri();
		System.out.println("DEBUG: aggiorna giri");

	}

	/**
	 * Yellow vertical line, 5 wide, marking the rectangle edge under the pointer.
	 */
	public class Bordo extends GObject {
		private GSegment linea;
		private double posizione = 0;

		public Bordo() {
			super();
			linea = new GSegment();
			GStyle starStyle = new GStyle();
			starStyle.setForegroundColor(Color.yellow);
			starStyle.setBackgroundColor(null);
			starStyle.setLineWidth(5);
			setStyle(starStyle);
			addSegment(linea);
		}

		public void setPosizione(double posizione) {
			// giri is taken out and added again after the marker is redrawn, in session mode only.
			sceneBase.remove(giri);
			this.posizione = posizione;
			draw();
			if (DanasDataStructure.getInstance().getMainFrame().isGraficoSessioni())
				sceneBase.add(giri);
		}

		@Override
		public void draw() {
			linea.setGeometry(posizione, 0, posizione, altezza);
		}

	}

	/**
	 * Filled band from inizio to fine over the full height; every change path except setDimensioni
	 * with false also updates sincro.
	 */
	public class Rettangolo extends GObject {
		private GSegment rect;
		private double inizio = 0;
		private double fine = 1000;

		public Rettangolo() {
			super();
			rect = new GSegment();
			GStyle starStyle = new GStyle();
			starStyle.setForegroundColor(Color.blue);
			starStyle.setBackgroundColor(Color.blue);
			setStyle(starStyle);
			addSegment(rect);
		}

		public void setDimensioni(double start, double stop, boolean aggiorna) {
			inizio = start;
			fine = stop;
			draw();
			if (aggiorna) {
				sincro.setMin(inizio);
				sincro.setMax(fine);
				sincro.setAggiornaAsse(true);
			}
		}

		public void setColor(Color colore) {
			GStyle starStyle = new GStyle();
			starStyle.setForegroundColor(colore);
			starStyle.setBackgroundColor(colore);
			setStyle(starStyle);
		}

		/**
		 * Scales the width about the centre and clamps each end on its own. For example 100..300
		 * with scala 1.1 gives centre 200, width 220, so 90..310; if durata is 300, fine becomes
		 * 300 and the range narrows to 90..300.
		 */
		public void zoom(double scala) {
			double centro = (fine + inizio) / 2;

			double larghezza = (fine - inizio) * scala;

			inizio = centro - larghezza / 2;
			fine = centro + larghezza / 2;

			if (inizio < 0)
				inizio = 0;

			if (fine > durata)
				fine = durata;

			sincro.setMin(inizio);
			sincro.setMax(fine);
			sincro.setAggiornaAsse(true);
		}

		/**
		 * Shifts both edges by the same amount and pushes the range once instead of twice.
		 */
		public void muovi(double distanza) {

			spostaInizio(distanza, false);
			spostaFine(distanza, false);
			sincro.setMin(inizio);
			sincro.setMax(fine);
			sincro.setAggiornaAsse(true);
		}

		public void spostaInizio(double distanza, boolean aggiorna) {
			inizio += distanza;
			if (aggiorna) {
				sincro.setMin(inizio);
				sincro.setAggiornaAsse(true);
			}
		}

		public void spostaFine(double distanza, boolean aggiorna) {
			fine += distanza;
			if (aggiorna) {
				sincro.setMax(fine);
				sincro.setAggiornaAsse(true);
			}
		}

		public double getStart() {
			return inizio;
		}

		public double getStop() {
			return fine;
		}

		@Override
		public void draw() {
			rect.setGeometryXy(Geometry.createRectangle(inizio, 0, fine - inizio, altezza));
		}
	}

	/**
	 * Vertical boundary lines with, between each pair, the time of that lap.
	 */
	public class Giri extends GObject {
		private GSegment rect;

		private Vector<Double> elencoPosizioni = new Vector<Double>();

		private Vector<Double> elencoTempi = new Vector<Double>();

		private Vector<GSegment> elencoSegmenti = new Vector<GSegment>();

		private Vector<GSegment> elencoTesti = new Vector<GSegment>();

		GStyle style;

		GStyle textStyle;

		public Giri() {
			super();
			rect = new GSegment();
			style = new GStyle();
			style.setForegroundColor(Color.white);
			style.setBackgroundColor(Color.white);
			style.setLineWidth(1);
			setStyle(style);

			textStyle = new GStyle();
			textStyle.setForegroundColor(Color.white);
			textStyle.setBackgroundColor(null);
			textStyle.setFont(new Font("Dialog", Font.BOLD, 10));
		}

		public double getLinea(int indice) {
			// Returns -1 for an index past the last boundary.
			if (indice < elencoPosizioni.size())
				return elencoPosizioni.get(indice);
			else
				return -1;
		}

		public int getNumeroLinee() {
			return elencoPosizioni.size();
		}

		public void inserisciGiri(Vector<Double> posizioni, Vector<Double> tempi) {

			// Font size follows the number of boundaries: up to 6 gives 12, 7 to 10 gives 10, more
			// than 10 gives 9.
			textStyle.setFont(new Font("Dialog", Font.BOLD, 12));
			if (posizioni.size() > 6)
				textStyle.setFont(new Font("Dialog", Font.BOLD, 10));
			if (posizioni.size() > 10)
				textStyle.setFont(new Font("Dialog", Font.BOLD, 9));

			this.elencoPosizioni.clear();
			this.elencoTempi.clear();
			// Old segments are detached before the lists are cleared, so segments from earlier
			// calls do not stay drawn.
			for (int i = 0; i < elencoSegmenti.size(); i++) {
				removeSegment(elencoSegmenti.get(i));
				removeSegment(elencoTesti.get(i));

			}
			this.elencoSegmenti.clear();
			this.elencoTesti.clear();
			String tempo;
			for (int i = 0; i < posizioni.size(); i++) {
				this.elencoPosizioni.add(posizioni.get(i));
				this.elencoTempi.add(tempi.get(i));
				this.elencoSegmenti.add(new GSegment());
				this.elencoTesti.add(new GSegment());
				tempo = "";
				// Label i is the time to the next boundary, truncated to int and multiplied by 10
				// before formatting; the last boundary gets an empty label.
				if (i < posizioni.size() - 1) {
					tempo = MeasuresUtil.timeToHumanReadableCompact(10
							* (int) (tempi.get(i + 1) - tempi.get(i)));
				}

				// 128: text position flag for the lap time label
				GText text = new GText(tempo, 128);

				text.setStyle(textStyle);
				elencoTesti.get(i).setText(text);
			}

			for (int i = 0; i < elencoSegmenti.size(); i++) {
				elencoSegmenti.get(i).setStyle(style);
				addSegment(elencoSegmenti.get(i));
				addSegment(elencoTesti.get(i));
			}

			draw();
		}

		@Override
		public void draw() {
			double posizioneTesto = 0;
			for (int i = 0; i < elencoSegmenti.size(); i++) {
				try {
					elencoSegmenti.get(i).setGeometry(elencoPosizioni.get(i), 0,
							elencoPosizioni.get(i), altezza);

					// Label i sits midway between boundary i and i + 1; the last goes to twice
					// durata, outside the world extent.
					if (i < elencoSegmenti.size() - 1)
						posizioneTesto = (elencoPosizioni.get(i + 1) + elencoPosizioni.get(i)) / 2;
					else
						posizioneTesto = durata * 2;

					elencoTesti.get(i).setGeometry(posizioneTesto, altezza / 2);
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (e.getSource().equals(DanasDataStructure.getInstance())) {
			aggiornaEstremi();
		}

		if (e.getSource().equals(sincro)) {
			aggiornaRettangolo();
		}

	}

	/**
	 * Only the first wheel event starts a zoom; events arriving while it runs add their rotation
	 * to bufferZoomNotches and count themselves in bufferZoomValue. A rotation of zero starts
	 * nothing.
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent event) {
		if (zoomThread != null && zoomThread.isAlive()) {
			bufferZoomNotches += event.getWheelRotation();
			bufferZoomValue++;
			zoomBufferPieno = true;
		} else {
			zoomBufferPieno = false;
			bufferZoomValue = 0;
			bufferZoomNotches = 0;
			notchesZoom = event.getWheelRotation();
			if (notchesZoom == 0)
				return;
			zoomThread = new Thread() {
				@Override
				public void run() {
					zoomWheel();
				}
			};
			zoomThread.start();
		}
	}

	/**
	 * Runs on the zoom thread. A negative rotation narrows the range by 0.9, otherwise it widens
	 * by 1.1. Buffered events are applied together by the sign of their summed rotation, for
	 * example 3 events summing to -3 give 0.8^3 = 0.512.
	 */
	public void zoomWheel() {
		if (notchesZoom < 0) {
			rect.zoom(0.9);
		} else {
			rect.zoom(1.1);
		}

		if (zoomBufferPieno) {
			if (bufferZoomNotches < 0) {
				rect.zoom(Math.pow(0.8, bufferZoomValue));
			} else {
				rect.zoom(Math.pow(1.2, bufferZoomValue));
			}
		}

		zoomBufferPieno = false;
		bufferZoomValue = 0;
		bufferZoomNotches = 0;
		sceneBase.redraw();
		sceneBase.refresh();
	}

	@Override
	public void event(GScene scene, int event, int x, int y) {

		// 16: pointer motion without buttons
		if (y < 1 || y > 14 || event == 16) {
			gestisciBordo(false);
			bordoVisibile = false;
			return;
		}
		if (scene == null || scene == null)
			return;

		// Pointer position in world coordinates.
		double d0[] = scene.getTransformer().deviceToWorld(x, y);

		// Rectangle edges converted to device pixels, so the hit tests below are in pixels.
		int[] dstart = scene.getTransformer().worldToDevice(rect.getStart(), 0);
		int[] dstop = scene.getTransformer().worldToDevice(rect.getStop(), 0);

		// Within 10 px of an edge the marker is shown at that edge, the start edge winning when
		// both are close.
		if ((x > dstart[0] - 10 && x < dstart[0] + 10) || (x > dstop[0] - 10 && x < dstop[0] + 10)) {

			gestisciBordo(true);

			if (x > dstart[0] - 10 && x < dstart[0] + 10)
				bordo.setPosizione(rect.getStart());
			else
				bordo.setPosizione(rect.getStop());
			bordoVisibile = true;
			giri.draw();
			sceneBase.redraw();
			sceneBase.refresh();
		}
		else {
			if (bordoVisibile) {
				bordoVisibile = false;
				gestisciBordo(false);
			}
		}

		switch (event) {
			case 3: // button pressed

				long tempoAttuale = System.currentTimeMillis();
				// A press within 200 ms of the previous release selects the lap under the pointer
				// and starts no drag.
				if (tempoClick != 0 && tempoAttuale - tempoClick < 200) {
					verificaDoppioClick(d0[0]);
					return;
				}

				if (d0[0] > rect.getStart() && d0[0] < rect.getStop())
					abilitaTraslazione = true;

				// The 5 px edge zones override translation, and the stop edge is checked last, so
				// it wins when both edges are near.
				if (x > dstart[0] - 5 && x < dstart[0] + 5) {
					abilitaTraslazione = false;
					abilitaModificaMassimo = false;
					abilitaModificaMinimo = true;
				}
				if (x > dstop[0] - 5 && x < dstop[0] + 5) {
					abilitaTraslazione = false;
					abilitaModificaMinimo = false;
					abilitaModificaMassimo = true;
				}
				x0 = d0[0];

				break;
			case 5: // button released
				tempoClick = System.currentTimeMillis();
				abilitaTraslazione = false;
				abilitaModificaMinimo = false;
				abilitaModificaMassimo = false;
				break;
			case 4: // drag
				if (!abilitaTraslazione && !abilitaModificaMinimo && !abilitaModificaMassimo)
					return;
				double[] d1 = scene.getTransformer().deviceToWorld(x, y);

				// World distance since the previous event; x0 is updated after the move so steps
				// do not add up twice.
				double differenza = d1[0] - x0;

				if (abilitaTraslazione) {
					rect.muovi(differenza);
				}

				if (abilitaModificaMinimo) {
					rect.spostaInizio(differenza, true);
				}
				if (abilitaModificaMassimo) {
					rect.spostaFine(differenza, true);
				}

				sceneBase.redraw();
				sceneBase.refresh();

				x0 = d1[0];

				break;

		}

	}

	/**
	 * Shows the bar alone in a 1000 by 40 frame, with no synchroniser attached.
	 */
	public static void main(String[] args) {
		GraficoBarra barra = new GraficoBarra();
		JFrame f = new JFrame();

		f.getContentPane().add(barra.getCanvas());
		f.pack();
		f.setSize(new Dimension(1000, 40));

		f.setVisible(true);
	}

}
