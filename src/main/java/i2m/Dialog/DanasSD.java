/*
 * Reads and writes the $IMPOS hardware-settings line of a dati.txt file. saveSD validates the file
 * with checkSD, builds the line either locally through createImposString, keeping the format flag
 * that isFormatted finds in the file, or through HwDasy6. It then overwrites the start of the file
 * with that line. loadSD scans for the first line starting with $IMPOS and hands it to
 * parseImposString or to the HwDasy6 settings held by DanasDataStructure. Settings live in static
 * DanasDataStructure fields, and each save or load call sets the dasy6 flag anew.
 */
package i2m.Dialog;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

public class DanasSD {


	public static boolean impos_locked = false;
	public static HwDasy4 impostazioni = null;
	private static boolean dasy6 = false;
	
	public static void saveSD(String filename,boolean isDasy6) throws Exception{
		dasy6=isDasy6;
		if(!checkSD(filename))
			throw new Exception(filename+" "+"does_not_seem_to_be_a_valid_SD_file"+"!");
		String impos_str = "<not_created>";
		try{
			// "rwd" writes content synchronously; writing at offset 0 replaces only as many bytes
			// as the new string has and leaves the rest of the file as it was.
			RandomAccessFile f = new RandomAccessFile(new File(filename),"rwd");
			//CREO LA STRINGA
			if(!dasy6) {
				impos_str=createImposString(isFormatted(f));
			}
			else {
				DanasDataStructure.getInstance();
				impos_str=HwDasy6.createImposString6();
			}
			//SCRIVO LA STRINGA
			f.seek(0);
			f.write(impos_str.getBytes());
			f.close();
			
		}catch(Exception ex){
			throw new Exception(("Unable_to_save_hardware_settings_on "+filename+":\n"+ex.getMessage()));
		}
	}
	
	/**
	 * True only if the file opens, a first line can be read and its name is dati.txt in any case;
	 * every failure yields false after closing the file.
	 */
	private static boolean checkSD(String filename){
		RandomAccessFile f = null;
		try{
			File file = new File(filename);
			f = new RandomAccessFile(file,"r");
			f.seek(0);
			f.readLine();
			f.close();
			//check over
			if(!file.getName().equalsIgnoreCase("dati.txt")){
				throw new Exception("Wrong file name (should be dati.txt)");
			}
			return true;
		}catch(Exception ex){
			try{ if(f != null)f.close(); } catch(IOException ioe){ ioe.printStackTrace(); }
			return false;
		}
	}
	
	public static void loadSD(String filename, boolean isDasy6) throws Exception {
		FileLoader loader = null;
		String str;
		dasy6=isDasy6;
		try{
			loader = new FileLoader(filename);
			while((str=loader.getNextLine())!=null){
				if(str.startsWith("$IMPOS")) break;//search for impos
			}
			// A file without an $IMPOS line leaves the current settings untouched.
			if(str == null) return;//no impos line found
			if(dasy6) {
				DanasDataStructure.getInstance();
				DanasDataStructure.impostazioni6.parseImposString6(str);
			}
			else {
				parseImposString(str);
			}
		}catch(IOException ioe){
			if(loader != null){
				loader.close(); //just in case parser fails after
				throw new Exception(("Error while reading data from "+filename+".\nAt line "+loader.getLineNumber()+": "+ioe));
			}else{
				throw new Exception(("Unable to load data from "+filename+": "+ioe));
			}
		}finally{
			if(loader != null) loader.close();
		}
	}
	
	public static void parseImposString(String str) throws Exception{
		StringTokenizer st = new StringTokenizer(str,",");
    	int rpm = 1;int vel1 = 1;int vel2 = 1;int tempo = 1;int sGps = 1;int sRpm = 1;int sRemoto = 1;int sVel1 = 1;int sVel2 = 1; 
		try{
			// Tokens 0, 1 and 6 are skipped; tokens 2 to 5 are tempo, vel1, vel2 and rpm, and
			// token 7 is the switch-off bitmask.
			st.nextElement();//skip impos string
			st.nextToken();//ignore the CPM and Puntate (use default = 1000)
        	tempo = Integer.parseInt(st.nextToken());
        	vel1 = Integer.parseInt(st.nextToken());
    		vel2 = Integer.parseInt(st.nextToken());
        	rpm = Integer.parseInt(st.nextToken());
        	st.nextToken();
        	//spegnimento settori
        	int rest = Integer.parseInt(st.nextToken());
        	// The mask is split from the top bit down; for 26: 32 is absent, 16 sets sGps leaving
        	// 10, 8 sets sRpm leaving 2, 4 is absent, 2 sets sVel1 leaving 0, so sRemoto is 0.
        	if(rest/32 > 0) rest-= 32; //istruzione -> ignora
			if(rest/16 > 0){ rest-= 16; sGps = 1; } else sGps = 0;//spegni gps ?
			if(rest/8 > 0){ rest-= 8; sRpm = 1; } else sRpm = 0;//spegni rpm ?
			if(rest/4 > 0){ rest-= 4; sVel2 = 1; } else sVel2 = 0;//spegni bis ?
			if(rest/2 > 0){ rest-= 2; sVel1 = 1; } else sVel1 = 0;//spegni norm ?
			if(rest/1 > 0){ rest-= 1; sRemoto = 1; } else sRemoto = 0;//spegni remoto ?
		}catch(Exception ex){
			ex.printStackTrace();
			throw new Exception("Parser error: "+ex);
		}
    	DanasDataStructure.getInstance();
		DanasDataStructure.impostazioni = new HwDasy4(rpm,vel1,vel2,tempo,sGps,sVel1,sVel2,sRemoto,sRpm); 
	}
	
	public static HwDasy4 getImpos(){ return impostazioni; }
	
	public static String createImposString(boolean format){
		DanasDataStructure.getInstance();
		// With no settings loaded, a fixed default line is returned.
		if(DanasDataStructure.impostazioni == null) return "$IMPOS,1000,10,29,5,2,1,49,0,0,";//ritorna qualcosa di predefinito
		DanasDataStructure.getInstance();
		HwDasy4 impos = DanasDataStructure.impostazioni;
		String impos_str = new String("$IMPOS");
		impos_str+= ",1000";
		impos_str+= ","+impos.getSetting(3);//min
		impos_str+= ","+impos.getSetting(1);//ntempo
		impos_str+= ","+impos.getSetting(2);//btempo
		impos_str+= ","+impos.getSetting(0);//rpm
		// bitmask di spegnimento
		int auto_start_val = 0;
		if(impos.getSetting(6) == 1) auto_start_val++;
		if(impos.getSetting(7) == 1) auto_start_val+=2;
		if(impos.getSetting(8) == 1) auto_start_val+=4;
		if(impos.getSetting(5) == 1) auto_start_val+=8;
		if(impos.getSetting(4) == 1) auto_start_val+=16;
		impos_str+= ",1,"+auto_start_val;
		// This digit follows the ninth comma, which is what isFormatted reads back.
		if(format) impos_str+= ",0,1,";
		else impos_str+= ",0,0,";
		return impos_str;
	}
	
	public static boolean isFormatted(RandomAccessFile f){
		try{
			f.seek(0);
			String s = f.readLine();
			int pos = 0; int c=0;
			do{
				// Each pass moves pos past the next comma; after nine commas the single character
				// there is compared with "1", so "$IMPOS,1000,a,b,c,d,1,m,0,1," yields true. Fewer
				// commas, an empty file or any error give false.
				if((pos = s.indexOf(",",pos)) > -1) pos++;
				else return false;
			}while((++c)!=9);
			String check = s.substring(pos,pos+1);
			return check.equals("1");
		}catch(Exception ex){ ex.printStackTrace();}
		return false;
	}	
}
