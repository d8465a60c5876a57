/*
 * Table cell renderer that paints selected cells in the table's selection colour and all others
 * white, and greys the text of rows past a configurable limit.
 */
package i2m.Dialog;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class DefaultCellRendererTC extends DefaultTableCellRenderer{
	
    private static final long serialVersionUID = 1L;

	Border unselectedBorder = null;
    Border selectedBorder = null;
    boolean isBordered = true;
    int lineeValide= 0;
    

    public DefaultCellRendererTC(boolean isBordered,int numeroSettori) {
        this.isBordered = isBordered;
        setOpaque(true);
        lineeValide=numeroSettori;
        // Rows with an index greater than lineeValide are greyed: with 3 sectors rows 0 to 3 stay
        // black and row 4 onward is grey; 0 becomes -1, so even row 0 is grey.
        if(lineeValide==0)
        	lineeValide=-1;  //nessun settore: tutte le righe in grigio
    }
    
	public void setNumeroSettori(int n){
		// Unlike the constructor, 0 is not mapped to -1 here, so row 0 stays black.
		lineeValide=n;
	}
    
    public Component getTableCellRendererComponent(JTable table, Object f,
                                                  boolean isSelected, boolean hasFocus,
                                                  int row, int column) {
		Component original= super.getTableCellRendererComponent(table, f, isSelected, hasFocus, row, column);    

        if (isSelected) {
            original.setBackground(table.getSelectionBackground());
        } else {
        	original.setBackground(Color.WHITE);
        }

        if(row>lineeValide)
        	original.setForeground(new Color(210,210,210));
        else
        	original.setForeground(Color.black);
        
        
        return original;
    }

}
