package i2m.DataStructure.danasUtils;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Copia e incolla tra una JTable e gli appunti di sistema nel formato dei fogli di calcolo:
 * celle separate da tabulazione, righe separate da a capo.
 * Ctrl+C (Cmd+C su Mac) copia le celle selezionate, Ctrl+V (Cmd+V) incolla a partire
 * dalla prima cella selezionata, nelle sole celle modificabili che accettano testo.
 */
public class ExcelAdapter implements ActionListener {

	private static final String COPIA = "Copy";
	private static final String INCOLLA = "Paste";

	private final JTable tabella;
	private final Clipboard appunti;

	public ExcelAdapter(JTable tabella) {
		this.tabella = tabella;
		this.appunti = Toolkit.getDefaultToolkit().getSystemClipboard();

		int tastoMenu = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
		KeyStroke copia = KeyStroke.getKeyStroke(KeyEvent.VK_C, tastoMenu, false);
		KeyStroke incolla = KeyStroke.getKeyStroke(KeyEvent.VK_V, tastoMenu, false);
		tabella.registerKeyboardAction(this, COPIA, copia, JComponent.WHEN_FOCUSED);
		tabella.registerKeyboardAction(this, INCOLLA, incolla, JComponent.WHEN_FOCUSED);
	}

	public void actionPerformed(ActionEvent e) {
		if (COPIA.equals(e.getActionCommand())) {
			copia();
		} else if (INCOLLA.equals(e.getActionCommand())) {
			incolla();
		}
	}

	/** Mette negli appunti le celle selezionate (righe e colonne selezionate, in ordine di vista). */
	private void copia() {
		int[] righe = tabella.getSelectedRows();
		int[] colonne = tabella.getSelectedColumns();
		if (righe.length == 0 || colonne.length == 0) {
			return;
		}
		StringBuilder testo = new StringBuilder();
		for (int r = 0; r < righe.length; r++) {
			for (int c = 0; c < colonne.length; c++) {
				Object valore = tabella.getValueAt(righe[r], colonne[c]);
				if (valore != null) {
					testo.append(valore);
				}
				if (c < colonne.length - 1) {
					testo.append('\t');
				}
			}
			testo.append('\n');
		}
		StringSelection selezione = new StringSelection(testo.toString());
		appunti.setContents(selezione, selezione);
	}

	/** Incolla il testo degli appunti a partire dalla prima cella selezionata. */
	private void incolla() {
		int rigaIniziale = tabella.getSelectionModel().getMinSelectionIndex();
		int colonnaIniziale = tabella.getColumnModel().getSelectionModel().getMinSelectionIndex();
		if (rigaIniziale < 0 || colonnaIniziale < 0) {
			return;
		}
		String testo;
		try {
			testo = (String) appunti.getData(DataFlavor.stringFlavor);
		} catch (UnsupportedFlavorException | IOException ex) {
			return; // negli appunti non c'e' testo
		}
		String[] righe = testo.split("\r?\n");
		for (int r = 0; r < righe.length; r++) {
			int riga = rigaIniziale + r;
			if (riga >= tabella.getRowCount()) {
				break;
			}
			String[] celle = righe[r].split("\t", -1);
			for (int c = 0; c < celle.length; c++) {
				int colonna = colonnaIniziale + c;
				if (colonna >= tabella.getColumnCount()) {
					break;
				}
				if (tabella.isCellEditable(riga, colonna)
						&& tabella.getColumnClass(colonna).isAssignableFrom(String.class)) {
					tabella.setValueAt(celle[c], riga, colonna);
				}
			}
		}
	}
}
