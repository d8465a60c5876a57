/*
 * Lets the user pick units for speed (km/h or Mph), temperature (°C or F) and TPMS pressure (Bar
 * or PSI) in a modal dialog, where each choice is a pair of radio buttons in one ButtonGroup. The
 * constructor seeds each pair from DanasPreferences. Apply writes the chosen units to both
 * DanasPreferences and the DanasDataStructure singleton, then calls refreshSettings(true) to
 * recalculate. The main frame's recalculation notice is shown before that work and hidden after
 * it, while the dialog's own hidden notice window is toggled only through
 * mostraFinestraRicalcoloVisibile.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UnitDialog extends JDialog implements ActionListener, ChangeListener
{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Esci closes without applying anything, while Apply saves and recalculates but leaves the
	 * dialog open.
	 */
	JButton esciB, applyB; 
	JTextField nomeTF;

	String nome=null;
	
	MainFrame padre; 
	
	String nomeIniziale=null;
	
	JRadioButton bottoneKm;
	JRadioButton bottoneMph;
	JRadioButton bottoneC;
	JRadioButton bottoneF;
	JRadioButton bottoneBar;
	JRadioButton bottonePSI;
	/**
	 * Snapshots of the initial selection of each pair, taken in the constructor before the action
	 * listeners are attached.
	 */
	boolean kmhSelected;
	boolean celsiusSelected;
	boolean barSelected;
	
	
	/**
	 * Small always-on-top notice owned by this dialog, built hidden at the end of the constructor;
	 * it must exist before mostraFinestraRicalcoloVisibile is called.
	 */
	JDialog frameRicalcolo;
	
	 public UnitDialog(MainFrame owner)
	{
		super(owner,Language.string("Unità di misura"),true);
		padre=owner;
		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		setContentPane(pannelloPrincipale);
		
		esciB= new JButton(Language.string("Esci"));
		esciB.addActionListener(this);
		applyB= new JButton(Language.string("Applica"));
		applyB.addActionListener(this);
	
		JPanel pannelloBottoni= new JPanel();
		pannelloBottoni.add(esciB);
		pannelloBottoni.add(applyB);
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
	
		JPanel pannelloCentrale = new JPanel();
		pannelloCentrale.setLayout(new GridLayout(3,1));
		JPanel pannelloUnita = new JPanel();
		pannelloUnita.setLayout(new GridLayout(1,4));
		
		//create the radio buttons
        bottoneKm = new JRadioButton(Language.string("km/h"));
        bottoneMph = new JRadioButton(Language.string("Mph"));
        
        //group the radio buttons
        ButtonGroup group = new ButtonGroup();
        group.add(bottoneKm);
        group.add(bottoneMph);
        
        // The default is selected first and the alternative only when the preference is false, so
        // exactly one button of the pair ends up selected, because the ButtonGroup deselects the
        // other.
        bottoneKm.setSelected(true);
        if (!DanasPreferences.getVelocitakmh())
            bottoneMph.setSelected(true);
        
        kmhSelected=bottoneKm.isSelected();
        bottoneKm.addActionListener(this);
        bottoneMph.addActionListener(this);
        
        pannelloUnita.add(new JLabel(Language.string("   Unità velocità:")));
        pannelloUnita.add(new JLabel(""));
        pannelloUnita.add(bottoneKm);
        pannelloUnita.add(bottoneMph);
		
        
        JPanel pannelloTemperatura=new JPanel();
        pannelloTemperatura.setLayout(new GridLayout(1,4));
        
        bottoneC = new JRadioButton(Language.string("°C"));
        bottoneF = new JRadioButton(Language.string("F"));

        ButtonGroup group2 = new ButtonGroup();
        group2.add(bottoneC);
        group2.add(bottoneF);
        
        bottoneC.setSelected(true);
        if (!DanasPreferences.getTemperaturaCelsius())
        	bottoneF.setSelected(true);
        
        celsiusSelected= bottoneC.isSelected();
        bottoneC.addActionListener(this);
        bottoneF.addActionListener(this);
        
        pannelloTemperatura.add(new JLabel(Language.string("   Unità temperatura:")));
        pannelloTemperatura.add(new JLabel(""));
        pannelloTemperatura.add(bottoneC);
        pannelloTemperatura.add(bottoneF);
        
        
JPanel pannelloPressione=new JPanel();
        
        pannelloPressione.setLayout(new GridLayout(1,4));
        bottoneBar = new JRadioButton(Language.string("Bar"));
        bottonePSI = new JRadioButton(Language.string("PSI"));

        ButtonGroup group3 = new ButtonGroup();
        group3.add(bottoneBar);
        group3.add(bottonePSI);
        
        bottoneBar.setSelected(true);
        if (!DanasPreferences.getPressioneBar())
        	bottonePSI.setSelected(true);
        
        barSelected= bottoneBar.isSelected();
        bottoneBar.addActionListener(this);
        bottonePSI.addActionListener(this);
        pannelloPressione.add(new JLabel(Language.string("   Unità Pressione TPMS:")));
        pannelloPressione.add(new JLabel(""));
        pannelloPressione.add(bottoneBar);
        pannelloPressione.add(bottonePSI);
        
        
		pannelloCentrale.add(pannelloUnita);
		pannelloCentrale.add(pannelloTemperatura);
		pannelloCentrale.add(pannelloPressione);

		pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);
		pannelloPrincipale.add(pannelloCentrale, BorderLayout.CENTER);
		
		pack();
		
		// pack runs first so the components are laid out, then the window is forced to a fixed
		// 600x150 size.
		setSize(new Dimension(600,150));

        //Prepare the (hidden) recalculation progress dialog.
			createAndShowGUIInterpolazione();

	}

	 
	 /**
	  * Shows or hides this dialog's own notice window; Apply calls the main frame's method of the
	  * same name instead.
	  */
	 public void mostraFinestraRicalcoloVisibile(boolean visibile)
	  {
		  frameRicalcolo.setVisible(visibile);   
	  }

	  /**
	   * Only builds the notice window and leaves it hidden, since setVisible is never called here.
	   */
	  private void createAndShowGUIInterpolazione() 
	  {
		frameRicalcolo = new JDialog(this,"Data analysis");
		frameRicalcolo.setResizable(false);
		frameRicalcolo.setLocationRelativeTo(null);
		frameRicalcolo.setResizable(false);
		JPanel panel =new JPanel();
		panel.setLayout(new GridLayout(2,1));
		panel.add(new JLabel(Language.string("Ricalcolo valori giri in corso..")));
		panel.add(new JLabel(Language.string("L'operazione potrebbe richiedere qualche secondo")));
		panel.setBorder(BorderFactory.createEmptyBorder(10,20,20,20));
		frameRicalcolo.setContentPane(panel);
		frameRicalcolo.pack();
		frameRicalcolo.setAlwaysOnTop(true);
	  }

	
	/**
	 * Handles the two buttons. The radio buttons also route here but match neither branch, so a
	 * changed selection takes effect only on Apply.
	 */
	public void actionPerformed(ActionEvent e) 
	{
		if (e.getSource().equals(esciB))
		{
			nome=null;
			dispose();
		}
		
		if (e.getSource().equals(applyB))
		{
			
			// The notice is shown directly on the event thread, and the unit changes are queued
			// with invokeLater, so they run in a later event after the notice has been made
			// visible.
			DanasDataStructure.getInstance().getMainFrame().mostraFinestraRicalcoloVisibile(true);
							
				  SwingUtilities.invokeLater(new Runnable() 
				  {         
					  public void run() 
					  {
	
						  // Each pair is read from the buttons when the queued task runs, not when
						  // Apply is clicked. Preferences and the data structure are updated
						  // together so the saved setting and the live one agree.
						  if ( bottoneC.isSelected())
						  {
							  DanasPreferences.setTemperaturaCelsius(true);
							  DanasDataStructure.getInstance().setTemperaturaCelsius(true);
						  }
						  else
						  {
							  DanasPreferences.setTemperaturaCelsius(false);
							  DanasDataStructure.getInstance().setTemperaturaCelsius(false);
						  }
							
						  if (bottoneKm.isSelected())
						  {
							  DanasPreferences.setVelocitakmh(true);
							  DanasDataStructure.getInstance().setVelocitakmh(true);
						  }
						  else
						  {
							  DanasPreferences.setVelocitakmh(false);
							  DanasDataStructure.getInstance().setVelocitakmh(false);
						  }
						  
						  if (bottoneBar.isSelected())
						  {
							  DanasPreferences.setPressioneBar(true);
							  DanasDataStructure.getInstance().setPressioneBar(true);
						  }
						  else
						  {
							  DanasPreferences.setPressioneBar(false);
							  DanasDataStructure.getInstance().setPressioneBar(false);
						  }
						  
						  
							// Recalculation runs only after all three units are set, so it sees
							// the complete new configuration, and the notice is hidden afterwards
							// even if no unit changed.
							DanasDataStructure.getInstance().refreshSettings(true);
							DanasDataStructure.getInstance().getMainFrame().mostraFinestraRicalcoloVisibile(false);
	
					  }
				});
				
			
	
		}
	}
    
	public void stateChanged(ChangeEvent e) 
	{
	}
	
	/**
	 * Standalone launch with no owner frame; the dialog still reads DanasPreferences, and Apply
	 * still reaches the main frame through DanasDataStructure.
	 */
	public static void main(String[] arg)
	{
		UnitDialog test = new UnitDialog(null);
		test.setVisible(true);
	}
	
	
}
