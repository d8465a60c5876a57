package i2m.grafico;

import java.awt.Color;

/**
 * Riga della tabella della finestra Info (InfoDialog): valori di un canale di una sessione
 * o di un giro alla posizione del cursore (e del secondo cursore).
 */
public class TableRowInfo {
	private Color coloreInfo;
	private String nomeInfo;
	private String nomeCampo;
	private String valore;
	private String valore2;
	private String delta;
	private String media;
	private String min;
	private String max;
	private String derivata;
	private String id; // "sessione" oppure "sessione-giro"
	private int numeroCanale; // ordinale del ValueType; -1 riga spazio/tempo, -2 riga spazio/tempo della sessione o giro

	public TableRowInfo(Color colore, String nome, String nomeCampo, String valore, String valore2,
			String delta, String media, String min, String max, String derivata, String id, int numCanale) {
		this.coloreInfo = colore;
		this.nomeInfo = nome;
		this.nomeCampo = nomeCampo;
		this.valore = valore;
		this.valore2 = valore2;
		this.delta = delta;
		this.media = media;
		this.min = min;
		this.max = max;
		this.derivata = derivata;
		this.id = id;
		this.numeroCanale = numCanale;
	}

	public String getID() {
		return this.id;
	}

	public int getNumeroCanale() {
		return this.numeroCanale;
	}

	public void setValore(String valore) {
		this.valore = valore;
	}

	public void setValore2(String valore) {
		this.valore2 = valore;
	}

	public void setDelta(String valore) {
		this.delta = valore;
	}

	public void setMedia(String valore) {
		this.media = valore;
	}

	public void setMin(String valore) {
		this.min = valore;
	}

	public void setMax(String valore) {
		this.max = valore;
	}

	public void setDerivata(String valore) {
		this.derivata = valore;
	}

	/*
	 * 0 - Colore 1 - Nome 2 - Nome campo 3 - Valore 4 - Valore2 5 - Delta 6 - Media 7 - Min 8 - Max 9 - Derivata
	 * (stesso ordine delle colonne di InfoDialog)
	 */
	public Object getCampo(int index) {
		switch (index) {
		case 0: return coloreInfo;
		case 1: return nomeInfo;
		case 2: return nomeCampo;
		case 3: return valore;
		case 4: return valore2;
		case 5: return delta;
		case 6: return media;
		case 7: return min;
		case 8: return max;
		case 9: return derivata;
		default: return null;
		}
	}

	public void setCampo(Object obj, int index) {
		switch (index) {
		case 0: coloreInfo = (Color) obj; break;
		case 1: nomeInfo = (String) obj; break;
		case 2: nomeCampo = (String) obj; break;
		case 3: valore = (String) obj; break;
		case 4: valore2 = (String) obj; break;
		case 5: delta = (String) obj; break;
		case 6: media = (String) obj; break;
		case 7: min = (String) obj; break;
		case 8: max = (String) obj; break;
		case 9: derivata = (String) obj; break;
		default: break;
		}
	}
}
