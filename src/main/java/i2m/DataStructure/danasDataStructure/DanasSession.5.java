package i2m.DataStructure.danasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.BoundLap;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ChangeType;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.mappa.Mappa2D;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * 
 * La classe DanasSession contiene l'elenco di tutti i canali necessari per memorizzare
 * i dati di una prova e i suoi giri. Altri dati relativi alla prova
 * sono il suo nome (sessionName), la data in cui e' stata fatta (date) e un ID
 * univoco per identificarla (sessionID). E' inoltre possibile fornire alla
 * prova un nome di file da cui riceve/trasmette dati dall'esterno.
 */
public class DanasSession {
	/** DanasDataStructure a cui appartiene la sessione */
	private DanasDataStructure dataStructure;
	
	/** ID univoco per la sessione */
	private int sessionID;
	
	/** Nome della sessione */
	private String sessionName;
	
	/** Nome del file di provenienza (per il salvataggio) */
	private String filename;
	
	/** Posizione della sessione nel filename (per caricamento multiplo) */
	private int filePosition;
	
	/** Colore della sessione */
	private Color color;
	
	/** Variabile che contiene vero se la sessione e' selezionata, altrimenti falso */
	private boolean selected;
	
	/** Data della sessione */
	private Date date;
	
	/** Nome del file video */
	private String videoFilename;
	
	/** Ora fine sessione */
	private String endHour;
	
	/** Stringa contenente le note della sessione */
	private String notes="";
	
	/** Velocita' preferita */
	private DanasDataStructureConstants.SpeedType speedType=DanasDataStructureConstants.SpeedType.SPEED1;
	
	/** Tipo di sessione */
	private int tipo=0;
	
	/** Nome pilota */
	private String pilota="---";

	/** Tempo minimo sul giro */
	private double tempoMinimo=0.0;
	
	/** Elenco dei giri */
	private Vector<DanasLap> laps=new Vector<DanasLap>();
	
	/** Vettore contenente le frequenze di campionamento (in Hz) di tutti i canali possibili. */
	double [] frequenzeCanali=new double [ValueType.values().length];
	
	/** Vettore contenente i valori di tutti i canali possibili.
	    Il loro tempo iniziale viene memorizzato in <b>tempiIniziali</b>. */
	ArrayDouble [] valoriCanali=new ArrayDouble [ValueType.values().length];
	
	/** Primo valore temporale di ogni canale (perche' non sempre tutti cominciano da 0) */
	double [] tempiIniziali=new double [ValueType.values().length];
	
	/** Risoluzione temporale del canale SPAZIO */
	double risoluzioneTemporale=0.05;
	
	/** Canale dello spazio: contiene la conversione tempo-distanza della sessione.
	 *  Rappresenta lo spazio percorso dall'inizio della sessione. */
	List<Double> canaleSpazio;
	
	/** Canale delle posizioni stechio */
	List<Integer> canalePosizioniStechio;
	
	/** Canale booleano che indica se il punto e' da usare nello stechio */
	List<Boolean> canaleUsaInStechio;
	
	/** Variabile che contiene il tempo del primo dato della sessione */
	double tempoPrimoDato=0.0;
	
	/**
	 * Variabile che contiene vero se la sessione e' vuota, quindi
	 * non possiede nessun canale di dati.
	 */
	boolean sessioneVuota=true;
	
	/**
	 * Variabile che contiene vero se i canali ANGOLO e ACCELERAZIONE LATERALE
	 * sono stati calcolati, altrimenti falso
	 */
	boolean angoliCalcolati=false;
	
	/** Lista con i tempi dei passaggi per ogni giro */
	List<Double> listaTempiManuali=new ArrayList<Double>();
	
	/** Se la sessione e' creata internamente oppure no */
	boolean settaggioInterno=false;
	
	/** Vettore per capire quali canali sono stati analizzati */
	boolean canaliAnalizzati[]=new boolean[ValueType.values().length];
	
	/** Percentuale corretta gas aperto */
	double percentualeGasAperto=0.0;
	double percentualeM1=0.0;
	double percentualeM2=0.0;
	double percentualeM3=0.0;
	double percentualeM4=0.0;

	/** Stringhe con le formule dei math channel */
	String [] formuleMath={"0","0","0","0","0","0","0","0","0","0"};
	
	/** Settaggi specifici per la sessione */
	private DanasSessionSettings sessionSettings=new DanasSessionSettings();

	/** 
	 * Calcola la tabella spazi-tempi (distanze-tempi) della sessione.
	 */
	public void calcolaTempiDistanze() {

		if(sessioneVuota) return;
		
		for(int i=0; i<frequenzeCanali.length; i++)
			if(frequenzeCanali[i]!=0 && valoriCanali[i].size()==0) frequenzeCanali[i]=0.0;		

		// Se c'e' il GPS i canali da esso derivati sono a 10Hz
		if(frequenzeCanali[ValueType.VEL_GPS.ordinal()]!=0)
		{
			frequenzeCanali[ValueType.dVEL_GPS.ordinal()]=10.0;
			frequenzeCanali[ValueType.LAT.ordinal()]=10.0;
			frequenzeCanali[ValueType.LONG.ordinal()]=10.0;			
			frequenzeCanali[ValueType.GPS_TIME.ordinal()]=10.0;			
			frequenzeCanali[ValueType.ALTITUDE.ordinal()]=10.0;
			frequenzeCanali[ValueType.ACC_LAT.ordinal()]=10.0;
			frequenzeCanali[ValueType.DELAY.ordinal()]=10.0;
			frequenzeCanali[ValueType.DDS.ordinal()]=10.0;
			frequenzeCanali[ValueType.ANGLE_GPS.ordinal()]=10.0;
		}
		
		long tempoInizio=System.currentTimeMillis();
		int numeroPunti=0;
		
		// Distanza totale percorsa
		canaleSpazio=new ArrayList<Double>();
		canalePosizioniStechio=new ArrayList<Integer>();
		canaleUsaInStechio=new ArrayList<Boolean>();

		tempoPrimoDato=Double.MAX_VALUE;
		for(int i=0; i<tempiIniziali.length; i++) {
			double valoreTempo=tempiIniziali[i];
			if(i==ValueType.VEL_GPS.ordinal()) valoreTempo+=DanasDataStructure.getOffsetGps();
			if(valoreTempo<tempoPrimoDato) tempoPrimoDato=valoreTempo;
		}

		if(tempoPrimoDato==Double.MAX_VALUE) {
			sessioneVuota=true;
			return;
		}

		// Cerca il tempo finale piu' alto tra tutti i canali
		double tempoFinale=0;
		for(int i=0; i<frequenzeCanali.length; i++) {
			if(frequenzeCanali[i]!=0 && valoriCanali[i].size()>0) {
				double tempoFinaleCanale=tempiIniziali[i]+100/frequenzeCanali[i]*(valoriCanali[i].size()-1);	
				if(i==ValueType.VEL_GPS.ordinal()) tempoFinaleCanale+=DanasDataStructure.getOffsetGps();
				if(tempoFinaleCanale>tempoFinale)
					tempoFinale=tempoFinaleCanale;
			}
		}
		
		if(frequenzeCanali[ValueType.VEL_GPS.ordinal()]==0 && frequenzeCanali[ValueType.SPEED1.ordinal()]==0) {
			return;
		}
		
		// Decido qual usare come canale di velocita'
		ValueType canaleVelocità;
		if(frequenzeCanali[ValueType.VEL_GPS.ordinal()]==0) canaleVelocità=ValueType.SPEED1;
		else canaleVelocità=ValueType.VEL_GPS;
		
		// Setta la distanza al primo punto
		canaleSpazio.clear();
		canalePosizioniStechio.clear();
		canaleUsaInStechio.clear();
		
		canaleSpazio.add((double) 0);
		canalePosizioniStechio.add(0);
		canaleUsaInStechio.add(true);
		
		double spazioAttuale=0.0;
		double tempoAttuale=0.0;
		int indice=0;
		numeroPunti=(int) ((tempoFinale-tempoPrimoDato)/risoluzioneTemporale)+1;
		
		for(int i=1; i<numeroPunti; i++) {
			tempoAttuale=tempoPrimoDato+i*risoluzioneTemporale;
			if(canaleVelocità==ValueType.VEL_GPS) indice=getIndiceAtTime(canaleVelocità, tempoAttuale+DanasDataStructure.getOffsetGps(), BoundLap.PREVIOUS);
			else indice=getIndiceAtTime(canaleVelocità, tempoAttuale, BoundLap.PREVIOUS);
			double vel=MeasuresUtil.GenericDataConverter(valoriCanali[canaleVelocità.ordinal()].get(indice), canaleVelocità, this)/3.6;
			double spazio=risoluzioneTemporale*vel/100;
			canaleSpazio.add(spazioAttuale+spazio);
			canalePosizioniStechio.add(0);
			canaleUsaInStechio.add(true);
			spazioAttuale+=spazio;
		}
	}
	
	/**
	 * Restituisce la dimensione del canale SPAZIO_PERCORSO
	 * @return Ritorna la dimensione del canale SPAZIO_PERCORSO
	 */
	public int getDimensioneCanaleSpazi() {		
		return canaleSpazio.size();
	}
	
	/**
	 * Restituisce la dimensione del canale desiderato.
	 * @param vt Canale di cui si vuole conoscere la dimensione.
	 * @return Ritorna la dimensione del canale desiderato
	 */
	public int getDimensioneCanale(ValueType vt) {
		if(frequenzeCanali[vt.ordinal()]==0) return 0;
		return valoriCanali[vt.ordinal()].size();
	}
	
	/**
	 * Restituisce la dimensione, in dati, del canale delimitato tra il tempo inizio
	 * e il tempo fine
	 * @param vt Canale
	 * @return Numero di dati tra i due tempi, 0 se non ce ne sono
	 */
	public int getDimensioneCanale(ValueType vt, double tempoInizio, double tempoFine) {
		
		if(tempoFine<tempoInizio) return 0;
		

		if((vt==ValueType.ANGLE_GPS || vt==ValueType.ACC_LAT) && !getAngoliCalcolati()) calcolaRaggi();
		if((vt==ValueType.SIM1 || vt==ValueType.SIM2) && frequenzeCanali[ValueType.SIM1.ordinal()]==0) creaCanaliSimulazione();

		if(vt.ordinal()>=ValueType.MATH_1.ordinal() && vt.ordinal()<=ValueType.MATH_10.ordinal()) verificaCanaleMatematico(vt);		

		int inizio=getIndiceAtTime(vt, tempoInizio, BoundLap.NEXT);
		int fine=getIndiceAtTime(vt, tempoFine, BoundLap.PREVIOUS);
		
		if(inizio==-1 || fine==-1) return 0;
		return fine-inizio+1;
	}	
	
	/**
	 * Azzera tutti i canali analizzati.
	 */
	public void azzeraCanaliAnalizzati()  {
		for(int i=0; i<ValueType.values().length; i++) canaliAnalizzati[i]=false;
	}
	
	/**
	 * Ritorna se un canale e' analizzato oppure no
	 * @param val Canale.
	 * @return Vero se e' analizzato, altrimenti falso.
	 */
	public boolean isCanaleAnalizzato(ValueType val) {
		return canaliAnalizzati[val.ordinal()];
	}
	
	/**
	 * Setta come analizzato un canale
	 * @param val Canale
	 */
	public void setCanaleAnalizzato(ValueType val) {
		canaliAnalizzati[val.ordinal()]=true;
	}
	
	/**
	 * Legge la formula di un math channel
	 * @param index Indice
	 * @return Stringa
	 */
	public String getFormulaMath(int index) {
		return formuleMath[index];
	}
	
	/**
	 * Setta la formula di un math channel
	 * @param formula Formula
	 * @param index Indice
	 */
	public void setFormulaMath(String formula, int index) {
		formuleMath[index]=formula;
	}
	
	/**
	 * Ritorna il nome del pilota
	 * @return Nome del pilota
	 */
	public String getPilota() {
		return pilota;
	}
	
	/**
	 * Setta il nome del pilota
	 */
	public void setPilota(String pilot) {
		pilota=pilot;
	}
	
	/**
	 * Ritorna il tipo della sessione
	 * @return Tipo della sessione
	 */
	public int getTipo() {
		return tipo;
	}
	
	/**
	 * Setta il tipo della sessione
	 */
	public void setTipo(int type) {
		tipo=type;
	}
	
	/**
	 * Ritorna la percentuale M indicata
	 * @param numero Numero della percentuale (da 1 a 4)
	 * @return Percentuale, 0 se il numero non e' valido
	 */
	public double getPercentualeM(int numero) {
		switch(numero) {
		case 1:
			return percentualeM1;
		case 2:
			return percentualeM2;
		case 3:
			return percentualeM3;
		case 4:
			return percentualeM4;			
		default:
		}		
		return 0.0;
	}
	
	/**
	 * Ritorna la percentuale di tempo con gas aperto
	 * @return Percentuale di tempo con gas aperto
	 */
	public double getPercentualeGasAperto() {
		return percentualeGasAperto;
	}
	
	/**
	 * Setta la percentuale di gas aperto
	 * @param percentuale Percentuale di tempo di gas aperto
	 */
	public void setPercentualeGasAperto(double percentuale) {
		percentualeGasAperto=percentuale;
	}
	
	/**
	 * Setta l'istanza della struttura dati a cui la sessione appartiene.
	 * @param s DanasDataStructure
	 */
	public void setDanasDataStructure(DanasDataStructure s) {
		dataStructure=s;
	}
	
	/**
	 * Fornisce l'istanza della struttura dati a cui la sessione appartiene.
	 * @return DanasDataStructure a cui appartiene
	 */
	public DanasDataStructure getDanasDataStructure() {
		return dataStructure;
	}
	
	/**
	 * Setta se la sessione e' creata internamente.
	 * @param interno Vero se interna, altrimenti falso.
	 */
	public void setSettaggioInterno(boolean interno) {
		settaggioInterno=interno;
	}
	
	/**
	 * Restituisce se la sessione e' creta internamente.
	 * @return Vero se interna, altrimenti falso.
	 */
	public boolean getSettaggioInterno() {
		return settaggioInterno;
	}	
	
	/**
	 * Setta l'ID della sessione.
	 * @param id ID della sessione.
	 */
	public void setSessionID(int id) {
		sessionID=id;
	}
	
	/**
	 * Restituisce l'ID della sessione
	 * @return L'ID della sessione
	 */
	public int getSessionID() {
		return sessionID;
	}
	
	/**
	 * Setta il nome della sessione.
	 * @param sessionName Il nome della sessione.
	 */
	public void setSessionName(String sessionName) {
		this.sessionName=sessionName;
	}
	
	/**
	 * Restituisce il nome della sessione.
	 * @return Il nome della sessione.  
	 */
	public String getSessionName() {
		return sessionName;
	}

	/**
	 * Setta il nome del file della sessione.
	 * @param filename Nome del file della sessione.
	 */
	public void setFilename(String filename) {
		this.filename=filename;
	}
	
	/**
	 * Restituisce il nome del file della sessione
	 * @return Nome del file della sessione.
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * Setta la posizione nel file
	 * @param posizione Posizione della sessione nel file.
	 */
	public void setFilePosition(int posizione) {
		filePosition=posizione;
	}
	
	/**
	 * Restituisce la posizione della sessione nel file.
	 * 
	 * @return Posizione della sessione del file.
	 */
	public int getFilePosition() {
		return filePosition;
	}	
	
	/**
	 * Setta il colore della sessione.
	 * @param c Colore della sessione.
	 */
	public void setColor(Color c) {
		color=c;		
		dataStructure.setChange(ChangeType.SESSION_COLOR,String.valueOf(this.sessionID));		
	}
	
	/**
	 * Restituisce il colore della sessione.
	 * @return Colore della sessione.
	 */
	public Color getColor() {
		return color;
	}
	
	/**
	 * Setta un colore casuale per la sessione
	 */
	public void setRandomColor() {
		color=Color.getHSBColor((float) Math.random(),(float) Math.random(),(float) Math.random());
	}
	
	/**
	 * Seleziona la sessione.
	 */
	public void select() {
		boolean sessioneSingola=false;
		boolean settatoDefault=false;
		if(DanasDataStructure.getInstance().getNumberSelectedSessions()==0)  {
			sessioneSingola=true;
		}
		selected=true;
		if(sessioneSingola && DanasDataStructure.getInstance().getSingoloDefault()) {
			settatoDefault=true;
			DanasDataStructure.getInstance().setDefaultSession(this);
		}

		if(dataStructure!=null && !settatoDefault) {
			dataStructure.setChange(ChangeType.SEL_SESSION,String.valueOf(this.sessionID));
		}
	}
	
	/**
	 * Deseleziona la sessione.
	 */
	public void deselect() {
		
		boolean sessiomeSingoloAltro=false;
		boolean settatoDefault=false;		
		if(DanasDataStructure.getInstance().getNumberSelectedSessions()==2)  {
			sessiomeSingoloAltro=true;
		}
		
		selected=false;

		if(sessiomeSingoloAltro && DanasDataStructure.getInstance().getSingoloDefault() && !DanasDataStructure.getInstance().getConfrontaDefault()) {
			DanasDataStructure.getInstance().setDefaultSession(DanasDataStructure.getInstance().getfirstSessionSelected());
		}

		if(dataStructure!=null && !settatoDefault) {
			dataStructure.setChange(ChangeType.DESEL_SESSION,String.valueOf(this.sessionID));		
		}
		
		azzeraUsoePosizioni();
	}
	
	public void select2() {
		selected=true;		
	}
	
	public void deselect2() {		
		selected=false;
	}
	
	/**
	 * Ritorna lo stato (selezionata/deselezionata) della sessione.
	 * @return Vero se selezionata, altrimenti falso.
	 */
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * Setta la data della sessione
	 * @param d Data della sessione 
	 */
	public void setDate(Date d) {
		date=d;		
	}
	
	/**
	 * Restituisce una variabile Date contenente la data;
	 */
	public Date getDate() {
		return date;
	}	
	
	/**
	 * Restituisce la stringa della data della sessione.
	 * @return Sempre "010170".
	 */
	public String getDateString() {
		if(getDate()!=null) {
			int anno=getDate().getYear();
			String data=String.format("%d/%02d/%02d", 1900+getDate().getYear(), 1+getDate().getMonth(), getDate().getDate());
		}
		return "010170";
	}
		
	/**
	 * Setta il nome del file video
	 * @param video Nome del file video
	 */
	public void setVideoFilename(String video) {
		videoFilename=video;
	}
	
	/**
	 * 
	 * Ritorna il nome del file video
	 * @return Il nome del file video
	 */
	public String getVideoFilename() {
		return videoFilename;
	}
	
	/**
	 * 
	 * Ritorna se la sessione ha il video oppure no
	 * @return Vero se ha il video, altrimenti falso.
	 */
	public boolean hasVideo() {
		if(videoFilename!=null) return true;
		else return false;		
	}	
		
	/**
	 * Ritorna l'ora di inizio sessione
	 * @return E se non c'e' GPS_TIME ritorna 0.
	 */
	public long getSessionStartHour() {
		if(getDimensioneCanale(ValueType.GPS_TIME)>0) 
			return 10*((long) getDatoAtIndex(ValueType.GPS_TIME, 0));
		else return 0;
	}
	
	/**
	 * Setta l'ora di fine sessione
	 * @param endHour Ora di fine sessione.
	 */
	public void setEndHour(String endHour) {
		this.endHour=endHour;
	}
	
	/**
	 * Ritorna l'ora di fine sessione
	 * @return Ora di fine sessione
	 */
	public String getEndHour() {
		return endHour;
	}
	
	
	
	/**
	 * Ritorna l'ora di fine sessione
	 * @return E se non c'e' GPS_TIME ritorna 0.
	 */
	public long getSessionEndHour() {
		if(getDimensioneCanale(ValueType.GPS_TIME)>0) { 
			return 10*((long) getDatoAtIndex(ValueType.GPS_TIME, getDimensioneCanale(ValueType.GPS_TIME)-1));
		}
		else return 0;			
	}
	
	/**
	 * Ritorna la stringa da usare per salvare/inviare i canali alla frequenza specificata.
	 * @param frequenza Paremtro
	 * @return Ritorna la stringa da salvare/inviare.
	 */
	public String getStringaCanaliAtFrequenza(double frequenza) {
		boolean frequenzaTrovata=false;
		String frase="$CANALI,"+(int) frequenza+",";
				
		for(ValueType vt: ValueType.values()) {
			if(MeasuresUtil.isTipoDaSalvare(vt)) {
				if(getFrequenzaCanale(vt)==frequenza) {
					frequenzaTrovata=true;
					frase=frase+vt.ordinal()+",";	
				}				
			}	
		}
		if(!frequenzaTrovata) return null;
		else return frase;
	}
	
	/**
	 * Ritorna la stringa da usare per il salvataggio dei settaggi dei canali
	 * @return Stringa dei settaggi dei canali
	 */
	public String getStringaSettaggiCanali() {
		String frase="$SETTAGGICANALI,";
		
		for(ValueType vt: ValueType.values()) {
			if(MeasuresUtil.isTipoDaSalvare(vt)) {
				if(getFrequenzaCanale(vt)!=0) {
					frase=frase+vt.ordinal()+";"+sessionSettings.getNome(vt)+";"+sessionSettings.getMinimo(vt)+";"+sessionSettings.getMassimo(vt)+",";	
				}
			}			
		}
		return frase;
	}
	
	/**
	 * Ritorna la stringa da usare per il salvataggio dei settaggi base
	 * @return Stringa dei settaggi base
	 */
	public String getStringaSettaggiBase() {
		String frase="$SETTAGGIBASE,";
		
		DanasSessionSettings set=getSessionSettings();
		
		frase=frase+set.getTipoMoto()+",";
		
		frase=frase+set.getGears()[0]+","+set.getGears()[1]+","+set.getGears()[2]+","+set.getGears()[3]+","+set.getGears()[4]+","+set.getGears()[5]+",";
		
		frase=frase+set.getPinion(1)+","+set.getGearTeeth(1)+","+set.getCircumference(1)+","+set.getPinion(2)+","+set.getGearTeeth(2)+","+set.getCircumference(2)+",";
		
		return frase;
	}
	
	/**
	 * Ritorna se sono stati inseriti i valori degli angoli della sessione
	 * @return Vero se inseriti, altrimenti falso.
	 */
	public boolean getAngoliCalcolati() {
		return angoliCalcolati; 
	}
	
	/**
	 * Calcola il raggio di curvatura utilizzando un approccio grafico, cioè
	 * disegnando un triangolo per ogni punto e utilizzando il raggio del cerchio
	 * circoscritto. Aggiunge (anziché aggiornare) i valori ai canali ANGLE_GPS e ACC_LAT.
	 */
	public void calcolaRaggi() {
		
		ArrayDouble elencoPuntiLat=getAllValueData(ValueType.LAT, false);
		ArrayDouble elencoPuntiLong=getAllValueData(ValueType.LONG, false);
		ArrayDouble elencoPuntiSpeed=getAllValueData(ValueType.VEL_GPS, false);
		
		if(elencoPuntiSpeed==null) return;
		
		int size=elencoPuntiSpeed.size();
		double xa, xb, xc;
		double ya, yb, yc;
		
		int  filtro=6;
		double  a, b, c;
		double  b1, b2;
		double angolo1, angolo2, angoloTemp;
		double x0, x1, y0, y1; 
		
		if (size < 2*filtro+1) {
			for (int i=0; i<size; i++) {
				valoriCanali[ValueType.ANGLE_GPS.ordinal()].add(0.0);
				valoriCanali[ValueType.ACC_LAT.ordinal()].add(0.0);
			}
			
			angoliCalcolati=true;
			return;
		}

		// Scarta i primi e gli ultimi punti (perche' possono essere errati); i primi li considera 0

		for (int i=0; i<filtro; i++) {
			valoriCanali[ValueType.ANGLE_GPS.ordinal()].add(0.0);
			valoriCanali[ValueType.ACC_LAT.ordinal()].add(0.0);
		}
			
		for (int i = filtro; i < size-filtro; i++) {
			// prende i punti
			ya=elencoPuntiLat.get(i-filtro);
			yb=elencoPuntiLat.get(i);
			yc=elencoPuntiLat.get(i+filtro);
			
			xa=Mappa2D.convertiX(elencoPuntiLong.get(i-filtro), ya);
			xb=Mappa2D.convertiX(elencoPuntiLong.get(i), yb);
			xc=Mappa2D.convertiX(elencoPuntiLong.get(i+filtro), yc);
			
			// lati
			a = Mappa2D.distanzaGeograficaDouble(xa, ya, xb, yb);

			b = Mappa2D.distanzaGeograficaDouble(xb, yb, xc, yc);

			c = Mappa2D.distanzaGeograficaDouble(xa, ya, xc, yc);

			// calcola l'angolo con il filtro
			x0 = xb - xa;
			y0 = yb - ya;
			x1 = xc - xb;
			y1 = yc - yb;

			angolo1=(360.0+57.324840764331206*Math.atan2(y0, x0))%360.0;
			angolo2=(360.0+57.324840764331206*Math.atan2(y1, x1))%360.0;
			
			// angolo di curva a destra o sinistra?
			if(angolo1>=180) {
				angoloTemp=angolo1-180;
				if(angolo2>angoloTemp && angolo2<angolo1) b1=1.0;
				else b1=-1.0;
			}
			else {
				angoloTemp=angolo1+180;
				if(angolo2>angolo1 && angolo2<angoloTemp) b1=-1.0;
				else b1=1.0;
			}
			
			double secondoTermineHeron1=0.5*(a+b+c)-a;
			double secondoTermineHeron2=0.5*(a+b+c)-b;
			double secondoTermineHeron3=0.5*(a+b+c)-c;
			
			if(secondoTermineHeron1<0.0) secondoTermineHeron1=0.0;
			if(secondoTermineHeron2<0.0) secondoTermineHeron2=0.0;
			if(secondoTermineHeron3<0.0) secondoTermineHeron3=0.0;		

			double speed=elencoPuntiSpeed.get(i)*1.852*1000/(60*60);
			double r=(a*b*c)/(4*Math.sqrt(0.5*(a+b+c)*(secondoTermineHeron1)*(secondoTermineHeron2)*(secondoTermineHeron3)));
			double alat= speed*speed / r;	// accelerazione laterale
			
			// angolo curva
			b2 = b1*Math.atan(alat/9.81)*180/Math.PI;

			valoriCanali[ValueType.ANGLE_GPS.ordinal()].add(b2);	
			valoriCanali[ValueType.ACC_LAT.ordinal()].add(alat*b1/9.81);
			
		}

		angoliCalcolati=true;
	}
	
	/**
	 * Setta le note della sessione
	 * @param notes Note della sessione
	 */
	public void setNotes(String notes) {
		this.notes=notes;
	}
	
	/**
	 * Ritorna le note della sessione
	 * @return Le note della sessione
	 */
	public String getNotes() {
		return notes;
	}
	
	/**
	 * Ritorna la velocita' preferita
	 * @return Velocita' preferita
	 */
	public DanasDataStructureConstants.SpeedType getBestSpeedType() {
		return speedType;
	}
	
	/**
	 * Setta la velocita' preferita della sessione
	 * @param speedType Velocita' preferita
	 */
	public void setBestSpeedType(DanasDataStructureConstants.SpeedType speedType) {
		this.speedType=speedType;
	}
	
	/**
	 * Elimina tutti i laps creati
	 */
	public void removeLaps() {
		getLaps().clear();	
	}
	
	/**
	 * Crea i laps in base ai tempi dei dati IR
	 */
	public void createLaps(boolean sel) {
		int i=0;
		
		for(i=1; i<getAllIRData().size(); i++) {
			DanasLap l=new DanasLap(this,getAllIRData().get(i-1).getTelemetry(), getAllIRData().get(i).getTelemetry(), 
					new Color((int) (Math.random()*255), (int) (Math.random()*255), (int) (Math.random()*255)), i, sel);
			getLaps().add(l); 
			System.out.println(l.toString());
		}
		for(i=0; i<getAllIRData().size(); i++) listaTempiManuali.add(getAllIRData().get(i).getTelemetry());
	}
	
	/**
	 * Crea i laps in base ad un vettore di tempi
	 * @param tempi Vettore con i tempi.
	 * @param sel Selezionato oppure no.
	 */
	public void createLapsNew(Vector<Double> tempi, boolean sel) {
		int i=0;
		if(tempi.size()==0) return;
		for(i=1; i<tempi.size(); i++) {
			DanasLap l=new DanasLap(this,tempi.get(i-1), tempi.get(i), new Color((int) (Math.random()*255), (int) (Math.random()*255), (int) (Math.random()*255)), i, sel);
			getLaps().add(l);			
		}
	}
	
	/**
	 * Ritorna i laps
	 * @return Elenco dei laps
	 */
	public Vector<DanasLap> getLaps() {
		return laps;
	}
	
	/**
	 * Ritorna il numero di giri
	 * @return Numero di giri
	 */
	public int getNumberOfLaps() {
		return laps.size();
	}
	
	
	/**
	 * Ritorna il lap con l'ID indicato
	 * @param lapID ID del lap
	 * @return Lap, null se non trovato
	 */
	public DanasLap getLap(int lapID) {
		for(int i=0; i<laps.size(); i++) {
			if(laps.get(i).getLapID()==lapID) return laps.get(i);
		}
		return null;
	}
	
	/**
	 * Ricerca per nome non gestita
	 * @param name Nome del lap
	 * @return Sempre null
	 */
	public DanasLap getLap(String name) {
		return null;
	}
		
	public void setTempoMinimo(double tempo) {
		tempoMinimo=tempo;
	}
	
	
}
