package i2m;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import java.awt.Color;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Static access to every program setting. Each value lives in a DanasProperties store under a key
 * built from a fixed prefix plus numbers, so a setter and its getter must build identical text.
 * prefs holds the live settings; prefsTemp stages one mode's settings for importaModo and
 * esportaModo.
 */
public class DanasPreferences {

  private static DanasProperties prefs = new DanasProperties();
  /**
   * Staging store for a single mode, always addressed as slot 1. importaModo fills it from a file
   * and esportaModo fills it from prefs before writing it out.
   */
  private static DanasProperties prefsTemp = new DanasProperties();

  public static final String OPEN_SETTAGGI = "openSettaggi";
  public static final String SAVE_SETTAGGI = "saveSettaggi";
  public static final String SAVE_ESPORTA = "saveEsporta";
  public static final String OPEN_SESSIONI = "openSessioni";
  public static final String OPEN_VIDEO = "openVideo";
  public static final String OPEN_SETTAGGI_APRI = "openSettaggiOpen";
  public static final String OPEN_DATABASE_APRI = "openDatabaseOpen";
  public static final String OPEN_DAILY_APRI = "openDailyOpen";
  public static final String LIBRERIA_CIRCUITI_IN = "libreriaCircuitiIn";
  public static final String LIBRERIA_CIRCUITI_OUT = "libreriaCircuitiOut";
  public static final String GOAL_DIRECTORY = "stechiodirectory";
  public static final String MAP_DIRECTORY = "mappadirectory";
  public static final String SAVE_MAP_DIRECTORY = "salvamappadirectory";
  public static final String SETTINGS_DIRECTORY = "settingsdirectory";
  public static final String SAVE_MAP_CORRECTION_DIRECTORY = "salvamappacorrezionidirectory";
  public static final String DOWNLOAD_DIRECTORY = "downloaddirectory";
  public static final String DOWNLOADED_FILE_DIRECTORY = "downloadedfiledirectory";
  public static final String IMPORTDDS = "importaFileDds";
  public static final String EXPORTDDS = "esportaFileDds";


  /**
   * Indices 0 to 54 are the fixed channel types and 55 to 182 are CAN1 to CAN128, as listed in
   * cacheValori. 55 + 128 = 183 is the array length. Every entry is 0 until cacheValori runs.
   */
  public static int[] valoriFiltri = new int[183];
  /**
   * Only slots 0 to 6 are used, for the GPS-derived types.
   */
  public static int[] valoriFiltriAggiuntivi = new int[10];
  /**
   * Same layout as valoriFiltri, filled from prefsTemp by cacheValoriTemp.
   */
  public static int[] valoriFiltriTemp = new int[183];
  public static int[] valoriFiltriAggiuntiviTemp = new int[10];

  public static boolean abilitaSalvataggio = true;



  /**
   * All state is static. Building any instance only reloads the filter cache for mode 1.
   */
  public DanasPreferences() {
    cacheValori(1);
  }

  public static void setPrefCanaleBox(int posizione, int canale) {
    String opzione = "CanaleBox" + posizione;
    prefs.putInt(opzione, canale);
  }

  public static int getPrefCanaleBox(int posizione) {
    String opzione = "CanaleBox" + posizione;
    return prefs.getInt(opzione, 0);
  }

  public static void setPosizioneScambioAnalogico(int originale, int nuovo) {
    String opzione = "PosizioneAnalogico" + originale;
    prefs.putInt(opzione, nuovo);
  }

  public static int getPosizioneScambioAnalogico(int originale) {
    String opzione = "PosizioneAnalogico" + originale;
    // An unset position maps to itself, so with nothing stored no analog channel is swapped.
    return prefs.getInt(opzione, originale);
  }

  public static void abilitaSalvataggio(boolean abilita) {
    prefs.abilitaSalvataggio(abilita);
  }

  public static void abilitaSalvataggioTemporaneo(boolean abilita) {
    prefsTemp.abilitaSalvataggio(abilita);
  }

  public static void setPrefTipoChrome(int tipo) {
    prefs.putInt("tipoChrome", tipo);
  }

  public static int getPrefTipoChrome() {
    return prefs.getInt("tipoChrome", 0);
  }

  public static void setPreferenzaTipoDati(int preferenza) {
    prefs.putInt("preferenzaTipoDati", preferenza);
  }

  public static int getPreferenzaTipoDati() {
    return prefs.getInt("preferenzaTipoDati", 0);
  }


  public static void setScambiaDatalog(boolean scambia) {
    prefs.putBoolean("scambiaCanaliDatalog", scambia);
  }

  public static boolean getScambiaDatalog() {
    return prefs.getBoolean("scambiaCanaliDatalog", false);
  }


  public static boolean getVelocitakmh() {
    return prefs.getBoolean("velocitakmh", true);
  }

  public static void setVelocitakmh(boolean iskmh) {
    prefs.putBoolean("velocitakmh", iskmh);
  }

  public static boolean getPressioneBar() {
    return prefs.getBoolean("pressionebar", true);
  }

  public static void setPressioneBar(boolean isBar) {
    prefs.putBoolean("pressionebar", isBar);
  }


  public static void setTemperaturaCelsius(boolean celsius) {
    prefs.putBoolean("temperaturaCelsius", celsius);
  }

  public static boolean getTemperaturaCelsius() {
    return prefs.getBoolean("temperaturaCelsius", true);
  }


  /**
   * Switches the filter cache to modo. Until this or setLunghezzaFiltro runs again,
   * getLunghezzaFiltro answers for that mode.
   */
  public static void aggiornaFiltri(int modo) {
    cacheValori(modo);
  }

  public static void setPuntiCursore(boolean attiva) {
    prefs.putBoolean("puntiSuCursore", attiva);
  }

  public static boolean getPuntiCursore() {
    return prefs.getBoolean("puntiSuCursore", true);
  }

  public static void setScambiaChrome(boolean scambia) {
    prefs.putBoolean("scambiaCanaliChrome", scambia);
  }

  public static boolean getScambiaChrome() {
    return prefs.getBoolean("scambiaCanaliChrome", false);
  }


  public static void setPrefOpacitaAttiva(boolean attiva) {
    prefs.putBoolean("opacitaAttiva", attiva);
  }

  public static boolean getPrefOpacitaAttiva() {
    return prefs.getBoolean("opacitaAttiva", false);
  }

  public static void setPrefSerpentello(boolean attiva) {
    prefs.putBoolean("serpentello", attiva);
  }

  public static boolean getPrefSerpentello() {
    return prefs.getBoolean("serpentello", false);
  }

  public static void setPrefDisabilitaSplitAuto(boolean abilita) {
    prefs.putBoolean("disabilitaSplitAuto", abilita);
  }

  public static boolean getPrefDisabilitaSplitAuto() {
    return prefs.getBoolean("disabilitaSplitAuto", false);
  }

  public static void setPrefFFTLineare(boolean lineare) {
    prefs.putBoolean("fftLineare", lineare);
  }

  public static boolean getPrefFFTLineare() {
    return prefs.getBoolean("fftLineare", true);
  }

  public static void setPrefFFTAmpiezza(boolean ampiezza) {
    prefs.putBoolean("fftAmpiezza", ampiezza);
  }

  public static boolean getPrefFFTAmpiezza() {
    return prefs.getBoolean("fftAmpiezza", true);
  }

  public static int getPrefFFTFinestra() {
    return prefs.getInt("fftFinestra", 0);
  }

  public static void setPrefFFTFinestra(int finestra) {
    prefs.putInt("fftFinestra", finestra);
  }



  public static void setPrefScroll(boolean trasla) {
    prefs.putBoolean("modSCroll", trasla);
  }

  public static boolean getPrefScroll() {
    return prefs.getBoolean("modSCroll", false);
  }

  public static void setPrefInvertiScroll0(boolean trasla) {
    prefs.putBoolean("modInvertiSCroll0", trasla);
  }

  public static boolean getPrefInvertiScroll0() {
    return prefs.getBoolean("modInvertiSCroll0", false);
  }

  public static void setPrefInvertiScroll1(boolean trasla) {
    prefs.putBoolean("modInvertiSCroll1", trasla);
  }

  public static boolean getPrefInvertiScroll1() {
    return prefs.getBoolean("modInvertiSCroll1", false);
  }

  public static void setPrefInterpolazione(boolean abilita) {
    prefs.putBoolean("interpolazioneAttiva", abilita);
  }

  public static boolean getPrefInterpolazione() {
    return prefs.getBoolean("interpolazioneAttiva", false);
  }

  public static void setPrefIstogrammiPieni(boolean pieno) {
    prefs.putBoolean("istogrammiPieni", pieno);
  }

  public static boolean getPrefIstogrammiPieni() {
    return prefs.getBoolean("istogrammiPieni", true);
  }

  public static void setPrefIstogrammiLinee(boolean aLinee) {
    prefs.putBoolean("istogrammiALinee", aLinee);
  }

  public static boolean getPrefIstogrammiLinee() {
    return prefs.getBoolean("istogrammiALinee", false);
  }

  public static void setPrefAutoInfo(boolean auto) {
    prefs.putBoolean("comparasaInfo", auto);
  }

  public static boolean getPrefAutoInfo() {
    return prefs.getBoolean("comparasaInfo", false);
  }


  public static void setStopDialog2Giri(boolean abilita) {
    prefs.putBoolean("dialog2giri", abilita);
  }

  public static boolean getStopDialog2Giri() {
    return prefs.getBoolean("dialog2giri", false);
  }


  public static boolean getTabPrincipaleVisibile() {
    return prefs.getBoolean("tabPrincipale", true);
  }

  public static void setTabPrincipaleVisibile(boolean visibile) {
    prefs.putBoolean("tabPrincipale", visibile);
  }

  public static boolean getTabGraficoVisibile() {
    return prefs.getBoolean("tabGrafico", true);
  }

  public static void setTabGraficoVisibile(boolean visibile) {
    prefs.putBoolean("tabGrafico", visibile);
  }

  public static void setTabMappaVisibile(boolean visibile) {
    prefs.putBoolean("tabMappa", visibile);
  }

  public static boolean getTabMappaVisibile() {
    return prefs.getBoolean("tabMappa", true);
  }


  public static void setPrefConfronto(boolean confronto) {
    prefs.putBoolean("coloriConfronto", confronto);
  }

  public static boolean getPrefConfronto() {
    return prefs.getBoolean("coloriConfronto", true);
  }


  public static void setPrefTestApertura(boolean esegui) {
    prefs.putBoolean("testApertura", esegui);
  }

  public static boolean getPrefTestApertura() {
    return prefs.getBoolean("testApertura", false);
  }

  public static boolean getPrefMostraAllarme() {
    return prefs.getBoolean("mostraAllarme", false);
  }

  public static void setPrefMostraAllarme(boolean esegui) {
    prefs.putBoolean("mostraAllarme", esegui);
  }


  public static void setPrefDebug(boolean debug) {
    prefs.putBoolean("scriviDebug", debug);
  }

  public static boolean getPrefDebug() {
    return prefs.getBoolean("scriviDebug", false);
  }

  public static void setPrefAndAllarmi(boolean and) {
    prefs.putBoolean("andAllarmi", and);
  }

  public static boolean getPrefAndAllarmi() {
    return prefs.getBoolean("andAllarmi", false);
  }


  public static void setPrefSaveDownload(boolean save) {
    prefs.putBoolean("saveDownload", save);
  }

  public static boolean getPrefSaveDownload() {
    return prefs.getBoolean("saveDownload", false);
  }

  public static void setPrefAllarmeAcqua(int valore) {
    prefs.putInt("valoreAllarmeAcqua", valore);
  }

  public static int getPrefAllarmeAcqua() {
    return prefs.getInt("valoreAllarmeAcqua", 110);
  }

  public static void setPrefAllarmeBatteria(float valore) {
    prefs.putFloat("valoreAllarmeBatteria", valore);
  }

  public static float getPrefAllarmeBatteria() {
    return prefs.getFloat("valoreAllarmeBatteria", 13F);
  }

  /**
   * Anything outside 0..1 is stored as 0, not moved to the nearer end, so 5 and -3 both become 0.
   */
  public static void setPrefversoAllarme(int allarme, int verso) {
    if (verso > 1 || verso < 0) {
      verso = 0;
    }
    String opzione = "versoAllarme" + allarme;
    prefs.putInt(opzione, verso);
  }

  public static int getTempoAllarme() {
    return prefs.getInt("tempoAllarme", 0);
  }

  public static void setTempoAllarme(int tempo) {
    // Negative times are stored as 0; positive values are kept as given.
    if (tempo < 0) {
      tempo = 0;
    }
    prefs.putInt("tempoAllarme", tempo);
  }


  public static int getPrefVersoAllarme(int allarme) {
    String opzione = "versoAllarme" + allarme;
    return prefs.getInt(opzione, 0);
  }


  public static int getPrefRuotaMappa() {
    // Key text here and in every other accessor must stay exactly as written. Stored values are
    // found only by this text, and any change makes the getter fall back to its default.
    return prefs.getInt("ruotamapppa", 0);
  }

  public static void setRuotaMappa(int angolo) {
    prefs.putInt("ruotamapppa", angolo);
  }


  public static void setOpacitaMappa(int opacita) {
    prefs.putInt("opacitaMappa", opacita);
  }

  public static int getOpacitaMappa() {
    return prefs.getInt("opacitaMappa", 100);
  }


  public static void setPrefCanaleAllarme(int allarme, int canale) {
    String opzione = "canaleAllarme" + allarme;
    prefs.putInt(opzione, canale);
  }

  public static int getPrefCanaleAllarme(int allarme) {
    String opzione = "canaleAllarme" + allarme;
    return prefs.getInt(opzione, 0);
  }

  public static void setPrefValoreAllarme(int allarme, float valore) {
    String opzione = "valoreAllarme" + allarme;
    prefs.putFloat(opzione, valore);
  }


  public static int getPrefShortcut(int parametro, int canale) {
    String opzione = "valoreShortCut" + parametro + "-" + canale;
    return prefs.getInt(opzione, 0);
  }

  public static void setPrefShortcut(int parametro, int canale, int valore) {
    String opzione = "valoreShortCut" + parametro + "-" + canale;
    prefs.putInt(opzione, valore);
  }

  public static void setPrefShortCutDefault(boolean def) {
    prefs.putBoolean("shortCutDefault0", def);
  }

  public static boolean getPrefShortCutDefault() {
    return prefs.getBoolean("shortCutDefault0", true);
  }

  public static void setPrefNomeSimOld(int indice, String nome) {
    String opzione = "nomeSimOld" + indice;
    prefs.put(opzione, nome);
  }

  public static String getPrefNomeSimOld(int indice) {
    String opzione = "nomeSimOld" + indice;
    String key = prefs.get(opzione, "Moto-" + indice);
    return key;
  }

  public static void setPrefNomeSimNew(int indice, String nome) {
    String opzione = "nomeSimNew" + indice;
    prefs.put(opzione, nome);
  }

  public static String getPrefNomeSimNew(int indice) {
    String opzione = "nomeSimNew" + indice;
    String key = prefs.get(opzione, "New-" + indice);
    return key;
  }

  public static void setPrefShortKey(int canale, String nome) {
    String opzione = "nomeShortKey" + canale;
    prefs.put(opzione, nome);
  }

  public static String getApiKey() {
    String key = prefs.get("googleAPIKey", "");
    return key;
  }

  public static void setApiKey(String nome) {
    prefs.put("googleAPIKey", nome);
  }

  /** indirizzo del servizio Google Static Maps (immagine satellitare di sfondo della mappa);
   *  predefinito: proprietà di sistema danas.mapsUrl, altrimenti il servizio di Google */
  public static String getPrefUrlGoogleMaps() {
    return prefs.get("urlGoogleMaps", System.getProperty("danas.mapsUrl", "https://maps.googleapis.com/maps/api/staticmap"));
  }


  public static String getPrefShortKey(int canaale) {
    String opzione = "nomeShortKey" + canaale;
    return prefs.get(opzione, "");
  }


  public static float getPrefValoreAllarme(int allarme) {
    String opzione = "valoreAllarme" + allarme;
    return prefs.getFloat(opzione, 0F);
  }


  public static void setPrefNomeAllarme(int allarme, String nome) {
    String opzione = "nomeAllarme" + allarme;
    prefs.put(opzione, nome);
  }


  public static String getPrefNomeAllarme(int allarme) {
    String opzione = "nomeAllarme" + allarme;
    return prefs.get(opzione, "alarm" + allarme);
  }

  public static void setPrefPosizioneCanale(int indice, int valore, int modo) {
    String opzione = "posizioneCanale" + indice + "-" + modo;
    prefs.putInt(opzione, valore);
  }

  public static void setPrefPosizioneCanale(int indice, int valore, int modo, DanasProperties prefMode) {
    String opzione = "posizioneCanale" + indice + "-" + modo;
    prefMode.putInt(opzione, valore);
  }

  public static int getPrefPosizioneCanale(int indice, int modo, DanasProperties prefMode) {
    String opzione = "posizioneCanale" + indice + "-" + modo;
    // An unset position maps to its own index, so the default channel order is the identity.
    return prefMode.getInt(opzione, indice);
  }

  /**
   * When math configuration 0 is current for the main frame's active mode, or defaultValue is set,
   * the formula is read from "formulaMath" + index. Otherwise it comes from the active
   * configuration's list, "funzioneMath<conf>-<index>". An unset formula reads "0".
   */
  public static String getFormulaMath(int index, boolean defaultValue) {
    int modo = DanasDataStructure.getInstance().getMainFrame().getModoAttuale();
    if (getConfigurazioneMathCorrente(modo) == 0 || defaultValue) {
      String opzione = "formulaMath" + index;
      return prefs.get(opzione, "0");
    } else {
      return getFunzioneMath(getConfigurazioneMathCorrente(modo), index);
    }
  }

  /**
   * Writes to the same key getFormulaMath(index, false) reads for the current mode. A
   * configuration change in between sends the value to another list.
   */
  public static void setFormulaMath(int index, String s) {
    int modo = DanasDataStructure.getInstance().getMainFrame().getModoAttuale();
    if (getConfigurazioneMathCorrente(modo) == 0) {
      String opzione = "formulaMath" + index;
      prefs.put(opzione, s);
    } else {
      setFunzioneMath(getConfigurazioneMathCorrente(modo), s, index);
    }

  }

  public static void setFunzioneMath(int elenco, String s, int indice) {
    String opzione = "funzioneMath" + elenco + "-" + indice;
    prefs.put(opzione, s);
  }

  public static String getFunzioneMath(int elenco, int indice) {
    String opzione = "funzioneMath" + elenco + "-" + indice;
    return prefs.get(opzione, "0");
  }

  /**
   * Name keys follow the same rule. Configuration 0 uses "NomeMath" + index, and other
   * configurations append "-" + configuration, so index 2 in configuration 3 is "NomeMath2-3".
   * Unset names are 1-based: index 0 reads "Math1".
   */
  public static String getNomeMath(int index, boolean defaultValue) {
    int modo = DanasDataStructure.getInstance().getMainFrame().getModoAttuale();
    String opzione;
    if (getConfigurazioneMathCorrente(modo) == 0 || defaultValue) {
      opzione = "NomeMath" + index;
    } else {

      opzione = "NomeMath" + index + "-" + getConfigurazioneMathCorrente(modo);

    }
    return prefs.get(opzione, "Math" + (index + 1));
  }

  public static void setNomeMath(int index, String s) {
    int modo = DanasDataStructure.getInstance().getMainFrame().getModoAttuale();
    String opzione;
    if (getConfigurazioneMathCorrente(modo) == 0) {
      opzione = "NomeMath" + index;
    } else {

      opzione = "NomeMath" + index + "-" + getConfigurazioneMathCorrente(modo);

    }

    prefs.put(opzione, s);
  }

  public static String getOpzioniNomeXY(int modo) {
    String opzione = "opzioneNomeXY" + modo;
    return prefs.get(opzione, "modo" + (modo + 1));
  }

  public static void setOpzioniNomeXY(int modo, String s) {
    String opzione = "opzioneNomeXY" + modo;
    prefs.put(opzione, s);
  }

  /**
   * Boxes 1, 2, 6, 7 and 8 default to checked and all others to unchecked.
   * getOpzioniCheckIstogramma keeps the same defaults.
   */
  public static boolean getOpzioniCheckXY(int numeroBox, int modo) {
    String opzione = "";

    // modes from 10 up use a separator so keys stay unambiguous
    if (modo < 10) {
      // Mode 3, box 12 gives "opzioneCheckXY312"; mode 12, box 3 gives "opzioneCheckXY12-3". The
      // setter below must build the same text.
      opzione = "opzioneCheckXY" + modo + numeroBox;
    } else {
      opzione = "opzioneCheckXY" + modo + "-" + numeroBox;
    }

    if (numeroBox != 1 && numeroBox != 2 && numeroBox != 6 && numeroBox != 7 && numeroBox != 8) {
      return prefs.getBoolean(opzione, false);
    } else {
      return prefs.getBoolean(opzione, true);
    }
  }

  public static String getOpzioniNomeIstogramma(int modo) {
    String opzione = "opzioneNomeIstogramma" + modo;
    return prefs.get(opzione, "modo" + (modo + 1));
  }

  public static void setOpzioniNomeIstogramma(int modo, String s) {
    String opzione = "opzioneNomeIstogramma" + modo;
    prefs.put(opzione, s);
  }
	
	/**
	 * recupera il valore del checkbox box di un istogramma
	 * 
	 * @param numeroBox il numero del box di cui conoscere il checkbox
	 * @param modo identifica il grafico
	 * @return true il checkbox è selezionato
	 */
	public static boolean getOpzioniCheckIstogramma(int numeroBox, int modo){
		
		String stringa;
		
		if(modo < 10)
			stringa = "opzioneCheckIstogramma"+String.valueOf(modo)+numeroBox;
		else
			stringa = "opzioneCheckIstogramma"+String.valueOf(modo)+"-"+numeroBox;
		
		if(numeroBox == 1 || numeroBox == 2 || numeroBox == 6 || numeroBox == 7 || numeroBox == 8){
			return(prefs.getBoolean(stringa,true));
		}
		else{
			return(prefs.getBoolean(stringa,false));
		}
		
	}
	
	/**
	 * recupera l'indice delle select del canale di un grafico XY
	 * 
	 * @param numeroCanale il numero del canale di cui conoscere l'indice della select del canale
	 * @param modo identifica il grafico
	 * @return l'indice della select
	 */
	public static int getOpzioniCanaleXY(int numeroCanale, int modo){
		String stringa;
		
		if(modo < 10)
			stringa = "opzioneCanaleXY"+String.valueOf(modo)+numeroCanale;
		else
			stringa = "opzioneCanaleXY"+String.valueOf(modo)+"-"+numeroCanale;
		
		// Channel 4 defaults to select index 3 and every other channel to 0. The histogram version
		// keeps the same defaults.
		if(numeroCanale == 4){
			return(prefs.getInt(stringa,3));
		}
		else{
			return(prefs.getInt(stringa,0));
		}
		
	}
	
	/**
	 * recupera l'indice delle select del canale di un istogramma
	 * 
	 * @param numeroCanale il numero del canale di cui conoscere l'indice della select del canale
	 * @param modo identifica il grafico
	 * @return l'indice della select
	 */
	public static int getOpzioniCanaleIstogramma(int numeroCanale, int modo){
		String stringa;
		
		if(modo < 10)
			stringa = "opzioneCanaleIstogramma"+String.valueOf(modo)+numeroCanale;
		else
			stringa = "opzioneCanaleIstogramma"+String.valueOf(modo)+"-"+numeroCanale;
		
		if(numeroCanale == 4){
			return(prefs.getInt(stringa,3));
		}
		else{
			return(prefs.getInt(stringa,0));
		}
		
	}
	
	/**
	 * recupera il minimo delle select del canale di un grafico XY
	 * 
	 * @param numeroCanale il numero del canale di cui conoscere l'indice della select del canale
	 * @param modo identifica il grafico
	 * @return il minimo (0)
	 */
	public static String getOpzioniMinimiXY(int numeroCanale, int modo){
		String stringa;
		
		if(modo < 10)
			stringa = "opzioneMinimiXY"+String.valueOf(modo)+numeroCanale;
		else
			stringa = "opzioneMinimiXY"+String.valueOf(modo)+"-"+numeroCanale;
		// Limits are stored as text, so callers parse them. Unset minimums read "0" and unset
		// maximums read "100".
		return(prefs.get(stringa,"0"));
		
	}
	
	/**
	 * recupera il massimo delle select del canale di un grafico XY
	 * 
	 * @param numeroCanale il numero del canale di cui conoscere l'indice della select del canale
	 * @param modo identifica il grafico
	 * @return il massimo (100)
	 */
	public static String getOpzioniMassimiXY(int numeroCanale, int modo){
		String stringa;
		
		if(modo < 10)
			stringa = "opzioneMassimiXY"+String.valueOf(modo)+numeroCanale;
		else
			stringa = "opzioneMassimiXY"+String.valueOf(modo)+"-"+numeroCanale;
		
		return(prefs.get(stringa,"100"));
		
	}
	
	/**
	 * recupera il minimo delle select del canale di un istogramma
	 * 
	 * @param numeroCanale il numero del canale di cui conoscere l'indice della select del canale
	 * @param modo modo di visualizzazione
	 * @return il minimo (0)
	 */
	public static String getOpzioniMinimiIstogramma(int numeroCanale, int modo){
		String stringa;
		
		if(modo < 10)
			stringa = "opzioneMinimiIstogramma"+String.valueOf(modo)+numeroCanale;
		else
			stringa = "opzioneMinimiIstogramma"+String.valueOf(modo)+"-"+numeroCanale;
		
		return(prefs.get(stringa,"0"));
		
	}
	
	/**
	 * recupera il massimo delle select del canale di un istogramma
	 * 
	 * @param numeroCanale il numero del canale di cui conoscere l'indice della select del canale
	 * @param modo modo di visualizzazione
	 * @return il massimo (100)
	 */
	
	public static String getOpzioniMassimiIstogramma(int numeroCanale, int modo){
		String stringa;
		
		if(modo < 10)
			stringa = "opzioneMassimiIstogramma"+String.valueOf(modo)+numeroCanale;
		else
			stringa = "opzioneMassimiIstogramma"+String.valueOf(modo)+"-"+numeroCanale;
		
		return(prefs.get(stringa,"100"));
	}
	
	/**
	 * recupera lo step della select di un canale di un istogramma
	 * 
	 * @param modo identifica il grafico
	 * @return lo step di default (40)
	 */
	public static String getOpzioniStepIstogramma(int modo){
		// One step per graph; the key holds no channel number.
		String stringa = "opzioneStepIstogramma"+String.valueOf(modo);
				
		return(prefs.get(stringa,"40"));
		
	}
	/**
	 * salva il colore dello sfondo di una grafico XY
	 * 
	 * @param modo identifica il grafico
	 * @param pCentro valore RGB del colore
	 */
	public static void setPrefColoreSfonfdoXY(int modo,int pCentro){
		String stringa = "coloreSfondoXY"+String.valueOf(modo);
		prefs.putInt(stringa,pCentro);
	}
	
	/**
	 * salva il colore da utilizzae per la modalità di confronto
	 * 
	 * @param giro indice del colore
	 * @param pCentro valore RGB del colore
	 */
	public static void setPrefColoreConfronto(int giro,int pCentro){
		
		String stringa = "coloreConfronto"+String.valueOf(giro);
		prefs.putInt(stringa,pCentro);
	}
	
	/**
	 * salva il colore dello sfondo di un istogramma
	 * 
	 * @param modo identifica il grafico
	 * @param pCentro valore RGB del colore
	 */
	public static void setPrefColoreSfonfdoIstogramma(int modo,int pCentro){
		String stringa = "coloreSfondoIstogramma"+String.valueOf(modo);
		prefs.putInt(stringa,pCentro);
	}
	
	/**
	 * salva il colore delle barre di un istogramma
	 * 
	 * @param modo identifica il grafico
	 * @param pCentro valore RGB del colore
	 */
	public static void setPrefColoreIstogramma(int modo,int pCentro){
		String stringa = "coloreIstogramma"+String.valueOf(modo);
		prefs.putInt(stringa,pCentro);
	}
	
	/**
	 * salva il checkbox di un grafico XY
	 * 
	 * @param numeroBox indice del checkbox
	 * @param modo identifica il grafico
	 * @param selezionato true se il checkbox è selezionato
	 */
	public static void setOpzioniCheckXY(int numeroBox,int modo,boolean selezionato){

		String stringa;
		if(modo < 10)
			stringa = "opzioneCheckXY"+String.valueOf(modo)+numeroBox;
		else
			stringa = "opzioneCheckXY"+String.valueOf(modo)+"-"+numeroBox;
		prefs.putBoolean(stringa, selezionato);
	}
	
	/**
	 * salva il checkbox di un istogramma
	 * 
	 * @param numeroBox indice del checkbox
	 * @param modo identifica il grafico
	 * @param selezionato true se il checkbox è selezionato
	 */
	public static void setOpzioniCheckIstogramma(int numeroBox,int modo,boolean selezionato){
		String stringa;
		if(modo < 10)
			stringa = "opzioneCheckIstogramma"+String.valueOf(modo)+numeroBox;
		else
			stringa = "opzioneCheckIstogramma"+String.valueOf(modo)+"-"+numeroBox;
		prefs.putBoolean(stringa, selezionato);
	}
	
	/**
	 * salva la select del canale di un grafico XY
	 * 
	 * @param indexCanale numero del canale
	 * @param modo identifica il grafico
	 * @param index indice della select
	 */
	public static void setOpzioniCanaleXY(int indexCanale,int modo,int index){
		String stringa;
		
		if(modo < 10)
			stringa = "opzioneCanaleXY"+String.valueOf(modo)+indexCanale;
		else
			stringa = "opzioneCanaleXY"+String.valueOf(modo)+"-"+indexCanale;
		prefs.putInt(stringa, index);
	}
	
	/**
	 * salva la select del canale di un istogramma
	 * 
	 * @param indexCanale numero del canale
	 * @param modo modo di visualizzazione
	 * @param index indice della select
	 */
	public static void setOpzioniCanaleIstogramma(int indexCanale,int modo,int index){
		String stringa;
		if(modo < 10)
			stringa = "opzioneCanaleIstogramma"+String.valueOf(modo)+indexCanale;
		else
			stringa = "opzioneCanaleIstogramma"+String.valueOf(modo)+"-"+indexCanale;
		prefs.putInt(stringa, index);
	}
	
	/**
	 * salva il minimo delle select del canale di un grafico XY
	 * 
	 * @param indexCanale numero del canale
	 * @param modo identifica il grafico
	 * @param min
	 */
	public static void setOpzioniMinimiXY(int indexCanale,int modo,String min){
		String stringa;
		
		if(modo < 10)
			stringa = "opzioneMinimiXY"+String.valueOf(modo)+indexCanale;
		else
			stringa = "opzioneMinimiXY"+String.valueOf(modo)+"-"+indexCanale;
		
		prefs.put(stringa, min);
	}
	
	/**
	 * salva il massimo delle select del canale di un grafico XY
	 * 
	 * @param indexCanale numero del canale
	 * @param modo identifica il grafico
	 * @param max
	 */
	public static void setOpzioniMassimiXY(int indexCanale,int modo,String max){
		String stringa;
		if(modo < 10)
			stringa = "opzioneMassimiXY"+String.valueOf(modo)+indexCanale;
		else
			stringa = "opzioneMassimiXY"+String.valueOf(modo)+"-"+indexCanale;
		prefs.put(stringa, max);
	}
	
	/**
	 * salva il minimo delle select del canale di un istogramma
	 * 
	 * @param indexCanale numero del canale
	 * @param modo modo di visualizzazione
	 * @param min
	 */
	public static void setOpzioniMinimiIstogramma(int indexCanale,int modo,String min){
		String stringa;
		if(modo < 10)
			stringa = "opzioneMinimiIstogramma"+String.valueOf(modo)+indexCanale;
		else
			stringa = "opzioneMinimiIstogramma"+String.valueOf(modo)+"-"+indexCanale;
		
		prefs.put(stringa, min);
	}
	
	/**
	 * salva il massimo delle select del canale di un istogramma
	 * 
	 * @param indexCanale numero del canale
	 * @param modo modo di visualizzazione
	 * @param max
	 */
	public static void setOpzioniMassimiIstogramma(int indexCanale,int modo,String max){
		String stringa;
		if(modo < 10)
			stringa = "opzioneMassimiIstogramma"+String.valueOf(modo)+indexCanale;
		else
			stringa = "opzioneMassimiIstogramma"+String.valueOf(modo)+"-"+indexCanale;
		
		prefs.put(stringa, max);
	}
	
	/**
	 * salva lo step della select di un canale di un istogramma
	 * 
	 * 
	 * @param modo identifica il grafico
	 * @param step
	 */
	public static void setOpzioniStepIstogramma(int modo,String step){

		String stringa = "opzioneStepIstogramma"+String.valueOf(modo);
		prefs.put(stringa, step);
	}
	
	/**
	 * salva la stringa di confidurazione di un istogramma
	 * 
	 * @param indice
	 * @param riassunto
	 */
	public static void setRiassuntoIstogrammi(int indice,String riassunto){
		String stringa = "riassuntoIstogrammi"+String.valueOf(indice);
		prefs.put(stringa, riassunto);
	}
	
	/**
	 * salva la stringa di confidurazione di un istogramma
	 * 
	 * @param indice
	 * @param riassunto
	 * @param prefMode
	 */
	public static void setRiassuntoIstogrammi(int indice,String riassunto,DanasProperties prefMode){
		String stringa = "riassuntoIstogrammi"+String.valueOf(indice);
		prefMode.put(stringa, riassunto);
	}
	
	/**
	 * recupera la stringa di configurazione di un istogramma
	 * 
	 * @param indice identifica il grafico
	 * @return la stringa di configurazione o null
	 */
	public static String getRiassuntoIstogrammi(int indice){
		String stringa = "riassuntoIstogrammi"+String.valueOf(indice);
		// Returns null when nothing is stored for this index, so callers must handle null.
		return(prefs.get(stringa, null));
	}
	
	
	/**
	 * recupera la stringa di configurazione di un istogramma
	 * 
	 * @param indice identifica il grafico
	 * @param prefMode
	 * @return la stringa di configurazione o null
	 */
	public static String getRiassuntoIstogrammi(int indice,DanasProperties prefMode){
		String stringa = "riassuntoIstogrammi"+String.valueOf(indice);
		return(prefMode.get(stringa, null));
	}
	
	
	/**
	 * salva la stringa de configuração de um istogramma pre-configurado
	 * 
	 * @param indice indice della conngigurazione
	 * @param istogramma stringa de configuração
	 */
	public static void setIstogrammiPreconfigurati(int indice, String istogramma){

		String stringa = "istogrammiPreconfigurati"+String.valueOf(indice);
		prefs.put(stringa, istogramma);
	}
	
	
	/**
	 * recupera la stringa de configuração de um istogramma pre-configurado
	 * @param indice indice della conngigurazione
	 * @return la stringa di configurazione o null
	 */
	public static String getIstogrammiPreconfigurati(int indice){

		String stringa = "istogrammiPreconfigurati"+String.valueOf(indice);
		return(prefs.get(stringa , null));
	}
	
	/**
	 * salva l'indice della configurazione Math corrente
	 * 
	 * @param index
	 * @param modo identifica il grafico
	 */
	public static void setConfigurazioneMathCorrente(int index,int modo){
		// One current configuration per graph mode. 0 selects the plain formulaMath and NomeMath
		// keys.
		prefs.putInt("configurazioneCorrente"+String.valueOf(modo), index);
	}
	
	/**
	 * recupera l'indice della configurazione Math corrente
	 * 
	 * @param modo identifica il grafico
	 * @return l'indice della configurazione
	 */
	public static int getConfigurazioneMathCorrente(int modo){
			return(prefs.getInt("configurazioneCorrente"+String.valueOf(modo), 0));
	}
	
	/**
	 * salva il nome di un set di istogrammi preconfigurati
	 * 
	 * @param indice
	 * @param nome
	 */
	public static void setNomeSetIstogrammi(int indice,String nome){
		String stringa = "nomeSetIstogrammi"+String.valueOf(indice);
		prefs.put(stringa, nome);
	}
	
	/**
	 * recupera il nome di un set di istogrammi preconfigurati
	 * 
	 * @param indice identifica il grafico
	 * @return il nome del set
	 */
	public static String getNomeSetIstogrammi(int indice){
		String stringa = "nomeSetIstogrammi"+String.valueOf(indice);
		return(prefs.get(stringa, "-----"));
	}
	
	/**
	 * salva il nome di un set di istogrammi preconfigurati in modalità Math
	 * 
	 * @param indice indice della configurazione
	 * @param nome
	 */
	public static void setNomeSetMath(int indice, String nome){
		String stringa = "nomeSetMath"+String.valueOf(indice);
		prefs.put(stringa, nome);
	}
	
	/**
	 * recupera il nome di un set di istogrammi preconfigurati in modalità Math
	 * 
	 * @param indice indice della configurazione
	 * @return il nome del set
	 */
	public static String getNomeSetMath(int indice){
		String stringa = "nomeSetMath"+String.valueOf(indice);
		return(prefs.get(stringa, "-----"));
	}
	
	/**
	 * recupera il colore da utilizzare per la modalità di confronto
	 * 
	 * @param indice
	 * @return colore in formato RGB
	 */
	public static int getPrefColoreConfronto(int indice){
		String stringa = "coloreConfronto"+String.valueOf(indice);
		
		// Indices 1 to 5 default to white, green, yellow, red and blue. Any other index defaults
		// to white.
		switch(indice){
		case 1:
			return(prefs.getInt(stringa,Color.white.getRGB()));
		case 2:
			return(prefs.getInt(stringa,Color.green.getRGB()));		
		case 3:
			return(prefs.getInt(stringa,Color.yellow.getRGB()));
		case 4:
			return(prefs.getInt(stringa,Color.red.getRGB()));		
		case 5:
			return(prefs.getInt(stringa,Color.blue.getRGB()));		
		}
		
		return(prefs.getInt(stringa,Color.white.getRGB()));
	}
	
	/**
	 * recupera il colore di sfondo di un grafico XY
	 * @param modo identifica il grafico
	 * 
	 * @return colore in formato RGB
	 */
	public static int getPrefColoreSfonfdoXY(int modo){
		String stringa = "coloreSfondoXY"+String.valueOf(modo);
		
		return(prefs.getInt(stringa,Color.BLACK.getRGB()));
		
	}
	
	/**
	 * recupera il colore di sfondo di un istogramma
	 * @param modo identifica il grafico
	 * 
	 * @return colore in formato RGB
	 */
	public static int getPrefColoreSfonfdoIstogramma(int modo){
		String stringa = "coloreSfondoIstogramma"+String.valueOf(modo);
		return(prefs.getInt(stringa,Color.BLACK.getRGB()));
		
	}
	
	/**
	 * recupera il colore delle barre di un istogramma
	 * @param modo identifica il grafico
	 * 
	 * @return colore in formato RGB
	 */
	public static int getPrefColoreIstogramma(int modo){
		String stringa = "coloreIstogramma"+String.valueOf(modo);

		return(prefs.getInt(stringa,Color.red.getRGB()));
		
	}
	

	/**
	 * salva la dimensione dei caratteri della mappa
	 * @param size dimensione dei caratteri
	 */
	public static void setPrefCaratteremappaSize(int size){
		prefs.putInt("dimensioneCarattereMappa", size);
	}
	
	/**
	 * recupera il TPS da visualizzare nel menu simulazione
	 * 
	 * @return indice delle select (0,1,2,3, ...7)
	 */
	public static int getCanaleTpsSimulazione(){
		return(prefs.getInt("tpsSimulato", 0));
	}
	
	/**
	 * salva il TPS da visualizzare nel menu simulazione
	 * 
	 * @param numero indice delle select (0,1,2,3, ...7)
	 */
	public static void setCanateTpsSimulato(int numero){
		// Clamped to 0..7, so 9 is stored as 7 and -2 as 0.
		int valore = numero;
		if(valore < 0)
			valore = 0;
		if(valore > 7)
			valore = 7;
	
		prefs.putInt("tpsSimulato", valore);
	}
	
	/**
	 * recupera i MARCE da visualizzare nel menu simulazione
	 * 
	 * @return indice delle select
	 */
	public static int getCanaleMarceSimulazione(){
		return(prefs.getInt("marceSimulato", 0));
	}
	
	/**
	 * salva il MARCE da visualizzare nel menu simulazione
	 * 
	 * @param numero indice delle select (0 o 1)
	 */
	public static void setCanateMarceSimulato(int numero){
		// Clamped to 0..1, so 4 is stored as 1 and -1 as 0.
		int valore = numero;
		if(valore < 0)
			valore = 0;
		if(valore > 1)
			valore = 1;
	
		prefs.putInt("marceSimulato", valore);
	}
	
	/**
	 * recupera la dimensione dei caratteri della mappa
	 * 
	 * @return dimensione dei caratteri
	 */
	public static int getPrefCaratteremappaSize(){
		return(prefs.getInt("dimensioneCarattereMappa", 14));
	}

	/**
	 * salva lo spessore della linea della mappa
	 * 
	 * @param size spessore della linea
	 */
	public static void setPrefSpessoreLineaMappa(int size){
		prefs.putInt("dimensioneLineaMappa", size);
	}
	
	/**
	 * recupera il ritardo del video
	 * 
	 * @return ritardo
	 */
	public static int getRitardoVideo(){
		return(prefs.getInt("ritardoVideo", 0));
	}
	
	/**
	 * salva il ritardo del video
	 * 
	 * @param ritardo 
	 */
	public static void setRitardoVideo(int ritardo){
		prefs.putInt("ritardoVideo", ritardo);
	}
	
	/**
	 * recupera il ritardo del video in modalità Compare
	 * 
	 * @return ritardo
	 */
	public static int getRitardoVideoCompare(){
		return(prefs.getInt("ritardoVideoCompare", 0));
	}
	
	/**
	 * salva il ritardo del video in modalità Compare
	 * 
	 * @param ritardo 
	 */	
	public static void setRitardoVideoCompare(int ritardo){
		prefs.putInt("ritardoVideoCompare", ritardo);
	}
	
	/**
	 * recupera XY dell'angolo sinistro superiore della finestra Channels
	 */
	public static int getPosizioneChannelsY(){
		return(prefs.getInt("ChannelsY", 0));
	}
	
	public static int getPosizioneChannelsX(){
		return(prefs.getInt("ChannelsX", 0));
	} 
	
	/**
	 * salva XY dell'angolo sinistro superiore della finestra Channels
	 */
	public static void setPosizioneChannelsY(int posizione){
		prefs.putInt("ChannelsY", posizione);
	}
	public static void setPosizioneChannelsX(int posizione){
		prefs.putInt("ChannelsX", posizione);
	}
	
	/**
	 * recupera e salva le dimensioni della finestra Channels
	 */
	public static int getLarghezzaChannels(){
		return(prefs.getInt("ChannelsLarghezza", 0));
	}
	public static int getLunghezzaChannels(){
		return(prefs.getInt("ChannelsLunghezza", 0));
	}
	public static void setLarghezzaChannels(int larghezza){
		prefs.putInt("ChannelsLarghezza", larghezza);
	}
	public static void setLunghezzaChannels(int lunghezza){
		prefs.putInt("ChannelsLunghezza", lunghezza);
	}
	
	/**
	 * recupera la posizione della finestra XXY
	 */
	public static int getPosizioneXXY(){
		return(prefs.getInt("XXY", 0));
	}
	
	/**salva la posizione della finestra XXY
	 * 
	 */
	public static void setPosizioneXXY(int posizione){
		prefs.putInt("XXY", posizione);
	}
	
	/**recupera la coordinata y dell'angolo sinistro superiore della finestra Wifi
	 */
	public static int getPosizioneWifiY(){
		return(prefs.getInt("wifiY", 0));
	}
	
	/**salva la coordinata y dell'angolo sinistro superiore della finestra Wifi
	 * 
	 * @param posizione
	 */
	public static void setPosizioneWifiY(int posizione){
		prefs.putInt("wifiY", posizione);
	}
	
	/**recupera la coordinata x dell'angolo sinistro superiore della finestra Wifi
	 */
	public static int getPosizioneWifiX(){
		return(prefs.getInt("wifiX", 0));
	}
	/**salva la coordinata x dell'angolo sinistro superiore della finestra Wifi
	 * 
	 * @param posizione
	 */
	public static void setPosizioneWifiX(int posizione){
		prefs.putInt("wifiX", posizione);
	}
	
	/**recupera se la finestra Wifi era visibile
	 */
	public static boolean getWifiVisibile(){
		return(prefs.getBoolean("wifiVisibile", false));
	}
	/**salva se la finestra Wifi era visibile
	 * 
	 * @param visibile
	 */
	public static void setWifiVisibile(boolean visibile){
		prefs.putBoolean("wifiVisibile", visibile);
	}
	
	/**recupera la posizione YXY
	 */
	public static int getPosizioneYXY(){
		return(prefs.getInt("YXY", 0));
	}
	/**salva la posizione YXY
	 * 
	 * @param posizione
	 */
	public static void setPosizioneYXY(int posizione){
		prefs.putInt("YXY", posizione);
	}
	
	/**recupera la larghezza del grafico XY
	 */
	public static int getlLarghezzaXY(){
		return(prefs.getInt("larghezzaXY", 650));
	}
	/**salvala larghezza del grafico XY
	 * 
	 * @param larghezza
	 */
	public static void setLarghezzaXY(int larghezza){
		prefs.putInt("larghezzaXY", larghezza);
	}
	
	
	/**recupera l'altezza del grafico XY
	 */
	public static int getAltezzaXY(){
		return(prefs.getInt("altezzaXY", 650));
	}
	/**salvala altezza del grafico XY
	 * 
	 * @param altezza
	 */
	public static void setAltezzaXY(int altezza){
		prefs.putInt("altezzaXY", altezza);
	}
	
	/**recupera la larghezza del grafico WI-FI
	 */
	public static int getlLarghezzaWifi(){
		return(prefs.getInt("larghezzaWifi", 650));
	}
	/**salva la larghezza del grafico WI-FI
	 * 
	 * @param larghezza
	 */
	public static void setLarghezzaWifi(int larghezza){
		prefs.putInt("larghezzaWifi", larghezza);
	}
	
	
	/**recupera l'altezza del grafico WI-FI
	 */
	public static int getAltezzaWifi(){
		return(prefs.getInt("altezzaWifi", 350));
	}
	/**salva l'altezza del grafico WI-FI
	 * 
	 * @param altezza
	 */
	public static void setAltezzaWifi(int altezza){
		prefs.putInt("altezzaWifi", altezza);
	}
	
	/**
	 * salva se il grafico era visibile
	 * 
	 * @param visibile
	 * @param modo identifica il grafico
	 * @param prefMode
	 */
	public static void setPrefXyVisibile(boolean visibile, int modo, DanasProperties prefMode) {
		String stringa = "graficoXyVisibile" + String.valueOf(modo);
		prefMode.putBoolean(stringa, visibile);
	}

	/**
	 * salva se il grafico era visibile
	 * @param visibile
	 * @param modo identifica il grafico
	 */
	public static void setPrefXyVisibile(boolean visibile, int modo) {
		String stringa = "graficoXyVisibile" + String.valueOf(modo);
		prefs.putBoolean(stringa, visibile);
		
	}
	
	/**
	 * recupera se il grafico era visibile
	 * @param modo identifica il grafico
	 */
	public static boolean getPrefXyVisibile(int modo) {
		String stringa = "graficoXyVisibile" + String.valueOf(modo);
		return(prefs.getBoolean(stringa, false));
		
	}
	
	/**
	 * recupera se il grafico era visibile
	 * @param modo identifica il grafico
	 * @param prefMode
	 */
	public static boolean getPrefXyVisibile(int modo, DanasProperties prefMode) {
		String stringa = "graficoXyVisibile" + String.valueOf(modo);
		return(prefMode.getBoolean(stringa, false));
		
	}
	/**
	 * salva la modalità del grafico XY
	 * @param dove identifica il grafico
	 * 
	 * @param modoXY 
	 * @param prefMode
	 */
	public static void setPrefModoXy(int modoXY, int dove,DanasProperties prefMode){
		String stringa = "modoGraficoXy"+String.valueOf(dove);
		prefMode.putInt(stringa, modoXY);
	}
	
	/**
	 * salva la modalità del grafico XY
	 * @param dove identifica il grafico
	 * 
	 * @param modoXY 
	 */
	public static void setPrefModoXy(int modoXY, int dove){
		String stringa = "modoGraficoXy"+String.valueOf(dove);	
		prefs.putInt(stringa, modoXY);
	}
	
	/**
	 * recupera la modalità del grafico XY
	 * @param dove identifica il grafico
	 */
	public static int getPrefModoXy(int dove){
		String stringa = "modoGraficoXy"+String.valueOf(dove);
		return(prefs.getInt(stringa, 1));
		
	}
	
	/**
	 * recupera la modalità del grafico XY
	 * @param dove identifica il grafico
	 * @param prefMode
	 */
	public static int getPrefModoXy(int dove, DanasProperties prefMode){
		String stringa = "modoGraficoXy"+String.valueOf(dove);
		return(prefMode.getInt(stringa, 1));
		
	}

	/**
	 * recupera la coordinata x dell'angolo sinistro superiore della mappa
	 */
	public static int getPosizioneMappaX(){
		return(prefs.getInt("mappaX", 500));
	}
	/**
	 * salva la coordinata x dell'angolo sinistro superiore della mappa
	 * 
	 * @param posizione
	 */
	public static void setPosizioneMappaX(int posizione){
		prefs.putInt("mappaX", posizione);
	}
	
	/**
	 * recupera l'indice dell'ultimo dispositivo utilizzato
	 */
	public static int getUltimoDevice() {
		return(prefs.getInt("ultimoDevice",0));
	}

	/**
	 * salva l'indice dell'ultimo dispositivo utilizzato
	 * @param index identificativo
	 */
	public static void setUltimoDevice(int index) {
		prefs.putInt("ultimoDevice", index);	
	}
	
	/**
	 * recupera la coordinata y dell'angolo sinistro superiore della mappa
	 */
	public static int getPosizioneMappaY(){
		return(prefs.getInt("mappaY", 520));
	}
	/**
	 * salva la coordinata y dell'angolo sinistro superiore della mappa
	 * 
	 * @param posizione
	 */
	public static void setPosizioneMappaY(int posizione){
		prefs.putInt("mappaY", posizione);
	}
	
	/**recupera la larghezza della mappa
	 */
	public static int getlLarghezzaMappa(){
		return(prefs.getInt("mappaW", 300));
	}
	/**salva la larghezza della mappa
	 * 
	 * @param larghezza
	 */
	public static void setLarghezzaMappa(int larghezza){
		prefs.putInt("mappaW", larghezza);
	}
	
	
	/**recupera l'altezza della mappa
	 */
	public static int getAltezzaMappa(){
		return(prefs.getInt("mappaH", 300));
	}
	/**salva l'altezza della mappa
	 * 
	 * @param altezza
	 */
	public static void setAltezzaMappa(int altezza){
		prefs.putInt("mappaH", altezza);
	}
	
	
	
	/**recupera la coordinata x dell'angolo sinistro superiore della tabella
	 */
	public static int getPosizioneTabellaX(){
		return(prefs.getInt("tabellaX", 0));
	}
	/**salva la coordinata x dell'angolo sinistro superiore della tabella
	 * 
	 * @param posizione
	 */
	public static void setPosizioneTabellaX(int posizione){
		prefs.putInt("tabellaX", posizione);
	}
	
	/**recupera la coordinata y dell'angolo sinistro superiore della tabella
	 */
	public static int getPosizioneTabellaY(){
		return(prefs.getInt("tabellaY", 200));
	}
	/**salva la coordinata y dell'angolo sinistro superiore della tabella
	 * 
	 * @param posizione
	 */
	public static void setPosizioneTabellaY(int posizione){
		prefs.putInt("tabellaY", posizione);
	}
	
	/**recupera la larghezza della tabella
	 */
	public static int getlLarghezzaTabella(){
		return(prefs.getInt("tabellaW", 1280));
	}
	/**salva la larghezza della tabella
	 * 
	 * @param larghezza
	 */
	public static void setLarghezzaTabella(int larghezza){
		prefs.putInt("tabellaW", larghezza);
	}
	
	
	/**recupera l'altezza della tabella
	 */
	public static int getAltezzaTabella(){
		return(prefs.getInt("tabellaH", 300));
	}
	/**salva l'altezza della tabella
	 * 
	 * @param altezza
	 */
	public static void setAltezzaTabella(int altezza){
		prefs.putInt("tabellaH", altezza);
	}
	

	/**recupera la coordinate xdell'angolo sinistro superiore della finestra dei dettagli
	 */
	public static int getPosizioneDettagliX(){
		return(prefs.getInt("dettagliX", 0));
	}
	/**salva le coordinate come sopra
	 * 
	 * @param posizione
	 */
	public static void setPosizioneDettagliX(int posizione){
		prefs.putInt("dettagliX", posizione);
	}
	
	/**recupera la coordinate yell'angolo sinistro superiore della finestra dei dettagli
	 */
	public static int getPosizioneDettagliY(){
		return(prefs.getInt("DettagliY", 0));
	}
	/**salva le coordinate come sopra
	 * 
	 * @param posizione
	 */
	public static void setPosizioneDettagliY(int posizione){
		prefs.putInt("DettagliY", posizione);
	}
	
	/**recupera la coordinate xdell'angolo sinistro superiore della finestra Stechio
	 */
	public static int getPosizioneStechioX(){
		return(prefs.getInt("stechioX", 0));
	}
	/**salva le coordinate come sopra
	 * 
	 * @param posizione
	 */
	public static void setPosizioneStechioX(int posizione){
		prefs.putInt("stechioX", posizione);
	}
	
	/**recupera la coordinate y dell'angolo sinistro superiore della finestra Stechio
	 */
	public static int getPosizioneStechioY(){
		return(prefs.getInt("stechioY", 0));
	}
	/**salva le coordinate come sopra
	 * 
	 * @param posizione
	 */
	public static void setPosizioneStechioY(int posizione){
		prefs.putInt("stechioY", posizione);
	}
	

	/**recupera la coordinate x dell'angolo sinistro superiore della finestra Info
	 */
	public static int getPosizioneInfoX(){
		return(prefs.getInt("infoX", 0));
	}

	public static void setPosizioneInfoX (int posizione) {
		prefs.putInt("infoX", posizione);
	}
	
	public static int getPosizioneInfoY () {
		return prefs.getInt("infoY", 0);
	}
	
	public static void setPosizioneInfoY (int posizione) {
		prefs.putInt("infoY", posizione);
	}
	
	
	public static int getPosizioneInfoSX () {
		return prefs.getInt("infoSX", 0);
	}
	
	public static void setPosizioneInfoSX (int posizione) {
		prefs.putInt("infoSX", posizione);
	}
	
	public static int getPosizioneInfoSY () {
		return prefs.getInt("infoSY", 0);
	}
	
	public static void setPosizioneInfoSY (int posizione) {
		prefs.putInt("infoSY", posizione);
	}
	
	public static int getPosizioneStatX () {
		return prefs.getInt("statX", 0);
	}
	
	public static void setPosizioneStatX (int posizione) {
		prefs.putInt("statX", posizione);
	}
	
	public static int getPosizioneStatY () {
		return prefs.getInt("statY", 0);
	}
	
	public static void setPosizioneStatY (int posizione) {
		prefs.putInt("statY", posizione);
	}
    
    public static void setOpzioneStechio (int numeroCombo, int numero) {
    	String temp;
    	temp = "stechio" + numeroCombo;
    	prefs.putInt(temp, numero);
	}
    
    public static int getOpzioneStechio (int numeroCombo) {
    	String temp;
    	temp = "stechio" + numeroCombo;
    	return prefs.getInt(temp, 0);
	}
    
    /** Set le opzioni dello sfondo passate
     * 
     * @param opzione     <tt>int       </tt> Numero Opzione da registrare
     * @param posizione   <tt>int       </tt> Colore da applicare
     */
    public static void setOpzioneSfondo (int opzione, int posizione) {
    	String temp;
    	temp = "sfondo" + opzione;
    	prefs.putInt(temp, posizione);
	}
    
    /** Set le opzioni dello sfondo passate
     * 
     * @param opzione     <tt>int       </tt> Numero Opzione da registrare
     * @param posizione   <tt>int       </tt> Colore da applicare
     * @param preferenze  <tt>Properties</tt> Collegamento Preferenze
     */
    public static void setOpzioneSfondo (int opzione, int posizione, DanasProperties preferenze) {
    	String temp;
    	temp = "sfondo" + opzione;
    	preferenze.putInt(temp, posizione);
	}
    
    /** Prende le opzioni di campionamento
     * 
     * @param opzione     <tt>int       </tt> Numero Opzione da controllare
     * @param preferenze  <tt>Properties</tt> Collegamento Preferenze
     * @return boolean
     */
	public static boolean getOpzioneCampionatura (int opzione, DanasProperties preferenze) {
		String temp;
    	temp = "decima" + opzione;
    	return preferenze.getBoolean(temp, true);
	}
	
	/** Prende le opzioni di campionatura
     * 
     * @param posizione <tt>int </tt> Numero Opzione da controllare
     * @return boolean
     */
	public static boolean getOpzioneCampionatura (int posizione) {
		String temp;
    	temp = "decima" + posizione;
    	return prefs.getBoolean(temp, true);
	}
	
	/** prende l'opzioni per il colore variabile del confronto */
	public static boolean getOpzioneColoreConfronto () {
		return prefs.getBoolean("confrontoAttivo", false);
	}
	
	public static void setOpzioneColoreConfronto (boolean opzione) {
		prefs.putBoolean("confrontoAttivo", opzione);
	}
	
	/** Set le opzioni di campionatura
     * 
     * @param posizione <tt>int    </tt> Numero Opzione da registrare
     * @param dieci     <tt>boolean</tt> Valore on/off
     */
	public static void setOpzioneCampionatura (int posizione, boolean dieci) {
		String temp;
    	temp = "decima" + posizione;
    	prefs.putBoolean(temp, dieci);
	}
	
	/** Set le opzioni di campionatura
     * 
     * @param opzione       <tt>int       </tt> Numero Opzione da registrare
     * @param dieci         <tt>boolean   </tt> Valore on/off
     * @param preferenze    <tt>Properties</tt> Collegamento Preferenze
     */
	public static void setOpzioneCampionatura (int opzione, boolean dieci, DanasProperties preferenze) {
		String temp;
    	temp = "decima" + opzione;
    	preferenze.putBoolean(temp, dieci);
	}
	
	/** Set l'opzione opzioneApriPrima
     * 
     * @param opzione <tt>boolean</tt> Valore On - Off
     */
    public static void setOpzioneApriPrima (boolean opzione) {
    	prefs.putBoolean("opzioneApriPrima", opzione);
	}
    
    /** Prende l'opzione opzioneApriPrima
     * 
     * @return boolean
     */
    public static boolean getOpzioneApriPrima() {
    	return prefs.getBoolean("opzioneApriPrima", true);
    }
    
    /** Se aprire o meno l'ultimo file utilizzato
     * 
     * @param opzione <tt>boolean</tt> Valore On - Off
     */
    public static void setOpzioneApriUltima (boolean opzione) {
    	prefs.putBoolean("opzioneApriUltima", opzione);
	}
    
    /** Prende l'opzione corrispondente all'apertura dell'ultimo file utilizzato
     * 
     * @return boolean
     */
    public static boolean getOpzioneApriUltima() {
    	return prefs.getBoolean("opzioneApriUltima", false);
    }
    
    /** Se aprire o meno il preset migliore salvato 
     * 
     * @param opzione <tt>boolean</tt> Valore On - Off
     */
    public static void setOpzioneApriBest (boolean opzione) {
    	prefs.putBoolean("opzioneApriBest", opzione);
	}
    
    /** Prende l'opzione corrispondente alla scelta di aprire o meno il preset migliore salvato 
     * @return boolean
     */
    public static boolean getOpzioneApriBest() {
    	return prefs.getBoolean("opzioneApriBest", false);
    }
    
    /** Se aggiornare sempre o meno il viewer
     * 
     * @param opzione <tt>boolean</tt> Valore On - Off
     */
    public static void setOpzioneAggiornaViewer (boolean opzione) {
    	prefs.putBoolean("aggiornaViewerSempre", opzione);
	}
    
    /** Prende l'opzione corrispondente all'aggiornamento sempre o meno del viewer
     * @return boolean
     */
    public static boolean getOpzioneAggiornaViewer() {
    	return prefs.getBoolean("aggiornaViewerSempre", false);
    }
    
    /** prende l'opzioni per il colore variabile passato
     * 
     * @param opzione   <tt>int       </tt> Numero Opzione da controllare
     * @return int
     */
    public static int getOpzioneSfondo (int opzione) {
    	String temp;
    	temp = "sfondo" + opzione;
    	return prefs.getInt(temp, 0);
	}
    
    /** Prende l'opzioni per il colore variabile passato
     * 
     * @param opzione  <tt>int       </tt> Numero Opzione da controllare
     * @param  preferenze  <tt>Properties</tt> Collegamento Preferenze
     * @return int
     */
    public static int getOpzioneSfondo (int opzione, DanasProperties preferenze) {
    	String temp;
    	temp = "sfondo" + opzione;
    	return preferenze.getInt(temp, 0);
	}
	
    /** Registra una opzione per il passaggio passato 
     * 
     * @param opzione1  <tt>int    </tt> Tipo Opzione
     * @param opzione2  <tt>int    </tt> Tipo Opzione
     * @param opzione3  <tt>int    </tt> Tipo Opzione
     * @param valore    <tt>boolean</tt> Valore
     */
	public static void setOpzioniGrafico (int opzione1, int opzione2, int opzione3, boolean valore) {
		// Key order is opzione3, then opzione2, then opzione1; importaModo passes mode, curve and
		// column in those places. Mode 1, curve 4, column 2 gives "opzione142". From mode 10 up
		// the parts are dash-separated, so mode 12 gives "opzione12-4-2".
		String temp;
		if (opzione3 < 10) 	temp = "opzione" + opzione3 + opzione2 + opzione1;
		else 				temp = "opzione" + opzione3 + "-" + opzione2 + "-" + opzione1;
    	prefs.putBoolean(temp, valore);
	}
	
	/** Registra una opzione temporanea per il passaggio passato 
     * 
     * @param opzione1  <tt>int    </tt> Tipo Opzione
     * @param opzione2  <tt>int    </tt> Tipo Opzione
     * @param opzione3  <tt>int    </tt> Tipo Opzione
     * @param valore    <tt>boolean</tt> Valore
     */
	public static void setOpzioniGraficoTemporaneo (int opzione1, int opzione2, int opzione3, boolean valore) {
		String temp;
		if (opzione3 < 10) 	temp = "opzione" + opzione3 + opzione2 + opzione1;
		else 				temp = "opzione" + opzione3 + "-" + opzione2 + "-" + opzione1;
    	prefsTemp.putBoolean(temp, valore);
	}
	
	/** Prende la preferenza della simulazione passata
	 * 
	 * @return boolean
	 */
	public static boolean getPreferenzaSimulazione (int simulazione) {
		String s = "preferenzaSimulazione" + simulazione;
		return prefs.getBoolean(s, false);
	}
	
	public static boolean getPreferenzaSimulazione (int simulazione, DanasProperties preferenze) {
		String s = "preferenzaSimulazione" + simulazione;
		return preferenze.getBoolean(s, false);
	}
	
	/** Set la simulazione base
	 * 
	 * @param booleana <tt>boolean</tt> modalità 
	 * @param simulazione <tt>int</tt> passaggio
	 */
	public static void setPreferenzaSimulazione (boolean booleana, int simulazione) {
    	// Value first, simulation index second; importaModo relies on this order.
    	String s = "preferenzaSimulazione" + simulazione;
    	prefs.putBoolean(s, booleana);
	}
	
	/** Set la simulazione base
	 * 
	 * @param booleana <tt>boolean</tt> modalità 
	 * @param simulazione <tt>int</tt> passaggio
	 */
	public static void setPreferenzaSimulazione (boolean booleana, int simulazione, DanasProperties preferenze) {
    	String s = "preferenzaSimulazione" + simulazione;
    	preferenze.putBoolean(s, booleana);
	}
	
	/** get il tipo di apertura Dei Setting
	 * 
	 * @return int
	 */
	public static int getOpzioneTipoSettaggi() {
		return prefs.getInt("opzione_tipo_settaggi", 0);
	}
	
	public static boolean getOpzioneSettaggi() {
		return prefs.getBoolean("opzione_apertura_settaggi", false);
	}
	
	public static boolean getInfoFuori() {
		return prefs.getBoolean("finestraInfoFuori", false);
	}
	
	public static boolean getStatFuori() {
		return prefs.getBoolean("finestraStatFuori", false);
	}
	
	public static boolean getInfoVisibile() {
		return prefs.getBoolean("finestraInfoVisibile", true);
	}
	
	public static void setInfoVisibile(boolean valore) {
		prefs.putBoolean("finestraInfoVisibile", valore);
	}
	
	public static void setInfoFuori(boolean valore) {
		prefs.putBoolean("finestraInfoFuori", valore);
	}
	
	public static void setStatFuori(boolean valore) {
		prefs.putBoolean("finestraStatFuori", valore);
	}
	
	public static boolean getInfoSVisibile() {
		return prefs.getBoolean("finestraInfoSVisibile", false);
	}
	
	public static void setInfoSVisibile(boolean valore) {
		prefs.putBoolean("finestraInfoSVisibile", valore);
	}
	
	public static boolean getPrecalcola() {
		return prefs.getBoolean("precalcolaMatematici", false);
	}
	
	public static void setPrecalcola(boolean valore) {
		prefs.putBoolean("precalcolaMatematici", valore);
	}
	
	public static void setVerificaAutomatica(boolean valore) {
		prefs.putBoolean("verificaAutomatica", valore);
	}
	
	public static boolean getVerificaAutomatica() {
		return prefs.getBoolean("verificaAutomatica", false);
	}
	
	/** indirizzo del file con l'ultima versione del software (prima riga = versione);
	 *  predefinito: proprietà di sistema danas.updateUrl, altrimenti il sito del produttore */
	public static String getPrefUrlAggiornamento() {
		return prefs.get("urlAggiornamento", System.getProperty("danas.updateUrl", "http://www.telemetria.example/danas/versione.txt"));
	}
	
	public static boolean getStatVisibile() {
		return prefs.getBoolean("finestraStatSVisibile", true);
	}
	
	public static void setStatVisibile(boolean valore) {
		prefs.putBoolean("finestraStatSVisibile", valore);
	}

	/** set se aprire o meno i settaggi
	 * 
	 * @param finestra <tt>boolean</tt>
	 */
	public static void setOpzioneSettaggi(boolean finestra) {
		prefs.putBoolean("opzione_apertura_settaggi", finestra);
	}
	
	/** set il tipo di settaggi che devono aprirsi
	 * 
	 * @param numero <tt>int</tt>
	 */
	public static void setOpzioneTipoSettaggi(int numero) {
		prefs.putInt("opzione_tipo_settaggi", numero);
	}
	
	/** Prende una opzione per il passaggio passato 
     * 
     * @param opzione1  <tt>int    </tt> Tipo Opzione
     * @param opzione2  <tt>int    </tt> Tipo Opzione
     * @param opzione3  <tt>int    </tt> Tipo Opzione
     * @return boolean
     */
	public static boolean getOpzioniGrafico (int opzione1, int opzione2, int opzione3) {
		// Reads the key setOpzioniGrafico builds. An unset option is false.
		String temp;
		if (opzione3 < 10) 	temp = "opzione" + opzione3 + opzione2 + opzione1;
		else 				temp = "opzione" + opzione3 + "-" + opzione2 + "-" + opzione1;
    	return prefs.getBoolean(temp, false);
	}
	
	/** Prende una opzione temporanea per il passaggio passato 
     * 
     * @param opzione1  <tt>int    </tt> Tipo Opzione
     * @param opzione2  <tt>int    </tt> Tipo Opzione
     * @param opzione3  <tt>int    </tt> Tipo Opzione
     * @return boolean
     */
	public static boolean getOpzioniGraficoTemporaneo (int opzione1, int opzione2, int opzione3) {
		String temp;
		if (opzione3 < 10) 	temp = "opzione" + opzione3 + opzione2 + opzione1;
		else 				temp = "opzione" + opzione3 + "-" + opzione2 + "-" + opzione1;
    	return prefsTemp.getBoolean(temp, false);
	}
	
	/** Registra una opzione della combo per il passaggio passato 
     * 
     * @param opzione1  <tt>int    </tt> Tipo Opzione
     * @param opzione2  <tt>int    </tt> Tipo Opzione
     * @param opzione3  <tt>int    </tt> Tipo Opzione
     * @param valore    <tt>int</tt> Valore
     */
	public static void setOpzioniComboGrafico (int opzione1, int opzione2, int opzione3, int valore) {
		// The leading "2" keeps combo values apart from the boolean keys setOpzioniGrafico builds
		// from the same three numbers.
		String temp;
		if (opzione3 < 10) 	temp = "2" + "opzione" + opzione3 + opzione2 + opzione1;
		else 				temp = "2" + "opzione" + opzione3 + "-" + opzione2 + "-" + opzione1;
    	prefs.putInt(temp, valore);
	}

	/** Registra una opzione della combo per il passaggio passato 
     * 
     * @param opzione1  <tt>int    </tt> Tipo Opzione
     * @param opzione2  <tt>int    </tt> Tipo Opzione
     * @param opzione3  <tt>int    </tt> Tipo Opzione
     * @param valore    <tt>int</tt> Valore
     */
	public static void setOpzioniComboGraficoTemporaneo (int opzione1, int opzione2, int opzione3, int valore) {
		String temp;
		if (opzione3 < 10) 	temp = "2" + "opzione" + opzione3 + opzione2 + opzione1;
		else 				temp = "2" + "opzione" + opzione3 + "-" + opzione2 + "-" + opzione1;
    	prefsTemp.putInt(temp, valore);
	}
	
	/** Prende l'opzione della combo
	 * 
	 * @return int
	 */
	public static int getOpzioniComboGrafico (int opzione1, int opzione2, int opzione3) {
		String temp;
		if (opzione3 < 10) 	temp = "2" + "opzione" + opzione3 + opzione2 + opzione1;
		else 				temp = "2" + "opzione" + opzione3 + "-" + opzione2 + "-" + opzione1;
		// la colonna 7 ha -1 come valore predefinito
		if (opzione1 == 7) return prefs.getInt(temp, -1);
		else return prefs.getInt(temp, 0);
	}
	
	/** Prende l'opzione della combo
	 * 
	 * @return int
	 */
	public static int getOpzioniComboGraficoTemporaneo (int opzione1, int opzione2, int opzione3) {
		String temp;
		if (opzione3 < 10) 	temp = "2" + "opzione" + opzione3 + opzione2 + opzione1;
		else 				temp = "2" + "opzione" + opzione3 + "-" + opzione2 + "-" + opzione1;
		// la colonna 7 ha -1 come valore predefinito
		if (opzione1 == 7) return prefsTemp.getInt(temp, -1);
		else return prefsTemp.getInt(temp, 0);
	}
	
	/** Invia Le Opzioni Dell'asse
     * 
     * @param opzione1 <tt>int</tt>    Task
     * @param opzione2 <tt>int</tt>    Asse
     * @param opzione3 <tt>int</tt>    Sub-Task
     * @param Temp 	   <tt>double</tt> Valore
     */
	public static void setOpzioniAssiGrafico (int opzione1, int opzione2, int opzione3, double Temp) {
		// Axis keys use their own prefix and hold doubles, so they never meet the boolean or combo
		// keys of the same numbers.
		String temp;
		if (opzione3 < 10)	temp = "AssiOpzione" + opzione3 + opzione2 + opzione1;
		else 				temp = "AssiOpzione" + opzione3 + "-" + opzione2 + "-" + opzione1;
    	prefs.putDouble(temp, Temp);
	}
	
	/** Invia Le Opzioni Dell'asse
     * 
     * @param opzione1 <tt>int</tt>    Task
     * @param opzione2 <tt>int</tt>    Asse
     * @param opzione3 <tt>int</tt>    Sub-Task
     * @param Temp 	   <tt>double</tt> Valore
     */
	public static void setOpzioniAssiGraficoTemporaneo (int opzione1, int opzione2, int opzione3, double Temp) {
		String temp;
		if (opzione3 < 10)	temp = "AssiOpzione" + opzione3 + opzione2 + opzione1;
		else 				temp = "AssiOpzione" + opzione3 + "-" + opzione2 + "-" + opzione1;
    	prefsTemp.putDouble(temp, Temp);
	}
	
	/** Invia Le Opzioni Delle modalità matematiche del calcolo
     * 
     * @param opzione1 <tt>int</tt>    Modalità
     * @param opzione2 <tt>int</tt>    Numero di calcolo
     * @param Temp 	   <tt>String</tt> Formula
     */
	public static void setMathModo (int opzione1, int opzione2, String Temp) {
		String temp = "MathModo" + opzione1 + "-" + opzione2;
    	prefs.put(temp, Temp);
	}
	
	/** Prende il nome della modalità
     * 
     * @param opzione1 <tt>int</tt> Task
     * @return String
     */
	public static String getModoName (int opzione1) {
		String temp = "ModoName" + opzione1;
    	// The default is "Modo" plus the raw index, so 0 reads "Modo0". getOpzioniNomeXY and
    	// getOpzioniNomeIstogramma instead default to a 1-based "modo1" for 0.
    	return prefs.get(temp, "Modo" + opzione1);
	}
	
	/** Salva il nome della modalità
     * 
     * @param opzione1 <tt>int</tt>    Task
     * @param mode 	   <tt>String</tt> Valore Della stringa
     */
	public static void setModoName (int opzione1, String mode) {
		String temp = "ModoName" + opzione1;
    	prefs.put(temp, mode);
	}
	
	/** Prende il nome della modalità di calcolo
     * 
     * @param opzione1 <tt>int</tt> Task
     * @param opzione2 <tt>int</tt> Numero di calcolo
     * @param preferenze <tt>Properties</tt> Collegamento Preferenze
     * @return String
     */
	public static String getMathName (int opzione1, int opzione2, DanasProperties preferenze) {
		// Unset names read "Math1" only for calculation 1. Any other number, 0 or 3 included,
		// reads "Math2".
		String temp = "MathName" + opzione1 + "-" + opzione2;
		if (opzione2 == 1)	return preferenze.get(temp, "Math1");
		else				return preferenze.get(temp, "Math2");
	}
	
	/** Prende il nome della modalità di calcolo
     * 
     * @param opzione1 <tt>int</tt> Task
     * @param opzione2 <tt>int</tt> Numero di calcolo
     * @return String
     */
	public static String getMathName (int opzione1, int opzione2) {
		String temp = "MathName" + opzione1 + "-" + opzione2;
		if (opzione2 == 1)	return prefs.get(temp, "Math1");
		else				return prefs.get(temp, "Math2");
	}
	
	/** Salva il nome della modalità
     * 
     * @param opzione1 <tt>int</tt>    Task
     * @param opzione2 <tt>int</tt>    Sub-Task
     * @param mode 	   <tt>String</tt> Valore Della stringa
     */
	public static void setMathName (int opzione1, int opzione2, String mode) {
		String temp = "MathName" + opzione1 + "-" + opzione2;
    	prefs.put(temp, mode);
	}
	
	/** Salva il nome della modalità
     * 
     * @param opzione1 <tt>int</tt>    		Task
     * @param opzione2 <tt>int</tt>    		Sub-Task
     * @param mode 	   <tt>String</tt> 		Valore Della stringa
     * @param preferenze <tt>Properties</tt>  	Collegamento preferenze
     */
	public static void setMathName (int opzione1, int opzione2, String mode, DanasProperties preferenze) {
		String temp = "MathName" + opzione1 + "-" + opzione2;
    	preferenze.put(temp, mode);
	}
	
	/** Prende la temperatura anteriore minima registrata
     * 
     * @return double
     */
	public static double getMinTempAnt() {
		return prefs.getDouble("minTempAnt", 50);
	}
	
	/** Prende la temperatura posteriore minima registrata
     * 
     * @return double
     */
	public static double getMinTempPost() {
		return prefs.getDouble("minTempPost", 40);
	}
	
	/** Prende la temperatura anteriore massima registrata
     * 
     * @return double
     */
	public static double getMaxTempAnt() {
		return prefs.getDouble("maxTempAnt", 100);
	}
	
	/** Prende la temperatura posteriore massima registrata
     * 
     * @return double
     */
	public static double getMaxTempPost() {
		return prefs.getDouble("maxTempPost", 110);
	}
	
	/** Prende la pressione anteriore minima registrata
     * 
     * @return double
     */
	public static double getMinPressAnt() {
		return prefs.getDouble("minPressAnt", 1.7);
	}
	
	/** Prende la pressione posteriore minima registrata
     * 
     * @return double
     */
	public static double getMinPressPost() {
		return prefs.getDouble("minPressPost", 1.6);
	}
	
	/** Prende la pressione anteriore massima registrata
     * 
     * @return double
     */
	public static double getMaxPressAnt() {
		return prefs.getDouble("maxPressAnt", 2.5);
	}
	
	/** Prende la pressione posteriore massima registrata
     * 
     * @return double
     */
	public static double getMaxPressPost() {
		return prefs.getDouble("maxPressPost", 2.1);
	}
	
	/**
	 * Registra il valore della temperatura minima ant
	 * @param Temp
	 */
	public static void setMinTempAnt(double Temp) {
		prefs.putDouble("minTempAnt", Temp);
	}
	
	/**
	 * Registra il valore della temperatura massima ant
	 * @param Temp
	 */
	public static void setMaxTempAnt(double Temp) {
		prefs.putDouble("maxTempAnt", Temp);
	}
	
	/**
	 * Registra il valore della temperatura minima post
	 * @param Temp
	 */
	public static void setMinTempPost(double Temp) {
		prefs.putDouble("minTempPost", Temp);
	}
	
	/**
	 * Registra il valore della temperatura massima post
	 * @param Temp
	 */
	public static void setMaxTempPost(double Temp) {
		prefs.putDouble("maxTempPost", Temp);
	}
	
	/**
	 * Registra il valore della pressione minima ant
	 * @param Press
	 */
	public static void setMinPressAnt(double Press) {
		prefs.putDouble("minPressAnt", Press);
	}
	
	/**
	 * Registra il valore della pressione massima ant
	 * @param Press
	 */
	public static void setMaxPressAnt(double Press) {
		prefs.putDouble("maxPressAnt", Press);
	}
	
	/**
	 * Registra il valore della pressione minima post
	 * @param Press
	 */
	public static void setMinPressPost(double Press) {
		prefs.putDouble("minPressPost", Press);
	}
	
	/**
	 * Registra il valore della pressione massima post
	 * @param Press
	 */
	public static void setMaxPressPost(double Press) {
		prefs.putDouble("maxPressPost", Press);
	}
	
	/**
	 * Prende le preferenze delle simulazioni
	 * @param opzione
	 * @return double
	 */
	public static double getPreferenzeSimulazioni (int opzione) {
		
		// Options 0, 35, 36 and 37 default to 0; every other option defaults to 1.
		String s = "simulazioni" + opzione;
		
		if (opzione == 0) return prefs.getDouble(s, 0);
		else if (opzione == 35) return prefs.getDouble(s, 0);
		else if (opzione == 36) return prefs.getDouble(s, 0);
		else if (opzione == 37) return prefs.getDouble(s, 0);
		else			return prefs.getDouble(s, 1);
	}
	
	/**
	 * Set preferenze simulazioni
	 * @param opzione
	 * @param valore
	 */
	public static void setPreferenzeSimulazioni (int opzione, double valore) {
		String s = "simulazioni" + opzione;
		prefs.putDouble(s, valore);
	}
	
	/**
	 * Prende le preferenze delle simulazioni
	 * @param simulazione
	 * @param memoria
	 * @return double
	 */
	public static double getPreferenzeSimulazioniMemoria (int simulazione, int memoria) {
		// The key puts the memory before the simulation: memory 2, simulation 19 is
		// "simulazioniOld2-19". Defaults: simulation 0 reads 0, odd ones from 19 to 29 read 12000,
		// even ones from 20 to 28 read 5000, and all others read 1.
		String s = "simulazioniOld" + memoria + "-" + simulazione;
		
		if (simulazione == 0) return prefs.getDouble(s, 0);
		else if (simulazione == 19 || simulazione == 21 || simulazione == 23 || simulazione == 25 || simulazione == 27 || simulazione == 29)
			return prefs.getDouble(s, 12000);
		else if (simulazione == 20 || simulazione == 22 || simulazione == 24 || simulazione == 26 || simulazione == 28)
			return prefs.getDouble(s, 5000);
		else			return prefs.getDouble(s, 1);
	}
	
	/**
	 * Set preferenze simulazioni
	 * @param opz
	 * @param valore
	 * @param memoria
	 */
	public static void setPreferenzeSimulazioniMemoria (int opz, double valore, int memoria) {
		String s = "simulazioniOld" + memoria + "-" + opz;
		prefs.putDouble(s, valore);
	}
	
	/**
	 * Prende le preferenze delle simulazioni
	 * @param simulazione
	 * @param memoria
	 * @return double
	 */
	public static double getPreferenzeSimulazioniMemoriaNew (int simulazione, int memoria) {
		// Separate "simulazioniNew" keys, where only simulation 0 defaults to 0 and the rest
		// default to 1.
		String s = "simulazioniNew" + memoria + "-" + simulazione;
		
		if (simulazione == 0) return prefs.getDouble(s, 0);
		else			return prefs.getDouble(s, 1);
	}
	
	/**
	 * Set preferenze simulazioni
	 * @param opz
	 * @param valore
	 * @param memoria
	 */
	public static void setPreferenzeSimulazioniMemoriaNew (int opz, double valore, int memoria) {
		String s = "simulazioniNew" + memoria + "-" + opz;
		prefs.putDouble(s, valore);
	}
	
	/**
	 * Prende le opzioni dell'asse
     * @param opzione1 Task
     * @param opzione2 Asse
     * @param opzione3 Sub-Task
	 * @return double
	 */
	public static double getOpzioniAssiGrafico (int opzione1, int opzione2, int opzione3) {
		// Defaults by column: 10 reads 1000, 12 reads 100, and every other column reads 0. The
		// temporary variant below keeps the same defaults, because importaModo copies its results
		// into prefs.
		String temp;
		if (opzione3 < 10) 	temp = "AssiOpzione" + opzione3 + opzione2 + opzione1;
		else 				temp = "AssiOpzione" + opzione3 + "-" + opzione2 + "-" + opzione1;
		
		if (opzione1 == 9) return prefs.getDouble(temp, 0); // HARD CODE
		else if (opzione1 == 10) return prefs.getDouble(temp, 1000); // HARD CODE
		else if (opzione1 == 11) return prefs.getDouble(temp, 0); // HARD CODE
		else if (opzione1 == 12) return prefs.getDouble(temp, 100); // HARD CODE
		else			return prefs.getDouble(temp, 0);
	}
	
	/**
	 * Prende le opzioni dell'asse
     * @param opzione1 Task
     * @param opzione2 Asse
     * @param opzione3 Sub-Task
	 * @return double
	 */
	public static double getOpzioniAssiGraficoTemporaneo (int opzione1, int opzione2, int opzione3) {
		String temp;
		if (opzione3 < 10) 	temp = "AssiOpzione" + opzione3 + opzione2 + opzione1;
		else 				temp = "AssiOpzione" + opzione3 + "-" + opzione2 + "-" + opzione1;
		
		if (opzione1 == 9) return prefsTemp.getDouble(temp, 0); // HARD CODE
		else if (opzione1 == 10) return prefsTemp.getDouble(temp, 1000); // HARD CODE
		else if (opzione1 == 11) return prefsTemp.getDouble(temp, 0); // HARD CODE
		else if (opzione1 == 12) return prefsTemp.getDouble(temp, 100); // HARD CODE
		else			return prefsTemp.getDouble(temp, 0);
	}
	
	/**
	 * Registra quel'è stato selezionato in modalità Multi
	 * @param opzione
	 * @param opzione1
	 */
	public static void setMultiCanale (int opzione, int opzione1) {
		// The stored value is the first parameter and the key index the second, the reverse of
		// most setters here.
		prefs.putInt("MultiSelezionato" + opzione1, opzione);
	}

	/**
	 * Prende l'opzione del canale selezionato con la modalità Multi
	 * @param opzione1
	 * @return int
	 */
	public static int getMultiCanale (int opzione1) {
		return prefs.getInt("MultiSelezionato" + opzione1, 0);
	}

    
    /**
     * Constants are turned into key text by the switches below, not by name or ordinal, so
     * reordering them does not move stored values. A new constant needs a case in all four
     * switches.
     */
    public static enum OpzioniGenerali {
        SINGLE, DOUBLLE, MULTI, TEMPO_SPAZIO, DIVISI, ASSE_X, ASSE_Y, AUTOSCALING, SFONDO, GRIGLIA_H, GRIGLIA_V, MULTI_CH, FFT
        
    }

    public static void setOpzioniGenerali(OpzioniGenerali opz, int modo, boolean selezionato) {


        // SFONDO and MULTI_CH have no case, so they keep this key. Both constants and every mode
        // share the single entry "vuoto".
        String chiave = "vuoto";

        switch (opz) {
            case SINGLE:
                chiave = "single" + modo;
                break;
            case DOUBLLE:
                chiave = "double" + modo;
                break;
            case MULTI:
                chiave = "multi" + modo;
                break;
            case TEMPO_SPAZIO:
                chiave = "tempo" + modo;
                break;

            case DIVISI:
                chiave = "divisi" + modo;
                break;

            case ASSE_X:
                chiave = "asseX" + modo;
                break;

            case ASSE_Y:
                chiave = "asseY" + modo;
                break;

            case AUTOSCALING:
                chiave = "autoS" + modo;
                break;

            case GRIGLIA_H:
                chiave = "grigliaH" + modo;
                break;
            case GRIGLIA_V:
                chiave = "grigliaV" + modo;
                break;
            case FFT:
                chiave = "fft"+modo;
                break;

        }

        prefs.putBoolean(chiave, selezionato);
    }

    public static void setOpzioniGenerali(OpzioniGenerali opz, int modo, boolean selezionato, DanasProperties prefMode) {


        String chiave = "vuoto";

        switch (opz) {
            case SINGLE:
                chiave = "single" + modo;
                break;
            case DOUBLLE:
                chiave = "double" + modo;
                break;
            case MULTI:
                chiave = "multi" + modo;
                break;
            case TEMPO_SPAZIO:
                chiave = "tempo" + modo;
                break;

            case DIVISI:
                chiave = "divisi" + modo;
                break;

            case ASSE_X:
                chiave = "asseX" + modo;
                break;

            case ASSE_Y:
                chiave = "asseY" + modo;
                break;

            case AUTOSCALING:
                chiave = "autoS" + modo;
                break;

            case GRIGLIA_H:
                chiave = "grigliaH" + modo;
                break;
            case GRIGLIA_V:
                chiave = "grigliaV" + modo;
                break;
            case FFT:
                chiave = "fft"+modo;
                break;

        }

        prefMode.putBoolean(chiave, selezionato);
    }

    /**
     * Defaults when unset: SINGLE, AUTOSCALING, GRIGLIA_H and GRIGLIA_V are true, all others
     * false. getOpzioniGeneraliTemporaneo must keep the same defaults, because importaModo copies
     * its answers into prefs.
     */
    public static boolean getOpzioniGenerali(OpzioniGenerali opz, int modo) {



        String chiave = "vuoto";

        switch (opz) {
            case SINGLE:
                chiave = "single" + modo;
                return prefs.getBoolean(chiave, true);

            case DOUBLLE:
                chiave = "double" + modo;
                return prefs.getBoolean(chiave, false);

            case MULTI:
                chiave = "multi" + modo;
                return prefs.getBoolean(chiave, false);

            case TEMPO_SPAZIO:
                chiave = "tempo" + modo;
                return prefs.getBoolean(chiave, false);

            case DIVISI:
                chiave = "divisi" + modo;
                return prefs.getBoolean(chiave, false);

            case ASSE_X:
                chiave = "asseX" + modo;
                return prefs.getBoolean(chiave, false);

            case ASSE_Y:
                chiave = "asseY" + modo;
                return prefs.getBoolean(chiave, false);

            case AUTOSCALING:
                chiave = "autoS" + modo;
                return prefs.getBoolean(chiave, true);

            case GRIGLIA_H:
                chiave = "grigliaH" + modo;
                return prefs.getBoolean(chiave, true);
            case GRIGLIA_V:
                chiave = "grigliaV" + modo;
                return prefs.getBoolean(chiave, true);
            case FFT:
                chiave = "fft"+modo;
                return prefs.getBoolean(chiave, false);

        }

        // Reached only by SFONDO and MULTI_CH, which read the shared "vuoto" entry with default
        // false.
        return prefs.getBoolean(chiave, false);
    }

    public static boolean getOpzioniGeneraliTemporaneo(OpzioniGenerali opz, int modo) {



        String chiave = "vuoto";

        switch (opz) {
            case SINGLE:
                chiave = "single" + modo;
                return prefsTemp.getBoolean(chiave, true);

            case DOUBLLE:
                chiave = "double" + modo;
                return prefsTemp.getBoolean(chiave, false);

            case MULTI:
                chiave = "multi" + modo;
                return prefsTemp.getBoolean(chiave, false);

            case TEMPO_SPAZIO:
                chiave = "tempo" + modo;
                return prefsTemp.getBoolean(chiave, false);

            case DIVISI:
                chiave = "divisi" + modo;
                return prefsTemp.getBoolean(chiave, false);

            case ASSE_X:
                chiave = "asseX" + modo;
                return prefsTemp.getBoolean(chiave, false);

            case ASSE_Y:
                chiave = "asseY" + modo;
                return prefsTemp.getBoolean(chiave, false);

            case AUTOSCALING:
                chiave = "autoS" + modo;
                return prefsTemp.getBoolean(chiave, true);

            case GRIGLIA_H:
                chiave = "grigliaH" + modo;
                return prefsTemp.getBoolean(chiave, true);
            case GRIGLIA_V:
                chiave = "grigliaV" + modo;
                return prefsTemp.getBoolean(chiave, true);
            case FFT:
                chiave = "fft"+modo;
                return prefsTemp.getBoolean(chiave, false);

        }

        // Reached only by SFONDO and MULTI_CH, as in getOpzioniGenerali.
        return prefsTemp.getBoolean(chiave, false);
    }

    /**
     * The key holds vt.ordinal(): mode 1 with ordinal 5 gives "numeroDecimali_1_5". Inserting or
     * reordering ValueType constants shifts ordinals, which attaches stored decimals and alarm
     * limits to other channels.
     */
    public static void setDecimali(DanasDataStructureConstants.ValueType vt, int decimali, int modo) {
        prefs.putInt("numeroDecimali_" + modo + "_" + vt.ordinal(), decimali);
    }

    /**
     * Two decimals when nothing is stored.
     */
    public static int getDecimali(DanasDataStructureConstants.ValueType vt, int modo) {
        return prefs.getInt("numeroDecimali_" + modo + "_" + vt.ordinal(), 2);
    }

    public static void setDecimaliTemporaneo(DanasDataStructureConstants.ValueType vt, int decimali, int modo) {
        prefsTemp.putInt("numeroDecimali_" + modo + "_" + vt.ordinal(), decimali);
    }

    public static int getDecimaliTemporaneo(DanasDataStructureConstants.ValueType vt, int modo) {
        return prefsTemp.getInt("numeroDecimali_" + modo + "_" + vt.ordinal(), 2);
    }

    /**
     * Unset limits are 99000 for the high alarm and -99000 for the low one. The temporary getters
     * keep the same values.
     */
    public static double getAlarmHi(DanasDataStructureConstants.ValueType vt, int modo) {
        return prefs.getDouble("alarmHi_" + modo + "_" + vt.ordinal(), 99000);
    }

    public static double getAlarmLow(DanasDataStructureConstants.ValueType vt, int modo) {
        return prefs.getDouble("alarmLow_" + modo + "_" + vt.ordinal(), -99000);
    }

    public static void setAlarmHi(DanasDataStructureConstants.ValueType vt, int modo, double alarm) {
        prefs.putDouble("alarmHi_" + modo + "_" + vt.ordinal(), alarm);
    }

    public static void setAlarmLow(DanasDataStructureConstants.ValueType vt, int modo, double alarm) {
        prefs.putDouble("alarmLow_" + modo + "_" + vt.ordinal(), alarm);
    }

    public static double getAlarmHiTemporaneo(DanasDataStructureConstants.ValueType vt, int modo) {
        return prefsTemp.getDouble("alarmHi_" + modo + "_" + vt.ordinal(), 99000);
    }

    public static double getAlarmLowTemporaneo(DanasDataStructureConstants.ValueType vt, int modo) {
        return prefsTemp.getDouble("alarmLow_" + modo + "_" + vt.ordinal(), -99000);
    }

    public static void setAlarmHiTemporaneo(DanasDataStructureConstants.ValueType vt, int modo, double alarm) {
        prefsTemp.putDouble("alarmHi_" + modo + "_" + vt.ordinal(), alarm);
    }

    public static void setAlarmLowTemporaneo(DanasDataStructureConstants.ValueType vt, int modo, double alarm) {
        prefsTemp.putDouble("alarmLow_" + modo + "_" + vt.ordinal(), alarm);
    }

    /**
     * Each channel type writes its own key, and that text must equal the one cacheValori reads for
     * the same index. VelGps, Angle, AccLat, Altitude, Delay, Slip, Heart, Math-n and the CAN keys
     * put a dash before the mode; the others append the mode directly, so mode 3 of RPM is
     * "filtroRpm3".
     */
    public static void setLunghezzaFiltro(DanasDataStructureConstants.ValueType vt, int numeroPunti, int modo) {

        switch (vt) {
            case VEL_GPS:
                prefs.putInt("filtroVelGps-" + modo, numeroPunti);
                break;

            case RPM:
                prefs.putInt("filtroRpm" + modo, numeroPunti);
                break;

            case SPEED1:
                prefs.putInt("filtroSpeed1" + modo, numeroPunti);
                break;

            case SPEED2:
                prefs.putInt("filtroSpeed2" + modo, numeroPunti);
                break;

            case ANALOG1:
                prefs.putInt("filtroAnalog1" + modo, numeroPunti);
                break;

            case ANALOG2:
                prefs.putInt("filtroAnalog2" + modo, numeroPunti);
                break;
            case ANALOG3:
                prefs.putInt("filtroAnalog3" + modo, numeroPunti);
                break;
            case ANALOG4:
                prefs.putInt("filtroAnalog4" + modo, numeroPunti);
                break;
            case ANALOG5:
                prefs.putInt("filtroAnalog5" + modo, numeroPunti);
                break;
            case ANALOG6:
                prefs.putInt("filtroAnalog6" + modo, numeroPunti);
                break;
            case ANALOG7:
                prefs.putInt("filtroAnalog7" + modo, numeroPunti);
                break;
            case ANALOG8:
                prefs.putInt("filtroAnalog8" + modo, numeroPunti);
                break;
            case dVEL_GPS:
                prefs.putInt("filtrodVelGps-" + modo, numeroPunti);
                break;

            case dRPM:
                prefs.putInt("filtrodRpm" + modo, numeroPunti);
                break;

            case dSPEED1:
                prefs.putInt("filtrodSpeed1" + modo, numeroPunti);
                break;

            case dSPEED2:
                prefs.putInt("filtrodSpeed2" + modo, numeroPunti);
                break;

            case dANALOG1:
                prefs.putInt("filtrodAnalog1" + modo, numeroPunti);
                break;

            case dANALOG2:
                prefs.putInt("filtrodAnalog2" + modo, numeroPunti);
                break;

            case dANALOG3:
                prefs.putInt("filtrodAnalog3" + modo, numeroPunti);
                break;
            case dANALOG4:
                prefs.putInt("filtrodAnalog4" + modo, numeroPunti);
                break;
            case dANALOG5:
                prefs.putInt("filtrodAnalog5" + modo, numeroPunti);
                break;
            case dANALOG6:
                prefs.putInt("filtrodAnalog6" + modo, numeroPunti);
                break;
            case dANALOG7:
                prefs.putInt("filtrodAnalog7" + modo, numeroPunti);
                break;
            case dANALOG8:
                prefs.putInt("filtrodAnalog8" + modo, numeroPunti);
                break;
            case GEARS:
                prefs.putInt("filtroGears" + modo, numeroPunti);
                break;
            case R_GEARS:
                prefs.putInt("filtroRGearsa"  + modo, numeroPunti);
                break;
            case SIM1:
                prefs.putInt("filtroMath1" + modo, numeroPunti);
                break;
            case SIM2:
                prefs.putInt("filtroMath2" + modo, numeroPunti);
                break;
            case MULTI:
                prefs.putInt("filtroMulti" + modo, numeroPunti);
                break;
            case MULTI2:
                prefs.putInt("filtroMulti2" + modo, numeroPunti);
                break;
            case MULTI3:
                prefs.putInt("filtroMulti3" + modo, numeroPunti);
                break;
            case MULTI4:
                prefs.putInt("filtroMulti4" + modo, numeroPunti);
                break;
            case MULTI5:
                prefs.putInt("filtroMulti5" + modo, numeroPunti);
                break;
            case MULTI6:
                prefs.putInt("filtroMulti6" + modo, numeroPunti);
                break;
            case MULTI7:
                prefs.putInt("filtroMulti7" + modo, numeroPunti);
                break;
            case MULTI8:
                prefs.putInt("filtroMulti8" + modo, numeroPunti);
                break;
            case MULTI9:
                prefs.putInt("filtroMulti9" + modo, numeroPunti);
                break;
            case MULTI10:
                prefs.putInt("filtroMulti10" + modo, numeroPunti);
                break;
            case ANGLE_GPS:
                prefs.putInt("filtroAngle-" + modo, numeroPunti);
                break;
            case ACC_LAT:
                prefs.putInt("filtroAccLat-" + modo, numeroPunti);
                break;
            case ALTITUDE:
                prefs.putInt("filtroAltitude-" + modo, numeroPunti);
                break;
            case DELAY:
                prefs.putInt("filtroDelay-" + modo, numeroPunti);
                break;
            case SLIP:
                prefs.putInt("filtroSlip-" + modo, numeroPunti);
                break;
            
            case EXT1:
                prefs.putInt("filtroExt1" + modo, numeroPunti);
                break;
            case EXT2:
                prefs.putInt("filtroExt2" + modo, numeroPunti);
                break;
            case dEXT1:
                prefs.putInt("filtrodExt1" + modo, numeroPunti);
                break;
            case dEXT2:
                prefs.putInt("filtrodExt2" + modo, numeroPunti);
                break;
            case MATH_1:
                prefs.putInt("filtroMath-1-" + modo, numeroPunti);
                break;
            case MATH_2:
                prefs.putInt("filtroMath-2-" + modo, numeroPunti);
                break;
            case MATH_3:
                prefs.putInt("filtroMath-3-" + modo, numeroPunti);
                break;
            case MATH_4:
                prefs.putInt("filtroMath-4-" + modo, numeroPunti);
                break;
            case MATH_5:
                prefs.putInt("filtroMath-5-" + modo, numeroPunti);
                break;
            case MATH_6:
                prefs.putInt("filtroMath-6-" + modo, numeroPunti);
                break;
            case MATH_7:
                prefs.putInt("filtroMath-7-" + modo, numeroPunti);
                break;
            case MATH_8:
                prefs.putInt("filtroMath-8-" + modo, numeroPunti);
                break;
            case MATH_9:
                prefs.putInt("filtroMath-9-" + modo, numeroPunti);
                break;
            case MATH_10:
                prefs.putInt("filtroMath-10-" + modo, numeroPunti);
                break;
                
                case HEART:
                prefs.putInt("filtroHeart-" + modo, numeroPunti);
                break;
            
             case EXT3:
                prefs.putInt("filtroExt3" + modo, numeroPunti);
                break;
            case EXT4:
                prefs.putInt("filtroExt4" + modo, numeroPunti);
                break;
            case dEXT3:
                prefs.putInt("filtrodExt3" + modo, numeroPunti);
                break;
            case dEXT4:
                prefs.putInt("filtrodExt4" + modo, numeroPunti);
                break;

            // The range test relies on CAN1 to CAN128 being declared as one contiguous block of
            // ValueType. A type with no case and outside that block is not stored at all.
            default:
                // CAN channels: the key is built from the value type's name
                if(vt.ordinal()>=DanasDataStructureConstants.ValueType.CAN1.ordinal() && vt.ordinal()<=DanasDataStructureConstants.ValueType.CAN128.ordinal())
                    prefs.putInt("filtro" + vt.toString()+"-" + modo, numeroPunti);

        }
        // Recaches this mode. After the call getLunghezzaFiltro answers for modo, whichever mode
        // was cached before.
        cacheValori(modo);
    }
	
	/**
	 * Mirror of setLunghezzaFiltro on prefsTemp, with the same key text. It always recaches slot
	 * 1, whatever modo is passed, because the staging store is only used through slot 1.
	 */
	public static void setLunghezzaFiltroTemporaneo(ValueType vt, int numeroPunti, int modo) {
		switch (vt) {
			case VEL_GPS: prefsTemp.putInt("filtroVelGps-"+modo, numeroPunti); break;
			case RPM: prefsTemp.putInt("filtroRpm"+modo, numeroPunti); break;
			case SPEED1: prefsTemp.putInt("filtroSpeed1"+modo, numeroPunti); break;
			case SPEED2: prefsTemp.putInt("filtroSpeed2"+modo, numeroPunti); break;
			case ANALOG1: prefsTemp.putInt("filtroAnalog1"+modo, numeroPunti); break;
			case ANALOG2: prefsTemp.putInt("filtroAnalog2"+modo, numeroPunti); break;
			case ANALOG3: prefsTemp.putInt("filtroAnalog3"+modo, numeroPunti); break;
			case ANALOG4: prefsTemp.putInt("filtroAnalog4"+modo, numeroPunti); break;
			case ANALOG5: prefsTemp.putInt("filtroAnalog5"+modo, numeroPunti); break;
			case ANALOG6: prefsTemp.putInt("filtroAnalog6"+modo, numeroPunti); break;
			case ANALOG7: prefsTemp.putInt("filtroAnalog7"+modo, numeroPunti); break;
			case ANALOG8: prefsTemp.putInt("filtroAnalog8"+modo, numeroPunti); break;
			case dVEL_GPS: prefsTemp.putInt("filtrodVelGps-"+modo, numeroPunti); break;
			case dRPM: prefsTemp.putInt("filtrodRpm"+modo, numeroPunti); break;
			case dSPEED1: prefsTemp.putInt("filtrodSpeed1"+modo, numeroPunti); break;
			case dSPEED2: prefsTemp.putInt("filtrodSpeed2"+modo, numeroPunti); break;
			case dANALOG1: prefsTemp.putInt("filtrodAnalog1"+modo, numeroPunti); break;
			case dANALOG2: prefsTemp.putInt("filtrodAnalog2"+modo, numeroPunti); break;
			case dANALOG3: prefsTemp.putInt("filtrodAnalog3"+modo, numeroPunti); break;
			case dANALOG4: prefsTemp.putInt("filtrodAnalog4"+modo, numeroPunti); break;
			case dANALOG5: prefsTemp.putInt("filtrodAnalog5"+modo, numeroPunti); break;
			case dANALOG6: prefsTemp.putInt("filtrodAnalog6"+modo, numeroPunti); break;
			case dANALOG7: prefsTemp.putInt("filtrodAnalog7"+modo, numeroPunti); break;
			case dANALOG8: prefsTemp.putInt("filtrodAnalog8"+modo, numeroPunti); break;
			case GEARS: prefsTemp.putInt("filtroGears"+modo, numeroPunti); break;
			case R_GEARS: prefsTemp.putInt("filtroRGearsa"+modo, numeroPunti); break;
			case SIM1: prefsTemp.putInt("filtroMath1"+modo, numeroPunti); break;
			case SIM2: prefsTemp.putInt("filtroMath2"+modo, numeroPunti); break;
			case MULTI: prefsTemp.putInt("filtroMulti"+modo, numeroPunti); break;
			case MULTI2: prefsTemp.putInt("filtroMulti2"+modo, numeroPunti); break;
			case MULTI3: prefsTemp.putInt("filtroMulti3"+modo, numeroPunti); break;
			case MULTI4: prefsTemp.putInt("filtroMulti4"+modo, numeroPunti); break;
			case MULTI5: prefsTemp.putInt("filtroMulti5"+modo, numeroPunti); break;
			case MULTI6: prefsTemp.putInt("filtroMulti6"+modo, numeroPunti); break;
			case MULTI7: prefsTemp.putInt("filtroMulti7"+modo, numeroPunti); break;
			case MULTI8: prefsTemp.putInt("filtroMulti8"+modo, numeroPunti); break;
			case MULTI9: prefsTemp.putInt("filtroMulti9"+modo, numeroPunti); break;
			case MULTI10: prefsTemp.putInt("filtroMulti10"+modo, numeroPunti); break;
			case ANGLE_GPS: prefsTemp.putInt("filtroAngle-"+modo, numeroPunti); break;
			case ACC_LAT: prefsTemp.putInt("filtroAccLat-"+modo, numeroPunti); break;
			case ALTITUDE: prefsTemp.putInt("filtroAltitude-"+modo, numeroPunti); break;
			case DELAY: prefsTemp.putInt("filtroDelay-"+modo, numeroPunti); break;
			case SLIP: prefsTemp.putInt("filtroSlip-"+modo, numeroPunti); break;
			case EXT1: prefsTemp.putInt("filtroExt1"+modo, numeroPunti); break;
			case EXT2: prefsTemp.putInt("filtroExt2"+modo, numeroPunti); break;
			case dEXT1: prefsTemp.putInt("filtrodExt1"+modo, numeroPunti); break;
			case dEXT2: prefsTemp.putInt("filtrodExt2"+modo, numeroPunti); break;
			case EXT3: prefsTemp.putInt("filtroExt3"+modo, numeroPunti); break;
			case EXT4: prefsTemp.putInt("filtroExt4"+modo, numeroPunti); break;
			case dEXT3: prefsTemp.putInt("filtrodExt3"+modo, numeroPunti); break;
			case dEXT4: prefsTemp.putInt("filtrodExt4"+modo, numeroPunti); break;
			case MATH_1: prefsTemp.putInt("filtroMath-1-"+modo, numeroPunti); break;
			case MATH_2: prefsTemp.putInt("filtroMath-2-"+modo, numeroPunti); break;
			case MATH_3: prefsTemp.putInt("filtroMath-3-"+modo, numeroPunti); break;
			case MATH_4: prefsTemp.putInt("filtroMath-4-"+modo, numeroPunti); break;
			case MATH_5: prefsTemp.putInt("filtroMath-5-"+modo, numeroPunti); break;
			case MATH_6: prefsTemp.putInt("filtroMath-6-"+modo, numeroPunti); break;
			case MATH_7: prefsTemp.putInt("filtroMath-7-"+modo, numeroPunti); break;
			case MATH_8: prefsTemp.putInt("filtroMath-8-"+modo, numeroPunti); break;
			case MATH_9: prefsTemp.putInt("filtroMath-9-"+modo, numeroPunti); break;
			case MATH_10: prefsTemp.putInt("filtroMath-10-"+modo, numeroPunti); break;
			case HEART: prefsTemp.putInt("filtroHeart-"+modo, numeroPunti); break;
			default: {
				if (vt.ordinal()>=DanasDataStructureConstants.ValueType.CAN1.ordinal() && 
					vt.ordinal()<=DanasDataStructureConstants.ValueType.CAN128.ordinal())
					prefsTemp.putInt("filtro"+vt.toString() + "-" +modo, numeroPunti);
			}
		}
		//cache valori filtri
		cacheValoriTemp(1);
	}

	/**
	 * Loads every filter setting of one mode into the static arrays. getLunghezzaFiltro and
	 * getLunghezzaFiltroPro read only these arrays, so they report the last mode passed here. The
	 * key text for each index must match what setLunghezzaFiltro writes, or a stored value is
	 * never seen and reads as 0.
	 */
	public static void cacheValori(int modo) {
		/* valoriFiltri[0] = SPEED1;
		 * valoriFiltri[1] = SPEED2;
		 * valoriFiltri[2] = RPM;
		 * valoriFiltri[3] = ANALOG1;
		 * valoriFiltri[4] = ANALOG2;
		 * valoriFiltri[5] = ANALOG3;
		 * valoriFiltri[6] = ANALOG4;
		 * valoriFiltri[7] = ANALOG5;
		 * valoriFiltri[8] = ANALOG6;
		 * valoriFiltri[9] = ANALOG7;
		 * valoriFiltri[10] = ANALOG8;
		 * valoriFiltri[11] = dSPEED1;
		 * valoriFiltri[12] = dSPEED2;
		 * valoriFiltri[13] = dRPM;
		 * valoriFiltri[14] = dANALOG1;
		 * valoriFiltri[15] = dANALOG2;
		 * valoriFiltri[16] = dANALOG3;
		 * valoriFiltri[17] = dANALOG4;
		 * valoriFiltri[18] = dANALOG5;
		 * valoriFiltri[19] = dANALOG6;
		 * valoriFiltri[20] = dANALOG7;
		 * valoriFiltri[21] = dANALOG8;
		 * valoriFiltri[22] = GEAR;
		 * valoriFiltri[23] = RGEARSA;
		 * valoriFiltri[24] = MATH1;
		 * valoriFiltri[25] = MATH2;
		 * valoriFiltri[26] = MULTI;
		 * valoriFiltri[27] = MULTI2;
		 * valoriFiltri[28] = MULTI3;
		 * valoriFiltri[29] = MULTI4;
		 * valoriFiltri[30] = MULTI5;
		 * valoriFiltri[31] = MULTI6;
		 * valoriFiltri[32] = MULTI7;
		 * valoriFiltri[33] = MULTI8;
		 * valoriFiltri[34] = MULTI9;
		 * valoriFiltri[35] = MULTI10;
		 * 
		 * valoriFiltri[36] = EXT_SENSOR1;
		 * valoriFiltri[37] = EXT_SENSOR2;
		 * valoriFiltri[38] = dEXT_SENSOR1;
		 * valoriFiltri[39] = dEXT_SENSOR2;
		 * 
		 * valoriFiltri[40] = MATH_1;
		 * valoriFiltri[41] = MATH_2;
		 * valoriFiltri[42] = MATH_3;
		 * valoriFiltri[43] = MATH_4;
		 * valoriFiltri[44] = MATH_5;
		 * valoriFiltri[45] = MATH_6;
		 * valoriFiltri[46] = MATH_7;
		 * valoriFiltri[47] = MATH_8;
		 * valoriFiltri[48] = MATH_9;
		 * valoriFiltri[49] = MATH_10;
		 * 
		 * valoriFiltri[50] = HEART;
		 * 
		 * valoriFiltri[51] = EXT_SENSOR3;
		 * valoriFiltri[52] = EXT_SENSOR4;
		 * valoriFiltri[53] = dEXT_SENSOR3;
		 * valoriFiltri[54] = dEXT_SENSOR4;
		 * 
		 * valoriFiltri[55] = CAN1;
		 * ......
		 * valoriFiltri[182] = CAN128;
		 */		

		valoriFiltri[0] = prefs.getInt("filtroSpeed1"+modo, 0);
		valoriFiltri[1] = prefs.getInt("filtroSpeed2"+modo, 0);
		valoriFiltri[2] = prefs.getInt("filtroRpm"+modo, 0);
		valoriFiltri[3] = prefs.getInt("filtroAnalog1"+modo, 0);
		valoriFiltri[4] = prefs.getInt("filtroAnalog2"+modo, 0);
		valoriFiltri[5] = prefs.getInt("filtroAnalog3"+modo, 0);
		valoriFiltri[6] = prefs.getInt("filtroAnalog4"+modo, 0);
		valoriFiltri[7] = prefs.getInt("filtroAnalog5"+modo, 0);
		valoriFiltri[8] = prefs.getInt("filtroAnalog6"+modo, 0);
		valoriFiltri[9] = prefs.getInt("filtroAnalog7"+modo, 0);
		valoriFiltri[10] = prefs.getInt("filtroAnalog8"+modo, 0);
		valoriFiltri[11] = prefs.getInt("filtrodSpeed1"+modo, 0);
		valoriFiltri[12] = prefs.getInt("filtrodSpeed2"+modo, 0);
		valoriFiltri[13] = prefs.getInt("filtrodRpm"+modo, 0);
		valoriFiltri[14] = prefs.getInt("filtrodAnalog1"+modo, 0);
		valoriFiltri[15] = prefs.getInt("filtrodAnalog2"+modo, 0);
		valoriFiltri[16] = prefs.getInt("filtrodAnalog3"+modo, 0);
		valoriFiltri[17] = prefs.getInt("filtrodAnalog4"+modo, 0);
		valoriFiltri[18] = prefs.getInt("filtrodAnalog5"+modo, 0);
		valoriFiltri[19] = prefs.getInt("filtrodAnalog6"+modo, 0);
		valoriFiltri[20] = prefs.getInt("filtrodAnalog7"+modo, 0);
		valoriFiltri[21] = prefs.getInt("filtrodAnalog8"+modo, 0);
		valoriFiltri[22] = prefs.getInt("filtroGears"+modo, 0);
		valoriFiltri[23] = prefs.getInt("filtroRGearsa"+modo, 0);
		valoriFiltri[24] = prefs.getInt("filtroMath1"+modo, 0);
		valoriFiltri[25] = prefs.getInt("filtroMath2"+modo, 0);
		valoriFiltri[26] = prefs.getInt("filtroMulti"+modo, 0);
		valoriFiltri[27] = prefs.getInt("filtroMulti2"+modo, 0);
		valoriFiltri[28] = prefs.getInt("filtroMulti3"+modo, 0);
		valoriFiltri[29] = prefs.getInt("filtroMulti4"+modo, 0);
		valoriFiltri[30] = prefs.getInt("filtroMulti5"+modo, 0);
		valoriFiltri[31] = prefs.getInt("filtroMulti6"+modo, 0);
		valoriFiltri[32] = prefs.getInt("filtroMulti7"+modo, 0);
		valoriFiltri[33] = prefs.getInt("filtroMulti8"+modo, 0);
		valoriFiltri[34] = prefs.getInt("filtroMulti9"+modo, 0);
		valoriFiltri[35] = prefs.getInt("filtroMulti10"+modo, 0);
		
		valoriFiltri[36] = prefs.getInt("filtroExt1"+modo, 0);
		valoriFiltri[37] = prefs.getInt("filtroExt2"+modo, 0);
		valoriFiltri[38] = prefs.getInt("filtrodExt1"+modo, 0);
		valoriFiltri[39] = prefs.getInt("filtrodExt2"+modo, 0);
		
		valoriFiltri[40] = prefs.getInt("filtroMath-1-"+modo, 0);		
		valoriFiltri[41] = prefs.getInt("filtroMath-2-"+modo, 0);
		valoriFiltri[42] = prefs.getInt("filtroMath-3-"+modo, 0);
		valoriFiltri[43] = prefs.getInt("filtroMath-4-"+modo, 0);
		valoriFiltri[44] = prefs.getInt("filtroMath-5-"+modo, 0);
		valoriFiltri[45] = prefs.getInt("filtroMath-6-"+modo, 0);
		valoriFiltri[46] = prefs.getInt("filtroMath-7-"+modo, 0);
		valoriFiltri[47] = prefs.getInt("filtroMath-8-"+modo, 0);
		valoriFiltri[48] = prefs.getInt("filtroMath-9-"+modo, 0);
		valoriFiltri[49] = prefs.getInt("filtroMath-10-"+modo, 0);
		
		valoriFiltri[50] = prefs.getInt("filtroHeart-"+modo, 0);
		
		valoriFiltri[51] = prefs.getInt("filtroExt3"+modo, 0);
		valoriFiltri[52] = prefs.getInt("filtroExt4"+modo, 0);
		valoriFiltri[53] = prefs.getInt("filtrodExt3"+modo, 0);
		valoriFiltri[54] = prefs.getInt("filtrodExt4"+modo, 0);
		
		// CAN1.ordinal() + i walks CAN1 to CAN128 in declaration order, so those constants must
		// stay one contiguous block in ValueType. The key uses the constant's toString(): for mode
		// 1 it is "filtro" + toString() + "-1".
		for (int i=0; i<128; i++) {
			valoriFiltri[55+i] = prefs.getInt("filtro"+
					ValueType.values()[DanasDataStructureConstants.ValueType.CAN1.ordinal()+i].toString() + 
					"-" +modo, 0);
		}
		
		// GPS-derived types go to the second array. Only its slots 0 to 6 are filled; slots 7 to 9
		// stay 0.
		valoriFiltriAggiuntivi[0] = prefs.getInt("filtroVelGps-"+modo, 0);
		valoriFiltriAggiuntivi[1] = prefs.getInt("filtrodVelGps-"+modo, 0);
		valoriFiltriAggiuntivi[2] = prefs.getInt("filtroAngle-"+modo, 0);
		valoriFiltriAggiuntivi[3] = prefs.getInt("filtroAccLat-"+modo, 0);
		valoriFiltriAggiuntivi[4] = prefs.getInt("filtroAltitude-"+modo, 0);
		valoriFiltriAggiuntivi[5] = prefs.getInt("filtroDelay-"+modo, 0);
		valoriFiltriAggiuntivi[6] = prefs.getInt("filtroSlip-"+modo, 0);
	}

    /**
     * Must read exactly the same keys into the same indices as cacheValori, but from prefsTemp.
     * setLunghezzaFiltroTemporaneo and importaModo always call it with slot 1.
     */
    public static void cacheValoriTemp(int modo) {
        valoriFiltriTemp[0] = prefsTemp.getInt("filtroSpeed1" + modo, 0);
        valoriFiltriTemp[1] = prefsTemp.getInt("filtroSpeed2" + modo, 0);
        valoriFiltriTemp[2] = prefsTemp.getInt("filtroRpm" + modo, 0);
        valoriFiltriTemp[3] = prefsTemp.getInt("filtroAnalog1" + modo, 0);
        valoriFiltriTemp[4] = prefsTemp.getInt("filtroAnalog2" + modo, 0);
        valoriFiltriTemp[5] = prefsTemp.getInt("filtroAnalog3" + modo, 0);
        valoriFiltriTemp[6] = prefsTemp.getInt("filtroAnalog4" + modo, 0);
        valoriFiltriTemp[7] = prefsTemp.getInt("filtroAnalog5" + modo, 0);
        valoriFiltriTemp[8] = prefsTemp.getInt("filtroAnalog6" + modo, 0);
        valoriFiltriTemp[9] = prefsTemp.getInt("filtroAnalog7" + modo, 0);
        valoriFiltriTemp[10] = prefsTemp.getInt("filtroAnalog8" + modo, 0);
        valoriFiltriTemp[11] = prefsTemp.getInt("filtrodSpeed1" + modo, 0);
        valoriFiltriTemp[12] = prefsTemp.getInt("filtrodSpeed2" + modo, 0);
        valoriFiltriTemp[13] = prefsTemp.getInt("filtrodRpm" + modo, 0);
        valoriFiltriTemp[14] = prefsTemp.getInt("filtrodAnalog1" + modo, 0);
        valoriFiltriTemp[15] = prefsTemp.getInt("filtrodAnalog2" + modo, 0);
        valoriFiltriTemp[16] = prefsTemp.getInt("filtrodAnalog3" + modo, 0);
        valoriFiltriTemp[17] = prefsTemp.getInt("filtrodAnalog4" + modo, 0);
        valoriFiltriTemp[18] = prefsTemp.getInt("filtrodAnalog5" + modo, 0);
        valoriFiltriTemp[19] = prefsTemp.getInt("filtrodAnalog6" + modo, 0);
        valoriFiltriTemp[20] = prefsTemp.getInt("filtrodAnalog7" + modo, 0);
        valoriFiltriTemp[21] = prefsTemp.getInt("filtrodAnalog8" + modo, 0);
        valoriFiltriTemp[22] = prefsTemp.getInt("filtroGears" + modo, 0);
        valoriFiltriTemp[23] = prefsTemp.getInt("filtroRGearsa" + modo, 0);
        valoriFiltriTemp[24] = prefsTemp.getInt("filtroMath1" + modo, 0);
        valoriFiltriTemp[25] = prefsTemp.getInt("filtroMath2" + modo, 0);
        valoriFiltriTemp[26] = prefsTemp.getInt("filtroMulti" + modo, 0);
        valoriFiltriTemp[27] = prefsTemp.getInt("filtroMulti2" + modo, 0);
        valoriFiltriTemp[28] = prefsTemp.getInt("filtroMulti3" + modo, 0);
        valoriFiltriTemp[29] = prefsTemp.getInt("filtroMulti4" + modo, 0);
        valoriFiltriTemp[30] = prefsTemp.getInt("filtroMulti5" + modo, 0);
        valoriFiltriTemp[31] = prefsTemp.getInt("filtroMulti6" + modo, 0);
        valoriFiltriTemp[32] = prefsTemp.getInt("filtroMulti7" + modo, 0);
        valoriFiltriTemp[33] = prefsTemp.getInt("filtroMulti8" + modo, 0);
        valoriFiltriTemp[34] = prefsTemp.getInt("filtroMulti9" + modo, 0);
        valoriFiltriTemp[35] = prefsTemp.getInt("filtroMulti10" + modo, 0);
        valoriFiltriTemp[36] = prefsTemp.getInt("filtroExt1" + modo, 0);
        valoriFiltriTemp[37] = prefsTemp.getInt("filtroExt2" + modo, 0);
        valoriFiltriTemp[38] = prefsTemp.getInt("filtrodExt1" + modo, 0);
        valoriFiltriTemp[39] = prefsTemp.getInt("filtrodExt2" + modo, 0);
        valoriFiltriTemp[40] = prefsTemp.getInt("filtroMath-1-" + modo, 0);
        valoriFiltriTemp[41] = prefsTemp.getInt("filtroMath-2-" + modo, 0);
        valoriFiltriTemp[42] = prefsTemp.getInt("filtroMath-3-" + modo, 0);
        valoriFiltriTemp[43] = prefsTemp.getInt("filtroMath-4-" + modo, 0);
        valoriFiltriTemp[44] = prefsTemp.getInt("filtroMath-5-" + modo, 0);
        valoriFiltriTemp[45] = prefsTemp.getInt("filtroMath-6-" + modo, 0);
        valoriFiltriTemp[46] = prefsTemp.getInt("filtroMath-7-" + modo, 0);
        valoriFiltriTemp[47] = prefsTemp.getInt("filtroMath-8-" + modo, 0);
        valoriFiltriTemp[48] = prefsTemp.getInt("filtroMath-9-" + modo, 0);
        valoriFiltriTemp[49] = prefsTemp.getInt("filtroMath-10-" + modo, 0);
        valoriFiltriTemp[50] = prefsTemp.getInt("filtroHeart-" + modo, 0);
        valoriFiltriTemp[51] = prefsTemp.getInt("filtroExt3" + modo, 0);
        valoriFiltriTemp[52] = prefsTemp.getInt("filtroExt4" + modo, 0);
        valoriFiltriTemp[53] = prefsTemp.getInt("filtrodExt3" + modo, 0);
        valoriFiltriTemp[54] = prefsTemp.getInt("filtrodExt4" + modo, 0);

        for (int i = 0; i < 128; i++) {
            String s = DanasDataStructureConstants.ValueType.values()[DanasDataStructureConstants.ValueType.CAN1.ordinal() + i].toString();
            valoriFiltriTemp[55 + i] = prefsTemp.getInt("filtro" + s + "-" + modo, 0);
        }

        valoriFiltriAggiuntiviTemp[0] = prefsTemp.getInt("filtroVelGps-" + modo, 0);
        valoriFiltriAggiuntiviTemp[1] = prefsTemp.getInt("filtrodVelGps-" + modo, 0);
        valoriFiltriAggiuntiviTemp[2] = prefsTemp.getInt("filtroAngle-" + modo, 0);
        valoriFiltriAggiuntiviTemp[3] = prefsTemp.getInt("filtroAccLat-" + modo, 0);
        valoriFiltriAggiuntiviTemp[4] = prefsTemp.getInt("filtroAltitude-" + modo, 0);
        valoriFiltriAggiuntiviTemp[5] = prefsTemp.getInt("filtroDelay-" + modo, 0);
        valoriFiltriAggiuntiviTemp[6] = prefsTemp.getInt("filtroSlip-" + modo, 0);
    }

    /**
     * Same mapping as getLunghezzaFiltro, but over the staging arrays, which hold whatever slot
     * cacheValoriTemp last loaded, always 1 in the shown calls.
     */
    public static int getLunghezzaFiltroTemporaneo(DanasDataStructureConstants.ValueType vt) {
        switch (vt) {
            case SPEED1:
                return valoriFiltriTemp[0];

            case SPEED2:
                return valoriFiltriTemp[1];

            case RPM:
                return valoriFiltriTemp[2];

            case ANALOG1:
                return valoriFiltriTemp[3];

            case ANALOG2:
                return valoriFiltriTemp[4];

            case ANALOG3:
                return valoriFiltriTemp[5];

            case ANALOG4:
                return valoriFiltriTemp[6];

            case ANALOG5:
                return valoriFiltriTemp[7];

            case ANALOG6:
                return valoriFiltriTemp[8];

            case ANALOG7:
                return valoriFiltriTemp[9];

            case ANALOG8:
                return valoriFiltriTemp[10];

            case dSPEED1:
                return valoriFiltriTemp[11];

            case dSPEED2:
                return valoriFiltriTemp[12];

            case dRPM:
                return valoriFiltriTemp[13];

            case dANALOG1:
                return valoriFiltriTemp[14];

            case dANALOG2:
                return valoriFiltriTemp[15];

            case dANALOG3:
                return valoriFiltriTemp[16];

            case dANALOG4:
                return valoriFiltriTemp[17];

            case dANALOG5:
                return valoriFiltriTemp[18];

            case dANALOG6:
                return valoriFiltriTemp[19];

            case dANALOG7:
                return valoriFiltriTemp[20];

            case dANALOG8:
                return valoriFiltriTemp[21];

            case GEARS:
                return valoriFiltriTemp[22];

            case R_GEARS:
                return valoriFiltriTemp[23];

            case SIM1:
                return valoriFiltriTemp[24];

            case SIM2:
                return valoriFiltriTemp[25];

            case MULTI:
                return valoriFiltriTemp[26];

            case MULTI2:
                return valoriFiltriTemp[27];

            case MULTI3:
                return valoriFiltriTemp[28];

            case MULTI4:
                return valoriFiltriTemp[29];

            case MULTI5:
                return valoriFiltriTemp[30];

            case MULTI6:
                return valoriFiltriTemp[31];

            case MULTI7:
                return valoriFiltriTemp[32];

            case MULTI8:
                return valoriFiltriTemp[33];

            case MULTI9:
                return valoriFiltriTemp[34];

            case MULTI10:
                return valoriFiltriTemp[35];

            case EXT1:
                return valoriFiltriTemp[36];

            case EXT2:
                return valoriFiltriTemp[37];

            case dEXT1:
                return valoriFiltriTemp[38];

            case dEXT2:
                return valoriFiltriTemp[39];

            case MATH_1:
                return valoriFiltriTemp[40];

            case MATH_2:
                return valoriFiltriTemp[41];

            case MATH_3:
                return valoriFiltriTemp[42];

            case MATH_4:
                return valoriFiltriTemp[43];

            case MATH_5:
                return valoriFiltriTemp[44];

            case MATH_6:
                return valoriFiltriTemp[45];

            case MATH_7:
                return valoriFiltriTemp[46];

            case MATH_8:
                return valoriFiltriTemp[47];

            case MATH_9:
                return valoriFiltriTemp[48];

            case MATH_10:
                return valoriFiltriTemp[49];

            case HEART:
                return valoriFiltriTemp[50];

            case EXT3:
                return valoriFiltriTemp[51];

            case EXT4:
                return valoriFiltriTemp[52];

            case dEXT3:
                return valoriFiltriTemp[53];

            case dEXT4:
                return valoriFiltriTemp[54];

            case VEL_GPS:
                return valoriFiltriAggiuntiviTemp[0];

            case dVEL_GPS:
                return valoriFiltriAggiuntiviTemp[1];

            case ANGLE_GPS:
                return valoriFiltriAggiuntiviTemp[2];

            case ACC_LAT:
                return valoriFiltriAggiuntiviTemp[3];

            case ALTITUDE:
                return valoriFiltriAggiuntiviTemp[4];

            case DELAY:
                return valoriFiltriAggiuntiviTemp[5];

            case SLIP:
                return valoriFiltriAggiuntiviTemp[6];
            default:
                if (vt.ordinal() >= DanasDataStructureConstants.ValueType.CAN1.ordinal() && vt.ordinal() <= DanasDataStructureConstants.ValueType.CAN128.ordinal()) {
                    return valoriFiltriTemp[vt.ordinal() - DanasDataStructureConstants.ValueType.CAN1.ordinal() + 55];
                } else {
                    return 0;
                }
        }
    }

    /**
     * Takes no mode. It returns the value cached by the last cacheValori call, whichever mode that
     * was, and 0 for a type that has no slot. Until cacheValori first runs, every entry is 0.
     */
    public static int getLunghezzaFiltro(DanasDataStructureConstants.ValueType vt) {
        switch (vt) {
            case SPEED1:
                return valoriFiltri[0];

            case SPEED2:
                return valoriFiltri[1];

            case RPM:
                return valoriFiltri[2];

            case ANALOG1:
                return valoriFiltri[3];

            case ANALOG2:
                return valoriFiltri[4];

            case ANALOG3:
                return valoriFiltri[5];

            case ANALOG4:
                return valoriFiltri[6];

            case ANALOG5:
                return valoriFiltri[7];

            case ANALOG6:
                return valoriFiltri[8];

            case ANALOG7:
                return valoriFiltri[9];

            case ANALOG8:
                return valoriFiltri[10];

            case dSPEED1:
                return valoriFiltri[11];

            case dSPEED2:
                return valoriFiltri[12];

            case dRPM:
                return valoriFiltri[13];

            case dANALOG1:
                return valoriFiltri[14];

            case dANALOG2:
                return valoriFiltri[15];

            case dANALOG3:
                return valoriFiltri[16];

            case dANALOG4:
                return valoriFiltri[17];

            case dANALOG5:
                return valoriFiltri[18];

            case dANALOG6:
                return valoriFiltri[19];

            case dANALOG7:
                return valoriFiltri[20];

            case dANALOG8:
                return valoriFiltri[21];

            case GEARS:
                return valoriFiltri[22];

            case R_GEARS:
                return valoriFiltri[23];

            case SIM1:
                return valoriFiltri[24];

            case SIM2:
                return valoriFiltri[25];

            case MULTI:
                return valoriFiltri[26];

            case MULTI2:
                return valoriFiltri[27];

            case MULTI3:
                return valoriFiltri[28];

            case MULTI4:
                return valoriFiltri[29];

            case MULTI5:
                return valoriFiltri[30];

            case MULTI6:
                return valoriFiltri[31];

            case MULTI7:
                return valoriFiltri[32];

            case MULTI8:
                return valoriFiltri[33];

            case MULTI9:
                return valoriFiltri[34];

            case MULTI10:
                return valoriFiltri[35];

            case EXT1:
                return valoriFiltri[36];

            case EXT2:
                return valoriFiltri[37];

            case dEXT1:
                return valoriFiltri[38];

            case dEXT2:
                return valoriFiltri[39];

            case MATH_1:
                return valoriFiltri[40];

            case MATH_2:
                return valoriFiltri[41];

            case MATH_3:
                return valoriFiltri[42];

            case MATH_4:
                return valoriFiltri[43];

            case MATH_5:
                return valoriFiltri[44];

            case MATH_6:
                return valoriFiltri[45];

            case MATH_7:
                return valoriFiltri[46];

            case MATH_8:
                return valoriFiltri[47];

            case MATH_9:
                return valoriFiltri[48];

            case MATH_10:
                return valoriFiltri[49];

            case HEART:
                return valoriFiltri[50];

            case EXT3:
                return valoriFiltri[51];

            case EXT4:
                return valoriFiltri[52];

            case dEXT3:
                return valoriFiltri[53];

            case dEXT4:
                return valoriFiltri[54];

            case VEL_GPS:
                return valoriFiltriAggiuntivi[0];

            case dVEL_GPS:
                return valoriFiltriAggiuntivi[1];

            case ANGLE_GPS:
                return valoriFiltriAggiuntivi[2];

            case ACC_LAT:
                return valoriFiltriAggiuntivi[3];

            case ALTITUDE:
                return valoriFiltriAggiuntivi[4];

            case DELAY:
                return valoriFiltriAggiuntivi[5];

            case SLIP:
                return valoriFiltriAggiuntivi[6];
            default:
                // CAN channels sit after the 55 fixed slots. CAN1 maps to index 55, CAN10 to 64
                // and CAN128 to 182.
                if (vt.ordinal() >= DanasDataStructureConstants.ValueType.CAN1.ordinal() && vt.ordinal() <= DanasDataStructureConstants.ValueType.CAN128.ordinal()) {
                    return valoriFiltri[vt.ordinal() - DanasDataStructureConstants.ValueType.CAN1.ordinal() + 55];
                } else {
                    return 0;
                }
        }
    }

    /**
     * Converts the filter setting of vt into an odd window length in samples. The value
     * setLunghezzaFiltro stores is read here as a selector from 0 to 6, not as a point count.
     * centesimi is the sample spacing in hundredths, and the result is (1 / frequenza) * 100 / (2
     * * centesimi), truncated and then made odd.
     */
    public static int getLunghezzaFiltroPro(double centesimi, DanasDataStructureConstants.ValueType vt) {
        int frequenza = 50;

        int dato = 0;

        dato = getLunghezzaFiltro(vt);

        // Selector to frequenza: 0 gives 100, 1 gives 20, 2 gives 10, 3 gives 7, 4 gives 5, 5
        // gives 2 and 6 gives 1. Any other stored value keeps 50, which with one hundredth gives
        // 0.02 * 100 / 2 = 1 point.
        switch (dato) {
            case 0:
                frequenza = 100;
                break;
            case 1:
                frequenza = 20;
                break;
            case 2:
                frequenza = 10;
                break;
            case 3:
                frequenza = 7;
                break;
            case 4:
                frequenza = 5;
                break;
            case 5:
                frequenza = 2;
                break;
            case 6:
                frequenza = 1;
                break;
        }
        // Only an exact 0 is replaced, so the division below never divides by zero.
        if (centesimi == 0) {
            centesimi = 1;
        }

        int numeroPunti = 1;
        // Worked numbers with centesimi = 1. Selector 2 (10) gives 0.1 * 100 / 2 = 5. Selector 1
        // (20) gives 2.5, truncated to 2. Selector 6 (1) gives 50. With centesimi = 0.5, selector
        // 2 gives 10. Selector 0 skips the formula and leaves 1 point.
        if (frequenza != 100) {
            numeroPunti = (int) ((1. / (double) frequenza) * 100. / (2. * centesimi));
        }
        // The result is always odd, so 2 becomes 3, 10 becomes 11, 50 becomes 51, and 5 and 1 stay
        // as they are. For positive centesimi the result is never below 1, because a truncated 0
        // becomes 1.
        if (numeroPunti % 2 == 0) {
            numeroPunti++;
        }
        return numeroPunti;
    }

    public static int getPrefSpessoreLineaMappa() {
        return prefs.getInt("dimensioneLineaMappa", 2);
    }

    public static void setPrefColoreSfonfdoMappa(int rgb) {
        prefs.putInt("coloreSfondoMappa", rgb);
    }

    public static int getPrefColoreSfonfdoMappa() {
        return prefs.getInt("coloreSfondoMappa", Color.BLACK.getRGB());
    }

    public static void setPrefColoreTestoMappa(int rgb) {
        prefs.putInt("coloreTestoMappa", rgb);
    }

    public static int getPrefColoreTestoMappa() {
        return prefs.getInt("coloreTestoMappa", Color.WHITE.getRGB());
    }


    public static void setPrefDimensioneTraguardo(int size) {
        prefs.putInt("dimensioneTraguardo", size);
    }

    public static int getPrefOffsetGPS() {
        // The key contains a space and must be matched exactly. An unset offset reads -20.
        return prefs.getInt("offset GPS", -20);
    }

    public static void setPrefOffsetGPS(int offset) {
        prefs.putInt("offset GPS", offset);
    }

    /**
     * Reads the key setPrefDimensioneTraguardo writes; 70 when unset.
     */
    public static int getPrefsetPrefDimensioneTraguardo() {
        return prefs.getInt("dimensioneTraguardo", 70);

    }


    public static void setPrefMinimoLegenda(float min) {
        prefs.putFloat("minimoLegendaMappa", min);
    }

    public static float getPrefMinimoLegenda() {
        return prefs.getFloat("minimoLegendaMappa", 0);
    }

    public static void setPrefMassimoLegenda(float max) {
        prefs.putFloat("massimoLegendaMappa", max);
    }

    public static float getPrefMassimoLegenda() {
        return prefs.getFloat("massimoLegendaMappa", 1023);
    }

    public static void setPrefVisibleLegenda(boolean visible) {
        prefs.putBoolean("legendaMappaVisibile", visible);
    }

    public static boolean getPrefVisibleLegenda() {
        return prefs.getBoolean("legendaMappaVisibile", true);
    }


    public static void setPrefVisibleMappa(boolean visible) {
        prefs.putBoolean("mappaVisibile", visible);
    }

    public static boolean getPrefVisibleMappa() {
        return prefs.getBoolean("mappaVisibile", true);
    }



	public static void setPrefVisibleIcone(boolean visible) {
		prefs.putBoolean("IconeVisibili", visible);

	}

	public static boolean getPrefWaterAlarm() {
		return prefs.getBoolean("waterAlarm", true);
	}

	public static void setPrefWaterAlarm(boolean selezionata){
		prefs.putBoolean("waterAlarm", selezionata);
	}

	public static boolean getPrefAlarm1() {
		return prefs.getBoolean("attivoAlarm1", true);
	}
	public static void setPrefAlarm1(boolean selezionata) {
		prefs.putBoolean("attivoAlarm1", selezionata);
	}
	public static boolean getPrefAlarm2() {
		return prefs.getBoolean("attivoAlarm2", true);
	}
	public static void setPrefAlarm2(boolean selezionata){
		prefs.putBoolean("attivoAlarm2", selezionata);
	}
	public static boolean getPrefBatteryAlarm() {
		return prefs.getBoolean("batteryAlarm", true);
	}
	public static void setPrefBatteryAlarm(boolean selezionata){
		prefs.putBoolean("batteryAlarm", selezionata);
	}

	public static boolean getPrefVisibleIcone() {
		return prefs.getBoolean("IconeVisibili", true);

	}

	public static void setPrefVisibleBarraStato(boolean visible) {
		prefs.putBoolean("barraStato", visible);

	}

	public static boolean getPrefVisibleBarraStato() {
		return prefs.getBoolean("barraStato", true);

	}
	
	public static void setPrefTastiGiriUniti(boolean visible) {
		prefs.putBoolean("tastiGiriUniti", visible);

	}

	public static boolean getPrefTastiGiriUniti() {
		return prefs.getBoolean("tastiGiriUniti", false);

	}

	public static void setPrefMappaFuori(boolean visible) {
		prefs.putBoolean("mappaFuori", visible);

	}

	public static boolean getPrefMappaFuori() {
		return prefs.getBoolean("mappaFuori", false);

	}

	public static void setPrefVisibleTabella(boolean visible) {
		prefs.putBoolean("TabellaVisibile", visible);
	}

	public static boolean getPrefVisibleTabella() {
		return prefs.getBoolean("TabellaVisibile", true);

	}


	public static void setPrefTabellaFuori(boolean visible) {
		prefs.putBoolean("tabellaFuori", visible);
	}

	public static boolean getPrefTabellaFuori() {
		return prefs.getBoolean("tabellaFuori", true);

	}

	public static void setPrefVisibleVideo(boolean visible) {
		prefs.putBoolean("videoVisibile", visible);
	}

	public static boolean getPrefVisibleVideo() {
		return prefs.getBoolean("videoVisibile", false);

	}

	public static void setPrefTrovaTraguardi(boolean visible) {
		prefs.putBoolean("trovaTraguardi", visible);
	}

	public static boolean getPrefTrovaTraguardi() {
		return prefs.getBoolean("trovaTraguardi", true);

	}

	public static void setPrefSxDxSize(int size){
		prefs.putInt("posizioneSplitOrizzontale",size);

	}

	public static int getPrefSxDxSize(){
		return prefs.getInt("posizioneSplitOrizzontale",3000);

	}

	public static void setPrefSuGiuSize(int size){
		prefs.putInt("posizioneSplitVerticale",size);

	}

	public static int getPrefSuGiuSize(){
		return prefs.getInt("posizioneSplitVerticale",400);

	}

	public static void setPrefWidth(int size) {
		prefs.putInt("larghezzaMain", size);        
	}
	public static int getPrefWidth() {
		return prefs.getInt("larghezzaMain",1280);
	}

	public static void setPrefHeight(int size) {
		prefs.putInt("altezzaMain", size);        
	}
	public static int getPrefHeight() {
		return prefs.getInt("altezzaMain",768);
	}

	/**
	 * tipo is used directly as the key, normally one of the directory constants above.
	 */
	public static void setPrefDirectory(String tipo, String path){
		prefs.put(tipo,path);
	}
	/**
	 * Returns null when the directory was never set.
	 */
	public static String getPrefDirectory(String tipo){
		return prefs.get(tipo,null);
	}

	public static void setPrefLanguage(String lang){
		prefs.put("language", lang);
	}
	public static String getPrefLanguage(){
		return prefs.get("language","it");
	}

	public static void setPrefCom(String porta){
		prefs.put("portaCom", porta);
	}
	/**
	 * Returns null when no port was ever stored.
	 */
	public static String getPrefCom(){
		return prefs.get("portaCom",null);
	}

	
	 public static void setVideoPositionX(double x) {
	        prefs.putDouble("videoPositionX", x);
	    }
	    
	    public static double getVideoPositionX() {
	        return prefs.getDouble("videoPositionX", 100.0);
	    }
	    
	    public static void setVideoPositionY(double y) {
	        prefs.putDouble("videoPositionY", y);
	    }
	    
	    public static double getVideoPositionY() {
	        return prefs.getDouble("videoPositionY", 100.0);
	    }
	    
	    public static void setVideoWidth(double width) {
	        prefs.putDouble("videoWidth", width);
	    }
	    
	    public static double getVideoWidth() {
	        return prefs.getDouble("videoWidth", 400.0);
	    }
	    
	    public static void setVideoHeight(double height) {
	        prefs.putDouble("videoHeight", height);
	    }
	    
	    public static double getVideoHeight() {
	        return prefs.getDouble("videoHeight", 300.0);
	    }
	    
	    public static void setVideoRate(float rate) {
	        prefs.putFloat("videoRate", rate);
	    }
	    
	    public static float getVideoRate() {
	        return prefs.getFloat("videoRate", 1.0f);
	    }
	    
	    public static void setVideoLoop(boolean loop) {
	        prefs.putBoolean("videoLoop", loop);
	    }
	    
	    public static boolean getVideoLoop() {
	        return prefs.getBoolean("videoLoop", true);
	    }
	    
	    public static void setVideoOriginal(boolean dimOriginale) {
	    	prefs.putBoolean("videoOriginal", dimOriginale);
	    }
	    
	    public static boolean getVideoOriginal() {
	    	return prefs.getBoolean("videoOriginal", true);
	    }




	/**
	 * Exceptions are printed and not rethrown, so the caller cannot tell whether the file was
	 * written.
	 */
	public static void esporta(File f){

		try {
			OutputStream osTree = new FileOutputStream(f);
			prefs.exportSubtree(osTree);

			osTree.close();

		} catch (IOException ioEx) {
			ioEx.printStackTrace();
		}


	}
	/**
	 * The filter cache is not refreshed here. Call aggiornaFiltri afterwards so getLunghezzaFiltro
	 * sees imported filter settings.
	 */
	public static void importa(File f){
		System.out.println("importa da file"+f.getAbsolutePath());

		try {

			FileInputStream fis=new FileInputStream(f);

			prefs.importPreferences(fis);

			fis.close();

		}catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}


	}
	/**
	 * Loads a settings file into prefsTemp and copies its slot-1 values into mode modo of prefs. A
	 * file that cannot be opened or read returns before the copy starts, so prefs keeps its
	 * previous values for that mode.
	 */
	public static void importaModo(int modo,File f){

		try {

			FileInputStream fis=new FileInputStream(f);

			prefsTemp.importPreferences(fis);
			// The staging cache must be refreshed before the loop below, because
			// getLunghezzaFiltroTemporaneo reads only that cache and not prefsTemp itself.
			cacheValoriTemp(1);

			fis.close();

		}catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		//valgo le prefTemp e le applico

		abilitaSalvataggio(false);


		// Every read from here on uses slot 1 of prefsTemp, and every write goes to modo in prefs.
		setOpzioniGenerali(OpzioniGenerali.TEMPO_SPAZIO, modo, getOpzioniGeneraliTemporaneo(OpzioniGenerali.TEMPO_SPAZIO,1));
		setOpzioniGenerali(OpzioniGenerali.FFT, modo, getOpzioniGeneraliTemporaneo(OpzioniGenerali.FFT,1));

		setOpzioniGenerali(OpzioniGenerali.SINGLE, modo, getOpzioniGeneraliTemporaneo(OpzioniGenerali.SINGLE,1));
		setOpzioniGenerali(OpzioniGenerali.DOUBLLE, modo, getOpzioniGeneraliTemporaneo(OpzioniGenerali.DOUBLLE,1));
		setOpzioniGenerali(OpzioniGenerali.MULTI, modo, getOpzioniGeneraliTemporaneo(OpzioniGenerali.MULTI,1));

		// Calculation names come from slot 1 of the file and are stored under modo.
		setMathName(modo,1, getMathName(1,1, prefsTemp));
		System.out.println("Nome math:"+getMathName(1,1, prefsTemp));
		setMathName(modo,2, getMathName(1,2, prefsTemp));

		setPreferenzaSimulazione(getPreferenzaSimulazione(1, prefsTemp), modo);
		setPrefXyVisibile(getPrefXyVisibile(1, prefsTemp),modo);
		setPrefModoXy(getPrefModoXy(1, prefsTemp), modo);
		// The curve count is read from MeasuresUtil at import time. Curves beyond that count are
		// not copied even if the file holds them.
		for (int i=0;i<MeasuresUtil.getNumeroCurve();i++){
			setPrefPosizioneCanale(i, getPrefPosizioneCanale(i,1,prefsTemp), modo);
		}

		// Copies slot 1's histogram summary, which is null when the file holds none.
		setRiassuntoIstogrammi(modo, getRiassuntoIstogrammi(1,prefsTemp));


		//aggiornare le opzioni grafico e tutto il resto


		setOpzioniGenerali(OpzioniGenerali.ASSE_X, modo, getOpzioniGeneraliTemporaneo(OpzioniGenerali.ASSE_X,1));
		setOpzioniGenerali(OpzioniGenerali.ASSE_Y, modo, getOpzioniGeneraliTemporaneo(OpzioniGenerali.ASSE_Y,1));
		setOpzioniGenerali(OpzioniGenerali.AUTOSCALING ,modo, getOpzioniGeneraliTemporaneo(OpzioniGenerali.AUTOSCALING,1));
		setOpzioniGenerali(OpzioniGenerali.GRIGLIA_H, modo, getOpzioniGeneraliTemporaneo(OpzioniGenerali.GRIGLIA_H,1));
		setOpzioniGenerali(OpzioniGenerali.GRIGLIA_V, modo, getOpzioniGeneraliTemporaneo(OpzioniGenerali.GRIGLIA_V,1));
		setOpzioniGenerali(OpzioniGenerali.DIVISI, modo, getOpzioniGeneraliTemporaneo(OpzioniGenerali.DIVISI,1));

		setOpzioneSfondo(modo, getOpzioneSfondo(1, prefsTemp));
		setOpzioneCampionatura(modo, getOpzioneCampionatura(1, prefsTemp));

		// Columns copied per curve: 0, 6, 7, 8 and 13 as combo values, 1 to 3 as flags, and 9 to
		// 12 and 14 as axis values. esportaModo copies the same set, so a round trip through a
		// file keeps them.
		for (int i=0;i<MeasuresUtil.getNumeroCurve();i++){

			setOpzioniComboGrafico(0, i, modo, getOpzioniComboGraficoTemporaneo(0,i,1));

			setOpzioniGrafico(1,i,modo, getOpzioniGraficoTemporaneo(1,i,1)); 
			setOpzioniGrafico(2,i,modo, getOpzioniGraficoTemporaneo(2,i,1));
			setOpzioniGrafico(3,i,modo, getOpzioniGraficoTemporaneo(3,i,1));


			setOpzioniComboGrafico(6, i, modo, getOpzioniComboGraficoTemporaneo(6,i,1));
			setOpzioniComboGrafico(7, i, modo, getOpzioniComboGraficoTemporaneo(7,i,1));
			setOpzioniComboGrafico(8, i, modo, getOpzioniComboGraficoTemporaneo(8,i,1));

			setOpzioniAssiGrafico(9, i, modo, getOpzioniAssiGraficoTemporaneo(9,i,1));
			setOpzioniAssiGrafico(10, i, modo, getOpzioniAssiGraficoTemporaneo(10,i,1));

			setOpzioniAssiGrafico(11, i, modo, getOpzioniAssiGraficoTemporaneo(11,i,1));
			setOpzioniAssiGrafico(12, i, modo, getOpzioniAssiGraficoTemporaneo(12,i,1));

			setOpzioniComboGrafico(13, i, modo, getOpzioniComboGraficoTemporaneo(13,i,1));

			setOpzioniAssiGrafico(14, i, modo, getOpzioniAssiGraficoTemporaneo(14,i,1));

			// setLunghezzaFiltro recaches prefs for modo on every pass, so once the loop ends
			// getLunghezzaFiltro answers for modo.
			setLunghezzaFiltro(MeasuresUtil.getValueType(i), getLunghezzaFiltroTemporaneo(MeasuresUtil.getValueType(i)), modo);
			setDecimali(MeasuresUtil.getValueType(i),getDecimaliTemporaneo(MeasuresUtil.getValueType(i),1),modo);

			setAlarmLow(MeasuresUtil.getValueType(i), modo, getAlarmLowTemporaneo(MeasuresUtil.getValueType(i), 1));
			setAlarmHi(MeasuresUtil.getValueType(i), modo, getAlarmHiTemporaneo(MeasuresUtil.getValueType(i),1));

		}

		abilitaSalvataggio(true);

	}
	/**
	 * Copies the settings of mode modo from prefs into slot 1 of prefsTemp, then writes prefsTemp
	 * to f. Because the file always uses slot 1, a file exported from one mode can be imported
	 * into any other mode by importaModo.
	 */
	public static void esportaModo(int modo,File f){

		// Staging writes are bracketed by abilitaSalvataggioTemporaneo(false) and (true), as
		// importaModo brackets its writes to prefs with abilitaSalvataggio.
		abilitaSalvataggioTemporaneo(false);

		//aggiornare le opzioni grafico e tutto il resto



		setOpzioniGenerali(OpzioniGenerali.TEMPO_SPAZIO, 1, getOpzioniGenerali(OpzioniGenerali.TEMPO_SPAZIO,modo),prefsTemp);
		setOpzioniGenerali(OpzioniGenerali.FFT, 1, getOpzioniGenerali(OpzioniGenerali.FFT,modo),prefsTemp);

		setOpzioniGenerali(OpzioniGenerali.SINGLE, 1, getOpzioniGenerali(OpzioniGenerali.SINGLE,modo),prefsTemp);
		setOpzioniGenerali(OpzioniGenerali.DOUBLLE, 1, getOpzioniGenerali(OpzioniGenerali.DOUBLLE,modo),prefsTemp);
		setOpzioniGenerali(OpzioniGenerali.MULTI, 1, getOpzioniGenerali(OpzioniGenerali.MULTI,modo),prefsTemp);

		setMathName(1,1, getMathName(modo,1),prefsTemp);
		setMathName(1,2, getMathName(modo,2),prefsTemp);


		// The simulation flag written to the file comes from the running DanasDataStructure
		// instance, not from the preference stored for modo.
		setPreferenzaSimulazione(DanasDataStructure.getInstance().getSimulazioneMarcieAttiva(),1, prefsTemp);
		setPrefXyVisibile(getPrefXyVisibile(modo),1,prefsTemp);
		setPrefModoXy(getPrefModoXy(modo),1,prefsTemp);

		setRiassuntoIstogrammi(1,getRiassuntoIstogrammi(modo),prefsTemp);


		//aggiornare le opzioni grafico e tutto il resto


		setOpzioniGenerali(OpzioniGenerali.ASSE_X, 1, getOpzioniGenerali(OpzioniGenerali.ASSE_X,modo),prefsTemp);
		setOpzioniGenerali(OpzioniGenerali.ASSE_Y, 1, getOpzioniGenerali(OpzioniGenerali.ASSE_Y,modo),prefsTemp);
		setOpzioniGenerali(OpzioniGenerali.AUTOSCALING ,1, getOpzioniGenerali(OpzioniGenerali.AUTOSCALING,modo),prefsTemp);
		setOpzioniGenerali(OpzioniGenerali.GRIGLIA_H,1, getOpzioniGenerali(OpzioniGenerali.GRIGLIA_H,modo),prefsTemp);
		setOpzioniGenerali(OpzioniGenerali.GRIGLIA_V,1, getOpzioniGenerali(OpzioniGenerali.GRIGLIA_V,modo),prefsTemp);
		setOpzioniGenerali(OpzioniGenerali.DIVISI,1, getOpzioniGenerali(OpzioniGenerali.DIVISI,modo),prefsTemp);

		setOpzioneSfondo(1,getOpzioneSfondo(modo),prefsTemp);
		setOpzioneCampionatura(1,getOpzioneCampionatura(modo),prefsTemp);

		for (int i=0;i<MeasuresUtil.getNumeroCurve();i++){

			setOpzioniComboGraficoTemporaneo(0, i, 1, getOpzioniComboGrafico(0,i,modo));

			setOpzioniGraficoTemporaneo(1,i,1, getOpzioniGrafico(1,i,modo)); 
			setOpzioniGraficoTemporaneo(2,i,1, getOpzioniGrafico(2,i,modo));
			setOpzioniGraficoTemporaneo(3,i,1, getOpzioniGrafico(3,i,modo));


			setOpzioniComboGraficoTemporaneo(6, i, 1, getOpzioniComboGrafico(6,i,modo));
			setOpzioniComboGraficoTemporaneo(7, i, 1, getOpzioniComboGrafico(7,i,modo));
			setOpzioniComboGraficoTemporaneo(8, i, 1, getOpzioniComboGrafico(8,i,modo));

			setOpzioniAssiGraficoTemporaneo(9, i, 1, getOpzioniAssiGrafico(9,i,modo));
			setOpzioniAssiGraficoTemporaneo(10, i, 1, getOpzioniAssiGrafico(10,i,modo));

			setOpzioniAssiGraficoTemporaneo(11, i, 1, getOpzioniAssiGrafico(11,i,modo));
			setOpzioniAssiGraficoTemporaneo(12, i, 1, getOpzioniAssiGrafico(12,i,modo));

			setOpzioniComboGraficoTemporaneo(13, i, 1, getOpzioniComboGrafico(13,i,modo));

			setOpzioniAssiGraficoTemporaneo(14, i, 1, getOpzioniAssiGrafico(14,i,modo));

			// getLunghezzaFiltro has no mode parameter. The filter lengths copied here are those
			// of the mode last passed to cacheValori.
			setLunghezzaFiltroTemporaneo(MeasuresUtil.getValueType(i), getLunghezzaFiltro(MeasuresUtil.getValueType(i)), 1);
			setDecimaliTemporaneo(MeasuresUtil.getValueType(i),getDecimali(MeasuresUtil.getValueType(i),modo),1);

			setAlarmLowTemporaneo(MeasuresUtil.getValueType(i), 1, getAlarmLow(MeasuresUtil.getValueType(i), modo));
			setAlarmHiTemporaneo(MeasuresUtil.getValueType(i), 1, getAlarmHi(MeasuresUtil.getValueType(i),modo));

		}	

		abilitaSalvataggioTemporaneo(true);

		// Write errors are only printed; the caller gets no sign of failure.
		try {
			OutputStream osTree = new FileOutputStream(f);
			prefsTemp.exportSubtree(osTree);

			osTree.close();

		} catch (IOException ioEx) {
			ioEx.printStackTrace();
		}


	}
	/**
	 * Only prefs is cleared. prefsTemp and the cached filter arrays keep their contents until they
	 * are reloaded.
	 */
	public static void resetAll(){
		prefs.clear();
	}
}
