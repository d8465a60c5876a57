package i2m;

/**
 * Riassunto di un file di sessione trovato da File > Apri Database (vedi i2m.Dialog.DatabaseDialog):
 * nome del file, data, pilota, tipi di sessione, miglior giro, distanza, circuito e presenza del GPS.
 * <br>Gli elementi si ordinano per data (dalla più vecchia), a parità di data per circuito e nome del file.
 */
public class FileDatabase implements Comparable<FileDatabase> {

	private String nomeFile = "";
	/** data nel formato aa/MM/gg (quello del filtro per data del database) */
	private String data = "";
	private String pilota = "";
	private String tipo = "";
	private String tipo2 = "";
	private String tipo3 = "";
	private String best = "";
	/** distanza percorsa in km */
	private String distanza = "";
	private String circuito = "";
	private boolean gpsValido = false;

	public String getNomeFile() {
		return nomeFile;
	}

	public void setNomeFile(String nome) {
		nomeFile = nome;
	}

	/**
	 * @return data nel formato aa/MM/gg, stringa vuota se non impostata
	 */
	public String getData() {
		return data;
	}

	/**
	 * @param dataFile data come scritta nel record $DATE (ggMMaa)
	 */
	public void setData(String dataFile) {
		data = dataFile.substring(4) + "/" + dataFile.substring(2, 4) + "/" + dataFile.substring(0, 2);
	}

	public String getPilota() {
		return pilota;
	}

	public void setPilota(String nome) {
		pilota = nome;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String t) {
		tipo = t;
	}

	public String getTipo2() {
		return tipo2;
	}

	public void setTipo2(String t) {
		tipo2 = t;
	}

	public String getTipo3() {
		return tipo3;
	}

	public void setTipo3(String t) {
		tipo3 = t;
	}

	/**
	 * @param tempo miglior giro come scritto nel record $BEST (m:ss.xxx)
	 */
	public void setBest(String tempo) {
		best = tempo;
	}

	/**
	 * @return distanza percorsa in km (come scritta nel record $DIST), stringa vuota se non impostata
	 */
	public String getDistanza() {
		return distanza;
	}

	public void setDistanza(String km) {
		distanza = km;
	}

	public String getCircuito() {
		return circuito;
	}

	public void setCircuito(String nome) {
		circuito = nome;
	}

	public void setGpsValido(boolean valido) {
		gpsValido = valido;
	}

	/**
	 * Ordine per data, poi per circuito, poi per nome del file
	 */
	@Override
	public int compareTo(FileDatabase altro) {
		int c = data.compareTo(altro.data);
		if (c == 0)
			c = circuito.compareTo(altro.circuito);
		if (c == 0)
			c = nomeFile.compareTo(altro.nomeFile);
		return c;
	}

	/**
	 * Riga a colonne fisse per la lista del database (carattere Courier):
	 * data, circuito, tipi, pilota, miglior giro, distanza, GPS
	 */
	@Override
	public String toString() {
		String tipi = tipo;
		if (tipo2.length() > 0)
			tipi += "/" + tipo2;
		if (tipo3.length() > 0)
			tipi += "/" + tipo3;
		String km = distanza.length() > 0 ? distanza + " km" : "";
		return String.format("%-8s  %-20s  %-18s  %-16s  %-10s  %10s  %s", data, circuito, tipi, pilota, best, km,
				gpsValido ? "GPS" : "");
	}
}
