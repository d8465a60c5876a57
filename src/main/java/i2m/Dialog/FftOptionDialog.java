/*
 * Builds a small non-modal options dialog for the FFT graphs, with a window-function combo box, a
 * linear/logarithmic scale pair and an amplitude/power pair. All five controls report to the same
 * actionPerformed. It copies every current choice into the main frame and the stored preferences,
 * then asks the main frame to recompute its FFT graphs. aggiornaValori goes the other way and
 * loads the main frame's settings into the controls.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class FftOptionDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	JComboBox windowCB;
	JRadioButton linear;
	JRadioButton log;
	JRadioButton ampiezza;
	JRadioButton potenza;

	public FftOptionDialog(MainFrame owner) {
		// Passing false makes the dialog non-modal, so the main window stays usable while each
		// change redraws the graphs.
		super(owner, Language.string("Opzioni FFT"), false);
		costruisciInterfaccia();
		pack();
		setResizable(false);
		setAlwaysOnTop(true);
	}

	public void costruisciInterfaccia() {
		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		setContentPane(pannelloPrincipale);
		JPanel pannelloCentrale = new JPanel();
		pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale, BoxLayout.Y_AXIS));
		// --- Riga del window
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		panel.add(new JLabel("Window:"));
		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		// Only the selected index is stored, so list position fixes the meaning: 0 is rectangular
		// through 3 Triangular.
		String[] list = { "rectangular", "Hanning", "Hamming", "Triangular" };
		windowCB = new JComboBox<String>(list);
		// The index is set before the listener is added, so no event fires here; an event now
		// would reach actionPerformed while the radio buttons are still null.
		windowCB.setSelectedIndex(0);
		windowCB.addActionListener(this);
		panel.add(windowCB);
		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		pannelloCentrale.add(Box.createRigidArea(new Dimension(20, 10)));
		pannelloCentrale.add(panel);
		
		
		// -- Riga del Log
		linear = new JRadioButton(Language.string("Scala lineare"));
		log = new JRadioButton(Language.string("Scala logaritmica"));
		linear.addActionListener(this);
		log.addActionListener(this);
		// Each group keeps one button of its pair selected, so reading isSelected on one button
		// gives the whole choice.
		ButtonGroup group1 = new ButtonGroup();
		group1.add(linear);
		group1.add(log);
		linear.setSelected(true);
		panel = new JPanel();
		panel.add(Box.createRigidArea(new Dimension(15, 0)));
		panel.add(linear);
		panel.add(log);
		pannelloCentrale.add(Box.createRigidArea(new Dimension(20, 5)));
		pannelloCentrale.add(panel);
	
		// -- Riga dell'ampiezza e potenza
		ampiezza = new JRadioButton(Language.string("Ampiezza"));
		potenza = new JRadioButton(Language.string("Potenza"));
		ampiezza.addActionListener(this);
		potenza.addActionListener(this);
		ButtonGroup group2 = new ButtonGroup();
		group2.add(ampiezza);
		group2.add(potenza);
		ampiezza.setSelected(true);
		
		
		
		panel = new JPanel();
		panel.add(Box.createRigidArea(new Dimension(15, 0)));
		panel.add(ampiezza);
		panel.add(potenza);
		pannelloCentrale.add(Box.createRigidArea(new Dimension(20, 5)));
		pannelloCentrale.add(panel);
		pannelloCentrale.add(Box.createRigidArea(new Dimension(20, 10)));
		pannelloPrincipale.add(pannelloCentrale,BorderLayout.CENTER);
	}

	/**
	 * Setting a radio button programmatically fires no action event, but setSelectedIndex on the
	 * combo box does, so the combo box goes last. The resulting actionPerformed then writes back
	 * the radio states just loaded. An index outside 0 to 3 makes the combo box throw
	 * IllegalArgumentException.
	 */
	public void aggiornaValori() {
		if(DanasDataStructure.getInstance().getMainFrame().getFftLineare() ) {
			linear.setSelected(true);
		} else {
			log.setSelected(true);
		}
		if(DanasDataStructure.getInstance().getMainFrame().getFftAmpiezza() ) {
			ampiezza.setSelected(true);
		} else {
			potenza.setSelected(true);
		}
		windowCB.setSelectedIndex(DanasDataStructure.getInstance().getMainFrame().getFftFinestra());
	}
	
	
	/**
	 * Ignores which control changed and republishes the full state, updating the main frame before
	 * asking it to recompute.
	 */
	public void actionPerformed(ActionEvent e) {
		DanasDataStructure.getInstance().getMainFrame().setFftLineare(linear.isSelected());
		DanasDataStructure.getInstance().getMainFrame().setFftAmpiezza(ampiezza.isSelected());
		DanasDataStructure.getInstance().getMainFrame().setFftFinestra(windowCB.getSelectedIndex());
		DanasPreferences.setPrefFFTAmpiezza(ampiezza.isSelected());
		DanasPreferences.setPrefFFTLineare(linear.isSelected());
		DanasPreferences.setPrefFFTFinestra(windowCB.getSelectedIndex());
		DanasDataStructure.getInstance().getMainFrame().ricalcolaGraficiFft();
	}

	/**
	 * Shows the dialog alone, with no owner, on the event dispatch thread; if Metal can't be set,
	 * the default look and feel stays.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException
				| IllegalAccessException e) {
		}

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				FftOptionDialog d = new FftOptionDialog(null);
				d.setLocationRelativeTo(null);
				d.setVisible(true);
			}
		});
	}
}
