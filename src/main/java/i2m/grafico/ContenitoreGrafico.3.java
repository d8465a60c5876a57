package i2m.grafico;
import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.MyTableModel;
import i2m.SincronizzatoreMappaGraficoVideo;
import java.awt.Color;
import java.awt.event.ActionListener;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;
import no.geosoft.cc.graphics.GScene;

/**
 * Classe contenente il pannello con i grafici annessi.
 */
public class ContenitoreGrafico extends JTabbedPane implements ActionListener, ChangeListener, TableModelListener {
    private DefaultListModel elencoGrafici;

    //Icone usate nei grafici
    private ImageIcon iconaSottile = new ImageIcon(getClass().getResource("/pix/line_normal.gif"));
    private ImageIcon iconaMedia = new ImageIcon(getClass().getResource("/pix/line_medium.gif"));
    private ImageIcon iconaGrossa = new ImageIcon(getClass().getResource("/pix/line_heavy.gif"));
    private ImageIcon iconaUp = new ImageIcon(getClass().getResource("/pix/go-up.png"));
    private ImageIcon iconaDn = new ImageIcon(getClass().getResource("/pix/go-down.png"));

    private ImageIcon iconaPuntini = new ImageIcon(getClass().getResource("/pix/line_dotted.gif"));
    private ImageIcon iconaTratteggio = new ImageIcon(getClass().getResource("/pix/line_hatched.gif"));
    private ImageIcon iconaPuntoLinea = new ImageIcon(getClass().getResource("/pix/line_alternate.gif"));

    private JTextField coloreGrafico;
    private JTable table;
    private JCheckBox  bloccaX, bloccaY, stileColoriGrafico, auto, grigliaH, grigliaV, decima;

    private int numeroGrafici = 1;

    private boolean modoSpazio = false;     //se false, le distanze dei tempi sono visualizzati nel modo TEMPO,
                                            //altrimenti in modo SPAZIO
    private boolean autofit = true;         //se true, la scala si aggiusta sempre

    private boolean sessioni = true; //se true, mostra il grafico confronto della sessione, altrimenti delle
                                     //lap selezionate

    private boolean aggiornamentoTabella = true; //se true, aggiorna la tabella grafico ogni
    //   volta che c'e' un setvalue a all'interno di un cambiamento
    //   di modalita' grafico

    private boolean aggiornaIntertempi = true; //se false, non aggiorna gli intertempi.

    private SincronizzatoreGrafico sincro;                  //oggetto che sincronizza l'asse X del grafico
    private SincronizzatoreMappaGraficoVideo multiSincro = null; //oggetto che sincronizza il cursore del grafico
    private double posizioneCursore = 0;                        //istante corrente nel grafico rispetto
                                                                //all'inizio della sessione

    private final int NUM_CURVE = MeasuresUtil.getNumeroCurve();

    private boolean [] elencoCanaliEvidenziati = new boolean [NUM_CURVE]; //Elenco dei nomi dei canali da evidenziare.

    private DanasDataStructure dati = DanasDataStructure.getInstance(); //riferimento alla struttura dati di DANAS

    private Curva curvaDefault = null; //Riferimento alla curva principale (Velocita').



    /**
     * Imposta il modalita' del grafico.
     * @param modo int, il grafico.
     */
    public void setModo(int modo, boolean spazio, int numeroGrafici)
    {

        try
        {

            if (DanasDataStructure.getInstance().getMainFrame().getFftMode()) spazio = true;

            for (int i = 0; i<NUM_CURVE; i++) {
                elencoCanaliEvidenziati[i] = false;
            }

            int [] posizioneCanale = new int [MeasuresUtil.getNumeroCurve()];


            int i = 0;
            bloccaY.setEnabled(true);
            bloccaX.setEnabled(true);
            bloccaX.setSelected(DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.ASSE_X, modo));
            bloccaY.setSelected(DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.ASSE_Y, modo));
            if (bloccaX.isSelected()) bloccaY.setEnabled(false);
            if (bloccaY.isSelected()) bloccaX.setEnabled(false);

            auto.setSelected(DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.AUTOSCALING, modo));

            if (DanasDataStructure.getInstance().getMainFrame().getChannelsDialog() != null)
                DanasDataStructure.getInstance().getMainFrame().getChannelsDialog().setAutoscale(auto.isSelected());

            grigliaH.setSelected(DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.GRIGLIA_H, modo));
            grigliaV.setSelected(DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.GRIGLIA_V, modo));
            stileColoriGrafico.setSelected(DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.DIVISI, modo));

            if (!sessioni && DanasDataStructure.getInstance().getNumberSelectedLaps() > 1 &&
                !stileColoriGrafico.isSelected() && DanasPreferences.getPrefConfronto()
                ) {
                stileColoriGrafico.setSelected(true);
            }

            coloreGrafico.setBackground(new Color(DanasPreferences.getOpzioneSfondo(modo))); //setto il nuovo colore del grafico
            autofit = auto.isSelected();

            decima.setSelected(DanasPreferences.getOpzioneCampionatura(modo));
           
            if (bloccaX.isSelected()) for (i = 0; i<NUM_CURVE+2; i++) ( (Grafico2D)elencoGrafici.elementAt(i)).setBloccaX(true);
            else for (i = 0; i<NUM_CURVE+2; i++) ( (Grafico2D)elencoGrafici.elementAt(i)).setBloccaX(false);

            if (bloccaY.isSelected()) for (i = 0; i<NUM_CURVE+2; i++) ( (Grafico2D)elencoGrafici.elementAt(i)).setBloccaY(true);
            else for (i = 0; i<NUM_CURVE+2; i++) ( (Grafico2D)elencoGrafici.elementAt(i)).setBloccaY(false);

            try   //colore del grafico
            {
                for (i = 0; i<NUM_CURVE+2; i++) ( (Grafico2D)elencoGrafici.elementAt(i)).setBackgroundColor(new Color(DanasPreferences.getOpzioneSfondo(modo)), false);
            }
            catch (Exception e) {}

            attivaGrigliaH(grigliaH.isSelected());
            attivaGrigliaV(grigliaV.isSelected());

            aggiornamentoTabella = false;

            for (i = 0; i<NUM_CURVE; i++)
            {
                if (DanasPreferences.getOpzioniComboGrafico(0, i, modo) == 0) ( (MyTableModel)table.getModel()).setValueAt(iconaUp, i, 0);
                else ( (MyTableModel)table.getModel()).setValueAt(iconaDn, i, 0);

                ( (MyTableModel)table.getModel()).setValueAt(DanasPreferences.getOpzioniGrafico(2, i, modo), i, 2);
                ( (MyTableModel)table.getModel()).setValueAt(DanasPreferences.getOpzioniGrafico(1, i, modo), i, 1);

                ( (MyTableModel)table.getModel()).setValueAt(DanasPreferences.getOpzioniGrafico(3, i, modo), i, 3);

                if (DanasPreferences.getOpzioniComboGrafico(7, i, modo)!=-1)  ( (MyTableModel)table.getModel()).setValueAt(new Color(DanasPreferences.getOpzioniComboGrafico(6, i, modo)), i, 6);

                switch (DanasPreferences.getOpzioniComboGrafico(7, i, modo))
                {
                    case 1: ( (MyTableModel)table.getModel()).setValueAt(iconaSottile, i, 7);break;
                    case 2: ( (MyTableModel)table.getModel()).setValueAt(iconaMedia, i, 7);break;
                    case 4: ( (MyTableModel)table.getModel()).setValueAt(iconaGrossa, i, 7);break;
                }


                switch (DanasPreferences.getOpzioniComboGrafico(8, i, modo))
                {
                    case 1: ( (MyTableModel)table.getModel()).setValueAt(iconaMedia, i, 8);break;
                    case 2: ( (MyTableModel)table.getModel()).setValueAt(iconaTratteggio, i, 8);break;
                    case 3: ( (MyTableModel)table.getModel()).setValueAt(iconaPuntini, i, 8);break;
                    case 4: ( (MyTableModel)table.getModel()).setValueAt(iconaPuntoLinea, i, 8);break;
                }


                ( (MyTableModel)table.getModel()).setValueAt(DanasPreferences.getOpzioniAssiGrafico(9, i, modo), i, 9);
                ( (MyTableModel)table.getModel()).setValueAt(DanasPreferences.getOpzioniAssiGrafico(10, i, modo), i, 10);
                ( (MyTableModel)table.getModel()).setValueAt(DanasPreferences.getOpzioniAssiGrafico(11, i, modo), i, 11);
                ( (MyTableModel)table.getModel()).setValueAt(DanasPreferences.getOpzioniAssiGrafico(12, i, modo), i, 12);

                ( (MyTableModel)table.getModel()).setValueAt(DanasPreferences.getOpzioniAssiGrafico(14, i, modo), i, 14);

                switch (DanasPreferences.getOpzioniComboGrafico(13, i, modo))
                {
                    case 0: ( (MyTableModel)table.getModel()).setValueAt("No Ref.", i, 13);break;
                    case 1: ( (MyTableModel)table.getModel()).setValueAt("Max", i, 13);break;
                    case 2: ( (MyTableModel)table.getModel()).setValueAt("Min", i, 13);break;
                    case 3: ( (MyTableModel)table.getModel()).setValueAt("Avg.", i, 13);break;
                    case 4: ( (MyTableModel)table.getModel()).setValueAt(Language.string("Valore"), i, 13);break;
                }
            }

            aggiornaIntertempi = false;
            ricalcolaTutto(spazio, numeroGrafici);  //ricalcola tutto
            
            if (bloccaX.isSelected()) sincro.setAggiornaFuturoAsse(true);

            posizioneCursore = 0;                  //inizializzazione della posizione del cursore a 0
            multiSincro.setAggiornaPosizioneCursore(true);
            aggiornamentoTabella = true;

            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    refreshAll();
                    //aggiorno la finestra di scelta dei canali visibili.

                    DanasDataStructure.getInstance().getMainFrame().ricalcolaChannelsDialog();

                }


            });

        }
        catch (Exception e)
        {
            System.out.println("Log: Catch del set modo grafico tabbed");
            e.printStackTrace();

        }

    }

    public void salvaModo(int modo) {

        DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.ASSE_X, modo, bloccaX.isSelected());
        DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.ASSE_Y, modo, bloccaY.isSelected());
        DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.AUTOSCALING, modo, auto.isSelected());
        DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.GRIGLIA_H, modo, grigliaH.isSelected());
        DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.GRIGLIA_V, modo, grigliaV.isSelected());
        DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.DIVISI, modo, stileColoriGrafico.isSelected());
        DanasPreferences.setOpzioneSfondo(modo, coloreGrafico.getBackground().getRGB());
        DanasPreferences.setOpzioneCampionatura(modo, decima.isSelected());

        MyTableModel tableModel = ((MyTableModel)table.getModel());
        for (int i = 0; i<NUM_CURVE; i++) {

            if (tableModel.getValueAtBase(i, 0).equals(iconaUp)) DanasPreferences.setOpzioniComboGrafico(0, i, modo, 0);
            else DanasPreferences.setOpzioniComboGrafico(0, i, modo, 1);

            DanasPreferences.setOpzioniGrafico(1, i, modo, ((Boolean)tableModel.getValueAtBase(i,1)).booleanValue());
            DanasPreferences.setOpzioniGrafico(2, i, modo, ((Boolean)tableModel.getValueAtBase(i,2)).booleanValue());
            DanasPreferences.setOpzioniGrafico(3, i, modo, ((Boolean)tableModel.getValueAtBase(i,3)).booleanValue());
            DanasPreferences.setOpzioniComboGrafico(6, i, modo, ((Color)tableModel.getValueAtBase(i,6)).getRGB());

            //E' come se la call a questa funzione settasse anche le combo degli stili e lo
            //spessoreVisibile.
            DanasPreferences.setOpzioniComboGrafico(7, i, modo, getValoreSpessoreSalvataggio(i));
            DanasPreferences.setOpzioniComboGrafico(8, i, modo, getValoreStile(i));

            DanasPreferences.setOpzioniAssiGrafico(9, i, modo, ((Double)tableModel.getValueAtBase(i, 9)).doubleValue());
            DanasPreferences.setOpzioniAssiGrafico(10, i, modo, ((Double)tableModel.getValueAtBase(i, 10)).doubleValue());
            DanasPreferences.setOpzioniAssiGrafico(11, i, modo, ((Double)tableModel.getValueAtBase(i, 11)).doubleValue());
            DanasPreferences.setOpzioniAssiGrafico(12, i, modo, ((Double)tableModel.getValueAtBase(i, 12)).doubleValue());

            //E' come se la call a questa funzione settasse anche la combo dei riferimenti.
            DanasPreferences.setOpzioniComboGrafico(13, i, modo, getModoRef(i));

            DanasPreferences.setOpzioniAssiGrafico(14, i, modo, ((Double)tableModel.getValueAtBase(i, 14)).doubleValue());
        }

    }


    /**
     * Imposta la modalita' del grafico: se sessioni e'
     @param modoSessione impostato a true il grafico mostra la sessione corrente;
     altrimenti mostra le lap selezionate.
     */
    public void setModoVisualizzazione (boolean modoSessione) {

        sessioni = modoSessione;
        //se non ci sono sessioni caricate, esco senza fare nulla.
        if (dati.getDefaultSession() == null) return;
        if (multiSincro == null) return;

        if (sessioni) { //vera sessione

            curvaDefault = dati.getCurva(DanasDataStructureConstants.ValueType.VEL_GPS, dati.getDefaultSession().getSessionID());

            double offset = multiSincro.getOffsetVideo();
            double posizioneAttuale = multiSincro.getPosizioneCursoreDecimale();
            aggiornaCanaliInfo();
            aggiornaCanaliInfoNew();
            multiSincro.setOffsetVideo(0);
            multiSincro.setPosizioneCursore(posizioneAttuale+offset);
            multiSincro.setAggiornaPosizioneCursore(true);

        }

        if (dati.getDefaultLap() == null) return; //se non ho ancora definito il campo defaultLap, ritorno
        if (!sessioni) { //vera lap

            if (DanasDataStructure.getInstance().getNumberSelectedLaps() > 1 &&
                !stileColoriGrafico.isSelected() && DanasPreferences.getPrefConfronto()) stileColoriGrafico.setSelected(true);

            curvaDefault = dati.getCurvaLap(DanasDataStructureConstants.ValueType.VEL_GPS, dati.getDefaultLap().getSession().getSessionID(), dati.getDefaultLap().getLapID());
            double posizioneAttuale = multiSincro.getPosizioneCursoreDecimale();
            aggiornaCanaliInfo();
            aggiornaCanaliInfoNew();
            multiSincro.setOffsetVideo(dati.getDefaultLap().getStart() - dati.getDefaultLap().getSession().getStartTelemetryTime());
            double offset = multiSincro.getOffsetVideo();
            multiSincro.setPosizioneCursore(posizioneAttuale-offset);
            multiSincro.setAggiornaPosizioneCursore(true);

        }

        aggiornaStat();
        DanasDataStructure.getInstance().getMainFrame().aggiornaEstremiBarra();
        DanasDataStructure.getInstance().getMainFrame().getMappa().aggiornaSerpentello();
    }

    /**
     * Setta il modo del grafico.
     */
    public void setMode(int mode) {
        multiSincro.setAggiornaPosizioneCursore(true);
        for (int i=0; i<NUM_CURVE+2; i++) ((Grafico2D)elencoGrafici.elementAt(i)).setMode(mode);
    }

    /**
     * Ritorna il codice del modo visualizzato.
     */
    public int getMode() {
        return ((Grafico2D)elencoGrafici.elementAt(1)).getMode();
    }

    /**
     * Torna true se il grafico sta mostrando la sessione corrente.
     * @return sessioni.
     */
    public boolean getModoVisualizzazione() {
        return sessioni;
    }

    /**
     * Ritorna la modalita' tempo-spazio attuale.
     * @return modoSpazio.
     */
    public boolean getModoSpazio() {
        return modoSpazio;
    }

    public double convertiSpazioInTempo (double spazio) {

        if (curvaDefault == null) return 0;

        double [] space = curvaDefault.getAsseX();
        double [] time = curvaDefault.getAsseT();
        if (space.length == 0) return 0;

        for (int i=1 ; i<space.length; i++) {

            if (space[i]>spazio) {

                double s1 = space[i] - spazio;
                double s2 = spazio - space[i-1];

                //interpolazione lineare tra i due campioni adiacenti

                double sp1 = time[i];
                double sp2 = time[i-1];


               return  ( ( (s2/(s2+s1)) * (sp1-sp2)) + sp2);

            }


        }

        return time[time.length-1];
    }

    public double convertiTempoInSpazio (double tempo) {


        if (curvaDefault == null) return 0;

        double [] space = curvaDefault.getAsseX();
        double [] time = curvaDefault.getAsseT();
        if (time.length == 0) return 0;



        for (int i=1 ; i<time.length; i++) {

            if (time[i]>tempo) {

                double s1 = time[i] - tempo;
                double s2 = tempo - time[i-1];

                //interpolazione lineare tra i due campioni adiacenti

                double sp1 = space[i];
                double sp2 = space[i-1];


               return  ( ( (s2/(s2+s1)) * (sp1-sp2)) + sp2);

            }


        }

        return space[space.length-1];


    }

    /**
     * Fitta contemporaneamente gli assi orizzontali e
     * verticali.
     */
    public void fitta() {
        fittaVerticale(false);
        fittaOrizzontale(true);
        sincro.setAggiornaAsse(true);
        refreshAll();
    }

    /**
     * Ordina al metodo corrente (tempo o spazio)
     * di fittare se stesso lungo l'asse orizzontale.
     */
    public void fittaAsseOrizzontale() {
        fittaOrizzontale(true);
        sincro.setAggiornaAsse(true);
        refreshAll();

    }

    /**
     * Fitta tutte le curve selezionate dall'utente, sull'asse delle ordinate
     * e' possibile decidere se lanciare subito il refresh riempiendo l'argomento
     * dell'apposito booleano.
     */
    public void fittaVerticale(boolean refresh) {

        int i=0, j = 0;

        double min=0,max=1;

        int numTot = 1;
        if (numeroGrafici == 1) numTot = 1;
        if (numeroGrafici == 2) numTot = 2;
        if (numeroGrafici >  2) numTot = NUM_CURVE + 2;

        for (i=0; i<numTot; i++)
        {
           Grafico2D g = (Grafico2D)elencoGrafici.elementAt(i);

            for (int numeroScena = 0; numeroScena<NUM_CURVE; numeroScena++)
            {
                // grafico se sono selezionato
                if ( ( (Boolean)( (MyTableModel)table.getModel()).getValueAtBase(numeroScena, 2)).booleanValue())
                {
                   GScene s = g.getScene(numeroScena);

                    //trovo i limiti massimo e minimo totali
                   for (j=0; j<s.getNChildren(); j++)
                   {

                        if (j == 0) max = ( (Curva)s.getChild(j)).getMax();
                        if (j == 0) min = ( (Curva)s.getChild(j)).getMin();

                        if ( ( (Curva)s.getChild(j)).getMax()>max) max = ( (Curva)s.getChild(j)).getMax();
                        if ( ( (Curva)s.getChild(j)).getMin()<min) min = ( (Curva)s.getChild(j)).getMin();
                    }

                    min = min - Math.abs(max - min) * .05; //il 5% sopra e sotto (li tolgo e li metto dopo, coerentemente con le percentuali
                    max = max + Math.abs(max - min) * .05;

                    // fix di sicurezza
                    if (max == min) {
                        max = max + 1;
                        min = min - 1;
                    }

                    double sopra = ( (Double)( (MyTableModel)table.getModel()).getValueAtBase(numeroScena, 12)).doubleValue() / 100; //se va oltre, valore realeY max
                    double sotto = ( (Double)( (MyTableModel)table.getModel()).getValueAtBase(numeroScena, 11)).doubleValue() / 100; //se sta sotto, valore realeY min

                    //correggo
                    if (numeroGrafici != 1) {
                        sopra = 1;sotto = 0;}

                    double realMin = (min * sopra - max * sotto) / (sopra - sotto);
                    double realMax = (max - min + min * sopra - max * sotto) / (sopra - sotto);
                    g.setAsseY(realMin, realMax, numeroScena, false);
                    aggiornaValoriMinMax();

                } //end if
            } //for numeroCanale

        if (refresh) g.refresh();

        } //end numerografici1

    }



}
