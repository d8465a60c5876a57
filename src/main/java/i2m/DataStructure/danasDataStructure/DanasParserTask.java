/*
 * Loads telemetry into the shared DanasDataStructure: run() either fills it from a multi-session
 * text log or applies a settings file to one existing session. Filling reads the log twice, first
 * counting lines to size progress steps, then sending each '$'-prefixed line, by its first
 * comma-separated token, to a parser that writes into the session most recently opened by a "$NEW
 * SESSION" line. Per-session state (channel lists per frequency, last accepted GPS and value
 * times, the type read from $IMPOS) is reset when each session starts. The static settings parsers
 * use the static ds set by the constructors, so an instance must be built before they are called.
 */
package i2m.DataStructure.danasDataStructure;

import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ChangeType;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.FrequenzeDisponibili;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.Dialog.HwDasy6;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Runnable so a file can be loaded off the calling thread; which job run() does is chosen by the t
 * string passed to the constructor.
 */
public class DanasParserTask implements Runnable {
	/**
	 * Static, so every constructor call replaces the structure used by all instances and by the
	 * static parse methods below.
	 */
	private static DanasDataStructure ds;
	private File f;
	private String t;
	private String imposFileName;
	private int sid;
	/**
	 * Polled once per line by the fill loop; when it is seen set, the loop stops and clears it
	 * back to false so the next load is not cancelled at once.
	 */
	public static Boolean terminate=false;
	/**
	 * Holds getSetting(17) from the current session's $IMPOS line, or -1 when none has been read
	 * since the last "$NEW SESSION"; parseInternalImpos uses it to override the type token.
	 */
	private static int tipoMotoImpos=-1;

	/**
	 * Time of the last accepted point, used to drop GPS and $VALUE lines whose time goes
	 * backwards; both are reset to 0 per session in newSessionParser.
	 */
	double lastGPSTelemetry=0;
	double lastValueTelemetry=0;
	
	int percentualeTest=0;

	/**
	 * One channel list per FrequenzeDisponibili constant, indexed by ordinal and filled by $CANALI
	 * lines; a null slot means no channel order has been declared yet for that frequency, so its
	 * $VAL lines are skipped.
	 */
	List<DanasDataStructureConstants.ValueType>[] canaliPresenti = new List[DanasDataStructureConstants.FrequenzeDisponibili.values().length];
	/**
	 * Used for the "Fill" job: only the log file is set, so sid and imposFileName stay unset.
	 */
	public DanasParserTask(File f, String t, DanasDataStructure ds) {
		this.f = f;
		this.t = t;
		this.ds = ds;
	}

	/**
	 * Used for the settings-file job: the file is given by path and applied to session sid, and f
	 * stays null.
	 */
	public DanasParserTask(String f, String t, DanasDataStructure ds,int sid) {
		this.imposFileName = f;
		this.t = t;
		this.ds = ds;
		this.sid=sid;
	}

	@Override
	public void run() {
		// The notifier state is captured first so it can be restored after the fill; it is turned
		// back on only if it was on before.
		boolean abilitato=DanasDataStructure.getInstance().getEnableNotifier();
		
		// Any t other than "Fill" is taken as the settings-file job, which writes its parsed
		// channels and base settings to new temp files (aggiornaFile true).
		if (t.equals("Fill")) {
			DanasDataStructure.getInstance().disableNotifier();
			fillDSfromFile();
			if(abilitato)
				DanasDataStructure.getInstance().enableNotifier();
		} else {
			try {
				parseImposFile(imposFileName,sid,true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
		System.out.println("Log:finito il parser task:"+((System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0));
	}

	/**
	 * Loads every session in file f into ds, then picks the default session and default lap and
	 * drives the opening progress value to 100. On a missing or unreadable file it shows an error
	 * dialog and clears the whole data structure.
	 */
	private void fillDSfromFile() {
		List<GPSPoint> points = new ArrayList<GPSPoint>();

		List<String[]> listaStringheIniziali = new ArrayList<String[]>();
		List<String[]> listaStringheFinali = new ArrayList<String[]>();

		String[] elencoPrimeStringhe = null;
		String[] elencoUltimeStringhe = null;

		int numeroRighe=0;
		int indiceSessione=0;

		boolean scambiaAnalogici=DanasDataStructure.getInstance().getScambiaAnalogici();

		System.out.println("Log:Inizio fillDSfromFile:"+((System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0));

		// First pass: counts the lines for the progress step and, for each session, records the
		// first and last $GPS line and the first and last $VAL line of each frequency.
		try {
			FileInputStream fis2 = new FileInputStream(f);
			InputStreamReader isr2 = new InputStreamReader(fis2);
			BufferedReader br2 = new BufferedReader(isr2);
			String line2 = br2.readLine();
			long tempoApertura=System.currentTimeMillis();
			while (line2 != null) {
				numeroRighe++;
				if (line2.startsWith("$NEW SESSION")) {
					// Slot 0 holds $GPS lines and slot i+1 the $VAL lines of the i-th frequency,
					// hence the size of frequency count plus one.
					elencoPrimeStringhe = new String[DanasDataStructureConstants.FrequenzeDisponibili.values().length+1];
					elencoUltimeStringhe = new String[DanasDataStructureConstants.FrequenzeDisponibili.values().length+1];
					listaStringheIniziali.add(elencoPrimeStringhe);
					listaStringheFinali.add(elencoUltimeStringhe);

					for(int i=0;i<DanasDataStructureConstants.FrequenzeDisponibili.values().length+1;i++){
						elencoPrimeStringhe[i]=null;
						elencoUltimeStringhe[i]=null;
					}
				}
				if(line2.startsWith("$GPS")){
					if(elencoPrimeStringhe[0]==null){		//primo valore della sessione
						elencoPrimeStringhe[0]=line2;						
						elencoUltimeStringhe[0]=line2;
					}else{
						elencoUltimeStringhe[0]=line2;
					}					
				}
				for(int i=0;i<DanasDataStructureConstants.FrequenzeDisponibili.values().length;i++){
					// The prefix carries the frequency as an integer, e.g. a frequency of 10.0
					// gives "$VAL,10,".
					String stringaFrequenza="$VAL,"+(int)DanasDataStructureConstants.FrequenzeDisponibili.values()[i].frequenza()+",";
					if(line2.startsWith(stringaFrequenza)){
						if(elencoPrimeStringhe[i+1]==null){					//primo valore della sessione
							elencoPrimeStringhe[i+1]=line2;						
							elencoUltimeStringhe[i+1]=line2;
						}else{
							elencoUltimeStringhe[i+1]=line2;
						}
					}
				}
				line2 = br2.readLine();
			}
			System.out.println("Eseguito pre scan in :"+((System.currentTimeMillis()-tempoApertura)/1000.0));
			fis2.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// sid starts at the highest session id already loaded, so sessions from this file get ids
		// above it; pid numbers sessions within this file from 1.
		int sid = 0;
		int pid = 0;
		int lapid = 0;

		//Cerca ultima sessione in datastructure
		for (DanasSession s : ds.getSessions()) {
			if (s.getSessionID() > sid)
				sid = s.getSessionID();
		}

		
		long lineNumber = 0;
		try {					
			FileInputStream fis = new FileInputStream(f);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr);
			String line = br.readLine();

			int contatore=0;			
			while (line != null && !terminate) {
				//aggiorno la barra di avanzamento
				int passo=numeroRighe/95;

				contatore++;
				if(contatore>=passo-1 && contatore <= passo+1){
					int attuale=ds.getPercentualeApertura();
					ds.setPercentualeApertura(attuale+1);
					contatore=0;
				}

				lineNumber++;

				// Matched before the enum lookup because this marker holds a space, which no
				// LineDescriptor name does.
				if (line.compareTo("$NEW SESSION") == 0) {
					indiceSessione++;					
					tipoMotoImpos=-1;

					sid++;
					pid++;
					
					// The session must exist before the lines below it are parsed, since every
					// parser looks it up by sid.
					newSessionParser(line, sid, pid,f.getName());

					lapid = 0;
					for (DanasLap l : ds.getSession(sid).getLaps()) {
						if (l.getLapID() > lapid)
							lapid = l.getLapID();
					}

					// The default settings file is applied before the session's own $SETTINGS or
					// $SETTAGGI lines, which then overwrite it; a failure is logged and the
					// session is kept.
					try {		//Parsing impostazioni default

						parseImposFile(DanasDataStructure.getInstance().getDefaultSettingsFile(),sid,false);				
					} catch (Exception ex) {
						ex.printStackTrace();
						System.err.println("ERROR defaultSettings.dfs\n");
					}
					// Channel declarations belong to one session, so each session must give its
					// own $CANALI lines before its $VAL lines are read.
					canaliPresenti= new List[DanasDataStructureConstants.FrequenzeDisponibili.values().length];
				} else if (!line.equals("") && line.charAt(0) == '$') {
					// The first token picks the parser; a token that is not a LineDescriptor name
					// makes valueOf throw, and the catch below logs the file, line number and
					// text, then goes on with the next line.
					StringTokenizer st = new StringTokenizer(line, ",");
					String t = st.nextToken();
					t.replace(" ", "");
					try {
						LineDescriptor ld = LineDescriptor.valueOf(t);

						switch (ld) {
						case $DATE:
							parseDate(line,sid);
							break;

						case $IMPOS:
							DanasDataStructure.impostazioni6 = new HwDasy6();
							DanasDataStructure.impostazioni6.parseImposString6(line);
							tipoMotoImpos=DanasDataStructure.impostazioni6.getSetting(17);
							System.out.println("Log:Tipo moto impos="+tipoMotoImpos);
							break;

						case $GPS:
							parseGps(line, sid);
							break;

						case $VALUE:
							parseValue(line, sid,scambiaAnalogici);
							break;

						case $IR:
							lapid++;
							parseIr(line, sid, lapid);
							break;

						case $VIDEO:
							parseVideo(line, sid);
							break;

						case $OFFSET_VIDEO:
							parseOffset(line, sid);
							break;

						case $FUSO:
							parseFuso(line, sid);
							break;

						case $NEW_LAP:
							parseNewlap(line, sid);
							break;

						case $SESSION_COLOR:
							StringTokenizer st1 = new StringTokenizer(line, ",");
							String tt = st1.nextToken();
							tt = st1.nextToken();
							// The colour token is nine digits, three per component: "255000128"
							// gives red 255, green 0, blue 128.
							int red = Integer.parseInt((String) tt.subSequence(0, 3));
							int green = Integer.parseInt((String) tt.subSequence(3, 6));
							int blue = Integer.parseInt((String) tt.subSequence(6, 9));
							Color c = new Color(red, green, blue);
							ds.getSession(sid).setColor(c);
							break;

						case $NOTE:
							parseNote(line, sid);
							break;

						case $SETTINGS:
							parseInternalImpos(line, sid,f.getName(),scambiaAnalogici);
							ds.getSession(sid).setSettaggioInterno(true);
							break;
						case $FORMULE:
							parseFormule(line, sid);
							break;
						case $PILOTA:
							parsePilota(line, sid);
							break;
						case $TIPO:
							// pid is 0 until the first "$NEW SESSION", so a $TIPO line before it
							// is not applied to any session.
							if (pid > 0) // la riga riassuntiva prima di $NEW SESSION non è di una sessione
								parseTipo(line, sid);
							break;
						case $CANALI:
							parseCanali(line);
							break;
						case $SETTAGGICANALI:
							parseSettaggiCanali(line,sid,f.getName(),true,scambiaAnalogici);
							break;
						case $VAL:
							parseValori(line, sid,scambiaAnalogici);
							break;
						case $SETTAGGIBASE:
							parseSettaggiBase(line, sid,f.getName(),true);
							break;
						// These markers can only switch swapping on; it stays on for the rest of
						// the file, later sessions included, since scambiaAnalogici is not reset
						// per session.
						case $TYPE_CHROME:
							if(DanasDataStructure.getInstance().getScambiaAnalogiciChrome())
								scambiaAnalogici=true;
							break;
						case $TYPE_DATALOG:
							if(DanasDataStructure.getInstance().getScambiaAnalogiciDatalog())
								scambiaAnalogici=true;
							break;
						}
					} catch (Exception ex) {
						System.err.println("ERROR in file: " + f.getAbsolutePath() + " at line: " + lineNumber);
						System.err.println(line);
						ex.printStackTrace();
					}
				}
				
				if (terminate){
					terminate=false;
					break;
				}

				line = br.readLine();
			}

			//Setto la sessione di default (prima della lista)
			if(ds.getSessions().size()>0){
				ds.setDefaultSession(ds.getSessions().get(0));	
			}

			if(DanasDataStructure.getInstance().getApriUltimaSessione()){
				try{					
					// Looks up the session whose id equals the session count; getSession may
					// throw, which is only logged.
					if(ds.getSession(ds.getNSessions())!=null){
						ds.getSession(ds.getNSessions()).select();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			// Sessions holding IR marks but no laps from $NEW_LAP lines get their laps built from
			// those marks.
			for(DanasSession dans : ds.getSessions()){
				if(dans.getAllIRData().size()>0 && dans.getLaps().size()==0){
					System.out.println("Giri IR creati");
					dans.createLaps(false);
				}				
			}

			//Setta il primo giro trovato come default
			if(ds.getNSessions()>0 && ds.getDefaultLap()==null){
				for(DanasSession das : ds.getSessions()){
					if(das.getNumberOfLaps()>0){
						ds.setDefaultLap(das.getLaps().get(0));
						break;
					}
				}
			}
			
			// The last 5% is added and held for 200 ms before 100 is set, so a watcher of the
			// progress value can show it before completion.
			int attuale=ds.getPercentualeApertura();
			ds.setPercentualeApertura(attuale+5);
			try {Thread.sleep(200);} catch (InterruptedException e) {}
			ds.setPercentualeApertura(100);
			fis.close();

		} catch (FileNotFoundException e) {
			System.err.println("ERROR file: " + f.getAbsolutePath() + " not found");
			// Progress is set to 100 even on failure so a waiting progress display ends.
			ds.setPercentualeApertura(100);
			JOptionPane.showMessageDialog(new JPanel(), "File not found!\n"+f.getAbsolutePath(), "Error",
					JOptionPane.ERROR_MESSAGE);
			ds.clearDataStructure();
		} catch (IOException e) {
			System.err.println("ERROR in file: " + f.getAbsolutePath() + " I/O error");
			ds.setPercentualeApertura(100);
			JOptionPane.showMessageDialog(new JPanel(), " I/O error!\n"+f.getAbsolutePath(), "Error",
					JOptionPane.ERROR_MESSAGE);
			ds.clearDataStructure();
		}
	}

	/**
	 * Reads a line's time: the second token for GPS lines, the third for others, e.g.
	 * "$GPS,12.5,A,..." gives 12.5 and "$VAL,10,3.2,..." gives 3.2.
	 */
	private double parseTempoFrase(String line,boolean isGps) {
		StringTokenizer st = new StringTokenizer(line, ",");

		String t = st.nextToken();
		t = st.nextToken();
		if(!isGps)	//provo a leggerlo da vettore dati
			t = st.nextToken();	//tempo tg
		double tempo = Double.parseDouble(t);

		return tempo;
	}

	/**
	 * Stores a "$VAL,<frequency>,<time>,v1,v2,..." line: the n-th value is matched to the n-th
	 * channel declared by $CANALI for that frequency, mapped by getPosizioneCanale, and added to
	 * the session with the time and frequency. A value beyond the declared channels makes
	 * listaCanali.get throw, the caller logs the line, and the values before it remain stored.
	 */
	private void parseValori(String line,int sid,boolean scambia) {
		StringTokenizer st = new StringTokenizer(line, ",");
		String t = st.nextToken();	//comando

		t = st.nextToken();			//frequenza
		double f=Double.parseDouble(t);
		FrequenzeDisponibili frequenza=DanasDataStructureConstants.FrequenzeDisponibili.F_1;
		// getFrequenza maps the numeric rate to a constant; a rate with no match gives null and
		// the line is ignored.
		frequenza=frequenza.getFrequenza(f);
		
		if(frequenza==null)
			return;
		
		int indice=0;
		List<ValueType> listaCanali=canaliPresenti[frequenza.ordinal()];
		
		if(listaCanali==null)		//elenco canali non ancora dichiarato
			return;		

		t = st.nextToken();
		double tempo = Double.parseDouble(t);
		
		while(st.hasMoreTokens()){
			t = st.nextToken();
			double valore=Double.valueOf(t);
			
			ValueType vt=DanasDataStructure.getInstance().getPosizioneCanale(listaCanali.get(indice), scambia);
			indice++;
			
			ds.getSession(sid).aggiungiValorePro(vt,tempo,f,valore);
		}
	}

	/**
	 * Handles "$CANALI,<frequency>,<ordinal>,...", appending the ValueType of each ordinal to that
	 * frequency's list in order. A second line for the same frequency extends the list instead of
	 * replacing it, and an ordinal past the ValueType range throws.
	 */
	private void parseCanali(String line) {
		StringTokenizer st = new StringTokenizer(line, ",");
		String t = st.nextToken();	//comando

		t = st.nextToken();			//frequenza
		double f=Double.parseDouble(t);
		FrequenzeDisponibili frequenza=DanasDataStructureConstants.FrequenzeDisponibili.F_1;
		frequenza=frequenza.getFrequenza(f);
		
		if(frequenza==null)
			return;
		
		List<ValueType> listaCanali = canaliPresenti[frequenza.ordinal()];
		
		if(listaCanali==null){		//elenco canali ancora non dichiarato
			listaCanali=new ArrayList<ValueType>();
			canaliPresenti[frequenza.ordinal()] = listaCanali;
		}
		while(st.hasMoreTokens()){
			t = st.nextToken();
			listaCanali.add(ValueType.values()[Integer.parseInt(t)]);
		}
		System.out.println("Log:Aggiunti canale a frquenza="+frequenza+" trovati:"+listaCanali.size());
	}

	/**
	 * Applies "$SETTAGGICANALI,num;name;min;max,..." entries to the given settings object, each
	 * using the channel number as the raw ValueType ordinal with no swap mapping. An entry with
	 * fewer than four parts makes nextToken throw.
	 */
	public static void parseSettaggiCanali(String line,DanasSessionSettings settaggioAttuale) {
		String dato;

		StringTokenizer st = new StringTokenizer(line, ",");
		String t = st.nextToken();
		while(st.hasMoreTokens()){
			t = st.nextToken();
			StringTokenizer st2 = new StringTokenizer(t, ";");

			dato = st2.nextToken();
			int numeroCanale=Integer.parseInt(dato);

			String nome=st2.nextToken();

			dato = st2.nextToken();
			float min=Float.valueOf(dato);

			dato = st2.nextToken();
			float max=Float.valueOf(dato);

			ValueType vt=ValueType.values()[numeroCanale];

			settaggioAttuale.setNome(vt, nome);
			settaggioAttuale.setMinimo(vt, min);
			settaggioAttuale.setMassimo(vt, max);
		}
	}

	/**
	 * Same entry format, written to session sid's settings after mapping each channel through
	 * getPosizioneCanale with scambia. It does nothing if the session does not exist.
	 */
	public static void parseSettaggiCanali(String line,int sid,String fileName,boolean aggiornaFile,boolean scambia) {
		String dato;
		DanasSession s = ds.getSession(sid);
		if(s==null){
			return;
		}
		StringTokenizer st = new StringTokenizer(line, ",");
		String t = st.nextToken();
		while(st.hasMoreTokens()){
			t = st.nextToken();
			StringTokenizer st2 = new StringTokenizer(t, ";");

			dato = st2.nextToken();
			int numeroCanale=Integer.parseInt(dato);

			String nome=st2.nextToken();

			dato = st2.nextToken();
			float min=Float.valueOf(dato);

			dato = st2.nextToken();
			float max=Float.valueOf(dato);

			// The settings are saved after each entry; with aggiornaFile a new temp file named
			// from the source file and sid is created each time, so the last file saved holds
			// every entry of the line.
			DanasSessionSettings set = s.getSessionSettings();

			ValueType vt=DanasDataStructure.getInstance().getPosizioneCanale(ValueType.values()[numeroCanale], scambia);
			set.setNome(vt, nome);
			set.setMinimo(vt, min);
			set.setMassimo(vt, max);
			File fileSettingInterno=new File(set.getSettingsFileName());

			try{
				if(aggiornaFile){
					fileSettingInterno=File.createTempFile(fileName +"-"+sid +"-", ".tmp");
				}
			}catch(IOException e){
				e.printStackTrace();
			}
			set.setSettingsFileName(fileSettingInterno.getAbsolutePath());

			set.saveSettingsToFile(fileSettingInterno);
			s.setSessionSettings(set);
			ds.getSession(sid).setSettaggioInterno(true);
		}
	}

	/**
	 * Same as the overload above but uses the channel number directly as the ValueType ordinal;
	 * parseImposFile calls this form.
	 */
	public static void parseSettaggiCanali(String line,int sid,String fileName,boolean aggiornaFile) {
		String dato;
		DanasSession s = ds.getSession(sid);
		if(s==null){
			return;
		}
		StringTokenizer st = new StringTokenizer(line, ",");
		String t = st.nextToken();
		while(st.hasMoreTokens()){
			t = st.nextToken();
			StringTokenizer st2 = new StringTokenizer(t, ";");

			dato = st2.nextToken();
			int numeroCanale=Integer.parseInt(dato);

			String nome=st2.nextToken();

			dato = st2.nextToken();
			float min=Float.valueOf(dato);

			dato = st2.nextToken();
			float max=Float.valueOf(dato);

			DanasSessionSettings set = s.getSessionSettings();

			ValueType vt=ValueType.values()[numeroCanale];
			set.setNome(vt, nome);
			set.setMinimo(vt, min);
			set.setMassimo(vt, max);
			File fileSettingInterno=new File(set.getSettingsFileName());

			try{
				if(aggiornaFile){
					fileSettingInterno=File.createTempFile(fileName +"-"+sid +"-", ".tmp");
				}
			}catch(IOException e){
				e.printStackTrace();
			}
			set.setSettingsFileName(fileSettingInterno.getAbsolutePath());

			set.saveSettingsToFile(fileSettingInterno);
			s.setSessionSettings(set);
			ds.getSession(sid).setSettaggioInterno(true);
		}
	}

	/**
	 * Parses "$SETTAGGIBASE,type,g1..g6,p1,co1,ci1,p2,co2,ci2", 14 values after the command, into
	 * the given settings: six gear ratios, then pinion, teeth and circumference for two sets
	 * (index 1 and 2). Every value but the gears must be an integer here.
	 */
	public static void parseSettaggiBase(String line,DanasSessionSettings settaggioAttuale) {
		StringTokenizer st = new StringTokenizer(line, ",");

		String t = st.nextToken();
		t = st.nextToken();
		int tipo=Integer.parseInt(t);
		float[] marce=new float[6];
		for(int i=0;i<6;i++){
			t = st.nextToken();
			marce[i]=Float.valueOf(t);
		}
		t = st.nextToken();
		int p1=Integer.parseInt(t);
		t = st.nextToken();
		int co1=Integer.parseInt(t);
		t = st.nextToken();
		int ci1=Integer.parseInt(t);

		t = st.nextToken();
		int p2=Integer.parseInt(t);
		t = st.nextToken();
		int co2=Integer.parseInt(t);
		t = st.nextToken();
		int ci2=Integer.parseInt(t);

		settaggioAttuale.setTipoMoto(tipo);
		settaggioAttuale.setGears(marce);
		settaggioAttuale.setPinion(1, p1);
		settaggioAttuale.setGearTeeth(1, co1);
		settaggioAttuale.setCircumference(1,ci1);
		settaggioAttuale.setPinion(2, p2);
		settaggioAttuale.setGearTeeth(2, co2);
		settaggioAttuale.setCircumference(2,ci2);
	}

	/**
	 * Same layout applied to session sid, but ci1, co2 and ci2 are read as floats and truncated,
	 * so "1950.7" gives 1950; the result is saved as in parseSettaggiCanali and marks the session
	 * as having its own settings.
	 */
	public static void parseSettaggiBase(String line,int sid,String fileName,boolean aggiornaFile) {
		DanasSession s = ds.getSession(sid);
		if(s==null){
			return;
		}
		StringTokenizer st = new StringTokenizer(line, ",");

		String t = st.nextToken();
		t = st.nextToken();
		int tipo=Integer.parseInt(t);
		float[] marce=new float[6];
		for(int i=0;i<6;i++){
			t = st.nextToken();
			marce[i]=Float.valueOf(t);
		}
		t = st.nextToken();
		int p1=Integer.parseInt(t);
		t = st.nextToken();
		int co1=Integer.parseInt(t);
		t = st.nextToken();
		int ci1=(int)Float.parseFloat(t);

		t = st.nextToken();
		int p2=Integer.parseInt(t);
		t = st.nextToken();
		int co2=(int)Float.parseFloat(t);
		t = st.nextToken();
		int ci2=(int)Float.parseFloat(t);

		DanasSessionSettings set = s.getSessionSettings();

		set.setTipoMoto(tipo);
		set.setGears(marce);
		set.setPinion(1, p1);
		set.setGearTeeth(1, co1);
		set.setCircumference(1, ci1);
		set.setPinion(2, p2);
		set.setGearTeeth(2, co2);
		set.setCircumference(2, ci2);

		File fileSettingInterno=new File(set.getSettingsFileName());

		try{
			if(aggiornaFile){
				fileSettingInterno=File.createTempFile(fileName +"-"+sid +"-", ".tmp");
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		set.setSettingsFileName(fileSettingInterno.getAbsolutePath());

		set.saveSettingsToFile(fileSettingInterno);
		s.setSessionSettings(set);
		ds.getSession(sid).setSettaggioInterno(true);
	}
	
	/**
	 * Only the text up to the next comma is kept; each '#' in it becomes a line break, so "a#b" is
	 * stored as two lines.
	 */
	private void parseNote(String line, int sid) {
		StringTokenizer st = new StringTokenizer(line, ",");
		String t = st.nextToken();
		t = st.nextToken();
		t = t.replace('#', '\n');
		ds.getSession(sid).setNotes(t);
	}

	private void parseVideo(String line, int sid) {
		StringTokenizer st = new StringTokenizer(line, ",");
		String t = st.nextToken();
		t = st.nextToken();
		ds.getSession(sid).setVideoFilename(t);
	}
	
	private void parseOffset(String line, int sid) {
		StringTokenizer st = new StringTokenizer(line, ",");
		String t = st.nextToken();
		t = st.nextToken();
		ds.getSession(sid).setOffsetVideoSessione(Integer.parseInt(t));
	}
	
	private void parseFuso(String line, int sid) {
		StringTokenizer st = new StringTokenizer(line, ",");
		String t = st.nextToken();
		t = st.nextToken();
		ds.getSession(sid).setFusoSessione(Integer.parseInt(t));
	}

	/**
	 * Keeps only the telemetry time from the second token and marks the session's laps as manual;
	 * fillDSfromFile later builds laps from these marks if no $NEW_LAP lines gave any.
	 */
	private void parseIr(String line, int sid, int lapid) throws Exception {
		StringTokenizer st = new StringTokenizer(line, ",");
		String t = st.nextToken();

		DanasIRData irData = new DanasIRData();

		t = st.nextToken();
		irData.setTelemetry(Double.parseDouble(t));

		ds.getSession(sid).getAllIRData().add(irData);		
		ds.getSession(sid).setGiriManual(true);
	}

	/**
	 * Builds a lap from "$NEW_LAP,start,end,RRRGGGBBB,lapid,selected"; the colour uses the same
	 * nine-digit form as $SESSION_COLOR, and a missing token throws to the caller's log.
	 */
	private void parseNewlap(String line, int sid) throws Exception {

		StringTokenizer st = new StringTokenizer(line, ",");
		String t = st.nextToken();
		double start, end;

		start = Double.parseDouble(st.nextToken());
		end = Double.parseDouble(st.nextToken());

		t = st.nextToken();
		int red = Integer.parseInt(t.substring(0, 3));
		int green = Integer.parseInt(t.substring(3, 6));
		int blue = Integer.parseInt(t.substring(6, 9));
		Color c = new Color(red, green, blue);
		int lapid = Integer.parseInt(st.nextToken());
		
		boolean selected=Boolean.parseBoolean(st.nextToken());
		DanasLap l=new DanasLap(ds.getSession(sid), start, end,c,lapid,selected);

		ds.getSession(sid).getLaps().add(l);
	}

	/**
	 * A line with no second token makes nextToken throw; the catch logs the line and leaves the
	 * driver name unchanged.
	 */
	private void parsePilota(String line, int sid) throws Exception {
		StringTokenizer st = new StringTokenizer(line, ",");
		String t = st.nextToken();

		DanasSession sess=ds.getSession(sid);
		try{
			t = st.nextToken();
			if(t==null || t=="")
				return;
			sess.setPilota(t);				
		}catch(Exception ex){
			System.err.println("Errore nel parsing della linea:"+line);
		}
	}

	/**
	 * A missing or non-integer second token is caught here; the error is logged only when the
	 * session exists.
	 */
	private void parseTipo(String line, int sid) throws Exception {
		StringTokenizer st = new StringTokenizer(line, ",");
		String t = st.nextToken();

		DanasSession sess=ds.getSession(sid);
		try{
			t = st.nextToken();
			if(t==null || t=="")
				return;
			Integer tipo=Integer.valueOf(t); 
			sess.setTipo(tipo);
		}catch(Exception ex){
			if(sess!=null)
				System.err.println("Errore nel parsing della linea:"+line);
		}
	}

	/**
	 * Splits on ';' and stores up to nine formulas at indexes 0 to 8. The first piece still starts
	 * with the nine characters of "$FORMULE,", which are cut off. With fewer than nine pieces
	 * nextToken throws, the catch logs it, and the formulas already stored stay.
	 */
	private void parseFormule(String line, int sid) throws Exception {
		StringTokenizer st = new StringTokenizer(line, ";");

		DanasSession sess=ds.getSession(sid);
		try{
			for(int i=0;i<9;i++){
				t = st.nextToken();
				if(t==null){
					break;
				}
				
				if(i==0){
					if(t.length()>9){
						t=t.substring(9,t.length());
					}
				}
				sess.setFormulaMath(t, i);
			}			
		}catch(Exception ex){
			System.err.println("Errore nel parsing della linea:"+line+" valore scartato");
		}
	}

	/**
	 * Parses the older fixed-column format
	 * "$VALUE,time,front,rear,speed1,speed2,rpm,envTemp,thermocouple,an1,an2" plus up to eleven
	 * optional extras. A missing required column throws and the whole line is dropped with a log
	 * message; a line whose time is below the last accepted one is also dropped.
	 */
	private void parseValue(String line, int sid,boolean scambia) throws Exception {

		StringTokenizer st = new StringTokenizer(line, ",");
		String t = st.nextToken();
		boolean parsingIncompleto=false;

		DanasValueData valueData = new DanasValueData();

		try{
			t = st.nextToken();
			String tempoT = t;
			t = st.nextToken();
			if(t==null || t=="")
				parsingIncompleto=true;

			// Front and rear are stored both as their own fields and as analog positions 3 and 4,
			// each mapped by getPosizioneValueAnalogico with the swap flag.
			valueData.setFront(Double.parseDouble(t));
			valueData.setAnalogs(Double.parseDouble(t),DanasDataStructure.getInstance().getPosizioneValueAnalogico(3,scambia));
			t = st.nextToken();
			if(t==null || t=="")
				parsingIncompleto=true;
			valueData.setRear(Double.parseDouble(t));
			valueData.setAnalogs(Double.parseDouble(t),DanasDataStructure.getInstance().getPosizioneValueAnalogico(4,scambia));
			t = st.nextToken();
			if(t==null || t=="")
				parsingIncompleto=true;
			valueData.setSpeed1(Double.parseDouble(t));
			t = st.nextToken();
			if(t==null || t=="")
				parsingIncompleto=true;
			valueData.setSpeed2(Double.parseDouble(t));
			t = st.nextToken();
			if(t==null || t=="")
				parsingIncompleto=true;
			valueData.setRPM(Integer.parseInt(t));
			t = st.nextToken();
			if(t==null || t=="")
				parsingIncompleto=true;
			valueData.setEnv_temp(Double.parseDouble(t));
			t = st.nextToken();
			if(t==null || t=="")
				parsingIncompleto=true;
			valueData.setThermocouple_temp(Double.parseDouble(t));
			t = st.nextToken();
			if(t==null || t=="")
				parsingIncompleto=true;
			valueData.setAnalogs(Double.parseDouble(t),DanasDataStructure.getInstance().getPosizioneValueAnalogico(1,scambia));
			t = st.nextToken();
			if(t==null || t=="")
				parsingIncompleto=true;
			valueData.setAnalogs(Double.parseDouble(t),DanasDataStructure.getInstance().getPosizioneValueAnalogico(2,scambia));


			// Extras 1 to 4, 6, 7, 9 and 10 go to analog positions 5 to 8, 10, 11, 12 and 13
			// through the swap mapping; extra 5 is written to index 9 directly and extra 8 is the
			// heart rate.
			if(st.hasMoreTokens()){		//extra 1
				t = st.nextToken();
				if(t==null||t=="")
					t="0";
				valueData.setAnalogs(Double.parseDouble(t),DanasDataStructure.getInstance().getPosizioneValueAnalogico(5,scambia));		

			}
			if(st.hasMoreTokens()){		//extra 2
				t = st.nextToken();
				if(t==null||t=="")
					t="0";
				valueData.setAnalogs(Double.parseDouble(t),DanasDataStructure.getInstance().getPosizioneValueAnalogico(6,scambia));
			}
			if(st.hasMoreTokens()){		//extra 3
				t = st.nextToken();
				if(t==null||t=="")
					t="0";
				valueData.setAnalogs(Double.parseDouble(t),DanasDataStructure.getInstance().getPosizioneValueAnalogico(7,scambia));
			}
			if(st.hasMoreTokens()){		//extra 4
				t = st.nextToken();
				if(t==null||t=="")
					t="0";
				valueData.setAnalogs(Double.parseDouble(t),DanasDataStructure.getInstance().getPosizioneValueAnalogico(8,scambia));
			}

			if(st.hasMoreTokens()){		//extra 5
				t = st.nextToken();
				if(t==null||t=="")
					t="0";
				valueData.setAnalogs(Double.parseDouble(t),9);
			}

			if(st.hasMoreTokens()){		//extra 6
				t = st.nextToken();
				if(t==null||t=="")
					t="0";
				valueData.setAnalogs(Double.parseDouble(t),DanasDataStructure.getInstance().getPosizioneValueAnalogico(10,scambia));
			}			
			if(st.hasMoreTokens()){		//extra 7
				t = st.nextToken();
				if(t==null||t=="")
					t="0";
				valueData.setAnalogs(Double.parseDouble(t),DanasDataStructure.getInstance().getPosizioneValueAnalogico(11,scambia));
			}

			if(st.hasMoreTokens()){		//extra 8
				t = st.nextToken();
				if(t==null||t=="")
					t="0";
				valueData.setBattito(Double.parseDouble(t));
			}

			if(st.hasMoreTokens()){		//extra 9
				t = st.nextToken();
				if(t==null||t=="")
					t="0";
				valueData.setAnalogs(Double.parseDouble(t),DanasDataStructure.getInstance().getPosizioneValueAnalogico(12,scambia));
			}
			
			if(st.hasMoreTokens()){		//extra 10
				t = st.nextToken();
				if(t==null||t=="")
					t="0";
				valueData.setAnalogs(Double.parseDouble(t),DanasDataStructure.getInstance().getPosizioneValueAnalogico(13,scambia));
			}
			
			if(st.hasMoreTokens()){		//extra 11 multi_tpms_chan
				t = st.nextToken();
				if(t==null||t=="")
					t="-1";
				valueData.setCanaleMultiTpms(Double.parseDouble(t));
			}

			// Surplus columns are only reported; the line is still stored.
			if(st.hasMoreTokens()){		//valori in eccesso
				System.err.println("too many analog values at line " + line + "");
			}

			// Equal times pass the order check, so repeated times are kept.
			valueData.setTelemetryTime(Double.parseDouble(tempoT));

			if (Double.parseDouble(tempoT) < lastValueTelemetry) {
				System.err.println(line + "\nValue not in order\n" + "Last telemetry time: " + (lastValueTelemetry));
				return;

			}
			if(!parsingIncompleto)
				lastValueTelemetry = Double.parseDouble(tempoT);

			if(!parsingIncompleto){
				ds.getSession(sid).getAllValueData().add(valueData);
				ds.getSession(sid).setDatiFormatoVecchio(true);
			}
		}catch(Exception ex){
			System.err.println("Errore nel parsing della linea:"+line+" valore scartato");
		}
	}

	/**
	 * Parses "$GPS,time,A,lat,N|S,lon,E|W[,speed[,gpsTime[,elevation]]]"; a status other than "A"
	 * or a missing time or status token drops the point. Coordinates are kept as ten-thousandths
	 * of a minute, rounded, negative for S or W.
	 */
	private void parseGps(String line, int id) throws Exception {
		StringTokenizer st = new StringTokenizer(line, ",");
		String t = st.nextToken();

		GPSPoint punto = new GPSPoint();

		try{
			if(!st.hasMoreTokens())
				return;
			
			t = st.nextToken();		//tempo telemetria
			String tempo=t;
			punto.setTelemetry_time(Double.parseDouble(t));

			if(!st.hasMoreTokens())
				return;
			
			if(!st.nextToken().equals("A"))	//invalido
				return;
			
			//lettura latitudine
			double lat = 0;
			String s = st.nextToken();
			// Zero-padding to four decimals makes the last two integer digits the minutes:
			// "4530.1234" splits into 45, 30 and 1234, so lat = 45*60*10000 + 30.1234*10000 =
			// 27301234.
			s = String.format("%09.4f", Double.parseDouble(s));	//formattata in modo predefinito
			StringTokenizer st2 = new StringTokenizer(s, ".");
			String temp0 = st2.nextToken();
			String temp1 = temp0.substring(0, temp0.length() - 2);	//DDMMM--> gradi
			String temp2 = temp0.substring(temp0.length() - 2);		//DDMMM --> minuti
			String temp3 = st2.nextToken();							//decimi-centesimi ecc. 
			lat = (Double.parseDouble(temp1) * 60* 10000.0) + (Double.parseDouble(temp2+"."+temp3) * 10000.0);
			if(!st.nextToken().equals("N")){
				lat = lat * -1;
			}

			//lettura longitudine
			double lon = 0;
			s = st.nextToken();
			// Longitude pads to ten characters for three-digit degrees: "912.5" becomes
			// "00912.5000", giving 9*600000 + 12.5*10000 = 5525000.
			s = String.format("%010.4f", Double.parseDouble(s));
			st2 = new StringTokenizer(s, ".");
			temp0 = st2.nextToken();
			temp1 = temp0.substring(0, temp0.length() - 2);
			temp2 = temp0.substring(temp0.length() - 2);
			temp3 = st2.nextToken();
			lon = (Double.parseDouble(temp1) * 60* 10000.0) + (Double.parseDouble(temp2+"."+temp3) * 10000.0);
			if(!st.nextToken().equals("E")){
				lon = lon * -1;
			}
			lat = Math.round(lat);
			lon = Math.round(lon);

			punto.setLat(lat);
			punto.setLon(lon);

			if(st.hasMoreTokens()){
				t = st.nextToken();
				punto.setSpeed(Double.parseDouble(t));
			}
			if(st.hasMoreTokens()){
				t = st.nextToken();
				punto.setGps_time(t);
			}
			// Elevation is optional; a missing or unparsable token stores NaN instead of dropping
			// the point.
			try {
				t = st.nextToken();
				punto.setElev(Double.parseDouble(t));
			} catch (Exception e) {
				punto.setElev(Double.NaN);
			}

			if (Double.parseDouble(tempo) < lastGPSTelemetry) {
				System.err.println(line + "\nGPSData not in order\n" + "Last telemetry time: " + (lastGPSTelemetry));
				return;
			}
			lastGPSTelemetry = Double.parseDouble(tempo);

			ds.getSession(id).aggiungiPuntoGps(punto);
		}catch(Exception ex){
			ex.printStackTrace();
			System.err.println("Errore nel parsing della linea:"+line+" valore scartato");
		}
	}

	/**
	 * Creates and registers the session for a "$NEW SESSION" line with a random colour whose
	 * components run 0 to 254; it is selected only when the structure had no sessions yet and
	 * getApriPrimaSessione is set. It also resets the GPS and value order guards so times can
	 * start again from zero.
	 */
	private void newSessionParser(String line, int id, int pid,String fileName) {
		DanasSession dss = new DanasSession();

		lastGPSTelemetry = 0;
		lastValueTelemetry = 0;

		dss.setDanasDataStructure(ds);
		dss.setSessionID(id);
		dss.setSessionName("Session" + id);
		dss.setFilename(fileName);
		dss.setFilePosition(pid);
		dss.setColor(new Color((int) (Math.random() * 255), (int) (Math.random() * 255),
				(int) (Math.random() * 255)));
		if(DanasDataStructure.getInstance().getNSessions()<=0 && ds.getApriPrimaSessione())
			dss.select();
		else
			dss.deselect();
		
		ds.addSession(dss);
	}

	/**
	 * The date token is two-digit day, month and year; a token that does not fit makes parse
	 * throw, which the caller logs.
	 */
	private void parseDate(String line,int index) throws Exception {
		StringTokenizer st = new StringTokenizer(line, ",");
		String t = st.nextToken();

		t = st.nextToken();
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
		Date date;
		date = sdf.parse(t);

		ds.getSession(index).setDate(date);
	}
	
	/**
	 * Builds fresh settings for session sid from a $SETTINGS line: eight name,min,max triples for
	 * analogs 1 to 8, circumference, pinion and teeth for two sets, six gear ratios, a type, then
	 * optionally EXT1/EXT2 and EXT3/EXT4 triples. The settings are saved to a new temp file and
	 * attached to the session even if parsing stopped part way.
	 */
	public final static void parseInternalImpos(String line, int sid,String fileName,boolean scambia) {
		DanasDataStructure.getInstance().getSession(sid);

		DanasSessionSettings dImp = new DanasSessionSettings();
		dImp.setSessionID(sid);

		File fileSettingInterno=null;

		try{
			fileSettingInterno=File.createTempFile(fileName +"-"+sid +"-", ".tmp");
		}catch(IOException e){
			e.printStackTrace();
		}
		dImp.setSettingsFileName(fileSettingInterno.getAbsolutePath());

		StringTokenizer st = new StringTokenizer(line, ",");
		try {
			// costruisco settings
			String t = st.nextToken();
			for (int i = 0; i < 8; i++) {
				t = st.nextToken();
				dImp.setNome(DanasDataStructure.getInstance().getPosizioneCanale(dImp.getValueAnalogico(i + 1),scambia),t);
				t = st.nextToken();
				dImp.setMinimo(DanasDataStructure.getInstance().getPosizioneCanale(dImp.getValueAnalogico(i + 1),scambia), Float.parseFloat(t));
				t = st.nextToken();
				dImp.setMassimo(DanasDataStructure.getInstance().getPosizioneCanale(dImp.getValueAnalogico(i + 1),scambia), Float.parseFloat(t));
			}
			t = st.nextToken();
			dImp.setCircumference(1, (int)Double.parseDouble(t));
			t = st.nextToken();
			dImp.setPinion(1, Integer.parseInt(t));
			t = st.nextToken();
			dImp.setGearTeeth(1, Integer.parseInt(t));
			t = st.nextToken();
			dImp.setCircumference(2, (int)Double.parseDouble(t));
			t = st.nextToken();
			dImp.setPinion(2, Integer.parseInt(t));
			t = st.nextToken();
			dImp.setGearTeeth(2, Integer.parseInt(t));
			for (int i = 1; i < 7; i++) {
				t = st.nextToken();
				dImp.setGears(Float.parseFloat(t), i);
			}
			// The type token is always consumed, but when this session had an $IMPOS line its code
			// is converted by getSettingsMoto and used instead.
			t = st.nextToken();
			
			//controllo tipo moto da parsingImpos
			if(tipoMotoImpos!=-1){		//si
				System.out.println("Stringa tipo moto="+tipoMotoImpos);
				dImp.setTipoMoto(getSettingsMoto(tipoMotoImpos));
			}else{		//no 
				dImp.setTipoMoto(Integer.valueOf(t));
			}
			
			if (st.hasMoreTokens()) {
				t = st.nextToken();
				dImp.setNome(DanasDataStructure.getInstance().getPosizioneCanale(ValueType.EXT1,scambia), t);
				t = st.nextToken();
				dImp.setMinimo(DanasDataStructure.getInstance().getPosizioneCanale(ValueType.EXT1,scambia), Float.parseFloat(t));
				t = st.nextToken();
				dImp.setMassimo(DanasDataStructure.getInstance().getPosizioneCanale(ValueType.EXT1,scambia), Float.parseFloat(t));
				t = st.nextToken();
				dImp.setNome(DanasDataStructure.getInstance().getPosizioneCanale(ValueType.EXT2,scambia), t);
				t = st.nextToken();
				dImp.setMinimo(DanasDataStructure.getInstance().getPosizioneCanale(ValueType.EXT2, scambia), Float.parseFloat(t));
				t = st.nextToken();
				dImp.setMassimo(DanasDataStructure.getInstance().getPosizioneCanale(ValueType.EXT2,scambia), Float.parseFloat(t));
			}
			if (st.hasMoreTokens()) {
				t = st.nextToken();
				dImp.setNome(DanasDataStructure.getInstance().getPosizioneCanale(ValueType.EXT3,scambia), t);
				t = st.nextToken();
				dImp.setMinimo(DanasDataStructure.getInstance().getPosizioneCanale(ValueType.EXT3,scambia), Float.parseFloat(t));
				t = st.nextToken();
				dImp.setMassimo(DanasDataStructure.getInstance().getPosizioneCanale(ValueType.EXT3,scambia), Float.parseFloat(t));
				t = st.nextToken();
				dImp.setNome(DanasDataStructure.getInstance().getPosizioneCanale(ValueType.EXT4,scambia), t);
				t = st.nextToken();
				dImp.setMinimo(DanasDataStructure.getInstance().getPosizioneCanale(ValueType.EXT4,scambia), Float.parseFloat(t));
				t = st.nextToken();
				dImp.setMassimo(DanasDataStructure.getInstance().getPosizioneCanale(ValueType.EXT4,scambia), Float.parseFloat(t));
			}
			
			dImp.saveSettingsToFile(fileSettingInterno);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Errore Parsing file interno");
			JOptionPane.showMessageDialog(null, "Error parsing internal file!", "Error", JOptionPane.ERROR_MESSAGE);
		}
		
		ds.getSession(sid).setSessionSettings(dImp);
		// Raises NEW_SETTINGS so that observers of ds reload the session's settings.
		ds.setChange(ChangeType.NEW_SETTINGS);
	}
	
	/**
	 * Lookup from the $IMPOS type code to the settings type; codes with no case, such as 9, 20 or
	 * any negative value, fall back to 8, the same as code 0.
	 */
	static int getSettingsMoto(int tipoCan){
		switch(tipoCan){
			case 0:
				return 8;
			case 1:
				return 14;
			case 2:
				return 16;
			case 3:
				return 16;
			case 4:
				return 18;
			case 5:
				return 18;
			case 6:
				return 19;
			case 7:
				return 20;
			case 8:
				return 22;
			case 10:
				return 29;
			case 14:
				return 39;
			case 15:
				return 40;
			case 16:
				return 43;
			case 17:
				return 44;
			case 18:
				return 45;
			case 19:
				return 46;
			case 21:
				return 47;
			case 27:
				return 55;
		}
		return 8;
	}

	/**
	 * Applies a settings file to session sid's existing settings object, reading only
	 * $SETTAGGICANALI and $SETTAGGIBASE lines. The stored name is the path itself, or "Default"
	 * for defaultSettings.dfs or a file that does not exist.
	 */
	public final static void parseImposFile(String fileName,int sid,boolean aggiornaFile) throws IOException {
		
		DanasDataStructure.getInstance().getSession(sid);
		DanasSessionSettings dImp=DanasDataStructure.getInstance().getSession(sid).getSessionSettings();

		dImp.setSessionID(sid);
		
		File f = new File(fileName);
		if(!f.getName().equals("defaultSettings.dfs") && f.exists())
			dImp.setSettingsFileName(fileName);
		else
			dImp.setSettingsFileName("Default");
		// A missing file is created empty, so the loop reads nothing and the settings stay as they
		// were.
		if (!f.exists()) {
			f.createNewFile();
		}
		
		FileInputStream fis = new FileInputStream(f);
		InputStreamReader isr = new InputStreamReader(fis);
		BufferedReader br = new BufferedReader(isr);
		String line = br.readLine();
		
		
		while(line!=null){
			line.replace(" ","");
			if(line.startsWith("$SETTAGGICANALI")){		//caso speciale file settings
				parseSettaggiCanali(line,sid,f.getName(),aggiornaFile);
			}
			if(line.startsWith("$SETTAGGIBASE")){		//caso speciale file settings
				parseSettaggiBase(line,sid,f.getName(),aggiornaFile);
			}
			line = br.readLine();
		}
		dImp.toString();
		ds.getSession(sid).setSessionSettings(dImp);
		ds.setChange(ChangeType.NEW_SETTINGS);		
	
		br.close();
	}

	/**
	 * Constant names match the first token of a line exactly, '$' included and case-sensitive;
	 * constants with no case in the fill switch, such as $PATH or $GPRMC, are accepted and
	 * ignored.
	 */
	private enum LineDescriptor {
		$NEWSESSION, $DATE, $IMPOS,  $PATH, $GPS, $VALUE, $IR, $VIDEO,$OFFSET_VIDEO,$FUSO, $NEW_LAP, $SESSION_COLOR, 
		$NOTE, $MINILAP, $SETTINGS, $INTER, $MATH,$FORMULE,$PILOTA,$TIPO,$BEST,$DIST,$CANALI,$SETTAGGICANALI,$VAL,$SETTAGGIBASE,$CHECK,$GPRMC,$TYPE_CHROME,$TYPE_DATALOG;
	}
}
