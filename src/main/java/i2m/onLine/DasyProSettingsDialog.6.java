package i2m.onLine;
import i2m.Language;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;

public class DasyProSettingsDialog extends JDialog implements ActionListener,ChangeListener,
															ListSelectionListener,WindowListener{
JFormattedTextField primaTF;
JFormattedTextField secondaTF;
JFormattedTextField terzaTF;
JFormattedTextField quartaTF;
JFormattedTextField quintaTF;
JFormattedTextField sestaTF;
JComboBox baudCanCB;
JComboBox baudCan2CB;

String[] nomeCanali;
float[] valoriMinimiCanali;
float[] valoriMassimiCanali;
int pignone1;
int pignone2;
int corona1;
int corona2;
int circonferenza1;
int circonferenza2;
int impulsi1;
int impulsi2;
int impulsiRpm;
CanChannelsDialog canDialog;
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
		pignone1=0;
		corona1=0;
		pignone2=0;
		corona2=0;
		break;
	case 17:
	case 18:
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
		valoriMinimiCanali[4]=-10.0f;
		valoriMassimiCanali[4]=0.23f;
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
}
