package i2m.mappa;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.BoundLap;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ChangeType;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.GPSPoint;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.MainFrame;
import i2m.SincronizzatoreMappaGraficoVideo;
import i2m.grafico.SincronizzatoreGrafico;
import i2m.traguardi.Circuit;
import i2m.traguardi.ModificaCircuitiDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import no.geosoft.cc.geometry.Geometry;
import no.geosoft.cc.graphics.GImage;
import no.geosoft.cc.graphics.GInteraction;
import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;
import no.geosoft.cc.graphics.GText;
import no.geosoft.cc.graphics.GWindow;

/** rappresenta la mappa
 * Nota implementazione: gli oggetti della mappa sono GObject contenuti in una scena impostata su un oggetto GWindow;
 * le coordinate utilizzate negli oggetti sono quelle geografiche, con la longitudine scalata per il coseno della latitudine
 *      */

public class Mappa2D implements GInteraction,MouseWheelListener, MouseListener, MouseMotionListener, ChangeListener, Printable { 

	private Color coloreBackground=Color.black;//colore di sfondo
	private Color coloreTesto=Color.WHITE;//colore del testo
	public static int spessoreLinea=2;//spessore delle linee
	private GWindow window;//rende possibile interagire con le scene
	private Component canvas;//zona di disegno di window
	private GScene scene;//utilizzata per ricevere le trasformazioni da applicare agli oggetti	
	private GObject cerchioPuntamento;//cerchio che funge da puntatore
	private GObject selezione;//oggetto usato per l'azione ZoomWindow
	private GSegment cerchioPuntamentoSegment;//geometria puntatore(cerchio)
	private GObject testo; //oggetto testo
	private Legenda legendaColore; //legenda a colori
	private LegendaBox legendaCanaliBox; // legenda per i trattini curve
	public static GStyle textStyle; //stile del testo
	private Font fontCarattere; //carattere del testo
	private TracciatoTraguardi traguardi; //oggetto contenente traguardi e split
	private int mode=MUOVI;//modalità con cui si interagisce con il mouse
	private int canale=CANALE_RPM;//canale che determina a colori le sessioni/giri
	private int visualizza=VISUALIZZA_SESSIONI;//indica se visualizzare sessioni o giri singoli
	private int modoColore=MODO_COLORE_COLORE;//indica se colorare per dato o in modo crescente
	private boolean autoscaling=false; //indica se per i giri gli estremi del gradiente vanno ricalcolati
	
	//costanti
	
	//modi visualizzazione sessioni/giri
	public static final int VISUALIZZA_SESSIONI=1;
	public static final int VISUALIZZA_GIRI=2;
	//modo colore
	public static final int MODO_COLORE_COLORE=0;
	public static final int MODO_COLORE_DATI=1;
	//canali dei dati
	public static final int CANALE_VELOCITA_GPS=0;
	public static final int CANALE_RPM=1;
	public static final int CANALE_VEL1=2;
	public static final int CANALE_VEL2=3;
	public static final int CANALE_ANALOG1=4;
	public static final int CANALE_ANALOG2=5;
	public static final int CANALE_ANALOG3=6;
	public static final int CANALE_ANALOG4=7;
	public static final int CANALE_ANALOG5=8;
	public static final int CANALE_ANALOG6=9;
	public static final int CANALE_DVELOCITA_GPS=10;
	public static final int CANALE_DRPM=11;
	public static final int CANALE_DVEL1=12;
	public static final int CANALE_DVEL2=13;
	public static final int CANALE_DANALOG1=14;
	public static final int CANALE_DANALOG2=15;
	public static final int CANALE_DANALOG3=16;
	public static final int CANALE_DANALOG4=17;
	public static final int CANALE_DANALOG5=18;
	public static final int CANALE_DANALOG6=19;
	public static final int CANALE_MARCE=20;
	public static final int CANALE_RATIO_MARCE=21;
	//azioni utente 
	public static final int POSIZIONA_SPLIT=1;
	public static final int POSIZIONA_TRAGUARDO=10;
	public static final int ZOOM_WINDOW=2;
	public static final int ZOOM_IN=3;
	public static final int ZOOM_OUT=4;
	public static final int MUOVI=5;
	public static final int RIMUOVI_SPLIT=6;
	public static final int CURSORE=7;
	public static final int RIGHELLO=8;
	public static final int VERSO=9;
	public static Double dimensioneTraguardo=200.0;//dimensione del traguardo espressa nelle unità delle coordinate della mappa

	//strutture dati
	private int x0,y0;//valori di coordinate per le azioni relative al mouse
	private double xRighello0, yRighello0;//valori di coordinate relative all'azione Righello
	private Vector <Tracciato> elencoTracciati;//contiene i tracciati da visualizzare
	private DanasDataStructure dati;//sorgente dati
	private double posizioneCursoreAttualeX=0;
	private double posizioneCursoreAttualeY=0;
	private double posizioneCursoreProssimoX=0;
	private double posizioneCursoreProssimoY=0;
	private double tempoAttualeCursore=0;
	private double angoloCursore=0;
	
	private Cursore cursor;//oggetto rappresentante il cursore
	private Righello metro;//oggetto utilizzato all'azione Righello
	private ImmagineSfondo sfondoPista;//immagine usata come sfondo
	//valori utilizzati per determinare l'estremo inferiore e superiore del gradiente dei colori
	private float minimoLegenda=0;
	private float massimoLegenda=100;
	private FrecciaVerso freccia=new FrecciaVerso(0,0,0);//freccia che indica il verso dei traguardi
	private TestoAiuto aiutoVerso =new TestoAiuto(Language.string("Tasto dx per aggiungere/rimuovere"));//etichetta d'aiuto azione Verso
	private boolean mostraLegenda=true;//indica se far vedere o no la legenda in modo colore per dato
	private SincronizzatoreMappaGraficoVideo multiSincro=null;//struttura di interfacciamento tra i vari elementi del danas
	long angoloVisualizzatoVerso=-1;//utilizzato per far vedere la freccia di verso mentre si muove il mouse
	private MainFrame padre;//riferimento per interagire col MainFrame
	private int angoloRotazione=0;//angolo di rotazione della mappa
	boolean popupAttivo=false;//indica se è visualizzato il menu pop-up
	boolean vistaTrattini=false;//indica se sono visualizzati i trattini sull'inizio/fine delle curve
	boolean vistaTrattiniSpeciali=false;//indica se sono visualizzati i box speciali
	boolean sfondoMaps=false;//indica se lo sfondo è da googleMaps
	
	private SincronizzatoreGrafico sincro;//struttura di interfacciamento tra i vari elementi del danas
	
	//variabili per lo zoom
	private ZoomBuffer zb;
	public int i=0;
	public int tempo=0;
	public int lastTime=0;

	public boolean isRunning=false;
	
	private FrecciaVerso[] elencoFrecce;//elenco delle frecce usate all'azione Verso
	private TrattinoCurva[] elencoTrattiniInizio;//trattini degli inizi curva
	private TrattinoCurva[] elencoTrattiniFine;//trattini della fine delle curve
	private BoxDati[] elencoBoxDati;//box dati
	private PuntoTraguardo[] coordinateBox;//coordinate dei vari box dati nello spazio dei dati
	private int boxVicino=-1;//indice del box che sta per essere spostato
	
	//ParametriBOX
	private ValueType canaleRiga1=ValueType.RPM;//canale da visualizzare sul box dati nella prima riga
	private ValueType canaleRiga2=ValueType.VEL_GPS;//canale da visualizzare sul box dati nella seconda riga
	private ValueType canaleRiga3=ValueType.GEARS;//canale da visualizzare sul box dati nella terza riga
	private ValueType canaleRiga4=ValueType.ANALOG2;//canale da visualizzare sul box dati nella quarta riga
	private ValueType canaleRiga5=ValueType.ANALOG3;//canale da visualizzare sul box dati nella quinta riga
	private boolean analizzaCurve=true;//indica se mostrare i box per curva o per rettilineo
	private boolean cercaMinimi=true;//indica di cercare i minimi (altrimenti i massimi)
	
	private Serpentello serpentello;//oggetto serpentello
	
	long tempoClick=0;//istante dell'ultimo click, usato per riconoscere il doppio click
	
	//variabili per lo zoom
	int Xzoom=0;
	int Yzoom=0;
	int notchesZoom=0;
	boolean zoomBufferPieno=false;
	int bufferZoomValue=0;
	int bufferZoomNotches=0;
	Thread zoomThread=null;

	public static int latitudineAttuale=0;//latitudine intera usata per convertire più rapidamente lo spazio geometrico in quello geografico, aggiornata solo quando cambia di molto

	boolean traslazioneInCorso=false;

	boolean mappaTraguardiDialog=false;
	
	ModificaCircuitiDialog circuitDialog;
	
	
// COSTRUTTORE
	public Mappa2D(DanasDataStructure ds,MainFrame owner) {
		padre=owner;//stocco l'oggetto padre
		window = new GWindow (coloreBackground);//creo l'oggetto GWindow con lo sfondo specificato
		scene = new GScene(window); //creo la scena sull'oggetto GWindow appena creato
		scene.shouldWorldExtentFitViewport(false); //l'area di disegno non si adegua a quella mostrabile
	    scene.shouldZoomOnResize(false); //non re-shapability del contenitore
	    canvas=window.getCanvas(); //canvas di disegno
	    canvas.addMouseWheelListener(this); //gestione della rotella
	    canvas.addMouseListener(this);
	    canvas.addMouseMotionListener(this);
		dati=ds;	    
		if (ds!=null) {//se non passo i dati non carico nulla
			elencoTracciati=dati.getTracciatoSelected(ValueType.SPEED2,(modoColore==MODO_COLORE_COLORE));//tracciati selezionati
		} else {
			elencoTracciati=new Vector <Tracciato>();
		}

		//creo il segmento del puntamento
		cerchioPuntamento=new GObject();
		GStyle interaction=new GStyle();
	    interaction.setLineStyle(5);
	    interaction.setBackgroundColor (new Color(1f,0f,0f,.7f));
	    cerchioPuntamento.setStyle(interaction);
	    cerchioPuntamentoSegment=new GSegment();
	    cerchioPuntamento.addSegment(cerchioPuntamentoSegment);
	    scene.add(cerchioPuntamento);
	    cerchioPuntamento.toFront();
	    //creo il segmento per l'azione Zoom Window
	    selezione=new GObject();
		GStyle selezioneStyle=new GStyle();
		selezioneStyle.setLineStyle(new float [] {10,10});
		selezioneStyle.setForegroundColor(Color.WHITE);
		selezioneStyle.setBackgroundColor(new Color(1f,1f,1f,.4f));
		selezione.setStyle(selezioneStyle);
		scene.add(selezione);
		selezione.toFront();
		//creo lo sfondo per la mappa
		sfondoPista=new ImmagineSfondo();
		sfondoPista.toBack();
		//creo lo stile per il testo
		textStyle=new GStyle();
		textStyle.setForegroundColor(coloreTesto);//primo piano
		textStyle.setBackgroundColor(null);//sfondo
	    fontCarattere=new Font("Dialog", 1, 14);//Dimensione predefinita carattere = 14
		textStyle.setFont(fontCarattere);
		//creo il segmento contenente un oggetto testo
		testo=new GObject();
		scene.add(testo);
		//creo l'oggetto che rappresenta i traguardi
		traguardi=new TracciatoTraguardi();
		//creo il serpentello
		serpentello=new Serpentello();
		// aggiungo il serpentello se previsto
		if (DanasDataStructure.getInstance().mostraSerpentello())
			scene.add(serpentello);
		serpentello.toBack();
		scene.add(traguardi);
		traguardi.toFront();

		cursor=new Cursore(posizioneCursoreAttualeX,posizioneCursoreAttualeY,0);//creazione oggetto cursore
		legendaColore =new Legenda(scene);
		minimoLegenda=legendaColore.getValoreMinimo();
		massimoLegenda=legendaColore.getValoreMassimo();
	    
		if (modoColore==MODO_COLORE_DATI && mostraLegenda) {
			scene.add(legendaColore);
			if (legendaCanaliBox!=null)
				legendaCanaliBox.setLegendaAffiancata(modoColore==MODO_COLORE_DATI && mostraLegenda);
		}
	    metro=new Righello(0,0,0,0);//crea l'oggetto righello
	    metro.toFront();
		scene.setWorldExtent(0,0,1000,1000);
		// Tracks are loaded after the world extent is set. The data listener is added only once
		// every object it updates exists.
		aggiornaTracciati();
		window.startInteraction(this);//metodo per l'interazione del mouse
		refresh();
		if (dati!=null) dati.addChangeListener(this);
		zb=new ZoomBuffer();//new zoom buffer
	}
	/**sincronizza la mappa con un oggetto che notifica i cambiamenti della grafica e dei video
	 * @param sincro : struttura dati di sincronizzazione
	 * */
	public void aggiungiSincronizzazione(SincronizzatoreMappaGraficoVideo sincro) {
		multiSincro=sincro;
		multiSincro.addChangeListener(this);
	}
	/**rimuove la sincronizzazione con un oggetto che notifica i cambiamenti della grafica e dei video
	 * @param sincro : struttura dati di sincronizzazione
	 * */
	public void rimuoviSincronizzatore(SincronizzatoreMappaGraficoVideo sincro) {
		sincro.removeChangeListener(this);
		multiSincro=null;
	}
	/**sincronizza la mappa con un oggetto che notifica i cambiamenti della grafica
	 * @param sincro : struttura dati di sincronizzazione
	 * */
	public void aggiungiSincronizzatore(SincronizzatoreGrafico sincro) {
		this.sincro=sincro;
		sincro.addChangeListener(this);
	}
	/**aggiorna i tracciati della mappa in base alla modalità con cui si visualizza (sessioni/giri)*/
	public void aggiornaTracciati() {
		serpentello.aggiornaDati();
		if (visualizza==VISUALIZZA_SESSIONI) {//se mode visualizzazione è settato su sessioni
			scegliSessioniVisibili();//metto in campo dati le sessioni
		} else {//se mode visualizzazione è settato su giri
			scegliGiriVisibili();//metto in campo dati i giri
		}
	}

	public void setMappaTracciatiDialog(boolean isTracciatiDialog, ModificaCircuitiDialog padre) {
		mappaTraguardiDialog=isTracciatiDialog;
		traguardi.setModalitaDialog();
		circuitDialog=padre;
	}
	/**@return true se la modalità googlemaps è attiva */
	public boolean isModalitàGoogleMaps() {
		return sfondoMaps;
	}
	/**attiva o disattiva modalità googleMaps
	 * @param attiva: true per attivare, false per disattivare */
	public void attivaModalitaGoogleMaps(boolean attiva) {
		if (attiva) {
			// Switching maps on or off a second time has no further effect.
			if (sfondoMaps){
				return;
			}
			sfondoMaps=attiva;
			scene.add(sfondoPista);
			sfondoPista.toBack();
			// forza il ridisegno dell'immagine di sfondo
			sfondoPista.ricaricaImmagineSfondo();
		}
		else {
			DanasDataStructure.getInstance().getMainFrame().getContenitoreMappa().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			if (! sfondoMaps) return;
			sfondoMaps=attiva;
			scene.remove(sfondoPista);
			refresh();
		}
	}
	
	/**
	 * Restituisce il numero di tracciati visibili sulla mappa
	 * @return numero di tracciati
	 */
	public int getNumeroTracciati() {
		return elencoTracciati.size();
	}
	

	
	/**
	 * aggiunge il serpentello se previsto
	 */
	public void aggiornaMostraSerpentello() {
		if (DanasDataStructure.getInstance().mostraSerpentello()) {
			scene.add(serpentello);
			// Needs aggiungiSincronizzatore to have been called first, since the visible range
			// comes from sincro.
			double start=sincro.getMin();
			double stop=sincro.getMax();
			serpentello.estraiParte(start,stop);
		} else {
			scene.remove(serpentello);
		}
		refresh();
	}
	/**
	 * Aggiorna il serpentello
	 * 
	 */
	public void aggiornaSerpentello() {
		serpentello.aggiornaDati();
		refresh();
	}
	/**sceglie quali sessioni visualizzare, lette dall'oggetto dati*/
	public void scegliSessioniVisibili() {
		boolean fitta=false;//indica se va fittata la mappa, cioè se è stata inserita la prima sessione
		// fitta is decided before the list is cleared. The map recentres only when tracks appear
		// on an empty map, never when tracks are removed.
		if (elencoTracciati.size()==0) fitta=true;//se è la prima sessione
		// The scene is rebuilt from scratch. The background goes in first and is sent to the back,
		// so everything added later draws above it.
		scene.removeAll();
		if (sfondoMaps) {
			scene.add(sfondoPista);
			sfondoPista.toBack();
		}
		elencoTracciati.clear();
		if (dati==null) return;
		elencoTracciati=dati.getTracciatoSelected(0);
		for (int i=0; i<elencoTracciati.size();i++) { 
			if (elencoTracciati.elementAt(i)==null) {//null tracciato 
				continue;
			} else {
				scene.add(elencoTracciati.elementAt(i)); //aggiunge a scena tracciati che vengono disegnati
			}
		}
	    if (elencoTracciati.size()!=0) {
	    	if (DanasDataStructure.getInstance().mostraSerpentello()) {
	    		scene.add(serpentello);
	    	} 
    		serpentello.toBack();
	    }

		if ((getMode()==POSIZIONA_SPLIT)||(getMode()==RIMUOVI_SPLIT)|| (getMode()==POSIZIONA_TRAGUARDO)) {// visualizza il cerchietto
			scene.add(cerchioPuntamento); //aggiunge a scena cerchioPuntamento						
		}		
        scene.add(selezione);//aggiungo a scena Finestra di zoom
        scene.add(testo);	//aggiunge a scena la parte di testo
        scene.add(traguardi); //aggiunge a scena la parte di traguardi
        if (mode==CURSORE) 	//Attivo del cursore
        	scene.add(cursor); //aggiunge a scena  cursore
		if (modoColore==MODO_COLORE_DATI && mostraLegenda) {
			scene.add(legendaColore); //aggiunge a scena tracciati legendaColore
			if (legendaCanaliBox!=null)
				legendaCanaliBox.setLegendaAffiancata(modoColore==MODO_COLORE_DATI && mostraLegenda);
		}
		
		if (vistaTrattini) //controlla se i trattini sono visibili e aggiorna tracciati
			mostraTrattiniCurve(true);
		
		if (vistaTrattiniSpeciali) 
			mostraDatiSpeciali(true);
		
		// centro la mappa solo se c'è una nuova sessione, ma non posso centrare se vengono cancellate
		if (elencoTracciati.size()!=0 & fitta) centraMappa(); 
		refresh();
	}
	
	public boolean getVistaTrattini() {
		return vistaTrattini;
	}
	
	/**aggiunge il tracciato che ha come valore Session id
	 * @param id identificativo della sessione
	 * */
	public void aggiungiTracciatoSessione(String id) {
		boolean fitta=false;
		if (elencoTracciati.size()==0) fitta=true;//se è la prima sessione
		Tracciato newSess=dati.getTracciato(ValueType.VEL_GPS,Integer.valueOf(id),true);//cerco nell'oggetto dati il tracciato con id corrispondente
		if (newSess==null) return;
		elencoTracciati.add(newSess);
		scene.add(newSess);
		if (elencoTracciati.size()!=0 & fitta) centraMappa();		
		refresh();
	}
	/**Metodo che mostra il verso dei traguardi (linea del traguardo e split)
	 * @param mostra : controlla se vanno visualizzati e aggiorna tracciati
	 * */
	public void mostraVersi(boolean mostra) {
		if (mostra) {
			// Makes one arrow for the finish plus one per split, at indices 0..getNSplit().
			elencoFrecce=new FrecciaVerso[traguardi.getNSplit()+1];
			for (int i=0; i<=traguardi.getNSplit(); i++) {
				long angoloGradi=traguardi.getVersoTraguardo(i);
				double[] xyVerso=traguardi.getTraguardo(i);
				elencoFrecce[i]=new FrecciaVerso((double)xyVerso[0],(double)xyVerso[1],angoloGradi);
				scene.add(elencoFrecce[i]);
				elencoFrecce[i].toFront();
				elencoFrecce[i].draw();
			}
		} else {
			// Hiding needs an earlier call with mostra=true, and it removes the arrows created
			// then.
			for (int i=0; i<elencoFrecce.length;i++) {
				scene.remove(elencoFrecce[i]);
			}
		}
		refresh();
	}
	
	public void setVistaTrattini(boolean attiva) {
		vistaTrattini=attiva;
		mostraTrattiniCurve(attiva);
	}
	/**setta la vista dei dati speciali
	 * @param attiva : true per mostrarli */
	public void setVistaDatiSpeciali(boolean attiva) {
		vistaTrattiniSpeciali=attiva;
		mostraDatiSpeciali(attiva);
	}
	
	public boolean getTrattiniSpeciali() {
		return vistaTrattiniSpeciali;
	}
	
	/**setta i parametri dei box dati
	 * @param analizzaMinimi : indica di analizzare i minimi del primo canale
	 * @param analizzaCurva: indica di analizzare le intere curve
	 * @param chiave: indica il primo valore da visualizzare nel box dati
	 * @param linea2: indica il secondo valore da visualizzare nel box dati
	 * @param linea3: indica il terzo valore da visualizzare nel box dati
	 * @param linea4: indica il quarto valore da visualizzare nel box dati
	 * @param linea5: indica il quinto valore da visualizzare nel box dati
	 * */
	
	public void setParametriVistaTrattini(boolean analizzaMinimi,boolean analizzaCurva,ValueType chiave, ValueType linea2, ValueType linea3, ValueType linea4, ValueType linea5) {
		canaleRiga1=chiave;
		canaleRiga2=linea2;
		canaleRiga3=linea3;
		canaleRiga4=linea4;
		canaleRiga5=linea5;
		analizzaCurve=analizzaCurva;
		cercaMinimi=analizzaMinimi;
	}
	
	public void setParametroBox(ValueType canale, int posizione) {
		switch (posizione) {
		case 1: canaleRiga1=canale;
				break;
		case 2: canaleRiga2=canale;
				break;
		case 3: canaleRiga3=canale;
				break;
		case 4: canaleRiga4=canale;
				break;
		case 5: canaleRiga5=canale;
		default:
				break;
		}
		// The channel is saved by ordinal, so reordering ValueType changes what stored preferences
		// mean. A position outside 1..5 changes no row but is still saved.
		DanasPreferences.setPrefCanaleBox(posizione, canale.ordinal());	
	}
	
	
	/**Metodo che mostra i Tratti delle Curve
	 * @param mostra : controlla se vanno visualizzati e aggiorna tracciati
	 * */
	public void mostraTrattiniCurve(boolean mostra) {
		DanasLap ref=DanasDataStructure.getInstance().getDefaultLap();//cerco primo giro attivo
		if (ref==null) return;//non ci sono giri attivi
		ref.calcolaInizioFineCurve();
		List<Integer> inizio=ref.getElencoIndiciInizioCurva();
		List<Integer> fine=ref.getElencoIndiciFineCurva();
		if (mostra) {
				// Old trattini and boxes are removed first, so repeated calls do not stack objects
				// in the scene.
				rimuoviTrattiniBox();
				elencoTrattiniInizio=new TrattinoCurva[inizio.size()];
				elencoTrattiniFine=new TrattinoCurva[fine.size()];
				
				for (int i=0; i<elencoTrattiniInizio.length;i++) {
				//calcola le coordinate del trattino da far visualizzare
					elencoTrattiniInizio[i]=ref.getTrattino(inizio.get(i),true,i+1);
					elencoTrattiniInizio[i].setScene(scene);
					scene.add(elencoTrattiniInizio[i]);
					elencoTrattiniInizio[i].toFront();
					elencoTrattiniInizio[i].draw();
				}
				
				for (int i=0; i<elencoTrattiniFine.length;i++) {
					elencoTrattiniFine[i]=ref.getTrattino(fine.get(i),false,i+1);
					elencoTrattiniFine[i].setScene(scene);
					scene.add(elencoTrattiniFine[i]);
					elencoTrattiniFine[i].toFront();
					elencoTrattiniFine[i].draw();
				}
				calcolaBoxDati();
				posizionaBoxDati();
				aggiornaLegendaBox();
		}  else {
			rimuoviTrattiniBox();
			scene.add(traguardi);
			traguardi.toFront();
		}
		refresh();
	}
	
	/**ricrea la legenda dei box e la aggiunge alla scena
	 * */
	
	public void aggiornaLegendaBox() {
		if (legendaCanaliBox!=null) {
			scene.remove(legendaCanaliBox);
		}
		legendaCanaliBox=new LegendaBox();
		legendaCanaliBox.setLegendaAffiancata(modoColore==MODO_COLORE_DATI && mostraLegenda);
		legendaCanaliBox.setColoreSfondo(coloreBackground);
		legendaCanaliBox.setScene(scene);
		legendaCanaliBox.setTextLinea(1, padre.getColoreCanale(canaleRiga1), padre.getNomeAsse(canaleRiga1));
		legendaCanaliBox.setTextLinea(2, padre.getColoreCanale(canaleRiga2), padre.getNomeAsse(canaleRiga2));
		legendaCanaliBox.setTextLinea(3, padre.getColoreCanale(canaleRiga3), padre.getNomeAsse(canaleRiga3));
		legendaCanaliBox.setTextLinea(4, padre.getColoreCanale(canaleRiga4), padre.getNomeAsse(canaleRiga4));
		legendaCanaliBox.setTextLinea(5, padre.getColoreCanale(canaleRiga5), padre.getNomeAsse(canaleRiga5));
		scene.add(legendaCanaliBox);
		// While the box legend is shown the finish lines leave the scene. Hiding trattini or boxes
		// adds them back.
		scene.remove(traguardi);
	}
	
	/**mostra i dati speciali alle distanze configurate
	 * @param mostra : controlla se vanno visualizzati e aggiorna tracciati
	 * */
	
	public void mostraDatiSpeciali(boolean mostra) {
		DanasLap ref=DanasDataStructure.getInstance().getDefaultLap();//prendo primo giro attivo
		if (ref==null) return;//non ci sono giri attivi
		if (mostra) {
			int[]elenco=DanasDataStructure.getElencoDistanze();
			if (elenco==null) return;
			calcolaBoxSpeciali(elenco);
			posizionaBoxDati();
			aggiornaLegendaBox();

		}  else {
			rimuoviTrattiniBox();
			scene.add(traguardi);
			traguardi.toFront();
		}
		refresh();
		
	}
	
	
	/**rimuove i trattini delle curve e i box dati dalla scena
	 * */
	
	public void rimuoviTrattiniBox() {
		if (elencoTrattiniInizio!=null)
			for (int i=0; i<elencoTrattiniInizio.length;i++) 
				scene.remove(elencoTrattiniInizio[i]);
		if (elencoTrattiniFine!=null)
			for (int i=0; i<elencoTrattiniFine.length;i++)
				scene.remove(elencoTrattiniFine[i]);
		if (elencoBoxDati!=null)
			for (int i=0; i<elencoBoxDati.length;i++)
				scene.remove(elencoBoxDati[i]);
		if (legendaCanaliBox!=null)
			scene.remove(legendaCanaliBox);
	}
	
	
	public void posizionaBoxDati() {
		if (elencoBoxDati==null) return;//nessun box calcolato
		// Positions the user dragged are reused only while the number of boxes is unchanged. Any
		// other count discards them and saves each box's end point as its new position.
		if (coordinateBox!=null && coordinateBox.length==elencoBoxDati.length) {//posiziona I box nell'ultima posizione settata se esistono
			for (int i=0; i<elencoBoxDati.length;i++) {
				elencoBoxDati[i].setPosizioneBox(coordinateBox[i].getX(), coordinateBox[i].getY());
			}
			return;
		}
		
		coordinateBox=new PuntoTraguardo[elencoBoxDati.length];
		for (int i=0; i<elencoBoxDati.length;i++) {
			coordinateBox[i]=new PuntoTraguardo(elencoBoxDati[i].getFineX(),elencoBoxDati[i].getFineY());
		}
	}
	
	
	public void calcolaBoxDati() {
		DanasLap ref=DanasDataStructure.getInstance().getDefaultLap();
		if (ref==null) return;//non ci sono giri attivi
		DanasSession sess=ref.getSession();	
		if (canaleRiga1== ValueType.DELAY) return;//Non è prevista visualizzazione del Delay
		if (canaleRiga1==null) return;//il parametro non esiste
		if (elencoBoxDati!=null) { // non è la prima imposta
		for (int i=0; i<elencoBoxDati.length;i++) {
			scene.remove(elencoBoxDati[i]);
		}
		}
		// Curve indices are relative to the lap's first GPS sample, hence the indiceGpsStart
		// offset in every time lookup.
		List<Integer> inizio=ref.getElencoIndiciInizioCurva();
		List<Integer> fine=ref.getElencoIndiciFineCurva();
		int indiceGpsStart=ref.getStartIndexGPS();
		
		// Curve mode makes one box per curve end, placed at the extreme of canaleRiga1 between
		// that curve's start and end. inizio must hold at least as many entries as fine.
		if (analizzaCurve) {
			elencoBoxDati=new BoxDati[fine.size()];
			for (int i=0; i<fine.size();i++) {
				double timeStart=sess.getTimeAtIndex(ValueType.VEL_GPS, indiceGpsStart+inizio.get(i));
				double timeStop=sess.getTimeAtIndex(ValueType.VEL_GPS, indiceGpsStart+fine.get(i));
				double tempoTrovato1=getTimeRicerca(timeStart, timeStop, sess);
				
				aggiungiBox(i, tempoTrovato1,sess);
			}
		} else { // analizza i rettilinei
			
			// Straight mode also makes fine.size() boxes. Slots 0..size-2 hold the straights
			// between consecutive curves, and the last slot holds the straight across the finish
			// line. With a single curve, only that last slot is filled.
			elencoBoxDati=new BoxDati[fine.size()];
			if (fine.size()>=2)
				for (int i=0; i<fine.size()-1;i++) { // rettilinei tra una curva e la successiva
					double timeStart=sess.getTimeAtIndex(ValueType.VEL_GPS, indiceGpsStart+fine.get(i));
					double timeStop=sess.getTimeAtIndex(ValueType.VEL_GPS, indiceGpsStart+inizio.get(i+1));
					double tempoTrovato = getTimeRicerca(timeStart, timeStop, sess);
					aggiungiBox(i, tempoTrovato,sess);
				}
			// This must come before the write to elencoBoxDati.length-1. With no curves the array
			// has length 0, and that index would be -1.
			if (inizio.isEmpty() || fine.isEmpty()) return;//nessuna curva rilevata
			// ora elabora il rettilineo a cavallo del traguardo (inizio e fine giro)
			double timeStart=ref.getStart();
			double timeStop=sess.getTimeAtIndex(ValueType.VEL_GPS, indiceGpsStart+inizio.get(0));
			double tempoTrovato1=getTimeRicerca(timeStart, timeStop, sess);
			timeStart=sess.getTimeAtIndex(ValueType.VEL_GPS, indiceGpsStart+fine.get(fine.size()-1));
			timeStop=ref.getEnd();
			double tempoTrovato2=getTimeRicerca(timeStart, timeStop, sess);
			// The finish straight is searched as two intervals: lap start to first curve, and last
			// curve to lap end. The half with the lower value wins, or the higher one when
			// searching maxima, and ties go to the first half.
			double val1=sess.getDatoAtTime(canaleRiga1, tempoTrovato1, BoundLap.NEAREST, true);
			double val2=sess.getDatoAtTime(canaleRiga1, tempoTrovato2, BoundLap.NEAREST, true);
			double tempoTrovato;
			if (cercaMinimi) 
				if (val1<=val2)
					tempoTrovato=tempoTrovato1;
				else
					tempoTrovato=tempoTrovato2;
			else 
				if (val1>=val2)
					tempoTrovato=tempoTrovato1;
				else 
					tempoTrovato=tempoTrovato2;
			aggiungiBox(elencoBoxDati.length-1, tempoTrovato,sess);
		}
	}
	
	public void calcolaBoxSpeciali(int[]distanze) {
		DanasLap ref=DanasDataStructure.getInstance().getDefaultLap();
		if (ref==null) return;//non ci sono giri attivi
		DanasSession sess=ref.getSession();	
		if (canaleRiga1== ValueType.DELAY) return;//Non è prevista visualizzazione del Delay
		if (canaleRiga1==null) return;//il parametro non esiste
		if (elencoBoxDati!=null) { // non è la prima imposta
			for (int i=0; i<elencoBoxDati.length;i++) {
				scene.remove(elencoBoxDati[i]);
			}
		}
		// Makes one box per configured distance. Distances count from the lap start, so the lap's
		// starting distance in the session is added before the time lookup.
		elencoBoxDati=new BoxDati[distanze.length];
		for (int i=0; i<distanze.length;i++) {
			// distanza misurata dall'inizio del giro
			aggiungiBox(i, sess.getTimeAtSpazio(distanze[i]+ref.getDistanzaInizio(), BoundLap.NEAREST), sess);
		}
		
	}
	

	/**aggiunge un box all'elenco dei box
	 * @param indice : indica la posizione all'interno dei box
	 * @param time: tempo corrispondente
	 * @param sess : sessione di riferimento
	 * */
	
	private void aggiungiBox(int indice, double time, DanasSession sess) {
			// Box anchors are kept in map space: latitude as read, longitude scaled with
			// convertiX. The slot indice must already exist in elencoBoxDati.
			double y = sess.getDatoAtTime(ValueType.LAT, time, BoundLap.NEAREST, true);
			double x = sess.getDatoAtTime(ValueType.LONG, time, BoundLap.NEAREST, true);
			x=convertiX(x, y);
			elencoBoxDati[indice]=new BoxDati(x,y);
			elencoBoxDati[indice].setScene(scene);
			scene.add(elencoBoxDati[indice]);
			elencoBoxDati[indice].toFront();
			elencoBoxDati[indice].draw();
			// setta le righe di testo del box
			elencoBoxDati[indice].setTextLinea(1, padre.getColoreCanale(canaleRiga1), getStringaBox(sess, time, canaleRiga1));
			elencoBoxDati[indice].setTextLinea(2, padre.getColoreCanale(canaleRiga2), getStringaBox(sess, time, canaleRiga2));
			elencoBoxDati[indice].setTextLinea(3, padre.getColoreCanale(canaleRiga3), getStringaBox(sess, time, canaleRiga3));
			elencoBoxDati[indice].setTextLinea(4, padre.getColoreCanale(canaleRiga4), getStringaBox(sess, time, canaleRiga4));
			elencoBoxDati[indice].setTextLinea(5, padre.getColoreCanale(canaleRiga5), getStringaBox(sess, time, canaleRiga5));
			elencoBoxDati[indice].setColoreSfondo(coloreBackground);
			elencoBoxDati[indice].setColore(coloreTesto);
			
	}
	


	/**ritorna i dati in stringa per i box dati
	 * @param sess: sessione di riferimento
	 * @param time: tempo di riferimento
	 * @param canale: canale cha va collegato
	 * @return s: stringa corrispondente a ciò che va scritto nel box*/
	
	public String getStringaBox(DanasSession sess, double time, ValueType canale) {
		String s="0";
		if (canale == null) return "0";
		double valore=sess.getDatoAtTime(canale, time, BoundLap.NEAREST, true);
		// Larger values get fewer decimals so the box text stays short. 12345.6 gives "12346",
		// 1234.56 gives "1234.6" and 12.3456 gives "12.35". Negative values always get two
		// decimals. String.format uses the default locale, so the decimal separator follows it.
		if (valore>10000)
			s=String.format("%.0f",valore);
		else if (valore>1000) 
				s=String.format("%.1f",valore);
		else s=String.format("%.2f",valore);
		return s;
	}
	
	
	/**ritorna il tempo in cui il canale della prima riga è minimo (o massimo) nell'intervallo
	 * @param startTime: tempo di partenza della ricerca
	 * @param endTime: tempo dove termina la ricerca
	 * @param sess: sessione di riferimento
	 * @return timeTrovato: tempo col valore minimo (o massimo) nell'intervallo start e end*/
	
	public double getTimeRicerca(double startTime, double endTime, DanasSession sess) {
		// Samples canaleRiga1 from startTime up to, but not including, endTime, stepping by the
		// session's time resolution; that step has to be positive for the loop to end. Only a
		// strictly better value moves the result, so ties keep the earliest time. If endTime <=
		// startTime, startTime is returned.
		double timeTrovato = startTime;
		double valoreRiferimento = sess.getDatoAtTime(canaleRiga1, startTime, BoundLap.NEAREST, true);
		for (double j=startTime;j<endTime;j+=sess.getRisoluzioneTemporale()) {
			double valore=sess.getDatoAtTime(canaleRiga1, j, BoundLap.NEAREST, true);
			if ((cercaMinimi)&&(valore<valoreRiferimento)){
				valoreRiferimento=valore;
				timeTrovato=j;
			}
			if ((!cercaMinimi)&&(valore>valoreRiferimento)){
				valoreRiferimento=valore;
				timeTrovato=j;
			}
		}
		return timeTrovato;
	}
	
	
	/**aggiunge il tracciato del giro indicato
	 * @param id identificativo nella forma sessione-giro
	 * */
	public void aggiungiTracciatoGiri(String id) {
			boolean fitta=false;
			// id has the form session-lap, and both parts must be integers or Integer.valueOf
			// throws.
			String[] sessioniGiri=id.split("-");
			if (elencoTracciati.size()==0) fitta=true;//se è la prima sessione
			Tracciato newSess=dati.getTracciatoLap(MeasuresUtil.getValueType(canale),Integer.valueOf(sessioniGiri[0]),Integer.valueOf(sessioniGiri[1]));//cerco nell'oggetto dati il tracciato con id corrispondente
			elencoTracciati.add(newSess);
			scene.add(newSess);
			if (modoColore==MODO_COLORE_DATI) {
				// Up to five laps are coloured by data value with the shared legend bounds. Adding
				// a sixth switches the whole map to colour mode and rebuilds the tracks.
				if (elencoTracciati.size()<6) {
					newSess.setModoColore(false);
					newSess.setMinimo(minimoLegenda);
					newSess.setMassimo(massimoLegenda);
				} else {
					setModoColore(MODO_COLORE_COLORE);
					aggiornaTracciati();
				}
			}
			if (elencoTracciati.size()!=0 & fitta) centraMappa(); 
			refresh();
	}
	
	/**rimuove il tracciato che ha come valore Session id
	 * @param id identificativo della sessione o della lap
	 */
	public void rimuoviTracciato(String id) {
		Tracciato oldSess=null;
		if (elencoTracciati.size()==0) return;
		System.out.println("DEBUG: num tracciati="+elencoTracciati.size());
		for (int i=0;i<elencoTracciati.size(); i++)
		{	if (elencoTracciati.elementAt(i)!=null) {
			if (elencoTracciati.elementAt(i).getId().equals(id)) { 
				oldSess=elencoTracciati.elementAt(i);
				scene.remove(oldSess);//rimozione dal campo visivo
				elencoTracciati.remove(i);
			}
			}
		}
		// With no tracks left, the serpentello has nothing to follow and leaves the scene.
		if (elencoTracciati.size()==0) {
			scene.remove(serpentello);
		}
		refresh();
	}
	/**@return minimoLegenda : ritorna il valore minimo utilizzato nel gradiente dei colori*/
	public float getMinimoLegenda() {
		return minimoLegenda;
	}
	/**@return ritorna il valore massimo utilizzato nel gradiente dei colori*/
	public float getMassimoLegenda() {
		return massimoLegenda;
	}
	
	/**calcola il valore minimo e quello massimo utilizzato nel gradiente dei colori */
	public void calcolaMinMaxLegenda() {
		// With no tracks the previous bounds are kept. Otherwise the bounds are the extremes over
		// all visible tracks, trimmed to four significant digits.
		if (elencoTracciati.size()==0) return;
		double min=elencoTracciati.firstElement().getValoreMinimo();
		double max=elencoTracciati.firstElement().getValoreMassimo();
		for (int i=0; i<elencoTracciati.size(); i++) {
			if (elencoTracciati.elementAt(i).getValoreMinimo()<min) min=elencoTracciati.elementAt(i).getValoreMinimo();
			if (elencoTracciati.elementAt(i).getValoreMassimo()>max) max=elencoTracciati.elementAt(i).getValoreMassimo();
		}
		minimoLegenda=getNumeroPulito((float)min);
		massimoLegenda=getNumeroPulito((float)max);	
	}
	/** Prende un valore potenzialmente lungo e lo tronca a poche cifre significative
	 * @param valore  :  un numero con molte cifre decimali
	 * @return numero pulito
	 * */
	public static float getNumeroPulito(float valore) {
		// Keeps four significant digits, truncating toward zero through the int cast. For
		// 12345.678, nz=4, the scaled value is 1234.5678, the cast gives 1234, and the result is
		// 12340. For 0.012345, log10 is -1.9 and the cast gives nz=-1; the value is scaled by 10^5
		// to 1234.5, cast to 1234, and returned as 0.01234. Negative values keep their sign. Zero
		// returns at once because log10(0) is negative infinity.
		int numeroZeri=3;
		int valInt;
		if (valore==0) return (float)0;
		int nz= (int)Math.log10(Math.abs(valore));
		float value;
		if (Math.abs(valore)>=1) {
			value=(valore*(float)Math.pow(10, numeroZeri-nz));
			valInt=(int)value;
			value=(float)((float)valInt*Math.pow(10, nz-numeroZeri));
		} else {
			value=(valore*(float)Math.pow(10, numeroZeri+1-nz));
			valInt=(int)value;
			value=(float)((float)valInt/Math.pow(10, numeroZeri+1-nz));
		}
		return value;
		
	}
	/**chiede se esiste un traguardo (utilizzato da MainFrame)
	 *@return true se esiste un Traguardo */
	public boolean esisteTraguardo() {
		return traguardi.esisteTraguardo();
	}
	
	/**Passa il punto traguardo in posizione index
	 * @param index: posizione
	 * @return traguardo in posizione passata*/
	public PuntoTraguardo getPuntoTraguardo(int index) {
		return traguardi.getPuntoTraguardo(index);
	}
	/**ritorna il numero di split
	 * @return il numero di split del tracciato traguardi*/
	public int getNSplit() {
		return traguardi.getNSplit();
	}
	/**sceglie quale giri visualizzare, leggendo il valore dall'oggetto dati */
	public void scegliGiriVisibili() {
		boolean fitta=false;
		if (elencoTracciati.size()==0) fitta=true;//se è la prima sessione
		scene.removeAll();
		if (sfondoMaps) {
			scene.add(sfondoPista);
			sfondoPista.toBack();
		}
		elencoTracciati.clear();
		elencoTracciati=dati.getTracciatoSelectedLap(canale);
		if (autoscaling && modoColore==MODO_COLORE_DATI) {
			calcolaMinMaxLegenda();
			legendaColore.setValoreMinimo(minimoLegenda);
			legendaColore.setValoreMassimo(massimoLegenda);
			legendaColore.draw();
		}
		for (int i=0; i<elencoTracciati.size();i++) {
			if (elencoTracciati.elementAt(i)==null) continue;
		        	scene.add(elencoTracciati.elementAt(i));
		        	if (modoColore==MODO_COLORE_DATI) {
						// This is the same five-track limit as in aggiungiTracciatoGiri; with six
						// or more the map falls back to colour mode.
						if (elencoTracciati.size()<6) {
							elencoTracciati.elementAt(i).setModoColore(false);
							elencoTracciati.elementAt(i).setMinimo(minimoLegenda);
							elencoTracciati.elementAt(i).setMassimo(massimoLegenda);
						} else {
							setModoColore(MODO_COLORE_COLORE);
						}
					}

				}
		
		if (elencoTracciati.size()!=0) {
			if (DanasDataStructure.getInstance().mostraSerpentello()) 
				scene.add(serpentello);
			serpentello.toBack();
		}
		
		if ((getMode()==POSIZIONA_SPLIT)||(getMode()==RIMUOVI_SPLIT) || (getMode()==POSIZIONA_TRAGUARDO)) {
			scene.add(cerchioPuntamento);						
		}		
		scene.add(selezione);
		//aggiungo a scena gli elementi primari
        scene.add(testo);
        scene.add(traguardi);
        if (mode==CURSORE) 
        	scene.add(cursor);
        if (modoColore==MODO_COLORE_DATI && mostraLegenda) {
			scene.add(legendaColore);
			if (legendaCanaliBox!=null)
				legendaCanaliBox.setLegendaAffiancata(modoColore==MODO_COLORE_DATI && mostraLegenda);
        }
		if (vistaTrattini) //controlla se i trattini sono visibili e aggiorna tracciati
			mostraTrattiniCurve(true);
		if (vistaTrattiniSpeciali) 
			mostraDatiSpeciali(true);
			if (elencoTracciati.size()!=0 && fitta) centraMappa(); 
		refresh();
	}
	/**Aggiorna il gradiente dei colori dei tracciati
	 * @param min : valore minimo
	 * @param max : valore massimo
	 * */
	public void aggiornaGradazioneColore(float min, float max) {
		if (elencoTracciati.size()==0) return;
		// Only a bound that differs from the current legend value is pushed to the tracks.
		if (minimoLegenda !=min) 
			for (int i=0; i<elencoTracciati.size(); i++) elencoTracciati.elementAt(i).setMinimo(min);
		if (massimoLegenda !=max) 
			for (int i=0; i<elencoTracciati.size(); i++) elencoTracciati.elementAt(i).setMassimo(max);  
	}
	/**@return il numero di tracciati visibili
	 */
	public int getNumeroOggetti() {
		return elencoTracciati.size();
	}
	/** calcola l'angolo in radianti tra due punti, compreso tra 0 e 2*PI
	 * @param x1,y1 : coordinate punto iniziale
	 * @param x2,y2 : coordinate punto finale
	 *@return angolo in radianti della retta dal punto iniziale al punto finale
	 * */
	public double calcolaAngolo(double x1, double y1, double x2, double y2) {
		// The result lies in [0, 2π). Vertical lines return exactly π/2 or 3π/2, and identical
		// points return 0. Negative atan2 results are shifted by 2π: from (0,0) to (-1,-1), atan2
		// gives -3π/4, which is returned as 5π/4.
		if ((x1==x2)&&(y1==y2)) return 0;
		if (x1==x2) 
		    if (y2>y1) return Math.PI/2;
		    else return 3*Math.PI/2;
		double res=Math.atan2(y2-y1, x2-x1);
		if (res>=0) return res;
		return res+(2*Math.PI);
	}
	/**calcola la distanza tra due punti (non in formato geografico)
	 * @param x1,y1 : coordinate punto iniziale
	 * @param x2,y2 : coordinate punto finale
	 *@return distanza tra i due punti
	 * */
	public static double distanza(double x1, double y1, double x2, double y2) {
		return Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
	}
	/** converte la X (longitudine geografica) nella longitudine dello spazio geometrico
	   * @param x,y coordinate formato geografico
	   * @return spazio geometrico
	   * */
	public static double convertiX(double x, double y) {
		// Converts a geographic x into map space. Coordinates are stored as degrees times 600000,
		// so dividing by 600000 gives degrees. For example, y=27000000 is 45°, and x is then
		// multiplied by cos 45° ≈ 0.707.
		double conversioneGradiRad=(Math.PI/180)/600000;
		int latiIntera= (int)(y/600000);
		// The cosine uses the cached whole-degree latitude. The cache is refreshed only when the
		// new value differs from it by more than 2 degrees. Because the cache is static, one call
		// with a distant point changes the scale for every later conversion, in both directions
		// and in every map. Starting from 0, a point at 2° leaves the cache at 0 and gets no
		// scaling.
		if (Math.abs(latiIntera-latitudineAttuale)>2)
			latitudineAttuale=latiIntera;
		return x*Math.cos(latitudineAttuale*600000*conversioneGradiRad);
	}
	/** converte la X (longitudine geometrica) nella longitudine dello spazio geografico 
	   * @param x,y coordinate spazio geometrico
	   * @return spazio geografico
	   * */
	public static double convertiIndietroX(double x, double y) {
		// This is the inverse of convertiX and divides by the same cached cosine. A round trip
		// gives back the original x only if latitudineAttuale does not change between the two
		// calls.
		double conversioneGradiRad=(Math.PI/180)/600000;
		int latiIntera= (int)(y/600000);
		if (Math.abs(latiIntera-latitudineAttuale)>2)
			latitudineAttuale=latiIntera;
		return x/Math.cos(latitudineAttuale*600000*conversioneGradiRad);
	}
	/** convert  metric Mappa X into geographic Mappa X
	   * @param x,y coordinates in metric Mappa
	   * @return geographic x
	   * */
	public static double GeometricaToLatitudine(double x, double y) {
		// This is the same computation as convertiIndietroX. It returns the geographic x and also
		// refreshes the shared latitude cache.
		double conversioneGradiRad=(Math.PI/180)/600000;
		int latiIntera= (int)(y/600000);
		if (Math.abs(latiIntera-latitudineAttuale)>2)
			latitudineAttuale=latiIntera;
		return x/Math.cos(latitudineAttuale*600000*conversioneGradiRad);
	}

	
	/**calcola la distanza tra due punti in formato geografico
	 * @param x1,y1 : coordinate punto iniziale
	 * @param x2,y2 : coordinate punto finale
	 *@return distanza in metri tra i due punti
	 * */
	public static long distanzaGeografica(double x1, double y1, double x2, double y2) {
		// Both differences become arc length with the same factor, and no cosine is applied to x.
		// The inputs are therefore expected in map space, where x is already scaled; Righello
		// passes world coordinates. One degree of y is 600000 units, about 111195 m. The result is
		// rounded to whole metres.
		double raggioTerra=6371010.0;//raggio medio terrestre in metri
		double conversioneGradiRad=(Math.PI/180)/600000;
		double y=(y2-y1)*raggioTerra*conversioneGradiRad;
		double  x=(x2-x1)*conversioneGradiRad*raggioTerra;
		double d=Math.sqrt(x*x+y*y);
		return Math.round(d);
	}
	
	/**calcola la distanza in double tra due punti in formato geografico
	 * @param x1,y1 : coordinate punto iniziale
	 * @param x2,y2 : coordinate punto finale
	 *@return distanza in metri tra i due punti
	 * */
	public static double distanzaGeograficaDouble(double x1, double y1, double x2, double y2) {
		// This is the same as distanzaGeografica, but without rounding to whole metres.
		double raggioTerra=6371010.0;//raggio medio terrestre in metri
		double conversioneGradiRad=(Math.PI/180)/600000;
		double y=(y2-y1)*raggioTerra*conversioneGradiRad;
		double  x=(x2-x1)*raggioTerra*conversioneGradiRad;
		double d=Math.sqrt(x*x+y*y);
		return d;
	}
	
	/**posizione del cursore in mappa 
	 * @param tempo: tempo attuale
	 * */
	public void setPosizioneCursore(double tempo) {
		// The angle is reset first, so the arrow points at angle 0 when no later sample differs
		// from the current position.
		angoloCursore=0;
		if ((getModoVisualizzazioni()==VISUALIZZA_GIRI)&&(dati.getDefaultLap()==null)) return;
		else if ((getModoVisualizzazioni()==VISUALIZZA_SESSIONI)&&(dati.getDefaultSession()==null)) return;
		if (tempo<0) tempo=0;
		// tempo is multiplied by 100 into session time, so 12.5 becomes 1250. In lap view it is
		// compared with the lap duration divided by 10. When clamped, tempo is rewritten too, so
		// tempoAttualeCursore stays inside the track.
		double TempoSessione=tempo*100;
		if ((getModoVisualizzazioni()==VISUALIZZA_GIRI)&&(TempoSessione>=dati.getDefaultLap().getDuration()/10.0)) {
			TempoSessione=dati.getDefaultLap().getDuration()/10.0;
			tempo=TempoSessione/100; 
		} else if ((getModoVisualizzazioni()==VISUALIZZA_SESSIONI)&&(TempoSessione>=(dati.getDefaultSession().getEndTelemetryTime()-dati.getDefaultSession().getStartTelemetryTime()))) {
			TempoSessione=dati.getDefaultSession().getEndTelemetryTime()-dati.getDefaultSession().getStartTelemetryTime();
			tempo=TempoSessione/100; 	
		}
         if (getModoVisualizzazioni()==VISUALIZZA_SESSIONI) {
        	int indiceUltimoPunto;
			int indiceAttualeCursore;
			if ((dati.getDefaultSession().getDimensioneCanale(ValueType.LAT))==0) return;
			TempoSessione=TempoSessione+dati.getDefaultSession().getStartTelemetryTime();
        	indiceUltimoPunto=(dati.getDefaultSession().getDimensioneCanale(ValueType.LAT))-1;//indice dell'ultimo punto
    		indiceAttualeCursore=dati.getDefaultSession().getIndiceAtTime(ValueType.LAT, TempoSessione, BoundLap.NEAREST);
    		posizioneCursoreAttualeX=dati.getDefaultSession().getDatoAtIndex(ValueType.LONG, indiceAttualeCursore);
    		posizioneCursoreAttualeY=dati.getDefaultSession().getDatoAtIndex(ValueType.LAT, indiceAttualeCursore);
    		// Walks forward until a sample with a different position, so repeated GPS fixes do not
    		// give a zero-length heading. The walk stops at the last sample.
    		int j=-1;
    		do { 
    			j=j+1;
    		}   while((indiceAttualeCursore+j<=indiceUltimoPunto) && (distanza(posizioneCursoreAttualeX,posizioneCursoreAttualeY,dati.getDefaultSession().getDatoAtIndex(ValueType.LONG, indiceAttualeCursore+j),
			dati.getDefaultSession().getDatoAtIndex(ValueType.LAT, indiceAttualeCursore+j))==0));
    		if (indiceAttualeCursore+j<=indiceUltimoPunto) {
	    		posizioneCursoreProssimoX=dati.getDefaultSession().getDatoAtIndex(ValueType.LONG, indiceAttualeCursore+j);
	    		posizioneCursoreProssimoY=dati.getDefaultSession().getDatoAtIndex(ValueType.LAT, indiceAttualeCursore+j);
	    		angoloCursore=calcolaAngolo(posizioneCursoreAttualeX,posizioneCursoreAttualeY,posizioneCursoreProssimoX,posizioneCursoreProssimoY);//calcola l'angolo della posizione attuale in radianti
    		}
           
    	}
		if (getModoVisualizzazioni()==VISUALIZZA_GIRI) {
			double tempoUltimoPunto;
			double tempoPrimoPunto;
			int indiceUltimoPunto;
			int indiceAttualeCursore;
			if (dati.getDefaultLap().getNumPuntiGps()==0) return;
			TempoSessione=TempoSessione+dati.getDefaultLap().getStart();
			tempoUltimoPunto=dati.getDefaultLap().getTempoFineGps();
			tempoPrimoPunto=dati.getDefaultLap().getTempoInizioGps();
			// In lap view the time is clamped to the lap's GPS window before the sample lookup.
			if (TempoSessione>tempoUltimoPunto) TempoSessione=tempoUltimoPunto;
			if (TempoSessione<tempoPrimoPunto) TempoSessione=tempoPrimoPunto;
			indiceUltimoPunto=dati.getDefaultLap().getSession().getIndiceAtTime(ValueType.LAT, tempoUltimoPunto,BoundLap.NEAREST);//indice dell'ultimo punto
			indiceAttualeCursore=dati.getDefaultLap().getSession().getIndiceAtTime(ValueType.LAT, TempoSessione, BoundLap.NEAREST);
			posizioneCursoreAttualeX=dati.getDefaultLap().getSession().getDatoAtIndex(ValueType.LONG, indiceAttualeCursore);
			posizioneCursoreAttualeY=dati.getDefaultLap().getSession().getDatoAtIndex(ValueType.LAT, indiceAttualeCursore);
			int j=-1;
			do { 
				j=j+1;
			}   while((indiceAttualeCursore+j<=indiceUltimoPunto) && (distanza(posizioneCursoreAttualeX,posizioneCursoreAttualeY,dati.getDefaultLap().getSession().getDatoAtIndex(ValueType.LONG, indiceAttualeCursore+j),
					dati.getDefaultLap().getSession().getDatoAtIndex(ValueType.LAT, indiceAttualeCursore+j))==0));
			if (indiceAttualeCursore+j<=indiceUltimoPunto) {
				posizioneCursoreProssimoX=dati.getDefaultLap().getSession().getDatoAtIndex(ValueType.LONG, indiceAttualeCursore+j);
				posizioneCursoreProssimoY=dati.getDefaultLap().getSession().getDatoAtIndex(ValueType.LAT, indiceAttualeCursore+j);
				angoloCursore=calcolaAngolo(posizioneCursoreAttualeX,posizioneCursoreAttualeY,posizioneCursoreProssimoX,posizioneCursoreProssimoY);//calcola l'angolo della posizione attuale in radianti
			}
		}	
		
		cursor.setCursore(posizioneCursoreAttualeX,posizioneCursoreAttualeY,angoloCursore);
		// Stores the clamped time in the units of the argument, that is session time divided by
		// 100.
		tempoAttualeCursore=tempo;	
      }
	
	/** controlla che il tempo passato sia compreso tra l'inizio e la fine del tracciato
	   * @param t tempo
	   * @return t ritornato aggiustato
	   * */
	
	public double controllaTempo(double t) {
		// Clamps to 0 and to the length of the default lap or session, with the same bounds as
		// setPosizioneCursore. With no default lap or session, only the lower bound applies.
		if (t<0)
			t=0;
		if ((getModoVisualizzazioni()==VISUALIZZA_GIRI)&&(dati.getDefaultLap()==null)) return t;
		else if ((getModoVisualizzazioni()==VISUALIZZA_SESSIONI)&&(dati.getDefaultSession()==null)) return t;
		if ((getModoVisualizzazioni()==VISUALIZZA_GIRI)&&(t>=dati.getDefaultLap().getDuration()/10.0)) {
			t=dati.getDefaultLap().getDuration()/10.0;
		} else if ((getModoVisualizzazioni()==VISUALIZZA_SESSIONI)&&(t>=(dati.getDefaultSession().getEndTelemetryTime()-dati.getDefaultSession().getStartTelemetryTime()))) 
			t=dati.getDefaultSession().getEndTelemetryTime()-dati.getDefaultSession().getStartTelemetryTime();
		
		return t;
			
	}
	
	/**@return la posizione del cursore attuale*/
	public double getPosizioneCursore() {		
		return tempoAttualeCursore;
	}
	
	/** centra la mappa su un punto per lo sfondo googleMaps
	 * @param latitudine : latitudine del punto centrale
	 * @param longitudine : longitudine del punto centrale
	 * */
	public void centraMappaGoogle(double latitudine, double longitudine) {
		// 1500 units is 0.0025 degrees on each side of the point.
		double delta=1500;
		double minx=0, maxx=0, miny=0, maxy=0;
		miny=latitudine-delta;
		maxy=latitudine+delta;
		minx=convertiX(longitudine-delta, latitudine);
		maxx=convertiX(longitudine+delta, latitudine);
		double[] w0 =new double[3];
	    double[] w1 =new double[3];
	    double[] w2 =new double[3];
	    w0[2]=0;
	    w1[2]=0;
	    w2[2]=0;

	    scene.setWorldExtent(minx-0.02*(maxx-minx),miny-0.02*(maxy-miny),1.04*(maxx-minx),1.04*(maxy-miny));
		sfondoPista.ricaricaImmagineSfondo();
	}
	
	/** centra mappa nella finestra reale : cerca i quattro punti north, west, east e south e aggiusta la scale di visualizzazione
	 */
	
	public void centraMappa() {
		// Recentres only when tracks are visible and all four bounds (north, east, south, west)
		// exist. The background image is then reloaded for the new view.
		if (elencoTracciati.size()==0) return;
		GPSPoint estremi[] = dati.getGPSBound();
		if (estremi==null) return;
		if ((estremi[0]!=null) && (estremi[1]!=null) && (estremi[2]!=null) && (estremi[3]!=null)) {
			GPSPoint north = estremi[0];
			GPSPoint east = estremi[1];
			GPSPoint south = estremi[2];
			GPSPoint west = estremi[3];
			double minx=0, maxx=0, miny=0, maxy=0;
		
			miny=south.getLat();
			maxy=north.getLat();
			minx=convertiX(west.getLon(), west.getLat());
			maxx=convertiX(east.getLon(), east.getLat());
			double[] w0 =new double[3];
		    double[] w1 =new double[3];
		    double[] w2 =new double[3];
		    w0[2]=0;
		    w1[2]=0;
		    w2[2]=0;

			// For rotated views the three extent points are permuted, so the same box and margins
			// are shown turned by angoloRotazione.
			switch(angoloRotazione) {
				case -90: 
					w0[0]=minx-0.02*(maxx-minx);
					w0[1]=maxy+0.02*(maxy-miny);
					w1[0]=w0[0];
					w1[1]=miny-0.02*(maxy-miny);
					w2[0]=maxx+0.02*(maxx-minx);
					w2[1]=maxy+0.02*(maxy-miny);
					scene.setWorldExtent(w0,w1,w2);
					break;
				case 90: 
					w0[0]=maxx+0.02*(maxx-minx);
					w0[1]=miny-0.02*(maxy-miny);
					w1[0]=w0[0];
					w1[1]=w0[1]+1.04*(maxy-miny);
					w2[0]=minx-0.02*(maxx-minx);
					w2[1]=miny-0.02*(maxy-miny);
					scene.setWorldExtent(w0,w1,w2);
					break;
				case 180:
					w0[0]=maxx+0.02*(maxx-minx);
					w0[1]=maxy+0.02*(maxy-miny);
					w1[0]=minx-0.02*(maxx-minx);
					w1[1]=maxy+0.02*(maxy-miny);
					w2[0]=maxx+0.02*(maxx-minx);
					w2[1]=miny-0.02*(maxy-miny);
					scene.setWorldExtent(w0,w1,w2);
					break;
				default: 
					// Each side gets a 2% margin, so the extent is 104% of the track. A track 1000
					// units wide starts at minx-20 and spans 1040 units.
					scene.setWorldExtent(minx-0.02*(maxx-minx),miny-0.02*(maxy-miny),1.04*(maxx-minx),1.04*(maxy-miny));
					break;
			
			}
			sfondoPista.ricaricaImmagineSfondo();
		}
	}
	/**setta il canale per la visualizzazione
	 * @param can canale
	 * */
	public void setCanale(int can) {
		canale=can;
	}
	/**ritorna il canale per la visualizzazione */
	public int getCanale() {
		return canale;
	}
	/**setta il minimo per il gradiente
	 * @param min minimo
	 * */
	public void setMinimoLegenda(float min) {
		if (min==minimoLegenda) return;
		legendaColore.setValoreMinimo(min); 
		// aggiornaGradazioneColore compares against minimoLegenda, so it must run before
		// minimoLegenda is updated, or no track would change.
		aggiornaGradazioneColore(min, massimoLegenda);
		minimoLegenda=min;
		if (modoColore==MODO_COLORE_DATI && mostraLegenda)
			legendaColore.draw();
	}
	/**setta il massimo per il gradiente
	 * @param max massimo
	 * */
	public void setMassimoLegenda(float max) {
		if (max==massimoLegenda) return;
		legendaColore.setValoreMassimo(max);
		// As in setMinimoLegenda, the tracks are updated before massimoLegenda takes the new
		// value.
		aggiornaGradazioneColore(minimoLegenda,max);
		massimoLegenda=max;
		if (modoColore==MODO_COLORE_DATI && mostraLegenda)
			legendaColore.draw();
		
	}
	/** importa i traguardi nuovi nel tracciato traguardi e aggiorna la mappa
	 * @param circuito traguardi importati
	 */
	public void importaTraguardi(Circuit circuito) {
		traguardi.importaCircuito(scene, circuito, true);
		traguardi.setTempoMinimo(circuito.getTempoMinimo());
	}
	/** importa i traguardi nuovi nel tracciato traguardi in modalità dialog, mostrandone i versi
	 * @param circuito traguardi importati
	 */
	public void importaTraguardiDialog(Circuit circuito) {
		mostraVersi(false);
		traguardi.importaCircuito(scene,circuito, false);
		traguardi.setTempoMinimo(circuito.getTempoMinimo());
		scene.add(traguardi);
		traguardi.toFront();
		mostraVersi(true);
	}
	/**@return il tempo minimo presente nell'esportazione dei traguardi
	 */
	public double getTempoMinimo() {
		return traguardi.getTempoMinimo();
	}
	/** esporta i traguardi+split+tempo minimo in un unico formato chiamato Circuit
	 * @return i traguardi da esportare
	 */
	public Circuit esportaTraguardi() {
		return traguardi.esportaTraguardi("circuito");
	}
	/**metodo che rinfresca la visualizzazione del GScene
	 */
	public void refresh() {
		// Redrawing is skipped while a MainFrame menu is selected.
		if ((padre!=null) && padre.isMenuSelected()) return;
		scene.redraw();
		scene.refresh();
	}
	/** Rinfresca la Scene quando si fa zoom/pan
	 */
	private void refreshScene(){
		if ((padre!=null) && padre.isMenuSelected()) return;
		scene.refresh();
	}
	
	/**
	 * @return Componente GUI associato alla mappa 
	 */
	public Component getMappa() {
		return window.getCanvas();
	}
	/** @return l'oggetto GWindow
	 */
	public GWindow getWindow() {
		return window;
	}
	/**Metodo che salva la mappa come immagine
	 */
	public void stampa() {
		try {
			window.saveAsPng(new File ("testStampa3Java.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}      		
	}
	/** setta il modo colore per la Mappa
	 * @param modocolore definisce il modo colore (da identificativi)
	 */
	public void setModoColore(int modocolore) {		
		modoColore=modocolore; 
		if (modoColore==MODO_COLORE_DATI) {
			if (mostraLegenda)
				scene.add(legendaColore);
		} else scene.remove(legendaColore);
		if (legendaCanaliBox!=null)
			legendaCanaliBox.setLegendaAffiancata(modoColore==MODO_COLORE_DATI && mostraLegenda);
	}
	/**
	 * @return modoColore definisce il modo colore 
	 */
	public int getModoColore() {
		return modoColore;
	}
	/**setta il mode tra le varie possibilità nella Mappa
	 * @param modo modalità da settare*/
	public void setMode(int modo) {
		mode=modo;
		if (mode==CURSORE) {
			scene.add(cursor);
			// Entering cursor mode starts from time 0 and then takes the sync position, which is
			// kept multiplied by 100.
			tempoAttualeCursore=0;
			if (multiSincro!=null) setPosizioneCursore(multiSincro.getPosizioneCursore()/100.0);
		} else scene.remove(cursor);
		if ((mode!=POSIZIONA_SPLIT) && (mode!=RIMUOVI_SPLIT) && (mode!=POSIZIONA_TRAGUARDO)) { 
			scene.remove(cerchioPuntamento);
		}
		if (mode!=RIGHELLO) scene.remove(metro);
		if (mode!=VERSO) {
			scene.remove(freccia);
			scene.remove(aiutoVerso);
		} else scene.add(aiutoVerso);
	} 
	/**
	 * @return mode corrente della Mappa
	 */
	public int getMode() {
		return mode;
	}
	/**
	 * @return visualizza identificativo di come si visualizza la Mappa
	 */
	public int getModoVisualizzazioni() {
		return visualizza;
	}

	/**
	 * setta l' autoscaling tra minimo e massimo
	 * @param auto : scelta dell'autoscaling
	 */
	public void setAutoscaling(boolean auto) {
		autoscaling=auto;	
	}
	/**setta se mostrare o no la legenda
	 * @param visibile : true se va visualizzata, false altrimenti
	 * */
	public void setLegendaVisibile(boolean visibile) {
		mostraLegenda=visibile;
		if (modoColore!=MODO_COLORE_DATI) return;
		if (visibile) scene.add(legendaColore);
			else scene.remove(legendaColore);
		if (legendaCanaliBox!=null)
			legendaCanaliBox.setLegendaAffiancata(modoColore==MODO_COLORE_DATI && mostraLegenda);
		refreshScene();
	}
	
	
	/**zooma o dezooma in punto preciso del mouse
	 * @param x : posizione x del mouse
	 * @param y : posizione y del mouse
	 * @param zoom : valore dello zoom
	 * */
	public void zoomPoint(int x,int y, double zoom) {
		scene.zoom(x, y, zoom);
		refreshScene();
	}
	/** setta il modo in cui si visualizza al Mappa
	 * @param modoVisualizzazione : identificativo del modo in cui si visualizza la mappa
	 */
	public void setModoVisualizzazione(int modoVisualizzazione) {
		visualizza=modoVisualizzazione;
		if (getMode()==CURSORE){
			try {
				// Exceptions while repositioning are ignored, so the view still refreshes when no
				// sync object is set.
				setPosizioneCursore(multiSincro.getPosizioneCursore()/100.0);
			} catch(Exception e) {}
			refresh();
		}
	}
	/**setta la dimensione dei traguardi visualizzati
	 * @param dim dimensione traguardo
	 * */
	public void setDimensioneTraguardo(Double dim) {
			// The stored value is 2.7 times the given size, and the getter divides by 2.7, so
			// setting 100 stores 270 and reads back 100. The field is static and shared by every
			// map.
			dimensioneTraguardo=2.7*dim;
	}
	/** ritorna la dimensione dei traguardi
	 * @return  dimensioneTraguardo
	 */
	public double getDimensioneTraguardo() {
		return dimensioneTraguardo/2.7;
	}
	/**setta la dimensione del carattere
	 * @param dim dimensione del carattere
	 * */
	public void setDimensioneCarattere(int dim) {
		fontCarattere=new Font("Dialog", 1, dim);
		textStyle.setFont(fontCarattere);
	}
	/**ritorna la dimensione del carattere
	 * @return dimensioneCarattere
	 */
	public int getDimensioneCarattere() {
		return fontCarattere.getSize();
	}
	/**Rimuove tutti i traguardi dalla Mappa*/
	public void rimuoviTuttiTraguardi() {
    	traguardi.rimuoviTutti(scene);  
    	traguardi.setTempoMinimo(0);
	}
	
	/** rimuove i traguardi in modalità dialog*/
	public void rimuoviTuttiTraguardiDialog() {
		traguardi.rimuoviTuttiDialog(scene);
		traguardi.setTempoMinimo(0);
 	}
	
	/**setta il colore di sfondo della finestra della mappa
	 * @param backColor colore
	 * */
	public void setBackgroundColor(Color backColor) {
		// Colours are compared by reference, so an equal colour held in a different object still
		// triggers the rebuild.
		if (backColor!=coloreBackground)
		{
			// Maps mode is switched off before the rebuild.
			DanasDataStructure.getInstance().getMainFrame().spegniModalitaMaps();
			DefaultListModel elencoOggettiLM=new DefaultListModel();// salva tutti gli oggetti della scena
			elencoOggettiLM.clear();
			if (scene.getNChildren()!=0) 
				for (int i=0; i<scene.getNChildren();i++) 
					elencoOggettiLM.addElement(scene.getChild(i));
			double[] w0 =scene.getWorldExtent().get(0);
			double[] w1 =scene.getWorldExtent().get(1);
			double[] w2 =scene.getWorldExtent().get(2);
			scene.removeAll();// rimuove tutti i tracciati, i traguardi ecc
			if (elencoTracciati.size()!=0) {
				if (DanasDataStructure.getInstance().mostraSerpentello()) {
					scene.add(serpentello);
				}
				serpentello.toBack();
			}
			coloreBackground=backColor;
			// GWindow takes its background colour when built, so a new window, canvas and scene
			// are made and the saved children and world extent are restored. Anyone holding the
			// old component from getMappa or getWindow must fetch the new one.
			window = new GWindow (coloreBackground);//modifica colore background
			canvas=window.getCanvas();//reinizializza il canvas
			canvas.addMouseWheelListener(this);//gestione della rotella
			canvas.addMouseListener(this);
			canvas.addMouseMotionListener(this);
			scene = new GScene(window);//reinizializza la scena
			scene.shouldWorldExtentFitViewport(false);
			scene.shouldZoomOnResize(false);
		    //riaggiunge gli oggetti
			if (elencoOggettiLM.size()!=0) { 
				for (int i=0; i<elencoOggettiLM.size(); i++) {
					scene.add((GObject)elencoOggettiLM.elementAt(i));
				}	
			}
			scene.setWorldExtent(w0, w1, w2);
			traguardi.setScene(scene);
			scene.redraw();
			window.startInteraction(this);//reinizializza le azioni riconosciute
		}	
	}
	/**ruota la mappa
	 * */
	public void ruotaMappa(int gradi) {
		switch (gradi) {
		case -90 : angoloRotazione=-90;
					break;
		case 90 : angoloRotazione=90;//ROTATED
					break;
		case 180: angoloRotazione=180;//ROTATED
					break;
		default : angoloRotazione=0;//NORMAL
					break;
		}
		centraMappa();
	}
	public void setPopUFalse() {
		popupAttivo=false;
	}
	/**ritorna il colore di sfondo della Mappa
	 * @return colore sfondo corrente
	 */
	public Color getBackgroundColor() {
		return coloreBackground;
	}
	/** setta lo spessore delle linee da tracciare
	 * @param  spessore dello spessore della linea
	 */
	public void setLineWidth(int spessore) {
		spessoreLinea=spessore;
	}
	/**ritorna la larghezza corrente delle linee della mappe
	 * @return spessore corrente
	 */
	public int getLineWidth() {
		return spessoreLinea;
	}
	/**setta il colore del testo
	 * @param textColor colore del testo
	 * */
	public void setColoreTesto(Color textColor) {
		if (textColor!=coloreTesto) {
			coloreTesto=textColor;
			textStyle.setForegroundColor(coloreTesto);//setta il colore
			scene.redraw();
		}
	}
	/**ritorna il colore del testo della mappa
	 * @return colore corrente
	 */
	public Color getColoreTesto() {
		return coloreTesto;
	}
//	Interazione utente (i codici evento sono quelli di GInteraction)
	public void event(GScene sceneGraph, int event, int x, int y) {
		// gli eventi vengono ignorati mentre è in corso uno zoom con la rotella
		if ((zoomThread!=null)&&(zoomThread.isAlive())&&(!Thread.interrupted())) {
				// Thread.interrupted() in the check also clears the calling thread's interrupt
				// flag.
				return;
		}
		if (event==3) {// due click ravvicinati mostrano o nascondono il serpentello
			long tempoAttuale=System.currentTimeMillis();
			// Event 5 stores the click time. An event 3 within 200 ms of it toggles the
			// serpentello through MainFrame and returns, so that press never reaches the mode
			// handlers below.
			if ((tempoClick!=0) && (tempoAttuale-tempoClick<200)) {
				if (DanasDataStructure.getInstance().mostraSerpentello()) 
					DanasDataStructure.getInstance().getMainFrame().setMostraSerpentello(false);
				else 
					DanasDataStructure.getInstance().getMainFrame().setMostraSerpentello(true);
				return;
			}
		}
		if (event==5) {
			tempoClick=System.currentTimeMillis();
		}
		// With no pop-up open, event 16 removes the pointer circle and ends handling. With a
		// pop-up open, it falls through to the checks below.
		if ((event==16)&&(!popupAttivo)) {
			scene.remove(cerchioPuntamento);
			traguardi.toFront();
			refreshScene();
			return;
		}
		// The first event 3 after the pop-up opened only closes it, so that click has no effect on
		// the map.
		if ((event==3)&&(popupAttivo)) {
			popupAttivo=false;
			return;
		}
		if (event==13) {// apre il menu pop-up se non si stava traslando la mappa
			if ((!traslazioneInCorso) && (!mappaTraguardiDialog)) {
				DanasDataStructure.getInstance().getMainFrame().mostraPopupMappa(x,y);
				popupAttivo=true;
			}
			// traslazioneInCorso is set by a pan (event 12 in CURSORE mode) or by a direction
			// toggle (event 11 in VERSO mode). It suppresses exactly one pop-up and is cleared
			// here either way.
			traslazioneInCorso=false;
		}
		switch (mode) {
			case POSIZIONA_SPLIT:
			case POSIZIONA_TRAGUARDO:
							switch (event) {
								case 2: {
											if (popupAttivo) break;
											scene.add(cerchioPuntamento);
											double[] w1 = scene.getTransformer().deviceToWorld(x, y);
											// The pointer radius in pixels is the screen length of
											// dimensioneTraguardo: a world point offset by that
											// amount is mapped to pixels and the difference taken.
											// The y difference is used when the x one is zero, and
											// the sign is dropped.
											int[] d = scene.getTransformer().worldToDevice(w1[0] + dimensioneTraguardo, w1[1]	+ dimensioneTraguardo);
											int dimensionePixelTraguardo = 1;
											if (d[0] - x != 0)
												dimensionePixelTraguardo = d[0] - x;
											else
												dimensionePixelTraguardo = d[1] - y;
											if (dimensionePixelTraguardo < 0)
												dimensionePixelTraguardo =-dimensionePixelTraguardo;
											cerchioPuntamentoSegment.setGeometry(Geometry.createCircle(x, y, dimensionePixelTraguardo));
											traguardi.toFront();
											refreshScene();
											break;
								}
								case 3:
										try {
											double[] w = sceneGraph.getTransformer().deviceToWorld(x, y);
											// In dialog mode the click goes to the circuit dialog
											// with x converted back to geographic, and nothing is
											// added to this map.
											if (!mappaTraguardiDialog) {
												if (mode == POSIZIONA_TRAGUARDO) {
													traguardi.aggiungiTraguardo(scene, w[0], w[1]);
												}
												if (mode == POSIZIONA_SPLIT) {
													traguardi.aggiungiSplit(scene, w[0], w[1]);
												}
												refreshScene();
											} else {
												circuitDialog.modificaTraguardoAttuale(convertiIndietroX(w[0], w[1]), w[1]);
												return;
											}
										} catch (NullPointerException nullPointerException) {}
										break;
								default:
										break;
							}
							break;
			case ZOOM_WINDOW:
							switch (event) {
								//OPERAZIONI DI ZOOM
								case 3:
												x0 = x; //inizio prendendo le coordinate del mouse
												y0 = y;
												// Event 3 records the first corner and adds the
												// segment that event 4 reshapes into the selection
												// rectangle.
												selezione.addSegment(new GSegment());
	         									break;
	         					case 4: {
	         									int[] xSelezione ={x0, x, x, x0, x0};//creo il rettangolo di selezione a zoom
						    				    int[] ySelezione ={y0, y0, y, y, y0};
						    				    GSegment segmentoSelezione = selezione.getSegment();
						    				    segmentoSelezione.setGeometry(xSelezione,ySelezione);
						    				    refreshScene();//fa rinfrescare la scena, il segmento appare
						    				    break;
	         					}
	         					case 5: 
	         									// The rectangle is cleared before zooming to the two
	         									// corners, and the background image is then rescaled
	         									// to the new view.
	         									selezione.removeSegments();//rimuove geometria zoom
	         									scene.zoom(x0, y0, x, y);//metodo zoom scene
	         									sfondoPista.aggiornaSfondo();
	         									refreshScene();
	         									break;
	         					default:
	         									break;
	         			}			
	         				break;
			case ZOOM_IN:
							if (event==3) {	
								// The visible extent is scaled around the clicked point: 0.7 shows
								// 70% of the current width and 1.3 shows 130%.
								scene.zoom(x, y, 0.7);//punto zoom localizzato su x,y
								sfondoPista.aggiornaSfondo();
								refreshScene();
							}
							 break;
			case ZOOM_OUT: 
							if (event==3) {
								scene.zoom(x, y, 1.3);
								sfondoPista.aggiornaSfondo();
								refreshScene();
							}	
							break;
			case MUOVI: 			
							switch (event) {
								case 3:
													// A press starts a box drag if it falls in the 50x75
													// pixel area to the right of and below a box anchor.
													// Otherwise boxVicino goes back to -1 and the press
													// starts a pan.
													if (elencoBoxDati!=null)
														for (int i=0; i<elencoBoxDati.length; i++) {
															int[] d = scene.getTransformer().worldToDevice(elencoBoxDati[i].getFineX(), elencoBoxDati[i].getFineY());
															if (x-d[0]>0 && x-d[0]<50 && y-d[1]>0 && y-d[1]<75) {
																x0 = x; //inizio prendendo le coordinate del mouse
																y0 = y;
																boxVicino=i;
																return;
															}
														}
													boxVicino=-1;
													x0 = x; //inizio prendendo le coordinate del mouse
													y0 = y;
													break;
								case 4: {
													if (boxVicino==-1) {
														// x0,y0 move with each pan step, so each step
														// applies only the movement since the previous
														// event.
														scene.pan(x-x0, y-y0);//funzione traslazione nella scene
														refreshScene();
														sfondoPista.aggiornaSfondo();
														x0 = x;
														y0 = y;	
														return;
													}
													// During a box drag x0,y0 stay at the press point,
													// so trasla receives the whole offset since the
													// press, not the last step.
													double[] w=scene.getTransformer().deviceToWorld(x,y);
													double[] w1=scene.getTransformer().deviceToWorld(x0,y0);
													elencoBoxDati[boxVicino].trasla(w[0]-w1[0], w[1]-w1[1]);
													refreshScene();
													break;
								}
								case 5: 	if (boxVicino==-1) return;
										 						// On release the position is fixed and copied into
										 						// coordinateBox, so posizionaBoxDati can restore it
										 						// when the boxes are rebuilt.
										 						elencoBoxDati[boxVicino].consolidaPosizioneBox();
										 						coordinateBox[boxVicino]=new PuntoTraguardo(elencoBoxDati[boxVicino].getFineX(),elencoBoxDati[boxVicino].getFineY());
										 						refreshScene();
										 						break;
								default:
										 						break;
							}
							break;
			case RIMUOVI_SPLIT:
							switch (event) {
								case 2: {
													if (popupAttivo) break;
													scene.add(cerchioPuntamento);
													double[] w1 = scene.getTransformer().deviceToWorld(x, y);
													int[] d = scene.getTransformer().worldToDevice(w1[0] + dimensioneTraguardo, w1[1]	+ dimensioneTraguardo);
													int dimensioneInteraTraguardo = 1;
													if (d[0] - x != 0)
														dimensioneInteraTraguardo = d[0] - x;
													else
														dimensioneInteraTraguardo = d[1] - y;
													if (dimensioneInteraTraguardo < 0)
														dimensioneInteraTraguardo=-dimensioneInteraTraguardo;
													cerchioPuntamentoSegment.setGeometry(Geometry.createRectangle(x - dimensioneInteraTraguardo,y - dimensioneInteraTraguardo, 2 * dimensioneInteraTraguardo, 2 * dimensioneInteraTraguardo));
													refreshScene();
													break;
								}
								case 3: {
													double[] w = scene.getTransformer().deviceToWorld(x, y);//prendo max/min
													traguardi.rimuoviTraguardo(scene,(double)w[0], (double)w[1]);//elimino il traguardo in questione
													refreshScene();
													break;
								}
								default:
													break;
							}
							break;
			case CURSORE:		
				
								if	(event==4) {
								// Cursor positions are raw geographic values, so the mouse's map x
								// is converted back before distances are compared.
								double[] w2 = scene.getTransformer().deviceToWorld(x, y);
								w2[0]=GeometricaToLatitudine(w2[0], w2[1]);
								double distanzaPuntoAttuale=distanza(w2[0], w2[1], posizioneCursoreAttualeX,posizioneCursoreAttualeY);
								double distanzaPuntoProssimo=distanza(w2[0], w2[1], posizioneCursoreProssimoX, posizioneCursoreProssimoY);
								double distanzaDuePunti=distanza(posizioneCursoreAttualeX,posizioneCursoreAttualeY, posizioneCursoreProssimoX, posizioneCursoreProssimoY);
								// The cursor steps only when the mouse is within 6
								// dimensioneTraguardo of the current point and farther from it
								// than the next sample is. The step goes forward when the mouse is
								// nearer the next sample than the current one.
								if ((distanzaPuntoAttuale<6*dimensioneTraguardo) && (distanzaPuntoAttuale>distanzaDuePunti)){
									if (distanzaPuntoProssimo<distanzaPuntoAttuale) {//sta andando in avanti
										if (multiSincro.getAggionrnaMappaGrafico()) {
			    							multiSincro.setPosizioneCursore(controllaTempo((tempoAttualeCursore+1)*100));
			    							multiSincro.setAggiornaPosizioneCursore(true);
			    						}
								}else {							    //sta andando indietro
									if (multiSincro.getAggionrnaMappaGrafico()) {
				    					multiSincro.setPosizioneCursore(controllaTempo((tempoAttualeCursore-1)*100));
				    					multiSincro.setAggiornaPosizioneCursore(true);
				    				}
			    				}
							
									refreshScene();
								}
			}
			// In cursor mode, events 11 and 12 pan the map. The pan sets traslazioneInCorso, so
			// the following pop-up event is ignored.
			if (event==11) {
				x0 = x; //inizio prendendo le coordinate del mouse
				y0 = y;
				break;
			}
			if (event==12) {
				scene.pan(x-x0, y-y0);
				sfondoPista.aggiornaSfondo();
				refreshScene();
				x0 = x;
				y0 = y;
				traslazioneInCorso=true;
			}
				
			break;
		 case RIGHELLO :switch (event){
		 			//OPERAZIONI DI Misure Connesse
					case 3: {
					double[] w3 = sceneGraph.getTransformer().deviceToWorld(x, y);//converte i dati del mouse in coordinate
					xRighello0=w3[0];
					yRighello0=w3[1];
					scene.add(metro);
					sfondoPista.toBack() ;
						break;
					}
					case 4: {
								double[] w4 = sceneGraph.getTransformer().deviceToWorld(x, y);//converte i dati del mouse in coordinate
								scene.remove(metro);
								// The distance label is fixed in the Righello constructor, so
								// every drag step replaces the object instead of moving its end.
								metro=new Righello(xRighello0,yRighello0,w4[0],w4[1]);
								scene.add(metro);
								sfondoPista.toBack() ;
								metro.draw();
	         					refreshScene();
	         					break;
					}
					default:
								break;
	         }			
		 break;
		 case VERSO : {
								scene.remove(cerchioPuntamento);
								long angoloGradi=angoloVisualizzatoVerso;
								double[]w5 = scene.getTransformer().deviceToWorld(x, y);
								// A finish or split counts as near within 2 dimensioneTraguardo of
								// the mouse. -1 means none, and then the preview angle is cleared.
								int res=traguardi.traguardoVicino(w5[0],w5[1],2*dimensioneTraguardo);
								scene.remove(freccia);
								if (res!=-1) {
									// On release (event 5) the angle from the last drag is kept
									// instead of the stored one, so it can be saved below.
									if (event!=5)
										angoloGradi=traguardi.getVersoTraguardo(res);	
									double[] xyVerso=traguardi.getTraguardo(res);
									if (event == 11) {// attiva o disattiva il verso del traguardo
										traslazioneInCorso=true;												
										// An angle of -1 means the finish has no direction. Event
										// 11 toggles between that and 0 degrees.
										if (traguardi.getVersoTraguardo(res)==-1)
											traguardi.setVersoTraguardo(res,0);
										else
											traguardi.setVersoTraguardo(res,-1);	
									}
									if ((event==4) && (traguardi.getVersoTraguardo(res)!=-1)) {
										// While dragging, the arrow points from the finish toward
										// the mouse, rounded to whole degrees from 0 to 360.
										double angolo=calcolaAngolo(xyVerso[0],xyVerso[1],w5[0], w5[1]);
										angoloGradi=Math.round((angolo*180)/Math.PI);
									}
									freccia=new FrecciaVerso((double)xyVerso[0],(double)xyVerso[1],angoloGradi);
									angoloVisualizzatoVerso=angoloGradi;
									scene.add(freccia);
									freccia.toFront();
									freccia.draw();
								}
								else  angoloVisualizzatoVerso=-1;
								refreshScene();		
								// The angle previewed while dragging is saved only on release, and
								// the preview is then reset.
								if ((event==5)&&(angoloVisualizzatoVerso!=-1)) {
									traguardi.setVersoTraguardo(res, angoloVisualizzatoVerso);
									angoloVisualizzatoVerso=-1;
								}	
								break;
		 }
		 default:
								break;
		}
	}
	/** aggiorna la sfondo dal punto di vista della mappa*/
	public void aggiornaSfondoMaps() {
		if (!sfondoMaps) return;
		sfondoPista.aggiornaSfondo();
	}
	/** Sfondo google maps */
	public class ImmagineSfondo extends GObject implements Runnable {
		GSegment segmento;
		double minX=0;
		double maxY=0;
		ImageIcon immagineGoogle;
		double larghezzaReale;
		double x=0;
		double y=0;
		String ricercaThread=null;
		boolean forzaRidisegnoThread=false;
		int altezzaThread=0;
		int larghezzaThread=0;
		int numeroTentativi=0;		
		
		/** Costruttore della GImage
		 */
		public ImmagineSfondo() {
			segmento=new GSegment();
			addSegment(segmento);
			new Thread(this).start();
		}
		public void forzaRidisegno() {
			forzaRidisegnoThread=true;
		}
		/** ciclo del thread che scarica le immagini di sfondo
		 */
		public void run() {
			String ricercaLocale;
			int altezzaLocale=0;
			int larghezzaLocale=0;
			while (true) {
				// With a null icon, verificaRicerca returns the pending request, or waits and
				// returns null, so the loop asks again.
				DatiSfondo dati=verificaRicerca(null,1,1,null);
				if (dati==null) continue;
				ricercaLocale=dati.getRicerca();
				altezzaLocale=dati.getAltezza();
				larghezzaLocale=dati.getLarghezza();
				try {
					if (!mappaTraguardiDialog)
						DanasDataStructure.getInstance().getMainFrame().getContenitoreMappa().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					URL url = new URL(ricercaLocale);
					ImageIcon imageIcon = new ImageIcon(url);
					// A failed download is retried at once. After 10 failures in a row the bundled
					// default image is used, and the counter starts again.
					if (imageIcon.getIconWidth()<=0) {
						numeroTentativi++;
						// la chiave dell'API non va scritta nel log
						System.out.println("DEBUG: errore google...:"+ricercaLocale.replaceAll("&key=[^&]*", "&key=***"));
						if (numeroTentativi>=10) {
							URL urlDefault = getClass().getResource("/pix/googleDefault.jpg");
							imageIcon = new ImageIcon(urlDefault);
						}else {
							continue;
						}
					}
					numeroTentativi=0;
					ImageIcon im = new ImageIcon(imageIcon.getImage().getScaledInstance(larghezzaLocale, altezzaLocale, Image.SCALE_FAST));
					// The image is delivered only if its request is still the current one. If a
					// newer request arrived meanwhile, this image is dropped and the next loop
					// fetches the newer request.
					verificaRicerca(ricercaLocale, altezzaLocale, larghezzaLocale,im);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		}
		
		/** Metodo per la sincronizzazione su classe condivisa
		 */
		public synchronized void setRicerca(String nuovaRicerca,int altezza, int larghezza) {
			ricercaThread=nuovaRicerca;
			altezzaThread=altezza;
			larghezzaThread=larghezza;
			notifyAll();
		}
		
		/** Metodo per la sincronizzazione su classe condivisa
		 */
		public synchronized DatiSfondo verificaRicerca(String ricercaAttuale,int altezza, int larghezza, ImageIcon icona) {
			// Returns the current request unless icona belongs to it exactly, with the same URL
			// and canvas size.
			if ((icona==null) || (!ricercaThread.equals(ricercaAttuale)) || (altezzaThread!=altezza) || (larghezzaThread!=larghezza)) {
				if (ricercaThread==null) {
					try {
						wait ();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return null;
				} 
				DatiSfondo res=new DatiSfondo(ricercaThread,altezzaThread,larghezzaThread); 
				return res;
			} else {
				final ImageIcon iconaThread=icona;
				// The image is set on the Swing event thread, and this thread then waits for the
				// next request.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						 setImmagine(iconaThread);
					}
				});
				// attende una nuova ricerca e ritorna null
				try {
					wait ();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}
		}
		
		/** ricarica l'immagine dal sito su internet
		 */
		public void ricaricaImmagineSfondo() {
			if (! sfondoMaps) return;
			double[] w0 =scene.getWorldExtent().get(0);
			double[] w1 =scene.getWorldExtent().get(1);
			double[] w2 =scene.getWorldExtent().get(2);
			// World coordinates divided by 600000 give degrees. Longitudes are first unscaled with
			// convertiIndietroX.
			double latMin=w0[1]/600000;
			double latMax=w2[1]/600000;
			double longMin=convertiIndietroX(w0[0], w0[1])/600000;
			double longMax=convertiIndietroX(w1[0], w1[1])/600000;
			int altezza=canvas.getHeight();
			int larghezza=canvas.getWidth();
			// No request is made while the canvas has no size.
			if ((altezza==0) || (larghezza==0))
				return;
		    
			URL url=null;
			double conversioneGradiRad=Math.PI/180;
			double scaleFactor=1;
			int larghezzaAggiornata=larghezza;
			// The requested width is capped at 640 px. For a canvas taller than 630 px, the width
			// is reduced by the ratio its height exceeds 630.
			if (larghezza>=altezza) {
				if (larghezza>640)
					larghezzaAggiornata=640;
			} else if (altezza>630) {
				scaleFactor=altezza/630.0;
				larghezzaAggiornata=(int)(larghezza/scaleFactor);
			}
			double centroH=(longMax+longMin)/2;
			double centroV=(latMax+latMin)/2;
			
			double deltaH=Math.abs(longMin-longMax);
			double deltaV=Math.abs(latMin-latMax);
			double gradiPerPixelH=deltaH/larghezzaAggiornata;
			// At zoom z, 360° of longitude span 256·2^z pixels, so z =
			// floor(log2((360/256)/degrees per pixel)). Example: 0.01° over 640 px gives
			// zoomDoubleH 90000, log2 about 16.46, zoom 16, and pixelH = 0.01·(256/360)·65536 ≈
			// 466.
			double zoomDoubleH=Math.abs((360.0/256.0)/gradiPerPixelH);
			int zoomIntero=(int)(Math.log(zoomDoubleH)/Math.log(2));
			int pixelH=(int)(deltaH*(256.0/360.0)*Math.pow(2, zoomIntero));
			// The vertical size is divided by the cosine of the centre latitude, the stretch of
			// the Mercator projection at that latitude.
			int pixelV=(int)(deltaV*(256.0/360.0)*Math.pow(2, zoomIntero)/Math.abs(Math.cos(centroV*conversioneGradiRad)));
			String imageUrl=DanasPreferences.getPrefUrlGoogleMaps()+"?center="+centroV+","+centroH+"&zoom="+zoomIntero+"&size="+pixelH+"x"+pixelV+"&scale=2"+"&maptype=satellite"+"&key="+DanasPreferences.getApiKey();
			// Only the latest request is kept, and the download thread picks it up.
			setRicerca(imageUrl, altezza, larghezza);
			
		
		}

		/** imposta l'immagine scaricata dal sito
		 */
		public void setImmagine(ImageIcon im) {
			if (! sfondoMaps) return;
			if (im.getIconWidth()>0 && im.getIconHeight()>0) {
				// Records the map position of the canvas top-left corner and the world width when
				// the image is shown. aggiornaSfondo rescales relative to these values.
				double[] w=scene.getTransformer().deviceToWorld(0,0);
				double[] w1=scene.getWorldExtent().get(1);
				minX=w[0];
				maxY=w[1];
				larghezzaReale=w1[0]-w[0];
				x=minX;
				y=maxY;
				immagineGoogle=im;
				GImage image=new GImage(im.getImage());
				image.setPositionHint(65536);
				segmento.setImage(image);
				draw();
				refresh();
				if (!mappaTraguardiDialog) 
					DanasDataStructure.getInstance().getMainFrame().getContenitoreMappa().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			
			}
		}
		

		/** aggiorna l'immagine di sfondo
		 */
		public void aggiornaSfondo() {
			if ( ! sfondoMaps) return;
			if (immagineGoogle==null) return;
			int startX=0;
			int startY=0;
			int width=immagineGoogle.getIconWidth();
			int height=immagineGoogle.getIconHeight();
			double[] w0 =scene.getWorldExtent().get(0);
		    double[] w1 =scene.getWorldExtent().get(1);
		    // This is the ratio of world units per pixel when the image was shown to world units
		    // per pixel now. Example: 2000 units over a 1280 px image is 1.5625 per px. After
		    // zooming to 500 units over 640 px (0.78125 per px), the factor is 2 and the image is
		    // drawn at 2560 px.
		    double fattoreScala=Math.abs(larghezzaReale/width/((w1[0]-w0[0])/canvas.getWidth()));
		    int larghezzaNuova=(int)(width*fattoreScala);
		    int altezzaNuova=(int)(height*fattoreScala);

			int [] d=scene.getTransformer().worldToDevice(minX, maxY);//vero angolo alto a sx dell'immagine pixel
			// Nothing is drawn once the image lies entirely to the left of or above the canvas.
			if ((d[0]<=-larghezzaNuova) ||(d[1]<=-altezzaNuova))
				return;

			// An off-screen top or left part is cut away, measured in original pixels
			// (startX/fattoreScala), and the rest is placed at the canvas edge.
			if (d[0]<0)
				startX=-d[0];
			if (d[1]<0)
	    		startY=-d[1];          

			BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	        bufferedImage.getGraphics().drawImage(immagineGoogle.getImage(),0,0,null);
	        BufferedImage crop=bufferedImage.getSubimage((int)(startX/fattoreScala), (int)(startY/fattoreScala), width-(int)(startX/fattoreScala), height-(int)(startY/fattoreScala));
		    Image imCrop=crop.getScaledInstance(larghezzaNuova-startX, altezzaNuova-startY, Image.SCALE_FAST);
		    ImageIcon iconCrop=new ImageIcon(imCrop,"");
		    double[]w=scene.getTransformer().deviceToWorld(0, 0);
		    if (startX>0)
		    	x=w[0];
		    else
		    	x=minX;
		    if (startY>0)
		    	y=w[1];
		    else
		    	y=maxY;		
		    GImage image=new GImage(iconCrop.getImage());
			image.setPositionHint(65536);
			segmento.setImage(image);
			draw();
			refresh();
            // The rescaled image only covers the gap; a fresh download for the new view is
            // requested right after.
            ricaricaImmagineSfondo();
     	    return;
		}
		
		/**disegna l'oggetto */
		public void draw() {
			int[] d=scene.getTransformer().worldToDevice(x, y);	
			segmento.setGeometry(d[0],d[1]);
		}
	}
	/** Rappresenta un oggetto che contiene le informazioni per scaricare una  immagine
	 */
	public class DatiSfondo {
		int altezza;
		int larghezza;
		String ricerca;
		public DatiSfondo(String ricerca,int altezza, int larghezza) {
			this.altezza=altezza;
			this.larghezza=larghezza;
			this.ricerca=ricerca;
		}
		public int getLarghezza() {
			return larghezza;
		}
		public int getAltezza() {
			return altezza;
		}
		public String getRicerca() {
			return ricerca;
		}
	}
	/** Classe Cursore
	 */
	public class Cursore extends GObject {
		double x,y;
		GSegment segmento,segmento2;
		double angolo=Math.PI/2;
		int inizioX,inizioY,fineX,fineY;
		int raggio=15;
		public Cursore(double x0, double y0, double teta) {
			// Coordinates arrive geographic and are converted to map space.
			x=convertiX(x0, y0);
			y=y0;
			angolo=teta;
			GStyle stile=new GStyle();
		    stile.setBackgroundColor(new Color(1f,1f,1f,1f));
		    stile.setForegroundColor(Color.BLACK);
		    GStyle stile2=new GStyle();
		    stile2.setBackgroundColor(Color.BLACK);
		    stile2.setForegroundColor(Color.BLACK);
		    segmento=new GSegment();
			segmento.setStyle(stile);
			segmento2=new GSegment();
			segmento2.setStyle(stile2);
			addSegment(segmento);
			addSegment(segmento2);
	    	    
		}
		public void setCursore(double x0, double y0, double teta) {
			x=convertiX(x0, y0);//converte le coordinate geografiche in geometriche
			y=y0;
			angolo=teta;
			draw();
		}
		public void draw() {
			int[] w =scene.getTransformer().worldToDevice(x, y);//coordinate in pixel del cursore
			double[] d=null;		
			// raggio is in pixels, and its length in map units is found the same way as the
			// pointer circle. The arrow tip is 0.7 radius ahead of the point and the tail 7 radii
			// behind, along angolo.
			d=scene.getTransformer().deviceToWorld(w[0]+raggio, w[1]+raggio);//punto spostato di raggio pixel, in coordinate della mappa
			double dimensioneDoubleRaggio;
			if (d[0]-x!=0) 
				dimensioneDoubleRaggio=d[0]-x;//raggio misurato lungo la X
			else 
				dimensioneDoubleRaggio=d[1]-y;//altrimenti lungo la Y
			if (dimensioneDoubleRaggio<0) 
				dimensioneDoubleRaggio=-dimensioneDoubleRaggio;	
			int[] fine=scene.getTransformer().worldToDevice(x+dimensioneDoubleRaggio*(Math.cos(angolo)*0.7), y+dimensioneDoubleRaggio*(Math.sin(angolo)*0.7));//punta della freccia in pixel
			int[] inizio=scene.getTransformer().worldToDevice(x-10*dimensioneDoubleRaggio*(Math.cos(angolo)*0.7), y-10*dimensioneDoubleRaggio*(Math.sin(angolo)*0.7));//coda della freccia in pixel
			segmento.setGeometry(Geometry.createCircle(w[0],w[1], raggio));
			segmento2.setGeometry(Geometry.createArrow(inizio[0],inizio[1],fine[0],fine[1],15,60,1));
		}
	}
	/** oggetto Righello*/
	public class Righello extends GObject {
		double x1, y1, x2,y2;
		GSegment segmento, start,end;
		public Righello(double xi, double yi, double xf, double yf) {
			x1=xi;
			y1=yi;
			x2=xf;
			y2=yf;
		    segmento=new GSegment();
		    start=new GSegment();
		    end=new GSegment();
		    addSegment(start);
		    addSegment(end);
		    GStyle stile=new GStyle();
			stile.setLineWidth(2);
		    stile.setForegroundColor(Color.RED);
			segmento.setStyle(stile);
			end.setStyle(stile);
			start.setStyle(stile);
			addSegment(segmento);
			GStyle stileTesto=new GStyle();
	    	stileTesto.setBackgroundColor(Color.WHITE);
	    	stileTesto.setForegroundColor(Color.BLACK);
	    	stileTesto.setFont(fontCarattere);
	    	GText text=new GText(String.valueOf(Mappa2D.distanzaGeografica(x1, y1, x2,	y2))+"m",1152);
	    	text.setStyle(stileTesto);
	    	segmento.setText(text);
		}
		public void draw() {
			int[] d1=scene.getTransformer().worldToDevice(x1, y1);
			int[] d2=scene.getTransformer().worldToDevice(x2, y2);
		    end.setGeometry(Geometry.createArrow(d1[0],d1[1],d2[0],d2[1],10,0.3,0));
		    start.setGeometry(Geometry.createArrow(d2[0],d2[1],d1[0],d1[1],10,0.3,0));
			segmento.setGeometry(x1, y1, x2, y2);
	      }
		}
	/**classe che rappresenta la freccia che indica il verso di un traguardo
	 */
	public class FrecciaVerso extends GObject{
		double x,y,inizioX,inizioY,fineX,fineY;
		long angolo;
		int[] inizio, fine;
		GSegment segmento, punta;
		public FrecciaVerso(double x0, double y0, long angolo0) {
			x=x0;
			y=y0;
			angolo=angolo0;
		    GStyle stile=new GStyle();
		    stile.setBackgroundColor(null);
		    stile.setForegroundColor(coloreTesto);
		    stile.setLineWidth(4);
		    GStyle stile2=new GStyle();
		    stile2.setBackgroundColor(coloreTesto);
		    stile2.setForegroundColor(coloreTesto);
		    stile2.setLineWidth(4);
		    segmento=new GSegment();
			segmento.setStyle(stile);
			punta=new GSegment();
			punta.setStyle(stile2);
			// The angle is in degrees, and the shaft runs 1.5 dimensioneTraguardo on each side of
			// the point. The endpoints are fixed here, so a new dimensioneTraguardo needs a new
			// arrow.
			double angoloRad=angolo;
			angoloRad=angoloRad*Math.PI/180;
			inizioX=x-1.5*dimensioneTraguardo*Math.cos(angoloRad);
			inizioY=y-1.5*dimensioneTraguardo*Math.sin(angoloRad);
			fineX=x+1.5*dimensioneTraguardo*Math.cos(angoloRad);
			fineY=y+1.5*dimensioneTraguardo*Math.sin(angoloRad);
		    addSegment(segmento);
		    addSegment(punta);	
		}
		public void draw()  {
			inizio=scene.getTransformer().worldToDevice(inizioX, inizioY);
			fine=scene.getTransformer().worldToDevice(fineX, fineY);
		    // The arrow head width is the screen length of dimensioneTraguardo.
		    int[]d = scene.getTransformer().worldToDevice(fineX + dimensioneTraguardo, fineY + dimensioneTraguardo);
		    int larghezza=1;
		    if (d[0]-fine[0]!=0)
		    	larghezza = d[0] - fine[0];
		    else
		    	larghezza = d[1] - fine[1];
		    if (larghezza<0)
		    	larghezza = -larghezza;
		    // An angle of -1 means no direction, and nothing is drawn.
		    if (angolo!=-1) {
			    segmento.setGeometry(inizio[0],inizio[1],fine[0],fine[1]);
			    punta.setGeometry(Geometry.createArrow(inizio[0],inizio[1],fine[0],fine[1],larghezza,0.4,1));
		    }
		}
	}
	/** stampa la stringa di aiuto per il verso dei traguardi nella finestra
	 */
	public class TestoAiuto extends GObject {
		GSegment segmento;
		GText testo;
		GStyle stile;
		public TestoAiuto(String text) {
			segmento=new GSegment();
			testo=new GText(text,256);
			segmento.setText(testo);
			addSegment(segmento);	
		    toFront();
		}
		public void draw() {
			testo.setStyle(textStyle);
			scene.getWorldExtent().getHeight();
			double larghezza=scene.getWorldExtent().getWidth();
			double[] w0 =scene.getWorldExtent().get(0);
			int[] d=scene.getTransformer().worldToDevice(w0[0]+larghezza/2,w0[1]);  //abbastanza centrato
			segmento.setGeometry(d[0], d[1]-10);
		}
	}
	// classe che rappresenta il buffer di zoom
	private class ZoomBuffer {
		private int zoomCount=0;
		private int notches;
		private int X;
		private int Y;
		private int oldCount=0;
		
		// costruttore
		public ZoomBuffer() {
			
		}
		
		public synchronized void setZoomCount(int count) {
			zoomCount=count;
		}
		public synchronized int getZoomCount() {
			return zoomCount;
		}
		public synchronized void incrementa() {
			zoomCount++;
		}

		
		public void init(int X, int Y, int notches) {
			this.X=X;
			this.Y=Y;
			this.notches=notches;
		}
		// resetta il contatore 
		public synchronized void reset() {
			if (oldCount==zoomCount){
				zoomCount=0;
				X=0;
				Y=0;
			} else {
				zoomCount=zoomCount-oldCount;		  
			}
		}

		public synchronized void zoom()  {
			if (notches<0) 
				zoomPoint(X, Y, Math.pow(0.8, zoomCount));
			else 
				zoomPoint(X, Y, Math.pow(1.2, zoomCount));
			reset();
		}
		
		public synchronized void avanzaCursore() {
			if (notches<0)  {
				if (multiSincro.getAggionrnaMappaGrafico()) {
					multiSincro.setPosizioneCursore(controllaTempo(tempoAttualeCursore+zoomCount)*100);
					multiSincro.setAggiornaPosizioneCursore(true);
				}
			} else  {
				if (multiSincro.getAggionrnaMappaGrafico()) {
					multiSincro.setPosizioneCursore(controllaTempo(tempoAttualeCursore-zoomCount)*100);
					multiSincro.setAggiornaPosizioneCursore(true);
				}
			}
			reset();	
		}
	}
	
	// classe privata per il ritardo dello zoom
	private class ZoomTimer extends Thread {
		// costruttore
		public ZoomTimer() {					
		}
		
		public void run() {
			while(true) {
				try {
					sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (getMode()==MUOVI) {
					if (zb.getZoomCount()!=0) {
						zb.oldCount=zb.getZoomCount(); 
						try {
							zb.zoom();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					continue;
				}
				if (getMode()==CURSORE) {
					if (zb.getZoomCount()!=0) {
						zb.oldCount=zb.getZoomCount(); 
						zb.avanzaCursore();
					}
					continue;
				}
			}
		}

	}
	/**esegue lo zoom (o lo spostamento del cursore) richiesto dalla rotella del mouse
	 */
	public void zoomWheel() {
		if (getMode()==MUOVI)
        {   
        	// Each wheel event zooms by 0.85 for negative rotation or 1.15 otherwise. Events
        	// buffered meanwhile add 0.9^n or 1.1^n, where n is their count and the direction is
        	// the sign of their summed rotation. Three buffered inward steps give 0.9^3 = 0.729.
        	if (notchesZoom<0)
            {
            	zoomPoint(Xzoom, Yzoom, 0.85);
            	sfondoPista.aggiornaSfondo();
            }
        	else 
            {
            	zoomPoint(Xzoom, Yzoom, 1.15);//più è grande e più cambio il valore di w1 (zoom out)
            	sfondoPista.aggiornaSfondo();
            }
			if (zoomBufferPieno)
			{
				if (bufferZoomNotches<0)
				{
	            	zoomPoint(Xzoom, Yzoom, Math.pow(0.9, bufferZoomValue));
	            	sfondoPista.aggiornaSfondo();
				}
				else 
				{
	            	zoomPoint(Xzoom, Yzoom, Math.pow(1.1, bufferZoomValue));
	            	sfondoPista.aggiornaSfondo();
				}
			}
			zoomBufferPieno=false;	
			bufferZoomValue=0;
			bufferZoomNotches=0;		
        }
		if (getMode()==CURSORE) {
			if (notchesZoom<0) {	//sta andando in avanti
				if (multiSincro.getAggionrnaMappaGrafico()) {
					// In cursor mode each wheel event moves the cursor by two time units, forward
					// for negative rotation.
					multiSincro.setPosizioneCursore(controllaTempo(tempoAttualeCursore+2)*100);
					multiSincro.setAggiornaPosizioneCursore(true);
				}
			}
			else {						    //sta andando indietro
				if (multiSincro.getAggionrnaMappaGrafico()) {
					multiSincro.setPosizioneCursore(controllaTempo(tempoAttualeCursore-2)*100);
					multiSincro.setAggiornaPosizioneCursore(true);
				}
			}
		}	
	}
	
	public void mouseWheelMoved(MouseWheelEvent event) {
		if ((getMode()==MUOVI || getMode()==CURSORE))//realizzo l'azione solo se la mode corrisponde a quella in configurazione
    {
        try
        {
            if (event.getWheelRotation()!=0)//non entro nell'azione se la rotella non ruota
            {
            	// While a zoom thread is running, further wheel events only accumulate, and
            	// zoomWheel applies them after its single step.
            	if ((zoomThread!=null)&&(zoomThread.isAlive())&&(!Thread.interrupted()))
            	{
            		bufferZoomNotches=bufferZoomNotches+event.getWheelRotation();
            		bufferZoomValue++;
            		zoomBufferPieno=true;
            	}
            	else
            	{
            		zoomBufferPieno=false;
            		bufferZoomValue=0;
            		bufferZoomNotches=0;
            		notchesZoom = event.getWheelRotation();
    				Xzoom=event.getX();
    				Yzoom=event.getY();
                	// The zoom runs outside the Swing event thread.
                	zoomThread=new Thread() {public void run(){try {zoomWheel();} catch (Exception e) {e.printStackTrace();}}};
                	zoomThread.start();
            	}
            }
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
    }
		
	}
	


	public void stateChanged(ChangeEvent evento) {
		if ((evento.getSource().equals(sincro)) && (DanasDataStructure.getInstance().mostraSerpentello())) {
			double start=sincro.getMin();
			double stop=sincro.getMax();
			serpentello.estraiParte(start,stop);
			refresh();
		}
		if ((evento.getSource().equals(multiSincro))&&(getMode()==CURSORE)) {
			if (DanasDataStructure.getInstance().getMainFrame().getFftMode()) return;
			// The sync object keeps the time multiplied by 100. An unchanged position is ignored,
			// so an update that started from this map is not applied twice.
			if (tempoAttualeCursore*100==multiSincro.getPosizioneCursore()) return;
			setPosizioneCursore(multiSincro.getPosizioneCursore()/100.0);
			refresh();
		} else if (evento.getSource().equals(DanasDataStructure.getInstance())){
			// cerca il cambiamento tra sessioni o giri visualizzati
				if ((dati.getChange() == ChangeType.SET_REF_SESSION) || (dati.getChange() == ChangeType.SET_REF_LAP)){
					if(multiSincro!=null){
						setPosizioneCursore(multiSincro.getPosizioneCursore()/100.0);	
					}
					// A change of reference session or lap rebuilds all tracks and returns before
					// the selection handling below.
					aggiornaTracciati();
					DanasDataStructure.getInstance().getMainFrame().getContenitoreMappa().aggiornaNomi();
					refresh();
					return;
				}
				if (dati.getChange()==ChangeType.NEW_DATA){
					DanasDataStructure.getInstance().getMainFrame().getContenitoreMappa().getNomiDaSettare();
					DanasDataStructure.getInstance().getMainFrame().getContenitoreMappa().aggiornaNomi();
				}
				// In session view only selecting or deselecting a session is handled one track at
				// a time. The listed changes leave the map as it is, and any other change rebuilds
				// all tracks.
				if (visualizza==VISUALIZZA_SESSIONI) {
					if (dati.getChange() == ChangeType.SEL_SESSION) {
						aggiungiTracciatoSessione(dati.getChangeParameter());
					} else if (dati.getChange() == ChangeType.DESEL_SESSION){
						rimuoviTracciato(dati.getChangeParameter());
					} else if ((dati.getChange() == ChangeType.SEL_LAP)  
							|| (dati.getChange() == ChangeType.DESEL_LAP)
							|| (dati.getChange() == ChangeType.SEL_ALL_LAP)
							|| (dati.getChange() == ChangeType.DESEL_ALL_LAP)
							|| (dati.getChange() == ChangeType.ADD_SPLIT)
							|| (dati.getChange() == ChangeType.REMOVE_SPLIT)
							|| (dati.getChange() == ChangeType.NOTES || dati.getChange() == ChangeType.SET_REF_SESSION ) 
							|| (dati.getChange() == ChangeType.SET_REF_LAP)
							|| (dati.getChange() == ChangeType.SET_GOAL)
							|| (dati.getChange() == ChangeType.LAP_COLOR)) {
						
					} else {
						aggiornaTracciati();
					} 
				} else {
					// se è stata selezionata una lap
					if (dati. getChange()==ChangeType.SEL_LAP){
						aggiungiTracciatoGiri(dati.getChangeParameter());
					}
					// altrimenti se è stata deselezionata una lap
					else if (dati. getChange() == ChangeType.DESEL_LAP) {
						rimuoviTracciato(dati.getChangeParameter());
					}
					// cambiamenti che non richiedono di ridisegnare la mappa
					else if ((dati. getChange() == ChangeType.SEL_SESSION) 
							|| (dati. getChange() == ChangeType.SEL_ALL_SESSION)
							|| (dati. getChange() == ChangeType.NOTES 
							|| (dati. getChange() == ChangeType.SET_REF_SESSION ) ||(dati. getChange() == ChangeType.SET_REF_LAP) 
							|| (dati. getChange() == ChangeType.SESSION_COLOR))
							) {
						// non aggiornare la mappa
					} else {
						// fallback, rimuovi tutto e ridisegna
						aggiornaTracciati();
						System.out.println("Aggiorno tracciati mappa dopo");
					}
					// con il canale delay ricalcola gli estremi della legenda
					if (MeasuresUtil.getValueType(canale)== ValueType.DELAY ) {
						// With the DELAY channel the legend bounds are recomputed after every
						// change and rounded to two decimals, so 1.23456 becomes 1.23.
						aggiornaTracciati();
						calcolaMinMaxLegenda();
						minimoLegenda=(float)(Math.rint(minimoLegenda*100.0)/100);
						massimoLegenda=(float)(Math.rint(massimoLegenda*100.0)/100);
						legendaColore.setValoreMinimo(minimoLegenda);
						legendaColore.setValoreMassimo(massimoLegenda);
						legendaColore.draw();
						refresh();
					}
				}
		}	
	}
	
	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		return 0;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		DanasDataStructure.getInstance().getMainFrame().startDragMappa((int)e.getPoint().getX(),(int)e.getPoint().getY());
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		DanasDataStructure.getInstance().getMainFrame().muoviMappa((int)e.getPoint().getX(),(int)e.getPoint().getY());
	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void mouseMoved(MouseEvent e) {

	}
	
}
