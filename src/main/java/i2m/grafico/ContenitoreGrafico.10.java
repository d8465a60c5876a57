package i2m.grafico;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.MainFrame;
import i2m.MyTableModel;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;

/**
 * Gestisce tutti i grafici creati fra questi comprese le due finestre dove vengono stampati i valori
 */
public class ContenitoreGrafico extends JTabbedPane implements ActionListener,ChangeListener,TableModelListener{
    private DefaultListModel elencoGrafici;    //lista di tutti i grafici con o senza tab    
    //icone da visualizzare nella tabella interattiva
    private ImageIcon iconaSottile=new ImageIcon(getClass().getResource("/pix/line_normal.gif"));
    private ImageIcon iconaMedia=new ImageIcon(getClass().getResource("/pix/line_medium.gif"));
    private ImageIcon iconaGrossa=new ImageIcon(getClass().getResource("/pix/line_heavy.gif"));
    private ImageIcon iconaUp=new ImageIcon(getClass().getResource("/pix/go-up.png"));
    private ImageIcon iconaDn=new ImageIcon(getClass().getResource("/pix/go-down.png"));
    private ImageIcon iconaPuntini=new ImageIcon(getClass().getResource("/pix/line_dotted.gif"));
    private ImageIcon iconaTratteggio=new ImageIcon(getClass().getResource("/pix/line_hatched.gif"));
    private ImageIcon iconaPuntoLinea=new ImageIcon(getClass().getResource("/pix/line_alternate.gif"));

    private JButton coloreSfondoB;                         //bottone col colore di sfondo
    private JTextField coloreGrafico;                            //fascetta che indica il colore di sfondo    
    private JTable table;                                        //tabella con tutti i canali interattiva
    private JCheckBox bloccaX;                                   //blocca l'asse X -> permette di mantenare il top dei grafici
    private JCheckBox bloccaY;                                   //blocca l'asse y -> permette di mantenare il range dell'asse dei grafici
    private JCheckBox stileColoriGrafico;                        //i colori seguono le impostazioni dei canali
    private JCheckBox auto;                                      //autoscale sui grafici
    private JCheckBox grigliaH;                                  //griglia orizzontale
    private JCheckBox grigliaV;                                  //griglia verticale
    private JCheckBox decima;                                    //decimazione dei dati
    private boolean modoSpazio=false;                            //vero: asse X in spazio
    private boolean autofit=true;                                //SE VERO ESEGUE UN FITTA ORIZZONTALE SU OGNI CAMBIO GRAFICO O CANALE
    private SincronizzatoreGrafico sincro;                       //sincronizza cursore e range dei grafici
    private final int NUM_CURVE=MeasuresUtil.getNumeroCurve();   //numero di curve

    /*POPUP MENUS*/
    private JMenuItem opzioniFftPop;              //visualizza le opzioni FFT
    private JMenuItem popupMenu1;                 //azzera il canale 1
    private JMenuItem popupMenu2;                 //azzera il canale 2
    private JMenuItem popupMenu3;                 //azzera il canale 3
    private JMenuItem popupMenu4;                 //azzera il canale 4
    private JMenuItem popupMenu5;                 //azzera il canale 5
    private JMenuItem popupMenu6;                 //azzera il canale 6
    private JMenuItem popupMenu7;                 //azzera il canale 7
    private JMenuItem popupMenu8;                 //azzera il canale 8
    private JMenuItem popupMenu9;                 //azzera il canale 9
    private JMenuItem popupMenu10;                //azzera il canale 10
    private JMenuItem opzionipopup;               //richiama la finestra canali
    private JCheckBoxMenuItem[] menuItemCanali=new JCheckBoxMenuItem[NUM_CURVE];  //abilita i canali
    private JMenuItem autoscalingpopup;           //Autoscaling    
    private JRadioButtonMenuItem zoomInRadio;     //zoom in
    private JRadioButtonMenuItem zoomOutRadio;    //zoom out
    private JRadioButtonMenuItem zoomWindowRadio; //zoom to window
    private JRadioButtonMenuItem muoviRadio;      //traslazione
    private JRadioButtonMenuItem cursoreRadio;    //muovi cursore
    private JRadioButtonMenuItem traslaRadio;     //trasla grafico
    private JRadioButtonMenuItem giriRadio;       //grafico per giri
    private JRadioButtonMenuItem sessioniRadio;   //grafico per sessioni
    private JMenuItem fittapopup;                 //fitta tutto
    private JMenuItem fittaHpopup;                //fitta orizzontalmente
    private JMenuItem fittaVpopup;                //fitta verticalmente
    private JMenuItem istoPop;                    //istogramma tra cursori
    private JMenuItem fftPop;                     //mostra una FFT
    private JMenuItem filtriPopup;                 //richiama la finestra filtri
    private JMenuItem zoomSelezionePop;           //zoom sulla selezione
    private JCheckBoxMenuItem bloccaXpopup;       //blocca l'asse X
    private JCheckBoxMenuItem bloccaYpopup;       //blocca l'asse y
    private JCheckBoxMenuItem grigliaXpopup;      //griglia sull'asse X
    private JCheckBoxMenuItem grigliaYpopup;      //griglia sull'asse Y 
    private JCheckBoxMenuItem coloriPopup;        //mantiene i colori
    private JCheckBoxMenuItem sbloccaPopup;       //blocca/sblocca le curve
    private Vector<JCheckBoxMenuItem> giriTralazione=new Vector<>();//traslazioni sui giri
    /**
     * Ritorna la stringa del massimo dell'asse X
     * @return 
     */
    public String getMassimoAsseX(){
        if(modoSpazio){
            return String.format("%.2f", sincro.getMax());
        }else{
            return Grafico2D.stampaSpazioTempo(sincro.getMax(),0);
        }        
    }
    /**
     * Torna il colore di sfondo dei grafici
     * dalla fascetta che lo visualizza
     * @return 
     */
    public Color getColoreSfondo(){
        return coloreGrafico.getBackground();
    }
    /**
     * setta il colore di sfondo di tutti i grafici
     * @param color 
     */
    public void setColoreSfondo(Color color){
        if(color!=null){
            for(int i=0;i<NUM_CURVE+2;i++)
                ((Grafico2D)elencoGrafici.elementAt(i)).setBackgroundColor(color,true);
            coloreGrafico.setBackground(color);
        }
    }
    /**
     * Permette di avviare l'ascolto dei cambiamenti sulla tabella
     * @param abilita 
     */
    public void abilitaListenerTabella(boolean abilita){
        if(abilita){
            table.getModel().addTableModelListener(this);
        }else{
            table.getModel().removeTableModelListener(this);
        }
    }
    public void setAutoScale(boolean autos){
        auto.setSelected(autos);
        bloccaY.setSelected(!autos);
        for(int i=0;i<NUM_CURVE+2;i++){
            ((Grafico2D)elencoGrafici.elementAt(i)).setBloccaY(!autos);
        }
    }
    public void setGrigliaV(boolean attiva){
        attivaGrigliaV(attiva);
        refreshAll();
    }
    public void setGrigliaH(boolean attiva){
        attivaGrigliaH(attiva);
        refreshAll();
    }
    public boolean autoIsSelected(){return auto.isSelected();
    }
    public boolean grigliaVIsSelected(){return grigliaV.isSelected();
    }
    public boolean grigliaHIsSelected(){return grigliaH.isSelected();
    }
    /**
     * Imposta un valore Boolean sulla tabella di tutti i canali
     * @param row
     * @param col
     * @param valore 
     */
    public void aggiornaBooleanTabella(int row,int col,boolean valore){
        table.setValueAt(valore, row, col);
    }
    /**
     * Imposta un colore sulla tabella di tutti i canali
     * @param row
     * @param col
     * @param valore 
     */
    public void aggiornaColoreTabella(int row,int col,Color valore){
        table.setValueAt(valore, row, col);
    }
    /**
     * Imposta l'icona su/giu sulla tabella di tutti i canali
     * @param row
     * @param col
     * @param valore 
     */
    public void aggiornaIconaTabella(int row,int col,boolean valore){
        if(valore)
            table.setValueAt(iconaUp, row, col);
        else
            table.setValueAt(iconaDn, row, col);
    }
    /**
     * AGGIORNA LO SPESSORE NELLA TABELLA CANALI
     * @param row
     * @param col
     * @param valore 
     */
    public void aggiornaSpessoreTabella(int row,int col,int valore){
        if(valore==0)
            table.setValueAt(iconaSottile, row, col);
        if(valore==1)
            table.setValueAt(iconaMedia, row, col);
        if(valore==2)
            table.setValueAt(iconaGrossa, row, col);        
        refreshAll();
    }
    /**
     * AGGIORNA LO STILE NELLA TABELLA CANALI
     * @param row
     * @param col
     * @param valore 
     */
    public void aggiornaStileTabella(int row,int col,int valore){
        if(valore==0)
            table.setValueAt(iconaMedia, row, col);
        if(valore==1)
            table.setValueAt(iconaPuntini, row, col);
        if(valore==2)
            table.setValueAt(iconaTratteggio, row, col);
        if(valore==3)
            table.setValueAt(iconaPuntoLinea, row, col);
        refreshAll();
    }
    /**
     * Imposta un valore String sulla tabella di tutti i canali
     * @param row
     * @param col
     * @param valore 
     */
    public void aggiornaTipoRefTabella(int row,int col,String valore){
        table.setValueAt(valore, row, col);
        refreshAll();
    }
    /**
     * Imposta un valore Double sulla tabella di tutti i canali
     * @param row
     * @param col
     * @param valore 
     */
    public void aggiornaDoubleTabella(int row,int col,double valore){
        table.setValueAt(valore, row, col);
        refreshAll();
    }
    /**
     * Attiva/disattiva griglia orizzontale
     * @param attiva 
     */
    public void attivaGrigliaH(boolean attiva){
        grigliaH.setSelected(attiva);
        if(grigliaH.isSelected()){
            for(int i=0;i<NUM_CURVE+2;i++){
                ((Grafico2D)elencoGrafici.elementAt(i)).setGrigliaOrizzontale(true);
            }
        }
        else{
            for(int i=0;i<NUM_CURVE+2;i++){
                ((Grafico2D)elencoGrafici.elementAt(i)).setGrigliaOrizzontale(false);
            }
        }
        if(DanasDataStructure.getInstance().getMainFrame().getChannelsDialog()!=null)
            DanasDataStructure.getInstance().getMainFrame().getChannelsDialog().setGrigliaH(grigliaH.isSelected());
    }
    /**
     * Attiva/disattiva griglia verticale
     * @param attiva 
     */
    public void attivaGrigliaV(boolean attiva){
        grigliaV.setSelected(attiva);
        if(grigliaV.isSelected()){
            for(int i=0;i<NUM_CURVE+2;i++){
                ((Grafico2D)elencoGrafici.elementAt(i)).setGriliaVerticale(true);
            }
        }
        else{
            for(int i=0;i<NUM_CURVE+2;i++){
                ((Grafico2D)elencoGrafici.elementAt(i)).setGriliaVerticale(false);
            }
        }
        if(DanasDataStructure.getInstance().getMainFrame().getChannelsDialog()!=null)
            DanasDataStructure.getInstance().getMainFrame().getChannelsDialog().setGrigliaV(grigliaV.isSelected());
    }        
    ContenitoreGrafico contenitore=this;    

    /**
     * Eventi agganciati alla UI
     */
    public void actionPerformed(ActionEvent evento){
        /*PARTE IL POPUP MENU'*/
        if(evento.getSource().equals(popupMenu1)){
            azzeraCanale(0);
        }
        if(evento.getSource().equals(popupMenu2)){
            azzeraCanale(1);
        }
        if(evento.getSource().equals(popupMenu3)){
            azzeraCanale(2);
        }
        if(evento.getSource().equals(popupMenu4)){
            azzeraCanale(3);
        }
        if(evento.getSource().equals(popupMenu5)){
            azzeraCanale(4);
        }
        if(evento.getSource().equals(popupMenu6)){
            azzeraCanale(5);
        }
        if(evento.getSource().equals(popupMenu7)){
            azzeraCanale(6);
        }
        if(evento.getSource().equals(popupMenu8)){
            azzeraCanale(7);
        }
        if(evento.getSource().equals(popupMenu9)){
            azzeraCanale(8);
        }
        if(evento.getSource().equals(popupMenu10)){
            azzeraCanale(9);
        }
        if(evento.getSource().equals(opzionipopup)){
            DanasDataStructure.getInstance().getMainFrame().mostraChannelsDialog();
        }
        if(evento.getSource().equals(filtriPopup)){
            DanasDataStructure.getInstance().getMainFrame().showFiltriDialog();
        }
        if(evento.getSource().equals(fittapopup)){
            fitta();
        }
        if(evento.getSource().equals(fittaVpopup)){
            fittaVerticale(true);
        }
        if(evento.getSource().equals(istoPop)){
            DanasDataStructure.getInstance().getMainFrame().mostraIstogrammaSelezione(sincro.getPosizioneCursore(),sincro.getPosizioneCursore2(),true);
        }
        if(evento.getSource().equals(fftPop)){
            DanasDataStructure.getInstance().getMainFrame().mostraFftSelezione(sincro.getPosizioneCursore(),sincro.getPosizioneCursore2(),true);
        }
        if(evento.getSource().equals(zoomSelezionePop)){
            sincro.setMin(sincro.getPosizioneCursore());
            sincro.setMax(sincro.getPosizioneCursore2());
            sincro.setAggiornaAsse(true);
        }
        if(evento.getSource().equals(fittaHpopup)){
            fittaOrizzontale(true);
        }        
        if(evento.getSource().equals(zoomInRadio)){
            DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(2);
            DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(6);
        }
        if(evento.getSource().equals(zoomOutRadio)){
            DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(3);
            DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(7);
        }
        if(evento.getSource().equals(zoomWindowRadio)){
            DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(4);
            DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(8);
        }
        if(evento.getSource().equals(muoviRadio)){   
            DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(5);
            DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(5);
        }
        if(evento.getSource().equals(cursoreRadio)){
            DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(1);
            DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(1);
        } 
        if(evento.getSource().equals(traslaRadio)){   
            DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(6);            
        }
        if(evento.getSource().equals(grigliaYpopup)){
            attivaGrigliaV(grigliaYpopup.isSelected());
            refreshAll();
        }

        if(evento.getSource().equals(grigliaXpopup)){
            attivaGrigliaH(grigliaXpopup.isSelected());
            refreshAll();
        }
        if(evento.getSource().equals(bloccaYpopup)){
            bloccaY.setSelected(bloccaYpopup.isSelected());
            if(bloccaY.isSelected()){
                bloccaX.setEnabled(false);
                for(int i=0;i<NUM_CURVE+2;i++){
                    ((Grafico2D)elencoGrafici.elementAt(i)).setBloccaY(true);
                }
            }
            else{
                for(int i=0;i<NUM_CURVE+2;i++){
                    ((Grafico2D)elencoGrafici.elementAt(i)).setBloccaY(false);
                }
                bloccaX.setEnabled(true);
            }
        }
        if(evento.getSource().equals(bloccaXpopup)){
            bloccaX.setSelected(bloccaXpopup.isSelected());
            if(bloccaX.isSelected()){
                bloccaY.setEnabled(false);
                for(int i=0;i<NUM_CURVE+2;i++){
                    ((Grafico2D)elencoGrafici.elementAt(i)).setBloccaX(true);
                }
            }
            else{
                for(int i=0;i<NUM_CURVE+2;i++){
                    ((Grafico2D)elencoGrafici.elementAt(i)).setBloccaX(false);
                }
                bloccaY.setEnabled(true);
            }
        }        
        if(evento.getSource().equals(autoscalingpopup)){
            auto.setSelected(autoscalingpopup.isSelected());
            autofit=auto.isSelected();
            if(DanasDataStructure.getInstance().getMainFrame().getChannelsDialog()!=null)
                DanasDataStructure.getInstance().getMainFrame().getChannelsDialog().setAutoscale(auto.isSelected());
        }
        if(evento.getSource().equals(coloriPopup)){
            stileColoriGrafico.setSelected(coloriPopup.isSelected());
            aggiornaCanaliInfoNew();
            aggiornaInfoNew();
            aggiornaCanaliStat();
            aggiornaStat();
            aggiornaCurve();
        }

        if(evento.getSource().equals(coloreSfondoB)){
            Color color=JColorChooser.showDialog(this, Language.string("Colore sfondo del grafico"),coloreGrafico.getBackground());
            if(color!=null){
                for(int i=0;i<NUM_CURVE+2;i++){
                    ((Grafico2D)elencoGrafici.elementAt(i)).setBackgroundColor(color,true);
                }
                coloreGrafico.setBackground(color);
                if(DanasDataStructure.getInstance().getMainFrame().getChannelsDialog()!=null)
                    DanasDataStructure.getInstance().getMainFrame().getChannelsDialog().setColoreSfondo(color);
            }
        }

        if(evento.getSource().equals(stileColoriGrafico)){
            aggiornaCurve();
            aggiornaCanaliStat();
            aggiornaStat();
        }
        for(int i=0;i<NUM_CURVE;i++){
            if(evento.getSource().equals(menuItemCanali[i])){
                ((MyTableModel)table.getModel()).setValueAt(menuItemCanali[i].isSelected(), i, 2);
                ((MyTableModel)table.getModel()).setValueAt(menuItemCanali[i].isSelected(), i, 3);
            }
        }
        /*TRASLAZIONE DEI GIRI*/
        for (int i = 0; i < giriTralazione.size(); i++) {
            if(evento.getSource().equals(giriTralazione.get(i))){                
                //testo della voce: "...-idSessione-idGiro"
                String[]ID=giriTralazione.get(i).getText().split("-");
                if(ID.length<3)
                    continue;
                DanasSession sess=DanasDataStructure.getInstance().getSession(Integer.valueOf(ID[1]));
                DanasLap lap=sess.getLap(Integer.valueOf(ID[2]));
                if(giriTralazione.get(i).isSelected()){ 
                    lap.setTraslabile(true);
                } else {
                    lap.setTraslabile(false);
                }
                TableWindow.refreshAll();
                DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(5);
                DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(5);
            }
            DanasDataStructure.getInstance().getMainFrame().richiediFuoco();
            setVisible(true); 
            this.requestFocusInWindow();
        }
        /*******************************************************************************
         * CHECKBOX MENUS 
         *******************************************************************************/
        if(evento.getSource().equals(grigliaH)){
            attivaGrigliaH(grigliaH.isSelected());
        }        
        if(evento.getSource().equals(grigliaV)){
            attivaGrigliaV(grigliaV.isSelected());
        }
        if(evento.getSource().equals(decima)){
        }
        if(evento.getSource().equals(sbloccaPopup)){
            DanasDataStructure.getInstance().getMainFrame().setBloccaCurve(sbloccaPopup.isSelected());
        }
        if(evento.getSource().equals(opzioniFftPop)){
            DanasDataStructure.getInstance().getMainFrame().visualizzaOpzioniFFT();
        }
        if(evento.getSource().equals(giriRadio)){
            DanasDataStructure.getInstance().getMainFrame().setGraficoSessioni(false);            
        }
        if(evento.getSource().equals(sessioniRadio)){
            DanasDataStructure.getInstance().getMainFrame().setGraficoSessioni(true);            
        }
        /**********************************************************************************
         * CHECKBOX CHE RISIEDONO IN UNA FINESTRA        
         **********************************************************************************/
        if(evento.getSource().equals(bloccaX)){
            if(bloccaX.isSelected()){
                bloccaY.setEnabled(false);
                for(int i=0;i<NUM_CURVE+2;i++){
                    ((Grafico2D)elencoGrafici.elementAt(i)).setBloccaX(true);
                }
            }
            else{
                for(int i=0;i<NUM_CURVE+2;i++){
                    ((Grafico2D)elencoGrafici.elementAt(i)).setBloccaX(false);
                }
                bloccaY.setEnabled(true);
            }
        }
        if(evento.getSource().equals(bloccaY)){
            if(bloccaY.isSelected()){
                bloccaX.setEnabled(false);
                for(int i=0;i<NUM_CURVE+2;i++){
                    ((Grafico2D)elencoGrafici.elementAt(i)).setBloccaY(true);
                }
            }
            else{
                for(int i=0;i<NUM_CURVE+2;i++){
                    ((Grafico2D)elencoGrafici.elementAt(i)).setBloccaY(false);
                }
                bloccaX.setEnabled(true);
            }
        }
        if(evento.getSource().equals(auto)){
            autofit=auto.isSelected();
            if(DanasDataStructure.getInstance().getMainFrame().getChannelsDialog()!=null)
                DanasDataStructure.getInstance().getMainFrame().getChannelsDialog().setAutoscale(auto.isSelected());
        }
    }
}
