/*
 * Modal dialog that lets the user pick a MiniLAP or Dasy X device, connect to it on the given port
 * and then format its memory, open a preview session or download its stored data. Each action
 * button calls connect with an action code that is kept in postAction. A background thread opens
 * the connection and then runs that action. Downloads write to a file checked by controllaFile, or
 * to a temporary file. A second thread polls the download progress and closes the connection when
 * it ends. isDataDownloaded and getFileName let the caller read the outcome after the dialog
 * closes.
 */
package i2m.onLine;

import i2m.DanasPreferences;
import i2m.Language;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * La classe permette di connettersi allo strumento remoto.  Permette di eseguire
 * una preview,di scaricare i dati o di formattare la memoria del sistema remoto.
 *
 */


public class DownloadDialog extends JDialog  implements WindowListener,ActionListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Action codes kept in postAction and run by connect once the connection is open; NIENTE only
	 * connects.
	 */
	public static final int NIENTE=0;
	public static final int FORMATTA=1;
	public static final int ANTEPRIMA=2;
	public static final int DOWNLOAD=3;
	private JButton downloadButton;
	private JButton connectionButton;
	private JButton formatButton;
	private JButton browseButton;
	private JButton previewButton;
	private JCheckBox saveCBox;
	private JTextField pathTField;
	
	private JFileChooser fileChooser;
	/**
	 * Thread running monitorDownload while a download is active, otherwise null;
	 * setConnected(false) waits for it before resetting the buttons.
	 */
	private Thread downloadMonitorThread;
	private boolean saveOnFile;
	/**
	 * Set to true once a download or preview finishes, including when the device stopped
	 * answering; false when the user cancels.
	 */
	private boolean dowloadedData;
	private DeviceConnection conn;
	private String portName;
	/**
	 * Absolute path of a temporary file made in the constructor, used as the target when "save on
	 * file" is unchecked; stays null if the file could not be created.
	 */
	private String tempFileName;
	private Frame padre;
	JRadioButton bottoneMiniLap;
	JRadioButton bottoneDasyX;
	JRadioButton bottoneTC;
	private PreviewSession pDialog=null;
	/**
	 * Device code passed to conn.connect: 1 for MiniLAP, 2 for Dasy X; disconnect compares it with
	 * 4.
	 */
	private int tipoDispositivo=0;
	/**
	 * Filled from conn.isMinilap2() after a MiniLAP connection; a true value lets
	 * setConnected(false) enable preview for MiniLAP too.
	 */
	private boolean miniLapTipo2=false;
	/**
	 * Action to run after connecting, one of the four constants; the connection thread resets it
	 * to NIENTE when connecting fails.
	 */
	public int postAction=0;
	/**
	 * Highest I2M_run- index found in the target directory by the last controllaFile call.
	 */
	private int indiceFile=0;
	
	
	
	/**
	 * Builds the layout, restores the saved directory, save flag and last device, creates the
	 * temporary file and the DeviceConnection for the port; the dialog starts disconnected.
	 */
	public DownloadDialog(Frame owner,String portname) throws UnknownPortException
	{
		super(owner,Language.string("Download dati"),true);
		portName=portname;
		padre=owner;
		fileChooser = new JFileChooser();
		FileNameExtensionFilter f1=new FileNameExtensionFilter("Danas files","dat","txt");
		fileChooser.setFileFilter(f1);
		// When a download directory was saved, the file chooser opens there and the path field is
		// pre-filled with it.
		String s=DanasPreferences.getPrefDirectory("downloaddirectory");
		if (s!=null) 
			fileChooser.setCurrentDirectory(new File(s));
		
		JPanel pannelloBottoni = new JPanel();
	
		downloadButton = new JButton("Download");
		downloadButton.addActionListener(this);
	
		formatButton= new JButton(Language.string("Formatta SD"));
		formatButton.addActionListener(this);
		 
		connectionButton= new JButton(Language.string("Connetti"));
		connectionButton.addActionListener(this);
	
		 
		previewButton=new JButton(Language.string("Anteprima"));
		previewButton.setEnabled(false);
		previewButton.addActionListener(this);
		
	
		pannelloBottoni.add(downloadButton);
		pannelloBottoni.add(formatButton);
		pannelloBottoni.add(previewButton);
		previewButton.setEnabled(true);
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		
		JPanel filesavePanel=new JPanel();
		saveCBox = new JCheckBox(Language.string("Salva su File"));
		saveCBox.addActionListener(this);
		// The path field and browse button are enabled only while the save box is ticked, both
		// here and in actionPerformed.
		saveCBox.setSelected(DanasPreferences.getPrefSaveDownload());
		pathTField = new JTextField(30);
		browseButton = new JButton(Language.string("Sfoglia"));
		
		browseButton.addActionListener(this);
		// The trailing slash lets controllaFile append a generated file name straight after the
		// directory text.
		if (s!=null) pathTField.setText(s+"/");
		if (!saveCBox.isSelected()) 
		{
			pathTField.setEnabled(false);
			browseButton.setEnabled(false);
		}
		else
		{
			pathTField.setEnabled(true);
			browseButton.setEnabled(true);
		}
		
		filesavePanel.add(saveCBox);
		filesavePanel.add(pathTField);
		filesavePanel.add(browseButton);
		
		
		JPanel pannelloSotto=new JPanel(new BorderLayout());
		pannelloSotto.add(filesavePanel,BorderLayout.NORTH);
		pannelloSotto.add(pannelloBottoni,BorderLayout.SOUTH);
		
		
		JPanel pannelloPrincipale=new JPanel(new BorderLayout());
		JPanel pannelloMessaggio=new JPanel();
		pannelloMessaggio.setLayout(new BoxLayout(pannelloMessaggio,BoxLayout.Y_AXIS));
		JLabel messageLabel=new JLabel(Language.string("Scegliere il sistema e premere connetti per il collegamento "));
		messageLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		pannelloMessaggio.add(Box.createRigidArea(new Dimension(0,10)));
		pannelloMessaggio.add(messageLabel);
		pannelloMessaggio.add(Box.createRigidArea(new Dimension(0,10)));
		pannelloPrincipale.add(pannelloMessaggio,BorderLayout.NORTH);
		
		JPanel pannelloCentrale=new JPanel();
		pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale,BoxLayout.Y_AXIS));
		JPanel pannelloScelte=new JPanel();
		pannelloScelte.setLayout(new BoxLayout(pannelloScelte,BoxLayout.Y_AXIS));
		
		bottoneMiniLap=new JRadioButton("MiniLAP vers. R");
		bottoneMiniLap.addActionListener(this);
		bottoneDasyX=new JRadioButton("Dasy X");
		bottoneDasyX.addActionListener(this);
		bottoneTC=new JRadioButton("TC GPS");
		JRadioButton bottoneDatalogger=new JRadioButton("Datalogger MTK");
		bottoneDatalogger.setEnabled(false);
		pannelloScelte.add(bottoneMiniLap);
		pannelloScelte.add(bottoneDasyX);
		// Dasy X is the default; the stored last device can switch the choice to MiniLAP below.
		bottoneDasyX.setSelected(true);
		pannelloCentrale.add(Box.createRigidArea(new Dimension(30,0)));
		pannelloCentrale.add(pannelloScelte);
		
		ButtonGroup group=new ButtonGroup();
		group.add(bottoneMiniLap);
		group.add(bottoneDasyX);
		
		
		pannelloPrincipale.add(pannelloCentrale,BorderLayout.CENTER);
		pannelloPrincipale.add(pannelloSotto,BorderLayout.SOUTH);
		this.setContentPane(pannelloPrincipale);
		
		this.setSize(new Dimension(600,250));
		this.setResizable(true);
		this.addWindowListener(this);
		// Stored device codes are 1 for MiniLAP and 3 for Dasy X; any other value keeps the Dasy X
		// default.
		int ultimo=DanasPreferences.getUltimoDevice();
		switch (ultimo){
			case 1: // MiniLAP
				bottoneMiniLap.setSelected(true);
			break;
			case 3: // Dasy X
				bottoneDasyX.setSelected(true);
			break;
		}
		try {
			tempFileName = File.createTempFile("danas_dload_", ".tmp").getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		downloadMonitorThread = null;
		// Runs after the buttons are built, so it sets their final enabled state from the selected
		// device.
		setConnected(false);
		// The connection object is only created here; no link is opened until connect is called.
		conn=new DeviceConnection(portName);
	}
	
	/**
	 * Ottiene l'indice più alto dei file "I2M_run-" presenti nella directory "s" 
	 * @param s nome della directory
	 * @return indice più alto trovato, 0 se non ce ne sono
	 */
	private int getUltimoIndiceFile(String s)
	{
		int massimo=0;
		// A null directory gives 0, so the next generated name becomes I2M_run-1.txt.
		if (s==null) return 0;
		File folder = new File(s);
		File[] listOfFiles = folder.listFiles(); 
		for (int i=0; i<listOfFiles.length;i++)
		{
			if (listOfFiles[i].isFile()) 
			{
				// The length test needs more than 12 characters: the 8-character "I2M_run-"
				// prefix, a 4-character extension and at least one character between them.
				if (listOfFiles[i].getName().startsWith("I2M_run-") && listOfFiles[i].getName().length()>12) 
				{
					// Keeps the text between the prefix and the last four characters;
					// "I2M_run-7.txt" has length 13, so subSequence(8, 9) gives "7".
					String numero=(String) listOfFiles[i].getName().subSequence(8,listOfFiles[i].getName().length()-4);
					int num;
					try{
						num=Integer.valueOf(numero);
					}catch (NumberFormatException e)
					{
						// A middle part that is not a number, such as "I2M_run-abc.txt", counts as
						// 0 and cannot raise the maximum.
						num=0;
					}
					if (num>massimo) massimo=num;
				}
			}
		}
		return massimo;
	}
	
	/**
	 * Si connette al sistema remoto.
	 * @see i2m.onLine.DeviceConnection
	 */
	private void connect(int postAzione) 
	{
		// The action is stored before the connected check, so calling this while already connected
		// stores it but runs nothing.
		postAction=postAzione;
		if (conn.isConnected()) return;
		// 1 = MiniLAP, 3 = Dasy X
		int ultimo=0;
		if (bottoneMiniLap.isSelected()) ultimo=1;
		if (bottoneDasyX.isSelected()) ultimo=3;
		DanasPreferences.setUltimoDevice(ultimo);

		// Connecting can take minutes while ports are checked, so it runs off the event thread
		// behind a wait window with an indeterminate progress bar.
		new Thread(){	
		public void run(){
			System.out.println("Apro thread");
			JDialog f1=new JDialog(DownloadDialog.this,Language.string("ATTENZIONE!"));
			URL ImgUrl=getClass().getResource("/pix/icon_warning.png");
			new JButton(new ImageIcon(ImgUrl));
			JPanel panel=new JPanel();
			panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
			panel.add(new JLabel("      "));
			panel.add(new JLabel(new ImageIcon(ImgUrl)));
			panel.add(new JLabel("      "));
			panel.add(new JLabel("<html>"+Language.string("Il sistema sta verificando le porte COM disponibili")+".<br>"+Language.string("L'operazione potrebbe richiedere qualche minuto") +"<br></html>"));
			panel.add(new JLabel("      "));
			JPanel pannelloCentrale=new JPanel();
			pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale,BoxLayout.Y_AXIS));
			f1.setContentPane(pannelloCentrale);
			pannelloCentrale.add(new JLabel("    "));
			pannelloCentrale.add(panel);
			pannelloCentrale.add(new JLabel("    "));
			JProgressBar progressBar =new JProgressBar(0, 100);
			progressBar.setIndeterminate(true);
			progressBar.setMaximumSize(new Dimension(330,40));
			pannelloCentrale.add(progressBar);
			pannelloCentrale.add(new JLabel("    "));
			f1.pack();
			// Posiziono la finestra al centro dello schermo, sempre in primo piano
			f1.setLocationRelativeTo(null);
			f1.setAlwaysOnTop(true);
			f1.setVisible(true);
			f1.setResizable(false);
			try
			{
				// 1 = MiniLAP, 2 = Dasy X
				int dispositivo=1;
				if (bottoneMiniLap.isSelected()) dispositivo=1;
				if (bottoneDasyX.isSelected()) dispositivo=2;
				// Saved so that disconnect can choose the matching close call later.
				tipoDispositivo=dispositivo;
				System.out.println("Chiamo la connessione");
				conn.connect(dispositivo);
				if (dispositivo==1)
					{
						miniLapTipo2=conn.isMinilap2();
				}
				// Disables every action button and relabels the connection button while the link
				// is open.
				setConnected(true);
			}
			catch (Exception e)
			{
				f1.setVisible(false);
				JOptionPane.showMessageDialog( padre,Language.string("Errore di connessione: impossibile creare la connessione"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
				setConnected(false);
				requestFocus();
				// Setting NIENTE before returning matters because the finally block still runs
				// after this return and would otherwise start the queued action without a
				// connection.
				postAction=NIENTE;
				return;
			}
			finally{
				// Runs on success and on failure; after a failure postAction is NIENTE, so the
				// switch does nothing.
				f1.setVisible(false);
				setVisible(true);
				// Format and preview close the connection as soon as they return, while a download
				// leaves it open for monitorDownload to close when the transfer ends.
				switch (postAction){
					case FORMATTA:
						format();
						disconnect();
					break;
					case ANTEPRIMA:
						preview();
						disconnect();
					break;
					case DOWNLOAD:
						System.out.println("scarica dati");
						scaricaDati();
					break;
				}
			}
			return;
		}}.start();
		// Returns at once while the thread works; the dialog and its owner are shown and given
		// focus meanwhile.
		requestFocus();
		setVisible(true);
		padre.requestFocus();
		padre.setVisible(true);
		return;
	}
	
	/**
	 * Imposta lo stato del programma
	 */
	public void setConnected(boolean connected)
	{
		// Swaps the connection button label and enables or disables the action buttons to match
		// the link state.
		if (connected)
		{						
			connectionButton.setText(Language.string("Disconnetti"));
			downloadButton.setEnabled(false);
			formatButton.setEnabled(false);
			previewButton.setEnabled(false);
			
		}
		else
		{		
			// Waiting for the monitor thread keeps the buttons from being re-enabled mid-download.
			if (downloadMonitorThread != null) 
			{
				try {
					// monitorDownload itself ends by calling disconnect and then this method on
					// the monitor thread, and a thread joining itself would block forever.
					if(Thread.currentThread() != downloadMonitorThread)
						downloadMonitorThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			connectionButton.setText(Language.string("Connetti"));
			downloadButton.setEnabled(false);
			formatButton.setEnabled(true);
			// Preview is offered for Dasy X, or for a MiniLAP whose last connection reported the
			// second model.
			if (bottoneDasyX.isSelected() || miniLapTipo2) previewButton.setEnabled(true);else previewButton.setEnabled(false);
			// Download is offered only for MiniLAP; Dasy X data are fetched through preview.
			if (!bottoneDasyX.isSelected()) downloadButton.setEnabled(true); else downloadButton.setEnabled(false);	
		}
	}
	
	
	/**
	 * Disconnette dallo strumento remoto
	 */
	private void disconnect()
	{
		// Does nothing when no link is open, so the repeated calls after format, preview and
		// download are harmless.
		if (!conn.isConnected()) return;
		try { 
			// 4 = TC GPS
			if (tipoDispositivo==4) 
			conn.disconnectTc(); 
			else 
			conn.disconnect();
		}
		catch (IOException e) 
		{
			JOptionPane.showMessageDialog(this,Language.string("Errore di disconnessione: impossibile chiudere la connessione"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
		}	
		// The button state is reset even when closing raised an IOException.
		setConnected(false);
		requestFocus();
	}	
	
	/**
	 * Returns the user path when saving to a file, otherwise the temporary file path, which may be
	 * null.
	 */
	public String getFileName() 
	{
		if (saveCBox.isSelected()) return pathTField.getText();
		else return tempFileName;
	}
	
	
	/**
	 * Determina se i dati sono stati salvati su file
	 * @return <code>true</code> se i dati sono salvati su file
	 */	
	
	public boolean isSavedOnFile(){return saveOnFile;}
	
	
	/**
	 * Determina se è stato eseguito il download dei dati
	 * @return la funzione ritorna <code>true</code> se i dati sono sati scaricati
	 */
	public boolean isDataDownloaded()
	{
		return dowloadedData;
	}

	
	/**
	 * Mostra l'avanzamento del download e al termine chiude la connessione.
	 */
	private void monitorDownload() 
	{	
		this.setEnabled(false);
		ProgressMonitor mon = new ProgressMonitor(this,Language.string("Scaricamento dati in corso"),"",0,100);
		
		// Polls every 500 ms and stops when the user cancels, when the progress reads -1 (no
		// reply), or when it reaches 100.
		while(! mon.isCanceled() && conn.getDownloadProgress() != -1 &&
				conn.getDownloadProgress() < 100) 
		{
			mon.setProgress(conn.getDownloadProgress());
			if(conn.getDownloadProgress()==99) 
				mon.setNote("Conversione in corso");
			
			mon.setNote(Language.string("Completato: ")+conn.getDownloadProgress()+"%");
			try {
				Thread.sleep(500);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}	
		}
		
		// A cancel stops the transfer on the connection and leaves dowloadedData false.
		if (mon.isCanceled()) 
		{
			System.out.println("Premuto annulla");
			dowloadedData = false;
			conn.stopDownloading();
			JOptionPane.showMessageDialog(this, Language.string("Download dati annullato"), "Download", JOptionPane.INFORMATION_MESSAGE);
			
		} 
		else 
		{
			mon.setProgress(100);
			// A progress of -1 means the device stopped answering; the error is shown, but the
			// data are still flagged as downloaded.
			if(conn.getDownloadProgress()==-1) 
			{
				dowloadedData = true;
				JOptionPane.showMessageDialog(this,Language.string("Il sistema remoto non risponde,controllare la connessione"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
			} 
			else 
			{
				dowloadedData = true;
				JOptionPane.showMessageDialog(this, Language.string("Download dati completato"), "Download", JOptionPane.INFORMATION_MESSAGE);
			}
		}
		this.setEnabled(true);
		this.requestFocus();
		connectionButton.setEnabled(true);
		// Disconnect runs before the thread field is cleared; setConnected sees it is on the
		// monitor thread and skips the join.
		disconnect();
		downloadMonitorThread = null;
	}


	/**
	 * Controlla la validità del nome del file indicato dall'utente.
	 */
	public void controllaFile()
	{	
		int resultSovrascrivo;
		// saveOnFile is only written when the save box is ticked; callers test both the box and
		// this flag.
		if(saveCBox.isSelected())
		{	
			if(pathTField.getText().length() == 0)
			{	
				JOptionPane.showMessageDialog(this, Language.string("Inserire il nome del file prima di procedere"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
				saveOnFile = false;
				return;
			}
			// A directory gets the next free run name; with I2M_run-3.txt and I2M_run-7.txt
			// present, "dir/" becomes "dir/I2M_run-8.txt".
			if (new File(pathTField.getText()).isDirectory())
			{
				indiceFile=getUltimoIndiceFile(pathTField.getText());
				pathTField.setText(pathTField.getText()+"I2M_run-"+(indiceFile+1)+".txt");
			}
			saveOnFile = true; 
			// Any name without the .txt extension gets it added, so "prova" becomes "prova.txt".
			if(!pathTField.getText().endsWith(".txt"))
				pathTField.setText(pathTField.getText()+".txt");
			
			File downloadFile = new File(pathTField.getText());
			// A relative name is made absolute so that getParentFile below returns a directory and
			// not null.
			if(!downloadFile.isAbsolute())
				downloadFile = new File(downloadFile.getAbsolutePath());
			
			if(downloadFile.exists() && downloadFile.canWrite())
			{
				resultSovrascrivo = JOptionPane.showConfirmDialog(this, Language.string("Sovrascrivere il file esistente?"), Language.string("ATTENZIONE"), JOptionPane.YES_NO_OPTION);
			
				// -1 is the dialog closed without a choice and 1 is No; either cancels saving.
				if(resultSovrascrivo == -1 || resultSovrascrivo == 1)
				{
					saveOnFile = false;
					return;
				}
			}
			else 
			{
				// Reached for a new file or an existing read-only one; the name is rejected if it
				// already exists or its parent folder is missing, not a folder, or not writable.
				if(downloadFile.exists() || !downloadFile.getParentFile().exists() || !downloadFile.getParentFile().isDirectory() || !downloadFile.getParentFile().canWrite()) 
				{
					saveOnFile = false;
					JOptionPane.showMessageDialog(this, Language.string("Nome del file o percorso non valido"),Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				try {
					// Creates the empty file now; a failure is only printed and saveOnFile stays
					// true.
					downloadFile.createNewFile();
				} catch (IOException e) {
				
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Closes the dialog; used by the conversion thread in preview, where a plain dispose() would
	 * refer to the thread.
	 */
	public void DownloadDispose()
	{
		this.dispose();
	}


	
	/**
	 * Avvia una sessione di preview per la visualizzazione dei dati memorizzati
	 * sullo strumento remoto.
	 */
	
	
	public void preview()
	{	
		// Runs only while connected, called from the connect thread; an invalid file name stops it
		// before any session is created.
		controllaFile();
		if(saveCBox.isSelected() && saveOnFile == false) return;
		PreviewSession p = new PreviewSession(padre ,getFileName(), conn );
		p.setLocationRelativeTo(null);
		p.setVisible(true);
		pDialog = p;
		// Only a session that downloaded data closes this dialog; otherwise nothing changes here
		// and connect then disconnects.
		if(p.isDownloadEseguito())
		{
			// While the session is still converting, a wait window is shown from a separate thread
			// so this method can return.
			if (!p.isConversioneFinita())
				{
				new Thread(){
				public void run(){
				JDialog f1=new JDialog(DownloadDialog.this,Language.string("ATTENZIONE!"));
				JPanel panel=new JPanel();
				panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
				panel.add(new JLabel("      "));
				panel.add(new JLabel("      "));
				panel.add(new JLabel("<html>"+Language.string("Il sistema sta convertendo i dati..")+".<br>"+Language.string("L'operazione potrebbe richiedere qualche minuto") +"<br></html>"));
				panel.add(new JLabel("      "));
				JPanel pannelloCentrale=new JPanel();
				pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale,BoxLayout.Y_AXIS));
				f1.setContentPane(pannelloCentrale);
				pannelloCentrale.add(new JLabel("    "));
				pannelloCentrale.add(panel);
				pannelloCentrale.add(new JLabel("    "));
				JProgressBar progressBar =new JProgressBar(0, 100);
				progressBar.setIndeterminate(true);
				progressBar.setMaximumSize(new Dimension(330,40));
				pannelloCentrale.add(progressBar);
				pannelloCentrale.add(new JLabel("    "));
				f1.pack();
			// Posiziono la finestra al centro dello schermo, sempre in primo piano
				f1.setLocationRelativeTo(null);
				f1.setAlwaysOnTop(true);
				f1.setVisible(true);
				f1.setResizable(false);
				// Spins until the session reports the conversion finished, then flags the data and
				// closes this dialog.
				while (!pDialog.isConversioneFinita())
				{}
				dowloadedData=true;
				DownloadDialog.this.DownloadDispose();
				}}.start();
		}
		else 
		{
		// Conversion already done, so the data are flagged and the dialog closes at once.
		dowloadedData=true;
		dispose();
		}
			
		}
	}
	
	/**
	 * Scarica i dati memorizzati sullo strumento remoto.
	 */
	public void scaricaDati() 
	{
		// The connection button stays disabled for the whole download and is re-enabled by
		// monitorDownload or on an invalid file name.
		connectionButton.setEnabled(false);
		controllaFile();
		// An invalid file name ends the attempt and closes the link opened for it.
		if(saveCBox.isSelected() && saveOnFile == false)
		{
			connectionButton.setEnabled(true);
			disconnect();
			return;
		}
		try{ 
			// The connection starts writing the stored data to the chosen file; progress is then
			// read from conn.getDownloadProgress().
			conn.startDownloadingStoredData(getFileName());
		}
		catch (IOException ex){
			ex.printStackTrace();
			return;
		}
		// The field is set before start so setConnected(false) can wait for this thread.
		downloadMonitorThread = new Thread(){
			public void run()
			{
				monitorDownload();
			}
		};
		// As a daemon thread the monitor does not keep the program running on its own.
		downloadMonitorThread.setDaemon(true);
		downloadMonitorThread.start();
	}
	
	/**
	 * Formatta la memoria del sistema remoto
	 */
	public void format()
	{
		connectionButton.setEnabled(false);
		int result=JOptionPane.showConfirmDialog(this,Language.string("Continuare con la formattazione della memoria?"),"Attenzione",JOptionPane.YES_NO_OPTION);
		// 0 is the Yes answer; any other answer skips formatting.
		if(result==0)
		{
			try
			{
				// 1 = MiniLAP, 2 = Dasy X
				if(bottoneMiniLap.isSelected())conn.format(1);
				else if (bottoneDasyX.isSelected())conn.format(2);
				JOptionPane.showMessageDialog(this, Language.string("Formattazione eseguita correttamente"),"Formattazione", JOptionPane.INFORMATION_MESSAGE);
			}
			catch (IOException e)
			{
				JOptionPane.showMessageDialog(this,Language.string("Il sistema remoto non risponde,controllare la connessione"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
				// A failed format closes the link here; the later disconnect in connect then
				// returns early.
				disconnect();				
			}
		}
		// Runs whether the user confirmed, declined or the format failed.
		connectionButton.setEnabled(true);
	}
	
	/**
	 * Dispatches on the event source; preview, download and format all go through connect with
	 * their action code.
	 */
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		// Switching device adjusts only the preview and download buttons, matching the rule in
		// setConnected(false).
		if(evt.getSource()==bottoneMiniLap || evt.getSource()==bottoneDasyX)
		{
			if(bottoneDasyX.isSelected()) 
			{
				downloadButton.setEnabled(false);
				previewButton.setEnabled(true);
			}
			else 
			{
				downloadButton.setEnabled(true);
				previewButton.setEnabled(false);
			}
		}
		
		if(evt.getSource()==connectionButton)
		{	
			if (conn.isConnected()) disconnect();
			else
			{
				connect(NIENTE);
			}
		}
		
		// Preview and download first store the save box state as the preference for the next
		// dialog.
		if (evt.getSource()==previewButton)
		{
			DanasPreferences.setPrefSaveDownload(saveCBox.isSelected());
			
			
			connect(ANTEPRIMA);
			
		}
		if(evt.getSource() == downloadButton)
		{
			DanasPreferences.setPrefSaveDownload(saveCBox.isSelected());
			
			
			connect(DOWNLOAD);
		}
			
		else if(evt.getSource() == saveCBox)
		{
			pathTField.setEnabled(saveCBox.isSelected());
			browseButton.setEnabled(saveCBox.isSelected());
		}
		else if(evt.getSource() == browseButton)
		{	 
			// On approval the chosen path fills the field and its folder is remembered as the
			// download directory.
			int returnVal = fileChooser.showSaveDialog(this);
			if(returnVal == JFileChooser.APPROVE_OPTION)
			{
					pathTField.setText(fileChooser.getSelectedFile().getAbsolutePath());
					DanasPreferences.setPrefDirectory("downloaddirectory",fileChooser.getCurrentDirectory().toString());
			}
		}
		else if (evt.getSource() ==formatButton)
		{
			connect(FORMATTA);
		}
		
	}

	@Override
	public void windowActivated(WindowEvent e) {}

	@Override
	public void windowClosed(WindowEvent e) {}

	/**
	 * Closing the window while connected closes the link first; any exception is only printed.
	 */
	@Override
	public void windowClosing(WindowEvent e) 
	{	
		System.out.println("Chiudo finestra...");
		// Nothing to close when no link is open.
		if (!conn.isConnected())return;
		System.out.println("era connessa...");
		try
		{
			disconnect();
			System.out.println("disonnessa...");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return;
		}
	}

	@Override
	public void windowDeactivated(WindowEvent e) {}

	@Override
	public void windowDeiconified(WindowEvent e) {}

	@Override
	public void windowIconified(WindowEvent e) {}

	@Override
	public void windowOpened(WindowEvent e) {}
	}
