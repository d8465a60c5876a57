/*
 * Builds a borderless window showing the classpath image /pix/logoDanas.jpg, sized to the image
 * and centred on screen; it stays hidden until the caller shows it.
 */
package i2m;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Splash extends JFrame
{
	private static final long serialVersionUID = 1L;

	public Splash()
	{
		ImageIcon icon = new ImageIcon(getClass().getResource("/pix/logoDanas.jpg"));
		JPanel panel = new JPanel(new BorderLayout());

		JLabel splashLabel = new JLabel(icon);
		panel.add(splashLabel, BorderLayout.CENTER);

		setContentPane(panel);
		setSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
		setUndecorated(true);
		// Centring after setSize uses the final window size.
		setLocationRelativeTo(null);
	}
}
