/*
 * Runs a non-modal dialog with two tabs. The first tab manages a sorted list of distance points
 * along the default lap; the second picks which measurement channel feeds each of five map boxes.
 * Points live in elencoSettaggi and are mirrored as padded strings in elencoSettoriLM. After add,
 * remove or import, their distances are pushed to DanasDataStructure.setElencoDistanze and the
 * main frame is refreshed. Selecting a point turns its distance into a time and moves the shared
 * cursor; cursor moves coming from the synchronizer are turned back into a distance in the text
 * field. setMultisincro must be called before a list selection, because impostaCursoreGPS uses
 * multiSincro directly.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.MainFrame;
import i2m.SincronizzatoreMappaGraficoVideo;
import i2m.grafico.Curva;
import i2m.mappa.Mappa2D;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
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
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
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
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

public class SpecialPointDialog extends JDialog implements ActionListener, ChangeListener,ListSelectionListener {

	private static final long serialVersionUID = 1L;
	private JButton addB, esciB, rimuoviB, esportaB, importaB;
	/**
	 * Rebuilt from elencoSettaggi after every change, so row i always shows element i; the remove
	 * button relies on that to map the selected row to a point.
	 */
	private DefaultListModel elencoSettoriLM;
	/**
	 * Uses a US-locale integer format with no grouping or fraction digits, so a committed value
	 * reads as plain digits such as "1250", which aggiungiSettaggio parses with Integer.valueOf.
	 */
	private JFormattedTextField spazioTF;
	private JLabel posizioneLabel;
	/**
	 * Null until setMultisincro is called.
	 */
	private SincronizzatoreMappaGraficoVideo multiSincro;
	private JList list;
	/**
	 * Points kept in SettaggioCurva natural order, with no two sharing the same GPS distance when
	 * added through this dialog.
	 */
	private Vector<SettaggioCurva> elencoSettaggi;
	private JTabbedPane tabPrincipale;
	
	public enum KindOfBike{ZX10R_2016};
	
	private JPanel pannelloCanali=new JPanel();
	
	private JComboBox canale1CB, canale2CB, canale3CB, canale4CB, canale5CB;
	
	public SpecialPointDialog(MainFrame owner) {
		super(owner, Language.string(Language.string("Punti speciali sulla mappa")), false);
		elencoSettoriLM = new DefaultListModel();
		elencoSettoriLM.clear();
		JPanel pannelloPrincipale = new JPanel(new BorderLayout());

		tabPrincipale=new JTabbedPane();
		tabPrincipale.addChangeListener(this);
		tabPrincipale.addTab(Language.string("Punti"), pannelloPrincipale);
		tabPrincipale.addTab(Language.string("Canali"), pannelloCanali);
		
		this.setContentPane(tabPrincipale);
		
		addB = new JButton(Language.string("Aggiungi"));
		addB.addActionListener(this);
		esciB = new JButton(Language.string("Esci"));
		esciB.addActionListener(this);
		rimuoviB = new JButton(Language.string("Rimuovi"));
		rimuoviB.addActionListener(this);
		posizioneLabel = new JLabel(Language.string("    Posizione (m):"));
		esportaB = new JButton(Language.string("Esporta"));
		esportaB.addActionListener(this);
		importaB = new JButton(Language.string("Importa"));
		importaB.addActionListener(this);
		
		NumberFormat TFormat = NumberFormat.getNumberInstance(Locale.US);
		TFormat.setMaximumIntegerDigits(10);
		TFormat.setMaximumFractionDigits(0);
		TFormat.setGroupingUsed(false);
		spazioTF = new JFormattedTextField(TFormat);
		spazioTF.setValue(0);
		spazioTF.setHorizontalAlignment(SwingConstants.RIGHT);

		JPanel pannelloBottoni = new JPanel();
		JPanel pannelloTesto = new JPanel();
		JPanel pannelloImportazione=new JPanel();

		GridLayout bottoniLayout = new GridLayout(1, 3, 2, 2);
		pannelloBottoni.setLayout(bottoniLayout);
		pannelloBottoni.add(addB);
		pannelloBottoni.add(rimuoviB);
		pannelloBottoni.add(esciB);
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		GridLayout importazioneLayout=new GridLayout(1,2,2,2);
		pannelloImportazione.setLayout(importazioneLayout);
		pannelloImportazione.add(importaB);
		pannelloImportazione.add(esportaB);
		pannelloImportazione.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		
		
		GridLayout posizioneLayout = new GridLayout(1, 2, 2, 2);
		pannelloTesto.setLayout(posizioneLayout);
		pannelloTesto.add(posizioneLabel);
		pannelloTesto.add(spazioTF);

		list = new JList(elencoSettoriLM);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setLayoutOrientation(JList.VERTICAL);
		list.setFont(new Font("Courier", Font.PLAIN,13));
		list.addListSelectionListener(this);
		JScrollPane listScroller = new JScrollPane(list);
		listScroller.setPreferredSize(new Dimension(150, 100));
		listScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		JPanel pannelloLista = new JPanel(new BorderLayout());
		pannelloLista.add(listScroller, BorderLayout.CENTER);
		pannelloLista.add(pannelloTesto, BorderLayout.SOUTH);

		pannelloPrincipale.add( pannelloImportazione, BorderLayout.NORTH);
		pannelloPrincipale.add(pannelloLista, BorderLayout.CENTER);
		pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);
		
		pannelloCanali.setLayout(new GridLayout(5,2,0,10));
		JLabel label1=new JLabel(Language.string( "   Posizione 1 : ") );
		JLabel label2=new JLabel( Language.string("   Posizione 2 : ") );
		JLabel label3=new JLabel( Language.string("   Posizione 3 : ") );
		JLabel label4=new JLabel( Language.string("   Posizione 4 : ") );
		JLabel label5=new JLabel( Language.string("   Posizione 5 : ") );
		
		canale1CB=new JComboBox();
		canale2CB=new JComboBox();
		canale3CB=new JComboBox();
		canale4CB=new JComboBox();
		canale5CB=new JComboBox();
		
		// Listeners are attached only after the combos are filled and set to index 0, so that
		// initial selection reaches no handler. The later preference selections in aggiornaCombo
		// do go through actionPerformed and update the map boxes.
		aggiornaNomi();
		
		canale1CB.setSelectedIndex(0);
		canale1CB.setMaximumSize(new Dimension(120,20));
		canale1CB.addActionListener(this);
		canale2CB.setSelectedIndex(0);
		canale2CB.setMaximumSize(new Dimension(120,20));
		canale2CB.addActionListener(this);
		canale3CB.setSelectedIndex(0);
		canale3CB.setMaximumSize(new Dimension(120,20));
		canale3CB.addActionListener(this);
		canale4CB.setSelectedIndex(0);
		canale4CB.setMaximumSize(new Dimension(120,20));
		canale4CB.addActionListener(this);
		canale5CB.setSelectedIndex(0);
		canale5CB.setMaximumSize(new Dimension(120,20));
		canale5CB.addActionListener(this);
		
		pannelloCanali.add(label1);
		pannelloCanali.add(canale1CB);
		pannelloCanali.add(label2);
		pannelloCanali.add(canale2CB);
		pannelloCanali.add(label3);
		pannelloCanali.add(canale3CB);
		pannelloCanali.add(label4);
		pannelloCanali.add(canale4CB);
		pannelloCanali.add(label5);
		pannelloCanali.add(canale5CB);
		
		
		
		pack();
		setSize(new Dimension(300, 230));

		

		elencoSettaggi = new Vector<SettaggioCurva>();

		// Without a default lap the stored distances and channel preferences are not loaded, and
		// all five combos stay on their first entry.
		if (DanasDataStructure.getInstance().getDefaultLap() == null) {
			JOptionPane.showMessageDialog(null, Language.string("Nessun giro di default presente"), Language.string("Attenzione"),JOptionPane.WARNING_MESSAGE);
			return;
		}
		caricaElencoDistanze();
		aggiornaCombo();
		
	}
	
	
	/**
	 * Gives all five combos the same channel names in the same order, so a combo position means
	 * the same channel in every box and can be mapped with MeasuresUtil.getValueType.
	 */
	public void aggiornaNomi(){
		canale1CB.removeAllItems();
		canale2CB.removeAllItems();
		canale3CB.removeAllItems();
		canale4CB.removeAllItems();
		canale5CB.removeAllItems();
		
		for(int i=0;i<MeasuresUtil.getNumeroCurve();i++){
			canale1CB.addItem(MeasuresUtil.getNomeCanale(i));
			canale2CB.addItem(MeasuresUtil.getNomeCanale(i));
			canale3CB.addItem(MeasuresUtil.getNomeCanale(i));
			canale4CB.addItem(MeasuresUtil.getNomeCanale(i));
			canale5CB.addItem(MeasuresUtil.getNomeCanale(i));
		}
	}
	
	
	/**
	 * Each preference holds a ValueType ordinal for box 1 to 5, which getIndiceReale turns into
	 * the combo position of that channel.
	 */
	private void aggiornaCombo() {
		canale1CB.setSelectedIndex(getIndiceReale(DanasPreferences.getPrefCanaleBox(1)));
		canale2CB.setSelectedIndex(getIndiceReale(DanasPreferences.getPrefCanaleBox(2)));
		canale3CB.setSelectedIndex(getIndiceReale(DanasPreferences.getPrefCanaleBox(3)));
		canale4CB.setSelectedIndex(getIndiceReale(DanasPreferences.getPrefCanaleBox(4)));
		canale5CB.setSelectedIndex(getIndiceReale(DanasPreferences.getPrefCanaleBox(5)));
	}


	/**
	 * Only box numbers 1 to 5 read a combo; any other number keeps indice at 0 and yields the type
	 * at the first combo position.
	 */
	public DanasDataStructureConstants.ValueType getValueType(int canale){
		int indice=0;
		switch(canale){
		case 1: indice=canale1CB.getSelectedIndex();
				break;
		case 2: indice=canale2CB.getSelectedIndex();
				break;
		case 3: indice=canale3CB.getSelectedIndex();
				break;
		case 4: indice=canale4CB.getSelectedIndex();
				break;
		case 5: indice=canale5CB.getSelectedIndex();
				break;	
		}		
		return MeasuresUtil.getValueType(indice);
	}
	
	/**
	 * indice must be a valid ValueType ordinal, or values()[indice] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int getIndiceReale(int indice){
		return MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[indice]);
	}
	
	/**
	 * Replays the stored distance array into the list, replacing any entry with the same GPS
	 * distance before adding. Because the list starts empty here, duplicates collapse: stored
	 * [100, 250, 100] ends as two points, 100 and 250.
	 */
	private void caricaElencoDistanze() {
		int spazio = 0;
		int spazioGps = 0;

		int[] elenco = DanasDataStructure.getElencoDistanze();
		if (elenco == null)
			return;
		for (int j = 0; j < elenco.length; j++) {
			spazio = elenco[j];
			spazioGps = spazio;
			for (int i = 0; i < elencoSettaggi.size(); i++)
				if (elencoSettaggi.get(i).getSpazioGps() == spazio)
					rimuoviSettaggio(i);

			SettaggioCurva set = new SettaggioCurva(spazio, spazioGps, 0, 0, 0, 0, 0);
			elencoSettaggi.add(set);
			Collections.sort(elencoSettaggi);
			elencoSettoriLM.clear();
			for (int i = 0; i < this.elencoSettaggi.size(); i++) {
				elencoSettoriLM.addElement(this.getStringaSettaggio(this.elencoSettaggi.get(i)));
			}
		}
	}

	/**
	 * Finds the first sample from index 1 onward whose cumulative distance reaches metri, and
	 * takes its time as first-sample time plus index times the session resolution. That time is
	 * then shifted to the lap start or the telemetry start, depending on the view. Example: first
	 * time 12.0, resolution 0.1, spazio[37] first at or above 500 gives 15.7 before the shift. If
	 * no sample reaches metri, tempo stays 0.
	 */
	public void impostaCursoreGPS(int metri){
		DanasLap l = DanasDataStructure.getInstance().getDefaultLap();
		if (l == null){
			return;
		}
		DanasSession s = l.getSession();

		List<Double> spazio = l.getValoriSpazio();
		double tempo = 0;

		for (int i = 1; i < spazio.size(); i++) {

			// Index 0 is never tested, so a target of 0 m still maps to sample 1.
			if (spazio.get(i) >= metri) {
				double inizio = l.getTempoPrimoDato();
				tempo = inizio + i * s.getRisoluzioneTemporale();
				if (!DanasDataStructure.getInstance().getMainFrame().getVisualizzazioneGrafico()) {
					tempo = tempo - DanasDataStructure.getInstance().getDefaultLap().getStart();
				} else {
					tempo = tempo - DanasDataStructure.getInstance().getDefaultLap().getSession().getStartTelemetryTime();
				}
				break;

			}
		}
		// chiamo il multiControllo per impostare il cursore sulla posizione
		// del tempo
		multiSincro.setPosizioneCursore((int) tempo);
		// The int cast truncates the fractional part of tempo.
		multiSincro.setAggiornaPosizioneCursore(true);
	}

	/**
	 * Registers this dialog as a change listener so stateChanged receives cursor moves. It then
	 * closes the dialog unless the map shows exactly one track, is not in display mode 1, and a
	 * default lap exists.
	 */
	public void setMultisincro(SincronizzatoreMappaGraficoVideo multi) {

		multiSincro = multi;
		multiSincro.addChangeListener(this);
		Mappa2D mappa = DanasDataStructure.getInstance().getMainFrame().getMappa();
		if (mappa.getNumeroTracciati() != 1 || mappa.getModoVisualizzazioni() == 1 || DanasDataStructure.getInstance().getDefaultLap() == null) {
			JOptionPane.showMessageDialog(null, Language.string("Funzione disponibile solo in modalità giri e con solo il giro di default visualizzato."), Language.string("Attenzione"),
					JOptionPane.WARNING_MESSAGE);
			this.dispose();
		}
	}

	public void esporta() {
		JFileChooser fileChooser = new JFileChooser();
		int res = fileChooser.showSaveDialog(this);
		if (res == JFileChooser.APPROVE_OPTION) {

			String nome = fileChooser.getSelectedFile().toString();
			// Forces the .txt extension; a relative path is then resolved against the working
			// directory so getParentFile is available below.
			if (!nome.endsWith(".txt"))
				nome = nome + ".txt";
			File f = new File(nome);
			if (!f.isAbsolute()) {
				f = new File(f.getAbsolutePath());
			}

			// An existing file that is not writable falls to the else branch and, since it exists,
			// gets the invalid-path error.
			if (f.exists() && f.canWrite()) {
				// se esiste me lo chiedo se sovrascrivere
				int resultSovrascrivo = JOptionPane.showConfirmDialog(this, Language.string("Sovrascrivere il file esistente?"), Language.string("ATTENZIONE"), JOptionPane.YES_NO_OPTION);
				if (resultSovrascrivo == JOptionPane.CLOSED_OPTION || resultSovrascrivo == JOptionPane.NO_OPTION) {
					return;
				}
			} else {
				if (!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite()) {
					// posso scrivere
				} else {
					JOptionPane.showMessageDialog(this, Language.string("Nome del file o percorso non valido"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}

			try {

				// Uses the platform default charset. Only a failure to open the file reaches the
				// catch below, because PrintWriter records later write errors instead of throwing
				// them.
				PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f)));

				// Writes one line per point in the current sorted order; importa reads back only
				// lines starting with "DDS_S,".
				for (int i = 0; i < elencoSettaggi.size(); i++) {

					out.println(elencoSettaggi.get(i).getStringa());

				}

				out.close();
				JOptionPane.showMessageDialog(this, Language.string("Configurazione salvata correttamente"), Language.string("INFO"), JOptionPane.INFORMATION_MESSAGE);

			} catch (IOException ex) {
				JOptionPane.showMessageDialog(this, Language.string("Percorso non valido"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Puts the point's GPS distance in the field and moves the shared cursor to it; -1 means no
	 * selection and is ignored.
	 */
	public void modificaSettaggio(int index) {
		if (index == -1) {
			return;
		}
		String s = new String("" + elencoSettaggi.get(index).getSpazioGps());
		spazioTF.setText(s);
		this.impostaCursoreGPS(elencoSettaggi.get(index).getSpazioGps());
	}

	/**
	 * Returns the getSpazio values in list order, which is the array stored globally after each
	 * change.
	 */
	public int[] creaElenco() {
		int[] elenco = new int[elencoSettaggi.size()];

		for (int i = 0; i < elencoSettaggi.size(); i++) {
			elenco[i] = elencoSettaggi.get(i).getSpazio();
		}
		return elenco;
	}

	public void aggiungiSettaggio() {

		int spazio = 0;
		int spazioGps = 0;

		// Text that is not a plain integer makes Integer.valueOf throw NumberFormatException, and
		// nothing is added.
		spazio = Integer.valueOf(spazioTF.getText());
		spazioGps = spazio;
		// An existing point at the same GPS distance is removed first, so re-adding 500 replaces
		// the old 500 rather than duplicating it.
		for (int i = 0; i < elencoSettaggi.size(); i++)
			if (elencoSettaggi.get(i).getSpazioGps() == spazio)
				rimuoviSettaggio(i);

		SettaggioCurva set = new SettaggioCurva(spazio, spazioGps, 0, 0, 0, 0, 0);
		elencoSettaggi.add(set);
		Collections.sort(elencoSettaggi);
		elencoSettoriLM.clear();
		for (int i = 0; i < this.elencoSettaggi.size(); i++) {
			elencoSettoriLM.addElement(this.getStringaSettaggio(this.elencoSettaggi.get(i)));
		}

	}

	/**
	 * -1 comes from list.getSelectedIndex when nothing is selected and leaves the list untouched.
	 */
	public void rimuoviSettaggio(int index) {
		if (index == -1)
			return;
		elencoSettaggi.remove(index);
		Collections.sort(elencoSettaggi);
		elencoSettoriLM.clear();
		for (int i = 0; i < this.elencoSettaggi.size(); i++)
			elencoSettoriLM.addElement(this.getStringaSettaggio(this.elencoSettaggi.get(i)));

	}

	/**
	 * The distance is padded by getStringaSpazio so entries line up in the list's Courier font.
	 */
	public String getStringaSettaggio(SettaggioCurva set) {
		String s = new String("   Punto, distanza Gps:" + getStringaSpazio(set.getSpazioGps()));
		return s;
	}

	public void importa(){
		JFileChooser fileChooser = new JFileChooser();

		fileChooser.setFileFilter(new FileNameExtensionFilter("Configurazione punti speciali",   "txt"));

		int res = fileChooser.showOpenDialog(this);
		if (res == JFileChooser.APPROVE_OPTION) {
			File f = fileChooser.getSelectedFile();

			// Failure to change the read flag is ignored; opening the stream below still decides
			// whether the import goes ahead.
			try {
				f.setReadable(true);
			} catch (Exception e) {}

			try {

				BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));

				String line;

				// Cleared only after the file opens, so a file that cannot be opened leaves the
				// current points unchanged. Once cleared, the file's valid lines fully replace the
				// list.
				elencoSettaggi.removeAllElements();
				while ((line = in.readLine()) != null) {

					if (line.startsWith("DDS_S,")) {
						SettaggioCurva set = new SettaggioCurva(line);
						elencoSettaggi.add(set);
					}

				}

				in.close();

				Collections.sort(elencoSettaggi);
				elencoSettoriLM.clear();
				for (int i = 0; i < this.elencoSettaggi.size(); i++) {
					elencoSettoriLM.addElement(this.getStringaSettaggio(this.elencoSettaggi.get(i)));
				}


			} catch (IOException ex) {
				ex.printStackTrace();
			}


		}
	
	}
	
	/**
	 * Left-pads to five characters for values up to four digits: 5 becomes "    5", 123 becomes "
	 * 123", 1234 becomes " 1234". Five-digit values take six characters, and negative values get
	 * four spaces.
	 */
	public String getStringaSpazio(int space) {
		if (space < 10) {
			String s = new String("    " + space);
			return s;
		}
		if (space < 100) {
			String s = new String("   " + space);
			return s;
		}
		if (space < 1000) {
			String s = new String("  " + space);
			return s;

		}
		String s = new String(" " + space);
		return s;

	}

	
	/**
	 * Converts a cursor time to a distance on the default lap's GPS speed curve, whose X axis
	 * holds distance and T axis time, by linear interpolation. It returns 0 without a default lap,
	 * curve or samples.
	 */
	public double convertiTempoInSpazio(double tempo){
		
		if(DanasDataStructure.getInstance().getDefaultLap()==null)return 0;
		Curva curvaDefault=DanasDataStructure.getInstance().getCurvaLap(DanasDataStructureConstants.ValueType.VEL_GPS, DanasDataStructure.getInstance().getDefaultLap().getSession().getSessionID(), DanasDataStructure.getInstance().getDefaultLap().getLapID());
		if(curvaDefault==null)return 0;
		double space[]=curvaDefault.getAsseX();
		double time[]=curvaDefault.getAsseT();
		
		if(time.length==0)return 0;

		// Uses the first sample whose time exceeds tempo. Example: times 10 and 12, distances 300
		// and 340, tempo 10.5 gives s1 = 1.5, s2 = 0.5, and 0.5 / 2.0 × 40 + 300 = 310. A tempo
		// before time[0] makes s2 negative and extrapolates below space[0].
		for(int i=1;i<time.length;i++){
			if(time[i]>tempo){
				double s1=time[i]-tempo;
				double s2=tempo-time[i-1];
				double sp1=space[i];
				double sp2=space[i-1];
				
				
				return (double)(s2/(s2+s1)*(sp1-sp2))+sp2;
			}
		}
		// Reached when tempo is at or past the last sample time, or when the curve has a single
		// sample.
		return space[space.length-1];
	}
	
	/**
	 * Add, remove and import change the points, so each pushes the new distance array and
	 * refreshes the main frame. Export leaves them unchanged. A combo change assigns its channel
	 * to the map box with the same number.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(addB)) {
			aggiungiSettaggio();
			int[] elenco = creaElenco();
			DanasDataStructure.setElencoDistanze(elenco);
			DanasDataStructure.getInstance().getMainFrame().aggiornaDatiPersonalizzati();
		}
		if (e.getSource().equals(rimuoviB)) {
			rimuoviSettaggio(list.getSelectedIndex());
			int[] elenco = creaElenco();
			DanasDataStructure.setElencoDistanze(elenco);
			DanasDataStructure.getInstance().getMainFrame().aggiornaDatiPersonalizzati();
		}
		if (e.getSource().equals(esciB)) {
			dispose();
		}
		if(e.getSource().equals(esportaB)){
			esporta();
		}
		if(e.getSource().equals(importaB)){
			// Also runs when the file chooser is cancelled, re-pushing the unchanged list.
			importa();
			int[] elenco = creaElenco();
			DanasDataStructure.setElencoDistanze(elenco);
			DanasDataStructure.getInstance().getMainFrame().aggiornaDatiPersonalizzati();
		}
		if(e.getSource().equals(canale1CB)){
			Mappa2D mappa=DanasDataStructure.getInstance().getMainFrame().getMappa();
			mappa.setParametroBox(getValueType(1), 1);
			DanasDataStructure.getInstance().getMainFrame().aggiornaDatiPersonalizzati();
		}
		if(e.getSource().equals(canale2CB)){
			Mappa2D mappa=DanasDataStructure.getInstance().getMainFrame().getMappa();
			mappa.setParametroBox(getValueType(2), 2);
			DanasDataStructure.getInstance().getMainFrame().aggiornaDatiPersonalizzati();
		}
		if(e.getSource().equals(canale3CB)){
			Mappa2D mappa=DanasDataStructure.getInstance().getMainFrame().getMappa();
			mappa.setParametroBox(getValueType(3), 3);
			DanasDataStructure.getInstance().getMainFrame().aggiornaDatiPersonalizzati();
		}
		if(e.getSource().equals(canale4CB)){
			Mappa2D mappa=DanasDataStructure.getInstance().getMainFrame().getMappa();
			mappa.setParametroBox(getValueType(4), 4);
			DanasDataStructure.getInstance().getMainFrame().aggiornaDatiPersonalizzati();
		}
		if(e.getSource().equals(canale5CB)){
			Mappa2D mappa=DanasDataStructure.getInstance().getMainFrame().getMappa();
			mappa.setParametroBox(getValueType(5), 5);
			DanasDataStructure.getInstance().getMainFrame().aggiornaDatiPersonalizzati();
		}
		
	}

	/**
	 * Opens the dialog on its own with no owner; a look-and-feel failure is ignored and the
	 * default one is kept.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} catch (Exception e) {
		}
		SpecialPointDialog t = new SpecialPointDialog(null);
		t.setVisible(true);
	}

	
	
	@Override
	public void stateChanged(ChangeEvent evento) {
		
		// Tab changes also arrive here with the tabbed pane as source and are ignored by this
		// check.
		if (evento.getSource().equals(multiSincro)) {
			
			// Only cursor moves that the synchronizer flags for map and graph updating refill the
			// text field.
			if (!multiSincro.getAggionrnaMappaGrafico()){
				return;
			}
			
			// The distance is truncated to whole meters to match the field's integer format.
			spazioTF.setText(""+(int)convertiTempoInSpazio(multiSincro.getPosizioneCursore()));
			
		}	
		
		}


	@Override
	public void valueChanged(ListSelectionEvent evento) {
		// Clearing the list model during a rebuild produces events with no selection; this check
		// skips them.
		if (list.getSelectedIndex()!=-1) {
			
			modificaSettaggio(list.getSelectedIndex());
			
		}
		
	}
}
