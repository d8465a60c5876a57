/*
 * A modal settings dialog for one circuit: it shows a 30-row table where each sector of the
 * circuit gets a relative sensitivity from -5 to +5, plus choices for trajectory recording and a
 * minimum GPS signal threshold. It loads the table from the circuit exported by the Mappa2D. It
 * can write those values back into that circuit and then send it to the device over a
 * DeviceConnection, or pass it to SalvaCircuitoDialog. It can also read a circuit, the recording
 * flag and the DOP threshold from the device. Transfers run on a background thread that shows a
 * waiting dialog and keeps the four buttons disabled until its finally block re-enables them on
 * the event thread. After the dialog closes, the caller reads the results through lettoDaTC,
 * getCircuitoLetto, isRegistrazioneAttiva and getDopMinima.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.Language;
import i2m.MainFrame;
import i2m.mappa.Mappa2D;
import i2m.onLine.DeviceConnection;
import i2m.traguardi.Circuit;
import i2m.traguardi.SalvaCircuitoDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * Handles all four buttons in the single actionPerformed and is built modal, so the caller's
 * setVisible(true) blocks until it is disposed.
 */
public class TCDialog extends JDialog implements ActionListener {
    private static final long serialVersionUID = 1L;
    private JButton inviaButton;
    private JButton leggiButton;
    private JButton esciButton;
    private JButton salvaButton;

    /**
     * Owner frame, reused as the parent of the save dialog.
     */
    private MainFrame padre;

    private JComboBox sensibilitaCB;
    private JComboBox DOPCB;

    private JTable tabellaSensibilita;
    /**
     * Source of both the circuit shown in the table and the sector count given to the renderer.
     */
    private Mappa2D mappaGPS;

    /**
     * The index is the sensitivity plus 5, so -5 is at 0, 0 is at 5 and +5 is at 10; the same
     * strings fill the column-1 combo editor, so every edited cell holds one of them.
     */
    private String listaSensibilitaRelativa[] = {
    "-5", "-4", "-3", "-2","-1", "0", "+1", "+2","+3","+4","+5"
    };

    /**
     * Taken from the map once at construction and handed to the renderer; after a read the
     * renderer is refreshed with a new getNSplit value instead.
     */
    private int numeroSettori = 0;
    /**
     * A new connection is made for each send or read, on the port stored in DanasPreferences, and
     * is then used by the background thread.
     */
    private DeviceConnection conn;
    /**
     * Holds the circuit passed to scriviDaTC or the one read by leggiDaTC, whichever ran last; it
     * is null until one of them runs.
     */
    private Circuit circuito;

    private DefaultCellRendererTC renderer;

    /**
     * Set true only once a read has finished, including its first disconnect, and that triggers
     * the automatic close of the dialog.
     */
    private boolean letturaEffettuata = false;
    /**
     * Written only by leggiDaTC; sending uses the combo box selection instead.
     */
    private boolean registrazioneAttiva = false;

    /**
     * Created inside the send thread and handed to inviaCircuito, so it is a field that the
     * event-thread Runnables can reach.
     */
    JProgressBar progressBarInvio;

    /**
     * DOP threshold, expected to be 10, 20, 50, 100 or 200; it comes from the constructor and is
     * overwritten by a read, while a send uses its own local copy and leaves this field unchanged.
     */
    int DopMinima = 20;


    /**
     * Builds the whole layout; registrare selects combo index 0 or 1, dop preselects the signal
     * combo, and the last step loads the table from the map's current circuit.
     */
    public TCDialog(MainFrame owner,Mappa2D mappa,boolean registrare,int dop) {
        super(owner, Language.string("Setting TC"), true);
        padre = owner;
        mappaGPS = mappa;
        numeroSettori = mappaGPS.getNSplit();
        DopMinima= dop;

        JPanel pannelloBottoni = new JPanel();

        // TASTO INVIO
        inviaButton = new JButton(Language.string("Invia a TC"));
        inviaButton.addActionListener(this);
        // TASTO LEGGI
        leggiButton = new JButton(Language.string("Leggi da TC"));
        leggiButton.addActionListener(this);
        // TASTO ESCI
        esciButton = new JButton(Language.string("Esci"));
        esciButton.addActionListener(this);
        // TASTO SALVA
        salvaButton = new JButton(Language.string("Salva circuito"));
        salvaButton.addActionListener(this);

        pannelloBottoni.add(leggiButton);
        pannelloBottoni.add(inviaButton);
        pannelloBottoni.add(salvaButton);
        pannelloBottoni.add(esciButton);
        pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

        // Fixed model of 30 rows; column 0 holds sector labels running from one split to the next,
        // and column 1 holds the sensitivity as a string, starting at "0".
        class tableModelTC extends AbstractTableModel {
            private static final long serialVersionUID = 1L;
            private String[] columnNames = { Language.string("Settore"), Language.string("Sensibilità relativa") };
            private Object[][] stiliMappa1 = {
                    { "Settore1:     (Traguardo-Split1)", "0" },
                    { "Settore2:       (Split1-Split2)", "0" },
                    { "Settore3:       (Split2-Split3)", "0" },
                    { "Settore4:       (Split3-Split4)", "0" },
                    { "Settore5:       (Split4-Split5)", "0" },
                    { "Settore6:       (Split5-Split6)", "0" },
                    { "Settore7:       (Split6-Split7)", "0" },
                    { "Settore8:       (Split7-Split8)", "0" },
                    { "Settore9:       (Split8-Split9)", "0" },
                    { "Settore10:       (Split9-Split10)", "0" },
                    { "Settore11:       (Split10-Split11)", "0" },
                    { "Settore12:       (Split11-Split12)", "0" },
                    { "Settore13:       (Split12-Split13)", "0" },
                    { "Settore14:       (Split13-Split14)", "0" },
                    { "Settore15:       (Split14-Split15)", "0" },
                    { "Settore16:       (Split15-Split16)", "0" },
                    { "Settore17:       (Split16-Split17)", "0" },
                    { "Settore18:       (Split17-Split18)", "0" },
                    { "Settore19:       (Split18-Split19)", "0" },
                    { "Settore20:       (Split19-Split20)", "0" },
                    { "Settore21:       (Split20-Split21)", "0" },
                    { "Settore22:       (Split21-Split22)", "0" },
                    { "Settore23:       (Split22-Split23)", "0" },
                    { "Settore24:       (Split23-Split24)", "0" },
                    { "Settore25:       (Split24-Split25)", "0" },
                    { "Settore26:       (Split25-Split26)", "0" },
                    { "Settore27:       (Split26-Split27)", "0" },
                    { "Settore28:       (Split27-Split28)", "0" },
                    { "Settore29:       (Split28-Split29)", "0" },
                    { "Settore30:       (Split29-Split30)", "0" },

            };

            @Override
            public int getColumnCount() {
                return columnNames.length;
            }

            @Override
            public int getRowCount() {
                return stiliMappa1.length;
            }

            @Override
            public String getColumnName(int col) {
                return columnNames[col];
            }

            @Override
            public Object getValueAt(int row, int col) {
                return stiliMappa1[row][col];
            }

            /**
             * Both columns report String because row 0 holds strings; JTable has no default
             * renderer for String, so its lookup falls back to the Object.class renderer set
             * below.
             */
            @Override
            public Class<? extends Object> getColumnClass(int c) {
                return getValueAt(0, c).getClass();
            }

            /**
             * Only the sensitivity column can be edited; the sector labels stay fixed.
             */
            @Override
            public boolean isCellEditable(int row, int col) {
                if (col == 0)
                    return false;
                else
                    return true;
            }

            /**
             * Stores whatever value it receives; the send and save paths cast column 1 back to
             * String, which holds because the combo editor supplies only strings.
             */
            @Override
            public void setValueAt(Object value, int row, int col) {
                    stiliMappa1[row][col] = value;
                    fireTableCellUpdated(row, col);
                }

        }

        tabellaSensibilita = new JTable(new tableModelTC());

        tabellaSensibilita.getTableHeader().setReorderingAllowed(false);
        tabellaSensibilita.setFillsViewportHeight(true);
        tabellaSensibilita.setSelectionBackground(Color.WHITE);
        tabellaSensibilita.setRowHeight(18);

        // Renderer for every cell, given the sector count from the map.
        renderer = new DefaultCellRendererTC(true, numeroSettori);
        tabellaSensibilita.setDefaultRenderer(Object.class, renderer);

        tabellaSensibilita.setBorder(BorderFactory.createLineBorder(Color.black));
        tabellaSensibilita.getTableHeader().setBorder(BorderFactory.createLineBorder(Color.black));
        tabellaSensibilita.setPreferredScrollableViewportSize(new Dimension(50, 50));
        tabellaSensibilita.setFillsViewportHeight(true);

        JScrollPane scrollPane = new JScrollPane(tabellaSensibilita);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // A combo editor on column 1 limits input to the eleven values, so the parsing in
        // actionPerformed always gets a signed integer string.
        TableColumn colonna = tabellaSensibilita.getColumnModel().getColumn(1);
        JComboBox comboBox = new JComboBox(listaSensibilitaRelativa);
        colonna.setCellEditor(new DefaultCellEditor(comboBox));

        JPanel sceltaSensibilitaPanel = new JPanel();
        sceltaSensibilitaPanel.setLayout(new BoxLayout(sceltaSensibilitaPanel,BoxLayout.X_AXIS));
        JLabel message1Label = new JLabel(Language.string("Reegistrazione delle traiettorie:"));

        // Index 0 means recording on; scriviDaTC turns the selected index into the boolean it
        // sends.
        String listaSensibilita[] = { "Registrazione Attiva","Registrazione NON attiva"};
        sensibilitaCB = new JComboBox(listaSensibilita);
        sensibilitaCB.setMinimumSize(new Dimension(190,20));
        sensibilitaCB.setPreferredSize(new Dimension(190,20));
        sensibilitaCB.setMaximumSize(new Dimension(190,20));
        if (registrare)
            sensibilitaCB.setSelectedIndex(0);
        else
            sensibilitaCB.setSelectedIndex(1);

        sceltaSensibilitaPanel.add(Box.createRigidArea(new Dimension(10, 40)));
        sceltaSensibilitaPanel.add(message1Label);
        sceltaSensibilitaPanel.add(Box.createRigidArea(new Dimension(45, 0)));
        sceltaSensibilitaPanel.add(sensibilitaCB);

        sceltaSensibilitaPanel.setAlignmentX(CENTER_ALIGNMENT);

        JPanel sceltaDOP = new JPanel();
        sceltaDOP.setLayout(new BoxLayout(sceltaDOP,BoxLayout.X_AXIS));
        JLabel message2Label = new JLabel(Language.string("Potenza minima segnale GPS:"));

        // Index i stands for DOP threshold 10, 20, 50, 100 or 200 in that order; the same mapping
        // is used in the constructor, in the send and in the read.
        String listaDOP[] = { "Ideale","Eccellente","Buona","Moderata","Debole"};
        DOPCB = new JComboBox(listaDOP);
        DOPCB.setMinimumSize(new Dimension(190,20));
        DOPCB.setPreferredSize(new Dimension(190,20));
        DOPCB.setMaximumSize(new Dimension(190,20));
        // This default is replaced straight away by the switch below.
        DOPCB.setSelectedIndex(1);

        sceltaDOP.add(Box.createRigidArea(new Dimension(10, 40)));
        sceltaDOP.add(message2Label);
        sceltaDOP.add(Box.createRigidArea(new Dimension(50, 0)));
        sceltaDOP.add(DOPCB);
        sceltaDOP.setAlignmentX(CENTER_ALIGNMENT);
        // Maps the threshold to a combo index; any value outside the five known ones selects index
        // 4, for example dop=30 shows "Debole".
        switch (DopMinima){
        case 10:
            DOPCB.setSelectedIndex(0);
            break;
        case 20:
            DOPCB.setSelectedIndex(1);
            break;
        case 50:
            DOPCB.setSelectedIndex(2);
            break;
        case 100:
            DOPCB.setSelectedIndex(3);
            break;
        case 200:
            DOPCB.setSelectedIndex(4);
            break;
        default:
            DOPCB.setSelectedIndex(4);
            break;
        }


        JPanel pannelloOpzioni = new JPanel();

        pannelloOpzioni.setLayout(new BoxLayout(pannelloOpzioni,BoxLayout.Y_AXIS));

        pannelloOpzioni.add(sceltaDOP);
        pannelloOpzioni.add(Box.createRigidArea(new Dimension(5, 0)));
        pannelloOpzioni.add(sceltaSensibilitaPanel);

        JPanel pannelloSotto = new JPanel(new BorderLayout());
        pannelloSotto.add(pannelloOpzioni, BorderLayout.NORTH);
        pannelloSotto.add(Box.createRigidArea(new Dimension(0, 0)), BorderLayout.CENTER);
        pannelloSotto.add(pannelloBottoni, BorderLayout.SOUTH);

        JPanel pannelloPrincipale = new JPanel(new BorderLayout());
        JPanel pannelloMessaggio = new JPanel();
        pannelloMessaggio.setLayout(new BoxLayout(pannelloMessaggio,BoxLayout.Y_AXIS));
        JLabel messageLabel = new JLabel(
                Language.string("Segliere la sensibilità desiderata per ciascun settore del tracciato."));
        messageLabel.setAlignmentX(CENTER_ALIGNMENT);
        pannelloMessaggio.add(Box.createRigidArea(new Dimension(0, 10)));
        pannelloMessaggio.add(messageLabel);
        pannelloMessaggio.add(Box.createRigidArea(new Dimension(0, 10)));
        pannelloPrincipale.add(pannelloMessaggio,BorderLayout.NORTH);

        JPanel pannelloCentrale = new JPanel();
        pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale,BoxLayout.Y_AXIS));
        JPanel pannelloScelte = new JPanel();
        pannelloScelte.setLayout(new BoxLayout(pannelloScelte,BoxLayout.Y_AXIS));

        pannelloCentrale.add(Box.createRigidArea(new Dimension(30,0)));
        pannelloCentrale.add(tabellaSensibilita.getTableHeader());
        pannelloCentrale.add(scrollPane);

        pannelloPrincipale.add(Box.createRigidArea(new Dimension(40, 40)), BorderLayout.EAST);
        pannelloPrincipale.add(Box.createRigidArea(new Dimension(40, 40)), BorderLayout.WEST);
        pannelloPrincipale.add(pannelloCentrale, BorderLayout.CENTER);
        pannelloPrincipale.add(pannelloSotto, BorderLayout.SOUTH);

        this.setContentPane(pannelloPrincipale);

        // Fixed size that cannot be changed; the 30 rows are reached through the scroll bar, which
        // is always shown.
        this.setSize(new Dimension(500, 380));
        this.setResizable(false);

        // Fills column 1 from the map's circuit, so the dialog opens showing the current
        // sensitivities.
        aggiornaTabella();

    }

    /**
     * Copies the sensitivity of each crossing i into row i, turning the value into a string
     * through listaSensibilitaRelativa[sens + 5]; for example sens=-2 gives index 3, which is
     * "-2". This needs sensitivities between -5 and +5 and no more crossings than the model's 30
     * rows. With no circuit the count is -1, so the loop does not run and the rows keep their old
     * values.
     */
    public void aggiornaTabella() {
        Circuit circuito = mappaGPS.esportaTraguardi();
        int numeroAttraversamenti;
        if (circuito != null)
            numeroAttraversamenti = circuito.numeroAttraversamenti();
        else
            numeroAttraversamenti = -1;
        // Rows past the last crossing are left as they were.
        for (int i = 0; i < numeroAttraversamenti; i++) {
            int sens = circuito.getAttraversamento(i).getSensibilita();
            tabellaSensibilita.setValueAt(listaSensibilitaRelativa[sens + 5], i, 1);
        }
        repaint();
    }

    /**
     * Turns all four buttons on or off together, Exit included, so the dialog cannot be closed or
     * sent a second request while a transfer is running.
     */
    public void abilitaTasti(boolean abilita){
        inviaButton.setEnabled(abilita);
        leggiButton.setEnabled(abilita);
        esciButton.setEnabled(abilita);
        salvaButton.setEnabled(abilita);
    }

    /**
     * Sends c to the device on a background thread so the event thread stays free; the buttons are
     * disabled and the connection is created before the thread starts, and the thread's finally
     * block enables the buttons again.
     */
    private void scriviDaTC(Circuit c){

        abilitaTasti(false);

        circuito=c;
        conn      = new DeviceConnection(DanasPreferences.getPrefCom());

        System.out.println("apro connessione su porta "+DanasPreferences.getPrefCom());

        new Thread() {
            @Override
            public void run() {
                // A waiting dialog that is not modal; it is built on the worker thread, but
                // packing and showing it are passed to the event thread.
                JDialog f1= new JDialog(TCDialog.this,Language.string("ATTENZIONE!"));

                URL ImgUrl = getClass().getResource("/pix/icon_warning.png");

                JPanel panel= new JPanel();
                panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
                panel.add(new JLabel("      "));
                panel.add(new JLabel(new ImageIcon(ImgUrl)));
                panel.add(new JLabel("      "));
                panel.add(new JLabel("<html>"+Language.string("Invio impostazioni in corso")+".<br>"+Language.string("L'operazione potrebbe richiedere qualche minuto")+"<br></html>"));
                panel.add(new JLabel("      "));

                JPanel pannelloCentrale = new JPanel();
                pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale,BoxLayout.Y_AXIS));
                f1.setContentPane(pannelloCentrale);
                pannelloCentrale.add(new JLabel("    "));
                pannelloCentrale.add(panel);
                pannelloCentrale.add(new JLabel("    "));
                progressBarInvio = new JProgressBar(0, 100);
                progressBarInvio.setIndeterminate(true);
                progressBarInvio.setMaximumSize(new Dimension(330,40));
                pannelloCentrale.add(progressBarInvio);
                pannelloCentrale.add(new JLabel("    "));
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        f1.pack();
                        f1.setLocationRelativeTo(null);
                        f1.setAlwaysOnTop(true);
                        f1.setVisible(true);
                        f1.setResizable(false);
                    }
                });
                boolean attivaRegistrazione;
                // This local copy hides the field; it stays at 50 if the combo index is not
                // between 0 and 4.
                int DopMinima=50;

                try{

                    // A failed connection throws straight into the catch block, so nothing is
                    // sent.
                    conn.connect(4);
                    SwingUtilities.invokeLater(new Runnable() { public void run() { setVisible(true); } });
                    // Index 0 of the recording combo is sent as true, and any other index as
                    // false.
                    if (sensibilitaCB.getSelectedIndex()==0)
                        attivaRegistrazione = true;
                    else
                        attivaRegistrazione = false;
                    switch (DOPCB.getSelectedIndex()){
                    case 0:
                        DopMinima=10;
                        break;
                    case 1:
                        DopMinima=20;
                        break;
                    case 2:
                        DopMinima=50;
                        break;
                    case 3:
                        DopMinima=100;
                        break;
                    case 4:
                        DopMinima=200;
                        break;
                    }
                    // Switches the bar from indeterminate to determinate before inviaCircuito gets
                    // it to report progress.
                    SwingUtilities.invokeLater(new Runnable() { public void run() { progressBarInvio.setIndeterminate(false); } });
                    conn.inviaCircuito(circuito, attivaRegistrazione, DopMinima, progressBarInvio);
                    conn.setDownloadProgress(100);
                    SwingUtilities.invokeLater(new Runnable() { public void run() { f1.setVisible(false); } });
                    // First disconnect on success; the finally block disconnects again, and that
                    // second attempt has its own IOException handler.
                    conn.disconnectTc();
                    System.out.println("disconnesso");


                }catch (Exception e){
                    // On any exception this hides the waiting dialog and shows the error on the
                    // event thread; the return still lets the finally block run.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            f1.setVisible(false);
                            e.printStackTrace();
                            JOptionPane.showMessageDialog(
                                    TCDialog.this,
                                    Language.string("Errore di connessione: impossibile creare la connessione"),
                                    Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
                            TCDialog.this.requestFocus();
                        }
                    });
                    return;

                }finally{
                    // Runs on success and on failure; Runnables passed to invokeLater run in the
                    // order queued, so the waiting dialog is hidden before the buttons come back
                    // on.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            f1.setVisible(false);
                            setVisible(true);
                        }
                    });
                    System.out.println("finita la connessione");
                    // Second disconnect; an IOException here is only logged so that the buttons
                    // are still re-enabled.
                    try {conn.disconnectTc();} catch (IOException e) {System.out.println("Doppia sconnessione...");e.printStackTrace();}
                    SwingUtilities.invokeLater(new Runnable() { public void run() { abilitaTasti(true); } });
                }

            }

        }.start();

        // These run as soon as the thread starts, not when the transfer ends.
        requestFocus();

        setVisible(true);

    }

    /**
     * Disposes the dialog; the read path calls it after a successful read so the caller's modal
     * setVisible returns.
     */
    public void chiudi() {
        dispose();
    }



    /**
     * True only after leggiDaTC has finished without an exception; the caller uses it to decide
     * whether to use the values read.
     */
    public boolean lettoDaTC(){
        return letturaEffettuata;
    }

    /**
     * After a send this returns the circuit that was sent, so it means "read from device" only
     * when lettoDaTC is true.
     */
    public Circuit getCircuitoLetto(){
        return circuito;
    }

    public boolean isRegistrazioneAttiva(){
        return registrazioneAttiva;
    }

    /**
     * The threshold read from the device after a read, otherwise the value given to the
     * constructor; the combo selection is not reflected here.
     */
    public int getDopMinima(){
        return DopMinima;
    }

    /**
     * Same background-thread pattern as scriviDaTC, but it fills circuito, registrazioneAttiva and
     * DopMinima from the device and closes the dialog when it succeeds.
     */
    private void leggiDaTC() {

        abilitaTasti(false);
        this.mappaGPS.mostraVersi(false);
        conn      = new DeviceConnection(DanasPreferences.getPrefCom());

        System.out.println("apro connessione su porta "+DanasPreferences.getPrefCom());

        new Thread() {
            @Override
            public void run() {
                JDialog f1= new JDialog(TCDialog.this,Language.string("ATTENZIONE!"));

                URL ImgUrl = getClass().getResource("/pix/icon_warning.png");

                JButton image= new JButton(new ImageIcon(ImgUrl));

                JPanel panel= new JPanel();
                panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
                panel.add(new JLabel("      "));
                panel.add(new JLabel(new ImageIcon(ImgUrl)));
                panel.add(new JLabel("      "));
                panel.add(new JLabel("<html>"+Language.string("Il sistema sta verificando le porte COM disponibili")+".<br>"+Language.string("L'operazione potrebbe richiedere qualche minuto")+"<br></html>"));
                panel.add(new JLabel("      "));

                JPanel pannelloCentrale = new JPanel();
                pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale,BoxLayout.Y_AXIS));
                f1.setContentPane(pannelloCentrale);
                pannelloCentrale.add(new JLabel("    "));
                pannelloCentrale.add(panel);
                pannelloCentrale.add(new JLabel("    "));
                JProgressBar progressBar = new JProgressBar(0, 100);
                progressBar.setIndeterminate(true);
                progressBar.setMaximumSize(new Dimension(330,40));
                pannelloCentrale.add(progressBar);
                pannelloCentrale.add(new JLabel("    "));
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        f1.pack();
                        f1.setLocationRelativeTo(null);
                        f1.setAlwaysOnTop(true);
                        f1.setVisible(true);
                        f1.setResizable(false);
                    }
                });

                try{

                    // Unlike the send, the waiting dialog is hidden right after connecting, before
                    // the circuit is read.
                    conn.connect(4);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            f1.setVisible(false);
                            setVisible(true);
                        }
                    });
                    // Assigned on the worker thread; the caller reads it only after the dialog has
                    // been disposed.
                    circuito = conn.LeggiCircuito();
                    if (conn.isRegistrazioneAttiva())
                        registrazioneAttiva = true;
                    else
                        registrazioneAttiva = false;
                    System.out.printf("registrazione attiva="+ conn.isRegistrazioneAttiva());

                    // The device value is stored in the field and then shown in the combo on the
                    // event thread, using the same mapping as the constructor with index 4 for
                    // unknown values.
                    DopMinima = conn.getDopMinima();
                    System.out.println("letta DOP="+DopMinima);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            switch (DopMinima){
                            case 10:
                                DOPCB.setSelectedIndex(0);
                                break;
                            case 20:
                                DOPCB.setSelectedIndex(1);
                                break;
                            case 50:
                                DOPCB.setSelectedIndex(2);
                                break;
                            case 100:
                                DOPCB.setSelectedIndex(3);
                                break;
                            case 200:
                                DOPCB.setSelectedIndex(4);
                                break;
                            default:
                                DOPCB.setSelectedIndex(4);
                                break;
                            }
                        }
                    });

                    // First disconnect; the finally block tries again and catches the IOException
                    // that may follow.
                    conn.disconnectTc();
                    System.out.println("disconnesso");
                    // Set only after every step above has succeeded, so any exception leaves it
                    // false and the dialog stays open.
                    letturaEffettuata = true;




                }catch (Exception e){
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            f1.setVisible(false);
                            e.printStackTrace();
                            JOptionPane.showMessageDialog(
                                    TCDialog.this,
                                    Language.string("Errore di connessione: impossibile creare la connessione"),
                                    Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
                            TCDialog.this.requestFocus();
                        }
                    });
                    return;

                }finally{
                    // Hides the waiting dialog and, if the read worked, disposes this dialog; when
                    // it failed, the dialog stays up after the error message.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            f1.setVisible(false);
                            setVisible(true);
                            if (letturaEffettuata)
                                chiudi();
                        }
                    });
                    System.out.println("finita la connessione");
                    try {conn.disconnectTc();} catch (IOException e) {System.out.println("Doppia sconnessione...");e.printStackTrace();}
                    // Refreshes the renderer's sector count and reloads the table from the map's
                    // circuit, not from the circuit just read.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            abilitaTasti(true);
                            renderer.setNumeroSettori(mappaGPS.getNSplit());
                            aggiornaTabella();
                        }
                    });
                }

            }

        }.start();

        requestFocus();

        setVisible(true);

    }


    /**
     * Checks the event source against each button in turn; the checks are separate ifs, but only
     * one source can match.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == esciButton)
            dispose();
        // Writes the table back into the map's circuit before sending; for example "+3" has its
        // plus sign removed and becomes 3, and "-2" is parsed as it is. With no circuit the loop
        // does not run and scriviDaTC is still called with null.
        if (evt.getSource() == inviaButton) {
            Circuit circuito = mappaGPS.esportaTraguardi();
            int numeroAttraversamenti = 0;
            if (circuito != null)
                numeroAttraversamenti = circuito.numeroAttraversamenti();
            for (int i = 0; i < numeroAttraversamenti; i++) {
                String s = (String) tabellaSensibilita.getValueAt(i, 1);
                if (s.startsWith("+"))
                    s = s.substring(1);
                circuito.getAttraversamento(i).setSensibilita(Integer.valueOf(s));
            }
            scriviDaTC(circuito);
        }
        // The buttons are disabled here and again inside leggiDaTC; the read runs on its own
        // thread.
        if (evt.getSource() == leggiButton){
            abilitaTasti(false);
            leggiDaTC();
            }
        // Copies the table into the circuit the same way as the send path, then opens the save
        // dialog with it; with no circuit it returns without opening anything.
        if (evt.getSource() == salvaButton){
            Circuit circuito = mappaGPS.esportaTraguardi();
            if (circuito==null){
                return;
            }
            else{
                int numeroAttraversamenti = circuito.numeroAttraversamenti();
                for (int i = 0; i < numeroAttraversamenti; i++) {
                    String s = (String) tabellaSensibilita.getValueAt(i, 1);
                    if (s.startsWith("+"))
                        s = s.substring(1);
                    circuito.getAttraversamento(i).setSensibilita(Integer.valueOf(s));
                }
                // The save dialog gets the owner frame as its parent and the circuit with its
                // updated sensitivities.
                SalvaCircuitoDialog d = new SalvaCircuitoDialog(padre,circuito);
                d.setLocationRelativeTo(null);
                d.setVisible(true);
            }
        }
    }

    public static void main(String args[]) {
    }

}
