package i2m;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Editor delle celle di tipo Color: al click sulla cella si apre un selettore di colore;
 * il colore scelto (OK) diventa il nuovo valore della cella, con Annulla resta il precedente.
 */
public class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

	private static final long serialVersionUID = 1L;
	protected Color currentColor;
	protected JButton button;
	protected JColorChooser colorChooser;
	protected JDialog dialog;
	protected static final String EDIT = "edit";

	public ColorEditor() {
		// il pulsante e' il componente di editing della cella
		button = new JButton();
		button.setActionCommand(EDIT);
		button.addActionListener(this);
		button.setBorderPainted(false);

		// finestra modale del selettore di colore: OK richiama actionPerformed, Annulla chiude soltanto
		colorChooser = new JColorChooser();
		dialog = JColorChooser.createDialog(button, Language.string("Pick a Color"), true, colorChooser, this, null);
	}

	/**
	 * Gestisce sia il click sul pulsante della cella (EDIT) sia il pulsante OK del selettore.
	 */
	public void actionPerformed(ActionEvent e) {
		if (EDIT.equals(e.getActionCommand())) {
			button.setBackground(currentColor);
			colorChooser.setColor(currentColor);
			dialog.setVisible(true); // modale: ritorna quando l'utente chiude il selettore
			fireEditingStopped();
		} else { // OK del selettore
			currentColor = colorChooser.getColor();
		}
	}

	public Object getCellEditorValue() {
		return currentColor;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		currentColor = (Color) value;
		return button;
	}
}
