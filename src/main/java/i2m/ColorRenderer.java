package i2m;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer delle celle di tipo Color: la cella viene riempita con il colore contenuto,
 * con un bordo del colore di selezione (o dello sfondo della tabella) se richiesto.
 * Usato dalla tabella dei canali, dalle tabelle tempi (sessioni e giri), dalle finestre info e statistiche.
 */
public class ColorRenderer extends JLabel implements TableCellRenderer {

	private static final long serialVersionUID = 1L;
	Border unselectedBorder = null;
	Border selectedBorder = null;
	boolean isBordered = true;

	public ColorRenderer(boolean isBordered) {
		this.isBordered = isBordered;
		setOpaque(true); // senza questo lo sfondo non viene disegnato
	}

	public Component getTableCellRendererComponent(JTable table, Object color,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// i modelli delle tabelle tempi danno un Object vuoto per una riga che non c'e' piu'
		Color colore = color instanceof Color ? (Color) color : null;
		setBackground(colore);

		if (isBordered) {
			if (isSelected) {
				if (selectedBorder == null) {
					selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getSelectionBackground());
				}
				setBorder(selectedBorder);
			} else {
				if (unselectedBorder == null) {
					unselectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getBackground());
				}
				setBorder(unselectedBorder);
			}
		}

		if (colore != null) {
			setToolTipText(Language.string("RGB value: ") + colore.getRed() + ", " + colore.getGreen() + ", " + colore.getBlue());
		} else {
			setToolTipText(null);
		}
		return this;
	}
}
