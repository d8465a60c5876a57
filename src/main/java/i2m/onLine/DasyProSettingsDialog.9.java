package i2m.onLine;
import i2m.Language;
import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;

public class DasyProSettingsDialog  extends JDialog implements ActionListener, ChangeListener,ListSelectionListener, WindowListener {

    JFormattedTextField anterioreTF,posterioreTF,prefisso ,rete ,password,reteHot,passwordHot;
    JFormattedTextField neutro0TF,neutro1TF,neutro2TF,neutro3TF,neutro4TF,neutro5TF,neutro6TF;

    JComboBox  tpmsAntCB,tpmsPostCB,velMinCB,canaleStartCB,baudCanCB,baudCan2CB;
    JComboBox<String> salvataggioCB;
    JRadioButton wifiON,hotON;

	private SerialConnection conn;
	int indiceAnalogicoPrecedente;
	int indiceDigitalePrecedente;
	int indiceAnteriorePrecedente;
	int indicePosteriorePrecedente;
	 String[] idAnteriori;
	 String[] idPosteriori;
	 Vector<CanTableRow> elencoRigheCan;
	 boolean salvataggioFallito=false;
	 boolean importazioneInCorso=false;



	 
    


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

			out.println("minSpeed=" + ((velMinCB.getSelectedIndex() * 5) + 10));
			acquisizioneWifi+=","+((velMinCB.getSelectedIndex() * 5) + 10);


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

			acquisizioneWifi+=","+"";

			out.close();
		}catch(java.io.IOException ex) {
			salvataggioFallito=true;
			ex.printStackTrace();
		}
		return acquisizioneWifi;
	}
	
    
    
    
    public void trasmettiUsb(){

		String end=null;

		salvaValoriIngressiCorrenti(indiceAnalogicoPrecedente,indiceDigitalePrecedente);
		salvaValoriTPMS(indiceAnteriorePrecedente,indicePosteriorePrecedente);


		if (!controllaStringhe()) return ;
		if (!controllaValori()) return ;
		int resultSovrascrivo = JOptionPane.showConfirmDialog(this, Language.string("I settaggi del logger verrano sovrascritti. Procedere?"), Language.string("ATTENZIONE"),JOptionPane.YES_NO_OPTION );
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
    
   



	public void riceviUsb(){
		salvataggioFallito=false;
		int numeroSettaggi=0;
		String end=null;


		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {


			conn.write("RiceviSettaggi"+"\r");
			end=conn.readLine();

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



		if (end ==null || numeroSettaggi !=4) {
			salvataggioFallito=true;
			System.out.println("DEBUG: numero settaggi ricebuti="+numeroSettaggi);
		}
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
	     		   elencoRigheCan.get(indice-1).setDivisione((int) Math.pow(2.0, Integer.valueOf(campo)));
	     		   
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
	  	 
	
	public void importaCanWifi(String line){

		try {
			StringTokenizer st= new StringTokenizer(line,";");
			st.nextToken();

			for (int i = 0; i < 136; i++) {
				if (st.hasMoreTokens()) {
					estraiValoriCanali(st.nextToken(),0, true);
				}
			}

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
	
}
