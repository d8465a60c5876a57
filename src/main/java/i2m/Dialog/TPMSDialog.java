/*
 * Shows live readings from up to 24 wheel sensors that a serial receiver sends as comma-separated
 * "$TPMS" lines, in a 4 by 6 grid, and lets the user configure sensors, alarm thresholds and a CSV
 * log. connetti opens the port, does a handshake and starts a daemon thread running
 * acquisisciContinuo. That loop reads lines and passes them to analizzaFraseTpms, which converts
 * the raw integers and hands them to mostraDati; mostraDati updates the slot, checks alarms and
 * writes a log row. Slot i always shows elencoSensori.get(i), and the per-slot value arrays share
 * that index, so any reorder or removal resets the display. The sensor list is loaded from
 * ./myTPMS.sen at construction and saved on close; thresholds come from DanasPreferences and are
 * written back by Applica.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.Language;
import i2m.MainFrame;
import i2m.onLine.SerialConnection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * One actionPerformed handles every button and threshold field by checking the event source; list
 * selection loads the chosen sensor into the editor fields.
 */
public class TPMSDialog extends JDialog implements ActionListener, WindowListener, ListSelectionListener,KeyListener

{
	private static final long serialVersionUID = 1L;

	/**
	 * The selected index is used directly as an index into elenco in connetti, so the combo items
	 * must stay in the same order as the array given to the constructor.
	 */
	private JComboBox sceltaCOM=null;
	
	private JButton connettiB;
	private JButton eliminaB;
	private JButton modificaB;
	private JButton applicaB;
	private JButton startB;
	private JButton upB ;
	private JButton dnB;
	private JButton searchB;
	private JButton segnaleB;
	
	/**
	 * Mirrors elencoSensori as "nome(id)" strings; aggiornaLista rebuilds it whole, so a list
	 * index always equals the vector index.
	 */
	private DefaultListModel elencoSensoriLM;
	
	private JFormattedTextField idTF ;
	private JFormattedTextField pMinTF_F ;
	private JFormattedTextField pMaxTF_F;
	private JFormattedTextField tMinTF_F ;
	private JFormattedTextField tMaxTF_F ;
	
	private JFormattedTextField pMinTF_R ;
	private JFormattedTextField pMaxTF_R;
	private JFormattedTextField tMinTF_R ;
	private JFormattedTextField tMaxTF_R ;
	
	
	private JTextField nomeTF ;
	private JTextField[] pressioniTF ;
	private JTextField[] temperatureTF;
	private JTextField[] tensioniTF;
	/**
	 * Last time in milliseconds that a sentence updated slot i; it starts at 0, so on the first
	 * pass of the acquisition loop every slot counts as stale.
	 */
	private long[] conteggioAggiornamenti;
	/**
	 * Value arrays indexed by slot; -1.0 in pressure, temperature or voltage means no current
	 * data, while signal uses 0.0 for that because real signal values are negative.
	 */
	private Double[] valoreTemperature;
	private Double[] valorePressioni;
	private Double[] valoreTensioni;
	private Double[] valoreSegnale;
	private JPanel[] pannelliSensori;
	/**
	 * Thresholds actually used by controllaAllarmi; edits in the text fields take effect only when
	 * Applica copies them here.
	 */
	private double pMinAnt;
	private double pMaxAnt;
	private double tMinAnt;
	private double tMaxAnt;
	private double pMinPost;
	private double pMaxPost;
	private double tMinPost;
	private double tMaxPost;

	private MainFrame padre;
	
	private JList list;
	/**
	 * Port names passed to the constructor; connetti indexes it with the combo selection.
	 */
	private String[] elenco = null;
	private Vector<SensoreTPMS> elencoSensori ;
	/**
	 * Every distinct id received during the current connection, configured or not; cleared in
	 * connetti and printed sorted in disconnetti.
	 */
	private Vector<Integer> elencoId;
	
	JRadioButton frontB ;
	JRadioButton rearB ;
	
	private SerialConnection conn;
	/**
	 * Read by the acquisition loop on each pass; setting it false is what stops that thread.
	 */
	private boolean connected = false;
	/**
	 * Default field background, captured after pack and used to clear alarm colours.
	 */
	private Color sfondo;
	private Thread acquisitionThread;
	/**
	 * Non-null only while a log is open; fos is kept so the underlying file can be closed as well.
	 */
	private PrintStream streamScrittura = null;
	private FileOutputStream fos ;
	/**
	 * Time the log was started; each row's first column is seconds since this moment.
	 */
	private long tempoStart = 0;
	private boolean debug=false; //debug per disattivare tutte le stampe delle informazioni dei sensori
	private boolean trovaSensore=true; //stampa a console i sensori ricevuti
	private boolean ricercaInCorso = false; //flag per cercare il sensore in ricezione
	private boolean mostraBatteria=true;
	/**
	 * A slot with no sentence for 90000 ms (90 s) is marked stale by acquisisciContinuo.
	 */
	private final int MAX_TEMPO_MS=90000;//massimo tempo di aggiornamento accettabile in millisecondi
	private final double LOW_VOLTAGE=10.0; //se sotto questa tensione cambio colore
	private final double LOW_SIGNAL=-85.0; //se sotto questo segnale cambio colore
	/**
	 * Search reports a sensor only when its converted signal is strictly greater than -45 dBm.
	 */
	private final int SEGNALE_MINIMO=-45; //RICHIESTO PER TROVARE UN SENSORE

	/**
	 * Builds the whole layout first, because apriFile resets the value arrays and aggiornaNomi
	 * titles the sensor panels, so both need those objects in place; sfondo is read only after
	 * pack.
	 */
	public TPMSDialog(MainFrame owner,String[] lista) {
		super(owner,Language.string(Language.string("TPMS")),false);
		addWindowListener(this);
		padre=owner;
		elenco=lista;
		System.out.println("DEBUG:Apertura TPMS");
		/***************** DATI *****************/
		elencoSensoriLM = new DefaultListModel();
		elencoSensoriLM.clear();
		elencoSensori = new Vector<SensoreTPMS>();
		elencoId = new Vector<Integer>();
		// The arrays start at 0.0; apriFile sets them to -1.0 when the file reads, and
		// aggiornaNomi(true) below sets every pressure to -1.0 in any case.
		valoreTemperature = new Double[24];
		valorePressioni = new Double[24];
		valoreTensioni = new Double[24];
		valoreSegnale = new Double[24];
		for(int i=0 ; i<24 ; i++){
			valoreTemperature[i] = 0.0;
			valorePressioni[i] = 0.0;
			valoreTensioni[i] = 0.0;
			valoreSegnale[i]=0.0;
		}
		
		/***************** LAYOUT GENERALE *****************/

		sceltaCOM= new JComboBox();
		sceltaCOM.setFocusable(false); 
		connettiB = new  JButton( Language.string("Connetti"));
		connettiB.addActionListener(this);
		sceltaCOM.setMinimumSize(new Dimension(120,25));
		sceltaCOM.setPreferredSize(new Dimension(120,25));
		sceltaCOM.setMaximumSize(new Dimension(120,25));
		connettiB.setMinimumSize(new Dimension(80,25));
		connettiB.setMaximumSize(new Dimension(80,25));
		connettiB.setFocusable(false);
		
			startB = new JButton(Language.string("Start Log"));
			startB.addActionListener(this);
			startB.setMinimumSize(new Dimension(80,25));
			startB.setMaximumSize(new Dimension(80,25));
			startB.setFocusable(false);
			startB.setEnabled(false);
			
			 searchB = new JButton(Language.string("Cerca"));
			 searchB.setMaximumSize(new Dimension(80,25));
			 searchB.setMinimumSize(new Dimension(80,25));
			 searchB.addActionListener(this);
			 searchB.setFocusable(false);
			 searchB.setEnabled(false);
			 
			 segnaleB = new JButton(Language.string("Batteria"));
			 segnaleB.setMaximumSize(new Dimension(80,25));
			 segnaleB.setMinimumSize(new Dimension(80,25));
			 segnaleB.addActionListener(this);
			 segnaleB.setFocusable(false);
			 segnaleB.setEnabled(false);
			 
			 
			JLabel l  = new JLabel(Language.string("Scegli la porta su cui è connesso il ricevitore"));
			JPanel pannelloConnessione = new JPanel();
			pannelloConnessione.add(l);
			pannelloConnessione.add(Box.createRigidArea(new Dimension(10,30)));
			pannelloConnessione.add(sceltaCOM);
			pannelloConnessione.add(connettiB);
			pannelloConnessione.add(segnaleB);
			pannelloConnessione.add(startB);
			pannelloConnessione.add(searchB);

		GridLayout sottoLayout = new GridLayout(1,2,2,2);
		JPanel pannellosotto = new JPanel();
		pannellosotto.setLayout(sottoLayout);
			
			JPanel PanelBorderLeft=new JPanel(new BorderLayout());
			PanelBorderLeft.setBorder(BorderFactory.createTitledBorder(Language.string("Gestione ID")));
			JPanel PanelBorderRight=new JPanel(new BorderLayout());
			PanelBorderRight.setBorder(BorderFactory.createTitledBorder(Language.string("Allarmi")));
			pannellosotto.add(PanelBorderLeft);
			pannellosotto.add(PanelBorderRight);
		
			//Col lay-out Border
			upB = new JButton(Language.string("Su"));
			upB.addActionListener(this);
			upB.setFocusable(false);
			dnB =  new JButton(Language.string("Giù"));
			dnB.addActionListener(this);
			dnB.setFocusable(false);
			
			list = new JList(elencoSensoriLM); 
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.setLayoutOrientation(JList.VERTICAL); 
			list.addListSelectionListener(this);
			JScrollPane listScroller = new JScrollPane(list); 
			listScroller.setPreferredSize(new Dimension(50, 100));
			listScroller.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			
			GridLayout intLayout = new GridLayout(1,2,2,2);
			JPanel internalPanelSx = new JPanel();
			internalPanelSx.setLayout(intLayout);

			GridLayout sxLayout = new GridLayout(1,2,2,2);
			JPanel pannellosx = new JPanel();
			pannellosx.setLayout(sxLayout);
			
			JPanel pannelloLista=new JPanel(new BorderLayout());
			
			pannelloLista.add(listScroller,BorderLayout.CENTER);
			JPanel pannelloUpDn=new JPanel(new BorderLayout());
			pannelloUpDn.add(upB,BorderLayout.WEST);
			pannelloUpDn.add(dnB,BorderLayout.EAST);
			pannelloLista.add(pannelloUpDn,BorderLayout.SOUTH);
			pannellosx.add(pannelloLista);
			
			internalPanelSx.add(pannellosx);
			PanelBorderLeft.add(internalPanelSx);
			
			// Integer-only US format without grouping, so ids show as plain digits such as 123456
			// rather than 123,456.
			NumberFormat TFormat = NumberFormat.getNumberInstance(Locale.US);
			TFormat.setMaximumIntegerDigits(10);
			TFormat.setMaximumFractionDigits(0);
			TFormat.setGroupingUsed(false);
			idTF = new JFormattedTextField(TFormat) ;
			idTF.setValue(0);
			nomeTF = new JTextField(13);
			
			idTF.setHorizontalAlignment(JTextField.RIGHT);
			nomeTF .setText("nome");
			nomeTF.setHorizontalAlignment(JTextField.RIGHT);
			
			JPanel nomePanel = new JPanel();
			JLabel nomeLabel = new JLabel(Language.string("  Nome:"));
			
			
			JPanel idPanel = new JPanel();
			JLabel idLabel = new JLabel(Language.string("  ID:"));
			
			
			GridLayout nomeLayot = new GridLayout(1,2,2,2);
			nomePanel.setLayout(nomeLayot);
			idPanel.setLayout(nomeLayot);
			nomePanel.add(nomeLabel);
			nomePanel.add(nomeTF);
			idPanel.add(idLabel);
			idPanel.add(idTF);
			
			eliminaB =  new JButton(Language.string("Elimina"));
			eliminaB.addActionListener(this);
			eliminaB.setFocusable(false);
			modificaB = new JButton(Language.string("Aggiungi/Modifica"));
			modificaB.addActionListener(this);
			modificaB.setFocusable(false);
			applicaB = new JButton(Language.string("Applica"));
			applicaB.setEnabled(false);
			applicaB.setPreferredSize(new Dimension(150, 30));
			applicaB.addActionListener(this);
			applicaB.setFocusable(false);
			
			GridLayout dxLayout = new GridLayout(5,1,2,2);
			JPanel pannellodx = new JPanel();
			pannellodx.setLayout(dxLayout);
			
			frontB = new JRadioButton(Language.string("Anteriore"));
			frontB.setFocusable(false);
			rearB = new JRadioButton(Language.string("Posteriore"));
			rearB.setFocusable(false);
			ButtonGroup group1 = new ButtonGroup();
			group1.add(frontB);group1.add(rearB);
			frontB.setSelected(true);
			
			JPanel radioPanel = new JPanel();
			radioPanel.add(frontB); radioPanel.add(rearB);
			
			list.setFocusable(false);
			pannellodx.add(radioPanel); 
			pannellodx.add(idPanel); pannellodx.add(nomePanel);
			pannellodx.add(modificaB);
			pannellodx.add(eliminaB);
			
			internalPanelSx.add(pannellodx);
			
			
			// US locale keeps '.' as the decimal separator, which the Double.valueOf calls in the
			// Applica handler can parse; at most two decimals are shown.
			NumberFormat AFormat = NumberFormat.getNumberInstance(Locale.US);
			AFormat.setMaximumIntegerDigits(10);
			AFormat.setMaximumFractionDigits(2);
			AFormat.setGroupingUsed(false);
	
			pMinTF_F= new JFormattedTextField(AFormat) ;
			pMinTF_F.setValue(DanasPreferences.getMinPressAnt());//PRENDE DIRETTAMENTE I VALORI DALLE Preferences GENERALI 
			pMinTF_F.setHorizontalAlignment(JTextField.RIGHT);
			pMaxTF_F= new JFormattedTextField(AFormat);
			pMaxTF_F.setValue(DanasPreferences.getMaxPressAnt());
			pMaxTF_F.setHorizontalAlignment(JTextField.RIGHT);
			tMinTF_F = new JFormattedTextField(AFormat);
			tMinTF_F.setValue(DanasPreferences.getMinTempAnt());
			tMinTF_F.setHorizontalAlignment(JTextField.RIGHT);
			tMaxTF_F = new JFormattedTextField(AFormat); 
			tMaxTF_F.setValue(DanasPreferences.getMaxTempAnt()) ;
			tMaxTF_F.setHorizontalAlignment(JTextField.RIGHT);
			
			pMinTF_R= new JFormattedTextField(AFormat) ;
			pMinTF_R.setValue(DanasPreferences.getMinPressPost());
			pMinTF_R.setHorizontalAlignment(JTextField.RIGHT);
			pMaxTF_R= new JFormattedTextField(AFormat);
			pMaxTF_R.setValue(DanasPreferences.getMaxPressPost());
			pMaxTF_R.setHorizontalAlignment(JTextField.RIGHT);
			tMinTF_R = new JFormattedTextField(AFormat);
			tMinTF_R.setValue(DanasPreferences.getMinTempPost());
			tMinTF_R.setHorizontalAlignment(JTextField.RIGHT);
			tMaxTF_R = new JFormattedTextField(AFormat);
			tMaxTF_R.setValue(DanasPreferences.getMaxTempPost()) ;
			tMaxTF_R.setHorizontalAlignment(JTextField.RIGHT);
			
			
			// Working copies of the same preference values, kept apart from the text fields so
			// that typing alone does not change alarm behaviour.
			pMinAnt = DanasPreferences.getMinPressAnt();
			pMaxAnt = DanasPreferences.getMaxPressAnt();
			tMinAnt = DanasPreferences.getMinTempAnt();
			tMaxAnt = DanasPreferences.getMaxTempAnt();
			
			pMinPost = DanasPreferences.getMinPressPost();
			pMaxPost = DanasPreferences.getMaxPressPost();
			tMinPost = DanasPreferences.getMinTempPost();
			tMaxPost = DanasPreferences.getMaxTempPost();
			
			// Pressing Enter in any threshold field fires an action that only enables Applica.
			pMinTF_F.addActionListener(this);
			pMaxTF_F.addActionListener(this);
			tMinTF_F.addActionListener(this);
			tMaxTF_F.addActionListener(this);
			pMinTF_R.addActionListener(this);
			pMaxTF_R.addActionListener(this);
			tMinTF_R.addActionListener(this);
			tMaxTF_R.addActionListener(this);
			
			JLabel pmF = new JLabel(Language.string(" P. min Ant."));
			JLabel pMF = new JLabel(Language.string(" P. max Ant."));
			JLabel tmF = new JLabel(Language.string(" T. min Ant."));
			JLabel tMF = new JLabel(Language.string(" T. max Ant."));
			JLabel pmR = new JLabel(Language.string(" P. min Post."));
			JLabel pMR = new JLabel(Language.string(" P. max Post."));
			JLabel tmR = new JLabel(Language.string(" T. min Post."));
			JLabel tMR = new JLabel(Language.string(" T. max Post."));
			
			// Filled row by row: each row holds the front field, its label, the rear field and its
			// label.
			GridLayout intLayoutDx = new GridLayout(4,4,2,2);
			JPanel internalPanelDx = new JPanel();
			internalPanelDx.setLayout(intLayoutDx);
			internalPanelDx.add(pMinTF_F) ; 
			internalPanelDx.add(pmF) ; 
			internalPanelDx.add(pMinTF_R) ; 
			internalPanelDx.add(pmR) ; 
			internalPanelDx.add(pMaxTF_F);
			internalPanelDx.add(pMF);
			internalPanelDx.add(pMaxTF_R);
			internalPanelDx.add(pMR);
			internalPanelDx.add(tMinTF_F);
			internalPanelDx.add(tmF);
			internalPanelDx.add(tMinTF_R);
			internalPanelDx.add(tmR);
			internalPanelDx.add(tMaxTF_F);
			internalPanelDx.add(tMF);
			internalPanelDx.add(tMaxTF_R);
			internalPanelDx.add(tMR);
			
			JPanel pannelloAllarmi=new JPanel(new BorderLayout());
			pannelloAllarmi.add(internalPanelDx,BorderLayout.CENTER);
			pannelloAllarmi.add(applicaB,BorderLayout.SOUTH);
			
			PanelBorderRight.add(pannelloAllarmi);
		
			//PARTE CENTRALE
			JPanel pannelloPrincipale=new JPanel(new BorderLayout());
			setContentPane(pannelloPrincipale);
			pressioniTF = new JTextField[24];
			temperatureTF = new JTextField[24];
			tensioniTF = new JTextField[24];
			pannelliSensori=new JPanel[24];
			conteggioAggiornamenti=new long[24];
			//IMPOSTO I 24 PANNELLI (4 x 6)
			for (int i=0 ; i<24 ; i++){
				pannelliSensori[i]=new JPanel();
				pressioniTF[i] = new JTextField(6);
				temperatureTF[i] = new JTextField(6);
				tensioniTF[i] = new JTextField(6);
				pressioniTF[i].setFocusable(false);
				temperatureTF[i].setFocusable(false);
				tensioniTF[i].setFocusable(false);
				
				pressioniTF[i].setEditable(false);
				temperatureTF[i].setEditable(false);
				tensioniTF[i].setEditable(false);
				Font font_etichetta = pressioniTF[i].getFont().deriveFont(18.0f);
				pressioniTF[i].setFont(font_etichetta);
				temperatureTF[i].setFont(font_etichetta);
				tensioniTF[i].setFont(font_etichetta);
				pressioniTF[i].setHorizontalAlignment(JTextField.RIGHT);
				temperatureTF[i].setHorizontalAlignment(JTextField.RIGHT);
				tensioniTF[i].setHorizontalAlignment(JTextField.RIGHT);
				JPanel interno = new JPanel();
				GridLayout internoLayout =  new GridLayout(3,1,2,2);
				interno.setLayout(internoLayout);
				interno.add(pressioniTF[i]);
				interno.add(temperatureTF[i]);
				interno.add(tensioniTF[i]);
				pannelliSensori[i].add(interno);
			
			}
			// Load the sensor configuration, then title and enable the first panels and reset
			// their readings.
			apriFile();
			aggiornaNomi(true); //di default quelli disponibili vanno  abilitati
			JPanel pannelloCentrale=new JPanel();
			GridLayout centraleLayout=new GridLayout(4,6,2,2);
			pannelloCentrale.setLayout(centraleLayout);
			for (int i=0 ; i<24 ; i++){
				pannelloCentrale.add(pannelliSensori[i]);
			}
			//FINE PARTE CENTRALE
			
			
			if (lista != null){
				for (int i=0;i<lista.length;i++){
					sceltaCOM.addItem(lista[i]);
				}
				if (lista.length > 0) sceltaCOM.setSelectedIndex(0);
			}
			pannelloPrincipale.add(pannelloConnessione,BorderLayout.NORTH);
			pannelloPrincipale.add(pannelloCentrale,BorderLayout.CENTER);
			pannelloPrincipale.add(pannellosotto,BorderLayout.SOUTH);
			
		pack();
		// The fixed size set after pack replaces the packed size.
		setSize(new Dimension (800, 730));
		sfondo=pressioniTF[0].getBackground();
		
	}
	
	/**
	 * Returns false on cancel, or when an existing file can't be written; otherwise it opens the
	 * file (truncating it) and writes the header for the current sensor order. The caller sets
	 * tempoStart only after a true result.
	 */
	public boolean preparaFile(){
		FileDialog fd= new FileDialog(this,Language.string("Salva log sensori"),FileDialog.SAVE);
		fd.setFile("*.csv");
		fd.setVisible(true);
		// getFile returns null when the dialog is cancelled.
		if (fd.getFile()==null) return false;
		String nome=fd.getFile();
		File f = new File(fd.getDirectory(),nome);
		if (!f.isAbsolute()) f = new File(f.getAbsolutePath());
		// The file is created only when it is absent and its parent folder is writable; other
		// cases fall through to FileOutputStream, whose FileNotFoundException makes the method
		// return false.
		if (!f.exists() && 
				f.getParentFile().exists() &&
				f.getParentFile().isDirectory() &&
				f.getParentFile().canWrite()){
			try { f.createNewFile(); }
			catch (IOException e) {
				e.printStackTrace();
			}
		} else if (f.exists() && !f.canWrite()){
			JOptionPane.showMessageDialog(this,Language.string("Nome del file o percorso non valido"),Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		try {
			fos=new FileOutputStream(f);
			streamScrittura = new PrintStream(fos);
			
			this.stampaintestazioneSuFile();
		}	catch (FileNotFoundException e) {
			e.printStackTrace();
			streamScrittura=null;
			return false;
		}
		return true;
	}
	
	
	/**
	 * Runs on the acquisition thread until connected turns false. Each pass reads one line, parses
	 * it if it isn't null, then checks all 24 slots for staleness: a slot last updated at 1 000
	 * 000 ms and checked at 1 090 000 ms gives 90000, which reaches MAX_TEMPO_MS, so its values
	 * are cleared. On IOException it shows an error and calls disconnetti from this same thread,
	 * which skips the join.
	 */
	public void acquisisciContinuo(){
		String line=null;
		boolean ricevutoNulla=false;
		boolean aggiorna=false;
		while (connected){
			ricevutoNulla=false;
			try {
				line = conn.readLineTPMS();
				if (line!=null){///E' SUFFICIENTE CHE TORNI LA STRINGA PER AVER DATO UN VERO SEGNALE DI VITA
					this.analizzaFraseTpms(line);
				}
				
				else {
					ricevutoNulla=true;
					
				}
				
			} catch (IOException ex) {
				JOptionPane.showMessageDialog(this,Language.string("Il sistema remoto non risponde,controllare la connessione"),Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				disconnetti();
				return;
			}
			//controllo di tutti i sensori attivi se hanno aggiornato il dato nel tempo massimo consentito
			long tempoAttuale=System.currentTimeMillis();
			for (int i=0;i<24;i++){
				// Clearing sets pressure to -1.0, so controllaAllarmi skips the slot and the log
				// writes 0 for it.
				if ((tempoAttuale-conteggioAggiornamenti[i])>=this.MAX_TEMPO_MS){
					valorePressioni[i] = -1.0;
					valoreTemperature[i] = -1.0;
					valoreTensioni[i] = -1.0;
					valoreSegnale[i] = 0.0;
					// Configured slots (enabled panels) keep unit suffixes and unused slots show
					// bare dashes, matching what aggiornaNomi writes.
					if (pannelliSensori[i].isEnabled()){
						pressioniTF[i].setText("--- bar");
						temperatureTF[i].setText("--- °C");
						if (mostraBatteria) tensioniTF[i].setText("--- %");
						else tensioniTF[i].setText("--- dBm");
					}
					else {
						pressioniTF[i].setText("---");
						temperatureTF[i].setText("---");
						if (mostraBatteria) tensioniTF[i].setText("---");
						else tensioniTF[i].setText("---");
					}
					aggiorna=true;
				}
			}
			if (aggiorna) {
				this.controllaAllarmi();
			}
			
		}
	}
	
	/**
	 * Expects "$TPMS,id,x,volt,temp,press" with an optional sixth signal field, all integers. A
	 * missing field throws from nextToken and a non-number throws from parseInt; both are caught,
	 * logged, and the sentence is dropped. Otherwise it converts the values, handles an active
	 * search, and passes the reading to mostraDati.
	 */
	public void analizzaFraseTpms(String frase){
		int id ;
		double tensione;
		double temperatura;
		double pressione;
		double segnale;
		// Null lines and lines not starting with "$TPMS" are ignored without any message.
		if ((frase==null)) return;
		if (!frase.startsWith("$TPMS")) return;
		int volt,temp,press;
		int segn=0;
		boolean parseIncompleto=false;
		segnale=0.0;
		boolean segnalePresente=false;
		if (debug) System.out.println("frase letta:"+frase);
		//TROVO I DATI SULLA FRASE
		StringTokenizer st= new StringTokenizer(frase,",");
		// The first token is the "$TPMS" header and is discarded.
		String t=st.nextToken(); //$TPMS
		try {
			t=st.nextToken();  //ID
			if ((t==null)||(t=="")) parseIncompleto=true;
			id=Integer.parseInt(t);
			
			// This field is parsed only to check that it is an integer; its value is not used.
			t=st.nextToken();  //campo non utilizzato
			if ((t==null)||(t=="")) parseIncompleto=true;
			Integer.parseInt(t);
			
			t=st.nextToken();  //TENSIONE
			if ((t==null)||(t=="")) parseIncompleto=true;
			volt=Integer.parseInt(t);
			
			t=st.nextToken();  //TEMPERATURA
			if ((t==null)||(t=="")) parseIncompleto=true;
			temp=Integer.parseInt(t);
			
			t=st.nextToken();  //PRESSIONE
			if ((t==null)||(t=="")) parseIncompleto=true;
			press=Integer.parseInt(t);
			
			t="";
			// The signal field is optional; without it segnale stays 0.0, which the display and
			// alarms treat as absent.
			if (st.hasMoreTokens()){
				t=st.nextToken();  //segnale, se presente
				segn=Integer.parseInt(t);
				segnalePresente=true;
			}
		}
		catch(Exception ex){
			System.err.println("Errore nel parsing della frase tpms:"+frase);
			return;
		}
		// Worked example "$TPMS,1234,0,90,80,100,170": tensione = 90, temperatura = 80 - 55 = 25,
		// pressione = (1.376*100 + 98.624)/100 = 2.36224, segnale = 170/2.0 - 130 = -45.
		tensione  = (double) volt;
		temperatura = (double) temp-55;
		pressione = (double)  ((1.376 * press + 98.624)/100);
		
		if (segnalePresente){
			segnale = (double)(segn/2.0) -130;
		}
		else{
			segnale=0.0;
		}
		
		// If the receiver sends no signal field, search is cancelled with a warning. Otherwise the
		// first sentence with a signal above -45 ends the search and is reported: raw 170 gives
		// -45 and is not enough, while raw 172 gives -44 and is reported.
		if(ricercaInCorso){
			if(!segnalePresente){
				//se la frase non contiene il segnale il ricevitore non supporta la ricerca
				ricercaInCorso=false;
				searchB.setText(Language.string("Cerca"));
				JOptionPane.showMessageDialog(null,Language.string("Il ricevitore utilizzato non supporta questa funzione."),Language.string("Attenzione"),JOptionPane.WARNING_MESSAGE);

			}
			else{
				if(segnale>this.SEGNALE_MINIMO){
					ricercaInCorso=false;
					searchB.setText(Language.string("Cerca"));
					String s1,s2;
					// The shown pressure subtracts 1.0, the same offset passed to mostraDati, so
					// 2.36224 is shown as "1.36 bar".
					s1 = String.format("%.2f bar",(pressione-1.0));
					s2 = String.format("%.2f C°",(temperatura));
					String s=Language.string("Trovato sensore ID: ")+id+Language.string("  PRESSIONE: ")+s1+Language.string("  TEMPERATURA: ")+s2;
					JOptionPane.showMessageDialog(null,s,Language.string("Info"), JOptionPane.INFORMATION_MESSAGE);
				}	
			}
		}
		// All stored, logged and threshold-checked pressures are this value with 1.0 subtracted.
		mostraDati(id,(pressione-1.0), temperatura, tensione, segnale); //scrive sugli JTextFields la pressione,temperatura,ecc trovate
	}


	/**
	 * Handshake order: open the port, send "$E", clear input, set a 1000 ms timeout, send "q" and
	 * require a reply starting with "Ready"; then send "$A" and "$I" and start the reader thread.
	 * Sensor editing controls are disabled while connected, so the slot order in elencoSensori
	 * stays fixed during acquisition and logging.
	 */
	public void connetti(){
		if(connected) return; 
		ricercaInCorso = false;
		// Cleared so that the summary printed on disconnect covers only this session.
		elencoId.clear();
		if(sceltaCOM.getSelectedIndex()==-1) {
			JOptionPane.showMessageDialog(null,Language.string("Selezionare una porta"),Language.string("Attenzione"),  JOptionPane.WARNING_MESSAGE );
			return;
		}
		sceltaCOM.setEnabled(false);
		try{
			// Display values and alarm colours are reset before any new data arrives.
			aggiornaNomi(true);
			reseAllarmi();
			conn=  new SerialConnection(elenco[sceltaCOM.getSelectedIndex()]);
			conn.open(5);
			conn.write("$E\r");
			conn.clear();
			conn.setTimeOut(1000);
			conn.write("q\r");
			String end = conn.readLine();
			// No reply within the timeout, or any other reply, closes the port and aborts without
			// starting the thread.
			if((end == null) || (!end.startsWith("Ready"))) {
				conn.close();
				sceltaCOM.setEnabled(true);
				connected = false;
				JOptionPane.showMessageDialog(null,Language.string("Impossibile connettersi"),Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			conn.write("$A\r");
			conn.write("$I\r");
			connettiB.setText(Language.string("Disconnetti"));
			startB.setEnabled(true);
			startB.setText("Start Log");
			modificaB.setEnabled(false);
			eliminaB.setEnabled(false);
			upB.setEnabled(false);
			dnB.setEnabled(false);
			searchB.setEnabled(true);
			segnaleB.setEnabled(true);
			// Set before the thread starts, since acquisisciContinuo exits at once when connected
			// is false.
			connected = true;
			
			// Creo il thread di acquisizione
			acquisitionThread=new Thread(){
				public void run(){
					acquisisciContinuo();
				}
			};
			// Daemon, so this thread alone does not keep the JVM running.
			acquisitionThread.setDaemon(true);
			acquisitionThread.start();
		
		}catch (Exception e){
			e.printStackTrace();
			sceltaCOM.setEnabled(true);
			if (conn!=null){
	    		try {
					conn.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
	    	}
			JOptionPane.showMessageDialog(null,Language.string("Impossibile connettersi"),Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Closes any open log, prints the ids seen, stops the reader thread, then quiets and closes
	 * the receiver before restoring the controls.
	 */
	public void disconnetti() {
		if(!connected) return;
    	ricercaInCorso = false;//FERMO LA RICERCA DEL SENSORE SELEZIONATO SE IN CORSO
    	if (streamScrittura!=null){
    		streamScrittura.close();
    		try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	streamScrittura = null; // chiusura del file
    	
    	// Prints every id received in this session, sorted, including ids not in the configured
    	// list.
    	if (this.trovaSensore) { //Quello che ho trovato in giro lo stampo a console
    		System.out.println("Trovati n. sensori:"+this.elencoId.size());
    		Collections.sort(this.elencoId);
    		for (int i=0;i<this.elencoId.size();i++){
    			System.out.println("DEBUG: Trovato sensore:"+this.elencoId.get(i));
    		}
    	}
    	
    		try {
				// connected goes false first so the loop ends after its current read; join then
				// waits for it, except when disconnetti runs on the acquisition thread itself,
				// where joining would wait on itself forever.
				connected=false;
				
				// Attendo la terminazione del thread di acquisizione
                try {
                	if (Thread.currentThread() != acquisitionThread) {
                		acquisitionThread.join(); // wait for the thread to finish
                	}
                } 
                catch(InterruptedException e) {
                	e.printStackTrace();
                }
                
				// After the reader has stopped, "$E" is sent, a short timeout is set, and lines
				// are drained until readLine returns null before closing.
				conn.write("$E\r");
				conn.setTimeOut(10);
				conn.clear(1000);
				while (conn.readLine()!=null);
				conn.close();
				sceltaCOM.setEnabled(true);
    			
    		} catch (IOException e) {
				e.printStackTrace();
				try {
					conn.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				sceltaCOM.setEnabled(true);
			}
    		connettiB.setText(Language.string("Connetti"));
    		startB.setEnabled(false);
    		searchB.setEnabled(false);
    		segnaleB.setEnabled(false);
    		startB.setText("Start Log");
    		modificaB.setEnabled(true);
    		eliminaB.setEnabled(true);
    		upB.setEnabled(true);
    		dnB.setEnabled(true);
		
	}
	
	/**
	 * Writes one semicolon-separated row with the elapsed time and, for each configured sensor in
	 * slot order, id, pressure, temperature, voltage and signal; stale values (-1.0) are written
	 * as 0. Only mostraDati calls it, and only for a configured id, so each accepted sentence adds
	 * one row.
	 */
	public void stampaValoriSuFile(){//Scrive su file i valori correnti dei sensori
		if (streamScrittura==null) return;
		String s = "";
        long tempo=System.currentTimeMillis();
        // Milliseconds since tempoStart divided by 1000, e.g. 12345 ms gives "12.35;".
        double time = (tempo-tempoStart)/1000.0;
        s= String.format("%.2f;",time);
        long idSens;
        double pressione;
        double temperatura;
        double tensione;
        double segnale;
        for (int i=0; i<elencoSensori.size() && i<24;i++){
        	idSens=elencoSensori.get(i).getId();
        	if (valorePressioni[i]!=-1.0) pressione=valorePressioni[i];
        	else pressione=0;
        	if (valoreTemperature[i]!=-1.0) temperatura = (double)valoreTemperature[i];
        	else temperatura=0;
        	if (valoreTensioni[i]!=-1.0) tensione=(double)valoreTensioni[i];
        	else tensione=0;
        	if (valoreSegnale[i]!=0.0) segnale=(double)valoreSegnale[i];
        	else segnale=0;
        	s+= idSens+";";
        	// Pressure gets two decimals through String.format, while temperature, voltage and
        	// signal are appended with plain double-to-string conversion.
        	s=String.format("%s%.2f;",s,pressione);
        	s+=temperatura+";"+tensione+";"+segnale+";";
        }
        //Si stampano solo le colonne per i TPMS che ci sono 
        streamScrittura.println(s);
        
	}
	
	/**
	 * Writes five columns per sensor, matching the groups in stampaValoriSuFile. Logging can only
	 * start while connected, when editing is disabled, so header and rows keep the same sensor
	 * order.
	 */
	public void stampaintestazioneSuFile(){
		if (streamScrittura==null) return;
		String s="Time [s];";
		for (int i=0;i<elencoSensori.size();i++){
			s+=	(this.elencoSensori.get(i).getNome() +"[id] ;Pressure [bar];Temperature [C] ;Voltage [%];Signal[dBm];");
		}
		streamScrittura.println(s);
	}
		
	
	/**
	 * Rewrites the third field of every slot from stored values: battery when valoreTensioni is
	 * not -1.0, signal when valoreSegnale is below 0; otherwise dashes, with a unit only on
	 * configured slots. Alarms are checked again because the red rule for that field depends on
	 * the mode.
	 */
	public void cambiaViauslizzazione(boolean mostraBatteria) {
		String s;
		for (int i=0; i<24; i++){
			if(mostraBatteria){
				if (valoreTensioni[i] != -1.0) {
                    s = String.format("%.0f %%",valoreTensioni[i]);
                } else if (pannelliSensori[i].isEnabled()) {
                    s = "--- %";
                } else {
                    s = "---";
                }
			}
			else{
				if(valoreSegnale[i]<0){
					s = String.format("%.0f dBm",valoreSegnale[i]);
				}
				else if(pannelliSensori[i].isEnabled()){
					s = "--- dBm";
				}
				else {
                    s = "---";
				}
			}
			tensioniTF[i].setText(s);
		}
		controllaAllarmi();
		
	}
	
	/**
	 * Updates every slot whose configured id matches: text, stored values and timestamp, then
	 * alarms. It also prints a debug line when pressure exceeds 0.2, logs a row if the id is
	 * configured, and records the id in elencoId whether configured or not.
	 */
	public void mostraDati(int id, double pressione,double temperatura,double tensione,double segnale){
		boolean inElenco=false;
		for (int i=0;i<elencoSensori.size() && i<24;i++){
            if (elencoSensori.get(i).getId()==id) {
                String s = "";
                inElenco=true;
                s = String.format("%.2f bar",pressione);
                pressioniTF[i].setText(s);
                s = String.format("%.2f C°",temperatura);
                temperatureTF[i].setText(s);
                if (mostraBatteria) {
                    s = String.format("%.0f %%",tensione);
                }
                else if (segnale<0){
                    s = String.format("%.0f dBm",segnale);
                }
                else s = "--- dBm";
                tensioniTF[i].setText(s);
                valoreTemperature[i] = temperatura;
                valorePressioni[i] = pressione;
                valoreTensioni[i] = tensione;
                valoreSegnale[i]=segnale;
                this.conteggioAggiornamenti[i]=System.currentTimeMillis();
                this.controllaAllarmi();
            }
        }
		// The 0.2 limit applies to the offset pressure, so the debug line prints only for readings
		// above 0.2 bar.
		if	(this.trovaSensore && (pressione>0.2)){
					System.out.println("DEBUG: Trovato sensore: "+
							(id)+" Temperatura="+(temperatura)+"C Pressione="+
							String.format("%.2f bar",pressione)+" Batteria="+tensione+"%"+" Segnale="+segnale+"dBm" );
			}
		if (inElenco) stampaValoriSuFile();
		//METTO ID NELL'ELENCO DEI SENSORI RICEVUTI
		boolean trovato=false;
		for (int i=0;i<this.elencoId.size();i++){
			// elencoId.get(i) is unboxed because id is an int, so this compares numeric values.
			if (elencoId.get(i)==id){
				trovato=true;
			}
		}
		if (!trovato){
			elencoId.add(id);
		}
        
	}
	
	/**
	 * Clears alarm colours only; text and stored values are left as they are.
	 */
	public void reseAllarmi(){
		 for (int i=0 ; i<24 ; i++){
         		pressioniTF[i].setBackground(sfondo);
         		temperatureTF[i].setBackground(sfondo);
         		tensioniTF[i].setBackground(sfondo);
		}

	}
	
	/**
	 * First restores every field's background, then skips slots beyond the sensor count, stale
	 * slots (pressure -1.0) and all slots while disconnected. The third field turns red below 10
	 * in battery mode or below -85 dBm in signal mode. Pressure and temperature use front or rear
	 * limits chosen by getAnteriore: above the maximum is red, below the minimum is light blue.
	 * Example: front sensor, pMaxAnt 2.5, pressure 2.6 → red; a value equal to a limit is not
	 * flagged.
	 */
	public void controllaAllarmi(){//Metodo di controllo degli allarmi
        int numeroSensori = elencoSensori.size();
        // azzera prima tutti i sensori
        for (int i=0 ; i<24 ; i++){
        		pressioniTF[i].setBackground(sfondo);
        		temperatureTF[i].setBackground(sfondo);
        		tensioniTF[i].setBackground(sfondo);
        		if (i>=numeroSensori) continue;
        		else if (valorePressioni[i]==-1.0) continue;   
            else if(!connected) continue;          	
            else {
            	if (mostraBatteria) {
        			if (valoreTensioni[i]<this.LOW_VOLTAGE){
        				tensioniTF[i].setBackground(Color.red);
        			}
        		}
            	else{//segnale
            		if (valoreSegnale[i]<LOW_SIGNAL){
        				tensioniTF[i].setBackground(Color.red);
        			}
            	}
        		
        		if (  (elencoSensori.get(i).getAnteriore()) && (valorePressioni[i]>pMaxAnt)) {
                		pressioniTF[i].setBackground(Color.red);
        		} 
        		if (  (!elencoSensori.get(i).getAnteriore()) && (valorePressioni[i]>pMaxPost)) {
    	                pressioniTF[i].setBackground(Color.red);
        		} 
        		if (  (elencoSensori.get(i).getAnteriore()) && (valorePressioni[i]<pMinAnt)) {
    	                pressioniTF[i].setBackground(new Color(104,172,249));
        		} 
        		if (  (!elencoSensori.get(i).getAnteriore()) && (valorePressioni[i]<pMinPost)) {
    	                pressioniTF[i].setBackground(new Color(104,172,249));
        		}
        		if (  (elencoSensori.get(i).getAnteriore()) && (valoreTemperature[i]>tMaxAnt)) {
    	                temperatureTF[i].setBackground(Color.red);
        		} 
        		if (  (!elencoSensori.get(i).getAnteriore()) && (valoreTemperature[i]>tMaxPost)) {
    	                temperatureTF[i].setBackground(Color.red);
        		} 
        		if (  (elencoSensori.get(i).getAnteriore()) && (valoreTemperature[i]<tMinAnt)) {
    	                temperatureTF[i].setBackground(new Color(104,172,249));
        		} 
        		if (  (!elencoSensori.get(i).getAnteriore()) && (valoreTemperature[i]<tMinPost)) {
    	                temperatureTF[i].setBackground(new Color(104,172,249));
        		}
            }

        }
 	}
    
	
	
	/**
	 * First disables all 24 panels and titles them "----", then enables and titles the first
	 * min(size, 24) with getNomeSensoreCompleto. With reset it also replaces texts with dashes and
	 * sets pressure to -1.0, so alarms ignore those slots; without reset, readings stay, as when a
	 * list entry is only selected.
	 */
	public void aggiornaNomi(boolean reset){
		for (int i=0;i<24;i++){
			pannelliSensori[i].setBorder(BorderFactory.createTitledBorder("----"));
			pannelliSensori[i].setEnabled(false);
			pressioniTF[i].setEnabled(false);
			temperatureTF[i].setEnabled(false);
			tensioniTF[i].setEnabled(false);
			
			 if (reset) {              //reset da usare solo con lista vuota o disconnessione
                 pressioniTF[i].setText("---");
                 temperatureTF[i].setText("---");
                 if (mostraBatteria) {
                     tensioniTF[i].setText("---");
                 }
                 else {
                     tensioniTF[i].setText("---");
                 }
                 valorePressioni[i] = -1.0;
             }
		}
		// Sensors past the 24th stay in the list and the file, but no panel shows them.
		for (int i=0;i<elencoSensori.size() && i<24;i++){
            pannelliSensori[i].setEnabled(true);
            pressioniTF[i].setEnabled(true);
            temperatureTF[i].setEnabled(true);
            tensioniTF[i].setEnabled(true);
           
            pannelliSensori[i].setBorder(BorderFactory.createTitledBorder(getNomeSensoreCompleto(elencoSensori.get(i))));
            if (reset) {              //reset da usare solo con lista vuota o disconnessione
                 pressioniTF[i].setText("--- bar");
                 temperatureTF[i].setText("--- °C");
                 if (mostraBatteria) {
                     tensioniTF[i].setText("--- %");
                 }
                 else {
                     tensioniTF[i].setText("--- dBm");
                 }
                 valorePressioni[i] = -1.0;
             }
        }
	}
	
	
	
	/**
	 * -1 means nothing is selected and is ignored. Removal shifts later sensors up one slot, so
	 * readings and alarms are cleared, because they are indexed by slot.
	 */
	public void rimuoviSensore(int index){
		if  (index==-1) return;
		elencoSensori.remove(index);
		aggiornaLista();
		aggiornaNomi(true);
		reseAllarmi();
		
	}
	
	/**
	 * Rebuilding the model also clears the list selection.
	 */
	public void aggiornaLista(){
		elencoSensoriLM.clear();
		for (int i=0;i<elencoSensori.size();i++){
			elencoSensoriLM.addElement(getStringaSensore(elencoSensori.get(i)));
		}
		
	}
	public String getStringaSensore(SensoreTPMS sens){
		String s=sens.getNome()+"("+sens.getId()+")";
				return s;
	}
	
	/**
	 * Panel title; e.g. a front sensor named A with id 1234 gives "A_F (1234)".
	 */
	public String getNomeSensoreCompleto(SensoreTPMS sens){
		String posizione;
		if (sens.getAnteriore()) posizione="_F";
		else posizione="_R";
		String s=sens.getNome()+posizione+" ("+sens.getId()+")";
				return s;
	}
	
	
	/**
	 * Copies the selected sensor into the id, name and front/rear fields; aggiornaNomi(false)
	 * refreshes titles without clearing readings.
	 */
	public void modificaSensore(int index){
	   if  (index==-1) return;
	   String s=elencoSensori.get(index).getId()+"";
	   
	    idTF.setText(s);
		nomeTF.setText(elencoSensori.get(index).getNome());
		if (elencoSensori.get(index).getAnteriore()) {
			frontB.setSelected(true);
		}
		else rearB.setSelected(true);
		this.aggiornaNomi(false);
		this.controllaAllarmi();

	 }
	
	/**
	 * Adds or replaces a sensor: clears every stored value, reads the id and name from the editor,
	 * removes any sensor with the same id, and appends the new one at the end. Editing therefore
	 * moves the sensor to the last slot: with [A(1), B(2)], saving A with id 1 gives [B(2), A(1)].
	 */
	public void  aggiungiSensore(){
		int id=0;
		for (int i = 0 ; i<24; i++) {//resetta i valori
			 valorePressioni[i] = -1.0;
			 valoreTemperature[i] = -1.0;
			 valoreTensioni[i] = -1.0;
			 valoreSegnale[i] = 0.0;
		 }
		boolean anteriore;
		if (frontB.isSelected()) anteriore=true;
		else anteriore=false;
		try{
		    // Text that Integer.valueOf can't parse leaves id at 0.
		    id= Integer.valueOf(idTF.getText());
		}catch (Exception e){
			
		}
		String nome=nomeTF.getText();
		for (int i=0;i<elencoSensori.size();i++){
			// Se c'è lo stesso id rimuove lo stesso sensore
			if ((elencoSensori.get(i).getId()==id))
				rimuoviSensore(i);
		}
		SensoreTPMS set=new SensoreTPMS(id,nome,anteriore);
		elencoSensori.add(set);
		aggiornaLista();
		aggiornaNomi(true);
		controllaAllarmi();
	}
	
	/**
	 * Reads ./myTPMS.sen from the working folder, one sensor per line, each built by the
	 * SensoreTPMS(String) constructor. The list is cleared first, so a missing file leaves it
	 * empty and only prints the exception.
	 */
	public void apriFile(){
		File f = new File("./myTPMS.sen");
		elencoSensoriLM.clear();
		elencoSensori.removeAllElements();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line;
			while ((line = in.readLine()) != null){
				SensoreTPMS sensore= new SensoreTPMS(line);
				elencoSensori.add(sensore);
		    }
			in.close();
			aggiornaLista();
			for (int i=0;i<24;i++){
				valorePressioni[i]=-1.0;
				valoreTemperature[i]=-1.0;
				valoreTensioni[i]=-1.0;
				valoreSegnale[i]=0.0;
			}
		   } catch (IOException ex) {
		   		ex.printStackTrace();
		   }
	}

	/**
	 * Overwrites ./myTPMS.sen with one getStringa line per sensor in list order, the form that
	 * apriFile reads back.
	 */
	public void saveFile(){
		File f = new File("./myTPMS.sen");
        try {
        	PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f)));
		for (int i=0;i<elencoSensori.size();i++){
			out.println(elencoSensori.get(i).getStringa());
		}
		out.close();
        } catch (IOException ex) {
	           ex.printStackTrace();
        }
	}
	
	/**
	 * Disconnects if needed, saves the sensor list, then releases the dialog.
	 */
	public void chiudiDialog(){
    	if (connected) disconnetti();
    	this.saveFile();
    	this.dispose();
  
    }

	/**
	 * The source checks are independent ifs, but the up and down branches return early when there
	 * is no valid move.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(modificaB)) aggiungiSensore();
		if (e.getSource().equals(eliminaB)) rimuoviSensore(list.getSelectedIndex());
		// Moves the selected sensor up one slot. The display is reset because slots follow list
		// order, and the moved item is selected again since aggiornaLista cleared the selection;
		// that selection fires valueChanged, which loads it into the editor.
		if (e.getSource().equals(upB)) {
			if (list.getSelectedIndex()==-1) return;
			if (list.getSelectedIndex()==0) return;
			int indice=list.getSelectedIndex();
			SensoreTPMS sens= elencoSensori.elementAt(indice);
			elencoSensori.remove(indice);
			elencoSensori.add(indice-1,sens);
			aggiornaLista();
			aggiornaNomi(true);
			controllaAllarmi();
			list.setSelectedIndex(indice-1);
		}
		
		if (e.getSource().equals(dnB)) {
			if (list.getSelectedIndex()==-1) return;
			// The last entry can't move down; size-1 is its index.
			if (list.getSelectedIndex()==(elencoSensori.size()-1)) return;
			int indice=list.getSelectedIndex();
			SensoreTPMS sens= elencoSensori.elementAt(indice);
			elencoSensori.remove(indice);
			elencoSensori.add(indice+1,sens);
			aggiornaLista();
			aggiornaNomi(true);
			controllaAllarmi();
			list.setSelectedIndex(indice+1);
		}
		
		if (e.getSource().equals(connettiB)){
			if(connected)
                                disconnetti();
			else connetti();
		}

		// Toggles the flag that analizzaFraseTpms reads on the acquisition thread; the button text
		// shows whether a search is running.
		if (e.getSource().equals(searchB)){
			if (ricercaInCorso){
				ricercaInCorso = false;
				searchB.setText(Language.string("Cerca"));
			}
				
			else{
				ricercaInCorso = true;
				searchB.setText(Language.string("Cerca..."));

			}
		}

		// Switches the third field between battery and signal and redraws it from stored values.
		if (e.getSource().equals(segnaleB)){
			if (mostraBatteria){
				mostraBatteria= false;
				segnaleB.setText(Language.string("Potenza"));
				this.cambiaViauslizzazione(false);
			}
				
			else{
				mostraBatteria=true;
				segnaleB.setText(Language.string("Batteria"));
				this.cambiaViauslizzazione(true);
			}
		}
		
		
		// Opens a log through preparaFile, or closes the one that is open; tempoStart is reset
		// only when a new file opened.
		if (e.getSource().equals(startB)){
			if (streamScrittura==null){
				if (this.preparaFile()){
					startB.setText("Stop Log");
					this.tempoStart=System.currentTimeMillis();
				}
			}
			else{
				streamScrittura.close();
				startB.setText("Start Log");
				try {
					fos.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				streamScrittura=null;// chiusura del file
			}
		}
		
		// All eight fields are parsed before any threshold is assigned, so one bad field leaves
		// every threshold unchanged and shows a warning. In both cases alarms are checked again,
		// Applica is disabled, and the current thresholds are written to preferences.
		if (e.getSource().equals(applicaB)){
			try{
				double res1 = Double.valueOf(pMinTF_F.getText());
				double res2 = Double.valueOf(pMaxTF_F.getText());
				double res3 = Double.valueOf(tMinTF_F.getText());
				double res4 = Double.valueOf(tMaxTF_F.getText());
				
				double res5 = Double.valueOf(pMinTF_R.getText());
				double res6 = Double.valueOf(pMaxTF_R.getText());
				double res7 = Double.valueOf(tMinTF_R.getText());
				double res8 = Double.valueOf(tMaxTF_R.getText());
				pMinAnt=res1;
				pMaxAnt=res2;
				tMinAnt=res3;
				tMaxAnt=res4;
				pMinPost=res5;
				pMaxPost=res6;
				tMinPost=res7;
				tMaxPost=res8;
			}catch(Exception ex){
				JOptionPane.showMessageDialog(null,Language.string("Controllare i valori immessi"),Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
			}
			controllaAllarmi();
			applicaB.setEnabled(false);
			//SALVO I VALORI DI SOGLIA NELLE PREFERENCES GENERALI
			DanasPreferences.setMinPressAnt(pMinAnt);
			DanasPreferences.setMaxPressAnt(pMaxAnt);
			DanasPreferences.setMinTempAnt(tMinAnt);
			DanasPreferences.setMaxTempAnt(tMaxAnt);

			DanasPreferences.setMinPressPost(pMinPost);
			DanasPreferences.setMaxPressPost(pMaxPost);
			DanasPreferences.setMinTempPost(tMinPost);
			DanasPreferences.setMaxTempPost(tMaxPost);
			
		}
		
		// Enter in any threshold field enables Applica, which stays disabled after each apply
		// until a field fires again.
		if (e.getSource().equals(pMinTF_F) ||
			e.getSource().equals(pMaxTF_F) ||
			e.getSource().equals(tMinTF_F) ||
			e.getSource().equals(tMaxTF_F) ||
			
			e.getSource().equals(pMinTF_R) ||
			e.getSource().equals(pMaxTF_R) ||
			e.getSource().equals(tMinTF_R) ||
			e.getSource().equals(tMaxTF_R) 
		
		) applicaB.setEnabled(true);
	}


	/**
	 * Also fires on programmatic selection such as after a move, loading that sensor into the
	 * editor.
	 */
	public void valueChanged(ListSelectionEvent arg0) {
		if  (list.getSelectedIndex()!=-1) this.modificaSensore(list.getSelectedIndex());
	}

	public void windowActivated(WindowEvent e) {
		
	}


	public void windowClosed(WindowEvent e) {
		
	}


	/**
	 * Disconnects, saves the sensor list and notifies the owner frame; unlike chiudiDialog it does
	 * not call dispose.
	 */
	public void windowClosing(WindowEvent e) {
		if (connected) disconnetti();
    	this.saveFile();
    	padre.setTPMSChiusa();
		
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
	 * Starts the dialog alone, with no owner and no port list, using the Metal look and feel when
	 * it is available.
	 */
	public static void main(String[] args) {
		try {
            UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
        }catch (Exception exc){}	// Classi di look and feel non trovate
        // Avvio dell'interfaccia grafica


		TPMSDialog t = new TPMSDialog(null,null);
		t.setVisible(true);


	}

	public void keyPressed(KeyEvent e) {
		System.out.println("premuto");
		
	}

	public void keyReleased(KeyEvent e) {
		
	}

	public void keyTyped(KeyEvent e) {
		
	}
	

}
