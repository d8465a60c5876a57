package i2m.DataStructure.danasDataStructure;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.BoundLap;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import java.util.ArrayList;
import java.util.List;

public class DanasSession {

	private List<DanasValueData> values = new ArrayList<DanasValueData>();

	// frequenze e tempi iniziali alteri vettori, inizializzati per tutti i
	// canali
	double[] frequenzeCanali = new double[ValueType.values().length];
	double[] tempiIniziali = new double[ValueType.values().length];

	double risoluzioneTemporale = 0.05;
	
	List<Double> canaleSpazio;
	List<Integer> canalePosizioniStechio;
	List<Boolean> canaleUsaInStechio;

	boolean sessioneVuota = true;

	
	
	public ArrayDouble getAllValueDataFiltrati(ValueType vt,boolean convertito) {
		/** filtro a media mobile sui dati del canale **/
		DanasDataStructure.getInstance();

	    /** i canali ANALOG2 e ANALOG3 da almeno 100Hz e diversi da 400Hz vengono interpolati **/
	    if ((vt == ValueType.ANALOG2) || (vt == ValueType.ANALOG3) || (vt== ValueType.dANALOG2) || (vt== ValueType.dANALOG3)){
	        if(this.getFrequenzaCanale(vt)>=100 && this.getFrequenzaCanale(vt)!=400 && DanasDataStructure.getModInterpolazione()){
	            if((vt == ValueType.ANALOG2) || (vt == ValueType.dANALOG2))
	                DanasDataStructure.getInstance().interpolaDati(ValueType.ANALOG2, this);
	            if ((vt== ValueType.ANALOG3) || (vt== ValueType.dANALOG3))
	                DanasDataStructure.getInstance().interpolaDati(ValueType.ANALOG3, this);
	        }
	    }
	    
	    /** forza il calcolo di velocita angolare **/
	    if((vt==ValueType.ANGLE_GPS) || (vt== ValueType.ACC_LAT)){
			if(!this.getAngoliCalcolati()){
				this.calcolaRaggi();	
			}
		}
	    
	    /** crea i canali di simulazione **/
	    if((vt == ValueType.SIM1) || (vt == ValueType.SIM2)){
			if(this.getFrequenzaCanale(ValueType.SIM1)==0){
				creaCanaliSimulazione();
			}
		}
	    
	    /** ricalcola canali matematici**/
	    if((vt.ordinal()>=ValueType.MATH_1.ordinal()) && (vt.ordinal()<=ValueType.MATH_10.ordinal())){
	    	verificaCanaleMatematico(vt);
		}
	    
	    /** ricalcola valori slip**/
	    if(((vt == ValueType.SLIP) && (this.getFrequenzaCanale(ValueType.SLIP)==0))
	    		|| ((vt == ValueType.R_GEARS) && (this.getFrequenzaCanale(ValueType.R_GEARS)==0))
	    				|| ((vt == ValueType.GEARS) && (this.getFrequenzaCanale(ValueType.GEARS)==0))){
	    	ricalcolaValoriSlip(true);
		}
	
	    
		/** preparo dati da utilizzare **/
		double deltaT = 100 / frequenzeCanali[vt.ordinal()];
		int elementiFiltro = DanasPreferences.getLunghezzaFiltroPro(deltaT, vt);

		if (elementiFiltro <= 1) {
			if(!convertito){
				return getValori(vt);
			}else{
				ArrayDouble out = new ArrayDouble();
				if(getFrequenzaCanale(vt)==0)
					return out;
				out = new ArrayDouble(getValori(vt).size());
				for(int i=0;i<getValori(vt).size();i++){
					out.add(MeasuresUtil.GenericDataConverter(getValori(vt).get(i), vt,this));
				}
				return out;
			}
					
		}

		ArrayDouble valori = getValori(vt);
		
		ArrayDouble out = new ArrayDouble(valori.size());

		double valore = 0;
		if (valori.size() > elementiFiltro && elementiFiltro % 2 == 1) {
			int lunghezzaFiltroIniziale = 1;
			for (int h = 0; h < (elementiFiltro - 1) / 2; h++) {
				lunghezzaFiltroIniziale = h * 2 + 1;
				valore = 0;
				for (int k = 0; k < lunghezzaFiltroIniziale; k++) {
					valore += valori.get(h - (lunghezzaFiltroIniziale - 1) / 2
							+ k);
				}
				valore = valore / lunghezzaFiltroIniziale;
				if(!convertito)
					out.add(valore);
				else
					out.add(MeasuresUtil.GenericDataConverter(valore, vt,this));
			}
			for (int h = (elementiFiltro - 1) / 2; h < valori.size()
					- (elementiFiltro - 1) / 2; h++) {
				valore = 0;
				for (int k = 0; k < elementiFiltro; k++) {
					valore += valori.get(h - (elementiFiltro - 1) / 2 + k);
				}
				valore = valore / elementiFiltro;
				if(!convertito)
					out.add(valore);
				else
					out.add(MeasuresUtil.GenericDataConverter(valore, vt,this));
			}
			for (int h = valori.size() - (elementiFiltro - 1) / 2; h < valori
					.size(); h++) {
				lunghezzaFiltroIniziale = (valori.size() - 1 - h) * 2 + 1;
				valore = 0;
				for (int k = 0; k < lunghezzaFiltroIniziale; k++) {
					valore += valori.get(h - (lunghezzaFiltroIniziale - 1) / 2
							+ k);
				}
				valore = valore / lunghezzaFiltroIniziale;
				if(!convertito)
					out.add(valore);
				else
					out.add(MeasuresUtil.GenericDataConverter(valore, vt,this));
			}

			return out;
		} else {
			return valori;
		}
	}	
	
	public List<DanasValueData> getAllValueData() {
		return values;
	}
	
	public void setNuoviValoriInterpolati(ValueType vt,double[] valori){
		
		System.out.println("Cambio dati, frequenza attuale="+frequenzeCanali[vt.ordinal()]+" per canale:"+vt+" punti attuali="+getValori(vt).size()+" punti futuri="+valori.length+" fattore="+getFattoreInterpolazione(vt));
		/** controllo che la frequenza non sia 0**/
		if(frequenzeCanali[vt.ordinal()]==0){
			return;
		}

		/**posso cambiare il dato solo se ho un range uguale di dati**/
		int puntiAttuali = getValori(vt).size()*getFattoreInterpolazione(vt);
		int puntiFuturi = valori.length;
		if(puntiAttuali!=puntiFuturi){
			return;
		}
		
		/**posso cambiare il dato**/
		frequenzeCanali[vt.ordinal()]= frequenzeCanali[vt.ordinal()]*getFattoreInterpolazione(vt);
		getValori(vt).clear();
		for(int i=0;i<valori.length;i++){
			getValori(vt).add(valori[i]);
		}
		
		/**devo forzare anche il ricalcolo della derivata**/
		ValueType canaleDerivata = null;
		switch(vt){
		case ANALOG1:canaleDerivata = ValueType.dANALOG1;break;
		case ANALOG2:canaleDerivata = ValueType.dANALOG2;break;
		case ANALOG3:canaleDerivata = ValueType.dANALOG3;break;
		case ANALOG4:canaleDerivata = ValueType.dANALOG4;break;
		case ANALOG5:canaleDerivata = ValueType.dANALOG5;break;
		case ANALOG6:canaleDerivata = ValueType.dANALOG6;break;
		case ANALOG7:canaleDerivata = ValueType.dANALOG7;break;
		case ANALOG8:canaleDerivata = ValueType.dANALOG8;break;
		case EXT1:canaleDerivata = ValueType.dEXT1;break;
		case EXT2:canaleDerivata = ValueType.dEXT2;break;
		case EXT3:canaleDerivata = ValueType.dEXT3;break;
		case EXT4:canaleDerivata = ValueType.dEXT4;break;
		}
		
		
		System.out.println("Cambiato dati interpolati, frequenza attuale="+frequenzeCanali[vt.ordinal()]+" per canale:"+vt);
		if(canaleDerivata==null){
			return;
		}
		
		frequenzeCanali[canaleDerivata.ordinal()]= frequenzeCanali[vt.ordinal()];
		getValori(canaleDerivata).clear();
		getValori(canaleDerivata).add(0.0);
		for(int i=1;i<getValori(vt).size();i++){
			getValori(canaleDerivata).add((getValori(vt).get(i)-getValori(vt).get(i-1))*frequenzeCanali[vt.ordinal()]);
		}
		consolidaArrayDati();
		calcolaTempiDistanze();
	}

	/**
	 * restituisce l'indice di un dato per un canale a un determinato tempo
	 */
	public int getIndiceAtTime(ValueType vt, double time,BoundLap t) {
		if(getFrequenzaCanale(vt)==0){
			return -1;
		}
		ArrayDouble valori = getAllValueData(vt,false);
		if(valori.size()==0){
			return -1;
		}
		double inizio = getTempoIniziale(vt);
		/** e' prima dell'inizio **/
		if (time <= inizio) {
			return 0;
		}
		/** calcolo la posizione double e poi la trasformo **/
		double indiceDouble = (time - inizio) * getFrequenzaCanale(vt) / 100;
		int indice = 0;
		if (t == BoundLap.NEXT) {
			indice = (int) Math.ceil(indiceDouble);
		}
		if (t == BoundLap.PREVIOUS) {
			indice = (int) Math.floor(indiceDouble);
		}
		if (t == BoundLap.NEAREST) {
			indice = (int) Math.round(indiceDouble);
		}

		/** restituisco il punto o estremo finale se e' oltre il tempo finale **/
		if (indice >= valori.size()) {
			return valori.size() - 1;
		} else {
			return indice;
		}
	}

	/**
	 * restituisce il timestamp assoluto a cui si riferisce quell'indice
	 */

	public double getTimeAtIndex(ValueType vt, int indice) {
		if (this.frequenzeCanali[vt.ordinal()] == 0)
			return 0;
		else
			return this.tempiIniziali[vt.ordinal()] + indice * 100.
					/ this.frequenzeCanali[vt.ordinal()];
	}

	/**
	 * restituisce il dato raw all'indice per il tipo inviato
	 */
	public double getDatoAtIndex(ValueType vt, int indice) {
		if(indice>getValori(vt).size()-1)
			return 0;
		else
			return getValori(vt).get(indice);
	}

	/**
	 * restituisce un GPSPoint all'indice scelto
	 */

	public GPSPoint getPointAtIndex(int indice) {
		double time = getTempoIniziale(ValueType.LAT) + indice * 100.
				/ this.getFrequenzaCanale(ValueType.LAT);
		return new GPSPoint(this.getDatoAtIndex(ValueType.LAT, indice),
				this.getDatoAtIndex(ValueType.LONG, indice), this
						.getDatoAtIndex(ValueType.VEL_GPS, indice), time);
	}

	/**
	 * restituisce il dato del canale in quel momento temporale
	 */
	public double getDatoAtTime(ValueType vt, double time,BoundLap t,boolean filtrato) {
		if(getFrequenzaCanale(vt)==0){
			return 0;
		}
		ArrayDouble valori = getAllValueData(vt,false);
		if(valori.size()==0){
			return 0;
		}
		double inizio = getTempoIniziale(vt);
		/** e' prima dell'inizio **/
		if (time <= inizio) {
			return MeasuresUtil.GenericDataConverter(valori.get(0), vt, this);
		}
		/** calcolo la posizione double e poi la trasformo **/
		double indiceDouble = (time - inizio) * getFrequenzaCanale(vt) / 100;
		int indice = 0;
		if (t == BoundLap.NEXT) {
			indice = (int) Math.ceil(indiceDouble);
		}
		if (t == BoundLap.PREVIOUS) {
			indice = (int) Math.floor(indiceDouble);
		}
		if (t == BoundLap.NEAREST) {
			indice = (int) Math.round(indiceDouble);
		}

		/** restituisco il punto o estremo finale se e' oltre il tempo finale **/
		if (indice >= valori.size()) {
			return MeasuresUtil.GenericDataConverter(valori.get(valori.size() - 1), vt, this);
		}
	
		double origine = MeasuresUtil.GenericDataConverter(valori.get(indice), vt, this);
		
		/** restituisco dato non filtrato se richiesto **/
		if(!filtrato){
			return origine;
		}
		
		/** filtro il dato **/
		double deltaT = 100 / frequenzeCanali[vt.ordinal()];
		int elementiFiltro = DanasPreferences.getLunghezzaFiltroPro(deltaT, vt);

		if (elementiFiltro <= 1) {
			return origine;
		}

		
		double valore = 0;
		if (valori.size() > elementiFiltro && elementiFiltro % 2 == 1) {
			int lunghezzaFiltroIniziale = 1;
			
			/** primo tratto **/
			if(indice<(elementiFiltro - 1) / 2){
				lunghezzaFiltroIniziale = indice * 2 + 1;
				valore = 0;
				for (int j = 0; j < lunghezzaFiltroIniziale; j++) {
					valore += MeasuresUtil.GenericDataConverter(valori.get(indice - (lunghezzaFiltroIniziale - 1) / 2
							+ j),vt,this);
				}
				valore = valore / lunghezzaFiltroIniziale;
				return valore;
			}else if(indice>=valori.size() - (elementiFiltro - 1) / 2){
				lunghezzaFiltroIniziale = (valori.size() - 1 - indice) * 2 + 1;
				valore = 0;
				for (int j = 0; j < lunghezzaFiltroIniziale; j++) {
					valore += MeasuresUtil.GenericDataConverter(valori.get(indice - (lunghezzaFiltroIniziale - 1) / 2
							+ j),vt,this);
				}
				valore = valore / lunghezzaFiltroIniziale;
				return valore;
			}else{
				valore = 0;
				for (int j = 0; j < elementiFiltro; j++) {
					valore += MeasuresUtil.GenericDataConverter(valori.get(indice - (elementiFiltro - 1) / 2
							+ j), vt,this);
				}
				valore = valore / elementiFiltro;
				return valore;
			}
		}
		return origine;
	}

	/************************************************************************************************************/
	/******************** Metodi restituzione dati sui singoli canali ******************************************/
	/**********************************************************************************************************/

	/**
	 * restituisce il tempo iniziale del canale
	 */
	public double getTempoIniziale(ValueType vt) {
		double ritardo = 0;
		if((vt==ValueType.VEL_GPS)||(vt==ValueType.dVEL_GPS)||(vt==ValueType.LAT)||(vt==ValueType.LONG)||(vt==ValueType.GPS_TIME)||(vt==ValueType.ALTITUDE)||(vt==ValueType.ACC_LAT)||(vt==ValueType.DELAY)||(vt==ValueType.DDS)||(vt==ValueType.ANGLE_GPS))
			ritardo=DanasDataStructure.getOffsetGps();
		
		return tempiIniziali[vt.ordinal()]+ritardo;
	}

	/**
	 * @return frequenza del canale
	 */
	public double getFrequenzaCanale(ValueType vt) {
		return frequenzeCanali[vt.ordinal()];
	}

	/**
	 * restituisce i valori di spazio per ogni punto delle percorrenze
	 */
	public List<Double> getValoriSpazio() {
		return canaleSpazio;
	}
	
	/**
	 * restituisce i valori di posizioni nellostechio per ogni punto delle percorrenze
	 */
	public List<Integer> getValoriPosizione() {
		return canalePosizioniStechio;
	}
	
	/**
	 * restituisce i valori di usa in stechio per ogni punto delle percorrenze
	 */
	public List<Boolean> getValoriUsaInStechio() {
		return canaleUsaInStechio;
	}
	
	/**
	 * restituisce il valore di tempo relativo allo spazio indicato come passo.
	 */
	public double getTimeAtSpazio(double spazio, BoundLap t) {
		if (sessioneVuota) {
			return 0;
		}
		
		if(spazio<0){
			return 0;
		}
		List<Double> valori = getValoriSpazio();
		double primoDato = valori.get(0);
		double ultimoDato = valori.get(valori.size() - 1);
		/** se siamo all'inizio di tutti **/
		if (spazio < primoDato) {
			return getTempoPrimoDato();
		}
		/** se siamo alla fine di tutti **/
		if (spazio > ultimoDato) {
			return getTempoPrimoDato() + (valori.size() - 1)
					* risoluzioneTemporale;
		}
		/** ci troviamo nel mezzo dei dati, calcolo il punto relativo **/
		for (int i = 1; i < valori.size(); i++) {
			double distanza = valori.get(i);
			if (distanza > spazio) {
				double dt1 = distanza - spazio;
				double dt2 = spazio - primoDato;
				if (t == BoundLap.NEAREST) {
					if (dt1 < dt2) {
						return getTempoPrimoDato() + i * risoluzioneTemporale;
					} else {
						return getTempoPrimoDato() + (i - 1)
								* risoluzioneTemporale;
					}
				}
				if (t == BoundLap.PREVIOUS) {
					return getTempoPrimoDato() + (i - 1)
							* risoluzioneTemporale;
				}
				if (t == BoundLap.NEXT) {
					return getTempoPrimoDato() + i * risoluzioneTemporale;
				}
			}
			primoDato = distanza;
		}
		return getTempoPrimoDato() + (valori.size() - 1) * risoluzioneTemporale;
	}
	
	/**
	 * restituisce il valore di spazio percorso relativo al tempo scelto
	 */
	public double getSpazioAtTime(double time, BoundLap t) {
		if (sessioneVuota) {
			return 0;
		}
		List<Double> valori = getValoriSpazio();
		if (valori.size() == 0) {
			return 0;
		}
		double inizio = getTempoPrimoDato();
		/** e' prima dell'inizio **/
		if (time <= inizio) {
			return valori.get(0);
		}
		/** calcolo la posizione double e poi la trasformo **/
		double indiceDouble = (time - inizio) / risoluzioneTemporale;
		int indice = 0;
		if (t == BoundLap.NEXT) {
			indice = (int) Math.ceil(indiceDouble);
		}
		if (t == BoundLap.PREVIOUS) {
			indice = (int) Math.floor(indiceDouble);
		}
		if (t == BoundLap.NEAREST) {
			indice = (int) Math.round(indiceDouble);
		}

		/** restituisco il punto o estremo finale se e' oltre il tempo finale **/
		if (indice >= valori.size()) {
			return valori.get(valori.size() - 1);
		}

		return valori.get(indice);
	}
	
	/**
	 * restituisce la posizione nello stechio relativa al tempo scelto
	 */
	public int getPosizioneStechioAtTime(double time, BoundLap t) {
		if (sessioneVuota) {
			return 0;
		}
		List<Integer> valori = getValoriPosizione();
		if (valori.size() == 0) {
			return 0;
		}
		double inizio = getTempoPrimoDato();
		/** e' prima dell'inizio **/
		if (time <= inizio) {
			return valori.get(0);
		}
		/** calcolo la posizione double e poi la trasformo **/
		double indiceDouble = (time - inizio) / risoluzioneTemporale;
		int indice = 0;
		if (t == BoundLap.NEXT) {
			indice = (int) Math.ceil(indiceDouble);
		}
		if (t == BoundLap.PREVIOUS) {
			indice = (int) Math.floor(indiceDouble);
		}
		if (t == BoundLap.NEAREST) {
			indice = (int) Math.round(indiceDouble);
		}

		/** restituisco il punto o estremo finale se e' oltre il tempo finale **/
		if (indice >= valori.size()) {
			return valori.get(valori.size() - 1);
		}

		return valori.get(indice);
	}
	
	/**
	 * restituisce il valore di usa in stechio relativo al tempo scelto
	 */
	public boolean getUsaInStechioAtTime(double time, BoundLap t) {
		if (sessioneVuota) {
			return false;
		}
		List<Boolean> valori = getValoriUsaInStechio();
		if (valori.size() == 0) {
			return false;
		}
		double inizio = getTempoPrimoDato();
		/** e' prima dell'inizio **/
		if (time <= inizio) {
			return valori.get(0);
		}
		/** calcolo la posizione double e poi la trasformo **/
		double indiceDouble = (time - inizio) / risoluzioneTemporale;
		int indice = 0;
		if (t == BoundLap.NEXT) {
			indice = (int) Math.ceil(indiceDouble);
		}
		if (t == BoundLap.PREVIOUS) {
			indice = (int) Math.floor(indiceDouble);
		}
		if (t == BoundLap.NEAREST) {
			indice = (int) Math.round(indiceDouble);
		}

		/** restituisco il punto o estremo finale se e' oltre il tempo finale **/
		if (indice >= valori.size()) {
			return valori.get(valori.size() - 1);
		}

		return valori.get(indice);
	}
	
	/**
	 * imposta il valore di posizione nello stechio al tempo scelto
	 */
	public void setValorePosizione(double time,int valore) {
		if (sessioneVuota) {
			return;
		}
		if(canalePosizioniStechio.size()==0){
			return;
		}
		
		double inizio = getTempoPrimoDato();
		/** e' prima dell inizio **/
		if (time <= inizio) {
			canalePosizioniStechio.set(0, valore);
			return;
		}
		
		/** calcolo la posizione double e poi la trasformo **/
		double indiceDouble = (time - inizio) / risoluzioneTemporale;
		int indice = 0;
		indice = (int) Math.round(indiceDouble);

		/** imposto il punto o estremo finale se e' oltre il tempo finale **/
		if (indice >= canalePosizioniStechio.size()) {
			canalePosizioniStechio.set(canalePosizioniStechio.size()-1, valore);
		}else{
			canalePosizioniStechio.set(indice, valore);	
		}
	}
	
	/**
	 * imposta il valore di usa in stechio
	 */
	public void setValoreUsaInStechio(double time,boolean valore) {
		if (sessioneVuota) {
			return;
		}
		if(canaleUsaInStechio.size()==0){
			return;
		}
		
		double inizio = getTempoPrimoDato();
		/** e' prima dell'inizio **/
		if (time <= inizio) {
			canaleUsaInStechio.set(0, valore);
			return;
		}
		/** calcolo la posizione double e poi la trasformo **/
		double indiceDouble = (time - inizio) / risoluzioneTemporale;
		int indice = 0;
		indice = (int) Math.round(indiceDouble);
		/** imposto il punto o estremo finale se e' oltre il tempo finale **/
		if (indice >= canaleUsaInStechio.size()) {
			canaleUsaInStechio.set(canaleUsaInStechio.size()-1, valore);
		}else{
			canaleUsaInStechio.set(indice, valore);	
		}
	}
	
	/**
	 * restituisce il tempo del punto di spazio relativo al tempo scelto
	 */
	public double getTimeSpazioAtTime(double time, BoundLap t) {
		if (sessioneVuota) {
			return 0;
		}
		
		List<Double> valori = getValoriSpazio();
		
		if (valori.size() == 0) {
			return 0;
		}
		
		double inizio = getTempoPrimoDato();
		/** e' prima dell'inizio **/
		if (time <= inizio) {
			return inizio;
		}
		/** calcolo la posizione double e poi la trasformo **/
		double indiceDouble = (time - inizio) / risoluzioneTemporale;
		int indice = 0;
		if (t == BoundLap.NEXT) {
			indice = (int) Math.ceil(indiceDouble);
		}
		if (t == BoundLap.PREVIOUS) {
			indice = (int) Math.floor(indiceDouble);
		}
		if (t == BoundLap.NEAREST) {
			indice = (int) Math.round(indiceDouble);
		}
		/** restituisco il punto o estremo finale se e' oltre il tempo finale **/
		if (indice >= valori.size()) {
			return (valori.size()-1)* risoluzioneTemporale+inizio ;
		}
		return indice* risoluzioneTemporale+inizio ;
	}
	
}
