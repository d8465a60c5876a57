package i2m;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DanasPreferences {

	//le mie preferenze
	private static DanasProperties prefs = new DanasProperties();
	private static DanasProperties prefsTemp = new DanasProperties();

	//un booleano globale per sapere se voglio che le modifiche vengano salvate(default) o no
	public static boolean abilitaSalvataggio = true;


	//elementi globali del grafico
	public enum OpzioniGenerali{SINGLE,DOUBLLE,MULTI,TEMPO_SPAZIO,DIVISI,ASSE_X,ASSE_Y,AUTOSCALING,SFONDO,GRIGLIA_H,GRIGLIA_V,MULTI_CH,FFT};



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

	public static void setPrefDirectory(String tipo, String path){
		prefs.put(tipo,path);
	}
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




	public static void esporta(File f){

		try {
			OutputStream osTree = new FileOutputStream(f);
			prefs.exportSubtree(osTree);

			osTree.close();

		} catch (IOException ioEx) {
			ioEx.printStackTrace();
		}


	}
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
	public static void importaModo(int modo,File f){

		try {

			FileInputStream fis=new FileInputStream(f);

			prefsTemp.importPreferences(fis);

			fis.close();

		}catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		//valgo le prefTemp e le applico

		abilitaSalvataggio(false);


		setOpzioniGenerali(OpzioniGenerali.TEMPO_SPAZIO, modo, getOpzioniGeneraliTemporaneo(OpzioniGenerali.TEMPO_SPAZIO,1));
		setOpzioniGenerali(OpzioniGenerali.FFT, modo, getOpzioniGeneraliTemporaneo(OpzioniGenerali.FFT,1));

		setOpzioniGenerali(OpzioniGenerali.SINGLE, modo, getOpzioniGeneraliTemporaneo(OpzioniGenerali.SINGLE,1));
		setOpzioniGenerali(OpzioniGenerali.DOUBLLE, modo, getOpzioniGeneraliTemporaneo(OpzioniGenerali.DOUBLLE,1));
		setOpzioniGenerali(OpzioniGenerali.MULTI, modo, getOpzioniGeneraliTemporaneo(OpzioniGenerali.MULTI,1));

		setMathName(modo,1, getMathName(1,1, prefsTemp));
		System.out.println("Nome math:"+getMathName(1,1, prefsTemp));
		setMathName(modo,2, getMathName(1,2, prefsTemp));

		setPreferenzaSimulazione(getPreferenzaSimulazione(1, prefsTemp), modo);
		setPrefXyVisibile(getPrefXyVisibile(1, prefsTemp),modo);
		setPrefModoXy(getPrefModoXy(1, prefsTemp), modo);
		for (int i=0;i<MeasuresUtil.getNumeroCurve();i++){
			setPrefPosizioneCanale(i, getPrefPosizioneCanale(i,1,prefsTemp), modo);
		}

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

			setLunghezzaFiltro(MeasuresUtil.getValueType(i), getLunghezzaFiltroTemporaneo(MeasuresUtil.getValueType(i)), modo);
			setDecimali(MeasuresUtil.getValueType(i),getDecimaliTemporaneo(MeasuresUtil.getValueType(i),1),modo);

			setAlarmLow(MeasuresUtil.getValueType(i), modo, getAlarmLowTemporaneo(MeasuresUtil.getValueType(i), 1));
			setAlarmHi(MeasuresUtil.getValueType(i), modo, getAlarmHiTemporaneo(MeasuresUtil.getValueType(i),1));

		}

		abilitaSalvataggio(true);

	}
	public static void esportaModo(int modo,File f){

		abilitaSalvataggioTemporaneo(false);

		//aggiornare le opzioni grafico e tutto il resto



		setOpzioniGenerali(OpzioniGenerali.TEMPO_SPAZIO, 1, getOpzioniGenerali(OpzioniGenerali.TEMPO_SPAZIO,modo),prefsTemp);
		setOpzioniGenerali(OpzioniGenerali.FFT, 1, getOpzioniGenerali(OpzioniGenerali.FFT,modo),prefsTemp);

		setOpzioniGenerali(OpzioniGenerali.SINGLE, 1, getOpzioniGenerali(OpzioniGenerali.SINGLE,modo),prefsTemp);
		setOpzioniGenerali(OpzioniGenerali.DOUBLLE, 1, getOpzioniGenerali(OpzioniGenerali.DOUBLLE,modo),prefsTemp);
		setOpzioniGenerali(OpzioniGenerali.MULTI, 1, getOpzioniGenerali(OpzioniGenerali.MULTI,modo),prefsTemp);

		setMathName(1,1, getMathName(modo,1),prefsTemp);
		setMathName(1,2, getMathName(modo,2),prefsTemp);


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

			setLunghezzaFiltroTemporaneo(MeasuresUtil.getValueType(i), getLunghezzaFiltro(MeasuresUtil.getValueType(i)), 1);
			setDecimaliTemporaneo(MeasuresUtil.getValueType(i),getDecimali(MeasuresUtil.getValueType(i),modo),1);

			setAlarmLowTemporaneo(MeasuresUtil.getValueType(i), 1, getAlarmLow(MeasuresUtil.getValueType(i), modo));
			setAlarmHiTemporaneo(MeasuresUtil.getValueType(i), 1, getAlarmHiTemporaneo(MeasuresUtil.getValueType(i),modo));

		}	

		abilitaSalvataggioTemporaneo(true);

		try {
			OutputStream osTree = new FileOutputStream(f);
			prefsTemp.exportSubtree(osTree);

			osTree.close();

		} catch (IOException ioEx) {
			ioEx.printStackTrace();
		}


	}
	public static void resetAll(){
		prefs.clear();
	}


}
