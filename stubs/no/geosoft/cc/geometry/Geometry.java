/*
 * Small stand-in for the no.geosoft.cc library (G 2D graphics), written from Danas' call sites:
 * only the members the program uses, drawing with Java2D.
 */
package no.geosoft.cc.geometry;

/**
 * Costruzione di poligoni come array x,y alternati (chiusi: l'ultimo punto ripete il primo).
 */
public class Geometry {

	/** Cerchio in pixel attorno a (cx,cy); il raggio e' preso in valore assoluto */
	public static int[] createCircle(int cx, int cy, int r) {
		r = Math.abs(r);
		int n = Math.max(8, Math.min(72, (int) (2 * Math.PI * r / 3)));
		int[] xy = new int[2 * (n + 1)];
		for (int i = 0; i < n; i++) {
			double a = 2 * Math.PI * i / n;
			xy[2 * i] = cx + (int) Math.round(r * Math.cos(a));
			xy[2 * i + 1] = cy + (int) Math.round(r * Math.sin(a));
		}
		xy[2 * n] = xy[0];
		xy[2 * n + 1] = xy[1];
		return xy;
	}

	/** Rettangolo (x,y) (x+w,y) (x+w,y+h) (x,y+h); w e h possono essere negativi */
	public static int[] createRectangle(int x, int y, int w, int h) {
		return new int[] { x, y, x + w, y, x + w, y + h, x, y + h, x, y };
	}

	/** Rettangolo in coordinate del mondo */
	public static double[] createRectangle(double x, double y, double w, double h) {
		return new double[] { x, y, x + w, y, x + w, y + h, x, y + h, x, y };
	}

	/**
	 * Freccia dalla coda (x0,y0) alla punta (x1,y1): asta piu' punta.
	 * length = lunghezza della punta in pixel, angle = semiapertura in radianti (oltre 2 pi e' letto in gradi),
	 * inset = 1 punta piena (triangolo), 0 punta aperta (due segmenti).
	 */
	public static int[] createArrow(int x0, int y0, int x1, int y1, double length, double angle, double inset) {
		if (angle > 2 * Math.PI)
			angle = Math.toRadians(angle);
		double dx = x0 - x1;
		double dy = y0 - y1;
		double l = Math.hypot(dx, dy);
		if (l == 0) {
			dx = 1;
			dy = 0;
		} else {
			dx /= l;
			dy /= l;
		}
		double c = Math.cos(angle), s = Math.sin(angle);
		int lx = x1 + (int) Math.round(length * (dx * c - dy * s));
		int ly = y1 + (int) Math.round(length * (dx * s + dy * c));
		int rx = x1 + (int) Math.round(length * (dx * c + dy * s));
		int ry = y1 + (int) Math.round(length * (-dx * s + dy * c));
		double b = length * c * inset;
		int bx = x1 + (int) Math.round(dx * b);
		int by = y1 + (int) Math.round(dy * b);
		return new int[] { x0, y0, bx, by, lx, ly, x1, y1, rx, ry, bx, by, x0, y0 };
	}
}
