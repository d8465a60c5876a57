/*
 * Small stand-in for the no.geosoft.cc library (G 2D graphics), written from Danas' call sites:
 * only the members the program uses, drawing with Java2D.
 */
package no.geosoft.cc.graphics;

/**
 * Spezzata o poligono (chiuso se l'ultimo punto coincide col primo), con stile, testo e immagine.
 * I setGeometry con argomenti int sono in pixel, quelli con argomenti double in coordinate
 * del mondo (trasformate al momento del disegno).
 */
public class GSegment {
	/** Geometria immutabile, sostituita in blocco per non mescolare letture e scritture di thread diversi */
	static final class Geo {
		final double[] x;
		final double[] y;
		final int n;
		final boolean mondo;

		Geo(double[] x, double[] y, boolean mondo) {
			this.x = x;
			this.y = y;
			this.n = Math.min(x.length, y.length);
			this.mondo = mondo;
		}
	}

	volatile GObject proprietario;
	volatile Geo geo;
	volatile GStyle stile;
	volatile GText testo;
	volatile GImage immagine;

	public void setGeometry(int x, int y) {
		geo = new Geo(new double[] { x }, new double[] { y }, false);
	}

	public void setGeometry(int x0, int y0, int x1, int y1) {
		geo = new Geo(new double[] { x0, x1 }, new double[] { y0, y1 }, false);
	}

	public void setGeometry(int[] x, int[] y) {
		int n = Math.min(x.length, y.length);
		double[] dx = new double[n];
		double[] dy = new double[n];
		for (int i = 0; i < n; i++) {
			dx[i] = x[i];
			dy[i] = y[i];
		}
		geo = new Geo(dx, dy, false);
	}

	public void setGeometry(int[] xy) {
		int n = xy.length / 2;
		double[] dx = new double[n];
		double[] dy = new double[n];
		for (int i = 0; i < n; i++) {
			dx[i] = xy[2 * i];
			dy[i] = xy[2 * i + 1];
		}
		geo = new Geo(dx, dy, false);
	}

	public void setGeometry(double x, double y) {
		geo = new Geo(new double[] { x }, new double[] { y }, true);
	}

	public void setGeometry(double x0, double y0, double x1, double y1) {
		geo = new Geo(new double[] { x0, x1 }, new double[] { y0, y1 }, true);
	}

	/** Gli array sono tenuti per riferimento (il programma li sostituisce, non li modifica) */
	public void setGeometry(double[] x, double[] y) {
		geo = new Geo(x, y, true);
	}

	public void setGeometryXy(double[] xy) {
		int n = xy.length / 2;
		double[] wx = new double[n];
		double[] wy = new double[n];
		for (int i = 0; i < n; i++) {
			wx[i] = xy[2 * i];
			wy[i] = xy[2 * i + 1];
		}
		geo = new Geo(wx, wy, true);
	}

	public void setStyle(GStyle style) {
		stile = style;
	}

	public void setText(GText text) {
		testo = text;
	}

	public void setImage(GImage image) {
		immagine = image;
	}
}
