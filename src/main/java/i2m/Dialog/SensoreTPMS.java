/*
 * Holds one tyre sensor: an integer id, a name, a front/rear flag and a last-contact time. The
 * sensor is written as a comma-separated line by getStringa in the form TPMS_S,id,name,flag, and
 * the String constructor reads that layout back. The contact time is not part of the line.
 * compareTo orders sensors by id.
 */
package i2m.Dialog;

import java.util.StringTokenizer;

public class SensoreTPMS implements Comparable<SensoreTPMS>{
    private int id;
    private boolean anteriore;
    private String nome;
    private long tempoUltimoContatto=0;

    public SensoreTPMS(int id, String nome,boolean anteriore)
    {
    	this.id=id;
    	this.anteriore=anteriore;
    	this.nome=nome;
    }
    /**
     * Skips the first token, which is the record tag, then reads the id, the name and a flag where
     * only 1 means front. For example, "TPMS_S,3,FL,1," gives id 3, name FL and front true. A
     * missing token throws NoSuchElementException, and a non-numeric id or flag throws
     * NumberFormatException.
     */
    public SensoreTPMS(String line)
    {
    	StringTokenizer st1 = new StringTokenizer(line,",");
		String t=st1.nextToken();
		t=st1.nextToken();
		id=Integer.parseInt(t);
		nome=st1.nextToken();
		t=st1.nextToken();
		int res=Integer.parseInt(t);
		if (res==1)
		{
			anteriore=true;
		}
		else 
		{
			anteriore=false;
		}
		   	
    }
    public long getTempo()
	{
		return tempoUltimoContatto;
	}
	public void setTempo(long valore)
	{
		this.tempoUltimoContatto=valore;
	}
    public int getId() {
        return id;
    }
    public void setId(int valore) {
        this.id = valore;
    }
    
    public boolean getAnteriore() {
        return anteriore;
    }
    public void setAnteriore(boolean valore) {
        this.anteriore = valore;
    }
    
    public String getNome() {
        return nome;
    }
    public void setNome(String valore) {
        this.nome = valore;
    }
    
    public String getStringa()
    {
    	int isAnteriore=0;
    	if (anteriore)
    	{
    		isAnteriore=1;
    	}
    	String s="TPMS_S,"+id+","+nome+","+isAnteriore+",";
    	return s;
    }
    @Override
    public int compareTo(SensoreTPMS compareSet) {
     
        int compareQuantity = compareSet.getId(); 
         
        //ascending order
        return this.getId() - compareQuantity;
         
    }
}
