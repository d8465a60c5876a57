/*
 * Builds a modal Swing dialog for editing a library of circuits kept in a line-based ".cir" text
 * file, where each circuit holds an ordered list of crossings: crossing 0 is the finish line and
 * the rest are splits. caricaDaFile parses the file into the shared list model, and a list
 * selection rebuilds the crossing combo box and fills the coordinate panel from the chosen
 * crossing. Pressing save copies the panel back into the model with inserisciDatiDaPannello, and
 * salvaLista then rewrites the whole target file. Most edits (new, delete, add or remove a split,
 * save) rewrite the file at once. Moving a circuit up or down only changes the model until the
 * next save.
 */
package i2m.traguardi;

import i2m.DanasPreferences;
import i2m.Language;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Acts as both the list selection listener and the single action listener for every button and for
 * the crossing combo box; actionPerformed tells them apart by their runtime class.
 */
public class CircuitSplitDialog extends JDialog implements ListSelectionListener, ActionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Extension used by both file chooser filters and appended by salvaLista when the target name
	 * lacks it.
	 */
	private static final String CIRC_EXTENSIONS = "cir";

	JButton nuovoB, eliminaB, esciB, splitB;
	JButton apriB, salvaB, salva2B, openB, saveB, addB, cancelB, upB, downB;
	JButton importaB;

	JTextField apriTF, salvaTF, nomeTF, direzioneTF;
	JComboBox emisferoTF, versoTF, numeroSplitCB;
	JPanel cards; // a panel that uses CardLayout (not used)
	CardLayout centerCL;
	/**
	 * Model behind the visible list, holding Circuit objects; a circuit's position here is the
	 * index passed to getMinilapString when writing, so reordering changes the saved output.
	 */
	DefaultListModel elencoCircuitiLM = new DefaultListModel();
	JList list;
	/**
	 * Every write goes to this file: salvaLista, aggiungiCircuito and sostituisciCircuito.
	 * caricaDaFile and the save-as chooser replace it.
	 */
	File fileDestinazione;
	/**
	 * Holds latitude as text in the fixed layout set in costruisciInterfaccia; verificaFormato
	 * reads digits from that text by position.
	 */
	JFormattedTextField latitudineTF;
	JFormattedTextField longitudineTF;

	/**
	 * Builds the interface first, because caricaDaFile and the selection calls below write into
	 * the fields it creates; then loads the default library and shows its first circuit.
	 */
	public CircuitSplitDialog(Frame owner) {
		super(owner, Language.string("Traguardi e split"), true);
		elencoCircuitiLM.clear();

		costruisciInterfaccia();
		pack();
		setResizable(false);
		// Fixed size set after pack, so it overrides the packed preferred size.
		setSize(new Dimension(390, 420));
		// Path relative to the working directory, so the default library is looked up wherever the
		// program was started.
		File f = new File("./defaultCircuits.cir");
		System.out.println(f.toString());

		this.caricaDaFile(f);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // previene
																	// la
																	// opportunita'
																	// di
																	// selezionare
																	// piu di un
																	// elemento
																	// nella
																	// lista
		upB.setEnabled(false);
		// Selecting index 0 fires valueChanged; the explicit refresh calls that follow also leave
		// the panel showing the first circuit's finish crossing.
		if (elencoCircuitiLM.size() > 0) {
			list.setSelectedIndex(0); // fa come se cliccassi sull'elemento 0;
			aggiornaComboBox(0);
			visualizzaElemento(0, 0);
		}

		// Repeats what caricaDaFile already set, so later writes go to the default library until
		// another file is opened or chosen with save-as.
		fileDestinazione = f;
		salvaTF.setText(f.getName()); // serve per rendere leggibile il percorso
										// del file che voglio salvare
	}

	/**
	 * Lays out a toolbar on top, a bottom button row, the circuit list on the left and, on the
	 * right, stacked titled panels for library files, circuit name and crossing coordinates, with
	 * the split button below them. Every button and the crossing combo box register this dialog as
	 * their listener.
	 */
	public void costruisciInterfaccia() {

		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		setContentPane(pannelloPrincipale);

		// ===========================BARRA STRUMENTI=================================
		/**
		 * 
		 * BARRA STRUMENTI
		 * 
		 */
		JToolBar topToolBar = new JToolBar(Language.string("Barra icone"));
		pannelloPrincipale.add(topToolBar, BorderLayout.NORTH);

		URL ImgUrl = getClass().getResource("/pix/fileopen.png");
		openB = new JButton(new ImageIcon(ImgUrl));
		openB.addActionListener(this);
		openB.setToolTipText(Language.string("Apri libreria"));
		topToolBar.add(openB);

		// il pulsante di salvataggio non viene aggiunto alla barra
		ImgUrl = getClass().getResource("/pix/filesave.png");
		saveB = new JButton(new ImageIcon(ImgUrl));
		saveB.addActionListener(this);
		saveB.setToolTipText(Language.string("Salva libreria"));

		ImgUrl = getClass().getResource("/pix/add.png");
		addB = new JButton(new ImageIcon(ImgUrl));
		addB.addActionListener(this);
		addB.setToolTipText(Language.string("Aggiungi circuito"));
		topToolBar.add(addB);

		ImgUrl = getClass().getResource("/pix/sub.png");
		cancelB = new JButton(new ImageIcon(ImgUrl));
		cancelB.addActionListener(this);
		cancelB.setToolTipText(Language.string("Elimina circuito"));
		topToolBar.add(cancelB);

		ImgUrl = getClass().getResource("/pix/su.png");
		upB = new JButton(new ImageIcon(ImgUrl));
		upB.addActionListener(this);
		upB.setToolTipText(Language.string("Muovi su"));
		topToolBar.add(upB);

		ImgUrl = getClass().getResource("/pix/giu.png");
		downB = new JButton(new ImageIcon(ImgUrl));
		downB.addActionListener(this);
		downB.setToolTipText(Language.string("Muovi giù"));
		topToolBar.add(downB);

		// ======================= PULSANTI =======================
		// creo i pulsanti della parte inferiore
		nuovoB = new JButton(Language.string("Nuovo"));
		nuovoB.addActionListener(this);

		eliminaB = new JButton(Language.string("Elimina"));
		eliminaB.addActionListener(this);

		esciB = new JButton(Language.string("Esci"));
		esciB.addActionListener(this);

		salva2B = new JButton(Language.string("Salva"));
		salva2B.addActionListener(this);

		importaB = new JButton(Language.string("Importa"));
		importaB.addActionListener(this);

		// creo il pannello dei pulsanti della parte inferiore
		JPanel pannelloBottoni = new JPanel();
		pannelloBottoni.add(nuovoB);
		pannelloBottoni.add(eliminaB);
		pannelloBottoni.add(esciB);
		pannelloBottoni.add(salva2B);
		pannelloBottoni.add(importaB);
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		// aggiungo il pannello alla parte inferiore
		pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);

		JPanel pannelloCentrale = new JPanel(new BorderLayout());

		// ================= LISTA ===========================

		// creo la lista
		list = new JList(elencoCircuitiLM);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // previene
																	// la
																	// opportunita'
																	// di
																	// selezionare
																	// piu di un
																	// elemento
																	// nella
																	// lista
		list.setLayoutOrientation(JList.VERTICAL);
		list.setSelectedIndex(0); // fa come se cliccassi sull'elemento 0;
		list.addListSelectionListener(this);

		// la metto in un JScrollPane
		// visto che probabilmente avrò un elenco di elementi scrollabile
		JScrollPane listScroller = new JScrollPane(list);
		listScroller.setPreferredSize(new Dimension(150, 100));
		listScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		// ==============PANNELLO DATI ====================
		// contiene sotto-pannelli
		// (libreria, circuito, coordinate) e tutti i relativi TextField

		JPanel pannelloDati = new JPanel();
		pannelloDati.setLayout(new BoxLayout(pannelloDati, BoxLayout.Y_AXIS));

		// ==============PANNELLO LIBRERIA====================
		JPanel pannelloLibreria = new JPanel();
		pannelloLibreria.setLayout(new BoxLayout(pannelloLibreria, BoxLayout.Y_AXIS));

		// due JTextField in alto a destra
		apriTF = new JTextField("", 30);
		apriTF.setHorizontalAlignment(JTextField.TRAILING); // allineato a destra
		apriTF.setMaximumSize(new Dimension(130, 20));
		apriTF.setEditable(false); // fa in modo che il testo non sia
									// modificabile

		salvaTF = new JTextField("", 30);
		salvaTF.setHorizontalAlignment(JTextField.TRAILING);
		salvaTF.setMaximumSize(new Dimension(130, 20));
		salvaTF.setEditable(false);

		// i pulsanti OUT e IN
		apriB = new JButton("  IN  ");
		apriB.addActionListener(this);

		salvaB = new JButton("OUT");
		salvaB.addActionListener(this);

		// un sottopannello della parte destra
		JPanel subpanel4 = new JPanel();
		subpanel4.setAlignmentX(Component.RIGHT_ALIGNMENT);
		subpanel4.setLayout(new BoxLayout(subpanel4, BoxLayout.X_AXIS));
		subpanel4.add(apriTF);
		subpanel4.add(new JLabel("   "));
		subpanel4.add(apriB);
		pannelloLibreria.add(subpanel4);

		// un sottopannello della parte destra
		JPanel subpanel5 = new JPanel();
		subpanel5.setAlignmentX(Component.RIGHT_ALIGNMENT);
		subpanel5.setLayout(new BoxLayout(subpanel5, BoxLayout.X_AXIS));
		subpanel5.add(salvaTF);
		subpanel5.add(new JLabel("   "));
		subpanel5.add(salvaB);
		pannelloLibreria.add(Box.createRigidArea(new Dimension(0, 2)));
		pannelloLibreria.add(subpanel5);

		TitledBorder title; // uno scatolino con titolo
		title = BorderFactory.createTitledBorder(Language.string("Libreria"));
		pannelloLibreria.setBorder(title);
		pannelloLibreria.setMinimumSize(new Dimension(600, 80));
		pannelloLibreria.setPreferredSize(new Dimension(600, 80));
		pannelloLibreria.setMaximumSize(new Dimension(600, 80)); // grandezza
																	// dello
																	// scatolino

		// ================= PANNELLO CIRCUITO ==================
		JPanel pannelloCircuito = new JPanel();
		pannelloCircuito.setLayout(new BoxLayout(pannelloCircuito, BoxLayout.Y_AXIS));

		title = BorderFactory.createTitledBorder(Language.string("Circuito"));
		pannelloCircuito.setBorder(title);

		// un textfield che mostra il nome
		nomeTF = new JTextField("", 20);
		nomeTF.setHorizontalAlignment(JTextField.LEFT); // allineato a sinistra
		nomeTF.setMaximumSize(new Dimension(100, 20));

		JLabel nomeLabel = new JLabel(Language.string("Nome circuito :"));
		nomeLabel.setLabelFor(nomeTF);

		JPanel subpanel3 = new JPanel();
		subpanel3.setLayout(new BoxLayout(subpanel3, BoxLayout.X_AXIS));
		subpanel3.setAlignmentX(Component.RIGHT_ALIGNMENT);
		subpanel3.add(nomeLabel);
		subpanel3.add(Box.createRigidArea(new Dimension(30, 0)));
		subpanel3.add(nomeTF);
		pannelloCircuito.add(subpanel3);

		// ====================PANNELLO COORDINATE =============================

		pannelloCircuito.add(Box.createRigidArea(new Dimension(0, 2)));
		// un elenco che mostra il numero dello split
		String[] splitList = { "1", "2" };
		numeroSplitCB = new JComboBox(splitList);
		numeroSplitCB.setSelectedIndex(0);
		numeroSplitCB.setMaximumSize(new Dimension(100, 20));
		// The placeholder items are removed at once; the real entries are filled in by
		// aggiornaComboBox whenever a circuit is selected.
		numeroSplitCB.removeAllItems();
		numeroSplitCB.addActionListener(this);

		JLabel numeroSplitLabel = new JLabel("N°         :");
		numeroSplitLabel.setLabelFor(latitudineTF);

		// US locale gives a dot decimal separator, which Float.valueOf in inserisciDatiDaPannello
		// needs. Four integer and four fraction digits with no grouping make a value like 4530.5
		// display as "4530.5000". verificaFormato depends on this layout, reading degrees from the
		// first two characters and minutes from the next two.
		NumberFormat latitudineFormat = NumberFormat.getNumberInstance(Locale.US);
		latitudineFormat.setMinimumIntegerDigits(4);
		latitudineFormat.setMaximumIntegerDigits(4);
		latitudineFormat.setMinimumFractionDigits(4);
		latitudineFormat.setMaximumFractionDigits(4);
		latitudineFormat.setGroupingUsed(false);
		latitudineTF = new JFormattedTextField(latitudineFormat);
		latitudineTF.setHorizontalAlignment(JTextField.TRAILING);
		latitudineTF.setMaximumSize(new Dimension(100, 20));

		JLabel latitudineLabel = new JLabel(Language.string("Latitudine :"));
		latitudineLabel.setLabelFor(latitudineTF);

		// un elenco che mostra se il trasponder e' a nord o a sud dell'equatore
		String[] emisferoList = { "N", "S" };
		emisferoTF = new JComboBox(emisferoList);
		emisferoTF.setSelectedIndex(0);
		emisferoTF.setMaximumSize(new Dimension(100, 20));

		JLabel emisferoLabel = new JLabel(Language.string("Emisfero :"));
		emisferoLabel.setLabelFor(emisferoTF);

		// Same scheme as latitude but with five integer digits, so 1215.5 displays as
		// "01215.5000". verificaFormato reads three degree digits and then two minute digits.
		NumberFormat longitudineFormat = NumberFormat.getNumberInstance(Locale.US);
		longitudineFormat.setMinimumIntegerDigits(5);
		longitudineFormat.setMaximumIntegerDigits(5);
		longitudineFormat.setMinimumFractionDigits(4);
		longitudineFormat.setMaximumFractionDigits(4);
		longitudineFormat.setGroupingUsed(false);
		longitudineTF = new JFormattedTextField(longitudineFormat);
		longitudineTF.setHorizontalAlignment(JTextField.TRAILING);
		longitudineTF.setMaximumSize(new Dimension(100, 20));

		JLabel longitudineLabel = new JLabel(Language.string("Longitudine :"));
		longitudineLabel.setLabelFor(longitudineTF);

		// un elenco che mostra se il trasponder e' ad est o a ovest
		String[] versoList = { "E", "W" };
		versoTF = new JComboBox(versoList);
		versoTF.setSelectedIndex(0);
		versoTF.setMaximumSize(new Dimension(100, 20));

		JLabel versoLabel = new JLabel(Language.string("Verso :"));
		versoLabel.setLabelFor(versoTF);

		// un ultimo textfield che mostra la direzione
		direzioneTF = new JTextField("", 20);
		direzioneTF.setHorizontalAlignment(JTextField.TRAILING); // allineato a
																	// destra
		direzioneTF.setMaximumSize(new Dimension(100, 20));

		JLabel direzioneLabel = new JLabel(Language.string("Direzione :"));
		direzioneLabel.setLabelFor(direzioneTF);

		// =================PANNELLO COORDINATE=======================
		JPanel pannelloCoordinate = new JPanel();
		pannelloCoordinate.setLayout(new BoxLayout(pannelloCoordinate, BoxLayout.Y_AXIS));

		title = BorderFactory.createTitledBorder(Language.string("Coordinate"));
		pannelloCoordinate.setBorder(title);
		pannelloCoordinate.setMinimumSize(new Dimension(600, 300));
		pannelloCoordinate.setPreferredSize(new Dimension(600, 300));
		pannelloCoordinate.setMaximumSize(new Dimension(600, 300));

		subpanel3 = new JPanel();
		subpanel3.setAlignmentX(Component.RIGHT_ALIGNMENT);
		subpanel3.setLayout(new BoxLayout(subpanel3, BoxLayout.X_AXIS));
		subpanel3.add(numeroSplitLabel);
		subpanel3.add(Box.createRigidArea(new Dimension(30, 0)));
		subpanel3.add(numeroSplitCB);
		pannelloCoordinate.add(subpanel3);

		pannelloCoordinate.add(Box.createRigidArea(new Dimension(0, 2)));

		subpanel3 = new JPanel();
		subpanel3.setAlignmentX(Component.RIGHT_ALIGNMENT);
		subpanel3.setLayout(new BoxLayout(subpanel3, BoxLayout.X_AXIS));
		subpanel3.add(latitudineLabel);
		subpanel3.add(Box.createRigidArea(new Dimension(30, 0)));
		subpanel3.add(latitudineTF);
		pannelloCoordinate.add(subpanel3);

		pannelloCoordinate.add(Box.createRigidArea(new Dimension(0, 2)));

		subpanel3 = new JPanel();
		subpanel3.setLayout(new BoxLayout(subpanel3, BoxLayout.X_AXIS));
		subpanel3.setAlignmentX(Component.RIGHT_ALIGNMENT);
		subpanel3.add(emisferoLabel);
		subpanel3.add(Box.createRigidArea(new Dimension(30, 0)));
		subpanel3.add(emisferoTF);
		pannelloCoordinate.add(subpanel3);

		pannelloCoordinate.add(Box.createRigidArea(new Dimension(0, 2)));

		subpanel3 = new JPanel();
		subpanel3.setLayout(new BoxLayout(subpanel3, BoxLayout.X_AXIS));
		subpanel3.setAlignmentX(Component.RIGHT_ALIGNMENT);
		subpanel3.add(longitudineLabel);
		subpanel3.add(Box.createRigidArea(new Dimension(30, 0)));
		subpanel3.add(longitudineTF);
		pannelloCoordinate.add(subpanel3);

		pannelloCoordinate.add(Box.createRigidArea(new Dimension(0, 2)));

		subpanel3 = new JPanel();
		subpanel3.setLayout(new BoxLayout(subpanel3, BoxLayout.X_AXIS));
		subpanel3.setAlignmentX(Component.RIGHT_ALIGNMENT);
		subpanel3.add(versoLabel);
		subpanel3.add(Box.createRigidArea(new Dimension(30, 0)));
		subpanel3.add(versoTF);
		pannelloCoordinate.add(subpanel3);

		pannelloCoordinate.add(Box.createRigidArea(new Dimension(0, 2)));

		subpanel3 = new JPanel();
		subpanel3.setLayout(new BoxLayout(subpanel3, BoxLayout.X_AXIS));
		subpanel3.setAlignmentX(Component.RIGHT_ALIGNMENT);
		subpanel3.add(direzioneLabel);
		subpanel3.add(Box.createRigidArea(new Dimension(30, 0)));
		subpanel3.add(direzioneTF);
		pannelloCoordinate.add(subpanel3);

		pannelloCoordinate.add(Box.createRigidArea(new Dimension(0, 30)));

		// A single button both adds and removes splits. Which action runs depends on the combo
		// entry selected when it is pressed; see the splitB branch in actionPerformed.
		splitB = new JButton(Language.string("Aggiungi/Rimuovi split"));
		splitB.addActionListener(this);

		JPanel pannelloDx = new JPanel();
		pannelloDx.setLayout(new BorderLayout());

		// ====================PANNELLO DATI=======================
		pannelloDati.add(pannelloLibreria);
		pannelloDati.add(pannelloCircuito);
		pannelloDati.add(pannelloCoordinate);
		pannelloDx.add(pannelloDati, BorderLayout.CENTER);
		pannelloDx.add(splitB, BorderLayout.SOUTH);

		// aggiungo il pannello dati e la lista al pannello centrale
		pannelloCentrale.add(listScroller, BorderLayout.WEST);
		pannelloCentrale.add(pannelloDx, BorderLayout.CENTER);

		// aggiungo il pannello centrale al pannello principale

		pannelloPrincipale.add(pannelloCentrale, BorderLayout.CENTER);
	}

	/**
	 * Appends the circuit and immediately rewrites fileDestinazione with every crossing of every
	 * circuit. The import action calls it on a hidden dialog whose target is the default library,
	 * which is how a circuit is copied into that file.
	 */
	public void aggiungiCircuito(Circuit circuitoEsterno) {

		System.out.println(String.format("Numero circuiti = %d", this.elencoCircuitiLM.size()));
		this.elencoCircuitiLM.addElement(circuitoEsterno);
		Circuit c;

		try {
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(
					fileDestinazione)));
			for (int i = 0; i < elencoCircuitiLM.size(); i++) {
				c = (Circuit) elencoCircuitiLM.elementAt(i);
				for (int split = 0; split < c.numeroAttraversamenti(); split++) {

					out.println(c.getMinilapString(i, split));

				}
			}
			out.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Replaces the circuit at index in place, keeping its list position, then rewrites the whole
	 * target file the same way aggiungiCircuito does.
	 */
	public void sostituisciCircuito(Circuit circuitoEsterno, int index) {
		this.elencoCircuitiLM.remove(index);
		this.elencoCircuitiLM.add(index, circuitoEsterno);
		Circuit c;

		try {
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(
					fileDestinazione)));
			for (int i = 0; i < elencoCircuitiLM.size(); i++) {
				c = (Circuit) elencoCircuitiLM.elementAt(i);

				for (int split = 0; split < c.numeroAttraversamenti(); split++) {

					out.println(c.getMinilapString(i, split));
				}
			}
			out.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Rebuilds the crossing selector for the given circuit. Entry 0 is the finish, entries 1 to
	 * n-1 are the splits, and the "Inserisci.." entry sits at index n. For example, with 3
	 * crossings the entries are TRAGUARDO, split 1, split 2, Inserisci.. at index 3. A negative
	 * index (no selection) leaves the combo untouched. Selecting entry 0 at the end fires the
	 * combo action, which disables the split button and displays the finish crossing.
	 */
	public void aggiornaComboBox(int numeroCircuito) {
		// per aggiornare l'elenco dei possibili split da visualizzare
		// numeroCircuito è l'indice del dell'elemento da cui partire
		int numeroAttraversamenti;
		Circuit c;
		if (numeroCircuito > -1) {
			c = (Circuit) elencoCircuitiLM.elementAt(numeroCircuito);
			numeroAttraversamenti = c.numeroAttraversamenti();
			numeroSplitCB.removeAllItems();
			numeroSplitCB.insertItemAt("TRAGUARDO", 0);
			if (numeroAttraversamenti > 0) {
				for (int i = 1; i < numeroAttraversamenti; i++) {
					// aggiunge un elemento all'array di oggetti (TRG e sparring
					// gia' fatti)
					numeroSplitCB.insertItemAt(c.getAttraversamento(i).toString(), i);
				}
			}
			// Index n is past the last crossing, so when it is selected visualizzaElemento shows
			// zeroed fields and the split button appends a new crossing.
			numeroSplitCB.insertItemAt(Language.string("Inserisci.."), numeroAttraversamenti); // aggiunge
																				// en
																				// elemento
																				// dell'array
			numeroSplitCB.setSelectedIndex(0);
		}
	}

	/**
	 * Fills the right-hand panel from crossing split of circuit indice. An index of -1 uses a
	 * blank placeholder circuit, so the fields can show "no selection" without touching the model.
	 * A split index at or past the crossing count (the "Inserisci.." entry) resets the coordinates
	 * to zero and clears the direction.
	 */
	public void visualizzaElemento(int indice, int split) {

		Circuit c = new Circuit(null, (float) 0.0, "N", (float) 0.0, "E", 0, 0); // inizializzo
																																			// circuito
		if (indice != -1) {
			c = (Circuit) elencoCircuitiLM.elementAt(indice);
		}

		nomeTF.setText(c.toString());
		if (split < c.numeroAttraversamenti()) {
			latitudineTF.setValue(c.getAttraversamento(split).getLatitudine());

			// The hemisphere and direction combos hold {N, S} and {E, W}, so any value other than
			// "N" or "E" selects index 1.
			if (c.getAttraversamento(split).getEmisfero().equals("N")) {
				emisferoTF.setSelectedIndex(0);
			} else {
				emisferoTF.setSelectedIndex(1);
			}

			longitudineTF.setValue(c.getAttraversamento(split).getLongitudine());
			if (c.getAttraversamento(split).getVerso().equals("E")) {
				versoTF.setSelectedIndex(0);
			} else {
				versoTF.setSelectedIndex(1);
			}
			direzioneTF.setText(((Integer) c.getAttraversamento(split).getDirezione()).toString());
			// A stored direction marked invalid is shown as an empty field rather than its numeric
			// value.
			if (!c.getAttraversamento(split).isDirezioneValida()){
				direzioneTF.setText("");
			} 

		} else { // se mi trovo su uno split che non esiste o su un elemento
					// vuoto

			latitudineTF.setValue(0);
			longitudineTF.setValue(0);
			emisferoTF.setSelectedIndex(0);
			versoTF.setSelectedIndex(0);
			direzioneTF.setText("");
		}

	}

	/**
	 * Copies the panel's current values into one crossing of one circuit; both indices must refer
	 * to existing elements. Nothing is written to disk here; callers follow it with salvaLista.
	 */
	public void inserisciDatiDaPannello(int numeroCircuito, int numeroAttraversamento) {
		((Circuit) elencoCircuitiLM.elementAt(numeroCircuito)).getAttraversamento(
				numeroAttraversamento).setEmisfero((String) emisferoTF.getSelectedItem());
		((Circuit) elencoCircuitiLM.elementAt(numeroCircuito)).getAttraversamento(
				numeroAttraversamento).setVerso((String) versoTF.getSelectedItem());
		// String.equals(null) is false for any string, so this sets the direction as valid; it is
		// cleared below only if the text does not parse as an integer.
		if (direzioneTF.getText().equals(null)) {
			((Circuit) elencoCircuitiLM.elementAt(numeroCircuito)).getAttraversamento(
					numeroAttraversamento).setDirezioneValida(false);
		} else {
			((Circuit) elencoCircuitiLM.elementAt(numeroCircuito)).getAttraversamento(
					numeroAttraversamento).setDirezioneValida(true);
		}
		try {
			((Circuit) elencoCircuitiLM.elementAt(numeroCircuito)).getAttraversamento(
					numeroAttraversamento).setDirezione(
					Integer.parseInt(direzioneTF.getText()));
		} catch (NumberFormatException ex) {
			((Circuit) elencoCircuitiLM.elementAt(numeroCircuito)).getAttraversamento(
					numeroAttraversamento).setDirezioneValida(false);
		}
		// Parsing the formatted text, such as "4530.5000", yields the plain float 4530.5. If
		// either field fails to parse, both coordinates are set to zero and an error dialog is
		// shown.
		try {
			((Circuit) elencoCircuitiLM.elementAt(numeroCircuito)).getAttraversamento(
					numeroAttraversamento).setLatitudine(
					(Float.valueOf(latitudineTF.getText())).floatValue());
			((Circuit) elencoCircuitiLM.elementAt(numeroCircuito)).getAttraversamento(
					numeroAttraversamento).setLongitudine(
					(Float.valueOf(longitudineTF.getText())).floatValue());
		} catch (NumberFormatException ex) {
			((Circuit) elencoCircuitiLM.elementAt(numeroCircuito)).getAttraversamento(
					numeroAttraversamento).setLatitudine(0.0);
			((Circuit) elencoCircuitiLM.elementAt(numeroCircuito)).getAttraversamento(
					numeroAttraversamento).setLongitudine(0.0);
			JOptionPane.showMessageDialog(this, Language.string("Dati inseriti non accettabili"),
					Language.string("ATTENZIONE"),
					JOptionPane.ERROR_MESSAGE);

		}

	}

	/**
	 * Replaces the model's contents with the circuits in f. A line starting "T," or "t," begins a
	 * new circuit. A line starting "S," or "s," adds a split to the most recently read circuit, so
	 * split lines must come after their finish line. All other lines are ignored. The file label,
	 * the save target and the up/down state are updated even if reading fails with an IOException.
	 */
	public void caricaDaFile(File f) {
		try {
			elencoCircuitiLM.removeAllElements();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(f)));
			String line;
			Circuit c;
			while ((line = in.readLine()) != null) {
				// lettura linea per linea del file
				System.out.println(line);
				if (line.startsWith("T,") || line.startsWith("t,")) { // controlla
																		// che
																		// il
																		// primo
																		// carattere
																		// della
																		// stringa
																		// sia
																		// 'T'
																		// e quindi
																		// identifica
																		// un
																		// traguardo
					c = new Circuit(line);
					elencoCircuitiLM.addElement(c);
				}

				if (line.startsWith("S,") || line.startsWith("s,")) {
					((Circuit) elencoCircuitiLM.elementAt(elencoCircuitiLM.size() - 1))
							.aggiungiSplit(line);
				}
			}
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// Controls are enabled only when something was loaded. An empty file does not disable
		// controls that were already enabled.
		if (elencoCircuitiLM.getSize() != 0) {
			abilitaTutto(true);
		}

		// serve per copiare il percorso del file che voglio corrisponda sia a
		// quello di salvatggio che di apertura
		apriTF.setText(f.getName());
		fileDestinazione = f; // salvo il percorso del file
		salvaTF.setText(f.getName());

		controllaSuGiu();

		System.out.println("libreria=" + apriTF.getText());
		// Import writes into defaultCircuits.cir, so the button is disabled while that same file
		// is the open library.
		if (apriTF.getText().endsWith("defaultCircuits.cir")) {
			importaB.setEnabled(false);
		} else {
			importaB.setEnabled(true);
		}

	}

	/**
	 * Validates the panel text before saving. A direction outside 0 to 360 becomes 0; a
	 * non-integer direction clears the field. Latitude is reset when its first two digits exceed
	 * 90 or the next two exceed 59. For example, "9130.0000" and "4560.0000" both reset, while
	 * "4530.0000" passes. Longitude uses three degree digits (up to 180) and then two minute
	 * digits. The substring reads assume the formatter's fixed-width text.
	 */
	public void verificaFormato() {

		Integer i;
		String s;
		try {
			i = Integer.parseInt(direzioneTF.getText());
			if (i.intValue() > 360 || i.intValue() < 0)
				i = 0;
			direzioneTF.setText(i.toString());
		} catch (NumberFormatException ex) {
			direzioneTF.setText(null);
		}

		s = latitudineTF.getText();

		if (Integer.parseInt(s.substring(0, 2)) > 90 || Integer.parseInt(s.substring(2, 4)) > 59) {
			latitudineTF.setValue(0);
		}

		s = longitudineTF.getText();

		if (Integer.parseInt(s.substring(0, 3)) > 180 || Integer.parseInt(s.substring(3, 5)) > 59) {
			longitudineTF.setValue(0);
		}

	}

	/**
	 * Toggles the editing controls as a group. The split button is only ever disabled here;
	 * enabling it is left to the combo handler, which turns it on when a split entry is chosen.
	 */
	public void abilitaTutto(boolean abilita) {

		nomeTF.setEnabled(abilita);
		latitudineTF.setEnabled(abilita);
		longitudineTF.setEnabled(abilita);
		direzioneTF.setEnabled(abilita);
		emisferoTF.setEnabled(abilita);
		versoTF.setEnabled(abilita);
		numeroSplitCB.setEnabled(abilita);
		salva2B.setEnabled(abilita);
		eliminaB.setEnabled(abilita);
		cancelB.setEnabled(abilita);
		if (!abilita) {
			splitB.setEnabled(abilita);
		}
	}

	/**
	 * Swaps the selected circuit with the next one and keeps it selected. It does nothing with no
	 * selection or at the bottom. The file is not rewritten, so the new order persists only after
	 * a save.
	 */
	public void muoviGiu() {
		int indice = list.getSelectedIndex();
		if (indice == -1)
			return;
		if (indice == elencoCircuitiLM.getSize() - 1)
			return;
		Object selValue = elencoCircuitiLM.remove(indice);
		elencoCircuitiLM.add(indice + 1, selValue);
		list.setSelectedIndex((int) (indice + 1));
	}

	/**
	 * Mirror of muoviGiu: swaps with the previous circuit and does nothing at the top or with no
	 * selection.
	 */
	public void muoviSu() {
		int indice = list.getSelectedIndex();
		if (indice == -1)
			return;
		if (indice == 0)
			return;
		Object selValue = elencoCircuitiLM.remove(indice);
		elencoCircuitiLM.add(indice - 1, selValue);
		list.setSelectedIndex((int) (indice - 1));
	}

	/**
	 * Normalises the target first. ".cir" is appended if missing, and the path is made absolute so
	 * getParentFile is non-null. A missing file is created when its parent directory exists and is
	 * writable. An existing but unwritable file, or an unusable directory, shows an error and
	 * aborts without writing. Then every crossing of every circuit is written in list order.
	 */
	public void salvaLista() {
		// riscrive il file per rendere definitivo il riordino
		int split = 0;
		if (!fileDestinazione.getName().endsWith("." + CIRC_EXTENSIONS)) {// cioe' se
			// il
			// nome
			// del
			// nuovo
			// file
			// non
			// ha
			// l'estensione
			// desiderata
			fileDestinazione = new File(fileDestinazione.getPath() + "." + CIRC_EXTENSIONS);
		}
		if (!fileDestinazione.isAbsolute()) {
			fileDestinazione = new File(fileDestinazione.getAbsolutePath());
		}
		if (!fileDestinazione.exists() || !fileDestinazione.canWrite()) {
			if (fileDestinazione.exists() || !fileDestinazione.getParentFile().exists()
					|| !fileDestinazione.getParentFile().isDirectory()
					|| !fileDestinazione.getParentFile().canWrite()) {
				// se il file non e' giusto e neanche la cartella
				// allora e' inutile che vada avanti
				// riunisco tutti questi motivi grazie all'operatore logico ||
				JOptionPane.showMessageDialog(this, Language.string("Nome del file o percorso non valido"),
						Language.string("ATTENZIONE"),
						JOptionPane.ERROR_MESSAGE);
				return;
			} else {
				try {
					fileDestinazione.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		Circuit c;

		try {
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(
					fileDestinazione)));
			for (int i = 0; i < elencoCircuitiLM.size(); i++) {
				c = (Circuit) elencoCircuitiLM.elementAt(i);
				for (split = 0; split < c.numeroAttraversamenti(); split++) {

					out.println(c.getMinilapString(i, split));
				}
			}
			out.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Keeps the move buttons consistent with the selection. With a single circuit, index 0 is also
	 * the last index, so both buttons end up disabled.
	 */
	public void controllaSuGiu() {
		// controlla dove si trova l'indice e disattiva o riattiva
		// di conseguenza i pulsanti muovi giu e muovi su

		if (list.getSelectedIndex() == 0 || list.getSelectedIndex() == -1) {
			// e' in cima alla lista
			upB.setEnabled(false);
		} else {
			upB.setEnabled(true);
		}

		if (list.getSelectedIndex() == elencoCircuitiLM.getSize() - 1
				|| list.getSelectedIndex() == -1) {
			downB.setEnabled(false);
		} else {
			downB.setEnabled(true);
		}

	}

	/**
	 * On each selection change, rebuilds the crossing combo for the new circuit, shows its finish
	 * crossing and refreshes the move buttons. With no selection, the placeholder circuit is
	 * displayed instead.
	 */
	@Override
	public void valueChanged(ListSelectionEvent arg0) {

		aggiornaComboBox(list.getSelectedIndex());
		visualizzaElemento(list.getSelectedIndex(), 0);
		numeroSplitCB.setSelectedIndex(0);
		controllaSuGiu();
	}

	/**
	 * Any JButton goes into the first branch, where each source check runs in turn. Any other
	 * source is cast to JComboBox; numeroSplitCB is the only combo registered with this listener.
	 */
	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		// ============================== PULSANTI NON COMBOBOX
		// ======================================

		int indiceSelezionato, proseguire, split;
		Circuit c;
		if (e.getSource().getClass().equals(apriB.getClass())) {

			JButton source = (JButton) e.getSource();

			// Deleting index 2, for example, first selects and shows index 1, then removes index
			// 2. Deleting index 0 has no previous element, so the new first circuit is selected
			// afterwards if any remain. The file is rewritten right after the removal.
			if (source.equals(eliminaB) || source.equals(cancelB)) {
				indiceSelezionato = list.getSelectedIndex(); // prelevo l'indice
																// dell'elemento
																// selezionato
				if (indiceSelezionato != -1) {
					proseguire = JOptionPane
							.showConfirmDialog(
									this,
											Language.string("Vuoi cancellare definitivamente il circuito selezionato?"),
											Language.string("ATTENZIONE"),
									JOptionPane.YES_NO_OPTION);
					if (proseguire == JOptionPane.CLOSED_OPTION) {
						return;
					} else if (proseguire == JOptionPane.NO_OPTION) {
						return;
					}
					// prosegue per gli altri casi

					visualizzaElemento(indiceSelezionato - 1, 0); // visualizza
					// l'elemento
					// precedente
					// al
					// cancellato
					numeroSplitCB.setSelectedIndex(0);
					list.setSelectedIndex(indiceSelezionato - 1); // seleziona l'elemento
																	// precedente
																	// al
																	// cancellato
					elencoCircuitiLM.remove(indiceSelezionato); // infine,
																// cancella il
																// circuito
					if (indiceSelezionato == 0 && elencoCircuitiLM.getSize() != 0) {
						list.setSelectedIndex(0);
					}
					// se e' stato cancellato il primo circuito, il successivo
					// acquisisce l'indice del primo

					salvaLista(); // salva le modifiche al file

				}

				// Runs even when nothing was selected, so an empty list always leaves the editing
				// controls disabled.
				if (elencoCircuitiLM.getSize() == 0) {
					abilitaTutto(false);
				}
				controllaSuGiu();

			}

			if (source.equals(esciB)) {
				dispose();
			}

			// Appends a zeroed circuit named "NUOVO" at the end. The first element is selected
			// only when nothing was selected before, so an existing selection is kept. The new
			// circuit is saved immediately.
			if (source.equals(nuovoB) || source.equals(addB)) {
				c = new Circuit("NUOVO", (float) 0.0, "N", (float) 0.0, "E", 0, 0);
				elencoCircuitiLM.addElement(c);
				if (list.getSelectedIndex() == -1) {
					list.setSelectedIndex(0);
					abilitaTutto(true);
				}
				controllaSuGiu();
				salvaLista(); // salvo il nuovo circuito
			}

			// The chooser starts in the remembered "libreriaCircuitiIn" directory, and the
			// directory it ends in is stored back even when the dialog is cancelled.
			if (source.equals(apriB) || source.equals(openB)) {
				JFileChooser fileChooser = new JFileChooser();
                                FileNameExtensionFilter filter = new FileNameExtensionFilter(Language.string("Elenco circuiti"), CIRC_EXTENSIONS);
                                fileChooser.setFileFilter(filter);
                                String s = DanasPreferences.getPrefDirectory("libreriaCircuitiIn");
                                if(s != null)
                                    fileChooser.setCurrentDirectory(new File(s));
				int res = fileChooser.showOpenDialog(this);
                                DanasPreferences.setPrefDirectory("libreriaCircuitiIn", fileChooser.getCurrentDirectory().toString());
				if (res == JFileChooser.APPROVE_OPTION) {
                                        File f = fileChooser.getSelectedFile();
                                        // forza il permesso di lettura del file
                                        try{
                                            // Any exception from setReadable is ignored, and
                                            // loading is attempted regardless.
                                            f.setReadable(true);
                                        }catch(Exception ex){}
					caricaDaFile(f);
					list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					// previene
					// la
					// opportunita'
					// di
					// selezionare
					// piu di un
					// elemento
					// nella
					// lista
					list.setSelectedIndex(0); // fa come se
					// cliccassi
					// sull'elemento
					// 0;
					if (elencoCircuitiLM.size() > 0) {
						visualizzaElemento(0, 0);
					}

				}

			}

			// Save-as only changes the target file and its label; nothing is written until the
			// next action that calls salvaLista.
			if (source.equals(salvaB) | source.equals(saveB)) {
				// salva come

				JFileChooser fileChooser = new JFileChooser();
                                    FileNameExtensionFilter filter = new FileNameExtensionFilter(Language.string("Elenco circuiti"), CIRC_EXTENSIONS);
                                    fileChooser.setFileFilter(filter);
                                    String s = DanasPreferences.getPrefDirectory("libreriaCircuitiOut");
                                    if(s != null)
                                        fileChooser.setCurrentDirectory(new File(s));

				int returnVal = fileChooser.showSaveDialog(this);
                                    DanasPreferences.setPrefDirectory("libreriaCircuitiOut", fileChooser.getCurrentDirectory().toString());
				File f = fileChooser.getSelectedFile();
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					fileDestinazione = f; // setta il file in cui salvare
					salvaTF.setText(f.getName());
				}

			}

			if (source.equals(salva2B)) {
				// salva

				split = 0;
				// Names longer than 8 characters are cut to their first 8 before saving, with a
				// warning shown.
				if (nomeTF.getText().length() > 8) {
					nomeTF.setText(nomeTF.getText().substring(0, 8));
					JOptionPane.showMessageDialog(this,
							Language.string("Il nome del circuito deve avere massimo 8 caratteri"),
									Language.string("ATTENZIONE"),
							JOptionPane.ERROR_MESSAGE);
				}
				verificaFormato();
				split = numeroSplitCB.getSelectedIndex();
				// Panel data is stored only when the combo points at an existing crossing. On
				// "Inserisci.." nothing is copied, but the file is still rewritten. The circuit
				// name is always stored on crossing 0. A circuit must be selected, since its index
				// is read without a check.
				if (split < ((Circuit) elencoCircuitiLM.elementAt(list.getSelectedIndex())).numeroAttraversamenti())
				// verifica che l'elemento esista
				{
					((Circuit) elencoCircuitiLM.elementAt(list.getSelectedIndex())).getAttraversamento(
							0).setNome(nomeTF.getText()); // setta il nome sul
															// traguardo
					inserisciDatiDaPannello(list.getSelectedIndex(), split);
				}
				salvaLista();

			}

			// Importing constructs a second, never-shown dialog. Its constructor loads
			// ./defaultCircuits.cir and makes it the write target, so aggiungiCircuito appends the
			// selected circuit there and leaves the current library unchanged.
			if (source.equals(importaB)) {
				// serve per mettere un nuovo circuito nella lista defaultCircuit
				System.out.println("premuto importa");
				indiceSelezionato = -1;
				indiceSelezionato = list.getSelectedIndex();
				if (indiceSelezionato == -1)
					return;

				c = (Circuit) elencoCircuitiLM.elementAt(indiceSelezionato);
				CircuitSplitDialog d = new CircuitSplitDialog(null);
				d.aggiungiCircuito(c);
				JOptionPane.showMessageDialog(
						this,
								Language.string("Circuito inserito nei circuiti di Default"), Language.string("INFO"),
						JOptionPane.INFORMATION_MESSAGE);

			}

			if (source.equals(splitB)) {

				split = numeroSplitCB.getSelectedIndex();
				c = (Circuit) elencoCircuitiLM.elementAt(list.getSelectedIndex());

				// An index between 1 and n-1 is an existing split and is removed after
				// confirmation; the finish at index 0 is never removed here. After removal the
				// split names are renumbered and the combo moves to the previous entry. For
				// example, removing split 2 of 4 crossings leaves 3 crossings with entry 1
				// selected.
				if (split > 0
						&& split < ((Circuit) elencoCircuitiLM.elementAt(list.getSelectedIndex()))
								.numeroAttraversamenti()) {

					proseguire = JOptionPane.showConfirmDialog(this,
							Language.string("Vuoi cancellare definitivamente l'intertempo selezionato?"),
									Language.string("ATTENZIONE"),
							JOptionPane.YES_NO_OPTION);
					if (proseguire == JOptionPane.CLOSED_OPTION) {
						return;
					} else if (proseguire == JOptionPane.NO_OPTION) {
						return;
					}

					c.rimuoviSplit(split);
					c.riordinaNomiSplit();
					aggiornaComboBox(list.getSelectedIndex());
					numeroSplitCB.setSelectedIndex(split - 1);
					salvaLista();

				} else if (split > 0) {

					// Reached only on the "Inserisci.." entry, where split equals the crossing
					// count. A zeroed crossing is appended at that index and then filled from the
					// panel. With 3 crossings, the new one becomes index 3, the combo selects it,
					// and "Inserisci.." moves to index 4.
					c.aggiungiSplit(c.numeroAttraversamenti(), (float) 0.0, "N", (float) 0.0, "E",
							0, 0, 0);
					inserisciDatiDaPannello(list.getSelectedIndex(), c.numeroAttraversamenti() - 1);
					aggiornaComboBox(list.getSelectedIndex());
					numeroSplitCB.setSelectedIndex(c.numeroAttraversamenti() - 1);
					salvaLista();

				}

			}
			if (source.equals(upB)) {
				muoviSu();
			}
			if (source.equals(downB)) {
				muoviGiu();
			}

		} else {
			// ============================ COMBO BOX================================

			JComboBox source = (JComboBox) e.getSource();
			if (source.equals(numeroSplitCB)) {
				// Index 0 (the finish) and -1 (the empty combo during rebuilds) disable the split
				// button; any split or "Inserisci.." entry enables it.
				if (source.getSelectedIndex() < 1) {
					splitB.setEnabled(false);
				} else {
					splitB.setEnabled(true);
				}

				// Skips the display while the combo is being cleared or while no circuit is
				// selected, because both indices are needed to pick a crossing.
				if (list.getSelectedIndex() != -1 && source.getSelectedIndex() != -1) {
					visualizzaElemento(list.getSelectedIndex(), source.getSelectedIndex());
				}
			}

		}
	}

}
