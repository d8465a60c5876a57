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

public class DasyProSettingsDialog extends JDialog implements ActionListener,ChangeListener,ListSelectionListener,WindowListener {

	private static final long serialVersionUID = 1L;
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
	JFormattedTextField nomeTF;
	JFormattedTextField minimoTF;
	JFormattedTextField massimoTF;
	JFormattedTextField circonferenzaTF;
	JFormattedTextField anterioreTF;
	JFormattedTextField posterioreTF;
	JFormattedTextField primaTF;
	JFormattedTextField secondaTF;
	JFormattedTextField terzaTF;
	JFormattedTextField quartaTF;
	JFormattedTextField quintaTF;
	JFormattedTextField sestaTF;
	JFormattedTextField prefisso;
	JFormattedTextField rete;
	JFormattedTextField password;
	JFormattedTextField reteHot;
	JFormattedTextField passwordHot;
	JFormattedTextField neutro0TF;//valore neutro canale 0
	JFormattedTextField neutro1TF;
	JFormattedTextField neutro2TF;
	JFormattedTextField neutro3TF;
	JFormattedTextField neutro4TF;
	JFormattedTextField neutro5TF;
	JFormattedTextField neutro6TF;
	JComboBox tipoSensoreCB;
	JComboBox tpmsAntCB;
	JComboBox tpmsPostCB;
	JComboBox standCB;
	JComboBox velMinCB;
	JComboBox canaleStartCB;
	JComboBox frequenzaCB;
	JComboBox baudCanCB;
	JComboBox baudCan2CB;
	JComboBox<String> motoCB;
	JComboBox<String> sceltaCOM;
	JComboBox<String> salvataggioCB;
	JComboBox canaleDigitaleCB;
	JComboBox canaleAnalogicoCB;
	JComboBox pignoneCB;
	JComboBox coronaCB;
	JComboBox impulsiCB;
	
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

	String[] nomeCanali;
	private SerialConnection conn;
	private String[] elencoCom=null;
	
	float[] valoriMinimiCanali;
	float[] valoriMassimiCanali;
	int[] tipoSensoreCanali;
	
	int pignone1;
	int pignone2;
	int corona1;
	int corona2;
	int circonferenza1;
	int circonferenza2;
	int impulsi1;
	int impulsi2;
	int impulsiRpm;

	int indiceAnalogicoPrecedente;
	int indiceDigitalePrecedente;
	int indiceAnteriorePrecedente;
	int indicePosteriorePrecedente;

	String caratteriValidi = "qwertyuiopasdfghjklzxcvbnm QWERTYUIOPASDFGHJKLZXCVBNM1234567890"; 
	String caratteriValidiNoSpazio = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM1234567890";
	String caratteriNumerici = "1234567890 ";
	double[] sensoreA;
	double[] sensoreB;
	double[] sensoreC;
	
	int numeroA;//numero punti effettivamente utilizzati
	int numeroB;	
	int numeroC;
	
	String[] idAnteriori; 
	String[] idPosteriori;
	
	CanChannelsDialog canDialog;
	Vector<CanTableRow> elencoRigheCan;
	
	boolean connected=false;
	boolean aggiornamentoTpms=false;
	private Thread continuousModeThread;
	private boolean parametriCambiati=false;
	private JList listFile;
	private DefaultListModel elencoFileLM;
	Vector<FileDati> elencoFileDati;
	private JProgressBar progress;
	String directoryDownload;
	private Thread downloadMonitorThread;
	private Thread downloadThread;
	private Thread gestoreDownloadThread;
	private int indiceFile=-1;
	private int percentualeDownload=0;
	private boolean downloadAnnullato=false;
	private int valoreRssiAnteriore;
	private int valoreRssiPosteriore;	
	private int valoreRssiAnterioreProvvisorio;
	private int valoreRssiPosterioreProvvisorio;
	ProgressMonitor mon;
			
	//NUMERO CORRISPONDENTE AL TIPO DI CENTRALINA DASY
	private final int YAMAHA=8;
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
	
	private boolean ripristinoInCorso=false;
	private boolean cancellaContatori=false;
	Vector<String> frasiNonUtilizzate=new Vector<String>();
	boolean aggiornamentoNomiInCorso=false;
	boolean salvataggioFallito=false;
	boolean importazioneInCorso=false;
	boolean acquisizioneInCorso=false;
	float[] datiLetti=new float[154];
	float[] datiProvvisori=new float[154];
	
	//DATI DEL MENU PRECEDENTI
	double[] sensoreAOld;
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
	Vector<CanTableRow> elencoRigheCanOld=new Vector<CanTableRow>();
	boolean primaConfigurazione=true;

	public DasyProSettingsDialog(Frame frame,String[]elencoCom){
		super(frame,Language.string("Configurazione settings DataLog-PRO"),false);
		this.elencoCom=elencoCom; 
		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		this.setContentPane(pannelloPrincipale);
		inizializzaVariabili();
		tabbedPane = new JTabbedPane();
		JPanel pannelloCom=costruisciPannelloCom();
		tabbedPane.addTab(Language.string("Generale"), costruisciPanelAcquisizione());
		tabbedPane.addTab(Language.string("Ingressi"), costruisciPanelIngressi());
		tabbedPane.addTab(Language.string("TPMS e Can Bus"), costruisciPanelSensoriCan());
		costruisciPanelWiFi();
		tabbedPane.addTab(Language.string("Online"), costruisciPanelOnline());
		tabbedPane.addTab(Language.string("Download"), costruisciPanelDownload());
		tabbedPane.addTab(Language.string("Info"), costruisciPanelInfo());
		tabbedPane.addChangeListener(this);
		pannelloPrincipale.add(pannelloCom,BorderLayout.NORTH);
		pannelloPrincipale.add(costruisciPannelloBottoni(),BorderLayout.SOUTH);
		pannelloPrincipale.add(tabbedPane,BorderLayout.CENTER);
		// ripristino dei valori di fabbrica
		ripristinaFabbrica();
		aggiornaCampi(); 				 
		aggiornaPorteCom();
		abilitaWifi(true);
		abilitaUsb(false);
		verificaMarce();
		aggiornaNomiOnline();
		pack();				
		setSize(new Dimension(600,800));
		this.addWindowListener(this);
		padre=frame;
	}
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
		canDialog=new CanChannelsDialog(this);
		canDialog.setVisible(false);
		elencoRigheCan=canDialog.getElencoRighe();
		elencoRigheCanOld=new Vector<CanTableRow>(); 
		for(int i=0;i<canDialog.getElencoRighe().size();i++){
			elencoRigheCanOld.add(((CanTableRow)canDialog.getElencoRighe().get(i)).duplica());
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
		for(int i=0;i<canDialog.getElencoRighe().size();i++){
			elencoRigheCanOld.add(((CanTableRow)canDialog.getElencoRighe().get(i)).duplica());
		}
		
	}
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
		setFrequencyCombo(10);
		velMinCB.setSelectedIndex(2); //VALORE DI FABBRICA
		canaleStartCB.setSelectedIndex(1); 
		
		prefisso.setText(getStringImportata("I2M",10));
		wifiOFF.setSelected(true);
		rete.setValue("   ");
		password.setValue("    ");
		primaTF.setValue(1.0f);
		secondaTF.setValue(2.0f);
		terzaTF.setValue(3.0f);
		quartaTF.setValue(4.0f);
		quintaTF.setValue(5.0f);
		sestaTF.setValue(6.0f);
		
		for(int i=0;i<12;i++){
			nomeCanali[i]=getStringImportata("Analog"+(""+(i+1)),10);
			valoriMinimiCanali[i]=0.0f;
			valoriMassimiCanali[i]=1023.0f;
			tipoSensoreCanali[i]=0;
		} 
		nomeCanali[4]="Lambda";
		valoriMinimiCanali[4]=8.0f;
		valoriMassimiCanali[4]=22.0f;
		for(int i=0;i<10;i++){ 
			sensoreA[i]=(i*1023)/9; 
			sensoreB[i]=(i*1023)/9; 
			sensoreC[i]=(i*1023)/9; 
		}
		numeroA=10;
		numeroB=10;
		numeroC=10;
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
		canDialog.ripristinaTabella();
		
		ripristinoInCorso=false;
	}
	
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
}
