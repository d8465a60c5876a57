/*
 * Modal dialog that asks for a dotted address and keeps it once it passes format checks. The
 * caller makes it visible, which blocks while it is modal, and then reads getIp. getIp returns
 * null if the user pressed exit, closed the window, or never passed validation. Pressing proceed
 * runs three checks in order: length, allowed characters, then dot count. The first failing check
 * shows an error box and returns, leaving the dialog open for correction.
 */
package i2m.Dialog;

import i2m.Language;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class IPAddressDialog extends JDialog implements ActionListener{
	private static final long serialVersionUID = 1L;
	JButton nextB,esciB;
	JTextField addressTF;
	String ip =null;
	String nomeIniziale=null;
	
	public IPAddressDialog(JDialog owner) {
			super(owner,Language.string("Inserisci indirizzo IP del Chrome (es: 10.10.0.1) "),true);   //$NON-NLS-1$
			JPanel pannelloPrincipale = new JPanel(new BorderLayout());
			
			setContentPane(pannelloPrincipale);
			
			nextB = new JButton(Language.string("Procedi"));  //$NON-NLS-1$
			nextB.addActionListener(this);
			
			esciB = new JButton(Language.string("Esci"));	  //$NON-NLS-1$
			esciB.addActionListener(this);
			
			
			JPanel pannelloBottoni = new JPanel();
			pannelloBottoni.add(nextB);
			pannelloBottoni.add(esciB);
			pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
			pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);
			
			
			// The default text is 7 characters of digits and dots with three dots, so pressing
			// proceed without editing accepts it.
			addressTF = new JTextField("0.0.0.0",15); 
			addressTF.setHorizontalAlignment(JTextField.TRAILING); //ALLINEA NOME RIGUARDO A DOVE SI SCRIVE
			addressTF.setMaximumSize(new Dimension(130,20));
			
		    JLabel nomeLabel = new JLabel(Language.string("Indirizzo IP:"));  //$NON-NLS-1$
		    nomeLabel.setLabelFor(addressTF);		
		    
		    JPanel panel	=	new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));			
			panel.add(Box.createRigidArea(new Dimension(60,10)));
			panel.add(nomeLabel);
			panel.add(Box.createRigidArea(new Dimension(20,10)));
			panel.add(addressTF);
			panel.add(Box.createRigidArea(new Dimension(60,10)));
			pannelloPrincipale.add(panel,BorderLayout.CENTER);
			this.pack();
			this.setSize(new Dimension(350,120));

		}
	
	public String getIp() {
		return ip;
	}
	
	/**
	 * Returns true when every character is a digit or a dot; an empty string has no characters and
	 * so returns true.
	 */
	public boolean onlyDigits(String s){
		for(int k=0;k<s.length();k++){
			if(!((s.charAt(k)>='0'&& s.charAt(k)<='9')||s.charAt(k)=='.'))
				return false;
		}
		return true;
	}
	
	
	public int verificaPunti(String s){
		int n=0;
		for(int k=0;k<s.length();k++){
			if(s.charAt(k)=='.')
				n++;
		}
		return n;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		
			JButton source=(JButton)e.getSource();
			
			// Exit clears any earlier value so that getIp returns null after dispose.
			if(source.equals(esciB)){
				ip = null;
				this.dispose();
			}
			
			if(source.equals(nextB)){
				// 15 is four three-digit groups plus three dots; leading or trailing spaces can
				// push the text past it, and any space also fails the character check.
				if(addressTF.getText().length()>15)	{
					JOptionPane.showMessageDialog(this,Language.string("Formato indirizzo non corretto, togliere eventuali spazi"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
					return;
				}
				if(!onlyDigits(addressTF.getText()))	{
					JOptionPane.showMessageDialog(this,Language.string("Formato indirizzo non corretto"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				if(verificaPunti(addressTF.getText()) != 3)  {
					JOptionPane.showMessageDialog(this,Language.string("Formato indirizzo non corretto"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				
				// The value is stored only after all three checks pass, just before the dialog
				// closes.
				ip = addressTF.getText();
				
				
				this.dispose();
			}
	}
	
	
	/**
	 * Manual test entry point; with a null owner the dialog has no parent window.
	 */
	public static void main(String[] args) {
	    IPAddressDialog test = new IPAddressDialog(null);  
	    test.setVisible(true);
	  }
	
	
}
