package i2m.onLine;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

public class convertiDasy6 {
	private char[] data; // array che conterrà i dati, sarà salvato in memoria
	private int posizioneFineBuffer= 0; // la posizione dell'ultimo dato nella memoria
										// 0 per indicare che ancora non è stato caricato niente
	InputStream in;
	int byteLetto= 0;
	int posizioneAttuale= 0;
	PrintWriter outputStream = null;
	
	// lunghezza massima di una frase (quella del dato IMPOS)
	// se mancano meno di LUNGHEZZA_MAX byte alla fine del buffer, il buffer viene aggiornato
	private final int LUNGHEZZA_MAX= 97;
	
	// dimensione del buffer
	private final int DIMENSIONE_BUFFER= 100*1000;
	
	//lunghezza delle varie frasi
	private final int LUNGHEZZA_IMPOS= 97;
	private final int LUNGHEZZA_DATE= 13;
	private final int LUNGHEZZA_NEW_SESS= 8;
	private final int LUNGHEZZA_VALUE= 27;
	private final int LUNGHEZZA_GPS= 28;
	
	// tramite l'enumeratore poi ottengo la tipologia di frase
	// con cui convertirla
	private enum SentenceType { IMPOS, DATE, NEW_SESS, VALUE, GPS }
	
	// costruttore: prende come dato il path di un file di sessione dasy6
	// e lo converte in $IMPOS, $GPS, ...
	public convertiDasy6(String fileName) throws IOException {
		System.out.println("Chiamata la Converti Dasy6 su:"+fileName);
		
		// creo il data vector
		this.data= new char[DIMENSIONE_BUFFER];
		
		// controllo se il file da convertire e' in formato dasy6
		// oppure e' gia' in formato $GPS, $IMPOS, ecc
		if(!isFileDasy6(fileName)) return;
		System.out.println("Ok converto.");
		
		// prendo il riferimento al file completo
		File lettura=new File(fileName);
		// creo un file temporaneo in cui salvo la mia conversione
		File temporaneo= new File(File.createTempFile("danas_conv_", ".tmp").getAbsolutePath());
		// inizializzo il file writer
		outputStream = new PrintWriter(new FileWriter(temporaneo));
		
		// inizializzo il buffer
		inizializzaBuffer(fileName);
		
		int inizioFrase= 0;
		while(this.posizioneAttuale<= this.posizioneFineBuffer || this.byteLetto !=-1){
			// se sono arrivato alla fine del buffer, senza aver raggiunto
			// la fine del file ho bisogno di aggiornare il buffer
			if(this.posizioneAttuale==this.posizioneFineBuffer && this.byteLetto !=-1){
				aggiornaBuffer(this.posizioneAttuale);
			}
			inizioFrase= cercaInizioFrase();
			if(inizioFrase!=-1){
				identificaFrase();
			}
		}
		this.in.close();

		// chiudo il file
		this.outputStream.close();
		
		// per prima cosa cancello il file originale
		lettura.delete();
		// poi salvo la conversione al posto dell'originale
		copy(temporaneo,lettura);
	}
	
	// copio dal file src al file dst
	void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);

		// Transfer bytes from in to out
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
		    out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	// il file che apro e' in formato dasy6?
	// per capirlo controllo se la prima riga inizia con $DASY6 oppure $Last
	// in caso affermativo ritorno true, falso altrimenti
	public static boolean isFileDasy6(String fileName) throws IOException {
		// apro il file
		BufferedReader in = new BufferedReader(new FileReader(new File(fileName)));
		String l= in.readLine(); // una riga
		if(l==null){
			in.close();
			return false; // file vuoto
		}
		
		// controllo l'intestazione della prima riga
		boolean res=false;
		if( (l.length()>=6 && l.substring(0,6).equals("$DASY6"))
				||(l.length()>=5 && l.substring(0,5).equals("$Last")) ){
			res= true;
		}
		
		in.close();
		return res;	
	}
	
	// converti una frase dasycard in frase i2m
	private void converti(char[] frase, SentenceType tipo){
		// in base alla eventuale conversione effettuare la conversione
		switch(tipo){
		// nessuna conversione, inserisco la frase
		case IMPOS: 
			this.outputStream.println(frase);
			break;
		case DATE: 
			this.outputStream.println(frase);
			break;
		// conversione $SESSION in $NEW SESSION
		case NEW_SESS: 
			this.outputStream.println("$NEW SESSION");
			break;
		// conversione value
		case VALUE: 
			stampaValue(frase);
			break;
		// conversione GPS
		case GPS: 
			stampaGPS(frase);
			break;
		default: // non dovrebbe mai succedere
			break;
		}
		return;
	}
	
	// dato in frase formato binario, stampa una stringa $VALUE
	// su outputStream
	private void stampaValue(char[] frase){
		String stringaOut= null;
		stringaOut = "$VALUE,";
		// prime informazioni, si stampano subito
		stringaOut+=String.format("%07d,", this.getValore(frase, 23, 4, false));
		stringaOut+=String.format("%04d,", this.getValore(frase, 5, 2, false));
		stringaOut+=String.format("%04d,", this.getValore(frase, 7, 2, false));
		stringaOut+=String.format("%05d,", this.getValore(frase, 19, 2, false));
		stringaOut+=String.format("%05d,", this.getValore(frase, 21, 2, false));
		stringaOut+=String.format("%05d,", this.getValore(frase, 17, 2, false));
		stringaOut+="0,0,"; // 2 campi non presenti nella codifica dasycard
		stringaOut+=String.format("%04d,", this.getValore(frase, 9, 2, false));
		stringaOut+=String.format("%04d,", this.getValore(frase, 11, 2, false));
		stringaOut+=String.format("%04d,", this.getValore(frase, 13, 2, false));
		stringaOut+=String.format("%04d,", this.getValore(frase, 15, 2, false));
		
		// stampo la frase in output
		this.outputStream.println(stringaOut);
		return;
	}
	
	// modifica la frase $GPS da formato binario a formato stringa
	// e la stampa su outputStream
	private void stampaGPS(char[] frase){
		String stringaOut= null;
		stringaOut = "$GPS,";

		// prime informazioni, si stampano subito
		stringaOut+=String.format("%07d", this.getValore(frase, 5, 4, false));
		stringaOut+=",A,"; // ASSUMO che la soluzione GPS sia sempre valida
		
		// inserisco la latitudine
		stringaOut+=this.stampaLatitudineLongitudine(this.getValore(frase, 13, 4, true),true);
		stringaOut+=",";
		// se positiva metto nord, se negativo sud
		if(this.getValore(frase, 13, 4, true)>0){
			stringaOut+="N,";
		}else{
			stringaOut+="S,";
		}
		
		// inserisco la longitudine
		stringaOut+=this.stampaLatitudineLongitudine(this.getValore(frase, 9, 4, true),false);
		stringaOut+=",";
		// se positiva metto est, se negativo west
		if(this.getValore(frase, 9, 4, true)>0){
			stringaOut+="E,";
		}else{
			stringaOut+="W,";
		}
		
		// inserisce il campo velocità e l'ora
		stringaOut+= stampaVelocita(this.getValore(frase, 21, 4, false))+",";
		stringaOut+= stampaOra(this.getValore(frase, 17, 4, false))+",";
		
		// stampo la frase in output
		this.outputStream.println(stringaOut);
		return;
	}
	
	// dato un valore di velocità in centesimi
	// lo formatta come XXX.YY
	public String stampaVelocita(int valore){
		String s;
		int dato=valore;
		int registro2= dato/100;
		int registro1= (dato - (registro2*100));
		s= String.format("%03d.%02d",registro2,registro1);
		
		return s;
	}
	
	// date un valore in ora e millesimi di secondi
	// lo stampo in ora
	// con HHMMSS.mss
	public String stampaOra(int valore){
		String s;
		int dato=valore;
		int secondi=0;
		secondi=valore/1000;
		int decimali= dato - secondi*1000;
		s= String.format("%06d.%03d",secondi,decimali);
		
		return s;
	}
	
	// date un valore in gradi e primi
	// lo stampo in ddmm.mmmm
	// con latitudine=true -> ddmm.mmmm
	// con latitudine=false -> dddmm.mmmm
	public String stampaLatitudineLongitudine(int valore, boolean latitudine){
		String s;
		int dato=valore;
		
		if(dato <0) dato=-dato;
		int temp=dato/10000;
		int decimillesimi= dato - temp*10000;
		int gradi= temp/60;
		int primi=temp - gradi*60;
		
		if(latitudine==true) s= String.format("%02d%02d.%04d",gradi,primi,decimillesimi);
		else s= String.format("%03d%02d.%04d",gradi,primi,decimillesimi);
		
		return s;
	}
	
	
	// ottengo il valore dato n byte a partire dal byte iniziale (little endian)
	private int getValore(char[] frase, int posizioneIniziale, int numeroByte, boolean signed){
		int valore=0;
		valore= frase[posizioneIniziale];
		if(numeroByte>1) valore+= frase[posizioneIniziale+1]*256;
		if(numeroByte>2) valore+= frase[posizioneIniziale+2]*256*256;
		if(numeroByte>3) valore+= frase[posizioneIniziale+3]*256*256*256;
		
		if(signed && valore>-1)
			valore= valore-1-(-1);
		return valore;
	}
	
	
	// inizializza il buffer
	// caricando il primo blocco di file in memoria
	private void inizializzaBuffer(String fileName) throws IOException{
		// inizializzo lo stream
		this.in= new BufferedInputStream(new FileInputStream(fileName));
		for(int i=0; i < data.length && (this.byteLetto=in.read())!=-1; i++){
			this.data[i]=(char) this.byteLetto;
			this.posizioneFineBuffer=i;
		}
		// se ho raggiunto direttamente la fine del file
		// devo segnarmelo e chiudere lo stream
		if(this.byteLetto==-1){
			this.in.close(); // chiudo lo stream
		}
		return;
	}
	
	// aggiorno il buffer dopo averlo attraversato
	// copiando i dati non ancora analizzati all'inizio
	// e riempiendo il resto con nuovi dati letti dal file
	// posizionePartenza e' la posizione che non è ancora stata
	// analizzata
	private void aggiornaBuffer(int posizionePartenza) throws IOException{
		// se ho terminato la lettura del file non effettuo nessuna scrittura
		if(this.byteLetto ==-1)
			return;
		
		
		// inizio copiando senza bisogno di leggere da file via via tutti i dati rimanenti
		char[] dataNew = new char[data.length];
		int i=0;
		// ho analizzato tutto il buffer fino a posizionePartenza
		// quindi copierò da posizionePartenza fino all'ultimo
		for(i=posizionePartenza; i<this.data.length; i++){
			dataNew[i-posizionePartenza]= this.data[i];
		}
		// quindi fine del buffer è diventata l'ultimo elemento della precedente copia
		this.posizioneFineBuffer=data.length- posizionePartenza -1;
		
		// ora carico i nuovi dati
		for(i=0; i <posizionePartenza && (this.byteLetto=in.read())!=-1; i++){
			dataNew[ i+  data.length-posizionePartenza ]=(char) this.byteLetto;
			this.posizioneFineBuffer= i+  data.length-posizionePartenza;
		}
		
		// copio i dati nel nuovo buffer
		this.data=dataNew;
		// posizione attuale é di nuovo il primo
		this.posizioneAttuale=0;
		
		// se ho raggiunto la fine del file
		// devo segnarmelo e chiudere lo stream
		if(this.byteLetto==-1){
			this.in.close(); // chiudo lo stream
		}
		return;
	}
	
	// cerco l'inizio della frase partendo dalla posizione corrente
	// ritorno la posizione corrente della frase oppure -1 se i dati sono terminati
	private int cercaInizioFrase() throws IOException{
		for(;this.posizioneAttuale<= this.posizioneFineBuffer || this.byteLetto !=-1;){
			if( this.data[posizioneAttuale]=='$' )
				return this.posizioneAttuale;
			if(this.posizioneAttuale==this.posizioneFineBuffer && this.byteLetto !=-1){
				aggiornaBuffer(this.posizioneAttuale);
				continue;
			}
			this.posizioneAttuale++;
		}
		return -1;
	}
	
	// Identifica la frase con cui devo convertire quella che incomincia da posizioneAttuale
	// Se la frase è riconosciuta e completa la converto
	// altrimenti incremento posizioneAttuale e non faccio niente
	private void identificaFrase() throws IOException{
		SentenceType tipo= null;
		int lunghezza= 0;
		// i byte che posso leggere al massimo solo posizioneFineBuffer -posizioneAttuale
		int byteRimanenti= posizioneFineBuffer -posizioneAttuale;
		
		if(byteRimanenti < LUNGHEZZA_MAX){
			aggiornaBuffer(posizioneAttuale);
		}
		// ricalcolo i byte effettivi che posso avere
		byteRimanenti= posizioneFineBuffer -posizioneAttuale;
		
		// controllo che ci siano abbastanza byte prima di confrontare l'intestazione
		if(byteRimanenti>3 && this.data[this.posizioneAttuale+1]=='V'
				&& this.data[this.posizioneAttuale+2]=='A'
				&& this.data[this.posizioneAttuale+3]=='L')
			tipo= SentenceType.VALUE;
		else if(byteRimanenti>3 && this.data[this.posizioneAttuale+1]=='G'
				&& this.data[this.posizioneAttuale+2]=='P'
				&& this.data[this.posizioneAttuale+3]=='S')
			tipo= SentenceType.GPS;
		else if(byteRimanenti>4 && this.data[this.posizioneAttuale+1]=='D'
				&& this.data[this.posizioneAttuale+2]=='A'
				&& this.data[this.posizioneAttuale+3]=='T'
				&& this.data[this.posizioneAttuale+4]=='E')
			tipo= SentenceType.DATE;
		else if(byteRimanenti>5 && this.data[this.posizioneAttuale+1]=='I'
				&& this.data[this.posizioneAttuale+2]=='M'
				&& this.data[this.posizioneAttuale+3]=='P'
				&& this.data[this.posizioneAttuale+4]=='O'
				&& this.data[this.posizioneAttuale+5]=='S')
			tipo= SentenceType.IMPOS;
		else if(byteRimanenti>7 && this.data[this.posizioneAttuale+1]=='S'
				&& this.data[this.posizioneAttuale+2]=='E'
				&& this.data[this.posizioneAttuale+3]=='S'
				&& this.data[this.posizioneAttuale+4]=='S'
				&& this.data[this.posizioneAttuale+5]=='I'
				&& this.data[this.posizioneAttuale+6]=='O'
				&& this.data[this.posizioneAttuale+7]=='N')
			tipo= SentenceType.NEW_SESS;
		
		// se ho capito il tipo di frase allora
		if(tipo!=null){
			// calcolo la lunghezza della tipologia di frase
			// che ho trovato
			switch(tipo){
			case IMPOS: 
				lunghezza= LUNGHEZZA_IMPOS;
				break;
			case DATE: 
				lunghezza= LUNGHEZZA_DATE;
				break;
			case NEW_SESS: 
				lunghezza= LUNGHEZZA_NEW_SESS;
				break;
			case VALUE: 
				lunghezza= LUNGHEZZA_VALUE;
				break;
			case GPS: 
				lunghezza= LUNGHEZZA_GPS;
				break;
			default: // non dovrebbe mai succedere
				break;
			}
			// se la frase non è completa nel buffer
			// la salto avanzando di una posizione
			if(byteRimanenti<lunghezza-1){
				posizioneAttuale++;
				return;
			}
			char[] frase=new char[lunghezza];
			for(int i=0; i<lunghezza; i++)
				frase[i]=this.data[this.posizioneAttuale+i];
			// converto la frase riconosciuta
			converti(frase, tipo);
			
			this.posizioneAttuale+=lunghezza;
		}else{//se non ho capito che frase è non faccio niente per ora
			posizioneAttuale++;
		}
	}
	
	
	
	// test interno per controllare il funzionamento della classe
	public static void main(String[] args) {
		System.out.println("Test conversione Dasy6");
		JFrame fr=new JFrame();
		fr.setVisible(true);
		// chiedo un file di sessione e lo converto
		while(true){
			JFileChooser fileChooser = new JFileChooser();
			// imposto il file chooser per selezionare solo i file di sessione
			fileChooser.setFileFilter(new FileNameExtensionFilter("Sessioni","dat"));
			// controllo cosa abbia scelto l'utente con il jfilechooser
			int res = fileChooser.showOpenDialog(fr);
			if (res == JFileChooser.APPROVE_OPTION) {
				// prendo il file selezionato
				File f = fileChooser.getSelectedFile();
				try {
					// creo la classe che converte il file dasy6 in $GPS, $IMPOS ecc
					new convertiDasy6(f.getAbsolutePath());
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
