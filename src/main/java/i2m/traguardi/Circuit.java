/*
 * Holds a finish line at index 0 and its split crossings as an ordered list of Attraversamento
 * objects, and converts them to and from text lines. estraiInfo parses a comma-separated line into
 * shared scratch fields, which the line-based constructor and aggiungiSplit then wrap in a new
 * Attraversamento. getMinilapString writes that same comma format back out, and getChromeString
 * builds a fixed-slot, semicolon-separated record. Every parse overwrites the scratch fields, so
 * each Attraversamento must be built right after its own estraiInfo call. Element 0 stands for the
 * circuit itself: its name drives toString, sorting and setNome, and rimuoviSplit never removes
 * it.
 */
package i2m.traguardi;

import java.util.StringTokenizer;

import javax.swing.DefaultListModel;

public class Circuit implements Comparable<Circuit> {

	/**
	 * Scratch values written by estraiInfo and read only when the next Attraversamento is
	 * constructed; they do not describe the circuit afterwards.
	 */
	private String nome;

	private float latitudine;
	private float longitudine;
	private String emisfero;
	private String verso;
	private int direzione;
	private int usaDirezione;
	private int sensibilita;


	/**
	 * Index 0 is the finish crossing and indices 1 and up are splits. Elements are stored
	 * raw-typed and cast to Attraversamento on every read.
	 */
	private DefaultListModel attraversamentiLM;


	/**
	 * Changed only by a lowercase "t," line in estraiInfo, by setTempoMinimo or by copiaCircuito.
	 * It is written back without decimals by getMinilapString.
	 */
	private double tempoMinimo = 0.0;

	/**
	 * Builds a circuit with only a finish crossing, sensitivity 0 and tempoMinimo left at 0.0.
	 */
	public Circuit(String nomeCircuito, float latitudineTraguardo, String emisferoTraguardo,
			float longitudineTraguardo, String versoTraguardo, int direzioneTraguardo, int direzioneValida) {

		Attraversamento att = new Attraversamento(nomeCircuito, latitudineTraguardo, emisferoTraguardo,
				longitudineTraguardo, versoTraguardo, direzioneTraguardo, direzioneValida, 0);

		attraversamentiLM = new DefaultListModel();
		attraversamentiLM.addElement(att);

	}

	/**
	 * The finish crossing takes every value from the parsed line, including its name token.
	 */
	public Circuit(String line) {
		estraiInfo(line);
		Attraversamento att = new Attraversamento(nome, latitudine, emisfero, longitudine, verso, direzione,
				usaDirezione, sensibilita);
		attraversamentiLM = new DefaultListModel();
		attraversamentiLM.addElement(att);
	}

	/**
	 * Replaces this circuit's crossings with new objects filled through Attraversamento.copia, so
	 * the two lists hold different instances. If origine is this object, clear empties the list
	 * first and nothing is copied back.
	 */
	public void copiaCircuito(Circuit origine) {

		attraversamentiLM.clear();

		for (int i = 0; i < origine.numeroAttraversamenti(); i++) {
			Attraversamento at = new Attraversamento();

			at.copia(origine.getAttraversamento(i));

			attraversamentiLM.addElement(at);
		}

		tempoMinimo = origine.getTempoMinimo();
	}

	public double getTempoMinimo() {
		return tempoMinimo;
	}

	public void setTempoMinimo(double tempo) {
		tempoMinimo = tempo;
	}

	/**
	 * StringTokenizer skips empty fields, so ",," collapses and later values shift one place left.
	 * The first two tokens (record type and number) are discarded. A missing name, hemisphere or
	 * verso token throws NoSuchElementException, which is not caught. A missing or bad numeric
	 * field falls back to its default instead.
	 */
	private void estraiInfo(String line) {

		boolean eccezione = false;

		StringTokenizer st = new StringTokenizer(line, ",");

		st.nextElement();
		st.nextElement();

		nome = (String) st.nextToken();


		try {
			latitudine = Float.valueOf(st.nextToken()).floatValue();
		} catch (Exception e) {
			latitudine = 0;
		}

		emisfero = st.nextElement().toString();


		try {
			longitudine = Float.valueOf(st.nextToken()).floatValue();
		} catch (Exception e) {
			longitudine = 0;
		}

		verso = st.nextElement().toString();


		// If direzione fails to parse, usaDirezione is forced to 0 below, even when it parsed. For
		// example, "...,abc,1,5" gives direzione 0, usaDirezione 0 and sensibilita 5.
		try {
			direzione = Integer.parseInt(st.nextToken());
		} catch (Exception e) {

			direzione = 0;
			eccezione = true;
		}

		try {

			usaDirezione = Integer.parseInt(st.nextToken());

		} catch (Exception e) {
			// An absent or non-numeric usaDirezione counts as 1, meaning direction is used.
			usaDirezione = 1;
		}


		if (eccezione)

			usaDirezione = 0;

		try {
			sensibilita = Integer.parseInt(st.nextToken());
		} catch (Exception e) {
			sensibilita = 0;
		}

		// Only a lowercase "t," prefix reads the trailing time. A "T," line leaves tempoMinimo at
		// its previous value.
		if (line.startsWith("t,")) {
			if (st.hasMoreTokens()) {
				try {
					// parseInt rejects decimals, so "12.5" yields 0, while the "%.0f" output of
					// getMinilapString reads back correctly.
					tempoMinimo = Integer.parseInt(st.nextToken());
				} catch (Exception e) {
					tempoMinimo = 0;
				}
			}
		}

	}

	/**
	 * Appends the split at the end of the list whatever numero is, naming it "SPLIT" plus the
	 * number (3 gives "SPLIT3").
	 */
	public void aggiungiSplit(int numero, float latitudineTraguardo, String emisferoTraguardo,
			float longitudineTraguardo, String versoTraguardo, int direzioneTraguardo, int direzioneValida,
			int sensibilita) {

		String nomeSplit = new StringBuilder("SPLIT").append(Integer.valueOf(numero).toString()).toString();

		Attraversamento att = new Attraversamento(nomeSplit, latitudineTraguardo, emisferoTraguardo,
				longitudineTraguardo, versoTraguardo, direzioneTraguardo, direzioneValida, sensibilita);

		attraversamentiLM.addElement(att);

	}

	public void aggiungiSplit(String line) {
		estraiInfo(line);
		Attraversamento att = new Attraversamento(nome, latitudine, emisfero, longitudine, verso, direzione,
				usaDirezione, sensibilita);
		attraversamentiLM.addElement(att);
	}

	/**
	 * Parsing overwrites the scratch fields, and on a "t," line also tempoMinimo. Only
	 * usaDirezione exactly 1 returns true.
	 */
	public boolean versoValido(String line) {
		estraiInfo(line);
		if (usaDirezione == 1)
			return true;
		return false;

	}

	/**
	 * An index at or past the size returns null. A negative index throws from elementAt.
	 */
	public Attraversamento getAttraversamento(int index) {
		if (index >= attraversamentiLM.size())
			return null;
		return (Attraversamento) attraversamentiLM.elementAt(index);
	}

	/**
	 * Index 0 is protected, so the finish crossing can never be removed this way.
	 */
	public void rimuoviSplit(int index) {
		if (index == 0 || index >= attraversamentiLM.size())
			return;
		attraversamentiLM.remove(index);

	}

	/**
	 * Compares at most the first three crossings, using only this circuit's count to decide how
	 * many. With ancheSplit false, only the finish crossing is checked.
	 */
	public boolean ugualeMini(Circuit c, boolean ancheSplit) {


		if (numeroAttraversamenti() > 0) {
			if (!getAttraversamento(0).uguale(c.getAttraversamento(0)))
				return false;
		}


		if (!ancheSplit)
			return true;


		if (numeroAttraversamenti() > 1) {
			if (!getAttraversamento(1).uguale(c.getAttraversamento(1)))
				return false;
		}

		if (numeroAttraversamenti() > 2) {
			if (!getAttraversamento(2).uguale(c.getAttraversamento(2)))
				return false;
		}

		return true;
	}

	/**
	 * Renumbers the splits by position. For example, after removing index 1 from [finish, SPLIT1,
	 * SPLIT2], the remaining split becomes SPLIT1. Each new name is also printed to standard
	 * output.
	 */
	public void riordinaNomiSplit() {

		Integer i = numeroAttraversamenti();

		if (i.intValue() <= 1) {
			return;
		}

		for (Integer j = Integer.valueOf(1); j.intValue() < i.intValue(); j = Integer.valueOf(j.intValue() + 1)) {
			String nomeSplit = new StringBuilder("SPLIT").append(j.toString()).toString();
			System.out.println(new StringBuilder("riordina:").append(nomeSplit).toString());
			((Attraversamento) attraversamentiLM.elementAt(j.intValue())).setNome(nomeSplit);
		}

	}

	/**
	 * Renames only the finish crossing. An empty list makes elementAt throw.
	 */
	public void setNome(String s) {
		((Attraversamento) attraversamentiLM.elementAt(0)).setNome(s);
	}

	public int numeroAttraversamenti() {

		return attraversamentiLM.size();

	}

	public String toString() {
		return attraversamentiLM.elementAt(0).toString();
	}


	/**
	 * Lays out four crossing slots: slots 1–3 followed by the tempi block, then slot 4 followed by
	 * tempi4. Unused slots are filled with nullo. With two crossings, the output is name;c0 c1
	 * nullo tempi nullo tempi4. Sizes of 0 or above 4 return "".
	 */
	public String getChromeString() {

		String tempi = "59:59.000;59:59.000;0;59:59.000;59:59.000;59:59.000;59:59.000;59:59.000;59:59.000;";
		String tempi4 = "59:59.000;59:59.000;";
		String nullo = "0000.0000,S;00000.0000,E;000;";

		switch (attraversamentiLM.size()) {
		case 1:
			return new StringBuilder(String.valueOf(((Attraversamento) attraversamentiLM.elementAt(0)).getNome()))
					.append(";").append(((Attraversamento) attraversamentiLM.elementAt(0)).getChromeString())
					.append(nullo).append(nullo).append(tempi).append(nullo).append(tempi4).toString();

		case 2:
			return new StringBuilder(String.valueOf(((Attraversamento) attraversamentiLM.elementAt(0)).getNome()))
					.append(";").append(((Attraversamento) attraversamentiLM.elementAt(0)).getChromeString())
					.append(((Attraversamento) attraversamentiLM.elementAt(1)).getChromeString()).append(nullo)
					.append(tempi).append(nullo).append(tempi4).toString();

		case 3:
			return new StringBuilder(String.valueOf(((Attraversamento) attraversamentiLM.elementAt(0)).getNome()))
					.append(";").append(((Attraversamento) attraversamentiLM.elementAt(0)).getChromeString())
					.append(((Attraversamento) attraversamentiLM.elementAt(1)).getChromeString())
					.append(((Attraversamento) attraversamentiLM.elementAt(2)).getChromeString()).append(tempi)
					.append(nullo).append(tempi4).toString();

		case 4:
			return new StringBuilder(String.valueOf(((Attraversamento) attraversamentiLM.elementAt(0)).getNome()))
					.append(";").append(((Attraversamento) attraversamentiLM.elementAt(0)).getChromeString())
					.append(((Attraversamento) attraversamentiLM.elementAt(1)).getChromeString())
					.append(((Attraversamento) attraversamentiLM.elementAt(2)).getChromeString()).append(tempi)
					.append(((Attraversamento) attraversamentiLM.elementAt(3)).getChromeString()).append(tempi4)
					.toString();

		default:
			return "";
		}

	}

	/**
	 * Split 0 gives the finish record, with the circuit number one-based and zero-padded (0
	 * becomes "t,01,") and tempoMinimo rounded (12.0 becomes "12,"). Any other value gives "s,NN,"
	 * followed by that split's crossing text. Both prefixes fill the two tokens that estraiInfo
	 * discards.
	 */
	public String getMinilapString(int numeroCircuito, int numeroSplit) {

		if (numeroSplit == 0) {

			return new StringBuilder("t,").append(String.format("%02d,", Integer.valueOf(numeroCircuito + 1)))
					.append(((Attraversamento) attraversamentiLM.elementAt(0)).getMinilapString()).append(",")
					.append(String.format("%.0f,", tempoMinimo)).toString();

		}

		return new StringBuilder("s,").append(String.format("%02d,", Integer.valueOf(numeroSplit)))
				.append(((Attraversamento) attraversamentiLM.elementAt(numeroSplit)).getMinilapString()).toString();

	}

	/**
	 * Sorts by finish-crossing name and ignores case, so "monza" and "MONZA" compare as equal.
	 */
	@Override
	public int compareTo(Circuit c) {

		return this.getAttraversamento(0).getNome().compareToIgnoreCase(c.getAttraversamento(0).getNome());
	}

}
