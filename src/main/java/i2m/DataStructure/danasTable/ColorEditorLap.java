package i2m.DataStructure.danasTable;

import i2m.ColorEditor;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * Editor della colonna colore della tabella giri: oltre a cambiare la cella,
 * assegna il colore scelto al giro ("sessione-giro" della riga), cosi' che grafico
 * e mappa ridisegnino la sua curva e il suo tracciato con il nuovo colore (evento LAP_COLOR).
 */
public class ColorEditorLap extends ColorEditor {

	private static final long serialVersionUID = 1L;
	private int sid = 0;
	private int lid = 0;

	@Override
	public void actionPerformed(ActionEvent e) {
		Color precedente = currentColor;
		super.actionPerformed(e);
		if (EDIT.equals(e.getActionCommand()) && currentColor != null && !currentColor.equals(precedente)) {
			DanasDataStructure.getInstance().getSession(sid).getLap(lid).setColor(currentColor);
		}
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		int colonnaGiro = MyTableModelLap.SESSIONLAP;
		for (int i = 0; i < table.getColumnCount(); i++) {
			if (table.getColumnName(i).equalsIgnoreCase(Language.string("Session-Lap"))) {
				colonnaGiro = i;
			}
		}
		String sessioneGiro = (String) table.getValueAt(row, colonnaGiro); // formato "sessione-giro"
		sid = Integer.parseInt(sessioneGiro.substring(0, sessioneGiro.lastIndexOf("-")));
		lid = Integer.parseInt(sessioneGiro.substring(sessioneGiro.lastIndexOf("-") + 1));
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
}
