/*
 * Asks for a static map API key and stores it in the application preferences. The text field
 * starts with the stored key from DanasPreferences.getApiKey. Save writes the field back with
 * setApiKey and closes, while Exit closes without saving. A label under the field opens the
 * address held in link in the default browser when clicked.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EtchedBorder;

public class PassKeyDialog extends JDialog implements ActionListener{

	private static final long serialVersionUID = 1L;
	JButton  openB,esciB;
	JTextField nomeTF;
	String nome = null;
	MainFrame padre;
	String nomeIniziale = null;
	/**
	 * Address shown in the info label and opened when it is clicked.
	 */
	String link = "https://developers.google.com/maps/documentation/maps-static/get-api-key";
	String info = "https://developers.google.com/maps/documentation/maps-static/intro";
	public PassKeyDialog( MainFrame owner) 
	{
	    super(owner,Language.string("Inserisci Google Static Map API Key "),true);
	    padre = owner;
	    JPanel pannelloPrincipale = new JPanel(new BorderLayout());
	    setContentPane(pannelloPrincipale);    
		openB = new JButton(Language.string("Salva"));
		openB.addActionListener( this);
		esciB = new JButton(Language.string("Esci"));
		esciB.addActionListener( this);
	    
	    JPanel pannelloBottoni = new JPanel();
	    pannelloBottoni.add(openB);
	    pannelloBottoni.add(esciB);
	    pannelloBottoni.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.RAISED));
        pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);
    
        JPanel pannelloCentrale = new JPanel(new BorderLayout());
        nomeTF = new JTextField("");
        nomeTF.setHorizontalAlignment(SwingConstants.TRAILING);
        nomeTF.setMaximumSize(new Dimension(400, 20));
        // Preloading the stored key means that pressing Save without editing keeps it unchanged.
        nomeTF.setText(DanasPreferences.getApiKey());
        JLabel nomeLabel = new JLabel(Language.string("    API Key :  "));
        nomeLabel.setLabelFor(nomeTF);  
               
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        
        panel.add(Box.createRigidArea(new Dimension(70, 40)));
        panel.add(nomeLabel);
        panel.add(nomeTF);
        panel.add(Box.createRigidArea(new Dimension(30, 0)));
        JPanel panelLink = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        JLabel linkLabel = new JLabel(link);
        // HTML markup makes the label look like a hyperlink; the click itself is handled by the
        // listener from goWebsite, not by the anchor.
        linkLabel.setText("<html> Info : " + "<a href=\"\">"+link+"/</a></html>");
        linkLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        goWebsite(linkLabel);
        panelLink.add(Box.createRigidArea(new Dimension(30, 15)));
        panelLink.add(linkLabel);
        panelLink.add(Box.createRigidArea(new Dimension(30, 15)));

        pannelloCentrale.add(panel,BorderLayout.CENTER);
        pannelloCentrale.add(panelLink,BorderLayout.SOUTH);
        pannelloPrincipale.add(pannelloCentrale,BorderLayout.CENTER);

	    // pack sizes the dialog to its contents before resizing is turned off.
	    pack();     
	    setResizable(false);
	}

	/**
	 * Attaches a mouse listener that opens link in the default browser through Desktop. Any
	 * failure, such as a desktop without browse support, is caught and ignored.
	 */
	private void goWebsite(JLabel website) {
		website.addMouseListener(new MouseAdapter() {
	            public void mouseClicked(MouseEvent e){
	                try{
	                    Desktop.getDesktop().browse(new URI(link));
	                }catch (Exception e1){
	                }
	            }
	        });
	}
	

	
	
	public void actionPerformed (ActionEvent e)
	{
		
	    // The cast holds because only openB and esciB register this listener.
	    JButton source = (JButton) e.getSource();
		
	  
	    if (source.equals(esciB)) {
	    	// chiudi la dialog
	        dispose();
	    }
	    
	    if (source.equals(openB)) {
	    	// Stores the field text exactly as typed, including an empty string.
	    	DanasPreferences.setApiKey(nomeTF.getText()); 

	        dispose();
	    }
	}

	/**
	 * Shows the dialog on its own with no owner, built on the event dispatch thread; a failure to
	 * set the look and feel is ignored.
	 */
	public static void main(String[] args)
	{
		try
		{
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		}
		catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException e1)
		{
		}
		SwingUtilities.invokeLater(new Runnable() 
		{
		    public void run()
		    {
			    PassKeyDialog d = new PassKeyDialog(null);
			    d.setLocationRelativeTo(null);
			    d.setVisible(true);
		    }
		});
	}
}
