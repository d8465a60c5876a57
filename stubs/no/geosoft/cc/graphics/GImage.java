/*
 * Small stand-in for the no.geosoft.cc library (G 2D graphics), written from Danas' call sites:
 * only the members the program uses, drawing with Java2D.
 */
package no.geosoft.cc.graphics;

import java.awt.Image;

/**
 * Immagine di un GSegment, disegnata alla sua dimensione naturale con l'angolo
 * in alto a sinistra nel primo punto del segmento (l'unico uso: 65536).
 */
public class GImage {
	final Image immagine;
	volatile int posizione;

	public GImage(Image image) {
		immagine = image;
	}

	public void setPositionHint(int positionHint) {
		posizione = positionHint;
	}
}
