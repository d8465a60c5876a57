package i2m.DataStructure.danasDataStructure;

import i2m.DataStructure.danasUtils.GearValueTime;

import java.awt.Color;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.BoundLap;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ChangeType;
import i2m.mappa.Mappa2D;
import static i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.ACC_LAT;
import static i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.ANGLE_GPS;
import static i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.LAT;
import static i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.MATH_1;
import static i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.MATH_10;
import static i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.SPEED1;
import static i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.SPEED2;
import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.SelectionFlag;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.SpeedType;
import i2m.grafico.ContenitoreGrafico;
import java.io.File;
import java.util.StringTokenizer;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

/**
 * One recorded session. Each channel, indexed by ValueType ordinal, is stored as a frequency (0
 * means unused), a start time in centesimi and a list of raw samples. Sample i lies at start +
 * i*100/frequency.
 */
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
	
	/**
	 * Counts out-of-order RPM samples dropped by aggiungiValorePro.
	 */
	private int contatoreDatiSbagliati = 0;
	
	// Giri manuali
	private List<DanasIRData> irData = new ArrayList<DanasIRData>();
	// Lista dei giri
	private Vector<DanasLap> laps = new Vector<DanasLap>();

	// Dati della sessione
	double[] resMath;
	
	// Variabili per il caching della sessione in memoria
	double[] frequenzeCanali = new double[DanasDataStructureConstants.ValueType.values().length];
	/**
	 * Lists are null until a channel gets its first datum or its initialisation method runs. The
	 * frequency check must come before any access to them.
	 */
	ArrayDouble[] valoriCanali = new ArrayDouble[DanasDataStructureConstants.ValueType.values().length];
	/**
	 * Start times are in centesimi, that is, hundredths of a second.
	 */
	double[] tempiIniziali = new double[DanasDataStructureConstants.ValueType.values().length];
	String[] pathCanali = new String[DanasDataStructureConstants.ValueType.values().length];
	
	// Risoluzione temporale sessione
	double risoluzioneTemporale = 0.05;
	
	// Dati spazio
	List<Double> canaleSpazio;
	/**
	 * These lists run in parallel with canaleSpazio, one entry per point of the space table.
	 */
	List<Integer> canalePosizioniStechio;
	List<Boolean> canaleUsaInStechio;
	
	// Risoluzione campionamento
	int[] dimensioniPerFrequenza;

	// Variabili per l'utilizzo dei dati delle sessioni in formato vecchio
	double tempoPrimoDato = 0;
	/**
	 * Old-format data arrive as whole records in values and are split into channels by
	 * trasformaDatiVecchi.
	 */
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
	/**
	 * After findBestGears this holds up to six gears, ordered by decreasing ratio, with null in
	 * unused slots.
	 */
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
		// Unused channels start with frequency 0 and start time Double.MAX_VALUE. The minimum
		// search in calcolaTempiDistanze therefore ignores them.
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
		// Depends only on whether IR data exist. The giriManuali flag set above is not read here.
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
		// Channels not marked as in use, or all channels when forced, are written to disk once and
		// then cleared from memory. A path already recorded is not written again.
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
		 
		 // The old format has no stored frequency. It is derived from the mean spacing of the
		 // samples in centesimi: 1 gives 100 Hz, 2 to 3 give 50, 4 to 6 give 20, 7 to 14 give 10,
		 // 15 to 24 give 5, and 25 or more give 1. A result of 0 is treated as 1.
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
					 // Each fill step repeats the previous record on the 100 Hz channels and
					 // continues the Multi and TPMS round-robin with offset j, so all channels
					 // advance together.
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
			 // Jumps of more than 1000 centesimi are not filled. The start times of all channels
			 // are moved forward by the gap plus one period, so the following samples stay
			 // contiguous in index but line up with the new clock.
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


    public void scriviValueFormatoVecchio100Hz(DanasValueData v) {
        valoriCanali[ValueType.RPM.ordinal()].add(v.getRPM());
        valoriCanali[ValueType.SPEED1.ordinal()].add(v.getSpeed1());
        valoriCanali[ValueType.SPEED2.ordinal()].add(v.getSpeed2());
        // GEARS and R_GEARS get the same ratio value on this path.
        valoriCanali[ValueType.R_GEARS.ordinal()].add(MeasuresUtil.GearRatio(v, getSessionID()));
        valoriCanali[ValueType.GEARS.ordinal()].add(MeasuresUtil.GearRatio(v, getSessionID()));
        valoriCanali[ValueType.ANALOG1.ordinal()].add(v.getAnalogs(1));
        valoriCanali[ValueType.ANALOG2.ordinal()].add(v.getAnalogs(2));
        valoriCanali[ValueType.ANALOG3.ordinal()].add(v.getAnalogs(3));
        valoriCanali[ValueType.ANALOG4.ordinal()].add(v.getAnalogs(4));
        valoriCanali[ValueType.ANALOG5.ordinal()].add(v.getAnalogs(5));
        valoriCanali[ValueType.ANALOG6.ordinal()].add(v.getAnalogs(6));
        valoriCanali[ValueType.ANALOG7.ordinal()].add(v.getAnalogs(7));
        valoriCanali[ValueType.ANALOG8.ordinal()].add(v.getAnalogs(8));

        valoriCanali[ValueType.EXT1.ordinal()].add(v.getAnalogs(10));
        valoriCanali[ValueType.EXT2.ordinal()].add(v.getAnalogs(11));
        valoriCanali[ValueType.EXT3.ordinal()].add(v.getAnalogs(12));
        valoriCanali[ValueType.EXT4.ordinal()].add(v.getAnalogs(13));


        double speed1, speed2;
        speed1 = MeasuresUtil.GenericDataConverter(v.getSpeed1(), ValueType.SPEED1, this);
        speed2 = MeasuresUtil.GenericDataConverter(v.getSpeed2(), ValueType.SPEED2, this);

        // Slip in percent of SPEED1, after unit conversion: speeds 100 and 90 give 10. It is 0
        // when SPEED1 is 0, to avoid dividing by zero.
        valoriCanali[ValueType.SLIP.ordinal()].add(speed1 == 0 ? 0.0 : (100.0 * (speed1 - speed2) / (speed1)));

        valoriCanali[ValueType.HEART.ordinal()].add(v.getBattito());


        // The first record gives 0 to every derivative channel, so derivative and source lists
        // always have the same length on this path.
        if (valoriCanali[ValueType.RPM.ordinal()].size() == 1) {
            //primo dato
            valoriCanali[ValueType.dRPM.ordinal()].add(0.0);
            valoriCanali[ValueType.dSPEED1.ordinal()].add(0.0);
            valoriCanali[ValueType.dSPEED2.ordinal()].add(0.0);

            valoriCanali[ValueType.dANALOG1.ordinal()].add(0.0);
            valoriCanali[ValueType.dANALOG2.ordinal()].add(0.0);
            valoriCanali[ValueType.dANALOG3.ordinal()].add(0.0);
            valoriCanali[ValueType.dANALOG4.ordinal()].add(0.0);
            valoriCanali[ValueType.dANALOG5.ordinal()].add(0.0);
            valoriCanali[ValueType.dANALOG6.ordinal()].add(0.0);
            valoriCanali[ValueType.dANALOG7.ordinal()].add(0.0);
            valoriCanali[ValueType.dANALOG8.ordinal()].add(0.0);
            valoriCanali[ValueType.dEXT1.ordinal()].add(0.0);
            valoriCanali[ValueType.dEXT2.ordinal()].add(0.0);
            valoriCanali[ValueType.dEXT3.ordinal()].add(0.0);
            valoriCanali[ValueType.dEXT4.ordinal()].add(0.0);

        } else {

            // derivata: differenza tra gli ultimi due campioni moltiplicata per la frequenza del canale
            int dimensione = valoriCanali[ValueType.SPEED1.ordinal()].size();

            double valore1, valore2;
            valore1 = MeasuresUtil.GenericDataConverter(valoriCanali[ValueType.RPM.ordinal()].get(dimensione - 1), ValueType.RPM, this);
            valore2 = MeasuresUtil.GenericDataConverter(valoriCanali[ValueType.RPM.ordinal()].get(dimensione - 2), ValueType.RPM, this);
            valoriCanali[ValueType.dRPM.ordinal()].add((valore1 - valore2) * frequenzeCanali[ValueType.RPM.ordinal()]);

            valore1 = MeasuresUtil.GenericDataConverter(valoriCanali[ValueType.SPEED1.ordinal()].get(dimensione - 1), ValueType.SPEED1, this);
            valore2 = MeasuresUtil.GenericDataConverter(valoriCanali[ValueType.SPEED1.ordinal()].get(dimensione - 2), ValueType.SPEED1, this);
            valoriCanali[ValueType.dSPEED1.ordinal()].add((valore1 - valore2) * frequenzeCanali[ValueType.SPEED1.ordinal()]);

            valore1 = MeasuresUtil.GenericDataConverter(valoriCanali[ValueType.SPEED2.ordinal()].get(dimensione - 1), ValueType.SPEED2, this);
            valore2 = MeasuresUtil.GenericDataConverter(valoriCanali[ValueType.SPEED2.ordinal()].get(dimensione - 2), ValueType.SPEED2, this);
            valoriCanali[ValueType.dSPEED2.ordinal()].add((valore1 - valore2) * frequenzeCanali[ValueType.SPEED2.ordinal()]);


            valoriCanali[ValueType.dANALOG1.ordinal()].add((valoriCanali[ValueType.ANALOG1.ordinal()].get(dimensione - 1) - valoriCanali[ValueType.ANALOG1.ordinal()].get(dimensione - 2)) * frequenzeCanali[ValueType.ANALOG1.ordinal()]);
            valoriCanali[ValueType.dANALOG2.ordinal()].add((valoriCanali[ValueType.ANALOG2.ordinal()].get(dimensione - 1) - valoriCanali[ValueType.ANALOG2.ordinal()].get(dimensione - 2)) * frequenzeCanali[ValueType.ANALOG2.ordinal()]);
            valoriCanali[ValueType.dANALOG3.ordinal()].add((valoriCanali[ValueType.ANALOG3.ordinal()].get(dimensione - 1) - valoriCanali[ValueType.ANALOG3.ordinal()].get(dimensione - 2)) * frequenzeCanali[ValueType.ANALOG3.ordinal()]);
            valoriCanali[ValueType.dANALOG4.ordinal()].add((valoriCanali[ValueType.ANALOG4.ordinal()].get(dimensione - 1) - valoriCanali[ValueType.ANALOG4.ordinal()].get(dimensione - 2)) * frequenzeCanali[ValueType.ANALOG4.ordinal()]);
            valoriCanali[ValueType.dANALOG5.ordinal()].add((valoriCanali[ValueType.ANALOG5.ordinal()].get(dimensione - 1) - valoriCanali[ValueType.ANALOG5.ordinal()].get(dimensione - 2)) * frequenzeCanali[ValueType.ANALOG5.ordinal()]);
            valoriCanali[ValueType.dANALOG6.ordinal()].add((valoriCanali[ValueType.ANALOG6.ordinal()].get(dimensione - 1) - valoriCanali[ValueType.ANALOG6.ordinal()].get(dimensione - 2)) * frequenzeCanali[ValueType.ANALOG6.ordinal()]);
            valoriCanali[ValueType.dANALOG7.ordinal()].add((valoriCanali[ValueType.ANALOG7.ordinal()].get(dimensione - 1) - valoriCanali[ValueType.ANALOG7.ordinal()].get(dimensione - 2)) * frequenzeCanali[ValueType.ANALOG7.ordinal()]);
            valoriCanali[ValueType.dANALOG8.ordinal()].add((valoriCanali[ValueType.ANALOG8.ordinal()].get(dimensione - 1) - valoriCanali[ValueType.ANALOG8.ordinal()].get(dimensione - 2)) * frequenzeCanali[ValueType.ANALOG8.ordinal()]);


            valoriCanali[ValueType.dEXT1.ordinal()].add((valoriCanali[ValueType.EXT1.ordinal()].get(dimensione - 1) - valoriCanali[ValueType.EXT1.ordinal()].get(dimensione - 2)) * frequenzeCanali[ValueType.EXT1.ordinal()]);
            valoriCanali[ValueType.dEXT2.ordinal()].add((valoriCanali[ValueType.EXT2.ordinal()].get(dimensione - 1) - valoriCanali[ValueType.EXT2.ordinal()].get(dimensione - 2)) * frequenzeCanali[ValueType.EXT2.ordinal()]);
            valoriCanali[ValueType.dEXT3.ordinal()].add((valoriCanali[ValueType.EXT3.ordinal()].get(dimensione - 1) - valoriCanali[ValueType.EXT3.ordinal()].get(dimensione - 2)) * frequenzeCanali[ValueType.EXT3.ordinal()]);
            valoriCanali[ValueType.dEXT4.ordinal()].add((valoriCanali[ValueType.EXT4.ordinal()].get(dimensione - 1) - valoriCanali[ValueType.EXT4.ordinal()].get(dimensione - 2)) * frequenzeCanali[ValueType.EXT4.ordinal()]);

        }

    }

    /**
     * Ignored when DELAY is unused or the index is past the end. The slot must have been created
     * by scriviValoriGps.
     */
    public void scriviRitardo(double ritardo, int indice) {
        if (frequenzeCanali[ValueType.DELAY.ordinal()] == 0)
            return;
        if (indice >= valoriCanali[ValueType.DELAY.ordinal()].size())
            return;
        valoriCanali[ValueType.DELAY.ordinal()].set(indice, ritardo);
    }

    public void scriviDDS(double valoreDds, int indice) {
        if (frequenzeCanali[ValueType.DDS.ordinal()] == 0)
            return;
        if (indice >= valoriCanali[ValueType.DDS.ordinal()].size())
            return;
        valoriCanali[ValueType.DDS.ordinal()].set(indice, valoreDds);
    }

    public void setArrayDimensioni(int[] dimensioni) {
        this.dimensioniPerFrequenza = dimensioni;
    }


    public boolean isCanaleUsato(ValueType vt) {
        if (frequenzeCanali[vt.ordinal()] != 0)
            return true;
        return false;
    }



    /**
     * Rebuilds dRPM, dSPEED1 and dSPEED2 from scratch with 0 first, so each stays the same length
     * as its source. Unused sources are skipped.
     */
    public void ricalcolaDerivateDigitali() {

        if (frequenzeCanali[ValueType.RPM.ordinal()] != 0) {
            valoriCanali[ValueType.dRPM.ordinal()].clear();
            valoriCanali[ValueType.dRPM.ordinal()].add(0.0);

            for (int i = 1; i < valoriCanali[ValueType.RPM.ordinal()].size(); i++) {
                double valore1 = MeasuresUtil.GenericDataConverter(valoriCanali[ValueType.RPM.ordinal()].get(i), ValueType.RPM, this);
                double valore2 = MeasuresUtil.GenericDataConverter(valoriCanali[ValueType.RPM.ordinal()].get(i - 1), ValueType.RPM, this);
                valoriCanali[ValueType.dRPM.ordinal()].add((valore1 - valore2) * frequenzeCanali[ValueType.RPM.ordinal()]);
            }
        }

        if (frequenzeCanali[ValueType.SPEED1.ordinal()] != 0) {
            valoriCanali[ValueType.dSPEED1.ordinal()].clear();
            valoriCanali[ValueType.dSPEED1.ordinal()].add(0.0);

            for (int i = 1; i < valoriCanali[ValueType.SPEED1.ordinal()].size(); i++) {
                double valore1 = MeasuresUtil.GenericDataConverter(valoriCanali[ValueType.SPEED1.ordinal()].get(i), ValueType.SPEED1, this);
                double valore2 = MeasuresUtil.GenericDataConverter(valoriCanali[ValueType.SPEED1.ordinal()].get(i - 1), ValueType.SPEED1, this);
                valoriCanali[ValueType.dSPEED1.ordinal()].add((valore1 - valore2) * frequenzeCanali[ValueType.SPEED1.ordinal()]);
            }
        }

        if (frequenzeCanali[ValueType.SPEED2.ordinal()] != 0) {
            valoriCanali[ValueType.dSPEED2.ordinal()].clear();
            valoriCanali[ValueType.dSPEED2.ordinal()].add(0.0);

            for (int i = 1; i < valoriCanali[ValueType.SPEED2.ordinal()].size(); i++) {
                double valore1 = MeasuresUtil.GenericDataConverter(valoriCanali[ValueType.SPEED2.ordinal()].get(i), ValueType.SPEED2, this);
                double valore2 = MeasuresUtil.GenericDataConverter(valoriCanali[ValueType.SPEED2.ordinal()].get(i - 1), ValueType.SPEED2, this);
                valoriCanali[ValueType.dSPEED2.ordinal()].add((valore1 - valore2) * frequenzeCanali[ValueType.SPEED2.ordinal()]);
            }
        }
    }

	
    public void ricalcolaValoriSlip(boolean refresh){
    	// Slip and gear channels are rebuilt only when forced or when a pinion, ring gear or
    	// circumference setting has changed since the last build. The cached values are updated
    	// before rebuilding.
    	if(refresh || (pignone1 != sessionSettings.getPinion(1) || corona1 != sessionSettings.getGearTeeth(1) || circonferenza1 != sessionSettings.getCircumference(1)
        		|| pignone2 != sessionSettings.getPinion(2) || corona2 != sessionSettings.getGearTeeth(2) || circonferenza2 != sessionSettings.getCircumference(2))){
    		pignone1 = sessionSettings.getPinion(1); 
    		corona1 = sessionSettings.getGearTeeth(1);
    		circonferenza1 = sessionSettings.getCircumference(1);
    		pignone2 = sessionSettings.getPinion(2); 
    		corona2 = sessionSettings.getGearTeeth(2);
    		circonferenza2 = sessionSettings.getCircumference(2);
    		
    		
	    	//SLIP    		
    		if(!(valoriCanali[DanasDataStructureConstants.ValueType.SLIP.ordinal()]==null)){
        		valoriCanali[DanasDataStructureConstants.ValueType.SLIP.ordinal()].clear();
        	}else{
        		valoriCanali[DanasDataStructureConstants.ValueType.SLIP.ordinal()] = new ArrayDouble();        		
        	}DanasDataStructureConstants.ValueType canale = DanasDataStructureConstants.ValueType.SPEED1; 
			double frequenza = frequenzeCanali[DanasDataStructureConstants.ValueType.SPEED1.ordinal()];
			if(frequenzeCanali[DanasDataStructureConstants.ValueType.SPEED2.ordinal()]>frequenza){
				frequenza = frequenzeCanali[DanasDataStructureConstants.ValueType.SPEED2.ordinal()];
				canale = DanasDataStructureConstants.ValueType.SPEED2; 
			}
    		frequenzeCanali[DanasDataStructureConstants.ValueType.SLIP.ordinal()]=frequenza;
    		tempiIniziali[DanasDataStructureConstants.ValueType.SLIP.ordinal()]=tempiIniziali[canale.ordinal()];

    		ArrayDouble valoriSpeed1 = getAllValueData(DanasDataStructureConstants.ValueType.SPEED1, true); //relativi ai valori di partenza
    		ArrayDouble valoriSpeed2 = getAllValueData(DanasDataStructureConstants.ValueType.SPEED2, true);
    		 //disallineati dai tempi iniziali, coi nuovi valori.
			
    		if(valoriSpeed1.size() > 0 && valoriSpeed2.size() > 0) // lo slip richiede entrambe le velocita'
    		for(int i = 0; i< getDimensioneCanale(canale); i++){
    			// Grid times are in centesimi: at 50 Hz, sample i lies 2*i after the start.
    			double tempo = tempiIniziali[canale.ordinal()]+ i*100/frequenza;  //100 perchè i tempi sono in centesimi di secondo
				double speed1 = valoriSpeed1.get(getIndiceAtTime(DanasDataStructureConstants.ValueType.SPEED1,tempo,DanasDataStructureConstants.BoundLap.NEAREST));
				double speed2 = valoriSpeed2.get(getIndiceAtTime(DanasDataStructureConstants.ValueType.SPEED2,tempo,DanasDataStructureConstants.BoundLap.NEAREST)); 
			
				if(speed1==0){
					valoriCanali[DanasDataStructureConstants.ValueType.SLIP.ordinal()].add(0.0);
				}else{
					valoriCanali[DanasDataStructureConstants.ValueType.SLIP.ordinal()].add(100*(speed1-speed2)/speed1);
				}
    		}
			
			
	    	//GEARS
    		if(!(valoriCanali[DanasDataStructureConstants.ValueType.R_GEARS.ordinal()]==null)){
    			valoriCanali[DanasDataStructureConstants.ValueType.R_GEARS.ordinal()].clear();
    			valoriCanali[DanasDataStructureConstants.ValueType.GEARS.ordinal()].clear();
        	}else{
        		valoriCanali[DanasDataStructureConstants.ValueType.R_GEARS.ordinal()] = new ArrayDouble();
        		valoriCanali[DanasDataStructureConstants.ValueType.GEARS.ordinal()] = new ArrayDouble();
        	}
			// Gears are resampled on the faster of SPEED1 and RPM.
			canale = DanasDataStructureConstants.ValueType.SPEED1; 
			frequenza = frequenzeCanali[DanasDataStructureConstants.ValueType.SPEED1.ordinal()];
			if(frequenzeCanali[DanasDataStructureConstants.ValueType.RPM.ordinal()]>frequenza){
				frequenza = frequenzeCanali[DanasDataStructureConstants.ValueType.RPM.ordinal()];
				canale = DanasDataStructureConstants.ValueType.RPM; 
			}
			frequenzeCanali[DanasDataStructureConstants.ValueType.R_GEARS.ordinal()]=frequenza;
			frequenzeCanali[DanasDataStructureConstants.ValueType.GEARS.ordinal()]=frequenza;
			tempiIniziali[DanasDataStructureConstants.ValueType.R_GEARS.ordinal()]=tempiIniziali[canale.ordinal()];
			tempiIniziali[DanasDataStructureConstants.ValueType.GEARS.ordinal()]=tempiIniziali[canale.ordinal()];
			

    		ArrayDouble valoriSpeed_1 = getAllValueData(DanasDataStructureConstants.ValueType.SPEED1, true); //relativi ai valori di partenza
    		ArrayDouble valoriRpm = getAllValueData(DanasDataStructureConstants.ValueType.RPM, true); //disallineati dai tempi iniziali, coi nuovi valori.
			
    		if(valoriSpeed_1.size() > 0 && valoriRpm.size() > 0) // le marce richiedono Vel1 e Rpm
    		for(int i = 0; i< getDimensioneCanale(canale); i++){
    			double tempo = tempiIniziali[canale.ordinal()]+ i*100/frequenza;  //100 perchè i tempi sono in centesimi di secondo
				double speed1_m_ora = valoriSpeed_1.get(getIndiceAtTime(DanasDataStructureConstants.ValueType.SPEED1,tempo,DanasDataStructureConstants.BoundLap.NEAREST));
				// Worked figures: 36 gives 10 after /3600*1000. With circumference 2000, this is
				// 0.005. With ring 40 and pinion 10, it becomes 0.02, and times 1000 gives 20. RPM
				// 12000/60 = 200, so the ratio is 10.
				double speed1_m_sec = speed1_m_ora/3600 *1000;
				double speed1_giri_m = speed1_m_sec/circonferenza1;
				double speed1_giri_sec = speed1_giri_m*corona1/pignone1;
				double speed1_giri_min = speed1_giri_sec*1000;
				double rpm = valoriRpm.get(getIndiceAtTime(DanasDataStructureConstants.ValueType.RPM,tempo,DanasDataStructureConstants.BoundLap.NEAREST))/60; 
				double rapporto = rpm/speed1_giri_min;
				// Ratios above 10000, which occur when the wheel term is near zero, are stored as
				// 0.
				if(rapporto>10000){
					rapporto = 0;
				}
				valoriCanali[DanasDataStructureConstants.ValueType.R_GEARS.ordinal()].add(MeasuresUtil.getRapportoPulito(-rapporto));
				valoriCanali[DanasDataStructureConstants.ValueType.GEARS.ordinal()].add(MeasuresUtil.getRapportoPulito(-rapporto));
    		}    		
	    }
    	
    }
    
	
    /**
     * Aggiunge i valori checkatindo la sequenzialità dei tempi. 
     */
    public void aggiungiValorePro(DanasDataStructureConstants.ValueType vt, double tempoStart, double frequenza, double dato){
    	sessioneVuota = false;

    	// A stored frequency of 0 marks a channel as unused. The first datum sets frequency, start
    	// time and a fresh list, and also prepares the matching derivative channel with the same
    	// timing.
    	if(frequenzeCanali[vt.ordinal()]==0){  //Se è il primo dato che arriva per quel canale
    		frequenzeCanali[vt.ordinal()] =frequenza;		//salvo la frequenza
    		tempiIniziali[vt.ordinal()] = tempoStart;  	 	//salvo l'inizio
    		valoriCanali[vt.ordinal()] = new ArrayDouble(); //creo la arraydouble
    		valoriCanali[vt.ordinal()].add(dato); 			//inserisco il dato
    		// The derivative channels are created empty here. Their first element is added only
    		// with the second datum of the source, so a derivative list is one shorter than its
    		// source.
    		switch (vt) {
    		case RPM:			
    			valoriCanali[DanasDataStructureConstants.ValueType.dRPM.ordinal()] = new ArrayDouble();
    			tempiIniziali[DanasDataStructureConstants.ValueType.dRPM.ordinal()]=tempoStart;
    			frequenzeCanali[DanasDataStructureConstants.ValueType.dRPM.ordinal()]=frequenza;
    			// prosegue anche su dSPEED1
    		case SPEED1:
    			valoriCanali[DanasDataStructureConstants.ValueType.dSPEED1.ordinal()] = new ArrayDouble();
    			tempiIniziali[DanasDataStructureConstants.ValueType.dSPEED1.ordinal()]=tempoStart;
    			frequenzeCanali[DanasDataStructureConstants.ValueType.dSPEED1.ordinal()]=frequenza;
    			break;
    		case SPEED2:
    			valoriCanali[DanasDataStructureConstants.ValueType.dSPEED2.ordinal()] = new ArrayDouble();
    			tempiIniziali[DanasDataStructureConstants.ValueType.dSPEED2.ordinal()]=tempoStart;
    			frequenzeCanali[DanasDataStructureConstants.ValueType.dSPEED2.ordinal()]=frequenza;
    			break;
    		case ANALOG1:
    			valoriCanali[DanasDataStructureConstants.ValueType.dANALOG1.ordinal()] = new ArrayDouble();
    			tempiIniziali[DanasDataStructureConstants.ValueType.dANALOG1.ordinal()]=tempoStart;
    			frequenzeCanali[DanasDataStructureConstants.ValueType.dANALOG1.ordinal()]=frequenza;
    			break;
    		case ANALOG2:
    			valoriCanali[DanasDataStructureConstants.ValueType.dANALOG2.ordinal()] = new ArrayDouble();
    			tempiIniziali[DanasDataStructureConstants.ValueType.dANALOG2.ordinal()]=tempoStart;
    			frequenzeCanali[DanasDataStructureConstants.ValueType.dANALOG2.ordinal()]=frequenza;
    			break;
    		case ANALOG3:
    			valoriCanali[DanasDataStructureConstants.ValueType.dANALOG3.ordinal()] = new ArrayDouble();
    			tempiIniziali[DanasDataStructureConstants.ValueType.dANALOG3.ordinal()]=tempoStart;
    			frequenzeCanali[DanasDataStructureConstants.ValueType.dANALOG3.ordinal()]=frequenza;
    			break;
    		case ANALOG4:
    			valoriCanali[DanasDataStructureConstants.ValueType.dANALOG4.ordinal()] = new ArrayDouble();
    			tempiIniziali[DanasDataStructureConstants.ValueType.dANALOG4.ordinal()]=tempoStart;
    			frequenzeCanali[DanasDataStructureConstants.ValueType.dANALOG4.ordinal()]=frequenza;
    			break;
    		case ANALOG5:
    			valoriCanali[DanasDataStructureConstants.ValueType.dANALOG5.ordinal()] = new ArrayDouble();
    			tempiIniziali[DanasDataStructureConstants.ValueType.dANALOG5.ordinal()]=tempoStart;
    			frequenzeCanali[DanasDataStructureConstants.ValueType.dANALOG5.ordinal()]=frequenza;
    			break;
    		case ANALOG6:
    			valoriCanali[DanasDataStructureConstants.ValueType.dANALOG6.ordinal()] = new ArrayDouble();
    			tempiIniziali[DanasDataStructureConstants.ValueType.dANALOG6.ordinal()]=tempoStart;
    			frequenzeCanali[DanasDataStructureConstants.ValueType.dANALOG6.ordinal()]=frequenza;
    			break;
    		case ANALOG7:
    			valoriCanali[DanasDataStructureConstants.ValueType.dANALOG7.ordinal()] = new ArrayDouble();
    			tempiIniziali[DanasDataStructureConstants.ValueType.dANALOG7.ordinal()]=tempoStart;
    			frequenzeCanali[DanasDataStructureConstants.ValueType.dANALOG7.ordinal()]=frequenza;
    			break;
    		case ANALOG8:
    			valoriCanali[DanasDataStructureConstants.ValueType.dANALOG8.ordinal()] = new ArrayDouble();
    			tempiIniziali[DanasDataStructureConstants.ValueType.dANALOG8.ordinal()]=tempoStart;
    			frequenzeCanali[DanasDataStructureConstants.ValueType.dANALOG8.ordinal()]=frequenza;
    			break;
    		case EXT1:
    			valoriCanali[DanasDataStructureConstants.ValueType.dEXT1.ordinal()] = new ArrayDouble();
    			tempiIniziali[DanasDataStructureConstants.ValueType.dEXT1.ordinal()]=tempoStart;
    			frequenzeCanali[DanasDataStructureConstants.ValueType.dEXT1.ordinal()]=frequenza;
    			break;
    		case EXT2:
    			valoriCanali[DanasDataStructureConstants.ValueType.dEXT2.ordinal()] = new ArrayDouble();
    			tempiIniziali[DanasDataStructureConstants.ValueType.dEXT2.ordinal()]=tempoStart;
    			frequenzeCanali[DanasDataStructureConstants.ValueType.dEXT2.ordinal()]=frequenza;
    			break;
    		case EXT3:
    			valoriCanali[DanasDataStructureConstants.ValueType.dEXT3.ordinal()] = new ArrayDouble();
    			tempiIniziali[DanasDataStructureConstants.ValueType.dEXT3.ordinal()]=tempoStart;
    			frequenzeCanali[DanasDataStructureConstants.ValueType.dEXT3.ordinal()]=frequenza;
    			break;
    		case EXT4:
    			valoriCanali[DanasDataStructureConstants.ValueType.dEXT4.ordinal()] = new ArrayDouble();
    			tempiIniziali[DanasDataStructureConstants.ValueType.dEXT4.ordinal()]=tempoStart;
    			frequenzeCanali[DanasDataStructureConstants.ValueType.dEXT4.ordinal()]=frequenza;
    			break;
    			
    		//gli altri tipi non li interpolo
    		}
    	}else{  //se ho già dei dati
    		// Expected time of the last stored sample, in centesimi: the start plus (n-1) periods.
    		// At 10 Hz with start 1000 and 5 samples, this is 1040.
    		int dimensione = valoriCanali[vt.ordinal()].size();
    		// The frequency passed in, not the stored one, spaces the samples. Callers must keep
    		// it constant for a channel, or expected times drift.
    		double tempoAttuale = tempiIniziali[vt.ordinal()]+(dimensione-1)*100/frequenza;
    		// Samples at or before the last expected time, including duplicates, are dropped
    		// without being stored. Only RPM increments the counter and logs.
    		if(tempoStart<=tempoAttuale){
    			if(vt == DanasDataStructureConstants.ValueType.RPM){
    				contatoreDatiSbagliati++;
    				System.err.println("Contatore dati sbagliati="+contatoreDatiSbagliati+" ---------------------------------------------------");
    				System.err.println("Ricevuto dato non in ordine al tempo:"+(tempoStart-tempiIniziali[vt.ordinal()])+" assoluto="+tempoStart);
    			}
    			//dato corrotto...non faccio nulla.
    			return;
    		}
    		int campioniDaAggiungere = 0;
    		double ultimoValore = valoriCanali[vt.ordinal()].get(dimensione-1);
			// A gap counts only past 1.5 periods, which tolerates small jitter. At 10 Hz the
			// period is 10 centesimi, so a sample more than 15 after the last one triggers
			// filling.
			if((tempoStart>tempoAttuale+(100/frequenza)*1.5)){ // 1.5 dovrebbe ovviare alle piccole inesattezze nella frequenza!
				System.out.println("saltato tempo, ultimo tempo="+tempoAttuale+" attuale="+tempoStart);        			
    			// The fill count leaves room for the new sample. With the last sample at 100 and
    			// the new one at 140 at 10 Hz: (40/100*10)-1 = 3 copies, then the new sample lands
    			// at index time 140.
    			campioniDaAggiungere = (int)((((tempoStart-tempoAttuale)/100)*frequenza))-1;
    			
    			//riempitivo con l'ultimo valore
    			for(int i = 0; i<campioniDaAggiungere; i++){
    				valoriCanali[vt.ordinal()].add(ultimoValore);
    			}    			
    		}
    		valoriCanali[vt.ordinal()].add(dato);
    		switch (vt) {
    		case RPM:
    			double valore1 = MeasuresUtil.GenericDataConverter(dato, DanasDataStructureConstants.ValueType.RPM, this);
    			double valore2 = MeasuresUtil.GenericDataConverter(ultimoValore, DanasDataStructureConstants.ValueType.RPM, this);
    			// The derivative channel gets the same number of filler samples first, so it stays
    			// index-aligned with its source channel.
    			aggiungiCampioniMancanti(campioniDaAggiungere, DanasDataStructureConstants.ValueType.dRPM);
    			// The derivative is the raw step times the frequency, after conversion through
    			// GenericDataConverter. After a gap, the step is measured against the value before
    			// the gap.
    			valoriCanali[DanasDataStructureConstants.ValueType.dRPM.ordinal()].add((valore1-valore2)*frequenza);
    			break;
    		case SPEED1:
    			double valore3 = MeasuresUtil.GenericDataConverter(dato, DanasDataStructureConstants.ValueType.SPEED1, this);
    			double valore4 = MeasuresUtil.GenericDataConverter(ultimoValore, DanasDataStructureConstants.ValueType.SPEED1, this);
    			aggiungiCampioniMancanti(campioniDaAggiungere, DanasDataStructureConstants.ValueType.dSPEED1);
    			valoriCanali[DanasDataStructureConstants.ValueType.dSPEED1.ordinal()].add((valore3-valore4)*frequenza);
    			break;
    		case SPEED2:
    			double valore5 = MeasuresUtil.GenericDataConverter(dato, DanasDataStructureConstants.ValueType.SPEED2, this);
    			double valore6 = MeasuresUtil.GenericDataConverter(ultimoValore, DanasDataStructureConstants.ValueType.SPEED2, this);
    			aggiungiCampioniMancanti(campioniDaAggiungere, DanasDataStructureConstants.ValueType.dSPEED2);
    			valoriCanali[DanasDataStructureConstants.ValueType.dSPEED2.ordinal()].add((valore5-valore6)*frequenza);
    			break;
    		case ANALOG1:
    			aggiungiCampioniMancanti(campioniDaAggiungere, DanasDataStructureConstants.ValueType.dANALOG1);
    			valoriCanali[DanasDataStructureConstants.ValueType.dANALOG1.ordinal()].add((dato-ultimoValore)*frequenza);
    			break;
    		case ANALOG2:
    			aggiungiCampioniMancanti(campioniDaAggiungere, DanasDataStructureConstants.ValueType.dANALOG2);
    			valoriCanali[DanasDataStructureConstants.ValueType.dANALOG2.ordinal()].add((dato-ultimoValore)*frequenza);
    			break;
    		case ANALOG3:
    			aggiungiCampioniMancanti(campioniDaAggiungere, DanasDataStructureConstants.ValueType.dANALOG3);
    			valoriCanali[DanasDataStructureConstants.ValueType.dANALOG3.ordinal()].add((dato-ultimoValore)*frequenza);
    			break;
    		case ANALOG4:
    			aggiungiCampioniMancanti(campioniDaAggiungere, DanasDataStructureConstants.ValueType.dANALOG4);
    			valoriCanali[DanasDataStructureConstants.ValueType.dANALOG4.ordinal()].add((dato-ultimoValore)*frequenza);
    			break;
    		case ANALOG5:
    			aggiungiCampioniMancanti(campioniDaAggiungere, DanasDataStructureConstants.ValueType.dANALOG5);
    			valoriCanali[DanasDataStructureConstants.ValueType.dANALOG5.ordinal()].add((dato-ultimoValore)*frequenza);
    			break;
    		case ANALOG6:
    			aggiungiCampioniMancanti(campioniDaAggiungere, DanasDataStructureConstants.ValueType.dANALOG6);
    			valoriCanali[DanasDataStructureConstants.ValueType.dANALOG6.ordinal()].add((dato-ultimoValore)*frequenza);
    			break;
    		case ANALOG7:
    			aggiungiCampioniMancanti(campioniDaAggiungere, DanasDataStructureConstants.ValueType.dANALOG7);
    			valoriCanali[DanasDataStructureConstants.ValueType.dANALOG7.ordinal()].add((dato-ultimoValore)*frequenza);
    			break;
    		case ANALOG8:
    			aggiungiCampioniMancanti(campioniDaAggiungere, DanasDataStructureConstants.ValueType.dANALOG8);
    			valoriCanali[DanasDataStructureConstants.ValueType.dANALOG8.ordinal()].add((dato-ultimoValore)*frequenza);
    			break;
    		case EXT1:
    			aggiungiCampioniMancanti(campioniDaAggiungere, DanasDataStructureConstants.ValueType.dEXT1);
    			valoriCanali[DanasDataStructureConstants.ValueType.dEXT1.ordinal()].add((dato-ultimoValore)*frequenza);
    			break;
    		case EXT2:
    			aggiungiCampioniMancanti(campioniDaAggiungere, DanasDataStructureConstants.ValueType.dEXT2);
    			valoriCanali[DanasDataStructureConstants.ValueType.dEXT2.ordinal()].add((dato-ultimoValore)*frequenza);
    			break;
    		case EXT3:
    			aggiungiCampioniMancanti(campioniDaAggiungere, DanasDataStructureConstants.ValueType.dEXT3);
    			valoriCanali[DanasDataStructureConstants.ValueType.dEXT3.ordinal()].add((dato-ultimoValore)*frequenza);
    			break;
    		case EXT4:
    			aggiungiCampioniMancanti(campioniDaAggiungere, DanasDataStructureConstants.ValueType.dEXT4);
    			valoriCanali[DanasDataStructureConstants.ValueType.dEXT4.ordinal()].add((dato-ultimoValore)*frequenza);
    			break;
    			
    			//gli altri tipi non li interpolo
    		}
    	}
    }
    

    /**
     * Pads a derivative channel by repeating its last value. On an empty list the padding is 0.
     */
    public void aggiungiCampioniMancanti(int campioniDaAggiungere, DanasDataStructureConstants.ValueType vt){
    	double valore = 0;
    	if(valoriCanali[vt.ordinal()].size()!=0){
    		valore = valoriCanali[vt.ordinal()].get(valoriCanali[vt.ordinal()].size()-1);
    	}
	
    	for(int i = 0; i<campioniDaAggiungere; i++){
			valoriCanali[vt.ordinal()].add(valore);
		}
    }
    

	/**
	 * Each record feeds only one of the ten MULTI channels, chosen by the packed index. Each
	 * channel's start time is the time of its first datum.
	 */
	public int scriviValueFormatoVecchio10HzMulti(DanasValueData v) {
		// The raw value packs the channel index as the integer quotient by 65535 and the datum as
		// the remainder. For example, 131080 gives index 2 and value 10.
		int indice = (int)((double)v.getAnalogs(9)/65535);
		double valore = (double)v.getAnalogs(9)-65535*((int)(v.getAnalogs(9)/65535.0));
		if(valoriCanali[DanasDataStructureConstants.ValueType.MULTI.ordinal()+indice].size()==0)
			tempiIniziali[DanasDataStructureConstants.ValueType.MULTI.ordinal()+indice]=v.getTelemetryTime();
		valoriCanali[DanasDataStructureConstants.ValueType.MULTI.ordinal()+indice].add(valore);
		return indice; 
	}
	
	/**
	 * A packed value of -1 means the record carries no TPMS datum. It still yields index 0 as the
	 * return value, which the caller uses as the last round-robin position.
	 */
	public int scriviValueFormatoVecchio10HzTPMS(DanasValueData v) {
		int indice = (int)((double)v.getCanaleMultiTpms()/65535);
		if(v.getCanaleMultiTpms()!=-1){			
			double valore = (double)v.getCanaleMultiTpms()-65535*((int)(v.getCanaleMultiTpms()/65535.0));
			// Only indices 0 to 3 map to the four channels from P_ANT onward. Their frequency is
			// set lazily to a tenth of the RPM frequency.
			if(indice<4){
				if(frequenzeCanali[DanasDataStructureConstants.ValueType.P_ANT.ordinal()+indice]==0)
					frequenzeCanali[DanasDataStructureConstants.ValueType.P_ANT.ordinal()+indice]=frequenzeCanali[DanasDataStructureConstants.ValueType.RPM.ordinal()]/10;
				if(valoriCanali[DanasDataStructureConstants.ValueType.P_ANT.ordinal()+indice].size()==0)
					tempiIniziali[DanasDataStructureConstants.ValueType.P_ANT.ordinal()+indice]=v.getTelemetryTime();
				valoriCanali[DanasDataStructureConstants.ValueType.P_ANT.ordinal()+indice].add(valore);
			}
		}
		return indice; 
	}
	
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
			
		// The ten MULTI channels run at a tenth of the base frequency, because each record adds to
		// only one of them.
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
	
	/**
	 * Only speed, derivative, position, time and altitude are extended. DDS, DELAY, ACC_LAT and
	 * ANGLE_GPS are not touched.
	 */
	public void duplicaUltimoValoreGps() {
		
		//caso sessone con frequenza gps zero
		if (this.frequenzeCanali[ValueType.VEL_GPS.ordinal()] == 0) {
			return;
		}

		// All lists are indexed with the last VEL_GPS position, so they must be the same length as
		// VEL_GPS. GPS_TIME is advanced by 10 centesimi, one period at the fixed 10 Hz.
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
			// The speed was appended just above, so size-2 is the previous point.
			int indice = this.valoriCanali[ValueType.VEL_GPS.ordinal()].size()-2;
			double deriv = (data.getSpeed() - this.valoriCanali[ValueType.VEL_GPS.ordinal()].get(indice)) * this.frequenzeCanali[ValueType.VEL_GPS.ordinal()];
			this.valoriCanali[ValueType.dVEL_GPS.ordinal()].add(deriv);
		}
		
		this.valoriCanali[ValueType.LAT.ordinal()].add(data.getLat());
		this.valoriCanali[ValueType.LONG.ordinal()].add(data.getLon());
		this.valoriCanali[ValueType.GPS_TIME.ordinal()].add(data.getCentesimiGps());
		this.valoriCanali[ValueType.ALTITUDE.ordinal()].add(data.getAltitudine());
		// DDS and DELAY get placeholders of 0, so scriviDDS and scriviRitardo can later overwrite
		// them by index.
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
			
			
			// GPS channels are always treated as 10 Hz. The first point fixes their start at its
			// telemetry time and records the GPS-minus-telemetry offset as the baseline for later
			// drift checks.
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
		// The counter is incremented before the test, so only the first 99 points can be
		// discarded. A point whose GPS-minus-telemetry offset drifts more than 3 centesimi from
		// the baseline restarts the GPS lists from that point, with a new baseline and start time.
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

	/** 
	 * Calcola la tabella spazi-tempi (distanze-tempi) della sessione.
	 */
	public void calcolaTempiDistanze() {

		if(sessioneVuota) return;
		
		// A channel with a frequency but no samples is marked unused, so the end-time search and
		// later lookups skip it. Any channel with a non-zero frequency must have a list here.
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

		// The minimum is taken over every channel. Unused ones keep Double.MAX_VALUE from
		// inizializzaVariabili and do not lower it. If nothing is lower, the session is flagged
		// empty again.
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
		
		// With neither GPS nor SPEED1 speed, the space lists are left empty while sessioneVuota
		// stays false.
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
		// risoluzioneTemporale is in centesimi. A 1000-centesimi (10 s) span gives 1000/0.05+1 =
		// 20001 points.
		numeroPunti=(int) ((tempoFinale-tempoPrimoDato)/risoluzioneTemporale)+1;
		
		for(int i=1; i<numeroPunti; i++) {
			tempoAttuale=tempoPrimoDato+i*risoluzioneTemporale;
			// GPS speed is read with the GPS offset added, to match the shifted GPS time base.
			if(canaleVelocità==ValueType.VEL_GPS) indice=getIndiceAtTime(canaleVelocità, tempoAttuale+DanasDataStructure.getOffsetGps(), BoundLap.PREVIOUS);
			else indice=getIndiceAtTime(canaleVelocità, tempoAttuale, BoundLap.PREVIOUS);
			double vel=MeasuresUtil.GenericDataConverter(valoriCanali[canaleVelocità.ordinal()].get(indice), canaleVelocità, this)/3.6;
			// The distance step is the speed in m/s times the step in seconds (0.05/100). At 36
			// km/h this is 10 m/s times 0.0005 s, which is 0.005 m per point.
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
		

		// Derived channels are produced on demand before indices are computed. The count includes
		// both ends: samples 3 to 7 give 5.
		if((vt==ValueType.ANGLE_GPS || vt==ValueType.ACC_LAT) && !getAngoliCalcolati()) calcolaRaggi();
		if((vt==ValueType.SIM1 || vt==ValueType.SIM2) && frequenzeCanali[ValueType.SIM1.ordinal()]==0) creaCanaliSimulazione();

		if(vt.ordinal()>=ValueType.MATH_1.ordinal() && vt.ordinal()<=ValueType.MATH_10.ordinal()) verificaCanaleMatematico(vt);		

		int inizio=getIndiceAtTime(vt, tempoInizio, BoundLap.NEXT);
		int fine=getIndiceAtTime(vt, tempoFine, BoundLap.PREVIOUS);
		
		// An index of -1 means the channel is unused or empty.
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
		// Only 1 to 4 are valid. A value of -1 means the channel was not shown during the last
		// analysis.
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
		// Posts a colour change, so dataStructure must be set before this is called.
		// setRandomColor posts nothing.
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
		// When this is the first selected session and the single-default option is on, it becomes
		// the default session and no SEL_SESSION change is posted.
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
		// The count is read before this session is deselected, so 2 means exactly one other
		// session will remain. That session becomes the default unless comparison mode keeps the
		// default.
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
		
		// Deselection also resets the stechio positions and flags of this session.
		azzeraUsoePosizioni();
	}
	
	/**
	 * Changes selection without notifying the data structure or changing the default session.
	 */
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
		// The value is always "010170", whatever the date.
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
		
		// At least 2*filtro+1 = 13 points are needed for a triangle. Shorter tracks get zeros for
		// every point.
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
			
		// Each triangle takes the points filtro samples before and after the current one. The
		// wider baseline smooths out GPS noise.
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
			
			// Rounding can make a Heron term slightly negative for nearly straight points.
			// Clamping it keeps the square root real. Straight points then give area 0, an
			// infinite radius and zero lateral acceleration.
			if(secondoTermineHeron1<0.0) secondoTermineHeron1=0.0;
			if(secondoTermineHeron2<0.0) secondoTermineHeron2=0.0;
			if(secondoTermineHeron3<0.0) secondoTermineHeron3=0.0;		

			// Speed is taken as knots and converted to m/s: 10 knots is about 5.14 m/s.
			double speed=elencoPuntiSpeed.get(i)*1.852*1000/(60*60);
			double r=(a*b*c)/(4*Math.sqrt(0.5*(a+b+c)*(secondoTermineHeron1)*(secondoTermineHeron2)*(secondoTermineHeron3)));
			double alat= speed*speed / r;	// accelerazione laterale
			
			// angolo curva
			b2 = b1*Math.atan(alat/9.81)*180/Math.PI;

			valoriCanali[ValueType.ANGLE_GPS.ordinal()].add(b2);	
			// ACC_LAT is stored in g with the turn sign. ANGLE_GPS is the lean angle atan(a/g) in
			// degrees, for example about 45 for 1 g.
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
		
		// Consecutive IR times delimit the laps, so n IR readings give n-1 laps, numbered from 1.
		for(i=1; i<getAllIRData().size(); i++) {
			DanasLap l=new DanasLap(this,getAllIRData().get(i-1).getTelemetry(), getAllIRData().get(i).getTelemetry(), 
					new Color((int) (Math.random()*255), (int) (Math.random()*255), (int) (Math.random()*255)), i, sel);
			getLaps().add(l); 
			System.out.println(l.toString());
		}
		// IR times are appended to listaTempiManuali without clearing it first.
		for(i=0; i<getAllIRData().size(); i++) listaTempiManuali.add(getAllIRData().get(i).getTelemetry());
	}
	
	/**
	 * Crea i laps in base ad un vettore di tempi
	 * @param tempi Vettore con i tempi.
	 * @param sel Selezionato oppure no.
	 */
	public void createLapsNew(Vector<Double> tempi, boolean sel) {
		int i=0;
		// An empty vector, or a vector with a single time, creates no lap.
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

    /**
     * Restituisce il tempo minimo di un giro
     * @return tempo minimo di un giro
     */
    public double getTempoMinimo() {
        return tempoMinimo;
    }

    /**
     * 
     * @param f flag di selezione dei giri
     * @return di default il giro più veloce a prescindere dalla selezione,
     * se il flag è settato a SELECTED solo tra i giri selezionati
     */
    public DanasLap getBestLap(SelectionFlag f) {
        DanasLap d = null;
        if (f.equals(SelectionFlag.ALL)) {
            for (DanasLap dl: getLaps()) {
                if (d == null) {
                    // Laps shorter than tempoMinimo are never candidates. The result is null when
                    // no lap qualifies, or when no selected lap qualifies under SELECTED.
                    if (dl.getDuration() >= tempoMinimo) {
                        d = dl;
                    }
                } else if (d != null && dl.getDuration() < d.getDuration() && dl.getDuration() >= tempoMinimo) {
                    d = dl;
                }
            }
            return d;
        } else if (f.equals(SelectionFlag.SELECTED)) {
            for (DanasLap dl: getLaps()) {
                if (d == null && dl.getSelected()) {
                    if (dl.getDuration() >= tempoMinimo) {
                        d = dl;
                    }
                } else if (d != null && dl.getDuration() < d.getDuration() && dl.getSelected() && dl.getDuration() >= tempoMinimo) {
                    d = dl;
                }
            }
            return d;
        }
        return null;
    }

    /**
     * Split times are compared without the minimum-duration filter.
     */
    public DanasLap getBestLapSplit(int numeroSplit, SelectionFlag f) {
        DanasLap d = null;
        if (f.equals(SelectionFlag.ALL)) {
            for (DanasLap dl: getLaps()) {
                if (d == null) {
                    d = dl;
                } else if (d != null && (dl.getSplitTime(numeroSplit) < d.getSplitTime(numeroSplit))) {
                    d = dl;
                }
            }
            return d;
        } else if (f.equals(SelectionFlag.SELECTED)) {
            for (DanasLap dl: getLaps()) {
                if (d == null && dl.getSelected()) {
                    d = dl;
                } else if (d != null && (dl.getSplitTime(numeroSplit) < d.getSplitTime(numeroSplit) && dl.getSelected())) {
                    d = dl;
                }
            }
            return d;
        }
        return null;
    }

    public void selectAllLaps() {
        for(DanasLap l : getLaps()) {
            l.setSelected2(true);
        }
        dataStructure.setChange(ChangeType.SEL_ALL_LAP, String.valueOf(sessionID));
    }
    
    public void deselectAllLaps() {
        for(DanasLap l : getLaps()) {
            l.setSelected2(false);
        }
        dataStructure.setChange(ChangeType.DESEL_ALL_LAP, String.valueOf(sessionID));
    }
    
    
    

    public double differenceFromBestLap(DanasLap lap) {
        return 0.0;
    }

    public void setSessionSettings(DanasSessionSettings sessionSettings) {
        this.sessionSettings = sessionSettings;
        
        // Derivatives are recomputed under the new settings before the change is announced,
        // because their conversion depends on the settings. dataStructure must already be set.
        ricalcolaDerivateDigitali();
        
        dataStructure.setChange(ChangeType.NEW_SETTINGS, String.valueOf(sessionID));
    }

    public DanasSessionSettings getSessionSettings() {
        return sessionSettings;
    }

    public void verificaCanaleMatematico(ValueType type) {
        int index;
        switch(type) {
            case MATH_1: index = 0; break;
            case MATH_2: index = 1; break;
            case MATH_3: index = 2; break;
            case MATH_4: index = 3; break;
            case MATH_5: index = 4; break;
            case MATH_6: index = 5; break;
            case MATH_7: index = 6; break;
            case MATH_8: index = 7; break;
            case MATH_9: index = 8; break;
            case MATH_10: index = 9; break;
            default: return;
        }
        // The channel is rebuilt only when the preference formula differs from the last formula
        // computed for this index.
        if (!formuleMath[index].equals(DanasPreferences.getFormulaMath(index, false))) {
            creaArrayMath(index);
        }
    }

    /**
     * Returns a copy, so callers cannot change the stored list through it.
     */
    public List<Double> getListaTempiManuali() {
        List<Double> esporta = null;
        esporta = new ArrayList<>();
        for (int i=0;i<listaTempiManuali.size();i++) {
            esporta.add(listaTempiManuali.get(i));
        }
        return esporta;
    }

    public void setListaTempiManuali(List<Double> lista) {
        listaTempiManuali.clear();
        for (int i=0;i<lista.size();i++) {
            listaTempiManuali.add(lista.get(i));
        }
    }

    public boolean isArraySimCreated() {
        if (frequenzeCanali[ValueType.SIM1.ordinal()] == 0.0) return false;
        else return true;
    }

    public void setArraySimuNotCreated() {
        frequenzeCanali[ValueType.SIM1.ordinal()] = 0.0;
        frequenzeCanali[ValueType.SIM2.ordinal()] = 0.0;
        if (valoriCanali[ValueType.SIM1.ordinal()] != null) {
            valoriCanali[ValueType.SIM1.ordinal()].clear();
            valoriCanali[ValueType.SIM2.ordinal()].clear();
        }
    }
    /**
     * Restituisce la lista degli infrared device della sessione.
     * 
     * @return lista degli infrared device
     */
    public List<DanasIRData> getAllIRData() {
        return irData;
    }

    /**
     * Returns the index just before the first sample later than tempo. If the scan starts past
     * tempo, this is indiceIniziale-1. If no later sample exists, or there is no position data, it
     * returns -1.
     */
    public int puntoGPSPrecedente(double tempo, int indiceIniziale) {
        if (getFrequenzaCanale(LAT) == 0d || getDimensioneCanale(LAT) == 0) {return -1;}
        for (int i=indiceIniziale;i<getDimensioneCanale(LAT);i++) {
            double time = getTempoIniziale(LAT)+i*100./getFrequenzaCanale(LAT);//tempo in centesimi di secondo
            if (time > tempo) return i-1;
        }
        return -1;
    }

    public double calculateDistanceGPS(GPSPoint from, GPSPoint to) {
        // Speed is treated as knots and converted to m/s. The elapsed telemetry time is in
        // centesimi, so it is divided by 100.
        double speed  = from.getSpeed()*0.514444444444d;//velocità in m/s
        double time = (to.getTelemetry_time()-from.getTelemetry_time())/100.;//tempo in secondi
        return speed*time;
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

    public void setGenericValueAnalisys(double[][] GenericValueAnalisys) {
        this.GenericValueAnalisys = GenericValueAnalisys;
    }
    

    public Vector<Double> calculateGears() {
        gears = new Vector<>();
        findGears();
        Vector<GearValueTime> new_gears = new Vector<>();
        for (int j = 0; j < gears.size(); j++) {
            GearValueTime t = gears.get(j);
            new_gears.add(t);
        }
        gears = new_gears;
        return findBestGears();
    }

    // Inserisce la marcia nell'array mantenendolo ordinato per tempo decrescente,
    // facendo scorrere in avanti quelle con tempo minore.
    private GearValueTime[] fitGear(GearValueTime[] gears, int index, GearValueTime gear) {
        // Keeps the array ordered by decreasing time. A longer-lived gear takes the slot and
        // pushes the current occupant one place down. Whatever falls off the last slot is dropped.
        if (gears[index] == null) {
            gears[index] = gear;
        }
        else if (gears[index].time < gear.time) {
            GearValueTime vt = gears[index];
            gears[index] = gear;
            if (index != gears.length - 1) {
                gears = fitGear(gears, index + 1, vt);
            }
        } else {
            if (index != gears.length - 1) {
                gears = fitGear(gears, index + 1, gear);
            }
        }
        return gears;
    }

    /**
     * Keeps the six entries with the longest time, then reorders them by decreasing ratio value.
     * Empty slots are left out of the returned vector.
     */
    private Vector<Double> findBestGears() {
        GearValueTime[] best = new GearValueTime[6];
        for (int i = 0; i < gears.size(); i++) {
            GearValueTime vt = gears.get(i);
                best = fitGear(best, 0, vt);
        }
        for(int i = 0; i<best.length; i++) {
            if (best[i]==null) {
            }
        }
        for (int i = 0; i < 5; i++) {
            GearValueTime max = best[i];
            int maxidx = i;
            for (int j = i + 1; j < 6; j++) {
                GearValueTime t = best[j];
                if (t != null && max.value < t.value) {
                    max = t;
                    maxidx = j;
                }
            }
            GearValueTime tmp = best[i];
            best[i] = max;
            best[maxidx] = tmp;
        }
        gears_found = best;
        Vector<Double> marce = new Vector<>();
        for(int i=0; i<gears_found.length; i++) {
            if (gears_found[i] != null) {
                System.out.println("marcia: " + gears_found[i].getValue());
                marce.add(gears_found[i].getValue());
            }
        }
        return marce;
    }


    
    /**
     * Truncates to three decimals: 2.34567 becomes 2.345. Ratios that differ only beyond that
     * compare as the same gear.
     */
    private static double normalizeGear(double gear) {
        return ((int) (gear*1000))/1000.;
    }

    public void findBestSpeedType() {
        double delta = 1;
        // SPEED1 is kept unless its mean is within 1 of both its maximum and its minimum in
        // absolute value, that is, the channel is nearly flat. SPEED2 is then chosen only if it is
        // not flat as well.
        double avgmax1 = Math.abs(getAvgGenericData(SPEED1)) - Math.abs(getMaxGenericData(SPEED1));
        double avgmin1 = Math.abs(getAvgGenericData(SPEED1)) - Math.abs(getMinGenericData(SPEED1));
         if (!(Math.abs(avgmax1)<delta) && !(Math.abs(avgmin1)<delta)) {
             speedType = SpeedType.SPEED1;
         } else {
            double avgmax2 = Math.abs(getAvgGenericData(SPEED2)) - Math.abs(getMaxGenericData(SPEED2));
            double avgmin2 = Math.abs(getAvgGenericData(SPEED2)) - Math.abs(getMinGenericData(SPEED2));
            if (!(Math.abs(avgmax2)<delta) && !(Math.abs(avgmin2)<delta)) {
                 speedType = SpeedType.SPEED2;
             } else {
                speedType = SpeedType.SPEED1;
             }   
         }
    }
    // Sostituisce ogni DERIVATIVE(espr) con DER('espr').
    public String replaceDerivative(String s) {
        if (!s.contains("DERIVATIVE(")) {
            return s;
        }
        // 11 is the length of "DERIVATIVE(". The matching close parenthesis is found by counting
        // nesting. For example, "DERIVATIVE(rpm*(2))" becomes "DER('rpm*(2)')". An unbalanced
        // formula stops the rewriting and is returned as far as it got.
        int pos = s.indexOf("DERIVATIVE(");
                int parentesiAperte = 1, i = 0;
        while (pos != -1) {
            parentesiAperte=1;
            for (i = pos + 11; i < s.length(); i++) {
                if (s.charAt(i) == '(') {
                    parentesiAperte++;
                }
                if (s.charAt(i) == ')') {
                    parentesiAperte--;
                }
                if (parentesiAperte == 0) {
                    String contenuto = s.substring(pos + 11, i);
                    s = s.substring(0, pos) + "DER('" + contenuto + "')" + s.substring(i + 1, s.length());
                    break;
                }
            }
            if (parentesiAperte != 0) {
                break;
            }
            pos = s.indexOf("DERIVATIVE(");
        }
        return s;
    }
    
    // Sostituisce ogni DERIVATIVE2(espr) con DER2('espr').
    public String replaceDerivative2(String s) {
        if (!s.contains("DERIVATIVE2(")) {
            return s;
        }
        // 12 is the length of "DERIVATIVE2(". Nesting is counted the same way as in
        // replaceDerivative.
        int pos = s.indexOf("DERIVATIVE2(");
                int parentesiAperte = 1, i = 0;
        while (pos != -1) {
            parentesiAperte = 1;
            for (i = pos + 12; i < s.length(); i++) {
                if (s.charAt(i) == '(') {
                    parentesiAperte++;
                }
                if (s.charAt(i) == ')') {
                    parentesiAperte--;
                }
                if (parentesiAperte == 0) {
                    String contenuto = s.substring(pos + 12, i);
                    s = s.substring(0, pos) + "DER2('" + contenuto + "')" + s.substring(i + 1, s.length());
                    break;
                }
            }
            if (parentesiAperte != 0) {
                break;
            }
            pos = s.indexOf("DERIVATIVE2(");
        }
        return s;
    }

    public boolean isAggiornamentoAnalisiRichiesto(boolean analizzaAn1) {
        ContenitoreGrafico grafico = DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico();
        for (ValueType t : ValueType.values()) {
            if (t == ValueType.SIM1 || t == ValueType.SIM2) continue;
            // An update is needed when a channel is shown but not analysed, or analysed but no
            // longer shown. This is an exclusive or of the two flags.
            if ((grafico.isChannelOnInfo(MeasuresUtil.getPositionType(t)) ||
                    isCanaleAnalizzato(t)) &&
                    !(isCanaleAnalizzato(t) && grafico.isChannelOnInfo(MeasuresUtil.getPositionType(t))) ) {
                        return true;
            }
        }
        return false;
    }

    /**
     * Requires a non-empty values list. The mean spacing is measured from the last jump of more
     * than 1000 centesimi onward. Example: 101 samples after the jump spanning 500 centesimi give
     * 5. Returns -1 when the first and last counted times coincide.
     */
    public int getTempoCampionamentoOld() {
        double tempoInizio = getAllValueData().get(0).getTelemetryTime();
        double precedente = tempoInizio;
        double indicePrimo = 0;
        for (int i=0;i<getAllValueData().size();i++) {
            if (getAllValueData().get(i).getTelemetryTime()>precedente+1000) {
                indicePrimo = i;
                tempoInizio = getAllValueData().get(i).getTelemetryTime();
            }
            precedente = getAllValueData().get(i).getTelemetryTime();
        }
        double tempoFine = getAllValueData().get(getAllValueData().size()-1).getTelemetryTime();
        if (tempoFine == tempoInizio) return -1;
        int deltaT = (int) Math.round((tempoFine-tempoInizio)/((getAllValueData().size()-1 - indicePrimo)));
        return deltaT;
    }

    public void consolidaArrayDati() {
        for (int i=0;i<ValueType.values().length;i++) {
            if (valoriCanali[i] != null) {
                valoriCanali[i].consolidate();
            }
        }
    }

    /**
     * 
     * @param tempoInizio tempo relativo dell'inizio (se fuori pista)
     * @param tempoFine tempo relativo della fine (se fuori pista)
     */
    public List<Double> getSelectionValueData(ValueType vt, double tempoInizio, double tempoFine, boolean convertito) {
        List<Double> out = new ArrayList<>();
        if (tempoFine < tempoInizio) {
            return out;
        }
        if ((vt == ANGLE_GPS || vt == ACC_LAT) && !getAngoliCalcolati()) {
            calcolaRaggi();
        }
        if ((vt == ValueType.SIM1 || vt == ValueType.SIM2) && frequenzeCanali[ValueType.SIM1.ordinal()] == 0) {
            creaCanaliSimulazione();
        }
        if (vt.ordinal() >= MATH_1.ordinal() && vt.ordinal() <= MATH_10.ordinal()) {
            verificaCanaleMatematico(vt);
        }
        // The range includes both ends, from the first sample at or after the start to the last
        // sample at or before the end.
        int inizio = getIndiceAtTime(vt, tempoInizio, BoundLap.NEXT);
        int fine = getIndiceAtTime(vt, tempoFine, BoundLap.PREVIOUS);
        if (inizio == -1 || fine == -1)
            return out;
        ArrayDouble origine = getAllValueData(vt,convertito);
        for (int i = inizio; i <= fine; i++) {
            out.add(origine.get(i));
        }
        return out;
    }
    
    /**
     * 
     * @param tempoInizio tempo relativo dell'inizio (se fuori pista)
     * @param tempoFine tempo relativo della fine (se fuori pista)
     */
    public List<Double> getSelectionValueDataFiltrati(ValueType vt, double tempoInizio, double tempoFine, boolean convertito) {
        List<Double> out = new ArrayList<>();
        if (tempoFine < tempoInizio) {
            return out;
        }
        if ((vt == ANGLE_GPS || vt == ACC_LAT) && !getAngoliCalcolati()) {
            calcolaRaggi();
        }
        if ((vt == ValueType.SIM1 || vt == ValueType.SIM2) && frequenzeCanali[ValueType.SIM1.ordinal()] == 0) {
            creaCanaliSimulazione();
        }
        if (vt.ordinal() >= MATH_1.ordinal() && vt.ordinal() <= MATH_10.ordinal()) {
            verificaCanaleMatematico(vt);
        }
        int inizio = getIndiceAtTime(vt, tempoInizio, BoundLap.NEXT);
        int fine = getIndiceAtTime(vt, tempoFine, BoundLap.PREVIOUS);
        if (inizio == -1 || fine == -1)
            return out;
        ArrayDouble origine = getAllValueDataFiltrati(vt,convertito);
        for (int i = inizio; i <= fine; i++) {
            out.add(origine.get(i));
        }
        return out;
    }
    
    /**
     * The unconverted form returns the live channel list itself. The converted form is a new list,
     * and is empty for an unused channel.
     */
    public ArrayDouble getAllValueData(ValueType vt, boolean convertito) {
        if ((vt == ANGLE_GPS || vt == ACC_LAT) && !getAngoliCalcolati()) {
            calcolaRaggi();
        }
        if ((vt == ValueType.SIM1 || vt == ValueType.SIM2) && frequenzeCanali[ValueType.SIM1.ordinal()] == 0) {
            creaCanaliSimulazione();
        }
        if (vt.ordinal() >= MATH_1.ordinal() && vt.ordinal() <= MATH_10.ordinal()) {
            verificaCanaleMatematico(vt);
        }
        if (!convertito) {
            return getValori(vt);
        }
        ArrayDouble out = new ArrayDouble();
        if (getFrequenzaCanale(vt)==0) {
            return out;
        }
        out = new ArrayDouble(getValori(vt).size());
        for (int i = 0; i < getValori(vt).size(); i++) {
            out.add(MeasuresUtil.GenericDataConverter(getValori(vt).get(i), vt, this));
        }
        return out;
    }
    
    public ArrayDouble getValueCoordinate(ValueType vt) {
        ArrayDouble out = new ArrayDouble();
        double inizio = getTempoIniziale(vt);
        // The end time assumes 10 centesimi per sample, which is the 10 Hz GPS rate. Samples are
        // taken every 8 centesimi with the nearest value.
        double fine = (getDimensioneCanale(vt)*10)+inizio;
        for (double tempo = inizio;tempo<=fine;tempo+=8) {
            out.add(getDatoAtTime(vt, tempo, BoundLap.NEAREST, false));
        }
        return out;
    }

	
	
	public ArrayDouble getAllValueDataFiltrati(ValueType vt,boolean convertito) {
		/** filtro a media mobile sui dati del canale **/
		DanasDataStructure.getInstance();

	    /** i canali ANALOG2 e ANALOG3 da almeno 100Hz e diversi da 400Hz vengono interpolati **/
	    if ((vt == ValueType.ANALOG2) || (vt == ValueType.ANALOG3) || (vt== ValueType.dANALOG2) || (vt== ValueType.dANALOG3)){
	        // The interpolation applies to ANALOG2 and ANALOG3 at 100 Hz or more, other than 400.
	        // getFattoreInterpolazione maps 50, 100 and 200 Hz all to 400 Hz, so 400 is already
	        // the target rate.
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

		// With no filtering, the unconverted branch returns the live channel list itself. Changes
		// made by the caller alter the session data.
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
		// Centred moving average over an odd window. Near the ends the window shrinks
		// symmetrically. With length 5, indices 0 and 1 use 1 and 3 samples, the middle uses 5,
		// and the last two use 3 and 1. An even length, or a channel not longer than the window,
		// returns the raw channel.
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
	
	/**
	 * The replacement must be exactly size times the interpolation factor long, otherwise it is
	 * ignored. For example, 100 samples at 100 Hz need 400 values and become 400 Hz.
	 */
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
		
		// The derivative is rebuilt from the new samples at the new frequency, with 0 first so the
		// lengths match. Then the arrays are consolidated and the space table recomputed, because
		// the channel's duration grid has changed.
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
		// Returns -1 for an unused or empty channel. Callers that index the result must check for
		// it.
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
		// Out-of-range indices return 0 instead of failing. Negative indices are not checked.
		if(indice>getValori(vt).size()-1)
			return 0;
		else
			return getValori(vt).get(indice);
	}

	/**
	 * restituisce un GPSPoint all'indice scelto
	 */

	public GPSPoint getPointAtIndex(int indice) {
		// The time includes the GPS offset through getTempoIniziale.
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
		// GPS-derived channels are shifted by the global GPS offset. getTimeAtIndex reads
		// tempiIniziali directly and does not apply this shift.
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
		// Linear scan of the space table, with the space table's time origin. NEAREST picks
		// whichever of the two bracketing samples is closer in distance. Distances before the
		// first value give the first time, and distances past the end give the last time.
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
		// Positions are always written at the nearest grid point, and times past the end are
		// clamped to the last one.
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
		// Snaps the time to the space grid: with origin 1000, time 1000.12 and NEAREST gives index
		// 2, which is 1000.10.
		return indice* risoluzioneTemporale+inizio ;
	}

	
	/**
	 * Returns the time of the first datum of the session, or 0 if the session is empty.
	 * 
	 * @return
	 */
	public double getTempoPrimoDato()
	{
		// Before any data is added, this is 0 rather than the last computed value.
		if (sessioneVuota) return 0.;
		else
			return tempoPrimoDato;
	}
	
	/**
	 * Returns the index, inside the time-spazio channel, of the first datum of the given channel.
	 * 
	 * @param vt The channel
	 * @return 
	 */
	public int getIndexSpazioTempoInizio(DanasDataStructureConstants.ValueType vt)
	{
		double tempoInizio = tempiIniziali[vt.ordinal()];
		double tempoInizioAssoluto = getTempoPrimoDato();
		
		// Caso strano: i canali che dipendono dal GPS sono shiftati del 
		// ritardo del Gps
		if(	vt == DanasDataStructureConstants.ValueType.VEL_GPS || 
			vt == DanasDataStructureConstants.ValueType.dVEL_GPS || 
			vt == DanasDataStructureConstants.ValueType.LAT || 
			vt == DanasDataStructureConstants.ValueType.LONG || 
			vt == DanasDataStructureConstants.ValueType.GPS_TIME || 
			vt == DanasDataStructureConstants.ValueType.ALTITUDE || 
			vt == DanasDataStructureConstants.ValueType.ACC_LAT ||
			vt == DanasDataStructureConstants.ValueType.DELAY ||
			vt == DanasDataStructureConstants.ValueType.DDS ||
			vt == DanasDataStructureConstants.ValueType.ANGLE_GPS)
		{
			tempoInizio = tempiIniziali[vt.ordinal()] + DanasDataStructure.getOffsetGps();
		}
		// Truncates toward zero. A channel starting 0.12 centesimi after the first datum maps to
		// index 2.
		int indexInizio = (int) ((tempoInizio - tempoInizioAssoluto)/risoluzioneTemporale);
		
		return indexInizio;
	}
	
	
	public double getRisoluzioneTemporale()
	{
		return risoluzioneTemporale;
	}
	
	
	/**
	 * Returns the raw Start time for the telemetry. This is the time of the first dato in the telemetry.
	 */
	public Double getStartTelemetryTime()
	{
		return getTempoPrimoDato();
	}

	
	/*
	 * Restituisce il tempo dell'ultimo dato della telemetria, calcolato
	 * dal numero di punti del canale spazio e dalla risoluzione temporale.
	 */
	public double getEndTelemetryTime()
	{
		
		if(sessioneVuota == false)
		{
			List<Double> valori = getValoriSpazio();
			int size = valori.size();
			double deltaTempo = risoluzioneTemporale;
			
			return (getTempoPrimoDato() + ((size -1.0) * deltaTempo));
		}
		else return 0.;
	}

	
	
	/**
	 * The selection flag and data type are not used. The result is always the whole-session
	 * duration.
	 */
	public long getDuration(DanasDataStructureConstants.SelectionFlag f, DanasDataStructureConstants.DataType t)
	{
		if(sessioneVuota == false)
		{
			List<Double> valori = getValoriSpazio();
			int size = valori.size();
			double deltaTempo = risoluzioneTemporale;
			
			// Points minus one, times the 0.05-centesimi step, times 10, gives milliseconds: 20001
			// points are 1000 centesimi, which is 10000 ms. An empty session gives -1.
			return (long)( 10.*(size -1.0) * deltaTempo);
		}
		else
			return -1;
	}
	
	
	
	/**
	 * Returns the duration of the entire telemetry.
	 * @return the duration of the telemetry, or -1 if the session is empty.
	 */
	public long getDuration()
	{
		if(sessioneVuota == false)
		{
			List<Double> valori = getValoriSpazio();
			int size = valori.size();
			double deltaTempo = risoluzioneTemporale;
			
			return (long)( 10.*(size -1.0) * deltaTempo);
		}
		else
			return -1;
	}
	
	
	
	/**
	 * Restituisce la distanza percorsa da inizio sessione.<br>
	 * The parameter passed gives the type of data used for this calculation. Two choices are possible:
	 * GPS: the distance is calculated summing the distances between consecutive GPS points
	 * VALUE: the distance is the last value of the spazio channel.
	 * 
	 * @param t The way to calculate the distance
	 * @return the distance, or -1 if some error occurred.
	 */
	public double getDistanceCovered(DanasDataStructureConstants.DataType t)
	{
		double sessionDistance = 0.;
		switch(t)
		{
			case GPS:
			{
				for(int i = 1; i < getDimensioneCanale(DanasDataStructureConstants.ValueType.LAT); i++)
				{
					double partialDistance = calculateDistanceGPS(getPointAtIndex(i-1), getPointAtIndex(i));
					sessionDistance += partialDistance;
				}
				break;
			}
			case VALUE:
			{
				// This is the last value of the space table, meaning the distance integrated in
				// calcolaTempiDistanze.
				if(sessioneVuota == false)
				{
					List<Double> valori = getValoriSpazio();
					int size = valori.size();
					return valori.get(size-1);
				}
				else
					return 0.;
			}
			default:
			{
				System.err.println("Error: GPS or VALUE");
				return -1.;
			}
		}
		
		return sessionDistance;
	}
	
	
	/*
	 * Ritorna la distanza dall'inizio della sessione al tempo time.
	 * Se ci sono dati GPS e il canale scelto non è SPEED1, la velocità usata è VEL_GPS,
	 * altrimenti SPEED1.
	 * Parametri:
	 * 	speedChoice: il canale di velocità da usare
	 * 	time: il tempo
	 */
	public double calcolaDistanzaInizioSessione(DanasDataStructureConstants.ValueType speedChoice, double time)
	{
		if (getFrequenzaCanale(DanasDataStructureConstants.ValueType.LAT) != 0 && getDimensioneCanale(DanasDataStructureConstants.ValueType.LAT) != 0 && speedChoice != DanasDataStructureConstants.ValueType.SPEED1)
		{
			// The distance from the last space grid point up to the exact time is added, at the
			// speed there, to avoid snapping to the grid. GPS speed is used only when GPS position
			// data exist and SPEED1 was not requested.
			double tempoLetto = getTimeSpazioAtTime(time, DanasDataStructureConstants.BoundLap.PREVIOUS);
			double dist = getDatoAtTime(DanasDataStructureConstants.ValueType.VEL_GPS, time, DanasDataStructureConstants.BoundLap.PREVIOUS, true) * (time - tempoLetto) / 100.0
					/ 3.6;
			return  dist + getSpazioAtTime(time, DanasDataStructureConstants.BoundLap.PREVIOUS);
		}
		else
		{
			double tempoLetto = getTimeSpazioAtTime(time, DanasDataStructureConstants.BoundLap.PREVIOUS);
			double dist = getDatoAtTime(DanasDataStructureConstants.ValueType.SPEED1, time, DanasDataStructureConstants.BoundLap.PREVIOUS, true) * (time - tempoLetto) / 100.0
					/ 3.6;
			return  dist + getSpazioAtTime(time, DanasDataStructureConstants.BoundLap.PREVIOUS);
		}
	}
	
	
	/*
	 * Calcola i valori di analisi (massimo, minimo, media) per tutti i canali visibili nel grafico
	 * e per ANALOG1, oltre alle percentuali di gas aperto e dei canali math positivi
	 */
	public void aggiornaAnalisi()
	{
		ContenitoreGrafico grafico = DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico();
		try
		{
			double[][] gva = new double[DanasDataStructureConstants.ValueType.values().length][3];
			
			// A math percentage is -1 when its channel is not shown. A shown channel overwrites it
			// below.
			if(!(grafico.isChannelOnInfo(MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.MATH_1)))) percentualeM1 = -1;
			if(!(grafico.isChannelOnInfo(MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.MATH_2)))) percentualeM2 = -1;
			if(!(grafico.isChannelOnInfo(MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.MATH_3)))) percentualeM3 = -1;
			if(!(grafico.isChannelOnInfo(MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.MATH_4)))) percentualeM4 = -1;
			
			for(DanasDataStructureConstants.ValueType t : DanasDataStructureConstants.ValueType.values())
			{
				// ANALOG1 is always analysed, because the full-throttle percentage (samples above
				// 95) is taken from it.
				if((t != DanasDataStructureConstants.ValueType.SIM1 && t != DanasDataStructureConstants.ValueType.SIM2) &&
					(grafico.isChannelOnInfo(MeasuresUtil.getPositionType(t)) || t == DanasDataStructureConstants.ValueType.ANALOG1))
				{
					double max = Double.NaN;
					double min = Double.NaN;
					double media = 0.;
					int gasAperto = 0;
					int m1 = 0;
					int m2 = 0;
					int m3 = 0;
					int m4 = 0;
					int numeroValoriMedia = 0;
					double valoreSomma = 0.;
					int	dimensione = 0;
					
					ArrayDouble out =   getAllValueDataFiltrati(t, true);
					
					if(out != null)
					{
						dimensione = out.size();
					}
					
					for(int i = 0; i < dimensione; i++)
					{
						// NaN samples never become max or min and are left out of the mean. If
						// every sample is NaN, max and min stay NaN and the mean is 0.
						if((Double.isNaN(max) && !Double.isNaN(out.get(i))) || out.get(i) > max)
						{
							max = out.get(i);
						}
						if((Double.isNaN(min) && !Double.isNaN(out.get(i))) || out.get(i) < min)
						{
							min = out.get(i);
						}
						if(Double.isNaN(out.get(i)) == false)
						{
							numeroValoriMedia++;
							valoreSomma += out.get(i);
						}
						
						if(t == DanasDataStructureConstants.ValueType.ANALOG1 && out.get(i) > 95)
						{
							gasAperto ++;
						}
						if(t == DanasDataStructureConstants.ValueType.MATH_1 && out.get(i) > 0)
						{
							m1 ++;
						}
						if(t == DanasDataStructureConstants.ValueType.MATH_2 && out.get(i) > 0)
						{
							m2 ++;
						}
						if(t == DanasDataStructureConstants.ValueType.MATH_3 && out.get(i) > 0)
						{
							m3 ++;
						}
						if(t == DanasDataStructureConstants.ValueType.MATH_4 && out.get(i) > 0)
						{
							m4 ++;
						}
					}
					
					gva[t.ordinal()][0] = max;
					gva[t.ordinal()][1] = min;
					if(numeroValoriMedia != 0)
					{
						media = valoreSomma/numeroValoriMedia;
						gva[t.ordinal()][2] = media;
					}
					else gva[t.ordinal()][2] = 0.;
					
					if(t == DanasDataStructureConstants.ValueType.ANALOG1 &&  dimensione != 0) percentualeGasAperto = gasAperto / (double)out.size();
					if(t == DanasDataStructureConstants.ValueType.MATH_1 &&  dimensione != 0) percentualeM1 = m1 / (double)out.size();
					if(t == DanasDataStructureConstants.ValueType.MATH_2 &&  dimensione != 0) percentualeM2 = m2 / (double)out.size();
					if(t == DanasDataStructureConstants.ValueType.MATH_3 &&  dimensione != 0) percentualeM3 = m3 / (double)out.size();
					if(t == DanasDataStructureConstants.ValueType.MATH_4 &&  dimensione != 0) percentualeM4 = m4 / (double)out.size();
				}
			}
			
			// The table is replaced only after every channel succeeds. An exception leaves the
			// previous analysis in place.
			setGenericValueAnalisys(gva);
		}
	
		
		catch(Exception e){}
	}
	
	

	
	// Fattore di interpolazione in base alla frequenza del canale
	public int getFattoreInterpolazione(DanasDataStructureConstants.ValueType vt)
	{
		// Factors bring 50, 100 and 200 Hz to 400 Hz. Any other frequency, including 400, keeps
		// factor 1.
		int fi = 1;
		
		switch((int)frequenzeCanali[vt.ordinal()])
		{
			case 50:
				fi = 8;
				break;
			case 100:
				fi = 4;
				break;
			case 200:
				fi = 2;
				break;
		}
		return fi;
	
	}
	

	/**
	 *Funzioni per azzerare i contenitori coi dati per la stechiometria
	*/
	public void azzeraUsoePosizioni()
	{
		// Rebuilds the stechio lists with the same length as the space table: position 0 and use
		// true for every point. It does nothing before calcolaTempiDistanze has run.
		if(canaleSpazio == null) return;
		
		int dimensione = canaleSpazio.size();
		
		canalePosizioniStechio.clear();
		canaleUsaInStechio.clear();
		
		for(int i=0; i<dimensione; i++)
		{
			canalePosizioniStechio.add(0);
			canaleUsaInStechio.add(true);
		}
	}
	
	public void azzeraPosizioniValide()
	{
		int dimensione = canaleSpazio.size();
		
		canalePosizioniStechio.clear();
		
		for(int i=0; i<dimensione; i++)
		{
			canalePosizioniStechio.add(0);
		}
	}
	
	// Nome con cui il canale compare nelle formule math, null se il canale non ne ha uno
	public String getNomeVariabileCanale(DanasDataStructureConstants.ValueType vt)
	{
		switch(vt)
		{
			case VEL_GPS: return "gpsS";
			case RPM: return "rpm";
			case SPEED1: return "spd1";
			case SPEED2: return "spd2";
			case ANALOG1: return "An1";
			case ANALOG2: return "An2";
			case ANALOG3: return "An3";
			case ANALOG4: return "An4";
			case ANALOG5: return "An5";
			case ANALOG6: return "An6";
			case ANALOG7: return "An7";
			case ANALOG8: return "An8";
			case dVEL_GPS: return "dgpsS";
			case dRPM: return "drpm";
			case dSPEED1: return "dspd1";
			case dSPEED2: return "dspd2";
			case dANALOG1: return "dAn1";
			case dANALOG2: return "dAn2";
			case dANALOG3: return "dAn3";
			case dANALOG4: return "dAn4";
			case dANALOG5: return "dAn5";
			case dANALOG6: return "dAn6";
			case dANALOG7: return "dAn7";
			case dANALOG8: return "dAn8";
			case MULTI: return "mu1";
			case MULTI2: return "mu2";
			case MULTI3: return "mu3";
			case MULTI4: return "mu4";
			case MULTI5: return "mu5";
			case MULTI6: return "mu6";
			case MULTI7: return "mu7";
			case MULTI8: return "mu8";
			case MULTI9: return "mu9";
			case MULTI10: return "mu10";
			case ANGLE_GPS: return "ang";
			case ACC_LAT: return "lacc";
			case ALTITUDE: return "alt";
			case EXT1: return "Ext1";
			case EXT2: return "Ext2";
			case dEXT1: return "dExt1";
			case dEXT2: return "dExt2";
			case EXT3: return "Ext3";
			case EXT4: return "Ext4";
			case dEXT3: return "dExt3";
			case dEXT4: return "dExt4";
			case P_ANT: return "pAnt";
			case T_ANT: return "tAnt";
			case P_POST: return "pPost";
			case T_POST: return "tPost";
			default: {
				// CAN channels are named can001 to can128 from their offset after CAN1.
				if (vt.ordinal() >= DanasDataStructureConstants.ValueType.CAN1.ordinal() && vt.ordinal() <= DanasDataStructureConstants.ValueType.CAN128.ordinal())
				{
					String nome = String.format("can%03d", vt.ordinal()-DanasDataStructureConstants.ValueType.CAN1.ordinal()+1);
					return nome;
				}
				else
					return null;
			}
		}
	}
	
	

	
	/**
	 * This function calculates the mathematic function with the given index, that has as input one or more channels,
	 * and writes the output into the math channel MATH_1 + index.
	 * The formula is read from the preferences; it can be a plain formula, a FRIZIONE, TAGLIO or ENGINE_BRAKE
	 * function or a JavaScript file.
	 * 
	 * @param index The index of the math channel
	 */
	public void creaArrayMath(int index)
	{
		boolean[] canaliPresenti = new boolean[DanasDataStructureConstants.ValueType.values().length];
		
		// Inizializzo canaliPresenti a falso
		for(int i = 0; i < canaliPresenti.length; i++)
		{
			canaliPresenti[i] = false;
		}
		
		// The formula comes from the preferences, not from formuleMath. formuleMath records the
		// formula that was last computed, and verificaCanaleMatematico compares the two to decide
		// whether to rebuild.
		String funzione = DanasPreferences.getFormulaMath(index, false);
		String funzionePulita = funzione;
		
		//	questi argomenti servono per la funzione di calcolo
		double frequenza = 0.;
		double tempoIniziale = 0.;
		int dimensione;
		
		// Plain formulas find their input channels by substring search on the variable names.
		// JavaScript formulas find them by scanning the script file, whose path is the first
		// comma-separated token after "JavaScript(".
		if(!funzione.startsWith("JavaScript("))
		{
			for(int i = 0; i < DanasDataStructureConstants.ValueType.values().length; i ++)
			{
				String nome = getNomeVariabileCanale(DanasDataStructureConstants.ValueType.values()[i]);
				if(nome != null)
				{			
					if(funzionePulita.contains(nome))
					{
						if((DanasDataStructureConstants.ValueType.values()[i] == DanasDataStructureConstants.ValueType.ANGLE_GPS) || 
						  (DanasDataStructureConstants.ValueType.values()[i] == DanasDataStructureConstants.ValueType.ACC_LAT))
						{
							if(getAngoliCalcolati() == false)
							{
								calcolaRaggi();
							}
						}
						canaliPresenti[i] = true;
					}
				}
			}
		}
		
		else /*script JavaScript: il percorso del file è il primo argomento*/
		{
			String percorsoFile = funzione.substring(11);
			StringTokenizer st = new StringTokenizer(percorsoFile, ",");
			if(st.hasMoreTokens())
			{			
				percorsoFile = st.nextToken();
			}
			else percorsoFile = "";
			
			canaliPresenti = getCanaliPresenti(new File(percorsoFile));
		}
		
		boolean vuoto = true;
		
		// calcolo il canale con la frequenza maggiore
		DanasDataStructureConstants.ValueType canaleFrequenzaMax = DanasDataStructureConstants.ValueType.RPM;
		// The output takes the frequency and start time of the fastest input channel. If no
		// channel is referenced, it falls back to the session's maximum frequency and first datum
		// time.
		for(int i = 0; i < canaliPresenti.length; i++)
		{
			if(canaliPresenti[i] == true)
			{
				if(getFrequenzaCanale(DanasDataStructureConstants.ValueType.values()[i]) > frequenza)
				{
					frequenza = getFrequenzaCanale(DanasDataStructureConstants.ValueType.values()[i]);	
					tempoIniziale = getTempoIniziale(DanasDataStructureConstants.ValueType.values()[i]);
					canaleFrequenzaMax = DanasDataStructureConstants.ValueType.values()[i];
					vuoto = false;
				}
			}
		}
		
		if(vuoto == true)
		{
			frequenza = getMaxFrequenza();
			tempoIniziale = getTempoPrimoDato();
		}
		
		// When the frequency is 0, nothing is written and formuleMath is not updated, so the check
		// in verificaCanaleMatematico will try again on the next access.
		if(frequenza !=0.)
		{			
			
			// La dimensione dell'array risultante è quella del canale con la frequenza maggiore
			dimensione = getDimensioneCanale(canaleFrequenzaMax);
			
			double[] mathData;
			
			if(funzione.startsWith("FRIZIONE(")) {mathData = calcolaFunzioneFrizione(frequenza, tempoIniziale, dimensione, funzione);}
			else
				if(funzione.startsWith("TAGLIO(") || funzione.startsWith("ENGINE_BRAKE(")) {mathData = calcolaFunzioneTaglioBrake(frequenza, tempoIniziale, dimensione, funzione);}
			else
				if(funzione.startsWith("JavaScript(")) {mathData = calcolaFunzioneScript(canaliPresenti, frequenza, tempoIniziale, dimensione, funzione);}
			else {mathData = calcolaFunzione(canaliPresenti, frequenza, tempoIniziale, dimensione, funzione);}
			
			frequenzeCanali[DanasDataStructureConstants.ValueType.MATH_1.ordinal()+index] = frequenza;
			tempiIniziali[DanasDataStructureConstants.ValueType.MATH_1.ordinal()+index] = tempoIniziale;
			valoriCanali[DanasDataStructureConstants.ValueType.MATH_1.ordinal()+index] = new ArrayDouble();
			for(int i = 0; i < mathData.length; i++)
			{
				valoriCanali[DanasDataStructureConstants.ValueType.MATH_1.ordinal()+index].add(mathData[i]);
			}
			
			// The formula is stored only after the channel has been rebuilt. This makes later
			// reads skip recomputation until the preference changes.
			formuleMath[index] = funzione;
			
			consolidaArrayDati();
		}	
	}
	
	
	
	
	public void azzeraFunzioniMath()
	{
		for(int i = 0; i < 10; i++)
		{
			formuleMath[i] = "0";
		}
	}
	
	
	
	public double[] calcolaFunzioneFrizione(double frequenza, double tempoIniziale, int dimensione, String funzione)
	{
		double[] valori = MeasuresUtil.estraiParametriFrizione(funzione);
		
		/*
		 * La marcia inserita è letta dal canale MULTI7
		 */
		double marcia = -1;
		int marciaInserita;
		double rpm;
		double time;
		double[] mathData = new double[dimensione];
		for(int i = 0; i < dimensione; i++)
		{
			// The gear is read from MULTI7 as a whole number. Gears 1 to 6 pick ratios valori[0]
			// to valori[5], and any other gear yields -1 for that sample.
			time = tempoIniziale + ((i*100)/frequenza);
			marciaInserita = (int)getDatoAtTime(DanasDataStructureConstants.ValueType.MULTI7, time, DanasDataStructureConstants.BoundLap.NEAREST, true);
			rpm = getDatoAtTime(DanasDataStructureConstants.ValueType.RPM, time, DanasDataStructureConstants.BoundLap.NEAREST, true);
			
			switch(marciaInserita)
			{
				case 1: marcia = valori[0];
					break;
				case 2: marcia = valori[1];
					break;
				case 3: marcia = valori[2];
					break;
				case 4: marcia = valori[3];
					break;
				case 5: marcia = valori[4];
					break;
				case 6: marcia = valori[5];
					break;
				default: marcia = -1;
			}
			
			if(marcia == -1) mathData[i] = -1;
			else
				/* se il rapporto della marcia è 0, o uno dei parametri della formula usati
				 * come divisori è 0, il valore calcolato è 0
				 */
				if((marcia ==0) || (valori[6] == 0) || (valori[8] == 0)) mathData[i] = 0;
			else
				mathData[i] = rpm/1E06*60/valori[6]/marcia*(valori[7]/valori[8])*valori[9];
		}
		return mathData;
	}
	
	public double[] calcolaFunzioneTaglioBrake(double frequenza, double tempoIniziale, int dimensione, String funzione)
	{
		double[] mathData = new double[dimensione];
		double time;
		boolean brake;
		double valore1;
		double valore2;
		int[] canali;
		
		brake = (funzione.startsWith("ENGINE_BRAKE(")) ? true : false;
		canali = MeasuresUtil.estraiParametriTaglioBrake(funzione, brake);
		
		/*
		 * Prendo i valori dei due canali selezionati
		 */
	
		for(int i = 0; i < dimensione; i++)
		{
			time = tempoIniziale + ((i*100)/frequenza);
			valore1 = getDatoAtTime(getCanaleTaglioBrake(canali[0]), time, DanasDataStructureConstants.BoundLap.NEAREST, true);
			valore2 = getDatoAtTime(getCanaleTaglioBrake(canali[1]), time, DanasDataStructureConstants.BoundLap.NEAREST, true);
			// ENGINE_BRAKE keeps the positive part of first minus second. TAGLIO keeps the
			// positive part of second minus first. All other samples are 0.
			if(brake)
			{
				if(valore1-valore2 > 0) mathData[i] = valore1-valore2;
				else mathData[i] = 0;
			}
			else
			{
				if(valore1-valore2 < 0) mathData[i] = valore2-valore1;
				else mathData[i] = 0;
			}
		}
		return mathData;
	}
	
	public DanasDataStructureConstants.ValueType getCanaleTaglioBrake(int index)
	{
		switch(index)
		{
			case 1: return DanasDataStructureConstants.ValueType.ANALOG1;
			case 2: return DanasDataStructureConstants.ValueType.ANALOG2;
			case 3: return DanasDataStructureConstants.ValueType.ANALOG3;
			case 4: return DanasDataStructureConstants.ValueType.ANALOG4;
			case 5: return DanasDataStructureConstants.ValueType.ANALOG5;
			case 6: return DanasDataStructureConstants.ValueType.ANALOG6;
			case 7: return DanasDataStructureConstants.ValueType.ANALOG7;
			case 8: return DanasDataStructureConstants.ValueType.ANALOG8;
			case 9: return DanasDataStructureConstants.ValueType.MULTI;
			case 10: return DanasDataStructureConstants.ValueType.MULTI2;
			case 11: return DanasDataStructureConstants.ValueType.MULTI3;
			case 12: return DanasDataStructureConstants.ValueType.MULTI4;
			case 13: return DanasDataStructureConstants.ValueType.MULTI5;
			case 14: return DanasDataStructureConstants.ValueType.MULTI6;
			case 15: return DanasDataStructureConstants.ValueType.MULTI7;
			case 16: return DanasDataStructureConstants.ValueType.MULTI8;
			case 17: return DanasDataStructureConstants.ValueType.MULTI9;
			case 18: return DanasDataStructureConstants.ValueType.MULTI10;
			case 19: return DanasDataStructureConstants.ValueType.EXT1;
			case 20: return DanasDataStructureConstants.ValueType.EXT2;
			case 21: return DanasDataStructureConstants.ValueType.EXT3;
			case 22: return DanasDataStructureConstants.ValueType.EXT4;
			// Indices 1 to 22 map to fixed channels. Indices 23 to 150 map to CAN1 to CAN128 (23
			// is CAN1, 150 is CAN128). Anything else falls back to ANALOG1.
			default: if(index > 22 && index <= 150) return DanasDataStructureConstants.ValueType.values()[DanasDataStructureConstants.ValueType.CAN1.ordinal()+index - 23];
			else
				return DanasDataStructureConstants.ValueType.ANALOG1;
		}
	}

	/**
	 * A single-slot handoff: put waits until the slot is empty, get waits until it is full and
	 * then empties it. It is used only to let the calling thread wait for the script thread.
	 */
	public class MyBuffer {
		private Double data = null;

		public synchronized double get() throws Exception {
			while (data == null) {
				wait();
			}
			double d = data;
			data = null;
			notifyAll();
			return d;
		}

		public synchronized void put(double d) throws Exception {
			while (data != null) {
				wait();
			}
			data = d;
			notifyAll();
		}
	}

	public double[] calcolaFunzione(boolean[] canaliPresenti, double frequenza, double tempoIniziale, int dimensione, String funzione) {
		double[] mathData = new double[dimensione]; 
		ScriptEngineManager factory = new ScriptEngineManager();
		final ScriptEngine engine = factory.getEngineByName("JavaScript");
		final MyBuffer finito = new MyBuffer();

		double[] tempo = new double[dimensione];

		// Each present channel is resampled on the time grid of the fastest channel, with the
		// filter applied, so every array has dimensione elements indexed by the same x. For
		// example, at 20 Hz element 3 lies 15 centesimi after tempoIniziale.
		for (int i = 0; i < canaliPresenti.length; i++) {
			if (canaliPresenti[i]) {
				double[] valori = new double[dimensione];
				for (int indice = 0; indice < dimensione; indice++) {
					double time = tempoIniziale + (indice * 100) / frequenza;
					valori[indice] = getDatoAtTime(ValueType.values()[i], time, BoundLap.NEAREST, true);
					tempo[indice] = time;
				}
				String nomeArray = getNomeVariabileCanale(ValueType.values()[i]) + "b";
				if (nomeArray.equals("mu10b"))
					nomeArray = "muXb";
				engine.put(nomeArray, valori);
			}
		}
		// tempob holds absolute times in centesimi on the same grid. DER and DER2 rely on it for
		// the step length.
		engine.put("tempob", tempo);
		engine.put("finito", finito);
		engine.put("mathData", mathData);
		engine.put("dimensione", dimensione);
		String nuovaVersione = funzione; 
		//ora ho la funzione originale con i nomi di danas. Vediamo di convertirla nelle variabili del JS dopo aver messo il buffer sul tempo
		for (int indiceValore = 0; indiceValore < canaliPresenti.length; indiceValore++) {
			//se il canale è presente e non è un canale derivato, la variabile in JS deve 
			//essere sostituita con la versione che contiene i canali con il buffer
			if (indiceValore == ValueType.dSPEED1.ordinal() || indiceValore == ValueType.dSPEED2.ordinal()
					|| indiceValore == ValueType.dRPM.ordinal()
					|| (indiceValore >= ValueType.dANALOG1.ordinal() && indiceValore <= ValueType.dANALOG8.ordinal())
					|| indiceValore == ValueType.dEXT1.ordinal() || indiceValore == ValueType.dEXT2.ordinal()
					|| indiceValore == ValueType.dEXT3.ordinal() || indiceValore == ValueType.dEXT4.ordinal()
					|| indiceValore == ValueType.dVEL_GPS.ordinal() || !canaliPresenti[indiceValore])
				continue;
			// Derivative channels are skipped on purpose. Their names are the base name with a
			// leading "d" (drpm, dspd1, dAn1, dExt1, dgpsS). Replacing the base name inside them
			// yields, for example, "drpmb[x]", which is exactly the derivative array put into the
			// engine above. A derivative in the formula also matches the base name's contains
			// test, so the base channel is always marked present.
			String nomeOrigine = getNomeVariabileCanale(ValueType.values()[indiceValore]);
			String nomeArray;
			// MULTI10 uses the array name muXb so that no array name contains "mu1". If it were
			// "mu10b[x]", a later replacement of "mu1" would rewrite it into "mu1b[x]0b[x]".
			if (nomeOrigine.equals("mu10"))
				nomeArray = "muXb[x]";
			else
				nomeArray = nomeOrigine + "b[x]";
			// Names are replaced as plain substrings, in enum order, so any channel name that is a
			// substring of another affects the one that contains it.
			nuovaVersione = nuovaVersione.replace(nomeOrigine, nomeArray);
		}
		// Derivative wrappers are rewritten after the channel names. The quoted text inside
		// DER('...') therefore already refers to the b[x] arrays and is evaluated by eval at the
		// current and neighbouring x.
		nuovaVersione = replaceDerivative2(nuovaVersione);
		nuovaVersione = replaceDerivative(nuovaVersione);
		System.out.println("Log:nuova stringa calcolo math=" + nuovaVersione);
		// The prepended helpers run with x as the global loop index. DER takes a forward
		// difference at x==0 and a backward one elsewhere. Dividing by the tempob step times 0.01
		// turns centesimi into seconds: two samples 5 centesimi apart that differ by 1 give 20 per
		// second.
		final String prog2 = "function log10(x){return Math.log(x)/Math.log(10);}"   
				+"function BIT(x,indice){return (x&(Math.pow(2,indice)))/Math.pow(2,indice);}" 
				+"function IF(cond,a,b){if (cond){return a;}else{return b;}}"
				+"function EXTRACT(valore,cifra){if (cifra==0) {return 0};res=valore; if (valore<0) {res=-valore}; "
				+ " sopra=res-(Math.floor(res/Math.pow(10,cifra))*Math.pow(10,cifra));res=Math.floor(sopra/Math.pow(10,cifra-1))  ;return res;}"
				+"function DER(expr){if(x==0) { prec=eval(expr); x++; succ=eval(expr);x--; return (succ-prec)/(tempob[x+1]-tempob[x])/0.01;} "
				+"else {x--, prec=eval(expr); x++; succ=eval(expr); return (succ-prec)/(tempob[x]-tempob[x-1])/0.01;}}"
				+"function DER2(expr){if(x>=2) { x=x-2; prec2=eval(expr); x++; prec=eval(expr); x++; succ=eval(expr); return (   (((succ-prec)/(tempob[x]-tempob[x-1])/0.01)-((prec-prec2)/(tempob[x-1]-tempob[x-2])/0.01))/(tempob[x]-tempob[x-1])/0.01);} "
				+"else {old=x; x=0; prec2=eval(expr); x++; prec=eval(expr); x++; succ=eval(expr);x=old; return ((((succ-prec)/(tempob[2]-tempob[1])/0.01)-((prec-prec2)/(tempob[1]-tempob[0])/0.01))/(tempob[2]-tempob[1])/0.01); }" + "}"
				+ "for(x=0;x<dimensione;x++){" + "with (Math){" + "y=" + nuovaVersione + ";} mathData[x]=y;" + "}" + "finito.put(1);";
		// The script runs on its own thread and the caller blocks in finito.get(). Both the normal
		// end of the program and the exception path put a value, so the wait ends in either case.
		Thread t = new Thread() {
			public void run() {
				try {
					engine.eval(prog2);
				} catch (Exception ex) {
					System.out.println("Log:Errore eval JavaScript");
					ex.printStackTrace();
					try {
						finito.put(1);
					} catch (Exception e) {
						System.out.println("Log:Errore asegnamento durante la eval");
					}
				}
			}
		};
		t.start();
		try {
			finito.get();
		} catch (Exception e) {
			System.out.println("Log:Errore asegnamento");
		}
		//andrebbero poi valutati tutti i valori di mathdata per vedere se sono picchi... se sono tipo coltellate tipo 1000,80,90,1000,85 ... c'è qualcosa che non va...
		for (int k = 0; k < mathData.length; k++) {
			if (Double.isInfinite(mathData[k]) || Double.isInfinite(-mathData[k]) || Double.isNaN(mathData[k]))
				mathData[k] = 0.0;
		}
		return mathData;
	}

	
	public boolean[] getCanaliPresenti(File f) {
		boolean[] canaliPresenti = new boolean[ValueType.values().length];
		for (int i = 0; i < canaliPresenti.length; i++)
			canaliPresenti[i] = false;
		try {
			// Reading input by lines:
			FileInputStream fis = new FileInputStream(f);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr);
			String line;

			for (line = br.readLine(); line != null; line = br.readLine()) {
				for (int i = 0; i < ValueType.values().length; i++) {
					String nome = getNomeVariabileCanale(ValueType.values()[i]);
					if (nome == null)
						continue;
					//angolo e acce laterale richiedono i raggi: se non ancora calcolati, calcolali ora
					if (   (( ValueType.values()[i].equals(ValueType.ANGLE_GPS)) 
							|| ValueType.values()[i].equals(ValueType.ACC_LAT)) && getAngoliCalcolati()==false)
					{
						calcolaRaggi();
					}
					
					if(line.contains(nome)) {
						canaliPresenti[i] = true;
					}
				}
			}
			fis.close();
			return canaliPresenti;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return canaliPresenti;
	}

	/**
	 * Unlike calcolaFunzione, this path passes unfiltered values (filtrato false). Arrays are
	 * exposed under the bare channel names, and "time" holds seconds from the first sample
	 * (i/frequenza), not absolute centesimi.
	 */
	public double[] calcolaFunzioneScript(boolean[] canaliPresenti, double frequenza, double tempoIniziale, int dimensione,
			String funzione) {
		double[] mathData = new double[dimensione];
		// dal nome del campo funzione eliminare la parte pre scritta , ottengo
		// il percorso del file javascript
		String percorsoFile = funzione.substring(11);
		StringTokenizer st = new StringTokenizer(percorsoFile, "," );
		if (st.hasMoreTokens())
			percorsoFile = st.nextToken();
		else
			percorsoFile= "";
		System.out.println("Percorso file javascript=" + percorsoFile);
		ScriptEngineManager factory = new ScriptEngineManager();
		final ScriptEngine engine = factory.getEngineByName("JavaScript");
		
		final MyBuffer fineScript = new MyBuffer();

		for (int i = 0; i < canaliPresenti.length; i++) {
			if (canaliPresenti[i]) {
				double[] valori = new double[dimensione];
				for (int indice = 0; indice < dimensione; indice++) {
					double time = tempoIniziale + (indice * 100) / frequenza;
					valori[indice] = getDatoAtTime(ValueType.values()[i], time, BoundLap.NEAREST, false);
				}
				String nome = getNomeVariabileCanale(ValueType.values()[i]);
				engine.put(nome, valori);
			}
		}

		double[] tempo = new double[dimensione];
		for (int i = 0; i < dimensione; i++) {
			tempo[i] = ((double) i * 1) / frequenza;
		}

		engine.put("fineScript", fineScript);
		engine.put("output", mathData);
		engine.put("size", dimensione);
		engine.put("time", tempo);
		try {
			// creare filetemp e copiarci il file javascript
			File f = File.createTempFile("tempScript", "tmp");
			f.deleteOnExit();
			// copia il file originale, poi in fondo si aggiunge il segnale di fine al buffer
			MeasuresUtil.copy(new File(percorsoFile), f);
			// apri il file temp e scrivici in fondo
			PrintWriter scriviFile = new PrintWriter(new FileWriter(f, true));
			// The appended fineScript.put(1) is the signal that releases fineScript.get() below. A
			// script that fails instead puts 0 from the exception handler.
			scriviFile.printf("\n\r fineScript.put(1);");
			scriviFile.close();

			reader = new FileReader(f);

			Thread t = new Thread() {
				public void run() {
					try {
						engine.eval(reader);
					} catch (Exception ex) {
						System.out.println("Errore JavaScript");
						ex.printStackTrace();
						try {
							fineScript.put(0);
						} catch (Exception e) {
							System.out.println("Errore asegnamento");
						}
					}
				}
			};
			t.start();
			try {
				fineScript.get();
			} catch (Exception e) {
			}
			//andrebbero poi valutati tutti i valori di mathdata per vedere se sono picchi... se sono tipo coltellate tipo 1000,80,90,1000,85 ... c'è qualcosa che non va...
			for (int i = 0; i < mathData.length; i++) {
				if (Double.isInfinite(mathData[i]) || Double.isInfinite(-mathData[i]) || Double.isNaN(mathData[i]))
					mathData[i] = 0;
			}
			// If the temporary copy cannot be created or written, the method falls through and
			// returns the array of zeros.
			return mathData;
		} catch (Exception e) {
			// javascript non c'e'
		}
		return mathData;
	}

	
	private void creaCanaliSimulazione() {
		int dimensione;
		ValueType canaleTps;
		double frequenzaMassima = 0, tempoIniziale = 0;
		ValueType canaleMarce;
		ValueType canaleFrequenzaMax;

		// Does nothing unless simulation is enabled. In that case SIM1 keeps frequency 0 and
		// callers will try again on every access.
		if (DanasDataStructure.getInstance().getSimulazioneMarcieAttiva() == false)
			return;
		// trova la frequenza massima e il canale corrispondente tra tps, rpm e
		// velocità

		switch (DanasPreferences.getCanaleTpsSimulazione()) {
		case 0:
			canaleTps = ValueType.ANALOG1;
			break;
		case 1:
			canaleTps = ValueType.ANALOG2;
			break;
		case 2:
			canaleTps = ValueType.ANALOG3;
			break;
		case 3:
			canaleTps = ValueType.ANALOG4;
			break;
		case 4:
			canaleTps = ValueType.ANALOG5;
			break;
		case 5:
			canaleTps = ValueType.ANALOG6;
			break;
		case 6:
			canaleTps = ValueType.ANALOG7;
			break;
		case 7:
			canaleTps = ValueType.ANALOG8;
			break;
		case 8:
			canaleTps = ValueType.EXT1;
			break;
		case 9:
			canaleTps = ValueType.EXT2;
			break;
		case 10:
			canaleTps = ValueType.EXT3;
			break;
		case 11:
			canaleTps = ValueType.EXT4;
			break;
		default:
			canaleTps = ValueType.ANALOG1;
			break;
		}

		if (DanasPreferences.getCanaleMarceSimulazione() == 1) {
			canaleMarce = ValueType.MULTI7;
		} else {
			// al posto del canale marcia utilizzo la velocita' e la working table
			canaleMarce = ValueType.GEARS;
		}
		// The grid is the fastest of RPM, SPEED1, the throttle channel and the gear channel.
		canaleFrequenzaMax = ValueType.RPM;
		frequenzaMassima = getFrequenzaCanale(ValueType.RPM);
		if (getFrequenzaCanale(ValueType.SPEED1) > frequenzaMassima) {
			canaleFrequenzaMax = ValueType.SPEED1;
			frequenzaMassima = getFrequenzaCanale(canaleFrequenzaMax);
		}
		if (getFrequenzaCanale(canaleTps) > frequenzaMassima) {
			canaleFrequenzaMax = canaleTps;
			frequenzaMassima = getFrequenzaCanale(canaleFrequenzaMax);
		}
		if (getFrequenzaCanale(canaleMarce) > frequenzaMassima) {
			canaleFrequenzaMax = canaleMarce;
			frequenzaMassima = getFrequenzaCanale(canaleFrequenzaMax);
		}
		frequenzaMassima = getFrequenzaCanale(canaleFrequenzaMax);
		tempoIniziale = getTempoIniziale(canaleFrequenzaMax);
		dimensione = getDimensioneCanale(canaleFrequenzaMax);

		double[] rpmb = new double[dimensione];
		double[] spd1b = new double[dimensione];
		double[] tps = new double[dimensione];
		double[] gear = new double[dimensione];

		if (valoriCanali[ValueType.SIM1.ordinal()] != null) {
			valoriCanali[ValueType.SIM1.ordinal()].clear();
			valoriCanali[ValueType.SIM2.ordinal()].clear();
		} else {
			valoriCanali[ValueType.SIM1.ordinal()] = new ArrayDouble();
			valoriCanali[ValueType.SIM2.ordinal()] = new ArrayDouble();
		}
		frequenzeCanali[ValueType.SIM1.ordinal()] = frequenzaMassima;
		frequenzeCanali[ValueType.SIM2.ordinal()] = frequenzaMassima;
		tempiIniziali[ValueType.SIM1.ordinal()] = tempoIniziale;
		tempiIniziali[ValueType.SIM2.ordinal()] = tempoIniziale;

		for (int i = 0; i < dimensione; i++) {
			double time = tempoIniziale + (i * 100) / frequenzaMassima;
			rpmb[i] = getDatoAtTime(ValueType.RPM, time, BoundLap.NEAREST, true);
			spd1b[i] = getDatoAtTime(ValueType.SPEED1, time, BoundLap.NEAREST, true);
			tps[i] = getDatoAtTime(canaleTps, time, BoundLap.NEAREST, true);
			gear[i] = getDatoAtTime(canaleMarce, time, BoundLap.NEAREST, true);
		}

		// Simulation parameters are computed before the first call to getValoriSimulati.
		DanasDataStructure.getInstance().calcolaParametriSimulazione();

		// The simulated gear is fed back as the previous gear for the next sample, starting from
		// 1.
		double marciaPrecedente = 1;
		Double[] rs = new Double[dimensione], ms = new Double[dimensione];
		Double[] risultato;
		for (int i = 0; i < dimensione; i++) {
			risultato = new Double[2];
			// calcola i valori simulati
			risultato = DanasDataStructure.getInstance().getValoriSimulati(rpmb[i], tps[i], (int) gear[i], (int) marciaPrecedente);
			// ...aggiorna i valori
			valoriCanali[ValueType.SIM1.ordinal()].add(risultato[0]);
			valoriCanali[ValueType.SIM2.ordinal()].add(risultato[1]);
			marciaPrecedente = risultato[1];
		}
		consolidaArrayDati();
	}
	

	// salva i valori del canale in un file temporaneo e ne restituisce il percorso
	public String cacheCanale(ValueType vt) {
		long tempoInizio=System.currentTimeMillis();
		try {
		File f = File.createTempFile(getSessionID()+vt.toString(), null);
		DataOutputStream out=new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
		ArrayDouble valori=getAllValueData(vt,false);
		for (int i=0;i<valori.size();i++)
		{
			out.writeDouble(valori.get(i));
		}
		out.close();
		System.out.println("Log:tempo cache "+vt+":"+(((double)(System.currentTimeMillis()-tempoInizio))/1000));
		return f.getAbsolutePath();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public List<Double> readCached(String absolutepath)
	{
		long tempoInizio=System.currentTimeMillis();
		File file=new File(absolutepath);
		long dimensione=file.length();
		List<Double> canaleLetto=new ArrayList<Double>();
		try{
			DataInputStream in=new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			
			// The sample count is the file length divided by 8, matching cacheCanale. A read error
			// returns whatever was read so far.
			for (long i=0;i<dimensione/8;i++)
			{
				canaleLetto.add(in.readDouble());
			}
			in.close();
			System.out.println("Log:tempo lettura cache x "+canaleLetto.size()+" valori:"+(((double)(System.currentTimeMillis()-tempoInizio))/1000));
			return canaleLetto;
		}
		catch (Exception e)
		{e.printStackTrace();}
		return canaleLetto;
	}

	private void findGears() {
		GearValueTime old_gear = null;
		double frequenza=0,tempoIniziale=0;
		ValueType canaleFrequenzaMax = ValueType.RPM;
		//solo  controllo direi la spd1 che di solito è quella piu' veloce.. 
		if (getFrequenzaCanale(ValueType.SPEED1) > frequenza) {
			frequenza = getFrequenzaCanale(ValueType.SPEED1);
			tempoIniziale = getTempoIniziale(ValueType.SPEED1);
			canaleFrequenzaMax = ValueType.SPEED1;
		}
		if (frequenza == 0 || getFrequenzaCanale(ValueType.RPM) == 0) {
			return;
		}
		int dimensione = getDimensioneCanale(canaleFrequenzaMax);
		for (int i = 0; i < dimensione; i++) {
			double time = tempoIniziale + (i * 100) / frequenza;
			// valori grezzi (periodi), come li attendono le conversioni qui sotto
			double rpm = getAllValueData(ValueType.RPM,false).get(getIndiceAtTime(ValueType.RPM,time,BoundLap.NEAREST));
			double speed=getAllValueData(ValueType.SPEED1,false).get(getIndiceAtTime(ValueType.SPEED1,time,BoundLap.NEAREST));
			// The raw SPEED1 and RPM values are used here without GenericDataConverter, as the
			// conversions below expect.
			double vel= 1/(speed*2.56E-5d);
			double rps=MeasuresUtil.doubleToRPM(rpm)/60;
			double gear=normalizeGear(rps/vel);
			// Ratios above 15 are ignored.
			if(gear>15)
				continue;
			GearValueTime vt = new GearValueTime(gear);
			// A ratio is counted only while it repeats the previous one. After a change, the new
			// value becomes the reference, and nothing is recorded until its time reaches 10.
			if (old_gear != null) {
				if(!old_gear.equals(vt))
				{
					old_gear=vt;
					continue;
				}
				else
				{
					old_gear.increase();
					if(old_gear.time < 10)
					{
						continue;
					}
				}
			}
			int idx = gears.indexOf(vt);
			if (idx == -1)
				gears.add(vt);
			else {
				GearValueTime tmp = gears.get(idx);
				tmp.increase();
				// A repeated gear averages its ratio with the new reading and then truncates it to
				// three decimals again.
				tmp.value = normalizeGear((tmp.value + vt.value)/2);
				gears.set(idx, tmp);
			}
			old_gear = vt;
		}
	}
}
