package i2m.onLine;
import i2m.Language;
import i2m.wifi.FileDati;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import java.awt.Color;
import java.awt.GridLayout;
import java.io.IOException;
import java.text.ParseException;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.text.MaskFormatter;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import java.awt.Font;
import java.text.NumberFormat;
import java.util.Locale;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.awt.Cursor;
import java.util.StringTokenizer;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import javax.swing.SwingUtilities;
import i2m.DanasPreferences;
import i2m.Dialog.ParametriciDialog;
import i2m.wifi.WifiDialog;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

/**
 * The dialog is its own listener for buttons, combos, the tab pane, the file list and the window,
 * so actionPerformed and stateChanged find the widget that acted by comparing the event source. It
 * is created non-modal, and the frame passed to the constructor is stored in padre only after the
 * whole layout has been built.
 */
public class DasyProSettingsDialog extends JDialog implements ActionListener,ChangeListener,ListSelectionListener,WindowListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Tab container; this dialog listens for tab changes, and each change commits the visible
	 * inputs to the arrays and stops any live USB reading.
	 */
	JTabbedPane tabbedPane; 
	Frame padre;
	JButton importaB;
	JButton esportaB;
	JButton ripristinaB;
	JButton trasmettiWifiB;
	JButton riceviWifiB;
	JButton defaultInputB;
	JButton configuraSensoriB;
	JButton importaUsbB ;
	JButton esportaUsbB ;

	private JButton listaB; 
	private JButton scaricaB;	 
	private JButton cancellaB;
	private JButton cancellaTuttiB;
	private JButton softwareB;
	private JButton firmwareB;
	private JButton resetSessionB;
	
	
	JButton acquisisciB;
	JButton connettiB;
	JButton configuraCanB;
	JButton sensoriButton;
	/**
	 * nomeTF, minimoTF and massimoTF show the analog channel picked in canaleAnalogicoCB;
	 * salvaValoriIngressiCorrenti copies their text into nomeCanali, valoriMinimiCanali and
	 * valoriMassimiCanali at that channel's index.
	 */
	JFormattedTextField nomeTF;
	JFormattedTextField minimoTF;
	JFormattedTextField massimoTF;
	JFormattedTextField circonferenzaTF;
	JFormattedTextField anterioreTF;
	JFormattedTextField posterioreTF;
	/**
	 * The six gear fields run from first (primaTF) to sixth (sestaTF). The conversion data lists
	 * them in reverse order, with sestaTF written as GEARS1 and primaTF as GEARS6, and each value
	 * passes through convertiMarcia on the way out and on the way in.
	 */
	JFormattedTextField primaTF;
	JFormattedTextField secondaTF;
	JFormattedTextField terzaTF;
	JFormattedTextField quartaTF;
	JFormattedTextField quintaTF;
	JFormattedTextField sestaTF;
	/**
	 * prefisso, rete, password, reteHot and passwordHot use 10- or 20-character masks. Imported
	 * values are left-padded to the mask width by getStringImportata and trimmed again by
	 * getStringaPulita before they are written out.
	 */
	JFormattedTextField prefisso;
	JFormattedTextField rete;
	JFormattedTextField password;
	JFormattedTextField reteHot;
	JFormattedTextField passwordHot;
	JFormattedTextField neutro0TF;//valore neutro canale 0
	/**
	 * Thresholds for gears 1 to 6, following neutro0TF. They are enabled only while verificaMarce
	 * finds the neutral input configured on the reserved CAN row. They are sent as the
	 * MarceWifiSettings line and saved as soglia1..soglia6 in the CAN settings file.
	 */
	JFormattedTextField neutro1TF;
	JFormattedTextField neutro2TF;
	JFormattedTextField neutro3TF;
	JFormattedTextField neutro4TF;
	JFormattedTextField neutro5TF;
	JFormattedTextField neutro6TF;
	/**
	 * tipoSensoreCB's selected index, 0 to 3, is exactly the value kept in tipoSensoreCanali: 0
	 * for linear, 1 to 3 for parametric A to C.
	 */
	JComboBox tipoSensoreCB;
	/**
	 * These combos pick which of the four stored TPMS IDs (slots A to D) is active for each wheel.
	 * The selected index is the slot read from idAnteriori and idPosteriori, and it is also the
	 * code_corrente value that gets sent.
	 */
	JComboBox tpmsAntCB;
	JComboBox tpmsPostCB;
	JComboBox standCB;
	/**
	 * Minimum-speed combo; its index maps to speed as index*5+10 on save and back as (speed-10)/5
	 * on import, so 20 is index 2.
	 */
	JComboBox velMinCB;
	JComboBox canaleStartCB;
	JComboBox frequenzaCB;
	/**
	 * The index of baudCanCB (0 to 3, 125k to 1M) is sent as the type field of CAN summary channel
	 * 0, and the index of baudCan2CB as its frequency field; estraiValoriCanali reads them back
	 * from those same two positions.
	 */
	JComboBox baudCanCB;
	JComboBox baudCan2CB;
	/**
	 * Index into motoList. getTipoMoto turns it into the vehicle code used for names, files and
	 * isMotoMarcieCan, and getTipoMotoConfigurazione turns it into the code passed to
	 * caricaSettaggio.
	 */
	JComboBox<String> motoCB;
	JComboBox<String> sceltaCOM;
	JComboBox<String> salvataggioCB;
	JComboBox canaleDigitaleCB;
	JComboBox canaleAnalogicoCB;
	/**
	 * Both combos list the values 1 to 100, so a stored index is the value minus one: pignone1=14
	 * displays 15 and is written to files as 15.
	 */
	JComboBox pignoneCB;
	JComboBox coronaCB;
	JComboBox impulsiCB;
	
	/**
	 * One read-only field and one label for each of the numCanaliStrumento live channels; the
	 * field's index in these arrays equals the channel's slot in datiLetti.
	 */
	JTextField canaliRealTime[];
	JTextField canaleRssiAnteriore;
	JTextField canaleRssiPosteriore;
	JTextField versioneSoftware;
	JTextField versioneFirmware;
	JTextField numeroSessioni;
	JTextField ultimaSessione;
	JLabel labelRealTime[];

	JRadioButton wifiON;
	JRadioButton wifiOFF;
	JRadioButton hotON;
	JRadioButton hotOFF;

	/**
	 * Names, ranges and sensor types of the 12 analog channels, indexed 0 to 11. Only indices 0 to
	 * 7 are reachable from canaleAnalogicoCB; the others are set by presets and imports.
	 */
	String[] nomeCanali;
	private SerialConnection conn;
	private String[] elencoCom=null;
	
	float[] valoriMinimiCanali;
	float[] valoriMassimiCanali;
	int[] tipoSensoreCanali;
	
	/**
	 * These are combo indices, not tooth or pulse counts: a file receives each of them plus one,
	 * and an import subtracts one again.
	 */
	int pignone1;
	int pignone2;
	int corona1;
	int corona2;
	/**
	 * Wheel circumferences in millimetres, stored as typed. controllaValori clamps them into
	 * 1500..2500 before any save or send.
	 */
	int circonferenza1;
	int circonferenza2;
	int impulsi1;
	int impulsi2;
	/**
	 * Pulse count for the Rpm input, held as a combo index; it is written as
	 * MOTORE_IMPU=impulsiRpm+1.
	 */
	int impulsiRpm;

	/**
	 * Positions whose values the widgets currently show. The salvaValori* methods write back to
	 * these positions, so a selection handler must save first and only then move the index to the
	 * new selection.
	 */
	int indiceAnalogicoPrecedente;
	int indiceDigitalePrecedente;
	int indiceAnteriorePrecedente;
	int indicePosteriorePrecedente;

	/**
	 * Valid character set for the prefix, name and network masks: letters, digits and space.
	 * caratteriNumerici (digits and space) is the valid set for the 7-character TPMS ID masks.
	 */
	String caratteriValidi = "qwertyuiopasdfghjklzxcvbnm QWERTYUIOPASDFGHJKLZXCVBNM1234567890"; 
	String caratteriValidiNoSpazio = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM1234567890";
	String caratteriNumerici = "1234567890 ";
	/**
	 * Ten calibration points for each of the parametric sensors A, B and C. They are exchanged
	 * with ParametriciDialog and written as n,SENSOR_A/B/C lines.
	 */
	double[] sensoreA;
	double[] sensoreB;
	double[] sensoreC;
	
	/**
	 * ripristinaFabbrica sets each count to 10; aggiornaSensori and both conversion imports
	 * replace them, and they are written as NUMERO_SENSOR_A/B/C.
	 */
	int numeroA;//numero punti effettivamente utilizzati
	int numeroB;	
	int numeroC;
	
	/**
	 * Four TPMS IDs per wheel, for slots A to D. ripristinaFabbrica seeds them with "0000000", and
	 * the file import replaces any value that is not 7 or 8 characters long with that default.
	 */
	String[] idAnteriori; 
	String[] idPosteriori;
	
	/**
	 * Child dialog that edits the CAN table; this class reads and changes its rows through
	 * elencoRigheCan and calls ricaricaTutto before showing it.
	 */
	CanChannelsDialog canDialog;
	/**
	 * Rows of the CAN table. Rows 0 to 6 are the reserved inputs and rows 7 to 134 the 128 user
	 * channels; summary index i (from 1 to 135) always reads row i-1.
	 */
	Vector<CanTableRow> elencoRigheCan;
	
	/**
	 * True only between a successful "Ready" handshake and disconnetti. Button handlers and the
	 * download threads check it before talking to conn.
	 */
	boolean connected=false;
	boolean aggiornamentoTpms=false;
	/**
	 * The thread running scaricaContinuo. disconnetti and bloccaModalitaContinua join it, except
	 * when they are called from that same thread.
	 */
	private Thread continuousModeThread;
	private boolean parametriCambiati=false;
	private JList listFile;
	private DefaultListModel elencoFileLM;
	/**
	 * Parsed file entries, kept in the same order as the display strings in elencoFileLM, so a
	 * selected list index addresses both.
	 */
	Vector<FileDati> elencoFileDati;
	private JProgressBar progress;
	String directoryDownload;
	private Thread downloadMonitorThread;
	private Thread downloadThread;
	private Thread gestoreDownloadThread;
	/**
	 * Index of the file being downloaded. It is a field rather than a local because the anonymous
	 * monitor and download threads read it after the manager thread sets it.
	 */
	private int indiceFile=-1;
	/**
	 * Progress from 0 to 100, shared between the worker thread and the monitor thread. A value of
	 * 100 ends the monitor loop, so every worker path sets it last.
	 */
	private int percentualeDownload=0;
	/**
	 * Set when the user cancels the progress monitor or when a worker has already shown its own
	 * outcome. Managers read it to skip further files and the final message.
	 */
	private boolean downloadAnnullato=false;
	/**
	 * Published RSSI values, copied from the provisional fields inside the synchronized
	 * updateCanaliLetti so that display reads see one complete cycle.
	 */
	private int valoreRssiAnteriore;
	private int valoreRssiPosteriore;	
	/**
	 * Filled by updateCanaliRssi during a read cycle and reset to 0 at the start of each cycle in
	 * scaricaContinuo.
	 */
	private int valoreRssiAnterioreProvvisorio;
	private int valoreRssiPosterioreProvvisorio;
	/**
	 * Progress monitor of the file currently downloading. downloadFile closes it after each join
	 * and again at the end.
	 */
	ProgressMonitor mon;
			
	//NUMERO CORRISPONDENTE AL TIPO DI CENTRALINA DASY
	private final int YAMAHA=8;
	/**
	 * Vehicle codes. getTipoMoto and getTipoMotoConfigurazione return the same numbers; for
	 * example, index 18 maps to 9, the value of KAWASAKI.
	 */
	private final int KAWASAKI=9;
	private final int SUZUKI=10;
	private final int HONDA=11;
	private final int DUCATI=12;
	private final int YAMAHA6=13;
	private final int KAWACAN=14;
	private final int BMW=15;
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
	 * Combo entries in display order: 84 entries, indices 0 to 83, matching the cases of both
	 * switch maps. Inserting an entry shifts every later index, so both maps and getIndiceMoto's
	 * lookups must shift with it.
	 */
	String motoList[]={
			"Yamaha R1", 
			"Yamaha R3 2017", 
			"Yamaha R7 2022", 
			"CIV Premoto3 2019",
			"Yamaha R6",
			"Yamaha R6 06-14",
			"R6 2017", 
			"Yamaha R6 Mek", 
			"Yamaha R6 Mek Kit", 
			"Yamaha R1 07-08", 
			"Yamaha R1 Mek KIT", 
			"YAMAHA R1M 2015",  
			"YAMAHA R1 2015",  
			"R1 GMT94",
			"R1 GMT94 18-19",
			"R1 GMT94 2020",
			"R1 2018",
			"R1 2020", 
			"Kawasaki", 
			"Ninja 300", 
			"Ninja 400",
			"Ninja 400WSS",
			"ZX6R 07-16",
			"ZX636",
			"ZX10R 08-10", 
			"ZX10R 2011",  
			"ZX10R 2011 Race", 
			"ZX10R 2016", 
			"ZX10R Pedercini", 
			"ZX10R 2016 EWC",
			"ZX10R 2021 (beta)",
			"ZX10R 2021 kit (beta)",
			"Suzuki", 
			"GSXR 1000 K7", 
			"GSXR 1000 k7M", 			
			"GSXR 1000 k9", 
			"GSXR 1000 k9M", 
			"GSXR 1000 2017", 
			"GSXR 600 k8", 
			"GSXR 600 k8M", 			
			"Honda", 
			"CBR600RR 08-13", 
			"CBR1000RR 08-11", 
			"CBR1000RR 11-16",  
			"CBR1000SP 2017",
			"CBR1000RR 2020",
			"CBR1000RR 2020 HRC",
			"Ducati", 
			"DUCATI 1198", 
			"DUCATI 1198 TC", 
			"Ducati 899",
			"Ducati 1199", 
			"Ducati 959 2017",
			"Ducati 1299", 
			"Ducati V4 18-19", 
			"Ducati V4S 18-19",
			"Ducati V4 2020",
			"Ducati V4S 2020",
			"Ducati V4 2022",
			"Ducati V4S 2022",
			"Ducati V4R 2019", 
			"Ducati V2",
			"BMW S1000RR ABS",
			"BMW S1000RR HP4",
			"BMW S1000RR HL",
			"BMW S1000RR 2015 HP",
			"BMW 2019", 
			"MV F3",
			"MV F3 Mek",
			"ECU Master",
			"Motec M800",
			"MOTEC AUTO",
			"Aprilia RSV 08-12", 
			"Aprilia RSV4APRC",
			"Aprilia RSV4APRC ABS",
			"RSV4 2017",
			"RSV4 2019",
			"RSV4 2021",
			"MK7",
			"Test Bike", 
			"Mectronik WSS 2022",
			"Ignitech",
			"MOTEC CIV 2021",
			"Mectronik Bike 2019"
			
		};
	
	/**
	 * While true, a motoCB action event does not run caricaSettaggio or re-select the item. Reset
	 * and imports set it so that changing the vehicle does not overwrite the values just loaded.
	 */
	private boolean ripristinoInCorso=false;
	private boolean cancellaContatori=false;
	/**
	 * Lines from an imported conversion file that importaConversion did not recognise.
	 * saveConversionFile writes them back unchanged at the end of the file, and the import,
	 * receive and reset actions clear the list.
	 */
	Vector<String> frasiNonUtilizzate=new Vector<String>();
	boolean aggiornamentoNomiInCorso=false;
	/**
	 * Error flag shared by every save, send, receive and import step. Each operation clears it
	 * first and checks it at the end to pick the success or failure message.
	 */
	boolean salvataggioFallito=false;
	/**
	 * While true, salvaValoriIngressiCorrenti does nothing, so combo events fired while imported
	 * values are being applied cannot copy the stale widget contents over the new arrays.
	 */
	boolean importazioneInCorso=false;
	/**
	 * Run flag of the live-reading loop, read and written only through the synchronized
	 * get/setAcquisisciContinuo.
	 */
	boolean acquisizioneInCorso=false;
	/**
	 * Last complete sample, written by the reader thread through updateCanaliLetti and copied out
	 * for the display through getCanaliLetti.
	 */
	float[] datiLetti=new float[numCanaliStrumento];
	/**
	 * Buffer the reader thread fills line by line during one cycle. It is zeroed before each
	 * request, so a block that does not arrive reads as 0.
	 */
	float[] datiProvvisori=new float[numCanaliStrumento];
	
	//DATI DEL MENU PRECEDENTI
	double[] sensoreAOld;
	/**
	 * Part of the snapshot, filled by consolidaValoriAttuali and compared by getValoriCambiati.
	 */
	double[] sensoreBOld;
	double[] sensoreCOld;
	String[] nomeCanaliOld;
	float[] valoriMinimiCanaliOld;
	float[] valoriMassimiCanaliOld;
	int[] tipoSensoreCanaliOld; 
	String[] idAnterioriOld;
	String[] idPosterioriOld;

	int pignone1Old;
	int pignone2Old;
	int corona1Old;
	int corona2Old;
	int circonferenza1Old;
	int circonferenza2Old;
	int impulsi1Old;
	int impulsi2Old;
	int impulsiRpmOld;
	int indiceAnteriorePrecedenteOld;
	int indicePosteriorePrecedenteOld;
	/**
	 * Deep copies of the CAN rows, made with duplica, so later edits to the live rows don't change
	 * the snapshot.
	 */
	Vector<CanTableRow> elencoRigheCanOld=new Vector<CanTableRow>();
	/**
	 * Stays true until a send or receive succeeds; while true, starting live reading always shows
	 * the warning that the logger may hold other settings.
	 */
	boolean primaConfigurazione=true;

	/**
	 * Construction order matters. The variables and the CAN dialog come first, then every panel,
	 * because the reset and refresh steps that follow read many widget fields.
	 */
	public DasyProSettingsDialog(Frame frame,String[]elencoCom){
		super(frame,Language.string("Configurazione settings DataLog-PRO"),false);
		this.elencoCom=elencoCom; 
		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		this.setContentPane(pannelloPrincipale);
		// Creates the arrays and the CAN dialog. aggiornaNomiOnline, called at the end of
		// construction, reads elencoRigheCan.
		inizializzaVariabili();
		tabbedPane = new JTabbedPane();
		// The COM panel is built first so sceltaCOM exists before aggiornaPorteCom fills it.
		JPanel pannelloCom=costruisciPannelloCom();
		tabbedPane.addTab(Language.string("Generale"), costruisciPanelAcquisizione());
		tabbedPane.addTab(Language.string("Ingressi"), costruisciPanelIngressi());
		tabbedPane.addTab(Language.string("TPMS e Can Bus"), costruisciPanelSensoriCan());
		// Its panel is not added as a tab, but the call creates rete, password, the hotspot fields
		// and the WiFi radio buttons, which ripristinaFabbrica and the save methods use.
		costruisciPanelWiFi();
		tabbedPane.addTab(Language.string("Online"), costruisciPanelOnline());
		tabbedPane.addTab(Language.string("Download"), costruisciPanelDownload());
		tabbedPane.addTab(Language.string("Info"), costruisciPanelInfo());
		// Registered after all tabs are added, so adding the tabs does not fire stateChanged.
		tabbedPane.addChangeListener(this);
		pannelloPrincipale.add(pannelloCom,BorderLayout.NORTH);
		pannelloPrincipale.add(costruisciPannelloBottoni(),BorderLayout.SOUTH);
		pannelloPrincipale.add(tabbedPane,BorderLayout.CENTER);
		// ripristino dei valori di fabbrica
		ripristinaFabbrica();
		// Runs right after ripristinaFabbrica has filled the arrays with factory values; shows
		// channel 0, the Rpm input and TPMS slot A.
		aggiornaCampi(); 				 
		// Must follow the construction of sceltaCOM; it selects the first port if there is one.
		aggiornaPorteCom();
		abilitaWifi(true);
		// USB-only actions start disabled and are enabled by a successful connetti.
		abilitaUsb(false);
		// Sets the gear thresholds' enabled state from reserved row 6 of the CAN table and
		// refreshes the fields again.
		verificaMarce();
		aggiornaNomiOnline();
		pack();				
		// The fixed size replaces the packed size, so pack only serves to realise the components
		// first.
		setSize(new Dimension(600,800));
		this.addWindowListener(this);
		padre=frame;
	}
	/**
	 * Allocates 10 points per parametric sensor, 12 analog channels and 4 TPMS slots per wheel,
	 * plus equally sized snapshot arrays; code elsewhere hard-codes these sizes in its loops.
	 */
	public void inizializzaVariabili(){
		sensoreA=new double[10];
		sensoreB=new double[10];
		sensoreC=new double[10];
		nomeCanali=new String[12];
		valoriMinimiCanali=new float[12];
		valoriMassimiCanali=new float[12];
		tipoSensoreCanali=new int[12];
		idAnteriori=new String[4];
		idPosteriori=new String[4];
		// The CAN dialog is created hidden here; its row list backs elencoRigheCan for the life of
		// this dialog.
		canDialog=new CanChannelsDialog(this);
		canDialog.setVisible(false);
		elencoRigheCan=canDialog.getElencoRighe();
		elencoRigheCanOld=new Vector<CanTableRow>(); 
		// Takes an initial deep copy of the rows so getValoriCambiati has a same-sized list to
		// compare against even before the first consolidation.
		for(int i=0;i<canDialog.getElencoRighe().size();i++){
			elencoRigheCanOld.add(canDialog.getElencoRighe().get(i).duplica());
		}
		sensoreAOld=new double[10];
		sensoreBOld=new double[10];
		sensoreCOld=new double[10];
		nomeCanaliOld=new String[12];
		valoriMinimiCanaliOld=new float[12];
		valoriMassimiCanaliOld=new float[12];
		tipoSensoreCanaliOld=new int[12];
		idAnterioriOld=new String[4];
		idPosterioriOld=new String[4];
	}
	
	/**
	 * Records the current values as the last state known to match the logger. A successful send or
	 * receive calls it with true, which also clears primaConfigurazione.
	 */
	public void consolidaValoriAttuali(boolean aggiornaPrima){
		if(aggiornaPrima)primaConfigurazione=false;
		for(int i=0;i<10;i++){
			sensoreAOld[i]=sensoreA[i];
			sensoreBOld[i]=sensoreB[i];
			sensoreCOld[i]=sensoreC[i];
		}
		for(int i=0;i<12;i++){
			valoriMinimiCanaliOld[i]=valoriMinimiCanali[i];
			valoriMassimiCanaliOld[i]=valoriMassimiCanali[i];
			tipoSensoreCanaliOld[i]=tipoSensoreCanali[i];
		}
		for(int i=0;i<4;i++){
			idAnterioriOld[i]=idAnteriori[i];
			idPosterioriOld[i]=idPosteriori[i];
		}
		pignone1Old=pignone1;
		pignone2Old=pignone2;
		corona1Old=corona1;
		corona2Old=corona2;
		circonferenza1Old=circonferenza1;
		circonferenza2Old=circonferenza2;
		impulsi1Old=impulsi1;
		impulsi2Old=impulsi2;
		impulsiRpmOld=impulsiRpm;
		indiceAnteriorePrecedenteOld=indiceAnteriorePrecedente;
		indicePosteriorePrecedenteOld=indicePosteriorePrecedente;
		elencoRigheCanOld.clear();
		// The rows are re-copied with duplica after clearing, so the snapshot never shares row
		// objects with the live table.
		for(int i=0;i<canDialog.getElencoRighe().size();i++){
			elencoRigheCanOld.add(canDialog.getElencoRighe().get(i).duplica());
		}
		
	}
	/**
	 * Returns true when any snapshot value differs from the live one. It compares sensor points,
	 * channel ranges and types, TPMS IDs, the digital-input numbers, the two TPMS slot indices and
	 * each CAN row through CanTableRow.equals. It scans everything without stopping early. The CAN
	 * loop runs over the live list's size, so it expects the snapshot list to be at least as long.
	 */
	public boolean getValoriCambiati(){
		boolean cambiati=false;
		for(int i=0;i<10;i++){
			if(sensoreAOld[i]!=sensoreA[i])cambiati=true;
			if(sensoreBOld[i]!=sensoreB[i])cambiati=true;
			if(sensoreCOld[i]!=sensoreC[i])cambiati=true;
		}
		for(int i=0;i<12;i++){
			if(valoriMinimiCanaliOld[i]!=valoriMinimiCanali[i])cambiati=true;
			if(valoriMassimiCanaliOld[i]!=valoriMassimiCanali[i])cambiati=true;
			if(tipoSensoreCanaliOld[i]!=tipoSensoreCanali[i])cambiati=true;
		}
		for(int i=0;i<4;i++){
			// ripristinaFabbrica fills both snapshot ID arrays during construction, so these
			// equals calls never run on a null snapshot entry.
			if(!idAnterioriOld[i].equals(idAnteriori[i]))cambiati=true;
			if(!idPosterioriOld[i].equals(idPosteriori[i]))cambiati=true;
		}
		if(pignone1Old!=pignone1)cambiati=true;
		if(pignone2Old!=pignone2)cambiati=true;
		if(corona1Old!=corona1)cambiati=true;
		if(corona2Old!=corona2)cambiati=true;
		if(circonferenza1Old!=circonferenza1)cambiati=true;
		if(circonferenza2Old!=circonferenza2)cambiati=true;
		if(impulsi1Old!=impulsi1)cambiati=true;
		if(impulsi2Old!=impulsi2)cambiati=true;
		if(impulsiRpmOld!=impulsiRpm)cambiati=true;
		if(indiceAnteriorePrecedenteOld!=indiceAnteriorePrecedente)cambiati=true;
		if(indicePosteriorePrecedenteOld!=indicePosteriorePrecedente)cambiati=true;
		for(int i=0;i<elencoRigheCan.size();i++){
			if(!elencoRigheCanOld.get(i).equals(elencoRigheCan.get(i)))cambiati=true;
		}
		return cambiati;
	}
	/**
	 * Appends the ports given to the constructor without clearing the combo first, and selects the
	 * first one. A null array leaves the combo empty, which connetti then reports as "no port
	 * selected".
	 */
	public void aggiornaPorteCom(){
		if(elencoCom!=null){
			for(int i=0;i<elencoCom.length;i++){
				sceltaCOM.addItem(elencoCom[i]);
			}
			if(elencoCom.length>0){
				sceltaCOM.setSelectedIndex(0);
			}
			return;
		}
		
	}

	/**
	 * Resets every setting to factory values. ripristinoInCorso is raised for the whole reset so
	 * the motoCB event caused by selecting index 0 doesn't apply that vehicle's preset on top.
	 */
	public void ripristinaFabbrica(){
		ripristinoInCorso=true;
		
		motoCB.setSelectedIndex(0);
		standCB.setSelectedIndex(0);//STAND DISATTIVO
		numeroC=5;
		numeroB=5;
		numeroA=5;
		for(int i=0;i<10;i++){
			sensoreA[i]=i;
			sensoreB[i]=i;
			sensoreC[i]=i;
		}
		for(int i=0;i<4;i++){
			idAnteriori[i]="0000000";
			idPosteriori[i]="0000000";
			idAnterioriOld[i]="0000000";
			idPosterioriOld[i]="0000000";
		}
		// Selects frequency index 0 (10); the velMinCB index 2 below means 2*5+10 = 20 and
		// canaleStartCB index 1 is the "GPS" entry.
		setFrequencyCombo(10);
		velMinCB.setSelectedIndex(2); //VALORE DI FABBRICA
		canaleStartCB.setSelectedIndex(1); 
		
		// Pads the prefix to the 10-character mask: "I2M" becomes 7 spaces followed by "I2M".
		prefisso.setText(getStringImportata("I2M",10));
		wifiOFF.setSelected(true);
		rete.setValue("   ");
		password.setValue("    ");
		// Factory gear ratios 1 to 6; on export each goes through convertiMarcia, so a first gear
		// of 1.0 is written as 160/1.0 = 160.
		primaTF.setValue(1.0f);
		secondaTF.setValue(2.0f);
		terzaTF.setValue(3.0f);
		quartaTF.setValue(4.0f);
		quintaTF.setValue(5.0f);
		sestaTF.setValue(6.0f);
		
		// Default names are left-padded to 10 characters, e.g. "   Analog1" and "  Analog10", with
		// the full 0..1023 range and linear type; channel index 4 is then overridden to Lambda
		// 8..22.
		for(int i=0;i<12;i++){
			nomeCanali[i]=getStringImportata("Analog"+(""+(i+1)),10);
			valoriMinimiCanali[i]=0.0f;
			valoriMassimiCanali[i]=1023.0f;
			tipoSensoreCanali[i]=0;
		} 
		nomeCanali[4]="Lambda";
		valoriMinimiCanali[4]=8.0f;
		valoriMassimiCanali[4]=22.0f;
		// These values replace the identity points set above. The integer division spreads 10
		// points over 0..1023: i=1 gives 1023/9 = 113, i=5 gives 568, i=9 gives 1023.
		for(int i=0;i<10;i++){ 
			sensoreA[i]=(i*1023)/9; 
			sensoreB[i]=(i*1023)/9; 
			sensoreC[i]=(i*1023)/9; 
		}
		numeroA=10;
		numeroB=10;
		numeroC=10;
		// Combo indices: pignone 14, corona 43 and impulsi 3 are written to files as 15, 44 and 4;
		// the second speed input keeps index 0, which is written as 1.
		pignone1=14;
		pignone2=0;
		corona1=43;
		corona2=0;
		circonferenza1=1950;
		circonferenza2=1980;
		impulsi1=3;
		impulsi2=0;
		impulsiRpm=0;
		anterioreTF.setValue("0000000");
		posterioreTF.setValue("0000000");
		// Also resets the CAN table, so a reset clears user CAN channels as well as the analog
		// ones.
		canDialog.ripristinaTabella();
		
		ripristinoInCorso=false;
	}
	
	/**
	 * Detaches this listener from the sensor-type and analog-channel combos so aggiornaCampi can
	 * set them without its own events triggering a save into the wrong channel.
	 */
	public void setActionListener(boolean attiva){
		if(attiva){
			tipoSensoreCB.addActionListener(this);
			canaleAnalogicoCB.addActionListener(this);
		}
		else{
			tipoSensoreCB.removeActionListener(this);
			canaleAnalogicoCB.removeActionListener(this);
		}
	}

	/**
	 * Copies the stored values for the current analog channel, TPMS slots and digital input into
	 * the widgets. With the listeners detached, the combo changes made here do not call
	 * salvaValoriIngressiCorrenti while the other fields still hold the previous channel's text.
	 */
	public void aggiornaCampi() {
		setActionListener(false);
		// The name is trimmed for display; salvaValoriIngressiCorrenti later stores the field text
		// as is.
		nomeTF.setValue(getStringaPulita(nomeCanali[canaleAnalogicoCB
				.getSelectedIndex()]));
		minimoTF.setValue(valoriMinimiCanali[canaleAnalogicoCB
				.getSelectedIndex()]);
		massimoTF.setValue(valoriMassimiCanali[canaleAnalogicoCB
				.getSelectedIndex()]);
		tipoSensoreCB
				.setSelectedIndex(tipoSensoreCanali[canaleAnalogicoCB.getSelectedIndex()]);

		// Setting the text directly keeps the slot's value even if it isn't exactly seven digits.
		anterioreTF.setText(idAnteriori[tpmsAntCB.getSelectedIndex()]);
		posterioreTF.setText(idPosteriori[tpmsPostCB.getSelectedIndex()]);

		// carico le impostazioni del canale
		switch (canaleDigitaleCB.getSelectedIndex()) {
		case 0:
			impulsiCB.setSelectedIndex(impulsiRpm);
			pignoneCB.setEnabled(false);
			coronaCB.setEnabled(false);
			circonferenzaTF.setEnabled(false);
			break;
		case 1:
			impulsiCB.setSelectedIndex(impulsi1);
			pignoneCB.setEnabled(true);
			coronaCB.setEnabled(true);
			circonferenzaTF.setEnabled(true);
			pignoneCB.setSelectedIndex(pignone1);
			coronaCB.setSelectedIndex(corona1);
			circonferenzaTF.setValue(circonferenza1);
			break;
		case 2:
			impulsiCB.setSelectedIndex(impulsi2);
			pignoneCB.setEnabled(true);
			coronaCB.setEnabled(true);
			circonferenzaTF.setEnabled(true);
			pignoneCB.setSelectedIndex(pignone2);
			coronaCB.setSelectedIndex(corona2);
			circonferenzaTF.setValue(circonferenza2);
			break;
		default:
			break;
		}
		setActionListener(true);
		// Labels on the live tab follow the channel names, so they are refreshed whenever the
		// fields are.
		aggiornaNomiOnline();
	}

	public void abilitaWifi(boolean abilita) {
		trasmettiWifiB.setEnabled(abilita);
		riceviWifiB.setEnabled(abilita);
	}

	public void abilitaUsb(boolean abilita)
	{
		importaUsbB.setEnabled(abilita);
		esportaUsbB.setEnabled(abilita);
		acquisisciB.setEnabled(abilita);
	    listaB.setEnabled(abilita);
		scaricaB.setEnabled(abilita);
		cancellaB.setEnabled(abilita);
		cancellaTuttiB.setEnabled(abilita);
		softwareB.setEnabled(abilita);
		firmwareB.setEnabled(abilita);
		resetSessionB.setEnabled(abilita);

	}

	/**
	 * Opens the selected port and checks that the device answers "Ready". On success it fetches
	 * the file list, enables USB actions and receives the logger's settings. Every failure path
	 * re-enables the port combo and shows the same warning. Nothing happens if already connected.
	 */
	public void connetti()
	{
		if (connected)
			return;
		if (sceltaCOM.getSelectedIndex() == -1) {
			JOptionPane.showMessageDialog(null,
					Language.string("Selezionare una porta"), Language
							.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		// The port combo is locked while a connection is open or being tried; every exit path
		// below unlocks it again.
		sceltaCOM.setEnabled(false);
		try {
			conn = new SerialConnection(elencoCom[sceltaCOM
					.getSelectedIndex()]);
			conn.open(1);
			conn.clear();
			// The 1000 set here is the value the long operations restore when they finish.
			conn.setTimeOut(1000);
			// Marked connected before the handshake so the failure path can reset it;
			// aggiornaListaFile and the USB actions refuse to run unless it is set.
			connected = true;

			conn.write("Ready\r");
			System.out.println("SCritto ready");
			String end = conn.readLine();

			// Only a reply starting with "Ready" counts; a null line or any other text closes the
			// port.
			if (end == null || !end.startsWith("Ready"))
			{
				conn.close();
				sceltaCOM.setEnabled(true);
				connected = false;
				JOptionPane.showMessageDialog(null,
						Language.string("Impossibile connettersi"), Language
								.string("Attenzione"),
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			connettiB.setText(Language.string("Disconnetti"));
			// The list needs connected=true, and riceviUsb runs last so the first exchange happens
			// after the buttons are usable.
			aggiornaListaFile();
			abilitaUsb(true);
			riceviUsb();
		} catch (Exception e) {
			e.printStackTrace();
			sceltaCOM.setEnabled(true);
			if (conn != null)
				try {
					conn.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			JOptionPane.showMessageDialog(null,
					Language.string("Impossibile connettersi"), Language
							.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
		}

	}

	/**
	 * Stops live reading first, joining its thread unless the caller is that thread.
	 * scaricaContinuo calls this method from inside its own loop, and joining itself would never
	 * return. It then drains pending lines and closes the port.
	 */
	public void disconnetti()
	{
		if (getAcquisisciContinuo()) {
			setAcquisisciContinuo(false);
			try {
				if (Thread.currentThread() != continuousModeThread)
					continuousModeThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			acquisisciB.setText(Language.string("Avvia lettura Online (USB)"));
		}
		// A call when not connected only stops live reading; it leaves the port and buttons alone.
		if (!connected)
			return;
		try {
			sceltaCOM.setEnabled(true);
			connected = false;
			// Unread lines are read and dropped until readLine returns null, so no leftover reply
			// is waiting when the port closes.
			conn.clear(1000);
			while (conn.readLine() != null);
			conn.close();
			System.out.println("DEBUG: Chiusa connessione USB");
		} catch (IOException e) {
			e.printStackTrace();
		}

		connettiB.setText(Language.string("Connetti"));
		abilitaUsb(false);
	}

	/**
	 * Salva il valore dei parametri nelle variabili di gestione
	 */
	public void salvaValoriIngressiCorrenti(int indiceAnalogico, int indiceDigitale)
	{
		// During imports the widgets still show the previous channel, and writing them back would
		// overwrite the imported arrays.
		if (importazioneInCorso)
			return;
		switch (indiceDigitale)
		{
		case 0:
			impulsiRpm = impulsiCB.getSelectedIndex();
			break;
		case 1:
			impulsi1 = impulsiCB.getSelectedIndex();
			pignone1 = pignoneCB.getSelectedIndex();
			corona1 = coronaCB.getSelectedIndex();
			// Integer.valueOf throws NumberFormatException on a blank or non-numeric field; the
			// field's format limits it to four integer digits and no grouping.
			circonferenza1 = Integer
					.valueOf(circonferenzaTF.getText());
			break;
		case 2:
			impulsi2 = impulsiCB.getSelectedIndex();
			pignone2 = pignoneCB.getSelectedIndex();
			corona2 = coronaCB.getSelectedIndex();
			circonferenza2 = Integer
					.valueOf(circonferenzaTF.getText());
			break;
		default:
			break;
		}
		// The raw mask text is stored, padding included; callers trim it with getStringaPulita
		// when writing.
		nomeCanali[indiceAnalogico] = nomeTF.getText();
		// The US-locale format without grouping keeps text such as "1023" or "8.5" readable by
		// Float.valueOf.
		valoriMinimiCanali[indiceAnalogico] = Float
				.valueOf(minimoTF.getText());
		valoriMassimiCanali[indiceAnalogico] = Float
				.valueOf(massimoTF.getText());
		tipoSensoreCanali[indiceAnalogico] = tipoSensoreCB.getSelectedIndex();

	}

	public void salvaValoriTPMS(int indiceAnteriore, int indicePosteriore)
	{
		// Writes the visible IDs into the given slots; callers pass the previous indices so a slot
		// switch saves the old slot first.
		idAnteriori[indiceAnteriore] = anterioreTF.getText();
		idPosteriori[indicePosteriore] = posterioreTF.getText();

	}

	/**
	 * Predispone la parte di opzioni usb
	 */
	public JPanel costruisciPannelloCom()
	{
		// PANNELLO SUPERIORE USB
		sceltaCOM = new JComboBox<>();
		sceltaCOM.setFocusable(false);
		connettiB = new JButton(Language.string("Connetti"));
		connettiB.addActionListener(this);
		// Fixed sizes keep the combo and button from stretching in the flow-layout header.
		sceltaCOM.setMinimumSize(new Dimension(120, 25));
		sceltaCOM.setPreferredSize(new Dimension(120, 25));
		sceltaCOM.setMaximumSize(new Dimension(120, 25));
		connettiB.setMinimumSize(new Dimension(80, 25));
		connettiB.setMaximumSize(new Dimension(80, 25));
		connettiB.setFocusable(false);

		JLabel comLabel = new JLabel(Language.string("Scegli la porta su cui è connessa il DataLog-PRO:"));
		comLabel.setForeground(Color.white);
		JPanel pannelloConnessione = new JPanel();
		pannelloConnessione.add(comLabel);
		pannelloConnessione.add(Box.createRigidArea(new Dimension(10, 30)));
		pannelloConnessione.add(sceltaCOM);
		pannelloConnessione.add(Box.createRigidArea(new Dimension(10, 30)));
		pannelloConnessione.add(connettiB);
		pannelloConnessione.setBackground(Color.gray);
		return pannelloConnessione;
	}

	/**
	 * Predispone la parte di bottoni importa,esportaENTRO il dialog stesso
	 */
	public JPanel costruisciPannelloBottoni() {
		// Creates the import/export and WiFi/USB send and receive buttons, all handled by
		// actionPerformed. The USB pair starts disabled, through abilitaUsb(false) in the
		// constructor.
		importaB = new JButton(Language.string("Importa"));
		importaB.addActionListener(this);
		esportaB = new JButton(Language.string("Esporta"));
		esportaB.addActionListener(this);
		trasmettiWifiB = new JButton(Language.string("Invia WiFi"));
		trasmettiWifiB.addActionListener(this);
		riceviWifiB = new JButton(Language.string("Ricevi WiFi"));
		riceviWifiB.addActionListener(this);
		importaUsbB = new JButton(Language.string("Ricevi Usb"));
		importaUsbB.addActionListener(this);
		esportaUsbB = new JButton(Language.string("Invia Usb"));
		esportaUsbB.addActionListener(this);

		JPanel pannelloBottoni = new JPanel();
		pannelloBottoni.add(importaB);
		pannelloBottoni.add(esportaB);
		pannelloBottoni.add(riceviWifiB);
		pannelloBottoni.add(trasmettiWifiB);
		pannelloBottoni.add(importaUsbB);
		pannelloBottoni.add(esportaUsbB);
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		return pannelloBottoni;
	}

	/**
	 * Builds the network panel: two radio pairs and four masked fields on an 8-row grid, with
	 * blank labels filling the unused rows.
	 */
	public JPanel costruisciPanelWiFi() {
		JPanel pannelloPrincipale = new JPanel();
		pannelloPrincipale.setLayout(new GridLayout(2,1));
		JPanel pannelloSotto = new JPanel();
		pannelloSotto.setLayout(new GridLayout(2,1));

		Border blackline = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);

		JPanel pannelloWifi = new JPanel();
		pannelloWifi.setLayout(new GridLayout(1,2));
		pannelloWifi.setBorder(BorderFactory.createTitledBorder(blackline,Language.string("Wifi")));
		JPanel pannelloLabelWifi = new JPanel();
		pannelloLabelWifi.setLayout(new GridLayout(8, 1, 0, 8));
		JPanel pannelloScelteWifi = new JPanel();
		pannelloScelteWifi.setLayout(new GridLayout(8, 1, 0, 8));

		// One 20-character formatter is shared by all four network fields, allowing letters,
		// digits and space; if construction fails it stays null and the fields get no mask.
		MaskFormatter MascheraRetePassword = null;
		try {
			MascheraRetePassword = new MaskFormatter("********************");
			MascheraRetePassword.setValidCharacters(caratteriValidi);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		rete = new JFormattedTextField(MascheraRetePassword);
		rete.setHorizontalAlignment(SwingConstants.TRAILING);
		rete.setText("----------");
		rete.setMaximumSize(new Dimension(60, 20));
		password = new JFormattedTextField(MascheraRetePassword);
		password.setHorizontalAlignment(SwingConstants.TRAILING);
		password.setText("----------");
		password.setMaximumSize(new Dimension(60, 20));

		reteHot = new JFormattedTextField(MascheraRetePassword);
		reteHot.setHorizontalAlignment(SwingConstants.TRAILING);
		reteHot.setText("----------");
		reteHot.setMaximumSize(new Dimension(60, 20));
		passwordHot = new JFormattedTextField(MascheraRetePassword);
		passwordHot.setHorizontalAlignment(SwingConstants.TRAILING);
		passwordHot.setText("----------");
		passwordHot.setMaximumSize(new Dimension(60, 20));

		JLabel attivaWifiLabel = new JLabel(Language.string("Connessione : "));
		JLabel reteLabel = new JLabel(Language.string("Nome rete : "));
		JLabel passwordLabel = new JLabel(Language.string("Password rete : "));
		JLabel reteHotLabel = new JLabel(Language.string("Nome rete Hotspot: "));
		JLabel passwordHotLabel = new JLabel(Language.string("Password Hotspot : "));
		JLabel attivaHotLabel = new JLabel(Language.string("Hotspot : "));
		JLabel modelloFasciaLabel = new JLabel(Language.string("Modello fascia : "));

		JPanel pannello3 = new JPanel();
		pannello3.setLayout(new GridLayout(1,4));
		JPanel pannello5 = new JPanel();
		pannello5.setLayout(new GridLayout(1,4));

		// The WiFi radios trigger actionPerformed, which enables the hotspot radios only while
		// WiFi is on.
		wifiON = new JRadioButton("ON");
		wifiOFF= new JRadioButton("OFF");
		wifiON.addActionListener(this);
		wifiOFF.addActionListener(this);
	    ButtonGroup group2 = new ButtonGroup();
	    group2.add(wifiON);
	    group2.add(wifiOFF);
	    wifiON.setSelected(true);
	    pannello3.add(wifiON);
	    pannello3.add(wifiOFF);
		pannello3.add(new JLabel(""));
		pannello3.add(new JLabel(""));

		// The hotspot radios have no listener; their state is only sent or read. Both imports
		// force hotspot OFF and disable it when WiFi is off.
		hotON = new JRadioButton("ON");
		hotOFF= new JRadioButton("OFF");
	    ButtonGroup group4 = new ButtonGroup();
	    group4.add(hotON);
	    group4.add(hotOFF);
	    hotOFF.setSelected(true);
	    pannello5.add(hotON);
	    pannello5.add(hotOFF);
		pannello5.add(new JLabel(""));
		pannello5.add(new JLabel(""));

		pannelloLabelWifi.add(attivaWifiLabel);
		pannelloLabelWifi.add(reteLabel);
		pannelloLabelWifi.add(passwordLabel);
		pannelloLabelWifi.add(attivaHotLabel);
		pannelloLabelWifi.add(reteHotLabel);
		pannelloLabelWifi.add(passwordHotLabel);
		pannelloLabelWifi.add(new JLabel(""));
		pannelloLabelWifi.add(new JLabel(""));
		pannelloScelteWifi.add(pannello3);
		pannelloScelteWifi.add(rete);
		pannelloScelteWifi.add(password);
		pannelloScelteWifi.add(pannello5);
		pannelloScelteWifi.add(reteHot);
		pannelloScelteWifi.add(passwordHot);
		pannelloScelteWifi.add(new JLabel(""));
		pannelloScelteWifi.add(new JLabel(""));
		pannelloWifi.add(pannelloLabelWifi);
		pannelloWifi.add(pannelloScelteWifi);

		pannelloSotto.add(new JLabel(""));
		pannelloSotto.add(new JLabel(""));

		pannelloPrincipale.add(pannelloWifi);
		pannelloPrincipale.add(pannelloSotto);
		return pannelloPrincipale;
	}

	/**
	 * Builds the info panel: read-only version and session fields, which importaAcquisizioniWifi
	 * fills from the device reply, and the update and reset-sessions buttons.
	 */
	public JPanel costruisciPanelInfo() {
		JPanel pannelloPrincipale = new JPanel();
		pannelloPrincipale.setLayout(new GridLayout(2,1));
		JPanel pannelloSotto = new JPanel();
		pannelloSotto.setLayout(new GridLayout(2,1));

		Border blackline = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);

		JPanel pannelloWifi = new JPanel();
		pannelloWifi.setLayout(new GridLayout(1,2));
		pannelloWifi.setBorder(BorderFactory.createTitledBorder(blackline,Language.string("Info")));
		JPanel pannelloLabelWifi = new JPanel();
		pannelloLabelWifi.setLayout(new GridLayout(8, 1, 0, 8));
		JPanel pannelloScelteWifi = new JPanel();
		pannelloScelteWifi.setLayout(new GridLayout(8, 1, 0, 8));

		softwareB = new JButton(Language.string("Update Software"));
		softwareB.addActionListener(this);
		firmwareB = new JButton(Language.string("Update Firmware"));
		firmwareB.addActionListener(this);
		resetSessionB = new JButton(Language.string("Reset sessioni"));
		resetSessionB.addActionListener(this);

		versioneSoftware = new JTextField();
		versioneSoftware.setHorizontalAlignment(SwingConstants.TRAILING);
		versioneSoftware.setText("----------");
		versioneSoftware.setMaximumSize(new Dimension(40, 20));
		versioneSoftware.setEditable(false);
		versioneFirmware = new JTextField();
		versioneFirmware.setHorizontalAlignment(SwingConstants.TRAILING);
		versioneFirmware.setText("----------");
		versioneFirmware.setMaximumSize(new Dimension(40, 20));
		versioneFirmware.setEditable(false);
		numeroSessioni = new JTextField();
		numeroSessioni.setHorizontalAlignment(SwingConstants.TRAILING);
		numeroSessioni.setText("----------");
		numeroSessioni.setMaximumSize(new Dimension(40, 20));
		numeroSessioni.setEditable(false);
		ultimaSessione = new JTextField();
		ultimaSessione.setHorizontalAlignment(SwingConstants.TRAILING);
		ultimaSessione.setText("----------");
		ultimaSessione.setMaximumSize(new Dimension(40, 20));
		ultimaSessione.setEditable(false);

		JLabel softwareLabel = new JLabel(Language.string("  Versione software : "));
		JLabel firmwareLabel = new JLabel(Language.string("  Versione firmware : "));
		JLabel sessioniLabel = new JLabel(Language.string("  Numero Sessione : "));
		JLabel ultimaLabel = new JLabel(Language.string("  Ultima sessione scaricata : "));
		JLabel updateSoftwareLabel = new JLabel(Language.string("  Aggiorna software : "));
		JLabel updateFirmwareLabel = new JLabel(Language.string("  Aggiorna firmware : "));
		JLabel resetLabel = new JLabel(Language.string("  Reset numero Sessioni : "));

		pannelloLabelWifi.add(softwareLabel);
		pannelloLabelWifi.add(firmwareLabel);
		pannelloLabelWifi.add(sessioniLabel);
		pannelloLabelWifi.add(ultimaLabel);
		pannelloLabelWifi.add(new JLabel(""));
		pannelloLabelWifi.add(resetLabel);
		pannelloLabelWifi.add(updateSoftwareLabel);
		pannelloLabelWifi.add(updateFirmwareLabel);

		pannelloScelteWifi.add(versioneSoftware);
		pannelloScelteWifi.add(versioneFirmware);
		pannelloScelteWifi.add(numeroSessioni);
		pannelloScelteWifi.add(ultimaSessione);
		pannelloScelteWifi.add(new JLabel(""));
		pannelloScelteWifi.add(resetSessionB);
		pannelloScelteWifi.add(softwareB);
		pannelloScelteWifi.add(firmwareB);

		pannelloWifi.add(pannelloLabelWifi);
		pannelloWifi.add(pannelloScelteWifi);

		pannelloSotto.add(new JLabel(""));
		pannelloSotto.add(new JLabel(""));

		pannelloPrincipale.add(pannelloWifi);
		pannelloPrincipale.add(pannelloSotto);
		return pannelloPrincipale;
	}
    
    /**
     * Builds the TPMS and CAN panel: slot combos with ID fields, the two baud combos, the seven
     * neutral and gear thresholds and the button that opens the CAN channel dialog.
     */
    public JPanel costruisciPanelSensoriCan() { // crea e restituisce il JPanel con i sensori/can
            JPanel pannelloPrincipale = new JPanel();
            pannelloPrincipale.setLayout(new GridLayout(2, 1));
            JPanel pannelloSopra = new JPanel();
            pannelloSopra.setLayout(new GridLayout(2, 1));
            // creo i bordi
            Border blackline = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
            // creo i pannelli
            JPanel pannelloTpms = new JPanel();
            pannelloTpms.setLayout(new GridLayout(1, 2));
            pannelloTpms.setBorder(BorderFactory.createTitledBorder(blackline, Language.string("Configurazione sensori TPMS")));
            JPanel pannelloCanPro = new JPanel(new BorderLayout());
            pannelloCanPro.setBorder(BorderFactory.createTitledBorder(blackline, Language.string("Configurazione canali CAN-BUS")));
            JPanel pannelloLabelTpms = new JPanel();
            pannelloLabelTpms.setLayout(new GridLayout(7, 1, 0, 8));
            JPanel pannelloScelteTpms = new JPanel();
            pannelloScelteTpms.setLayout(new GridLayout(7, 1, 0, 8));
            JPanel pannelloLabelCanPro = new JPanel();
            pannelloLabelCanPro.setLayout(new GridLayout(10, 1, 0, 3));
            JPanel pannelloScelteCanPro = new JPanel();
            pannelloScelteCanPro.setLayout(new GridLayout(10, 1, 0, 3));
            // creo tutte le label TPMS
            JLabel primaTpmsLabel = new JLabel(Language.string("ID sensore anteriore : "));
            JLabel secondaTpmsLabel = new JLabel(Language.string("ID sensore posteriore : "));
            JLabel anterioreLabel = new JLabel(Language.string("Sensore anteriore in uso :"));
            JLabel posterioreLabel = new JLabel(Language.string("Sensore posteriore in uso :"));
            JLabel neutro0Label = new JLabel(Language.string("Tensione neutro :"));
            JLabel neutro1Label = new JLabel(Language.string("Tensione marcia 1 :"));
            JLabel neutro2Label = new JLabel(Language.string("Tensione marcia 2 :"));
            JLabel neutro3Label = new JLabel(Language.string("Tensione marcia 3 :"));
            JLabel neutro4Label = new JLabel(Language.string("Tensione marcia 4 :"));
            JLabel neutro5Label = new JLabel(Language.string("Tensione marcia 5 :"));
            JLabel neutro6Label = new JLabel(Language.string("Tensione marcia 6 :"));
            JLabel baudLabel = new JLabel(Language.string("Baud rate Can Bus 1 :"));
            JLabel baud2Label = new JLabel(Language.string("Baud rate Can Bus 2 :"));
            // costruisco le combo box per la selezione del Baud Rate
            String[] baudList = {"125k", "250k", "500k", "1M"};
            baudCanCB = new JComboBox<String>(baudList);
            baudCanCB.setSelectedIndex(0);
            baudCanCB.setMaximumSize(new Dimension(120, 20));
            baudCanCB.addActionListener(this);
            baudCan2CB = new JComboBox<String>(baudList);
            baudCan2CB.setSelectedIndex(0);
            baudCan2CB.setMaximumSize(new Dimension(120, 20));
            baudCan2CB.addActionListener(this);
            // costruisco la formatted text field per la selezione dei voltaggi neutro e marce
            NumberFormat analogFormatt = NumberFormat.getNumberInstance(Locale.US);
            analogFormatt.setGroupingUsed(false);
            neutro0TF = new JFormattedTextField(analogFormatt);
            neutro0TF.setHorizontalAlignment(SwingConstants.TRAILING);
            neutro0TF.setMaximumSize(new Dimension(70, 20));
            // Default thresholds rise in steps of 0.5 from neutral to sixth gear (0.5 to 4.0),
            // with 2.0 for second gear.
            neutro0TF.setValue(0.5);
            neutro1TF = new JFormattedTextField(analogFormatt);
            neutro1TF.setHorizontalAlignment(SwingConstants.TRAILING);
            neutro1TF.setMaximumSize(new Dimension(70, 20));
            neutro1TF.setValue(1.5);
            neutro2TF = new JFormattedTextField(analogFormatt);
            neutro2TF.setHorizontalAlignment(SwingConstants.TRAILING);
            neutro2TF.setMaximumSize(new Dimension(70, 20));
            neutro2TF.setValue(2.0);
            neutro3TF = new JFormattedTextField(analogFormatt);
            neutro3TF.setHorizontalAlignment(SwingConstants.TRAILING);
            neutro3TF.setMaximumSize(new Dimension(70, 20));
            neutro3TF.setValue(2.5);
            neutro4TF = new JFormattedTextField(analogFormatt);
            neutro4TF.setHorizontalAlignment(SwingConstants.TRAILING);
            neutro4TF.setMaximumSize(new Dimension(70, 20));
            neutro4TF.setValue(3.0);
            neutro5TF = new JFormattedTextField(analogFormatt);
            neutro5TF.setHorizontalAlignment(SwingConstants.TRAILING);
            neutro5TF.setMaximumSize(new Dimension(70, 20));
            neutro5TF.setValue(3.5);
            neutro6TF = new JFormattedTextField(analogFormatt);
            neutro6TF.setHorizontalAlignment(SwingConstants.TRAILING);
            neutro6TF.setMaximumSize(new Dimension(70, 20));
            neutro6TF.setValue(4.0);
            // creo il bottone "Configura Can Bus"
            configuraCanB = new JButton(Language.string("Configura canali Can Bus"));
            configuraCanB.addActionListener(this);
            JPanel pannelloMarce = new JPanel();
            pannelloMarce.setLayout(new GridLayout(1, 2));
            // aggiungo le voci che fanno sempre parte di pannelloCanPro
            pannelloLabelCanPro.add(baudLabel);
            pannelloLabelCanPro.add(baud2Label);
            pannelloLabelCanPro.add(new JLabel(""));
            pannelloLabelCanPro.add(neutro0Label);
            pannelloLabelCanPro.add(neutro1Label);
            pannelloLabelCanPro.add(neutro2Label);
            pannelloLabelCanPro.add(neutro3Label);
            pannelloLabelCanPro.add(neutro4Label);
            pannelloLabelCanPro.add(neutro5Label);
            pannelloLabelCanPro.add(neutro6Label);
            pannelloScelteCanPro.add(baudCanCB);
            pannelloScelteCanPro.add(baudCan2CB);
            pannelloScelteCanPro.add(new JLabel(""));
            pannelloScelteCanPro.add(neutro0TF);
            pannelloScelteCanPro.add(neutro1TF);
            pannelloScelteCanPro.add(neutro2TF);
            pannelloScelteCanPro.add(neutro3TF);
            pannelloScelteCanPro.add(neutro4TF);
            pannelloScelteCanPro.add(neutro5TF);
            pannelloScelteCanPro.add(neutro6TF);
            pannelloMarce.add(pannelloLabelCanPro);
            pannelloMarce.add(pannelloScelteCanPro);
            pannelloCanPro.add(pannelloMarce, BorderLayout.CENTER);
            pannelloCanPro.add(configuraCanB, BorderLayout.SOUTH);
            // costruisco la formatted text field per l'inserimento degli ID
            MaskFormatter MascheraID = null;
            try {
                MascheraID = new MaskFormatter("*******");
                MascheraID.setValidCharacters(caratteriNumerici);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            anterioreTF = new JFormattedTextField(MascheraID);
            anterioreTF.setHorizontalAlignment(SwingConstants.TRAILING);
            anterioreTF.setMaximumSize(new Dimension(70, 20));
            anterioreTF.setValue("0000000");
            posterioreTF = new JFormattedTextField(MascheraID);
            posterioreTF.setHorizontalAlignment(SwingConstants.TRAILING);
            posterioreTF.setMaximumSize(new Dimension(70, 20));
            posterioreTF.setValue("0000000");
            // costruisco il contenuto delle Combo Box
            String[] canaliCanList = {"Analog1", "Analog2", "Analog3", "Analog4", "Analog5", "Analog6", "Analog7", "Analog8", "EXT-1", "EXT-2", "EXT-3", "EXT-4"
            };
            java.lang.String[] tipiCanList = {"Default", "Can"};
            java.lang.String[] byteList = {"0", "1", "2", "3", "4", "5", "6", "7"};
            java.lang.String[] divisioneList = {"1", "2", "4", "8", "16", "32", "64"};
            String caratteriBinari = "01";
            // creo tutti i JCombobox TPMS
                java.lang.String[] tpmsList = {"A", "B", "C", "D"};
                tpmsAntCB = new JComboBox<String>(tpmsList);
                tpmsAntCB.setSelectedIndex(0);
                tpmsAntCB.setMaximumSize(new Dimension(120, 20));
                tpmsAntCB.addActionListener(this);
                tpmsPostCB = new JComboBox<String>(tpmsList);
                tpmsPostCB.setSelectedIndex(0);
                tpmsPostCB.setMaximumSize(new Dimension(120, 20));
                tpmsPostCB.addActionListener(this);
            // aggiungo le voci ai pannelli
            pannelloLabelTpms.add(anterioreLabel);
            pannelloLabelTpms.add(primaTpmsLabel);
            pannelloLabelTpms.add(posterioreLabel);
            pannelloLabelTpms.add(secondaTpmsLabel);
            pannelloLabelTpms.add(new JLabel(""));
            pannelloLabelTpms.add(new JLabel(""));
            pannelloLabelTpms.add(new JLabel(""));
            pannelloScelteTpms.add(tpmsAntCB);
            pannelloScelteTpms.add(anterioreTF);
            pannelloScelteTpms.add(tpmsPostCB);
            pannelloScelteTpms.add(posterioreTF);
            pannelloScelteTpms.add(new JLabel(""));
            pannelloScelteTpms.add(new JLabel(""));
            pannelloScelteTpms.add(new JLabel(""));
            // finisco costruendo il pannello
            pannelloTpms.add(pannelloLabelTpms);
            pannelloTpms.add(pannelloScelteTpms);
            pannelloPrincipale.add(pannelloTpms);
            pannelloPrincipale.add(pannelloCanPro);
            return pannelloPrincipale;
        }

    /**
     * Builds the download tab: a multi-selection list of the logger's files, a memory-usage bar
     * filled by aggiornaListaFile, and the refresh, download, delete and delete-all buttons.
     */
    public JPanel costruisciPanelDownload() {
        elencoFileDati = new Vector<FileDati>();
        elencoFileLM = new DefaultListModel();
        elencoFileLM.clear();
        listaB = new JButton(Language.string("Aggiorna"));
        listaB.addActionListener(this);
        scaricaB = new JButton(Language.string("Download su chiavetta"));
        scaricaB.addActionListener(this);
        cancellaB = new JButton(Language.string("Cancella"));
        cancellaB.addActionListener(this);
        cancellaTuttiB = new JButton(Language.string("Cancella tutti"));
        cancellaTuttiB.addActionListener(this);
        JPanel pannelloTesto = new JPanel();
        JLabel headerLabel = new JLabel( Language.string("            Circuito               Data                Dimensione             Ora            ID"));
        pannelloTesto.add(headerLabel);
        JPanel pannelloBottoni2 = new JPanel();
        pannelloBottoni2.add(listaB);
        pannelloBottoni2.add(scaricaB);
        pannelloBottoni2.add(cancellaB);
        pannelloBottoni2.add(cancellaTuttiB);
        pannelloBottoni2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

        JPanel pannelloPrincipale = new JPanel(new BorderLayout());
        JPanel pannelloBarra = new JPanel(new BorderLayout());
        JPanel pannelloCentrale = new JPanel(new BorderLayout());
        // Display strings live in elencoFileLM and the parsed entries in elencoFileDati; both are
        // filled together, so list indices match.
        listFile = new JList(elencoFileLM);
        // Multiple intervals let downloadFile and cancellaFile act on several files in one call.
        listFile.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        listFile.setLayoutOrientation(JList.VERTICAL);
        listFile.setFont(new Font("Courier", Font.PLAIN, 13));
        listFile.addListSelectionListener(this);
        JScrollPane listScroller2 = new JScrollPane(listFile);
        listScroller2.setPreferredSize(new Dimension(150, 100));
        listScroller2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        progress = new JProgressBar();
        progress.setValue(0);
        progress.setStringPainted(true);
        progress.setSize(new Dimension(50, 500));
        pannelloBarra.add(progress, BorderLayout.CENTER);
        pannelloBarra.add(new JLabel(Language.string("Memoria occupata:")), BorderLayout.NORTH);
        pannelloBarra.add(Box.createRigidArea(new Dimension(3, 3)), BorderLayout.SOUTH);
        pannelloCentrale.add(listScroller2, BorderLayout.CENTER);
        pannelloCentrale.add(pannelloBarra, BorderLayout.SOUTH);
        pannelloPrincipale.add(headerLabel, BorderLayout.NORTH);
        pannelloPrincipale.add(pannelloCentrale, BorderLayout.CENTER);
        pannelloPrincipale.add(pannelloBottoni2, BorderLayout.SOUTH);
        return pannelloPrincipale;
    }

    /**
     * Builds the live-readings tab as a 4-column grid, one label and field pair per cell pair,
     * with bold section headers. The rows are counted by hand (see below), so adding channels
     * means changing the row count too.
     */
    public JPanel costruisciPanelOnline() {
        JPanel pannelloPrincipale = new JPanel(new BorderLayout());
        JPanel pannelloCanali = new JPanel();
        // 84 rows: a TPMS header, 77 channel rows, four more header rows, one RSSI row and one
        // trailing blank row.
        pannelloCanali.setLayout(new GridLayout(84, 4, 5, 5));
        JPanel pannelloBottoni = new JPanel();
        pannelloBottoni.setLayout(new GridLayout(1, 1));
        JScrollPane scrollPane = new JScrollPane(pannelloCanali);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        acquisisciB = new JButton(Language.string("Avvia lettura Online (USB)"));
        acquisisciB.addActionListener(this);
  
        // costruisco tutti i canali e le label
        canaliRealTime = new JTextField[numCanaliStrumento];
        labelRealTime = new JLabel[numCanaliStrumento];
        for (int i = 0; i < numCanaliStrumento; i++) {
            canaliRealTime[i] = new JTextField();
            canaliRealTime[i].setEditable(false);
            canaliRealTime[i].setMaximumSize(new Dimension(50, 20));
            labelRealTime[i] = new JLabel("    Canale" + i);
        }
        canaleRssiAnteriore = new JTextField();
        canaleRssiAnteriore.setEditable(false);
        canaleRssiAnteriore.setMaximumSize(new Dimension(50, 20));
        canaleRssiPosteriore = new JTextField();
        canaleRssiPosteriore.setEditable(false);
        canaleRssiPosteriore.setMaximumSize(new Dimension(50, 20));
        String spazio = "    ";
        // labels TPMS
        labelRealTime[0].setText(spazio + Language.string("Pressione ant."));
        labelRealTime[1].setText(spazio + Language.string("Pressione post."));
        labelRealTime[2].setText(spazio + Language.string("Temperatura ant."));
        labelRealTime[3].setText(spazio + Language.string("Temperatura post."));
        labelRealTime[4].setText(spazio + Language.string("Velocit\u00e0 ant."));
        labelRealTime[5].setText(spazio + Language.string("Velocit\u00e0 post."));
        labelRealTime[6].setText(spazio + Language.string("RPM"));
        Font bold = new Font("Arial Black", Font.BOLD, 14);
        String spazio2 = "  ";
        JLabel labelTPMS = new JLabel(spazio2 + Language.string("Canali TPMS"));
        labelTPMS.setFont(bold);
        // AGGIUNGO I COMPONENTI AL PANNELLO
        pannelloCanali.add(labelTPMS);
        pannelloCanali.add(new JLabel(""));
        pannelloCanali.add(new JLabel(""));
        pannelloCanali.add(new JLabel(""));
        // Each pass places slots 2i and 2i+1, so 77 passes cover slots 0 to 153. Headers come
        // before slots 4, 8, 16 and 26, and the RSSI row follows slots 2 and 3. At i=3 only slot 6
        // (RPM) is placed, because slot 7 receives no data block and stays off the panel.
        for (int i = 0; i < 77; i++) {
            JLabel label;
            // label per i diversi tipi di canali
            switch (i) {
                case 2:
                    label = new JLabel(spazio2 + Language.string("Canali Digitali"));
                    label.setFont(bold);
                    pannelloCanali.add(label);
                    pannelloCanali.add(new JLabel(""));
                    pannelloCanali.add(new JLabel(""));
                    pannelloCanali.add(new JLabel(""));
                    break;
                case 4:
                    label = new JLabel(spazio2 + Language.string("Canali Analogici"));
                    label.setFont(bold);
                    pannelloCanali.add(label);
                    pannelloCanali.add(new JLabel(""));
                    pannelloCanali.add(new JLabel(""));
                    pannelloCanali.add(new JLabel(""));
                    break;
                case 8:
                    label = new JLabel(spazio2 + Language.string("Canali Multi"));
                    label.setFont(bold);
                    pannelloCanali.add(label);
                    pannelloCanali.add(new JLabel(""));
                    pannelloCanali.add(new JLabel(""));
                    pannelloCanali.add(new JLabel(""));
                    break;
                case 13:
                    label = new JLabel(spazio2 + Language.string("Canali Can-Bus"));
                    label.setFont(bold);
                    pannelloCanali.add(label);
                    pannelloCanali.add(new JLabel(""));
                    pannelloCanali.add(new JLabel(""));
                    pannelloCanali.add(new JLabel(""));
                    break;
                default:
                    break;
            }
            pannelloCanali.add(labelRealTime[2 * i]);
            pannelloCanali.add(canaliRealTime[2 * i]);
            if (i != 3){
                pannelloCanali.add(labelRealTime[2 * i + 1]);
                pannelloCanali.add(canaliRealTime[2 * i + 1]);
            } else {
                pannelloCanali.add(new JLabel(""));
                pannelloCanali.add(new JLabel(""));
            }
            // aggiungo il canale RSSI
            if (i == 1) {
                pannelloCanali.add(new JLabel(spazio + Language.string("RSSI ant.")));
                pannelloCanali.add(canaleRssiAnteriore);
                pannelloCanali.add(new JLabel(spazio + Language.string("RSSI post.")));
                pannelloCanali.add(canaleRssiPosteriore);
            }
        }
        pannelloCanali.add(new JLabel(""));
        pannelloCanali.add(new JLabel(""));
        pannelloCanali.add(new JLabel(""));
        pannelloCanali.add(new JLabel(""));
        pannelloBottoni.add(acquisisciB);
        pannelloPrincipale.add(scrollPane, BorderLayout.CENTER);
        pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);


        return pannelloPrincipale;
    }

    
    /**
     * Sets the live labels from the configuration: slots 8 to 15 from the analog names, 16 to 25
     * from the multi-channel names for the current vehicle code, and 26 to 153 from CAN rows 7 to
     * 134. A label whose row is unused is greyed out. It needs at least 135 CAN rows.
     */
    public void aggiornaNomiOnline() {
        String spazio = "    ";
        // Canali ANALOG
        for (int i = 0; i < 8; i++)
            labelRealTime[i + 8].setText(spazio + getStringaPulita(nomeCanali[i]));
        // Canali MULTI
        for (int i = 0; i < 10; i++)
            labelRealTime[i + 16].setText(spazio + DanasDataStructure.getInstance().getNomeMulti(getTipoMoto(motoCB.getSelectedIndex()), i));
        // Canali CAN
        for (int k = 0; k < 128; k++) {
            CanTableRow riga = elencoRigheCan.get(k + 7);
            labelRealTime[k + 26].setText(spazio + getStringaPulita(riga.getNome()));
            if (riga.getUsa()) {
                labelRealTime[k + 26].setEnabled(true);
            } else {
                labelRealTime[k + 26].setEnabled(false);
            }
        }
    }


/**
 * Builds the inputs tab: digital-input and analog-channel editors, gear ratio fields, and buttons
 * for parametric sensors, automatic calibration and importing from the default session.
 */
public JPanel costruisciPanelIngressi() {
	
	JPanel pannelloPrincipale=new JPanel();
	pannelloPrincipale.setLayout(new GridLayout(2,1));
	JPanel pannelloSecondario=new JPanel();
	pannelloSecondario.setLayout(new GridLayout(2,1));
	JPanel pannelloInferiore=new JPanel();
	pannelloInferiore.setLayout(new GridLayout(2,1));
	Border blackline = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
	JPanel pannelloCanali=new JPanel();
	pannelloCanali.setLayout(new GridLayout(1,2));
	pannelloCanali.setBorder(BorderFactory.createTitledBorder(blackline,Language.string("Configurazione ingressi")));
	
	JPanel pannelloMarce=new JPanel();
	pannelloMarce.setLayout(new GridLayout(1,2));
	pannelloMarce.setBorder(BorderFactory.createTitledBorder(blackline,Language.string("Configurazione marce - NON CAN-BUS")));
	
	JPanel pannelloSensori=new JPanel();
	pannelloSensori.setLayout(new GridLayout(1,1));
	pannelloSensori.setBorder(BorderFactory.createTitledBorder(blackline,Language.string("Configurazione Sensori parametrici")));
	
	JPanel pannelloAuto=new JPanel();
	pannelloAuto.setLayout(new GridLayout(1,1));
	pannelloAuto.setBorder(BorderFactory.createTitledBorder(blackline,Language.string("Configurazione Sensori in automatico")));
	
	JPanel pannelloLabelCanali=new JPanel();
	pannelloLabelCanali.setLayout(new GridLayout(11,1,0,3));
	JPanel pannelloScelteCanali=new JPanel();
	pannelloScelteCanali.setLayout(new GridLayout(11,1,0,3));
	JPanel pannelloLabelMarce=new JPanel();
	pannelloLabelMarce.setLayout(new GridLayout(6,1,0,3));
	JPanel pannelloScelteMarce=new JPanel();
	pannelloScelteMarce.setLayout(new GridLayout(6,1,0,3));
	
	
	// Label
	
	JLabel primaLabel=new JLabel(Language.string("Rapporto RPM/pignone 1a : "));
	JLabel secondaLabel=new JLabel(Language.string("Rapporto RPM/pignone 2a : "));
	JLabel terzaLabel=new JLabel(Language.string("Rapporto RPM/pignone 3a : "));
	JLabel quartaLabel=new JLabel(Language.string("Rapporto RPM/pignone 4a : "));
	JLabel quintaLabel=new JLabel(Language.string("Rapporto RPM/pignone 5a : "));
	JLabel sestaLabel=new JLabel(Language.string("Rapporto RPM/pignone 6a : "));
	
	JLabel digitaleLabel=new JLabel(Language.string("INGRESSO DIGITALE : "));
	JLabel impulsiLabel=new JLabel(Language.string("    Numero impulsi : "));
	JLabel pignoneLabel=new JLabel(Language.string("    Denti pignone : "));
	JLabel coronaLabel=new JLabel(Language.string("    Denti corona : "));
	JLabel circonferenzaLabel=new JLabel(Language.string("    Circonferenza (mm) : "));
	
	JLabel analogicoLabel=new JLabel(Language.string("INGRESSO ANALOGICO : "));
	JLabel nomeLabel=new JLabel(Language.string("    Nome : "));
	JLabel minimoLabel=new JLabel(Language.string("    Valore minimo : "));
	JLabel massimoLabel=new JLabel(Language.string("    Valore Massimo : "));
	JLabel tipoSensoreLabel=new JLabel(Language.string("    Tipo Sensore : "));
	
	// TEXTFIELD----------------------------
	
	NumberFormat  analogFormatt=NumberFormat.getNumberInstance(Locale.US);
	analogFormatt.setGroupingUsed(false);
	
	primaTF=new JFormattedTextField(analogFormatt);
	primaTF.setHorizontalAlignment(JTextField.TRAILING);
	primaTF.setMaximumSize(new Dimension(70,20));
	
	secondaTF=new JFormattedTextField(analogFormatt);
	secondaTF.setHorizontalAlignment(JTextField.TRAILING);
	secondaTF.setMaximumSize(new Dimension(70,20));
	
	terzaTF=new JFormattedTextField(analogFormatt);
	terzaTF.setHorizontalAlignment(JTextField.TRAILING);
	terzaTF.setMaximumSize(new Dimension(70,20));
	
	quartaTF=new JFormattedTextField(analogFormatt);
	quartaTF.setHorizontalAlignment(JTextField.TRAILING);
	quartaTF.setMaximumSize(new Dimension(70,20));
	
	quintaTF=new JFormattedTextField(analogFormatt);
	quintaTF.setHorizontalAlignment(JTextField.TRAILING);
	quintaTF.setMaximumSize(new Dimension(70,20));
	
	sestaTF=new JFormattedTextField(analogFormatt);
	sestaTF.setHorizontalAlignment(JTextField.TRAILING);
	sestaTF.setMaximumSize(new Dimension(70,20));
	
	
	// JCOMBOBOX------------------------------

	String[] canaliList={"Analog1","Analog2","Analog3","Analog4","Analog5","Analog6","Analog7","Analog8"};
	String[] digitaleList={"Rpm","Vel1","Vel2"};
	
	configuraSensoriB=new JButton(Language.string("Configura sensori parametrici"));
	configuraSensoriB.addActionListener(this);
	sensoriButton=new JButton(Language.string("Configura ingressi analogici in automatico"));
	sensoriButton.addActionListener(this);

	// Circumference format allows at most four integer digits and no fractions, keeping the text
	// parseable by Integer.valueOf.
	NumberFormat KmFormat=NumberFormat.getNumberInstance(Locale.US);
	KmFormat.setMaximumIntegerDigits(4);
	KmFormat.setMaximumFractionDigits(0);
	KmFormat.setGroupingUsed(false);
	
	circonferenzaTF=new JFormattedTextField(KmFormat);
	circonferenzaTF.setHorizontalAlignment(JTextField.TRAILING);
	circonferenzaTF.setMaximumSize(new Dimension(70,20));
	circonferenzaTF.setValue(1500);
	
	
	// 10-character name mask, matching the padding width getStringImportata uses for names.
	MaskFormatter mascheraNome=null;
	
	try{
		mascheraNome = new MaskFormatter("**********");
		mascheraNome.setValidCharacters(caratteriValidi);
	}
	catch(ParseException e){e.printStackTrace();}
	
	nomeTF=new JFormattedTextField(mascheraNome);
	nomeTF.setHorizontalAlignment(JTextField.TRAILING);
	nomeTF.setMaximumSize(new Dimension(70,20));
	
	minimoTF=new JFormattedTextField(analogFormatt);
	minimoTF.setHorizontalAlignment(JTextField.TRAILING);
	minimoTF.setMaximumSize(new Dimension(70,20));
	
	massimoTF=new JFormattedTextField(analogFormatt);
	massimoTF.setHorizontalAlignment(JTextField.TRAILING);
	massimoTF.setMaximumSize(new Dimension(70,20));
	
	// Starts on Rpm (index 0), and indiceDigitalePrecedente is set to match so the first save goes
	// to the right group.
	canaleDigitaleCB=new JComboBox(digitaleList);
	canaleDigitaleCB.setSelectedIndex(0);
	indiceDigitalePrecedente=0;
	canaleDigitaleCB.setMaximumSize(new Dimension(120,20));
	canaleDigitaleCB.addActionListener(this);
	
	// Items are the values 1..100, so index = value - 1.
	pignoneCB=new JComboBox();
	for(int i=1;i<=100;i++)pignoneCB.addItem(i);
	pignoneCB.setSelectedIndex(0);
	pignoneCB.setMaximumSize(new Dimension(120,20));
	pignoneCB.addActionListener(this);
	
	coronaCB=new JComboBox();
	for(int i=1;i<=100;i++)coronaCB.addItem(i);
	coronaCB.setSelectedIndex(0);
	coronaCB.setMaximumSize(new Dimension(120,20));
	coronaCB.addActionListener(this);
	
	canaleAnalogicoCB=new JComboBox(canaliList);
	canaleAnalogicoCB.setSelectedIndex(0);
	// The previous indices start at 0 to match the combos' initial selection.
	indiceAnalogicoPrecedente=0;indiceAnteriorePrecedente=0;indicePosteriorePrecedente=0;
	canaleAnalogicoCB.setMaximumSize(new Dimension(120,20));
	canaleAnalogicoCB.addActionListener(this);
	
	impulsiCB=new JComboBox();
	for(int i=1;i<=100;i++)impulsiCB.addItem(i);
	impulsiCB.setSelectedIndex(0);
	impulsiCB.setMaximumSize(new Dimension(120,20));
	impulsiCB.addActionListener(this);
	
	defaultInputB=new JButton(Language.string("Importa da Sessione di Default"));
	defaultInputB.addActionListener(this);
	
	// Order must match the codes 0..3 in tipoSensoreCanali and the "Linear"/"Parametric A..C"
	// mapping for CAN rows.
	String[] tipoSensoreList={Language.string("Sensore lineare"),Language.string("Parametrico A"),Language.string("Parametrico B"),Language.string("Parametrico C")};
	
	tipoSensoreCB=new JComboBox(tipoSensoreList);
	tipoSensoreCB.setSelectedIndex(0);
	tipoSensoreCB.setMaximumSize(new Dimension(120,20));
	tipoSensoreCB.addActionListener(this);
	// PANNELLO ----------------------------------------------------------------
	
	pannelloLabelCanali.add(digitaleLabel);
	pannelloLabelCanali.add(impulsiLabel);
	pannelloLabelCanali.add(pignoneLabel);
	pannelloLabelCanali.add(coronaLabel);
	pannelloLabelCanali.add(circonferenzaLabel);
	pannelloLabelCanali.add(analogicoLabel);
	pannelloLabelCanali.add(nomeLabel);
	pannelloLabelCanali.add(minimoLabel);
	pannelloLabelCanali.add(massimoLabel);
	pannelloLabelCanali.add(tipoSensoreLabel);
	pannelloLabelCanali.add(new JLabel(""));
	
	pannelloScelteCanali.add(canaleDigitaleCB);
	pannelloScelteCanali.add(impulsiCB);
	pannelloScelteCanali.add(pignoneCB);
	pannelloScelteCanali.add(coronaCB);
	pannelloScelteCanali.add(circonferenzaTF);
	pannelloScelteCanali.add(canaleAnalogicoCB);
	pannelloScelteCanali.add(nomeTF);
	pannelloScelteCanali.add(minimoTF);
	pannelloScelteCanali.add(massimoTF);
	pannelloScelteCanali.add(tipoSensoreCB);
	pannelloScelteCanali.add(defaultInputB);
	
	pannelloLabelMarce.add(primaLabel);
	pannelloLabelMarce.add(secondaLabel);
	pannelloLabelMarce.add(terzaLabel);
	pannelloLabelMarce.add(quartaLabel);
	pannelloLabelMarce.add(quintaLabel);
	pannelloLabelMarce.add(sestaLabel);
	
	pannelloScelteMarce.add(primaTF);
	pannelloScelteMarce.add(secondaTF);
	pannelloScelteMarce.add(terzaTF);
	pannelloScelteMarce.add(quartaTF);
	pannelloScelteMarce.add(quintaTF);
	pannelloScelteMarce.add(sestaTF);
	
	pannelloSensori.add(configuraSensoriB);
	pannelloAuto.add(sensoriButton);
	
	pannelloCanali.add(pannelloLabelCanali);
	pannelloCanali.add(pannelloScelteCanali);
	
	pannelloMarce.add(pannelloLabelMarce);
	pannelloMarce.add(pannelloScelteMarce);
	
	pannelloInferiore.add(pannelloAuto);
	pannelloInferiore.add(pannelloSensori);
	
	pannelloSecondario.add(pannelloMarce);
	pannelloSecondario.add(pannelloInferiore);
	
	pannelloPrincipale.add(pannelloCanali);
	pannelloPrincipale.add(pannelloSecondario);
	

	return pannelloPrincipale;

	}
	
	/**
	 * Builds the general tab: frequency, minimum speed, autostart channel, file prefix, standby
	 * time, vehicle, storage mode and the factory-reset button.
	 */
	public JPanel costruisciPanelAcquisizione() {
		
		JPanel pannelloPrincipale=new JPanel();
		pannelloPrincipale.setLayout(new GridLayout(2,1));
		Border blackline = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
		JPanel pannelloBase=new JPanel();
		pannelloBase.setLayout(new GridLayout(1,2));
		pannelloBase.setBorder(BorderFactory.createTitledBorder(blackline,Language.string("Generale")));
		
		JPanel pannelloLabelBase=new JPanel();
		pannelloLabelBase.setLayout(new GridLayout(8,1,0,8));
		JPanel pannelloScelteBase=new JPanel();
		pannelloScelteBase.setLayout(new GridLayout(8,1,0,8));
		
	
		pannelloPrincipale.add(pannelloBase);
		pannelloPrincipale.add(new JLabel(""));
	
		String[] salvataggioList={Language.string("Interno"),Language.string("Interno e su chiavetta USB"),Language.string("Su chiavetta USB"),Language.string("Interno e su chiavetta alla chiusura")};
		String[] freqList={"10", "100"};
		// Speeds 10..95 in steps of 5, which is why the index converts as index*5+10.
		String[] velMinList={"10", "15", "20", "25", "30", "35", "40", "45","50", "55", "60", "65", "70", "75", "80", "85", "90", "95"};
		
		
		String[] canaliStartList={"---","GPS",Language.string("Vel1"),Language.string("GPS/Vel1"),"RPM"};
		// Indices 0 to 10; the index itself is saved as standByTime.
		String[] standList={"0","1","2","3","4","5","6","7","8","9","10"};
		
		salvataggioCB=new JComboBox(salvataggioList);
		salvataggioCB.setSelectedIndex(0);
		salvataggioCB.setMaximumSize(new Dimension(120,20));
		salvataggioCB.addActionListener(this);
		
		velMinCB=new JComboBox(velMinList);
		velMinCB.setSelectedIndex(0);
		velMinCB.setMaximumSize(new Dimension(120,20));
		velMinCB.addActionListener(this);
		
		canaleStartCB=new JComboBox(canaliStartList);
		canaleStartCB.setSelectedIndex(0);
		canaleStartCB.setMaximumSize(new Dimension(120,20));
		canaleStartCB.addActionListener(this);
		
		frequenzaCB=new JComboBox(freqList);
		frequenzaCB.setSelectedIndex(0);
		frequenzaCB.setMaximumSize(new Dimension(120,20));
		frequenzaCB.addActionListener(this);
		
		standCB=new JComboBox(standList);
		standCB.setSelectedIndex(0);
		standCB.setMaximumSize(new Dimension(120,20));
		standCB.addActionListener(this);
		
		MaskFormatter mascheraPrefisso=null;
		
		try{
			mascheraPrefisso = new MaskFormatter("**********");
			mascheraPrefisso.setValidCharacters(caratteriValidi);
		}
		catch(ParseException e){e.printStackTrace();}
		
		prefisso=new JFormattedTextField(mascheraPrefisso);
		prefisso.setHorizontalAlignment(JTextField.TRAILING);
		prefisso.setText("I2M");
		prefisso.setMaximumSize(new Dimension(60,20));
		
		
		JLabel frequenzaLabel=new JLabel(Language.string("Frequenza campionamento ingressi : "));
		JLabel velMinimaLabel=new JLabel(Language.string("Vel minima : "));
		JLabel canaleStartLabel=new JLabel(Language.string("Canale autostart : "));
		JLabel prefissoLabel=new JLabel(Language.string("Prefisso file : "));
		JLabel standLabel=new JLabel(Language.string("Durata standby dopo lo spegnimento : "));
		JLabel motoLabel=new JLabel(Language.string("Tipo di moto : "));
		JLabel ripristinaLabel=new JLabel(Language.string("Ripristinare condizioni di fabbrica : "));
		JLabel salvataggioLabel=new JLabel(Language.string("Salvataggio dati : "));
		
		// motoCB fires on every selection. actionPerformed applies the vehicle preset unless
		// ripristinoInCorso is set.
		motoCB=new JComboBox<String>(motoList);
		motoCB.setSelectedIndex(0);
		motoCB.setMaximumSize(new Dimension(120,20));
		motoCB.addActionListener(this);
		
		ripristinaB=new JButton(Language.string("RIpristina condizioni di fabbrica"));
		ripristinaB.addActionListener(this);
		
		
		JPanel pannello5=new JPanel();
		pannello5.setLayout(new GridLayout(1,4));
	
		new ButtonGroup();
		pannello5.add(new JLabel(""));
		pannello5.add(new JLabel(""));
		pannello5.add(new JLabel(""));
		pannello5.add(new JLabel(""));
		
		pannelloLabelBase.add(frequenzaLabel);
		pannelloLabelBase.add(velMinimaLabel);
		pannelloLabelBase.add(canaleStartLabel);
		pannelloLabelBase.add(prefissoLabel);
		pannelloLabelBase.add(standLabel);
		pannelloLabelBase.add(motoLabel);
		pannelloLabelBase.add(salvataggioLabel);
		
		pannelloLabelBase.add(ripristinaLabel);
		
		pannelloScelteBase.add(frequenzaCB);
		pannelloScelteBase.add(velMinCB);
		pannelloScelteBase.add(canaleStartCB);
		pannelloScelteBase.add(prefisso);
		pannelloScelteBase.add(standCB);
		pannelloScelteBase.add(motoCB);
		pannelloScelteBase.add(salvataggioCB);
		
		pannelloScelteBase.add(ripristinaB);
		
		pannelloBase.add(pannelloLabelBase);
		
		
		pannelloBase.add(pannelloScelteBase);
		return pannelloPrincipale;
		
	}
	
	
	/**
	 * Replaces the 10 calibration points of each parametric sensor and the count of points in use.
	 * The arrays passed in must hold at least 10 values.
	 */
	public void aggiornaSensori(double[] valoriA, double[] valoriB, double[] valoriC, int nuovoNumeroA, int nuovoNumeroB, int nuovoNumeroC){
		
		for(int i=0;i<10;i++){
			sensoreA[i]=valoriA[i];
			sensoreB[i]=valoriB[i];
			sensoreC[i]=valoriC[i];
		}
		
		numeroA=nuovoNumeroA;
		numeroB=nuovoNumeroB;
		numeroC=nuovoNumeroC;
	}
	
	// codice di configurazione per l'indice del tipo di moto
	private int getTipoMotoConfigurazione(int index) {
	    switch (index) {
	        case 0: return 8;
	        case 1: return 60;
	        case 2: return 96;
	        case 3: return 70;
	        case 4: return 13;
	        case 5: return 33;
	        case 6: return 55;
	        case 7: return 59;
	        case 8: return 78;
	        case 9: return 35;
	        case 10: return 77;
	        case 11: return 44;
	        case 12: return 45;
	        case 13: return 53;
	        case 14: return 73;
	        case 15: return 81;
	        case 16: return 63;
	        case 17: return 72;
	        case 18: return 9;
	        case 19: return 54;
	        case 20: return 62;
	        case 21: return 67;
	        case 22: return 31;
	        case 23: return 69;
	        case 24: return 32;
	        case 25: return 14;
	        case 26: return 22;
	        case 27: return 47;
	        case 28: return 21;
	        case 29: return 68;
	        case 30: return 94;
	        case 31: return 95;
	        case 32: return 10;
	        case 33: return 23;
	        case 34: return 24;
	        case 35: return 25;
	        case 36: return 26;
	        case 37: return 57;
	        case 38: return 27;
	        case 39: return 28;
	        case 40: return 11;
	        case 41: return 34;
	        case 42: return 30;
	        case 43: return 48;
	        case 44: return 66;
	        case 45: return 84;
	        case 46: return 90;
	        case 47: return 12;
	        case 48: return 17;
	        case 49: return 18;
	        case 50: return 38;
	        case 51: return 39;
	        case 52: return 82;
	        case 53: return 51;
	        case 54: return 61;
	        case 55: return 85;
	        case 56: return 87;
	        case 57: return 88;
	        case 58: return 97;
	        case 59: return 98;
	        case 60: return 93;
	        case 61: return 92;
	        case 62: return 16;
	        case 63: return 19;
	        case 64: return 20;
	        case 65: return 43;
	        case 66: return 76;
	        case 67: return 29;
	        case 68: return 58;
	        case 69: return 36;
	        case 70: return 37;
	        case 71: return 46;
	        case 72: return 41;
	        case 73: return 56;
	        case 74: return 40;
	        case 75: return 64;
	        case 76: return 75;
			case 77: return 100;
			case 78: return 49;
			case 79: return 50;
			case 80: return 71;
			case 81: return 80;
			case 82: return 89;
			case 83: return 91;
	        default: return 8;
	    }
	}

	// converte l'indice della combo moto nel codice del tipo di moto
	private int getTipoMoto(int indice) {
		switch (indice) {
		case 0:
			return 8;
		case 1:
			return 60;
		case 2:
			return 96;
		case 3:
			return 70;
		case 4:
			return 13;
		case 5:
			return 13;
		case 6:
			return 55;
		case 7:
			return 59;
		case 8:
			return 78;
		case 9:
			return 8;
		case 10:
			return 77;
		case 11:
			return 44;
		case 12:
			return 45;
		case 13:
			return 53;
		case 14:
			return 73;
		case 15:
			return 81;
		case 16:
			return 63;
		case 17:
			return 72;
		case 18:
			return 9;
		case 19:
			return 54;
		case 20:
			return 62;
		case 21:
			return 67;
		case 22:
			return 9;
		case 23:
			return 69;
		case 24:
			return 9;
		case 25:
			return 14;
		case 26:
			return 22;
		case 27:
			return 47;
		case 28:
			return 21;
		case 29:
			return 68;
		case 30:
			return 94;
		case 31:
			return 95;
		case 32:
			return 10;
		case 33:
			return 10;
		case 34:
			return 24;
		case 35:
			return 10;
		case 36:
			return 26;
		case 37:
			return 57;
		case 38:
			return 10;
		case 39:
			return 28;
		case 40:
			return 11;
		case 41:
			return 11;
		case 42:
			return 11;
		case 43:
			return 48;
		case 44:
			return 66;
		case 45:
			return 84;
		case 46:
			return 90;
		case 47:
			return 12;
		case 48:
			return 17;
		case 49:
			return 18;
		case 50:
			return 38;
		case 51:
			return 39;
		case 52:
			return 82;
		case 53:
			return 51;
		case 54:
			return 61;
		case 55:
			return 85;
		case 56:
			return 87;
		case 57:
			return 88;
		case 58:
			return 97;
		case 59:
			return 98;
		case 60:
			return 93;
		case 61:
			return 92;
		case 62:
			return 16;
		case 63:
			return 19;
		case 64:
			return 20;
		case 65:
			return 43;
		case 66:
			return 76;
		case 67:
			return 29;
		case 68:
			return 58;
		case 69:
			return 36;
		case 70:
			return 37;
		case 71:
			return 46;
		case 72:
			return 41;
		case 73:
			return 56;
		case 74:
			return 40;
		case 75:
			return 64;
		case 76:
			return 75;
		case 77:
			return 100;
		case 78:
			return 49;
		case 79:
			return 50;
		case 80:
			return 71;
		case 81:
			return 80;
		case 82:
			return 89;
		case 83:
			return 91;
		}
		return 8;
	}

	/**
	 * Inverse of getTipoMoto: returns the first index with that code, so shared codes come back as
	 * the lowest index (9 gives 18, 11 gives 40), and an unknown code gives 0.
	 */
	private int getIndiceMoto(int tipoMoto) {
		for (int i = 0; i < motoCB.getItemCount(); i++) {
			if (getTipoMoto(i) == tipoMoto)
				return i;
		}
		return 0;
	}

	/**
	 * Removes leading and trailing spaces only; null becomes "". For example "   Analog1" gives
	 * "Analog1", and an all-space field gives "".
	 */
	public String getStringaPulita(String stringaSporca) {
		String stringaPulita = stringaSporca;
		if (stringaPulita == null) {
			stringaPulita = "";
		}
		while (stringaPulita.endsWith(" ")) {
			stringaPulita = stringaPulita.substring(0, stringaPulita.length() - 1);
		}
		while (stringaPulita.startsWith(" ")) {
			stringaPulita = stringaPulita.substring(1, stringaPulita.length());
		}
		return stringaPulita;
	}

	/**
	 * Left-pads with spaces to carriageLen: "I2M" with 10 gives "       I2M". Longer strings are
	 * returned unchanged, and the empty string returns ten spaces whatever carriageLen is.
	 */
	public String getStringImportata(String oldStr, int carriageLen) // aggiunge degli spazi davanti se la lunghezza e'
																	// minore
	{
		String newStr = oldStr;
		if ("".equals(newStr))
			return "          ";
		if (newStr.length() == carriageLen) {
			return newStr;
		}
		while (newStr.length() < carriageLen) {
			newStr = " " + newStr;
		}
		return newStr;
	}

	/**
	 * Clamps both circumferences into 1500..2500 mm, so 1300 becomes 1500 and 2700 becomes 2500,
	 * and always returns true. Callers run it after copying the widget values, so the clamped
	 * values are the ones sent.
	 */
	public boolean controllaValori() {
		if(circonferenza1 < 1500) {
			circonferenza1 = 1500;
		}
		if(circonferenza1 > 2500) {
			circonferenza1 = 2500;
		}
		if(circonferenza2 < 1500) {
			circonferenza2 = 1500;
		}
		if(circonferenza2 > 2500) {
			circonferenza2 = 2500;
		}
		return true;
	}

	/**
	 * Checks the text fields before any save or send. The prefix must be one non-empty word. The
	 * network names and passwords may be blank but must have no inner spaces. Neither TPMS ID may
	 * contain a space, and no channel name may be blank. It shows one error for the first failure
	 * and returns false.
	 */
	public boolean controllaStringhe() {
		if (getStringaPulita(prefisso.getText()).contains(" ") || (getStringaPulita(prefisso.getText()).length() == 0)) {
			JOptionPane.showMessageDialog(this, Language.string("Il prefisso è composto da più parole o vuoto"),
					Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (getStringaPulita(rete.getText()).contains(" ")) {
			JOptionPane.showMessageDialog(this, Language.string("Il nome di rete è composto da più parole o vuoto"),
					Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (getStringaPulita(reteHot.getText()).contains(" ")) {
			JOptionPane.showMessageDialog(this,
					Language.string("Il nome della rete Hotspot è composto da più parole o vuoto"),
					Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (getStringaPulita(passwordHot.getText()).contains(" ")) {
			JOptionPane.showMessageDialog(this,
					Language.string("La password dell'Hotspot è composta da più parole o vuoto"),
					Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (getStringaPulita(password.getText()).contains(" ")) {
			JOptionPane.showMessageDialog(this, Language.string("La password di rete è composta da più parole o vuoto"),
					Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (anterioreTF.getText().contains(" ") || posterioreTF.getText().contains(" ")) {
			JOptionPane.showMessageDialog(this, Language.string("ID Tpms contiene spazi."),
					Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Non-blank names matter for the WiFi line: a blank name would give two commas in a row,
		// which StringTokenizer skips, shifting every later field.
		for (int i = 0; i < 12; i++) {
			if ((getStringaPulita(nomeCanali[i])).length() == 0) {
				JOptionPane.showMessageDialog(this, Language.string("Almeno uno dei nomi degli ingressi è vuoto"),
						Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/**
	 * Only 10 and 100 select an entry; any other value leaves the current selection.
	 */
	public void setFrequencyCombo(int freq) {
		switch (freq) {
		case 10:
			frequenzaCB.setSelectedIndex(0);
			break;
		case 100:
			frequenzaCB.setSelectedIndex(1);
			break;
		}
	}

	/**
	 * Maps index 0 to 10 and index 1 to 100; the 1 is returned only when nothing is selected.
	 */
	public int getFrequencyCombo() {
		int scelta = 1;
		switch (frequenzaCB.getSelectedIndex()) {
		case 0:
			scelta = 10;
			break;
		case 1:
			scelta = 100;
			break;
		}
		return scelta;
	}
	
	/**
	 * True for vehicle codes whose gears are handled over CAN. The vehicle-change handler then
	 * disables the six gear ratio fields.
	 */
	public boolean isMotoMarcieCan() {
		int indiceMoto = getTipoMoto(motoCB.getSelectedIndex());
		if(indiceMoto==14 || indiceMoto==15 || indiceMoto==16 || indiceMoto==19 || indiceMoto==20 || indiceMoto==21 || indiceMoto==22 || indiceMoto==29 
				|| indiceMoto==66 || indiceMoto==84 || indiceMoto==90 || indiceMoto==64 || indiceMoto==63 || indiceMoto==61 || indiceMoto==85 || indiceMoto==87
				|| indiceMoto==88 || indiceMoto==92 || indiceMoto==93 || indiceMoto==60 || indiceMoto==97 || indiceMoto==98 || indiceMoto==57 || indiceMoto==58
				|| indiceMoto==59 || indiceMoto==71 || indiceMoto==99 || indiceMoto==91 || indiceMoto==72 || indiceMoto==81 || indiceMoto==73 || indiceMoto==75
				|| indiceMoto==100 || indiceMoto==76 || indiceMoto==77  || indiceMoto==78  || indiceMoto==36  || indiceMoto==69  || indiceMoto==37 
				|| indiceMoto==38  || indiceMoto==39  || indiceMoto==51  || indiceMoto==82  || indiceMoto==56  || indiceMoto==40  || indiceMoto==42
				|| indiceMoto==43  || indiceMoto==44  || indiceMoto==45  || indiceMoto==55  || indiceMoto==46  || indiceMoto==94  || indiceMoto==95 
				|| indiceMoto==47  || indiceMoto==68  || indiceMoto==49  || indiceMoto==48 ) {
			return true;
		}
		else {
			return false;
		}
	}
/**
 * Applies the preset for a vehicle code to the arrays, gear fields and CAN table. It first resets
 * both baud rates to index 2 ("500k"), clears the CAN table and restores Lambda on channel index 4
 * and the default circumferences. Channels that the code's case doesn't set keep their earlier
 * values. The caller runs aggiornaCampi afterwards.
 */
public void caricaSettaggio(int moto){
	baudCan2CB.setSelectedIndex(2);
	canDialog.ripristinaTabella();
	baudCanCB.setSelectedIndex(2);
	nomeCanali[4]="Lambda";
	valoriMinimiCanali[4]=8.0f;
	valoriMassimiCanali[4]=22.0f;	
	circonferenza1=1950;
	circonferenza2=1980;
	switch(moto){
	// Throttle on channel 0 and traction control on channel 7, for three codes sharing one layout.
	case 14:
	case 22:
	case 69:
		valoriMinimiCanali[0]=0;
		valoriMassimiCanali[0]=804.0f;
		nomeCanali[0]="TPS";
		valoriMinimiCanali[7]=0;
		valoriMassimiCanali[7]=14614;
		nomeCanali[7]="TC";
		break;
	case 15:
	case 16:
	case 19:
	case 20:
		valoriMinimiCanali[0]=0;
		valoriMassimiCanali[0]=400.0f;
		nomeCanali[0]="TPS";
		valoriMinimiCanali[7]=0;
		valoriMassimiCanali[7]=100.0f;
		nomeCanali[7]="DtcTOT";
		// Code 20 shares this case but leaves channel 6 as it was, and only code 19 adds the fork
		// and shock ranges on channels 1 and 2.
		if(moto!=20){
			valoriMinimiCanali[6]=0;
			valoriMassimiCanali[6]=100.0f;
			nomeCanali[6]="DtcSPN";			
		}
		if(moto==19){
			valoriMinimiCanali[1]=0;
			valoriMassimiCanali[1]=204.6f;
			nomeCanali[1]=Language.string("Forcella");
			valoriMinimiCanali[2]=0;
			valoriMassimiCanali[2]=84.4f;
			nomeCanali[2]=Language.string("Mono");			
		}
		// Index 0 means a value of 1 in the written files.
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		break;
	case 17:
	case 18:
		// These codes use baud index 0, "125k", instead of the "500k" set above.
		baudCanCB.setSelectedIndex(0);
		valoriMinimiCanali[0]=0;
		valoriMassimiCanali[0]=512.0f;
		nomeCanali[0]="TPS";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		break;
	case 21:
	case 47:
	case 68:
		valoriMinimiCanali[0]=-18.74f;
		valoriMassimiCanali[0]=118.2f;
		nomeCanali[0]="GAS";
		valoriMinimiCanali[6]=-18.74f;
		valoriMassimiCanali[6]=118.2f;
		nomeCanali[6]="TPS";
		valoriMinimiCanali[7]=0;
		valoriMassimiCanali[7]=1023.0f;
		nomeCanali[7]="TC WHEELIE";
		break;
	case 23:
	case 24:
		// Gear values go through convertiMarcia, so the sixth gear value 83.6081 is stored as
		// 160/83.6081 ≈ 1.914; impulsi1=3 is written as 4 pulses.
		impulsiRpm=0;
		impulsi1=3;
		sestaTF.setValue(convertiMarcia(83.6081f));//marcia 6
		quintaTF.setValue(convertiMarcia(77.9579f));//marcia 5
		quartaTF.setValue(convertiMarcia(69.6878f));//marcia 4
		terzaTF.setValue(convertiMarcia(60.1048f));//marcia 3
		secondaTF.setValue(convertiMarcia(51.2568f));//marcia 2
		primaTF.setValue(convertiMarcia(41.7721f));//marcia 1
		pignone1=16;
		corona1=42;
		break;
	case 25:
	case 26:
		impulsiRpm=0;
		impulsi1=3;
		sestaTF.setValue(convertiMarcia(77.8688f));//marcia 6
		quintaTF.setValue(convertiMarcia(72.8517f));//marcia 5
		quartaTF.setValue(convertiMarcia(65.9875f));//marcia 4
		terzaTF.setValue(convertiMarcia(57.7913f));//marcia 3
		secondaTF.setValue(convertiMarcia(48.1701f));//marcia 2
		primaTF.setValue(convertiMarcia(38.6221f));//marcia 1
		pignone1=16;
		corona1=42;
		break;
	case 27:
	case 28:
		impulsiRpm=0;
		impulsi1=3;
		sestaTF.setValue(convertiMarcia(65.8641f));//marcia 6
		quintaTF.setValue(convertiMarcia(60.3091f));//marcia 5
		quartaTF.setValue(convertiMarcia(53.2772f));//marcia 4
		terzaTF.setValue(convertiMarcia(46.1798f));//marcia 3
		secondaTF.setValue(convertiMarcia(38.5851f));//marcia 2
		primaTF.setValue(convertiMarcia(30.0826f));//marcia 1
		pignone1=14;
		corona1=44;
		break;
	case 29:
		valoriMinimiCanali[0]=0.0f;
		valoriMassimiCanali[0]=1023.0f;
		nomeCanali[0]="TPS";
		valoriMinimiCanali[7]=0;
		valoriMassimiCanali[7]=1023.0f;
		nomeCanali[7]="RBW";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		break;
	case 30:
		// impulsiRpm=1 and impulsi1=31 are combo indices, written as 2 and 32.
		impulsiRpm=1;
		impulsi1=31;
		sestaTF.setValue(convertiMarcia(84.4293f));//marcia 6
		quintaTF.setValue(convertiMarcia(79.4178f));//marcia 5
		quartaTF.setValue(convertiMarcia(72.1336f));//marcia 4
		terzaTF.setValue(convertiMarcia(64.1697f));//marcia 3
		secondaTF.setValue(convertiMarcia(54.1524f));//marcia 2
		primaTF.setValue(convertiMarcia(42.0818f));//marcia 1
		pignone1=15;
		corona1=44;
		break;
	case 31:
		impulsiRpm=1;
		impulsi1=7;
		sestaTF.setValue(convertiMarcia(64.783f));//marcia6
		quintaTF.setValue(convertiMarcia(59.247f));//marcia5
		quartaTF.setValue(convertiMarcia(52.5941f));//marcia4
		terzaTF.setValue(convertiMarcia(45.5463f));//marcia3
		secondaTF.setValue(convertiMarcia(38.261f));//marcia2
		primaTF.setValue(convertiMarcia(31.026f));//marcia1
		pignone1=15;
		corona1=42;
		break;
	case 32:
		impulsiRpm=1;
		impulsi1=23;
		sestaTF.setValue(convertiMarcia(95.2669f));//marcia6
		quintaTF.setValue(convertiMarcia(88.6331f));//marcia5
		quartaTF.setValue(convertiMarcia(80.0654f));//marcia4
		terzaTF.setValue(convertiMarcia(71.4693f));//marcia3
		secondaTF.setValue(convertiMarcia(60.5466f));//marcia2
		primaTF.setValue(convertiMarcia(47.7666f));//marcia1
		pignone1=15;
		corona1=42;
		break;
	case 33:
		impulsiRpm=1;
		impulsi1=19;
		sestaTF.setValue(convertiMarcia(77.2156f));//marcia6
		quintaTF.setValue(convertiMarcia(69.0919f));//marcia5
		quartaTF.setValue(convertiMarcia(61.4488f));//marcia4
		terzaTF.setValue(convertiMarcia(53.2569f));//marcia3
		secondaTF.setValue(convertiMarcia(44.3867f));//marcia2
		primaTF.setValue(convertiMarcia(34.3408f));//marcia1
		pignone1=14;
		corona1=45;
		break;
	case 34:
		impulsiRpm=1;
		impulsi1=21;
		sestaTF.setValue(convertiMarcia(82.719f));//marcia6
		quintaTF.setValue(convertiMarcia(76.6768f));//marcia5
		quartaTF.setValue(convertiMarcia(69.2766f));//marcia4
		terzaTF.setValue(convertiMarcia(59.9443f));//marcia3
		secondaTF.setValue(convertiMarcia(49.9697f));//marcia2
		primaTF.setValue(convertiMarcia(36.2984f));//marcia1
		pignone1=15;
		corona1=44;
		break;
	case 35:
		impulsiRpm=1;
		impulsi1=32;
		sestaTF.setValue(convertiMarcia(83.6081f));//marcia6
		quintaTF.setValue(convertiMarcia(77.9579f));//marcia5
		quartaTF.setValue(convertiMarcia(69.6878f));//marcia4
		terzaTF.setValue(convertiMarcia(60.1048f));//marcia3
		secondaTF.setValue(convertiMarcia(51.2568f));//marcia2
		primaTF.setValue(convertiMarcia(41.7721f));//marcia1
		pignone1=16;
		corona1=44;
		break;
	case 36:
		// Baud index 3 is "1M".
		baudCanCB.setSelectedIndex(3);
		valoriMinimiCanali[0]=0.0f;
		valoriMassimiCanali[0]=512.0f;
		nomeCanali[0]="TPS";
		valoriMinimiCanali[3]=0;
		valoriMassimiCanali[3]=1023.0f;
		nomeCanali[3]="Oil T";
		valoriMinimiCanali[4]=0;
		valoriMassimiCanali[4]=63.930f;
		nomeCanali[4]="Oil P";
		valoriMinimiCanali[5]=0;
		valoriMassimiCanali[5]=7.992f;
		nomeCanali[5]="Lambda";
		break;
	case 37:
		baudCanCB.setSelectedIndex(3);
		valoriMinimiCanali[0]=0;
		valoriMassimiCanali[0]=102.3f;
		nomeCanali[0]="TPS";
		valoriMinimiCanali[1]=0;
		valoriMassimiCanali[1]=150.0f;
		nomeCanali[1]=Language.string("Forcella");
		valoriMinimiCanali[2]=0;
		valoriMassimiCanali[2]=75.0f;
		nomeCanali[2]=Language.string("Mono");
		valoriMinimiCanali[3]=0;
		valoriMassimiCanali[3]=1023.0f;
		nomeCanali[3]=Language.string("Freno");
		valoriMinimiCanali[4]=0;
		valoriMassimiCanali[4]=2.046f;
		nomeCanali[4]="Lambda";
		valoriMinimiCanali[5]=-5.0f;
		valoriMassimiCanali[5]=1018.0f;
		nomeCanali[5]="TC Trim";
		valoriMinimiCanali[6]=0;
		valoriMassimiCanali[6]=102.3f;
		nomeCanali[6]="Slip";
		valoriMinimiCanali[7]=0;
		valoriMassimiCanali[7]=401.17645f;
		nomeCanali[7]="TC CUT";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		break;
	case 38:
	case 39:
	case 51:
	case 82:
		valoriMinimiCanali[0]=0.0f;
		valoriMassimiCanali[0]=512.0f;
		nomeCanali[0]="TPS";
		valoriMinimiCanali[7]=0;
		valoriMassimiCanali[7]=512.0f;
		nomeCanali[7]="TC";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		break;
	case 40:
	case 56:
	case 64:
	case 75:
		valoriMinimiCanali[0]=0.0f;
		valoriMassimiCanali[0]=401.0f;
		nomeCanali[0]="TPS";
		valoriMinimiCanali[7]=0;
		valoriMassimiCanali[7]=1023.0f;
		nomeCanali[7]="TC";
		break;
	case 41:
		baudCanCB.setSelectedIndex(1);
		valoriMinimiCanali[0]=0.0f;
		valoriMassimiCanali[0]=1023.0f;
		nomeCanali[0]="TPS";
		pignone1=0;
		corona1=0;
		circonferenza1=1950;
		break;
	case 43:
		valoriMinimiCanali[0]=0.0f;
		valoriMassimiCanali[0]=100.0f;
		nomeCanali[0]="TPS";
		valoriMinimiCanali[7]=0;
		valoriMassimiCanali[7]=404.34f;
		nomeCanali[7]="TC";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		break;
	case 44:
	case 45:
	case 63:
	case 72:
	case 73:
	case 81:
		valoriMinimiCanali[0]=0.0f;
		valoriMassimiCanali[0]=147.0f;
		nomeCanali[0]="TPS";
		valoriMinimiCanali[6]=0;
		valoriMassimiCanali[6]=147.0f;
		nomeCanali[6]="APS";
		valoriMinimiCanali[7]=0;
		valoriMassimiCanali[7]=1023.0f;
		nomeCanali[7]="TC";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		// Presets the first six CAN rows through setCanaleDefault, each with a name and the values
		// given.
		canDialog.setCanaleDefault(0,"AX",10,1);
		canDialog.setCanaleDefault(1,"AY",10,1);
		canDialog.setCanaleDefault(2,"AZ",10,1);
		canDialog.setCanaleDefault(3,"Angle_rate_X",10,1);
		canDialog.setCanaleDefault(4,"Angle_rate_Y",10,1);
		canDialog.setCanaleDefault(5,"Angle_rate_Z",10,1);
		break;
	case 46:
		baudCanCB.setSelectedIndex(3);
		valoriMinimiCanali[0]=0.0f;
		valoriMassimiCanali[0]=102.3f;
		nomeCanali[0]="TPS";
		valoriMinimiCanali[1]=0;
		valoriMassimiCanali[1]=16.368f;
		nomeCanali[1]="Fuel P";
		valoriMinimiCanali[2]=0.0f;
		valoriMassimiCanali[2]=16.368f;
		nomeCanali[2]="Boost";
		valoriMinimiCanali[3]=0;
		valoriMassimiCanali[3]=818.4f;
		nomeCanali[3]="Oil Temp";
		valoriMinimiCanali[4]=1;
		valoriMassimiCanali[4]=2047.0f;
		nomeCanali[4]="Lambda";
		valoriMinimiCanali[5]=1;
		valoriMassimiCanali[5]=2047.0f;
		nomeCanali[5]="Lambda2";
		valoriMinimiCanali[6]=-102.3f;
		valoriMassimiCanali[6]=102.3f;
		nomeCanali[6]="Slip";
		valoriMinimiCanali[7]=0;
		valoriMassimiCanali[7]=16.368f;
		nomeCanali[7]="Oil P";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		break;
	case 49:
		baudCanCB.setSelectedIndex(3);
		valoriMinimiCanali[0]=0;
		valoriMassimiCanali[0]=102.3f;
		nomeCanali[0]="TPS";
		valoriMinimiCanali[1]=-20.0f;
		valoriMassimiCanali[1]=1003.0f;
		nomeCanali[1]="Trimmer";
		valoriMinimiCanali[2]=0.0f;
		valoriMassimiCanali[2]=102.3f;
		nomeCanali[2]="E.VALVE";
		valoriMinimiCanali[3]=0;
		valoriMassimiCanali[3]=50.0f;
		nomeCanali[3]="DETO-1";
		valoriMinimiCanali[4]=0;
		valoriMassimiCanali[4]=50.0f;
		nomeCanali[4]="DETO-2";
		valoriMinimiCanali[5]=0;
		valoriMassimiCanali[5]=50.0f;
		nomeCanali[5]="DETO-3";
		valoriMinimiCanali[6]=0;
		valoriMassimiCanali[6]=50.0f;
		nomeCanali[6]="DETO-4";
		valoriMinimiCanali[7]=0;
		valoriMassimiCanali[7]=10.23f;
		nomeCanali[7]="FUEL P.";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		break;
	case 62:
	case 67:
		pignone1=0;
		corona1=0;
		impulsiRpm=1;
		impulsi1=49;
		// no break: continues with the channel setup of case 55
	case 55:
		// Codes 62 and 67 also reach this layout after their own input settings; the sprocket
		// indices are zeroed again here.
		valoriMinimiCanali[0]=0.0f;
		valoriMassimiCanali[0]=147.0f;
		nomeCanali[0]="TPS";
		valoriMinimiCanali[6]=0;
		valoriMassimiCanali[6]=147.0f;
		nomeCanali[6]="APS";
		valoriMinimiCanali[7]=0;
		valoriMassimiCanali[7]=1023.0f;
		nomeCanali[7]="TC";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		break;
	// Only pulse counts change for this code; both speed inputs get index 47, written as 48.
	case 57:
		impulsiRpm=0;
		impulsi1=47;
		impulsi2=47;
		pignone1=0;
		corona1=0;
		break;
	case 58:
		valoriMinimiCanali[0]=0.0f;
		valoriMassimiCanali[0]=102.3f;
		nomeCanali[0]="TPS";
		valoriMinimiCanali[4]=0.512f;
		valoriMassimiCanali[4]=1.535f;
		nomeCanali[4]="Lambda";
		valoriMinimiCanali[6]=0.0f;
		valoriMassimiCanali[6]=102.3f;
		nomeCanali[6]="Demand";
		valoriMinimiCanali[7]=0;
		valoriMassimiCanali[7]=1023.0f;
		nomeCanali[7]="LoadCell";
		valoriMinimiCanali[8]=0;
		valoriMassimiCanali[8]=1023.0f;
		nomeCanali[8]="MKL1 Temp";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		break;
	case 59:
		valoriMinimiCanali[0]=0.0f;
		valoriMassimiCanali[0]=102.3f;
		nomeCanali[0]="TPS";
		valoriMinimiCanali[1]=-20.0f;
		valoriMassimiCanali[1]=184.6f;
		nomeCanali[1]="FORK";
		valoriMinimiCanali[2]=-20.0f;
		valoriMassimiCanali[2]=184.6f;
		nomeCanali[2]="SHOCK";
		valoriMinimiCanali[3]=0;
		valoriMassimiCanali[3]=81.84f;
		nomeCanali[3]="BRK F";
		valoriMinimiCanali[4]=0.0f;
		valoriMassimiCanali[4]=4.092f;
		nomeCanali[4]="LAMBDA";
		valoriMinimiCanali[5]=0;
		valoriMassimiCanali[5]=81.84f;
		nomeCanali[5]="BRK R";
		valoriMinimiCanali[6]=0.0f;
		valoriMassimiCanali[6]=102.3f;
		nomeCanali[6]="GAS";
		valoriMinimiCanali[7]=0;
		valoriMassimiCanali[7]=10.23f;
		nomeCanali[7]="OPS";
		valoriMinimiCanali[8]=0.0f;
		valoriMassimiCanali[8]=10.23f;
		nomeCanali[8]="FPS";
		valoriMinimiCanali[9]=-1023.0f;
		valoriMassimiCanali[9]=1023.0f;
		nomeCanali[9]="LOAD CELL";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		break;
	case 60:
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		break;
	case 61:
	case 85:
	case 87:
	case 88:
	case 92:
	case 93:
	case 97:
	case 98:
		valoriMinimiCanali[0]=0.0f;
		valoriMassimiCanali[0]=512.0f;
		nomeCanali[0]="APS";
		valoriMinimiCanali[6]=0.0f;
		valoriMassimiCanali[6]=163.68f;
		nomeCanali[6]="TPS H";
		valoriMinimiCanali[7]=0;
		valoriMassimiCanali[7]=163.68f;
		nomeCanali[7]="TPS V";
		valoriMinimiCanali[8]=0;
		valoriMassimiCanali[8]=1023.0f;
		nomeCanali[8]="TorqueRed S";
		valoriMinimiCanali[9]=0;
		valoriMassimiCanali[9]=1023.0f;
		nomeCanali[9]="TorqueRed F";
		valoriMinimiCanali[10]=-450.0f;
		valoriMassimiCanali[10]=450.0f;
		nomeCanali[10]="Lean Angle";
		valoriMinimiCanali[11]=-450.0f;
		valoriMassimiCanali[11]=450.0f;
		nomeCanali[11]="Pitch Angle";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		
		// The shared layout for these eight codes also presets nine CAN rows, mostly with the
		// value 100.
		canDialog.setCanaleDefault(0,"Clutch status",100,1);
		canDialog.setCanaleDefault(1,"Atm. pressure",100,1);
		canDialog.setCanaleDefault(2,"Fuel alarm",100,1);
		canDialog.setCanaleDefault(3,"Fuel cons.",100,1);
		canDialog.setCanaleDefault(4,"Ax",100,1);
		canDialog.setCanaleDefault(5,"Ay",100,1);
		canDialog.setCanaleDefault(6,"Yaw rate",100,1);
		canDialog.setCanaleDefault(7,"Pitch rate",100,1);
		canDialog.setCanaleDefault(8,"Roll rate",100,1);
		
		break;
	case 66:
		valoriMinimiCanali[0]=0.0f;
		valoriMassimiCanali[0]=123.2f;
		nomeCanali[0]="TPS";
		valoriMinimiCanali[6]=0;
		valoriMassimiCanali[6]=155.0f;
		nomeCanali[6]="APS";
		valoriMinimiCanali[7]=0;
		valoriMassimiCanali[7]=1023.0f;
		nomeCanali[7]="TC";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		break;
	case 70:
		valoriMinimiCanali[0]=0.0f;
		valoriMassimiCanali[0]=161.63f;
		nomeCanali[0]="TPS";
		valoriMinimiCanali[6]=-30;
		valoriMassimiCanali[6]=609.375f;
		nomeCanali[6]="Air Temp.";
		valoriMinimiCanali[7]=0;
		valoriMassimiCanali[7]=509.454f;
		nomeCanali[7]="MAP";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		circonferenza1=1950;
		circonferenza2=1980;
		break;	
	case 71:
		baudCanCB.setSelectedIndex(3);
		valoriMinimiCanali[0]=-10.0f;
		valoriMassimiCanali[0]=92.3f;
		nomeCanali[0]="TPS";
		valoriMinimiCanali[1]=-30.0f;
		valoriMassimiCanali[1]=72.3f;
		nomeCanali[1]="FORK";
		valoriMinimiCanali[2]=-30.0f;
		valoriMassimiCanali[2]=72.3f;
		nomeCanali[2]="SHOCK";
		valoriMinimiCanali[3]=-10.0f;
		valoriMassimiCanali[3]=0.23f;
		nomeCanali[3]="BRK F";
		valoriMinimiCanali[4]=0.0f;
		valoriMassimiCanali[4]=4.092f;
		nomeCanali[4]="LAMBDA";
		valoriMinimiCanali[5]=-10.0f;
		valoriMassimiCanali[5]=0.23f;
		nomeCanali[5]="BRK R";
		valoriMinimiCanali[6]=-10.0f;
		valoriMassimiCanali[6]=92.3f;
		nomeCanali[6]="GAS";
		valoriMinimiCanali[7]=-10.0f;
		valoriMassimiCanali[7]=0.23f;
		nomeCanali[7]="Oil Pressure";
		valoriMinimiCanali[8]=0.0f;
		valoriMassimiCanali[8]=10.23f;
		nomeCanali[8]="FPS";
		valoriMinimiCanali[9]=-1023.0f;
		valoriMassimiCanali[9]=1023.0f;
		nomeCanali[9]="LOAD CELL";
		valoriMinimiCanali[10]=-10.0f;
		valoriMassimiCanali[10]=92.3f;
		nomeCanali[10]="Clutch slip";
		valoriMinimiCanali[11]=0.0f;
		valoriMassimiCanali[11]=1023.0f;
		nomeCanali[11]="Virtual RPM";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		
		canDialog.setCanaleDefault(0,"Drum Volt",100,1);
		canDialog.setCanaleDefault(1,"Ct level",100,1);
		canDialog.setCanaleDefault(2,"Rider demand",100,1);
		canDialog.setCanaleDefault(3,"BAP",100,1);
		canDialog.setCanaleDefault(4,"Speed vehicle",100,1);
		canDialog.setCanaleDefault(5,"Torque rear",100,1);
		canDialog.setCanaleDefault(6,"Lambda Temp",100,1);
		canDialog.setCanaleDefault(7,"Inj corr Lambda",100,1);
		canDialog.setCanaleDefault(8,"Vref1",10,1);
		canDialog.setCanaleDefault(9,"Vref2",10,1);
		canDialog.setCanaleDefault(10,"Lean angle",10,1);
		canDialog.setCanaleDefault(11,"Vert acc",10,1);
		canDialog.setCanaleDefault(12,"Board Temp",10,1);
		canDialog.setCanaleDefault(13,"Stepper count",10,1);
		canDialog.setCanaleDefault(14,"Workmode",10,1);
		
		break;
	case 76:
		valoriMinimiCanali[0]=0.0f;
		valoriMassimiCanali[0]=100.0f;
		nomeCanali[0]="TPS";
		valoriMinimiCanali[6]=-18.0f;
		valoriMassimiCanali[6]=496.0f;
		nomeCanali[6]="APS";
		valoriMinimiCanali[7]=0;
		valoriMassimiCanali[7]=404.34f;
		nomeCanali[7]="TC";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		break;
	case 77:
		baudCanCB.setSelectedIndex(3);
		valoriMinimiCanali[0]=0;
		valoriMassimiCanali[0]=102.3f;
		nomeCanali[0]="TPS";
		valoriMinimiCanali[1]=-20.0f;
		valoriMassimiCanali[1]=184.6f;
		nomeCanali[1]="FORK";
		valoriMinimiCanali[2]=-20.0f;
		valoriMassimiCanali[2]=184.6f;
		nomeCanali[2]="SHOCK";
		valoriMinimiCanali[3]=0;
		valoriMassimiCanali[3]=81.84f;
		nomeCanali[3]="BRK F";
		valoriMinimiCanali[4]=0.0f;
		valoriMassimiCanali[4]=4.092f;
		nomeCanali[4]="LAMBDA";
		valoriMinimiCanali[5]=0;
		valoriMassimiCanali[5]=81.84f;
		nomeCanali[5]="BRK R";
		valoriMinimiCanali[6]=0.0f;
		valoriMassimiCanali[6]=102.3f;
		nomeCanali[6]="GAS";
		valoriMinimiCanali[7]=0;
		valoriMassimiCanali[7]=1023.0f;
		nomeCanali[7]="Cut level";
		valoriMinimiCanali[8]=0.0f;
		valoriMassimiCanali[8]=10.23f;
		nomeCanali[8]="FPS";
		valoriMinimiCanali[9]=-1023.0f;
		valoriMassimiCanali[9]=1023.0f;
		nomeCanali[9]="LOAD CELL";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		break;
	case 78:
		valoriMinimiCanali[0]=0;
		valoriMassimiCanali[0]=102.3f;
		nomeCanali[0]="TPS";
		valoriMinimiCanali[1]=-20.0f;
		valoriMassimiCanali[1]=184.6f;
		nomeCanali[1]="FORK";
		valoriMinimiCanali[2]=-20.0f;
		valoriMassimiCanali[2]=184.6f;
		nomeCanali[2]="SHOCK";
		valoriMinimiCanali[3]=0;
		valoriMassimiCanali[3]=81.84f;
		nomeCanali[3]="BRK F";
		valoriMinimiCanali[4]=0.0f;
		valoriMassimiCanali[4]=4.092f;
		nomeCanali[4]="LAMBDA";
		valoriMinimiCanali[5]=0;
		valoriMassimiCanali[5]=81.84f;
		nomeCanali[5]="BRK R";
		valoriMinimiCanali[6]=0.0f;
		valoriMassimiCanali[6]=102.3f;
		nomeCanali[6]="GAS";
		valoriMinimiCanali[7]=0;
		valoriMassimiCanali[7]=1023.0f;
		nomeCanali[7]="Cut Level";
		valoriMinimiCanali[8]=0.0f;
		valoriMassimiCanali[8]=10.23f;
		nomeCanali[8]="FPS";
		valoriMinimiCanali[9]=-1023.0f;
		valoriMassimiCanali[9]=1023.0f;
		nomeCanali[9]="LOAD CELL";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		break;
	case 80:
		baudCanCB.setSelectedIndex(1);
		valoriMinimiCanali[0]=0.0f;
		valoriMassimiCanali[0]=102.3f;
		nomeCanali[0]="TPS";
		valoriMinimiCanali[4]=0.0f;
		valoriMassimiCanali[4]=102.3f;
		nomeCanali[4]="LAMBDA";
		valoriMinimiCanali[5]=-100.0f;
		valoriMassimiCanali[5]=923.0f;
		nomeCanali[5]="AIR TEMP";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		break;
	case 84:
		baudCanCB.setSelectedIndex(3);
		valoriMinimiCanali[0]=0.0f;
		valoriMassimiCanali[0]=102.3f;
		nomeCanali[0]="APS";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		break;
	case 89:
		valoriMinimiCanali[0]=-20.0f;
		valoriMassimiCanali[0]=82.3f;
		nomeCanali[0]="TPS";
		valoriMinimiCanali[1]=-100.0f;
		valoriMassimiCanali[1]=89.77f;
		nomeCanali[1]="Forcella";
		valoriMinimiCanali[2]=-100.0f;
		valoriMassimiCanali[2]=89.77f;
		nomeCanali[2]="Mono";
		valoriMinimiCanali[3]=-10.0f;
		valoriMassimiCanali[3]=0.23f;
		nomeCanali[3]="Freno ant";
		valoriMinimiCanali[5]=-10.0f;
		valoriMassimiCanali[5]=0.23f;
		nomeCanali[5]="Freno post";
		valoriMinimiCanali[6]=-20.0f;
		valoriMassimiCanali[6]=82.3f;
		nomeCanali[6]="Grip";
		valoriMinimiCanali[7]=-100.0f;
		valoriMassimiCanali[7]=2.3f;
		nomeCanali[7]="Lean angle";
		valoriMinimiCanali[8]=-10.0f;
		valoriMassimiCanali[8]=0.23f;
		nomeCanali[8]="Spare freno ant";
		valoriMinimiCanali[9]=-10.0f;
		valoriMassimiCanali[9]=0.23f;
		nomeCanali[9]="Spare freno post";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		break;
	case 90:
		baudCanCB.setSelectedIndex(3);
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		canDialog.setCanaleDefault(0,"Throttle opening",10,1);
		canDialog.setCanaleDefault(1,"Grip opening",10,1);
		canDialog.setCanaleDefault(2,"Bank angle",10,1);
		canDialog.setCanaleDefault(3,"Pitch angle",10,1);
		canDialog.setCanaleDefault(4,"Relative pich",10,1);
		canDialog.setCanaleDefault(5,"GYXAC",10,1);
		canDialog.setCanaleDefault(6,"STRQTRG",10,1);
		canDialog.setCanaleDefault(7,"Shift drum angle",10,1);
		canDialog.setCanaleDefault(8,"Shift sensor input value",10,1);
		canDialog.setCanaleDefault(9,"AUXAD1",10,1);
		canDialog.setCanaleDefault(10,"AUXAD2",10,1);
		canDialog.setCanaleDefault(11,"AUXAD3",10,1);
		canDialog.setCanaleDefault(12,"AUXAD4",10,1);
		canDialog.setCanaleDefault(13,"Slip percentage",10,1);
		canDialog.setCanaleDefault(14,"target slip percentage",10,1);
		canDialog.setCanaleDefault(15,"Control torque intervener",10,1);
		canDialog.setCanaleDefault(16,"Retard control value",10,1);
		canDialog.setCanaleDefault(17,"Fuel consumption pulse",10,1);
		canDialog.setCanaleDefault(18,"LAF",10,1);
		canDialog.setCanaleDefault(19,"LAFAD",10,1);
		canDialog.setCanaleDefault(20,"MAP sensor value",10,1);
		canDialog.setCanaleDefault(21,"Throttle position",10,1);
		canDialog.setCanaleDefault(22,"Anti jerk control level",100,1);
		canDialog.setCanaleDefault(23,"TC effect level",100,1);
		canDialog.setCanaleDefault(24,"MIL CODE",100,1);
		canDialog.setCanaleDefault(25,"MODE-A",100,1);
		canDialog.setCanaleDefault(26,"MODE-B",100,1);
		canDialog.setCanaleDefault(27,"MODE-TYR",100,1);
		canDialog.setCanaleDefault(28,"FI MODE",100,1);
		canDialog.setCanaleDefault(29,"IG MODE",100,1);
		break;
	case 91:
		baudCanCB.setSelectedIndex(3);
		valoriMinimiCanali[0]=-10.0f;
		valoriMassimiCanali[0]=92.3f;
		nomeCanali[0]="TPS";
		valoriMinimiCanali[1]=-30.0f;
		valoriMassimiCanali[1]=72.3f;
		nomeCanali[1]="FORK";
		valoriMinimiCanali[2]=-30.0f;
		valoriMassimiCanali[2]=72.3f;
		nomeCanali[2]="SHOCK";
		valoriMinimiCanali[3]=-10.0f;
		valoriMassimiCanali[3]=0.23f;
		nomeCanali[3]="BRK F";
		valoriMinimiCanali[4]=0.0f;
		valoriMassimiCanali[4]=4.092f;
		nomeCanali[4]="LAMBDA";
		valoriMinimiCanali[5]=-10.0f;
		valoriMassimiCanali[5]=0.23f;
		nomeCanali[5]="BRK R";
		valoriMinimiCanali[6]=-10.0f;
		valoriMassimiCanali[6]=92.3f;
		nomeCanali[6]="GAS";
		valoriMinimiCanali[7]=-10.0f;
		valoriMassimiCanali[7]=0.23f;
		nomeCanali[7]="Oil Pressure";
		valoriMinimiCanali[8]=0.0f;
		valoriMassimiCanali[8]=102.3f;
		nomeCanali[8]="CUT LEVEL";
		valoriMinimiCanali[9]=-1023.0f;
		valoriMassimiCanali[9]=1023.0f;
		nomeCanali[9]="LOAD CELL";
		valoriMinimiCanali[10]=-10.0f;
		valoriMassimiCanali[10]=92.3f;
		nomeCanali[10]="Clutch slip";
		valoriMinimiCanali[11]=0.0f;
		valoriMassimiCanali[11]=1023.0f;
		nomeCanali[11]="Virtual RPM";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		
		canDialog.setCanaleDefault(0,"Drum Volt",500,1);
		canDialog.setCanaleDefault(1,"Ct level",500,1);
		canDialog.setCanaleDefault(2,"Rider demand",100,1);
		canDialog.setCanaleDefault(3,"BAP",100,1);
		canDialog.setCanaleDefault(4,"Speed vehicle",100,1);
		canDialog.setCanaleDefault(5,"Torque rear",100,1);
		canDialog.setCanaleDefault(6,"Lambda Temp",100,1);
		canDialog.setCanaleDefault(7,"Inj corr Lambda",100,1);
		canDialog.setCanaleDefault(8,"Vref1",10,1);
		canDialog.setCanaleDefault(9,"Vref2",10,1);
		canDialog.setCanaleDefault(10,"Lean angle",10,1);
		canDialog.setCanaleDefault(11,"Vert acc",10,1);
		canDialog.setCanaleDefault(12,"Board Temp",10,1);
		canDialog.setCanaleDefault(13,"Stepper count",10,1);
		canDialog.setCanaleDefault(14,"Workmode",10,1);
		break;
	case 94:
		valoriMinimiCanali[0]=0.0f;
		valoriMassimiCanali[0]=800.0f;
		nomeCanali[0]="GAS";
		break;
	case 95:
		valoriMinimiCanali[0]=-18.74f;
		valoriMassimiCanali[0]=118.2f;
		nomeCanali[0]="GAS";
		valoriMinimiCanali[6]=-18.74f;
		valoriMassimiCanali[6]=118.2f;
		nomeCanali[6]="TPS";
		valoriMinimiCanali[7]=0;
		valoriMassimiCanali[7]=1023.0f;
		nomeCanali[7]="TC WHEELIE";
		canDialog.setCanaleDefault(0,"kqs up working",100,1);
		canDialog.setCanaleDefault(1,"kqs dn working",100,1);
		canDialog.setCanaleDefault(2,"SKTRC working",100,1);
		canDialog.setCanaleDefault(3,"wheelie working",100,1);
		canDialog.setCanaleDefault(4,"Battery voltage",10,1);
		canDialog.setCanaleDefault(5,"Shift sensor voltage",100,1);
		canDialog.setCanaleDefault(6,"Wheelie angle",10,1);
		canDialog.setCanaleDefault(7,"SKTRC active mode",10,1);
		canDialog.setCanaleDefault(8,"SKTRC setting level",10,1);
		canDialog.setCanaleDefault(9,"Wheelie active mode",10,1);
		canDialog.setCanaleDefault(10,"Wheeliw setting level",10,1);
		canDialog.setCanaleDefault(11,"KEBC setting level",10,1);
		break;
	case 96:
		valoriMinimiCanali[0]=-19.76f;
		valoriMassimiCanali[0]=575.0f;
		nomeCanali[0]="TPS";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		break;
	case 99:
		baudCanCB.setSelectedIndex(3);
		valoriMinimiCanali[0]=-10.0f;
		valoriMassimiCanali[0]=92.3f;
		nomeCanali[0]="TPS A";
		valoriMinimiCanali[1]=-30.0f;
		valoriMassimiCanali[1]=72.3f;
		nomeCanali[1]="FORK";
		valoriMinimiCanali[2]=-30.0f;
		valoriMassimiCanali[2]=72.3f;
		nomeCanali[2]="SHOCK";
		valoriMinimiCanali[3]=-10.0f;
		valoriMassimiCanali[3]=0.23f;
		nomeCanali[3]="BRK F";
		valoriMinimiCanali[4]=0.0f;
		valoriMassimiCanali[4]=4.092f;
		nomeCanali[4]="LAMBDA A";
		valoriMinimiCanali[5]=-10.0f;
		valoriMassimiCanali[5]=0.23f;
		nomeCanali[5]="BRK R";
		valoriMinimiCanali[6]=-10.0f;
		valoriMassimiCanali[6]=92.3f;
		nomeCanali[6]="GAS";
		valoriMinimiCanali[7]=-10.0f;
		valoriMassimiCanali[7]=0.23f;
		nomeCanali[7]="Oil Pressure";
		valoriMinimiCanali[8]=0.0f;
		valoriMassimiCanali[8]=10.23f;
		nomeCanali[8]="FPS";
		valoriMinimiCanali[9]=-1023.0f;
		valoriMassimiCanali[9]=1023.0f;
		nomeCanali[9]="LOAD CELL";
		valoriMinimiCanali[10]=-10.0f;
		valoriMassimiCanali[10]=92.3f;
		nomeCanali[10]="TPS B";
		valoriMinimiCanali[11]=0.0f;
		valoriMassimiCanali[11]=4.092f;
		nomeCanali[11]="LAMBDA B";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		
		canDialog.setCanaleDefault(0,"Drum Volt",500,1);
		canDialog.setCanaleDefault(1,"Ct level",500,1);
		canDialog.setCanaleDefault(2,"Rider demand",100,1);
		canDialog.setCanaleDefault(3,"BAP",100,1);
		canDialog.setCanaleDefault(4,"Speed vehicle",100,1);
		canDialog.setCanaleDefault(5,"Torque rear",100,1);
		canDialog.setCanaleDefault(6,"Lambda A corr",100,1);
		canDialog.setCanaleDefault(7,"Lambda B corr",100,1);
		canDialog.setCanaleDefault(8,"Vref1",10,1);
		canDialog.setCanaleDefault(9,"Vref2",10,1);
		canDialog.setCanaleDefault(10,"Lean angle",10,1);
		canDialog.setCanaleDefault(11,"Cut strategy",10,1);
		canDialog.setCanaleDefault(12,"Board Temp",10,1);
		canDialog.setCanaleDefault(13,"Workmode",10,1);
		break;
		
	case 100:
		valoriMinimiCanali[0]=0.0f;
		valoriMassimiCanali[0]=1023.0f;
		nomeCanali[0]="TPS";
		valoriMinimiCanali[7]=0;
		valoriMassimiCanali[7]=102.3f;
		nomeCanali[7]="TC";
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		break;	
	default:
		break;
	}
}
	
	/**
	 * Builds the comma line for one CAN summary channel. Index 0 carries the two baud indices
	 * around the fixed "canaleBase" name, followed by fixed values. Other indices describe row
	 * indiceRiga-1. The field order must match estraiValoriCanali: type, name, frequency, min,
	 * max, sensor type, 4-digit ID, two bytes, mask, division index, sign, multiplex byte,
	 * multiplex value and bus number.
	 */
	public String getRiassuntoCanale(int indiceRiga)//restituisce la stringa di impostazione di un determinato canale
	{
		
		if(indiceRiga==0)//canale CanBase
		{
			// Channel 0 is written as type, name and frequency so the parser finds baudCanCB first
			// and baudCan2CB third; the fixed values after them are not read back.
			String riassunto=getTipoCanaleCan(indiceRiga)+","+"canaleBase"+","+getFrequenza(indiceRiga)+","+
			"0.0"+","+"1023.0"+","+
			"0"+","+
			"000"+","+
			"0"+","+
			"1"+","+
			"1111111111111111"+","+
			"1"+","+
			"0"+","+
			"8"+","+
			"0";
			return riassunto;
		}
		else
		{
			CanTableRow riga=elencoRigheCan.get(indiceRiga-1);
			
			// The ID is zero-padded to four digits, so 5 gives "0005". Min and max hold gain and
			// offset for CAN-type rows, as chosen by getMinimo and getMassimo.
			String riassunto=getTipoCanaleCan(indiceRiga)+","+
			riga.getNome()+","+
			getFrequenza(indiceRiga)+","+
			getMinimo(indiceRiga)+","+
			getMassimo(indiceRiga)+","+
			getTipoSensore(indiceRiga)+","+
			String.format("%04d", riga.getId())+","+//id
			riga.getByte1()+","+
			riga.getByte2()+","+
			riga.getMaschera()+","+
			riga.getIndiceDivisione()+","+
			getSegno(indiceRiga)+","+
			getByteMultiplex(indiceRiga)+","+
			riga.getValoreMultiplex()+","+
			riga.getCan()+",";
			return riassunto;
			
			
			
		}
		
		
	}
	/**
	 * Maps the row's sign text to the sent code: UNSIGNED gives 0, SIGNED8 gives 1, SIGNED16 gives
	 * 2, and any other text gives 0. Callers pass a summary index, so row indice-1 is read.
	 */
	public int getSegno(int indice)
	{
		String segno=elencoRigheCan.get(indice-1).getSegno();
		
		if(segno.startsWith("UNSIGNED"))
		return 0;
		else if(segno.startsWith("SIGNED8"))
		return 1;
		else if(segno.startsWith("SIGNED16"))
		return 2;
		else return 0;

		
	}
	/**
	 * Uses the first character, so "0" to "7" give 0 to 7 and "OFF" gives 8. Anything else gives
	 * 0, the same as byte 0.
	 */
	public int getByteMultiplex(int indice)
	{
		String byteMulti=elencoRigheCan.get(indice-1).getByteMultiplex();
		if(byteMulti.startsWith("0"))
		return 0;
		else if(byteMulti.startsWith("1"))
		return 1;
		else if(byteMulti.startsWith("2"))
		return 2;
		else if(byteMulti.startsWith("3"))
		return 3;
		else if(byteMulti.startsWith("4"))
		return 4;
		else if(byteMulti.startsWith("5"))
		return 5;
		else if(byteMulti.startsWith("6"))
		return 6;
		else if(byteMulti.startsWith("7"))
		return 7;
		else if(byteMulti.startsWith("OFF"))
		return 8;
		else return 0;

		
	}
	/**
	 * Maps the row's sensor text to 0 to 3, with unknown text treated as linear (0).
	 */
	public int getTipoSensore(int indice)
	{

		String tipo=elencoRigheCan.get(indice-1).getTipoSensore();
		
		if(tipo.startsWith("Linear"))
		return 0;
		else if(tipo.startsWith("Parametric A"))
		return 1;
		else if(tipo.startsWith("Parametric B"))
		return 2;
		else if(tipo.startsWith("Parametric C"))
		return 3;
		else return 0;

		
	}
	/**
	 * Inverse of getTipoSensore; codes outside 0 to 3 leave the row unchanged.
	 */
	public void setTipoSensore(int indice,int tipo)
	{

		switch(tipo)
		{
		case 0:elencoRigheCan.get(indice-1).setTipoSensore("Linear");break;
		case 1:elencoRigheCan.get(indice-1).setTipoSensore("Parametric A");break;
		case 2:elencoRigheCan.get(indice-1).setTipoSensore("Parametric B");break;
		case 3:elencoRigheCan.get(indice-1).setTipoSensore("Parametric C");break;
		}
		
	}
	/**
	 * Inverse of getSegno; codes outside 0 to 2 leave the row unchanged.
	 */
	public void setSegno(int indice,int tipo)
	{

		switch(tipo)
		{
		case 0:elencoRigheCan.get(indice-1).setSegno("UNSIGNED");break;
		case 1:elencoRigheCan.get(indice-1).setSegno("SIGNED8");break;
		case 2:elencoRigheCan.get(indice-1).setSegno("SIGNED16");break;
		}
		
	}
	/**
	 * Any bus number other than 2 is stored as bus 1.
	 */
	public void setCan(int indice,int can)
	{

		switch(can)
		{
		case 1:elencoRigheCan.get(indice-1).setCan(1);break;
		case 2:elencoRigheCan.get(indice-1).setCan(2);break;
		default:elencoRigheCan.get(indice-1).setCan(1);break;
		}
		
	}
	/**
	 * Inverse of getByteMultiplex; 8 stores "OFF", and other codes leave the row unchanged.
	 */
	public void setByteMultiplex(int indice,int tipo)
	{

		switch(tipo)
		{
		case 0:elencoRigheCan.get(indice-1).setByteMultiplex("0");break;
		case 1:elencoRigheCan.get(indice-1).setByteMultiplex("1");break;
		case 2:elencoRigheCan.get(indice-1).setByteMultiplex("2");break;
		case 3:elencoRigheCan.get(indice-1).setByteMultiplex("3");break;
		case 4:elencoRigheCan.get(indice-1).setByteMultiplex("4");break;
		case 5:elencoRigheCan.get(indice-1).setByteMultiplex("5");break;
		case 6:elencoRigheCan.get(indice-1).setByteMultiplex("6");break;
		case 7:elencoRigheCan.get(indice-1).setByteMultiplex("7");break;
		case 8:elencoRigheCan.get(indice-1).setByteMultiplex("OFF");break;
		}
		
	}
/**
 * Returns the sent frequency code. Channel 0 carries baudCan2CB's index; rows map 1, 10, 100, 200
 * and 500 to 0 through 4. Any other rate is sent as 1, the code for 10.
 */
public int getFrequenza(int indiceRiga)
{
	
	if(indiceRiga==0)//canale CanBase
	{
		return baudCan2CB.getSelectedIndex();
	}
	else
	{
		int frequenza=elencoRigheCan.get(indiceRiga-1).getFrequenza();
		switch(frequenza)
		{
		case 1:return 0;
		case 10:return 1;
		case 100:return 2;
		case 200:return 3;
		case 500:return 4;
		default:return 1;
		}
	}

	
	
}
/**
 * Inverse of getFrequenza; codes outside 0 to 4 leave the row's rate unchanged.
 */
public void setFrequenza(int indiceRiga,int tipo)
{
	if(indiceRiga==0)//canale CanBase
	{
		baudCan2CB.setSelectedIndex(tipo);
	}
	else
	{
		switch(tipo)
		{
		case 0:elencoRigheCan.get(indiceRiga-1).setFrequenza(1);break;
		case 1:elencoRigheCan.get(indiceRiga-1).setFrequenza(10);break;
		case 2:elencoRigheCan.get(indiceRiga-1).setFrequenza(100);break;
		case 3:elencoRigheCan.get(indiceRiga-1).setFrequenza(200);break;
		case 4:elencoRigheCan.get(indiceRiga-1).setFrequenza(500);break;
		
		}
	}

	
	
}

/**
 * Returns the sent type code. Channel 0 gives baudCanCB's index. Reserved rows (1 to 7) give 0 for
 * "Default", 2 for "Can Bus" and 1 for their named physical input. User rows give 0 when unused, N
 * for "AnalogN", 10 for "Default" and 9 for any other type.
 */
public int getTipoCanaleCan(int indice)
{
	
	if(indice==0)//canale CanBase
	{
		return baudCanCB.getSelectedIndex();
	}
	else if(indice<8)//canali riservati
	{	
		if(elencoRigheCan.get(indice-1).getTipo().equals("Default"))
		{
			return 0;
		}
		else if(elencoRigheCan.get(indice-1).getTipo().equals("Can Bus"))
		{
				return 2;
		}
		else 
		{
			return 1;
		}	
	}	
	else //canali aggiuntivi definibili
	{
		if(elencoRigheCan.get(indice-1).getUsa()==false)
		{
			return 0;
		}
		else if(elencoRigheCan.get(indice-1).getTipo().startsWith("Analog"))
		{
			// Takes the single character after "Analog", so "Analog3" gives 3; only one-digit
			// suffixes parse this way.
			return Integer.valueOf(elencoRigheCan.get(indice-1).getTipo().substring(6,7));
		}
		else //il tipo è di tipo CanBus
		{
			if(elencoRigheCan.get(indice-1).getTipo().equals("Default"))
			{
			return 10;
			}
			else
			{
			return 9;
			}
		}
	}
}
/**
 * Inverse of getTipoCanaleCan. For reserved rows, code 1 sets the input name that fits the row:
 * row 1 is the Rpm input and row 7 the neutral input. For user rows, code 0 marks the row unused
 * and any other code marks it used before setting its type.
 */
public void setTipoCanaleCan(int indice,int tipo)
{
	
	if(indice==0)//canale CanBase
	{
		baudCanCB.setSelectedIndex(tipo);
	}
	else if(indice<8)//canali riservati
	{	
		if(tipo==0)
		{
			elencoRigheCan.get(indice-1).setTipo("Default");
			
			
		}
		if(tipo==1)
		{
			switch(indice)
			{
				case 1:elencoRigheCan.get(indice-1).setTipo("Rpm input");break;
				case 2:elencoRigheCan.get(indice-1).setTipo(Language.string("Ingresso Vel2"));break;
				case 3:elencoRigheCan.get(indice-1).setTipo(Language.string("Ingresso Vel1"));break;
				case 4:elencoRigheCan.get(indice-1).setTipo(Language.string("Ingresso Acqua"));break;
				case 5:elencoRigheCan.get(indice-1).setTipo(Language.string("Ingresso Olio"));break;
				case 6:elencoRigheCan.get(indice-1).setTipo(Language.string("Ingresso Benzina"));break;
				case 7:elencoRigheCan.get(indice-1).setTipo(Language.string("Ingresso Neutro"));break;
				
			}
		}		
		if(tipo==2)
		{
			elencoRigheCan.get(indice-1).setTipo("Can Bus");
		}	
	}	
	else
	{
		if(tipo==0)elencoRigheCan.get(indice-1).setUsa(false);
		else elencoRigheCan.get(indice-1).setUsa(true);
		
		switch(tipo)
		{
			case 1:case 2:case 3:case 4:case 5:
			case 6:case 7:case 8:elencoRigheCan.get(indice-1).setTipo("Analog"+tipo);break;
			case 9:elencoRigheCan.get(indice-1).setTipo("Can Bus");break;
			case 10:elencoRigheCan.get(indice-1).setTipo("Default");break;
			
		}
	}
}
/**
 * CAN-type rows keep the gain in the minimum slot. Reserved rows count as CAN only when their type
 * starts with "Can Bus"; user rows count as CAN whenever the type does not start with "Analog".
 * Index 0 is never passed here, because getRiassuntoCanale handles channel 0 itself.
 */
public float getMinimo(int indice)
{
	if(indice<8)
	{
		if(elencoRigheCan.get(indice-1).getTipo().startsWith("Can Bus"))
		{
			return elencoRigheCan.get(indice-1).getGuadagno();
		}
		else
		{
			return elencoRigheCan.get(indice-1).getMinimo();
		}
	}
	else
	{
		 if(elencoRigheCan.get(indice-1).getTipo().startsWith("Analog"))
		 {
			 return elencoRigheCan.get(indice-1).getMinimo();
		 }
		 else//il tipo è di tipo CanBus
		 {
		 	return elencoRigheCan.get(indice-1).getGuadagno();
		 }

	}
	
}
/**
 * Same rule as getMinimo, with the offset in the maximum slot for CAN-type rows.
 */
public float getMassimo(int indice)
{
	if(indice<8)
	{
		if(elencoRigheCan.get(indice-1).getTipo().startsWith("Can Bus"))
		{
			return elencoRigheCan.get(indice-1).getOffset();
		}
		else
		{
			return elencoRigheCan.get(indice-1).getMassimo();
		}
	}
	else
	{
		 if(elencoRigheCan.get(indice-1).getTipo().startsWith("Analog"))
		 {
			 return elencoRigheCan.get(indice-1).getMassimo();
		 }
		 else//il tipo è di tipo CanBus
		 {
		 	return elencoRigheCan.get(indice-1).getOffset();
		 }

	}
}
/**
 * Type must be set before this call, as estraiValoriCanali does, or the value lands in the wrong
 * slot.
 */
public void setMinimo(int indice,float valore)
{
	if(indice<8)
	{
		if(elencoRigheCan.get(indice-1).getTipo().startsWith("Can Bus"))
		{
			elencoRigheCan.get(indice-1).setGuadagno(valore);
		}
		else
		{
			elencoRigheCan.get(indice-1).setMinimo(valore);
		}
	}
	else
	{
		 if(elencoRigheCan.get(indice-1).getTipo().startsWith("Analog"))
		 {
			 elencoRigheCan.get(indice-1).setMinimo(valore);
		 }
		 else//il tipo è di tipo CanBus
		 {
		 	elencoRigheCan.get(indice-1).setGuadagno(valore);
		 }

	}
}
public void setMassimo(int indice,float valore)
{
	if(indice<8)
	{
		if(elencoRigheCan.get(indice-1).getTipo().startsWith("Can Bus"))
		{
			elencoRigheCan.get(indice-1).setOffset(valore);
		}
		else
		{
			elencoRigheCan.get(indice-1).setMassimo(valore);
		}
	}
	else
	{
		 if(elencoRigheCan.get(indice-1).getTipo().startsWith("Analog"))
		 {
			 elencoRigheCan.get(indice-1).setMassimo(valore);
		 }
		 else//il tipo è di tipo CanBus
		 {
		 	elencoRigheCan.get(indice-1).setOffset(valore);
		 }

	}
}

	/**
	 * Salva i settaggi dei canali CAN
	 */
	public void saveCanFile(String Directorypath, boolean temporaneo) {

	    // With temporaneo true the output goes to a new temp file and the directory is ignored;
	    // otherwise it writes canSettings.cfg in that directory. If creating the temp file fails,
	    // f stays null and the write below fails too.
	    File f = null;
	    if (temporaneo) {
	        try {
	            f = File.createTempFile("temp", ".tmp");
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    } else {
	        f = new File(Directorypath, "canSettings.cfg");
	    }
	    try {
	        PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f)));
	        
	       // One line per summary channel, canale0 to canale135, in the same form that is sent
	       // over USB and WiFi; importaCanSettings reads them by key.
	       for(int i=0; i<136; i++)out.println("canale"+i+"="+getRiassuntoCanale(i));
	        
	       // The formatted fields return their value objects, so the text written is whatever
	       // those objects print, e.g. 0.5.
	       out.println("soglia0="+neutro0TF.getValue());
	       out.println("soglia1="+neutro1TF.getValue());
	       out.println("soglia2="+neutro2TF.getValue());
	       out.println("soglia3="+neutro3TF.getValue());
	       out.println("soglia4="+neutro4TF.getValue());
	       out.println("soglia5="+neutro5TF.getValue());
	       out.println("soglia6="+neutro6TF.getValue());
	    	
	        out.close();
	    } catch (IOException ex) {
	        salvataggioFallito = true;
	        ex.printStackTrace();
	    }


	}
	
	
	/*Dasy2Pro Addictions Parameter*/
	public float convertiMarcia(float dato){
		if(dato == 0)
			return 1;
		
		return 160/dato;
		
		
	}

	/**
	 * Writes conversionSettings.cfg (or a temp file) and returns the same values as one comma line
	 * for USB or WiFi. The line carries more fields than the file, padding zeros and fixed values
	 * included, so that importaConversionWifi can read them at fixed positions. Lines kept in
	 * frasiNonUtilizzate go only to the file.
	 */
	public String saveConversionFile(String Directorypath, boolean temporaneo) 
	{

		String conversionWifi = "ConversionWifiSettings";
				
		File f=null;
				
		if(temporaneo)
		{
			try 
			{
				f = File.createTempFile("temp", ".tmp");
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}

		}
		else
		{
			f = new File(Directorypath, "conversionSettings.cfg");
		}

		
		try
		{
			PrintWriter out = new PrintWriter(new OutputStreamWriter(
					new FileOutputStream(f)));
			
		
			for (int i = 0; i < 10; i++) 
			{
				out.println("I,ANALOG" + (i + 1) + "_MIN="+ valoriMinimiCanali[i]);
				conversionWifi += ","+valoriMinimiCanali[i];
				
				out.println("I,ANALOG" + (i + 1) + "_MAX=" + valoriMassimiCanali[i]);
				conversionWifi += ","+valoriMassimiCanali[i];
				
				out.println("I,ANALOG" + (i + 1) + "_NAM=" + getStringaPulita(nomeCanali[i]));
				conversionWifi += ","+getStringaPulita(nomeCanali[i]);
				
			}
			// Ten zeros occupy slots that importaConversionWifi reads as integers and ignores.
			conversionWifi += ","+0;
			conversionWifi += ","+0;
			conversionWifi += ","+0;
			conversionWifi += ","+0;
			conversionWifi += ","+0;
			conversionWifi += ","+0;
			conversionWifi += ","+0;
			conversionWifi += ","+0;
			conversionWifi += ","+0;
			conversionWifi += ","+0;
			
		
			
			// Gears are written from sixth to first, each through convertiMarcia, so GEARS1 is the
			// sixth gear; importaConversionWifi reads them back in the same order.
			out.println("I,GEARS1="+ convertiMarcia(Float.valueOf(sestaTF.getText())));
			conversionWifi += ","+convertiMarcia(Float.valueOf(sestaTF.getText()));
			out.println("I,GEARS2="+ convertiMarcia(Float.valueOf(quintaTF.getText())));
			conversionWifi += ","+convertiMarcia(Float.valueOf(quintaTF.getText()));
			out.println("I,GEARS3="+ convertiMarcia(Float.valueOf(quartaTF.getText())));
			conversionWifi += ","+convertiMarcia(Float.valueOf(quartaTF.getText()));
			out.println("I,GEARS4="+ convertiMarcia(Float.valueOf(terzaTF.getText())));
			conversionWifi += ","+convertiMarcia(Float.valueOf(terzaTF.getText()));
			out.println("I,GEARS5="+ convertiMarcia(Float.valueOf(secondaTF.getText())));
			conversionWifi += ","+convertiMarcia(Float.valueOf(secondaTF.getText()));
			out.println("I,GEARS6="+ convertiMarcia(Float.valueOf(primaTF.getText())));
			conversionWifi += ","+convertiMarcia(Float.valueOf(primaTF.getText()));
			
			
			// Combo indices go out as values (index + 1), and circumferences as millimetres.
			out.println("I,MOTORE_IMPU=" + (impulsiRpm + 1));
			conversionWifi += ","+(impulsiRpm + 1);
			
			out.println("I,VELOC1_CIRC=" + circonferenza1);
			conversionWifi += ","+circonferenza1;
						
			out.println("I,VELOC1_CORO=" + (corona1+1));
			conversionWifi += ","+(corona1 + 1);
			
			out.println("I,VELOC1_IMPU=" + (impulsi1 + 1));
			conversionWifi += ","+(impulsi1 + 1);
			
			out.println("I,VELOC1_PIGN=" + (pignone1 + 1));
			conversionWifi += ","+(pignone1 + 1);
			
			out.println("I,VELOC2_CIRC=" + circonferenza2);
			conversionWifi += ","+circonferenza2;
			
			out.println("I,VELOC2_CORO=" + (corona2+1));
			conversionWifi += ","+(corona2 + 1);
			
			out.println("I,VELOC2_IMPU=" + (impulsi2 + 1));
			conversionWifi += ","+(impulsi2 + 1);
			
			out.println("I,VELOC2_PIGN=" + (pignone2 + 1));
			conversionWifi += ","+(pignone2 + 1);
			
			// Stores getTipoMoto's code rather than the configuration code; imports map it back
			// through getIndiceMoto.
			int tipoMoto = getTipoMoto(motoCB.getSelectedIndex());
			out.println("I,PEDERCINI=0");
			conversionWifi += ","+0;
			out.println("I,TIPO_SENSORE_ACQUA=" + tipoMoto);
			conversionWifi += ","+tipoMoto;
			
			// These eleven values (two 0s, three 512s, the threshold, five 0s) fill the eleven
			// slots importaConversionWifi reads and ignores after the vehicle code.
			int b=0;
			out.println("I,STECHIO_ATTIVA=0");
			conversionWifi += ","+b;
			conversionWifi += ","+b;
			
			b=512;
			conversionWifi += ","+b;
			conversionWifi += ","+b;
			conversionWifi += ","+b;
			float temperatura = 512.0F;
			out.println("I,SOGLIA_TEMP="+temperatura);
			conversionWifi += ","+temperatura;
			
			b=0;
			conversionWifi += ","+b;
			conversionWifi += ","+b;
			conversionWifi += ","+b;
			conversionWifi += ","+b;
			conversionWifi += ","+b;
			
			
			//scrittura valoriMinimiCanali,valoriMassimiCanali,nomeCanali per canali 11 e 12
			for (int i = 10; i < 12; i++) 
			{
				out.println("I,ANALOG" + (i + 1) + "_MIN="+ valoriMinimiCanali[i]);
				conversionWifi += ","+valoriMinimiCanali[i];
				
				out.println("I,ANALOG" + (i + 1) + "_MAX=" + valoriMassimiCanali[i]);
				conversionWifi += ","+valoriMassimiCanali[i];
				
				out.println("I,ANALOG" + (i + 1) + "_NAM=" + getStringaPulita(nomeCanali[i]));
				conversionWifi += ","+getStringaPulita(nomeCanali[i]);
				
			}
			
		
			
			conversionWifi += ","+0;
			conversionWifi += ","+0;
			//for che inizializza i parametri per i 12  canali
			for (int i = 0; i < 12; i++) 
			{
				conversionWifi += ","+0+"";
				conversionWifi += ","+"000"+"";
				conversionWifi += ","+0+"";
				conversionWifi += ","+0+"";
				conversionWifi += ","+"1111111111111111"+"";
				conversionWifi += ","+0+"";
				
			}
			
			//scrittura tipo sensore sui vari canali
			for (int i = 0; i < 10; i++) 
			{
				out.println("P,SENSOR-" + i + "="+ tipoSensoreCanali[i]);
				conversionWifi += ","+tipoSensoreCanali[i];
			}
			
			//A B C
			for (int i = 0; i < 10; i++) 
			{
				out.println(i + ",SENSOR_A=" + sensoreA[i]);
				conversionWifi += ","+sensoreA[i]+"";
				out.println(i + ",SENSOR_B=" + sensoreB[i]);
				conversionWifi += ","+sensoreB[i]+"";
				out.println(i + ",SENSOR_C=" + sensoreC[i]);
				conversionWifi += ","+sensoreC[i]+"";
			}
			
			//scrive i numeri
			out.println("NUMERO_SENSOR_A=" + numeroA);
			conversionWifi += ","+numeroA;
			out.println("NUMERO_SENSOR_B=" + numeroB);
			conversionWifi += ","+numeroB;
			out.println("NUMERO_SENSOR_C=" + numeroC);
			conversionWifi += ","+numeroC;
			conversionWifi += ","+0;
			
			//fill the remaining slots
			for(int i=0; i< 128;i++)
			{
				conversionWifi += ","+0;
			}
			
			conversionWifi += ",";
			
			// Lines the import did not recognise are written back as they were read.
			for (int i = 0; i < frasiNonUtilizzate.size(); i++) 
			{
				out.println(frasiNonUtilizzate.get(i));
			}
			
			out.close();

		}
		
		catch (IOException ex)
		{
			salvataggioFallito =true;
			ex.printStackTrace();
		}
		
		
		
		return conversionWifi;

	}
	
	/**
	 * Writes only standByTime to the file, but returns a line with fixed zeros around it.
	 * importaOpzioniWifi takes the fifth token as the standby index, so the three leading zeros
	 * must stay.
	 */
	public String saveOpzioniFile(String Directorypath, boolean temporaneo)
	{
		String opzioniWifi = "OptionWifiSettings";
		
		File f=null;

		if(temporaneo)
		{
			try 
			{
				f = File.createTempFile("temp", ".tmp");
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		else
		{
			f= new File(Directorypath, "opzioniSettings.cfg");
		}

		try 
		{
			PrintWriter out = new PrintWriter(new OutputStreamWriter(
					new FileOutputStream(f)));
			
			opzioniWifi += ","+0;
			opzioniWifi += ","+0;
			opzioniWifi += ","+0;
			
			
			out.println("standByTime=" + standCB.getSelectedIndex());
			opzioniWifi += ","+standCB.getSelectedIndex();
			
			opzioniWifi += ","+0;
			opzioniWifi += ","+0;
			opzioniWifi += ","+0;
			opzioniWifi += ","+0;

			int modalita =0;
			
			
			
			opzioniWifi += ","+modalita+",";
			
			out.close();
		}

		catch (IOException ex) 
		{
			salvataggioFallito = true;
			ex.printStackTrace();
		}
		
		return opzioniWifi;

	}



	 
    


	/**
	 * Writes acquisitionSettings.cfg (or a temp file) and returns the matching comma line. Its
	 * token order is what importaAcquisizioniWifi reads: frequency, autostart, two flags, minimum
	 * speed, network name, password, prefix, three flags, WiFi state, then the TPMS IDs, slots,
	 * hotspot fields and storage mode.
	 */
	public String  saveAcquisitionFile(String Directorypath,boolean temporaneo){
		String acquisizioneWifi="AcquisitionWifiSettings";
		java.io.File f= null;

		if (temporaneo==true){
			try{
				f= java.io.File.createTempFile("temp", ".tmp");
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}else{
			f=new java.io.File(Directorypath,"acquisitionSettings.cfg");
		}
		try {

			java.io.PrintWriter out = new java.io.PrintWriter(
					new java.io.OutputStreamWriter(new java.io.FileOutputStream(f)));

			int frequency = 0;


			frequency = getFrequencyCombo();


			// Marker tokens carried as-is; the reader skips them by position.
			acquisizioneWifi+=","+"XXXXXXXXXXXX";
			out.println("acquisitionFrequency=" + frequency);
			acquisizioneWifi+=","+frequency;


			out.println("autoStartCriteria=" + canaleStartCB.getSelectedIndex());
			acquisizioneWifi+=","+canaleStartCB.getSelectedIndex();


			out.println("calibrazione=0");

			out.println("compresso=0");

			int specchio = 0;
		
			out.println("flipVideoActive=" + specchio);
			acquisizioneWifi+=","+specchio;

			int gopro = 0;

			out.println("goProActive=" + gopro);
			acquisizioneWifi+=","+gopro;

			// Minimum speed is sent as km/h, index*5+10, so index 2 goes out as 20.
			out.println("minSpeed=" + ((velMinCB.getSelectedIndex() * 5) + 10));
			acquisizioneWifi+=","+((velMinCB.getSelectedIndex() * 5) + 10);


			// A blank network name or password is sent as a single space, because an empty token
			// between two commas would be dropped by StringTokenizer and shift every later field.
			if (getStringaPulita(rete.getText()).equals("")){
				acquisizioneWifi+=","+" ";
			}else{
				acquisizioneWifi+=","+getStringaPulita(rete.getText());

			}
			out.println("nomeRete=" + getStringaPulita(rete.getText()));
			out.println("password=" + getStringaPulita(password.getText()));
			if (getStringaPulita(password.getText()).equals("")){
				acquisizioneWifi+=","+" ";
			}else{
				acquisizioneWifi+=","+getStringaPulita(password.getText());

			}

			out.println("prefisso=" + getStringaPulita(prefisso.getText()));
			acquisizioneWifi+=","+getStringaPulita(prefisso.getText());

			acquisizioneWifi+=","+1;

			int record =1;

			out.println("recordingActive=" + record);
			acquisizioneWifi+=","+record;

			int video =0;

			out.println("recordingVideoActive=" + video);
			acquisizioneWifi+=","+video;

			int wifi;
			if (wifiON.isSelected()){
				wifi=1;
			}else  {
				wifi=0;
			}
			out.println("wifiActive=" + wifi);
			acquisizioneWifi+=","+wifi;

			// The visible ID fields go out as id1Code/id2Code, followed by all four stored slots
			// for each wheel.
			out.println("id1Code=" +anterioreTF.getText());
			acquisizioneWifi+=","+anterioreTF.getText();


			out.println("id2Code=" + posterioreTF.getText());
			acquisizioneWifi+=","+posterioreTF.getText();

			 
	
			int lapsize=0;	

			out.println("lapsActive=" + lapsize);
			acquisizioneWifi+=","+lapsize;



		
			int lapsPRIV=0;
		
			out.println("lapsPrivati=" + lapsPRIV);
			acquisizioneWifi+=","+lapsPRIV;

			int pit=0;
	
			int tipoBT=0;

			String btNameM=" ";
		
			acquisizioneWifi+=","+btNameM;

			String btNameS=" ";
			
			acquisizioneWifi+=","+btNameS;

			out.println("btActive=" +pit);
			acquisizioneWifi+=","+pit;

			out.println("saturaBT=" +tipoBT);
			acquisizioneWifi+=","+tipoBT;



			acquisizioneWifi+=","+"XXXXXXXXXXXX";

			out.println("id1Code_A=" +idAnteriori[0]);
			acquisizioneWifi+=","+idAnteriori[0];

			out.println("id1Code_B=" +idAnteriori[1]);
			acquisizioneWifi+=","+idAnteriori[1];

			out.println("id1Code_C=" +idAnteriori[2]);
			acquisizioneWifi+=","+idAnteriori[2];

			out.println("id1Code_D=" +idAnteriori[3]);
			acquisizioneWifi+=","+idAnteriori[3];

			out.println("id2Code_A=" +idPosteriori[0]);
			acquisizioneWifi+=","+idPosteriori[0];

			out.println("id2Code_B=" +idPosteriori[1]);
			acquisizioneWifi+=","+idPosteriori[1];

			out.println("id2Code_C=" +idPosteriori[2]);
			acquisizioneWifi+=","+idPosteriori[2];

			out.println("id2Code_D=" +idPosteriori[3]);
			acquisizioneWifi+=","+idPosteriori[3];

			int periodica=0;

			out.println("goProPeriodico=" +periodica);
			acquisizioneWifi+=","+periodica;

			acquisizioneWifi+=","+(1);


			// The active slot indices are read back after the stored IDs, so the importer can fill
			// the ID fields before switching slots.
			out.println("code_corrente_front=" +tpmsAntCB.getSelectedIndex());
			acquisizioneWifi+=","+tpmsAntCB.getSelectedIndex();


			out.println("code_corrente_rear=" +tpmsPostCB.getSelectedIndex());
			acquisizioneWifi+=","+tpmsPostCB.getSelectedIndex();

			int tipoFascia=0;
	

			out.println("tipoFasciaBT=" +tipoFascia);
			acquisizioneWifi+=","+(0);

			if (hotON.isSelected())	{
				out.println("hotspot=1");
				acquisizioneWifi+=","+(1);
			} else {
				out.println("hotspot=0");
				acquisizioneWifi+=","+(0);
			}

			out.println("nomeReteHot=" + getStringaPulita(reteHot.getText()));

			if (getStringaPulita(reteHot.getText()).equals("")){
				acquisizioneWifi+=","+" ";
			}else{
				acquisizioneWifi+=","+getStringaPulita(reteHot.getText());
			}

			out.println("passwordHot=" + getStringaPulita(passwordHot.getText()));

			if (getStringaPulita(passwordHot.getText()).equals("")){
				acquisizioneWifi+=","+" ";
			}else{
				acquisizioneWifi+=","+getStringaPulita(passwordHot.getText());
			}

			out.println("mostraSessioni=" + (0));
			acquisizioneWifi+=","+(0);

			out.println("tipoMemoria=" + salvataggioCB.getSelectedIndex());
			acquisizioneWifi+=","+(salvataggioCB.getSelectedIndex());

			// Trailing comma only; the device's reply appends storage mode, versions and session
			// counts after these fields.
			acquisizioneWifi+=","+"";

			out.close();
		}catch(java.io.IOException ex) {
			salvataggioFallito=true;
			ex.printStackTrace();
		}
		return acquisizioneWifi;
	}
	
    
    
    
    /**
     * Sends all settings over USB. It first copies the visible widgets into the arrays, validates
     * and asks for confirmation. It then writes options, acquisition, conversion, the 136 CAN
     * lines and the gear thresholds, and ends with "SettaggiInviati". Only a reply starting with
     * "SettaggiRicevuti", received within the longer timeout, counts as success and updates the
     * snapshot.
     */
    public void trasmettiUsb(){

		String end=null;

		salvaValoriIngressiCorrenti(indiceAnalogicoPrecedente,indiceDigitalePrecedente);
		salvaValoriTPMS(indiceAnteriorePrecedente,indicePosteriorePrecedente);


		if (!controllaStringhe()) return ;
		if (!controllaValori()) return ;
		int resultSovrascrivo = JOptionPane.showConfirmDialog(this, Language.string("I settaggi del logger verrano sovrascritti. Procedere?"), Language.string("ATTENZIONE"),JOptionPane.YES_NO_OPTION );
		// -1 means the confirm dialog was closed and 1 means NO; both cancel before anything is
		// sent.
		if (resultSovrascrivo==-1 || resultSovrascrivo==1) return;

		salvataggioFallito=false;
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));




		try {
			conn.writeVeloce(saveOpzioniFile(null, true)+"\r");

			conn.writeVeloce(saveAcquisitionFile(null, true)+"\r");

			conn.writeVeloce(saveConversionFile(null, true)+"\r");


			for (int i = 0; i < 136; i++) {
				conn.writeVeloce("CanWifiSettings,"+i+","+getRiassuntoCanale(i)+"\r");

			}

			String marce="MarceWifiSettings,"+neutro0TF.getValue()+","+neutro1TF.getValue()+","+neutro2TF.getValue()+","+neutro3TF.getValue()+","+neutro4TF.getValue()+","+neutro5TF.getValue()+","+neutro6TF.getValue()+",";
			conn.writeVeloce(marce+"\r");


			conn.writeVeloce("SettaggiInviati"+"\r");
			System.out.println("DEBUG: inviati tutti i settaggi, attendo risposta");

			// The device gets a longer timeout to store the settings, and the usual 1000 is
			// restored afterwards.
			conn.setTimeOut(10000);
			end=conn.readLine();
			conn.setTimeOut(1000);

			System.out.println("DEBUG: ricevuto:"+end);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (end ==null || !end.startsWith("SettaggiRicevuti")) {
			salvataggioFallito=true;
		}

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		if (salvataggioFallito==true){
			JOptionPane.showMessageDialog(this, Language.string("Invio non riuscito completamente"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
		}else{
			JOptionPane.showMessageDialog(this, Language.string("Invio completato"), Language.string("INFO"), JOptionPane.INFORMATION_MESSAGE);

			consolidaValoriAttuali(true);
		}
	}
    
   



	/**
	 * Asks the device for its settings and applies each reply line by its header until
	 * "FineSettaggi". It succeeds only if exactly four settings lines arrived and no parser set
	 * salvataggioFallito; on success it updates the snapshot.
	 */
	public void riceviUsb(){
		salvataggioFallito=false;
		int numeroSettaggi=0;
		String end=null;


		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {


			conn.write("RiceviSettaggi"+"\r");
			end=conn.readLine();

			// Raised after the first reply so that combo events fired while lines are applied
			// don't copy widget text back over the imported arrays.
			importazioneInCorso=true;

		while ((end !=null) && (!end.startsWith("FineSettaggi"))) {

				if (end.startsWith("AcquisitionWifiSettings")) {
					System.out.println("DEBUG: AcquisitionWifiSettings ricevuti");
					importaAcquisizioniWifi(end);
					numeroSettaggi++;
				}
				if (end.startsWith("OptionWifiSettings")) {
					System.out.println("DEBUG: OptionWifiSettings ricevute");
					importaOpzioniWifi(end);
					numeroSettaggi++;
				}

				if (end.startsWith("ConversionWifiSettings")) {
					System.out.println("DEBUG: ConversionWifiSettings ricevuti");
					importaConversionWifi(end);
					numeroSettaggi++;
				}


				// The CAN settings arrive as one line holding every channel, so this counts as one
				// of the four expected lines.
				if (end.startsWith("CanWifiSettings")) {
					System.out.println("DEBUG: CanWifiSettings ricevuti");
					importaCanWifi(end);
					numeroSettaggi++;
				}

				end=conn.readLine();


			}

		} catch (IOException e) {
			e.printStackTrace();
			salvataggioFallito=true;
		}

		importazioneInCorso=false;



		// A null end means the terminator never arrived. Each of the four kinds counts once, so a
		// missing or repeated kind also fails.
		if (end ==null || numeroSettaggi !=4) {
			salvataggioFallito=true;
			System.out.println("DEBUG: numero settaggi ricebuti="+numeroSettaggi);
		}
		// Refreshes the widgets from the imported arrays after importazioneInCorso is cleared.
		aggiornaCampi();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		if (salvataggioFallito==true){
			JOptionPane.showMessageDialog(this, Language.string("Ricezione non riuscita completamente"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);

		}else{
			JOptionPane.showMessageDialog(this,   Language.string("Ricezione completata"), Language.string("INFO"), JOptionPane.INFORMATION_MESSAGE);
			consolidaValoriAttuali(true);
		}
		verificaMarce();
	}
	
	

	/**
	 * Skips the header and loads seven thresholds in order, neutral first; a short or non-numeric
	 * line sets salvataggioFallito, and any thresholds already parsed stay applied.
	 */
	public void estraiMarce(String line){
		StringTokenizer st;
		try {
			st = new StringTokenizer(line,",");

			st.nextToken();
			neutro0TF.setValue(Float.valueOf(st.nextToken()));
			neutro1TF.setValue(Float.valueOf(st.nextToken()));
			neutro2TF.setValue(Float.valueOf(st.nextToken()));
			neutro3TF.setValue(Float.valueOf(st.nextToken()));
			neutro4TF.setValue(Float.valueOf(st.nextToken()));
			neutro5TF.setValue(Float.valueOf(st.nextToken()));
			neutro6TF.setValue(Float.valueOf(st.nextToken()));
		} catch (Exception e) {
			salvataggioFallito=true;
			e.printStackTrace();
		}
	}
	
	 
	/**
	 * Parses one channel line into the CAN table. With estraiNumero the first token is the channel
	 * index (the WiFi and USB form); otherwise the caller passes it from the file key. Channel 0
	 * sets the two baud combos. Other channels fill row index-1, with optional sign, multiplex and
	 * bus fields at the end. Any parse error sets salvataggioFallito.
	 */
	public void estraiValoriCanali(String line,int index,boolean estraiNumero){

	  	
	  	  int indice=index;
	  	 StringTokenizer st;
	     try {
	  		 st = new StringTokenizer(line, ",");
	     
	          if ( estraiNumero) {
	     		 String campo = st.nextToken();
	     		 indice = Integer.valueOf(campo);
	          }
	     	  // channel 0 carries the baud rates of the two CAN buses
	     	  if (indice==0) {
	     		 	baudCanCB.setSelectedIndex(Integer.valueOf(st.nextToken()));
	     		 	st.nextToken(); //salta
	     		 	baudCan2CB.setSelectedIndex(Integer.valueOf(st.nextToken()));
	     	  } else {
	     		 	// Type is applied first because setMinimo and setMassimo choose between
	     		 	// min/max and gain/offset from it.
	     		 	setTipoCanaleCan(indice, Integer.valueOf(st.nextToken()));
	     		 	elencoRigheCan.get(indice-1).setNome(st.nextToken());
	     		 	
	     		    String campo = st.nextToken();
	     		   setFrequenza(indice,Integer.valueOf(campo));
	     
	     		    setMinimo(indice,Float.valueOf(st.nextToken()));
	     		    setMassimo(indice,Float.valueOf(st.nextToken()));
	     		    campo = st.nextToken();
	     		   setTipoSensore(indice, Integer.valueOf(campo));
	     		     campo = st.nextToken();
	     		     elencoRigheCan.get(indice-1).setId(Integer.valueOf(campo));
	     		    campo = st.nextToken();
	     		    elencoRigheCan.get(indice-1).setByte1(Integer.valueOf(campo));
	     		    campo = st.nextToken();
	     		    elencoRigheCan.get(indice-1).setByte2(Integer.valueOf(campo));
	     		    //set maschera
	     		   elencoRigheCan.get(indice-1).setMaschera(st.nextToken());
	     		   campo = st.nextToken();
	     		   // The division factor is sent as a power-of-two exponent, so 3 becomes 8, the
	     		   // inverse of getIndiceDivisione in the summary.
	     		   elencoRigheCan.get(indice-1).setDivisione((int) Math.pow(2.0, Integer.valueOf(campo)));
	     		   
	     		    // Older lines may end before the sign and multiplex fields, and before the bus
	     		    // number; those values then stay as they were.
	     		    if (st.hasMoreTokens()) {
	     		       	campo = st.nextToken();
	     		       	setSegno(indice, Integer.valueOf(campo));
	     		 
	     		       	campo = st.nextToken();
	     		    	setByteMultiplex(indice,Integer.valueOf(campo));
	     		       	campo = st.nextToken();
	     	    		elencoRigheCan.get(indice-1).setValoreMultiplex(Integer.valueOf(campo));
	     		       	
	     		     }
	     		     if  (st.hasMoreTokens()) {
	     		    
	     		    	campo = st.nextToken();
	     		    	setCan(indice, Integer.valueOf(campo));
	     		     } 
	     		    
	     	  }
		} catch (Exception e1) {
			salvataggioFallito=true;
			e1.printStackTrace();
		}
	  	  
	}
	  	 
	
	/**
	 * The CAN reply is one line of semicolon-separated channel entries after a header, each in
	 * estraiValoriCanali's indexed form. Up to 136 entries are read, then an optional
	 * gear-threshold entry.
	 */
	public void importaCanWifi(String line){

		try {
			StringTokenizer st= new StringTokenizer(line,";");
			st.nextToken();

			for (int i = 0; i < 136; i++) {
				if (st.hasMoreTokens()) {
					estraiValoriCanali(st.nextToken(),0, true);
				}
			}

			// Rows 0 to 2 always take the acquisition frequency, 10 or 100, overriding any rate
			// that was just imported.
			elencoRigheCan.get(0).setFrequenza(getFrequencyCombo());
			elencoRigheCan.get(1).setFrequenza(getFrequencyCombo());
			elencoRigheCan.get(2).setFrequenza(getFrequencyCombo());
			if (st.hasMoreTokens()) {
				estraiMarce(st.nextToken());
			}





		} catch (Exception e1) {
			salvataggioFallito=true;
			e1.printStackTrace();
		}
	}

	/**
	 * Reads the CAN settings file as key=value lines: canaleN lines go to estraiValoriCanali and
	 * sogliaN lines to the threshold fields. Empty lines and lines without a value are skipped,
	 * and a missing file leaves everything unchanged.
	 */
	public void importaCanSettings(String Directorypath) {
		File f = new File(Directorypath, "CanSettings.cfg");
		if (f.exists() == false) {
			return;
		}
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.isEmpty()) {
					continue;
				}
				StringTokenizer st = new StringTokenizer(line, "=");
				String campo = st.nextToken();
				if (st.hasMoreTokens() == false) {
					continue;
				}
				String valore = st.nextToken();
				if (campo.startsWith("canale")) {
					int numero = Integer.valueOf(campo.substring(6));
					estraiValoriCanali(valore, numero, false);
				}
				if (campo.startsWith("soglia")) {
					// Only the single digit after "soglia" is read, which covers soglia0 to
					// soglia6.
					int numero = Integer.valueOf(campo.substring(6, 7));
					switch (numero) {
					case 0:
						neutro0TF.setValue(Float.valueOf(valore));
						break;
					case 1:
						neutro1TF.setValue(Float.valueOf(valore));
						break;
					case 2:
						neutro2TF.setValue(Float.valueOf(valore));
						break;
					case 3:
						neutro3TF.setValue(Float.valueOf(valore));
						break;
					case 4:
						neutro4TF.setValue(Float.valueOf(valore));
						break;
					case 5:
						neutro5TF.setValue(Float.valueOf(valore));
						break;
					case 6:
						neutro6TF.setValue(Float.valueOf(valore));
						break;
					}
				}
				// Reapplied after every line, so the acquisition frequency wins over any rate read
				// for the first three rows.
				elencoRigheCan.get(0).setFrequenza(getFrequencyCombo());
				elencoRigheCan.get(1).setFrequenza(getFrequencyCombo());
				elencoRigheCan.get(2).setFrequenza(getFrequencyCombo());
			}
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the conversion line in saveConversionFile's order: 10 channel triples, ignored
	 * integers, six gears, pulse and sprocket values, then the vehicle code. An optional tail
	 * follows with channels 11 and 12, sensor types, calibration points and filler. A failure in
	 * the fixed part sets salvataggioFallito; a failure in the tail sets it only if its first
	 * field was empty.
	 */
	public void importaConversionWifi(String line) {
		boolean pedercini = false;
		try {
			StringTokenizer st = new StringTokenizer(line, ",");
			String campo = st.nextToken();
			for (int i = 0; i < 10; i++) {
				campo = st.nextToken(); // MinValore
				Float numeroFloat = Float.valueOf(campo);
				valoriMinimiCanali[i] = numeroFloat;

				campo = st.nextToken();// MaxValore
				numeroFloat = Float.valueOf(campo);
				valoriMassimiCanali[i] = numeroFloat;

				campo = st.nextToken();// NOME
				// Names are re-padded to the 10-character mask width.
				nomeCanali[i] = getStringImportata(campo, 10);
			}
			// valori letti ma non utilizzati
			campo = st.nextToken();
			int numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			// marce, dalla sesta alla prima
			campo = st.nextToken(); // GEARS1
			Float numeroFloat = Float.valueOf(campo);
			sestaTF.setValue(convertiMarcia(numeroFloat));
			campo = st.nextToken(); // GEARS2
			numeroFloat = Float.valueOf(campo);
			quintaTF.setValue(convertiMarcia(numeroFloat));
			campo = st.nextToken(); // GEARS3
			numeroFloat = Float.valueOf(campo);
			quartaTF.setValue(convertiMarcia(numeroFloat));
			campo = st.nextToken(); // GEARS4
			numeroFloat = Float.valueOf(campo);
			terzaTF.setValue(convertiMarcia(numeroFloat));
			campo = st.nextToken(); // GEARS5
			numeroFloat = Float.valueOf(campo);
			secondaTF.setValue(convertiMarcia(numeroFloat));
			campo = st.nextToken(); // GEARS6
			numeroFloat = Float.valueOf(campo);
			primaTF.setValue(convertiMarcia(numeroFloat));
			campo = st.nextToken(); // MOTORE_IMPU
			numeroFloat = Float.valueOf(campo);
			// A pulse value of 0.5 is treated as 1, which gives impulsiRpm index 0; any other
			// value is truncated, then decremented to an index.
			if (numeroFloat.floatValue() == 0.5) {
				numeroFloat = 1f;
			}
			impulsiRpm = ((int) numeroFloat.floatValue()) - 1;
			campo = st.nextToken(); // VELOC1_CIRC
			numero = Integer.valueOf(campo);
			circonferenza1 = numero;
			campo = st.nextToken(); // VELOC1_CORO
			numero = Integer.valueOf(campo);
			corona1 = numero - 1;
			campo = st.nextToken(); // VELOC1_IMPU
			numero = Integer.valueOf(campo);
			impulsi1 = numero - 1;
			campo = st.nextToken(); // VELOC1_PIGN
			numero = Integer.valueOf(campo);
			pignone1 = numero - 1;
			campo = st.nextToken(); // VELOC2_CIRC
			numero = Integer.valueOf(campo);
			circonferenza2 = numero;
			campo = st.nextToken(); // VELOC2_CORO
			numero = Integer.valueOf(campo);
			corona2 = numero - 1;
			campo = st.nextToken(); // VELOC2_IMPU
			numero = Integer.valueOf(campo);
			impulsi2 = numero - 1;
			campo = st.nextToken(); // VELOC2_PIGN
			numero = Integer.valueOf(campo);
			pignone2 = numero - 1;
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			// Raised before the vehicle is selected, so the motoCB event doesn't apply a preset
			// over the values just read; it is cleared when parsing finishes or fails.
			ripristinoInCorso = true;
			campo = st.nextToken();// TIPO_SENSORE_ACQUA
			numero = Integer.valueOf(campo);
			ripristinoInCorso = true;
			// Selects the lowest index with this code; the code written by saveConversionFile
			// comes from getTipoMoto.
			motoCB.setSelectedIndex(getIndiceMoto(numero));
			// valori letti ma non utilizzati
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numeroFloat = Float.valueOf(campo);
			campo = st.nextToken();
			numeroFloat = Float.valueOf(campo);
			campo = st.nextToken();
			numeroFloat = Float.valueOf(campo);
			campo = st.nextToken();
			numeroFloat = Float.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			campo = st.nextToken();
			numero = Integer.valueOf(campo);
			boolean primoCampoVuoto = false;

			// campi opzionali: possono mancare nelle righe più corte
			try {
				// Older lines end here; the tail is read only when tokens remain.
				if (st.hasMoreTokens()) {
					for (int i = 10; i < 12; i++) {
						campo = st.nextToken(); // MinValore
						if (campo.isEmpty()) {
							primoCampoVuoto = true;
						}
						numeroFloat = Float.valueOf(campo);
						valoriMinimiCanali[i] = numeroFloat;

						campo = st.nextToken();// MaxValore
						numeroFloat = Float.valueOf(campo);
						valoriMassimiCanali[i] = numeroFloat;

						campo = st.nextToken();// NOME
						nomeCanali[i] = getStringImportata(campo, 10);
					}
					campo = st.nextToken();
					numero = Integer.valueOf(campo);
					campo = st.nextToken();
					numero = Integer.valueOf(campo);

					// Twelve six-field channel blocks, read and discarded; two of each six are
					// taken as text, matching the "000" and bit-string fields written on save.
					for (int i = 0; i < 12; i++) {
						campo = st.nextToken();
						numero = Integer.valueOf(campo);
						campo = st.nextToken();
						campo = st.nextToken();
						numero = Integer.valueOf(campo);
						campo = st.nextToken();
						numero = Integer.valueOf(campo);
						campo = st.nextToken();
						campo = st.nextToken();
						numero = Integer.valueOf(campo);
					}
				}
				if (st.hasMoreTokens()) {
					for (int i = 0; i < 10; i++) {
						campo = st.nextToken();
						numero = Integer.valueOf(campo);
						tipoSensoreCanali[i] = numero; // tipo Sensore
					}
					for (int i = 0; i < 10; i++) {
						campo = st.nextToken(); // sA
						numeroFloat = Float.valueOf(campo);
						sensoreA[i] = numeroFloat;
						campo = st.nextToken(); // sB
						numeroFloat = Float.valueOf(campo);
						sensoreB[i] = numeroFloat;
						campo = st.nextToken(); // sC
						numeroFloat = Float.valueOf(campo);
						sensoreC[i] = numeroFloat;
					}
					campo = st.nextToken(); // nA
					numero = Integer.valueOf(campo);
					numeroA = numero;
					campo = st.nextToken(); // nB
					numero = Integer.valueOf(campo);
					numeroB = numero;
					campo = st.nextToken(); // nC
					numero = Integer.valueOf(campo);
					numeroC = numero;
					campo = st.nextToken();
					numero = Integer.valueOf(campo);
				}

				// Up to 128 trailing values are consumed and ignored, stopping early if the line
				// ends.
				if (st.hasMoreTokens()) {
					for (int i = 0; i < 128; i++) {
						if (st.hasMoreTokens() == false) {
							break;
						}
						campo = st.nextToken();
						numero = Integer.valueOf(campo);
					}
				}
			} catch (Exception e) {
				if (primoCampoVuoto) {
					salvataggioFallito = true;
				}
			}
			ripristinoInCorso = false;
		} catch (Exception e) {
			salvataggioFallito = true;
			ripristinoInCorso = false;
			e.printStackTrace();
		}
	}

	/**
	 * Reads conversionSettings.cfg line by line as key=value. The pulse, sprocket, circumference,
	 * gear, vehicle, channel and calibration keys update the fields; every other line is kept in
	 * frasiNonUtilizzate for export. The keys are tested in this else-if order.
	 */
	public void importaConversion(String Directorypath) {
		File f = new File(Directorypath, "conversionSettings.cfg");
		if (f.exists() == false) {
			return;
		}
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line;
			boolean pedercini = false;
			while ((line = in.readLine()) != null) {
				if (line.isEmpty()) {
					continue;
				}
				StringTokenizer st = new StringTokenizer(line, "=");
				String campo = st.nextToken();
				if (st.hasMoreTokens() == false) {
					continue;
				}
				String valore = st.nextToken();
				if (campo.startsWith("I,VELOC2_PIGN")) {
					int numero = Integer.valueOf(valore);
					pignone2 = numero - 1;
				} else if (campo.startsWith("I,VELOC2_IMPU")) {
					int numero = Integer.valueOf(valore);
					impulsi2 = numero - 1;
				} else if (campo.startsWith("I,VELOC2_CORO")) {
					int numero = Integer.valueOf(valore);
					corona2 = numero - 1;
				} else if (campo.startsWith("I,VELOC2_CIRC")) {
					int numero = Integer.valueOf(valore);
					circonferenza2 = numero;
				} else if (campo.startsWith("I,VELOC1_PIGN")) {
					int numero = Integer.valueOf(valore);
					pignone1 = numero - 1;
				} else if (campo.startsWith("I,VELOC1_IMPU")) {
					int numero = Integer.valueOf(valore);
					impulsi1 = numero - 1;
				} else if (campo.startsWith("I,VELOC1_CORO")) {
					int numero = Integer.valueOf(valore);
					corona1 = numero - 1;
				} else if (campo.startsWith("I,VELOC1_CIRC")) {
					int numero = Integer.valueOf(valore);
					circonferenza1 = numero;
				} else if (campo.startsWith("I,MOTORE_IMPU")) {
					Float numero = Float.valueOf(valore);
					// As in the WiFi form, 0.5 counts as one pulse, so impulsiRpm becomes 0.
					if (numero == 0.5) {
						numero = 1f;
					}
					impulsiRpm = ((int) numero.floatValue()) - 1;
				} else if (campo.startsWith("I,GEARS1")) {
					Float numero = Float.valueOf(valore);
					sestaTF.setValue(convertiMarcia(numero));
				} else if (campo.startsWith("I,GEARS2")) {
					Float numero = Float.valueOf(valore);
					quintaTF.setValue(convertiMarcia(numero));
				} else if (campo.startsWith("I,GEARS3")) {
					Float numero = Float.valueOf(valore);
					quartaTF.setValue(convertiMarcia(numero));
				} else if (campo.startsWith("I,GEARS4")) {
					Float numero = Float.valueOf(valore);
					terzaTF.setValue(convertiMarcia(numero));
				} else if (campo.startsWith("I,GEARS5")) {
					Float numero = Float.valueOf(valore);
					secondaTF.setValue(convertiMarcia(numero));
				} else if (campo.startsWith("I,GEARS6")) {
					Float numero = Float.valueOf(valore);
					primaTF.setValue(convertiMarcia(numero));
				} else if (campo.startsWith("I,TIPO_SENSORE_ACQUA")) {
					int numero = Integer.valueOf(valore);
					// Raised before selecting the vehicle so its preset isn't applied; it is
					// lowered after the whole file is read.
					ripristinoInCorso = true;
					motoCB.setSelectedIndex(getIndiceMoto(numero));
				} else if (campo.startsWith("I,ANALOG")) {
					// "I,ANALOG10_MIN" splits on "_" into "I,ANALOG10" and "MIN"; dropping the
					// first 8 characters leaves "10", which is stored at array index 9.
					StringTokenizer st2 = new StringTokenizer(campo, "_");
					String funzione = st2.nextToken();
					funzione = funzione.substring(8, funzione.length());
					int numeroCanale = Integer.valueOf(funzione);
					String canale = st2.nextToken();
					if (canale.startsWith("MAX")) {
						Float numero = Float.valueOf(valore);
						valoriMassimiCanali[numeroCanale - 1] = numero;
					}
					if (canale.startsWith("MIN")) {
						Float numero = Float.valueOf(valore);
						valoriMinimiCanali[numeroCanale - 1] = numero;
					}
					if (canale.startsWith("NAM")) {
						nomeCanali[numeroCanale - 1] = getStringImportata(valore, 10);
					}
				} else if (campo.startsWith("P,SENSOR-")) {
					campo = campo.substring(9, campo.length());
					int numeroCanale = Integer.valueOf(campo);
					int numero = Integer.valueOf(valore);
					tipoSensoreCanali[numeroCanale] = numero; // tipo Sensore
				} else if (campo.length() > 2 && campo.substring(2).startsWith("SENSOR_A")) {
					// il primo carattere è il numero del canale
					campo = campo.substring(0, 1);
					int numeroCanale = Integer.valueOf(campo);
					double numero = Double.valueOf(valore);
					sensoreA[numeroCanale] = numero;
				} else if (campo.length() > 2 && campo.substring(2).startsWith("SENSOR_B")) {
					campo = campo.substring(0, 1);
					int numeroCanale = Integer.valueOf(campo);
					double numero = Double.valueOf(valore);
					sensoreB[numeroCanale] = numero;
				} else if (campo.length() > 2 && campo.substring(2).startsWith("SENSOR_C")) {
					campo = campo.substring(0, 1);
					int numeroCanale = Integer.valueOf(campo);
					double numero = Double.valueOf(valore);
					sensoreC[numeroCanale] = numero;
				} else if (campo.startsWith("NUMERO_SENSOR_A")) {
					int numero = Integer.valueOf(valore);
					numeroA = numero;
				} else if (campo.startsWith("NUMERO_SENSOR_B")) {
					int numero = Integer.valueOf(valore);
					numeroB = numero;
				} else if (campo.startsWith("NUMERO_SENSOR_C")) {
					int numero = Integer.valueOf(valore);
					numeroC = numero;
				} else {

					frasiNonUtilizzate.addElement(line);
				}
			}
			ripristinoInCorso = false;
			in.close();
		} catch (IOException ex) {
			ripristinoInCorso = false;
			ex.printStackTrace();
		}
	}

	// *********************************************************************//
	// ************************* IMPORTAZIONE DEI FILE *********************//
	// *********************************************************************//

	public void importaAcquisizioniWifi(String line) {
		// Reads the acquisition line at fixed positions matching saveAcquisitionFile. Each
		// optional group is read only if tokens remain, so shorter replies still load the base
		// fields. Versions and session counts appear only in device replies. Any parse error sets
		// salvataggioFallito and leaves the values read so far in place.
		try {
			StringTokenizer st = new StringTokenizer(line, ",");

			String campo = st.nextToken();
			campo = st.nextToken();

			// Carico la frequenza di acquisizione
			campo = st.nextToken();
			int numero = Integer.valueOf(campo).intValue();
			setFrequencyCombo(numero);

			// Carico il criterio di Start
			campo = st.nextToken();
			numero = Integer.valueOf(campo).intValue();
			canaleStartCB.setSelectedIndex(numero);

			campo = st.nextToken();
			numero = Integer.valueOf(campo).intValue();

			campo = st.nextToken();
			numero = Integer.valueOf(campo).intValue();

			// Carico velocità minima
			campo = st.nextToken();
			numero = Integer.valueOf(campo).intValue();
			// Converts km/h back to a combo index: 20 gives (20-10)/5 = 2.
			velMinCB.setSelectedIndex((numero - 10) / 5);

			// Carico il nome della rete
			campo = st.nextToken();
			// Network fields are padded to their 20-character mask; a single-space token becomes
			// 20 spaces.
			rete.setText(getStringImportata(campo, 20));

			// Carico la password
			campo = st.nextToken();
			password.setText(getStringImportata(campo, 20));

			campo = st.nextToken();
			prefisso.setText(getStringImportata(campo, 10));

			campo = st.nextToken();
			numero = Integer.valueOf(campo).intValue();
			campo = st.nextToken();
			numero = Integer.valueOf(campo).intValue();
			campo = st.nextToken();
			numero = Integer.valueOf(campo).intValue();

			// Carico wifi attivo
			campo = st.nextToken();
			numero = Integer.valueOf(campo).intValue();

			if (numero == 1)
				wifiON.setSelected(true);
			else
				wifiOFF.setSelected(true);

			if (st.hasMoreTokens()) {

				campo = st.nextToken();
				campo = st.nextToken();
				campo = st.nextToken();
				numero = Integer.valueOf(campo).intValue();
				campo = st.nextToken();
				numero = Integer.valueOf(campo).intValue();

				campo = st.nextToken();
				campo = st.nextToken();
				campo = st.nextToken();
				numero = Integer.valueOf(campo).intValue();
				campo = st.nextToken();
				numero = Integer.valueOf(campo).intValue();
				campo = st.nextToken();

				// Carico gli ID del front

				if (st.hasMoreTokens()) {
					campo = st.nextToken();
					idAnteriori[0] = campo;
					campo = st.nextToken();
					idAnteriori[1] = campo;
					campo = st.nextToken();
					idAnteriori[2] = campo;
					campo = st.nextToken();
					idAnteriori[3] = campo;

					// Carico gli id del posteriore
					campo = st.nextToken();
					idPosteriori[0] = campo;
					campo = st.nextToken();
					idPosteriori[1] = campo;
					campo = st.nextToken();
					idPosteriori[2] = campo;
					campo = st.nextToken();
					idPosteriori[3] = campo;
				}
				if (st.hasMoreTokens()) {
					campo = st.nextToken();
					numero = Integer.valueOf(campo).intValue();
					campo = st.nextToken();
					numero = Integer.valueOf(campo).intValue();

					campo = st.nextToken();
					int numeroAnteriore = Integer.valueOf(campo).intValue();
					// The ID fields are first set to the stored IDs of the current slots.
					// Selecting the new slots then fires the TPMS handlers, which save those
					// fields into the old slots before showing the new ones, so the imported IDs
					// are not overwritten by stale field text.
					anterioreTF.setValue(idAnteriori[tpmsAntCB.getSelectedIndex()]);

					campo = st.nextToken();
					int numeroPosteriore = Integer.valueOf(campo).intValue();

					posterioreTF.setValue(idPosteriori[tpmsPostCB.getSelectedIndex()]);

					tpmsAntCB.setSelectedIndex(numeroAnteriore);
					tpmsPostCB.setSelectedIndex(numeroPosteriore);
				}
				if (st.hasMoreTokens()) {
					campo = st.nextToken();
					numero = Integer.valueOf(campo).intValue();
					campo = st.nextToken();
					numero = Integer.valueOf(campo).intValue();

					campo = st.nextToken(); // hotspot
					numero = Integer.valueOf(campo).intValue();
					if (numero == 1)
						hotON.setSelected(true);
					else
						hotOFF.setSelected(true);
					campo = st.nextToken(); // rete
					reteHot.setValue(getStringImportata(campo, 20));

					campo = st.nextToken(); // password
					passwordHot.setValue(getStringImportata(campo, 20));
				}
				if (st.hasMoreTokens()) {
					campo = st.nextToken();
				}
				if (st.hasMoreTokens()) {
					campo = st.nextToken();
					numero = Integer.valueOf(campo).intValue();
					salvataggioCB.setSelectedIndex(numero);
					campo = st.nextToken(); // versioneSoftware
					versioneSoftware.setText(campo);
					campo = st.nextToken(); // versioneFirmware
					versioneFirmware.setText(campo);
				}
				if (st.hasMoreTokens()) {
					campo = st.nextToken(); // numeroSessioni
					numeroSessioni.setText(campo);
				}
				if (st.hasMoreTokens()) {
					campo = st.nextToken(); // ultimaSessione
					ultimaSessione.setText(campo);
				}

			}
			// Attivazione tasti per la selezione dell'rete hot spot
			if (wifiOFF.isSelected()) {
				hotOFF.setSelected(true);
				hotON.setEnabled(false);
				hotOFF.setEnabled(false);
			} else {
				hotON.setEnabled(true);
				hotOFF.setEnabled(true);
			}
		} catch (Exception e) {
			salvataggioFallito = true;
			System.out.println("DEBUG: linea=" + line);
			e.printStackTrace();
		}
	}


	/**
	 * Reads opzioniSettings.cfg and applies standByTime as the standby combo index; other keys are
	 * ignored, and a missing file leaves the setting unchanged.
	 */
	public void importaOpzioni(String Directorypath) {
		File f = new File(Directorypath, "opzioniSettings.cfg");
		if (!f.exists())
			return;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.isEmpty()) // se la linea è vuota passa oltre
					continue;
				StringTokenizer st = new StringTokenizer(line, "=");
				String campo = st.nextToken();

				if (st.hasMoreTokens()) {

					String valore = st.nextToken();
					int numero = Integer.valueOf(valore).intValue();
					if (campo.startsWith("standByTime")) {
						standCB.setSelectedIndex(numero);
					}
				}
			}

			in.close();
		} catch (IOException ex) {

			ex.printStackTrace();
		}
	}

	// Carico opzioni Wifi
	public void importaOpzioniWifi(String line) {
		// The standby index is the fifth token, after the header and three zeros, as
		// saveOpzioniFile writes it.
		try {
			StringTokenizer st = new StringTokenizer(line, ",");
			String campo = st.nextToken();
			campo = st.nextToken();
			campo = st.nextToken();

			// Carico il ritardo dello stand-by
			campo = st.nextToken();
			campo = st.nextToken();
			int numero = Integer.valueOf(campo).intValue();

			standCB.setSelectedIndex(numero);
		} catch (Exception e) {
			salvataggioFallito = true;
			e.printStackTrace();
		}
	}

	/**
	 * Reads acquisitionSettings.cfg as key=value lines and updates the matching widgets and TPMS
	 * slot arrays. Keys with no value blank the network fields. The hotspot radios are then
	 * enabled according to the WiFi state, and a missing file leaves everything unchanged.
	 */
	public void importaAcquisizione(String Directorypath) {

		File f = new File(Directorypath, "acquisitionSettings.cfg");
		if (!f.exists())
			return;
		try {

			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line;

			while ((line = in.readLine()) != null) {
				if (line.isEmpty()) // se la linea è vuota passa oltre
					continue;
				StringTokenizer st = new StringTokenizer(line, "=");
				String campo = st.nextToken();
				// Controlla se nel file di settings è presente un valore
				// successivo alla stringa indicata in "campo", e se c'e lo
				// assegna a
				// "valore".

				if (st.hasMoreTokens()) {

					String valore = st.nextToken();
					int numero;
					if (campo.startsWith("acquisitionFrequency")) {
						numero = Integer.valueOf(valore).intValue();
						setFrequencyCombo(numero);
					}
					if (campo.startsWith("autoStartCriteria")) {
						numero = Integer.valueOf(valore).intValue();
						canaleStartCB.setSelectedIndex(numero);
					}
					if (campo.startsWith("code_corrente_front")) {
						numero = Integer.valueOf(valore).intValue();
						tpmsAntCB.setSelectedIndex(numero);
					}
					if (campo.startsWith("code_corrente_rear")) {
						numero = Integer.valueOf(valore).intValue();
						tpmsPostCB.setSelectedIndex(numero);
					}
					if (campo.startsWith("tipoMemoria")) {
						numero = Integer.valueOf(valore).intValue();
						salvataggioCB.setSelectedIndex(numero);
					}
					if (campo.startsWith("hotspot")) {
						numero = Integer.valueOf(valore).intValue();
						if (numero == 1)
							hotON.setSelected(true);
						else
							hotOFF.setSelected(true);
					}
					if (campo.startsWith("wifiActive")) {
						numero = Integer.valueOf(valore).intValue();
						if (numero == 1)
							wifiON.setSelected(true);
						else
							wifiOFF.setSelected(true);
					}
					if (campo.startsWith("minSpeed")) {
						numero = Integer.valueOf(valore).intValue();
						velMinCB.setSelectedIndex((numero - 10) / 5);
					}
					// equals is used here because startsWith("nomeRete") would also match
					// nomeReteHot and overwrite the main network with the hotspot name; the
					// password key is handled the same way.
					if (campo.equals("nomeRete")) {

						rete.setText(getStringImportata(valore, 20));
					}
					if (campo.startsWith("prefisso")) {

						prefisso.setText(getStringImportata(valore, 10));
					}
					if (campo.equals("password")) {
						password.setText(getStringImportata(valore, 20));
					}

					if (campo.startsWith("nomeReteHot")) {
						reteHot.setText(getStringImportata(valore, 20));
					}
					if (campo.startsWith("passwordHot")) {
						passwordHot.setText(getStringImportata(valore, 20));
					}

					if (campo.equals("id1Code")) {
						// IDs of 7 or 8 characters are taken as they are, and any other length
						// becomes "0000000".
						if (valore.length() == 8 || valore.length() == 7)
							anterioreTF.setValue(valore);
						else
							anterioreTF.setValue("0000000");
					}

					if (campo.startsWith("id1Code_A")) {
						if (valore.length() == 8 || valore.length() == 7)
							idAnteriori[0] = valore;
						else
							idAnteriori[0] = "0000000";
					}
					if (campo.startsWith("id1Code_B")) {
						if (valore.length() == 8 || valore.length() == 7)
							idAnteriori[1] = valore;
						else
							idAnteriori[1] = "0000000";
					}

					if (campo.startsWith("id1Code_C")) {
						if (valore.length() == 8 || valore.length() == 7)
							idAnteriori[2] = valore;
						else
							idAnteriori[2] = "0000000";
					}

					if (campo.startsWith("id1Code_D")) {
						if (valore.length() == 8 || valore.length() == 7)
							idAnteriori[3] = valore;
						else
							idAnteriori[3] = "0000000";
					}

					if (campo.startsWith("id2Code_A")) {
						if (valore.length() == 8 || valore.length() == 7)
							idPosteriori[0] = valore;
						else
							idPosteriori[0] = "0000000";
					}
					if (campo.startsWith("id2Code_B")) {
						if (valore.length() == 8 || valore.length() == 7)
							idPosteriori[1] = valore;
						else
							idPosteriori[1] = "0000000";
					}

					if (campo.startsWith("id2Code_C")) {
						if (valore.length() == 8 || valore.length() == 7)
							idPosteriori[2] = valore;
						else
							idPosteriori[2] = "0000000";
					}

					if (campo.startsWith("id2Code_D")) {
						if (valore.length() == 8 || valore.length() == 7)
							idPosteriori[3] = valore;
						else
							idPosteriori[3] = "0000000";
					}

					if (campo.equals("id2Code")) {
						if (valore.length() == 8 || valore.length() == 7)
							posterioreTF.setValue(valore);
						else
							posterioreTF.setValue("0000000");
					}
				} else {
					// On this branch startsWith also matches the hotspot keys, so an empty
					// nomeReteHot line blanks both network name fields.
					if (campo.startsWith("nomeRete"))
						rete.setValue("  ");
					if (campo.startsWith("password"))
						password.setValue(" ");
					if (campo.startsWith("nomeReteHot"))
						reteHot.setValue("  ");
					if (campo.startsWith("passwordHot"))
						passwordHot.setValue(" ");
				}
			}

			// Attivazione tasti per la selezione dell'rete hot spot

			if (wifiOFF.isSelected()) {
				hotOFF.setSelected(true);
				hotON.setEnabled(false);
				hotOFF.setEnabled(false);
			} else {
				hotON.setEnabled(true);
				hotOFF.setEnabled(true);
			}

			in.close();
		} catch (IOException ex) {

			ex.printStackTrace();
		}

	}

	/**
	 * Enables the gear thresholds only when reserved row 6's type is the literal "Ingresso
	 * Neutro", then refreshes the fields.
	 */
	public void verificaMarce() {

		if (elencoRigheCan.get(6).getTipo().equals("Ingresso Neutro")) {
			abilitaMarce(true);
		} else {
			abilitaMarce(false);
		}
		aggiornaCampi();
	}

	public void abilitaMarce(boolean abilita) {

		neutro0TF.setEnabled(abilita);
		neutro1TF.setEnabled(abilita);
		neutro2TF.setEnabled(abilita);
		neutro3TF.setEnabled(abilita);
		neutro4TF.setEnabled(abilita);
		neutro5TF.setEnabled(abilita);
		neutro6TF.setEnabled(abilita);

	}

	/**
	 * Opens the automatic calibration dialog on the same connection, preloaded with the current
	 * ranges of analog channels 1 to 8. After setVisible returns it applies only the channel the
	 * dialog reports, with -1 meaning none. The dialog uses 1-based channel numbers and the arrays
	 * are 0-based.
	 */
	public void configuraSensoriAutomatico() {
		SensoriDialogDasyPro sensD = new SensoriDialogDasyPro(this, conn);

		sensD.setLocationRelativeTo(null);

		// Commits the visible channel first, so the dialog starts from the values being edited.
		salvaValoriIngressiCorrenti(indiceAnalogicoPrecedente, indiceDigitalePrecedente);

		for (int i = 0; i < 8; i++) {
			sensD.setMinAnalog(i + 1, valoriMinimiCanali[i]);
			sensD.setMaxAnalog(i + 1, valoriMassimiCanali[i]);
		}

		sensD.setVisible(true);

		if (sensD.getAnalogSet() != -1) {

			int analog = sensD.getAnalogSet();

			valoriMinimiCanali[analog] = sensD.getMinAnalog(analog + 1);
			valoriMassimiCanali[analog] = sensD.getMaxAnalog(analog + 1);

			aggiornaCampi();
		}
	}

	/**
	 * Runs on the event thread and formats the latest sample. TPMS pressure, temperature and speed
	 * use the unit flags of DanasDataStructure; slots 19 to 25 go through the multi-channel
	 * conversion for the vehicle code, and every other slot is shown as raw numbers.
	 */
	public void updateVisualizzazione() {
		// Aggiorna i canali in visualizzazione

		float[] valoriGrezzi = getCanaliLetti();

		// Raw RSSI is halved and shifted: 100 becomes 100/2 - 130 = -80 dbm.
		float segnaleAnt = (valoreRssiAnteriore / 2.0f) - 130.0f;
		float segnalePost = (valoreRssiPosteriore / 2.0f) - 130.0f;

		canaleRssiAnteriore.setText(String.format("%.0f dbm", segnaleAnt));
		canaleRssiPosteriore.setText(String.format("%.0f dbm", segnalePost));

		if (DanasDataStructure.getInstance().isPressioneBar()) {
			canaliRealTime[0].setText(String.format("%.2f bar", valoriGrezzi[0]));
			canaliRealTime[1].setText(String.format("%.2f bar", valoriGrezzi[1]));
		} else {
			canaliRealTime[0].setText(String.format("%.2f PSI", MeasuresUtil.getPressione(valoriGrezzi[0])));
			canaliRealTime[1].setText(String.format("%.2f PSI", MeasuresUtil.getPressione(valoriGrezzi[1])));
		}

		if (DanasDataStructure.getInstance().isTemperaturaCelsius()) {
			canaliRealTime[2].setText(String.format("%.2f C", valoriGrezzi[2]));
			canaliRealTime[3].setText(String.format("%.2f C", valoriGrezzi[3]));
		} else {
			canaliRealTime[2].setText(String.format("%.2f F", MeasuresUtil.getTemperatura(valoriGrezzi[2])));
			canaliRealTime[3].setText(String.format("%.2f F", MeasuresUtil.getTemperatura(valoriGrezzi[3])));
		}

		if (DanasDataStructure.getInstance().isVelocitakmh()) {
			canaliRealTime[4].setText(String.format("%.2f km/h", valoriGrezzi[4]));
			canaliRealTime[5].setText(String.format("%.2f km/h", valoriGrezzi[5]));
		} else {
			canaliRealTime[4].setText(String.format("%.2f mph", MeasuresUtil.getVelocita(valoriGrezzi[4])));
			canaliRealTime[5].setText(String.format("%.2f mph", MeasuresUtil.getVelocita(valoriGrezzi[5])));

		}
		canaliRealTime[6].setText(String.format("%.2f rpm", valoriGrezzi[6]));
		// Lettura grezza
		for (int i = 7; i < numCanaliStrumento; i++) {
			if (i > 18 && i < 26) {
				// Aggiorna i valori dei canali multi

				canaliRealTime[i].setText(String.format("%.2f", DanasDataStructure.getInstance().getValoreCanaleMulti(i - 16,
						getTipoMoto(motoCB.getSelectedIndex()), valoriGrezzi[i])));
			} else {
				canaliRealTime[i].setText(String.format("%.2f", valoriGrezzi[i]));

			}
		}
	}

	/**
	 * Stores one reply line into the provisional buffer by its prefix: TPMS fills slots 0 to 3,
	 * DIGI 4 to 6, ANAL 8 to 15, MULTI 16 to 25 and CAN1 to CAN7 twenty slots each from 26. RSSI
	 * lines go to updateCanaliRssi and unknown prefixes are ignored. A null line or a non-numeric
	 * value throws, which scaricaContinuo treats as a lost device.
	 */
	public void updateCanaliRicevuti(String fraseLetta) throws Exception {

		int numeroCanali = 0;
		int posizione = 0;
		if (fraseLetta.startsWith("$ON_TPMS")) {
			numeroCanali = 4;
			posizione = 0;
		}
		if (fraseLetta.startsWith("$ON_DIGI")) {
			numeroCanali = 3;
			posizione = 4;
		}
		if (fraseLetta.startsWith("$ON_ANAL")) {
			numeroCanali = 8;
			posizione = 8;
		}
		if (fraseLetta.startsWith("$ON_MULTI")) {
			numeroCanali = 10;
			posizione = 16;
		}
		if (fraseLetta.startsWith("$ON_CAN1")) {
			numeroCanali = 20;
			posizione = 26;
		}

		if (fraseLetta.startsWith("$ON_CAN2")) {
			numeroCanali = 20;
			posizione = 46;
		}
		if (fraseLetta.startsWith("$ON_CAN3")) {
			numeroCanali = 20;
			posizione = 66;
		}
		if (fraseLetta.startsWith("$ON_CAN4")) {
			numeroCanali = 20;
			posizione = 86;
		}
		if (fraseLetta.startsWith("$ON_CAN5")) {
			numeroCanali = 20;
			posizione = 106;
		}
		if (fraseLetta.startsWith("$ON_CAN6")) {
			numeroCanali = 20;
			posizione = 126;
		}
		// CAN7 starts at 146, so only its first 8 values fit below numCanaliStrumento; the bound
		// check below drops the rest.
		if (fraseLetta.startsWith("$ON_CAN7")) {
			numeroCanali = 20;
			posizione = 146;
		}
		if (fraseLetta.startsWith("$RSSI")) {

			updateCanaliRssi(fraseLetta);
			return;
		}

		if (numeroCanali == 0)
			return;

		StringTokenizer st = new StringTokenizer(fraseLetta, ",");

		String campo = st.nextToken(); // $ON_TPMS o $ON_DIGI o $ON_ANAL
		// ecc ecc

		// Preleva in sequenza il valore dei canali
		for (int i = 0; i < numeroCanali; i++) {
			if (st.hasMoreTokens()) {
				campo = st.nextToken();
				if (posizione + i < numCanaliStrumento)
					datiProvvisori[posizione + i] = Float.valueOf(campo).floatValue();
			}
		}

	}

	/**
	 * Reads the front and rear raw values in order; a missing value leaves that provisional field
	 * at 0, the value set at the start of the cycle.
	 */
	public void updateCanaliRssi(String fraseLetta) {

		StringTokenizer st = new StringTokenizer(fraseLetta, ",");

		String campo = st.nextToken(); // $RSSI

		// Prelevo RSSI anteriore
		if (st.hasMoreTokens()) {
			campo = st.nextToken();
			valoreRssiAnterioreProvvisorio = Integer.valueOf(campo).intValue();
		}
		if (st.hasMoreTokens()) {
			campo = st.nextToken();
			valoreRssiPosterioreProvvisorio = Integer.valueOf(campo).intValue();
		}
	}
    /**
     * 154 slots: 0-3 TPMS, 4-6 digital, 7 unused, 8-15 analog, 16-25 multi and 26-153 for the 128
     * user CAN rows. As a compile-time constant it is already set when the earlier instance
     * initializers size datiLetti and datiProvvisori.
     */
    final static int numCanaliStrumento=154;


    /**
     * Runs on continuousModeThread until the run flag clears. Each cycle clears the buffer, sends
     * $ONLINE and reads exactly 12 reply lines: TPMS, DIGI, ANAL, MULTI, CAN1 to CAN7 and RSSI. It
     * then publishes them through the synchronized copy and queues a display refresh. On any error
     * it shows a message and calls disconnetti on this thread, which skips the self-join.
     */
    public void scaricaContinuo()
    {
        String stringaLetta = null;
         while (getAcquisisciContinuo())
        {
            try
            {
                for(int i=0;i<numCanaliStrumento;i++) datiProvvisori[i]=0;
                valoreRssiAnterioreProvvisorio=0;
                valoreRssiPosterioreProvvisorio=0;
                long inizio=System.currentTimeMillis();
                conn.writeVeloce("$ONLINE\r");

                stringaLetta = conn.readLine();
                updateCanaliRicevuti(stringaLetta);
                stringaLetta = conn.readLine();
                updateCanaliRicevuti(stringaLetta);
                stringaLetta = conn.readLine();
                updateCanaliRicevuti(stringaLetta);
                stringaLetta = conn.readLine();
                updateCanaliRicevuti(stringaLetta);
                stringaLetta = conn.readLine();
                updateCanaliRicevuti(stringaLetta);
                stringaLetta = conn.readLine();
                updateCanaliRicevuti(stringaLetta);
                stringaLetta = conn.readLine();
                updateCanaliRicevuti(stringaLetta);
                stringaLetta = conn.readLine();
                updateCanaliRicevuti(stringaLetta);
                stringaLetta = conn.readLine();
                updateCanaliRicevuti(stringaLetta);
                stringaLetta = conn.readLine();
                updateCanaliRicevuti(stringaLetta);
                stringaLetta = conn.readLine();
                updateCanaliRicevuti(stringaLetta);
                stringaLetta = conn.readLine();
                updateCanaliRicevuti(stringaLetta);
                // The sample is published only after all 12 lines are in, so the display never
                // mixes two cycles.
                updateCanaliLetti(datiProvvisori);
                long tempoEsecuzione=System.currentTimeMillis()-inizio;

                // The refresh is handed to the event thread because Swing widgets are updated
                // there; it reads its own copy through getCanaliLetti.
                SwingUtilities.invokeLater(new Runnable()//Uso SwingUtilities!!!
                {
                    public void run()
                    {
                       updateVisualizzazione();
                    }
                });
	
            }//try
            catch (Exception ex)
            {
                JOptionPane.showMessageDialog(this, Language.string("Il sistema remoto non risponde,controllare la connessione"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
                disconnetti();
                return;
            }
            try
            {
                // A 50 ms pause between cycles, on top of the time the exchange itself takes.
                Thread.sleep(50);
            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }

        }//While
    }



/**
 * Memorizza il campione letto dallo strumento in questo
 * @param nuoviDati float[]
 */
    public synchronized void updateCanaliLetti(float[] nuoviDati)
    {
        for(int i=0;i<numCanaliStrumento;i++) datiLetti[i]=nuoviDati[i];
        valoreRssiAnteriore=valoreRssiAnterioreProvvisorio;
        valoreRssiPosteriore=valoreRssiPosterioreProvvisorio;
    }


    /**
     * Returns a fresh copy, so the caller can read it without holding the lock.
     */
    public synchronized float[] getCanaliLetti()
    {
       float[] dati= new float[numCanaliStrumento];
        for(int i=0;i<numCanaliStrumento;i++) dati[i]=datiLetti[i];
        return dati;
    }

    public synchronized void setAcquisisciContinuo(boolean attiva)
    {
         acquisizioneInCorso = attiva;
    }

    public synchronized boolean getAcquisisciContinuo()
    {
        return acquisizioneInCorso;
    }



    /**
     * Clears the run flag, waits for the reader thread unless called from it, and restores the
     * button label. It re-enables USB send and receive only while still connected, since starting
     * live reading disabled them.
     */
    public void bloccaModalitaContinua()
    {
        setAcquisisciContinuo(false);
        try
        {
            if (continuousModeThread != null && Thread.currentThread() != continuousModeThread)
                continuousModeThread.join();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

        }
        acquisisciB.setText(Language.string("Avvia lettura Online (USB)"));
        if (connected)
        {
            importaUsbB.setEnabled(true);
            esportaUsbB.setEnabled(true);
        }
    }

    /**
     * Aggiorno la lista dei files e la barra di occupazione
     */
    private void aggiornaListaFile()
    {
        // The list is cleared before the connection check, so a disconnected call leaves it empty.
        elencoFileLM.clear();
        elencoFileDati.removeAllElements();
        String line;
        if (!connected)
        {
            return;
        }
        int occupazione = 0;
        try
        {
            // The device sends one line per file and then "$FineLista"; a null line means the
            // reply stopped early, and the port is then closed.
            conn.write("$ListaFile\r");
            while ((line = conn.readLine()) != null)
            {
                if (line.startsWith("$FineLista"))
                {
                    break;
                }
                FileDati dato = new FileDati(line);
                occupazione += dato.getDimensione();
                System.out.println("linea file:" + line);
                elencoFileDati.addElement(dato);
                elencoFileLM.addElement(dato.getStringaTabella());
            }
            // Percentage of 819200 taken by the listed sizes: a total of 409600 shows 50.
            int percentuale = (int) ((float) occupazione / 819200.0 * 100.0);
            progress.setValue(percentuale);
            if (line == null)
            {
                disconnetti();
            }
        }
        catch (IOException e1)
        {
            disconnetti();

        }

    }

    /**
     * Avvio aggiornamento software del DataLog-Pro
     */
    private void aggiornaSoftware()
    {
        // Asks the device to update its software and waits for one of its three end lines,
        // printing any other line. A null reply disconnects; each end line gets its own message.
        String line;
        if (!connected)
        {
            return;
        }
        try
        {
            conn.write("$UpdateSoftware\r");
            while ((line = conn.readLine()) != null)
            {
                if (line.startsWith("$ErroreChiavetta"))
                {
                    break;
                }
                if (line.startsWith("$UpdateSoftwareSuperato"))
                {
                    break;
                }
                if (line.startsWith("$ErroreUpdateSoftware"))
                {
                    break;
                }
                System.out.println("DEBUG: linea letta:" + line);
            }
            if (line == null)
            {
                JOptionPane.showMessageDialog(this, Language.string("Il sistema remoto non risponde,controllare la connessione"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
                disconnetti();
                return;
            }
            if (line.startsWith("$ErroreChiavetta"))
            {
                JOptionPane.showMessageDialog(this, Language.string("Impossibile accedere alla chiavetta USB"), "ERROR", JOptionPane.ERROR_MESSAGE);
            }
            if (line.startsWith("$ErroreUpdateSoftware"))
            {
                JOptionPane.showMessageDialog(this, Language.string("File non corretti, controllare la chiavetta."), "ERROR", JOptionPane.ERROR_MESSAGE);
            }
            if (line.startsWith("$UpdateSoftwareSuperato"))
            {
                JOptionPane.showMessageDialog(this, Language.string("Riavviare il DataLog-Pro per completare l'update"), "INFO", JOptionPane.INFORMATION_MESSAGE);
            }
        }
        catch (IOException e1)
        {
            JOptionPane.showMessageDialog(this, Language.string("Il sistema remoto non risponde,controllare la connessione"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
            disconnetti();
            return;
        }

    }


    /**
     * Resets the session counter on the device. After the "$NumeroAzzerato" acknowledgement the
     * info fields show 1 for the session number and 0 for the last session; a null reply
     * disconnects.
     */
    private void azzeraSessioni()
    {
        String line;
        if (!connected)
        {
            return;
        }
        try
        {
            conn.write("$ResetSessioni\r");
            while ((line = conn.readLine()) != null)
            {
                if (line.startsWith("$NumeroAzzerato"))
                {
                    break;
                }
                System.out.println("DEBUG: linea letta:" + line);
            }
            if (line == null)
            {
                JOptionPane.showMessageDialog(this, Language.string("Il sistema remoto non risponde,controllare la connessione"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
                disconnetti();
                return;
            }
            if (line.startsWith("$NumeroAzzerato"))
            {
                JOptionPane.showMessageDialog(this, Language.string("Numero Sessioni azzerato"), "INFO", JOptionPane.INFORMATION_MESSAGE);
                numeroSessioni.setText("1");
                ultimaSessione.setText("0");
            }
        }
        catch (IOException e1)
        {
            JOptionPane.showMessageDialog(this, Language.string("Il sistema remoto non risponde,controllare la connessione"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
            disconnetti();

        }

    }

    /**
     * Deletes files on the device, then reloads the list after each deletion. With tutti it
     * deletes entry 0 again and again until the reloaded list is empty. Otherwise it deletes the
     * selected files by name, because each reload can shift the positions of the remaining
     * entries.
     */
    private void cancellaFile(int[] index, boolean tutti)
    {

        if (tutti)
        {
            while (true)
            {
                if (elencoFileLM.size() == 0)
                {
                    JOptionPane.showMessageDialog(this, Language.string("Files cancellati"), "INFO", JOptionPane.INFORMATION_MESSAGE);
                    break;
                }
                // Position 0 is always the current first file; the loop ends only through the
                // empty-list check or an error.
                String s = String.format("$CancellaFile,%d,\r", 0);
                try
                {
                    conn.write(s);
                    String line;
                    while ((line = conn.readLine()) != null)
                    {
                        if (line.startsWith("$FileCancellato"))
                        {
                            break;
                        }
                        System.out.println("linea file:" + line);
                    }
                    if (line != null)
                    {
                        aggiornaListaFile();
                    }
                    else
                    {
                        JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
                        disconnetti();
                        return;
                    }
                }
                catch (IOException e4)
                {
                    JOptionPane.showMessageDialog(this, Language.string("Il sistema remoto non risponde,controllare la connessione"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
                    disconnetti();
                    return;

                }
            }
        }
        else
        {
            if (index.length == 0)
            {
                return;
            }
            //Costruisco la lista dei files da cancellare
            String[] elencoFile = new String[index.length];
            for (int i = 0; i < index.length; i++)
            {
                elencoFile[i] = elencoFileDati.get(index[i]).getNome();
            }
            //scorro la lista dei files e cancello gli indici
            String line = null;
            for (int i = 0; i < elencoFile.length; i++)
            {
                for (int j = 0; j < elencoFileDati.size(); j++)
                {
                    // The current position j of the file is sent, not its original index, since
                    // earlier deletions move it.
                    if(elencoFileDati.get(j).getNome().equals(elencoFile[i]))
                    {
                        String s = String.format("$CancellaFile,%d,\n", j);
                        try
                        {
                            conn.write(s);
                        }
                        catch (IOException e3)
                        {
                            JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
                            disconnetti();
                            break;
                        }

                        try
                        {
                            while ((line = conn.readLine()) != null)
                            {
                                if (line.startsWith("$FileCancellato"))
                                {
                                    break;
                                }
                                System.out.println("Cancella USB:linea file:" + line);
                            }
                            if (line != null)
                            {
                                aggiornaListaFile();
                                break;//Esco e vado sul prossimo nome file
                            }
                            else
                            {
                                JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
                                disconnetti();
                                return;
                            }
                        }
                        catch (IOException e2)
                        {
                            JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
                            disconnetti();
                            break;
                        }

                        
                    }

                }

            }
            JOptionPane.showMessageDialog(this, Language.string("File cancellati"), "INFO", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Aggiorno il firmware del DataLog Pro
     */
    private void aggiornaFirmware()
    {
        // Starts three daemon threads: a manager, a monitor that polls the percentage, and a
        // worker that drives the update. The manager waits for the worker and then re-enables USB
        // if still connected. avviaAggiornamentoFirmware sets the cancel flag on every outcome it
        // reports, which keeps the manager from showing a second message.
        gestoreDownloadThread = new Thread()
        {
            public void run()
            {
                abilitaUsb(false);
                setPercentualeDownload(0);
                downloadMonitorThread = new Thread()
                {
                    public void run()
                    {
                        monitorFirmware(null);
                    }
                };
                downloadMonitorThread.setDaemon(true);
                downloadMonitorThread.start();
                downloadThread = new Thread()
                {
                    public void run()
                    {
                        avviaAggiornamentoFirmware();
                    }
                };
                downloadThread.setDaemon(true);
                downloadThread.start();
                try
                {
                    downloadThread.join();
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                if(connected)abilitaUsb(true);
                if (! getDownloadAnnullato())
                {
                    JOptionPane.showMessageDialog(null, Language.string("Aggiornamento completato"), Language.string("INFO"), JOptionPane.INFORMATION_MESSAGE);
                }
            }
        };
        gestoreDownloadThread.setDaemon(true);
        gestoreDownloadThread.start();

    }


    /**
     * Runs the download on a daemon manager thread. It mounts the USB drive with a 5000 timeout,
     * then downloads each selected file with its own monitor and worker thread, one at a time. It
     * stops early if one is cancelled, then unmounts and re-enables USB. A mount error only prints
     * and the downloads still start.
     */
    private void downloadFile()
    {
        gestoreDownloadThread = new Thread()
        {
            public void run()
            {

                abilitaUsb(false);
                int[] elencoIndici = listFile.getSelectedIndices();
                if (elencoIndici.length == 0)
                {
                    abilitaUsb(true);
                    return;
                }
                try
                {
                    System.out.println("DEBUG: invio comando monta chiavetta");
                    conn.setTimeOut(5000);
                    conn.clear(5000);
                    conn.write("$Monta\n");
                    String line=conn.readLine();
                     System.out.println("DEBUG: risposta al montaggio:"+line);
                    if (line==null)
                    {
                        disconnetti();
                        JOptionPane.showMessageDialog(null, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    else if (line.startsWith("$NO_CHIAVETTA"))
                    {
                        JOptionPane.showMessageDialog(null, Language.string("ATTENZIONE: Impossibile accedere alla chiavetta USB"), "ERROR", JOptionPane.ERROR_MESSAGE);
                        abilitaUsb(true);
                        return;
                   }
                   //Altrimenti il comando è andato a buon fine e parto!
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
                JOptionPane.showMessageDialog(null, Language.string("Attendere il messaggio di fine download prima di disconnettere la USB."), Language.string("ATTENZIONE"), JOptionPane.INFORMATION_MESSAGE);
                for(int i=0;i<elencoIndici.length;i++)
                {
                    // indiceFile must be set before the threads start, because both anonymous
                    // threads read it when they run.
                    indiceFile=elencoIndici[i];
                    setPercentualeDownload(0);
                    downloadMonitorThread = new Thread()
                    {
                        public void run()
                        {
                            monitorDownload(elencoFileDati.get(indiceFile).getNome());
                        }
                    };
                    downloadMonitorThread.setDaemon(true);
                    downloadMonitorThread.start();
                    downloadThread = new Thread()
                    {
                        public void run()
                        {
                            eseguiDownload(indiceFile);
                        }
                    };
                    downloadThread.setDaemon(true);
                    downloadThread.start();
                    try
                    {
                        System.out.println("DEBUG join thread indice:" + indiceFile);
                        // Files are done strictly one after another: the next starts only after
                        // this worker ends, and its monitor is closed here.
                        downloadThread.join();
                        mon.close();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    // A cancel from the monitor or a failure in the worker skips the remaining
                    // files.
                    if(getDownloadAnnullato()) break;
                }//for dei files selezionati
                try
                {
                    System.out.println("DEBUG: invio comando Smonta chiavetta");
                    conn.write("$Smonta\n");
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
                if (connected)abilitaUsb(true);
                if (mon != null)mon.close();
                if (! getDownloadAnnullato())
                {
                    JOptionPane.showMessageDialog(null, Language.string("File copiati correttamente"), Language.string("INFO"), JOptionPane.INFORMATION_MESSAGE);
                }
            }
        };
        gestoreDownloadThread.setDaemon(true);
        gestoreDownloadThread.start();

    }



    /**
     * Sends the firmware update command and follows "$Perc,n" lines into the shared percentage
     * until an end line or a null read. Each end line shows its message and sets the cancel flag.
     * The percentage ends at 100 on every path, so the monitor loop stops.
     */
    private void avviaAggiornamentoFirmware()
    {
        setDownloadAnnullato(false);
        String s = String.format("$UpdateFirmware\n");

        String line, campo;
        StringTokenizer st;
        try
        {
            conn.write(s);
            // A 10000 timeout while flashing; the usual 1000 is restored at the end.
            conn.setTimeOut(10000);
            //aggiorno barra dopo %
            while ((line = conn.readLine()) != null)
            {
                if (line.startsWith("$ErroreUpdateFirmware"))
                {
                    break;
                }
                if (line.startsWith("$ErroreChiavetta"))
                {
                    break;
                }
                if (line.startsWith("$UpdateConcluso"))
                {
                    break;
                }
                if (line.startsWith("$Perc"))
                {
                    st = new StringTokenizer(line, ",");
                    campo = st.nextToken(); //salta intestazione
                    campo = st.nextToken(); //leggo % fine download
                    setPercentualeDownload(Integer.valueOf(campo));
                }
            }
            if (line == null)
            {
                disconnetti();
                if(!getDownloadAnnullato())JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
                setDownloadAnnullato(true);
            }
            else
            {
                if (line.startsWith("$ErroreChiavetta"))
                {
                    JOptionPane.showMessageDialog(this, Language.string("ATTENZIONE: Impossibile accedere alla chiavetta USB"), "ERROR", JOptionPane.ERROR_MESSAGE);
                    setDownloadAnnullato(true);
                }
                if (line.startsWith("$ErroreUpdateFirmware"))
                {
                    JOptionPane.showMessageDialog(this, Language.string("ATTENZIONE: File non corretti, controllare la chiavetta."), "ERROR", JOptionPane.ERROR_MESSAGE);
                    setDownloadAnnullato(true);

                }
                if (line.startsWith("$UpdateConcluso"))
                {
                    JOptionPane.showMessageDialog(this, Language.string("Aggiornamento firmware completato"), "INFO", JOptionPane.INFORMATION_MESSAGE);
                    setDownloadAnnullato(true);
                }
            }
            downloadThread = null;
            setPercentualeDownload(100);
            
        }
        catch (Exception ez)
        {
           disconnetti();
            if(!getDownloadAnnullato())JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
            setDownloadAnnullato(true);
        }
        conn.setTimeOut(1000);
        setPercentualeDownload(100);//Per evitare di restare appeso
    }





    /**
     * Asks the device to copy file indice to its USB drive and follows "$Perc,n" progress until
     * "$File copiato", "$NO_CHIAVETTA" or a null read. It uses a 50000 timeout during the copy and
     * sets the percentage to 100 on every path so the monitor stops.
     */
    private void eseguiDownload(int indice)
    {
        setDownloadAnnullato(false);
        String s = String.format("$DownloadFileLogger,%d,\n", indice);
        System.out.println("DEBUG: eseguo download indice:" + indice);
        setPercentualeDownload(0);

        String line, campo;
        StringTokenizer st;
        try
        {
            conn.setTimeOut(50000);
            conn.write(s);
            //aggiorno barra dopo %
            while ((line = conn.readLine()) != null)
            {
                if (line.startsWith("$NO_CHIAVETTA"))
                {
                    break;
                }
                if (line.startsWith("$File copiato"))
                {
                    break;
                }
                if (line.startsWith("$Perc"))
                {
                    st = new StringTokenizer(line, ",");
                    campo = st.nextToken(); //salta intestazione
                    campo = st.nextToken(); //leggo % fine download
                    setPercentualeDownload(Integer.valueOf(campo));
                }
            }
            if (line == null)
            {
               disconnetti();
            if(!getDownloadAnnullato())JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
            setDownloadAnnullato(true);
            }
            else if (line.startsWith("$NO_CHIAVETTA"))
            {
                JOptionPane.showMessageDialog(this, Language.string("ATTENZIONE: chiavetta non collegata"), "ERROR", JOptionPane.ERROR_MESSAGE);
                setDownloadAnnullato(true);
            }
            else if (line.startsWith("$File copiato"))
            {
                System.out.println("DEBUG: file copiato indice:" + indice);
            }
            downloadThread = null;
            setPercentualeDownload(100);//Per evitare di restare appeso

        }
        catch (Exception ez)
        {
            disconnetti();
            if(!getDownloadAnnullato())JOptionPane.showMessageDialog(this, Language.string("Errore connessione download"), "ERROR", JOptionPane.ERROR_MESSAGE);
            setDownloadAnnullato(true);
        }
        setPercentualeDownload(100);//Per evitare di restare appeso
        conn.setTimeOut(1000);

    }



    //Visualizzo completamento per singolo file
    private void monitorDownload(String nomeFile)
    {
        // The dialog is disabled while the download runs. Pressing cancel cannot stop the transfer
        // already running: it reopens the monitor and sets the cancel flag, so downloadFile skips
        // the files still waiting. The percentage is polled every 500 ms until it reaches 100.
        setEnabled(false);
        mon = new ProgressMonitor(this, Language.string("Download in corso: ") + nomeFile, "", 0, 100);
        while (getPercentualeDownload() < 100)
        {
            if (mon.isCanceled())
            {
                JOptionPane.showMessageDialog(this, Language.string("Attendere completamento download corrente"), "INFO", JOptionPane.INFORMATION_MESSAGE);
                mon = new ProgressMonitor(this, Language.string("Download in corso: ") + nomeFile, "", 0, 100);
                setDownloadAnnullato(true);
            }
            mon.setProgress(getPercentualeDownload());
            mon.setNote(Language.string("Completato: ") + getPercentualeDownload() + "%");
            try
            {
                Thread.sleep(500);

            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
        }
        mon.close();
        setEnabled(true);
        requestFocus();
        downloadMonitorThread = null;
    }


    //Visualizzo avanzamento dell'aggiornamento firmware
    private void monitorFirmware(String nomeFile)
    {
        // Same polling as monitorDownload, but with a local monitor that other methods never see;
        // cancelling only sets the flag, and flashing goes on to the end.
        setEnabled(false);
        ProgressMonitor mon = new ProgressMonitor(this, Language.string("Update firmware DataLog Pro in corso..."), "", 0, 100);
        while (getPercentualeDownload() < 100)
        {
            if (mon.isCanceled())
            {
                JOptionPane.showMessageDialog(this, Language.string("Attendere completamento upload"), "INFO", JOptionPane.INFORMATION_MESSAGE);
                mon = new ProgressMonitor(this, Language.string("Update firmware DataLog Pro in corso..."), "", 0, 100);
                setDownloadAnnullato(true);
            }
            mon.setProgress(getPercentualeDownload());
            mon.setNote(Language.string("Completato: ") + getPercentualeDownload() + "%");
            try
            {
                Thread.sleep(500);

            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
        }
        mon.close();
        setEnabled(true);
        requestFocus();
        downloadMonitorThread = null;
    }


    


    /**
     * Restituisce lo stato di annullamento del processo di download corrente
     */
    public synchronized boolean getDownloadAnnullato()
    {
        // Synchronized because the monitor, worker and manager threads all read and write this
        // flag.
        return downloadAnnullato;
    }

    /**
     * Imposta in stato annullato il processo di download corrente
     * @param annullato boolean
     */
    public synchronized void setDownloadAnnullato(boolean annullato)
    {
        downloadAnnullato = annullato;
    }
    /**
     * Synchronized so the monitor thread sees the worker's updates.
     */
    public synchronized int getPercentualeDownload() {
		return percentualeDownload;
	}
	public synchronized void setPercentualeDownload(int percentualeDownload) {
		this.percentualeDownload = percentualeDownload;
	}    
    @Override
	public void valueChanged(ListSelectionEvent e) {
		
	}
    
    /**
     * Handles every button and combo by its source. The checks are separate ifs, so every branch
     * is tested for each event; some branches return early.
     */
    @Override
    public void actionPerformed(ActionEvent e) {   
        if (e.getSource().equals(listaB)){aggiornaListaFile();}
        if (e.getSource().equals(softwareB)){aggiornaSoftware();}
        if (e.getSource().equals(resetSessionB)){azzeraSessioni();}
    	if (e.getSource().equals(acquisisciB)) {
    		// Starts live reading when stopped and stops it when running. USB send and receive
    		// stay disabled while it runs, since both would use the same port.
    		if (!getAcquisisciContinuo()){
    			// Warns, without blocking, when no send or receive has succeeded yet, or when
    			// values have changed since the last one.
    			if (primaConfigurazione || getValoriCambiati()){
    				JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("I parametri di configurazione potrebbero essere diversi da quelli presenti nel DataLog. Aggiornarli."), Language.string("ATTENZIONE"),javax.swing.JOptionPane.INFORMATION_MESSAGE);
    			}
    		 	setAcquisisciContinuo(true);
    	    	importaUsbB.setEnabled(false);	
    	    	esportaUsbB.setEnabled(false);	 
            		acquisisciB.setText(Language.string("Stop lettura Online (USB)"));
                    continuousModeThread = new Thread() {
                        @Override
                        public void run() {
                            scaricaContinuo();
                        }
                    };
                    continuousModeThread.setDaemon(true);
                    continuousModeThread.start();
           
            } else {
                bloccaModalitaContinua();
                }
    	}
        
        
        if (e.getSource().equals(cancellaB)){
        	if (listFile.getSelectedIndex()==-1) return;
        	int resultSovrascrivo = JOptionPane.showConfirmDialog(DasyProSettingsDialog.this, Language.string("Cancellare i file selezionati?"), Language.string("ATTENZIONE"), javax.swing.JOptionPane.YES_NO_OPTION);
        	// -1 means the confirm dialog was closed; both that and NO cancel the deletion.
        	if (resultSovrascrivo == -1 || resultSovrascrivo == JOptionPane.NO_OPTION) return;
        	cancellaFile(listFile.getSelectedIndices(), false);
        }
        
        if (e.getSource().equals(cancellaTuttiB)){
        	if (elencoFileLM.isEmpty()) return;
        	int resultSovrascrivo = JOptionPane.showConfirmDialog(DasyProSettingsDialog.this, Language.string("Cancellare tutti i file?"), Language.string("ATTENZIONE"), javax.swing.JOptionPane.YES_NO_OPTION);
        	if (resultSovrascrivo == -1 || resultSovrascrivo == JOptionPane.NO_OPTION) return;
        	cancellaFile(listFile.getSelectedIndices(), true);
        }
        
        if (e.getSource().equals(scaricaB)){
        	if (listFile.getSelectedIndex()==-1) return;
        	downloadFile();
        }
        if (e.getSource().equals(firmwareB)){aggiornaFirmware();}
        if (e.getSource().equals(connettiB)) {
        	if (connected) disconnetti();
        	else connetti();
        }
        
        if (e.getSource() == sensoriButton)
            configuraSensoriAutomatico();
    
    	// A vehicle change disables the gear ratio fields for vehicles that read gears over CAN.
    	// Only a user-driven change applies the preset and refreshes; during resets and imports
    	// ripristinoInCorso is set, and both steps are skipped.
    	if (e.getSource().equals(motoCB)){
        	int n = motoCB.getSelectedIndex();
        	if (!ripristinoInCorso){
	        	System.out.println("DEBUG: moto selezionata  ="+n);
	    		motoCB.setSelectedIndex(n);
        	}
    		getTipoMoto(motoCB.getSelectedIndex());
    		if (isMotoMarcieCan()){
    			primaTF.setEnabled(false);
    			secondaTF.setEnabled(false);
    			terzaTF.setEnabled(false);
    			quartaTF.setEnabled(false);
    			quintaTF.setEnabled(false);
    			sestaTF.setEnabled(false);
    		}
    		else{
    			primaTF.setEnabled(true);
    			secondaTF.setEnabled(true);
    			terzaTF.setEnabled(true);
    			quartaTF.setEnabled(true);
    			quintaTF.setEnabled(true);
    			sestaTF.setEnabled(true);
    		}
    		if (!ripristinoInCorso){
    			caricaSettaggio(getTipoMotoConfigurazione(motoCB.getSelectedIndex()));
        		aggiornaCampi();
    		}
        }
    	
    	// Turning WiFi off forces the hotspot off and locks its radios; turning WiFi on unlocks
    	// them.
    	if (e.getSource().equals(wifiON) || e.getSource().equals(wifiOFF)){
    		if (wifiOFF.isSelected()){
    			hotOFF.setSelected(true);
    			hotON.setEnabled(false);	
    			hotOFF.setEnabled(false);
    		}
    		else{
    			hotON.setEnabled(true);	
    			hotOFF.setEnabled(true);
    		}
    	}
		
    	// Before the CAN dialog opens, rows 0 to 2 take the acquisition frequency and the dialog
    	// reloads its rows.
    	if (e.getSource().equals(configuraCanB)){
			canDialog.setLocationRelativeTo(DasyProSettingsDialog.this); 
			elencoRigheCan.get(0).setFrequenza(getFrequencyCombo());
			elencoRigheCan.get(1).setFrequenza(getFrequencyCombo());
			elencoRigheCan.get(2).setFrequenza(getFrequencyCombo());
			canDialog.ricaricaTutto();
			canDialog.setVisible(true);
    	}
    	
    
    	// Saves the fields into the channel they belonged to, then moves the index and shows the
    	// new channel; swapping these steps would store the old text under the new channel.
    	if (e.getSource().equals(canaleAnalogicoCB)){
    		salvaValoriIngressiCorrenti(indiceAnalogicoPrecedente, indiceDigitalePrecedente);
    		indiceAnalogicoPrecedente = canaleAnalogicoCB.getSelectedIndex();
    		aggiornaCampi();
    	}

    	// Same save-then-switch order as the analog combo, using the TPMS slot indices.
    	if (e.getSource().equals(tpmsAntCB)){
    		if (aggiornamentoTpms) return;
    		salvaValoriTPMS(indiceAnteriorePrecedente, indicePosteriorePrecedente);
    		indiceAnteriorePrecedente = tpmsAntCB.getSelectedIndex();
    		aggiornaCampi();
    	}
    	
    	if (e.getSource().equals(tpmsPostCB)){
    		if (aggiornamentoTpms) return;
    		salvaValoriTPMS(indiceAnteriorePrecedente, indicePosteriorePrecedente);
    		indicePosteriorePrecedente = tpmsPostCB.getSelectedIndex();
    		aggiornaCampi();
    	}
    	
    	if (e.getSource().equals(canaleDigitaleCB)){
    		salvaValoriIngressiCorrenti(indiceAnalogicoPrecedente, indiceDigitalePrecedente);
    		indiceDigitalePrecedente = canaleDigitaleCB.getSelectedIndex();
    		aggiornaCampi();
    	}
    	
    	
    	
    	// After confirmation, resets to factory values and drops the lines kept from an earlier
    	// import, so the next export won't write them.
    	if (e.getSource().equals(ripristinaB)){
    		int resultSovrascrivo = JOptionPane.showConfirmDialog(DasyProSettingsDialog.this, Language.string("Confermi il ripristino alle condizioni di fabbrica?"), Language.string("ATTENZIONE"), javax.swing.JOptionPane.YES_NO_OPTION);
			if (resultSovrascrivo == -1 || resultSovrascrivo == JOptionPane.NO_OPTION) return;
    		cancellaContatori = true;
    		ripristinaFabbrica();
			aggiornaCampi();
         	frasiNonUtilizzate.removeAllElements();
    	}
    	
    	// Receives settings through the WiFi dialog of the main frame, once it is open and
    	// connected. Each received line is applied by its header while importazioneInCorso is set.
    	// An empty reply or any parser error shows the failure message; otherwise the snapshot is
    	// updated.
    	if (e.getSource().equals(riceviWifiB)){
    		if (!DanasDataStructure.getInstance().getMainFrame().isWifiOpen()){
    			JOptionPane.showMessageDialog(DasyProSettingsDialog.this,  Language.string("Impossibile trasmettere: finestra download wifi chiusa"), Language.string("ATTENZIONE"),javax.swing.JOptionPane.ERROR_MESSAGE);
    			return;
    		}
    		
    		if (!DanasDataStructure.getInstance().getMainFrame().getWifiDialog().isConnesso()){
    			JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("Impossibile trasmettere: nessun DataLog-Pro attualmente connesso"), Language.string("ATTENZIONE"),javax.swing.JOptionPane.ERROR_MESSAGE);
    			return;
    		}
    		
    		salvataggioFallito = false;
    		frasiNonUtilizzate.removeAllElements();
    		WifiDialog wifi = DanasDataStructure.getInstance().getMainFrame().getWifiDialog();
    		Vector<String> settaggiRicevuti = new Vector<String>();
    		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    		settaggiRicevuti = wifi.riceviSettaggi();
    		if (settaggiRicevuti.size()==0) salvataggioFallito = true;
    		importazioneInCorso = true;
    		for (int i=0; i<settaggiRicevuti.size();i++){
    			if (settaggiRicevuti.get(i).startsWith("OptionWifiSettings")) importaOpzioniWifi(settaggiRicevuti.get(i));
    			if (settaggiRicevuti.get(i).startsWith("AcquisitionWifiSettings")) importaAcquisizioniWifi(settaggiRicevuti.get(i));
    			if (settaggiRicevuti.get(i).startsWith("ConversionWifiSettings")) importaConversionWifi(settaggiRicevuti.get(i));
    			if (settaggiRicevuti.get(i).startsWith("CanWifiSettings")) importaCanWifi(settaggiRicevuti.get(i));
    		}
    		aggiornaCampi();
    		importazioneInCorso=false;
    		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    		if (salvataggioFallito)  JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("Ricezione non riuscita completamente"), Language.string("ATTENZIONE"),javax.swing.JOptionPane.ERROR_MESSAGE);
    		else{
    			JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("Ricezione completata"), Language.string("INFO"),javax.swing.JOptionPane.INFORMATION_MESSAGE);
    			consolidaValoriAttuali(true);
    		}
    		verificaMarce();
    	}
    	
    	

    	// Sends over WiFi in the same order as trasmettiUsb: it commits and validates first,
    	// checks that the WiFi dialog is open and connected, and asks for confirmation. Success
    	// needs both the device's acknowledgement and no error raised while the lines were built.
    	if (e.getSource().equals(trasmettiWifiB)){
    		salvaValoriIngressiCorrenti(indiceAnalogicoPrecedente, indiceDigitalePrecedente);
    		salvaValoriTPMS(indiceAnteriorePrecedente, indicePosteriorePrecedente);
    		if (!controllaStringhe()) return;
			if (!controllaValori()) return;
    		if (!DanasDataStructure.getInstance().getMainFrame().isWifiOpen()){
    			JOptionPane.showMessageDialog(DasyProSettingsDialog.this,  Language.string("Impossibile trasmettere: finestra download wifi chiusa"), Language.string("ATTENZIONE"),javax.swing.JOptionPane.ERROR_MESSAGE);
    			return;
    		}
    		
    		if (!DanasDataStructure.getInstance().getMainFrame().getWifiDialog().isConnesso()){
    			JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("Impossibile trasmettere: nessun DataLog-Pro attualmente connesso"), Language.string("ATTENZIONE"),javax.swing.JOptionPane.ERROR_MESSAGE);
    			return;
    		}
    		int resultSovrascrivo = JOptionPane.showConfirmDialog(DasyProSettingsDialog.this, Language.string("I settaggi del logger verrano sovrascritti. Procedere?"), Language.string("ATTENZIONE"), javax.swing.JOptionPane.YES_NO_OPTION);
    		if (resultSovrascrivo == -1 || resultSovrascrivo == JOptionPane.NO_OPTION) return;
    		
    		salvataggioFallito=false;
    		WifiDialog wifi = DanasDataStructure.getInstance().getMainFrame().getWifiDialog();
    		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    		wifi.inviaFrase(saveOpzioniFile(null, true));
    		wifi.inviaFrase(saveAcquisitionFile(null, true));
    		wifi.inviaFrase(saveConversionFile(null, true));
    		for (int i=0; i<136; i++){
    			wifi.inviaFrase("CanWifiSettings,"+i+","+getRiassuntoCanale(i)+"\r");
    		}
    		String marce = "MarceWifiSettings,"+neutro0TF.getValue()+","+neutro1TF.getValue()+","+neutro2TF.getValue()+","+neutro3TF.getValue()+","+neutro4TF.getValue()+","+neutro5TF.getValue()+","+neutro6TF.getValue()+",";
    		wifi.inviaFrase(marce+"\r");
    		// CONFERMA RICEZIONE
    		boolean res  = wifi.richiediConfermaRicezione();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); 
    		if (salvataggioFallito || !res )  JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("Invio non riuscito completamente"), Language.string("ATTENZIONE"),javax.swing.JOptionPane.ERROR_MESSAGE);
    		else{
    			 JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("Invio completato"), Language.string("INFO"),javax.swing.JOptionPane.INFORMATION_MESSAGE);
    			consolidaValoriAttuali(true);
    		}

    	}
    	
    	// Copies the names, minimums and maximums of all 12 analog channels from the default
    	// session, padding the names to 10 characters; nothing changes if there is no default
    	// session.
    	if (e.getSource().equals(defaultInputB)){
    		if (DanasDataStructure.getInstance().getDefaultSession()==null) return;
    		for (int i=0;i<12;i++){
	    		nomeCanali[i] = getStringImportata(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getNomeAnalogici(i+1),10);
	    		valoriMinimiCanali[i] = DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getMinimo(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getValueAnalogico(i+1));
	    		valoriMassimiCanali[i] = DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getMassimo(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getValueAnalogico(i+1));
    		}
    		aggiornaCampi();
    	}
    	
    	
    	if (e.getSource().equals(configuraSensoriB)) {
    		ParametriciDialog param = new ParametriciDialog(null, DasyProSettingsDialog.this);
    		param.aggiornaSensori(sensoreA, sensoreB, sensoreC, numeroA, numeroB, numeroC);
    		param.setLocationRelativeTo(null);
    		param.setVisible(true);
    	}
    	if (e.getSource().equals(importaUsbB)){
    		if (!connected) return;
    		this.riceviUsb();
    		
    	}
    	if (e.getSource().equals(esportaUsbB)){
    		if (!connected) return;
    		this.trasmettiUsb();
    		
    	}
    	// Imports a settings folder. A missing conversion or acquisition file is reported, but
    	// whatever files are present are still read: options, conversion, acquisition, then CAN.
    	// Widgets are refreshed while importazioneInCorso is still set, and the gear thresholds'
    	// state is rechecked afterwards.
    	if (e.getSource().equals(importaB)){
    		cancellaContatori = false;
    		boolean importazioneIncompleta = false;
    		JFileChooser fileChooser = new JFileChooser();
    		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    		String s = DanasPreferences.getPrefDirectory("settingsdirectory");
    		if (s != null) {
                fileChooser.setCurrentDirectory(new File(s));
            }
    		int res = fileChooser.showOpenDialog(DasyProSettingsDialog.this);
        	if (res == JFileChooser.APPROVE_OPTION) {
        		DanasPreferences.setPrefDirectory("settingsdirectory",fileChooser.getCurrentDirectory().toString());
        		frasiNonUtilizzate.removeAllElements();
        		importazioneInCorso=true;
	    		File f2 = new File(fileChooser.getSelectedFile().toString(),"conversionSettings.cfg");
	    		File f4 = new File(fileChooser.getSelectedFile().toString(),"acquisitionSettings.cfg");
	    		if (!f2.exists() || !f4.exists()){
       	    		JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("La cartella non contiene tutti i settaggi"), Language.string("ATTENZIONE"),javax.swing.JOptionPane.ERROR_MESSAGE); 
       	    		importazioneIncompleta = true;
	    		}
	    		importaOpzioni(fileChooser.getSelectedFile().toString());
	    		importaConversion(fileChooser.getSelectedFile().toString());
	    		importaAcquisizione(fileChooser.getSelectedFile().toString());
	    		importaCanSettings(fileChooser.getSelectedFile().toString());
	    		aggiornaCampi();
	    		importazioneInCorso=false;
	    		if (importazioneIncompleta) JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("Importazione NON completa"), Language.string("INFO"),javax.swing.JOptionPane.INFORMATION_MESSAGE);
	    		else JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("Importazione completata"), Language.string("INFO"),javax.swing.JOptionPane.INFORMATION_MESSAGE);
	    		
        	}
        	verificaMarce();
    	}
    	
    	// Exports to a chosen folder after committing and validating the inputs. It asks before
    	// overwriting when acquisitionSettings.cfg exists, checks that the folder or file can be
    	// written, and then writes the four files, reporting any write failure.
    	if (e.getSource().equals(esportaB)){
    		
    		salvataggioFallito = false;
    		salvaValoriIngressiCorrenti(indiceAnalogicoPrecedente, indiceDigitalePrecedente);
    		salvaValoriTPMS(indiceAnteriorePrecedente, indicePosteriorePrecedente);
    		if (!controllaStringhe()) return;
			if (!controllaValori()) return;
    		JFileChooser fileChooser = new JFileChooser();
    		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    		String s = DanasPreferences.getPrefDirectory("settingsdirectory");
    		if (s != null) {
                fileChooser.setCurrentDirectory(new File(s));
            }
    		int res = fileChooser.showSaveDialog(DasyProSettingsDialog.this);
        	if (res == JFileChooser.APPROVE_OPTION) {
        		 DanasPreferences.setPrefDirectory("settingsdirectory",fileChooser.getCurrentDirectory().toString());
        		 File f = new File(fileChooser.getSelectedFile().toString(),"acquisitionSettings.cfg");
	     		 if (!f.isAbsolute()) f = new File(f.getAbsolutePath());
	     		 if (f.exists() && f.canWrite()){
	     			int resultSovrascrivo = JOptionPane.showConfirmDialog(DasyProSettingsDialog.this, Language.string("Sovrascrivere i file esistenti?"), Language.string("ATTENZIONE"), javax.swing.JOptionPane.YES_NO_OPTION);
	     			if (resultSovrascrivo == -1 || resultSovrascrivo == JOptionPane.NO_OPTION) return;
	     		 }
	     		 if ((!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite()) || (f.exists() && f.canWrite()) ){
	     			saveOpzioniFile(fileChooser.getSelectedFile().toString(), false);
		     		saveAcquisitionFile(fileChooser.getSelectedFile().toString(), false);
		     		saveConversionFile(fileChooser.getSelectedFile().toString(), false);
		     		saveCanFile(fileChooser.getSelectedFile().toString(), false);
		     		if (salvataggioFallito)  JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("Salvataggio non riuscito completamente"), Language.string("ATTENZIONE"),javax.swing.JOptionPane.ERROR_MESSAGE);
		    		else JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("Esportazione completata"), Language.string("INFO"),javax.swing.JOptionPane.INFORMATION_MESSAGE);	     			
	     		 }
	     		else {
	     			JOptionPane.showMessageDialog(DasyProSettingsDialog.this, Language.string("I file non possono essere scritti"), Language.string("ATTENZIONE"),javax.swing.JOptionPane.ERROR_MESSAGE);
	     			return;
	     		}
        	}
        	
    	}
    	
    }
    
	@Override
	public void stateChanged(ChangeEvent e) {
		if (e.getSource().equals(tabbedPane)){
			salvaValoriIngressiCorrenti(indiceAnalogicoPrecedente, indiceDigitalePrecedente);
    		salvaValoriTPMS(indiceAnteriorePrecedente, indicePosteriorePrecedente);
    		aggiornaCampi();
    		if (this.getAcquisisciContinuo()) this.bloccaModalitaContinua();
		}
	}

	
    /**
     * Standalone launcher: applies the Metal look and feel (ignoring failure) and opens the dialog
     * with the ports SerialConnection reports.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
        } catch (Exception e) {
        }
        String[] portNames = SerialConnection.getAvailablePorts().toArray(new String[0]);

        DasyProSettingsDialog test = new DasyProSettingsDialog(null, portNames);
        test.setLocationRelativeTo(null);       
        
        test.setVisible(true);
        
    }

	@Override
	public void windowOpened(WindowEvent e) {
		
	}

	@Override
	public void windowClosing(WindowEvent e) {
		if (this.connected) {
    		this.disconnetti();
    	}
		dispose();
		
	}

	@Override
	public void windowClosed(WindowEvent e) {
		
	}

	@Override
	public void windowIconified(WindowEvent e) {
		
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
		
	}

	@Override
	public void windowActivated(WindowEvent e) {
		
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
		
	}
}
