package i2m.grafico;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Tabella della finestra Info [n] (InfoNewDialog). Le sue colonne mescolano tipi diversi
 * (nella colonna di una sessione/giro la riga del colore contiene un Color, le altre testo),
 * quindi il renderer viene scelto in base al valore della singola cella e non della colonna.
 */
public class JMyTable extends JTable {

	private static final long serialVersionUID = 1L;

	public JMyTable(TableModel model) {
		super(model);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		Object valore = getValueAt(row, column);
		if (valore != null) {
			return getDefaultRenderer(valore.getClass());
		}
		return super.getCellRenderer(row, column);
	}
}
