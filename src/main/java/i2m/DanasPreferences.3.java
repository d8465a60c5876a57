package i2m;

/**
 * Accessors for window positions, chart and graph options, simulation settings,
 * temperature and pressure limits, and other stored user preferences, each read
 * from or written to a DanasProperties store, either the main one or a
 * temporary or caller-supplied one.
 */
public class DanasPreferences {
	
	/** Preferenze */
    private static DanasProperties prefs = new DanasProperties();
    
    /** Preferenze temporanee */
    private static DanasProperties prefsTemp = new DanasProperties();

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

}
