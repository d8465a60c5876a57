/*
 * Colours the data cells of a table on a green-to-red scale between a settable minimum and
 * maximum, and draws the first row and first column as bold white headers.
 */
package i2m.Dialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

class StechioCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	Border unselectedBorder = null;
	Border selectedBorder = null;
	boolean isBordered = true;
	double massimo=1.5;
	double minimo=0.5;
	

	public StechioCellRenderer(boolean isBordered) {
		this.isBordered = isBordered;
		setOpaque(true);
		// utile per far si che setBackground funzioni!
	}

	public void setMax(double max) {
		massimo= max;

	}

	public void setMin(double min) {
		minimo= min;
	}

	public Component getTableCellRendererComponent(JTable table, Object f,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		Component original = super.getTableCellRendererComponent(table, f,
				isSelected, hasFocus, row, column);
	
		
		// Row 0 and column 0 are treated as headers; the super call resets the font on each call,
		// so the bold font stays on these cells only.
		if (row!=0 && column!=0){
			if (f == null) {
				original.setBackground(Color.LIGHT_GRAY);
			} else {
				// DA RIVEDERE
				Double valore = Double.valueOf((String)f);
				
				double delta = massimo-minimo;
				// A zero range becomes 1 so the division below cannot fail.
				if (delta==0) delta=1;
				// With the defaults 0.5 and 1.5, a value of 1.0 gives 0.5, and clamping turns 2.0
				// into 1.
				double indice = (valore-minimo)/delta; // 0->0...1
				if (indice>1) indice = 1;
				if (indice<0) indice = 0;
				
				// Red grows and green shrinks with the index: 0.5 gives R 127 and G 128, 1 gives
				// pure red.
				int R = (int)(255 * indice);
				int G = 255 - R;	
				original.setBackground(new Color(R, G, 0));
			}
			
			// Selection is applied last, so it overrides the scale colour.
			if (isSelected){
				original.setBackground(Color.yellow);
			}
		} else{
			Font font = new Font("sansserif", Font.BOLD, 12);
			setFont(font);
			original.setBackground(Color.WHITE);
		}

		return original;
	}
}
