package i2m.grafico;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Dialog.StatisticheDialog;
import i2m.MainFrame;
import i2m.MyTableModel;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;

import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;

public class ContenitoreGrafico extends JTabbedPane implements ActionListener,ChangeListener, TableModelListener
{	private DefaultListModel elencoGrafici;
	private ImageIcon iconaUp=new ImageIcon(getClass().getResource("/pix/go-up.png"));
	private JTable table;
	private int numeroGrafici=1;	//numero di grafici attuali
	//variabili di classe per il multi grafico
	private JSplitPane splitGrafici;
	private boolean letturaDatiAssi=false;
	//variabili per i controlli di scroll in grafico
	private SincronizzatoreGrafico sincro;
	private final int NUM_CURVE=MeasuresUtil.getNumeroCurve();
	//variabili per l'evidenziatore dei canali
	private boolean elencoCanaliEvidenziati[]=new boolean[NUM_CURVE];
	//variabili per la finestra di info
	private InfoDialog infoD=null;
	private StatisticheDialog statD=null;
	//variabili per la finestra di info new
	private InfoNewDialog infoNewD=null;
	private DefaultListModel listaSplit;
	//variabili per le dimensioni dei grafici
	private int altezzaTab=32;

	ContenitoreGrafico contenitore=this;

	public void aggiornaValoriMinMax()
	{	letturaDatiAssi=true;
		for (int i=0;i<NUM_CURVE;i++)	//aggiorna la griglia coi dati
		{	if(((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i,2)).booleanValue())
			{	Grafico2D g=getGraficoCampo(i);
				double asse[]=g.getAsseY(i);
				double asseUtente[]=new double[2];
				double max,min;
				if (numeroGrafici!=3)
				{	asseUtente[0]=(asse[1]-asse[0])*((Double)((MyTableModel)table.getModel()).getValueAtBase(i,11)).doubleValue()/100+asse[0];
					asseUtente[1]=(asse[1]-asse[0])*((Double)((MyTableModel)table.getModel()).getValueAtBase(i,12)).doubleValue()/100+asse[0];
					min=(Double)Math.rint(asseUtente[0]*100)/100;
					max=(Double)Math.rint(asseUtente[1]*100)/100;
					((MyTableModel)table.getModel()).setValueAt(min,i,9);
					((MyTableModel)table.getModel()).setValueAt(max,i,10);
				}
				else
				{	min=(Double)Math.rint(asse[0]*100)/100;
					max=(Double)Math.rint(asse[1]*100)/100;
					((MyTableModel)table.getModel()).setValueAt(min,i,9);
					((MyTableModel)table.getModel()).setValueAt(max,i,10);
				}
				if(DanasDataStructure.getInstance().getMainFrame().getChannelsDialog()!=null)//se presente lo dice alla dialog
				{	DanasDataStructure.getInstance().getMainFrame().getChannelsDialog().setValoriAsse(i,min,max);}

			}
		}
		letturaDatiAssi=false;
	}

	private double getRealMax(int riga)
	{	double max=((Double)((MyTableModel)table.getModel()).getValueAtBase(riga,10)).doubleValue();
		double min=((Double)((MyTableModel)table.getModel()).getValueAtBase(riga,9)).doubleValue();
		double sopra=((Double)((MyTableModel)table.getModel()).getValueAtBase(riga,12)).doubleValue()/100;
		double sotto=((Double)((MyTableModel)table.getModel()).getValueAtBase(riga,11)).doubleValue()/100;
		if(sopra==sotto){sopra=sotto+0.1;}
		if (numeroGrafici==3){sopra=1;sotto=0;}
		return (max-min+min*sopra-max*sotto)/(sopra-sotto);
	}

	private double getRealMin(int riga)
	{	double max=((Double)((MyTableModel)table.getModel()).getValueAtBase(riga,10)).doubleValue();
		double min=((Double)((MyTableModel)table.getModel()).getValueAtBase(riga,9)).doubleValue();
		double sopra=((Double)((MyTableModel)table.getModel()).getValueAtBase(riga,12)).doubleValue()/100;
		double sotto=((Double)((MyTableModel)table.getModel()).getValueAtBase(riga,11)).doubleValue()/100;
		if(sopra==sotto){sopra=sotto+0.1;}
		if (numeroGrafici==3){sopra=1;sotto=0;}
		return (min*sopra-max*sotto)/(sopra-sotto);
	}

	private void setMargineLeft()
	{   int max=0;
	    if(numeroGrafici==1)
        {	Grafico2D g=(Grafico2D) elencoGrafici.getElementAt(0);
            int nBot=g.getNumeroAssi(); g.setBloccaMargini(false);
            g.setMargineLeft(55*nBot);
            g.ridisegnaSfondo();
        }
	    else
	    {	if(numeroGrafici==2)
            {	Grafico2D gTop=(Grafico2D) elencoGrafici.getElementAt(1);
                Grafico2D gBot=(Grafico2D) elencoGrafici.getElementAt(0);
                int n1=gTop.getNumeroAssi();
                int n2=gBot.getNumeroAssi();
                if(n1>n2){max=n1;}else{max=n2;}
    		    gBot.setBloccaMargini(true); gTop.setBloccaMargini(true);
    		    gTop.setMargineLeft(55*max); gBot.setMargineLeft(55*max);
    		    gTop.ridisegnaSfondo();
                gBot.ridisegnaSfondo();
            }
            else
            {	for (int i=2;i<NUM_CURVE+2;i++)
                { int n=((Grafico2D) elencoGrafici.getElementAt(i)).getNumeroAssi();
                  if (n>0){max=1;}
                }
                for (int i=2;i<NUM_CURVE+2;i++)
                {   Grafico2D g=(Grafico2D) elencoGrafici.getElementAt(i);
                    g.setMargineLeft(55*max);
                    g.setBloccaMargini(true);
                    g.ridisegnaSfondo();
                }
            }
	    }
	}//fine margine sinistro

	/* Chiamato per impostare il numero dei grafici desiderati */
	public void setNumeroGrafici(int nGrafici)
	{	//copia la struttura dati per riutilizzare i dati
		if(numeroGrafici==nGrafici){return;}
		this.setSelectedIndex(0);
		numeroGrafici=nGrafici;
		limitaAssi();	//dopo impostazione modalità
		for (int i=0;i<NUM_CURVE+2;i++)
		{ ((Grafico2D) elencoGrafici.getElementAt(i)).rimuoviSincronizzatore();}//ne toglie temporaneamente  uno
		DefaultListModel campi[]=new DefaultListModel[NUM_CURVE];
		for (int i=0;i<NUM_CURVE;i++)	//crea nuove liste per il trasferimento
		{ DefaultListModel lista=new DefaultListModel();
		  campi[i]=lista;
		}
		for (int i=0;i<NUM_CURVE+2;i++)	{
											  Grafico2D g=(Grafico2D) elencoGrafici.elementAt(i);
											  g.rimuoviAllAssi(); g.setAllInvisible();
											  for (int numeroScena=0;numeroScena<NUM_CURVE;numeroScena++)
											  {	GScene s=g.getScene(numeroScena);
												int numeroCurve=s.getNChildren();
												for (int j=0;j<numeroCurve;j++)  {campi[numeroScena].addElement(s.getChild(j)); }
												s.removeAll();
											  }
										  }
	    if(numeroGrafici==2)
	    {	this.setComponentAt(0,null);
			int altezza=this.getHeight()-altezzaTab;
			splitGrafici=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			Border empty=BorderFactory.createEmptyBorder();
			splitGrafici.setBorder(empty);
			splitGrafici.setDividerLocation(altezza/2);
			splitGrafici.setResizeWeight(0.5);
			splitGrafici.setDividerSize(1);
			Grafico2D graficoTop=(Grafico2D) elencoGrafici.getElementAt(1);
			graficoTop.setMargini(1,1,5,5);
			Grafico2D graficoBottom=( Grafico2D) elencoGrafici.getElementAt(0);
			graficoBottom.setMargini(1,25,5,5);
			splitGrafici.setTopComponent(graficoTop.getGrafico());
			splitGrafici.setBottomComponent(graficoBottom.getGrafico());
			this.setComponentAt(0,splitGrafici);

					for (int i=0;i<NUM_CURVE;i++)
					{
						if(((MyTableModel)table.getModel()).getValueAtBase(i,0).equals(iconaUp))
						{	if(((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i,2)).booleanValue())
							{ getGraficoCampo(i).setAsseY(getRealMin(i),getRealMax(i),i,true);
							  graficoTop.setScenaVisibile(i,true);
							}
							if(!((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i,1)).booleanValue())
                            {   graficoTop.mostraAsse(i,false);}
							for (int j=0;j<campi[i].size();j++)
							{
								GObject obj=(GObject) campi[i].getElementAt(j);
								graficoTop.getScene(i).add(obj);
							}

						}
						else
						{
							if(((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i,2)).booleanValue())
							{ getGraficoCampo(i).setAsseY(getRealMin(i),getRealMax(i),i,true);
							  graficoBottom.setScenaVisibile(i,true);
							}
							if(!((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i,1)).booleanValue()) {graficoBottom.mostraAsse(i,false);}
							for (int j=0;j<campi[i].size();j++)
							{
								GObject obj=(GObject) campi[i].getElementAt(j);
								graficoBottom.getScene(i).add(obj);
							}

						}//fine else
					}//fine for i
					setMargineLeft();
					graficoTop.aggiungiSincronizzatore(sincro);
					graficoBottom.aggiungiSincronizzatore(sincro);
					graficoTop.refresh();
					graficoBottom.refresh();
					sincro.setLarghezza(this.getWidth()-5);
					sincro.setAggiornaFuturoAsse(true);
					sincro.setAggiornaCursore(true);
					sincro.setAggiornaCursore2(true);
	    }
	    if(numeroGrafici==1)
	    {	this.setComponentAt(0,null);
			Grafico2D graf=(Grafico2D) elencoGrafici.getElementAt(0);
			graf.setMargini(5,25,5,5);
			 for(int i=0;i<NUM_CURVE;i++)
			{
				if(((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i,2)).booleanValue())
				{ graf.setAsseY(getRealMin(i),getRealMax(i),i,true); graf.setScenaVisibile(i,true); }
				if(!((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i,1)).booleanValue()) {graf.mostraAsse(i,false);}
				for (int j=0;j<campi[i].size();j++)
				{
				  GObject obj=(GObject) campi[i].getElementAt(j);
				  graf.getScene(i).add(obj);
				}
			}
			setMargineLeft();
			graf.aggiungiSincronizzatore(sincro);
			this.setComponentAt(0,graf.getGrafico());
			graf.refresh();
			sincro.setLarghezza(contenitore.getWidth()-5);
			sincro.setAggiornaFuturoAsse(true);
			sincro.setAggiornaCursore(true);
			sincro.setAggiornaCursore2(true);
	    }
	    if(numeroGrafici>2)
	    {	this.setComponentAt(0,null);
			splitGrafici=getDivisioneMulti();
			setComponentAt(0,getGrafico());
					for (int i=0;i<NUM_CURVE;i++)
					{
						if(((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i,2)).booleanValue())
						{ getGraficoCampo(i).setAsseY(getRealMin(i),getRealMax(i),i,true);
						  getGraficoCampo(i).setScenaVisibile(i,true);
						}
						if(!((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i,1)).booleanValue()) { getGraficoCampo(i).mostraAsse(i,false);}
						for (int j=0;j<campi[i].size();j++)
						{	GObject ob=(GObject) campi[i].getElementAt(j);
							getGraficoCampo(i).getScene(i).add(ob);
						}
					}

					setMargineLeft();
					for (int i=0;i<NUM_CURVE;i++)
					{ if(((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i,2)).booleanValue())
					  { getGraficoCampo(i).aggiungiSincronizzatore(sincro);
					  }
					}
					for (int i=0;i<NUM_CURVE;i++)
					{	getGraficoCampo(i).refresh();}
					sincro.setLarghezza(this.getWidth()-5);
					sincro.setAggiornaFuturoAsse(true);
					sincro.setAggiornaCursore(true);
					sincro.setAggiornaCursore2(true);
	    }
	}

	private JSplitPane getDivisioneMulti()
	{	listaSplit=new DefaultListModel();listaSplit.clear();
		DefaultListModel listaCampi=new DefaultListModel();listaCampi.clear();
		int linea=0;//crea elementi split
		for (linea=0;linea<NUM_CURVE;linea++)	//lista campi visibili in ordine di posizione
		{ if(((Boolean)((MyTableModel)table.getModel()).getValueAt(linea,2)).booleanValue())
		  {	listaCampi.addElement(linea);}
		}
		int numeroSplit=listaCampi.size()-1;	//numero di separatori
		int altezza=this.getHeight()-altezzaTab-20;
		JSplitPane splitPrincipale=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPrincipale.setBorder(BorderFactory.createEmptyBorder());
		splitPrincipale.setDividerSize(1);
		splitPrincipale.setBackground(Color.black);
		listaSplit.addElement(splitPrincipale);
		if(listaCampi.size()==0)
		{	splitPrincipale.setBottomComponent(((Grafico2D) elencoGrafici.getElementAt(0)).getGrafico());
			return splitPrincipale;
		}
		int spazioRimanente=altezza;
		splitPrincipale.setDividerLocation(altezza-altezza/(numeroSplit+1));
		splitPrincipale.setResizeWeight((double)(altezza-altezza/(numeroSplit+1))/spazioRimanente);
		spazioRimanente=altezza-altezza/(numeroSplit+1);
		Grafico2D g=(Grafico2D) elencoGrafici.getElementAt(((Integer)listaCampi.lastElement()).intValue()+2);
		g.setMargini(1,25,5,5); splitPrincipale.setBottomComponent(g.getGrafico());
		JSplitPane split=splitPrincipale;JSplitPane splitSuperiore;
			for (int i=listaCampi.size()-2;i>0;i--)
			{	splitSuperiore=split;
			    split=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
				listaSplit.addElement(split);
			    Border empty=BorderFactory.createEmptyBorder(); split.setBorder(empty);
			    split.setDividerSize(1);
				split.setDividerLocation(spazioRimanente-altezza/(numeroSplit+1));
				split.setResizeWeight((double)(spazioRimanente-altezza/(numeroSplit+1))/spazioRimanente);
				spazioRimanente=spazioRimanente-altezza/(numeroSplit+1);
				g=(Grafico2D) elencoGrafici.getElementAt(((Integer)listaCampi.getElementAt(i)).intValue()+2);
				g.setMargini(1,1,5,5);
			    split.setBottomComponent(g.getGrafico()); splitSuperiore.setTopComponent(split);
			}
			((JSplitPane)listaSplit.get(listaSplit.size()-1)).addPropertyChangeListener(DanasDataStructure.getInstance().getMainFrame());
			if(listaCampi.size()>1)
			{	g=(Grafico2D) elencoGrafici.getElementAt(((Integer)listaCampi.getElementAt(0)).intValue()+2);
				g.setMargini(1,1,5,5);
				split.setTopComponent(g.getGrafico());
		    }
		return splitPrincipale;
	}


	public JSplitPane getLastSplit()
	{	if(listaSplit==null || listaSplit.size()==0) { return null;}
		return (JSplitPane) listaSplit.getElementAt(listaSplit.size()-1);
	}

	private Component getGrafico()
	{		if(numeroGrafici==1) {  return ((Grafico2D) elencoGrafici.getElementAt(0)).getGrafico(); }
			return  splitGrafici;
	}
	/* Ritorna il grafico su cui è visibile la curva */
	public Grafico2D getGraficoCampo(int campo)
	{
			if(numeroGrafici==2)
			{
			  if(((MyTableModel)table.getModel()).getValueAtBase(campo,0).equals(iconaUp))
			  {	return (Grafico2D) elencoGrafici.elementAt(1);}
			  else {return (Grafico2D) elencoGrafici.elementAt(0);}
			}
			else if (numeroGrafici>1) {return (Grafico2D) elencoGrafici.elementAt(campo+2);}
			else return (Grafico2D) elencoGrafici.elementAt(0);
	}

	public void addCursore2(boolean visualizza)
	{	for(int i=0;i<NUM_CURVE+2;i++)
		{ Grafico2D g=(Grafico2D) elencoGrafici.elementAt(i);
		  g.addCursore2(visualizza);
		}
	}//fine cursore 2

	public double getValoreCurva(int indicePunto,int campo,String id)
	{
	 Grafico2D graph=getGraficoCampo(MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[campo]));
	 Curva c=graph.getCurva(MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[campo]),id);
		if(c!=null)
		{	return c.getValore(indicePunto);
		}
		return 0;
	}//fine getValore

	public void setCanaleEvidenziato(int numeroCanaleOrdinale,boolean evidenziato)
	{elencoCanaliEvidenziati[numeroCanaleOrdinale]=evidenziato;
	getGraficoCampo(numeroCanaleOrdinale).setSpessore(numeroCanaleOrdinale,getValoreSpessore(
					 numeroCanaleOrdinale));
	}//fine setCanaleEvidenziato

	public boolean getCanaleEvidenziato(int numeroCanaleOrdinale)
	{	return elencoCanaliEvidenziati[numeroCanaleOrdinale];
	}//fine getCanaleEvidenziato

	/* Torna true se la linea e' selezionata per la visualizzazione */
	private boolean isLineaSelected(int campo)
	{	if((campo>=0)&&(campo<=NUM_CURVE))
		{	return ((Boolean)((MyTableModel)table.getModel()).getValueAt(campo,2)).booleanValue();
		}
		return false;
	}//fine mostra linea

	/* Torna true se la linea e' selezionata per la visualizzazione nella finestra di info */
	public boolean isLineaOnInfo(int index)
	{	if(index>=NUM_CURVE)
		{	return false;
		}
		return((Boolean)((MyTableModel)table.getModel()).getValueAt(index,3)).booleanValue();
	}//fine isLineaOnInfo

	/* Torna se il canale e' selezionato per la visualizzazione nella finestra di info */
	public boolean isChannelOnInfo(int index)
	{	if(index>=NUM_CURVE)
		{	return false;
		}
		return((Boolean)((MyTableModel)table.getModel()).getValueAtBase(index,3)).booleanValue();
	}//fine isChannelOnInfo

	/* Ritorna la  posizione della finestra di info */
	public Point getPosizioneInfo()
	{	if(infoD==null)
		{	return null;
		}
		if(!infoD.isVisible())
		{	return null;
		}
		return infoD.getLocationOnScreen();
	}

	/* Imposta la posizione della finestra di info */
	public void setPosizioneInfo(int x,int y)
	{	infoD.setLocation(x,y);
	}//fine setPosizioneInfo

	public void setInfoDialog(InfoDialog inD)
	{	infoD=inD;
	}

	public void setInfoNewDialog(InfoNewDialog inD)
	{	infoNewD=inD;
	}

	public InfoNewDialog getInfoNewDialog(){return infoNewD;}

	public void setStatDialog(StatisticheDialog sD)
	{	statD=sD;
	}

	/* Mostra o nasconde la finestra con i valori dei canali della riga selezionata */
	public void mostraDialogInfo(MainFrame owner,boolean mostra)
	{ if (mostra) {infoD.setVisible(true);}
	  else {if (infoD==null) return; infoD.setVisible(false); }
	}

	public void aggiornaFinestre()	// Aggiorna le finestre di info e statistiche e ricrea la divisione dei grafici
	{
	 aggiornaCanaliInfo(); aggiornaCanaliInfoNew(); aggiornaCanaliStat(); aggiornaStat();
	 splitGrafici=getDivisioneMulti();
	}

	public boolean isInfoVisible()
	{	if(infoD==null){return false;}
		return infoD.isVisible();
	}

}//fine classe ContenitoreGrafico
