package i2m.onLine;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;

/**
 * Settings dialog for the device. Writes the conversion and option settings files,
 * building a comma-separated settings string alongside the printed lines.
 */
public class DasyProSettingsDialog extends JDialog implements ActionListener,
		ChangeListener, ListSelectionListener, WindowListener {
	JFormattedTextField sestaTF;
	JFormattedTextField quintaTF;
	JFormattedTextField quartaTF;
	JFormattedTextField terzaTF;
	JFormattedTextField secondaTF;
	JFormattedTextField primaTF;
	JComboBox<String> motoCB;
	JComboBox standCB;
	
	String[] nomeCanali;
	float[] valoriMinimiCanali;
	float[] valoriMassimiCanali;
	int[] tipoSensoreCanali;
	int corona1;
	int corona2;
	int pignone1;
	int pignone2;
	int impulsi1;
	int impulsi2;
	int impulsiRpm;
	int circonferenza1;
	int circonferenza2;
	
	double[] sensoreA;
	double[] sensoreB;
	double[] sensoreC;
	int numeroA;
	int numeroB;
	int numeroC;
	

	
	Vector<String> frasiNonUtilizzate = new Vector<String>();
	boolean salvataggioFallito =false;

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
			
			
			out.println("I,MOTORE_IMPU=" + (impulsiRpm + 1));
			conversionWifi += ","+(impulsiRpm + 1);
			
			out.println("I,VELOC1_CIRC=" + circonferenza1);
			conversionWifi += ","+circonferenza1;
						
			out.println("I,VELOC1_CORO=" + (corona1+1));
			conversionWifi += ","+corona1;
			
			out.println("I,VELOC1_IMPU=" + (impulsi1 + 1));
			conversionWifi += ","+impulsi1;
			
			out.println("I,VELOC1_PIGN=" + (pignone1 + 1));
			conversionWifi += ","+pignone1;
			
			out.println("I,VELOC2_CIRC=" + circonferenza2);
			conversionWifi += ","+circonferenza2;
			
			out.println("I,VELOC2_CORO=" + (corona2+1));
			conversionWifi += ","+corona2;
			
			out.println("I,VELOC2_IMPU=" + (impulsi2 + 1));
			conversionWifi += ","+impulsi2;
			
			out.println("I,VELOC2_PIGN=" + (pignone2 + 1));
			conversionWifi += ","+pignone2;
			
			int tipoMoto = getTipoMoto(motoCB.getSelectedIndex());
			out.println("I,PEDERCINI=0");
			conversionWifi += ","+0;
			out.println("I,TIPO_SENSORE_ACQUA=" + tipoMoto);
			conversionWifi += ","+tipoMoto;
			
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
}
