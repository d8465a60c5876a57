/*
 * Keeps the program-wide telemetry model in one lazily created instance: a vector of DanasSession
 * objects addressed by IDs 1..n, the reference session and lap, display and gear-simulation flags,
 * and a list of Swing ChangeListeners that setChange notifies. Lap detection goes from calcolaGiri
 * or calcolaSplit to calcolaAttraversamenti, which tests consecutive GPS points with
 * traguardoAttraversato and times each crossing with calcolaTempo; each session then rebuilds its
 * laps or splits from those times. Plot builders read channel arrays from sessions and laps and
 * return Curva, CurvaXY, CurvaIstogramma and Tracciato objects. saveDataStructure and
 * saveDataDefaultLap write the same data as text records that start with $. Many static fields are
 * settings shared by every caller, and setMainFrame must run before any method that reads the main
 * frame, such as the curve builders, setVideoCompareLap, and setDefaultLap while split alignment
 * is active.
 */
package i2m.DataStructure.danasDataStructure;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.BoundLap;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ChangeType;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.DataType;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.FrequenzeDisponibili;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.SelectionFlag;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.DataStructure.sessionViewer.SessionViewer;
import i2m.Dialog.HwDasy4;
import i2m.Dialog.HwDasy6;
import i2m.Language;
import i2m.MainFrame;
import i2m.grafico.Curva;
import i2m.grafico.CurvaIstogramma;
import i2m.grafico.CurvaXY;
import i2m.grafico.Interpolatore;
import i2m.mappa.Mappa2D;
import i2m.mappa.Tracciato;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * La classe che rappresenta la struttura dati interna (sia in lettura che in
 * scrittura). Al suo interno (cfr. Pattern Composite) possiede: - le sessioni
 * - i giri - gli ValueData relativi alle diverse sessioni.
 * 
 * E' accessibile tramite il singleton getInstance().
 * 
 * Ogni volta che la struttura dati viene modificata viene generato un evento di
 * cambiamento.
 */
public class DanasDataStructure {
	// settin generali
	private static long tempoApertura = System.currentTimeMillis(); // tempo di apertura del programma,
											// utilizzato per il debug
	private static int offsetGPS = 1000; // tempo di offset sul calcolo dei giri
	public static HwDasy4 impostazioni = null;
	public static HwDasy6 impostazioni6 = null;
	/**
	 * Shared main-window reference stored by setMainFrame. setVideoCompareLap, the curve and FFT
	 * builders, getArrayIstogramma and setDefaultLap (when the alignment split is non-zero) all
	 * call into it, so it must be set before any of them run.
	 */
	public static MainFrame danasFrame = null; // reference al mainframe
	private static boolean modTraslazione = false; // se true, abilita la
													// traslazione
													// automatica delle curve

	// 1 Parametro
	private static boolean salvaGiriAutomatici = false;

	// 2 Parametro
	private static boolean calcolaSplit = true;

	// 3 Parametro
	private static boolean DisabilitaCalcolaSplitAuto = false;

	// 4 Parametro
	private static boolean ricalcolaTutto = false;

	// tiene memoria degli split da usare per l'allineamento automatico
	private static int[] elencoDistanze;

	// 5 Flag per l'interpolazione dei canali
	private static boolean interpolazioneAttiva = false;

	// Percentuale di completamento apertura file
	private static int percentualeApertura = 0;

	// Percentuale di salvataggio, usata dalla progress bar
	private static int percentualeSalvataggio = 0;

	/**
	 * Split index used for automatic curve alignment; while it is non-zero, setDefaultLap asks the
	 * main frame to shift the curves after changing the reference lap.
	 */
	private static int allineamentoSplit = 0;

	/**
	 * Registered observers; add, remove and notify all synchronize on this list object itself, so
	 * registration from other threads does not overlap a notification pass.
	 */
	private List<ChangeListener> listeners = new ArrayList<ChangeListener>(); // lista
	// delle
	// classi
	// che
	// si
	// sono
	// registrate
	// per
	// gli
	// eventi
	private boolean isChanged; // serve per registrare modifiche a metà
	/**
	 * Kind of the last change and its text argument; listeners read them through getChange and
	 * getChangeParameter while stateChanged runs, because both stay set until the next setChange.
	 */
	private ChangeType Change;
	private String ChangeParameter;
	/**
	 * When false, setChange(ChangeType) returns before touching any state and notifyStateChanged
	 * sends nothing; refreshSettings turns it off for a batch and back on before firing a single
	 * event.
	 */
	private boolean NotifierEnabled = true; // se false, non genera notifiche al
											// cambiamento dei dati
	private String[] nomiMulti; // nomi dei canali multi

	// generali

	private boolean singoloDefault = true;
	private boolean confrontaDefault = false;
	private boolean mostraMassimi = false;
	private boolean chiudiGiro = false; // se true, chiude l'ultimo giro
										// sull'ultimo punto GPS
	private int posizioneTabellaAttuale = 0;
	private boolean mostraPosizioniTabella = false;

	// simulazione marcie

	private boolean simulazioneMarcieAttiva = false;
	/**
	 * Seven slots filled by calcolaParametriSimulazione from preferences 1 to 7; getMarceSimulate
	 * uses index 0 as a factor for every gear and indexes 1 to 6 by gear number.
	 */
	Double[] cambio = new Double[7];
	Double[] cambioSim = new Double[7];
	/**
	 * Per-gear rpm window for the simulation; only indexes 1 to 6 are filled, so index 0 stays
	 * null.
	 */
	Double[] minimiRpm = new Double[7];
	Double[] massimiRpm = new Double[7];
	/**
	 * Ratio of preference 9 to preference 8, recomputed on each calcolaParametriSimulazione;
	 * rappSimValue is the same ratio for preferences 18 and 17.
	 */
	double rappValue;
	double rappSimValue;
	Double rpmMin, rpmMax, sogliaTps;
	/**
	 * Set from preference 22 (true only when it equals 1); getValoriSimulati then starts from the
	 * current gear instead of the previous one.
	 */
	boolean usaOld;

	boolean apriPrimaSessione = false; // se apre sessioni in real time, solo la
										// 1^ viene aperta
	boolean apriUltimaSessione = false;// se true, indica di aprire l'ultima
										// sessione ACM
	boolean apriBest = false; // se true, indica di aprire l'ultima sessione ACM
								// e il giro migliore

	// usato da Session viewer, se false non aggiorna i dati
	boolean aggiornareViewer = false;
	boolean aggiornaViewerSempre = true; // se true, aggiorna a prescindere

	boolean mostraAllarmi = false;
	DanasLap videoCompareLap = null;

	boolean mostraPuntiInfo = false;

	// carica dati, per attivare la traslazione automatica del serpentello
	// direttamente nel grafico
	boolean mostraSerpentello = false;

	double risoluzioneStechio = 0;

	/**
	 * One flag per ValueType, indexed by ordinal, so the array length always matches the enum size
	 * at class load.
	 */
	boolean[] canaleUtilizzato = new boolean[ValueType.values().length]; // tiene
																		// memoria
																		// dei
																		// canali
																		// utilizzati

	// usato per interrompere il salvataggio
	boolean interrompiSalvataggio = false;

	// indica se questo canale è presente nei giri correnti
	boolean[] canaliPresenti = new boolean[MeasuresUtil.getNumeroCurve()];

	// misure IMPERIALI (true = metriche, false = imperiali)

	boolean isUnitCelsius = true;
	boolean isUnitkmh = true;
	boolean isPressBar = true;

	/**
	 * Sessions in insertion order. getSession(int) finds a session by its ID, not its position,
	 * and the removeSession(int) and removeSession(Vector) overloads renumber IDs to 1..n so loops
	 * from 1 to getNSessions reach every session.
	 */
	private Vector<DanasSession> DanasSessions = new Vector<DanasSession>(); // vettore
																				// delle
																				// sessioni
																				// della
																				// struttura
																				// dati
	private DanasSession defaultSession = null; // session di default da cui
												// prendere i canal di default
	private DanasLap defaultLap = null;
	private String DefaultSettingsFile = "./defaultSettings.dfs"; // nome del
																	// file di
																	// default
																	// dei
																	// valori
	private String CircuitName; // Nome del circuito utilizzato nel caso del
								// telaio
	private int GPSOffset; // Offset del GPS utilizzato nel caso del telaio

	// spostamento analogici (per errori nella mappa)

	private int posizioneAnalogici[] = new int[12];
	/**
	 * Swap flag held only in memory, unlike the two flags below, whose setters also write to
	 * DanasPreferences and which the constructor reloads.
	 */
	private boolean scambiaAnalogiciSempre = false;
	private boolean scambiaAnalogiciChrome = false;
	private boolean scambiaAnalogiciDatalog = false;

	/* Singleton */
	private static DanasDataStructure instance = null;

	/**
	 * Permette di ricevere un'istanza del singleton.
	 */
	public static DanasDataStructure getInstance() {

		// Created on the first call; every later call returns the same object, so all static and
		// instance state here is shared by the whole program.
		if (instance == null)
			instance = new DanasDataStructure();

		return instance;
	}

	/**
	 * Starts with no channel marked as used or present and loads the twelve analog swap positions
	 * and the two swap flags saved in DanasPreferences.
	 */
	private DanasDataStructure() {
		for (int i = 0; i < canaleUtilizzato.length; i++) {
			canaleUtilizzato[i] = false;
		}

		for (int i = 0; i < canaliPresenti.length; i++) {
			canaliPresenti[i] = false;
		}

		// Twelve slots: 0 to 7 correspond to ANALOG1 to ANALOG8 and 8 to 11 to EXT1 to EXT4, the
		// same order getValueTypeAnalogico uses.
		for (int i = 0; i < 12; i++) {
			posizioneAnalogici[i] = DanasPreferences.getPosizioneScambioAnalogico(i);
		}

		scambiaAnalogiciChrome = DanasPreferences.getScambiaChrome();
		scambiaAnalogiciDatalog = DanasPreferences.getScambiaDatalog();

	}

	// *****************************ANALOG1 ÷ EXT4
	// METODI**********************************
	public void setScambiaAnalogici(boolean scambia) {
		// Not persisted: the value is lost on restart, while the setters below also store their
		// flag in DanasPreferences.
		scambiaAnalogiciSempre = scambia;
	}

	public boolean getScambiaAnalogici() {
		return scambiaAnalogiciSempre;
	}

	public void setScambiaAnalogiciChrome(boolean scambia) {
		scambiaAnalogiciChrome = scambia;
		DanasPreferences.setScambiaChrome(scambia);
	}

	public boolean getScambiaAnalogiciChrome() {
		return scambiaAnalogiciChrome;
	}

	public void setScambiaAnalogiciDatalog(boolean scambia) {
		scambiaAnalogiciDatalog = scambia;
		DanasPreferences.setScambiaDatalog(scambia);
	}

	public boolean getScambiaAnalogiciDatalog() {
		return scambiaAnalogiciDatalog;
	}

	/**
	 * Imposta la posizione del numero eventualmente scambiato
	 * 
	 * @param originale
	 *            numero atteso
	 * @param nuova
	 *            numero effettivamente presente
	 */
	public void setPosizioneAnalogico(int originale, int nuova) {
		// originale must be 0 to 11 or the array write throws; the preference write lets the
		// constructor restore the mapping at the next start.
		posizioneAnalogici[originale] = nuova;
		DanasPreferences.setPosizioneScambioAnalogico(originale, nuova);
	}

	/**
	 * Ricostruisce il numero riferito al canale attuale nel caso sia necessario
	 * effettuare una modifica nei canali relativi ai canali analogici delle
	 * preferenze
	 * 
	 * @param originale
	 *            numero RAW
	 * @param modifica
	 *            true se applicare modifica
	 * @return numero modificato
	 */
	public int getPosizioneAnalogico(int originale, boolean modifica) {
		// With modifica false the raw number passes through unchanged, so callers can route every
		// channel through here and swap only when needed.
		if (modifica == false)
			return originale;

		return posizioneAnalogici[originale];
	}

	/**
	 * Verifica se un canale è stato spostato
	 * 
	 * @param originale
	 *            indice di partenza
	 * @param modifica
	 *            true se ho una modifica da fare
	 */
	public int getPosizioneValueAnalogico(int originale, boolean modifica) {
		if (modifica == false)
			return originale;

		// Raw channel numbers 1 to 8 and 10 to 13 map to table slots 0 to 11, skipping 9; any
		// other number keeps its own value as the slot index.
		int indice = originale;

		switch (originale) {
		case 1:
			indice = 0;
			break;

		case 2:
			indice = 1;
			break;

		case 3:
			indice = 2;
			break;

		case 4:
			indice = 3;
			break;

		case 5:
			indice = 4;
			break;

		case 6:
			indice = 5;
			break;

		case 7:
			indice = 6;
			break;

		case 8:
			indice = 7;
			break;

		case 10:
			indice = 8;
			break;

		case 11:
			indice = 9;
			break;

		case 12:
			indice = 10;
			break;

		case 13:
			indice = 11;
			break;

		default:
			break;
		}

		// Reads the swapped slot and turns it back into a raw number with the inverse mapping. For
		// example, originale 10 gives slot 8; if that slot holds 2, the result is raw number 3.
		int res = posizioneAnalogici[indice];

		switch (res) {
		case 0:
			return 1;

		case 1:
			return 2;

		case 2:
			return 3;

		case 3:
			return 4;

		case 4:
			return 5;

		case 5:
			return 6;

		case 6:
			return 7;

		case 7:
			return 8;

		case 8:
			return 10;

		case 9:
			return 11;

		case 10:
			return 12;

		case 11:
			return 13;

		default:
			break;
		}

		// Reached only when the table holds a slot outside 0 to 11; the caller then gets the
		// number it passed in.
		return originale;
	}

	/**
	 * Maps ANALOG1 to EXT4 onto the ValueType at their swapped slot; every other type passes
	 * through. For example, if slot 0 holds 3, ANALOG1 becomes ANALOG4.
	 */
	public ValueType getPosizioneCanale(ValueType vt, boolean modifica) {
		if (modifica == false)
			return vt;

		if (vt == ValueType.ANALOG1) {
			return getValueTypeAnalogico(posizioneAnalogici[0]);
		}

		if (vt == ValueType.ANALOG2) {
			return getValueTypeAnalogico(posizioneAnalogici[1]);
		}

		if (vt == ValueType.ANALOG3) {
			return getValueTypeAnalogico(posizioneAnalogici[2]);
		}

		if (vt == ValueType.ANALOG4) {
			return getValueTypeAnalogico(posizioneAnalogici[3]);
		}

		if (vt == ValueType.ANALOG5) {
			return getValueTypeAnalogico(posizioneAnalogici[4]);
		}

		if (vt == ValueType.ANALOG6) {
			return getValueTypeAnalogico(posizioneAnalogici[5]);
		}

		if (vt == ValueType.ANALOG7) {
			return getValueTypeAnalogico(posizioneAnalogici[6]);
		}

		if (vt == ValueType.ANALOG8) {
			return getValueTypeAnalogico(posizioneAnalogici[7]);
		}

		if (vt == ValueType.EXT1) {
			return getValueTypeAnalogico(posizioneAnalogici[8]);
		}

		if (vt == ValueType.EXT2) {
			return getValueTypeAnalogico(posizioneAnalogici[9]);
		}

		if (vt == ValueType.EXT3) {
			return getValueTypeAnalogico(posizioneAnalogici[10]);
		}

		if (vt == ValueType.EXT4) {
			return getValueTypeAnalogico(posizioneAnalogici[11]);
		}

		return vt;
	}

	/**
	 * Preso in ingresso l'indice dell'analogico, ricostruisco a quale
	 * ValueType(Analogico) appartiene
	 * 
	 * @param indice
	 *            da 0 a 11, indice analogico
	 * @return valueType corrispettivo
	 */
	public ValueType getValueTypeAnalogico(int indice) {
		// Inverse of the slot order used by posizioneAnalogici: 0 to 7 give ANALOG1 to ANALOG8 and
		// 8 to 11 give EXT1 to EXT4.
		switch (indice) {
		case 0:
			return ValueType.ANALOG1;

		case 1:
			return ValueType.ANALOG2;

		case 2:
			return ValueType.ANALOG3;

		case 3:
			return ValueType.ANALOG4;

		case 4:
			return ValueType.ANALOG5;

		case 5:
			return ValueType.ANALOG6;

		case 6:
			return ValueType.ANALOG7;

		case 7:
			return ValueType.ANALOG8;

		case 8:
			return ValueType.EXT1;

		case 9:
			return ValueType.EXT2;

		case 10:
			return ValueType.EXT3;

		case 11:
			return ValueType.EXT4;
		default:
			break;
		}

		// Any index outside 0 to 11 falls back to ANALOG1 rather than failing.
		return ValueType.ANALOG1;
	}
	// *****************************END*********************************

	// **************Metodi per la gestione dell'unità di misura***********
	public boolean isTemperaturaCelsius() {
		return this.isUnitCelsius;
	}

	/**
	 * Only stores the unit choice; these three flags are read by other code that converts values
	 * for display.
	 */
	public void setTemperaturaCelsius(boolean celsius) {
		this.isUnitCelsius = celsius;
	}

	public boolean isVelocitakmh() {
		return this.isUnitkmh;
	}

	public void setVelocitakmh(boolean iskmh) {
		this.isUnitkmh = iskmh;
	}

	public boolean isPressioneBar() {
		return this.isPressBar;
	}

	public void setPressioneBar(boolean isBar) {
		this.isPressBar = isBar;
	}

	// **********************Fine**************************************

	public boolean mostraSerpentello() {
		return mostraSerpentello;
	}

	public void setMostraSerpentello(boolean mostra) {
		this.mostraSerpentello = mostra;
	}

	public boolean getMostraAllarmi() {
		return mostraAllarmi;
	}

	public void setMostraAllarmi(boolean mostra) {
		this.mostraAllarmi = mostra;
	}

	/**
	 * Returns the live array, so writes through it change this object's per-channel flags
	 * directly.
	 */
	public boolean[] getTuttiCanaliUtilizzati() {
		return this.canaleUtilizzato;
	}

	public boolean getCanaleUtilizzato2(ValueType vt) {
		return this.canaleUtilizzato[vt.ordinal()];
	}

	/**
	 * Indexed by ordinal, matching the array sized from ValueType.values().
	 */
	public void setCanaleUtilizzato(ValueType vt, boolean utilizzato) {
		this.canaleUtilizzato[vt.ordinal()] = utilizzato;
	}

	/* Svuota la struttura dati */
	public void clearDataStructure() {

		// The notifier is enabled first so the REMOVE_DATA event at the end is always sent.
		// removeAllSessions2 goes through setDefaultLap(null), so listeners see SET_REF_LAP before
		// REMOVE_DATA; defaultSession is left as it was.
		enableNotifier();
		removeAllSessions2();
		setCircuitName("");
		setGPSOffset(0);
		setChange(ChangeType.REMOVE_DATA);
	}

	/**
	 * Imposta la risoluzione stechiometrica
	 * 
	 * @param risoluzione
	 *            nuovo valore di risoluzione
	 */
	public void setRisoluzioneStechio(double risoluzione) {
		this.risoluzioneStechio = risoluzione;
	}

	public double getRisoluzioneStechio() {
		return risoluzioneStechio;
	}

	public ValueType getCanaleMarceAttuale() {
		// With no reference session there is no bike type to check, so the standard gear channel
		// is used.
		if (defaultSession == null)
			return ValueType.GEARS;

		int tipoMoto = defaultSession.getSessionSettings().getTipoMoto();

		// The gear is read from MULTI7 for every type code listed here and for any code above
		// WSS19 (71). For example, type 80 gives MULTI7 and type 9 gives GEARS.
		if (tipoMoto == KAWACAN || tipoMoto == BMW || tipoMoto == BMW_ABS || tipoMoto == BMW_HL || tipoMoto == PEDERCINI
				|| tipoMoto == KAWA_RACE
				|| tipoMoto == MV_F3_675
				|| tipoMoto == DUCATI_899
				|| tipoMoto == DUCATI_1199
				|| tipoMoto == RSV4_ABS
				|| tipoMoto == BMW2015
				|| tipoMoto == BMW2015DDC
				|| tipoMoto == R1M_2015
				|| tipoMoto == R1_2015
				|| tipoMoto == ZX10R_16
				|| tipoMoto == MKE7
				|| tipoMoto == DUCATI_1299
				|| tipoMoto == DUCATI_959
				|| tipoMoto == DUCATI_1199R
				|| tipoMoto == GMT
				|| tipoMoto == R62017
				|| tipoMoto == RSV_APRC
				|| tipoMoto == GSXR_17
				|| tipoMoto == F3_MEK
				|| tipoMoto == R6_MEK
				|| tipoMoto == R32017
				|| tipoMoto == DUCATI_V4
				|| tipoMoto == DUCATIV4S
				|| tipoMoto == R1_2018
				|| tipoMoto == RSV4_17
				|| tipoMoto == CBR_2017
				|| tipoMoto == NINJA400WSS
				|| tipoMoto == R1_2020
				|| tipoMoto == GMT94_20
				|| tipoMoto == GMT94_17
				|| tipoMoto == RSV4_19
				|| tipoMoto == ZX_EWC
				|| tipoMoto == ZX636
				|| tipoMoto == WSS19
				|| tipoMoto == BIKE19
				|| tipoMoto == R1_TECH
				|| tipoMoto == DUCATI_V4_20
				|| tipoMoto == DUCATI_V4S_20
				|| tipoMoto == DUCATI_V2
				|| tipoMoto == DUCATI_V4R_19
				|| tipoMoto == DUCATIV4S_22
				|| tipoMoto == DUCATIV4_22
				|| tipoMoto == R6_KIT
				|| tipoMoto > WSS19)
			return ValueType.MULTI7;

		return ValueType.GEARS;
	}

	/**
	 * Captured when the class loads; the log lines print seconds elapsed since then.
	 */
	public static long getTempoApertura() {
		return tempoApertura;
	}

	/**
	 * Returns the stored array itself; it stays null until setElencoDistanze is called.
	 */
	public static int[] getElencoDistanze() {
		return elencoDistanze;
	}

	public static void setElencoDistanze(int[] elenco) {
		elencoDistanze = elenco;
	}

	/**
	 * For each session it recomputes times and distances, then clears its math-function results.
	 * startingSession only decides the early return: a value above the session count makes the
	 * call do nothing.
	 */
	public void calcolaSpaziPercorsiSessioni(int startingSession) {

		if (startingSession > getNSessions())
			return;

		for (int j = 1; j <= getNSessions(); j++) {
			DanasSession sess = getSession(j);

			if (sess != null) {
				sess.calcolaTempiDistanze();
				sess.azzeraFunzioniMath();
			}
		}
	}

	/**
	 * Uses the reference lap's split distances as the target list, or its whole distance when it
	 * has no splits, and makes every lap of every session normalize its distances to that list.
	 * For example, splits at 800, 1900 and 3500 give [800, 1900, 3500].
	 */
	public void calcolaSpaziPercorsiLap() {
		System.out.println("DEBUG:calcolaSpaziPercorsiLap");
		DanasLap deaultLap = getDefaultLap();

		// Without a reference lap there is no target distance list, so nothing is normalized.
		if (defaultLap == null)
			return;

		deaultLap.calcolaTempiDistanze();
		int nSplit = defaultLap.getNSplit();
		Vector<Double> distanze = new Vector<Double>();

		double dist = 0;

		for (int i = 1; i <= nSplit; i++) {
			dist = defaultLap.getDistanceSplit(i);
			distanze.add(dist);
		}

		// With no splits, the list has a single entry: the GPS distance when the lap has GPS,
		// otherwise the distance from the value channels.
		if (nSplit == 0) {
			if (defaultLap.isGpsPresent())
				distanze.add(defaultLap.getDistanceCovered(DataType.GPS));
			else
				distanze.add(defaultLap.getDistanceCovered(DataType.VALUE));
		}

		// Relies on session IDs being 1..n, since getSession returns null for a missing ID.
		for (int i = 1; i <= getNSessions(); i++) {
			DanasSession sess = getSession(i);

			for (int j = 1; j <= sess.getNumberOfLaps(); j++) {
				sess.getLap(j).normalizzaDistanze(distanze);
			}
		}

		System.out.println("Log:fine calcolo spazi percorsi lap:" + ((System.currentTimeMillis() - DanasDataStructure.getTempoApertura()) / 1000.0));

	}

	/**
	 * The static setters below change settings shared by every caller; their getters read the same
	 * static fields.
	 */
	public static void setModTraslazione(boolean trasla) {
		DanasDataStructure.modTraslazione = trasla;
	}

	public boolean getModTraslazione() {
		return DanasDataStructure.modTraslazione;
	}

	public static void setAllienamentoSPlit(int split) {
		DanasDataStructure.allineamentoSplit = split;
	}

	public int getAllienamentoSPlit() {
		return allineamentoSplit;
	}

	public static void setCalcolaSplitAuto(boolean abilita) {
		DanasDataStructure.DisabilitaCalcolaSplitAuto = abilita;
	}

	public boolean getCalcolaSplitAuto() {
		return DanasDataStructure.DisabilitaCalcolaSplitAuto;
	}

	public static void setCalcolaSplit(boolean abilita) {
		DanasDataStructure.calcolaSplit = abilita;
	}

	public boolean getCalcolaSplit() {
		return DanasDataStructure.calcolaSplit;
	}

	/**
	 * The progress bar polls through these synchronized accessors; the save methods assign the
	 * static field directly as they write.
	 */
	public synchronized int getPercentualeSalvataggio() {
		return DanasDataStructure.percentualeSalvataggio;
	}

	public synchronized void setPercentualeSalvataggio(int valore) {
		DanasDataStructure.percentualeSalvataggio = valore;
	}

	/**
	 * saveDataStructure checks this flag before each session and after each $VAL line;
	 * saveDataDefaultLap clears it at the start but never checks it.
	 */
	public synchronized void interrompiSalvataggio() {
		interrompiSalvataggio = true;
	}

	public synchronized int getPercentualeApertura() {
		return DanasDataStructure.percentualeApertura;
	}

	public synchronized void setPercentualeApertura(int valore) {
		DanasDataStructure.percentualeApertura = valore;
	}

	public static void setModInterpolazione(boolean interpola) {
		DanasDataStructure.interpolazioneAttiva = interpola;
	}

	public static boolean getModInterpolazione() {
		return DanasDataStructure.interpolazioneAttiva;
	}

	/**
	 * Interpola automaticamente i dati
	 */
	public void interpolaDati(ValueType vt, DanasSession s) {

		// Copies the channel into a plain array, interpolates it with the session's own factor for
		// that channel at 3 decimals, and stores the result back on the session, replacing what
		// getAllValueData returns.
		ArrayDouble values = s.getAllValueData(vt, false);
		int numeroDecimali = 3;
		int fattoreInterpolazione = s.getFattoreInterpolazione(vt);

		double analog[] = new double[values.size()];

		for (int i = 0; i < values.size(); i++)
			analog[i] = values.get(i);

		double analogInterpolato[] = Interpolatore.Complex.interpola(analog, fattoreInterpolazione, numeroDecimali);

		s.setNuoviValoriInterpolati(vt, analogInterpolato);

	}

	/**
	 * Restituisce un array di dati interpolati secondo il fattore (decimale)
	 * passato
	 */
	public List<Double> getDatiInterpolati(ValueType vt, DanasSession s, double fattoreInterpolazione) {

		// Same interpolation as interpolaDati, but with a caller-given decimal factor; the result
		// is only returned as a list and the session is not changed.
		ArrayDouble values = s.getAllValueData(vt, false);
		int numeroDecimali = 3;

		double analog[] = new double[values.size()];

		for (int i = 0; i < values.size(); i++)
			analog[i] = values.get(i);

		double analogInterpolato[] = Interpolatore.Complex.interpola(analog, fattoreInterpolazione, numeroDecimali);

		List<Double> out = new ArrayList<Double>();

		for (int i = 0; i < analogInterpolato.length; i++)
			out.add(analogInterpolato[i]);

		return out;
	}

	public static void setRicalcolaTutto(boolean ricalcola) {
		DanasDataStructure.ricalcolaTutto = ricalcola;
	}

	public boolean getRicalcolaTutto() {
		return DanasDataStructure.ricalcolaTutto;
	}

	public static void setSalvaGiriAutomatici(boolean salva) {
		DanasDataStructure.salvaGiriAutomatici = salva;
	}

	public static boolean getSalvaGiriAutomatici() {
		return DanasDataStructure.salvaGiriAutomatici;
	}

	/**
	 * Static GPS offset, 1000 until changed; it is separate from the instance GPSOffset that
	 * clearDataStructure resets.
	 */
	public static void setOffsetGps(int offset) {
		DanasDataStructure.offsetGPS = offset;
	}

	public static int getOffsetGps() {
		return DanasDataStructure.offsetGPS;
	}

	public void setMainFrame(MainFrame danas) {
		DanasDataStructure.danasFrame = danas;
	}

	public MainFrame getMainFrame() {
		return DanasDataStructure.danasFrame;
	}

	/**
	 * Only selected laps inside selected sessions count. getRGB includes alpha, so two colours
	 * with the same RGB but different alpha do not match.
	 */
	public boolean isColorSelected(Color colore) {
		for (int i = 1; i <= getNSessions(); i++) {
			DanasSession sess = getSession(i);

			if (sess.isSelected()) {
				for (int giro = 1; giro <= sess.getNumberOfLaps(); giro++) {
					if (sess.getLap(giro).getSelected()) {
						if (sess.getLap(giro).getColor().getRGB() == colore.getRGB())
							return true;
					}
				}
			}
		}

		return false;
	}

	public Vector<String> getSelectedLapList() {
		// Builds one label per selected lap of each selected session, in session then lap order.
		Vector<String> elencoGiri = new Vector<String>();

		for (int i = 1; i <= getNSessions(); i++) {
			DanasSession sess = getSession(i);

			if (sess.isSelected()) {
				for (int giro = 1; giro <= sess.getNumberOfLaps(); giro++) {
					if (sess.getLap(giro).getSelected()) {
						// Label format is "Lap-" plus session ID, "-" and lap ID, e.g. "Lap-2-5".
						String nome = "Lap-" + sess.getSessionID() + "-" + sess.getLap(giro).getLapID();
						elencoGiri.add(nome);
					}
				}
			}
		}

		return elencoGiri;
	}

	public boolean getMostraPuntiInfo() {
		return mostraPuntiInfo;
	}

	public void setMostraPuntiInfo(boolean mostra) {
		this.mostraPuntiInfo = mostra;
	}

	public void setApriPrimaSessione(boolean aggiorna) {
		apriPrimaSessione = aggiorna;
	}

	public boolean getApriPrimaSessione() {
		return apriPrimaSessione;
	}

	public void setApriUltimaSessione(boolean aggiorna) {
		this.apriUltimaSessione = aggiorna;
	}

	public boolean getApriUltimaSessione() {
		return apriUltimaSessione;
	}

	public void setApriBest(boolean aggiorna) {
		this.apriBest = aggiorna;
	}

	public boolean getApriBest() {
		return apriBest;
	}

	/**
	 * Needs danasFrame to be set; it refreshes the video-compare file in the main frame and
	 * redraws every table so they show the new lap.
	 */
	public void setVideoCompareLap(DanasLap lap) {
		videoCompareLap = lap;
		danasFrame.aggiornaFileVideoCompare();

		TableWindow.refreshAll();
	}

	public DanasLap getVideoCompareLap() {
		return videoCompareLap;
	}

	public void setAggiornaViewer(boolean aggiorna) {
		aggiornareViewer = aggiorna;
	}

	public boolean getAggiornareViewer() {
		return true;
	}

	public void setAggiornaViewerSempre(boolean aggiorna) {
		aggiornaViewerSempre = aggiorna;
	}

	public boolean getAggiornareViewerSempre() {
		return aggiornaViewerSempre;
	}

	/**
	 * Copies simulation preferences into fields: slots 1 to 7 go to cambio and 10 to 16 to
	 * cambioSim. Gear g takes its rpm minimum from slot 2g+21 and its maximum from slot 2g+22, so
	 * gear 1 uses 23 and 24 and gear 6 uses 33 and 34.
	 */
	public void calcolaParametriSimulazione() {

		for (int i = 0; i < 7; i++) {
			cambio[i] = DanasPreferences.getPreferenzeSimulazioni(i + 1);
			cambioSim[i] = DanasPreferences.getPreferenzeSimulazioni(i + 10);
		}

		for (int i = 0; i < 6; i++) {
			minimiRpm[i + 1] = DanasPreferences.getPreferenzeSimulazioni(i * 2 + 23);
			massimiRpm[i + 1] = DanasPreferences.getPreferenzeSimulazioni(i * 2 + 24);
		}

		rappValue = DanasPreferences.getPreferenzeSimulazioni(9) / DanasPreferences.getPreferenzeSimulazioni(8);
		rappSimValue = DanasPreferences.getPreferenzeSimulazioni(18) / DanasPreferences.getPreferenzeSimulazioni(17);
		// Slots 19 and 20 fill rpmMin and rpmMax, and slot 21 is the throttle threshold that
		// getValoriSimulati compares with tps.
		rpmMin = DanasPreferences.getPreferenzeSimulazioni(19);
		rpmMax = DanasPreferences.getPreferenzeSimulazioni(20);
		sogliaTps = DanasPreferences.getPreferenzeSimulazioni(21);

		if (DanasPreferences.getPreferenzeSimulazioni(22) == 1)
			usaOld = true;
		else
			usaOld = false;
	}

	/**
	 * Restituisce un array contenente i rapporti simulati in rispetto dei
	 * parametri inseriti nel menu preferenze
	 * 
	 * @param marcia
	 *            marcia
	 * @param rpm
	 *            giri motore
	 * @return array contenente i rpts attuali
	 */
	public Double[] getMarceSimulate(int marcia, double rpm) {
		// calcolaParametriSimulazione must have run first, because the Double slots start null and
		// unboxing them would throw. The rpm is divided by the current gear's chain of ratios and
		// multiplied by the simulated chain for each gear; R[0] stays null.
		Double[] R = new Double[7];

		for (int i = 1; i <= 6; i++)
			R[i] = (rpm / rappValue / cambio[0] / cambio[marcia]) * rappSimValue * cambioSim[0] * cambioSim[i];

		return R;
	}

	/**
	 * Returns {simulated rpm, simulated gear}. The recorded gear is clamped to 1 to 6, and the
	 * search starts from the current gear when usaOld is set, otherwise from gearPrecedente, which
	 * must also be 1 to 6 because it indexes x directly.
	 */
	public Double[] getValoriSimulati(double _rpm, double _tps, int _gear, int gearPrecedente) {
		Double[] out = new Double[2];

		Double tps = _tps;
		int gear = _gear;
		Double rpm = _rpm;
		Double rpmSim = 0.0;
		int gearSim = 1;

		if (gear < 1)
			gear = 1;

		if (gear > 6)
			gear = 6;

		Double[] x = getMarceSimulate(gear, rpm);

		if (usaOld)
			gearSim = gear;
		else
			gearSim = gearPrecedente;

		rpmSim = x[gearSim];

		// controllo l'intervallo
		try {
			// Action is taken only when the starting gear's rpm is outside its window. With
			// throttle above sogliaTps, gears are scanned from 1 upward for the first whose rpm is
			// at or under its maximum; otherwise the gear shifts up past the maximum or down below
			// the minimum.
			if (x[gearSim] >= massimiRpm[gearSim] || x[gearSim] <= minimiRpm[gearSim]) {
				if (tps > sogliaTps) {
					// cerco un rapporto "sopra" per avere più forza
					for (int m = 1; m < 7; m++) {
						if (x[m] <= massimiRpm[m]) {
							gearSim = m;
							rpmSim = x[m];
							break;
						}
					}
				}

				else {
					rpmSim = x[gearSim];

					// scalo se mi trovo fuori dai limiti
					if (x[gearSim] >= massimiRpm[gearSim]) {

						// sopra, cerco la marcia corretta per evitare il cut
						for (int m = gearSim; m < 7; m++) {
							if (x[m] <= massimiRpm[m]) {
								gearSim = m;
								rpmSim = x[m];
								break;
							}
						}
					}
					// e' sotto, cerco la marcia corretta per evitare un
					// contraccolpo
					if (x[gearSim] <= minimiRpm[gearSim] && gearSim > 1) {
						// Scans downward for the first lower gear whose rpm is below the minimum
						// of the gear above it. For example, from gear 4, gear 3 is taken when
						// x[3] < minimiRpm[4].
						for (int m = gearSim - 1; m >= 1; m--) {
							if (x[m] < minimiRpm[m + 1]) {
								gearSim = m;
								rpmSim = x[m];
								break;
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			// An exception here, for example from an unset rpm limit, is printed, and the gear and
			// rpm found so far are returned.
			ex.printStackTrace();
			System.out.println("Errore calcolo marce simulate");
		}

		out[0] = rpmSim;
		out[1] = (double) gearSim;

		return out;
	}

	public void setSimulazioneMarcieAttiva(boolean attivo) {
		simulazioneMarcieAttiva = attivo;

		// Turning the simulation on always reloads the parameters, so preference edits take effect
		// the next time it is enabled.
		if (attivo)
			calcolaParametriSimulazione();
	}

	public boolean getSimulazioneMarcieAttiva() {
		return simulazioneMarcieAttiva;
	}

	public void setMostraPosizioniTabella(boolean attivo) {
		mostraPosizioniTabella = attivo;
	}

	public boolean getMostraPosizioniTabella() {
		return mostraPosizioniTabella;
	}

	public void setPosizioneTabellaAttuale(int posizione) {
		posizioneTabellaAttuale = posizione;
	}

	public int getPosizioneTabellaAttuale() {
		return posizioneTabellaAttuale;
	}

	public void setMostraMassimiMinimi(boolean attivo) {
		mostraMassimi = attivo;
	}

	public boolean getMostramassimiMinimi() {
		return mostraMassimi;
	}

	public void setConfrontaDefault(boolean attivo) {
		this.confrontaDefault = attivo;
	}

	public boolean getConfrontaDefault() {
		return confrontaDefault;
	}

	public void setSingoloDefault(boolean attivo) {
		this.singoloDefault = attivo;
	}

	public boolean getSingoloDefault() {
		return singoloDefault;
	}

	/**
	 * Read by calcolaGiri: when true, an extra lap boundary is added at the time of the last GPS
	 * sample.
	 */
	public void setChiudiGiro(boolean chiudi) {
		this.chiudiGiro = chiudi;
	}

	/**
	 * Fixed labels for the two simulation outputs; they are not localized through Language.
	 */
	public String getMath1Name() {
		return "Sim.Rpm";
	}

	public String getMath2Name() {
		return "Sim.Gear";
	}

	// indica se la struttura dati è stata modificata
	public boolean isChanged() {
		return this.isChanged;
	}

	// ritorna il tipo di cambiamento
	public ChangeType getChange() {
		return this.Change;
	}

	// ritorna il parametro del cambiamento da compiere
	public String getChangeParameter() {
		return this.ChangeParameter;
	}

	/* sets the data structure changes and the parameter of the change */
	public void setChange(ChangeType c) {
		// While the notifier is disabled nothing is recorded, not even isChanged; the two-argument
		// overload below always records the change.
		if (NotifierEnabled == false)
			return;

		this.isChanged = true;
		this.Change = c;
		// The parameter is cleared, so a listener never sees the text argument of an earlier
		// setChange(c, cp).
		this.ChangeParameter = "";

		notifyStateChanged();
	}

	/**
	 * Returns the first LAT/LONG sample of the first session in ID order that has GPS data, or
	 * null when there are no sessions or none has GPS.
	 */
	public GPSPoint getPrimoPuntoGPS() {
		if (getNSessions() == 0)
			return null;

		for (int i = 1; i <= getNSessions(); i++) {
			DanasSession sess = getSession(i);

			if (sess.getDimensioneCanale(ValueType.LAT) != 0) {
				return new GPSPoint(sess.getDatoAtIndex(ValueType.LAT, 0), (sess.getDatoAtIndex(ValueType.LONG, 0)));
			}
		}

		// non ho nessuna sessione con GPS
		return null;
	}

	/**
	 * Recomputes laps for sessions startingSession+1 to n whose laps are not manual. For example,
	 * with 3 sessions and startingSession 1, sessions 2 and 3 are processed. The first lap found
	 * becomes the reference lap when none exists.
	 */
	public void calcolaGiri(double latitudine, double longitudine, double dimensioneTraguardo, long verso, int startingSession, double tempoMinimo) {
		Vector<Double> elencoTempi = new Vector<Double>();
		boolean aggiuntoDefaultLap = false;

		if (getDefaultLap() != null)
			aggiuntoDefaultLap = true;

		// The loop starts at startingSession+1, so a start at or past the last session leaves
		// nothing to do.
		if (startingSession >= getNSessions())
			return;

		for (int j = startingSession + 1; j <= getNSessions(); j++) {

			DanasSession sess = getSession(j);
			sess.setTempoMinimo(tempoMinimo);

			if (sess != null) {
				if (sess.getGiriManual() == false) {
					// Never null here, because the loop bounds keep j within 1..n.
					elencoTempi = calcolaAttraversamenti(latitudine, longitudine, dimensioneTraguardo, verso, j);

					// aggiungo un giro finale sull'ultimo punto GPS
					if (chiudiGiro) {
						// Closing time is the LAT start time plus (samples − 1) × 100 / frequency.
						// For example, start 500 with 1201 samples at frequency 10 gives 500 +
						// 1200 × 10 = 12500.
						if (sess.getDimensioneCanale(ValueType.LAT) > 1)
							elencoTempi.add(sess.getTempoIniziale(ValueType.LAT) + (sess.getDimensioneCanale(ValueType.LAT) - 1) * 100.0 / sess.getFrequenzaCanale(ValueType.LAT));
					}

					// LAPS
					sess.removeLaps();
					// Old laps are removed first so the new crossing times replace them instead of
					// adding to them.
					sess.createLapsNew(elencoTempi, false);

					if (aggiuntoDefaultLap == false) {
						// aggiunge il giro di default
						if (sess.getNumberOfLaps() != 0) {
							this.setDefaultLap(sess.getLaps().elementAt(0));
							aggiuntoDefaultLap = true;
						}
					}
				}
			}
		}

	}

	/**
	 * Builds laps from times given relative to session start, regardless of the manual-laps flag.
	 * For example, [0, 9500] with a telemetry start of 1200 becomes [1200, 10700].
	 */
	public void inserisciTempi(int session, Vector<Double> vettoreTempi) {
		Vector<Double> elencoTempi = new Vector<Double>();
		Vector<Double> elencoTempiOffset = new Vector<Double>();
		elencoTempiOffset = new Vector<Double>();
		boolean aggiuntoDefaultLap = false;

		if (getDefaultLap() != null)
			aggiuntoDefaultLap = true;

		elencoTempi = vettoreTempi;

		DanasSession sess = getSession(session);

		// An unknown session ID leaves everything unchanged.
		if (sess == null)
			return;

		// LAPS
		sess.removeLaps();

		for (int i = 0; i < elencoTempi.size(); i++) {
			elencoTempiOffset.add(elencoTempi.get(i) + sess.getStartTelemetryTime());
		}

		sess.createLapsNew(elencoTempiOffset, false);

		if (aggiuntoDefaultLap == false) {
			// aggiunge il giro di default
			if (sess.getNumberOfLaps() != 0) {
				this.setDefaultLap(sess.getLaps().elementAt(0));
				aggiuntoDefaultLap = true;
			}
		}

	}

	/*
	 * Il metodo calcola automaticamente la direzione del traguardo date le
	 * coordinate e larghezza
	 */
	public double calcolaVersoAutomatico(double latitudine, double longitudine, double dimensioneTraguardo, int velocitaMinima, int numeroSessione) {
		// The minimum speed is divided by 1.85 before comparison with point speeds. Samples below
		// it are skipped, and the heading of the first finish-line crossing (undirected test) is
		// returned, checking the next point first and then the one after it.
		double verso = 0;
		double vel = 0;
		vel = velocitaMinima / 1.85;
		DanasSession sess = getSession(numeroSessione);

		int dimensione = 0;

		dimensione = sess.getDimensioneCanale(ValueType.LAT);

		for (int i = 0; i < dimensione; i++) {
			if (sess.getPointAtIndex(i).getSpeed() < vel)
				continue;

			if (i + 1 >= dimensione)
				continue;

			if (this.traguardoAttraversato(sess.getPointAtIndex(i), sess.getPointAtIndex(i + 1), latitudine, longitudine, dimensioneTraguardo, -1)) {

				verso = calcolaVerso(sess.getPointAtIndex(i), sess.getPointAtIndex(i + 1));

				if (verso != -1)
					return verso;

			}

			else if (i + 2 < dimensione)
				if (this.traguardoAttraversato(sess.getPointAtIndex(i), sess.getPointAtIndex(i + 2), latitudine, longitudine, dimensioneTraguardo, -1)) {

					verso = calcolaVerso(sess.getPointAtIndex(i), sess.getPointAtIndex(i + 2));

					if (verso != -1)
						return verso;
				}
		}

		// -1 means no crossing was found; calcolaVerso's headings are at least 0, so -1 cannot be
		// a real heading.
		return -1;

	}

	/* Passati due punti ritorna l'angolo */
	public double calcolaVerso(GPSPoint start, GPSPoint stop) {

		// y is the latitude difference and x the difference of Mappa2D.convertiX projections, so
		// the heading is measured in the projected plane. The result is 360 plus atan2 scaled by
		// 180/3.14, taken modulo 360.
		double y = stop.getLat() - start.getLat();
		double x = Mappa2D.convertiX(stop.getLon(), stop.getLat()) - Mappa2D.convertiX(start.getLon(), start.getLat());
		// Example: pure northward motion gives atan2 = 1.5708, and 180/3.14 × 1.5708 = 90.05, so
		// the result is 450.05 % 360 = 90.05.
		double angolo = 360 + 180 / 3.14 * Math.atan2(y, x);

		angolo = angolo % 360;

		return angolo;
	}

	/*
	 * Restituisce vero se il segmento ha attraversato il traguardo con verso
	 * corretto
	 */
	public boolean traguardoAttraversato(GPSPoint start, GPSPoint stop, double latitudine, double longitudine, double dimensione, long verso) {
		// Moves the finish point to the origin and finds the foot (x0, y0) of the perpendicular
		// from it onto line AB. The segment counts as a crossing when that foot lies between A and
		// B, is not A itself, and lies within dimensione of the finish point.
		double ya, xa, yb, xb;
		double numParziale, numParzialex, numParzialey, denominatore;
		double x0, y0;
		double angolo, deltaAngolo;

		ya = start.getLat() - latitudine;
		xa = Mappa2D.convertiX(start.getLon(), start.getLat()) - Mappa2D.convertiX(longitudine, latitudine);

		yb = stop.getLat() - latitudine;
		xb = Mappa2D.convertiX(stop.getLon(), stop.getLat()) - Mappa2D.convertiX(longitudine, latitudine);

		// controllo l'angolo
		if (verso != -1) {
			// Heading filter: the segment's direction must be within 45 degrees of verso. A delta
			// of 315 or more is accepted to handle wrap-around; for example verso 350 and heading
			// 10 give delta 340.
			angolo = 360 + 180 / 3.14 * Math.atan2(yb - ya, xb - xa);
			angolo = angolo % 360;
			deltaAngolo = Math.abs(angolo - verso);

			if (deltaAngolo > 45 && deltaAngolo < 315)
				return false;

		}

		// Two equal points would make the denominator below zero, so they are rejected before the
		// division.
		if ((start.getLat() == stop.getLat() && start.getLon() == stop.getLon()))
			return false;

		numParziale = xa * yb - xb * ya;
		numParzialex = yb - ya;
		denominatore = (xa - xb) * (xa - xb) + (ya - yb) * (ya - yb);
		numParzialey = xa - xb;

		// x0 and y0 are the cross product of A and B times the segment direction, divided by its
		// squared length: the closest point of the infinite line to the finish point.
		x0 = numParziale * (numParzialex) / denominatore;
		y0 = numParziale * (numParzialey) / denominatore;

		// The bounding-box test keeps only feet that fall on the segment itself, not on its
		// extension.
		if ((xa >= x0 && x0 >= xb) || (xa <= x0 && x0 <= xb)) {
			if ((ya >= y0 && y0 >= yb) || (ya <= y0 && y0 <= yb)) {
				// A foot exactly at A is left to the earlier segment that ends there, so a
				// crossing that falls on a sample point is counted once.
				if ((xa == x0 && ya == y0))
					return false;

				// Distance from the finish point is measured in the same mixed units as the
				// offsets: latitude degrees on one axis and convertiX units on the other.
				if (Math.sqrt((x0 * x0) + (y0 * y0)) > dimensione)
					return false;

				return true;

			}
		}

		return false;

	}

	/*
	 * Data la coordinate e la direzione del traguardo calcola gli istanti di
	 * tempo in cui questo taglia la traiettoria della sessione. Ritorna null se
	 * la sessione non esiste.
	 */
	public Vector<Double> calcolaAttraversamenti(double latitudine, double longitudine, double dimensioneTraguardo, long verso, int numeroSessione) {
		// Scans GPS samples for finish-line crossings and returns their interpolated times in
		// order; it returns null when the session ID is outside 1..n.
		Vector<Double> elencoTempi = new Vector<Double>();
		int dimensione = 0;

		if (numeroSessione > getNSessions() || numeroSessione <= 0)
			return null;

		DanasSession sess = getSession(numeroSessione);
		dimensione = sess.getDimensioneCanale(ValueType.LAT);

		// Starting at 2 keeps i−2 valid for the fallback test against the point two samples back.
		for (int i = 2; i < dimensione; i++) {

			// non ho altri dati
			if (i + 1 >= dimensione)
				continue;

			if (this.traguardoAttraversato(sess.getPointAtIndex(i - 1), sess.getPointAtIndex(i), latitudine, longitudine, dimensioneTraguardo, verso)) {

				elencoTempi.add(calcolaTempo(sess.getPointAtIndex(i - 1), sess.getPointAtIndex(i), latitudine, longitudine, dimensioneTraguardo, verso));
				// After a hit the index jumps ahead (2 or 3 plus the loop step) so neighbouring
				// segments cannot record the same crossing again. For example, a hit at i=10
				// resumes at 13.
				i += 2;
			}

			else if (i + 2 < dimensione)
				if (this.traguardoAttraversato(sess.getPointAtIndex(i - 2), sess.getPointAtIndex(i), latitudine, longitudine, dimensioneTraguardo, verso)) {

					elencoTempi.add(calcolaTempo(sess.getPointAtIndex(i - 2), sess.getPointAtIndex(i), latitudine, longitudine, dimensioneTraguardo, verso));
					i += 3;
				}
		}

		return elencoTempi;

	}

	/*
	 * Passato il segmento di taglio del traguardo, resituice il momento in cui
	 * il traguardo viene attraversato
	 */
	public double calcolaTempo(GPSPoint start, GPSPoint stop, double latitudine, double longitudine, double dimensione, long verso) {
		// Unlike traguardoAttraversato, this uses raw longitude differences without convertiX,
		// then places the crossing in time by linear interpolation between the two samples.
		double ya, xa, yb, xb;
		double numParziale, numParzialex, numParzialey, denominatore, deltaAB, delta0;
		double x0, y0;

		double deltaTempo;

		ya = start.getLat() - latitudine;
		xa = start.getLon() - longitudine;

		yb = stop.getLat() - latitudine;
		xb = stop.getLon() - longitudine;

		// calcola il momento in cui effettivamente il giro scende sull'asse del
		// traguardo
		numParziale = xa * yb - xb * ya;
		numParzialex = yb - ya;
		denominatore = (xa - xb) * (xa - xb) + (ya - yb) * (ya - yb);
		numParzialey = xa - xb;

		x0 = numParziale * (numParzialex) / denominatore;
		y0 = numParziale * (numParzialey) / denominatore;

		// si assume il movimento lineare, quindi:
		// B sta a A come 0 sta a x

		if (Math.abs(yb - ya) > Math.abs(xb - xa)) {
			// The interpolation runs along whichever axis changes more, so a nearly vertical or
			// horizontal segment does not divide by a tiny span.
			deltaAB = Math.abs(yb - ya);
			delta0 = Math.abs(y0 - ya);
		} else {
			deltaAB = Math.abs(xb - xa);
			delta0 = Math.abs(x0 - xa);
		}

		// Example: times 1000 and 1010, ya −2 and yb 2 (y span 4), y0 0.5. delta0 = 2.5, so the
		// crossing is 2.5/4 × 10 = 6.25 later, at 1006.25.
		deltaTempo = ((stop.getTelemetry_time() - start.getTelemetry_time()) * delta0 / deltaAB);

		return (start.getTelemetry_time() + deltaTempo);
	}

	// ritorna il numero di giri in totale selezionati
	public int getNumberSelectedLaps() {
		// Counts selected laps only inside selected sessions; a selected lap in an unselected
		// session is not counted.
		int giriSelezionati = 0;

		for (int i = 1; i <= getNSessions(); i++) {

			if (getSession(i).isSelected()) {
				for (int j = 1; j <= getSession(i).getNumberOfLaps(); j++) {

					if (getSession(i).getLap(j).getSelected())
						giriSelezionati++;
				}
			}
		}

		return giriSelezionati;
	}

	// ritorna il numero di sessioni in totale selezionate
	public int getNumberSelectedSessions() {
		int sessioniSelezionate = 0;

		for (int i = 1; i <= getNSessions(); i++) {
			if (getSession(i).isSelected())
				sessioniSelezionate++;
		}

		return sessioniSelezionate;
	}

	/**
	 * Resets every flag, then marks curve index i when any session uses ValueType.values()[i].
	 * This relies on the first getNumeroCurve ValueTypes lining up with the curve indices.
	 */
	public void ricalcolaCanaliPresenti() {
		for (int i = 0; i < MeasuresUtil.getNumeroCurve(); i++) {
			canaliPresenti[i] = false;
		}

		for (int i = 0; i < MeasuresUtil.getNumeroCurve(); i++) {

			for (int s = 0; s < getNSessions(); s++) {
				if (getSession(s + 1).isCanaleUsato(ValueType.values()[i]))
					canaliPresenti[i] = true;
			}
		}
	}

	public boolean getCanalePresente(ValueType vt) {
		return canaliPresenti[vt.ordinal()];
	}

	/**
	 * Does nothing while split calculation is disabled; otherwise it redraws tables and viewers
	 * and fires SET_GOAL.
	 */
	public void ricalcolaValoriGiri() {
		if (calcolaSplit == false)
			return;

		TableWindow.refreshAll();
		SessionViewer.refreshAll();
		setChange(ChangeType.SET_GOAL);

	}

	public void aggiornaOffset() {
		// Starting from 0 makes the distance recompute cover every session before the views
		// refresh.
		calcolaSpaziPercorsiSessioni(0);

		System.out.println("refresh all table 2");
		TableWindow.refreshAll();
		SessionViewer.refreshAll();
		setChange(ChangeType.REFRESH_ALL);

	}

	/**
	 * Adds one split per lap for sessions after startingSession: the first crossing of the split
	 * line strictly inside the lap. For example, lap 100..200 with crossings 90, 150 and 180 gets
	 * 150.
	 */
	public void calcolaSplit(double latitudine, double longitudine, double dimensioneTraguardo, long verso, int startingSession) {
		Vector<Double> elencoTempi = new Vector<Double>();
		boolean aggiuntoSplit = false; // se aggiunto lo split al giro
		DanasLap lap;

		if (startingSession > getNSessions())
			return;

		for (int j = startingSession + 1; j <= getNSessions(); j++) {

			DanasSession sess = getSession(j);

			if (sess != null) {

				elencoTempi = calcolaAttraversamenti(latitudine, longitudine, dimensioneTraguardo, verso, j);

				for (int l = 1; l <= sess.getNumberOfLaps(); l++) {

					lap = sess.getLap(l);
					aggiuntoSplit = false;

					for (int t = 0; t < elencoTempi.size(); t++) {

						if (elencoTempi.get(t) > lap.getStart() && elencoTempi.get(t) < lap.getEnd()) {
							lap.addSplit(elencoTempi.get(t));
							aggiuntoSplit = true;
							break;
						}
					}

					// A lap with no crossing gets a null split, so split number k refers to the
					// same line in every lap.
					if (aggiuntoSplit == false)
						lap.addSplit(null);
				}

			}
		}

	}

	public void rimuoviAllSplit() {

		for (int j = 1; j <= getNSessions(); j++) {

			DanasSession sess = getSession(j);

			if (sess != null) {
				for (int l = 1; l <= sess.getNumberOfLaps(); l++) {

					DanasLap lap = sess.getLap(l);
					lap.removeAllSplit();

				}

			}

		}

	}

	/**
	 * Assumes every ID 1..n exists. Clearing the reference lap fires SET_REF_LAP before the final
	 * SET_GOAL.
	 */
	public void removeAllLaps() {

		for (int j = 1; j <= getNSessions(); j++) {

			DanasSession sess = getSession(j);
			sess.removeLaps();

		}

		System.out.println("refresh all table 3");
		TableWindow.refreshAll();
		SessionViewer.refreshAll();

		setDefaultLap(null);
		setChange(ChangeType.SET_GOAL);
	}

	/**
	 * Always records the change, even while the notifier is disabled; in that case
	 * notifyStateChanged returns at once and isChanged stays true.
	 */
	public void setChange(ChangeType c, String cp) {
		isChanged = true;
		this.Change = c;

		if (cp == null)
			ChangeParameter = "";
		else
			ChangeParameter = cp;

		notifyStateChanged();
	}

	public void addChangeListener(ChangeListener l) {
		synchronized (listeners) {
			listeners.add(l);
		}
	}

	public void removeChangeListener(ChangeListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	public boolean getEnableNotifier() {
		return this.NotifierEnabled;
	}

	public void enableNotifier() {
		this.NotifierEnabled = true;
	}

	public void disableNotifier() {
		this.NotifierEnabled = false;
	}

	/**
	 * Sends one shared ChangeEvent to each listener in registration order while holding the list
	 * lock. A listener must not add or remove listeners inside stateChanged, since the for-each
	 * over the ArrayList would throw ConcurrentModificationException.
	 */
	private void notifyStateChanged() {

		if (NotifierEnabled == false)
			return;

		ChangeEvent e = new ChangeEvent(this);
		synchronized (listeners) {
			for (ChangeListener l : listeners)
				l.stateChanged(e);
		}
		// Cleared only after every listener returns, so listeners calling isChanged during the
		// event see true.
		isChanged = false;
	}

	public void setDefaultSession(DanasSession defaultSession) {

		if (DanasSessions.size() == 0)
			this.defaultSession = null;

		// The argument is always stored and SET_REF_SESSION fired; null is accepted.
		this.defaultSession = defaultSession;
		setChange(ChangeType.SET_REF_SESSION);
	}

	public DanasSession getDefaultSession() {
		return defaultSession;
	}

	public Vector<DanasSession> getSessions() {
		return DanasSessions;
	}

	/**
	 * Linear search by session ID; returns null when no session carries that ID.
	 */
	public DanasSession getSession(int sessionID) {
		for (int i = 0; i < DanasSessions.size(); i++) {
			if (DanasSessions.get(i).getSessionID() == sessionID)
				return DanasSessions.get(i);
		}
		return null;
	}

	public DanasSession getSession(String sessionName) {
		for (int i = 0; i < DanasSessions.size(); i++) {
			if (DanasSessions.get(i).getSessionName().equals(sessionName))
				return DanasSessions.get(i);
		}
		return null;
	}

	/**
	 * Does not assign an ID; the caller must give the session one that fits the 1..n numbering the
	 * loops here rely on.
	 */
	public void addSession(DanasSession newSession) {
		DanasSessions.add(newSession);
		setChange(ChangeType.NEW_DATA);
	}

	/**
	 * Stops the shared analysis object, removes the session, then renumbers IDs, settings IDs and
	 * names to 1..n. For example, removing 2 of 3 turns the old session 3 into ID 2, "Session2".
	 * No change event is sent.
	 */
	public void removeSession(int sessionID) {
		gda.stop();
		for (int i = 0; i < DanasSessions.size(); i++) {
			if (DanasSessions.get(i).getSessionID() == sessionID) {
				DanasSessions.removeElementAt(i);
			}
		}
		for (int i = 0; i < DanasSessions.size(); i++) {
			DanasSessions.get(i).setSessionID(i + 1);
			DanasSessions.get(i).getSessionSettings().setSessionID(i + 1);
			DanasSessions.get(i).setSessionName("Session" + (i + 1));
		}
	}

	/**
	 * IDs in the vector refer to the numbering before the call, because renumbering happens only
	 * after all removals.
	 */
	public void removeSession(Vector<Integer> sessionID) {
		gda.stop();
		for (int j = 0; j < sessionID.size(); j++) {
			for (int i = 0; i < DanasSessions.size(); i++) {
				if (DanasSessions.get(i).getSessionID() == sessionID.get(j)) {
					DanasSessions.removeElementAt(i);
				}
			}
		}
		for (int i = 0; i < DanasSessions.size(); i++) {
			DanasSessions.get(i).setSessionID(i + 1);
			DanasSessions.get(i).setSessionName("Session" + (i + 1));
		}
	}

	/**
	 * Removes by name without renumbering, so the remaining IDs keep any gap.
	 */
	public void removeSession(String sessionName) {
		gda.stop();
		for (int i = 0; i < DanasSessions.size(); i++) {
			if (DanasSessions.get(i).getSessionName().equals(sessionName))
				DanasSessions.removeElementAt(i);
		}
	}

	/**
	 * Full reset: stops analysis, clears the reference lap without an event, drops the reference
	 * session and fires a single REMOVE_DATA.
	 */
	public void removeAllSessions() {
		gda.stop();
		setDefaultLapNull();
		defaultSession = null;
		DanasSessions.clear();
		setChange(ChangeType.REMOVE_DATA);
	}

	private void removeAllSessions2() {
		setDefaultLap(null);
		DanasSessions.clear();
	}

	public int getNSessions() {
		return DanasSessions.size();
	}

	/**
	 * Selects every session, then sends one SEL_ALL_SESSION event after the loop.
	 */
	public void selectAllSessions() {
		for (int i = 0; i < DanasSessions.size(); i++) {
			DanasSessions.get(i).select2();
		}
		setChange(ChangeType.SEL_ALL_SESSION);
	}

	public void deselectAllSessions() {
		for (int i = 0; i < DanasSessions.size(); i++) {
			DanasSessions.get(i).deselect2();
		}

		setChange(ChangeType.DESEL_ALL_SESSION);
	}

	/**
	 * Selects every lap in every session, including laps of unselected sessions, then sends one
	 * SEL_ALL_LAP event.
	 */
	public void selectAllLaps() {
		for (DanasSession ds : DanasSessions)
			for (DanasLap dl : ds.getLaps())
				dl.setSelected2(true);

		setChange(ChangeType.SEL_ALL_LAP);
	}

	public void deselectAllLaps() {
		for (DanasSession ds : DanasSessions)
			for (DanasLap dl : ds.getLaps())
				dl.setSelected2(false);

		setChange(ChangeType.DESEL_ALL_LAP);
	}

	/*
	 * ritorna le coordinate dei 4 punti che identificano il limite massimo
	 * nord, est, sud, ovest delle sessioni selezionate. Se non ci sono dati GPS
	 * in nessuna sessione, ritorna null. L'array di ritorno è composto da 4
	 * GPSPoint, nell'ordine N E S W
	 */
	public GPSPoint[] getGPSBound() {
		// Scans every GPS sample of the selected sessions that have LAT data. North and south
		// compare latitude, east and west compare the convertiX projection, and ties keep the
		// first point found. Returns null when no selected session has GPS.
		GPSPoint north = null, south = null, east = null, west = null;
		double latitudine = 0, longitudine = 0;

		boolean noGps = true;

		for (DanasSession s : DanasSessions) {

			if (s.isSelected() == false)
				continue;

			if (s.getDimensioneCanale(ValueType.LAT) == 0) // Non ha dati GPS
				continue;

			noGps = false;

			// for GPS points in s
			for (int indice = 0; indice < s.getDimensioneCanale(ValueType.LAT); indice++) {

				latitudine = s.getDatoAtIndex(ValueType.LAT, indice);
				longitudine = s.getDatoAtIndex(ValueType.LONG, indice);

				// la prima volta inizializzo
				if (north == null)
					north = new GPSPoint(latitudine, longitudine);

				if (south == null)
					south = new GPSPoint(latitudine, longitudine);

				if (east == null)
					east = new GPSPoint(latitudine, longitudine);

				if (west == null)
					west = new GPSPoint(latitudine, longitudine);

				if (latitudine > north.getLat()) {
					north.setLat(latitudine);
					north.setLon(longitudine);
				}

				if (latitudine < south.getLat()) {
					south.setLat(latitudine);
					south.setLon(longitudine);
				}

				if (Mappa2D.convertiX(longitudine, latitudine) > Mappa2D.convertiX(east.getLon(), east.getLat())) {
					east.setLat(latitudine);
					east.setLon(longitudine);
				}

				if (Mappa2D.convertiX(longitudine, latitudine) < Mappa2D.convertiX(west.getLon(), west.getLat())) {
					west.setLat(latitudine);
					west.setLon(longitudine);
				}

			}
		}

		if (noGps)
			return null;

		// Returns fresh copies in the order north, east, south, west, so callers cannot change the
		// working points.
		GPSPoint[] estremi = new GPSPoint[4];
		estremi[0] = new GPSPoint(north.getLat(), north.getLon());
		estremi[1] = new GPSPoint(east.getLat(), east.getLon());
		estremi[2] = new GPSPoint(south.getLat(), south.getLon());
		estremi[3] = new GPSPoint(west.getLat(), west.getLon());

		return estremi;
	}

	/* ritorna il best di tutti i best all'interno delle sessioni nel db */
	public DanasLap getBestLap(SelectionFlag f) {
		// ALL keeps the shortest best lap over all sessions. SELECTED does the same but takes only
		// selected sessions. Any other flag, or no laps at all, gives null.
		DanasLap d = null;

		if (f.equals(SelectionFlag.ALL)) {
			for (DanasSession ds : getSessions()) {
				if (d == null)
					d = ds.getBestLap(f);
				else if (d != null && ds.getBestLap(f) != null)
					if (ds.getBestLap(f).getDuration() < d.getDuration())
						d = ds.getBestLap(f);
			}

			return d;
		}

		if (f.equals(SelectionFlag.SELECTED)) {
			for (DanasSession ds : getSessions()) {
				if (d == null && ds.isSelected())
					d = ds.getBestLap(f);
				else if (d != null && ds.getBestLap(f) != null)
					if (ds.getBestLap(f).getDuration() < d.getDuration())
						if (ds.isSelected()) {
							d = ds.getBestLap(f);
						}

			}

			return d;

		}

		return null;
	}

	/**
	 * Sums, for each split index, the best split time across sessions, each multiplied by 10.0.
	 * For example, splits of 3.2, 4.1 and 2.7 give 100. With no splits it returns the best lap's
	 * duration, and with no best lap 0.
	 */
	public double getIdealTime(SelectionFlag f) {

		DanasLap lap = getBestLap(f);

		if (lap == null)
			return 0;

		int numSplit = lap.getNSplit();

		if (numSplit == 0)
			return lap.getDuration();

		double ideal = 0;

		for (int i = 1; i <= numSplit; i++) {
			ideal += getBestLapSplit(i, f).getSplitTime(i) * 10.0;

		}

		return ideal;

	}

	/**
	 * Same selection as getBestLap, but compares split time numeroSplit; sessions returning null
	 * are skipped once a candidate exists.
	 */
	public DanasLap getBestLapSplit(int numeroSplit, SelectionFlag f) {
		DanasLap d = null;

		if (f.equals(SelectionFlag.ALL)) {
			for (DanasSession ds : getSessions()) {
				if (d == null)
					d = ds.getBestLapSplit(numeroSplit, f);
				else if (d != null && ds.getBestLapSplit(numeroSplit, f) != null)
					if (ds.getBestLapSplit(numeroSplit, f).getSplitTime(numeroSplit) < d.getSplitTime(numeroSplit))
						d = ds.getBestLapSplit(numeroSplit, f);
			}

			return d;

		}

		if (f.equals(SelectionFlag.SELECTED)) {

			for (DanasSession ds : getSessions()) {
				if (d == null && ds.isSelected())
					d = ds.getBestLapSplit(numeroSplit, f);
				else if (d != null && ds.getBestLap(f) != null)
					if (ds.getBestLapSplit(numeroSplit, f).getSplitTime(numeroSplit) < d.getSplitTime(numeroSplit))
						if (ds.isSelected()) {
							d = ds.getBestLapSplit(numeroSplit, f);
						}

			}

			return d;
		}

		return null;
	}

	// media dei tempi sul giro
	public double getAvgLap(SelectionFlag f) {
		// Mean lap duration. SELECTED counts selected laps of selected sessions, ALL counts every
		// lap. With no laps counted the division is 0.0/0 and yields NaN; any other flag returns
		// −1.
		double avgTime = 0;
		int c = 0;

		if (f.equals(SelectionFlag.SELECTED)) {
			for (DanasSession dss : getSessions())
				if (dss.isSelected())
					for (DanasLap dl : dss.getLaps()) {
						if (dl.getSelected()) {
							c++;
							avgTime += dl.getDuration();
						}
					}

			return avgTime / c;
		}

		avgTime = 0;
		c = 0;
		if (f.equals(SelectionFlag.ALL)) {
			for (DanasSession dss : getSessions())
				for (DanasLap dl : dss.getLaps()) {
					c++;
					avgTime += dl.getDuration();
				}

			return avgTime / c;
		}

		return -1;
	}

	// Analisi statistica di un generico dato
	// ----------------------------------------------//

	private static DanasGenericDataAnalysys gda = new DanasGenericDataAnalysys();

	/**
	 * Delegates to the static analysis object shared by all callers, the same one the
	 * removeSession overloads stop.
	 */
	public void forzaAggiornamentoSessionViewer() {
		gda.forzaAggiornamentoSess();
	}

	public void forzaAggiornamentoLapViewer() {
		gda.forzaAggiornamentoLap();
	}

	/* metodi x l'eliminazione dei canali analizzati */
	public void azzeraCanaliAnalizzatiGiri() {
		for (DanasSession s : getSessions())
			for (DanasLap l : s.getLaps())
				l.azzeraCanaliAnalizzati();
	}

	public void azzeraCanaliAnalizzatiGiriSessioni() {
		for (DanasSession s : getSessions()) {
			s.azzeraCanaliAnalizzati();
		}
	}

	// -------------------------------------------------------------------------------------------

	public void setDefaultSettingsFile(String defaultSettingsFile) {
		this.DefaultSettingsFile = defaultSettingsFile;
	}

	public String getDefaultSettingsFile() {
		return this.DefaultSettingsFile;
	}

	public void setCircuitName(String circuitName) {
		this.CircuitName = circuitName;
	}

	public String getCircuitName() {
		return this.CircuitName;
	}

	/**
	 * Instance GPS offset used with CircuitName, separate from the static offsetGPS;
	 * clearDataStructure resets it to 0.
	 */
	public void setGPSOffset(int gPSOffset) {
		GPSOffset = gPSOffset;
	}

	public int getGPSOffset() {
		return this.GPSOffset;
	}

	/**
	 * Salva il DataStructure in un file
	 * 
	 * @param f
	 * @param onlySelected
	 */
	public void saveDataStructure(File f, boolean onlySelected) {
		// Writes header lines for the whole file, then one block per session: settings lines, GPS
		// lines, $VAL rows grouped by frequency, then $IR markers. onlySelected skips unselected
		// sessions in both the header and the blocks.
		int best = Integer.MAX_VALUE;
		double distanza = 0;

		// Progress and the interrupt flag are reset first so a previous interrupted save does not
		// stop this one at once.
		percentualeSalvataggio = 0;
		int valoriScritti = 0;
		interrompiSalvataggio = false;

		try {
			FileOutputStream fos = new FileOutputStream(f);
			PrintStream ps = new PrintStream(fos);

			// Selezione e spazi
			Vector<Integer> elencoTipi = new Vector<Integer>();
			int tipoAttuale = 0;
			String tipoStringa = "$TIPO,";

			for (DanasSession s : getSessions()) {
				if (onlySelected && s.isSelected() == false)
					continue;

				// calcolo dei tipi
				tipoAttuale = s.getTipo();
				boolean presente = false;

				for (int i = 0; i < elencoTipi.size(); i++) {
					if (elencoTipi.get(i) == tipoAttuale) {
						presente = true;
						break;
					}
				}

				if (presente == false) {
					elencoTipi.add(tipoAttuale);
					tipoStringa += s.getTipo() + ",";
				}

				// Calcolo del best
				DanasLap lap = s.getBestLap(SelectionFlag.ALL);

				if (lap != null) {
					// Lap duration is truncated to int before comparing, and MAX_VALUE marks that
					// no best was found.
					int bestAttuale = (int) s.getBestLap(SelectionFlag.ALL).getDuration();

					if (bestAttuale < best)
						best = bestAttuale;
				}

				// creo la distanza totale
				distanza += s.getDistanceCovered(DataType.GPS);
			}

			// Header lines are written only when they have content: at least one session, a best
			// lap, or positive GPS distance.
			if (elencoTipi.size() != 0)
				ps.println(tipoStringa);

			if (best != Integer.MAX_VALUE)
				ps.println("$BEST," + MeasuresUtil.timeToHumanReadable(best) + ",");

			if (distanza > 0)
				ps.println("$DIST," + MeasuresUtil.valueToHumanReadableDouble(distanza / 1000.0, 2));

			// Counts the $VAL rows to be written so progress can be a percentage. Each frequency
			// contributes the sample count of its first savable channel; for example, 6000 rows at
			// one frequency and 600 at another give 6600. Sessions are counted whether or not
			// onlySelected skips them.
			int numeroValori = 0;

			// conto quanti valori ci sono
			for (DanasSession s : getSessions()) {

				for (FrequenzeDisponibili frequenza : FrequenzeDisponibili.values()) {

					ValueType primoCanaleFrequenza = null;

					for (ValueType vt : ValueType.values()) {
						if (MeasuresUtil.isTipoDaSalvare(vt)) {
							if (s.getFrequenzaCanale(vt) == frequenza.frequenza()) {
								primoCanaleFrequenza = vt;
								break;
							}
						}
					}

					if (primoCanaleFrequenza != null)
						numeroValori += s.getDimensioneCanale(primoCanaleFrequenza);
				}

			}

			for (DanasSession s : getSessions()) {
				if (interrompiSalvataggio)
					break;

				if (onlySelected && s.isSelected() == false)
					continue;

				// The session header starts a new block, followed by driver, type, the session's
				// channel and base settings lines, and optional date, video, time-zone, colour and
				// note lines.
				ps.println("$NEW SESSION");
				ps.println("$PILOTA," + s.getPilota() + ",");
				ps.println("$TIPO," + s.getTipo() + ",");
				ps.println(s.getStringaSettaggiCanali());
				ps.println(s.getStringaSettaggiBase());

				// Deprecated Date getters give day, month+1 and a two-digit year; for example, 5
				// March 2019 becomes "050319".
				if (s.getDate() != null)
					ps.println("$DATE," + String.format("%02d%02d%02d", s.getDate().getDate(), s.getDate().getMonth() + 1, s.getDate().getYear() + 1900 - 2000));

				if (s.hasVideo()) {
					ps.println("$VIDEO," + s.getVideoFilename());
					ps.println("$OFFSET_VIDEO," + s.getOffsetVideoSessione());
				}

				ps.println("$FUSO," + s.getFusoSessione());

				// Each colour component is padded to 3 digits; for example, (255, 0, 12) becomes
				// "255000012".
				ps.println("$SESSION_COLOR," + String.format("%03d%03d%03d", s.getColor().getRed(), s.getColor().getGreen(), s.getColor().getBlue()));

				// '$' becomes a space and line breaks become '#', so a note stays on one line and
				// cannot look like the start of a new $ record.
				if (!s.getNotes().equals("")) {
					String fnote = s.getNotes();
					fnote = fnote.replace('$', ' ');
					fnote = fnote.replace('\n', '#');
					fnote = fnote.replace('\r', '#');

					ps.println("$NOTE," + fnote);
				}

				// salvo le formule math se esistono
				String formula = "$FORMULE,";

				// Always writes ten formula slots separated by ';', empty or not.
				for (int i = 0; i < 10; i++)
					formula += s.getFormulaMath(i) + ";";

				ps.println(formula);

				// One channel-list line for each frequency that has channels, so a reader knows
				// which values each $VAL row at that frequency carries.
				for (FrequenzeDisponibili frequenza : FrequenzeDisponibili.values()) {
					String fraseCanali = s.getStringaCanaliAtFrequenza(frequenza.frequenza());

					if (fraseCanali != null)
						ps.println(fraseCanali);
				}

				// ora salvo tutti i dati GPS
				if (s.getFrequenzaCanale(ValueType.VEL_GPS) != 0) {
					ArrayDouble latitudine = s.getAllValueData(ValueType.LAT, false);
					ArrayDouble longitudine = s.getAllValueData(ValueType.LONG, false);
					ArrayDouble vel = s.getAllValueData(ValueType.VEL_GPS, false);
					ArrayDouble ora = s.getAllValueData(ValueType.GPS_TIME, false);
					ArrayDouble altitudine = s.getAllValueData(ValueType.ALTITUDE, false);
					double tempoIniziale = s.getTempoIniziale(ValueType.VEL_GPS);
					double deltaT = 100.0 / s.getFrequenzaCanale(ValueType.VEL_GPS);

					double tempo;

					for (int i = 0; i < latitudine.size(); i++) {

						tempo = tempoIniziale + i * deltaT;

						ps.println(MeasuresUtil.getFraseGps(latitudine.get(i), longitudine.get(i), vel.get(i), ora.get(i), altitudine.get(i), tempo));

					}

				}

				// Ora salvo tutti i dati degli altri canali

				// invio tutti i dati alla stessa frequenza insieme

				for (FrequenzeDisponibili frequenza : FrequenzeDisponibili.values()) {
					// The first savable channel at each frequency sets the start time, spacing and
					// row count for every channel at that frequency.
					ValueType primoCanaleFrequenza = null;

					for (ValueType vt : ValueType.values()) {
						if (MeasuresUtil.isTipoDaSalvare(vt)) {
							if (s.getFrequenzaCanale(vt) == frequenza.frequenza()) {
								primoCanaleFrequenza = vt;
								System.out.println("DEBUG: primo canale frequenza=" + primoCanaleFrequenza);

								break;
							}
						}
					}

					// se ho un valore per questa frequenza
					if (primoCanaleFrequenza != null) {
						double tempoIniziale = s.getTempoIniziale(primoCanaleFrequenza);
						double deltaTempo = 100.0 / s.getFrequenzaCanale(primoCanaleFrequenza);
						int dimensione = s.getDimensioneCanale(primoCanaleFrequenza);

						for (int indiceCampione = 0; indiceCampione < dimensione; indiceCampione++) {
							// Row format is "$VAL,<frequency>,<time>," followed by one "%.3f," per
							// savable channel at that frequency, in ValueType order. String.format
							// uses the default locale, so the decimal separator follows it.
							String frase = String.format("$VAL,%d,%.03f,", (int) frequenza.frequenza(), tempoIniziale + indiceCampione * deltaTempo);

							for (ValueType vt : ValueType.values()) {
								if (MeasuresUtil.isTipoDaSalvare(vt)) {
									if (s.getFrequenzaCanale(vt) == frequenza.frequenza()) {
										// A channel shorter than the row count throws here; the
										// stack trace is printed and that value is left out of the
										// row.
										try {
											frase += String.format("%.3f,", s.getAllValueData(vt, false).get(indiceCampione));
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								}
							}

							valoriScritti++;

							ps.println(frase);

							// Integer percentage of rows written; for example, 3300 of 6600 gives
							// 50.
							int attuale = (100 * valoriScritti / numeroValori);

							if (attuale != percentualeSalvataggio)
								percentualeSalvataggio = attuale;

							// Ends this frequency's rows; the session loop checks the flag again
							// before the next session.
							if (interrompiSalvataggio) {
								break;
							}
						}
					}

				}

				// salvo tutti gli IR data
				for (DanasIRData irD : s.getAllIRData()) {
					// Each IR marker is written as its telemetry time truncated to int.
					String vd = "$IR," + "" + (int) irD.getTelemetry() + "," + "";
					ps.println(vd);
				}

				// Salvo i giri automatici se attivi
				if (salvaGiriAutomatici && !s.getGiriManual()) {
					for (DanasLap dL : s.getLaps())
						ps.println("$IR," + (int) dL.getStart() + ",");

					// ora salvo l'end dell'ultimo giro
					if (s.getLaps().size() != 0)
						ps.println("$IR," + (int) s.getLap(s.getLaps().size()).getEnd() + ",");
				}
			}

			try {
				// Progress is set to 100 even after an interruption, so the progress bar finishes.
				percentualeSalvataggio = 100;

				ps.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	/********
	 * CURVE
	 ***********************/

	public Vector<Tracciato> getTracciatoSelected(ValueType vt, boolean mono) {
		// One map trace per selected session; a selected session without GPS adds a null entry.
		Vector<Tracciato> tr = new Vector<Tracciato>();

		for (DanasSession s : DanasSessions)
			if (s.isSelected())
				tr.add(getTracciato(vt, s.getSessionID(), mono));

		return tr;
	}

	public Vector<Tracciato> getTracciatoSelectedLap(int index) {
		// When the index maps to DELAY, the reference lap is left out, found by comparing both its
		// session ID and lap ID.
		int defId = -1, defSess = -1;

		if (DanasDataStructure.getInstance().getDefaultLap() != null) {
			defId = DanasDataStructure.getInstance().getDefaultLap().getLapID();
			defSess = DanasDataStructure.getInstance().getDefaultLap().getSession().getSessionID();
		}

		Vector<Tracciato> tr = new Vector<Tracciato>();

		for (DanasSession s : DanasSessions)
			if (s.isSelected())
				for (DanasLap l : s.getLaps())
					if (l.getSelected())
						if (MeasuresUtil.getValueType(index) == ValueType.DELAY && defSess == s.getSessionID() && defId == l.getLapID())
							continue;
						else
							tr.add(getTracciatoLap(MeasuresUtil.getValueType(index), s.getSessionID(), l.getLapID()));

		return tr;
	}

	/**
	 * Same as the ValueType overload with mono forced true, after converting the index with
	 * MeasuresUtil.getValueType.
	 */
	public Vector<Tracciato> getTracciatoSelected(int index) {
		Vector<Tracciato> tr = new Vector<Tracciato>();

		for (DanasSession s : DanasSessions)
			if (s.isSelected())
				tr.add(getTracciato(MeasuresUtil.getValueType(index), s.getSessionID(), true));

		return tr;
	}

	/**
	 * Builds a map trace with one point per GPS sample: x holds latitude and y longitude. Each
	 * point's time is the VEL_GPS start + 100 × i / frequency, and its value is the vt sample
	 * nearest that time. Returns null without GPS.
	 */
	public Tracciato getTracciato(ValueType vt, int sid, boolean mono) {
		Tracciato tr = null;
		DanasSession s = getSession(sid);

		double[] x = null;
		double[] y = null;
		double[] t = null;
		double[] val = null;
		Color col = null;

		double min = Double.MAX_VALUE;
		double max = Double.MIN_VALUE;

		if (s == null)
			return null;

		if (s.getFrequenzaCanale(ValueType.VEL_GPS) == 0)
			return null;

		ArrayDouble gpsLon = s.getAllValueData(ValueType.LONG, false);
		ArrayDouble gpsLat = s.getAllValueData(ValueType.LAT, false);

		ArrayDouble valori = s.getAllValueDataFiltrati(vt, true);

		int dimensione = gpsLon.size();

		x = new double[dimensione];
		y = new double[dimensione];
		t = new double[dimensione];
		val = new double[dimensione];

		col = s.getColor();

		// creo i dati
		int indice;

		for (int i = 0; i < dimensione; i++) {
			x[i] = gpsLat.get(i);
			y[i] = gpsLon.get(i);

			t[i] = s.getTempoIniziale(ValueType.VEL_GPS) + (100 * i) / s.getFrequenzaCanale(ValueType.VEL_GPS);

			// Nearest-time lookup lets a channel at any rate colour the GPS points without
			// resampling.
			indice = s.getIndiceAtTime(vt, t[i], BoundLap.NEAREST);

			val[i] = valori.get(indice);

			if (val[i] < min)
				min = val[i];

			if (val[i] > max)
				max = val[i];
		}

		tr = new Tracciato(x, y, t, val, (float) min, (float) max, col, mono, Integer.valueOf(s.getSessionID()).toString());
		return tr;
	}

	/**
	 * Like getTracciato but limited to GPS samples from the first after lap start up to, but not
	 * including, the last before lap end. DELAY first makes the lap compute its delays.
	 */
	public Tracciato getTracciatoLap(ValueType vt, int sid, int lid) {
		Tracciato tr = null;
		DanasSession s = getSession(sid);
		DanasLap l = null;

		double[] x = null;
		double[] y = null;
		double[] t = null;
		double[] val = null;
		Color col = null;

		double min = Double.MAX_VALUE;
		double max = Double.MIN_VALUE;

		if (s == null)
			return null;

		l = s.getLap(lid);

		if (vt == ValueType.DELAY)
			l.calcolaRitardi();

		ArrayDouble gpsLon = s.getAllValueData(ValueType.LONG, false);
		ArrayDouble gpsLat = s.getAllValueData(ValueType.LAT, false);

		ArrayDouble valori = s.getAllValueDataFiltrati(vt, true);

		int indiceStart = s.getIndiceAtTime(ValueType.VEL_GPS, l.getStart(), BoundLap.NEXT);
		int indiceStop = s.getIndiceAtTime(ValueType.VEL_GPS, l.getEnd(), BoundLap.PREVIOUS);

		int dimensione = indiceStop - indiceStart;

		if (dimensione <= 0)
			return null;

		x = new double[dimensione];
		y = new double[dimensione];
		t = new double[dimensione];
		val = new double[dimensione];

		col = l.getColor();

		// creo i dati
		int indice;

		for (int i = 0; i < dimensione; i++) {

			x[i] = gpsLat.get(i + indiceStart);
			y[i] = gpsLon.get(i + indiceStart);

			t[i] = s.getTempoIniziale(ValueType.VEL_GPS) + ((i + indiceStart) * 100) / s.getFrequenzaCanale(ValueType.VEL_GPS);

			indice = s.getIndiceAtTime(vt, t[i], BoundLap.NEAREST);

			// A point whose value index falls outside the channel keeps value 0 and does not
			// affect min or max.
			if (indice < 0 || indice > valori.size() - 1)
				continue;

			val[i] = valori.get(indice);

			if (val[i] < min)
				min = val[i];

			if (val[i] > max)
				max = val[i];
		}

		tr = new Tracciato(x, y, t, val, (float) min, (float) max, col, true, Integer.valueOf(s.getSessionID()).toString() + "-" + Integer.valueOf(l.getLapID()).toString());
		return tr;
	}

	/**
	 * Builds one histogram per selected session with lapId 0 and session mode on, coloured with
	 * the session colour.
	 */
	public Vector<CurvaIstogramma> getCurveSelectedSessionIstogramma(ValueType vtX, ValueType vtC, boolean autoX, double minX, double maxX,
			boolean condizione, double limBasso, double limAlto, int step, boolean escludi, double start, double stop, boolean segment) {

		Vector<CurvaIstogramma> curve = new Vector<CurvaIstogramma>();
		CurvaIstogramma curva = null;

		for (DanasSession s : DanasSessions) {
			if (s.isSelected()) {
				curva = getCurvaIstogramma(vtX, vtC, autoX, minX, maxX, condizione, limBasso, limAlto, s.getSessionID(), 0, step, true, escludi, start, stop, segment);
				if (curva != null) {
					curva.setColore(s.getColor());
					curve.add(curva);
				}
			}
		}

		return curve;
	}

	public Vector<CurvaIstogramma> getCurveSelectedLapIstogramma(ValueType vtX, ValueType vtC, boolean autoX, double minX, double maxX,
			boolean condizione, double limBasso, double limAlto, int step, double start, double stop, boolean segment) {

		Vector<CurvaIstogramma> curve = new Vector<CurvaIstogramma>();
		CurvaIstogramma curva = null;

		for (DanasSession s : DanasSessions) {
			if (s.isSelected()) {
				for (DanasLap l : s.getLaps()) {
					if (l.getSelected()) {
						curva = getCurvaIstogramma(vtX, vtC, autoX, minX, maxX, condizione, limBasso, limAlto, s.getSessionID(), l.getLapID(), step, false, false, start, stop,
								segment);
						if (curva != null) {
							curva.setColore(l.getColor());
							curve.add(curva);
						}
					}
				}
			}
		}

		return curve;
	}

	/**
	 * Counts vtX values into step bins between min and max (from the data, or minX and maxX when
	 * autoX is false); each value adds 100/n percent. For a session with more than two laps,
	 * escludiEstremi on and selection off, the first and last laps are dropped.
	 */
	public CurvaIstogramma getCurvaIstogramma(ValueType vtX, ValueType vtC, boolean autoX, double minX, double maxX, boolean condizione, double limBasso, double limAlto,
			int sessId, int lapId, int step, boolean isSessione, boolean escludiEstremi, double start, double stop, boolean selezione) {

		DanasSession s = getSession(sessId);

		if (s == null)
			return null;

		double[] x = null;
		double[] c = null;
		double[] res = new double[step];

		double minimo = Double.MAX_VALUE;
		double massimo = Double.MIN_VALUE;

		for (int i = 0; i < res.length; i++)
			res[i] = 0;

		// Lettura valori

		// se ho spento l'opzione "togli estremi" o se ho solo due giri non
		// considero l'opzione togli estremi
		if (isSessione && escludiEstremi && s.getLaps().size() > 2 && !selezione) {
			x = new double[0];
			c = new double[0];

			Vector<DanasLap> elencoGiri = s.getLaps();
			int lid;

			// Positions 1 to size−2 skip the first and last lap of the list.
			for (int indiceGiro = 1; indiceGiro < (elencoGiri.size() - 1); indiceGiro++) {
				lid = elencoGiri.get(indiceGiro).getLapID();
				x = unisciArray(getArrayIstogramma(vtX, vtC, sessId, lid, false, 0, 0, false, condizione, limBasso, limAlto), x);
				c = unisciArray(getArrayIstogramma(vtC, vtC, sessId, lid, false, 0, 0, false, condizione, limBasso, limAlto), c);
			}
		}

		else {
			x = getArrayIstogramma(vtX, vtC, sessId, lapId, isSessione, start, stop, selezione, condizione, limBasso, limAlto);
			c = getArrayIstogramma(vtC, vtC, sessId, lapId, isSessione, start, stop, selezione, condizione, limBasso, limAlto);
		}

		if (x == null || x.length == 0)
			return null;

		for (int indiceX = 0; indiceX < x.length; indiceX++) {

			if (x[indiceX] > massimo)
				massimo = x[indiceX];

			if (x[indiceX] < minimo)
				minimo = x[indiceX];

		}

		if (autoX == false) {
			minimo = minX;
			massimo = maxX;
		}

		// calcolo dello step singolo
		double valoreStep = (massimo - minimo) / step;
		double differenza;
		int indice;
		// Example: min 0, max 10, step 5 gives bin width 2, so value 7 goes to bin 3. Values equal
		// to the minimum fail the test, the maximum gives index step and is dropped, and if all
		// values are equal no bin is filled.
		for (int indiceValore = 0; indiceValore < x.length; indiceValore++) {
			if (x[indiceValore] > minimo) {
				differenza = Math.abs(x[indiceValore] - minimo);
				indice = (int) Math.abs((differenza / valoreStep));

				if (indice < res.length) {
					// Each value adds its share of 100 percent; for example, with 20 values each
					// adds 5.
					res[indice] += 100.0 / x.length;
				}
			}
		}

		// Red is a placeholder; both callers replace it with the session or lap colour.
		CurvaIstogramma curva = new CurvaIstogramma(minimo, massimo, res, Color.red);

		return curva;

	}

	/**
	 * Picks a time window: the whole session, the lap bounds, or the user selection. In distance
	 * mode the selection is converted from distance, otherwise it is offset from the session or
	 * lap start. Returns the vt values inside it, optionally only those whose vtC value lies
	 * within [limBasso, limAlto].
	 */
	public double[] getArrayIstogramma(ValueType vt, ValueType vtC, int sid, int lid, boolean sessione, double start, double stop, boolean soloSelezione, boolean condizione,
			double limBasso, double limAlto) {

		DanasSession s = getSession(sid);

		if (s == null)
			return null;

		double x[] = null;
		double tempoInizio = 0;
		double tempoFine = Double.MAX_VALUE;

		if (sessione) { // (SESSIONE)
			if (soloSelezione) {
				if (getMainFrame().getModoSpazio()) {
					tempoInizio = s.getTimeAtSpazio(start, BoundLap.NEAREST);
					tempoFine = s.getTimeAtSpazio(stop, BoundLap.NEAREST);
				} else {
					tempoInizio = start + s.getStartTelemetryTime();
					tempoFine = stop + s.getStartTelemetryTime();
				}
			}

		} else { // (LOGICA SU GIRO)
			DanasLap l = s.getLap(lid);

			if (soloSelezione) {
				if (getMainFrame().getModoSpazio()) {
					tempoInizio = s.getTimeAtSpazio(start + l.getDistanzaInizio(), BoundLap.NEAREST);
					tempoFine = s.getTimeAtSpazio(stop + l.getDistanzaInizio(), BoundLap.NEAREST);
				} else {
					tempoInizio = start + l.getStart();
					tempoFine = stop + l.getStart();
				}

			} else {
				tempoInizio = l.getStart();
				tempoFine = l.getEnd();
			}
		}

		List<Double> valori = s.getSelectionValueDataFiltrati(vt, tempoInizio, tempoFine, true);

		// Se non ho valori nella condizione, esco
		if (valori == null || valori.size() == 0)
			return null;

		ArrayDouble valoriCondizione = s.getAllValueDataFiltrati(vtC, true);
		int indiceInizio = s.getIndiceAtTime(vt, tempoInizio, BoundLap.NEXT);

		double tempoInizioCanale = s.getTempoIniziale(vt);
		double frequenzaCanale = s.getFrequenzaCanale(vt);
		double frequenzaCondizione = s.getFrequenzaCanale(vtC);

		x = new double[valori.size()];
		int n = 0;

		for (int i = 0; i < valori.size(); i++) {

			// The condition filter applies only when vtC is sampled. Each vt sample's absolute
			// time is rebuilt from its index; for example, at frequency 50 with start index 100,
			// sample i=3 is at start time + 100 × 103 / 50 = start + 206.
			if (condizione && frequenzaCondizione != 0) {
				// calcolo indice tempo corrispondente

				double tempo = tempoInizioCanale + (100.0 * (i + indiceInizio)) / frequenzaCanale;
				double valoreCondizione = valoriCondizione.get(s.getIndiceAtTime(vtC, tempo, BoundLap.NEAREST));

				if ((valoreCondizione < limBasso) || (valoreCondizione > limAlto))
					continue;
			}

			x[n++] = valori.get(i).doubleValue();
		}

		// Trims the array to the values that passed the filter.
		return Arrays.copyOf(x, n);
	}

	/**
	 * Concatenates x1 followed by x2; neither input is modified.
	 */
	private double[] unisciArray(double[] x1, double[] x2) {

		double res[] = new double[x1.length + x2.length];

		for (int i = 0; i < x1.length; i++)
			res[i] = x1[i];

		for (int i = 0; i < x2.length; i++)
			res[i + x1.length] = x2[i];

		return res;
	}

	public Vector<CurvaXY> getCurvaSelectedLapXY(ValueType vtX, ValueType vtY, ValueType vtZ, int riduzione, boolean monocolore) {
		Vector<CurvaXY> cr = new Vector<CurvaXY>();
		CurvaXY curvaXY = null;

		for (DanasSession s : DanasSessions) {
			if (s.isSelected()) {
				for (DanasLap l : s.getLaps()) {
					if (l.getSelected()) {
						curvaXY = getCurvaLapXY(vtX, vtY, vtZ, s.getSessionID(), l.getLapID(), riduzione, monocolore);
						if (curvaXY != null)
							cr.add(curvaXY);
					}
				}
			}
		}

		return cr;
	}

	// FFT
	public Vector<Curva> getCurvaSelectedFFT(ValueType vt) {
		Vector<Curva> cr = new Vector<Curva>();
		Curva curva = null;

		for (DanasSession s : DanasSessions) {
			if (s.isSelected()) {
				curva = getCurvaFFT(vt, s.getSessionID());
				if (curva != null)
					cr.add(curva);
			}
		}

		return cr;
	}

	/**
	 * The main frame's FFT mode decides whether each selected session gives a spectrum or a time
	 * or distance curve.
	 */
	public Vector<Curva> getCurvaSelected(ValueType vt) {
		Vector<Curva> cr = new Vector<Curva>();
		Curva curva = null;

		for (DanasSession s : DanasSessions) {

			if (s.isSelected()) {
				if (this.getMainFrame().getFftMode())
					curva = getCurvaFFT(vt, s.getSessionID());

				else
					curva = getCurva(vt, s.getSessionID());

				if (curva != null)
					cr.add(curva);
			}

		}

		return cr;
	}

	public Vector<Curva> getCurvaSelectedLap(ValueType vt) {
		Vector<Curva> cr = new Vector<Curva>();
		Curva curva = null;

		for (DanasSession s : DanasSessions) {
			if (s.isSelected()) {
				for (DanasLap l : s.getLaps()) {
					if (l.getSelected()) {
						if (this.getMainFrame().getFftMode())
							curva = getCurvaLapFFT(vt, s.getSessionID(), l.getLapID());
						else
							curva = getCurvaLap(vt, s.getSessionID(), l.getLapID());

						if (curva != null)
							cr.add(curva);
					}
				}
			}

		}

		return cr;
	}

	/**
	 * Base-2 logarithm of N; N = 0 gives negative infinity.
	 */
	public static double log2(int N) {
		return (Math.log(N) / Math.log(2d));
	}

	/**
	 * Calcola la FFT in base al tempo
	 * 
	 * @param vt
	 *            identificativo canale
	 * @param sid
	 *            identificativo sessione
	 * @return Curva sessione
	 */
	public Curva getCurvaFFT(ValueType vt, int sid) {
		// Takes the whole channel, or the FFT window set in the main frame (distance or time from
		// session start), swaps reversed bounds, and passes the samples to absFFT. The output
		// keeps numeroPuntiOut/2 bins at frequency i / numeroPuntiOut × channel frequency.
		DanasSession s = getSession(sid);

		if (s == null)
			return null;

		if (vt == ValueType.DELAY)
			s.calcolaRitardiGiri();

		double[] val = null;
		double[] x = null;
		double[] t = null;
		double[] p = null;
		double[] out = null;
		boolean[] usa = null;
		Color col = null;

		col = s.getColor();

		ArrayDouble valori = s.getAllValueDataFiltrati(vt, true);

		if (valori == null || valori.size() == 0)
			return null;

		int indiceStop, indiceStart;

		// FFT tutti i dati
		if (getInstance().getMainFrame().getFftSelezione() == false) {
			// The range is [0, size−1), so the last sample is not included, as with the other
			// ranges built from stop − start.
			indiceStop = valori.size() - 1;
			indiceStart = 0;
		}

		else { // FFT parte di dati
			double start, stop;

			if (getInstance().getMainFrame().getContenitoreGrafico().getModoSpazio()) {
				double spazio_1 = getInstance().getMainFrame().getFftStart();
				double spazio_2 = getInstance().getMainFrame().getFftStop();

				start = s.getTimeAtSpazio(spazio_1, BoundLap.NEAREST);
				stop = s.getTimeAtSpazio(spazio_2, BoundLap.NEAREST);

			}

			else {
				start = getInstance().getMainFrame().getFftStart() + s.getStartTelemetryTime();
				stop = getInstance().getMainFrame().getFftStop() + s.getStartTelemetryTime();
			}

			indiceStop = s.getIndiceAtTime(vt, stop, BoundLap.PREVIOUS);
			indiceStart = s.getIndiceAtTime(vt, start, BoundLap.NEXT);

		}
		if (indiceStop < indiceStart) {
			int c = indiceStop;
			indiceStop = indiceStart;
			indiceStart = c;
		}

		int dimensione = indiceStop - indiceStart;

		if (dimensione <= 0)
			return null;

		// applico la FFT
		int numeroPunti = dimensione;

		val = new double[numeroPunti];

		for (int i = 0; i < numeroPunti; i++)
			val[i] = valori.get(i + indiceStart);

		double[] fft = Interpolatore.Complex.absFFT(val);

		double logaritmo = log2(numeroPunti);
		int base2 = (int) logaritmo;
		// Rounds the length up to the power of two above floor(log2 n). For example, n = 1000
		// gives 9.97, so 9, 1024 points and 512 bins; an exact 512 also gives 1024.
		int numeroPuntiOut = (int) Math.pow(2, base2 + 1); // dimensione array
															// dopo FFT

		x = new double[numeroPuntiOut / 2];
		out = new double[x.length];
		t = new double[x.length];
		p = new double[x.length];
		usa = new boolean[x.length];

		for (int i = 0; i < (numeroPuntiOut / 2); i++) {

			out[i] = fft[i];
			// Bin spacing is channel frequency / numeroPuntiOut; for example, 100 / 1024 = 0.0977
			// per bin. x and t both carry this frequency axis.
			t[i] = ((double) i / numeroPuntiOut * s.getFrequenzaCanale(vt));
			x[i] = t[i];
			p[i] = 0;
			usa[i] = false;

			// Debug print for the bins between 15 and 15.5.
			if (t[i] >= 15 && t[i] <= 15.5)
				System.out.println("DEBUG: FFT a 15 Hz =" + out[i] + " f=" + t[i] + " --------------------------------");
		}

		String name = Integer.valueOf(s.getSessionID()).toString();

		if (x.length == 0) {
			System.out.println("Ritornato null per sessione (FFT):" + s.getSessionID());
			return null;
		}

		// MAX_VALUE and MIN_VALUE are passed as alarm limits so no spectrum point is flagged.
		return new Curva(x, t, out, col, name, p, usa, Double.MAX_VALUE, Double.MIN_VALUE);
	}

	/**
	 * Restituisce la curva associata al canale e alla sessione richiesta
	 * 
	 * @param vt
	 *            tipo canale
	 * @param sid
	 *            id sessione
	 * @return curva relativa
	 */
	public Curva getCurva(ValueType vt, int sid) {
		// Builds the session curve: t is time since the session's first data, x is the distance
		// sample at the same moment taken from the session distance list, and p and usa come from
		// the stechio lookups at absolute time. Alarm limits follow the main frame's current mode.
		DanasSession s = getSession(sid);

		if (s == null)
			return null;

		if (vt == ValueType.DELAY)
			s.calcolaRitardiGiri();

		double[] val = null;
		double[] x = null;
		double[] t = null;
		double[] p = null;
		boolean[] usa = null;
		Color col = null;
		double firstT = 0;

		col = s.getColor();

		ArrayDouble valori = s.getAllValueDataFiltrati(vt, true);

		if (valori == null || valori.size() == 0)
			return null;

		List<Double> spazi = s.getValoriSpazio();

		x = new double[valori.size()];
		t = new double[x.length];
		val = new double[x.length];
		p = new double[x.length];
		usa = new boolean[x.length];

		firstT = s.getTempoPrimoDato();

		int indiceInizio = s.getIndexSpazioTempoInizio(vt);
		int indice = 0;
		for (int i = 0; i < valori.size(); i++) {
			val[i] = valori.get(i);
			t[i] = s.getTempoIniziale(vt) + (100.0 * i) / s.getFrequenzaCanale(vt) - firstT;
			// Distance index = start index + i × stride, where the stride is 100 / time resolution
			// / frequency cut to int. For example, resolution 1 and frequency 20 give stride 5, so
			// i = 4 from start 10 reads spazi[30].
			indice = indiceInizio + i * (int) (100.0 / s.getRisoluzioneTemporale() / s.getFrequenzaCanale(vt));
			x[i] = spazi.get(indice);

			// t was made relative to firstT, so firstT is added back for lookups that take
			// absolute time.
			p[i] = s.getPosizioneStechioAtTime(t[i] + firstT, BoundLap.NEAREST);
			usa[i] = s.getUsaInStechioAtTime(t[i] + firstT, BoundLap.NEAREST);
		}

		String name = Integer.valueOf(s.getSessionID()).toString();

		if (x.length == 0) {
			System.out.println("Ritornato null per sessione:" + s.getSessionID());
			return null;
		}

		int modoAttuale = this.getInstance().getMainFrame().getModoAttuale();

		return new Curva(x, t, val, col, name, p, usa, DanasPreferences.getAlarmHi(vt, modoAttuale), DanasPreferences.getAlarmLow(vt, modoAttuale));
	}

	/**
	 * Fills ten multi-channel names. Without a reference session, slots 3 to 9 get placeholders;
	 * otherwise all ten, the first three included, come from getNomeMulti(type, i). It must run
	 * before getNomeMulti(int), which reads this array.
	 */
	public void setNomiMulti() {

		nomiMulti = new String[10];

		nomiMulti[0] = Language.string("T.Acqua");
		nomiMulti[1] = Language.string("Olio");
		nomiMulti[2] = Language.string("V.Batteria");

		if (getDefaultSession() == null) {
			nomiMulti[3] = "Vuoto4";
			nomiMulti[4] = "Vuoto5";
			nomiMulti[5] = "Vuoto6";
			nomiMulti[6] = "Vuoto7";
			nomiMulti[7] = "Vuoto8";
			nomiMulti[8] = "Vuoto9";
			nomiMulti[9] = "Vuoto10";

			return;
		}

		int moto = getDefaultSession().getSessionSettings().getTipoMoto();

		// ricavo i nomi di tutti i canali multi in base al tipo di moto
		for (int i = 0; i < 10; i++) {
			nomiMulti[i] = getNomeMulti(moto, i);
		}
	}

	public String getNomeMulti(int indice) {
		return nomiMulti[indice];
	}

	/**
	 * Without a reference session the enum name is used; otherwise that session's settings supply
	 * the channel's display name.
	 */
	public String getNomeTipo(ValueType vt) {
		if (getInstance().getDefaultSession() == null)
			return vt.toString();
		else
			return getInstance().getDefaultSession().getSessionSettings().getNome(vt);
	}

	// identificativi dei tipi di moto
	private final int YAMAHA = 8;
	/**
	 * Bike type codes compared with getTipoMoto() of the session settings; only the numeric value
	 * matters, and getCanaleMarceAttuale also treats any code above WSS19 as a newer type.
	 */
	private final int KAWASAKI = 9;
	private final int SUZUKI = 10;
	private final int HONDA = 11;
	private final int DUCATI = 12;
	private final int YAMAHA6 = 13;
	private final int KAWACAN = 14;
	private final int BMW = 15;
	private final int BMW_ABS = 16;
	private final int DUCATI_1198 = 17;
	private final int DUCATI_1198_TC = 18;
	private final int BMW_HP4 = 19;
	private final int BMW_HL = 20;
	private final int PEDERCINI = 21;
	private final int KAWA_RACE = 22;
	private final int K7_1000 = 23;
	private final int k7M_1000 = 24;
	private final int k9_1000 = 25;
	private final int k9M_1000 = 26;
	private final int k8_600 = 27;
	private final int k8M_600 = 28;
	private final int MV_F3_675 = 29;
	private final int CBR_1000_08 = 30;
	private final int ZX6R_07 = 31;
	private final int ZX10R_08 = 32;
	private final int R6_06 = 33;
	private final int CBR600_08 = 34;
	private final int R1_07 = 35;
	private final int EMU = 36;
	private final int MOTEC = 37;
	private final int DUCATI_899 = 38;
	private final int DUCATI_1199 = 39;
	private final int RSV4_ABS = 40;
	private final int RSV_08 = 41;
	private final int BMW2015 = 42;
	private final int BMW2015DDC = 43;
	private final int R1M_2015 = 44;
	private final int R1_2015 = 45;
	private final int MOTEC_AUTO = 46;
	private final int ZX10R_16 = 47;
	private final int CBR1000M = 48;
	private final int MKE7 = 49;
	private final int TEST_BIKE = 50;
	private final int DUCATI_1299 = 51;
	private final int DUCATI_1199R = 52;
	private final int GMT = 53;
	private final int NINJA300 = 54;
	private final int R62017 = 55;
	private final int RSV_APRC = 56;

	private final int GSXR_17 = 57;
	private final int F3_MEK = 58;
	private final int R6_MEK = 59;
	private final int R32017 = 60;
	private final int DUCATI_V4 = 61;
	private final int NINJA400 = 62;
	private final int R1_2018 = 63;
	private final int RSV4_17 = 64;

	private final int R1_SBK = 65;
	private final int CBR_2017 = 66;
	private final int NINJA400WSS = 67;
	private final int ZX_EWC = 68;
	private final int ZX636 = 69;
	private final int YZF250 = 70;
	private final int WSS19 = 71;
	private final int R1_2020 = 72;
	private final int GMT94_17 = 73;
	private final int FREE = 74;
	private final int RSV4_19 = 75;
	private final int BMW_19 = 76;
	private final int R1_TECH = 77;
	private final int R6_KIT = 78;
	private final int GMT94 = 79;
	private final int IGNITECH = 80;
	private final int GMT94_20 = 81;
	private final int DUCATI_959 = 82;
	private final int ZX10R_SBK = 83;
	private final int CBR1000_2020 = 84;
	private final int DUCATIV4S = 85;

	private final int R1_SBK2 = 86;
	private final int DUCATI_V4_20 = 87;
	private final int DUCATI_V4S_20 = 88;
	private final int CIV20 = 89;
	private final int CBR1000HRC = 90;
	private final int BIKE19 = 91;
	private final int DUCATI_V2 = 92;
	private final int DUCATI_V4R_19 = 93;
	private final int ZX10R_21 = 94;
	private final int ZX10R_21RACE = 95;
	private final int R7_2022 = 96;
	private final int DUCATIV4_22 = 97;
	private final int DUCATIV4S_22 = 98;
	private final int NG22 = 99;
	private final int RSV4_21 = 100;

	/**
	 * Label of multi slot indice (0 to 9) for a bike type. Each slot has its own switch with a
	 * default: "T.Acqua", "Olio", "V.Batteria", or the localized "Vuoto" string followed by the
	 * slot number for 3 to 9. An index outside 0 to 9 returns "vuoto".
	 */
	public String getNomeMulti(int moto, int indice) {
		String nome = "vuoto";

		if (indice == 0) {
			switch (moto) {
			case F3_MEK:
			case R6_MEK:
			case WSS19:
			case R6_KIT:
			case BIKE19:
			case NG22:
				return Language.string("WTS");
			default:
				return Language.string("T.Acqua");
			}
		}

		if (indice == 1) {
			switch (moto) {
			case BMW:
			case BMW_ABS:
			case BMW_HP4:
			case BMW_HL:
			case BMW2015DDC:
			case BMW_19:
				return Language.string("Vuoto");
			case MOTEC_AUTO:
				return Language.string("Vuoto");
			case ZX10R_16:
			case ZX_EWC:
				return Language.string("Set-1");
			case F3_MEK:
				return Language.string("YTS");
			case WSS19:
			case BIKE19:
			case NG22:
				return Language.string("T. Oil");
			case R1_TECH:
				return Language.string("P. Oil");
			case R6_KIT:
				return Language.string("Oil P.");
			default:
				return Language.string("Olio");
			}
		}

		if (indice == 2) {
			switch (moto) {
			case MOTEC_AUTO:
				return Language.string("Vuoto");
			default:
				return Language.string("V.Batteria");
			}
		}

		if (indice == 3) {
			switch (moto) {
			case KAWACAN:
			case BMW:
			case BMW_ABS:
			case DUCATI_1198:
			case DUCATI_1198_TC:
			case BMW_HP4:
			case BMW_HL:
			case PEDERCINI:
			case KAWA_RACE:
			case MV_F3_675:
			case DUCATI_899:
			case DUCATI_1199:
			case BMW2015DDC:
			case R1M_2015:
			case R1_2015:
			case ZX10R_16:
			case DUCATI_1299:
			case R62017:
			case GSXR_17:
			case R6_MEK:
			case DUCATI_V4:
			case R1_2018:
			case ZX_EWC:
			case ZX636:
			case R1_2020:
			case GMT94_17:
			case BMW_19:
			case R1_TECH:
			case R6_KIT:
			case GMT94_20:
			case DUCATI_959:
			case DUCATIV4S:
			case DUCATI_V4_20:
			case DUCATI_V4S_20:
			case DUCATI_V2:
			case DUCATI_V4R_19:
			case ZX10R_21:
			case ZX10R_21RACE:
			case R7_2022:
			case DUCATIV4_22:
			case DUCATIV4S_22:
				nome = Language.string("T.Aria");
				break;

			case MOTEC:
				nome = Language.string("TPS2");
				break;

			case MOTEC_AUTO:
				nome = Language.string("Throttle1");
				break;

			case MKE7:
			case WSS19:
			case BIKE19:
			case NG22:
				nome = Language.string("T.Aria");
				break;

			case F3_MEK:
				nome = Language.string("Strategy Active F.");
				break;

			case R32017:
				nome = Language.string("Errori");
				break;

			case CBR_2017:
				nome = Language.string("P");
				break;

			case YZF250:
				nome = Language.string("Temp Aria");
				break;

			case CBR1000_2020:
			case CBR1000HRC:
				// This case returns at once, while most others set nome and fall through to the
				// end; both give the same result.
				return Language.string("Power Mode");

			case CIV20:
				nome = Language.string("Temp Olio");
				break;

			default:
				nome = Language.string("Vuoto") + indice;
				break;
			}
		}

		if (indice == 4) {
			switch (moto) {
			case KAWACAN:
			case DUCATI_1198_TC:
			case BMW_HP4:
			case BMW_HL:
			case PEDERCINI:
			case KAWA_RACE:
			case MV_F3_675:
			case DUCATI_899:
			case DUCATI_1199:
			case RSV4_ABS:
			case BMW2015DDC:
			case DUCATI_1299:
			case RSV_APRC:
			case GSXR_17:
			case RSV4_17:
			case ZX636:
			case RSV4_19:
			case BMW_19:
			case R1_TECH:
			case DUCATI_959:
			case RSV4_21:
				nome = "TC level";
				break;

			case MOTEC:
				nome = Language.string("Distance ECU");
				break;

			case R1M_2015:
			case R1_2015:
			case R1_2018:
			case R1_2020:
			case GMT94_17:
			case GMT94_20:
				nome = "Set 1";
				break;

			case MOTEC_AUTO:
				nome = Language.string("Gear Force");
				break;

			case ZX10R_16:
			case ZX_EWC:
			case ZX10R_21:
			case ZX10R_21RACE:
				nome = "S-KTRC/Power";
				break;

			case MKE7:
				nome = "Work mode";
				break;

			case R62017:
				nome = "MAP";
				break;

			case F3_MEK:
				nome = "TC Trimmer";
				break;

			case R6_MEK:
			case WSS19:
			case R6_KIT:
			case BIKE19:
			case NG22:
				nome = "BAP";
				break;

			case DUCATI_V4:
			case DUCATIV4S:
			case DUCATI_V4_20:
			case DUCATI_V4S_20:
			case DUCATI_V2:
			case DUCATI_V4R_19:
			case DUCATIV4_22:
			case DUCATIV4S_22:
				nome = "DTC level";
				break;

			case CBR_2017:
				nome = "EB";
				break;

			case YZF250:
				nome = Language.string("Errori");
				break;

			case CBR1000_2020:
			case CBR1000HRC:
				return Language.string("EB Mode");

			case CIV20:
				nome = Language.string("Temp Airbox");
				break;

			default:
				nome = Language.string("Vuoto") + indice;
				break;
			}
		}

		if (indice == 5) {
			switch (moto) {
			case KAWACAN:
			case BMW:
			case BMW_ABS:
			case BMW_HP4:
			case BMW_HL:
			case PEDERCINI:
			case KAWA_RACE:
			case BMW2015DDC:
			case ZX636:
			case BMW_19:
				nome = "Power map";
				break;

			case MV_F3_675:
			case DUCATI_899:
			case DUCATI_1199:
			case RSV4_ABS:
			case DUCATI_1299:
			case RSV_APRC:
			case GSXR_17:
			case DUCATI_V4:
			case RSV4_17:
			case RSV4_19:
			case DUCATI_959:
			case DUCATIV4S:
			case DUCATI_V4_20:
			case DUCATI_V4S_20:
			case DUCATI_V2:
			case DUCATI_V4R_19:
			case DUCATIV4_22:
			case DUCATIV4S_22:
				nome = "Map";
				break;

			case MOTEC:
			case MOTEC_AUTO:
				nome = "Map pos";
				break;

			case R1M_2015:
			case R1_2015:
			case R1_2018:
			case R1_2020:
			case GMT94_17:
			case GMT94_20:
				nome = "Set 2";
				break;

			case ZX10R_16:
				nome = "KQS Sensor";
				break;

			case MKE7:
				nome = "Gear";
				break;

			case R62017:
				nome = "TC level";
				break;

			case F3_MEK:
				nome = "DTC Present";
				break;

			case CBR_2017:
				nome = "TC";
				break;

			case ZX_EWC:
				nome = "Fuel Sensor";
				break;

			case YZF250:
				nome = Language.string("Total Running");
				break;

			case WSS19:
			case BIKE19:
			case NG22:
				nome = "MAP";
				break;

			case R1_TECH:
				nome = "WC Level";
				break;

			case R6_KIT:
				nome = "TC Trim";
				break;

			case CBR1000_2020:
			case CBR1000HRC:
				return Language.string("TC Mode");

			case ZX10R_21:
			case ZX10R_21RACE:
			case RSV4_21:
				nome = "Riding Mode";
				break;

			default:
				nome = Language.string("Vuoto") + indice;
				break;
			}
		}

		if (indice == 6) {
			switch (moto) {
			case KAWACAN:
			case BMW:
			case BMW_ABS:
			case BMW_HP4:
			case BMW_HL:
			case PEDERCINI:
			case KAWA_RACE:
			case MV_F3_675:
			case MOTEC:
			case DUCATI_899:
			case DUCATI_1199:
			case RSV4_ABS:
			case BMW2015DDC:
			case R1M_2015:
			case R1_2015:
			case MOTEC_AUTO:
			case ZX10R_16:
			case DUCATI_1299:
			case R62017:
			case RSV_APRC:
			case GSXR_17:
			case F3_MEK:
			case R6_MEK:
			case DUCATI_V4:
			case R1_2018:
			case RSV4_17:
			case CBR_2017:
			case NINJA400WSS:
			case ZX_EWC:
			case ZX636:
			case R1_2020:
			case GMT94_17:
			case RSV4_19:
			case BMW_19:
			case R1_TECH:
			case R6_KIT:
			case GMT94_20:
			case DUCATI_959:
			case CBR1000_2020:
			case DUCATIV4S:
			case DUCATI_V4_20:
			case DUCATI_V4S_20:
			case CIV20:
			case CBR1000HRC:
			case DUCATI_V2:
			case DUCATI_V4R_19:
			case ZX10R_21:
			case ZX10R_21RACE:
			case R7_2022:
			case DUCATIV4_22:
			case DUCATIV4S_22:
			case RSV4_21:
				nome = Language.string("Marce can");
				break;

			case MKE7:
				nome = Language.string("Temp Ex1");
				break;

			case R32017:
			case WSS19:
			case BIKE19:
			case NG22:
				nome = Language.string("Marce");
				break;

			case YZF250:
				nome = Language.string("Marce");
				break;

			default:
				nome = Language.string("Vuoto") + indice;
				break;
			}
		}

		if (indice == 7) {
			switch (moto) {
			case BMW:
			case BMW_ABS:
			case BMW_HP4:
			case BMW_HL:
			case BMW2015DDC:
			case CBR_2017:
			case BMW_19:
				nome = Language.string("Angle");
				break;

			case KAWA_RACE:
				nome = "Pit";
				break;

			case MOTEC:
			case MOTEC_AUTO:
				nome = "Aim Slip";
				break;

			case ZX10R_16:
			case ZX_EWC:
				nome = "KEBC";
				break;

			case MKE7:
				nome = Language.string("Temp Ex2");
				break;

			case F3_MEK:
				nome = "Eng State";
				break;

			case DUCATI_V4:
			case DUCATIV4S:
			case DUCATI_V4_20:
			case DUCATI_V4S_20:
			case DUCATI_V2:
			case DUCATI_V4R_19:
			case DUCATIV4_22:
			case DUCATIV4S_22:
				nome = "DWC level";
				break;

			case WSS19:
			case BIKE19:
				nome = "Drop off";
				break;

			case R1_2020:
			case GMT94_20:
				nome = "EBM";
				break;

			case R1_TECH:
				nome = "WorkMode";
				break;

			case R6_KIT:
				nome = "Oil temperature";
				break;

			case CBR1000_2020:
			case CBR1000HRC:
				return Language.string("Wheelie Mode");

			case CIV20:
				nome = Language.string("Fuel used");
				break;

			case ZX10R_21:
			case ZX10R_21RACE:
				nome = "KLCM-KEBC-KQS";
				break;

			case RSV4_21:
				nome = "AWC level";
				break;

			default:
				nome = Language.string("Vuoto") + indice;
				break;
			}
		}

		if (indice == 8) {
			switch (moto) {
			case BMW:
			case BMW_ABS:
			case BMW_HP4:
			case BMW_HL:
				nome = Language.string("APS");
				break;

			case KAWA_RACE:
				nome = Language.string("Angle");
				break;

			case MOTEC:
				nome = "Aim Servo";
				break;

			case DUCATI_899:
			case DUCATI_1199:
			case RSV4_ABS:
			case DUCATI_1299:
			case RSV_APRC:
			case RSV4_17:
			case RSV4_19:
			case DUCATI_959:
				nome = Language.string("TPS1");
				break;

			case R1_2015:
			case R1_2018:
			case R1_2020:
				nome = "IMU Angle";
				break;

			case MOTEC_AUTO:
				nome = Language.string("Throttle2");
				break;

			case ZX10R_16:
			case ZX_EWC:
				nome = "Lean Angle";
				break;

			case MKE7:
				nome = Language.string("Temp Ex3");
				break;

			case F3_MEK:
				nome = "Workmode active";
				break;

			case DUCATI_V4:
			case DUCATIV4S:
			case DUCATI_V4_20:
			case DUCATI_V4S_20:
			case DUCATI_V4R_19:
			case DUCATIV4_22:
			case DUCATIV4S_22:
				nome = "DSC level";
				break;

			case CBR_2017:
				nome = "DTC";
				break;

			case WSS19:
			case BIKE19:
			case NG22:
				nome = "Drum pos";
				break;

			case CBR1000_2020:
			case CBR1000HRC:
				return Language.string("DTC");

			case CIV20:
				nome = Language.string("Versione");
				break;

			case DUCATI_V2:
				nome = Language.string("Vuoto") + indice;
				break;

			case ZX10R_21:
			case ZX10R_21RACE:
				nome = "Lean Angle";
				break;

			default:
				nome = Language.string("Vuoto") + indice;
				break;
			}
		}

		if (indice == 9) {
			switch (moto) {
			case MOTEC:
			case MOTEC_AUTO:
				nome = "TC Disable";
				break;

			case DUCATI_899:
			case DUCATI_1199:
			case RSV4_ABS:
			case DUCATI_1299:
			case RSV_APRC:
			case RSV4_17:
			case RSV4_19:
			case DUCATI_959:
				nome = Language.string("TPS2");
				break;

			case R1M_2015:
			case R1_2015:
			case R62017:
			case R1_2018:
			case R1_2020:
			case GMT94_17:
			case GMT94_20:
				nome = "Fuel sensor";
				break;

			case ZX10R_16:
			case ZX_EWC:
				nome = "Wheelie Angle";
				break;

			case MKE7:
				nome = Language.string("Temp Ex4");
				break;

			case F3_MEK:
				nome = Language.string("DBW State");
				break;

			case R6_MEK:
			case WSS19:
			case R6_KIT:
			case BIKE19:
			case NG22:
				nome = Language.string("WorkMode");
				break;

			case DUCATI_V4:
			case DUCATIV4S:
			case DUCATI_V4_20:
			case DUCATI_V4S_20:
			case DUCATI_V2:
			case DUCATI_V4R_19:
			case DUCATIV4_22:
			case DUCATIV4S_22:
				nome = "EBC";
				break;

			default:
				nome = Language.string("Vuoto") + indice;
				break;
			}
		}

		return nome;
	}

	/**
	 * Converts a raw multi value into display units. Slot 0 (temperature of val − 60) and slot 2
	 * (val / 10) are converted for every type first, and the type switch then overrides the slots
	 * it handles. For example, the default branch turns slot 7 raw 40768 into (40768 − 32768) /
	 * 364 = 21.98.
	 */
	public double getValoreCanaleMulti(int canaleSelezionato, int tipoMoto, double val) {
		double valore = val;

		if (canaleSelezionato == 0)
			valore = MeasuresUtil.getTemperatura((val - 60.0));

		if (canaleSelezionato == 2)
			valore = val / 10.0;

		switch (tipoMoto) {
		case KAWACAN:
		case KAWA_RACE:
		case ZX636:
			if (canaleSelezionato == 8)
				valore = (val - 512) / 50.0 * 16.0;

			if (canaleSelezionato == 3)
				valore = MeasuresUtil.getTemperatura((val - 60.0));
			break;

		case MOTEC:
			if (canaleSelezionato == 3)
				valore = val / 10.0;

			if (canaleSelezionato == 1)
				valore = val / 10.0;

			if (canaleSelezionato == 4)
				valore = val * 8.0;

			if (canaleSelezionato == 7)
				valore = val / 10.0;

			if (canaleSelezionato == 8)
				valore = val / 10.0;
			break;

		case DUCATI_899:
		case DUCATI_1199:
		case DUCATI_1299:
		case DUCATI_959:
			if (canaleSelezionato == 7 || canaleSelezionato == 8 || canaleSelezionato == 9) {
				valore = val / 2.0;
			}

			if (canaleSelezionato == 3)
				valore = MeasuresUtil.getTemperatura((val - 60.0));
			break;

		case RSV4_ABS:
		case RSV_APRC:
		case RSV4_17:
		case RSV4_19:
			if (canaleSelezionato == 8 || canaleSelezionato == 9)
				valore = val / 10.0;

			if (canaleSelezionato == 3)
				valore = MeasuresUtil.getTemperatura((val - 60.0));
			break;

		case R1M_2015:
		case R1_2015:
		case R1_2018:
		case R1_2020:
		case GMT94_17:
		case GMT94_20:

			// These types recompute slots 0 and 3 as val × 0.625 − 30 before the temperature
			// conversion, replacing the generic offset applied above.
			if (canaleSelezionato == 0)
				valore = MeasuresUtil.getTemperatura((val * 0.625 - 30));

			if (canaleSelezionato == 3)
				valore = MeasuresUtil.getTemperatura((val * 0.625 - 30));

			// Handle lap counting

			if (canaleSelezionato == 4) {
				int raw = (int) val;
				// Packs bit fields into decimal places: bits 0–1 ones, bits 2–5 tens, bits 6–7
				// plus 1 hundreds, bits 8–9 plus 1 thousands. For example, raw 421 (0x1A5) gives 1
				// + 90 + 300 + 2000 = 2391.
				int res = (((raw & 0x00000003)) + ((raw & 0x0000003C) / 4 * 10) + (((raw & 0x000000C0) / 64) + 1) * 100 + (((raw & 0x00000300) / 256) + 1) * 1000);

				valore = res;
			}

			if (canaleSelezionato == 5) {
				int raw = (int) val;
				// Bits 0–3 are units, bits 4–5 thousands, bits 6–7 tens and bits 8–9 hundreds. For
				// example, raw 421 gives 5 + 2000 + 20 + 100 = 2125.
				int res = (((raw & 0x0000000F)) + ((raw & 0x00000030) / 16 * 1000) + ((raw & 0x000000C0) / 64 * 10) + ((raw & 0x00000300) / 256 * 100));

				valore = res;
			}

			// For three of these types, slot 6 values of 16 or more are reduced by 16.
			if (canaleSelezionato == 6)
				if (tipoMoto == R1_2018 || tipoMoto == R1_2020 || tipoMoto == GMT94_20)
					if (valore >= 16) {
						valore -= 16;
					}

			// Fine lap counting

			// Lean Status
			if (canaleSelezionato == 8)
				valore = (val * 0.32 - 90.0);

			if (canaleSelezionato == 9)
				valore = val;

			break;

		case MOTEC_AUTO:
			if (canaleSelezionato == 3)
				valore = val / 10.0;

			if (canaleSelezionato == 4)
				valore = (val - 512) * 16.0 / 10.0;

			if (canaleSelezionato == 7)
				valore = val / 10.0;

			if (canaleSelezionato == 8)
				valore = val / 10.0;
			break;

		case ZX10R_16:
		case ZX_EWC:
			if (canaleSelezionato == 3)
				valore = MeasuresUtil.getTemperatura((val - 60.0));

			if (canaleSelezionato == 4)
				valore = val / 10.0;

			if (canaleSelezionato == 5)
				valore = val / 1023.0 * 5.0;

			if (canaleSelezionato == 7)
				valore = val / 10.0;

			if (canaleSelezionato == 8)
				valore = (val - 512.0) / 1024.0 * 200.0;

			if (canaleSelezionato == 9)
				valore = val / 1024.0 * 100.0;
			break;

		case MKE7:
			if (canaleSelezionato == 1)
				valore = val / 100.0;

			if (canaleSelezionato == 3)
				valore = MeasuresUtil.getTemperatura((val - 60.0));

			if (canaleSelezionato == 6)
				valore = MeasuresUtil.getTemperatura(val);

			if (canaleSelezionato == 7)
				valore = MeasuresUtil.getTemperatura(val);

			if (canaleSelezionato == 8)
				valore = MeasuresUtil.getTemperatura(val);

			if (canaleSelezionato == 9)
				valore = MeasuresUtil.getTemperatura(val);
			break;

		case R62017:
			if (canaleSelezionato == 0)
				valore = MeasuresUtil.getTemperatura((val * 0.625 - 30));

			if (canaleSelezionato == 3)
				valore = MeasuresUtil.getTemperatura((val * 0.625 - 30));
			break;

		case GSXR_17:
			if (canaleSelezionato == 3)
				valore = MeasuresUtil.getTemperatura((val - 60.0));
			break;

		case F3_MEK:
			if (canaleSelezionato == 0)
				valore = MeasuresUtil.getTemperatura((val - 60.0));

			if (canaleSelezionato == 1)
				valore = MeasuresUtil.getTemperatura(val / 5.0);
			break;

		case R6_MEK:
		case R6_KIT:
			if (canaleSelezionato == 0)
				valore = MeasuresUtil.getTemperatura(val - 60.0);

			if (canaleSelezionato == 1)
				valore = val / 100.0;

			if (canaleSelezionato == 2)
				valore = val / 10.0;

			if (canaleSelezionato == 3)
				valore = MeasuresUtil.getTemperatura(val - 60.0);

			if (canaleSelezionato == 4)
				valore = val - 20.0;

			if (canaleSelezionato == 5)
				valore = val;

			if (canaleSelezionato == 6)
				valore = val + 500.0;

			if (canaleSelezionato == 7)
				valore = MeasuresUtil.getTemperatura(val / 5.0 - 40.0);

			if (canaleSelezionato == 9)
				valore = val;
			break;

		case R32017:
			if (canaleSelezionato == 3)
				valore = val;

			if (canaleSelezionato == 6)
				valore = val;
			break;

		case DUCATI_V4:
		case DUCATIV4S:
		case DUCATI_V4_20:
		case DUCATI_V4S_20:
		case DUCATI_V2:
		case DUCATI_V4R_19:
		case DUCATIV4_22:
		case DUCATIV4S_22:
			if (canaleSelezionato == 0)
				valore = MeasuresUtil.getTemperatura((val - 60.0));

			if (canaleSelezionato == 2)
				valore = val / 10.0;

			if (canaleSelezionato == 3)
				valore = MeasuresUtil.getTemperatura((val - 60.0));
			break;

		case CBR_2017:
			if (canaleSelezionato == 0)
				valore = MeasuresUtil.getTemperatura((val - 60.0));

			if (canaleSelezionato == 2)
				valore = val / 10.0;

			if (canaleSelezionato == 3)
				valore = val;

			if (canaleSelezionato == 7)
				valore = -(val / 2.0 - 90.0);

			if (canaleSelezionato == 8)
				valore = val;
			break;

		case YZF250:
		case R7_2022:
			if (canaleSelezionato == 0)
				valore = MeasuresUtil.getTemperatura((val - 60.0));

			if (canaleSelezionato == 2)
				valore = val / 10.0;

			if (canaleSelezionato == 3)
				valore = MeasuresUtil.getTemperatura((0.625 * val - 30.0));
			break;

		case WSS19:
		case BIKE19:
		case NG22:
			if (canaleSelezionato == 0)
				valore = MeasuresUtil.getTemperatura((val - 60.0));

			if (canaleSelezionato == 1)
				valore = MeasuresUtil.getTemperatura((val - 60.0));

			if (canaleSelezionato == 2)
				valore = val / 10.0;

			if (canaleSelezionato == 3)
				valore = MeasuresUtil.getTemperatura((val - 60.0));

			if (canaleSelezionato == 4)
				valore = val + 512.0;

			if (canaleSelezionato == 5)
				valore = val + 100.0;

			if (canaleSelezionato == 6)
				valore = val;

			if (canaleSelezionato == 7)
				valore = val;

			if (canaleSelezionato == 8)
				valore = val / 1024.0 * 5.0;

			if (canaleSelezionato == 9)
				valore = val;

			break;

		case BMW_19:
			if (canaleSelezionato == 3)
				valore = MeasuresUtil.getTemperatura((val - 60.0));

			if (canaleSelezionato == 7)
				valore = (val - 128) / (1.94);
			break;

		case R1_TECH:
			if (canaleSelezionato == 0)
				valore = MeasuresUtil.getTemperatura(val - 60.0);

			if (canaleSelezionato == 1)
				valore = val / 100.0;

			if (canaleSelezionato == 2)
				valore = val / 10.0;

			if (canaleSelezionato == 3)
				valore = MeasuresUtil.getTemperatura(val - 60.0);

			if (canaleSelezionato == 4)
				valore = val - 20.0;

			if (canaleSelezionato == 5)
				valore = val - 20.0;

			if (canaleSelezionato == 6)
				valore = val;

			if (canaleSelezionato == 7)
				valore = val;
			break;

		case CBR1000_2020:
		case CBR1000HRC:
			break;

		case CIV20:
			if (canaleSelezionato == 3)
				valore = 0.8 * val;

			if (canaleSelezionato == 4)
				valore = 0.8 * val;

			if (canaleSelezionato == 7)
				valore = 0.08 * val;
			break;

		case ZX10R_21:
		case ZX10R_21RACE:
			if (canaleSelezionato == 3)
				valore = MeasuresUtil.getTemperatura((val - 60.0));

			if (canaleSelezionato == 8)
				valore = (val - 512.0) / 1024.0 * 200.0;
			break;

		case RSV4_21:
			if (canaleSelezionato == 3)
				valore = MeasuresUtil.getTemperatura((val - 60.0));

			if (canaleSelezionato == 8)
				valore = val * 0.35156224 - 180.0;
			break;

		default:
			if (canaleSelezionato == 3)
				valore = MeasuresUtil.getTemperatura((val - 60.0));

			if (canaleSelezionato == 7)
				valore = (val - 32768.0) / 364.0;

			if (canaleSelezionato == 8)
				valore = val / 2.55;

			break;

		}

		// Slots not handled by the generic step or by the type's case come back as the raw value.
		return valore;
	}

	// ****************************************************************************#
	// Ricerca tra le sessioni
	// ****************************************************************************

	public DanasLap getfirstLapSelected() {

		for (DanasSession s : DanasSessions) {
			if (!s.isSelected())
				continue;

			for (DanasLap l : s.getLaps()) {
				if (l.getSelected()) {
					return l;
				}
			}
		}

		return null;
	}

	public DanasSession getfirstSessionSelected() {

		for (DanasSession s : DanasSessions) {
			if (s.isSelected())
				return s;
		}

		return null;
	}

	/**
	 * Pairs X, Y and Z for one lap on a common time base: the highest-frequency channel among X, Y
	 * and, unless monocolore, Z. Each time step looks up the nearest sample on each axis. For
	 * example, with X at 10 and Y at 100, Y's timestamps drive the curve.
	 */
	public CurvaXY getCurvaLapXY(ValueType vtAsseX, ValueType vtAsseY, ValueType vtAsseZ, int sid, int lid, int riduzione, boolean monocolore) {

		DanasSession s = getSession(sid);

		if (s == null)
			return null;

		double[] x = null;
		double[] y = null;
		double[] z = null;
		DanasLap l = s.getLap(lid);

		String name = Integer.valueOf(s.getSessionID()).toString() + "-" + Integer.valueOf(l.getLapID()).toString();

		Color col = l.getColor();

		ArrayDouble valoriX = s.getAllValueDataFiltrati(vtAsseX, true);
		ArrayDouble valoriY = s.getAllValueDataFiltrati(vtAsseY, true);
		ArrayDouble valoriZ = s.getAllValueDataFiltrati(vtAsseZ, true);

		double frequenzaX = s.getFrequenzaCanale(vtAsseX);
		double frequenzaY = s.getFrequenzaCanale(vtAsseY);
		double frequenzaZ = s.getFrequenzaCanale(vtAsseZ);

		// X and Y must both be sampled; a missing Z is allowed and only matters when monocolore is
		// false.
		if (frequenzaX == 0 || frequenzaY == 0)
			return null;

		double frequenzaMax = frequenzaX;
		ValueType canaleMax = vtAsseX;

		if (frequenzaY > frequenzaMax) {
			frequenzaMax = frequenzaY;
			canaleMax = vtAsseY;
		}

		if ((monocolore == false) && frequenzaZ > frequenzaMax) {
			frequenzaMax = frequenzaZ;
			canaleMax = vtAsseZ;
		}

		int indiceStart = s.getIndiceAtTime(canaleMax, l.getStart(), BoundLap.NEXT);

		int indiceStop = s.getIndiceAtTime(canaleMax, l.getEnd(), BoundLap.PREVIOUS);

		int dimensione = indiceStop - indiceStart;

		if (dimensione <= 0)
			return null;

		x = new double[dimensione];
		y = new double[dimensione];
		z = new double[dimensione];

		double tempo;
		double tempoInizio = s.getTempoIniziale(canaleMax);

		for (int i = 0; i < dimensione; i++) {

			// Time for step i is rebuilt from the driving channel's index so all three lookups use
			// the same instant.
			tempo = tempoInizio + 100.0 * (i + indiceStart) / frequenzaMax;

			x[i] = valoriX.get(s.getIndiceAtTime(vtAsseX, tempo, BoundLap.NEAREST));
			y[i] = valoriY.get(s.getIndiceAtTime(vtAsseY, tempo, BoundLap.NEAREST));

			if (monocolore)
				z[i] = 0;
			else
				z[i] = valoriZ.get(s.getIndiceAtTime(vtAsseZ, tempo, BoundLap.NEAREST));

		}

		CurvaXY curva = new CurvaXY(x, y, z, col, name, riduzione, monocolore);

		return curva;

	}

	/**
	 * Builds one lap's curve: t is time from lap start plus the lap's time offset, x is the lap
	 * distance sample at the matching stride, and p and usa are looked up at absolute time. Errors
	 * while filling are printed and the partly filled arrays are returned.
	 */
	public Curva getCurvaLap(ValueType vt, int sid, int lid) {
		DanasSession s = getSession(sid);
		DanasLap l = null;

		if (s == null)
			return null;

		l = s.getLap(lid);

		if (vt == ValueType.DELAY)
			l.calcolaRitardi();

		double[] val = null;
		double[] x = null;
		double[] t = null;
		double[] p = null;
		boolean[] usa = null;
		Color col = null;

		ArrayDouble valori = s.getAllValueDataFiltrati(vt, true);

		if (valori == null || valori.size() == 0)
			return null;

		List<Double> spazi = l.getValoriSpazio();

		int indiceStop = s.getIndiceAtTime(vt, l.getEnd(), BoundLap.PREVIOUS);
		int indiceStart = s.getIndiceAtTime(vt, l.getStart(), BoundLap.NEXT);
		int dimensione = indiceStop - indiceStart;

		if (dimensione <= 0)
			return null;

		x = new double[dimensione];
		t = new double[x.length];
		val = new double[x.length];
		p = new double[x.length];
		usa = new boolean[x.length];

		// Number of samples the lap distance list covers at this channel's stride; for example,
		// 1000 distances at stride 5 cover 200. Lap distances are recomputed when that is fewer
		// than the samples or more than 5 over.
		int dimensioneSpazioGiro = spazi.size() / (int) (100.0 / s.getRisoluzioneTemporale() / s.getFrequenzaCanale(vt));

		// ricalcola le distanze se non coprono il giro
		if (dimensioneSpazioGiro < dimensione || dimensioneSpazioGiro - dimensione > 5)
			l.calcolaTempiDistanze();

		try {
			for (int i = 0; i < dimensione; i++) {
				// Example: channel start 0, frequency 10, index 150 is time 1500; with lap start
				// 1200 and offset 0, t is 300.
				val[i] = valori.get(i + indiceStart);
				// i*frequenzaplotting/frequenzaCanale= secondi rispetto al
				// tempo
				// iniziale
				t[i] = s.getTempoIniziale(vt) + (100.0 * (i + indiceStart)) / s.getFrequenzaCanale(vt) - l.getStart() + l.getOffsetTempo();

				// spazi

				x[i] = spazi.get(i * (int) (100.0 / s.getRisoluzioneTemporale() / s.getFrequenzaCanale(vt)));
				// Subtracting the offset and adding lap start turns t back into absolute session
				// time for the stechio lookups.
				p[i] = s.getPosizioneStechioAtTime(t[i] + l.getStart() - l.getOffsetTempo(), BoundLap.NEAREST);
				usa[i] = s.getUsaInStechioAtTime(t[i] + l.getStart() - l.getOffsetTempo(), BoundLap.NEAREST);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Errore generazione curva Lap");

			System.out.println("tempo start=" + l.getStart() + " tempo stop=" + l.getEnd() + " dimensione=" + dimensione + " dimensione spazi=" + spazi.size());

		}

		col = l.getColor();

		String name = Integer.valueOf(s.getSessionID()).toString() + "-" + Integer.valueOf(l.getLapID()).toString();

		if (x.length == 0) {
			System.out.println("Ritornato null per lap:" + name);
			return null;
		}

		int modoAttuale = this.getInstance().getMainFrame().getModoAttuale();

		return new Curva(x, t, val, col, name, p, usa, DanasPreferences.getAlarmHi(vt, modoAttuale), DanasPreferences.getAlarmLow(vt, modoAttuale));
	}

	/**
	 * Same spectrum as getCurvaFFT for one lap. The default range is the lap's samples, and the
	 * FFT window is taken from lap start (minus the lap's time offset) or from the lap's start
	 * distance.
	 */
	public Curva getCurvaLapFFT(ValueType vt, int sid, int lid) {
		DanasSession s = getSession(sid);
		DanasLap l = null;

		if (s == null)
			return null;

		l = s.getLap(lid);

		if (vt == ValueType.DELAY)
			l.calcolaRitardi();

		double[] val = null;
		double[] x = null;
		double[] t = null;
		double[] p = null;
		double[] out = null;
		boolean[] usa = null;
		Color col = null;

		ArrayDouble valori = s.getAllValueDataFiltrati(vt, true);

		if (valori == null || valori.size() == 0)
			return null;

		int indiceStop, indiceStart;

		// se NON ho impostato FFT selezionate
		if (getInstance().getMainFrame().getFftSelezione() == false) {
			indiceStop = s.getIndiceAtTime(vt, l.getEnd(), BoundLap.PREVIOUS);
			indiceStart = s.getIndiceAtTime(vt, l.getStart(), BoundLap.NEXT);
		}

		else { // uso parte di dati
			double fftStart = getInstance().getMainFrame().getFftStart();
			double fftStop = getInstance().getMainFrame().getFftStop();
			double start, stop;

			if (getInstance().getMainFrame().getContenitoreGrafico().getModoSpazio()) {
				start = s.getTimeAtSpazio(fftStart + l.getDistanzaInizio(), BoundLap.NEAREST);
				stop = s.getTimeAtSpazio(fftStop + l.getDistanzaInizio(), BoundLap.NEAREST);

			}

			else {
				// The window is given on the shifted lap time axis, so the offset is removed and
				// lap start added to get absolute time.
				start = fftStart - l.getOffsetTempo() + l.getStart();
				stop = fftStop - l.getOffsetTempo() + l.getStart();
			}

			indiceStop = s.getIndiceAtTime(vt, stop, BoundLap.PREVIOUS);
			indiceStart = s.getIndiceAtTime(vt, start, BoundLap.NEXT);
		}
		if (indiceStop < indiceStart) {
			int c = indiceStop;
			indiceStop = indiceStart;
			indiceStart = c;
		}

		int dimensione = indiceStop - indiceStart;

		if (dimensione <= 0)
			return null;

		// applico la FFT
		int numeroPunti = dimensione;

		val = new double[numeroPunti];

		for (int i = 0; i < numeroPunti; i++)
			val[i] = valori.get(i + indiceStart);

		double[] fft = Interpolatore.Complex.absFFT(val);

		double logaritmo = log2(numeroPunti);
		int base2 = (int) logaritmo;
		int numeroPuntiOut = (int) Math.pow(2, base2 + 1); // dimensione array
															// dopo FFT

		x = new double[numeroPuntiOut / 2];
		t = new double[x.length];
		out = new double[x.length];
		p = new double[x.length];
		usa = new boolean[x.length];

		for (int i = 0; i < (numeroPuntiOut / 2); i++) {

			out[i] = fft[i];
			t[i] = ((double) i / numeroPuntiOut * s.getFrequenzaCanale(vt));
			x[i] = t[i];
			p[i] = 0;
			usa[i] = false;

		}

		col = l.getColor();

		String name = Integer.valueOf(s.getSessionID()).toString() + "-" + Integer.valueOf(l.getLapID()).toString();

		if (x.length == 0) {
			System.out.println("Ritornato null per lap:" + name);
			return null;
		}

		return new Curva(x, t, out, col, name, p, usa, Double.MAX_VALUE, Double.MIN_VALUE);
	}

	/* Assegna come default il giro indicato */
	public void setDefaultLap(DanasLap defaultLap) {

		// The reference lap gets offset 0 and cannot be translated, so other laps move relative to
		// a fixed curve. Null is accepted, and SET_REF_LAP is always fired.
		this.defaultLap = defaultLap;

		if (this.defaultLap != null) {
			defaultLap.setOffsetTempo(0.0);
			defaultLap.setTraslabile(false);
		}

		// se attivo l'allineamento automatico
		if (getAllienamentoSPlit() != 0)
			getMainFrame().traslaCurve();

		// Fired even when the lap is null, so listeners learn the reference was cleared.
		setChange(ChangeType.SET_REF_LAP);
	}

	/* Azzera il default lap */
	public void setDefaultLapNull() {
		// Clears the reference lap without alignment or any event; removeAllSessions relies on
		// this and fires its own REMOVE_DATA.
		defaultLap = null;
	}

	/* Calcola il giro di default */
	public void aggiornaDefaultLap() {

		// Prova a mantenere il giro precedente
		if (defaultLap != null) {
			// An existing reference lap is kept; otherwise lap 1 of the first session in ID order
			// that has laps becomes the reference.
			return;
		}

		for (int i = 1; i <= getNSessions(); i++) {
			DanasSession sess = getSession(i);

			if (sess.getNumberOfLaps() != 0) {
				this.setDefaultLap(sess.getLap(1));
				return;
			}
		}
	}

	/* Restituisce il giro di default */
	public DanasLap getDefaultLap() {
		return defaultLap;

	}

	/***************** Salvataggio del giro di default ***************************/

	public void saveDataDefaultLap(File f) {

		// Writes the reference lap's session in the same record format as saveDataStructure, but
		// only samples from 200 before lap start to 200 after lap end. A reference lap must exist,
		// since its session is read at once.
		percentualeSalvataggio = 0;
		int valoriScritti = 0;
		interrompiSalvataggio = false;

		try {
			FileOutputStream fos = new FileOutputStream(f);
			PrintStream ps = new PrintStream(fos);

			DanasLap l = getDefaultLap();
			DanasSession s = l.getSession();

			ps.println("$TIPO," + s.getTipo() + ",");

			ps.println("$BEST," + MeasuresUtil.timeToHumanReadable((int) getDefaultLap().getDuration()) + ",");

			ps.println("$DIST," + MeasuresUtil.valueToHumanReadableDouble(getDefaultLap().getDistanceCovered(DataType.GPS) / 1000.0, 2));

			ps.println("$NEW SESSION");
			ps.println("$PILOTA," + s.getPilota() + ",");
			ps.println("$TIPO," + s.getTipo() + ",");
			ps.println(s.getStringaSettaggiCanali());
			ps.println(s.getStringaSettaggiBase());

			if (s.getDate() != null)
				ps.println("$DATE," + String.format("%02d%02d%02d", s.getDate().getDate(), s.getDate().getMonth() + 1, s.getDate().getYear() + 1900 - 2000));

			ps.println("$SESSION_COLOR," + String.format("%03d%03d%03d", s.getColor().getRed(), s.getColor().getGreen(), s.getColor().getBlue()));

			if (!s.getNotes().equals("")) {
				String fnote = s.getNotes();
				fnote = fnote.replace('$', ' ');
				fnote = fnote.replace('\n', '#');
				fnote = fnote.replace('\r', '#');

				ps.println("$NOTE," + fnote);
			}

			// salvo le formule math se esistono
			String formula = "$FORMULE,";

			for (int i = 0; i < 10; i++)
				formula += s.getFormulaMath(i) + ";";

			// Here the channel-list lines come before the $FORMULE line, while saveDataStructure
			// writes the formulas first.
			for (FrequenzeDisponibili frequenza : FrequenzeDisponibili.values()) {
				String fraseCanali = s.getStringaCanaliAtFrequenza(frequenza.frequenza());

				if (fraseCanali != null)
					ps.println(fraseCanali);
			}

			ps.println(formula);

			// ora salvo tutti i dati GPS

			if (s.getFrequenzaCanale(ValueType.VEL_GPS) != 0) {
				// The first LAT index of the window offsets each GPS line's time, so saved times
				// match the session's original timeline.
				int indicePrimoValore = s.getIndiceAtTime(ValueType.LAT, l.getStart() - 200.0, BoundLap.NEXT);

				List<Double> latitudine = s.getSelectionValueData(ValueType.LAT, l.getStart() - 200.0, l.getEnd() + 200.0, false);
				List<Double> longitudine = s.getSelectionValueData(ValueType.LONG, l.getStart() - 200.0, l.getEnd() + 200.0, false);
				List<Double> vel = s.getSelectionValueData(ValueType.VEL_GPS, l.getStart() - 200.0, l.getEnd() + 200.0, false);
				List<Double> ora = s.getSelectionValueData(ValueType.GPS_TIME, l.getStart() - 200.0, l.getEnd() + 200.0, false);
				List<Double> altitudine = s.getSelectionValueData(ValueType.ALTITUDE, l.getStart() - 200.0, l.getEnd() + 200.0, false);
				double tempoIniziale = s.getTempoIniziale(ValueType.VEL_GPS);
				double deltaT = 100.0 / s.getFrequenzaCanale(ValueType.VEL_GPS);

				double tempo;

				for (int i = 0; i < latitudine.size(); i++) {

					tempo = tempoIniziale + (i + indicePrimoValore) * deltaT;

					ps.println(MeasuresUtil.getFraseGps(latitudine.get(i), longitudine.get(i), vel.get(i), ora.get(i), altitudine.get(i), tempo));

				}

			}

			int numeroValori = 0;

			// conto quanti valori ci sono
			for (FrequenzeDisponibili frequenza : FrequenzeDisponibili.values()) {

				ValueType primoCanaleFrequenza = null;

				for (ValueType vt : ValueType.values()) {
					if (MeasuresUtil.isTipoDaSalvare(vt)) {
						if (s.getFrequenzaCanale(vt) == frequenza.frequenza()) {
							primoCanaleFrequenza = vt;
							break;
						}
					}
				}

				if (primoCanaleFrequenza != null)
					numeroValori += s.getDimensioneCanale(primoCanaleFrequenza);

			}

			// invio tutti i dati alla stessa frequenza insieme
			for (FrequenzeDisponibili frequenza : FrequenzeDisponibili.values()) {
				ValueType primoCanaleFrequenza = null;

				for (ValueType vt : ValueType.values()) {
					if (MeasuresUtil.isTipoDaSalvare(vt)) {
						if (s.getFrequenzaCanale(vt) == frequenza.frequenza()) {
							primoCanaleFrequenza = vt;
							break;
						}
					}
				}

				// se ho un valore per questa frequenza
				if (primoCanaleFrequenza != null) {

					// Rows run from the first sample after window start up to, but not including,
					// the last before window end; the index offset keeps their times absolute.
					int primoIndice = s.getIndiceAtTime(primoCanaleFrequenza, l.getStart() - 200.0, BoundLap.NEXT);
					int ultimoIndice = s.getIndiceAtTime(primoCanaleFrequenza, l.getEnd() + 200.0, BoundLap.PREVIOUS);

					double tempoIniziale = s.getTempoIniziale(primoCanaleFrequenza);
					double deltaTempo = 100.0 / s.getFrequenzaCanale(primoCanaleFrequenza);

					int dimensione = ultimoIndice - primoIndice;

					if (dimensione > 0)
						for (int indiceCampione = 0; indiceCampione < dimensione; indiceCampione++) {
							// Same row format as saveDataStructure, but each channel is read at
							// the window's offset index.
							String frase = String.format("$VAL,%d,%.03f,", (int) frequenza.frequenza(), tempoIniziale + (indiceCampione + primoIndice) * deltaTempo);

							for (ValueType vt : ValueType.values()) {
								if (MeasuresUtil.isTipoDaSalvare(vt)) {
									if (s.getFrequenzaCanale(vt) == frequenza.frequenza())
										frase += String.format("%.3f,", s.getAllValueData(vt, false).get(indiceCampione + primoIndice));
								}
							}

							valoriScritti++;

							ps.println(frase);

							int attuale = (100 * valoriScritti / numeroValori);

							if (attuale != percentualeSalvataggio)
								percentualeSalvataggio = attuale;

						}

				}

			}

			try {
				percentualeSalvataggio = 100;

				ps.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	/****************** End Salvataggio giro di default *****************************/

	/**
	 * Aggiorna i dati relativi ai settings della sessione
	 */
	public void refreshSettings(boolean refresh) {
		// The notifier stays off while each session reloads its settings and slip values, so
		// listeners get one NEW_SETTINGS event instead of one per change.
		disableNotifier();

		System.out.println("refresh settings, totale sessioni:" + this.DanasSessions.size());

		for (DanasSession s : this.DanasSessions) {
			System.out.println("sessione id=" + s.getSessionID() + " file=" + s.getSessionSettings().getSettingsFileName());
			s.getSessionSettings().refreshSettings();
			s.ricalcolaValoriSlip(refresh); // se false non ricalcola i valori
											// di slip
		}

		enableNotifier();
		setChange(ChangeType.NEW_SETTINGS);
	}
}
