/*
 * A Swing dialog that plots one measurement channel against another for the selected laps,
 * optionally coloured by a third channel, with a second tab for axis limits, grids, legend,
 * subsampling and named presets. Most option widgets only raise the dirty flags aggiornaCurve and
 * aggiornaGrafico in actionPerformed, and stateChanged applies them when the user returns to the
 * chart tab. Change events from DanasDataStructure rebuild the curves at once. Presets are slots
 * in DanasPreferences indexed by modoAttuale: caricaPreferenze copies a slot into the widgets and
 * axes, and salvaPreferenze writes the widgets back.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.MainFrame;
import i2m.grafico.CurvaXY;
import i2m.grafico.GraficoXY;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import no.geosoft.cc.graphics.GScene;

/**
 * One actionPerformed serves almost every widget and menu item, and tells them apart only by event
 * source. stateChanged serves both the tabbed pane and the DanasDataStructure singleton.
 * valueChanged does nothing.
 */
public class GraficoXYDialog extends JDialog implements ActionListener,	ChangeListener, WindowListener, ListSelectionListener {

	/**
	 * Created in the constructor only after costruisciInterfaccia, so it is still null while the
	 * interface is being built.
	 */
	private GraficoXY graphXy;
	private JPanel pannelloPrincipale;
	private JCheckBox grigliaX;
	private JCheckBox grigliaY;
	private JCheckBox mostraLegenda;
	private JCheckBox mostraAssi;
	/**
	 * Built by costruisciInterfaccia around the options panel and added as tab 1.
	 */
	JScrollPane scrollPaneXY;

	/**
	 * Never edited; its background colour is the swatch for the chart background, and
	 * salvaPreferenze stores that colour as a packed RGB int.
	 */
	JTextField coloreGraficoXY;
	/**
	 * The X and Y combos list the channels from index 0. The Z combo has an extra "Nessuno" entry
	 * at index 0, so Z index i+1 is X/Y channel i, and aggiornaCurve subtracts one.
	 */
	JComboBox<String> canaleXCB;
	JComboBox<String> canaleYCB;
	JComboBox<String> canaleZCB;
	/**
	 * Index 0 ("Nessuna") means no subsampling (factor 1). Any other item is parsed as the integer
	 * factor.
	 */
	JComboBox<String> sottocampionaturaCB;
	JComboBox<String> zoomCB;
	/**
	 * Hosts the chart. stateChanged removes it from tab 0 while the options are shown and puts it
	 * back on return.
	 */
	JPanel pannelloTabella;

	JCheckBox bloccaX;
	JCheckBox bloccaY;
	/**
	 * bloccaZ and autoscaling get no listener, so a click does nothing until the state is read:
	 * autoscaling in aggiornaCurve, and both when a preset is saved.
	 */
	JCheckBox bloccaZ;
	JCheckBox autoscaling;
	// Settaggio massimi e minimi
	JFormattedTextField minimoX;
	JFormattedTextField massimoX;
	JFormattedTextField minimoY;
	JFormattedTextField massimoY;
	JFormattedTextField minimoZ;
	JFormattedTextField massimoZ;
	/**
	 * Editable combo of the 20 preset names. Text typed into it becomes the name of slot
	 * modoAttuale when Salva is pressed.
	 */
	private JComboBox<String> comboMode;
	private JPopupMenu popup;
	private JMenuItem popupFittaTutto;
	private JMenuItem popupFittaVert;
	private JMenuItem popupFittaH;
	private JMenuItem popupZoomIn;
	private JMenuItem popupZoomOut;
	private JMenuItem popupZoomWindow;
	private JMenuItem popupMuovi;
	private JMenuItem popupOpzioni;
	/**
	 * Size and screen position saved when switching to the options tab and restored when switching
	 * back. The options tab always uses 650x650.
	 */
	private int larghezzaDialog=650;
	private int altezzaDialog=650;
	private int posX=0;
	private int posY=0;	
	private static final long serialVersionUID = 1L;
	MainFrame padre;

	/**
	 * Tab 0 is the chart and tab 1 is the options; stateChanged relies on these indices.
	 */
	JTabbedPane contenitore;
	JButton fittaXB;
	JButton esciB;
	JButton fittaYB;
	JButton fittaAllB;
	JButton coloreSfondoXY;
	JButton salvaB;

	// Flags interne di refresh grafico
	boolean aggiornaGrafico=false;
	/**
	 * aggiornaGrafico means the axis limits typed in the fields must be reapplied; aggiornaCurve
	 * means the curves must be rebuilt. Both are consumed and cleared when returning to the chart
	 * tab.
	 */
	boolean aggiornaCurve=false;
	/**
	 * While false, data-structure change events are ignored. Cleared on close or Esci, and set by
	 * setSincronizzazione.
	 */
	boolean visibile=true;

	// Variabili per il salvataggio della configurazione
	int modoAttuale=0;

	/**
	 * costruisciInterfaccia must run before the tabs are built because it creates scrollPaneXY and
	 * all option widgets. The chart object comes right after, because the preset code reaches it
	 * through graphXy.
	 */
	public GraficoXYDialog(MainFrame owner) {
		super(owner,Language.string("Grafico XY (Solo per analisi Giri)"));

		padre=owner;

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Imposta la posizione esattamente al centro dello schermo
		setLocationRelativeTo(null);	

		costruisciInterfaccia();
		graphXy=new GraficoXY(this);	

		fittaXB = new JButton(Language.string("Fitta Asse X"));
		fittaXB.addActionListener(this);

		esciB = new JButton(Language.string("Esci"));
		esciB.addActionListener(this);

		fittaYB = new JButton(Language.string("Fitta Asse Y"));
		fittaYB.addActionListener(this);

		fittaAllB = new JButton(Language.string("Fitta Tutto"));
		fittaAllB.addActionListener(this);

		// The position in this list picks the chart mode in actionPerformed: Muovi→5, Zoom In→3,
		// Zoom out→4, Zoom Window→2.
		String zoomList[] = {Language.string("Muovi"),"Zoom In"," Zoom out"," Zoom Window"};
		zoomCB = new JComboBox<String>(zoomList);
		zoomCB.addActionListener(this);

		JPanel pannelloBottoni=new JPanel();
		pannelloBottoni.add(fittaXB);		
		pannelloBottoni.add(fittaYB);
		pannelloBottoni.add(fittaAllB);
		pannelloBottoni.add(zoomCB);
		pannelloBottoni.add(esciB);		
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		pannelloTabella = new JPanel(new BorderLayout());
		pannelloTabella.add(graphXy.getGrafico(),BorderLayout.CENTER);

		contenitore=new JTabbedPane();
		contenitore.addTab(Language.string("Grafico"), pannelloTabella);	
		contenitore.addTab(Language.string("Opzioni"), scrollPaneXY);	
		// Every tab switch reaches stateChanged, which swaps the chart panel in or out and applies
		// pending flags.
		contenitore.addChangeListener(this);

		// Popup menu per il grafico
		popup = new JPopupMenu();
		popupZoomIn = new JMenuItem(Language.string("Zoom In..."));
		popupZoomIn.addActionListener(this);
		popup.add(popupZoomIn);
		popupZoomOut = new JMenuItem(Language.string("Zoom Out..."));
		popupZoomOut.addActionListener(this);
		popup.add(popupZoomOut);
		popupZoomWindow = new JMenuItem(Language.string("Zoom Finestra"));
		popupZoomWindow.addActionListener(this);
		popup.add(popupZoomWindow);
		popupMuovi = new JMenuItem(Language.string("Muovi"));
		popupMuovi.addActionListener(this);
		popup.add(popupMuovi);		
		popup.addSeparator();		
		popupFittaTutto = new JMenuItem(Language.string("Fitta tutto"));
		popupFittaTutto.addActionListener(this);
		popup.add(popupFittaTutto);		
		popupFittaVert = new JMenuItem(Language.string("Fitta verticale"));
		popupFittaVert.addActionListener(this);
		popup.add(popupFittaVert);						
		popupFittaH = new JMenuItem(Language.string("Fitta orizzontale"));
		popupFittaH.addActionListener(this);
		popup.add(popupFittaH);		
		popup.addSeparator();
		popupOpzioni = new JMenuItem(Language.string("Opzioni"));
		popupOpzioni.addActionListener(this);
		popup.add(popupOpzioni);								

		add(contenitore);
		addWindowListener(this);       
		setSize(650,650);

		// Collega il listeners
		DanasDataStructure.getInstance().addChangeListener(this);

		padre.richiediFuoco();
	}


	/**
	 * The popup shows at the given x, but its vertical position comes from the current mouse
	 * position relative to the dialog, not from the y argument.
	 */
	public void mostraPopup(int x, int y) {
		double posY=getMousePosition().getY();
		popup.show(this,x,(int)getMousePosition().getY());

	}

	public void setMode(int mode) {
		graphXy.setMode(mode);
	}

	public int getModoVisibile() {
		return comboMode.getSelectedIndex();
	}

	/**
	 * Negative indices are ignored. After loading the preset and rebuilding the curves, the field
	 * limits are pushed to the chart last, so they win over any autoscaled limits set in
	 * aggiornaCurve.
	 */
	public void setModoVisibile(int modo) {
		if (modo<0) return;
		modoAttuale=modo;
		comboMode.setSelectedIndex(modo);	
		caricaPreferenze(modoAttuale); 	 			
		System.out.println("Aggiorna CurvaXY setModo");
		aggiornaCurve();
		// Il fitting di asse deve stare qui sotto nel caso di aggiornamento delle sessioni torna al  mimo, max selezionato manualmente
		graphXy.setAsseXY(Double.valueOf(minimoX.getValue().toString()),Double.valueOf(massimoX.getValue().toString()),
				Double.valueOf(minimoY.getValue().toString()),Double.valueOf(massimoY.getValue().toString()),true,true);		
	}

	/**
	 * Clearing and refilling fire comboMode action events; callers that must not trigger a preset
	 * reload detach the listener first. The list always has exactly 20 entries, so modoAttuale
	 * must be between 0 and 19.
	 */
	public void aggiornaComboModo() {
		// Aggiorna la combobox editabile che controlla la selezione dello schermo		
		comboMode.removeAllItems();
		for(int i=0;i<20;i++)  comboMode.addItem(DanasPreferences.getOpzioniNomeXY(i));
		comboMode.setSelectedIndex(modoAttuale);	
	}

	public String getNomeY() {
		return (String)canaleYCB.getSelectedItem();

	}

	public String getNomeX() {
		return (String)canaleXCB.getSelectedItem();

	}


	/**
	 * Only switches whether data-structure events rebuild the chart; it does not refresh anything
	 * by itself.
	 */
	public void setSincronizzazione(boolean attiva) {
		visibile=attiva;
		return;		
	}

	/**
	 * getValue holds the last committed number, a Long for integer text or a Double otherwise.
	 * Going through toString handles both: "5" commits as Long 5 and parses back as 5.0.
	 */
	public double getMinX() {
		return Double.valueOf(minimoX.getValue().toString());
	}

	public double getMinY() {
		return Double.valueOf(minimoY.getValue().toString());
	}

	public double getMaxX() {
		return Double.valueOf(massimoX.getValue().toString());
	}

	public double getMaxY() {
		return Double.valueOf(massimoY.getValue().toString());
	}

	/**
	 * setValue changes the fields without firing an action event, so this neither raises
	 * aggiornaGrafico nor pushes limits to the chart.
	 */
	public void aggiornaValoriX(double min,double max) {
		minimoX.setValue(min);
		massimoX.setValue(max);		
	}

	public void aggiornaValoriY(double min,double max) {
		minimoY.setValue(min);
		massimoY.setValue(max);		
	}

	public void aggiornaValoriZ(double min,double max) {
		minimoZ.setValue(min);
		massimoZ.setValue(max);		
	}	


	/**
	 * The check slot numbers (1 gridX, 2 gridY, 3 lockX, 4 lockY, 5 lockZ, 6 autoscaling, 7
	 * legend, 8 axes) and channel slots (1 X, 2 Y, 3 Z, 4 subsampling) must match
	 * caricaPreferenze. Limits are stored as the fields' text.
	 */
	public void salvaPreferenze() {
		DanasPreferences.setOpzioniNomeXY(modoAttuale, (String)comboMode.getSelectedItem());
		DanasPreferences.setOpzioniCheckXY(1,modoAttuale, grigliaX.isSelected());
		DanasPreferences.setOpzioniCheckXY(2,modoAttuale, grigliaY.isSelected());
		DanasPreferences.setOpzioniCheckXY(3,modoAttuale, bloccaX.isSelected());
		DanasPreferences.setOpzioniCheckXY(4,modoAttuale, bloccaY.isSelected());
		DanasPreferences.setOpzioniCheckXY(5,modoAttuale, bloccaZ.isSelected());
		DanasPreferences.setOpzioniCheckXY(6,modoAttuale, autoscaling.isSelected());
		DanasPreferences.setOpzioniCheckXY(7,modoAttuale, mostraLegenda.isSelected());		
		DanasPreferences.setOpzioniCheckXY(8,modoAttuale, mostraAssi.isSelected());				
		DanasPreferences.setPrefColoreSfonfdoXY(modoAttuale, coloreGraficoXY.getBackground().getRGB());
		DanasPreferences.setOpzioniCanaleXY(1, modoAttuale, canaleXCB.getSelectedIndex());
		DanasPreferences.setOpzioniCanaleXY(2, modoAttuale, canaleYCB.getSelectedIndex());
		DanasPreferences.setOpzioniCanaleXY(3, modoAttuale, canaleZCB.getSelectedIndex());		
		DanasPreferences.setOpzioniCanaleXY(4, modoAttuale, sottocampionaturaCB.getSelectedIndex());
		DanasPreferences.setOpzioniMinimiXY(1, modoAttuale, minimoX.getText());
		DanasPreferences.setOpzioniMinimiXY(2, modoAttuale, minimoY.getText());
		DanasPreferences.setOpzioniMinimiXY(3, modoAttuale, minimoZ.getText());		
		DanasPreferences.setOpzioniMassimiXY(1, modoAttuale, massimoX.getText());
		DanasPreferences.setOpzioniMassimiXY(2, modoAttuale, massimoY.getText());
		DanasPreferences.setOpzioniMassimiXY(3, modoAttuale, massimoZ.getText());	

		// Aggiorna la ComboModo
		comboMode.removeActionListener(this);
		aggiornaComboModo();
		comboMode.addActionListener(this);
	}

	/**
	 * Setting the channel combos fires their action events, which raise both dirty flags and, for
	 * a non-zero Z, turn the legend on. The legend is therefore set only afterwards: off when Z is
	 * "Nessuno", otherwise the stored value.
	 */
	public void caricaPreferenze(int modo) {


		grigliaX.setSelected(DanasPreferences.getOpzioniCheckXY(1,modo));
		grigliaY.setSelected(DanasPreferences.getOpzioniCheckXY(2,modo));
		bloccaX.setSelected(DanasPreferences.getOpzioniCheckXY(3,modo));
		bloccaY.setSelected(DanasPreferences.getOpzioniCheckXY(4,modo));
		bloccaZ.setSelected(DanasPreferences.getOpzioniCheckXY(5,modo));
		autoscaling.setSelected(DanasPreferences.getOpzioniCheckXY(6,modo));
		mostraAssi.setSelected(DanasPreferences.getOpzioniCheckXY(8,modo));		

		graphXy.mostraAssi(mostraAssi.isSelected());

		// The stored int is a packed RGB value, as written by salvaPreferenze.
		Color coloreSfondo=new Color(DanasPreferences.getPrefColoreSfonfdoXY(modo));
		coloreGraficoXY.setBackground(coloreSfondo);

		canaleXCB.setSelectedIndex(DanasPreferences.getOpzioniCanaleXY(1,modo));
		canaleYCB.setSelectedIndex(DanasPreferences.getOpzioniCanaleXY(2,modo));
		canaleZCB.setSelectedIndex(DanasPreferences.getOpzioniCanaleXY(3,modo));
		if (canaleZCB.getSelectedIndex()==0) mostraLegenda.setSelected(false);
		else mostraLegenda.setSelected(DanasPreferences.getOpzioniCheckXY(7,modo));

		graphXy.setLegenda(mostraLegenda.isSelected());

		sottocampionaturaCB.setSelectedIndex(DanasPreferences.getOpzioniCanaleXY(4,modo));
		// The text is in the US format with no grouping, so the same strings parse with
		// Double.valueOf below; the axes take the stored strings directly, not the fields.
		minimoX.setText(DanasPreferences.getOpzioniMinimiXY(1,modo));
		minimoY.setText(DanasPreferences.getOpzioniMinimiXY(2,modo));
		minimoZ.setText(DanasPreferences.getOpzioniMinimiXY(3,modo));
		massimoX.setText(DanasPreferences.getOpzioniMassimiXY(1,modo));
		massimoY.setText(DanasPreferences.getOpzioniMassimiXY(2,modo));
		massimoZ.setText(DanasPreferences.getOpzioniMassimiXY(3,modo));		


		graphXy.setAsseX(Double.valueOf(DanasPreferences.getOpzioniMinimiXY(1,modo)),Double.valueOf(DanasPreferences.getOpzioniMassimiXY(1,modo)),true, true);
		graphXy.setAsseY(Double.valueOf(DanasPreferences.getOpzioniMinimiXY(2,modo)),Double.valueOf(DanasPreferences.getOpzioniMassimiXY(2,modo)),false,true);
		graphXy.setAsseZ(Double.valueOf(DanasPreferences.getOpzioniMinimiXY(3,modo)),Double.valueOf(DanasPreferences.getOpzioniMassimiXY(3,modo)),true);

		// Quando cambia preset forza l'aggiornamento.
		aggiornaGrafico=true;

	}


	/**
	 * The centre uses GridLayout(0,4), which places components in order into four columns with as
	 * many rows as needed. Each row is padded to four cells with empty JPanels, so adding or
	 * removing one component shifts every later cell.
	 */
	public void costruisciInterfaccia() {
		// Riquadro con layout a griglia
		pannelloPrincipale = new JPanel(new BorderLayout());	
		JPanel pannelloCentrale = new JPanel();
		GridLayout griglia = new GridLayout(0,4,10,10);
		pannelloCentrale.setLayout(griglia);

		// Array con la lista dei canali
		String CanaliList[] = {"Gps speed","Rpm","Speed1","Speed2","Analog1","Analog2","Analog3","Analog4","Analog5","Analog6","Analog7","Analog8",

				"Ext-1","Ext-2", "d(Gps speed)","d(Rpm)","d(Speed1)","d(Speed2)","d(Analog1)","d(Analog2)","d(Analog3)","d(Analog4)","d(Analog5)","d(Analog6)",
				"d(Analog7)","d(Analog8)","d(Ext-1)","d(Ext-2)","Gears","Gears ratio","Math1","Math2",
				"Multi1","Multi2","Multi3","Multi4","Multi5","Multi6","Multi7","Multi8","Multi9","Multi10","Gps angle","Acc. lat.","Altitud.","Delay","Slip"		};

		// The same list with "Nessuno" first, so the Z combo can mean "no colour channel".
		String CanaliList2[] = {"Nessuno","Gps speed","Rpm","Speed1","Speed2","Analog1","Analog2","Analog3","Analog4","Analog5","Analog6","Analog7","Analog8",
				"Ext-1","Ext-2", "d(Gps speed)","d(Rpm)","d(Speed1)","d(Speed2)","d(Analog1)","d(Analog2)","d(Analog3)","d(Analog4)","d(Analog5)","d(Analog6)",
				"d(Analog7)","d(Analog8)","d(Ext-1)","d(Ext-2)","Gears","Gears ratio","Math1","Math2",
				"Multi1","Multi2","Multi3","Multi4","Multi5","Multi6","Multi7","Multi8","Multi9","Multi10","Gps angle","Acc. lat.","Altitud.","Delay","Slip"		};

		String SottocampionaList[] = {"Nessuna","2","5","10","20","50","100"};

		canaleXCB = new JComboBox<String>(CanaliList);
		canaleYCB = new JComboBox<String>(CanaliList);
		canaleZCB = new JComboBox<String>(CanaliList2);
		canaleXCB.addActionListener(this);
		canaleYCB.addActionListener(this);
		canaleZCB.addActionListener(this);
		sottocampionaturaCB = new JComboBox<String>(SottocampionaList);
		// The default is index 3, the factor "10". It is selected before the listener is attached,
		// so no event fires.
		sottocampionaturaCB.setSelectedIndex(3);
		sottocampionaturaCB.addActionListener(this);

		// Formato su cui tenere i decimali degli assi		
		NumberFormat assiFormat = NumberFormat.getNumberInstance(Locale.US);
		assiFormat.setMaximumIntegerDigits(10);
		assiFormat.setMaximumFractionDigits(2);
		assiFormat.setGroupingUsed(false);		

		minimoX=new JFormattedTextField(assiFormat);
		minimoX.setHorizontalAlignment(JTextField.TRAILING);
		minimoX.setValue(0.0);
		// The action event fires when Enter is pressed in the field, which is why the label asks
		// the user to press Enter for each value.
		minimoX.addActionListener(this);

		massimoX=new JFormattedTextField(assiFormat);
		massimoX.setHorizontalAlignment(JTextField.TRAILING);
		massimoX.setValue(100.0);
		massimoX.addActionListener(this);

		minimoY=new JFormattedTextField(assiFormat);
		minimoY.setHorizontalAlignment(JTextField.TRAILING);
		minimoY.setValue(0.0);
		minimoY.addActionListener(this);

		massimoY=new JFormattedTextField(assiFormat);
		massimoY.setHorizontalAlignment(JTextField.TRAILING);
		massimoY.setValue(100.0);
		massimoY.addActionListener(this);

		minimoZ=new JFormattedTextField(assiFormat);
		minimoZ.setHorizontalAlignment(JTextField.TRAILING);
		minimoZ.setValue(0.0);
		minimoZ.addActionListener(this);

		massimoZ=new JFormattedTextField(assiFormat);
		massimoZ.setHorizontalAlignment(JTextField.TRAILING);
		massimoZ.setValue(100.0);
		massimoZ.addActionListener(this);


		bloccaX=new JCheckBox(Language.string("Blocca X"));
		bloccaX.addActionListener(this);
		bloccaY=new JCheckBox(Language.string("Blocca Y"));
		bloccaY.addActionListener(this);
		bloccaZ=new JCheckBox(Language.string("Blocca Z"));
		grigliaX=new JCheckBox(Language.string("Griglia X"));
		grigliaY=new JCheckBox(Language.string("Griglia Y"));
		mostraLegenda=new JCheckBox(Language.string("Mostra legenda"));
		mostraAssi=new JCheckBox(Language.string("Mostra Assi"));
		grigliaX.setSelected(true);
		grigliaY.setSelected(true);
		grigliaX.addActionListener(this);
		grigliaY.addActionListener(this);
		mostraLegenda.setSelected(false);
		mostraLegenda.addActionListener(this);
		mostraAssi.setSelected(true);
		mostraAssi.addActionListener(this);		

		autoscaling = new JCheckBox(Language.string("Autoscaling"));
		autoscaling.setSelected(true);

		comboMode = new JComboBox<String>();
		// The combo is filled before its listener is attached. Otherwise the selection event would
		// reach actionPerformed, whose combo branch calls caricaPreferenze and touches graphXy,
		// which is still null at this point.
		aggiornaComboModo();
		comboMode.setEditable(true);	
		comboMode.addActionListener(this);

		salvaB = new JButton(Language.string("Salva"));
		salvaB.addActionListener(this);

		JLabel canaleXLabel = new JLabel(Language.string("Canale asse X:"));
		JLabel canaleYLabel = new JLabel(Language.string("Canale asse Y:"));
		JLabel canaleZLabel = new JLabel(Language.string("Canale asse :"));

		JLabel minimoYLabel = new JLabel(Language.string("Minimo Asse Y:"));
		JLabel massimoYLabel = new JLabel(Language.string("Massimo Asse Y:"));

		JLabel minimoXLabel = new JLabel(Language.string("Minimo Asse X:"));
		JLabel massimoXLabel = new JLabel(Language.string("Massimo Asse X:"));

		JLabel minimoZLabel = new JLabel(Language.string("Minimo Asse Z:"));
		JLabel massimoZLabel = new JLabel(Language.string("Massimo Asse Z:"));

		JLabel campionaLabel = new JLabel(Language.string("Sottocampionatura:"));
		JLabel modoLabel = new JLabel(Language.string("Configurazioni:"));
		JLabel attenzione = new JLabel(Language.string("      Attenzione: battere invio per confermare OGNI valore immesso."));

		// Ten columns wide, so the swatch is visible; it is black until a preset or the colour
		// chooser changes it.
		coloreGraficoXY= new JTextField(10);
		coloreGraficoXY.setBackground(Color.BLACK);
		coloreGraficoXY.setEditable(false);
		JLabel coloreLabel=new JLabel("      ");
		coloreLabel.setLabelFor(coloreGraficoXY);		
		coloreSfondoXY = new JButton(Language.string("Colore sfondo"));
		coloreSfondoXY.addActionListener(this);

		// INSERIMENTO NEL PANNELLO DELLE DIVERSE COMPONENTI		

		// Riga 1
		pannelloCentrale.add(canaleXLabel);
		pannelloCentrale.add(canaleXCB);
		pannelloCentrale.add(new JPanel());		
		pannelloCentrale.add(new JPanel());
		// Riga 2
		pannelloCentrale.add(minimoXLabel);
		pannelloCentrale.add(minimoX);
		pannelloCentrale.add(massimoXLabel);
		pannelloCentrale.add(massimoX);

		// Riga 3
		pannelloCentrale.add(canaleYLabel);
		pannelloCentrale.add(canaleYCB);
		pannelloCentrale.add(new JPanel());		
		pannelloCentrale.add(new JPanel());

		// Riga 4
		pannelloCentrale.add(minimoYLabel);
		pannelloCentrale.add(minimoY);
		pannelloCentrale.add(massimoYLabel);
		pannelloCentrale.add(massimoY);

		// Riga 5
		pannelloCentrale.add(canaleZLabel);
		pannelloCentrale.add(canaleZCB);
		pannelloCentrale.add(new JPanel());		
		pannelloCentrale.add(new JPanel());

		// Riga 6		
		pannelloCentrale.add(minimoZLabel);
		pannelloCentrale.add(minimoZ);
		pannelloCentrale.add(massimoZLabel);
		pannelloCentrale.add(massimoZ);

		// Riga 7
		pannelloCentrale.add(bloccaX);
		pannelloCentrale.add(bloccaY);
		pannelloCentrale.add(bloccaZ);
		pannelloCentrale.add(autoscaling);

		// Riga 8
		pannelloCentrale.add(grigliaX);
		pannelloCentrale.add(grigliaY);	
		pannelloCentrale.add(mostraLegenda);
		pannelloCentrale.add(mostraAssi);

		// Riga 9
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());

		// Riga 10
		pannelloCentrale.add(coloreSfondoXY);
		pannelloCentrale.add(coloreGraficoXY);

		pannelloCentrale.add(campionaLabel);
		pannelloCentrale.add(sottocampionaturaCB);

		// Riga 11
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());

		// Riga 12
		pannelloCentrale.add(modoLabel);
		pannelloCentrale.add(comboMode);	
		pannelloCentrale.add(salvaB);
		pannelloCentrale.add(new JPanel());

		// Two rows: the warning label and a 50-pixel spacer.
		JPanel pannellosotto=new JPanel();
		GridLayout grigliaSotto = new GridLayout(2,0,10,10);
		pannellosotto.setLayout(grigliaSotto);
		pannellosotto.add(attenzione);
		pannellosotto.add(Box.createRigidArea(new Dimension(10,50)));

		// Costruisco il riquadro formato dai due pannelli
		pannelloPrincipale.add(Box.createRigidArea(new Dimension(30,0)), BorderLayout.EAST);		
		pannelloPrincipale.add(pannelloCentrale,BorderLayout.CENTER);
		pannelloPrincipale.add(Box.createRigidArea(new Dimension(30,0)), BorderLayout.WEST);
		pannelloPrincipale.add(pannellosotto,BorderLayout.SOUTH);
		pannelloPrincipale.add(Box.createRigidArea(new Dimension(30,20)), BorderLayout.NORTH);
		pannelloPrincipale.setPreferredSize(new Dimension(450,350)); // Il primo intero controlla l'asse X cioè la larghezza

		// Crea lo scrollpane in cui contiene il tutto 
		scrollPaneXY = new JScrollPane(pannelloPrincipale);
		// Replaces the earlier preferred size. The scroll pane shows scrollbars when the viewport
		// is smaller than 580x580.
		pannelloPrincipale.setPreferredSize(new Dimension(580,580));

	}

	/**
	 * Rebuilds the three channel lists from MeasuresUtil and restores the previous selections by
	 * index. Without a default session it returns early and keeps the current names. The old
	 * indices must still fit the new lists, or setSelectedIndex throws. Each removal and insertion
	 * fires the combos' action events, which raise both dirty flags.
	 */
	public void aggiornaNomi() {
		int selX,selY,selZ;
		selX=canaleXCB.getSelectedIndex();
		selY=canaleYCB.getSelectedIndex();
		selZ=canaleZCB.getSelectedIndex();

		// refresh dell'indice
		if (DanasDataStructure.getInstance().getDefaultSession()==null) return;
		canaleXCB.removeAllItems();
		for (int i=0;i<MeasuresUtil.getNumeroCurve();i++) {
			canaleXCB.addItem(MeasuresUtil.getNomeCanale(i));
		}
		canaleYCB.removeAllItems();
		for (int i=0;i<MeasuresUtil.getNumeroCurve();i++) {
			canaleYCB.addItem(MeasuresUtil.getNomeCanale(i));
		}
		canaleZCB.removeAllItems();
		canaleZCB.addItem(Language.string("Nessuno"));
		for (int i=0;i<MeasuresUtil.getNumeroCurve();i++) {
			canaleZCB.addItem(MeasuresUtil.getNomeCanale(i));
		}
		canaleXCB.setSelectedIndex(selX);
		canaleYCB.setSelectedIndex(selY);
		canaleZCB.setSelectedIndex(selZ);
	}


	/**
	 * Takes the Z range over every curve in the scene, with no margin, casting each scene child to
	 * CurvaXY. A constant Z is widened by one each way: all values 7 give 6..8. An empty scene
	 * leaves the axis unchanged.
	 */
	public void fittaAsseZ(){

		if (graphXy.getScene().getNChildren()==0) return;
		double max=-Double.MAX_VALUE;
		double min=Double.MAX_VALUE;
		GScene s=graphXy.getScene();
		for(int j=0;j<s.getNChildren();j++) {
			if (((CurvaXY)s.getChild(j)).getMaxZ()>max) max=((CurvaXY)s.getChild(j)).getMaxZ();
			if (((CurvaXY)s.getChild(j)).getMinZ()<min) min=((CurvaXY)s.getChild(j)).getMinZ();
		}
		if (max==min) {
			max+=1;
			min-=1;
		}

		graphXy.setAsseZ(min,max,true);		
	}

	public void aggiornaLabelAssi() {

		graphXy.refreshAssi();
	}

	/**
	 * Y range over all curves plus a 5% margin. min is lowered first and the new min is used for
	 * max: for 10..30, min = 10 - 20*0.05 = 9 and max = 30 + 21*0.05 = 31.05. A flat curve at 5
	 * gets no margin and becomes 4..6.
	 */
	public void fittaVerticale(){

		if (graphXy.getScene().getNChildren()==0) return;
		double max=-Double.MAX_VALUE;
		double min=Double.MAX_VALUE;
		GScene s=graphXy.getScene();
		for(int j=0;j<s.getNChildren();j++) {
			if (((CurvaXY)s.getChild(j)).getMaxY()>max) max=((CurvaXY)s.getChild(j)).getMaxY();
			if (((CurvaXY)s.getChild(j)).getMinY()<min) min=((CurvaXY)s.getChild(j)).getMinY();
		}
		min=min-(Math.abs(max-min)*0.05);
		max=max+(Math.abs(max-min)*0.05);
		// Controlla in caso di "curva piatta" cioè tutta sullo stesso valore
		if (max==min) {
			max+=1;
			min-=1;
		}	

		graphXy.setAsseY(min,max,true,true);		
	}

	/**
	 * Same procedure as fittaVerticale on the X range, with the same asymmetric margin and
	 * flat-curve widening.
	 */
	public void fittaOrizzontale(){

		if (graphXy.getScene().getNChildren()==0) return;
		double max=-Double.MAX_VALUE;
		double min=Double.MAX_VALUE;
		GScene s=graphXy.getScene();
		for(int j=0;j<s.getNChildren();j++) {
			if (((CurvaXY)s.getChild(j)).getMaxX()>max) max=((CurvaXY)s.getChild(j)).getMaxX();
			if (((CurvaXY)s.getChild(j)).getMinX()<min) min=((CurvaXY)s.getChild(j)).getMinX();
		}
		min=min-(Math.abs(max-min)*0.05);
		max=max+(Math.abs(max-min)*0.05);
		// Controlla in caso di "curva piatta" cioè tutta sullo stesso valore
		if (max==min) {
			max+=1;
			min-=1;
		}
		
		graphXy.setAsseX(min,max,true,true);		
	}

	/**
	 * Clears the chart and asks the data structure for the selected laps' curves on the chosen X,
	 * Y and Z channels and subsampling factor. With subsampling "20", r is 20; with "Nessuna", r
	 * is 1. Only the first two curves are added, and a warning is shown when there are more.
	 */
	private void aggiornaCurve() {
		int r;
		boolean monoColore=false;
		graphXy.rimuoviTutto();

		if (sottocampionaturaCB.getSelectedIndex()==0) r=1;
		else r=Integer.valueOf((String)sottocampionaturaCB.getSelectedItem());

		int canaleX=canaleXCB.getSelectedIndex();
		int canaleY=canaleYCB.getSelectedIndex();
		// Z index 0 ("Nessuno") becomes -1 here; it switches to single-colour mode and channel 1
		// is used only as a placeholder.
		int canaleZ=canaleZCB.getSelectedIndex()-1;
		// Se il canale è nullo inverti il flag di multicolore/monocolore e imposta un canale qualsiasi
		if (canaleZ==-1) {
			monoColore=true;
			canaleZ=1; // qualsiasi. E' per partire con un maxZ e minZ iniziale.
		}


		DanasDataStructureConstants.ValueType vtX=MeasuresUtil.getValueType(canaleX);
		DanasDataStructureConstants.ValueType vtY=MeasuresUtil.getValueType(canaleY);
		DanasDataStructureConstants.ValueType vtZ=MeasuresUtil.getValueType(canaleZ);

		// Richiedi le curve selezionate al datamanager
		Vector<CurvaXY> elencoCurve=DanasDataStructure.getInstance().getCurvaSelectedLapXY(vtX,vtY,vtZ,r,monoColore);
		if (elencoCurve.size()!=0) {
			// Vengono aggiunte al grafico al massimo le prime due curve
			CurvaXY c=elencoCurve.elementAt(0);
			// Thickness and style 0 are set on both added curves before they are handed to the
			// chart.
			c.setSpessore(0);
			c.setStile(0);		
			graphXy.aggiungiCurvaXY(c);
			if (elencoCurve.size()>1) {
				c=elencoCurve.elementAt(1);
				c.setSpessore(0);
				c.setStile(0);		
				graphXy.aggiungiCurvaXY(c);
			}
		}
		if (elencoCurve.size()>2) {
			// The dialog takes focus so the warning appears over it, then focus goes back to the
			// main frame.
			requestFocus();
			JOptionPane.showMessageDialog(this, Language.string("Ci sono più di due giri selezionati: verranno analizzati solo i primi due"), Language.string("ATTENZIONE"), JOptionPane.WARNING_MESSAGE);
			DanasDataStructure.getInstance().getMainFrame().richiediFuoco();
		}
		// With autoscaling on, the axes fit the data; otherwise they take the last committed field
		// values.
		if (autoscaling.isSelected()) {
			fittaVerticale();
			fittaOrizzontale();
			fittaAsseZ();
		} else {
			graphXy.setAsseX(Double.valueOf(minimoX.getValue().toString()),Double.valueOf(massimoX.getValue().toString()),true, true);
			graphXy.setAsseY(Double.valueOf(minimoY.getValue().toString()),Double.valueOf(massimoY.getValue().toString()),true, true);
			graphXy.setAsseZ(Double.valueOf(minimoZ.getValue().toString()),Double.valueOf(massimoZ.getValue().toString()),true);				
		}

		graphXy.ridisegnaSfondo();

		graphXy.refresh();
	}


	@Override
	public void windowActivated(WindowEvent arg0) {

	}
	@Override
	public void windowClosed(WindowEvent arg0) {

	}
	/**
	 * Saves the screen position and size to preferences and stops data syncing. DISPOSE_ON_CLOSE
	 * then disposes the dialog.
	 */
	@Override
	public void windowClosing(WindowEvent arg0) {
		DanasPreferences.setPosizioneXXY(getLocationOnScreen().x);
		DanasPreferences.setPosizioneYXY(getLocationOnScreen().y);
		DanasPreferences.setLarghezzaXY(getWidth());
		DanasPreferences.setAltezzaXY(getHeight());		
		padre.setXYChiusa();
		visibile=false;		
	}

	@Override
	public void windowDeactivated(WindowEvent arg0) {

	}

	@Override
	public void windowDeiconified(WindowEvent arg0) {

	}

	@Override
	public void windowIconified(WindowEvent arg0) {

	}

	@Override
	public void windowOpened(WindowEvent arg0) {

	}

	/**
	 * Each branch is a separate if rather than else-if, but every source matches at most one of
	 * them. Option widgets mostly only raise flags, applied later by stateChanged; buttons and
	 * popup fits act at once.
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {
		int modo;
		// Processa i clic del popup menu del grafico (codici dei tasti grafico del MainFrame)
		if (arg0.getSource().equals(popupZoomIn)) padre.selezionaTastoGrafico(2);
		if (arg0.getSource().equals(popupZoomOut)) padre.selezionaTastoGrafico(3);
		if (arg0.getSource().equals(popupZoomWindow)) padre.selezionaTastoGrafico(4);
		if (arg0.getSource().equals(popupMuovi)) padre.selezionaTastoGrafico(5);
		// Adesso gli eventi invece
		if (arg0.getSource().equals(popupFittaTutto)) {
			fittaOrizzontale();
			fittaVerticale();
		}
		if (arg0.getSource().equals(popupFittaVert)) {
			fittaVerticale();
		}
		if (arg0.getSource().equals(popupOpzioni)) contenitore.setSelectedIndex(1);;

		if (arg0.getSource().equals(popupFittaH)) {
			fittaOrizzontale();
		}
		if (arg0.getSource().equals(comboMode)) {

			// Typing a name that is not in the editable combo gives index -1. That is ignored, so
			// modoAttuale stays and a later save stores the typed text as that slot's name.
			if (comboMode.getSelectedIndex()==-1) return;
			modoAttuale=comboMode.getSelectedIndex();
			caricaPreferenze(modoAttuale); 	 			

		}

		// Leaves the same way as closing the window, but disposes directly without storing the
		// window geometry.
		if (arg0.getSource().equals(esciB)) {
			padre.setXYChiusa();
			visibile=false;
			this.dispose();
		}

		if (arg0.getSource().equals(fittaAllB)) {
			fittaVerticale();
			fittaOrizzontale();
			graphXy.refresh();
		}

		if (arg0.getSource().equals(salvaB)) salvaPreferenze();

		if (arg0.getSource().equals(fittaXB)) {
			fittaOrizzontale();
			graphXy.refresh();
		}		

		if (arg0.getSource().equals(fittaYB)) {
			fittaVerticale();
			graphXy.refresh();
		}

		if (arg0.getSource().equals(coloreSfondoXY)) {

			// The chooser returns null when cancelled, which leaves both the chart and the swatch
			// unchanged.
			Color color = JColorChooser.showDialog(this,Language.string("Colore sfondo del grafico"),coloreGraficoXY.getBackground());
			if (color != null) {
				graphXy.setBackgroundColor(color);
				coloreGraficoXY.setBackground(color);							
			}

		}


		if (arg0.getSource().equals(grigliaX)) {
			graphXy.setGrigliaOrizzontale(grigliaX.isSelected());	
			aggiornaGrafico=true;
		}


		if (arg0.getSource().equals(mostraLegenda)) {
			graphXy.setLegenda(mostraLegenda.isSelected());
			aggiornaGrafico=true;
		}

		if (arg0.getSource().equals(mostraAssi)) {
			graphXy.mostraAssi(mostraAssi.isSelected());
			aggiornaGrafico=true;
		}

		if (arg0.getSource().equals(grigliaY)) {
			graphXy.setGriliaVerticale(grigliaY.isSelected());
			aggiornaGrafico=true;
		}

		// The lock checkboxes are applied to the chart immediately instead of through the dirty
		// flags.
		if (arg0.getSource().equals(bloccaX)) 
			graphXy.setBloccaX(bloccaX.isSelected());				

		if (arg0.getSource().equals(bloccaY)) 
			graphXy.setBloccaY(bloccaY.isSelected());

		if (arg0.getSource().equals(minimoY) || arg0.getSource().equals(massimoY)) aggiornaGrafico=true;

		if (arg0.getSource().equals(minimoX) || arg0.getSource().equals(massimoX)) aggiornaGrafico=true;

		// Asse Z ha eccezione e deve subito chiamare il refresh grafico o inviarlo per il refersh delle sole curve
		if (arg0.getSource().equals(minimoZ) || arg0.getSource().equals(massimoZ)) {
			graphXy.setAsseZ(Double.valueOf(minimoZ.getValue().toString()),Double.valueOf(massimoZ.getValue().toString()),true);	
			aggiornaGrafico=true; // basta mettere un flag
		}

		if (arg0.getSource().equals(sottocampionaturaCB)) {
			aggiornaCurve=true;
			aggiornaGrafico=true;
		}

		// Choosing a Z channel other than "Nessuno" turns the legend on at once. Switching Z back
		// to "Nessuno" turns it off only when the chart tab is shown again.
		if (arg0.getSource().equals(canaleXCB) || arg0.getSource().equals(canaleYCB) || arg0.getSource().equals(canaleZCB)) {
			aggiornaCurve=true;
			aggiornaGrafico=true;
			if (arg0.getSource().equals(canaleZCB)) if (canaleZCB.getSelectedIndex()!=0) {
				mostraLegenda.setSelected(true);
				graphXy.setLegenda(mostraLegenda.isSelected());
			}
		}

		if (arg0.getSource().equals(zoomCB)) {
			// Impostazione del modo del grafico XY in base alla combobox
			switch (zoomCB.getSelectedIndex()) {
			case 0: 
				modo=5;
				break;
			case 1:
				modo=3;
				break;
			case 2:
				modo=4;
				break;
			case 3:
				modo=2;
				break;		
			default:
				modo=5;				
			}

			graphXy.setMode(modo);
		}

	}


	@Override
	public void valueChanged(ListSelectionEvent e) {

	}


	@Override
	public void stateChanged(ChangeEvent e) {
		// Controlla se ci sono eventi da parte del tab panel XY		
		/*
		 * Gestisce il passaggio tra grafico e opzioni in uno specifico ordine.
		 * Andando alle opzioni comunica all'oggetto grafico i nuovi estremi (modalità tutti assi auto),
		 * svuota il pannello del grafico e cambia la dimensione della finestra.
		 * Tornando al grafico ripristina dimensione e posizione della finestra
		 * e reinserisce il grafico.
		 */
		if (e.getSource().equals(contenitore))             // Da grafico a opzioni
			if (contenitore.getSelectedIndex()==1){
				// Aggiorna gli estremi degli assi auto
				graphXy.aggiornaEstremiTutti();
				// Svuoto il pannello tabella
				contenitore.setComponentAt(0, null);	
				// The dialog is forced to 650x650 and recentred for the options, so the user's
				// size and position are kept here.
				altezzaDialog=getHeight();			// Larghezza altezza al ritorno biosgna ripristinarle
				larghezzaDialog=getWidth();
				posX=getLocationOnScreen().x;			// Posizione sullo schermo root
				posY=getLocationOnScreen().y;	
				setSize(650,650);
				// Auto-center again
				setLocationRelativeTo(null);	

			}
		if (e.getSource().equals(contenitore))    // Da opzioni a grafico
			if (contenitore.getSelectedIndex()==0){
				// Restores the size and position saved when the options tab was opened.
				setSize(larghezzaDialog,altezzaDialog);  // Ripristina la larghezza e l'altezza 
				setLocation(posX,posY);
				// Reinserisce il grafico
				contenitore.setComponentAt(0, pannelloTabella);
				// Ricarica le curve se richiesto
				if (aggiornaCurve) {
					// The flag is cleared before the rebuild.
					aggiornaCurve=false;
					aggiornaCurve();
				}

				// Done after any rebuild so that Z set to "Nessuno" always ends with the legend
				// off.
				if (canaleZCB.getSelectedIndex()==0){
					mostraLegenda.setSelected(false);
					graphXy.setLegenda(mostraLegenda.isSelected());							
				}
				if (aggiornaGrafico) {
					aggiornaGrafico=false;
					// The committed field values become the axis limits, replacing any autoscaled
					// range from the rebuild above.
					graphXy.setAsseXY(Double.valueOf(minimoX.getValue().toString()),Double.valueOf(massimoX.getValue().toString())
							,Double.valueOf(minimoY.getValue().toString()),Double.valueOf(massimoY.getValue().toString()),true,true);					
				}
			}
		// Change events are ignored while visibile is false, meaning after close or Esci, or when
		// syncing is off.
		if (e.getSource().equals(DanasDataStructure.getInstance())) {
			if (visibile==false) return;
			DanasDataStructure dati = DanasDataStructure.getInstance();
			System.out.println("Grafico XY: change listener="+dati.getChange());
			switch (dati.getChange()) {
			case NEW_DATA:
			case REMOVE_DATA:
			case SEL_SESSION:
			case DESEL_SESSION:
			case SEL_LAP:
			case DESEL_LAP:
			case SEL_ALL_SESSION:
			case DESEL_ALL_SESSION:
			case SEL_ALL_LAP:
			case DESEL_ALL_LAP:
			case SET_GOAL:
			case LAP_COLOR:
			case NEW_SETTINGS:
			case SET_REF_SESSION:
			case SET_REF_LAP:
			case REFRESH_ALL: 
				// The curves are rebuilt first, then the channel names. The name refresh fires the
				// combos' action events and raises both dirty flags, so the curves are rebuilt
				// again on the next return to the chart tab.
				aggiornaCurve();
					aggiornaNomi();
					// The field limits are reapplied last, so a data change does not keep the
					// autoscaled range.
					graphXy.setAsseXY(Double.valueOf(minimoX.getValue().toString()),Double.valueOf(massimoX.getValue().toString()),
							Double.valueOf(minimoY.getValue().toString()),Double.valueOf(massimoY.getValue().toString()),true,true);				
				break;
			// Any other change kind leaves the chart untouched.
			default: break;
			}}


	}


	
	/**
	 * Standalone launch with the Metal look and feel; if it cannot be set, the exceptions are
	 * ignored and the default look stays. The dialog is created with no owner.
	 */
	public static void main(String[] args)  {
		try {
	    UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} 
		catch (UnsupportedLookAndFeelException e) {
		}
		catch (ClassNotFoundException e) {
		}
		catch (InstantiationException e) {
		}
		catch (IllegalAccessException e) {
		}
	
		GraficoXYDialog i=new GraficoXYDialog(null);
		i.setVisible(true);
	}

}
