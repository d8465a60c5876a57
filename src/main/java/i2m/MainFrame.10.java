package i2m;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.Dialog.TabellaDialog;
import i2m.grafico.ContenitoreGrafico;
import i2m.mappa.Mappa2D;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MainFrame extends javax.swing.JFrame implements WindowListener, InternalFrameListener, ActionListener, ItemListener,
		KeyListener, ChangeListener, PropertyChangeListener, ComponentListener {

	JToolBar barraIcone,barraStato;
	JLabel infoText;
	JProgressBar progressBar;
	JButton mappaMoveB,graficoMoveB;
	TabellaDialog frameTabella = null;
	JCheckBoxMenuItem cbMenuItemAggiorna,cbMenuApriPrima,cbMenuApriUltima,cbMenuApriBest;
	JCheckBoxMenuItem cbMenuTastiUniti;
	JCheckBoxMenuItem cbMenuColoreConfronto;
	JCheckBoxMenuItem cbMenuConfronto;
	JCheckBoxMenuItem cbMenuDebug;
	JCheckBoxMenuItem cbInterpola;
	JCheckBoxMenuItem cbMenuItemMappa,cbMenuItemTabella,cbMenuXY,cbMenuStechio,
			cbMenuItemVideoCompare,cbMenuItemVideo,cbMenuItemInfo,cbNascondiWifi,
			cbMenuWifi,cbTPMS,cbNascondiTPMS,cbMenuItemInfoSelezionati,cbMenuItemStatistiche,cbMenuItemBarraStato;
	JCheckBoxMenuItem cbMenuItemIcone,cbMenuItemTraguardo;
	JCheckBoxMenuItem cbTabPrincipale,cbTabMappa,cbTabGrafico;
	JCheckBoxMenuItem cbInfoFuori,cbMappaTrasparente,cbMappaFuori,cbStatFuori,cbIstoPieni,cbAutoInfo,cbIstoLinee;
	JCheckBoxMenuItem cbALarmWater,cbAlarmBattery;
	JCheckBoxMenuItem aggiornamentoAutoMenuItem,precalcolaMathItem;

	JMenuItem alarm1Item,alarm2Item,mostraAllarmeItem,alarmAperturaItem;
	JRadioButtonMenuItem menuItemOpzione1,menuItemOpzione2,menuItemOpzione3,menuItemOpzione4,menuItemOpzione5,menuItemOpzione6,
			menuItemInterno,menuItemMath0,menuItemMath1,menuItemMath2,menuItemMath3,menuItemMath4,menuItemMath5,menuItemMath6,
			menuItemMath7,menuItemMath8,menuItemMath9,menuItemMath10;

	JPanel contentPane;
	private boolean tastiUniti = true;

	private boolean aggiornamentoSettaggiInCorso = false;

	private boolean fftLineare = true;
	private boolean fftAmpiezza = true;
	private int fftFinestra = 0;


	private int modoAttuale = 1;

	Mappa2D mappaGPS;
	ContenitoreGrafico graficoTabbed;

	private void ripristinaSettaggi(){

		DanasDataStructure.getInstance().setVelocitakmh(DanasPreferences.getVelocitakmh());
		DanasDataStructure.getInstance().setTemperaturaCelsius(DanasPreferences.getTemperaturaCelsius());
		DanasDataStructure.getInstance().setPressioneBar(DanasPreferences.getPressioneBar());

		fftLineare = DanasPreferences.getPrefFFTLineare();
		fftAmpiezza = DanasPreferences.getPrefFFTAmpiezza();
		fftFinestra = DanasPreferences.getPrefFFTFinestra();


		aggiornamentoSettaggiInCorso = true;

		cbMappaTrasparente.setSelected(DanasPreferences.getPrefOpacitaAttiva());
		cbMenuItemVideo.setSelected(false); // lo metto giu di default
		cbMenuItemVideoCompare.setSelected(false);
		cbMenuItemVideoCompare.setEnabled(false);

		cbMenuItemInfoSelezionati.setSelected(false); //lo metto giu di default
		cbMenuWifi.setSelected(false); // lo metto giu di default
		cbNascondiWifi.setSelected(false); // lo metto giu di default
		cbNascondiWifi.setEnabled(false);
		cbTPMS.setSelected(false); // lo metto giu di default
		cbNascondiTPMS.setSelected(false); // lo metto giu di default
		cbNascondiTPMS.setEnabled(false);
		cbMenuItemTabella.setSelected(false); // lo metto giu di default
		cbMenuItemVideo.setSelected(DanasPreferences.getPrefVisibleVideo());
		cbMenuItemIcone.setSelected(DanasPreferences.getPrefVisibleIcone());
		cbMenuItemBarraStato.setSelected(DanasPreferences.getPrefVisibleBarraStato());
		cbMenuItemTraguardo.setSelected(DanasPreferences.getPrefTrovaTraguardi());

		graficoTabbed.rimuoviPuntiInfo();
		graficoTabbed.refreshGrafici();

		cbAlarmBattery.setSelected(DanasPreferences.getPrefBatteryAlarm());
		cbALarmWater.setSelected(DanasPreferences.getPrefWaterAlarm());

		alarm1Item.setSelected(DanasPreferences.getPrefAlarm1());
		alarm2Item.setSelected(DanasPreferences.getPrefAlarm2());
		alarmAperturaItem.setSelected(DanasPreferences.getPrefTestApertura());
		mostraAllarmeItem.setSelected(DanasPreferences.getPrefMostraAllarme());

		cbInterpola.setSelected(DanasPreferences.getPrefInterpolazione());
		DanasDataStructure.setModInterpolazione(cbInterpola.isSelected());

		aggiornamentoAutoMenuItem.setSelected(DanasPreferences.getVerificaAutomatica());
		precalcolaMathItem.setSelected(DanasPreferences.getPrecalcola());

		cbIstoPieni.setSelected(DanasPreferences.getPrefIstogrammiPieni());
		cbIstoLinee.setSelected(DanasPreferences.getPrefIstogrammiLinee());
		cbAutoInfo.setSelected(DanasPreferences.getPrefAutoInfo());



		switch (DanasPreferences.getPreferenzaTipoDati()) {
			case 1:
				menuItemOpzione1.setSelected(true);
				break;
			case 2:
				menuItemOpzione2.setSelected(true);
				break;
			case 3:
				menuItemOpzione3.setSelected(true);
				break;
			case 4:
				menuItemOpzione4.setSelected(true);
				break;
			case 5:
				menuItemOpzione5.setSelected(true);
				break;
			case 6:
				menuItemOpzione6.setSelected(true);
				break;
		}


		// canali per le scritte sulla mappa
		mappaGPS.setParametroBox(DanasDataStructureConstants.ValueType.values()[DanasPreferences.getPrefCanaleBox(1)],1);
		mappaGPS.setParametroBox(DanasDataStructureConstants.ValueType.values()[DanasPreferences.getPrefCanaleBox(2)],2);
		mappaGPS.setParametroBox(DanasDataStructureConstants.ValueType.values()[DanasPreferences.getPrefCanaleBox(3)],3);
		mappaGPS.setParametroBox(DanasDataStructureConstants.ValueType.values()[DanasPreferences.getPrefCanaleBox(4)],4);
		mappaGPS.setParametroBox(DanasDataStructureConstants.ValueType.values()[DanasPreferences.getPrefCanaleBox(5)],5);


        if (cbMenuItemInfoSelezionati.isSelected()){
			graficoTabbed.mostraDialogInfo(this, true);
			graficoTabbed.aggiornaCanaliInfo();
			graficoTabbed.setPosizioneInfo(DanasPreferences.getPosizioneInfoSX(), DanasPreferences.getPosizioneInfoSY());
		}



		cbInfoFuori.removeItemListener(this);
		cbInfoFuori.setSelected((DanasPreferences.getInfoFuori()));
		cbInfoFuori.setEnabled(cbMenuItemInfo.isSelected());
		cbInfoFuori.addItemListener(this);
        cbMenuItemInfo.setSelected(DanasPreferences.getInfoVisibile());


		cbStatFuori.removeItemListener(this);
		cbStatFuori.setSelected((DanasPreferences.getStatFuori()));
		cbStatFuori.setEnabled(cbMenuItemStatistiche.isSelected());
		cbStatFuori.addItemListener(this);
        cbMenuItemStatistiche.setSelected(DanasPreferences.getStatVisibile());


		cbMappaFuori.removeItemListener(this);
		cbMappaFuori.setSelected(DanasPreferences.getPrefMappaFuori());
		cbMappaFuori.setEnabled(cbMenuItemMappa.isSelected());
		cbMappaFuori.addItemListener(this);
		cbMenuItemMappa.setSelected(DanasPreferences.getPrefVisibleMappa());

		frameTabella.setVisible(cbMenuItemTabella.isSelected());
		frameTabella.setSize(DanasPreferences.getlLarghezzaTabella(),DanasPreferences.getAltezzaTabella());
		frameTabella.setLocation(DanasPreferences.getPosizioneTabellaX(),DanasPreferences.getPosizioneTabellaY());

		if (cbMenuItemIcone.isSelected()){
			remove(contentPane);
			contentPane.add(barraIcone,BorderLayout.NORTH);
			setContentPane(contentPane);
			repaint();
		}else{
			remove(contentPane);
			contentPane.remove(barraIcone);
			setContentPane(contentPane);
			repaint();
		}

		if (cbMenuItemBarraStato.isSelected()){
			remove(contentPane);
			contentPane.add(barraStato,BorderLayout.SOUTH);
			setContentPane(contentPane);
			repaint();
		}else{
			remove(contentPane);
			contentPane.remove(barraStato);
			setContentPane(contentPane);
			repaint();
		}

		mappaMoveB.setBackground(new Color(.72f, .81f, .89f, 1));
		graficoMoveB.setBackground(new Color(.72f, .81f, .89f, 1));


		cbMenuItemInfoSelezionati.setSelected(DanasPreferences.getInfoSVisibile());
		if (cbMenuItemInfoSelezionati.isSelected()){
			System.out.println("Log:verifico selezione CB");
			graficoTabbed.mostraDialogInfo(this, true);
			graficoTabbed.aggiornaCanaliInfo();
			graficoTabbed.setPosizioneInfo(DanasPreferences.getPosizioneInfoSX(),DanasPreferences.getPosizioneInfoSY());
		}

		// setto subito le opzioni generali
		cbMenuItemAggiorna.setSelected(DanasPreferences.getOpzioneAggiornaViewer());
		cbMenuApriPrima.setSelected(DanasPreferences.getOpzioneApriPrima());
		cbMenuApriUltima.setSelected(DanasPreferences.getOpzioneApriUltima());
		cbMenuApriBest.setSelected(DanasPreferences.getOpzioneApriBest());
		cbMenuTastiUniti.setSelected(DanasPreferences.getPrefTastiGiriUniti());
		cbMenuConfronto.setSelected(DanasPreferences.getPrefConfronto());
		cbMenuColoreConfronto.setSelected(DanasPreferences.getOpzioneColoreConfronto());

		cbMenuDebug.setSelected(DanasPreferences.getPrefDebug());
		DanasDataStructure.getInstance().setAggiornaViewerSempre(cbMenuItemAggiorna.isSelected());
		DanasDataStructure.getInstance().setApriPrimaSessione(cbMenuApriPrima.isSelected());
		DanasDataStructure.getInstance().setApriUltimaSessione(cbMenuApriUltima.isSelected());
		DanasDataStructure.getInstance().setApriBest(cbMenuApriBest.isSelected());


		cbTabPrincipale.setSelected(DanasPreferences.getTabPrincipaleVisibile());
		cbTabGrafico.setSelected(false);
		graficoTabbed.mostraTabHeader(cbTabGrafico.isSelected());



		cbTabMappa.setSelected(DanasPreferences.getTabMappaVisibile());

		setMostraSerpentello(DanasPreferences.getPrefSerpentello());
		tastiUniti = cbMenuTastiUniti.isSelected();

		tastiUniti = true;



		switch (DanasPreferences.getConfigurazioneMathCorrente(modoAttuale)) {
			case 0:
				menuItemMath0.setSelected(true);
				break;
			case 1:
				menuItemMath1.setSelected(true);
				break;
			case 2:
				menuItemMath2.setSelected(true);
				break;
			case 3:
				menuItemMath3.setSelected(true);
				break;
			case 4:
				menuItemMath4.setSelected(true);
				break;
			case 5:
				menuItemMath5.setSelected(true);
				break;
			case 6:
				menuItemMath6.setSelected(true);
				break;
			case 7:
				menuItemMath7.setSelected(true);
				break;
			case 8:
				menuItemMath8.setSelected(true);
				break;
			case 9:
				menuItemMath9.setSelected(true);
				break;
			case 10:
				menuItemMath10.setSelected(true);
				break;
		}

		chiudiFinestre();

		aggiornamentoSettaggiInCorso = false;

	}

	public int getTipoSettaggi(){
		return (0);
	}

	public void setTipoSettaggi(int tipo){
		menuItemInterno.setSelected(true);
	}

	public void aggiornaNomiAllarmi(){

		alarm1Item.setText(DanasPreferences.getPrefNomeAllarme(0));
		alarm2Item.setText(DanasPreferences.getPrefNomeAllarme(1));

	}

	/**
	 * Set status info
	 * @param info
	 */
	public void setStatusInfo(String info) {
		infoText.setText(info);
	}
	/**
	 * Set status bar
	 * @param value percent
	 */
	public void setStatusBar(int value) {
	 progressBar.setValue(value);
	}
	
	private void setFullScreen(boolean full){
		
      if (cbMenuXY.isSelected())cbMenuXY.setSelected(false);
      if (cbMenuStechio.isSelected())cbMenuStechio.setSelected(false);
      if (cbMenuItemVideoCompare.isSelected())cbMenuItemVideoCompare.setSelected(false);
      if (cbMenuWifi.isSelected())cbMenuWifi.setSelected(false);
      if (cbTPMS.isSelected())cbTPMS.setSelected(false);
      if (cbMenuItemInfoSelezionati.isSelected())cbMenuItemInfoSelezionati.setSelected(false);
      if (cbMenuItemStatistiche.isSelected() && cbStatFuori.isSelected())cbMenuItemStatistiche.setSelected(false);
      if (cbMenuItemInfo.isSelected() && cbInfoFuori.isSelected())cbMenuItemInfo.setSelected(false);
      if (cbMenuItemVideo.isSelected())cbMenuItemVideo.setSelected(false);
		
		
		this.dispose();
		this.setExtendedState(MAXIMIZED_BOTH);
		this.setUndecorated(full);
		this.setVisible(true);


      if (cbMenuItemMappa.isSelected()){
			cbMenuItemMappa.setSelected(false);
			cbMenuItemMappa.setSelected(true);
		}
      if (cbMenuItemTabella.isSelected())cbMenuItemTabella.setSelected(false);
      if (cbMenuItemIcone.isSelected()){
			cbMenuItemIcone.setSelected(false);
			cbMenuItemIcone.setSelected(true);
		}
	}

	public void chiudi() {


		chiudiFinestre();

		int confirm = JOptionPane.showConfirmDialog(this,Language.string("Sei sicuro di voler uscire ?"),
				Language.string("ATTENZIONE"), JOptionPane.YES_NO_OPTION);
		if (confirm != JOptionPane.CLOSED_OPTION && confirm != 1) {
			salvaPreferenze();
			dispose();
			System.exit(0);
		}else{
			riapriFinestre();
		}

	}




}
