/*
 * Parses one comma-separated line into circuit, date, size, name and an optional time and number,
 * and renders it as a table row. For "monza,22/03/2015,4563,pippo,135425" the time is 135425 and
 * the number stays 0.
 */
package i2m.wifi;

import java.util.StringTokenizer;

public class FileDati {
	private String nome=null;
	private String data=null;
	private String ora=null;
	private String circuito=null;
	private int dimensione=0;
	private int numero=0;
	public FileDati(String stringa) {
		// StringTokenizer skips empty tokens, so a trailing comma adds nothing; fewer than four
		// tokens makes nextToken throw, and a non-numeric size makes Integer.valueOf throw.
		final StringTokenizer st = new StringTokenizer(stringa,",");
		circuito=st.nextToken();							
		data=st.nextToken();							
		String stringaDimensione=st.nextToken();
		dimensione=Integer.valueOf(stringaDimensione);
		nome=st.nextToken();
		if (st.hasMoreTokens()) ora=st.nextToken();			
		if (st.hasMoreTokens()) {
			String stringaNumero=st.nextToken();
			numero=Integer.valueOf(stringaNumero);
		}
	}
	public String getNome() {
		return nome;
	}
	public String getData() {
		return data;
	}
	public String getCircuito() {
		return circuito;
	}
	public int getNumero() {
		return numero;
	}
	public String getOra() {
		if (ora == null) return "------";
		else		
			return ora;
	}
	public int getDimensione() {
		return dimensione;
	}
	public String getStringaTabella() {
		// Stores the placeholder in the field so the six-character slicing below works; for
		// example, 135425 shows as 13:54.25.
		if (ora == null) ora ="------";
		String stringa = String.format("%12s     %10s    %8dk    %2s:%2s.%2s    %d",circuito, data, dimensione,
				ora.substring(0, 2),ora.substring(2, 4),ora.substring(4, 6),numero);
		return stringa;
	}
}
