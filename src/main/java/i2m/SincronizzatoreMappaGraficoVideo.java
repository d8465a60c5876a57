package i2m;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Mantiene in modo sincronizzato la posizione del cursore e l'intervallo di analisi
 * condivisi da mappa, grafici e video, e notifica ai listener con un ChangeEvent
 * che la posizione è cambiata.
 */
public class SincronizzatoreMappaGraficoVideo {
	private double posizioneCursore=0;
	private boolean aggiornaVideo = false;
	private boolean aggionrnaMappaGrafico = true;
	private boolean aggionrnaRange = true;
	private double offsetVideo=0;
	private int generatore=0;
	// possibili generatori
	public final int  VIDEO=0;
	public final int MAPPA=1;
	public final int GRAFICO=2;
	// posizione di inizio fine analisi
	private double posizioneInizio=0; 
	private double posizioneFine=0;
	
	private  List<ChangeListener> listeners = new ArrayList<ChangeListener>();
	
	public void setGeneratore(int sorgente){
		generatore=sorgente;
	}
	
	public int getGeneratore(){
		return generatore;
	}
	
	
	
	public synchronized void setOffsetVideo(double offset){
		offsetVideo=offset;
	}

synchronized public  double getOffsetVideo() {
	int ritardoSessione=0;
	if (DanasDataStructure.getInstance().getDefaultSession()!=null){ 
		ritardoSessione=DanasDataStructure.getInstance().getDefaultSession().getOffsetVideoSessione();
	}
	// all'offset interno al sincronizzatore si aggiungono il ritardo generico delle preferenze e quello della sessione
	return (offsetVideo+DanasPreferences.getRitardoVideo()+ritardoSessione);
}
		
	
	
	
	synchronized public  double getPosizioneCursoreDecimale() {
		return posizioneCursore;
	}
	
	synchronized public  double getPosizioneCursore() {
		// troncato ad un intero, è il valore finale che verrà usato
		int pos=(int)posizioneCursore;
		return pos ;
	}
	
	synchronized public  double getInizio() {
		// troncato ad un intero, è il valore finale che verrà usato
		int pos=(int)posizioneInizio;
		return pos ;
	}
	
	synchronized public  double getFine() {
		// troncato ad un intero, è il valore finale che verrà usato
		int pos=(int)posizioneFine;
		return pos ;			
	}

	synchronized public void  setPosizioneCursore(double posizione) {
		posizioneCursore=posizione;
	}
	
	/**
	 * da usare nel caso del sicronizzatore video, basta allinizio fine del cursore per il 
	 * posiziona mento
	 * @param inizio
	 * @param fine
	 */
	synchronized public void  setPosizioneInizioFine(double inizio,double fine) {
		posizioneInizio=inizio;
		posizioneFine=fine;
	}
	
	synchronized  public void  setAggiornaVideo(boolean aggiorna) {
		aggiornaVideo=aggiorna;
		
	}
	
	synchronized  public boolean getAggiornaVideo() {
		return aggiornaVideo;
		
	}
	
	synchronized  public void setAggionrnaMappaGrafico(boolean aggiorna) {
		aggionrnaMappaGrafico = aggiorna;
		
	}
	
	synchronized  public boolean getAggionrnaMappaGrafico() {
		return aggionrnaMappaGrafico;
	}	
	
	synchronized  public void  getAggionrnaRange(boolean aggiorna) {
		aggionrnaRange = aggiorna;
		
	}
	
	synchronized  public boolean getAggionrnaRange() {
		return aggionrnaRange;
		
	}

	public void setAggiornaPosizioneCursore(boolean aggiorna){
		notifyStateChanged();
	}


	/**
	 * Add a ChangeListener.<br>
	 * The given ChangeListener will be informed of every
	 * cursor position update.
	 * @param l the ChangeListener to be added.
	 */
	public void addChangeListener(ChangeListener l){
		synchronized(listeners){
			listeners.add(l);
		}
	}

	/**
	 * Remove a ChangeListener.<br>
	 * @param l the ChangeListener to be removed.
	 */
	public void removeChangeListener(ChangeListener l){
		synchronized(listeners){
			listeners.remove(l);
		}
	}

	private void notifyStateChanged(){
		ChangeEvent e = new ChangeEvent(this);
		synchronized(listeners){
			for(ChangeListener l : listeners){
				l.stateChanged(e);
			}
		}
	}



}
