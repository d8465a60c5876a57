package i2m.DataStructure.danasDataStructure;

import i2m.DataStructure.danasUtils.GearValueTime;

import java.awt.Color;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class DanasSession {
	// La struttura dati della sessione
	private DanasDataStructure dataStructure;
	
	// Informazioni sulla sessione
	private int sessionID;
	private String sessionName;
	private String filename;
	private int filePosition;
	private Color color;
	private boolean selected;
	private Date date;
	private String videoFilename;
	private String endHour;
	private String notes = "";
	private DanasDataStructureConstants.SpeedType speedType = DanasDataStructureConstants.SpeedType.SPEED1;
	private int tipo = 0;
	
	private String pilota = "---";
	
	// Trasmissione sessione
	private int pignone1 = -1;
	private int corona1 = -1;
	private int circonferenza1 = 2000;
	
	private int pignone2 = -1;
	private int corona2 = -1;
	private int circonferenza2 = 2000;
	
	// Differenza tra tempi del GPS+ e del cronometro
	private double differenzaTempiGps = 0;
	
	// Indici di analisi
	private int puntiGpsAnalizzati = 0;
	
	private double tempoMinimo = 0;
	
	private int offsetVideo = 0;
	private int fuso = 0;
	
	private int contatoreDatiSbagliati = 0;
	
	// Giri manuali
	private List<DanasIRData> irData = new ArrayList<DanasIRData>();
	// Lista dei giri
	private Vector<DanasLap> laps = new Vector<DanasLap>();

	// Dati della sessione
	double[] resMath;
	
	// Variabili per il caching della sessione in memoria
	double[] frequenzeCanali = new double[DanasDataStructureConstants.ValueType.values().length];
	ArrayDouble[] valoriCanali = new ArrayDouble[DanasDataStructureConstants.ValueType.values().length];
	double[] tempiIniziali = new double[DanasDataStructureConstants.ValueType.values().length];
	String[] pathCanali = new String[DanasDataStructureConstants.ValueType.values().length];
	
	// Risoluzione temporale sessione
	double risoluzioneTemporale = 0.05;
	
	// Dati spazio
	List<Double> canaleSpazio;
	List<Integer> canalePosizioniStechio;
	List<Boolean> canaleUsaInStechio;
	
	// Risoluzione campionamento
	int[] dimensioniPerFrequenza;

	// Variabili per l'utilizzo dei dati delle sessioni in formato vecchio
	double tempoPrimoDato = 0;
	boolean datiFormatoVecchio = false;
	double tempoAttualeGps = 0;

	// Diventa true quando inizio ad aggiungere dati
	boolean sessioneVuota = true;
	
	// Dati relativi ai tempi dei giri manuali
	boolean giriManuali = false;
	boolean angoliCalcolati = false;
	List<Double> listaTempiManuali = new ArrayList<Double>();
	
	// Stato di avanzamento del settaggio interno
	boolean settaggioInterno = false;

	// Canali da analizzare
	boolean[] canaliAnalizzati = new boolean[DanasDataStructureConstants.ValueType.values().length];

	// Percentuale di gas
	double percentualeGasAperto = 0;
	double percentualeM1 = 0;
	double percentualeM2 = 0;
	double percentualeM3 = 0;
	double percentualeM4 = 0;

	// Formule math
	String[] formuleMath = { "0", "0", "0", "0", "0", "0", "0", "0", "0", "0" };

	Reader reader = null;
	
	// Settaggi della sessione
	private DanasSessionSettings sessionSettings = new DanasSessionSettings();
	
	// Dati grezzi della sessione (usati dal formato vecchio)
	private List<DanasValueData> values = new ArrayList<DanasValueData>();
	
	// Analisi generica per ogni canale
	private double[][] GenericValueAnalisys = new double[DanasDataStructureConstants.ValueType.values().length][3];
	
	// Marce
	private Vector<GearValueTime> gears;
	private GearValueTime[] gears_found = null;
	
	
	/**
	 * Costruttore della classe. Inizializza le liste
	 */
	public DanasSession() {
		inizializzaVariabili();
		azzeraCanaliAnalizzati();
	}
	
	/**
	 * Inizializza le variabili alla loro posizione di partenza
	 */
	public void inizializzaVariabili() {
		for (int i = 0; i < frequenzeCanali.length; i++) {
			frequenzeCanali[i] = 0;
			tempiIniziali[i] = Double.MAX_VALUE;
			pathCanali[i] = "";
		}
	}
	
	/**
	 * Setta se i giri della sessione sono manuali
	 * @param manuali the manuali to set
	 */
	public void setGiriManual(boolean manuali) {
		this.giriManuali = manuali;
	}
	
	/**
	 * Ritorna se la sessione ha giri manuali (dati IR presenti)
	 * @return the manuali
	 */
	public boolean getGiriManual() {
		if (getAllIRData().size() == 0) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Setta l'offset video della sessione
	 * @param offset
	 */
	public void setOffsetVideoSessione(int offset) {
		this.offsetVideo = offset;
	}
	
	/**
	 * Restituisce l'offset video della sessione
	 */
	public int getOffsetVideoSessione() {
		return this.offsetVideo;
	}
	
	/**
	 * Setta il fuso orario della sessione
	 * @param valore
	 */
	public void setFusoSessione(int valore) {
		this.fuso = valore;
	}
	
	/**
	 * Ritorna il fuso orario della sessione
	 */
	public int getFusoSessione() {
		return this.fuso;
	}	
	
	/**
	 * Ritorna la frequenza massima in uso dalla sessione
	 * @return
	 */
	public double getMaxFrequenza() {
		double frequenza = 0;
		for (int i = 0; i < frequenzeCanali.length; i++) {
			if (frequenzeCanali[i] > frequenza) {
				frequenza = frequenzeCanali[i];
			}
		}
		
		return frequenza;
	}
		
	/**
	 * Esegue il caching in memoria dei canali della sessione
	 * @param forzaTutti se forza il caching anche di quelli visionati
	 */
	public void cacheCanali(boolean forzaTutti) {		
		boolean[] canaliUtilizzati = DanasDataStructure.getInstance().getTuttiCanaliUtilizzati();
		
		// Controllo tutti i canali disponibili
		for (int i = 0; i < canaliUtilizzati.length; i++) {
			if (!canaliUtilizzati[i] || forzaTutti) {
				if (frequenzeCanali[i] != 0) {
					if (pathCanali[i] == "") {
						pathCanali[i] = cacheCanale(DanasDataStructureConstants.ValueType.values()[i]);
					}
					
					if (valoriCanali[i] != null) {
						valoriCanali[i].clear();
					}
				}
			}
		}
	}
	
	/**
	 * Ritorna l'arrayList di un canale
	 * @param vt il tipo di canale
	 * @return l'arrayList req
	 */
	public ArrayDouble getValori(DanasDataStructureConstants.ValueType vt) {
		return this.valoriCanali[vt.ordinal()];
	}
	
	/**
	 * Setta la presenza del formato vecchio dei dati
	 */
	public void setDatiFormatoVecchio(boolean formatoVecchio) {
		this.datiFormatoVecchio = formatoVecchio;
	}
	
	/**
	 * Ritorna la presenza del formato vecchio dei dati
	 */
	public boolean isDatiFormatoVecchio() {
		return this.datiFormatoVecchio;
	}
	
	/**
	 * Trasforma i dati di una sessione vecchia
	 */	
	 public void trasformaDatiVecchi() {
		 if(this.datiFormatoVecchio == false) {return;}
		 
		 int campionamento = getTempoCampionamentoOld();
		 if(campionamento == -1) {return;}
		 double frequenza = 100;
		 if(campionamento == 0){campionamento = 1;}

		 if(campionamento == 1){frequenza = 100;}
		 if(campionamento > 1 && campionamento < 4){frequenza = 50;}
		 if(campionamento > 3 && campionamento < 7){frequenza = 20;}
		 if(campionamento > 6 && campionamento < 15){frequenza = 10;}
		 if(campionamento > 14 && campionamento < 25){frequenza = 5;}
		 if(campionamento > 24){frequenza = 1;}
		 
		 System.out.println("Log:Traformo " + this.values.size() + " dati" + " del vecchio formato, frequenza trovata=" + frequenza + "Hz");
		 
		 // Si e' iniziato ad utilizzare la sessione
		 this.sessioneVuota = false;
		 
		 // Inizializzo il valore di frequenza
		 this.setFrequenzaFormatoVecchio(frequenza);
		 this.inizializzaListeFormatoVecchio();
		 
		 // Inizializzo tempo
		 double tempoAttuale = 0;
		 
		 // Definisco gli ultimi indici di dati megatron e tpms trovati
		 int ultimoIndiceMulti = 0;
		 int ultimoIndiceTPMS = 0;
		 
		 // Ciclo i valori
		 for(int i=0; i < this.values.size(); i++) {
			 // Recupero il valore iesimo
			 DanasValueData v = this.values.get(i);
			 
			 // Inizializzo il tempo attuale al primo giro
			 if(i == 0){tempoAttuale = v.getTelemetryTime();}
			 
			 // Finche' non ci sono dati RPM imposto il tempo iniziale
			 if(this.valoriCanali[DanasDataStructureConstants.ValueType.RPM.ordinal()].size() == 0) {
				 this.setTempoInizialeFormatoVecchio(tempoAttuale);
			 }
			 
			 // Controllo se nel vecchio formato ho saltato del tempo
			 double deltaTempoOk = (100/this.frequenzeCanali[DanasDataStructureConstants.ValueType.RPM.ordinal()]) + 0.5;
			 if(v.getTelemetryTime() > tempoAttuale + deltaTempoOk && v.getTelemetryTime() < tempoAttuale + 1000) {
				 System.out.println("DEBUG:saltato tempo, ultimo tempo=" + tempoAttuale + " attuale=" + v.getTelemetryTime());
				 
				 // Inizializzo incrementale
				 int j = 1;
				 
				 // Se esiste un valore precedente lo replico
				 if(i != 0) {
					 while(tempoAttuale +
							 (j*100/this.frequenzeCanali[DanasDataStructureConstants.ValueType.RPM.ordinal()]) + 0.5
							 < v.getTelemetryTime()) {				 		
						 this.scriviValueFormatoVecchio100Hz(this.values.get(i - 1));
						 this.duplicaUltimoValoreFormatoVecchioMulti(ultimoIndiceMulti, j);
						 this.duplicaUltimoValoreFormatoVecchioTPMS(ultimoIndiceTPMS, j);
						 
						 j++;
					 }
				 }
			 }
			 
			 // Controllo il salto tra un GPS e l'altro ed in caso apporto una modifica ai tempi per tutto il resto
			 double deltaTempoCambioOra = 0;
			 if(v.getTelemetryTime() > tempoAttuale + 1000) {
				 // Salvo il gap di tempi
				 deltaTempoCambioOra = v.getTelemetryTime() - tempoAttuale +
						 // Aggiungo un periodo di campionamento
						 (100/this.frequenzeCanali[DanasDataStructureConstants.ValueType.RPM.ordinal()]);
					 
				 // Su RPM
				 this.setTempoInizialeFormatoVecchio(this.tempiIniziali[DanasDataStructureConstants.ValueType.RPM.ordinal()] + deltaTempoCambioOra);
				 
				 // Sui dati Multi e TPMS
				 for(int j=0; j < 10; j++) {
					 if(this.valoriCanali[DanasDataStructureConstants.ValueType.MULTI.ordinal() + j].size() != 0) {
						 this.tempiIniziali[DanasDataStructureConstants.ValueType.MULTI.ordinal() + j] =
							 this.tempiIniziali[DanasDataStructureConstants.ValueType.MULTI.ordinal() + j] + deltaTempoCambioOra;
					 }
				 }
				 
				 for(int j=0; j < 4; j++) {
					 if(this.valoriCanali[DanasDataStructureConstants.ValueType.P_ANT.ordinal() + j].size() != 0) {
						 this.tempiIniziali[DanasDataStructureConstants.ValueType.P_ANT.ordinal() + j] =
							 this.tempiIniziali[DanasDataStructureConstants.ValueType.P_ANT.ordinal() + j] + deltaTempoCambioOra;
					 }
				 }
			 }

			 // Ultimo tempo è il tempo del GPS
			 tempoAttuale = v.getTelemetryTime();
			 
			 // Scrivo i dati
			 this.scriviValueFormatoVecchio100Hz(v);
			 ultimoIndiceMulti = this.scriviValueFormatoVecchio10HzMulti(v);
			 ultimoIndiceTPMS = this.scriviValueFormatoVecchio10HzTPMS(v);
		 }
		 
		 // Pulisco la lista visto che i dati sono stati travasati
		 this.values.clear();
	 }
	 
	 /**
	  * Duplica l'ultimo valore di un dato formato vecchio per i dati Multi
	  * @param ulitmoIndiceVisto l'ultimo indice visto nella canalizzazione
	  * @param indiceAttuale l'indice del giro all'interno della sequenza da ripetere
	  */
	 public void duplicaUltimoValoreFormatoVecchioMulti(int ulitmoIndiceVisto, int indiceAttuale) {
		 // L'indice è l'itesimo giro
		 int indiceTotale = (ulitmoIndiceVisto + indiceAttuale)%10;
		 
		 // Controllo se ho visto un dato Multi
		 if(this.valoriCanali[DanasDataStructureConstants.ValueType.MULTI.ordinal() + indiceTotale].size() == 0) {return;}
		 
		 // Recupero il dimensionamento del vettore
		 int dimensione = this.valoriCanali[DanasDataStructureConstants.ValueType.MULTI.ordinal() + indiceTotale].size();
		 
		 // Recupero l'ultimo dato
		 double ultimoValore = this.valoriCanali[DanasDataStructureConstants.ValueType.MULTI.ordinal() + indiceTotale].get(dimensione-1);
		 
		 // Scrivo il doppione
		 this.valoriCanali[DanasDataStructureConstants.ValueType.MULTI.ordinal() + indiceTotale].add(ultimoValore);
	 }
	 
	 /**
	  * Duplica l'ultimo valore di un dato formato vecchio per i dati TPMS
	  * @param ulitmoIndiceVisto l'ultimo indice visto nella canalizzazione
	  * @param indiceAttuale l'indice del giro all'interno della sequenza da ripetere
	  */
	 public void duplicaUltimoValoreFormatoVecchioTPMS(int ulitmoIndiceVisto, int indiceAttuale) {
		 // Recupero l'indice totale all'interno della sequenza
		 int indiceTotale = (ulitmoIndiceVisto + indiceAttuale)%10;
		 
		 // Solo i primi 4 indici corrispondono ai canali TPMS
		 if(indiceTotale >= 4) {return;}
		 
		 // Controllo se il canale e' in uso
		 if(this.frequenzeCanali[DanasDataStructureConstants.ValueType.P_ANT.ordinal() + indiceTotale] == 0) {return;}
		 
		 // Controllo se ho visto un dato TPMS
		 if(this.valoriCanali[DanasDataStructureConstants.ValueType.P_ANT.ordinal() + indiceTotale].size() == 0) {return;}
		 
		 // Recupero il dimensionamento del vettore
		 int dimensione = this.valoriCanali[DanasDataStructureConstants.ValueType.P_ANT.ordinal() + indiceTotale].size();
		 
		 // Recupero l'ultimo dato
		 double ultimoValore = this.valoriCanali[DanasDataStructureConstants.ValueType.P_ANT.ordinal() + indiceTotale].get(dimensione-1);
		 
		 // Scrivo il doppione
		 this.valoriCanali[DanasDataStructureConstants.ValueType.P_ANT.ordinal() + indiceTotale].add(ultimoValore);
	 }
	
}
