/*
 * Holds the editable settings of one channel row: display flags, icons, colour, name, value range,
 * percentage bounds, reference type and value, filter, decimal count and alarm thresholds. The
 * constructor sets every field at once; afterwards they are read or changed either through named
 * accessors or through getCampo and setCampo, which map column indexes 0 to 17 onto the same
 * fields. The row number and the channel id have no column index and no setter, so they keep their
 * constructed values.
 */
package i2m.Dialog;

import java.awt.Color;

import javax.swing.ImageIcon;

public class TableRowChannels {
	private ImageIcon sopra;
	private boolean asse;
	private boolean mostra;
	private boolean info;
	private String nome;
	/**
	 * Has a getter but no setter and no column index, so it stays as passed to the constructor.
	 */
	private String canale;
	private Color colore;
	/**
	 * Only read through getNumeroRiga; no setter or column index reaches it.
	 */
	private int numeroRiga;
	private ImageIcon spessore;
	private ImageIcon stile;
	private double min;
	private double max;
	private double percentualeBassa;
	private double percentualeAlta;
	private String tipo;
	private double ref;
	private String filtro;
	private int decimali;
	private double alarmHi;
	private double alarmLow;

	/**
	 * The parameter order differs from the column order: canale comes before nome, and numeroRiga
	 * sits between filtro and decimali, so callers must follow this signature rather than the
	 * column index order.
	 */
	public TableRowChannels(ImageIcon sopra, boolean asse, boolean mostra,
			boolean info, String canale, String nome, Color colore,
			ImageIcon spessore, ImageIcon stile, double min, double max,
			double percentualeBassa, double percentualeAlta, String tipo,
			double ref, String filtro, int numeroRiga, int decimali,
			double alarmHi, double alarmLow) {
		this.sopra = sopra;
		this.asse = asse;
		this.mostra = mostra;
		this.info = info;
		this.nome = nome;
		this.canale = canale;
		this.colore = colore;
		this.numeroRiga = numeroRiga;
		this.spessore = spessore;
		this.stile = stile;
		this.min = min;
		this.max = max;
		this.percentualeBassa = percentualeBassa;
		this.percentualeAlta = percentualeAlta;
		this.tipo = tipo;
		this.ref = ref;
		this.filtro = filtro;
		this.decimali = decimali;
		this.alarmHi = alarmHi;
		this.alarmLow = alarmLow;
	}

	public int getNumeroRiga() {
		return numeroRiga;
	}

	public void setSpessore(ImageIcon spessore) {
		this.spessore = spessore;
	}

	public void setStile(ImageIcon stile) {
		this.stile = stile;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public void setDecimali(int decimali) {
		this.decimali = decimali;
	}

	public void setPercentualeBassa(double percentualeBassa) {
		this.percentualeBassa = percentualeBassa;
	}

	public void setPercentualeAlta(double percentualeAlta) {
		this.percentualeAlta = percentualeAlta;
	}

	public void setAlarmHi(double alarm) {
		this.alarmHi = alarm;
	}

	public void setAlarmLow(double alarm) {
		this.alarmLow = alarm;
	}

	/**
	 * Writes the field tipo, which column index 12 also reads and writes.
	 */
	public void setTipoRef(String tipo) {
		this.tipo = tipo;
	}

	public void setFiltro(String filtro) {
		this.filtro = filtro;
	}

	public void setRef(double ref) {
		this.ref = ref;
	}

	public ImageIcon getSpessore() {
		return spessore;
	}

	public ImageIcon getStile() {
		return stile;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public double getAlarmLow() {
		return alarmLow;
	}

	public double getAlarmHi() {
		return alarmHi;
	}

	public double getPercentualeBassa() {
		return percentualeBassa;
	}

	public double getPercentualeAlta() {
		return percentualeAlta;
	}

	public String getTipoRef() {
		return tipo;
	}

	public String getFiltro() {
		return filtro;
	}

	public double getRef() {
		return ref;
	}

	public ImageIcon getSopra() {
		return sopra;
	}

	public boolean getAsse() {
		return asse;
	}

	public boolean getMostra() {
		return mostra;
	}

	public boolean getInfo() {
		return info;
	}

	public String getNome() {
		return nome;
	}

	public String getCanale() {
		return canale;
	}

	public Color getColore() {
		return colore;
	}

	public int getDecimali() {
		return decimali;
	}

	public void setSopra(ImageIcon sopra) {
		this.sopra = sopra;
	}

	public void setAsse(boolean asse) {
		this.asse = asse;
	}

	public void setMostra(boolean mostra) {
		this.mostra = mostra;
	}

	public void setInfo(boolean info) {
		this.info = info;
	}

	public void setColore(Color colore) {
		this.colore = colore;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	/*
	 * 0 Sopra? 1 Asse? 2 Mostra? 3 Info? 4 Colore 5 Nome 6 Spessore 7 Tipo
	 * Linea 8 Min 9 Max 10 Bassa % 11 Alta % 12 Reference 13 Reference Value
	 * 14 Filtro 15 Decimali 16 Alarm Hi 17 Alarm Low
	 */
	public Object getCampo(int index) {
		// Primitive fields come back boxed, so index 1 yields a Boolean, index 8 a Double and
		// index 15 an Integer; any index outside 0 to 17, negative included, returns null.
		if (index == 0)
			return getSopra();
		if (index == 1)
			return getAsse();
		if (index == 2)
			return getMostra();
		if (index == 3)
			return getInfo();
		if (index == 4)
			return getColore();
		if (index == 5)
			return getNome();
		if (index == 6)
			return getSpessore();
		if (index == 7)
			return getStile();
		if (index == 8)
			return getMin();
		if (index == 9)
			return getMax();
		if (index == 10)
			return getPercentualeBassa();
		if (index == 11)
			return getPercentualeAlta();
		if (index == 12)
			return getTipoRef();
		if (index == 13)
			return getRef();
		if (index == 14)
			return getFiltro();
		if (index == 15)
			return getDecimali();
		if (index == 16)
			return getAlarmHi();
		if (index == 17)
			return getAlarmLow();
		return null;
	}

	/**
	 * Each branch casts obj to the type its setter needs, so callers must pass the boxed type
	 * getCampo returns for that index: a Double for 8 to 11, 13, 16 and 17, an Integer for 15.
	 * Another type throws ClassCastException, and null at indexes 1 to 3, 8 to 11, 13 or 15 to 17
	 * throws NullPointerException on unboxing. An index outside 0 to 17 changes nothing.
	 */
	public void setCampo(Object obj, int index) {
		if (index == 0)
			setSopra((ImageIcon) obj);
		if (index == 1)
			setAsse((Boolean) obj);
		if (index == 2)
			setMostra((Boolean) obj);
		if (index == 3)
			setInfo((Boolean) obj);
		if (index == 4)
			setColore((Color) obj);
		if (index == 5)
			setNome((String) obj);
		if (index == 6)
			setSpessore((ImageIcon) obj);
		if (index == 7)
			setStile((ImageIcon) obj);
		if (index == 8)
			setMin((Double) obj);
		if (index == 9)
			setMax((Double) obj);
		if (index == 10)
			setPercentualeBassa((Double) obj);
		if (index == 11)
			setPercentualeAlta((Double) obj);
		if (index == 12)
			setTipoRef((String) obj);
		if (index == 13)
			setRef(((Double) obj));
		if (index == 14)
			setFiltro((String) obj);
		// A Double such as 2.0 fails this Integer cast even though its value is whole.
		if (index == 15)
			setDecimali((Integer) obj);
		if (index == 16)
			setAlarmHi((Double) obj);
		if (index == 17)
			setAlarmLow((Double) obj);
	}
}
