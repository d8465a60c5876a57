/*
 * Holds the summary of one session for display in a list: circuito, a date and start and end times
 * stored as compact digit strings, plus flags and stored positions. Getters turn the digit strings
 * into readable forms, getDurata and getInizioLong compute times from them, and toString picks the
 * label layout from the preview flags.
 */
package i2m;

public class RiassuntoSessione {
	/**
	 * Shown as the circuit name until setCircuito replaces it.
	 */
	private String circuito ="Sessione-NO GPS";
	private String data = null;
	private String inizio = null;
	private String fine = null;
	private String chilometri = null;
	private String moto = null;
	private String pilota = null;
	private int indice = 1;
	private boolean gpsValidi=false;
	private long posizioneInizio;
	private boolean pathPresente=false;
	private int numeroSessioneMini=0;
	private int inizioMemoria; // in dati non in byte
	private int fineMemoria;
	private boolean previewDasy=false;
	private boolean previewMini=false;
	
	public RiassuntoSessione(int index) {
		indice= index;
	}
	
	public void setPathPresente(boolean presente){
		pathPresente=presente;
	}
	
	public void setNumeroSessioneMini(int numero){
		numeroSessioneMini=numero;
	}
	
	public int getNumeroSessioniMini(){
		return numeroSessioneMini;
	}
	
	public boolean isPathPresente(){
		return pathPresente;
	}
	
	public void setPointer(long posizione){
		posizioneInizio=posizione;
	}
	
	public long getPointer(){
		return posizioneInizio;
	}
	
	public String getCircuito() {
		return circuito;
	}
	
	public String getData() {
		if(data!=null)
		{
			// Expects at least four digits, e.g. 120523 becomes 12/05/23; a null date is returned
			// as null.
			return data.substring(0, 2)+"/"+data.substring(2, 4)+"/"+data.substring(4);
		}
	else{
		return data;
	}
	}
	
	public String getInizio() {
		if(inizio!=null)
		{
			// Needs six digits in hhmmss form, e.g. 093015 becomes 09:30:15; getFine formats fine
			// the same way.
			return inizio.substring(0, 2)+":"+inizio.substring(2, 4)+":"+inizio.substring(4, 6);
		}
	else{
		return inizio;
	}
	}
	
	public String getFine() {
		if(fine!=null)
		{
			return fine.substring(0, 2)+":"+fine.substring(2, 4)+":"+fine.substring(4, 6);
		}
	else{
		return fine;
	}
	}
	
	// metodo che restituisce il tempo di inizio espresso in millisecondi
	public long getInizioLong(){
		// Seconds since midnight times 1000, e.g. 093015 gives 34215 s and 34215000 ms; inizio
		// must already be set.
		long start=Integer.valueOf(inizio.substring(0, 2))*3600+Integer.valueOf(inizio.substring(2, 4))*60+Integer.valueOf(inizio.substring(4, 6));
		return start*1000;
	}
	
	public String getDurata() {
		if((inizio!=null)&&(fine!=null))
		{
		// Both times become seconds since midnight; e.g. 093015 and 101005 give 34215 and 36605,
		// so delta is 2390, split into 0 h, 39 min and 50 s, giving 0:39:50 with no zero padding.
		Integer start=Integer.valueOf(inizio.substring(0, 2))*3600+Integer.valueOf(inizio.substring(2, 4))*60+Integer.valueOf(inizio.substring(4, 6));
		Integer stop=Integer.valueOf(fine.substring(0, 2))*3600+Integer.valueOf(fine.substring(2, 4))*60+Integer.valueOf(fine.substring(4, 6));
		//la durata in secondi risulta
		Integer delta=stop-start;
		
		Integer ore= delta/3600;
		Integer minuti= (delta-ore*3600)/60;
		Integer secondi= delta-minuti*60-ore*3600;
		
		String durata=ore+":"+minuti+":"+secondi;
		return  durata;
		}
	else{
		return null;
	}
	}
	
	public String getChilometri() {
		return chilometri;
	}
	
	
	public String getMoto() {
		return moto;
	}
	
	public String getPilota(){
		return pilota;
	}
	
	public boolean isGpsValido() {
		return gpsValidi;
	}
	
	public void setGpsValido(boolean GpsValido) {
		 gpsValidi=GpsValido;
	}
	
	public void setCircuito(String ValoreCircuito) {
		 circuito=ValoreCircuito;
	}
	
	public void setData(String ValoreData) {
		 data=ValoreData;
	}
	
	public void setInizio(String ValoreInizio) {
		 inizio=ValoreInizio;
	}
	
	public void setFine(String ValoreFine) {
		 fine=ValoreFine;
	}
	
	public void setDurata(String ValoreDurata) {
	}
	
	public void setChilometri(String ValoreChilometri) {
		 chilometri=ValoreChilometri;
	}
	
	public void setMoto(String ValoreMoto) {
		 moto=ValoreMoto;
	}
	
	public void setPilota(String ValorePilota) {
		 pilota=ValorePilota;
	}

	public void setInizioMemoriaDasy(int inizio) {
		this.inizioMemoria=inizio;
	}
	
	public void setFineMemoriaDasy(int fine) {
		this.fineMemoria=fine;
	}
	
	public int getInizioMemoriaDasy() {
		return inizioMemoria;
	}
	
	public int getFineMemoriaDasy() {
		return fineMemoria;
	}
	
	public void setPreviewDasy(boolean dasy){
		previewDasy=dasy;
	}
	
	public void setPreviewMini(boolean dasy){
		previewMini=dasy;
	}
	
	public boolean getPreviewMini(){
		return  previewMini;
	}
	
	public boolean getPreviewDasy(){
		return  previewDasy;
	}
        
    @Override
	public String toString() {
    	// previewDasy is checked first, so it wins when both flags are set; e.g. index 3 yields 3
    	// Track  12/05/23  09:30:15, or just 3  Track without a date, and 3-Track when neither
    	// flag is set.
    	if(previewDasy){
        if (data!=null)
        {
        	return   indice+"  "+circuito+"  "+getData()+"  "+getInizio();
        }else{
        	return   indice+"  "+circuito;
        }
    	}else if(previewMini){
    		return   indice+"  "+circuito+"  "+getData()+"  "+getInizio();
    	}else{
        return indice+"-"+circuito;
    	}
	}
	
	
	
}
