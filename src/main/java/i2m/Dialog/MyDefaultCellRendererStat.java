/*
 * Table cell renderer that keeps selection highlighting out of the first two columns and the
 * bottom eight rows, shades the first of those rows light grey, and draws column 0 in bold.
 */
package i2m.Dialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

class MyDefaultCellRendererStat extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;
	Border unselectedBorder = null;
	Border selectedBorder = null;

	boolean isBordered = true;

	public MyDefaultCellRendererStat(boolean isBordered) {
		this.isBordered = isBordered;
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,

		boolean isSelected, boolean hasFocus, int row, int column) {
		// The parent resets the font on every call, so the bold below reaches only column 0.
		Component original = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);

		// the first two columns and the last 8 rows never show the selection
		if (isSelected == true && column > 1
				&& row < table.getRowCount() - 8)
			original.setBackground(table.getSelectionBackground());
		else
			original.setBackground(Color.WHITE);
		if (column == 0) {
			Font font = new Font("sansserif", Font.BOLD, 12);
			setFont(font);
		}
		// Runs after the selection step, so this row stays grey. With 20 rows, row 12 is grey and
		// only rows 0–11 can show selection.
		if (row == table.getRowCount() - 8)
			original.setBackground(new Color(240, 240, 240));

		return original;

	}
}
