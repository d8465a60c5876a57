/*
 * Small stand-in for the no.geosoft.cc library (G 2D graphics), written from Danas' call sites:
 * only the members the program uses, drawing with Java2D.
 */
package no.geosoft.cc.graphics;

/**
 * Etichetta di un GSegment, in pixel (non scala con lo zoom).
 * Posizione rispetto al rettangolo che contiene il segmento (bit bassi del valore):
 * 8 o 256 sopra, 16 sotto, 32 a sinistra, 2048 a destra, altrimenti centrata.
 */
public class GText {
	final String testo;
	final int posizione;
	volatile GStyle stile;

	public GText(String text, int positionHint) {
		testo = text;
		posizione = positionHint;
	}

	public void setStyle(GStyle style) {
		stile = style;
	}
}
