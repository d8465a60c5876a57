package i2m;

import com.apple.eawt.Application;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasParser;
import i2m.DataStructure.danasDataStructure.DanasSessionSettings;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.DataStructure.danasUtils.Internet;
import i2m.DataStructure.sessionViewer.SessionViewer;
import i2m.DataStructure.sessionViewer.SessionViewerGiri;
import i2m.Dialog.ChannelsDialog;
import i2m.Dialog.DatabaseDialog;
import i2m.Dialog.FftOptionDialog;
import i2m.Dialog.GraficoXYDialog;
import i2m.Dialog.IstogrammaDialog;
import i2m.Dialog.OpenSessionDialog;
import i2m.Dialog.StatisticheDialog;
import i2m.Dialog.StechioDialog;
import i2m.Dialog.TPMSDialog;
import i2m.grafico.ContenitoreGrafico;
import i2m.grafico.GraficoBarra;
import i2m.grafico.InfoNewDialog;
import i2m.mappa.ContenitoreMappa;
import i2m.mappa.Mappa2D;
import i2m.onLine.FirmwareUpLoader2;
import i2m.video.PlayerFX;
import i2m.wifi.WifiDialog;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.SplashScreen;
import java.awt.Taskbar;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MainFrame extends JFrame implements WindowListener,
InternalFrameListener, ActionListener, ItemListener, KeyListener, ChangeListener, PropertyChangeListener, ComponentListener {
    String linguaggio = DanasPreferences.getPrefLanguage();
    JDialog frameMappa = null;
    JCheckBoxMenuItem cbMenuItemTabella;
    JCheckBoxMenuItem aggiornamentoAutoMenuItem;
    JMenuItem apriItemDatabase;
    JMenuItem cancellaSelezionateItem;
    JMenuItem cancellaSessioniItem;
    JMenuItem salvaDefaultItem;
    JMenuItem salvaSelezionateItem;
    JMenuItem salvaSessioniItem;
    JMenuItem esportaItem;
    JMenuItem apriItem;
    JMenuItem aggiornamentoMenuItem;
    JMenuItem nomeMenuItem;
    private MyItemAction apriDatabase;
    private MyItemAction apriAllSessioni;
    private MyItemAction salvaSelezionate;
    private MyItemAction salvaDefault;
    private MyItemAction salvaSessioni;
    private MyItemAction cancellaSessioni;
    private MyItemAction esporta;
    private MyItemAction esci;
    private MyItemAction cancellaSelezionate;
    private MyItemAction italianoAction;
    private MyItemAction ingleseAction;
    
    private static PrintStream aPrintStream;
    private JMenuBar barraMenu;
    private JMenu menuMappa;
    private JMenu menuFile;
    private JMenu menuOnline;
    private JMenu menuGrafico;
    private JMenu menuOpzioni;
    private JMenu menuSettaggi;
    private JMenu menuVisualizza;
    private JMenu menuFunzioni;
    private JMenu menuAllarmi;
    private JMenu menuVideo;
    private JMenu menuHelp;
    private boolean modoImpostato = false;

    abstract class MyItemAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        MyItemAction(String name) {
            setName(name);
        }

        void setName(String name) {
            putValue(Action.NAME, name);
        }
    }
    private double fftStop;
    private int fftFinestra = 0;
    private int modoAttuale = 1;
    private int numeroGrafici = 1;
    private int percentualeTest = 0;
    private int percentualePrecalcolo = 0;
    private int larghezzaMappaMemoria = 650;
    private int altezzaMappaMemoria = 650;
    private int posXMappa = 0;
    private int posYMappa = 0;
    private int sessIniziale;
    private int sessFinale;
    private int inizioDragMappaX = 0;
    private int inizioDragMappaY = 0;
    private boolean dragOk = false;
    private long tempoTest = 0;
    private long tempoApertura = 0;
    private boolean aggiornaSfondoMappa = false;
    Mappa2D mappaGPS;
    GraficoBarra barra;
    InfoNewDialog infoDialogMain;
    StatisticheDialog statD;
    ChannelsDialog channelsDialog;
    FftOptionDialog optionFFTDialog;
    DanasDataStructure ds;
    DanasParser dp;
    TableWindow tabellaDati;
    PlayerFX frameVideo = null;
    PlayerFX frameVideoCompare = null;
    SessionViewer sessionViewr;
    SessionViewerGiri sessionViewrGiri;
    SincronizzatoreMappaGraficoVideo multiSincro;
    ContenitoreGrafico graficoTabbed;
    ContenitoreMappa mappaTabbed;
    StechioDialog stechio;
    GraficoXYDialog dialogXY;
    DanasSessionSettings settaggiImportati = new DanasSessionSettings();
    WifiDialog wifiDialog;
    TPMSDialog tpmsDialog;
    Vector<IstogrammaDialog> elencoIstogrammi = new Vector<IstogrammaDialog>();
    Vector<Integer> indiciVisibili = new Vector<Integer>();
    MainFrame finestraPrincipale;
    FirmwareUpLoader2 firmUpDialog;
    OpenSessionDialog d=null;
    final SplashScreen splash = SplashScreen.getSplashScreen();
    JDialog frameInterpolazione;
    JDialog frameRicalcolo;
    JDialog framePostApertura;
    JDialog frameImportazione;
    private static JDialog frame;
  

    public MainFrame() {

        gestisciSplash();
        frameVideo = new PlayerFX(false, this);
        frameVideoCompare = new PlayerFX(false, this);
        finestraPrincipale = this;
            URL ImgUrl = getClass().getResource("/pix/danasPro.png");
            Image image = Toolkit.getDefaultToolkit().getImage(ImgUrl);
            if (isMacintosh()) {
                if (getVersion() > 9) {
                    final Taskbar taskbar = Taskbar.getTaskbar();
                    taskbar.setIconImage(image);
                } else {
                    final Application application = Application.getApplication();
                    application.setDockIconImage(image);
                }

            } else {
                setIconImage(image);
            }
           // gestisce il log
            System.out.println("Test console iniziale");
            boolean debug=!DanasPreferences.getPrefDebug();
            aPrintStream=new PrintStream(new FilteredStream(new ByteArrayOutputStream(),
                   "danasPro.log",debug));
            if(!debug){
                System.setOut(aPrintStream);
                System.setErr(aPrintStream);
            }
            System.out.println("Apertura Danas2: inizio");
            System.out.println("Log:versione=" + getTitolo());
           Language.setCurrentLanguage(linguaggio);

        ds = DanasDataStructure.getInstance();
        ds.setMainFrame(this);

        dp = new DanasParser(ds);

        DanasDataStructure.setOffsetGps(DanasPreferences.getPrefOffsetGPS());

        tabellaDati = new TableWindow();
        TableWindow.setDataStructure(ds);
        System.out.println("Log:Creata tabella e struttura dati");
   

        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setTitle(getTitolo());

        barraMenu = createMenuBar();
        setJMenuBar(barraMenu);
        System.out.println("Log:creata barra");
        setContentPane(createContentPane());
        System.out.println("Log:creato content pane");

        setFocusable(true);
        requestFocusInWindow();
        System.out.println("Log:richiesta fuoco");

        impostaModo(1);
        setConfigurazioneMath();
        ds.addChangeListener(this);
        tabellaDati.addKeyListener(this);
        addKeyListener(this);
        addWindowListener(this);

        modoImpostato = false;
          System.out.println("Log:connessi listener");
        ripristinaSettaggi();
        selezionaTastoMappa(1);
        selezionaTastoGrafico(1);
        if (DanasPreferences.getVerificaAutomatica()) {
            Internet.gestisciAggiornamentoSoftware(true);
        }
        createAndShowGUI();
        createAndShowGUIInterpolazione();
        createAndShowGUIImportazione();
        createAndShowGUIPostApertura();
        createAndShowGUIRicalcolo();
         System.out.println("Log:fine avvio");
         riconfiguraShortCut();
         
         // gestisce la versione di Java
         if(getVersion()>12){
            SwingUtilities.invokeLater(new Runnable() {
                 @Override
                 public void run() {
                    JOptionPane.showMessageDialog(null, Language.string("La versione installata di Java non è una delle versioni supportate. Alcune funzioni potrebbero non funzionare"),
                                 Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);               
                 }
             });
         }
            
    }

    private static int getVersion() {
        String version = System.getProperty("java.version");
        System.out.println("Java version="+version);
        if (version.startsWith("1.")) {
            version = version.substring(2, 3);
        } else {
            int dot = version.indexOf(".");
            if (dot != -1) {
                version = version.substring(0, dot);
            }
        }
        try {
            int res = Integer.parseInt(version);

            return res;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return 8;
    }

    // gestione dei dati della mappa
    public void startDragMappa(int x, int y) {
        if (x < 10 || x > frameMappa.getSize().width - 10 || y < 10 || y > frameMappa.getSize().height - 10) {
            inizioDragMappaX = x;
            inizioDragMappaY = y;
        } else {
            inizioDragMappaX = -1;
            inizioDragMappaY = -1;
        }
    }

    public void muoviMappa(int x, int y) {
        if (frameMappa.isVisible() && frameMappa.isUndecorated()) {
            if (inizioDragMappaX != -1 && inizioDragMappaY != -1) {
                frameMappa.setLocation(new Point(frameMappa.getLocation().x + (x - inizioDragMappaX),
                        frameMappa.getLocation().y + (y - inizioDragMappaY)));
            }
        }
    }

    public void chiudiSplash() {
       
    }

    public static boolean isMacintosh() {
        if (System.getProperty("os.name", "none").toLowerCase().indexOf("mac") != -1) {
            return true;
        }
        return false;
    }

    public String getTitolo() {
        return "Data ANAlysis Software Pro 1.19";
    }

    public int getVersioneSofware() {
        return 17;
    }

    public long getTempoTest() {
        return tempoTest;
    }

    public void gestisciSplash() {
        if (splash == null) {
            System.out.println("SplashScreen.getSplashScreen() returned null");
            URL url=getClass().getResource("/pix/logoDanas.jpg");
            try {
                BufferedImage img=ImageIO.read(url);
                File file=new File("./logoDanas.jpg");
                ImageIO.write(img, "jpg", file);
                       
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            chiudiFinestre();
            JOptionPane.showMessageDialog(null, Language.string("Riavviare nuovamente Danas per rendere effettive le modifiche"),
                    Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
            riapriFinestre();
            return;
        }else{
            Graphics2D g = splash.createGraphics();
            if (g == null) {
                System.out.println("Graphics2D is null");
                return;
            }  
            RenderingHints rh = new RenderingHints(
                RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setRenderingHints(rh);
            g.setComposite(AlphaComposite.Clear);
            g.fillRect(120, 140, 200, 40);
            g.setPaintMode();
            g.setColor(Color.WHITE );
            Font font = new Font("Arial Black", Font.BOLD, 16);
            g.setFont(font);
            g.drawString(getTitolo(), 20, 240);
            splash.update();
            
        }
    }

    public JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();


        menuFile = createFileMenu();
        menuBar.add(menuFile);
        
        menuSettaggi = createSettaggiMenu();
        
        menuOnline = createOnLineMenu();
        menuBar.add(menuOnline);
       
        menuMappa = createMappaMenu();
        menuBar.add(menuMappa);

        menuGrafico = createGraficoMenu();
        menuBar.add(menuGrafico);

        menuOpzioni = createOpzioniMenu();
        menuBar.add(menuOpzioni);

        

        menuBar.add(menuSettaggi);
        
        menuVideo = createVideoMenu();
        menuBar.add(menuVideo);
        menuVideo.setEnabled(false);

        menuAllarmi = createAllarmiMenu();
        menuBar.add(menuAllarmi);

        menuBar.add(createModeMenu());

        menuFunzioni = createFunzioniMenu();
        menuBar.add(menuFunzioni);

        menuVisualizza = createVisualizzaMenu();
        menuBar.add(menuVisualizza);

        menuHelp = createHelpMenu();

        return menuBar;
    }

    public JMenu createFileMenu() {
        // actions and Menu for File menu
        apriDatabase = new MyItemAction(Language.string("Apri Database...")) {

            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                if (cbMenuItemTabella.isSelected()) {
                    cbMenuItemTabella.setSelected(false);
                }
                DatabaseDialog d = new DatabaseDialog(MainFrame.this,dp);
                d.setLocationRelativeTo(null);
                d.setAlwaysOnTop(true);
                d.setVisible(true);
            }
        };

        salvaSessioni = new MyItemAction(Language.string("Salva Sessioni...")) {

            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                doSalvaTutto();
            }
        };
        
        salvaSelezionate = new MyItemAction(Language.string("Salva sessioni selezionate...")) {

            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                doSalvaSelezionate();

            }
        };




        salvaDefault = new MyItemAction(Language.string("Salva giro di Default...")) {

            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
               
                if(DanasDataStructure.getInstance().getDefaultLap()==null){
             	  chiudiFinestre();
                  JOptionPane.showMessageDialog(null, Language.string("Giro di default non impostato"),Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
                  riapriFinestre();
                  return;
                }
                doSalvaGiro();
            }
          
        };


        cancellaSessioni = new MyItemAction(Language.string("Rimuovi tutte le sessioni")) {

            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                int res = doRimuoviTutto();
                if (res != 0) {
                    barra.aggiornaEstremi();
                    mappaGPS.rimuoviTuttiTraguardi();
                    mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                    mappaGPS.refresh();
                }
            }
        };

        cancellaSelezionate = new MyItemAction(Language.string("Rimuovi sessioni selezionate")) {

            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                doCancellaSelezionate();
                barra.aggiornaEstremi();
            }
        };

        apriAllSessioni = new MyItemAction(Language.string("Apri...")) {

            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                System.out.println("DEBUG: menu apri Thread:"+Thread.currentThread().getId());
                doApriSessioni(false, null);
            }
        };

        italianoAction = new MyItemAction(Language.string("Italiano")) {

            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                DanasPreferences.setPrefLanguage("it");
                chiudiFinestre();
                JOptionPane.showMessageDialog(null, Language.string("Lingua cambiata.Il cambiamento sarò attivo al prossimo riavvio"),
                        Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
                riapriFinestre();
            }
        };

        ingleseAction = new MyItemAction(Language.string("Inglese")) {

            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                DanasPreferences.setPrefLanguage("en");
                chiudiFinestre();
                JOptionPane.showMessageDialog(null, Language.string("Lingua cambiata.Il cambiamento sarà attivo al prossimo riavvio"),
                        Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
                riapriFinestre();
            }
        };

        esporta = new MyItemAction(Language.string("Esporta...")) {

            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                doEsporta();
            }
        };

        esci = new MyItemAction(Language.string("Esci ")) {

            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
            	chiudiFinestre();
            	SwingUtilities.invokeLater(new Runnable() {
            		 
                    @Override
                     public void run() {
                        chiudi();
                     }
            	 });     
            }
        };
        

        

        JMenu menu = new JMenu("File");
        apriItem = new JMenuItem(apriAllSessioni);
        KeyStroke keyStrokeToOpen = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F3, 0);
        apriItem.setAccelerator(keyStrokeToOpen);
        menu.add(apriItem);

        apriItemDatabase = new JMenuItem(apriDatabase);
        menu.add(apriItemDatabase);

        cancellaSelezionateItem = new JMenuItem(cancellaSelezionate);
        menu.add(cancellaSelezionateItem);

        cancellaSessioniItem = new JMenuItem(cancellaSessioni);
        KeyStroke keyStrokeToOpen2 =
                KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F3, java.awt.event.InputEvent.ALT_DOWN_MASK);
        cancellaSessioniItem.setAccelerator(keyStrokeToOpen2);
        menu.add(cancellaSessioniItem);

        salvaDefaultItem = new JMenuItem(salvaDefault);
        menu.add(salvaDefaultItem);

        salvaSelezionateItem = new JMenuItem(salvaSelezionate);
        menu.add(salvaSelezionateItem);

        salvaSessioniItem = new JMenuItem(salvaSessioni);
        menu.add(salvaSessioniItem);
        menu.addSeparator();

        JMenu submenu = new JMenu(Language.string("Importa"));

        JMenuItem menuItem = new JMenuItem("Excell..");
        menuItem.addActionListener(this);

        esportaItem = new JMenuItem(esporta);
        menu.add(esportaItem);
        menu.addSeparator();


        submenu = new JMenu(Language.string("Lingua"));
        ButtonGroup group = new ButtonGroup();

        JRadioButtonMenuItem rbMenuItem = new JRadioButtonMenuItem(italianoAction);
        if (DanasPreferences.getPrefLanguage().equals("it")) {
            rbMenuItem.setSelected(true);
        }
        rbMenuItem.addActionListener(this);
        group.add(rbMenuItem);
        submenu.add(rbMenuItem);

        rbMenuItem = new JRadioButtonMenuItem(ingleseAction);
        group.add(rbMenuItem);

        if (DanasPreferences.getPrefLanguage().equals("en")) {
            rbMenuItem.setSelected(true);
        }

        rbMenuItem.addActionListener(this);
        nomeMenuItem = new JMenuItem(Language.string("Nome Danas sul titolo..."));
        nomeMenuItem.addActionListener(this);

        aggiornamentoMenuItem = new JMenuItem(Language.string("Controlla aggiornamenti"));
        aggiornamentoMenuItem.addActionListener(this);

        aggiornamentoAutoMenuItem = new JCheckBoxMenuItem(Language.string("Controlla all'accensione"));

        aggiornamentoAutoMenuItem.setSelected(DanasPreferences.getVerificaAutomatica());
        aggiornamentoAutoMenuItem.addActionListener(this);

        submenu.add(rbMenuItem);
        
        menu.add(submenu);

        menu.addSeparator();

      
        menu.add(nomeMenuItem);
        menu.addSeparator();
      
        menu.add(aggiornamentoMenuItem);
        menu.add(aggiornamentoAutoMenuItem);
        menu.addSeparator();
        menuItem = new JMenuItem(esci);
       
        menu.add(menuItem);
        return menu;
    }
   
}
