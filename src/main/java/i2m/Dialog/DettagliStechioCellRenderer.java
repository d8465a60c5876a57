/*
 * Renders table cells with black text on a white background, and turns the background yellow for a
 * selected cell, so the look and feel's own selection colours never show.
 */
package i2m.Dialog;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

class DettagliStechioCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	Border unselectedBorder = null;
	Border selectedBorder = null;
	boolean isBordered = true;

	public DettagliStechioCellRenderer(boolean isBordered) {
		this.isBordered = isBordered;
		setOpaque(true); //MUST do this for background to show up.
	}

	public Component getTableCellRendererComponent(JTable table, Object f, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The superclass sets the text, font and its own colours first; the colour calls after it
		// override those, so they must come after this call.
		Component original = super.getTableCellRendererComponent(table, f, isSelected, hasFocus, row, column);
		original.setForeground(Color.black);
		original.setBackground(Color.white);
		if (isSelected) {
			original.setBackground(Color.yellow);
		}
		return original;
	}
}
