/*
 * Static helpers that turn raw logged channel values into display units and back, format and parse
 * time strings, build GPS text sentences, and map between channel indexes and ValueType members.
 * GenericDataConverter is the hub. It switches on a ValueType and hands the raw value to the
 * speed, RPM, analog-fit, TPMS, gear or unit conversions below, using the limits and gearing
 * stored in a session's settings. Several methods read the DanasDataStructure singleton for unit
 * preferences, the current mode or a session, so they need that singleton to be set up first.
 * getValueType and getPositionType are opposite mappings over indexes 0 to 194, where CAN channels
 * start at index 66 and follow the enum order from CAN1.
 */
package i2m.DataStructure.danasUtils;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.DanasValueData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.StringTokenizer;

/**
 * All members are static and are called through the class name; the only stored state is the curve
 * count.
 */
public class MeasuresUtil {

	/**
	 * 194 is the highest index that getValueType maps explicitly (to DDS), and it is one above the
	 * last CAN index, 193; it is only read, through getNumeroCurve.
	 */
	private static int NUM_CURVE = 194;	
	
	public static int getNumeroCurve(){
		return NUM_CURVE;
	}
	
	//Copia il file sorgente nel file di destinazione specificato 
	public static boolean copy(File in, File out){
		try{	
			// Opening out with FileOutputStream creates the file or truncates an existing one
			// before any byte is copied.
			FileInputStream input = new FileInputStream(in);
			FileOutputStream output = new FileOutputStream(out);	
			
			byte[] buf = new byte[1024];
			int bytesRead;			
					
			// read returns -1 at end of stream; the loop stops on any result that is not positive
			// and writes only the bytes actually read, so a short final chunk is not padded.
			while ((bytesRead = input.read(buf)) > 0) {
			    output.write(buf, 0, bytesRead);
			}
			input.close();
			output.close();
			
		}catch(FileNotFoundException ex){
			return false; 
		}catch (IOException e) {			
			return false;
		}
		return true;
	}
	
	//dato un testo rappresentante un tempo, lo parsa e sceglie il numero di ms
	public static long parseHumanTime(String timeText) throws Exception{
		boolean negative = false;
		timeText = timeText.trim();
		
		if(timeText.startsWith("-")){
			negative = true;
			timeText = timeText.substring(1);
		}
		
    	long time = 0;
    	//Singoli millisecondi su tre cifre
    	int p = timeText.indexOf(".")+1;
    	if(p>0){
    		String ms_str = timeText.substring(p);
    		// The weights go 100, 10, 1 and then 0, so only the first three fraction digits count:
    		// ".4567" gives 400 + 50 + 6 = 456 ms.
    		int m = 100;
    		for(int i=0;i<ms_str.length();i++){
    			int c = Integer.parseInt(""+ms_str.charAt(i));
    			time += m*c;
    			m/=10;
    		}
    		// The dot and the fraction are cut off before the colon split, so the last
    		// whole-number part is read as seconds.
    		timeText = timeText.substring(0,p-1);
    	}        	
    	//Tratto minuti,ore,secondi
    	int hc=0;
    	int []tks = new int[3];
    	StringTokenizer st = new StringTokenizer(timeText,":");
    	while(st.hasMoreTokens()){
    		tks[hc++] = Integer.parseInt(st.nextToken());
    	}
		// The number of parts decides the meaning: one part is seconds, two are m:s, and three are
		// h:m:s; empty text gives 0.
		if(hc==1){
			time += tks[0]*1000;
		}else if(hc==2){
			time += tks[1]*1000;
			time += tks[0]*60*1000;
		}else if(hc==3){
			time += tks[2]*1000;
			time += tks[1]*60*1000;
			time += tks[0]*60*60*1000;
		}
		if(negative)
			return -time;
		return time;
	}
	//estrae i parametri dalla frase
	public static double [] estraiParametriFrizione(String line){
		double parametri [] = new double [11];
		try{
			if(line.length()>9){
				line = line.substring(9);//tolgo l'inizio tutto uguale
			}
			//inserisco dei valori assurdi che così non influenzano il clulo in modo negativo
			//ma devo vedere se qualcuno dice che sono positivi  ;)
			for(int i=0;i<11;i++){
				// The defaults are 1 to 11, so slots that are never parsed keep nonzero values.
				parametri[i] = i+1;
			}		
			StringTokenizer st = new StringTokenizer(line,",");
			// With fewer than ten tokens, nextToken throws NoSuchElementException, which the catch
			// below does not handle, so it reaches the caller.
			String t = st.nextToken();
				 
			for(int i=0;i<10;i++){			
				parametri[i] = Double.valueOf(t);
				// The loop stops before fetching an eleventh token, so extra tokens are ignored
				// and the last one read needs no successor.
				if(i==9)break;
				t = st.nextToken();  
				 		
			}		
			parametri[10] = 0;
		}
		catch(java.lang.NumberFormatException ex){
			//non posso leggere un numero..mando dei valori assurdi
		}
		return parametri;
	}
	
	
	/**
	 * The bytes come from the IEEE-754 bit pattern with the least significant byte first: 1.0f,
	 * whose bits are 0x3F800000, gives {0x00, 0x00, 0x80, 0x3F}.
	 */
	public static byte[] float2Bytes(float value){
	    int bits = Float.floatToIntBits(value);
	    byte [] bytes = new byte[4];
	    bytes[0] = (byte)(bits & 0xff);
	    bytes[1] = (byte)((bits >> 8) & 0xff);
	    bytes[2] = (byte)((bits >> 16) & 0xff);
	    bytes[3] = (byte)((bits >> 24) & 0xff);
	    
	    return bytes;
	}
	
	public static float fromByteArray(byte[] bytes) {
	     // ByteBuffer is big-endian by default, so bytes[0] is read as the most significant byte;
	     // an array shorter than four bytes throws BufferUnderflowException.
	     return ByteBuffer.wrap(bytes).getFloat();
	}	
	
	//estrae i parametri dalla frase
	public static int [] estraiParametriTaglioBrake(String line,boolean brake){
		int parametri [] = new int [3];
		try{
			if(brake==false){
				if(line.length()>7){
					line = line.substring(7);//tolgo l'inizio tutto uguale
				}
			}else{
				if(line.length()>13){
					line = line.substring(13);//tolgo l'inizio tutto uguale
				}	
			}
			//inserisco dei valori assurdi che così non influenzano il clulo in modo negativo
			//ma devo vedere se qualcuno dice che sono positivi  ;)
			parametri[0] = 0;
			parametri[1] = 0; 
			// Slot 2 stays 0 only when both names were recognised.
			parametri[2] = 0;//se rimane zero non ho ancora finito di leggere i parametri
			
				
			StringTokenizer st = new StringTokenizer(line,",");
			
		
			
			// A token that matches no name leaves its slot at 0, so the check at the end flags it.
			for(int i=0;i<2;i++){	
				String t = st.nextToken();
				 
				if(t.equals("An1")==true)parametri[i] = 1;
				if(t.equals("An2")==true)parametri[i] = 2;				
				if(t.equals("An3")==true)parametri[i] = 3;
				if(t.equals("An4")==true)parametri[i] = 4;
				if(t.equals("An5")==true)parametri[i] = 5;				
				if(t.equals("An6")==true)parametri[i] = 6;
				if(t.equals("An7")==true)parametri[i] = 7;
				if(t.equals("An8")==true)parametri[i] = 8;	
				
				if(t.equals("mu1")==true)parametri[i] = 9;
				if(t.equals("mu2")==true)parametri[i] = 10;				
				if(t.equals("mu3")==true)parametri[i] = 11;
				if(t.equals("mu4")==true)parametri[i] = 12;
				if(t.equals("mu5")==true)parametri[i] = 13;				
				if(t.equals("mu6")==true)parametri[i] = 14;
				if(t.equals("mu7")==true)parametri[i] = 15;
				if(t.equals("mu8")==true)parametri[i] = 16;
				if(t.equals("mu9")==true)parametri[i] = 17;
				if(t.equals("mu10")==true)parametri[i] = 18;
				
				if(t.equals("Ext1")==true)parametri[i] = 19;
				if(t.equals("Ext2")==true)parametri[i] = 20;
				if(t.equals("Ext3")==true)parametri[i] = 21;
				if(t.equals("Ext4")==true)parametri[i] = 22;
				
				// substring(3,6) reads exactly three characters after "can", so "can12" throws;
				// the catch below swallows that, and the slot keeps 0.
				if(t.startsWith("can")==true){
					String numero = t.substring(3,6);
					parametri[i] = 22+(Integer.valueOf(numero));
				}
			}
			
	}
	catch(Exception ex){
		//qualcosa è andato storto
	}
		// This check runs after the catch, so it also flags input where parsing stopped early, for
		// example when there was only one token.
		if(parametri[0]==0 || parametri[1]==0){//non ho letto tutti e 2 i valori
			parametri[2] = 1;//quindi è come se non avessi detto niente
		}		
		return parametri;
	}	
	/**
	 * Matching is exact and case-sensitive: lower-case letters give 65-90, digits give 48-57,
	 * F1-F12 give 112-123 and F13-F20 give 61440-61447. Any other text gives 0, and a null s
	 * throws NullPointerException.
	 */
	public static int getKeyStroke(String s){
		if(s.equals("a")==true)return 65;
		if(s.equals("b")==true)return 66;
		if(s.equals("c")==true)return 67;
		if(s.equals("d")==true)return 68;
		if(s.equals("e")==true)return 69;
		if(s.equals("f")==true)return 70;
		if(s.equals("g")==true)return 71;
		if(s.equals("h")==true)return 72;
		if(s.equals("i")==true)return 73;
		if(s.equals("l")==true)return 76;
		if(s.equals("m")==true)return 77;
		if(s.equals("n")==true)return 78;
		if(s.equals("o")==true)return 79;
		if(s.equals("p")==true)return 80;
		if(s.equals("q")==true)return 81;
		if(s.equals("r")==true)return 82;
		if(s.equals("s")==true)return 83;
		if(s.equals("t")==true)return 84;
		if(s.equals("u")==true)return 85;
		if(s.equals("v")==true)return 86;
		if(s.equals("z")==true)return 90;
		if(s.equals("y")==true)return 89;
		if(s.equals("x")==true)return 88;
		if(s.equals("w")==true)return 87;
		if(s.equals("j")==true)return 74;
		if(s.equals("k")==true)return 75;
		if(s.equals("1")==true)return 49;
		if(s.equals("2")==true)return 50;
		if(s.equals("3")==true)return 51;
		if(s.equals("4")==true)return 52;
		if(s.equals("5")==true)return 53;
		if(s.equals("6")==true)return 54;
		if(s.equals("7")==true)return 55;
		if(s.equals("8")==true)return 56;
		if(s.equals("9")==true)return 57;
		if(s.equals("0")==true)return 48;
		if(s.equals("+")==true)return 521;
		if(s.equals("-")==true)return 45;
		if(s.equals("F1")==true)return 112;
		if(s.equals("F2")==true)return 113;
		if(s.equals("F3")==true)return 114;
		if(s.equals("F4")==true)return 115;
		if(s.equals("F5")==true)return 116;
		if(s.equals("F6")==true)return 117;
		if(s.equals("F7")==true)return 118;
		if(s.equals("F8")==true)return 119;
		if(s.equals("F9")==true)return 120;
		if(s.equals("F10")==true)return 121;
		if(s.equals("F11")==true)return 122;
		if(s.equals("F12")==true)return 123;
		if(s.equals("F13")==true)return 61440;
		if(s.equals("F14")==true)return 61441;
		if(s.equals("F15")==true)return 61442;
		if(s.equals("F16")==true)return 61443;
		if(s.equals("F17")==true)return 61444;
		if(s.equals("F18")==true)return 61445;
		if(s.equals("F19")==true)return 61446;
		if(s.equals("F20")==true)return 61447;
		if(s.equals(",")==true)return 44;
		if(s.equals(".")==true)return 46;
		if(s.equals("Space")==true)return 32;
		if(s.equals("Enter")==true)return 10;
		if(s.equals("Right")==true)return 39;
		if(s.equals("Left")==true)return 37;
		if(s.equals("Up")==true)return 38;
		if(s.equals("Down")==true)return 40;
		
		return 0;		
	}
			
	/**
	 * Formats the absolute value as zero-padded hh:mm:ss with a leading minus for negative input,
	 * dropping the milliseconds; 3723999 gives "01:02:03". Hours do not wrap at 24 and can grow
	 * past two digits.
	 */
	public static String timeToHumanHours(long millis){
		
		
		boolean neg = false;
		if(millis<0){
			neg = true;
			millis = -millis;
		}
		long longtime = millis;
		long seconds = (longtime / 1000);
		long minutes = seconds / 60;
		long hours = minutes / 60;
		
		// Taking away the whole minutes and hours leaves the remainders, so seconds and minutes
		// each end up in 0-59.
		seconds -= (minutes)*60; 
		minutes -= hours*60;
		String secs_str = seconds + "";
		String mins_str = minutes + "";
		String hours_str = hours + "";

		while(secs_str.length()<2)secs_str = "0"+secs_str;
		while(mins_str.length()<2)mins_str = "0"+mins_str;
		while(hours_str.length()<2)hours_str = "0"+hours_str;
		if(neg)
			return new String("-"+hours_str+":"+mins_str+":"+secs_str);
		return new String(hours_str+":"+mins_str+":"+secs_str);
	}
	
	
	/**
	 * The number of decimals comes from the preferences for this value type and for the main
	 * frame's current mode; 0-3 are honoured and any other value falls back to 2. String.format
	 * uses the default locale, so the decimal separator can be a comma.
	 */
	public static String getValorePulito(ValueType vt, Double valore){
		int modo = DanasDataStructure.getInstance().getMainFrame().getModoAttuale(); 
		
		int decimali = DanasPreferences.getDecimali(vt,modo);
	 	
		switch(decimali){
			case 0:
				return String.format("%.0f", valore);
			case 1:
				return String.format("%.1f", valore);
			case 2:
				return String.format("%.2f", valore); 
			case 3:
				return String.format("%.3f", valore); 
			default:
				return String.format("%.2f", valore);
			
		}
	}
	
	//traduce i millisecondi in tempo umano
	public static String timeToHumanReadable(long millis){
		boolean neg = false;
		if(millis<0){
			neg = true;
			millis = -millis;
		}
		long longtime = millis;
		long seconds = (longtime / 1000);
		long milliseconds = longtime-seconds*1000; 
		long minutes = seconds / 60;
		long hours = minutes / 60;
		
		seconds -= (minutes)*60; 
		minutes -= hours*60;
		// The milliseconds are turned into a decimal fraction so its digits can be cut from the
		// text: 45 ms gives "0.045", and 500 ms gives "0.5".
		String millis_str = milliseconds/1000.0+"";
		String secs_str = seconds + "";
		String mins_str = minutes + "";
		// Keeps up to three digits after "0."; the loop below pads on the right, so "5" becomes
		// "500", as a fraction needs.
		millis_str = millis_str.substring(2,Math.min(millis_str.length(),5));
		while(millis_str.length()<3)millis_str = millis_str + "0";
		while(secs_str.length()<2)secs_str = "0"+secs_str;
		
		while(mins_str.length()<2 && hours>0)mins_str = "0"+mins_str;
		if(hours>0){
			if(neg)
				return new String("-"+hours+":"+mins_str+":"+secs_str+"."+millis_str);
			else
				return new String(hours+":"+mins_str+":"+secs_str+"."+millis_str);
		}
		else{
			if(neg)
				return new String("-"+mins_str+":"+secs_str+"."+millis_str);
			else
				return new String(mins_str+":"+secs_str+"."+millis_str);
		}
			
	}
		
	//traduce i millisecondi in tempo umano
	public static String timeToHumanReadableCompact(long millis){
		boolean neg = false;
		if(millis<0){
			neg = true;
			millis = -millis;
		}
		long longtime = millis;
		long seconds = (longtime / 1000);
		long milliseconds = longtime-seconds*1000;
		long minutes = seconds / 60;
		long hours = minutes / 60;
		
		seconds -= (minutes)*60; 
		minutes -= hours*60;
		String millis_str = milliseconds/1000.0+"";
		String secs_str = seconds + "";
		String mins_str = minutes + "";
		millis_str =  millis_str.substring(2,Math.min(millis_str.length(),4));//tolgo il millisecondo in più
		while(millis_str.length()<2)millis_str += "0";
		while(secs_str.length()<2)secs_str = "0"+secs_str;
		while(mins_str.length()<2 && hours>0)mins_str = "0"+mins_str;
		if(hours>0){
			if(neg)
				return new String("-"+hours+":"+mins_str+":"+secs_str+"."+millis_str);
			else
				return new String(hours+":"+mins_str+":"+secs_str+"."+millis_str);
		}
		else{
			if(neg)
				return new String("-"+mins_str+":"+secs_str+"."+millis_str);
			else
				return new String(mins_str+":"+secs_str+"."+millis_str);
		}			
	}
		
	/**
	 * Returns Celsius unchanged when that unit is preferred, otherwise Fahrenheit as C*1.8+32; 20
	 * gives 68.
	 */
	public static double getTemperatura(double celsiusValue){
		if(DanasDataStructure.getInstance().isTemperaturaCelsius()) {
			return celsiusValue;
		}
		else return celsiusValue*1.8+32.0; 
	}
	
	/**
	 * Converts bar to psi when bar is not preferred; 2 bar gives 29.0076.
	 */
	public static double getPressione(double barValue){
		if(DanasDataStructure.getInstance().isPressioneBar()) {
			return barValue;
		}
		else return barValue*14.5038;
	}
	
	/**
	 * Converts km/h to mph when km/h is not preferred; 100 gives 62.1371.
	 */
	public static double getVelocita(double kmhValue){
		if(DanasDataStructure.getInstance().isVelocitakmh()) {
			return kmhValue;
		}
		else return kmhValue*0.621371;
	}
	/**
	 * Applies the same km/h-to-mph factor as getVelocita, driven by the same speed preference.
	 */
	public static double getRapportoPulito(double rapporto){
		if(DanasDataStructure.getInstance().isVelocitakmh()) {
				return rapporto;
			}
		else return rapporto*0.621371;

	}
	
	//conversione da gradi a metri
	public static double degreesToMeters(double degrees){		
	    // A linear scale where 180 degrees maps to 2.0037508342789244E07 m; 1 degree gives about
	    // 111319.49 m.
	    double meters = 2.0037508342789244E07 * degrees / 180.0;
	    return meters;
	}
	
	//conversione da metri a gradi
	public static double metersToDegrees(double meters){
	    // The divisor 6.378137E06*PI equals the constant used in degreesToMeters, so the two
	    // methods undo each other, up to floating-point rounding.
	    double degrees = 180.0 * meters / (6.378137E06 * Math.PI);
	    return degrees;
	}
	
	/**
	 * Indexes 0 and 2 are pressures and indexes 1 and 3 are temperatures, each passed through the
	 * user's unit preference; raw 100 as a pressure gives (137.6+98.624)/100-1 = 1.36224 bar, and
	 * raw 80 as a temperature gives 25 °C. Any other index gives 0.
	 */
	public static double getValoreTpms (double val,int indice){
		
		//il valore grezzo viene convertito in pressione o temperatura a seconda dell'indice
						
		switch(indice){//indice è l'indice per array dei 4 tpms, le 4 componenti segnale inviato
    		//è un array di 4 elementi, ogni elemento si riferisce ad un tpms:indice 0 anteriore + indice 1 temperatura
    		//indice 2 posteriore + indice 3 temperatura
    		case 0:
    			return getPressione((((1.376*val)+98.624)/100)-1);
    		case 1:
    			return getTemperatura(val-55);
    		case 2:
    			return getPressione((((1.376*val)+98.624)/100)-1);
    		case 3:
    			return getTemperatura(val-55);
    		default:
    			return 0;
    		}
	} 

	//Torna una stringa all'interno della quale la label è "pulita"
	public static String valueToHumanReadable(double value, int decimals){
		  if(decimals == 0){
		    return Math.round(value) + "";
		  }
		  int fact = (int) Math.pow(10, decimals);
		  long rounded = Math.round(value*fact);
		  return (double)rounded/(double)fact + "";
	}
	
	/**
	 * Numeric twin of valueToHumanReadable: (3.14159, 2) gives 3.14.
	 */
	public static double valueToHumanReadableDouble(double value, int decimals){
		  if(decimals == 0){
		    return Math.round(value);
		  }
		  int fact = (int) Math.pow(10, decimals);
		  long rounded = Math.round(value*fact);
		  return rounded/(double)fact;
	}
	
	
	//restituisce una latitudine formato NMEA partendo da indatamatrix
	public static String valueToLatitude(double value){
		
		double valore=Math.abs(value);//prendo il modulo della latitudine , solo io so se sono S o N
		int parziale=(int)(valore/10000);//ho il numero senza i gradi limiti +- 90
		int gradi=parziale/60;//la divisione per 60 mi da i gradi
		int secondi=parziale-(gradi*60);
		int millesimi=(int)valore-(parziale*10000);//ho i millesimi

		String verso="N";//se la latitudine è positiva riporto la N
		if (value<0)verso="S";//altrimenti la S
	
		// The trailing comma lets getFraseGps join the latitude and longitude fields directly.
		String result=String.format("%02d%02d.%04d,%s,",gradi,secondi,millesimi, verso);
		
		return result;
	}
	
	/**
	 * Same split as valueToLatitude, but the degrees are padded to three digits: -54012345 gives
	 * "09001.2345,W,".
	 */
	public static String valueToLongitudine(double value){//idem sopra
		
		double valore=Math.abs(value);//prendo il modulo della longitudine , solo io so se sono W oE
		int parziale=(int)(valore/10000);//ho il numero senza i gradi limiti +- 180
		int gradi=parziale/60;//la divisione per 60 mi da i gradi
		int secondi=parziale-(gradi*60);
		int millesimi=(int)valore-(parziale*10000);//ho i millesimi

		String verso="E";//se la longitudine è positiva riporto la E
		if (value<0)verso="W";//altrimenti la W
		String result=String.format("%03d%02d.%04d,%s,",gradi,secondi,millesimi,verso);
				
		return result;
	}	
	
	
	/**
	 * Turns hundredths of a second into "hhmmss.mmm,". The cast applies to centesimi before the
	 * *10, so any fractional hundredth is dropped; 372345.0 gives 3723450 ms, which is
	 * "010203.450,". Hours do not wrap at 24.
	 */
	public static String timeToGpsTime(double centesimi){		
		
		long longtime = (long)centesimi*10;
		long seconds = (longtime / 1000);
		long milliseconds = longtime-seconds*1000; 
		long minutes = seconds / 60;
		long hours = minutes / 60;
		
		seconds -= (minutes)*60; 
		minutes -= hours*60;
		
		String result=String.format("%02d%02d%02d.%03d,",hours,minutes,seconds,milliseconds);
		
		return result;
		}

	public static String getFraseGps(double lat,double lon, double speed, double gpsTime,double altitudine,double tempo){
		
		// Starts with "$GPS,", then tempo right-aligned in seven characters, then "A,". Each later
		// piece ends in its own comma, so the sentence ends with a comma.
		String frase=String.format("$GPS,%7d,A,",(int)tempo);
       
        frase +=valueToLatitude(lat)+valueToLongitudine(lon);
        
        // Speed and altitude are written with two decimals using the default-locale String.format.
        frase+=String.format("%.02f,",speed);
         
        frase+=timeToGpsTime(gpsTime);
        
        frase+=String.format("%.02f,",altitudine);              
        
    	return frase;
        
	}	

	//Interpreta una stringa hhmmss.sss del tempo GPS e restituisce il tempo in millisecondi
	public static long parseGPStime(String gps_time){
		if(gps_time.equals("") || gps_time.length()!=10)return -1;

		long l;
		int lt = gps_time.length();
		int h = Integer.parseInt(gps_time.charAt(0)+""+gps_time.charAt(1));
		int m = Integer.parseInt(gps_time.charAt(2)+""+gps_time.charAt(3));
		int s = Integer.parseInt(gps_time.charAt(4)+""+gps_time.charAt(5));

		// With the length fixed at 10, u is always 3 and eu is 1, so the three fraction digits are
		// taken as milliseconds.
		int u = (lt-7)>3?3:(lt-7);
		int eu = (int)Math.pow(10, 3-u);
		int ms = Integer.parseInt(gps_time.substring(7,7+u))*eu;
		l = (((h*3600)+(m*60)+s)*1000)+ms;
		return l;
	}

	
	//Converte la velocita' in nodi nautici in metri al secondo
	public static double nauticNodesToMetersPerSeconds(double val){
		// Knots to m/s: 10 knots give 5.14444 m/s.
		double mps=val*0.514444444444;		
		return mps;
	}

	//Converte la velocita' Metri al secondo in Km/h
	public static double MpsToKph(double mps){
		// Exact inverse of KphtoMps; 5 m/s gives 18 km/h.
		return mps*3.6;
	}
	
	//Converte la velocita' Km/h in mps
	public static double KphtoMps(double kph){
		return kph/3.6;
	}

	public static double doubleToRPM(double value){
	    // 0xFFFF (65535) in the raw value reads as 0 rpm; otherwise rpm = 60e6/(value*1.6), so raw
	    // 5000 gives 7500. Raw 0 gives Infinity, since this is double division.
	    if(value==0xFFFF)return 0;
	    double rpm = 60e6 / (value*1.6);
		   
	    return rpm;
	}

	public static double doubleToVel1(double value, int sessionID){
		if(value==0xFFFF)return 0;
		
		// speed = 3.6*pinion*circumference/(value*0.0000256*teeth*1000), using the session's
		// settings for slot 1; with pinion 1, circumference 1980 and teeth 1, raw 10000 gives
		// 3.6*1980/256 = 27.84375. The session is looked up by ID three times.
		double vel1 = 3.6*(DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getPinion(1)
				*DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getCircumference(1)
				/((value*0.0000256*DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getGearTeeth(1)*1000)));

	 return vel1;
	}
	
	public static double doubleToVel1(double value, DanasSession session){
		if(value==0xFFFF)return 0;
		// Same formula as the session-ID overload, but it reads the settings of the given session.
		double vel1 = 3.6*(session.getSessionSettings().getPinion(1)
				*session.getSessionSettings().getCircumference(1)
				/((value*0.0000256*session.getSessionSettings().getGearTeeth(1)*1000)));

	 return vel1;
	}

	public static double doubleToVel2(double value, int sessionID){
		if(value==0xFFFF)return 0;

		// Same formula as doubleToVel1, using slot 2 of the session settings.
		double vel2 = 3.6*(DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getPinion(2)
				*DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getCircumference(2)
				/((value*0.0000256*DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getGearTeeth(2)*1000)));
		 
	 return vel2;
	}
	
	public static double doubleToVel2(double value, DanasSession session){
		if(value==0xFFFF)return 0;

		double vel2 = 3.6*(session.getSessionSettings().getPinion(2)
				*session.getSessionSettings().getCircumference(2)
				/((value*0.0000256*session.getSessionSettings().getGearTeeth(2)*1000)));
		 
	 return vel2;
	}


	/**
	 * Scales real rpm to the CAN value by vehicle-type code: 2, 3, 6 and 7 multiply by 4, 16
	 * divides by 5 with int division, and 17 multiplies by 10/3.9. Other codes pass the value
	 * through.
	 */
	public static int convertiRealtoCanRpm(int valore,int moto){
		int realRpm;
		switch (moto){
		case 2:
		case 3:
		case 6:
		case 7:
			realRpm=(int)(valore*4);
			break;
		case 16:
			realRpm=(int) (valore/5);
			break;
		case 17:
			realRpm=(int)(valore*(10.0/3.9));
			break;				
		default:
			realRpm=(int)valore;
			break;
		}
		return realRpm;
	}

	/**
	 * Reverses convertiRealtoCanRpm, but each truncation to int can lose a unit: for type 17, 3000
	 * gives 7692, which comes back as 2999.
	 */
	public static int convertiCantoRealRpm(int valore,int moto){
		int realRpm;			
		switch (moto){
			case 2:
			case 3:
			case 6:
			case 7:
				realRpm=(int)(valore/4);	
				break;
			case 16:
				realRpm=(int)(valore*5);
				break;
			case 17:
				realRpm=(int)(valore/(10.0/3.9));
				break;				
			default:
				realRpm=(int)valore;
				break;
		}
		return realRpm;
	}
	
	//(prima bisogna ottenere la moto dell'utente)
	public static int convertiRealToCanSpeed(int valore,int moto){
		double parziale=0;
		switch (moto){
			case 1:
				parziale=(valore/0.8769999742507935);
				break;
			case 2:
			case 3:
			case 6:
			case 7:
				parziale=(valore*16.0);	
				break;
			case 4:
			case 5:
				parziale=(valore*64.0);	
				break;
			case 8:
				parziale=(valore*85.0);
				break;
			case 10:
			case 13:
			case 14:
				parziale=(valore*16.0);
				break;
			case 15:
				parziale=(valore*96.0);
				break;
			case 16:
				parziale=(valore*8.0);
				break;
			case 17:
			case 18:
				parziale=(valore*96.0);
				break;				
			default:
				parziale=(valore);
				break;
		}
		return (int)parziale;
	}
	

	//(prima bisogna ottenere la moto dell'utente)
	public static int convertiCanToRealSpeed(int valore,int moto){
		double parziale=0;
		switch (moto){
			case 1:
				parziale=(valore*0.8769999742507935);
				break;
			case 2:
			case 3:
			case 6:
			case 7:
				parziale=(valore/16.0);	
				break;
			case 4:
			case 5:
				parziale=(valore/64.0);	
				break;
			case 8:
				parziale=(valore/85.0);
				break;
			case 10:
				parziale=(valore/16.0);
				break;
			case 13:
			case 14:
				parziale=(valore/16.0);
				break;
			case 15:
				parziale=(valore/96.0);
				break;
			case 16:
				parziale=(valore/8.0);
				break;
			case 17:
			case 18:
				parziale=(valore/96.0);
				break;				
			default:
				parziale=(valore);
				break;
		}
		return (int)parziale;
	}
	
	/**
	 * First converts the CAN speed to real speed as convertiCanToRealSpeed does, except that type
	 * 18 takes the default branch here. It then turns that speed into a period count using a
	 * circumference of 1980 when speed is 1, else 1950. For type 2, raw 1600 gives 100, then
	 * 1980*3.6/100000/0.0000256, which is about 2784.
	 */
	public static int convertiValoreSpeedCan(int valore,int speed,int moto){
		double parziale=0;
		int finale=65535;
		switch (moto){
			case 1:
				parziale=(valore*0.8769999742507935);
				break;
			case 2:
			case 3:
			case 6:
			case 7:
				parziale=(valore/16.0);	
				break;
			case 4:
			case 5:
				parziale=(valore/64.0);	
				break;
			case 8:
				parziale=(valore/85.0);
				break;
			case 10:
			case 13:
			case 14:
				parziale=(valore/16.0);
				break;
			case 15:
				parziale=(valore/96.0);
				break;
			case 16:
				parziale=(valore/8.0);
				break;
			case 17:
				parziale=(valore/96.0);
				break;				
			default:
				parziale=(valore);
				break;
		}
		// Type 0, and types 4 and 5 when speed is 2, return the input unchanged and skip the whole
		// period calculation.
		if(moto==0)return(valore);
		if(moto==4||moto==5){
			if(speed==2)return(valore);
		}
		int periferiaUsata;
		if(speed==1){
			periferiaUsata=1980;
		}else{
			periferiaUsata=1950;
		}							
		// Speeds are capped at 350 before inversion; a speed that truncates to 0 returns 65535
		// instead of dividing by zero.
		if(parziale>350)parziale=350;
		if((int)parziale==0){
			return finale;//per evitare di dividere per zero	
		}
		double calcolo=1/(((parziale*1000)/(periferiaUsata))/3.5999999046325684)/(2.5600000299164094e-05);

		finale=(int)(calcolo);
		// The result is clamped into the unsigned 16-bit range 0-65535.
		if(finale>65535)finale=65535;
		if(finale<0)finale=0;
		return finale;
	}
	
	/**
	 * Converts CAN rpm to real rpm as convertiCantoRealRpm does, then inverts the doubleToRPM
	 * formula, 60/(rpm*1.6e-6). For type 2, raw 30000 gives 7500 rpm, which comes out just under
	 * 5000 and truncates to 4999. Type 0 returns the rpm itself, and 0 rpm returns 65535.
	 */
	public static int convertiValoreRpmCan(int valore,int moto){
		int realRpm;			
		int finale=65535;
		switch (moto){
			case 2:
			case 3:
			case 6:
			case 7:
				realRpm=(int)(valore/4.0);	
				break;
			case 16:
				realRpm=(int)(valore*5.0);
				break;
			case 17:
				realRpm=(int)(valore/(10.0/3.9));
				break;				
			default:
				realRpm=(valore);
				break;
		}
		if(moto==0){
			return(realRpm);
		}
		if(realRpm==0)return finale;
		double calcolo=1/(((double)realRpm)/60.0)/(1.6000000186977559e-06);
		 int r=(int)calcolo;
		 if(r>65535)r=65535;
		 if(r<0)r=0;
		 return r;
	}	
	
	/**
	 * Returns false for the listed computed, gear, GPS and extended-derivative types, and for
	 * every type whose enum position lies from dVEL_GPS to dANALOG8 inclusive; all others return
	 * true. The range test depends on the enum declaration order.
	 */
	public static boolean isTipoDaSalvare(ValueType vt){
		if(
				vt != ValueType.GEARS && vt != ValueType.R_GEARS && vt != ValueType.SIM1 &&
				vt != ValueType.SIM2 && vt!=ValueType.ANGLE_GPS && vt != ValueType.ACC_LAT &&
				vt != ValueType.DELAY && vt != ValueType.SLIP && vt != ValueType.dEXT1 && vt != ValueType.dEXT2 &&
				vt != ValueType.dEXT3 && vt != ValueType.dEXT4 && vt != ValueType.DDS && 
				vt != ValueType.LAT && vt != ValueType.LONG && vt !=ValueType.GPS_TIME && vt != ValueType.VEL_GPS && vt!= ValueType.ALTITUDE
				&& (vt.ordinal()<ValueType.dVEL_GPS.ordinal()||vt.ordinal()>ValueType.dANALOG8.ordinal())){
			return true;
		}
		else{
			return false;
		}
	}
	
	//Fit analog riguarda anche i dati dell'estensimetro gli analogici estesi e le tpms

	//analog: valore letto dal file di log
	//min: valore minimo del canale selezionato
	//max: valore massimo del canale selezionato
	public static double fitAnalog(double analog, double min, double max, boolean derivata){
		double real_analog;
		if(min<max){
			//Bisogna tenere conto se è derivata o valore
			if(derivata){real_analog=analog*(max-min)/1023;}
			else{real_analog=analog*(max-min)/1023+min;}
		}else{ // se max<min ==> lo uniformo max>min
			//Bisogna tenere conto se è derivata o valore
			if(derivata){real_analog=((1023-analog)*(min-max))/1023;}
			else{real_analog=((1023-analog)*(min-max))/1023+max;}
		}
		return real_analog;
	}
	

public static double GearRatio(DanasValueData v, int sessionID) {
	double vel=0;
	// A raw speed period is turned into a rate as 1/(period*0.0000256), and the raw RPM goes
	// through doubleToRPM into revolutions per second.
	vel=1/(v.getSpeed1()*0.0000256);
	
	if(vel==0)return 0;
	
	//si calcola il rapporto del cambio
	double rps=doubleToRPM(v.getRPM())/60.0;
	// gear = rps/vel. Raw RPM 5000 gives 125 rps, and a raw speed of 2000 gives vel 19.53125, so
	// the gear is 6.4 and the method returns -6.4. GenericDataConverter negates the value again
	// before it calls InsertedGear.
	double gear=rps/vel;//una piccola formuletta per calcolare il rapporto al volo
	
	// Ratios above 20 return 0, which InsertedGear then matches against the nearest configured
	// ratio.
	if(gear>20)return 0;//se il rapporto è mooolto grande non necessariamente è vero del tutto
	
	return -gear;
}




/**
 * Returns the 1-based position of the configured ratio closest to gear, skipping zero entries; it
 * returns 0 when every entry is zero. With ratios {12, 9, 7, 6, 0, 0} and gear 6.4, the distances
 * are 5.6, 2.6, 0.6 and 0.4, so it returns 4.
 */
public static int InsertedGear(double gear, int sessionID){
	
	//devo decifrare che marcia è inserita		
	float gs[]=new float [6];
	gs=DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getGears();
		
		//ora io ho il rapporto dei del cambio che posso usare per confronti con gli altri
		double diff=-1;//distacco da vari rapporto e quindi capire cosa è quello più vicino
		int best=-1;//alla fine di cicli di confronti il migliore sarà questo
		
		//quindi scorro gli elementi da confrontare tra quelli dati
		//per vedere il più vicino possibile al mio
			for(int i=0;i<gs.length;i++){
					
				// A ratio of 0 marks an unused gear slot.
				if(gs[i]==0){continue;}//non serve nemmeno confrontare se non va
					
					// A negative diff means no candidate has been stored yet, so the first nonzero
					// ratio is taken as the starting best.
					if(diff<0){//se è la prima volta
						diff=Math.abs(gear-gs[i]);// salvo il primo valore e basta
						best=i;//beh qua se sono il primo è banale che sono il meglio
						continue;//non faccio altro me lo salvo e basta
					}
					
					//a partire dal secondo:
					double dtmp=Math.abs(gear-gs[i]);//cerco una misura per verificare il valore
					
					// A strict comparison keeps the earlier gear when two ratios are equally
					// close.
					if(diff>dtmp){//se la differenza è minore
						diff=dtmp;//beh mi salvo la nuova migliore
						best=i;//e anche il nuovo best indice
					}	
				
			}			
		
		//alla fine mi salvo il mio valore che mi rappresenterà la marcia
	
		return best+1;		
}

	

	

	

//torna il nome del canale in sessionID, questo fa parte del file caricato se si sceglie di usare la sessione
	public static String getNomeCanale(int numCanale,int sessioneID){
		
		// Uses the name stored in this session's settings when the session exists; otherwise it
		// falls back to the enum constant's name.
		DanasSession sess = DanasDataStructure.getInstance().getSession(sessioneID);
		
		if(sess!=null){
			return sess.getSessionSettings().getNome(getValueType(numCanale));
		}		
			
		return getValueType(numCanale).toString();
	}

	

	public static String getNomeCanale(int numCanale){
		
		// Same as the session-ID overload, but it reads the default session.
		if(DanasDataStructure.getInstance().getDefaultSession()!=null){
			return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getNome(getValueType(numCanale));		
		}
		
		return getValueType(numCanale).toString();
	}
	
	/**
	 * Fixed indexes 0-65 and 194 map to named types. Indexes 66-193 map to the CAN types by enum
	 * position, so 66 gives CAN1 and 70 gives CAN5, and this needs the CAN members declared one
	 * after another. Indexes above 194 give ANALOG1.
	 */
	public static ValueType getValueType(int index){
		switch(index){
			case 0:
				return ValueType.VEL_GPS;
			case 1:
				return ValueType.RPM;
				
			case 2:
				return ValueType.SPEED1;					
			case 3:
				return ValueType.SPEED2;
			case 4:
				return ValueType.ANALOG1;    			
			case 5:
				return ValueType.ANALOG2;
			case 6:
				return ValueType.ANALOG3;
			case 7:
				return ValueType.ANALOG4;
			case 8:
				return ValueType.ANALOG5;
			case 9:
				return ValueType.ANALOG6;
			case 10:
				return ValueType.ANALOG7;
			case 11:
				return ValueType.ANALOG8;
			case 12:
				return ValueType.EXT1;
			case 13:
				return ValueType.EXT2;
			case 14:
				return ValueType.EXT3;
			case 15:
				return ValueType.EXT4;
			case 16:
				return ValueType.dVEL_GPS;
			case 17:
				return ValueType.dRPM;
			case 18:
				return ValueType.dSPEED1;
			case 19:
				return ValueType.dSPEED2;                    
			case 20:
				return ValueType.dANALOG1;
			case 21:
				return ValueType.dANALOG2;
			case 22:
				return ValueType.dANALOG3;
			case 23:
				return ValueType.dANALOG4;
			case 24:
				return ValueType.dANALOG5;
			case 25:
				return ValueType.dANALOG6;
			case 26:
				return ValueType.dANALOG7;
			case 27:
				return ValueType.dANALOG8;
			case 28:
				return ValueType.dEXT1;
			case 29:
				return ValueType.dEXT2;
			case 30:
				return ValueType.dEXT3;
			case 31:
				return ValueType.dEXT4;
			case 32:
				return ValueType.GEARS;
			case 33:
				return ValueType.R_GEARS;
			case 34:
				return ValueType.SIM1;
			case 35:
				return ValueType.SIM2;
			case 36:
				return ValueType.MULTI;
			case 37:
				return ValueType.MULTI2;
			case 38:
				return ValueType.MULTI3;
			case 39:
				return ValueType.MULTI4;
			case 40:
				return ValueType.MULTI5;
			case 41:
				return ValueType.MULTI6;
			case 42:
				return ValueType.MULTI7;
			case 43:
				return ValueType.MULTI8;
			case 44:
				return ValueType.MULTI9;
			case 45:
				return ValueType.MULTI10;
			case 46:
				return ValueType.ANGLE_GPS;
			case 47:
				return ValueType.ACC_LAT;
			case 48:
				return ValueType.ALTITUDE;
			case 49:
				return ValueType.DELAY;
			case 50:
				return ValueType.SLIP;
			case 51:
				return ValueType.MATH_1;
			case 52:
				return ValueType.MATH_2;
			case 53:
				return ValueType.MATH_3;
			case 54:
				return ValueType.MATH_4;
			case 55:
				return ValueType.MATH_5;
			case 56:
				return ValueType.MATH_6;
			case 57:
				return ValueType.MATH_7;
			case 58:
				return ValueType.MATH_8;
			case 59:
				return ValueType.MATH_9;
			case 60:
				return ValueType.MATH_10;
			
			case 61:
				return ValueType.HEART;
				
			case 62:
				return ValueType.P_ANT;
				
			case 63:
				return ValueType.T_ANT;
				
			case 64:
				return ValueType.P_POST;
				
			case 65:
				return ValueType.T_POST;
				
			case 194:
				return ValueType.DDS;
			
			default:
				// Every index below 194 without its own case lands here and is offset from CAN1's
				// position.
				if(index<194){//se è un canale can
					//restituisco il valuetype all'indice, i canali CAN partono dall'indice 66
					return ValueType.values()[ValueType.CAN1.ordinal()+index-66];
				}
				return ValueType.ANALOG1;
			}
		
	}

	

	/**
	 * The inverse of getValueType for every type listed here, with CAN1-CAN128 mapped to 66-193.
	 * Any other type returns 0, the same position as VEL_GPS.
	 */
	public static int getPositionType(ValueType type){
		int posizione=0;
		switch(type){
			case VEL_GPS:
				posizione=0;
				break;
			case RPM:
				posizione=1;
				break;
			case SPEED1:
				posizione=2;
				break;
			case SPEED2:
				posizione=3;
				break;
			case ANALOG1:
				posizione=4;
				break;
			case ANALOG2:
				posizione=5;
				break;
			case ANALOG3:
				posizione=6;
				break;
			case ANALOG4:
				posizione=7;
				break;
			case ANALOG5:
				posizione=8;
				break;
			case ANALOG6:
				posizione=9;
				break;
			case ANALOG7:
				posizione=10;
				break;
			case ANALOG8:
				posizione=11;
				break;
			case dVEL_GPS:
				posizione=16;
				break;
			case dRPM:
				posizione=17;
				break;
			case dSPEED1:
				posizione=18;
				break;
			case dSPEED2:
				posizione=19;
				break;
			case dANALOG1:
				posizione=20;
				break;
			case dANALOG2:
				posizione=21;
				break;
			case dANALOG3:
				posizione=22;
				break;
			case dANALOG4:
				posizione=23;
				break;							   
			case dANALOG5:
				posizione=24;
				break;
			case dANALOG6:
				posizione=25;
				break;
			case dANALOG7:
				posizione=26;
				break;
			case dANALOG8:
				posizione=27;
				break;
			case GEARS:
				posizione=32;
				break;
			case R_GEARS:
				posizione=33;
				break;
			case SIM1:
				posizione=34;
				break;
			case SIM2:
				posizione=35;
				break;
			case MULTI:
				posizione=36;
				break;
			case MULTI2:
				posizione=37;
				break;
			case MULTI3:
				posizione=38;
				break;
			case MULTI4:
				posizione=39;
				break;
			case MULTI5:
				posizione=40;
				break;
			case MULTI6:
				posizione=41;
				break;
			case MULTI7:
				posizione=42;
				break;
			case MULTI8:
				posizione=43;
				break;
			case MULTI9:
				posizione=44;
				break;
			case MULTI10:
				posizione=45;
				break;
			case ANGLE_GPS:
				posizione=46;
				break;
			case ACC_LAT:
				posizione=47;
				break;
			case ALTITUDE:
				posizione=48;
				break;
			case DELAY:
				posizione=49;
				break;
			case SLIP:
				posizione=50;
				break;
			case EXT1:
				posizione=12;
				break;
			case EXT2:
				posizione=13;
				break;
			case dEXT1:
				posizione=28;
				break;
			case dEXT2:
				posizione=29;
				break;
			case MATH_1:
				posizione=51;
				break;
			case MATH_2:
				posizione=52;
				break;
			case MATH_3:
				posizione=53;
				break;
			case MATH_4:
				posizione=54;
				break;
			case MATH_5:
				posizione=55;
				break;
			case MATH_6:
				posizione=56;
				break;
			case MATH_7:
				posizione=57;
				break;
			case MATH_8:
				posizione=58;
				break;
			case MATH_9:
				posizione=59;
				break;
			case MATH_10:
				posizione=60;
				break;
				
			case HEART:
				posizione=61;
				break;
				
			case EXT3:
				posizione=14;
				break;
			case EXT4:
				posizione=15;
				break;
			case dEXT3:
				posizione=30;
				break;
			case dEXT4:
				posizione=31;
				break;
			case P_ANT:
				posizione=62;
				break;
			case T_ANT:
				posizione=63;
				break;
			case P_POST:
				posizione=64;
				break;
			case T_POST:
				posizione=65;
				break;
			case DDS:
				posizione=194;
				break;
			default:
				// The range test relies on CAN1 to CAN128 being declared one after another in the
				// enum.
				if(type.ordinal()>=ValueType.CAN1.ordinal()&&type.ordinal()<=ValueType.CAN128.ordinal()){
					//se è un indice di un canale CAN aggiungo l'indice piu di 66 sono canali
					return (type.ordinal()-ValueType.CAN1.ordinal()+66);	
				}
				break;
		}
		return posizione;
	}
	
	//Su drawing panel ho un filtro e quindi mi serve
	//ottenere l'indice corrispondente del nome che mi arriva
	//interfacciato con il filtro
	public static int getIndiceFiltro (String filtro){
		if(filtro.equals("--")){
			return 0;					
		}
		if(filtro.equals("20Hz")){
			return 1;				
		}
		if(filtro.equals("10Hz")){
			return 2;
		}
		if(filtro.equals("7Hz")){
			return 3;
		}
		if(filtro.equals("5Hz")){
			return 4;					
		}
		if(filtro.equals("2Hz")){
			return 5;					
		}
		if(filtro.equals("1Hz")){
			return 6;
		}
	return 0;
}
	//Su drawing panel ho un filtro e quindi mi serve
	//ottenere stringa corrispondente dell'indice che mi arriva
	//interfacciato con il filtro
	public static String  getFiltroDaIndice( int indice){
		switch (indice){
			case 0:
				return "--";				
			case 1:
				return "20Hz";
			case 2:
				return "10Hz";
			case 3:
				return "7Hz";
			case 4:
				return "5Hz";
			case 5:
				return "2Hz";
			case 6:
				return "1Hz";
			default:
				return "--";				
	}
}

/**
 * Every case that reads session settings, or that calls the speed or gear helpers, needs a
 * non-null session; NaN is returned before any of them runs.
 */
public static double GenericDataConverter(double val, DanasDataStructureConstants.ValueType t, DanasSession session ) {
	//Prende un valore _grezzo_ del file dati e lo converte e ne
	//permette la visualizzazione. Modificando questa funzione setti come
	//voglio che le grandezze entrino nel sistema senza me ne debba preoccupare
	
	if(Double.isNaN(val)){//se ho NAN lo propago passivamente
		return val;
	}
	switch(t){		
		// Knots become m/s, then km/h, and then the preferred unit: 10 knots give 18.52 km/h, or
		// about 11.51 mph.
		case VEL_GPS: return  getVelocita(MpsToKph(nauticNodesToMetersPerSeconds(val)));   
		case RPM: return doubleToRPM(val);
	    case SPEED1: return  getVelocita(doubleToVel1(val,session));
	    case SPEED2: return  getVelocita(doubleToVel2(val,session));
	    case ANALOG1: return fitAnalog(val,session.getSessionSettings().getMinimo(ValueType.ANALOG1),session.getSessionSettings().getMassimo(ValueType.ANALOG1),false);
	    case ANALOG2: return fitAnalog(val,session.getSessionSettings().getMinimo(ValueType.ANALOG2),session.getSessionSettings().getMassimo(ValueType.ANALOG2),false);
		case ANALOG3: return fitAnalog(val,session.getSessionSettings().getMinimo(ValueType.ANALOG3),session.getSessionSettings().getMassimo(ValueType.ANALOG3),false);
		case ANALOG4: return fitAnalog(val,session.getSessionSettings().getMinimo(ValueType.ANALOG4),session.getSessionSettings().getMassimo(ValueType.ANALOG4),false);
		case ANALOG5: return fitAnalog(val,session.getSessionSettings().getMinimo(ValueType.ANALOG5),session.getSessionSettings().getMassimo(ValueType.ANALOG5),false);
		case ANALOG6: return fitAnalog(val,session.getSessionSettings().getMinimo(ValueType.ANALOG6),session.getSessionSettings().getMassimo(ValueType.ANALOG6),false);
		case ANALOG7: return fitAnalog(val,session.getSessionSettings().getMinimo(ValueType.ANALOG7),session.getSessionSettings().getMassimo(ValueType.ANALOG7),false);
		case ANALOG8: return fitAnalog(val,session.getSessionSettings().getMinimo(ValueType.ANALOG8),session.getSessionSettings().getMassimo(ValueType.ANALOG8),false);
		// The derivative of GPS speed is converted from knots to m/s and then divided by 9.81.
		case dVEL_GPS: return nauticNodesToMetersPerSeconds(val)/9.81;
		case dSPEED1: 
		case dSPEED2:
		case dRPM: return val;
			
		case dANALOG1: return fitAnalog(val,session.getSessionSettings().getMinimo(ValueType.ANALOG1),session.getSessionSettings().getMassimo(ValueType.ANALOG1),true);
		case dANALOG2: return fitAnalog(val,session.getSessionSettings().getMinimo(ValueType.ANALOG2),session.getSessionSettings().getMassimo(ValueType.ANALOG2),true);
		case dANALOG3: return fitAnalog(val,session.getSessionSettings().getMinimo(ValueType.ANALOG3),session.getSessionSettings().getMassimo(ValueType.ANALOG3),true);
		case dANALOG4: return fitAnalog(val,session.getSessionSettings().getMinimo(ValueType.ANALOG4),session.getSessionSettings().getMassimo(ValueType.ANALOG4),true);
		case dANALOG5: return fitAnalog(val,session.getSessionSettings().getMinimo(ValueType.ANALOG5),session.getSessionSettings().getMassimo(ValueType.ANALOG5),true);
		case dANALOG6: return fitAnalog(val,session.getSessionSettings().getMinimo(ValueType.ANALOG6),session.getSessionSettings().getMassimo(ValueType.ANALOG6),true);
		case dANALOG7: return fitAnalog(val,session.getSessionSettings().getMinimo(ValueType.ANALOG7),session.getSessionSettings().getMassimo(ValueType.ANALOG7),true);
		case dANALOG8: return fitAnalog(val,session.getSessionSettings().getMinimo(ValueType.ANALOG8),session.getSessionSettings().getMassimo(ValueType.ANALOG8),true);
		// Raw ratios from GearRatio are negative, so negating val hands InsertedGear a positive
		// ratio to compare with the configured gears.
		case GEARS: return InsertedGear(-val,session.getSessionID());//il rapporto grezzo è negativo
		case R_GEARS:
		case ANGLE_GPS:
		case ACC_LAT:
		case ALTITUDE: return val;
		// Multi channels 1-10 are resolved by the singleton from slot indexes 0-9 and the
		// session's vehicle type.
		case MULTI: return DanasDataStructure.getInstance().getValoreCanaleMulti(0,session.getSessionSettings().getTipoMoto(),val);
		case MULTI2: return DanasDataStructure.getInstance().getValoreCanaleMulti(1,session.getSessionSettings().getTipoMoto(),val);
		case MULTI3: return DanasDataStructure.getInstance().getValoreCanaleMulti(2,session.getSessionSettings().getTipoMoto(),val);
		case MULTI4: return DanasDataStructure.getInstance().getValoreCanaleMulti(3,session.getSessionSettings().getTipoMoto(),val);
		case MULTI5: return DanasDataStructure.getInstance().getValoreCanaleMulti(4,session.getSessionSettings().getTipoMoto(),val);
		case MULTI6: return DanasDataStructure.getInstance().getValoreCanaleMulti(5,session.getSessionSettings().getTipoMoto(),val);
		case MULTI7: return DanasDataStructure.getInstance().getValoreCanaleMulti(6,session.getSessionSettings().getTipoMoto(),val);
		case MULTI8: return DanasDataStructure.getInstance().getValoreCanaleMulti(7,session.getSessionSettings().getTipoMoto(),val);
		case MULTI9: return DanasDataStructure.getInstance().getValoreCanaleMulti(8,session.getSessionSettings().getTipoMoto(),val);
		case MULTI10: return DanasDataStructure.getInstance().getValoreCanaleMulti(9,session.getSessionSettings().getTipoMoto(),val);
		case DELAY: 
		case SLIP:
		case MATH_1:
		case MATH_2:
		case MATH_3:
		case MATH_4:
		case MATH_5:
		case MATH_6:
		case MATH_7:
		case MATH_8:
		case MATH_9:
		case MATH_10:
		case HEART: return val;
		
		case EXT1: return fitAnalog(val,session.getSessionSettings().getMinimo(ValueType.EXT1),session.getSessionSettings().getMassimo(ValueType.EXT1),false);
		case EXT2: return fitAnalog(val,session.getSessionSettings().getMinimo(ValueType.EXT2),session.getSessionSettings().getMassimo(ValueType.EXT2),false);
		// Derivative extended channels reuse the limits of their base channel, with the offset
		// left out.
		case dEXT1: return fitAnalog(val,session.getSessionSettings().getMinimo(ValueType.EXT1),session.getSessionSettings().getMassimo(ValueType.EXT1),true);
		case dEXT2: return fitAnalog(val,session.getSessionSettings().getMinimo(ValueType.EXT2),session.getSessionSettings().getMassimo(ValueType.EXT2),true);  
		case EXT3: return fitAnalog(val,session.getSessionSettings().getMinimo(ValueType.EXT3),session.getSessionSettings().getMassimo(ValueType.EXT3),false);
		case EXT4: return fitAnalog(val,session.getSessionSettings().getMinimo(ValueType.EXT4),session.getSessionSettings().getMassimo(ValueType.EXT4),false);
		case dEXT3: return fitAnalog(val,session.getSessionSettings().getMinimo(ValueType.EXT3),session.getSessionSettings().getMassimo(ValueType.EXT3),true);
		case dEXT4: return fitAnalog(val,session.getSessionSettings().getMinimo(ValueType.EXT4),session.getSessionSettings().getMassimo(ValueType.EXT4),true);  
	
		// The TPMS channels use getValoreTpms with fixed slots: 0 and 2 for pressures, 1 and 3 for
		// temperatures.
		case P_ANT:
			return getValoreTpms(val,0);
		case T_ANT: return getValoreTpms(val,1);  
		case P_POST: return getValoreTpms(val,2);
		case T_POST: return getValoreTpms(val,3);
	
		case DDS:
			return val;
		default:
			// CAN channels are scaled between their configured limits like the analog channels;
			// any other type not listed passes through unchanged.
			if(t.ordinal()>=ValueType.CAN1.ordinal()&&t.ordinal()<=ValueType.CAN128.ordinal()){
				//i canali CAN vengono scalati tra minimo e massimo come gli analogici
				return fitAnalog(val,session.getSessionSettings().getMinimo(t),session.getSessionSettings().getMassimo(t),false);
			}
			return val;
	}
}


public static double GenericDataConverter(double val, DanasDataStructureConstants.ValueType t, int sessionID) {
	// If the lookup yields null, NaN input still passes through and types that pass through
	// unchanged still work, but cases that read settings throw NullPointerException.
	DanasSession sess = DanasDataStructure.getInstance().getSession(sessionID);
	return GenericDataConverter(val,t,sess);
}

}
