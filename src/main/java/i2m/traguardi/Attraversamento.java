/*
 * Represents a named crossing point: latitude and longitude are held as packed degree-minute
 * numbers with separate hemisphere and east/west letters, along with a direction, an on/off
 * direction flag and a sensitivity. Instances can be copied field by field, compared on position
 * and direction, converted to signed integer-scaled coordinates, and written out as delimited text
 * lines.
 */
package i2m.traguardi;

import java.util.Locale;

public class Attraversamento {

	private String nome;

	private double latitudine;
	private double longitudine;
	private String emisfero;
	private String verso;
	private int direzione;
	/**
	 * Holds 1 or 0; the constructor stores whatever int it is given, but isDirezioneValida treats
	 * only exactly 1 as true.
	 */
	private int usaDirezione;
	private int sensibilita;

	public Attraversamento() {

	}

	public Attraversamento(String nomeAttraversamento, double latitudineAttraversamento, String emisferoAttraversamento,
			double longitudineAttraversamento, String versoAttraversamento, int direzioneAttraversamento,
			int direzioneValida, int sensibilitaRelativa) {

		usaDirezione = 1;

		nome = nomeAttraversamento;
		latitudine = latitudineAttraversamento;
		emisfero = emisferoAttraversamento;
		longitudine = longitudineAttraversamento;
		verso = versoAttraversamento;
		direzione = direzioneAttraversamento;
		usaDirezione = direzioneValida;
		sensibilita = sensibilitaRelativa;

	}

	/**
	 * The direction flag is normalised to 1 or 0 here; the name goes through getNome, so a null or
	 * blank source name arrives as "Error".
	 */
	public void copia(Attraversamento origine) {

		nome = origine.getNome();

		latitudine = origine.getLatitudine();
		longitudine = origine.getLongitudine();
		emisfero = origine.getEmisfero();
		verso = origine.getVerso();
		direzione = origine.getDirezione();
		if (origine.isDirezioneValida()) {
			usaDirezione = 1;
		} else {
			usaDirezione = 0;
		}

		sensibilita = origine.getSensibilita();
	}

	/**
	 * Strips only space characters from both ends, not tabs or newlines, and turns null or
	 * all-space input into "Error"; for example "  AB " becomes "AB".
	 */
	public String getStringaPulita(String origine) {

		if (origine == null)
			origine = "Error";

		String finale = origine;


		while (finale.endsWith(" ")) {
			finale = finale.substring(0, finale.length() - 1);
		}

		while (finale.startsWith(" ")) {
			finale = finale.substring(1, finale.length());
		}

		if (finale.length() == 0) {
			finale = "Error";
		}

		return finale;
	}

	public String getNome() {
		return getStringaPulita(nome);
	}

	public void setNome(String nomeAttraversamento) {
		nome = nomeAttraversamento;
	}

	public void setDirezione(int direzioneAttraversamento) {
		direzione = direzioneAttraversamento;
	}

	public int getDirezione() {
		return direzione;
	}

	public void setSensibilita(int sensibilitaRelativa) {
		sensibilita = sensibilitaRelativa;
	}

	public int getSensibilita() {
		return sensibilita;
	}

	public boolean isDirezioneValida() {
		if (usaDirezione == 1)
			return true;

		return false;
	}

	public void setDirezioneValida(boolean valida) {
		if (valida) {
			usaDirezione = 1;
		} else {
			usaDirezione = 0;
		}
	}

	public void setLatitudine(double latitudineAttraversamento) {
		latitudine = latitudineAttraversamento;
	}

	public Double getLatitudine() {
		return latitudine;
	}

	public void setLongitudine(double longitudineAttraversamento) {
		longitudine = longitudineAttraversamento;
	}

	public Double getLongitudine() {
		return longitudine;
	}

	/**
	 * The value is padded to 9 characters as DDMM.mmmm, then degrees*600000 + minutes*10000 + the
	 * four fraction digits gives ten-thousandths of a minute; 4530.1234 gives 27000000 + 300000 +
	 * 1234 = 27301234.
	 */
	public double getLatitudineDecimale() {


		String s = String.format("%09.4f", latitudine);
		double res = Double.valueOf(s.substring(0, 2)) * 600000 + Double.valueOf(s.substring(2, 4)) * 10000
				+ Double.valueOf(s.substring(5));

		// Any hemisphere not starting with "N" makes the result negative.
		if (emisfero.startsWith("N"))
			return res;
		else
			return -res;
	}

	public double getLongitudineDecimale() {


		// Same scaling with three degree digits: 01230.5000 gives 7200000 + 300000 + 5000 =
		// 7505000, negated unless verso starts with "E".
		String s = String.format("%010.4f", longitudine);
		double res = Double.valueOf(s.substring(0, 3)) * 600000 + Double.valueOf(s.substring(3, 5)) * 10000
				+ Double.valueOf(s.substring(6));

		if (verso.startsWith("E"))
			return res;
		else
			return -res;

	}

	/**
	 * Name, sensitivity and the direction flag are ignored; coordinates must match exactly as
	 * doubles.
	 */
	public boolean uguale(Attraversamento a) {

		if (a == null)
			return false;

		if (!emisfero.equals(a.getEmisfero()))
			return false;

		if (!verso.equals(a.getVerso()))
			return false;

		if (latitudine != a.getLatitudine())
			return false;

		if (longitudine != a.getLongitudine())
			return false;

		if (direzione != a.getDirezione())
			return false;

		return true;
	}

	public String getEmisfero() {

		return emisfero;
	}

	public void setEmisfero(String emisferoAttraversamento) {

		emisfero = emisferoAttraversamento;

	}

	public void setVerso(String versoAttraversamento) {

		verso = versoAttraversamento;

	}

	public String getVerso() {

		return verso;
	}

	/**
	 * Returns the raw name, unlike getNome, so it can be null or padded.
	 */
	@Override
	public String toString() {
		return nome;
	}

	public String getMinilapString() {

		String line = "        ";

		// Appending eight spaces then cutting at 8 pads or truncates the name to exactly 8
		// characters, e.g. "ABC" becomes "ABC     ".
		String nomeRiga = (nome == null ? "" : nome).concat(line);
		nomeRiga = nomeRiga.substring(0, 8);

		// Locale.US keeps the decimal point a dot; direction is zero-padded to three digits and
		// the flag written as one digit.
		line = String.format(Locale.US, "%8s,%09.4f," + emisfero + ",%010.04f," + verso + ",%03d,%1d," + sensibilita
				+ ",", nomeRiga, latitudine, longitudine, direzione, usaDirezione);

		return line;

	}

	public String getChromeString() {

		String line = "        ";


		// Same coordinate layout as the comma line, but fields are separated by semicolons and
		// name, flag and sensitivity are left out.
		line = String.format(Locale.US, "%09.4f," + emisfero + ";%010.04f," + verso + ";%03d;", latitudine, longitudine,
				direzione);

		return line;

	}

}
