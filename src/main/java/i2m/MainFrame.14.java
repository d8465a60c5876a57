package i2m;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasParser;
import i2m.Dialog.FftOptionDialog;
import i2m.Dialog.GraficoXYDialog;
import i2m.Dialog.IstogrammaDialog;
import i2m.Dialog.OpenSessionDialog;
import i2m.grafico.ContenitoreGrafico;
import i2m.mappa.Mappa2D;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;
import javax.swing.filechooser.FileNameExtensionFilter;

public class MainFrame extends JFrame implements WindowListener, InternalFrameListener, ActionListener, ItemListener, KeyListener, ChangeListener, PropertyChangeListener, ComponentListener{
    JButton cursore2B;
    JButton maxB;
    JButton fftB;
    JButton alarmB;
    JButton singleB;
    JButton doubleB;
    JButton multiB;
    JButton bloccaB;
    JButton oraB;
    JButton fastMoveB;
    JButton justifyB;

    JCheckBoxMenuItem cbBlocca;
    JCheckBoxMenuItem  cbMenuItemTabella;
    JCheckBoxMenuItem cbMenuXY;
    JCheckBoxMenuItem serpentelloMenuItem;
    JCheckBoxMenuItem cbFFT;
    JMenuItem opzioniFftItem;
    JMenuItem traslaItem;


    JRadioButtonMenuItem singleRbMenuItem;
    JRadioButtonMenuItem doubleRbMenuItem;
    JRadioButtonMenuItem multiRbMenuItem;
    JRadioButtonMenuItem tempoRbMenuItem;
    JRadioButtonMenuItem spazioRbMenuItem;
    JRadioButtonMenuItem menuItemIsto0;
    JRadioButtonMenuItem menuItemIsto1;
    JRadioButtonMenuItem menuItemIsto2;
    JRadioButtonMenuItem menuItemIsto3;
    JRadioButtonMenuItem menuItemIsto4;
    JRadioButtonMenuItem menuItemIsto5;
    JRadioButtonMenuItem menuItemIsto6;
    JRadioButtonMenuItem menuItemIsto7;
    JRadioButtonMenuItem menuItemIsto8;
    JRadioButtonMenuItem menuItemIsto9;
    JRadioButtonMenuItem menuItemIsto10;
    JRadioButtonMenuItem menuItemMath0;
    JRadioButtonMenuItem menuItemMath1;
    JRadioButtonMenuItem menuItemMath2;
    JRadioButtonMenuItem menuItemMath3;
    JRadioButtonMenuItem menuItemMath4;
    JRadioButtonMenuItem menuItemMath5;
    JRadioButtonMenuItem menuItemMath6;
    JRadioButtonMenuItem menuItemMath7;
    JRadioButtonMenuItem menuItemMath8;
    JRadioButtonMenuItem menuItemMath9;
    JRadioButtonMenuItem menuItemMath10;
    private Thread aperturaMonitorThread=null;
    private Thread apriFile;
    int sessioniIniziali=0;


    private int getSelectedSetMath() {
        if (menuItemMath0.isSelected()) return 0;
        if (menuItemMath1.isSelected()) return 1;
        if (menuItemMath2.isSelected()) return 2;
        if (menuItemMath3.isSelected()) return 3;
        if (menuItemMath4.isSelected()) return 4;
        if (menuItemMath5.isSelected()) return 5;
        if (menuItemMath6.isSelected()) return 6;
        if (menuItemMath7.isSelected()) return 7;
        if (menuItemMath8.isSelected()) return 8;
        if (menuItemMath9.isSelected()) return 9;
        if (menuItemMath10.isSelected()) return 10;
        return 0;
    }

    public void setModoFft(boolean attiva,boolean aggiorna){
        if (!attiva) {
            modoFft = false;
            fftSelezione=false;
            fftB.setBackground(null);
            oraB.setEnabled(true);
            spazioRbMenuItem.setEnabled(true);
            tempoRbMenuItem.setEnabled(true);
            traslaItem.setEnabled(true);
            fastMoveB.setEnabled(true);
            cbBlocca.setEnabled(true);
            bloccaB.setEnabled(true);
            justifyB.setEnabled( true);
            opzioniFftItem.setEnabled(false);
            maxB.setEnabled(true);
            alarmB.setEnabled(true);
            cursore2B.setEnabled(true);
            graficoTabbed.aggiornaLineeIntertempo();
            optionFFTDialog.setVisible(false);
        } else {
            modoFft=true;
            graficoTabbed.aggiornaLineeIntertempo();
            fftB.setBackground(new Color(0.72f,0.81f,0.89f,1));
            oraB.setEnabled(false);
            spazioRbMenuItem.setEnabled(false);
            tempoRbMenuItem.setEnabled(false);
            traslaItem.setEnabled(false);
            fastMoveB.setEnabled(false);
            cbBlocca.setEnabled(false);
            bloccaB.setEnabled(false);
            opzioniFftItem.setEnabled(true);
            justifyB.setEnabled( false);
            maxB.setEnabled(false);
            alarmB.setEnabled(false);
            cursore2B.setEnabled(false);

            optionFFTDialog.setVisible(true);
            optionFFTDialog.aggiornaValori();
            spazioRbMenuItem.setSelected(true);
            graficoTabbed.setModoSpazio(true);
            graficoTabbed.addCursore2(false);
            spazioRbMenuItem.setSelected(true);
            oraB.setBackground(new Color(0.72f,0.81f,0.89f,1));

        }
        if (aggiorna) graficoTabbed.ricalcolaTutto();
    }
    public void visualizzaOpzioniFFT(){
        optionFFTDialog.setVisible(true);
    }
    public void ricalcolaGraficiFft(){
        graficoTabbed.ricalcolaTutto();
    }


    public void mostraFftSelezione(double start, double stop,boolean mostra){
        fftSelezione=mostra;
        fftStart=start;
        fftStop=stop;
        if (!modoFft) this.cbFFT.setSelected(true);
    }
    public boolean getFftSelezione(){
        return fftSelezione;
    }
    public double getFftStart(){
        return fftStart;
    }
    public double getFftStop(){
        return fftStop;
    }
    public void setMostraSerpentello(boolean mostra){
        DanasDataStructure.getInstance().setMostraSerpentello(mostra);
        serpentelloMenuItem.setSelected(mostra);
        mappaGPS.aggiornaMostraSerpentello();
    }


    private int getSelectedSetIstogrammi() {
        if (menuItemIsto0.isSelected()) return 0;
        if (menuItemIsto1.isSelected()) return 1;
        if (menuItemIsto2.isSelected()) return 2;
        if (menuItemIsto3.isSelected()) return 3;
        if (menuItemIsto4.isSelected()) return 4;
        if (menuItemIsto5.isSelected()) return 5;
        if (menuItemIsto6.isSelected()) return 6;
        if (menuItemIsto7.isSelected()) return 7;
        if (menuItemIsto8.isSelected()) return 8;
        if (menuItemIsto9.isSelected()) return 9;
        if (menuItemIsto10.isSelected()) return 10;
        return 0;
    }
    private void aggiornaNomiSetIstogrammi(){
        menuItemIsto0.setText(Language.string("Nessuno"));
        menuItemIsto1.setText(DanasPreferences.getNomeSetIstogrammi(1));
        menuItemIsto2.setText(DanasPreferences.getNomeSetIstogrammi(2));
        menuItemIsto3.setText(DanasPreferences.getNomeSetIstogrammi(3));
        menuItemIsto4.setText(DanasPreferences.getNomeSetIstogrammi(4));
        menuItemIsto5.setText(DanasPreferences.getNomeSetIstogrammi(5));
        menuItemIsto6.setText(DanasPreferences.getNomeSetIstogrammi(6));
        menuItemIsto7.setText(DanasPreferences.getNomeSetIstogrammi(7));
        menuItemIsto8.setText(DanasPreferences.getNomeSetIstogrammi(8));
        menuItemIsto9.setText(DanasPreferences.getNomeSetIstogrammi(9));
        menuItemIsto10.setText(DanasPreferences.getNomeSetIstogrammi(10));

    }
    Mappa2D mappaGPS;

    FftOptionDialog optionFFTDialog;
    DanasDataStructure ds;
    DanasParser dp;
    ContenitoreGrafico graficoTabbed;
    GraficoXYDialog dialogXY;
    Vector <IstogrammaDialog> elencoIstogrammi = new Vector<IstogrammaDialog>();
    OpenSessionDialog d=null;

    private void aggiungiFinestraIstogramma(){
        IstogrammaDialog i = new IstogrammaDialog(this);
        i.setVisible(true);
        elencoIstogrammi.add(i);
    }

    public void chiudiTuttiIstogrammi(){
        for (int i=0;i<elencoIstogrammi.size();i++){
            if (elencoIstogrammi.get(i)!=null) elencoIstogrammi.get(i).setVisible(false);
        }
        elencoIstogrammi.clear();
    }
    public void aggiornaCurveIstogrammi(){
        for (int i=0;i<elencoIstogrammi.size();i++){
            if (elencoIstogrammi.get(i)!=null) {
                if (elencoIstogrammi.get(i).isVisible()) elencoIstogrammi.get(i).aggiornaCurve();
            }
        }
    }


    public void mostraIstogrammaSelezione(double start, double stop,boolean mostra){
        for (int i=0;i<elencoIstogrammi.size();i++){
            elencoIstogrammi.get(i).setSelezione(start,stop,mostra);
            elencoIstogrammi.get(i).aggiornaCurve();
        }
    }
    private String getStringaDescrittivaIstogrammi(){
        String s = "";
        for (int i=0;i<elencoIstogrammi.size();i++){
            IstogrammaDialog d = elencoIstogrammi.get(i);
            if (d !=null && d.isVisible()){
                s = s + d.getStringaDescrittiva() + ";";
            }
        }
        System.out.println("isto:" + s);
        return s;
    }
    private void generaIstogrammi(String s){
        System.out.println("genero:" + s);

        try {
            chiudiTuttiIstogrammi();
            if (s == null) return;
            StringTokenizer st = new StringTokenizer(s, ";");
            while (st.hasMoreTokens()) {
                String t = st.nextToken();
                IstogrammaDialog d = new IstogrammaDialog(this);
                d.setVisible(true);
                elencoIstogrammi.add(d);
                d.importaStringaDescrittiva(t);
            }

        } catch(Exception e){
            e.printStackTrace();
            System.out.println("Errore genera istogrammi");
        }

    }

    private JComboBox comboMode;
    public void aggiornaComboModo(){
        comboMode.removeAllItems();
        for (int i=1; i<21; i++ ){
            comboMode.addItem(DanasPreferences.getModoName(i));
        }
        comboMode.setSelectedIndex(modoAttuale-1);
    }
    public boolean isNomeModoEsistente(String nome){
        for (int i=1; i<21; i++ ){
            if (nome.equals((String) comboMode.getItemAt(i))) return true;
        }
        return false;
    }
    private File[] filesDaCaricare;
    private boolean modoImpostato=false;
    private boolean modoFft=false;
    private boolean fftSelezione=false;
    private boolean aperturaFilesInterrotta=false;
    private double fftStart=0;
    private double fftStop;

    private int modoAttuale=1;
    private int numeroGrafici=1;
    private long tempoApertura=0L;
    public int getModoAttuale(){return modoAttuale;}
    public void impostaModo(int modo){
        DanasPreferences.aggiornaFiltri(modoAttuale);
        setModoFft(DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.FFT, modo),false);
        if (DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.TEMPO_SPAZIO, modo)){
           oraB.setBackground(new Color(0.72f,0.81f,0.89f,1));
            tempoRbMenuItem.setSelected(false);
            spazioRbMenuItem.setSelected(true);
        } else {
            tempoRbMenuItem.setSelected(true);
            spazioRbMenuItem.setSelected(false);
            oraB.setBackground(null);
        }
        if (DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.SINGLE, modo)){
            singleRbMenuItem.setSelected(true);
            singleB.setBackground(new Color(0.72f,0.81f,0.89f,1));
            doubleB.setBackground(null);
            multiB.setBackground(null);
            numeroGrafici=1;
        }  if (DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.DOUBLLE, modo)){
            doubleRbMenuItem.setSelected(true);
            doubleB.setBackground(new Color(0.72f,0.81f,0.89f,1));
            singleB.setBackground(null);
            multiB.setBackground(null);
            numeroGrafici=2;
        }
        if (DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.MULTI, modo)){
            multiRbMenuItem.setSelected(true);
            multiB.setBackground(new Color(0.72f,0.81f,0.89f,1));
            doubleB.setBackground(null);
            singleB.setBackground(null);
            numeroGrafici=3;
        }
        SwingUtilities.invokeLater(new Runnable(){
            public void run() {
                if (DanasPreferences.getPrefXyVisibile(modoAttuale)){
                    cbMenuXY.setSelected(true);
                    mostraDialogXy();
                    dialogXY.setModoVisibile(DanasPreferences.getPrefModoXy(modoAttuale));
                } else {
                    cbMenuXY.setSelected(false);
                    mostraDialogXy();
                }
                ricalcolaChannelsDialog();
            }

        });
        DanasDataStructure.getInstance().setSimulazioneMarcieAttiva(DanasPreferences.getPreferenzaSimulazione(modo));
        aggiornaCanaliMatematici(false, false);
        controllaSpuntaCanaliSimulazioni();

        this.requestFocusInWindow();
        if (isVisible()) setVisible(true);
    }
    public void salvaModo(int modo){
        System.out.println("Modo=" + modo);

        DanasPreferences.abilitaSalvataggio(false);
        DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.FFT, modo,modoFft);

        DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.TEMPO_SPAZIO, modo, !tempoRbMenuItem.isSelected());
        DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.SINGLE, modo, singleRbMenuItem.isSelected());
        DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.DOUBLLE, modo, doubleRbMenuItem.isSelected());
        DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.MULTI, modo, multiRbMenuItem.isSelected());
        DanasPreferences.setMathName(modo, 1, ds.getMath1Name());
        DanasPreferences.setMathName(modo, 2, ds.getMath2Name());
        DanasPreferences.setPreferenzaSimulazione(DanasDataStructure.getInstance().getSimulazioneMarcieAttiva(), modo);
        if (cbMenuXY.isSelected()) {
            DanasPreferences.setPrefXyVisibile(true, modo);
            DanasPreferences.setPrefModoXy(dialogXY.getModoVisibile(), modo);
        } else {
            DanasPreferences.setPrefXyVisibile(false, modo);

        }
        graficoTabbed.salvaModo(modo);
        comboMode.removeActionListener(this);
        aggiornaComboModo();
        comboMode.addActionListener(this);
        DanasPreferences.setRiassuntoIstogrammi(modo, getStringaDescrittivaIstogrammi());
        DanasPreferences.abilitaSalvataggio(true);
    }

    public void setConfigurazioneMath(){
        switch (DanasPreferences.getConfigurazioneMathCorrente(modoAttuale)){

            case 0:menuItemMath0.setSelected(true);
                break;
            case 1:menuItemMath1.setSelected(true);
                break;
            case 2:menuItemMath2.setSelected(true);
                break;
            case 3:menuItemMath3.setSelected(true);
                break;
            case 4:menuItemMath4.setSelected(true);
                break;
            case 5:menuItemMath5.setSelected(true);
                break;
            case 6:menuItemMath6.setSelected(true);
                break;
            case 7:menuItemMath7.setSelected(true);
                break;
            case 8:menuItemMath8.setSelected(true);

                break;
            case 9:menuItemMath9.setSelected(true);
                break;

            case 10:menuItemMath10.setSelected(true);
                break;
        }
        aggiornaCanaliMatematici(true, true);
    }

      public void caricaFile(final File f) {
        this.setVisible(true);
        setEnabled(false);
        ds.setPercentualeApertura(0);
        aperturaMonitorThread = new Thread() {
            public void run() {
                monitorApertura();
            }
        };
        aperturaMonitorThread.setDaemon(true);
        aperturaMonitorThread.start();
        dp.FillDsFromFile(f);
        setEnabled(true);
        this.setVisible(true);
    }

    public void apriFile(File[] filesDownlaod){
        sessioniIniziali =DanasDataStructure.getInstance().getNSessions();
        doApriSessioni(true, filesDownlaod);
    }

    public void doApriSessioni(boolean hideFileChooser,final File[] filesDownlaod){
        int res=0;

        chiudiFinestre();


        System.out.println("Inizio Apri:" + ((System.currentTimeMillis() - DanasDataStructure.getTempoApertura()) / 1000.0) + " su Thread" + Thread.currentThread().getId());
        if (!modoImpostato){
            graficoTabbed.setModo(modoAttuale, spazioRbMenuItem.isSelected(), numeroGrafici);
            modoImpostato = true;
        }
        sessioniIniziali =0;
        filesDaCaricare = filesDownlaod;
        if (!hideFileChooser) {
            JFileChooser fileChooser = new JFileChooser();
            Action details = fileChooser.getActionMap().get("viewTypeDetails");
            details.actionPerformed(null);
            fileChooser.setMultiSelectionEnabled(true);
            fileChooser.setFileFilter(new FileNameExtensionFilter("Sessioni", "txt", "dat"));
            String s = DanasPreferences.getPrefDirectory("openSessioni");
            if (s != null) fileChooser.setCurrentDirectory(new File(s));
            res = fileChooser.showOpenDialog(this);
            DanasPreferences.setPrefDirectory("openSessioni", fileChooser.getCurrentDirectory().toString());
            if (res==JFileChooser.APPROVE_OPTION) filesDaCaricare = fileChooser.getSelectedFiles();
        }
        System.out.println("SCelto il file:" +  ((System.currentTimeMillis() - DanasDataStructure.getTempoApertura()) / 1000.0));
        tempoApertura = System.currentTimeMillis();
        if ( (res == JFileChooser.APPROVE_OPTION) || hideFileChooser ){
            sessioniIniziali =DanasDataStructure.getInstance().getNSessions();
            aperturaFilesInterrotta = false;
            apriFile = new Thread() {
                public void run() {
                    int i;
                    for (i = 0; i < filesDaCaricare.length; i++) {
                        System.out.println("Inizio operazioni su datastructure," + filesDaCaricare[i].getName() + ":" + ((System.currentTimeMillis() - DanasDataStructure.getTempoApertura()) / 1000.0));
                        DanasDataStructure.getInstance().disableNotifier();
                        eseguoConversioni(filesDaCaricare[i]);
                        if (!aperturaFilesInterrotta) {
                            caricaFile(filesDaCaricare[i]);
                            System.out.println("Terminato carica file," + filesDaCaricare[i].getName() + ":" + ((System.currentTimeMillis() - DanasDataStructure.getTempoApertura()) / 1000.0));
                        }
                    }
                    System.out.println("Inizio operazioni post apertura:" + ((System.currentTimeMillis() - DanasDataStructure.getTempoApertura()) / 1000.0));
                    eseguiOperazioniPostApertura();
                 }
            };

            apriFile.start();

            setEnabled(true);
        }
        if (!cbMenuItemTabella.isSelected()) cbMenuItemTabella.setSelected(true);
        riapriFinestre();
    }


}
