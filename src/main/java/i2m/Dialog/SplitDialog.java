/*
 * Shows a modal dialog where the user picks which split of the default lap to use for alignment,
 * and stores that choice in the shared DanasDataStructure singleton. The constructor fills a combo
 * box from the default lap and preselects the alignment split already stored there. Apply writes
 * the selected index back and closes the dialog, while Cancel only closes it. Because the dialog
 * is modal, the caller blocks until it closes and can then read the chosen index through getSplit.
 */
package i2m.Dialog;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * Listens to its own two buttons, so every action event it handles comes from Apply or Cancel.
 */
public class SplitDialog extends JDialog implements ActionListener{


	private static final long serialVersionUID = 1L;
	
	JButton openB, esciB;

	JComboBox comboSplit;
	JTextField nomeTF;

	String nome=null;
	
	MainFrame padre;
	
	String nomeIniziale=null;
	
	/**
	 * Builds the whole dialog with the owner frame as parent; modality comes from the true passed
	 * to super.
	 */
	public SplitDialog(MainFrame owner) {
		super(owner, Language.string("Seleziona split "), true);
		padre = owner;

        JPanel pannelloPrincipale = new JPanel(new BorderLayout());
        setContentPane(pannelloPrincipale);
        
		 // pannello dei bottoni
        openB = new JButton(Language.string("Applica"));
        openB.addActionListener(this);
        
        esciB = new JButton(Language.string("Annulla"));
        esciB.addActionListener(this);
        
        JPanel pannelloBottoni = new JPanel();
        pannelloBottoni.add(openB);
        pannelloBottoni.add(esciB);
        pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        
        pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);
		

        // Pannellto interno visibile nella finestra
        
        comboSplit= new JComboBox();
        // Index 0 always stands for the finish line, so a combo index maps directly to a split
        // number.
        comboSplit.addItem("Finish line");
        if (DanasDataStructure.getInstance().getDefaultLap()!=null){
        	// Starts at 1 because index 0 is already the finish line; with getNSplit() of 4 the
        	// items are the finish line and SPlit-1 to SPlit-3, four in all.
        	for(int i=1;i<DanasDataStructure.getInstance().getDefaultLap().getNSplit();i++){
        		comboSplit.addItem("SPlit-"+i);
        	}
        }
        // The stored alignment index picks the starting selection; with the four items above, a
        // stored value of 2 selects SPlit-2.
        int split=DanasDataStructure.getInstance().getAllienamentoSPlit();
        System.out.println("Selezinato allineamento su:"+split);
        // An index past the list, such as 5 with four items, is skipped, so the combo keeps its
        // first item, the finish line, selected.
        if (split<comboSplit.getItemCount())
        	comboSplit.setSelectedIndex(split);
        nomeTF = new JTextField("NUOVO",20);
        
        comboSplit.setMaximumSize(new Dimension(200, 20));
        
        JPanel pannelloInterno = new JPanel (new BorderLayout());
        
        JPanel p1= new JPanel();
        p1.setLayout(new BoxLayout(p1, BoxLayout.X_AXIS));
        p1.add(new JLabel("        "));
        p1.add(comboSplit);
        p1.add(new JLabel("        "));
        
        pannelloInterno.add(new JLabel("        "), BorderLayout.NORTH);
	    pannelloInterno.add(p1, BorderLayout.CENTER);
	    pannelloInterno.add(new JLabel("        "), BorderLayout.SOUTH);
        
	    pannelloPrincipale.add(pannelloInterno, BorderLayout.CENTER);
	    // Sizes the window to its content before it is locked against resizing.
	    pack();
        setResizable(false);
	}
	
	/**
	 * Returns the index as currently shown, whether or not Apply was pressed.
	 */
	public int getSplit() {
		return comboSplit.getSelectedIndex();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {

		JButton pressButton = ((JButton) e.getSource());
		if (pressButton.equals(esciB)) {
			dispose();
		}
		if (pressButton.equals(openB)) {
			// An index of -1 means no selection, and the guard keeps it from being stored.
			if (comboSplit.getSelectedIndex()!=-1)
				DanasDataStructure.getInstance().setAllienamentoSPlit(comboSplit.getSelectedIndex());
			dispose();
		}
	}

	
	
	
}
