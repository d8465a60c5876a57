/*
 * Builds a non-modal dialog where the user lists settings along the default lap: each
 * SettaggioCurva pairs a position in meters with up to five parameter choices for the bike picked
 * in comboMoto. Positions come from integrating the SPEED1 channel of the default lap, and
 * calcolaSpazioGps turns them into the lap's GPS distance. The list can be saved to or read from a
 * "dynamicMap.dds" text file. When one parameter button is active, aggiornaDdsMappa writes that
 * parameter's value into the session's DDS channel for every GPS sample of the lap and redraws the
 * map colored by it. setMultisincro must be called before any list selection, because selecting a
 * setting moves the shared cursor and cursor changes refill the position field.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.Language;
import i2m.MainFrame;
import i2m.SincronizzatoreMappaGraficoVideo;
import i2m.mappa.Mappa2D;

import java.awt.BorderLayout;
import java.awt.Color;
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
import java.util.Locale;
import java.util.StringTokenizer;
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
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens to its own buttons and bike combo, to the shared cursor synchronizer and to list
 * selection, and sends every event to the handlers near the end of the class.
 */
public class CurvaCurvaDialog extends JDialog implements ActionListener, ChangeListener, ListSelectionListener {

	public static enum KindOfBike {ZX10R_2016};
	private static final long serialVersionUID = 1L;
	private JButton  addB,esciB,rimuoviB,esportaB,importaB,parameter1B,parameter2B,parameter3B,parameter4B,parameter5B;
	private DefaultListModel elencoSettoriLM;
	private JFormattedTextField spazioTF;
	private JTextField nomeTF;
	private JLabel posizioneLabel,parametro1Label,parametro2Label,parametro3Label,parametro4Label,parametro5Label,mostraLabel,tipoMotoLabel,nomeLabel;
	/**
	 * Index of the parameter shown on the map: 0 to 4 for parameter buttons 1 to 5, or -1 when no
	 * parameter is shown. aggiornaPulsanti, aggiornaDdsMappa and the map checks all key off this
	 * value.
	 */
	private int mostraAttuale=-1;
	/**
	 * Assigned only in setMultisincro; impostaCursore dereferences it, so it must be set before a
	 * setting is selected in the list.
	 */
	private SincronizzatoreMappaGraficoVideo multiSincro;
	private MainFrame padre;
	/**
	 * Kept in step with elencoSettoriLM: each change re-sorts this vector and rebuilds the list
	 * model from it, so a JList index is also an index into this vector.
	 */
	private Vector<SettaggioCurva>elencoSettaggi;
	private JList list; 
	private JComboBox comboMoto,comboParameter1,comboParameter2,comboParameter3,comboParameter4,comboParameter5;
	

	public CurvaCurvaDialog(MainFrame owner) {
		super(owner, Language.string(Language.string("Modifica dinamica dei parametri")), false);
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.padre=owner;
		elencoSettoriLM = new DefaultListModel();
		elencoSettoriLM.clear();

		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		setContentPane(pannelloPrincipale);
		
		comboParameter1= new JComboBox();
		comboParameter1.setEditable(false);
		comboParameter2= new JComboBox();
		comboParameter2.setEditable(false);
		comboParameter3= new JComboBox();
		comboParameter3.setEditable(false);
		comboParameter4= new JComboBox();
		comboParameter4.setEditable(false);
		comboParameter5= new JComboBox();
		comboParameter5.setEditable(false);
		
		parameter1B = new JButton(Language.string("Parameter 1"));
		parameter1B.addActionListener(this);
		parameter2B = new JButton(Language.string("Parameter 2"));
		parameter2B.addActionListener(this);
		parameter3B = new JButton(Language.string("Parameter 3"));
		parameter3B.addActionListener(this);
		parameter4B = new JButton(Language.string("Parameter 4"));
		parameter4B.addActionListener(this);
		parameter5B = new JButton(Language.string("Parameter 5"));
		parameter5B.addActionListener(this);
		addB = new JButton(Language.string("Aggiungi/Modifica"));
		addB.addActionListener(this);
		esciB = new JButton(Language.string("Esci"));
		esciB.addActionListener(this);
		rimuoviB= new JButton(Language.string("Rimuovi"));
		rimuoviB.addActionListener(this);
		posizioneLabel = new JLabel(Language.string("    Posizione (m):"));
		this.parametro1Label = new JLabel("    Parameter 1:");
		this.parametro2Label = new JLabel("    Parameter 2:");
		this.parametro3Label = new JLabel("    Parameter 3:");
		this.parametro4Label = new JLabel("    Parameter 4:");
		this.parametro5Label = new JLabel("    Parameter 5:");
		this.tipoMotoLabel = new JLabel(Language.string("    Tipo di moto:"));
		this.mostraLabel = new JLabel(Language.string("  Mostra su mappa:"));
		this.nomeLabel = new JLabel(Language.string("  Nome settaggio:"));
		esportaB = new JButton(Language.string("Esporta"));
		esportaB.addActionListener(this);
		importaB = new JButton(Language.string("Importa"));
		importaB.addActionListener(this);
	
		// US locale, no fraction digits and no grouping, so the field holds a plain integer such
		// as "1234" rather than "1,234", which Integer.valueOf in aggiungiSettaggio can parse.
		NumberFormat TFormat = NumberFormat.getNumberInstance(Locale.US);
		TFormat.setMaximumIntegerDigits(10);
		TFormat.setMaximumFractionDigits(0);
		TFormat.setGroupingUsed(false);
		spazioTF = new JFormattedTextField(TFormat);
		spazioTF.setValue((int)(0));

		nomeTF= new JTextField(13);
		spazioTF.setHorizontalAlignment(JTextField.RIGHT);

		nomeTF.setText("nome");
		nomeTF.setHorizontalAlignment(JTextField.RIGHT);

		JPanel pannelloBottoni=new JPanel();
		JPanel pannelloTesto=new JPanel();
		JPanel pannelloImportazione=new JPanel();
		JPanel pannelloMostra=new JPanel();
		
		comboMoto = new JComboBox();
		comboMoto.setEditable(false);
		comboMoto.addActionListener(this);
		comboMoto.addItem("Kawasaki ZX10R 2016");
		comboMoto.addItem("BMW S1000RR 2015");
		comboMoto.addItem("Yamaha R1/R1M (15-19)");
		comboMoto.addItem("Yamaha R1/R1M 2020");
		// Adding and selecting items fires actionPerformed before elencoSettaggi exists, which is
		// why that handler checks the collections for null.
		comboMoto.setSelectedIndex(0);
		
		GridLayout mostraLayout= new GridLayout(1, 6, 2, 2);
		pannelloMostra.setLayout(mostraLayout);
		pannelloMostra.add(mostraLabel);
		pannelloMostra.add(parameter1B);
		pannelloMostra.add(parameter2B);
		pannelloMostra.add(parameter3B);
		pannelloMostra.add(parameter4B);
		pannelloMostra.add(parameter5B);


		GridLayout bottoniLayout = new GridLayout(1, 3,2,2);
		pannelloBottoni.setLayout(bottoniLayout);
		pannelloBottoni.add(addB);
		pannelloBottoni.add(rimuoviB);
		pannelloBottoni.add(esciB);
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		GridLayout importazioneLayout = new GridLayout(1, 2,2,2);
		pannelloImportazione.setLayout(importazioneLayout);
		pannelloImportazione.add(importaB);
		pannelloImportazione.add(esportaB);
		pannelloImportazione.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		// Nine rows of label and control pairs: position, the five parameter combos, bike type and
		// setting name.
		GridLayout posizioneLayout = new GridLayout(9, 2,2,2);
		pannelloTesto.setLayout(posizioneLayout);
		pannelloTesto.add(posizioneLabel);
		pannelloTesto.add(spazioTF);
		pannelloTesto.add(parametro1Label);
		pannelloTesto.add(comboParameter1);
		pannelloTesto.add(parametro2Label);
		pannelloTesto.add(comboParameter2);
		pannelloTesto.add(parametro3Label);
		pannelloTesto.add(comboParameter3);
		pannelloTesto.add(parametro4Label);
		pannelloTesto.add(comboParameter4);
		pannelloTesto.add(parametro5Label);
		pannelloTesto.add(comboParameter5);
		pannelloTesto.add(tipoMotoLabel);
		pannelloTesto.add(comboMoto);
		pannelloTesto.add(nomeLabel);
		pannelloTesto.add(nomeTF);
	
		
		
		
		list = new JList(elencoSettoriLM); 
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setLayoutOrientation(JList.VERTICAL);
		list.setFont(new Font("Courier",Font.PLAIN,13));
		list.addListSelectionListener(this);
		JScrollPane listScroller = new JScrollPane(list);
		listScroller.setPreferredSize(new Dimension(150, 100));
		listScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		JPanel pannelloLista=new JPanel(new BorderLayout());
		pannelloLista.add(pannelloMostra,BorderLayout.NORTH);
		pannelloLista.add(listScroller,BorderLayout.CENTER);
		pannelloLista.add(pannelloTesto,BorderLayout.SOUTH);
		
		pannelloPrincipale.add(pannelloImportazione,BorderLayout.NORTH);
		pannelloPrincipale.add(pannelloLista,BorderLayout.CENTER);
		pannelloPrincipale.add(pannelloBottoni,BorderLayout.SOUTH);
		// Fills the parameter combos for the first bike so they already hold items when the dialog
		// is packed.
		this.setTipoMoto(0);
		pack();
		this.setSize(new Dimension(750,600));
		elencoSettaggi=new Vector<SettaggioCurva>();

		// Without a default lap the dialog is still built and usable, but every distance
		// computation returns 0 and the map functions refuse to run.
		if (DanasDataStructure.getInstance().getDefaultLap()==null){
			JOptionPane.showMessageDialog (null,Language.string("Nessun giro di default presente"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		DanasDataStructure.getInstance().getDefaultLap().getDistanceCovered(DanasDataStructureConstants.DataType.GPS);
		DanasDataStructure.getInstance().getDefaultLap().getDistanceCovered(DanasDataStructureConstants.DataType.VALUE);
	}// fine costruttore

	/**
	 * Turns DDS coloring of the map on or off. Coloring is allowed only when the map shows exactly
	 * one track, its visualization mode is not 1, and a default lap exists. If that check fails,
	 * the current parameter is cleared and the map returns to color mode 0, so a caller always
	 * ends in a consistent state.
	 */
	public void configuraMappaDDS(boolean ddsOn){
		Mappa2D mappa=DanasDataStructure.getInstance().getMainFrame().getMappa();
		if(ddsOn==true){
			if (mappa.getNumeroTracciati()!=1 || mappa.getModoVisualizzazioni()==1 || DanasDataStructure.getInstance().getDefaultLap()==null){
				JOptionPane.showMessageDialog (null,Language.string("Funzione mappa disponibile solo in modalit\u00e0 giri e con solo il giro di default visualizzato."), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
				mostraAttuale=-1;
				aggiornaPulsanti();

				mappa.setModoColore(0);
				mappa.aggiornaTracciati();
				return;
			}
			// Points the map at the DDS channel that aggiornaDdsMappa fills, then switches to
			// color-by-channel mode (1).
			mappa.setCanale(DanasDataStructureConstants.ValueType.DDS.ordinal());
			mappa.setModoColore(1);
			mappa.scegliGiriVisibili();
		}else{
			mappa.setModoColore(0);
			mappa.aggiornaTracciati();
		}
	}

	/**
	 * Writes the chosen parameter into the DDS channel for each GPS sample of the default lap. For
	 * each sample, the value comes from the setting that applies at that sample's distance along
	 * the lap. It does nothing while no parameter is shown, and with an empty settings list it
	 * writes nothing, so the samples keep their previous DDS values.
	 */
	private void aggiornaDdsMappa(){
		if(mostraAttuale==-1)return;
		Mappa2D mappa=DanasDataStructure.getInstance().getMainFrame().getMappa();
		if (mappa.getNumeroTracciati()!=1 || mappa.getModoVisualizzazioni()==1 || DanasDataStructure.getInstance().getDefaultLap()==null){
			JOptionPane.showMessageDialog (null,Language.string("Funzione mappa disponibile solo in modalit\u00e0 giri e con solo il giro di default visualizzato."), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
			mostraAttuale=-1;
			aggiornaPulsanti();
			mappa.setModoColore(0);
			mappa.aggiornaTracciati();
			return ;
		}

		DanasLap l = DanasDataStructure.getInstance().getDefaultLap();
		DanasSession session = l.getSession();
		int indiceInizioGps = session.getIndiceAtTime(DanasDataStructureConstants.ValueType.VEL_GPS,
				l.getStart(),DanasDataStructureConstants.BoundLap.NEXT);
		int indiceFineGps = session.getIndiceAtTime(DanasDataStructureConstants.ValueType.VEL_GPS,
				l.getEnd(),DanasDataStructureConstants.BoundLap.PREVIOUS);
		// Count of VEL_GPS samples inside the lap, taken from the first sample after the start to
		// the last one before the end. With one sample or fewer, nothing is written.
		int dimensione = indiceFineGps - indiceInizioGps + 1;
		if (dimensione <= 1) {
			return;
		}
		
		
		double tempo;
		double spazio;
		for (int i = 0; i < dimensione; i++) {
			// Rebuilds each sample's timestamp from its absolute index, the channel's start time
			// and its frequency. This is the same time scale used by the SPEED1 loops below.
			tempo = session.getTempoIniziale(DanasDataStructureConstants.ValueType.VEL_GPS)
					+ (((i + indiceInizioGps) * 100) / (session.getFrequenzaCanale(
							DanasDataStructureConstants.ValueType.VEL_GPS)));
			// Lap distance at that time. It is compared with each setting's spazioGps, not with
			// its speed-based spazio.
			spazio = l.getSpazioAtTime(tempo,DanasDataStructureConstants.BoundLap.NEAREST);
			
			// before the first setting the last setting of the lap applies
			if(elencoSettaggi.size()>=1 && spazio<elencoSettaggi.get(0).getSpazioGps()){
				// The last entry in list order wraps around from the end of the previous lap.
				// Example: with settings at 100 and 500 m, a sample at 50 m gets the value of the
				// 500 m setting.
				int ultimo=elencoSettaggi.size()-1;
				switch (mostraAttuale){
				
				case 0:
					session.scriviDDS(this.getValoreParametro(1,elencoSettaggi.get(ultimo).getParametroUno()),indiceInizioGps+ i);
					break;
				case 1:
					session.scriviDDS(this.getValoreParametro(2,elencoSettaggi.get(ultimo).getParametroDue()),indiceInizioGps+ i);
					break;
				case 2:
					session.scriviDDS(this.getValoreParametro(3,elencoSettaggi.get(ultimo).getParametroTre()),indiceInizioGps+ i);
					break;
				case 3:
					session.scriviDDS(this.getValoreParametro(4,elencoSettaggi.get(ultimo).getParametroQuattro()),indiceInizioGps+ i);
					break;
				case 4:
					session.scriviDDS(this.getValoreParametro(5,elencoSettaggi.get(ultimo).getParametroCinque()),indiceInizioGps+ i);
					break;
					default:
						break;
				}
			}
			// Every setting whose spazioGps has been passed overwrites the value in list order, so
			// with the list ascending the last threshold passed wins. Example: with settings at
			// 100 and 500 m, a sample at 300 m ends with the 100 m value.
			for (int j=0;j<elencoSettaggi.size(); j++){
				if(spazio >= elencoSettaggi.get(j).getSpazioGps()){
					switch (mostraAttuale){
					case 0:
						session.scriviDDS(this.getValoreParametro(1,elencoSettaggi.get(j).getParametroUno()),indiceInizioGps + i);
						break;
					case 1:
						session.scriviDDS(this.getValoreParametro(2,elencoSettaggi.get(j).getParametroDue()),indiceInizioGps + i);
						break;
					case 2:
						session.scriviDDS(this.getValoreParametro(3,elencoSettaggi.get(j).getParametroTre()),indiceInizioGps + i);
						break;
					case 3:
						session.scriviDDS(this.getValoreParametro(4,elencoSettaggi.get(j).getParametroQuattro()),indiceInizioGps + i);
						break;
					case 4:
						session.scriviDDS(this.getValoreParametro(5,elencoSettaggi.get(j).getParametroCinque()),indiceInizioGps + i);
						break;
						default:
							break;
				}
				}
			}
			
		}
		
		// Redraws the map so the newly written DDS values show.
		mappa.scegliGiriVisibili();

	}
	
	/**
	 * Integrates SPEED1, converted from km/h to m/s, from the lap's first sample up to the sample
	 * at cursor time tempo. The result is the distance in meters that the position field shows. It
	 * returns 0 without a default lap, with a zero channel frequency, with one sample or fewer, or
	 * for a negative time.
	 */
	private double calcolaSpazioVel1(double tempo) {
		double distanza;
		if(DanasDataStructure.getInstance().getDefaultLap()==null) {
			return 0.0;
		}
		DanasLap l = DanasDataStructure.getInstance().getDefaultLap();
		DanasSession session = l.getSession();

		double deltaT;

		int indiceInizioSpeed, indiceFineSpeed, dimensione;

		if (session
				.getFrequenzaCanale(
						DanasDataStructureConstants.ValueType.SPEED1) == 0) {
			return 0.0;
		}
		indiceInizioSpeed = session.getIndiceAtTime(
				DanasDataStructureConstants.ValueType.SPEED1, l.getStart(),
				DanasDataStructureConstants.BoundLap.NEXT);
		indiceFineSpeed = session.getIndiceAtTime(
				DanasDataStructureConstants.ValueType.SPEED1, l.getEnd(),
				DanasDataStructureConstants.BoundLap.PREVIOUS);
		dimensione = indiceFineSpeed - indiceInizioSpeed + 1;

		if (dimensione <= 1) {

			return 0.0;
		}

		if (tempo < 0.0) {
			return 0.0;
		}

		distanza = 0.0;

		// Each step adds deltaT*vel/100, which equals vel divided by the frequency. Example: at
		// frequency 10, deltaT is 10, and 36 km/h (10 m/s) adds 10*10/100 = 1 m per sample.
		deltaT = 100.0 / session.getFrequenzaCanale(
				DanasDataStructureConstants.ValueType.SPEED1);
		double spazio;
		double tempoSpeed;
		double vel;
		// Cursor times are measured from the lap start or from the session telemetry start,
		// depending on the chart view mode. The same choice is made in reverse in impostaCursore.
		double origine = DanasDataStructure.getInstance().getMainFrame().getVisualizzazioneGrafico() == false ? l.getStart() : session.getStartTelemetryTime();
		for (int i = 0; i < dimensione; i++) {
			tempoSpeed = session.getTempoIniziale(DanasDataStructureConstants.ValueType.SPEED1)
					+ ((i + indiceInizioSpeed) * 100)
					/ (session.getFrequenzaCanale(DanasDataStructureConstants.ValueType.SPEED1));

			vel = session.getDatoAtTime(DanasDataStructureConstants.ValueType.SPEED1, tempoSpeed,
					DanasDataStructureConstants.BoundLap.NEAREST, true) / 3.6;

			spazio = deltaT * vel / 100.0;

			distanza += spazio;

			// Stops after adding the first sample at or past the requested time. If the time lies
			// beyond the lap, the whole lap distance is returned.
			if (tempoSpeed >= (tempo + origine)) {
				break;
			}
		}
		return distanza;
	}

	/**
	 * Inverse of calcolaSpazioVel1: it walks the SPEED1 integration until the distance reaches
	 * metri, turns that sample's time into a cursor time with the same origin rule, and asks the
	 * synchronizer to move the cursor there.
	 */
	@SuppressWarnings("static-access")
	public void impostaCursore(int metri) {

		double distanza;
		if(DanasDataStructure.getInstance().getDefaultLap()==null) {
			return ;
		}
		DanasLap l = DanasDataStructure.getInstance().getDefaultLap();
		DanasSession session = l.getSession();

		double deltaT,tempoSpeed;

		int indiceInizioSpeed, indiceFineSpeed, dimensione;

		if (session.getFrequenzaCanale(
						DanasDataStructureConstants.ValueType.SPEED1) == 0) {
			return ;
		}
		indiceInizioSpeed = session.getIndiceAtTime(
				DanasDataStructureConstants.ValueType.SPEED1, l.getStart(),
				DanasDataStructureConstants.BoundLap.NEXT);
		indiceFineSpeed = session.getIndiceAtTime(
				DanasDataStructureConstants.ValueType.SPEED1, l.getEnd(),
				DanasDataStructureConstants.BoundLap.PREVIOUS);
		dimensione = indiceFineSpeed - indiceInizioSpeed + 1;

		if (dimensione <= 1) {
			return ;
		}

		double spazio;
		distanza = 0.0;
		double tempo=0.0;
		double vel;

		deltaT = 100.0 / session.getFrequenzaCanale(DanasDataStructureConstants.ValueType.SPEED1);
		for (int i = 0; i < dimensione; i++) {
			tempoSpeed = session.getTempoIniziale(DanasDataStructureConstants.ValueType.SPEED1)
					+ ((i + indiceInizioSpeed) * 100)
					/ (session.getFrequenzaCanale(DanasDataStructureConstants.ValueType.SPEED1));
			
			vel = session.getDatoAtTime(DanasDataStructureConstants.ValueType.SPEED1, tempoSpeed,
					DanasDataStructureConstants.BoundLap.NEAREST, true) / 3.6;
			
			spazio = deltaT * vel / 100.0;
			
			distanza += spazio;
			
			// Example: with 1 m per sample and metri = 250, the loop stops on the 250th sample and
			// uses its timestamp.
			if (distanza >= metri) {
				if (DanasDataStructure.getInstance().getMainFrame().getVisualizzazioneGrafico() == false) {
					
					tempo = tempoSpeed - l.getStart();
				} else {
					tempo = tempoSpeed - session.getStartTelemetryTime();

				}
				break;
			}
		}
	// If the distance is never reached, tempo stays 0.0 and the cursor goes to the start of the
	// time axis.
	multiSincro.setPosizioneCursore( (int) (tempo) );
	multiSincro.setAggiornaPosizioneCursore(true);
	}
	
	/**
	 * Connects the dialog to the shared cursor. From then on, stateChanged fills the position
	 * field and impostaCursore can move the cursor. If the map is not showing only the default lap
	 * in lap mode, the dialog warns and disposes itself.
	 */
	public void setMultisincro(SincronizzatoreMappaGraficoVideo multi){
		multiSincro=multi;
		multiSincro.addChangeListener(this);
		Mappa2D mappa=DanasDataStructure.getInstance().getMainFrame().getMappa();
		if (mappa.getNumeroTracciati()!=1 || mappa.getModoVisualizzazioni()==1 || DanasDataStructure.getInstance().getDefaultLap()==null){
			JOptionPane.showMessageDialog (null,Language.string("Funzione disponibile solo in modalit\u00e0 giri e con solo il giro di default visualizzato."), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
			dispose();
		}
	}

	/**
	 * Toggle logic. Pressing the active button again (same index) sets -1, and any other index 0
	 * to 4 becomes active. -1 forces off, and other values leave the state as it is. Map coloring
	 * and button highlight are then brought into line with the result.
	 */
	private void setMostraAttuale(int pulsante){
		if(pulsante==-1){
			mostraAttuale=-1;
		}
		switch (pulsante) {

		case 0:
			if(mostraAttuale==0){
				mostraAttuale=-1;
			}else{
				mostraAttuale=0;
			}
			break;
		case 1:
			if(mostraAttuale==1){
				mostraAttuale=-1;
			}else{
				mostraAttuale=1;
			}
			break;
		case 2:
			if(mostraAttuale==2){
				mostraAttuale=-1;
			}else{
				mostraAttuale=2;
			}					
			break;
		case 3:
			if(mostraAttuale==3){
				mostraAttuale=-1;
			}else{
				mostraAttuale=3;
			}					
			break;
		case 4:
			if(mostraAttuale==4){
				mostraAttuale=-1;
			}else{
				mostraAttuale=4;
			}					
			break;


		default:
			break;
		}
		// configuraMappaDDS may reset mostraAttuale to -1 when the map check fails, so
		// aggiornaPulsanti runs afterwards to show the final state.
		if(mostraAttuale!=-1){
			configuraMappaDDS(true);
		}else{
			configuraMappaDDS(false);
		}
		aggiornaPulsanti();
	}
	
	/**
	 * Clears every parameter button, then highlights only the one matching mostraAttuale. No
	 * button stays highlighted when the value is -1.
	 */
	public void aggiornaPulsanti(){
		parameter1B.setSelected(false);
		parameter2B.setSelected(false);
		parameter3B.setSelected(false);
		parameter4B.setSelected(false);
		parameter5B.setSelected(false);
		parameter1B.setBackground(null);
		parameter2B.setBackground(null);
		parameter3B.setBackground(null);
		parameter4B.setBackground(null);
		parameter5B.setBackground(null);
		
		switch (mostraAttuale) {
		case 0:
			parameter1B.setSelected(true);
			parameter1B.setBackground(new Color(0.52f,0.61f,0.69f,1));
			break;
		case 1:
			parameter2B.setSelected(true);
			parameter2B.setBackground(new Color(0.52f,0.61f,0.69f,1));
			break;
		case 2:
			parameter3B.setSelected(true);
			parameter3B.setBackground(new Color(0.52f,0.61f,0.69f,1));
			break;
		case 3:
			parameter4B.setSelected(true);
			parameter4B.setBackground(new Color(0.52f,0.61f,0.69f,1));
			break;
		case 4:
			parameter5B.setSelected(true);
			parameter5B.setBackground(new Color(0.52f,0.61f,0.69f,1));
			break;

		default:
			break;
		}
		
		
		

	}
	
	/**
	 * Asks for a directory and writes the name, the bike index and one line per setting, in list
	 * order, into "dynamicMap.dds" inside it. importa reads back this same line format.
	 */
	public void  esporta(){
		
		final JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		String s=DanasPreferences.getPrefDirectory("esportaFileDds");
		if (s != null){
			fileChooser.setCurrentDirectory(new File(s));
		}
		
		int res = fileChooser.showSaveDialog(this);
		
		// 0 is JFileChooser.APPROVE_OPTION; cancel and error leave without writing.
		if (res == 0){
			File f = new File(fileChooser.getSelectedFile().toString(), "dynamicMap.dds");
			if(!f.isAbsolute()){
				f = new File(f.getAbsolutePath());
			}
			
			// An existing writable file needs confirmation. An existing file that is not writable,
			// or a missing, non-directory or read-only parent folder, is rejected before any
			// stream is opened.
			if(f.exists() && f.canWrite()){
				int resultSovrascrivo = JOptionPane.showConfirmDialog(this,Language.string("Sovrascrivere il file esistente?"),Language.string("ATTENZIONE"), JOptionPane.YES_NO_OPTION);
				
				if(resultSovrascrivo == JOptionPane.CLOSED_OPTION || resultSovrascrivo == JOptionPane.NO_OPTION){
					return;
				}
			} else if(f.exists() || (!f.getParentFile().exists()) || !f.getParentFile().isDirectory() 
					  || !f.getParentFile().canWrite()){
				JOptionPane.showMessageDialog(this, Language.string("Nome del file o percorso non valido"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			
		
			try {
				// DDS_T must come before the DDS_S lines, because importing a DDS_T line clears
				// the list through the combo's listener.
				PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f)));
				out.println("DDS_N,"+this.nomeTF.getText()+",");
				out.println("DDS_T,"+this.comboMoto.getSelectedIndex()+",");
				for(int i=0;i<this.elencoSettaggi.size();i++){
					out.println(elencoSettaggi.get(i).getStringa());
				}
				out.close();
				JOptionPane.showMessageDialog(this, Language.string("Mappa dinamica salvata correttamente"), Language.string("INFO"), JOptionPane.INFORMATION_MESSAGE);
			} catch (IOException ex) {
				JOptionPane.showMessageDialog(this, Language.string("Percorso non valido"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Loads the setting at index into the position field and the parameter combos, then moves the
	 * shared cursor to its position. -1, meaning no selection, is ignored.
	 */
	public void modificaSettaggio(int index){
		if(index==-1){
			return;
		}
		String s=elencoSettaggi.get(index).getSpazio()+"";
		spazioTF.setText(s);

		try {
			// the BMW TC combo starts at -7
			if(this.comboMoto.getSelectedIndex()==1){
				this.comboParameter1.setSelectedIndex(this.elencoSettaggi.get(index).getParametroUno()+7);
			}else{
				// For the other bikes the stored value is the combo index itself. An index outside
				// the current combo's range throws and is caught, leaving the remaining combos
				// unchanged.
				this.comboParameter1.setSelectedIndex(this.elencoSettaggi.get(index).getParametroUno());
			}
			this.comboParameter2.setSelectedIndex(this.elencoSettaggi.get(index).getParametroDue());
			this.comboParameter3.setSelectedIndex(this.elencoSettaggi.get(index).getParametroTre());
			this.comboParameter4.setSelectedIndex(this.elencoSettaggi.get(index).getParametroQuattro());
			this.comboParameter5.setSelectedIndex(this.elencoSettaggi.get(index).getParametroCinque());

		} catch (Exception e) {
		}
		// Uses the speed-integrated spazio, matching how the cursor time is derived in
		// impostaCursore.
		impostaCursore(elencoSettaggi.get(index).getSpazio());
	}
	
	/**
	 * Adds the combos' current choices as a setting at the typed position, or replaces an existing
	 * setting at that same position. It then re-sorts the list and rebuilds the visible list
	 * model.
	 */
	public void aggiungiSettaggio(){
		int  spazio 	 =0;
		int  spazioGps 	 =0;
		int p1=0;int p2=0;int p3=0;int p4=0;int p5=0;
		// The field text must be a plain integer; otherwise Integer.valueOf throws a
		// NumberFormatException before anything changes.
		spazio=Integer.valueOf(spazioTF.getText());
		// Converts the speed-based distance to the lap's GPS distance. aggiornaDdsMappa compares
		// this value against GPS distance.
		spazioGps=(int)(this.calcolaSpazioGps(Double.valueOf(spazioTF.getText())));

		// Keeps at most one setting per spazio value, so pressing Add on an existing position
		// edits it.
		for(int i=0;i<elencoSettaggi.size();i++){
			if(elencoSettaggi.get(i).getSpazio()==spazio){
				rimuoviSettaggio(i);
			}
		}
			 p1=this.comboParameter1.getSelectedIndex();
			 p2=this.comboParameter2.getSelectedIndex();
			 p3=this.comboParameter3.getSelectedIndex();
			 p4=this.comboParameter4.getSelectedIndex();
			 p5=this.comboParameter5.getSelectedIndex();
			 // For the BMW entry, the combo's first item is -7, so index 0 is stored as -7 and
			 // index 14 as 7. modificaSettaggio adds the 7 back.
			 if(this.comboMoto.getSelectedIndex()==1){
				 p1=p1-7;
			 }
		SettaggioCurva set= new SettaggioCurva(spazio, spazioGps, p1, p2, p3, p4, p5);
		elencoSettaggi.add(set);
		// The list model is rebuilt from the sorted vector, so list indexes keep matching vector
		// indexes.
		Collections.sort(elencoSettaggi);
		elencoSettoriLM.clear();
		for (int i=0;i<elencoSettaggi.size();i++){
			elencoSettoriLM.addElement(getStringaSettaggio(this.elencoSettaggi.get(i)));
		}
		
	}
	
	/**
	 * Removes the setting at index and rebuilds the list model in sorted order. -1, meaning no
	 * selection, is ignored.
	 */
	public void rimuoviSettaggio(int index){
		if(index!=-1){
			elencoSettaggi.remove(index);
			Collections.sort(elencoSettaggi);
			elencoSettoriLM.clear();
			for (int i=0;i<elencoSettaggi.size();i++){
				elencoSettoriLM.addElement(getStringaSettaggio(this.elencoSettaggi.get(i)));
			}
			
		}
	}
	/**
	 * One list row: both distances padded by getStringaSpazio, followed by the five parameters
	 * labelled for the current bike.
	 */
	public String getStringaSettaggio(SettaggioCurva set){
		String s=" Spazio:"+getStringaSpazio(set.getSpazio())+"   Spazio Gps:"+getStringaSpazio(set.getSpazioGps())+getStringParametro(1, set.getParametroUno())+getStringParametro(2, set.getParametroDue())+getStringParametro(3, set.getParametroTre())+getStringParametro(4, set.getParametroQuattro())+getStringParametro(5, set.getParametroCinque());
		return s;
	}
	
	/**
	 * Replaces the current list with the contents of a chosen file. DDS_T sets the bike, DDS_N
	 * sets the name, each DDS_S line becomes one setting, and any other line is ignored.
	 */
	public void importa(){
		final JFileChooser fileChooser = new JFileChooser();
		
		String s=DanasPreferences.getPrefDirectory("importaFileDds");
		if (s != null){
			fileChooser.setCurrentDirectory(new File(s));
		}
		
		int res = fileChooser.showOpenDialog(this);
		if (res == 0){
			
			File f = fileChooser.getSelectedFile();
			
			try {
				f.setReadable(true);
			} catch (Exception e) {
			}
			
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
				String line;
				// The old list is emptied before reading, so a failed read can leave only part of
				// the file loaded.
				this.elencoSettaggi.removeAllElements();
				
				while ((line = in.readLine()) != null) {
					// Changing the combo fires actionPerformed, which reloads the parameter combos
					// and clears the settings list, so DDS_S lines placed before DDS_T would be
					// lost.
					if(line.startsWith("DDS_T,")){
						StringTokenizer st = new StringTokenizer(line,",");
						String t=st.nextToken();
						t=st.nextToken();
						comboMoto.setSelectedIndex(Integer.parseInt(t));
					}
					if(line.startsWith("DDS_S,")){
						 SettaggioCurva set=new SettaggioCurva(line);
						 this.elencoSettaggi.add(set);
					}
					// A DDS_N line with nothing after the comma gives an empty name instead of
					// throwing.
					if(line.startsWith("DDS_N,")){
						StringTokenizer st = new StringTokenizer(line,",");
						String t=st.nextToken();
						t=st.hasMoreTokens() ? st.nextToken() : "";
						this.nomeTF.setText(t);
					}
				}	
				in.close();				
				// Sorting and rebuilding after the loop keeps list indexes in line with the
				// vector.
				Collections.sort(elencoSettaggi);
				this.elencoSettoriLM.clear();
				for (int i=0;i<elencoSettaggi.size();i++){
					elencoSettoriLM.addElement(getStringaSettaggio(this.elencoSettaggi.get(i)));
				}
				
			} catch (IOException ex) {
				ex.printStackTrace();
			}

				
		}
		
	}
	
	/**
	 * Left-pads a distance to a width of five characters, so four-digit values line up in the
	 * monospaced list. Examples: 7 becomes "    7", 250 becomes "  250", and 12345 becomes "
	 * 12345".
	 */
	public String getStringaSpazio(int space){
		
		if(space<10){
			String s ="    "+space;
			return s;
		}
		if(space<100){
			String s="   "+space;
			return s;
		}
		if(space<1000){
			String s="  "+space;
			return s;
		}
		String s=" "+space;
		return s;
	}
	/**
	 * Turns a stored parameter value into its display text for the current bike. The value is
	 * mostly the combo index, so most cases add 1 to show the item's label. Example: for bike 2,
	 * parameter 3 with value 3 shows "SCS=OFF", and value 1 shows "SCS=2". Parameter slots the
	 * bike does not use return a blank.
	 */
	public String getStringParametro(int parametro,int valore){
		String s="";
		
		
		switch (this.comboMoto.getSelectedIndex()) {
		case 0:
			switch (parametro) {
			case 1:
				if(valore==0){
					s="   Map:F   ";
				}
				if(valore==1){
					s="   Map:M   ";
				}
				if(valore==2){
					s="   Map:L   ";
				}
				if(valore==3){
					s="   Map:Man.";
				}
				return s;

			case 2:
				// Combo indexes 5 and 6 hold OFF and Manual, so value+1 reaching 6 or 7 picks
				// those labels.
				int value=valore+1;
				if(value==6){
					s="   S-KTRC:OFF";
				}else if(value==7){
					s="   S-KTRC:Man.";
				}else{
					s="   S-KTRC:"+value+"   ";
				}
				return s;
			case 3:
				if(valore==0){
					s="   KEBC:OFF";
				}
				if(valore==1){
					s="   KEBC:L";
				}
				if(valore==2){
					s="   KEBC:Man.";
				}	
				return s;	
			case 4:
				return " ";
			case 5:
				return " ";

			default:
				break;
			}
			break;
		case 1:

			switch (parametro) {
			case 1:
				return "   TC="+valore;
			case 2:
			case 3:
			case 4:
			case 5:
				return " ";

			default:
				break;
			}

			break;

		case 2:
			switch (parametro) {
			case 1:
				return "   PWR="+(valore+1);
			case 2:
				return "   TCS="+(valore+1);
			case 3:

				if(valore==3){
					return "   SCS=OFF";
				}
				return "   SCS="+(valore+1)+"  ";

			case 4:

				if(valore==3){
					return "   LIF=OFF";
				}
				return "   LIF="+(valore+1);
			case 5:
				return " ";

			default:
				break;
			}

			break;

		case 3:
			switch (parametro) {
			case 1:
				return "   PWR="+(valore+1);
			case 2:
				return "   TCS="+(valore+1);
			case 3:

				if(valore==3){
					return "   SCS=OFF";
				}
				return "   SCS="+(valore+1)+"  ";

			case 4:

				if(valore==3){
					return "   LIF=OFF";
				}
				return "   LIF="+(valore+1);
			case 5:

				return "   EBM="+(valore+1);

			default:
				break;
			}

			break;

		case 4:
			switch (parametro) {
			case 1:
				return "   P="+(valore+1);
			case 2:
				if(valore==0){
					return "   TC=OFF";
				}
				return "   T="+valore;
			case 3:
				return "   EB="+(valore+1)+"  ";
			case 4:
				if(valore==0){
					return "   W=OFF";
				}
				return "   W="+(valore);
			case 5:
				return " ";
			default:
				break;
			}

			break;


		default:
			break;
		}
		

		return "";
	}
	/**
	 * Turns a stored combo value into the number written to the DDS channel. Only the first bike
	 * is remapped, and its parameters 4 and 5 give 0. Every other bike passes the value through
	 * unchanged.
	 */
	public int getValoreParametro(int parametro,int valore){
		int res=0;
		
		switch (this.comboMoto.getSelectedIndex()) {
		case 0:
			switch (parametro) {
			case 1:
				// Index 3 (Manual) matches no branch and stays 0, so F, M and L become 1 to 3 and
				// Manual becomes 0.
				if(valore==0){
					res=1;
				}
				if(valore==1){
					res=2;
				}
				if(valore==2){
					res=3;
				}
				return res;
			case 2:
				// Index 5 (OFF) gives 6 and is mapped to 0. Index 6 (Manual) gives 7 and is kept.
				res=valore+1;
				if(res==6){
					res=0;
				}
				return res;
			case 3:
				return valore;
			default:
				return 0;
			}
		case 1:

			
				return valore;
		case 2:
			
			return valore;

		

		case 3:
			return valore;

		case 4:
			return valore;

		default:
			break;
		}
		


		return 0;
	}
	
	/**
	 * Relabels the parameter labels and map buttons, and empties and refills all five combos for
	 * the bike index. The stored values elsewhere depend on these item orders, which
	 * getStringParametro and getValoreParametro assume.
	 */
	private void setTipoMoto(int tipo){
		switch (tipo) {
		case 0:
			
			this.parametro1Label.setText("    Map:");
			this.parametro2Label.setText("    S-KTRC:");
			this.parametro3Label.setText("    KEBC:");
			this.parametro4Label.setText("    ");
			this.parametro5Label.setText("    ");
			
			this.parameter1B.setText("Map:");
			this.parameter2B.setText("S-KTRC:");
			this.parameter3B.setText("KEBC:");
			this.parameter4B.setText("");
			this.parameter5B.setText("");
			
			comboParameter1.removeAllItems();
			comboParameter2.removeAllItems();
			comboParameter3.removeAllItems();
			comboParameter4.removeAllItems();
			comboParameter5.removeAllItems();
			comboParameter1.addItem("F");
			comboParameter1.addItem("M");
			comboParameter1.addItem("L");
			comboParameter1.addItem("Manual");
			comboParameter2.addItem("1");
			comboParameter2.addItem("2");
			comboParameter2.addItem("3");
			comboParameter2.addItem("4");
			comboParameter2.addItem("5");
			comboParameter2.addItem("OFF");
			comboParameter2.addItem("Manual");
			comboParameter3.addItem("OFF");
			comboParameter3.addItem("L");
			comboParameter3.addItem("Manual");
			break;
		case 1: 
			
			this.parametro1Label.setText("    TC:");
			this.parametro2Label.setText("        ");
			this.parametro3Label.setText("        ");
			this.parametro4Label.setText("        ");
			this.parametro5Label.setText("        ");
			
			this.parameter1B.setText("TC:");
			this.parameter2B.setText(" ");
			this.parameter3B.setText(" ");
			this.parameter4B.setText(" ");
			this.parameter5B.setText(" ");
			
			comboParameter1.removeAllItems();
			comboParameter2.removeAllItems();
			comboParameter3.removeAllItems();
			comboParameter4.removeAllItems();
			comboParameter5.removeAllItems();
			// Fifteen items from -7 to 7, so combo index = value + 7.
			comboParameter1.addItem("-7");
			comboParameter1.addItem("-6");
			comboParameter1.addItem("-5");
			comboParameter1.addItem("-4");
			comboParameter1.addItem("-3");
			comboParameter1.addItem("-2");
			comboParameter1.addItem("-1");
			comboParameter1.addItem("0");
			comboParameter1.addItem("1");
			comboParameter1.addItem("2");
			comboParameter1.addItem("3");
			comboParameter1.addItem("4");
			comboParameter1.addItem("5");
			comboParameter1.addItem("6");
			comboParameter1.addItem("7");
			break;

		case 2: 
			
			this.parametro1Label.setText("    PWR:");
			this.parametro2Label.setText("    TCS:");
			this.parametro3Label.setText("    SCS:");
			this.parametro4Label.setText("    LIF:");
			this.parametro5Label.setText("        ");
			
			this.parameter1B.setText("PWR:");
			this.parameter2B.setText("TCS:");
			this.parameter3B.setText("SCS:");
			this.parameter4B.setText("LIF");
			this.parameter5B.setText(" ");
			
			comboParameter1.removeAllItems();
			comboParameter2.removeAllItems();
			comboParameter3.removeAllItems();
			comboParameter4.removeAllItems();
			comboParameter5.removeAllItems();
			comboParameter1.addItem("1");
			comboParameter1.addItem("2");
			comboParameter1.addItem("3");
			comboParameter1.addItem("4");
			comboParameter2.addItem("1");
			comboParameter2.addItem("2");
			comboParameter2.addItem("3");
			comboParameter2.addItem("4");
			comboParameter2.addItem("5");
			comboParameter2.addItem("6");
			comboParameter2.addItem("7");
			comboParameter2.addItem("8");
			comboParameter2.addItem("9");
			comboParameter3.addItem("1");
			comboParameter3.addItem("2");
			comboParameter3.addItem("3");
			comboParameter3.addItem("OFF");
			comboParameter4.addItem("1");
			comboParameter4.addItem("2");
			comboParameter4.addItem("3");
			comboParameter4.addItem("OFF");
			break;
		case 3: 
			
			this.parametro1Label.setText("    PWR:");
			this.parametro2Label.setText("    TCS:");
			this.parametro3Label.setText("    SCS:");
			this.parametro4Label.setText("    LIF:");
			this.parametro5Label.setText("    EBM:");
			
			this.parameter1B.setText("PWR:");
			this.parameter2B.setText("TCS:");
			this.parameter3B.setText("SCS:");
			this.parameter4B.setText("LIF");
			this.parameter5B.setText("EBM");
		
			comboParameter1.removeAllItems();
			comboParameter2.removeAllItems();
			comboParameter3.removeAllItems();
			comboParameter4.removeAllItems();
			comboParameter5.removeAllItems();
			comboParameter1.addItem("1");
			comboParameter1.addItem("2");
			comboParameter1.addItem("3");
			comboParameter1.addItem("4");
			comboParameter2.addItem("1");
			comboParameter2.addItem("2");
			comboParameter2.addItem("3");
			comboParameter2.addItem("4");
			comboParameter2.addItem("5");
			comboParameter2.addItem("6");
			comboParameter2.addItem("7");
			comboParameter2.addItem("8");
			comboParameter2.addItem("9");
			comboParameter3.addItem("1");
			comboParameter3.addItem("2");
			comboParameter3.addItem("3");
			comboParameter3.addItem("OFF");
			comboParameter4.addItem("1");
			comboParameter4.addItem("2");
			comboParameter4.addItem("3");
			comboParameter4.addItem("OFF");
			comboParameter5.addItem("1");
			comboParameter5.addItem("2");
			comboParameter5.addItem("3");

		

			break;
		case 4: 
			
			this.parametro1Label.setText("    P:");
			this.parametro2Label.setText("    T:");
			this.parametro3Label.setText("    EB:");
			this.parametro4Label.setText("    W:");
			this.parametro5Label.setText(" ");
		
			this.parameter1B.setText("P:");
			this.parameter2B.setText("T:");
			this.parameter3B.setText("EB:");
			this.parameter4B.setText("W");
			this.parameter5B.setText(" ");
			
			comboParameter1.removeAllItems();
			comboParameter2.removeAllItems();
			comboParameter3.removeAllItems();
			comboParameter4.removeAllItems();
			comboParameter5.removeAllItems();
			comboParameter1.addItem("1");
			comboParameter1.addItem("2");
			comboParameter1.addItem("3");
			comboParameter1.addItem("4");
			comboParameter1.addItem("5");
			comboParameter2.addItem("OFF");
			comboParameter2.addItem("1");
			comboParameter2.addItem("2");
			comboParameter2.addItem("3");
			comboParameter2.addItem("4");
			comboParameter2.addItem("5");
			comboParameter2.addItem("6");
			comboParameter2.addItem("7");
			comboParameter2.addItem("8");
			comboParameter2.addItem("9");
			
			comboParameter3.addItem("1");
			comboParameter3.addItem("2");
			comboParameter3.addItem("3");
			
			comboParameter4.addItem("OFF");
			comboParameter4.addItem("1");
			comboParameter4.addItem("2");
			comboParameter4.addItem("3");
		
		

			break;


		default:
			break;
		}
	}
	
	/**
	 * Integrates SPEED1 over the default lap until the distance reaches distanzaVel1. It returns
	 * the lap's own distance at that sample's time, so speed-based and GPS-based distances can be
	 * matched. When the target is never reached, it returns the distance at the lap end. It
	 * returns 0 in the same no-data cases as calcolaSpazioVel1.
	 */
	private double calcolaSpazioGps(double distanzaVel1) {
		double distanza;
		if(DanasDataStructure.getInstance().getDefaultLap()==null) {
			return 0.0;
		}
		DanasLap l = DanasDataStructure.getInstance().getDefaultLap();
		DanasSession session = l.getSession();

		double deltaT;

		int indiceInizioSpeed, indiceFineSpeed, dimensione;

		if (session.getFrequenzaCanale(
						DanasDataStructureConstants.ValueType.SPEED1) == 0) {
			return 0.0;
		}
		indiceInizioSpeed = session.getIndiceAtTime(
				DanasDataStructureConstants.ValueType.SPEED1, l.getStart(),
				DanasDataStructureConstants.BoundLap.NEXT);
		indiceFineSpeed = session.getIndiceAtTime(
				DanasDataStructureConstants.ValueType.SPEED1, l.getEnd(),
				DanasDataStructureConstants.BoundLap.PREVIOUS);
		dimensione = indiceFineSpeed - indiceInizioSpeed + 1;

		if (dimensione <= 1) {

			return 0.0;
		}

		
		distanza = 0.0;

		deltaT = 100.0 / session.getFrequenzaCanale(DanasDataStructureConstants.ValueType.SPEED1);
		double spazio;
		double tempoSpeed;
		double vel;
		for (int i = 0; i < dimensione; i++) {
			tempoSpeed = session.getTempoIniziale(DanasDataStructureConstants.ValueType.SPEED1)
					+ ((i + indiceInizioSpeed) * 100)
					/ (session.getFrequenzaCanale(DanasDataStructureConstants.ValueType.SPEED1));

			vel = session.getDatoAtTime(DanasDataStructureConstants.ValueType.SPEED1, tempoSpeed,
					DanasDataStructureConstants.BoundLap.NEAREST, true) / 3.6;

			spazio = deltaT * vel / 100.0;

			distanza += spazio;

			// PREVIOUS takes the lap distance at or before this sample's time.
			if (distanza >= distanzaVel1) {
				
				return l.getSpazioAtTime(tempoSpeed,DanasDataStructureConstants.BoundLap.PREVIOUS);
			}
		}
		return l.getSpazioAtTime(l.getEnd(),DanasDataStructureConstants.BoundLap.PREVIOUS);

	}





	/**
	 * Sends each source to its action. Every action that changes the settings or the shown
	 * parameter is followed by aggiornaDdsMappa, so the map tracks the list.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(addB)){
			aggiungiSettaggio();
			aggiornaDdsMappa();
		}
		if (e.getSource().equals(comboMoto)){
			// -1 appears while removeAllItems or similar changes briefly leave no selection.
			if(comboMoto.getSelectedIndex()==-1){
				return;
			}
			
			setTipoMoto(comboMoto.getSelectedIndex());
			// These fields may still be null when the combo fires during construction. Changing
			// bike always discards the current list, because stored values are only meaningful for
			// the bike they were made for.
			if(elencoSettaggi!=null){
			elencoSettaggi.clear();
			}
			if(elencoSettoriLM!=null){
			elencoSettoriLM.clear();
			}
			setMostraAttuale(-1);
			aggiornaPulsanti();

		}
		if(e.getSource().equals(rimuoviB)){
			rimuoviSettaggio(list.getSelectedIndex());
			aggiornaDdsMappa();

		}
		// Turns off the map parameter first, so the map is back in color mode 0 before the dialog
		// closes.
		if (e.getSource().equals(esciB)){
			setMostraAttuale(-1);
			aggiornaDdsMappa();
			dispose();
		}
		if (e.getSource().equals(esportaB)){
			esporta();
		}
		if (e.getSource().equals(importaB)){
			importa();
		}
		if(e.getSource().equals(parameter1B)){
			setMostraAttuale(0);
			aggiornaDdsMappa();
		}
		if(e.getSource().equals(parameter2B)){
			setMostraAttuale(1);
			aggiornaDdsMappa();
		}
		if(e.getSource().equals(parameter3B)){
			setMostraAttuale(2);
			aggiornaDdsMappa();
		}
		if(e.getSource().equals(parameter4B)){
			setMostraAttuale(3);
			aggiornaDdsMappa();
		}
		if(e.getSource().equals(parameter5B)){
			setMostraAttuale(4);
			aggiornaDdsMappa();
		}
	
		
		
		
	}

	
	/**
	 * Opens the dialog with no owner window.
	 */
	public static void main (String args[]){
		CurvaCurvaDialog t=new CurvaCurvaDialog(null);
		
		t.setVisible(true);
		
	}

	/**
	 * Ignores events from other sources and updates the position field only when the synchronizer
	 * reports a map and chart update. The cursor time is converted to integer meters by
	 * calcolaSpazioVel1.
	 */
	@Override
	public void stateChanged(ChangeEvent event) {
		if(event.getSource().equals(multiSincro)==false){
			return;
		}
		if(multiSincro.getAggionrnaMappaGrafico()==false){
			return;
		}
		
		spazioTF.setText(((int)(calcolaSpazioVel1(multiSincro.getPosizioneCursore())))+"");
	}

	/**
	 * Reacts to a selection in the list by loading that setting, moving the cursor and refreshing
	 * the map. The -1 check skips the events fired when the list model is cleared and rebuilt.
	 */
	@Override
	public void valueChanged(ListSelectionEvent event) {
		if(list.getSelectedIndex()!=-1){

			modificaSettaggio( list.getSelectedIndex());
			aggiornaDdsMappa();
		}
		
		
	}
}
