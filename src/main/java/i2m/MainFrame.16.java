package i2m;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Dialog.ChannelsDialog;
import i2m.Dialog.FilterDialog;
import i2m.Dialog.GearDialog;
import i2m.Dialog.GraficoXYDialog;
import i2m.Dialog.IstogrammaDialog;
import i2m.Dialog.MathDialog;
import i2m.Dialog.OffsetDialog;
import i2m.Dialog.RitardoVideo;
import i2m.Dialog.StatisticheDialog;
import i2m.Dialog.TPMSDialog;
import i2m.Dialog.TabellaDialog;
import i2m.grafico.ContenitoreGrafico;
import i2m.grafico.InfoNewDialog;
import i2m.grafico.SplitPaneTriplo;
import i2m.mappa.Mappa2D;
import i2m.mappa.PuntoTraguardo;
import i2m.onLine.COMDialog;
import i2m.onLine.SerialConnection;
import i2m.video.PlayerFX;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Vector;
import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MainFrame extends JFrame implements WindowListener, InternalFrameListener, ActionListener,
			ItemListener, KeyListener, ChangeListener, PropertyChangeListener,  ComponentListener
{
	String chosenPortName=null;							// The name of the serial port we chose from the COMDialog
	
	JSplitPane splitPaneInfo;							// Split tra finestra info a sx e grafico a dx
	SplitPaneTriplo splitTriplo;

	JDialog frameMappa=null;
	TabellaDialog frameTabella=null;
	
	JCheckBoxMenuItem cbMenuItemMappa;
	JCheckBoxMenuItem cbNascondiFinestre;
	JCheckBoxMenuItem cbMenuItemTabella;
	JCheckBoxMenuItem cbMenuXY;
	JCheckBoxMenuItem cbMenuStechio;
	JCheckBoxMenuItem cbMenuItemVideoCompare;
	JCheckBoxMenuItem cbMenuItemVideo;
	JCheckBoxMenuItem cbMenuItemInfo;
	JCheckBoxMenuItem cbMenuItemInfoSelezionati;
	JCheckBoxMenuItem cbMenuItemStatistiche;
	JCheckBoxMenuItem cbInfoFuori;
	JCheckBoxMenuItem cbMappaFuori;
	JCheckBoxMenuItem cbStatFuori;
	
	JMenuItem channelsItem;
	
	JMenu menuIstogrammi;

	private Thread allarmiMonitorThread;
	private Thread testAlarmThread;
	private Thread precalcoloMonitorThread;
	private Thread precalcoloThread;
	
	private boolean selected;
	
	
	private int percentualeTest=0;

	private int sessIniziale;
	private int sessFinale;

	Mappa2D mappaGPS;
	InfoNewDialog infoDialogMain;
	StatisticheDialog statD;
	ChannelsDialog channelsDialog;
	PlayerFX frameVideo=null;
	PlayerFX frameVideoCompare=null;
	ContenitoreGrafico graficoTabbed;
	GraficoXYDialog dialogXY;
	
	/***
	 * Lancia i 2 thread di test allarmi e monitor allarmi
	 * @param sessioneIniziale
	 * @param sessioneFinale
	 * @param selezionate
	 */
	public void eseguiTestAllarmi(int sessioneIniziale, int sessioneFinale,boolean selezionate){
		selected=selezionate;
		sessIniziale=sessioneIniziale;
		sessFinale=sessioneFinale;
		percentualeTest=0;
		allarmiMonitorThread = new Thread() {
			@Override
			public void run() {
				monitorAllarmi();					
		    }
		};
		allarmiMonitorThread.setDaemon(true);
		allarmiMonitorThread.start();
		
		testAlarmThread = new Thread() {
			@Override
			public void run() {
				controllaAllarmi(sessIniziale,sessFinale,selected);						
		    }
		};
		testAlarmThread.setDaemon(true);
		testAlarmThread.start();
	}
	
	
	
	/***
	 * Lancia i 2 thread di monitor precalcolo e precalcolo matematici
	 * 
	 */
	public void precalcolaMatematici(int sessioneIniziale, int sessioneFinale){
		sessIniziale=sessioneIniziale;
		sessFinale=sessioneFinale;
		percentualeTest=0;
		precalcoloMonitorThread = new Thread() {
			@Override
			public void run() {
				monitorPrecalcolo();					
		    }
		};
		precalcoloMonitorThread.setDaemon(true);
		precalcoloMonitorThread.start();
		
		precalcoloThread = new Thread() {
			@Override
			public void run() {
				precalcola(sessIniziale,sessFinale);						
		    }
		};
		precalcoloThread.setDaemon(true);
		precalcoloThread.start();
		
	}

	/**
	 *  Ricalcola giri e split a partire dalla sessione indicata, usando traguardo e split della mappa GPS
	 */
	public void calcolaNuoviGiri(int startingSession){
		
		setEnabled(false);

		if (mappaGPS.esisteTraguardo()) {
			PuntoTraguardo p=mappaGPS.getPuntoTraguardo(0);
			
			double x0=p.getX();
			double y0=p.getY();
			long verso=p.getVerso();

			DanasDataStructure.getInstance().calcolaGiri
			(y0,Mappa2D.GeometricaToLatitudine(x0, y0),  Mappa2D.dimensioneTraguardo, verso, startingSession,mappaGPS.getTempoMinimo());
		}
		
		int numeroSplit=mappaGPS.getNSplit();
		for (int i=1;i<=numeroSplit;i++){
			PuntoTraguardo p=mappaGPS.getPuntoTraguardo(i);
			
			double x0=p.getX();
			double y0=p.getY();
			long verso=p.getVerso();
	
			DanasDataStructure.getInstance().calcolaSplit
			(y0,Mappa2D.GeometricaToLatitudine(x0, y0),  Mappa2D.dimensioneTraguardo, verso, startingSession);
			
		}
		
		if (DanasDataStructure.getInstance().getAllienamentoSPlit()!=0) traslaCurve();
			
		setEnabled(true);
			
	}

	public void setAbilitaCalcoloSplit(boolean  abilita){
		
	}

	/**
	 * delegate the refresh of all opened tables
	 */
	public void aggiornaTabellaTempi(){
		System.out.println("refresh all table 10");
		TableWindow.refreshAll();
	}

	//===========MOSTRA DIALOGS/THREADS=================================
	abstract class MyItemAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		

		MyItemAction(String name)
		{
			setName(name);
		}
		
		void setName(String name)
		{
			putValue(NAME, name);
		}
	}
	
	
	public void showOffsetDialog()
	{
		OffsetDialog d=new OffsetDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);	
	}
	

	public void showMathDialog()
	{
		MathDialog d=new MathDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}
	


	public void showGearDialog()
	{
		GearDialog d=new GearDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}
		
	public void showFiltriDialog(){
		FilterDialog d=new FilterDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}
	

	public void showRitardoDialog(boolean confronto)
	{
		RitardoVideo d=new RitardoVideo(this);
		if (confronto) d.setVideoConfronto(true);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	
	/**
	 * Mostra o nasconde la finestra dei grafici XY
	 */
	private void mostraDialogXy()
	{
		if (cbMenuXY.isSelected())
		{	
			if (dialogXY == null) {
				dialogXY = new GraficoXYDialog(this);
				dialogXY.addWindowListener(this);
				dialogXY.setSize(DanasPreferences.getlLarghezzaXY(), DanasPreferences.getAltezzaXY());
				dialogXY.setLocation(DanasPreferences.getPosizioneXXY(), DanasPreferences.getPosizioneYXY());
				dialogXY.setVisible(true);
				richiediFuoco();
				dialogXY.aggiornaNomi();
				dialogXY.setSincronizzazione(true);
				dialogXY.caricaPreferenze(0);
			} else {
				dialogXY.setSize(DanasPreferences.getlLarghezzaXY(), DanasPreferences.getAltezzaXY());
				dialogXY.setLocation(DanasPreferences.getPosizioneXXY(), DanasPreferences.getPosizioneYXY());
				dialogXY.setVisible(true);
				richiediFuoco();
				dialogXY.setSincronizzazione(true);
				dialogXY.aggiornaNomi();
				dialogXY.caricaPreferenze(0);
			}
			dialogXY.setMode(graficoTabbed.getMode());
		} else if (dialogXY != null) {
			dialogXY.setVisible(false);
			dialogXY.setSincronizzazione(false);
		}
	}

	public void showTPMSDialog(){
		JDialog f1= new JDialog(this,Language.string("ATTENZIONE!"));
		
		URL ImgUrl=getClass().getResource("/pix/icon_warning.png");
		
		JButton ok=new JButton(new ImageIcon(ImgUrl));
		JPanel panel=new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(new JLabel("      "));
		panel.add(new JLabel(new ImageIcon(ImgUrl)));
		panel.add(new JLabel("      "));
		panel.add(new JLabel("<html>"+Language.string("Il sistema sta verificando le porte COM disponibili")+".<br>"+Language.string("L'operazione potrebbe richiedere qualche minuto")+"<br></html>"));
		panel.add(new JLabel("      "));
		
		JPanel pannelloCentrale = new JPanel();
		pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale, BoxLayout.Y_AXIS));
		f1.setContentPane(pannelloCentrale);
		
		pannelloCentrale.add(new JLabel("    "));
		pannelloCentrale.add(panel);
		pannelloCentrale.add(new JLabel("    "));
			
		JProgressBar progressBar = new JProgressBar(0, 100);
		progressBar.setIndeterminate(true); 
		progressBar.setMaximumSize(new Dimension(330, 40));
		pannelloCentrale.add(progressBar);
		pannelloCentrale.add(new JLabel("    "));
		
		f1.pack();
		f1.setLocationRelativeTo(null);
		f1.setVisible(true);			
		f1.setResizable(false);
		
		// elenco delle porte seriali disponibili
		String[] portNames = SerialConnection.getAvailablePorts().toArray(new String[0]);
				
		f1.dispose();
		
		if (portNames.length==0) {
			chiudiFinestre();
			JOptionPane.showMessageDialog(this,  Language.string("Nessuna porta disponibile"), Language.string("Errore"), JOptionPane.ERROR_MESSAGE);
			riapriFinestre();
		}
		else{			
			TPMSDialog  tpmsD=new TPMSDialog(this,portNames);
			tpmsD.setLocationRelativeTo(null);
			tpmsD.setVisible(true);							
	    }
	}
	
	public void showComDialog(){	
				
		chosenPortName=null;
		
		JDialog f1= new JDialog(this,Language.string("ATTENZIONE!"));
		
		URL ImgUrl=getClass().getResource("/pix/icon_warning.png");
		
		JButton ok=new JButton(new ImageIcon(ImgUrl));
		JPanel panel=new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(new JLabel("      "));
		panel.add(new JLabel(new ImageIcon(ImgUrl)));
		panel.add(new JLabel("      "));
		panel.add(new JLabel("<html>"+Language.string("Il sistema sta verificando le porte COM disponibili")+".<br>"+Language.string("L'operazione potrebbe richiedere qualche minuto")+"<br></html>"));
		panel.add(new JLabel("      "));
		
		JPanel pannelloCentrale = new JPanel();
		pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale, BoxLayout.Y_AXIS));
		f1.setContentPane(pannelloCentrale);
		
		pannelloCentrale.add(new JLabel("    "));
		pannelloCentrale.add(panel);
		pannelloCentrale.add(new JLabel("    "));
			
		JProgressBar progressBar = new JProgressBar(0, 100);
		progressBar.setIndeterminate(true); 
		progressBar.setMaximumSize(new Dimension(330, 40));
		pannelloCentrale.add(progressBar);
		pannelloCentrale.add(new JLabel("    "));
		
		f1.pack();
		f1.setLocationRelativeTo(null);
		f1.setVisible(true);			
		f1.setResizable(false);
		
		// elenco delle porte seriali disponibili
		String[] portNames = SerialConnection.getAvailablePorts().toArray(new String[0]);
				
		f1.dispose();
		
		chiudiFinestre();
	
		JOptionPane.showMessageDialog(this, 
									  Language.string(" Se si sta usando uncollegamento USB o USB/Seriale controllare che i driver siano stati installati "),
									  Language.string("ATTENZIONE"),
									  JOptionPane.INFORMATION_MESSAGE);
		
		if (portNames.length==0) 
			JOptionPane.showMessageDialog(this, Language.string("Nessuna porta disponibile"), Language.string("Errore"), JOptionPane.ERROR_MESSAGE);
		else{			
			COMDialog comD=new COMDialog(this,portNames);
			comD.setLocationRelativeTo(null);
			comD.setVisible(true);			
	    }
		riapriFinestre();		
	}
	
	public void richiediFuoco(){
		setVisible(true);
        requestFocusInWindow();
		
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				setVisible(true);
				graficoTabbed.requestFocusInWindow();
			}
		});		 	
	}
	
	public void setVisibileConFuoco(){
		setVisible(true);
		requestFocusInWindow();
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				setVisible(true);
				graficoTabbed.requestFocusInWindow();
				if (splitTriplo.getNumeroComponenti()!=0){
					int larghezzaSplit=DanasPreferences.getPrefSxDxSize();
					if ((larghezzaSplit<splitPaneInfo.getWidth()/2)||(larghezzaSplit>splitPaneInfo.getWidth()-100))
						larghezzaSplit=splitPaneInfo.getWidth()-300;
					splitPaneInfo.setDividerLocation(larghezzaSplit);	
				}				
			}
		});
		
		riapriFinestre();
	}
	
	public void setVisibileConFuocoNoInfo(){
		setVisible(true);
        requestFocusInWindow();
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				setVisible(true);
				graficoTabbed.requestFocusInWindow(); 				
			}
		});
		
		riapriFinestre();
	}
	
	public void abilitaNascondi(boolean abilita){
		cbNascondiFinestre.setEnabled(abilita);
	}
	


	public ChannelsDialog getChannelsDialog(){
		return channelsDialog;
	}
	
	public void chiudiFinestre(){
		if (channelsDialog!=null)
			channelsDialog.dispose();
		
		if (cbMappaFuori.isSelected())
			frameMappa.setVisible(false);
		
		if (cbMenuItemTabella.isSelected())
			frameTabella.setVisible(false);
		
		Point p=graficoTabbed.getPosizioneInfo();
		if (p!=null)
		{
			DanasPreferences.setPosizioneInfoSX(graficoTabbed.getPosizioneInfo().x);
			DanasPreferences.setPosizioneInfoSY(graficoTabbed.getPosizioneInfo().y);
			graficoTabbed.mostraDialogInfo(this,false);
		}
		
		if (cbStatFuori.isSelected())
			statD.setVisible(false);
		
		if (cbInfoFuori.isSelected())
			infoDialogMain.setVisible(false);
		
		if (frameVideo!=null)
			frameVideo.setVisible(false);
		
		if ((frameVideoCompare!=null)&&(frameVideoCompare.isVisible()))
			frameVideoCompare.setVisible(false);
		
		if (dialogXY!=null)
			dialogXY.setVisible(false);
		
		indiciVisibili.clear();
		for (int i=0; i<elencoIstogrammi.size(); i++)
			if ((elencoIstogrammi.get(i)!=null)&&(elencoIstogrammi.get(i).isVisible())){
				elencoIstogrammi.get(i).setVisible(false);
				indiciVisibili.add(i);
			}
		
		cbMenuItemMappa.setEnabled(false);
		cbMenuItemTabella.setEnabled(false);
		cbMenuItemInfoSelezionati.setEnabled(false);
		cbMenuItemStatistiche.setEnabled(false);
		cbMenuItemInfo.setEnabled(false);
		cbMenuItemVideo.setEnabled(false);
		cbMenuItemVideoCompare.setEnabled(false);
		cbMenuXY.setEnabled(false);
		channelsItem.setEnabled(false);
		menuIstogrammi.setEnabled(false);
		cbMenuStechio.setEnabled(false);
	}
	
	public void riapriFinestre(){
		cbMenuItemMappa.setEnabled(true);
		cbMenuItemTabella.setEnabled(true);
		cbMenuItemInfoSelezionati.setEnabled(true);
		cbMenuItemStatistiche.setEnabled(true);
		cbMenuItemInfo.setEnabled(true);
		cbMenuItemVideo.setEnabled(true);
		cbMenuItemVideoCompare.setEnabled(true);
		cbMenuXY.setEnabled(true);
		channelsItem.setEnabled(true);
		menuIstogrammi.setEnabled(true);
		cbMenuStechio.setEnabled(true);
		
		if (cbMenuItemMappa.isSelected()&&cbMappaFuori.isSelected()) 
			frameMappa.setVisible(true);
		
		if (cbMenuItemTabella.isSelected()) 
			frameTabella.setVisible(true);	
		
		if (cbMenuItemInfoSelezionati.isSelected()){
			graficoTabbed.aggiornaCanaliInfo();
			graficoTabbed.mostraDialogInfo(this,true);
			graficoTabbed.setPosizioneInfo(DanasPreferences.getPosizioneInfoSX(), DanasPreferences.getPosizioneInfoSY());
		}
		
		if (cbStatFuori.isSelected()&&cbMenuItemStatistiche.isSelected()){
			graficoTabbed.aggiornaCanaliStat();
			graficoTabbed.aggiornaStat();
			statD.setVisible(true);
		}
		
		if (cbInfoFuori.isSelected()&&cbMenuItemInfo.isSelected()) 
			infoDialogMain.setVisible(true);
		
		if (cbMenuItemVideo.isSelected())  
			frameVideo.setVisible(true);
			
		if (cbMenuItemVideoCompare.isSelected()) 
			frameVideoCompare.setVisible(true);
		
		if (cbMenuXY.isSelected()){ 
			dialogXY.setVisible(true);
			richiediFuoco();
		}
		
		for (int i=0; ((i<indiciVisibili.size())&&(indiciVisibili.get(i)<elencoIstogrammi.size())); i++)
			if (elencoIstogrammi.get(indiciVisibili.get(i))!=null)
				elencoIstogrammi.get(indiciVisibili.get(i)).setVisible(true);
		
	}
	
	/**
	 * 
	 * @param editable 
	 * true se la channelsDialog e' editabile, false altrimenti.
	 * Quando diventa editabile il grafico viene riaggiornato.
	 */
	public void setChannelDialogEditable(boolean editable){
		if (channelsDialog != null) {
			channelsDialog.setEditable(editable);
			if (editable) {
				graficoTabbed.refreshAll();
			}
		}
	}

	public void mostraChannelsDialog(){
		if (channelsDialog == null) {
			channelsDialog = new ChannelsDialog(this);
			channelsDialog.rimuoviTutto();
			for (int i=0; i<MeasuresUtil.getNumeroCurve(); i++) {
				channelsDialog.addRiga(graficoTabbed.getRowChannels(i), false);
			}
			channelsDialog.refresh();
			if (DanasPreferences.getLunghezzaChannels()!=0)
				channelsDialog.setSize(new Dimension(220,DanasPreferences.getLunghezzaChannels()));
		}
		
		if (!channelsDialog.isVisible())
		{
			channelsDialog.rimuoviTutto();
			for (int i=0; i<MeasuresUtil.getNumeroCurve(); i++) {
				channelsDialog.addRiga(graficoTabbed.getRowChannels(i), false);
			}
			channelsDialog.refresh();
			channelsDialog.setLocation(DanasPreferences.getPosizioneChannelsX(), DanasPreferences.getPosizioneChannelsY());
			int altezza=DanasPreferences.getLunghezzaChannels();
			if (altezza == 0) altezza=1000;
			if (channelsDialog.isCompatta())
				channelsDialog.setSize(new Dimension(220, altezza));
			else
				channelsDialog.setSize(new Dimension(960, altezza));
			
			channelsDialog.pulisciricerca();
			channelsDialog.mostraSelezionati();
			
			channelsDialog.setVisible(true);
			setVisible(true);
		}
		else
		{
			DanasPreferences.setPosizioneChannelsX(channelsDialog.getLocationOnScreen().x);
			DanasPreferences.setPosizioneChannelsY(channelsDialog.getLocationOnScreen().y);
			DanasPreferences.setLarghezzaChannels(channelsDialog.getWidth());
			if (channelsDialog.isCompleta())
				DanasPreferences.setLunghezzaChannels(channelsDialog.getHeight());
			channelsDialog.setVisible(false);
			setVisible(true);
		}
	
	}

	// ============= istogrammi ===============
	Vector<IstogrammaDialog> elencoIstogrammi=new Vector<IstogrammaDialog>(); // dialoghi degli istogrammi
	Vector<Integer> indiciVisibili=new Vector<Integer>(); // se nascondo finestre riapro quelle che erano visibili poco fa (indici di elementi)


}
