package i2m.onLine;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;
import i2m.traguardi.Circuit;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ProgressMonitor;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * <p>
 * Traguardi
 * </p>
 * <p>
 * CircuitDialog is a dialog that lets user choose circuits and then writes them
 * to MiniLAP
 * </p>
 */
public class CircuitDialog extends JDialog implements ListSelectionListener {

	/** serial version */
	private static final long serialVersionUID = 1L;

	/** extensions managed by the file chooser */
	private static final String[] CIRC_EXTENSIONS = { "cir" };

	/** serial connection to MiniLAP */
	private SerialConnection conn;

	/** file chooser used to open a circuit list */
	private JFileChooser fileChooser;

	/** open action */
	private MyAction openA;

	/** save as action */
	private MyAction saveasA;

	/** send circuits to MiniLAP action */
	private MyAction sendA;

	/** receives circuits form MiniLAP action */
	private MyAction receiveA;

	/** add circuits to MiniLAP list action */
	private MyAction addA;

	/** removes circuits from MiniLAP list action */
	private MyAction removeA;

	/** moves circuit up in MiniLAP list action */
	private MyAction upA;

	/** moves circuit down in MiniLAP list action */
	private MyAction downA;

	/** list of circuits available to be added to MiniLAP */
	private JList availableCircJL;

	/** list of circuits that should be written to MiniLAP */
	private JList chosenCircJL;

	/** available circuits list model */
	private DefaultListModel availableCircLM;

	/** chosen circuits list model */
	private DefaultListModel chosenCircLM;

	/** fictitious circuit representing a fake lap start */
	private Circuit libero = new Circuit(
			"t,01,LIBERO  ,0000.0001,N,00000.0001,E,000,");

	/**
	 * When selected check box enables the transmission of the splits to
	 * miniLAP2 units
	 */
	private JCheckBox SplitCb;

	/**
	 * Creates a new CircuitDialog with ownerFrame as owner and portName as the
	 * communication port
	 * 
	 * @param ownerFrame
	 *            frame owning this dialog
	 * @param portName
	 *            the name of the port to use for serial communication
	 * @throws UnknownPortException
	 *             if portName does not identify a valid communication port
	 */
	public CircuitDialog(Frame ownerFrame, String portName)
			throws UnknownPortException {
		super(ownerFrame, Language.string("Configurazione MiniLAP"), true);
		// SerialConnection is responsible to check portName
		conn = new SerialConnection(portName);

		// builds file chooser
		fileChooser = new JFileChooser();
		fileChooser.setFileFilter(new FileNameExtensionFilter("Circuiti",
				CIRC_EXTENSIONS));

		// build actions

		openA = new MyAction(Language.string("Apri"), Language.string("Apri nuova libreria"),
				"/pix/open.png") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doOpen();
			}
		};
		openA.setEnabled(true);

		saveasA = new MyAction(Language.string("Salva"), Language.string("Salva elenco scelto"),
				"/pix/saveas.png") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doSaveas();
			}
		};
		// Save and send stay disabled until the chosen list has at least one circuit.
		saveasA.setEnabled(false);

		sendA = new MyAction(Language.string("Invia"), Language.string(
				"Invia i circuiti selezionati al minilap"), "/pix/send.png") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doSend();
			}
		};
		sendA.setEnabled(false);

		receiveA = new MyAction("Download", Language.string(
				"Scarica i circuiti dal minilap"), "/pix/receive.png") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doReceive();
			}
		};
		receiveA.setEnabled(true);

		addA = new MyAction(Language.string("Aggiungi"), Language.string(
				"Aggiungi tra i circuiti selezionati"), "/pix/add.png") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doAdd();
			}
		};
		addA.setEnabled(true);

		removeA = new MyAction(Language.string("Elimina"), Language.string(
				"Elimina dai circuiti selezionati"), "/pix/sub.png") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doRemove();
			}
		};
		removeA.setEnabled(true);

		upA = new MyAction(Language.string("Su"), Language.string(
				"Sposta in su il circuito selezionato"), "/pix/su.png") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doUp();
			}
		};
		upA.setEnabled(true);

		downA = new MyAction(Language.string("Giu'"), Language.string(
				"Sposta in giu' il circuito selezionato"), "/pix/giu.png") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doDown();
			}
		};
		downA.setEnabled(true);
		JToolBar topToolbar = new JToolBar("Main");
		topToolbar.add(openA);
		topToolbar.add(saveasA);

		topToolbar.addSeparator();
		topToolbar.add(sendA);
		topToolbar.add(receiveA);
		
		SplitCb = new JCheckBox("Trasmnetti SPLIT (solo miniLAP2)");
		SplitCb.setSelected(true);

		// builds models and lists
		availableCircLM = new DefaultListModel();
		chosenCircLM = new DefaultListModel();
		availableCircJL = new JList(availableCircLM);
		chosenCircJL = new JList(chosenCircLM);
		availableCircJL.addListSelectionListener(this);
		chosenCircJL.addListSelectionListener(this);
		
		// builds gui
		getContentPane().setLayout(new GridBagLayout());
		// Layout: row 0 holds the toolbar across three columns, and row 1 holds the two labels.
		// Rows 2 to 5 hold the lists in columns 0 and 2 and the four buttons in column 1. The
		// PAGE_END and PAGE_START anchors pair add with remove and up with down.
		GridBagConstraints cc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				10, 0, new Insets(5, 5, 5, 5), 0, 0);
		cc.anchor = GridBagConstraints.LINE_START;
		cc.gridwidth = 3;
		cc.fill = GridBagConstraints.HORIZONTAL;
		cc.weightx = 1.0;
		getContentPane().add(topToolbar, cc);
		cc.gridx = 0;
		cc.gridy = 1;
		cc.anchor = GridBagConstraints.CENTER;
		cc.gridwidth = 1;
		cc.fill = GridBagConstraints.NONE;
		cc.weightx = 0.0;
		cc.ipady = 10;
		getContentPane().add(new JLabel(Language.string("Circuiti disponibili")), cc);
		cc.gridx = 2;
		getContentPane().add(new JLabel(Language.string("Circuiti MiniLap")), cc);

		cc.ipady = 0;
		cc.gridx = 0;
		cc.gridy = 2;
		cc.gridheight = 4;
		cc.fill = GridBagConstraints.BOTH;
		cc.weightx = 0.5;
		cc.weighty = 0.5;
		getContentPane().add(
				new JScrollPane(availableCircJL,
						JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
						JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), cc);
		cc.gridx = 2;
		getContentPane().add(
				new JScrollPane(chosenCircJL,
						JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
						JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), cc);
		cc.gridx = 1;
		cc.gridheight = 1;
		cc.fill = GridBagConstraints.HORIZONTAL;
		cc.weightx = 0.0;
		cc.weighty = 0.5;
		cc.ipadx = 40;
		cc.anchor = GridBagConstraints.PAGE_END;
		JButton b = new JButton(addA);
		b.setHideActionText(true);
		getContentPane().add(b, cc);
		cc.gridy = 3;
		cc.anchor = GridBagConstraints.PAGE_START;
		b = new JButton(removeA);
		b.setHideActionText(true);
		getContentPane().add(b, cc);
		cc.gridy = 4;
		cc.anchor = GridBagConstraints.PAGE_END;
		b = new JButton(upA);
		b.setHideActionText(true);
		getContentPane().add(b, cc);
		cc.gridy = 5;
		cc.anchor = GridBagConstraints.PAGE_START;
		b = new JButton(downA);
		b.setHideActionText(true);
		getContentPane().add(b, cc);

		// shows window
		pack();
		// The default library is read from the working directory on every construction.
		File f = new File("./defaultCircuits.cir");
		apriLibreria(f);
		// setSize after pack replaces the packed size with a fixed 500 x 350.
		setSize(new Dimension(500, 350));
	}

	/**
	 * opens a circuit list (.cir file) and adds circuits to available circuits
	 * list
	 */
	public void doOpen() {
		availableCircJL.removeAll();
		int res = fileChooser.showOpenDialog(this);
		if (res == JFileChooser.APPROVE_OPTION) {
			File f = fileChooser.getSelectedFile();
			// read file into available list
			try {
				try{
					// A failure to change permissions is ignored, and the read below still reports
					// its own error.
					f.setReadable(true);
				}
				catch(Exception ex){
					// ignored
				}
				BufferedReader in = new BufferedReader(new InputStreamReader(
						new FileInputStream(f)));
				String line;

				availableCircJL.clearSelection();
				chosenCircJL.clearSelection();
				availableCircLM.clear();
				
				// The placeholder absorbs split lines that appear before any circuit line. Unlike
				// apriLibreria, this path adds every split and does not check directions.
				Circuit ultimoCircuito = new Circuit(
						"t,01,LIBERO  ,0000.0001,N,00000.0001,E,000,1,,,,");

				while ((line = in.readLine()) != null) {
					if (line.startsWith("T,") || line.startsWith("t,")) {
						// if we have a new circuit we add to the list
						ultimoCircuito = new Circuit(line);
						availableCircLM.addElement(ultimoCircuito);

					}
					if (line.startsWith("S,") || line.startsWith("s,")) {
						// if we have a split
						ultimoCircuito.aggiungiSplit(line);
					}

				}
				in.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

/*
 * Checks the circuits in the file and if they have the direction set.
 */
	public boolean verificaCircuiti(File f) {
		// this counter ensures that only the first 2 splits of each circuit are checked
		int numeroSplit = 0;
		boolean valido = true;

		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(f)));
			String line;

			Circuit ultimoCircuito = new Circuit(
					"t,01,LIBERO  ,0000.0001,N,00000.0001,E,000,1,,,,");

			while ((line = in.readLine()) != null) {
				if (line.startsWith("T,") || line.startsWith("t,")) {
					// if we have a new circuit we check the direction
					numeroSplit = 0;

					// versoValido is called on the placeholder with the raw line, so every circuit
					// line is judged on its own.
					if (!ultimoCircuito.versoValido(line)) {
					
						valido = false;
					}
				}

				if (line.startsWith("S,") || line.startsWith("s,")) {
					numeroSplit++;
					// Only splits 1 and 2 of each circuit are checked, because later ones are
					// never loaded.
					if (numeroSplit < 3) {
												
						if (!ultimoCircuito.versoValido(line)) {
						
							valido = false;
						}
					}
				}
			}

			in.close();
			return valido;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return valido;
	}

	/* Open the dedicated Library
	 * 
	 */
	
	public void apriLibreria(File f) {

		// this counter ensures that only 2 splits are added to each circuit
		int numeroSplit = 0;

		Circuit c = new Circuit(
				"t,01,LIBERO  ,0000.0001,N,00000.0001,E,000,1,,,,");
	
		// Validation is a separate pass over the same file, so the warning is shown before
		// loading. Loading then skips the circuits that fail.
		if (!verificaCircuiti(f)) {
			// some Circuit do not have the direction set: they will not be loaded.
			JOptionPane
			.showMessageDialog(
					DanasDataStructure.getInstance().getMainFrame(),
					Language.string("Alcuni traguardi non hanno il verso di attraversamento impostato: NON verranno quindi caricati."),
					Language.string("ATTENZIONE"),
					JOptionPane.ERROR_MESSAGE);
		}
		
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(f)));
			String line;
			availableCircJL.clearSelection();
			chosenCircJL.clearSelection();
			availableCircLM.clear();
			Circuit ultimoCircuito = new Circuit(
					"t,01,LIBERO  ,0000.0001,N,00000.0001,E,000,1,,,,");
			while ((line = in.readLine()) != null) {
				if (line.startsWith("T,") || line.startsWith("t,")) {
					// if we have a new circuit we check the direction
					numeroSplit = 0;

					// c is only a placeholder used to call versoValido on the raw line; it is
					// never added to the list.
					if (c.versoValido(line)) {
						
						ultimoCircuito = new Circuit(line);
						
						availableCircLM.addElement(ultimoCircuito);
					} else {
						ultimoCircuito = null;
					}
				}

				if (line.startsWith("S,") || line.startsWith("s,")) {
					numeroSplit++;
					// A null ultimoCircuito means the current circuit was rejected, so its
					// remaining splits are ignored. The counter still advances, and only splits 1
					// and 2 are ever added.
					if (ultimoCircuito != null && numeroSplit < 3) {
						if (c.versoValido(line)) {
							ultimoCircuito.aggiungiSplit(line);
						} else {
							// if the split has not the direction set
							// remove it.							
							availableCircLM.removeElement(ultimoCircuito);
							ultimoCircuito = null;
						}
					}
				}
			}
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 	 Save the Circuits added to the chosen gates file
	 */
	public void doSaveas() {
		int res = fileChooser.showSaveDialog(this);
		if (res == JFileChooser.APPROVE_OPTION) {
			File f = fileChooser.getSelectedFile();
			// checks file name is valid
			if (!f.getName().endsWith("." + CIRC_EXTENSIONS[0]))
				f = new File(f.getPath() + "."
						+ CIRC_EXTENSIONS[0]);
			if (!f.isAbsolute())
				f = new File(f.getAbsolutePath());
			if (f.exists() && f.canWrite()) {
				int resultSovrascrivo = JOptionPane.showConfirmDialog(this,
						Language.string("Sovrascrivere il file esistente?"), Language.string("ATTENZIONE"),
						JOptionPane.YES_NO_OPTION);
				// if YES_OPTION, does nothing and overwrites
				if (resultSovrascrivo == JOptionPane.CLOSED_OPTION
						|| resultSovrascrivo == JOptionPane.NO_OPTION)
					return;
			} else {
				// Saving needs either an existing writable file, after the overwrite is confirmed,
				// or a new file in an existing writable directory. The path was made absolute
				// above, so getParentFile is non-null.
				if (!(!f.exists() && f.getParentFile().exists()
						&& f.getParentFile().isDirectory() && f.getParentFile()
						.canWrite())) {
					JOptionPane.showMessageDialog(this, Language
							.string("Nome del file o percorso non valido"), Language.string("ATTENZIONE"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			try {
				PrintWriter out = new PrintWriter(new OutputStreamWriter(
						new FileOutputStream(f)));
				// write circuits to file
				availableCircJL.clearSelection();
				chosenCircJL.clearSelection();
				for (int i = 0; i < chosenCircLM.size(); i++) {
					Circuit c = (Circuit) chosenCircLM.elementAt(i);
					out.println(c.getMinilapString(i+1,0));
					for (int j = 1; j < c.numeroAttraversamenti(); j++)
						out.println(c.getMinilapString(i+1,j));
				}
								
				out.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Thread to send circuits to MiniLAP
	 */
	public void doSend() {
		Thread t;

		// The transfer runs off the event thread, so the progress monitor can repaint and be
		// cancelled.
		t = new Thread() {
			public void run() {
				sendCircuits();
			}
		};

		t.start();
	}

	/**
	 * Thread to receive circuits
	 */
	public void doReceive() {
		Thread t;

		t = new Thread() {
			public void run() {
				receiveCircuits();
			}
		};

		t.start();
	}

	/**
	 * Add the selected circuits from available to the chosen list
	 */
	public void doAdd() {

		Object circs[] = availableCircJL.getSelectedValues();

		for (int i = 0; i < circs.length; i++) {
			// The chosen list is capped at 20, the number of slots sendCircuits writes. Selected
			// circuits past the cap are dropped, and the add action is disabled.
			if (chosenCircLM.size() >= 20) {
				addA.setEnabled(false);
				break;
			}
			chosenCircLM.addElement(circs[i]);
		}
		availableCircJL.clearSelection();
		if (chosenCircLM.getSize()!=0){
			sendA.setEnabled(true);
			saveasA.setEnabled(true);
		}
	}

	/**
	 * Removes the selected circuits from chosen list
	 */
	public void doRemove() {

		int[] selIndexes = chosenCircJL.getSelectedIndices();
		// Removal goes from the highest index down, so earlier removals do not shift indexes still
		// to be removed. For example, with [1, 3] selected, removing 1 first would move item 3 to
		// index 2.
		for (int i = selIndexes.length - 1; i >= 0; i--) {
			chosenCircLM.remove(selIndexes[i]);
		}

		chosenCircJL.clearSelection();
		if (chosenCircLM.getSize()==0){
			sendA.setEnabled(false);
			saveasA.setEnabled(false);
		}
		else{
			sendA.setEnabled(true);
			saveasA.setEnabled(true);
		}
		if (chosenCircLM.size() < 20) {
			addA.setEnabled(true);
		}

	}

	/**
	 * Moves up the selected circuit in the chosen list
	 */
	public void doUp() {

		int[] selIndexes = chosenCircJL.getSelectedIndices();
		if (selIndexes.length != 1)
			return; // it is impossible to move up multiple selection
		int selIndex = selIndexes[0];
		if (selIndex == 0)
			return; // it is impossible to move up the top element
		Object selValue = chosenCircLM.remove(selIndex);
		chosenCircLM.add(selIndex - 1, selValue);
		// The moved item stays selected, so repeated clicks keep moving it.
		chosenCircJL.setSelectedIndex(selIndex - 1);
		sendA.setEnabled(true);
		saveasA.setEnabled(true);

	}

	/**
	 * Moves down the selected circuit in the chosen list
	 */
	public void doDown() {
		int[] selIndexes = chosenCircJL.getSelectedIndices();
		if (selIndexes.length != 1)
			return; // it's impossible to move down multiple selection
		int selIndex = selIndexes[0];
		if (selIndex == (chosenCircLM.getSize() - 1))
			return; // it's impossible to move down the bottom element

		Object selValue = chosenCircLM.remove(selIndex);
		chosenCircLM.add(selIndex + 1, selValue);
		chosenCircJL.setSelectedIndex(selIndex + 1);
		sendA.setEnabled(true);
		saveasA.setEnabled(true);

	}

	/**
	 * Sends circuits present in chosen list to MiniLAP
	 */
	private void sendCircuits() {
		boolean miniLAP2 = false;
		// These hold the slot-0 string and the circuit sent for each of the 20 slots. They let the
		// post-send check rebuild the list.
		String[] elenco = new String[20];
		// build an array for circuit that elects to be transmitted
		Circuit[] elencoTrasmessi = new Circuit[20];
		Circuit circ;
		int i;
		int j;
		String line;
		
		int proseguire = JOptionPane
				.showConfirmDialog(
						this,
						Language.string("Tutti i circuiti precedenti verranno cancellati (vedi istruzioni).Proseguire?"),
						Language.string("ATTENZIONE"), JOptionPane.YES_NO_OPTION);
		
		// Only an explicit YES continues; closing the dialog counts as NO.
		if (proseguire != JOptionPane.CLOSED_OPTION && proseguire != JOptionPane.NO_OPTION) {
		
			// It freezes transmit check box after we started sending.
			SplitCb.setEnabled(false);
		
		
			ProgressMonitor pm = new ProgressMonitor(this, Language.string("Invio dati in corso"), "", 0,
					100);
			setEnabled(false);
			setFocusableWindowState(true);
	
			try {
				pm.setProgress(0);
				// opens serial port
				conn.open(1);
				// asks for version
				conn.write("?\r");
				System.out.println("Chiedo la versione del miniLAP");
				// reads response
				line = conn.readLine();
				// checks the MiniLAP version
				if (line.startsWith("$miniLAP2")) {
					// verifies the MiniLAP version so we know if we can send a
					// SPLIT command
					miniLAP2 = true;
					System.out.println("miniLAP versione2");
					line = conn.readLine();
				} else
					System.out.println("miniLAP versione1");
	
				// Pending input left over from the handshake is discarded before the first circuit
				// is sent.
				conn.clear();
				pm.setProgress(15);
				// Exactly 20 slots are always written. Slots beyond the chosen circuits are filled
				// with the placeholder circuit libero, so the device list is fully overwritten.
				// Cancelling the monitor stops before the next slot.
				for (i = 0; i < 20 && !pm.isCanceled(); i++) {
					if (i < chosenCircLM.size()) {
						circ = (Circuit) chosenCircLM.elementAt(i);
					} else {
						circ = libero;
					}
					conn.write(circ.getMinilapString(i,0));
					conn.write('\r');
					System.out.println(circ.getMinilapString(i,0));
					elencoTrasmessi[i] = circ;
					elenco[i] = circ.getMinilapString(i,0);
					line = conn.readLine();
					System.out.println(line);
					// Every record must be answered with exactly "READY". Anything else, including
					// end of stream, aborts the whole send through the catch block.
					if (line == null || !line.equals("READY"))
						throw new IOException("Letto '" + line
								+ "' invece di 'READY'");
					// Splits go only to units that answered the version query as miniLAP2, and
					// only while the box is ticked. At most splits 1 and 2 are sent, the same two
					// that apriLibreria keeps.
					if (miniLAP2 && SplitCb.isSelected()) {
						for (j = 1; j < 3; j++) {
							if (circ.numeroAttraversamenti() > j) {
								// if the circuit has the 'j' split we send it
								conn.write(circ.getMinilapString(i,j));
								conn.write('\r');
								System.out
										.println(circ.getMinilapString(i,j));
								line = conn.readLine();
								System.out.println(line);
								if (line == null || !line.equals("READY"))
									throw new IOException("Letto '" + line
											+ "' invece di 'READY'");
	
							}
						}
					}
	
					// Progress runs from 15 after the handshake to 15 + 20 * 4 = 95 after the last
					// slot; for example, i = 0 gives 19.
					pm.setProgress((i + 1) * 4 + 15); // updates the progress bar
					// keeps some distance between data
					Thread.sleep(150);
	
				}
				// enable dialog
				setEnabled(true);
				setFocusableWindowState(true);
				requestFocus();
				pm.close();
	
			} catch (Exception ex) {
				// printout a brief error message
				JOptionPane.showMessageDialog(this, Language
						.string("Impossibile inviare i dati. Problemi di connessione"));
				ex.printStackTrace();
				// unfreezes the transmit check box
				SplitCb.setEnabled(true);
			} finally {
				try {
					conn.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// here we verify what's inside MiniLAP
				try {
					// first receive circuits from MiniLAP;
					receiveCircuits();
					// verify correspondence between chosen circuits and the received ones
					for (i=0;i<20;i++){
						// Slot i of what was sent is compared with slot i of what receiveCircuits
						// has just loaded into the chosen list. On any mismatch, the list is
						// rebuilt from the 20 slot strings in elenco. Any exception during this
						// check ends it, and only the split check box is re-enabled.
						if (!(elencoTrasmessi[i].ugualeMini((Circuit)chosenCircLM.elementAt(i), miniLAP2))){
							/* transmitted data did not match the received ones.
							 *   We then clean the list and feed it with all data again.
							 *   
							 */
							chosenCircLM.clear();
							for (j=0;j<20;j++){
								chosenCircLM.addElement(new Circuit(elenco[j]));
							}
							// Shows a dialog which NOTIFIES the data did not match.
							JOptionPane.showMessageDialog(this, Language
									.string("I dati trasmessi sono risultati corrotti.Provare a inviarli nuovamente"));
						}
					}
				} catch (Exception ex) {
					SplitCb.setEnabled(true);
				}
				// enable dialog
				setEnabled(true);
				setFocusableWindowState(true);
				requestFocus();
				SplitCb.setEnabled(true);
			}
	
		}
	}



	/**
	 * Gets all circuits from MiniLAP and writes it into chosen list
	 */
	private void receiveCircuits() {
		// Received circuits replace the current choice; they are not merged into it.
		chosenCircLM.clear();
		ProgressMonitor pm = new ProgressMonitor(this, Language.string("Ricezione dati in corso"), "", 0,
				100);
		setEnabled(false);
		setFocusableWindowState(true);
		try {
			pm.setProgress(0);
			// open serial port
			conn.open(1);
			System.out.println("porta aperta");
			// asks for the circuit list
			conn.write('l');
			pm.setProgress(4);
			String line;
			int progress = 4;
			// The placeholder absorbs split lines arriving before the first circuit line.
			Circuit ultimoCircuito = new Circuit("t,01,LIBERO  ,0000.0001,N,00000.0001,E,000,1,,,,");
			// The loop ends on READY, end of stream, or cancel. After a cancel, line is not READY,
			// so the error message below is shown.
			while (((line = conn.readLine()) != null) && !pm.isCanceled()) {
				if (line.equals("READY"))
					break; // MiniLAP has sent all data
				if (line.startsWith("T,") || line.startsWith("t,")) {
					// We have a new circuit
					ultimoCircuito = new Circuit(line);
					chosenCircLM.addElement(ultimoCircuito);
					saveasA.setEnabled(true);
				}

				if (line.startsWith("S,") || line.startsWith("s,")) {
					// We have a split
					ultimoCircuito.aggiungiSplit(line);

				} 
				
			
				pm.setProgress(progress);
				// Each received line adds 4 to the progress value, for example 4, 8, 12 and so on
				// up to the monitor maximum of 100.
				progress+=4;
				System.out.println("Ricevuto:" + line);
			}
			if (!line.equals("READY"))
			// An error occurred
			{
				JOptionPane
						.showMessageDialog(
								this,
								Language.string("Impossibile ricevere i dati. Problemi di connessione"));
			}
		} catch (Exception ex) {
			// communication error
			JOptionPane.showMessageDialog(this, Language
					.string("Impossibile ricevere i dati. Problemi di connessione"));
			return;
		} finally {
			try {
				conn.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// enables dialog again
			setEnabled(true);
			setFocusableWindowState(true);
			requestFocus();
			pm.close();
			// Adding and at once removing a dummy element leaves the model's contents unchanged
			// but fires an add and a remove event, so the chosen list view is notified again after
			// the transfer.
			chosenCircLM.addElement("aaa");
			chosenCircLM.removeElement("aaa");
		}
	}

	/**
	 * MyAction relies on AbstractAction
	 */
	abstract class MyAction extends AbstractAction {
		/** serial version id */
		private static final long serialVersionUID = 1L;

		/**
		 * creates an action
		 * 
		 * @param name
		 *            action name
		 * @param shortDesc
		 *            action short description
		 * @param imgFileName
		 *            action present icon file name
		 */
		MyAction(String name, String shortDesc, String imgFileName) {
			super();
			setName(name);
			setDescription(shortDesc);
			setImage(imgFileName);

		}

		/**
		 * sets MyAction name
		 * 
		 * @param name
		 */
		void setName(String name) {
			putValue(Action.NAME, name);
		}

		/**
		 * sets MyAction short description
		 * 
		 * @param shortDesc
		 */
		void setDescription(String shortDesc) {
			putValue(Action.SHORT_DESCRIPTION, shortDesc);
		}

		/**
		 * loads and sets MyAction icon. nothing is done if given
		 * +imgFileName+ is null
		 * 
		 * @param imgFileName
		 */
		void setImage(String imgFileName) {
			if (imgFileName != null)
				putValue(Action.SMALL_ICON, new ImageIcon(getClass()
						.getResource(imgFileName)));
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		// Intermediate events during a drag are ignored; only the final selection counts.
		if (e.getValueIsAdjusting())
			return;
		// A selection in one list clears the other, so the actions act on only one list.
		if (e.getSource() == chosenCircJL && chosenCircJL.getSelectedIndex() != -1) {
			availableCircJL.clearSelection();
		}
		else if (e.getSource() == availableCircJL
				&& availableCircJL.getSelectedIndex() != -1) {
			chosenCircJL.clearSelection();
		}
	}
}
