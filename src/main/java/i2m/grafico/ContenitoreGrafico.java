package i2m.grafico;

import i2m.ColorEditor;
import i2m.ColorRenderer;
import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Dialog.StatisticheDialog;
import i2m.Language;
import i2m.MyTableModel;
import i2m.SincronizzatoreMappaGraficoVideo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.metal.MetalTabbedPaneUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Contenitore a schede del grafico delle curve, con la tabella delle
 * impostazioni delle curve e i pannelli delle opzioni.
 */
public class ContenitoreGrafico extends JTabbedPane implements  ActionListener, ChangeListener, TableModelListener {
	private static final long serialVersionUID = 1L;
    public final int GRAFICO_SINGOLO =1;
    public final int GRAFICO_DOPPIO =2;
    public final int GRAFICO_MULTIPLO =3;
    private final int TOP =1;
    private final int BOTTOM =0;

	private DefaultListModel elencoGrafici;

	private ImageIcon
    iconaSottile   = new ImageIcon(getClass().getResource("/pix/line_normal.gif")),
    iconaMedia     = new ImageIcon(getClass().getResource("/pix/line_medium.gif")),
    iconaGrossa    = new ImageIcon(getClass().getResource("/pix/line_heavy.gif")),
    iconaUp        = new ImageIcon(getClass().getResource("/pix/go-up.png")),
    iconaDn        = new ImageIcon(getClass().getResource("/pix/go-down.png")),
    iconaPuntini   = new ImageIcon(getClass().getResource("/pix/line_dotted.gif")),
    iconaTratteggio= new ImageIcon(getClass().getResource("/pix/line_hatched.gif")),
    iconaPuntoLinea= new ImageIcon(getClass().getResource("/pix/line_alternate.gif"));


	private JButton coloreSfondoB;
	private JTextField coloreGrafico;
	private JTextField minimoAsseX,massimoAsseX;
	private JTable table;
	private JCheckBox
                    bloccaX,
                    bloccaY,
                    stileColoriGrafico,
                    auto,
                    grigliaH,
                    grigliaV,
                    decima;

    // variabili di gestione sincronizzazioni
    private int numeroGrafici=1;
    private JSplitPane splitGrafici,splitBarra;
    private boolean letturaDatiAssi=false;
    private boolean modoSpazio=false;
    private boolean inseritiNuoviGrafici=false;
    private boolean autofit=true;
    private boolean sessioni=true;
    private boolean localModoSpazio;
    private boolean aggiornamentoTabella=true;
    private boolean forzaAssiAbilitato=false;
    private boolean graficoInVista;
    private boolean aggiornamentoCompletato=true;
    private boolean showTabsHeader=true;
    private boolean aggiornaIntertempi=true;
    private SincronizzatoreGrafico sincro;
    private SincronizzatoreMappaGraficoVideo multiSincro = null;
    private double posizioneCursore=0;

    // alcune variabili per ottimizzazione
    private final int NUM_CURVE = MeasuresUtil.getNumeroCurve();
    private Integer elencoNumeroCurve[] = new Integer[NUM_CURVE];
    private boolean elencoCanaliEvidenziati[] = new boolean[NUM_CURVE];
    private DanasDataStructure dati = DanasDataStructure.getInstance();

    private Curva curvaDefault=null;
    private InfoDialog infoD=null;
    private StatisticheDialog statD=null;
    private InfoNewDialog infoNewD=null;

    private JDialog frameAttesa;
    private static JDialog frame;

    private int localNumeroGrafici;
    private JPopupMenu     popup;
    private JMenuItem      menuPopup;
    private JMenuItem      menuPopupCanali;
    private JMenuItem 	   menuPopupMulti;
    private JMenuItem      menuPopupDerivate;
    private JMenuItem      menuPopupMath;
    private JMenuItem 	   menuPopTrasla;
    private JMenuItem      menuPopupTPMS,opzioniFftPop;
    private JMenuItem      menuPopupCan1,
    						menuPopupCan2,
    						menuPopupCan3,
    						menuPopupCan4;
    private JMenuItem 	popupMenu1,
            			popupMenu2,
            			popupMenu3,
            			popupMenu4,
            			popupMenu5,
            			popupMenu6,
            			popupMenu7,
            			popupMenu8,
            			popupMenu9,
            			popupMenu10;
	private JMenuItem opzionipopup;
	private JCheckBoxMenuItem menuItemCanali[] = new JCheckBoxMenuItem[NUM_CURVE];
	private JMenuItem autoscalingpopup;
	private JRadioButtonMenuItem zoomInRadio,	//categoria zoom
	zoomOutRadio,
	zoomWindowRadio,

	muoviRadio,		//categoria cursore del mouse
	cursoreRadio,
	traslaRadio,

	giriRadio,
	sessioniRadio;
	private JMenuItem 	fittapopup,fittaHpopup,fittaVpopup;
	private JMenuItem 	istoPop,fftPop,filtriPopup,zoomSelezionePop;
	private JCheckBoxMenuItem bloccaXpopup,bloccaYpopup, grigliaXpopup,grigliaYpopup;
	private JCheckBoxMenuItem coloriPopup,sbloccaPopup;

	private DefaultListModel listaSplit;
	private int altezzaTab=32;

	private Vector<JCheckBoxMenuItem> giriTralazione = new Vector <JCheckBoxMenuItem>();
	GraficoBarra barra;

	public ContenitoreGrafico() {
    	createAndShowGUIAttesa();

	  	Locale.setDefault(Locale.US);

	  	for(int i=0; i< NUM_CURVE; i++)
	    	elencoNumeroCurve[i] = 0;

	  	for(int i=0; i< NUM_CURVE; i++)
		  	elencoCanaliEvidenziati[i] = false;

        Border empty = BorderFactory.createEmptyBorder();
        setBorder(empty);

    	JPanel datiGrafico = new JPanel(new BorderLayout());
    	JPanel tablePanel = new JPanel(new BorderLayout());
    	JPanel sottoTabellaPanel = new JPanel();

        sincro = new SincronizzatoreGrafico();

        DanasDataStructure.getInstance().addChangeListener(this);
        int posizioneCanale[] = new int[MeasuresUtil.getNumeroCurve()];

        // crea la tabella con i tracciati disponibili

        table = new JTable(new MyTableModel());

        class MyTableCellRenderer extends DefaultTableCellRenderer {
			private static final long serialVersionUID = 1L;

			public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus,
                    int row, int column) {

    			// invoca il metodo della superclasse
    			// per ottenere una cella colorata
    			// corrispondentemente ai valori del componente value

    			super.getTableCellRendererComponent(table, value,
    					isSelected, hasFocus, row, column);
    			      setHorizontalAlignment( SwingConstants.CENTER );
    			  return this;
    		}
    	}

	    MyTableCellRenderer renderer = new MyTableCellRenderer();
	    table.setDefaultRenderer(Object.class, renderer);

  	    table.getTableHeader().setReorderingAllowed(false);

  	    table.getModel().addTableModelListener(this);
  	    table.setPreferredSize(new Dimension(220, 1056));
        table.setFillsViewportHeight(true);
        table.setDefaultRenderer(Color.class,new ColorRenderer(true));
        table.setDefaultEditor(Color.class,new ColorEditor());


        table.getColumnModel().getColumn(0).setPreferredWidth(20);
        table.getColumnModel().getColumn(1).setPreferredWidth(20);
        table.getColumnModel().getColumn(2).setPreferredWidth(20);
        table.getColumnModel().getColumn(3).setPreferredWidth(20);

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setDragEnabled(true);
        table.setDropMode(DropMode.INSERT_ROWS);

        DanasDataStructure.getInstance().setNomiMulti();
        // assegna le label ai tracciati multiplex
        aggiornaNomiCanali();

	    // aggiunge i comboBox alle colonne relative
    	TableColumn colonna;
    	colonna = table.getColumnModel().getColumn(7);
	    JComboBox comboBox = new JComboBox();
      	comboBox.addItem(iconaSottile);
    	comboBox.addItem(iconaMedia);
    	comboBox.addItem(iconaGrossa);
    	colonna.setCellEditor(new DefaultCellEditor(comboBox));

    	colonna = table.getColumnModel().getColumn(8);
	    comboBox = new JComboBox();
      	comboBox.addItem(iconaMedia);
    	comboBox.addItem(iconaPuntini);
    	comboBox.addItem(iconaTratteggio);
    	comboBox.addItem(iconaPuntoLinea);
    	colonna.setCellEditor(new DefaultCellEditor(comboBox));

    	colonna = table.getColumnModel().getColumn(0);
	    comboBox = new JComboBox();
      	comboBox.addItem(iconaUp);
    	comboBox.addItem(iconaDn);
    	colonna.setCellEditor(new DefaultCellEditor(comboBox));

    	colonna = table.getColumnModel().getColumn(13);
	    comboBox = new JComboBox();
      	comboBox.addItem("No Ref.");
    	comboBox.addItem("Max");
    	comboBox.addItem("Min");
    	comboBox.addItem("Avg.");
    	comboBox.addItem(Language.string("Valore"));
    	colonna.setCellEditor(new DefaultCellEditor(comboBox));

        stileColoriGrafico= new JCheckBox(Language.string("Colori divisi per giro  "));
        stileColoriGrafico.addActionListener(this);

        coloreSfondoB = new JButton(Language.string("Colore sfondo"));
        coloreSfondoB.addActionListener(this);
        minimoAsseX = new JTextField("0",10);
        minimoAsseX.setHorizontalAlignment(JTextField.TRAILING);
        minimoAsseX.setMaximumSize(new Dimension(100,20));
        JLabel minimoAsseXLabel = new JLabel(Language.string("  min. tempo/spazio : "));
        minimoAsseXLabel.setLabelFor(minimoAsseX);

        massimoAsseX = new JTextField("1",10);
        massimoAsseX.setHorizontalAlignment(JTextField.TRAILING);
        massimoAsseX.setMaximumSize(new Dimension(100,20));
        massimoAsseX.setEditable(true);
        JLabel massimoAsseXLabel = new JLabel(Language.string("  max. tempo/spazio : "));
        massimoAsseXLabel.setLabelFor(massimoAsseX);

        coloreGrafico = new JTextField(10);
        coloreGrafico.setMaximumSize(new Dimension(60,40));
        coloreGrafico.setBackground(Color.BLACK);
        coloreGrafico.setEditable(false);
        JLabel coloreLabel = new JLabel("      ");
        coloreLabel.setLabelFor(coloreGrafico);

        bloccaX= new JCheckBox(Language.string("Blocca asse x  "));
        bloccaX.addActionListener(this);
        bloccaY= new JCheckBox(Language.string("Blocca asse y  "));
        JLabel spazio = new JLabel("   ");
        JLabel spazio2 = new JLabel("   ");
        bloccaY.addActionListener(this);

        grigliaH= new JCheckBox(Language.string("Griglia Orizz.  "));
        grigliaH.addActionListener(this);
        grigliaH.setSelected(true);
        grigliaV= new JCheckBox(Language.string("Griglia Vert.  "));
        grigliaV.addActionListener(this);
        grigliaV.setSelected(true);

        decima= new JCheckBox(Language.string("Sottocampiona grafico"));
        decima.addActionListener(this);
        decima.setSelected(true);

        auto= new JCheckBox(Language.string("Autoscaling"));
        auto.setSelected(true);
        auto.addActionListener(this);

        // pannello con la spiegazione delle opzioni
        JEditorPane editorPane = new JEditorPane();
        editorPane.setEditable(false);
        editorPane.setBackground(null);
        URL testoURL;
        // selezione traduzione
        if(DanasPreferences.getPrefLanguage().equals("it")){
        	testoURL= getClass().getResource("/res/SpiegazioneOpzioniGrafico.html");
        }
        else{
        	testoURL= getClass().getResource("/res/SpiegazioneOpzioniGrafico_en.html");
        }

        try {
        	editorPane.setPage(testoURL);
        } catch (IOException e) {
            System.err.println("Attempted to read a bad URL: " + testoURL);
        }


        JPanel sottoTabellaPanel3 = new JPanel();
        sottoTabellaPanel3.setLayout(new BoxLayout(sottoTabellaPanel3,BoxLayout.X_AXIS));

        sottoTabellaPanel.setLayout(new BoxLayout(sottoTabellaPanel,BoxLayout.X_AXIS));

        sottoTabellaPanel.add(spazio);
    	sottoTabellaPanel.add(stileColoriGrafico);
    	sottoTabellaPanel.add(coloreSfondoB);
    	sottoTabellaPanel.add(coloreLabel);
    	sottoTabellaPanel.add(coloreGrafico);
    	sottoTabellaPanel.add(minimoAsseXLabel);
    	sottoTabellaPanel.add(minimoAsseX);
    	sottoTabellaPanel.add(massimoAsseXLabel);
    	sottoTabellaPanel.add(massimoAsseX);

    	sottoTabellaPanel3.add(spazio2);
    	sottoTabellaPanel3.add(bloccaX);
    	sottoTabellaPanel3.add(bloccaY);
    	sottoTabellaPanel3.add(auto);
    	sottoTabellaPanel3.add(grigliaH);
    	sottoTabellaPanel3.add(grigliaV);

    	JPanel sottoTabellaPanelCoppia = new JPanel(new BorderLayout());
    	sottoTabellaPanelCoppia.add(sottoTabellaPanel,BorderLayout.NORTH);
    	sottoTabellaPanelCoppia.add(new JLabel(" "),BorderLayout.CENTER);
    	sottoTabellaPanelCoppia.add(sottoTabellaPanel3,BorderLayout.SOUTH);

    	JPanel sottoTabellaPanel2 = new JPanel(new BorderLayout());
    	sottoTabellaPanel2.add(sottoTabellaPanelCoppia,BorderLayout.NORTH);
    	editorPane.setPreferredSize(new Dimension(10,80));
    	sottoTabellaPanel2.add(editorPane,BorderLayout.CENTER);

        tablePanel.add(table.getTableHeader(), BorderLayout.NORTH);
        tablePanel.add(table, BorderLayout.CENTER);
        tablePanel.add(new JLabel("  "), BorderLayout.SOUTH);
        datiGrafico.add(tablePanel, BorderLayout.NORTH);
        datiGrafico.add(sottoTabellaPanel2, BorderLayout.CENTER);

        datiGrafico.setPreferredSize(new Dimension(800, 1250));

        JScrollPane scrollPane = new JScrollPane(datiGrafico);
        // costruisce la lista dei grafici di DanasAnalizer come dati in un grafico indipendente
        elencoGrafici = new DefaultListModel();
        elencoGrafici.clear();

            for(int i=0;i<NUM_CURVE+2;i++) {
                Grafico2D graficoTemp = new Grafico2D();
                elencoGrafici.addElement(graficoTemp);
                graficoTemp.setSincronizzatoreMappaGraficoVideo(multiSincro);
            }

            Grafico2D g = (Grafico2D)elencoGrafici.getElementAt(0);
        	g.aggiungiSincronizzatore(sincro);
            // aggiunge il grafico in primo piano
            addTab(Language.string("Mostra grafico curve"), getGrafico());
            addTab(Language.string("Opzioni grafico Curve"), scrollPane);
            this.setSelectedIndex(0);

            addChangeListener(this);
            sincro.addChangeListener(this);
            sincro.setAggiornaAsse(true);


        creaMenuPopup();

        // elimina la gestione dei tasti freccia nel tabbedpane
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("RIGHT"),"none");;
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("RIGHT"),"none");
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("RIGHT"),"none");;

        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("LEFT"),"none");;
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("LEFT"),"none");
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("LEFT"),"none");;

        infoD = new InfoDialog(DanasDataStructure.getInstance().getMainFrame());
	}


	private void createAndShowGUIAttesa(){
    	frameAttesa = new JDialog(DanasDataStructure.getInstance().getMainFrame(), "Data analysis");
    	frameAttesa.setResizable(false);
    	frameAttesa.setLocationRelativeTo(null);
    	frameAttesa.setResizable(false);
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2,1));

        panel.add(new JLabel(Language.string("Caricamento in corso..")));
        panel.add(new JLabel(Language.string("L'operazione potrebbe richiedere 1 minuto")));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
        frameAttesa.setContentPane(panel);
        frameAttesa.pack();
    	frameAttesa.setAlwaysOnTop(true);
	}

	/**
	 * permette di decidere se mostrare o meno i tabs di selezione dei tastsi
	 * @param mostra
	 */
    public void mostraTabHeader(boolean mostra){
    	if(mostra)
    		altezzaTab=32;
    	else
    		altezzaTab=10;
    	showTabsHeader=mostra;
    	setUI(new MetalTabbedPaneUI() {

    		protected int calculateTabAreaHeight(int tabPlacement,
    						int horizRunCount, int maxTabHeight) {
    			if(showTabsHeader)
    				return super.calculateTabAreaHeight(tabPlacement, horizRunCount,
    			        maxTabHeight);
    			else
    				return -2;
    		}
    	});
    }
}
