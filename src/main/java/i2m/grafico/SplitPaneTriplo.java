/*
 * Stacks up to three components vertically using two nested split panes: slot 0 is the top of the
 * outer split, and slots 1 and 2 are the top and bottom of an inner split that fills the outer
 * bottom. Empty JPanels fill every slot without a real component, and per-slot flags make
 * numeroComponentiPresenti count only slots filled through addComponent. Adding and removing both
 * save and restore the divider positions, so swapping a component keeps the current sizes.
 */
package i2m.grafico;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

// Panello split con 3 componenti


public class SplitPaneTriplo extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	private JSplitPane splitPrincipale;
    private JSplitPane splitSecondario; // posizionato in bottom del principale
    private int numeroComponentiPresenti = 0;//numero di componenti attualmente presenti nel SplitPane 
    private boolean componenteUnoPresente = false;
    private boolean componenteDuePresente = false;
    private boolean componenteTrePresente = false;
	
    public SplitPaneTriplo() {
        super();
        this.setLayout(new BorderLayout());
		
       // Placeholder panels keep all three slots occupied from the start.
       splitSecondario = new
        JSplitPane(JSplitPane.VERTICAL_SPLIT, new JPanel(), new JPanel());
       splitPrincipale = new
        JSplitPane(JSplitPane.VERTICAL_SPLIT, new JPanel(), splitSecondario);
        
        this.add(splitPrincipale, BorderLayout.CENTER);
    }
    
    public void addComponent(Component comp, int posizione) {
		
    	// Adding to a slot already filled replaces its component without changing the count; a
    	// posizione outside 0 to 2 changes nothing.
    	int divider1 = splitPrincipale.getDividerLocation();
    	int divider2 = splitSecondario.getDividerLocation();
    	
    	switch (posizione) {
			case 0:
				splitPrincipale.remove(splitPrincipale.getTopComponent());
				splitPrincipale.add(comp,JSplitPane.TOP);
				
				if (componenteUnoPresente == false)
					numeroComponentiPresenti++;
				componenteUnoPresente = true;
				
				break;
			case 1:
				splitSecondario.remove(splitSecondario.getTopComponent());
				splitSecondario.add(comp,JSplitPane.TOP);
				
				if (componenteDuePresente == false)
					numeroComponentiPresenti++;
				componenteDuePresente = true;
				
				break;
			case 2:
				splitSecondario.remove(splitSecondario.getBottomComponent());
				splitSecondario.add(comp,JSplitPane.BOTTOM);
				
				if (componenteTrePresente == false)
					numeroComponentiPresenti++;
				componenteTrePresente = true;
				
				break;
		}
    	splitPrincipale.setDividerLocation(divider1);
    	splitSecondario.setDividerLocation(divider2);
	}
    
    public Component removeComponent(int posizione) {
    	
    	// Returns the placeholder JPanel when the slot was empty, and null for a posizione outside
    	// 0 to 2.
    	Component comp = null;
    	int divider1 = splitPrincipale.getDividerLocation();
    	int divider2 = splitSecondario.getDividerLocation();
    	
		switch (posizione) {
			case 0:
				comp = splitPrincipale.getTopComponent();
				splitPrincipale.remove(comp);
				splitPrincipale.add(new JPanel(), JSplitPane.TOP);
				
				if (componenteUnoPresente == true)
					numeroComponentiPresenti--;
				componenteUnoPresente = false;
				break;
			case 1:
				comp = splitSecondario.getTopComponent();
				splitSecondario.remove(comp);
				splitSecondario.add(new JPanel(), JSplitPane.TOP);
				
				if (componenteDuePresente == true)
					numeroComponentiPresenti--;
				componenteDuePresente = false;
				break;
			case 2:
				comp = splitSecondario.getBottomComponent();
				splitSecondario.remove(comp);
				splitSecondario.add(new JPanel(), JSplitPane.BOTTOM);
				
				if (componenteTrePresente == true)
					numeroComponentiPresenti--;
				componenteTrePresente = false;
				break;
		}
		
		splitPrincipale.setDividerLocation(divider1);
    	splitSecondario.setDividerLocation(divider2);
		return comp;
	}
    
    public void azzeraPosizioniDivider(){
    	// Reserves 300 pixels and gives half of the rest to each divider: a height of 700 puts
    	// both at 200, each measured from the top of its own split; at 300 or less the dividers
    	// stay as they are.
    	int altezza = getHeight() - 300;
    	
    	if (altezza <= 0)
    		return;
    	
    	splitPrincipale.setDividerLocation(altezza/2);
    	splitSecondario.setDividerLocation(altezza/2);
    }
    
    /**
     * Ranges from 0 to 3, counting only slots filled with addComponent and not yet removed.
     */
    public int getNumeroComponenti() {
		return numeroComponentiPresenti;
	}
}
