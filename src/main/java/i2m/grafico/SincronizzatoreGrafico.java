/*
 * Acts as a shared hub that keeps several chart panels aligned on one x-axis range, offset and
 * pair of cursors. Callers store values through plain setters that notify nobody, then raise an
 * event through a setAggiorna method, an offset setter or rimuoviCursore2; each sets its flag and
 * calls notifyStateChanged. Listeners, inside stateChanged, call getTipoEvento to learn which
 * change happened and read the stored values back. After every listener has run, all flags are
 * cleared.
 */
package i2m.grafico;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// gestisce la sincronizzazione tra i vari pannelli grafici


public class SincronizzatoreGrafico {
	
	//caratteristiche degli assi x dei grafici
	private double minAsseX=0;
	private double maxAsseX=100;
	private boolean aggiornaAssex=false;
	private boolean aggiornaCursore=false;
	private boolean aggiornaCursore2=false;
	private boolean aggiornaFuturoAssex=false;
	private boolean aggiornaTraslazione=false;
	private boolean aggiornaTraslazioneRapida=false;
	private boolean aggiornaModo=false;
	private boolean rimuoviCursore2=false;
	private int larghezza;
	private double posizioneCursore=0.0;
	private double posizioneCursore2=0.0;
	private double tempoPosizioneCursore=0.0;
	private double tempoPosizioneCursore2=0.0;
	/**
	 * Committed shift of the visible window; getOffesetAttuale adds the pending
	 * offsetAttualeTemporaneo to it.
	 */
	private double offsetAttuale=0.0;
	private double offsetAttualeRapido=0.0;//valore di offset per visualizzare una parte finestrata in futuro della finesta temporale attuale
	/**
	 * Pending offset kept apart from offsetAttuale until consolidaOffset folds it in.
	 */
	private double offsetAttualeTemporaneo=0.0;

	private List <ChangeListener>listeners = new ArrayList<ChangeListener>();
	
	/**
	 * Tipi di eventi
	 */
	public static final int ASSE_X=0;
	/**
	 * Codes from ASSE_X to RIMUOVI_CURSORE2 are returned by getTipoEvento; they name the change,
	 * while precedence comes from the order of checks there.
	 */
	public static final int CURSORE=1;
	public static final int FUTURO_ASSE_X=2;
	public static final int TRASLAZIONE=3;
	public static final int TRASLAZIONE_RAPIDA=4;
	public static final int CURSORE_2=5;
	public static final int MODO=6;
	public static final int RIMUOVI_CURSORE2=7;
	
	public double getTempoPosizioneCursore(){
		return tempoPosizioneCursore;
	}
	public void setTempoPosizioneCursore(double tempo){
		this.tempoPosizioneCursore=tempo;
	}
	public double getPosizioneCursore(){
		return posizioneCursore;
	}
	/**
	 * Only stores the position; listeners learn of the move after setAggiornaCursore or
	 * setAggiornaPosizioneCursore, which have the same effect.
	 */
	public void setPosizioneCursore(double posizione){
		this.posizioneCursore=posizione;
	}
	//cursore 2
	public double getTempoPosizioneCursore2(){
		return tempoPosizioneCursore2;
	}
	public void setTempoPosizioneCursore2(double tempo){
		this.tempoPosizioneCursore2=tempo;
	}
	public double getPosizioneCursore2(){
		return posizioneCursore2;
	}
	public void setPosizioneCursore2(double posizione){
		this.posizioneCursore2=posizione;
	}
	public double getOffesetAttualeRapido(){
		return offsetAttualeRapido;
	}
	/**
	 * Unlike the cursor and axis setters, each offset setter notifies listeners itself with its
	 * own event type.
	 */
	public void setOffsetAttualeRapido(double offset){
		this.offsetAttualeRapido=offset;
		aggiornaTraslazioneRapida=true;
		notifyStateChanged();
	}
	
	 
	
	public double getOffesetAttuale(){
		// Total shift seen by listeners: committed plus pending.
		return offsetAttuale + offsetAttualeTemporaneo;
	}
	public void setOffsetAttuale(double offset){
		this.offsetAttuale=offset;
		aggiornaTraslazione=true;
		notifyStateChanged();
	}
	public void setOffsetAttualeTemporaneo(double offset){
		this.offsetAttualeTemporaneo=offset;
		aggiornaTraslazione=true;
		notifyStateChanged();
	}
	
	/**
	 * Example: offsetAttuale 10 with a pending 5 gives a total of 15; afterwards offsetAttuale is
	 * 15 and the pending part 0, so listeners see the same total.
	 */
	public void consolidaOffset(){
		offsetAttuale=offsetAttuale+offsetAttualeTemporaneo;
		offsetAttualeTemporaneo=0.0;
		aggiornaTraslazione=true;
		notifyStateChanged();
	}
	public double getMin(){
		return minAsseX;
	}
	/**
	 * Min, max and width are stored without an event; setAggiornaAsse must follow for panels to
	 * redraw.
	 */
	public void setMin(double min){
		this.minAsseX=min;
	}
	public double getMax(){
		return maxAsseX;
	}
	public void setMax(double max){
		this.maxAsseX=max;
	}
	
	public int getLarghezza(){
		return larghezza;
	}
	
	public void setLarghezza(int width){
		this.larghezza=width;
	}
	
	public void setAggiornaFuturoAsse(boolean aggiorna){
		this.aggiornaFuturoAssex=aggiorna;
		notifyStateChanged();
	}
	
	public void setAggiornaModo(boolean aggiorna){
		this.aggiornaModo=aggiorna;
		notifyStateChanged();
	}
	
	public void setAggiornaPosizioneCursore(boolean aggiorna){
		this.aggiornaCursore=aggiorna;
		notifyStateChanged();
	}
	public void setAggiornaPosizioneCursore2(boolean aggiorna){
		this.aggiornaCursore2=aggiorna;
		notifyStateChanged();
	}
	
	public void setAggiornaAsse(boolean aggiorna){
		this.aggiornaAssex=aggiorna;
		notifyStateChanged();
	}
	public void setAggiornaCursore(boolean aggiorna){
		this.aggiornaCursore=aggiorna;
		notifyStateChanged();
	}
	public void setAggiornaCursore2(boolean aggiorna){
		this.aggiornaCursore2=aggiorna;
		notifyStateChanged();
	}
	public void rimuoviCursore2(){
		this.rimuoviCursore2=true;
		notifyStateChanged();
	}
	public int getTipoEvento(){
		// Checks run in a fixed order: axis, translation, fast translation, future axis, cursor,
		// cursor 2, mode, remove cursor 2; the first flag set wins.
		if (aggiornaAssex)//priorita'
			return ASSE_X;
		if (aggiornaTraslazione)
			return TRASLAZIONE;
		if (aggiornaTraslazioneRapida)
			return TRASLAZIONE_RAPIDA;
		if (aggiornaFuturoAssex)
			return FUTURO_ASSE_X;
		if (aggiornaCursore)
			return CURSORE;
		if (aggiornaCursore2)
			return CURSORE_2;
		if (aggiornaModo)
			return MODO;
		if (rimuoviCursore2)
			return RIMUOVI_CURSORE2;
		// Reached when no flag is set, for example after setAggiornaAsse(false), which still
		// notifies; listeners then see ASSE_X.
		return ASSE_X;
	}
	
	public void addChangeListener(ChangeListener l){
		synchronized(listeners){ 
			listeners.add(l);
		}
	}
	
	public void removeChangeListener(ChangeListener l){
		synchronized(listeners){ 
			listeners.remove(l);
		}
	}
	
	private void notifyStateChanged() {
		// One event object, with this synchroniser as source, is shared by all listeners.
		ChangeEvent e = new ChangeEvent(this);
		synchronized(listeners){ 
			Iterator l = listeners.iterator();
			while(l.hasNext())
				((ChangeListener)l.next()).stateChanged(e);
			// Cleared only after every listener has run, so each listener's getTipoEvento call
			// sees the same type; listeners run on the notifying thread while the list lock is
			// held.
			aggiornaAssex=false;
			aggiornaFuturoAssex=false;
			aggiornaCursore=false;
			aggiornaCursore2=false;
			aggiornaTraslazione=false;
			aggiornaTraslazioneRapida=false;
			aggiornaModo=false;
			rimuoviCursore2=false;
		}
	}
	
}
