package i2m;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.Dialog.StatisticheDialog;
import i2m.Dialog.StechioDialog;
import i2m.Dialog.TabellaDialog;
import i2m.grafico.ContenitoreGrafico;
import i2m.grafico.InfoNewDialog;
import i2m.mappa.ContenitoreMappa;
import i2m.mappa.Mappa2D;
import i2m.video.PlayerFX;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URL;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class MainFrame extends JFrame implements WindowListener, InternalFrameListener, ActionListener,ItemListener, KeyListener, ChangeListener, PropertyChangeListener, ComponentListener {

	/* ---------------------------------------------------------------------------------------------
	 * DICHIARAZIONI
	 * ---------------------------------------------------------------------------------------------*/

	// DEFINIZIONE FINESTRE
	JDialog frameMappa = null;
	JDialog frameOpzioni = null;
	TabellaDialog frameTabella = null;
	JInternalFrame info;
	JInternalFrame map;
	JInternalFrame sta;

	// MENU
	JCheckBoxMenuItem cbMenuItemMappa;
	JCheckBoxMenuItem cbMenuItemTabella;
	JCheckBoxMenuItem cbMenuStechio;
	JCheckBoxMenuItem cbMenuItemVideoCompare;
	JCheckBoxMenuItem cbMenuItemVideo;
	JCheckBoxMenuItem cbMenuItemInfo;
	JCheckBoxMenuItem cbMenuItemStatistiche;
	JCheckBoxMenuItem cbInfoFuori;
	JCheckBoxMenuItem cbMappaFuori;
	JCheckBoxMenuItem cbStatFuori;
	JCheckBoxMenuItem opzioniMappaMenuItem;
	JRadioButtonMenuItem sessioniGraficorbMenuItem;
	
	// TAB PRINCIPALE
	JTabbedPane tabPrincipale;

	// MODI TASTIERA
	int modo1Key = -2;
	int modo2Key = -2;
	int modo3Key = -2;
	int modo4Key = -2;
	int modo5Key = -2;
	int modo6Key = -2;
	int modo7Key = -2;
	int modo8Key = -2;
	int modo9Key = -2;
	int modo10Key = -2;
	int modo11Key = -2;
	int modo12Key = -2;
	int modo13Key = -2;
	int modo14Key = -2;
	int modo15Key = -2;
	int modo16Key = -2;
	int modo17Key = -2;
	int modo18Key = -2;
	int modo19Key = -2;
	int modo20Key = -2;
	
	
	private JComboBox comboMode;
	private boolean ctrlPressed=false;
	private boolean altPressed=false;
	
	// COMPONENTI PRNCIPALI
	Mappa2D mappaGPS;
	InfoNewDialog infoDialogMain;
	StatisticheDialog statD;
	DanasDataStructure ds;
	TableWindow tabellaDati;
	PlayerFX frameVideo = null;
	PlayerFX frameVideoCompare = null;
	SincronizzatoreMappaGraficoVideo multiSincro;
	ContenitoreGrafico graficoTabbed;	
	ContenitoreMappa mappaTabbed;
	StechioDialog stechio;

	
	/* ---------------------------------------------------------------------------------------------
	 * INTERNALFRAMELISTENER
	 * ---------------------------------------------------------------------------------------------*/
	
	@Override														// Internal frame closed
	public void internalFrameClosed(InternalFrameEvent evento) {
		if (evento.getInternalFrame().equals(info)) 
			cbMenuItemInfo.setSelected(false);
		if (evento.getInternalFrame().equals(map)) 
			cbMenuItemMappa.setSelected(false);
		if (evento.getInternalFrame().equals(sta)) 
			cbMenuItemStatistiche.setSelected(false);
	}
	public void internalFrameClosing(InternalFrameEvent arg0) {}	// Internal frame closing
	public void internalFrameDeactivated(InternalFrameEvent arg0) {}// Internal frame deactivated
	public void internalFrameDeiconified(InternalFrameEvent arg0) {}// Internal frame deiconified
	
	@Override														// Internal frame iconified
	public void internalFrameIconified(InternalFrameEvent evento) {
		if (evento.getInternalFrame().equals(info)) {
			cbInfoFuori.setSelected(true);
		}
		if (evento.getInternalFrame().equals(map)) {
			cbMappaFuori.setSelected(true);
		}
		if (evento.getInternalFrame().equals(sta)) {
			cbStatFuori.setSelected(true);
		}
	}
	public void internalFrameOpened(InternalFrameEvent arg0) {}		// Internal frame opened
	
	/* ---------------------------------------------------------------------------------------------
	 * WINDOWLISTENER
	 * ---------------------------------------------------------------------------------------------*/
	
    public void windowActivated(WindowEvent evento) {} 				// Window activated
    public void windowClosed(WindowEvent evento) {} 				// Window closed
	 
    /** Finestra chiusa */ 
    public void windowClosing(WindowEvent evento) {
	//Finestra Stechiometrie 
	if (evento.getComponent().equals(stechio))
		cbMenuStechio.setSelected(false);

	//Finestra InfoDialog
	if (evento.getComponent().equals(infoDialogMain) && infoDialogMain.isVisible())
		cbMenuItemInfo.setSelected(false);
	
	
	//Finestra Statistiche
	if (evento.getComponent().equals(statD) && statD.isVisible())
		cbMenuItemStatistiche.setSelected(false);
	
	//Finestra Mappa
	if (evento.getComponent().equals(frameMappa) && frameMappa.isVisible())
		cbMenuItemMappa.setSelected(false);
	
	//Finestra Mappa Opzioni
	if (evento.getComponent().equals(frameOpzioni)){
		opzioniMappaMenuItem.setSelected(false);
		frameOpzioni.setVisible(false);
		mappaTabbed.mostraFinestraOpzioni(false);
	}
	
	//Finestra Tabella
	if (evento.getComponent().equals(frameTabella)){
		//salvataggio parametri finestra tabella
		DanasPreferences.setPosizioneTabellaX(frameTabella.getLocationOnScreen().x);
		DanasPreferences.setPosizioneTabellaY(frameTabella.getLocationOnScreen().y);
		DanasPreferences.setLarghezzaTabella(frameTabella.getWidth());
		DanasPreferences.setAltezzaTabella(frameTabella.getHeight());
		
		//disattivazione finestra tabella
		cbMenuItemTabella.setSelected(false);
		frameTabella.setVisible(false);	
	}
	
	//Finestra Analisi Video
	if (evento.getComponent().equals(frameVideo)){
		cbMenuItemVideo.setSelected(false);
		multiSincro.setAggionrnaMappaGrafico(true);
	}
	
	//Finestra Video Compare
	if (evento.getComponent().equals(frameVideoCompare))
		cbMenuItemVideoCompare.setSelected(false);
	

	//Finestra principale
	if (evento.getComponent().equals(this)){
		chiudiFinestre();
		int conferma = JOptionPane.showConfirmDialog(this,Language.string("Sei sicuro di voler uscire ?"),Language.string("ATTENZIONE"), JOptionPane.YES_NO_OPTION);
		if (conferma==JOptionPane.CLOSED_OPTION || conferma==JOptionPane.NO_OPTION) riapriFinestre();
		else {
			salvaPreferenze();
			System.exit(0);	
		}
	}
	}
	
    public void windowDeactivated(WindowEvent evento) {} 			// Window deactivated
    public void windowDeiconified(WindowEvent evento) {} 			// Window deiconified
    public void windowIconified(WindowEvent evento) {}				// Window iconified
    public void windowOpened(WindowEvent evento) {}					// Window opened
    
    /* ---------------------------------------------------------------------------------------------
	 * KEYLISTENER
	 * ---------------------------------------------------------------------------------------------*/
    public void keyPressed(KeyEvent evento)
    {
        //controllo caps lock in accensione
        if(Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK))
        {
            chiudiFinestre();
            JOptionPane.showMessageDialog(null, Language.string("Tasto maiuscole attivato. Disabilitarlo per continuare."),Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
            riapriFinestre();
        }
        
        //caso tasti speciali
        switch(evento.getKeyCode())
        {
        case KeyEvent.VK_SHIFT:
        	altPressed=true;
        	break;
        case KeyEvent.VK_CONTROL:
        	ctrlPressed=true;
        	break;
        case KeyEvent.VK_RIGHT:
        {
        	double pos=multiSincro.getPosizioneCursore();
        	pos++;
        	multiSincro.setPosizioneCursore(pos);
        	multiSincro.setAggiornaPosizioneCursore(true);
        	break;
        }
        case KeyEvent.VK_LEFT:
        {
        	double pos=multiSincro.getPosizioneCursore();
        	pos--;
        	multiSincro.setPosizioneCursore(pos);
        	multiSincro.setAggiornaPosizioneCursore(true);
        	break;
        }
        case KeyEvent.VK_DOWN:
        	if((evento.getModifiers() & InputEvent.SHIFT_MASK)!=0) tabellaDati.nextPremuto();
        	break;
        case KeyEvent.VK_UP:
        	if((evento.getModifiers() & InputEvent.SHIFT_MASK)!=0) tabellaDati.prevPremuto();
        	break;
        case KeyEvent.VK_C:
        	selezionaTastoMappa(1);
        	selezionaTastoGrafico(1);
        	break;
        }
        
        //mappatura tasti modo
        int letto=evento.getKeyCode();
        if(letto==modo1Key)
        	comboMode.setSelectedIndex(0);
        if(letto==modo2Key)
        	comboMode.setSelectedIndex(1);
        if(letto==modo3Key)
        	comboMode.setSelectedIndex(2);
        if(letto==modo4Key)
        	comboMode.setSelectedIndex(3);
        if(letto==modo5Key)
        	comboMode.setSelectedIndex(4);
        if(letto==modo6Key)
        	comboMode.setSelectedIndex(5);
        if(letto==modo7Key)
        	comboMode.setSelectedIndex(6);
        if(letto==modo8Key)
        	comboMode.setSelectedIndex(7);
        if(letto==modo9Key)
        	comboMode.setSelectedIndex(8);
        if(letto==modo10Key)
        	comboMode.setSelectedIndex(9); 
        if(letto==modo11Key)
        	comboMode.setSelectedIndex(10); 
        if(letto==modo12Key)
        	comboMode.setSelectedIndex(11); 
        if(letto==modo13Key)
        	comboMode.setSelectedIndex(12); 
        if(letto==modo14Key)
        	comboMode.setSelectedIndex(13); 
        if(letto==modo15Key)
        	comboMode.setSelectedIndex(14); 
        if(letto==modo16Key)
        	comboMode.setSelectedIndex(15); 
        if(letto==modo17Key)
        	comboMode.setSelectedIndex(16); 
        if(letto==modo18Key)
        	comboMode.setSelectedIndex(17); 
        if(letto==modo19Key)
        	comboMode.setSelectedIndex(18); 
        if(letto==modo20Key)
        	comboMode.setSelectedIndex(19); 
    }    
	public void keyReleased(KeyEvent evento)
    {
    	if (evento.getKeyCode()==KeyEvent.VK_CONTROL) ctrlPressed=false;
    	if (evento.getKeyCode()==KeyEvent.VK_SHIFT) altPressed=false;
    }
	public void keyTyped(KeyEvent evento){}
	
	/* ---------------------------------------------------------------------------------------------
	 * CHANGELISTENER
	 * ---------------------------------------------------------------------------------------------*/
	
	//eventi generati da cambio di una scheda
	public void stateChanged(ChangeEvent evento) {
		if (evento.getSource().equals(tabPrincipale)){
			setTabPrincipale(tabPrincipale.getSelectedIndex());		
			
			if(tabPrincipale.getSelectedIndex() == 1){		
				DanasDataStructure.getInstance().forzaAggiornamentoSessionViewer();
				System.out.println("Aggiornato session viewer");
				
			}
			if(tabPrincipale.getSelectedIndex() == 2){
				DanasDataStructure.getInstance().forzaAggiornamentoLapViewer();
				System.out.println("Aggiornato lap viewer");
			}
		}
		
		else{
			if(	(ds.getChange() == DanasDataStructureConstants.ChangeType.SET_REF_SESSION && sessioniGraficorbMenuItem.isSelected()) ||
					(ds.getChange() == DanasDataStructureConstants.ChangeType.SET_REF_LAP 	 && !sessioniGraficorbMenuItem.isSelected())	)
				aggiornaFileVideo();
		}
	}	
	
	
	/* ---------------------------------------------------------------------------------------------
	 * HELPDIALOG
	 * ---------------------------------------------------------------------------------------------*/

	/** Classe finestra di dialog help */
	public class HelpDialog extends JDialog
	{
		private static final long serialVersionUID = 1L;;
		JButton okB;

		/**
		 * Costruttore finestra di dialogo help
		 *
		 */
		public HelpDialog(MainFrame padre){
			super(padre, "Help", true);

			//definizione del pannello principale
			JPanel pannelloPrincipaleHelp = new JPanel (new BorderLayout());
			setContentPane(pannelloPrincipaleHelp);
			
			//geometria della finestra di dialogo
			setSize( new Dimension (800,500));

			//inserimento rigida
			pannelloPrincipaleHelp.add(Box.createRigidArea(new Dimension(20, 30)),BorderLayout.EAST);
			pannelloPrincipaleHelp.add(Box.createRigidArea(new Dimension(20, 30)),BorderLayout.WEST);
			
			JEditorPane editorPane = new JEditorPane();
			editorPane.setEditable(false);
			editorPane.setBackground(Color.WHITE);
			URL testoURL = getClass().getResource("/res/manuale.html");
			
			try {
				editorPane.setPage(testoURL);
			} catch (IOException e) { System.err.println("Attempted to read a bad URL: " + testoURL); }
			JScrollPane editorScrollPane = new JScrollPane(editorPane);
			editorScrollPane.setBorder(BorderFactory.createEmptyBorder());
			pannelloPrincipaleHelp.add(editorScrollPane, BorderLayout.CENTER);
		}
	}	
	
	/* ---------------------------------------------------------------------------------------------
	 * PROPERTYLISTENER
	 * ---------------------------------------------------------------------------------------------*/
	
	public void propertyChange(PropertyChangeEvent evento) {
		if (evento.getPropertyName()!="dividerLocation") return;

		//listener su ultimo split pane -> attiva forza assi
		if (graficoTabbed.getLastSplit()!=null && evento.getSource().equals(graficoTabbed.getLastSplit())) {
			graficoTabbed.setAbilitaForzaAssi(true);
			
			SwingUtilities.invokeLater (new Runnable() {
				public void run() {
					graficoTabbed.forzaRefreshAssiY(0,true);
				}				
			});			
		}		
	}	
	
	/* ---------------------------------------------------------------------------------------------
	 * COMPONENTLISTENER
	 * ---------------------------------------------------------------------------------------------*/
	
	public void componentHidden(ComponentEvent e) {}

	public void componentMoved(ComponentEvent e) {}

	public void componentResized(ComponentEvent e) {
		if(e.getSource().equals(frameMappa)){
			SwingUtilities.invokeLater (new Runnable() {
				public void run() {
					mappaGPS.aggiornaSfondoMaps();
				}				
			});
		}
	}

	public void componentShown(ComponentEvent e) {}
}
