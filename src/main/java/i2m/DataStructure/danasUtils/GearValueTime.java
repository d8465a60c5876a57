package i2m.DataStructure.danasUtils;

/**
 * Marcia rilevata dal rapporto tra giri motore e velocità (vedi DanasSession.findGears):
 * <br>value: rapporto rilevato;
 * <br>time: numero di campioni in cui il rapporto è stato osservato (incrementato da {@link #increase()}).
 * <br>Due marce sono uguali se i loro rapporti differiscono meno della tolleranza relativa
 * {@link #TOLLERANZA}, così i campioni della stessa marcia (affetti da rumore) vengono raggruppati.
 */
public class GearValueTime {

	/** scostamento relativo massimo tra due rapporti della stessa marcia */
	private static final double TOLLERANZA = 0.03;

	/** numero di campioni osservati con questo rapporto */
	public int time;

	/** rapporto della marcia */
	public double value;

	/**
	 * @param gear rapporto rilevato in un campione
	 */
	public GearValueTime(double gear) {
		value = gear;
		time = 1;
	}

	/**
	 * @return rapporto della marcia
	 */
	public Double getValue() {
		return value;
	}

	/**
	 * Conta un ulteriore campione con questo rapporto
	 */
	public void increase() {
		time++;
	}

	/**
	 * Uguaglianza con tolleranza sul rapporto (usata da Vector.indexOf e dal confronto
	 * con la marcia del campione precedente)
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GearValueTime))
			return false;
		double altro = ((GearValueTime) o).value;
		return Math.abs(value - altro) <= TOLLERANZA * Math.max(Math.abs(value), Math.abs(altro));
	}

	/**
	 * Costante: l'uguaglianza con tolleranza non permette un hash che distingua i rapporti
	 */
	@Override
	public int hashCode() {
		return 0;
	}
}
