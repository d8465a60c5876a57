/*
 * Converts a recorded session file into a text format, in place at the same path. The constructor
 * accepts the file only if its first line starts with "$DASY-X" or "$Past". It reads the file as
 * bytes into a sliding char buffer, scans for '$', identifies each sentence by its tag, and writes
 * the converted lines to a temporary file. It then deletes the original and copies the temporary
 * file onto the original path. The scan state (data, posizioneAttuale, posizioneFineBuffer, c, in)
 * is shared by the buffer, search and identification methods and changes on every refill.
 */
package i2m.onLine;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Dialog.HwDasy6;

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

/**Questa e' la nuova classe per la conversione di file da DasyX a nuovo
 * formato.
 */
public class ConvertiDasyX {
	/**
	 * Holds raw file bytes, one per char, so each element is in 0..255.
	 */
	private char[] data;
	/**
	 * Index of the last valid char in data, not a count.
	 */
	private int posizioneFineBuffer=0;
	InputStream in;
    /**
     * Last value returned by in.read(); -1 means the stream is exhausted and no further refill is
     * possible.
     */
    int c=0;
    /**
     * Scan position in data; reset to 0 on each refill.
     */
    int posizioneAttuale=0;
    PrintWriter outputStream=null;
    private final int LUNGHEZZA_MAX = 35;
    private final int DIMENSIONE_BUFFER=100000;
    private final int LUNGHEZZA_DATE=13;
    private final int LUNGHEZZA_NEW_SESS=8;
    private final int LUNGHEZZA_VALUE=35;
    private final int LUNGHEZZA_GPS=28;
    private final int LUNGHEZZA_IMPOS=103;
    private final int LUNGHEZZA_SETTNGS=500;
    /**
     * Vehicle type read from setting 17 of the last IMPOS sentence. VALUE sentences are converted
     * with whatever value it holds at that moment, which is 0 before any IMPOS is seen.
     */
    private int tipoMoto;

    
    public ConvertiDasyX(String fileName)throws IOException{
    	//allocare buffer
    	data=new char[DIMENSIONE_BUFFER];
    	// A file that fails the header check makes the constructor return here, with no temporary
    	// file created and the original untouched.
    	System.out.println("Chiamata la Converti DasyX su:"+fileName);
    	//controllare se file e' valido e "convertibile"
    	if(!isFileDasyX(fileName))return;
    	System.out.println("File valido:converto.");
    	File lettura=new File(fileName);
    	//creare file temporaneo
    	File temporaneo=new File(File.createTempFile("danas_conv_", ".tmp").getAbsolutePath());
    	//aprire PrintWriter
    	
    	outputStream = new PrintWriter(new FileWriter(temporaneo));
    	//riempire buffer
        inizializzaBuffer(fileName);
        //ciclo riconoscimento sentenze ->mentre trova caratteri
        while(posizioneAttuale<=posizioneFineBuffer || c!=-1){
        	//se siamo arrivati alla fine del buffer e non abbiamo ancora trovato la fine del file "aggiornare"
        	if(posizioneAttuale==this.posizioneFineBuffer && c!=-1){
        		// Slides the buffer so the current position becomes index 0 and reads more input
        		// behind it.
        		aggiornaBuffer(posizioneAttuale);
        	}
        	//cerca '$'
        	int inizioFrase=cercaInizioFrase();
        	// -1 means input ran out without another '$', so the loop ends on its exit condition.
        	if(inizioFrase!=-1){
        		//se trovato '$' identificaFrase
        		identificaFrase();
        	}
        	//altrimenti ignora fino a fine buffer
        }
        
        //chiudo input stream
        in.close();
        //chiudo PrintWriter
        outputStream.close();
        //elimino file originale daSalvare
        lettura.delete();
        //copio file temporaneo a fileSalvare
        copy(temporaneo,lettura);
    }
    
    
	/**
	 * Overwrites dst with the bytes of src in 1024-byte chunks until read returns -1.
	 */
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
    /**
     * Only the first line is checked; an empty file yields false.
     */
    public static boolean isFileDasyX(String fileName)throws IOException{
		String l;
		boolean res;
		BufferedReader in = new BufferedReader (new FileReader(new File(fileName)));
		if((l=in.readLine())==null){
			in.close();
			return(false);
		}
		
		if( (l.length()>=7 && l.substring(0,7).equals("$DASY-X")) ||
			(l.length()>=5 && l.substring(0,5).equals("$Past"))
		  ){
			res=true;
		}
		else res=false;
		in.close();
		return res;
	}
    private void estraiTipoMoto(char[] frase){
    	// Replaces the shared settings object in DanasDataStructure with a freshly parsed one, so
    	// other code reading impostazioni6 sees these settings. If parsing throws, the stack trace
    	// is printed and setting 17 is still read.
    	DanasDataStructure.impostazioni6= new HwDasy6();
		String fraseImpos=new String(frase);
		try {
			DanasDataStructure.impostazioni6.parseImposString6(fraseImpos);
		} catch (Exception e) {			
			e.printStackTrace();
		}
		tipoMoto=DanasDataStructure.impostazioni6.getSetting(17);
		System.out.println("Tipo moto DasyX="+tipoMoto);
    	
    }
    /**
     * IMPOS, DATE and SETTINGS are copied unchanged. NEW_SESS always emits the fixed text "$NEW
     * SESSION", whatever chars were copied.
     */
    private void converti(char[] frase,SentenceType tipo){
		switch(tipo){
		case IMPOS:
			outputStream.println(frase);
			estraiTipoMoto(frase);
			break;
		case DATE:
			outputStream.println(frase);
			break;
		case NEW_SESS:
			outputStream.println("$NEW SESSION");
			break;
		case VALUE:
			stampaValue(frase);
			break;
		case GPS:
			stampaGPS(frase);
			break;
		case SETTINGS:
			outputStream.println(frase);
			break;
		}
    }
    /**
     * Offsets are relative to the '$' at index 0 and read little-endian. The comma-separated order
     * is seconds, year, month, speed1, speed2, rpm, two zero CAN partitions, gear, throttle, three
     * accelerations, roll, and partition 64.
     */
    private void stampaValue(char[] frase){
    	String stringaOut=null;
    	//Stampa $VALUE
    	stringaOut="$VALUE,"+
    	//stampa secondi
    	String.format("%07d,",getValore(frase,31,4,false))+
    	//stampa Year
    	String.format("%04d,",getValore(frase,5,2,false))+
    	//stampa Month
    	String.format("%04d,",getValore(frase,7,2,false))+
    	//stampa Speed1
		String.format("%05d,",MeasuresUtil.convertiValoreSpeedCan(getValore(frase,27,2,false),1,tipoMoto))+
    	//stampa Speed2
		String.format("%05d,",MeasuresUtil.convertiValoreSpeedCan(getValore(frase,29,2,false),2,tipoMoto))+
    	//stampa rpm
		String.format("%05d,",MeasuresUtil.convertiValoreRpmCan(getValore(frase,25,2,false),tipoMoto))+
    	//stampa canPartition1"0"
    	"0,"+
    	//stampa canPartition2"0"
    	"0,"+
    	//stampa gear
    	String.format("%04d,",getValore(frase,9,2,false))+
    	//stampa throttle
    	String.format("%04d,",getValore(frase,11,2,false))+
    	//stampa acc_p
    	String.format("%04d,",getValore(frase,13,2,false))+
    	//stampa acc_r
    	String.format("%04d,",getValore(frase,15,2,false))+
    	//stampa acc_y
    	String.format("%04d,",getValore(frase,17,2,false))+
    	//stampa roll
    	String.format("%04d,",getValore(frase,19,2,false))+
    	//stampa canPartition64
    	String.format("%07d,",getValore(frase,21,4,false));
    	// Speeds and rpm pass through MeasuresUtil using tipoMoto; every other field is printed as
    	// read, zero-padded.
    	outputStream.println(stringaOut);
    }
    private void stampaGPS(char[] frase){
    	String stringaOut=null;
    	//Stampa $GPS
    	stringaOut="$GPS,"+
    	//stampa secondi
    	String.format("%07d",getValore(frase,5,4,false))+
    	//stampa stato "A"
    	",A,"+
    	//stampa latitudine
    	stampaLatitudineLongitudine(getValore(frase,13,4,true),true)+
    	","
    	;
    	// The hemisphere comes from the sign of the raw value, so exactly 0 prints "S".
    	if(getValore(frase,13,4,true)>0){
        	stringaOut=stringaOut+"N,"; 
    	}
    	else stringaOut=stringaOut+"S,";
        //stampa longitudine
        stringaOut=stringaOut+stampaLatitudineLongitudine(getValore(frase,9,4,true),false)+
        ",";
        // As with latitude, a zero longitude prints "W".
        if(getValore(frase,9,4,true)>0){
        	stringaOut=stringaOut+"E,"; 
    	}
    	else stringaOut=stringaOut+"W,";
        //stampa velocita'
        stringaOut=stringaOut+stampaVelocita(getValore(frase,21,4,false))+
        ",";
        //stampa ora
        stringaOut=stringaOut+stampaOra(getValore(frase,17,4,false))+
        ",";
    	outputStream.println(stringaOut);
    }
    /**
     * Value is in hundredths: 12345 gives interi 123 and decimali 45, so the result is "123.45".
     */
    public String stampaVelocita(int valore){
    	int dato=valore;
    	String s;
    	int decimali=0;
    	int interi=valore/100;
    	decimali=dato-interi*100;
    	s=String.format("%03d.%02d",interi,decimali);
    	
    	return s;
    }
    /**
     * Value is in thousandths: 123456789 gives "123456.789".
     */
    public String stampaOra(int valore){
    	int dato=valore;
    	String s;
    	int decimali=0;
    	int interi=valore/1000;
    	decimali=dato-interi*1000;
    	s=String.format("%06d.%03d",interi,decimali);
    	
    	return s;
    }
    /**
     * The absolute value is taken as minutes times 10000, which yields a degrees-and-minutes
     * string. For 27001234, temp is 2700 minutes and decimillesimi is 1234, so gradi is 45 and
     * primi is 0. That gives "4500.1234" for latitude and "04500.1234" for longitude, with
     * three-digit degrees.
     */
    public String stampaLatitudineLongitudine(int valore,boolean latitudine){
    	int dato=valore;
    	String s;
    	if(dato<0)dato=-dato;
    	int temp=dato/10000;
    	int decimillesimi=dato-temp*10000;
    	int primi=0;
    	int gradi=temp/60;
    	primi=temp-gradi*60;
    	if(latitudine)s=String.format("%02d%02d.%04d", gradi, primi, decimillesimi);
    	else s=String.format("%03d%02d.%04d", gradi, primi, decimillesimi);
    	return s; 
    }
    /**
     * Assembles up to 4 bytes little-endian. Bytes 0x10 and 0x02 at posizioneIniziale give 16 +
     * 2*256 = 528.
     */
    private int getValore(char[] frase,int posizioneIniziale,int numeroByte,boolean signed){
  	  int valore=0;
  	  valore=frase[posizioneIniziale];
  	  if(numeroByte>1)valore=valore+frase[posizioneIniziale+1]*256;
  	  if(numeroByte>2)valore=valore+frase[posizioneIniziale+2]*256*256;
  	  if(numeroByte>3)valore=valore+frase[posizioneIniziale+3]*256*256*256;
  	  if(signed && valore>-1){
  		  valore=valore-1-(-1);
  	  }
  	  return valore;    	
    }
    /**
     * Fills data from the start. If the file is shorter than the buffer, c ends at -1 and the
     * stream is closed at once.
     */
    private void inizializzaBuffer(String fileName)throws IOException{
    	in = new BufferedInputStream(new FileInputStream(fileName));
        //riempio il buffer
        for (int i=0; i < data.length && (c = in.read()) != -1; i++) {
            data[i] = (char) c;
            posizioneFineBuffer=i;
        }
        if(c==-1)in.close();
    }
    /**
     * Copies data[posizionePartenza..end] to the front of a new array and refills the remainder
     * from the stream. With a 100000-char buffer and posizionePartenza 99990, 10 chars move to
     * indices 0..9, posizioneFineBuffer becomes 9, and up to 99990 new chars follow from index 10.
     */
    private void aggiornaBuffer(int posizionePartenza)throws IOException{
    	if(c==-1)return;
    	char[] dataNew=new char[data.length];
    	//copio la zona Finale del Buffer nella zona iniziale del nuovo
    	for(int i=posizionePartenza;i<data.length;i++){
    		dataNew[i-posizionePartenza]=data[i];
    	}
    	//aggiorno variabile fine buffer.
    	posizioneFineBuffer=data.length-posizionePartenza-1;
    	//riempio il resto del buffer
    	for(int i=0;i<posizionePartenza && (c=in.read())!=-1;i++){
    		dataNew[i+data.length-posizionePartenza]=(char)(c);
    		posizioneFineBuffer=i+data.length-posizionePartenza;
    	}
    	data=dataNew;
    	posizioneAttuale=0;
    	if(c==-1)in.close();
    	
    }
    /**
     * Leaves posizioneAttuale on the '$' it finds, and returns that index. Reaching the buffer end
     * triggers a refill, which resets the position to 0 instead of advancing.
     */
    private int cercaInizioFrase()throws IOException{
    	while(posizioneAttuale<=posizioneFineBuffer|| c!=-1){
    		if(data[posizioneAttuale]=='$')return posizioneAttuale;
	    	else {
	    		//a fine buffer ricarica, altrimenti avanza
	        		if(posizioneAttuale==this.posizioneFineBuffer && c!=-1){
	            		aggiornaBuffer(posizioneAttuale);
	            	}
	    		else posizioneAttuale=posizioneAttuale+1;
	    	}
    	}
    	return(-1);
    	
    }
    /**
     * Identifies and converts the sentence starting at posizioneAttuale, and always moves the
     * position forward: by the sentence length on success, or by one char otherwise.
     */
    private void identificaFrase()throws IOException{
    	SentenceType tipo=null;
    	int lunghezza=0;
    	//assumo che la frase sia completa e convalida sulla base della lunghezza rimanente nel buffer
    	int byteRimanenti=posizioneFineBuffer-posizioneAttuale;
		//se frase incompleta-> aggiornare buffer copiando i byte in future sentenze
    	if(byteRimanenti<LUNGHEZZA_SETTNGS){
    		aggiornaBuffer(posizioneAttuale);
    	}
    	//se frase valida svolgere sotto istruzioni, altrimenti setto stato per uscire dal metodo
    	byteRimanenti=posizioneFineBuffer-posizioneAttuale;
    	// Tags are matched by prefix only. SETTINGS is recognised from "$SETTI" and NEW SESSION
    	// from the full twelve chars.
    	if(byteRimanenti>3 && data[posizioneAttuale+1]=='V'&&data[posizioneAttuale+2]=='A'&&data[posizioneAttuale+3]=='L'){
    		tipo=SentenceType.VALUE;
		}
    	else if(byteRimanenti>3 && data[posizioneAttuale+1]=='G'&&data[posizioneAttuale+2]=='P'&&data[posizioneAttuale+3]=='S'){
    		tipo=SentenceType.GPS;
    	}
    	else if(byteRimanenti>5 && data[posizioneAttuale+1]=='I'&&data[posizioneAttuale+2]=='M'&&data[posizioneAttuale+3]=='P'&&data[posizioneAttuale+4]=='O'&&data[posizioneAttuale+5]=='S'){
    		tipo=SentenceType.IMPOS;
    	}
    	else if(byteRimanenti>5 && data[posizioneAttuale+1]=='S'&&data[posizioneAttuale+2]=='E'&&data[posizioneAttuale+3]=='T'&&data[posizioneAttuale+4]=='T'&&data[posizioneAttuale+5]=='I'){
    		tipo=SentenceType.SETTINGS;
		}
    	else if(byteRimanenti>4 && data[posizioneAttuale+1]=='D'&&data[posizioneAttuale+2]=='A'&&data[posizioneAttuale+3]=='T'&&data[posizioneAttuale+4]=='E'){
    		tipo=SentenceType.DATE;
		}
    	else if(byteRimanenti>11 && data[posizioneAttuale+1]=='N'&&data[posizioneAttuale+2]=='E'&&data[posizioneAttuale+3]=='W'
    	&&data[posizioneAttuale+4]==' '&&data[posizioneAttuale+5]=='S'&&data[posizioneAttuale+6]=='E'&&data[posizioneAttuale+7]=='S'
    	&&data[posizioneAttuale+8]=='S'&&data[posizioneAttuale+9]=='I'&&data[posizioneAttuale+10]=='O'&&data[posizioneAttuale+11]=='N'){
    		tipo=SentenceType.NEW_SESS;
		}
    	
	    if(tipo!=null){
    		switch(tipo){
    		case IMPOS:
    			lunghezza=LUNGHEZZA_IMPOS;
    			break;
    		case DATE:
    			lunghezza=LUNGHEZZA_DATE;
    			break;
    		case NEW_SESS:
    			lunghezza=LUNGHEZZA_NEW_SESS;
    			break;
    		case VALUE:
    			lunghezza=LUNGHEZZA_VALUE;
    			break;
    		case GPS:
    			lunghezza=LUNGHEZZA_GPS;
    			break;
    		case SETTINGS:
    			lunghezza=LUNGHEZZA_SETTNGS;
    			break;
    		}
    		//controllare che ci sia la quantita' di frase disponibile.
    		if(byteRimanenti<lunghezza-1){
    			posizioneAttuale=posizioneAttuale+1;
				return;
    		}
    		else{
	    		//estrarre la sottofrase e convertirla
    			char[] frase=new char[lunghezza];
    			// Copies exactly the fixed length for the type; bytes after it are scanned as a
    			// new sentence.
    			for(int i=0;i<lunghezza;i++){
    				frase[i]=data[posizioneAttuale+i];
    			}
    			converti(frase,tipo);
    			posizioneAttuale=posizioneAttuale+lunghezza;
	
    		}
    	}
    	else{
    		// An unrecognised tag skips only the '$', so the chars after it are searched again.
    		posizioneAttuale=posizioneAttuale+1;
    	}
    }
    /**
     * Each type maps to a fixed length in identificaFrase and to an output rule in converti.
     */
    private enum SentenceType{
    	IMPOS,DATE,NEW_SESS,VALUE,GPS,SETTINGS;
    }
    public static void main(String[] args) {
		System.out.println("Test conversione file DasyX");
		JFrame fr=new JFrame();
		fr.setVisible(true);
		// Reopens the chooser after a cancel or an IOException, and stops only after one
		// conversion completes.
		while (true) {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileFilter(new FileNameExtensionFilter(
					"Sessioni", "dat"));
			int res = fileChooser.showOpenDialog(fr);
			if (res == JFileChooser.APPROVE_OPTION) {
				File f = fileChooser.getSelectedFile();
				try {
					new ConvertiDasyX(f.getAbsolutePath());
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
