package i2m.onLine;
import i2m.Language;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.MaskFormatter;

public class DasyProSettingsDialog extends JDialog implements ActionListener, ChangeListener, ListSelectionListener, WindowListener {


	JButton ripristinaB, defaultInputB, configuraSensoriB, sensoriButton;
	JFormattedTextField nomeTF,minimoTF,massimoTF,circonferenzaTF;
	JFormattedTextField primaTF,secondaTF,terzaTF,quartaTF,quintaTF,sestaTF, prefisso;
	JComboBox tipoSensoreCB,standCB,velMinCB,canaleStartCB,frequenzaCB, canaleDigitaleCB,canaleAnalogicoCB,pignoneCB,coronaCB;
	JComboBox<String> motoCB, salvataggioCB;
	JComboBox impulsiCB;
	int indiceAnalogicoPrecedente,indiceDigitalePrecedente,indiceAnteriorePrecedente,indicePosteriorePrecedente;
	String caratteriValidi="qwertyuiopasdfghjklzxcvbnm QWERTYUIOPASDFGHJKLZXCVBNM1234567890";
	// parametri per la configurazione sensori
	double[] sensoreA, sensoreB, sensoreC;
	int numeroA,numeroB,numeroC;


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

	NumberFormat KmFormat=NumberFormat.getNumberInstance(Locale.US);
	KmFormat.setMaximumIntegerDigits(4);
	KmFormat.setMaximumFractionDigits(0);
	KmFormat.setGroupingUsed(false);
	
	circonferenzaTF=new JFormattedTextField(KmFormat);
	circonferenzaTF.setHorizontalAlignment(JTextField.TRAILING);
	circonferenzaTF.setMaximumSize(new Dimension(70,20));
	circonferenzaTF.setValue(1500);
	
	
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
	
	canaleDigitaleCB=new JComboBox(digitaleList);
	canaleDigitaleCB.setSelectedIndex(0);
	indiceDigitalePrecedente=0;
	canaleDigitaleCB.setMaximumSize(new Dimension(120,20));
	canaleDigitaleCB.addActionListener(this);
	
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
		String[] velMinList={"10", "15", "20", "25", "30", "35", "40", "45","50", "55", "60", "65", "70", "75", "80", "85", "90", "95"};
		
		
		String[] canaliStartList={"---","GPS",Language.string("Vel1"),Language.string("GPS/Vel1"),"RPM"};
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

	
}
