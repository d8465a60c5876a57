/*
 * Holds one statistics row for a channel: a colour, a name, and the min, max and average already
 * formatted as strings. getCampo and setCampo map column indexes 0 to 4 onto colour, name, min,
 * max and average; the channel number is set only by the constructor and has no index or setter.
 */
package i2m.Dialog;

import java.awt.Color;

public class TableRowStat {
	private String nomeInfo;
	private String media;
	private String min;
	private String max;
	private int numeroCanale;
	private Color coloreInfo;

	public TableRowStat(Color colore, String nome, String _min, String _max,
			String _avg, int numCanale) {
		this.nomeInfo = nome;
		this.media = _avg;
		this.min = _min;
		this.max = _max;
		this.numeroCanale = numCanale;
		this.coloreInfo = colore;
	}

	public void setColore(Color colore) {
		this.coloreInfo = colore;
	}

	public Color getColore() {
		return this.coloreInfo;
	}

	public void setNome(String nome) {
		this.nomeInfo = nome;
	}

	public int getNumeroCanale() {
		return this.numeroCanale;
	}

	public void setMedia(String valore) {
		this.media = valore;
	}

	public String getNome() {
		return this.nomeInfo;
	}

	public String getMedia() {
		return this.media;
	}

	public String getMin() {
		return this.min;
	}

	public String getMax() {
		return this.max;
	}

	public void setMin(String valore) {
		this.min = valore;
	}

	public void setMax(String valore) {
		this.max = valore;
	}

	/*
	 * 0 - Colore 1 - Nome 2 Min 3 - Max 4 - Media 
	 */
	public Object getCampo(int index) {
		// Any index outside 0 to 4 returns null.
		if (index == 0)
			return getColore();
		if (index == 1)
			return getNome();
		if (index == 2)
			return getMin();
		if (index == 3)
			return getMax();
		if (index == 4)
			return getMedia();
		return null;
	}

	/**
	 * Every column holds an object, so null is stored without error; a value of the wrong type
	 * throws ClassCastException, and an index outside 0 to 4 changes nothing.
	 */
	public void setCampo(Object obj, int index) {
		if (index == 0)
			setColore((Color) obj);
		if (index == 1)
			setNome((String) obj);
		if (index == 2)
			setMin((String) obj);
		if (index == 3)
			setMax((String) obj);
		if (index == 4)
			setMedia((String) obj);
	}
}
