package i2m;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Dialog.GraficoXYDialog;
import i2m.Dialog.IstogrammaDialog;
import i2m.Dialog.OpenSessionDialog;
import i2m.Dialog.PassKeyDialog;
import i2m.Dialog.StatisticheDialog;
import i2m.Dialog.StechioDialog;
import i2m.Dialog.TPMSDialog;
import i2m.Dialog.TabellaDialog;
import i2m.grafico.ContenitoreGrafico;
import i2m.grafico.InfoNewDialog;
import i2m.mappa.Mappa2D;
import i2m.onLine.SerialConnection;
import i2m.wifi.WifiDialog;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class MainFrame extends JFrame implements WindowListener, InternalFrameListener, ActionListener,
                ItemListener, KeyListener, ChangeListener, PropertyChangeListener, ComponentListener
{
	JToolBar barraIcone;
	JToolBar barraStato;

	JButton tabellaB, googleB;
        
        JDialog frameMappa=null;
        
        TabellaDialog frameTabella=null;
        
        JCheckBoxMenuItem cbMenuItemDefault;
        JCheckBoxMenuItem cbMenuItemAggiorna, cbMenuApriPrima, cbMenuApriUltima, cbMenuApriBest;
        JCheckBoxMenuItem cbMenuTastiUniti, cbMenuColoreConfronto, cbMenuConfronto;
        JCheckBoxMenuItem cbAbilitaSplitAuto, cbMenuAbilitaSplit, cbMenuDebug;
        
        JCheckBoxMenuItem cbMenuGiriAutomatici;
        
        JCheckBoxMenuItem cbMenuItemChiudiGiro, cbMenuItemMappa, cbNascondiFinestre, cbMenuItemTabella;
       
        JCheckBoxMenuItem cbMenuXY, cbMenuStechio, cbMenuItemVideoCompare, cbMenuItemVideo;
        
        JCheckBoxMenuItem cbMenuItemInfo, cbNascondiWifi, cbMenuWifi, cbTPMS, cbNascondiTPMS;
       
        JCheckBoxMenuItem cbMenuItemInfoSelezionati, cbMenuItemStatistiche; 
        JCheckBoxMenuItem cbMenuItemBarraStato, cbMenuItemIcone;
         
        JCheckBoxMenuItem cbTabPrincipale, cbTabMappa, cbTabGrafico, cbInfoFuori;
        JCheckBoxMenuItem cbFullScreen, cbMappaTrasparente;
        JCheckBoxMenuItem mostraInfoCUrsore, cbMappaFuori, cbStatFuori, cbFFT,
                          cbIstoPieni, cbAutoInfo, cbIstoLinee, cbGoogle;
        
        JRadioButtonMenuItem menuItem0;

	JPanel contentPane;
	
	private JMenu menuVideo;
	private boolean tastiUniti = true;
	private boolean aggiornamentoSettaggiInCorso = false;
	private int modoAttuale = 1;

 	
	Mappa2D mappaGPS;
	InfoNewDialog infoDialogMain;
	StatisticheDialog statD;
	SincronizzatoreMappaGraficoVideo multiSincro;
	ContenitoreGrafico graficoTabbed;
	StechioDialog stechio;
	GraficoXYDialog dialogXY;

	WifiDialog wifiDialog;
        TPMSDialog tpmsDialog;
	
	Vector<IstogrammaDialog> elencoIstogrammi = new Vector<IstogrammaDialog>();
	MainFrame finestraPrincipale;
	OpenSessionDialog d = null;

	
	public void itemStateChanged(ItemEvent e)
	{
		if (e.getItem().equals( cbMenuItemDefault ) ) {
			if (cbMenuItemDefault.isSelected()  )
				DanasDataStructure.getInstance().setSingoloDefault(true);
			else
				DanasDataStructure.getInstance().setSingoloDefault(false);
		}

		if (e.getItem().equals( cbMenuItemChiudiGiro )) {
			if (cbMenuItemChiudiGiro.isSelected() )
				DanasDataStructure.getInstance().setChiudiGiro(true);
			else
				DanasDataStructure.getInstance().setChiudiGiro(false);
			calcolaNuoviGiri(0);
			
			DanasDataStructure.getInstance().calcolaSpaziPercorsiLap();
			System.out.println("Ricalcola valorigiri 3");
			DanasDataStructure.getInstance().ricalcolaValoriGiri();
		}


		if (e.getItem().equals( cbMenuItemAggiorna ) ) {
			if (cbMenuItemAggiorna.isSelected()  ) {
				DanasDataStructure.getInstance().setAggiornaViewerSempre(true);
				DanasPreferences.setOpzioneAggiornaViewer(true);
			}
			else {
				DanasDataStructure.getInstance().setAggiornaViewerSempre(false);
				DanasPreferences.setOpzioneAggiornaViewer(false);}
		}

		if (e.getItem().equals( cbMenuApriPrima ) ) {
			if (cbMenuApriPrima.isSelected()  ) {
				DanasPreferences.setOpzioneApriPrima(true);
				DanasDataStructure.getInstance().setApriPrimaSessione(true);}
			else {
				DanasDataStructure.getInstance().setApriPrimaSessione(false);
				DanasPreferences.setOpzioneApriPrima(false);}
		}

		if (e.getItem().equals( cbMenuApriUltima ) ) {
			if (cbMenuApriUltima.isSelected()  ) {
				DanasPreferences.setOpzioneApriUltima(true);
				DanasDataStructure.getInstance().setApriUltimaSessione(true);} 
			else {
				DanasDataStructure.getInstance().setApriUltimaSessione(false);
				DanasPreferences.setOpzioneApriUltima(false);}
		}

		if (e.getItem().equals( cbMenuApriBest ) ) {
			if (cbMenuApriBest.isSelected()  ) {
				DanasPreferences.setOpzioneApriBest(true);
				DanasDataStructure.getInstance().setApriBest(true);} 
			else {
				DanasDataStructure.getInstance().setApriBest(false);
				DanasPreferences.setOpzioneApriBest(false);}
		}

		if (e.getItem().equals( cbMenuTastiUniti )) {
			tastiUniti = cbMenuTastiUniti.isSelected();
			DanasPreferences.setPrefTastiGiriUniti(tastiUniti);
			tastiUniti = true;
		}

		if (e.getItem().equals( cbMenuConfronto ))  {
			DanasPreferences.setPrefConfronto(cbMenuConfronto.isSelected());
			graficoTabbed.controllaConfronto();
		}
		
		if (e.getItem().equals( cbMenuColoreConfronto ))  
			DanasPreferences.setOpzioneColoreConfronto(cbMenuColoreConfronto.isSelected());

		if (e.getItem().equals( cbMenuDebug ))
			DanasPreferences.setPrefDebug(cbMenuDebug.isSelected());

		if (e.getItem().equals( cbMenuGiriAutomatici ))
			DanasDataStructure.setSalvaGiriAutomatici(cbMenuGiriAutomatici.isSelected());

		if (e.getItem().equals( cbMenuAbilitaSplit ))
		{

		}

		if (e.getItem().equals( cbAbilitaSplitAuto ))
		{
			
		}

		if (e.getItem().equals( cbTabPrincipale )) {
			mostraTabHeader(cbTabPrincipale.isSelected());
			DanasPreferences.setTabPrincipaleVisibile(cbTabPrincipale.isSelected());
		}
		
		if (e.getItem().equals( cbTabMappa )) 
			DanasPreferences.setTabMappaVisibile(cbTabMappa.isSelected());

		if (e.getItem().equals( cbTabGrafico )) {
			
		}

		if (e.getItem().equals( cbFullScreen ))
			setFullScreen(cbFullScreen.isSelected());

		if (e.getItem().equals( cbMappaTrasparente ))
			setOpacityMappa(cbMappaTrasparente.isSelected());
		
		if (e.getItem().equals( cbNascondiFinestre ))
		{
			if (cbNascondiFinestre.isSelected())
			{
				chiudiFinestre();
				setVisible(true);
				graficoTabbed.requestFocusInWindow();
			}
			else
			{
				riapriFinestre();
				setVisible(true);
				graficoTabbed.requestFocusInWindow();
			}		
		}


		if (e.getItem().equals( cbMenuItemTabella ))
		{
			if (cbMenuItemTabella.isSelected())
			{
				tabellaB.setBackground(new Color(0.72f,0.81f,0.89f,1f));
				frameTabella.setVisible(true);
				requestFocusInWindow();
				if (isVisible())
					setVisible(true);
			}
			else
			{
				tabellaB.setBackground(null);
				frameTabella.setVisible(false);
				requestFocusInWindow();
				if (isVisible())
					setVisible(true);
			}
		}
		
		if (e.getItem().equals( cbInfoFuori )) 
			mostraInfoFuori(cbInfoFuori.isSelected());
		
		if (e.getItem().equals( cbGoogle ))
		{
			if (cbGoogle.isSelected() == false) {
				mappaGPS.attivaModalitaGoogleMaps(false);
				googleB.setBackground(null);
			}
			else {
				if (DanasPreferences.getApiKey().equals("")) {
					PassKeyDialog d = new PassKeyDialog(this);
					d.setLocationRelativeTo(null);
					d.setVisible(true);
				}
				menuItem0.setSelected(true);
				DanasPreferences.setRuotaMappa(0);
				mappaGPS.ruotaMappa(0);
				mappaGPS.attivaModalitaGoogleMaps(true);
				googleB.setBackground(new Color(0.72f,0.81f,0.89f,1f));
			}
			mappaGPS.refresh();
		}
		
		if (e.getItem().equals( cbMappaFuori ))
			mostraMappaFuori(cbMappaFuori.isSelected());
		
		if (e.getItem().equals( cbStatFuori ))
			mostraStatFuori(cbStatFuori.isSelected());
		
		if (e.getItem().equals( cbMenuItemMappa ))
		{
			cbMappaFuori.setEnabled(cbMenuItemMappa.isSelected());
			
			if (cbMenuItemMappa.isSelected()) 
			{
				mostraMappaFuori(cbMappaFuori.isSelected());
				mappaGPS.aggiungiSincronizzazione(multiSincro);
				graficoTabbed.requestFocusInWindow();
			}
			else
			{
				if (frameMappa.isVisible())
				{
					DanasPreferences.setPosizioneMappaX(frameMappa.getLocationOnScreen().x);
					DanasPreferences.setPosizioneMappaY(frameMappa.getLocationOnScreen().y);
				}
				mostraMappaFuori(true);
				frameMappa.setVisible(false);
				mappaGPS.rimuoviSincronizzatore(multiSincro);
				graficoTabbed.requestFocusInWindow();
			}	
		}
		
		if (e.getItem().equals( cbMenuItemStatistiche )) {
			cbStatFuori.setEnabled(cbMenuItemStatistiche.isSelected());
			if (cbMenuItemStatistiche.isSelected())
			{				
				graficoTabbed.setStatDialog(statD);
				graficoTabbed.aggiornaCanaliStat();
				graficoTabbed.aggiornaStat();
				mostraStatFuori(cbStatFuori.isSelected());
			}
			else {
				if (statD.isVisible())
				{
					DanasPreferences.setPosizioneStatX(statD.getLocationOnScreen().x);
					DanasPreferences.setPosizioneStatY(statD.getLocationOnScreen().y);
				}
				mostraStatFuori(true);
				statD.setVisible(false);
				graficoTabbed.setStatDialog(null);
				graficoTabbed.requestFocusInWindow();
			}
		}

		if (e.getItem().equals( cbMenuItemInfo )) {
			cbInfoFuori.setEnabled(cbMenuItemInfo.isSelected());
			if (cbMenuItemInfo.isSelected())
			{
				graficoTabbed.setInfoNewDialog(infoDialogMain);
				graficoTabbed.aggiornaCanaliInfoNew();
				if (mostraInfoCUrsore.isSelected())
					DanasDataStructure.getInstance().setMostraPuntiInfo(true);
				graficoTabbed.refreshGrafici();
				mostraInfoFuori(cbInfoFuori.isSelected());
			}
			else {
				if (infoDialogMain.isVisible())
				{
					DanasPreferences.setPosizioneInfoX(infoDialogMain.getLocationOnScreen().x);
					DanasPreferences.setPosizioneInfoY(infoDialogMain.getLocationOnScreen().y);
				}
				mostraInfoFuori(true);
				infoDialogMain.setVisible(false);
				graficoTabbed.setInfoNewDialog(null);
				graficoTabbed.rimuoviPuntiInfo();
				DanasDataStructure.getInstance().setMostraPuntiInfo(false);
				graficoTabbed.refreshGrafici();
			}
		}
		
		if (e.getItem().equals( cbMenuWifi ))
		{
			if (cbMenuItemTabella.isSelected())
				cbMenuItemTabella.setSelected(false);

			if (cbMenuWifi.isSelected()) 
			{
				if (wifiDialog != null)
					return;
				wifiDialog = new WifiDialog(finestraPrincipale);
				wifiDialog.setLocationRelativeTo(finestraPrincipale);		
				wifiDialog.setVisible(true);		
				wifiDialog.setSize(DanasPreferences.getlLarghezzaWifi(), DanasPreferences.getAltezzaWifi());
				wifiDialog.setLocation(DanasPreferences.getPosizioneWifiX(), DanasPreferences.getPosizioneWifiY());
		                cbNascondiWifi.setEnabled(true);
              		}
			else
			{
				if (wifiDialog != null) {
					wifiDialog.chiudiDialog();
				}
		                cbNascondiWifi.setEnabled(false);
		        }
		}
		
		if (e.getItem().equals( cbNascondiWifi ))
		{
			if (cbNascondiWifi.isSelected())
			{
				if (wifiDialog == null)
					return;
				wifiDialog.setVisible(false);
			}
			else
			{
			    if (wifiDialog != null)
				wifiDialog.setVisible(true);
			}
		}	
		
		if (e.getItem().equals( cbTPMS ))
		{
			if (cbMenuItemTabella.isSelected())
				cbMenuItemTabella.setSelected(false);
			if (cbTPMS.isSelected()) 
			{
				if (tpmsDialog != null)
					return;
				String[] portNames = SerialConnection.getAvailablePorts().toArray(new String[0]);
                                tpmsDialog = new TPMSDialog(finestraPrincipale, portNames);
				tpmsDialog.setLocationRelativeTo(finestraPrincipale);		
				tpmsDialog.setVisible(true);	
                                tpmsDialog.setLocationRelativeTo(null);
				cbNascondiTPMS.setEnabled(true);
				requestFocusInWindow();
                        }
			else
			{
				if (tpmsDialog != null)
					tpmsDialog.chiudiDialog();
                                tpmsDialog = null;
				cbNascondiTPMS.setEnabled(false);
				requestFocusInWindow();
		        } 
		}
		
		if (e.getItem().equals( cbNascondiTPMS )) 
		{
			if (cbNascondiTPMS.isSelected())
			{
				if (tpmsDialog == null)
					return;
				tpmsDialog.setVisible(false);
				requestFocusInWindow();
			}
			else 
			{
				if (tpmsDialog != null) 
					tpmsDialog.setVisible(true);
				requestFocusInWindow();
			}
		}
		
		if (e.getItem().equals( cbMenuItemInfoSelezionati )) 
		{
			if (cbMenuItemTabella.isSelected()) 
				cbMenuItemTabella.setSelected(false);
			
			if (cbMenuItemInfoSelezionati.isSelected())
			{
				if (graficoTabbed.isInfoVisible())
				{
					cbMenuItemInfoSelezionati.setSelected(false);
					return;
				}
				graficoTabbed.mostraDialogInfo(this,true);
				graficoTabbed.setPosizioneInfo(DanasPreferences.getPosizioneInfoSX(), DanasPreferences.getPosizioneInfoSY());
				graficoTabbed.aggiornaCanaliInfo();
			}
			else 
			{
				if (graficoTabbed.getPosizioneInfo() == null)
					return;
				
				DanasPreferences.setPosizioneInfoSX(graficoTabbed.getPosizioneInfo().x);
				DanasPreferences.setPosizioneInfoSY(graficoTabbed.getPosizioneInfo().y);
				graficoTabbed.mostraDialogInfo(this, false);
			}
		}

		if (e.getItem().equals( cbMenuItemVideo ))
		{
			if (cbMenuItemTabella.isSelected())
				cbMenuItemTabella.setSelected(false);

			requestFocusInWindow();
			
			if (cbMenuItemVideo.isSelected()) {
				visualizzaVideo(true);
				menuVideo.setEnabled(true);
				cbMenuItemVideoCompare.setEnabled(true);
			}
			else
			{
				if (cbMenuItemVideoCompare.isSelected())
				{
					cbMenuItemVideoCompare.setSelected(false);
					cbMenuItemVideoCompare.setEnabled(false);
					visualizzaVideoCompare(false);
				}
				visualizzaVideo(false);
				menuVideo.setEnabled(false);
			}
		}

		if (e.getItem().equals( cbMenuItemVideoCompare ))
		{
			if (cbMenuItemTabella.isSelected())
				cbMenuItemTabella.setSelected(false);
			requestFocusInWindow();
			
			if (cbMenuItemVideoCompare.isSelected()) 
				visualizzaVideoCompare(true);
			else
			{
				visualizzaVideoCompare(false);
				DanasDataStructure.getInstance().setVideoCompareLap(null);
			}
		}
		
		if (e.getItem().equals( cbMenuStechio ))
		{
			if (cbMenuItemTabella.isSelected())
				cbMenuItemTabella.setSelected(false);
			
			if (cbMenuStechio.isSelected())
			{
				if (stechio == null) 
				{
					stechio = new StechioDialog(this);
					stechio.addWindowListener(this);
					stechio.setVisible(true);
					stechio.setLocation(DanasPreferences.getPosizioneStechioX(),DanasPreferences.getPosizioneStechioY());
					stechio.setMultiSincro(multiSincro);
					stechio.setSincro(graficoTabbed.getSincro());
					stechio.setContenitoreGrafico(graficoTabbed);
				}
				else 
				{
					stechio.setVisible(true);
					stechio.aggiornaNomi();
				}
			}
			else
			{
				DanasPreferences.setPosizioneStechioX(stechio.getLocationOnScreen().x);
				DanasPreferences.setPosizioneStechioY(stechio.getLocationOnScreen().y);
				stechio.setVisible(false);
			}
		}
							
		if (e.getItem().equals( cbMenuXY ))
		{
			if (cbMenuItemTabella.isSelected())
				cbMenuItemTabella.setSelected(false);
			
			mostraDialogXy();
			if (cbMenuXY.isSelected()) 
				dialogXY.setModoVisibile(DanasPreferences.getPrefModoXy(modoAttuale));
		}

		if (e.getItem().equals( cbMenuItemBarraStato ))
		{
			if (aggiornamentoSettaggiInCorso)
				return;
				
			if (cbMenuItemBarraStato.isSelected()) {
				remove(contentPane);
				contentPane.add(barraStato,BorderLayout.SOUTH);
				setContentPane(contentPane);
				repaint();
			}
			else {
				
				remove(contentPane);
				contentPane.remove(barraStato);
				setContentPane(contentPane);
				repaint();
			}
		}
		
		if (e.getItem().equals( cbMenuItemIcone ))
		{
			
			if (cbMenuItemIcone.isSelected()) {
				remove(contentPane);
				contentPane.add(barraIcone,BorderLayout.NORTH);
				setContentPane(contentPane);
				repaint();
			}
			else {
				
				remove(contentPane);
				contentPane.remove(barraIcone);
				setContentPane(contentPane);
				repaint();
			}
		}
		
		if (e.getItem().equals( cbFFT ))
		{
			setModoFft(cbFFT.isSelected(), true);
		}
		
		if (e.getItem().equals( cbIstoPieni ))
		{
			DanasPreferences.setPrefIstogrammiPieni(cbIstoPieni.isSelected());
			for (int i=0;i<elencoIstogrammi.size();i++)
				elencoIstogrammi.get(i).aggiornaCurve();
		}

		if (e.getItem().equals( cbIstoLinee ))
		{
			DanasPreferences.setPrefIstogrammiLinee(cbIstoLinee.isSelected());
			for (int i=0;i<elencoIstogrammi.size();i++)
				elencoIstogrammi.get(i).aggiornaCurve();
		}
               
		if (e.getItem().equals( cbAutoInfo ))
			DanasPreferences.setPrefAutoInfo(cbAutoInfo.isSelected());
	}

	public void internalFrameActivated(InternalFrameEvent arg0) {
		try {
			arg0.getInternalFrame().setSelected(false);
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
	}
}
