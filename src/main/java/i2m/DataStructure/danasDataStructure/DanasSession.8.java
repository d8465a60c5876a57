package i2m.DataStructure.danasDataStructure;

import i2m.DanasPreferences;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.grafico.ContenitoreGrafico;
import java.io.File;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class represents a loaded data file.<br>
 * It contains the arrays for all the channels that need to be put into a graph.<br>
 * Each channel consists in an array of double and it is accompanied by a double that 
 * contains the frequency of the channel itself.
 *
 */

public class DanasSession
{
	// Sessione
	
	double[] frequenzeCanali = new double[DanasDataStructureConstants.ValueType.values().length];
	ArrayDouble[] valoriCanali = new ArrayDouble[DanasDataStructureConstants.ValueType.values().length];
	
	double[] tempiIniziali = new double[DanasDataStructureConstants.ValueType.values().length];
	
	// valore di default
	double risoluzioneTemporale = 0.05;
	
	// Canali spazio/tempo di stechiometria
	List<Double> canaleSpazio;
	List<Integer> canalePosizioniStechio;
	List<Boolean> canaleUsaInStechio;
	
	double tempoPrimoDato = 0.; // Il tempo del primo dato che c'è, di qualche canale
	boolean sessioneVuota = true;
	
	double percentualeGasAperto = 0.;
	double percentualeM1 = 0.;
	double percentualeM2 = 0.;
	double percentualeM3 = 0.;
	double percentualeM4 = 0.;
	String[] formuleMath = {"0","0","0","0","0","0","0","0","0","0"};

	
	/**
	 * Returns the time of the first datum of the session, or 0 if the session is empty.
	 * 
	 * @return
	 */
	public double getTempoPrimoDato()
	{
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

	
	
	public long getDuration(DanasDataStructureConstants.SelectionFlag f, DanasDataStructureConstants.DataType t)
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
			
			if(!(grafico.isChannelOnInfo(MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.MATH_1)))) percentualeM1 = -1;
			if(!(grafico.isChannelOnInfo(MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.MATH_2)))) percentualeM2 = -1;
			if(!(grafico.isChannelOnInfo(MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.MATH_3)))) percentualeM3 = -1;
			if(!(grafico.isChannelOnInfo(MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.MATH_4)))) percentualeM4 = -1;
			
			for(DanasDataStructureConstants.ValueType t : DanasDataStructureConstants.ValueType.values())
			{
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
			
			setGenericValueAnalisys(gva);
		}
	
		
		catch(Exception e){}
	}
	
	

	
	// Fattore di interpolazione in base alla frequenza del canale
	public int getFattoreInterpolazione(DanasDataStructureConstants.ValueType vt)
	{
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
			case PRESSURE_ANT: return "pAnt";
			case TEMP_ANT: return "tAnt";
			case PRESSURE_POST: return "pPost";
			case TEMP_POST: return "tPost";
			default: {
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
		
		String funzione = DanasPreferences.getFormulaMath(index, false);
		String funzionePulita = funzione;
		
		//	questi argomenti servono per la funzione di calcolo
		double frequenza = 0.;
		double tempoIniziale = 0.;
		int dimensione;
		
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
			default: if(index > 22 && index <= 150) return DanasDataStructureConstants.ValueType.values()[DanasDataStructureConstants.ValueType.CAN1.ordinal()+index - 23];
			else
				return DanasDataStructureConstants.ValueType.ANALOG1;
		}
	}
}
