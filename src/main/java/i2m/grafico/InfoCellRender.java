/*
 * Centres every cell and sets its background. Rows 0 to 2 and the last row are always white. Any
 * other row, minus 3, indexes the info dialog's field list; that value is taken as a ValueType
 * ordinal, mapped to a channel position, and the row turns light grey when that channel is
 * highlighted.
 */
package i2m.grafico;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasUtils.MeasuresUtil;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class InfoCellRender extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		Component original = super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);
		this.setHorizontalAlignment(SwingConstants.CENTER);
		if (row <= 2 || row >= table.getModel().getRowCount() - 1)
			original.setBackground(Color.WHITE);
		else {
			ArrayList<Integer> listaCampi = DanasDataStructure.getInstance().getMainFrame()
					.getContenitoreGrafico().getInfoNewDialog().getListaCampi();
			// Rows from 3 on line up with the field list, so row 3 reads its first entry.
			int canale = listaCampi.get(row - 3);
			int numeroCanale = MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[canale]);
			if (DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico()
					.getCanaleEvidenziato(numeroCanale))
				original.setBackground(Color.LIGHT_GRAY);
			else
				original.setBackground(Color.WHITE);
		}

		return original;
	}
}
