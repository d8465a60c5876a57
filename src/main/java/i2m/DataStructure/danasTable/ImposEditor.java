package i2m.DataStructure.danasTable;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Editor delle celle di testo della tabella sessioni, accoppiato a ImposRenderer:
 * la cella si modifica in un campo di testo.
 */
public class ImposEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 1L;

	public ImposEditor() {
		super(new JTextField());
	}
}
