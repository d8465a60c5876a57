package i2m;

import java.awt.Color;

/**
 * 
 * classe per salvare in preferences
 *
 */
public class DanasPreferences {

	private static DanasProperties prefs = new DanasProperties();
	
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
	
	
}
