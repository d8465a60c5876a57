package i2m.DataStructure.danasTable;

import i2m.ColorEditor;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * Editor della colonna colore della tabella sessioni: oltre a cambiare la cella,
 * assegna il colore scelto alla sessione, cosi' che grafico e mappa ridisegnino
 * le sue curve e il suo tracciato con il nuovo colore (evento SESSION_COLOR).
 */
public class ColorEditorSession extends ColorEditor {

	private static final long serialVersionUID = 1L;
	private int sid = 0;

	@Override
	public void actionPerformed(ActionEvent e) {
		Color precedente = currentColor;
		super.actionPerformed(e);
		if (EDIT.equals(e.getActionCommand()) && currentColor != null && !currentColor.equals(precedente)) {
			DanasDataStructure.getInstance().getSession(sid).setColor(currentColor);
		}
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		int colonnaSessione = MyTableModelSession.SESSION;
		for (int i = 0; i < table.getColumnCount(); i++) {
			if (table.getColumnName(i).equalsIgnoreCase(Language.string("Session"))) {
				colonnaSessione = i;
			}
		}
		sid = (Integer) table.getValueAt(row, colonnaSessione);
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
}
