package i2m;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;

public class DanasPreferences {

  private static DanasProperties prefs = new DanasProperties();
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


  public static int[] valoriFiltri = new int[183];
  public static int[] valoriFiltriAggiuntivi = new int[10];
  public static int[] valoriFiltriTemp = new int[183];
  public static int[] valoriFiltriAggiuntiviTemp = new int[10];

  public static boolean abilitaSalvataggio = true;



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
    return prefMode.getInt(opzione, indice);
  }

  public static String getFormulaMath(int index, boolean defaultValue) {
    int modo = DanasDataStructure.getInstance().getMainFrame().getModoAttuale();
    if (getConfigurazioneMathCorrente(modo) == 0 || defaultValue) {
      String opzione = "formulaMath" + index;
      return prefs.get(opzione, "0");
    } else {
      return getFunzioneMath(getConfigurazioneMathCorrente(modo), index);
    }
  }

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

  public static boolean getOpzioniCheckXY(int numeroBox, int modo) {
    String opzione = "";

    // modes from 10 up use a separator so keys stay unambiguous
    if (modo < 10) {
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

}
