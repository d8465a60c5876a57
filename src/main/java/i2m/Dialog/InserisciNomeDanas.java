/*
 * Modal name-entry dialog owned by the main frame. Saving appends the entered name to the frame's
 * title with a hyphen and then closes the dialog. Exit closes it without touching the title. Text
 * longer than 20 characters is cut to 20 before it is used.
 */
package i2m.Dialog;

import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class InserisciNomeDanas  extends JDialog implements ActionListener{

	private static final long serialVersionUID = 1L;
	JButton openB,esciB;
	JTextField nomeTF;
	String nome =null;
	MainFrame padre;
	public InserisciNomeDanas(MainFrame owner) {
			super(owner,Language.string("Inserisci nome "),true); //$NON-NLS-1$
			padre = owner;
			JPanel pannelloPrincipale = new JPanel(new BorderLayout());
			
			setContentPane(pannelloPrincipale);
			
			openB = new JButton(Language.string("Salva")); //$NON-NLS-1$
			openB.addActionListener(this);
			
			esciB = new JButton(Language.string("Esci"));	 //$NON-NLS-1$
			esciB.addActionListener(this);
			
			JPanel pannelloBottoni = new JPanel();
			pannelloBottoni.add(openB);
			pannelloBottoni.add(esciB);
			pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
			pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);
			
			
			// The field starts with a default name, so saving without typing appends NUOVO.
			nomeTF = new JTextField("NUOVO",20);  //$NON-NLS-1$
			nomeTF.setHorizontalAlignment(JTextField.TRAILING); //ALLINEA NOME RIGUARDO A DOVE SI SCRIVE
			nomeTF.setMaximumSize(new Dimension(200,20));
			
		    JLabel nomeLabel = new JLabel(Language.string("    Nome :  ")); //$NON-NLS-1$
		    nomeLabel.setLabelFor(nomeTF);		
		    
		    JPanel panel	=	new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));			
			panel.add(nomeLabel);
			panel.add(nomeTF);
			panel.add(new JLabel(" ")); //$NON-NLS-1$
			pannelloPrincipale.add(panel,BorderLayout.CENTER);
			// pack computes the preferred sizes, and then setSize replaces them with a fixed 300
			// by 150 window that cannot be resized.
			this.pack();
			this.setResizable(false);
			this.setSize(new Dimension(300,150));
			
		}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
			JButton source=(JButton)e.getSource();
			
			// Exit sets nome to null and disposes the dialog; the owner's title is left as it was.
			if(source.equals(esciB)){
				nome = null;
				this.dispose();
			}
			
			if(source.equals(openB)){
				// An over-long name is cut to its first 20 characters and the user is warned. The
				// save still goes ahead with the cut text once the message box closes, so a
				// 25-character name ends up as its first 20.
				if(nomeTF.getText().length()>20){
					nomeTF.setText(nomeTF.getText().substring(0, 20));
					JOptionPane.showMessageDialog(this,Language.string("Nome troppo lungo: massimo 20 caratteri!"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				}
				// The new title is the value from getTitolo followed by a hyphen and the name, so
				// a name of NUOVO adds "-NUOVO".
				padre.setTitle(padre.getTitolo()+"-"+nomeTF.getText()); //$NON-NLS-1$
				this.dispose();
			}
	}
}
