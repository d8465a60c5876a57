/*
 * A Swing dialog for editing a script in a text area, loading and saving it as a file,
 * test-running it in a JavaScript ScriptEngine, and passing a reference to the saved file back to
 * the owning MathDialog. The open and save paths keep filePath and stessoFile up to date, and the
 * apply button reads both to build the function string and its version number. A test run writes
 * the editor text to a temp file, appends a call to fineScript.put(1), and evaluates the file on a
 * background thread. While it runs, statoVerifica(true) leaves only the stop button enabled. The
 * inner MyBuffer is a single-slot blocking handoff that scripts see as fineScript.
 */
package i2m.Dialog;

import i2m.Language;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ScriptDialog extends JDialog implements ActionListener{
	
	private JLabel jLabel1;
	private JScrollPane jScrollPane1;
	private JTextArea textArea; 
	private JButton apriButton,salvaButton,verificaButton,applicaButton,esciButton,stopButton;
	/**
	 * Stays null until a file is opened or saved or setNomeFile is called; while it is null, apply
	 * opens the save dialog instead of writing directly.
	 */
	private String filePath=null;
	private MathDialog padre;
	/**
	 * Apply sends versione+1 when the same file is applied again, and 0 otherwise.
	 */
	private int versione=0;
	/**
	 * True when the last open or save picked the absolute path already held in filePath.
	 */
	private boolean stessoFile=false;
	/**
	 * Reset at the start of every scriviFile call and set on IOException; apply hands the file to
	 * the parent only while this is false.
	 */
	private boolean scritturaFallita=false;
	
	
	/**
	 * Holds the most recent test-run thread so the stop button can halt it; it stays non-null
	 * after the thread ends.
	 */
	Thread verificaThread=null;
	
	/**
	 * main passes a null owner, so padre may be null when the dialog runs on its own.
	 */
	public ScriptDialog(MathDialog padre)
	{
		super(padre, "Danas Java Script Editor");
		this.padre=padre;
		initComponents();
	}
	
	/**
	 * Places the editor in the center, the buttons along the bottom and the help labels on top;
	 * the labels list the names that verifica binds into the engine.
	 */
	private void initComponents() 
	{
        jLabel1 = new JLabel("Try typing 'spectacular' or 'Swing'...");
        textArea = new JTextArea();
        textArea.setColumns(50);
		textArea.setLineWrap(true);
		textArea.setRows(25);
		textArea.setWrapStyleWord(true);
		JPanel buttonPanel=new JPanel();
		apriButton = new JButton(Language.string("Apri script"));
		apriButton.addActionListener(this);
		salvaButton = new JButton(Language.string("Salva con nome"));
		salvaButton.addActionListener(this);
		verificaButton = new JButton(Language.string("Verifica"));
		verificaButton.addActionListener(this);
		applicaButton = new JButton(Language.string("Salva e applica"));
		applicaButton.addActionListener(this);
		esciButton=new JButton(Language.string("Esci"));
		esciButton.addActionListener(this);
		stopButton=new JButton(Language.string("stop verifica"));
		stopButton.addActionListener(this);
		
		buttonPanel.add(apriButton);
		buttonPanel.add(salvaButton);
		buttonPanel.add(verificaButton);
		buttonPanel.add(stopButton);
		buttonPanel.add(applicaButton);
		buttonPanel.add(esciButton);
		buttonPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
		
		
		jScrollPane1 = new JScrollPane(textArea);
		JPanel helpPanel=new JPanel();
		// Nine rows: a blank label, seven text labels, then another blank label.
		helpPanel.setLayout(new GridLayout(9, 1));
		helpPanel.add( new JLabel("") );
		helpPanel.add( new JLabel( Language.string("  Variable:  rpm[x],spd1[x],spd2[x],An1[x],An2[x],An3[x],An4[x],An5[x],An6[x],An7[x],An8[x]  ") ) );
		helpPanel.add( new JLabel( Language.string("  Variable:  mu1[x],mu2[x],mu3[x],mu4[x],mu5[x],mu6[x],mu7[x],mu8[x],mu9[x],mu10[x]  ") ) );
		helpPanel.add( new JLabel( Language.string("  Variable:  drpm[x],dspd1[x],dspd2[x],dAn1[x],dAn2[x],dAn3[x],dAn4[x],dAn5[x],dAn6[x],dAn7[x],dAn8[x]  ") ) );
		helpPanel.add( new JLabel( Language.string("  Variable:  gpsS[x],dgpsS[x],lacc[x],ang[x],alt[x]  ") ) );
		helpPanel.add( new JLabel( Language.string("  Variable:  dExt1[x],dExt2[x],dExt3[x],dExt4[x]  ") ) );
		helpPanel.add( new JLabel( Language.string("  Variable:  size,time[x],pAnt[x],tAnt[x],pPost[x],tPost[x],can001[x],can002[x]...can128[x]") ) );
		helpPanel.add( new JLabel( Language.string("  Output:    output[x]  ") ) );
		helpPanel.add( new JLabel("") );
		
		JPanel pannelloPrincipale=new JPanel(new BorderLayout());
        setContentPane(pannelloPrincipale);
        setSize(new Dimension(700, 300));
        pannelloPrincipale.add(jScrollPane1,BorderLayout.CENTER);
        pannelloPrincipale.add(buttonPanel,BorderLayout.SOUTH);
        pannelloPrincipale.add(helpPanel,BorderLayout.NORTH);
        // pack recomputes the size from the preferred sizes, including the text area's 50 columns
        // and 25 rows, so the 700x300 set above does not last; statoVerifica(false) then starts
        // with stop disabled.
        pack();
        statoVerifica(false);
		
	}
	/**
	 * Stores the version that apply increments when the same file is reapplied.
	 */
	void setVersione(int vers)
	{
		versione=vers;
	}
	
	public void setNomeFile(String path){
		filePath=path;
		
	}
	
	
	/**
	 * textArea.read replaces the whole editor content. If anything throws, the exception is
	 * swallowed; an error before the read leaves both the text and filePath unchanged.
	 */
	public void apriFile(File f){
		try{
			
			f.setReadable(true);
			FileReader reader = new FileReader(f);
			BufferedReader br = new BufferedReader(reader);
			textArea.read(br, null);
			String percorso=f.getAbsolutePath();
			// The path is compared before filePath is overwritten; reopening /d/a.txt while
			// filePath is /d/a.txt sets stessoFile true, so the next apply sends versione+1.
			if(percorso.equals(filePath)){
				stessoFile=true;
			}
			else{
				stessoFile=false;
			}
			filePath=percorso;
			br.close();
			textArea.requestFocus();
		}
		catch( Exception e ) {}
	}
	
	private void apriScript()
	{
					JFileChooser fileChooser = new JFileChooser();
					fileChooser.setFileFilter(new FileNameExtensionFilter("Java script", "txt"));
					// Cancelling the chooser does nothing; the filter only narrows the list to
					// .txt files.
					int res = fileChooser.showOpenDialog(this);
					if(res == JFileChooser.APPROVE_OPTION) {
						File f = fileChooser.getSelectedFile();
						apriFile(f);	
					}
	}
	
	
	private void salvaScript()
	{
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileFilter( new FileNameExtensionFilter("Java script", "txt") );
			// The path bookkeeping below runs whatever the write outcome; apply checks
			// scritturaFallita separately.
			int res = fileChooser.showSaveDialog(this);
			if(res == JFileChooser.APPROVE_OPTION) {
				File f = fileChooser.getSelectedFile();
				scriviFile(f);
				String percorso=f.getAbsolutePath();
				if(percorso.equals(filePath)){
					stessoFile=true;
				}
				else{
					stessoFile=false;
				}
				filePath=percorso;
			}
	}
	
	/**
	 * Overwrites the file with the editor content. It serves save, apply and the temp file of a
	 * test run.
	 */
	private void scriviFile(File f){
		scritturaFallita=false;
		try{
			FileWriter writer = new FileWriter(f);
			BufferedWriter bw = new BufferedWriter(writer);
			textArea.write(bw);
			bw.close();
			textArea.requestFocus();
		}
		catch(IOException e){
			scritturaFallita=true;
			e.printStackTrace();
		}
	}
	private void verifica()
	{
		 // Every run builds a fresh engine, so variables from earlier runs do not carry over.
		 ScriptEngineManager factory = new ScriptEngineManager();
		 ScriptEngine engine = factory.getEngineByName("JavaScript");
		 MyBuffer fineScript=new MyBuffer();
		 // Used both as the length of every array and as the script variable "size".
		 final int size=1000;
		 double[] tempob = new double[size];
		 double[] rpmb = new double[size];
		 double[] spd1b = new double[size];
		 double[] spd2b = new double[size];
		 double[] An1b = new double[size];
		 double[] An2b = new double[size];
		 double[] An3b = new double[size];
		 double[] An4b = new double[size];
		 double[] An5b = new double[size];
		 double[] An6b = new double[size];
		 double[] An7b = new double[size];
		 double[] An8b = new double[size];
		 
		 double[] mu1b = new double[size];
		 double[] mu2b = new double[size];
		 double[] mu3b = new double[size];
		 double[] mu4b = new double[size];
		 double[] mu5b = new double[size];
		 double[] mu6b = new double[size];
		 double[] mu7b = new double[size];
		 double[] mu8b = new double[size];
		 double[] mu9b = new double[size];
		 double[] muXb = new double[size];
		
		 double[] pantb = new double[size];
		 double[] tantb = new double[size];
		 double[] ppostb = new double[size];
		 double[] tpostb = new double[size];
		 double[] output = new double[size];
		 double[] Ext1b = new double[size];
		 double[] Ext2b = new double[size];
		 double[] Ext3b = new double[size];
		 double[] Ext4b = new double[size];
		
		 double[] gpsSb = new double[size];
		 double[] angb = new double[size];
		 double[] laccb = new double[size];
		 double[] altb = new double[size];
		 
		 double[] drpmb = new double[size];
		 double[] dspd1b = new double[size];
		 double[] dspd2b = new double[size];
		 double[] dAn1b = new double[size];
		 double[] dAn2b = new double[size];
		 double[] dAn3b = new double[size];
		 double[] dAn4b = new double[size];
		 double[] dAn5b = new double[size];
		 double[] dAn6b = new double[size];
		 double[] dAn7b = new double[size];
		 double[] dAn8b = new double[size];
		 double[] dExt1b = new double[size];
		 double[] dExt2b = new double[size];
		 double[] dExt3b = new double[size];
		 double[] dExt4b = new double[size];
		 double[] dgpsSb = new double[size];
		 
		// Every sample is set to 1 except time, which holds its index, so time[5] is 5.0 and
		// rpm[5] is 1.0.
		for (int i=0;i<size;i++)
		{
			double currentt=i;
			
			tempob[i]=currentt;
			rpmb[i]=1;
			spd1b[i]=1;
			spd2b[i]=1;
			An1b[i]=1;
			An2b[i]=1;
			An3b[i]=1;
			An4b[i]=1;
			An5b[i]=1;
			An6b[i]=1;
			An7b[i]=1;
			An8b[i]=1;
			Ext1b[i]=1;
			Ext2b[i]=1;
			Ext3b[i]=1;
			Ext4b[i]=1;
			mu1b[i]=1;
			mu2b[i]=1;
			mu3b[i]=1;
			mu4b[i]=1;
			mu5b[i]=1;
			mu6b[i]=1;
			mu7b[i]=1;
			mu8b[i]=1;
			mu9b[i]=1;
			muXb[i]=1;
			
			pantb[i]=1;
			tantb[i]=1;
			ppostb[i]=1;
			tpostb[i]=1;
			gpsSb[i]=1;
			laccb[i]=1;
			angb[i]=1;
			altb[i]=1;
			
			dgpsSb[i]=1;
			drpmb[i]=1;
			dspd1b[i]=1;
			dspd2b[i]=1;
			dAn1b[i]=1;
			dAn2b[i]=1;
			dAn3b[i]=1;
			dAn4b[i]=1;
			dAn5b[i]=1;
			dAn6b[i]=1;
			dAn7b[i]=1;
			dAn8b[i]=1;
			dExt1b[i]=1;
			dExt2b[i]=1;
			dExt3b[i]=1;
			dExt4b[i]=1;
			
			
			
		}
		for (int i=0;i<128;i++)
		{
			double[] valori = new double[size];
			for (int j=0;j<size;j++)
			{
				valori[j]=1;
			}
			// i=0 gives can001 and i=127 gives can128, matching the range in the help label.
			String nome= String.format("can%03d", i+1);
			engine.put(nome, valori);
		}
		engine.put("rpm",rpmb);
		engine.put("spd1",spd1b);
		engine.put("spd2",spd2b);
		engine.put("An1",An1b);
		engine.put("An2",An2b);
		engine.put("An3",An3b);
		engine.put("An4",An4b);
		engine.put("An5",An5b);
		engine.put("An6",An6b);
		engine.put("An7",An7b);
		engine.put("An8",An8b);
		
		engine.put("Ext1",Ext1b);
		engine.put("Ext2",Ext2b);
		engine.put("Ext3",Ext3b);
		engine.put("Ext4",Ext4b);
		
		engine.put("mu1",mu1b);
		engine.put("mu2",mu2b);
		engine.put("mu3",mu3b);
		engine.put("mu4",mu4b);
		engine.put("mu5",mu5b);
		engine.put("mu6",mu6b);
		engine.put("mu7",mu7b);
		engine.put("mu8",mu8b);
		engine.put("mu9",mu9b);
		engine.put("mu10",muXb);
		
		engine.put("pAnt",pantb);
		engine.put("tAnt",tantb);
		engine.put("pPost",ppostb);
		engine.put("tPost",tpostb);
		
		engine.put("gpsS",gpsSb);
		engine.put("ang",angb);
		engine.put("lacc",laccb);
		engine.put("alt",altb);
		
		engine.put("dgpsS",dgpsSb);
		engine.put("drpm",drpmb);
		engine.put("dspd1",dspd1b);
		engine.put("dspd2",dspd2b);
		engine.put("dAn1",dAn1b);
		engine.put("dAn2",dAn2b);
		engine.put("dAn3",dAn3b);
		engine.put("dAn4",dAn4b);
		engine.put("dAn5",dAn5b);
		engine.put("dAn6",dAn6b);
		engine.put("dAn7",dAn7b);
		engine.put("dAn8",dAn8b);
		engine.put("dExt1",dExt1b);
		engine.put("dExt2",dExt2b);
		engine.put("dExt3",dExt3b);
		engine.put("dExt4",dExt4b);
		
		// This object receives the put(1) that is appended to the script before it runs.
		engine.put("fineScript", fineScript);
		engine.put("output",output);
		engine.put("size",size);		
		engine.put("time",tempob);
		
		statoVerifica(true);
		verificaThread=new Thread() {
			public void run() {
				try {
					// The temp file is removed when the JVM exits.
					File f = File.createTempFile("tempScript","tmp");
					f.deleteOnExit();
					scriviFile(f);
					try {
						// Append mode keeps the script just written and adds a final line calling
						// fineScript.put(1), which runs only if the whole script completes; errors
						// while appending are ignored.
						PrintWriter output=new PrintWriter(new FileWriter(f,true));
						output.printf("\n\r fineScript.put(1);");
						output.close();
					}
					catch (Exception e) {}
					Reader reader = new FileReader(f);	
					// Any exception thrown while evaluating the script goes to the catch below,
					// which reports it.
					engine.eval(reader);
					JOptionPane.showMessageDialog(null,
			   	                           Language.string("Lo script risulta corretto"),
			   	                           "INFO",
			   	   		   	                JOptionPane.INFORMATION_MESSAGE);
					statoVerifica(false);
		       		
			    } 
			    catch (Exception ex) {
			    	try{
			    		// Signals the end on failure as well, matching the put appended for
			    		// scripts that run to completion.
			    		fineScript.put(1);
			    	}
			    	catch (Exception e) {}
			    	JOptionPane.showMessageDialog(null,
		   	                           Language.string("Errore nello script, controllare il testo: ")+ex.toString(),
		   	                           "Attenzione",
		   	   		   	                JOptionPane.WARNING_MESSAGE);
		    		
			    	statoVerifica(false);
			    }
			   }
			};
		verificaThread.start();
		
		// The thread has only been started, so this reads output[0] without waiting; it is 0.0
		// unless the script has already written it.
		System.out.println("Risultato x test="+output[0]);
	}
/*
 * Semplice classe per la gestione di 
 * un buffer da cui avviene lettura/scrittura
 * in modo sincronizzato
 */
	public class MyBuffer{
		/**
		 * null means the slot is empty.
		 */
		private Double data=null;
		/**
		 * Blocks until a value is present, takes it, empties the slot and wakes any waiting put.
		 */
		public synchronized double get() throws Exception{
			while (data==null) {
				wait();
			}
			double d=data;
			data=null;
			notifyAll();
			return d;
		}
		/**
		 * Blocks while the slot is full; put(1) followed by put(2) makes the second call wait
		 * until get takes the 1.
		 */
		public synchronized void put(double d) throws Exception{
			while (data!=null) {
				wait();
			}
			data=d;
			notifyAll();
		}
	}
	
	/*funzione che mette in un stato di verifica*/
	
	public void statoVerifica(boolean attiva)
	{
		// With close set to do nothing, the dialog cannot be disposed during a run; false restores
		// the buttons and disposal on close.
		if (attiva)
		{
			apriButton.setEnabled(false);
			salvaButton.setEnabled(false);
			verificaButton.setEnabled(false);
			applicaButton.setEnabled(false);
			esciButton.setEnabled(false);
			stopButton.setEnabled(true);
			this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		}
		else
		{
			apriButton.setEnabled(true);
			salvaButton.setEnabled(true);
			verificaButton.setEnabled(true);
			applicaButton.setEnabled(true);
			esciButton.setEnabled(true);
			stopButton.setEnabled(false);
			this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					
		}
		
		
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// These are separate ifs rather than else-ifs, but an event comes from only one button.
		if(e.getSource().equals(apriButton)){
			apriScript();
		}
		if(e.getSource().equals(salvaButton)){
			salvaScript();
		}
		if(e.getSource().equals(verificaButton))
		{
			verifica();
		}
		if(e.getSource().equals(stopButton))
		{
			if (verificaThread!=null)
			{
				System.out.println("stop thread");
				// Thread.stop halts the script wherever it is, so the thread's own
				// statoVerifica(false) never runs; that is why it is called here.
				verificaThread.stop();
				statoVerifica(false);
			}
		}
		if (e.getSource().equals(applicaButton)){
			// If the save dialog is cancelled, filePath stays null and nothing is applied.
			if(filePath==null){
				salvaScript();
			}
			else
			{
				scriviFile(new File(filePath));
			}
			// With versione 3 and the same file, the parent receives "JavaScript(/d/a.txt,4,)";
			// with a different file, it receives "JavaScript(/d/a.txt,0,)".
			if(filePath != null && !scritturaFallita){
				System.out.println("path="+filePath);
				if(stessoFile){
					padre.scriviFunzione("JavaScript("+filePath+","+(versione+1)+",)");
				}
				else{
					padre.scriviFunzione("JavaScript("+filePath+","+0+",)");
				}
				// The dialog is disposed only after a successful apply; a failed write or a
				// cancelled save keeps it open.
				this.dispose();
			}
		}
		if (e.getSource().equals(esciButton))
		{
			this.dispose();
		}
	}
/*
 * Funzione principale per poter lanciare da riga di comando direttamente
 * questa finestra di dialogo
 */
	public static void main(String[] args) { 
		
		
		try {
		    // If the Metal look and feel cannot be set, the default look and feel stays in place.
		    UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Built on the event thread with no owner, so there is no MathDialog to receive an
				// apply.
				new ScriptDialog(null).setVisible(true);
			}
		});
	}
	
}
