package i2m;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasParserTask;
import i2m.onLine.FirmwareUpLoader2;
import i2m.video.PlayerFX;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MainFrame extends JFrame
implements WindowListener,
	InternalFrameListener,
	ActionListener,
	ItemListener,
	KeyListener,ChangeListener,
	PropertyChangeListener,ComponentListener
	{
	
	JCheckBoxMenuItem cbMenuItemTabella;
	JCheckBoxMenuItem cbGoogle;
	private Thread allarmiMonitorThread,precalcoloMonitorThread,aperturaMonitorThread=null;
	
	private boolean conversioneFinita=false;
	private boolean testAllarmiInCorso=false;
	private boolean precalcoloInCorso=false;
	private boolean aperturaFilesInterrotta=false;
	private int percentualeTest=0;
	private int percentualePrecalcolo=0;
	
	DanasDataStructure ds;
	PlayerFX frameVideo=null;
	FirmwareUpLoader2 firmUpDialog;
	
	JDialog frameInterpolazione;
	JDialog frameRicalcolo;
	JDialog framePostApertura;
	JDialog frameImportazione;
	
	public void doFullVideo(){
		if(frameVideo!=null){frameVideo.setZoom("full");} 
	}
	public void doAggiornaFirmware(){
		if(cbMenuItemTabella.isSelected()){cbMenuItemTabella.setSelected(false);}
		firmUpDialog=new FirmwareUpLoader2(this);
		firmUpDialog.setLocationRelativeTo(this);
		if(!firmUpDialog.getErroreFile()){
		firmUpDialog.setVisible(true);}
	}
	public void spegniModalitaMaps(){
		cbGoogle.setSelected(false);
	}
	
	private void monitorApertura() {
		final ProgressMonitor mon=new ProgressMonitor(this,Language.string("Loading..."), "", 0, 100);
		while(!mon.isCanceled()&&ds.getPercentualeApertura()<99) {
			percentualeTest=ds.getPercentualeApertura();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					mon.setProgress(percentualeTest);
					mon.setNote(Language.string("Completato: ")+percentualeTest+"%     ");
				}
			});
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// on cancel, ask the parser to stop
		if(mon.isCanceled()){DanasParserTask.terminate=true;aperturaFilesInterrotta=true;}
		else{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				mon.setProgress(100);
			}
		});}
		aperturaMonitorThread=null;
	}
	private void monitorSalvataggioPro() {
		final ProgressMonitor mon=new ProgressMonitor(this,Language.string("Saving..."), "", 0, 100);
		while(!mon.isCanceled()&&ds.getPercentualeSalvataggio()<99) {
			percentualeTest=ds.getPercentualeSalvataggio();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					mon.setProgress(percentualeTest);
					mon.setNote(Language.string("Completato: ")+percentualeTest+"%     ");
				}
			});
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(mon.isCanceled()){ds.interrompiSalvataggio();}
		else{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				mon.setProgress(100);
			}
		});
		chiudiFinestre();
		JOptionPane.showMessageDialog(this, Language.string("Salvataggio completato"), "Save", JOptionPane.INFORMATION_MESSAGE);
		riapriFinestre();
		}
		aperturaMonitorThread=null;
	}
	
	private void monitorConversione() {
		JDialog f1=new JDialog(this,Language.string("ATTENZIONE!"));
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(new JLabel("      "));
        panel.add(new JLabel("      "));
        panel.add(new JLabel("<html>"+Language.string("Il sistema sta convertendo i dati..")+".<br>"+Language.string("L'operazione potrebbe richiedere qualche minuto")+"<br></html>"));
        panel.add(new JLabel("      "));
		JPanel pannelloCentrale=new JPanel();
		pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale, BoxLayout.Y_AXIS));
		f1.setContentPane(pannelloCentrale);
		pannelloCentrale.add(new JLabel("    "));
		pannelloCentrale.add(panel);
		pannelloCentrale.add(new JLabel("    "));
		JProgressBar progressBar = new JProgressBar(0, 100);
        progressBar.setIndeterminate(true);
        progressBar.setMaximumSize(new Dimension(330,40));
        pannelloCentrale.add(progressBar);
		pannelloCentrale.add(new JLabel("    "));
		
		f1.pack();
		f1.setLocationRelativeTo(null);
		f1.setAlwaysOnTop(true);
		f1.setVisible(true);
		f1.setResizable(false);
		// wait until the conversion signals completion
		while(!conversioneFinita) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		f1.dispose();
	}
	public void mostraFinestraRicalcoloVisibile(boolean visibile){
		frameRicalcolo.setVisible(visibile);
	}
	private void createAndShowGUIInterpolazione() {
        frameRicalcolo=new JDialog(this,"Data analysis");
        frameRicalcolo.setResizable(false);
        frameRicalcolo.setLocationRelativeTo(null);
        frameRicalcolo.setResizable(false);
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2,1));
        panel.add(new JLabel(Language.string("Ricalcolo valori in corso..")));
        panel.add(new JLabel(Language.string("L'operazione potrebbe richiedere qualche secondo")));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
        frameRicalcolo.setContentPane(panel);
        frameRicalcolo.pack();
        frameRicalcolo.setAlwaysOnTop(true);
    }
	private void createAndShowGUIImportazione() {
        frameImportazione=new JDialog(this,Language.string("Importazione modo"));
        frameImportazione.setResizable(false);
        frameImportazione.setLocationRelativeTo(null);
        frameImportazione.setResizable(false);
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2,1));
        panel.add(new JLabel(Language.string("Importazione valori in corso..")));
        panel.add(new JLabel(Language.string("L'operazione potrebbe richiedere sino a un minuto")));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
        frameImportazione.setContentPane(panel);
        frameImportazione.pack();
        frameImportazione.setAlwaysOnTop(true);
    }
	private void createAndShowGUIRicalcolo() {
        frameInterpolazione=new JDialog(this,"Data analysis");
        frameInterpolazione.setResizable(false);
        frameInterpolazione.setLocationRelativeTo(null);
        frameInterpolazione.setResizable(false);
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2,1));
        panel.add(new JLabel(Language.string("Interpolazione canali in corso..")));
        panel.add(new JLabel(Language.string("L'operazione potrebbe richiedere 1 minuto")));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
        frameInterpolazione.setContentPane(panel);
        frameInterpolazione.pack();
        frameInterpolazione.setAlwaysOnTop(true);
    }
	private void createAndShowGUIPostApertura() {
        framePostApertura=new JDialog(this,"Data analysis");
        framePostApertura.setResizable(false);
        framePostApertura.setLocationRelativeTo(this);
        framePostApertura.setResizable(false);
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2,1));
        panel.add(new JLabel(Language.string("Elaborazioni post-apertura in corso..")));
        panel.add(new JLabel(Language.string("L'operazione potrebbe richiedere qualche secondo")));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
        framePostApertura.setContentPane(panel);
        framePostApertura.pack();
        framePostApertura.setAlwaysOnTop(true);
    }
	public void mostraDialogInterpolazione(boolean mostra){
		frameInterpolazione.setVisible(mostra);
	}
	private void monitorAllarmi() {
		setEnabled(false);
		final ProgressMonitor mon=new ProgressMonitor(this,Language.string("Analisi allarmi in corso"), "", 0, 100);
		while(!mon.isCanceled()&&percentualeTest<99) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					mon.setProgress(percentualeTest);
					mon.setNote(Language.string("Completato: ")+percentualeTest+"%");
				}
			});
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(mon.isCanceled()) {testAllarmiInCorso=false;
		System.out.println("Premuto annulla monitor allarmi");
		chiudiFinestre();JOptionPane.showMessageDialog(this, Language.string("Test allarmi annullato"), "Allarmi", JOptionPane.INFORMATION_MESSAGE);riapriFinestre();}
		else {SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				mon.setProgress(100);
			}
		});}
		setEnabled(true); requestFocusInWindow();
		allarmiMonitorThread=null;
		
	}
	private void monitorPrecalcolo() {
		setEnabled(false);
		final ProgressMonitor mon=new ProgressMonitor(this,Language.string(" Precalcolo canali matematici in corso.. "), "", 0, 100);
		while(!mon.isCanceled()&&percentualeTest<99) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					mon.setProgress(percentualePrecalcolo);
					mon.setNote(Language.string("Completato: ")+percentualePrecalcolo+"%");
				}
			});
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(mon.isCanceled()) {precalcoloInCorso=false;
		System.out.println("Premuto annulla monitor precalcola");
		chiudiFinestre();
		JOptionPane.showMessageDialog(this, Language.string("Precalcolo annullato"), 
				"Allarmi", JOptionPane.INFORMATION_MESSAGE);
		riapriFinestre();
		
		}
		else {SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				mon.setProgress(100);
			}
		});}
		setEnabled(true); requestFocusInWindow();
		precalcoloMonitorThread=null;
	}
}
