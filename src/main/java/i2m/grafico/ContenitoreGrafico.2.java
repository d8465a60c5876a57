package i2m.grafico;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.MyTableModel;
import i2m.SincronizzatoreMappaGraficoVideo;
import java.awt.Component;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JTabbedPane;

public class ContenitoreGrafico extends JTabbedPane implements java.awt.event.ActionListener, javax.swing.event.ChangeListener, javax.swing.event.TableModelListener
{

    private DefaultListModel elencoGrafici; // grafici
    private javax.swing.JTable table;
    private javax.swing.JCheckBox bloccaX;
    private javax.swing.JCheckBox bloccaY;
    private javax.swing.JCheckBox stileColoriGrafico;
    private javax.swing.JCheckBox auto;
    private javax.swing.JCheckBox grigliaH;
    private javax.swing.JCheckBox grigliaV;

    private int numeroGrafici = 1; // numero di grafici
    private boolean modoSpazio = false; // se attivo i grafici sono in spazio invece che in tempo. In modalita' FFT viene messa sempre a true.
    private boolean sessioni = true;
    private SincronizzatoreGrafico sincro; // sincronizza i grafici
    private SincronizzatoreMappaGraficoVideo multiSincro = null;// utilizzato per la sincronizzazione tra grafico e mappa

    private double posizioneCursore = 0.0;

    final private int NUM_CURVE = MeasuresUtil.getNumeroCurve();

    private javax.swing.JPopupMenu popup;
    private javax.swing.JMenuItem menuPopup;
    private javax.swing.JMenuItem menuPopupCanali;
    private javax.swing.JMenuItem menuPopupDerivate;
    private javax.swing.JMenuItem menuPopupMulti;
    private javax.swing.JMenuItem menuPopupMath;
    private javax.swing.JMenuItem menuPopTrasla;
    private javax.swing.JMenuItem menuPopupTPMS;
    private javax.swing.JMenuItem opzioniFftPop;
    private javax.swing.JMenuItem menuPopupCan1;
    private javax.swing.JMenuItem menuPopupCan2;
    private javax.swing.JMenuItem menuPopupCan3;
    private javax.swing.JMenuItem menuPopupCan4;
    private javax.swing.JMenuItem popupMenu1;
    private javax.swing.JMenuItem popupMenu2;
    private javax.swing.JMenuItem popupMenu3;
    private javax.swing.JMenuItem popupMenu4;
    private javax.swing.JMenuItem popupMenu5;
    private javax.swing.JMenuItem popupMenu6;
    private javax.swing.JMenuItem popupMenu7;
    private javax.swing.JMenuItem popupMenu8;
    private javax.swing.JMenuItem popupMenu9;
    private javax.swing.JMenuItem popupMenu10;
    private javax.swing.JMenuItem opzionipopup;
    private javax.swing.JCheckBoxMenuItem[] menuItemCanali = new javax.swing.JCheckBoxMenuItem[NUM_CURVE];
    private javax.swing.JMenuItem autoscalingpopup;
    private javax.swing.JRadioButtonMenuItem zoomInRadio;
    private javax.swing.JRadioButtonMenuItem zoomOutRadio;
    private javax.swing.JRadioButtonMenuItem zoomWindowRadio;
    private javax.swing.JRadioButtonMenuItem muoviRadio;
    private javax.swing.JRadioButtonMenuItem cursoreRadio;
    private javax.swing.JRadioButtonMenuItem traslaRadio;
    private javax.swing.JRadioButtonMenuItem giriRadio;
    private javax.swing.JRadioButtonMenuItem sessioniRadio;
    private javax.swing.JMenuItem fittapopup;
    private javax.swing.JMenuItem fittaVpopup;
    private javax.swing.JMenuItem istoPop;
    private javax.swing.JMenuItem fftPop;
    private javax.swing.JMenuItem filtriPopup;
    private javax.swing.JMenuItem zoomSelezionePop;

    private javax.swing.JCheckBoxMenuItem bloccaXpopup;
    private javax.swing.JCheckBoxMenuItem bloccaYpopup;
    private javax.swing.JCheckBoxMenuItem grigliaXpopup;
    private javax.swing.JCheckBoxMenuItem grigliaYpopup;
    private javax.swing.JCheckBoxMenuItem coloriPopup;
    private javax.swing.JCheckBoxMenuItem sbloccaPopup;
    
    private Vector<javax.swing.JCheckBoxMenuItem> giriTralazione=new Vector<javax.swing.JCheckBoxMenuItem>();

    private void creaMenuPopup() {
        // menu popup del grafico
        this.popup = new javax.swing.JPopupMenu();
        
        this.coloriPopup = new javax.swing.JCheckBoxMenuItem(Language.string("Colori divisi per giro"));
        this.coloriPopup.addActionListener(this);
        this.popup.add(coloriPopup);
        this.popup.addSeparator();

        for (int i = 0; i < this.NUM_CURVE; i++) {
            this.menuItemCanali[i] = new javax.swing.JCheckBoxMenuItem(this.getNomeAsse(i));
            this.menuItemCanali[i].addActionListener(this);
        }
        
       
        this.menuPopupCanali = new javax.swing.JMenu(Language.string("Canali visualizzati"));
        
        this.menuPopupDerivate = new javax.swing.JMenu(Language.string("Canali derivate"));
        
        this.menuPopupTPMS = new javax.swing.JMenu(Language.string("Canali TPMS")); 
        
        this.menuPopupMulti = new javax.swing.JMenu(Language.string("Canali multi"));
        
        this.menuPopupMath = new javax.swing.JMenu(Language.string("Canali math"));
        
        this.menuPopupCan1 = new javax.swing.JMenu(Language.string("Canali can-bus (1-32)"));
        
        this.menuPopupCan2 = new javax.swing.JMenu(Language.string("Canali can-bus (33-64)"));
        
        this.menuPopupCan3 = new javax.swing.JMenu(Language.string("Canali can-bus (65-97)")); 
        
        this.menuPopupCan4 = new javax.swing.JMenu(Language.string("Canali can-bus (97-128)")); 
        
        this.menuPopTrasla = new javax.swing.JMenu(Language.string("Giri traslati"));
        
        for (int i = 0; i < 16; i++) {
            this.menuPopupCanali.add(this.menuItemCanali[i]);
        }
        this.menuPopupCanali.add(this.menuItemCanali[32]);
        this.menuPopupCanali.add(this.menuItemCanali[33]);
        this.menuPopupCanali.add(this.menuItemCanali[34]);
        this.menuPopupCanali.add(this.menuItemCanali[35]);
        this.menuPopupCanali.add(this.menuItemCanali[46]);
        this.menuPopupCanali.add(this.menuItemCanali[47]);
        this.menuPopupCanali.add(this.menuItemCanali[48]);
        this.menuPopupCanali.add(this.menuItemCanali[49]);
        this.menuPopupCanali.add(this.menuItemCanali[50]);
        //Canali TPMS-------------------------------------------------------
        this.menuPopupTPMS.add(this.menuItemCanali[62]);
        this.menuPopupTPMS.add(this.menuItemCanali[63]);
        this.menuPopupTPMS.add(this.menuItemCanali[64]);
        this.menuPopupTPMS.add(this.menuItemCanali[65]);
        
        for (int i = 16; i < 32; i++) {
            this.menuPopupDerivate.add(this.menuItemCanali[i]);
        }
        
        this.menuPopupCanali.add(this.menuPopupDerivate);
        
        for (int i = 36; i < 46; i++) {
            this.menuPopupMulti.add(this.menuItemCanali[i]);
        }
        
        for (int i = 66; i < 98; i++) {
            this.menuPopupCan1.add(this.menuItemCanali[i]);
        }
        for (int i = 98; i < 130; i++) {
            this.menuPopupCan2.add(this.menuItemCanali[i]);
        }
        for (int i = 130; i < 162; i++) {
            this.menuPopupCan3.add(this.menuItemCanali[i]);
        }
        for (int i = 162; i < 194; i++) {
            this.menuPopupCan4.add(this.menuItemCanali[i]);
        }
        
        
        this.menuPopupCanali.add(this.menuPopupMulti);
        
        for (int i = 51; i < 61; i++) {
            this.menuPopupMath.add(this.menuItemCanali[i]);
        }
        
        this.menuPopupCanali.add(this.menuPopupCan1);
        this.menuPopupCanali.add(this.menuPopupCan2);
        this.menuPopupCanali.add(this.menuPopupCan3);
        this.menuPopupCanali.add(this.menuPopupCan4);
        this.menuPopupCanali.add(this.menuPopupMath);
        this.menuPopupCanali.add(this.menuPopupTPMS);
        this.popup.add(this.menuPopupCanali);
        
        this.popup.addSeparator();
        
        this.popup.add(this.menuPopTrasla);
        
        this.popup.addSeparator();
        
        this.bloccaXpopup = new javax.swing.JCheckBoxMenuItem(Language.string("Blocca asse X"));
        this.bloccaXpopup.addActionListener(this);
        this.bloccaYpopup = new javax.swing.JCheckBoxMenuItem(Language.string("Blocca asse Y"));
        this.bloccaYpopup.addActionListener(this);
        this.autoscalingpopup = new javax.swing.JCheckBoxMenuItem(Language.string("Autoscaling"));
        this.autoscalingpopup.addActionListener(this);
        this.popup.add(this.autoscalingpopup);
        this.popup.addSeparator();
        this.grigliaXpopup = new javax.swing.JCheckBoxMenuItem(Language.string("Griglia orizzontale"));
        this.grigliaXpopup.addActionListener(this);
        this.popup.add(grigliaXpopup);
        this.grigliaYpopup = new javax.swing.JCheckBoxMenuItem(Language.string("Griglia verticale"));
        this.grigliaYpopup.addActionListener(this);
        this.popup.add(grigliaYpopup);

        this.popup.addSeparator();
        
        this.zoomSelezionePop=new javax.swing.JMenuItem(Language.string("Zoom selezione tra cursori"));
        this.zoomSelezionePop.addActionListener(this);
        this.popup.add(zoomSelezionePop);
        
        this.popup.addSeparator();
        
        //Zoom e Cursore
        javax.swing.ButtonGroup group1 = new javax.swing.ButtonGroup();
        this.zoomInRadio = new javax.swing.JRadioButtonMenuItem(Language.string("Zoom In"));
        this.zoomOutRadio = new javax.swing.JRadioButtonMenuItem(Language.string("Zoom Out"));
        this.zoomWindowRadio = new javax.swing.JRadioButtonMenuItem(Language.string("Zoom Window"));
        this.muoviRadio = new javax.swing.JRadioButtonMenuItem(Language.string("Muovi/Trasla"));
        this.cursoreRadio = new javax.swing.JRadioButtonMenuItem(Language.string("Cursore"));
        this.traslaRadio = new javax.swing.JRadioButtonMenuItem(Language.string("Trasla da punto a punto"));
        group1.add(this.zoomInRadio);
        group1.add(this.zoomOutRadio);
        group1.add(this.zoomWindowRadio);
        group1.add(this.muoviRadio);
        group1.add(this.cursoreRadio);
        group1.add(this.traslaRadio);
        this.zoomInRadio.addActionListener(this);
        this.zoomOutRadio.addActionListener(this);
        this.muoviRadio.addActionListener(this);
        this.grigliaYpopup.addActionListener(this);
        this.zoomWindowRadio.addActionListener(this);
        this.cursoreRadio.addActionListener(this);
        this.traslaRadio.addActionListener(this);
        this.popup.add(this.zoomInRadio);
        this.popup.add(this.zoomOutRadio);
        this.popup.add(this.zoomWindowRadio);
        this.popup.add(this.muoviRadio);
        this.popup.add(this.cursoreRadio);
        this.popup.add(this.traslaRadio);
        
        this.popup.addSeparator();
        
        //Blocca/Sblocca curve.
        this.sbloccaPopup = new javax.swing.JCheckBoxMenuItem(Language.string("Sblocca curve"));
        this.sbloccaPopup.addActionListener(this);
        this.popup.add(sbloccaPopup);
        
        this.popup.addSeparator();
        
        //Giri o sessioni.
        javax.swing.ButtonGroup group2 = new javax.swing.ButtonGroup();
        this.giriRadio = new javax.swing.JRadioButtonMenuItem(Language.string("Giri"));
        this.sessioniRadio = new javax.swing.JRadioButtonMenuItem(Language.string("Sessioni"));
        group2.add(this.giriRadio);
        group2.add(this.sessioniRadio);
        this.giriRadio.addActionListener(this);
        this.sessioniRadio.addActionListener(this);
        this.popup.add(this.giriRadio);
        this.popup.add(this.sessioniRadio);
        
        this.popup.addSeparator();
        
        this.fittapopup = new javax.swing.JMenuItem(Language.string("Fitta tutto"));
        this.fittapopup.addActionListener(this);
        this.popup.add(this.fittapopup);
        this.fittaVpopup = new javax.swing.JMenuItem(Language.string("Fitta verticale"));
        this.fittaVpopup.addActionListener(this);
        this.popup.add(this.fittaVpopup);
        
        this.menuPopup = new javax.swing.JMenu(Language.string("Azzera analogici"));
        this.popupMenu1 = new javax.swing.JMenuItem(Language.string("Azzera analog1"));
        this.popupMenu1.addActionListener(this);
        this.menuPopup.add(this.popupMenu1);
        
        this.popupMenu2 = new javax.swing.JMenuItem(Language.string("Azzera analog2"));
        this.popupMenu2.addActionListener(this);
        this.menuPopup.add(this.popupMenu2);
        
        this.popupMenu3 = new javax.swing.JMenuItem(Language.string("Azzera analog3"));
        this.popupMenu3.addActionListener(this);
        this.menuPopup.add(this.popupMenu3);
        
        this.popupMenu4 = new javax.swing.JMenuItem(Language.string("Azzera analog4"));
        this.popupMenu4.addActionListener(this);
        this.menuPopup.add(this.popupMenu4);
        this.popupMenu5 = new javax.swing.JMenuItem(Language.string("Azzera analog5"));
        this.popupMenu5.addActionListener(this);
        this.menuPopup.add(this.popupMenu5);
        
        this.popupMenu6 = new javax.swing.JMenuItem(Language.string("Azzera analog6"));
        this.popupMenu6.addActionListener(this);
        this.menuPopup.add(this.popupMenu6);
        
        this.popupMenu7 = new javax.swing.JMenuItem(Language.string("Azzera analog7"));
        this.popupMenu7.addActionListener(this);
        this.menuPopup.add(this.popupMenu7);
        
        this.popupMenu8 = new javax.swing.JMenuItem(Language.string("Azzera analog8"));
        this.popupMenu8.addActionListener(this);
        this.menuPopup.add(this.popupMenu8);
        
        this.popupMenu9 = new javax.swing.JMenuItem(Language.string("Azzera Ext-1"));
        this.popupMenu9.addActionListener(this);
        this.menuPopup.add(this.popupMenu9);
        
        this.popupMenu10 = new javax.swing.JMenuItem(Language.string("Azzera Ext-2"));
        this.popupMenu10.addActionListener(this);
        this.menuPopup.add(this.popupMenu10);
        this.popup.add(this.menuPopup);
        
        this.opzionipopup = new javax.swing.JMenuItem(Language.string("Lista canali"));
        this.opzionipopup.addActionListener(this);
        this.popup.addSeparator();
        
        this.filtriPopup = new javax.swing.JMenuItem(Language.string("Configura filtri"));
        this.filtriPopup.addActionListener(this);
        this.istoPop = new javax.swing.JMenuItem(Language.string("Calcola istogrammi della selezione"));
        this.istoPop.addActionListener(this);
        this.popup.add(this.istoPop);
        this.fftPop = new javax.swing.JMenuItem(Language.string("Calcola FFT della selezione"));
        this.fftPop.addActionListener(this);
        this.popup.add(this.fftPop);
        
        this.popup.addSeparator();
        
        this.opzioniFftPop = new javax.swing.JMenuItem(Language.string("Opzioni FFT"));
        this.opzioniFftPop.addActionListener(this);
        
        this.popup.add(opzionipopup);
        this.popup.addSeparator();
        this.popup.add(opzioniFftPop);
    }

    public void mostraPopup(Component invoker, int x, int y) {
        this.opzioniFftPop.setEnabled(DanasDataStructure.getInstance().getMainFrame().getFftMode());
        sbloccaPopup.setEnabled(true);
        menuPopTrasla.setEnabled(true);
        menuPopup.setEnabled(true);
        istoPop.setEnabled(true);
        fftPop.setEnabled(true);
        traslaRadio.setEnabled(true);
        istoPop.setEnabled(DanasDataStructure.getInstance().getMainFrame().getSelezioneAttiva());
        fftPop.setEnabled(DanasDataStructure.getInstance().getMainFrame().getSelezioneAttiva());
        this.zoomSelezionePop.setEnabled(DanasDataStructure.getInstance().getMainFrame().getSelezioneAttiva());
        this.grigliaXpopup.setSelected(this.grigliaH.isSelected());
        this.grigliaYpopup.setSelected(this.grigliaV.isSelected());
        this.zoomInRadio.setSelected(this.getMode() == 3);
        this.zoomOutRadio.setSelected(this.getMode() == 4);
        this.muoviRadio.setSelected(this.getMode() == 5);
        this.zoomWindowRadio.setSelected(this.getMode() == 2);
        this.cursoreRadio.setSelected(this.getMode() == 7);
        this.bloccaXpopup.setSelected(this.bloccaX.isSelected());
        this.bloccaYpopup.setSelected(this.bloccaY.isSelected());
        this.autoscalingpopup.setSelected(this.auto.isSelected());

        this.menuPopup.setEnabled(this.getMode() == 7);
        this.coloriPopup.setSelected(this.stileColoriGrafico.isSelected());
        this.sbloccaPopup.setSelected(DanasDataStructure.getInstance().getMainFrame().getCurveBloccate());
        this.giriRadio.setSelected(!sessioni);
        this.sessioniRadio.setSelected(sessioni);
        
        if(DanasDataStructure.getInstance().getMainFrame().getBloccaCurve()==true)
        {
            this.menuPopTrasla.setEnabled(true);
        }
        else
        {
            this.menuPopTrasla.setEnabled(false);
        }
        
        // Gestione menu di traslazione.
        giriTralazione.clear();
        this.menuPopTrasla.removeAll();
        Vector<String> giri=DanasDataStructure.getInstance().getSelectedLapList();
        for(int i=0; i<giri.size(); i++)
        {
            String[] ID;
            javax.swing.JCheckBoxMenuItem riga=new javax.swing.JCheckBoxMenuItem(giri.get(i));
            riga.addActionListener(this);
            giriTralazione.add(riga);
            this.menuPopTrasla.add(riga);
            ID=giri.get(i).split("-");
            if(ID.length >= 3)
            {
                DanasSession sess=DanasDataStructure.getInstance().getSession(Integer.valueOf(ID[1]).intValue());
                DanasLap lap=sess.getLap(Integer.valueOf(ID[2]).intValue());
                
                DanasSession s=DanasDataStructure.getInstance().getDefaultLap().getSession();
                DanasLap l=DanasDataStructure.getInstance().getDefaultLap();
                
                if(Integer.valueOf(ID[1]).intValue() == s.getSessionID() && Integer.valueOf(ID[2]).intValue()==l.getLapID())
                {
                    riga.setEnabled(false);
                }
                
                if(lap.getTraslabile()==true)
                {
                    riga.setSelected(true);
                }
            }
        }
        
        if (this.numeroGrafici > 2) {
            this.menuPopupCanali.setEnabled(true);
        } else {
            this.menuPopupCanali.setEnabled(true);
        }
        
        for (int i = 0; i < this.NUM_CURVE; i++) {
            menuItemCanali[i].setText(getNomeAsse(i));
            menuItemCanali[i].setSelected((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(i, 2));
        }
        
        if (DanasDataStructure.getInstance().getMainFrame().getFftMode() == true) {
            this.sbloccaPopup.setEnabled(false);
            this.menuPopTrasla.setEnabled(false);
            this.menuPopup.setEnabled(false);
            this.zoomSelezionePop.setEnabled(false);
            this.istoPop.setEnabled(false);
            this.fftPop.setEnabled(false);
            this.traslaRadio.setEnabled(false);
        }
        
        this.popup.show(invoker, x, y);
    }

    /**
     * Se la simulazione delle marce e' attiva toglie lo stile stepLine
     * dai canali delle marce che non sono visualizzati
     */
    public void controllaSpuntaCanaliSimulazioni() {
        if (DanasDataStructure.getInstance().getSimulazioneMarcieAttiva()) {
            if (!((Boolean) ((MyTableModel) this.table.getModel()).getValueAtBase(26, 2))) {
                if ((Boolean) ((MyTableModel) this.table.getModel()).getValueAtBase(26, 3)) {
                    ((MyTableModel) this.table.getModel()).setValueAt(false, 26, 3);
                }
            }
            if (!((Boolean) ((MyTableModel) this.table.getModel()).getValueAtBase(27, 2))) {
                if ((Boolean) ((MyTableModel) this.table.getModel()).getValueAtBase(27, 3)) {
                    ((MyTableModel) this.table.getModel()).setValueAt(false, 27, 3);
                }
            }
        }
    }
    
    /**
     * Controllo spunta stile grafico per l'asse delle x sessioni
     */
    public void controllaConfronto() {
        if (!sessioni
                && DanasDataStructure.getInstance().getNumberSelectedLaps() > 1
                && !stileColoriGrafico.isSelected()
                && DanasPreferences.getPrefConfronto()) {
            stileColoriGrafico.setSelected(true);
            aggiornaCurve();
        }
    }

    public void setModoSpazioFft() {
        this.modoSpazio = true;
        DanasDataStructure.getInstance().getMainFrame().aggiornaEstremiBarra();
    }

    /** Passa tutti i grafici in modalita' spazio o tempo.
     */
    public void setModoSpazio(boolean spazio) {
        if (DanasDataStructure.getInstance().getMainFrame().getFftMode()) {
            spazio = true;
        }
        if (spazio == this.modoSpazio) {
            return;
        }
        
        this.modoSpazio = spazio;
        //tutti i grafici
        for (int i = 0; i < this.NUM_CURVE + 2; i++) {
            ((Grafico2D) this.elencoGrafici.elementAt(i)).setModoSpazio(this.modoSpazio);
        }

        // fitta asse orizzontale
        this.fittaOrizzontale(true);

        // riporto il cursore all'inizio
        this.sincro.setAggiornaAsse(true);
        this.posizioneCursore = 0.0;
        this.multiSincro.setAggiornaPosizioneCursore(true);

        if (this.modoSpazio) {
            // provvedo a convertire l'asse temporale del cursore in spaziale
            this.sincro.setPosizioneCursore2(this.convertiTempoInSpazio(this.sincro.getPosizioneCursore2()));
            this.sincro.setAggiornaCursore2(true);
        } else {
            this.sincro.setPosizioneCursore2(this.convertiSpazioInTempo(this.sincro.getPosizioneCursore2()));
            this.sincro.setAggiornaCursore2(true);
        }

        // aggiorno le informazioni sui canali
        this.aggiornaCanaliInfo();
        this.aggiornaCanaliInfoNew();
        // aggiorno la barra degli estremi del grafico
        DanasDataStructure.getInstance().getMainFrame().aggiornaEstremiBarra();
    }

}
