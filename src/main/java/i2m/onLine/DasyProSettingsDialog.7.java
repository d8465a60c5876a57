package i2m.onLine;

import i2m.Language;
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

public class DasyProSettingsDialog extends JDialog implements ActionListener, ChangeListener, ListSelectionListener, WindowListener{
	
	/*Dasy2Pro Addictions Parameter*/
	JFormattedTextField neutro0TF,neutro1TF,neutro2TF,neutro3TF,neutro4TF,neutro5TF,neutro6TF;
	JComboBox baudCanCB,baudCan2CB;
	Vector<CanTableRow> elencoRigheCan;//elenco delle righe della tabella CAN
	
	boolean salvataggioFallito=false;
	
	public String getRiassuntoCanale(int indiceRiga)//restituisce la stringa di impostazione di un determinato canale
	{
		
		if(indiceRiga==0)//canale CanBase
		{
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
	public void setSegno(int indice,int tipo)
	{

		switch(tipo)
		{
		case 0:elencoRigheCan.get(indice-1).setSegno("UNSIGNED");break;
		case 1:elencoRigheCan.get(indice-1).setSegno("SIGNED8");break;
		case 2:elencoRigheCan.get(indice-1).setSegno("SIGNED16");break;
		}
		
	}
	public void setCan(int indice,int can)
	{

		switch(can)
		{
		case 1:elencoRigheCan.get(indice-1).setCan(1);break;
		case 2:elencoRigheCan.get(indice-1).setCan(2);break;
		default:elencoRigheCan.get(indice-1).setCan(1);break;
		}
		
	}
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
	        
	       for(int i=0; i<136; i++)out.println("canale"+i+"="+getRiassuntoCanale(i));
	        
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
	
}
