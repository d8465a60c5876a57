package i2m;
import i2m.Dialog.TabellaDialog;
import i2m.grafico.SplitPaneTriplo;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintStream;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;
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
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;
import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import i2m.grafico.DanasInternalFrame;
import java.awt.Container;
import java.beans.PropertyVetoException;
import javax.swing.border.Border;
import javax.swing.plaf.metal.MetalTabbedPaneUI;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Dialog.ShortCutDialog;
import i2m.traguardi.Circuit;
import i2m.traguardi.SceltaCircuitoDialog;
import java.awt.Component;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import i2m.Dialog.SpecialPointDialog;
import java.util.StringTokenizer;
import i2m.DataStructure.danasDataStructure.ArrayDouble;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.BoundLap;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.mappa.PuntoTraguardo;
import i2m.onLine.ConvertiDasyX;
import i2m.onLine.convertiChrome;
import i2m.onLine.convertiDasy6;
import i2m.Dialog.FilterDialog;
import i2m.Dialog.GearDialog;
import i2m.Dialog.MathDialog;
import i2m.Dialog.OffsetDialog;
import i2m.Dialog.RitardoVideo;
import i2m.onLine.COMDialog;
import i2m.onLine.SerialConnection;
import i2m.Dialog.CurvaCurvaDialog;
import i2m.Dialog.TraguardiManualiDialog;
import i2m.onLine.ChromeCircuitDialog;
import i2m.onLine.ChromeSettingsDialog;
import i2m.onLine.CircuitDialog;
import i2m.onLine.CircuitDialogDasyX;
import i2m.onLine.DaeDialog;
import i2m.onLine.DasyProSettingsDialog;
import i2m.onLine.DownloadDialog;
import i2m.onLine.OnLineDialog;
import i2m.onLine.UnknownPortException;
import i2m.traguardi.ModificaCircuitiDialog;
import i2m.Dialog.DanasCalibration;
import i2m.Dialog.SettingsDasyX;
import i2m.Dialog.SettingsDialog;
import i2m.export.DanasExportDialog;
import i2m.traguardi.SalvaCircuitoDialog;
import java.awt.FileDialog;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import javax.swing.DefaultListModel;
import i2m.DataStructure.danasDataStructure.DanasParserTask;
import javax.swing.ProgressMonitor;
import i2m.Dialog.AllarmiDialog;
import i2m.Dialog.CompareColorDialog;
import i2m.Dialog.CopiaModoDialog;
import i2m.Dialog.InserisciNomeDanas;
import i2m.Dialog.LambdaDialog;
import i2m.Dialog.ModoNomeDialog;
import i2m.Dialog.PassKeyDialog;
import i2m.Dialog.ScambioCanaliDialog;
import i2m.Dialog.SlideOpacitaDialog;
import i2m.Dialog.SplitDialog;
import i2m.Dialog.TpmsCanDialog;
import i2m.Dialog.UnitDialog;
import i2m.Dialog.setNomeDialog;
import java.io.FileNotFoundException;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;
import java.awt.event.ItemEvent;
import javax.swing.event.InternalFrameEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import javax.swing.Box;
import javax.swing.JEditorPane;
import javax.swing.event.ChangeEvent;

public class MainFrame
   extends JFrame

       implements WindowListener,
			      InternalFrameListener,
			      ActionListener,
			      ItemListener,
			      KeyListener,
			      ChangeListener,
			      PropertyChangeListener,
			      ComponentListener
{
    abstract class MyItemAction
        extends AbstractAction
    {
        private static final long serialVersionUID = 1L;

        //============================================
	//costruttore
	MyItemAction(String s)
	{
	    setName(s);
	}

	//---------------------------------------------
        //settaggio nome azione
	void setName(String s)
	{
	    putValue(Action.NAME, s);
	}
    }

    private static final long serialVersionUID = 1L;

    //testo
    JTextArea output;
    JScrollPane scrollPane;
    String newline = "\n";

    String chosenPortName = null;
    String linguaggio = DanasPreferences.getPrefLanguage();
    
    //barre
    JToolBar infoBar, barraIcone, barraStato;

    //contenuti
    JLabel infoText;
    JProgressBar progressBar;
    JSplitPane splitPaneInfo;
    SplitPaneTriplo splitTriplo;

    //bottoni
    JButton mappaB,
	tabellaB,
	graficoB,
	openB,
	saveB,
	mostraVideoB,
	coloreSfondoGrafico,
	nextLapB,
	prevLapB,
	bestLapB,
	cursore2B,
	maxB,
	fftB,
	alarmB,
	salvaModoB,
	singleB,
	doubleB,
	multiB,
	playB,
	pauseB,
	stopB,
	fitAllB,
	fitVertB,
	graficoGiriSessioniB,
	mappaGiriSessioniB,
	bloccaB,
	graficoSettingsB,
	googleB,
	mappaSelectnodeB,
	mappaFinishB,
	mappaOptionsB,
	graficoOptionsB,

	mappaSplitInB,
	mappaSplitOutB,
	mappaMoveB,
	mappaViewPB,
	mappaViewMB,
	mappaViewFB,
	mappaFitAllB,
	mostraSuMappaB,
	bottone,
	oraB,

	graficoSelectnodeB,
	fastMoveB,
	graficoMoveB,
	graficoViewPB,
	graficoViewMB,
	graficoViewFB,
	graficoFitAllB,
	fitOrizB,
	justifyB;

    //finestre esterne
    JDialog frameMappa = null, frameOpzioni = null;
    TabellaDialog frameTabella = null;
    JDialog frameInfo = null;

    //finestre interne
    JInternalFrame tabella, info, map, sta;

    //desktop
    JDesktopPane desktopInfo;

    //opzioni menu
    JCheckBoxMenuItem cbMenuItemDefault, cbMenuItemAggiorna,
	cbMenuApriPrima, cbMenuApriUltima, cbMenuApriBest,
	cbMenuTastiUniti, cbMenuColoreConfronto, cbMenuConfronto,
	cbAbilitaSplitAuto,
	cbMenuAbilitaSplit,
	cbMenuDebug,
	cbMenuGiriAutomatici,
	cbMenuItemChiudiGiro,
	cbInterpola, cbBlocca,
	cbMenuItemMappa,
	cbNascondiFinestre,
	cbMenuItemTabella,
	cbMenuXY, cbMenuStechio,
	cbMenuItemVideoCompare,
	cbMenuItemVideo,
	cbMenuItemInfo, cbNascondiWifi,
	cbMenuWifi, cbTPMS,
	cbNascondiTPMS, cbMenuItemInfoSelezionati,
	cbMenuItemStatistiche,
	cbMenuItemBarraStato,
	cbMenuItemIcone,
	loopItem,
	cbMenuItemTraguardo,
	cbSettaggi,
	cbTabPrincipale,
	cbTabMappa,
	cbTabGrafico,
	cbInfoFuori, cbFullScreen,
	cbMappaTrasparente,
	mostraInfoCUrsore,
	cbMappaFuori, cbStatFuori,
	opzioniMappaMenuItem,
	serpentelloMenuItem,
	cbFFT, cbIstoPieni, cbAutoInfo,
	cbIstoLinee,
	cbALarmWater,
	cbAlarmBattery,
	cbDatiSuMappa,
	aggiornamentoAutoMenuItem,
	precalcolaMathItem,
	cbGoogle;

    //menu items
    JMenuItem apiKeyItem,
	opzioniFftItem,
	ddsItem,
	traslaItem,
	configuraMathItem,
	simMarceItem,
	eliminaPuntoItem,
	TPMSCanItem,
	lambdaItem,
	zoomInItem,
	zoomOutItem,
	zoomWindowItem,
	panItem,
	fittaGraficoItem,
	fittaVerticaleItem,
	cursoreGraficoItem,
	righelloItem,
	cursoreMappaItem,
	fittaMappaItem,
	traguardoItem,
	intertempoItem,
	rimuoviSplitItem,
	rimuoviTuttoItem,
	versoItem,
	caricaItem,
	salvaCircuitoItem,
	listaItem,
	manualeItem,
	dasyItem,
	downloadMiniItem,
	minilapItem,
	configuraXItem,
	settaggiXItem,
	settaggiItem,
	aggiornamentoItem,
	configuraChromeItem,
	settaggiChromeItem,
	dasyProItem,
	libreriaItem,
	apriItemDatabase,
	cancellaSelezionateItem,
	cancellaSessioniItem,
	salvaDefaultItem,
	salvaSelezionateItem,
	salvaSessioniItem,
	esportaItem,
	apriItem,
	nuovoIstogramma,
	chiudiIstogrammi,
	comMenuItem,
	datiPersonalizzatiItem,
	miniMenuItem,
	downloadMenuItem,
	resetMenuItem,
	salvaModoItem, duplicaModoItem, rinominaModoItem, azzeraPosizioniItem,
	applyAlarmItem,
	configureAlarmItem,
	alarm1Item,
	alarm2Item,
	aggiornamentoMenuItem,
	nomeMenuItem,
	mostraAllarmeItem,
	alarmAperturaItem,
	salvaIstogrammi,
	eliminaIstogrammi,
	eliminaMath, copiaMath,
	rinominaMath, esportaMath, importaMath,
	impostaOpacita,
	esportaModoItem, importaModoItem,
	channelsItem,
	cbShortCut,
	scambiaCanaliItem,
	configuraConfronti,
	x1ZoomItem,
	x05ZoomItem,
	x1rbMenuItem,
	x05rbMenuItem,
	x025rbMenuItem,
	fullMenuItem,
	showBarItem,
	showCtrlItem,
	ritardoMenuItem, ritardoMenuItemCompare,
	nextMenuItem, prevMenuItem, unitItem;

    JMenu menuIstogrammi;

    //testi
    JTextField coloreGrafico;

    //scelte multiple
    JRadioButtonMenuItem menuItemOpzione1,
	menuItemOpzione2,
	menuItemOpzione3,
	menuItemOpzione4,
	menuItemOpzione5,
	menuItemOpzione6,
	rbMenuItemTest,
	singleRbMenuItem,
	doubleRbMenuItem,
	multiRbMenuItem,
	tempoRbMenuItem,
	spazioRbMenuItem,
	giriGraficorbMenuItem,
	bloccaMenuItem,
	sessioniGraficorbMenuItem,
	giriMapparbMenuItem,
	sessioniMapparbMenuItem,
	customZoomItem,
	menuItem90,
	menuItem180,
	menuItem270,
	menuItem0,
	menuItemInterno,
	menuItemEsterno,
	menuItemDefault,
	menuInvertiScroll0,
	menuInvertiScroll1,
	menuItemScroll0,
	menuItemScroll1,
	menuItemIsto0,
	menuItemIsto1,
	menuItemIsto2,
	menuItemIsto3,
	menuItemIsto4,
	menuItemIsto5,
	menuItemIsto6,
	v,
	menuItemIsto7,
	menuItemIsto8,
	menuItemIsto9,
	menuItemIsto10,
	menuItemMath0,
	menuItemMath1,
	menuItemMath2,
	menuItemMath3,
	menuItemMath4,
	menuItemMath5,
	menuItemMath6,
	menuItemMath7,
	menuItemMath8,
	menuItemMath9,
	menuItemMath10,
	principaleMenuItem,
	sessioniAnalisysMenuItem,
	lapAnalisysMenuItem,
	graficoMenuItem,
	opzioniGraficoMenuItem;


    JPanel contentPane;
    JTabbedPane tabPrincipale;

    //dimensioni mappa
    int altezzaMappa = 400, larghezzaMappa = 400;

    final int ALTEZZA_MAPPA_FRAME = 300;
    final int LARGHEZZA_MAPPA_FRAME = 300;

    final int ALTEZZA_TABELLA_FRAME = 300;
    final int LARGHEZZA_TABELLA_FRAME = 400;

    final int ALTEZZA_VIDEO_FRAME = 240;
    final int LARGHEZZA_VIDEO_FRAME = 320;

    private Thread sceltaPortaThread;
    private Thread tpmsThread;
    private Thread allarmiMonitorThread;
    private Thread testAlarmThread;
    private Thread precalcoloMonitorThread;
    private Thread precalcoloThread;
    private Thread salvataggioThread;
    private Thread salvataggioMonitorThread;
    private Thread aperturaMonitorThread = null;
    private Thread cambioModoThread = null;
    private Thread apriFile;

    private MyItemAction sceltaCOM;
    private MyItemAction download;
    private MyItemAction downloadDasy;

    private MyItemAction configuraMini;
    private MyItemAction configuraDasyX;
    private MyItemAction configuraChrome;
    private MyItemAction listaCircuiti;
    private MyItemAction caricaCircuito;
    private MyItemAction salvaCircuito;
    private MyItemAction impostaSettaggi;
    private MyItemAction aggiornamentoDasyX;
    private MyItemAction settaggiDasyX;
    private MyItemAction opzioniMappa;
    private MyItemAction opzioniGrafico;

    private MyItemAction configuraDae;
    private MyItemAction configuraDasy;
    private MyItemAction apriDatabase;
    private MyItemAction apriAllSessioni;
    private MyItemAction salvaSelezionate;
    private MyItemAction salvaDefault;

    private MyItemAction configuraMath;
    private MyItemAction configuraSim;
    private MyItemAction caricaVideo;
    private MyItemAction startVideo;
    private MyItemAction pausaVideo;
    private MyItemAction stopVideo;

    private MyItemAction salvaSessioni;
    private MyItemAction cancellaSessioni;

    private MyItemAction mappaCursore;
    private MyItemAction help;
    private MyItemAction setRitardoVideo;
    private MyItemAction setRitardoVideoCompare;

    private MyItemAction mappaZoomIn;
    private MyItemAction mappaZoomOut;
    private MyItemAction mappaZoomFinestra;
    private MyItemAction mappaPan;
    private MyItemAction righello;
    private MyItemAction fittaMappa;

    private MyItemAction mostraGiri;
    private MyItemAction mostraSessioni;

    private MyItemAction google;
    private MyItemAction rimuoviSplit;
    private MyItemAction aggiungiSplit;
    private MyItemAction aggiungiTraguardo;
    private MyItemAction rimuoviTutto;
    private MyItemAction aggiungiVerso;

    private MyItemAction autocalibrazioneDasy4;
    private MyItemAction settingDds;

    private MyItemAction settingChrome;
    private MyItemAction eliminaPunto;
    private MyItemAction mostraPuntiInfo;
    private MyItemAction cancellaOpzioni;

    private MyItemAction graficoZoomIn;
    private MyItemAction graficoZoomOut;
    private MyItemAction graficoZoomFinestra;

    private MyItemAction graficoPan;
    private MyItemAction graficoTrasla;
    private MyItemAction setOffset;
    private MyItemAction esporta;
    private MyItemAction esci;

    private MyItemAction cancellaSelezionate;

    private MyItemAction setFiltri;
    private MyItemAction importaPreferenze;
    private MyItemAction esportaPreferenze;

    private MyItemAction graficoSemplice;
    private MyItemAction graficoDoppio;
    private MyItemAction graficoMulti;

    private MyItemAction tempoSpazio;
    private MyItemAction spazioTempo;
    private MyItemAction mostraGiriGrafico;
    private MyItemAction mostraSessioniGrafico;

    private MyItemAction graficoCursore;

    private MyItemAction loop;
    private MyItemAction italianoAction;
    private MyItemAction ingleseAction;

    private MyItemAction fittaVerticaleGrafico;
    private MyItemAction fittaGrafico;
    private MyItemAction x1Zoom;
    private MyItemAction x05Zoom;
    private MyItemAction fullScreen;
    private MyItemAction showCtrl;
    private MyItemAction creaGiriManuale;

    int percentualeApertura;

    int modo1Key = -2,
	modo2Key = -2, modo3Key = -2, modo4Key = -2, modo5Key = -2,
	modo6Key = -2, modo7Key = -2, modo8Key = -2, modo9Key = -2,
	modo10Key = -2, modo11Key = -2, modo12Key = -2, modo13Key = -2,
	modo14Key = -2, modo15Key = -2, modo16Key = -2, modo17Key = -2,
	modo18Key = -2, modo19Key = -2, modo20Key = -2;

    //action modes
    public final int CURSORE_MAPPA = 1;
    public final int TRAGUARDO = 2;
    public final int SPLIT_PIU = 3;
    public final int SPLIT_MENO = 4;
    public final int MUOVI_MAPPA = 5;
    public final int ZOOM_IN_MAPPA = 6;
    public final int ZOOM_OUT_MAPPA = 7;
    public final int ZOOM_FINESTRA_MAPPA = 8;

    //grafico
    public final int CURSORE_GRAFICO = 1;
    public final int ZOOM_IN_GRAFICO = 2;
    public final int ZOOM_OUT_GRAFICO = 3;
    public final int ZOOM_FINESTRA_GRAFICO = 4;
    public final int MUOVI_GRAFICO = 5;
    public final int TRASLA_GRAFICO = 6;

    //sessioni iniziali
    int sessioniIniziali = 0;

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

    private JComboBox comboMode;

    ImageIcon iconaUp = new ImageIcon(getClass().getResource("/pix/go-up.png"));
    ImageIcon iconaDn = new ImageIcon(getClass().getResource("/pix/go-down.png"));

    ImageIcon
	iconaSottile = new ImageIcon(getClass().getResource("/pix/line_normal.gif")),
	iconaMedia = new ImageIcon(getClass().getResource("/pix/line_medium.gif")),
	iconaGrossa = new ImageIcon(getClass().getResource("/pix/line_heavy.gif")),
	iconaPuntini = new ImageIcon(getClass().getResource("/pix/line_dotted.gif")),
	iconaTratteggio = new ImageIcon(getClass().getResource("/pix/line_hatched.gif")),
	iconaPuntoLinea = new ImageIcon(getClass().getResource("/pix/line_alternate.gif"));

    ImageIcon i2mGrande = new ImageIcon(getClass().getResource("/pix/I2M_bianco.png"));

    //visore memoria
    private MemoryWatcher visoreMemoria = new MemoryWatcher();

    //file da caricare
    private File[] filesDaCaricare;

    //file per salvataggio automatico
    public File fileSalvataggio = null;

    static File fileLista;

    private boolean infoNelloSplit = false;
    private boolean stop;
    private boolean conversioneFinita = false;
    private boolean cursore2Attivo = false;
    private boolean maxAttivo = false;
    private boolean modoImpostato = false;
    private boolean selezioneAttiva = false;
    private boolean caricaSettings = false;
    private boolean settaggioEsterno = false;
    private boolean ctrlPressed = false;
    private boolean altPressed = false;
    private boolean mostraMappaSplit = true;
    private boolean mostraInfoSplit = true;
    private boolean tastiUniti = true;

    private boolean aggiornamentoSettaggiInCorso = false;
    private boolean testAllarmiInCorso = false;

    private boolean precalcoloInCorso = false;
    private boolean selected;

    //salvataggio completato
    public boolean salvataggioCompletato = true;

    private boolean showTabsHeader = true;
    private boolean mappaTrasparente = false;

    //fft
    private boolean modoFft = false;
    private boolean fftLineare = true;
    private boolean fftAmpiezza = true;
    private boolean fftSelezione = false;

    //apertura
    private boolean aperturaFilesInterrotta = false;

    //fft start
    private double fftStart = 0.0;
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
    
	public JMenu createOnLineMenu() {
		sceltaCOM = new MyItemAction(Language.string("Scelta COM...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doCOM();
			}
		};
		download = new MyItemAction(Language.string("Download dati miniLAP/Dasy...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doDownload();
			}
		};
		downloadDasy = new MyItemAction(Language.string("Download dati DasyX...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doDownload();
			}
		};
		configuraMini = new MyItemAction(Language.string("Configura circuiti miniLAP...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doConfiguraMini();
			}
		};
		configuraDasyX = new MyItemAction(Language.string("Configura circuiti DasyX...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doConfiguraDasyX();
			}
		};		
		configuraChrome = new MyItemAction(Language.string("Configura circuiti Chrome...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doConfiguraChrome();
			}
		};
		configuraDae = new MyItemAction(Language.string("Configura DAE...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doConfiguraDae();
			}
		};
		configuraDasy = new MyItemAction(Language.string("DasyX Online...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doConfiguraDasy();
			}
		};		
		aggiornamentoDasyX = new MyItemAction(Language.string("Aggiorna firmware DasyX..."))  {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doAggiornaFirmware();
			}
		};				
		JMenu m = new JMenu("Online");
       	comMenuItem = new JMenuItem(sceltaCOM);
       	comMenuItem.addActionListener(this);
       	m.add(comMenuItem);
       	m.addSeparator();
       	downloadMiniItem= new JMenuItem(download);
       	downloadMiniItem.addActionListener(this);
       	m.add(downloadMiniItem);
       	minilapItem= new JMenuItem(configuraMini);
       	minilapItem.addActionListener(this);
       	m.add(minilapItem);
       	m.addSeparator();
       	configuraXItem= new JMenuItem(configuraDasyX);
       	configuraXItem.addActionListener(this);
       	m.add(configuraXItem);
		// item DAE creato ma non aggiunto al menu
		JMenuItem dae = new JMenuItem(configuraDae);
		dae.addActionListener(this);
		settaggiXItem = new JMenuItem(settaggiDasyX);
		settaggiXItem.addActionListener(this);
		m.add(settaggiXItem);			   
		settaggiItem = new JMenuItem(impostaSettaggi);
		settaggiItem.addActionListener(this);
		m.add(settaggiItem);
     	dasyItem= new JMenuItem(configuraDasy);
     	dasyItem.addActionListener(this);
     	m.add(dasyItem);
       	aggiornamentoItem = new JMenuItem(aggiornamentoDasyX);
       	m.add(aggiornamentoItem);
       	m.addSeparator();
       	dasyProItem = new JMenuItem(Language.string("Configura DataLog-PRO... "));
       	dasyProItem.addActionListener(this);
       	m.add(dasyProItem);
       	m.addSeparator();
       	configuraChromeItem = new JMenuItem(configuraChrome);
       	configuraChromeItem.addActionListener(this);
       	m.add(configuraChromeItem);
       	settaggiChromeItem = new JMenuItem(settingChrome);
        m.add(settaggiChromeItem);
       	libreriaItem = new JMenuItem(Language.string("Esporta libreria.lib"));
       	libreriaItem.addActionListener(this);
       	m.add(libreriaItem);
       	m.addSeparator();
       	cbMenuWifi = new JCheckBoxMenuItem(
       			Language.string("WiFi Chrome Plus/Pro"));
       	cbMenuWifi.addItemListener(this);
       	cbMenuWifi.setAccelerator(KeyStroke.getKeyStroke('Y'));
       	m.add(cbMenuWifi);
       	cbNascondiWifi= new JCheckBoxMenuItem(
       			Language.string("Nascondi finestra download"));
       	cbNascondiWifi.addItemListener(this);
       	cbNascondiWifi.setAccelerator(KeyStroke.getKeyStroke('y'));
       	cbNascondiWifi.setEnabled(false);
       	m.add(cbNascondiWifi);
       	m.addSeparator();	
		cbTPMS = new JCheckBoxMenuItem(
	       			Language.string("TPMS"));
       	cbTPMS.addItemListener(this);
       	cbTPMS.setAccelerator(KeyStroke.getKeyStroke('U'));
       	m.add(cbTPMS);
       	cbNascondiTPMS= new JCheckBoxMenuItem(
       			Language.string("Nascondi finestra TPMS"));
       	cbNascondiTPMS.addItemListener(this);
       	cbNascondiTPMS.setAccelerator(KeyStroke.getKeyStroke('u'));
       	cbNascondiTPMS.setEnabled(false);
       	m.add(cbNascondiTPMS);
		TPMSCanItem = new JMenuItem(Language.string("Configura ricevitore TPMS/Can "));
       	TPMSCanItem.addActionListener(this);
       	m.add(TPMSCanItem);	
       	lambdaItem = new JMenuItem(Language.string("Configura controllore 4-lambda "));
       	lambdaItem.addActionListener(this);
       	m.add(lambdaItem);
       	return m;
	}

	public JMenu createMappaMenu() {
		listaCircuiti = new MyItemAction(Language.string("Modifica/Crea traguardi...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doLista();
			}
		};
		mappaZoomIn = new MyItemAction("Zoom in") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoMappa(6);
				selezionaTastoGrafico(2);
			}
		};
		mappaZoomOut = new MyItemAction("Zoom out") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoMappa(7);
				selezionaTastoGrafico(3);
			}
		};
		mappaZoomFinestra = new MyItemAction(Language.string("Zoom finestra")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoMappa(8);
				mappaGPS.setMode(2);
				mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
				mappaGPS.refresh();
				selezionaTastoGrafico(4);
			}
		};
		fittaMappa = new MyItemAction(Language.string("Fitta")) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				mappaGPS.centraMappa();
				mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
				mappaGPS.refresh();
			}
		};
		mappaPan = new MyItemAction(Language.string("Muovi")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoMappa(5);
				selezionaTastoGrafico(5);
			}
		};
		aggiungiTraguardo = new MyItemAction(Language.string("Aggiungi traguardo")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoMappa(2);
			}
		};
		aggiungiSplit = new MyItemAction(Language.string("Aggiungi intertempo")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoMappa(3);
			}
		};
		rimuoviSplit = new MyItemAction(Language.string("Rimuovi intertempo")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoMappa(4);
			}
		};
		rimuoviTutto = new MyItemAction(Language.string("Rimuovi tutti i marker")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				mappaGPS.rimuoviTuttiTraguardi();
				mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
				mappaGPS.refresh();
			}
		};
		aggiungiVerso = new MyItemAction(Language.string("Aggiungi/modifica verso")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				mappaGPS.setMode(9);
				mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
				mappaGPS.refresh();
			}
		};
		righello = new MyItemAction(Language.string("Righello")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				mappaGPS.setMode(8);
				mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
				mappaGPS.refresh();
			}
		};
		caricaCircuito = new MyItemAction(Language.string("Carica traguardi...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doCaricaCircuito();
			}
		};
		creaGiriManuale = new MyItemAction(Language.string("Crea giri manualmente...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doGiriManuale();
			}
		};
		salvaCircuito = new MyItemAction(Language.string("Salva traguardi...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doSalvaCircuito();
			}
		};
		mappaCursore = new MyItemAction(Language.string("Aggiungi Cursore")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoMappa(1);
				selezionaTastoGrafico(1);
			}
		};
		opzioniMappa = new MyItemAction(Language.string("Opzioni mappa")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				frameOpzioni.setVisible(true);
				mappaTabbed.mostraFinestraOpzioni(true);
			}
		};
		mostraGiri = new MyItemAction(Language.string("Giri")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				setMappaGiri(false);
				// keep the graph's laps/sessions choice in step with the map
				if((graficoTabbed.getMode()==7 && mappaGPS.getMode()==7) || tastiUniti) {
					giriGraficorbMenuItem.setSelected(true);
					setGraficoGiri(false);
				}
			}
		};
		mostraSessioni = new MyItemAction(Language.string("Sessioni")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				setMappaGiri(true);
				if((graficoTabbed.getMode()==7 && mappaGPS.getMode()==7) || tastiUniti) {
					sessioniGraficorbMenuItem.setSelected(true);
					setGraficoGiri(true);
				}
			}
		};
		JMenu menu=new JMenu(Language.string("Mappa"));
		JMenuItem menuItem = new JMenuItem(mappaZoomIn);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('i'));
		menu.add(menuItem);
		menuItem = new JMenuItem(mappaZoomOut);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('o'));
		menu.add(menuItem);
		menuItem = new JMenuItem(mappaZoomFinestra);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('w'));
		menu.add(menuItem);
		menuItem = new JMenuItem(mappaPan);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('m'));
		menu.add(menuItem);
		menu.add(menuItem);
		fittaMappaItem = new JMenuItem(fittaMappa);
		fittaMappaItem.setAccelerator(KeyStroke.getKeyStroke('f'));
		menu.add(fittaMappaItem);

		menu.addSeparator();
		cursoreMappaItem = new JMenuItem(mappaCursore);
		cursoreMappaItem.setAccelerator(KeyStroke.getKeyStroke('c'));
		menu.add(cursoreMappaItem);

		menu.addSeparator();
		cbGoogle=new JCheckBoxMenuItem(Language.string("Google Maps"));
		cbGoogle.setSelected(false);
		cbGoogle.addItemListener(this);
		menu.add(cbGoogle);
		apiKeyItem=new JMenuItem(Language.string("Cambia API key"));
		apiKeyItem.addActionListener(this);
		menu.add(apiKeyItem);
		menu.addSeparator();

		righelloItem = new JMenuItem(righello);
		righelloItem.addActionListener(this);
		menu.add(righelloItem);

		menu.addSeparator();
		traguardoItem=new JMenuItem(aggiungiTraguardo);
		menu.add(traguardoItem);

		intertempoItem=new JMenuItem(aggiungiSplit);
		menu.add(intertempoItem);
		rimuoviSplitItem=new JMenuItem(rimuoviSplit);
		menu.add(rimuoviSplitItem);
		rimuoviTuttoItem=new JMenuItem(rimuoviTutto);
		menu.add(rimuoviTuttoItem);
		versoItem=new JMenuItem(aggiungiVerso);
		menu.add(versoItem);
		menu.addSeparator();
		caricaItem = new JMenuItem(caricaCircuito);
		menu.add(caricaItem);

		salvaCircuitoItem = new JMenuItem(salvaCircuito);
		menu.add(salvaCircuitoItem);
		listaItem = new JMenuItem(listaCircuiti);
		menu.add(listaItem);
		menu.addSeparator();
		manualeItem = new JMenuItem(creaGiriManuale);
		menu.add(manualeItem);
		menu.addSeparator();
		cbMenuItemTraguardo = new JCheckBoxMenuItem(Language.string("Trova traguardo in automatico"));
		cbMenuItemTraguardo.addItemListener(this);
		menu.add(cbMenuItemTraguardo);

		menu.addSeparator();
		ButtonGroup group = new ButtonGroup();

		giriMapparbMenuItem = new JRadioButtonMenuItem(mostraGiri);
		group.add(giriMapparbMenuItem);

		menu.add(giriMapparbMenuItem);
		sessioniMapparbMenuItem = new JRadioButtonMenuItem(mostraSessioni);
		group.add(sessioniMapparbMenuItem);
		menu.add(sessioniMapparbMenuItem);

		sessioniMapparbMenuItem.setSelected(true);

		menu.addSeparator();
menuItem=new JMenuItem(opzioniMappa);
		menuItem.addActionListener(this);
		cbDatiSuMappa = new JCheckBoxMenuItem(Language.string("Mostra dati sulla mappa"));
		cbDatiSuMappa.addActionListener(this);
		menu.add(cbDatiSuMappa);

		group = new ButtonGroup();
		menuItemOpzione1=new JRadioButtonMenuItem(Language.string("Rpm minimi in curva"));
		menuItemOpzione1.setSelected(true);
		menuItemOpzione2=new JRadioButtonMenuItem(Language.string("Velocità Gps minima in curva"));
		menuItemOpzione3=new JRadioButtonMenuItem(Language.string("Velocità Gps massima in rettilineo"));
		menuItemOpzione4=new JRadioButtonMenuItem(Language.string("Affondamento forcella (An2) massimo in rettilineo"));
		menuItemOpzione5=new JRadioButtonMenuItem(Language.string("Spin massimo in curva"));
		menuItemOpzione6=new JRadioButtonMenuItem(Language.string("Dati personalizzati"));
		group.add(menuItemOpzione1);
		group.add(menuItemOpzione2);
		group.add(menuItemOpzione3);
		group.add(menuItemOpzione4);
		group.add(menuItemOpzione5);
		group.add(menuItemOpzione6);
		menuItemOpzione1.addActionListener(this);
		menuItemOpzione2.addActionListener(this);
		menuItemOpzione3.addActionListener(this);
		menuItemOpzione4.addActionListener(this);
		menuItemOpzione5.addActionListener(this);
		menuItemOpzione6.addActionListener(this);
		JMenu menuItemDati=new JMenu(Language.string("Tipo dati su mappa"));
		menuItemDati.add(menuItemOpzione1);
		menuItemDati.add(menuItemOpzione2);
		menuItemDati.add(menuItemOpzione3);
		menuItemDati.add(menuItemOpzione4);
		menuItemDati.add(menuItemOpzione5);
		menuItemDati.add(menuItemOpzione6);
		menu.add(menuItemDati);
		datiPersonalizzatiItem =new JMenuItem(Language.string("Personalizza posizioni"));
		datiPersonalizzatiItem.addActionListener(this);
		menu.add(datiPersonalizzatiItem);

		menu.addSeparator();

		group=new ButtonGroup();
		menuItem0 = new JRadioButtonMenuItem(Language.string("Ruota 0 gradi"));
		menuItem0.setSelected(true);
		menuItem90 = new JRadioButtonMenuItem(Language.string("Ruota 90 gradi"));
		menuItem180 = new JRadioButtonMenuItem(Language.string("Ruota 180 gradi"));
		menuItem270 = new JRadioButtonMenuItem(Language.string("Ruota -90 gradi"));
		group.add(menuItem0);
		group.add(menuItem90);
		group.add(menuItem180);
		group.add(menuItem270);
		menuItem0.addActionListener(this);
		menuItem90.addActionListener(this);
		menuItem180.addActionListener(this);
		menuItem270.addActionListener(this);
		JMenu menuItemRuota=new JMenu(Language.string("Ruota mappa"));
		menuItemRuota.add(menuItem0);
		menuItemRuota.add(menuItem90);
		menuItemRuota.add(menuItem180);
		menuItemRuota.add(menuItem270);
		menu.add(menuItemRuota);
		cbMappaTrasparente = new JCheckBoxMenuItem(Language.string("mappa semitrasparente"));
		cbMappaTrasparente.setSelected(false);
		cbMappaTrasparente.addItemListener(this);
		cbMappaTrasparente.setAccelerator(KeyStroke.getKeyStroke('z'));
		menu.add(cbMappaTrasparente);

		impostaOpacita =new JMenuItem(Language.string("Imposta opacita"));
		impostaOpacita.addActionListener(this);
		menu.add(impostaOpacita);

		menu.addSeparator();
		serpentelloMenuItem=new JCheckBoxMenuItem(Language.string("Mostra area grafico su mappa"));
		serpentelloMenuItem.addActionListener(this);
		menu.add(serpentelloMenuItem);

		menu.addSeparator();
		opzioniMappaMenuItem =new JCheckBoxMenuItem(Language.string("Opzioni"));
		opzioniMappaMenuItem.addActionListener(this);
		menu.add(opzioniMappaMenuItem);

		return menu;
	}
	public JMenu createGraficoMenu() {
		graficoZoomIn = new MyItemAction("Zoom In") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoGrafico(2);
				selezionaTastoMappa(6);
			}
		};
		graficoZoomOut = new MyItemAction("Zoom out") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoGrafico(3);
				selezionaTastoMappa(7);
			}
		};
		graficoZoomFinestra = new MyItemAction(Language.string("Zoom finestra")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoGrafico(4);
				selezionaTastoMappa(8);
			}
		};
		graficoPan = new MyItemAction(Language.string("Muovi")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoGrafico(5);
				selezionaTastoMappa(5);
			}
		};
		graficoTrasla = new MyItemAction(Language.string("Disallinea curve con sx-dx")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoGrafico(6);
			}
		};
		opzioniGrafico = new MyItemAction(Language.string("Opzioni Grafico")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				graficoTabbed.setSelectedIndex(1);
			}
		};
		graficoSemplice = new MyItemAction(Language.string("Grafico semplice")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				graficoTabbed.setNumeroGrafici(1);
				singleB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
				doubleB.setBackground(null);
				multiB.setBackground(null);
				numeroGrafici = 1;
				graficoTabbed.setAbilitaForzaAssi(true);
				// aggiorna gli assi Y dopo il ridisegno
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						graficoTabbed.forzaRefreshAssiY(splitPaneInfo.getHeight(), false);
					}
				});
			}
		};
		graficoDoppio = new MyItemAction(Language.string("Grafico doppio")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				graficoTabbed.setNumeroGrafici(2);
				singleB.setBackground(null);
				doubleB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
				multiB.setBackground(null);
				numeroGrafici = 2;
				graficoTabbed.setAbilitaForzaAssi(true);
				// aggiorna gli assi Y dopo il ridisegno
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						graficoTabbed.forzaRefreshAssiY(splitPaneInfo.getHeight(), false);
					}
				});
			}
		};
		graficoMulti = new MyItemAction(Language.string("Grafico multiplo")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				graficoTabbed.setNumeroGrafici(3);
				singleB.setBackground(null);
				doubleB.setBackground(null);
				multiB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
				numeroGrafici = 3;
				graficoTabbed.setAbilitaForzaAssi(true);
				// aggiorna gli assi Y dopo il ridisegno
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						graficoTabbed.forzaRefreshAssiY(0, true);
					}
				});
			}
		};
		mostraGiriGrafico = new MyItemAction(Language.string("Giri")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				setGraficoGiri(false);
				// anche la mappa passa ai giri se entrambi sono in modo 7 o i tasti sono uniti
				if (!(graficoTabbed.getMode() == 7 && (mappaGPS
						.getMode() == 7)) && !tastiUniti)
					return;
				giriMapparbMenuItem.setSelected(true);
				setMappaGiri(false);
			}
		};
		mostraSessioniGrafico = new MyItemAction(Language.string("Sessioni")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				setGraficoGiri(true);
				// anche la mappa passa alle sessioni se entrambi sono in modo 7 o i tasti sono uniti
				if (!(graficoTabbed.getMode() == 7 && (mappaGPS
						.getMode() == 7)) && !tastiUniti)
					return;
				sessioniMapparbMenuItem.setSelected(true);
				setMappaGiri(true);
			}
		};
		tempoSpazio = new MyItemAction(Language.string("Spazio")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				graficoTabbed.setModoSpazio(true);
				oraB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
			}
		};
		spazioTempo = new MyItemAction(Language.string("Tempo")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				graficoTabbed.setModoSpazio(false);
				oraB.setBackground(null);
			}
		};
		graficoCursore = new MyItemAction(Language.string("Aggiungi Cursore")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoGrafico(1);
				selezionaTastoMappa(1);
			}
		};
		fittaGrafico = new MyItemAction(Language.string("Fitta")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				graficoTabbed.fitta();
				graficoTabbed.refreshAll();
			}
		};
		fittaVerticaleGrafico = new MyItemAction(Language.string("Fitta verticale")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				graficoTabbed.fittaVerticale(true);
			}
		};
		setFiltri = new MyItemAction(Language.string("Configura filtri..")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent ev) {
				showFiltriDialog();
			}
		};
		mostraPuntiInfo = new MyItemAction(Language.string("Mostra info sul cursore")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				togglePuntiInfo();
			}
		};
		eliminaPunto = new MyItemAction(Language.string("Non usare punto selezionato (stechio)")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				// scorri tutte le sessioni e aggiorna la stechiometria
				if (graficoTabbed.getMode() != 7)
					return;
				// posizione cursore
				double time = multiSincro.getPosizioneCursoreDecimale();
				for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
					if (!DanasDataStructure.getInstance().getSession(i).isSelected())
						continue;
					DanasSession s = DanasDataStructure.getInstance().getSession(i);
					// deve coprire quest'intervallo
					double risoluzione = DanasDataStructure.getInstance().getRisoluzioneStechio();
					double tempo = time - 0.5 * risoluzione;
					while (tempo < time + 0.5 * risoluzione) {
						if (giriGraficorbMenuItem.isSelected()) {
							Vector<DanasLap> laps = s.getLaps();
							for (int j = 0; j < laps.size(); j++) {
								DanasLap l = laps.get(j);
								if (!l.getSelected())
									continue;
								s.setValoreUsaInStechio(tempo + l.getStart(), false);
							}
						} else {
							s.setValoreUsaInStechio(tempo + s.getStartTelemetryTime(), false);
						}
						tempo += s.getRisoluzioneTemporale();
					}
				}
				if (stechio != null)
					stechio.aggiorna();
				graficoTabbed.aggiornaCurve();
			}
		};
		configuraMath = new MyItemAction(Language.string("Configura canali matematici")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				chiudiFinestre();
				showMathDialog();
				riapriFinestre();
			}
		};
		configuraSim = new MyItemAction(Language.string("Configura marce simulate")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				chiudiFinestre();
				showGearDialog();
				riapriFinestre();
			}
		};
		precalcolaMathItem = new JCheckBoxMenuItem(Language.string("Precalcola canali Math all'apertura"));
		precalcolaMathItem.setSelected(DanasPreferences.getPrecalcola());
		precalcolaMathItem.addActionListener(this);

		JMenu menu = new JMenu(Language.string("Grafico"));
		zoomInItem = new JMenuItem(graficoZoomIn);
		zoomInItem.setAccelerator(KeyStroke.getKeyStroke('i'));
		menu.add(zoomInItem);
		zoomOutItem = new JMenuItem(graficoZoomOut);
		zoomOutItem.setAccelerator(KeyStroke.getKeyStroke('o'));
		menu.add(zoomOutItem);
		zoomWindowItem = new JMenuItem(graficoZoomFinestra);
		zoomWindowItem.setAccelerator(KeyStroke.getKeyStroke('w'));
		menu.add(zoomWindowItem);
		panItem = new JMenuItem(graficoPan);
		panItem.setAccelerator(KeyStroke.getKeyStroke('m'));
		menu.add(panItem);
		fittaGraficoItem = new JMenuItem(fittaGrafico);
		fittaGraficoItem.setAccelerator(KeyStroke.getKeyStroke('f'));
		menu.add(fittaGraficoItem);
		fittaVerticaleItem = new JMenuItem(fittaVerticaleGrafico);
		menu.add(fittaVerticaleItem);
		// preferenze su rotella del mouse
		ButtonGroup group = new ButtonGroup();
		menuItemScroll0 = new JRadioButtonMenuItem(Language.string("Traslazione (usa anche SHIFT e CTRL)"));
		menuItemScroll1 = new JRadioButtonMenuItem(Language.string("Zoom Oriz.  (usa anche SHIFT e CTRL)"));
		menuItemScroll0.addActionListener(this);
		menuItemScroll1.addActionListener(this);
		menuInvertiScroll0 = new JRadioButtonMenuItem(Language.string("Inverti verso di traslazione con scroll"));
		menuInvertiScroll1 = new JRadioButtonMenuItem(Language.string("Inverti verso di zoom con scroll"));
		menuInvertiScroll0.addActionListener(this);
		menuInvertiScroll1.addActionListener(this);
		group.add(menuItemScroll0);
		group.add(menuItemScroll1);
		if (DanasPreferences.getPrefScroll())
			menuItemScroll0.setSelected(true);
		else
			menuItemScroll1.setSelected(true);
		if (DanasPreferences.getPrefInvertiScroll0())
			menuInvertiScroll0.setSelected(true);
		else
			menuInvertiScroll0.setSelected(false);
		if (DanasPreferences.getPrefInvertiScroll1())
			menuInvertiScroll1.setSelected(true);
		else
			menuInvertiScroll1.setSelected(false);
		JMenu setScroll = new JMenu(Language.string("Configura rotella mouse "));
		setScroll.add(menuItemScroll0);
		setScroll.add(menuItemScroll1);
		setScroll.addSeparator();
		setScroll.add(menuInvertiScroll0);
		setScroll.add(menuInvertiScroll1);
		menu.add(setScroll);
		menu.addSeparator();

		cursoreGraficoItem = new JMenuItem(graficoCursore);
		cursoreGraficoItem.setAccelerator(KeyStroke.getKeyStroke('c'));
		menu.add(cursoreGraficoItem);

		mostraInfoCUrsore = new JCheckBoxMenuItem(mostraPuntiInfo);
		mostraInfoCUrsore.setSelected(DanasPreferences.getPuntiCursore());
		mostraInfoCUrsore.setAccelerator(KeyStroke.getKeyStroke('p'));
		menu.add(mostraInfoCUrsore);

		menu.addSeparator();
		group = new ButtonGroup();
		singleRbMenuItem = new JRadioButtonMenuItem(graficoSemplice);
		singleRbMenuItem.setSelected(true);
		group.add(singleRbMenuItem);
		singleRbMenuItem.addActionListener(this);
		menu.add(singleRbMenuItem);
		doubleRbMenuItem = new JRadioButtonMenuItem(graficoDoppio);
		group.add(doubleRbMenuItem);
		doubleRbMenuItem.addActionListener(this);
		menu.add(doubleRbMenuItem);
		multiRbMenuItem = new JRadioButtonMenuItem(graficoMulti);
		group.add(multiRbMenuItem);
		multiRbMenuItem.addActionListener(this);
		menu.add(multiRbMenuItem);
		menu.addSeparator();
		group = new ButtonGroup();
		tempoRbMenuItem = new JRadioButtonMenuItem(spazioTempo);
		tempoRbMenuItem.setSelected(true);
		group.add(tempoRbMenuItem);
		menu.add(tempoRbMenuItem);
		spazioRbMenuItem = new JRadioButtonMenuItem(tempoSpazio);
		group.add(spazioRbMenuItem);
		menu.add(spazioRbMenuItem);
		cbFFT = new JCheckBoxMenuItem(Language.string("FFT"));
		cbFFT.addItemListener(this);
		menu.add(cbFFT);
		opzioniFftItem = new JMenuItem(Language.string("opzioni FFT"));
		opzioniFftItem.addActionListener(this);
		menu.add(opzioniFftItem);
		menu.addSeparator();
		cbBlocca = new JCheckBoxMenuItem(Language.string("Blocca/Sblocca curve"));
		cbBlocca.setSelected(false);
		cbBlocca.addActionListener(this);
		menu
				.add(cbBlocca);
		traslaItem = new JMenuItem(graficoTrasla);
		traslaItem.setAccelerator(KeyStroke.getKeyStroke('t'));
		menu.add(traslaItem);
		menu.addSeparator();
		group = new ButtonGroup();
		giriGraficorbMenuItem = new JRadioButtonMenuItem(mostraGiriGrafico);
		group.add(giriGraficorbMenuItem);
		menu.add(giriGraficorbMenuItem);
		sessioniGraficorbMenuItem = new JRadioButtonMenuItem(mostraSessioniGrafico);
		group.add(sessioniGraficorbMenuItem);
		sessioniGraficorbMenuItem.setSelected(true);
		menu.add(sessioniGraficorbMenuItem);
		menu.addSeparator();
		// voce per le opzioni del grafico
		JMenuItem menuItem = new JMenuItem(opzioniGrafico);
		menuItem.addActionListener(this);
		// configurazione Math
		JMenu menuMath = new JMenu(Language.string("Canali matematici.."));
		configuraMathItem = new JMenuItem(configuraMath);
		menuMath.add(configuraMathItem);
		menuMath.addSeparator();
		ButtonGroup groupMath = new ButtonGroup();
		menuItemMath0 = new JRadioButtonMenuItem(Language.string("Deafult"));
		menuItemMath1 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetMath(1));
		menuItemMath2 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetMath(2));
		menuItemMath3 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetMath(3));
		menuItemMath4 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetMath(4));
		menuItemMath5 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetMath(5));
		menuItemMath6 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetMath(6));
		menuItemMath7 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetMath(7));
		menuItemMath8 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetMath(8));
		menuItemMath9 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetMath(9));
		menuItemMath10 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetMath(10));
		menuItemMath0.addActionListener(this);
		menuItemMath1.addActionListener(this);
		menuItemMath2.addActionListener(this);
		menuItemMath3.addActionListener(this);
		menuItemMath4.addActionListener(this);
		menuItemMath5.addActionListener(this);
		menuItemMath6.addActionListener(this);
		menuItemMath7.addActionListener(this);
		menuItemMath8.addActionListener(this);
		menuItemMath9.addActionListener(this);
		menuItemMath10.addActionListener(this);
		menuItemMath0.setSelected(true);
		groupMath.add(menuItemMath0);
		groupMath.add(menuItemMath1);
		groupMath.add(menuItemMath2);
		groupMath.add(menuItemMath3);
		groupMath.add(menuItemMath4);
		groupMath.add(menuItemMath5);
		groupMath.add(menuItemMath6);
		groupMath.add(menuItemMath7);
		groupMath.add(menuItemMath8);
		groupMath.add(menuItemMath9);
		groupMath.add(menuItemMath10);
		menuMath.add(menuItemMath0);
		menuMath.add(menuItemMath1);
		menuMath.add(menuItemMath2);
		menuMath.add(menuItemMath3);
		menuMath.add(menuItemMath4);
		menuMath.add(menuItemMath5);
		menuMath.add(menuItemMath6);
		menuMath.add(menuItemMath7);
		menuMath.add(menuItemMath8);
		menuMath.add(menuItemMath9);
		menuMath.add(menuItemMath10);
		menuMath.addSeparator();
		copiaMath = new JMenuItem(Language.string("Copia da configurazione di default"));
		copiaMath.addActionListener(this);
		menuMath.add(copiaMath);
		rinominaMath = new JMenuItem(Language.string("Rinomina configurazione corrente"));
		rinominaMath.addActionListener(this);
		menuMath.add(rinominaMath);
		eliminaMath = new JMenuItem(Language.string("Elimina configurazione corrente"));
		eliminaMath.addActionListener(this);
		menuMath.add(eliminaMath);
		menuMath.addSeparator();
		esportaMath = new JMenuItem(Language.string("Esporta configurazione corrente"));
		esportaMath.addActionListener(this);
		menuMath.add(esportaMath);
		importaMath = new JMenuItem(Language.string("Importa configurazione corrente"));
		importaMath.addActionListener(this);
		menuMath.add(importaMath);
		group = new ButtonGroup();
		graficoMenuItem = new JRadioButtonMenuItem(Language.string("Grafico"));
		graficoMenuItem.setAccelerator(KeyStroke.getKeyStroke('q'));
		group.add(graficoMenuItem);
		graficoMenuItem.setSelected(true);
		graficoMenuItem.addActionListener(this);
		opzioniGraficoMenuItem = new JRadioButtonMenuItem(Language.string("Opzioni"));
		opzioniGraficoMenuItem.setAccelerator(KeyStroke.getKeyStroke('Q'));
		group.add(opzioniGraficoMenuItem);
		opzioniGraficoMenuItem.addActionListener(this);
		menuItem = new JMenuItem(setFiltri);
		menuItem = new JMenuItem(configuraMath);
		// genera menu con scelta configurazione
		menu.add(menuMath);
		menu.add(precalcolaMathItem);
		simMarceItem = new JMenuItem(configuraSim);
		menu.add(simMarceItem);
		// Menu auxiliari
		menu.addSeparator();
		eliminaPuntoItem = new JMenuItem(eliminaPunto);
		eliminaPuntoItem.setAccelerator(KeyStroke.getKeyStroke('r'));
		menu.add(eliminaPuntoItem);
		menu.addSeparator();
		menuItem = new JMenuItem(mostraPuntiInfo);
		cbInterpola = new JCheckBoxMenuItem(Language.string("Canali sospensioni a 400Hz"));
		cbInterpola.setSelected(DanasPreferences.getPrefInterpolazione());
		DanasDataStructure.setModInterpolazione(cbInterpola.isSelected());
		cbInterpola.addActionListener(this);
		menu.add(cbInterpola);
		return menu;
	}

    public JMenu createOpzioniMenu() {


        setOffset = new MyItemAction("Offset GPS...") {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {         
                showOffsetDialog();
            }
        };

        cancellaOpzioni = new MyItemAction(Language.string("Cancella preferenze")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {         
                chiudiFinestre();
                int res = JOptionPane.showConfirmDialog(null, 
                                                        Language.string("Tutte e preferenze verranno cancellate."+
                                                                        "Danas verrà chiuso. Proseguire?"),
                                                        Language.string("Attenzione"),
                                                        JOptionPane.YES_NO_OPTION);
                if (res == JOptionPane.NO_OPTION || res == JOptionPane.CLOSED_OPTION) {
                    riapriFinestre();
                    return;
                }

                DanasPreferences.resetAll();
                JOptionPane.showMessageDialog(null,
                                              Language.string("Preferenze cancellate"),
                                              Language.string("Info"), 
                                              JOptionPane.INFORMATION_MESSAGE);
                riapriFinestre();
                System.exit(0);

            }
        };

        esportaPreferenze = new MyItemAction(Language.string("Esporta preferenze")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {         
                esportaPref();
            }
        };

        
        importaPreferenze = new MyItemAction(Language.string("Importa preferenze")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {         
                chiudiFinestre();
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setFileFilter(new FileNameExtensionFilter("Preferenze", "xml"));
                               
				int res = fileChooser.showOpenDialog(null);
                DanasPreferences.setPrefDirectory("openSessioni", fileChooser.getCurrentDirectory().toString());                          
				if (res == JFileChooser.APPROVE_OPTION) {
                    File f = fileChooser.getSelectedFile();
                    try {
                        f.setReadable(true);
                    } catch (Exception e1) {
                    }
                    res = JOptionPane.showConfirmDialog(null, 
                                                        Language.string("Tutte e preferenze verranno cancellate."+
                                                                        "Danas verrà chiuso. Proseguire?"),
                                                        Language.string("Attenzione"),
                                                        JOptionPane.YES_NO_OPTION);
                    if (res == JOptionPane.NO_OPTION || res == JOptionPane.CLOSED_OPTION) {
                        riapriFinestre();
                        return;
                    }
                    DanasPreferences.importa(f);
                    JOptionPane.showMessageDialog(null,
                                                  Language.string("Preferenze importate"),
                                                  Language.string("Info"), 
                                                  JOptionPane.INFORMATION_MESSAGE);
                    riapriFinestre();
                    System.exit(0);
                }
                riapriFinestre();
            }
        };

      
        JMenu menu = new JMenu(Language.string("Opzioni"));
        JMenuItem menuItem = new JMenuItem(setOffset);
        resetMenuItem = new JMenuItem(cancellaOpzioni);
        menu.add(menuItem);
        menu.addSeparator();
        menu.add(resetMenuItem);
       
        cbMenuItemDefault = new JCheckBoxMenuItem(Language.string("Setta singolo giro/sessione come Default"));
        cbMenuItemDefault.setSelected(true);
        cbMenuItemDefault.addItemListener(this);

        cbMenuItemChiudiGiro = new JCheckBoxMenuItem(Language.string("Chiudi giro incompleto"));
        cbMenuItemChiudiGiro.setSelected(false);
        cbMenuItemChiudiGiro.addItemListener(this);

        cbMenuItemAggiorna = new JCheckBoxMenuItem(Language.string("Aggiorna Viewer in automatico"));
        cbMenuItemAggiorna.setSelected(true);
        cbMenuItemAggiorna.addItemListener(this);

        cbMenuApriPrima = new JCheckBoxMenuItem(Language.string("Seleziona prima sessione all'apertura"));
        cbMenuApriPrima.setSelected(true);
        cbMenuApriPrima.addItemListener(this);

        cbMenuApriUltima = new JCheckBoxMenuItem(Language.string("Seleziona ultima sessione all'apertura"));
        cbMenuApriUltima.setSelected(false);
        cbMenuApriUltima.addItemListener(this);

        cbMenuApriBest = new JCheckBoxMenuItem(Language.string("Seleziona best lap all'apertura"));
        cbMenuApriBest.setSelected(false);
        cbMenuApriBest.addItemListener(this);

        cbMenuTastiUniti = new JCheckBoxMenuItem(Language.string("Usa un solo tasto giri e cursori"));
        cbMenuTastiUniti.setSelected(true);
        cbMenuTastiUniti.addItemListener(this);

        cbMenuConfronto = new JCheckBoxMenuItem(Language.string("Cambia colori in automatico con più giri"));
        cbMenuConfronto.setSelected(false);
        cbMenuConfronto.addItemListener(this);

        cbMenuColoreConfronto = new JCheckBoxMenuItem(Language.string("Utilizza colori fissi per giri"));
		cbMenuColoreConfronto.setSelected(false);
		cbMenuColoreConfronto.addItemListener(this);
        
        configuraConfronti = new JMenuItem(Language.string("Configura colori fissi..."));
        configuraConfronti.addActionListener(this);

		scambiaCanaliItem = new JMenuItem(Language.string("Configura posizione canali analogici..."));
		scambiaCanaliItem.addActionListener(this);

        cbMenuDebug = new JCheckBoxMenuItem(Language.string("Scrivi file di log"));
        cbMenuDebug.setSelected(false);
        cbMenuDebug.addItemListener(this);

        cbMenuGiriAutomatici = new JCheckBoxMenuItem(Language.string("Salva giri automatici"));
        cbMenuGiriAutomatici.setSelected(false);
        cbMenuGiriAutomatici.addItemListener(this);

        cbMenuAbilitaSplit = new JCheckBoxMenuItem(Language.string("Disabilita calcolo Split"));
        cbMenuAbilitaSplit.setSelected(false);
        cbMenuAbilitaSplit.addItemListener(this);

        cbAbilitaSplitAuto = new JCheckBoxMenuItem(Language.string("Disabilita calcolo Split in automatico"));
        cbAbilitaSplitAuto.setSelected(false);
        cbAbilitaSplitAuto.addItemListener(this);

        cbShortCut = new JMenuItem(Language.string("Configura shortcut..."));
        cbShortCut.addActionListener(this);

        unitItem = new JMenuItem(Language.string("Configura unità di misura..."));
        unitItem.addActionListener(this);

        JMenuItem exportMenuItem = new JMenuItem(esportaPreferenze);
        JMenuItem importMenuItem = new JMenuItem(importaPreferenze);

        menu.add(exportMenuItem);
        menu.add(importMenuItem);
        menu.addSeparator();
        menu.add(cbMenuItemDefault);
        menu.add(cbMenuItemChiudiGiro);
        menu.addSeparator();
        menu.add(cbMenuApriPrima);
        menu.add(cbMenuApriUltima);
        menu.add(cbMenuApriBest);
        menu.addSeparator();
        menu.add(cbMenuConfronto);
        menu.add(cbMenuColoreConfronto);
        menu.add(configuraConfronti);
        menu.addSeparator();
		menu.add(scambiaCanaliItem);
		menu.addSeparator();
        menu.add(cbMenuDebug);
        menu.add(cbMenuGiriAutomatici);
        menu.addSeparator();
        menu.add(cbShortCut);
        menu.addSeparator();
        menu.add(unitItem);
        return menu;
    }
    public JMenu createSettaggiMenu() {

        impostaSettaggi = new MyItemAction(Language.string("Settaggi software DasyX...")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {         
                doImpostaSettaggi();
            }
        };

        settaggiDasyX = new MyItemAction(Language.string("Settaggi hardware DasyX...")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {         
                doSettaggiDasyX();
            }
        };

        autocalibrazioneDasy4 = new MyItemAction(Language.string("Autocalibrazione Dasy4...")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {         
                doCalibrazione();
            }
        };

        settingDds = new MyItemAction(Language.string("Settaggio dinamico DDS...")) { 
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {         
                doDds();
            }
        };

        settingChrome = new MyItemAction(Language.string("Settaggi Chrome...")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {
                doSettingChrome();
            }
        };


        JMenu menu = new JMenu(Language.string("Settaggi"));

        ddsItem = new JMenuItem(settingDds);
        menu.add(ddsItem);

        JMenuItem menuItem = new JMenuItem(settingChrome);
        menu.add(menuItem);

        ButtonGroup group = new ButtonGroup();
        menuItemInterno = new JRadioButtonMenuItem(Language.string("Interni al file"));
        menuItemEsterno = new JRadioButtonMenuItem(Language.string("Esportati dal Chrome"));
        menuItemDefault = new JRadioButtonMenuItem(Language.string("Default"));

        group.add(menuItemInterno);
        group.add(menuItemEsterno);
        group.add(menuItemDefault);

        // sottomenu costruito ma non aggiunto al menu
        JMenu usaSettaggi = new JMenu(Language.string("Usa settaggi:"));

        usaSettaggi.add(menuItemInterno);
        usaSettaggi.add(menuItemEsterno);
        usaSettaggi.add(menuItemDefault);


        setTipoSettaggi(DanasPreferences.getOpzioneTipoSettaggi());

        return menu;
    }

    public JMenu createVideoMenu() {

        caricaVideo = new MyItemAction(Language.string("Carica video...")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {         
                doCaricaVideo();
            }
        };

        startVideo = new MyItemAction("Play") {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {         
                doStartVideo();
            }
        };

        pausaVideo = new MyItemAction(Language.string("Pausa")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {         
                doPausaVideo();
            }
        };

        stopVideo = new MyItemAction("Stop") {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {         
               doStopVideo();
            }
        };

        x1Zoom = new MyItemAction(Language.string("Zoom 100%")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (frameVideo != null) {
                    frameVideo.setZoom("1:1");
                }
            }
        };

        x05Zoom = new MyItemAction(Language.string("Zoom 50%")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (frameVideo != null) {
                    frameVideo.setZoom("1:2");
                }
            }
        };

        fullScreen = new MyItemAction(Language.string("FullScreen")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {
                doFullVideo();
            }
        };

        showCtrl = new MyItemAction(Language.string("Mostra Controlli")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {
            }
        };

        loop = new MyItemAction(Language.string("Loop")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {
            }
        };

        setRitardoVideo = new MyItemAction("Offset Video...") {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {
                showRitardoDialog(false);
            }
        };

        setRitardoVideoCompare = new MyItemAction(Language.string("Offset Video confronto...")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {
                showRitardoDialog(true);
            }
        };
        
        JMenu menu = new JMenu("Video");
        JMenuItem menuItem = new JMenuItem(caricaVideo);
        
        menuItem.addActionListener(this);
        menu.add(menuItem);

        menuItem = new JMenuItem(startVideo);
        menuItem.addActionListener(this);

        menuItem = new JMenuItem(pausaVideo);
        menuItem.addActionListener(this);

        menuItem = new JMenuItem(stopVideo);
        menuItem.addActionListener(this);

        menuItem = new JMenuItem(fullScreen);
        menuItem.setAccelerator(KeyStroke.getKeyStroke('t'));
        menuItem.addActionListener(this);

        menu.addSeparator();

        x1ZoomItem = new JMenuItem(x1Zoom);
        menu.add(x1ZoomItem);
        
        x05ZoomItem = new JMenuItem(x05Zoom);
        menu.add(x05ZoomItem);

        menu.addSeparator();
        
        ritardoMenuItem = new JMenuItem(setRitardoVideo);
        ritardoMenuItem.setEnabled(false);
        menu.add(ritardoMenuItem);

        ritardoMenuItemCompare = new JMenuItem(setRitardoVideoCompare);
        ritardoMenuItemCompare.setEnabled(true);
        menu.add(ritardoMenuItemCompare);

       	showCtrlItem = new JMenuItem(showCtrl);
       	showCtrlItem.setEnabled(false);

        loopItem = new JCheckBoxMenuItem(loop);
        loopItem.setEnabled(false);
        loopItem.setSelected(true);

        setApri();

        return menu;
    }

    public JMenu createAllarmiMenu() {

        JMenu menu = new JMenu(Language.string("Allarmi"));

        cbALarmWater = new JCheckBoxMenuItem(Language.string("Allarme acqua"));
        cbALarmWater.addItemListener(this);
        menu.add(cbALarmWater);

        cbAlarmBattery = new JCheckBoxMenuItem(Language.string("Allarme batteria"));
        cbAlarmBattery.addItemListener(this);
        menu.add(cbAlarmBattery);

        alarm1Item = new JCheckBoxMenuItem(DanasPreferences.getPrefNomeAllarme(0));
        alarm1Item.addItemListener(this);
        menu.add(alarm1Item);
        alarm2Item = new JCheckBoxMenuItem(DanasPreferences.getPrefNomeAllarme(1));
        alarm2Item.addItemListener(this);
        menu.add(alarm2Item);
        menu.addSeparator();

        alarmAperturaItem = new JCheckBoxMenuItem(Language.string("Esegui all'apertura"));
        alarmAperturaItem.addItemListener(this);
        menu.add(alarmAperturaItem);

        mostraAllarmeItem = new JCheckBoxMenuItem(Language.string("Mostra solo se fallito"));
        mostraAllarmeItem.addItemListener(this);
        menu.add(mostraAllarmeItem);
        menu.addSeparator();

        configureAlarmItem = new JMenuItem(Language.string("Configura allarmi"));
        configureAlarmItem.addActionListener(this);
        menu.add(configureAlarmItem);
        menu.addSeparator();

        applyAlarmItem = new JMenuItem(Language.string("Esegui test"));
        applyAlarmItem.addActionListener(this);
        menu.add(applyAlarmItem);

        return menu;
    }

    public JMenu createFunzioniMenu() {

        JMenu menuTest = new JMenu(Language.string("Funzioni"));
        cbMenuItemVideo = new JCheckBoxMenuItem(Language.string("Mostra video"));
        cbMenuItemVideo.addItemListener(this);

        menuTest.add(cbMenuItemVideo);
        cbMenuItemVideoCompare = new JCheckBoxMenuItem(Language.string("Mostra video confronto"));
        cbMenuItemVideoCompare.addItemListener(this);
        cbMenuItemVideoCompare.setSelected(false);
        cbMenuItemVideoCompare.setEnabled(false);
        menuTest.add(cbMenuItemVideoCompare);
        
        menuTest.addSeparator();
        channelsItem = new JMenuItem(Language.string("Mostra elenco canali"));
        channelsItem.setAccelerator(KeyStroke.getKeyStroke(' '));
		channelsItem.addActionListener(this);
		menuTest.add(channelsItem);
        
        menuTest.addSeparator();
        cbMenuItemInfo = new JCheckBoxMenuItem(Language.string("Mostra info"));
        cbMenuItemInfo.addItemListener(this);
        cbMenuItemInfoSelezionati = new JCheckBoxMenuItem(Language.string("Mostra info selezionate"));
        cbMenuItemInfoSelezionati.addItemListener(this);

        menuTest.add(cbMenuItemInfo);
        menuTest.add(cbMenuItemInfoSelezionati);

			cbMenuItemStatistiche = new JCheckBoxMenuItem(Language.string("Mostra statistiche"));
            cbMenuItemStatistiche.setAccelerator(KeyStroke.getKeyStroke('v'));
			cbMenuItemStatistiche.addItemListener(this);
			menuTest.add(cbMenuItemStatistiche);
			menuTest.addSeparator();

        cbMenuStechio = new JCheckBoxMenuItem(Language.string("Mostra analisi carburazione"));
        cbMenuStechio.setSelected(false);
        cbMenuStechio.addItemListener(this);
        menuTest.add(cbMenuStechio);
        menuTest.addSeparator();

        cbMenuXY = new JCheckBoxMenuItem(Language.string("Mostra grafico XY"));
        cbMenuXY.setSelected(false);
        cbMenuXY.addItemListener(this);
        menuTest.add(cbMenuXY);
        // istogrammi
        menuTest.addSeparator();
        nuovoIstogramma = new JMenuItem(Language.string("Apri nuovo istogramma"));
        nuovoIstogramma.addActionListener(this);
        menuIstogrammi = new JMenu(Language.string("Istogrammi.."));
        menuTest.add(menuIstogrammi);
        menuIstogrammi.add(nuovoIstogramma);
        chiudiIstogrammi = new JMenuItem(Language.string("Chiudi tutti gli istogrammi"));
        chiudiIstogrammi.addActionListener(this);
        menuIstogrammi.add(chiudiIstogrammi);
        
        ButtonGroup group = new ButtonGroup();
        menuItemIsto0 = new JRadioButtonMenuItem(Language.string("Nessuno"));
        menuItemIsto1 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(1));
        menuItemIsto2 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(2));
        menuItemIsto3 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(3));
        menuItemIsto4 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(4));
        menuItemIsto5 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(5));
        menuItemIsto6 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(6));
        menuItemIsto7 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(7));
        menuItemIsto8 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(8));
        menuItemIsto9 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(9));
        menuItemIsto10 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(10));
        menuItemIsto0.addActionListener(this);
        menuItemIsto1.addActionListener(this);
        menuItemIsto2.addActionListener(this);
        menuItemIsto3.addActionListener(this);
        menuItemIsto4.addActionListener(this);
        menuItemIsto5.addActionListener(this);
        menuItemIsto6.addActionListener(this);
        menuItemIsto7.addActionListener(this);
        menuItemIsto8.addActionListener(this);
        menuItemIsto9.addActionListener(this);
        menuItemIsto10.addActionListener(this);
        group.add(menuItemIsto0);
        group.add(menuItemIsto1);
        group.add(menuItemIsto2);
        group.add(menuItemIsto3);
        group.add(menuItemIsto4);
        group.add(menuItemIsto5);
        group.add(menuItemIsto6);
        group.add(menuItemIsto7);
        group.add(menuItemIsto8);
        group.add(menuItemIsto9);
        group.add(menuItemIsto10);
        JMenu setIstogrammi = new JMenu(Language.string("Istogrammi preconfigurati.."));
        setIstogrammi.add(menuItemIsto0);
        setIstogrammi.add(menuItemIsto1);
        setIstogrammi.add(menuItemIsto2);
        setIstogrammi.add(menuItemIsto3);
        setIstogrammi.add(menuItemIsto4);
        setIstogrammi.add(menuItemIsto5);
        setIstogrammi.add(menuItemIsto6);
        setIstogrammi.add(menuItemIsto7);
        setIstogrammi.add(menuItemIsto8);
        setIstogrammi.add(menuItemIsto9);
        setIstogrammi.add(menuItemIsto10);
        setIstogrammi.addSeparator();
        salvaIstogrammi = new JMenuItem(Language.string("Salva configurazione corrente"));
        salvaIstogrammi.addActionListener(this);
        setIstogrammi.add(salvaIstogrammi);
        eliminaIstogrammi = new JMenuItem(Language.string("Elimina configurazione corrente"));
        eliminaIstogrammi.addActionListener(this);
        setIstogrammi.add(eliminaIstogrammi);
        menuIstogrammi.add(setIstogrammi);
        cbIstoPieni = new JCheckBoxMenuItem(Language.string("Istogrammi pieni"));
        cbIstoPieni.addItemListener(this);
        cbIstoLinee = new JCheckBoxMenuItem(Language.string("Istogrammi a linea"));
        cbIstoLinee.addItemListener(this);
        menuIstogrammi.addSeparator();
        menuIstogrammi.add(cbIstoPieni);
        menuIstogrammi.add(cbIstoLinee);
        menuItemIsto0.setSelected(true);
        salvaIstogrammi.setEnabled(false);
        eliminaIstogrammi.setEnabled(false);
        group = new ButtonGroup();
        principaleMenuItem = new JRadioButtonMenuItem(Language.string("Vista principale"));
        group.add(principaleMenuItem);
        principaleMenuItem.setSelected(true);
        principaleMenuItem.addActionListener(this);
        sessioniAnalisysMenuItem = new JRadioButtonMenuItem(Language.string("Session analysis"));
        sessioniAnalisysMenuItem.addActionListener(this);
        group.add(sessioniAnalisysMenuItem);
        lapAnalisysMenuItem = new JRadioButtonMenuItem(Language.string("Lap analysis"));
        lapAnalisysMenuItem.addActionListener(this);
        group.add(lapAnalisysMenuItem);

        menuTest.addSeparator();
        menuTest.add(principaleMenuItem);
        menuTest.add(sessioniAnalisysMenuItem);
        menuTest.add(lapAnalisysMenuItem);

        // accelerators
        cbMenuItemInfo.setAccelerator(KeyStroke.getKeyStroke('n'));
        cbMenuItemInfoSelezionati.setAccelerator(KeyStroke.getKeyStroke('s'));
        cbMenuStechio.setAccelerator(KeyStroke.getKeyStroke('d'));
        cbMenuXY.setAccelerator(KeyStroke.getKeyStroke('x'));
        return menuTest;

    }

    public JMenu createModeMenu() {
        JMenu modiMenuItem = new JMenu(Language.string("Modi"));
        salvaModoItem = new JMenuItem(Language.string("Salva modo corrente"));
        salvaModoItem.addActionListener(this);
        modiMenuItem.add(salvaModoItem);
        rinominaModoItem = new JMenuItem(Language.string("Rinomina modo corrente"));
        rinominaModoItem.addActionListener(this);
        modiMenuItem.add(rinominaModoItem);
        duplicaModoItem = new JMenuItem(Language.string("Duplica modo corrente"));
        duplicaModoItem.addActionListener(this);
        modiMenuItem.add(duplicaModoItem);
        esportaModoItem = new JMenuItem(Language.string("Esporta modo corrente"));
        esportaModoItem.addActionListener(this);
        modiMenuItem.add(esportaModoItem);
        importaModoItem = new JMenuItem(Language.string("Importa nel modo corrente"));
        importaModoItem.addActionListener(this);
        modiMenuItem.add(importaModoItem);
        modiMenuItem.addSeparator();
        azzeraPosizioniItem = new JMenuItem(Language.string("Azzera posizioni finestre"));
        azzeraPosizioniItem.addActionListener(this);
        modiMenuItem.add(azzeraPosizioniItem);
        return modiMenuItem;
    }

    public JMenu createVisualizzaMenu() {
        JMenu menuTest = new JMenu(Language.string("Visualizza"));
        cbMenuItemMappa = new JCheckBoxMenuItem(Language.string("Mostra mappa"));
        cbMenuItemMappa.addItemListener(this);
        cbMenuItemMappa.setAccelerator(KeyStroke.getKeyStroke('g'));
        menuTest.add(cbMenuItemMappa);

        cbMenuItemTabella = new JCheckBoxMenuItem(Language.string("Mostra tabella tempi"));
        cbMenuItemTabella.addItemListener(this);

        cbMenuItemIcone = new JCheckBoxMenuItem(Language.string("Mostra barra icone"));
        cbMenuItemIcone.setSelected(true);
        cbMenuItemIcone.addItemListener(this);

        cbMenuItemBarraStato = new JCheckBoxMenuItem(Language.string("Mostra barra di stato"));
        cbMenuItemBarraStato.setSelected(true);
        cbMenuItemBarraStato.addItemListener(this);

        cbMenuItemTabella.setAccelerator(KeyStroke.getKeyStroke('l'));

        cbNascondiFinestre = new JCheckBoxMenuItem(Language.string("Nascondi finestre"));

        cbNascondiFinestre.addItemListener(this);
        cbNascondiFinestre.setAccelerator(KeyStroke.getKeyStroke('+'));

        menuTest.add(cbMenuItemTabella);
        menuTest.add(cbMenuItemBarraStato);
        menuTest.add(cbMenuItemIcone);
       
        menuTest.addSeparator();
        menuTest.add(cbNascondiFinestre);
        menuTest.addSeparator();
        // Tab:
        cbTabGrafico = new JCheckBoxMenuItem(Language.string("Mostra Tab grafico"));
        cbTabGrafico.setSelected(false);
        cbTabGrafico.addItemListener(this);

        cbTabMappa = new JCheckBoxMenuItem(Language.string("Mostra Tab mappa"));
        cbTabMappa.setSelected(true);
        cbTabMappa.addItemListener(this);


        cbTabPrincipale = new JCheckBoxMenuItem(Language.string("Mostra Tab analysis"));
        cbTabPrincipale.setSelected(true);
        cbTabPrincipale.addItemListener(this);
    

        cbInfoFuori = new JCheckBoxMenuItem(Language.string("Mostra info in finestra"));
        cbInfoFuori.setSelected(DanasPreferences.getPrefTabellaFuori());
        cbInfoFuori.addItemListener(this);

        cbMappaFuori = new JCheckBoxMenuItem(Language.string("Mostra mappa in finestra"));
        cbMappaFuori.setSelected(DanasPreferences.getPrefTabellaFuori());
        cbMappaFuori.addItemListener(this);

        cbStatFuori = new JCheckBoxMenuItem(Language.string("Mostra stat. in finestra"));
        cbStatFuori.setSelected(DanasPreferences.getPrefTabellaFuori());
        cbStatFuori.addItemListener(this);

        cbFullScreen = new JCheckBoxMenuItem(Language.string("Full screen"));
        cbFullScreen.setSelected(false);
        cbFullScreen.addItemListener(this);

        cbAutoInfo = new JCheckBoxMenuItem(Language.string("Mostra info sel. in automatico"));
        cbAutoInfo.addItemListener(this);

        menuTest.add(cbTabPrincipale);
        menuTest.addSeparator();
        menuTest.add(cbInfoFuori);
        menuTest.add(cbMappaFuori);
        menuTest.add(cbStatFuori);
       
        menuTest.addSeparator();
        menuTest.add(cbAutoInfo);
        return menuTest;
    }
    // -------------------------------------
    // Help
    // -------------------------------------

    public JMenu createHelpMenu() {
        help = new MyItemAction(Language.string("Mostra istruzioni")) {

        	private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				doMostraHelp();
			}
        };
        JMenu menuTest = new JMenu("?");

        JMenuItem menuItem =  new JMenuItem(help);
        
        menuItem.addActionListener(this);
        menuTest.add(menuItem);
        return menuTest;
    }
	



	public JToolBar createIconToolBar() {
		JToolBar topToolBar = new JToolBar(Language.string("Barra icone"));

		// Toolbar comune - Apri/Salva
		URL ImgUrl   = (this.getClass()).getResource("/pix/open.png");
		openB = new JButton(new ImageIcon(ImgUrl));
		openB.addActionListener(this);
		openB.setToolTipText(Language.string("Apri sessione..."));
		topToolBar.add(openB);

		ImgUrl   = (this.getClass()).getResource("/pix/filesave.png");

		saveB = new JButton(new ImageIcon(ImgUrl));
		saveB.addActionListener(this);
		saveB.setToolTipText(Language.string("Salva sessioni..."));


		//Modo Mappa
		ImgUrl   = (this.getClass()).getResource("/pix/selectnodes.png");
		mappaSelectnodeB = new JButton(new ImageIcon(ImgUrl));
		mappaSelectnodeB.addActionListener(this);
		mappaSelectnodeB.setToolTipText(Language.string("Cursore mappa"));
		topToolBar.add(mappaSelectnodeB);

		ImgUrl   = (this.getClass()).getResource("/pix/move.png");
		mappaMoveB = new JButton(new ImageIcon(ImgUrl));
		mappaMoveB.addActionListener(this);
		mappaMoveB.setToolTipText(Language.string("Muovi"));
		topToolBar.add(mappaMoveB);

		ImgUrl   = (this.getClass()).getResource("/pix/viewmag+.png");
		mappaViewPB = new JButton(new ImageIcon(ImgUrl));
		mappaViewPB.addActionListener(this);
		mappaViewPB.setToolTipText(Language.string("Zoom In"));
		topToolBar.add(mappaViewPB);

		ImgUrl   = (this.getClass()).getResource("/pix/viewmag-.png");
		mappaViewMB = new JButton(new ImageIcon(ImgUrl));
		mappaViewMB.addActionListener(this);
		mappaViewMB.setToolTipText(Language.string("Zoom Out"));
		topToolBar.add(mappaViewMB);

		ImgUrl   = (this.getClass()).getResource("/pix/viewmagfit.png");
		mappaViewFB = new JButton(new ImageIcon(ImgUrl));
		mappaViewFB.addActionListener(this);
		mappaViewFB.setToolTipText(Language.string("Zoom a finestra"));
		topToolBar.add(mappaViewFB);


		ImgUrl   = (this.getClass()).getResource("/pix/giriSessioni.png");
		mappaGiriSessioniB = new JButton(new ImageIcon(ImgUrl));
		mappaGiriSessioniB.addActionListener(this);
		mappaGiriSessioniB.setToolTipText(Language.string("Mappa Giri/Sessioni"));

		topToolBar.add(mappaGiriSessioniB);


		topToolBar.addSeparator();
		topToolBar.addSeparator();

		ImgUrl   = (this.getClass()).getResource("/pix/gear.png");
		mappaOptionsB = new JButton(new ImageIcon(ImgUrl));
		mappaOptionsB.addActionListener(this);
		mappaOptionsB.setToolTipText(Language.string("Opzioni mappa"));


		ImgUrl   = (this.getClass()).getResource("/pix/traguardo.png");
		mappaFinishB = new JButton(new ImageIcon(ImgUrl));
		mappaFinishB.addActionListener(this);
		mappaFinishB.setToolTipText(Language.string("Aggiungi traguardo"));
		topToolBar.add(mappaFinishB);

		ImgUrl   = (this.getClass()).getResource("/pix/splitAggiungi.png");
		mappaSplitInB = new JButton(new ImageIcon(ImgUrl));
		mappaSplitInB.addActionListener(this);
		mappaSplitInB.setToolTipText(Language.string("Aggiungi split"));
		topToolBar.add(mappaSplitInB);

		ImgUrl   = (this.getClass()).getResource("/pix/splitRimuovi.png");
		mappaSplitOutB = new JButton(new ImageIcon(ImgUrl));
		mappaSplitOutB.addActionListener(this);
		mappaSplitOutB.setToolTipText(Language.string("Rimuovi split"));
		topToolBar.add(mappaSplitOutB);

		ImgUrl   = (this.getClass()).getResource("/pix/fit_all.png");
		mappaFitAllB = new JButton(new ImageIcon(ImgUrl));
		mappaFitAllB.addActionListener(this);
		mappaFitAllB.setToolTipText(Language.string("Fitta mappa"));
		topToolBar.add(mappaFitAllB);

		ImgUrl   = (this.getClass()).getResource("/pix/google.png");
		googleB = new JButton(new ImageIcon(ImgUrl));
		googleB.addActionListener(this);
		googleB.setToolTipText(Language.string("Google Maps"));
		topToolBar.add(googleB);

		ImgUrl   = (this.getClass()).getResource("/pix/fumetto.png");
		mostraSuMappaB = new JButton(new ImageIcon(ImgUrl));
		mostraSuMappaB.addActionListener(this);
		mostraSuMappaB.setToolTipText(Language.string("Mostra sulla mappa"));
		topToolBar.add(mostraSuMappaB);
		topToolBar.addSeparator();
		topToolBar.addSeparator();

		//visualizza la struttura ad Albero
		ImgUrl   = (this.getClass()).getResource("/pix/view_tree.png");
		tabellaB = new JButton(new ImageIcon(ImgUrl));
		tabellaB.addActionListener(this);
		tabellaB.setToolTipText(Language.string("ElencoSessioni/Giri"));


		//Modo Grafico
		ImgUrl   = (this.getClass()).getResource("/pix/gear.png");
		graficoOptionsB = new JButton(new ImageIcon(ImgUrl));
		graficoOptionsB.addActionListener(this);
		graficoOptionsB.setToolTipText(Language.string("Opzioni grafico"));

		ImgUrl   = (this.getClass()).getResource("/pix/journal.png");
		graficoSettingsB = new JButton(new ImageIcon(ImgUrl));
		graficoSettingsB.addActionListener(this);
		graficoSettingsB.setToolTipText(Language.string("Lista canali"));

		topToolBar.add(tabellaB);
		topToolBar.add(graficoSettingsB);
		topToolBar.addSeparator();
		topToolBar.addSeparator();

		ImgUrl   = (this.getClass()).getResource("/pix/kalarm.png");
		oraB = new JButton(new ImageIcon(ImgUrl));
		oraB.addActionListener(this);
		oraB.setToolTipText(Language.string("Asse tempo/Spazio"));
		topToolBar.add(oraB);


		ImgUrl   = (this.getClass()).getResource("/pix/fft.png");
		fftB = new JButton(new ImageIcon(ImgUrl));
		fftB.addActionListener(this);
		fftB.setToolTipText(Language.string("Asse frequenza"));
		topToolBar.add(fftB);
		topToolBar.addSeparator();

		ImgUrl   = (this.getClass()).getResource("/pix/single.png");
		singleB = new JButton(new ImageIcon(ImgUrl)); // Single Chart
		singleB.addActionListener(this);
		singleB.setToolTipText(Language.string("Singolo grafico"));

		topToolBar.add(singleB);

		ImgUrl   = (this.getClass()).getResource("/pix/double.png");
		doubleB = new JButton(new ImageIcon(ImgUrl));//  Double Chart
		doubleB.addActionListener(this);
		doubleB.setToolTipText(Language.string("Grafico doppio"));

		topToolBar.add(doubleB);

		ImgUrl   = (this.getClass()).getResource("/pix/multi.png");
		multiB = new JButton(new ImageIcon(ImgUrl));//  multi Chart
		multiB.addActionListener(this);
		multiB.setToolTipText(Language.string("Grafico multiplo"));
		topToolBar.add(multiB);
		singleB.setBackground(new Color((float)0.72,(float)0.81,(float)0.89,(float)1));
		doubleB.setBackground(null);
		multiB.setBackground(null);

		ImgUrl   = (this.getClass()).getResource("/pix/selectnodes.png");
		graficoSelectnodeB = new JButton(new ImageIcon(ImgUrl));
		graficoSelectnodeB.addActionListener(this);
		graficoSelectnodeB.setToolTipText(Language.string("Cursore grafico"));

		ImgUrl   = (this.getClass()).getResource("/pix/cursore_2.png");
		cursore2B = new JButton(new ImageIcon(ImgUrl));
		cursore2B.addActionListener(this);
		cursore2B.setToolTipText(Language.string("Cursore riferimento"));
		topToolBar.add(cursore2B);

		ImgUrl   = (this.getClass()).getResource("/pix/move.png");
		graficoMoveB = new JButton(new ImageIcon(ImgUrl));
		graficoMoveB.addActionListener(this);
		graficoMoveB.setToolTipText(Language.string("Muovi grafico"));

		ImgUrl   = (this.getClass()).getResource("/pix/max.png");
		maxB = new JButton(new ImageIcon(ImgUrl));
		maxB.addActionListener(this);
		maxB.setToolTipText(Language.string("Mostra massimi minimi"));
		topToolBar.add(maxB);

		ImgUrl   = (this.getClass()).getResource("/pix/alarmd.png");
		alarmB = new JButton(new ImageIcon(ImgUrl));
		alarmB.addActionListener(this);
		alarmB.setToolTipText(Language.string("Mostra allarmi sul grafico"));
		topToolBar.add(alarmB);

		ImgUrl   = (this.getClass()).getResource("/pix/viewmag+.png");
		graficoViewPB = new JButton(new ImageIcon(ImgUrl));
		graficoViewPB.addActionListener(this);
		graficoViewPB.setToolTipText(Language.string("Zoom In grafico"));

		ImgUrl   = (this.getClass()).getResource("/pix/viewmag-.png");
		graficoViewMB = new JButton(new ImageIcon(ImgUrl));
		graficoViewMB.addActionListener(this);
		graficoViewMB.setToolTipText(Language.string("Zoom Out grafico"));

		ImgUrl   = (this.getClass()).getResource("/pix/viewmagfit.png");
		graficoViewFB = new JButton(new ImageIcon(ImgUrl));
		graficoViewFB.addActionListener(this);
		graficoViewFB.setToolTipText(Language.string("Zoom a finestra grafico"));

		ImgUrl   = (this.getClass()).getResource("/pix/fit_all.png");
		graficoFitAllB = new JButton(new ImageIcon(ImgUrl));
		graficoFitAllB.addActionListener(this);
		graficoFitAllB.setToolTipText(Language.string("Fitta grafico"));
		topToolBar.add(graficoFitAllB);

		ImgUrl   = (this.getClass()).getResource("/pix/fit_vert.png");
		fitVertB = new JButton(new ImageIcon(ImgUrl));
		fitVertB.addActionListener(this);
		fitVertB.setToolTipText(Language.string("Fit verticale grafico"));
		topToolBar.add(fitVertB);

		ImgUrl   = (this.getClass()).getResource("/pix/fit_oriz.png");
		fitOrizB = new JButton(new ImageIcon(ImgUrl));
		fitOrizB.addActionListener(this);
		fitOrizB.setToolTipText(Language.string("Fit orizzontale grafico"));
		topToolBar.add(fitOrizB);

		ImgUrl   = (this.getClass()).getResource("/pix/giriSessioni.png");
		graficoGiriSessioniB = new JButton(new ImageIcon(ImgUrl));
		graficoGiriSessioniB.addActionListener(this);
		graficoGiriSessioniB.setToolTipText(Language.string("Grafico Giri/Sessioni"));

		topToolBar.addSeparator();


		ImgUrl   = (this.getClass()).getResource("/pix/sx.png");
		prevLapB = new JButton(new ImageIcon(ImgUrl));
		prevLapB.addActionListener(this);
		prevLapB.setToolTipText(Language.string("Giro precedente"));
		topToolBar.add(prevLapB);

		ImgUrl   = (this.getClass()).getResource("/pix/best.png");
		bestLapB = new JButton(new ImageIcon(ImgUrl));
		bestLapB.addActionListener(this);
		bestLapB.setToolTipText(Language.string("Best Lap"));
		topToolBar.add(bestLapB);

		ImgUrl   = (this.getClass()).getResource("/pix/dx.png");
		nextLapB = new JButton(new ImageIcon(ImgUrl));
		nextLapB.addActionListener(this);
		nextLapB.setToolTipText(Language.string("Giro successivo"));
		topToolBar.add(nextLapB);

		topToolBar.addSeparator();
		ImgUrl   = (this.getClass()).getResource("/pix/justifyLeft.png");
		justifyB = new JButton(new ImageIcon(ImgUrl));
		justifyB.addActionListener(this);
		justifyB.setToolTipText(Language.string("Allinea su uno split"));
		topToolBar.add(justifyB);

		ImgUrl   = (this.getClass()).getResource("/pix/copy.png");
		fastMoveB = new JButton(new ImageIcon(ImgUrl));
		fastMoveB.addActionListener(this);
		fastMoveB.setToolTipText(Language.string("Disallinea con tasto sx-dx"));
		topToolBar.add(fastMoveB);

		ImgUrl   = (this.getClass()).getResource("/pix/encrypted.png");
		bloccaB = new JButton(new ImageIcon(ImgUrl));
		bloccaB.addActionListener(this);
		bloccaB.setToolTipText(Language.string("Blocca/Sblocca curve"));
		topToolBar.add(bloccaB);

		ImgUrl   = (this.getClass()).getResource("/pix/player_play.png");
		playB = new JButton(new ImageIcon(ImgUrl));
		playB.addActionListener(this);
		playB.setToolTipText("Play");

		ImgUrl   = (this.getClass()).getResource("/pix/player_pause.png");
		pauseB = new JButton(new ImageIcon(ImgUrl));
		pauseB.addActionListener(this);
		pauseB.setToolTipText(Language.string("Pausa"));

		ImgUrl   = (this.getClass()).getResource("/pix/player_stop.png");
		stopB = new JButton(new ImageIcon(ImgUrl));
		stopB.addActionListener(this);
		stopB.setToolTipText(Language.string("Stop"));

		ImgUrl   = (this.getClass()).getResource("/pix/video.png");
		mostraVideoB = new JButton(new ImageIcon(ImgUrl));
		mostraVideoB.addActionListener(this);
		mostraVideoB.setToolTipText(Language.string("Apri video..."));

		topToolBar.addSeparator();
		topToolBar.addSeparator();
		///JComboBox grafici predefiniti
		comboMode =  new JComboBox<>();
		aggiornaComboModo();
		comboMode.setEditable(false);
		comboMode.setPreferredSize(new Dimension(140,33));
		comboMode.setMinimumSize(new Dimension(140,33));
		comboMode.setMaximumSize(new Dimension(140,33));
		comboMode.addActionListener(this);

		topToolBar.add(comboMode);
		topToolBar.addSeparator();
		salvaModoB =  new JButton(Language.string("Salva opzioni"));

		salvaModoB.setPreferredSize(new Dimension(90,33));
		salvaModoB.setMinimumSize(new Dimension(120,33));
		salvaModoB.setMaximumSize(new Dimension(120,33));
		salvaModoB.addActionListener(this);
		salvaModoB.setToolTipText(Language.string("Salva modo grafico"));

		topToolBar.addSeparator();


		return topToolBar;
	}



	/** Pannello info Bar Basso */


	public JToolBar createInfoBar() {
		infoBar = new JToolBar();



		infoBar.setLayout(new BoxLayout(infoBar, BoxLayout.X_AXIS));




		infoBar.setFloatable(false);
		infoBar.setOrientation(JToolBar.HORIZONTAL);


		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new BorderLayout());

		infoText = new JLabel();
		infoText.setText(" www.telemetria.example");

		infoPanel.add(infoText,BorderLayout.CENTER);


		infoBar.add(infoPanel);

		JPanel progressPanel = new JPanel();
		progressPanel.setLayout(new BorderLayout());

		progressPanel.setMaximumSize(new Dimension(200,20));
		progressPanel.setMinimumSize(new Dimension(50,20));
		progressPanel.setPreferredSize(new Dimension(200,20));

		progressBar = new JProgressBar();
		progressBar.setValue(100);
		progressBar.setStringPainted(true);
		progressPanel.add(progressBar,BorderLayout.CENTER);

		infoBar.add(visoreMemoria.getPanel());

		return infoBar;
	}




	// main

	public static void main(final String[] args) {

		try {

			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");

		} catch (UnsupportedLookAndFeelException e) {}
		catch (ClassNotFoundException|InstantiationException|IllegalAccessException e) {}


		SwingUtilities.invokeLater(new MainFrameStartupTask(args));
	}




	public static void copy(final File src, final File dst) throws IOException {
		final InputStream in = new FileInputStream(src);
		final OutputStream out = new FileOutputStream(dst);

		final byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	} 


	private static void createAndShowGUI() {

		frame = new JDialog(DanasDataStructure.getInstance().getMainFrame(),"  Attendere.. ");

		frame.setResizable(false);
		frame.setLocationRelativeTo(DanasDataStructure.getInstance().getMainFrame());
		frame.setResizable(false);
		frame.setAlwaysOnTop(true);

		JComponent newContentPane = new progressBar1();
		newContentPane.setOpaque(true);
		frame.setContentPane(newContentPane);

		frame.pack();
		frame.setAlwaysOnTop(true);

	}

	private static class progressBar1 extends JPanel {

		private static final long serialVersionUID = 1L;

		private  progressBar1(){

			super(new BorderLayout());
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			final JProgressBar progressBar = new JProgressBar(0, 100);
			progressBar.setValue(0);
			progressBar.setStringPainted(true);
			progressBar.setIndeterminate(true);

			final JPanel panel = new JPanel();
			panel.setLayout(new GridLayout(2,1));
			panel.add(new JLabel(Language.string("      Il sistema sta elaborando i dati..    "))  );
			panel.add(new JLabel(Language.string("(L'operazione potrebbe richiedere un minuto)")));
			add(panel, BorderLayout.PAGE_START);

			setBorder(BorderFactory.createEmptyBorder( 10, 20, 20, 20));


		}

	}

  /**
   * Crea il pannello dei contenuti della finestra principale
   * 
   * @return il pannello dei contenuti
   */
  private Container createContentPane() {
    // Create the content-pane-to-be.
    contentPane = new JPanel(new java.awt.BorderLayout());
    contentPane.setOpaque(true);

    // Create the toolbar.
    barraIcone = createIconToolBar();

     tabPrincipale = new JTabbedPane();

    desktopInfo = new JDesktopPane();
    // grafico
    // creo la prima tab sincronizzata con mappa video e statistiche
    multiSincro = new SincronizzatoreMappaGraficoVideo();
    graficoTabbed = new ContenitoreGrafico();

    graficoTabbed.aggiungiSincronizzazione(multiSincro);

    DanasInternalFrame finestraGrafico = new DanasInternalFrame();
    barra = new GraficoBarra();
    JSplitPane splitBarra = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    Border emptyB = BorderFactory.createEmptyBorder();
    splitBarra.setBorder(emptyB);
    splitBarra.setOneTouchExpandable(false);
    splitBarra.setDividerLocation(15);
    splitBarra.setDividerSize(1);
    splitBarra.setBottomComponent(graficoTabbed);
    splitBarra.setTopComponent(barra.getCanvas());
    barra.aggiungiSincronizzatore(graficoTabbed.getSincro());
    finestraGrafico.setContentPane(splitBarra);
    finestraGrafico.setBorder(BorderFactory.createEmptyBorder());


    JDesktopPane desktop = new JDesktopPane();
    desktop.add(finestraGrafico);

    desktop.setBackground(new java.awt.Color(238, 238, 238));
    desktop.setForeground(new java.awt.Color(238, 238, 238));
    finestraGrafico.setBackground(new java.awt.Color(238, 238, 238));
    finestraGrafico.setForeground(new java.awt.Color(238, 238, 238));

    splitTriplo = new SplitPaneTriplo();

    splitPaneInfo = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, desktop, splitTriplo);
    splitPaneInfo.setFocusable(true);
    splitPaneInfo.setDividerLocation(Integer.MAX_VALUE);
    splitPaneInfo.setEnabled(false);

    try {
      finestraGrafico.setMaximum(true);
    } catch (PropertyVetoException e) {
      e.printStackTrace();
    }
    finestraGrafico.setVisible(true);

    // mappa
    mappaGPS = new Mappa2D(ds, this);
    mappaGPS.aggiungiSincronizzazione(multiSincro);
    mappaTabbed = new ContenitoreMappa(mappaGPS);
    mappaGPS.aggiungiSincronizzatore(graficoTabbed.getSincro());

    CreaFinestraMappa();
    creaFinestraOpzioni();
    CreaFinestraTabella();
    if (DanasPreferences.getPrefRuotaMappa() != 270) {
      mappaGPS.ruotaMappa(DanasPreferences.getPrefRuotaMappa());
    } else {
      mappaGPS.ruotaMappa(-90);
    }
    switch (DanasPreferences.getPrefRuotaMappa()) {
      case 0:
        menuItem0.setSelected(true);
        break;
      case 90:
        menuItem90.setSelected(true);
        break;
      case 180:
        menuItem180.setSelected(true);
        break;
      case 270:
        menuItem270.setSelected(true);
        break;
      default:
        break;
    }
    mappaGPS.refresh();

    sessionViewr = new SessionViewer();
    sessionViewrGiri = new SessionViewerGiri();

    sessionViewr.setDataStructure(ds);
    sessionViewrGiri.setDataStructure(ds);

    tabPrincipale.addTab("Overview", splitPaneInfo);
    tabPrincipale.addTab("Session viewer", sessionViewr);
    tabPrincipale.addTab("Laps Analysis", sessionViewrGiri);

    // Create the barra di stato
    barraStato = createInfoBar();
    contentPane.add(barraIcone, BorderLayout.NORTH);
    contentPane.add(tabPrincipale, BorderLayout.CENTER);
    contentPane.add(barraStato, BorderLayout.SOUTH);

    infoDialogMain = new InfoNewDialog(this);
    infoDialogMain.setLocationRelativeTo(null);
    infoDialogMain.setVisible(false);

    optionFFTDialog = new FftOptionDialog(this);
    optionFFTDialog.setLocationRelativeTo(null);
    optionFFTDialog.setVisible(false);

    statD = new StatisticheDialog(this);
    statD.setLocationRelativeTo(null);
    statD.setVisible(false);
    statD.setMultiSincro(multiSincro);
    statD.setSincro(graficoTabbed.getSincro());
    cbAbilitaSplitAuto.setSelected(false);

    tabPrincipale.addChangeListener(this);
    graficoTabbed.addKeyListener(this);
    mappaTabbed.addKeyListener(this);

    return contentPane;
  }

  public void CreaFinestraTabella() {
    frameTabella = new TabellaDialog(this);

    frameTabella.setContentPane(tabellaDati);
    frameTabella.setSize(400, 300);

    frameTabella.addWindowListener(this);
  }


  public void aggiornaEstremiBarra() {
    barra.aggiornaEstremi();
  }

  public void disabilito() {
    setEnabled(false);
  }

  /**
   * Ritorna true se lo scroll su mappa 2D sposta la mappa
   * 
   * @return true se lo scroll su mappa 2D sposta la mappa
   */
  public boolean getModTrasla() {
    return menuItemScroll0.isSelected();
  }

  /**
   * Ritorna true se è abilitata l'inversione dello scroll
   * 
   * @return true se è abilitata l'inversione dello scroll
   */
  public boolean getModInvertiTrasla() {
    return menuInvertiScroll0.isSelected();
  }

  /**
   * Ritorna true se è abilitata l'inversione del diro dello zoom
   * 
   * @return true se è abilitata l'inversione del diro dello zoom
   */
  public boolean getModInvertiZoom() {
    return menuInvertiScroll1.isSelected();
  }

  private void setApri() {
    startVideo.setEnabled(true);
    pausaVideo.setEnabled(true);
    stopVideo.setEnabled(true);
    x1ZoomItem.setEnabled(true);
    x05ZoomItem.setEnabled(true);
    fullScreen.setEnabled(true);
    ritardoMenuItem.setEnabled(true);
    showCtrlItem.setEnabled(true);
    loopItem.setEnabled(true);
  }

  /**
   * Azzera tutte le posizioni per ogni finestra
   */
  public void azzeraPosizioni() {
    // tutto su schermo primario
    // xy
    DanasPreferences.setPosizioneXXY(0);
    DanasPreferences.setPosizioneYXY(0);
    // mappa
    DanasPreferences.setPosizioneMappaX(0);
    DanasPreferences.setPosizioneMappaY(0);
    // tabella
    DanasPreferences.setPosizioneTabellaX(0);
    DanasPreferences.setPosizioneTabellaY(0);
    // dettagli
    DanasPreferences.setPosizioneDettagliX(0);
    DanasPreferences.setPosizioneDettagliY(0);
    // stechiometrico
    DanasPreferences.setPosizioneStechioX(0);
    DanasPreferences.setPosizioneStechioY(0);
    // info
    DanasPreferences.setPosizioneInfoX(0);
    DanasPreferences.setPosizioneInfoY(0);
    DanasPreferences.setPosizioneInfoSX(0);
    DanasPreferences.setPosizioneInfoSY(0);
    // statistiche
    DanasPreferences.setPosizioneStatX(0);
    DanasPreferences.setPosizioneStatY(0);
    // Wifi
    DanasPreferences.setPosizioneWifiX(0);
    DanasPreferences.setPosizioneWifiY(0);

  }

  /**
   * Mostra l'header nelle tabulazioni
   * 
   * @param mostra true per mostrare l'header
   */
  public void mostraTabHeader(boolean mostra) {

    showTabsHeader = mostra;
    tabPrincipale.setUI(new MetalTabbedPaneUI() {
      @Override
      protected int calculateTabAreaHeight(int tabPlacement, int horizRunCount, int maxTabHeight) {
        if (showTabsHeader) {
          return super.calculateTabAreaHeight(tabPlacement, horizRunCount, maxTabHeight);
        } else {
          return -2;
        }
      }
    });
  }

  public void setTabPrincipale(int index) {
    switch (index) {
      case 0:
        principaleMenuItem.removeActionListener(this);
        principaleMenuItem.setSelected(true);
        principaleMenuItem.addActionListener(this);
        comboMode.setEnabled(true);
        cbNascondiFinestre.setSelected(false);
        abilitaNascondi(true);
        break;
      case 1:
        sessioniAnalisysMenuItem.removeActionListener(this);
        sessioniAnalisysMenuItem.setSelected(true);
        sessioniAnalisysMenuItem.addActionListener(this);
        comboMode.setEnabled(false);
        cbNascondiFinestre.setSelected(true);
        abilitaNascondi(false);
        break;
      case 2:
        lapAnalisysMenuItem.removeActionListener(this);
        lapAnalisysMenuItem.setSelected(true);
        lapAnalisysMenuItem.addActionListener(this);
        comboMode.setEnabled(false);
        cbNascondiFinestre.setSelected(true);
        abilitaNascondi(false);
        break;
      default:
        break;
    }
  }

  /**
   * Setta il menu sulla tab mappa
   * 
   * @param index L'indice della tab corrente
   */
  public void setTabMappa(int index) {
    opzioniMappaMenuItem.removeActionListener(this);
    if (index == 0) {
      opzioniMappaMenuItem.setSelected(false);
    } else {
      opzioniMappaMenuItem.setSelected(true);
    }

    opzioniMappaMenuItem.addActionListener(this);
  }

  /**
   * Setta il menu sulla tab grafico
   * 
   * @param index L'indice della tab corrente
   */
  public void setTabGrafico(int index) {
    switch (index) {
      case 0:
        graficoMenuItem.removeActionListener(this);
        graficoMenuItem.setSelected(true);
        graficoMenuItem.addActionListener(this);
        break;
      case 1:
        opzioniGraficoMenuItem.removeActionListener(this);
        opzioniGraficoMenuItem.setSelected(true);
        opzioniGraficoMenuItem.addActionListener(this);
        break;
      default:
        break;
    }
  }

  /*
   * Ritorna true se un menù è ancora aperto
   */
  public boolean isMenuSelected() {
    if (menuFile.isSelected()) {
      return true;
    }
    if (menuOnline.isSelected()) {
      return true;
    }
    if (menuMappa.isSelected()) {
      return true;
    }
    if (menuGrafico.isSelected()) {
      return true;
    }
    if (menuOpzioni.isSelected()) {
      return true;
    }
    if (menuSettaggi.isSelected()) {
      return true;
    }
    if (menuVideo.isSelected()) {
      return true;
    }
    if (menuVisualizza.isSelected()) {
      return true;
    }
    if (menuHelp.isSelected()) {
      return true;
    }
    if (menuAllarmi.isSelected()) {
      return true;
    }
    return false;
  }

  /**
   * Abilita o disabilita la selezione della modalità
   */
  @Override
  public void setEnabled(boolean abilita) {
    comboMode.setEnabled(abilita);
  }


  /**
   * Salva le preferenze attuali: misure, posizioni, opzioni
   */
  private void salvaPreferenze() {

    // salvo la posizione del divisore sx-dx : ma ha senso solo se aperta almeno una finestra
    // sulla destra
    // nb getDividerLocation e set lavorano sulla finestra totale
    if (splitTriplo.getNumeroComponenti() != 0) {
      DanasPreferences.setPrefSxDxSize(splitPaneInfo.getDividerLocation());
    }
    // visibile icone
    DanasPreferences.setPrefVisibleIcone(cbMenuItemIcone.isSelected());
    // visibile barra stato
    DanasPreferences.setPrefVisibleBarraStato(cbMenuItemBarraStato.isSelected());
    // visibile mappa
    DanasPreferences.setPrefVisibleMappa(cbMenuItemMappa.isSelected());
    DanasPreferences.setPrefMappaFuori(cbMappaFuori.isSelected());
    // visibile tabella
    DanasPreferences.setPrefVisibleTabella(cbMenuItemTabella.isSelected());
    // visibile video
    DanasPreferences.setPrefVisibleVideo(cbMenuItemVideo.isSelected());
    DanasPreferences.setPrefTrovaTraguardi(cbMenuItemTraguardo.isSelected());
    // salvo l'aspetto per preservarlo al riavvio
    DanasPreferences.setOpzioneTipoSettaggi(getTipoSettaggi());

    // dimensioni di apertura finestra principale
    if (getWidth() > 200) {
      DanasPreferences.setPrefWidth(getWidth());
    }
    if (getHeight() > 200) {
      DanasPreferences.setPrefHeight(getHeight());
    }
    // info visibile
    DanasPreferences.setInfoVisibile(cbMenuItemInfo.isSelected());
    DanasPreferences.setInfoFuori(cbInfoFuori.isSelected());
    DanasPreferences.setStatVisibile(cbMenuItemStatistiche.isSelected());
    DanasPreferences.setStatFuori(cbStatFuori.isSelected());
    DanasPreferences.setInfoSVisibile(cbMenuItemInfoSelezionati.isSelected());
    // statistiche visibile
    DanasPreferences.setStatVisibile(cbMenuItemStatistiche.isSelected());
    // allarmi
    DanasPreferences.setPrefBatteryAlarm(cbAlarmBattery.isSelected());
    DanasPreferences.setPrefWaterAlarm(cbALarmWater.isSelected());
    DanasPreferences.setPrefAlarm1(alarm1Item.isSelected());
    DanasPreferences.setPrefAlarm2(alarm2Item.isSelected());
    DanasPreferences.setPrefTestApertura(alarmAperturaItem.isSelected());
    DanasPreferences.setPrefMostraAllarme(mostraAllarmeItem.isSelected());

    // disabilita commutazione info integrate in finestre
    DanasPreferences.setPrefDisabilitaSplitAuto(cbAbilitaSplitAuto.isSelected());

    // opzioni
    DanasPreferences.setPrefInterpolazione(cbInterpola.isSelected());
    DanasPreferences.setPrefIstogrammiPieni(cbIstoPieni.isSelected());
    DanasPreferences.setPrefIstogrammiLinee(cbIstoLinee.isSelected());
    DanasPreferences.setPrefAutoInfo(cbAutoInfo.isSelected());

    // opzioni mappa
    DanasPreferences.setPrefOpacitaAttiva(cbMappaTrasparente.isSelected());
    DanasPreferences.setPrefSerpentello(serpentelloMenuItem.isSelected());

    // info selezionati
    if (cbMenuItemInfoSelezionati.isSelected() && graficoTabbed.getPosizioneInfo() != null) {

      DanasPreferences.setPosizioneInfoSX(graficoTabbed.getPosizioneInfo().x);
      DanasPreferences.setPosizioneInfoSY(graficoTabbed.getPosizioneInfo().y);

    }

    // mappa coordinate aperte e visibili!
    if (cbMenuItemMappa.isSelected() && frameMappa.isVisible()) {
      DanasPreferences.setPosizioneMappaX((int) frameMappa.getLocationOnScreen().x);
      DanasPreferences.setPosizioneMappaY((int) frameMappa.getLocationOnScreen().y);
      DanasPreferences.setLarghezzaMappa(frameMappa.getWidth());
      DanasPreferences.setAltezzaMappa(frameMappa.getHeight());
    }
    // tabella coordinate
    if (cbMenuItemTabella.isSelected() && frameTabella.isVisible()) {
      DanasPreferences.setPosizioneTabellaX((int) frameTabella.getLocationOnScreen().x);
      DanasPreferences.setPosizioneTabellaY((int) frameTabella.getLocationOnScreen().y);
      DanasPreferences.setLarghezzaTabella(frameTabella.getWidth());
      DanasPreferences.setAltezzaTabella(frameTabella.getHeight());
    }

    // info coordinate
    if (cbInfoFuori.isSelected() && cbMenuItemInfo.isSelected() && infoDialogMain.isVisible()) {
      DanasPreferences.setPosizioneInfoX(infoDialogMain.getLocationOnScreen().x);
      DanasPreferences.setPosizioneInfoY(infoDialogMain.getLocationOnScreen().y);
    }
    // statistiche
    if (cbStatFuori.isSelected() && cbMenuItemStatistiche.isSelected() && statD.isVisible()) {
      DanasPreferences.setPosizioneStatX(statD.getLocationOnScreen().x);
      DanasPreferences.setPosizioneStatY(statD.getLocationOnScreen().y);
    }

    // xy
    if (cbMenuXY.isSelected() && dialogXY.isVisible()) {
      DanasPreferences.setPosizioneXXY(dialogXY.getLocationOnScreen().x);
      DanasPreferences.setPosizioneYXY(dialogXY.getLocationOnScreen().y);
      DanasPreferences.setLarghezzaXY(dialogXY.getWidth());
      DanasPreferences.setAltezzaXY(dialogXY.getHeight());
    }

  }

	private void ripristinaSettaggi(){

		DanasDataStructure.getInstance().setVelocitakmh(DanasPreferences.getVelocitakmh());
		DanasDataStructure.getInstance().setTemperaturaCelsius(DanasPreferences.getTemperaturaCelsius());
		DanasDataStructure.getInstance().setPressioneBar(DanasPreferences.getPressioneBar());

		fftLineare = DanasPreferences.getPrefFFTLineare();
		fftAmpiezza = DanasPreferences.getPrefFFTAmpiezza();
		fftFinestra = DanasPreferences.getPrefFFTFinestra();


		aggiornamentoSettaggiInCorso = true;

		cbMappaTrasparente.setSelected(DanasPreferences.getPrefOpacitaAttiva());
		cbMenuItemVideo.setSelected(false); // lo metto giu di default
		cbMenuItemVideoCompare.setSelected(false);
		cbMenuItemVideoCompare.setEnabled(false);

		cbMenuItemInfoSelezionati.setSelected(false); //lo metto giu di default
		cbMenuWifi.setSelected(false); // lo metto giu di default
		cbNascondiWifi.setSelected(false); // lo metto giu di default
		cbNascondiWifi.setEnabled(false);
		cbTPMS.setSelected(false); // lo metto giu di default
		cbNascondiTPMS.setSelected(false); // lo metto giu di default
		cbNascondiTPMS.setEnabled(false);
		cbMenuItemTabella.setSelected(false); // lo metto giu di default
		cbMenuItemVideo.setSelected(DanasPreferences.getPrefVisibleVideo());
		cbMenuItemIcone.setSelected(DanasPreferences.getPrefVisibleIcone());
		cbMenuItemBarraStato.setSelected(DanasPreferences.getPrefVisibleBarraStato());
		cbMenuItemTraguardo.setSelected(DanasPreferences.getPrefTrovaTraguardi());

		graficoTabbed.rimuoviPuntiInfo();
		graficoTabbed.refreshGrafici();

		cbAlarmBattery.setSelected(DanasPreferences.getPrefBatteryAlarm());
		cbALarmWater.setSelected(DanasPreferences.getPrefWaterAlarm());

		alarm1Item.setSelected(DanasPreferences.getPrefAlarm1());
		alarm2Item.setSelected(DanasPreferences.getPrefAlarm2());
		alarmAperturaItem.setSelected(DanasPreferences.getPrefTestApertura());
		mostraAllarmeItem.setSelected(DanasPreferences.getPrefMostraAllarme());

		cbInterpola.setSelected(DanasPreferences.getPrefInterpolazione());
		DanasDataStructure.setModInterpolazione(cbInterpola.isSelected());

		aggiornamentoAutoMenuItem.setSelected(DanasPreferences.getVerificaAutomatica());
		precalcolaMathItem.setSelected(DanasPreferences.getPrecalcola());

		cbIstoPieni.setSelected(DanasPreferences.getPrefIstogrammiPieni());
		cbIstoLinee.setSelected(DanasPreferences.getPrefIstogrammiLinee());
		cbAutoInfo.setSelected(DanasPreferences.getPrefAutoInfo());



		switch (DanasPreferences.getPreferenzaTipoDati()) {
			case 1:
				menuItemOpzione1.setSelected(true);
				break;
			case 2:
				menuItemOpzione2.setSelected(true);
				break;
			case 3:
				menuItemOpzione3.setSelected(true);
				break;
			case 4:
				menuItemOpzione4.setSelected(true);
				break;
			case 5:
				menuItemOpzione5.setSelected(true);
				break;
			case 6:
				menuItemOpzione6.setSelected(true);
				break;
		}


		// canali per le scritte sulla mappa
		mappaGPS.setParametroBox(DanasDataStructureConstants.ValueType.values()[DanasPreferences.getPrefCanaleBox(1)],1);
		mappaGPS.setParametroBox(DanasDataStructureConstants.ValueType.values()[DanasPreferences.getPrefCanaleBox(2)],2);
		mappaGPS.setParametroBox(DanasDataStructureConstants.ValueType.values()[DanasPreferences.getPrefCanaleBox(3)],3);
		mappaGPS.setParametroBox(DanasDataStructureConstants.ValueType.values()[DanasPreferences.getPrefCanaleBox(4)],4);
		mappaGPS.setParametroBox(DanasDataStructureConstants.ValueType.values()[DanasPreferences.getPrefCanaleBox(5)],5);


        if (cbMenuItemInfoSelezionati.isSelected()){
			graficoTabbed.mostraDialogInfo(this, true);
			graficoTabbed.aggiornaCanaliInfo();
			graficoTabbed.setPosizioneInfo(DanasPreferences.getPosizioneInfoSX(), DanasPreferences.getPosizioneInfoSY());
		}



		cbInfoFuori.removeItemListener(this);
		cbInfoFuori.setSelected((DanasPreferences.getInfoFuori()));
		cbInfoFuori.setEnabled(cbMenuItemInfo.isSelected());
		cbInfoFuori.addItemListener(this);
        cbMenuItemInfo.setSelected(DanasPreferences.getInfoVisibile());


		cbStatFuori.removeItemListener(this);
		cbStatFuori.setSelected((DanasPreferences.getStatFuori()));
		cbStatFuori.setEnabled(cbMenuItemStatistiche.isSelected());
		cbStatFuori.addItemListener(this);
        cbMenuItemStatistiche.setSelected(DanasPreferences.getStatVisibile());


		cbMappaFuori.removeItemListener(this);
		cbMappaFuori.setSelected(DanasPreferences.getPrefMappaFuori());
		cbMappaFuori.setEnabled(cbMenuItemMappa.isSelected());
		cbMappaFuori.addItemListener(this);
		cbMenuItemMappa.setSelected(DanasPreferences.getPrefVisibleMappa());

		frameTabella.setVisible(cbMenuItemTabella.isSelected());
		frameTabella.setSize(DanasPreferences.getlLarghezzaTabella(),DanasPreferences.getAltezzaTabella());
		frameTabella.setLocation(DanasPreferences.getPosizioneTabellaX(),DanasPreferences.getPosizioneTabellaY());

		if (cbMenuItemIcone.isSelected()){
			remove(contentPane);
			contentPane.add(barraIcone,BorderLayout.NORTH);
			setContentPane(contentPane);
			repaint();
		}else{
			remove(contentPane);
			contentPane.remove(barraIcone);
			setContentPane(contentPane);
			repaint();
		}

		if (cbMenuItemBarraStato.isSelected()){
			remove(contentPane);
			contentPane.add(barraStato,BorderLayout.SOUTH);
			setContentPane(contentPane);
			repaint();
		}else{
			remove(contentPane);
			contentPane.remove(barraStato);
			setContentPane(contentPane);
			repaint();
		}

		mappaMoveB.setBackground(new Color(.72f, .81f, .89f, 1));
		graficoMoveB.setBackground(new Color(.72f, .81f, .89f, 1));


		cbMenuItemInfoSelezionati.setSelected(DanasPreferences.getInfoSVisibile());
		if (cbMenuItemInfoSelezionati.isSelected()){
			System.out.println("Log:verifico selezione CB");
			graficoTabbed.mostraDialogInfo(this, true);
			graficoTabbed.aggiornaCanaliInfo();
			graficoTabbed.setPosizioneInfo(DanasPreferences.getPosizioneInfoSX(),DanasPreferences.getPosizioneInfoSY());
		}

		// setto subito le opzioni generali
		cbMenuItemAggiorna.setSelected(DanasPreferences.getOpzioneAggiornaViewer());
		cbMenuApriPrima.setSelected(DanasPreferences.getOpzioneApriPrima());
		cbMenuApriUltima.setSelected(DanasPreferences.getOpzioneApriUltima());
		cbMenuApriBest.setSelected(DanasPreferences.getOpzioneApriBest());
		cbMenuTastiUniti.setSelected(DanasPreferences.getPrefTastiGiriUniti());
		cbMenuConfronto.setSelected(DanasPreferences.getPrefConfronto());
		cbMenuColoreConfronto.setSelected(DanasPreferences.getOpzioneColoreConfronto());

		cbMenuDebug.setSelected(DanasPreferences.getPrefDebug());
		DanasDataStructure.getInstance().setAggiornaViewerSempre(cbMenuItemAggiorna.isSelected());
		DanasDataStructure.getInstance().setApriPrimaSessione(cbMenuApriPrima.isSelected());
		DanasDataStructure.getInstance().setApriUltimaSessione(cbMenuApriUltima.isSelected());
		DanasDataStructure.getInstance().setApriBest(cbMenuApriBest.isSelected());


		cbTabPrincipale.setSelected(DanasPreferences.getTabPrincipaleVisibile());
		cbTabGrafico.setSelected(false);
		graficoTabbed.mostraTabHeader(cbTabGrafico.isSelected());



		cbTabMappa.setSelected(DanasPreferences.getTabMappaVisibile());

		setMostraSerpentello(DanasPreferences.getPrefSerpentello());
		tastiUniti = cbMenuTastiUniti.isSelected();

		tastiUniti = true;



		switch (DanasPreferences.getConfigurazioneMathCorrente(modoAttuale)) {
			case 0:
				menuItemMath0.setSelected(true);
				break;
			case 1:
				menuItemMath1.setSelected(true);
				break;
			case 2:
				menuItemMath2.setSelected(true);
				break;
			case 3:
				menuItemMath3.setSelected(true);
				break;
			case 4:
				menuItemMath4.setSelected(true);
				break;
			case 5:
				menuItemMath5.setSelected(true);
				break;
			case 6:
				menuItemMath6.setSelected(true);
				break;
			case 7:
				menuItemMath7.setSelected(true);
				break;
			case 8:
				menuItemMath8.setSelected(true);
				break;
			case 9:
				menuItemMath9.setSelected(true);
				break;
			case 10:
				menuItemMath10.setSelected(true);
				break;
		}

		chiudiFinestre();

		aggiornamentoSettaggiInCorso = false;

	}

	public int getTipoSettaggi(){
		return (0);
	}

	public void setTipoSettaggi(int tipo){
		menuItemInterno.setSelected(true);
	}

	public void aggiornaNomiAllarmi(){

		alarm1Item.setText(DanasPreferences.getPrefNomeAllarme(0));
		alarm2Item.setText(DanasPreferences.getPrefNomeAllarme(1));

	}

	/**
	 * Set status info
	 * @param info
	 */
	public void setStatusInfo(String info) {
		infoText.setText(info);
	}
	/**
	 * Set status bar
	 * @param value percent
	 */
	public void setStatusBar(int value) {
	 progressBar.setValue(value);
	}
	
	private void setFullScreen(boolean full){
		
      if (cbMenuXY.isSelected())cbMenuXY.setSelected(false);
      if (cbMenuStechio.isSelected())cbMenuStechio.setSelected(false);
      if (cbMenuItemVideoCompare.isSelected())cbMenuItemVideoCompare.setSelected(false);
      if (cbMenuWifi.isSelected())cbMenuWifi.setSelected(false);
      if (cbTPMS.isSelected())cbTPMS.setSelected(false);
      if (cbMenuItemInfoSelezionati.isSelected())cbMenuItemInfoSelezionati.setSelected(false);
      if (cbMenuItemStatistiche.isSelected() && cbStatFuori.isSelected())cbMenuItemStatistiche.setSelected(false);
      if (cbMenuItemInfo.isSelected() && cbInfoFuori.isSelected())cbMenuItemInfo.setSelected(false);
      if (cbMenuItemVideo.isSelected())cbMenuItemVideo.setSelected(false);
		
		
		this.dispose();
		this.setExtendedState(MAXIMIZED_BOTH);
		this.setUndecorated(full);
		this.setVisible(true);


      if (cbMenuItemMappa.isSelected()){
			cbMenuItemMappa.setSelected(false);
			cbMenuItemMappa.setSelected(true);
		}
      if (cbMenuItemTabella.isSelected())cbMenuItemTabella.setSelected(false);
      if (cbMenuItemIcone.isSelected()){
			cbMenuItemIcone.setSelected(false);
			cbMenuItemIcone.setSelected(true);
		}
	}

	public void chiudi() {


		chiudiFinestre();

		int confirm = JOptionPane.showConfirmDialog(this,Language.string("Sei sicuro di voler uscire ?"),
				Language.string("ATTENZIONE"), JOptionPane.YES_NO_OPTION);
		if (confirm != JOptionPane.CLOSED_OPTION && confirm != 1) {
			salvaPreferenze();
			dispose();
			System.exit(0);
		}else{
			riapriFinestre();
		}

	}

	// Elaborates the sessions loaded since sessioniIniziali, then notifies the new data on the EDT
	private void eseguiOperazioniPostApertura(){
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					framePostApertura.setVisible(true);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("Log:Inizio operazioni post apertura:"+(System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0);
		if(DanasDataStructure.getInstance().getNSessions()!=sessioniIniziali){
			for (int numSess = sessioniIniziali; numSess < DanasDataStructure.getInstance().getNSessions(); numSess++) {
				DanasDataStructure.getInstance().getSession(numSess+1).trasformaDatiVecchi();
				if(caricaSettings && settaggioEsterno && (getTipoSettaggi()==0 
						&& !DanasDataStructure.getInstance().getSession(numSess+1).getSettaggioInterno() 
						|| getTipoSettaggi()==1)){
					settaggiImportati.setSessionID(numSess+1);
					settaggiImportati.refreshSettings();
				}
			}
			System.out.println("Log:Fine gestione settaggi:"+(System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0);
			DanasDataStructure.getInstance().calcolaSpaziPercorsiSessioni(sessioniIniziali);
			System.out.println("Log:fine calcolo spazi percorsi sessioni:"+(System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0);
			calcolaNuoviGiri(sessioniIniziali);
			System.out.println("Log:Fine calcolo nuovi giri:"+(System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0);
			if(cbMenuItemTraguardo.isSelected() && !mappaGPS.esisteTraguardo()){
				DanasDataStructure dati = DanasDataStructure.getInstance();
				if(dati.getPrimoPuntoGPS()!=null){
					Circuit c = SceltaCircuitoDialog.trovaCircuito(dati.getPrimoPuntoGPS().getLat(), 
							dati.getPrimoPuntoGPS().getLon());
					if(c!=null){
						mappaGPS.importaTraguardi(c);
					}
				}
			}
			System.out.println("Log:Inizio calcolo spazi percorsi giri:"+(System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0);
			DanasDataStructure.getInstance().calcolaSpaziPercorsiLap();
			System.out.println("Log:Inizio ricalcola valori giri:"+(System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0);
			DanasDataStructure.getInstance().ricalcolaValoriGiri();
			System.out.println("Log:Fine ricalcola valori giri:"+(System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0);
			DanasDataStructure.getInstance().ricalcolaCanaliPresenti();
		}
		if(alarmAperturaItem.isSelected()){
			eseguiTestAllarmi(sessioniIniziali+1, DanasDataStructure.getInstance().getNSessions(), false);
		}
		System.out.println("Log:Fine eventuali allarmi, invio NEW DATA:"+(System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0);
		if(precalcolaMathItem.isSelected()){
			precalcolaMatematici(sessioniIniziali+1, DanasDataStructure.getInstance().getNSessions());
		}
		System.out.println("Log:Fine eventuali precalcoli matematici:"+(System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0);
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					DanasDataStructure.getInstance().enableNotifier();
					DanasDataStructure.getInstance().setChange(DanasDataStructureConstants.ChangeType.NEW_DATA);
					framePostApertura.setVisible(false);
					ricalcolaChannelsDialog();
					for (int i = 0; i < DanasDataStructure.getInstance().getNSessions(); i++) {
						DanasDataStructure.getInstance().getSession(i+1).consolidaArrayDati();
					}
					if(cbMenuApriBest.isSelected()){
						int giri = tabellaDati.bestPremuto();
						if(giri!=0){
							DanasDataStructure.getInstance().getMainFrame().setGraficoSessioni(false);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("Log:Fine operazioni post apertura:"+(System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0);
	}
	
	public int getSplitPaneInfoDividerPosition(){
		return splitPaneInfo.getDividerLocation();
		
	}

	public void setSplitPaneInfoDividerPosition(int posizione){
		splitPaneInfo.setDividerLocation(posizione);
		
	}

	public boolean getCtrlPressed(){
		return ctrlPressed;
	}

	public boolean getAltPressed(){
		return altPressed;
	}

	public void setTastoJustifySelezionato(boolean selezionato){
		if(selezionato) {
			justifyB.setBackground(new Color(0.72f,0.81f,0.89f,1f));
		}
		else {
			justifyB.setBackground(null);
		}
		
	}

	public boolean isInfoFuori() {
		return cbInfoFuori.isSelected();
	}

	public void togglePuntiInfo() {
		if(DanasDataStructure.getInstance().getMostraPuntiInfo()){
			DanasDataStructure.getInstance().setMostraPuntiInfo(false);
			graficoTabbed.refreshGrafici();
			DanasPreferences.setPuntiCursore(false);
			mostraInfoCUrsore.setSelected(false);
		}
		else{
			if(cbMenuItemInfo.isSelected()){
				DanasDataStructure.getInstance().setMostraPuntiInfo(true);
				DanasPreferences.setPuntiCursore(true);
				graficoTabbed.refreshGrafici();
				mostraInfoCUrsore.setSelected(true);
			}
			else{
				chiudiFinestre();
				JOptionPane.showMessageDialog(null, Language.string("Funzione disponibile solo con info visibili"), 
						Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
				riapriFinestre();
				mostraInfoCUrsore.setSelected(false);
			}
		}

		
	}

	public void riconfiguraShortCut(){
		if(DanasPreferences.getPrefShortCutDefault()){
			ShortCutDialog d = new ShortCutDialog(null);
			d.resetShortCut();
			d.applicaConfigurazione();
		}
		for (int i = 0; i < 75; i++) {
			Component comp = getComponentSHortCut(i); 
			if(DanasPreferences.getPrefShortcut(0, i)==1){
				int carattere = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
				int modifica=0;
				if(DanasPreferences.getPrefShortcut(1, i)==1)
					modifica |= ActionEvent.SHIFT_MASK;
				if(DanasPreferences.getPrefShortcut(2, i)==1)
					modifica |= ActionEvent.CTRL_MASK;
				if(DanasPreferences.getPrefShortcut(3, i)==1)
					modifica |= ActionEvent.ALT_MASK;

				KeyStroke keyStrokeValue = javax.swing.KeyStroke.getKeyStroke(carattere,modifica);
				if(comp != null){
					((JMenuItem)comp).setAccelerator(keyStrokeValue);
				}
			}
			else{
				if(comp != null){
					((JMenuItem)comp).setAccelerator(null);
				}
			}
		}
		for (int i = 73; i < 95; i++) {
			switch (i) {
				case 75:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo1Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo1Key=-2;
					break;
				case 76:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo2Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo2Key=-2;
					break;
				case 77:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo3Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo3Key=-2;
					break;
				case 78:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo4Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo4Key=-2;
					break;
				case 79:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo5Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo5Key=-2;
					break;
				case 80:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo6Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo6Key=-2;
					break;
				case 81:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo7Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo7Key=-2;
					break;
				case 82:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo8Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo8Key=-2;
					break;
				case 83:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo9Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo9Key=-2;
					break;
				case 84:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo10Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo10Key=-2;
					break;
				case 85:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo11Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo11Key=-2;
					break;
				case 86:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo12Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo12Key=-2;
					break;
				case 87:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo13Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo13Key=-2;
					break;
				case 88:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo14Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo14Key=-2;
					break;
				case 89:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo15Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo15Key=-2;
					break;
				case 90:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo16Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo16Key=-2;
					break;
				case 91:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo17Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo17Key=-2;
					break;
				case 92:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo18Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo18Key=-2;
					break;
				case 93:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo19Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo19Key=-2;
					break;
				case 94:
					if(DanasPreferences.getPrefShortcut(0, i)==1)
						modo20Key = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
					else
						modo20Key=-2;
					break;
			}
		}
		for (int i = 95; i < 96; i++) {
			Component comp = getComponentSHortCut(i); 
			if(DanasPreferences.getPrefShortcut(0, i)==1){
				int carattere = MeasuresUtil.getKeyStroke(DanasPreferences.getPrefShortKey(i));
				int modifica=0;
				if(DanasPreferences.getPrefShortcut(1, i)==1)
					modifica |= ActionEvent.SHIFT_MASK;
				if(DanasPreferences.getPrefShortcut(2, i)==1)
					modifica |= ActionEvent.CTRL_MASK;
				if(DanasPreferences.getPrefShortcut(3, i)==1)
					modifica |= ActionEvent.ALT_MASK;

				KeyStroke keyStrokeValue = javax.swing.KeyStroke.getKeyStroke(carattere,modifica);
				if(comp != null){
					((JMenuItem)comp).setAccelerator(keyStrokeValue);
				}
			}
			else{
				if(comp != null){
					((JMenuItem)comp).setAccelerator(null);
				}
			}
		}
	}
//------------------------------------------------------------

    //--------------------------------GESTIONE SHORTCUT/ACCELERATORI -----------------
    private Component getComponentSHortCut(int indice)
    {
        switch (indice)
        {
            case 0:
                return apriItem;
            case 1:
                return apriItemDatabase;
            case 2:
                return salvaSessioniItem;
            case 3:
                return salvaSelezionateItem;
            case 4:
                return salvaDefaultItem;
            case 5:
                return cancellaSessioniItem;
            case 6:
                return cancellaSelezionateItem;
            case 7:
                return esportaItem;
            case 8:
                return comMenuItem;
            case 9:
                return downloadMiniItem;
            case 10:
                return minilapItem;
            case 11:
                return configuraXItem;
            case 12:
                return settaggiXItem;
            case 13:
                return settaggiItem;
            case 14:
                return dasyItem;
            case 15:
                return configuraChromeItem;
            case 16:
                return settaggiChromeItem;
            case 17:
                return cbMenuWifi;
            case 18:
                return cbNascondiWifi;
            case 19:
                return cbTPMS;
            case 20:
                return cbNascondiTPMS;
            case 21:
                return fittaMappaItem;
            case 22:
                return traguardoItem;
            case 23:
                return intertempoItem;
            case 24:
                return rimuoviSplitItem;
            case 25:
                return rimuoviTuttoItem;
            case 26:
                return versoItem;
            case 27:
                return righelloItem;
            case 28:
                return caricaItem;
            case 29:
                return listaItem;
            case 30:
                return salvaCircuitoItem;
            case 31:
                return cursoreMappaItem;
            case 32:
                return opzioniMappaMenuItem;
            case 33:
                return cbDatiSuMappa;
            case 34:
                return cbMappaTrasparente;
            case 35:
                return cbGoogle;
            case 36:
                return zoomInItem;
            case 37:
                return zoomOutItem;
            case 38:
                return zoomWindowItem;
            case 39:
                return panItem;
            case 40:
                return fittaGraficoItem;
            case 41:
                return fittaVerticaleItem;
            case 42:
                return singleRbMenuItem;
            case 43:
                return doubleRbMenuItem;
            case 44:
                return multiRbMenuItem;
            case 45:
                return giriGraficorbMenuItem;
            case 46:
                return sessioniGraficorbMenuItem;
            case 47:
                return spazioRbMenuItem;
            case 48:
                return tempoRbMenuItem;
            case 49:
                return cbFFT;
            case 50:
                return opzioniFftItem;
            case 51:
                return cursoreGraficoItem;
            case 52:
                return mostraInfoCUrsore;
            case 53:
                return cbBlocca;
            case 54:
                return traslaItem;
            case 55:
                return eliminaPuntoItem;
            case 56:
                return configuraMathItem;
            case 57:
                return simMarceItem;
            case 58:
                return ddsItem;
            case 59:
                return applyAlarmItem;
            case 60:
                return channelsItem;
            case 61:
                return cbMenuItemInfo;
            case 62:
                return cbMenuItemInfoSelezionati;
            case 63:
                return cbMenuItemStatistiche;
            case 64:
                return cbMenuStechio;
            case 65:
                return cbMenuXY;
            case 66:
                return nuovoIstogramma;
            case 67:
                return principaleMenuItem;
            case 68:
                return sessioniAnalisysMenuItem;
            case 69:
                return lapAnalisysMenuItem;
            case 70:
                return cbMenuItemMappa;
            case 71:
                return cbMenuItemTabella;
            case 72:
                return cbMenuItemIcone;
            case 73:
                return cbMenuItemBarraStato;
            case 74:
                return cbNascondiFinestre;
            case 95:
                return dasyProItem;
        }
        return null;
    }

    //------------------------------------------------------------------------------
    //******************METODI PER LA GESTIONE DEL FFT*******************************
    public boolean getFftMode()
    {
        return modoFft;
    }

    public void setFftLineare(boolean lineare)
    {
        fftLineare = lineare;
    }

    public void setFftAmpiezza(boolean ampiezza)
    {
        fftAmpiezza = ampiezza;
    }

    public void setFftFinestra(int finestra)
    {
        fftFinestra = finestra;
    }

    public boolean getFftLineare()
    {
        return fftLineare;
    }

    public boolean getFftAmpiezza()
    {
        return fftAmpiezza;
    }

    public int getFftFinestra()
    {
        return fftFinestra;
    }
    //*******************GESTIONE DEL VIDEO***********************************

    public void visualizzaVideo(boolean vis)
    {

        //---- FINESTRA DEL VIDEO-------------------------
        if (vis)
        {
            setChiuso();
            System.out.println("creo nuovo frameVideo");
            frameVideo.addWindowListener(this);
            frameVideo.aggiungiSincronizzazione(multiSincro);
            frameVideo.setVisible(true);
            aggiornaFileVideo();
            frameVideo.setSize((int) DanasPreferences.getVideoWidth(), (int) DanasPreferences.getVideoHeight());
            System.out.println("VH=" + (int) DanasPreferences.getVideoWidth() + " VH=" + (int) DanasPreferences.getVideoHeight());
            frameVideo.setLocation((int) DanasPreferences.getVideoPositionX(), (int) DanasPreferences.getVideoPositionY());
            frameVideo.setRatio();

        } else
        {
            frameVideo.rimuoviSincronizzatore(multiSincro);        //rimuovo il sincronizzatore
            frameVideo.pausa();
            frameVideo.setVisible(false);
            multiSincro.setAggionrnaMappaGrafico(true);
        }
        DanasPreferences.setPrefVisibleVideo(vis);
    }

    public void visualizzaVideoCompare(boolean vis)
    {

        //---- FINESTRA DEL VIDEO-------------------------
        if (vis)
        {
            frameVideoCompare.addWindowListener(this);
            frameVideoCompare.aggiungiSincronizzazione(multiSincro);
            frameVideoCompare.setVisible(true);
            frameVideoCompare.setCompare();
            ridimensionaVideoCompare();
            riposizionaVideoCompare();
            aggiornaFileVideoCompare();

        } else
        {
            frameVideoCompare.rimuoviSincronizzatore(multiSincro);
            frameVideoCompare.pausa();
            frameVideoCompare.setVisible(false);
        }
    }

    public void ridimensionaVideoCompare()
    {
        if (frameVideoCompare != null)
        {
            if (frameVideoCompare.isVisible())
            {
                frameVideoCompare.setSize(frameVideo.getWidth(), frameVideo.getHeight());
            }
        }

    }

    public void riposizionaVideoCompare()
    {
        if (frameVideoCompare != null)
        {
            if (frameVideoCompare.isVisible())
            {
                frameVideoCompare.setLocation(frameVideo.getLocation().x + frameVideo.getWidth(),
                        frameVideo.getLocation().y);
            }
        }
    }

    public void playVideoCompare()
    {
        if (frameVideoCompare != null)
        {
            if (frameVideoCompare.isVisible())
            {
                frameVideoCompare.playVideo();
                frameVideoCompare.setMute();
            }
        }
    }

    public void pauseVideoCompare()
    {
        if (frameVideoCompare != null)
        {
            if (frameVideoCompare.isVisible())
            {
                frameVideoCompare.pausaVideo();
            }
        }
    }

    public boolean isZoomVideoActivated()
    {
        return !x1ZoomItem.isSelected();
    }

    public void chiudiVideo()
    {
        if (frameVideo != null)
        {
            frameVideo.chiudi();
        }
        if (frameVideoCompare != null)
        {
            frameVideoCompare.chiudi();
        }
        System.gc();

    }

    public void aggiornaFileVideo()
    {
        if (!cbMenuItemVideo.isSelected())
        {
            return;
        }
        if (frameVideo == null)
        {
            return;
        }

        frameVideo.pausa();
        String s = "";
        if (sessioniGraficorbMenuItem.isSelected())   //vuol dire che mi riferisco al file della
        //sessione corrente
        {
            if (ds.getDefaultSession() == null)
            {
                return;
            }
            s = ds.getDefaultSession().getVideoFilename();
            if (s != null)
            {
                frameVideo.apriVideo(new File(s));
            }
        } else
        {
            //metto il video riferito al lap
            if (ds.getDefaultLap() == null)
            {
                return;
            }
            s = ds.getDefaultLap().getSession().getVideoFilename();
            if (s != null)
            {
                frameVideo.apriVideo(new File(s));
            }
        }

    }

    public void aggiornaFileVideoCompare()
    {
        if (!cbMenuItemVideoCompare.isSelected())
        {
            return;
        }

        if (frameVideoCompare != null)
        {
            if (!frameVideoCompare.isVisible())
            {
                return;
            }
        } else
        {
            return;
        }
        frameVideoCompare.pausa();
        String s = "";

        if (ds.getVideoCompareLap() == null)
        {
            return;
        }
        s = ds.getVideoCompareLap().getSession().getVideoFilename();
        if (s != null)
        {
            frameVideoCompare.apriVideo(new File(s));
        }
    }

    public boolean isVideoCompareActive()
    {
        return cbMenuItemVideoCompare.isSelected();
    }

    public void aggiornaPosizioneVideo()
    {
        multiSincro.setAggiornaVideo(true);
        multiSincro.setAggiornaPosizioneCursore(true);
    }

    //-----------------------------------------------------------------------
    private void setPausa()
    {
    }

    private void setStop()
    {
    }

    private void setPlay()
    {
    }

    private void setChiuso()
    {
    }

    //----------------------------------------------------------------------
    public void CreaFinestraMappa()
    {
        frameMappa = new JDialog(this, Language.string("Mappa GPS [g]"));
        frameMappa.setContentPane(mappaTabbed);
        frameMappa.setSize(300, 300);
        frameMappa.setLocationRelativeTo(null);
        frameMappa.addWindowListener(this);
        frameMappa.addComponentListener(this);
    }

    public void creaFinestraOpzioni()
    {
        frameOpzioni = new JDialog(this, Language.string("Canali [m]"));
        frameOpzioni.setContentPane(mappaTabbed.getPannelloDati());
        frameOpzioni.setSize(new Dimension(500, 300));
        frameOpzioni.setLocationRelativeTo(null);
        frameOpzioni.addWindowListener(this);
        frameOpzioni.setVisible(false);
    }
    //----------------------------------------------------------------------

    public void ripristinaOpacita()
    {
        setOpacityMappa(cbMappaTrasparente.isSelected());
    }

    public void setOpacityMappa(boolean trasparente)
    {

        GraphicsEnvironment ge =
                GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();
        boolean isUniformTranslucencySupported =
                gd.isWindowTranslucencySupported(
                GraphicsDevice.WindowTranslucency.TRANSLUCENT);
        if (!isUniformTranslucencySupported)
        {
            return;
        }
        //---------------------------------------
        if (isVisible())
        {
            requestFocusInWindow();
            setVisible(true);
        }

        if (frameMappa == null)
        {
            return;
        }
        if (!frameMappa.isVisible())
        {
            return;
        }
        if (!trasparente && !mappaTrasparente)
        {
            return;
        }
        //-------------------------------
        //----IMPOSTO OPACITÀ MAPPA----------
        float opacita = (float) (DanasPreferences.getOpacitaMappa() / 100.0f);

        if (opacita < 0.05)
        {
            return;
        }
        if (opacita > 1.0f)
        {
            return;
        }
        //---------------------------------

        //----MODIFICO RELAZIONE----------
        if (frameMappa.isUndecorated() && trasparente)
        {
            //non modifico nulla
        } else
        {
            frameMappa.dispose(); //butto al vento la finestra precedente
        }
        if (!trasparente)
        {
            if (!mappaTrasparente)
            {
                frameMappa.setVisible(true);
                if (finestraPrincipale.isVisible())
                {
                    finestraPrincipale.requestFocusInWindow();
                    finestraPrincipale.setVisible(true);
                }
                return;
            } else
            {
                mappaTrasparente = false;
                frameMappa.setOpacity(1.0f);
                frameMappa.setUndecorated(false);
            }
        } else
        {
            mappaTrasparente = true;
            if (!frameMappa.isUndecorated())
            {
                frameMappa.setUndecorated(true);
            }
            frameMappa.setOpacity(opacita);
        }
        //-------------------------------------
        frameMappa.setVisible(true);
        if (finestraPrincipale.isVisible())
        {
            finestraPrincipale.requestFocusInWindow();
            finestraPrincipale.setVisible(true);
        }


    }

    public boolean getMappaTrasparente()
    {
        return mappaTrasparente;
    }
    //logica dei Tastoni-------------------------------------------------------
    //seleziona il tastone per la gestionje del cursore sulla mappa-----------------

    public void selezionaTastoMappa(int tasto)
    {
        requestFocusInWindow();
        mappaSelectnodeB.setBackground(null);
        
        mappaFinishB.setBackground(null);
        
        mappaSplitInB.setBackground(null);
        
        mappaSplitOutB.setBackground(null);
        
        mappaMoveB.setBackground(null);
        
        mappaViewPB.setBackground(null);
        
        mappaViewMB.setBackground(null);
        
        mappaViewFB.setBackground(null);
        

        if ((mappaGPS.getMode() == 7) && (tasto != 1) && (graficoTabbed.getMode() != 7))
        {
            //si esce dalla sincronizzazione: azzero la posizione del cursore
            multiSincro.setPosizioneCursore(0.0);

        }


        switch (tasto)  //cliccato sul primo tasto
        {
            case 1:
                mappaSelectnodeB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));

                cbMenuAbilitaSplit.setSelected(false);
                if (mappaGPS.getMode() == 7)
                {
                    return;
                }
                mappaGPS.setMode(7);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                if (graficoTabbed.getMode() == 7)
                {
                    //Abbiamo due finestre con lo stesso mode
                    //==========================================
                    //controlla che anche nel grafico sia impostato il comando di sincronizzazione
                    //altrimenti setta correttamente il canale
                    if (sessioniGraficorbMenuItem.isSelected())
                    {
                        if (giriMapparbMenuItem.isSelected())
                        {
                            sessioniMapparbMenuItem.setSelected(true);
                            setMappaGiri(true);
                        }

                    } else //nel grafico vedo i giri
                    {
                        if (!giriMapparbMenuItem.isSelected())
                        {
                            //decido di ribaltare nella mappa lo stato preso dal grafico
                            giriMapparbMenuItem.setSelected(true);
                            setMappaGiri(false);
                        }
                    }
                //==============================================
                }
                break;
            case 2:
                mappaGPS.setMode(10);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaFinishB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));

                break;
            case 3:
                mappaGPS.setMode(1);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaSplitInB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));

                break;
            case 4:
                mappaGPS.setMode(6);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaSplitOutB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));

                break;
            case 5:
                //si muove la mappa
                cbMenuAbilitaSplit.setSelected(false);
                mappaGPS.setMode(5);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaMoveB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));

                break;
            case 6:
                cbMenuAbilitaSplit.setSelected(false);
                mappaGPS.setMode(3);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaViewPB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));

                break;
            case 7:
                cbMenuAbilitaSplit.setSelected(false);
                mappaGPS.setMode(4);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaViewMB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));

                break;
            case 8:
                cbMenuAbilitaSplit.setSelected(false);
                mappaGPS.setMode(2);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();

                mappaViewFB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));

                break;
        }

    }

    public int getCanaleMappaVisualizzato()
    {
        return mappaTabbed.getCanaleVisualizzato();
    }

    public void mostraPopupMappa(int x, int y)
    {
        mappaTabbed.mostraPopup(x + 10, y);
    }

    public ContenitoreMappa getContenitoreMappa()
    {
        return mappaTabbed;
    }

    public Mappa2D getMappa()
    {
        return mappaGPS;
    }

    public void storePosizioneMappa()
    {
        if (frameMappa == null)
        {
            return;
        }
        if (!frameMappa.isVisible())
        {
            return;
        }

        larghezzaMappaMemoria = frameMappa.getWidth();
        altezzaMappaMemoria = frameMappa.getHeight();
        posXMappa = frameMappa.getLocationOnScreen().x;
        posYMappa = frameMappa.getLocationOnScreen().y;
        frameMappa.setSize(650, 650);
        frameMappa.setLocationRelativeTo(this);
    }

    public void ripristinaPosizioneMappa()
    {
        if (frameMappa == null)
        {
            return;
        }
        if (!frameMappa.isVisible())
        {
            return;
        }

        frameMappa.setSize(larghezzaMappaMemoria, altezzaMappaMemoria);
        frameMappa.setLocation(posXMappa, posYMappa);
    }

    public int getVistaSuMappaImpostata()
    {
        if (menuItemOpzione1.isSelected())
        {
            return 1;
        } else if (menuItemOpzione2.isSelected())
        {
            return 2;
        } else if (menuItemOpzione3.isSelected())
        {
            return 3;
        } else if (menuItemOpzione4.isSelected())
        {
            return 4;
        } else if (menuItemOpzione5.isSelected())
        {
            return 5;
        } else if (menuItemOpzione6.isSelected())
        {
            return 6;
        }
        return 1;
    } // dialog del grafico XY
	
	public void configuraVistaSuMappa(int configurazione) {
		DanasDataStructureConstants.ValueType marce = DanasDataStructureConstants.ValueType.GEARS;
		if (DanasDataStructure.getInstance().getDefaultLap() != null) {
			marce = DanasDataStructure.getInstance().getCanaleMarceAttuale();
		}
		// configurazione: 1..5 = preset, 6 = personalizzato
		switch (configurazione) {
		case 1:
			mappaGPS.setParametriVistaTrattini(true, true, DanasDataStructureConstants.ValueType.RPM,
					DanasDataStructureConstants.ValueType.VEL_GPS, marce, DanasDataStructureConstants.ValueType.ANALOG2,
					DanasDataStructureConstants.ValueType.ANALOG3);
			menuItemOpzione1.setSelected(true);
			break;
		case 2:
			mappaGPS.setParametriVistaTrattini(true, true, DanasDataStructureConstants.ValueType.VEL_GPS,
					DanasDataStructureConstants.ValueType.RPM, marce, DanasDataStructureConstants.ValueType.ANALOG2,
					DanasDataStructureConstants.ValueType.ANALOG3);
			menuItemOpzione2.setSelected(true);
			break;
		case 3:
			mappaGPS.setParametriVistaTrattini(false, false, DanasDataStructureConstants.ValueType.VEL_GPS,
					DanasDataStructureConstants.ValueType.RPM, marce, DanasDataStructureConstants.ValueType.ANALOG2,
					DanasDataStructureConstants.ValueType.ANALOG3);
			menuItemOpzione3.setSelected(true);
			break;
		case 4:
			mappaGPS.setParametriVistaTrattini(false, false, DanasDataStructureConstants.ValueType.ANALOG2,
					DanasDataStructureConstants.ValueType.ANALOG3, DanasDataStructureConstants.ValueType.VEL_GPS,
					DanasDataStructureConstants.ValueType.RPM, marce);
			menuItemOpzione4.setSelected(true);
			break;
		case 5:
			mappaGPS.setParametriVistaTrattini(false, true, DanasDataStructureConstants.ValueType.SLIP,
					DanasDataStructureConstants.ValueType.ANALOG1, DanasDataStructureConstants.ValueType.VEL_GPS,
					DanasDataStructureConstants.ValueType.RPM, marce);
			menuItemOpzione5.setSelected(true);
			break;
		case 6: // preferenze
			caricaParametriPersonalizzati();
			menuItemOpzione6.setSelected(true);
			break;
		}

		DanasPreferences.setPreferenzaTipoDati(configurazione);
	}

	public void setVistaDatiMappa(boolean attiva) {
		if (attiva) {
			mostraSuMappaB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
			cbDatiSuMappa.setSelected(true);
			configuraVistaSuMappa(getVistaSuMappaImpostata());
			if (menuItemOpzione6.isSelected()) { // se ho selezionato il preset
													// personalizzato...
				mappaGPS.setVistaDatiSpeciali(true);
			} else {
				mappaGPS.setVistaTrattini(true);
			}
		} else {
			mostraSuMappaB.setBackground(null);
			cbDatiSuMappa.setSelected(false);
			mappaGPS.setVistaTrattini(false);
			mappaGPS.setVistaDatiSpeciali(false);
		}
	}

	public boolean getDatiSuMappa() {
		return cbDatiSuMappa.isSelected();
	}

	public void setMappaSessioni(boolean modSess) { // se attivo modalità
													// sessioni
		if (modSess) {
			sessioniMapparbMenuItem.setSelected(true);
			setMappaGiri(true);
			if (graficoTabbed.getMode() == 7
					&& mappaGPS.getMode() == 7 || tastiUniti) {
				sessioniGraficorbMenuItem.setSelected(true);
				setGraficoGiri(true);
			}
		} else {
			giriMapparbMenuItem.setSelected(true);
			setMappaGiri(false);
			if (graficoTabbed.getMode() == 7
					&& mappaGPS.getMode() == 7 || tastiUniti) {
				giriGraficorbMenuItem.setSelected(true);
				setGraficoGiri(false);
			}
		}
	}

	public void setTastoOpzioniMappa(boolean attivo) {
		if (attivo) {
			mappaOptionsB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
		} else {
			mappaOptionsB.setBackground(null);
		}
	}

	public void aggiornaCurveMappa() {
		mappaGPS.aggiornaTracciati();
	}

	public void centraMappa() {
		mappaGPS.centraMappa();
		mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
		mappaGPS.refresh();
	}
	
	public void aggiornaDatiPersonalizzati() {
		if (cbDatiSuMappa.isSelected() && menuItemOpzione6.isSelected()) {
			mappaGPS.setVistaTrattini(false);
			mappaGPS.setVistaDatiSpeciali(true);
		}
	}
	
	public void apriSpecialDialog() {
		cbDatiSuMappa.setSelected(true);
		mostraSuMappaB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
		configuraVistaSuMappa(getVistaSuMappaImpostata());
		if (menuItemOpzione6.isSelected()) { // se ho selezionato il preset
												// personalizzato...
			mappaGPS.setVistaDatiSpeciali(true);
		} else {
			mappaGPS.setVistaTrattini(true);
		}

		SpecialPointDialog d = new SpecialPointDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
		d.setMultisincro(multiSincro);

	}
	
	public DanasDataStructureConstants.ValueType getValueTypePersonalizzato(int canale) {
		int indice = 0;
		switch (canale) {
		case 1:
			indice = DanasPreferences.getPrefCanaleBox(1);
			break;
		case 2:
			indice = DanasPreferences.getPrefCanaleBox(2);
			break;
		case 3:
			indice = DanasPreferences.getPrefCanaleBox(3);
			break;
		case 4:
			indice = DanasPreferences.getPrefCanaleBox(4);
			break;
		case 5:
			indice = DanasPreferences.getPrefCanaleBox(5);
			break;
		}
		return DanasDataStructureConstants.ValueType.values()[indice];
	}
	
	public void caricaParametriPersonalizzati() {
		mappaGPS.setParametroBox(getValueTypePersonalizzato(1), 1);
		mappaGPS.setParametroBox(getValueTypePersonalizzato(2), 2);
		mappaGPS.setParametroBox(getValueTypePersonalizzato(3), 3);
		mappaGPS.setParametroBox(getValueTypePersonalizzato(4), 4);
		mappaGPS.setParametroBox(getValueTypePersonalizzato(5), 5);
	}

	public void setMappaGiri(boolean sessioni) {
		mappaTabbed.setSelectedIndex(0);
		if (sessioni) {
			mappaGiriSessioniB.setBackground(null);
			mappaTabbed.setModoColore();
			mappaGPS.setModoVisualizzazione(1);
		} else {
			mappaGiriSessioniB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
			mappaGPS.setModoVisualizzazione(2);
		}

		mappaGPS.aggiornaTracciati();
		mappaGPS.refresh();
	}

	public ContenitoreGrafico getContenitoreGrafico() {
		return graficoTabbed;
	}

	public void selezionaTastoGrafico(int tasto) {
		this.requestFocusInWindow();
		graficoSelectnodeB.setBackground(null);
		graficoMoveB.setBackground(null);
		fastMoveB.setBackground(null);
		graficoViewPB.setBackground(null);
		graficoViewMB.setBackground(null);
		graficoViewFB.setBackground(null);
		if (graficoTabbed.getMode() == 7 && tasto != 1) { // se il grafico era in modalità 7 e cambio tasto
			multiSincro.setAggiornaVideo(false); // esco dalla modalita
													// sincronizzazione
			if (mappaGPS.getMode() != 7) { // se la mappa non è in modalità 7
											// riposiziono il pallino a zero
				multiSincro.setPosizioneCursore(0.0);
			}
		}
		cursore2B.setBackground(null);
		cursore2Attivo = false;
		graficoTabbed.addCursore2(false);
		switch (tasto) {
		case 1:

			if (graficoTabbed.getMode() == 7) { // se il grafico era già in modalità 7
				graficoSelectnodeB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
				return;
			}
			multiSincro.setAggiornaVideo(true);
			if (mappaGPS.getMode() == 7) { // se la mappa è in modalità 7
				if (sessioniGraficorbMenuItem.isSelected()) {
					if (giriMapparbMenuItem.isSelected()) { // significa che il
															// grafico era su
															// sessioni invece
															// che giri
						sessioniMapparbMenuItem.setSelected(true);
						setMappaGiri(true); // posso aggiornare la mappa con
											// sessioni senza influenzare il
											// grafico...
					}
				} else {
					if (!giriMapparbMenuItem.isSelected()) {
						giriMapparbMenuItem.setSelected(true);
						setMappaGiri(false);
					}
				}
			}
			graficoTabbed.setMode(7);
			graficoSelectnodeB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
			break;
		case 2:

			// setMode ZOOM_P to plot
			if (dialogXY != null) {
				dialogXY.setMode(3);
			}
			graficoTabbed.setMode(3);
			graficoViewPB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
			break;
		case 3:
			// setMode ZOOM_M to plot
			if (dialogXY != null) {
				dialogXY.setMode(4);
			}
			graficoTabbed.setMode(4);
			graficoViewMB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
			break;
		case 4:
		// setMode ZOOM_F to plot
			if (dialogXY != null) {
				dialogXY.setMode(2);
			}

			graficoTabbed.setMode(2);
			graficoViewFB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
			break;
		case 5:
		// setMode SPOSTA to plot
			if (dialogXY != null) {
				dialogXY.setMode(5);
			}
			graficoTabbed.setMode(5);
			graficoMoveB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
			break;
		case 6:
		// setMode FASTMOVE to plot
			if (dialogXY != null) {
				dialogXY.setMode(8);
			}
			graficoTabbed.setMode(8);
			fastMoveB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
			break;
		}
	}

	public boolean getVisualizzazioneGrafico() {
		return graficoTabbed.getModoVisualizzazione();
	}

	public boolean getModoSpazio() {
		return graficoTabbed.getModoSpazio();
	}

	public void mostraPopup(Component invoker, int x, int y) {
		graficoTabbed.mostraPopup(invoker, x + 10, y);
	}

	public int getLarghezzaGrafico() {
		return graficoTabbed.getWidth();
	}

	public boolean isGraficoSessioni() {// ritorna true se sessioni, false se
										// giri
		return sessioniGraficorbMenuItem.isSelected();
	}

	public void setGraficoSessioni(boolean modSess) { // se attivo modalità
														// sessioni
		if (modSess) {
			sessioniGraficorbMenuItem.setSelected(true);
			setGraficoGiri(true);
			if (graficoTabbed.getMode() == 7
					&& mappaGPS.getMode() == 7 || tastiUniti) {
				sessioniMapparbMenuItem.setSelected(true);
				setMappaGiri(true);
			}
		} else { // modGiri
			giriGraficorbMenuItem.setSelected(true);
			setGraficoGiri(false);
			if (graficoTabbed.getMode() == 7
					&& mappaGPS.getMode() == 7 || tastiUniti) {
				giriMapparbMenuItem.setSelected(true);
				setMappaGiri(false);
			}
		}
	}

	public void setTastoOpzioniGrafico(boolean attivo) {// opzioni grafico
		if (attivo) {
			graficoOptionsB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
		} else {
			graficoOptionsB.setBackground(null);
		}
	}

	public Color getColoreCanale(DanasDataStructureConstants.ValueType canale) {
		if (canale == null) {
			return Color.white;
		}
		if (canale == DanasDataStructureConstants.ValueType.SLIP) {
			return Color.white;
		}
		return graficoTabbed.getColoreCanale(canale);
	}

	public String getNomeAsse(DanasDataStructureConstants.ValueType canale) {
		if (canale == null) {
			return " ";
		}
		if (canale == DanasDataStructureConstants.ValueType.SLIP) {
			return "Slip";
		}
		return graficoTabbed.getNomeAsse(MeasuresUtil.getPositionType(canale));
	}
	
	/**
	 * Modifica il tempo (offset tempo) dei diversi giri in base alla modalità
	 * di allineamento selezionata
	 */
	public void traslaCurve() { // allinea a zero o a split
		int split = DanasDataStructure.getInstance().getAllienamentoSPlit();
		if (split == 0) { // se allineamento = 0
			for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
				DanasSession sess = DanasDataStructure.getInstance().getSession(i);
				for (int giro = 1; giro <= sess.getNumberOfLaps(); giro++) {
					sess.getLap(giro).setOffsetTempo(0.0);
					sess.getLap(giro).setTraslabile(false);
				}
			}
		} else { // se allineamento = split
			System.out.println("Allineamento su split:" + split);
			if (DanasDataStructure.getInstance().getDefaultLap() == null) {
				return;
			}
			double ritardoDefault = 0.0;
			for (int j = 1; j <= split; j++) {
				ritardoDefault = ritardoDefault
						+ DanasDataStructure.getInstance().getDefaultLap().getSplitTime(j);
			}

			for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
				DanasSession sess = DanasDataStructure.getInstance().getSession(i);
				for (int giro = 1; giro <= sess.getNumberOfLaps(); giro++) {
					if (sess.getLap(giro).getNSplit() < split) {
						continue;
					}
					double tempoTraslazione = 0.0;
					for (int j = 1; j <= split; j++) {
						tempoTraslazione = tempoTraslazione + sess.getLap(giro).getSplitTime(j);
					}
					sess.getLap(giro).setOffsetTempo(-tempoTraslazione + ritardoDefault);
					sess.getLap(giro).setTraslabile(false);
				}
			}
		}
		graficoTabbed.aggiornaCurve();
		System.out.println("Impostata traslazione su split:" + split);
		TableWindow.refreshAll();
	}

	public JDialog getTableWindow() {
		frameTabella.setVisible(true);
		return frameTabella;
	}

	public void bloccaCurve(boolean blocca) {
		DanasDataStructure.getInstance();
		DanasDataStructure.setModTraslazione(!blocca);
		if (blocca) {
			for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
				DanasSession sess = DanasDataStructure.getInstance().getSession(i);
				if (sess.isSelected()) {
					for (int giro = 1; giro <= sess.getNumberOfLaps(); giro++) {
						sess.getLap(giro).setOffsetTempo(0.0);
						sess.getLap(giro).setTraslabile(false);
					}
				}

			}

			DanasDataStructure.setAllienamentoSPlit(0); // allinea a zero
			justifyB.setBackground(null);
			setTastoJustifySelezionato(false);
		} else if (DanasDataStructure.getInstance().getDefaultLap() != null) {
			// IMPOSTO IL GIRO PRINCIPALE FISSO E RENDO TUTTI GLI ALTRI
			// TRASLABILI
			DanasDataStructure.getInstance().getDefaultLap().setSelected(true);
			DanasDataStructure.getInstance().getDefaultLap().setTraslabile(false);
			Vector<String> giri = DanasDataStructure.getInstance().getSelectedLapList(); // giri
																							// selezionati
																							// per
																							// la
																							// modifica
			for (int i = 0; i < giri.size(); i++) { // scorre i giri selezionati
				String[] ID = giri.get(i).split("-");
				System.out.println("DEBUG: giro da rendere traslabile=" + giri.get(i));
				if (ID.length >= 3) {
					DanasSession sess = DanasDataStructure.getInstance().getSession((Integer.valueOf(ID[1]))
							.intValue());
					DanasLap lap = sess.getLap((Integer.valueOf(ID[2])).intValue());
					DanasSession s = DanasDataStructure.getInstance().getDefaultLap().getSession();
					DanasLap l = DanasDataStructure.getInstance().getDefaultLap();

					// imposto come traslabili i giri NON di default
					if (!((Integer.valueOf(ID[1])).intValue() == s.getSessionID() && (Integer.valueOf(ID[2]))
							.intValue() == l.getLapID())) {
						lap.setTraslabile(true);
					}
				}
			}
			selezionaTastoGrafico(5);
			selezionaTastoMappa(5);

		}
		graficoTabbed.aggiornaCurve();
		System.out.println("refresh all table 8");
		TableWindow.refreshAll();

	}

	public boolean getCurveBloccate() {
		return cbBlocca.isSelected();
	}

	public void setBloccaCurve(boolean blocca) {
		cbBlocca.setSelected(blocca);
		bloccaCurve();
	}

	public void setGraficoGiri(boolean sessioni) {
		graficoTabbed.setModoVisualizzazione(sessioni);
		graficoTabbed.aggiornaCurve();
		graficoTabbed.fittaOrizzontale(true);
		DanasDataStructure.getInstance().setVideoCompareLap(null);
		aggiornaFileVideo();
		if (sessioni) {
			graficoGiriSessioniB.setBackground(null);

		} else {
			graficoGiriSessioniB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
		}
		aggiornaCurveIstogrammi();
		System.out.println("DEBUG:fine set Grafico giri");
	}

	public void ricalcolaGrafici() {
		graficoTabbed.ricalcolaTutto(spazioRbMenuItem.isSelected(), numeroGrafici);
	}

	public void aggiornaCurveGrafici() {
		graficoTabbed.aggiornaCurve();
	}

	public boolean getBloccaCurve() {
		return cbBlocca.isSelected();
	}

	public void bloccaCurve() {
		// riprende il focus della tastiera sulla finestra
		this.requestFocusInWindow();
		if (cbBlocca.isSelected()) {
			java.net.URL ImgUrl = this.getClass().getResource("/pix/decrypted.png");
			bloccaB.setIcon(new ImageIcon(ImgUrl));
			bloccaCurve(false);
		} else {
			java.net.URL ImgUrl = this.getClass().getResource("/pix/encrypted.png");
			bloccaB.setIcon(new ImageIcon(ImgUrl));
			bloccaCurve(true);
		}
	}

	public void controllaSpuntaCanaliSimulazioni() {
		graficoTabbed.controllaSpuntaCanaliSimulazioni();
	}

	public void setSelezioneAttiva(boolean attiva) {
		selezioneAttiva = attiva;
	}

	public boolean getSelezioneAttiva() {
		return selezioneAttiva;
	}

	public void aggiornaMassimiMinimi() {
		graficoTabbed.aggiornaValoriMinMax();
	}

	private void aggiornaNomiSetMath() {
		menuItemMath1.setText(DanasPreferences.getNomeSetMath(1));
		menuItemMath2.setText(DanasPreferences.getNomeSetMath(2));
		menuItemMath3.setText(DanasPreferences.getNomeSetMath(3));
		menuItemMath4.setText(DanasPreferences.getNomeSetMath(4));
		menuItemMath5.setText(DanasPreferences.getNomeSetMath(5));
		menuItemMath6.setText(DanasPreferences.getNomeSetMath(6));
		menuItemMath7.setText(DanasPreferences.getNomeSetMath(7));
		menuItemMath8.setText(DanasPreferences.getNomeSetMath(8));
		menuItemMath9.setText(DanasPreferences.getNomeSetMath(9));
		menuItemMath10.setText(DanasPreferences.getNomeSetMath(10));
	}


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

	
	private void eseguoConversioni(File f){
		try {
			if (convertiDasy6.isFileDasy6(f.getAbsolutePath())){
				int risposta1 = JOptionPane.showConfirmDialog(this, Language.string("ATTENZIONE: Se il file \u00e8 su chiavetta USB la conversione lo render\u00e0 illegibile alla Dasy6.Continuare?"), Language.string("Conferma"),JOptionPane.YES_NO_OPTION);
				if (risposta1 == JOptionPane.CLOSED_OPTION || risposta1 == JOptionPane.NO_OPTION){
					aperturaFilesInterrotta=true;
					return;
				}
			}
		} catch (IOException e) {
			
		}
		conversioneFinita=false;
		new Thread() {
			public void run() {
 				monitorConversione();
			}
		}.start();
		System.out.println("Preparo conversione:"+(System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0);
		try {
			new convertiChrome(f.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			new ConvertiDasyX(f.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		conversioneFinita=true;
		System.out.println("Eseguito conversioni:"+(System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0);
	}
	
	
	
	public void refreshStruttura(){
		System.out.println("refresh all table 7");
		TableWindow.refreshAll();
		SessionViewer.refreshAll();
		SessionViewerGiri.refreshAll();
	}
	
	//ritorna vero se ci sono versi di attraversamento non calcolabili
	public boolean calcolaVersoAttraversamenti(int numeroSessione,int velocitaMinima){
		double verso=0;
		boolean versoNonTrovato = false;
		if (mappaGPS.esisteTraguardo()){
			PuntoTraguardo p = mappaGPS.getPuntoTraguardo(0);
			double x0 = p.getX();
			double y0 = p.getY();
			double versoOrigine = p.getVerso();
			if (versoOrigine==-1){
				verso = ds.calcolaVersoAutomatico(y0,Mappa2D.GeometricaToLatitudine(x0, y0),Mappa2D.dimensioneTraguardo,velocitaMinima,numeroSessione);
				if (verso==-1){
					versoNonTrovato = true;
				}
				p.setVerso((long)verso);
			}
			System.out.println("verso traguardo="+verso);
		}
		int numeroSplit = mappaGPS.getNSplit();
		for (int i=1;i<=numeroSplit;i++){
			PuntoTraguardo p = mappaGPS.getPuntoTraguardo(i);
			double x0 = p.getX();
			double y0 = p.getY();
			double versoOrigine = p.getVerso();
			if (versoOrigine==-1){
				verso = ds.calcolaVersoAutomatico(y0,Mappa2D.GeometricaToLatitudine(x0, y0),Mappa2D.dimensioneTraguardo,velocitaMinima,numeroSessione);
				if (verso==-1){
					versoNonTrovato = true;
				}
				p.setVerso((long)verso);
			}
			System.out.println("verso split"+i+"="+verso);
		}
		return versoNonTrovato;
	}
	
	public void aggiornaCanaliMatematici(boolean mostraFinestrella, boolean canaliMath){
		graficoTabbed.aggiornaCanaliMatematici(mostraFinestrella, canaliMath);
	}
	
	public void controllaAllarmi(int sessInizio,int sessFine,boolean selected){
		System.out.println("Allarmi:Inizio controllo Allarmi");
		long inizio = System.currentTimeMillis();
		boolean error = false;
		boolean alarmWater = false;
		boolean alarmBattery = false;
		boolean alarm1 = false;
		boolean alarm2 = false;
		boolean allarmeCombinato = false;
		boolean testWater;
		boolean testBattery;
		boolean testAlarm1;
		boolean testAlarm2;
		testWater = cbALarmWater.isSelected();
		testBattery = cbAlarmBattery.isSelected();
		testAlarm1 = alarm1Item.isSelected();
		testAlarm2 = alarm2Item.isSelected();
		double limitWater = DanasPreferences.getPrefAllarmeAcqua();
		double limitBattery = DanasPreferences.getPrefAllarmeBatteria();
		int numeroTotalePunti = 0;
		int numeroPuntiEsaminati = 0;
		boolean alarm1Temp = false;
		boolean alarm2Temp = false;
		boolean allarmeWaterInCorso = false;
		double tempoAllarmeWater=0.0;
		double tempoAllarmeBattery = 0.0;
		boolean allarmeBatteryInCorso = false;
		boolean allarme1InCorso = false;
		double tempoAllarme1 = 0.0;
		double tempoAllarme2 = 0.0;
		double tempoAllarme = 0.0;
		boolean allarme2InCorso = false;
		ValueType canale1;
		ValueType canale2;
		ValueType canale3;
		ValueType canale4;
		boolean maggiore1;
		boolean maggiore2;
		boolean maggiore3;
		boolean maggiore4;
		boolean valido1;
		boolean valido2;
		boolean valido3;
		boolean valido4;
		double soglia1;
		double soglia2;
		double soglia3;
		double soglia4;
		boolean usaEntrambi;
		canale1=MeasuresUtil.getValueType(DanasPreferences.getPrefCanaleAllarme(0));
		canale2=MeasuresUtil.getValueType(DanasPreferences.getPrefCanaleAllarme(1));
		canale3=MeasuresUtil.getValueType(DanasPreferences.getPrefCanaleAllarme(2));
		canale4=MeasuresUtil.getValueType(DanasPreferences.getPrefCanaleAllarme(3));
		valido1 = (DanasPreferences.getPrefCanaleAllarme(0)>0);
		valido2 = (DanasPreferences.getPrefCanaleAllarme(1)>0);
		valido3 = (DanasPreferences.getPrefCanaleAllarme(2)>0);
		valido4 = (DanasPreferences.getPrefCanaleAllarme(3)>0);
		soglia1 = DanasPreferences.getPrefValoreAllarme(0);
		soglia2 = DanasPreferences.getPrefValoreAllarme(1);
		soglia3 = DanasPreferences.getPrefValoreAllarme(2);
		soglia4 = DanasPreferences.getPrefValoreAllarme(3);
		usaEntrambi = DanasPreferences.getPrefAndAllarmi();
		maggiore1 = (DanasPreferences.getPrefVersoAllarme(0)==0);
		maggiore2 = (DanasPreferences.getPrefVersoAllarme(1)==0);
		maggiore3 = (DanasPreferences.getPrefVersoAllarme(2)==0);
		maggiore4 = (DanasPreferences.getPrefVersoAllarme(3)==0);
		tempoAllarme = DanasPreferences.getTempoAllarme();
		if (!testAlarm1 || !testAlarm2 ){
			usaEntrambi = false;
		}
		System.out.println("DEBUG: allarme canale1="+canale1.toString()+" soglia="+soglia1+ " maggiore1="+maggiore1+" valido1="+valido1);
		testAllarmiInCorso=true;
		System.out.println("Allarmi:Fine caricamento preferenze:"+(System.currentTimeMillis()-inizio));
		for (int i=sessInizio;i<=sessFine;i++){
			DanasSession sess = DanasDataStructure.getInstance().getSession(i);
			if (sess.isSelected() || !selected){
				numeroTotalePunti+=sess.getDimensioneCanaleSpazi();
			}
		}
		System.out.println("Allarmi:Fine valutazione punti:"+(System.currentTimeMillis()-inizio));
		for (int i=sessInizio;i<=sessFine;i++){
			allarmeWaterInCorso = false;
			allarmeBatteryInCorso = false;
			allarme1InCorso = false;
			allarme2InCorso = false;
			tempoAllarmeWater=0.0;
			tempoAllarmeBattery = 0.0;
			tempoAllarme1 = 0.0;
			tempoAllarme2 = 0.0;
			DanasSession sess = DanasDataStructure.getInstance().getSession(i);
			double risoluzione = sess.getRisoluzioneTemporale();
			double tempoInizio = sess.getTempoPrimoDato();
			int dimensione = sess.getDimensioneCanaleSpazi();
			if (dimensione < 100.0 / risoluzione){
				return;
			}
			ArrayDouble valoriCanale1 = sess.getAllValueData(canale1,true);
			ArrayDouble valoriCanale2 = sess.getAllValueData(canale2,true);
			ArrayDouble valoriCanale3 = sess.getAllValueData(canale3,true);
			ArrayDouble valoriCanale4 = sess.getAllValueData(canale4,true);
			ArrayDouble valoriRpm = sess.getAllValueData(ValueType.RPM,true);
			ArrayDouble valoriAcqua = sess.getAllValueData(ValueType.MULTI,true);
			ArrayDouble valoriBatteria = sess.getAllValueData(ValueType.MULTI3,true);
			if (!sess.isSelected() && selected){
				continue;
			}
			if (!testAllarmiInCorso){
				break;
			}
			for (int index=10;index<dimensione;index++){
				if (!testAllarmiInCorso){
					break;
				}
				double tempoDato = tempoInizio + index * risoluzione;
				double valoreRpm = valoriRpm.get(sess.getIndiceAtTime(ValueType.RPM,tempoDato, BoundLap.NEAREST));
				if (valoreRpm<1000){
					continue;//se non sta viaggiando lui non controlla niente
				}
				if (testWater && valoriAcqua.size() > 0){
						double valoreAcqua = valoriAcqua.get(sess.getIndiceAtTime(ValueType.MULTI, tempoDato,BoundLap.NEAREST));
						if (valoreAcqua > limitWater){
							if (allarmeWaterInCorso){
								if ((tempoDato-tempoAllarmeWater)>=tempoAllarme){
									alarmWater = true;
								}
							}
							else{
								tempoAllarmeWater = tempoDato;
								allarmeWaterInCorso = true;								
							}
						}
						else{
							allarmeWaterInCorso = false;									
						}																		
				}
				if (testBattery && valoriBatteria.size() > 0){
						double valoreBatteria = valoriBatteria.get(sess.getIndiceAtTime(ValueType.MULTI3, tempoDato,BoundLap.NEAREST));
						if (valoreBatteria < limitBattery){
							if (allarmeBatteryInCorso){
								if ((tempoDato-tempoAllarmeBattery)>=tempoAllarme){
									alarmBattery = true;
								}
							}
							else{
								tempoAllarmeBattery = tempoDato;
								allarmeBatteryInCorso = true;								
							}
						}
						else{
							allarmeBatteryInCorso = false;									
						}
				}
				alarm1Temp = false;
				alarm2Temp = false;
				if (testAlarm1){
					boolean parziale1 = false;
					boolean parziale2 = true;
					if (valido1){
							sess.getIndiceAtTime(canale1, tempoDato,BoundLap.NEAREST);
							double valore1 = valoriCanale1.get(sess.getIndiceAtTime(canale1, tempoDato,BoundLap.NEAREST));
							if (maggiore1){
								if (valore1 > soglia1){
									parziale1 = true;
								}
							}
							else{
								if (valore1 < soglia1){
									parziale1 = true;
								}
							}
							if (valido2 && parziale1){
								double valore2 = valoriCanale2.get(sess.getIndiceAtTime(canale2, tempoDato,BoundLap.NEAREST));
								if (maggiore2){
									if (valore2 > soglia2){
										parziale2 = true;
									}
									else{
										parziale2 = false;
									}
								}
								else{
									if (valore2 < soglia2){
										parziale2 = true;
									}
									else{
										parziale2 = false;
									}
								}
							}
					}
					if (parziale1 && parziale2){
						//controllo i secondi
						if (allarme1InCorso){
							if ((tempoDato-tempoAllarme1)>=tempoAllarme){
								alarm1 = true;
								alarm1Temp = true;
							}
						}
						else{
							tempoAllarme1 = tempoDato;
							allarme1InCorso = true;
							if (tempoAllarme==0){
								alarm1 = true;
								alarm1Temp = true;
							}
						}
					}
					else{
						allarme1InCorso = false;
					}
				}
				if (testAlarm2){
					boolean parziale1 = false;
					boolean parziale2 = true;
					if (valido3){
						double valore1 = valoriCanale3.get(sess.getIndiceAtTime(canale3, tempoDato,BoundLap.NEAREST));
						if (maggiore3){
							if (valore1 > soglia3){
								parziale1 = true;
							}
						}
						else{
							if (valore1 < soglia3){
								parziale1 = true;
							}
						}
						if (valido4 && parziale1){
							double valore2 = valoriCanale4.get(sess.getIndiceAtTime(canale4, tempoDato,BoundLap.NEAREST));
							if (maggiore4){
								if (valore2 > soglia4){
									parziale2 = true;
								}
								else{
									parziale2 = false;
								}
							}
							else{
								if (valore2 < soglia4){
									parziale2 = true;
								}
								else{
									parziale2 = false;
								}
							}
						}
					}
					if (parziale1 && parziale2){
						//controllo i secondi
						if (allarme2InCorso){
							if ((tempoDato-tempoAllarme2)>=tempoAllarme){
								alarm2 = true;
								alarm2Temp = true;
							}
						}
						else{
							tempoAllarme2 = tempoDato;
							allarme2InCorso = true;
							if (tempoAllarme==0){
								alarm2 = true;
								alarm2Temp = true;
							}
						}
					}
					else{
						allarme2InCorso = false;
					}
				}
				if (alarm1Temp && alarm2Temp){
					allarmeCombinato = true;
				}
				numeroPuntiEsaminati++;
				percentualeTest = numeroPuntiEsaminati * 100/numeroTotalePunti;
			}
		}
		percentualeTest = 100;
		if (alarmWater || alarmBattery || (alarm1 && !usaEntrambi) || (alarm2 && !usaEntrambi) || (allarmeCombinato && usaEntrambi)){
			error=true;
			System.out.println("errore si");
		}
		else{
			System.out.println("errore no");
		}
		if (!usaEntrambi){
			allarmeCombinato = false;
		}
		if (usaEntrambi){
			alarm1 = false;
			alarm2 = false;
		}
		System.out.println("Allarmi:Fine test allarmi:"+(System.currentTimeMillis()-inizio));
		if (error){
			String line = "";
			if (alarmWater){
				line = line + Language.string("- ATTENZIONE acqua    sopra il limite    \n");
			}
			if (alarmBattery){ 
				line = line + Language.string("- ATTENZIONE batteria sotto il limite   \n");
			}
			if (alarm1){
				line = line + Language.string("- ATTENZIONE test ") + DanasPreferences.getPrefNomeAllarme(0) + Language.string(" non superato   \n");
			}
			if (alarm2){
				line = line + Language.string("- ATTENZIONE test ") + DanasPreferences.getPrefNomeAllarme(1) + Language.string(" non superato   \n");
			}
			if (allarmeCombinato){
				line = line + Language.string("- ATTENZIONE test allarmi combinati non superato   \n");
			}
			chiudiFinestre();
			JOptionPane.showMessageDialog(this, Language.string("Esito test: \n")+ line,"Error", JOptionPane.ERROR_MESSAGE);					
			riapriFinestre();
		}
		else{
			if (testAllarmiInCorso && !mostraAllarmeItem.isSelected()){
				chiudiFinestre();
				JOptionPane.showMessageDialog(this, Language.string("Test superato"), "Info", JOptionPane.INFORMATION_MESSAGE);	
				riapriFinestre();
			}
		}			
		testAlarmThread=null;
		testAllarmiInCorso = false;
	}
	
	public void precalcola(int sessInizio,int sessFine){
		System.out.println("Inizio precalcolo canali matematici");
		precalcoloInCorso = true;
		int calcolitotali = (sessFine - sessInizio)*10;
		if (calcolitotali == 0){
			calcolitotali=1;//nel caso fosse usata la sess singola
		}
		int calcoliAttuali = 0;
		for (int i=sessInizio;i<=sessFine;i++){
			DanasSession sess = DanasDataStructure.getInstance().getSession(i);
			if (!precalcoloInCorso){
				break;
			}
			sess.verificaCanaleMatematico(ValueType.MATH_1);
			calcoliAttuali++;
			percentualePrecalcolo = calcoliAttuali*100/calcolitotali;
			if (!precalcoloInCorso){
				break;
			}
			sess.verificaCanaleMatematico(ValueType.MATH_2);
			calcoliAttuali++;
			percentualePrecalcolo = calcoliAttuali*100/calcolitotali;
			if (!precalcoloInCorso){
				break;
			}
			sess.verificaCanaleMatematico(ValueType.MATH_3);
			calcoliAttuali++;
			percentualePrecalcolo = calcoliAttuali*100/calcolitotali;
			if (!precalcoloInCorso){
				break;
			}
			sess.verificaCanaleMatematico(ValueType.MATH_4);
			calcoliAttuali++;
			percentualePrecalcolo = calcoliAttuali*100/calcolitotali;
			if (!precalcoloInCorso){
				break;
			}
			sess.verificaCanaleMatematico(ValueType.MATH_5);
			calcoliAttuali++;
			percentualePrecalcolo = calcoliAttuali*100/calcolitotali;
			if (!precalcoloInCorso){
				break;
			}
			sess.verificaCanaleMatematico(ValueType.MATH_6);
			calcoliAttuali++;
			percentualePrecalcolo = calcoliAttuali*100/calcolitotali;
			if (!precalcoloInCorso){
				break;
			}
			sess.verificaCanaleMatematico(ValueType.MATH_7);
			calcoliAttuali++;
			percentualePrecalcolo = calcoliAttuali*100/calcolitotali;
			if (!precalcoloInCorso){
				break;
			}
			sess.verificaCanaleMatematico(ValueType.MATH_8);
			calcoliAttuali++;
			percentualePrecalcolo = calcoliAttuali*100/calcolitotali;
			if (!precalcoloInCorso){
				break;
			}
			sess.verificaCanaleMatematico(ValueType.MATH_9);
			calcoliAttuali++;
			percentualePrecalcolo = calcoliAttuali*100/calcolitotali;
			if (!precalcoloInCorso){
				break;
			}
			sess.verificaCanaleMatematico(ValueType.MATH_10);
			calcoliAttuali++;
			percentualePrecalcolo = calcoliAttuali*100/calcolitotali;
		}
		if (!precalcoloInCorso){
			System.out.println("precalcolo annullato, percentuale fatta:"+percentualePrecalcolo);
		}
		percentualePrecalcolo = 100;												
		precalcoloThread=null;
		precalcoloInCorso = false;
	}
	
	/***
	 * Lancia i 2 thread di test allarmi e monitor allarmi
	 * @param sessioneIniziale
	 * @param sessioneFinale
	 * @param selezionate
	 */
	public void eseguiTestAllarmi(int sessioneIniziale, int sessioneFinale,boolean selezionate){
		selected=selezionate;
		sessIniziale=sessioneIniziale;
		sessFinale=sessioneFinale;
		percentualeTest=0;
		allarmiMonitorThread = new Thread() {
			@Override
			public void run() {
				monitorAllarmi();					
		    }
		};
		allarmiMonitorThread.setDaemon(true);
		allarmiMonitorThread.start();
		
		testAlarmThread = new Thread() {
			@Override
			public void run() {
				controllaAllarmi(sessIniziale,sessFinale,selected);						
		    }
		};
		testAlarmThread.setDaemon(true);
		testAlarmThread.start();
	}
	
	
	
	/***
	 * Lancia i 2 thread di monitor precalcolo e precalcolo matematici
	 * 
	 */
	public void precalcolaMatematici(int sessioneIniziale, int sessioneFinale){
		sessIniziale=sessioneIniziale;
		sessFinale=sessioneFinale;
		percentualePrecalcolo=0;
		precalcoloMonitorThread = new Thread() {
			@Override
			public void run() {
				monitorPrecalcolo();					
		    }
		};
		precalcoloMonitorThread.setDaemon(true);
		precalcoloMonitorThread.start();
		
		precalcoloThread = new Thread() {
			@Override
			public void run() {
				precalcola(sessIniziale,sessFinale);						
		    }
		};
		precalcoloThread.setDaemon(true);
		precalcoloThread.start();
		
	}

	/**
	 *  Ricalcola giri e split a partire dalla sessione indicata, usando traguardo e split della mappa GPS
	 */
	public void calcolaNuoviGiri(int startingSession){
		
		setEnabled(false);

		if (mappaGPS.esisteTraguardo()) {
			PuntoTraguardo p=mappaGPS.getPuntoTraguardo(0);
			
			double x0=p.getX();
			double y0=p.getY();
			long verso=p.getVerso();

			DanasDataStructure.getInstance().calcolaGiri
			(y0,Mappa2D.GeometricaToLatitudine(x0, y0),  Mappa2D.dimensioneTraguardo, verso, startingSession,mappaGPS.getTempoMinimo());
		}
		
		int numeroSplit=mappaGPS.getNSplit();
		for (int i=1;i<=numeroSplit;i++){
			PuntoTraguardo p=mappaGPS.getPuntoTraguardo(i);
			
			double x0=p.getX();
			double y0=p.getY();
			long verso=p.getVerso();
	
			DanasDataStructure.getInstance().calcolaSplit
			(y0,Mappa2D.GeometricaToLatitudine(x0, y0),  Mappa2D.dimensioneTraguardo, verso, startingSession);
			
		}
		
		if (DanasDataStructure.getInstance().getAllienamentoSPlit()!=0) traslaCurve();
			
		setEnabled(true);
			
	}

	public void setAbilitaCalcoloSplit(boolean  abilita){
		
	}

	/**
	 * delegate the refresh of all opened tables
	 */
	public void aggiornaTabellaTempi(){
		System.out.println("refresh all table 10");
		TableWindow.refreshAll();
	}
	
	
	public void showOffsetDialog()
	{
		OffsetDialog d=new OffsetDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);	
	}
	

	public void showMathDialog()
	{
		MathDialog d=new MathDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}
	


	public void showGearDialog()
	{
		GearDialog d=new GearDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}
		
	public void showFiltriDialog(){
		FilterDialog d=new FilterDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}
	

	public void showRitardoDialog(boolean confronto)
	{
		RitardoVideo d=new RitardoVideo(this);
		if (confronto) d.setVideoConfronto(true);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	
	/**
	 * Mostra o nasconde la finestra dei grafici XY
	 */
	private void mostraDialogXy()
	{
		if (cbMenuXY.isSelected())
		{	
			if (dialogXY == null) {
				dialogXY = new GraficoXYDialog(this);
				dialogXY.addWindowListener(this);
				dialogXY.setSize(DanasPreferences.getlLarghezzaXY(), DanasPreferences.getAltezzaXY());
				dialogXY.setLocation(DanasPreferences.getPosizioneXXY(), DanasPreferences.getPosizioneYXY());
				dialogXY.setVisible(true);
				richiediFuoco();
				dialogXY.aggiornaNomi();
				dialogXY.setSincronizzazione(true);
				dialogXY.caricaPreferenze(0);
			} else {
				dialogXY.setSize(DanasPreferences.getlLarghezzaXY(), DanasPreferences.getAltezzaXY());
				dialogXY.setLocation(DanasPreferences.getPosizioneXXY(), DanasPreferences.getPosizioneYXY());
				dialogXY.setVisible(true);
				richiediFuoco();
				dialogXY.setSincronizzazione(true);
				dialogXY.aggiornaNomi();
				dialogXY.caricaPreferenze(0);
			}
			dialogXY.setMode(graficoTabbed.getMode());
		} else if (dialogXY != null) {
			dialogXY.setVisible(false);
			dialogXY.setSincronizzazione(false);
		}
	}

	public void showTPMSDialog(){
		JDialog f1= new JDialog(this,Language.string("ATTENZIONE!"));
		
		URL ImgUrl=getClass().getResource("/pix/icon_warning.png");
		
		JButton ok=new JButton(new ImageIcon(ImgUrl));
		JPanel panel=new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(new JLabel("      "));
		panel.add(new JLabel(new ImageIcon(ImgUrl)));
		panel.add(new JLabel("      "));
		panel.add(new JLabel("<html>"+Language.string("Il sistema sta verificando le porte COM disponibili")+".<br>"+Language.string("L'operazione potrebbe richiedere qualche minuto")+"<br></html>"));
		panel.add(new JLabel("      "));
		
		JPanel pannelloCentrale = new JPanel();
		pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale, BoxLayout.Y_AXIS));
		f1.setContentPane(pannelloCentrale);
		
		pannelloCentrale.add(new JLabel("    "));
		pannelloCentrale.add(panel);
		pannelloCentrale.add(new JLabel("    "));
			
		JProgressBar progressBar = new JProgressBar(0, 100);
		progressBar.setIndeterminate(true); 
		progressBar.setMaximumSize(new Dimension(330, 40));
		pannelloCentrale.add(progressBar);
		pannelloCentrale.add(new JLabel("    "));
		
		f1.pack();
		f1.setLocationRelativeTo(null);
		f1.setVisible(true);			
		f1.setResizable(false);
		
		// elenco delle porte seriali disponibili
		String[] portNames = SerialConnection.getAvailablePorts().toArray(new String[0]);
				
		f1.dispose();
		
		if (portNames.length==0) {
			chiudiFinestre();
			JOptionPane.showMessageDialog(this,  Language.string("Nessuna porta disponibile"), Language.string("Errore"), JOptionPane.ERROR_MESSAGE);
			riapriFinestre();
		}
		else{			
			TPMSDialog  tpmsD=new TPMSDialog(this,portNames);
			tpmsD.setLocationRelativeTo(null);
			tpmsD.setVisible(true);							
	    }
	}
	
	public void showComDialog(){	
				
		chosenPortName=null;
		
		JDialog f1= new JDialog(this,Language.string("ATTENZIONE!"));
		
		URL ImgUrl=getClass().getResource("/pix/icon_warning.png");
		
		JButton ok=new JButton(new ImageIcon(ImgUrl));
		JPanel panel=new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(new JLabel("      "));
		panel.add(new JLabel(new ImageIcon(ImgUrl)));
		panel.add(new JLabel("      "));
		panel.add(new JLabel("<html>"+Language.string("Il sistema sta verificando le porte COM disponibili")+".<br>"+Language.string("L'operazione potrebbe richiedere qualche minuto")+"<br></html>"));
		panel.add(new JLabel("      "));
		
		JPanel pannelloCentrale = new JPanel();
		pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale, BoxLayout.Y_AXIS));
		f1.setContentPane(pannelloCentrale);
		
		pannelloCentrale.add(new JLabel("    "));
		pannelloCentrale.add(panel);
		pannelloCentrale.add(new JLabel("    "));
			
		JProgressBar progressBar = new JProgressBar(0, 100);
		progressBar.setIndeterminate(true); 
		progressBar.setMaximumSize(new Dimension(330, 40));
		pannelloCentrale.add(progressBar);
		pannelloCentrale.add(new JLabel("    "));
		
		f1.pack();
		f1.setLocationRelativeTo(null);
		f1.setVisible(true);			
		f1.setResizable(false);
		
		// elenco delle porte seriali disponibili
		String[] portNames = SerialConnection.getAvailablePorts().toArray(new String[0]);
				
		f1.dispose();
		
		chiudiFinestre();
	
		JOptionPane.showMessageDialog(this, 
									  Language.string(" Se si sta usando uncollegamento USB o USB/Seriale controllare che i driver siano stati installati "),
									  Language.string("ATTENZIONE"),
									  JOptionPane.INFORMATION_MESSAGE);
		
		if (portNames.length==0) 
			JOptionPane.showMessageDialog(this, Language.string("Nessuna porta disponibile"), Language.string("Errore"), JOptionPane.ERROR_MESSAGE);
		else{			
			COMDialog comD=new COMDialog(this,portNames);
			comD.setLocationRelativeTo(null);
			comD.setVisible(true);			
	    }
		riapriFinestre();		
	}
	
	public void richiediFuoco(){
		setVisible(true);
        requestFocusInWindow();
		
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				setVisible(true);
				graficoTabbed.requestFocusInWindow();
			}
		});		 	
	}
	
	public void setVisibileConFuoco(){
		setVisible(true);
		requestFocusInWindow();
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				setVisible(true);
				graficoTabbed.requestFocusInWindow();
				if (splitTriplo.getNumeroComponenti()!=0){
					int larghezzaSplit=DanasPreferences.getPrefSxDxSize();
					if ((larghezzaSplit<splitPaneInfo.getWidth()/2)||(larghezzaSplit>splitPaneInfo.getWidth()-100))
						larghezzaSplit=splitPaneInfo.getWidth()-300;
					splitPaneInfo.setDividerLocation(larghezzaSplit);	
				}				
			}
		});
		
		riapriFinestre();
	}
	
	public void setVisibileConFuocoNoInfo(){
		setVisible(true);
        requestFocusInWindow();
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				setVisible(true);
				graficoTabbed.requestFocusInWindow(); 				
			}
		});
		
		riapriFinestre();
	}
	
	public void abilitaNascondi(boolean abilita){
		cbNascondiFinestre.setEnabled(abilita);
	}
	


	public ChannelsDialog getChannelsDialog(){
		return channelsDialog;
	}
	
	public void chiudiFinestre(){
		if (channelsDialog!=null)
			channelsDialog.dispose();
		
		if (cbMappaFuori.isSelected())
			frameMappa.setVisible(false);
		
		if (cbMenuItemTabella.isSelected())
			frameTabella.setVisible(false);
		
		Point p=graficoTabbed.getPosizioneInfo();
		if (p!=null)
		{
			DanasPreferences.setPosizioneInfoSX(graficoTabbed.getPosizioneInfo().x);
			DanasPreferences.setPosizioneInfoSY(graficoTabbed.getPosizioneInfo().y);
			graficoTabbed.mostraDialogInfo(this,false);
		}
		
		if (cbStatFuori.isSelected())
			statD.setVisible(false);
		
		if (cbInfoFuori.isSelected())
			infoDialogMain.setVisible(false);
		
		if (frameVideo!=null)
			frameVideo.setVisible(false);
		
		if ((frameVideoCompare!=null)&&(frameVideoCompare.isVisible()))
			frameVideoCompare.setVisible(false);
		
		if (dialogXY!=null)
			dialogXY.setVisible(false);
		
		indiciVisibili.clear();
		for (int i=0; i<elencoIstogrammi.size(); i++)
			if ((elencoIstogrammi.get(i)!=null)&&(elencoIstogrammi.get(i).isVisible())){
				elencoIstogrammi.get(i).setVisible(false);
				indiciVisibili.add(i);
			}
		
		cbMenuItemMappa.setEnabled(false);
		cbMenuItemTabella.setEnabled(false);
		cbMenuItemInfoSelezionati.setEnabled(false);
		cbMenuItemStatistiche.setEnabled(false);
		cbMenuItemInfo.setEnabled(false);
		cbMenuItemVideo.setEnabled(false);
		cbMenuItemVideoCompare.setEnabled(false);
		cbMenuXY.setEnabled(false);
		channelsItem.setEnabled(false);
		menuIstogrammi.setEnabled(false);
		cbMenuStechio.setEnabled(false);
	}
	
	public void riapriFinestre(){
		cbMenuItemMappa.setEnabled(true);
		cbMenuItemTabella.setEnabled(true);
		cbMenuItemInfoSelezionati.setEnabled(true);
		cbMenuItemStatistiche.setEnabled(true);
		cbMenuItemInfo.setEnabled(true);
		cbMenuItemVideo.setEnabled(true);
		cbMenuItemVideoCompare.setEnabled(true);
		cbMenuXY.setEnabled(true);
		channelsItem.setEnabled(true);
		menuIstogrammi.setEnabled(true);
		cbMenuStechio.setEnabled(true);
		
		if (cbMenuItemMappa.isSelected()&&cbMappaFuori.isSelected()) 
			frameMappa.setVisible(true);
		
		if (cbMenuItemTabella.isSelected()) 
			frameTabella.setVisible(true);	
		
		if (cbMenuItemInfoSelezionati.isSelected()){
			graficoTabbed.aggiornaCanaliInfo();
			graficoTabbed.mostraDialogInfo(this,true);
			graficoTabbed.setPosizioneInfo(DanasPreferences.getPosizioneInfoSX(), DanasPreferences.getPosizioneInfoSY());
		}
		
		if (cbStatFuori.isSelected()&&cbMenuItemStatistiche.isSelected()){
			graficoTabbed.aggiornaCanaliStat();
			graficoTabbed.aggiornaStat();
			statD.setVisible(true);
		}
		
		if (cbInfoFuori.isSelected()&&cbMenuItemInfo.isSelected()) 
			infoDialogMain.setVisible(true);
		
		if (cbMenuItemVideo.isSelected())  
			frameVideo.setVisible(true);
			
		if (cbMenuItemVideoCompare.isSelected()) 
			frameVideoCompare.setVisible(true);
		
		if (cbMenuXY.isSelected()){ 
			dialogXY.setVisible(true);
			richiediFuoco();
		}
		
		for (int i=0; ((i<indiciVisibili.size())&&(indiciVisibili.get(i)<elencoIstogrammi.size())); i++)
			if (elencoIstogrammi.get(indiciVisibili.get(i))!=null)
				elencoIstogrammi.get(indiciVisibili.get(i)).setVisible(true);
		
	}
	
	/**
	 * 
	 * @param editable 
	 * true se la channelsDialog e' editabile, false altrimenti.
	 * Quando diventa editabile il grafico viene riaggiornato.
	 */
	public void setChannelDialogEditable(boolean editable){
		if (channelsDialog != null) {
			channelsDialog.setEditable(editable);
			if (editable) {
				graficoTabbed.refreshAll();
			}
		}
	}

	public void mostraChannelsDialog(){
		if (channelsDialog == null) {
			channelsDialog = new ChannelsDialog(this);
			channelsDialog.rimuoviTutto();
			for (int i=0; i<MeasuresUtil.getNumeroCurve(); i++) {
				channelsDialog.addRiga(graficoTabbed.getRowChannels(i), false);
			}
			channelsDialog.refresh();
			if (DanasPreferences.getLunghezzaChannels()!=0)
				channelsDialog.setSize(new Dimension(220,DanasPreferences.getLunghezzaChannels()));
		}
		
		if (!channelsDialog.isVisible())
		{
			channelsDialog.rimuoviTutto();
			for (int i=0; i<MeasuresUtil.getNumeroCurve(); i++) {
				channelsDialog.addRiga(graficoTabbed.getRowChannels(i), false);
			}
			channelsDialog.refresh();
			channelsDialog.setLocation(DanasPreferences.getPosizioneChannelsX(), DanasPreferences.getPosizioneChannelsY());
			int altezza=DanasPreferences.getLunghezzaChannels();
			if (altezza == 0) altezza=1000;
			if (channelsDialog.isCompatta())
				channelsDialog.setSize(new Dimension(220, altezza));
			else
				channelsDialog.setSize(new Dimension(960, altezza));
			
			channelsDialog.pulisciricerca();
			channelsDialog.mostraSelezionati();
			
			channelsDialog.setVisible(true);
			setVisible(true);
		}
		else
		{
			DanasPreferences.setPosizioneChannelsX(channelsDialog.getLocationOnScreen().x);
			DanasPreferences.setPosizioneChannelsY(channelsDialog.getLocationOnScreen().y);
			DanasPreferences.setLarghezzaChannels(channelsDialog.getWidth());
			if (channelsDialog.isCompleta())
				DanasPreferences.setLunghezzaChannels(channelsDialog.getHeight());
			channelsDialog.setVisible(false);
			setVisible(true);
		}
	
	}




        public void ricalcolaChannelsDialog() {
         if (channelsDialog!=null){
            int x=(int)channelsDialog.getLocation().x;
            int y=(int)channelsDialog.getLocation().y;
            channelsDialog.rimuoviTutto();
            for (int i=0;i<MeasuresUtil.getNumeroCurve();i++){
                channelsDialog.addRiga(graficoTabbed.getRowChannels(i),false);
            }
            channelsDialog.refresh();
            channelsDialog.pulisciricerca();

            if (DanasPreferences.getLarghezzaChannels()==0|| DanasPreferences.getLunghezzaChannels()==0){

                channelsDialog.setSize(new Dimension(220, (int) getHeight()));

            }
            else{
                if (channelsDialog.isCompatta()) channelsDialog.setSize(new Dimension(220,(int)DanasPreferences.getLunghezzaChannels()));
                else channelsDialog.setSize(new Dimension(960,(int)DanasPreferences.getLunghezzaChannels()));

                channelsDialog.setLocation(x, y);
            }

            channelsDialog.mostraSelezionati();
         }
        }


        public void setWifiChiusa(){
            wifiDialog=null;
            cbMenuWifi.setSelected(false);
            cbNascondiWifi.setSelected(false);
            cbNascondiWifi.setEnabled(false);
        }

          public void setTPMSChiusa(){
            tpmsDialog=null;
           cbTPMS.setSelected(false);
            cbNascondiTPMS.setSelected(false);
            cbNascondiTPMS.setEnabled(false);
        }
        
        
        
        public void setStechioChiusa(){
            cbMenuStechio.setSelected(false);
        }

        public void setXYChiusa(){
            cbMenuXY.setSelected(false);
        }

        public boolean isWifiOpen(){
            if (wifiDialog==null) return false;
            else return true;
        }

        public WifiDialog getWifiDialog(){
            return wifiDialog;
        }

        public void chiusaInfoDialog() {
            cbMenuItemInfoSelezionati.setSelected(false);
        }

        public void chiusaStatDialog() {
            cbMenuItemStatistiche.setSelected(false);
        }

        public void chiusaInfoNewDialog() {
            cbMenuItemInfo.setSelected(false);
        }



        public void mostraMappaFuori(boolean fuori){
            if (fuori) {
                // DEBUG: salvataggio posizione split prima dell'estrazione
                int larghezzaAttuale=splitPaneInfo.getDividerLocation();

                if (map!=null) {
                    splitTriplo.removeComponent(2);
                   

                    if (splitTriplo.getNumeroComponenti()==0) {
                        splitPaneInfo.setDividerLocation(Integer.MAX_VALUE);
                        splitPaneInfo.setEnabled(false);
                      
                        DanasPreferences.setPrefSxDxSize(larghezzaAttuale);
                        System.out.println("DEBUG: salvo pos, mappa="+larghezzaAttuale+" totale="+splitPaneInfo.getWidth());
                    }

                    frameMappa.setContentPane(map.getContentPane());

                }

                frameMappa.addWindowListener(this);
                frameMappa.setSize(DanasPreferences.getlLarghezzaMappa(), DanasPreferences.getAltezzaMappa());
                frameMappa.setLocation(DanasPreferences.getPosizioneMappaX(), DanasPreferences.getPosizioneMappaY());

                frameMappa.setVisible(cbMenuItemMappa.isSelected());
                if (cbMenuItemMappa.isSelected()) SwingUtilities.invokeLater(new Runnable() {
                  @Override
                  public void run() {
                      //fisso l'opacita
                      ripristinaOpacita();
                  }
                });
                requestFocusInWindow();
            }
            else {//chiudo la mappa fuori inserendo uno splitpane
                cbGoogle.setSelected(false);

                if (frameMappa.isVisible()) {
                    DanasPreferences.setPosizioneMappaX(frameMappa.getLocationOnScreen().x);
                    DanasPreferences.setPosizioneMappaY(frameMappa.getLocationOnScreen().y);
                    DanasPreferences.setLarghezzaMappa(frameMappa.getWidth());
                    DanasPreferences.setAltezzaMappa(frameMappa.getHeight());
                    frameMappa.setVisible(false);
                }

                map = new JInternalFrame(Language.string("Mappa gps [g]"), false, true, false, true);
                map.add(frameMappa.getContentPane());

                map.addInternalFrameListener(this);
                //elimino il bordo
                map.setBorder(BorderFactory.createEmptyBorder());
                map.setPreferredSize(new Dimension(300, (int) 500));
                map.setVisible(true);

                SwingUtilities.invokeLater(new Runnable() {
                      @Override
                      public void run() {
                              splitTriplo.addComponent(map,2);

                              if (splitTriplo.getNumeroComponenti()==1) {
                                  splitTriplo.azzeraPosizioniDivider();
                                  splitPaneInfo.setEnabled(true);
                                  int larghezzaSplit = DanasPreferences.getPrefSxDxSize();
                                  // Guard: evita larghezza troppo grande o troppo piccola
                                  if (larghezzaSplit < splitPaneInfo.getWidth() / 2 ||
                                      larghezzaSplit > splitPaneInfo.getWidth() - 100) {
                                      larghezzaSplit = splitPaneInfo.getWidth() - 300;
                                  }
                                  splitPaneInfo.setDividerLocation(larghezzaSplit);
                                  }

                      }
                  });

            }

        }


        public void mostraInfoFuori(boolean fuori){
                if (fuori) {
            
                    // DEBUG: salvataggio posizione split prima dell'estrazione
                    int larghezzaAttuale=splitPaneInfo.getDividerLocation();

                    if (info!=null) {
                        splitTriplo.removeComponent(0);
                        if (splitTriplo.getNumeroComponenti()==0) {
                            splitPaneInfo.setDividerLocation(Integer.MAX_VALUE);
                            splitPaneInfo.setEnabled(false);
                           
                            DanasPreferences.setPrefSxDxSize(larghezzaAttuale);
                            System.out.println("DEBUG: salvo pos, info="+larghezzaAttuale+" totale="+splitPaneInfo.getWidth());
                        }

                        infoDialogMain.setContentPane(info.getContentPane());

                    }

                    infoDialogMain.addWindowListener(this);

                    infoDialogMain.setLocation(DanasPreferences.getPosizioneInfoX(), DanasPreferences.getPosizioneInfoY());

                    infoDialogMain.setVisible(cbMenuItemInfo.isSelected());
                    requestFocusInWindow();

            }
            else{//chiudo splitpane
                    if (infoDialogMain.isVisible()) {
                       DanasPreferences.setPosizioneInfoX(infoDialogMain.getLocationOnScreen().x);
                       DanasPreferences.setPosizioneInfoY(infoDialogMain.getLocationOnScreen().y);
                       infoDialogMain.setVisible(false);
                    }

                    info=new JInternalFrame (Language.string("Info dati [n]"),false,true,false,true);
                    info.add(infoDialogMain.getContentPane());
                    info.addInternalFrameListener(this);
                    //elimino il bordo
                    info.setBorder( BorderFactory.createEmptyBorder() );
                    info.setPreferredSize(new Dimension (300,(int)500));
                    info.setVisible(true);
                    graficoTabbed.aggiornaCanaliInfoNew();
                    SwingUtilities.invokeLater(new Runnable() {
                          @Override
                          public void run() {
                                  splitTriplo.addComponent(info,0);
                                  if (splitTriplo.getNumeroComponenti()==1) {
                                      splitTriplo.azzeraPosizioniDivider();
                                      splitPaneInfo.setEnabled(true);
                                      int larghezzaSplit = DanasPreferences.getPrefSxDxSize();
                                      // Guard: evita larghezza troppo grande o troppo piccola
                                      if (larghezzaSplit < splitPaneInfo.getWidth() / 2 ||
                                          larghezzaSplit > splitPaneInfo.getWidth() - 100) {
                                          larghezzaSplit = splitPaneInfo.getWidth() - 300;
                                      }
                                      splitPaneInfo.setDividerLocation(larghezzaSplit);
                                      }

                          }
                      });





                }

        }


       public void mostraStatFuori(boolean fuori){
                if (fuori) {

                     // DEBUG: salvataggio posizione split prima dell'estrazione
                     int larghezzaAttuale=splitPaneInfo.getDividerLocation();
                     if (sta!=null) {
                        splitTriplo.removeComponent(1);
                        if (splitTriplo.getNumeroComponenti()==0) {
                            splitPaneInfo.setDividerLocation(Integer.MAX_VALUE);
                            splitPaneInfo.setEnabled(false);
                           
                        DanasPreferences.setPrefSxDxSize(larghezzaAttuale);
                            System.out.println("DEBUG: salvo pos, stat="+larghezzaAttuale+" totale="+splitPaneInfo.getWidth());
                        }

                        statD.setContentPane(sta.getContentPane());

                    }

                    statD.addWindowListener(this);

                    statD.setLocation(DanasPreferences.getPosizioneStatX(), DanasPreferences.getPosizioneStatY());

                    statD.setVisible(cbMenuItemStatistiche.isSelected());

                    requestFocusInWindow();
            }

            else{//chiudo splitpane
                    if (statD.isVisible()) {
                       DanasPreferences.setPosizioneStatX(statD.getLocationOnScreen().x);
                       DanasPreferences.setPosizioneStatY(statD.getLocationOnScreen().y);
                       statD.setVisible(false);
                    }

                    sta=new JInternalFrame (Language.string("Info statistiche [v]"),false,true,false,true);
                    sta.add(statD.getContentPane());
                    sta.addInternalFrameListener(this);
                    //elimino il bordo
                    sta.setBorder( BorderFactory.createEmptyBorder() );
                    sta.setPreferredSize(new Dimension (300,(int)500));
                    sta.setVisible(true);
                    graficoTabbed.aggiornaCanaliStat();
                    graficoTabbed.aggiornaStat();

                    SwingUtilities.invokeLater(new Runnable() {
                          @Override
                          public void run() {
                                  splitTriplo.addComponent(sta,1);
                                   if (splitTriplo.getNumeroComponenti()==1) {
                                      splitTriplo.azzeraPosizioniDivider();
                                      splitPaneInfo.setEnabled(true);
                                      int larghezzaSplit = DanasPreferences.getPrefSxDxSize();
                                      // Guard: evita larghezza troppo grande o troppo piccola
                                      if (larghezzaSplit < splitPaneInfo.getWidth() / 2 || 
                                          larghezzaSplit > splitPaneInfo.getWidth() - 100) {
                                          larghezzaSplit = splitPaneInfo.getWidth() - 300;
                                      }
                                      splitPaneInfo.setDividerLocation(larghezzaSplit);
                                      }

                          }
                      });

                }

        } 

        public void setInfoSelezionateAttive(boolean attive) {
            selezioneAttiva = attive;
            if (!attive) {
                //aggiorno l istogramma
                mostraIstogrammaSelezione(0, 0, false);
            }

            if (!DanasPreferences.getPrefAutoInfo()) {
                return;
            }

            if ((!attive) && cbMenuItemInfoSelezionati.isSelected()) {

                return;
            }

            if (attive) {
                graficoTabbed.mostraDialogInfo(this, true);
                graficoTabbed.setPosizioneInfo(DanasPreferences.getPosizioneInfoSX(), DanasPreferences.getPosizioneInfoSY());
                graficoTabbed.aggiornaCanaliInfo();
            }
            else {
               Point p = graficoTabbed.getPosizioneInfo();
               if (p == null) {
                   return;
               }

                DanasPreferences.setPosizioneInfoSX(graficoTabbed.getPosizioneInfo().x);
                DanasPreferences.setPosizioneInfoSY(graficoTabbed.getPosizioneInfo().y);
                graficoTabbed.mostraDialogInfo(this, false);
            }
        }

        public void setInfoAttive(boolean attive){
            cbMenuItemInfo.setSelected(attive);
        }

        public boolean getInfoAttive() {
            return cbMenuItemInfo.isSelected();
        }


        public void doDownload() {
        if (cbMenuItemTabella.isSelected())
            cbMenuItemTabella.setSelected(false);

            chosenPortName=DanasPreferences.getPrefCom();
            try{
                DownloadDialog d=new DownloadDialog(this, chosenPortName);
                d.setLocationRelativeTo(null);
                d.setVisible(true);
                if (d.isDataDownloaded()){//se ho scaricato apro la sessione

                    if (d.isSavedOnFile()){
                        chiudiFinestre();
                        int risposta1=JOptionPane.showConfirmDialog(this,Language.string("Vuoi caricare i nuovi dati?"),Language.string("Info"),JOptionPane.YES_NO_OPTION);

                       if ((risposta1==JOptionPane.NO_OPTION)||(risposta1==JOptionPane.CLOSED_OPTION)){
                        riapriFinestre();
                        return;
                        }

                    }

                    sessioniIniziali=DanasDataStructure.getInstance().getNSessions();

                    File[] elencoFiles = new File[1];
                    elencoFiles[0] = new File(d.getFileName());
                    doApriSessioni(true,elencoFiles);//dall'elenco di file di download prendo quello di indice 0 che ha solo quello
                }
          }
          catch(UnknownPortException e){
              chiudiFinestre();
              JOptionPane.showMessageDialog(this,Language.string("Porta seriale inesistente o non selezionata!"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
              riapriFinestre();
          }

       
        }

        public void doConfiguraMini(){
            if (cbMenuItemTabella.isSelected())
            cbMenuItemTabella.setSelected(false);
            chosenPortName=DanasPreferences.getPrefCom();
             try{
             CircuitDialog d=new CircuitDialog(this, chosenPortName);
             d.setLocationRelativeTo(null);
             d.setVisible(true);
             }catch(UnknownPortException e){
                 chiudiFinestre();
                JOptionPane.showMessageDialog(this,Language.string("Porta seriale inesistente o non selezionata!"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
                riapriFinestre();
             }

        }
        public void doConfiguraDasyX(){
            if (cbMenuItemTabella.isSelected())
            cbMenuItemTabella.setSelected(false);
            chosenPortName=DanasPreferences.getPrefCom();

             try{
             CircuitDialogDasyX d=new CircuitDialogDasyX(this, chosenPortName);
             d.setLocationRelativeTo(null);
             d.setVisible(true);
             }catch(UnknownPortException e){
                 chiudiFinestre();
                JOptionPane.showMessageDialog(this,Language.string("Porta seriale inesistente o non selezionata!"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
                riapriFinestre();
             }


        }

        public void doConfiguraChrome() {
         if (cbMenuItemTabella.isSelected())
            cbMenuItemTabella.setSelected(false);

         ChromeCircuitDialog d=new ChromeCircuitDialog(this);
         d.setLocationRelativeTo(null);
         d.setVisible(true);
        }

        public void doConfiguraDae(){

         if (cbMenuItemTabella.isSelected())
            cbMenuItemTabella.setSelected(false);

            chosenPortName=DanasPreferences.getPrefCom();

            try{
             DaeDialog d=new DaeDialog(this,chosenPortName);
             d.setLocationRelativeTo(null);
             d.setVisible(true);
            }catch(UnknownPortException e){
                chiudiFinestre();
                JOptionPane.showMessageDialog(this,Language.string("Porta seriale inesistente o non selezionata!"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
                riapriFinestre();
            }

        }

        public void doConfiguraDasy(){

            if (cbMenuItemTabella.isSelected())
            cbMenuItemTabella.setSelected(false);
            chosenPortName=DanasPreferences.getPrefCom();

            try{
                OnLineDialog d=new OnLineDialog(this,chosenPortName);
                d.setLocationRelativeTo(null);
                d.setVisible(true);

                }catch(IOException e){
                chiudiFinestre();
                JOptionPane.showMessageDialog(this,Language.string("Porta seriale inesistente o non selezionata!."),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
                riapriFinestre();
                }

        }

        public void doLista(){
            if (cbMenuItemTabella.isSelected())
            cbMenuItemTabella.setSelected(false);
            ModificaCircuitiDialog d=new ModificaCircuitiDialog(this);
            d.setLocationRelativeTo(null);
            d.setVisible(true);

        }

        public void doGiriManuale(){
             if (cbMenuItemTabella.isSelected())
             cbMenuItemTabella.setSelected(false);

             TraguardiManualiDialog d=new TraguardiManualiDialog(this);
             d.setLocationRelativeTo(null);
             d.setVisible(true);
             d.setMultisincro(multiSincro);
        }

         public void doDds(){
             if (cbMenuItemTabella.isSelected())
             cbMenuItemTabella.setSelected(false);

             CurvaCurvaDialog d=new CurvaCurvaDialog(this);
             d.setLocationRelativeTo(null);
             d.setVisible(true);
             d.setMultisincro(multiSincro);
        }

        public void doSettingChrome() {
            if (cbMenuItemTabella.isSelected())
                cbMenuItemTabella.setSelected(false);

            String[] portNames = SerialConnection.getAvailablePorts().toArray(new String[0]);
            ChromeSettingsDialog d = new ChromeSettingsDialog(this, portNames);
            d.setLocationRelativeTo(null);
            d.setVisible(true);
        }

        public void doSettingDasyPro() {
            if (cbMenuItemTabella.isSelected())
                cbMenuItemTabella.setSelected(false);

            String[] portNames = SerialConnection.getAvailablePorts().toArray(new String[0]);
            DasyProSettingsDialog d = new DasyProSettingsDialog(this, portNames);
            d.setLocationRelativeTo(null);
            d.setVisible(true);
        }
	
	public void esportaLibreriaChrome() {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		int res=fileChooser.showSaveDialog(this);
		if(res==JFileChooser.APPROVE_OPTION){
			File f=new File(fileChooser.getSelectedFile().toString(), "libreria.lib");
			
			if(!f.isAbsolute())
				f = new File(f.getAbsolutePath());
			if(f.exists() && f.canWrite()){
				int resultSovrascrivo=JOptionPane.showConfirmDialog(this, Language.string("Sovrascrivere il file esistente?"), Language.string("ATTENZIONE"),JOptionPane.YES_NO_OPTION);
				if(resultSovrascrivo==JOptionPane.CLOSED_OPTION || resultSovrascrivo==JOptionPane.NO_OPTION)
					return;
			}else if(!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite()){
			}else{
				JOptionPane.showMessageDialog(this, Language.string("Nome del file o percorso non valido"), Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
				
				return;
			}
			try {
				File f1=new File("./defaultCircuits.cir");
				DefaultListModel availableCircLM=apriLibreria(f1);
				PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f)));
				for(int i=0;i<availableCircLM.size();i++){
					Circuit c=(Circuit)availableCircLM.elementAt(i);
					out.println(c.getChromeString());
				}
				out.close();
				JOptionPane.showMessageDialog(this, Language.string("Libreria.lib creata correttamente."), Language.string("INFO"),JOptionPane.INFORMATION_MESSAGE);
	        } catch (IOException ex) {
	        	JOptionPane.showMessageDialog(this, Language.string("Percorso non valido"), Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
	        	ex.printStackTrace();
	        }
		}
	}

	public boolean verificaCircuiti(File f){
		int numeroSplit=0;
		boolean valido=true;
		
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line;
			Circuit ultimoCircuito=new Circuit("t,01,LIBERO  ,0000.0001,N,00000.0001,E,000,1,,,,");
			
			while ((line = in.readLine()) != null) {
				// controllo se è un traguardo
				if(line.startsWith("T,") || line.startsWith("t,")){
					numeroSplit=0;
					//validita' traguardo
					if(!ultimoCircuito.versoValido(line))
						valido=false;
				}
				
				// controllo se è uno split
				if(line.startsWith("S,") || line.startsWith("s,")){
					numeroSplit++;
					if(numeroSplit>=4)
						continue;
					//validita' split
					if(!ultimoCircuito.versoValido(line))
						valido=false;
				}
			}
			in.close();
		} catch (IOException ex) {
        	ex.printStackTrace();
        }
        return valido;
	}
	public DefaultListModel apriLibreria(File f){
		int numeroSplit=0;
		Circuit c=new Circuit("t,01,LIBERO  ,0000.0001,N,00000.0001,E,000,1,,,,");
		
		if(!verificaCircuiti(f)){
			JOptionPane.showMessageDialog(DanasDataStructure.getInstance().getMainFrame(), Language.string("Alcuni traguardi non hanno il verso di attraversamento impostato: NON verranno quindi caricati."), Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
		}
		DefaultListModel availableCircLM=new DefaultListModel();
		availableCircLM.clear();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line;
			Circuit ultimoCircuito=new Circuit("t,01,LIBERO  ,0000.0001,N,00000.0001,E,000,1,,,,");
			while ((line = in.readLine()) != null) {
				// controllo se è un traguardo
				if(line.startsWith("T,") || line.startsWith("t,")){
					numeroSplit=0;
					//validita' traguardo
					if(c.versoValido(line)){
						//il verso del traguardo e' valido quindi va aggiunto
						ultimoCircuito=new Circuit(line);
						availableCircLM.addElement(ultimoCircuito);
					}else{
						//il verso del traguardo non e' valido
						//libera la variabile del circuito inserito prima del controllo di questo
						ultimoCircuito=null;
					}
				}
				// controllo se è uno split
				if(line.startsWith("S,") || line.startsWith("s,")){
					numeroSplit++;
					if(numeroSplit>=4)
						continue;
					//se c'e' un circuito corretto lo vado a modificare
					if(ultimoCircuito!=null){
						//validita' split
						if(c.versoValido(line)){
							//se il verso dello split e' valido allora aggiungo lo split
							ultimoCircuito.aggiungiSplit(line);
						}else{
							//altrimenti tolgo il circuito dalla lista dei circuiti
							availableCircLM.removeElement(ultimoCircuito);
							//lo setto a null in modo che il sucessivo split non venga inserito
							ultimoCircuito=null;
						}
					}
				}
			}
			in.close();
		} catch (IOException ex) {
        	ex.printStackTrace();
        }
		if(availableCircLM.size()==0)
			JOptionPane.showMessageDialog(DanasDataStructure.getInstance().getMainFrame(), Language.string("La libreria generata è vuota."), Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
        return availableCircLM;
	}
	
	public void doCaricaCircuito(){
		if(cbMenuItemTabella.isSelected()){
			cbMenuItemTabella.setSelected(false);
		}
		SceltaCircuitoDialog d=new SceltaCircuitoDialog(this,mappaGPS);
		d.setLocationRelativeTo(null); // centrato
		mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
		d.setVisible(true);
	}
	public void doSalvaCircuito(){
		if(cbMenuItemTabella.isSelected())
			cbMenuItemTabella.setSelected(false);
		Circuit circuito=mappaGPS.esportaTraguardi();
		SalvaCircuitoDialog d=new SalvaCircuitoDialog(this,circuito);
		mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
		d.setLocationRelativeTo(null); // centrato
		d.setVisible(true);;
	}
	
	public void doImpostaSettaggi(){
		if(cbMenuItemTabella.isSelected())
			cbMenuItemTabella.setSelected(false);
		SettingsDialog d=new SettingsDialog(this,-1);
		d.setLocationRelativeTo(null); // centrato
		d.setVisible(true);
	}
	
	
	public void apriModificaSettaggi(File f, int sid){
		if(cbMenuItemTabella.isSelected())
			cbMenuItemTabella.setSelected(false);
		SettingsDialog d=new SettingsDialog(this,sid);
		d.setLocationRelativeTo(null); // centrato
		if(f.getName().equals("Default"))
			d.caricaSettaggi(new File("./defaultSettings.dfs"));
		else
			d.caricaSettaggi(f);
		d.setVisible(true);
	}
	
	public void doCalibrazione() {
		if(cbMenuItemTabella.isSelected())
			cbMenuItemTabella.setSelected(false);
		DanasCalibration dc=new DanasCalibration(this);
		dc.showDialog();
	}
	
	public void doSettaggiDasyX(){		
		if(cbMenuItemTabella.isSelected())
			cbMenuItemTabella.setSelected(false);
		SettingsDasyX sett=new SettingsDasyX(this);
		sett.setLocationRelativeTo(null);
		sett.setVisible(true);	
	}
	
	public int doRimuoviTutto(){
		int risposta1;
		
		// chiudo le finestre
		chiudiFinestre();
		
		risposta1 = 
			JOptionPane.showConfirmDialog(this,
					Language.string("Rimuovere tutte le sessioni?"),
					Language.string("Conferma"),
					JOptionPane.YES_NO_OPTION);
		riapriFinestre();
		if(risposta1==JOptionPane.CLOSED_OPTION || risposta1 == JOptionPane.NO_OPTION)
			return 0;
		
		ds.removeAllSessions();
		System.out.println("refresh all table 5");
		TableWindow.refreshAll();
		SessionViewer.refreshAll();
		DanasDataStructure.getInstance().ricalcolaCanaliPresenti();
		return 1;
	}
	
	public void doCancellaSelezionate(){
		
		// chiudo le finestre
		chiudiFinestre();
		
		int risposta1 = 
			JOptionPane.showConfirmDialog(this,
					Language.string("Rimuovere le sessioni selezionate?"),
					Language.string("Conferma"),
					JOptionPane.YES_NO_OPTION);
		riapriFinestre();
		if(risposta1==JOptionPane.CLOSED_OPTION || risposta1 == JOptionPane.NO_OPTION)
			return;
		
		Vector<Integer> elencoSessioniSelezionate = new Vector<Integer>();
		Integer defaultId=ds.getDefaultSession().getSessionID();

		//disabilito il notifier durante la rimozione
		DanasDataStructure.getInstance().disableNotifier();
		
		for(int i=1;i<=ds.getNSessions();i++){
			if(ds.getSession(i).isSelected())
				elencoSessioniSelezionate.add(i);
		}
		ds.removeSession(elencoSessioniSelezionate);
		if(elencoSessioniSelezionate.contains(defaultId))
			ds.setDefaultSession(ds.getSession(1));
		if(ds.getDefaultLap()!=null)
			if(elencoSessioniSelezionate.contains(ds.getDefaultLap().getSession().getSessionID())){
				ds.setDefaultLapNull();
				ds.aggiornaDefaultLap();
			}
		//riabilito il notifier
		DanasDataStructure.getInstance().enableNotifier();
		
		System.out.println("refresh all table 6");
		TableWindow.refreshAll();
		SessionViewer.refreshAll();
		SessionViewerGiri.refreshAll();
		DanasDataStructure.getInstance().ricalcolaCanaliPresenti();
		DanasDataStructure.getInstance().setChange(DanasDataStructureConstants.ChangeType.REMOVE_SESSION);
	}
	
	public void doSalvaTutto(){
		File f;
		
		FileDialog fd = new FileDialog(this,Language.string("Salva sessioni"), FileDialog.SAVE);
		fd.setFile("*.dat");
		fd.setVisible(true);
		if(fd.getFile()==null)
			return;

		String nome = fd.getFile();
		if(!nome.endsWith(".dat"))
			nome+=".dat";
		
		
		f = new File(fd.getDirectory(), nome);
		
        if(!f.isAbsolute())
        	f=new File(f.getAbsolutePath());
		if(!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite()){
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(f.exists() && !f.canWrite()){
			// chiudo le finestre
			chiudiFinestre();
			JOptionPane.showMessageDialog(this, Language.string("Nome del file o percorso non valido"), Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
			riapriFinestre();
			return;
		}

		this.salvataggioCompletato=false;
		
		fileSalvataggio=f;
		
		ds.setPercentualeSalvataggio(0);
		salvataggioMonitorThread=new Thread(){
			@Override
			public void run(){
				monitorSalvataggioPro();
			}
		};
		salvataggioMonitorThread.setDaemon(true);
		salvataggioMonitorThread.start();
		
		salvataggioThread=new Thread(){
			@Override
			public void run(){
				ds.saveDataStructure(fileSalvataggio,false);
				salvataggioCompletato=true;
				System.out.println("salavataggio completato");
				salvataggioThread=null;
			}
		};
		
		salvataggioThread.setDaemon(true);
		salvataggioThread.start();
	}
	
	public void importaModo(){
		if(cbMenuItemTabella.isSelected()){
			cbMenuItemTabella.setSelected(false);
		}
		int res;
		JFileChooser fileChooser= new JFileChooser();
		
		fileChooser.setFileFilter(new FileNameExtensionFilter("Modo",
				"xml"));
		
		res=fileChooser.showOpenDialog(null);
		DanasPreferences.setPrefDirectory("openSessioni", fileChooser.getCurrentDirectory().toString());
		
		if(res==JFileChooser.APPROVE_OPTION){
			
			File f=fileChooser.getSelectedFile();
			try{
				f.setReadable(true);
			}catch(Exception e1){
				
			}
			// chiudo le finestre
			chiudiFinestre();
			
			res = JOptionPane.showConfirmDialog(null,
					Language.string("Il modo attuale verrà sovrascritto (ricaricarlo al termine). Proseguire?"),
					Language.string("Attenzione"),
					JOptionPane.YES_NO_OPTION);


			if(res==JOptionPane.CLOSED_OPTION || res==JOptionPane.NO_OPTION){
				riapriFinestre();
				return;
			}
			setEnabled(false);
			frameImportazione.setVisible(true);
			SwingUtilities.invokeLater(new Runnable(){
			    public void run() {
					DanasPreferences.importaModo(modoAttuale,f);
					frameImportazione.setVisible(false);
					DanasDataStructure.getInstance().getMainFrame().setEnabled(true);
			        
    				// chiudo le finestre
    				chiudiFinestre();
    				
					JOptionPane.showMessageDialog(null, Language.string("Modo importato"), Language.string("Info"), JOptionPane.INFORMATION_MESSAGE);
					riapriFinestre();
					comboMode.setSelectedIndex(comboMode.getSelectedIndex());

			    }
			});
		}
	}
	
	public void esportaModo(){
		if(cbMenuItemTabella.isSelected()){
			cbMenuItemTabella.setSelected(false);
		}
		File f=null;
		
		FileDialog fd = new FileDialog(this,Language.string("Esporta modo"), FileDialog.SAVE);
		fd.setFile("*.xml");
		fd.setVisible(true);
		if(fd.getFile()==null)
			return;
		
		f = new File(fd.getDirectory(), fd.getFile());

		if(!f.isAbsolute())
        	f = new File(f.getAbsolutePath());
		if(!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite()){
			try {
				f.createNewFile();
			} catch (IOException exx) {
				exx.printStackTrace();
			}
		}else if(f.exists() && !f.canWrite()){
			// chiudo le finestre
			chiudiFinestre();
			JOptionPane.showMessageDialog(null, Language.string("Nome del file o percorso non valido"), Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
			riapriFinestre();
			return;
		}

		DanasPreferences.esportaModo(modoAttuale,f);
		// chiudo le finestre
		chiudiFinestre();
		
		JOptionPane.showMessageDialog(null, Language.string("Modo esportato"), Language.string("Info"), JOptionPane.INFORMATION_MESSAGE);
		riapriFinestre();
	}
	
	
	public void esportaPref(){
		if(cbMenuItemTabella.isSelected()){
			cbMenuItemTabella.setSelected(false);
		}
		File f=null;
		
		FileDialog fd = new FileDialog(this,Language.string("Esporta preferenze"), FileDialog.SAVE);
		fd.setFile("*.xml");
		fd.setVisible(true);
		if(fd.getFile()==null)
			return;
		
		f = new File(fd.getDirectory(), fd.getFile());
		
		if(!f.isAbsolute())
        	f = new File(f.getAbsolutePath());
		if(!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite()){
			try {
				f.createNewFile();
			} catch (IOException exx) {
				exx.printStackTrace();
			}
		}else if(f.exists() && !f.canWrite()){
			// chiudo le finestre
			chiudiFinestre();
			JOptionPane.showMessageDialog(null, Language.string("Nome del file o percorso non valido"), Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
			riapriFinestre();
			return;
		}

    	
		DanasPreferences.esporta(f);

		// chiudo le finestre
		chiudiFinestre();
		
		JOptionPane.showMessageDialog(null, Language.string("Preferenze esportate"), Language.string("Info"), JOptionPane.INFORMATION_MESSAGE);
		riapriFinestre();
	}

	
	public void doSalvaSelezionate(){
		File f;
		
		FileDialog fd = new FileDialog(this,Language.string("Salva sessioni"), FileDialog.SAVE);
		fd.setFile("*.dat");
		fd.setVisible(true);
		if(fd.getFile()==null)
			return;

		String nome = fd.getFile();
		if(!nome.endsWith(".dat"))
			nome+=".dat";
		
		
		f = new File(fd.getDirectory(), nome);
		
        if(!f.isAbsolute())
        	f=new File(f.getAbsolutePath());
		if(!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite()){
			try {
				f.createNewFile();
			} catch (IOException exx) {
				exx.printStackTrace();
			}
		}else if(f.exists() && !f.canWrite()){
			// chiudo le finestre
			chiudiFinestre();
			JOptionPane.showMessageDialog(this, Language.string("Nome del file o percorso non valido"), Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
			riapriFinestre();
			return;
		}

		this.salvataggioCompletato=false;
		
		fileSalvataggio=f;
		
		ds.setPercentualeSalvataggio(0);
		
		salvataggioMonitorThread=new Thread(){
			@Override
			public void run(){
				monitorSalvataggioPro();
			}
		};
		salvataggioMonitorThread.setDaemon(true);
		salvataggioMonitorThread.start();
		
		salvataggioThread=new Thread(){
			@Override
			public void run(){
				ds.saveDataStructure(fileSalvataggio,true);
				salvataggioCompletato=true;
				System.out.println("salavataggio completato");
				salvataggioThread=null;
			}
		};
		
		salvataggioThread.setDaemon(true);
		salvataggioThread.start();
	}
	
	public void doSalvaGiro(){
		File f;
		
		FileDialog fd = new FileDialog(this,Language.string("Salva giro default"), FileDialog.SAVE);
		fd.setFile("*.dat");
		fd.setVisible(true);
		if(fd.getFile()==null)
			return;

		String nome = fd.getFile();
		if(!nome.endsWith(".dat"))
			nome+=".dat";
		
		
		f = new File(fd.getDirectory(), nome);
		
        if(!f.isAbsolute())
        	f=new File(f.getAbsolutePath());
		if(!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite()){
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(f.exists() && !f.canWrite()){
			// chiudo le finestre
			chiudiFinestre();
			JOptionPane.showMessageDialog(this, Language.string("Nome del file o percorso non valido"), Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
			riapriFinestre();
			return;
		}

		this.salvataggioCompletato=false;
		
		fileSalvataggio=f;
		
		ds.setPercentualeSalvataggio(0);
		
		salvataggioMonitorThread=new Thread(){
			@Override
			public void run(){
				monitorSalvataggioPro();
			}
		};
		salvataggioMonitorThread.setDaemon(true);
		salvataggioMonitorThread.start();
		
		salvataggioThread=new Thread(){
			@Override
			public void run(){
				ds.saveDataDefaultLap(fileSalvataggio);
				salvataggioCompletato=true;
				System.out.println("salavataggio giro completato");
				salvataggioThread=null;
			}
		};
		
		salvataggioThread.setDaemon(true);
		salvataggioThread.start();
	}
	
	public void doEsporta(){
		if(cbMenuItemTabella.isSelected()){
			cbMenuItemTabella.setSelected(false);
		}
		DanasExportDialog d=new DanasExportDialog(this);
		d.setLocationRelativeTo(null); // centrato
		d.setVisible(true);
	}
	
	public void doCOM(){
		if(cbMenuItemTabella.isSelected()){
			cbMenuItemTabella.setSelected(false);
		}
		
		sceltaPortaThread=new Thread(){
			@Override
			public void run(){
				showComDialog();
			}
		};
		sceltaPortaThread.start();
	}
	
	public void doTPMS(){
		if(cbMenuItemTabella.isSelected()){
			cbMenuItemTabella.setSelected(false);
		}
		
		tpmsThread=new Thread(){
			@Override
			public void run(){
				showTPMSDialog();
			}
		};
		tpmsThread.start();
		
	}
	
	public void doMostraHelp(){
		
		if(cbMenuItemTabella.isSelected())
			cbMenuItemTabella.setSelected(false);
		
		HelpDialog d=new HelpDialog(this);
		d.setAlwaysOnTop(true);
		d.setLocationRelativeTo(null); // centrato
		d.setVisible(true);
	}

	public void doCaricaVideo(){
		if(frameVideo != null)
			frameVideo.apriVideo();
	}
	
	public void doStartVideo() {
		if(frameVideo != null)
			frameVideo.playVideo();
	}

	public void doPausaVideo() {
		if(frameVideo != null)
			frameVideo.pausaVideo();
	}

	public void doStopVideo() {
		if(frameVideo != null)
			frameVideo.stopVideo();
	}
	
	public void doFullVideo(){
		if(frameVideo!=null){frameVideo.setZoom("full");} 
	}
	public void doAggiornaFirmware(){
		if(cbMenuItemTabella.isSelected()){cbMenuItemTabella.setSelected(false);}
		firmUpDialog=new FirmwareUpLoader2(this);
		firmUpDialog.setLocationRelativeTo(this);
		if(!firmUpDialog.getErroreFile()){
		firmUpDialog.setVisible(true);}
	}
	public void spegniModalitaMaps(){
		cbGoogle.setSelected(false);
	}
	
	private void monitorApertura() {
		final ProgressMonitor mon=new ProgressMonitor(this,Language.string("Loading..."), "", 0, 100);
		while(!mon.isCanceled()&&ds.getPercentualeApertura()<99) {
			percentualeTest=ds.getPercentualeApertura();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					mon.setProgress(percentualeTest);
					mon.setNote(Language.string("Completato: ")+percentualeTest+"%     ");
				}
			});
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// on cancel, ask the parser to stop
		if(mon.isCanceled()){DanasParserTask.terminate=true;aperturaFilesInterrotta=true;}
		else{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				mon.setProgress(100);
			}
		});}
		aperturaMonitorThread=null;
	}
	private void monitorSalvataggioPro() {
		final ProgressMonitor mon=new ProgressMonitor(this,Language.string("Saving..."), "", 0, 100);
		while(!mon.isCanceled()&&ds.getPercentualeSalvataggio()<99) {
			percentualeTest=ds.getPercentualeSalvataggio();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					mon.setProgress(percentualeTest);
					mon.setNote(Language.string("Completato: ")+percentualeTest+"%     ");
				}
			});
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(mon.isCanceled()){ds.interrompiSalvataggio();}
		else{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				mon.setProgress(100);
			}
		});
		chiudiFinestre();
		JOptionPane.showMessageDialog(this, Language.string("Salvataggio completato"), "Save", JOptionPane.INFORMATION_MESSAGE);
		riapriFinestre();
		}
		aperturaMonitorThread=null;
	}
	
	private void monitorConversione() {
		JDialog f1=new JDialog(this,Language.string("ATTENZIONE!"));
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(new JLabel("      "));
        panel.add(new JLabel("      "));
        panel.add(new JLabel("<html>"+Language.string("Il sistema sta convertendo i dati..")+".<br>"+Language.string("L'operazione potrebbe richiedere qualche minuto")+"<br></html>"));
        panel.add(new JLabel("      "));
		JPanel pannelloCentrale=new JPanel();
		pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale, BoxLayout.Y_AXIS));
		f1.setContentPane(pannelloCentrale);
		pannelloCentrale.add(new JLabel("    "));
		pannelloCentrale.add(panel);
		pannelloCentrale.add(new JLabel("    "));
		JProgressBar progressBar = new JProgressBar(0, 100);
        progressBar.setIndeterminate(true);
        progressBar.setMaximumSize(new Dimension(330,40));
        pannelloCentrale.add(progressBar);
		pannelloCentrale.add(new JLabel("    "));
		
		f1.pack();
		f1.setLocationRelativeTo(null);
		f1.setAlwaysOnTop(true);
		f1.setVisible(true);
		f1.setResizable(false);
		// wait until the conversion signals completion
		while(!conversioneFinita) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		f1.dispose();
	}
	public void mostraFinestraRicalcoloVisibile(boolean visibile){
		frameRicalcolo.setVisible(visibile);
	}
	private void createAndShowGUIInterpolazione() {
        frameRicalcolo=new JDialog(this,"Data analysis");
        frameRicalcolo.setResizable(false);
        frameRicalcolo.setLocationRelativeTo(null);
        frameRicalcolo.setResizable(false);
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2,1));
        panel.add(new JLabel(Language.string("Ricalcolo valori in corso..")));
        panel.add(new JLabel(Language.string("L'operazione potrebbe richiedere qualche secondo")));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
        frameRicalcolo.setContentPane(panel);
        frameRicalcolo.pack();
        frameRicalcolo.setAlwaysOnTop(true);
    }
	private void createAndShowGUIImportazione() {
        frameImportazione=new JDialog(this,Language.string("Importazione modo"));
        frameImportazione.setResizable(false);
        frameImportazione.setLocationRelativeTo(null);
        frameImportazione.setResizable(false);
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2,1));
        panel.add(new JLabel(Language.string("Importazione valori in corso..")));
        panel.add(new JLabel(Language.string("L'operazione potrebbe richiedere sino a un minuto")));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
        frameImportazione.setContentPane(panel);
        frameImportazione.pack();
        frameImportazione.setAlwaysOnTop(true);
    }
	private void createAndShowGUIRicalcolo() {
        frameInterpolazione=new JDialog(this,"Data analysis");
        frameInterpolazione.setResizable(false);
        frameInterpolazione.setLocationRelativeTo(null);
        frameInterpolazione.setResizable(false);
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2,1));
        panel.add(new JLabel(Language.string("Interpolazione canali in corso..")));
        panel.add(new JLabel(Language.string("L'operazione potrebbe richiedere 1 minuto")));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
        frameInterpolazione.setContentPane(panel);
        frameInterpolazione.pack();
        frameInterpolazione.setAlwaysOnTop(true);
    }
	private void createAndShowGUIPostApertura() {
        framePostApertura=new JDialog(this,"Data analysis");
        framePostApertura.setResizable(false);
        framePostApertura.setLocationRelativeTo(this);
        framePostApertura.setResizable(false);
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2,1));
        panel.add(new JLabel(Language.string("Elaborazioni post-apertura in corso..")));
        panel.add(new JLabel(Language.string("L'operazione potrebbe richiedere qualche secondo")));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
        framePostApertura.setContentPane(panel);
        framePostApertura.pack();
        framePostApertura.setAlwaysOnTop(true);
    }
	public void mostraDialogInterpolazione(boolean mostra){
		frameInterpolazione.setVisible(mostra);
	}
	private void monitorAllarmi() {
		setEnabled(false);
		final ProgressMonitor mon=new ProgressMonitor(this,Language.string("Analisi allarmi in corso"), "", 0, 100);
		while(!mon.isCanceled()&&percentualeTest<99) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					mon.setProgress(percentualeTest);
					mon.setNote(Language.string("Completato: ")+percentualeTest+"%");
				}
			});
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(mon.isCanceled()) {testAllarmiInCorso=false;
		System.out.println("Premuto annulla monitor allarmi");
		chiudiFinestre();JOptionPane.showMessageDialog(this, Language.string("Test allarmi annullato"), "Allarmi", JOptionPane.INFORMATION_MESSAGE);riapriFinestre();}
		else {SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				mon.setProgress(100);
			}
		});}
		setEnabled(true); requestFocusInWindow();
		allarmiMonitorThread=null;
		
	}
	private void monitorPrecalcolo() {
		setEnabled(false);
		final ProgressMonitor mon=new ProgressMonitor(this,Language.string(" Precalcolo canali matematici in corso.. "), "", 0, 100);
		while(!mon.isCanceled()&&percentualePrecalcolo<99) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					mon.setProgress(percentualePrecalcolo);
					mon.setNote(Language.string("Completato: ")+percentualePrecalcolo+"%");
				}
			});
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(mon.isCanceled()) {precalcoloInCorso=false;
		System.out.println("Premuto annulla monitor precalcola");
		chiudiFinestre();
		JOptionPane.showMessageDialog(this, Language.string("Precalcolo annullato"), 
				"Allarmi", JOptionPane.INFORMATION_MESSAGE);
		riapriFinestre();
		
		}
		else {SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				mon.setProgress(100);
			}
		});}
		setEnabled(true); requestFocusInWindow();
		precalcoloMonitorThread=null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		if(e.getSource().equals(nextMenuItem))
			this.tabellaDati.nextPremuto();
			
		if (e.getSource().equals(nuovoIstogramma))
			aggiungiFinestraIstogramma();

		if (e.getSource().equals(menuItemIsto0)
				|| e.getSource().equals(menuItemIsto1)
				|| e.getSource().equals(menuItemIsto2)
				|| e.getSource().equals(menuItemIsto3)
				|| e.getSource().equals(menuItemIsto4)
				|| e.getSource().equals(menuItemIsto5)
				|| e.getSource().equals(menuItemIsto6)
				|| e.getSource().equals(menuItemIsto7)
				|| e.getSource().equals(menuItemIsto8)
				|| e.getSource().equals(menuItemIsto9)
				|| e.getSource().equals(menuItemIsto10)) {
			String s = DanasPreferences.getIstogrammiPreconfigurati(getSelectedSetIstogrammi());
			generaIstogrammi(s);
			if (getSelectedSetIstogrammi() == 0) {
				salvaIstogrammi.setEnabled(false);
				eliminaIstogrammi.setEnabled(false);
			} else {
				salvaIstogrammi.setEnabled(true);
				eliminaIstogrammi.setEnabled(true);
			}
		}
		
		if (e.getSource().equals(opzioniFftItem)) {
			optionFFTDialog.setVisible(true);
			optionFFTDialog.aggiornaValori();
		}
		
		if (e.getSource().equals(TPMSCanItem)) {

			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			
			String[] portNames = SerialConnection.getAvailablePorts().toArray(
					new String[0]);

			TpmsCanDialog canDialog = new TpmsCanDialog(finestraPrincipale, portNames);
			canDialog.setLocationRelativeTo(finestraPrincipale);
			canDialog.setVisible(true);
			
			canDialog.setLocationRelativeTo(null);
		}
		
		if (e.getSource().equals(lambdaItem)) {
			
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}

			String[] portNames = SerialConnection.getAvailablePorts().toArray(
					new String[0]);

			LambdaDialog lambdaDialog = new LambdaDialog(finestraPrincipale, portNames);
			lambdaDialog.setLocationRelativeTo(finestraPrincipale);
			lambdaDialog.setVisible(true);
			
			lambdaDialog.setLocationRelativeTo(null);
		}
		
		if (e.getSource().equals(dasyProItem))
			doSettingDasyPro();

		if (e.getSource().equals(libreriaItem))
			esportaLibreriaChrome();

		if (e.getSource().equals(menuItemMath0)
				|| e.getSource().equals(menuItemMath1)
				|| e.getSource().equals(menuItemMath2)
				|| e.getSource().equals(menuItemMath3)
				|| e.getSource().equals(menuItemMath4)
				|| e.getSource().equals(menuItemMath5)
				|| e.getSource().equals(menuItemMath6)
				|| e.getSource().equals(menuItemMath7)
				|| e.getSource().equals(menuItemMath8)
				|| e.getSource().equals(menuItemMath9)
				|| e.getSource().equals(menuItemMath10)) {

			if (getSelectedSetMath() == 0) {
				copiaMath.setEnabled(false);
				rinominaMath.setEnabled(false);
				eliminaMath.setEnabled(false);
			} else {
				copiaMath.setEnabled(true);
				eliminaMath.setEnabled(true);
				rinominaMath.setEnabled(true);
			}

			DanasPreferences.setConfigurazioneMathCorrente(getSelectedSetMath(), modoAttuale);
			aggiornaCanaliMatematici(true, true);
			DanasDataStructure.getInstance().setChange(DanasDataStructureConstants.ChangeType.NEW_SETTINGS);
		}

		if (e.getSource().equals(menuItemScroll0))
			DanasPreferences.setPrefScroll(menuItemScroll0.isSelected());

		if (e.getSource().equals(menuItemScroll1))
			DanasPreferences.setPrefScroll(!menuItemScroll1.isSelected());

		
		if (e.getSource().equals(this.menuInvertiScroll0)) {
			DanasPreferences.setPrefInvertiScroll0(menuInvertiScroll0.isSelected());
		}
		
		if (e.getSource().equals(this.menuInvertiScroll1)) {
			DanasPreferences.setPrefInvertiScroll1(menuInvertiScroll1.isSelected());
		}
		
		if (e.getSource().equals(graficoOptionsB)) {

			if (this.tabPrincipale.getSelectedIndex()!=0) {
				return;
			}

			if (this.graficoTabbed.getSelectedIndex() == 0) {
				this.graficoTabbed.setSelectedIndex(1);
				this.graficoOptionsB.setBackground(new Color(0.72F, 0.81F, 0.89F, 1f));
				opzioniGraficoMenuItem.setSelected(true);
			} else {
				this.graficoTabbed.setSelectedIndex(0);
				this.graficoOptionsB.setBackground(null);
				graficoMenuItem.setSelected(true);
			}
		}

		if (e.getSource().equals(tabellaB)) {
			if (!cbMenuItemTabella.isSelected()) {
				this.tabellaB
						.setBackground(new Color(0.72F, 0.81F, 0.89F, 1f));
				cbMenuItemTabella.setSelected(true);
			} else {
				this.tabellaB.setBackground(null);
				cbMenuItemTabella.setSelected(false);
			}
		}

		if (e.getSource().equals(graficoSettingsB))
			mostraChannelsDialog();

		if (e.getSource().equals(mappaOptionsB)) {

			if (this.tabPrincipale.getSelectedIndex() != 0) {
				return;
			}

			if (!frameOpzioni.isVisible()) {
				frameOpzioni.setVisible(true);
				this.mappaTabbed.mostraFinestraOpzioni(true);
			} else {
				frameOpzioni.setVisible(false);
				this.mappaTabbed.mostraFinestraOpzioni(false);
			}
		}

		if (e.getSource().equals(graficoMenuItem))
			this.graficoTabbed.setSelectedIndex(0);

		if (e.getSource().equals(opzioniGraficoMenuItem) ) {
			if (this.tabPrincipale.getSelectedIndex() == 0) {
				this.graficoTabbed.setSelectedIndex(1);
			} else
				this.graficoMenuItem.setSelected(true);
		}

		if (e.getSource().equals(opzioniMappaMenuItem)){
			if(opzioniMappaMenuItem.isSelected()){
				frameOpzioni.setVisible(true);
				mappaTabbed.mostraFinestraOpzioni(true);
			}
			else{
				frameOpzioni.setVisible(false);
				mappaTabbed.mostraFinestraOpzioni(false);
			}
			
		}
		
		if (e.getSource().equals(serpentelloMenuItem)){
			DanasDataStructure.getInstance().setMostraSerpentello(serpentelloMenuItem.isSelected());
			mappaGPS.aggiornaMostraSerpentello();
		}
		
		if(e.getSource().equals(this.cbShortCut)){
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			ShortCutDialog d = new ShortCutDialog(null);
			d.setLocationRelativeTo(this);
			d.setVisible(true);
		}
		
		if (e.getSource().equals(this.unitItem)){
			UnitDialog d = new UnitDialog(null);
			d.setLocationRelativeTo(this);
			d.setVisible(true);
		}
		
		if(e.getSource().equals(this.configuraConfronti)){
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			CompareColorDialog d = new CompareColorDialog(null);
			d.setLocationRelativeTo(this);
			d.setVisible(true);
		}
		
		if(e.getSource().equals(this.scambiaCanaliItem)){
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			ScambioCanaliDialog d = new ScambioCanaliDialog(this);
			d.setLocationRelativeTo(this);
			d.setVisible(true);
		}
		
		if (e.getSource().equals(principaleMenuItem))
			this.tabPrincipale.setSelectedIndex(0);

		if (e.getSource().equals(sessioniAnalisysMenuItem))
			this.tabPrincipale.setSelectedIndex(1);

		if (e.getSource().equals(lapAnalisysMenuItem))
			this.tabPrincipale.setSelectedIndex(2);

		if (e.getSource().equals(importaMath)) {

			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileFilter(new FileNameExtensionFilter("Configurazione", "xml"));
			int res = fileChooser.showOpenDialog(null);
			if (res == JFileChooser.APPROVE_OPTION) {
				File f = fileChooser.getSelectedFile();
				try {
					f.setReadable(true);
				} catch (Exception e1) { }

				try {
					FileInputStream fis = new FileInputStream(f);
					Properties properties = new Properties();
					try {
						properties.loadFromXML(fis);
					} catch (InvalidPropertiesFormatException e1) {
					} catch (FileNotFoundException e1) {
						System.out.println("File di importazione proprietà non esiste");
					} catch (IOException e1) {
						e1.printStackTrace();
					}

					String temp;
					for (int i = 0; i < 10; i++) {
						temp = properties.getProperty("funzione" + i);
						DanasPreferences.setFunzioneMath(getSelectedSetMath(), temp, i);
						temp = properties.getProperty("nomeFunzione" + i);
						DanasPreferences.setNomeMath(i, temp);
					}

					fis.close();
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				chiudiFinestre();
				JOptionPane.showMessageDialog(null, Language.string("Configurazione importata"), Language.string("Info"), JOptionPane.INFORMATION_MESSAGE);
				riapriFinestre();
			}
			
		}

		if (e.getSource().equals(esportaMath)) {
			
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}

			FileDialog fd = new FileDialog(this, Language.string("Esporta configurazione Math"), FileDialog.SAVE);
			fd.setFile("*.xml");
			fd.setVisible(true);

			if (fd.getFile() == null)
				return;

			File f = new File(fd.getDirectory(), fd.getFile());

			if (!f.isAbsolute())
				f = new File(f.getAbsolutePath());

			if (!f.exists() && f.getParentFile().exists()
					&& f.getParentFile().isDirectory()
					&& f.getParentFile().canWrite()) {
				//ok
			} else if (f.exists() && !f.canWrite()) {
				chiudiFinestre();
				JOptionPane.showMessageDialog(null, Language.string("Nome del file o percorso non valido"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				riapriFinestre();
				return;
			}

			String propertiesFilePath = f.getAbsolutePath();
			Properties properties = new Properties();
			for (int i = 0; i < 10; i++) {
				properties.setProperty("funzione" + i, DanasPreferences.getFormulaMath(i,false));
				properties.setProperty("nomeFunzione" + i, DanasPreferences.getNomeMath(i,false));
			}
			String commentText = "Program parameters";

			try {
				properties.storeToXML(new FileOutputStream(propertiesFilePath),commentText);
			} catch (FileNotFoundException e1) {
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			chiudiFinestre();
			JOptionPane.showMessageDialog(null, Language.string("Configurazione esportata"), Language.string("Info"), JOptionPane.INFORMATION_MESSAGE);
			riapriFinestre();
		}

		if (e.getSource().equals(this.copiaMath)) {
			
			for (int i = 0; i < 10; i++) {
				DanasPreferences.setFunzioneMath(getSelectedSetMath(),DanasPreferences.getFormulaMath(i,true), i);
				DanasPreferences.setNomeMath(i, DanasPreferences.getNomeMath(i, true));
			}

			aggiornaCanaliMatematici(true, true);
			DanasDataStructure.getInstance().setChange(DanasDataStructureConstants.ChangeType.NEW_SETTINGS);
			chiudiFinestre();
			JOptionPane.showMessageDialog(null, Language.string("Configurazione copiata nel settaggio corrente"),
					Language.string("Info"), JOptionPane.INFORMATION_MESSAGE);
			riapriFinestre();
			
		}

		if (e.getSource().equals(this.rinominaMath)) {
			
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}

			setNomeDialog d = new setNomeDialog(this);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			String nome = d.getNome();

			if (nome == null)
				return;

			DanasPreferences.setNomeSetMath(getSelectedSetMath(), nome);
			aggiornaNomiSetMath();

		}

		if (e.getSource().equals(eliminaMath)) {
		
			chiudiFinestre();
			int res = JOptionPane.showConfirmDialog(this,
					Language.string("Eliminare la configurazione corrente. Conferma?"),
					Language.string("Attenzione"), JOptionPane.YES_NO_OPTION);
			riapriFinestre();

			if (res == JOptionPane.CLOSED_OPTION)
				return;
			if (res == JOptionPane.NO_OPTION)
				return;

			for (int i = 0; i < 10; i++) {
				DanasPreferences.setFunzioneMath(getSelectedSetMath(), "0", i);
				DanasPreferences.setNomeMath(i, "Math" + (i + 1));
			}

			DanasPreferences.setNomeSetMath(getSelectedSetMath(), "-----");
			aggiornaNomiSetMath();

		}

		if (e.getSource().equals(apiKeyItem)) {
			System.out.println("DEBUG: sono qui");
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			PassKeyDialog d = new PassKeyDialog(this);
			d.setLocationRelativeTo(null);
			d.setVisible(true);

		}

		if (e.getSource().equals(salvaIstogrammi)) {
			
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			setNomeDialog d = new setNomeDialog(this);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			String nome = d.getNome();

			if (nome == null)
				return;

			DanasPreferences.setNomeSetIstogrammi(getSelectedSetIstogrammi(), nome);
			String s = getStringaDescrittivaIstogrammi();
			DanasPreferences.setIstogrammiPreconfigurati(getSelectedSetIstogrammi(), s);
			aggiornaNomiSetIstogrammi();
			
		}

		if (e.getSource().equals(eliminaIstogrammi)) {
			
			chiudiFinestre();
			int res = JOptionPane.showConfirmDialog(this,
					Language.string("Eliminare la configurazione corrente. Conferma?"),
					Language.string("Attenzione"), JOptionPane.YES_NO_OPTION);
			riapriFinestre();

			if (res == JOptionPane.CLOSED_OPTION)
				return;
			if (res == JOptionPane.NO_OPTION)
				return;

			chiudiTuttiIstogrammi();
			
			DanasPreferences.setIstogrammiPreconfigurati(getSelectedSetIstogrammi(), "");
			DanasPreferences.setNomeSetIstogrammi(getSelectedSetIstogrammi(), "-----");
			aggiornaNomiSetIstogrammi();
			
		}

		if (e.getSource().equals(chiudiIstogrammi))
			chiudiTuttiIstogrammi();

		if (e.getSource().equals(this.channelsItem))
			mostraChannelsDialog();

		if (e.getSource().equals(this.salvaModoItem)) {
			
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			ModoNomeDialog d = new ModoNomeDialog(this);
			d.setNome((String) comboMode.getSelectedItem());
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			if (d.getNome() != null) {
				DanasPreferences.setModoName(modoAttuale, d.getNome());
				salvaModo(modoAttuale);
			}
			
		}

		if (e.getSource().equals(rinominaModoItem)) {
			
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			ModoNomeDialog d = new ModoNomeDialog(this);
			d.setNome((String) comboMode.getSelectedItem());
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			if (d.getNome() != null) {
				DanasPreferences.setModoName(modoAttuale, d.getNome());
				comboMode.removeActionListener(this);
				aggiornaComboModo();
				comboMode.addActionListener(this);
			}
		}

		if (e.getSource().equals(duplicaModoItem)) {
			
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}

			CopiaModoDialog d = new CopiaModoDialog(this);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			if (d.getIndex() != -1)
				salvaModo(d.getIndex() + 1);

		}

		if (e.getSource().equals(this.esportaModoItem)) {
			
			esportaModo();

		}

		if (e.getSource().equals(this.importaModoItem))
			importaModo();

		if (e.getSource().equals(azzeraPosizioniItem)) {
			chiudiFinestre();
			int res = JOptionPane
					.showConfirmDialog(
							null,
							Language.string("Tutte e posizioni verranno azzerate.Danas verrà chiuso. Proseguire?"),
							Language.string("Attenzione"),
							JOptionPane.YES_NO_OPTION);
			riapriFinestre();
			if (res == JOptionPane.CLOSED_OPTION)
				return;
			if (res == JOptionPane.NO_OPTION)
				return;

			azzeraPosizioni();

			System.exit(0);
		}

		if (e.getSource().equals(applyAlarmItem))
			eseguiTestAllarmi(1, DanasDataStructure.getInstance().getNSessions(),
					true);

		if (e.getSource().equals(configureAlarmItem)) {
			
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			AllarmiDialog d = new AllarmiDialog(this);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			
		}

		if (e.getSource().equals(nomeMenuItem)) {
			chiudiFinestre();
			InserisciNomeDanas d = new InserisciNomeDanas(this);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			riapriFinestre();
		}

		if (e.getSource().equals(impostaOpacita)) {
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			SlideOpacitaDialog d = new SlideOpacitaDialog(this);
			d.setAlwaysOnTop(true);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
		}

		if (e.getSource().equals(aggiornamentoMenuItem)) {
			Internet.gestisciAggiornamentoSoftware(false);
		}

		if (e.getSource().equals(aggiornamentoAutoMenuItem))
			DanasPreferences.setVerificaAutomatica(aggiornamentoAutoMenuItem.isSelected());

		if(e.getSource().equals(precalcolaMathItem))
			DanasPreferences.setPrecalcola(precalcolaMathItem.isSelected());
		
		if (e.getSource().equals(comboMode)) {
			if (comboMode.getSelectedIndex() == -1)
				return;
			modoAttuale = comboMode.getSelectedIndex() + 1;
			System.out.println("Modo selezioanto=" + modoAttuale);
			
			tempoTest = System.currentTimeMillis();
			
			frame.setVisible(true);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setConfigurazioneMath();

					impostaModo(modoAttuale);

					generaIstogrammi(DanasPreferences.getRiassuntoIstogrammi(modoAttuale));
					graficoTabbed.setModo(modoAttuale,
							spazioRbMenuItem.isSelected(), numeroGrafici);
					frame.setVisible(false);
				}
			});
		}

		if (e.getSource().equals(menuItemOpzione1)) {
			configuraVistaSuMappa(1);
			if (cbDatiSuMappa.isSelected()) {
				mappaGPS.setVistaDatiSpeciali(false);
				mappaGPS.setVistaTrattini(true);
			}
			DanasPreferences.setPreferenzaTipoDati(1);
		}
		if (e.getSource().equals(menuItemOpzione2)) {
			configuraVistaSuMappa(2);
			if (cbDatiSuMappa.isSelected()) {
				mappaGPS.setVistaDatiSpeciali(false);
				mappaGPS.setVistaTrattini(true);
			}
			DanasPreferences.setPreferenzaTipoDati(2);
		}
		if (e.getSource().equals(menuItemOpzione3)) {
			configuraVistaSuMappa(3);
			if (cbDatiSuMappa.isSelected()) {
				mappaGPS.setVistaDatiSpeciali(false);
				mappaGPS.setVistaTrattini(true);
			}
			DanasPreferences.setPreferenzaTipoDati(3);
		}
		if (e.getSource().equals(menuItemOpzione4)) {
			configuraVistaSuMappa(4);
			if (cbDatiSuMappa.isSelected()) {
				mappaGPS.setVistaDatiSpeciali(false);
				mappaGPS.setVistaTrattini(true);
			}
			DanasPreferences.setPreferenzaTipoDati(4);
		}
		if (e.getSource().equals(menuItemOpzione5)) {
			configuraVistaSuMappa(5);
			if (cbDatiSuMappa.isSelected()) {
				mappaGPS.setVistaDatiSpeciali(false);
				mappaGPS.setVistaTrattini(true);
			}
			DanasPreferences.setPreferenzaTipoDati(5);
		}
		if (e.getSource().equals(menuItemOpzione6)) {
			configuraVistaSuMappa(6);
			if (cbDatiSuMappa.isSelected()) {
				mappaGPS.setVistaTrattini(false);
				mappaGPS.setVistaDatiSpeciali(true);
			}
			DanasPreferences.setPreferenzaTipoDati(6);
		}

		if (e.getSource().equals(menuItem0)) {

			DanasPreferences.setRuotaMappa(0);
			mappaGPS.ruotaMappa(0);
			mappaGPS.refresh();
		}
		if (e.getSource().equals(menuItem90)) {
			
			if (cbGoogle.isSelected()){
				chiudiFinestre();
				JOptionPane.showMessageDialog(null,
						Language.string("Funzione non disponibile con Google Maps attivo"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
				riapriFinestre();
				menuItem0.setSelected(true);
				return;
			}
			DanasPreferences.setRuotaMappa(90);
			mappaGPS.ruotaMappa(90);
			mappaGPS.refresh();
		}
		if (e.getSource().equals(menuItem180)) {
			
			if (cbGoogle.isSelected()){
				chiudiFinestre();
				JOptionPane.showMessageDialog(null,
						Language.string("Funzione non disponibile con Google Maps attivo"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
				riapriFinestre();
				menuItem0.setSelected(true);
				return;
			}
			DanasPreferences.setRuotaMappa(180);
			mappaGPS.ruotaMappa(180);
			mappaGPS.refresh();
		}
		if (e.getSource().equals(menuItem270)) {
			
			if (cbGoogle.isSelected()){
				chiudiFinestre();
				JOptionPane.showMessageDialog(null,
						Language.string("Funzione non disponibile con Google Maps attivo"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
				riapriFinestre();
				menuItem0.setSelected(true);
				return;
			}
			DanasPreferences.setRuotaMappa(270);
			mappaGPS.ruotaMappa(-90);
			mappaGPS.refresh();
		}

		if (e.getSource().equals(openB)) {
			doApriSessioni(false, null);
		}
		if (e.getSource().equals(saveB)) {
			doSalvaTutto();
		}
		if (e.getSource().equals(mappaSelectnodeB)) {
			selezionaTastoMappa(1);
			selezionaTastoGrafico(1);
		}
		if (e.getSource().equals(mappaFinishB)) {
			selezionaTastoMappa(2);
		}
		if (e.getSource().equals(mappaSplitInB)) {
			selezionaTastoMappa(3);
		}
		if (e.getSource().equals(mappaSplitOutB)) {
			selezionaTastoMappa(4);
		}
		if (e.getSource().equals(mappaMoveB)) {
			selezionaTastoMappa(5);
			selezionaTastoGrafico(5);
		}
		if (e.getSource().equals(mappaViewPB)) {
			selezionaTastoMappa(6);
			selezionaTastoGrafico(2);
		}
		if (e.getSource().equals(mappaViewMB)) {
			selezionaTastoMappa(7);
			selezionaTastoGrafico(3);
		}
		if (e.getSource().equals(mappaViewFB)) {
			selezionaTastoMappa(8);
			selezionaTastoGrafico(4);
		}
		if (e.getSource().equals(mappaFitAllB)) {
			mappaGPS.centraMappa();
			mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
			mappaGPS.refresh();
		}
		
		if (e.getSource().equals(googleB)) {
			cbGoogle.setSelected(!mappaGPS.isModalitàGoogleMaps());
		}
		
		if (e.getSource().equals(graficoSelectnodeB)) {
			selezionaTastoGrafico(1);
			selezionaTastoMappa(1);
		}
		if (e.getSource().equals(graficoMoveB)) {
			selezionaTastoGrafico(5);
		}
		if (e.getSource().equals(fastMoveB)) {
			selezionaTastoGrafico(6);
		}
		if (e.getSource().equals(fitOrizB)) {
			this.graficoTabbed.fittaAsseOrizzontale();
		}
		if (e.getSource().equals(graficoViewPB)) {
			selezionaTastoGrafico(2);
		}
		if (e.getSource().equals(graficoViewMB)) {
			selezionaTastoGrafico(3);
		}
		if (e.getSource().equals(graficoViewFB)) {
			selezionaTastoGrafico(4);
		}
		if (e.getSource().equals(graficoFitAllB)) {
			this.graficoTabbed.fitta();
		}
		
		if (e.getSource().equals(oraB)) {
			if (spazioRbMenuItem.isSelected()) {
				tempoRbMenuItem.setSelected(true);
				oraB.setBackground(null);
				this.graficoTabbed.setModoSpazio(false);
			} else {
				this.graficoTabbed.setModoSpazio(true);
				spazioRbMenuItem.setSelected(true);
				oraB.setBackground(new Color(0.72F, 0.81F, 0.89F, 1f));
			}
		}
		
		if (e.getSource().equals(fftB)) {
			cbFFT.setSelected(!modoFft);
		}

		if (e.getSource().equals(graficoGiriSessioniB)) {
			if (giriGraficorbMenuItem.isSelected()) {
				sessioniGraficorbMenuItem.setSelected(true);
				setGraficoGiri(true);
				if ((graficoTabbed.getMode() == 7 && mappaGPS
						.getMode() == 7) || tastiUniti) {
					sessioniMapparbMenuItem.setSelected(true);
					setMappaGiri(true);
				}
			} else {
				giriGraficorbMenuItem.setSelected(true);
				setGraficoGiri(false);
				if ((graficoTabbed.getMode() == 7 && mappaGPS
						.getMode() == 7) || tastiUniti) {
					giriMapparbMenuItem.setSelected(true);
					setMappaGiri(false);
				}
			}
		}

		if (e.getSource().equals(mappaGiriSessioniB)) {
			if (giriMapparbMenuItem.isSelected()) {
				sessioniMapparbMenuItem.setSelected(true);
				setMappaGiri(true);
				if ((graficoTabbed.getMode() == 7 && mappaGPS
						.getMode() == 7) || tastiUniti) {
					sessioniGraficorbMenuItem.setSelected(true);
					setGraficoGiri(true);
				}
			} else {
				giriMapparbMenuItem.setSelected(true);
				setMappaGiri(false);
				if ((graficoTabbed.getMode() == 7 && mappaGPS
						.getMode() == 7) || tastiUniti) {
					giriGraficorbMenuItem.setSelected(true);
					setGraficoGiri(false);
				}
			}
		}
		if (e.getSource().equals(salvaModoB))
			salvaModo(modoAttuale);
		if (e.getSource().equals(singleB)) {
			singleRbMenuItem.setSelected(true);
			singleB.setBackground(new Color(0.72F, 0.81F, 0.89F, 1f));
			doubleB.setBackground(null);
			multiB.setBackground(null);
			this.graficoTabbed.setNumeroGrafici(1);
			numeroGrafici = 1;
			this.graficoTabbed.setAbilitaForzaAssi(true);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					graficoTabbed.forzaRefreshAssiY(splitPaneInfo.getHeight(), false);
				}
			});
		}
		if (e.getSource().equals(doubleB)) {
			doubleRbMenuItem.setSelected(true);
			singleB.setBackground(null);
			doubleB.setBackground(new Color(0.72F, 0.81F, 0.89F, 1f));
			multiB.setBackground(null);
			this.graficoTabbed.setNumeroGrafici(2);
			numeroGrafici = 2;
			this.graficoTabbed.setAbilitaForzaAssi(true);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					graficoTabbed.forzaRefreshAssiY(splitPaneInfo.getHeight(), false);
				}
			});
		}
		if (e.getSource().equals(multiB)) {
			multiRbMenuItem.setSelected(true);
			singleB.setBackground(null);
			doubleB.setBackground(null);
			multiB.setBackground(new Color(0.72F, 0.81F, 0.89F, 1f));
			this.graficoTabbed.setNumeroGrafici(3);
			numeroGrafici = 3;
			this.graficoTabbed.setAbilitaForzaAssi(true);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					graficoTabbed.forzaRefreshAssiY(0, true);
				}
			});
		}
		if (e.getSource().equals(prevLapB)) {
			tabellaDati.prevPremuto();
		}
		if (e.getSource().equals(nextLapB)) {
			tabellaDati.nextPremuto();
		}
		if (e.getSource().equals(bestLapB)) {
			tabellaDati.bestPremuto();
			DanasDataStructure.getInstance().getMainFrame().setGraficoSessioni(false);
		}
		if(e.getSource().equals(this.justifyB)){
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			SplitDialog d = new SplitDialog(this);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			if(DanasDataStructure.getInstance().getAllienamentoSPlit() != 0)
				this.setTastoJustifySelezionato(true);
			else
				this.setTastoJustifySelezionato(false);
			this.traslaCurve();
		}
		if (e.getSource().equals(cursore2B)) {
			if (!cursore2Attivo) {
				cursore2B
						.setBackground(new Color(0.72F, 0.81F, 0.89F, 1f));
				cursore2Attivo = true;
				this.graficoTabbed.addCursore2(true);
				this.graficoTabbed.setMode(9);
				graficoMoveB.setBackground(null);
				fastMoveB.setBackground(null);
				graficoViewPB.setBackground(null);
				graficoViewMB.setBackground(null);
				graficoViewFB.setBackground(null);
			} else {
				cursore2B.setBackground(null);
				cursore2Attivo = false;
				this.graficoTabbed.addCursore2(false);
				selezionaTastoMappa(1);
				selezionaTastoGrafico(1);
			}
		}
		if (e.getSource().equals(mostraSuMappaB)) {
			if (!cbDatiSuMappa.isSelected()) {
				mostraSuMappaB
						.setBackground(new Color(0.72F, 0.81F, 0.89F, 1f));
				cbDatiSuMappa.setSelected(true);
				configuraVistaSuMappa(getVistaSuMappaImpostata());

				if (menuItemOpzione6.isSelected())
					mappaGPS.setVistaDatiSpeciali(true);
				else
					mappaGPS.setVistaTrattini(true);

			} else {
				mostraSuMappaB.setBackground(null);
				cbDatiSuMappa.setSelected(false);
				mappaGPS.setVistaTrattini(false);
				mappaGPS.setVistaDatiSpeciali(false);
			}
		}

		if (e.getSource().equals(maxB)) {
			if (!maxAttivo) {
				maxB.setBackground(new Color(0.72F, 0.81F, 0.89F, 1f));
				maxAttivo = true;
				DanasDataStructure.getInstance().setMostraMassimiMinimi(true);
				graficoTabbed.aggiornaCurve();
			} else {
				maxB.setBackground(null);
				maxAttivo = false;
				DanasDataStructure.getInstance().setMostraMassimiMinimi(false);
				graficoTabbed.aggiornaCurve();
			}
		}

		if (e.getSource().equals(alarmB)) {
			if (!DanasDataStructure.getInstance().getMostraAllarmi()) {
				alarmB.setBackground(new Color(0.72F, 0.81F, 0.89F, 1f));
				DanasDataStructure.getInstance().setMostraAllarmi(true);
				graficoTabbed.aggiornaCurve();
			} else {
				alarmB.setBackground(null);
				DanasDataStructure.getInstance().setMostraAllarmi(false);
				graficoTabbed.aggiornaCurve();
			}
		}

		if (e.getSource().equals(fitVertB)) {
			this.graficoTabbed.fittaVerticale(true);
		}

		if (e.getSource().equals(playB)) {
			doStartVideo();
		}

		if (e.getSource().equals(pauseB)) {
			doPausaVideo();
		}

		if (e.getSource().equals(stopB)) {
			doStopVideo();
		}

		if (e.getSource().equals(mostraVideoB)) {
			if (cbMenuItemVideo.isSelected()) {
				cbMenuItemVideo.setSelected(false);
			} else {
				cbMenuItemVideo.setSelected(true);
			}
		}

		if (e.getSource().equals(cbBlocca)) {
			requestFocusInWindow();
			if (cbBlocca.isSelected()) {
				URL ImgUrl = this.getClass().getResource("/pix/decrypted.png");
				bloccaB.setIcon(new ImageIcon(ImgUrl));
				bloccaCurve(false);
			} else {
				URL ImgUrl = this.getClass().getResource("/pix/encrypted.png");
				bloccaB.setIcon(new ImageIcon(ImgUrl));
				DanasDataStructure.getInstance();
				bloccaCurve(true);
			}
		}

		if (e.getSource().equals(cbInterpola)) {
			requestFocusInWindow();
			DanasDataStructure.setModInterpolazione(cbInterpola.isSelected());
			if (cbInterpola.isSelected())
				graficoTabbed.ricalcolaTutto();
		}

		if (e.getSource().equals(cbDatiSuMappa)) {
			if (cbDatiSuMappa.isSelected()) {
				mostraSuMappaB
						.setBackground(new Color(0.72F, 0.81F, 0.89F, 1f));
				configuraVistaSuMappa(getVistaSuMappaImpostata());
				if (menuItemOpzione6.isSelected())
					mappaGPS.setVistaDatiSpeciali(true);
				else
					mappaGPS.setVistaTrattini(true);
			} else {
				mostraSuMappaB.setBackground(null);
				mappaGPS.setVistaTrattini(false);
				mappaGPS.setVistaDatiSpeciali(false);
			}
		}

		if (e.getSource().equals(datiPersonalizzatiItem)) {
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			apriSpecialDialog();

		}

		if (e.getSource().equals(bloccaB)) {
			requestFocusInWindow();
			if (cbBlocca.isSelected()) {
				URL ImgUrl = this.getClass().getResource("/pix/encrypted.png");
				bloccaB.setIcon(new ImageIcon(ImgUrl));
				cbBlocca.setSelected(false);
				bloccaCurve(true);
			} else {
				URL ImgUrl = this.getClass().getResource("/pix/decrypted.png");
				bloccaB.setIcon(new ImageIcon(ImgUrl));
				cbBlocca.setSelected(true);
				bloccaCurve(false);
			}
		}
	}

	
	public void itemStateChanged(ItemEvent e)
	{
		if (e.getItem().equals( cbMenuItemDefault ) ) {
			if (cbMenuItemDefault.isSelected()  )
				DanasDataStructure.getInstance().setSingoloDefault(true);
			else
				DanasDataStructure.getInstance().setSingoloDefault(false);
		}

		if (e.getItem().equals( cbMenuItemChiudiGiro )) {
			if (cbMenuItemChiudiGiro.isSelected() )
				DanasDataStructure.getInstance().setChiudiGiro(true);
			else
				DanasDataStructure.getInstance().setChiudiGiro(false);
			calcolaNuoviGiri(0);
			
			DanasDataStructure.getInstance().calcolaSpaziPercorsiLap();
			System.out.println("Ricalcola valorigiri 3");
			DanasDataStructure.getInstance().ricalcolaValoriGiri();
		}


		if (e.getItem().equals( cbMenuItemAggiorna ) ) {
			if (cbMenuItemAggiorna.isSelected()  ) {
				DanasDataStructure.getInstance().setAggiornaViewerSempre(true);
				DanasPreferences.setOpzioneAggiornaViewer(true);
			}
			else {
				DanasDataStructure.getInstance().setAggiornaViewerSempre(false);
				DanasPreferences.setOpzioneAggiornaViewer(false);}
		}

		if (e.getItem().equals( cbMenuApriPrima ) ) {
			if (cbMenuApriPrima.isSelected()  ) {
				DanasPreferences.setOpzioneApriPrima(true);
				DanasDataStructure.getInstance().setApriPrimaSessione(true);}
			else {
				DanasDataStructure.getInstance().setApriPrimaSessione(false);
				DanasPreferences.setOpzioneApriPrima(false);}
		}

		if (e.getItem().equals( cbMenuApriUltima ) ) {
			if (cbMenuApriUltima.isSelected()  ) {
				DanasPreferences.setOpzioneApriUltima(true);
				DanasDataStructure.getInstance().setApriUltimaSessione(true);} 
			else {
				DanasDataStructure.getInstance().setApriUltimaSessione(false);
				DanasPreferences.setOpzioneApriUltima(false);}
		}

		if (e.getItem().equals( cbMenuApriBest ) ) {
			if (cbMenuApriBest.isSelected()  ) {
				DanasPreferences.setOpzioneApriBest(true);
				DanasDataStructure.getInstance().setApriBest(true);} 
			else {
				DanasDataStructure.getInstance().setApriBest(false);
				DanasPreferences.setOpzioneApriBest(false);}
		}

		if (e.getItem().equals( cbMenuTastiUniti )) {
			tastiUniti = cbMenuTastiUniti.isSelected();
			DanasPreferences.setPrefTastiGiriUniti(tastiUniti);
			tastiUniti = true;
		}

		if (e.getItem().equals( cbMenuConfronto ))  {
			DanasPreferences.setPrefConfronto(cbMenuConfronto.isSelected());
			graficoTabbed.controllaConfronto();
		}
		
		if (e.getItem().equals( cbMenuColoreConfronto ))  
			DanasPreferences.setOpzioneColoreConfronto(cbMenuColoreConfronto.isSelected());

		if (e.getItem().equals( cbMenuDebug ))
			DanasPreferences.setPrefDebug(cbMenuDebug.isSelected());

		if (e.getItem().equals( cbMenuGiriAutomatici ))
			DanasDataStructure.setSalvaGiriAutomatici(cbMenuGiriAutomatici.isSelected());

		if (e.getItem().equals( cbMenuAbilitaSplit ))
		{

		}

		if (e.getItem().equals( cbAbilitaSplitAuto ))
		{
			
		}

		if (e.getItem().equals( cbTabPrincipale )) {
			mostraTabHeader(cbTabPrincipale.isSelected());
			DanasPreferences.setTabPrincipaleVisibile(cbTabPrincipale.isSelected());
		}
		
		if (e.getItem().equals( cbTabMappa )) 
			DanasPreferences.setTabMappaVisibile(cbTabMappa.isSelected());

		if (e.getItem().equals( cbTabGrafico )) {
			
		}

		if (e.getItem().equals( cbFullScreen ))
			setFullScreen(cbFullScreen.isSelected());

		if (e.getItem().equals( cbMappaTrasparente ))
			setOpacityMappa(cbMappaTrasparente.isSelected());
		
		if (e.getItem().equals( cbNascondiFinestre ))
		{
			if (cbNascondiFinestre.isSelected())
			{
				chiudiFinestre();
				setVisible(true);
				graficoTabbed.requestFocusInWindow();
			}
			else
			{
				riapriFinestre();
				setVisible(true);
				graficoTabbed.requestFocusInWindow();
			}		
		}


		if (e.getItem().equals( cbMenuItemTabella ))
		{
			if (cbMenuItemTabella.isSelected())
			{
				tabellaB.setBackground(new Color(0.72f,0.81f,0.89f,1f));
				frameTabella.setVisible(true);
				requestFocusInWindow();
				if (isVisible())
					setVisible(true);
			}
			else
			{
				tabellaB.setBackground(null);
				frameTabella.setVisible(false);
				requestFocusInWindow();
				if (isVisible())
					setVisible(true);
			}
		}
		
		if (e.getItem().equals( cbInfoFuori )) 
			mostraInfoFuori(cbInfoFuori.isSelected());
		
		if (e.getItem().equals( cbGoogle ))
		{
			if (cbGoogle.isSelected() == false) {
				mappaGPS.attivaModalitaGoogleMaps(false);
				googleB.setBackground(null);
			}
			else {
				if (DanasPreferences.getApiKey().equals("")) {
					PassKeyDialog d = new PassKeyDialog(this);
					d.setLocationRelativeTo(null);
					d.setVisible(true);
				}
				menuItem0.setSelected(true);
				DanasPreferences.setRuotaMappa(0);
				mappaGPS.ruotaMappa(0);
				mappaGPS.attivaModalitaGoogleMaps(true);
				googleB.setBackground(new Color(0.72f,0.81f,0.89f,1f));
			}
			mappaGPS.refresh();
		}
		
		if (e.getItem().equals( cbMappaFuori ))
			mostraMappaFuori(cbMappaFuori.isSelected());
		
		if (e.getItem().equals( cbStatFuori ))
			mostraStatFuori(cbStatFuori.isSelected());
		
		if (e.getItem().equals( cbMenuItemMappa ))
		{
			cbMappaFuori.setEnabled(cbMenuItemMappa.isSelected());
			
			if (cbMenuItemMappa.isSelected()) 
			{
				mostraMappaFuori(cbMappaFuori.isSelected());
				mappaGPS.aggiungiSincronizzazione(multiSincro);
				graficoTabbed.requestFocusInWindow();
			}
			else
			{
				if (frameMappa.isVisible())
				{
					DanasPreferences.setPosizioneMappaX(frameMappa.getLocationOnScreen().x);
					DanasPreferences.setPosizioneMappaY(frameMappa.getLocationOnScreen().y);
				}
				mostraMappaFuori(true);
				frameMappa.setVisible(false);
				mappaGPS.rimuoviSincronizzatore(multiSincro);
				graficoTabbed.requestFocusInWindow();
			}	
		}
		
		if (e.getItem().equals( cbMenuItemStatistiche )) {
			cbStatFuori.setEnabled(cbMenuItemStatistiche.isSelected());
			if (cbMenuItemStatistiche.isSelected())
			{				
				graficoTabbed.setStatDialog(statD);
				graficoTabbed.aggiornaCanaliStat();
				graficoTabbed.aggiornaStat();
				mostraStatFuori(cbStatFuori.isSelected());
			}
			else {
				if (statD.isVisible())
				{
					DanasPreferences.setPosizioneStatX(statD.getLocationOnScreen().x);
					DanasPreferences.setPosizioneStatY(statD.getLocationOnScreen().y);
				}
				mostraStatFuori(true);
				statD.setVisible(false);
				graficoTabbed.setStatDialog(null);
				graficoTabbed.requestFocusInWindow();
			}
		}

		if (e.getItem().equals( cbMenuItemInfo )) {
			cbInfoFuori.setEnabled(cbMenuItemInfo.isSelected());
			if (cbMenuItemInfo.isSelected())
			{
				graficoTabbed.setInfoNewDialog(infoDialogMain);
				graficoTabbed.aggiornaCanaliInfoNew();
				if (mostraInfoCUrsore.isSelected())
					DanasDataStructure.getInstance().setMostraPuntiInfo(true);
				graficoTabbed.refreshGrafici();
				mostraInfoFuori(cbInfoFuori.isSelected());
			}
			else {
				if (infoDialogMain.isVisible())
				{
					DanasPreferences.setPosizioneInfoX(infoDialogMain.getLocationOnScreen().x);
					DanasPreferences.setPosizioneInfoY(infoDialogMain.getLocationOnScreen().y);
				}
				mostraInfoFuori(true);
				infoDialogMain.setVisible(false);
				graficoTabbed.setInfoNewDialog(null);
				graficoTabbed.rimuoviPuntiInfo();
				DanasDataStructure.getInstance().setMostraPuntiInfo(false);
				graficoTabbed.refreshGrafici();
			}
		}
		
		if (e.getItem().equals( cbMenuWifi ))
		{
			if (cbMenuItemTabella.isSelected())
				cbMenuItemTabella.setSelected(false);

			if (cbMenuWifi.isSelected()) 
			{
				if (wifiDialog != null)
					return;
				wifiDialog = new WifiDialog(finestraPrincipale);
				wifiDialog.setLocationRelativeTo(finestraPrincipale);		
				wifiDialog.setVisible(true);		
				wifiDialog.setSize(DanasPreferences.getlLarghezzaWifi(), DanasPreferences.getAltezzaWifi());
				wifiDialog.setLocation(DanasPreferences.getPosizioneWifiX(), DanasPreferences.getPosizioneWifiY());
		                cbNascondiWifi.setEnabled(true);
              		}
			else
			{
				if (wifiDialog != null) {
					wifiDialog.chiudiDialog();
				}
		                cbNascondiWifi.setEnabled(false);
		        }
		}
		
		if (e.getItem().equals( cbNascondiWifi ))
		{
			if (cbNascondiWifi.isSelected())
			{
				if (wifiDialog == null)
					return;
				wifiDialog.setVisible(false);
			}
			else
			{
			    if (wifiDialog != null)
				wifiDialog.setVisible(true);
			}
		}	
		
		if (e.getItem().equals( cbTPMS ))
		{
			if (cbMenuItemTabella.isSelected())
				cbMenuItemTabella.setSelected(false);
			if (cbTPMS.isSelected()) 
			{
				if (tpmsDialog != null)
					return;
				String[] portNames = SerialConnection.getAvailablePorts().toArray(new String[0]);
                                tpmsDialog = new TPMSDialog(finestraPrincipale, portNames);
				tpmsDialog.setLocationRelativeTo(finestraPrincipale);		
				tpmsDialog.setVisible(true);	
                                tpmsDialog.setLocationRelativeTo(null);
				cbNascondiTPMS.setEnabled(true);
				requestFocusInWindow();
                        }
			else
			{
				if (tpmsDialog != null)
					tpmsDialog.chiudiDialog();
                                tpmsDialog = null;
				cbNascondiTPMS.setEnabled(false);
				requestFocusInWindow();
		        } 
		}
		
		if (e.getItem().equals( cbNascondiTPMS )) 
		{
			if (cbNascondiTPMS.isSelected())
			{
				if (tpmsDialog == null)
					return;
				tpmsDialog.setVisible(false);
				requestFocusInWindow();
			}
			else 
			{
				if (tpmsDialog != null) 
					tpmsDialog.setVisible(true);
				requestFocusInWindow();
			}
		}
		
		if (e.getItem().equals( cbMenuItemInfoSelezionati )) 
		{
			if (cbMenuItemTabella.isSelected()) 
				cbMenuItemTabella.setSelected(false);
			
			if (cbMenuItemInfoSelezionati.isSelected())
			{
				if (graficoTabbed.isInfoVisible())
				{
					cbMenuItemInfoSelezionati.setSelected(false);
					return;
				}
				graficoTabbed.mostraDialogInfo(this,true);
				graficoTabbed.setPosizioneInfo(DanasPreferences.getPosizioneInfoSX(), DanasPreferences.getPosizioneInfoSY());
				graficoTabbed.aggiornaCanaliInfo();
			}
			else 
			{
				if (graficoTabbed.getPosizioneInfo() == null)
					return;
				
				DanasPreferences.setPosizioneInfoSX(graficoTabbed.getPosizioneInfo().x);
				DanasPreferences.setPosizioneInfoSY(graficoTabbed.getPosizioneInfo().y);
				graficoTabbed.mostraDialogInfo(this, false);
			}
		}

		if (e.getItem().equals( cbMenuItemVideo ))
		{
			if (cbMenuItemTabella.isSelected())
				cbMenuItemTabella.setSelected(false);

			requestFocusInWindow();
			
			if (cbMenuItemVideo.isSelected()) {
				visualizzaVideo(true);
				menuVideo.setEnabled(true);
				cbMenuItemVideoCompare.setEnabled(true);
			}
			else
			{
				if (cbMenuItemVideoCompare.isSelected())
				{
					cbMenuItemVideoCompare.setSelected(false);
					cbMenuItemVideoCompare.setEnabled(false);
					visualizzaVideoCompare(false);
				}
				visualizzaVideo(false);
				menuVideo.setEnabled(false);
			}
		}

		if (e.getItem().equals( cbMenuItemVideoCompare ))
		{
			if (cbMenuItemTabella.isSelected())
				cbMenuItemTabella.setSelected(false);
			requestFocusInWindow();
			
			if (cbMenuItemVideoCompare.isSelected()) 
				visualizzaVideoCompare(true);
			else
			{
				visualizzaVideoCompare(false);
				DanasDataStructure.getInstance().setVideoCompareLap(null);
			}
		}
		
		if (e.getItem().equals( cbMenuStechio ))
		{
			if (cbMenuItemTabella.isSelected())
				cbMenuItemTabella.setSelected(false);
			
			if (cbMenuStechio.isSelected())
			{
				if (stechio == null) 
				{
					stechio = new StechioDialog(this);
					stechio.addWindowListener(this);
					stechio.setVisible(true);
					stechio.setLocation(DanasPreferences.getPosizioneStechioX(),DanasPreferences.getPosizioneStechioY());
					stechio.setMultiSincro(multiSincro);
					stechio.setSincro(graficoTabbed.getSincro());
					stechio.setContenitoreGrafico(graficoTabbed);
				}
				else 
				{
					stechio.setVisible(true);
					stechio.aggiornaNomi();
				}
			}
			else
			{
				DanasPreferences.setPosizioneStechioX(stechio.getLocationOnScreen().x);
				DanasPreferences.setPosizioneStechioY(stechio.getLocationOnScreen().y);
				stechio.setVisible(false);
			}
		}
							
		if (e.getItem().equals( cbMenuXY ))
		{
			if (cbMenuItemTabella.isSelected())
				cbMenuItemTabella.setSelected(false);
			
			mostraDialogXy();
			if (cbMenuXY.isSelected()) 
				dialogXY.setModoVisibile(DanasPreferences.getPrefModoXy(modoAttuale));
		}

		if (e.getItem().equals( cbMenuItemBarraStato ))
		{
			if (aggiornamentoSettaggiInCorso)
				return;
				
			if (cbMenuItemBarraStato.isSelected()) {
				remove(contentPane);
				contentPane.add(barraStato,BorderLayout.SOUTH);
				setContentPane(contentPane);
				repaint();
			}
			else {
				
				remove(contentPane);
				contentPane.remove(barraStato);
				setContentPane(contentPane);
				repaint();
			}
		}
		
		if (e.getItem().equals( cbMenuItemIcone ))
		{
			
			if (cbMenuItemIcone.isSelected()) {
				remove(contentPane);
				contentPane.add(barraIcone,BorderLayout.NORTH);
				setContentPane(contentPane);
				repaint();
			}
			else {
				
				remove(contentPane);
				contentPane.remove(barraIcone);
				setContentPane(contentPane);
				repaint();
			}
		}
		
		if (e.getItem().equals( cbFFT ))
		{
			setModoFft(cbFFT.isSelected(), true);
		}
		
		if (e.getItem().equals( cbIstoPieni ))
		{
			DanasPreferences.setPrefIstogrammiPieni(cbIstoPieni.isSelected());
			for (int i=0;i<elencoIstogrammi.size();i++)
				elencoIstogrammi.get(i).aggiornaCurve();
		}

		if (e.getItem().equals( cbIstoLinee ))
		{
			DanasPreferences.setPrefIstogrammiLinee(cbIstoLinee.isSelected());
			for (int i=0;i<elencoIstogrammi.size();i++)
				elencoIstogrammi.get(i).aggiornaCurve();
		}
               
		if (e.getItem().equals( cbAutoInfo ))
			DanasPreferences.setPrefAutoInfo(cbAutoInfo.isSelected());
	}

	public void internalFrameActivated(InternalFrameEvent arg0) {
		try {
			arg0.getInternalFrame().setSelected(false);
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
	}

	
	/* ---------------------------------------------------------------------------------------------
	 * INTERNALFRAMELISTENER
	 * ---------------------------------------------------------------------------------------------*/
	
	@Override														// Internal frame closed
	public void internalFrameClosed(InternalFrameEvent evento) {
		if (evento.getInternalFrame().equals(info)) 
			cbMenuItemInfo.setSelected(false);
		if (evento.getInternalFrame().equals(map)) 
			cbMenuItemMappa.setSelected(false);
		if (evento.getInternalFrame().equals(sta)) 
			cbMenuItemStatistiche.setSelected(false);
	}
	public void internalFrameClosing(InternalFrameEvent arg0) {}	// Internal frame closing
	public void internalFrameDeactivated(InternalFrameEvent arg0) {}// Internal frame deactivated
	public void internalFrameDeiconified(InternalFrameEvent arg0) {}// Internal frame deiconified
	
	@Override														// Internal frame iconified
	public void internalFrameIconified(InternalFrameEvent evento) {
		if (evento.getInternalFrame().equals(info)) {
			cbInfoFuori.setSelected(true);
		}
		if (evento.getInternalFrame().equals(map)) {
			cbMappaFuori.setSelected(true);
		}
		if (evento.getInternalFrame().equals(sta)) {
			cbStatFuori.setSelected(true);
		}
	}
	public void internalFrameOpened(InternalFrameEvent arg0) {}		// Internal frame opened
	
	/* ---------------------------------------------------------------------------------------------
	 * WINDOWLISTENER
	 * ---------------------------------------------------------------------------------------------*/
	
    public void windowActivated(WindowEvent evento) {} 				// Window activated
    public void windowClosed(WindowEvent evento) {} 				// Window closed
	 
    /** Finestra chiusa */ 
    public void windowClosing(WindowEvent evento) {
	//Finestra Stechiometrie 
	if (evento.getComponent().equals(stechio))
		cbMenuStechio.setSelected(false);

	//Finestra InfoDialog
	if (evento.getComponent().equals(infoDialogMain) && infoDialogMain.isVisible())
		cbMenuItemInfo.setSelected(false);
	
	
	//Finestra Statistiche
	if (evento.getComponent().equals(statD) && statD.isVisible())
		cbMenuItemStatistiche.setSelected(false);
	
	//Finestra Mappa
	if (evento.getComponent().equals(frameMappa) && frameMappa.isVisible())
		cbMenuItemMappa.setSelected(false);
	
	//Finestra Mappa Opzioni
	if (evento.getComponent().equals(frameOpzioni)){
		opzioniMappaMenuItem.setSelected(false);
		frameOpzioni.setVisible(false);
		mappaTabbed.mostraFinestraOpzioni(false);
	}
	
	//Finestra Tabella
	if (evento.getComponent().equals(frameTabella)){
		//salvataggio parametri finestra tabella
		DanasPreferences.setPosizioneTabellaX(frameTabella.getLocationOnScreen().x);
		DanasPreferences.setPosizioneTabellaY(frameTabella.getLocationOnScreen().y);
		DanasPreferences.setLarghezzaTabella(frameTabella.getWidth());
		DanasPreferences.setAltezzaTabella(frameTabella.getHeight());
		
		//disattivazione finestra tabella
		cbMenuItemTabella.setSelected(false);
		frameTabella.setVisible(false);	
	}
	
	//Finestra Analisi Video
	if (evento.getComponent().equals(frameVideo)){
		cbMenuItemVideo.setSelected(false);
		multiSincro.setAggionrnaMappaGrafico(true);
	}
	
	//Finestra Video Compare
	if (evento.getComponent().equals(frameVideoCompare))
		cbMenuItemVideoCompare.setSelected(false);
	

	//Finestra principale
	if (evento.getComponent().equals(this)){
		chiudiFinestre();
		int conferma = JOptionPane.showConfirmDialog(this,Language.string("Sei sicuro di voler uscire ?"),Language.string("ATTENZIONE"), JOptionPane.YES_NO_OPTION);
		if (conferma==JOptionPane.CLOSED_OPTION || conferma==JOptionPane.NO_OPTION) riapriFinestre();
		else {
			salvaPreferenze();
			System.exit(0);	
		}
	}
	}
	
    public void windowDeactivated(WindowEvent evento) {} 			// Window deactivated
    public void windowDeiconified(WindowEvent evento) {} 			// Window deiconified
    public void windowIconified(WindowEvent evento) {}				// Window iconified
    public void windowOpened(WindowEvent evento) {}					// Window opened
    
    /* ---------------------------------------------------------------------------------------------
	 * KEYLISTENER
	 * ---------------------------------------------------------------------------------------------*/
    public void keyPressed(KeyEvent evento)
    {
        //controllo caps lock in accensione
        if(Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK))
        {
            chiudiFinestre();
            JOptionPane.showMessageDialog(null, Language.string("Tasto maiuscole attivato. Disabilitarlo per continuare."),Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
            riapriFinestre();
        }
        
        //caso tasti speciali
        switch(evento.getKeyCode())
        {
        case KeyEvent.VK_SHIFT:
        	altPressed=true;
        	break;
        case KeyEvent.VK_CONTROL:
        	ctrlPressed=true;
        	break;
        case KeyEvent.VK_RIGHT:
        {
        	double pos=multiSincro.getPosizioneCursore();
        	pos++;
        	multiSincro.setPosizioneCursore(pos);
        	multiSincro.setAggiornaPosizioneCursore(true);
        	break;
        }
        case KeyEvent.VK_LEFT:
        {
        	double pos=multiSincro.getPosizioneCursore();
        	pos--;
        	multiSincro.setPosizioneCursore(pos);
        	multiSincro.setAggiornaPosizioneCursore(true);
        	break;
        }
        case KeyEvent.VK_DOWN:
        	if((evento.getModifiers() & InputEvent.SHIFT_MASK)!=0) tabellaDati.nextPremuto();
        	break;
        case KeyEvent.VK_UP:
        	if((evento.getModifiers() & InputEvent.SHIFT_MASK)!=0) tabellaDati.prevPremuto();
        	break;
        case KeyEvent.VK_C:
        	selezionaTastoMappa(1);
        	selezionaTastoGrafico(1);
        	break;
        }
        
        //mappatura tasti modo
        int letto=evento.getKeyCode();
        if(letto==modo1Key)
        	comboMode.setSelectedIndex(0);
        if(letto==modo2Key)
        	comboMode.setSelectedIndex(1);
        if(letto==modo3Key)
        	comboMode.setSelectedIndex(2);
        if(letto==modo4Key)
        	comboMode.setSelectedIndex(3);
        if(letto==modo5Key)
        	comboMode.setSelectedIndex(4);
        if(letto==modo6Key)
        	comboMode.setSelectedIndex(5);
        if(letto==modo7Key)
        	comboMode.setSelectedIndex(6);
        if(letto==modo8Key)
        	comboMode.setSelectedIndex(7);
        if(letto==modo9Key)
        	comboMode.setSelectedIndex(8);
        if(letto==modo10Key)
        	comboMode.setSelectedIndex(9); 
        if(letto==modo11Key)
        	comboMode.setSelectedIndex(10); 
        if(letto==modo12Key)
        	comboMode.setSelectedIndex(11); 
        if(letto==modo13Key)
        	comboMode.setSelectedIndex(12); 
        if(letto==modo14Key)
        	comboMode.setSelectedIndex(13); 
        if(letto==modo15Key)
        	comboMode.setSelectedIndex(14); 
        if(letto==modo16Key)
        	comboMode.setSelectedIndex(15); 
        if(letto==modo17Key)
        	comboMode.setSelectedIndex(16); 
        if(letto==modo18Key)
        	comboMode.setSelectedIndex(17); 
        if(letto==modo19Key)
        	comboMode.setSelectedIndex(18); 
        if(letto==modo20Key)
        	comboMode.setSelectedIndex(19); 
    }    
	public void keyReleased(KeyEvent evento)
    {
    	if (evento.getKeyCode()==KeyEvent.VK_CONTROL) ctrlPressed=false;
    	if (evento.getKeyCode()==KeyEvent.VK_SHIFT) altPressed=false;
    }
	public void keyTyped(KeyEvent evento){}
	
	/* ---------------------------------------------------------------------------------------------
	 * CHANGELISTENER
	 * ---------------------------------------------------------------------------------------------*/
	
	//eventi generati da cambio di una scheda
	public void stateChanged(ChangeEvent evento) {
		if (evento.getSource().equals(tabPrincipale)){
			setTabPrincipale(tabPrincipale.getSelectedIndex());		
			
			if(tabPrincipale.getSelectedIndex() == 1){		
				DanasDataStructure.getInstance().forzaAggiornamentoSessionViewer();
				System.out.println("Aggiornato session viewer");
				
			}
			if(tabPrincipale.getSelectedIndex() == 2){
				DanasDataStructure.getInstance().forzaAggiornamentoLapViewer();
				System.out.println("Aggiornato lap viewer");
			}
		}
		
		else{
			if(	(ds.getChange() == DanasDataStructureConstants.ChangeType.SET_REF_SESSION && sessioniGraficorbMenuItem.isSelected()) ||
					(ds.getChange() == DanasDataStructureConstants.ChangeType.SET_REF_LAP 	 && !sessioniGraficorbMenuItem.isSelected())	)
				aggiornaFileVideo();
		}
	}	
	
	
	/* ---------------------------------------------------------------------------------------------
	 * HELPDIALOG
	 * ---------------------------------------------------------------------------------------------*/

	/** Classe finestra di dialog help */
	public class HelpDialog extends JDialog
	{
		private static final long serialVersionUID = 1L;;
		JButton okB;

		/**
		 * Costruttore finestra di dialogo help
		 *
		 */
		public HelpDialog(MainFrame padre){
			super(padre, "Help", true);

			//definizione del pannello principale
			JPanel pannelloPrincipaleHelp = new JPanel (new BorderLayout());
			setContentPane(pannelloPrincipaleHelp);
			
			//geometria della finestra di dialogo
			setSize( new Dimension (800,500));

			//inserimento rigida
			pannelloPrincipaleHelp.add(Box.createRigidArea(new Dimension(20, 30)),BorderLayout.EAST);
			pannelloPrincipaleHelp.add(Box.createRigidArea(new Dimension(20, 30)),BorderLayout.WEST);
			
			JEditorPane editorPane = new JEditorPane();
			editorPane.setEditable(false);
			editorPane.setBackground(Color.WHITE);
			URL testoURL = getClass().getResource("/res/manuale.html");
			
			try {
				editorPane.setPage(testoURL);
			} catch (IOException e) { System.err.println("Attempted to read a bad URL: " + testoURL); }
			JScrollPane editorScrollPane = new JScrollPane(editorPane);
			editorScrollPane.setBorder(BorderFactory.createEmptyBorder());
			pannelloPrincipaleHelp.add(editorScrollPane, BorderLayout.CENTER);
		}
	}	
	
	/* ---------------------------------------------------------------------------------------------
	 * PROPERTYLISTENER
	 * ---------------------------------------------------------------------------------------------*/
	
	public void propertyChange(PropertyChangeEvent evento) {
		if (evento.getPropertyName()!="dividerLocation") return;

		//listener su ultimo split pane -> attiva forza assi
		if (graficoTabbed.getLastSplit()!=null && evento.getSource().equals(graficoTabbed.getLastSplit())) {
			graficoTabbed.setAbilitaForzaAssi(true);
			
			SwingUtilities.invokeLater (new Runnable() {
				public void run() {
					graficoTabbed.forzaRefreshAssiY(0,true);
				}				
			});			
		}		
	}	
	
	/* ---------------------------------------------------------------------------------------------
	 * COMPONENTLISTENER
	 * ---------------------------------------------------------------------------------------------*/
	
	public void componentHidden(ComponentEvent e) {}

	public void componentMoved(ComponentEvent e) {}

	public void componentResized(ComponentEvent e) {
		if(e.getSource().equals(frameMappa)){
			SwingUtilities.invokeLater (new Runnable() {
				public void run() {
					mappaGPS.aggiornaSfondoMaps();
				}				
			});
		}
	}

	public void componentShown(ComponentEvent e) {}
}
