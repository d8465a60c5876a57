/*
 * Modal dialog that lets the user pick a serial port from the list it is given; OK saves the
 * choice to the preferences and closes the dialog. "Cerca" starts a worker thread running
 * scansiona, which tries up to four handshakes on each port in turn and stops at the first reply
 * it accepts. The worker and the event thread share the annullato flag through synchronized
 * accessors. Combo, progress bar and result messages are updated only through
 * SwingUtilities.invokeLater.
 */
package i2m.onLine;

import i2m.DanasPreferences;
import i2m.Language;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class COMDialog extends JDialog implements ActionListener{
		
	private static final long serialVersionUID = 1L;
	
	
	private JComboBox sceltaCOM = null;
	private JButton okB;
	private JButton annullaB;
	private JButton cercaB;
	/**
	 * Opened and closed only by the worker thread, once for each handshake attempt.
	 */
	private SerialConnection conn;
	private String elenco[] = null;
	private JProgressBar progressBar = null;
	private JPanel pannelloPrincipale;
	private Thread scansionaPorteThread=null;
	/**
	 * Set by Annulla on the event thread and read by the worker between handshakes, so it is read
	 * and written only through the synchronized accessors.
	 */
	private boolean annullato=false;
	
	/**
	 * The list must hold at least one name: setSelectedIndex(0) on an empty combo throws
	 * IllegalArgumentException, and a null list fails at lista.length.
	 */
	public COMDialog(Frame owner, String[] lista) {
		super(owner,Language.string("COM settings"),true);
		elenco = lista;
		pannelloPrincipale = new JPanel (new BorderLayout());
		this.setContentPane(pannelloPrincipale);
		this.setSize(new Dimension(430, 110));
		// The window's close button does nothing, so the dialog is closed only through OK or
		// Annulla.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.setResizable(false);
		pannelloPrincipale.add(Box.createRigidArea(new Dimension(20,30)),BorderLayout.EAST);
		pannelloPrincipale.add(Box.createRigidArea(new Dimension(20,30)),BorderLayout.WEST);
		JPanel pannelloCentrale = new JPanel() ;
		pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale, BoxLayout.Y_AXIS));	
		JPanel panel1 = new JPanel();
		panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));		
		JLabel l ;
		l=new JLabel(Language.string("Scegli la porta su cui è connesso il sistema e premi OK"));
		panel1.setAlignmentX(RIGHT_ALIGNMENT);
		panel1.add(l);
		panel1.add(Box.createRigidArea(new Dimension(1,30)));
		sceltaCOM = new JComboBox();
		cercaB = new JButton(Language.string("Cerca"));
		annullaB = new JButton(Language.string("Annulla"));
		annullaB.addActionListener(this);
		
		okB = new JButton("OK");
		cercaB.addActionListener(this);
		okB.addActionListener(this);
		sceltaCOM.setMinimumSize(new Dimension(120,25));
		sceltaCOM.setMaximumSize(new Dimension(120,25));
		okB.setMinimumSize(new Dimension(80,25));
		okB.setMaximumSize(new Dimension(80,25));
		cercaB.setMinimumSize(new Dimension(80,25));
		cercaB.setMaximumSize(new Dimension(80,25));
		annullaB.setMinimumSize(new Dimension(90,25));
		annullaB.setMaximumSize(new Dimension(90,25));
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(sceltaCOM);
		panel.add(Box.createRigidArea(new Dimension(10,40)));
		panel.add(cercaB);
		panel.add(Box.createRigidArea(new Dimension(5,40)));
		panel.add(okB);
		panel.add(Box.createRigidArea(new Dimension(5,40)));
		panel.add(annullaB);
		panel1.setAlignmentX(LEFT_ALIGNMENT);
		panel.setAlignmentX(LEFT_ALIGNMENT);
		pannelloCentrale.add(panel1);
		pannelloCentrale.add(panel);
		pannelloCentrale.setAlignmentX(LEFT_ALIGNMENT);
		pannelloPrincipale.add(pannelloCentrale,BorderLayout.CENTER);
		for(int i=0;i<lista.length;i++)
			sceltaCOM.addItem(lista[i]);
		sceltaCOM.setSelectedIndex(0);
	}
			
	
	private synchronized void setAnnullato(boolean annulla) {
		annullato = annulla;
	}
	
	private synchronized boolean getAnnullato() {
		return annullato;
	}
	
	//Prova ad aprire le porte COM con un dummy handshake
	public void scansiona() {
			
		int indicePorta=-1;
		String end;
		int i,percentuale;

		System.out.println("Inizio scansione porte COM");
		
		for (i=0;i<elenco.length;i++) {			
			try {
				/*
				 * miniLAP
				 */
				percentuale = 25/(elenco.length)*4*i;
				mostraAvanzamento(i, percentuale);
				// Checked after each progress update, so a cancel takes effect before the next
				// port is opened.
				if (getAnnullato()) {
					break;
				}
				System.out.println("Provo miniLAP su porta "+i);
				// miniLAP probe: opens in mode 1, clears input, waits at most 1000 ms and accepts
				// any line that ends with READY.
				conn = new SerialConnection(elenco[i]);
				conn.open(1);
				conn.clear();
				conn.setTimeOut(1000);
				conn.write("q\r");
				end = conn.readLine();
				System.out.println("Letto:"+end);
				if (end!=null && end.endsWith("READY")) {
					conn.close();
					indicePorta=i;
					break;
				}				
				conn.close();

				
				
				/*
				 * DAE
				 */
				percentuale = 25/(elenco.length)*(4*i+1);
				mostraAvanzamento(i, percentuale);
				if (getAnnullato()) {
					break;
				}
				// DAE probe: mode 3 and the "$I2MSRLDAE" command, and only an exact "READY" reply
				// counts.
				conn = new SerialConnection(elenco[i]);
				conn.open(3);
				conn.clear();
				conn.setTimeOut(1000);
				conn.write("$I2MSRLDAE\r");
				System.out.println("Provo DAE su porta "+i);
				end = conn.readLine();
			    System.out.println("Letto:"+end);				
				if (end!=null && end.equals("READY")) {
					conn.close();
					indicePorta=i;
					break;
			    }
				conn.close();
				
				/*
				 * TC
				 */
				percentuale = 25/(elenco.length)*(4*i+1);
				mostraAvanzamento(i, percentuale);
				
				if (getAnnullato()) {
					break;
				}
				// TC probe: sends the same command as DAE, but opens in mode 4.
				conn = new SerialConnection(elenco[i]);
				conn.open(4);
				conn.clear();
				conn.setTimeOut(1000);
				conn.write("$I2MSRLDAE\r");
				System.out.println("Provo TC su porta "+i);
				end = conn.readLine();
				System.out.println("Letto:"+end);				
				if (end!=null && end.equals("READY")) {
					conn.close();
					indicePorta=i;
					break;
				}
				conn.close();
								
				
				/*
				 * DASY
				 */
				percentuale = 25/(elenco.length)*(4*i+1);
				mostraAvanzamento(i, percentuale);
				if (getAnnullato()) {
					break;
				}
				// DASY probe: mode 2, sends only a carriage return and expects an exact "READY".
				conn = new SerialConnection(elenco[i]);
				conn.open(2);
				
				conn.clear();
				
				conn.setTimeOut(1000);
				conn.write("\r");
				System.out.println("Provo DASY su porta "+i);
				end = conn.readLine();
				System.out.println("Letto:"+end);				
				if (end!=null && end.equals("READY")) {
					conn.close();
					indicePorta=i;
					break;
				}
				conn.close();
				
			}
			catch (UnknownPortException ex1){
				ex1.printStackTrace();
			}
			catch (IOException e ){
					e.printStackTrace();
			}
			
			
				
		}

		// esito mostrato sul thread degli eventi
		final int trovata=indicePorta;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// After a cancel no message is shown, but the controls are still re-enabled and
				// the progress bar is removed.
				if (!getAnnullato()) {
					if (trovata==-1) {
						sceltaCOM.setSelectedIndex(0);
						JOptionPane.showMessageDialog(COMDialog.this,Language.string("Nessun dispositivo trovato"),Language.string("Error"),JOptionPane.ERROR_MESSAGE);
						System.out.println("non trovato");
					}
					else {
						JOptionPane.showMessageDialog(COMDialog.this,Language.string("Dispositivo trovato su ")+elenco[trovata],Language.string("Info"),JOptionPane.INFORMATION_MESSAGE);
						sceltaCOM.setSelectedIndex(trovata);
					}
				}
				sceltaCOM.setEnabled(true);
				okB.setEnabled(true);
				cercaB.setEnabled(true);
				pannelloPrincipale.remove(progressBar);
				COMDialog.this.setSize(new Dimension(500, 110));
			}
		});
		
	}
	
	// porta in prova e avanzamento mostrati sul thread degli eventi
	private void mostraAvanzamento(final int porta, final int valore) {
		// Selecting the port's index in the combo shows the user which port is being tested while
		// the bar advances.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				sceltaCOM.setSelectedIndex(porta);
				progressBar.setValue(valore);
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// The selected item is stored as a String, so the combo must contain only String entries.
		if(arg0.getSource().equals(okB)) {
			DanasPreferences.setPrefCom( (String) sceltaCOM.getSelectedItem());
			System.out.println("porta="+((String) sceltaCOM.getSelectedItem()));
			dispose();
		}
		if (arg0.getSource().equals(annullaB)) {
			setAnnullato(true);
			// With no scan running, the dialog closes at once. During a scan, join blocks the
			// event thread until the worker finishes its current probe, which can take up to the
			// 1000 ms timeout. The dialog then stays open, and the worker's final Runnable
			// re-enables the controls.
			if (scansionaPorteThread==null || !scansionaPorteThread.isAlive())
				dispose();				
			try {
				if (scansionaPorteThread!=null)
					scansionaPorteThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (arg0.getSource().equals(cercaB)) {
			
			// Annulla stays enabled, so it is the only way to stop a scan.
			sceltaCOM.setEnabled(false);
			okB.setEnabled(false);
			cercaB.setEnabled(false);
			
				// This message is modal, so the scan starts only after the user closes it.
				JOptionPane.showMessageDialog(this,
						Language.string("Con il miniLAP impostere la modalità 'download' prima di procedere"),
						Language.string("ATTENZIONE"),
						JOptionPane.INFORMATION_MESSAGE);
		
		
			progressBar = new JProgressBar(0, 100);
			progressBar.setValue(0);
			pannelloPrincipale.add(progressBar,BorderLayout.SOUTH);
			this.setSize(new Dimension(360, 120));
			
			// Cleared before the new thread starts, so a cancel from an earlier scan does not stop
			// this one.
			setAnnullato(false);
			scansionaPorteThread = new Thread() {
				public void run() {
					scansiona();
				}
			};
						
			scansionaPorteThread.start();
					
			
		}
	}
	
	/**
	 * Stand-alone launcher that shows the dialog with two port names; a look-and-feel failure is
	 * ignored.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
		}
		JFrame frame = new JFrame();
		String [] array = {"COM","Com2"};
		COMDialog test = new COMDialog(frame,array);
		test.setVisible(true);
	}
	
}
