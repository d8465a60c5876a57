package i2m.DataStructure.danasDataStructure;
import i2m.DataStructure.danasUtils.MeasuresUtil;

public class DanasSession {

	private int pignone1 = -1; 
	private int corona1 = -1;
	private int circonferenza1 = 2000;
	private int pignone2 = -1; 
	private int corona2 = -1;
	private int circonferenza2 = 2000;
	
	private int contatoreDatiSbagliati = 0;
	
    double[] frequenzeCanali = new double[DanasDataStructureConstants.ValueType.values().length];
    ArrayDouble[] valoriCanali = new ArrayDouble[DanasDataStructureConstants.ValueType.values().length];
    double[] tempiIniziali = new double[DanasDataStructureConstants.ValueType.values().length];
            

    boolean sessioneVuota = true;
	private DanasSessionSettings sessionSettings = new DanasSessionSettings();

	
    public void ricalcolaValoriSlip(boolean refresh){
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
			
    		for(int i = 0; i< valoriCanali[canale.ordinal()].size(); i++){
    			double tempo = tempiIniziali[canale.ordinal()]+ i*100/frequenza;  //100 perchè i tempi sono in centesimi di secondo
				double speed1 = valoriSpeed1.get(getIndiceAtTime(DanasDataStructureConstants.ValueType.SPEED1,tempo,DanasDataStructureConstants.BoundLap.NEAREST));
				double speed2 = valoriSpeed2.get(getIndiceAtTime(DanasDataStructureConstants.ValueType.SPEED2,tempo,DanasDataStructureConstants.BoundLap.NEAREST)); 
			
				if(speed2==0){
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
			
    		for(int i = 0; i< valoriCanali[canale.ordinal()].size(); i++){
    			double tempo = tempiIniziali[canale.ordinal()]+ i*100/frequenza;  //100 perchè i tempi sono in centesimi di secondo
				double speed1_m_ora = valoriSpeed_1.get(getIndiceAtTime(DanasDataStructureConstants.ValueType.SPEED1,tempo,DanasDataStructureConstants.BoundLap.NEAREST));
				double speed1_m_sec = speed1_m_ora/3600 *1000;
				double speed1_giri_m = speed1_m_sec/circonferenza1;
				double speed1_giri_sec = speed1_giri_m*corona1/pignone1;
				double speed1_giri_min = speed1_giri_sec*1000;
				double rpm = valoriRpm.get(getIndiceAtTime(DanasDataStructureConstants.ValueType.RPM,tempo,DanasDataStructureConstants.BoundLap.NEAREST))/60; 
				double rapporto = rpm/speed1_giri_min;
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

    	if(frequenzeCanali[vt.ordinal()]==0){  //Se è il primo dato che arriva per quel canale
    		frequenzeCanali[vt.ordinal()] =frequenza;		//salvo la frequenza
    		tempiIniziali[vt.ordinal()] = tempoStart;  	 	//salvo l'inizio
    		valoriCanali[vt.ordinal()] = new ArrayDouble(); //creo la arraydouble
    		valoriCanali[vt.ordinal()].add(dato); 			//inserisco il dato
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
    		int dimensione = valoriCanali[vt.ordinal()].size();
    		double tempoAttuale = tempiIniziali[vt.ordinal()]+(dimensione-1)*100/frequenza;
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
			if((tempoStart>tempoAttuale+(100/frequenza)*1.5)){ // 1.5 dovrebbe ovviare alle piccole inesattezze nella frequenza!
				System.out.println("saltato tempo, ultimo tempo="+tempoAttuale+" attuale="+tempoStart);        			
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
    			aggiungiCampioniMancanti(campioniDaAggiungere, DanasDataStructureConstants.ValueType.dRPM);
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
    

    public void aggiungiCampioniMancanti(int campioniDaAggiungere, DanasDataStructureConstants.ValueType vt){
    	double valore = 0;
    	if(valoriCanali[vt.ordinal()].size()!=0){
    		valore = valoriCanali[vt.ordinal()].get(valoriCanali[vt.ordinal()].size()-1);
    	}
	
    	for(int i = 0; i<campioniDaAggiungere; i++){
			valoriCanali[vt.ordinal()].add(valore);
		}
    }
    

	public int scriviValueFormatoVecchio10HzMulti(DanasValueData v) {
		int indice = (int)((double)v.getAnalogs(9)/65535);
		double valore = (double)v.getAnalogs(9)-65535*((int)(v.getAnalogs(9)/65535.0));
		if(valoriCanali[DanasDataStructureConstants.ValueType.MULTI.ordinal()+indice].size()==0)
			tempiIniziali[DanasDataStructureConstants.ValueType.MULTI.ordinal()+indice]=v.getTelemetryTime();
		valoriCanali[DanasDataStructureConstants.ValueType.MULTI.ordinal()+indice].add(valore);
		return indice; 
	}
	
	public int scriviValueFormatoVecchio10HzTPMS(DanasValueData v) {
		int indice = (int)((double)v.getCanaleMultiTpms()/65535);
		if(v.getCanaleMultiTpms()!=-1){			
			double valore = (double)v.getCanaleMultiTpms()-65535*((int)(v.getCanaleMultiTpms()/65535.0));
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
	
	
	
}
