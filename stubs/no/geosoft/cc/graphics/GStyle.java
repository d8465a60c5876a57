/*
 * Small stand-in for the no.geosoft.cc library (G 2D graphics), written from Danas' call sites:
 * only the members the program uses, drawing with Java2D.
 */
package no.geosoft.cc.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;

/**
 * Stile di disegno, letto al momento del disegno (le modifiche si vedono al refresh successivo).
 * Stili di linea: 1 continua, 2 tratteggio, 3 puntini, 4 tratto-punto, 5 nessun contorno.
 */
public class GStyle {
	static final GStyle PREDEFINITO = new GStyle();
	static final Font FONT_PREDEFINITO = new Font("Dialog", Font.PLAIN, 12);

	volatile Color primoPiano = Color.BLACK;
	volatile Color sfondo;
	volatile int spessore = 1;
	volatile int tipoLinea = 1;
	volatile float[] tratteggio;
	volatile boolean antialias = true;
	volatile Font font;
	private volatile BasicStroke tratto;

	public void setForegroundColor(Color color) {
		primoPiano = color;
	}

	public void setBackgroundColor(Color color) {
		sfondo = color;
	}

	public void setLineWidth(int width) {
		spessore = width;
		tratto = null;
	}

	public void setLineStyle(int lineStyle) {
		tipoLinea = lineStyle;
		tratteggio = null;
		tratto = null;
	}

	public void setLineStyle(float[] dash) {
		tratteggio = dash;
		tratto = null;
	}

	public void setAntialiased(boolean antialiased) {
		antialias = antialiased;
	}

	public void setFont(Font f) {
		font = f;
	}

	/** Il contorno e' da disegnare? */
	boolean conContorno() {
		return primoPiano != null && (tipoLinea != 5 || tratteggio != null);
	}

	BasicStroke tratto() {
		BasicStroke t = tratto;
		if (t == null) {
			float w = Math.max(spessore, 1);
			float[] d = tratteggio;
			if (d == null) {
				switch (tipoLinea) {
				case 2: d = new float[] { 8 * w, 4 * w }; break;
				case 3: d = new float[] { w, 3 * w }; break;
				case 4: d = new float[] { 8 * w, 3 * w, w, 3 * w }; break;
				default: d = null;
				}
			}
			t = d == null || d.length == 0
					? new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND)
					: new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f, d, 0f);
			tratto = t;
		}
		return t;
	}
}
