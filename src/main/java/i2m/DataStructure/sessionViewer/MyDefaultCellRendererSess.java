package i2m.DataStructure.sessionViewer;

/**
 * Renderer delle tabelle del visualizzatore delle sessioni (MyTableModelSess):
 * identico a quello dei giri (MyDefaultCellRenderer).
 */
public class MyDefaultCellRendererSess extends MyDefaultCellRenderer {

	private static final long serialVersionUID = 1L;

	public MyDefaultCellRendererSess(boolean isBordered) {
		super(isBordered);
	}
}
