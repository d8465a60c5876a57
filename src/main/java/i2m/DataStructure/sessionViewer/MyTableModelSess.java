package i2m.DataStructure.sessionViewer;

/**
 * Modello delle tabelle dei valori minimi, massimi e medi del visualizzatore delle sessioni:
 * identico a quello dei giri (MyTableModel), una riga per sessione.
 */
public class MyTableModelSess extends MyTableModel {

	private static final long serialVersionUID = 1L;
}
