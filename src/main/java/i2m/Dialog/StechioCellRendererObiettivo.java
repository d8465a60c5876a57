/*
 * Colours the data cells of a table by the sign of their numeric value, green above zero, red
 * below and white at zero, unless colouring is turned off. The first row and first column are
 * drawn as bold white headers.
 */
package i2m.Dialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

class StechioCellRendererObiettivo extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	Border unselectedBorder = null;
	Border selectedBorder = null;
	boolean isBordered = true;
	/**
	 * When false, every non-empty data cell is drawn white.
	 */
	boolean colora=true;

	public StechioCellRendererObiettivo(boolean isBordered) {
		this.isBordered = isBordered;
		setOpaque(true);
		// utile per far si che setBackground funzioni!
	}

	public void setColora(boolean attiva) {
		colora= attiva;

	}
	
	public Component getTableCellRendererComponent(JTable table, Object f,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		Component original = super.getTableCellRendererComponent(table, f,
				isSelected, hasFocus, row, column);
	
		
		// Row 0 and column 0 are headers and skip the value check.
		if (row!=0 && column!=0){
			if (f == null) {
				original.setBackground(Color.LIGHT_GRAY);
			} else {
				
				// Cell values must be strings holding a number for this parse to work.
				if (colora){
				Double valore = Double.valueOf((String)f);
					if (valore >0)
						original.setBackground(Color.GREEN);
					else
						original.setBackground(Color.red);
					// Checked after the sign test, so zero replaces the red it would otherwise
					// get.
					if (valore==0)
						original.setBackground(Color.WHITE);
			} else {
				original.setBackground(Color.WHITE);
			}
			}
			
			// Selection overrides every colour chosen above.
			if (isSelected){
				original.setBackground(Color.yellow);
			}
		} else{
			// The super call resets the font on each call, so the bold font reaches only these
			// header cells.
			Font font = new Font("sansserif", Font.BOLD, 12);
			setFont(font);
			original.setBackground(Color.WHITE);
		}

		return original;
	}

	
	/**
	 * Opens a StechioDialog with no owner, as a way to view the dialog on its own.
	 */
	public static void main(String[] args) {
		StechioDialog i = new StechioDialog(null);
		i.setVisible(true);

	}
	
}
