/*
 * Stores one curve setting: a distance, a GPS distance, five integer parameters and a separately
 * set end distance. getStringa writes it as a DDS_S line, and the String constructor reads that
 * line back, skipping the tag token. spazioFine is never part of the line, so it must be set
 * afterwards through setSpazioFine. Instances sort ascending by spazio.
 */
package i2m.Dialog;

import java.util.StringTokenizer;

public class SettaggioCurva implements Comparable<SettaggioCurva>{
    private int parametro1;
    private int parametro2;
    private int parametro3;
    private int parametro4;
    private int parametro5;
    private int spazio;
    private int spazioGps;
    private double spazioFine;
    
    public SettaggioCurva(int spazio,int spazioGps,int param1, int param2, int param3,int param4,int param5)
    {
    	this.spazio=spazio;
    	this.spazioGps=spazioGps;
    	this.parametro1=param1;
    	this.parametro2=param2;
    	this.parametro3=param3;
    	this.parametro4=param4;
    	this.parametro5=param5;
    }
    /**
     * The tag is followed by five mandatory numeric fields. A missing field throws
     * NoSuchElementException, and a non-numeric one throws NumberFormatException. For example,
     * "DDS_S,120,118,1,2,3," yields spazio 120, spazioGps 118, parameters 1 to 3, and parameters 4
     * and 5 at 0.
     */
    public SettaggioCurva(String line)
    {
    	// Preset to 0 so the optional tail fields keep a defined value when they are absent or
    	// unparsable. Each optional field has its own try, so a bad fourth value does not stop the
    	// fifth from being read.
    	parametro4=0;
    	parametro5=0;
    	StringTokenizer st1 = new StringTokenizer(line,",");
		String t=st1.nextToken();
		t=st1.nextToken();
		spazio=Integer.parseInt(t);
		t=st1.nextToken();
		spazioGps=Integer.parseInt(t);
		t=st1.nextToken();
		parametro1=Integer.parseInt(t);
		t=st1.nextToken();
		parametro2=Integer.parseInt(t);
		t=st1.nextToken();
		parametro3=Integer.parseInt(t);
		//parametri 4 e 5 opzionali: se mancanti o non numerici restano a 0
		try
		{	
			if (st1.hasMoreTokens())
			{
				t=st1.nextToken();
				parametro4=Integer.parseInt(t);
			}
		} catch(NumberFormatException e) 
		{  
		}  
		try
		{	
			if (st1.hasMoreTokens())
			{
				t=st1.nextToken();
				parametro5=Integer.parseInt(t);
			}
		} catch(NumberFormatException e) 
		{  
		}
		
    	
    }

   
    public double getSpazioFine() {
        return spazioFine;
    }
    public void setSpazioFine(double valore) {
        this.spazioFine = valore;
    }
    
    public int getParametroUno() {
        return parametro1;
    }
    public int getParametroDue() {
        return parametro2;
    }
    public int getParametroTre() {
        return parametro3;
    }
    public int getParametroQuattro() {
        return parametro4;
    }
    public int getParametroCinque() {
        return parametro5;
    }
    public int getSpazio() {
        return spazio;
    }
    public int getSpazioGps() {
        return spazioGps;
    }

    public String getStringa()
    {    
    	String s="DDS_S,"+spazio+","+spazioGps+","+parametro1+","+parametro2+","+parametro3+","+parametro4+","+parametro5+",";
    	return s;
    }
    @Override
    public int compareTo(SettaggioCurva compareSet) {
     
        int compareQuantity = compareSet.getSpazio(); 
         
        //ascending order
        return this.getSpazio() - compareQuantity;
         
    }
}
