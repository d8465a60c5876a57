/*
 * Modal help dialog owned by a frame. It loads an HTML page from a classpath resource and shows it
 * read-only in a scroll pane, with a button below and fixed spacers on both sides.
 */
package i2m.Dialog;

import i2m.Language;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class HelpDialog extends JDialog implements ActionListener{
	private static final long serialVersionUID = 1L;
	JButton okB;
	
	public HelpDialog(Frame padre) {
		super(padre,"Help",true);
			JPanel pannelloPrincipaleHelp = new JPanel(new BorderLayout());
			setContentPane(pannelloPrincipaleHelp);
		
		okB = new JButton(Language.string("Filtra"));
		okB.addActionListener(this);
		okB.setMaximumSize(new Dimension(80,40));
		
		pannelloPrincipaleHelp.add(okB,BorderLayout.SOUTH);
		pannelloPrincipaleHelp.add(Box.createRigidArea(new Dimension(20,30)),BorderLayout.EAST);
		pannelloPrincipaleHelp.add(Box.createRigidArea(new Dimension(20,30)),BorderLayout.WEST);
		
		JEditorPane editorPane = new JEditorPane();
		editorPane.setEditable(false);
		// A null background makes the pane take its container's background colour.
		editorPane.setBackground(null);
        URL testoURL = this.getClass().getResource("/res/SpiegazioneOpzioniMappa.html");
        // If the page cannot be read, the error goes to standard error and the dialog is still
        // built with an empty pane.
        try {
            editorPane.setPage(testoURL);
        } catch (IOException e) {
            System.err.println("Attempted to read a bad URL: " + testoURL);
        }
        
        //Put the editor pane in a scroll pane.
        JScrollPane editorScrollPane = new JScrollPane(editorPane);		
		
		// The empty border removes the scroll pane's frame so the text blends into the panel.
		editorScrollPane.setBorder(BorderFactory.createEmptyBorder());
		pannelloPrincipaleHelp.add(editorScrollPane,BorderLayout.CENTER);
	}
	
	
	@Override
	public void actionPerformed(ActionEvent ae) {
	}
	


}
