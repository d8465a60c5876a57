/*
 * Small stand-in for the no.geosoft.cc library (G 2D graphics), written from Danas' call sites:
 * only the members the program uses, drawing with Java2D.
 */
package no.geosoft.cc.graphics;

/**
 * Ricevitore degli eventi mouse di una GWindow.
 * Codici: 2 movimento senza tasti, 3/4/5 tasto 1 premuto/trascinato/rilasciato,
 * 11/12/13 tasto 3 premuto/trascinato/rilasciato, 16 puntatore uscito dal canvas.
 * x, y sono pixel relativi al canvas.
 */
public interface GInteraction {
	void event(GScene scene, int event, int x, int y);
}
