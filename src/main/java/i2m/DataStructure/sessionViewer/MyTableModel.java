package i2m.DataStructure.sessionViewer;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Modello delle tabelle dei valori minimi, massimi e medi del visualizzatore dei giri
 * (e, tramite MyTableModelSess, delle sessioni).
 * La prima colonna contiene il nome del giro/sessione, le altre i valori (testo) dei canali visibili.
 * calcolaEstremi() trova, colonna per colonna, il valore piu' basso e quello piu' alto,
 * che MyDefaultCellRenderer evidenzia.
 */
public class MyTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private Vector<String> nomiColonne = new Vector<String>();
	private ArrayList<String[]> righe = new ArrayList<String[]>();

	// estremi per colonna (indice = colonna del modello); NaN finche' non calcolati
	private double[] minimi = new double[0];
	private double[] massimi = new double[0];

	/** Cancella colonne, righe ed estremi. */
	public void svuotaTabella() {
		nomiColonne.clear();
		righe.clear();
		minimi = new double[0];
		massimi = new double[0];
		fireTableStructureChanged();
	}

	/** Aggiunge una colonna in coda. */
	public void addColunmName(String nome) {
		nomiColonne.add(nome);
		fireTableStructureChanged();
	}

	/** Aggiunge una riga in coda: un valore per colonna. */
	public void addRow(String[] valori) {
		righe.add(valori);
		fireTableRowsInserted(righe.size() - 1, righe.size() - 1);
	}

	/**
	 * Per ogni colonna di valori (dalla seconda in poi) cerca il minimo e il massimo
	 * tra i valori numerici delle righe; i valori non numerici vengono ignorati.
	 */
	public void calcolaEstremi() {
		int colonne = getColumnCount();
		minimi = new double[colonne];
		massimi = new double[colonne];
		for (int col = 0; col < colonne; col++) {
			minimi[col] = Double.NaN;
			massimi[col] = Double.NaN;
			if (col == 0) {
				continue; // colonna dei nomi
			}
			for (int riga = 0; riga < righe.size(); riga++) {
				double v = valoreNumerico(riga, col);
				if (Double.isNaN(v)) {
					continue;
				}
				if (Double.isNaN(minimi[col]) || v < minimi[col]) {
					minimi[col] = v;
				}
				if (Double.isNaN(massimi[col]) || v > massimi[col]) {
					massimi[col] = v;
				}
			}
		}
		fireTableDataChanged();
	}

	/** True se la cella contiene il valore piu' basso della sua colonna (e la colonna non ha valori tutti uguali). */
	public boolean isMinimo(int row, int col) {
		return haEstremi(col) && valoreNumerico(row, col) == minimi[col];
	}

	/** True se la cella contiene il valore piu' alto della sua colonna (e la colonna non ha valori tutti uguali). */
	public boolean isMassimo(int row, int col) {
		return haEstremi(col) && valoreNumerico(row, col) == massimi[col];
	}

	private boolean haEstremi(int col) {
		return col < minimi.length && minimi[col] < massimi[col];
	}

	// i valori sono testo formattato, eventualmente con la virgola decimale
	private double valoreNumerico(int row, int col) {
		try {
			return Double.parseDouble(righe.get(row)[col].trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	public int getColumnCount() {
		return nomiColonne.size();
	}

	public int getRowCount() {
		return righe.size();
	}

	public String getColumnName(int col) {
		return nomiColonne.get(col);
	}

	public Object getValueAt(int row, int col) {
		return righe.get(row)[col];
	}
}
