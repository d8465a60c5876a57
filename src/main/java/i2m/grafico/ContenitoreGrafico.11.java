package i2m.grafico;
import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Dialog.TableRowChannels;
import i2m.MyTableModel;
import i2m.SincronizzatoreMappaGraficoVideo;
import java.awt.Color;
import java.awt.event.ActionListener;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;

public class ContenitoreGrafico extends JTabbedPane implements ActionListener, ChangeListener, TableModelListener{

    private DefaultListModel elencoGrafici;
    private JTextField minimoAsseX, massimoAsseX ;
    private JTable table;
    private JCheckBox stileColoriGrafico;

    private int numeroGrafici=1;



    private boolean letturaDatiAssi=false;
    private boolean modoSpazio = false;
    private boolean inseritiNuoviGrafici=false;
    private boolean sessioni=true;
    private boolean aggiornamentoTabella=true;
    private boolean graficoInVista ;



    private SincronizzatoreGrafico sincro;
    private SincronizzatoreMappaGraficoVideo multiSincro=null;
    private double posizioneCursore=0.0;
    private boolean[] elencoCanaliEvidenziati=new boolean[NUM_CURVE];

    private DanasDataStructure dati=DanasDataStructure.getInstance();

    private JDialog frameAttesa;




    public void stateChanged(ChangeEvent arg0) {
        this.requestFocus();
        if(arg0.getSource().equals(this)){
            //setta tasti e comportamento
            DanasDataStructure.getInstance().getMainFrame().setTabGrafico(getSelectedIndex());
            if (this.getSelectedIndex()==1){
                DanasDataStructure.getInstance().getMainFrame().setTastoOpzioniGrafico(true);
                DanasDataStructure.getInstance().getMainFrame().chiudiFinestre();
                DanasDataStructure.getInstance().getMainFrame().abilitaNascondi(false);
                setComponentAt(0, null);
                this.requestFocus();
                aggiornaValoriMinMax();
            }

            if (this.getSelectedIndex()==0){
                DanasDataStructure.getInstance().getMainFrame().setTastoOpzioniGrafico(false);
                DanasDataStructure.getInstance().getMainFrame().riapriFinestre();
                DanasDataStructure.getInstance().getMainFrame().abilitaNascondi(true);

                if(DanasDataStructure.getInstance().getRicalcolaTutto() ){

                    DanasDataStructure.getInstance().setRicalcolaTutto(false);
                    ricalcolaTutto(modoSpazio,numeroGrafici) ;

                }
                setComponentAt(0, getGrafico());
                refreshAll(); aggiornaCanaliInfo();aggiornaCanaliInfoNew(); aggiornaCanaliStat(); 
                aggiornaStat();
                if(modoSpazio){
                    sincro.setMin(Double.valueOf(minimoAsseX.getText()));
                    sincro.setMax(Double.valueOf(massimoAsseX.getText()));
                }
                else{
                    sincro.setMin((ContenitoreGrafico.parseHumanTime(minimoAsseX.getText()))/10);
                    sincro.setMax((ContenitoreGrafico.parseHumanTime(massimoAsseX.getText()))/10);}

                if(inseritiNuoviGrafici){
                    sincro.setLarghezza(this.getWidth());
                    sincro.setAggiornaFuturoAsse(true);
                }
                else 
                    sincro.setAggiornaAsse(true);

            }
        }

        //aggiornamenti dati finestra grafico
        if(arg0.getSource().equals(sincro)){

            if(sincro.getTipoEvento()==0){
                if(modoSpazio==true){
                    minimoAsseX.setText(String.format("%.2f", sincro.getMin()));
                    massimoAsseX.setText(String.format("%.2f", sincro.getMax()));
                }
                else{
                    minimoAsseX.setText(Grafico2D.stampaSpazioTempo(sincro.getMin(),0));
                    massimoAsseX.setText(Grafico2D.stampaSpazioTempo(sincro.getMax(),0));
                }
            }

            if(sincro.getTipoEvento()==5)
                aggiornaInfo();

            //evento cursore, nuova posizione
            if(sincro.getTipoEvento()==1){
                if(multiSincro==null) return;

                if(modoSpazio==false){
                    if(multiSincro.getAggionrnaMappaGrafico())
                        multiSincro.setPosizioneCursore(sincro.getPosizioneCursore());
                }
                else{
                    if(multiSincro.getAggionrnaMappaGrafico())
                        multiSincro.setPosizioneCursore(convertiSpazioInTempo(sincro.getPosizioneCursore()));
                }

                posizioneCursore=multiSincro.getPosizioneCursoreDecimale();
                multiSincro.setAggiornaPosizioneCursore(true);

            }

            //evento spostamento offset
            if(sincro.getTipoEvento()==3 && modoSpazio==false && sessioni==false && DanasDataStructure.getInstance().getModTraslazione()){
                for(int i=1;i<=DanasDataStructure.getInstance().getNSessions();i++){
                    DanasSession sess=DanasDataStructure.getInstance().getSession(i);
                    if(sess.isSelected()){
                        for(int giro=1;giro<=sess.getNumberOfLaps();giro++){
                            if(sess.getLap(giro).getSelected() && sess.getLap(giro).getTraslabile()){
                                sess.getLap(giro).setOffsetTempo(sincro.getOffesetAttuale());
                            }
                        }
                    }
                }
                aggiornaCurve();
            }

            //evento spostamento offset rapido
            if(sincro.getTipoEvento()==4 && modoSpazio==false && sessioni==false && DanasDataStructure.getInstance().getModTraslazione()){
                for(int i=1;i<=DanasDataStructure.getInstance().getNSessions();i++){
                    DanasSession sess=DanasDataStructure.getInstance().getSession(i);
                    if(sess.isSelected()){
                        for(int giro=1;giro<=sess.getNumberOfLaps();giro++){
                            if(sess.getLap(giro).getSelected() && sess.getLap(giro).getTraslabile()){
                                sess.getLap(giro).setOffsetTempo(sess.getLap(giro).getOffsetTempo()+sincro.getOffesetAttualeRapido());
                            }
                        }
                    }
                }
                aggiornaCurve();
            }
        }

        //Dati ricevuti
        if(arg0.getSource().equals(DanasDataStructure.getInstance())){
            System.out.println("Log:Contenitore grafico: change listener="+dati.getChange());
            if((dati.getChange()==DanasDataStructureConstants.ChangeType.SET_REF_LAP && dati.getDefaultLap()!=null )|| dati.getChange() ==DanasDataStructureConstants.ChangeType.ADD_SPLIT || dati.getChange()==DanasDataStructureConstants.ChangeType.REMOVE_SPLIT ||  dati.getChange()==DanasDataStructureConstants.ChangeType.REFRESH_ALL || dati.getChange() ==DanasDataStructureConstants.ChangeType.SET_GOAL ||  dati.getChange() ==DanasDataStructureConstants.ChangeType.NEW_DATA ){

                if(dati.getChange() !=DanasDataStructureConstants.ChangeType.NEW_DATA)
                    DanasDataStructure.getInstance().calcolaSpaziPercorsiLap();
                aggiornaLineeIntertempo();
                aggiornaStat();
            }

            if(sessioni==true){
                if(dati.getChange()==DanasDataStructureConstants.ChangeType.SEL_SESSION){
                    aggiungiCurva(dati.getChangeParameter());

                    aggiornaCanaliInfo();
                    aggiornaCanaliInfoNew();
                }
                else if(dati.getChange()==DanasDataStructureConstants.ChangeType.DESEL_SESSION){
                    rimuoviCurva(dati.getChangeParameter());

                    aggiornaCanaliInfo();
                    aggiornaCanaliInfoNew();
                }
                else if(dati.getChange()==DanasDataStructureConstants.ChangeType.REMOVE_DATA){
                    rimuoviTutto();
                    aggiornaCanaliInfo();
                    aggiornaCanaliInfoNew();
                }

                else if(dati.getChange() ==DanasDataStructureConstants.ChangeType.SEL_LAP || dati.getChange()==DanasDataStructureConstants.ChangeType.DESEL_LAP || dati.getChange()==DanasDataStructureConstants.ChangeType.SEL_ALL_LAP || dati.getChange()==DanasDataStructureConstants.ChangeType.DESEL_ALL_LAP || dati.getChange()==DanasDataStructureConstants.ChangeType.REMOVE_DATA || dati.getChange()==DanasDataStructureConstants.ChangeType.NOTES || dati.getChange()==DanasDataStructureConstants.ChangeType.LAP_COLOR )
                {}
                else if( (dati.getChange()==DanasDataStructureConstants.ChangeType.SET_REF_LAP && dati.getDefaultLap()==null)  )
                    return;
                else{
                    DanasDataStructure.getInstance().setNomiMulti();
                    aggiornaNomiCanali();
                    aggiornaCurvaDefault(); aggiornaCurve();  aggiornaCanaliInfo();
                    aggiornaCanaliInfoNew();
                }

                if (dati.getChange()==DanasDataStructureConstants.ChangeType.SET_REF_SESSION && dati.getDefaultSession()!=null)
                    aggiornaStat();

            }
            else{ //giri

                if(dati.getChange() ==DanasDataStructureConstants.ChangeType.SEL_LAP){
                    aggiungiCurva(dati.getChangeParameter());

                    if(sessioni==false &&  DanasDataStructure.getInstance().getNumberSelectedLaps()>1 && !stileColoriGrafico.isSelected()  && DanasPreferences.getPrefConfronto()){
                        stileColoriGrafico.setSelected(true); aggiornaCurve();
                    }
                    aggiornaCanaliInfo();
                    aggiornaCanaliInfoNew();
                }
                else if(dati.getChange()==DanasDataStructureConstants.ChangeType.DESEL_LAP){
                    rimuoviCurva(dati.getChangeParameter());

                    if(sessioni==false &&  DanasDataStructure.getInstance().getNumberSelectedLaps()<2 && stileColoriGrafico.isSelected() && DanasPreferences.getPrefConfronto()){
                        stileColoriGrafico.setSelected(false); aggiornaCurve();
                    }
                    aggiornaCanaliInfo();
                    aggiornaCanaliInfoNew();
                }
                else if(dati.getChange()==DanasDataStructureConstants.ChangeType.REMOVE_DATA){

                    rimuoviTutto();
                    aggiornaCanaliInfo();
                    aggiornaCanaliInfoNew();
                }
                else if(dati.getChange() ==DanasDataStructureConstants.ChangeType.SEL_SESSION || dati.getChange()==DanasDataStructureConstants.ChangeType.SEL_ALL_SESSION || dati.getChange()==DanasDataStructureConstants.ChangeType.NOTES || dati.getChange()==DanasDataStructureConstants.ChangeType.REMOVE_DATA || dati.getChange()==DanasDataStructureConstants.ChangeType.SESSION_COLOR)
                {}
                else if(dati.getChange()==DanasDataStructureConstants.ChangeType.SET_REF_LAP && dati.getDefaultLap()==null)
                    return;
                else{

                    if( dati.getDefaultLap()!=null)
                        multiSincro.setOffsetVideo(dati.getDefaultLap().getStart()-dati.getDefaultLap().getSession().getStartTelemetryTime());
                    DanasDataStructure.getInstance().setNomiMulti();
                    aggiornaNomiCanali();
                    aggiornaCurvaDefault(); aggiornaCurve();  aggiornaCanaliInfo();
                    aggiornaCanaliInfoNew();
                }

                if (dati.getChange()==DanasDataStructureConstants.ChangeType.SET_REF_SESSION && dati.getDefaultSession()!=null ){
                    System.out.println("DEBUG: aggiorno stat e info");
                    aggiornaStat();
                }
            }

            if(dati.getChange()==DanasDataStructureConstants.ChangeType.DESEL_SESSION){}
        }

        //evento dal sincronizzatore mappa/video
        if(arg0.getSource().equals(multiSincro)){
            if(DanasDataStructure.getInstance().getMainFrame().getFftMode())
                return;

            aggiornaInfo();
            aggiornaInfoNew();

            if(posizioneCursore == multiSincro.getPosizioneCursoreDecimale() || getMode()!=7)
                return;

            if(modoSpazio==false)
                sincro.setPosizioneCursore(multiSincro.getPosizioneCursoreDecimale());
            else
                sincro.setPosizioneCursore(convertiTempoInSpazio(multiSincro.getPosizioneCursoreDecimale()));

            sincro.setAggiornaCursore(true);
        }
    }

    //Prende i dati di una riga della tabella
    public TableRowChannels getRowChannels(int indice){
        int indiceFiltro=DanasPreferences.getLunghezzaFiltro(MeasuresUtil.getValueType(indice));
        int dec = DanasPreferences.getDecimali(MeasuresUtil.getValueType(indice), DanasDataStructure.getInstance().getMainFrame().getModoAttuale());
        double alarmHi= DanasPreferences.getAlarmHi(MeasuresUtil.getValueType(indice), DanasDataStructure.getInstance().getMainFrame().getModoAttuale());
        double alarmLow=DanasPreferences.getAlarmLow(MeasuresUtil.getValueType(indice), DanasDataStructure.getInstance().getMainFrame().getModoAttuale());
        return new TableRowChannels((ImageIcon)table.getValueAt(indice,0),(Boolean)table.getValueAt(indice,1),(Boolean)table.getValueAt(indice,2),(Boolean)table.getValueAt(indice,3),(String)table.getValueAt(indice,4),
                (String)table.getValueAt(indice,5),(Color)table.getValueAt(indice,6),(ImageIcon)table.getValueAt(indice,7),(ImageIcon)table.getValueAt(indice,8),(Double)table.getValueAt(indice,9),(Double)table.getValueAt(indice,10),(Double)table.getValueAt(indice,11),(Double)table.getValueAt(indice,12),(String)table.getValueAt(indice,13),(Double)table.getValueAt(indice,14)
                ,MeasuresUtil.getFiltroDaIndice(indiceFiltro)
                ,indice,dec,alarmHi,alarmLow);
    }

    int rowT;
    MyTableModel model1;
    public void tableChanged(TableModelEvent arg0) {
        if(!aggiornamentoTabella)return;

        int col = arg0.getColumn();
        int row = arg0.getFirstRow();
        MyTableModel model = (MyTableModel) arg0.getSource();
        switch(col){
        case(0):
            if(numeroGrafici!=2)
                return;

            DanasDataStructure.getInstance().getMainFrame().setChannelDialogEditable(false);

            Object data = model.getValueAtBase(row, 2);
            Object data2 = model.getValueAtBase(row, 1);
            if((Boolean)data==true){
                if(numeroGrafici==2){
                    DefaultListModel lista= new DefaultListModel();
                    Grafico2D gSopra=(Grafico2D) elencoGrafici.elementAt(1);
                    Grafico2D gSotto=(Grafico2D)elencoGrafici.elementAt(0);

                    GScene s1=gSopra.getScene(row);

                    lista.clear();
                    int numeroCurve=s1.getNChildren();

                    for(int j=0;j<numeroCurve;j++){
                        lista.addElement(s1.getChild(j));
                    }
                    s1.removeAll();
                    gSopra.setScenaVisibile(row, false); gSopra.mostraAsse(row, false);

                    GScene s2=gSotto.getScene(row);
                    numeroCurve=s2.getNChildren();
                    for(int j=0;j<numeroCurve;j++){
                        lista.addElement(s2.getChild(j));
                    }
                    s2.removeAll();
                    gSotto.setScenaVisibile(row, false); gSotto.mostraAsse(row, false);

                    getGraficoCampo(row).setScenaVisibile(row, true);
                    if((Boolean)data2==true)
                        getGraficoCampo(row).mostraAsse(row, true);
                    else getGraficoCampo(row).mostraAsse(row, false);

                    int numeroTotaleCurve=lista.size();
                    for(int j=0;j<numeroTotaleCurve;j++){
                        getGraficoCampo(row).getScene(row).add((GObject)lista.getElementAt(j));
                    }
                    setMargineLeft();
                    getGraficoCampo(row).setAsseY(Double.valueOf(getRealMin(row)),Double.valueOf(getRealMax(row)), row, true);

                }
                if(this.getSelectedIndex()==0)
                    ricalcolaTutto(modoSpazio,numeroGrafici);
            }
            DanasDataStructure.getInstance().getMainFrame().setChannelDialogEditable(true);

            break;

        case(1):
            DanasDataStructure.getInstance().getMainFrame().setChannelDialogEditable(false);
            data = model.getValueAtBase(row, col);
            if((Boolean)data==true)
                getGraficoCampo(row).mostraAsse(row, true);
            else getGraficoCampo(row).mostraAsse(row, false);
            if(numeroGrafici!=1)
                setMargineLeft();
            DanasDataStructure.getInstance().getMainFrame().setChannelDialogEditable(true);

            break;
        case(2):
            table.setEnabled(false);
            DanasDataStructure.getInstance().getMainFrame().setChannelDialogEditable(false);
            graficoInVista=false;
            if(this.getSelectedIndex()==0)
                graficoInVista=true;
            frameAttesa.setVisible(true);
            rowT=row;
            model1=model;
            data = model.getValueAtBase(row, 2);
            if((Boolean)data==false)
                elencoCanaliEvidenziati[row]=false;

            SwingUtilities.invokeLater(new Runnable(){
                @Override
                public void run(){

                    System.currentTimeMillis();
                    aggiornamentoDaTabella();
                    aggiornaCanaliInfoNew();
                    aggiornaCanaliInfo();
                    aggiornaCanaliStat();
                    aggiornaStat();

                    DanasDataStructure.getInstance().getMainFrame().setChannelDialogEditable(true);
                    table.setEnabled(true);
                    frameAttesa.setVisible(false);
                }
            });
            break;
        case 3:
            frameAttesa.setVisible(true);
            SwingUtilities.invokeLater(new Runnable(){
                @Override
                public void run(){
                    table.setEnabled(false); DanasDataStructure.getInstance().getMainFrame().setChannelDialogEditable(false);
                    aggiornaCanaliInfoNew();aggiornaCanaliInfo(); aggiornaCanaliStat(); aggiornaStat();
                    frameAttesa.setVisible(false);

                    table.setEnabled(true); DanasDataStructure.getInstance().getMainFrame().setChannelDialogEditable(true);
                }
            });
            break;


        case(6):
            model = (MyTableModel) arg0.getSource();
            data = model.getValueAtBase(row, col);
            getGraficoCampo(row).setColore(row, (Color)data);
            if(this.getSelectedIndex()==0){
                aggiornaCanaliInfoNew(); aggiornaCanaliInfo();  aggiornaCanaliStat(); aggiornaStat();
            }
            break;
        case(7):
            getGraficoCampo(row).setSpessore(row,getValoreSpessore(row));


            break;
        case(8):
            getGraficoCampo(row).setStile(row, getValoreStile(row));
            break;
        case(9):
        case(10):
        case(11):
        case(12):
            if(!letturaDatiAssi)
                getGraficoCampo(row).setAsseY(Double.valueOf(getRealMin(row)),Double.valueOf(getRealMax(row)), row, true);
            break;
        case(13):
        case(14):
            getGraficoCampo(row).setRef(row,getModoRef(row), (Double)((MyTableModel)table.getModel()).getValueAtBase(row, 14));
            break;
        }
    }
}
