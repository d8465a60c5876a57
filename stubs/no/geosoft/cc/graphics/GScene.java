/*
 * Small stand-in for the no.geosoft.cc library (G 2D graphics), written from Danas' call sites:
 * only the members the program uses, drawing with Java2D.
 */
package no.geosoft.cc.graphics;

import java.util.ArrayList;

/**
 * Strato di una GWindow (le scene si dipingono in ordine di creazione) con la sua
 * trasformazione affine mondo -> pixel. L'estensione del mondo e' data da tre punti:
 * w0 va nell'angolo in basso a sinistra del canvas, w1 in basso a destra, w2 in alto a sinistra.
 * Il viewport e' tutto il canvas: (0,0) .. (larghezza,altezza).
 */
public class GScene {
	final GWindow finestra;
	private final Object blocco = new Object();
	private final ArrayList<GObject> figli = new ArrayList<GObject>();
	volatile boolean visibile = true;
	/** cresce a ogni cambio di trasformazione o refresh: gli oggetti con versione diversa rifanno draw() */
	volatile long versione;

	private boolean adattaViewport = true;
	private boolean zoomSuResize = true;
	/** estensione richiesta e visibile: w0x, w0y, w1x, w1y, w2x, w2y */
	private double[] richiesta = { 0, 0, 1, 0, 0, 1 };
	private double[] visibileEst = richiesta;
	private int larghezza = -1, altezza = -1;
	/** mondo -> pixel: dx = a*x + b*y + c, dy = d*x + e*y + f; e l'inversa */
	private double a, b, c, d, e, f;
	private double ia, ib, ic, id, ie, iff;

	public GScene(GWindow window) {
		finestra = window;
		window.aggiungiScena(this);
	}

	// ---------------- estensione e trasformazione ----------------

	public void setWorldExtent(double x0, double y0, double width, double height) {
		setWorldExtent(new double[] { x0, y0 }, new double[] { x0 + width, y0 }, new double[] { x0, y0 + height });
	}

	public void setWorldExtent(double[] w0, double[] w1, double[] w2) {
		double[] r = { w0[0], w0[1], w1[0], w1[1], w2[0], w2[1] };
		double det = (r[2] - r[0]) * (r[5] - r[1]) - (r[3] - r[1]) * (r[4] - r[0]);
		if (det == 0 || Double.isNaN(det) || Double.isInfinite(det))
			return; // estensione degenere: ignorata
		synchronized (blocco) {
			richiesta = r;
			larghezza = finestra.canvas.getWidth();
			altezza = finestra.canvas.getHeight();
			calcola();
		}
	}

	/** false: l'estensione si allarga (centrata) per mantenere le proporzioni del canvas */
	public void shouldWorldExtentFitViewport(boolean fit) {
		synchronized (blocco) {
			adattaViewport = fit;
			larghezza = -1;
		}
	}

	/** false: al ridimensionamento si mantiene la scala (l'angolo in alto a sinistra resta fermo) */
	public void shouldZoomOnResize(boolean zoom) {
		synchronized (blocco) {
			zoomSuResize = zoom;
		}
	}

	/** Zoom attorno a un pixel: fattore < 1 ingrandisce, > 1 rimpicciolisce */
	public void zoom(int x, int y, double factor) {
		double[] p = deviceToWorld(x, y);
		double[] v = estensione();
		double[] w = new double[6];
		for (int i = 0; i < 6; i += 2) {
			w[i] = p[0] + (v[i] - p[0]) * factor;
			w[i + 1] = p[1] + (v[i + 1] - p[1]) * factor;
		}
		setWorldExtent(new double[] { w[0], w[1] }, new double[] { w[2], w[3] }, new double[] { w[4], w[5] });
	}

	/** Zoom sul rettangolo di pixel indicato (angoli in qualsiasi ordine) */
	public void zoom(int x0, int y0, int x1, int y1) {
		if (x0 == x1 || y0 == y1)
			return;
		int xa = Math.min(x0, x1), xb = Math.max(x0, x1);
		int ya = Math.min(y0, y1), yb = Math.max(y0, y1);
		setWorldExtent(deviceToWorld(xa, yb), deviceToWorld(xb, yb), deviceToWorld(xa, ya));
	}

	/** Sposta la vista di dx,dy pixel: il disegno segue il mouse */
	public void pan(int dx, int dy) {
		double[] o = deviceToWorld(0, 0);
		double[] p = deviceToWorld(dx, dy);
		double mx = p[0] - o[0], my = p[1] - o[1];
		double[] v = estensione();
		setWorldExtent(new double[] { v[0] - mx, v[1] - my }, new double[] { v[2] - mx, v[3] - my },
				new double[] { v[4] - mx, v[5] - my });
	}

	public WorldExtent getWorldExtent() {
		return new WorldExtent(estensione());
	}

	public Transformer getTransformer() {
		return new Transformer();
	}

	public Viewport getViewport() {
		synchronized (blocco) {
			aggiorna();
			return new Viewport(Math.max(larghezza, 0), Math.max(altezza, 0));
		}
	}

	private double[] estensione() {
		synchronized (blocco) {
			aggiorna();
			return visibileEst.clone();
		}
	}

	/** Adegua la trasformazione alla dimensione attuale del canvas (chiamare con blocco preso) */
	private void aggiorna() {
		int w = finestra.canvas.getWidth();
		int h = finestra.canvas.getHeight();
		if (w == larghezza && h == altezza)
			return;
		if (!zoomSuResize && larghezza > 0 && altezza > 0 && w > 0 && h > 0) {
			// stessa scala: l'angolo in alto a sinistra (w2) resta fermo
			double[] v = visibileEst;
			double ux = (v[2] - v[0]) * w / larghezza, uy = (v[3] - v[1]) * w / larghezza;
			double vx = (v[4] - v[0]) * h / altezza, vy = (v[5] - v[1]) * h / altezza;
			double x0 = v[4] - vx, y0 = v[5] - vy;
			richiesta = new double[] { x0, y0, x0 + ux, y0 + uy, v[4], v[5] };
		}
		larghezza = w;
		altezza = h;
		calcola();
	}

	/** Calcola estensione visibile e coefficienti (chiamare con blocco preso) */
	private void calcola() {
		int w = Math.max(larghezza, 0), h = Math.max(altezza, 0);
		double[] r = richiesta;
		double ux = r[2] - r[0], uy = r[3] - r[1];
		double vx = r[4] - r[0], vy = r[5] - r[1];
		if (!adattaViewport && w > 0 && h > 0) {
			double lu = Math.hypot(ux, uy), lv = Math.hypot(vx, vy);
			double s = Math.max(lu / w, lv / h);
			double cx = r[0] + (ux + vx) / 2, cy = r[1] + (uy + vy) / 2;
			ux *= s * w / lu;
			uy *= s * w / lu;
			vx *= s * h / lv;
			vy *= s * h / lv;
			double x0 = cx - (ux + vx) / 2, y0 = cy - (uy + vy) / 2;
			r = new double[] { x0, y0, x0 + ux, y0 + uy, x0 + vx, y0 + vy };
		}
		visibileEst = r;
		// M * [u v] = [[w, 0], [0, -h]]  =>  M = D * inv([u v])
		double det = ux * vy - uy * vx;
		double[] m = coefficienti(ux, uy, vx, vy, det, w, h, r);
		a = m[0]; b = m[1]; c = m[2]; d = m[3]; e = m[4]; f = m[5];
		// inversa calcolata con almeno 1 pixel, per restituire valori finiti a canvas vuoto
		int w1 = Math.max(w, 1), h1 = Math.max(h, 1);
		double[] n = coefficienti(ux, uy, vx, vy, det, w1, h1, r);
		double nd = n[0] * n[4] - n[1] * n[3];
		ia = n[4] / nd;
		ib = -n[1] / nd;
		id = -n[3] / nd;
		ie = n[0] / nd;
		ic = -(ia * n[2] + ib * n[5]);
		iff = -(id * n[2] + ie * n[5]);
		versione++;
	}

	private static double[] coefficienti(double ux, double uy, double vx, double vy, double det, int w, int h, double[] r) {
		double m00 = w * vy / det, m01 = -w * vx / det;
		double m10 = h * uy / det, m11 = -h * ux / det;
		// w0 -> (0, h)
		double t0 = -(m00 * r[0] + m01 * r[1]);
		double t1 = h - (m10 * r[0] + m11 * r[1]);
		return new double[] { m00, m01, t0, m10, m11, t1 };
	}

	/** Versione dopo aver adeguato la trasformazione alla dimensione del canvas */
	long versioneAggiornata() {
		synchronized (blocco) {
			aggiorna();
			return versione;
		}
	}

	/** Coefficienti mondo -> pixel correnti (a, b, c, d, e, f) */
	double[] trasformazione() {
		synchronized (blocco) {
			aggiorna();
			return new double[] { a, b, c, d, e, f };
		}
	}

	// ---------------- oggetti ----------------

	/** Aggiunge in cima; se l'oggetto e' gia' presente non fa nulla, se e' in un'altra scena lo sposta */
	public void add(GObject object) {
		GScene vecchia = object.genitore;
		if (vecchia == this)
			return;
		if (vecchia != null)
			vecchia.remove(object);
		synchronized (blocco) {
			if (object.genitore == this)
				return;
			object.genitore = this;
			object.disegnato = -1;
			figli.add(object);
		}
	}

	public void remove(GObject object) {
		if (object == null || object.genitore != this)
			return;
		synchronized (blocco) {
			if (figli.remove(object))
				object.genitore = null;
		}
	}

	public void removeAll() {
		synchronized (blocco) {
			for (GObject o : figli)
				o.genitore = null;
			figli.clear();
		}
	}

	public int getNChildren() {
		synchronized (blocco) {
			return figli.size();
		}
	}

	public GObject getChild(int i) {
		synchronized (blocco) {
			return figli.get(i);
		}
	}

	void sposta(GObject o, boolean inCima) {
		synchronized (blocco) {
			if (o.genitore != this || !figli.remove(o))
				return;
			if (inCima)
				figli.add(o);
			else
				figli.add(0, o);
		}
	}

	GObject[] figli() {
		synchronized (blocco) {
			return figli.toArray(new GObject[figli.size()]);
		}
	}

	// ---------------- scena ----------------

	/** 240 (bit 0xF0) nasconde la scena, 15 la mostra */
	public void setVisibility(int visibility) {
		visibile = (visibility & 0xF0) == 0;
	}

	public void toFront() {
		finestra.inCima(this);
	}

	/** Esegue subito draw() su tutti gli oggetti */
	public void redraw() {
		long v = versioneAggiornata();
		for (GObject o : figli()) {
			o.draw();
			o.disegnato = v;
		}
	}

	/** Ridipinge; gli oggetti rifanno draw() prima del disegno */
	public void refresh() {
		if (Thread.currentThread() != finestra.threadDisegno)
			versione++;
		finestra.refresh();
	}

	// ---------------- tipi restituiti ----------------

	/** Trasformazione corrente mondo <-> pixel */
	public class Transformer {
		public int[] worldToDevice(double x, double y) {
			double[] m = trasformazione();
			return new int[] { (int) Math.round(m[0] * x + m[1] * y + m[2]), (int) Math.round(m[3] * x + m[4] * y + m[5]) };
		}

		public double[] deviceToWorld(int x, int y) {
			return GScene.this.deviceToWorld(x, y);
		}
	}

	private double[] deviceToWorld(int x, int y) {
		synchronized (blocco) {
			aggiorna();
			return new double[] { ia * x + ib * y + ic, id * x + ie * y + iff };
		}
	}

	/** Angoli del canvas in pixel: 0 in alto a sinistra, 1 in alto a destra, 2 in basso a sinistra, 3 in basso a destra */
	public static class Viewport {
		private final int w, h;

		Viewport(int w, int h) {
			this.w = w;
			this.h = h;
		}

		public int getX0() { return 0; }
		public int getY0() { return 0; }
		public int getX1() { return w; }
		public int getY2() { return h; }
		public int getX3() { return w; }
		public int getY3() { return h; }
	}

	/** Estensione visibile del mondo: get(0) in basso a sinistra, get(1) in basso a destra, get(2) in alto a sinistra */
	public static class WorldExtent {
		private final double[] v;

		WorldExtent(double[] v) {
			this.v = v;
		}

		/** Restituisce una copia {x, y} */
		public double[] get(int i) {
			return new double[] { v[2 * i], v[2 * i + 1] };
		}

		public double getWidth() {
			return Math.hypot(v[2] - v[0], v[3] - v[1]);
		}

		public double getHeight() {
			return Math.hypot(v[4] - v[0], v[5] - v[1]);
		}
	}
}
