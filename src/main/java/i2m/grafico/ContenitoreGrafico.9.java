package i2m.grafico;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.MyTableModel;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;

public class ContenitoreGrafico extends JTabbedPane implements ActionListener, 
		ChangeListener, TableModelListener {

	private DefaultListModel elencoGrafici;
	private JTable table;
	private JCheckBox bloccaX;
	private JCheckBox bloccaY;
	private JCheckBox stileColoriGrafico;
	private int numeroGrafici = 1;
	private JSplitPane splitGrafici;
	private boolean modoSpazio = false;
	private boolean inseritiNuoviGrafici = false;
	private boolean autofit = true;
	private boolean sessioni = true;
	private boolean graficoInVista;
	private SincronizzatoreGrafico sincro;
	
	private final int NUM_CURVE = MeasuresUtil.getNumeroCurve();
	private Integer[] elencoNumeroCurve = new Integer[NUM_CURVE];
	private DanasDataStructure dati = DanasDataStructure.getInstance();

	private Curva curvaDefault = null;
	private JDialog frameAttesa;
	private DefaultListModel listaSplit;
	private int altezzaTab = 32;
	ContenitoreGrafico contenitore = this;
	
	//AGGIUNGI LINEA INTERTEMPO
	public void aggiungiLineaIntertempo(String id){
		boolean aggiuntaSessione = true;
		if (id.contains("-")){
			aggiuntaSessione = false;
		}
		
		String[] sessioniGiri=id.split("-");
		if (aggiuntaSessione==false){
			
			DanasLap defLap = DanasDataStructure.getInstance().getDefaultLap();
			DanasSession sess = DanasDataStructure.getInstance().getSession(Integer.valueOf(sessioniGiri[0]));
			DanasLap lap = sess.getLap(Integer.valueOf(sessioniGiri[1]));
			
			for(int i=1; i<lap.getNSplit(); i++)    //fino a prima del traguardo
			{
				double tempo = (double)lap.getSplit(i).getEndTime()+lap.getOffsetTempo()-lap.getStart();
				if (defLap==null || defLap.getSplit(i)==null) {
					System.out.println("Log:AggiungiLineaIntertempo: defLap è nullo o non ha lo split");
					return;
				}
				Double tempoTemp =  defLap.getSplit(i).getEndTime()-defLap.getStart();
				double spazio = 0;
				try {
					spazio = defLap.getDistanzaInizioLap(tempoTemp);
				} catch (Exception e) {
					System.out.println("Error:AggiungiLineaIntertempo: tempoTemp è nullo");
				}
				String scritta = Integer.valueOf(i).toString();
				Color colore = lap.getColor();
				
				for(int j=0; j<elencoGrafici.size(); j++) {
					((Grafico2D)elencoGrafici.get(j)).aggiungiLineaIntertempo(spazio,tempo,scritta,id,colore);
				}

			}
			//Per aggiungere la linea dell' arrivo
			double tempo =(double)lap.getDuration()/10+lap.getOffsetTempo();
			double spazio = defLap.getDistanceCovered(DanasDataStructureConstants.DataType.GPS);
			String scritta="F";
			Color colore = lap.getColor();
			for(int j=0; j<elencoGrafici.size(); j++) {
				((Grafico2D)elencoGrafici.get(j)).aggiungiLineaIntertempo(spazio,tempo,scritta,id,colore);
			}

			
		}else{
			
			DanasSession sess = DanasDataStructure.getInstance().getSession(Integer.valueOf(id));
			
			for(int k=1; k<=sess.getNumberOfLaps(); k++)
			{
				DanasLap lap = sess.getLap(k);

				for(int i=1; i<lap.getNSplit(); i++)    //fino a prima del traguardo
				{
					double tempo = (double)lap.getSplit(i).getEndTime()-sess.getStartTelemetryTime();

					double spazio = sess.calcolaDistanzaInizioSessione(DanasDataStructureConstants.ValueType.VEL_GPS, lap.getSplit(i).getEndTime());
					
					String scritta = new StringBuilder(String.valueOf(Integer.valueOf(k).toString())).append("-").append(Integer.valueOf(i).toString()).toString();
					Color colore = sess.getColor();
					
					for(int j=0; j<elencoGrafici.size(); j++) {
						((Grafico2D)elencoGrafici.get(j)).aggiungiLineaIntertempo(spazio,tempo,scritta,id,colore);
					} 	
				}
				//Per aggiungere la linea dell' arrivo
				double tempo =lap.getEnd()-sess.getStartTelemetryTime();
				
				double spazio = sess.calcolaDistanzaInizioSessione(DanasDataStructureConstants.ValueType.VEL_GPS, lap.getEnd());
				
				String scritta="F";
				Color colore = sess.getColor();
				for(int j=0; j<elencoGrafici.size(); j++) {	

					((Grafico2D)elencoGrafici.get(j)).aggiungiLineaIntertempo(spazio,tempo,scritta,id,colore);
				}
			}
		}
	}
	
	public void rimuoviTutto() {
		//rimuove tutti i grafici in un colpo solo!
		for(int i=0; i<NUM_CURVE; i++){ //cicla per tutti i possibili grafici cancellabili!
			Grafico2D graph = getGraficoCampo(i);
			graph.rimuoviTutto(i);
		} 
		
		for(int j=0; j<elencoGrafici.size(); j++) {		
			((Grafico2D)elencoGrafici.get(j)).rimuoviAllLineeIntertempo(); 			
		}
		
		refreshAll();
	}
	
	public void rimuoviCurva(String id) { 
		for(int i=0; i<NUM_CURVE; i++){ //cicla per tutti i possibili grafici cancellabili!
			Grafico2D graph = getGraficoCampo(i);
			if ( ((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 2)) == true) {
				graph.rimuoviCurva(i, id);
				elencoNumeroCurve[i]--;
			} else {
				elencoNumeroCurve[i] = 0;
			}
		}
		
		for(int j=0; j<elencoGrafici.size(); j++) {		
			((Grafico2D)elencoGrafici.get(j)).rimuoviLineaIntertempo(id); 			
		}
		
		refreshAll();
	}
	
	public void aggiornaCurveCanale(int canale) {
		//Prepara il grafico rimuovendo le curve
		//utilizza il grafico del campo numero X
		Grafico2D graph = getGraficoCampo(canale);
		graph.rimuoviTutto(canale);
		
		//Scorri l'elenco delle curve
		Vector<Curva> elencoCurve;
		if (sessioni)
			elencoCurve = DanasDataStructure.getInstance().getCurvaSelected(MeasuresUtil.getValueType(canale));
		else
			elencoCurve = DanasDataStructure.getInstance().getCurvaSelectedLap(MeasuresUtil.getValueType(canale));
		
		for (int j=0; j<elencoCurve.size(); j++) {
			Curva c = elencoCurve.elementAt(j);
			
			//applica eventuali settaggi per lo spessore e il tipo di riferimento
			//imposta il tipo di riferimento e il valore del riferimento
			if (stileColoriGrafico.isSelected()==false)
				c.setColore((Color)((MyTableModel)(table.getModel())).getValueAtBase(canale,6));
			c.setSpessore(getValoreSpessore(canale));
			c.setStile(getValoreStile(canale));
			c.setModoSpazio(modoSpazio, false);
			c.setTipoRef(getModoRef(canale));
			c.setValoreRef((Double)((MyTableModel)(table.getModel())).getValueAtBase(canale,14));
			graph.aggiungiCurva(canale, c);
		}
	}
	
	public void aggiornaCanaliMatematici(boolean mostraFinestra, boolean canaliMath) {
		mostraProgress=mostraFinestra;
		aggiornaNomiCanali();
		
		if (canaliMath==true) {
			return;
		}
		
		if(DanasDataStructure.getInstance().getSimulazioneMarcieAttiva()==false)
			return;
		
		if (mostraProgress)
			frameAttesa.setVisible(true);
		
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				for (int i=1; i<=DanasDataStructure.getInstance().getNSessions(); i++) {
					DanasDataStructure.getInstance().getSession(i).setArraySimuNotCreated();
				}
				aggiornaCurve();
				frameAttesa.setVisible(false);
			}
		});
		
	}
	
	//aggiunge al grafico con code type la curva c
	public void aggiungiCurva(int tipoCurva, Curva c) {
		getGraficoCampo(tipoCurva).aggiungiCurva(tipoCurva, c);
	}
	
	//controlla che il numero canale relativo al sono sia effettivamente attivo nel trifoglio di selezione curve
	public boolean isMathSelected(int numeroCanale) {
		if (numeroCanale<=0) {
			return false;
		}
		
		if (numeroCanale>4) {
			return false;
		}
		
		DanasDataStructureConstants.ValueType vt = DanasDataStructureConstants.ValueType.MATH_1;
		switch (numeroCanale) {
		case 1: vt=DanasDataStructureConstants.ValueType.MATH_1; break;
		case 2: vt=DanasDataStructureConstants.ValueType.MATH_2; break;
		case 3: vt=DanasDataStructureConstants.ValueType.MATH_3; break;
		case 4: vt=DanasDataStructureConstants.ValueType.MATH_4; break;
		}
		
		if((Boolean)((MyTableModel)(table.getModel())).getValueAtBase(MeasuresUtil.getPositionType(vt), 2)==false) 
		{
			if((Boolean)((MyTableModel)(table.getModel())).getValueAtBase(MeasuresUtil.getPositionType(vt), 3)==false)
			{
				//vuol dire che dal trifoglio nulla selezionato e nemmeno attivo la spunta
				return false;
			}
		}
		//se il canale è stato trovato nella tabella, vuol dire che cè e deve essere mostrato!
		return true;		
	}
	
	//AGGIORNA CURVE
	public void aggiornaCurve() {
		boolean fitta = true;
		boolean graficoPieno = false;
		for(int i=0; i<NUM_CURVE; i++) {
			if (elencoNumeroCurve[i] != 0) fitta = false;
		}
		for(int i=0; i<NUM_CURVE; i++) {
			Grafico2D graph = getGraficoCampo(i);

			graph.rimuoviTutto(i);
			if ((Boolean)((MyTableModel)(table.getModel())).getValueAtBase(i,2)==true) {
				//il numero canale selezionato è attivo: bene
				Vector<Curva> elencoCurve;
				if (sessioni)
					elencoCurve = DanasDataStructure.getInstance().getCurvaSelected(MeasuresUtil.getValueType(i));
				else
					elencoCurve = DanasDataStructure.getInstance().getCurvaSelectedLap(MeasuresUtil.getValueType(i));
				
				for (int j=0; j<elencoCurve.size(); j++) {
					
					Curva c = elencoCurve.elementAt(j);
					if (stileColoriGrafico.isSelected()==false)
						c.setColore((Color)((MyTableModel)(table.getModel())).getValueAtBase(i,6));
					c.setSpessore(getValoreSpessore(i));
					c.setStile(getValoreStile(i));
					c.setModoSpazio(modoSpazio, false);
					c.setTipoRef(getModoRef(i));
					c.setValoreRef((Double)((MyTableModel)(table.getModel())).getValueAtBase(i,14));
					graph.aggiungiCurva(i, c);
				}
				
				if (elencoNumeroCurve[i] == 0) {
					if (autofit == true) {
						if (bloccaY.isSelected() == false) {
							fittaScenaVerticale(i, false);
						}
					}
				}
				elencoNumeroCurve[i] = elencoCurve.size();
			} //fine if
			
			else {
				
				elencoNumeroCurve[i] = 0;
			}
		} //fine for
		
		for (int i=0; i<NUM_CURVE; i++) {
			if (elencoNumeroCurve[i] != 0) graficoPieno = true;
		}

		if ((graficoPieno) && (fitta)) {
			if (bloccaX.isSelected() == false) 
				fittaOrizzontale(true);
		}
		aggiornaLineeIntertempo();
		refreshAll();
	}

	public void aggiornaCurvaDefault() {
		if (sessioni) {
			if (dati.getDefaultSession()==null)
				curvaDefault = null;
			else
				curvaDefault = dati.getCurva(DanasDataStructureConstants.ValueType.VEL_GPS, dati.getDefaultSession().getSessionID());
		} else {
			if (dati.getDefaultLap()==null)
				curvaDefault = null;
			else
				curvaDefault = dati.getCurvaLap(DanasDataStructureConstants.ValueType.VEL_GPS, dati.getDefaultLap().getSession().getSessionID(), dati.getDefaultLap().getLapID());
		}
		
		aggiornaCanaliStat();
		aggiornaStat();
	}
	
	//Calcola le altezze dei singoli grafici a partire dall'altezza disponibile
	public int[] getAtltezzeGrafici(int altezza) {
		
		int numeroTotaleGrafici = 0;
		int campoAttuale = 0;
		int numeroGrafico = 0;
		int numTot = 1;	
		int altezzaGrafici = altezza;
		
		int[] arrayAltezzeGrafici = new int[1];
		
		//un solo grafico
		if (numeroGrafici == 1)	{
			numTot = 1;
			if (altezzaGrafici>29)
				arrayAltezzeGrafici[0] = altezza-29;
			else
				arrayAltezzeGrafici[0] = altezza;
		}//fine 1 grafico
		
		//doppio tabbed uguale
		if (numeroGrafici == 2) {
			numTot = 2;
			
			splitGrafici.setDividerLocation((getHeight()-altezzaTab) / 2);
			
			//altezza del tabbed
			int altezzaTabbed = altezza-2;
			
			int graficoSopra = (altezzaTabbed-altezzaTab) / 2;
			if (graficoSopra<=0) {
				graficoSopra = 10;
			}
			int graficoSotto = (altezza-(altezzaTab-3)-1)-graficoSopra;
			if (graficoSotto<=0) {
				graficoSotto = 10;
			}
			
			arrayAltezzeGrafici = new int[2];
			arrayAltezzeGrafici[0] = graficoSotto;
			arrayAltezzeGrafici[1] = graficoSopra; 
		}//end graficoNumero==2
		
		//POI per più di due grafici inizia a modificare il sistema di distanziamento tra grafici!
		if (numeroGrafici>2) {
			numTot = NUM_CURVE+2;
			
			for (int numeroScena=0; numeroScena<NUM_CURVE; numeroScena++) {
				if ((Boolean)((MyTableModel)(table.getModel())).getValueAtBase(numeroScena, 2)==true) {
					numeroTotaleGrafici++;
				}
			}//controlla il numero dei grafici!
			
			if (numeroTotaleGrafici == 0) {
				arrayAltezzeGrafici = new int[1];
				arrayAltezzeGrafici[0] = altezza-(altezzaTab-3); 
				return arrayAltezzeGrafici;
			}

			arrayAltezzeGrafici = new int[numeroTotaleGrafici];
			
			int hTabbed = altezza - 2;
			
			int hAltezza = hTabbed -altezzaTab-20;
			
			int hSingolo = hAltezza / numeroTotaleGrafici;
			
			int altezzaResidua = hAltezza;
			int primaDimensione = (altezza-(altezzaTab -3) - (altezzaResidua-hSingolo))-1;

			for (int j=0; j<listaSplit.size(); j++) {
				if (j==0) {
					arrayAltezzeGrafici[j]=primaDimensione;
				} else {
					arrayAltezzeGrafici[j]=hSingolo-1;
				}
				altezzaResidua = altezzaResidua - hSingolo;
			}
			
			if (numeroTotaleGrafici>1)
				arrayAltezzeGrafici[listaSplit.size()] = altezzaResidua;
		} //end curve > 2
		
		return arrayAltezzeGrafici;
	}
	
	private void azzeraCanale(int analog) {
		
		float zero = 0;
		DanasSession sess = null;
		zero = (float)getValoreCursore(analog);
		
		if (sessioni) {
			
			if (DanasDataStructure.getInstance().getDefaultSession()==null){
				
				return;
			}
			else {
				sess = DanasDataStructure.getInstance().getDefaultSession();
			}
		}
		else
			if (DanasDataStructure.getInstance().getDefaultLap()==null){
				
				return;
			}
			else {				
				sess = DanasDataStructure.getInstance().getDefaultLap().getSession();
			}
		
		float min = sess.getSessionSettings().getMinimo(sess.getSessionSettings().getValueAnalogico(analog+1));
		float max = sess.getSessionSettings().getMassimo(sess.getSessionSettings().getValueAnalogico(analog+1));
		
		min = min - zero;
		max = max - zero;

		sess.getSessionSettings().setMinimo(sess.getSessionSettings().getValueAnalogico(analog+1), min);
		sess.getSessionSettings().setMassimo(sess.getSessionSettings().getValueAnalogico(analog+1), max);
				
		sess.getSessionSettings().salvaSettaggiAnalog();
		
		DanasDataStructure.getInstance().refreshSettings(false);
		
		aggiornaCanaliStat();
		aggiornaStat();
	}
	
	private boolean mostraProgress;
	
	

	//****************************************************************
	//FUNZIONI GET
	public int getNumCurve(){
		return NUM_CURVE;
	}
	
	public int getAltezza(){
		return getHeight();
	}
	
	public void stampaDimensioniSplit() {
		System.out.println("Grafico Tabbed=" + getHeight());
		if (listaSplit== null) return;
		
		for (int i=0; i<listaSplit.size(); i++) {
			System.out.println("divisione:" + i
				+ " posizione=" + ((JSplitPane)(listaSplit.getElementAt(i))).getDividerLocation()
				+ " altezza=" + ((JSplitPane)(listaSplit.getElementAt(i))).getHeight()
				+ " parte sotto=" + ((JSplitPane)(listaSplit.getElementAt(i))).getBottomComponent().getHeight()
				+ " parte sopra=" + ((JSplitPane)(listaSplit.getElementAt(i))).getTopComponent().getHeight()
				);
		}
	}
	
	
	int rowT;
	MyTableModel model1;
	public void aggiornamentoDaTabella() {
		
		if ((graficoInVista == true) && (numeroGrafici > 2))
		{
			ricalcolaTutto(modoSpazio, numeroGrafici);
		}else{
		
			Object data = model1.getValueAtBase(rowT, 2);
			Object data2 = model1.getValueAtBase(rowT, 1);
			
			if ((Boolean)data==true) {
				Grafico2D graph = getGraficoCampo(rowT);
				graph.setAsseY(getRealMin(rowT), getRealMax(rowT), rowT, true);
				graph.setScenaVisibile(rowT, true);
				aggiornaCurveCanale(rowT);
				if (autofit==true)  
					if (bloccaY.isSelected()==false)					
						fittaScenaVerticale(rowT, false);
				if ( ((Boolean)data2)==false)
					getGraficoCampo(rowT).mostraAsse(rowT, false);
				int numeroCurve = 0;
				
				for(int i=0; i<NUM_CURVE; i++) if( ((Boolean)model1.getValueAtBase(i,2)) == true) 
					numeroCurve++;
				
				if (numeroCurve==1)  
					if (bloccaX.isSelected()==false)					
						fittaOrizzontale(true);
			} else {
				getGraficoCampo(rowT).setScenaVisibile(rowT, false);
			}		
			
			if (numeroGrafici>2) {
				splitGrafici = getDivisioneMulti();
				
				setMargineLeft();
				if ((Boolean)data==true)
					getGraficoCampo(rowT).aggiungiSincronizzatore(sincro);
				else
					getGraficoCampo(rowT).rimuoviSincronizzatore();
				
				sincro.setLarghezza(contenitore.getWidth()-5);
				sincro.setAggiornaFuturoAsse(true);
				inseritiNuoviGrafici = true;
				sincro.setAggiornaCursore(true);
				sincro.setAggiornaCursore2(true);

				setAbilitaForzaAssi(true);
				forzaRefreshAssiY(getAltezza()+2, true);
			}			
			
			if (graficoInVista)
				refreshAll();

		}
	}
	
	public double mostraMaxMinAvg(DanasDataStructureConstants.ValueType vt, boolean mostra, int tipo) {
		double posizione = -1;
		int row = MeasuresUtil.getPositionType(vt);
		String nome;
		if (sessioni) {
			
			if (DanasDataStructure.getInstance().getDefaultSession()==null) return(-1);
			nome = String.valueOf(DanasDataStructure.getInstance().getDefaultSession().getSessionID()); 
		} else {
			
			if (DanasDataStructure.getInstance().getDefaultLap()==null) return(-1);
			
			DanasLap l = DanasDataStructure.getInstance().getDefaultLap();			
			nome=new StringBuilder(String.valueOf(String.valueOf(l.getSession().getSessionID()))).append("-").append(String.valueOf(l.getLapID())).toString();
		}
    	
		Curva c = getGraficoCampo(row).getCurva(row, nome);

    	if (c==null) return(-1);
		
		if (tipo == 0) c.mostraAvg(mostra); 
		if (tipo == 1) {
			c.mostraMassimi(mostra);
			posizione = c.getPrimoMassimo();
		}
		if (tipo == 2) {
			c.mostraMinimi(mostra);
			posizione = c.getPrimoMinimo();
		}
		
		return posizione;
	}
	//****************************************************************
	//Imposta i limiti dell'asse X nel sincronizzatore
	
		public void setAsseX(double min, double max){
	    	sincro.setMin(min);
	    	sincro.setMax(max);
	    	sincro.setAggiornaAsse(true);
		}
		
		public String getMinimoAsseX() {
			if (modoSpazio)
				return(String.format("%.2f", sincro.getMin()));
			else
				return(Grafico2D.stampaSpazioTempo(sincro.getMin(), 0));
		}
}
