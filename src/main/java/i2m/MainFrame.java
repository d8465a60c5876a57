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
}
