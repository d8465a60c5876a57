/*
 * A modal dialog that lists the session summaries read from a serial device and lets the user
 * filter them and pick which ones to download. The constructor builds the interface, fills the
 * circuit combo box from defaultCircuits.cir, then asks the DeviceConnection for a summary file
 * and parses each "$SESSIONE" line into a RiassuntoSessione. Each parsed session also gets a
 * circuit name by matching its coordinates against the same circuit file. The full list and the
 * filtered list shown in the JList are two models kept in step by filtra(). The download buttons
 * hand the selection to the connection, and a daemon thread polls its progress until the dialog is
 * disposed.
 */
package i2m.onLine;

import i2m.Language;
import i2m.RiassuntoSessione;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Questa finestra permette di vedere una lista delle sessioni riportate in una seriale (no USB MassStorage) e di
 * selezionare quelle che si vogliono scaricare
 * 
 */
public class PreviewSession extends JDialog implements ListSelectionListener, ActionListener {

    private static final long serialVersionUID = 1L;

    // Tutti gli elementi necessari per comporre l'interfaccia grafica
    JButton aggiornaB, caricaB, caricaTutteB, esciB;
    /**
     * When ticked, this enables distanzaTF and keeps only sessions whose list position is above
     * the typed value.
     */
    private JCheckBox filtroKmCB;
    private JCheckBox filtroGpsCB;
    /**
     * Holds the position threshold read by filtra(); it starts at 0 and is disabled until
     * filtroKmCB is ticked.
     */
    private JFormattedTextField distanzaTF;
    private JCheckBox filtroNomeCB;

    /**
     * Filled by caricaCircuiti() with the name field of every "t" line of the circuit file, in
     * file order.
     */
    private JComboBox circuitoCB;

    /**
     * Always shows sessioniFiltrateLM, so selected indices refer to positions in the filtered
     * model, not in sessioniLM.
     */
    private JList listSessioni;
    private DefaultListModel sessioniLM; // raccolta di tutte le sessioni
    private DefaultListModel sessioniFiltrateLM; // raccolta di tutte le sessioni che dopo l'applicazione dei filtri
    // risultano valide
    private JScrollPane listScroller;

    /**
     * Read by callers through isDownloadEseguito(); set to true by monitorDownload() and to false
     * by the exit button.
     */
    private boolean downloadEseguito = false;
    /**
     * Source of the summary file and of the download, plus the device-type flag that chooses which
     * parser runs.
     */
    private DeviceConnection conn;

    /**
     * Holds the thread that runs monitorDownload(); monitorDownload() resets it to null when it
     * finishes.
     */
    private Thread downloadMonitorThread = null;

    private String nomeFile; // dove salvare il file dopo il download

    public PreviewSession(Frame owner, String f, DeviceConnection con) {
        super(owner, Language.string("Anteprima"), true);

        nomeFile = f;
        conn = con;

        // costruisco le due liste
        sessioniLM = new DefaultListModel();
        sessioniLM.clear();
        sessioniFiltrateLM = new DefaultListModel();
        sessioniFiltrateLM.clear();
        // The interface must exist first, because caricaCircuiti() fills circuitoCB and
        // convertiRiassunto() fills and selects in listSessioni.
        costruisciInterfaccia();

        caricaCircuiti();
        System.out.println("apro finestra preview");
        // The summary is fetched synchronously here, so the dialog is not returned until the
        // device has answered.
        File fileRiassunto = conn.downloadRiassunto();
        System.out.println("Caricato riassunto");

        // If parsing fails partway, the error is only printed and the dialog opens with whatever
        // sessions were read before the failure.
        try {
            convertiRiassunto(fileRiassunto);
        } catch (IOException e) {
            e.printStackTrace();
        }

        setResizable(false);
    }

    private void costruisciInterfaccia() {
        JPanel pannelloPrincipale = new JPanel(new BorderLayout());
        setContentPane(pannelloPrincipale);

        // creo i bottoni in basso
        aggiornaB = new JButton(Language.string("Filtra"));
        aggiornaB.addActionListener(this);

        caricaB = new JButton(Language.string("Apri selezionate"));
        caricaB.addActionListener(this);

        caricaTutteB = new JButton(Language.string("Apri tutte"));
        caricaTutteB.addActionListener(this);

        esciB = new JButton(Language.string("Esci"));
        esciB.addActionListener(this);

        JPanel pannelloBottoni = new JPanel();
        pannelloBottoni.add(aggiornaB);
        pannelloBottoni.add(caricaB);
        pannelloBottoni.add(caricaTutteB);
        pannelloBottoni.add(esciB);
        pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED));
        pannelloPrincipale.add(pannelloBottoni, "South");

        // creo l'elenco a sinistra
        JPanel pannelloSinistro = new JPanel();
        pannelloSinistro.setLayout(new BoxLayout(pannelloSinistro, BoxLayout.Y_AXIS));

        JPanel filtriPanel = new JPanel();
        filtriPanel.setLayout(new BoxLayout(filtriPanel, BoxLayout.Y_AXIS));

        JLabel filtroLabel = new JLabel(Language.string("  Filtri: "));

        JPanel panelDistanza = new JPanel();
        panelDistanza.setLayout(new BoxLayout(panelDistanza, BoxLayout.X_AXIS));
        filtroKmCB = new JCheckBox(Language.string("Solo le sessioni con indice > "));
        filtroKmCB.addActionListener(this);
        filtroKmCB.setSelected(false);

        // Grouping is off and fractions are dropped, so the field's value turns into a plain digit
        // string that filtra() can pass to Integer.valueOf.
        NumberFormat KmFormat = NumberFormat.getNumberInstance(Locale.US);
        KmFormat.setMaximumIntegerDigits(10);
        KmFormat.setMaximumFractionDigits(0);
        KmFormat.setGroupingUsed(false);
        distanzaTF = new JFormattedTextField(KmFormat);
        distanzaTF.setHorizontalAlignment(JTextField.TRAILING);
        distanzaTF.setMaximumSize(new Dimension(80, 20));
        distanzaTF.setPreferredSize(new Dimension(80, 20));
        distanzaTF.setValue(0);
        distanzaTF.setEnabled(false);
        panelDistanza.add(filtroKmCB);
        panelDistanza.add(Box.createRigidArea(new Dimension(63, 20)));
        panelDistanza.add(distanzaTF);
        panelDistanza.add(Box.createRigidArea(new Dimension(10, 20)));

        panelDistanza.setAlignmentX(Component.LEFT_ALIGNMENT);

        filtroGpsCB = new JCheckBox(Language.string("Solo se GPS valido"));

        filtroNomeCB = new JCheckBox(Language.string("Solo se circuito =      "));

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        String[] listaCircuiti = new String[0];
        circuitoCB = new JComboBox(listaCircuiti);
        circuitoCB.setMaximumSize(new Dimension(90, 20));

        filtroLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        filtroGpsCB.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        filtriPanel.setAlignmentX(Component.RIGHT_ALIGNMENT);

        panel.add(filtroNomeCB);
        panel.add(Box.createRigidArea(new Dimension(100, 20)));
        panel.add(circuitoCB);

        filtriPanel.add(filtroLabel);
        filtriPanel.add(panelDistanza);
        filtriPanel.add(filtroGpsCB);
        filtriPanel.add(panel);

        filtriPanel.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED));
        filtriPanel.setAlignmentX(Component.RIGHT_ALIGNMENT);

        // The list is bound to the filtered model, which at this point is still empty;
        // convertiRiassunto() fills it later.
        listSessioni = new JList(sessioniFiltrateLM);
        listSessioni.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        listSessioni.setLayoutOrientation(JList.VERTICAL);
        listSessioni.setSelectedIndex(0);
        listSessioni.setPreferredSize(new Dimension(90, 8000));
        listSessioni.addListSelectionListener(this);
        listScroller = new JScrollPane(listSessioni);
        listScroller.setPreferredSize(new Dimension(90, 190));
        listScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        listScroller.setAlignmentX(Component.LEFT_ALIGNMENT);

        pannelloSinistro.add(listScroller);
        pannelloPrincipale.add(pannelloSinistro, "West");
        pannelloPrincipale.add(pannelloSinistro, "North");
        pannelloPrincipale.add(filtriPanel, "Center");

        pack();
    }

    /**
     * Runs on the daemon thread started by actionPerformed and polls the connection every 500 ms.
     * The loop stops on cancel, when progress reaches 100, or when the connection reports -1.
     * After any end that was not a cancel, downloadEseguito becomes true, whether progress stopped
     * at 100 or at -1. In every case the dialog is disposed at the end.
     */
    private void monitorDownload() {
        // The dialog is disabled while polling so that no second download can be started from its
        // buttons.
        setEnabled(false);
        ProgressMonitor mon = new ProgressMonitor(this, Language.string("Scaricamento dati in corso"), "", 0, 100);
        while (!mon.isCanceled() && (conn.getDownloadProgress() != -1 && conn.getDownloadProgress() < 100)) {
            mon.setProgress(conn.getDownloadProgress());
            mon.setNote(Language.string("Completato: ") + conn.getDownloadProgress() + "%");
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        if (mon.isCanceled()) {
            System.out.println("Premuto annulla");
            // On cancel the connection is told to stop, and downloadEseguito keeps its previous
            // value.
            conn.stopDownloading();
            JOptionPane.showMessageDialog(this, Language.string("Download dati annullato"), "Download",
                    JOptionPane.INFORMATION_MESSAGE);
        } else {
            mon.setProgress(100);
            downloadEseguito = true;
            // Progress -1 ends the loop the same way as 100, so this check chooses between the
            // error message and the completion message.
            if (conn.getDownloadProgress() == -1) {
                JOptionPane.showMessageDialog(this, Language
                        .string("Il sistema remoto non risponde," + "controllare la connessione"), Language
                        .string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
            } else
                JOptionPane.showMessageDialog(this, Language.string("Download dati completato"), "Download",
                        JOptionPane.INFORMATION_MESSAGE);
        }
        setEnabled(true);
        requestFocus();
        downloadMonitorThread = null;
        this.dispose();
    }

    /**
     * Reads ./defaultCircuits.cir from the working directory, so the result depends on where the
     * program was started. Only lines starting with "t" are used, and their third comma field
     * becomes a combo entry. If the file cannot be opened, the combo is left as it was and the
     * error is printed.
     */
    public void caricaCircuiti() {
        // apro il file dei circuiti

        String line;
        int indice = 0;

        try {

            File f = new File("./defaultCircuits.cir");

            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
            circuitoCB.removeAllItems();

            while ((line = in.readLine()) != null) {
                String[] temp = line.split(",");
                if (line.startsWith("t")) {
                    circuitoCB.insertItemAt(temp[2], indice);
                    // The count is at least 1 right after an insert, so the first circuit ends up
                    // selected.
                    if (circuitoCB.getItemCount() != 0)
                        circuitoCB.setSelectedIndex(0);
                    indice++;
                }
            }

            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            System.out.println("Non sono riuscito ad aprire il buffer di lettura sul file dei circuiti");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Splits a value in thousandths into a zero-padded whole part and a three-digit remainder: for
     * example 12345678 gives interi 12345 and decimali 678, which prints as "012345.678".
     */
    public String stampaOra(int valore) {
        int dato = valore;
        int decimali = 0;
        int interi = valore / 1000;

        decimali = dato - (interi) * 1000;
        String s = String.format("%06d.%03d", interi, decimali);
        return s;
    }

    // Questo metodo trasforma nelle rispettive sessioni i riassunti delle
    // sessioni riportati in testa alla stringa del riassunto
    private void convertiRiassunto(File f) throws IOException {
        // Each "$SESSIONE" line gets the running index i, which is also its position in both list
        // models. For devices that are not Minilap2, a session's memory end is not in its own
        // line. It is taken from the next session's memory start, and for the last session from
        // the "$MEM FREE" line. The filtered model is filled first and then copied into
        // sessioniLM, so both start out the same, and the last session is preselected.
        String line;
        String[] temp = null;
        RiassuntoSessione sessione = null;
        RiassuntoSessione precedente = null;
        int i = 0;
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));

        // per ogni sessione in elenco estraggo le informazioni
        while ((line = in.readLine()) != null) {
            System.out.println("Linea scaricata=" + line);
            temp = line.split(",");
            if (line.startsWith("$SESSIONE:") || line.startsWith("$SESSIONE,")) {
                System.out.println("Trovata nuova sessione");
                sessione = new RiassuntoSessione(i);
                if (!conn.isMinilap2()) {
                    sessione.setPreviewDasy(true);
                    estraiDatiSessione(line, sessione);
                } else {
                    sessione.setPreviewMini(true);
                    estraiDatiSessioneMini(line, sessione);
                }

                sessioniFiltrateLM.addElement(sessione);

                // This back-fill relies on index i-1 still being the previous session, which holds
                // because the filtered model is only appended to while parsing.
                if (i > 0 && !conn.isMinilap2()) {
                    precedente = (RiassuntoSessione) sessioniFiltrateLM.getElementAt(i - 1);
                    precedente.setFineMemoriaDasy(sessione.getInizioMemoriaDasy());

                }
                i++;
            }
            // The second comma field of "$MEM FREE" closes the last session read so far; it is
            // ignored when no session has been seen yet.
            if (line.startsWith("$MEM FREE") && !conn.isMinilap2()) {
                if (sessioniFiltrateLM.size() != 0) {
                    precedente = (RiassuntoSessione) sessioniFiltrateLM.getElementAt(i - 1);
                    precedente.setFineMemoriaDasy(Integer.valueOf(temp[1]));
                }
            }
        }

        for (int j = 0; j < sessioniFiltrateLM.size(); j++)
            sessioniLM.addElement(sessioniFiltrateLM.getElementAt(j));

        if (sessioniLM.size() > 0) {
            listSessioni.setSelectedIndex(sessioniLM.size() - 1);
        }
        in.close();
    }

    /**
     * Parses a non-Minilap2 summary line. The memory start (field 2) is always read. With fewer
     * than 22 fields the method returns before setting date, time, GPS validity or circuit. Fields
     * 18–21 form the start time, and fields 14–17 and 10–13 form latitude and longitude, each as
     * four little-endian bytes.
     */
    private void estraiDatiSessione(String line, RiassuntoSessione sessione) {
        String[] temp = null;
        temp = line.split(",");

        sessione.setInizioMemoriaDasy(Integer.valueOf(temp[2]));
        // Controllo sui valori presenti prima di accedere alle posizioni
        // dell'array
        if (temp.length < 22) {
            return;
        }
        sessione.setGpsValido(true);
        sessione.setData(temp[4]);
        // Field 18 is the lowest byte: for example bytes 16,1,0,0 give 16 + 1*256 = 272, which
        // stampaOra prints as "000000.272".
        int ora = Integer.valueOf(temp[18]) + Integer.valueOf(temp[19]) * 256 + Integer.valueOf(temp[20]) * 256 * 256
                + Integer.valueOf(temp[21]) * 256 * 256 * 256;
        sessione.setInizio(stampaOra(ora));
        int lati = this.estraiCoordinata(Integer.valueOf(temp[14]), Integer.valueOf(temp[15]),
                Integer.valueOf(temp[16]), Integer.valueOf(temp[17]));
        int longi = this.estraiCoordinata(Integer.valueOf(temp[10]), Integer.valueOf(temp[11]),
                Integer.valueOf(temp[12]), Integer.valueOf(temp[13]));
        sessione.setCircuito(trovaCircuito(lati, longi));
    }

    /**
     * Parses a Minilap2 summary line, which carries its own memory start and end in fields 13 and
     * 14, so no back-fill is needed. Latitude (field 7) and longitude (field 9) are digit strings.
     * They are converted with the same arithmetic trovaCircuito applies to the circuit file, so
     * the two values can be compared directly.
     */
    private void estraiDatiSessioneMini(String line, RiassuntoSessione sessione) {
        String[] temp = null;
        temp = line.split(",");

        sessione.setNumeroSessioneMini(Integer.valueOf(temp[1]));
        sessione.setGpsValido(true);
        sessione.setData(temp[3]);
        System.out.println("Data=" + temp[3]);
        sessione.setInizio(temp[12]);
        System.out.println("Inizio=" + temp[12]);

        // Latitude "4530.1234" gives 45*600000 + 30*10000 + 1234 = 27301234; substring(5) skips
        // the character at position 4.
        int lati = Integer.valueOf(temp[7].substring(0, 2)) * 600000 + Integer.valueOf(temp[7].substring(2, 4)) * 10000
                + Integer.valueOf(temp[7].substring(5));
        // Longitude uses three leading digits: "00912.3456" gives 9*600000 + 12*10000 + 3456 =
        // 5523456.
        int longi = Integer.valueOf(temp[9].substring(0, 3)) * 600000 + Integer.valueOf(temp[9].substring(3, 5)) * 10000
                + Integer.valueOf(temp[9].substring(6));
        // The sign carries the hemisphere, and trovaCircuito turns it back into N/S and E/W before
        // comparing.
        if (temp[8].startsWith("S"))
            lati = -lati;
        if (temp[10].startsWith("W"))
            longi = -longi;

        sessione.setCircuito(trovaCircuito(lati, longi));

        sessione.setInizioMemoriaDasy(Integer.valueOf(temp[13]));
        sessione.setFineMemoriaDasy(Integer.valueOf(temp[14]));
    }

    // estrae una coordinate
    private int estraiCoordinata(int b1, int b2, int b3, int b4) {
        // Joins four bytes with b1 as the lowest, e.g. 1,2,0,0 gives 1 + 2*256 = 513.
        int valore = b1 + b2 * 256 + b3 * 256 * 256 + b4 * 256 * 256 * 256;
        if (valore > -1)
            valore = valore - 1 - (-1);
        return valore;
    }

    // riesegue il filtro e riempe la lista sessioni
    private void filtra() {
        // The threshold is compared with each session's position in sessioniLM, not with any field
        // of the session: a value of 2 keeps positions 3 and up.
        int primaSessione = Integer.valueOf(distanzaTF.getValue().toString());
        sessioniFiltrateLM.clear();
        String nome = null;
        String circuitoScelto;

        // With an empty combo, circuitoScelto stays null, so a ticked name filter matches no
        // session.
        if (circuitoCB.getSelectedIndex() != -1)
            circuitoScelto = (String) circuitoCB.getSelectedItem();
        else
            circuitoScelto = null;

        for (int i = 0; i < sessioniLM.size(); i++) {
            boolean validGps = (((RiassuntoSessione) sessioniLM.getElementAt(i)).isGpsValido());
            nome = (((RiassuntoSessione) sessioniLM.getElementAt(i)).getCircuito());
            // Each of the three filters passes a session either when its box is unticked or when
            // the session meets it; a session is kept only when all three pass.
            if (((validGps) && filtroGpsCB.isSelected() || !filtroGpsCB.isSelected())
                    && ((i > primaSessione) && filtroKmCB.isSelected() || !filtroKmCB.isSelected())
                    && ((nome.equals(circuitoScelto) && filtroNomeCB.isSelected()) || !filtroNomeCB.isSelected())) {
                sessioniFiltrateLM.addElement(sessioniLM.getElementAt(i));
            }
        }
        listSessioni.setModel(sessioniFiltrateLM);
        if (sessioniFiltrateLM.size() > 0) {
            // After filtering, the first remaining session is selected, which replaces the "last
            // session" selection made while parsing.
            listSessioni.setSelectedIndex(0);
        }
    }

    public boolean isConversioneFinita() {
        return conn.isConversioneFinita();
    }

    // trova il circuito coerente con le coordinate riportate
    public String trovaCircuito(int lati, int longi) {
        String line;
        String[] temp;
        String risultato = null;
        String emi, verso;
        boolean trovato = false;
        int latitudine;
        int longitudine;
        int latitudineTraguardo;
        int longitudineTraguardo;
        try {
            // N,S,E,W
            if (lati > 0)
                emi = "N";
            else
                emi = "S";
            // A zero value counts as S or W, because the tests are strictly greater than zero.
            if (longi > 0)
                verso = "E";
            else
                verso = "W";
            latitudine = Math.abs(lati);
            longitudine = Math.abs(longi);

            File f = new File("./defaultCircuits.cir");

            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));

            while ((line = in.readLine()) != null) {
                temp = line.split(",");
                if (line.startsWith("t")) {
                    latitudineTraguardo = Integer.valueOf(temp[3].substring(0, 2)) * 600000
                            + Integer.valueOf(temp[3].substring(2, 4)) * 10000 + Integer.valueOf(temp[3].substring(5));
                    longitudineTraguardo = Integer.valueOf(temp[5].substring(0, 3)) * 600000
                            + Integer.valueOf(temp[5].substring(3, 5)) * 10000 + Integer.valueOf(temp[5].substring(6));
                    // The trovato guard keeps the first matching circuit even though the loop
                    // keeps reading the rest of the file.
                    if (trovato == false && emi.equals(temp[4]) && verso.equals(temp[6])
                            && Math.abs(latitudine - latitudineTraguardo) < 7000
                            && Math.abs(longitudine - longitudineTraguardo) < 7000) {
                        trovato = true;
                        risultato = temp[2];
                    }
                }
            }
            in.close();
            if (trovato)
                return risultato;

        } catch (IOException ex) {
            ex.printStackTrace();
            System.out.println("Non sono riuscito ad aprire il buffer di lettura sul file dei circuiti");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            System.out.println(e.toString());
            System.out.println("errore nel parsing dei dati GPS");
        }
        return Language.string("non in elenco");
    }

    public boolean isDownloadEseguito() {
        return downloadEseguito;
    }

    /*****************************************************************************************
     * GESTIONE DEI LISTENERS
     * 
     *****************************************************************************************/

    public void valueChanged(ListSelectionEvent e) {
    }

    /**
     * The buttons are not exclusive in code, so each source is tested separately. The two load
     * buttons differ only in the final boolean passed to the connection. Both pass the current
     * selection and the filtered model, so the indices line up with what the user sees.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(esciB)) {
            downloadEseguito = false;
            // The dialog is only hidden here, not disposed, so its state stays readable through
            // isDownloadEseguito().
            this.setVisible(false);
        }

        if (e.getSource().equals(caricaTutteB) || e.getSource().equals(caricaB)) {
            try {
                if (e.getSource().equals(caricaTutteB))
                    conn.startDownloadSessioni(nomeFile, listSessioni.getSelectedIndices(), sessioniFiltrateLM, true);
                else
                    conn.startDownloadSessioni(nomeFile, listSessioni.getSelectedIndices(), sessioniFiltrateLM, false);
            } catch (IOException ex) {
                ex.printStackTrace();
                // If the download cannot start, no monitor thread is created and the dialog stays
                // usable.
                return;
            }

            downloadMonitorThread = new Thread() {
                public void run() {
                    monitorDownload();
                }
            };
            // As a daemon thread, the monitor does not keep the JVM alive if the application exits
            // during a download.
            downloadMonitorThread.setDaemon(true);
            downloadMonitorThread.start();

        }
        if (e.getSource().equals(aggiornaB)) {
            filtra();
        }

        if (e.getSource().equals(filtroKmCB)) {
            // The position field follows the checkbox, so a threshold can only be typed while that
            // filter is active.
            distanzaTF.setEnabled(filtroKmCB.isSelected());
        }

    }
};
