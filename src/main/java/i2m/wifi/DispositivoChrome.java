/*
 * Holds a device's name and address plus a settable time value, and formats the name and address
 * into fixed-width status lines.
 */
package i2m.wifi;

public class DispositivoChrome {
	private String nome=null;
	private String indirizzo=null;
	private long tempo=0;

	public DispositivoChrome(String n,String a) {
		nome=n;
		indirizzo=a;
	}

	public long getTempo() {
		return tempo;
	}
	
	public void setTempo(long t) {
		tempo=t;
	}
	
	String getNome() {
		return nome;
	}
	
	String getIndirizzo() {
		return indirizzo; 
	}
	
	String getStringaConnessione() {
		// The name must have at least 12 characters or substring throws; %12s and %18s then
		// right-align the two fields.
		String nomeTagliato = nome.substring(0, 12);
		String stringa = String.format(" Connected: %12s    %18s",nomeTagliato, indirizzo);
		return stringa;
	}

	String  getStringaTabella() {
		String nomeTagliato = nome.substring(0, 12);
		String stringa = String.format(" Chrome/DataLog: %12s  %18s",nomeTagliato, indirizzo);
		return stringa;
	}	
	
}
