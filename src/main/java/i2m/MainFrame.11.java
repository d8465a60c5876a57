package i2m;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasSessionSettings;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Dialog.OpenSessionDialog;
import i2m.Dialog.ShortCutDialog;
import i2m.grafico.ContenitoreGrafico;
import i2m.mappa.Mappa2D;
import i2m.traguardi.Circuit;
import i2m.traguardi.SceltaCircuitoDialog;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MainFrame extends JFrame implements
		WindowListener,
		InternalFrameListener, ActionListener, ItemListener, KeyListener, ChangeListener, PropertyChangeListener,ComponentListener{

	JSplitPane splitPaneInfo;
	JButton justifyB;
	JCheckBoxMenuItem cbMenuApriBest,cbMenuItemInfo,cbMenuItemTraguardo,cbInfoFuori,mostraInfoCUrsore,precalcolaMathItem;
	JMenuItem alarmAperturaItem;

	int modo1Key=-2; 
	int modo2Key=-2; 
	int modo3Key=-2; 
	int modo4Key=-2; 
	int modo5Key=-2; 
	int modo6Key=-2; 
	int modo7Key=-2; 
	int modo8Key=-2; 
	int modo9Key=-2; 
	int modo10Key=-2; 
	int modo11Key=-2; 
	int modo12Key=-2; 
	int modo13Key=-2; 
	int modo14Key=-2; 
	int modo15Key=-2; 
	int modo16Key=-2; 
	int modo17Key=-2; 
	int modo18Key=-2; 
	int modo19Key=-2; 
	int modo20Key=-2; 
	
	int sessioniIniziali = 0;
	private boolean caricaSettings = false;
	private boolean settaggioEsterno = false;
	private boolean ctrlPressed = false;
	private boolean altPressed = false;

	Mappa2D mappaGPS;
	TableWindow tabellaDati;
	ContenitoreGrafico graficoTabbed;
	
	DanasSessionSettings settaggiImportati = new DanasSessionSettings();
	OpenSessionDialog d = null;
	JDialog framePostApertura;

	// Elaborates the sessions loaded since sessioniIniziali, then notifies the new data on the EDT
	private void eseguiOperazioniPostApertura(){
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					framePostApertura.setVisible(true);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("Log:Inizio operazioni post apertura:"+(System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0);
		if(DanasDataStructure.getInstance().getNSessions()!=sessioniIniziali){
			for (int numSess = sessioniIniziali; numSess < DanasDataStructure.getInstance().getNSessions(); numSess++) {
				DanasDataStructure.getInstance().getSession(numSess+1).trasformaDatiVecchi();
				if(caricaSettings && settaggioEsterno && (getTipoSettaggi()==0 
						&& !DanasDataStructure.getInstance().getSession(numSess+1).getSettaggioInterno() 
						|| getTipoSettaggi()==1)){
					settaggiImportati.setSessionID(numSess+1);
					settaggiImportati.refreshSettings();
				}
			}
			System.out.println("Log:Fine gestione settaggi:"+(System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0);
			DanasDataStructure.getInstance().calcolaSpaziPercorsiSessioni(sessioniIniziali);
			System.out.println("Log:fine calcolo spazi percorsi sessioni:"+(System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0);
			calcolaNuoviGiri(sessioniIniziali);
			System.out.println("Log:Fine calcolo nuovi giri:"+(System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0);
			if(cbMenuItemTraguardo.isSelected() && !mappaGPS.esisteTraguardo()){
				DanasDataStructure dati = DanasDataStructure.getInstance();
				if(dati.getPrimoPuntoGPS()!=null){
					Circuit c = SceltaCircuitoDialog.trovaCircuito(dati.getPrimoPuntoGPS().getLat(), 
							dati.getPrimoPuntoGPS().getLon());
					if(c!=null){
						mappaGPS.importaTraguardi(c);
					}
				}
			}
			System.out.println("Log:Inizio calcolo spazi percorsi giri:"+(System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0);
			DanasDataStructure.getInstance().calcolaSpaziPercorsiLap();
			System.out.println("Log:Inizio ricalcola valori giri:"+(System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0);
			DanasDataStructure.getInstance().ricalcolaValoriGiri();
			System.out.println("Log:Fine ricalcola valori giri:"+(System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0);
			DanasDataStructure.getInstance().ricalcolaCanaliPresenti();
		}
		if(alarmAperturaItem.isSelected()){
			eseguiTestAllarmi(sessioniIniziali+1, DanasDataStructure.getInstance().getNSessions(), false);
		}
		System.out.println("Log:Fine eventuali allarmi, invio NEW DATA:"+(System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0);
		if(precalcolaMathItem.isSelected()){
			precalcolaMatematici(sessioniIniziali+1, DanasDataStructure.getInstance().getNSessions());
		}
		System.out.println("Log:Fine eventuali precalcoli matematici:"+(System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0);
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					DanasDataStructure.getInstance().enableNotifier();
					DanasDataStructure.getInstance().setChange(DanasDataStructureConstants.ChangeType.NEW_DATA);
					framePostApertura.setVisible(false);
					ricalcolaChannelsDialog();
					for (int i = 0; i < DanasDataStructure.getInstance().getNSessions(); i++) {
						DanasDataStructure.getInstance().getSession(i+1).consolidaArrayDati();
					}
					if(cbMenuApriBest.isSelected()){
						int giri = tabellaDati.bestPremuto();
						if(giri!=0){
							DanasDataStructure.getInstance().getMainFrame().setGraficoSessioni(false);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("Log:Fine operazioni post apertura:"+(System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0);
	}
	
	public int getSplitPaneInfoDividerPosition(){
		return splitPaneInfo.getDividerLocation();
		
	}

	public void setSplitPaneInfoDividerPosition(int posizione){
		splitPaneInfo.setDividerLocation(posizione);
		
	}

	public boolean getCtrlPressed(){
		return ctrlPressed;
	}

	public boolean getAltPressed(){
		return altPressed;
	}

	public void setTastoJustifySelezionato(boolean selezionato){
		if(selezionato) {
			justifyB.setBackground(new Color(0.72f,0.81f,0.89f,1f));
		}
		else {
			justifyB.setBackground(null);
		}
		
	}

	public boolean isInfoFuori() {
		return cbInfoFuori.isSelected();
	}

	public void togglePuntiInfo() {
		if(DanasDataStructure.getInstance().getMostraPuntiInfo()){
			DanasDataStructure.getInstance().setMostraPuntiInfo(false);
			graficoTabbed.refreshGrafici();
			DanasPreferences.setPuntiCursore(false);
			mostraInfoCUrsore.setSelected(false);
		}
		else{
			if(cbMenuItemInfo.isSelected()){
				DanasDataStructure.getInstance().setMostraPuntiInfo(true);
				DanasPreferences.setPuntiCursore(true);
				graficoTabbed.refreshGrafici();
				mostraInfoCUrsore.setSelected(true);
			}
			else{
				chiudiFinestre();
				JOptionPane.showMessageDialog(null, Language.string("Funzione disponibile solo con info visibili"), 
						Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
				riapriFinestre();
				mostraInfoCUrsore.setSelected(false);
			}
		}

		
	}

	public void riconfiguraShortCut(){
		if(DanasPreferences.getPrefShortCutDefault()){
			ShortCutDialog d = new ShortCutDialog(null);
			d.resetShortCut();
			d.applicaConfigurazione();
		}
		for (int i = 0; i < 75; i++) {
			Component comp = getComponentSHortCut(i); 
			if(DanasPreferences.getPrefShortcut(0, i)==1){
				int carattere = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
				int modifica=0;
				if(DanasPreferences.getPrefShortcut(1, i)==1)
					modifica |= ActionEvent.SHIFT_MASK;
				if(DanasPreferences.getPrefShortcut(2, i)==1)
					modifica |= ActionEvent.CTRL_MASK;
				if(DanasPreferences.getPrefShortcut(3, i)==1)
					modifica |= ActionEvent.ALT_MASK;

				KeyStroke keyStrokeValue = javax.swing.KeyStroke.getKeyStroke(carattere,modifica);
				if(comp != null){
					((JMenuItem)comp).setAccelerator(keyStrokeValue);
				}
			}
			else{
				if(comp != null){
					((JMenuItem)comp).setAccelerator(null);
				}
			}
		}
		for (int i = 73; i < 95; i++) {
			switch (i) {
				case 75:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo1Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo1Key=-2;
					break;
				case 76:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo2Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo2Key=-2;
					break;
				case 77:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo3Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo3Key=-2;
					break;
				case 78:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo4Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo4Key=-2;
					break;
				case 79:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo5Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo5Key=-2;
					break;
				case 80:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo6Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo6Key=-2;
					break;
				case 81:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo7Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo7Key=-2;
					break;
				case 82:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo8Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo8Key=-2;
					break;
				case 83:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo9Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo9Key=-2;
					break;
				case 84:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo10Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo10Key=-2;
					break;
				case 85:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo11Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo11Key=-2;
					break;
				case 86:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo12Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo12Key=-2;
					break;
				case 87:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo13Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo13Key=-2;
					break;
				case 88:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo14Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo14Key=-2;
					break;
				case 89:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo15Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo15Key=-2;
					break;
				case 90:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo16Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo16Key=-2;
					break;
				case 91:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo17Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo17Key=-2;
					break;
				case 92:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo18Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo18Key=-2;
					break;
				case 93:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo19Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo19Key=-2;
					break;
				case 94:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo20Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo20Key=-2;
					break;
			}
		}
		for (int i = 95; i < 96; i++) {
			Component comp = getComponentSHortCut(i); 
			if(DanasPreferences.getPrefShortcut(0, i)==1){
				int carattere = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
				int modifica=0;
				if(DanasPreferences.getPrefShortcut(1, i)==1)
					modifica |= ActionEvent.SHIFT_MASK;
				if(DanasPreferences.getPrefShortcut(2, i)==1)
					modifica |= ActionEvent.CTRL_MASK;
				if(DanasPreferences.getPrefShortcut(3, i)==1)
					modifica |= ActionEvent.ALT_MASK;

				KeyStroke keyStrokeValue = javax.swing.KeyStroke.getKeyStroke(carattere,modifica);
				if(comp != null){
					((JMenuItem)comp).setAccelerator(keyStrokeValue);
				}
			}
			else{
				if(comp != null){
					((JMenuItem)comp).setAccelerator(null);
				}
			}
		}
	}

}
