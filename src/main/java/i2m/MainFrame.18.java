package i2m;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.DataStructure.sessionViewer.SessionViewer;
import i2m.DataStructure.sessionViewer.SessionViewerGiri;
import i2m.Dialog.DanasCalibration;
import i2m.Dialog.SettingsDasyX;
import i2m.Dialog.SettingsDialog;
import i2m.export.DanasExportDialog;
import i2m.mappa.ContenitoreMappa;
import i2m.mappa.Mappa2D;
import i2m.traguardi.Circuit;
import i2m.traguardi.SalvaCircuitoDialog;
import i2m.traguardi.SceltaCircuitoDialog;
import i2m.video.PlayerFX;
import java.awt.FileDialog;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;
import javax.swing.filechooser.FileNameExtensionFilter;

public class MainFrame extends JFrame implements WindowListener, InternalFrameListener, ActionListener,ItemListener,KeyListener, ChangeListener, PropertyChangeListener, ComponentListener {
	JCheckBoxMenuItem cbMenuItemTabella;
	private Thread sceltaPortaThread;
	private Thread tpmsThread;
	private Thread salvataggioThread;
	private Thread salvataggioMonitorThread;

	private JComboBox comboMode;
	
	public File fileSalvataggio=null;
	public boolean salvataggioCompletato=true;
	
	private int modoAttuale=1;

    Mappa2D mappaGPS;
    
    DanasDataStructure ds;
    
    PlayerFX frameVideo=null;

    ContenitoreMappa mappaTabbed;

	JDialog frameImportazione;
	
	public void esportaLibreriaChrome() {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		int res=fileChooser.showSaveDialog(this);
		if(res==JFileChooser.APPROVE_OPTION){
			File f=new File(fileChooser.getSelectedFile().toString(), "libreria.lib");
			
			if(!f.isAbsolute())
				f = new File(f.getAbsolutePath());
			if(f.exists() && f.canWrite()){
				int resultSovrascrivo=JOptionPane.showConfirmDialog(this, Language.string("Sovrascrivere il file esistente?"), Language.string("ATTENZIONE"),JOptionPane.YES_NO_OPTION);
				if(resultSovrascrivo==JOptionPane.CLOSED_OPTION || resultSovrascrivo==JOptionPane.NO_OPTION)
					return;
			}else if(!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite()){
			}else{
				JOptionPane.showMessageDialog(this, Language.string("Nome del file o percorso non valido"), Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
				
				return;
			}
			try {
				File f1=new File("./defaultCircuits.cir");
				DefaultListModel availableCircLM=apriLibreria(f1);
				PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f)));
				for(int i=0;i<availableCircLM.size();i++){
					Circuit c=(Circuit)availableCircLM.elementAt(i);
					out.println(c.getChromeString());
				}
				out.close();
				JOptionPane.showMessageDialog(this, Language.string("Libreria.lib creata correttamente."), Language.string("INFO"),JOptionPane.INFORMATION_MESSAGE);
	        } catch (IOException ex) {
	        	JOptionPane.showMessageDialog(this, Language.string("Percorso non valido"), Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
	        	ex.printStackTrace();
	        }
		}
	}

	public boolean verificaCircuiti(File f){
		int numeroSplit=0;
		boolean valido=true;
		
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line;
			Circuit ultimoCircuito=new Circuit("t,01,LIBERO  ,0000.0001,N,00000.0001,E,000,1,,,,");
			
			while ((line = in.readLine()) != null) {
				// controllo se è un traguardo
				if(line.startsWith("T,") || line.startsWith("t,")){
					numeroSplit=0;
					//validita' traguardo
					if(!ultimoCircuito.versoValido(line))
						valido=false;
				}
				
				// controllo se è uno split
				if(line.startsWith("S,") || line.startsWith("s,")){
					numeroSplit++;
					if(numeroSplit>=4)
						continue;
					//validita' split
					if(!ultimoCircuito.versoValido(line))
						valido=false;
				}
			}
			in.close();
		} catch (IOException ex) {
        	ex.printStackTrace();
        }
        return valido;
	}
	public DefaultListModel apriLibreria(File f){
		int numeroSplit=0;
		Circuit c=new Circuit("t,01,LIBERO  ,0000.0001,N,00000.0001,E,000,1,,,,");
		
		if(!verificaCircuiti(f)){
			JOptionPane.showMessageDialog(DanasDataStructure.getInstance().getMainFrame(), Language.string("Alcuni traguardi non hanno il verso di attraversamento impostato: NON verranno quindi caricati."), Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
		}
		DefaultListModel availableCircLM=new DefaultListModel();
		availableCircLM.clear();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line;
			Circuit ultimoCircuito=new Circuit("t,01,LIBERO  ,0000.0001,N,00000.0001,E,000,1,,,,");
			while ((line = in.readLine()) != null) {
				// controllo se è un traguardo
				if(line.startsWith("T,") || line.startsWith("t,")){
					numeroSplit=0;
					//validita' traguardo
					if(c.versoValido(line)){
						//il verso del traguardo e' valido quindi va aggiunto
						ultimoCircuito=new Circuit(line);
						availableCircLM.addElement(ultimoCircuito);
					}else{
						//il verso del traguardo non e' valido
						//libera la variabile del circuito inserito prima del controllo di questo
						ultimoCircuito=null;
					}
				}
				// controllo se è uno split
				if(line.startsWith("S,") || line.startsWith("s,")){
					numeroSplit++;
					if(numeroSplit>=4)
						continue;
					//se c'e' un circuito corretto lo vado a modificare
					if(ultimoCircuito!=null){
						//validita' split
						if(c.versoValido(line)){
							//se il verso dello split e' valido allora aggiungo lo split
							ultimoCircuito.aggiungiSplit(line);
						}else{
							//altrimenti tolgo il circuito dalla lista dei circuiti
							availableCircLM.removeElement(ultimoCircuito);
							//lo setto a null in modo che il sucessivo split non venga inserito
							ultimoCircuito=null;
						}
					}
				}
			}
			in.close();
		} catch (IOException ex) {
        	ex.printStackTrace();
        }
		if(availableCircLM.size()==0)
			JOptionPane.showMessageDialog(DanasDataStructure.getInstance().getMainFrame(), Language.string("La libreria generata è vuota."), Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
        return availableCircLM;
	}
	
	public void doCaricaCircuito(){
		if(cbMenuItemTabella.isSelected()){
			cbMenuItemTabella.setSelected(false);
		}
		SceltaCircuitoDialog d=new SceltaCircuitoDialog(this,mappaGPS);
		d.setLocationRelativeTo(null); // centrato
		mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
		d.setVisible(true);
	}
	public void doSalvaCircuito(){
		if(cbMenuItemTabella.isSelected())
			cbMenuItemTabella.setSelected(false);
		Circuit circuito=mappaGPS.esportaTraguardi();
		SalvaCircuitoDialog d=new SalvaCircuitoDialog(this,circuito);
		mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
		d.setLocationRelativeTo(null); // centrato
		d.setVisible(true);;
	}
	
	public void doImpostaSettaggi(){
		if(cbMenuItemTabella.isSelected())
			cbMenuItemTabella.setSelected(false);
		SettingsDialog d=new SettingsDialog(this,-1);
		d.setLocationRelativeTo(null); // centrato
		d.setVisible(true);
	}
	
	
	public void apriModificaSettaggi(File f, int sid){
		if(cbMenuItemTabella.isSelected())
			cbMenuItemTabella.setSelected(false);
		SettingsDialog d=new SettingsDialog(this,sid);
		d.setLocationRelativeTo(null); // centrato
		if(f.getName().equals("Default"))
			d.caricaSettaggi(new File("./defaultSettings.dfs"));
		else
			d.caricaSettaggi(f);
		d.setVisible(true);
	}
	
	public void doCalibrazione() {
		if(cbMenuItemTabella.isSelected())
			cbMenuItemTabella.setSelected(false);
		DanasCalibration dc=new DanasCalibration(this);
		dc.showDialog();
	}
	
	public void doSettaggiDasyX(){		
		if(cbMenuItemTabella.isSelected())
			cbMenuItemTabella.setSelected(false);
		SettingsDasyX sett=new SettingsDasyX(this);
		sett.setLocationRelativeTo(null);
		sett.setVisible(true);	
	}
	
	public int doRimuoviTutto(){
		int risposta1;
		
		// chiudo le finestre
		chiudiFinestre();
		
		risposta1 = 
			JOptionPane.showConfirmDialog(this,
					Language.string("Rimuovere tutte le sessioni?"),
					Language.string("Conferma"),
					JOptionPane.YES_NO_OPTION);
		riapriFinestre();
		if(risposta1==JOptionPane.CLOSED_OPTION || risposta1 == JOptionPane.NO_OPTION)
			return 0;
		
		ds.removeAllSessions();
		System.out.println("refresh all table 5");
		TableWindow.refreshAll();
		SessionViewer.refreshAll();
		DanasDataStructure.getInstance().ricalcolaCanaliPresenti();
		return 1;
	}
	
	public void doCancellaSelezionate(){
		
		// chiudo le finestre
		chiudiFinestre();
		
		int risposta1 = 
			JOptionPane.showConfirmDialog(this,
					Language.string("Rimuovere le sessioni selezionate?"),
					Language.string("Conferma"),
					JOptionPane.YES_NO_OPTION);
		riapriFinestre();
		if(risposta1==JOptionPane.CLOSED_OPTION || risposta1 == JOptionPane.NO_OPTION)
			return;
		
		Vector<Integer> elencoSessioniSelezionate = new Vector<Integer>();
		Integer defaultId=ds.getDefaultSession().getSessionID();

		//disabilito il notifier durante la rimozione
		DanasDataStructure.getInstance().disableNotifier();
		
		for(int i=1;i<=ds.getNSessions();i++){
			if(ds.getSession(i).isSelected())
				elencoSessioniSelezionate.add(i);
		}
		ds.removeSession(elencoSessioniSelezionate);
		if(elencoSessioniSelezionate.contains(defaultId))
			ds.setDefaultSession(ds.getSession(1));
		if(ds.getDefaultLap()!=null)
			if(elencoSessioniSelezionate.contains(ds.getDefaultLap().getSession().getSessionID())){
				ds.setDefaultLapNull();
				ds.aggiornaDefaultLap();
			}
		//riabilito il notifier
		DanasDataStructure.getInstance().enableNotifier();
		
		System.out.println("refresh all table 6");
		TableWindow.refreshAll();
		SessionViewer.refreshAll();
		SessionViewerGiri.refreshAll();
		DanasDataStructure.getInstance().ricalcolaCanaliPresenti();
		DanasDataStructure.getInstance().setChange(DanasDataStructureConstants.ChangeType.REMOVE_SESSION);
	}
	
	public void doSalvaTutto(){
		File f;
		
		FileDialog fd = new FileDialog(this,Language.string("Salva sessioni"), FileDialog.SAVE);
		fd.setFile("*.dat");
		fd.setVisible(true);
		if(fd.getFile()==null)
			return;

		String nome = fd.getFile();
		if(!nome.endsWith(".dat"))
			nome+=".dat";
		
		
		f = new File(fd.getDirectory(), nome);
		
        if(!f.isAbsolute())
        	f=new File(f.getAbsolutePath());
		if(!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite()){
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(f.exists() && !f.canWrite()){
			// chiudo le finestre
			chiudiFinestre();
			JOptionPane.showMessageDialog(this, Language.string("Nome del file o percorso non valido"), Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
			riapriFinestre();
			return;
		}

		this.salvataggioCompletato=false;
		
		fileSalvataggio=f;
		
		ds.setPercentualeSalvataggio(0);
		salvataggioMonitorThread=new Thread(){
			@Override
			public void run(){
				monitorSalvataggioPro();
			}
		};
		salvataggioMonitorThread.setDaemon(true);
		salvataggioMonitorThread.start();
		
		salvataggioThread=new Thread(){
			@Override
			public void run(){
				ds.saveDataStructure(fileSalvataggio,false);
				salvataggioCompletato=true;
				System.out.println("salavataggio completato");
				salvataggioThread=null;
			}
		};
		
		salvataggioThread.setDaemon(true);
		salvataggioThread.start();
	}
	
	public void importaModo(){
		if(cbMenuItemTabella.isSelected()){
			cbMenuItemTabella.setSelected(false);
		}
		int res;
		JFileChooser fileChooser= new JFileChooser();
		
		fileChooser.setFileFilter(new FileNameExtensionFilter("Modo",
				"xml"));
		
		res=fileChooser.showOpenDialog(null);
		DanasPreferences.setPrefDirectory("openSessioni", fileChooser.getCurrentDirectory().toString());
		
		if(res==JFileChooser.APPROVE_OPTION){
			
			File f=fileChooser.getSelectedFile();
			try{
				f.setReadable(true);
			}catch(Exception e1){
				
			}
			// chiudo le finestre
			chiudiFinestre();
			
			res = JOptionPane.showConfirmDialog(null,
					Language.string("Il modo attuale verrà sovrascritto (ricaricarlo al termine). Proseguire?"),
					Language.string("Attenzione"),
					JOptionPane.YES_NO_OPTION);


			if(res==JOptionPane.CLOSED_OPTION || res==JOptionPane.NO_OPTION){
				riapriFinestre();
				return;
			}
			setEnabled(false);
			frameImportazione.setVisible(true);
			SwingUtilities.invokeLater(new Runnable(){
			    public void run() {
					DanasPreferences.importaModo(modoAttuale,f);
					frameImportazione.setVisible(false);
					DanasDataStructure.getInstance().getMainFrame().setEnabled(true);
			        
    				// chiudo le finestre
    				chiudiFinestre();
    				
					JOptionPane.showMessageDialog(null, Language.string("Modo importato"), Language.string("Info"), JOptionPane.INFORMATION_MESSAGE);
					riapriFinestre();
					comboMode.setSelectedIndex(comboMode.getSelectedIndex());

			    }
			});
		}
	}
	
	public void esportaModo(){
		if(cbMenuItemTabella.isSelected()){
			cbMenuItemTabella.setSelected(false);
		}
		File f=null;
		
		FileDialog fd = new FileDialog(this,Language.string("Esporta modo"), FileDialog.SAVE);
		fd.setFile("*.xml");
		fd.setVisible(true);
		if(fd.getFile()==null)
			return;
		
		f = new File(fd.getDirectory(), fd.getFile());

		if(!f.isAbsolute())
        	f = new File(f.getAbsolutePath());
		if(!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite()){
			try {
				f.createNewFile();
			} catch (IOException exx) {
				exx.printStackTrace();
			}
		}else if(f.exists() && !f.canWrite()){
			// chiudo le finestre
			chiudiFinestre();
			JOptionPane.showMessageDialog(null, Language.string("Nome del file o percorso non valido"), Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
			riapriFinestre();
			return;
		}

		DanasPreferences.esportaModo(modoAttuale,f);
		// chiudo le finestre
		chiudiFinestre();
		
		JOptionPane.showMessageDialog(null, Language.string("Modo esportato"), Language.string("Info"), JOptionPane.INFORMATION_MESSAGE);
		riapriFinestre();
	}
	
	
	public void esportaPref(){
		if(cbMenuItemTabella.isSelected()){
			cbMenuItemTabella.setSelected(false);
		}
		File f=null;
		
		FileDialog fd = new FileDialog(this,Language.string("Esporta preferenze"), FileDialog.SAVE);
		fd.setFile("*.xml");
		fd.setVisible(true);
		if(fd.getFile()==null)
			return;
		
		f = new File(fd.getDirectory(), fd.getFile());
		
		if(!f.isAbsolute())
        	f = new File(f.getAbsolutePath());
		if(!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite()){
			try {
				f.createNewFile();
			} catch (IOException exx) {
				exx.printStackTrace();
			}
		}else if(f.exists() && !f.canWrite()){
			// chiudo le finestre
			chiudiFinestre();
			JOptionPane.showMessageDialog(null, Language.string("Nome del file o percorso non valido"), Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
			riapriFinestre();
			return;
		}

    	
		DanasPreferences.esporta(f);

		// chiudo le finestre
		chiudiFinestre();
		
		JOptionPane.showMessageDialog(null, Language.string("Preferenze esportate"), Language.string("Info"), JOptionPane.INFORMATION_MESSAGE);
		riapriFinestre();
	}

	
	public void doSalvaSelezionate(){
		File f;
		
		FileDialog fd = new FileDialog(this,Language.string("Salva sessioni"), FileDialog.SAVE);
		fd.setFile("*.dat");
		fd.setVisible(true);
		if(fd.getFile()==null)
			return;

		String nome = fd.getFile();
		if(!nome.endsWith(".dat"))
			nome+=".dat";
		
		
		f = new File(fd.getDirectory(), nome);
		
        if(!f.isAbsolute())
        	f=new File(f.getAbsolutePath());
		if(!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite()){
			try {
				f.createNewFile();
			} catch (IOException exx) {
				exx.printStackTrace();
			}
		}else if(f.exists() && !f.canWrite()){
			// chiudo le finestre
			chiudiFinestre();
			JOptionPane.showMessageDialog(this, Language.string("Nome del file o percorso non valido"), Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
			riapriFinestre();
			return;
		}

		this.salvataggioCompletato=false;
		
		fileSalvataggio=f;
		
		ds.setPercentualeSalvataggio(0);
		
		salvataggioMonitorThread=new Thread(){
			@Override
			public void run(){
				monitorSalvataggioPro();
			}
		};
		salvataggioMonitorThread.setDaemon(true);
		salvataggioMonitorThread.start();
		
		salvataggioThread=new Thread(){
			@Override
			public void run(){
				ds.saveDataStructure(fileSalvataggio,true);
				salvataggioCompletato=true;
				System.out.println("salavataggio completato");
				salvataggioThread=null;
			}
		};
		
		salvataggioThread.setDaemon(true);
		salvataggioThread.start();
	}
	
	public void doSalvaGiro(){
		File f;
		
		FileDialog fd = new FileDialog(this,Language.string("Salva giro default"), FileDialog.SAVE);
		fd.setFile("*.dat");
		fd.setVisible(true);
		if(fd.getFile()==null)
			return;

		String nome = fd.getFile();
		if(!nome.endsWith(".dat"))
			nome+=".dat";
		
		
		f = new File(fd.getDirectory(), nome);
		
        if(!f.isAbsolute())
        	f=new File(f.getAbsolutePath());
		if(!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite()){
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(f.exists() && !f.canWrite()){
			// chiudo le finestre
			chiudiFinestre();
			JOptionPane.showMessageDialog(this, Language.string("Nome del file o percorso non valido"), Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
			riapriFinestre();
			return;
		}

		this.salvataggioCompletato=false;
		
		fileSalvataggio=f;
		
		ds.setPercentualeSalvataggio(0);
		
		salvataggioMonitorThread=new Thread(){
			@Override
			public void run(){
				monitorSalvataggioPro();
			}
		};
		salvataggioMonitorThread.setDaemon(true);
		salvataggioMonitorThread.start();
		
		salvataggioThread=new Thread(){
			@Override
			public void run(){
				ds.saveDataDefaultLap(fileSalvataggio);
				salvataggioCompletato=true;
				System.out.println("salavataggio giro completato");
				salvataggioThread=null;
			}
		};
		
		salvataggioThread.setDaemon(true);
		salvataggioThread.start();
	}
	
	public void doEsporta(){
		if(cbMenuItemTabella.isSelected()){
			cbMenuItemTabella.setSelected(false);
		}
		DanasExportDialog d=new DanasExportDialog(this);
		d.setLocationRelativeTo(null); // centrato
		d.setVisible(true);
	}
	
	public void doCOM(){
		if(cbMenuItemTabella.isSelected()){
			cbMenuItemTabella.setSelected(false);
		}
		
		sceltaPortaThread=new Thread(){
			@Override
			public void run(){
				showComDialog();
			}
		};
		sceltaPortaThread.start();
	}
	
	public void doTPMS(){
		if(cbMenuItemTabella.isSelected()){
			cbMenuItemTabella.setSelected(false);
		}
		
		tpmsThread=new Thread(){
			@Override
			public void run(){
				showTPMSDialog();
			}
		};
		tpmsThread.start();
		
	}
	
	public void doMostraHelp(){
		
		if(cbMenuItemTabella.isSelected())
			cbMenuItemTabella.setSelected(false);
		
		HelpDialog d=new HelpDialog(this);
		d.setAlwaysOnTop(true);
		d.setLocationRelativeTo(null); // centrato
		d.setVisible(true);
	}

	public void doCaricaVideo(){
		if(frameVideo != null)
			frameVideo.apriVideo();
	}
	
	public void doStartVideo() {
		if(frameVideo != null)
			frameVideo.playVideo();
	}

	public void doPausaVideo() {
		if(frameVideo != null)
			frameVideo.pausaVideo();
	}

	public void doStopVideo() {
		if(frameVideo != null)
			frameVideo.stopVideo();
	}
}
