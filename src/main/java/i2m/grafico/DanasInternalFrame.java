/*
 * Internal frame whose title bar can be detached and reattached. The no-argument constructor
 * starts without it, while the titled one keeps it. removeTitleBar saves the UI's north pane
 * before clearing it, and setTitleBar puts the saved pane back. Each call is ignored unless the
 * other ran first. main shows one frame of each kind on a black desktop.
 */
package i2m.grafico;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.plaf.InternalFrameUI;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class DanasInternalFrame extends JInternalFrame {
	private static final long serialVersionUID = 1L;

	public static void main(String[] args) {
		JFrame frame = new JFrame("Danas Internal Frame test");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				
		JInternalFrame iFrame = new DanasInternalFrame();
		iFrame.setBounds(15, 15, 172, 100);
		iFrame.setResizable(true);
		iFrame.setVisible(true);

		JInternalFrame iFrame2 = new DanasInternalFrame("iFrame2");
		iFrame2.setBounds(191, 19, 172, 100);
		iFrame2.setResizable(true);
		iFrame2.setVisible(true);

		JDesktopPane desktop = new JDesktopPane();
		desktop.setBackground(Color.BLACK);
		desktop.add(iFrame);
		desktop.add(iFrame2);

		frame.setContentPane(desktop);
		frame.setSize(640, 480);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	private JComponent titleBar = null;

	public DanasInternalFrame() {
		removeTitleBar();
	}
	
	public DanasInternalFrame(String title) {
		super(title);
	}

	public void removeTitleBar() {
		if (titleBar != null) return;
		// With root-pane checking off, Swing's add and setLayout act on the frame itself rather
		// than being redirected to the content pane.
		setRootPaneCheckingEnabled(false);

		// The cast requires the look-and-feel's UI to extend BasicInternalFrameUI; otherwise a
		// ClassCastException is thrown.
		InternalFrameUI ui = getUI();
		titleBar = ((BasicInternalFrameUI)ui).getNorthPane();
		((BasicInternalFrameUI)ui).setNorthPane(null);
	}

	public void setTitleBar() {
		if (titleBar == null) return;
		setRootPaneCheckingEnabled(false);

		InternalFrameUI ui = getUI();
		((BasicInternalFrameUI)ui).setNorthPane(titleBar);
		titleBar = null;
	}

}
