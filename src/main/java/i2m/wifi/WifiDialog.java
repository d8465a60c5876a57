package i2m.wifi;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Dialog.IPAddressDialog;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.StandardSocketOptions;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The dialog is its own listener for buttons, tab changes, list selection and window events, but
 * only the button handler and windowClosing do any work.
 */
public class WifiDialog extends JDialog implements ActionListener, ChangeListener, ListSelectionListener, WindowListener {

    private static final long serialVersionUID = 1L;
    // proprieta' di sistema: indirizzo dell'hot-spot del Chrome (default 10.10.0.1) e, se "true",
    // multicast (ricerca dispositivi e test) solo sull'interfaccia di loopback al posto della scheda scelta
    public static final String INDIRIZZO_HOTSPOT = "danas.wifi.hotspot";
    public static final String SOLO_LOOPBACK = "danas.wifi.loopback";
    private JButton cercaB, connettiB, connettiIpB, connettiHotB, listaB;
    private JButton scaricaB, cancellaB, cancellaTuttiB, esciB1, esciB2, testB, scaricaApriB;
    private JButton settaggiB;
    /**
     * Display strings for the device list and the file list, filled in step with elencoChrome and
     * elencoFileDati so a row index means the same entry in both.
     */
    private DefaultListModel elencoChormeLM, elencoFileLM;
    private JLabel dispositivoConnesso;
    private JList listChrome, listFile;
    /**
     * Interface names and IPv4 addresses, index-aligned with the entries of schedeRete.
     */
    Vector<String> nomiReti, indirizziReti;
    private JTabbedPane tabPrincipale;
    /**
     * The open TCP connection with its line reader and auto-flushing writer, created by
     * apriConnessione and shared by every command method. Replies are read in order from the one
     * reader, so only one request may be outstanding at a time.
     */
    Socket s = null;
    BufferedReader in = null;
    PrintWriter out = null;
    private boolean connesso = false;
    /**
     * Parsed file entries in the order the device listed them; a file's position here is the
     * number sent in DownloadFile and CancellaFile commands.
     */
    Vector<FileDati> elencoFileDati;
    /**
     * Devices heard recently, changed only through the synchronized methods below.
     */
    Vector<DispositivoChrome> elencoChrome;
    /**
     * Progress of the current download, written by the download thread and polled by the monitor
     * thread; 100 tells the monitor to stop.
     */
    private int percentualeDownload = 0;
    private Thread downloadMonitorThread, downloadThread, receiveThread, verificaThread, gestoreDownloadThread;
    /**
     * Target of the current download, read by the download thread started for it.
     */
    private File f;
    /**
     * Position of the file being downloaded, read by both the monitor thread and the download
     * thread.
     */
    private int indiceFile = -1;
    /**
     * Row of listChrome chosen for connecting, read through getAddress and getStringaConnessione.
     */
    private int indiceChrome = -1;
    /**
     * downloadAnnullato is set on cancel or failure and stops the remaining files; ricercaInCorso
     * keeps the receive loop running until chiudiDialog clears it; eseguiVerifica drives the
     * expiry loop.
     */
    private boolean downloadAnnullato = false, ricercaInCorso = true, eseguiVerifica = true;
    private JLabel labelConnessione;
    /**
     * Address of the connected device, null when disconnected; the expiry thread compares devices
     * against it so it can drop the connection when that device goes silent.
     */
    private String indirizzoConnesso = null;
    /**
     * tempoPrecedente records when the last announcement arrived; tempoTest is when the last
     * network test was sent, and the failure timeout counts from it.
     */
    private long tempoPrecedente = 0, tempoTest = 0;
    private JProgressBar progress;
    /**
     * testInCorso stays true until the expiry thread reports a result or sending fails;
     * indirizzoTest is the sender address that counts as success.
     */
    private boolean testInCorso = false;
    private String indirizzoTest = "";
    private JComboBox schedeRete;
    /**
     * Download options captured by downloadFile for its manager thread: whether to open the file
     * afterwards, and the directory files are saved into.
     */
    boolean apri = false;
    MainFrame padre;
    String directoryDownload;

    /**
     * Builds the devices and data tabs, wires every button to actionPerformed, lists the network
     * interfaces and then starts the receive and expiry threads. The order matters because
     * riceviIndirizzi reads the selected schedeRete entry and nomiReti to pick the interface it
     * joins. The settings button stays disabled until apriConnessione succeeds.
     */
    public WifiDialog(MainFrame owner) {
        // The false argument makes the dialog modeless, so the main frame stays usable while it is
        // open.
        super(owner, Language.string(Language.string("Download Chrome/Dasy - WiFi") + " [y]"), false);
        addWindowListener(this);
        padre = owner;
        nomiReti = new Vector<String>();
        indirizziReti = new Vector<String>();
        elencoFileDati = new Vector<FileDati>();
        elencoChrome = new Vector<DispositivoChrome>();
        elencoChormeLM = new DefaultListModel();
        elencoChormeLM.clear();
        elencoFileLM = new DefaultListModel();
        elencoFileLM.clear();

        // Pannelli che verranno inseriti nei tab
        JPanel pannelloPrincipale1 = new JPanel(new BorderLayout());
        JPanel pannelloPrincipale2 = new JPanel(new BorderLayout());
        // Costruzione pannello schede di rete
        JPanel pannelloConnessione = new JPanel(new BorderLayout());
        JPanel pannelloBarra = new JPanel(new BorderLayout());
        JPanel pannelloCentrale = new JPanel(new BorderLayout());
        // chiudiConnessione sets this same text again; apriConnessione replaces it with the device
        // string or the address.
        labelConnessione = new JLabel(" Connected: ----");
        schedeRete = new JComboBox();
        JPanel pannelloRete = new JPanel();
        pannelloRete.add(new JLabel(Language.string("Schede Reti:")));
        pannelloRete.add(schedeRete);
        pannelloRete.add(new JLabel("  "));
        pannelloRete.add(labelConnessione);

        tabPrincipale = new JTabbedPane();
        tabPrincipale.addChangeListener(this);
        tabPrincipale.addTab(Language.string("Dispositivi"), pannelloPrincipale1);
        tabPrincipale.addTab(Language.string("Dati"), pannelloPrincipale2);
        setContentPane(tabPrincipale);

        cercaB = new JButton(Language.string("Aggiorna dispositivi"));
        cercaB.addActionListener(this);
        connettiB = new JButton(Language.string("Connetti"));
        connettiB.addActionListener(this);
        connettiHotB = new JButton(Language.string("Connetti HotSpot"));
        connettiHotB.addActionListener(this);
        connettiIpB = new JButton(Language.string("Connetti manualmente"));
        connettiIpB.addActionListener(this);
        // Settaggi
        settaggiB = new JButton(Language.string("Settings Chrome"));
        settaggiB.addActionListener(this);
        settaggiB.setEnabled(false);
        testB = new JButton(Language.string("Test rete"));
        testB.addActionListener(this);
        esciB1 = new JButton(Language.string("Esci"));
        esciB1.addActionListener(this);
        listaB = new JButton(Language.string("Aggiorna"));
        listaB.addActionListener(this);
        scaricaB = new JButton(Language.string("Download"));
        scaricaB.addActionListener(this);
        scaricaApriB = new JButton(Language.string("Download e apri"));
        scaricaApriB.addActionListener(this);
        cancellaB = new JButton(Language.string("Cancella"));
        cancellaB.addActionListener(this);
        cancellaTuttiB = new JButton(Language.string("Cancella tutti"));
        cancellaTuttiB.addActionListener(this);
        esciB2 = new JButton(Language.string("Esci"));
        esciB2.addActionListener(this);
        progress = new JProgressBar();
        progress.setValue(0);
        progress.setStringPainted(true);
        progress.setSize(new Dimension(50, 500));
        // Pannello con descrizione sotto pannello
        JPanel pannelloTesto = new JPanel();
        // Shown as a column header above the file list, which uses a monospaced Courier font.
        dispositivoConnesso = new JLabel(
                Language.string("            Circuito               Data                Dimensione             Ora            ID"));
        pannelloTesto.add(dispositivoConnesso);

        // Pannello bottoni sotto tabPrincipale
        JPanel pannelloBottoni1 = new JPanel();
        JPanel pannelloBottoni2 = new JPanel();
        pannelloBottoni1.add(cercaB);
        pannelloBottoni1.add(connettiIpB);
        pannelloBottoni1.add(connettiHotB);
        pannelloBottoni1.add(connettiB);
        pannelloBottoni1.add(settaggiB);
        pannelloBottoni1.add(esciB1);
        pannelloBottoni2.add(listaB);
        pannelloBottoni2.add(scaricaB);
        pannelloBottoni2.add(scaricaApriB);
        pannelloBottoni2.add(cancellaB);
        pannelloBottoni2.add(cancellaTuttiB);
        pannelloBottoni2.add(esciB2);
        pannelloBottoni1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        pannelloBottoni2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        listChrome = new JList(elencoChormeLM);
        // Single selection, because a connection targets one device; the selected row is used
        // directly as an index into elencoChrome, which holds the same order as the model.
        listChrome.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listChrome.setLayoutOrientation(JList.VERTICAL);
        listChrome.setFont(new Font("Courier", Font.PLAIN, 13));
        listChrome.addListSelectionListener(this);
        JScrollPane listScroller = new JScrollPane(listChrome);
        listScroller.setPreferredSize(new Dimension(150, 100));
        listScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        listFile = new JList(elencoFileLM);
        // Multiple selection lets download and delete act on several files; rows match
        // elencoFileDati because aggiornaListaFile fills both together.
        listFile.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        listFile.setLayoutOrientation(JList.VERTICAL);
        listFile.setFont(new Font("Courier", Font.PLAIN, 13));
        listFile.addListSelectionListener(this);
        JScrollPane listScroller2 = new JScrollPane(listFile);
        listScroller2.setPreferredSize(new Dimension(150, 100));
        listScroller2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        pannelloConnessione.add(pannelloRete, BorderLayout.CENTER);
        pannelloConnessione.add(Box.createRigidArea(new Dimension(5, 5)), BorderLayout.SOUTH);
        pannelloConnessione.add(Box.createRigidArea(new Dimension(5, 5)), BorderLayout.NORTH);

        pannelloBarra.add(progress, BorderLayout.CENTER);
        pannelloBarra.add(new JLabel(Language.string("Memoria occupata:")), BorderLayout.NORTH);
        pannelloBarra.add(Box.createRigidArea(new Dimension(3, 3)), BorderLayout.SOUTH);

        pannelloCentrale.add(listScroller2, BorderLayout.CENTER);
        pannelloCentrale.add(pannelloBarra, BorderLayout.SOUTH);

        pannelloPrincipale1.add(pannelloConnessione, BorderLayout.NORTH);
        pannelloPrincipale1.add(listScroller, BorderLayout.CENTER);
        pannelloPrincipale1.add(pannelloBottoni1, BorderLayout.SOUTH);
        pannelloPrincipale2.add(dispositivoConnesso, BorderLayout.NORTH);
        pannelloPrincipale2.add(pannelloCentrale, BorderLayout.CENTER);
        pannelloPrincipale2.add(pannelloBottoni2, BorderLayout.SOUTH);

        // Fills the interface combo and selects its first entry, which decides the interface the
        // receiver joins.
        elencaReti();

        receiveThread = new Thread() {
            @Override
            public void run() {
                riceviIndirizzi();
            }
        };
        // Daemon threads do not keep the JVM alive. The receive loop ends when chiudiDialog clears
        // ricercaInCorso, and the expiry loop runs while eseguiVerifica is true.
        receiveThread.setDaemon(true);
        receiveThread.start();

        verificaThread = new Thread() {
            @Override
            public void run() {
                verificaTempoIndirizzi();
            }
        };
        verificaThread.setDaemon(true);
        verificaThread.start();

        pack();
        setSize(new Dimension (850,350));
        setFocusableWindowState(true);
    }

    /**
     * Rebuilds the combo box and the two parallel vectors from scratch. Only
     * displayInterfaceInformation adds to them, and it adds to all three together, so index i
     * always refers to the same interface address in each. If enumeration throws, the lists stay
     * empty and the receiver joins the group on the default interface.
     */
    private void elencaReti() {
        schedeRete.removeAllItems();
        nomiReti.removeAllElements();
        indirizziReti.removeAllElements();
        try {
            Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface netint : Collections.list(nets)) {
                displayInterfaceInformation(netint);
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        if (schedeRete.getItemCount() != 0) {
            schedeRete.setSelectedIndex(0);
        }
    }

    /**
     * Adds one combo entry per IPv4 address of an interface that is up and not loopback. An
     * interface with two IPv4 addresses therefore appears twice, and both entries map to the same
     * interface name. IPv6 addresses are skipped, and the printf calls only log to standard
     * output.
     */
    private void displayInterfaceInformation(NetworkInterface netint) throws SocketException {
        if (netint.isLoopback() || !netint.isUp()) {
            return;
        }
        System.out.printf("Display name: %s\n", netint.getDisplayName());
        System.out.printf("Name: %s\n", netint.getName());
        Enumeration<InetAddress> inetAddresses = netint.getInetAddresses();
        for (InetAddress inetAddress : Collections.list(inetAddresses)) {
            if (inetAddress instanceof Inet6Address) {
                continue;
            }
            nomiReti.addElement(netint.getName());
            indirizziReti.addElement(inetAddress.getHostAddress());
            String elemento = " " + netint.getDisplayName() + "  (" + inetAddress.getHostAddress() + ") ";
            schedeRete.addItem(elemento);
            System.out.printf("InetAddress: %s\n", inetAddress.getHostAddress());
        }
        System.out.printf("\n");
    }

    /**
     * Sends one "Test" datagram from local port 4445 to the discovery group on port 4446, the port
     * riceviIndirizzi listens on, expecting this host's own receiver to list it as a device.
     * verificaTempoIndirizzi gives the verdict later: success when a device whose address equals
     * indirizzoTest appears, failure when none does soon after tempoTest. Returns false only when
     * sending throws; testInCorso is then cleared, so no later verdict is shown.
     */
    private boolean testNet() {
        DatagramSocket ms = null;
        try {
            testInCorso = true;
            tempoTest = System.currentTimeMillis();
            InetAddress group = InetAddress.getByName("230.0.0.1");
            // The fixed source port makes the constructor throw if another socket already holds
            // 4445, and that ends in a false return.
            ms = new DatagramSocket(4445);
            ms.setSoTimeout(5000);
            // The expected sender is the address the local host resolves to. With the loopback
            // property set, the packet leaves through the loopback interface and the expected
            // sender becomes the loopback address.
            indirizzoTest = InetAddress.getLocalHost().getHostAddress();
            if (Boolean.getBoolean(SOLO_LOOPBACK)) {
                ms.setOption(StandardSocketOptions.IP_MULTICAST_IF, NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()));
                indirizzoTest = InetAddress.getLoopbackAddress().getHostAddress();
            }
            System.out.println("indirizzo test=" + indirizzoTest);
            String messaggio = "Test";
            byte msg[] = messaggio.getBytes();
            DatagramPacket snd = new DatagramPacket(msg, msg.length, group, 4446);
            ms.send(snd);
            ms.close();
        } catch (Exception ex) {
            if (ms != null) {
                ms.close();
            }
            testInCorso = false;
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Keeps the vector and the list model in step. Synchronized with the other list methods
     * because the receive thread, the expiry thread and the event thread all call them.
     */
    private synchronized void eliminaDispositivo(DispositivoChrome dispositivo) {
        elencoChrome.remove(dispositivo);
        elencoChormeLM.removeElement(dispositivo.getStringaTabella());

    }

    private synchronized void aggiungiDispositivo(DispositivoChrome dispositivo) {
        elencoChrome.addElement(dispositivo);
        elencoChormeLM.addElement(dispositivo.getStringaTabella());
    }

    private synchronized void rimuoviTuttiDispositivi() {
        elencoChormeLM.clear();
        elencoChrome.removeAllElements();
    }

    /**
     * Looks a device up by address only, so repeated announcements from one sender never create a
     * second row. On a match it refreshes that entry's timestamp, which keeps the entry from
     * expiring, and the new object's own timestamp is discarded.
     */
    private synchronized boolean dispositivoesiste(DispositivoChrome dispositivo, long tempoAttuale) {
        for (int i = 0; i < elencoChrome.size(); i++) {
            if (elencoChrome.get(i).getIndirizzo().equals(dispositivo.getIndirizzo())) {
                elencoChrome.get(i).setTempo(tempoAttuale);
                return true;
            }
        }
        return false;
    }

    /**
     * Reads by row index and relies on elencoChrome having the same order as the list model.
     */
    private synchronized String getAddress(int index) {
        return elencoChrome.get(index).getIndirizzo();
    }

    private synchronized String getStringaConnessione(int index) {
        return elencoChrome.get(index).getStringaConnessione();
    }

    /**
     * Requires an open connection, because out is created only in apriConnessione. println adds
     * its own line separator after the embedded newline, so the peer reads an empty line after
     * each sent line; the other commands here are sent the same way.
     */
    public void inviaFrase(String stringa) {
        String s = stringa + "\n";
        out.println(s);
    }

    /**
     * Sends "SettaggiInviati" and blocks on the socket until the peer answers "SettaggiRicevuti"
     * (returns true) or "ConnessoUsb" (shows an error, disconnects, returns false); other lines
     * are only logged. End of stream returns false without closing, while an I/O error closes the
     * connection.
     */
    public boolean richiediConfermaRicezione() {
        String s = "SettaggiInviati\n";
        String line;
        out.println(s);
        requestFocus();
        try {
            while ((line = in.readLine()) != null && !line.equals("SettaggiRicevuti") && !line.equals("ConnessoUsb")) {
                System.out.println("Conferma:" + line);
            }
            if (line == null) {
                return false;
            }
            if (line.equals("ConnessoUsb")) {
                JOptionPane.showMessageDialog(this,
                        Language.string("Sistema già connesso via USB, impossibile procedere"), "ERROR",
                        JOptionPane.ERROR_MESSAGE);
                chiudiConnessione();
                return false;
            }
            return true;
        } catch (IOException e1) {
            chiudiConnessione();
            return false;
        }
    }

    /**
     * Switches every action button on or off together; the download manager thread uses it to
     * block new commands while it owns the connection.
     */
    public void abilitaTasti(boolean abilita) {
        cercaB.setEnabled(abilita);
        connettiB.setEnabled(abilita);
        connettiIpB.setEnabled(abilita);
        connettiHotB.setEnabled(abilita);
        listaB.setEnabled(abilita);
        scaricaB.setEnabled(abilita);
        cancellaB.setEnabled(abilita);
        cancellaTuttiB.setEnabled(abilita);
        esciB1.setEnabled(abilita);
        esciB2.setEnabled(abilita);
        testB.setEnabled(abilita);
        scaricaApriB.setEnabled(abilita);
        settaggiB.setEnabled(abilita);
    }

    /**
     * Sends "RiceviSettaggi" and returns the lines received before "FineSettaggi". On end of
     * stream, "ConnessoUsb" or an I/O error it disconnects and returns the lines gathered so far.
     * Every failure path calls chiudiConnessione, which clears connesso, so callers can check
     * isConnesso to tell a complete list from a partial one.
     */
    public Vector<String> riceviSettaggi() {
        String s = "RiceviSettaggi\n";
        String line;
        requestFocus();
        Vector<String> settaggiRicevuti = new Vector<String>();
        out.println(s);
        try {
            while ((line = in.readLine()) != null && !line.equals("FineSettaggi") && !line.equals("ConnessoUsb")) {
                System.out.println("linea file:" + line);
                settaggiRicevuti.add(line);
            }
            if (line == null) {
                // Errore
                JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR",
                        JOptionPane.ERROR_MESSAGE);
                chiudiConnessione();
                return settaggiRicevuti;
            }
            if (line.equals("ConnessoUsb")) {
                JOptionPane.showMessageDialog(this,
                        Language.string("Sistema già connesso via USB, impossibile procedere"), "ERROR",
                        JOptionPane.ERROR_MESSAGE);
                chiudiConnessione();
                return settaggiRicevuti;
            }
            return settaggiRicevuti;
        } catch (IOException e1) {
            chiudiConnessione();
            return settaggiRicevuti;
        }
    }

    /**
     * Deletes files on the device one command at a time, waiting for "FileCancellato" and
     * reloading the list after each, because commands name a file by its position in the current
     * list. With tutti set, index is ignored and position 0 is deleted repeatedly until the
     * reloaded list is empty. Otherwise the selected names are captured first and each one is
     * looked up again in the fresh list.
     */
    private void cancellaFile(int index[], boolean tutti) {
        String s;
        String line;
        if (tutti) {
            while (true) {
                if (elencoFileLM.size() == 0) {
                    JOptionPane.showMessageDialog(this, Language.string("Files cancellati"), "INFO",
                            JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                // Always position 0: after each deletion the list is reloaded, so the next
                // remaining file has moved to the front.
                s = String.format("CancellaFile,%d,\n", 0);
                out.println(s);
                try {
                    while ((line = in.readLine()) != null && !line.equals("FileCancellato") && !line.equals("ConnessoUsb")) {
                        System.out.println("linea file:" + line);
                    }
                    if (line == null) {
                        JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR",
                                JOptionPane.ERROR_MESSAGE);
                        chiudiConnessione();
                        return;
                    }
                    if (line.equals("ConnessoUsb")) {
                        JOptionPane.showMessageDialog(this,
                                Language.string("Sistema già connesso via USB, impossibile procedere"), "ERROR",
                                JOptionPane.ERROR_MESSAGE);
                        chiudiConnessione();
                        return;
                    }
                    aggiornaListaFile();
                } catch (IOException e1) {
                    chiudiConnessione();
                    return;
                }
            }
        } else {
            if (index.length == 0) {
                return;
            }
            // Names are copied before any deletion because aggiornaListaFile rebuilds
            // elencoFileDati after each one. For example, selecting rows 1 and 3 of A,B,C,D sends
            // B as 1. The list then becomes A,C,D, so D is found at 2 and sent as 2.
            String elencoFile[] = new String[index.length];
            for (int i = 0; i < index.length; i++) {
                elencoFile[i] = elencoFileDati.get(index[i]).getNome();
            }
            for (int i = 0; i < elencoFile.length; i++) {
                for (int j = 0; j < elencoFileDati.size(); j++) {
                    if (elencoFileDati.get(j).getNome().equals(elencoFile[i])) {
                        s = String.format("CancellaFile,%d,\n", j);
                        out.println(s);
                        try {
                            while ((line = in.readLine()) != null && !line.equals("FileCancellato")
                                    && !line.equals("ConnessoUsb")) {
                                System.out.println("Cancella Wifi:linea file:" + line);
                            }
                            if (line == null) {
                                JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR",
                                        JOptionPane.ERROR_MESSAGE);
                                chiudiConnessione();
                                return;
                            }
                            if (line.equals("ConnessoUsb")) {
                                JOptionPane.showMessageDialog(this,
                                        Language.string("Sistema già connesso via USB, impossibile procedere"), "ERROR",
                                        JOptionPane.ERROR_MESSAGE);
                                chiudiConnessione();
                                return;
                            }
                            aggiornaListaFile();
                        } catch (IOException e1) {
                            chiudiConnessione();
                        }
                        // Stops at the first name match, so one command is sent per selected name.
                        break;
                    }
                }
            }
            JOptionPane.showMessageDialog(this, Language.string("Fili cancellati"), "INFO",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    // rimuovi trascorsi 10 secondi dall'ultima ricezione
    private void verificaTempoIndirizzi() {
        // Once a second, drops devices whose last announcement is more than 10 seconds old,
        // closing the connection first if the dropped device is the connected one. The same pass
        // settles the network test: success as soon as the test address is listed, failure once
        // the timeout after tempoTest has passed. The message boxes are modal and block this
        // thread until dismissed, which pauses expiry meanwhile.
        while (eseguiVerifica) {
            long tempoAttuale = System.currentTimeMillis();
            for (int i = 0; i < elencoChrome.size(); i++) {
                if (testInCorso && elencoChrome.get(i).getIndirizzo().equals(indirizzoTest)) {
                    testInCorso = false;
                    JOptionPane.showMessageDialog(this, Language.string("Test superato"), "Test",
                            JOptionPane.INFORMATION_MESSAGE);
                }
                // For example, a device last heard at 20000 ms is removed on the first pass whose
                // start time is past 30000 ms.
                if (elencoChrome.get(i).getTempo() < tempoAttuale - 10000L) {
                    if (elencoChrome.get(i).getIndirizzo().equals(indirizzoConnesso)) {
                        chiudiConnessione();

                    }
                    eliminaDispositivo(elencoChrome.get(i));
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            // tempoAttuale was taken before the one-second sleep, so the failure message shows
            // roughly 7 to 8 seconds after testNet started.
            if (testInCorso && tempoAttuale > tempoTest + 6000) {
                testInCorso = false;
                JOptionPane.showMessageDialog(this, Language.string("Messaggi non ricevuti"), "Error",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public boolean isConnesso() {
        return connesso;
    }

    private void riceviIndirizzi() {
        while (ricercaInCorso) {
            MulticastSocket ms = null;
            try {
                InetAddress group = InetAddress.getByName("230.0.0.1");
                int port = 4446;
                InetSocketAddress addr = new InetSocketAddress(group, port);
                ms = new MulticastSocket(port);
                ms.setSoTimeout(5000);
                if (Boolean.getBoolean(SOLO_LOOPBACK)) {
                    ms.joinGroup(addr, NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()));
                } else if (schedeRete.getSelectedIndex() != -1) {
                    // nomiReti shares the combo's indexing, so the selected entry maps straight to
                    // an interface name.
                    NetworkInterface nif = NetworkInterface.getByName(nomiReti.get(schedeRete.getSelectedIndex()));
                    ms.joinGroup(addr, nif);
                } else {
                    ms.joinGroup(group);
                }
                byte[] buf = new byte[100];
                while (ricercaInCorso) {
                    DatagramPacket recv = new DatagramPacket(buf, buf.length);
                    ms.receive(recv);
                    // The device is built from the datagram text and the sender's IP address; that
                    // address is the key used by dispositivoesiste, the expiry check and the
                    // connection.
                    DispositivoChrome disp = new DispositivoChrome(new String(buf), recv.getAddress().getHostAddress());
                    disp.setTempo(System.currentTimeMillis());
                    tempoPrecedente = System.currentTimeMillis();
                    if (!dispositivoesiste(disp, System.currentTimeMillis())) {
                        aggiungiDispositivo(disp);
                    }
                }
                // Reached only when ricercaInCorso is cleared between packets; the finally block
                // closes the socket again on every path.
                ms.leaveGroup(group);
                ms.close();
                System.out.println("Chiudo ricezione multicast");
            } catch (SocketTimeoutException ex) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } finally {
                if (ms != null) {
                    ms.close();
                }
            }
        }
    }

    /**
     * Resets connection state and the UI to the disconnected look. It is called on failures, from
     * the expiry thread, on download cancel and when the dialog closes. Errors while closing are
     * swallowed so the flag, settings button and button texts below are always restored; before
     * any connection s is null, and the resulting exception skips the rest of the try block.
     */
    private void chiudiConnessione() {
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            progress.setValue(0);
            labelConnessione.setText(" Connected: ----");
            indirizzoConnesso = null;
            elencoFileLM.clear();
            s.close();
            out.println("Disconnetti\n");
            out.close();
            in.close();
            tabPrincipale.setSelectedIndex(0);
        } catch (Exception ex) {
        }
        connesso = false;
        settaggiB.setEnabled(false);
        connettiB.setText(Language.string("Connetti"));
        connettiIpB.setText(Language.string("Connetti manualmente"));
        connettiHotB.setText(Language.string("Connetti Chrome HotSpot"));
    }

    /**
     * Connects to port 3333 with a 15 second timeout, either to the device at row indiceChrome or,
     * when manuale is set, to the given address. On success it marks the dialog connected, enables
     * settings, creates the writer and reader used by every command and switches to the data tab.
     * On any failure it shows an error and chiudiConnessione restores the disconnected state.
     */
    private void apriConnessione(boolean manuale, String indirizzo) {
        try {
            System.out.println("Apro Socket");
            connettiB.setText(Language.string("Disconnetti"));
            connettiHotB.setText(Language.string("---"));
            connettiIpB.setText(Language.string("---"));
            if (!manuale) {
                labelConnessione.setText(getStringaConnessione(indiceChrome));
            } else {
                labelConnessione.setText(" Connected: " + indirizzo);
            }
            s = new Socket();
            if (!manuale) {
                s.connect(new InetSocketAddress(getAddress(indiceChrome), 3333), 15000);
                indirizzoConnesso = getAddress(indiceChrome);
                System.out.println("DEBUG: indirizzo connessione:" + indirizzoConnesso+"--");
            } else {
                s.connect(new InetSocketAddress(indirizzo, 3333), 15000);
                indirizzoConnesso = indirizzo;
            }
            System.out.println("DEBUG: indirizzo connessione:" + indirizzoConnesso +"-fine-");
            System.out.println("connesso");
            connesso = true;
            settaggiB.setEnabled(true);
            // Auto-flush makes each println go out at once, which the request/response loops need
            // because they read the answer right after writing.
            out = new PrintWriter(s.getOutputStream(), true);
            in = new BufferedReader(new InputStreamReader(s.getInputStream()));
            tabPrincipale.setSelectedIndex(1);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, Language.string("Impossibile stabilire connessione"), "ERROR",
                    JOptionPane.ERROR_MESSAGE);
            chiudiConnessione();
        }
    }

    /**
     * Resolves the target inside the chosen directory and returns null, after a message, for any
     * name that resolves outside it, such as one containing "..". A missing file is created empty
     * when its parent is a writable directory, and an existing read-only file is rejected. In the
     * remaining cases the file is returned as is, and FileOutputStream reports any problem when it
     * opens the file.
     */
    private File controllaFile(String directory, String nome) {
        File f = new File(directory, nome);
        if (!f.isAbsolute()) {
            f = new File(f.getAbsolutePath());
        }
        if (!contenutoInDirectory(directory, f)) {
            JOptionPane.showMessageDialog(this, Language.string("Nome del file o percorso non valido"),
                    Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
            return null;
        }
        // A failed createNewFile is only logged; the file is still returned.
        if (!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (f.exists() && !f.canWrite()) {
                JOptionPane.showMessageDialog(this, Language.string("Nome del file o percorso non valido"),
                        Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }
        return f;
    }

    /**
     * Compares canonical paths, so symbolic links and ".." are resolved first. A null directory
     * means the working directory, and any I/O error counts as outside.
     */
    private boolean contenutoInDirectory(String directory, File f) {
        try {
            String base = new File(directory == null ? "" : directory).getAbsoluteFile().getCanonicalPath();
            // The trailing separator keeps a sibling such as /data/dl2/x from passing as inside
            // /data/dl.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return f.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Asks where to save, stores that directory in preferences, then hands the work to a daemon
     * manager thread so the event thread stays free. The save dialog is pre-filled with the first
     * selected name, but only the chosen directory is used afterwards: each selected file is saved
     * there under its own listed name.
     */
    private void downloadFile(boolean apriFile) {
        FileDialog fd = new FileDialog(this, Language.string("Salva sessioni"), FileDialog.SAVE);
        fd.setFile(elencoFileDati.get(listFile.getSelectedIndex()).getNome());
        String s = DanasPreferences.getPrefDirectory("downloadedfiledirectory");
        fd.setDirectory(s);

        fd.setVisible(true);
        if (fd.getFile() == null) {
            return;
        }
        directoryDownload = fd.getDirectory();
        // Copied to fields because the anonymous threads below read them.
        apri = apriFile;
        DanasPreferences.setPrefDirectory("downloadedfiledirectory", fd.getDirectory().toString());
        // Files are fetched one after another: for each index a monitor thread and a download
        // thread start, and the manager waits on join, so only one transfer reads the shared
        // stream at a time. A cancel or an error sets downloadAnnullato, which stops the remaining
        // files and suppresses the success message.
        gestoreDownloadThread = new Thread() {
            @Override
            public void run() {
                abilitaTasti(false);
                // The selection is read on this thread after the save dialog has closed, so the
                // rows selected at that moment decide which files are fetched.
                int elencoIndici[] = listFile.getSelectedIndices();
                for (int i = 0; i < elencoIndici.length; i++) {
                    indiceFile = elencoIndici[i];
                    f = controllaFile(directoryDownload, elencoFileDati.get(indiceFile).getNome());
                    if (f != null) {
                        System.out.println("DEBUG: scarico su:" + f.getAbsolutePath());
                        // Reset so the new monitor does not see the previous file's 100 and exit
                        // at once.
                        percentualeDownload = 0;
                        downloadMonitorThread = new Thread() {
                            @Override
                            public void run() {
                                monitorDownload(elencoFileDati.get(indiceFile).getNome());
                            }
                        };
                        downloadMonitorThread.setDaemon(true);
                        downloadMonitorThread.start();
                        downloadThread = new Thread() {
                            @Override
                            public void run() {
                                eseguiDownload(f, indiceFile, apri);
                            }
                        };
                        downloadThread.setDaemon(true);
                        downloadThread.start();
                        try {
                            downloadThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (downloadAnnullato) {
                            break;
                        }
                    }
                }
                if (!downloadAnnullato) {
                    JOptionPane.showMessageDialog(null, Language.string("File scaricati correttamente"),
                            Language.string("INFO"), JOptionPane.INFORMATION_MESSAGE);
                }
                abilitaTasti(true);
            }
        };
        gestoreDownloadThread.setDaemon(true);
        gestoreDownloadThread.start();
    }

    /**
     * Requests file number indice and writes each received line to f until "FineDownloadFile",
     * updating percentualeDownload for the monitor. End of stream, "ConnessoUsb" or an exception
     * closes the connection and sets downloadAnnullato. On the normal, end-of-stream and exception
     * paths percentualeDownload ends at 100, so the monitor loop finishes. When apri is set and
     * the transfer was not cancelled, the saved file is opened in the main frame.
     */
    private void eseguiDownload(File f, int indice, boolean apri) {
        String s;
        String line;
        int dimensioneFile = elencoFileDati.get(indice).getDimensione();
        int dimensioneScaricata = 0;
        FileOutputStream fos;
        // Cleared here so a cancel left over from an earlier file does not stop this one; the
        // monitor may set it again while the loop runs.
        downloadAnnullato = false;
        s = String.format("DownloadFile,%d,\n", indice);
        out.println(s);
        System.out.println("DEBUG: invio=" + s + " file download=" + f.getAbsolutePath());
        try {
            fos = new FileOutputStream(f);
            PrintStream ps = new PrintStream(fos);
            while ((line = in.readLine()) != null && !line.equals("FineDownloadFile") && !downloadAnnullato
                    && !line.equals("ConnessoUsb")) {
                // println writes the platform line separator, so the saved file uses local line
                // endings whatever the device sent.
                ps.println(line);
                dimensioneScaricata += line.length();
                // Characters written so far divided by the listed size, then by 10; for example
                // 20000 characters against a size of 400 gives 5. readLine strips separators, so
                // they are not counted.
                percentualeDownload = (int) ((float) dimensioneScaricata / (float) dimensioneFile / 10);
            }
            ps.close();
            fos.close();
            if (line == null) {
                chiudiConnessione();
                if (!downloadAnnullato) {
                    JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR",
                            JOptionPane.ERROR_MESSAGE);
                }
                downloadAnnullato = true;
            }

            if (line != null && line.equals("ConnessoUsb")) {
                JOptionPane.showMessageDialog(this,
                        Language.string("Sistema già connesso via USB, impossibile procedere"), "ERROR",
                        JOptionPane.ERROR_MESSAGE);
                chiudiConnessione();
                downloadAnnullato = true;
                return;
            }
            downloadThread = null;
            percentualeDownload = 100;
            if (!downloadAnnullato && apri) {
                File fileDaAprire[] = new File[1];
                fileDaAprire[0] = f;
                DanasDataStructure.getInstance().getMainFrame().apriFile(fileDaAprire);
            }
        } catch (Exception e1) {
            chiudiConnessione();
            if (!downloadAnnullato) {
                JOptionPane.showMessageDialog(this, Language.string("Errore connessione download"), "ERROR",
                        JOptionPane.ERROR_MESSAGE);
            }
            downloadAnnullato = true;
        }
        percentualeDownload = 100;
    }

    /**
     * Runs beside eseguiDownload and copies percentualeDownload into a ProgressMonitor every 500
     * ms while the dialog itself is disabled. The loop ends when the value reaches 99 or the user
     * cancels. Cancelling sets downloadAnnullato first and then closes the socket, so the worker's
     * blocked readLine fails and the worker ends without showing its own error box.
     */
    private void monitorDownload(String nomeFile) {
        setEnabled(false);
        ProgressMonitor mon = new ProgressMonitor(this,
                Language.string("Download in corso: ") + nomeFile, "",
                0, 100);
        while (!mon.isCanceled() && percentualeDownload < 99) {
            mon.setProgress(percentualeDownload);
            mon.setNote(Language.string("Completato: ") + percentualeDownload + "%");
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        if (mon.isCanceled()) {
            System.out.println("Premuto annulla monitor download");
            downloadAnnullato = true;
            chiudiConnessione();
            JOptionPane.showMessageDialog(this, Language.string("Download annullato"), "Allarmi",
                    JOptionPane.INFORMATION_MESSAGE);
        } else {
            mon.setProgress(100);
        }
        setEnabled(true);
        requestFocus();
        downloadMonitorThread = null;
    }

    /**
     * Clears both file lists, then, if a writer exists, sends "ListaFile" and parses each line up
     * to "FineLista" into a FileDati, keeping elencoFileDati and elencoFileLM in the same order.
     * The progress bar shows the summed sizes as a share of 819200; for example, a total of 409600
     * gives 50 percent.
     */
    private void aggiornaListaFile() {
        elencoFileLM.clear();
        elencoFileDati.removeAllElements();
        // out is never reset to null in this class, so this guard only covers the time before the
        // first connection.
        if (out == null) {
            return;
        }
        out.println("ListaFile\n");
        String line;
        int occupazione = 0;
        try {
            while ((line = in.readLine()) != null && !line.equals("FineLista") && !line.equals("ConnessoUsb")) {
                FileDati dato = new FileDati(line);
                occupazione += dato.getDimensione();
                System.out.println("linea file:" + line);
                elencoFileDati.addElement(dato);
                elencoFileLM.addElement(dato.getStringaTabella());
            }
            int percentuale = (int) ((float) occupazione / 819200.0 * 100.0);
            progress.setValue(percentuale);
            if (line == null) {
                chiudiConnessione();
            }
            if (line != null && line.equals("ConnessoUsb")) {
                JOptionPane.showMessageDialog(this,
                        Language.string("Sistema già connesso via USB, impossibile procedere"), "ERROR",
                        JOptionPane.ERROR_MESSAGE);
                chiudiConnessione();
                return;
            }
        } catch (IOException e1) {
            chiudiConnessione();
            return;
        }
    }

    /**
     * Sends "Traguardi" and returns every line received before "FineTraguardi". On failure it
     * disconnects and returns the lines gathered so far, so isConnesso tells a caller whether the
     * list is complete.
     */
    public Vector<String> scaricaCircuiti() {
        String line;
        out.println("Traguardi\n");
        Vector<String> circuitiRicevuti = new Vector<String>();
        try {
            while ((line = in.readLine()) != null && !line.equals("FineTraguardi") && !line.equals("ConnessoUsb")) {
                circuitiRicevuti.add(line);
                System.out.println("linea file:" + line);
            }
            if (line == null) {
                chiudiConnessione();
            }
            if (line != null && line.equals("ConnessoUsb")) {
                JOptionPane.showMessageDialog(this,
                        Language.string("Sistema già connesso via USB, impossibile procedere"), "ERROR",
                        JOptionPane.ERROR_MESSAGE);
                chiudiConnessione();
                return circuitiRicevuti;
            }
            return circuitiRicevuti;
        } catch (IOException e1) {
            chiudiConnessione();
            return circuitiRicevuti;
        }
    }

    /**
     * Sends the given lines framed by "CircuitiInizio" and "CircuitiFine", each prefixed with
     * "Circuito:", without waiting for an answer. PrintWriter records write errors instead of
     * throwing them, so true means the lines were handed to the writer; the catch covers runtime
     * exceptions such as out still being null before any connection.
     */
    public boolean inviacircuiti(Vector<String> elenco) {
        try {
            out.println("CircuitiInizio\n");
            for (int i = 0; i < elenco.size(); i++) {
                out.println("Circuito:" + elenco.get(i) + "\n");
                System.out.println("circuito out:" + elenco.get(i));
            }
            out.println("CircuitiFine\n");
            return true;
        } catch (Exception e1) {
            chiudiConnessione();
            return false;
        }
    }

    /**
     * Stops the receive loop, disconnects, saves the window position and size to preferences and
     * tells the main frame the dialog is closed before disposing it. The receive thread leaves its
     * loop once its current receive returns or times out.
     */
    public void chiudiDialog() {
        ricercaInCorso = false;
        chiudiConnessione();
        DanasPreferences.setPosizioneWifiX(this.getLocationOnScreen().x);
        DanasPreferences.setPosizioneWifiY(this.getLocationOnScreen().y);
        DanasPreferences.setLarghezzaWifi(this.getWidth());
        DanasPreferences.setAltezzaWifi(this.getHeight());
        DanasDataStructure.getInstance().getMainFrame().setWifiChiusa();
        dispose();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each button is checked in its own if; the sources are distinct, so at most one branch
        // matches.
        if (e.getSource().equals(esciB1)) {
            chiudiDialog();
        }
        if (e.getSource().equals(esciB2)) {
            chiudiDialog();
        }
        // Only empties the device list; the receive thread fills it again as announcements arrive.
        if (e.getSource().equals(cercaB)) {
            requestFocus();
            rimuoviTuttiDispositivi();
        }
        if (e.getSource().equals(cancellaB)) {
            if (listFile.getSelectedIndex() == -1) {
                return;
            }
            requestFocus();
            int resultSovrascrivo = JOptionPane.showConfirmDialog(this,
                    Language.string("Cancellare i file selezionati?"), Language.string("ATTENZIONE"),
                    JOptionPane.YES_NO_OPTION);
            // Closing the confirmation box counts as no.
            if (resultSovrascrivo == JOptionPane.CLOSED_OPTION || resultSovrascrivo == JOptionPane.NO_OPTION) {
                return;
            } else {
                cancellaFile(listFile.getSelectedIndices(), false);
            }
        }
        if (e.getSource().equals(cancellaTuttiB)) {
            if (elencoFileLM.isEmpty()) {
                return;
            }
            requestFocus();
            int resultSovrascrivo = JOptionPane.showConfirmDialog(this, Language.string("Cancellare tutti i file?"),
                    Language.string("ATTENZIONE"), JOptionPane.YES_NO_OPTION);
            if (resultSovrascrivo == JOptionPane.CLOSED_OPTION || resultSovrascrivo == JOptionPane.NO_OPTION) {
                return;
            } else {
                // The selected indices are passed but ignored, because tutti is true.
                cancellaFile(listFile.getSelectedIndices(), true);
            }
        }
        if (e.getSource().equals(listaB)) {
            requestFocus();
            aggiornaListaFile();
        }
        if (e.getSource().equals(settaggiB)) {
            requestFocus();
            padre.doSettingChrome();
        }
        // connettiB toggles: while connected its text reads Disconnetti and a click disconnects.
        if (e.getSource().equals(connettiB)) {
            requestFocus();
            if (!connesso) {
                // connetti alla scelta
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                if (listChrome.getSelectedIndex() == -1) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    return;
                }
                // Stored in a field because apriConnessione reads the row through indiceChrome.
                indiceChrome = listChrome.getSelectedIndex();
                apriConnessione(false, null);
                if (connesso) {
                    aggiornaListaFile();
                }
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            } else {
                chiudiConnessione();
            }
        }

        if (e.getSource().equals(connettiHotB)) {
            requestFocus();
            if (!connesso) {
                // connetti all'hotspot
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Connects without using the device list, so it works even when no announcement
                // has been received.
                apriConnessione(true, System.getProperty(INDIRIZZO_HOTSPOT, "10.10.0.1"));

                if (connesso) {
                    aggiornaListaFile();
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        }

        if (e.getSource().equals(connettiIpB)) {
            requestFocus();
            if (!connesso) {
                // riapre connessione da indirizzo manuale
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Modal prompt for an address; a null result skips the connection attempt.
                IPAddressDialog ipDiag = new IPAddressDialog(null);
                ipDiag.setLocationRelativeTo(this);
                ipDiag.setVisible(true);
                String ip = ipDiag.getIp();
                if (ip != null) {
                    apriConnessione(true, ip);
                    if (connesso) {
                        aggiornaListaFile();
                    }
                }
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
        if (e.getSource().equals(scaricaB)) {
            if (listFile.getSelectedIndex() == -1) {
                return;
            }
            requestFocus();
            downloadFile(false);
        }
        if (e.getSource().equals(scaricaApriB)) {
            if (listFile.getSelectedIndex() == -1) {
                return;
            }
            requestFocus();
            // Download-and-open is limited to one file; plain download accepts several.
            if (listFile.getSelectedIndices().length > 1) {
                JOptionPane.showMessageDialog(this,
                        Language.string("Non è possibile fare il download e apri di più file"), "INFO",
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            downloadFile(true);
        }
        // Shows the local address first, then sends the test datagram. A false result means only
        // that sending failed; whether the message came back is reported later by
        // verificaTempoIndirizzi.
        if (e.getSource().equals(testB)) {
            requestFocus();
            try {
                JOptionPane.showMessageDialog(this,
                        Language.string("Connettersi alla rete prima di aprire Danas (LocalHost: ")
                                + InetAddress.getLocalHost().getHostAddress() + ")",
                        "ATTENTION", JOptionPane.INFORMATION_MESSAGE);
            } catch (HeadlessException e1) {
                e1.printStackTrace();
            } catch (UnknownHostException e1) {
                e1.printStackTrace();
            }
            boolean res = testNet();
            if (!res) {
                JOptionPane.showMessageDialog(this,
                        Language.string("Controllare la connessione e che la rete ammetta messaggi Broadcast/UDP"),
                        "ERROR", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Standalone launch with no owner frame; if the Metal look and feel cannot be set, the default
     * one stays.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
        } catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException
                | IllegalAccessException e) {
        }
        WifiDialog t = new WifiDialog(null);
        t.setVisible(true);
    }

    @Override
    public void stateChanged(ChangeEvent event) {

    }

    @Override
    public void valueChanged(ListSelectionEvent event) {

    }

    @Override
    public void windowActivated(WindowEvent event) {

    }

    @Override
    public void windowClosed(WindowEvent event) {

    }

    /**
     * Closing from the title bar goes through the same shutdown as the exit buttons.
     */
    @Override
    public void windowClosing(WindowEvent event) {
        chiudiDialog();
    }

    @Override
    public void windowDeactivated(WindowEvent event) {

    }

    @Override
    public void windowDeiconified(WindowEvent event) {

    }

    @Override
    public void windowIconified(WindowEvent event) {

    }

    @Override
    public void windowOpened(WindowEvent event) {

    }
}
