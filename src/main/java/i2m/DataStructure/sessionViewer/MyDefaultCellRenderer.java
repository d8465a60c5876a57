/*
 * Draws the cells of a MyTableModel table: DefaultTableCellRenderer fills the label first, then
 * model column 0 is made bold and left-aligned and the other columns are centred. When a cell is
 * not selected, its background comes from the model's isMassimo and isMinimo answers. View indices
 * are converted to model indices first, so sorting rows or moving columns does not shift the
 * highlights.
 */
package i2m.DataStructure.sessionViewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer delle tabelle dei visualizzatori (MyTableModel): nome in grassetto nella prima colonna,
 * valori centrati, e in ogni colonna evidenziati il valore piu' alto (rosso chiaro)
 * e quello piu' basso (azzurro) trovati da calcolaEstremi().
 */
public class MyDefaultCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;
	private static final Color COLORE_MASSIMO = new Color(255, 190, 190);
	private static final Color COLORE_MINIMO = new Color(190, 215, 255);

	boolean isBordered = true;

	public MyDefaultCellRenderer(boolean isBordered) {
		this.isBordered = isBordered;
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component original = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// isMassimo and isMinimo take model indices, so the view row and column must be converted
		// before asking the model.
		int rigaModello = table.convertRowIndexToModel(row);
		int colonnaModello = table.convertColumnIndexToModel(column);
		MyTableModel modello = (MyTableModel) table.getModel();

		if (colonnaModello == 0) {
			setFont(getFont().deriveFont(Font.BOLD));
			setHorizontalAlignment(SwingConstants.LEFT);
		} else {
			setHorizontalAlignment(SwingConstants.CENTER);
		}

		// Selected cells keep the selection background that super has just set.
		if (!isSelected) {
			if (modello.isMassimo(rigaModello, colonnaModello)) {
				original.setBackground(COLORE_MASSIMO);
			} else if (modello.isMinimo(rigaModello, colonnaModello)) {
				original.setBackground(COLORE_MINIMO);
			} else {
				// The same component paints every cell, so the plain background must be set again
				// here or a highlight colour would carry over to the next cell.
				original.setBackground(table.getBackground());
			}
		}
		return original;
	}
}
