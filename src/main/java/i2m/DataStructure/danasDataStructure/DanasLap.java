package i2m.DataStructure.danasDataStructure;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.BoundLap;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ChangeType;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.DataType;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.grafico.ContenitoreGrafico;
import i2m.mappa.Mappa2D;
import i2m.mappa.TrattinoCurva;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DanasLap {
	
	private DanasSession session;
	private double startTime = 0;
	private double endTime = 0;
	private boolean selected = false;
	private Color color;
	private int lapID;
	private double[][] GenericValueAnalisys = new double[ValueType.values().length][3];
	private Vector<DanasSplit> elencoSplit = new Vector<DanasSplit>();
	private double offsetTempo = 0;
	private boolean traslabile = false;
	private List<Integer> elencoIindiciInizioCurva = new ArrayList<Integer>();
	private List<Integer> elencoIindiciFineCurva = new ArrayList<Integer>();
	private double[] elencoRaggi;
	private final double INFINITO = 2000;
	boolean raggiCalcolati = false;
	int raggioMassimo = 200;
	int numeroPuntiMinimo = 5;
	double percentualeGasAperto = 0;
	double percentualeM1 = 0;
	double percentualeM2 = 0;
	double percentualeM3 = 0;
	double percentualeM4 = 0;
	boolean[] canaliAnalizzati = new boolean[ValueType.values().length];
	List<Double> canaleSpazio = new ArrayList<Double>();
	List<Double> canaleSpazioOriginale = new ArrayList<Double>();
	double tempoPrimoDato;
	private int indexGpsStart, indexGpsEnd;
	
	/**
	 * Class Constructor
	 * @param s Object of DanasSession which identify current lap
	 * @param start Time of lap's start time 
	 * @param end Time of lap's end time
	 * @param c Color attribute
	 * @param lapid Lap's ID 
	 * @param selected Lap's selection status
	 */
	public DanasLap(DanasSession s, double start, double end, Color c, int lapid,
			boolean selected) {
		setSession(s);
		setStart(start);
		setEnd(end);
		this.color = c;
		this.setLapID(lapid);
		this.selected = selected;
		azzeraCanaliAnalizzati();
		indexGpsStart = session.getIndiceAtTime(ValueType.VEL_GPS, this.getStart(), BoundLap.NEXT);
		indexGpsEnd = session.getIndiceAtTime(ValueType.VEL_GPS, this.getEnd(), BoundLap.PREVIOUS);
	}
	
	/**
	 * Gets lap's initial time
	 * @param vt Channel used
	 * @return Time in reference to 0 session time, Double.MAX_VALUE if the channel has no frequency
	 */
	public double getTempoIniziale(ValueType vt){
		double frequenza = getSession().getFrequenzaCanale(vt);
		if(frequenza == 0) return Double.MAX_VALUE;
		
		int indice = getSession().getIndiceAtTime(vt, this.startTime, BoundLap.NEXT);
		double tempoInizio = getSession().getTempoIniziale(vt);
		
		if(indice == 0) return tempoInizio;
		
		return (tempoInizio + (indice*100/frequenza));	
	}
	
	/**
	 * Gets sampling space vector
	 * @return vector: actual space values stored by current lap
	 */
	public List<Double> getValoriSpazio(){
		return canaleSpazio;
	}
	
	/**
	 * Evaluates spaces and times of current lap
	 */
	public void calcolaTempiDistanze(){
		// Calcola il tempo del primo dato valido
		tempoPrimoDato = Double.MAX_VALUE;
		for(int i=0;i<ValueType.values().length;i++){
			// Trova tempo iniziale piu basso tra tutti i canali registrati
			double tempo = getTempoIniziale(ValueType.values()[i]);
			if(tempo < tempoPrimoDato) tempoPrimoDato = tempo;		
		}
		
		// Calcolo la lunghezza della durata registrata
		if(tempoPrimoDato == Double.MAX_VALUE) return;
		double tempoFinale = 0;
		for(int i=0;i<ValueType.values().length;i++){
			// Verifica che ci siano dati salvati
			if(session.getFrequenzaCanale(ValueType.values()[i]) != 0 && session.getValori(ValueType.values()[i]).size()>0){
				
				int indiceStop = this.getSession().getIndiceAtTime(ValueType.values()[i], endTime, BoundLap.PREVIOUS);
				double tempoFinaleCanale = session.getTempoIniziale(ValueType.values()[i])+100/(session.getFrequenzaCanale(ValueType.values()[i]))*indiceStop;
				
				if(tempoFinaleCanale>tempoFinale)
					tempoFinale = tempoFinaleCanale;			
			}
		}
		
		canaleSpazio.clear();
		canaleSpazioOriginale.clear();
		List<Double> valori = session.getValoriSpazio();
		int numeroPunti = (int)((tempoFinale - tempoPrimoDato)/session.getRisoluzioneTemporale()) + 1;
		int indiceIniziale = (int)((tempoPrimoDato - session.getTempoPrimoDato())/session.getRisoluzioneTemporale());
		double distanzaInizio = this.getDistanzaInizio();
		for(int i=0;i<numeroPunti;i++){
			canaleSpazio.add(valori.get(indiceIniziale+i) - distanzaInizio);
			canaleSpazioOriginale.add(canaleSpazio.get(i));
		}	
	}
	
	/**
	 * Gets first data stored
	 * @return First data time
	 */
	public double getTempoPrimoDato(){
		return tempoPrimoDato;
	}
	
	/**
	 * Evaluates session time at certain distance [m] (zero-based) given t_pos 
	 * @param spazio Distance in zero-based reference
	 * @param t_pos Tells bounds inequality condition
	 * @return session normalized time
	 */
	public double getTimeSessionAtSpazio(double spazio, BoundLap t_pos){
		if(spazio < 0) return 0;
		
		// Prendo l'array di canale spazio
		List<Double> valori = this.getValoriSpazio();
		double primoDato = valori.get(0);
		double ultimoDato = valori.get(valori.size()-1);
		
		// Casi particolari, assume dati ordinati
		if(spazio < primoDato) return getTempoPrimoDato();
		
		// Corregge spazio ultimo
		if(spazio > ultimoDato) return getTempoPrimoDato()+(valori.size()-1)*session.getRisoluzioneTemporale();
		
		// Ricerca tempo corrispondente allo spazio
		for(int i = 1; i< valori.size();i++){
			double distanza = valori.get(i);
			if(distanza > spazio){
				double dt1 = distanza - spazio;
				double dt2 = spazio - primoDato; 
		
				// Tipo di approssimazione
				if(t_pos == BoundLap.NEAREST){
					if(dt1 < dt2) return (getTempoPrimoDato() + i*session.getRisoluzioneTemporale());
					
					else return (getTempoPrimoDato() + (i-1)*session.getRisoluzioneTemporale());
				}
			
				else if(t_pos == BoundLap.PREVIOUS){
					return (getTempoPrimoDato() +(i-1)*session.getRisoluzioneTemporale());
				}
			
				else if(t_pos == BoundLap.NEXT){
					return (getTempoPrimoDato() +i*session.getRisoluzioneTemporale());
				}
				
			}
			primoDato = distanza; // Aggiorna dato precedente
		}
		return (getTempoPrimoDato() + (valori.size()-1)*session.getRisoluzioneTemporale());
	}
	
	/**
	 * Evaluates distances given a timing and bounds (session timing)
	 * @param time Actual time
	 * @param t Tells bounds inequality condition
	 * @return Lap distance at the given time
	 */
	public double getSpazioAtTime(double time, BoundLap t){
		// Controlla se lo spazio e' valido
		if(canaleSpazio.size() == 0) return 0;
		
		// Corregge il tempo
		double inizio = getTempoPrimoDato();
		if(time <= inizio) return canaleSpazio.get(0);
		
		// Ritorna il dato
		double indiceDouble = (time - inizio)/session.getRisoluzioneTemporale();
		int indice = 0;
		
		if(t == BoundLap.NEXT)
			indice = (int)Math.ceil(indiceDouble);
		if(t == BoundLap.PREVIOUS)
			indice = (int)Math.floor(indiceDouble);
		if(t == BoundLap.NEAREST)
			indice = (int)Math.round(indiceDouble);
		
		// Controlla se l'indice finale va corretto
		if(indice >= canaleSpazio.size()) return canaleSpazio.get(canaleSpazio.size()-1);
			
		return canaleSpazio.get(indice);
	}
	
	/**
	 * Evaluates the index of the distance sample given a timing and bounds (session timing)
	 * @param time Actual time
	 * @param t Tells bounds inequality condition
	 * @return Index in the space channel
	 */
	public int getIndiceSpazioAtTime(double time, BoundLap t){
		// Controlla se lo spazio e' valido
		if(canaleSpazio.size() == 0) return 0;
		
		// Corregge il tempo
		double inizio = getTempoPrimoDato();
		if(time <= inizio) return 0;
		
		// Ritorna il dato
		double indiceDouble = (time - inizio)/session.getRisoluzioneTemporale();
		int indice = 0;
		
		if(t == BoundLap.NEXT)
			indice = (int)Math.ceil(indiceDouble);
		if(t == BoundLap.PREVIOUS)
			indice = (int)Math.floor(indiceDouble);
		if(t == BoundLap.NEAREST)
			indice = (int)Math.round(indiceDouble);
		
		// Controlla se l'indice finale va corretto
		if(indice >= canaleSpazio.size()) return (canaleSpazio.size()-1);
			
		return indice;
	}
	
	/**
	 * Evaluate delay from the reference lap (default)
	 */
	public void calcolaRitardi(){
		
		double ritardo = 0;
		int index = 0;
		DanasLap def = DanasDataStructure.getInstance().getDefaultLap();
		
		//se non c'è defLap termina
		if(def == null)
			return;

			int i;

			int indiceInizioGps = indexGpsStart;
			int indiceFineGps = indexGpsEnd;
			
			int dimensione = indiceFineGps - indiceInizioGps + 1;
			if(dimensione <= 1)
				return;

				// Prendo i dati del lap nell'intervallo selezionato per lo spazio
			int indiceInizioGpsDef = def.getSession().getIndiceAtTime(ValueType.VEL_GPS, def.getStart(), BoundLap.NEXT);
			int indiceFineGpsDef = def.getSession().getIndiceAtTime(ValueType.VEL_GPS, def.getEnd(), BoundLap.PREVIOUS);

			int dimensioneDef = indiceFineGpsDef - indiceInizioGpsDef + 1;
			if(dimensioneDef <= 1)
				return;

			double[] lapDistanze = new double[dimensione];
			 double[] lapTempi = new double[dimensione];
			 double[] defDistanze = new double[dimensioneDef];
			 double[] defTempi = new double[dimensioneDef];

			// Converto da indice dati a tempo relativo all'inizio del lap
			 double tempoInizio = (this.getSession().getTempoIniziale(ValueType.VEL_GPS) + indiceInizioGps*100/this.getSession().getFrequenzaCanale(ValueType.VEL_GPS)-this.getStart());
			 double distanzaInizioDef = def.getDistanzaInizio();
			 double tempoInizioDef = (def.getSession().getTempoIniziale(ValueType.VEL_GPS) + indiceInizioGpsDef*100/def.getSession().getFrequenzaCanale(ValueType.VEL_GPS)-def.getStart());

			 // Riempimento dei vettori distanza e tempi
			 for(i=0;i<dimensione;i++){
			  lapTempi[i] = i*100/session.getFrequenzaCanale(ValueType.VEL_GPS) + tempoInizio;
			  lapDistanze[i] = getSpazioAtTime(lapTempi[i] + getStart(), BoundLap.NEAREST);
			 }
				 for(i=0;i<dimensioneDef;i++){
			  defTempi[i] = i*100/def.getSession().getFrequenzaCanale(ValueType.VEL_GPS) + tempoInizioDef;
			  defDistanze[i] = def.getSession().getSpazioAtTime(defTempi[i] + def.getStart(), BoundLap.NEAREST) - distanzaInizioDef;
			 }

			 // Calcolo del ritardo
			 for(i = 0; i < dimensione; i++){
				  while(lapDistanze[i]>defDistanze[index] && index<dimensioneDef-1)
				   index += 1;
				  
				  if(index>0 && index<dimensioneDef-1)
				  {
					  double percentuale = (lapDistanze[i]-defDistanze[index-1])/(defDistanze[index]-defDistanze[index-1]);
					  ritardo = (lapTempi[i] - (defTempi[index-1] + percentuale*(defTempi[index]-defTempi[index-1])))/100;
				  }
				  else
				  {
					  if (index==0)
						  ritardo = 0; // nessuna informazione sul primo punto
					  if (index==dimensioneDef-1)
					  {
						  if (lapDistanze[i]<=defDistanze[index])
						  {
							  double percentuale = (lapDistanze[i]-defDistanze[index-1])/(defDistanze[index]-defDistanze[index-1]);
							  ritardo = (lapTempi[i] - (defTempi[index-1] + percentuale*(defTempi[index]-defTempi[index-1])))/100;
						  }
						  else
						  {
							  ritardo = (lapTempi[i] - defTempi[index])/100;
						  }
					  }
				  }

				  // scrive il ritardo all'indice corrispondente
				  session.scriviRitardo(ritardo, indiceInizioGps+i);
			 }
	 }
	
	/**
	 * Method to get the list of start curve positions
	 * @return List of indices
	 */
	public List<Integer> getElencoIndiciInizioCurva() {
		return elencoIindiciInizioCurva;
	}

	/**
	 * Method to get the list of end curve positions
	 * @return List of indices
	 */
	public List<Integer> getElencoIndiciFineCurva() {
		return elencoIindiciFineCurva;
	}

	/**
	 * Method to calculate beginnings and endings of all curves
	 */
	public void calcolaInizioFineCurve(){
		
		if(!raggiCalcolati)
			calcolaRaggi();
		
		
		boolean inCurva = false;
		boolean inizioInCorso = false;
		boolean fineInCorso = false;
		int numeroPuntiEsaminati = 0;
		int indiceTemporaneo = 0;
		boolean positivo = false;
		
		elencoIindiciInizioCurva.clear();
		elencoIindiciFineCurva.clear();
		
		// troppi pochi punti GPS: nessuna curva
		if(elencoRaggi == null)
			return;
		
		for(int i=0;i<elencoRaggi.length;i++){
			if(inCurva){
				// be in a curve
				if(fineInCorso){
					// end under evaluation
					if(Math.abs(elencoRaggi[i])<this.raggioMassimo){
						if(((elencoRaggi[i]>=0) && (positivo)) || ((elencoRaggi[i]<0) && (!positivo))){
							//tutto ok
							fineInCorso = false;
							numeroPuntiEsaminati = 0;
						}
						else{
							numeroPuntiEsaminati++;
							if(numeroPuntiEsaminati>=numeroPuntiMinimo){
								fineInCorso =false;
								inCurva = false;
								elencoIindiciFineCurva.add(indiceTemporaneo);
							}	
						}
					}
					else{
						numeroPuntiEsaminati++;
						if(numeroPuntiEsaminati>=numeroPuntiMinimo){
							fineInCorso = false;
							inCurva = false;
							elencoIindiciFineCurva.add(indiceTemporaneo);
						}							
					}
				}
				else{
					if(!(Math.abs(elencoRaggi[i])<this.raggioMassimo && (((elencoRaggi[i]>=0) && (positivo)) || ((elencoRaggi[i]<0) && (!positivo))))){
						fineInCorso = true;
						indiceTemporaneo = i;
						numeroPuntiEsaminati = 1;
					}
				}
			}
			else{
				// out of curve
				if(inizioInCorso){
					// beginning under evaluation
					if(Math.abs(elencoRaggi[i])<this.raggioMassimo){
						if(((elencoRaggi[i]>=0) && (positivo)) || ((elencoRaggi[i]<0) && (!positivo))){
							//tutto ok
							numeroPuntiEsaminati++;
							if(numeroPuntiEsaminati>=numeroPuntiMinimo){
								inizioInCorso =false;
								inCurva = true;
								elencoIindiciInizioCurva.add(indiceTemporaneo);
							}
						}
						else{
							inizioInCorso =false;
							numeroPuntiEsaminati = 0;
						}
					}
					else{
						inizioInCorso =false;
						numeroPuntiEsaminati = 0;						
					}

				}
				else{
					if(Math.abs(elencoRaggi[i])<this.raggioMassimo){
						if(elencoRaggi[i]>=0)
							positivo = true;
						else
							positivo = false;
						inizioInCorso = true;
						indiceTemporaneo = i;
						numeroPuntiEsaminati = 1;
					}
				}
			}
		}
	}
	
	/**
	 * Method to obtain the line segment for the curve map
	 * @param index Position on lap
	 * @param inizio Flag beginning/end of curve
	 * @param numero Curve number
	 * @return TrattinoCurva segment to draw
	 */
	public TrattinoCurva getTrattino(int index, boolean inizio, int numero){
		if(index<0)
			index = 0;
		if(index>indexGpsEnd-indexGpsStart)
			index = indexGpsEnd-indexGpsStart;
		ArrayDouble gpsLon = session.getAllValueData(ValueType.LONG, false);
		ArrayDouble gpsLat = session.getAllValueData(ValueType.LAT, false);
		double y = gpsLat.get(index+indexGpsStart);
		double x = gpsLon.get(index+indexGpsStart);
		x = Mappa2D.convertiX(x,y);
		double verso = 0;
		if(index>0){
			verso = calcolaVerso(index-1,index);
		}
		else{
		verso = calcolaVerso(index,index+1);
		}
		return new TrattinoCurva(x, y, (long)verso, inizio, numero);
	}
	
	/**
	 * Method to calculate the angle of a piece of track
	 * @param start Position in the lap
	 * @param stop Position in the lap
	 * @return Angle value
	 */
	public double calcolaVerso(int start, int stop){
		ArrayDouble gpsLon = session.getAllValueData(ValueType.LONG, false);
		ArrayDouble gpsLat = session.getAllValueData(ValueType.LAT, false);
		double y = gpsLat.get(stop+indexGpsStart)-gpsLat.get(start+indexGpsStart);
		double x = Mappa2D.convertiX(gpsLon.get(stop+indexGpsStart),gpsLat.get(stop+indexGpsStart))-Mappa2D.convertiX(gpsLon.get(start+indexGpsStart),gpsLat.get(start+indexGpsStart));
		double angolo =360 + (180/3.14)*Math.atan2(y, x) ;
		angolo=angolo%360;
		return angolo;
	}
	
	/**
	 * Method to calculate an array of track radii
	 */
	public void calcolaRaggi(){
		double ya,yb,yc,xa,xb,xc,a,b,c,x0,y0,x1,y1, angolo1,angolo2, r,segno=1,fattore1,fattore2,fattore3;
		int filtro = 6;
		
		ArrayDouble gpsLon = session.getAllValueData(ValueType.LONG, false);
		ArrayDouble gpsLat = session.getAllValueData(ValueType.LAT, false);
		
		int dimensione = indexGpsEnd-indexGpsStart;
		elencoRaggi = new double[dimensione];
		
		// check empty vectors
		if(dimensione < 2*filtro+1){
			elencoIindiciInizioCurva.clear();
			elencoIindiciFineCurva.clear();
			elencoRaggi = null;
			return;
		}
		
		for(int i = 0; i< filtro;i++)
			elencoRaggi[i] = INFINITO;
		
		for(int i = filtro;i<dimensione-filtro;i++){	
			ya = gpsLat.get(i-filtro+indexGpsStart);
			yb = gpsLat.get(i+indexGpsStart);
			yc = gpsLat.get(i+filtro+indexGpsStart);
			xa = Mappa2D.convertiX(gpsLon.get(i-filtro+indexGpsStart),ya);
			xb = Mappa2D.convertiX(gpsLon.get(i+indexGpsStart),yb);
			xc = Mappa2D.convertiX(gpsLon.get(i+filtro+indexGpsStart),yc);
			
			a = Mappa2D.distanzaGeograficaDouble(xa, ya, xb, yb);
			b = Mappa2D.distanzaGeograficaDouble(xb, yb, xc, yc);
			c = Mappa2D.distanzaGeograficaDouble(xa, ya, xc, yc);
			
			
			x0 = xb-xa;
			y0 = yb-ya;			
			x1 = xc-xb;
			y1 = yc-yb;			
			
			angolo1 = (360+ (180/3.14)*Math.atan2(y0, x0))%360 ;
			angolo2 = (360+ (180/3.14)*Math.atan2(y1, x1))%360 ;
			
			if(angolo1 >= 180){
				if(angolo2 > (angolo1 - 180) && angolo2 < angolo1){
					segno = 1;
				}
				else{
					segno = -1;
				}
			}
			else{
				if(angolo2 > angolo1 && angolo2 < (angolo1 + 180)){
					segno = -1;
				}
				else{
					segno = 1;
				}
			}
			
			// Raggio del cerchio circoscritto (formula di Erone)
			fattore1 = 0.5*(a+b+c)-a;
			fattore2 = 0.5*(a+b+c)-b;
			fattore3 = 0.5*(a+b+c)-c;
			if(fattore1 <0) fattore1 = 0;
			if(fattore2 <0) fattore2 = 0;
			if(fattore3 <0) fattore3 = 0;
			r = (a*b*c)/(4*Math.sqrt((0.5*(a+b+c))*fattore1*fattore2*fattore3));
			if(r<INFINITO)
				elencoRaggi[i] = segno*r;
			else
				elencoRaggi[i] = segno*INFINITO;
			
						
		}
		
		for(int i = dimensione-filtro;i<dimensione;i++)
			elencoRaggi[i] = INFINITO;
		
		raggiCalcolati = true;
	}
	
	/**
	 * Gets percentage of time passed in m1
	 * @param numero Number m (1 to 4)
	 * @return Factor: percentage of time passed in m (i)
	 */
	public double getPercentualeM(int numero){
		switch(numero){
		case 1: return percentualeM1;
		case 2: return percentualeM2;
		case 3: return percentualeM3;
		case 4: return percentualeM4;
		default: return 0;
		}
	}
	
	/**
	 * Gets the fraction of samples with gas fully opened
	 * @return Percentage 
	 */
	public double getPercentualeGasAperto(){
		return percentualeGasAperto;
	}
	
	public void setPercentualeGasAperto(double percentuale){
		percentualeGasAperto = percentuale;
	}
	
	/**
	 * Tells if current lap is reference
	 * @return true if it's current lap is reference
	 */
	public boolean isDefaultLap(){
		DanasLap def = DanasDataStructure.getInstance().getDefaultLap();
		if(def == null) return false;
		if(def.getLapID() == this.getLapID()) return true;
		return false;
	}
	
	/**
	 * Adds a split point and shifts last point
	 * @param time Actual time
	 */
	public void addSplit(Double time){
		if(time == null){
			//l'utente non ha settato un tempo per il primo split
			if(elencoSplit.size() == 0){
				//il vettore è vuoto creo gli elementi split
				//creo il primo split
				DanasSplit split = new DanasSplit(this.startTime, this.startTime);
				elencoSplit.add(split);
				//creo il secondo split
				DanasSplit split2 = new DanasSplit(this.startTime, this.getEnd());
				elencoSplit.add(split2);
				
			}
			else{
				int n = getNSplit();
				DanasSplit ultimoSplit = getSplit(n);
				DanasSplit split = new DanasSplit(ultimoSplit.getEndTime(), ultimoSplit.getEndTime());
				elencoSplit.add(split);
			}
		}
		else{
			if(elencoSplit.size() == 0){
				DanasSplit split = new DanasSplit(this.startTime, time);
				elencoSplit.add(split);
				split = new DanasSplit(time, this.getEnd());
				elencoSplit.add(split);
				
			}
			else{
				int n = getNSplit();
				DanasSplit ultimoSplit = getPreviousSplit(n+1);
				DanasSplit split;
				if(time > ultimoSplit.getStartTime()){
					ultimoSplit.setEndTime(time);
					split = new DanasSplit(time, this.getEnd());	
				}
				else{
					//time <= ultimoSplit.getStartTime()
					split = new DanasSplit(this.getEnd(), this.getEnd());
				}
				
				elencoSplit.add(split);
			}
		}
	}
	
	/**
	 * Gets split points vector
	 * @return Vector<String> of split time difference's string
	 */
	public Vector<String> getTempiSplit(){
		Vector<String> elencoTempi = new Vector<String>();
		for(int i = 0; i<elencoSplit.size();i++){
			elencoTempi.add(elencoSplit.get(i).toString());
		}
		return elencoTempi;
	}
	
	/**
	 * Gets DanasSplit object of the ID-th position
	 * @param ID Position of the desired split
	 * @return DanasSplit object at that positon
	 */
	public DanasSplit getSplit(int ID){
		if( ID >= 1 && ID <= getNSplit()) return elencoSplit.get(ID-1);
		else return null;
	}
	
	/**
	 * Gets the last split with non-zero duration before the given position
	 * @param ID Position of the desired split
	 * @return DanasSplit object, or null if none
	 */
	public DanasSplit getPreviousSplit(int ID){
		if( ID >= 2 && ID <= getNSplit()+1){
			for(int i = ID-1; i>0;i--){
				if(elencoSplit.get(i-1).getDuration() != 0){
					return elencoSplit.get(i-1);
				}
			}
			return null;
		}
		else return null;
	}
	
	/**
	 * Gets split time at ID-th position
	 * @param ID Position of the split (1-based)
	 * @return Split duration, 0 if the position is not valid
	 */
	public Double getSplitTime(int ID){
		if(ID >= 1 && ID <= getNSplit()) return elencoSplit.get(ID-1).getDuration();
		else return 0.0;
	}
	
	/**
	 * Gets number of split points of the current lap
	 * @return Number of split points
	 */
	public int getNSplit(){
		return elencoSplit.size();
	}
	
	/**
	 * Cleans all existing split points
	 */
	public void removeAllSplit(){
		elencoSplit.clear();
	}
	
	public void removeSplit(int index){
		
	}
	
	/**
	 * Evaluates the distance covered in a certain split of current lap
	 * @param indexSplit [1, number of split points]
	 * @return Split distance, 0 if the index is not valid
	 */
	public double getDistanceSplit(int indexSplit){
		
		if(indexSplit <= 0 || indexSplit > getNSplit())
			return 0;
		
		DanasSplit split = getSplit(indexSplit);
		if(split.getStartTime() == split.getEndTime())
			return 0;
		
		double distanzaStart = session.calcolaDistanzaInizioSessione(ValueType.VEL_GPS, split.getStartTime());
		double distanzaStop = session.calcolaDistanzaInizioSessione(ValueType.VEL_GPS, split.getEndTime());
				
		return distanzaStop-distanzaStart;
	}
	
	public double getDistanzaInizio(){
		return session.calcolaDistanzaInizioSessione(ValueType.VEL_GPS, startTime);
	}
	
	/**
	 * Vector spaces normalization
	 * @param distanze vector of distances
	 */
	public void normalizzaDistanze(Vector<Double> distanze){
				
		int i,j;
		if(distanze.size() == 0) return;
		
		// se il vettore delle distanze e' diverso dal numero degli split ritorna
		if(distanze.size() != this.getNSplit() && distanze.size() != 1){
			return;
		}
		
		// Se non ci sono i dati calcolali
		if(canaleSpazio.size()==0)
			this.calcolaTempiDistanze();
		
		// Nuovi valori di spazio
		List<Double> nuoviSpazi = new ArrayList<Double>();

		// Controlla se calcolare solo lo zoom o il vettore degli spazi
		if(distanze.size() == 1){
			// In questo caso solo tutti gli spazi scalati
			double distanzaAttuale;
			
			// Usa il GPS se presente
			if(this.isGpsPresent())
				distanzaAttuale = getDistanceCovered(DataType.GPS);
			else
				distanzaAttuale = getDistanceCovered(DataType.VALUE);
			
			double distanzaDefault = distanze.get(0);
			double fattoreZoom = distanzaDefault/distanzaAttuale;
						
			canaleSpazio.clear();
			
			for(i=0;i< canaleSpazioOriginale.size();i++){
				canaleSpazio.add(canaleSpazioOriginale.get(i)*fattoreZoom);
			}
			return;
		}
		
		
		
		double spazioIniziale = (double) 0.0;
		
		double offSetSpazioSplit = 0.0;
		
		double distanzaStart = session.calcolaDistanzaInizioSessione(ValueType.VEL_GPS, this.startTime);
		
		for(i=1;i<=this.getNSplit();i++){
			if(this.getSplit(i).getStartTime() != this.getSplit(i).getEndTime()){
				double distanzaAttuale = this.getDistanceSplit(i);
				double distanzaDefault = distanze.get(i-1);
				double fattoreZoom = distanzaDefault/distanzaAttuale;
				
				int primoIndice = this.getIndiceSpazioAtTime(this.getSplit(i).getStartTime(), BoundLap.NEXT);
				int secondoIndice = this.getIndiceSpazioAtTime(this.getSplit(i).getEndTime(), BoundLap.PREVIOUS);
				
				
				for(j=primoIndice;j<=secondoIndice;j++){
					if(j<canaleSpazioOriginale.size())
					nuoviSpazi.add((canaleSpazioOriginale.get(j)-spazioIniziale)*fattoreZoom+offSetSpazioSplit);
				}
				
				offSetSpazioSplit += distanze.get(i-1);
				spazioIniziale = session.calcolaDistanzaInizioSessione(ValueType.VEL_GPS, this.getSplit(i).getEndTime()) - distanzaStart;
			}
		}
		
		canaleSpazio.clear();
		
		for(i=0;i<nuoviSpazi.size();i++){
			canaleSpazio.add(nuoviSpazi.get(i));
		}
		
	}
	
	/**
	 * Gets spaceTime of current lap
	 * @param time Actual time
	 * @return Space relative to lap's start 
	 */
	public double getDistanzaInizioLap(double time){

		double distTot = session.calcolaDistanzaInizioSessione(ValueType.VEL_GPS, this.startTime+time);
		return (distTot - getDistanzaInizio());
	}
	
	/**
	 * Gets lap's distance
	 * @param t Source of the distance (GPS or VALUE)
	 * @return Distance covered in the lap, -1 on unknown source
	 */
	public double getDistanceCovered(DataType t){
		switch(t){
		case GPS: return session.calcolaDistanzaInizioSessione(ValueType.VEL_GPS, this.endTime)-session.calcolaDistanzaInizioSessione(ValueType.VEL_GPS, this.startTime);
		case VALUE: return session.calcolaDistanzaInizioSessione(ValueType.SPEED1, this.endTime)-session.calcolaDistanzaInizioSessione(ValueType.SPEED1, this.startTime);
		default:
			System.err.println("Error: GPS or VALUE"); 
			return -1;
		}
	}
	
	/**
	 * Tells whether current channel is movable or not
	 * @return true if current lap is movable
	 */
	public boolean getTraslabile(){
		return this.traslabile;
	}
	
	/**
	 * Sets the movability of current lap's
	 * @param sblocca Movability state   
	 */
	public void setTraslabile(boolean sblocca){
		this.traslabile = sblocca;
	}
	
	/**
	 * Resets arrays (analysis)
	 */
	public void azzeraCanaliAnalizzati(){
		for(int i=0;i<ValueType.values().length;i++)
			canaliAnalizzati[i] = false;
	}
	
	/**
	 * Checks analysis of a channel in current lap
	 * @param val Channel to check
	 * @return True if channel val is analyzed
	 */
	public boolean isCanaleAnalizzato(ValueType val){
		return canaliAnalizzati[val.ordinal()];
	}
	
	/**
	 * Sets current channel as analyzed
	 * @param val Actual channel to analyze
	 */
	public void setCanaleAnalizzato(ValueType val){
		canaliAnalizzati[val.ordinal()] = true;
	}
	
	public void setStart(double start){
		this.startTime = start;
	}
	
	public void setEnd(double end){
		this.endTime = end;
	}
	
	public double getStart(){
		return this.startTime;
	}
	
	public double getEnd(){
		return this.endTime;
	}
	
	/**
	 * Toggles selection state
	 * @param selected True: selected, False: not selected
	 */
	
	public void setSelected(boolean selected){
		boolean giroSingolo = false;
		boolean giroSingoloAltro = false;
		boolean settatoDefault = false;
		
		if(DanasPreferences.getOpzioneColoreConfronto() && selected){
			// Colore del lap
			for(int i=1; i<6; i++){
				if(!DanasDataStructure.getInstance().isColorSelected(new Color(DanasPreferences.getPrefColoreConfronto(i)))){
					setColor(new Color(DanasPreferences.getPrefColoreConfronto(i)));
					break;
				}
			}
		}

		
		if(selected && DanasDataStructure.getInstance().getNumberSelectedLaps()==0) giroSingolo = true;
		if(!selected && DanasDataStructure.getInstance().getNumberSelectedLaps()==2) giroSingoloAltro = true;
		
		this.selected = selected;
		
		if(!selected){
			this.traslabile = false;
			this.offsetTempo = 0;
		}
		
		if(giroSingolo && DanasDataStructure.getInstance().getSingoloDefault() &&
		   !DanasDataStructure.getInstance().getConfrontaDefault()){
			settatoDefault = true;
			DanasDataStructure.getInstance().setDefaultLap(this);
		}
		if(giroSingoloAltro && DanasDataStructure.getInstance().getSingoloDefault() &&
		   !DanasDataStructure.getInstance().getConfrontaDefault())
			DanasDataStructure.getInstance().setDefaultLap(DanasDataStructure.getInstance().getfirstLapSelected());
			
		ChangeType c;
		if(selected) c = ChangeType.SEL_LAP;
		else c = ChangeType.DESEL_LAP;
		
		if(!settatoDefault)
			DanasDataStructure.getInstance().setChange(c, String.valueOf(session.getSessionID())+"-"+String.valueOf(lapID));
	}
	
	public void setSelected2(boolean selected){		
		boolean giroSingolo = false;
		boolean giroSingoloAltro = false;
		
		if(selected && DanasDataStructure.getInstance().getNumberSelectedLaps()==0) giroSingolo = true;
		if(!selected && DanasDataStructure.getInstance().getNumberSelectedLaps()==2) giroSingoloAltro = true;
		
		this.selected = selected;
		
		if(!selected){
			this.traslabile = false;
			this.offsetTempo = 0;
		}
		
		if(giroSingolo && DanasDataStructure.getInstance().getSingoloDefault() &&
		   !DanasDataStructure.getInstance().getConfrontaDefault()){
			DanasDataStructure.getInstance().setDefaultLap(this);
		}

		if(giroSingoloAltro && DanasDataStructure.getInstance().getSingoloDefault() &&
		   !DanasDataStructure.getInstance().getConfrontaDefault())
			DanasDataStructure.getInstance().setDefaultLap(DanasDataStructure.getInstance().getfirstLapSelected());
			
	}
	
	public boolean getSelected(){
		return this.selected;
	}
	
	public void setColor(Color color){
		this.color = color;
		DanasDataStructure.getInstance().setChange(ChangeType.LAP_COLOR, String.valueOf(getSession().getSessionID())+"-"+String.valueOf(lapID));
	}
	
	public Color getColor(){
		return this.color;
	}
	
	public void setLapID(int lapID){
		this.lapID=lapID;
	}
	
	public int getLapID(){
		return this.lapID;
	}
	
	public double getDuration() {
		return (endTime-startTime)*10; // Conversione in millisecondi
	}

	public void setSession(DanasSession session) {
		this.session = session;
	}

	public DanasSession getSession() {
		return session;
	}
	
	public void setOffsetTempo(double offset){
		this.offsetTempo = offset;
	}
	
	public double getOffsetTempo(){
		return this.offsetTempo;
	}
	
	public boolean isAggiornamentoAnalisiRichiesto(boolean analizzaAn1){
		
		ContenitoreGrafico grafico = (ContenitoreGrafico)(DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico());

		// Per tutti i canali controlla se sono presenti in info o sono stati analizzati
		for(ValueType t : ValueType.values()){
			if(t != ValueType.SIM1 && t != ValueType.SIM2){
				// Verifica non serva riaggiornamento
				if((grafico.isChannelOnInfo(MeasuresUtil.getPositionType(t)) || isCanaleAnalizzato(t))
						&&
					!(isCanaleAnalizzato(t) && grafico.isChannelOnInfo(MeasuresUtil.getPositionType(t))	)
						){
							return true;	
				}
			}
		}
		
		return false;	
	}
	
	public void aggiornaAnalisi(){
		
		ContenitoreGrafico grafico = (ContenitoreGrafico)(DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico());
		double[][] gva = new double[ValueType.values().length][3];
		
		if(!grafico.isChannelOnInfo(MeasuresUtil.getPositionType(ValueType.MATH_1)))
			percentualeM1  = -1;
		if(!grafico.isChannelOnInfo(MeasuresUtil.getPositionType(ValueType.MATH_2)))
			percentualeM2  = -1;
		if(!grafico.isChannelOnInfo(MeasuresUtil.getPositionType(ValueType.MATH_3)))
			percentualeM3  = -1;
		if(!grafico.isChannelOnInfo(MeasuresUtil.getPositionType(ValueType.MATH_4)))
			percentualeM4  = -1;
		
		for(ValueType t : ValueType.values()){
			if(t != ValueType.SIM1 && t != ValueType.SIM2){
			// Verifica se il canale deve essere caricato
				if(grafico.isChannelOnInfo(MeasuresUtil.getPositionType(t)) || t==ValueType.ANALOG1){		
				
					// Calcola il range di dati
					double max = Double.NaN, min = Double.NaN;
					int gasAperto = 0, m1 = 0, m2 = 0, m3 = 0, m4 = 0, numeroValoriMedia = 0;
					double valoreSomma = 0;
					
					int dimensione = 0;
					List<Double> out = session.getSelectionValueDataFiltrati(t, this.startTime, this.endTime, true);
					if(out != null)
						dimensione = out.size();
					
					for(int i = 0; i<dimensione;i++){		 
						if(((Double.isNaN(max)) && !(Double.isNaN(out.get(i)))) || out.get(i)>max) max = out.get(i);
						if(((Double.isNaN(min)) && !(Double.isNaN(out.get(i)))) || out.get(i)<min) min = out.get(i);
						if(!Double.isNaN(out.get(i))){
							numeroValoriMedia++;
							valoreSomma+=out.get(i);
						}
						if(t==ValueType.ANALOG1 && out.get(i)>95){
							gasAperto++;
						}
						
						if(t==ValueType.MATH_1 && out.get(i)>0){
							m1++;
						}
						if(t==ValueType.MATH_2 && out.get(i)>0){
							m2++;
						}
						if(t==ValueType.MATH_3 && out.get(i)>0){
							m3++;
						}
						if(t==ValueType.MATH_4 && out.get(i)>0){
							m4++;
						}
					}
					gva[t.ordinal()][0] = max;
					gva[t.ordinal()][1] = min;
					
					if(numeroValoriMedia != 0){
						double media = valoreSomma/numeroValoriMedia;					
						gva[t.ordinal()][2] = media;
					}
					else gva[t.ordinal()][2] = 0;
					
					if(t==ValueType.ANALOG1 && dimensione!=0){
						percentualeGasAperto = (double)gasAperto/out.size();
					}
					if(t==ValueType.MATH_1 && dimensione!=0){
						percentualeM1 = (double)m1/out.size();
					}
					if(t==ValueType.MATH_2 && dimensione!=0){
						percentualeM2 = (double)m2/out.size();
					}
					if(t==ValueType.MATH_3 && dimensione!=0){
						percentualeM3 = (double)m3/out.size();
					}
					if(t==ValueType.MATH_4 && dimensione!=0){
						percentualeM4 = (double)m4/out.size();
					}
				}
			}
		}
		
		setGenericValueAnalisys(gva);
	}
	
	public double getMaxGenericData(ValueType t) {
			return GenericValueAnalisys[t.ordinal()][0];
	}
	
	public double getMinGenericData(ValueType t) {
			return GenericValueAnalisys[t.ordinal()][1];
	}
	
	public double getAvgGenericData(ValueType t) {
			return GenericValueAnalisys[t.ordinal()][2];
	}

	public double[][] getGenericValueAnalisys() {
		return GenericValueAnalisys;
	}

	public void setGenericValueAnalisys(double[][] genericValueAnalisys) {
		GenericValueAnalisys = genericValueAnalisys;
	}
	
	public boolean isGpsPresent(){
		
		if(session.getFrequenzaCanale(ValueType.VEL_GPS)==0)
			return false;
		
		int indiceInizio = indexGpsStart;
		int indiceFine = indexGpsEnd;

		
		if(indiceFine>indiceInizio)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public int getNumPuntiGps(){
		return indexGpsEnd-indexGpsStart;
	}
	
	public double getTempoInizioGps(){
		return session.getTempoIniziale(ValueType.VEL_GPS) + indexGpsStart*100/session.getFrequenzaCanale(ValueType.VEL_GPS); 
	}
	
	public double getTempoFineGps(){
		return session.getTempoIniziale(ValueType.VEL_GPS) + indexGpsEnd*100/session.getFrequenzaCanale(ValueType.VEL_GPS); 
	}
	
	public int getStartIndexGPS(){
		return indexGpsStart;
	}
	
	public int getEndIndexGPS(){
		return indexGpsEnd;
	}
}
