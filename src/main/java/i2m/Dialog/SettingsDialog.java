/*
 * Modal Swing dialog that edits the hardware settings of a logging session and reads and writes
 * them as settings files. A list on the left picks a channel: two speed inputs, twelve analog
 * inputs, the gear ratios, the motorcycle type and 128 CAN channels. Each list choice shows one of
 * five CardLayout cards, and those cards share one set of input fields. When the selection
 * changes, the fields of the previous entry are range-checked and written into the in-memory
 * DanasSessionSettings before the new entry is loaded into the same fields. The bottom buttons
 * write the whole settings object to a file and, when sessions are loaded, ask DanasDataStructure
 * to refresh them.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasParserTask;
import i2m.DataStructure.danasDataStructure.DanasSessionSettings;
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
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * One instance is both the list-selection listener and the action listener for every button and
 * for the gain/offset checkbox, so each handler checks the event source.
 */
public class SettingsDialog extends JDialog implements ListSelectionListener,ActionListener{
	/**
	 *  manage the settings dialog
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * All six buttons report to actionPerformed. The constructor builds and wires calcolaB but
	 * never adds it to a panel.
	 */
	JButton annullaB, applicaB, salvaConNomeB, openB,calcolaB,defaultB;
    /**
     * Each card has one set of fields that serves every entry it displays. The twelve analog
     * entries share nomeAnalogTF, minimoAnalogTF and massimoAnalogTF, and the 128 CAN entries
     * share nomeCan, minimoCan and massimoCan. The values of an entry must therefore be saved
     * before another entry is shown.
     */
    JTextField settaggioCorrenteTF,minimoAnalogTF,massimoAnalogTF,nomeAnalogTF,circonferenzaTF,pignoneTF,
    coronaTF,minimoCan,massimoCan,nomeCan,gears1TF,gears2TF,gears3TF,gears4TF,gears5TF,gears6TF;
    /**
     * The frequency labels show the sample rate of the selected channel in session sessId, or
     * "---" when there is no session.
     */
    JLabel minimoLabelCan,massimoLabelCan,frequenzaSpeed,frequenzaAnalog,frequenzaCan;
    /**
     * Holds the five cards in the order speed, analog, gears, motorcycle type, CAN.
     * mostraSettaggiIndice reaches a card by calling first and then next a fixed number of times,
     * so that order must not change.
     */
    JPanel cards;
    /**
     * When checked, the CAN min/max fields show gain and offset instead of the values at code 0
     * and code 1023. The state is shared by all CAN channels and is never saved to the settings.
     */
    JCheckBox guadagnoOffset;
    /**
     * Items are identified only by position. The index is translated to and from a settings type
     * code by the two switch statements below.
     */
    JComboBox<String> moto;
    CardLayout centerCL;
    /**
     * Index layout: 0-1 speed, 2-13 analog (Analog1-8 and EXT-1-4), 14 gears, 15 motorcycle type,
     * 16-143 CAN channels 1-128.
     */
    JList<String> list;
    /**
     * Index of the entry whose values are in the card fields right now. It is the entry that is
     * checked and saved before the display switches away.
     */
    int canaleSelezionato=0;
    /**
     * Target of Apply. It changes through inizializzaData, Open, Save as default, Save as and
     * caricaSettaggi.
     */
    File fileAttuale;
    /**
     * Settings model that all card fields read from and write back to. It is passed to the parser
     * while loading and written out by saveSettingsToFile.
     */
    DanasSessionSettings settaggioAttuale;
    /**
     * Session used for the frequency labels. -1 means no session, and the labels then show "---".
     */
    int sessId=-1;
    /**
     * Constructor
     */
	public SettingsDialog(Frame owner,int sid){
		// The dialog is modal (third argument true), so the owner frame is blocked while it is
		// open.
		super(owner,Language.string("Settaggi Hardware"),true);
		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		setContentPane(pannelloPrincipale);
		
		sessId=sid;

		//crea pannelloBottoni
		annullaB = new JButton(Language.string("Esci"));
        annullaB.addActionListener(this);
        defaultB= new JButton(Language.string("Salva come default"));
        defaultB.addActionListener(this);
        applicaB= new JButton(Language.string("Applica"));
        applicaB.addActionListener(this);
        salvaConNomeB = new JButton(Language.string("Salva con nome..."));
        salvaConNomeB.addActionListener(this);
        JPanel pannelloBottoni = new JPanel();
        pannelloBottoni.add(annullaB);
        pannelloBottoni.add(defaultB);
        pannelloBottoni.add(applicaB);
        pannelloBottoni.add(salvaConNomeB);
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));      
		pannelloPrincipale.add(pannelloBottoni,"South");
		
		// crea pannello in alto con i settaggi correnti
        settaggioCorrenteTF= new JTextField("defaultSettings.dfs",15);
        settaggioCorrenteTF.setEditable(false);
        settaggioCorrenteTF.setHorizontalAlignment(JTextField.TRAILING);
        JLabel settaggioCorrenteL= new JLabel(Language.string("   File settaggio corrente : "));
        settaggioCorrenteL.setLabelFor(settaggioCorrenteTF);
        openB = new JButton(Language.string(" Apri settaggio"));
        openB.addActionListener(this);
        JPanel pannelloNomeSettaggio = new JPanel();
        pannelloNomeSettaggio.add(settaggioCorrenteL);
        pannelloNomeSettaggio.add(settaggioCorrenteTF);
        pannelloNomeSettaggio.add(new JLabel("   "));
        pannelloNomeSettaggio.add(openB);
        pannelloNomeSettaggio.add(new JLabel("   "));
        pannelloNomeSettaggio.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));      
		pannelloPrincipale.add(pannelloNomeSettaggio,"North");
        
		// crea elenco a sinistra 
		
		String[] data = { Language.string("Velocità1"), Language.string("Velocità2"), "Analog1", "Analog2","Analog3", "Analog4", "Analog5","Analog6", "Analog7", "Analog8","EXT-1",
				"EXT-2", "EXT-3","EXT-4", Language.string("Marce"),Language.string("Tipo di moto"),"can001","can002", "can003", "can004","can005", "can006", "can007","can008", "can009", "can010","can011",
				"can012", "can013","can014", "can015", "can016","can017", "can018", "can019","can020", "can021", "can022","can023",
				"can024", "can025","can026", "can027", "can028","can029", "can030", "can031","can032", "can033", "can034","can035",
				"can036", "can037","can038", "can039", "can040","can041", "can042", "can043","can044", "can045", "can046","can047",
				"can048", "can049","can050", "can051", "can052","can053", "can054", "can055","can056", "can057", "can058","can059",
				"can060", "can061","can062", "can063", "can064","can065", "can066", "can067","can068", "can069", "can070","can071",
				"can072", "can073","can074", "can075", "can076","can077", "can078", "can079","can080", "can081", "can082","can083",
				"can084", "can085","can086", "can087", "can088","can089", "can090", "can091","can092", "can093", "can094","can095",
				"can096", "can097","can098", "can099", "can100","can101", "can102", "can103","can104", "can105", "can106","can107",
				"can108", "can109","can110", "can111", "can112","can113", "can114", "can115","can116", "can117", "can118","can119",
				"can120", "can121","can122", "can123", "can124","can125", "can126", "can127","can128"};
		
        list = new JList<String>(data);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setLayoutOrientation(JList.VERTICAL);
        
        // The first entry is selected before the listener is attached, so no valueChanged event
        // fires while the dialog is being built. canaleSelezionato starts at 0 to match.
        list.setSelectedIndex(0);
        // The explicit preferred height keeps all 144 rows reachable through the scroll pane,
        // whose own size is fixed further down.
        list.setPreferredSize(new Dimension(100, 2500));
        
        list.addListSelectionListener(this);
		JScrollPane listScroller = new JScrollPane(list);
        listScroller.setPreferredSize(new Dimension(150, 210));
        listScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        
        JPanel pannelloCentrale =new JPanel(new BorderLayout());
        
        // create fields for all cards
        nomeAnalogTF= new JTextField("ANALOG1",20);
        nomeAnalogTF.setHorizontalAlignment(JTextField.TRAILING);
        nomeAnalogTF.setMaximumSize(new Dimension(100,20));
        JLabel nomeLabel= new JLabel(Language.string("Nome del canale selezionato :  "));
        nomeLabel.setLabelFor(nomeAnalogTF);
        minimoAnalogTF= new JTextField("0",20);
        minimoAnalogTF.setHorizontalAlignment(JTextField.TRAILING);
        minimoAnalogTF.setMaximumSize(new Dimension(100,20));
        JLabel minimoLabel= new JLabel(Language.string("Valore minimo per il canale selezionato :  "));
        minimoLabel.setLabelFor(minimoAnalogTF);        
        massimoAnalogTF= new JTextField("1023",20);
        massimoAnalogTF.setHorizontalAlignment(JTextField.TRAILING);
        massimoAnalogTF.setMaximumSize(new Dimension(100,20));
        JLabel massimoLabel= new JLabel(Language.string("Valore massimo per il canale selezionato :  "));
        massimoLabel.setLabelFor(massimoAnalogTF);
        // Left empty here. mostraSettaggiIndice fills it with the frequency of the analog channel
        // being shown.
        frequenzaAnalog=new JLabel("");
        // va aggiunto a tutti i canali
        
        nomeCan= new JTextField("Can001",20);
        nomeCan.setHorizontalAlignment(JTextField.TRAILING);
        nomeCan.setMaximumSize(new Dimension(100,20));
        minimoCan= new JTextField("0",20);
        minimoCan.setHorizontalAlignment(JTextField.TRAILING);
        minimoCan.setMaximumSize(new Dimension(100,20));
        massimoCan= new JTextField("1023",20);
        massimoCan.setHorizontalAlignment(JTextField.TRAILING);
        massimoCan.setMaximumSize(new Dimension(100,20));
      
  
        JPanel pannelloDati = new JPanel();
        pannelloDati.setLayout(new BoxLayout(pannelloDati, BoxLayout.Y_AXIS));
        pannelloDati.add(new JLabel("  "));
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        panel.add(nomeLabel);
        panel.add(nomeAnalogTF);
        pannelloDati.add(panel);
		pannelloDati.add(new JLabel("  "));
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        panel.add(minimoLabel);
        panel.add(minimoAnalogTF);
        pannelloDati.add(panel);
        pannelloDati.add(new JLabel("  "));
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        panel.add(massimoLabel);
        panel.add(massimoAnalogTF);
        pannelloDati.add(panel);   
        frequenzaAnalog.setAlignmentX(Component.RIGHT_ALIGNMENT);
        pannelloDati.add(new JLabel("  "));
        pannelloDati.add(frequenzaAnalog);
        
        JEditorPane editorPane=new JEditorPane();
        editorPane.setEditable(false);
        editorPane.setBackground(null);
        URL testoURL;
        
        // Any language preference other than "it" loads the English help page for the analog card.
        // The same pattern picks the CAN and speed pages further down.
        if (DanasPreferences.getPrefLanguage().equals("it"))
        	testoURL =getClass().getResource("/res/SpiegazioneSettaggi.html");
        else
        	testoURL =getClass().getResource("/res/SpiegazioneSettaggi_en.html");
        	
        // A failed load only prints a message, and the card is still built with an empty help
        // pane.
        try {
            editorPane.setPage(testoURL);
        } catch (IOException e) {
            System.err.println("Attempted to read a bad URL: " + testoURL);
        }
        JScrollPane editorScrollPane = new JScrollPane(editorPane);
        editorScrollPane.setBorder(BorderFactory.createEmptyBorder());
		pannelloDati.add(editorScrollPane);
        
		JPanel pannelloDati5 = new JPanel();
        pannelloDati5.setLayout(new BoxLayout(pannelloDati5, BoxLayout.Y_AXIS));
        pannelloDati5.add(new JLabel("  "));
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        JLabel nomeLabelCan= new JLabel(Language.string("Nome del canale selezionato :  "));
        nomeLabelCan.setLabelFor(nomeCan);
        panel.add(nomeLabelCan);
        panel.add(nomeCan);
        pannelloDati5.add(panel);
		pannelloDati5.add(new JLabel("  "));
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        // Text and label are swapped by actionPerformed when the gain/offset checkbox toggles.
        // That handler restores this same string when it is cleared again.
        minimoLabelCan= new JLabel(Language.string("Valore ingresso 0V (codifica 0) :  "));
        panel.add(minimoLabelCan);
        panel.add(minimoCan);
        pannelloDati5.add(panel);
        pannelloDati5.add(new JLabel("  "));
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        massimoLabelCan= new JLabel(Language.string("Valore ingresso 5V (codica=1023) :  "));
        panel.add(massimoLabelCan);
        panel.add(massimoCan);
        pannelloDati5.add(panel);  
        frequenzaCan=new JLabel("");
        frequenzaCan.setAlignmentX(Component.RIGHT_ALIGNMENT);
        pannelloDati5.add(new JLabel("  "));
        pannelloDati5.add(frequenzaCan);
        pannelloDati5.add(new JLabel("  "));
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        JLabel guadagnoLabel= new JLabel(Language.string("Visualizza come guadagno/offset:  "));
        // Toggling the checkbox goes through actionPerformed, which converts the numbers already
        // in minimoCan and massimoCan into the other form.
        guadagnoOffset= new JCheckBox("");
        guadagnoOffset.addActionListener(this);
        panel.add(guadagnoLabel);
        panel.add(guadagnoOffset);
        pannelloDati5.add(panel);   
 
        editorPane=new JEditorPane();
        editorPane.setEditable(false);
        editorPane.setBackground(null);
        
        if (DanasPreferences.getPrefLanguage().equals("it"))
        	testoURL =getClass().getResource("/res/SpiegazioneSettaggiCan.html");
        else
        	testoURL =getClass().getResource("/res/SpiegazioneSettaggiCan_en.html");
        	
        try {
            editorPane.setPage(testoURL);
        } catch (IOException e) {
            System.err.println("Attempted to read a bad URL: " + testoURL);
        }
        editorScrollPane = new JScrollPane(editorPane);
        editorScrollPane.setBorder(BorderFactory.createEmptyBorder());
		pannelloDati5.add(editorScrollPane);
			
        // These starting values are replaced from the settings by mostraSettaggiIndice. checkRange
        // uses different fallbacks: 1900, 1 and 1.
        circonferenzaTF= new JTextField("2030",20);
        circonferenzaTF.setHorizontalAlignment(JTextField.TRAILING);
        circonferenzaTF.setMaximumSize(new Dimension(100,20));
        JLabel circonferenzaLabel= new JLabel(Language.string("Circonferenza della ruota in mm :  "));
        circonferenzaLabel.setLabelFor(circonferenzaTF);
        pignoneTF= new JTextField("17",20);
        pignoneTF.setHorizontalAlignment(JTextField.TRAILING);
        pignoneTF.setMaximumSize(new Dimension(100,20));
        JLabel pignoneLabel= new JLabel(Language.string("Numero di denti del pignone :  "));
        pignoneLabel.setLabelFor(pignoneTF);
        coronaTF= new JTextField("45",20);
        coronaTF.setHorizontalAlignment(JTextField.TRAILING);
        coronaTF.setMaximumSize(new Dimension(100,20));
        JLabel coronaLabel= new JLabel(Language.string("Numero di denti della corona :  "));
        coronaLabel.setLabelFor(coronaTF);
   
        JPanel pannelloDati2 = new JPanel();
        pannelloDati2.setLayout(new BoxLayout(pannelloDati2, BoxLayout.Y_AXIS));
        pannelloDati2.add(new JLabel("  "));
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        panel.add(circonferenzaLabel);
        panel.add(circonferenzaTF);
        pannelloDati2.add(panel);
        pannelloDati2.add(new JLabel("  "));
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        panel.add(pignoneLabel);
        panel.add(pignoneTF);
        pannelloDati2.add(panel);
        pannelloDati2.add(new JLabel("  "));
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        panel.add(coronaLabel);
        panel.add(coronaTF);
        pannelloDati2.add(panel);
        frequenzaSpeed=new JLabel("  ");
        frequenzaSpeed.setAlignmentX(Component.RIGHT_ALIGNMENT);
        pannelloDati2.add(new JLabel("  "));
        pannelloDati2.add(frequenzaSpeed);
        
        editorPane=new JEditorPane();
        editorPane.setEditable(false);
        editorPane.setBackground(null);
        
        if (DanasPreferences.getPrefLanguage().equals("it"))
        	testoURL =getClass().getResource("/res/SpiegazioneSettaggiVelocita.html");
        else
        	testoURL =getClass().getResource("/res/SpiegazioneSettaggiVelocita_en.html");
        	
        try {
            editorPane.setPage(testoURL);
        } catch (IOException e) {
            System.err.println("Attempted to read a bad URL: " + testoURL);
        }
        editorScrollPane = new JScrollPane(editorPane);
        editorScrollPane.setBorder(BorderFactory.createEmptyBorder());
		pannelloDati2.add(editorScrollPane);
   
        // calcolaB fills the six gear fields from the default session, through actionPerformed.
        calcolaB = new JButton(Language.string("Calcola"));
        calcolaB.setMinimumSize(new Dimension(150,20));
        calcolaB.setMaximumSize(new Dimension(150,20));
        
        calcolaB.addActionListener(this);
        
        // The six gear fields hold the ratio for gears 1-6. checkRange resets all six to 1..6 if
        // any one of them is not a number.
        gears1TF= new JTextField("1",20);
        gears1TF.setHorizontalAlignment(JTextField.TRAILING);
        gears1TF.setMaximumSize(new Dimension(100,20));
        gears1TF.setMinimumSize(new Dimension(100,20));
        JLabel gears1Label= new JLabel(Language.string("Marcia 1:  "));
        minimoLabel.setLabelFor(gears1TF);
        gears2TF= new JTextField("2",20);
        gears2TF.setHorizontalAlignment(JTextField.TRAILING);
        gears2TF.setMaximumSize(new Dimension(100,20));
        gears2TF.setMinimumSize(new Dimension(100,20));
        JLabel gears2Label= new JLabel(Language.string("Marcia 2:  "));
        minimoLabel.setLabelFor(gears2TF);
        gears3TF= new JTextField("3",20);
        gears3TF.setHorizontalAlignment(JTextField.TRAILING);
        gears3TF.setMaximumSize(new Dimension(100,20));
        gears3TF.setMinimumSize(new Dimension(100,20));
        JLabel gears3Label= new JLabel(Language.string("Marcia 3:  "));
        minimoLabel.setLabelFor(gears3TF);
        gears4TF= new JTextField("4",20);
        gears4TF.setHorizontalAlignment(JTextField.TRAILING);
        gears4TF.setMaximumSize(new Dimension(100,20));
        gears4TF.setMinimumSize(new Dimension(100,20));
        JLabel gears4Label= new JLabel(Language.string("Marcia 4:  "));
        minimoLabel.setLabelFor(gears4TF);
        gears5TF= new JTextField("5",20);
        gears5TF.setHorizontalAlignment(JTextField.TRAILING);
        gears5TF.setMaximumSize(new Dimension(100,20));
        gears5TF.setMinimumSize(new Dimension(100,20));
        JLabel gears5Label= new JLabel(Language.string("Marcia 5:  "));
        minimoLabel.setLabelFor(gears5TF);
        gears6TF= new JTextField("6",20);
        gears6TF.setHorizontalAlignment(JTextField.TRAILING);
        gears6TF.setMaximumSize(new Dimension(100,20));
        gears6TF.setMinimumSize(new Dimension(100,20));
        JLabel gears6Label= new JLabel(Language.string("Marcia 6:  "));
        minimoLabel.setLabelFor(gears6TF);      
        
        JPanel pannelloDati3 = new JPanel();
        pannelloDati3.setLayout(new BoxLayout(pannelloDati3, BoxLayout.Y_AXIS));
        pannelloDati3.add(new JLabel("  "));
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        panel.add(Box.createRigidArea(new Dimension(50,0)));
        panel.add(gears1Label);
        panel.add(gears1TF);
        pannelloDati3.add(panel);
		pannelloDati3.add(new JLabel("  "));
		panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        panel.add(Box.createRigidArea(new Dimension(55,0)));
        panel.add(gears2Label);
        panel.add(gears2TF);
        pannelloDati3.add(panel);
		pannelloDati3.add(new JLabel("  "));
		panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        panel.add(Box.createRigidArea(new Dimension(55,0)));
        panel.add(gears3Label);
        panel.add(gears3TF);
        pannelloDati3.add(panel);
		pannelloDati3.add(new JLabel("  "));
		panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        panel.add(gears4Label);
        panel.add(gears4TF);
        pannelloDati3.add(panel);
		pannelloDati3.add(new JLabel("  "));
		panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        panel.add(gears5Label);
        panel.add(gears5TF);
        pannelloDati3.add(panel);
		pannelloDati3.add(new JLabel("  "));
		panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        panel.add(gears6Label);
        panel.add(gears6TF);
        pannelloDati3.add(panel);
		
		// The position of each item is its index. salvaSettaggiIndice and mostraSettaggiIndice
		// hard-code these indices, so an item added or reordered here needs matching changes in
		// both switches.
		moto =new JComboBox<String>();
		moto.addItem("Default");                        // 0
		moto.addItem("Kawasaki ZX10R");                 // 1
		moto.addItem("Kawasaki ZX10R Race");            // 2
		moto.addItem("BMW S1000RR");                    // 3
		moto.addItem("BMW HP4");  						// 4
		moto.addItem("Ducati 1198");					// 5
		moto.addItem("MV F3");							// 6
		moto.addItem("DUCATI Panigale");				// 7
		moto.addItem("Motec M800");						// 8
		moto.addItem("Aprilia RSV4 Aprc");				// 9
		moto.addItem("Yamaha R1 2015");					// 10
		moto.addItem("Kawasaki ZX10R 2016");			// 11
		moto.addItem("BMW S1000RR 2015");				// 12
		moto.addItem("MK7");							// 13
		moto.addItem("Yamaha R6 2017");					// 14
		// The same text as item 9, but salvaSettaggiIndice maps index 9 to RSV4_ABS (40) and index
		// 15 to RSV_APRC (56).
		moto.addItem("Aprilia RSV4 Aprc");				// 15
		moto.addItem("Suzuki GsxR 2017");				// 16
		moto.addItem("MV F3 Mectronik");				// 17
		moto.addItem("Yamaha R3");						// 18
		moto.addItem("Ducati V4");						// 19
		moto.addItem("Kawasaki Ninja 400");				// 20
		moto.addItem("Kawasaki Ninja 400 WSS");			// 21
		moto.addItem("Yamaha R1 2018");					// 22
		moto.addItem("RSV4 2017");						// 23
		moto.addItem("CBR1000SP 2017");					// 24
		moto.addItem("Yamaha YZ250F");					// 25
		moto.addItem("WSS Mectronik 2019");				// 26
		moto.addItem("Yamaha R1 2020");					// 27
		moto.addItem("Aprilia RSV4 2019");				// 28
		moto.addItem("BMW S1000RR 2019");				// 29
		moto.addItem("Yamaha R1 Mectronik kit");		// 30
		moto.addItem("Yamaha R6 Mectronik kit");		// 31
		moto.addItem("Ignitech");                       // 32
		moto.addItem("CBR 1000RR 2020");                // 33
		moto.addItem("Motec CIV 2021");                 // 34
		moto.addItem("Mectronik Bike 2019");            // 35     
		moto.addItem("Ducati V2");            	        // 36
		moto.addItem("Ducati V4R 19");            	    // 37       
		moto.addItem("ZX10R 2021 (beta)");				// 38			
		moto.addItem("ZX10R 2021 Kit(beta)"); 			// 39
		moto.addItem("Yamaha R7 2022");					// 40
		moto.addItem("Aprilia RSV4 2021");				// 41
		
		moto.setMaximumSize(new Dimension(200,20));  
		
		JPanel pannelloDati4 = new JPanel();
		pannelloDati4.setLayout(new BoxLayout(pannelloDati4, BoxLayout.Y_AXIS));
		pannelloDati4.add(new JLabel("  "));
		JPanel panelMoto = new JPanel();
		panelMoto.setLayout(new BoxLayout(panelMoto, BoxLayout.X_AXIS));
		panelMoto.setAlignmentX(Component.RIGHT_ALIGNMENT);
		panelMoto.add(Box.createRigidArea(new Dimension(50,100)));
		panelMoto.add(new JLabel(Language.string("Tipo di moto")));
		panelMoto.add(Box.createRigidArea(new Dimension(50,100)));
		panelMoto.add(moto);
		panelMoto.add(Box.createRigidArea(new Dimension(50,100)));
		pannelloDati4.add(panelMoto);
		
        // Cards are reached by position, not by the names passed to add. The positions are speed
        // 0, analog 1, gears 2, motorcycle type 3, CAN 4.
        centerCL = new CardLayout();
        cards = new JPanel(centerCL);
        cards.add(pannelloDati2,Language.string("velocita"));
        cards.add(pannelloDati,Language.string("analogici"));
        cards.add(pannelloDati3,Language.string("marce"));
        cards.add(pannelloDati4,Language.string("Tipo di moto"));
        cards.add(pannelloDati5,Language.string("Canali Can Bus"));
        // Shows the speed card to match list index 0, which is selected at start.
        centerCL.first(cards);
		
        pannelloCentrale.add(listScroller, BorderLayout.WEST);
        pannelloCentrale.add(cards,BorderLayout.CENTER);
        pannelloPrincipale.add(pannelloCentrale,BorderLayout.CENTER);
        
		// Fixed, non-resizable size. pack uses this preferred size.
		setPreferredSize(new Dimension(540, 400));
		setResizable(false);
		
        // Must run after the list and the cards exist, because loading ends by calling
        // mostraSettaggiIndice, which uses list, centerCL and the card fields.
        inizializzaData();
		pack();
	}
	
	/**
	 *  load the default settings file
	 */
	public void inizializzaData (){
		// Starts from a new settings object, so values the default file lacks keep whatever
		// DanasSessionSettings sets in its constructor.
		settaggioAttuale=new DanasSessionSettings();
		// The path is relative to the working directory of the process. The Save as default button
		// writes to this same path.
		File f=new File ("./defaultSettings.dfs");
		fileAttuale=f;
		settaggioCorrenteTF.setText(f.getName());
		apriSettaggi(f);
	}
	   
    /**
     *  read the settings from file
     *  @param f the file name
     */    
    private void apriSettaggi(File f){     
     
    	// A missing settings file is created empty, so the read below finds no lines and the
    	// defaults stay. A failed creation is only printed, and the read then fails inside the try
    	// below.
    	if (!f.exists())
    		try {
				f.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
        try {
        	// Reads line by line and parses into settaggioAttuale, which is not recreated here.
        	// When loading through Open, values absent from the new file keep their previous
        	// contents.
        	FileInputStream fis=new FileInputStream (f);
        	InputStreamReader isr=new InputStreamReader(fis);
        	BufferedReader br=new BufferedReader(isr);
        	String line=br.readLine();
            while (line != null){ 
            	line.replace(" ", "");
            	// Only lines with one of these two prefixes are passed to DanasParserTask. Any
            	// other line is ignored.
            	if (line.startsWith("$SETTAGGICANALI"))
            		DanasParserTask.parseSettaggiCanali(line, settaggioAttuale);
            	if (line.startsWith("$SETTAGGIBASE"))
            		DanasParserTask.parseSettaggiBase(line, settaggioAttuale);
            	line=br.readLine();
            }
            // Any failure while opening, reading or parsing is printed, and loading goes on to
            // refresh the display with whatever was parsed.
            br.close();
       	} catch (Exception e){e.printStackTrace();}
        // Redraws the current entry so the fields show the loaded values. When nothing is selected
        // it falls back to the first speed entry.
        if (list.getSelectedIndex()!=-1)
        	mostraSettaggiIndice(list.getSelectedIndex());
        else mostraSettaggiIndice(0);
    }
    
    /**
     * Makes the fields of entry i parseable, and in range where limits apply, by resetting them to
     * fixed values. It must run before salvaSettaggiIndice, which parses the same fields without
     * catching errors.
     */
    private void checkRange(int i){
    	// Without braces, this if governs the whole try. Analog fields (indices 2-13) that fail to
    	// parse as floats are reset to 0.0 and 1023.0, both of them, even if only one was bad.
    	if (i>1 && i<14)
    	try {
    		Float val=Float.valueOf(minimoAnalogTF.getText());
    		val=Float.valueOf(massimoAnalogTF.getText());
    	} catch (NumberFormatException e){
    		minimoAnalogTF.setText("0.0");
    		massimoAnalogTF.setText("1023.0");
    	}
    	// The gear fields are all-or-nothing: one bad ratio resets all six to 1..6.
    	if (i==14){
    		try {
    			Float val=Float.valueOf(gears1TF.getText());
    			val=Float.valueOf(gears2TF.getText());
    			val=Float.valueOf(gears3TF.getText());
    			val=Float.valueOf(gears4TF.getText());
    			val=Float.valueOf(gears5TF.getText());
    			val=Float.valueOf(gears6TF.getText());
    		} catch (NumberFormatException e){
    			gears1TF.setText("1");
        		gears2TF.setText("2");
        		gears3TF.setText("3");
        		gears4TF.setText("4");
        		gears5TF.setText("5");
        		gears6TF.setText("6");
        	}
    	}
    	// Speed entries (0 and 1) need integers. A parse failure on any of the three resets all
    	// three to 1900, 1 and 1.
    	if (i<2){
    		int circonferenza;
    		int pignone;
    		int corona;
    		try {
    			circonferenza=Integer.parseInt(circonferenzaTF.getText());
    			pignone=Integer.parseInt(pignoneTF.getText());
    			corona=Integer.parseInt(coronaTF.getText());	
    		} catch (NumberFormatException e){
    			circonferenzaTF.setText("1900");
    			pignoneTF.setText("1");
    			coronaTF.setText("1");
    			// Returning here skips the range checks below, which would read local variables
    			// that may never have been set.
    			return;
        	}
			// Values that parse but fall out of range are reset one at a time. For example 5000 mm
			// becomes 1900, and 0 or 150 teeth becomes 1.
			if (circonferenza<1 || circonferenza>3000) circonferenzaTF.setText("1900");
			if (pignone<1 || pignone>100) pignoneTF.setText("1");
			if (corona<1 || corona>100) coronaTF.setText("1");
    	}
    	// CAN entries (16 and above) fall back to values for the mode now shown. In gain/offset
    	// mode "1" and "0" mean gain 1, offset 0, which is the same as 0..1023 in direct mode.
    	if (i>15){
    		try {
    			Float val=Float.valueOf(minimoCan.getText());
    			val=Float.valueOf(massimoCan.getText());
    		}
    		catch (NumberFormatException e){
        		if (guadagnoOffset.isSelected()){
        			minimoCan.setText("1");
        			massimoCan.setText("0");
        		}
        		else {
        			minimoCan.setText("0");
        			massimoCan.setText("1023");
        		}
    		}
    	}
    }
    
    /**
     *  save the settings of the channel i
     *  @param i channel index
     */
    public void salvaSettaggiIndice(int i){
    	// Speed entries 0 and 1 are stored as speed input 1 and 2, hence i+1. Integer.parseInt
    	// throws on text that is not an integer, so checkRange must come first.
    	if (i==0||i==1){
    		settaggioAttuale.setCircumference(i+1,Integer.parseInt(circonferenzaTF.getText()));
    		settaggioAttuale.setPinion(i+1,Integer.parseInt(pignoneTF.getText()));
    		settaggioAttuale.setGearTeeth(i+1,Integer.parseInt(coronaTF.getText()));
    	}
    	// Gear fields 1-6 go to gear positions 1-6. The number of the gear is the second argument.
    	if (i==14){
    		settaggioAttuale.setGears(Float.valueOf(gears1TF.getText()),1);
    		settaggioAttuale.setGears(Float.valueOf(gears2TF.getText()),2);
    		settaggioAttuale.setGears(Float.valueOf(gears3TF.getText()),3);
    		settaggioAttuale.setGears(Float.valueOf(gears4TF.getText()),4);
    		settaggioAttuale.setGears(Float.valueOf(gears5TF.getText()),5);
    		settaggioAttuale.setGears(Float.valueOf(gears6TF.getText()),6);
    	}
    	// Analog names are cut to 8 characters. The field is updated too, so it shows the stored
    	// name.
    	if (i>1 && i<14){
    		if (nomeAnalogTF.getText().length()>8)
    			nomeAnalogTF.setText(nomeAnalogTF.getText().substring(0, 8));
    		// List index i selects the analog input through getValueAnalogico(i-1). For example
    		// list index 2 (Analog1) passes 1.
    		settaggioAttuale.setNome(settaggioAttuale.getValueAnalogico(i-1),nomeAnalogTF.getText());
    		settaggioAttuale.setMinimo(settaggioAttuale.getValueAnalogico(i-1),Float.valueOf(minimoAnalogTF.getText()));
    		settaggioAttuale.setMassimo(settaggioAttuale.getValueAnalogico(i-1),Float.valueOf(massimoAnalogTF.getText()));
    	}
    	// Turns the combo position into a settings type code using the constants below. Positions
    	// without a case leave the stored type unchanged.
    	if (i==15 ){
    		switch (moto.getSelectedIndex()){
    			// Position 0 stores the literal 8, the same value as YAMAHA. mostraSettaggiIndice
    			// maps 8 back to position 0.
    			case 0: settaggioAttuale.setTipoMoto(8);
    			break;			
    			case 1: settaggioAttuale.setTipoMoto(KAWACAN);
    			break;	
    			case 2: settaggioAttuale.setTipoMoto(KAWA_RACE);
    			break;
    			case 3: settaggioAttuale.setTipoMoto(BMW);
    			break;
    			case 4: settaggioAttuale.setTipoMoto(BMW_HP4);
    			break;
    			case 5: settaggioAttuale.setTipoMoto(DUCATI_1198_TC);
    			break;
    			case 6: settaggioAttuale.setTipoMoto(MV_F3_675);
    			break;
    			case 7: settaggioAttuale.setTipoMoto(DUCATI_899);
    			break;
    			case 8: settaggioAttuale.setTipoMoto(MOTEC);
    			break;
    			case 9: settaggioAttuale.setTipoMoto(RSV4_ABS);
    			break;
    			case 10: settaggioAttuale.setTipoMoto(R1M_2015);
    			break;
    			case 11: settaggioAttuale.setTipoMoto(ZX10R_16);
    			break;
    			case 12: settaggioAttuale.setTipoMoto(BMW2015DDC);
    			break;
    			case 13: settaggioAttuale.setTipoMoto(MKE7);
    			break; 
    			case 14: settaggioAttuale.setTipoMoto(R62017);
    			break; 
    			case 15: settaggioAttuale.setTipoMoto(RSV_APRC);
    			break; 
    			case 16: settaggioAttuale.setTipoMoto(GSXR_17);
    			break; 
    			case 17: settaggioAttuale.setTipoMoto(F3_MEK);
    			break; 
    			case 18: settaggioAttuale.setTipoMoto(R32017);
    			break; 
    			case 19: settaggioAttuale.setTipoMoto(DUCATIV4S);
    			break; 
    			case 20: settaggioAttuale.setTipoMoto(NINJA400);
    			break; 
    			case 21: settaggioAttuale.setTipoMoto(NINJA400WSS);
    			break; 
    			case 22:settaggioAttuale.setTipoMoto(R1_2018);
    			break; 
    			case 23:settaggioAttuale.setTipoMoto(RSV4_17);
    			break; 
    			case 24:settaggioAttuale.setTipoMoto(CBR_2017);
    			break; 
    			case 25:settaggioAttuale.setTipoMoto(YZF250);
    			break; 
    			case 26:settaggioAttuale.setTipoMoto(WSS19);
    			break; 
    			case 27: settaggioAttuale.setTipoMoto(R1_2020);
    			break;
    			case 28:settaggioAttuale.setTipoMoto(RSV4_19);
    			break;
    			case 29:settaggioAttuale.setTipoMoto(BMW_19);
    			break;
    			case 30:settaggioAttuale.setTipoMoto(R1_TECH);
    			break;
    			case 31:settaggioAttuale.setTipoMoto(R6_KIT);
    			break;
    			case 32:settaggioAttuale.setTipoMoto(IGNITECH);
    			break;  
    			case 33:settaggioAttuale.setTipoMoto(CBR1000_2020);
    			break;
    			case 34:settaggioAttuale.setTipoMoto(CIV20);
    			break;
    			case 35:settaggioAttuale.setTipoMoto(BIKE19);
    			break;
    			case 36:settaggioAttuale.setTipoMoto(DUCATI_V2);
    			break;
    			case 37:settaggioAttuale.setTipoMoto(DUCATI_V4R_19);
    			break;
    			case 38:settaggioAttuale.setTipoMoto(ZX10R_21);
    			break;
    			case 39:settaggioAttuale.setTipoMoto(ZX10R_21RACE);
    			break;
    			case 40:settaggioAttuale.setTipoMoto(R7_2022);
    			break;
    			case 41:settaggioAttuale.setTipoMoto(RSV4_21);
    			break;
    		}
    	}
    	// CAN entries: the name is cut to 8 characters like analog names. The values are then
    	// parsed as floats, which checkRange has made possible.
    	if (i>15){
    		String nome =nomeCan.getText();
    		if (nome.length()>8) nomeCan.setText(nome.substring(0, 8));
    		// The CAN channel is found by offset from CAN1 in ValueType. For example list index 16
    		// gives CAN1 and 143 gives the value 127 places after CAN1, which relies on the 128
    		// CAN values being contiguous in the enum.
    		settaggioAttuale.setNome(DanasDataStructureConstants.ValueType.values()[DanasDataStructureConstants.ValueType.CAN1.ordinal()+i-16],
    								nomeCan.getText());
    		float min=Float.valueOf(minimoCan.getText());
    		float max=Float.valueOf(massimoCan.getText());
    		
    		// In direct mode the two fields are stored as they are, as the values at code 0 and
    		// code 1023.
    		if (!guadagnoOffset.isSelected()){
	    		settaggioAttuale.setMinimo(DanasDataStructureConstants.ValueType.values()[DanasDataStructureConstants.ValueType.CAN1.ordinal()+i-16],
	    				min);
	    		settaggioAttuale.setMassimo(DanasDataStructureConstants.ValueType.values()[DanasDataStructureConstants.ValueType.CAN1.ordinal()+i-16],
	    				max);
    		} else {
	    		settaggioAttuale.setMinimo(DanasDataStructureConstants.ValueType.values()[DanasDataStructureConstants.ValueType.CAN1.ordinal()+i-16],
	    				max);
	    		settaggioAttuale.setMassimo(DanasDataStructureConstants.ValueType.values()[DanasDataStructureConstants.ValueType.CAN1.ordinal()+i-16],
	    				max + min*1023);
    		}
    	}
    }
    
    // interni per MOTO
    private final int YAMAHA=8;
    private final int KAWASAKI=9;
    private final int SUZUKI=10;
    private final int HONDA=11;
    private final int DUCATI=12;
    private final int YAMAHA6=13;
    private final int KAWACAN=14;
    private final int BMW =15;
    private final int BMW_ABS=16;
    private final int DUCATI_1198=17;
    private final int DUCATI_1198_TC=18;
    private final int BMW_HP4=19;
    private final int BMW_HL=20;
    private final int PEDERCINI=21;
    private final int KAWA_RACE=22;
    private final int K7_1000=23;
    private final int k7M_1000=24;
    private final int k9_1000=25;
    private final int k9M_1000=26;
    private final int k8_600=27;
    private final int k8M_600=28;
    private final int MV_F3_675=29;
    private final int CBR_1000_08=30;
    private final int ZX6R_07=31;
    private final int ZX10R_08=32;
    private final int R6_06=33;
    private final int CBR600_08=34;
    private final int R1_07=35;
    private final int EMU=36;
    private final int MOTEC=37;
    private final int DUCATI_899=38;
    private final int DUCATI_1199=39;
    private final int RSV4_ABS=40;
    private final int RSV_08=41;
    private final int BMW2015=42;
    private final int BMW2015DDC=43;
    private final int R1M_2015=44;
    private final int R1_2015=45;
    private final int MOTEC_AUTO=46;
    private final int ZX10R_16=47;
    private final int CBR1000M=48;
    private final int MKE7=49;
    private final int TEST_BIKE=50;
    private final int DUCATI_1299=51;
    private final int DUCATI_1199R=52;
    private final int GMT=53;
    private final int NINJA300=54;
    private final int R62017=55;
    private final int RSV_APRC=56;
    private final int GSXR_17=57;
    private final int F3_MEK=58;
    private final int R6_MEK=59;
    private final int R32017=60;
    private final int DUCATI_V4=61;
    private final int NINJA400=62;
    private final int R1_2018=63;
    private final int RSV4_17=64;
    private final int R1_SBK=65;
    private final int CBR_2017=66;
    private final int NINJA400WSS=67;
    private final int ZX_EWC=68;
    private final int ZX636=69;
    private final int YZF250=70;
    private final int WSS19=71;
    private final int R1_2020=72;
    private final int GMT94_17=73;
    private final int FREE=74;
    private final int RSV4_19=75;
    private final int BMW_19=76;
    private final int R1_TECH=77;
    private final int R6_KIT=78;
    private final int GMT94=79;
	private final int IGNITECH=80;
	private final int GMT94_20=81;
	private final int DUCATI_959=82;
	private final int ZX10R_SBK=83;
	private final int CBR1000_2020=84;
	private final int DUCATIV4S=85;
	private final int R1_SBK2=86;
	private final int DUCATI_V4_20=87;
	private final int DUCATI_V4S_20=88;
	private final int CIV20=89;
	private final int CBR1000HRC=90;
	private final int BIKE19=91;
	private final int DUCATI_V2=92;
	private final int DUCATI_V4R_19=93;
	private final int ZX10R_21=94;
	private final int ZX10R_21RACE=95;
	private final int R7_2022=96;
	private final int DUCATIV4_22=97;
	private final int DUCATIV4S_22=98;
	private final int NG22=99;
	private final int RSV4_21=100;
    
    /**
     *  show the settings of the channel i in the setting panel
     *  @param i channel index
     */
    public void mostraSettaggiIndice(int i){
    	// Loads entry i from settaggioAttuale into the fields of its card and brings that card
    	// forward. It overwrites the shared fields, so the previous entry must be saved first, as
    	// valueChanged does.
    	String frequenza;
    	// Speed card (position 0). Both speed entries use the same three fields and read input
    	// i+1.
    	if (i==0||i==1){    		
    		centerCL.first(cards);
    		circonferenzaTF.setText(String.valueOf(settaggioAttuale.getCircumference(i+1)));
    		pignoneTF.setText(String.valueOf(settaggioAttuale.getPinion(i+1)));
    		coronaTF.setText(String.valueOf(settaggioAttuale.getGearTeeth(i+1)));
    		frequenza="---";
    		// The frequency comes from session sessId only when one was passed to the constructor.
    		if (sessId!=-1)
    			frequenza=""+DanasDataStructure.getInstance().getSession(sessId).getFrequenzaCanale(DanasDataStructureConstants.ValueType.SPEED1);
    		frequenzaSpeed.setText(Language.string("Frequenza: ")+frequenza);
    	}
    	// Analog card, reached with one next from the first card. The name, minimum and maximum
    	// come from the input given by getValueAnalogico(i-1).
    	if (i>1 && i<14){
    		centerCL.first(cards);
    		centerCL.next(cards);
    		nomeAnalogTF.setText(settaggioAttuale.getNome(settaggioAttuale.getValueAnalogico(i-1)));
    		minimoAnalogTF.setText(String.valueOf(settaggioAttuale.getMinimo(settaggioAttuale.getValueAnalogico(i-1))));
    		massimoAnalogTF.setText(String.valueOf(settaggioAttuale.getMassimo(settaggioAttuale.getValueAnalogico(i-1))));
    		frequenza="---";
    		if (sessId!=-1)
    			frequenza=""+DanasDataStructure.getInstance().getSession(sessId).getFrequenzaCanale(settaggioAttuale.getValueAnalogico(i-1));
    		frequenzaAnalog.setText(Language.string("Frequenza: ")+frequenza);
    	}
    	// Gears card (position 2). getGears must return at least six values, one per gear field.
    	if (i==14){
    		centerCL.first(cards);
    		centerCL.next(cards);
    		centerCL.next(cards);
    		gears1TF.setText(String.valueOf(settaggioAttuale.getGears()[0]));
    		gears2TF.setText(String.valueOf(settaggioAttuale.getGears()[1]));
    		gears3TF.setText(String.valueOf(settaggioAttuale.getGears()[2]));
    		gears4TF.setText(String.valueOf(settaggioAttuale.getGears()[3]));
    		gears5TF.setText(String.valueOf(settaggioAttuale.getGears()[4]));
    		gears6TF.setText(String.valueOf(settaggioAttuale.getGears()[5]));
    	}
    	// Motorcycle-type card (position 3).
    	if (i==15) {		
    		centerCL.first(cards);
    		centerCL.next(cards);
    		centerCL.next(cards);
    		centerCL.next(cards);
    		 // Reverse of the mapping in salvaSettaggiIndice, but many codes share one position,
    		 // for example PEDERCINI and KAWA_RACE both select 2. A code with no case here leaves
    		 // the combo on its previous selection.
    		 switch (settaggioAttuale.getTipoMoto()){
    		 // da uniformare
	    		case YAMAHA:case KAWASAKI:
	    		case SUZUKI:case HONDA:
	    		case DUCATI:case YAMAHA6:
				case NINJA300:case FREE:
					moto.setSelectedIndex(0);
				break;
				case KAWACAN:
					moto.setSelectedIndex(1);
				break;
				case PEDERCINI:case KAWA_RACE:
					moto.setSelectedIndex(2);
				break;
				case BMW:case BMW_ABS:
					moto.setSelectedIndex(3);
				break;
				case BMW_HP4:case BMW_HL:
					moto.setSelectedIndex(4);
				break;
				case DUCATI_1198:case DUCATI_1198_TC:
					moto.setSelectedIndex(5);
				break;
				case MV_F3_675:
					moto.setSelectedIndex(6);
				break;
				case DUCATI_899:case DUCATI_1199:
				case DUCATI_1299:case DUCATI_1199R:
				case DUCATI_959:
					moto.setSelectedIndex(7);
				break;
				case MOTEC:
					moto.setSelectedIndex(8);
				break;
				case RSV4_ABS:
					moto.setSelectedIndex(9);
				break;
				case R1M_2015:case R1_2015:case GMT:case GMT94:
					moto.setSelectedIndex(10);
				break;
				case ZX10R_16:
					moto.setSelectedIndex(11);
				break;
				case BMW2015DDC:
					moto.setSelectedIndex(12);
				break;
				case MKE7:
					moto.setSelectedIndex(13);
				break;
				case R62017:
					moto.setSelectedIndex(14);
				break;
				case RSV_APRC:
					moto.setSelectedIndex(15);
				break;	
				case GSXR_17:
					moto.setSelectedIndex(16);
				break;
				// Six Ducati V4 codes all show as position 19. Saving from that position stores
				// DUCATIV4S, so the other five codes become DUCATIV4S after a save from this card.
				case DUCATI_V4:case DUCATIV4S:case DUCATI_V4_20:case DUCATI_V4S_20:case DUCATIV4_22:
				case DUCATIV4S_22:
					moto.setSelectedIndex(19);
				break;		
				// Both CBR1000_2020 and CBR1000HRC (case further down) select position 33. Saving
				// back from it stores CBR1000_2020.
				case CBR1000_2020:
					moto.setSelectedIndex(33);
					break;
				case F3_MEK: 
					moto.setSelectedIndex(17);
				break;
				case R32017:
					moto.setSelectedIndex(18);
				break;
				case NINJA400:
					moto.setSelectedIndex(20);
				break;
				case NINJA400WSS:
					moto.setSelectedIndex(21);
				break;
				case CBR1000HRC:
					moto.setSelectedIndex(33);
				break;
				case R1_2020:case GMT94_20:
					moto.setSelectedIndex(27);
				break;
				case R1_2018:case GMT94_17:
					moto.setSelectedIndex(22);
				break;
				case RSV4_17:
					moto.setSelectedIndex(23);
				break;
				case CBR_2017:
					moto.setSelectedIndex(24);
				break;
				case YZF250:
					moto.setSelectedIndex(25);
				break;
				case WSS19:
					moto.setSelectedIndex(26);
				break;
				case RSV4_19:
					moto.setSelectedIndex(28);
				break;
				case BMW_19:
					moto.setSelectedIndex(29);
				break;			
				case R1_TECH:
					moto.setSelectedIndex(30);
				break;
				case R6_KIT:
					moto.setSelectedIndex(31);
				break;
				case IGNITECH:
					moto.setSelectedIndex(32);
				break;  
				case CIV20: 
					moto.setSelectedIndex(34);
				break;
				case BIKE19: 
					moto.setSelectedIndex(35);
				break;
				case DUCATI_V2: 
					moto.setSelectedIndex(36);
				break;
				case DUCATI_V4R_19: 
					moto.setSelectedIndex(37);
				break;
				case ZX10R_21: 
					moto.setSelectedIndex(38);
				break;
				case ZX10R_21RACE: 
					moto.setSelectedIndex(39);
				break;
				case R7_2022:
					moto.setSelectedIndex(40);
				break;
				case RSV4_21:
					moto.setSelectedIndex(41);
				break;

    		}
    	}
    	// CAN card (position 4), using the same ValueType offset from CAN1 as salvaSettaggiIndice.
    	if (i>15){
    		centerCL.first(cards);
    		centerCL.next(cards);
    		centerCL.next(cards);
    		centerCL.next(cards);
    		centerCL.next(cards);
    		nomeCan.setText(settaggioAttuale.getNome(DanasDataStructureConstants.ValueType.values()[DanasDataStructureConstants.ValueType.CAN1.ordinal()+i-16]));
    		// Direct mode shows the stored values at code 0 and code 1023.
    		if (!guadagnoOffset.isSelected()){
    			
	    		minimoCan.setText(String.valueOf(settaggioAttuale.getMinimo(DanasDataStructureConstants.ValueType.values()[DanasDataStructureConstants.ValueType.CAN1.ordinal()+i-16])));
				massimoCan.setText(String.valueOf(settaggioAttuale.getMassimo(DanasDataStructureConstants.ValueType.values()[DanasDataStructureConstants.ValueType.CAN1.ordinal()+i-16])));
    		}
    		else {
    			// Gain/offset mode shows gain = (max - min)/1023 and offset = min. For example
    			// stored 0 and 1023 show gain 1.0 and offset 0.0.
    			double min=settaggioAttuale.getMinimo(DanasDataStructureConstants.ValueType.values()[DanasDataStructureConstants.ValueType.CAN1.ordinal()+i-16]);
    			double max=settaggioAttuale.getMassimo(DanasDataStructureConstants.ValueType.values()[DanasDataStructureConstants.ValueType.CAN1.ordinal()+i-16]);
    			minimoCan.setText(String.valueOf((max-min)/1023));
    			massimoCan.setText(String.valueOf(min));
    		}
    		frequenza="---";
    		if (sessId!=-1)
    		{
    			double freq= DanasDataStructure.getInstance().getSession(sessId).getFrequenzaCanale(DanasDataStructureConstants.ValueType.values()[DanasDataStructureConstants.ValueType.CAN1.ordinal()+i-16]);
    			// A frequency of 0 is treated as not recorded and shows as "---".
    			if (freq!=0)
    				frequenza=""+freq;
    		}
    		frequenzaCan.setText(Language.string("Frequenza: ")+frequenza);

    	}
    	
    }
    
    /**
     *  write the settings in a file
     *  @param f the filename
     *  @param avvisa boolean variable, if true give a warning before overwriting
     */
    public void salvaSettaggi(File f,Boolean avvisa){
    	// Adds ".dfs" when the path ends in neither ".dfs" nor ".tmp". For example "setup" becomes
    	// "setup.dfs".
    	if (!(f.getPath().endsWith(".dfs") || f.getPath().endsWith(".tmp"))){
			String newAbsoluteFileName=f.getPath() + ".dfs";
			f = new File(newAbsoluteFileName);
		}
		// Turned into an absolute path so that getParentFile below does not return null for a bare
		// file name such as "x.dfs".
		if (!f.isAbsolute()){
			f = new File(f.getAbsolutePath());
		}
		// This branch handles a file that is missing or not writable. An existing, writable file
		// goes to the overwrite check instead.
		if (!f.exists() || !f.canWrite()) {
			// il file non esiste --> prova a crearlo
			if (f.exists() || !f.getParentFile().exists() || !f.getParentFile().isDirectory() || !f.getParentFile().canWrite()){
				JOptionPane.showMessageDialog(this,
	                    Language.string("Nome del file o percorso non valido"),
	                    Language.string("ATTENZIONE"),
	                    JOptionPane.ERROR_MESSAGE);
				return;
			}
			// A new file is created and written, and the method returns here, so the overwrite
			// prompt never applies to files that did not exist.
			try {
				f.createNewFile();
				settaggioAttuale.saveSettingsToFile(f);	
	    		return;
			} catch (IOException e) {
				// After an IOException the trace is printed and execution falls through to the
				// save attempt at the end of the method.
				e.printStackTrace();
			}
			
		} else if (avvisa){
			// The overwrite question is asked only when avvisa is true. Closing the dialog or
			// answering No leaves the file untouched.
			int resultSovrascrivo= JOptionPane.showConfirmDialog(this, Language.string("Sovrascrivere il file esistente?"),Language.string("ATTENZIONE"), JOptionPane.YES_NO_OPTION);
			if (resultSovrascrivo==JOptionPane.CLOSED_OPTION || resultSovrascrivo==JOptionPane.NO_OPTION) return;
		}
		try {
    		// Write errors are printed and not reported to the user.
    		settaggioAttuale.saveSettingsToFile(f);	
    	} catch (Exception e){e.printStackTrace();}
    }
 
    /**
     * Pushes the saved settings to the loaded sessions through DanasDataStructure. The callers
     * invoke it only when at least one session exists.
     */
    public void applicaSettaggi(){
    	DanasDataStructure.getInstance().refreshSettings(false);
    }
    
    /**
     * Makes f the current file and loads it. A name ending in "tmp" is shown as the localized word
     * for internal instead of the file name.
     */
    public void caricaSettaggi(File f){
    	fileAttuale=f;
    	if (f.getName().endsWith("tmp"))
    		settaggioCorrenteTF.setText(Language.string("Interno"));
    	else 
    		settaggioCorrenteTF.setText(f.getName());
    	apriSettaggi(f);
    }
    
	/**
	 * Order matters. The entry being left (canaleSelezionato) is checked and saved before the new
	 * one overwrites the shared fields, and only then does canaleSelezionato advance.
	 */
	@Override
	public void valueChanged(ListSelectionEvent arg0) {
		// An index of -1 (selection cleared) is ignored, so canaleSelezionato keeps the last real
		// entry.
		if (list.getSelectedIndex()!=-1){
			checkRange(canaleSelezionato);
			salvaSettaggiIndice(canaleSelezionato);
			mostraSettaggiIndice(list.getSelectedIndex());
			canaleSelezionato=list.getSelectedIndex();
		}
	}
	
	/**
	 * Single handler for all buttons and the checkbox. Each if tests a different source, so one
	 * event runs at most one block.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {	
		float min,max;
		// The checkbox sits on the CAN card. checkRange makes both CAN fields parseable before
		// they are converted, and isSelected already reports the new state.
		if (e.getSource().equals(guadagnoOffset)){
			checkRange(canaleSelezionato);
			min=Float.valueOf(minimoCan.getText());
			max=Float.valueOf(massimoCan.getText());
			// Direct to gain/offset: gain = (max - min)/1023 and offset = min. For example 0 and
			// 1023 become gain 1.0 and offset 0.0.
			if (guadagnoOffset.isSelected()){
				minimoLabelCan.setText(Language.string("Guadagno :  "));
				massimoLabelCan.setText(Language.string("Offset :  "));
				minimoCan.setText(String.valueOf((max-min)/1023.0));
				massimoCan.setText(String.valueOf(min));
			} else {
				minimoLabelCan.setText(Language.string("Valore ingresso 0V (codifica 0) :  "));
				massimoLabelCan.setText(Language.string("Valore ingresso 5V (codica=1023) :  "));
				minimoCan.setText(String.valueOf(max));
				massimoCan.setText(String.valueOf(1023.0*min+max));
			}
		}
		// Open shows only .dfs files and starts in the directory remembered under "openSettaggi".
		if (e.getSource().equals(openB)){
        	JFileChooser fileChooser = new JFileChooser();
    		fileChooser.setFileFilter(new FileNameExtensionFilter("Settaggi","dfs"));
    		String s = DanasPreferences.getPrefDirectory("openSettaggi");
    		if (s!=null) fileChooser.setCurrentDirectory(new File(s));
    		int res= fileChooser.showOpenDialog(this);
    		// The directory is stored even when the chooser is cancelled.
    		DanasPreferences.setPrefDirectory("openSettaggi", fileChooser.getCurrentDirectory().toString());
        	if (res==JFileChooser.APPROVE_OPTION){
        		File f= fileChooser.getSelectedFile();
				try {
					// Exceptions from setReadable are ignored, and loading proceeds either way.
					f.setReadable(true);
				} catch (Exception e1) {}
        		// The loaded file becomes the target of Apply. Unsaved edits in the current fields
        		// are not written first and are replaced by the values from the file.
        		fileAttuale=f;
        		settaggioCorrenteTF.setText(f.getName());
        		apriSettaggi(f);      		
        	}
        }
		// Exit closes the dialog without saving. Edits not yet written through a save button stay
		// only in settaggioAttuale.
		if (e.getSource().equals(annullaB)){
			dispose();
		}
		
		// Computing gears needs a default session. The user is told and nothing changes if there
		// is none.
		if (e.getSource().equals(calcolaB)){
			if (DanasDataStructure.getInstance().getDefaultSession()==null)
			{
				JOptionPane.showMessageDialog(this, Language.string("Nessuna sessione disponibile"), Language.string("Errore"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			int res= JOptionPane.showConfirmDialog(this, Language.string("Le marce verranno calcolate sulla sessione di default. Proseguire?"), Language.string("Attenzione"), JOptionPane.YES_NO_OPTION);
        	// -1 is JOptionPane.CLOSED_OPTION, so closing the prompt counts the same as No.
        	if (res==-1 || res==JOptionPane.NO_OPTION) return;
     		
			Vector<Double>marce=DanasDataStructure.getInstance().getDefaultSession().calculateGears();
			// Fewer than six computed ratios aborts with a message and leaves the gear fields
			// untouched.
			if (marce.size()<6){
				JOptionPane.showMessageDialog(this, Language.string("Impossibile calcolare tutte e 6 le marce"), Language.string("Errore"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Only the fields are filled. The ratios reach settaggioAttuale when the gears entry
			// is saved, on leaving it or through a save button.
			gears1TF.setText(String.valueOf(marce.get(0)));
			gears2TF.setText(String.valueOf(marce.get(1)));
			gears3TF.setText(String.valueOf(marce.get(2)));
			gears4TF.setText(String.valueOf(marce.get(3)));
			gears5TF.setText(String.valueOf(marce.get(4)));
			gears6TF.setText(String.valueOf(marce.get(5)));
			
		}
		
		// Apply checks and stores the entry being edited, writes the whole settings to the current
		// file without asking, then refreshes loaded sessions.
		if (e.getSource().equals(applicaB)){
			checkRange(canaleSelezionato);
			salvaSettaggiIndice(canaleSelezionato);
			salvaSettaggi(fileAttuale,false);
			if (DanasDataStructure.getInstance().getNSessions()!=0)
				applicaSettaggi();
		}
		
		// Save as default does what Apply does, but first points the current file at
		// ./defaultSettings.dfs, the file inizializzaData loads.
		if (e.getSource().equals(defaultB)){
			checkRange(canaleSelezionato);
			salvaSettaggiIndice(canaleSelezionato);
			File f=new File ("./defaultSettings.dfs");
			fileAttuale=f;
			settaggioCorrenteTF.setText(f.getName());
			salvaSettaggi(fileAttuale,false);
			if (DanasDataStructure.getInstance().getNSessions()!=0)
				applicaSettaggi();
		}
		
		// The entry being edited is stored before the chooser opens, so cancelling still keeps the
		// edits in settaggioAttuale.
		if (e.getSource().equals(salvaConNomeB)){
			checkRange(canaleSelezionato);
			salvaSettaggiIndice(canaleSelezionato);

			JFileChooser fileChooser = new JFileChooser();
    		fileChooser.setFileFilter(new FileNameExtensionFilter("Settaggi","dfs"));
    		String s = DanasPreferences.getPrefDirectory("saveSettaggi");
    		if (s!=null) fileChooser.setCurrentDirectory(new File(s));
    		int returnVal= fileChooser.showSaveDialog(this);
    		DanasPreferences.setPrefDirectory("saveSettaggi", fileChooser.getCurrentDirectory().toString());
    		File f=fileChooser.getSelectedFile();
    		// Only an approved choice is saved, with the overwrite prompt, and becomes the current
    		// file.
    		if (returnVal==JFileChooser.APPROVE_OPTION){
    			salvaSettaggi(f,true);
        		fileAttuale=f;
        		settaggioCorrenteTF.setText(f.getName());
       		}
    		// Loaded sessions are refreshed whether or not the chooser was approved.
    		if (DanasDataStructure.getInstance().getNSessions()!=0)
    			applicaSettaggi();
			
		}
	}

}
