/*
 * Shows a histogram of one measured channel in a dialog with two tabs: a "Grafico" tab holding the
 * chart and an "Opzioni" tab holding the settings form. Edits in the form mostly just raise the
 * aggiornaCurve or aggiornaGrafico flags. The actual rebuild runs in stateChanged when the user
 * switches back to the chart tab: aggiornaCurve then asks the DanasDataStructure singleton for
 * curves of the selected sessions or laps and rescales the axes. The same singleton's change
 * events also rebuild curves and channel names while visibile is true. Settings can be saved to
 * and loaded from 20 named DanasPreferences slots chosen in comboMode, or round-tripped through a
 * comma-separated string.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.MainFrame;
import i2m.grafico.CurvaIstogramma;
import i2m.grafico.Istogramma;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import no.geosoft.cc.graphics.GScene;

/**
 * Acts as its own listener for every widget, the tab pane and the data singleton, so each handler
 * first tells events apart by source; the window and component callbacks have empty bodies.
 */
public class IstogrammaDialog extends JDialog implements ActionListener,ChangeListener,WindowListener,ListSelectionListener,ComponentListener
{
	/**
	 * Chart wrapper; every child of its scene is cast to CurvaIstogramma by fittaVerticale and
	 * fittaOrizzontale.
	 */
	private Istogramma isto;	
	private JPanel pannelloPrincipale;
	private JCheckBox autoX;
	private JCheckBox autoY;
	/**
	 * "Escludi estremi" option; its state is passed only to the per-session curve query, not to
	 * the per-lap one.
	 */
	private JCheckBox taglia;
	JScrollPane scrollPaneOpzioni;
	/**
	 * Non-editable field used as a colour swatch: its background holds the chart background
	 * colour, which is saved and exported as an RGB int.
	 */
	JTextField coloreGrafico;
	/**
	 * Swatch for the histogram colour, applied only when a single curve is drawn.
	 */
	JTextField coloreIsto;
	JComboBox canaleXCB;
	/**
	 * Index 0 is "Nessuno", so every other index is the channel index plus one.
	 */
	JComboBox canaleCondizione;
	JPanel pannelloTabella;
	JFormattedTextField minimoX;
	JFormattedTextField massimoX;
	JFormattedTextField massimoY;
	JFormattedTextField step;
	JFormattedTextField limiteBasso;
	JFormattedTextField limiteAlto;
	/**
	 * Set by edits that only change the Y scale; consumed when the chart tab is shown again.
	 */
	boolean aggiornaGrafico = false;
	/**
	 * Set by edits that need the curves recomputed; consumed together with the step check in
	 * stateChanged.
	 */
	boolean aggiornaCurve = false;
	/**
	 * When false, stateChanged ignores change events from DanasDataStructure.
	 */
	boolean visibile = true;
	private JComboBox comboMode;
	/**
	 * Preference slot, 0 to 19, that salvaPreferenze writes and caricaPreferenze reads.
	 */
	int modoAttuale = 0;

	/**
	 * Size and position of the chart tab, saved while the options tab forces 650x650 and restored
	 * on the way back.
	 */
	private int larghezzaDialog   = 650;
	private int altezzaDialog = 650;
	private int posX=0;
	private int posY=0;
	/**
	 * Bin count actually used by aggiornaCurve; the step field is copied here only in stateChanged
	 * or importaStringaDescrittiva.
	 */
	private int stepOld = 30;

	/**
	 * Range and segment flag from setSelezione, forwarded unchanged to the curve queries.
	 */
	private double localStart   = 0;
	private double localStop    = 0;
	private boolean soloSelezione = false;


	private static final long serialVersionUID = 1L;

	MainFrame padre;

	JTabbedPane contenitore;
	JButton coloreSfondoXY;
	JButton salvaB;
	JButton coloreIstogramma;
	JLabel descrizione;


	/**
	 * costruisciInterfaccia must run first, because the step field read below and the widgets used
	 * by aggiornaCurve are created there.
	 */
	public IstogrammaDialog(MainFrame owner)
	{		
		super(owner, Language.string("Istogramma"));			
		padre = owner;
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(null);
		costruisciInterfaccia();
		isto = new Istogramma(this);

		descrizione = new JLabel(Language.string("  Canale selezionato:"));

		pannelloTabella = new JPanel(new BorderLayout());
		pannelloTabella.add(isto.getGrafico(),BorderLayout.CENTER);
		pannelloTabella.add(descrizione,BorderLayout.SOUTH);

		contenitore = new JTabbedPane();
		contenitore.addTab(Language.string("Grafico"), pannelloTabella);
		contenitore.addTab(Language.string("Opzioni"), scrollPaneOpzioni);			
		contenitore.addChangeListener(this);
		contenitore.addComponentListener(this);


		// Placeholder curve of 11 bins over 0..1000 with matching axes; rimuoviTutto in the
		// aggiornaCurve call at the end clears it again.
		double valori[] = {10,30,40,50,60,70,60,50,40,30,10};
		CurvaIstogramma curva = new CurvaIstogramma(0,1000,valori,Color.red);

		isto.aggiungiCurva(curva);

		isto.setAsseX(-50, 1050, true);
		isto.setAsseY(0, 80, true);

		try {
			// step was set to 50.0 with no fraction digits, so its text is "50" and stepOld
			// becomes 50; if parsing fails, stepOld keeps 30.
			stepOld = Integer.valueOf(step.getText());
		} catch (Exception e) {}

		this.add(contenitore);
		this.addWindowListener(this);
		this.setSize(450,450);
		// The chart tab starts non-focusable; stateChanged makes the window focusable only while
		// the options tab is open so its fields can take typing.
		this.setFocusableWindowState(false);
		// From here on, data events arrive in stateChanged with DanasDataStructure as source.
		DanasDataStructure.getInstance().addChangeListener(this);

		// If there is no default session yet, aggiornaNomi returns early and the built-in channel
		// lists stay.
		aggiornaNomi();
		aggiornaComboModo();
		aggiornaCurve();
	}

	/**
	 * Returns -1 when the editable combo holds text that matches no item.
	 */
	public int getModoVisibile() {
		return comboMode.getSelectedIndex();
	}

	/**
	 * Negative values are ignored. A valid index can fire actionPerformed, which then loads that
	 * slot through caricaPreferenze.
	 */
	public void setModoVisibile(int n) {
		if (n < 0)
			return;
		else {
			modoAttuale = n;
			comboMode.setSelectedIndex(n);
		}
	}

	/**
	 * Rebuilds the 20 slot names from preferences and reselects modoAttuale. With the listener
	 * attached, these selection changes can reach actionPerformed; salvaPreferenze therefore
	 * detaches it around this call.
	 */
	public void aggiornaComboModo() {
		comboMode.removeAllItems();
		for (int i = 0; i<20;i++) {
			comboMode.addItem(DanasPreferences.getOpzioniNomeIstogramma(i));			
		}
		comboMode.setSelectedIndex(modoAttuale);
	}

	public String getNomeX() {
		return (String) canaleXCB.getSelectedItem();		
	}

	/**
	 * Turns off reaction to data-structure events without unregistering the listener.
	 */
	public void setSincronizzazione(boolean abilitata) {
		visibile = abilitata;
	}

	public boolean getAutoX() {
		return autoX.isSelected();
	}

	public boolean getAutoY() {
		return autoY.isSelected();
	}

	/**
	 * The value may be a Double or, after the user edits the field, a Long from the parser; going
	 * through toString handles both.
	 */
	public double getMinX() {
		return Double.valueOf(minimoX.getValue().toString());
	}

	public double getMaxX() {
		return Double.valueOf(massimoX.getValue().toString());
	}

	public double getMaxY() {
		return Double.valueOf(massimoY.getValue().toString());
	}

	/**
	 * Only stores the range; it takes effect on the next aggiornaCurve.
	 */
	public void setSelezione(double start, double stop, boolean segment) {
		localStart = start;
		localStop   = stop;
		soloSelezione = segment;  
	}

	/**
	 * Builds the options form in a 4-column grid, using empty JPanels as filler cells so that each
	 * label, field and checkbox lands in its row. The hard-coded channel lists are replaced by
	 * aggiornaNomi once a session exists.
	 */
	public void costruisciInterfaccia() {
		pannelloPrincipale = new JPanel(new BorderLayout());

		JPanel pannelloCentrale = new JPanel();
		GridLayout griglia = new GridLayout(0,4,10,10);
		pannelloCentrale.setLayout(griglia);

		String CanaliList[] = {"Gps speed","Rpm","Speed1","Speed2","Analog1","Analog2","Analog3",
				"Analog4","Analog5","Analog6","Analog7","Analog8",
				"Ext-1","Ext-2",
				"d(Gps speed)","d(Rpm)","d(Speed1)","d(Speed2)","d(Analog1)","d(Analog2)",
				"d(Analog3)","d(Analog4)","d(Analog5)","d(Analog6)","d(Analog7)",
				"d(Analog8)","d(Ext-1)","d(Ext-2)",
				"Gears","Gears ratio","Math1","Math2",
				"Multi1","Multi2","Multi3",
				"Multi4","Multi5","Multi6",
				"Multi7","Multi8","Multi9", 
				"Multi10","Gps angle","Acc. lat.",
				"Altitud.","Delay","Slip"
		};            
		String CanaliList2[] = {Language.string("Nessuno"),"Gps speed","Rpm","Speed1","Speed2","Analog1","Analog2","Analog3",
				"Analog4","Analog5","Analog6","Analog7","Analog8",
				"Ext-1","Ext-2",
				"d(Gps speed)","d(Rpm)","d(Speed1)","d(Speed2)",
				"d(Analog1)","d(Analog2)","d(Analog3)","d(Analog4)",
				"d(Analog5)","d(Analog6)","d(Analog7)","d(Analog8)",
				"d(Ext-1)","d(Ext-2)",
				"Gears","Gears ratio","Math1","Math2",
				"Multi1","Multi2","Multi3","Multi4",
				"Multi5","Multi6","Multi7","Multi8",
				"Multi9","Multi10","Gps angle",
				"Acc. lat.","Altitud.","Delay","Slip"};
		canaleXCB = new JComboBox(CanaliList);
		canaleXCB.addActionListener(this);
		canaleCondizione = new JComboBox(CanaliList2);
		canaleCondizione.addActionListener(this);

		// US locale with no grouping keeps the text parseable by Double.valueOf when it is saved
		// as a preference string; values are limited to 2 decimals.
		NumberFormat assiFormat = NumberFormat.getNumberInstance(Locale.US);
		assiFormat.setMaximumIntegerDigits(10);
		assiFormat.setMaximumFractionDigits(2);
		assiFormat.setGroupingUsed(false); 	

		// minimo X
		minimoX = new JFormattedTextField(assiFormat);
		minimoX.setHorizontalAlignment(JFormattedTextField.TRAILING);				
		minimoX.setValue(0.0);
		minimoX.addActionListener(this);

		// massimo X
		massimoX = new JFormattedTextField(assiFormat);
		massimoX.setHorizontalAlignment(JFormattedTextField.TRAILING);				
		massimoX.setValue(100.0);
		massimoX.addActionListener(this);

		// massimo Y
		massimoY = new JFormattedTextField(assiFormat);
		massimoY.setHorizontalAlignment(JFormattedTextField.TRAILING);				
		massimoY.setValue(100.0);
		massimoY.addActionListener(this);

		// limite basso
		limiteBasso = new JFormattedTextField(assiFormat);
		limiteBasso.setHorizontalAlignment(JFormattedTextField.TRAILING);				
		limiteBasso.setValue(100.0);
		limiteBasso.addActionListener(this);

		// limite alto
		limiteAlto = new JFormattedTextField(assiFormat);
		limiteAlto.setHorizontalAlignment(JFormattedTextField.TRAILING);				
		limiteAlto.setValue(100.0);
		limiteAlto.addActionListener(this);     	


		// With zero fraction digits the step text is a plain integer such as "50", which is what
		// Integer.valueOf in stateChanged expects.
		NumberFormat stepFormat = NumberFormat.getNumberInstance(Locale.US);
		stepFormat.setMaximumIntegerDigits(10);
		stepFormat.setMaximumFractionDigits(0);
		stepFormat.setGroupingUsed(false);     	

		step = new JFormattedTextField(stepFormat);
		step.setHorizontalAlignment(JFormattedTextField.TRAILING);
		step.setValue(50.0);
		step.addActionListener(this);

		autoX = new JCheckBox(Language.string("Autoscaling X"));
		autoY = new JCheckBox(Language.string("Autoscaling Y"));
		taglia = new JCheckBox(Language.string("Escludi estremi"));
		taglia.setToolTipText(Language.string("Rimuovi primo e ultimo giro della sessione"));
		autoX.addActionListener(this);
		autoY.addActionListener(this);
		taglia.addActionListener(this);
		autoX.setSelected(false);	
		autoY.setSelected(false);	
		taglia.setSelected(true);

		comboMode = new JComboBox();
		// Editable so the user can type a name for the current slot, which salvaPreferenze stores.
		comboMode.setEditable(true);
		comboMode.addActionListener(this);

		salvaB = new JButton(Language.string("Salva"));
		salvaB.addActionListener(this);

		JLabel canaleXLabel =  new JLabel(Language.string("Canale istogramma:"));
		JLabel massimoYLabel = new JLabel(Language.string("Massimo asse Y:"));
		JLabel minimoXLabel =  new JLabel(Language.string("Minimo Asse X:"));
		JLabel massimoXLabel = new JLabel(Language.string("Massimo Asse X:"));
		JLabel stepLabel     = new JLabel(Language.string("Numero step:"));
		// A JFormattedTextField fires its action event only on Enter, and that event is what
		// raises the refresh flags.
		JLabel attenzione    = new JLabel(Language.string("      Attenzione: battere invio per confermare OGNI valore immesso."));
		JLabel modoLabel     = new JLabel(Language.string("Configurazioni:"));
		JLabel condizioneLabel     = new JLabel(Language.string("Condizione:"));
		JLabel canaleCondizioneLabel = new JLabel(Language.string("Canale condizione:"));
		JLabel limiteBassoLabel = new JLabel(Language.string("Limite inferiore:"));
		JLabel limiteAltoLabel = new JLabel(Language.string("Limite superiore:"));		

		coloreGrafico = new JTextField(10);
		coloreGrafico.setBackground(Color.BLACK);
		coloreGrafico.setEditable(false);	
		JLabel coloreLabel = new JLabel("      ");
		coloreLabel.setLabelFor(coloreGrafico);
		coloreSfondoXY = new JButton(Language.string("Colore sfondo"));
		coloreSfondoXY.addActionListener(this);

		coloreIstogramma = new JButton(Language.string("Colore"));
		coloreIstogramma.addActionListener(this);
		coloreIsto = new JTextField(10);
		coloreIsto.setBackground(Color.RED);
		coloreIsto.setEditable(false);	


		// aggiungo gli elementi al pannello    
		pannelloCentrale.add(canaleXLabel);
		pannelloCentrale.add(canaleXCB);
		// Spacer cell; each row takes exactly four cells, so removing one shifts every later
		// widget.
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(autoX);
		pannelloCentrale.add(minimoXLabel);
		pannelloCentrale.add(minimoX);
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(autoY);
		pannelloCentrale.add(massimoXLabel);
		pannelloCentrale.add(massimoX);
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(taglia);
		pannelloCentrale.add(massimoYLabel);
		pannelloCentrale.add(massimoY);
		pannelloCentrale.add(coloreIstogramma);
		pannelloCentrale.add(coloreIsto);
		pannelloCentrale.add(stepLabel);
		pannelloCentrale.add(step);
		pannelloCentrale.add(coloreSfondoXY);
		pannelloCentrale.add(coloreGrafico);
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(condizioneLabel);
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(canaleCondizioneLabel);
		pannelloCentrale.add(canaleCondizione);
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(limiteBassoLabel);
		pannelloCentrale.add(limiteBasso);
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(limiteAltoLabel);
		pannelloCentrale.add(limiteAlto);
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());				
		pannelloCentrale.add(modoLabel);
		pannelloCentrale.add(comboMode);
		pannelloCentrale.add(salvaB);
		pannelloCentrale.add(new JPanel());

		JPanel pannellosotto = new JPanel();
		GridLayout grigliaSotto = new GridLayout(2,0,10,10);
		pannellosotto.setLayout(grigliaSotto);
		pannellosotto.add(attenzione);
		pannellosotto.add(Box.createRigidArea(new Dimension(10,50)));  

		pannelloPrincipale.add(Box.createRigidArea(new Dimension(30,0)),BorderLayout.EAST);
		pannelloPrincipale.add(pannelloCentrale,BorderLayout.CENTER);    	
		pannelloPrincipale.add(Box.createRigidArea(new Dimension(30,0)),BorderLayout.WEST);
		pannelloPrincipale.add(pannellosotto,BorderLayout.SOUTH);
		pannelloPrincipale.add(Box.createRigidArea(new Dimension(30,20)),BorderLayout.NORTH);    	
		pannelloPrincipale.setPreferredSize(new Dimension(450,350));
		this.scrollPaneOpzioni = new JScrollPane(pannelloPrincipale);
		// This replaces the 450x350 preferred size set just above, so the form scrolls when the
		// tab is smaller than 580x580.
		pannelloPrincipale.setPreferredSize(new Dimension(580,580));

	}

	/**
	 * Writes every form value into slot modoAttuale. Numbers are stored as field text and channels
	 * as raw combo indices, so the condition index keeps its +1 offset. The numeric keys (1 to 3)
	 * pick which check, channel, minimum or maximum is meant, and caricaPreferenze must use the
	 * same keys.
	 */
	public void salvaPreferenze() {

		DanasPreferences.setOpzioniNomeIstogramma(modoAttuale,(String)comboMode.getSelectedItem());
		DanasPreferences.setOpzioniCheckIstogramma(1,modoAttuale , autoX.isSelected());
		DanasPreferences.setOpzioniCheckIstogramma(2,modoAttuale, autoY.isSelected());
		DanasPreferences.setOpzioniCheckIstogramma(3,modoAttuale, taglia.isSelected());

		DanasPreferences.setPrefColoreSfonfdoIstogramma(modoAttuale, coloreGrafico.getBackground().getRGB());
		DanasPreferences.setPrefColoreIstogramma(modoAttuale, coloreIsto.getBackground().getRGB());

		DanasPreferences.setOpzioniCanaleIstogramma(1,modoAttuale, canaleXCB.getSelectedIndex());
		DanasPreferences.setOpzioniCanaleIstogramma(2,modoAttuale, canaleCondizione.getSelectedIndex());

		DanasPreferences.setOpzioniMinimiIstogramma(1,modoAttuale,minimoX.getText());
		DanasPreferences.setOpzioniMinimiIstogramma(2,modoAttuale,limiteBasso.getText());			

		DanasPreferences.setOpzioniMassimiIstogramma(1,modoAttuale,massimoX.getText());
		DanasPreferences.setOpzioniMassimiIstogramma(2,modoAttuale,limiteAlto.getText());
		DanasPreferences.setOpzioniMassimiIstogramma(3,modoAttuale,massimoY.getText());

		DanasPreferences.setOpzioniStepIstogramma(modoAttuale,step.getText());
		// Detached so the reselection in aggiornaComboModo does not reload the slot just written.
		comboMode.removeActionListener(this);
		aggiornaComboModo();
		comboMode.addActionListener(this);
	}

	/**
	 * Fills the form from slot modo; a stored number that Double.valueOf cannot parse throws out
	 * of this method. It only raises aggiornaGrafico. The curves are recomputed when a changed
	 * channel selection raises aggiornaCurve, or when a new step differs from stepOld on return to
	 * the chart tab.
	 */
	public void caricaPreferenze(int modo) {
		autoX.setSelected(DanasPreferences.getOpzioniCheckIstogramma(1,modo));
		autoY.setSelected(DanasPreferences.getOpzioniCheckIstogramma(2,modo));
		taglia.setSelected(DanasPreferences.getOpzioniCheckIstogramma(3,modo));

		coloreGrafico.setBackground(new Color(DanasPreferences.getPrefColoreSfonfdoIstogramma(modo)));
		coloreIsto.setBackground(new Color(DanasPreferences.getPrefColoreIstogramma(modo)));
		canaleXCB.setSelectedIndex(DanasPreferences.getOpzioniCanaleIstogramma(1,modo));
		canaleCondizione.setSelectedIndex(DanasPreferences.getOpzioniCanaleIstogramma(2,modo));

		minimoX.setValue(Double.valueOf(DanasPreferences.getOpzioniMinimiIstogramma(1,modo)));
		limiteBasso.setValue(Double.valueOf(DanasPreferences.getOpzioniMinimiIstogramma(2,modo)));

		massimoX.setValue(Double.valueOf(DanasPreferences.getOpzioniMassimiIstogramma(1,modo)));
		massimoY.setValue(Double.valueOf(DanasPreferences.getOpzioniMassimiIstogramma(3,modo)));
		limiteAlto.setValue(Double.valueOf(DanasPreferences.getOpzioniMassimiIstogramma(2,modo)));
		step.setValue(Double.valueOf(DanasPreferences.getOpzioniStepIstogramma(modo)));
		// setSelected does not fire action events, so the enabled state of the range fields is
		// synced by hand here.
		minimoX.setEnabled(!autoX.isSelected());
		massimoX.setEnabled(!autoX.isSelected());
		massimoY.setEnabled(!autoY.isSelected());
		aggiornaGrafico=true;
	}

	/**
	 * Clears the chart, maps the combos to value types, and queries per-session or per-lap curves
	 * with the range, condition limits and stepOld bins. It then adds the curves and fits or fixes
	 * both axes.
	 */
	public void aggiornaCurve() {
		try {
			CurvaIstogramma curva = null;
			isto.rimuoviTutto();			

			int canaleX,canaleC;
			DanasDataStructureConstants.ValueType vtX,vtC;			

			canaleX = canaleXCB.getSelectedIndex(); 

			// No channel is selected, for example while a combo is being rebuilt, so only an empty
			// background is drawn.
			if (canaleX < 0) {
				isto.ridisegnaSfondo();
				isto.refresh();
				return;
			}

			// Turns the combo index into a channel index: index 3 gives channel 2. "Nessuno" gives
			// -1, which is clamped to 0 only so getValueType gets a valid index, and condizione
			// stays false.
			canaleC = canaleCondizione.getSelectedIndex()-1;

			if (canaleC < 0)
				canaleC = 0;

			vtX = MeasuresUtil.getValueType(canaleX);
			vtC = MeasuresUtil.getValueType(canaleC);

			double minimo = Double.valueOf(minimoX.getValue().toString());
			double massimo = Double.valueOf(massimoX.getValue().toString());  
			double limiteL = Double.valueOf(limiteBasso.getValue().toString());
			double limiteH = Double.valueOf(limiteAlto.getValue().toString());  

			boolean condizione = false;
			if (canaleCondizione.getSelectedIndex() > 0)
				condizione = true;

			// Uses stepOld, not the field, so a step typed but not yet applied by a tab switch has
			// no effect here.
			int stepI=stepOld;

			boolean sessioni = DanasDataStructure.getInstance().getMainFrame().isGraficoSessioni();

			// JOptionPane.NO_OPTION is 1, so answering "No" to "keep seeing this message?" turns
			// the warning off for good.
			if (sessioni && (DanasDataStructure.getInstance().getNumberSelectedSessions()>1) && (!DanasPreferences.getStopDialog2Giri())) {
				int res = JOptionPane.showConfirmDialog(null,
						Language.string("C'e' pi\u00f9 di una sessione selezionata: verr\u00e0 analizzata solo la prima." +
								"Continuare a vedere questo messaggio?"), 
								Language.string("Attenzione"), 
								JOptionPane.YES_NO_OPTION);
				if (res == 1) {
					DanasPreferences.setStopDialog2Giri(true);
				}
			}

			String stringaCondizione;
			if (condizione)
				stringaCondizione=canaleCondizione.getSelectedItem() +"  "+limiteBasso.getValue().toString() +"/"+limiteAlto.getValue().toString();
			else
				stringaCondizione= Language.string("nessuna");			
			descrizione.setText(Language.string("  Canale selezionato: ")+canaleXCB.getSelectedItem()+Language.string("     Condizione: ")+ stringaCondizione); 

			Vector<CurvaIstogramma> elencoCurve;      
			// Only the session query gets the taglia flag.
			if (sessioni) {                
				elencoCurve = DanasDataStructure.getInstance().getCurveSelectedSessionIstogramma(vtX,vtC,autoX.isSelected(),minimo,massimo,condizione,limiteL,limiteH,stepI,taglia.isSelected(),localStart,localStop,soloSelezione);            
			} else {
				elencoCurve = DanasDataStructure.getInstance().getCurveSelectedLapIstogramma(vtX,vtC,autoX.isSelected(),minimo,massimo,condizione,limiteL,limiteH,stepI,localStart,localStop,soloSelezione);
			}

			for (int i=0;i < elencoCurve.size();i++) {						
				elencoCurve.get(i).setGraficoALinee(DanasPreferences.getPrefIstogrammiLinee());
				isto.aggiungiCurva(elencoCurve.get(i));
			}

			// A single curve takes the swatch colour; with several curves each keeps the colour it
			// came with.
			if (elencoCurve.size() == 1)  
				isto.setColore(coloreIsto.getBackground());     

			// With no curves, the axes keep their previous range.
			if (elencoCurve.size() == 0) {					
				isto.ridisegnaSfondo();
				isto.refresh();
				return;					
			}

			if (autoY.isSelected())
				fittaVerticale();
			else
				isto.setAsseY(0, Double.valueOf(massimoY.getValue().toString()), true);     
			if (autoX.isSelected())
				fittaOrizzontale();
			else 
				isto.setAsseX(minimo, massimo, true);     

			isto.ridisegnaSfondo();            
			isto.refresh();			

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (HeadlessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Serializes 17 comma-separated fields, each followed by a comma, in exactly the order
	 * importaStringaDescrittiva reads them. Booleans become 0/1 and colours signed RGB ints (red
	 * is -65536). The last four are screen position and size, so the dialog must be showing when
	 * this is called.
	 */
	public String getStringaDescrittiva() {
		int aX = 0; int aY=0; int t=0;
		String s = canaleXCB.getSelectedIndex()+","+minimoX.getValue()+","+massimoX.getValue()+","+massimoY.getValue()+","+step.getValue()+","+
		canaleCondizione.getSelectedIndex()+","+limiteBasso.getValue()+","+limiteAlto.getValue()+",";
		if (autoX.isSelected()) aX=1;
		if (autoY.isSelected()) aY=1;
		if (taglia.isSelected()) t=1;
		s+=aX+","+aY+","+t+","+coloreIsto.getBackground().getRGB()+","+coloreGrafico.getBackground().getRGB() +
		"," + comboMode.getSelectedIndex()+",";

		s+=getLocationOnScreen().x+","+getLocationOnScreen().y+","+getWidth()+","+getHeight()+",";
		return s;

	}

	/**
	 * Reads the fields back in getStringaDescrittiva order. StringTokenizer skips empty tokens, so
	 * the trailing comma is harmless. Only NumberFormatException is caught: a missing token raises
	 * NoSuchElementException, and a bad combo index raises IllegalArgumentException.
	 */
	public void importaStringaDescrittiva(String s) {         
		try {
			StringTokenizer st = new StringTokenizer(s,",");
			String t;

			t = st.nextToken();
			canaleXCB.setSelectedIndex(Integer.valueOf(t));

			t = st.nextToken();
			minimoX.setValue(Double.valueOf(t));             

			t = st.nextToken();
			massimoX.setValue(Double.valueOf(t));             

			t = st.nextToken();
			massimoY.setValue(Double.valueOf(t));             

			t = st.nextToken();             
			step.setValue(Double.valueOf(t));             
			// Also copied into stepOld so the aggiornaCurve call at the end uses it at once;
			// "50.0" gives 50.
			stepOld = Double.valueOf(t).intValue();

			t = st.nextToken();             
			canaleCondizione.setSelectedIndex(Integer.valueOf(t));          

			t = st.nextToken();            
			limiteBasso.setValue(Double.valueOf(t));             

			t = st.nextToken();
			limiteAlto.setValue(Double.valueOf(t));

			t= st.nextToken();
			int b = Integer.valueOf(t);
			if (b==1)
				autoX.setSelected(true);
			else
				autoX.setSelected(false);
			t = st.nextToken();
			b = Integer.valueOf(t);
			if (b==1)
				autoY.setSelected(true);
			else
				autoY.setSelected(false);
			t = st.nextToken();
			b = Integer.valueOf(t);
			if (b==1)
				taglia.setSelected(true);
			else
				taglia.setSelected(false);

			t = st.nextToken();
			coloreIsto.setBackground(new Color(Integer.valueOf(t)));

			t = st.nextToken();
			coloreGrafico.setBackground(new Color(Integer.valueOf(t)));

			t = st.nextToken();
			// Detached so restoring the slot index does not load that slot's preferences over the
			// values just imported.
			comboMode.removeActionListener(this);
			comboMode.setSelectedIndex(Integer.valueOf(t));
			comboMode.addActionListener(this);

			t = st.nextToken();
			int x0 = Integer.valueOf(t);

			t = st.nextToken();
			int y0 = Integer.valueOf(t);

			setLocation(x0,y0);

			t = st.nextToken();
			int w = Integer.valueOf(t);

			t = st.nextToken();
			int h = Integer.valueOf(t);

			setSize(w,h);

			// setSelected fires no action event, so the field states are set here explicitly.
			minimoX.setEnabled(!autoX.isSelected());
			massimoX.setEnabled(!autoX.isSelected());
			massimoY.setEnabled(!autoY.isSelected());

			aggiornaCurve();

		} catch (NumberFormatException e) {
			e.printStackTrace();
			System.out.println("Errore parsing stringa descrizione istogramma");			
		}
	}

	/**
	 * Refills both channel lists from MeasuresUtil and restores the previous indices; the
	 * condition list gets "Nessuno" first to keep its +1 offset. Clearing the lists fires action
	 * events that raise aggiornaCurve.
	 */
	public void aggiornaNomi() {		
		int selX = canaleXCB.getSelectedIndex();
		int selC = canaleCondizione.getSelectedIndex();

		if (DanasDataStructure.getInstance().getDefaultSession()==null)
			return;				

		canaleXCB.removeAllItems();
		canaleCondizione.removeAllItems();
		canaleCondizione.addItem(Language.string("Nessuno"));
		for (int i=0;i<MeasuresUtil.getNumeroCurve();i++) {
			canaleXCB.addItem(MeasuresUtil.getNomeCanale(i));
			canaleCondizione.addItem(MeasuresUtil.getNomeCanale(i));
		}
		canaleXCB.setSelectedIndex(selX);
		canaleCondizione.setSelectedIndex(selC);        
	}

	/**
	 * Sets the Y axis from 0 to 5% above the highest curve maximum, with a floor of 0.01; a
	 * maximum of 40 gives an axis to 42. Double.MIN_VALUE is the smallest positive double, so if
	 * no curve maximum exceeds it, the floor applies.
	 */
	public void fittaVerticale() {
		if (isto.getScene().getNChildren()==0)
			return;

		double max = Double.MIN_VALUE;   

		GScene s = isto.getScene();
		for (int j=0;j < s.getNChildren();j++) {
			if (((CurvaIstogramma)s.getChild(j)).getMaxY() > max)
				max = ((CurvaIstogramma)s.getChild(j)).getMaxY();
		}

		max *= 1.05;

		if (max <0.01)
			max=0.01;

		isto.setAsseY(0, max, true);        
	}

	/**
	 * Sets the X axis to the smallest curve minimum and largest curve maximum, with no padding.
	 */
	public void fittaOrizzontale() {

		if (isto.getScene().getNChildren()==0)
			return;

		double max = Double.MIN_VALUE;        
		double min = Double.MAX_VALUE;

		GScene s = isto.getScene();
		for (int j=0;j < s.getNChildren();j++) {
			if (((CurvaIstogramma)s.getChild(j)).getMaxX() > max)
				max = ((CurvaIstogramma)s.getChild(j)).getMaxX();
			if (((CurvaIstogramma)s.getChild(j)).getMinX() < min)
				min = ((CurvaIstogramma)s.getChild(j)).getMinX();
		}

		isto.setAsseX(min, max, true);
	}      

	// Listener----------------------------------------------------------------

	public void windowActivated(WindowEvent arg0) {
	}

	/**
	 * Closing is handled by DISPOSE_ON_CLOSE set in the constructor, not by these callbacks.
	 */
	public void windowClosed(WindowEvent arg0) {
	}

	public void windowClosing(WindowEvent arg0) {
	}

	public void windowDeactivated(WindowEvent arg0) {
	}

	public void windowDeiconified(WindowEvent arg0) {
	}


	public void windowIconified(WindowEvent arg0) {
	}


	public void windowOpened(WindowEvent arg0) {
	}    


	/**
	 * Each source is tested separately rather than with else-if. Colour changes apply to the chart
	 * at once. Range, step, taglia, autoX and channel edits require new curves, while massimoY and
	 * autoY only rescale Y.
	 */
	public void actionPerformed(ActionEvent event) {
		// cambiato il colore sfondo del grafico
		if (event.getSource().equals(coloreSfondoXY)) {
			Color color = JColorChooser.showDialog(this,Language.string("Colore sfondo del grafico"), coloreGrafico.getBackground());
			if(color!=null) {
				isto.setBackgroundColor(color);
				coloreGrafico.setBackground(color);
			}
		}

		if (event.getSource().equals(coloreIstogramma)) {
			Color color = JColorChooser.showDialog(this,Language.string("Colore Istogramma"), coloreIsto.getBackground());
			if(color!=null) {
				isto.setColore(color);
				coloreIsto.setBackground(color);
			}
		}

		// cambiato il modo
		if (event.getSource().equals(comboMode)) {
			// -1 occurs while items are being replaced or when typed text matches no slot name.
			if (comboMode.getSelectedIndex() == -1)
				return;
			modoAttuale = comboMode.getSelectedIndex();                       
			caricaPreferenze(modoAttuale);                          
		}

		if (event.getSource().equals(salvaB))
			salvaPreferenze();

		if (event.getSource().equals(minimoX)  || event.getSource().equals(massimoX)  || event.getSource().equals(limiteBasso)  || event.getSource().equals(limiteAlto) ) 
			aggiornaCurve = true;

		if (event.getSource().equals(step) || event.getSource().equals(taglia))
			aggiornaCurve = true;

		if (event.getSource().equals(massimoY))
			aggiornaGrafico = true;

		if (event.getSource().equals(autoY)) {
			massimoY.setEnabled(!autoY.isSelected());
			aggiornaGrafico = true;
		}

		if (event.getSource().equals(autoX)) {
			minimoX.setEnabled(!autoX.isSelected());
			massimoX.setEnabled(!autoX.isSelected());
			aggiornaCurve = true;
		}

		if (event.getSource().equals(canaleXCB) ||  event.getSource().equals(canaleCondizione)) {
			aggiornaCurve = true;
		}
	}


	public void valueChanged(ListSelectionEvent event) {
	}  

	/**
	 * Handles two sources. Tab changes swap the window between the chart tab's saved geometry and
	 * a centred 650x650 options view, then apply pending flags. Data events rebuild the chart
	 * while visibile is true.
	 */
	public void stateChanged(ChangeEvent e) {

		if (e.getSource().equals(contenitore)) {
			if (contenitore.getSelectedIndex() == 1) {						
				setFocusableWindowState(true);
				// The chart is taken out of tab 0 while the options tab shows, and put back when
				// returning.
				contenitore.setComponentAt(0, null);
				altezzaDialog = getHeight();
				larghezzaDialog = getWidth();
				posX = getLocationOnScreen().x;
				posY = getLocationOnScreen().y;          
				setSize(650,650);
				setLocationRelativeTo(null);				
			}

			if (contenitore.getSelectedIndex() == 0) {
				setFocusableWindowState(false);
				setSize(larghezzaDialog,altezzaDialog);
				setLocation(posX,posY);
				contenitore.setComponentAt(0, pannelloTabella);
				int stepNew = 30;  
				try {
					stepNew = Integer.valueOf(step.getText()); // se non lo e', resta a 30          			
				} catch (Exception e2) {
					// A non-integer step, such as "12.5" typed while the options tab was open, is
					// reset to 30, and stepNew stays 30.
					step.setValue(30);
				}
				// A changed step also forces a recompute: going from 50 to 80 bins recomputes even
				// when no flag is set.
				if (aggiornaCurve || stepOld != stepNew) {
					aggiornaCurve = false;
					stepOld = stepNew;
					aggiornaCurve();
				}
				// Runs after any recompute, which already set both axes, so this only reapplies
				// the Y scale.
				if (aggiornaGrafico) {
					aggiornaGrafico = false;
					if (!autoY.isSelected())
						isto.setAsseY(0,Double.valueOf(massimoY.getValue().toString()), true);
					else
						fittaVerticale();      
				}
			}
		}

		if (e.getSource().equals(DanasDataStructure.getInstance())) {
			try {

				if (visibile)
				{
					DanasDataStructure dati = DanasDataStructure.getInstance();  							
					System.out.println("istogramma: change listener="+dati.getChange());	
					// Listed events rebuild the curves and then the channel names; all other
					// change kinds fall through and are ignored.
					switch (dati.getChange()) {
					case SEL_SESSION:					
					case SEL_LAP:
					case DESEL_SESSION:
					case DESEL_LAP:
					case SEL_ALL_SESSION:
					case DESEL_ALL_SESSION:
					case DESEL_ALL_LAP:
					case SEL_ALL_LAP:
					case REMOVE_DATA:                                                                                                                  
					case SET_GOAL:
					case SET_REF_SESSION:
					case SET_REF_LAP:	
					case REFRESH_ALL:	
					case NEW_DATA:
						aggiornaCurve();												
						aggiornaNomi();
					}
				}
			} catch (Exception ex) {
				System.out.println("ERRORE aggiornamento Istogramma");
				ex.printStackTrace();
			}		 
		}	 
	}

	/**
	 * Opens the dialog alone with no owner frame under the Metal look and feel; a failure to set
	 * the look and feel is ignored.
	 */
	public static void main(String[] args) {
		try {UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException e) { }

		IstogrammaDialog i = new IstogrammaDialog(null);
		i.setVisible(true);
	}

	/**
	 * Component events from the tab pane, registered in the constructor, are ignored.
	 */
	@Override
	public void componentHidden(ComponentEvent arg0) {
	}

	@Override
	public void componentMoved(ComponentEvent arg0) {
	}

	@Override
	public void componentResized(ComponentEvent arg0) {
	}

	@Override
	public void componentShown(ComponentEvent arg0) {
	}

}
