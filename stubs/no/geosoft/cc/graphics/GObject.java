/*
 * Small stand-in for the no.geosoft.cc library (G 2D graphics), written from Danas' call sites:
 * only the members the program uses, drawing with Java2D.
 */
package no.geosoft.cc.graphics;

import java.util.ArrayList;

/**
 * Oggetto grafico: segmenti disegnati in ordine di inserimento. Le sottoclassi ricalcolano i
 * segmenti in draw(), richiamata anche al disegno quando la trasformazione della scena e' cambiata.
 * Lo stato interno e' privato (o di package) per non scontrarsi con i nomi delle sottoclassi;
 * non si sincronizza mai su this.
 */
public class GObject {
	private final Object blocco = new Object();
	private final ArrayList<GSegment> segmenti = new ArrayList<GSegment>();
	private volatile GStyle stile;
	volatile GScene genitore;
	/** versione della scena con cui e' stato eseguito l'ultimo draw() (-1: mai) */
	volatile long disegnato = -1;

	/** Ricalcola i segmenti; per un GObject semplice non fa nulla */
	public void draw() {
	}

	public void addSegment(GSegment segment) {
		GObject vecchio = segment.proprietario;
		if (vecchio == this)
			return;
		if (vecchio != null)
			vecchio.removeSegment(segment);
		synchronized (blocco) {
			if (segment.proprietario == this)
				return;
			segment.proprietario = this;
			segmenti.add(segment);
		}
	}

	public void removeSegment(GSegment segment) {
		if (segment == null || segment.proprietario != this)
			return;
		synchronized (blocco) {
			if (segment.proprietario != this)
				return;
			int i = segmenti.lastIndexOf(segment);
			if (i >= 0)
				segmenti.remove(i);
			segment.proprietario = null;
		}
	}

	public void removeSegments() {
		synchronized (blocco) {
			for (GSegment s : segmenti)
				s.proprietario = null;
			segmenti.clear();
		}
	}

	/** Per un oggetto toglie tutti i segmenti */
	public void removeAll() {
		removeSegments();
	}

	/** Il primo segmento, o null */
	public GSegment getSegment() {
		synchronized (blocco) {
			return segmenti.isEmpty() ? null : segmenti.get(0);
		}
	}

	/** Stile usato dai segmenti che non ne hanno uno proprio */
	public void setStyle(GStyle style) {
		stile = style;
	}

	public void toFront() {
		GScene s = genitore;
		if (s != null)
			s.sposta(this, true);
	}

	public void toBack() {
		GScene s = genitore;
		if (s != null)
			s.sposta(this, false);
	}

	public void redraw() {
		GScene s = genitore;
		long v = s != null ? s.versioneAggiornata() : -1;
		draw();
		disegnato = v;
	}

	/** Ridipinge la finestra che contiene l'oggetto */
	public void refresh() {
		GScene s = genitore;
		if (s != null)
			s.finestra.refresh();
	}

	public GScene getScene() {
		return genitore;
	}

	GStyle stile() {
		return stile;
	}

	GSegment[] segmenti() {
		synchronized (blocco) {
			return segmenti.toArray(new GSegment[segmenti.size()]);
		}
	}
}
