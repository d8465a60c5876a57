package i2m.DataStructure.danasDataStructure;

import java.util.Vector;

import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;

public class DanasSession {


	private double differenzaTempiGps = 0.0;
	private int puntiGpsAnalizzati = 0;
	private Vector<DanasLap> laps = new Vector<>();							// laps storati
	double[] frequenzeCanali = new double[ValueType.values().length];								// frequuenza dei vallori dei canali
	ArrayDouble[] valoriCanali = new ArrayDouble[ValueType.values().length];								// valori di ogni singolo canale
	double[] tempiIniziali = new double[ValueType.values().length];									// tempi iniziali dei valori di ogni singolo canale
	double tempoAttualeGps = 0.0;
	boolean sessioneVuota = true;
	
	/**
	 * Setta la frequenza per tutti i canali per il formato vecchio
	 */
	public void setFrequenzaFormatoVecchio(double freq) { 
				
		this.frequenzeCanali[ValueType.RPM.ordinal()] = freq;
		
		this.frequenzeCanali[ValueType.SPEED1.ordinal()] = freq;
		this.frequenzeCanali[ValueType.SPEED2.ordinal()] = freq;
		this.frequenzeCanali[ValueType.dRPM.ordinal()] = freq;
		this.frequenzeCanali[ValueType.dSPEED1.ordinal()] = freq;
		this.frequenzeCanali[ValueType.dSPEED2.ordinal()] = freq;

		for (int i=ValueType.ANALOG1.ordinal(); i<=ValueType.ANALOG8.ordinal();i++) {
			this.frequenzeCanali[i] = freq;
		}

		for (int i=ValueType.dANALOG1.ordinal(); i<=ValueType.dANALOG8.ordinal();i++) {
			this.frequenzeCanali[i] = freq;
		}
			
		for (int i=ValueType.MULTI.ordinal(); i<=ValueType.MULTI10.ordinal();i++) {
			this.frequenzeCanali[i] = freq/10; // per il multi
		}
				
		this.frequenzeCanali[ValueType.EXT1.ordinal()] = freq;
		this.frequenzeCanali[ValueType.EXT2.ordinal()] = freq;
		this.frequenzeCanali[ValueType.EXT3.ordinal()] = freq;
		this.frequenzeCanali[ValueType.EXT4.ordinal()] = freq;

		this.frequenzeCanali[ValueType.dEXT1.ordinal()] = freq;
		this.frequenzeCanali[ValueType.dEXT2.ordinal()] = freq;
		this.frequenzeCanali[ValueType.dEXT3.ordinal()] = freq;
		this.frequenzeCanali[ValueType.dEXT4.ordinal()] = freq;
		
		this.frequenzeCanali[ValueType.HEART.ordinal()] = freq;
		
		this.frequenzeCanali[ValueType.GEARS.ordinal()] = freq;
		this.frequenzeCanali[ValueType.R_GEARS.ordinal()] = freq;
		this.frequenzeCanali[ValueType.SLIP.ordinal()] = freq;
	}
	
	/**
	 * Inizializza le liste dei canali per il formato vecchio
	 */
	public void inizializzaListeFormatoVecchio() { 
			
		this.valoriCanali[ValueType.RPM.ordinal()] = new ArrayDouble();
		
		this.valoriCanali[ValueType.SPEED1.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.SPEED2.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.dRPM.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.dSPEED1.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.dSPEED2.ordinal()] = new ArrayDouble();

		this.valoriCanali[ValueType.GEARS.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.R_GEARS.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.SLIP.ordinal()] = new ArrayDouble();

		for (int i=ValueType.ANALOG1.ordinal(); i<=ValueType.ANALOG8.ordinal();i++) {
			this.valoriCanali[i] = new ArrayDouble();
		}

		for (int i=ValueType.dANALOG1.ordinal(); i<=ValueType.dANALOG8.ordinal();i++) {
			this.valoriCanali[i] = new ArrayDouble();
		}

		for (int i=ValueType.MULTI.ordinal(); i<=ValueType.MULTI10.ordinal();i++) {
			this.valoriCanali[i] = new ArrayDouble();
		}
		
		this.valoriCanali[ValueType.EXT1.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.EXT2.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.EXT3.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.EXT4.ordinal()] = new ArrayDouble();

		this.valoriCanali[ValueType.dEXT1.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.dEXT2.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.dEXT3.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.dEXT4.ordinal()] = new ArrayDouble();
 
		this.valoriCanali[ValueType.P_ANT.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.T_ANT.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.P_POST.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.T_POST.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.HEART.ordinal()] = new ArrayDouble();
	}
	
	
	
	/**
	 * 
	 * Setta il tempo iniziale (caso vecchio) per tutti i canali
	 * 
	 * @param centesimi: centesimi in cui posiziona il primo valore
	 */
	public void setTempoInizialeFormatoVecchio(double centesimi) { 
		this.tempiIniziali[ValueType.RPM.ordinal()] = centesimi;
	
		this.tempiIniziali[ValueType.SPEED1.ordinal()] = centesimi;
    	this.tempiIniziali[ValueType.SPEED2.ordinal()] = centesimi;
		
    	this.tempiIniziali[ValueType.GEARS.ordinal()] = centesimi;
    	this.tempiIniziali[ValueType.R_GEARS.ordinal()] = centesimi;
    	
		this.tempiIniziali[ValueType.ANALOG1.ordinal()] = centesimi;
    	this.tempiIniziali[ValueType.ANALOG2.ordinal()] = centesimi;
    	this.tempiIniziali[ValueType.ANALOG3.ordinal()] = centesimi;
    	this.tempiIniziali[ValueType.ANALOG4.ordinal()] = centesimi;
    	this.tempiIniziali[ValueType.ANALOG5.ordinal()] = centesimi;
    	this.tempiIniziali[ValueType.ANALOG6.ordinal()] = centesimi;
    	this.tempiIniziali[ValueType.ANALOG7.ordinal()] = centesimi;
    	this.tempiIniziali[ValueType.ANALOG8.ordinal()] = centesimi;
		
    	this.tempiIniziali[ValueType.EXT1.ordinal()] = centesimi;
    	this.tempiIniziali[ValueType.EXT2.ordinal()] = centesimi;
    	this.tempiIniziali[ValueType.EXT3.ordinal()] = centesimi;
    	this.tempiIniziali[ValueType.EXT4.ordinal()] = centesimi;
		
    	this.tempiIniziali[ValueType.SLIP.ordinal()] = centesimi;
    	
    	this.tempiIniziali[ValueType.dRPM.ordinal()] = centesimi;
    	this.tempiIniziali[ValueType.dSPEED1.ordinal()] = centesimi;
    	this.tempiIniziali[ValueType.dSPEED2.ordinal()] = centesimi;
    	
    	this.tempiIniziali[ValueType.dANALOG1.ordinal()] = centesimi;
    	this.tempiIniziali[ValueType.dANALOG2.ordinal()] = centesimi;
    	this.tempiIniziali[ValueType.dANALOG3.ordinal()] = centesimi;
    	this.tempiIniziali[ValueType.dANALOG4.ordinal()] = centesimi;
    	this.tempiIniziali[ValueType.dANALOG5.ordinal()] = centesimi;
    	this.tempiIniziali[ValueType.dANALOG6.ordinal()] = centesimi;
    	this.tempiIniziali[ValueType.dANALOG7.ordinal()] = centesimi;
    	this.tempiIniziali[ValueType.dANALOG8.ordinal()] = centesimi;

    	this.tempiIniziali[ValueType.dEXT1.ordinal()] = centesimi;
    	this.tempiIniziali[ValueType.dEXT2.ordinal()] = centesimi;
    	this.tempiIniziali[ValueType.dEXT3.ordinal()] = centesimi;
    	this.tempiIniziali[ValueType.dEXT4.ordinal()] = centesimi;
    	
    	this.tempiIniziali[ValueType.HEART.ordinal()] = centesimi;
   		
		
	}
	
	/**
	 * 
	 * Setta il tempo iniziale per i dati gps
	 * 
	 * @param centesimi: centesimi in cui posiziona il primo valore
	 */
	public void setTempoInizialeDatiGps(double centesimi) {
		this.tempiIniziali[ValueType.VEL_GPS.ordinal()] = centesimi;
		this.tempiIniziali[ValueType.dVEL_GPS.ordinal()] = centesimi;
		this.tempiIniziali[ValueType.LAT.ordinal()] = centesimi;
		this.tempiIniziali[ValueType.LONG.ordinal()] = centesimi;
		this.tempiIniziali[ValueType.GPS_TIME.ordinal()] = centesimi;
		this.tempiIniziali[ValueType.ALTITUDE.ordinal()] = centesimi;
		this.tempiIniziali[ValueType.ACC_LAT.ordinal()] = centesimi;
		this.tempiIniziali[ValueType.DELAY.ordinal()] = centesimi;
		this.tempiIniziali[ValueType.DDS.ordinal()] = centesimi;
		this.tempiIniziali[ValueType.ANGLE_GPS.ordinal()] = centesimi;
	}
	
	/**
	 * Inizializza le liste dei dati del gps
	 */
	public void inizializzaListeDatiGps() {
		this.valoriCanali[ValueType.VEL_GPS.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.dVEL_GPS.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.LAT.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.LONG.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.GPS_TIME.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.ALTITUDE.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.ACC_LAT.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.DELAY.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.DDS.ordinal()] = new ArrayDouble();
		this.valoriCanali[ValueType.ANGLE_GPS.ordinal()] = new ArrayDouble();
	}
	
	/**
	 * Svuota le liste dei dati del gps
	 */
	public void svuotaListeGps() {
		this.valoriCanali[ValueType.VEL_GPS.ordinal()].clear();
		this.valoriCanali[ValueType.dVEL_GPS.ordinal()].clear();
		this.valoriCanali[ValueType.LAT.ordinal()].clear();
		this.valoriCanali[ValueType.LONG.ordinal()].clear();
		this.valoriCanali[ValueType.GPS_TIME.ordinal()].clear();
		this.valoriCanali[ValueType.ALTITUDE.ordinal()].clear();
		this.valoriCanali[ValueType.ACC_LAT.ordinal()].clear();
		this.valoriCanali[ValueType.DELAY.ordinal()].clear();
		this.valoriCanali[ValueType.DDS.ordinal()].clear();
		this.valoriCanali[ValueType.ANGLE_GPS.ordinal()].clear();	
	}
	
	public void duplicaUltimoValoreGps() {
		
		//caso sessone con frequenza gps zero
		if (this.frequenzeCanali[ValueType.VEL_GPS.ordinal()] == 0) {
			return;
		}

		int  indice = this.valoriCanali[ValueType.VEL_GPS.ordinal()].size()-1;
		this.valoriCanali[ValueType.VEL_GPS.ordinal()].add(this.valoriCanali[ValueType.VEL_GPS.ordinal()].get(indice));
		this.valoriCanali[ValueType.dVEL_GPS.ordinal()].add(this.valoriCanali[ValueType.dVEL_GPS.ordinal()].get(indice));
		this.valoriCanali[ValueType.LAT.ordinal()].add(this.valoriCanali[ValueType.LAT.ordinal()].get(indice));
		this.valoriCanali[ValueType.LONG.ordinal()].add(this.valoriCanali[ValueType.LONG.ordinal()].get(indice));
		this.valoriCanali[ValueType.GPS_TIME.ordinal()].add(this.valoriCanali[ValueType.GPS_TIME.ordinal()].get(indice)+10);
		this.valoriCanali[ValueType.ALTITUDE.ordinal()].add(this.valoriCanali[ValueType.ALTITUDE.ordinal()].get(indice));
	}
	
	/**
	 * riempie i valori del gps con i valori presi dal buffer con i dati
	 * @param data
	 */
	public void scriviValoriGps(GPSPoint data) {
		this.valoriCanali[ValueType.VEL_GPS.ordinal()].add(data.getSpeed());
		
		//caso primo punto della sessione
		if (this.valoriCanali[ValueType.dVEL_GPS.ordinal()].size()==0) {
			this.valoriCanali[ValueType.dVEL_GPS.ordinal()].add(0d);
		}
		else {
			int indice = this.valoriCanali[ValueType.VEL_GPS.ordinal()].size()-2;
			double deriv = (data.getSpeed() - this.valoriCanali[ValueType.VEL_GPS.ordinal()].get(indice)) * this.frequenzeCanali[ValueType.VEL_GPS.ordinal()];
			this.valoriCanali[ValueType.dVEL_GPS.ordinal()].add(deriv);
		}
		
		this.valoriCanali[ValueType.LAT.ordinal()].add(data.getLat());
		this.valoriCanali[ValueType.LONG.ordinal()].add(data.getLon());
		this.valoriCanali[ValueType.GPS_TIME.ordinal()].add(data.getCentesimiGps());
		this.valoriCanali[ValueType.ALTITUDE.ordinal()].add(data.getAltitudine());
		this.valoriCanali[ValueType.DDS.ordinal()].add(0d);
		this.valoriCanali[ValueType.DELAY.ordinal()].add(0d);
		
	}
	
	/**
	 * Riceve in ingresso un punto del gps.
	 * Prima esegue alcuni controlli
	 * - Fa un controllo sui tempi
	 *   nei primi 100 punti, se trovo una differenza tra tempo telemetria e tempo gps
	 *   che si scosta di piu' di 3cc da quella di riferimento svuoto le liste gps e resetto i tempi
	 * 
	 * - Scarta i punti con tempo gps superiore alle 24h
	 * - Controlla se servono ripetizioni di punti
	 * - Aggiorna il tempo attuale e scrive il punto
	 * 
	 * @param data dati gps
	 */
	public void aggiungiPuntoGps(GPSPoint data) {
		
		double differenza;
		//se e' il primo punto inizializza frequenze, liste e tempi dei dati gps
		if (this.frequenzeCanali[ValueType.VEL_GPS.ordinal()] == 0) {
			
			
			this.frequenzeCanali[ValueType.VEL_GPS.ordinal()] = 10;
			this.frequenzeCanali[ValueType.dVEL_GPS.ordinal()] = 10;
			this.frequenzeCanali[ValueType.LAT.ordinal()] = 10;
			this.frequenzeCanali[ValueType.LONG.ordinal()] = 10;
			this.frequenzeCanali[ValueType.GPS_TIME.ordinal()] = 10;
			this.frequenzeCanali[ValueType.ALTITUDE.ordinal()] = 10;
			this.frequenzeCanali[ValueType.ACC_LAT.ordinal()] = 10;
			this.frequenzeCanali[ValueType.DELAY.ordinal()] = 10;
			this.frequenzeCanali[ValueType.DDS.ordinal()] = 10;			
			this.frequenzeCanali[ValueType.ANGLE_GPS.ordinal()] = 10;

			
			
			this.inizializzaListeDatiGps();
			this.tempoAttualeGps = data.getCentesimiGps(); //piazzo dentro il tempo attuale del gps il tempo in centesimi dei dati gps 
			this.setTempoInizialeDatiGps(data.getTelemetry_time());
			this.sessioneVuota = false;
			
			//piazzo nelle variabili di comodo per i controlli il clock della telemetria e il clock del GPS per confrontarli
			this.differenzaTempiGps = data.getCentesimiGps() - data.getTelemetry_time();

		}
		
		// permette l'eliminazione di alcuni punti gps ma solo nei primi 100

		this.puntiGpsAnalizzati++;
		if (this.puntiGpsAnalizzati < 100) {
			differenza = data.getCentesimiGps() - data.getTelemetry_time();
			
			
			double delta = Math.abs(differenza - this.differenzaTempiGps);
			if ( delta > 3) {
				
				System.out.println("DEBUG: eliminato punto gps, sessione:" + this.getSessionID() + " punto:" + this.puntiGpsAnalizzati + " delta=" +delta);
				
				//ri-piazzo nelle variabili di comodo per i controlli il clock della telemetria e il clock del GPS per confrontarli
				//ri piazzo anche il tempo iniziale
				this.differenzaTempiGps = data.getCentesimiGps() - data.getTelemetry_time();

				this.tempoAttualeGps = data.getCentesimiGps();
				
				this.setTempoInizialeDatiGps(data.getTelemetry_time());
				
				this.svuotaListeGps();
			}
		}
		
		//controllo numero centesimi superiore alle 24h
		if (data.getCentesimiGps() > 8640000) {
			System.out.println("DEBUG: trovato tempo GPS corroptto superiore alle 24h :" + data.getGps_time());
		}
		else {
			
			//se il tempo gps ha saltato dei campioni duplica l'ultimo valore per riempire il buco
	
			if (data.getCentesimiGps() > this.tempoAttualeGps + 100 / this.frequenzeCanali[ValueType.VEL_GPS.ordinal()] + 50 /this.frequenzeCanali[ValueType.VEL_GPS.ordinal()]) {
				System.out.println("saltato tempo GPS, ultimo tempo=" + this.tempoAttualeGps + " attuale=" + data.getCentesimiGps() + " ora gps="+data.getGps_time());
				
				for (int i=1; this.tempoAttualeGps+(i*100 /this.frequenzeCanali[ValueType.VEL_GPS.ordinal()])+50 /this.frequenzeCanali[ValueType.VEL_GPS.ordinal()]<data.getCentesimiGps(); i++) {
					duplicaUltimoValoreGps();
				}
				
				
			}
	
			this.tempoAttualeGps = data.getCentesimiGps();
			this.scriviValoriGps(data);
		}
	}

    public void calcolaRitardiGiri() {
        for (int i=0; i< this.laps.size();i++) {
        	this.laps.get(i).calcolaRitardi();
        }
    }
}
