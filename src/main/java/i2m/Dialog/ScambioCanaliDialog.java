/*
 * Shows a modal Swing dialog for remapping twelve input channels, eight labelled Analog and four
 * labelled EXT, and for choosing which imports the remapping applies to. The constructor reads
 * three boolean flags and twelve positions from the DanasDataStructure singleton and uses them to
 * preselect the radio buttons and combo boxes. When the apply button is pressed, actionPerformed
 * checks that no two rows share a target channel. If two do, it warns and keeps the dialog open;
 * otherwise it writes every value back to the singleton and disposes the dialog.
 */
package i2m.Dialog;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class ScambioCanaliDialog extends JDialog implements ActionListener{

	/**
	 * Combo box number n edits slot n-1 of the singleton's position table. Its selected index is a
	 * position in elencoCanali, so every combo box must stay in the same order as the rows it
	 * labels.
	 */
	JComboBox analog1CB;
	JComboBox analog2CB;
	JComboBox analog3CB;
	JComboBox analog4CB;
	JComboBox analog5CB;
	JComboBox analog6CB;
	JComboBox analog7CB;
	JComboBox analog8CB;
	JComboBox analog9CB;
	JComboBox analog10CB;
	JComboBox analog11CB;
	JComboBox analog12CB;
	/**
	 * The three radio buttons are not in a ButtonGroup, so each one toggles on its own and any
	 * combination, including none, can be saved.
	 */
	JRadioButton applica;
	JRadioButton applicaChrome;
	JRadioButton applicaDatalog;
	
	private MainFrame padre;
	
	/**
	 * This is the only event source that actionPerformed reacts to.
	 */
	private JButton applyB;
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The true passed to super makes the dialog modal, so the caller's setVisible(true) blocks
	 * until dispose runs after a valid apply.
	 */
	public ScambioCanaliDialog(MainFrame owner){
		super(owner, Language.string("Configura posizione canali analogici"), true);
		
		padre=owner;
		
		JPanel pannelloPrincipale=new JPanel(new BorderLayout());
		JPanel pannelloScelte=new JPanel();
		// The fourteen rows are one header row, twelve channel rows and the empty filler label
		// added near the end of the constructor.
		pannelloScelte.setLayout(new GridLayout(14,1,0,7));
		
		// The indices of this array are the position values stored in the singleton: 0 to 7 are
		// Analog1 to Analog8 and 8 to 11 are EXT-1 to EXT-4. Saving and reloading therefore depend
		// on this order.
		String[] elencoCanali={"Analog1", "Analog2", "Analog3", "Analog4", "Analog5", "Analog6", "Analog7", "Analog8", "EXT-1", "EXT-2", "EXT-3", "EXT-4"};
		
		/**
		 * preparo i bottoni
		 */
		applyB=new JButton(Language.string("Applica e chiudi"));
		applyB.addActionListener(this);
		applyB.setPreferredSize(new Dimension(380, 30));
		
		
		Border blackline=BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
		JPanel pannelloSettaggi=new JPanel();
		pannelloSettaggi.setLayout(new GridLayout(3, 1));
		pannelloSettaggi.setBorder(BorderFactory.createTitledBorder(blackline, Language.string("Impostazioni")));
		
		applica=new JRadioButton(Language.string("Applica importando nuovi files sino alla chiusura"));
		applicaChrome=new JRadioButton(Language.string("Applica importando file Chrome"));
		applicaDatalog=new JRadioButton(Language.string("Applica importando file DataLog"));
		applica.setSelected(DanasDataStructure.getInstance().getScambiaAnalogici());
		applicaChrome.setSelected(DanasDataStructure.getInstance().getScambiaAnalogiciChrome());
		applicaDatalog.setSelected(DanasDataStructure.getInstance().getScambiaAnalogiciDatalog());
		
		pannelloSettaggi.add(applica);
		pannelloSettaggi.add(applicaChrome);
		pannelloSettaggi.add(applicaDatalog);
		
		pannelloPrincipale.add(pannelloSettaggi, BorderLayout.NORTH);
		
		JPanel pannelloIndice=new JPanel();
		pannelloIndice.setLayout(new GridLayout(1,2,50,0));
		pannelloIndice.add(new JLabel(Language.string("Posizione originale ")));
		pannelloIndice.add(new JLabel(Language.string("Posizione finale ")));
		
		JPanel pannello1=new JPanel();
		pannello1.setLayout(new GridLayout(1,2,50,0));
		analog1CB = new JComboBox(elencoCanali);
		// The stored position must be between 0 and 11, because JComboBox.setSelectedIndex throws
		// IllegalArgumentException for an index outside the list.
		analog1CB.setSelectedIndex(DanasDataStructure.getInstance().getPosizioneAnalogico(0, true));
		// Only the first combo box gets a preferred size.
		analog1CB.setPreferredSize(new Dimension(130, 20));
		pannello1.add(new JLabel(Language.string("Analog 1: ")));
		pannello1.add(analog1CB);
		
		JPanel pannello2=new JPanel();
		pannello2.setLayout(new GridLayout(1,2,50,0));
		analog2CB = new JComboBox(elencoCanali);
		analog2CB.setSelectedIndex(DanasDataStructure.getInstance().getPosizioneAnalogico(1, true));
		pannello2.add(new JLabel(Language.string("Analog 2: ")));
		pannello2.add(analog2CB);
		
		JPanel pannello3=new JPanel();
		pannello3.setLayout(new GridLayout(1,2,50,0));
		analog3CB = new JComboBox(elencoCanali);
		analog3CB.setSelectedIndex(DanasDataStructure.getInstance().getPosizioneAnalogico(2, true));
		pannello3.add(new JLabel(Language.string("Analog 3: ")));
		pannello3.add(analog3CB);
		
		JPanel pannello4=new JPanel();
		pannello4.setLayout(new GridLayout(1,2,50,0));
		analog4CB = new JComboBox(elencoCanali);
		analog4CB.setSelectedIndex(DanasDataStructure.getInstance().getPosizioneAnalogico(3, true));
		pannello4.add(new JLabel(Language.string("Analog 4: ")));
		pannello4.add(analog4CB);
		
		JPanel pannello5=new JPanel();
		pannello5.setLayout(new GridLayout(1,2,50,0));
		analog5CB = new JComboBox(elencoCanali);
		analog5CB.setSelectedIndex(DanasDataStructure.getInstance().getPosizioneAnalogico(4, true));
		pannello5.add(new JLabel(Language.string("Analog 5: ")));
		pannello5.add(analog5CB);
		
		
		JPanel pannello6=new JPanel();
		pannello6.setLayout(new GridLayout(1,2,50,0));
		analog6CB = new JComboBox(elencoCanali);
		analog6CB.setSelectedIndex(DanasDataStructure.getInstance().getPosizioneAnalogico(5, true));
		pannello6.add(new JLabel(Language.string("Analog 6: ")));
		pannello6.add(analog6CB);
		
		JPanel pannello7=new JPanel();
		pannello7.setLayout(new GridLayout(1,2,50,0));
		analog7CB = new JComboBox(elencoCanali);
		analog7CB.setSelectedIndex(DanasDataStructure.getInstance().getPosizioneAnalogico(6, true));
		pannello7.add(new JLabel(Language.string("Analog 7: ")));
		pannello7.add(analog7CB);
				
		JPanel pannello8=new JPanel();
		pannello8.setLayout(new GridLayout(1,2,50,0));
		analog8CB = new JComboBox(elencoCanali);
		analog8CB.setSelectedIndex(DanasDataStructure.getInstance().getPosizioneAnalogico(7, true));
		pannello8.add(new JLabel(Language.string("Analog 8: ")));
		pannello8.add(analog8CB);
		
		JPanel pannello9=new JPanel();
		pannello9.setLayout(new GridLayout(1,2,50,0));
		analog9CB = new JComboBox(elencoCanali);
		analog9CB.setSelectedIndex(DanasDataStructure.getInstance().getPosizioneAnalogico(8, true));
		pannello9.add(new JLabel(Language.string("EXT-1: ")));
		pannello9.add(analog9CB);
		
		JPanel pannello10=new JPanel();
		pannello10.setLayout(new GridLayout(1,2,50,0));
		analog10CB = new JComboBox(elencoCanali);
		analog10CB.setSelectedIndex(DanasDataStructure.getInstance().getPosizioneAnalogico(9, true));
		pannello10.add(new JLabel(Language.string("EXT-2: ")));
		pannello10.add(analog10CB);
		
		JPanel pannello11=new JPanel();
		pannello11.setLayout(new GridLayout(1,2,50,0));
		analog11CB = new JComboBox(elencoCanali);
		analog11CB.setSelectedIndex(DanasDataStructure.getInstance().getPosizioneAnalogico(10, true));
		pannello11.add(new JLabel(Language.string("EXT-3: ")));
		pannello11.add(analog11CB);
		
		JPanel pannello12=new JPanel();
		pannello12.setLayout(new GridLayout(1,2,50,0));
		analog12CB = new JComboBox(elencoCanali);
		analog12CB.setSelectedIndex(DanasDataStructure.getInstance().getPosizioneAnalogico(11, true));
		pannello12.add(new JLabel(Language.string("EXT-4: ")));
		pannello12.add(analog12CB);
		
		pannelloScelte.add(pannelloIndice);
		pannelloScelte.add(pannello1);
		pannelloScelte.add(pannello2);
		pannelloScelte.add(pannello3);
		pannelloScelte.add(pannello4);
		pannelloScelte.add(pannello5);
		pannelloScelte.add(pannello6);
		pannelloScelte.add(pannello7);
		pannelloScelte.add(pannello8);
		pannelloScelte.add(pannello9);
		pannelloScelte.add(pannello10);
		pannelloScelte.add(pannello11);
		pannelloScelte.add(pannello12);
		
		// This empty label fills the fourteenth grid row, so the twelve channel rows do not
		// stretch to fill it.
		pannelloScelte.add(new JLabel(""));
		
		
		pannelloPrincipale.add(pannelloScelte, BorderLayout.CENTER);
		// The rigid areas on the west and east add a 10-pixel margin on each side of the channel
		// grid.
		pannelloPrincipale.add(Box.createRigidArea(new Dimension(10, 30)), BorderLayout.WEST);
		pannelloPrincipale.add(Box.createRigidArea(new Dimension(10, 30)), BorderLayout.EAST);
		pannelloPrincipale.add(applyB, BorderLayout.SOUTH);
		
		setContentPane(pannelloPrincipale);
				
		// The window gets a fixed size of 380 by 600 pixels rather than being sized from its
		// contents with pack().
		setSize(new Dimension(380, 600));
	}


	@Override
	public void actionPerformed(ActionEvent e) {
		
		// Events from any other source fall through and do nothing.
		if(e.getSource().equals(applyB)){
			
			// Each entry records whether at least one combo box chose that target position.
			boolean[] elencoPresenze=new boolean[12];
			
			for(int i=0; i<12; i++){
				elencoPresenze[i]=false;
			}
			
			// Each of the twelve combo boxes marks the position it chose. For example, if Analog 1
			// and Analog 2 both choose index 0, slot 0 is marked twice. With twelve marks spread
			// over twelve slots, at least one other slot then stays false.
			elencoPresenze[analog1CB.getSelectedIndex()]=true;
			elencoPresenze[analog2CB.getSelectedIndex()]=true;
			elencoPresenze[analog3CB.getSelectedIndex()]=true;
			elencoPresenze[analog4CB.getSelectedIndex()]=true;
			elencoPresenze[analog5CB.getSelectedIndex()]=true;
			elencoPresenze[analog6CB.getSelectedIndex()]=true;
			elencoPresenze[analog7CB.getSelectedIndex()]=true;
			elencoPresenze[analog8CB.getSelectedIndex()]=true;
			elencoPresenze[analog9CB.getSelectedIndex()]=true;
			elencoPresenze[analog10CB.getSelectedIndex()]=true;
			elencoPresenze[analog11CB.getSelectedIndex()]=true;
			elencoPresenze[analog12CB.getSelectedIndex()]=true;
			
			boolean errore=false;
			
			// un canale non assegnato implica che due segnali condividono lo stesso canale
			for(int i=0; i<12; i++){
				// Because there are exactly twelve choices for twelve slots, an unmarked slot
				// happens only when some position was chosen twice. No unmarked slot therefore
				// means every position is used exactly once.
				if(!elencoPresenze[i]){
					errore=true;
				}
			}
			
			// Returning here leaves the dialog open with the user's selections intact, so the
			// duplicate can be corrected and apply pressed again.
			if(errore){
				JOptionPane.showMessageDialog(this, Language.string("Due segnali sono attribuiti allo stesso canale"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			// The singleton is written only after validation passes, so a mapping with duplicates
			// is never stored from this dialog.
			DanasDataStructure.getInstance().setScambiaAnalogici(applica.isSelected());
			DanasDataStructure.getInstance().setScambiaAnalogiciChrome(applicaChrome.isSelected());
			DanasDataStructure.getInstance().setScambiaAnalogiciDatalog(applicaDatalog.isSelected());
			// Each slot index matches the one used to read it in the constructor, so reopening the
			// dialog shows the saved mapping.
			DanasDataStructure.getInstance().setPosizioneAnalogico(0, analog1CB.getSelectedIndex());
			DanasDataStructure.getInstance().setPosizioneAnalogico(1, analog2CB.getSelectedIndex());
			DanasDataStructure.getInstance().setPosizioneAnalogico(2, analog3CB.getSelectedIndex());
			DanasDataStructure.getInstance().setPosizioneAnalogico(3, analog4CB.getSelectedIndex());
			DanasDataStructure.getInstance().setPosizioneAnalogico(4, analog5CB.getSelectedIndex());
			DanasDataStructure.getInstance().setPosizioneAnalogico(5, analog6CB.getSelectedIndex());
			DanasDataStructure.getInstance().setPosizioneAnalogico(6, analog7CB.getSelectedIndex());
			DanasDataStructure.getInstance().setPosizioneAnalogico(7, analog8CB.getSelectedIndex());
			DanasDataStructure.getInstance().setPosizioneAnalogico(8, analog9CB.getSelectedIndex());
			DanasDataStructure.getInstance().setPosizioneAnalogico(9, analog10CB.getSelectedIndex());
			DanasDataStructure.getInstance().setPosizioneAnalogico(10, analog11CB.getSelectedIndex());
			DanasDataStructure.getInstance().setPosizioneAnalogico(11, analog12CB.getSelectedIndex());
			
			// dispose closes the dialog and releases its window resources, which also ends the
			// modal wait in the code that opened it.
			dispose();
			
		}
	}
	
	
	/**
	 * This launches the dialog on its own with a null owner. The constructor still reads
	 * DanasDataStructure, so the singleton must be available.
	 */
	public static void main(String[] args) {
		try {
			// The look and feel is set before any component is built so that the dialog uses it.
			// If it fails, the exception is swallowed and the default look and feel stays.
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException e1) {
			// resta il look and feel predefinito
		}
		
		ScambioCanaliDialog test=new ScambioCanaliDialog(null);
		test.setVisible(true);
	}
	
}
