/*
 * Runs a non-modal Swing dialog that talks to a TPMS/CAN receiver over a serial port: it edits the
 * front and rear sensor ID lists and the CAN settings, writes them to the receiver and shows live
 * readings. connetti opens the port, expects a "Ready" reply, reads the firmware version and
 * starts a daemon thread running acquisisciContinuo. That thread reads the shared mode riceviDati
 * under this object's lock. In mode 2 it parses streamed $TPMS lines. In any other mode it enters
 * command mode with $M, writes the lists and CAN registers only in mode 1, reads everything back
 * into the widgets, then resumes streaming with $S. Swing handlers edit the list models and set
 * mode 1 to request a write; disconnetti clears the connected flag, waits for the thread and
 * closes the port.
 */
package i2m.Dialog;

import i2m.Language;
import i2m.MainFrame;
import i2m.onLine.SerialConnection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.MaskFormatter;

/**
 * TpmsCanDialog
 */
public class TpmsCanDialog extends JDialog implements ActionListener,
		WindowListener, ListSelectionListener, PropertyChangeListener,
		KeyListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled from the port name array passed to the constructor; its selected index picks the
	 * element of elenco that connetti opens.
	 */
	private JComboBox sceltaCOM = null;
	/**
	 * sceltaBaud positions 0..3 map to receiver codes 7, 3, 1, 0 in inviaCan and back again in
	 * riceviCan. tipoMoto's index is written unchanged to register 003, and index 2 is the custom
	 * preset that unlocks manual CAN editing.
	 */
	private JComboBox sceltaBaud, tipoMoto;
	private JButton connettiB;
	private JButton eliminaBFront, modificaBFront, eliminaBRear, modificaBRear,
			allRear, allFront, applyB, sendB;
	/**
	 * Front sensor IDs as digit strings; this model is both the visible list and the data that
	 * inviaId writes and riceviId refills.
	 */
	private DefaultListModel elencoSensoriLmFront;
	private DefaultListModel elencoSensoriLmRear;
	private JLabel canFrontLabel, canRearLabel, baudLabel;

	/**
	 * Seven-character numeric mask. A reading is shown only when the text here equals the received
	 * ID and that ID is also in the front list.
	 */
	JFormattedTextField idTfFront;
	JFormattedTextField idTfRear;
	private JTextField pressioniTfFront, temperatureTfFront, tensioniTfFront,
			pressioniTfRear, temperatureTfRear, tensioniTfRear,
			segnaleTfFront, segnaleTfRear, oraTfFront, oraTfRear;
	/**
	 * Three-character hex masks holding the CAN identifiers; inviaCan parses them in base 16, so
	 * "698" is sent as 1688.
	 */
	private JFormattedTextField canFront;
	private JFormattedTextField canRear;

	private JList listFront;
	private JList listRear;

	/**
	 * Port names in the same order as sceltaCOM's items; null leaves the combo empty.
	 */
	private String elenco[] = null;
	private Vector<SensoreTPMS> elencoSensori;

	private SerialConnection conn;
	/**
	 * Loop condition for the acquisition thread; disconnetti clears it and then joins the thread.
	 */
	private boolean connected = false;

	/**
	 * Shared mode: 0 reads the configuration back, 1 writes and then reads back, 2 streams sensor
	 * lines. It is only accessed through the synchronized attivaRicezioneDati and
	 * leggiRicezioneDati.
	 */
	private int riceviDati = 0;
	private Thread acquisitionThread;

	// Contatori per la cancellazione dei valori
	private int conteggioAggiornamentiFront;
	private int conteggioAggiornamentiRear;
	/**
	 * Aging limit for both counters: acquisisciContinuo adds 2 per pass with data or 10 per empty
	 * read, and mostraDati resets a side to 0 on a matching reading. At 800 that side's fields go
	 * back to "--- ", which is 400 non-matching lines or 80 empty reads.
	 */
	private final int MAX_AGGIORNAMENTI = 800;

	private Long ultimoTempo = 0L;
	private Date ultimoTempoData;

	private JPanel pannelloSotto;
	/**
	 * Firmware version from the $V reply; reset to 1 on disconnect or when the reply can't be
	 * parsed. riceviCan warns when it is below 2 and the receiver reports preset 1.
	 */
	private int versione = 1;

	/**
	 * Crea una nuova istanza di TpmsCanDialog
	 */
	public TpmsCanDialog(MainFrame owner, String[] lista) {
		// Builds the whole layout with every configuration control disabled until connetti
		// succeeds; the title goes through Language.string twice.
		super(owner, Language.string(Language.string("TPMS/Can bus configurator")), false);
		addWindowListener(this);

		elenco = lista;
		elencoSensoriLmFront = new DefaultListModel();
		elencoSensoriLmFront.clear();
		elencoSensoriLmRear = new DefaultListModel();
		elencoSensoriLmRear.clear();
		elencoSensori = new Vector<SensoreTPMS>();

		sceltaCOM = new JComboBox();
		sceltaCOM.setFocusable(false);

		connettiB = new JButton(Language.string("Connetti"));
		connettiB.addActionListener(this);
		sceltaCOM.setMinimumSize(new Dimension(120, 25));
		sceltaCOM.setPreferredSize(new Dimension(120, 25));
		sceltaCOM.setMaximumSize(new Dimension(120, 25));
		connettiB.setMinimumSize(new Dimension(80, 25));
		connettiB.setMaximumSize(new Dimension(80, 25));
		connettiB.setFocusable(false);
		JLabel l = new JLabel(Language.string("Porta ricevitore Can/TPMS:"));
		JPanel pannelloConnessione = new JPanel();

		pannelloConnessione.add(l);
		pannelloConnessione.add(Box.createRigidArea(new Dimension(10, 30)));
		pannelloConnessione.add(sceltaCOM);
		pannelloConnessione.add(Box.createRigidArea(new Dimension(10, 30)));
		pannelloConnessione.add(connettiB);

		listFront = new JList(elencoSensoriLmFront);
		listFront.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listFront.setLayoutOrientation(JList.VERTICAL);
		DefaultListCellRenderer renderer = (DefaultListCellRenderer) listFront
				.getCellRenderer();
		renderer.setHorizontalAlignment(JLabel.CENTER);
		listFront.addListSelectionListener(this);
		JScrollPane listScrollerFront = new JScrollPane(listFront);
		listScrollerFront.setPreferredSize(new Dimension(50, 100));
		listScrollerFront
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		listRear = new JList(elencoSensoriLmRear);
		listRear.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listRear.setLayoutOrientation(JList.VERTICAL);
		DefaultListCellRenderer rendererRear = (DefaultListCellRenderer) listRear
				.getCellRenderer();
		rendererRear.setHorizontalAlignment(JLabel.CENTER);
		listRear.addListSelectionListener(this);
		JScrollPane listScrollerRear = new JScrollPane(listRear);
		listScrollerRear.setPreferredSize(new Dimension(50, 100));
		listScrollerRear
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		// If the pattern failed to parse, MascheraID would stay null and both ID fields would be
		// created without a mask.
		MaskFormatter MascheraID = null;
		try {
			// Per vincolare il range dei caratteri
			MascheraID = new MaskFormatter("*******");
			String caratteriNumerici = "1234567890";
			MascheraID.setValidCharacters(caratteriNumerici);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		idTfFront = new JFormattedTextField(MascheraID);
		// Giving the field a complete value makes the mask show digits instead of placeholder
		// spaces.
		idTfFront.setValue("0000000");
		idTfFront.setHorizontalAlignment(SwingConstants.RIGHT);
		JPanel idPanelFront = new JPanel();
		JLabel idLabelFront = new JLabel(Language.string("  ID:"));
		GridLayout IDLayot = new GridLayout(1, 2, 2, 2);
		idPanelFront.setLayout(IDLayot);
		idPanelFront.add(idLabelFront);
		idPanelFront.add(idTfFront);

		idTfRear = new JFormattedTextField(MascheraID);
		idTfRear.setValue("0000000");
		idTfRear.setHorizontalAlignment(SwingConstants.RIGHT);
		JPanel idPanelRear = new JPanel();
		JLabel idLabelRear = new JLabel(Language.string("  ID:"));

		idPanelRear.setLayout(IDLayot);
		idPanelRear.add(idLabelRear);
		idPanelRear.add(idTfRear);

		eliminaBFront = new JButton(Language.string("Elimina"));
		eliminaBFront.addActionListener(this);
		eliminaBFront.setFocusable(false);
		modificaBFront = new JButton(Language.string("Aggiungi"));
		modificaBFront.addActionListener(this);
		modificaBFront.setFocusable(false);
		allFront = new JButton(Language.string("Elimina tutti"));
		allFront.addActionListener(this);
		allFront.setFocusable(false);

		eliminaBRear = new JButton(Language.string("Elimina"));
		eliminaBRear.addActionListener(this);
		eliminaBRear.setFocusable(false);
		modificaBRear = new JButton(Language.string("Aggiungi"));
		modificaBRear.addActionListener(this);
		modificaBRear.setFocusable(false);
		allRear = new JButton(Language.string("Elimina tutti"));
		allRear.addActionListener(this);
		allRear.setFocusable(false);
		applyB = new JButton(Language.string("Applica modifiche"));
		applyB.setPreferredSize(new Dimension(150, 25));
		applyB.addActionListener(this);

		applyB.setFocusable(false);

		// Pannello contenente le txt ID del front/Rear
		GridLayout enterLayout = new GridLayout(4, 1, 2, 2);
		// The BorderLayout passed to the constructor is replaced at once by the shared 4x1 grid:
		// ID row, add, delete, delete all.
		JPanel pannelloFront = new JPanel(new BorderLayout());
		pannelloFront.setLayout(enterLayout);
		pannelloFront.setBorder(BorderFactory
				.createTitledBorder(Language.string("Modifica ID Front")));
		JPanel pannelloRear = new JPanel(new BorderLayout());
		pannelloRear.setLayout(enterLayout);
		pannelloRear.setBorder(BorderFactory
				.createTitledBorder(Language.string("Modifica ID Rear")));

		// Pannello nel layout di modifica ID
		JPanel PanelBorderLeft = new JPanel(new BorderLayout());
		PanelBorderLeft.setBorder(BorderFactory
				.createTitledBorder(Language.string("Gestione ID")));

		// Pannello Front con dati letti
		pressioniTfFront = new JTextField(6);
		pressioniTfFront.setText("--- ");
		oraTfFront = new JTextField(6);
		oraTfFront.setText("--- ");
		temperatureTfFront = new JTextField(6);
		temperatureTfFront.setText("--- ");
		tensioniTfFront = new JTextField(6);
		tensioniTfFront.setText("--- ");
		segnaleTfFront = new JTextField(6);
		segnaleTfFront.setText("--- ");
		pressioniTfFront.setFocusable(false);
		oraTfFront.setFocusable(false);
		temperatureTfFront.setFocusable(false);
		tensioniTfFront.setFocusable(false);
		segnaleTfFront.setFocusable(false);
		pressioniTfFront.setEditable(false);
		oraTfFront.setEditable(false);
		temperatureTfFront.setEditable(false);
		tensioniTfFront.setEditable(false);
		segnaleTfFront.setEditable(false);
		// Modifica il font ai valori letti TPMS
		Font font_etichetta = pressioniTfFront.getFont().deriveFont(14.0F);
		pressioniTfFront.setFont(font_etichetta);
		temperatureTfFront.setFont(font_etichetta);
		tensioniTfFront.setFont(font_etichetta);
		segnaleTfFront.setFont(font_etichetta);
		oraTfFront.setFont(font_etichetta);
		// Right align delle letture
		pressioniTfFront.setHorizontalAlignment(SwingConstants.RIGHT);
		temperatureTfFront.setHorizontalAlignment(SwingConstants.RIGHT);
		tensioniTfFront.setHorizontalAlignment(SwingConstants.RIGHT);
		segnaleTfFront.setHorizontalAlignment(SwingConstants.RIGHT);
		oraTfFront.setHorizontalAlignment(SwingConstants.RIGHT);
		// Five rows in fixed order: pressure, temperature, voltage percent, RSSI and time of the
		// last reading.
		JPanel internoF = new JPanel(new BorderLayout());
		internoF.setBorder(BorderFactory.createTitledBorder(Language
				.string("Valori letti")));
		GridLayout internoLayout = new GridLayout(5, 1, 2, 2);
		internoF.setLayout(internoLayout);
		internoF.add(pressioniTfFront);
		internoF.add(temperatureTfFront);
		internoF.add(tensioniTfFront);
		internoF.add(segnaleTfFront);
		internoF.add(oraTfFront);

		// Pannello Rear con dati letti
		pressioniTfRear = new JTextField(6);
		pressioniTfRear.setText("--- ");
		oraTfRear = new JTextField(6);
		oraTfRear.setText("--- ");
		temperatureTfRear = new JTextField(6);
		temperatureTfRear.setText("--- ");
		tensioniTfRear = new JTextField(6);
		tensioniTfRear.setText("--- ");
		segnaleTfRear = new JTextField(6);
		segnaleTfRear.setText("--- ");
		pressioniTfRear.setFocusable(false);
		oraTfRear.setFocusable(false);
		temperatureTfRear.setFocusable(false);
		tensioniTfRear.setFocusable(false);
		segnaleTfRear.setFocusable(false);
		pressioniTfRear.setEditable(false);
		oraTfRear.setEditable(false);
		temperatureTfRear.setEditable(false);
		tensioniTfRear.setEditable(false);
		segnaleTfRear.setEditable(false);
		// Modifica il font ai valori letti TPMS
		pressioniTfRear.setFont(font_etichetta);
		temperatureTfRear.setFont(font_etichetta);
		tensioniTfRear.setFont(font_etichetta);
		segnaleTfRear.setFont(font_etichetta);
		oraTfRear.setFont(font_etichetta);
		// Right align delle letture
		pressioniTfRear.setHorizontalAlignment(SwingConstants.RIGHT);
		temperatureTfRear.setHorizontalAlignment(SwingConstants.RIGHT);
		tensioniTfRear.setHorizontalAlignment(SwingConstants.RIGHT);
		segnaleTfRear.setHorizontalAlignment(SwingConstants.RIGHT);
		oraTfRear.setHorizontalAlignment(SwingConstants.RIGHT);
		JPanel internoR = new JPanel(new BorderLayout());
		internoR.setBorder(BorderFactory.createTitledBorder(Language
				.string("Valori letti")));
		internoR.setLayout(internoLayout);
		internoR.add(pressioniTfRear);
		internoR.add(temperatureTfRear);
		internoR.add(tensioniTfRear);
		internoR.add(segnaleTfRear);
		internoR.add(oraTfRear);
		
		// Same approach as the ID mask, limited to uppercase hex digits.
		MaskFormatter MascheraCan = null;
		try {
			// Per vincolare il range dei caratteri alla codifica hex
			MascheraCan = new MaskFormatter("***");
			String caratteriHex = "1234567890ABCDEF";
			MascheraCan.setValidCharacters(caratteriHex);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		canFront = new JFormattedTextField(MascheraCan);
		canRear = new JFormattedTextField(MascheraCan);
		// 698 and 699 hex are 1688 and 1689 decimal, the same values the "Default" preset puts
		// back in actionPerformed.
		canFront.setValue("698");
		canRear.setValue("699");
		canFront.setPreferredSize(new Dimension(40, 25));
		canRear.setPreferredSize(new Dimension(40, 25));

		canFront.setFont(font_etichetta);
		canRear.setFont(font_etichetta);

		canFront.setHorizontalAlignment(SwingConstants.RIGHT);
		canRear.setHorizontalAlignment(SwingConstants.RIGHT);
		// Only canFront's committed value reaches propertyChange to enable Apply; canRear has no
		// such listener.
		canFront.addPropertyChangeListener("value", this);
		
		// Position matters: inviaCan and riceviCan translate these indexes to and from receiver
		// codes.
		String elencoBaud[] = { "125k", "250k", "500k", "1M" };
		sceltaBaud = new JComboBox(elencoBaud);
		sceltaBaud.addActionListener(this);
		sceltaBaud.setFocusable(false);
		sceltaBaud.setMinimumSize(new Dimension(800, 25));
		sceltaBaud.setPreferredSize(new Dimension(80, 25));
		sceltaBaud.setMaximumSize(new Dimension(80, 25));
		
		// The selected position is the value written to register 003, and index 2 is treated as
		// custom everywhere.
		String elencoMoto[] = { "Default", "Dorna WSBK 2021", "Custom" };
		tipoMoto = new JComboBox(elencoMoto);
		tipoMoto.addActionListener(this);
		tipoMoto.setFocusable(false);
		tipoMoto.setMinimumSize(new Dimension(150, 25));
		tipoMoto.setPreferredSize(new Dimension(150, 25));
		tipoMoto.setMaximumSize(new Dimension(150, 25));
		
		canFrontLabel = new JLabel(Language.string("ID Can Front [HEX]:"));
		canRearLabel = new JLabel(Language.string("ID Can Rear [HEX]:"));
		baudLabel = new JLabel(Language.string("Baud:"));
		JLabel motoLabel = new JLabel(Language.string("Tipo di moto:"));
		JPanel pannelloCan = new JPanel();
		// The title text is replaced after the version query in connetti and restored by
		// disconnetti.
		pannelloSotto = new JPanel();
		pannelloSotto.setBorder(BorderFactory.createTitledBorder(Language
				.string("Hardware settings - Vers: ---")));
		versione = 1;
		GridLayout sottoLayout = new GridLayout(2, 1, 0, 0);
		pannelloSotto.setLayout(sottoLayout);
		JPanel pannelloMoto = new JPanel();

		pannelloCan.add(canFrontLabel);
		pannelloCan.add(Box.createRigidArea(new Dimension(2, 30)));
		pannelloCan.add(canFront);
		pannelloCan.add(Box.createRigidArea(new Dimension(2, 30)));
		pannelloCan.add(canRearLabel);
		pannelloCan.add(Box.createRigidArea(new Dimension(2, 30)));
		pannelloCan.add(canRear);
		pannelloCan.add(Box.createRigidArea(new Dimension(2, 30)));
		pannelloCan.add(baudLabel);
		pannelloCan.add(Box.createRigidArea(new Dimension(2, 30)));
		pannelloCan.add(sceltaBaud);
		pannelloCan.add(Box.createRigidArea(new Dimension(2, 30)));
		pannelloMoto.add(motoLabel);
		pannelloMoto.add(Box.createRigidArea(new Dimension(5, 30)));
		pannelloMoto.add(tipoMoto);
		pannelloMoto.add(Box.createRigidArea(new Dimension(5, 30)));
		pannelloMoto.add(applyB);
		pannelloMoto.add(Box.createRigidArea(new Dimension(5, 30)));
		pannelloSotto.add(pannelloCan);
		pannelloSotto.add(pannelloMoto);

		pannelloFront.add(idPanelFront);
		pannelloFront.add(modificaBFront);
		pannelloFront.add(eliminaBFront);
		pannelloFront.add(allFront);
		pannelloRear.add(idPanelRear);
		pannelloRear.add(modificaBRear);
		pannelloRear.add(eliminaBRear);
		pannelloRear.add(allRear);

		JPanel pannelloCentrale = new JPanel();
		// 3x2 grid filled row by row: lists, ID editing panels and reading panels, with front on
		// the left and rear on the right.
		GridLayout centraleLayout = new GridLayout(3, 2, 2, 2);
		pannelloCentrale.setLayout(centraleLayout);
		pannelloCentrale.add(listScrollerFront);
		pannelloCentrale.add(listScrollerRear);
		pannelloCentrale.add(pannelloFront);
		pannelloCentrale.add(pannelloRear);
		pannelloCentrale.add(internoF);
		pannelloCentrale.add(internoR);

		// Importante dopo la creazione e la definizione del layout della
		// finestra
		listFront.setFocusable(false);
		listRear.setFocusable(false);

		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		setContentPane(pannelloPrincipale);

		// Popolo l'elenco delle porte disponibili.
		if (elenco != null) {
			for (int i = 0; i < elenco.length; i++)
				sceltaCOM.addItem(lista[i]);
			if (elenco.length > 0)
				sceltaCOM.setSelectedIndex(0);
		}

		// Di default rendo tutto disabilitato
		canFront.setEnabled(false);
		canRear.setEnabled(false);
		sceltaBaud.setEnabled(false);
		canFrontLabel.setEnabled(false);
		canRearLabel.setEnabled(false);
		baudLabel.setEnabled(false);
		tipoMoto.setEnabled(false);
		applyB.setEnabled(false);
		eliminaBFront.setEnabled(false);
		modificaBFront.setEnabled(false);
		eliminaBRear.setEnabled(false);
		modificaBRear.setEnabled(false);
		allRear.setEnabled(false);
		allFront.setEnabled(false);
		idTfFront.setEnabled(false);
		idTfRear.setEnabled(false);

		// Aggiungo i pannelli al pannello principale
		pannelloPrincipale.add(pannelloConnessione, BorderLayout.NORTH);
		pannelloPrincipale.add(pannelloCentrale, BorderLayout.CENTER);
		pannelloPrincipale.add(pannelloSotto, BorderLayout.SOUTH);
		pack();
		setResizable(false);
		// Starts at construction time and is later moved forward only by front readings in
		// mostraDati.
		Calendar cal = Calendar.getInstance();
		ultimoTempoData = cal.getTime();
	}

	/*
	 * Lancia il compito di ricezione dati.
	 */
	public void acquisisciContinuo() {
		// Runs on acquisitionThread until connected turns false. Each pass either reads one
		// streamed line (mode 2) or runs a full command-mode exchange, and then ages both display
		// counters. An IOException, or a missing Ready after $M, shows a message, disconnects and
		// ends the loop.
		String line = null;
		boolean aggiorna = false;

		while (connected) {
			// Set only when readLineTPMS returns null; an empty read makes the counters age five
			// times faster.
			boolean ricevutoNulla = false;
			try {
				if (leggiRicezioneDati() == 2) {
					line = conn.readLineTPMS();
					if (line != null)
						analizzaFraseTpms(line);
					else
						ricevutoNulla = true;
				} else {
					boolean res = true;
					// Puts the receiver into command mode; $TPMS lines already in transit are
					// skipped until the Ready reply.
					conn.write("$M\r");
					String end = conn.readLine();
					while (end != null && end.startsWith("$TPMS")) {
						end = conn.readLine();
					}

					// Any reply other than Ready after the $TPMS lines means the receiver did not
					// enter command mode.
					if (end == null || !end.startsWith("Ready")) {
						disconnetti();
						JOptionPane.showMessageDialog(null, Language
								.string("Impossibile connettersi"), Language
								.string("ATTENZIONE"),
								JOptionPane.WARNING_MESSAGE);
						return;
					}

					// The mode is read again because Apply on the Swing thread may have set 1 in
					// the meantime. In mode 0 the write is skipped and the values are only read
					// back.
					if (leggiRicezioneDati() == 1) {
						// Devo inviare
						res = inviaId();
						if (res)
							res = inviaCan();
					}

					// Reading back after a write refreshes the lists and CAN fields from what the
					// receiver stored; each step runs only if the previous one returned true.
					if (res)
						res = riceviId();
					if (res)
						res = riceviCan();

					// Mode goes back to 2 before $S, so a later Apply setting 1 makes the next
					// pass run this branch again.
					attivaRicezioneDati(2);
					conn.write("$S\r");
					// The reply to $S is read and discarded.
					line = conn.readLine();
					// Apply is greyed and relabelled because the widgets now hold the receiver's
					// values.
					applyB.setEnabled(false);
					applyB.setText("Applica modifiche");
					applyB.setBackground(null);
				}

			} catch (IOException ex) {
				JOptionPane
						.showMessageDialog(
								this,
								Language
										.string("Il sistema remoto non risponde,controllare la connessione"),
								Language.string("ATTENZIONE -2"),
								JOptionPane.ERROR_MESSAGE);
				disconnetti();
				return;
			}

			// Example: a side with no matching reading ages by 2 per received line, so 400 lines
			// blank it, or 80 empty reads. The counter stops rising at 800, and the fields are
			// blanked again on every pass while it stays there.
			if (conteggioAggiornamentiFront < MAX_AGGIORNAMENTI) {
				if (!ricevutoNulla) {
					conteggioAggiornamentiFront += 2;
				} else {
					conteggioAggiornamentiFront += 10;
				}
			}
			if (conteggioAggiornamentiFront >= MAX_AGGIORNAMENTI)
				azzeraLetturaFront();

			if (conteggioAggiornamentiRear < MAX_AGGIORNAMENTI) {
				if (!ricevutoNulla) {
					conteggioAggiornamentiRear += 2;
				} else {
					conteggioAggiornamentiRear += 10;
				}
			}
			if (conteggioAggiornamentiRear >= MAX_AGGIORNAMENTI)
				azzeraLetturaRear();

		}
	}

	/**
	 * Restores the "--- " placeholders used when no fresh reading exists; the aging counter is
	 * left unchanged.
	 */
	public void azzeraLetturaFront() {
		pressioniTfFront.setText("--- ");
		temperatureTfFront.setText("--- ");
		tensioniTfFront.setText("--- ");
		segnaleTfFront.setText("--- ");
		oraTfFront.setText("--- ");
	}

	/**
	 * Rear counterpart of azzeraLetturaFront.
	 */
	public void azzeraLetturaRear() {
		pressioniTfRear.setText("--- ");
		temperatureTfRear.setText("--- ");
		tensioniTfRear.setText("--- ");
		segnaleTfRear.setText("--- ");
		oraTfRear.setText("--- ");
	}

	/**
	 * Parses a comma-separated $TPMS line on the acquisition thread and hands converted values to
	 * mostraDati on the Swing event thread. Field order is tag, sensor ID, an ignored field,
	 * voltage, temperature, pressure and an optional signal value. Lines with missing or
	 * non-integer required fields are logged and dropped.
	 */
	public void analizzaFraseTpms(String frase) {
		if (frase == null)
			return;
		if (!frase.startsWith("$TPMS"))
			return;
		StringTokenizer st = new StringTokenizer(frase, ",");
		final String id;
		int volt;
		final int voltP;
		int temp;
		final double temperatura;
		int press;
		final double pressione;
		final double segnale;
		int segn = 0;
		// This first token is the $TPMS tag; the startsWith check guarantees it exists.
		String t = st.nextToken();
		try {
			// ID del sensore
			t = st.nextToken();
			id = t;
			// This field is read and discarded.
			t = st.nextToken();
			t = st.nextToken();
			volt = Integer.parseInt(t);
			t = st.nextToken();
			temp = Integer.parseInt(t);
			t = st.nextToken();
			press = Integer.parseInt(t);
			t = "";
			// Without a sixth field segn stays 0, which is shown as -130 dBm.
			if (st.hasMoreTokens()) {
				t = st.nextToken();
				segn = Integer.parseInt(t);
			}
		} catch (Exception ex) {
			System.err.println("Errore nel parsing della frase tpms:" + frase);
			return;
		}

		// The voltage value is passed on unchanged and displayed as a percentage.
		voltP = volt;
		// Example: temp 80 gives 25.0 C; press 100 gives (137.6 + 98.624) / 100 = 2.36224, shown
		// as 1.36 bar after the subtraction below; segn 120 gives -70 dBm.
		temperatura = temp - 55.0;
		pressione = (1.376 * press + 98.624) / 100.0;
		segnale = segn / 2.0 - 130.0;

		// The values are captured in finals because the Runnable runs later on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Pressione mostrata sottraendo un bar
				mostraDati(id, pressione - 1.0, temperatura, voltP, segnale);
			}
		});

	}

	/**
	 * Opens the selected port and requires a Ready reply before marking the dialog connected.
	 * Three carriage returns are sent: the first two after clearing input for 3000 and then 1000,
	 * and only the third reply, read with a 1000 timeout, is checked. On success it queries the
	 * version, sets mode 0 and starts the thread. Any exception restores the port selector and
	 * shows a warning.
	 */
	public void connetti() {
		if (connected)
			return;
		if (sceltaCOM.getSelectedIndex() == -1) {
			JOptionPane.showMessageDialog(null, Language
					.string("Selezionare una porta"), Language
					.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		sceltaCOM.setEnabled(false);
		try {
			// The combo index maps straight into elenco, so the two must stay in the same order.
			conn = new SerialConnection(elenco[sceltaCOM.getSelectedIndex()]);
			conn.open(5);

			conn.clear(3000);
			conn.write("\r");
			String end = conn.readLine();
			conn.clear(1000);
			conn.write("\r");
			end = conn.readLine();
			conn.setTimeOut(1000);
			conn.write("\r");
			end = conn.readLine();
			if (end == null || !end.startsWith("Ready")) {
				disconnetti();
				JOptionPane.showMessageDialog(null, Language
						.string("Impossibile connettersi"), Language
						.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			connettiB.setText(Language.string("Disconnetti"));
			// connected must be true before the thread starts, or acquisisciContinuo would exit at
			// once.
			connected = true;

			// Rispondiamo alla connessione con una richiesta del numero di versione.
			conn.write("$V\r");
			end = conn.readLine();
			// A missing or malformed reply leaves the version at 1.
			versione = estraiVersione(end);
			pannelloSotto
					.setBorder(BorderFactory.createTitledBorder(Language
							.string("Hardware settings - Vers: ") + versione));
			// Mode 0 makes the first pass read the IDs and CAN settings back without writing.
			attivaRicezioneDati(0);
			acquisitionThread = new Thread() {
				public void run() {
					acquisisciContinuo();
				}
			};
			// Daemon, so an open connection does not keep the JVM alive.
			acquisitionThread.setDaemon(true);
			acquisitionThread.start();
			canFront.setEnabled(true);
			canRear.setEnabled(true);
			sceltaBaud.setEnabled(true);
			canFrontLabel.setEnabled(true);
			canRearLabel.setEnabled(true);
			baudLabel.setEnabled(true);
			tipoMoto.setEnabled(true);
			eliminaBFront.setEnabled(true);
			modificaBFront.setEnabled(true);
			eliminaBRear.setEnabled(true);
			modificaBRear.setEnabled(true);
			allRear.setEnabled(true);
			allFront.setEnabled(true);
			idTfFront.setEnabled(true);
			idTfRear.setEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
			sceltaCOM.setEnabled(true);
			JOptionPane.showMessageDialog(null, Language
					.string("Impossibile connettersi"), Language
					.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
		}

	}

	/**
	 * Imposta l'acquisizione dei dati dalla seriale. L'acquisizione di dati
	 * dalla seriale può essere scatenata:
	 * <ul>
	 * <li>!invio dati e comandi per il settaggio del ricevitore (riceviDati =
	 * 1)
	 * <li>!ricezione continua pacchetti tpms (riceviDati = 2)
	 * </ul>
	 * Utilizza valori multipli per distinguere i due metodi di ricezione dati.
	 * 
	 * @param modalitaRicezione
	 */
	public synchronized void attivaRicezioneDati(int modalitaRicezione) {
		// Being synchronized with leggiRicezioneDati makes a value set on the Swing thread visible
		// to the acquisition thread. The values used are 0 after connecting, 1 from Apply and 2
		// after each command exchange.
		riceviDati = modalitaRicezione;

	}

	/**
	 * Ritorna un intero che specifica la modalità di ricezione dati.
	 * 
	 * @return modalitaRicezione
	 */
	public synchronized int leggiRicezioneDati() {
		return riceviDati;
	}

	/**
	 * Called from the Swing thread (button, window closing) or from the acquisition thread after a
	 * protocol failure. It disables the controls, clears connected, waits for the thread when
	 * called from elsewhere, then sends $E, drains input and closes the port. After an IOException
	 * it still tries to close.
	 */
	public void disconnetti() {
		sceltaCOM.setEnabled(true);
		canFront.setEnabled(false);
		canRear.setEnabled(false);
		sceltaBaud.setEnabled(false);
		canFrontLabel.setEnabled(false);
		canRearLabel.setEnabled(false);
		baudLabel.setEnabled(false);
		tipoMoto.setEnabled(false);
		applyB.setEnabled(false);
		eliminaBFront.setEnabled(false);
		modificaBFront.setEnabled(false);
		eliminaBRear.setEnabled(false);
		modificaBRear.setEnabled(false);
		allRear.setEnabled(false);
		allFront.setEnabled(false);
		idTfFront.setEnabled(false);
		idTfRear.setEnabled(false);
		try {
			// Cleared before the join so the loop condition fails; the join then waits for any
			// read in progress to return.
			connected = false;
			pannelloSotto.setBorder(BorderFactory.createTitledBorder(Language
					.string("Hardware settings - Vers: ---")));
			versione = 1;
			try {
				// Aspettiamo che finisca il thread di acquisizione se eseguito
				// da altro thread.
				if (acquisitionThread != null
						&& Thread.currentThread() != acquisitionThread)
					acquisitionThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Sent after the thread has stopped, so when called from the Swing thread it does not
			// interleave with the loop's own traffic.
			conn.write("$E\r");
			// A short timeout makes readLine return null soon after the leftover input is used up.
			conn.setTimeOut(10);
			// attendiamo di far passare la ricezione residua della seriale.
			conn.clear(1000);
			String linea = conn.readLine();
			// Reads and drops lines until readLine returns null.
			while (linea != null)
				linea = conn.readLine();
			conn.close();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				conn.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		// The button label goes back to Connetti even when closing the port failed.
		connettiB.setText(Language.string("Connetti"));

	}

	/**
	 * Runs on the event thread. Each field is written only when the received ID equals that side's
	 * ID field text and is also in that side's list, so one ID can update both sides. A match
	 * resets that side's aging counter to 0. Only front matches update ultimoTempo and
	 * ultimoTempoData.
	 */
	public void mostraDati(String id, double pressione, double temperatura,
			double tensione, double segnale) {
		String s = String.format("%.2f bar ", pressione);
		if (idTfRear.getText().equals(id) && presenteRear(id)) {
			pressioniTfRear.setText(s);
			conteggioAggiornamentiRear = 0;
		}
		if (idTfFront.getText().equals(id) && presenteFront(id)) {
			pressioniTfFront.setText(s);
			conteggioAggiornamentiFront = 0;
		}
		s = String.format("%.2f C° ", temperatura);
		if (idTfRear.getText().equals(id) && presenteRear(id)) {
			temperatureTfRear.setText(s);
		}
		if (idTfFront.getText().equals(id) && presenteFront(id)) {
			temperatureTfFront.setText(s);
		}
		// tensione is the raw voltage value, shown with a percent sign and no decimals.
		s = String.format("%.0f %% ", tensione);
		if (idTfRear.getText().equals(id) && presenteRear(id)) {
			tensioniTfRear.setText(s);
		}
		if (idTfFront.getText().equals(id) && presenteFront(id)) {
			tensioniTfFront.setText(s);
		}

		s = String.format("RSSI %.0f dBm ", segnale);
		if (idTfRear.getText().equals(id) && presenteRear(id)) {
			segnaleTfRear.setText(s);
		}
		if (idTfFront.getText().equals(id) && presenteFront(id)) {
			segnaleTfFront.setText(s);
		}

		Calendar cal = Calendar.getInstance();
		// The time shown is when this computer handled the line, not a value from the sensor.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

		if (idTfRear.getText().equals(id) && presenteRear(id)) {
			oraTfRear.setText(sdf.format(cal.getTime()));
		}
		if (idTfFront.getText().equals(id) && presenteFront(id)) {
			oraTfFront.setText(sdf.format(cal.getTime()));
			ultimoTempo = cal.getTime().getTime();
			ultimoTempoData = cal.getTime();
		}
	}

	/**
	 * Writes the lists into consecutive registers from 004, zero-padded to three digits: front
	 * first, then rear, then the end marker 16777215. Front IDs get 16777216 added and rear IDs
	 * 33554432, so riceviId can sort them by quotient. Example: front 1234567 becomes 18011783;
	 * with two front and one rear ID the registers are 004, 005 and 006, with the marker at 007.
	 * Any reply other than Ready disconnects and returns false.
	 */
	public boolean inviaId() {
		try {
			int numero = 4;
			for (int i = 0; i < elencoSensoriLmFront.size(); i++) {
				String s = String.format("%03d", numero);
				// Seven digits fit in an int; the offset is added in long.
				long valore = Integer.parseInt((String) elencoSensoriLmFront
						.getElementAt(i));
				valore = valore + 16777216L;

				// Write commands end with \n\r, unlike the \r used for $M and $S.
				conn.write("$WD," + s + "," + valore + "\n\r");
				String end = conn.readLine();
				if (end == null || !end.startsWith("Ready")) {
					disconnetti();
					JOptionPane.showMessageDialog(null, Language
							.string("Impossibile connettersi"), Language
							.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
					return false;
				}

				numero = numero + 1;
			}

			for (int i = 0; i < elencoSensoriLmRear.size(); i++) {
				String s = String.format("%03d", numero);
				long valore = Integer.parseInt((String) elencoSensoriLmRear
						.getElementAt(i));
				valore = valore + 33554432L;

				conn.write("$WD," + s + "," + valore + "\n\r");
				String end = conn.readLine();
				if (end == null || !end.startsWith("Ready")) {
					disconnetti();
					JOptionPane.showMessageDialog(null, Language
							.string("Impossibile connettersi"), Language
							.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
					return false;
				}

				numero = numero + 1;
			}

			String s = String.format("%03d", numero);
			// 16777215 is below 16777216, so its quotient is 0: riceviId stores nothing for it,
			// and its loop stops on it.
			long valore = 16777215L;

			conn.write("$WD," + s + "," + valore + "\n\r");
			String end = conn.readLine();
			if (end == null || !end.startsWith("Ready")) {
				disconnetti();
				JOptionPane.showMessageDialog(null, Language
						.string("Impossibile connettersi"), Language
						.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
				return false;
			}

			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Clears both lists and reads registers from 004 upward until the value is 16777215 or
	 * 4294967295. The quotient by 16777216 picks the list: 1 for front, 2 for rear, and any other
	 * value is skipped. Example: 34788999 / 16777216 = 2, so 34788999 - 33554432 = 1234567 joins
	 * the rear list. IDs are stored without leading zeros, so 123 rather than 0000123.
	 */
	public boolean riceviId() {
		long valore = 0;
		int numero = 4;
		try {
			elencoSensoriLmFront.clear();
			elencoSensoriLmRear.clear();
			// Apart from a failed reply or IOException, the loop ends only on one of these two
			// values.
			while (valore != 16777215L && valore != 4294967295L) {
				String s = String.format("%03d", numero);

				conn.write("$RD," + s + "\n\r");
				String end = conn.readLine();

				if (end == null || !end.startsWith("$RD")) {
					disconnetti();
					JOptionPane.showMessageDialog(null, Language
							.string("Impossibile connettersi"), Language
							.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
					return false;
				}

				valore = estraiValoreRicevuto(end);

				if (valore / 16777216L == 1) {
					long idRicevuto = valore - 16777216L;
					elencoSensoriLmFront.addElement(idRicevuto + "");
				}

				if (valore / 16777216L == 2) {
					long idRicevuto = valore - 33554432L;
					elencoSensoriLmRear.addElement(idRicevuto + "");
				}

				numero = numero + 1;

			}

			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Writes register 000 with the baud code, 001 with the front CAN ID, 002 with the rear CAN ID
	 * and 003 with the preset index; each write needs a Ready reply. The CAN fields are parsed as
	 * hex and sent in decimal. Baud positions 0..3 become codes 7, 3, 1, 0, and no selection falls
	 * back to 1.
	 */
	public boolean inviaCan() {
		int front = Integer.parseInt(canFront.getText().trim(), 16);
		int rear = Integer.parseInt(canRear.getText().trim(), 16);

		int baud = 0;

		switch (sceltaBaud.getSelectedIndex()) {
		case 0:
			baud = 7;
			break;
		case 1:
			baud = 3;
			break;
		case 2:
			baud = 1;
			break;
		case 3:
			baud = 0;
			break;
		default:
			baud = 1;
			break;
		}
		try {
			conn.write("$WD,000," + baud + "\n\r");
			String end = conn.readLine();
			if (end == null || !end.startsWith("Ready")) {
				disconnetti();
				JOptionPane.showMessageDialog(null, Language
						.string("Impossibile connettersi"), Language
						.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
				return false;
			}

			conn.write("$WD,001," + front + "\n\r");
			end = conn.readLine();
			if (end == null || !end.startsWith("Ready")) {
				disconnetti();
				JOptionPane.showMessageDialog(null, Language
						.string("Impossibile connettersi"), Language
						.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
				return false;
			}

			conn.write("$WD,002," + rear + "\n\r");
			end = conn.readLine();
			if (end == null || !end.startsWith("Ready")) {
				disconnetti();
				JOptionPane.showMessageDialog(null, Language
						.string("Impossibile connettersi"), Language
						.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
				return false;
			}

			conn.write("$WD,003," + (tipoMoto.getSelectedIndex()) + "\n\r");
			end = conn.readLine();
			if (end != null && end.startsWith("Ready")) {
				return true;
			}
			disconnetti();
			JOptionPane.showMessageDialog(null, Language
					.string("Impossibile connettersi"), Language
					.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
			return false;

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns the third comma-separated field of a $RD reply as a long, for example 18011783 when
	 * that field reads 18011783. It returns 1 for null, 2 for a line not starting with $RD, and 0
	 * when the field is missing or not numeric. Callers check for $RD first, so of these only the
	 * 0 case reaches them.
	 */
	public long estraiValoreRicevuto(String line) {
		if (line == null)
			return 1l;
		if (!line.startsWith("$RD"))
			return 2l;

		StringTokenizer st = new StringTokenizer(line, ",");
		String t = st.nextToken();
		try {
			t = st.nextToken();
			t = st.nextToken();
			long res = Long.parseLong(t);
			return res;
		} catch (Exception ex) {
			return 0l;
		}

	}
	
	/**
	 * Parses the second field of a $VER reply, so "$VER,2" gives 2; null, another prefix or a bad
	 * number give 1.
	 */
	public int estraiVersione(String line) {
		if (line == null)
			return 1;
		if (!line.startsWith("$VER"))
			return 1;
		StringTokenizer st = new StringTokenizer(line, ",");
		String t = st.nextToken();
		try {
			t = st.nextToken();
			int res = Integer.parseInt(t);
			return res;
		} catch (Exception ex) {
			return 1;
		}
	}

	/**
	 * Reads registers 000..003 back into the widgets. Codes 0, 1, 3 and 7 select baud positions 3,
	 * 2, 1 and 0, and unknown codes fall back to position 0. CAN IDs are shown as uppercase hex
	 * padded to three digits, so 1688 becomes "698". The preset index is selected as read, and the
	 * CAN controls are then enabled or locked to match it, as in actionPerformed.
	 */
	public boolean riceviCan() {
		try {

			conn.write("$RD,000\n\r");
			String end = conn.readLine();
			if (end == null || !end.startsWith("$RD")) {
				disconnetti();
				JOptionPane.showMessageDialog(null, Language
						.string("Impossibile connettersi"), Language
						.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
				return false;
			}

			long valore = estraiValoreRicevuto(end);

			// Each setSelectedIndex here also fires the combo's action event into actionPerformed,
			// which enables Apply; acquisisciContinuo greys Apply again after this read-back.
			switch ((int) valore) {
			case 0:
				sceltaBaud.setSelectedIndex(3);
				break;
			case 1:
				sceltaBaud.setSelectedIndex(2);
				break;
			case 3:
				sceltaBaud.setSelectedIndex(1);
				break;
			case 7:
				sceltaBaud.setSelectedIndex(0);
				break;
			default:
				sceltaBaud.setSelectedIndex(0);
				break;
			}

			conn.write("$RD,001\n\r");
			end = conn.readLine();
			if (end == null || !end.startsWith("$RD")) {
				disconnetti();
				JOptionPane.showMessageDialog(null, Language
						.string("Impossibile connettersi"), Language
						.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
				return false;
			}

			valore = estraiValoreRicevuto(end);

			String s = String.format("%03X", (int) valore);
			canFront.setText(s);

			conn.write("$RD,002\n\r");
			end = conn.readLine();
			if (end == null || !end.startsWith("$RD")) {
				disconnetti();
				JOptionPane.showMessageDialog(null, Language
						.string("Impossibile connettersi"), Language
						.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
				return false;
			}

			valore = estraiValoreRicevuto(end);

			s = String.format("%03X", (int) valore);
			canRear.setText(s);

			conn.write("$RD,003\n\r");
			end = conn.readLine();

			if (end == null || !end.startsWith("$RD")) {
				disconnetti();
				JOptionPane.showMessageDialog(null, Language
						.string("Impossibile connettersi"), Language
						.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
				return false;
			}

			valore = estraiValoreRicevuto(end);
			// Selecting preset 0 triggers actionPerformed, which replaces the CAN fields just read
			// with 698 and 699.
			tipoMoto.setSelectedIndex((int) valore);
			// Only a warning; the preset stays selected.
			if(versione < 2 && tipoMoto.getSelectedIndex() == 1){
				// Firmware del ricevitore troppo vecchio per questo protocollo
				JOptionPane.showMessageDialog(null, Language
						.string("Il firmware del ricevitore non supporta questo tipo di protocollo"), Language
						.string("Attenzione"), JOptionPane.WARNING_MESSAGE);				
			}

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// Custom unlocks CAN and baud editing. Other presets lock the CAN fields, and preset 1
		// forces 600 and 604 hex (1536 and 1540).
		if (tipoMoto.getSelectedIndex() == 2) {
			// Custom
			canFront.setEnabled(true);
			canRear.setEnabled(true);
			sceltaBaud.setEnabled(true);
			canFrontLabel.setEnabled(true);
			canRearLabel.setEnabled(true);
			baudLabel.setEnabled(true);
		} else {
			if (tipoMoto.getSelectedIndex() == 1) {
				// Dorna WSBK 2021
				String s = String.format("%03X", (int) 1536);
				canFront.setText(s);

				s = String.format("%03X", (int) 1540);
				canRear.setText(s);
			}

			canFront.setEnabled(false);
			canRear.setEnabled(false);
			sceltaBaud.setEnabled(true);
			canFrontLabel.setEnabled(false);
			canRearLabel.setEnabled(false);
			baudLabel.setEnabled(false);
		}
		return true;
	}

	/**
	 * Exact string search through the front list; mostraDati uses it so that only listed sensors
	 * show readings.
	 */
	public boolean presenteFront(String id) {

		for (int i = 0; i < elencoSensoriLmFront.size(); i++) {
			if (((String) elencoSensoriLmFront.getElementAt(i)).equals(id))
				return true;
		}
		return false;
	}

	public boolean presenteRear(String id) {
		for (int i = 0; i < elencoSensoriLmRear.size(); i++) {
			if (((String) elencoSensoriLmRear.getElementAt(i)).equals(id))
				return true;
		}
		return false;
	}

	/**
	 * Adds the front ID field's text only if it is not already listed and the list has fewer than
	 * 50 entries; otherwise it returns silently.
	 */
	public void aggiungiSensoreFront() {
		String id = idTfFront.getText();
		// controlliamo che il sensore non sia già stato inserito.
		for (int i = 0; i < elencoSensoriLmFront.size(); i++) {
			if (((String) elencoSensoriLmFront.getElementAt(i)).equals(id))
				return;
		}

		// aggiungiamo il sensore.
		if (elencoSensoriLmFront.size() < 50)
			elencoSensoriLmFront.addElement(id);

	}

	/**
	 * Rear counterpart of aggiungiSensoreFront, with the same duplicate check and the 50-entry
	 * cap.
	 */
	public void aggiungiSensoreRear() {
		String id = idTfRear.getText();
		// controlliamo che il sensore non sia già stato inserito.
		for (int i = 0; i < elencoSensoriLmRear.size(); i++) {
			if (((String) elencoSensoriLmRear.getElementAt(i)).equals(id))
				return;
		}

		// aggiungiamo il sensore.
		if (elencoSensoriLmRear.size() < 50)
			elencoSensoriLmRear.addElement(id);

	}

	/**
	 * Removes the front entry equal to the ID field text; with no match the list is unchanged.
	 */
	public void eliminaSensoreFront() {
		String id = idTfFront.getText();
		// cerchiamo il sensore.
		for (int i = 0; i < elencoSensoriLmFront.size(); i++) {
			if (((String) elencoSensoriLmFront.getElementAt(i)).equals(id)) {
				elencoSensoriLmFront.removeElementAt(i);
			}
		}
	}

	/**
	 * Rear counterpart of eliminaSensoreFront.
	 */
	public void eliminaSensoreRear() {
		String id = idTfRear.getText();
		// cerchiamo il sensore.
		for (int i = 0; i < elencoSensoriLmRear.size(); i++) {
			if (((String) elencoSensoriLmRear.getElementAt(i)).equals(id)) {
				elencoSensoriLmRear.removeElementAt(i);
			}
		}
	}
	
	/**
	 * Controlla che gli id Tpms siano corretti
	 * @return Ritorna vero se gli id sono corretti.
	 */
	public boolean controllaID() {
		// MaskFormatter uses a space as its default placeholder, so a space means an ID field that
		// was not filled in completely. After the message, only fields containing spaces are reset
		// to 0000000.
		String id = idTfRear.getText();
		if (id.contains(" ") || idTfFront.getText().contains(" ")) {
			JOptionPane.showMessageDialog(this, Language
					.string("Gli ID Tpms contengono spazi."), Language
					.string("ATTENZIONE"),
					JOptionPane.ERROR_MESSAGE);
			if(idTfRear.getText().contains(" ")) {
				idTfRear.setValue("0000000");
			}
			if(idTfFront.getText().contains(" ")) {
				idTfFront.setValue("0000000");
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Controlla che gli id CAN siano corretti
	 * @return Ritorna vero se gli id sono corretti.
	 */
	public boolean controllaFrasi() {
		// Same check for the CAN fields; only the fields containing spaces go back to 699 and 698.
		if (canRear.getText().contains(" ") || canFront.getText().contains(" ")) {
			JOptionPane.showMessageDialog(this, Language
					.string("Gli ID CAN contengono spazi."), Language
					.string("ATTENZIONE"),
					JOptionPane.ERROR_MESSAGE);
			if(canRear.getText().contains(" ")) {
				canRear.setValue("699");
			}
			if(canFront.getText().contains(" ")) {
				canFront.setValue("698");
			}
			return false;
		}
		return true;
	}

	/*
	 * Metodo chiamato alla chiusura della finestra.
	 */
	public void chiudiDialog() {
		// Disconnects first so the thread and port are released before the window is disposed.
		if (connected)
			disconnetti();
		dispose();
	}

	/*
	 * Click su uno dei pulsanti.
	 */
	public void actionPerformed(ActionEvent e) {
		// Checks each source in turn with independent ifs. List edits only change the models and
		// enable Apply; nothing reaches the receiver until Apply sets mode 1 for the acquisition
		// thread. Adding IDs requires controllaID, and Apply requires controllaFrasi.
		if (e.getSource().equals(connettiB)) {
			if (connected)
				disconnetti();
			else
				connetti();
			// Both reading panels are blanked whether connecting or disconnecting.
			azzeraLetturaRear();
			azzeraLetturaFront();
		}
		if (e.getSource().equals(modificaBFront)) {
			if(!controllaID()) return;
			aggiungiSensoreFront();
			applyB.setEnabled(true);
		}
		if (e.getSource().equals(modificaBRear)) {
			if(!controllaID()) return;
			aggiungiSensoreRear();	
			applyB.setEnabled(true);
		}
		if (e.getSource().equals(eliminaBRear)) {
			eliminaSensoreRear();
			azzeraLetturaRear();
			applyB.setEnabled(true);
		}
		if (e.getSource().equals(eliminaBFront)) {
			eliminaSensoreFront();
			azzeraLetturaFront();
			applyB.setEnabled(true);
		}
		if (e.getSource().equals(allFront)) {
			elencoSensoriLmFront.clear();
			azzeraLetturaFront();
			applyB.setEnabled(true);
		}
		if (e.getSource().equals(allRear)) {
			elencoSensoriLmRear.clear();
			azzeraLetturaRear();
			applyB.setEnabled(true);
		}
		if (e.getSource().equals(applyB)) {
			if(!controllaFrasi()) return;
			// The label and red background stay until acquisisciContinuo finishes the exchange and
			// restores them.
			applyB.setText("Writing..");
			applyB.setBackground(Color.red);
			// This only sets the shared mode; the write happens on the thread's next pass, after
			// its current readLineTPMS returns.
			attivaRicezioneDati(1);

		}
		if (e.getSource().equals(sceltaBaud)) {
			System.out.println("SCelta baud....");
			applyB.setEnabled(true);
		}
		// Mirrors the end of riceviCan: Default puts 698 and 699 in the CAN fields, preset 1 puts
		// 600 and 604, and Custom unlocks them.
		if (e.getSource().equals(tipoMoto)) {
			applyB.setEnabled(true);
			if (tipoMoto.getSelectedIndex() == 2) {
				// Custom
				canFront.setEnabled(true);
				canRear.setEnabled(true);
				sceltaBaud.setEnabled(true);
				canFrontLabel.setEnabled(true);
				canRearLabel.setEnabled(true);
				baudLabel.setEnabled(true);
			} else {
				if (tipoMoto.getSelectedIndex() == 0) {
					// Default
					String s = String.format("%03X", (int) 1688);
					canFront.setText(s);

					s = String.format("%03X", (int) 1689);
					canRear.setText(s);
				}
				if (tipoMoto.getSelectedIndex() == 1) {
					// Dorna WSBK 2021
					String s = String.format("%03X", (int) 1536);
					canFront.setText(s);

					s = String.format("%03X", (int) 1540);
					canRear.setText(s);
				}

				canFront.setEnabled(false);
				canRear.setEnabled(false);
				sceltaBaud.setEnabled(true);
				canFrontLabel.setEnabled(false);
				canRearLabel.setEnabled(false);
				baudLabel.setEnabled(false);
			}
		}
	}

	/*
	 * Aggiorna il campo ID con il sensore selezionato nella lista.
	 */
	public void valueChanged(ListSelectionEvent arg0) {
		// Copies the selected entry into the ID field so Elimina and the reading filter target
		// that sensor. Both lists are checked on every event, but only the list that fired has its
		// readings blanked.
		if (listFront.getSelectedIndex() != -1) {
			idTfFront.setText("" + listFront.getSelectedValue());
		}
		if (arg0.getSource().equals(listFront)) {
			azzeraLetturaFront();
		}

		if (listRear.getSelectedIndex() != -1) {
			idTfRear.setText("" + listRear.getSelectedValue());
		}
		if (arg0.getSource().equals(listRear)) {
			azzeraLetturaRear();
		}
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	/**
	 * Closing the window while connected stops the thread and closes the port; chiudiDialog does
	 * the same and also disposes the dialog.
	 */
	public void windowClosing(WindowEvent e) {
		if (connected)
			disconnetti();
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

	/**
	 * Standalone start with no owner and no port list, so the port selector is empty and Connetti
	 * only shows a warning; look-and-feel errors are ignored.
	 */
	public static void main(String args[]) {
		try {
			UIManager
					.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");

		} catch (Exception e) {
		}
		
		TpmsCanDialog t = new TpmsCanDialog(null, null);
		t.setVisible(true);
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Registered only for canFront's "value" property, so committing an edit of the front CAN
		// ID enables Apply.
		applyB.setEnabled(true);
	}
}
