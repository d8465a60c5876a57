package i2m.DataStructure.danasDataStructure;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.BoundLap;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasUtils.GearValueTime;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class DanasSession {

	double[] frequenzeCanali = new double[ValueType.values().length];
	ArrayDouble[] valoriCanali = new ArrayDouble[ValueType.values().length];
	double[] tempiIniziali = new double[ValueType.values().length];
	Reader reader = null;
	private List<DanasValueData> values = new ArrayList<DanasValueData>();
	private Vector<GearValueTime> gears;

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
			String nomeOrigine = getNomeVariabileCanale(ValueType.values()[indiceValore]);
			String nomeArray;
			if (nomeOrigine.equals("mu10"))
				nomeArray = "muXb[x]";
			else
				nomeArray = nomeOrigine + "b[x]";
			nuovaVersione = nuovaVersione.replace(nomeOrigine, nomeArray);
		}
		nuovaVersione = replaceDerivative2(nuovaVersione);
		nuovaVersione = replaceDerivative(nuovaVersione);
		System.out.println("Log:nuova stringa calcolo math=" + nuovaVersione);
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

		DanasDataStructure.getInstance().calcolaParametriSimulazione();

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
		if (frequenza == 0) {
			return;
		}
		int dimensione = getDimensioneCanale(canaleFrequenzaMax);
		for (int i = 0; i < dimensione; i++) {
			double time = tempoIniziale + (i * 100) / frequenza;
			double rpm = getDatoAtTime(ValueType.RPM,time,BoundLap.NEAREST, true);
			double speed=getDatoAtTime(ValueType.SPEED1,time,BoundLap.NEAREST, true);
			double vel= 1/(speed*2.56E-5d);
			double rps=MeasuresUtil.doubleToRPM(rpm)/60;
			double gear=normalizeGear(rps/vel);
			if(gear>15)
				continue;
			GearValueTime vt = new GearValueTime(gear);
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
				tmp.value = normalizeGear((tmp.value + vt.value)/2);
				gears.set(idx, tmp);
			}
			old_gear = vt;
		}
	}


}
