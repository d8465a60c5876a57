/*
 * Wraps a Mappa2D view in a tabbed pane with a hidden tab header, and builds two controls for it:
 * an options panel and a right-click popup menu. The options panel holds a one-row style table,
 * legend controls and an HTML help page. Table edits flow through the table model into
 * tableChanged, which saves each value to DanasPreferences, applies it to the map and refreshes
 * it. Button, field, combo and menu events all reach the single actionPerformed, which dispatches
 * on the event source. Choosing a data channel starts a worker thread that recomputes the
 * colouring and a monitor thread that shows a progress dialog until the shared volatile flag
 * elaborazioneCompletata becomes true.
 */
package i2m.mappa;

import i2m.ColorEditor;
import i2m.ColorRenderer;
import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.metal.MetalTabbedPaneUI;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * Every widget built here registers this same instance as its listener, so one actionPerformed and
 * one tableChanged decide what to do by comparing the event source or the edited column.
 */
public class ContenitoreMappa extends JTabbedPane implements WindowListener, ChangeListener, ActionListener, TableModelListener, FocusListener{

	private static final long serialVersionUID = 1L;

	/**
	 * The map being configured; nearly every option change is pushed to it and then followed by
	 * refresh so the view redraws.
	 */
	private Mappa2D mappa;

	//Icone linee
	private ImageIcon iconaSottile = new ImageIcon(getClass().getResource( "/pix/line_normal.gif") );
	/**
	 * These icon objects are also the stored values of the line-thickness column and the items of
	 * its combo editor; getOptionLineWidth and tableChanged turn them into widths 2, 4 and 8 by
	 * equals, so the same instances must be used everywhere.
	 */
	private ImageIcon iconaMedia = new ImageIcon( getClass().getResource("/pix/line_medium.gif"));
	private ImageIcon iconaGrossa = new ImageIcon(getClass().getResource( "/pix/line_heavy.gif"));

	//Logo
	private ImageIcon i2mGrande = new ImageIcon( getClass().getResource("/pix/I2M_bianco.png"));

	// Opzioni
	private JFormattedTextField minimoLegendaTF;
	/**
	 * Legend bounds fields, editable only while autoscaling is off; when autoscaling recalculates,
	 * they are overwritten with the map's computed bounds.
	 */
	private JFormattedTextField massimoLegendaTF;
	private JCheckBox mostraLegendaMappaCB;
	private JCheckBox autoScalingMappaCB;

	/**
	 * Index 0 is lap/session colouring; any index k above 0 selects channel k-1 for
	 * colour-by-value mode, matching the order aggiornaNomi uses to rebuild the list.
	 */
	private JComboBox comboBoxDato;
	private JComboBox comboBoxSpessore;
	private JComboBox comboBoxCarattere;
	private JComboBox comboBoxTraguardo;

	private JTable tableMappa1;

	/**
	 * Values read from preferences in the constructor, used only to seed the single row of the
	 * style table.
	 */
	private int dimensioneCarattere;
	private int dimensioneTraguardo;
	private float minimoLegenda;
	private float massimoLegenda;
	private boolean legendaVisibile;
	private ImageIcon iconaLinea;
	private Color coloreSfondo;
	private Color coloreTesto;

	/**
	 * Tab indices accepted by visualizza: 0 for the map, 1 for the options.
	 */
	public static int MAPPA = 0;
	public static int OPZIONI = 1;

	// menu popUP
	private JPopupMenu popup;
	private JCheckBoxMenuItem cbDatiSuMappa;
	private JCheckBoxMenuItem cbAbilitaSplit;
	private JMenuItem opzionipopup;
	private JMenuItem autoscalingpopup;
	private JMenuItem datiPersonalizzatipop;
	private JMenuItem stampaPop;
	private JMenuItem menuPopup;
	private JMenuItem menuItemOpzione1;
	private JMenuItem menuItemOpzione2;
	private JMenuItem menuItemOpzione3;
	private JMenuItem menuItemOpzione4;
	private JMenuItem menuItemOpzione5;
	private JMenuItem menuItemOpzione6;
	private JRadioButtonMenuItem zoomInRadio;
	private JRadioButtonMenuItem zoomOutRadio;
	private JRadioButtonMenuItem zoomWindowRadio;
	private JRadioButtonMenuItem muoviRadio;
	private JRadioButtonMenuItem cursoreRadio;
	private JRadioButtonMenuItem traguardopopup;
	private JRadioButtonMenuItem splitpopup;
	private JRadioButtonMenuItem rimuovipopup;
	private JRadioButtonMenuItem giriRadio;
	private JRadioButtonMenuItem sessioniRadio;
	private JMenuItem fittapopup;
	/**
	 * Stays true until aggiornaNomi has replaced the default channel labels with the real channel
	 * names, so callers can check getNomiDaSettare before doing it again.
	 */
	private boolean nomiDaSettare = true;
	/**
	 * Read by the custom tab UI installed in mostraTabHeader each time it computes the tab area
	 * height.
	 */
	private boolean showTabsHeader = true;

	private Thread elaborazioneMonitorThread;
	private Thread elaborazioneThread;
	/**
	 * Shared between the colouring worker, which sets it true when done, and the monitor thread,
	 * which polls it; volatile so the monitor sees the change without locking.
	 */
	private volatile boolean elaborazioneCompletata = true;
	/**
	 * Last handled combo index; starting at -1 means the first combo event is always processed,
	 * even for index 0.
	 */
	private int indiceOld = -1;
	JPanel datiMappaPanel;
	boolean minimumFocus = false;

	public ContenitoreMappa(Mappa2D map) {

		mappa = map;

		datiMappaPanel = new JPanel();
		JPanel sottoTbellaMappaPanel = new JPanel();
		JPanel sopraTabellaPanel = new JPanel();
		sopraTabellaPanel.setLayout(new BoxLayout(sopraTabellaPanel, BoxLayout.X_AXIS));
		sottoTbellaMappaPanel.setLayout(new BoxLayout(sottoTbellaMappaPanel, BoxLayout.X_AXIS));
		datiMappaPanel.setLayout(new BoxLayout(datiMappaPanel, BoxLayout.Y_AXIS));

		// Seeds font size, finish-line size, legend bounds, legend visibility and colours from
		// stored preferences before any widget is built.
		dimensioneCarattere = DanasPreferences.getPrefCaratteremappaSize();
		dimensioneTraguardo = DanasPreferences.getPrefsetPrefDimensioneTraguardo();
		minimoLegenda = DanasPreferences.getPrefMinimoLegenda();
		massimoLegenda = DanasPreferences.getPrefMassimoLegenda();
		legendaVisibile = DanasPreferences.getPrefVisibleLegenda();
		coloreSfondo = new Color(DanasPreferences.getPrefColoreSfonfdoMappa());
		coloreTesto = new Color(DanasPreferences.getPrefColoreTestoMappa());

		// Maps the stored line thickness 2, 4 or 8 to its icon for the table's line column.
		if(DanasPreferences.getPrefSpessoreLineaMappa() == 2 )	iconaLinea = iconaSottile;
		if(DanasPreferences.getPrefSpessoreLineaMappa() == 4 )	iconaLinea = iconaMedia;
		if(DanasPreferences.getPrefSpessoreLineaMappa() == 8 )	iconaLinea = iconaGrossa;

		// US locale without grouping always shows a dot as decimal separator and no thousands
		// commas, e.g. 1234.5 becomes "1234.50", which is what Float.valueOf in focusLost can
		// parse back.
		NumberFormat minMaxFormat;
		minMaxFormat = NumberFormat.getNumberInstance(Locale.US);
		minMaxFormat.setGroupingUsed(false);
		minMaxFormat.setMinimumFractionDigits(2);

		// Settaggio check box mostra legenda
		mostraLegendaMappaCB = new JCheckBox(Language.string("Mostra Legenda  "));
		mostraLegendaMappaCB.setSelected(legendaVisibile);
		mostraLegendaMappaCB.addActionListener(this);

		// Settaggio check box autoscaling
		autoScalingMappaCB = new JCheckBox(Language.string("Auto"));
		// Autoscaling starts on both in the checkbox and in the map, which is why the min/max
		// fields are disabled a few lines below.
		autoScalingMappaCB.setSelected(true);
		mappa.setAutoscaling(true);
		autoScalingMappaCB.addActionListener(this); 

		// Settaggio valore minimo legenda
		minimoLegendaTF = new JFormattedTextField(minMaxFormat);
		minimoLegendaTF.setHorizontalAlignment(SwingConstants.TRAILING);
		minimoLegendaTF.setMaximumSize(new Dimension(100,20));
		minimoLegendaTF.setValue(minimoLegenda);
		minimoLegendaTF.addActionListener(this);
		minimoLegendaTF.addFocusListener(this);
		JLabel minimoLegendaLabel = new JLabel ("  Min: ");
		minimoLegendaLabel.setLabelFor(minimoLegendaTF);

		// Settaggio valore massimo legenda
		massimoLegendaTF = new JFormattedTextField(minMaxFormat);
		massimoLegendaTF.setValue(massimoLegenda);
		massimoLegendaTF.setHorizontalAlignment(SwingConstants.TRAILING);
		massimoLegendaTF.setMaximumSize(new Dimension(100,20));
		// Both bound fields start disabled because autoscaling is on; the autoscaling checkbox
		// handler enables them again.
		minimoLegendaTF.setEnabled(false);
		massimoLegendaTF.setEnabled(false); 
		massimoLegendaTF.addActionListener(this);
		massimoLegendaTF.addFocusListener(this);
		JLabel massimoLegendaLabel = new JLabel ("  Max: ");
		massimoLegendaLabel.setLabelFor(massimoLegendaTF);

		// Settaggio Pannello aggiunta opzioni mappa

		sottoTbellaMappaPanel.add(mostraLegendaMappaCB);
		sottoTbellaMappaPanel.add(autoScalingMappaCB);
		sottoTbellaMappaPanel.add(minimoLegendaLabel);
		sottoTbellaMappaPanel.add(minimoLegendaTF);
		sottoTbellaMappaPanel.add(massimoLegendaLabel);
		sottoTbellaMappaPanel.add(massimoLegendaTF);

		// Settaggio Modello tabelle dei colori della mappa
		class tableModelMappa1 extends AbstractTableModel{
			private static final long serialVersionUID = 1L;

			tableModelMappa1 (){

			}

			private String[] columnNames = {Language.string("Sfondo"), Language.string("Linee"), Language.string("Testo"), Language.string("Carattere"), Language.string("Canale"), Language.string("Dim. traguardo")};

			/**
			 * Column order is background colour, line icon, text colour, font size, channel label,
			 * finish-line size; the getOption methods and tableChanged read cells by these column
			 * numbers.
			 */
			private Object[][] stiliMappa1 = {
					{coloreSfondo,iconaLinea,coloreTesto,dimensioneCarattere, Language.string("Giri/Sessioni"), dimensioneTraguardo }
			};

			public int getColumnCount() {
				return columnNames.length;
			}
			public int getRowCount() {
				return stiliMappa1.length;
			}
			public String getColumnName(int col) {return columnNames[col];}
			public Object getValueAt(int row, int col) {
				return stiliMappa1[row][col]; 
			}

			/**
			 * The column class is taken from the row-0 value, so JTable picks the Color renderer
			 * and editor for columns 0 and 2 and the Integer handling for columns 3 and 5.
			 */
			public Class<? extends Object> getColumnClass(int c) {return getValueAt(0, c).getClass();}

			public boolean isCellEditable(int row, int col) {return true;}

			//Metodo che scrive i valori della tabella nell' array.
			public void setValueAt(Object value, int row, int col) {
				stiliMappa1[row][col] = value;
				fireTableCellUpdated(row, col);
			}

		}

		// Aggiungo table Model
		tableMappa1 = new JTable (new tableModelMappa1());
		tableMappa1.getTableHeader().setReorderingAllowed(false); 
		tableMappa1.setFillsViewportHeight(true);
		// Colour cells use the project's ColorRenderer and ColorEditor, registered by class so
		// they apply to both colour columns.
		tableMappa1.setDefaultRenderer(Color.class, new ColorRenderer(true));
		tableMappa1.setDefaultEditor(Color.class, new ColorEditor());
		tableMappa1.setSelectionBackground(Color.WHITE);

		// larghezza colonne
		tableMappa1.getColumnModel().getColumn(0).setPreferredWidth(20);
		tableMappa1.getColumnModel().getColumn(1).setPreferredWidth(20);
		tableMappa1.getColumnModel().getColumn(2).setPreferredWidth(20);
		tableMappa1.getColumnModel().getColumn(3).setPreferredWidth(20);
		tableMappa1.getColumnModel().getColumn(4).setPreferredWidth(45);

		// Aggiungo una combo box per la scelta della linea
		TableColumn colonna = tableMappa1.getColumnModel().getColumn(1);
		comboBoxSpessore = new JComboBox();
		comboBoxSpessore.addItem(iconaSottile);
		comboBoxSpessore.addItem(iconaMedia);
		comboBoxSpessore.addItem(iconaGrossa);
		colonna.setCellEditor(new DefaultCellEditor(comboBoxSpessore));

		// Aggiungo una combo box per la scelta della dimensione del carattere
		colonna = tableMappa1.getColumnModel().getColumn(3);
		comboBoxCarattere = new JComboBox();
		comboBoxCarattere.addItem(6);
		comboBoxCarattere.addItem(8);
		comboBoxCarattere.addItem(10);
		comboBoxCarattere.addItem(12);
		comboBoxCarattere.addItem(14);
		comboBoxCarattere.addItem(16);
		comboBoxCarattere.addItem(18);
		comboBoxCarattere.addItem(20);
		comboBoxCarattere.addItem(22);
		colonna.setCellEditor(new DefaultCellEditor(comboBoxCarattere));

		// Aggiungo una combo box per la scelta del canale
		colonna = tableMappa1.getColumnModel().getColumn(4);
		// Item order defines the channel index passed to the map as selected index minus one;
		// aggiornaNomi later replaces every item after the first with names from MeasuresUtil.
		comboBoxDato = new JComboBox();
		comboBoxDato.addItem(Language.string("Giri/Sessioni"));
		comboBoxDato.addItem(Language.string("Velocità GPS"));
		comboBoxDato.addItem("RPM");
		comboBoxDato.addItem(Language.string("Velocità 1"));
		comboBoxDato.addItem(Language.string("Velocità 2"));
		comboBoxDato.addItem("Analog1");
		comboBoxDato.addItem("Analog2");
		comboBoxDato.addItem("Analog3");
		comboBoxDato.addItem("Analog4");
		comboBoxDato.addItem("Analog5");
		comboBoxDato.addItem("Analog6");
		comboBoxDato.addItem("Analog7");
		comboBoxDato.addItem("Analog8");
		comboBoxDato.addItem("Ext-1");
		comboBoxDato.addItem("Ext-2");
		comboBoxDato.addItem(Language.string("dVelocità GPS"));
		comboBoxDato.addItem("dRPM");
		comboBoxDato.addItem(Language.string("dVelocità 1"));
		comboBoxDato.addItem(Language.string("dVelocità 2"));
		comboBoxDato.addItem("dAnalog1");
		comboBoxDato.addItem("dAnalog2");
		comboBoxDato.addItem("dAnalog3");
		comboBoxDato.addItem("dAnalog4");
		comboBoxDato.addItem("dAnalog5");
		comboBoxDato.addItem("dAnalog6");
		comboBoxDato.addItem("dAnalog7");
		comboBoxDato.addItem("dAnalog8");
		comboBoxDato.addItem("dExt-1");
		comboBoxDato.addItem("dExt-2");
		comboBoxDato.addItem(Language.string("marce"));
		comboBoxDato.addItem(Language.string("Rapporti"));
		comboBoxDato.addItem("Math1");
		comboBoxDato.addItem("Math2");
		comboBoxDato.addItem("Multi");
		comboBoxDato.addItem("Multi2");
		comboBoxDato.addItem("Multi3");
		comboBoxDato.addItem("Multi4");
		comboBoxDato.addItem("Multi5");
		comboBoxDato.addItem("Multi6");
		comboBoxDato.addItem("Multi7");
		comboBoxDato.addItem("Multi8");
		comboBoxDato.addItem("Multi9");
		comboBoxDato.addItem("Multi10");
		comboBoxDato.addItem("GPS Angle");
		comboBoxDato.addItem("Acc. Lat.");
		comboBoxDato.addItem("Alt.");
		comboBoxDato.addItem("Delay");
		comboBoxDato.addItem("slip");
		// Unlike the other combos, this one also reports to actionPerformed, where a new channel
		// selection starts the colouring computation.
		comboBoxDato.addActionListener(this);
		colonna.setCellEditor(new DefaultCellEditor(comboBoxDato));
		colonna.setMinWidth(100);

		// Aggiungo una combo box per la scelta della dimensione del traguardo
		colonna = tableMappa1.getColumnModel().getColumn(5);
		comboBoxTraguardo = new JComboBox();
		comboBoxTraguardo.addItem(50);
		comboBoxTraguardo.addItem(55);
		comboBoxTraguardo.addItem(60);
		comboBoxTraguardo.addItem(65);
		comboBoxTraguardo.addItem(70);
		comboBoxTraguardo.addItem(75);
		comboBoxTraguardo.addItem(80);
		comboBoxTraguardo.addItem(85);
		comboBoxTraguardo.addItem(90);
		comboBoxTraguardo.addItem(95);
		comboBoxTraguardo.addItem(100);
		colonna.setCellEditor(new DefaultCellEditor(comboBoxTraguardo));

		JLabel topL = new JLabel(i2mGrande);
		topL.setAlignmentX(2.0F);
		sopraTabellaPanel.add(topL);
		sopraTabellaPanel.setBackground(Color.WHITE);
		sopraTabellaPanel.setMaximumSize(new Dimension(1600,40));
		sopraTabellaPanel.setBorder(BorderFactory.createLineBorder(Color.black));

		// Creo il textPane html da inserire il pannello opzioni della mappa
		JEditorPane editorPane = new JEditorPane(); 
		editorPane.setEditable(false); 
		editorPane.setBackground(null);
		URL testoURL;
		// Picks the Italian help page when the language preference is "it" and the English page
		// otherwise; a failed load is only logged to standard error.
		if(DanasPreferences.getPrefLanguage().equals("it")) testoURL = getClass().getResource("/res/SpiegazioneOpzioniMappa.html"); 
		else testoURL = getClass().getResource("/res/SpiegazioneOpzioniMappa_en.html");
		try {
			editorPane.setPage(testoURL); 
		} catch (IOException e) {
			System.err.println(new StringBuilder("Attempted to read a bad URL: ").append(testoURL).toString()); 
		}
		// aggiungo il panel al pannello
		JScrollPane editorScrollPane = new JScrollPane(editorPane); 
		editorScrollPane.setBorder( BorderFactory.createEmptyBorder());

		// aggiungo sottoPanel al panel globale 
		datiMappaPanel.add(sopraTabellaPanel);
		datiMappaPanel.add(tableMappa1.getTableHeader());
		datiMappaPanel.add(tableMappa1);
		datiMappaPanel.add(new JLabel(" "));
		datiMappaPanel.add(sottoTbellaMappaPanel)	;
		datiMappaPanel.add(new JLabel(" "));
		datiMappaPanel.add(editorScrollPane);

		// The fields hold the Float values set above, so reading them back as Number yields the
		// preference bounds, which are then pushed to the map together with the table's initial
		// style values.
		float min = ((Number)minimoLegendaTF.getValue()).floatValue();
		float max = ((Number)massimoLegendaTF.getValue()).floatValue();
		mappa.setMinimoLegenda(min);
		mappa.setMassimoLegenda(max);
		mappa.setLegendaVisibile(mostraLegendaMappaCB.isSelected());
		// The getOption helpers for line width, font size and finish-line size also write their
		// value back to preferences as a side effect, so this step re-saves those settings.
		mappa.setBackgroundColor(getOptionBackgroundColor());
		mappa.setLineWidth(getOptionLineWidth());
		mappa.setColoreTesto(getOptionTextColor());
		mappa.setDimensioneCarattere(getOptionDimCarattere());
		mappa.setDimensioneTraguardo(getOptionDimensioneTraguardo());

		// Only the map is added as a tab; the options panel is handed out through getPannelloDati
		// and hosted by the caller.
		addTab(Language.string("Mostra mappa"), mappa.getMappa());
		mostraTabHeader(false);

		setBorder(BorderFactory.createEmptyBorder());

		// The table model listener is attached last, so later edits are routed to tableChanged.
		addChangeListener(this);
		creaMenuPopup();
		tableMappa1.getModel().addTableModelListener(this);

	}

	/**
	 * Returns the options panel built in the constructor for the caller to place in its own
	 * layout.
	 */
	public JPanel getPannelloDati(){
		return datiMappaPanel;
	}

	/**
	 * Showing switches the main frame to map tab 1 and turns on its options button. In lap/session
	 * colour mode it resets the channel combo and table cell to index 0, reloads channel names and
	 * pushes the field bounds to the map. Hiding switches back to tab 0. The map is refreshed in
	 * either case.
	 */
	public void mostraFinestraOpzioni(boolean mostra){
		if(mostra){
			DanasDataStructure.getInstance().getMainFrame().setTabMappa(1);
			DanasDataStructure.getInstance().getMainFrame().setTastoOpzioniMappa(true);
			if(mappa.getModoColore() == 0){
				// Setting the combo index fires actionPerformed; on the first call indiceOld is
				// -1, so the index-0 branch runs and sets colour mode 0 and redraws the tracks.
				comboBoxDato.setSelectedIndex(0);
				tableMappa1.setValueAt(Language.string("Giri/Sessioni"),0,4);
			}

			float min = ((Number)minimoLegendaTF.getValue()).floatValue();
			float max = ((Number)massimoLegendaTF.getValue()).floatValue();
			aggiornaNomi();
			mappa.setMinimoLegenda(min);
			mappa.setMassimoLegenda(max);
			mappa.refresh();
		}
		else{ 
			DanasDataStructure.getInstance().getMainFrame().setTabMappa(0);
			DanasDataStructure.getInstance().getMainFrame().setTastoOpzioniMappa(false);
		}
		mappa.refresh();
	}

	/**
	 * Installs a fresh Metal UI whose tab-area height calculation reads showTabsHeader; when the
	 * header is hidden it reports -2 instead of the computed height, collapsing the strip above
	 * the map.
	 */
	public void mostraTabHeader(boolean mostra){
		showTabsHeader = mostra;
		setUI(new MetalTabbedPaneUI() {
			protected int calculateTabAreaHeight(int tabPlacement, int horizRunCount, int maxTabHeight){
				if(showTabsHeader ){ return super.calculateTabAreaHeight(tabPlacement, horizRunCount, maxTabHeight);}
				else return -2;
			}
		});
	}

	public boolean getNomiDaSettare(){
		return nomiDaSettare;
	}

	/**
	 * Rebuilds the channel list while keeping item 0 and the current selection index. The action
	 * listener is detached during the rebuild because removing and adding items changes the
	 * selection and would otherwise start a colouring run. With no default session the method
	 * returns at once.
	 */
	public void aggiornaNomi(){
		comboBoxDato.removeActionListener(this);
		int sel = comboBoxDato.getSelectedIndex();
		if(DanasDataStructure.getInstance().getDefaultSession() == null) return;
		while(comboBoxDato.getItemCount() != 1) comboBoxDato.removeItemAt(1);
		// Adds one name per curve, so combo index k shows MeasuresUtil.getNomeCanale(k-1); e.g.
		// index 3 lists channel 2, matching setCanale(2) in the worker.
		for(int i = 0; i < MeasuresUtil.getNumeroCurve(); i++)
			comboBoxDato.addItem(getNomeCanale(i));
		comboBoxDato.setSelectedIndex(sel);
		comboBoxDato.addActionListener(this);
		nomiDaSettare = false;
	}
	public String getNomeCanale(int numCanale){
		return MeasuresUtil.getNomeCanale(numCanale);
	}

	/**
	 * Builds the popup once: insert-finish-line, split and remove-split items, the graphic tool
	 * radios, lap/session radios, fit, data-on-map items, options, split-calculation toggle and
	 * print. Every item reports to actionPerformed.
	 */
	private void creaMenuPopup(){
		popup = new JPopupMenu();
		// Inserisco il tasto aggiungi traguardo
		traguardopopup = new JRadioButtonMenuItem(Language.string("Posiziona traguardo "));
		traguardopopup.addActionListener(this);
		popup.add(traguardopopup);
		// Inserisco Split
		splitpopup = new JRadioButtonMenuItem(Language.string("Posiziona split"));
		splitpopup.addActionListener(this);
		popup.add(splitpopup);
		// Inserisco Rimuovi split
		rimuovipopup = new JRadioButtonMenuItem(Language.string("Rimuovi split"));
		rimuovipopup.addActionListener(this);
		popup.add(rimuovipopup);
		popup.addSeparator();
		// Inserisco radio button strumenti grafici
		ButtonGroup group1 = new ButtonGroup();
		zoomInRadio = new JRadioButtonMenuItem(Language.string("Zoom In"));
		zoomOutRadio = new JRadioButtonMenuItem(Language.string("Zoom Out"));
		zoomWindowRadio = new JRadioButtonMenuItem(Language.string("Zoom Window"));
		muoviRadio = new JRadioButtonMenuItem(Language.string("Muovi"));
		cursoreRadio = new JRadioButtonMenuItem(Language.string("Cursore"));
		group1.add(zoomInRadio);
		group1.add(zoomOutRadio);
		group1.add(zoomWindowRadio);
		group1.add(muoviRadio);
		group1.add(cursoreRadio);
		group1.add(traguardopopup);
		group1.add(splitpopup);
		group1.add(rimuovipopup);
		zoomInRadio.addActionListener(this);
		zoomOutRadio.addActionListener(this);
		muoviRadio.addActionListener(this);
		zoomWindowRadio.addActionListener(this);
		cursoreRadio.addActionListener(this);
		popup.add(zoomInRadio);
		popup.add(zoomOutRadio);
		popup.add(zoomWindowRadio);
		popup.add(muoviRadio);
		popup.add(cursoreRadio);
		popup.addSeparator();
		// Inserisco radio button  giri == sessioni
		ButtonGroup group = new ButtonGroup();
		giriRadio = new JRadioButtonMenuItem(Language.string("Giri"));
		sessioniRadio = new JRadioButtonMenuItem(Language.string("Sessioni"));
		group1.add(giriRadio);
		group1.add(sessioniRadio);
		giriRadio.addActionListener(this);
		sessioniRadio.addActionListener(this);
		popup.add(giriRadio);
		popup.add(sessioniRadio);
		popup.addSeparator();
		// Inserisco tasto center main data
		fittapopup = new JMenuItem(Language.string("Fitta "));
		fittapopup.addActionListener(this);
		popup.add(fittapopup);
		popup.addSeparator();
		// Mostra dati sulla mappa 
		cbDatiSuMappa = new JCheckBoxMenuItem(Language.string("Mostra dati sulla mappa"));
		cbDatiSuMappa.addActionListener(this);
		popup.add(cbDatiSuMappa);

		// Inserisco radio button per la selezione del tipo di dati
		ButtonGroup group2 = new ButtonGroup();
		menuItemOpzione1 = new JRadioButtonMenuItem(Language.string("Rpm minimi in curva"));
		menuItemOpzione2 = new JRadioButtonMenuItem(Language.string("Velocità Gps minima in curva"));
		menuItemOpzione3 = new JRadioButtonMenuItem(Language.string("Velocità Gps massima in rettilineo"));
		menuItemOpzione4 = new JRadioButtonMenuItem(Language.string("Affondamento forcella (An2) massimo in rettilineo"));
		menuItemOpzione5 = new JRadioButtonMenuItem(Language.string("Spin massimo in curva"));
		menuItemOpzione6 = new JRadioButtonMenuItem(Language.string("Dati personalizzati"));
		group2.add(menuItemOpzione1);
		group2.add(menuItemOpzione2);
		group2.add(menuItemOpzione3);
		group2.add(menuItemOpzione4);
		group2.add(menuItemOpzione5);
		group2.add(menuItemOpzione6);
		menuItemOpzione1.addActionListener(this);
		menuItemOpzione2.addActionListener(this);
		menuItemOpzione3.addActionListener(this);
		menuItemOpzione4.addActionListener(this);
		menuItemOpzione5.addActionListener(this);
		menuItemOpzione6.addActionListener(this);

		// Apri la finestra per la scelta dei dati visualizzare sulla mappa
		datiPersonalizzatipop = new JMenuItem(Language.string("Personalizza posizioni"));
		datiPersonalizzatipop.addActionListener(this);

		// Stampa
		stampaPop = new JMenuItem(Language.string("Stampa"));
		stampaPop.addActionListener(this);

		JMenu menuItemDati = new JMenu(Language.string("Tipo dati su mappa"));
		menuItemDati.add(menuItemOpzione1);
		menuItemDati.add(menuItemOpzione2);
		menuItemDati.add(menuItemOpzione3);
		menuItemDati.add(menuItemOpzione4);
		menuItemDati.add(menuItemOpzione5);
		menuItemDati.add(menuItemOpzione6);
		popup.add(menuItemDati);	
		popup.add(datiPersonalizzatipop);
		popup.addSeparator();
		// Opzioni Mappa
		opzionipopup = new JMenuItem(Language.string("Opzioni"));
		opzionipopup.addActionListener(this);
		popup.add(opzionipopup);
		popup.addSeparator();
		// Abilita Split
		cbAbilitaSplit = new JCheckBoxMenuItem(Language.string("Disabilita calcolo Split"));
		cbAbilitaSplit.addActionListener(this);
		popup.add(cbAbilitaSplit);
		popup.addSeparator();
		popup.add(stampaPop);
	}

	/**
	 * Syncs every radio and checkbox with the current map and main-frame state before showing the
	 * popup. Map mode codes are 3 zoom in, 4 zoom out, 5 move, 2 zoom window, 7 cursor, 10 finish
	 * line, 1 split and 6 remove split. A display mode of 1 means sessions.
	 */
	public void mostraPopup(int x, int y){

		zoomInRadio.setSelected(mappa.getMode()==3);
		zoomOutRadio.setSelected(mappa.getMode()==4);
		muoviRadio.setSelected(mappa.getMode()==5);
		zoomWindowRadio.setSelected(mappa.getMode()== 2);
		cursoreRadio.setSelected(mappa.getMode()==7);
		traguardopopup.setSelected(mappa.getMode()== 10);
		splitpopup.setSelected(mappa.getMode()== 1);
		rimuovipopup.setSelected(mappa.getMode() == 6);
		giriRadio.setSelected(mappa.getModoVisualizzazioni() !=1) ;
		sessioniRadio.setSelected(mappa.getModoVisualizzazioni() ==1) ;

		// View types 1 to 6 select the matching data-type item; any other value leaves the
		// previous selection in place.
		int tipoVista = DanasDataStructure.getInstance().getMainFrame().getVistaSuMappaImpostata();
		switch(tipoVista){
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
		default:
			break;
		}
		cbDatiSuMappa.setSelected(DanasDataStructure.getInstance().getMainFrame().getDatiSuMappa());
		// Inverted because the checkbox label reads as disabling split calculation, so it is
		// checked when calculation is off.
		cbAbilitaSplit.setSelected(!DanasDataStructure.getInstance().getCalcolaSplit());
		getMousePosition().getY();
		// The horizontal position comes from the caller, while the vertical position is taken from
		// the current mouse position over this component.
		popup.show(this, x, (int)getMousePosition().getY() );
	}

	public void abilitaSceltaDati(boolean abilita){
		comboBoxDato.setEnabled(abilita);
	}

	/**
	 * Returns the map to lap/session colouring. The combo reset fires actionPerformed, which also
	 * sets colour mode 0 and redraws when the index actually changes; the table cell is reset to
	 * match.
	 */
	public void setModoColore(){
		comboBoxDato.setSelectedIndex(0);
		tableMappa1.setValueAt(Language.string("Giri/Sessioni"),0,4);
		mappa.setModoColore(0);
	}

	/**
	 * Returns the raw combo index, where 0 means lap/session colouring and any k above 0 means
	 * channel k-1.
	 */
	public int getCanaleVisualizzato(){

		return comboBoxDato.getSelectedIndex();
	}

	private Color getOptionBackgroundColor() {
		return (Color) tableMappa1.getValueAt(0,0);
	}

	/**
	 * Saves the finish-line size from table column 5 to preferences and returns it widened to
	 * double for the map.
	 */
	private double getOptionDimensioneTraguardo() {
		DanasPreferences.setPrefDimensioneTraguardo((Integer) tableMappa1.getValueAt(0,5));
		return (Integer) tableMappa1.getValueAt(0,5);
	}

	/**
	 * Writing 75 into the table fires tableChanged, which already saves and applies it; the
	 * following lines apply the same value again and refresh.
	 */
	public void setOptionDimensioneTraguardoMiniLAP(){
		tableMappa1.setValueAt(75, 0, 5);
		mappa.setDimensioneTraguardo(getOptionDimensioneTraguardo());
		mappa.refresh();
	}

	/**
	 * Saves the font size from column 3 to preferences before returning it.
	 */
	private int getOptionDimCarattere() {
		DanasPreferences.setPrefCaratteremappaSize((Integer) tableMappa1.getValueAt(0,3));
		return (Integer) tableMappa1.getValueAt(0,3);
	}

	private Color getOptionTextColor() {
		return (Color) tableMappa1.getValueAt(0,2);
	}

	/**
	 * Maps the icon in column 1 to 2, 4 or 8 by equals against the three icon instances and saves
	 * the width. An icon matching none of them returns 2 without saving.
	 */
	private int getOptionLineWidth() {
		if(tableMappa1.getValueAt(0,1).equals(iconaSottile)){
			DanasPreferences.setPrefSpessoreLineaMappa(2);
			return 2;
		}
		if(tableMappa1.getValueAt(0,1).equals(iconaMedia)){
			DanasPreferences.setPrefSpessoreLineaMappa(4);
			return 4;
		}
		if(tableMappa1.getValueAt(0,1).equals(iconaGrossa)){
			DanasPreferences.setPrefSpessoreLineaMappa(8);
			return 8;
		}
		return 2;
	}

	/**
	 * Selects tab 0 or 1 and ignores any other index.
	 */
	public void visualizza(int pannello){
		if(pannello > -1 && pannello <2) setSelectedIndex(pannello);
	}

	/**
	 * Runs on the monitor thread. It disables this pane and shows a non-modal indeterminate
	 * progress dialog, both through invokeLater, then polls the completion flag every 500 ms. So
	 * the dialog can stay up to half a second after the worker finishes. When the flag is set, it
	 * hides the dialog, re-enables the pane and takes focus back, again on the event thread.
	 */
	private void monitorElaborazione(){

		SwingUtilities.invokeLater(new Runnable() { public void run() { setEnabled(false); } });
		JDialog dlg = new JDialog(DanasDataStructure.getInstance().getMainFrame(), "Progress Dialog", false);
		JProgressBar progressBar = new JProgressBar(0, 500);
		progressBar.setIndeterminate(true);
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(2, 1));
		panel.add(new JLabel(Language.string("elaborazione in corso..")));
		panel.add(progressBar);
		dlg.add(panel, BorderLayout.PAGE_START);
		panel.setBorder(BorderFactory.createEmptyBorder(10,20,20,20));
		// finestra al centro
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dlg.setLocationRelativeTo(null);
				dlg.setSize(300, 75);
				dlg.setVisible(true);
			}
		});

		while(!elaborazioneCompletata)
			try { Thread.sleep(500); } catch (InterruptedException e) { /* interrotto */}

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dlg.setVisible(false);
				setEnabled(true);
				requestFocus();
			}
		});
		elaborazioneMonitorThread = null;
	}

	/**
	 * Registered on this pane in the constructor but does nothing, so switching tabs has no side
	 * effect here.
	 */
	public void stateChanged(ChangeEvent e) {
	}

	/**
	 * Every branch is a separate if rather than else-if, so an event runs every branch whose
	 * source matches; in practice each source appears once.
	 */
	public void actionPerformed(ActionEvent e) {

		// Pressing Enter in either bound field pushes both current values to the map together, so
		// min and max stay consistent.
		if(e.getSource().equals(massimoLegendaTF)){
			float min = ((Number)minimoLegendaTF.getValue()).floatValue();
			float max = ((Number)massimoLegendaTF.getValue()).floatValue();
			mappa.setMinimoLegenda(min);
			mappa.setMassimoLegenda(max);
			mappa.refresh();
		}

		if(e.getSource().equals(minimoLegendaTF)){
			float min = ((Number)minimoLegendaTF.getValue()).floatValue();
			float max = ((Number)massimoLegendaTF.getValue()).floatValue();
			mappa.setMinimoLegenda(min);
			mappa.setMassimoLegenda(max);
			mappa.refresh();
		}

		if(e.getSource().equals(fittapopup)){
			DanasDataStructure.getInstance().getMainFrame().centraMappa();
			mappa.setPopUFalse();
		}

		if(e.getSource().equals(giriRadio)){
			DanasDataStructure.getInstance().getMainFrame().setMappaSessioni(false);
		}

		if(e.getSource().equals(sessioniRadio)){
			DanasDataStructure.getInstance().getMainFrame().setMappaSessioni(true);
		}

		// Popup tools forward to the main frame's own button numbering (2 finish line, 3 split, 4
		// remove split, 5 to 8 move and zooms, 1 cursor), which differs from the map mode codes
		// read in mostraPopup. Zoom, move and cursor also select the matching graph tool.
		if(e.getSource().equals(traguardopopup)){
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(2);
			mappa.setPopUFalse();
		}
		if(e.getSource().equals(splitpopup)){
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(3);
			mappa.setPopUFalse();
		}
		if(e.getSource().equals(rimuovipopup)){
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(4);
			mappa.setPopUFalse();
		}
		if(e.getSource().equals(zoomInRadio)){
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(6);
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(2);
			mappa.setPopUFalse();
		}
		if(e.getSource().equals(zoomOutRadio)){
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(7);
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(3);
			mappa.setPopUFalse();
		}
		if(e.getSource().equals(zoomWindowRadio)){
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(8);
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(4);
			mappa.setPopUFalse();
		}

		if(e.getSource().equals(muoviRadio)){
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(5);
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(5);
			mappa.setPopUFalse();
		}

		if(e.getSource().equals(cursoreRadio)){
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(1);
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(1);
			mappa.setPopUFalse();
		}

		if(e.getSource().equals(opzionipopup)){
			mostraFinestraOpzioni(true);
			mappa.setPopUFalse();
		}

		if(e.getSource().equals(cbDatiSuMappa))
			DanasDataStructure.getInstance().getMainFrame().setVistaDatiMappa(cbDatiSuMappa.isSelected());

		if(e.getSource().equals(cbAbilitaSplit))
			DanasDataStructure.getInstance().getMainFrame().setAbilitaCalcoloSplit(cbAbilitaSplit.isSelected());

		// Items 1 to 5 choose a preset data type and, if data on the map is shown, switch the map
		// to dash markers. Item 6 switches it to custom special data.
		if(e.getSource().equals(menuItemOpzione1)){
			DanasDataStructure.getInstance().getMainFrame().configuraVistaSuMappa(1);
			if(cbDatiSuMappa.isSelected()){ mappa.setVistaDatiSpeciali(false);  mappa.setVistaTrattini(true);}
		}
		if(e.getSource().equals(menuItemOpzione2)){
			DanasDataStructure.getInstance().getMainFrame().configuraVistaSuMappa(2);
			if(cbDatiSuMappa.isSelected()){ mappa.setVistaDatiSpeciali(false);  mappa.setVistaTrattini(true);}
		}
		if(e.getSource().equals(menuItemOpzione3)){
			DanasDataStructure.getInstance().getMainFrame().configuraVistaSuMappa(3);
			if(cbDatiSuMappa.isSelected()){ mappa.setVistaDatiSpeciali(false);  mappa.setVistaTrattini(true);}
		}
		if(e.getSource().equals(menuItemOpzione4)){
			DanasDataStructure.getInstance().getMainFrame().configuraVistaSuMappa(4);
			if(cbDatiSuMappa.isSelected()){ mappa.setVistaDatiSpeciali(false);  mappa.setVistaTrattini(true);}
		}
		if(e.getSource().equals(menuItemOpzione5)){
			DanasDataStructure.getInstance().getMainFrame().configuraVistaSuMappa(5);
			if(cbDatiSuMappa.isSelected()){ mappa.setVistaDatiSpeciali(false);  mappa.setVistaTrattini(true);}
		}

		if(e.getSource().equals(menuItemOpzione6)){
			DanasDataStructure.getInstance().getMainFrame().configuraVistaSuMappa(6);
			if(cbDatiSuMappa.isSelected()){ mappa.setVistaTrattini(false);  mappa.setVistaDatiSpeciali(true);}
		}

		if(e.getSource().equals(datiPersonalizzatipop))
			DanasDataStructure.getInstance().getMainFrame().apriSpecialDialog();

		// Opens the print dialog, then asks the map's window to print itself.
		if(e.getSource().equals(stampaPop)){
		    PrinterJob job = PrinterJob.getPrinterJob();
		    job.printDialog();
		    mappa.getWindow().print();
		}
			

		// Turning autoscaling on locks the bound fields; in channel colour mode (1) it also
		// recomputes the visible laps and copies the computed bounds into the fields. Turning it
		// off unlocks the fields so typed bounds apply.
		if(e.getSource().equals(autoScalingMappaCB)){
			if(autoScalingMappaCB.isSelected()){
				minimoLegendaTF.setEnabled(false);
				massimoLegendaTF.setEnabled(false); 
				mappa.setAutoscaling(true);
				if(mappa.getModoColore() == 1){ 
					mappa.scegliGiriVisibili();
					minimoLegendaTF.setValue(mappa.getMinimoLegenda());
					massimoLegendaTF.setValue(mappa.getMassimoLegenda());
				}
			}
			else {
				minimoLegendaTF.setEnabled(true);
				massimoLegendaTF.setEnabled(true);
				mappa.setAutoscaling(false);
			}
		}

		if(e.getSource().equals(mostraLegendaMappaCB)) {
			DanasPreferences.setPrefVisibleLegenda(mostraLegendaMappaCB.isSelected());
			mappa.setLegendaVisibile(mostraLegendaMappaCB.isSelected());
			mappa.refresh();
		}

		// The indiceOld check skips events for an index already handled, such as re-selecting the
		// same channel or a programmatic reset.
		if(e.getSource().equals(comboBoxDato)){
			if (comboBoxDato.getSelectedIndex() == indiceOld) return;

			indiceOld = comboBoxDato.getSelectedIndex();
			if(comboBoxDato.getSelectedIndex() != 0 && comboBoxDato.isEnabled()) {
				// Channel colouring is refused with more than 5 tracks or in session mode. The
				// reset to index 0 fires this handler again, and since indiceOld now holds the
				// rejected index, that nested call falls to the else branch and restores colour
				// mode 0.
				if(mappa.getNumeroTracciati()>5 || mappa.getModoVisualizzazioni()==1){
					JOptionPane.showMessageDialog(null,Language.string("Funzione disponibile solo in modalità giri e con max 5 curve."),
							Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE); 
					comboBoxDato.setSelectedIndex(0);
					tableMappa1.setValueAt(Language.string("Giri/Sessioni"),0,4);
					return;
				}
				// The flag is cleared before either thread starts, so the monitor cannot see a
				// stale true and close its dialog immediately.
				elaborazioneCompletata = false;
				elaborazioneMonitorThread = new Thread(){
					public void run(){
						monitorElaborazione();
					}
				};

				elaborazioneMonitorThread.setDaemon(true);
				elaborazioneMonitorThread.start();

				// The heavy recomputation runs off the event thread; only the field updates are
				// posted back with invokeLater. Combo index k becomes channel k-1, e.g. selecting
				// index 2 colours by channel 1.
				elaborazioneThread= new Thread(){
					public void run(){
						mappa.setCanale(comboBoxDato.getSelectedIndex()-1);
						mappa.setModoColore(1);

						mappa.scegliGiriVisibili();
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								minimoLegendaTF.setValue(mappa.getMinimoLegenda());
								massimoLegendaTF.setValue(mappa.getMassimoLegenda());
							}
						});
						// Setting the flag ends the monitor's polling loop, which then hides the
						// progress dialog.
						elaborazioneCompletata = true;
						elaborazioneMonitorThread = null;
					}
				};

				elaborazioneThread.setDaemon(true);
				elaborazioneThread.start();
			}
			else {mappa.setModoColore(0); mappa.aggiornaTracciati();}
		}
	}

	/**
	 * Handles single-cell updates from the style table. Each known column saves its value to
	 * preferences, applies it to the map and refreshes. Column 4, the channel label, has no case
	 * because the channel combo's action handler applies it.
	 */
	public void tableChanged(TableModelEvent e) {

		int col = e.getColumn();
		int row = e.getFirstRow();

		switch(col) {
		case 0: // Colore sfondo
			Color coloreSfondo = (Color)(tableMappa1.getModel().getValueAt(row,col));
			DanasPreferences.setPrefColoreSfonfdoMappa(coloreSfondo.getRGB());
			mappa.setBackgroundColor(coloreSfondo);
			mappa.refresh();
			break;
		case 1: // Spessore linea
			ImageIcon iconaSpessore = (ImageIcon)(tableMappa1.getModel().getValueAt(row,col));
			int spessore = 2;
			// Width defaults to 2 and is replaced only when the icon equals the medium or heavy
			// instance; after a width change the trail is rebuilt before refresh.
			if (iconaSpessore.equals(iconaSottile)) spessore =2;
			if (iconaSpessore.equals(iconaMedia)) spessore =4;
			if (iconaSpessore.equals(iconaGrossa)) spessore =8;
			DanasPreferences.setPrefSpessoreLineaMappa(spessore);
			mappa.setLineWidth(spessore);
			mappa.aggiornaSerpentello();
			mappa.refresh();
			break;
		case 2: // Colore del testo
			Color coloreTesto = (Color)(tableMappa1.getModel().getValueAt(row,col));
			DanasPreferences.setPrefColoreTestoMappa(coloreTesto.getRGB());
			mappa.setColoreTesto(coloreTesto);
			mappa.refresh();
			break;
		case 3: // Dimensione carattere
			int dimensioneCarattere = (Integer)(tableMappa1.getModel().getValueAt(row,col));
			DanasPreferences.setPrefCaratteremappaSize(dimensioneCarattere);
			mappa.setDimensioneCarattere(dimensioneCarattere);
			mappa.refresh();
			break;
		case 5: // Dimensione traguardo
			double dimensioneTraguardo = ((Integer)(tableMappa1.getModel().getValueAt(row,col)));
			DanasPreferences.setPrefDimensioneTraguardo((int) dimensioneTraguardo);
			mappa.setDimensioneTraguardo(dimensioneTraguardo);
			mappa.refresh();
			break;
		default:
		}
		// Runs for every table event, including column 4, putting the map's current component back
		// into tab 0.
		setComponentAt(0, mappa.getMappa());
	}

	public void focusGained(FocusEvent e) {}



	/**
	 * Applies typed bounds when either field loses focus, reading the raw text instead of the
	 * committed value. The US format makes text like "12.50" parseable. If either field fails to
	 * parse, e.g. "1,5" or empty text, the exception is swallowed and the map keeps its previous
	 * bounds.
	 */
	public void focusLost(FocusEvent e) {

		float min=0, max;
		try{
			min = Float.valueOf(minimoLegendaTF.getText());
			max = Float.valueOf(massimoLegendaTF.getText());
			mappa.setMinimoLegenda(min);
			mappa.setMassimoLegenda(max);
			mappa.refresh();
		}catch(NumberFormatException e1){
		}
	}

	public void windowOpened(WindowEvent e) {}

	public void windowClosing(WindowEvent e) {}

	public void windowClosed(WindowEvent e) {}

	public void windowIconified(WindowEvent e) {}

	public void windowDeiconified(WindowEvent e) {}

	public void windowActivated(WindowEvent e) {}

	public void windowDeactivated(WindowEvent e) {}


}
