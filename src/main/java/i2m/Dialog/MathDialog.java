/*
 * Lets the user edit the formulas of ten math channels, each stored as a formula and a name in
 * DanasPreferences under a slot index from 0 to 9. Buttons append function tokens and variable
 * names to the formula field. Before a formula is applied or saved, verifica test-runs it in a
 * JavaScript engine on a second thread with every input set to 1, and waits on a MyBuffer for the
 * result. Formulas starting with FRIZIONE(, TAGLIO( or ENGINE_BRAKE( are checked by MeasuresUtil
 * instead. A separate list of named formulas is read from and written back to ./myFunctions.fng,
 * one "name;formula" pair per line.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.StringTokenizer;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

public class MathDialog extends JDialog implements ActionListener,ChangeListener {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * actionPerformed tells these buttons apart by comparing the event source to each field, so
	 * every button must be created and registered before the dialog is shown.
	 */
	private JButton 		applicaB;
	private JButton			esciB;
	private JButton 		verificaB;
	private JButton			usaFunzioneB;
	private JButton			usavariabileB;
	private JButton			salvaB;
	private JButton			caricaB;
	private JButton			cancellaB;
	private JButton 		resetB;
	private JButton			editB;
	
	/**
	 * Holds the formula text. The insert methods, the load and slot-selection handlers and reset
	 * write it; verifica reads it and Applica stores it.
	 */
	private JTextField 		pathTField;
	/**
	 * Channel name that Applica stores next to the formula in the selected slot.
	 */
	private JTextField		nameTField;
	
	/**
	 * The owner frame, which Applica tells to refresh its math channels. It is null when the
	 * dialog is started from main.
	 */
	private MainFrame padre;
	
	/**
	 * These ten buttons, with the next six declarations, pick slots 0 to 9 in DanasPreferences.
	 * The handlers work out the slot by checking isSelected on each button in turn.
	 */
	JRadioButton			bottoneMath1;
	JRadioButton			bottoneMath2;
	JRadioButton			bottoneMath3;
	
	JRadioButton			bottoneMath4;
	JRadioButton			bottoneMath5;
	JRadioButton			bottoneMath6;
	
	JRadioButton			bottoneMath7;
	JRadioButton			bottoneMath8;
	JRadioButton			bottoneMath9;
	
	JRadioButton			bottoneMath10;
	
	/**
	 * The function and variable lists are read only through their selected index, which the insert
	 * methods map to tokens with switch statements.
	 */
	JList			funzioniJL;
	JList			variabiliJL;
	JList			memoriaJL;
	
	/**
	 * The two models run in parallel: entry i of the name model and entry i of the formula model
	 * form one saved function. Loading, saving and deleting always change both at the same index.
	 */
	private DefaultListModel		nomiMemoriaLM;
	private DefaultListModel		funzioniMemoriaLM;
	
	/**
	 * The order of this array must match the cases 0 to 23 in inserisciFunzione. Some entries show
	 * a longer template than the token that gets inserted; for example, "pow(a,b)" inserts only
	 * "pow(".
	 */
	String[] listaFunzioni={ "(", ")", "+", "-", "*", "/", "pow(a,b)", "log10", "log()", "E","PI","sqrt()", "sin()","cos()","tan()","asin()", "acos()","atan()", "abs()","IF(condizione,then,else)", "DERIVATIVE(non-recursive expression)","DERIVATIVE2(non-recursive expression)","EXTRACT(value,digit)","BIT(valore,bit)"};
	
	/**
	 * Default labels, each a display name followed by the script variable. The layout is the one
	 * inserisciVariabile expects: indices 0 to 43 are named inputs, 44 to 171 are can001 to
	 * can128, and 172 to 176 are the GPS values.
	 */
	String[] listaVariabili={"Rpm rpm", "speed1 spd1", "speed2 spd2", "Analog1 An1", "Analog2 An2", "Analog3 An3", "Analog4 An4", "Analog5 An5", "Analog6 An6", "Analog7 An7", "Analog8 An8", "dRpm", "dspeed1 dspd1", "dspeed2 dspd2", "dAnalog1 dAn1", "dAnalog2 dAn2", "dAnalog3 dAn3", "dAnalog4 dAn4", "dAnalog5 dAn5", "dAnalog6 dAn6", "dAnalog7 dAn7", "dAnalog8 dAn8", "Multi1 mu1", "Multi2 mu2", "Multi3 mu3", "Multi4 mu4","Multi5 mu5","Multi6 mu6","Multi7 mu7","Multi8 mu8","Multi9 mu9","Multi10 mu10","Ext-1 Ext1", "Ext-2 Ext2","Ext-3 Ext3", "Ext-4 Ext4","d(Ext-1) dExt1", "d(Ext-2) dExt2","d(Ext-3) dExt3", "d(Ext-4) dExt4","P.Ant pAnt", "P.Post pPost","T.Ant. tAnt","T.Post. tPost","can001","can002","can003","can004","can005","can006","can007","can008","can009","can010","can011","can012","can013","can014","can015","can016","can017","can018","can019","can020","can021","can022","can023","can024","can025","can026","can027","can028","can029","can030","can031","can032","can033","can034","can035","can036","can037","can038","can039","can040","can041","can042","can043","can044","can045","can046","can047","can048","can049","can050","can051","can052","can053","can054","can055","can056","can057","can058","can059","can060","can061","can062","can063","can064","can065","can066","can067","can068","can069","can070","can071","can072","can073","can074","can075","can076","can077","can078","can079","can080","can081","can082","can083","can084","can085","can086","can087","can088","can089","can090","can091","can092","can093","can094","can095","can096","can097","can098","can099","can100","can101","can102","can103","can104","can105","can106","can107","can108","can109","can110","can111","can112","can113","can114","can115","can116","can117","can118","can119","can120","can121","can122","can123","can124","can125","can126","can127","can128","GPS_speed gpsS","Long_Acc. dgpsS", "Lat_Acc. lacc","Angle ang","Altitude alt"};
	
	/**
	 * Set from the name dialog in salvaFunzione. A null value means no name was given.
	 */
	String nomeFunzione=null;
	
	/**
	 * Written by the script thread and read by the calling thread, which is why it is only touched
	 * through the synchronized accessors below.
	 */
	boolean  funzioneVerificata;
	
	JPanel pannelloOld;
	JPanel pannelloNew;
	
	JPanel pannelloOpzioni;
	JPanel pannelloSopra;
	
	/**
	 * Decides which eval the script thread runs. verifica sets it before it starts the thread.
	 */
	boolean isJavaScript;
	
	/**
	 * Reader on the temporary script copy. It is kept in a field so that the anonymous thread in
	 * verifica can reach it.
	 */
	Reader reader;
	
	/**
	 * Builds three areas: the formula row on top, the function, variable and saved-function lists
	 * in the middle, and the slot buttons with the command row at the bottom. It then loads slot 0
	 * into the fields and reads the saved functions.
	 */
	public MathDialog(MainFrame owner){
		
		// The third argument makes the dialog modal, so showing it blocks input to the owner.
		super(owner,Language.string("Configura canali matematici"), true);
		padre=owner;
		
		JPanel pannelloBottoni=new JPanel();
		
		
		applicaB=new JButton(Language.string("Applica"));
		applicaB.addActionListener(this);
		
		esciB=new JButton(Language.string("Esci"));
		esciB.addActionListener(this);
		
		verificaB=new JButton(Language.string("Verifica"));
		verificaB.addActionListener(this);
		
		resetB=new JButton(Language.string("Reset"));
		resetB.addActionListener(this);
		
		editB=new JButton(Language.string("Edit script"));
		editB.addActionListener(this);
				
		pannelloBottoni.add(applicaB);
		pannelloBottoni.add(esciB);
		pannelloBottoni.add(verificaB);
		pannelloBottoni.add(resetB);
		pannelloBottoni.add(editB);
		
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		
		pannelloSopra=new JPanel();
		pannelloSopra.setLayout(new BoxLayout(pannelloSopra,BoxLayout.Y_AXIS));
		
		pannelloSopra.add(Box.createRigidArea(new Dimension(10,10)));
		
		JLabel l=new JLabel(Language.string("Formula:  "));
		JPanel p=new JPanel();
		pathTField=new JTextField(60);
		pathTField.setEnabled(true);
		p.setLayout(new BorderLayout());
		p.add(l,BorderLayout.WEST);
		p.add(pathTField,BorderLayout.CENTER);
		pannelloSopra.add(p);
		
		JPanel pannelloRadioB=new JPanel();
		
		bottoneMath1=new JRadioButton("Math.1");
		bottoneMath2=new JRadioButton("Math.2");
		bottoneMath3=new JRadioButton("Math.3");
		bottoneMath4=new JRadioButton("Math.4");
		bottoneMath5=new JRadioButton("Math.5");
		bottoneMath6=new JRadioButton("Math.6");
		bottoneMath7=new JRadioButton("Math.7");
		bottoneMath8=new JRadioButton("Math.8");
		bottoneMath9=new JRadioButton("Math.9");
		bottoneMath10=new JRadioButton("Math.10");
		
		bottoneMath1.addActionListener(this);
		bottoneMath2.addActionListener(this);
		bottoneMath3.addActionListener(this);
		bottoneMath4.addActionListener(this);
		bottoneMath5.addActionListener(this);
		bottoneMath6.addActionListener(this);
		bottoneMath7.addActionListener(this);
		bottoneMath8.addActionListener(this);
		bottoneMath9.addActionListener(this);
		bottoneMath10.addActionListener(this);
		
		ButtonGroup gruppo=new ButtonGroup();	
		
		gruppo.add(bottoneMath1);
		gruppo.add(bottoneMath2);
		gruppo.add(bottoneMath3);
		
		gruppo.add(bottoneMath4);
		gruppo.add(bottoneMath5);
		gruppo.add(bottoneMath6);
		
		gruppo.add(bottoneMath7);
		gruppo.add(bottoneMath8);
		gruppo.add(bottoneMath9);
		
		gruppo.add(bottoneMath10);
		
		
		// Slot 1 starts selected, matching the slot index 0 loaded into the fields further down.
		bottoneMath1.setSelected(true);
		
		nameTField=new JTextField(10);
		nameTField.setEnabled(true);
		
		JLabel nome=new JLabel(Language.string("     Nome canale:  "));
		
		pannelloRadioB.add(bottoneMath1);
		pannelloRadioB.add(bottoneMath2);
		pannelloRadioB.add(bottoneMath3);
		
		pannelloRadioB.add(bottoneMath4);
		pannelloRadioB.add(bottoneMath5);
		pannelloRadioB.add(bottoneMath6);		
		
		pannelloRadioB.add(bottoneMath7);
		pannelloRadioB.add(bottoneMath8);
		pannelloRadioB.add(bottoneMath9);
		
		pannelloRadioB.add(bottoneMath10);
		
		// The channel-name label and field go at the end of the command button row, not in the
		// formula row.
		pannelloBottoni.add(nome);
		pannelloBottoni.add(nameTField);
		
		pannelloRadioB.setBorder(BorderFactory.createLineBorder(Color.gray));	
		
		
		
		//aggiunge parte inferiore
		JPanel pannelloSotto=new JPanel(new BorderLayout());

		pannelloSotto.add(pannelloRadioB,BorderLayout.NORTH);
		pannelloSotto.add(pannelloBottoni,BorderLayout.SOUTH);
		
		JPanel pannelloSCroll=new JPanel();
		
		JPanel pannelloFunzioni=new JPanel(new BorderLayout());	
		JPanel pannelloVariabili=new JPanel(new BorderLayout());	
		JPanel pannelloSalvataggio=new JPanel(new BorderLayout());
		
		JLabel funzioni=new JLabel(Language.string("Elenco Funzioni:"));
		usaFunzioneB=new JButton(Language.string("Inserisci"));
		usaFunzioneB.addActionListener(this);
		funzioniJL=new JList(listaFunzioni);
		
		JScrollPane sPaneC=new JScrollPane(funzioniJL,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pannelloFunzioni.add(sPaneC,BorderLayout.CENTER);
		pannelloFunzioni.add(funzioni,BorderLayout.NORTH);
		pannelloFunzioni.add(usaFunzioneB,BorderLayout.SOUTH);
		
		sPaneC.setPreferredSize(new Dimension(200,120));
		usaFunzioneB.setPreferredSize(new Dimension(200,30));
		
		JLabel variabili=new JLabel(Language.string("Elenco Variabili:"));
		usavariabileB=new JButton(Language.string("Inserisci"));
		usavariabileB.addActionListener(this);
		variabiliJL=new JList(listaVariabili);
		
		// This must run before the scroll pane below is built. aggiornaNomi assigns a brand-new
		// JList to variabiliJL instead of updating the existing model, and only the list present
		// at this point gets wrapped and shown.
		aggiornaNomi();
				
		JScrollPane sPaneF=new JScrollPane(variabiliJL,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pannelloVariabili.add(sPaneF,BorderLayout.CENTER);
		pannelloVariabili.add(variabili,BorderLayout.NORTH);
		pannelloVariabili.add(usavariabileB,BorderLayout.SOUTH);
		
		sPaneF.setPreferredSize(new Dimension(200,120));
		usavariabileB.setPreferredSize(new Dimension(200,30));
		
		//aggiunge pannello di salvataggio
		JLabel fullScala=new JLabel(Language.string("Funzioni in memoria:"));
		salvaB=new JButton(Language.string("Salva"));
		salvaB.setPreferredSize(new Dimension(90,25));
		salvaB.setMaximumSize(new Dimension(90,25));
		salvaB.setMinimumSize(new Dimension(90,25));
		salvaB.addActionListener(this);
		
		caricaB=new JButton(Language.string("Carica"));
		caricaB.setPreferredSize(new Dimension(90,25));
		caricaB.setMaximumSize(new Dimension(90,25));
		caricaB.setMinimumSize(new Dimension(90,25));
		caricaB.addActionListener(this);
		
		cancellaB=new JButton(Language.string("Elimina"));
		cancellaB.setPreferredSize(new Dimension(90,25));
		cancellaB.setMaximumSize(new Dimension(90,25));
		cancellaB.setMinimumSize(new Dimension(90,25));
		cancellaB.addActionListener(this);
		
		JPanel pannelloComandi=new JPanel();
		pannelloComandi.setLayout(new BoxLayout(pannelloComandi,BoxLayout.Y_AXIS));
		pannelloComandi.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		pannelloComandi.add(Box.createRigidArea(new Dimension(5,5)));
		pannelloComandi.add(caricaB);
		pannelloComandi.add(Box.createRigidArea(new Dimension(5,5)));
		pannelloComandi.add(salvaB);
		pannelloComandi.add(Box.createRigidArea(new Dimension(5,5)));
		pannelloComandi.add(cancellaB);
		
		nomiMemoriaLM=new DefaultListModel();
		funzioniMemoriaLM=new DefaultListModel();
				
		// The visible list shows only names; the matching formulas are looked up by index in
		// funzioniMemoriaLM.
		memoriaJL=new JList(nomiMemoriaLM);
		
		JScrollPane sPaneB=new JScrollPane(memoriaJL,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pannelloSalvataggio.add(sPaneB,BorderLayout.CENTER);
		pannelloSalvataggio.add(fullScala,BorderLayout.NORTH);
		
		sPaneB.setPreferredSize(new Dimension(200,150));
		pannelloComandi.setPreferredSize(new Dimension(100,150));
		
		pannelloSCroll.add(Box.createRigidArea(new Dimension(5,0)));
		pannelloSCroll.add(pannelloFunzioni);
		pannelloSCroll.add(Box.createRigidArea(new Dimension(5,0)));
		pannelloSCroll.add(pannelloVariabili);
		pannelloSCroll.add(Box.createRigidArea(new Dimension(5,0)));
		pannelloSCroll.add(pannelloSalvataggio);	
		pannelloSCroll.add(Box.createRigidArea(new Dimension(5,0)));
		pannelloSCroll.add(pannelloComandi);
		pannelloSCroll.add(Box.createRigidArea(new Dimension(5,0)));
			
		JPanel pannelloPrincipale=new JPanel(new BorderLayout());
		
		pannelloPrincipale.add(pannelloSopra,BorderLayout.NORTH);
		pannelloPrincipale.add(pannelloSCroll,BorderLayout.CENTER);
		pannelloPrincipale.add(pannelloSotto,BorderLayout.SOUTH);
		
	    // Loads the formula and name of slot index 0, which belongs to the preselected Math.1
	    // button.
	    pathTField.setText(DanasPreferences.getFormulaMath(0,false));
	    nameTField.setText(DanasPreferences.getNomeMath(0,false));
		
		// Runs only after both memory models and memoriaJL exist, because apriFile clears and
		// fills them.
		apriFile();
		
		setContentPane(pannelloPrincipale);
		setSize(new Dimension(780, 330));
	
	}
	
		/**
		 * Rebuilds the variable list with names taken from the current session, keeping the same
		 * index layout as listaVariabili so that inserisciVariabile still maps each row to the
		 * right token. With no default session it returns at once, and the static labels stay.
		 */
		public void aggiornaNomi(){
			
			if(DanasDataStructure.getInstance().getDefaultSession()== null) return;
			
			DefaultListModel listModel=new DefaultListModel();
			
			listModel.addElement("Rpm rpm");
			
			listModel.addElement("speed1 spd1");
			listModel.addElement("speed2 spd2");
			
			for(int i=0;i<8;i++){
				// Analog inputs 1 to 8. For example, with i=0 the label is the session's name for
				// analog 1 followed by " An1".
				listModel.addElement(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getNomeAnalogici(i+1)+" An"+(i+1));
			}
			
			listModel.addElement("dRpm drpm");
			listModel.addElement("dspeed1 dspd1");
			listModel.addElement("dspeed2 dspd2");
			
			for(int i=0;i<8;i++){
				listModel.addElement("d("+DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getNomeAnalogici(i+1)+") dAn"+(i+1));
			}
			
			for(int i=0;i<10;i++){
				listModel.addElement(DanasDataStructure.getInstance().getNomeMulti(i)+" mu"+(i+1));
			}
			
			for(int i=0;i<4;i++){
				// The four Ext entries take their names from analog indices 9 to 12, so Ext1 uses
				// getNomeAnalogici(9).
				listModel.addElement(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getNomeAnalogici(i+9)+" Ext"+(i+1));
			}
			
			for(int i=0;i<4;i++){
				listModel.addElement("d("+DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getNomeAnalogici(i+9)+") dExt"+(i+1));
			}
					
			
			listModel.addElement("P.Ant pAnt");
			listModel.addElement("P.Post pPost");
			listModel.addElement("T.Ant. tAnt");
			listModel.addElement("T.Post. tPost");
			
					
			for(int i=0;i<128;i++){
				// Picks the ValueType constant at CAN1's ordinal plus i, so i=0 is CAN1 and i=127
				// is the constant 127 places after it. The format gives suffixes such as " can001"
				// up to " can128".
				listModel.addElement(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getNome(DanasDataStructureConstants.ValueType.values()[DanasDataStructureConstants.ValueType.CAN1.ordinal()+i])+String.format(" can%03d", i+1));
			}
			
			listModel.addElement("GPS_speed gpsS");
			listModel.addElement("Long_acc dgpsS");
			listModel.addElement("Lat_Acc. lacc");
			listModel.addElement("Angle ang");
			listModel.addElement("Altitude alt");
	
			// Replaces the field with a new list object. Only the list that exists when the
			// constructor builds the scroll pane is the one on screen.
			variabiliJL=new JList(listModel);
			
		}	
		
		/**
		 * Synchronized because the script thread in verifica calls this while the calling thread
		 * later reads the flag.
		 */
		public synchronized void setFunzioneVerificata(boolean funzioneOk){
			
			funzioneVerificata=funzioneOk;
		}
		
		public synchronized boolean getFunzioneVerificata(){
			
			return funzioneVerificata;
		}
		
		public void scriviFunzione(String testo){
			
			pathTField.setText(testo);
			
		}
		
		
	/**
	 * Returns whether the formula in pathTField runs. The flag starts as true, and only the script
	 * thread's error path sets it to false, so the result depends on whether evaluation throws.
	 * Special prefixes skip the engine entirely.
	 */
	public boolean verifica(){
			
			setFunzioneVerificata(true);
			double rpm,spd1,spd2,An1,An2,An3,An4,An5,An6,An7,An8;
			double drpm,dspd1,dspd2,dAn1,dAn2,dAn3,dAn4,dAn5,dAn6,dAn7,dAn8;
			double Ext1,Ext2,Ext3,Ext4,dExt1,dExt2,dExt3,dExt4;
			double mu1,mu2,mu3,mu4,mu5,mu6,mu7,mu8,mu9,mu10;
			double pant,tant,ppost,tpost;
			double gpsS,dgpsS,ang,lacc,alt;
			
			double[] canaliCan;
			
			// Parsed by MeasuresUtil; the check passes only when element 10 of the returned array
			// is zero.
			if(pathTField.getText().startsWith("FRIZIONE(")){
				double[] valori=MeasuresUtil.estraiParametriFrizione(pathTField.getText());
				if(valori[10]==0) return true;
			        else return false;
			}
			// The second argument is true only for the ENGINE_BRAKE( prefix. The check passes only
			// when element 2 of the parsed array is zero.
			if(pathTField.getText().startsWith("TAGLIO(")  || pathTField.getText().startsWith("ENGINE_BRAKE(")){
				int[] valori=MeasuresUtil.estraiParametriTaglioBrake(pathTField.getText(),pathTField.getText().startsWith("ENGINE_BRAKE("));
				if(valori[2]==0) return true;
			        else return false;
			}
			
			// A new engine is made on each call, so bindings from one check never reach the next.
			ScriptEngineManager factory = new ScriptEngineManager();
		    final ScriptEngine engine = factory.getEngineByName("JavaScript");
		    
		    String nuovaVersione =pathTField.getText();
		    
		    final String prog;
		    
		    final MyBuffer fineScript=new MyBuffer(); 
		    
		    
		    
		    // Plain expression mode: every input is bound as a scalar 1, so a formula only has to
		    // evaluate, not give a meaningful number.
		    if(!(pathTField.getText().startsWith("JavaScript("))){
		    	System.out.println("espressione normale");
		    	
		    	
		    	isJavaScript=false;
		    	
		        rpm=1;spd1=1;spd2=1;An1=1;An2=1;An3=1;An4=1;An5=1;An6=1;An7=1;An8=1;
	    		Ext1=1;Ext2=1;dExt1=1;dExt2=1;Ext3=1;Ext4=1;dExt3=1;dExt4=1;
	    		drpm=1;dspd1=1;dspd2=1;dAn1=1;dAn2=1;dAn3=1;dAn4=1;dAn5=1;dAn6=1;dAn7=1;dAn8=1;
	    		mu1=1;mu2=1;mu3=1;mu4=1;mu5=1;mu6=1;mu7=1;mu8=1;mu9=1;mu10=1;
	    		pant=1;tant=1;ppost=1;tpost=1;
	    		
	    		gpsS=1;dgpsS=1;ang=1;lacc=1;alt=1;
	    		
	    		// Binds can001 to can128, each as the value 1.
	    		canaliCan=new double[128];
	    		for(int i=0;i<128;i++){
	            	canaliCan[i]=1;
	            	String nome=String.format("can%03d", i+1);
	            	engine.put(nome, canaliCan[i]);
	            }
	    		
	    		
	    		engine.put("rpm", rpm);
	    		engine.put("spd1", spd1);
	    		engine.put("spd2", spd2);
	    		
	    		engine.put("gpsS", gpsS);
	    		engine.put("dgpsS", dgpsS);
	    		engine.put("ang", ang);
	    		engine.put("lacc", lacc);
	    		engine.put("alt", alt);
	    		
	    		engine.put("An1", An1);
	    		engine.put("An2", An2);
	    		engine.put("An3", An3);
	    		engine.put("An4", An4);
	    		engine.put("An5", An5);
	    		engine.put("An6", An6);
	    		engine.put("An7", An7);
	    		engine.put("An8", An8);
	    		engine.put("Ext1", Ext1);
	    		engine.put("Ext2", Ext2);
	    		engine.put("dExt1", dExt1);
	    		engine.put("dExt2", dExt2);
	    		engine.put("Ext3", Ext3);
	    		engine.put("Ext4", Ext4);
	    		engine.put("dExt3", dExt3);
	    		engine.put("dExt4", dExt4);
	    		
	    		engine.put("drpm", drpm);
	    		engine.put("dspd1", dspd1);
	    		engine.put("dspd2", dspd2);
	    		
	    		
	    		engine.put("mu1", mu1);
	    		engine.put("mu2", mu2);
	    		engine.put("mu3", mu3);
	    		engine.put("mu4", mu4);
	    		engine.put("mu5", mu5);
	    		engine.put("mu6", mu6);
	    		engine.put("mu7", mu7);
	    		engine.put("mu8", mu8);
	    		engine.put("mu9", mu9);
	    		engine.put("mu10", mu10);
	    		
	    		engine.put("pAnt", pant);
	    		engine.put("tAnt", tant);
	    		engine.put("pPost", ppost);
	    		engine.put("tPost", tpost);
	    		
	        	engine.put("dAn1", dAn1);
	        	engine.put("dAn2", dAn2);
	        	engine.put("dAn3", dAn3);
	        	engine.put("dAn4", dAn4);
	        	engine.put("dAn5", dAn5);
	        	engine.put("dAn6", dAn6);
	        	engine.put("dAn7", dAn7);
	        	engine.put("dAn8", dAn8);
	      
	        	// Bound so that the generated program can hand its result back through
	        	// fineScript.put.
	        	engine.put("fineScript",fineScript);
	            	    	
	    	 	//sostituisce derivative
	            	nuovaVersione=replaceDerivative(nuovaVersione);
	            	// DERIVATIVE( never matches inside DERIVATIVE2(, because the character after
	            	// "DERIVATIVE" is "2", so the two rewrites do not interfere.
	            	nuovaVersione=replaceDerivative2(nuovaVersione);
	            	
	            	System.out.println("Nuova espressione math="+nuovaVersione);
	            	
	            	// Defines the helper functions the formula may call, then evaluates the
	            	// formula inside with(Math) so that sin, PI and similar names work without the
	            	// Math prefix, and puts the result into fineScript. BIT(5,2) gives (5&4)/4=1.
	            	// EXTRACT(1234,2) takes 1234 mod 100=34, then floor(34/10)=3; a digit argument
	            	// of 0 returns 0. DER and DER2 just evaluate their argument string.
	            	prog="function log10(x){return Math.log(x)/Math.log(10);}function BIT(x,indice){return (x&(Math.pow(2,indice)))/Math.pow(2,indice);}function DER(expr){ prec=eval(expr); return prec;}function DER2(expr){ prec=eval(expr); return prec;}function EXTRACT(valore,cifra){if (cifra==0) {return 0};res=valore; if (valore<0) {res=-valore};  sopra=res-(Math.floor(res/Math.pow(10,cifra))*Math.pow(10,cifra));res=Math.floor(sopra/Math.pow(10,cifra-1))  ;return res;}function IF(cond,a,b){if (cond){return a;}else{return b;}}with (Math){y="+nuovaVersione+";}"+"   "+"fineScript.put(y);";
	    	
	    }else{
	        // JavaScript file mode: every input is bound as an array of 1000 ones, plus time,
	        // output and size, so a script can loop over whole channels.
	        isJavaScript=true;
	        prog="";
	    	final int size=1000;
            	
            	double[] tempob=new double[size];
            	
            	double[] rpmb=new double[size];
            	double[] spd1b=new double[size];
            	double[] spd2b=new double[size];
            	double[] An1b=new double[size];
            	double[] An2b=new double[size];
            	double[] An3b=new double[size];
            	double[] An4b=new double[size];
            	double[] An5b=new double[size];
            	double[] An6b=new double[size];
            	double[] An7b=new double[size];
            	double[] An8b=new double[size];
            	double[] mu1b=new double[size];
            	double[] mu2b=new double[size];
            	double[] mu3b=new double[size];
            	double[] mu4b=new double[size];
            	double[] mu5b=new double[size];
            	double[] mu6b=new double[size];
            	double[] mu7b=new double[size];
            	double[] mu8b=new double[size];
            	double[] mu9b=new double[size];
            	double[] muXb=new double[size];
            	
            	double[] pantb=new double[size];
            	double[] tantb=new double[size];
            	double[] ppostb=new double[size];
            	double[] tpostb=new double[size];
            	
            	final double[] output=new double[size];
            	
            	
            	double[] Ext1b=new double[size];
            	double[] Ext2b=new double[size];
            	double[] Ext3b=new double[size];
            	double[] Ext4b=new double[size];
            	
            	
            	double[] gpsSb=new double[size];
            	double[] angb=new double[size];
            	double[] laccb=new double[size];
            	double[] altb=new double[size];
            	
            	double[] drpmb=new double[size];
            	double[] dspd1b=new double[size];
            	double[] dspd2b=new double[size];
            	
            	double[] dAn1b=new double[size];
            	double[] dAn2b=new double[size];
            	double[] dAn3b=new double[size];
            	double[] dAn4b=new double[size];
            	double[] dAn5b=new double[size];
            	double[] dAn6b=new double[size];
            	double[] dAn7b=new double[size];
            	double[] dAn8b=new double[size];
            	
            	double[] dExt1b=new double[size];
            	double[] dExt2b=new double[size];
            	double[] dExt3b=new double[size];
            	double[] dExt4b=new double[size];
            	double[] dgpsSb=new double[size];
            	
            	 // can001 to can128 each get their own 1000-element array of ones.
            	 for(int i=0;i<128;i++){
                 	double[] valori=new double[size];
                 	for(int j=0;j<size;j++) 	valori[j]=1;
                 	String nome=String.format("can%03d", i+1);
                 	engine.put(nome, valori);
                 }
            	
            	for(int i=0;i<size;i++){
                	double currentt=i;
                	// time runs 0, 1, 2 … 999, so the sample index equals its time value.
                	tempob[i]=currentt;
                	
                	rpmb[i]=1;spd1b[i]=1;spd2b[i]=1;An1b[i]=1;An2b[i]=1;An3b[i]=1;An4b[i]=1;An5b[i]=1;An6b[i]=1;An7b[i]=1;An8b[i]=1;
                	Ext1b[i]=1;Ext2b[i]=1;Ext3b[i]=1;Ext4b[i]=1;
                	mu1b[i]=1;mu2b[i]=1;mu3b[i]=1;mu4b[i]=1;mu5b[i]=1;mu6b[i]=1;mu7b[i]=1;mu8b[i]=1;mu9b[i]=1;muXb[i]=1;
                	pantb[i]=1;tantb[i]=1;ppostb[i]=1;tpostb[i]=1;
                	
                	gpsSb[i]=1;angb[i]=1;laccb[i]=1;altb[i]=1;dgpsSb[i]=1;
                	
            	    drpmb[i]=1;dspd1b[i]=1;dspd2b[i]=1;dAn1b[i]=1;dAn2b[i]=1;dAn3b[i]=1;dAn4b[i]=1;dAn5b[i]=1;dAn6b[i]=1;dAn7b[i]=1;dAn8b[i]=1;
            		dExt1b[i]=1; dExt2b[i]=1; dExt3b[i]=1; dExt4b[i]=1;
                	
                }  
                
                engine.put("rpm", rpmb);
                engine.put("spd1", spd1b);
                engine.put("spd2", spd2b);
                engine.put("An1", An1b);
                engine.put("An2", An2b);
                engine.put("An3", An3b);
                engine.put("An4", An4b);
                engine.put("An5", An5b);
                engine.put("An6", An6b);
                engine.put("An7", An7b);
                engine.put("An8", An8b);
                
                engine.put("Ext1", Ext1b);
                engine.put("Ext2", Ext2b);
                engine.put("Ext3", Ext3b);
                engine.put("Ext4", Ext4b);
                
                engine.put("mu1", mu1b);
        		engine.put("mu2", mu2b);
        		engine.put("mu3", mu3b);
        		engine.put("mu4", mu4b);
        		engine.put("mu5", mu5b);
        		engine.put("mu6", mu6b);
        		engine.put("mu7", mu7b);
        		engine.put("mu8", mu8b);
        		engine.put("mu9", mu9b);
        		engine.put("mu10", muXb);
        		
        		engine.put("pAnt", pantb);
        		engine.put("tAnt", tantb);
        		engine.put("pPost", ppostb);
        		engine.put("tPost", tpostb);
            	
        		engine.put("gpsS", gpsSb);
            	engine.put("ang", angb);
            	engine.put("lacc", laccb);
            	engine.put("alt", altb);
            	engine.put("dgpsS", dgpsSb);
            	
            	engine.put("drpm", drpmb);
            	engine.put("dspd1", dspd1b);
            	engine.put("dspd2", dspd2b);
            	engine.put("dAn1",dAn1b);
            	engine.put("dAn2", dAn2b);
            	engine.put("dAn3", dAn3b);
            	engine.put("dAn4", dAn4b);
            	engine.put("dAn5", dAn5b);
            	engine.put("dAn6", dAn6b);
            	engine.put("dAn7", dAn7b);
            	engine.put("dAn8", dAn8b);

            	engine.put("dExt1",dExt1b);
            	engine.put("dExt2", dExt2b);
            	engine.put("dExt3", dExt3b);
            	engine.put("dExt4", dExt4b);
            	
                engine.put("fineScript",fineScript);
                engine.put("output",output);
                engine.put("size", size);
                engine.put("time",tempob);
            	
	    	
			// substring(11) removes the 11 characters "JavaScript(". For example,
			// "JavaScript(/x/s.txt,3,)" leaves "/x/s.txt,3,)", and splitting on commas gives the
			// path "/x/s.txt" and then the version "3".
			String percorsoFile=pathTField.getText().substring(11);
			StringTokenizer st=new StringTokenizer(percorsoFile,",");
			
			// If the path or the version token is missing, the check fails without running
			// anything.
			if(!st.hasMoreTokens()) return false;
			percorsoFile=st.nextToken();
			
			System.out.println("Percorso file javascript="+percorsoFile);
			
			if(!st.hasMoreTokens())	return false;
			String ver=st.nextToken();
			
			try{
				Integer.valueOf(ver);
			}catch(Exception e){}
			
			Reader r=null;
			
			boolean res;

			// The script is copied to a temporary file, and a final fineScript.put(1) is added to
			// the copy. A script that runs to its end therefore hands 1 to the waiting thread, and
			// the file on disk is left unchanged.
			try {
				File f=File.createTempFile("tempScript", "tmp");
				f.deleteOnExit();
				
				res=MeasuresUtil.copy(new File(percorsoFile), f);
				// If the copy fails, or any exception happens while preparing the file, the result
				// is false before any thread starts.
				if(res==false) return false;
				
				PrintWriter scriviFile=new PrintWriter(new FileWriter(f,true));
				scriviFile.printf("\n\r fineScript.put(1);");
				scriviFile.close();
				
				r=new FileReader(f);
				
			} catch (Exception e) {return false;}
			reader=r;
		    }
		    
	                // Evaluation runs on its own thread. On an exception it sets the flag to false
	                // before putting 0, so by the time get returns on the calling thread the flag
	                // already holds the failure.
	                Thread t=new Thread(){
	                	public void run(){
	                		 try {
	                			 if(isJavaScript) engine.eval(reader);
	                			 else engine.eval(prog);
	          				} catch (Exception ex) {
	          					System.out.println("Errore JavaScript");
	                              setFunzioneVerificata(false);
	                              try{
	                                  fineScript.put(0);
	                              }catch(Exception e){
	                                  System.out.println("Errore asegnamento");
	          						}
	                          }
	                	}
 	
	                };
	    	
	    	t.start();
	    	
	    	try{
	    		// get blocks the caller, which is the event thread when a button started this,
	    		// until the script puts a result or the error path puts 0.
	    		System.out.println("Risultato test Script="+fineScript.get());
	    	}catch(Exception e){
	    		System.out.println("Errore lettura get");
	    	}
	    	
	    	// Read after the handoff through MyBuffer, so it reflects how the script thread ended.
	    	return getFunzioneVerificata();
	        
	}
		
	/**
	 * Rewrites each DERIVATIVE(…) as DER(…) by finding the matching close parenthesis. A depth
	 * counter starts at 1 just after the 11-character prefix. For example, "1+DERIVATIVE(a*(b+1))"
	 * becomes "1+DER(a*(b+1))". After each rewrite it searches from the start again; each pass
	 * removes one occurrence, so the loop ends.
	 */
	public String replaceDerivative(String s){
	    
		if(!s.contains("DERIVATIVE(")) return s;
		
		int pos=s.indexOf("DERIVATIVE(");
		int parentesiAperte=1;
		
		int i;
		
		String contenuto;
		
		while(pos!=-1){
		    
			parentesiAperte=1;
		    i=pos+11;
		    
		    while(i<s.length()){
		        if(s.charAt(i)=='(') parentesiAperte++;
		        if(s.charAt(i)==')') parentesiAperte--;
		        if(parentesiAperte==0) break;
		        i++;
		    }
		    
		    // parentesi non bilanciate: l'espressione resta invariata
		    if(parentesiAperte!=0) return s;
		    
		    contenuto=s.substring(pos+11, i); //contenuto di derivative
		    // A nested derivative is replaced by the unbound name cccccc, so evaluating the result
		    // throws and the check reports failure. For example, DERIVATIVE(DERIVATIVE2(x))
		    // becomes DER(cccccc).
		    if(contenuto.contains("DERIVATIVE")) contenuto="cccccc";
		    
		    s=s.substring(0,pos)+"DER("+contenuto+")"+s.substring(i+1,s.length());
		    
		    pos=s.indexOf("DERIVATIVE(");
		}
		
		return s;
	}
	
	/**
	 * Same scan as replaceDerivative, but for the 12-character prefix DERIVATIVE2( and producing
	 * DER2(…). Nested derivatives are again turned into the unbound name cccccc.
	 */
	public String replaceDerivative2(String s){
	    
		if(!s.contains("DERIVATIVE2(")) return s;
		
		int pos=s.indexOf("DERIVATIVE2(");
		int parentesiAperte=1;
		
		int i;
		
		String contenuto;
		
		while(pos!=-1){
		    
			parentesiAperte=1;
		    i=pos+12;
		    
		    while(i<s.length()){
		        if(s.charAt(i)=='(') parentesiAperte++;
		        if(s.charAt(i)==')') parentesiAperte--;
		        if(parentesiAperte==0) break;
		        i++;
		    }
		    
		    // parentesi non bilanciate: l'espressione resta invariata
		    if(parentesiAperte!=0) return s;
		    
		    contenuto=s.substring(pos+12, i); //contenuto di derivative
		    if(contenuto.contains("DERIVATIVE") || contenuto.contains("DERIVATIVE2")) contenuto="cccccc";
		    
		    s=s.substring(0,pos)+"DER2("+contenuto+")"+s.substring(i+1,s.length());
		    
		    pos=s.indexOf("DERIVATIVE2(");
		}
		
		return s;
	}
	
	
	/**
	 * A blocking handoff that holds one value, used between verifica and its script thread. A null
	 * data field means the slot is empty. put waits while the slot is full, get waits while it is
	 * empty, and each wakes the other side through notifyAll.
	 */
	public class MyBuffer {
		   private Double data = null;

		   public synchronized double get() throws Exception {
		      while (data==null) {
		         wait();
		      }
		      double d = data;
		      // Emptying the slot lets a later put go ahead, so the buffer can be used again.
		      data = null;
		      notifyAll();
		      return d;
		   }

		   public synchronized void put(double d) throws Exception {
		      while (data!=null) {
		         wait();
		      }
		      data = d;
		      notifyAll();
		   }
		}
	    
		/**
		 * Needs exactly one selected saved function. It copies that function's formula and name
		 * into the fields by the shared index; nothing is stored in a slot until Applica.
		 */
		public void caricaFunzione(){
			
			if(memoriaJL.getSelectedIndices().length!=1) return;
			
			String funzione=(String)funzioniMemoriaLM.getElementAt(memoriaJL.getSelectedIndex());			
			pathTField.setText(funzione);
			nameTField.setText((String)memoriaJL.getSelectedValue());
			
		}
			
		/**
		 * After the user confirms, it removes the entry at the same index from both parallel
		 * models and rewrites the file so that it matches the list.
		 */
		public void rimuoviFunzione(){
			
			if(memoriaJL.getSelectedIndices().length!=1) return;
			
			int index=memoriaJL.getSelectedIndex();
			
			int res=JOptionPane.showConfirmDialog(this, Language.string("La funzione verrà eliminata. Proseguire?"),Language.string("Attenzione"), JOptionPane.YES_NO_OPTION); 
			if((res==JOptionPane.CLOSED_OPTION) || (res==JOptionPane.NO_OPTION)) return;
			
			funzioniMemoriaLM.removeElementAt(index);
			nomiMemoriaLM.removeElementAt(index);
			saveFile();
		}
			
		/**
		 * Only a formula that passes verifica is offered for saving. After a name is given,
		 * formula and name are appended at the same index and the whole file is rewritten.
		 */
		public void salvaFunzione(){
			
			if(!verifica()){
				JOptionPane.showMessageDialog(this, Language.string("L'espressione non risulta corretta"),Language.string("ATTENZIONE"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			inserisciNomeDialog d=new inserisciNomeDialog(this);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			
			nomeFunzione=d.getName();
			if(nomeFunzione==null) return;
			
			funzioniMemoriaLM.addElement(pathTField.getText());
			nomiMemoriaLM.addElement(nomeFunzione);
			
			saveFile();
		}
			
		/**
		 * Appends the token for the selected function to the end of the formula; it does not
		 * insert at the cursor. For example, with "rpm*" and index 6 selected, the field becomes
		 * "rpm*pow(". Template entries such as IF(condizione,then,else) are inserted literally for
		 * the user to edit.
		 */
		public void inserisciFunzione(){
			
			if(funzioniJL.getSelectedIndices().length!=1) return;
			
			String s=pathTField.getText();
			
			String funzione;
			
			switch(funzioniJL.getSelectedIndex()){
			
				case 0: funzione="(";break;
				case 1: funzione=")";break;
				case 2: funzione="+";break;
				case 3: funzione="-";break;
				case 4: funzione="*";break;
				case 5: funzione="/";break;
				case 6: funzione="pow(";break;
				case 7: funzione="log10(";break;
				case 8: funzione="log(";break;
				case 9: funzione="E";break;
				case 10: funzione="PI";break;
				case 11: funzione="sqrt(";break;
				case 12: funzione="sin(";break;
				case 13: funzione="cos(";break;
				case 14: funzione="tan(";break;
				case 15: funzione="asin(";break;
				case 16: funzione="acos(";break;
				case 17: funzione="atan(";break;
				case 18: funzione="abs(";break;
				case 19: funzione="IF(condizione,then,else)";break;
				case 20: funzione="DERIVATIVE(non-recursive expression)";break;
				case 21: funzione="DERIVATIVE2(non-recursive expression)";break;
				case 22: funzione="EXTRACT(value,digit)";break;
				case 23: funzione="BIT(value,bit)";break;
				// Index 24 opens a file chooser. On approval it clears the existing text and sets
				// the formula to "JavaScript(path,0,)", with version 0; on cancel it appends
				// nothing.
				case 24: JFileChooser fileChooser=new JFileChooser();
				fileChooser.setFileFilter(new FileNameExtensionFilter("Java script","txt"));
				int res=fileChooser.showOpenDialog(this);
				if(res==JFileChooser.APPROVE_OPTION){
					File f=fileChooser.getSelectedFile();
					funzione=new String("JavaScript("+f.getAbsolutePath()+",0,)");
					s="";
				}else funzione="";
				break;
				default:funzione="";
			}
			
			s=s+funzione;
			pathTField.setText(s);
		}
		
		/**
		 * Maps the selected row to its script variable and appends it. The index layout must match
		 * both listaVariabili and aggiornaNomi.
		 */
		public void inserisciVariabile(){
			
			if(variabiliJL.getSelectedIndices().length!=1) return;
			
			String s=pathTField.getText();
			
			String funzione;
			
			switch(variabiliJL.getSelectedIndex()){
					
			case 0: funzione="rpm";break;
			case 1: funzione="spd1";break;
			case 2: funzione="spd2";break;
			case 3: funzione="An1";break;
			case 4: funzione="An2";break;
			case 5: funzione="An3";break;
			case 6: funzione="An4";break;
			case 7: funzione="An5";break;
			case 8: funzione="An6";break;
			case 9: funzione="An7";break;
			case 10: funzione="An8";break;
			
			case 11: funzione="drpm";break;
			case 12: funzione="dspd1";break;
			case 13: funzione="dspd2";break;
			case 14: funzione="dAn1";break;
			case 15: funzione="dAn2";break;
			case 16: funzione="dAn3";break;
			case 17: funzione="dAn4";break;
			case 18: funzione="dAn5";break;
			case 19: funzione="dAn6";break;
			case 20: funzione="dAn7";break;
			case 21: funzione="dAn8";break;
			
			case 22: funzione="mu1";break;
			case 23: funzione="mu2";break;
			case 24: funzione="mu3";break;
			case 25: funzione="mu4";break;
			case 26: funzione="mu5";break;
			case 27: funzione="mu6";break;
			case 28: funzione="mu7";break;
			case 29: funzione="mu8";break;
			case 30: funzione="mu9";break;
			case 31: funzione="mu10";break;
			case 32: funzione="Ext1";break;
			case 33: funzione="Ext2";break;
			case 34: funzione="Ext3";break;
			case 35: funzione="Ext4";break;
			case 36: funzione="dExt1";break;
			case 37: funzione="dExt2";break;
			case 38: funzione="dExt3";break;
			case 39: funzione="dExt4";break;
			
			case 40: funzione="pAnt";break;
			case 41: funzione="pPost";break;
			case 42: funzione="tAnt";break;
			case 43: funzione="tPost";break;
			
			case 172: funzione="gpsS";break;
			case 173: funzione="dgpsS";break;
			case 174: funzione="lacc";break;
			case 175: funzione="ang";break;
			case 176: funzione="alt";break;
			
			
			
			// Rows 44 to 171 are the CAN channels; subtracting 43 gives their number, so row 44
			// gives can001 and row 171 gives can128. Any other unmatched row appends nothing.
			default: if(variabiliJL.getSelectedIndex()>=44 && variabiliJL.getSelectedIndex()<=171) funzione=String.format("can%03d", variabiliJL.getSelectedIndex()-43);
			         else funzione="";
			
			
			}
			
			
			
			s=s+funzione;
			pathTField.setText(s);
		}
		
		/**
		 * Reloads the saved functions from ./myFunctions.fng. Each line is split on ';'; the first
		 * token is the name and the second is the formula, so "Speed;spd1*3.6" gives the name
		 * "Speed" and the formula "spd1*3.6".
		 */
		public void apriFile(){
			
			File f=new File("./myFunctions.fng");
		    memoriaJL.removeAll();
			
		    BufferedReader in;
			try {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
				
				memoriaJL.clearSelection();
				
			    // The models are cleared only after the file opens. If the file is missing,
			    // opening throws before this point and the lists keep their current contents.
			    nomiMemoriaLM.clear();
				funzioniMemoriaLM.clear();		

				String line;
				
				
				while((line=in.readLine())!=null){
					
					StringTokenizer st=new StringTokenizer(line,";");
					
					String t=st.nextToken();
					
					// A line with a name but no second token is skipped, so the two models stay
					// the same length.
					if(!st.hasMoreTokens()) continue;
					
					String t2=st.nextToken();
					
					nomiMemoriaLM.addElement(t);
					funzioniMemoriaLM.addElement(t2);
				
				}
				
				in.close();
			
			} catch (IOException ex) {
				System.out.println("Log: file myFunctions non presente o errore nel parsing");
			
			}
		}
		
		/**
		 * Overwrites the file with one "name;formula" line per entry, in list order. The format is
		 * the one apriFile reads back. Write errors are only printed.
		 */
		public void saveFile(){
			
			File f=new File("./myFunctions.fng");
	
			try {
				PrintWriter out=new PrintWriter(new OutputStreamWriter(new FileOutputStream(f)));
				
				memoriaJL.clearSelection();
				
				for(int i=0;i<nomiMemoriaLM.size();i++){
					out.println((String)nomiMemoriaLM.getElementAt(i)+";"+(String)funzioniMemoriaLM.getElementAt(i));
				}	
				out.close();
			}catch (IOException ex) { 
				ex.printStackTrace();

			} 
			
		}
		
		//GESTIONE EVENTI
		
		public void actionPerformed(ActionEvent evt){
			

			// The checks below are separate if statements, not else-if, so every one is tested for
			// each event, even after dispose.
			if(evt.getSource()==esciB){
				dispose();
			}
			
			if(evt.getSource()==resetB){
				pathTField.setText("0");
			}

			if(evt.getSource()==usaFunzioneB){
				inserisciFunzione();
			}

			if(evt.getSource()==caricaB){
				caricaFunzione();
			}
			
			if(evt.getSource()==cancellaB){
				rimuoviFunzione(); 
			}
			
			if(evt.getSource()==salvaB){
				salvaFunzione();
			}
			
			// Selecting slot button n loads the formula and name stored under index n-1. If
			// somehow no button is selected, the fields get "0" and "Math".
			if(evt.getSource()==bottoneMath1 || evt.getSource()==bottoneMath2 || evt.getSource()==bottoneMath3 ||
					evt.getSource()==bottoneMath4 || evt.getSource()==bottoneMath5 || evt.getSource()==bottoneMath6 ||
					evt.getSource()==bottoneMath7 || evt.getSource()==bottoneMath8 || evt.getSource()==bottoneMath9 ||
					evt.getSource()==bottoneMath10){
				
				String s="0";
				String name="Math";
				
				if(bottoneMath1.isSelected()){
					s=DanasPreferences.getFormulaMath(0,false);
					name=DanasPreferences.getNomeMath(0,false);
				}
					
				if(bottoneMath2.isSelected()){
					s=DanasPreferences.getFormulaMath(1,false);
					name=DanasPreferences.getNomeMath(1,false);
				}
				
				if(bottoneMath3.isSelected()){
					s=DanasPreferences.getFormulaMath(2,false);
					name=DanasPreferences.getNomeMath(2,false);
				}
				
				if(bottoneMath4.isSelected()){
					s=DanasPreferences.getFormulaMath(3,false);
					name=DanasPreferences.getNomeMath(3,false);
				}
				
				if(bottoneMath5.isSelected()){
					s=DanasPreferences.getFormulaMath(4,false);
					name=DanasPreferences.getNomeMath(4,false);
				}
				
				if(bottoneMath6.isSelected()){
					s=DanasPreferences.getFormulaMath(5,false);
					name=DanasPreferences.getNomeMath(5,false);
				}
				
				if(bottoneMath7.isSelected()){
					s=DanasPreferences.getFormulaMath(6,false);
					name=DanasPreferences.getNomeMath(6,false);
				}
				
				if(bottoneMath8.isSelected()){
					s=DanasPreferences.getFormulaMath(7,false);
					name=DanasPreferences.getNomeMath(7,false);
				}
				
				if(bottoneMath9.isSelected()){
					s=DanasPreferences.getFormulaMath(8,false);
					name=DanasPreferences.getNomeMath(8,false);
				}
				
				if(bottoneMath10.isSelected()){
					s=DanasPreferences.getFormulaMath(9,false);
					name=DanasPreferences.getNomeMath(9,false);
				}
			    
			    pathTField.setText(s);
			    nameTField.setText(name);
			}
			
			if(evt.getSource()==usavariabileB){
				inserisciVariabile();
			}
			
			if(evt.getSource()==verificaB){
				if(verifica()){
					JOptionPane.showMessageDialog(this, Language.string("Espressione verificata"),Language.string("INFO"), JOptionPane.INFORMATION_MESSAGE);
				}else JOptionPane.showMessageDialog(this, Language.string("L'espressione non risulta corretta"),Language.string("ATTENZIONE"), JOptionPane.WARNING_MESSAGE);
			}
			
			if(evt.getSource()==applicaB){
				
				// A formula is stored only after verifica passes. The slot index comes from the
				// selected button, and the owner frame is then refreshed and the settings change
				// is flagged.
				if(verifica()){
				
					int indice=0;
					if(bottoneMath1.isSelected()) indice=0;
					if(bottoneMath2.isSelected()) indice=1;
					if(bottoneMath3.isSelected()) indice=2;
					if(bottoneMath4.isSelected()) indice=3;
					if(bottoneMath5.isSelected()) indice=4;
					if(bottoneMath6.isSelected()) indice=5;
					if(bottoneMath7.isSelected()) indice=6;
					if(bottoneMath8.isSelected()) indice=7;
					if(bottoneMath9.isSelected()) indice=8;
					if(bottoneMath10.isSelected()) indice=9;
						
					DanasPreferences.setFormulaMath(indice,pathTField.getText());
					DanasPreferences.setNomeMath(indice,nameTField.getText());
					padre.aggiornaCanaliMatematici(true,true);
					
					DanasDataStructure.getInstance().setChange(DanasDataStructureConstants.ChangeType.NEW_SETTINGS);
					
				} else JOptionPane.showMessageDialog(this, Language.string("L'espressione non risulta corretta"),Language.string("ATTENZIONE"), JOptionPane.WARNING_MESSAGE);
			}
			
			if(evt.getSource()==editB){
				ScriptDialog d=new ScriptDialog(this);
				// For a JavaScript( formula, the script path and the version number are passed to
				// the editor. A missing or non-numeric version leaves 0.
				if(pathTField.getText().startsWith("JavaScript")){
					
					String s=pathTField.getText().substring(11);
					StringTokenizer st=new StringTokenizer(s,",");
					
					if(st.hasMoreTokens()){
						String pathFile=st.nextToken();
						d.setNomeFile(pathFile);
						d.apriFile(new File(pathFile));
					}

					Integer versione=0;
					if(st.hasMoreTokens()){
						String ver=st.nextToken();
						try{
							versione=Integer.valueOf(ver);
						}catch(Exception e){}
					}
					
					d.setVersione(versione);
				
				}
				d.setLocationRelativeTo(null);
				d.setVisible(true);
				
			}
						
		}
		
		/**
		 * Opens the dialog with a null owner for standalone use; in that case padre is null.
		 */
		public static void main(String[] args){
			
			MathDialog test=new MathDialog(null);
			test.setVisible(true);
		}

		/**
		 * Required by ChangeListener; the body is empty, so it does nothing.
		 */
		@Override
		public void stateChanged(ChangeEvent arg0) {
		}
}
