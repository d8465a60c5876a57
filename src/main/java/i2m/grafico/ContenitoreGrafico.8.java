package i2m.grafico;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.MyTableModel;
import i2m.SincronizzatoreMappaGraficoVideo;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;

import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;

public class ContenitoreGrafico extends JTabbedPane implements ActionListener, ChangeListener, TableModelListener 
  {
    private DefaultListModel elencoGrafici;    
    private ImageIcon iconaUp=new ImageIcon(getClass().getResource("/pix/go-up.png"));
    private JTable table;
    private JCheckBox bloccaX, bloccaY, stileColoriGrafico;    
    private int numeroGrafici=1;
    private JSplitPane splitGrafici;
    private boolean modoSpazio=false;
    private boolean autofit=true;
    private boolean sessioni=true;
    private boolean localModoSpazio;
    private boolean aggiornaIntertempi=true;
    private SincronizzatoreGrafico sincro;
    private SincronizzatoreMappaGraficoVideo multiSincro=null;
    private double posizioneCursore=0;
    private final int NUM_CURVE=MeasuresUtil.getNumeroCurve();
    private Integer elencoNumeroCurve[]=new Integer[NUM_CURVE];
    private int localNumeroGrafici;
    private int altezzaTab=32;

    ContenitoreGrafico contenitore=this;

    public void rimuoviPuntiInfo()
    {
     for (int i=0;i<elencoGrafici.size();i++) {            
                 ((Grafico2D)elencoGrafici.elementAt(i)).rimuoviPuntiInfo();
     }
    }

    public void refreshGrafici()
        {
         for (int i=0;i<elencoGrafici.size();i++) {            
         ((Grafico2D)elencoGrafici.elementAt(i)).refresh();
         }
    }
    
    public void refreshAll()
        {       
        if (numeroGrafici==1) //senza split
            {            
            ((Grafico2D)elencoGrafici.elementAt(0)).refresh();            
            return;
            }

        if (numeroGrafici==2) //due grafici 
            {
            ((Grafico2D)elencoGrafici.elementAt(0)).refresh();            
            ((Grafico2D)elencoGrafici.elementAt(1)).refresh();
            return;
            }

         if (numeroGrafici>2)
            {
            for (int i=2;i<NUM_CURVE+2;i++) {
                if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i-2, 2)).booleanValue()==true)
                    ((Grafico2D)elencoGrafici.elementAt(i)).refresh();
            }
            return;
            }
    }

    public void ricalcolaTutto() {
        ricalcolaTutto(modoSpazio,numeroGrafici);
    }

    public void ricalcolaTutto(boolean spazio,int nGrafici) {
        System.out.println("Inizio ricalcola tutto grafico:"+((System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/(double)1000));
        localModoSpazio=spazio;
        localNumeroGrafici=nGrafici;
        table.setEnabled(false);
        DanasDataStructure.getInstance().getMainFrame().setChannelDialogEditable(false);
        MyTableModel modelloTabella=((MyTableModel)table.getModel());
        this.setSelectedIndex(0);
        numeroGrafici=localNumeroGrafici;
        limitaAssi();

         //rimuovi tutti i vecchi sincronizzatori
         for (int i=0;i<NUM_CURVE+2;i++) {
             (((Grafico2D) elencoGrafici.getElementAt(i))).rimuoviSincronizzatore();
         }

        DefaultListModel campi[] =new DefaultListModel[NUM_CURVE];
        for (int i=0;i<NUM_CURVE;i++)
            {
            DefaultListModel lista=new DefaultListModel();
            campi[i]=lista;
            }

         //rimuovi assi a tutti i grafici
         for (int i=0;i<NUM_CURVE+2;i++) {
             Grafico2D g=(((Grafico2D) elencoGrafici.elementAt(i)));
             g.rimuoviAllAssi();             
             g.setAllInvisible();
                //pulisci grafici
                for (int numeroScena=0;numeroScena<NUM_CURVE;numeroScena++) {                                          
                    GScene s=g.getScene(numeroScena);
                    s.removeAll();
                }

             g.setModoSpazio(localModoSpazio);
         }
        
         System.out.println("Fine rimozione curve:"+((System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/(double)1000));

        long inizioCurva=System.currentTimeMillis();
        for (int numeroScena=0;numeroScena<NUM_CURVE;numeroScena++) {
         if ((((Boolean)modelloTabella.getValueAtBase(numeroScena, 2)).booleanValue()==true))
          {
          inizioCurva=System.currentTimeMillis();
          Vector <Curva> elencoCurve;
          if (sessioni==true) elencoCurve=DanasDataStructure.getInstance().getCurvaSelected(MeasuresUtil.getValueType(numeroScena)); else elencoCurve=DanasDataStructure.getInstance().getCurvaSelectedLap(MeasuresUtil.getValueType(numeroScena));
          //preparo l'elenco delle curve da plottare
          for (int j=0;j<elencoCurve.size();j++) {
                Curva c=(Curva)elencoCurve.elementAt(j);
                if (stileColoriGrafico.isSelected()==false) c.setColore((Color)((MyTableModel)table.getModel()).getValueAtBase(numeroScena, 6));
                c.setSpessore(getValoreSpessore(numeroScena));
                c.setStile(getValoreStile(numeroScena));
                c.setModoSpazio(localModoSpazio,false);
                c.setTipoRef(getModoRef(numeroScena));
                c.setValoreRef((Double)((MyTableModel)table.getModel()).getValueAtBase(numeroScena, 14));

                //aggiungo c all'elenco campi[numeroScena]
                campi[numeroScena].addElement(c);
            }
             elencoNumeroCurve[numeroScena]=elencoCurve.size();
         }
       else {
             elencoNumeroCurve[numeroScena]=0;
           }
       }
         System.out.println("Fine creazione curve:"+((System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/(double)1000));
        //ora sono in grado di vedere quanti grafici sono stati Richiesti, Se==1 non ho lo split
        //se>=2 per ciascun grafico richiesto lo Split cresce
        numeroGrafici=localNumeroGrafici;
        if (numeroGrafici==2) //due grafici, alto e basso
            {
            //rimuovi vecchio grafico
            this.setComponentAt(0,null);
            int altezza=this.getHeight()-altezzaTab;

            //creo lo split alto/basso
            splitGrafici=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            Border empty=BorderFactory.createEmptyBorder();
            splitGrafici.setBorder(empty);                
            splitGrafici.setDividerLocation(altezza/2);            
            splitGrafici.setResizeWeight(0.5);
            splitGrafici.setDividerSize(1);
            
            //ricalcola altezza (dinamica)
            int elencoAltezzeDue[]=getAtltezzeGrafici(getAltezza()+2);
            Grafico2D graficoTop=((Grafico2D) elencoGrafici.getElementAt(1));
            graficoTop.setMargini(1, 1,5,5);
            Grafico2D graficoBottom=((Grafico2D) elencoGrafici.getElementAt(0));
            graficoBottom.setMargini(1, 25,5,5);
            
            //grafico in alto
            splitGrafici.setTopComponent(graficoTop.getGrafico());
            //grafico in basso
            splitGrafici.setBottomComponent(graficoBottom.getGrafico());
            this.setComponentAt(0,splitGrafici);
            for (int i=0;i<NUM_CURVE;i++) {
                //se la riga ha l'icona up, la curva va in alto
                if (((MyTableModel)table.getModel()).getValueAtBase(i, 0).equals(iconaUp))
                    {
                        if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 2)).booleanValue()==true)
                        {
                              getGraficoCampo(i).setAsseY(getRealMin(i), getRealMax(i),i,elencoAltezzeDue[1],false);
                          graficoTop.setScenaVisibile(i,true);
                        }
                         if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 1)).booleanValue()==false)
                           graficoTop.mostraAsse(i, false);

                         //riempio il grafico di curve
                         for (int j=0;j<campi[i].size();j++) {
                             GObject obj=((GObject)campi[i].getElementAt(j));
                             graficoTop.getScene(i).add(obj);
                         }
                    }
                 else
                    { // altrimenti la curva va in basso
                            if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 2)).booleanValue()==true)
                            {
                            getGraficoCampo(i).setAsseY(getRealMin(i), getRealMax(i),i,elencoAltezzeDue[0],false);
                            graficoBottom.setScenaVisibile(i, true);                            
                            }
                                  if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 1)).booleanValue()==false)
                                        graficoBottom.mostraAsse(i, false);
                                  for (int j=0;j<campi[i].size();j++) {
                                    GObject obj =((GObject)campi[i].getElementAt(j));
                                    graficoBottom.getScene(i).add(obj);
                                    }
                    }
                 if ((autofit==true)&&(bloccaY.isSelected()==false)) {
                    fittaScenaVerticale(i, false);
                 }

            }
              setMargineLeft();
              graficoTop.aggiungiSincronizzatore(sincro);
              graficoBottom.aggiungiSincronizzatore(sincro);

              modoSpazio=localModoSpazio;             
              if (bloccaX.isSelected()==false) fittaOrizzontale(false);
              sincro.setLarghezza(this.getWidth()-5);
              sincro.setAggiornaModo(true);
        }
        if (numeroGrafici==1)
            {
             //ricalcola altezza (dinamica)
             int elencoAltezze[]=getAtltezzeGrafici(getAltezza()+2);
             this.setComponentAt(0, null);
             Grafico2D graf=((Grafico2D) elencoGrafici.getElementAt(0));
             graf.setMargini(5, 25,5,5);
             //creo e plotto tutte le curve

             for (int i=0;i<NUM_CURVE;i++) {
                 if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 2)).booleanValue()==true)
                 {
                     graf.setAsseY(getRealMin(i), getRealMax(i),i,elencoAltezze[0],false);
                     graf.setScenaVisibile(i,true);
                 }
                 if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 1)).booleanValue()==false) graf.mostraAsse(i, false);
                  for (int j=0;j<campi[i].size();j++) {
                                    GObject obj=((GObject)campi[i].getElementAt(j));
                                    graf.getScene(i).add(obj);
                  }
                  if ((autofit==true)&&(bloccaY.isSelected()==false)) 
                            {
                                fittaScenaVerticale(i,false);
                            }
             }

             setMargineLeft();
             graf.aggiungiSincronizzatore(sincro);
             this.setComponentAt(0, graf.getGrafico());
             modoSpazio=localModoSpazio;
             if (bloccaX.isSelected()==false) fittaOrizzontale(false);
             sincro.setLarghezza(contenitore.getWidth()-5);
             sincro.setAggiornaModo(true);
            }

        if (numeroGrafici>2) // un grafico per ogni canale attivo
            {
             //rimuovi vecchio grafico
             this.setComponentAt(0,null);

             splitGrafici=getDivisioneMulti();

            //ricalcola altezza (dinamica)
             int elencoAltezzeTre[]=getAtltezzeGrafici(getAltezza()+2);
             int numeroTotale=elencoAltezzeTre.length;
             int numeroGrafico=0;

             for (int i=0;i<NUM_CURVE;i++) {
                 if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 2)).booleanValue()==true)
                  {
                    numeroGrafico++;//parte da uno
                    getGraficoCampo(i).setAsseY(getRealMin(i), getRealMax(i),i,elencoAltezzeTre[numeroTotale-numeroGrafico],true);
                    getGraficoCampo(i).setScenaVisibile(i, true);
                  }
                  if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 1)).booleanValue()==false)  getGraficoCampo(i).mostraAsse(i, false);
                  
                  //riempio il grafico di curve
                  for (int j=0;j<campi[i].size();j++) {
                                    GObject ob =((GObject)campi[i].getElementAt(j));
                                    getGraficoCampo(i).getScene(i).add(ob);
                  }
                  if ((autofit==true)&&(bloccaY.isSelected()==false)) {
                      fittaScenaVerticale(i,false);
                  }
             }
 
             setMargineLeft();
             setComponentAt(0,getGrafico());
             //aggiungi grafico al sincronizzatore
             for (int i=0;i<NUM_CURVE;i++) {
                if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 2)).booleanValue()==true)  getGraficoCampo(i).aggiungiSincronizzatore(sincro);
             }
             modoSpazio=localModoSpazio;
             if (bloccaX.isSelected()==false) fittaOrizzontale(false);
             sincro.setLarghezza(this.getWidth()-5);
             sincro.setAggiornaModo(true);
        }

        if (aggiornaIntertempi==true)
        {
        aggiornaLineeIntertempo();
        }
        aggiornaIntertempi=true;
 
        aggiornaCanaliInfo();

        aggiornaCanaliInfoNew();

        posizioneCursore=0;
        multiSincro.setAggiornaPosizioneCursore(true);        
        aggiornaInfo();

        aggiornaInfoNew();
        table.setEnabled(true);
        DanasDataStructure.getInstance().getMainFrame().setChannelDialogEditable(true);
        long fineCurva=System.currentTimeMillis();
        System.out.println("Fine ricalcola tutto grafico:"+((System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/(double)1000));
        System.out.println("Aggiorno canali stat");
        aggiornaCanaliStat();
        aggiornaStat();
        DanasDataStructure.getInstance().getMainFrame().aggiornaEstremiBarra();
  };

    public void refreshCampo(int campo) {
        getGraficoCampo(campo).refresh();
    }
    
    //aggiungi solo una curva e non l'intera tabella nel caso di una sola selezione
    public void aggiungiCurva(String id) {
        boolean fitta=true;
        boolean graficoPieno=false;

        boolean aggiuntaSessione=true;
        if (id.contains("-")) {
            aggiuntaSessione=false;
        }
        String sessioniGiri[]=id.split("-");
        for (int i=0;i<NUM_CURVE;i++)
         {
          if (elencoNumeroCurve[i]!=0) fitta=false;
         }       
       //aggiungi
       for (int i=0;i<NUM_CURVE;i++)
        {
         Grafico2D graph=this.getGraficoCampo(i);
         
         if ((((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 2)).booleanValue()==true))
             {
                 Curva curvaAggiunta;

                 if (aggiuntaSessione) {
                curvaAggiunta=DanasDataStructure.getInstance().getCurva(MeasuresUtil.getValueType(i),new Integer(id) ) ;
                } else {
                    curvaAggiunta=DanasDataStructure.getInstance().getCurvaLap(MeasuresUtil.getValueType(i),new Integer(sessioniGiri[0]), new Integer(sessioniGiri[1]));
                }
                 if (curvaAggiunta!=null)
                    {
                        if (stileColoriGrafico.isSelected()==false) curvaAggiunta.setColore((Color)((MyTableModel)table.getModel()).getValueAtBase(i, 6));
                        curvaAggiunta.setSpessore(getValoreSpessore(i));
                        curvaAggiunta.setStile(getValoreStile(i));                         
                        curvaAggiunta.setModoSpazio(modoSpazio,false);
                        curvaAggiunta.setTipoRef(getModoRef(i));
                        curvaAggiunta.setValoreRef((Double)((MyTableModel)table.getModel()).getValueAtBase(i, 14));

                        graph.aggiungiCurva(i,curvaAggiunta);
                        if ((elencoNumeroCurve[i]==0)&&(autofit==true)&&(bloccaY.isSelected()==false)) {
                            fittaScenaVerticale(i,false);
                        }
                        //per il canale DELAY si fitta anche all'aggiunta della seconda curva
                        if ((elencoNumeroCurve[i]==1)&&(autofit==true)&&(bloccaY.isSelected()==false)&&(i==DanasDataStructureConstants.ValueType.DELAY.ordinal())) {
                            fittaScenaVerticale(i,false);
                        }
                        elencoNumeroCurve[i]=elencoNumeroCurve[i]+1;
                    }
                }
              else
              {
                 elencoNumeroCurve[i]=0;
              }
        }        
        for (int i=0;i<NUM_CURVE;i++) {
            if (elencoNumeroCurve[i]!=0) {graficoPieno=true;}      
        }
        if ((graficoPieno)&&(fitta)&&(bloccaX.isSelected()==false)) {
            fittaOrizzontale(true);
        }
       
    aggiungiLineaIntertempo(id);
    refreshAll();

    }

    public void aggiornaLineeIntertempo() {

        for (int j=0;j<elencoGrafici.size();j++) {
            ((Grafico2D)elencoGrafici.get(j)).rimuoviAllLineeIntertempo();
        }
        //in modalità FFT le linee intertempo non si mostrano
        if (DanasDataStructure.getInstance().getMainFrame().getFftMode())
        {
            return;
        }

                    if (sessioni==true) {
                    for (int i=1;i<=DanasDataStructure.getInstance().getNSessions();i++) {
                        if (DanasDataStructure.getInstance().getSession(i).isSelected()==true) {
                            aggiungiLineaIntertempo((new Integer(i)).toString());
                        }
                    }
                    }
                    else
                    {
                    for (int i=1;i<=DanasDataStructure.getInstance().getNSessions();i++) {
                        DanasSession sess=DanasDataStructure.getInstance().getSession(i);
                        if (sess.isSelected()==true) {
                            for (int j=1;j<=sess.getNumberOfLaps();j++) {
                                if (sess.getLap(j).getSelected()) {
                                    aggiungiLineaIntertempo((new Integer(i)).toString()+"-"+(new Integer(j)));
                                }
                            }
                        }
                    }
                    }
                    
    }

    public void rimuoviLineeIntertempo() {
        for (int j=0;j<elencoGrafici.size();j++) {
            ((Grafico2D)elencoGrafici.get(j)).rimuoviAllLineeIntertempo();
        }
    }
}
