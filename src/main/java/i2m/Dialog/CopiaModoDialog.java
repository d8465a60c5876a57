/*
 * Modal dialog that lists twenty mode names from the preferences and records which one the user
 * picks as the copy destination. Salva stores the combo's selected position and Esci stores -1;
 * both then dispose the window. Callers read the result through getIndex once the dialog has
 * closed.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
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
import javax.swing.border.EtchedBorder;

public class CopiaModoDialog extends JDialog implements ActionListener{
    
      private static final long serialVersionUID = 1L;

      //finestre
      JButton openB, esciB;

      //MainFrame Padre
      MainFrame padre;
     
      private JComboBox comboMode;
      
      String nome=null;
      
      /**
       * Stays -1 when nothing is chosen, including when the window is closed with its title-bar
       * control instead of a button.
       */
      int selezionato=-1;
     
     public CopiaModoDialog(MainFrame owner) {
	      super(owner,Language.string("Seleziona modo di destinazione "), true);
	      this.padre = owner;

	      JPanel pannelloPrincipale= new JPanel(new BorderLayout());
	      setContentPane(pannelloPrincipale);

	      openB=new JButton(Language.string("Salva"));
	      openB.addActionListener(this);
	      esciB=new JButton(Language.string("Esci"));
	      esciB.addActionListener(this);
	      JPanel pannelloBottoni= new JPanel();
	      pannelloBottoni.add(openB);
	      pannelloBottoni.add(esciB);
	      pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
	      pannelloPrincipale.add(pannelloBottoni,BorderLayout.SOUTH);

	      comboMode = new JComboBox();
	      comboMode.removeAllItems();
	      // Fills positions 0 to 19 with modes 1 to 20, so position k always holds
	      // getModoName(k+1).
	      for(int i = 1; i < 21; i++ ){
	          comboMode.addItem(DanasPreferences.getModoName(i));
	      }
	      comboMode.setSelectedIndex(0);
	      comboMode.setEditable(false);
	      comboMode.setPreferredSize(new Dimension(200,20));
	      comboMode.setMinimumSize(new Dimension(200,20));
	      comboMode.setMaximumSize(new Dimension(200,20));
	      JLabel nomeLabel = new JLabel(Language.string("    Dest :  "));

	      JPanel panel = new JPanel();
	      panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
	      panel.add(nomeLabel);
	      panel.add(comboMode);
	      panel.add(new JLabel(" "));
	      pannelloPrincipale.add(panel,BorderLayout.CENTER);

	      pack();
	      setResizable(false);
	      // Replaces the size computed by pack with a fixed 300x150 window.
	      setSize(new Dimension(300,150) );
	      
	}

    /**
     * Zero-based combo position, or -1; for example, 0 corresponds to getModoName(1).
     */
    public int getIndex(){
    	return selezionato;
    }
   
  	public void actionPerformed(ActionEvent e) {

           // The cast holds because only openB and esciB register this listener.
           JButton source = (JButton)e.getSource();
	      //quando si preme sul pulsanti di esci la finestra scompare senza beffe
	      if(source.equals(esciB)) {
	            selezionato=-1;
	            dispose();
	      }
            //quando si preme SAVE si memorizza il modo di destinazione selezionato
            if(source.equals(openB)){
            	// Picking the third entry stores 2, the position of mode 3.
            	selezionato=comboMode.getSelectedIndex();
            	dispose();
            }
         
	}

    

}
