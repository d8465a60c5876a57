/*
 * Shows telemetry curves in a two-tab Swing pane: tab 0 holds one graph, a top/bottom pair, or one
 * graph per plotted channel, and tab 1 holds a per-channel settings table with option checkboxes.
 * Table edits, popup actions, data-structure changes and synchronizer events arrive in
 * tableChanged, actionPerformed and stateChanged. Those handlers rebuild or restyle curves, refit
 * axes, and refresh the info and statistics dialogs. The table holds the per-channel state
 * (plotted, axis shown, color, style, axis limits, reference), and elencoGrafici keeps NUM_CURVE+2
 * reusable graphs. Cursor positions pass between the graph synchronizer and the map/video
 * synchronizer, converted between time and distance through the default speed curve.
 */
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
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import javax.swing.SwingUtilities;
import no.geosoft.cc.graphics.GScene;
import java.util.StringTokenizer;
import i2m.MainFrame;
import java.awt.Point;
import no.geosoft.cc.graphics.GObject;
import i2m.DataStructure.danasDataStructure.ArrayDouble;
import i2m.Dialog.TableRowStat;
import i2m.DataStructure.danasTable.TableWindow;
import java.awt.event.ActionEvent;
import javax.swing.JColorChooser;
import i2m.Dialog.TableRowChannels;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;

/**
 * Contenitore a schede del grafico delle curve, con la tabella delle
 * impostazioni delle curve e i pannelli delle opzioni.
 */
public class ContenitoreGrafico extends JTabbedPane implements  ActionListener, ChangeListener, TableModelListener {
	private static final long serialVersionUID = 1L;
    /**
     * Values that numeroGrafici takes: 1 is a single graph, 2 is a top/bottom pair, and anything
     * above 2 (3 in the checks below) gives one graph per plotted channel row.
     */
    public final int GRAFICO_SINGOLO =1;
    public final int GRAFICO_DOPPIO =2;
    public final int GRAFICO_MULTIPLO =3;
    private final int TOP =1;
    private final int BOTTOM =0;

	/**
	 * Holds the NUM_CURVE+2 Grafico2D instances created once in the constructor. Index 0 is the
	 * single graph or the bottom of the pair, index 1 is the top of the pair, and index n+2 is the
	 * dedicated graph of channel row n in multi-graph mode. getGraficoCampo applies this mapping,
	 * and every layout only moves these same instances between containers.
	 */
	private DefaultListModel elencoGrafici;

	/**
	 * These icons are also the cell values of table columns 0, 7 and 8. The code decodes
	 * direction, thickness and style by comparing cells with equals against these fields, and
	 * ImageIcon does not override equals, so cells must hold these exact instances.
	 */
	private ImageIcon
    iconaSottile   = new ImageIcon(getClass().getResource("/pix/line_normal.gif")),
    iconaMedia     = new ImageIcon(getClass().getResource("/pix/line_medium.gif")),
    iconaGrossa    = new ImageIcon(getClass().getResource("/pix/line_heavy.gif")),
    iconaUp        = new ImageIcon(getClass().getResource("/pix/go-up.png")),
    iconaDn        = new ImageIcon(getClass().getResource("/pix/go-down.png")),
    iconaPuntini   = new ImageIcon(getClass().getResource("/pix/line_dotted.gif")),
    iconaTratteggio= new ImageIcon(getClass().getResource("/pix/line_hatched.gif")),
    iconaPuntoLinea= new ImageIcon(getClass().getResource("/pix/line_alternate.gif"));


	/**
	 * Opens a JColorChooser from actionPerformed; the chosen color goes to every graph and to
	 * coloreGrafico.
	 */
	private JButton coloreSfondoB;
	/**
	 * Read-only swatch whose background is the current plot background: setModo loads it,
	 * salvaModo stores its RGB, and getColoreSfondo returns it.
	 */
	private JTextField coloreGrafico;
	/**
	 * Text views of the X axis bounds. fittaOrizzontale and sincro type-0 events write them, and
	 * returning to tab 0 parses them back into sincro: as plain numbers in space mode, or through
	 * parseHumanTime in time mode.
	 */
	private JTextField minimoAsseX,massimoAsseX;
	/**
	 * One row per channel (NUM_CURVE rows). Columns as read here: 0 up/down icon, 1 axis shown, 2
	 * channel plotted, 3 channel listed in the info dialogs, 4 a string, 5 name, 6 color, 7
	 * thickness icon, 8 style icon, 9-10 axis min/max, 11-12 lower/upper percentages, 13 reference
	 * mode, 14 reference value.
	 */
	private JTable table;
	/**
	 * bloccaX and bloccaY are kept mutually exclusive: checking one disables the other. auto
	 * mirrors the autofit field. decima is only loaded by setModo and saved by salvaModo.
	 */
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
    /**
     * splitGrafici is the tab-0 component whenever more than one graph is used: one vertical split
     * in two-graph mode, or the outermost of the nested splits built by getDivisioneMulti.
     */
    private JSplitPane splitGrafici,splitBarra;
    /**
     * Set while aggiornaValoriMinMax and limitaAssi write table cells. tableChanged then skips
     * re-applying the Y axis from columns 9-12, which at that point were derived from the axis
     * itself.
     */
    private boolean letturaDatiAssi=false;
    /**
     * True when the X axis is distance and false when it is time. It decides how cursor positions
     * are converted, which curve maxima fittaOrizzontale uses, and how axis bounds are formatted.
     */
    private boolean modoSpazio=false;
    /**
     * Set after aggiornamentoDaTabella has rebuilt the multi-graph splits. When tab 0 is shown
     * again it makes stateChanged send the width and a deferred axis update to sincro instead of a
     * plain axis update.
     */
    private boolean inseritiNuoviGrafici=false;
    /**
     * Mirror of the Autoscaling checkbox. When it is true and bloccaY is unchecked, rows that
     * receive curves are refitted vertically.
     */
    private boolean autofit=true;
    /**
     * True shows whole sessions and false shows selected laps. It picks the curve source, the ID
     * format of info rows, how the cursor maps to data time, and which change events stateChanged
     * handles.
     */
    private boolean sessioni=true;
    /**
     * Working copies of ricalcolaTutto's arguments. modoSpazio itself is taken from
     * localModoSpazio only after the curves are placed, just before fittaOrizzontale.
     */
    private boolean localModoSpazio;
    /**
     * When false, tableChanged ignores every event. setModo clears it while it loads a whole mode
     * into the table cell by cell.
     */
    private boolean aggiornamentoTabella=true;
    /**
     * One-shot gate for forzaRefreshAssiY. setAbilitaForzaAssi(true) opens it, and the method
     * closes it again before resizing, so nested calls return at once.
     */
    private boolean forzaAssiAbilitato=false;
    /**
     * Captured by tableChanged for a column-2 edit: whether tab 0 was showing.
     * aggiornamentoDaTabella uses it to choose a full rebuild and a final refresh.
     */
    private boolean graficoInVista;
    private boolean aggiornamentoCompletato=true;
    /**
     * Read by the tab UI installed in mostraTabHeader each time it computes the tab area height.
     */
    private boolean showTabsHeader=true;
    /**
     * Cleared by setModo so that its ricalcolaTutto call skips rebuilding split lines.
     * ricalcolaTutto sets it back to true at its end, so only that one call is affected.
     */
    private boolean aggiornaIntertempi=true;
    /**
     * Graph-side synchronizer shared by every graph in use. It carries X-axis min/max, both cursor
     * positions, translation offsets and an event type that stateChanged switches on.
     */
    private SincronizzatoreGrafico sincro;
    /**
     * Map/video synchronizer, null until aggiungiSincronizzazione. The code keeps its cursor in
     * time: positions in space mode are converted through curvaDefault before being sent, and
     * converted back when received.
     */
    private SincronizzatoreMappaGraficoVideo multiSincro = null;
    /**
     * Last map/video cursor value that this class sent or accepted. stateChanged compares it with
     * multiSincro to ignore the echo of a cursor move that started on the graph.
     */
    private double posizioneCursore=0;

    // alcune variabili per ottimizzazione
    private final int NUM_CURVE = MeasuresUtil.getNumeroCurve();
    /**
     * Number of curves placed per channel row, 0 for unplotted rows. aggiungiCurva and
     * aggiornaCurve use it to fit a row only when it goes from empty to filled, and to fit X only
     * when every row was empty.
     */
    private Integer elencoNumeroCurve[] = new Integer[NUM_CURVE];
    /**
     * Highlight flag per channel row. getValoreSpessore draws a highlighted row 2 thicker, and
     * unplotting a row clears its flag.
     */
    private boolean elencoCanaliEvidenziati[] = new boolean[NUM_CURVE];
    private DanasDataStructure dati = DanasDataStructure.getInstance();

    /**
     * GPS speed curve of the default session or lap. Its X (distance) and T (time) arrays are the
     * lookup table for convertiSpazioInTempo and convertiTempoInSpazio, which return 0 while it is
     * null.
     */
    private Curva curvaDefault=null;
    /**
     * Dialogs fed by aggiornaCanaliInfo/aggiornaInfo, aggiornaStat/aggiornaCanaliStat and
     * aggiornaCanaliInfoNew/aggiornaInfoNew; each of those methods returns at once while its
     * dialog is null.
     */
    private InfoDialog infoD=null;
    private StatisticheDialog statD=null;
    private InfoNewDialog infoNewD=null;

    /**
     * Always-on-top wait dialog, built before anything else in the constructor and shown around
     * the slow rebuilds queued by tableChanged and aggiornaCanaliMatematici.
     */
    private JDialog frameAttesa;
    private static JDialog frame;

    private int localNumeroGrafici;
    /**
     * Context menu built once by creaMenuPopup. mostraPopup re-syncs its item states and rebuilds
     * the lap-translation submenu every time it is shown.
     */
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
	/**
	 * One check item per channel row, indexed like the table. Selecting one writes its state into
	 * columns 2 and 3 of the same row.
	 */
	private JCheckBoxMenuItem menuItemCanali[] = new JCheckBoxMenuItem[NUM_CURVE];
	private JMenuItem autoscalingpopup;
	/**
	 * The six mode radios share one ButtonGroup; mostraPopup re-checks the radio that matches
	 * getMode before the menu opens.
	 */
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

	/**
	 * Split panes made by getDivisioneMulti, outermost first. The last element is the innermost
	 * split, whose top holds the first plotted row. Height calculations treat its size as the
	 * number of dividers.
	 */
	private DefaultListModel listaSplit;
	/**
	 * Pixels reserved for the tab strip in height calculations: 32 with tab headers, 10 without;
	 * mostraTabHeader switches between them.
	 */
	private int altezzaTab=32;

	/**
	 * Check items of the lap-translation submenu. mostraPopup rebuilds them on each display, and
	 * actionPerformed scans them to find the clicked lap.
	 */
	private Vector<JCheckBoxMenuItem> giriTralazione = new Vector <JCheckBoxMenuItem>();
	GraficoBarra barra;

	/**
	 * Builds the settings table and option controls, the NUM_CURVE+2 graphs and the popup, then
	 * registers this instance as listener of the data structure, the table model, the tabs and
	 * sincro.
	 */
	public ContenitoreGrafico() {
    	// Creates the wait dialog without showing it; later code only toggles its visibility.
    	createAndShowGUIAttesa();

	  	// Sets the default locale to US so that String.format("%.2f") writes a dot decimal
	  	// separator, which Double.valueOf can parse back when the axis text fields are read in
	  	// stateChanged.
	  	Locale.setDefault(Locale.US);

	  	// Every row starts with no curves and no highlight, so the first curves added trigger the
	  	// automatic fits.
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

        // From here on, data-structure changes reach stateChanged with the data structure as the
        // event source.
        DanasDataStructure.getInstance().addChangeListener(this);
        int posizioneCanale[] = new int[MeasuresUtil.getNumeroCurve()];

        // crea la tabella con i tracciati disponibili

        table = new JTable(new MyTableModel());

        // Centres the text of every Object-typed cell; Color cells get ColorRenderer and
        // ColorEditor below instead.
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

  	    // Columns stay in model order, so the view indices used with getColumnModel in this
  	    // constructor address the same columns that the model reads use.
  	    table.getTableHeader().setReorderingAllowed(false);

  	    // Cell edits reach tableChanged; abilitaListenerTabella can detach and reattach this same
  	    // listener.
  	    table.getModel().addTableModelListener(this);
  	    table.setPreferredSize(new Dimension(220, 1056));
        table.setFillsViewportHeight(true);
        table.setDefaultRenderer(Color.class,new ColorRenderer(true));
        table.setDefaultEditor(Color.class,new ColorEditor());


        table.getColumnModel().getColumn(0).setPreferredWidth(20);
        table.getColumnModel().getColumn(1).setPreferredWidth(20);
        table.getColumnModel().getColumn(2).setPreferredWidth(20);
        table.getColumnModel().getColumn(3).setPreferredWidth(20);

        // Single selection combined with INSERT_ROWS dropping lets rows be dragged; the model's
        // handling of a drop is not part of this class.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setDragEnabled(true);
        table.setDropMode(DropMode.INSERT_ROWS);

        // Multiplexed channel names are set in the data structure first so that aggiornaNomiCanali
        // writes the right labels into column 5.
        DanasDataStructure.getInstance().setNomiMulti();
        // assegna le label ai tracciati multiplex
        aggiornaNomiCanali();

	    // aggiunge i comboBox alle colonne relative
    	TableColumn colonna;
    	// Column 7 editor with the three thickness icons, which getValoreSpessore maps to 1, 2 and
    	// 4.
    	colonna = table.getColumnModel().getColumn(7);
	    JComboBox comboBox = new JComboBox();
      	comboBox.addItem(iconaSottile);
    	comboBox.addItem(iconaMedia);
    	comboBox.addItem(iconaGrossa);
    	colonna.setCellEditor(new DefaultCellEditor(comboBox));

    	// Column 8 editor: the medium-thickness icon stands for a solid line, followed by dotted,
    	// hatched and alternating; getValoreStile maps them to 1, 3, 2 and 4.
    	colonna = table.getColumnModel().getColumn(8);
	    comboBox = new JComboBox();
      	comboBox.addItem(iconaMedia);
    	comboBox.addItem(iconaPuntini);
    	comboBox.addItem(iconaTratteggio);
    	comboBox.addItem(iconaPuntoLinea);
    	colonna.setCellEditor(new DefaultCellEditor(comboBox));

    	// Column 0 editor for up or down. In two-graph mode it decides whether the row lives on
    	// the top graph (index 1) or on the bottom graph (index 0).
    	colonna = table.getColumnModel().getColumn(0);
	    comboBox = new JComboBox();
      	comboBox.addItem(iconaUp);
    	comboBox.addItem(iconaDn);
    	colonna.setCellEditor(new DefaultCellEditor(comboBox));

    	// Column 13 reference choices. getModoRef turns these exact strings into codes 0-4, so the
    	// labels, including the translated Valore, must match on both sides.
    	colonna = table.getColumnModel().getColumn(13);
	    comboBox = new JComboBox();
      	comboBox.addItem("No Ref.");
    	comboBox.addItem("Max");
    	comboBox.addItem("Min");
    	comboBox.addItem("Avg.");
    	comboBox.addItem(Language.string("Valore"));
    	colonna.setCellEditor(new DefaultCellEditor(comboBox));

        // When checked, curves keep their session or lap colors instead of the row color from
        // column 6, and dialog rows use white or the session or lap color.
        stileColoriGrafico= new JCheckBox(Language.string("Colori divisi per giro  "));
        stileColoriGrafico.addActionListener(this);

        coloreSfondoB = new JButton(Language.string("Colore sfondo"));
        coloreSfondoB.addActionListener(this);
        // Initial placeholders; fittaOrizzontale overwrites both fields once curves exist.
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
        // Both grids start on; setModo later loads the saved state for the selected mode.
        grigliaH.setSelected(true);
        grigliaV= new JCheckBox(Language.string("Griglia Vert.  "));
        grigliaV.addActionListener(this);
        grigliaV.setSelected(true);

        decima= new JCheckBox(Language.string("Sottocampiona grafico"));
        decima.addActionListener(this);
        decima.setSelected(true);

        // Autoscaling starts on, matching the initial autofit value.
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

        // A failed load is only logged, and the pane stays empty.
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

    	// Stacks the two option rows with a spacer label, then puts the help pane below them.
    	JPanel sottoTabellaPanelCoppia = new JPanel(new BorderLayout());
    	sottoTabellaPanelCoppia.add(sottoTabellaPanel,BorderLayout.NORTH);
    	sottoTabellaPanelCoppia.add(new JLabel(" "),BorderLayout.CENTER);
    	sottoTabellaPanelCoppia.add(sottoTabellaPanel3,BorderLayout.SOUTH);

    	JPanel sottoTabellaPanel2 = new JPanel(new BorderLayout());
    	sottoTabellaPanel2.add(sottoTabellaPanelCoppia,BorderLayout.NORTH);
    	editorPane.setPreferredSize(new Dimension(10,80));
    	sottoTabellaPanel2.add(editorPane,BorderLayout.CENTER);

        // The table header is added by hand because the table sits in a plain panel rather than
        // directly in a scroll pane's viewport.
        tablePanel.add(table.getTableHeader(), BorderLayout.NORTH);
        tablePanel.add(table, BorderLayout.CENTER);
        tablePanel.add(new JLabel("  "), BorderLayout.SOUTH);
        datiGrafico.add(tablePanel, BorderLayout.NORTH);
        datiGrafico.add(sottoTabellaPanel2, BorderLayout.CENTER);

        datiGrafico.setPreferredSize(new Dimension(800, 1250));

        // The whole options page, table included, scrolls as one unit inside tab 1.
        JScrollPane scrollPane = new JScrollPane(datiGrafico);
        // costruisce la lista dei grafici di DanasAnalizer come dati in un grafico indipendente
        elencoGrafici = new DefaultListModel();
        elencoGrafici.clear();

            // Creates all graphs once; later layouts only re-parent them. multiSincro is still
            // null here, so each graph starts without the map/video link until
            // aggiungiSincronizzazione supplies it.
            for(int i=0;i<NUM_CURVE+2;i++) {
                Grafico2D graficoTemp = new Grafico2D();
                elencoGrafici.addElement(graficoTemp);
                graficoTemp.setSincronizzatoreMappaGraficoVideo(multiSincro);
            }

            // Only graph 0, which is the single-graph view shown first, is attached to sincro now;
            // every layout method re-attaches the graphs it places.
            Grafico2D g = (Grafico2D)elencoGrafici.getElementAt(0);
        	g.aggiungiSincronizzatore(sincro);
            // aggiunge il grafico in primo piano
            addTab(Language.string("Mostra grafico curve"), getGrafico());
            addTab(Language.string("Opzioni grafico Curve"), scrollPane);
            this.setSelectedIndex(0);

            addChangeListener(this);
            sincro.addChangeListener(this);
            // Asks sincro for an axis update so the first layout gets its X range.
            sincro.setAggiornaAsse(true);


        // The popup must exist before setModo or mostraPopup run, because both use its items.
        creaMenuPopup();

        // elimina la gestione dei tasti freccia nel tabbedpane
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("RIGHT"),"none");;
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("RIGHT"),"none");
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("RIGHT"),"none");;

        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("LEFT"),"none");;
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("LEFT"),"none");
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("LEFT"),"none");;

        // The info dialog is owned by the main frame and created hidden; mostraDialogInfo shows
        // it.
        infoD = new InfoDialog(DanasDataStructure.getInstance().getMainFrame());
	}


	/**
	 * Builds the wait dialog with two message lines, packs it and keeps it above other windows;
	 * visibility is left to callers.
	 */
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
    	// Updates altezzaTab so height calculations reserve 32 or 10 pixels, then installs a Metal
    	// tab UI whose tab area uses its normal height while showTabsHeader is true and -2
    	// otherwise, which hides the strip.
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

    /**
     * Builds the popup once. The per-channel items are grouped into submenus by row index: 0-15,
     * 32-35 and 46-50 sit at the top level, 16-31 under derivatives, 36-45 under multi, 51-60
     * under math, 62-65 under TPMS, and 66-193 in four CAN-bus blocks.
     */
    private void creaMenuPopup() {
        // menu popup del grafico
        this.popup = new javax.swing.JPopupMenu();
        
        this.coloriPopup = new javax.swing.JCheckBoxMenuItem(Language.string("Colori divisi per giro"));
        this.coloriPopup.addActionListener(this);
        this.popup.add(coloriPopup);
        this.popup.addSeparator();

        // One check item per row, labelled with the channel name known at build time; mostraPopup
        // renames them before every display.
        for (int i = 0; i < this.NUM_CURVE; i++) {
            this.menuItemCanali[i] = new javax.swing.JCheckBoxMenuItem(this.getNomeAsse(i));
            this.menuItemCanali[i].addActionListener(this);
        }
        
       
        // These JMenu submenus are stored in JMenuItem fields, which works because JMenu extends
        // JMenuItem.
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
        
        // The index ranges below must match the channel layout of MeasuresUtil, because item i
        // toggles table row i.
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
        // Autoscaling check item; actionPerformed copies its state into auto and autofit.
        this.autoscalingpopup = new javax.swing.JCheckBoxMenuItem(Language.string("Autoscaling"));
        this.autoscalingpopup.addActionListener(this);
        this.popup.add(this.autoscalingpopup);
        this.popup.addSeparator();
        // Grid items mirror grigliaH and grigliaV, and mostraPopup re-syncs them each time the
        // menu is shown.
        this.grigliaXpopup = new javax.swing.JCheckBoxMenuItem(Language.string("Griglia orizzontale"));
        this.grigliaXpopup.addActionListener(this);
        this.popup.add(grigliaXpopup);
        this.grigliaYpopup = new javax.swing.JCheckBoxMenuItem(Language.string("Griglia verticale"));
        this.grigliaYpopup.addActionListener(this);
        this.popup.add(grigliaYpopup);

        this.popup.addSeparator();
        
        // Zooms the X axis to the interval between the two cursors; it is enabled only while the
        // main frame reports an active selection.
        this.zoomSelezionePop=new javax.swing.JMenuItem(Language.string("Zoom selezione tra cursori"));
        this.zoomSelezionePop.addActionListener(this);
        this.popup.add(zoomSelezionePop);
        
        this.popup.addSeparator();
        
        //Zoom e Cursore
        javax.swing.ButtonGroup group1 = new javax.swing.ButtonGroup();
        // Choosing a radio asks the main frame to select the matching graph tool and, for all
        // except traslaRadio, a map tool.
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
        // Its checked state mirrors the main frame's getCurveBloccate flag, and toggling it calls
        // setBloccaCurve.
        this.sbloccaPopup.addActionListener(this);
        this.popup.add(sbloccaPopup);
        
        this.popup.addSeparator();
        
        //Giri o sessioni.
        javax.swing.ButtonGroup group2 = new javax.swing.ButtonGroup();
        // Switches the main frame between lap display and session display; the main frame then
        // drives setModoVisualizzazione.
        this.giriRadio = new javax.swing.JRadioButtonMenuItem(Language.string("Giri"));
        this.sessioniRadio = new javax.swing.JRadioButtonMenuItem(Language.string("Sessioni"));
        group2.add(this.giriRadio);
        group2.add(this.sessioniRadio);
        this.giriRadio.addActionListener(this);
        this.sessioniRadio.addActionListener(this);
        this.popup.add(this.giriRadio);
        this.popup.add(this.sessioniRadio);
        
        this.popup.addSeparator();
        
        // Fit-all and vertical-fit actions route to fitta and fittaVerticale(true).
        this.fittapopup = new javax.swing.JMenuItem(Language.string("Fitta tutto"));
        this.fittapopup.addActionListener(this);
        this.popup.add(this.fittapopup);
        this.fittaVpopup = new javax.swing.JMenuItem(Language.string("Fitta verticale"));
        this.fittaVpopup.addActionListener(this);
        this.popup.add(this.fittaVpopup);
        
        // Zeroing submenu for analog 1-8 and the two external inputs. Items 1-10 call
        // azzeraCanale(0..9), and aggiornaNomiCanali renames them after the default session's
        // sensor names.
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
        
        // Opens the channel list dialog of the main frame.
        this.opzionipopup = new javax.swing.JMenuItem(Language.string("Lista canali"));
        this.opzionipopup.addActionListener(this);
        this.popup.addSeparator();
        
        this.filtriPopup = new javax.swing.JMenuItem(Language.string("Configura filtri"));
        this.filtriPopup.addActionListener(this);
        // Histogram and FFT of the cursor selection. mostraPopup enables them only while a
        // selection is active and never in FFT mode.
        this.istoPop = new javax.swing.JMenuItem(Language.string("Calcola istogrammi della selezione"));
        this.istoPop.addActionListener(this);
        this.popup.add(this.istoPop);
        this.fftPop = new javax.swing.JMenuItem(Language.string("Calcola FFT della selezione"));
        this.fftPop.addActionListener(this);
        this.popup.add(this.fftPop);
        
        this.popup.addSeparator();
        
        // FFT options, enabled only while the main frame is in FFT mode.
        this.opzioniFftPop = new javax.swing.JMenuItem(Language.string("Opzioni FFT"));
        this.opzioniFftPop.addActionListener(this);
        
        this.popup.add(opzionipopup);
        this.popup.addSeparator();
        this.popup.add(opzioniFftPop);
    }

    /**
     * Syncs every item with the current state and then shows the menu at (x, y) on invoker. The
     * order matters: items are first enabled, then gated by selection, mode and curve lock, and
     * the FFT-mode block at the end disables several of them again.
     */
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
        // Radios reflect getMode(), which reads graph 1: 3 checks zoom in, 4 zoom out, 5 move, 2
        // zoom window and 7 cursor.
        this.zoomInRadio.setSelected(this.getMode() == 3);
        this.zoomOutRadio.setSelected(this.getMode() == 4);
        this.muoviRadio.setSelected(this.getMode() == 5);
        this.zoomWindowRadio.setSelected(this.getMode() == 2);
        this.cursoreRadio.setSelected(this.getMode() == 7);
        this.bloccaXpopup.setSelected(this.bloccaX.isSelected());
        this.bloccaYpopup.setSelected(this.bloccaY.isSelected());
        this.autoscalingpopup.setSelected(this.auto.isSelected());

        // The zeroing submenu is usable only in mode 7, the mode whose radio is cursoreRadio.
        this.menuPopup.setEnabled(this.getMode() == 7);
        this.coloriPopup.setSelected(this.stileColoriGrafico.isSelected());
        this.sbloccaPopup.setSelected(DanasDataStructure.getInstance().getMainFrame().getCurveBloccate());
        this.giriRadio.setSelected(!sessioni);
        this.sessioniRadio.setSelected(sessioni);
        
        // Lap translation is offered only while the main frame reports getBloccaCurve as true.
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
        
        // Names and checked states are refreshed from column 5 sources and column 2 here, so the
        // menu follows renames and table edits made since it was built.
        for (int i = 0; i < this.NUM_CURVE; i++) {
            menuItemCanali[i].setText(getNomeAsse(i));
            menuItemCanali[i].setSelected((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(i, 2));
        }
        
        // FFT mode wins over the states set above and turns off translation, zeroing, selection
        // zoom, histogram, FFT of selection and point-to-point translation.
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
        // With gear simulation active, rows 26 and 27 lose their column-3 (info) flag whenever
        // their column-2 (plotted) flag is off; nothing changes otherwise.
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
        // Turns per-lap coloring on when lap view shows more than one lap and the comparison
        // preference is set, then redraws all curves. This method never turns the coloring off.
        if (!sessioni
                && DanasDataStructure.getInstance().getNumberSelectedLaps() > 1
                && !stileColoriGrafico.isSelected()
                && DanasPreferences.getPrefConfronto()) {
            stileColoriGrafico.setSelected(true);
            aggiornaCurve();
        }
    }

    public void setModoSpazioFft() {
        // Only flags space mode and refreshes the bar extremes. Unlike setModoSpazio it does not
        // touch the graphs, the cursors or the info rows.
        this.modoSpazio = true;
        DanasDataStructure.getInstance().getMainFrame().aggiornaEstremiBarra();
    }

    /** Passa tutti i grafici in modalita' spazio o tempo.
     */
    public void setModoSpazio(boolean spazio) {
        // FFT mode forces space. An unchanged mode returns early so the cursor reset and
        // horizontal refit below do not run for nothing.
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
        // Cursor 1 returns to 0, while cursor 2 keeps its position converted into the new domain
        // through curvaDefault.
        this.posizioneCursore = 0.0;
        this.multiSincro.setAggiornaPosizioneCursore(true);

        // Example: with speed samples t=[0,2,5] and x=[0,10,20], a second cursor at time 3.5
        // becomes distance 15, and distance 15 converts back to time 3.5.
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
    } //Riferimento alla curva principale (Velocita').



    /**
     * Imposta il modalita' del grafico.
     * @param modo int, il grafico.
     */
    public void setModo(int modo, boolean spazio, int numeroGrafici)
    {

        // Loads saved display mode modo: option boxes, background and every table row from
        // DanasPreferences, followed by a full rebuild. aggiornamentoTabella stays false during
        // the cell writes so tableChanged does not react to each one, and it is set back only
        // after ricalcolaTutto.
        try
        {

            if (DanasDataStructure.getInstance().getMainFrame().getFftMode()) spazio = true;

            // Highlights are cleared because a mode change restyles every row.
            for (int i = 0; i<NUM_CURVE; i++) {
                elencoCanaliEvidenziati[i] = false;
            }

            int [] posizioneCanale = new int [MeasuresUtil.getNumeroCurve()];


            int i = 0;
            // Both locks are enabled first; then whichever is checked disables the other, which
            // keeps them mutually exclusive.
            bloccaY.setEnabled(true);
            bloccaX.setEnabled(true);
            bloccaX.setSelected(DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.ASSE_X, modo));
            bloccaY.setSelected(DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.ASSE_Y, modo));
            if (bloccaX.isSelected()) bloccaY.setEnabled(false);
            if (bloccaY.isSelected()) bloccaX.setEnabled(false);

            auto.setSelected(DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.AUTOSCALING, modo));

            // The channels dialog, when open, mirrors the autoscale state.
            if (DanasDataStructure.getInstance().getMainFrame().getChannelsDialog() != null)
                DanasDataStructure.getInstance().getMainFrame().getChannelsDialog().setAutoscale(auto.isSelected());

            grigliaH.setSelected(DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.GRIGLIA_H, modo));
            grigliaV.setSelected(DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.GRIGLIA_V, modo));
            stileColoriGrafico.setSelected(DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.DIVISI, modo));

            // Same automatic comparison coloring as controllaConfronto, without a redraw, because
            // ricalcolaTutto follows.
            if (!sessioni && DanasDataStructure.getInstance().getNumberSelectedLaps() > 1 &&
                !stileColoriGrafico.isSelected() && DanasPreferences.getPrefConfronto()
                ) {
                stileColoriGrafico.setSelected(true);
            }

            coloreGrafico.setBackground(new Color(DanasPreferences.getOpzioneSfondo(modo))); //setto il nuovo colore del grafico
            autofit = auto.isSelected();

            decima.setSelected(DanasPreferences.getOpzioneCampionatura(modo));
           
            // Lock states go to all NUM_CURVE+2 graphs, including graphs not on screen, so a later
            // layout switch keeps them.
            if (bloccaX.isSelected()) for (i = 0; i<NUM_CURVE+2; i++) ( (Grafico2D)elencoGrafici.elementAt(i)).setBloccaX(true);
            else for (i = 0; i<NUM_CURVE+2; i++) ( (Grafico2D)elencoGrafici.elementAt(i)).setBloccaX(false);

            if (bloccaY.isSelected()) for (i = 0; i<NUM_CURVE+2; i++) ( (Grafico2D)elencoGrafici.elementAt(i)).setBloccaY(true);
            else for (i = 0; i<NUM_CURVE+2; i++) ( (Grafico2D)elencoGrafici.elementAt(i)).setBloccaY(false);

            // Exceptions from setting a graph background are ignored and the mode load continues.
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
                // Preference code 0 means up; any other code means down.
                if (DanasPreferences.getOpzioniComboGrafico(0, i, modo) == 0) ( (MyTableModel)table.getModel()).setValueAt(iconaUp, i, 0);
                else ( (MyTableModel)table.getModel()).setValueAt(iconaDn, i, 0);

                ( (MyTableModel)table.getModel()).setValueAt(DanasPreferences.getOpzioniGrafico(2, i, modo), i, 2);
                ( (MyTableModel)table.getModel()).setValueAt(DanasPreferences.getOpzioniGrafico(1, i, modo), i, 1);

                ( (MyTableModel)table.getModel()).setValueAt(DanasPreferences.getOpzioniGrafico(3, i, modo), i, 3);

                // The row color is applied only when the thickness code is not -1. The switches
                // below leave a cell unchanged for codes they do not list, such as thickness 3 or
                // style 0.
                if (DanasPreferences.getOpzioniComboGrafico(7, i, modo)!=-1)  ( (MyTableModel)table.getModel()).setValueAt(new Color(DanasPreferences.getOpzioniComboGrafico(6, i, modo)), i, 6);

                // Thickness codes are 1 thin, 2 medium, 4 heavy, the same values
                // getValoreSpessoreSalvataggio produces.
                switch (DanasPreferences.getOpzioniComboGrafico(7, i, modo))
                {
                    case 1: ( (MyTableModel)table.getModel()).setValueAt(iconaSottile, i, 7);break;
                    case 2: ( (MyTableModel)table.getModel()).setValueAt(iconaMedia, i, 7);break;
                    case 4: ( (MyTableModel)table.getModel()).setValueAt(iconaGrossa, i, 7);break;
                }


                // Style codes are 1 solid (medium icon), 2 hatched, 3 dotted, 4 alternating, as
                // getValoreStile produces them.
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

                // Reference codes 0-4 map to the five strings of the column-13 editor and match
                // getModoRef.
                switch (DanasPreferences.getOpzioniComboGrafico(13, i, modo))
                {
                    case 0: ( (MyTableModel)table.getModel()).setValueAt("No Ref.", i, 13);break;
                    case 1: ( (MyTableModel)table.getModel()).setValueAt("Max", i, 13);break;
                    case 2: ( (MyTableModel)table.getModel()).setValueAt("Min", i, 13);break;
                    case 3: ( (MyTableModel)table.getModel()).setValueAt("Avg.", i, 13);break;
                    case 4: ( (MyTableModel)table.getModel()).setValueAt(Language.string("Valore"), i, 13);break;
                }
            }

            // Skips the split-line rebuild inside this ricalcolaTutto call only; ricalcolaTutto
            // sets the flag back to true itself.
            aggiornaIntertempi = false;
            ricalcolaTutto(spazio, numeroGrafici);  //ricalcola tutto
            
            // With X locked, ricalcolaTutto does not fit X, so sincro is asked for a deferred axis
            // update instead.
            if (bloccaX.isSelected()) sincro.setAggiornaFuturoAsse(true);

            posizioneCursore = 0;                  //inizializzazione della posizione del cursore a 0
            multiSincro.setAggiornaPosizioneCursore(true);
            aggiornamentoTabella = true;

            // The final refresh and the rebuild of the channels dialog are queued on the event
            // thread and run after the events already pending.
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
            // A failure while loading a mode is printed and not rethrown to the caller.
            System.out.println("Log: Catch del set modo grafico tabbed");
            e.printStackTrace();

        }

    }

    /**
     * Inverse of setModo: stores the option boxes, the background RGB and every table row under
     * mode modo, using the codes setModo decodes (0 up and 1 down, thickness 1/2/4, style 1-4,
     * reference 0-4).
     */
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

            // Any icon other than iconaUp is saved as down.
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

        // sessioni is updated before the guards, so the chosen view is remembered even when no
        // session or synchronizer exists yet.
        sessioni = modoSessione;
        //se non ci sono sessioni caricate, esco senza fare nulla.
        if (dati.getDefaultSession() == null) return;
        if (multiSincro == null) return;

        if (sessioni) { //vera sessione

            // Session view: curvaDefault becomes the session's GPS speed curve. The video offset
            // drops to 0 and the old offset is added to the cursor, so a lap cursor of 10 with
            // offset 120 becomes 130 on the session timeline.
            curvaDefault = dati.getCurva(DanasDataStructureConstants.ValueType.VEL_GPS, dati.getDefaultSession().getSessionID());

            double offset = multiSincro.getOffsetVideo();
            double posizioneAttuale = multiSincro.getPosizioneCursoreDecimale();
            aggiornaCanaliInfo();
            aggiornaCanaliInfoNew();
            multiSincro.setOffsetVideo(0);
            multiSincro.setPosizioneCursore(posizioneAttuale+offset);
            multiSincro.setAggiornaPosizioneCursore(true);

        }

        // Lap view needs a default lap; without one the method stops before the statistics and map
        // refresh.
        if (dati.getDefaultLap() == null) return; //se non ho ancora definito il campo defaultLap, ritorno
        if (!sessioni) { //vera lap

            if (DanasDataStructure.getInstance().getNumberSelectedLaps() > 1 &&
                !stileColoriGrafico.isSelected() && DanasPreferences.getPrefConfronto()) stileColoriGrafico.setSelected(true);

            // Lap view: curvaDefault becomes the default lap's GPS speed curve, read before the
            // new offset is set.
            curvaDefault = dati.getCurvaLap(DanasDataStructureConstants.ValueType.VEL_GPS, dati.getDefaultLap().getSession().getSessionID(), dati.getDefaultLap().getLapID());
            double posizioneAttuale = multiSincro.getPosizioneCursoreDecimale();
            aggiornaCanaliInfo();
            aggiornaCanaliInfoNew();
            // The offset is the lap start measured from the session's telemetry start. Subtracting
            // it moves a session cursor of 130 with a lap starting at 120 to 10 on the lap
            // timeline.
            multiSincro.setOffsetVideo(dati.getDefaultLap().getStart() - dati.getDefaultLap().getSession().getStartTelemetryTime());
            double offset = multiSincro.getOffsetVideo();
            multiSincro.setPosizioneCursore(posizioneAttuale-offset);
            multiSincro.setAggiornaPosizioneCursore(true);

        }

        // Statistics, bar extremes and the map trace all depend on the session/lap choice, so they
        // refresh here.
        aggiornaStat();
        DanasDataStructure.getInstance().getMainFrame().aggiornaEstremiBarra();
        DanasDataStructure.getInstance().getMainFrame().getMappa().aggiornaSerpentello();
    }

    /**
     * Setta il modo del grafico.
     */
    public void setMode(int mode) {
        // Every graph gets the same interaction mode; getMode reads it back from graph 1.
        multiSincro.setAggiornaPosizioneCursore(true);
        for (int i=0; i<NUM_CURVE+2; i++) ((Grafico2D)elencoGrafici.elementAt(i)).setMode(mode);
    }

    /**
     * Ritorna il codice del modo visualizzato.
     */
    public int getMode() {
        // Graph 1 is used for the read because setMode gives every graph the same value.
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

    /**
     * Maps a distance to a time by linear interpolation on curvaDefault's X and T arrays: it finds
     * the first sample whose distance exceeds spazio and interpolates between it and the previous
     * sample. It returns 0 without a curve or samples, and the last time when spazio reaches or
     * passes the last sample. Example: x=[0,10,20], t=[0,2,5], spazio 15 gives s1=5, s2=5, so
     * 0.5*(5-2)+2 = 3.5.
     */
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

    /**
     * Mirror of convertiSpazioInTempo that searches T and interpolates X: with the same arrays,
     * tempo 3.5 gives 15. A time below the first sample makes s2 negative, so the result
     * extrapolates along the first segment.
     */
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
        // Fits Y without its own repaint and then X with repaint; the axis update and refreshAll
        // repaint every graph in use once at the end.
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
        // Horizontal fit only, followed by an axis update to sincro and a repaint.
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

        // Fits Y for every plotted row on each graph in use (1, 2, or all NUM_CURVE+2): min and
        // max across the row's curves, padded by 5%, then stretched so that on a single graph the
        // data fill the band between the lower (column 11) and upper (column 12) percentages.
        int i=0, j = 0;

        double min=0,max=1;

        // numTot counts the graphs that numeroGrafici puts on screen: 1, 2, or the whole list in
        // multi mode.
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

                        // Both bounds start from the first curve. A scene without curves keeps the
                        // bounds of the previously processed row, or 0 and 1 at the start.
                        if (j == 0) max = ( (Curva)s.getChild(j)).getMax();
                        if (j == 0) min = ( (Curva)s.getChild(j)).getMin();

                        if ( ( (Curva)s.getChild(j)).getMax()>max) max = ( (Curva)s.getChild(j)).getMax();
                        if ( ( (Curva)s.getChild(j)).getMin()<min) min = ( (Curva)s.getChild(j)).getMin();
                    }

                    // Padding: data 0..100 give min -5, then max 100 + 105*0.05 = 105.25, because
                    // max is widened using the already-lowered min.
                    min = min - Math.abs(max - min) * .05; //il 5% sopra e sotto (li tolgo e li metto dopo, coerentemente con le percentuali
                    max = max + Math.abs(max - min) * .05;

                    // fix di sicurezza
                    if (max == min) {
                        // A flat curve, such as a constant 3, leaves max equal to min after
                        // padding; the range becomes 2..4 so the axis has a span.
                        max = max + 1;
                        min = min - 1;
                    }

                    // Percentages become fractions. With more than one graph they are ignored
                    // (sopra 1, sotto 0), and the axis equals the padded range.
                    double sopra = ( (Double)( (MyTableModel)table.getModel()).getValueAtBase(numeroScena, 12)).doubleValue() / 100; //se va oltre, valore realeY max
                    double sotto = ( (Double)( (MyTableModel)table.getModel()).getValueAtBase(numeroScena, 11)).doubleValue() / 100; //se sta sotto, valore realeY min

                    //correggo
                    if (numeroGrafici != 1) {
                        sopra = 1;sotto = 0;}

                    // The data band [min, max] is stretched so it spans sotto..sopra of the axis:
                    // min 0, max 100, 20% and 80% give -33.33..133.33, where 0 sits at 20% and 100
                    // at 80%.
                    double realMin = (min * sopra - max * sotto) / (sopra - sotto);
                    double realMax = (max - min + min * sopra - max * sotto) / (sopra - sotto);
                    g.setAsseY(realMin, realMax, numeroScena, false);
                    // Columns 9-10 are rewritten from the new axes after every fitted row.
                    aggiornaValoriMinMax();

                } //end if
            } //for numeroCanale

        if (refresh) g.refresh();

        } //end numerografici1

    }

  /*
   * Gestione asse Y
   */
  // Fitta la scena con canale verticale
  public void fittaScenaVerticale(int numeroCanale, boolean refresh)
  {
    // Same fit as fittaVerticale for a single row, on the graph that currently hosts it, with a
    // pixel height also passed to setAsseY.
    double min = 0;
    double max = 1;
    Grafico2D g = getGraficoCampo(numeroCanale);
    // fitta asse verticale
    GScene s = g.getScene(numeroCanale);
    for (int j = 0; j < s.getNChildren(); j++)
    {
      if (j == 0)
        max = ((Curva) s.getChild(j)).getMax();
      if (j == 0)
        min = ((Curva) s.getChild(j)).getMin();
      if (((Curva) s.getChild(j)).getMax() > max)
        max = ((Curva) s.getChild(j)).getMax();
      if (((Curva) s.getChild(j)).getMin() < min)
        min = ((Curva) s.getChild(j)).getMin();
    }

    // Calcola MinMax con margine 5 percento
    // Aggiunge un 5% a ciascuno dei due lati
    min = min - Math.abs(max - min) * 0.05;
    // With the line above: data 0..100 become -5..105.25. A flat result is then widened by 1 on
    // each side.
    max = max + Math.abs(max - min) * 0.05;
    if (max == min)
    {
      max = max + 1;
      min = min - 1;
    }

    // Height per graph: the pane height divided by the number of plotted rows in multi mode (left
    // whole when none is plotted) or by numeroGrafici otherwise. For example 600 px with 4 plotted
    // rows gives 150.
    int altezza = this.getHeight();
    // Conta i canali selezionati per il multigrafico
    int num = 0;
    for (int i = 0; i < NUM_CURVE; i++)
    {
      if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(i, 2))
        num++;
    }
    // Aggiustatore
    if (numeroGrafici == 3)
    {
      // Non è zero
      if (num != 0)
        altezza /= num;
    }
    else
    {
      altezza /= numeroGrafici;
    }

    // Calcola riferimenti con percentuali
    double sopra = ((Double) ((MyTableModel) table.getModel()).getValueAtBase(numeroCanale, 12)).doubleValue() / 100;
    double sotto = ((Double) ((MyTableModel) table.getModel()).getValueAtBase(numeroCanale, 11)).doubleValue() / 100;
    // Le percentuali valgono solo sul grafico singolo
    if (numeroGrafici != 1)
    {
      sopra = 1;
      sotto = 0;
    }
    // Calcolo effettivo dei valori
    double realMin = (min * sopra - max * sotto) / (sopra - sotto);
    double realMax = (max - min + min * sopra - max * sotto) / (sopra - sotto);
    // Setta asse Y
    g.setAsseY(realMin, realMax, numeroCanale, altezza, false);
    // Columns 9-10 are refreshed so the table shows the bounds just fitted.
    aggiornaValoriMinMax();
    if (refresh)
      g.refresh();
  }

  // Fitta orizzontale
  public void fittaOrizzontale(boolean refresh)
  {
    // Fits X to 0..max, where max is the largest space or time end value among the curves of the
    // first plotted row. Every graph in use gets the same range, and sincro stores it. Nothing
    // changes when no row is plotted.
    double max = 0;
    int numeroScena = 0;
    // Walks to the first row whose column 2 is set; reaching NUM_CURVE means nothing is plotted,
    // and the method returns.
    while (!(Boolean) ((MyTableModel) table.getModel()).getValueAtBase(numeroScena, 2) && numeroScena < NUM_CURVE)
    {
      numeroScena++;
      if (numeroScena == NUM_CURVE)
        return;
    }
    Grafico2D g = getGraficoCampo(numeroScena);
    // fitta asse orizzontale
    GScene s = g.getScene(numeroScena);
    // Keeps the largest getMaxSpazio or getMaxTempo value across the row's curves, chosen by
    // modoSpazio.
    for (int j = 0; j < s.getNChildren(); j++)
    {
      if (j == 0)
        max = ((Curva) s.getChild(j)).getMax();
      if (modoSpazio)
      {
        if (j == 0)
          max = ((Curva) s.getChild(j)).getMaxSpazio();
        if (((Curva) s.getChild(j)).getMaxSpazio() > max)
          max = ((Curva) s.getChild(j)).getMaxSpazio();
      }
      else
      {
        if (j == 0)
          max = ((Curva) s.getChild(j)).getMaxTempo();
        if (((Curva) s.getChild(j)).getMaxTempo() > max)
          max = ((Curva) s.getChild(j)).getMaxTempo();
      }
    }
    // Ricerca i grafici diversi dai principali
    // Il quale è solo il principale
    int numTot = 1;
    // Covers the graphs on screen: 1, 2, or all NUM_CURVE+2 in multi mode.
    if (numeroGrafici == 1)
      numTot = 1;
    if (numeroGrafici == 2)
      numTot = 2;
    if (numeroGrafici > 2)
      numTot = NUM_CURVE + 2;
    // fitta asse orizzontale per tutti i grafici con limite max
    for (int i = 0; i < numTot; i++)
    {
      ((Grafico2D) elencoGrafici.elementAt(i)).setAllAsseX(0, max, refresh);
    }

    // The X minimum is always 0 after a fit.
    sincro.setMin(0d);
    sincro.setMax(max);
    sincro.setAggiornaAsse(true);

    // Bounds are shown with two decimals in space mode and through stampaSpazioTempo in time mode;
    // stateChanged parses them back in the matching way.
    if (modoSpazio)
    {
      minimoAsseX.setText(String.format("%.2f", sincro.getMin()));
      massimoAsseX.setText(String.format("%.2f", sincro.getMax()));
    }
    else
    {
      minimoAsseX.setText(Grafico2D.stampaSpazioTempo(sincro.getMin(), 0));
      massimoAsseX.setText(Grafico2D.stampaSpazioTempo(sincro.getMax(), 0));
    }
  }

  public void setAbilitaForzaAssi(boolean abilita)
  {
    // Arms the one-shot gate read by forzaRefreshAssiY.
    forzaAssiAbilitato = abilita;
  }

  /**
   * Resizes the Y axis of every plotted row to the pixel height of the graph holding it, using
   * bounds from getRealMin and getRealMax. multi selects the multi-graph case, and the call
   * returns when multi does not match numeroGrafici. In multi mode heights come from the live
   * split panes, or from the getAtltezzeGrafici arithmetic when multi is set and altezza is
   * non-zero.
   */
  public void forzaRefreshAssiY(int altezza, boolean multi)
  {
    // Se non abilitato non fa nulla
    if (!forzaAssiAbilitato)
      return;

    boolean usaSplit = true;

    int numeroTotaleGrafici = 0;
    int campoAttuale = 0;
    int numeroGrafico = 0;
    int numTot = 1;
    int altezzaGrafici = altezza;
    int[] arrayAltezzeGrafici = new int[1];

    // Live split heights are used only when no explicit height is passed for the multi case.
    if (multi && altezza != 0)
      usaSplit = false;

    // Se è su uno solo ma chiede di andare al multigrafico allora non fa nulla
    if (multi && numeroGrafici < 3)
      return;
    // Se non è su multigrafico allora non può lavorare su multi
    if (!multi && numeroGrafici > 2)
      return;

    // Ricerca i grafici diversi dai principali
    // Il quale è solo il principale
    if (numeroGrafici == 1)
      numTot = 1;
    if (numeroGrafici == 2)
    {
      numTot = 2;
      // Aggiusta le altezza
      // su riduce
      splitGrafici.setDividerLocation((this.getHeight() - altezzaTab) / 2);// Altezza
      // tab
    }
    if (numeroGrafici > 2)
    {
      numTot = NUM_CURVE + 2;

      // Se la lista è vuota non fa nulla
      if (listaSplit.size() == 0)
        return;

      // Calcola numero grafici totali in modo da poter applicare dimensione
      // corretta
      for (int numeroScena = 0; numeroScena < NUM_CURVE; numeroScena++)
      {
        if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(numeroScena, 2))
          numeroTotaleGrafici++;
      }
      // No plotted rows means no panes to size.
      if (numeroTotaleGrafici == 0)
        return;

      // Crea un nuovo array delle altezze
      arrayAltezzeGrafici = new int[numeroTotaleGrafici];
      // Altezza per grafico
      int hTabbed = altezza - 2;
      // Same arithmetic as getAtltezzeGrafici: altezza 502 with three plotted rows and two splits
      // gives 173, 148 and 150.
      int hAltezza = hTabbed - altezzaTab - 20;
      int hSingolo = hAltezza / numeroTotaleGrafici;
      // Calcolo altezza residua
      int altezzaResidua = hAltezza;
      // Altezza per primo grafico
      int primaDimensione = (altezza - (altezzaTab - 3) - (altezzaResidua - hSingolo) - 1);
      for (int j = 0; j < listaSplit.size(); j++)
      {
        if (j == 0)
          arrayAltezzeGrafici[j] = primaDimensione;
        else
          arrayAltezzeGrafici[j] = hSingolo - 1;// Toglie 1 perche ha un bordo
        altezzaResidua = altezzaResidua - hSingolo;
      }
      // Aggiunge l'ultima con tutto il resto
      if (numeroTotaleGrafici > 1)
        arrayAltezzeGrafici[listaSplit.size()] = altezzaResidua;
    }

    // Disabilita prima del ciclo per evitare di rientrare
    forzaAssiAbilitato = false;

    // aggiorna asse Y per tutti i grafici
    for (int i = 0; i < numTot; i++)
    {
      Grafico2D g = (Grafico2D) elencoGrafici.elementAt(i);
      switch (numeroGrafici)
      {
        // 1
        case 1:
          // Single graph: the tab strip minus 3 is removed when there is room, so 500 becomes 471
          // with headers shown.
          if (altezzaGrafici > altezzaTab - 3)
            altezzaGrafici -= (altezzaTab - 3);
          break;
        // 2
        case 2:
          // Two graphs: altezza 502 gives top (500-32)/2 = 234 and bottom (502-29-1)-234 = 238. A
          // non-positive result falls back to 10.
          int altezzaTabbed = altezza - 2;
          int graficoSopra = (altezzaTabbed - altezzaTab) / 2;
          if (graficoSopra <= 0)
            graficoSopra = 10;
          int graficoSotto = (altezza - (altezzaTab - 3) - 1) - graficoSopra;
          if (graficoSotto <= 0)
            graficoSotto = 10;
          if (i == 0)
            altezzaGrafici = graficoSotto;
          if (i == 1)
            altezzaGrafici = graficoSopra;
          break;
        // Più di 2
        default:
          // Salta i due grafici principali
          if (i < 2)
            continue;
          // Definizione canale e numero grafico
          campoAttuale = i - 2;
          // Se non è un grafico selezionato non cambia gli assi
          if (!(Boolean) ((MyTableModel) table.getModel()).getValueAtBase(campoAttuale, 2))
            continue;

          // Se ok incrementa numero
          numeroGrafico++;

          // Altezza del grafico relativo riferito all'asse corretto
          if (usaSplit)
          {
            // Prima splitpane
            if (numeroGrafico == 1)
            {
              // Con un solo grafico si usa il componente inferiore
              if (numeroTotaleGrafici == 1)
                altezzaGrafici = ((JSplitPane) listaSplit.getElementAt(listaSplit.size() - 1)).getBottomComponent().getHeight();
              else
                altezzaGrafici = ((JSplitPane) listaSplit.getElementAt(listaSplit.size() - 1)).getTopComponent().getHeight();
            }
            else
            {
              // The first plotted row uses the top of the innermost split, or its bottom when it
              // is alone. Later rows count back through listaSplit: with two splits, the second
              // row is the bottom of the inner split and the third the bottom of the outer one, as
              // getDivisioneMulti nests them.
              altezzaGrafici = ((JSplitPane) listaSplit.getElementAt(listaSplit.size() - numeroGrafico + 1))
                      .getBottomComponent().getHeight();
            }
          }
          else
            altezzaGrafici = arrayAltezzeGrafici[numeroTotaleGrafici - numeroGrafico];
          break;
      }

      // Aggiorna l'asse Y di ogni canale selezionato
      for (int numeroScena = 0; numeroScena < NUM_CURVE; numeroScena++)
      {
        if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(numeroScena, 2))
        {
          // altezzaGrafici comes from the layout step above, so every plotted row on graph g gets
          // that same height.
          g.setAsseY(Double.valueOf(getRealMin(numeroScena)).doubleValue(), Double.valueOf(getRealMax(numeroScena)).doubleValue(),
                  numeroScena, altezzaGrafici, true);
        }
      }
    }
  }

  /**
   * Writes user min and max into columns 9-10, rebuilds that row's axis from them through
   * getRealMin and getRealMax, and repaints the graph holding the row.
   */
  public void cambiaValoriAsse(double min, double max, int indice)
  {
    ((MyTableModel) table.getModel()).setValueAt(min, indice, 9);
    ((MyTableModel) table.getModel()).setValueAt(max, indice, 10);
    getGraficoCampo(indice).setAsseY(Double.valueOf(getRealMin(indice)).doubleValue(), Double.valueOf(getRealMax(indice)).doubleValue(),
            indice, true);
    getGraficoCampo(indice).refresh();
  }

  /*
   * Funzioni ausiliarie Gestione Grafico
   */
  // Funzione che limita il numero massimo di canali per asse per volta
  // Teoricamente 4 massimo
  private void limitaAssi()
  {
    // Caps visible axes (column 1). Single mode keeps the first four visible rows and clears
    // column 1 on the rest. Two-graph mode counts up and down rows separately and clears column 1
    // once a half's count reaches 4 including that row, which leaves at most three per half. Multi
    // mode is left unchanged.
    int numeroAssiSopra = 0;
    int numeroAssiSotto = 0;
    int numeroAssi = 0;

    // Manda un aggiornamento di lettura degli assi
    // in modo che il controllo non venga chiamato
    letturaDatiAssi = true;

    for (int i = 0; i < NUM_CURVE; i++)
    {
      // Solo nei visibili
      if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(i, 1))
      {
        // Se è su singolo grafico
        if (numeroGrafici == 1)
        {
          // Conteggia canali attivi ovunque siano
          if (numeroAssi < 4)
            numeroAssi++;
          else
            ((MyTableModel) table.getModel()).setValueAt(false, i, 1);
        }

        // Se è su due grafici
        if (numeroGrafici == 2)
        {
          if (((MyTableModel) table.getModel()).getValueAtBase(i, 0).equals(iconaUp))
          {
            // Conteggia canali attivi sopra
            if (numeroAssiSopra < 4)
              numeroAssiSopra++;
          }

          if (((MyTableModel) table.getModel()).getValueAtBase(i, 0).equals(iconaDn))
          {
            // Conteggia canali attivi sotto
            if (numeroAssiSotto < 4)
              numeroAssiSotto++;
          }

          // Se i sopra o sotto sono stati raggiunti fallo sparire
          if ((((MyTableModel) table.getModel()).getValueAtBase(i, 0).equals(iconaDn) && numeroAssiSotto >= 4)
                  || (((MyTableModel) table.getModel()).getValueAtBase(i, 0).equals(iconaUp) && numeroAssiSopra >= 4))
          {
            ((MyTableModel) table.getModel()).setValueAt(false, i, 1);
          }
        }
      }
    }

    // Tolgo il blocco di aggiornamento degli assi
    letturaDatiAssi = false;
  }

  /**
   * Parses [-][[h:]m:]s[.fraction] into milliseconds. Fraction digits weigh 100, 10, 1 and then 0,
   * so only three count. Example "1:02.5": fraction 500, fields 1 and 2 give 2*1000 + 1*60000,
   * total 62500. A leading '-' negates the result; non-digit characters throw
   * NumberFormatException, and more than three colon fields exceed the three-element token array.
   */
  public static double parseHumanTime(String str)
  {
    boolean negative = false;
    str = str.trim();

    if (str.startsWith("-"))
    {
      negative = true;
      str = str.substring(1);
    }

    long time = 0;

    // Parse decimals
    int p = str.indexOf(".") + 1;
    // indexOf returns -1 when there is no dot, so p > 0 only when a fraction is present; the
    // fraction is then cut off before the colon fields are parsed.
    if (p > 0)
    {
      String ms_str = str.substring(p);
      // Parse string
      int m = 100;
      for (int i = 0; i < ms_str.length(); i++)
      {
        int c = Integer.parseInt("" + ms_str.charAt(i));
        time += m * c;
        m = m / 10;
      }
      // Strip string
      str = str.substring(0, p - 1);
    }

    // Parse hours/minutes/seconds
    int hc = 0;
    int[] tks = new int[3];
    StringTokenizer st = new StringTokenizer(str, ":");
    while (st.hasMoreTokens())
    {
      tks[hc++] = Integer.parseInt(st.nextToken());
    }

    // One field means seconds, two mean m:s and three mean h:m:s.
    if (hc == 1)
      time += tks[0] * 1000;
    else if (hc == 2)
    {
      time += tks[1] * 1000;
      time += tks[0] * 60 * 1000;
    }
    else if (hc == 3)
    {
      time += tks[2] * 1000;
      time += tks[1] * 60 * 1000;
      time += tks[0] * 60 * 60 * 1000;
    }

    double timeDouble = time;

    if (negative)
      return -timeDouble;
    else
      return timeDouble;
  }

  public SincronizzatoreGrafico getSincro()
  {
    return sincro;
  }

  // Aggiunge sincronizzazione con mappa e video
  public void aggiungiSincronizzazione(i2m.SincronizzatoreMappaGraficoVideo sincro)
  {
    // Stores the map/video synchronizer, passes it to every graph and listens to it; from then on
    // stateChanged mirrors its cursor into sincro.
    multiSincro = sincro;
    // Aggiorna le scene
    for (int i = 0; i < NUM_CURVE + 2; i++)
    {
      ((Grafico2D) elencoGrafici.elementAt(i)).setSincronizzatoreMappaGraficoVideo(multiSincro);
    }
    // Aggiunge una nuova sincronizzazione al multisincro a cui appartiene
    multiSincro.addChangeListener(this);
  }

  // Rimuove sincronizzazione
  public void rimuoviSincronizzatore(i2m.SincronizzatoreMappaGraficoVideo sincro)
  {
    // Stops listening to the synchronizer passed in and clears the link on this object and on
    // every graph, whichever synchronizer was stored before.
    sincro.removeChangeListener(this);
    multiSincro = null;
    // Aggiorna le scene
    for (int i = 0; i < NUM_CURVE + 2; i++)
    {
      // Null per disabilitare funzione
      ((Grafico2D) elencoGrafici.elementAt(i)).setSincronizzatoreMappaGraficoVideo(multiSincro);
    }
  }

  // Ritorna un intero con il rapporto indicato nella tabella
  private int getModoRef(int canale)
  {
    // Decodes column 13 into 0 none, 1 max, 2 min, 3 average, 4 value; an unknown string also
    // gives 0.
    Object data = ((MyTableModel) table.getModel()).getValueAtBase(canale, 13);
    if (data.equals("No Ref."))
      return 0;
    else if (data.equals("Max"))
      return 1;
    else if (data.equals("Min"))
      return 2;
    else if (data.equals("Avg."))
      return 3;
    else if (data.equals(Language.string("Valore")))
      return 4;

    return 0;
  }

  // Aggiorna nomi canali
  public void aggiornaNomiCanali()
  {
    // Writes the current channel names into column 5. When a default session exists, it also
    // retitles the ten zeroing items with that session's names for analog 1-8, ext 1 and ext 2.
    for (int i = 0; i < NUM_CURVE; i++)
    {
      ((MyTableModel) table.getModel()).setValueAt(getNomeAsse(i), i, 5);
    }
    // Assegna i nomi ai menu popup
    // Se la sessione è impostata
    if (i2m.DataStructure.danasDataStructure.DanasDataStructure.getInstance().getDefaultSession() != null)
    {
      // Usa il settings della sessione per cercare il nome dei sensori reale
      // E non quello di default
      popupMenu1.setText(i2m.Language.string("Azzera ")
              + i2m.DataStructure.danasDataStructure.DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                      .getNome(i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.ANALOG1));
      popupMenu2.setText(i2m.Language.string("Azzera ")
              + i2m.DataStructure.danasDataStructure.DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                      .getNome(i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.ANALOG2));
      popupMenu3.setText(i2m.Language.string("Azzera ")
              + i2m.DataStructure.danasDataStructure.DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                      .getNome(i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.ANALOG3));
      popupMenu4.setText(i2m.Language.string("Azzera ")
              + i2m.DataStructure.danasDataStructure.DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                      .getNome(i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.ANALOG4));
      popupMenu5.setText(i2m.Language.string("Azzera ")
              + i2m.DataStructure.danasDataStructure.DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                      .getNome(i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.ANALOG5));
      popupMenu6.setText(i2m.Language.string("Azzera ")
              + i2m.DataStructure.danasDataStructure.DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                      .getNome(i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.ANALOG6));
      popupMenu7.setText(i2m.Language.string("Azzera ")
              + i2m.DataStructure.danasDataStructure.DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                      .getNome(i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.ANALOG7));
      popupMenu8.setText(i2m.Language.string("Azzera ")
              + i2m.DataStructure.danasDataStructure.DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                      .getNome(i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.ANALOG8));
      popupMenu9.setText(i2m.Language.string("Azzera ") + i2m.DataStructure.danasDataStructure.DanasDataStructure.getInstance()
              .getDefaultSession().getSessionSettings().getNome(i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.EXT1));
      popupMenu10.setText(i2m.Language.string("Azzera ") + i2m.DataStructure.danasDataStructure.DanasDataStructure.getInstance()
              .getDefaultSession().getSessionSettings().getNome(i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.EXT2));
    }
  }

  // Ritorna il nome dell'asse con indice specificato
  public String getNomeAsse(int index, int sessioneID)
  {
    // Usa numero curva per vedere l'informazione
    return i2m.DataStructure.danasUtils.MeasuresUtil.getNomeCanale(index, sessioneID);
  }

  // Ritorna il nome dell'asse con indice specificato
  public String getNomeAsse(int index)
  {
    // Usa numero curva per vedere l'informazione
    return i2m.DataStructure.danasUtils.MeasuresUtil.getNomeCanale(index);
  }

  // Ritorna Spessore delle linee, aumentato di 2 se il canale è evidenziato
  // 1 = normale
  // 2 = media
  // 4 = grossa
  public int getValoreSpessore(int numeroCurva)
  {
    // Thickness from column 7: thin 1, medium 2, heavy 4, anything else 1, plus 2 when the row is
    // highlighted. Heavy and highlighted gives 6.
    Object data = ((MyTableModel) table.getModel()).getValueAtBase(numeroCurva, 7);
    boolean selezionato = elencoCanaliEvidenziati[numeroCurva];
    int aggiunta = 0;
    if (selezionato)
      aggiunta = 2;

    if (data.equals(iconaSottile))
      return 1 + aggiunta;
    else if (data.equals(iconaMedia))
      return 2 + aggiunta;
    else if (data.equals(iconaGrossa))
      return 4 + aggiunta;

    return 1 + aggiunta;
  }

  // Spessore senza evidenziazione, per il salvataggio
  public int getValoreSpessoreSalvataggio(int numeroCurva)
  {
    // Same mapping as getValoreSpessore without the highlight increment, so preferences store the
    // user's choice only.
    Object data = ((MyTableModel) table.getModel()).getValueAtBase(numeroCurva, 7);
    if (data.equals(iconaSottile))
      return 1;
    else if (data.equals(iconaMedia))
      return 2;
    else if (data.equals(iconaGrossa))
      return 4;

    return 1;
  }

  // Ritorna Stile della linea
  // 1 = solida
  // 2 = tratteggio
  // 3 = punteggiata
  // 4 = punto linea
  public int getValoreStile(int numeroCurva)
  {
    // Style code from column 8: the medium icon stands for solid (1), hatched is 2, dotted 3,
    // alternating 4; unknown cells give 1.
    Object data = ((MyTableModel) table.getModel()).getValueAtBase(numeroCurva, 8);
    if (data.equals(iconaMedia))
      return 1;
    else if (data.equals(iconaTratteggio))
      return 2;
    else if (data.equals(iconaPuntini))
      return 3;
    else if (data.equals(iconaPuntoLinea))
      return 4;

    return 1;
  }

  public Color getColoreCanale(i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType canale)
  {
    // Prendo il colore secondo indice canale selezionato dal menu
    switch (canale)
    {
      case ANALOG1:
        break;
      case ANALOG2:
        break;
      case ANALOG3:
        break;
      case ANALOG4:
        break;
      case ANALOG5:
        break;
      case ANALOG6:
        break;
      case ANALOG7:
        break;
      case ANALOG8:
        break;
      case EXT1:
        break;
      case EXT2:
        break;
    }

    // The color is column 6 of the table row at getPositionType(canale).
    return (Color) ((MyTableModel) table.getModel()).getValueAtBase(i2m.DataStructure.danasUtils.MeasuresUtil.getPositionType(canale), 6);
  }

	/**
	 * Alias of this, read where sincro gets the container width.
	 */
	ContenitoreGrafico contenitore=this;

	/**
	 * Writes the real Y bounds of every plotted row back into columns 9-10, rounded to two
	 * decimals, and passes them to the channels dialog. Outside multi mode the axis is mapped back
	 * through the percentages: an axis of -33.33..133.33 with 20% and 80% gives 0 and 100, undoing
	 * the stretch. letturaDatiAssi stays set meanwhile so tableChanged does not rebuild the axis
	 * from these writes.
	 */
	public void aggiornaValoriMinMax()
	{	letturaDatiAssi=true;
		for (int i=0;i<NUM_CURVE;i++)	//aggiorna la griglia coi dati
		{	if(((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i,2)).booleanValue())
			{	Grafico2D g=getGraficoCampo(i);
				double asse[]=g.getAsseY(i);
				double asseUtente[]=new double[2];
				double max,min;
				if (numeroGrafici!=3)
				{	asseUtente[0]=(asse[1]-asse[0])*((Double)((MyTableModel)table.getModel()).getValueAtBase(i,11)).doubleValue()/100+asse[0];
					asseUtente[1]=(asse[1]-asse[0])*((Double)((MyTableModel)table.getModel()).getValueAtBase(i,12)).doubleValue()/100+asse[0];
					min=(Double)Math.rint(asseUtente[0]*100)/100;
					max=(Double)Math.rint(asseUtente[1]*100)/100;
					((MyTableModel)table.getModel()).setValueAt(min,i,9);
					((MyTableModel)table.getModel()).setValueAt(max,i,10);
				}
				else
				{	min=(Double)Math.rint(asse[0]*100)/100;
					max=(Double)Math.rint(asse[1]*100)/100;
					((MyTableModel)table.getModel()).setValueAt(min,i,9);
					((MyTableModel)table.getModel()).setValueAt(max,i,10);
				}
				if(DanasDataStructure.getInstance().getMainFrame().getChannelsDialog()!=null)//se presente lo dice alla dialog
				{	DanasDataStructure.getInstance().getMainFrame().getChannelsDialog().setValoriAsse(i,min,max);}

			}
		}
		letturaDatiAssi=false;
	}

	/**
	 * Turns user min and max (columns 9-10) into axis bounds so that the data occupy the
	 * lower/upper percentage band. Equal percentages would divide by zero, so sopra is set 0.1
	 * above sotto; multi mode ignores percentages. Example: 0..100 with 20% and 80% gives 133.33.
	 */
	private double getRealMax(int riga)
	{	double max=((Double)((MyTableModel)table.getModel()).getValueAtBase(riga,10)).doubleValue();
		double min=((Double)((MyTableModel)table.getModel()).getValueAtBase(riga,9)).doubleValue();
		double sopra=((Double)((MyTableModel)table.getModel()).getValueAtBase(riga,12)).doubleValue()/100;
		double sotto=((Double)((MyTableModel)table.getModel()).getValueAtBase(riga,11)).doubleValue()/100;
		if(sopra==sotto){sopra=sotto+0.1;}
		if (numeroGrafici==3){sopra=1;sotto=0;}
		return (max-min+min*sopra-max*sotto)/(sopra-sotto);
	}

	/**
	 * Companion of getRealMax with the same inputs: 0..100 with 20% and 80% gives -33.33.
	 */
	private double getRealMin(int riga)
	{	double max=((Double)((MyTableModel)table.getModel()).getValueAtBase(riga,10)).doubleValue();
		double min=((Double)((MyTableModel)table.getModel()).getValueAtBase(riga,9)).doubleValue();
		double sopra=((Double)((MyTableModel)table.getModel()).getValueAtBase(riga,12)).doubleValue()/100;
		double sotto=((Double)((MyTableModel)table.getModel()).getValueAtBase(riga,11)).doubleValue()/100;
		if(sopra==sotto){sopra=sotto+0.1;}
		if (numeroGrafici==3){sopra=1;sotto=0;}
		return (min*sopra-max*sotto)/(sopra-sotto);
	}

	/**
	 * The left margin is 55 px per visible axis. A single graph gets 55 times its own axis count,
	 * e.g. 165 for 3 axes, with margins unlocked. The pair both get 55 times the larger count so
	 * their plot areas line up. Multi mode gives all per-channel graphs 55 if any of them has an
	 * axis, otherwise 0.
	 */
	private void setMargineLeft()
	{   int max=0;
	    if(numeroGrafici==1)
        {	Grafico2D g=(Grafico2D) elencoGrafici.getElementAt(0);
            int nBot=g.getNumeroAssi(); g.setBloccaMargini(false);
            g.setMargineLeft(55*nBot);
            g.ridisegnaSfondo();
        }
	    else
	    {	if(numeroGrafici==2)
            {	Grafico2D gTop=(Grafico2D) elencoGrafici.getElementAt(1);
                Grafico2D gBot=(Grafico2D) elencoGrafici.getElementAt(0);
                int n1=gTop.getNumeroAssi();
                int n2=gBot.getNumeroAssi();
                if(n1>n2){max=n1;}else{max=n2;}
    		    gBot.setBloccaMargini(true); gTop.setBloccaMargini(true);
    		    gTop.setMargineLeft(55*max); gBot.setMargineLeft(55*max);
    		    gTop.ridisegnaSfondo();
                gBot.ridisegnaSfondo();
            }
            else
            {	for (int i=2;i<NUM_CURVE+2;i++)
                { int n=((Grafico2D) elencoGrafici.getElementAt(i)).getNumeroAssi();
                  if (n>0){max=1;}
                }
                for (int i=2;i<NUM_CURVE+2;i++)
                {   Grafico2D g=(Grafico2D) elencoGrafici.getElementAt(i);
                    g.setMargineLeft(55*max);
                    g.setBloccaMargini(true);
                    g.ridisegnaSfondo();
                }
            }
	    }
	}//fine margine sinistro

	/* Chiamato per impostare il numero dei grafici desiderati */
	public void setNumeroGrafici(int nGrafici)
	{	//copia la struttura dati per riutilizzare i dati
		// Switches layout without reloading data: curves are lifted from every scene into per-row
		// lists and re-added to the graphs of the new layout, keeping their styling. An unchanged
		// count returns at once. Unlike ricalcolaTutto, this does not fit axes.
		if(numeroGrafici==nGrafici){return;}
		this.setSelectedIndex(0);
		numeroGrafici=nGrafici;
		// limitaAssi runs after numeroGrafici changes because its caps depend on the new count.
		limitaAssi();	//dopo impostazione modalità
		// Every graph is detached from sincro; only graphs placed in the new layout are attached
		// again.
		for (int i=0;i<NUM_CURVE+2;i++)
		{ ((Grafico2D) elencoGrafici.getElementAt(i)).rimuoviSincronizzatore();}//ne toglie temporaneamente  uno
		DefaultListModel campi[]=new DefaultListModel[NUM_CURVE];
		for (int i=0;i<NUM_CURVE;i++)	//crea nuove liste per il trasferimento
		{ DefaultListModel lista=new DefaultListModel();
		  campi[i]=lista;
		}
		// Each graph loses its axes and visibility. Scenes are emptied after their children are
		// collected, so curves of the same row from several graphs all end up in campi[row].
		for (int i=0;i<NUM_CURVE+2;i++)	{
											  Grafico2D g=(Grafico2D) elencoGrafici.elementAt(i);
											  g.rimuoviAllAssi(); g.setAllInvisible();
											  for (int numeroScena=0;numeroScena<NUM_CURVE;numeroScena++)
											  {	GScene s=g.getScene(numeroScena);
												int numeroCurve=s.getNChildren();
												for (int j=0;j<numeroCurve;j++)  {campi[numeroScena].addElement(s.getChild(j)); }
												s.removeAll();
											  }
										  }
	    if(numeroGrafici==2)
	    {	this.setComponentAt(0,null);
			// Starting divider at half the height left after the tab strip; a resize weight of 0.5
			// keeps the halves equal afterwards.
			int altezza=this.getHeight()-altezzaTab;
			splitGrafici=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			Border empty=BorderFactory.createEmptyBorder();
			splitGrafici.setBorder(empty);
			splitGrafici.setDividerLocation(altezza/2);
			splitGrafici.setResizeWeight(0.5);
			splitGrafici.setDividerSize(1);
			Grafico2D graficoTop=(Grafico2D) elencoGrafici.getElementAt(1);
			// The top graph gets margin arguments 1,1,5,5 and the bottom graph 1,25,5,5, so the
			// bottom reserves more room on its second side.
			graficoTop.setMargini(1,1,5,5);
			Grafico2D graficoBottom=( Grafico2D) elencoGrafici.getElementAt(0);
			graficoBottom.setMargini(1,25,5,5);
			splitGrafici.setTopComponent(graficoTop.getGrafico());
			splitGrafici.setBottomComponent(graficoBottom.getGrafico());
			this.setComponentAt(0,splitGrafici);

					for (int i=0;i<NUM_CURVE;i++)
					{
						// Up rows go to the top graph and all others to the bottom graph, matching
						// getGraficoCampo.
						if(((MyTableModel)table.getModel()).getValueAtBase(i,0).equals(iconaUp))
						{	if(((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i,2)).booleanValue())
							{ getGraficoCampo(i).setAsseY(getRealMin(i),getRealMax(i),i,true);
							  graficoTop.setScenaVisibile(i,true);
							}
							if(!((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i,1)).booleanValue())
                            {   graficoTop.mostraAsse(i,false);}
							for (int j=0;j<campi[i].size();j++)
							{
								GObject obj=(GObject) campi[i].getElementAt(j);
								graficoTop.getScene(i).add(obj);
							}

						}
						else
						{
							if(((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i,2)).booleanValue())
							{ getGraficoCampo(i).setAsseY(getRealMin(i),getRealMax(i),i,true);
							  graficoBottom.setScenaVisibile(i,true);
							}
							if(!((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i,1)).booleanValue()) {graficoBottom.mostraAsse(i,false);}
							for (int j=0;j<campi[i].size();j++)
							{
								GObject obj=(GObject) campi[i].getElementAt(j);
								graficoBottom.getScene(i).add(obj);
							}

						}//fine else
					}//fine for i
					// Margins are set after axes exist because setMargineLeft counts them.
					setMargineLeft();
					graficoTop.aggiungiSincronizzatore(sincro);
					graficoBottom.aggiungiSincronizzatore(sincro);
					graficoTop.refresh();
					graficoBottom.refresh();
					// sincro gets the container width minus 5, and deferred updates to axis and
					// both cursors.
					sincro.setLarghezza(this.getWidth()-5);
					sincro.setAggiornaFuturoAsse(true);
					sincro.setAggiornaCursore(true);
					sincro.setAggiornaCursore2(true);
	    }
	    if(numeroGrafici==1)
	    {	this.setComponentAt(0,null);
			Grafico2D graf=(Grafico2D) elencoGrafici.getElementAt(0);
			// A single graph uses margins 5,25,5,5 and hosts every row.
			graf.setMargini(5,25,5,5);
			 for(int i=0;i<NUM_CURVE;i++)
			{
				if(((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i,2)).booleanValue())
				{ graf.setAsseY(getRealMin(i),getRealMax(i),i,true); graf.setScenaVisibile(i,true); }
				if(!((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i,1)).booleanValue()) {graf.mostraAsse(i,false);}
				for (int j=0;j<campi[i].size();j++)
				{
				  GObject obj=(GObject) campi[i].getElementAt(j);
				  graf.getScene(i).add(obj);
				}
			}
			setMargineLeft();
			graf.aggiungiSincronizzatore(sincro);
			this.setComponentAt(0,graf.getGrafico());
			graf.refresh();
			sincro.setLarghezza(contenitore.getWidth()-5);
			sincro.setAggiornaFuturoAsse(true);
			sincro.setAggiornaCursore(true);
			sincro.setAggiornaCursore2(true);
	    }
	    if(numeroGrafici>2)
	    {	this.setComponentAt(0,null);
			// Multi layout: new nested splits go in tab 0, and each row's curves move to its
			// dedicated graph.
			splitGrafici=getDivisioneMulti();
			setComponentAt(0,getGrafico());
					for (int i=0;i<NUM_CURVE;i++)
					{
						if(((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i,2)).booleanValue())
						{ getGraficoCampo(i).setAsseY(getRealMin(i),getRealMax(i),i,true);
						  getGraficoCampo(i).setScenaVisibile(i,true);
						}
						if(!((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i,1)).booleanValue()) { getGraficoCampo(i).mostraAsse(i,false);}
						for (int j=0;j<campi[i].size();j++)
						{	GObject ob=(GObject) campi[i].getElementAt(j);
							getGraficoCampo(i).getScene(i).add(ob);
						}
					}

					setMargineLeft();
					// Only graphs of plotted rows are attached to sincro.
					for (int i=0;i<NUM_CURVE;i++)
					{ if(((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i,2)).booleanValue())
					  { getGraficoCampo(i).aggiungiSincronizzatore(sincro);
					  }
					}
					for (int i=0;i<NUM_CURVE;i++)
					{	getGraficoCampo(i).refresh();}
					sincro.setLarghezza(this.getWidth()-5);
					sincro.setAggiornaFuturoAsse(true);
					sincro.setAggiornaCursore(true);
					sincro.setAggiornaCursore2(true);
	    }
	}

	/**
	 * Builds nested vertical splits for the plotted rows, first row on top, and records them in
	 * listaSplit outermost first. Example: rows a, b, c with altezza 450 give an outer divider at
	 * 300 with c below, and an inner divider at 150 with b below and a on top. A single row sits
	 * below a divider at 0; with no rows, graph 0 fills the bottom.
	 */
	private JSplitPane getDivisioneMulti()
	{	listaSplit=new DefaultListModel();listaSplit.clear();
		DefaultListModel listaCampi=new DefaultListModel();listaCampi.clear();
		int linea=0;//crea elementi split
		for (linea=0;linea<NUM_CURVE;linea++)	//lista campi visibili in ordine di posizione
		{ if(((Boolean)((MyTableModel)table.getModel()).getValueAt(linea,2)).booleanValue())
		  {	listaCampi.addElement(linea);}
		}
		// The number of dividers is one less than the number of plotted rows.
		int numeroSplit=listaCampi.size()-1;	//numero di separatori
		int altezza=this.getHeight()-altezzaTab-20;
		JSplitPane splitPrincipale=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPrincipale.setBorder(BorderFactory.createEmptyBorder());
		splitPrincipale.setDividerSize(1);
		splitPrincipale.setBackground(Color.black);
		listaSplit.addElement(splitPrincipale);
		if(listaCampi.size()==0)
		{	splitPrincipale.setBottomComponent(((Grafico2D) elencoGrafici.getElementAt(0)).getGrafico());
			return splitPrincipale;
		}
		int spazioRimanente=altezza;
		// Each resize weight equals the share above its divider, so extra height is spread about
		// evenly between panes.
		splitPrincipale.setDividerLocation(altezza-altezza/(numeroSplit+1));
		splitPrincipale.setResizeWeight((double)(altezza-altezza/(numeroSplit+1))/spazioRimanente);
		spazioRimanente=altezza-altezza/(numeroSplit+1);
		Grafico2D g=(Grafico2D) elencoGrafici.getElementAt(((Integer)listaCampi.lastElement()).intValue()+2);
		g.setMargini(1,25,5,5); splitPrincipale.setBottomComponent(g.getGrafico());
		JSplitPane split=splitPrincipale;JSplitPane splitSuperiore;
			// Walks from the second-to-last row up to the second; each new split becomes the top
			// of the previous one and holds its row's graph at the bottom.
			for (int i=listaCampi.size()-2;i>0;i--)
			{	splitSuperiore=split;
			    split=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
				listaSplit.addElement(split);
			    Border empty=BorderFactory.createEmptyBorder(); split.setBorder(empty);
			    split.setDividerSize(1);
				split.setDividerLocation(spazioRimanente-altezza/(numeroSplit+1));
				split.setResizeWeight((double)(spazioRimanente-altezza/(numeroSplit+1))/spazioRimanente);
				spazioRimanente=spazioRimanente-altezza/(numeroSplit+1);
				g=(Grafico2D) elencoGrafici.getElementAt(((Integer)listaCampi.getElementAt(i)).intValue()+2);
				g.setMargini(1,1,5,5);
			    split.setBottomComponent(g.getGrafico()); splitSuperiore.setTopComponent(split);
			}
			((JSplitPane)listaSplit.get(listaSplit.size()-1)).addPropertyChangeListener(DanasDataStructure.getInstance().getMainFrame());
			// The first row's graph tops the innermost split. The innermost split, last in
			// listaSplit, also gets the main frame as property listener.
			if(listaCampi.size()>1)
			{	g=(Grafico2D) elencoGrafici.getElementAt(((Integer)listaCampi.getElementAt(0)).intValue()+2);
				g.setMargini(1,1,5,5);
				split.setTopComponent(g.getGrafico());
		    }
		return splitPrincipale;
	}


	public JSplitPane getLastSplit()
	{	if(listaSplit==null || listaSplit.size()==0) { return null;}
		return (JSplitPane) listaSplit.getElementAt(listaSplit.size()-1);
	}

	/**
	 * Tab-0 component: graph 0 directly in single mode, otherwise splitGrafici, which must have
	 * been built for the current layout.
	 */
	private Component getGrafico()
	{		if(numeroGrafici==1) {  return ((Grafico2D) elencoGrafici.getElementAt(0)).getGrafico(); }
			return  splitGrafici;
	}
	/* Ritorna il grafico su cui è visibile la curva */
	public Grafico2D getGraficoCampo(int campo)
	{
			// Graph hosting row campo: in two-graph mode the top graph (1) for up rows and the
			// bottom graph (0) otherwise; in multi mode index campo+2; in single mode graph 0.
			if(numeroGrafici==2)
			{
			  if(((MyTableModel)table.getModel()).getValueAtBase(campo,0).equals(iconaUp))
			  {	return (Grafico2D) elencoGrafici.elementAt(1);}
			  else {return (Grafico2D) elencoGrafici.elementAt(0);}
			}
			else if (numeroGrafici>1) {return (Grafico2D) elencoGrafici.elementAt(campo+2);}
			else return (Grafico2D) elencoGrafici.elementAt(0);
	}

	public void addCursore2(boolean visualizza)
	{	for(int i=0;i<NUM_CURVE+2;i++)
		{ Grafico2D g=(Grafico2D) elencoGrafici.elementAt(i);
		  g.addCursore2(visualizza);
		}
	}//fine cursore 2

	public double getValoreCurva(int indicePunto,int campo,String id)
	{
	 // campo is a ValueType ordinal, converted to its table row to find the graph and the curve
	 // with the given id; the result is 0 when the curve is absent.
	 Grafico2D graph=getGraficoCampo(MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[campo]));
	 Curva c=graph.getCurva(MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[campo]),id);
		if(c!=null)
		{	return c.getValore(indicePunto);
		}
		return 0;
	}//fine getValore

	/**
	 * Thickness is re-applied at once, so the +2 highlight appears on the row's graph immediately.
	 */
	public void setCanaleEvidenziato(int numeroCanaleOrdinale,boolean evidenziato)
	{elencoCanaliEvidenziati[numeroCanaleOrdinale]=evidenziato;
	getGraficoCampo(numeroCanaleOrdinale).setSpessore(numeroCanaleOrdinale,getValoreSpessore(
					 numeroCanaleOrdinale));
	}//fine setCanaleEvidenziato

	public boolean getCanaleEvidenziato(int numeroCanaleOrdinale)
	{	return elencoCanaliEvidenziati[numeroCanaleOrdinale];
	}//fine getCanaleEvidenziato

	/* Torna true se la linea e' selezionata per la visualizzazione */
	private boolean isLineaSelected(int campo)
	{	if((campo>=0)&&(campo<=NUM_CURVE))
		{	return ((Boolean)((MyTableModel)table.getModel()).getValueAt(campo,2)).booleanValue();
		}
		return false;
	}//fine mostra linea

	/* Torna true se la linea e' selezionata per la visualizzazione nella finestra di info */
	public boolean isLineaOnInfo(int index)
	{	if(index>=NUM_CURVE)
		{	return false;
		}
		// Indices at or past NUM_CURVE give false; otherwise column 3 answers.
		return((Boolean)((MyTableModel)table.getModel()).getValueAt(index,3)).booleanValue();
	}//fine isLineaOnInfo

	/* Torna se il canale e' selezionato per la visualizzazione nella finestra di info */
	public boolean isChannelOnInfo(int index)
	{	if(index>=NUM_CURVE)
		{	return false;
		}
		return((Boolean)((MyTableModel)table.getModel()).getValueAtBase(index,3)).booleanValue();
	}//fine isChannelOnInfo

	/* Ritorna la  posizione della finestra di info */
	public Point getPosizioneInfo()
	{	if(infoD==null)
		{	return null;
		}
		// Returns null when the dialog is missing or hidden, since getLocationOnScreen needs a
		// component that is showing.
		if(!infoD.isVisible())
		{	return null;
		}
		return infoD.getLocationOnScreen();
	}

	/* Imposta la posizione della finestra di info */
	public void setPosizioneInfo(int x,int y)
	{	infoD.setLocation(x,y);
	}//fine setPosizioneInfo

	public void setInfoDialog(InfoDialog inD)
	{	infoD=inD;
	}

	public void setInfoNewDialog(InfoNewDialog inD)
	{	infoNewD=inD;
	}

	public InfoNewDialog getInfoNewDialog(){return infoNewD;}

	public void setStatDialog(StatisticheDialog sD)
	{	statD=sD;
	}

	/* Mostra o nasconde la finestra con i valori dei canali della riga selezionata */
	public void mostraDialogInfo(MainFrame owner,boolean mostra)
	{ if (mostra) {infoD.setVisible(true);}
	  else {if (infoD==null) return; infoD.setVisible(false); }
	}

	public void aggiornaFinestre()	// Aggiorna le finestre di info e statistiche e ricrea la divisione dei grafici
	{
	 // Rebuilds info and statistics rows and a new multi-graph split tree; the new tree is stored
	 // in splitGrafici but not put in the tab here.
	 aggiornaCanaliInfo(); aggiornaCanaliInfoNew(); aggiornaCanaliStat(); aggiornaStat();
	 splitGrafici=getDivisioneMulti();
	}

	public boolean isInfoVisible()
	{	if(infoD==null){return false;}
		return infoD.isVisible();
	}

    /**
     * Fills the info dialog for both cursors. Rows with a channel index get the values at each
     * cursor, their difference, the mean, min and max of the samples between them, and a rate of
     * change. The -1 row shows both cursor positions; -2 rows show the other X quantity per
     * session or lap.
     */
    public void aggiornaInfo() {
        int indice = 0, indice2 = 0;

        Double valore = 0.0, valore2 = 0.0, derivata = 0.0;

        String idPrecedente = null;

        if (infoD == null)
            return;

        if (multiSincro == null)
            return;

        Vector<TableRowInfo> elencoRighe = infoD.getElencoRighe();

        // No rows means nothing to fill, and infoD.aggiorna is not called.
        if (elencoRighe.size() == 0)
            return;

        // Metto in tempo_1 il tempo relativo alla sessione, e metto in spazio_1 lo spazio
        // relativo alla
        // sessione
        double tempo_1 = 0.0;
        double tempo_2 = 0.0;

        double spazio_1 = 0.0;
        double spazio_2 = 0.0;

        // Correzione per il calcolo della derivata
        double correzioneDerivata = 1.0;

        // Session rows carry the session ID; the session is looked up by name as "Session"
        // followed by that ID.
        if (sessioni) {
            for (int i = 0; i < elencoRighe.size() - 2; i++) {
                DanasSession sess = DanasDataStructure.getInstance().getSession("Session" + elencoRighe.get(i).getID());

                int indiceCampo = elencoRighe.get(i).getNumeroCanale();

                // Rows with negative indices are skipped here and filled by the last loop.
                if (indiceCampo >= 0) {
                    if (elencoRighe.get(i).getID() != idPrecedente)
                        idPrecedente = elencoRighe.get(i).getID();

                    // Info rows store the ValueType ordinal, not the table row index.
                    DanasDataStructureConstants.ValueType vt = DanasDataStructureConstants.ValueType.values()[indiceCampo];

                    // Space mode: cursors are distances and times come from the session. Time
                    // mode: cursors count from the session start, so the telemetry start time is
                    // added.
                    if (modoSpazio) {
                        // Siamo in condizioni normali, prendo i dati dallo spazio

                        // Calcolo il tempo relativo alla sessione corrente
                        spazio_1 = sincro.getPosizioneCursore();
                        spazio_2 = sincro.getPosizioneCursore2();
                        tempo_1 = sess.getTimeAtSpazio(spazio_1, DanasDataStructureConstants.BoundLap.NEAREST);
                        tempo_2 = sess.getTimeAtSpazio(spazio_2, DanasDataStructureConstants.BoundLap.NEAREST);

                        correzioneDerivata = 1.0;
                    } else {
                        // Stiamo visualizzando sul tempo, prendo i dati dal tempo e da lì calcolo tutto il resto
                        tempo_1 = sincro.getPosizioneCursore() + sess.getStartTelemetryTime();
                        tempo_2 = sincro.getPosizioneCursore2() + sess.getStartTelemetryTime();

                        spazio_1 = sess.getSpazioAtTime(tempo_1, DanasDataStructureConstants.BoundLap.NEAREST);
                        spazio_2 = sess.getSpazioAtTime(tempo_2, DanasDataStructureConstants.BoundLap.NEAREST);

                        correzioneDerivata = 100.0;
                    }

                    // A channel with zero sampling frequency shows 0 at both cursors.
                    if (sess.getFrequenzaCanale(vt) == 0.0) {
                        valore = 0.0;
                        valore2 = 0.0;
                    } else {
                        valore = sess.getDatoAtTime(vt, tempo_1, DanasDataStructureConstants.BoundLap.NEAREST, true);
                        valore2 = sess.getDatoAtTime(vt, tempo_2, DanasDataStructureConstants.BoundLap.NEAREST, true);
                    }

                    indice = sess.getIndiceAtTime(vt, tempo_1, DanasDataStructureConstants.BoundLap.NEAREST);
                    indice2 = sess.getIndiceAtTime(vt, tempo_2, DanasDataStructureConstants.BoundLap.NEAREST);

                    Double delta = valore - valore2;
                    Double media = valore;
                    double min = valore, max = valore;

                    // Mean, min and max span the sample indices between the cursors, both
                    // included, and are swapped when reversed: indices 10 and 7 become 7..10, four
                    // samples averaged.
                    if (indice != indice2) {
                        if (indice > indice2) {
                            int indiceProvvisorio;

                            indiceProvvisorio = indice2;
                            indice2 = indice;
                            indice = indiceProvvisorio;
                        }

                        min = Double.MAX_VALUE;
                        max = -Double.MAX_VALUE;

                        media = 0.0;

                        ArrayDouble valori = sess.getAllValueData(vt, true);

                        for (int k = indice; k <= indice2; k++) {
                            double v = valori.get(k);
                            media += v;
                            if (v > max)
                                max = v;
                            if (v < min)
                                min = v;
                        }

                        media /= (double)(indice2 - indice + 1);
                    } else {
                        min = valore;
                        max = valore;
                    }

                    String der;
                    // In session view a dash is shown when the map/video cursor equals cursor 2.
                    // Otherwise the rate is the value difference over the cursor gap, multiplied
                    // by 100 in time mode and 1 in space mode.
                    if (multiSincro.getPosizioneCursoreDecimale() != sincro.getPosizioneCursore2()) {
                        derivata = correzioneDerivata * (valore - valore2)
                                / (sincro.getPosizioneCursore() - sincro.getPosizioneCursore2());
                        der = String.format("%.2f", derivata);
                    } else {
                        der = "--";
                    }

                    infoD.setValore(i, MeasuresUtil.getValorePulito(vt, valore),
                            MeasuresUtil.getValorePulito(vt, valore2), String.format("%.2f", delta),
                            String.format("%.2f", media), MeasuresUtil.getValorePulito(vt, min),
                            MeasuresUtil.getValorePulito(vt, max), der);

                }
            }
        } else {
            for (int i = 0; i < elencoRighe.size() - 2; i++) {
                int indiceCampo = elencoRighe.get(i).getNumeroCanale();

                if (indiceCampo >= 0) {

                    // Lap rows carry "session-lap"; an ID with fewer than two parts ends the whole
                    // update.
                    String[] ID = elencoRighe.get(i).getID().split("-");

                    if (ID.length < 2)
                        return;

                    DanasSession sess = DanasDataStructure.getInstance().getSession(Integer.valueOf(ID[0]));
                    DanasLap lap = sess.getLap(Integer.valueOf(ID[1]));

                    if (elencoRighe.get(i).getID() != idPrecedente)
                        idPrecedente = elencoRighe.get(i).getID();

                    DanasDataStructureConstants.ValueType vt = DanasDataStructureConstants.ValueType.values()[indiceCampo];

                    if (modoSpazio) {
                        // Siamo in condizioni normali, prendo i dati dallo spazio

                        // Calcolo il tempo relativo alla sessione corrente
                        spazio_1 = sincro.getPosizioneCursore();
                        spazio_2 = sincro.getPosizioneCursore2();
                        // Space mode in laps: each cursor distance is converted to a session time
                        // through the lap.
                        tempo_1 = lap.getTimeSessionAtSpazio(sincro.getPosizioneCursore(),
                                DanasDataStructureConstants.BoundLap.NEAREST);
                        tempo_2 = lap.getTimeSessionAtSpazio(sincro.getPosizioneCursore2(),
                                DanasDataStructureConstants.BoundLap.NEAREST);

                        correzioneDerivata = 1.0;
                    } else {
                        // Stiamo visualizzando sul tempo, prendo i dati dal tempo e da lì calcolo tutto il resto
                        tempo_1 = sincro.getPosizioneCursore() - lap.getOffsetTempo() + lap.getStart();
                        tempo_2 = sincro.getPosizioneCursore2() - lap.getOffsetTempo() + lap.getStart();

                        // Distances are made relative to the lap by subtracting the distance at
                        // which the lap starts.
                        spazio_1 = sess.getSpazioAtTime(tempo_1, DanasDataStructureConstants.BoundLap.NEAREST)
                                - lap.getDistanzaInizio();
                        spazio_2 = sess.getSpazioAtTime(tempo_2, DanasDataStructureConstants.BoundLap.NEAREST)
                                - lap.getDistanzaInizio();

                        correzioneDerivata = 100.0;
                    }

                    if (sess.getFrequenzaCanale(vt) == 0.0) {
                        valore = 0.0;
                        valore2 = 0.0;
                    } else {
                        valore = sess.getDatoAtTime(vt, tempo_1, DanasDataStructureConstants.BoundLap.NEAREST, true);
                        valore2 = sess.getDatoAtTime(vt, tempo_2, DanasDataStructureConstants.BoundLap.NEAREST, true);
                    }

                    indice = sess.getIndiceAtTime(vt, tempo_1, DanasDataStructureConstants.BoundLap.NEAREST);
                    indice2 = sess.getIndiceAtTime(vt, tempo_2, DanasDataStructureConstants.BoundLap.NEAREST);

                    Double delta = valore - valore2;
                    Double media = valore;
                    double min = valore, max = valore;

                    if (indice != indice2) {
                        if (indice > indice2) {
                            int indiceProvvisorio;

                            indiceProvvisorio = indice2;
                            indice2 = indice;
                            indice = indiceProvvisorio;
                        }

                        min = Double.MAX_VALUE;
                        max = -Double.MAX_VALUE;

                        media = 0.0;

                        ArrayDouble valori = sess.getAllValueData(vt, true);

                        for (int k = indice; k <= indice2; k++) {
                            double v = valori.get(k);
                            media += v;
                            if (v > max)
                                max = v;
                            if (v < min)
                                min = v;
                        }

                        media /= (double)(indice2 - indice + 1);
                    } else {
                        min = valore;
                        max = valore;
                    }

                    String der;
                    // In lap view equal cursors show a dash; otherwise the same scaled rate as in
                    // session view is shown.
                    if (sincro.getPosizioneCursore() != sincro.getPosizioneCursore2()) {
                        derivata = correzioneDerivata * (valore - valore2)
                                / (sincro.getPosizioneCursore() - sincro.getPosizioneCursore2());
                        der = String.format("%.2f", derivata);
                    } else {
                        der = "--";
                    }

                    infoD.setValore(i, MeasuresUtil.getValorePulito(vt, valore),
                            MeasuresUtil.getValorePulito(vt, valore2), String.format("%.2f", delta),
                            String.format("%.2f", media), MeasuresUtil.getValorePulito(vt, min),
                            MeasuresUtil.getValorePulito(vt, max), der);

                }
            }
        }

        // Second pass over every row for the X-quantity rows built at the end of
        // aggiornaCanaliInfo.
        for (int i = 0; i < elencoRighe.size(); i++) {

            int indiceCampo = elencoRighe.get(i).getNumeroCanale();

            // The -1 row shows cursor 1, cursor 2 and their difference in the current X quantity.
            if (indiceCampo == -1) {
                if (modoSpazio) {

                    // Riempo spazio con le delta potenziali

                    infoD.setValore(i, String.format("%.2f", sincro.getPosizioneCursore()),
                            String.format("%.2f", sincro.getPosizioneCursore2()),
                            String.format("%.2f", sincro.getPosizioneCursore() - sincro.getPosizioneCursore2()));
                } else {

                    // Riempo il tempo con le delta potenziali

                    infoD.setValore(i, Grafico2D.stampaSpazioTempo(sincro.getPosizioneCursore(), 2),
                            Grafico2D.stampaSpazioTempo(sincro.getPosizioneCursore2(), 2),
                            Grafico2D.stampaSpazioTempo(sincro.getPosizioneCursore() - sincro.getPosizioneCursore2(), 2));

                }
            }

            // -2 rows show the other quantity per session or lap: times in space mode, distances
            // in time mode.
            if (indiceCampo == -2) {
                if (sessioni) {
                    DanasSession sess = DanasDataStructure.getInstance().getSession("Session" + elencoRighe.get(i).getID());

                    if (modoSpazio) {

                        // Siamo in condizioni normali, prendo i dati dallo spazio

                        // Calcolo il tempo relativo alla sessione corrente
                        spazio_1 = sincro.getPosizioneCursore();
                        spazio_2 = sincro.getPosizioneCursore2();
                        tempo_1 = sess.getTimeAtSpazio(spazio_1, DanasDataStructureConstants.BoundLap.NEAREST);
                        tempo_2 = sess.getTimeAtSpazio(spazio_2, DanasDataStructureConstants.BoundLap.NEAREST);

                        infoD.setValore(i, Grafico2D.stampaSpazioTempo(tempo_1, 0),
                                Grafico2D.stampaSpazioTempo(tempo_2, 0),
                                Grafico2D.stampaSpazioTempo(tempo_1 - tempo_2, 0));

                    } else {

                        // Stiamo visualizzando sul tempo, prendo i dati dal tempo e da lì calcolo tutto il resto
                        tempo_1 = sincro.getPosizioneCursore() + sess.getStartTelemetryTime();
                        tempo_2 = sincro.getPosizioneCursore2() + sess.getStartTelemetryTime();

                        spazio_1 = sess.getSpazioAtTime(tempo_1, DanasDataStructureConstants.BoundLap.NEAREST);
                        spazio_2 = sess.getSpazioAtTime(tempo_2, DanasDataStructureConstants.BoundLap.NEAREST);

                        infoD.setValore(i, String.format("%.2f", spazio_1), String.format("%.2f", spazio_2),
                                String.format("%.2f", spazio_1 - spazio_2));
                    }

                } else {

                    DanasSession sess;
                    DanasLap lap;

                    // A malformed lap ID is logged and ends the update without calling
                    // infoD.aggiorna.
                    try {
                        String[] ID = elencoRighe.get(i).getID().split("-");

                        sess = DanasDataStructure.getInstance().getSession(Integer.valueOf(ID[0]));
                        lap = sess.getLap(Integer.valueOf(ID[1]));
                    } catch (Exception e) {
                        System.out.println("ERROR: errore visualizzazione contenitore grafico");
                        return;
                    }

                    if (modoSpazio) {

                        // Siamo in condizioni normali, prendo i dati dallo spazio

                        // Calcolo il tempo relativo alla sessione corrente
                        spazio_1 = sincro.getPosizioneCursore();
                        spazio_2 = sincro.getPosizioneCursore2();
                        // In lap view the times are made relative to the lap start before
                        // formatting.
                        tempo_1 = lap.getTimeSessionAtSpazio(sincro.getPosizioneCursore(),
                                DanasDataStructureConstants.BoundLap.NEAREST)
                                - lap.getStart();
                        tempo_2 = lap.getTimeSessionAtSpazio(sincro.getPosizioneCursore2(),
                                DanasDataStructureConstants.BoundLap.NEAREST)
                                - lap.getStart();

                        infoD.setValore(i, Grafico2D.stampaSpazioTempo(tempo_1, 0),
                                Grafico2D.stampaSpazioTempo(tempo_2, 0),
                                Grafico2D.stampaSpazioTempo(tempo_1 - tempo_2, 0));

                    } else {

                        // Stiamo visualizzando sul tempo, prendo i dati dal tempo e da lì calcolo tutto il resto
                        tempo_1 = sincro.getPosizioneCursore() - lap.getOffsetTempo() + lap.getStart();
                        tempo_2 = sincro.getPosizioneCursore2() - lap.getOffsetTempo() + lap.getStart();

                        spazio_1 = sess.getSpazioAtTime(tempo_1, DanasDataStructureConstants.BoundLap.NEAREST)
                                - lap.getDistanzaInizio();
                        spazio_2 = sess.getSpazioAtTime(tempo_2, DanasDataStructureConstants.BoundLap.NEAREST)
                                - lap.getDistanzaInizio();

                        infoD.setValore(i, String.format("%.2f", spazio_1), String.format("%.2f", spazio_2),
                                String.format("%.2f", spazio_1 - spazio_2));
                    }

                }
            }
        }

        infoD.aggiorna();
    }

    /**
     * Fills the per-session or per-lap columns of the newer info dialog at cursor 1 and draws a
     * marker on the host graph for each value. Columns 0 and 1 are labels, so data columns start
     * at 2. In each column, row 1 holds the start hour or lap time, row 2 the color, rows 3 onward
     * the channels in getListaCampi order, and the next row the cursor position.
     */
    public void aggiornaInfoNew() {
        double time = 0.0;

        if (infoNewD == null)
            return;

        if (sincro == null)
            return;

        time = sincro.getPosizioneCursore();

        Vector<String> elencoColonne = infoNewD.getElencoColonne();

        // Only the two label columns exist, which means nothing is selected.
        if (elencoColonne.size() == 2)
            return;

        // Markers from the previous update are removed before new ones are drawn.
        rimuoviPuntiInfo();

        if (sessioni) {
            // Siamo in modalità sessioni
            for (int i = 2; i < elencoColonne.size(); i++) {
                // Column names are "Sess.-N", so part 1 is the session ID.
                String[] ID = elencoColonne.get(i).split("-");

                if (ID.length < 2)
                    return;

                DanasSession sess = DanasDataStructure.getInstance().getSession(Integer.valueOf(ID[1]));

                double tempoValore;

                if (modoSpazio) {
                    tempoValore = sess.getTimeAtSpazio(sincro.getPosizioneCursore(),
                            DanasDataStructureConstants.BoundLap.NEAREST);
                } else {
                    // Time mode: the cursor counts from the session start, so the telemetry start
                    // time is added.
                    tempoValore = time + sess.getStartTelemetryTime();
                }

                for (int campo = 0; campo < infoNewD.getListaCampi().size(); campo++) {
                    DanasDataStructureConstants.ValueType vt = DanasDataStructureConstants.ValueType.values()[(Integer) infoNewD.getListaCampi()
                            .get(campo)];

                    Double valore;

                    if (sess.getFrequenzaCanale(vt) == 0.0) {
                        valore = 0.0;
                    } else {
                        valore = Double.valueOf(sess.getDatoAtTime(vt, tempoValore,
                                DanasDataStructureConstants.BoundLap.NEAREST, true));
                    }

                    infoNewD.setValore(i, campo + 3, MeasuresUtil.getValorePulito(vt, valore));

                    // Disegno i punti nei grafici
                    Grafico2D graficoPunto = getGraficoCampo(MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[(Integer) infoNewD
                            .getListaCampi().get(campo)]));
                    Color colorePunto;

                    // Markers take the row color from column 6 unless per-lap coloring is on, in
                    // which case they take the session color.
                    if (!stileColoriGrafico.isSelected())
                        colorePunto = ((Color)((MyTableModel)table.getModel()).getValueAtBase(
                                MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[(Integer) infoNewD
                                        .getListaCampi().get(campo)]),
                                6));
                    else
                        colorePunto = sess.getColor();

                    graficoPunto
                            .aggiungiPuntoInfo(valore, colorePunto, MeasuresUtil
                                    .getPositionType(DanasDataStructureConstants.ValueType.values()[(Integer) infoNewD
                                            .getListaCampi().get(campo)]));

                }

                // Setto il campo ora
                infoNewD.setValore(i, 1, MeasuresUtil.timeToHumanHours((int)sess.getSessionStartHour())); // ora
                infoNewD.setValore(i, 2, sess.getColor()); // colore

                // Setto il campo della posizione del cursore
                if (modoSpazio) {
                    Double val = sincro.getPosizioneCursore();
                    infoNewD.setValore(i, infoNewD.getListaCampi().size() + 3, String.format("%.2f", val));
                } else {

                    // In time mode the shown position is the map/video cursor rather than sincro's
                    // cursor.
                    double tempoDecimale = multiSincro.getPosizioneCursoreDecimale();

                    infoNewD.setValore(i, infoNewD.getListaCampi().size() + 3,
                            Grafico2D.stampaSpazioTempo(tempoDecimale, 2));
                }
            }
        } else {
            // Siamo in modalità lap
            for (int i = 2; i < elencoColonne.size(); i++) {
                // Column names are "Lap-S-L": part 1 is the session and part 2 the lap.
                String[] ID = elencoColonne.get(i).split("-");

                if (ID.length < 3)
                    return;

                DanasSession sess = DanasDataStructure.getInstance().getSession(Integer.valueOf(ID[1]));
                DanasLap lap = sess.getLap(Integer.valueOf(ID[2]));

                double tempoValore = 0.0;

                if (modoSpazio) {
                    tempoValore = lap.getTimeSessionAtSpazio(sincro.getPosizioneCursore(),
                            DanasDataStructureConstants.BoundLap.NEAREST);
                } else {
                    // Same lap time mapping as aggiornaInfo: cursor - offset + lap start.
                    tempoValore = sincro.getPosizioneCursore() - lap.getOffsetTempo() + lap.getStart();
                }

                for (int campo = 0; campo < infoNewD.getListaCampi().size(); campo++) {
                    DanasDataStructureConstants.ValueType vt = DanasDataStructureConstants.ValueType.values()[(Integer) infoNewD.getListaCampi()
                            .get(campo)];

                    Double valore;

                    if (sess.getFrequenzaCanale(vt) == 0.0) {
                        valore = 0.0;
                    } else {
                        valore = Double.valueOf(sess.getDatoAtTime(vt, tempoValore,
                                DanasDataStructureConstants.BoundLap.NEAREST, true));
                    }

                    infoNewD.setValore(i, campo + 3, MeasuresUtil.getValorePulito(vt, valore));

                    // Disegno i punti nei grafici
                    Grafico2D graficoPunto = getGraficoCampo(MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[(Integer) infoNewD
                            .getListaCampi().get(campo)]));
                    Color colorePunto;

                    if (!stileColoriGrafico.isSelected())
                        colorePunto = ((Color)((MyTableModel)table.getModel()).getValueAtBase(
                                MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[(Integer) infoNewD
                                        .getListaCampi().get(campo)]),
                                6));
                    else
                        colorePunto = lap.getColor();

                    graficoPunto
                            .aggiungiPuntoInfo(valore, colorePunto, MeasuresUtil
                                    .getPositionType(DanasDataStructureConstants.ValueType.values()[(Integer) infoNewD
                                            .getListaCampi().get(campo)]));

                }

                // Setto il campo tempo
                infoNewD.setValore(i, 1, MeasuresUtil.timeToHumanReadable((int)lap.getDuration())); // tempo
                // Row 2 shows the lap color, and row 1 just above shows the lap duration.
                infoNewD.setValore(i, 2, lap.getColor()); // colore

                // Setto il campo della posizione del cursore
                if (modoSpazio) {
                    Double val = sincro.getPosizioneCursore();
                    infoNewD.setValore(i, infoNewD.getListaCampi().size() + 3, String.format("%.2f", val));
                } else {

                    double tempoDecimale = multiSincro.getPosizioneCursoreDecimale();

                    infoNewD.setValore(i, infoNewD.getListaCampi().size() + 3,
                            Grafico2D.stampaSpazioTempo(tempoDecimale, 2));
                }
            }
        }
        infoNewD.aggiorna();
    }

	/**
	 * Returns false for row 1 in every case. With a default session whose settings type is 44,
	 * rows 32-34 and 36-41 also give false. Every other case gives true, including when no session
	 * is loaded.
	 */
	private boolean usaDecimali(int campo) {
		int tipo = 8;
		if (campo == 1) {
			return false;
		} else if (DanasDataStructure.getInstance().getDefaultSession() != null) {
			tipo = DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
					.getTipoMoto();
			switch (tipo) {
			case 44:
				switch (campo) {
				case 1:
				case 32:
				case 33:
				case 34:
				case 36:
				case 37:
				case 38:
				case 39:
				case 40:
				case 41:
					return false;
				default:
					return true;
				}
			default:
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * Rebuilds the info rows in the fixed order aggiornaInfo relies on: one row per plotted
	 * channel per selected session or lap, then one X-quantity row with index -1, then one row per
	 * selected session or lap with index -2.
	 */
	public void aggiornaCanaliInfo() {
		if (this.infoD == null)
			return;
		infoD.svuota();
		if (sessioni) {

			for (int linea = 0; linea < NUM_CURVE; linea++) {
				if (isLineaSelected(linea)) {
					int campo = linea;
					for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
						DanasSession sess = DanasDataStructure.getInstance().getSession(i);
						// Sessions are numbered 1..getNSessions and only selected ones produce
						// rows.
						if (sess.isSelected()) {
							String nome = "Sess. " + sess.getSessionID();
							Color colore;
							if (this.stileColoriGrafico.isSelected())
								colore = sess.getColor();
							else
								colore = (Color) ((MyTableModel) table.getModel()).getValueAtBase(
										campo, 6);
							String nomeCampo = this.getNomeAsse(campo, i);
							// The row ID is the session ID as text; aggiornaInfo rebuilds the
							// session name from it.
							TableRowInfo riga = new TableRowInfo(colore, nome, nomeCampo,
									"-", "-",
									"-", "-",
									"-", "-",
									"-", sess.getSessionID() + "",
									MeasuresUtil.getValueType(campo).ordinal());
							infoD.addRiga(riga);
						}
					}
				}
			}
		} else {
			for (int linea = 0; linea < NUM_CURVE; linea++) {
				if (isLineaSelected(linea)) {
					int campo = linea;
					for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
						DanasSession sess = DanasDataStructure.getInstance().getSession(i);
						if (sess.isSelected()) {
							// Lap rows use IDs "session-lap", which aggiornaInfo splits on '-'.
							for (int giro = 1; giro <= sess.getNumberOfLaps(); giro++) {
								if (sess.getLap(giro).getSelected()) {
									String nome = "Lap " + sess.getSessionID() + "-"
											+ sess.getLap(giro).getLapID();
									Color colore;
									if (this.stileColoriGrafico.isSelected())
										colore = sess.getLap(giro).getColor();
									else
										colore = (Color) ((MyTableModel) table.getModel())
												.getValueAtBase(campo, 6);
									String nomeCampo = this.getNomeAsse(campo, i);
									TableRowInfo riga = new TableRowInfo(colore, nome, nomeCampo,
											"-", "-",
											"-", "-",
											"-", "-",
											"-", sess.getSessionID() + "-"
													+ sess.getLap(giro).getLapID(),
											MeasuresUtil.getValueType(campo).ordinal());
									infoD.addRiga(riga);
								}
							}
						}
					}
				}
			}
		}
		// The -1 row is labelled with the current X quantity and carries the fixed ID "1".
		if (modoSpazio) {
			TableRowInfo riga = new TableRowInfo(Color.BLACK, Language.string("Spazio"),
					Language.string("Spazio"), "0", "0", "0", "-",
					"-", "-", "-", "1", -1);
			infoD.addRiga(riga);
		} else {
			TableRowInfo riga = new TableRowInfo(Color.BLACK, Language.string("Tempo"),
					Language.string("Tempo"), "0", "0", "0", "-",
					"-", "-", "-", "1", -1);
			infoD.addRiga(riga);
		}
		if (sessioni) {
			for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
				DanasSession sess = DanasDataStructure.getInstance().getSession(i);
				if (sess.isSelected()) {
					String nome = "Sess. " + sess.getSessionID();
					Color colore = sess.getColor();
					String nomeCampo;
					// -2 rows are labelled with the other quantity: distance in time mode, time in
					// space mode.
					if (!this.modoSpazio)
						nomeCampo = Language.string("Spazio");
					else
						nomeCampo = Language.string("Tempo");
					TableRowInfo riga = new TableRowInfo(colore, nome, nomeCampo,
							"-", "-", "-",
							"-", "-", "-",
							"-", sess.getSessionID() + "", -2);
					infoD.addRiga(riga);
				}
			}
		} else {
			for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
				DanasSession sess = DanasDataStructure.getInstance().getSession(i);
				if (sess.isSelected()) {
					for (int giro = 1; giro <= sess.getNumberOfLaps(); giro++) {
						if (sess.getLap(giro).getSelected()) {
							String nome = "Lap " + sess.getSessionID() + "-"
									+ sess.getLap(giro).getLapID();
							Color colore = sess.getLap(giro).getColor();
							String nomeCampo;
							if (!this.modoSpazio)
								nomeCampo = Language.string("Spazio");
							else
								nomeCampo = Language.string("Tempo");
							TableRowInfo riga = new TableRowInfo(colore, nome, nomeCampo,
									"-", "-",
									"-", "-",
									"-", "-",
									"-", sess.getSessionID() + "-"
											+ sess.getLap(giro).getLapID(), -2);
							infoD.addRiga(riga);
						}
					}
				}
			}
		}
		// After packing, the values are filled right away by aggiornaInfo.
		infoD.aggiorna();
		infoD.pack();
		this.aggiornaInfo();
	}

	/**
	 * Fills statistics from the default session in session view or from the default lap in lap
	 * view. Channel rows get min, max and a two-decimal average; the last 8 rows, built by
	 * aggiornaCanaliStat, get name, duration, the TPS>95% share and the four math-channel shares.
	 */
	public void aggiornaStat() {
		if (this.statD == null)
			return;
		Vector<TableRowStat> elencoRighe = statD.getElencoRighe();
		if (elencoRighe.size() == 0)
			return;

		DanasSession s = DanasDataStructure.getInstance().getDefaultSession();
		DanasLap l = DanasDataStructure.getInstance().getDefaultLap();
		if (sessioni) {
			if (s == null)
				return;
			// The analysis is recomputed before it is read.
			s.aggiornaAnalisi();
			// the last 8 rows are the summary rows added by aggiornaCanaliStat
			for (int i = 0; i < (elencoRighe.size() - 8); i++) {
				int indiceCampo = elencoRighe.get(i).getNumeroCanale();

				String min = MeasuresUtil.getValorePulito(
						MeasuresUtil.getValueType(indiceCampo),
						s.getMinGenericData(MeasuresUtil.getValueType(indiceCampo)));
				String max = MeasuresUtil.getValorePulito(
						MeasuresUtil.getValueType(indiceCampo),
						s.getMaxGenericData(MeasuresUtil.getValueType(indiceCampo)));
				String media = MeasuresUtil.valueToHumanReadable(
						s.getAvgGenericData(MeasuresUtil.getValueType(indiceCampo)),
						2);
				this.statD.setValore(i, min, max, media);
			}
			// Counting from the end: -7 is the name, -6 the duration, -5 the throttle share, and
			// -4 to -1 math 1 to 4; -8 is the header row.
			statD.setValore((elencoRighe.size() - 7), s.getSessionID() + "");
			long time = s.getSessionEndHour() - s.getSessionStartHour();
			this.statD.setValore((elencoRighe.size() - 6), MeasuresUtil.timeToHumanHours(time));
			// Fractions become percentages, so 0.4321 gives "43.21%"; a value of -1 from
			// getPercentualeM shows "-".
			String percentuale = String.format("%.2f%%", s.getPercentualeGasAperto() * 100);
			this.statD.setValore(elencoRighe.size() - 5, percentuale);
			percentuale = String.format("%.2f%%", s.getPercentualeM(1) * 100);
			if (s.getPercentualeM(1) != -1)
				this.statD.setValore(elencoRighe.size() - 4, percentuale);
			else
				this.statD.setValore(elencoRighe.size() - 4, "-");
			percentuale = String.format("%.2f%%", s.getPercentualeM(2) * 100);
			if (s.getPercentualeM(2) != -1)
				this.statD.setValore(elencoRighe.size() - 3, percentuale);
			else
				this.statD.setValore(elencoRighe.size() - 3, "-");
			percentuale = String.format("%.2f%%", s.getPercentualeM(3) * 100);
			if (s.getPercentualeM(3) != -1)
				this.statD.setValore(elencoRighe.size() - 2, percentuale);
			else
				this.statD.setValore(elencoRighe.size() - 2, "-");
			percentuale = String.format("%.2f%%", s.getPercentualeM(4) * 100);
			if (s.getPercentualeM(4) != -1)
				this.statD.setValore(elencoRighe.size() - 1, percentuale);
			else
				this.statD.setValore(elencoRighe.size() - 1, "-");
		} else {
			if (l == null)
				return;
			l.aggiornaAnalisi();

			for (int i = 0; i < (elencoRighe.size() - 8); i++) {
				int indiceCampo = elencoRighe.get(i).getNumeroCanale();
				String min = MeasuresUtil.getValorePulito(
						MeasuresUtil.getValueType(indiceCampo),
						l.getMinGenericData(MeasuresUtil.getValueType(indiceCampo)));
				String max = MeasuresUtil.getValorePulito(
						MeasuresUtil.getValueType(indiceCampo),
						l.getMaxGenericData(MeasuresUtil.getValueType(indiceCampo)));
				String media = MeasuresUtil.valueToHumanReadable(
						l.getAvgGenericData(MeasuresUtil.getValueType(indiceCampo)),
						2);
				this.statD.setValore(i, min, max, media);
			}
			// In lap view the name is "session-lap" and the duration comes from the lap.
			statD.setValore((elencoRighe.size() - 7), l.getSession().getSessionID() + "-"
					+ l.getLapID());
			statD.setValore((elencoRighe.size() - 6), MeasuresUtil.timeToHumanReadable((int) l
					.getDuration()));
			String percentuale = String.format("%.2f%%", l.getPercentualeGasAperto() * 100);
			this.statD.setValore(elencoRighe.size() - 5, percentuale);
			percentuale = String.format("%.2f%%", l.getPercentualeM(1) * 100);
			if (l.getPercentualeM(1) != -1)
				this.statD.setValore(elencoRighe.size() - 4, percentuale);
			else
				this.statD.setValore(elencoRighe.size() - 4, "-");
			percentuale = String.format("%.2f%%", l.getPercentualeM(2) * 100);
			if (l.getPercentualeM(2) != -1)
				this.statD.setValore(elencoRighe.size() - 3, percentuale);
			else
				this.statD.setValore(elencoRighe.size() - 3, "-");
			percentuale = String.format("%.2f%%", l.getPercentualeM(3) * 100);
			if (l.getPercentualeM(3) != -1)
				this.statD.setValore(elencoRighe.size() - 2, percentuale);
			else
				this.statD.setValore(elencoRighe.size() - 2, "-");
			percentuale = String.format("%.2f%%", l.getPercentualeM(4) * 100);
			if (l.getPercentualeM(4) != -1)
				this.statD.setValore(elencoRighe.size() - 1, percentuale);
			else
				this.statD.setValore(elencoRighe.size() - 1, "-");
		}
		statD.aggiorna();
	}

	/**
	 * Rebuilds the statistics rows: one for each row with column 3 set except SIM1 and SIM2, then
	 * exactly 8 summary rows whose order aggiornaStat addresses from the end.
	 */
	public void aggiornaCanaliStat() {
		if (this.statD == null)
			return;
		this.statD.svuota();
		for (int linea = 0; linea < NUM_CURVE; linea++) {
			int campo = linea;
			if (MeasuresUtil.getValueType(campo) == DanasDataStructureConstants.ValueType.SIM1)
				continue;
			if (MeasuresUtil.getValueType(campo) == DanasDataStructureConstants.ValueType.SIM2)
				continue;

			if (isLineaOnInfo(linea)) {
				String nomeCampo = this.getNomeAsse(campo);
				Color colore;
				// With per-lap coloring, rows are white because no single lap color applies.
				if (this.stileColoriGrafico.isSelected())
					colore = Color.white;
				else
					colore = (Color) ((MyTableModel) table.getModel()).getValueAtBase(campo, 6);
				TableRowStat riga = new TableRowStat(colore, nomeCampo, "-",
						"-", "-", campo);
				statD.addRiga(riga);
			}
		}
		TableRowStat riga;
		riga = new TableRowStat(new Color(240, 240, 240), Language.string("Funzione"),
				Language.string("Valore"), " ", " ", 0);
		statD.addRiga(riga);
		riga = new TableRowStat(Color.WHITE, Language.string("Nome"), "-",
				"-", "-", 0);
		statD.addRiga(riga);
		riga = new TableRowStat(Color.WHITE, Language.string("Tempo"), "-",
				"-", "-", 0);
		statD.addRiga(riga);
		riga = new TableRowStat(Color.WHITE, "TPS>95%", "-",
				"-", "-", 0);
		statD.addRiga(riga);
		// The math rows are named after the current math channel names, each with ">0" appended.
		String nomeCampo = MeasuresUtil.getNomeCanale(MeasuresUtil
				.getPositionType(DanasDataStructureConstants.ValueType.MATH_1));
		riga = new TableRowStat(Color.WHITE, nomeCampo + ">0", "-",
				"-", "-", 0);
		statD.addRiga(riga);
		nomeCampo = MeasuresUtil.getNomeCanale(MeasuresUtil
				.getPositionType(DanasDataStructureConstants.ValueType.MATH_2));
		riga = new TableRowStat(Color.WHITE, nomeCampo + ">0", "-",
				"-", "-", 0);
		statD.addRiga(riga);
		nomeCampo = MeasuresUtil.getNomeCanale(MeasuresUtil
				.getPositionType(DanasDataStructureConstants.ValueType.MATH_3));
		riga = new TableRowStat(Color.WHITE, nomeCampo + ">0", "-",
				"-", "-", 0);
		statD.addRiga(riga);
		nomeCampo = MeasuresUtil.getNomeCanale(MeasuresUtil
				.getPositionType(DanasDataStructureConstants.ValueType.MATH_4));
		riga = new TableRowStat(Color.WHITE, nomeCampo + ">0", "-",
				"-", "-", 0);
		statD.addRiga(riga);
		statD.refresh();
		statD.pack();
	}

	/**
	 * Rebuilds the newer dialog's layout: fields from rows with column 3 set, stored as ValueType
	 * ordinals; two label columns with row labels; then one column per selected session or lap. It
	 * ends with aggiornaInfoNew to fill the values.
	 */
	public void aggiornaCanaliInfoNew() {
		if (this.infoNewD == null)
			return;

		DanasDataStructure.getInstance().getMainFrame()
				.getSplitPaneInfoDividerPosition();
		infoNewD.svuota();
		for (int linea = 0; linea < NUM_CURVE; linea++) {
			if ((Boolean) ((MyTableModel) table.getModel()).getValueAt(linea, 3)) {

				int i = linea;
				infoNewD.addCampo(MeasuresUtil.getValueType(i).ordinal());
			}
		}
		// These two label columns are why aggiornaInfoNew starts its data columns at index 2.
		infoNewD.addColonna(Language.string("Colore"));
		infoNewD.addColonna(Language.string("Canale"));
		for (int i = 0; i < infoNewD.getListaCampi().size(); i++) {
			Color colore;
			if (this.stileColoriGrafico.isSelected())
				colore = Color.WHITE;
			else
				colore = (Color) ((MyTableModel) table.getModel()).getValueAtBase(
						MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType
								.values()[(Integer) infoNewD.getListaCampi().get(i)]), 6);
			String nomeCampo = (String) ((MyTableModel) table.getModel()).getValueAtBase(
					MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType
							.values()[(Integer) infoNewD.getListaCampi().get(i)]), 5);
			// Column 0 gets the channel color (white with per-lap coloring) and column 1 its name
			// from table column 5, both on row i+3.
			infoNewD.setValore(0, i + 3, colore);
			infoNewD.setValore(1, i + 3, nomeCampo);
		}
		if (modoSpazio) {
			infoNewD.setValore(1, infoNewD.getListaCampi().size() + 3, Language.string("Spazio"));
		} else {
			infoNewD.setValore(1, infoNewD.getListaCampi().size() + 3, Language.string("Tempo"));
		}
		// Row 1 reads "Starting time" for sessions and is relabelled "Lap time" in lap view.
		infoNewD.setValore(1, 1, Language.string("Starting time"));
		infoNewD.setValore(1, 2, Language.string("Colore"));
		if (sessioni) {
			for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
				DanasSession sess = DanasDataStructure.getInstance().getSession(i);
				if (sess.isSelected()) {
					String nome = "Sess.-" + sess.getSessionID();
					infoNewD.addColonna(nome);
				}
			}
		} else {
			infoNewD.setValore(1, 1, Language.string("Lap time"));
			for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
				DanasSession sess = DanasDataStructure.getInstance().getSession(i);
				if (sess.isSelected()) {
					for (int giro = 1; giro <= sess.getNumberOfLaps(); giro++) {
						if (sess.getLap(giro).getSelected()) {
							String nome = "Lap-" + sess.getSessionID() + "-"
									+ sess.getLap(giro).getLapID();
							infoNewD.addColonna(nome);
						}
					}
				}
			}
		}
		infoNewD.refresh();
		infoNewD.pack();
		this.aggiornaInfoNew();
	}

	/**
	 * Reads analog input indiceAnalog (0-7 are ANALOG1-8, 8 is EXT1, 9 is EXT2) at cursor 1 from
	 * the default session or lap. The result is 0 for other indices, without a default, or when
	 * the channel has zero frequency.
	 */
	public double getValoreCursore(int indiceAnalog) {
		double tempoValore = 0;
		if (this.sincro == null)
			return 0;
		DanasDataStructureConstants.ValueType vt;
		switch (indiceAnalog) {
		case 0:
			vt = DanasDataStructureConstants.ValueType.ANALOG1;
			break;
		case 1:
			vt = DanasDataStructureConstants.ValueType.ANALOG2;
			break;
		case 2:
			vt = DanasDataStructureConstants.ValueType.ANALOG3;
			break;
		case 3:
			vt = DanasDataStructureConstants.ValueType.ANALOG4;
			break;
		case 4:
			vt = DanasDataStructureConstants.ValueType.ANALOG5;
			break;
		case 5:
			vt = DanasDataStructureConstants.ValueType.ANALOG6;
			break;
		case 6:
			vt = DanasDataStructureConstants.ValueType.ANALOG7;
			break;
		case 7:
			vt = DanasDataStructureConstants.ValueType.ANALOG8;
			break;
		case 8:
			vt = DanasDataStructureConstants.ValueType.EXT1;
			break;
		case 9:
			vt = DanasDataStructureConstants.ValueType.EXT2;
			break;
		default:
			return 0;
		}
		DanasSession sess;
		if (sessioni) {
			if (DanasDataStructure.getInstance().getDefaultSession() == null)
				return 0;
			sess = DanasDataStructure.getInstance().getDefaultSession();
			if (sess.getFrequenzaCanale(vt) == 0) {
				return 0;
			}
			// Session view: a space cursor is converted through the session; a time cursor counts
			// from the telemetry start.
			if (modoSpazio) {
				tempoValore = sess.getTimeAtSpazio(this.sincro.getPosizioneCursore(),
						DanasDataStructureConstants.BoundLap.NEAREST);
			} else {
				tempoValore = this.sincro.getPosizioneCursore() + sess.getStartTelemetryTime();
			}
		} else {
			if (DanasDataStructure.getInstance().getDefaultLap() == null)
				return 0;
			DanasLap lap = DanasDataStructure.getInstance().getDefaultLap();
			sess = lap.getSession();
			if (sess.getFrequenzaCanale(vt) == 0) {
				return 0;
			}
			if (modoSpazio) {
				tempoValore = lap.getTimeSessionAtSpazio(this.sincro.getPosizioneCursore(),
						DanasDataStructureConstants.BoundLap.NEAREST);
			} else {
				// Lap view in time mode: cursor plus lap start, with no lap offset applied.
				tempoValore = this.sincro.getPosizioneCursore() + lap.getStart();
			}
		}
		return sess.getDatoAtTime(vt, tempoValore, DanasDataStructureConstants.BoundLap.NEAREST, true);
	}

    public void rimuoviPuntiInfo()
    {
     // Clears info markers on every graph, including graphs not on screen.
     for (int i=0;i<elencoGrafici.size();i++) {            
                 ((Grafico2D)elencoGrafici.elementAt(i)).rimuoviPuntiInfo();
     }
    }

    public void refreshGrafici()
        {
         // Repaints all NUM_CURVE+2 graphs, unlike refreshAll, which repaints only those in use.
         for (int i=0;i<elencoGrafici.size();i++) {            
         ((Grafico2D)elencoGrafici.elementAt(i)).refresh();
         }
    }
    
    /**
     * Repaints only the graphs on screen: graph 0, graphs 0 and 1, or the per-channel graphs of
     * plotted rows.
     */
    public void refreshAll()
        {       
        if (numeroGrafici==1) //senza split
            {            
            ((Grafico2D)elencoGrafici.elementAt(0)).refresh();            
            return;
            }

        if (numeroGrafici==2) //due grafici 
            {
            ((Grafico2D)elencoGrafici.elementAt(0)).refresh();            
            ((Grafico2D)elencoGrafici.elementAt(1)).refresh();
            return;
            }

         if (numeroGrafici>2)
            {
            for (int i=2;i<NUM_CURVE+2;i++) {
                if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i-2, 2)).booleanValue()==true)
                    ((Grafico2D)elencoGrafici.elementAt(i)).refresh();
            }
            return;
            }
    }

    public void ricalcolaTutto() {
        // Full rebuild keeping the current X mode and layout.
        ricalcolaTutto(modoSpazio,numeroGrafici);
    }

    /**
     * Full rebuild: clears every graph, fetches fresh curves for each plotted row, styles them
     * from the table, lays out the graphs for nGrafici, fits axes where allowed and refreshes
     * every dialog. The table and channels dialog are disabled while it runs. The printed times
     * are seconds since the data structure opened.
     */
    public void ricalcolaTutto(boolean spazio,int nGrafici) {
        System.out.println("Inizio ricalcola tutto grafico:"+((System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/(double)1000));
        localModoSpazio=spazio;
        localNumeroGrafici=nGrafici;
        table.setEnabled(false);
        DanasDataStructure.getInstance().getMainFrame().setChannelDialogEditable(false);
        MyTableModel modelloTabella=((MyTableModel)table.getModel());
        // Selects the graph tab so the new layout is the one shown.
        this.setSelectedIndex(0);
        numeroGrafici=localNumeroGrafici;
        // limitaAssi runs after numeroGrafici is set because its caps depend on it.
        limitaAssi();

         //rimuovi tutti i vecchi sincronizzatori
         for (int i=0;i<NUM_CURVE+2;i++) {
             (((Grafico2D) elencoGrafici.getElementAt(i))).rimuoviSincronizzatore();
         }

        // One list per row collects the curves to place once the layout is known.
        DefaultListModel campi[] =new DefaultListModel[NUM_CURVE];
        for (int i=0;i<NUM_CURVE;i++)
            {
            DefaultListModel lista=new DefaultListModel();
            campi[i]=lista;
            }

         //rimuovi assi a tutti i grafici
         for (int i=0;i<NUM_CURVE+2;i++) {
             Grafico2D g=(((Grafico2D) elencoGrafici.elementAt(i)));
             g.rimuoviAllAssi();             
             g.setAllInvisible();
                //pulisci grafici
                for (int numeroScena=0;numeroScena<NUM_CURVE;numeroScena++) {                                          
                    GScene s=g.getScene(numeroScena);
                    s.removeAll();
                }

             // Each graph takes the new X mode before any curve is added.
             g.setModoSpazio(localModoSpazio);
         }
        
         System.out.println("Fine rimozione curve:"+((System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/(double)1000));

        long inizioCurva=System.currentTimeMillis();
        // Only plotted rows get curves; the others keep a count of 0.
        for (int numeroScena=0;numeroScena<NUM_CURVE;numeroScena++) {
         if ((((Boolean)modelloTabella.getValueAtBase(numeroScena, 2)).booleanValue()==true))
          {
          inizioCurva=System.currentTimeMillis();
          Vector <Curva> elencoCurve;
          // Curves of selected sessions in session view, of selected laps in lap view.
          if (sessioni==true) elencoCurve=DanasDataStructure.getInstance().getCurvaSelected(MeasuresUtil.getValueType(numeroScena)); else elencoCurve=DanasDataStructure.getInstance().getCurvaSelectedLap(MeasuresUtil.getValueType(numeroScena));
          //preparo l'elenco delle curve da plottare
          for (int j=0;j<elencoCurve.size();j++) {
                Curva c=(Curva)elencoCurve.elementAt(j);
                // The row color is applied only when curves do not keep per-lap colors.
                if (stileColoriGrafico.isSelected()==false) c.setColore((Color)((MyTableModel)table.getModel()).getValueAtBase(numeroScena, 6));
                c.setSpessore(getValoreSpessore(numeroScena));
                c.setStile(getValoreStile(numeroScena));
                c.setModoSpazio(localModoSpazio,false);
                c.setTipoRef(getModoRef(numeroScena));
                c.setValoreRef((Double)((MyTableModel)table.getModel()).getValueAtBase(numeroScena, 14));

                //aggiungo c all'elenco campi[numeroScena]
                campi[numeroScena].addElement(c);
            }
             // The count lets aggiungiCurva and aggiornaCurve later tell empty rows from filled
             // ones.
             elencoNumeroCurve[numeroScena]=elencoCurve.size();
         }
       else {
             elencoNumeroCurve[numeroScena]=0;
           }
       }
         System.out.println("Fine creazione curve:"+((System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/(double)1000));
        //ora sono in grado di vedere quanti grafici sono stati Richiesti, Se==1 non ho lo split
        //se>=2 per ciascun grafico richiesto lo Split cresce
        numeroGrafici=localNumeroGrafici;
        if (numeroGrafici==2) //due grafici, alto e basso
            {
            //rimuovi vecchio grafico
            this.setComponentAt(0,null);
            int altezza=this.getHeight()-altezzaTab;

            //creo lo split alto/basso
            splitGrafici=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            Border empty=BorderFactory.createEmptyBorder();
            splitGrafici.setBorder(empty);                
            splitGrafici.setDividerLocation(altezza/2);            
            splitGrafici.setResizeWeight(0.5);
            splitGrafici.setDividerSize(1);
            
            //ricalcola altezza (dinamica)
            int elencoAltezzeDue[]=getAtltezzeGrafici(getAltezza()+2);
            // Heights come from getAtltezzeGrafici, which also re-centres this new split's
            // divider; entry 0 is the bottom height and entry 1 the top height.
            Grafico2D graficoTop=((Grafico2D) elencoGrafici.getElementAt(1));
            graficoTop.setMargini(1, 1,5,5);
            Grafico2D graficoBottom=((Grafico2D) elencoGrafici.getElementAt(0));
            graficoBottom.setMargini(1, 25,5,5);
            
            //grafico in alto
            splitGrafici.setTopComponent(graficoTop.getGrafico());
            //grafico in basso
            splitGrafici.setBottomComponent(graficoBottom.getGrafico());
            this.setComponentAt(0,splitGrafici);
            for (int i=0;i<NUM_CURVE;i++) {
                //se la riga ha l'icona up, la curva va in alto
                if (((MyTableModel)table.getModel()).getValueAtBase(i, 0).equals(iconaUp))
                    {
                        if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 2)).booleanValue()==true)
                        {
                              getGraficoCampo(i).setAsseY(getRealMin(i), getRealMax(i),i,elencoAltezzeDue[1],false);
                          graficoTop.setScenaVisibile(i,true);
                        }
                         if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 1)).booleanValue()==false)
                           graficoTop.mostraAsse(i, false);

                         //riempio il grafico di curve
                         for (int j=0;j<campi[i].size();j++) {
                             GObject obj=((GObject)campi[i].getElementAt(j));
                             graficoTop.getScene(i).add(obj);
                         }
                    }
                 else
                    { // altrimenti la curva va in basso
                            if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 2)).booleanValue()==true)
                            {
                            getGraficoCampo(i).setAsseY(getRealMin(i), getRealMax(i),i,elencoAltezzeDue[0],false);
                            graficoBottom.setScenaVisibile(i, true);                            
                            }
                                  if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 1)).booleanValue()==false)
                                        graficoBottom.mostraAsse(i, false);
                                  for (int j=0;j<campi[i].size();j++) {
                                    GObject obj =((GObject)campi[i].getElementAt(j));
                                    graficoBottom.getScene(i).add(obj);
                                    }
                    }
                 // Each row is refitted after its curves are in, only with autoscaling on and Y
                 // unlocked; the fit replaces the axis set just above.
                 if ((autofit==true)&&(bloccaY.isSelected()==false)) {
                    fittaScenaVerticale(i, false);
                 }

            }
              // Margins are set once every axis exists, and then both graphs are attached to
              // sincro.
              setMargineLeft();
              graficoTop.aggiungiSincronizzatore(sincro);
              graficoBottom.aggiungiSincronizzatore(sincro);

              // modoSpazio is committed before fittaOrizzontale because the fit reads space or
              // time maxima according to it.
              modoSpazio=localModoSpazio;             
              if (bloccaX.isSelected()==false) fittaOrizzontale(false);
              sincro.setLarghezza(this.getWidth()-5);
              // sincro is told the mode changed so the graphs redraw their X axis.
              sincro.setAggiornaModo(true);
        }
        if (numeroGrafici==1)
            {
             //ricalcola altezza (dinamica)
             int elencoAltezze[]=getAtltezzeGrafici(getAltezza()+2);
             this.setComponentAt(0, null);
             Grafico2D graf=((Grafico2D) elencoGrafici.getElementAt(0));
             // A single graph uses margins 5,25,5,5 and receives every row.
             graf.setMargini(5, 25,5,5);
             //creo e plotto tutte le curve

             for (int i=0;i<NUM_CURVE;i++) {
                 if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 2)).booleanValue()==true)
                 {
                     graf.setAsseY(getRealMin(i), getRealMax(i),i,elencoAltezze[0],false);
                     graf.setScenaVisibile(i,true);
                 }
                 if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 1)).booleanValue()==false) graf.mostraAsse(i, false);
                  for (int j=0;j<campi[i].size();j++) {
                                    GObject obj=((GObject)campi[i].getElementAt(j));
                                    graf.getScene(i).add(obj);
                  }
                  if ((autofit==true)&&(bloccaY.isSelected()==false)) 
                            {
                                fittaScenaVerticale(i,false);
                            }
             }

             setMargineLeft();
             graf.aggiungiSincronizzatore(sincro);
             this.setComponentAt(0, graf.getGrafico());
             modoSpazio=localModoSpazio;
             if (bloccaX.isSelected()==false) fittaOrizzontale(false);
             sincro.setLarghezza(contenitore.getWidth()-5);
             sincro.setAggiornaModo(true);
            }

        if (numeroGrafici>2) // un grafico per ogni canale attivo
            {
             //rimuovi vecchio grafico
             this.setComponentAt(0,null);

             // The splits are built first because getAtltezzeGrafici reads listaSplit.
             splitGrafici=getDivisioneMulti();

            //ricalcola altezza (dinamica)
             int elencoAltezzeTre[]=getAtltezzeGrafici(getAltezza()+2);
             // Heights are read from the end: the first plotted row takes the last entry and the
             // last plotted row takes entry 0.
             int numeroTotale=elencoAltezzeTre.length;
             int numeroGrafico=0;

             for (int i=0;i<NUM_CURVE;i++) {
                 if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 2)).booleanValue()==true)
                  {
                    numeroGrafico++;//parte da uno
                    getGraficoCampo(i).setAsseY(getRealMin(i), getRealMax(i),i,elencoAltezzeTre[numeroTotale-numeroGrafico],true);
                    getGraficoCampo(i).setScenaVisibile(i, true);
                  }
                  if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 1)).booleanValue()==false)  getGraficoCampo(i).mostraAsse(i, false);
                  
                  //riempio il grafico di curve
                  for (int j=0;j<campi[i].size();j++) {
                                    GObject ob =((GObject)campi[i].getElementAt(j));
                                    getGraficoCampo(i).getScene(i).add(ob);
                  }
                  if ((autofit==true)&&(bloccaY.isSelected()==false)) {
                      fittaScenaVerticale(i,false);
                  }
             }
 
             setMargineLeft();
             // The split tree goes into tab 0 before graphs are attached to sincro.
             setComponentAt(0,getGrafico());
             //aggiungi grafico al sincronizzatore
             for (int i=0;i<NUM_CURVE;i++) {
                if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 2)).booleanValue()==true)  getGraficoCampo(i).aggiungiSincronizzatore(sincro);
             }
             modoSpazio=localModoSpazio;
             if (bloccaX.isSelected()==false) fittaOrizzontale(false);
             sincro.setLarghezza(this.getWidth()-5);
             sincro.setAggiornaModo(true);
        }

        // Split lines are skipped once after setModo and normally rebuilt.
        if (aggiornaIntertempi==true)
        {
        aggiornaLineeIntertempo();
        }
        aggiornaIntertempi=true;
 
        aggiornaCanaliInfo();

        aggiornaCanaliInfoNew();

        // The cursor returns to 0 and the map/video side is asked to refresh.
        posizioneCursore=0;
        multiSincro.setAggiornaPosizioneCursore(true);        
        aggiornaInfo();

        aggiornaInfoNew();
        table.setEnabled(true);
        DanasDataStructure.getInstance().getMainFrame().setChannelDialogEditable(true);
        long fineCurva=System.currentTimeMillis();
        System.out.println("Fine ricalcola tutto grafico:"+((System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/(double)1000));
        System.out.println("Aggiorno canali stat");
        // Statistics are rebuilt last, after the info dialogs.
        aggiornaCanaliStat();
        aggiornaStat();
        DanasDataStructure.getInstance().getMainFrame().aggiornaEstremiBarra();
  }

    public void refreshCampo(int campo) {
        getGraficoCampo(campo).refresh();
    }
    
    //aggiungi solo una curva e non l'intera tabella nel caso di una sola selezione
    public void aggiungiCurva(String id) {
        // Adds the curves of one newly selected session ("5") or lap ("5-3") to every plotted row
        // instead of rebuilding. A row is fitted vertically when it gets its first curve; X is
        // fitted only when no row had curves before and X is unlocked.
        boolean fitta=true;
        boolean graficoPieno=false;

        boolean aggiuntaSessione=true;
        if (id.contains("-")) {
            aggiuntaSessione=false;
        }
        String sessioniGiri[]=id.split("-");
        for (int i=0;i<NUM_CURVE;i++)
         {
          // fitta stays true only if every row was empty before this call.
          if (elencoNumeroCurve[i]!=0) fitta=false;
         }       
       //aggiungi
       for (int i=0;i<NUM_CURVE;i++)
        {
         Grafico2D graph=this.getGraficoCampo(i);
         
         if ((((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 2)).booleanValue()==true))
             {
                 Curva curvaAggiunta;

                 if (aggiuntaSessione) {
                curvaAggiunta=DanasDataStructure.getInstance().getCurva(MeasuresUtil.getValueType(i),new Integer(id) ) ;
                } else {
                    curvaAggiunta=DanasDataStructure.getInstance().getCurvaLap(MeasuresUtil.getValueType(i),new Integer(sessioniGiri[0]), new Integer(sessioniGiri[1]));
                }
                 if (curvaAggiunta!=null)
                    {
                        if (stileColoriGrafico.isSelected()==false) curvaAggiunta.setColore((Color)((MyTableModel)table.getModel()).getValueAtBase(i, 6));
                        curvaAggiunta.setSpessore(getValoreSpessore(i));
                        curvaAggiunta.setStile(getValoreStile(i));                         
                        curvaAggiunta.setModoSpazio(modoSpazio,false);
                        curvaAggiunta.setTipoRef(getModoRef(i));
                        curvaAggiunta.setValoreRef((Double)((MyTableModel)table.getModel()).getValueAtBase(i, 14));

                        graph.aggiungiCurva(i,curvaAggiunta);
                        if ((elencoNumeroCurve[i]==0)&&(autofit==true)&&(bloccaY.isSelected()==false)) {
                            fittaScenaVerticale(i,false);
                        }
                        //per il canale DELAY si fitta anche all'aggiunta della seconda curva
                        if ((elencoNumeroCurve[i]==1)&&(autofit==true)&&(bloccaY.isSelected()==false)&&(i==DanasDataStructureConstants.ValueType.DELAY.ordinal())) {
                            // The DELAY row, whose ordinal is used as the row index, is refitted
                            // on its second curve as well.
                            fittaScenaVerticale(i,false);
                        }
                        // The count grows only when a curve was actually found for this session or
                        // lap.
                        elencoNumeroCurve[i]=elencoNumeroCurve[i]+1;
                    }
                }
              else
              {
                 // Unplotted rows are reset to 0.
                 elencoNumeroCurve[i]=0;
              }
        }        
        for (int i=0;i<NUM_CURVE;i++) {
            if (elencoNumeroCurve[i]!=0) {graficoPieno=true;}      
        }
        // graficoPieno requires at least one row with curves after the addition.
        if ((graficoPieno)&&(fitta)&&(bloccaX.isSelected()==false)) {
            fittaOrizzontale(true);
        }
       
    // Split lines for the new session or lap are added before the repaint.
    aggiungiLineaIntertempo(id);
    refreshAll();

    }

    /**
     * Removes every split line from every graph, then adds them again for each selected session,
     * or for each selected lap as "session-lap", except in FFT mode.
     */
    public void aggiornaLineeIntertempo() {

        for (int j=0;j<elencoGrafici.size();j++) {
            ((Grafico2D)elencoGrafici.get(j)).rimuoviAllLineeIntertempo();
        }
        //in modalità FFT le linee intertempo non si mostrano
        if (DanasDataStructure.getInstance().getMainFrame().getFftMode())
        {
            return;
        }

                    if (sessioni==true) {
                    for (int i=1;i<=DanasDataStructure.getInstance().getNSessions();i++) {
                        if (DanasDataStructure.getInstance().getSession(i).isSelected()==true) {
                            aggiungiLineaIntertempo((new Integer(i)).toString());
                        }
                    }
                    }
                    else
                    {
                    for (int i=1;i<=DanasDataStructure.getInstance().getNSessions();i++) {
                        DanasSession sess=DanasDataStructure.getInstance().getSession(i);
                        if (sess.isSelected()==true) {
                            for (int j=1;j<=sess.getNumberOfLaps();j++) {
                                if (sess.getLap(j).getSelected()) {
                                    // IDs use the loop positions i and j, the same numbers passed
                                    // to getSession and getLap.
                                    aggiungiLineaIntertempo((new Integer(i)).toString()+"-"+(new Integer(j)));
                                }
                            }
                        }
                    }
                    }
                    
    }

    public void rimuoviLineeIntertempo() {
        // Removes split lines from every graph, on screen or not.
        for (int j=0;j<elencoGrafici.size();j++) {
            ((Grafico2D)elencoGrafici.get(j)).rimuoviAllLineeIntertempo();
        }
    }
	
	//AGGIUNGI LINEA INTERTEMPO
	public void aggiungiLineaIntertempo(String id){
		// Draws split and finish markers for one session or lap on every graph, each with both a
		// time and a distance so graphs in either X mode can place them.
		boolean aggiuntaSessione = true;
		if (id.contains("-")){
			aggiuntaSessione = false;
		}
		
		String[] sessioniGiri=id.split("-");
		if (aggiuntaSessione==false){
			
			// Lap view: times come from the lap itself, shifted by its offset and made relative to
			// its start, while distances come from the matching split of the default lap, so every
			// lap's marker i sits at the reference lap's distance. Without a default lap or its
			// split i the method logs and stops.
			DanasLap defLap = DanasDataStructure.getInstance().getDefaultLap();
			DanasSession sess = DanasDataStructure.getInstance().getSession(Integer.valueOf(sessioniGiri[0]));
			DanasLap lap = sess.getLap(Integer.valueOf(sessioniGiri[1]));
			
			// Splits 1 to getNSplit()-1; the finish line is drawn separately as "F".
			for(int i=1; i<lap.getNSplit(); i++)    //fino a prima del traguardo
			{
				double tempo = (double)lap.getSplit(i).getEndTime()+lap.getOffsetTempo()-lap.getStart();
				if (defLap==null || defLap.getSplit(i)==null) {
					System.out.println("Log:AggiungiLineaIntertempo: defLap è nullo o non ha lo split");
					return;
				}
				Double tempoTemp =  defLap.getSplit(i).getEndTime()-defLap.getStart();
				double spazio = 0;
				// A failing distance lookup is logged and the marker keeps distance 0.
				try {
					spazio = defLap.getDistanzaInizioLap(tempoTemp);
				} catch (Exception e) {
					System.out.println("Error:AggiungiLineaIntertempo: tempoTemp è nullo");
				}
				String scritta = Integer.valueOf(i).toString();
				Color colore = lap.getColor();
				
				for(int j=0; j<elencoGrafici.size(); j++) {
					((Grafico2D)elencoGrafici.get(j)).aggiungiLineaIntertempo(spazio,tempo,scritta,id,colore);
				}

			}
			//Per aggiungere la linea dell' arrivo
			if (defLap==null) {
				System.out.println("Log:AggiungiLineaIntertempo: defLap è nullo");
				return;
			}
			// Finish marker: time from the lap duration divided by 10 plus the offset; distance
			// from the GPS distance covered by the default lap.
			double tempo =(double)lap.getDuration()/10+lap.getOffsetTempo();
			double spazio = defLap.getDistanceCovered(DanasDataStructureConstants.DataType.GPS);
			String scritta="F";
			Color colore = lap.getColor();
			for(int j=0; j<elencoGrafici.size(); j++) {
				((Grafico2D)elencoGrafici.get(j)).aggiungiLineaIntertempo(spazio,tempo,scritta,id,colore);
			}

			
		}else{
			
			// Session view: markers for every lap of the session, with times relative to the
			// telemetry start to match the session X axis.
			DanasSession sess = DanasDataStructure.getInstance().getSession(Integer.valueOf(id));
			
			for(int k=1; k<=sess.getNumberOfLaps(); k++)
			{
				DanasLap lap = sess.getLap(k);

				for(int i=1; i<lap.getNSplit(); i++)    //fino a prima del traguardo
				{
					double tempo = (double)lap.getSplit(i).getEndTime()-sess.getStartTelemetryTime();

					double spazio = sess.calcolaDistanzaInizioSessione(DanasDataStructureConstants.ValueType.VEL_GPS, lap.getSplit(i).getEndTime());
					
					// Labels read "lap-split", so lap 3 split 2 is labelled "3-2".
					String scritta = new StringBuilder(String.valueOf(Integer.valueOf(k).toString())).append("-").append(Integer.valueOf(i).toString()).toString();
					Color colore = sess.getColor();
					
					for(int j=0; j<elencoGrafici.size(); j++) {
						((Grafico2D)elencoGrafici.get(j)).aggiungiLineaIntertempo(spazio,tempo,scritta,id,colore);
					} 	
				}
				//Per aggiungere la linea dell' arrivo
				double tempo =lap.getEnd()-sess.getStartTelemetryTime();
				
				// The finish of each lap is placed at the session distance reached at the lap end.
				double spazio = sess.calcolaDistanzaInizioSessione(DanasDataStructureConstants.ValueType.VEL_GPS, lap.getEnd());
				
				String scritta="F";
				Color colore = sess.getColor();
				for(int j=0; j<elencoGrafici.size(); j++) {	

					((Grafico2D)elencoGrafici.get(j)).aggiungiLineaIntertempo(spazio,tempo,scritta,id,colore);
				}
			}
		}
	}
	
	public void rimuoviTutto() {
		//rimuove tutti i grafici in un colpo solo!
		for(int i=0; i<NUM_CURVE; i++){ //cicla per tutti i possibili grafici cancellabili!
			Grafico2D graph = getGraficoCampo(i);
			graph.rimuoviTutto(i);
		} 
		
		for(int j=0; j<elencoGrafici.size(); j++) {		
			((Grafico2D)elencoGrafici.get(j)).rimuoviAllLineeIntertempo(); 			
		}
		
		refreshAll();
	}
	
	/**
	 * Removes curves with this id from every plotted row and decrements their counts, then removes
	 * the matching split lines from every graph.
	 */
	public void rimuoviCurva(String id) { 
		for(int i=0; i<NUM_CURVE; i++){ //cicla per tutti i possibili grafici cancellabili!
			Grafico2D graph = getGraficoCampo(i);
			if ( ((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 2)) == true) {
				graph.rimuoviCurva(i, id);
				elencoNumeroCurve[i]--;
			} else {
				elencoNumeroCurve[i] = 0;
			}
		}
		
		for(int j=0; j<elencoGrafici.size(); j++) {		
			((Grafico2D)elencoGrafici.get(j)).rimuoviLineaIntertempo(id); 			
		}
		
		refreshAll();
	}
	
	/**
	 * Reloads one row's curves from the current selection with the current styling; no fitting or
	 * repaint happens here.
	 */
	public void aggiornaCurveCanale(int canale) {
		//Prepara il grafico rimuovendo le curve
		//utilizza il grafico del campo numero X
		Grafico2D graph = getGraficoCampo(canale);
		graph.rimuoviTutto(canale);
		
		//Scorri l'elenco delle curve
		Vector<Curva> elencoCurve;
		if (sessioni)
			elencoCurve = DanasDataStructure.getInstance().getCurvaSelected(MeasuresUtil.getValueType(canale));
		else
			elencoCurve = DanasDataStructure.getInstance().getCurvaSelectedLap(MeasuresUtil.getValueType(canale));
		
		for (int j=0; j<elencoCurve.size(); j++) {
			Curva c = elencoCurve.elementAt(j);
			
			//applica eventuali settaggi per lo spessore e il tipo di riferimento
			//imposta il tipo di riferimento e il valore del riferimento
			if (stileColoriGrafico.isSelected()==false)
				c.setColore((Color)((MyTableModel)(table.getModel())).getValueAtBase(canale,6));
			c.setSpessore(getValoreSpessore(canale));
			c.setStile(getValoreStile(canale));
			c.setModoSpazio(modoSpazio, false);
			c.setTipoRef(getModoRef(canale));
			c.setValoreRef((Double)((MyTableModel)(table.getModel())).getValueAtBase(canale,14));
			graph.aggiungiCurva(canale, c);
		}
	}
	
	/**
	 * Always renames the channels first. With canaliMath true, or with gear simulation off, it
	 * stops there. Otherwise it optionally shows the wait dialog and, on the event thread, marks
	 * every session's simulation arrays as not created, redraws all curves and hides the dialog.
	 */
	public void aggiornaCanaliMatematici(boolean mostraFinestra, boolean canaliMath) {
		mostraProgress=mostraFinestra;
		aggiornaNomiCanali();
		
		if (canaliMath==true) {
			return;
		}
		
		if(DanasDataStructure.getInstance().getSimulazioneMarcieAttiva()==false)
			return;
		
		if (mostraProgress)
			frameAttesa.setVisible(true);
		
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				for (int i=1; i<=DanasDataStructure.getInstance().getNSessions(); i++) {
					DanasDataStructure.getInstance().getSession(i).setArraySimuNotCreated();
				}
				aggiornaCurve();
				frameAttesa.setVisible(false);
			}
		});
		
	}
	
	//aggiunge al grafico con code type la curva c
	public void aggiungiCurva(int tipoCurva, Curva c) {
		// Adds curve c to the graph that hosts row tipoCurva.
		getGraficoCampo(tipoCurva).aggiungiCurva(tipoCurva, c);
	}
	
	//controlla che il numero canale relativo al sono sia effettivamente attivo nel trifoglio di selezione curve
	public boolean isMathSelected(int numeroCanale) {
		// Numbers 1-4 select MATH_1 to MATH_4, any other number gives false; the result is true
		// when that row is plotted (column 2) or listed in info (column 3).
		if (numeroCanale<=0) {
			return false;
		}
		
		if (numeroCanale>4) {
			return false;
		}
		
		DanasDataStructureConstants.ValueType vt = DanasDataStructureConstants.ValueType.MATH_1;
		switch (numeroCanale) {
		case 1: vt=DanasDataStructureConstants.ValueType.MATH_1; break;
		case 2: vt=DanasDataStructureConstants.ValueType.MATH_2; break;
		case 3: vt=DanasDataStructureConstants.ValueType.MATH_3; break;
		case 4: vt=DanasDataStructureConstants.ValueType.MATH_4; break;
		}
		
		if((Boolean)((MyTableModel)(table.getModel())).getValueAtBase(MeasuresUtil.getPositionType(vt), 2)==false) 
		{
			if((Boolean)((MyTableModel)(table.getModel())).getValueAtBase(MeasuresUtil.getPositionType(vt), 3)==false)
			{
				//vuol dire che dal trifoglio nulla selezionato e nemmeno attivo la spunta
				return false;
			}
		}
		//se il canale è stato trovato nella tabella, vuol dire che cè e deve essere mostrato!
		return true;		
	}
	
	//AGGIORNA CURVE
	public void aggiornaCurve() {
		// Reloads curves for every row from the current selection with the current styling. Rows
		// that were empty get a vertical fit, and X is fitted only when every row was empty
		// before. Split lines are rebuilt and the graphs repainted.
		boolean fitta = true;
		boolean graficoPieno = false;
		for(int i=0; i<NUM_CURVE; i++) {
			if (elencoNumeroCurve[i] != 0) fitta = false;
		}
		for(int i=0; i<NUM_CURVE; i++) {
			Grafico2D graph = getGraficoCampo(i);

			// Every row is cleared first, plotted or not, so unplotted rows end empty.
			graph.rimuoviTutto(i);
			if ((Boolean)((MyTableModel)(table.getModel())).getValueAtBase(i,2)==true) {
				//il numero canale selezionato è attivo: bene
				Vector<Curva> elencoCurve;
				if (sessioni)
					elencoCurve = DanasDataStructure.getInstance().getCurvaSelected(MeasuresUtil.getValueType(i));
				else
					elencoCurve = DanasDataStructure.getInstance().getCurvaSelectedLap(MeasuresUtil.getValueType(i));
				
				for (int j=0; j<elencoCurve.size(); j++) {
					
					Curva c = elencoCurve.elementAt(j);
					if (stileColoriGrafico.isSelected()==false)
						c.setColore((Color)((MyTableModel)(table.getModel())).getValueAtBase(i,6));
					c.setSpessore(getValoreSpessore(i));
					c.setStile(getValoreStile(i));
					c.setModoSpazio(modoSpazio, false);
					c.setTipoRef(getModoRef(i));
					c.setValoreRef((Double)((MyTableModel)(table.getModel())).getValueAtBase(i,14));
					graph.aggiungiCurva(i, c);
				}
				
				if (elencoNumeroCurve[i] == 0) {
					if (autofit == true) {
						if (bloccaY.isSelected() == false) {
							fittaScenaVerticale(i, false);
						}
					}
				}
				// The count is updated after the fit check, so the fit runs only on the transition
				// from empty.
				elencoNumeroCurve[i] = elencoCurve.size();
			} //fine if
			
			else {
				
				elencoNumeroCurve[i] = 0;
			}
		} //fine for
		
		for (int i=0; i<NUM_CURVE; i++) {
			if (elencoNumeroCurve[i] != 0) graficoPieno = true;
		}

		if ((graficoPieno) && (fitta)) {
			if (bloccaX.isSelected() == false) 
				fittaOrizzontale(true);
		}
		aggiornaLineeIntertempo();
		refreshAll();
	}

	/**
	 * Points curvaDefault at the GPS speed curve of the default session or lap, or null when there
	 * is none, then rebuilds the statistics.
	 */
	public void aggiornaCurvaDefault() {
		if (sessioni) {
			if (dati.getDefaultSession()==null)
				curvaDefault = null;
			else
				curvaDefault = dati.getCurva(DanasDataStructureConstants.ValueType.VEL_GPS, dati.getDefaultSession().getSessionID());
		} else {
			if (dati.getDefaultLap()==null)
				curvaDefault = null;
			else
				curvaDefault = dati.getCurvaLap(DanasDataStructureConstants.ValueType.VEL_GPS, dati.getDefaultLap().getSession().getSessionID(), dati.getDefaultLap().getLapID());
		}
		
		aggiornaCanaliStat();
		aggiornaStat();
	}
	
	//Calcola le altezze dei singoli grafici a partire dall'altezza disponibile
	public int[] getAtltezzeGrafici(int altezza) {
		
		// Pixel height of each graph for altezza. Single mode subtracts 29 when altezza is above
		// 29, so 502 gives 473. Two-graph mode returns [bottom, top], so 502 gives [238, 234], and
		// it re-centres splitGrafici. Multi mode returns one height per plotted row, so 502 with
		// three rows and two splits gives [173, 148, 150].
		int numeroTotaleGrafici = 0;
		int campoAttuale = 0;
		int numeroGrafico = 0;
		int numTot = 1;	
		int altezzaGrafici = altezza;
		
		int[] arrayAltezzeGrafici = new int[1];
		
		//un solo grafico
		if (numeroGrafici == 1)	{
			numTot = 1;
			if (altezzaGrafici>29)
				arrayAltezzeGrafici[0] = altezza-29;
			else
				arrayAltezzeGrafici[0] = altezza;
		}//fine 1 grafico
		
		//doppio tabbed uguale
		if (numeroGrafici == 2) {
			numTot = 2;
			
			// A side effect that needs splitGrafici already built for the two-graph layout.
			splitGrafici.setDividerLocation((getHeight()-altezzaTab) / 2);
			
			//altezza del tabbed
			int altezzaTabbed = altezza-2;
			
			int graficoSopra = (altezzaTabbed-altezzaTab) / 2;
			if (graficoSopra<=0) {
				graficoSopra = 10;
			}
			int graficoSotto = (altezza-(altezzaTab-3)-1)-graficoSopra;
			if (graficoSotto<=0) {
				graficoSotto = 10;
			}
			
			arrayAltezzeGrafici = new int[2];
			arrayAltezzeGrafici[0] = graficoSotto;
			arrayAltezzeGrafici[1] = graficoSopra; 
		}//end graficoNumero==2
		
		//POI per più di due grafici inizia a modificare il sistema di distanziamento tra grafici!
		if (numeroGrafici>2) {
			numTot = NUM_CURVE+2;
			
			for (int numeroScena=0; numeroScena<NUM_CURVE; numeroScena++) {
				if ((Boolean)((MyTableModel)(table.getModel())).getValueAtBase(numeroScena, 2)==true) {
					numeroTotaleGrafici++;
				}
			}//controlla il numero dei grafici!
			
			// With no plotted row, a single height minus the tab strip is returned.
			if (numeroTotaleGrafici == 0) {
				arrayAltezzeGrafici = new int[1];
				arrayAltezzeGrafici[0] = altezza-(altezzaTab-3); 
				return arrayAltezzeGrafici;
			}

			arrayAltezzeGrafici = new int[numeroTotaleGrafici];
			
			int hTabbed = altezza - 2;
			
			int hAltezza = hTabbed -altezzaTab-20;
			
			int hSingolo = hAltezza / numeroTotaleGrafici;
			
			int altezzaResidua = hAltezza;
			// The first entry absorbs what the even split leaves over: 502-29-(448-149)-1 = 173 in
			// the example.
			int primaDimensione = (altezza-(altezzaTab -3) - (altezzaResidua-hSingolo))-1;

			for (int j=0; j<listaSplit.size(); j++) {
				if (j==0) {
					arrayAltezzeGrafici[j]=primaDimensione;
				} else {
					arrayAltezzeGrafici[j]=hSingolo-1;
				}
				altezzaResidua = altezzaResidua - hSingolo;
			}
			
			// The last entry takes the remaining height; its index equals the number of dividers,
			// one less than the row count.
			if (numeroTotaleGrafici>1)
				arrayAltezzeGrafici[listaSplit.size()] = altezzaResidua;
		} //end curve > 2
		
		return arrayAltezzeGrafici;
	}
	
	/**
	 * Shifts the calibration of analog input analog (0-based; the settings use analog+1) by the
	 * value under cursor 1: min 0 and max 5 with 1.2 at the cursor become -1.2 and 3.8. Settings
	 * are then saved and reloaded and the statistics rebuilt.
	 */
	private void azzeraCanale(int analog) {
		
		float zero = 0;
		DanasSession sess = null;
		// The cursor value is read before the session checks, so it comes from the same default
		// session or lap used below.
		zero = (float)getValoreCursore(analog);
		
		if (sessioni) {
			
			if (DanasDataStructure.getInstance().getDefaultSession()==null){
				
				return;
			}
			else {
				sess = DanasDataStructure.getInstance().getDefaultSession();
			}
		}
		else
			if (DanasDataStructure.getInstance().getDefaultLap()==null){
				
				return;
			}
			else {				
				sess = DanasDataStructure.getInstance().getDefaultLap().getSession();
			}
		
		float min = sess.getSessionSettings().getMinimo(sess.getSessionSettings().getValueAnalogico(analog+1));
		float max = sess.getSessionSettings().getMassimo(sess.getSessionSettings().getValueAnalogico(analog+1));
		
		min = min - zero;
		max = max - zero;

		sess.getSessionSettings().setMinimo(sess.getSessionSettings().getValueAnalogico(analog+1), min);
		sess.getSessionSettings().setMassimo(sess.getSessionSettings().getValueAnalogico(analog+1), max);
				
		sess.getSessionSettings().salvaSettaggiAnalog();
		
		DanasDataStructure.getInstance().refreshSettings(false);
		
		aggiornaCanaliStat();
		aggiornaStat();
	}
	
	/**
	 * Whether aggiornaCanaliMatematici shows the wait dialog during its rebuild.
	 */
	private boolean mostraProgress;
	
	

	//****************************************************************
	//FUNZIONI GET
	public int getNumCurve(){
		return NUM_CURVE;
	}
	
	public int getAltezza(){
		return getHeight();
	}
	
	public void stampaDimensioniSplit() {
		// Prints the pane height and each split's divider and pane heights to standard output.
		System.out.println("Grafico Tabbed=" + getHeight());
		if (listaSplit== null) return;
		
		for (int i=0; i<listaSplit.size(); i++) {
			System.out.println("divisione:" + i
				+ " posizione=" + ((JSplitPane)(listaSplit.getElementAt(i))).getDividerLocation()
				+ " altezza=" + ((JSplitPane)(listaSplit.getElementAt(i))).getHeight()
				+ " parte sotto=" + ((JSplitPane)(listaSplit.getElementAt(i))).getBottomComponent().getHeight()
				+ " parte sopra=" + ((JSplitPane)(listaSplit.getElementAt(i))).getTopComponent().getHeight()
				);
		}
	}
	
	
	/**
	 * Row and model of the last column-2 edit, stored by tableChanged for the queued
	 * aggiornamentoDaTabella.
	 */
	int rowT;
	MyTableModel model1;
	/**
	 * Applies a column-2 toggle on row rowT. In multi mode with the graph tab showing it rebuilds
	 * everything, since the number of panes changes. Otherwise it updates that row only: shows or
	 * hides its scene, reloads its curves, fits where allowed, fits X when it is the only plotted
	 * row, and in multi mode rebuilds splits and axis heights.
	 */
	public void aggiornamentoDaTabella() {
		
		if ((graficoInVista == true) && (numeroGrafici > 2))
		{
			ricalcolaTutto(modoSpazio, numeroGrafici);
		}else{
		
			Object data = model1.getValueAtBase(rowT, 2);
			Object data2 = model1.getValueAtBase(rowT, 1);
			
			if ((Boolean)data==true) {
				Grafico2D graph = getGraficoCampo(rowT);
				// The axis is set from the table bounds before the curves are reloaded, and the
				// fit below may replace it.
				graph.setAsseY(getRealMin(rowT), getRealMax(rowT), rowT, true);
				graph.setScenaVisibile(rowT, true);
				aggiornaCurveCanale(rowT);
				if (autofit==true)  
					if (bloccaY.isSelected()==false)					
						fittaScenaVerticale(rowT, false);
				if ( ((Boolean)data2)==false)
					getGraficoCampo(rowT).mostraAsse(rowT, false);
				int numeroCurve = 0;
				
				for(int i=0; i<NUM_CURVE; i++) if( ((Boolean)model1.getValueAtBase(i,2)) == true) 
					numeroCurve++;
				
				// X is fitted only when this row is now the only plotted one and X is unlocked.
				if (numeroCurve==1)  
					if (bloccaX.isSelected()==false)					
						fittaOrizzontale(true);
			} else {
				getGraficoCampo(rowT).setScenaVisibile(rowT, false);
			}		
			
			// In multi mode the pane set changes, so splits, margins, the sincro link and axis
			// heights are all rebuilt.
			if (numeroGrafici>2) {
				splitGrafici = getDivisioneMulti();
				
				setMargineLeft();
				if ((Boolean)data==true)
					getGraficoCampo(rowT).aggiungiSincronizzatore(sincro);
				else
					getGraficoCampo(rowT).rimuoviSincronizzatore();
				
				sincro.setLarghezza(contenitore.getWidth()-5);
				sincro.setAggiornaFuturoAsse(true);
				inseritiNuoviGrafici = true;
				sincro.setAggiornaCursore(true);
				sincro.setAggiornaCursore2(true);

				// Opens the gate for one forzaRefreshAssiY pass with computed heights.
				setAbilitaForzaAssi(true);
				forzaRefreshAssiY(getAltezza()+2, true);
			}			
			
			if (graficoInVista)
				refreshAll();

		}
	}
	
	/**
	 * Toggles average (tipo 0), maxima (1) or minima (2) markers on the default session's or lap's
	 * curve for vt. It returns the position of the first maximum or minimum, and -1 for averages,
	 * without a default, or when the curve is missing.
	 */
	public double mostraMaxMinAvg(DanasDataStructureConstants.ValueType vt, boolean mostra, int tipo) {
		double posizione = -1;
		int row = MeasuresUtil.getPositionType(vt);
		String nome;
		if (sessioni) {
			
			if (DanasDataStructure.getInstance().getDefaultSession()==null) return(-1);
			nome = String.valueOf(DanasDataStructure.getInstance().getDefaultSession().getSessionID()); 
		} else {
			
			if (DanasDataStructure.getInstance().getDefaultLap()==null) return(-1);
			
			DanasLap l = DanasDataStructure.getInstance().getDefaultLap();			
			nome=new StringBuilder(String.valueOf(String.valueOf(l.getSession().getSessionID()))).append("-").append(String.valueOf(l.getLapID())).toString();
		}
    	
		Curva c = getGraficoCampo(row).getCurva(row, nome);

    	if (c==null) return(-1);
		
		if (tipo == 0) c.mostraAvg(mostra); 
		if (tipo == 1) {
			c.mostraMassimi(mostra);
			posizione = c.getPrimoMassimo();
		}
		if (tipo == 2) {
			c.mostraMinimi(mostra);
			posizione = c.getPrimoMinimo();
		}
		
		return posizione;
	}
	//****************************************************************
	//Imposta i limiti dell'asse X nel sincronizzatore
	
		public void setAsseX(double min, double max){
	    	// Sets the X range and asks every graph attached to sincro to redraw its X axis.
	    	sincro.setMin(min);
	    	sincro.setMax(max);
	    	sincro.setAggiornaAsse(true);
		}
		
		public String getMinimoAsseX() {
			// Formatted like the options text fields: two decimals in space, stampaSpazioTempo in
			// time.
			if (modoSpazio)
				return(String.format("%.2f", sincro.getMin()));
			else
				return(Grafico2D.stampaSpazioTempo(sincro.getMin(), 0));
		}//traslazioni sui giri
    /**
     * Ritorna la stringa del massimo dell'asse X
     * @return 
     */
    public String getMassimoAsseX(){
        if(modoSpazio){
            return String.format("%.2f", sincro.getMax());
        }else{
            return Grafico2D.stampaSpazioTempo(sincro.getMax(),0);
        }        
    }
    /**
     * Torna il colore di sfondo dei grafici
     * dalla fascetta che lo visualizza
     * @return 
     */
    public Color getColoreSfondo(){
        return coloreGrafico.getBackground();
    }
    /**
     * setta il colore di sfondo di tutti i grafici
     * @param color 
     */
    public void setColoreSfondo(Color color){
        // null is ignored, as JColorChooser returns null on cancel.
        if(color!=null){
            for(int i=0;i<NUM_CURVE+2;i++)
                ((Grafico2D)elencoGrafici.elementAt(i)).setBackgroundColor(color,true);
            coloreGrafico.setBackground(color);
        }
    }
    /**
     * Permette di avviare l'ascolto dei cambiamenti sulla tabella
     * @param abilita 
     */
    public void abilitaListenerTabella(boolean abilita){
        // Attaches or detaches this class as table listener.
        if(abilita){
            table.getModel().addTableModelListener(this);
        }else{
            table.getModel().removeTableModelListener(this);
        }
    }
    public void setAutoScale(boolean autos){
        // Autoscaling and the Y lock are set to opposite values, and the lock goes to every graph.
        auto.setSelected(autos);
        bloccaY.setSelected(!autos);
        for(int i=0;i<NUM_CURVE+2;i++){
            ((Grafico2D)elencoGrafici.elementAt(i)).setBloccaY(!autos);
        }
    }
    public void setGrigliaV(boolean attiva){
        attivaGrigliaV(attiva);
        refreshAll();
    }
    public void setGrigliaH(boolean attiva){
        attivaGrigliaH(attiva);
        refreshAll();
    }
    public boolean autoIsSelected(){return auto.isSelected();
    }
    public boolean grigliaVIsSelected(){return grigliaV.isSelected();
    }
    public boolean grigliaHIsSelected(){return grigliaH.isSelected();
    }
    /**
     * Imposta un valore Boolean sulla tabella di tutti i canali
     * @param row
     * @param col
     * @param valore 
     */
    public void aggiornaBooleanTabella(int row,int col,boolean valore){
        table.setValueAt(valore, row, col);
    }
    /**
     * Imposta un colore sulla tabella di tutti i canali
     * @param row
     * @param col
     * @param valore 
     */
    public void aggiornaColoreTabella(int row,int col,Color valore){
        table.setValueAt(valore, row, col);
    }
    /**
     * Imposta l'icona su/giu sulla tabella di tutti i canali
     * @param row
     * @param col
     * @param valore 
     */
    public void aggiornaIconaTabella(int row,int col,boolean valore){
        // true writes the up icon and false the down icon.
        if(valore)
            table.setValueAt(iconaUp, row, col);
        else
            table.setValueAt(iconaDn, row, col);
    }
    /**
     * AGGIORNA LO SPESSORE NELLA TABELLA CANALI
     * @param row
     * @param col
     * @param valore 
     */
    public void aggiornaSpessoreTabella(int row,int col,int valore){
        // Values 0, 1 and 2 pick thin, medium and heavy; this numbering differs from the 1/2/4
        // codes used with preferences, and any other value leaves the cell unchanged.
        if(valore==0)
            table.setValueAt(iconaSottile, row, col);
        if(valore==1)
            table.setValueAt(iconaMedia, row, col);
        if(valore==2)
            table.setValueAt(iconaGrossa, row, col);        
        refreshAll();
    }
    /**
     * AGGIORNA LO STILE NELLA TABELLA CANALI
     * @param row
     * @param col
     * @param valore 
     */
    public void aggiornaStileTabella(int row,int col,int valore){
        // Values 0-3 pick solid, dotted, hatched and alternating; getValoreStile later reports
        // dotted as 3 and hatched as 2.
        if(valore==0)
            table.setValueAt(iconaMedia, row, col);
        if(valore==1)
            table.setValueAt(iconaPuntini, row, col);
        if(valore==2)
            table.setValueAt(iconaTratteggio, row, col);
        if(valore==3)
            table.setValueAt(iconaPuntoLinea, row, col);
        refreshAll();
    }
    /**
     * Imposta un valore String sulla tabella di tutti i canali
     * @param row
     * @param col
     * @param valore 
     */
    public void aggiornaTipoRefTabella(int row,int col,String valore){
        table.setValueAt(valore, row, col);
        refreshAll();
    }
    /**
     * Imposta un valore Double sulla tabella di tutti i canali
     * @param row
     * @param col
     * @param valore 
     */
    public void aggiornaDoubleTabella(int row,int col,double valore){
        table.setValueAt(valore, row, col);
        refreshAll();
    }
    /**
     * Attiva/disattiva griglia orizzontale
     * @param attiva 
     */
    public void attivaGrigliaH(boolean attiva){
        // Sets the checkbox and every graph's horizontal grid, then mirrors the state to the
        // channels dialog when it is open; no repaint is done here.
        grigliaH.setSelected(attiva);
        if(grigliaH.isSelected()){
            for(int i=0;i<NUM_CURVE+2;i++){
                ((Grafico2D)elencoGrafici.elementAt(i)).setGrigliaOrizzontale(true);
            }
        }
        else{
            for(int i=0;i<NUM_CURVE+2;i++){
                ((Grafico2D)elencoGrafici.elementAt(i)).setGrigliaOrizzontale(false);
            }
        }
        if(DanasDataStructure.getInstance().getMainFrame().getChannelsDialog()!=null)
            DanasDataStructure.getInstance().getMainFrame().getChannelsDialog().setGrigliaH(grigliaH.isSelected());
    }
    /**
     * Attiva/disattiva griglia verticale
     * @param attiva 
     */
    public void attivaGrigliaV(boolean attiva){
        // Vertical counterpart of attivaGrigliaH, with the same mirroring and no repaint.
        grigliaV.setSelected(attiva);
        if(grigliaV.isSelected()){
            for(int i=0;i<NUM_CURVE+2;i++){
                ((Grafico2D)elencoGrafici.elementAt(i)).setGriliaVerticale(true);
            }
        }
        else{
            for(int i=0;i<NUM_CURVE+2;i++){
                ((Grafico2D)elencoGrafici.elementAt(i)).setGriliaVerticale(false);
            }
        }
        if(DanasDataStructure.getInstance().getMainFrame().getChannelsDialog()!=null)
            DanasDataStructure.getInstance().getMainFrame().getChannelsDialog().setGrigliaV(grigliaV.isSelected());
    }    

    /**
     * Eventi agganciati alla UI
     */
    public void actionPerformed(ActionEvent evento){
        /*PARTE IL POPUP MENU'*/
        if(evento.getSource().equals(popupMenu1)){
            // Dispatches on the event source with independent ifs, so every test runs for every
            // event. Zeroing items 1-10 map to azzeraCanale(0..9).
            azzeraCanale(0);
        }
        if(evento.getSource().equals(popupMenu2)){
            azzeraCanale(1);
        }
        if(evento.getSource().equals(popupMenu3)){
            azzeraCanale(2);
        }
        if(evento.getSource().equals(popupMenu4)){
            azzeraCanale(3);
        }
        if(evento.getSource().equals(popupMenu5)){
            azzeraCanale(4);
        }
        if(evento.getSource().equals(popupMenu6)){
            azzeraCanale(5);
        }
        if(evento.getSource().equals(popupMenu7)){
            azzeraCanale(6);
        }
        if(evento.getSource().equals(popupMenu8)){
            azzeraCanale(7);
        }
        if(evento.getSource().equals(popupMenu9)){
            azzeraCanale(8);
        }
        if(evento.getSource().equals(popupMenu10)){
            azzeraCanale(9);
        }
        if(evento.getSource().equals(opzionipopup)){
            DanasDataStructure.getInstance().getMainFrame().mostraChannelsDialog();
        }
        if(evento.getSource().equals(filtriPopup)){
            DanasDataStructure.getInstance().getMainFrame().showFiltriDialog();
        }
        if(evento.getSource().equals(fittapopup)){
            fitta();
        }
        if(evento.getSource().equals(fittaVpopup)){
            fittaVerticale(true);
        }
        if(evento.getSource().equals(istoPop)){
            DanasDataStructure.getInstance().getMainFrame().mostraIstogrammaSelezione(sincro.getPosizioneCursore(),sincro.getPosizioneCursore2(),true);
        }
        if(evento.getSource().equals(fftPop)){
            DanasDataStructure.getInstance().getMainFrame().mostraFftSelezione(sincro.getPosizioneCursore(),sincro.getPosizioneCursore2(),true);
        }
        // Zooms X to the interval between cursor 1 and cursor 2, in that order.
        if(evento.getSource().equals(zoomSelezionePop)){
            sincro.setMin(sincro.getPosizioneCursore());
            sincro.setMax(sincro.getPosizioneCursore2());
            sincro.setAggiornaAsse(true);
        }
        if(evento.getSource().equals(fittaHpopup)){
            fittaOrizzontale(true);
        }        
        // Each radio selects a graph tool and a map tool by the main frame's own indices, which
        // differ from the getMode codes shown in mostraPopup.
        if(evento.getSource().equals(zoomInRadio)){
            DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(2);
            DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(6);
        }
        if(evento.getSource().equals(zoomOutRadio)){
            DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(3);
            DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(7);
        }
        if(evento.getSource().equals(zoomWindowRadio)){
            DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(4);
            DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(8);
        }
        if(evento.getSource().equals(muoviRadio)){   
            DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(5);
            DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(5);
        }
        if(evento.getSource().equals(cursoreRadio)){
            DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(1);
            DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(1);
        } 
        if(evento.getSource().equals(traslaRadio)){   
            DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(6);            
        }
        // Popup grid items update the checkbox and the graphs, then repaint.
        if(evento.getSource().equals(grigliaYpopup)){
            attivaGrigliaV(grigliaYpopup.isSelected());
            refreshAll();
        }

        if(evento.getSource().equals(grigliaXpopup)){
            attivaGrigliaH(grigliaXpopup.isSelected());
            refreshAll();
        }
        // Popup lock items mirror the option checkboxes and apply the same mutual exclusion.
        if(evento.getSource().equals(bloccaYpopup)){
            bloccaY.setSelected(bloccaYpopup.isSelected());
            if(bloccaY.isSelected()){
                bloccaX.setEnabled(false);
                for(int i=0;i<NUM_CURVE+2;i++){
                    ((Grafico2D)elencoGrafici.elementAt(i)).setBloccaY(true);
                }
            }
            else{
                for(int i=0;i<NUM_CURVE+2;i++){
                    ((Grafico2D)elencoGrafici.elementAt(i)).setBloccaY(false);
                }
                bloccaX.setEnabled(true);
            }
        }
        if(evento.getSource().equals(bloccaXpopup)){
            bloccaX.setSelected(bloccaXpopup.isSelected());
            if(bloccaX.isSelected()){
                bloccaY.setEnabled(false);
                for(int i=0;i<NUM_CURVE+2;i++){
                    ((Grafico2D)elencoGrafici.elementAt(i)).setBloccaX(true);
                }
            }
            else{
                for(int i=0;i<NUM_CURVE+2;i++){
                    ((Grafico2D)elencoGrafici.elementAt(i)).setBloccaX(false);
                }
                bloccaY.setEnabled(true);
            }
        }        
        // Popup autoscaling updates the checkbox, autofit and the channels dialog.
        if(evento.getSource().equals(autoscalingpopup)){
            auto.setSelected(autoscalingpopup.isSelected());
            autofit=auto.isSelected();
            if(DanasDataStructure.getInstance().getMainFrame().getChannelsDialog()!=null)
                DanasDataStructure.getInstance().getMainFrame().getChannelsDialog().setAutoscale(auto.isSelected());
        }
        // Per-lap coloring toggled from the popup: the dialogs are refreshed first, then the
        // curves are redrawn.
        if(evento.getSource().equals(coloriPopup)){
            stileColoriGrafico.setSelected(coloriPopup.isSelected());
            aggiornaCanaliInfoNew();
            aggiornaInfoNew();
            aggiornaCanaliStat();
            aggiornaStat();
            aggiornaCurve();
        }

        // A chosen background goes to every graph, the swatch and the channels dialog; a cancel
        // changes nothing.
        if(evento.getSource().equals(coloreSfondoB)){
            Color color=JColorChooser.showDialog(this, Language.string("Colore sfondo del grafico"),coloreGrafico.getBackground());
            if(color!=null){
                for(int i=0;i<NUM_CURVE+2;i++){
                    ((Grafico2D)elencoGrafici.elementAt(i)).setBackgroundColor(color,true);
                }
                coloreGrafico.setBackground(color);
                if(DanasDataStructure.getInstance().getMainFrame().getChannelsDialog()!=null)
                    DanasDataStructure.getInstance().getMainFrame().getChannelsDialog().setColoreSfondo(color);
            }
        }

        if(evento.getSource().equals(stileColoriGrafico)){
            aggiornaCurve();
            aggiornaCanaliStat();
            aggiornaStat();
        }
        // Checking a channel item sets both the plotted (2) and info (3) columns of its row to the
        // item's state.
        for(int i=0;i<NUM_CURVE;i++){
            if(evento.getSource().equals(menuItemCanali[i])){
                ((MyTableModel)table.getModel()).setValueAt(menuItemCanali[i].isSelected(), i, 2);
                ((MyTableModel)table.getModel()).setValueAt(menuItemCanali[i].isSelected(), i, 3);
            }
        }
        /*TRASLAZIONE DEI GIRI*/
        for (int i = 0; i < giriTralazione.size(); i++) {
            // Toggling a lap entry sets that lap's translatable flag, refreshes table windows and
            // switches graph and map to tool 5. Entries whose text has fewer than three '-' parts
            // are skipped.
            if(evento.getSource().equals(giriTralazione.get(i))){                
                //testo della voce: "...-idSessione-idGiro"
                String[]ID=giriTralazione.get(i).getText().split("-");
                if(ID.length<3)
                    continue;
                DanasSession sess=DanasDataStructure.getInstance().getSession(Integer.valueOf(ID[1]));
                DanasLap lap=sess.getLap(Integer.valueOf(ID[2]));
                if(giriTralazione.get(i).isSelected()){ 
                    lap.setTraslabile(true);
                } else {
                    lap.setTraslabile(false);
                }
                TableWindow.refreshAll();
                DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(5);
                DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(5);
            }
            // Focus goes back to the main frame and this pane once per translation entry for any
            // action while entries exist.
            DanasDataStructure.getInstance().getMainFrame().richiediFuoco();
            setVisible(true); 
            this.requestFocusInWindow();
        }
        /*******************************************************************************
         * CHECKBOX MENUS 
         *******************************************************************************/
        if(evento.getSource().equals(grigliaH)){
            attivaGrigliaH(grigliaH.isSelected());
        }        
        if(evento.getSource().equals(grigliaV)){
            attivaGrigliaV(grigliaV.isSelected());
        }
        if(evento.getSource().equals(decima)){
        }
        if(evento.getSource().equals(sbloccaPopup)){
            // Curve locking is handled by the main frame.
            DanasDataStructure.getInstance().getMainFrame().setBloccaCurve(sbloccaPopup.isSelected());
        }
        if(evento.getSource().equals(opzioniFftPop)){
            DanasDataStructure.getInstance().getMainFrame().visualizzaOpzioniFFT();
        }
        // Lap or session view is set through the main frame.
        if(evento.getSource().equals(giriRadio)){
            DanasDataStructure.getInstance().getMainFrame().setGraficoSessioni(false);            
        }
        if(evento.getSource().equals(sessioniRadio)){
            DanasDataStructure.getInstance().getMainFrame().setGraficoSessioni(true);            
        }
        /**********************************************************************************
         * CHECKBOX CHE RISIEDONO IN UNA FINESTRA        
         **********************************************************************************/
        if(evento.getSource().equals(bloccaX)){
            // Checkbox version of the X lock: it disables bloccaY while checked and applies the
            // lock to every graph.
            if(bloccaX.isSelected()){
                bloccaY.setEnabled(false);
                for(int i=0;i<NUM_CURVE+2;i++){
                    ((Grafico2D)elencoGrafici.elementAt(i)).setBloccaX(true);
                }
            }
            else{
                for(int i=0;i<NUM_CURVE+2;i++){
                    ((Grafico2D)elencoGrafici.elementAt(i)).setBloccaX(false);
                }
                bloccaY.setEnabled(true);
            }
        }
        // Checkbox version of the Y lock: it disables bloccaX while checked.
        if(evento.getSource().equals(bloccaY)){
            if(bloccaY.isSelected()){
                bloccaX.setEnabled(false);
                for(int i=0;i<NUM_CURVE+2;i++){
                    ((Grafico2D)elencoGrafici.elementAt(i)).setBloccaY(true);
                }
            }
            else{
                for(int i=0;i<NUM_CURVE+2;i++){
                    ((Grafico2D)elencoGrafici.elementAt(i)).setBloccaY(false);
                }
                bloccaX.setEnabled(true);
            }
        }
        // Autoscaling checkbox: autofit follows it and the channels dialog mirrors it.
        if(evento.getSource().equals(auto)){
            autofit=auto.isSelected();
            if(DanasDataStructure.getInstance().getMainFrame().getChannelsDialog()!=null)
                DanasDataStructure.getInstance().getMainFrame().getChannelsDialog().setAutoscale(auto.isSelected());
        }
    }




    /**
     * Handles four sources with independent ifs: this pane (tab switch), sincro (axis, cursor and
     * offset events), the data structure (selection and data changes) and multiSincro (map/video
     * cursor).
     */
    public void stateChanged(ChangeEvent arg0) {
        this.requestFocus();
        if(arg0.getSource().equals(this)){
            //setta tasti e comportamento
            DanasDataStructure.getInstance().getMainFrame().setTabGrafico(getSelectedIndex());
            // Opening the options tab detaches the graph component and fills columns 9-10 with the
            // current bounds, so edits start from what was shown.
            if (this.getSelectedIndex()==1){
                DanasDataStructure.getInstance().getMainFrame().setTastoOpzioniGrafico(true);
                DanasDataStructure.getInstance().getMainFrame().chiudiFinestre();
                DanasDataStructure.getInstance().getMainFrame().abilitaNascondi(false);
                setComponentAt(0, null);
                this.requestFocus();
                aggiornaValoriMinMax();
            }

            // Returning to the graph tab reopens the main frame's windows, re-attaches the graph
            // and refreshes every dialog.
            if (this.getSelectedIndex()==0){
                DanasDataStructure.getInstance().getMainFrame().setTastoOpzioniGrafico(false);
                DanasDataStructure.getInstance().getMainFrame().riapriFinestre();
                DanasDataStructure.getInstance().getMainFrame().abilitaNascondi(true);

                // A recalculation deferred by the data structure runs now that the graph is
                // visible again.
                if(DanasDataStructure.getInstance().getRicalcolaTutto() ){

                    DanasDataStructure.getInstance().setRicalcolaTutto(false);
                    ricalcolaTutto(modoSpazio,numeroGrafici) ;

                }
                setComponentAt(0, getGrafico());
                refreshAll(); aggiornaCanaliInfo();aggiornaCanaliInfoNew(); aggiornaCanaliStat(); 
                aggiornaStat();
                // Bounds typed in the options tab are applied: plain numbers in space mode, and in
                // time mode parseHumanTime milliseconds divided by 10, so "1:02.5" gives 6250.
                if(modoSpazio){
                    sincro.setMin(Double.valueOf(minimoAsseX.getText()));
                    sincro.setMax(Double.valueOf(massimoAsseX.getText()));
                }
                else{
                    sincro.setMin((ContenitoreGrafico.parseHumanTime(minimoAsseX.getText()))/10);
                    sincro.setMax((ContenitoreGrafico.parseHumanTime(massimoAsseX.getText()))/10);}

                // After a multi-graph rebuild, sincro gets the full width and a deferred axis
                // update.
                if(inseritiNuoviGrafici){
                    sincro.setLarghezza(this.getWidth());
                    sincro.setAggiornaFuturoAsse(true);
                }
                else 
                    sincro.setAggiornaAsse(true);

            }
        }

        //aggiornamenti dati finestra grafico
        if(arg0.getSource().equals(sincro)){

            // Event type 0 (axis change) rewrites the text fields in the current X format.
            if(sincro.getTipoEvento()==0){
                if(modoSpazio==true){
                    minimoAsseX.setText(String.format("%.2f", sincro.getMin()));
                    massimoAsseX.setText(String.format("%.2f", sincro.getMax()));
                }
                else{
                    minimoAsseX.setText(Grafico2D.stampaSpazioTempo(sincro.getMin(),0));
                    massimoAsseX.setText(Grafico2D.stampaSpazioTempo(sincro.getMax(),0));
                }
            }

            // Event type 5 only refreshes the info dialog.
            if(sincro.getTipoEvento()==5)
                aggiornaInfo();

            //evento cursore, nuova posizione
            if(sincro.getTipoEvento()==1){
                // Event type 1 (cursor moved on the graph) forwards the cursor to map/video as
                // time, converting from space through curvaDefault, when multiSincro allows it,
                // and remembers the value so the echo is ignored.
                if(multiSincro==null) return;

                if(modoSpazio==false){
                    if(multiSincro.getAggionrnaMappaGrafico())
                        multiSincro.setPosizioneCursore(sincro.getPosizioneCursore());
                }
                else{
                    if(multiSincro.getAggionrnaMappaGrafico())
                        multiSincro.setPosizioneCursore(convertiSpazioInTempo(sincro.getPosizioneCursore()));
                }

                posizioneCursore=multiSincro.getPosizioneCursoreDecimale();
                multiSincro.setAggiornaPosizioneCursore(true);

            }

            //evento spostamento offset
            if(sincro.getTipoEvento()==3 && modoSpazio==false && sessioni==false && DanasDataStructure.getInstance().getModTraslazione()){
                // Event type 3, only in lap view, time mode and translation mode, gives every
                // selected translatable lap sincro's current offset as an absolute offset; type 4
                // below adds a quick increment instead. Curves are redrawn after each.
                for(int i=1;i<=DanasDataStructure.getInstance().getNSessions();i++){
                    DanasSession sess=DanasDataStructure.getInstance().getSession(i);
                    if(sess.isSelected()){
                        for(int giro=1;giro<=sess.getNumberOfLaps();giro++){
                            if(sess.getLap(giro).getSelected() && sess.getLap(giro).getTraslabile()){
                                sess.getLap(giro).setOffsetTempo(sincro.getOffesetAttuale());
                            }
                        }
                    }
                }
                aggiornaCurve();
            }

            //evento spostamento offset rapido
            if(sincro.getTipoEvento()==4 && modoSpazio==false && sessioni==false && DanasDataStructure.getInstance().getModTraslazione()){
                for(int i=1;i<=DanasDataStructure.getInstance().getNSessions();i++){
                    DanasSession sess=DanasDataStructure.getInstance().getSession(i);
                    if(sess.isSelected()){
                        for(int giro=1;giro<=sess.getNumberOfLaps();giro++){
                            if(sess.getLap(giro).getSelected() && sess.getLap(giro).getTraslabile()){
                                sess.getLap(giro).setOffsetTempo(sess.getLap(giro).getOffsetTempo()+sincro.getOffesetAttualeRapido());
                            }
                        }
                    }
                }
                aggiornaCurve();
            }
        }

        //Dati ricevuti
        if(arg0.getSource().equals(DanasDataStructure.getInstance())){
            // Logs the change type received from the data structure.
            System.out.println("Log:Contenitore grafico: change listener="+dati.getChange());
            // Split, goal, reference-lap (with a lap), refresh-all and new-data events rebuild
            // split lines and statistics; lap distances are recomputed for all of them except
            // NEW_DATA.
            if((dati.getChange()==DanasDataStructureConstants.ChangeType.SET_REF_LAP && dati.getDefaultLap()!=null )|| dati.getChange() ==DanasDataStructureConstants.ChangeType.ADD_SPLIT || dati.getChange()==DanasDataStructureConstants.ChangeType.REMOVE_SPLIT ||  dati.getChange()==DanasDataStructureConstants.ChangeType.REFRESH_ALL || dati.getChange() ==DanasDataStructureConstants.ChangeType.SET_GOAL ||  dati.getChange() ==DanasDataStructureConstants.ChangeType.NEW_DATA ){

                if(dati.getChange() !=DanasDataStructureConstants.ChangeType.NEW_DATA)
                    DanasDataStructure.getInstance().calcolaSpaziPercorsiLap();
                aggiornaLineeIntertempo();
                aggiornaStat();
            }

            // Session view: selecting or deselecting a session adds or removes only its curves,
            // removing data clears everything, lap-only events are ignored, clearing the reference
            // lap stops processing, and any other change reloads names, default curve, curves and
            // info.
            if(sessioni==true){
                if(dati.getChange()==DanasDataStructureConstants.ChangeType.SEL_SESSION){
                    aggiungiCurva(dati.getChangeParameter());

                    aggiornaCanaliInfo();
                    aggiornaCanaliInfoNew();
                }
                else if(dati.getChange()==DanasDataStructureConstants.ChangeType.DESEL_SESSION){
                    rimuoviCurva(dati.getChangeParameter());

                    aggiornaCanaliInfo();
                    aggiornaCanaliInfoNew();
                }
                else if(dati.getChange()==DanasDataStructureConstants.ChangeType.REMOVE_DATA){
                    rimuoviTutto();
                    aggiornaCanaliInfo();
                    aggiornaCanaliInfoNew();
                }

                else if(dati.getChange() ==DanasDataStructureConstants.ChangeType.SEL_LAP || dati.getChange()==DanasDataStructureConstants.ChangeType.DESEL_LAP || dati.getChange()==DanasDataStructureConstants.ChangeType.SEL_ALL_LAP || dati.getChange()==DanasDataStructureConstants.ChangeType.DESEL_ALL_LAP || dati.getChange()==DanasDataStructureConstants.ChangeType.REMOVE_DATA || dati.getChange()==DanasDataStructureConstants.ChangeType.NOTES || dati.getChange()==DanasDataStructureConstants.ChangeType.LAP_COLOR )
                {}
                else if( (dati.getChange()==DanasDataStructureConstants.ChangeType.SET_REF_LAP && dati.getDefaultLap()==null)  )
                    return;
                else{
                    DanasDataStructure.getInstance().setNomiMulti();
                    aggiornaNomiCanali();
                    aggiornaCurvaDefault(); aggiornaCurve();  aggiornaCanaliInfo();
                    aggiornaCanaliInfoNew();
                }

                // Setting a reference session also refreshes the statistics.
                if (dati.getChange()==DanasDataStructureConstants.ChangeType.SET_REF_SESSION && dati.getDefaultSession()!=null)
                    aggiornaStat();

            }
            else{ //giri

                // Lap view: selecting or deselecting a lap adds or removes only its curves. With
                // the comparison preference, a second lap turns per-lap coloring on and dropping
                // below two laps turns it off.
                if(dati.getChange() ==DanasDataStructureConstants.ChangeType.SEL_LAP){
                    aggiungiCurva(dati.getChangeParameter());

                    if(sessioni==false &&  DanasDataStructure.getInstance().getNumberSelectedLaps()>1 && !stileColoriGrafico.isSelected()  && DanasPreferences.getPrefConfronto()){
                        stileColoriGrafico.setSelected(true); aggiornaCurve();
                    }
                    aggiornaCanaliInfo();
                    aggiornaCanaliInfoNew();
                }
                else if(dati.getChange()==DanasDataStructureConstants.ChangeType.DESEL_LAP){
                    rimuoviCurva(dati.getChangeParameter());

                    if(sessioni==false &&  DanasDataStructure.getInstance().getNumberSelectedLaps()<2 && stileColoriGrafico.isSelected() && DanasPreferences.getPrefConfronto()){
                        stileColoriGrafico.setSelected(false); aggiornaCurve();
                    }
                    aggiornaCanaliInfo();
                    aggiornaCanaliInfoNew();
                }
                else if(dati.getChange()==DanasDataStructureConstants.ChangeType.REMOVE_DATA){

                    rimuoviTutto();
                    aggiornaCanaliInfo();
                    aggiornaCanaliInfoNew();
                }
                else if(dati.getChange() ==DanasDataStructureConstants.ChangeType.SEL_SESSION || dati.getChange()==DanasDataStructureConstants.ChangeType.SEL_ALL_SESSION || dati.getChange()==DanasDataStructureConstants.ChangeType.NOTES || dati.getChange()==DanasDataStructureConstants.ChangeType.REMOVE_DATA || dati.getChange()==DanasDataStructureConstants.ChangeType.SESSION_COLOR)
                {}
                else if(dati.getChange()==DanasDataStructureConstants.ChangeType.SET_REF_LAP && dati.getDefaultLap()==null)
                    return;
                else{

                    // For other changes the video offset is realigned with the default lap before
                    // names, default curve, curves and info are reloaded.
                    if( dati.getDefaultLap()!=null)
                        multiSincro.setOffsetVideo(dati.getDefaultLap().getStart()-dati.getDefaultLap().getSession().getStartTelemetryTime());
                    DanasDataStructure.getInstance().setNomiMulti();
                    aggiornaNomiCanali();
                    aggiornaCurvaDefault(); aggiornaCurve();  aggiornaCanaliInfo();
                    aggiornaCanaliInfoNew();
                }

                if (dati.getChange()==DanasDataStructureConstants.ChangeType.SET_REF_SESSION && dati.getDefaultSession()!=null ){
                    System.out.println("DEBUG: aggiorno stat e info");
                    aggiornaStat();
                }
            }

            if(dati.getChange()==DanasDataStructureConstants.ChangeType.DESEL_SESSION){}
        }

        //evento dal sincronizzatore mappa/video
        if(arg0.getSource().equals(multiSincro)){
            // Map/video moves are ignored in FFT mode.
            if(DanasDataStructure.getInstance().getMainFrame().getFftMode())
                return;

            // Both info dialogs follow the map/video cursor even when the graph cursor is not
            // moved.
            aggiornaInfo();
            aggiornaInfoNew();

            // Skips when the value is the one this class just sent (posizioneCursore) or when the
            // graphs are not in mode 7.
            if(posizioneCursore == multiSincro.getPosizioneCursoreDecimale() || getMode()!=7)
                return;

            // The time from map/video is used directly in time mode and converted to distance in
            // space mode before moving the graph cursor.
            if(modoSpazio==false)
                sincro.setPosizioneCursore(multiSincro.getPosizioneCursoreDecimale());
            else
                sincro.setPosizioneCursore(convertiTempoInSpazio(multiSincro.getPosizioneCursoreDecimale()));

            sincro.setAggiornaCursore(true);
        }
    }

    //Prende i dati di una riga della tabella
    public TableRowChannels getRowChannels(int indice){
        // Bundles the 15 columns of row indice with the filter length, decimals and alarm limits
        // stored for the main frame's current mode into a TableRowChannels.
        int indiceFiltro=DanasPreferences.getLunghezzaFiltro(MeasuresUtil.getValueType(indice));
        int dec = DanasPreferences.getDecimali(MeasuresUtil.getValueType(indice), DanasDataStructure.getInstance().getMainFrame().getModoAttuale());
        double alarmHi= DanasPreferences.getAlarmHi(MeasuresUtil.getValueType(indice), DanasDataStructure.getInstance().getMainFrame().getModoAttuale());
        double alarmLow=DanasPreferences.getAlarmLow(MeasuresUtil.getValueType(indice), DanasDataStructure.getInstance().getMainFrame().getModoAttuale());
        return new TableRowChannels((ImageIcon)table.getValueAt(indice,0),(Boolean)table.getValueAt(indice,1),(Boolean)table.getValueAt(indice,2),(Boolean)table.getValueAt(indice,3),(String)table.getValueAt(indice,4),
                (String)table.getValueAt(indice,5),(Color)table.getValueAt(indice,6),(ImageIcon)table.getValueAt(indice,7),(ImageIcon)table.getValueAt(indice,8),(Double)table.getValueAt(indice,9),(Double)table.getValueAt(indice,10),(Double)table.getValueAt(indice,11),(Double)table.getValueAt(indice,12),(String)table.getValueAt(indice,13),(Double)table.getValueAt(indice,14)
                ,MeasuresUtil.getFiltroDaIndice(indiceFiltro)
                ,indice,dec,alarmHi,alarmLow);
    }
    /**
     * Reacts to an edit by column, for the first changed row only: 0 moves the row between top and
     * bottom graphs, 1 shows or hides its axis, 2 queues a plot toggle behind the wait dialog, 3
     * queues info and statistics rebuilds, 6-8 restyle, 9-12 re-apply the Y axis, and 13-14
     * re-apply the reference.
     */
    public void tableChanged(TableModelEvent arg0) {
        // Muted while setModo bulk-loads the table.
        if(!aggiornamentoTabella)return;

        int col = arg0.getColumn();
        int row = arg0.getFirstRow();
        MyTableModel model = (MyTableModel) arg0.getSource();
        switch(col){
        case(0):
            // Direction matters only with two graphs.
            if(numeroGrafici!=2)
                return;

            DanasDataStructure.getInstance().getMainFrame().setChannelDialogEditable(false);

            Object data = model.getValueAtBase(row, 2);
            Object data2 = model.getValueAtBase(row, 1);
            // Curves are collected from both halves because the icon has already changed; they are
            // then placed on the graph that getGraficoCampo now returns.
            if((Boolean)data==true){
                if(numeroGrafici==2){
                    DefaultListModel lista= new DefaultListModel();
                    Grafico2D gSopra=(Grafico2D) elencoGrafici.elementAt(1);
                    Grafico2D gSotto=(Grafico2D)elencoGrafici.elementAt(0);

                    GScene s1=gSopra.getScene(row);

                    lista.clear();
                    int numeroCurve=s1.getNChildren();

                    for(int j=0;j<numeroCurve;j++){
                        lista.addElement(s1.getChild(j));
                    }
                    s1.removeAll();
                    gSopra.setScenaVisibile(row, false); gSopra.mostraAsse(row, false);

                    GScene s2=gSotto.getScene(row);
                    numeroCurve=s2.getNChildren();
                    for(int j=0;j<numeroCurve;j++){
                        lista.addElement(s2.getChild(j));
                    }
                    s2.removeAll();
                    gSotto.setScenaVisibile(row, false); gSotto.mostraAsse(row, false);

                    getGraficoCampo(row).setScenaVisibile(row, true);
                    if((Boolean)data2==true)
                        getGraficoCampo(row).mostraAsse(row, true);
                    else getGraficoCampo(row).mostraAsse(row, false);

                    int numeroTotaleCurve=lista.size();
                    for(int j=0;j<numeroTotaleCurve;j++){
                        getGraficoCampo(row).getScene(row).add((GObject)lista.getElementAt(j));
                    }
                    setMargineLeft();
                    getGraficoCampo(row).setAsseY(Double.valueOf(getRealMin(row)),Double.valueOf(getRealMax(row)), row, true);

                }
                // With the graph tab showing, a full rebuild follows the move.
                if(this.getSelectedIndex()==0)
                    ricalcolaTutto(modoSpazio,numeroGrafici);
            }
            DanasDataStructure.getInstance().getMainFrame().setChannelDialogEditable(true);

            break;

        case(1):
            DanasDataStructure.getInstance().getMainFrame().setChannelDialogEditable(false);
            data = model.getValueAtBase(row, col);
            if((Boolean)data==true)
                getGraficoCampo(row).mostraAsse(row, true);
            else getGraficoCampo(row).mostraAsse(row, false);
            // Margins are realigned because the number of visible axes changed, except on a single
            // graph.
            if(numeroGrafici!=1)
                setMargineLeft();
            DanasDataStructure.getInstance().getMainFrame().setChannelDialogEditable(true);

            break;
        case(2):
            // The table and channels dialog stay disabled until the queued work finishes.
            table.setEnabled(false);
            DanasDataStructure.getInstance().getMainFrame().setChannelDialogEditable(false);
            graficoInVista=false;
            if(this.getSelectedIndex()==0)
                graficoInVista=true;
            frameAttesa.setVisible(true);
            // Row and model are stored in fields for aggiornamentoDaTabella, which runs later on
            // the event thread.
            rowT=row;
            model1=model;
            data = model.getValueAtBase(row, 2);
            // Unplotting a row also drops its highlight.
            if((Boolean)data==false)
                elencoCanaliEvidenziati[row]=false;

            // Queued so the wait dialog can appear before the slow rebuild starts.
            SwingUtilities.invokeLater(new Runnable(){
                @Override
                public void run(){

                    System.currentTimeMillis();
                    aggiornamentoDaTabella();
                    aggiornaCanaliInfoNew();
                    aggiornaCanaliInfo();
                    aggiornaCanaliStat();
                    aggiornaStat();

                    DanasDataStructure.getInstance().getMainFrame().setChannelDialogEditable(true);
                    table.setEnabled(true);
                    frameAttesa.setVisible(false);
                }
            });
            break;
        case 3:
            // Only the info and statistics dialogs depend on column 3, so only they are rebuilt.
            frameAttesa.setVisible(true);
            SwingUtilities.invokeLater(new Runnable(){
                @Override
                public void run(){
                    table.setEnabled(false); DanasDataStructure.getInstance().getMainFrame().setChannelDialogEditable(false);
                    aggiornaCanaliInfoNew();aggiornaCanaliInfo(); aggiornaCanaliStat(); aggiornaStat();
                    frameAttesa.setVisible(false);

                    table.setEnabled(true); DanasDataStructure.getInstance().getMainFrame().setChannelDialogEditable(true);
                }
            });
            break;


        // A new row color is applied to its curves; the dialogs are rebuilt only while the graph
        // tab is visible.
        case(6):
            model = (MyTableModel) arg0.getSource();
            data = model.getValueAtBase(row, col);
            getGraficoCampo(row).setColore(row, (Color)data);
            if(this.getSelectedIndex()==0){
                aggiornaCanaliInfoNew(); aggiornaCanaliInfo();  aggiornaCanaliStat(); aggiornaStat();
            }
            break;
        case(7):
            // Thickness includes the highlight increment.
            getGraficoCampo(row).setSpessore(row,getValoreSpessore(row));


            break;
        case(8):
            getGraficoCampo(row).setStile(row, getValoreStile(row));
            break;
        case(9):
        case(10):
        case(11):
        case(12):
            // Axis writes made by aggiornaValoriMinMax or limitaAssi are skipped so they do not
            // rebuild the axis they came from.
            if(!letturaDatiAssi)
                getGraficoCampo(row).setAsseY(Double.valueOf(getRealMin(row)),Double.valueOf(getRealMax(row)), row, true);
            break;
        case(13):
        case(14):
            // Reference mode and value are re-applied together from columns 13 and 14.
            getGraficoCampo(row).setRef(row,getModoRef(row), (Double)((MyTableModel)table.getModel()).getValueAtBase(row, 14));
            break;
        }
    }
}
