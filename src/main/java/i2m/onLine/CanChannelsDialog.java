/*
 * Holds the CAN channel settings as 135 rows and edits them in a modal table. The constructor
 * fills the vector, resets every row to factory values and then builds a model that reads and
 * writes those same row objects. Edits made in the table therefore land directly in the vector
 * returned by getElencoRighe. setCanaleDefault and ripristinaTabella change rows in place and then
 * call ricaricaTutto so the table redraws.
 */
package i2m.onLine;

import i2m.Language;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Tabella dei canali CAN del DataLog-PRO.
 * Righe 0..6: ingressi riservati (rpm, vel2, vel1, acqua, olio, benzina, neutro);
 * righe 7..134: i 128 canali CAN definibili (indice di DasyProSettingsDialog = riga + 1).
 * Le righe sono condivise con DasyProSettingsDialog, che le invia nelle righe CanWifiSettings.
 */
public class CanChannelsDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * The reserved rows come first, so definable channel i sits at vector position
	 * CANALI_RISERVATI + i.
	 */
	private static final int CANALI_RISERVATI = 7;
	private static final int CANALI_CAN = 128;
	private static final String[] NOMI_RISERVATI = { "Rpm", "Vel2", "Vel1", "Acqua", "Olio", "Benzina", "Neutro" };
	private static final String[] COLONNE = { "Usa", "N.", "Nome", "Tipo", "Frequenza", "Id", "Byte1", "Byte2",
			"Maschera", "Divisione", "Guadagno", "Offset", "Minimo", "Massimo", "Tipo sensore", "Segno",
			"Byte multiplex", "Valore multiplex", "Can" };
	/**
	 * CLASSI must stay aligned with COLONNE, with one entry per column (19 each); getColumnClass
	 * returns it, so JTable shows the Boolean column as check boxes.
	 */
	private static final Class<?>[] CLASSI = { Boolean.class, Integer.class, String.class, String.class,
			Integer.class, Integer.class, Integer.class, Integer.class, String.class, Integer.class, Float.class,
			Float.class, Float.class, Float.class, String.class, String.class, String.class, Integer.class,
			Integer.class };

	private Vector<CanTableRow> elencoRighe = new Vector<CanTableRow>();
	private CanTableModel model;
	private JButton chiudiB;

	public CanChannelsDialog(DasyProSettingsDialog owner) {
		super(owner, Language.string("Canali CAN"), true);
		for (int i = 0; i < CANALI_RISERVATI + CANALI_CAN; i++) {
			// Numbering restarts for the definable block: position 0 gets 1, position 6 gets 7,
			// position 7 gets 1 again and position 134 gets 128.
			int numero = (i < CANALI_RISERVATI) ? i + 1 : i - CANALI_RISERVATI + 1;
			elencoRighe.add(new CanTableRow(numero, false, "", "Default", 10, 0, 1, 2, "1111111111111111", 1, 1, 0, 0, 1023,
					"Linear", "UNSIGNED", "OFF", 0, 1));
		}
		// Runs before the model exists, so ricaricaTutto fires nothing here; this reset is also
		// what gives the reserved rows their names.
		ripristinaTabella();

		model = new CanTableModel();
		JTable table = new JTable(model);
		// The column indexes below follow COLONNE: 3 Tipo, 4 Frequenza, 9 Divisione, 14 Tipo
		// sensore, 15 Segno, 16 Byte multiplex and 18 Can; reordering COLONNE means updating them.
		table.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(new JComboBox<String>(new String[] {
				"Default", "Can Bus", "Analog1", "Analog2", "Analog3", "Analog4", "Analog5", "Analog6", "Analog7", "Analog8" })));
		table.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(new JComboBox<Integer>(new Integer[] { 1, 10, 100, 200, 500 })));
		table.getColumnModel().getColumn(9).setCellEditor(new DefaultCellEditor(new JComboBox<Integer>(new Integer[] { 1, 2, 4, 8, 16, 32, 64, 128, 256 })));
		table.getColumnModel().getColumn(14).setCellEditor(new DefaultCellEditor(new JComboBox<String>(new String[] {
				"Linear", "Parametric A", "Parametric B", "Parametric C" })));
		table.getColumnModel().getColumn(15).setCellEditor(new DefaultCellEditor(new JComboBox<String>(new String[] {
				"UNSIGNED", "SIGNED8", "SIGNED16" })));
		table.getColumnModel().getColumn(16).setCellEditor(new DefaultCellEditor(new JComboBox<String>(new String[] {
				"OFF", "0", "1", "2", "3", "4", "5", "6", "7" })));
		table.getColumnModel().getColumn(18).setCellEditor(new DefaultCellEditor(new JComboBox<Integer>(new Integer[] { 1, 2 })));
		table.getColumnModel().getColumn(2).setPreferredWidth(150);
		table.getColumnModel().getColumn(8).setPreferredWidth(140);

		chiudiB = new JButton(Language.string("Chiudi"));
		chiudiB.addActionListener(this);
		JPanel pannelloBottoni = new JPanel();
		pannelloBottoni.add(chiudiB);

		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(pannelloBottoni, BorderLayout.SOUTH);
		setSize(new Dimension(1200, 600));
	}

	/**
	 * Returns the live vector, so the caller sees later table edits, and its own changes show once
	 * ricaricaTutto is called.
	 */
	public Vector<CanTableRow> getElencoRighe() {
		return elencoRighe;
	}

	// canale CAN predefinito della moto scelta: indice 0..127 tra i canali CAN definibili
	public void setCanaleDefault(int indice, String nome, int frequenza, int can) {
		// Example: indice 3 selects vector position 10, the fourth definable channel; an indice of
		// 128 or more makes Vector.get throw.
		CanTableRow riga = elencoRighe.get(CANALI_RISERVATI + indice);
		riga.setUsa(true);
		riga.setNome(nome);
		riga.setTipo("Default");
		riga.setFrequenza(frequenza);
		riga.setCan(can);
		ricaricaTutto();
	}

	// valori di fabbrica di tutte le righe
	public void ripristinaTabella() {
		for (int i = 0; i < elencoRighe.size(); i++) {
			elencoRighe.get(i).reset();
			if (i < CANALI_RISERVATI) {
				elencoRighe.get(i).setNome(NOMI_RISERVATI[i]);
			}
		}
		ricaricaTutto();
	}

	public void ricaricaTutto() {
		// model is still null while the constructor runs ripristinaTabella.
		if (model != null) {
			model.fireTableDataChanged();
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == chiudiB) {
			// Only hides the dialog, so the rows and any edits remain available to the owner and
			// the dialog can be shown again.
			setVisible(false);
		}
	}

	private class CanTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		public int getRowCount() {
			return elencoRighe.size();
		}

		public int getColumnCount() {
			return COLONNE.length;
		}

		public String getColumnName(int col) {
			return Language.string(COLONNE[col]);
		}

		public Class<?> getColumnClass(int col) {
			return CLASSI[col];
		}

		public Object getValueAt(int row, int col) {
			return elencoRighe.get(row).getCampo(col);
		}

		public boolean isCellEditable(int row, int col) {
			// Column 1 holds the row number computed in the constructor, so it is the only column
			// that cannot be edited.
			return col != 1;
		}

		public void setValueAt(Object valore, int row, int col) {
			elencoRighe.get(row).setCampo(valore, col);
			// Notifies the table of the single changed cell so only that cell is repainted.
			fireTableCellUpdated(row, col);
		}
	}
}
