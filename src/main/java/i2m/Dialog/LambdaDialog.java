/*
 * Builds a non-modal Swing dialog that configures and reads a four-probe lambda receiver over a
 * serial port by exchanging comma-separated text sentences. The user picks a port and connects,
 * and connetti must get a reply starting with Ready before the settings, read and real-time
 * controls are enabled. getFraseSettaggi turns the widget choices into a $SETT sentence that
 * applicaSettaggi sends, and device replies to it or to $CFG are parsed back into the widgets by
 * leggiSettaggi. Real-time mode starts a daemon thread that polls $LAMBDA replies into the AFR and
 * temperature fields, sharing the connection and the threadAttivo flag with the Swing thread;
 * disconnetti stops that mode before it closes the port.
 */
package i2m.Dialog;

import i2m.Language;
import i2m.MainFrame;
import i2m.onLine.SerialConnection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.MaskFormatter;

/**
 * Classe per il supporto di 4 sonde lambda
 */
public class LambdaDialog extends JDialog implements ActionListener,WindowListener,ListSelectionListener,PropertyChangeListener,KeyListener{

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the names from elenco in the same order, so its selected index also indexes elenco
	 * when the connection is opened.
	 */
	private JComboBox sceltaCOM=null;
	private JComboBox sceltaBaud,tipoMoto,message1ID,message2ID,rpmID;
	private JComboBox byte0CB,byte1CB,multiplexByteCB,multiplexValueCB;
	private JComboBox divisioneCB;
	private JCheckBox controlloRpmCB,terminazioneCB;
	private JButton connettiB,applyB,acquireB,readB;
	
	/**
	 * Port names supplied by the caller; when null the port list stays empty, as in main.
	 */
	private String[] elenco=null;
	/**
	 * Created and opened in connetti, closed in disconnetti, and used by the acquisition thread
	 * while real-time mode runs.
	 */
	private SerialConnection conn;
	/**
	 * Set only after the handshake reply starts with Ready; it decides whether the connect button
	 * connects or disconnects, and closing the dialog disconnects only when it is true.
	 */
	private boolean connected=false;
	
	private  Thread acquisitionThread;
 
	private JPanel pannelloRpm,pannelloRealTime,pannelloSettaggi;
			
	private JLabel rpmIdLabel,Byte0Label,Byte1Label,mascheraLabel,divisioneLabel,valueLabel,multiLabel;
	private JLabel lambda1Label,lambda2Label,lambda3Label,lambda4Label;
	private JLabel baudLabel,message1Label,message2Label,rpmLabel,terminazioneLabel,motoLabel;
	private JTextField lambda1TF,lambda2TF,lambda3TF,lambda4TF;
	private JTextField temperature1TF,temperature2TF,temperature3TF,temperature4TF;

	
	/**
	 * Working copy of the RPM settings sent in the settings sentence: getFraseSettaggi fills them
	 * from the widgets and leggiImpostazioniMoto may then replace them with a model preset. idRpm
	 * is the combo index plus one; b0, b1, divisione, multi and valore are combo indices.
	 */
	private int idRpm;
	private int b0;
	private int b1;
	private int divisione;
	private int multi;
	private int valore;
	/**
	 * Sixteen characters of 0 and 1, taken from mascheraTF or from a preset, parsed base 2 before
	 * sending.
	 */
	private String maschera;
	/**
	 * Edits the RPM mask; its formatter admits 16 positions holding only 0 or 1.
	 */
	JFormattedTextField mascheraTF;
	
	private boolean controlloRpm=false;
	/**
	 * True while real-time mode runs; toggled by the acquire button and cleared by disconnetti,
	 * then passed to the method of the same name.
	 */
	private boolean acquisisciContinuo=false;

	private int versione=1;
	private boolean settaggiDaInviare=false;	//flag per sapere se sono stati aggiornati i settaggi ma non sono stati applicati

	/**
	 * Loop condition of the acquisition thread, written by the Swing thread and read by the
	 * worker, so it is only touched through the synchronized accessors.
	 */
	private boolean threadAttivo=false;
	
	/**
	 * lista gives the selectable port names and may be null. The panels are stacked as connection
	 * row on top, the three settings and real-time panels in the centre, and the button row at the
	 * bottom.
	 */
	public LambdaDialog(MainFrame owner,String[] lista) {
		
		// The false argument makes the dialog non-modal, so the owner frame stays usable while it
		// is open.
		super(owner,Language.string(Language.string("4-Lambda configurator")),false);
		this.addWindowListener(this);

		elenco=lista;
		JPanel pannelloPrincipale=new JPanel(new BorderLayout());
		this.setContentPane(pannelloPrincipale);

		//riga 1-> connessione
		sceltaCOM=new JComboBox();
		sceltaCOM.setFocusable(false);
		
		
		connettiB=new JButton(Language.string("Connetti"));
		connettiB.addActionListener(this);
		
		sceltaCOM.setMinimumSize(new Dimension(120,25));
		sceltaCOM.setPreferredSize(new Dimension(120,25));
		sceltaCOM.setMaximumSize(new Dimension(120,25));
		connettiB.setMinimumSize(new Dimension(80,25));
		connettiB.setMaximumSize(new Dimension(80,25));
		connettiB.setFocusable(false);
		
		
		
		// A null list skips filling; with an empty list nothing is selected and the combo index
		// stays -1.
		if (elenco!=null){
		for (int i=0;i<elenco.length;i++){sceltaCOM.addItem(lista[i]);}
		if (elenco.length>0) sceltaCOM.setSelectedIndex(0);}
		JLabel l=new JLabel(Language.string("Porta ricevitore 4-Lamdbda:"));
  		JPanel pannelloConnessione=new JPanel();
  		pannelloConnessione.add(l);
  		pannelloConnessione.add (Box.createRigidArea(new Dimension(10,30))); // margine	
		pannelloConnessione.add(sceltaCOM);
		pannelloConnessione.add (Box.createRigidArea(new Dimension(10,30))); // margine	
		pannelloConnessione.add(connettiB);
		pannelloConnessione.setBackground(Color.lightGray);
		
		
//		riga2 pannello settaggi general
		
		JPanel pannelloCentrale=new JPanel();
		// Three rows of equal height: hardware settings, RPM settings and real-time values.
		pannelloCentrale.setLayout(new GridLayout(3,1,0,0));
		
		
		
		pannelloSettaggi= new JPanel();
		pannelloSettaggi.setLayout (new GridLayout(6,2,2,5));
		pannelloSettaggi.setBorder (BorderFactory.createTitledBorder(Language.string("Hardware settings")));
		                   
		// The chosen index 0 to 3 is what the settings sentence carries; index 3 is the default.
		String[] elencoBaud= {"125k","250k","500k","1M"};
		sceltaBaud=new JComboBox(elencoBaud);
		sceltaBaud.setSelectedIndex(3);
		sceltaBaud.setMaximumSize(new Dimension(120,20));  
		sceltaBaud.addActionListener (this);
		baudLabel=new JLabel (Language.string("  Baud rate can-bus : "));
		
		
		message1ID=new JComboBox();
		message1ID.setMaximumSize(new Dimension(120,20));  
		message1ID.addActionListener (this);
		message1Label=new JLabel (Language.string("  Message ID 1-2 [HEX] : "));
		
		
		message2ID=new JComboBox();
		message2ID.setMaximumSize(new Dimension(120,20));  
		message2ID.addActionListener (this);
		message2Label=new JLabel (Language.string("  Message ID 3-4 [HEX] : "));
			
		controlloRpmCB=new JCheckBox();
		controlloRpmCB.setSelected(false);
		controlloRpmCB.addActionListener(this);
		rpmLabel=new JLabel (Language.string("  Controllo RPM : "));
		
		
		terminazioneCB=new JCheckBox();
		terminazioneCB.setSelected(false);
		terminazioneCB.addActionListener(this);
		terminazioneLabel=new JLabel (Language.string("  Terminazione 120 ohm : "));

		
		// Starts disabled; it follows the RPM check box once settings are enabled. Index 0 is the
		// custom model whose RPM fields the user edits.
		tipoMoto=new JComboBox();
		tipoMoto.setMaximumSize(new Dimension(120,20));
		tipoMoto.setEnabled(false);
		tipoMoto.addActionListener(this);
		motoLabel=new JLabel(Language.string("  Modello moto : "));
		motoLabel.setEnabled(false);
		
		pannelloSettaggi.add (baudLabel);
		pannelloSettaggi.add (sceltaBaud);
		
		pannelloSettaggi.add (message1Label);
		pannelloSettaggi.add (message1ID);
		
		pannelloSettaggi.add (message2Label);
		pannelloSettaggi.add (message2ID);
		
		pannelloSettaggi.add (terminazioneLabel);
		pannelloSettaggi.add(terminazioneCB);
		
		pannelloSettaggi.add(rpmLabel);
		pannelloSettaggi.add(controlloRpmCB);
		
		pannelloSettaggi.add(motoLabel);
		pannelloSettaggi.add(tipoMoto);
		
		pannelloRpm= new JPanel();
		pannelloRpm.setLayout (new GridLayout(7,2,2,3));
		pannelloRpm.setBorder (BorderFactory.createTitledBorder(Language.string("RPM settings")));
		
		
		rpmID=new JComboBox();
		rpmID.setMaximumSize(new Dimension(120,20));
		rpmID.addActionListener(this);
		rpmIdLabel=new JLabel(Language.string("  RPM ID [HEX] : "));
		
		
		byte0CB=new JComboBox();
		byte0CB.setMaximumSize(new Dimension(120,20));
		byte0CB.addActionListener(this);
		Byte0Label=new JLabel(Language.string("  Byte LSB : "));
		
		
		
		byte1CB=new JComboBox();
		byte1CB.setMaximumSize(new Dimension(120,20));
		byte1CB.addActionListener(this);
		Byte1Label=new JLabel(Language.string("  Byte MSB : "));
		
		MaskFormatter MascheraMaschera=null;
			String caratteriBinari="01";
			// If the mask pattern fails to parse, the formatter stays null and the field is built
			// without one.
			try { MascheraMaschera= new MaskFormatter ("****************");
			MascheraMaschera.setValidCharacters(caratteriBinari);} catch (ParseException e) {e.printStackTrace();}
			
			mascheraTF=new JFormattedTextField (MascheraMaschera);
			mascheraTF.setHorizontalAlignment(JTextField.TRAILING);
			// Default mask of sixteen ones, which getFraseSettaggi parses to 65535.
			mascheraTF.setText("1111111111111111");
			mascheraTF.setMaximumSize(new Dimension(120,20));
			mascheraTF.addActionListener(this);
			mascheraLabel = new JLabel (Language.string("  Maschera : "));
			
			
			divisioneCB=new JComboBox(); //dvisioneCB
			divisioneCB.setMaximumSize(new Dimension(120,20));
			divisioneCB.addActionListener(this);
			divisioneLabel=new JLabel(Language.string("  Divisione : "));
	
			
		multiplexByteCB=new JComboBox();
		multiplexByteCB.setMaximumSize(new Dimension(120,20));
		multiplexByteCB.addActionListener(this);
		multiLabel=new JLabel(Language.string("  Multiplexing Byte : "));
	
		
		multiplexValueCB=new JComboBox();
		multiplexValueCB.setMaximumSize(new Dimension(120,20));
		multiplexValueCB.addActionListener(this);
		valueLabel=new JLabel(Language.string("  Codifica Multiplexing [HEX] : "));
		
		pannelloRpm.add(rpmIdLabel);
		pannelloRpm.add(rpmID);
		
		pannelloRpm.add (Byte0Label);
		pannelloRpm.add (byte0CB);
		
		pannelloRpm.add (Byte1Label);
		pannelloRpm.add (byte1CB);
		
		pannelloRpm.add (mascheraLabel);
		pannelloRpm.add (mascheraTF);

		pannelloRpm.add (divisioneLabel);
		pannelloRpm.add (divisioneCB);
		
		pannelloRpm.add (multiLabel);
		pannelloRpm.add(multiplexByteCB);
		
		pannelloRpm.add (valueLabel);
		pannelloRpm.add(multiplexValueCB);
		
		//riga 3 pannello Real Time
		
		pannelloRealTime= new JPanel();
		// Five rows of three cells: four rows hold label, AFR field and temperature field, and the
		// three empty labels added last fill the fifth row.
		pannelloRealTime.setLayout (new GridLayout(5,3,2,7));
	
		pannelloRealTime.setBorder (BorderFactory.createTitledBorder(Language.string("Real time AFR/Temperature Controller")));
		
		lambda1Label=new JLabel(Language.string("  Lambda 1 : "));
		lambda2Label=new JLabel(Language.string("  Lambda 2 : "));
		lambda3Label=new JLabel(Language.string("  Lambda 3 : "));
		lambda4Label=new JLabel(Language.string("  Lambda 4 : "));

		
		lambda1TF=new JTextField(6);
		lambda1TF.setText("--- ");
		lambda1TF.setFocusable(false);
		lambda1TF.setEditable(false);
		lambda1TF.setHorizontalAlignment(JTextField.RIGHT);
		
		lambda2TF=new JTextField(6);
		lambda2TF.setText("--- ");
		lambda2TF.setFocusable(false);
		lambda2TF.setEditable(false);
		lambda2TF.setHorizontalAlignment(JTextField.RIGHT);
		
		lambda3TF=new JTextField(6);
		lambda3TF.setText("--- ");
		lambda3TF.setFocusable(false);
		lambda3TF.setEditable(false);
		lambda3TF.setHorizontalAlignment(JTextField.RIGHT);
		
		lambda4TF=new JTextField(6);
		lambda4TF.setText("--- ");
		lambda4TF.setFocusable(false);
		lambda4TF.setEditable(false);
		lambda4TF.setHorizontalAlignment(JTextField.RIGHT);
		
		temperature1TF=new JTextField(6);
		temperature1TF.setText("--- ");
		temperature1TF.setFocusable(false);
		temperature1TF.setEditable(false);
		temperature1TF.setHorizontalAlignment(JTextField.RIGHT);
		
		temperature2TF=new JTextField(6);
		temperature2TF.setText("--- ");
		temperature2TF.setFocusable(false);
		temperature2TF.setEditable(false);
		temperature2TF.setHorizontalAlignment(JTextField.RIGHT);
		
		temperature3TF=new JTextField(6);
		temperature3TF.setText("--- ");
		temperature3TF.setFocusable(false);
		temperature3TF.setEditable(false);
		temperature3TF.setHorizontalAlignment(JTextField.RIGHT);
		
		temperature4TF=new JTextField(6);
		temperature4TF.setText("--- ");
		temperature4TF.setFocusable(false);
		temperature4TF.setEditable(false);
		temperature4TF.setHorizontalAlignment(JTextField.RIGHT);
		
		
		
		pannelloRealTime.add(lambda1Label);
		pannelloRealTime.add(lambda1TF);
		pannelloRealTime.add(temperature1TF);
		pannelloRealTime.add(lambda2Label);
		pannelloRealTime.add(lambda2TF);
		pannelloRealTime.add(temperature2TF);
		pannelloRealTime.add(lambda3Label);
		pannelloRealTime.add(lambda3TF);
		pannelloRealTime.add(temperature3TF);
		pannelloRealTime.add(lambda4Label);
		pannelloRealTime.add(lambda4TF);
		pannelloRealTime.add(temperature4TF);
		pannelloRealTime.add(new JLabel("")); //dummy
		pannelloRealTime.add(new JLabel(""));//dummy
		pannelloRealTime.add(new JLabel(""));//dummy

		
//		riga 4 		BUTTON
		pannelloCentrale.add(pannelloSettaggi);
		pannelloCentrale.add(pannelloRpm);
		pannelloCentrale.add(pannelloRealTime);
		
		pannelloPrincipale.add(pannelloConnessione,BorderLayout.NORTH);
	
		pannelloPrincipale.add(pannelloCentrale,BorderLayout.CENTER);
		
		pannelloPrincipale.add(costruisciPannelloBottoni(),BorderLayout.SOUTH);
		
		// Must follow the button panel: selecting and adding combo items fires actionPerformed,
		// which calls applyB.setEnabled, so applyB has to exist already.
		inizializzaScelte();
		
		// Everything starts disabled, which also undoes the applyB enable fired while the combos
		// were filled; connetti re-enables controls after a successful handshake.
		abilitaRpm(false);
		abilitaRealTime(false);
		abilitaTasti(false);
		abilitaSettaggi(false);
		
		this.setSize(450,700);
	}
	
	/**
	 * Builds the bottom row of apply, read and real-time start/stop buttons, all handled by
	 * actionPerformed.
	 */
	public JPanel costruisciPannelloBottoni(){
		
		applyB=new JButton(Language.string("Applica settaggi"));
		applyB.addActionListener(this);
		readB=new JButton(Language.string("Leggi settaggi"));
		readB.addActionListener(this);
		acquireB=new JButton(Language.string("Start Real time"));
		acquireB.addActionListener(this);
	
		JPanel pannelloBottoni=new JPanel();
	
		pannelloBottoni.add(applyB);
		pannelloBottoni.add(readB);
		pannelloBottoni.add(acquireB);
	
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		
		return pannelloBottoni;
		
	}
	
	
	/**
	 * Each ID combo gets the values 1 to 2045 as three-digit hex, so index i holds ID i+1: index 0
	 * shows 001 and the last index, 2044, shows 7FD. getFraseSettaggi adds one to the index and
	 * leggiSettaggi subtracts one.
	 */
	public void inizializzaScelte(){
		
		for (int i=1;i<2046;i++){
		message1ID.addItem(String.format("%03X",i));
		message2ID.addItem(String.format("%03X",i));
		rpmID.addItem(String.format("%03X",i));}
		message1ID.setSelectedIndex(0);
		message2ID.setSelectedIndex(0);
		rpmID.setSelectedIndex(0);
		// Byte positions 0 to 7; the multiplexing combo also gets OFF at index 8, which is the
		// default and the value every model preset uses.
		for (int i=0;i<8;i++){
				byte0CB.addItem(String.format("%d",i));
				byte1CB.addItem(String.format("%d",i));
				multiplexByteCB.addItem(String.format("%d",i));
		}
		
		multiplexByteCB.addItem("OFF");
		byte0CB.setSelectedIndex(0);
		byte1CB.setSelectedIndex(1);
		multiplexByteCB.setSelectedIndex(8);
		
		// Items 00 to FF, so the selected index equals the multiplexing value it shows.
		for (int i=0;i<256;i++){
			multiplexValueCB.addItem(String.format("%02X",i));
		}
		multiplexValueCB.setSelectedIndex(0);
		
		
                // Divisors are powers of two, but the index is what gets sent: index 3 shows 8 and
                // is sent as 3.
                divisioneCB.addItem("1");
                divisioneCB.addItem("2");
                divisioneCB.addItem("4");
                divisioneCB.addItem("8");
                divisioneCB.addItem("16");
                divisioneCB.addItem("32");
                divisioneCB.addItem("64");
                divisioneCB.addItem("128");
                divisioneCB.setSelectedIndex(0);
		
		
		// Index 0 is the custom model; indices 1 to 16 must stay in the same order as the cases in
		// leggiImpostazioniMoto and the model number the device reports.
		tipoMoto.addItem("Custom");
		tipoMoto.addItem("Kawasaki ZX10R 11-15");
		tipoMoto.addItem("Kawasaki ZX10R 16-21");
		tipoMoto.addItem("Kawasaki ZX636");
		tipoMoto.addItem("MV F3 675/800 <2021");
                tipoMoto.addItem("Ducati 1198");
                tipoMoto.addItem("Ducati 899/1199/1299");
                tipoMoto.addItem("Ducati V2/V4");
                tipoMoto.addItem("Aprilia RSV4 12-22");
                tipoMoto.addItem("Honda CBR 1000 17-19");
                tipoMoto.addItem("Honda CBR 1000 20-21");
                tipoMoto.addItem("BMW 09-14");
                tipoMoto.addItem("BMW 15-21");
                tipoMoto.addItem("Yamaha R6 17-21");
                tipoMoto.addItem("Yamaha R7 2022");
		tipoMoto.addItem("Yamaha R1 15-21");
		tipoMoto.addItem("WSSP 19-21");
		tipoMoto.setSelectedIndex(0);
		
	}
	
	/**
	 * Enables or disables the hardware settings widgets. When enabling, the model selector follows
	 * the RPM check box and the RPM panel is switched on only for the custom model; when disabling
	 * it does not touch the RPM panel, so callers also call abilitaRpm(false).
	 */
	public void abilitaSettaggi(boolean abilita){


		sceltaBaud.setEnabled(abilita);
		tipoMoto.setEnabled(abilita);
		message1ID.setEnabled(abilita);
		message2ID.setEnabled(abilita);

		pannelloSettaggi.setEnabled(abilita);
		terminazioneCB.setEnabled(abilita);
		controlloRpmCB.setEnabled(abilita);
		
		
		baudLabel.setEnabled(abilita);
		message1Label.setEnabled(abilita);
		message2Label.setEnabled(abilita);
		rpmLabel.setEnabled(abilita);
		terminazioneLabel.setEnabled(abilita);
		
		    if (!abilita){
			motoLabel.setEnabled(abilita);
			tipoMoto.setEnabled(abilita);
		       }
		  else			
				   {
				       motoLabel.setEnabled(controlloRpmCB.isSelected());
				       tipoMoto.setEnabled(controlloRpmCB.isSelected());
				       
				   }
		
		//		i settaggi RPM si abilitano solo con il modello custom selezionato
		if (abilita && controlloRpmCB.isSelected() && (tipoMoto.getSelectedIndex())==0) abilitaRpm(true);
		
	}
	
	
	/**
	 * Switches every custom RPM widget and label together; callers decide when, based on the RPM
	 * check box and the custom model.
	 */
	public void abilitaRpm(boolean abilita){
		rpmID.setEnabled(abilita);
	
		byte0CB.setEnabled(abilita);
		byte1CB.setEnabled(abilita);
		
		mascheraTF.setEnabled(abilita);
		
		multiplexByteCB.setEnabled(abilita);
		multiplexValueCB.setEnabled(abilita);
		divisioneCB.setEnabled(abilita);
		
		pannelloRpm.setEnabled(abilita);
		
		rpmIdLabel.setEnabled(abilita);
		Byte0Label.setEnabled(abilita);
		Byte1Label.setEnabled(abilita);
		mascheraLabel.setEnabled(abilita);
		divisioneLabel.setEnabled(abilita);
		valueLabel.setEnabled(abilita);
		multiLabel.setEnabled(abilita);
		
	}
	
	
	/**
	 * Greys out or activates the four AFR and temperature fields with their labels; used when
	 * real-time mode starts or stops.
	 */
	public void abilitaRealTime(boolean abilita){
		
		lambda1TF.setEnabled(abilita);
		lambda2TF.setEnabled(abilita);
		lambda3TF.setEnabled(abilita);
		lambda4TF.setEnabled(abilita);
		temperature1TF.setEnabled(abilita);
		temperature2TF.setEnabled(abilita);
		temperature3TF.setEnabled(abilita);
		temperature4TF.setEnabled(abilita);
		lambda1Label.setEnabled(abilita);
		lambda2Label.setEnabled(abilita);
		lambda3Label.setEnabled(abilita);
		lambda4Label.setEnabled(abilita);
		pannelloRealTime.setEnabled(abilita);
		
	}
	
	/**
	 * Toggles the three bottom buttons together; connetti then turns apply off again because
	 * nothing has changed yet.
	 */
	public void abilitaTasti(boolean abilita){
		applyB.setEnabled(abilita);
		readB.setEnabled(abilita);
		acquireB.setEnabled(abilita);
		
	}
	
	/**
	 * Parses a $SETT sentence into the widgets; null or any other header is ignored. It expects
	 * the header and then 13 integer fields in the order getFraseSettaggi writes them. All tokens
	 * are parsed before any widget is set, so a missing token or a non-number is caught, printed,
	 * and leaves the widgets as they were.
	 */
	public void leggiSettaggi(String s)
	{
		if (s==null) return;
		if (!s.startsWith("$SETT")) return;

		boolean datiErrati=false;
		StringTokenizer st=new StringTokenizer(s,",");
		String t=st.nextToken(); //header
		try {
			t=st.nextToken();
			int baud=Integer.parseInt(t);
			t=st.nextToken();
			int id1=Integer.parseInt(t);
			t=st.nextToken();
			int id2=Integer.parseInt(t);
			t=st.nextToken();
			int term=Integer.parseInt(t);
			t=st.nextToken();
			int rpm=Integer.parseInt(t);
			t=st.nextToken();
			int moto=Integer.parseInt(t);
			t=st.nextToken();
			int idRpm=Integer.parseInt(t);
			t=st.nextToken();
			int b0=Integer.parseInt(t);
			t=st.nextToken();
			int b1=Integer.parseInt(t);
			String mask=st.nextToken();
			// Rebuilds the 16-character mask: 4095 becomes 111111111111, and %16s pads it on the
			// left with spaces that turn into zeros, giving 0000111111111111.
			String maskBin=String.format("%16s", Integer.toBinaryString(Integer.parseInt(mask))).replace(" ", "0");
			t=st.nextToken();
			int div=Integer.parseInt(t);
			t=st.nextToken();
			int multi=Integer.parseInt(t);
			t=st.nextToken();
			int multiValue=Integer.parseInt(t);
		
			
			// Values past their upper limit, and IDs of zero, are replaced by a fallback and
			// flagged so a warning appears after the widgets are set; for example id1 3000 becomes
			// 2045 and selects index 2044.
			if (baud>4) {baud=3;datiErrati=true;}
			if (id1>2045) {id1=2045;datiErrati=true;}
			if (id1==0) {id1=1;datiErrati=true;}
			if (id2>2045) {id2=2045;datiErrati=true;}
			if (id2==0) {id2=1;datiErrati=true;}
			if (term>1) {term=1;datiErrati=true;}
			if (rpm>1) {rpm=1;datiErrati=true;}
			if (moto>16) {moto=1;datiErrati=true;}
			if (idRpm>2045) {idRpm=2045;datiErrati=true;}
			if (idRpm==0) {idRpm=1;datiErrati=true;}
			if (b0>7) {b0=1;datiErrati=true;}
			if (b1>7) {b1=1;datiErrati=true;}
			if (div>7) {div=0;datiErrati=true;}
			if (multi>8){multi=8;datiErrati=true;}
			if (multiValue>255){multiValue=0;datiErrati=true;}
			// Selecting combo items fires their action listeners, which enable applyB;
			// actionPerformed disables it again once the apply or read call returns.
			sceltaBaud.setSelectedIndex(baud);
			message1ID.setSelectedIndex(id1-1);
			message2ID.setSelectedIndex(id2-1);
			if (term==1) terminazioneCB.setSelected(true); else terminazioneCB.setSelected(false);
			if (rpm==1) controlloRpmCB.setSelected(true); else controlloRpmCB.setSelected(false);
			tipoMoto.setSelectedIndex(moto);
			// The custom RPM widgets are loaded only for model 0; for a preset model they keep
			// their values, because leggiImpostazioniMoto supplies the preset when sending.
			if (moto==0) {
					rpmID.setSelectedIndex(idRpm-1);
					byte0CB.setSelectedIndex(b0);
					byte1CB.setSelectedIndex(b1);
					mascheraTF.setText(maskBin);
					divisioneCB.setSelectedIndex(div);
					multiplexByteCB.setSelectedIndex(multi);
					multiplexValueCB.setSelectedIndex(multiValue);}
			
			
			// Same enabling rule as the RPM check box branch of actionPerformed: the RPM panel is
			// on only when RPM control is ticked and the custom model is selected.
			controlloRpm=controlloRpmCB.isSelected();
			
			tipoMoto.setEnabled(controlloRpm);
			motoLabel.setEnabled(controlloRpm);
			if (tipoMoto.getSelectedIndex()==0) abilitaRpm(true); else abilitaRpm(false);
			if(!controlloRpm) abilitaRpm(false);
			
			if (datiErrati) JOptionPane.showMessageDialog(this, Language.string("I dati ricevuti risultano corrotti"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
			
		}
		catch (Exception ex){
			System.err.println("Errore nel parsing della frase dei settaggi lambda:"+s);return;}
		
		
	}
	
	/**
	 * Overwrites the RPM working fields with a fixed preset for model indices 1 to 16; index 0
	 * matches no case and keeps the values getFraseSettaggi read from the widgets. Every preset
	 * uses divisione 0, multi 8 (the OFF index) and valore 0. idRpm is written in decimal, so 256
	 * here is the same ID the combo shows as 100.
	 */
	public void leggiImpostazioniMoto(){
		
		switch(tipoMoto.getSelectedIndex()) {
		
		case 1 : { idRpm=256;b0=1;b1=0;maschera="1111111111111111";divisione=0;multi=8;valore=0;break;}
		case 2 : { idRpm=256;b0=1;b1=0;maschera="1111111111111111";divisione=0;multi=8;valore=0;break;}
		case 3 : { idRpm=256;b0=1;b1=0;maschera="1111111111111111";divisione=0;multi=8;valore=0;break;}
		case 4 : { idRpm=256;b0=4;b1=3;maschera="1111111111111111";divisione=0;multi=8;valore=0;break;}
		case 5 : { idRpm=128;b0=3;b1=2;maschera="1111111111111111";divisione=0;multi=8;valore=0;break;}
		case 6 : { idRpm=128;b0=6;b1=5;maschera="1111111111111111";divisione=0;multi=8;valore=0;break;}
		case 7 : { idRpm=36;b0=3;b1=2;maschera="1111111111111111";divisione=0;multi=8;valore=0;break;}
                case 8 : { idRpm=256;b0=4;b1=3;maschera="1111111111111111";divisione=0;multi=8;valore=0;break;}
                case 9 : { idRpm=476;b0=2;b1=1;maschera="1111111111111111";divisione=0;multi=8;valore=0;break;}
                case 10 : { idRpm=476;b0=2;b1=1;maschera="1111111111111111";divisione=0;multi=8;valore=0;break;}
                case 11 : { idRpm=268;b0=2;b1=3;maschera="1111111111111111";divisione=0;multi=8;valore=0;break;}
                // The only preset whose mask is not all ones; its four leading zeros make it 4095
                // when parsed.
                case 12 : { idRpm=268;b0=2;b1=3;maschera="0000111111111111";divisione=0;multi=8;valore=0;break;}
                case 13 : { idRpm=521;b0=1;b1=0;maschera="1111111111111111";divisione=0;multi=8;valore=0;break;}
                case 14 : { idRpm=522;b0=3;b1=2;maschera="1111111111111111";divisione=0;multi=8;valore=0;break;}
                case 15 : { idRpm=521;b0=1;b1=0;maschera="1111111111111111";divisione=0;multi=8;valore=0;break;}
                case 16 : { idRpm=513;b0=4;b1=5;maschera="1111111111111111";divisione=0;multi=8;valore=0;break;}


        }}


	/**
	 * Parses a $LAMBDA sentence of four raw lambda values and then four temperatures into the
	 * real-time fields. Null, another header, too few tokens or a non-number leaves the fields
	 * unchanged; the error case is printed.
	 */
	public void aggiornaCampi(String s)
	{
		if (s==null) return;
		if (!s.startsWith("$LAMBDA")) return;
		
		StringTokenizer st=new StringTokenizer(s,",");
		String t=st.nextToken(); //header
		try {
			t=st.nextToken();
			int l1=Integer.parseInt(t);
			t=st.nextToken();
			int l2=Integer.parseInt(t);
			t=st.nextToken();
			int l3=Integer.parseInt(t);
			t=st.nextToken();
			int l4=Integer.parseInt(t);
			t=st.nextToken();
			int t1=Integer.parseInt(t);
			t=st.nextToken();
			int t2=Integer.parseInt(t);
			t=st.nextToken();
			int t3=Integer.parseInt(t);
			t=st.nextToken();
			int t4=Integer.parseInt(t);
			
			
			// Linear scale to AFR: raw 10 gives 10*0.013685+8 = 8.13685, shown as 8.1 AFR, and raw
			// 0 shows 8.0 AFR.
			double lambda1=l1*0.013685+8; // formula
			double lambda2=l2*0.013685+8; // formula
			double lambda3=l3*0.013685+8; // formula
			double lambda4=l4*0.013685+8; // formula
			
			lambda1TF.setText(String.format("%.1f AFR",lambda1));
			lambda2TF.setText(String.format("%.1f AFR",lambda2));
			lambda3TF.setText(String.format("%.1f AFR",lambda3));
			lambda4TF.setText(String.format("%.1f AFR",lambda4));
			
			// Temperatures are shown as the received integers, without scaling.
			temperature1TF.setText(String.format("%d",t1));
			temperature2TF.setText(String.format("%d",t2));
			temperature3TF.setText(String.format("%d",t3));
			temperature4TF.setText(String.format("%d",t4));
			
		
		}
		catch (Exception ex){System.err.println("Errore nel parsing della frase dei valori lambda:"+s);return;}
		
		
	}
	

	/**
	 * Synchronized so the worker thread sees the flag that the Swing thread sets when real-time
	 * mode stops.
	 */
	public synchronized void  setThreadAttivo(boolean attivo) {threadAttivo=attivo;}
		
		public synchronized boolean getThreadAttivo() {return threadAttivo;}

		
	/**
	 * Builds the settings sentence from the current widgets, refreshing idRpm to valore as a side
	 * effect before leggiImpostazioniMoto may replace them with a preset. With the default widgets
	 * it gives $SETT,3,1,1,0,0,0,1,0,1,65535,0,8,0, followed by a line feed and a carriage return.
	 */
	public  String getFraseSettaggi()
	{
		
		String s="";
		int baud,id1,id2,moto,terminazione,rpm,mascheraInt;
		terminazione=0;
		rpm=0;
		baud=sceltaBaud.getSelectedIndex();
		id1=message1ID.getSelectedIndex()+1;
		id2=message2ID.getSelectedIndex()+1;
		moto=tipoMoto.getSelectedIndex();
		idRpm=rpmID.getSelectedIndex()+1;
		b0=byte0CB.getSelectedIndex();
		b1=byte1CB.getSelectedIndex();
		maschera=mascheraTF.getText();
		divisione=divisioneCB.getSelectedIndex();
		multi=multiplexByteCB.getSelectedIndex();
		valore=multiplexValueCB.getSelectedIndex();
		if (terminazioneCB.isSelected()) terminazione=1;
		if (controlloRpmCB.isSelected()) rpm=1;

		leggiImpostazioniMoto(); // carico i dati del moto
		// Base-2 parse of the mask, so maschera must be digits 0 and 1 only; 1111111111111111
		// gives 65535. The apply button checks for 16 characters before this runs.
		mascheraInt=Integer.parseInt(maschera,2);
		
		s=String.format("$SETT,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,\n\r",baud,id1,id2,terminazione,rpm,moto,idRpm,b0,b1,mascheraInt,divisione,multi,valore);
		return s;
	}
	
	
	/**
	 * Body of the acquisition thread. Each pass sends $LAMBDA, reads one line, updates the fields
	 * and sleeps 300 ms, until threadAttivo is false. A null reply or one not starting with
	 * $LAMBDA disconnects and ends the loop; I/O and interrupt exceptions are printed and the loop
	 * continues.
	 */
	public void leggiContinuo(){
		
		//test
		String s="$LAMBDA,10,20,30,40,100,110,120,130,"; 
		String end=null; 
        while  (getThreadAttivo()){
			try {

				conn.write("$LAMBDA\r");

				   System.out.println("DEBUG:scrivo : $LAMBDA");
				end=conn.readLine();

				   System.out.println("DEBUG:Ricevuto :"+end);
				if ((end==null)||(!(end.startsWith("$LAMBDA")))) {
					// Runs on the worker thread: disconnetti sees real-time mode on and calls
					// acquisisciContinuo(false), which clears threadAttivo and skips the join
					// because the current thread is the worker.
					disconnetti();
					JOptionPane.showMessageDialog(null, Language.string("Impossibile connettersi"),Language.string("ATTENZIONE"),JOptionPane.WARNING_MESSAGE);
					return;
					}
						aggiornaCampi(end);
						Thread.sleep(300);
				
					}
				
				catch (InterruptedException | IOException e) {e.printStackTrace();	} //catturo l'eccezione dal thread
				
			
		}
	}
	
	/**
	 * Starts or stops real-time mode. Starting locks the settings, RPM, apply and read controls
	 * and launches the polling thread; stopping restores them, clears threadAttivo and waits for
	 * the thread to finish its current pass.
	 */
	public void acquisisciContinuo(boolean abilita){
		
		if (abilita){
			acquireB.setText(Language.string("Stop Real time"));
			abilitaRealTime(true);
			// Remembers whether changes were still unapplied, so stopping re-enables apply only in
			// that case.
			settaggiDaInviare=applyB.isEnabled(); //se modificati
			
			applyB.setEnabled(false);
			readB.setEnabled(false);
			abilitaRpm(false);
			abilitaSettaggi(false);
			
			setThreadAttivo(true);
            acquisitionThread=new Thread(){
        			@Override
						public void run(){
        				leggiContinuo();

        		
        			}
        	};
        	// A daemon thread does not keep the JVM running once the application's other threads
        	// end.
        	acquisitionThread.setDaemon(true);	
        	acquisitionThread.start();
			
		}
		
		else
			{
			acquireB.setText(Language.string("Start Real time"));
			abilitaRealTime(false);
			applyB.setEnabled(settaggiDaInviare);
		
			readB.setEnabled(true);
			if (controlloRpm && (tipoMoto.getSelectedIndex()==0)) abilitaRpm(true);
			abilitaSettaggi(true);
			
			 // Cleared before the join so the worker's loop test fails; the join can still wait
			 // through a pending read and a 300 ms sleep.
			 setThreadAttivo(false);
			// il thread di acquisizione non puo' attendere se stesso
			if (acquisitionThread!=null && acquisitionThread!=Thread.currentThread()) try {acquisitionThread.join();} catch (InterruptedException e){}
			
			}

		}

	
	/**
	 * Opens the chosen port and runs a handshake. Only when the final reply starts with Ready is
	 * the dialog marked connected and its controls enabled; a bad reply disconnects, and an
	 * exception re-enables the port choice and shows a warning.
	 */
	public void connetti()
	{
		if (connected) return;
		if (sceltaCOM.getSelectedIndex()==-1){JOptionPane.showMessageDialog(this, Language.string("Selezionare una porta"),Language.string("Attenzione"),JOptionPane.WARNING_MESSAGE);}
		sceltaCOM.setEnabled(false);
		
		
		try{
			// Uses the same index in elenco as in the port combo, since both hold the names in one
			// order.
			conn=new SerialConnection(elenco[sceltaCOM.getSelectedIndex()]);

			// apro la porta prima di mandare qualunque comando
			conn.open(5);
			conn.clear(3000);

			// A carriage return is sent three times with a line read after each; only the third
			// reply, read after setTimeOut(1000), decides the outcome.
			conn.write("\r");
			
			
			String end=conn.readLine();
			 System.out.println("DEBUG:Ricevuto:"+end);
			
			conn.clear(1000);
			conn.write("\r");
			end=conn.readLine();
			   System.out.println("DEBUG:Ricevuto:"+end);
			conn.setTimeOut(1000);
			conn.write("\r");
			 end=conn.readLine();

			 System.out.println("DEBUG:Ricevuto:"+end);
			if ((end==null)||(!(end.startsWith("Ready")))) {
				disconnetti();
				JOptionPane.showMessageDialog(this, Language.string("Impossibile connettersi"),Language.string("Attenzione"),JOptionPane.WARNING_MESSAGE);
				return;
				
			}
			
			connettiB.setText(Language.string("Disconnetti"));
			abilitaTasti(true);
			// Apply stays off right after connecting because no setting has changed yet.
			applyB.setEnabled(false);
		    connected=true;
		  
		    
			abilitaSettaggi(true);

		}
				
		 catch (Exception e){e.printStackTrace();sceltaCOM.setEnabled(true);JOptionPane.showMessageDialog(this, Language.string("Impossibile connettersi"),Language.string("Attenzione"),JOptionPane.WARNING_MESSAGE);}
	
	}

	
	/**
	 * Sends the settings sentence and expects the device to echo a $SETT line, which is parsed
	 * back so the widgets show what the device reports. A missing reply or any other answer
	 * disconnects and warns instead of confirming.
	 */
	public void applicaSettaggi ()
	{
		String end=null;	
		try {
			conn.write(getFraseSettaggi());
			
			 System.out.println("DEBUG:scrivo : "+getFraseSettaggi());
			end=conn.readLine();
			
		} catch (IOException e) {e.printStackTrace();}
		
		 System.out.println("DEBUG:Ricevuto:"+end);
		if ((end==null)||(!(end.startsWith("$SETT")))) {
			disconnetti();
			JOptionPane.showMessageDialog(null, Language.string("Impossibile connettersi"),Language.string("Attenzione"),JOptionPane.WARNING_MESSAGE);
			return;
		}
		leggiSettaggi(end);
		
		JOptionPane.showMessageDialog(this, Language.string("Settaggi inviati"),Language.string("Info"),JOptionPane.INFORMATION_MESSAGE);
		
	}

	/**
	 * Requests the current configuration with $CFG and handles the reply as applicaSettaggi does:
	 * a $SETT line fills the widgets, anything else disconnects.
	 */
	public void riceviSettaggi(){
		String end=null;

		try {
			conn.write("$CFG\r");
			System.out.println("DEBUG:scrivo : $CFG");
			end=conn.readLine();
				
		} catch (IOException e) {e.printStackTrace();}
		

		System.out.println("DEBUG:Ricevuto:"+end);
		if ((end==null)||(!(end.startsWith("$SETT")))) {
			disconnetti();
			JOptionPane.showMessageDialog(null, Language.string("Impossibile connettersi"),Language.string("Attenzione"),JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		leggiSettaggi(end);
		
		JOptionPane.showMessageDialog(this, Language.string("Settaggi ricevuti"),Language.string("Info"),JOptionPane.INFORMATION_MESSAGE);

	}
	
	/**
	 * Stops real-time mode first so the worker stops using the port, then drains and closes the
	 * connection; if draining throws, close is tried again in the catch. The widgets then return
	 * to the disconnected state.
	 */
	public void disconnetti()
	{

		if (acquisisciContinuo) {acquisisciContinuo=false;acquisisciContinuo(acquisisciContinuo);} //ferma anche l'acquisizione in tempo reale
		sceltaCOM.setEnabled(true);
		
		try {
			connected=false;
			versione=1; //versione 1 di default
			conn.setTimeOut(10);
			conn.clear(1000);
			// With the short timeout just set, the loop ends at the first read that returns null
			// and discards any lines the device still had queued.
			while (conn.readLine()!=null){}
			conn.close();} catch (Exception e) {e.printStackTrace();
			try {conn.close();} catch (IOException e1) {e1.printStackTrace();}}
		
		connettiB.setText(Language.string("Connetti"));

		abilitaTasti(false);
		abilitaSettaggi(false);
		abilitaRpm(false);
	
	}

	
	/**
	 * Closes the port before disposing, so the dialog can be dismissed by code in any state.
	 */
	public void chiudiDialog()
	{
		if (connected) disconnetti();
		dispose();
	}
	
	
	/**
	 * Dispatches on the event source with independent checks. The settings combo boxes and check
	 * boxes only mark the settings as changed by enabling applyB; the RPM check box and model
	 * selector also switch which panels are editable.
	 */
	public void actionPerformed(ActionEvent e) {
		
		if (e.getSource().equals(connettiB)){
			if (connected) disconnetti();
			else connetti();
		
		}
		if (e.getSource().equals(message1ID)){
			applyB.setEnabled(true);
		}
		if (e.getSource().equals(message2ID)){
			applyB.setEnabled(true);
		}
		if (e.getSource().equals(terminazioneCB)){
			applyB.setEnabled(true);
		}
		// RPM control decides whether the model can be chosen, and the RPM panel opens only for
		// the custom model at index 0.
		if (e.getSource().equals(controlloRpmCB)){
			applyB.setEnabled(true);
			
			controlloRpm=controlloRpmCB.isSelected();
			tipoMoto.setEnabled(controlloRpm);
			motoLabel.setEnabled(controlloRpm);
			if (tipoMoto.getSelectedIndex()==0) abilitaRpm(true); else abilitaRpm(false);
			if(!controlloRpm) abilitaRpm(false);
			
		}
		if (e.getSource().equals(tipoMoto)){
			applyB.setEnabled(true);
			if (tipoMoto.getSelectedIndex()==0) abilitaRpm(true); else abilitaRpm(false);
		}
		if (e.getSource().equals(sceltaBaud)){
			applyB.setEnabled(true);
		}
		if (e.getSource().equals(byte0CB)){
			applyB.setEnabled(true);
		}
		if (e.getSource().equals(byte1CB)){
			applyB.setEnabled(true);
		}
		if (e.getSource().equals(divisioneCB)){
			applyB.setEnabled(true);
		}
		if (e.getSource().equals(rpmID)){
			applyB.setEnabled(true);
		}
		if (e.getSource().equals(multiplexByteCB)){
			applyB.setEnabled(true);
		}
		if (e.getSource().equals(multiplexValueCB)){
			applyB.setEnabled(true);
		}
		
		if (e.getSource().equals(applyB)){
			
			// Guards the base-2 parse in getFraseSettaggi: a short mask is reset to sixteen ones
			// and nothing is sent.
			if (mascheraTF.getText().length()<16) { JOptionPane.showMessageDialog(this, Language.string("La maschera non contiene 16 valori"),Language.string("Attenzione"),JOptionPane.WARNING_MESSAGE);mascheraTF.setText("1111111111111111");return;} 
			applicaSettaggi();
			applyB.setEnabled(false);
			
		}
		if (e.getSource().equals(readB)){
			
			riceviSettaggi();	
			// Turned off after reading, undoing the enables fired while leggiSettaggi set the
			// combos.
			applyB.setEnabled(false);
		}
		
		if (e.getSource().equals(mascheraTF)){
			System.out.println("lunghezza maschera="+mascheraTF.getText().length());
			// The same length check as for apply, run when Enter is pressed in the mask field; a
			// full mask only marks the settings as changed.
			if (mascheraTF.getText().length()<16) { JOptionPane.showMessageDialog(this, Language.string("La maschera non contiene 16 valori"),Language.string("Attenzione"),JOptionPane.WARNING_MESSAGE);mascheraTF.setText("1111111111111111");return;} 
			applyB.setEnabled(true);
			
		}
		
		
		if (e.getSource().equals(acquireB)){//non faccio nulla se non connesso
			if (!connected) return;
			// Flips the mode on each press and hands the new state to the method of the same name.
			if (acquisisciContinuo){acquisisciContinuo=false;}else {acquisisciContinuo=true;}
		
			acquisisciContinuo(acquisisciContinuo);
			
		}

		}


	public void valueChanged(ListSelectionEvent arg0) {}

	public void windowActivated(WindowEvent e) {}

	public void windowClosed(WindowEvent e) {}

	/**
	 * Releases the port when the window is closed from its title bar, including stopping real-time
	 * mode.
	 */
	public void windowClosing(WindowEvent e) {
		if (connected) disconnetti();
		return;
	}

	public void windowDeactivated(WindowEvent e) {}

	public void windowDeiconified(WindowEvent e) {}

	public void windowIconified(WindowEvent e) {}

	public void windowOpened(WindowEvent e) {}

	
	 /**
	  * Opens the dialog on its own, with no owner and no port list, so the port combo is empty.
	  */
	 public static void main(String args[]) 
	  {
	  	try 
	  	      {UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");} 
	  	catch (Exception e ){}
	  	
	  	LambdaDialog t=new LambdaDialog(null,null);
	  	t.setVisible(true);
	  	
	  }


		public void keyPressed(KeyEvent arg0) {}

		public void keyReleased(KeyEvent arg0) {}

		public void keyTyped(KeyEvent arg0) {}
		
		/**
		 * Any property change reported to this listener counts as an unapplied settings change.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			applyB.setEnabled(true);
		}
		
		
}
