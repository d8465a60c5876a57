package i2m.onLine;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Dialog.ParametriciDialog;
import i2m.Language;
import i2m.wifi.WifiDialog;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DasyProSettingsDialog extends JDialog implements ActionListener, ChangeListener, ListSelectionListener, WindowListener {
    public synchronized int getPercentualeDownload() {
		return percentualeDownload;
	}
	public synchronized void setPercentualeDownload(int percentualeDownload) {
		this.percentualeDownload = percentualeDownload;
	}
	JTabbedPane tabbedPane;
    JButton importaB, esportaB, ripristinaB, trasmettiWifiB,
    		riceviWifiB,  defaultInputB, configuraSensoriB, importaUsbB, esportaUsbB;
    private JButton listaB, scaricaB, cancellaB,cancellaTuttiB, softwareB, firmwareB,resetSessionB;
    JButton acquisisciB, connettiB, configuraCanB; 
    JButton sensoriButton;
    JFormattedTextField primaTF, secondaTF, terzaTF, quartaTF, quintaTF, sestaTF, neutro0TF,  neutro1TF, neutro2TF, neutro3TF,neutro4TF, neutro5TF, neutro6TF;
    JComboBox tpmsAntCB,tpmsPostCB;
    JComboBox<String> motoCB;
    JComboBox canaleDigitaleCB,  canaleAnalogicoCB;
    JRadioButton wifiON, wifiOFF, hotON, hotOFF;
    String[] nomeCanali;
    float[] valoriMinimiCanali, valoriMassimiCanali;
    int indiceAnalogicoPrecedente,  indiceDigitalePrecedente, indiceAnteriorePrecedente, indicePosteriorePrecedente;
    double[] sensoreA, sensoreB, sensoreC;
    int numeroA, numeroB, numeroC;
    CanChannelsDialog canDialog;
    Vector<CanTableRow> elencoRigheCan;
    boolean connected = false, aggiornamentoTpms=false;
    private Thread continuousModeThread;
    private JList listFile;
    private DefaultListModel elencoFileLM;
    private int percentualeDownload = 0;
    private boolean ripristinoInCorso = false, cancellaContatori = false;
    Vector<String> frasiNonUtilizzate = new Vector<String>();
    boolean salvataggioFallito = false, importazioneInCorso=false, primaConfigurazione = true;    
    @Override
	public void valueChanged(ListSelectionEvent e) {
		
	}
    
    @Override
    public void actionPerformed(ActionEvent e) {   
        if (e.getSource().equals(listaB)){aggiornaListaFile();}
        if (e.getSource().equals(softwareB)){aggiornaSoftware();}
        if (e.getSource().equals(resetSessionB)){azzeraSessioni();}
    	if (e.getSource().equals(acquisisciB)) {
    		if (!getAcquisisciContinuo()){
    			if (primaConfigurazione || getValoriCambiati()){
    				JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("I parametri di configurazione potrebbero essere diversi da quelli presenti nel DataLog. Aggiornarli."), Language.string("ATTENZIONE"),javax.swing.JOptionPane.INFORMATION_MESSAGE);
    			}
    		 	setAcquisisciContinuo(true);
    	    	importaUsbB.setEnabled(false);	
    	    	esportaUsbB.setEnabled(false);	 
            		acquisisciB.setText(Language.string("Stop lettura Online (USB)"));
                    continuousModeThread = new Thread() {
                        @Override
                        public void run() {
                            scaricaContinuo();
                        }
                    };
                    continuousModeThread.setDaemon(true);
                    continuousModeThread.start();
           
            } else {
                bloccaModalitaContinua();
                }
    	}
        
        
        if (e.getSource().equals(cancellaB)){
        	if (listFile.getSelectedIndex()==-1) return;
        	int resultSovrascrivo = JOptionPane.showConfirmDialog(DasyProSettingsDialog.this, Language.string("Cancellare i file selezionati?"), Language.string("ATTENZIONE"), javax.swing.JOptionPane.YES_NO_OPTION);
        	if (resultSovrascrivo == -1 || resultSovrascrivo == JOptionPane.NO_OPTION) return;
        	cancellaFile(listFile.getSelectedIndices(), false);
        }
        
        if (e.getSource().equals(cancellaTuttiB)){
        	if (elencoFileLM.isEmpty()) return;
        	int resultSovrascrivo = JOptionPane.showConfirmDialog(DasyProSettingsDialog.this, Language.string("Cancellare tutti i file?"), Language.string("ATTENZIONE"), javax.swing.JOptionPane.YES_NO_OPTION);
        	if (resultSovrascrivo == -1 || resultSovrascrivo == JOptionPane.NO_OPTION) return;
        	cancellaFile(listFile.getSelectedIndices(), true);
        }
        
        if (e.getSource().equals(scaricaB)){
        	if (listFile.getSelectedIndex()==-1) return;
        	downloadFile();
        }
        if (e.getSource().equals(firmwareB)){aggiornaFirmware();}
        if (e.getSource().equals(connettiB)) {
        	if (connected) disconnetti();
        	else connetti();
        }
        
        if (e.getSource() == sensoriButton)
            configuraSensoriAutomatico();
    
    	if (e.getSource().equals(motoCB)){
        	int n = motoCB.getSelectedIndex();
        	if (!ripristinoInCorso){
	        	System.out.println("DEBUG: moto selezionata  ="+n);
	    		motoCB.setSelectedIndex(n);
        	}
    		getTipoMoto(motoCB.getSelectedIndex());
    		if (isMotoMarcieCan()){
    			primaTF.setEnabled(false);
    			secondaTF.setEnabled(false);
    			terzaTF.setEnabled(false);
    			quartaTF.setEnabled(false);
    			quintaTF.setEnabled(false);
    			sestaTF.setEnabled(false);
    		}
    		else{
    			primaTF.setEnabled(true);
    			secondaTF.setEnabled(true);
    			terzaTF.setEnabled(true);
    			quartaTF.setEnabled(true);
    			quintaTF.setEnabled(true);
    			sestaTF.setEnabled(true);
    		}
    		if (!ripristinoInCorso){
    			caricaSettaggio(getTipoMotoConfigurazione(motoCB.getSelectedIndex()));
        		aggiornaCampi();
    		}
        }
    	
    	if (e.getSource().equals(wifiON) || e.getSource().equals(wifiOFF)){
    		if (wifiOFF.isSelected()){
    			hotOFF.setSelected(true);
    			hotON.setEnabled(false);	
    			hotOFF.setEnabled(false);
    		}
    		else{
    			hotON.setEnabled(true);	
    			hotOFF.setEnabled(true);
    		}
    	}
		
    	if (e.getSource().equals(configuraCanB)){
			canDialog.setLocationRelativeTo(DasyProSettingsDialog.this); 
			elencoRigheCan.get(0).setFrequenza(getFrequencyCombo());
			elencoRigheCan.get(1).setFrequenza(getFrequencyCombo());
			elencoRigheCan.get(2).setFrequenza(getFrequencyCombo());
			canDialog.ricaricaTutto();
			canDialog.setVisible(true);
    	}
    	
    
    	if (e.getSource().equals(canaleAnalogicoCB)){
    		salvaValoriIngressiCorrenti(indiceAnalogicoPrecedente, indiceDigitalePrecedente);
    		indiceAnalogicoPrecedente = canaleAnalogicoCB.getSelectedIndex();
    		aggiornaCampi();
    	}

    	if (e.getSource().equals(tpmsAntCB)){
    		if (aggiornamentoTpms) return;
    		salvaValoriTPMS(indiceAnteriorePrecedente, indicePosteriorePrecedente);
    		indiceAnteriorePrecedente = tpmsAntCB.getSelectedIndex();
    		aggiornaCampi();
    	}
    	
    	if (e.getSource().equals(tpmsPostCB)){
    		if (aggiornamentoTpms) return;
    		salvaValoriTPMS(indiceAnteriorePrecedente, indicePosteriorePrecedente);
    		indicePosteriorePrecedente = tpmsPostCB.getSelectedIndex();
    		aggiornaCampi();
    	}
    	
    	if (e.getSource().equals(canaleDigitaleCB)){
    		salvaValoriIngressiCorrenti(indiceAnalogicoPrecedente, indiceDigitalePrecedente);
    		indiceDigitalePrecedente = canaleDigitaleCB.getSelectedIndex();
    		aggiornaCampi();
    	}
    	
    	
    	
    	if (e.getSource().equals(ripristinaB)){
    		int resultSovrascrivo = JOptionPane.showConfirmDialog(DasyProSettingsDialog.this, Language.string("Confermi il ripristino alle condizioni di fabbrica?"), Language.string("ATTENZIONE"), javax.swing.JOptionPane.YES_NO_OPTION);
			if (resultSovrascrivo == -1 || resultSovrascrivo == JOptionPane.NO_OPTION) return;
    		cancellaContatori = true;
    		ripristinaFabbrica();
			aggiornaCampi();
         	frasiNonUtilizzate.removeAllElements();
    	}
    	
    	if (e.getSource().equals(riceviWifiB)){
    		if (!DanasDataStructure.getInstance().getMainFrame().isWifiOpen()){
    			JOptionPane.showMessageDialog(DasyProSettingsDialog.this,  Language.string("Impossibile trasmettere: finestra download wifi chiusa"), Language.string("ATTENZIONE"),javax.swing.JOptionPane.ERROR_MESSAGE);
    			return;
    		}
    		
    		if (!DanasDataStructure.getInstance().getMainFrame().getWifiDialog().isConnesso()){
    			JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("Impossibile trasmettere: nessun DataLog-Pro attualmente connesso"), Language.string("ATTENZIONE"),javax.swing.JOptionPane.ERROR_MESSAGE);
    			return;
    		}
    		
    		salvataggioFallito = false;
    		frasiNonUtilizzate.removeAllElements();
    		WifiDialog wifi = DanasDataStructure.getInstance().getMainFrame().getWifiDialog();
    		Vector<String> settaggiRicevuti = new Vector<String>();
    		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    		settaggiRicevuti = wifi.riceviSettaggi();
    		if (settaggiRicevuti.size()==0) salvataggioFallito = true;
    		importazioneInCorso = true;
    		for (int i=0; i<settaggiRicevuti.size();i++){
    			if (settaggiRicevuti.get(i).startsWith("OptionWifiSettings")) importaOpzioniWifi(settaggiRicevuti.get(i));
    			if (settaggiRicevuti.get(i).startsWith("AcquisitionWifiSettings")) importaAcquisizioniWifi(settaggiRicevuti.get(i));
    			if (settaggiRicevuti.get(i).startsWith("ConversionWifiSettings")) importaConversionWifi(settaggiRicevuti.get(i));
    			if (settaggiRicevuti.get(i).startsWith("CanWifiSettings")) importaCanWifi(settaggiRicevuti.get(i));
    		}
    		aggiornaCampi();
    		importazioneInCorso=false;
    		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    		if (salvataggioFallito)  JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("Ricezione non riuscita completamente"), Language.string("ATTENZIONE"),javax.swing.JOptionPane.ERROR_MESSAGE);
    		else{
    			JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("Ricezione completata"), Language.string("INFO"),javax.swing.JOptionPane.INFORMATION_MESSAGE);
    			consolidaValoriAttuali(true);
    		}
    		verificaMarce();
    	}
    	
    	

    	if (e.getSource().equals(trasmettiWifiB)){
    		salvaValoriIngressiCorrenti(indiceAnalogicoPrecedente, indiceDigitalePrecedente);
    		salvaValoriTPMS(indiceAnteriorePrecedente, indicePosteriorePrecedente);
    		if (!controllaStringhe()) return;
			if (!controllaValori()) return;
    		if (!DanasDataStructure.getInstance().getMainFrame().isWifiOpen()){
    			JOptionPane.showMessageDialog(DasyProSettingsDialog.this,  Language.string("Impossibile trasmettere: finestra download wifi chiusa"), Language.string("ATTENZIONE"),javax.swing.JOptionPane.ERROR_MESSAGE);
    			return;
    		}
    		
    		if (!DanasDataStructure.getInstance().getMainFrame().getWifiDialog().isConnesso()){
    			JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("Impossibile trasmettere: nessun DataLog-Pro attualmente connesso"), Language.string("ATTENZIONE"),javax.swing.JOptionPane.ERROR_MESSAGE);
    			return;
    		}
    		int resultSovrascrivo = JOptionPane.showConfirmDialog(DasyProSettingsDialog.this, Language.string("I settaggi del logger verrano sovrascritti. Procedere?"), Language.string("ATTENZIONE"), javax.swing.JOptionPane.YES_NO_OPTION);
    		if (resultSovrascrivo == -1 || resultSovrascrivo == JOptionPane.NO_OPTION) return;
    		
    		salvataggioFallito=false;
    		WifiDialog wifi = DanasDataStructure.getInstance().getMainFrame().getWifiDialog();
    		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    		wifi.inviaFrase(saveOpzioniFile(null, true));
    		wifi.inviaFrase(saveAcquisitionFile(null, true));
    		wifi.inviaFrase(saveConversionFile(null, true));
    		for (int i=0; i<136; i++){
    			wifi.inviaFrase("CanWifiSettings,"+i+","+getRiassuntoCanale(i)+"\r");
    		}
    		String marce = "MarceWifiSettings,"+neutro0TF.getValue()+","+neutro1TF.getValue()+","+neutro2TF.getValue()+","+neutro3TF.getValue()+","+neutro4TF.getValue()+","+neutro5TF.getValue()+","+neutro6TF.getValue()+",";
    		wifi.inviaFrase(marce+"\r");
    		// CONFERMA RICEZIONE
    		boolean res  = wifi.richiediConfermaRicezione();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); 
    		if (salvataggioFallito || !res )  JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("Invio non riuscito completamente"), Language.string("ATTENZIONE"),javax.swing.JOptionPane.ERROR_MESSAGE);
    		else{
    			 JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("Invio completato"), Language.string("INFO"),javax.swing.JOptionPane.INFORMATION_MESSAGE);
    			consolidaValoriAttuali(true);
    		}

    	}
    	
    	if (e.getSource().equals(defaultInputB)){
    		if (DanasDataStructure.getInstance().getDefaultSession()==null) return;
    		for (int i=0;i<12;i++){
	    		nomeCanali[i] = getStringImportata(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getNomeAnalogici(i+1),10);
	    		valoriMinimiCanali[i] = DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getMinimo(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getValueAnalogico(i+1));
	    		valoriMassimiCanali[i] = DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getMassimo(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getValueAnalogico(i+1));
    		}
    		aggiornaCampi();
    	}
    	
    	
    	if (e.getSource().equals(configuraSensoriB)) {
    		ParametriciDialog param = new ParametriciDialog(null, DasyProSettingsDialog.this);
    		param.aggiornaSensori(sensoreA, sensoreB, sensoreC, numeroA, numeroB, numeroC);
    		param.setLocationRelativeTo(null);
    		param.setVisible(true);
    	}
    	if (e.getSource().equals(importaUsbB)){
    		if (!connected) return;
    		this.riceviUsb();
    		
    	}
    	if (e.getSource().equals(esportaUsbB)){
    		if (!connected) return;
    		this.trasmettiUsb();
    		
    	}
    	if (e.getSource().equals(importaB)){
    		cancellaContatori = false;
    		boolean importazioneIncompleta = false;
    		JFileChooser fileChooser = new JFileChooser();
    		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    		String s = DanasPreferences.getPrefDirectory("settingsdirectory");
    		if (s != null) {
                fileChooser.setCurrentDirectory(new File(s));
            }
    		int res = fileChooser.showOpenDialog(DasyProSettingsDialog.this);
        	if (res == JFileChooser.APPROVE_OPTION) {
        		DanasPreferences.setPrefDirectory("settingsdirectory",fileChooser.getCurrentDirectory().toString());
        		frasiNonUtilizzate.removeAllElements();
        		importazioneInCorso=true;
	    		File f2 = new File(fileChooser.getSelectedFile().toString(),"conversionSettings.cfg");
	    		File f4 = new File(fileChooser.getSelectedFile().toString(),"acquisitionSettings.cfg");
	    		if (!f2.exists() || !f4.exists()){
       	    		JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("La cartella non contiene tutti i settaggi"), Language.string("ATTENZIONE"),javax.swing.JOptionPane.ERROR_MESSAGE); 
       	    		importazioneIncompleta = true;
	    		}
	    		importaOpzioni(fileChooser.getSelectedFile().toString());
	    		importaConversion(fileChooser.getSelectedFile().toString());
	    		importaAcquisizione(fileChooser.getSelectedFile().toString());
	    		importaCanSettings(fileChooser.getSelectedFile().toString());
	    		aggiornaCampi();
	    		importazioneInCorso=false;
	    		if (importazioneIncompleta) JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("Importazione NON completa"), Language.string("INFO"),javax.swing.JOptionPane.INFORMATION_MESSAGE);
	    		else JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("Importazione completata"), Language.string("INFO"),javax.swing.JOptionPane.INFORMATION_MESSAGE);
	    		
        	}
        	verificaMarce();
    	}
    	
    	if (e.getSource().equals(esportaB)){
    		
    		salvataggioFallito = false;
    		salvaValoriIngressiCorrenti(indiceAnalogicoPrecedente, indiceDigitalePrecedente);
    		salvaValoriTPMS(indiceAnteriorePrecedente, indicePosteriorePrecedente);
    		if (!controllaStringhe()) return;
			if (!controllaValori()) return;
    		JFileChooser fileChooser = new JFileChooser();
    		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    		String s = DanasPreferences.getPrefDirectory("settingsdirectory");
    		if (s != null) {
                fileChooser.setCurrentDirectory(new File(s));
            }
    		int res = fileChooser.showSaveDialog(DasyProSettingsDialog.this);
        	if (res == JFileChooser.APPROVE_OPTION) {
        		 DanasPreferences.setPrefDirectory("settingsdirectory",fileChooser.getCurrentDirectory().toString());
        		 File f = new File(fileChooser.getSelectedFile().toString(),"acquisitionSettings.cfg");
	     		 if (!f.isAbsolute()) f = new File(f.getAbsolutePath());
	     		 if (f.exists() && f.canWrite()){
	     			int resultSovrascrivo = JOptionPane.showConfirmDialog(DasyProSettingsDialog.this, Language.string("Sovrascrivere i file esistenti?"), Language.string("ATTENZIONE"), javax.swing.JOptionPane.YES_NO_OPTION);
	     			if (resultSovrascrivo == -1 || resultSovrascrivo == JOptionPane.NO_OPTION) return;
	     		 }
	     		 if ((!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite()) || (f.exists() && f.canWrite()) ){
	     			saveOpzioniFile(fileChooser.getSelectedFile().toString(), false);
		     		saveAcquisitionFile(fileChooser.getSelectedFile().toString(), false);
		     		saveConversionFile(fileChooser.getSelectedFile().toString(), false);
		     		saveCanFile(fileChooser.getSelectedFile().toString(), false);
		     		if (salvataggioFallito)  JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("Salvataggio non riuscito completamente"), Language.string("ATTENZIONE"),javax.swing.JOptionPane.ERROR_MESSAGE);
		    		else JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("Esportazione completata"), Language.string("INFO"),javax.swing.JOptionPane.INFORMATION_MESSAGE);	     			
	     		 }
	     		else {
	     			JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("I file non possono essere scritti"), Language.string("ATTENZIONE"),javax.swing.JOptionPane.ERROR_MESSAGE);
	     			return;
	     		}
        	}
        	
    	}
    	
    }
    
	@Override
	public void stateChanged(ChangeEvent e) {
		if (e.getSource().equals(tabbedPane)){
			salvaValoriIngressiCorrenti(indiceAnalogicoPrecedente, indiceDigitalePrecedente);
    		salvaValoriTPMS(indiceAnteriorePrecedente, indicePosteriorePrecedente);
    		aggiornaCampi();
    		if (this.getAcquisisciContinuo()) this.bloccaModalitaContinua();
		}
	}

	
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
        } catch (Exception e) {
        }
        String[] portNames = SerialConnection.getAvailablePorts().toArray(new String[0]);

        DasyProSettingsDialog test = new DasyProSettingsDialog(null, portNames);
        test.setLocationRelativeTo(null);       
        
        test.setVisible(true);
        
    }

	@Override
	public void windowOpened(WindowEvent e) {
		
	}

	@Override
	public void windowClosing(WindowEvent e) {
		if (this.connected) {
    		this.disconnetti();
    	}
		dispose();
		
	}

	@Override
	public void windowClosed(WindowEvent e) {
		
	}

	@Override
	public void windowIconified(WindowEvent e) {
		
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
		
	}

	@Override
	public void windowActivated(WindowEvent e) {
		
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
		
	}
    
}
