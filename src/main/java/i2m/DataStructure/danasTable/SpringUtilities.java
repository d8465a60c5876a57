package i2m.DataStructure.danasTable;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Utilita' per i pannelli con SpringLayout della finestra tabelle.
 */
public class SpringUtilities {

	/**
	 * Dispone i componenti di parent (che deve avere uno SpringLayout) in una griglia
	 * di rows x cols celle, aggiunti riga per riga. Ogni colonna e' larga quanto il suo
	 * componente piu' largo e ogni riga alta quanto il suo componente piu' alto.
	 * Il contenitore viene dimensionato per contenere la griglia.
	 *
	 * @param parent contenitore con SpringLayout
	 * @param rows numero di righe
	 * @param cols numero di colonne
	 * @param initialX distanza della griglia dal bordo sinistro
	 * @param initialY distanza della griglia dal bordo superiore
	 * @param xPad spazio orizzontale tra le colonne (e dopo l'ultima)
	 * @param yPad spazio verticale tra le righe (e dopo l'ultima)
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols,
			int initialX, int initialY, int xPad, int yPad) {
		SpringLayout layout = (SpringLayout) parent.getLayout();

		// colonne: stessa x e stessa larghezza (la massima) per tutte le celle di una colonna
		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			Spring larghezza = Spring.constant(0);
			for (int r = 0; r < rows; r++) {
				larghezza = Spring.max(larghezza, vincoliCella(layout, parent, r, c, cols).getWidth());
			}
			for (int r = 0; r < rows; r++) {
				SpringLayout.Constraints vincoli = vincoliCella(layout, parent, r, c, cols);
				vincoli.setX(x);
				vincoli.setWidth(larghezza);
			}
			x = Spring.sum(x, Spring.sum(larghezza, Spring.constant(xPad)));
		}

		// righe: stessa y e stessa altezza (la massima) per tutte le celle di una riga
		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			Spring altezza = Spring.constant(0);
			for (int c = 0; c < cols; c++) {
				altezza = Spring.max(altezza, vincoliCella(layout, parent, r, c, cols).getHeight());
			}
			for (int c = 0; c < cols; c++) {
				SpringLayout.Constraints vincoli = vincoliCella(layout, parent, r, c, cols);
				vincoli.setY(y);
				vincoli.setHeight(altezza);
			}
			y = Spring.sum(y, Spring.sum(altezza, Spring.constant(yPad)));
		}

		// il contenitore finisce dove finisce la griglia
		SpringLayout.Constraints vincoliParent = layout.getConstraints(parent);
		vincoliParent.setConstraint(SpringLayout.SOUTH, y);
		vincoliParent.setConstraint(SpringLayout.EAST, x);
	}

	private static SpringLayout.Constraints vincoliCella(SpringLayout layout, Container parent, int row, int col, int cols) {
		Component c = parent.getComponent(row * cols + col);
		return layout.getConstraints(c);
	}
}
