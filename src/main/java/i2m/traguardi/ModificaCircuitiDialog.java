/*
 * Edits a library of circuits, each made of numbered crossing points: index 0 is the finish line
 * and higher indices are splits. At construction the dialog reads a .cir text file into the list
 * model elencoCircuitiLM and sorts it. Selecting a list entry loads it into the working copy
 * circuitoAttuale, the form fields and the map. Field edits are written into circuitoAttuale for
 * the split in indiceSplitPrecedente, and must be written before another split is shown so they
 * are not lost. Save copies circuitoAttuale back into the list and rewrites fileDestinazione.
 * Listeners are detached while combo boxes are changed by code, so those changes do not re-enter
 * actionPerformed.
 */
package i2m.traguardi;

import i2m.DanasPreferences;
import i2m.Language;
import i2m.mappa.Mappa2D;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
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
import java.util.Arrays;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Classe che permette la creazione/modifica di intertempi e traguardi per i circuiti.
 */
public class ModificaCircuitiDialog extends JDialog implements ListSelectionListener, ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Extension, without the dot, that salvaLista appends when the target file name lacks it;
	 * "lib" becomes "lib.cir".
	 */
	private static final String CIRC_EXTENSIONS = "cir";

	JButton nuovoB, eliminaB, esciB, splitB;
	JButton openB, save, addB, saveB;
	JButton mappaMoveB, mappaViewPB, mappaViewMB, mappaSplitInB;

	JTextField nomeTF;
	JTextField direzioneTF;
	JTextField tempoTF;
	JComboBox<String> emisferoTF, versoTF, numeroSplitCB;

	JPanel cards;
	CardLayout centerCL;

	/**
	 * Holds Circuit objects typed as Object. The position of each circuit is the index passed to
	 * getMinilapString when the file is written, and it is the index used by the JList selection.
	 */
	DefaultListModel<Object> elencoCircuitiLM;

	JList<Object> list;

	/**
	 * File that every write goes to. caricaDaFile sets it, and salvaLista may replace it with a
	 * name ending in .cir and an absolute path.
	 */
	File fileDestinazione;

	JFormattedTextField latitudineTF, longitudineTF;
	/**
	 * Map panel that shows the crossings of circuitoAttuale; it receives them through
	 * importaTraguardiDialog after each change.
	 */
	Mappa2D mappaGPS;

	/** Gestisce le modifiche da fare sul circuito aperto */
	Circuit circuitoAttuale = new Circuit(null, 0f, "N", 0f, "E", 0, 0);

	/** Tiene traccia dell'indice dell'intertempo che si è modificato e non
	 * ancora salvato nel circuitoAttuale */
	int indiceSplitPrecedente = 0;

	/**
	 * True only while the constructor runs. It stops actionPerformed from pushing field values
	 * into circuitoAttuale while programmatic setSelectedIndex calls fire action events.
	 */
	boolean avvio = true;


	/**
	 * Builds the components before loading, because caricaDaFile calls abilitaTutto, which needs
	 * the fields to exist. The first entry is shown only when the loaded list is not empty.
	 */
	public ModificaCircuitiDialog(Frame owner) {
		super(owner, Language.string("Modifica/Crea Traguardi"), true);

		elencoCircuitiLM = new DefaultListModel<>();
		elencoCircuitiLM.clear();

		costruisciInterfaccia();
		pack();
		// pack computes a layout, but the fixed 850x420 size set next is the size actually used.
		setSize(new Dimension(850, 420));

		// Costruisce la finestra di dialogo predisponendo l'elenco
		// di traguardi presenti nel file situato nel default directory
		// o un file vuoto
		File f = new File("./defaultCircuits.cir");
		// A missing or unreadable file is caught inside caricaDaFile, leaving an empty list and
		// the dialog still usable.
		caricaDaFile(f);

		// Sorting happens after loading and before selection, so index 0 is the first circuit in
		// natural order.
		sort(elencoCircuitiLM);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Se il numero di traguardi/intertempi creati per il
		// default directory non è nullo, viene completata la
		// costruzione dell'interfaccia con i dati relativi al
		// traguardo/intertempo di indice=0
		if(elencoCircuitiLM.size() > 0) {
			// Selecting index 0 and then calling visualizzaElemento and aggiornaComboBox fills the
			// form and the split combo for that circuit.
			list.setSelectedIndex(0);
			visualizzaElemento(0);
			aggiornaComboBox();
		}

		// Kept as the target even if loading failed, so a later save creates the default file.
		fileDestinazione = f;
		// From here on, field and combo events update circuitoAttuale.
		avvio = false;
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	/**
	 * Procedura generale di costruzione interfaccia del menu'
	 * modifica/crea traguardi.
	 */
	public void costruisciInterfaccia() {
		// Layout: the circuit list with its buttons on the west, the info form and split button in
		// the centre, and the map with its tool buttons on the east.
		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		setContentPane(pannelloPrincipale);

		// [Sinistra]
		// Bottoni di salvataggio dei traguardi
		JPanel pannelloBottoniLista = new JPanel();
		URL ImgUrl = getClass().getResource("/pix/fileopen.png");

		ImgUrl = getClass().getResource("/pix/filesave.png");
		saveB = new JButton(new ImageIcon(ImgUrl));
		saveB.addActionListener(this);
		saveB.setToolTipText(Language.string("Salva libreria"));
		pannelloBottoniLista.add(saveB);

		// Bottoni di modifica del numero di traguardi
		ImgUrl = getClass().getResource("/pix/add.png");
		addB = new JButton(new ImageIcon(ImgUrl));
		addB.addActionListener(this);
		addB.setToolTipText(Language.string("Aggiungi circuito"));
		pannelloBottoniLista.add(addB);

		ImgUrl = getClass().getResource("/pix/sub.png");
		eliminaB = new JButton(new ImageIcon(ImgUrl));
		eliminaB.addActionListener(this);
		eliminaB.setToolTipText(Language.string("Elimina circuito"));
		pannelloBottoniLista.add(eliminaB);

		// Lista traguardi/intertempi
		JPanel pannelloCentrale = new JPanel(new BorderLayout());
		list = new JList<>(elencoCircuitiLM);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setLayoutOrientation(JList.VERTICAL);
		list.setSelectedIndex(0);
		list.addListSelectionListener(this);

		JScrollPane listScroller = new JScrollPane(list);
		listScroller.setPreferredSize(new Dimension(150, 100));
		listScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		// [Centro|Destra]
		// Combo box per scegliere quale intertempo della lista si vuole
		// modificare
		String[] splitList = { "1", "2" };
		// The two placeholder items are removed a few lines below, before the listener is
		// attached, so no action event is handled here; aggiornaComboBox fills the real items
		// later.
		numeroSplitCB = new JComboBox<>(splitList);
		numeroSplitCB.setSelectedIndex(0);
		numeroSplitCB.setPreferredSize(new Dimension(120, 20));
		numeroSplitCB.setMaximumSize(new Dimension(120, 20));
		numeroSplitCB.removeAllItems();
		numeroSplitCB.addActionListener(this);
		indiceSplitPrecedente = 0;

		// [Centro|Destra]
		// Label da visualizzare accanto alla combo box
		JLabel numeroSplitLabel = new JLabel("N°         :");
		numeroSplitLabel.setLabelFor(latitudineTF);

		// [Centro|Destra]
		// Coordina Latitudine del traguardo da modificare
        NumberFormat latitudineFormat = NumberFormat.getNumberInstance(Locale.US);
        // Exactly four integer and four fraction digits with Locale.US give text such as 45.5
        // shown as "0045.5000". inserisciDatiDaPannelloCircuitoAttuale parses this text with
        // Double.valueOf, and verificaFormato reads degrees from characters 0-2 and minutes from
        // characters 2-4.
        latitudineFormat.setMinimumIntegerDigits(4);
        latitudineFormat.setMaximumIntegerDigits(4);
        latitudineFormat.setMinimumFractionDigits(4);
        latitudineFormat.setMaximumFractionDigits(4);
        latitudineFormat.setGroupingUsed(false);

		// Enter in this field fires actionPerformed, which writes the edited value into
		// circuitoAttuale.
		latitudineTF = new JFormattedTextField(latitudineFormat);
		latitudineTF.setHorizontalAlignment(SwingConstants.TRAILING);
		latitudineTF.setMaximumSize(new Dimension(120, 20));
		latitudineTF.addActionListener(this);

		// [Centro|Destra]
		// Label da visualizzare accanto al campo di testo
		JLabel latitudineLabel = new JLabel(Language.string("Latitudine :"));
		latitudineLabel.setLabelFor(latitudineTF);

		// [Centro|Destra]
		// Emisfero in cui e' situato il traguardo da modificare
		String[] emisferoList = { "N", "S" };
		emisferoTF = new JComboBox<>(emisferoList);
		emisferoTF.setSelectedIndex(0);
		emisferoTF.setMaximumSize(new Dimension(120, 20));
		emisferoTF.addActionListener(this);

		// [Centro|Destra]
		// Label da visualizzare accanto alla combo box
		JLabel emisferoLabel = new JLabel(Language.string("Emisfero :"));
		emisferoLabel.setLabelFor(emisferoTF);

		// [Centro|Destra]
		// Coordina Longitudine del traguardo da modificare
		NumberFormat longitudineFormat = NumberFormat.getNumberInstance(Locale.US);
        // Five integer digits put degrees in characters 0-3 and minutes in characters 3-5, for
        // example "00912.5000", which is the layout verificaFormato checks.
        longitudineFormat.setMinimumIntegerDigits(5);
        longitudineFormat.setMaximumIntegerDigits(5);
        longitudineFormat.setMinimumFractionDigits(4);
        longitudineFormat.setMaximumFractionDigits(4);
        longitudineFormat.setGroupingUsed(false);

		longitudineTF = new JFormattedTextField(longitudineFormat);
		longitudineTF.setHorizontalAlignment(SwingConstants.TRAILING);
		longitudineTF.setMaximumSize(new Dimension(120, 20));
		longitudineTF.addActionListener(this);

		// [Centro|Destra]
		// Label da visualizzare accanto al campo di testo
		JLabel longitudineLabel = new JLabel(Language.string("Longitudine :"));
		longitudineLabel.setLabelFor(longitudineTF);

		// [Centro|Destra]
		// Verso da cui proviene il traguardo da modificare
		String[] versoList = { "E", "W" };
		versoTF = new JComboBox<>(versoList);
		versoTF.setSelectedIndex(0);
		versoTF.setMaximumSize(new Dimension(120, 20));
		versoTF.addActionListener(this);

		// [Centro|Destra]
		// Label da visualizzare accanto alla combo box
		JLabel versoLabel = new JLabel(Language.string("Verso :"));
		versoLabel.setLabelFor(versoTF);

		// [Centro|Destra]
		// Direzione di attraversamento del traguardo da modificare
		direzioneTF = new JTextField("", 20);
		direzioneTF.setHorizontalAlignment(SwingConstants.TRAILING);
		direzioneTF.setMaximumSize(new Dimension(120, 20));
		direzioneTF.addActionListener(this);

		// [Centro|Destra]
		// Label da visualizzare accanto al campo di testo
		JLabel direzioneLabel = new JLabel(Language.string("Direzione :"));
		direzioneLabel.setLabelFor(direzioneTF);

		// [Centro|Destra]
		// Tempo minimo di attraversamento del traguardo da modificare
		tempoTF = new JTextField("", 20);
		tempoTF.setHorizontalAlignment(SwingConstants.TRAILING);
		tempoTF.setMaximumSize(new Dimension(120, 20));
		tempoTF.addActionListener(this);

		// [Centro|Destra]
		// Label da visualizzare accanto al campo di testo
		JLabel tempoLabel = new JLabel(Language.string("Tempo min[s] :"));
		tempoLabel.setLabelFor(tempoTF);

		// [Centro|Destra]
		// Pannello in cui vengono visualizzate le informazioni sul traguardo
		// e il file .html di spiegazioni
		JPanel pannelloCoordinate = new JPanel();
		pannelloCoordinate.setLayout(new BoxLayout(pannelloCoordinate, BoxLayout.Y_AXIS));
		TitledBorder title = BorderFactory.createTitledBorder(Language.string("Info"));
		pannelloCoordinate.setBorder(title);
		pannelloCoordinate.setMinimumSize(new Dimension(600, 300));
		pannelloCoordinate.setPreferredSize(new Dimension(600, 300));
		pannelloCoordinate.setMaximumSize(new Dimension(600, 300));

		// Box rigido per permettere di aggiungere controlli con valore di
		// offset costante
		pannelloCoordinate.add(Box.createRigidArea(new Dimension(0, 25)));

		// [Centro|Destra]
		// Campo di testo per il nome del circuito
		nomeTF = new JTextField("", 20);
		nomeTF.setHorizontalAlignment(SwingConstants.LEFT);
		nomeTF.setMaximumSize(new Dimension(120, 20));

		// [Centro|Destra]
		// Label da visualizzare accanto al campo di testo
		JLabel nomeLabel = new JLabel(Language.string("Nome :"));
		nomeLabel.setLabelFor(nomeTF);

		// Pannello con elenco di tutte le informazioni sul circuito
		// da visualizzare nella parte destra della finestra
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		panel.add(nomeLabel);
		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		panel.add(nomeTF);
		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		pannelloCoordinate.add(panel);

		// Box rigido per permettere di aggiungere controlli con valore di
		// offset costante
		pannelloCoordinate.add(Box.createRigidArea(new Dimension(0, 10)));

		// Pannello di intertempi
		panel = new JPanel();
		panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(numeroSplitLabel);
		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		panel.add(numeroSplitCB);
		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		pannelloCoordinate.add(panel);

		// Box rigido per permettere di aggiungere controlli con valore di
		// offset costante
		pannelloCoordinate.add(Box.createRigidArea(new Dimension(0, 10)));

		// Pannello con informazione Latitudine
		panel = new JPanel();
		panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(latitudineLabel);
		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		panel.add(latitudineTF);
		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		pannelloCoordinate.add(panel);

		// Box rigido per permettere di aggiungere controlli con valore di
		// offset costante
		pannelloCoordinate.add(Box.createRigidArea(new Dimension(0, 10)));

		// Pannello con informazione emisfero
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		panel.add(emisferoLabel);
		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		panel.add(emisferoTF);
		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		pannelloCoordinate.add(panel);

		// Box rigido per permettere di aggiungere controlli con valore di
		// offset costante
		pannelloCoordinate.add(Box.createRigidArea(new Dimension(0, 10)));

		// Pannello con informazione Longitudine
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		panel.add(longitudineLabel);
		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		panel.add(longitudineTF);
		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		pannelloCoordinate.add(panel);

		// Box rigido per permettere di aggiungere controlli con valore di
		// offset costante
		pannelloCoordinate.add(Box.createRigidArea(new Dimension(0, 10)));

		// Pannello con informazione verso
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		panel.add(versoLabel);
		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		panel.add(versoTF);
		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		pannelloCoordinate.add(panel);

		// Box rigido per permettere di aggiungere controlli con valore di
		// offset costante
		pannelloCoordinate.add(Box.createRigidArea(new Dimension(0, 10)));

		// Pannello con informazione Direzione
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		panel.add(direzioneLabel);
		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		panel.add(direzioneTF);
		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		pannelloCoordinate.add(panel);

		// Box rigido per permettere di aggiungere controlli con valore di
		// offset costante
		pannelloCoordinate.add(Box.createRigidArea(new Dimension(0, 10)));

		// Pannello con informazione Tempo
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		panel.add(tempoLabel);
		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		panel.add(tempoTF);
		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		pannelloCoordinate.add(panel);

		// Box rigido per permettere di aggiungere controlli con valore di
		// offset costante
		pannelloCoordinate.add(Box.createRigidArea(new Dimension(0, 0)));

		// Pannello per le spiegazioni
		// Utilizzato per visualizzare il file .html di spiegazioni sul menu'
		// modifica/crea traguardi
		JEditorPane editorPane = new JEditorPane();
		editorPane.setEditable(false);
		editorPane.setBackground(null);

		URL testoURL;
		// Picks the Italian help page when the preferred language is "it", and the English page
		// for any other value.
		if (DanasPreferences.getPrefLanguage().equals("it")) {
		    testoURL = getClass().getResource("/res/SpiegazioneModificaCircuiti.html");
		} else {
		    testoURL = getClass().getResource("/res/SpiegazioneModificaCircuiti_en.html");
		}

		// A page that fails to load is only reported on stderr; the pane stays empty and the
		// dialog still opens.
		try {
			editorPane.setPage(testoURL);
		} catch (IOException e) {
			System.err.println("Attempted to read a bad URL: " + testoURL);
		}
		editorPane.setAlignmentX(Component.RIGHT_ALIGNMENT);
		editorPane.setPreferredSize(new Dimension(200, 50));
		pannelloCoordinate.add(editorPane);

		// [Centro|Destra]
		// Bottone per la rimozione/aggiunta di un intertempo
		splitB = new JButton(Language.string("Aggiungi/Rimuovi split"));
		splitB.setPreferredSize(new Dimension(250, 32));
		splitB.addActionListener(this);

		// [Centro|Destra]
		// Pannello in cui inserire il bottone "Aggiungi/Rimuovi split"
		JPanel pannelloSplit = new JPanel();
		pannelloSplit.add(splitB);

		// [Destra]
		// Pannello in cui sono inseriti i bottoni per navigare la mappa
		JPanel pannelloBottoniMappa = new JPanel();

		ImgUrl = getClass().getResource("/pix/move.png");
		mappaMoveB = new JButton(new ImageIcon(ImgUrl));
		mappaMoveB.addActionListener(this);
		mappaMoveB.setToolTipText(Language.string("Muovi"));
		pannelloBottoniMappa.add(mappaMoveB);

		ImgUrl = getClass().getResource("/pix/viewmag+.png");
		mappaViewPB = new JButton(new ImageIcon(ImgUrl));
		mappaViewPB.addActionListener(this);
		mappaViewPB.setToolTipText(Language.string("Zoom In"));
		pannelloBottoniMappa.add(mappaViewPB);

		ImgUrl = getClass().getResource("/pix/viewmag-.png");
		mappaViewMB = new JButton(new ImageIcon(ImgUrl));
		mappaViewMB.addActionListener(this);
		mappaViewMB.setToolTipText(Language.string("Zoom Out"));
		pannelloBottoniMappa.add(mappaViewMB);

		ImgUrl = getClass().getResource("/pix/flag.png");
		mappaSplitInB = new JButton(new ImageIcon(ImgUrl));
		mappaSplitInB.addActionListener(this);
		mappaSplitInB.setToolTipText(Language.string("Aggiungi posizione"));
		pannelloBottoniMappa.add(mappaSplitInB);

		// [Destra]
		// Mappa nella quale e' possibile navigare posizionando i
		// traguardo/intertempi
		mappaGPS = new Mappa2D(null, null);
		mappaGPS.setMappaTracciatiDialog(true, this);
		mappaGPS.attivaModalitaGoogleMaps(true);
		// Starts in the same mode and with the same highlighted button that the mappaMoveB handler
		// sets, so the toolbar state matches the map mode.
		mappaGPS.setMode(5);
		mappaViewMB.setBackground(null);
		mappaMoveB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
		mappaViewPB.setBackground(null);
		mappaSplitInB.setBackground(null);
		mappaGPS.mostraVersi(true);

		// Costruzione dell'interfaccia

		// Pannelli di accorpamento
		JPanel pannelloSx = new JPanel(new BorderLayout());
		JPanel pannelloDx = new JPanel(new BorderLayout());

		// Parte dedicata alle informazioni
		pannelloDx.add(pannelloCoordinate, BorderLayout.CENTER);
		pannelloDx.add(pannelloSplit, BorderLayout.SOUTH);

		// Costruzione parte centrale
		pannelloSx.add(listScroller, BorderLayout.CENTER);
		pannelloSx.add(pannelloBottoniLista, BorderLayout.SOUTH);

		pannelloCentrale.add(pannelloSx, BorderLayout.WEST);
		pannelloCentrale.add(pannelloDx, BorderLayout.CENTER);

		// Costruzione parte destra
		JPanel pannelloMappa = new JPanel(new BorderLayout());
		pannelloMappa.add(mappaGPS.getMappa(), BorderLayout.CENTER);
		pannelloMappa.add(pannelloBottoniMappa, BorderLayout.SOUTH);
		pannelloMappa.setMinimumSize(new Dimension(400,400));
		pannelloMappa.setPreferredSize(new Dimension(400, 400));
		pannelloCentrale.add(pannelloMappa, BorderLayout.EAST);

		pannelloPrincipale.add(pannelloCentrale, BorderLayout.CENTER);
	}

	/**
	 * Appends a circuit supplied by the caller and rewrites fileDestinazione at once in the same
	 * line format as salvaLista, without the extension and path checks that salvaLista does.
	 */
	public void aggiungiCircuito(Circuit circuitoEsterno) {
		System.out.println(String.format("Numero circuiti = %d", elencoCircuitiLM.size()));

		elencoCircuitiLM.addElement(circuitoEsterno);

		try {
			PrintWriter out = new PrintWriter(
					new OutputStreamWriter(
							new FileOutputStream(fileDestinazione)));
			// For each circuit, one line per crossing; getMinilapString receives the circuit's
			// list position and the crossing index.
			for(int i=0; i<elencoCircuitiLM.size(); i++) {
				Circuit c = (Circuit) elencoCircuitiLM.elementAt(i);
				for(int split=0; split<c.numeroAttraversamenti(); split++) {
					out.println(c.getMinilapString(i, split));
				}
			}
			out.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Replaces the circuit at index and rewrites the file. index must be a valid position,
	 * otherwise remove throws before anything is written.
	 */
	public void sostituisciCircuito(Circuit circuitoEsterno, int index) {
		elencoCircuitiLM.remove(index);
		elencoCircuitiLM.add(index, circuitoEsterno);
		try {
			PrintWriter out = new PrintWriter(
					new OutputStreamWriter(
							new FileOutputStream(fileDestinazione)));
			for(int i=0; i<elencoCircuitiLM.size(); i++) {
				Circuit c = (Circuit) elencoCircuitiLM.elementAt(i);
				for(int split=0; split<c.numeroAttraversamenti(); split++) {
					out.println(c.getMinilapString(i, split));
				}
			}
			out.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Aggiorna la combo box che visualizza i numeri degli intertempi
	 * indicizzati
	 */
	public void aggiornaComboBox() {
		// Rebuilds the split combo from circuitoAttuale. For 3 crossings the items are "TRAGUARDO"
		// (0), the toString of crossings 1 and 2, and the insert entry at index 3; choosing that
		// last index lets splitB add a new split.
		int numeroAttraversamenti = circuitoAttuale.numeroAttraversamenti();
		// The listener is removed so that removeAllItems and setSelectedIndex do not run the
		// numeroSplitCB handler, which would write the form into a split mid-rebuild.
		numeroSplitCB.removeActionListener(this);
		numeroSplitCB.removeAllItems();
		numeroSplitCB.insertItemAt("TRAGUARDO", 0);
		if(numeroAttraversamenti > 0) {
			for(int i=1; i<numeroAttraversamenti; i++) {
				numeroSplitCB.insertItemAt(circuitoAttuale.getAttraversamento(i).toString(), i);
			}
		}
		numeroSplitCB.insertItemAt(Language.string("Inserisci.."), numeroAttraversamenti);
		numeroSplitCB.setSelectedIndex(0);
		// Resets the pending split to the finish line, matching the selection made just above.
		indiceSplitPrecedente = 0;
		numeroSplitCB.addActionListener(this);
	}

	/**
	 * Shows crossing 0 of the circuit at indice, or of a blank circuit when indice is -1, which
	 * happens when the first entry is deleted. It then loads circuitoAttuale from that circuit
	 * through copiaCircuito.
	 */
	public void visualizzaElemento(int indice) {
		Circuit c = new Circuit(null, 0f, "N", 0f, "E", 0, 0);
		if(indice != -1) {
			c = (Circuit) elencoCircuitiLM.elementAt(indice);
		}
		nomeTF.setText(c.toString());

		// A circuit with no crossings shows zeroed coordinates, defaults N and E, an empty
		// direction and time "0", and the map is not recentred.
		if(c.numeroAttraversamenti() != 0) {
			latitudineTF.setValue(c.getAttraversamento(0).getLatitudine());
			if(c.getAttraversamento(0).getEmisfero().equals("N")) {
				emisferoTF.setSelectedIndex(0);
			}
			else {
				emisferoTF.setSelectedIndex(1);
			}
			longitudineTF.setValue(c.getAttraversamento(0).getLongitudine());
			if(c.getAttraversamento(0).getVerso().equals("E")) {
				versoTF.setSelectedIndex(0);
			}
			else {
				versoTF.setSelectedIndex(1);
			}
			direzioneTF.setText(Integer.valueOf(c.getAttraversamento(0).getDirezione()).toString());
			// An invalid stored direction is shown as an empty field, which the code below marks
			// red.
			if(!c.getAttraversamento(0).isDirezioneValida()) {
				direzioneTF.setText("");
			}
			mappaGPS.centraMappaGoogle(
					c.getAttraversamento(0).getLatitudineDecimale(),
					c.getAttraversamento(0).getLongitudineDecimale());
			mappaGPS.importaTraguardiDialog(c);
			// The minimum time is held in milliseconds and shown as whole seconds: 12500 becomes
			// 12.
			tempoTF.setText(Integer.valueOf(((int) c.getTempoMinimo())/1000).toString());
		}
		else {
			latitudineTF.setValue(0);
			longitudineTF.setValue(0);
			emisferoTF.setSelectedIndex(0);
			versoTF.setSelectedIndex(0);
			direzioneTF.setText("");
			tempoTF.setText("0");
		}
		// Later edits change circuitoAttuale; the list element changes only when saveB copies
		// circuitoAttuale back into it.
		circuitoAttuale.copiaCircuito(c);
		indiceSplitPrecedente = 0;
		if(direzioneTF.getText().equals("")) {
			direzioneTF.setBackground(Color.RED);
		}
		else {
			direzioneTF.setBackground(Color.WHITE);
		}
	}

	/**
	 * Fills the form from crossing split of circuitoAttuale. An index past the last crossing, such
	 * as the insert entry, shows empty default values.
	 */
	public void visualizzaElementoCircuitoAttuale(int split) {
		// The three combo listeners are detached while their selection is set by code and attached
		// again at the end, so actionPerformed does not write half-updated fields back into
		// circuitoAttuale.
		emisferoTF.removeActionListener(this);
		versoTF.removeActionListener(this);
		numeroSplitCB.removeActionListener(this);
		nomeTF.setText(circuitoAttuale.toString());

		if(split < circuitoAttuale.numeroAttraversamenti()) {
			direzioneTF.setText(Integer.valueOf(circuitoAttuale.getAttraversamento(split).getDirezione()).toString());
			latitudineTF.setValue(circuitoAttuale.getAttraversamento(split).getLatitudine());
			longitudineTF.setValue(circuitoAttuale.getAttraversamento(split).getLongitudine());
			if(circuitoAttuale.getAttraversamento(split).getEmisfero().equals("N")) {
				emisferoTF.setSelectedIndex(0);
			}
			else {
				emisferoTF.setSelectedIndex(1);
			}
			if(circuitoAttuale.getAttraversamento(split).getVerso().equals("E")) {
				versoTF.setSelectedIndex(0);
			}
			else {
				versoTF.setSelectedIndex(1);
			}
			if(!circuitoAttuale.getAttraversamento(split).isDirezioneValida()) {
				direzioneTF.setText("");
			}
			// The time is a circuit-wide value, so every split shows the same seconds.
			tempoTF.setText(Integer.valueOf((int)circuitoAttuale.getTempoMinimo()/1000).toString());
		}
		else {
			latitudineTF.setValue(0);
			longitudineTF.setValue(0);
			emisferoTF.setSelectedIndex(0);
			versoTF.setSelectedIndex(0);
			direzioneTF.setText("");
			tempoTF.setText("0");
		}
		if(direzioneTF.getText().equals("")) {
			direzioneTF.setBackground(Color.RED);
		}
		else {
			direzioneTF.setBackground(Color.WHITE);
		}
		emisferoTF.addActionListener(this);
		versoTF.addActionListener(this);
		numeroSplitCB.addActionListener(this);
	}

	/**
	 * Writes the current form values into crossing numeroAttraversamento of circuitoAttuale. The
	 * name field is not written here; saveB sets the name.
	 */
	public void inserisciDatiDaPannelloCircuitoAttuale(int numeroAttraversamento) {
		// Scongiura oggetto punta a null 
		if(circuitoAttuale.getAttraversamento(numeroAttraversamento) == null) {
			return;
		}

		// Hemisphere and verso come straight from the combo items, so they are always "N"/"S" and
		// "E"/"W".
		circuitoAttuale.getAttraversamento(numeroAttraversamento).setEmisfero((String) emisferoTF.getSelectedItem());
		circuitoAttuale.getAttraversamento(numeroAttraversamento).setVerso((String) versoTF.getSelectedItem());
		if(direzioneTF.getText().equals(null)) {
			circuitoAttuale.getAttraversamento(numeroAttraversamento).setDirezioneValida(false);
		}
		else {
			circuitoAttuale.getAttraversamento(numeroAttraversamento).setDirezioneValida(true);
		}
		// Non-numeric direction text, including an empty field, marks the direction invalid and
		// leaves the stored number as it was.
		try {
			circuitoAttuale.getAttraversamento(numeroAttraversamento).setDirezione(Integer.parseInt(direzioneTF.getText()));
		} catch (NumberFormatException ex) {
			circuitoAttuale.getAttraversamento(numeroAttraversamento).setDirezioneValida(false);
		}
		// Seconds are stored as milliseconds: "12.5" gives 12500; unparsable text gives 0.
		try {
			circuitoAttuale.setTempoMinimo(Double.parseDouble(tempoTF.getText())*1000);
		} catch (NumberFormatException ex) {
			circuitoAttuale.setTempoMinimo(0);
		}
		// The formatted text such as "4532.1234" is parsed as a plain double. On failure both
		// coordinates are reset to 0 and an error dialog is shown.
		try {
			circuitoAttuale.getAttraversamento(numeroAttraversamento).setLatitudine(Double.valueOf(latitudineTF.getText()));
			circuitoAttuale.getAttraversamento(numeroAttraversamento).setLongitudine(Double.valueOf(longitudineTF.getText()));
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			circuitoAttuale.getAttraversamento(numeroAttraversamento).setLatitudine(0.0);
			circuitoAttuale.getAttraversamento(numeroAttraversamento).setLongitudine(0.0);
			JOptionPane.showMessageDialog(this,
					Language.string("Dati inseriti non accettabili"),
					Language.string("ATTENZIONE"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Copies circuitoAttuale into the list element at numeroCircuito, the same copy that saveB
	 * performs on the selected index.
	 */
	public void copiaNellaLista(int numeroCircuito) {
		((Circuit) elencoCircuitiLM.elementAt(numeroCircuito)).copiaCircuito(circuitoAttuale);
	}

	/**
	 * Takes a map position, with x as longitude and y as latitude in the units converted below. It
	 * sets the sign combos, writes absolute values into the fields and stores them in the split
	 * selected in the combo.
	 */
	public void modificaTraguardoAttuale(double x, double y) {

		// A negative latitude selects "S" (index 1) and a negative longitude selects "W", because
		// the fields only hold magnitudes.
		if(convertiCoordinateDoubleToFloat(y) < 0) {
			emisferoTF.setSelectedIndex(1);
		}
		else {
			emisferoTF.setSelectedIndex(0);
		}

		if(convertiCoordinateDoubleToFloat(x) < 0) {
			versoTF.setSelectedIndex(1);
		}
		else {
			versoTF.setSelectedIndex(0);
		}

		latitudineTF.setValue(Math.abs(convertiCoordinateDoubleToFloat(y)));
		longitudineTF.setValue(Math.abs(convertiCoordinateDoubleToFloat(x)));
		inserisciDatiDaPannelloCircuitoAttuale(numeroSplitCB.getSelectedIndex());
		mappaGPS.importaTraguardiDialog(circuitoAttuale);
	}

	/**
	 * Converts a value counted in ten-thousandths of a minute into the DDDMM.mmmm layout the
	 * fields use. For example, 2729000 gives 272 whole minutes, 4 degrees and 32 minutes, with
	 * 9000 left over, so the string is "00432.9000" and the result is 432.9. A negative input
	 * gives -432.9.
	 */
	public float convertiCoordinateDoubleToFloat(double coordinata) {
		float segno = 1;
		// The value is rounded to the nearest long first, so any fraction below one ten-thousandth
		// is dropped.
		long dato = Math.round(coordinata);
		if(dato < 0) {
			dato = Math.abs(dato);
			segno = -1;
		}
		// Integer division splits the total into whole minutes (temp) and the remainder
		// (decimillesimi), then splits the minutes into degrees and minutes.
		long temp = dato/10000;
		long decimillesimi = dato-(temp*10000);
		long gradi = temp / 60;
		long primi = temp - (gradi*60);
		// Zero-padding keeps minutes in two digits, so 4 degrees 5 minutes gives "00405" and not
		// "0045".
		String s = String.format("%03d%02d.%04d", gradi, primi, decimillesimi);
		return (segno * Float.valueOf(s));
	}

	/**
	 * Clears the list and rebuilds it from f. A line starting with T or t opens a new circuit, and
	 * a line starting with S or s adds a split to the circuit added most recently, so each S line
	 * must come after a T line.
	 */
	public void caricaDaFile(File f) {
		try {
			// Clearing comes first, so a missing file leaves an empty list and not the previous
			// contents.
			elencoCircuitiLM.removeAllElements();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(f)));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.startsWith("T,") || line.startsWith("t,")) {
					Circuit c = new Circuit(line);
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

		// Fields are enabled only when something was loaded; an empty result leaves the enabled
		// state unchanged.
		if (elencoCircuitiLM.getSize() != 0) {
			abilitaTutto(true);
		}

		fileDestinazione = f;
	}

	/**
	 * Orders the model by the elements' natural ordering, so every element must be Comparable with
	 * the others. Selection indices refer to the new order afterwards.
	 */
	void sort(DefaultListModel<Object> dlm) {
		Object [] dlma = dlm.toArray();
		Arrays.sort(dlma);
		dlm.clear();
		for (Object x : dlma)
			dlm.addElement(x);
	}

	/**
	 * Normalises the form before a save. A direction outside 0..360 becomes 0 and non-numeric text
	 * empties the field. A negative time becomes 0 and non-integer text such as "12.5" becomes
	 * "0". Latitude over 90 degrees or 59 minutes, and longitude over 180 degrees or 59 minutes,
	 * are reset to 0.
	 */
	public void verificaFormato() {
		try {
			Integer i = Integer.parseInt(direzioneTF.getText());
			if(i > 360 || i < 0) {
				i = 0;
			}
			direzioneTF.setText(i.toString());
		}
		catch (NumberFormatException ex) {
			direzioneTF.setText(null);
		}
		try {
			Integer t = Integer.parseInt(tempoTF.getText());
			if(t < 0) {
				t=0;
			}
			tempoTF.setText(t.toString());
		}
		catch (NumberFormatException ex) {
			tempoTF.setText("0");
		}

		// Reads degrees and minutes by position from the fixed-width text: "9130.0000" has 91
		// degrees, which is over 90, so it resets to 0.
		String s = latitudineTF.getText();
		if(Integer.parseInt(s.substring(0, 2))>90
				|| Integer.parseInt(s.substring(2, 4))>59) {
			latitudineTF.setValue(0);
		}
		// "18100.0000" has 181 degrees, which is over 180, so it resets to 0.
		s = longitudineTF.getText();
		if(Integer.parseInt(s.substring(0, 3))>180
				|| Integer.parseInt(s.substring(3, 5))>59) {
			longitudineTF.setValue(0);
		}
	}

	/**
	 * Enables or disables the editing controls together. splitB is only ever disabled here;
	 * selezionaSplit and the combo handler enable it again when a split with index 1 or more is
	 * selected.
	 */
	public void abilitaTutto(boolean abilita) {
		nomeTF.setEnabled(abilita);
		latitudineTF.setEnabled(abilita);
		longitudineTF.setEnabled(abilita);
		direzioneTF.setEnabled(abilita);
		tempoTF.setEnabled(abilita);
		emisferoTF.setEnabled(abilita);
		versoTF.setEnabled(abilita);
		numeroSplitCB.setEnabled(abilita);
		eliminaB.setEnabled(abilita);
		if(!abilita) {
			splitB.setEnabled(abilita);
		}
	}

	/**
	 * Selects split indice in the combo and shows it. It sets indiceSplitPrecedente directly,
	 * without first writing the form into the previous split.
	 */
	public void selezionaSplit(int indice) {
		numeroSplitCB.removeActionListener(this);
		// The finish line at index 0 cannot be removed, so the add/remove button is active only
		// for indices of 1 or more.
		if(indice < 1) {
			splitB.setEnabled(false);
		}
		else {
			splitB.setEnabled(true);
		}
		numeroSplitCB.setSelectedIndex(indice);
		indiceSplitPrecedente = indice;
		visualizzaElementoCircuitoAttuale(indice);
		numeroSplitCB.addActionListener(this);
	}

	/**
	 * Writes every circuit in the list to fileDestinazione and returns -1 only when the path
	 * cannot be used. Edits still held only in circuitoAttuale are not written; callers copy them
	 * into the list first.
	 */
	public int salvaLista() {
		int split = 0;
		// "defaultCircuits.cir" is kept as it is, while "lib" becomes "lib.cir".
		if (!fileDestinazione.getName().endsWith("." + CIRC_EXTENSIONS))
			fileDestinazione = new File(fileDestinazione.getPath() + "." + CIRC_EXTENSIONS);
		if (!fileDestinazione.isAbsolute())
			fileDestinazione = new File(fileDestinazione.getAbsolutePath());
		if (fileDestinazione.exists() && fileDestinazione.canWrite() ) {
			// Il file esiste ed e' scrivibile
		} else {
			// A missing file is created only when its parent directory exists and is writable; any
			// other case shows an error and returns -1 without writing.
			if (!fileDestinazione.exists() &&
					fileDestinazione.getParentFile().exists() &&
					fileDestinazione.getParentFile().isDirectory() &&
					fileDestinazione.getParentFile().canWrite()) {
				try {
					fileDestinazione.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				JOptionPane.showMessageDialog(this,
						Language.string("Nome del file o percorso non valido"),
						Language.string("ATTENZIONE"),
						JOptionPane.ERROR_MESSAGE);
				return -1;
			}
		}

		// The file is rewritten from scratch, one line per crossing of each circuit in list order.
		try {
			PrintWriter out = new PrintWriter(
					new OutputStreamWriter(
							new FileOutputStream(fileDestinazione)));
			for(int i=0; i<elencoCircuitiLM.size(); i++) {
				Circuit c = (Circuit) elencoCircuitiLM.elementAt(i);
				for(split=0; split<c.numeroAttraversamenti(); split++) {
					out.println(c.getMinilapString(i, split));
				}
			}
			out.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// 0 is returned after the write attempt, also when an IOException was caught and printed.
		return 0;
	}

	/**
	 * Runs on every selection change, including those made by setSelectedIndex in code. It shows
	 * the circuit, rebuilds the split combo and selects the finish line.
	 */
	@Override
	public void valueChanged(ListSelectionEvent event) {
		visualizzaElemento(list.getSelectedIndex());
		aggiornaComboBox();
		selezionaSplit(0);
	}

	/**
	 * Dispatches on the event source; several blocks can run for one event. Field edits go into
	 * circuitoAttuale for indiceSplitPrecedente, and the list and map buttons change the list, the
	 * file or the map mode.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The direction field turns red when left empty, and white otherwise.
		if(e.getSource().equals(direzioneTF)) {
			if(direzioneTF.getText().equals("")) {
				direzioneTF.setBackground(Color.RED);
			}
			else {
				direzioneTF.setBackground(Color.WHITE);
			}
		}
		// An empty time field is set to "0" before it is parsed further down.
		if(e.getSource().equals(tempoTF) && tempoTF.getText().equals("")) {
			tempoTF.setText("0");
		}
		if(avvio) {
			// Durante la costruzione non si aggiorna il circuito
		}
		else {
			// Any edit to a coordinate, hemisphere, verso, direction or time field updates the
			// pending split and redraws the map.
			if(		e.getSource().equals(latitudineTF) ||
					e.getSource().equals(longitudineTF) ||
					e.getSource().equals(emisferoTF) ||
					e.getSource().equals(versoTF) ||
					e.getSource().equals(direzioneTF) ||
					e.getSource().equals(tempoTF) ) {
				inserisciDatiDaPannelloCircuitoAttuale(indiceSplitPrecedente);
				// The map is recentred only when the finish line is selected and the change was to
				// position or sign, so direction and time edits do not move the view.
				if(	(numeroSplitCB.getSelectedIndex() == 0) &&
						!e.getSource().equals(direzioneTF) &&
						!e.getSource().equals(tempoTF)) {
					mappaGPS.centraMappaGoogle(
							circuitoAttuale.getAttraversamento(0).getLatitudineDecimale(),
							circuitoAttuale.getAttraversamento(0).getLongitudineDecimale());
				}
				mappaGPS.importaTraguardiDialog(circuitoAttuale);
			}
		}

		// Deletes the selected circuit after confirmation and saves the list at once. It first
		// shows the previous entry, or a blank circuit when the first entry is deleted.
		if(e.getSource().equals(eliminaB)) {
			int indiceSelezionato = list.getSelectedIndex();
			if(indiceSelezionato != -1) {
				int proseguire = JOptionPane.showConfirmDialog(this,
						Language.string("Vuoi cancellare definitivamente il circuito selezionato?"),
						Language.string("ATTENZIONE"),
						JOptionPane.YES_NO_OPTION);
				if(proseguire != JOptionPane.YES_OPTION) {
					return;
				}
				visualizzaElemento(indiceSelezionato-1);
				selezionaSplit(0);
				list.setSelectedIndex(indiceSelezionato-1);
				elencoCircuitiLM.remove(indiceSelezionato);

				// After deleting index 0 the selection was set to -1, so the new first entry is
				// selected explicitly when any entry is left.
				if(indiceSelezionato == 0 && elencoCircuitiLM.getSize() != 0) {
					list.setSelectedIndex(0);
				}
				salvaLista();
			}
			// With the last circuit gone, the form is disabled until addB adds one.
			if(elencoCircuitiLM.getSize() == 0) {
				abilitaTutto(false);
			}
		}

		// Appends a circuit named "NUOVO". Selecting it runs valueChanged, which loads it into the
		// form, and then the list is saved.
		if(e.getSource().equals(addB)) {

			Circuit c = new Circuit("NUOVO", 0f, "N", 0f, "E", 0, 0);
			elencoCircuitiLM.addElement(c);
			list.setSelectedIndex(elencoCircuitiLM.size() - 1);
			abilitaTutto(true);

			salvaLista();
		}

		// The four map buttons each set a numbered map mode and highlight only their own button
		// with the shared blue.
		if(e.getSource().equals(mappaViewPB)) {
			mappaGPS.setMode(3);
			mappaViewPB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
			mappaMoveB.setBackground(null);
			mappaViewMB.setBackground(null);
			mappaSplitInB.setBackground(null);
		}

		if(e.getSource().equals(mappaViewMB)) {
			mappaGPS.setMode(4);
			mappaViewMB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
			mappaMoveB.setBackground(null);
			mappaViewPB.setBackground(null);
			mappaSplitInB.setBackground(null);
		}

		if(e.getSource().equals(mappaMoveB)) {
			mappaGPS.setMode(5);
			mappaViewMB.setBackground(null);
			mappaMoveB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
			mappaViewPB.setBackground(null);
			mappaSplitInB.setBackground(null);
		}

		if(e.getSource().equals(mappaSplitInB)) {
			mappaGPS.setMode(10);
			mappaViewMB.setBackground(null);
			mappaSplitInB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
			mappaViewPB.setBackground(null);
			mappaMoveB.setBackground(null);
		}

		// Trims the name to 8 characters ("AUTODROMO" becomes "AUTODROM"), normalises the fields,
		// stores the name on crossing 0, copies circuitoAttuale into the selected list entry and
		// writes the file.
		if(e.getSource().equals(saveB)) {
			int split=0;
			if(nomeTF.getText().length()>8) {
				nomeTF.setText(nomeTF.getText().substring(0, 8));
				JOptionPane.showMessageDialog(this,
						Language.string("Il nome del circuito deve avere massimo 8 caratteri"),
						Language.string("ATTENZIONE"),
						JOptionPane.ERROR_MESSAGE);
			}

			// verificaFormato runs before the time is parsed, so a bad time is already "0" by
			// then.
			verificaFormato();
			circuitoAttuale.getAttraversamento(0).setNome(nomeTF.getText());
			try {
				circuitoAttuale.setTempoMinimo(
						Double.parseDouble(tempoTF.getText())*1000 );
			} catch (NumberFormatException ex) {
				circuitoAttuale.setTempoMinimo(0);
			}
			((Circuit) elencoCircuitiLM
					.elementAt(list.getSelectedIndex()))
					.copiaCircuito(circuitoAttuale);
			// The success message is shown only when salvaLista did not return -1.
			int res = salvaLista();
			// Redraws the list so that a renamed circuit shows its new name.
			list.updateUI();

			if(res != -1) {
				JOptionPane.showMessageDialog(this,
						Language.string("Circuiti salvati correttamente"),
						Language.string("INFO"),
						JOptionPane.INFORMATION_MESSAGE);
			}
		}

		// With an existing split (1..n-1) selected, it removes that split after confirmation,
		// renumbers the rest and selects the one before it. With the insert entry (index n)
		// selected, it appends a split, fills it from the form and selects it.
		if(e.getSource().equals(splitB)) {
			int indice = numeroSplitCB.getSelectedIndex();
			// For 3 crossings, indices 1 and 2 are removable, while index 3 is the insert entry
			// handled by the branch below.
			if(indice > 0 && indice < circuitoAttuale.numeroAttraversamenti()) {
				int proseguire = JOptionPane.showConfirmDialog(this,
						Language.string("Vuoi cancellare definitivamente l'intertempo selezionato?"),
						Language.string("ATTENZIONE"),
						JOptionPane.YES_NO_OPTION);
				if(proseguire != JOptionPane.YES_OPTION) {
					return;
				}
				circuitoAttuale.rimuoviSplit(indice);
				circuitoAttuale.riordinaNomiSplit();
				aggiornaComboBox();
				selezionaSplit(indice-1);
			}
			else if(indice > 0){
				circuitoAttuale.aggiungiSplit(
						circuitoAttuale.numeroAttraversamenti(),
						0f, "N", 0f, "E", 0, 0, 0);
				// The new split takes the values currently in the form; its direction is then
				// flagged red for the user to fill in.
				inserisciDatiDaPannelloCircuitoAttuale(circuitoAttuale.numeroAttraversamenti()-1);
				aggiornaComboBox();
				selezionaSplit(circuitoAttuale.numeroAttraversamenti()-1);
				direzioneTF.setBackground(Color.RED);
			}
			// The map is refreshed for every press, also when the confirmation was declined.
			mappaGPS.importaTraguardiDialog(circuitoAttuale);
		}

		// The form is first written into the split that was being edited, and only then is the
		// pending index moved to the new selection and the new split shown. Reversing this order
		// would write the old values into the new split.
		if(e.getSource().equals(numeroSplitCB)) {
			inserisciDatiDaPannelloCircuitoAttuale(indiceSplitPrecedente);
			if(numeroSplitCB.getSelectedIndex() < 1) {
				splitB.setEnabled(false);
			}
			else {
				splitB.setEnabled(true);
			}
			// -1 occurs while the combo is empty, and it is not stored as the pending index.
			if(numeroSplitCB.getSelectedIndex() != -1) {
				indiceSplitPrecedente = numeroSplitCB.getSelectedIndex();
			}
			if(	list.getSelectedIndex() != -1 &&
					numeroSplitCB.getSelectedIndex() != -1) {
				visualizzaElementoCircuitoAttuale(numeroSplitCB.getSelectedIndex());
			}
		}
	}

	/**
	 * Opens the dialog on its own, with no owner frame, on the Swing event thread.
	 */
	public static void main(String[] args) {
		// If the Metal look and feel cannot be set, the failure is ignored and the default look is
		// kept.
		try {
			UIManager
					.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException
				| IllegalAccessException e) {
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				ModificaCircuitiDialog d = new ModificaCircuitiDialog(null);
				d.setLocationRelativeTo(null);
				d.setVisible(true);
			}
		});
	}
}
