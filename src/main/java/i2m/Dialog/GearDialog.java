/*
 * Modal Swing dialog for a gear-ratio simulation. It edits two gearing setups, "previous" (Old)
 * and "simulated" (New), along with per-gear shift rpm limits, a TPS threshold and two channel
 * choices, and stores them through DanasPreferences. creaPannelloSimulazione builds three columns
 * of fields. importaPreferenze fills them first from a flat array of numbered slots and then from
 * one of twenty named memories chosen in each column's combo, and salvaPreferenze writes both
 * stores back. actionPerformed is the only handler: a combo change reloads its column from the
 * chosen memory, Enter in a numeric field redraws the XYMarceDialog chart through
 * aggiornaGraficoMarce, and Apply renames memories, saves and notifies the MainFrame owner. The
 * on/off state of the simulation waits in simAttiva and reaches DanasDataStructure only on Apply.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Every button, memory combo and numeric field registers this dialog as its ActionListener, so all
 * UI events arrive in one actionPerformed. That method tells sources apart by comparing
 * evt.getSource() with the fields by identity, so a new control needs both an addActionListener
 * call and its own branch there.
 */
public class GearDialog extends JDialog implements ActionListener, ChangeListener {
    
	private static final long serialVersionUID = 1L;
	/**
	 * The three buttons are matched by identity in actionPerformed. applicaB renames memories,
	 * saves and propagates; esciB disposes the dialog without storing anything; simulazioneB flips
	 * simAttiva locally and updates the button text and the graph.
	 */
	private JButton applicaB;
    private JButton esciB;
    private JButton simulazioneB;
    /**
     * Owner frame. After the preferences are written, Apply calls its
     * aggiornaCanaliMatematici(true, false) and then controllaSpuntaCanaliSimulazioni.
     */
    private MainFrame padre;
        
    JRadioButton bottoneMath1;
    JRadioButton bottoneMath2;    
    JList funzioniJL;
    JList variabiliJL;
    JList memoriaJL;
    
    String[] listaFunzioni = {"(", ")", "+", "-", "*", "/", "pow(a,b)", "log10", "log()", "E", "PI", "sqrt()", "sin()", "cos()", "tan()", "asin()", "acos()", "atan()", "abs()", "IF(condizione,then,else)"};
    String[] listaVariabili = {"Rpm", "speed1 spd1", "speed2 spd2", "Analog1 An1", "Analog2 An2", "Analog3 An3", "Analog4 An4", "Analog5 An5", "Analog6 An6", "Analog7 An7", "Analog8 An8", "dRpm", "dspeed1 dspd1", "dspeed2 dspd2", "dAnalog1 dAn1", "dAnalog2 dAn2", "dAnalog3 dAn3", "dAnalog4 dAn4", "dAnalog5 dAn5", "dAnalog6 dAn6", "dAnalog7 dAn7", "dAnalog8 dAn8", "Multi1 mu1", "Multi2 mu2", "Multi3 mu3", "Multi4 mu4", "Multi5 mu5", "Multi6 mu6", "Multi7 mu7", "Multi8 mu8", "Multi9 mu9", "Multi10 mu10", "Ext-1 Ext1", "Ext-2 Ext2", "d(Ext-1) dExt1", "d(Ext-2) dExt2"};
    
    String nomeFunzione = null;
    boolean funzioneVerificata;
    
    
    /**
     * Outer row built with an X_AXIS BoxLayout. It holds, left to right, pannelloOpzioni,
     * pannelloOld and pannelloNew, three vertical BoxLayout columns that creaPannelloSimulazione
     * fills row by row.
     */
    JPanel pannelloSimulazione;
    JPanel pannelloOld;
    JPanel pannelloNew;
    JPanel pannelloOpzioni;
    /**
     * Previous-setup fields: primary, gears 1 to 6, pinion and crown. They map to flat slots 1 to
     * 9 in that order. Primary and the six gears also map to memory slots 1 to 7 of the memory
     * chosen in oldSetting; pinion and crown have no memory slot, so they keep their flat values
     * whichever memory is shown.
     */
    JFormattedTextField primariaOld;
    JFormattedTextField marcia1Old;
    JFormattedTextField marcia2Old;
    JFormattedTextField marcia3Old;
    JFormattedTextField marcia4Old;
    JFormattedTextField marcia5Old;
    JFormattedTextField marcia6Old;
    JFormattedTextField pignoneOld;
    JFormattedTextField coronaOld;
    
    /**
     * Simulated-setup fields, in the same order as the Old group. They map to flat slots 10 to 18
     * and to memory slots 1 to 7 of the memory chosen in newSetting. Old and New use the same
     * memory slot numbers, so only the chosen memory index separates the two columns in storage.
     */
    JFormattedTextField primariaNew;
    JFormattedTextField marcia1New;
    JFormattedTextField marcia2New;
    JFormattedTextField marcia3New;
    JFormattedTextField marcia4New;
    JFormattedTextField marcia5New;
    JFormattedTextField marcia6New;
    JFormattedTextField pignoneNew;
    JFormattedTextField coronaNew;
    

    JFormattedTextField rpmMin; 
    JFormattedTextField rpmMax;
    /**
     * TPS threshold, stored in flat slot 21 and included in the zero check of salvaPreferenze. It
     * belongs to no memory and aggiornaGraficoMarce does not read it.
     */
    JFormattedTextField sogliaTps;
    
    /**
     * Shift rpm limits. rpmMaxN is the upper end and rpmMinN the lower end of gear N's curve; gear
     * 1 has no lower field and is drawn from a fixed 4000. They are stored in flat slots 24 to 34
     * and memory slots 19 to 29, both in the order rpmMax1, rpmMin2, rpmMax2 and so on up to
     * rpmMin6, rpmMax6; each flat slot is the memory slot plus five.
     */
    JFormattedTextField rpmMax1;
    JFormattedTextField rpmMin2;
    JFormattedTextField rpmMax2;
    JFormattedTextField rpmMin3;
    JFormattedTextField rpmMax3;
    JFormattedTextField rpmMin4;
    JFormattedTextField rpmMax4;
    JFormattedTextField rpmMin5;
    JFormattedTextField rpmMax5;
    JFormattedTextField rpmMin6;
    /**
     * Disabled, empty field that fills the lower position of the sixth rpm row, where no further
     * gear follows. It is never read, stored or listened to.
     */
    JFormattedTextField rpmMinNull;
    JFormattedTextField rpmMax6;
    
    /**
     * Stored in flat slot 22 as 1.0 when ticked and 0.0 otherwise. importaPreferenze ticks it only
     * when that slot equals exactly 1.0.
     */
    JCheckBox tipoMarcia;
    
    
    JPanel pannelloSopra;
    
    /**
     * canaleTps picks one of eight analog channels and canaleMarce picks between two gear sources.
     * Each is stored as its selected index through its own DanasPreferences setter, not through
     * the numbered slots.
     */
    JComboBox canaleTps;
    JComboBox canaleMarce;
   
    /**
     * Pending simulation state. simulazioneB flips it and abilitaInterfaccia keeps the button text
     * and graph visibility in step, but DanasDataStructure receives it only when Apply is pressed,
     * so Exit leaves the stored flag as it was.
     */
    boolean simAttiva = false;
    
    /**
     * Separate chart window with this dialog as its parent. mostraGraficoMarce shows or hides it,
     * and aggiornaGraficoMarce passes it axis limits and one curve per gear for each setup, then
     * calls refresh.
     */
    XYMarceDialog marceGraph;
    
    /**
     * Memory pickers for the Old column, the New column and the rpm options. All three are filled
     * from the same twenty names returned by getPrefNomeSimOld, so a name changed through one
     * combo appears in all three after aggiornaCombo. They are editable so that a memory can be
     * renamed by typing over its name and pressing Apply.
     */
    JComboBox oldSetting;
    JComboBox newSetting;
    JComboBox rpmSetting;
    
    
    /**
     * Last real index selected in each combo. While the user types a new name, the combo reports
     * index -1. Apply uses these indices to know which memory the typed name belongs to, and
     * aggiornaCombo uses them to restore the selection after refilling.
     */
    private int indiceAttualeOld = 0;
    private int indiceAttualeNew = 0;
    private int indiceAttualeRpm = 0;
    
        


    /**
     * Builds the layout, loads stored values and sets the toggle button and graph from the data
     * structure's current simulation flag. The order matters: the three column panels must exist
     * before creaPannelloSimulazione adds rows to them, the fields must exist before
     * importaPreferenze fills them, and marceGraph must exist before abilitaInterfaccia shows or
     * hides it.
     */
    public GearDialog(MainFrame owner) {
        
        // The third argument makes the dialog modal, so setVisible(true) blocks the caller until
        // the dialog is closed. The titles and labels in this class all go through
        // Language.string.
        super(owner, Language.string("Configura simulazione marce"), true);  
        
        padre = owner;
        
        
        JPanel pannelloBottoni = new JPanel();         
        
        applicaB = new JButton(Language.string("Applica"));
        applicaB.addActionListener(this);
        
        esciB = new JButton(Language.string("Esci"));
        esciB.addActionListener(this); 
                        
        simulazioneB = new JButton(Language.string("Simulazione attiva"));              
        simulazioneB.addActionListener(this);
        
        
        pannelloBottoni.add(applicaB);
        pannelloBottoni.add(esciB);
        pannelloBottoni.add(simulazioneB);
        
        pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        
        pannelloSimulazione = new JPanel();
        pannelloSimulazione.setLayout(new BoxLayout(pannelloSimulazione, BoxLayout.X_AXIS));
        
                                
        // One etched border instance is reused as the frame of the three titled borders below.
        Border blackline = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
        
        pannelloOld = new JPanel();
        pannelloOld.setLayout(new BoxLayout(pannelloOld, BoxLayout.Y_AXIS));
        pannelloOld.setBorder(BorderFactory.createTitledBorder(blackline, Language.string("Valori Precedenti [Blu]")));
        // TOP_ALIGNMENT on all three columns lines up their tops inside the X_AXIS BoxLayout, even
        // though the columns hold different numbers of rows.
        pannelloOld.setAlignmentY(Component.TOP_ALIGNMENT);
        
        pannelloNew = new JPanel();
        pannelloNew.setLayout(new BoxLayout(pannelloNew, BoxLayout.Y_AXIS));
        pannelloNew.setBorder(BorderFactory.createTitledBorder(blackline, Language.string("Valori simulati [Arancione]")));
        pannelloNew.setAlignmentY(Component.TOP_ALIGNMENT);
        
        pannelloOpzioni = new JPanel();
        pannelloOpzioni.setLayout(new BoxLayout(pannelloOpzioni, BoxLayout.Y_AXIS));
        pannelloOpzioni.setBorder(BorderFactory.createTitledBorder(blackline, Language.string("Opzioni simulazione")));
        pannelloOpzioni.setAlignmentY(Component.TOP_ALIGNMENT);
        
        // Has to come after the three column panels are created, since it adds its rows into them,
        // and before the panels are placed in pannelloSimulazione.
        creaPannelloSimulazione();
        
        pannelloSimulazione.add(pannelloOpzioni);
        pannelloSimulazione.add(pannelloOld);        
        pannelloSimulazione.add(pannelloNew);             
                
        JPanel pannelloPrincipale = new JPanel(new BorderLayout());
        pannelloPrincipale.add(pannelloSimulazione, BorderLayout.CENTER);
        pannelloPrincipale.add(pannelloBottoni,BorderLayout.SOUTH);
        
        marceGraph = new XYMarceDialog(this);
        importaPreferenze();
        // The flag is passed negated. A stored flag of true gives abilita false, so the button
        // reads "Disattiva simulazione", simAttiva becomes true, and the graph is shown and drawn
        // from the values importaPreferenze has just loaded.
        abilitaInterfaccia(!DanasDataStructure.getInstance().getSimulazioneMarcieAttiva());
        setContentPane(pannelloPrincipale);
        // Fixed starting size sized for the three columns side by side; the user can still resize
        // the dialog.
        setSize(new Dimension(790,410));
        setResizable(true);
    }
    
    /**
     * Reloads primary and gears of both setup columns, plus all eleven rpm fields, from the
     * memories currently selected in the three combos. Values are written with
     * String.valueOf(double), for example 4.0 becomes "4.0", which Double.valueOf reads back in
     * salvaPreferenze and aggiornaGraficoMarce. Pinion, crown, TPS threshold, checkbox and
     * channels are left alone because they are not kept per memory.
     */
    public void aggiornaCampi() {
        
        primariaOld.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(1, oldSetting.getSelectedIndex())));
        marcia1Old.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(2, oldSetting.getSelectedIndex())));
        marcia2Old.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(3, oldSetting.getSelectedIndex())));
        marcia3Old.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(4, oldSetting.getSelectedIndex())));
        marcia4Old.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(5, oldSetting.getSelectedIndex())));
        marcia5Old.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(6, oldSetting.getSelectedIndex())));
        marcia6Old.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(7, oldSetting.getSelectedIndex())));
        primariaNew.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(1, newSetting.getSelectedIndex())));
        marcia1New.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(2, newSetting.getSelectedIndex())));
        marcia2New.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(3, newSetting.getSelectedIndex())));
        marcia3New.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(4, newSetting.getSelectedIndex())));
        marcia4New.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(5, newSetting.getSelectedIndex())));
        marcia5New.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(6, newSetting.getSelectedIndex())));
        marcia6New.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(7, newSetting.getSelectedIndex())));
        
        rpmMax1.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(19, rpmSetting.getSelectedIndex())));
        rpmMin2.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(20, rpmSetting.getSelectedIndex())));
        rpmMax2.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(21, rpmSetting.getSelectedIndex())));
        rpmMin3.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(22, rpmSetting.getSelectedIndex())));
        rpmMax3.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(23, rpmSetting.getSelectedIndex())));
        rpmMin4.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(24, rpmSetting.getSelectedIndex())));
        rpmMax4.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(25, rpmSetting.getSelectedIndex())));
        rpmMin5.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(26, rpmSetting.getSelectedIndex())));
        rpmMax5.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(27, rpmSetting.getSelectedIndex())));
        rpmMin6.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(28, rpmSetting.getSelectedIndex())));
        rpmMax6.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(29, rpmSetting.getSelectedIndex())));
    }
    
    /**
     * Rpm part of aggiornaCampi on its own, run when rpmSetting changes. Memory slot 19 goes to
     * rpmMax1, and each following slot goes to the next field in the order rpmMin2, rpmMax2 and so
     * on, ending with slot 29 in rpmMax6. actionPerformed checks that rpmSetting holds a real
     * index before calling it.
     */
    public void aggiornaCampiRpm() {
        rpmMax1.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(19, rpmSetting.getSelectedIndex())));
        rpmMin2.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(20, rpmSetting.getSelectedIndex())));
        rpmMax2.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(21, rpmSetting.getSelectedIndex())));
        rpmMin3.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(22, rpmSetting.getSelectedIndex())));
        rpmMax3.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(23, rpmSetting.getSelectedIndex())));
        rpmMin4.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(24, rpmSetting.getSelectedIndex())));
        rpmMax4.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(25, rpmSetting.getSelectedIndex())));
        rpmMin5.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(26, rpmSetting.getSelectedIndex())));
        rpmMax5.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(27, rpmSetting.getSelectedIndex())));
        rpmMin6.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(28, rpmSetting.getSelectedIndex())));
        rpmMax6.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(29, rpmSetting.getSelectedIndex())));
    }
    /**
     * Fills primary and gears 1 to 6 of the Old column from memory slots 1 to 7 of the memory
     * chosen in oldSetting. setText does not fire a text field's action listeners, so the graph is
     * not redrawn until Enter is pressed in a field or Apply runs.
     */
    public void aggiornaCampiOld() {
        primariaOld.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(1, oldSetting.getSelectedIndex())));
        marcia1Old.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(2, oldSetting.getSelectedIndex())));
        marcia2Old.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(3, oldSetting.getSelectedIndex())));
        marcia3Old.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(4, oldSetting.getSelectedIndex())));
        marcia4Old.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(5, oldSetting.getSelectedIndex())));
        marcia5Old.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(6, oldSetting.getSelectedIndex())));
        marcia6Old.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(7, oldSetting.getSelectedIndex())));
    }
        
        
    /**
     * Same as aggiornaCampiOld for the New column. It reads the same memory slots 1 to 7, but from
     * the memory chosen in newSetting, so choosing the same memory in both combos shows identical
     * primary and gear values in both columns.
     */
    public void aggiornaCampiNew() {
        primariaNew.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(1, newSetting.getSelectedIndex())));
        marcia1New.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(2, newSetting.getSelectedIndex())));
        marcia2New.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(3, newSetting.getSelectedIndex())));
        marcia3New.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(4, newSetting.getSelectedIndex())));
        marcia4New.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(5, newSetting.getSelectedIndex())));
        marcia5New.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(6, newSetting.getSelectedIndex())));
        marcia6New.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(7, newSetting.getSelectedIndex())));
    }
    
    /**
     * Loads the saved state into the dialog. Flat slot 0 records whether salvaPreferenze has ever
     * run; while it is 0.0 the method returns at once and the defaults from
     * creaPannelloSimulazione stay. Otherwise it restores the three memory selections, writes the
     * flat values into every field, and then overwrites primary, gears and rpm fields with their
     * memory values. For those fields the memory wins; only pinion, crown, TPS threshold, checkbox
     * and the two channel combos keep flat values.
     */
    public void importaPreferenze() {
        if (DanasPreferences.getPreferenzeSimulazioni(0) == 0.) {
            return;
        }
        
        // Slots 35 to 37 hold the combo indices as doubles, and the cast truncates them. For
        // example, 3.0 becomes 3, which selects the fourth memory.
        int oldI = (int)DanasPreferences.getPreferenzeSimulazioni(35);
        int newI = (int)DanasPreferences.getPreferenzeSimulazioni(36);
        int rpmI = (int)DanasPreferences.getPreferenzeSimulazioni(37);
        
        // A value of -1, stored when the combo held typed text, and values of 20 or more, which
        // are past the last item, are skipped; index 0 from construction then stays. Selecting an
        // item also fires actionPerformed, which loads that memory into the column straight away.
        if (oldI != -1 && oldI < 20) {
            oldSetting.setSelectedIndex((int)DanasPreferences.getPreferenzeSimulazioni(35));
        }
        if (newI != -1 && newI < 20) {
            newSetting.setSelectedIndex((int)DanasPreferences.getPreferenzeSimulazioni(36));
        }
        if (rpmI != -1 && rpmI < 20) {
            rpmSetting.setSelectedIndex((int)DanasPreferences.getPreferenzeSimulazioni(37));
        }
        
        // Recorded so that a later Apply renames the memory actually shown, and aggiornaCombo can
        // restore the same positions.
        indiceAttualeOld = oldSetting.getSelectedIndex();      
        indiceAttualeNew = newSetting.getSelectedIndex();      
        indiceAttualeRpm = rpmSetting.getSelectedIndex();      

        // Flat values go in first. The primary and gear fields set here are replaced a few lines
        // below by memory values; pinion and crown are not.
        primariaOld.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(1)));
        marcia1Old.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(2)));
        marcia2Old.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(3)));
        marcia3Old.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(4)));
        marcia4Old.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(5)));
        marcia5Old.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(6)));
        marcia6Old.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(7)));
        pignoneOld.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(8)));
        coronaOld.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(9)));
        primariaNew.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(10)));
        marcia1New.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(11)));
        marcia2New.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(12)));
        marcia3New.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(13)));
        marcia4New.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(14)));
        marcia5New.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(15)));
        marcia6New.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(16)));
        pignoneNew.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(17)));
        coronaNew.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(18)));
        
        // Memory values of the selected Old and New memories replace the flat ones just written.
        // For example, with newSetting on its second entry (index 1), marcia3New shows memory slot
        // 4 of index 1.
        primariaOld.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(1, oldSetting.getSelectedIndex())));
        marcia1Old.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(2, oldSetting.getSelectedIndex())));
        marcia2Old.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(3, oldSetting.getSelectedIndex())));
        marcia3Old.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(4, oldSetting.getSelectedIndex())));
        marcia4Old.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(5, oldSetting.getSelectedIndex())));
        marcia5Old.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(6, oldSetting.getSelectedIndex())));
        marcia6Old.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(7, oldSetting.getSelectedIndex())));
        primariaNew.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(1, newSetting.getSelectedIndex())));
        marcia1New.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(2, newSetting.getSelectedIndex())));
        marcia2New.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(3, newSetting.getSelectedIndex())));
        marcia3New.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(4, newSetting.getSelectedIndex())));
        marcia4New.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(5, newSetting.getSelectedIndex())));
        marcia5New.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(6, newSetting.getSelectedIndex())));
        marcia6New.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(7, newSetting.getSelectedIndex())));
        
        
        // TPS threshold comes only from flat slot 21, so it is the same for every memory.
        sogliaTps.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(21)));
        // Exact comparison with 1.0. salvaPreferenze writes only 1.0 or 0.0 into this slot.
        tipoMarcia.setSelected(DanasPreferences.getPreferenzeSimulazioni(22)==1.);
        // The stored TPS channel index is applied only when it is below the item count of eight. A
        // larger value leaves the first analog channel selected.
        if (DanasPreferences.getCanaleTpsSimulazione() < canaleTps.getItemCount()) {
            canaleTps.setSelectedIndex(DanasPreferences.getCanaleTpsSimulazione());
        }
        
        // Gear source index as stored: 0 for the first option in listaMarce (computed) and 1 for
        // the CAN BUS option.
        canaleMarce.setSelectedIndex(DanasPreferences.getCanaleMarceSimulazione());

        // Same two-step load as for the gearing: flat slots 24 to 34 first, then memory slots 19
        // to 29 of rpmSetting's memory, which are the values left in the fields.
        rpmMax1.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(24)));
        rpmMin2.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(25)));
        rpmMax2.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(26)));
        rpmMin3.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(27)));
        rpmMax3.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(28)));
        rpmMin4.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(29)));
        rpmMax4.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(30)));
        rpmMin5.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(31)));
        rpmMax5.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(32)));
        rpmMin6.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(33)));
        rpmMax6.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioni(34)));
        
        rpmMax1.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(19, rpmSetting.getSelectedIndex())));
        rpmMin2.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(20, rpmSetting.getSelectedIndex())));
        rpmMax2.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(21, rpmSetting.getSelectedIndex())));
        rpmMin3.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(22, rpmSetting.getSelectedIndex())));
        rpmMax3.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(23, rpmSetting.getSelectedIndex())));
        rpmMin4.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(24, rpmSetting.getSelectedIndex())));
        rpmMax4.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(25, rpmSetting.getSelectedIndex())));
        rpmMin5.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(26, rpmSetting.getSelectedIndex())));
        rpmMax5.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(27, rpmSetting.getSelectedIndex())));
        rpmMin6.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(28, rpmSetting.getSelectedIndex())));
        rpmMax6.setText(String.valueOf(DanasPreferences.getPreferenzeSimulazioniMemoria(29, rpmSetting.getSelectedIndex())));
        
        
    }
    
    
    
    /**
     * Writes every field to the flat slots, and writes primary, gear and rpm fields also to their
     * selected memories; afterwards it warns if any of slots 1 to 21 is zero. Slot 0 is set to 1.0
     * before anything is parsed, so importaPreferenze treats the state as saved even when a field
     * later fails. Writes happen one at a time. If a field's text is not a number, Double.valueOf
     * throws, the remaining writes are skipped, and the slots written before it keep their new
     * values.
     */
    public void salvaPreferenze() {
        
        DanasPreferences.setPreferenzeSimulazioni(0, 1.);
        
        try {
            
            // Combo indices are stored before any text is parsed, so they are kept even if parsing
            // fails. An index of -1 is stored unchanged and later skipped by importaPreferenze.
            DanasPreferences.setPreferenzeSimulazioni(35, oldSetting.getSelectedIndex());
            DanasPreferences.setPreferenzeSimulazioni(36, newSetting.getSelectedIndex());
            DanasPreferences.setPreferenzeSimulazioni(37, rpmSetting.getSelectedIndex());

            // Double.valueOf on the raw field text. This works because the fields use a US format
            // without grouping, giving text such as "12000" or "3.5", while importaPreferenze
            // writes forms such as "12000.0". Empty text throws NumberFormatException.
            DanasPreferences.setPreferenzeSimulazioni(1, Double.valueOf(primariaOld.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(2, Double.valueOf(marcia1Old.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(3, Double.valueOf(marcia2Old.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(4, Double.valueOf(marcia3Old.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(5, Double.valueOf(marcia4Old.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(6, Double.valueOf(marcia5Old.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(7, Double.valueOf(marcia6Old.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(8, Double.valueOf(pignoneOld.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(9, Double.valueOf(coronaOld.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(10, Double.valueOf(primariaNew.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(11, Double.valueOf(marcia1New.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(12, Double.valueOf(marcia2New.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(13, Double.valueOf(marcia3New.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(14, Double.valueOf(marcia4New.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(15, Double.valueOf(marcia5New.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(16, Double.valueOf(marcia6New.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(17, Double.valueOf(pignoneNew.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(18, Double.valueOf(coronaNew.getText()).doubleValue());
            
            // The same Old primary and gear values are written again into memory slots 1 to 7 of
            // the memory selected in oldSetting.
            DanasPreferences.setPreferenzeSimulazioniMemoria(1, Double.valueOf(primariaOld.getText()).doubleValue(), oldSetting.getSelectedIndex());
            DanasPreferences.setPreferenzeSimulazioniMemoria(2, Double.valueOf(marcia1Old.getText()).doubleValue(), oldSetting.getSelectedIndex());
            DanasPreferences.setPreferenzeSimulazioniMemoria(3, Double.valueOf(marcia2Old.getText()).doubleValue(), oldSetting.getSelectedIndex());
            DanasPreferences.setPreferenzeSimulazioniMemoria(4, Double.valueOf(marcia3Old.getText()).doubleValue(), oldSetting.getSelectedIndex());
            DanasPreferences.setPreferenzeSimulazioniMemoria(5, Double.valueOf(marcia4Old.getText()).doubleValue(), oldSetting.getSelectedIndex());
            DanasPreferences.setPreferenzeSimulazioniMemoria(6, Double.valueOf(marcia5Old.getText()).doubleValue(), oldSetting.getSelectedIndex());
            DanasPreferences.setPreferenzeSimulazioniMemoria(7, Double.valueOf(marcia6Old.getText()).doubleValue(), oldSetting.getSelectedIndex());
            
            
            // The New values go into the memory selected in newSetting under the same slot
            // numbers. If oldSetting and newSetting point at the same memory, these later writes
            // are the ones that remain.
            DanasPreferences.setPreferenzeSimulazioniMemoria(1, Double.valueOf(primariaNew.getText()).doubleValue(), newSetting.getSelectedIndex());
            DanasPreferences.setPreferenzeSimulazioniMemoria(2, Double.valueOf(marcia1New.getText()).doubleValue(), newSetting.getSelectedIndex());
            DanasPreferences.setPreferenzeSimulazioniMemoria(3, Double.valueOf(marcia2New.getText()).doubleValue(), newSetting.getSelectedIndex());
            DanasPreferences.setPreferenzeSimulazioniMemoria(4, Double.valueOf(marcia3New.getText()).doubleValue(), newSetting.getSelectedIndex());
            DanasPreferences.setPreferenzeSimulazioniMemoria(5, Double.valueOf(marcia4New.getText()).doubleValue(), newSetting.getSelectedIndex());
            DanasPreferences.setPreferenzeSimulazioniMemoria(6, Double.valueOf(marcia5New.getText()).doubleValue(), newSetting.getSelectedIndex());
            DanasPreferences.setPreferenzeSimulazioniMemoria(7, Double.valueOf(marcia6New.getText()).doubleValue(), newSetting.getSelectedIndex());
            
            // TPS threshold goes to flat slot 21 only. The two channel combos are saved by index
            // through their own setters.
            DanasPreferences.setPreferenzeSimulazioni(21, Double.valueOf(sogliaTps.getText()).doubleValue());
            DanasPreferences.setCanateTpsSimulato(canaleTps.getSelectedIndex());
 
            DanasPreferences.setCanateMarceSimulato(canaleMarce.getSelectedIndex());

            // Slot 23 is set to 0.0 here on every save that gets this far.
            DanasPreferences.setPreferenzeSimulazioni(23, 0.);
            // Rpm fields go to flat slots 24 to 34, in the order rpmMax1, rpmMin2, rpmMax2 and so
            // on up to rpmMax6.
            DanasPreferences.setPreferenzeSimulazioni(24, Double.valueOf(rpmMax1.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(25, Double.valueOf(rpmMin2.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(26, Double.valueOf(rpmMax2.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(27, Double.valueOf(rpmMin3.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(28, Double.valueOf(rpmMax3.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(29, Double.valueOf(rpmMin4.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(30, Double.valueOf(rpmMax4.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(31, Double.valueOf(rpmMin5.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(32, Double.valueOf(rpmMax5.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(33, Double.valueOf(rpmMin6.getText()).doubleValue());
            DanasPreferences.setPreferenzeSimulazioni(34, Double.valueOf(rpmMax6.getText()).doubleValue());
            // The same rpm values are written to memory slots 19 to 29 of rpmSetting's memory,
            // five below their flat slots. For example, rpmMin4 goes to flat slot 29 and memory
            // slot 24.
            DanasPreferences.setPreferenzeSimulazioniMemoria(19, Double.valueOf(rpmMax1.getText()).doubleValue(), rpmSetting.getSelectedIndex());
            DanasPreferences.setPreferenzeSimulazioniMemoria(20, Double.valueOf(rpmMin2.getText()).doubleValue(), rpmSetting.getSelectedIndex());
            DanasPreferences.setPreferenzeSimulazioniMemoria(21, Double.valueOf(rpmMax2.getText()).doubleValue(), rpmSetting.getSelectedIndex());
            DanasPreferences.setPreferenzeSimulazioniMemoria(22, Double.valueOf(rpmMin3.getText()).doubleValue(), rpmSetting.getSelectedIndex());
            DanasPreferences.setPreferenzeSimulazioniMemoria(23, Double.valueOf(rpmMax3.getText()).doubleValue(), rpmSetting.getSelectedIndex());
            DanasPreferences.setPreferenzeSimulazioniMemoria(24, Double.valueOf(rpmMin4.getText()).doubleValue(), rpmSetting.getSelectedIndex());
            DanasPreferences.setPreferenzeSimulazioniMemoria(25, Double.valueOf(rpmMax4.getText()).doubleValue(), rpmSetting.getSelectedIndex());
            DanasPreferences.setPreferenzeSimulazioniMemoria(26, Double.valueOf(rpmMin5.getText()).doubleValue(), rpmSetting.getSelectedIndex());
            DanasPreferences.setPreferenzeSimulazioniMemoria(27, Double.valueOf(rpmMax5.getText()).doubleValue(), rpmSetting.getSelectedIndex());
            DanasPreferences.setPreferenzeSimulazioniMemoria(28, Double.valueOf(rpmMin6.getText()).doubleValue(), rpmSetting.getSelectedIndex());
            DanasPreferences.setPreferenzeSimulazioniMemoria(29, Double.valueOf(rpmMax6.getText()).doubleValue(), rpmSetting.getSelectedIndex());
            
            // Checkbox state is written last inside the try, so a parse failure above leaves slot
            // 22 at its previous value.
            if (tipoMarcia.isSelected()) {
                DanasPreferences.setPreferenzeSimulazioni(22, 1.);
            } else {
                DanasPreferences.setPreferenzeSimulazioni(22, 0.);
            }
            
            
        } catch (NumberFormatException e) {
            // A parse failure shows an error message with no parent window. The method then
            // continues to the zero check below instead of returning.
            JOptionPane.showMessageDialog(null, Language.string("Parametri simulazione marce non validi."), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);                
        }        
        
        // Scans the stored slots 1 to 21, not the fields. After a failed parse it therefore sees
        // the previous values for any slot the writes did not reach. One or more zeros in that
        // range produce a single warning.
        boolean zero = false;
        for (int i=1;i<22;i++) {
            if (DanasPreferences.getPreferenzeSimulazioni(i) == 0.) {
                zero = true;
            }
        }
        
        // Warning only; the values stay stored and the dialog stays open.
        if (zero) {
            JOptionPane.showMessageDialog(null, Language.string("Almeno uno deinparametri \u00e8 a zero"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE); 
        }
        
     }
    
    
    
    /**
     * Creates every field, combo and label and adds them as rows. The Old column gets primary, six
     * gears, pinion, crown and its memory combo; the New column gets the same; the options column
     * gets six rpm rows, the TPS threshold, the checkbox, the two channel combos and the rpm
     * memory combo. Every row follows one pattern: a horizontal BoxLayout panel with rigid
     * spacers, a label, and a field fixed to one size. Finally it attaches this dialog as action
     * listener to the 29 numeric fields, so Enter in any of them redraws the graph.
     */
    public void creaPannelloSimulazione() {
        
        // US locale keeps '.' as the decimal separator and disabled grouping keeps thousands
        // unseparated, so the displayed text stays parseable by Double.valueOf. Up to 10 integer
        // digits and 3 fraction digits are shown.
        NumberFormat TFormat = NumberFormat.getNumberInstance(Locale.US);
        TFormat.setMaximumIntegerDigits(10);
        TFormat.setMaximumFractionDigits(3);
        TFormat.setGroupingUsed(false);
        
        // One row panel per label-field pair. The variable panel is reassigned for each new row
        // after the previous one has been added to its column.
        JPanel panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
                
        JLabel label1 = new JLabel(Language.string("Primaria       "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        primariaOld = new JFormattedTextField(TFormat);
        primariaOld.setHorizontalAlignment(JTextField.TRAILING);
        primariaOld.setAlignmentY(Component.TOP_ALIGNMENT);
        // Equal minimum, preferred and maximum sizes stop BoxLayout from stretching the field to
        // the width of the row.
        primariaOld.setMaximumSize(new Dimension(100, 20));
        primariaOld.setPreferredSize(new Dimension(100, 20));
        primariaOld.setMinimumSize(new Dimension(100, 20));
        // Starting values shown until importaPreferenze finds saved data: primary 1, gears 6, 5,
        // 4, 3, 2, 1, pinion 1 and crown 1. With these values every ratio in aggiornaGraficoMarce
        // is finite and non-zero.
        primariaOld.setValue(1);
        label1.setLabelFor(primariaOld);
        // Row spacing: 10 px before the label, 10 px between label and field and 20 px after the
        // field, followed by a 5 px vertical gap below each row in the column.
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(primariaOld);
        panel.add(Box.createRigidArea(new Dimension(20, 10)));      
        pannelloOld.add(panel);
        pannelloOld.add(Box.createRigidArea(new Dimension(0, 5))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));                
        label1 = new JLabel(Language.string("Marcia 1       "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        marcia1Old = new JFormattedTextField(TFormat);
        marcia1Old.setHorizontalAlignment(JTextField.TRAILING);
        marcia1Old.setAlignmentY(Component.TOP_ALIGNMENT);
        marcia1Old.setMaximumSize(new Dimension(100, 20));
        marcia1Old.setPreferredSize(new Dimension(100, 20));
        marcia1Old.setMinimumSize(new Dimension(100, 20));
        marcia1Old.setValue(6);
        label1.setLabelFor(marcia1Old);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(marcia1Old);
        panel.add(Box.createRigidArea(new Dimension(20, 10)));
        pannelloOld.add(panel);
        pannelloOld.add(Box.createRigidArea(new Dimension(0, 5))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("Marcia 2       "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        marcia2Old = new JFormattedTextField(TFormat);
        marcia2Old.setHorizontalAlignment(JTextField.TRAILING);
        marcia2Old.setAlignmentY(Component.TOP_ALIGNMENT);
        marcia2Old.setMaximumSize(new Dimension(100, 20));
        marcia2Old.setPreferredSize(new Dimension(100, 20));
        marcia2Old.setMinimumSize(new Dimension(100, 20));
        marcia2Old.setValue(5);
        label1.setLabelFor(marcia2Old);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(marcia2Old);
        panel.add(Box.createRigidArea(new Dimension(20, 10)));
        pannelloOld.add(panel);
        pannelloOld.add(Box.createRigidArea(new Dimension(0, 5))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("Marcia 3       "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        marcia3Old = new JFormattedTextField(TFormat);
        marcia3Old.setHorizontalAlignment(JTextField.TRAILING);
        marcia3Old.setAlignmentY(Component.TOP_ALIGNMENT);
        marcia3Old.setMaximumSize(new Dimension(100, 20));
        marcia3Old.setPreferredSize(new Dimension(100, 20));
        marcia3Old.setMinimumSize(new Dimension(100, 20));
        marcia3Old.setValue(4);
        label1.setLabelFor(marcia3Old);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(marcia3Old);
        panel.add(Box.createRigidArea(new Dimension(20, 10)));
        pannelloOld.add(panel);
        pannelloOld.add(Box.createRigidArea(new Dimension(0, 5))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("Marcia 4       "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        marcia4Old = new JFormattedTextField(TFormat);
        marcia4Old.setHorizontalAlignment(JTextField.TRAILING);
        marcia4Old.setAlignmentY(Component.TOP_ALIGNMENT);
        marcia4Old.setMaximumSize(new Dimension(100, 20));
        marcia4Old.setPreferredSize(new Dimension(100, 20));
        marcia4Old.setMinimumSize(new Dimension(100, 20));
        marcia4Old.setValue(3);
        label1.setLabelFor(marcia4Old);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(marcia4Old);
        panel.add(Box.createRigidArea(new Dimension(20, 10)));
        pannelloOld.add(panel);
        pannelloOld.add(Box.createRigidArea(new Dimension(0, 5))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("Marcia 5       "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        marcia5Old = new JFormattedTextField(TFormat);
        marcia5Old.setHorizontalAlignment(JTextField.TRAILING);
        marcia5Old.setAlignmentY(Component.TOP_ALIGNMENT);
        marcia5Old.setMaximumSize(new Dimension(100, 20));
        marcia5Old.setPreferredSize(new Dimension(100, 20));
        marcia5Old.setMinimumSize(new Dimension(100, 20));
        marcia5Old.setValue(2);
        label1.setLabelFor(marcia5Old);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(marcia5Old);
        panel.add(Box.createRigidArea(new Dimension(20, 10)));
        pannelloOld.add(panel);
        pannelloOld.add(Box.createRigidArea(new Dimension(0, 5))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("Marcia 6       "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        marcia6Old = new JFormattedTextField(TFormat);
        marcia6Old.setHorizontalAlignment(JTextField.TRAILING);
        marcia6Old.setAlignmentY(Component.TOP_ALIGNMENT);
        marcia6Old.setMaximumSize(new Dimension(100, 20));
        marcia6Old.setPreferredSize(new Dimension(100, 20));
        marcia6Old.setMinimumSize(new Dimension(100, 20));
        marcia6Old.setValue(1);
        label1.setLabelFor(marcia6Old);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(marcia6Old);
        panel.add(Box.createRigidArea(new Dimension(20, 10)));
        pannelloOld.add(panel);
        pannelloOld.add(Box.createRigidArea(new Dimension(0, 5))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("Pignone       "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        pignoneOld = new JFormattedTextField(TFormat);
        pignoneOld.setHorizontalAlignment(JTextField.TRAILING);
        pignoneOld.setAlignmentY(Component.TOP_ALIGNMENT);
        pignoneOld.setMaximumSize(new Dimension(100, 20));
        pignoneOld.setPreferredSize(new Dimension(100, 20));
        pignoneOld.setMinimumSize(new Dimension(100, 20));
        pignoneOld.setValue(1);
        label1.setLabelFor(pignoneOld);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(pignoneOld);
        panel.add(Box.createRigidArea(new Dimension(20, 10)));
        pannelloOld.add(panel);
        pannelloOld.add(Box.createRigidArea(new Dimension(0, 5))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("Corona        "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        coronaOld = new JFormattedTextField(TFormat);
        coronaOld.setHorizontalAlignment(JTextField.TRAILING);
        coronaOld.setAlignmentY(Component.TOP_ALIGNMENT);
        coronaOld.setMaximumSize(new Dimension(100, 20));
        coronaOld.setPreferredSize(new Dimension(100, 20));
        coronaOld.setMinimumSize(new Dimension(100, 20));       
        coronaOld.setValue(1);
        label1.setLabelFor(coronaOld);
        final String[] listaSett = {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20"};
        // The three memory combos are built here, between the crown field and its row, and each is
        // added later to its own Memoria row at the bottom of its column.
        oldSetting = new JComboBox();
        
        // Twenty entries, indices 0 to 19, which matches the below-20 check in importaPreferenze.
        for (int i=0;i<20;i++) {
            oldSetting.addItem(DanasPreferences.getPrefNomeSimOld(i));
        }
        // Editable so that typing over a name and pressing Apply renames the memory at
        // indiceAttualeOld.
        oldSetting.setEditable(true);
        
        
        oldSetting.setMaximumSize(new Dimension(100, 20));
        oldSetting.setPreferredSize(new Dimension(100, 20));
        oldSetting.setMinimumSize(new Dimension(100, 20));
        oldSetting.setSelectedIndex(0);
        indiceAttualeOld = 0;
        // The listener is attached after the initial selection, so filling and selecting entries
        // here reach no handler.
        oldSetting.addActionListener(this);
                
        
        newSetting = new JComboBox();
        for (int i=0;i<20;i++) {
            newSetting.addItem(DanasPreferences.getPrefNomeSimOld(i));
        }
        newSetting.setEditable(true);

        newSetting.setMaximumSize(new Dimension(100, 20));
        newSetting.setPreferredSize(new Dimension(100, 20));
        newSetting.setMinimumSize(new Dimension(100, 20));
        newSetting.setSelectedIndex(0);
        indiceAttualeNew = 0;
        // Attaching after the selection matters here: aggiornaCampiNew uses primariaNew and the
        // other New fields, which are only created later in this method.
        newSetting.addActionListener(this);
        
        
      
        rpmSetting = new JComboBox();
        for (int i=0;i<20;i++) {
            rpmSetting.addItem(DanasPreferences.getPrefNomeSimOld(i));
        }
        rpmSetting.setEditable(true);

        rpmSetting.setMaximumSize(new Dimension(100, 20));
        rpmSetting.setPreferredSize(new Dimension(100, 20));
        rpmSetting.setMinimumSize(new Dimension(100, 20));
        rpmSetting.setSelectedIndex(0);
        indiceAttualeRpm = 0;
        // Likewise aggiornaCampiRpm writes rpmMax1 and the other rpm fields, which are built
        // further down.
        rpmSetting.addActionListener(this);
        
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(coronaOld);
        panel.add(Box.createRigidArea(new Dimension(20, 10)));
        pannelloOld.add(panel);
        // A larger 15 px gap separates the crown row from the memory row below it.
        pannelloOld.add(Box.createRigidArea(new Dimension(0, 15))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("Memoria   "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        
        label1.setLabelFor(oldSetting);
        
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(oldSetting);
        panel.add(Box.createRigidArea(new Dimension(20, 10)));
        // The Old column's memory picker is the last row of that column. No spacer follows it.
        pannelloOld.add(panel);
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("Primaria       "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        primariaNew = new JFormattedTextField(TFormat);
        primariaNew.setHorizontalAlignment(JTextField.TRAILING);
        primariaNew.setAlignmentY(Component.TOP_ALIGNMENT);
        primariaNew.setMaximumSize(new Dimension(100, 20));
        primariaNew.setPreferredSize(new Dimension(100, 20));
        primariaNew.setMinimumSize(new Dimension(100, 20));
        primariaNew.setValue(1);
        label1.setLabelFor(primariaNew);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(primariaNew);
        panel.add(Box.createRigidArea(new Dimension(20, 10)));      
        pannelloNew.add(panel);
        pannelloNew.add(Box.createRigidArea(new Dimension(0, 5))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));                
        label1 = new JLabel(Language.string("Marcia 1       "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        marcia1New = new JFormattedTextField(TFormat);
        marcia1New.setHorizontalAlignment(JTextField.TRAILING);
        marcia1New.setAlignmentY(Component.TOP_ALIGNMENT);
        marcia1New.setMaximumSize(new Dimension(100, 20));
        marcia1New.setPreferredSize(new Dimension(100, 20));
        marcia1New.setMinimumSize(new Dimension(100, 20));
        marcia1New.setValue(6);
        label1.setLabelFor(marcia1New);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(marcia1New);
        panel.add(Box.createRigidArea(new Dimension(20, 10)));
        pannelloNew.add(panel);
        pannelloNew.add(Box.createRigidArea(new Dimension(0, 5))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("Marcia 2       "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        marcia2New = new JFormattedTextField(TFormat);
        marcia2New.setHorizontalAlignment(JTextField.TRAILING);
        marcia2New.setAlignmentY(Component.TOP_ALIGNMENT);
        marcia2New.setMaximumSize(new Dimension(100, 20));
        marcia2New.setPreferredSize(new Dimension(100, 20));
        marcia2New.setMinimumSize(new Dimension(100, 20));
        marcia2New.setValue(5);
        label1.setLabelFor(marcia2New);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(marcia2New);
        panel.add(Box.createRigidArea(new Dimension(20, 10)));
        pannelloNew.add(panel);
        pannelloNew.add(Box.createRigidArea(new Dimension(0, 5))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("Marcia 3       "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        marcia3New = new JFormattedTextField(TFormat);
        marcia3New.setHorizontalAlignment(JTextField.TRAILING);
        marcia3New.setAlignmentY(Component.TOP_ALIGNMENT);
        marcia3New.setMaximumSize(new Dimension(100, 20));
        marcia3New.setPreferredSize(new Dimension(100, 20));
        marcia3New.setMinimumSize(new Dimension(100, 20));
        marcia3New.setValue(4);
        label1.setLabelFor(marcia3New);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(marcia3New);
        panel.add(Box.createRigidArea(new Dimension(20, 10)));
        pannelloNew.add(panel);
        pannelloNew.add(Box.createRigidArea(new Dimension(0, 5))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("Marcia 4       "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        marcia4New = new JFormattedTextField(TFormat);
        marcia4New.setHorizontalAlignment(JTextField.TRAILING);
        marcia4New.setAlignmentY(Component.TOP_ALIGNMENT);
        marcia4New.setMaximumSize(new Dimension(100, 20));
        marcia4New.setPreferredSize(new Dimension(100, 20));
        marcia4New.setMinimumSize(new Dimension(100, 20));
        marcia4New.setValue(3);
        label1.setLabelFor(marcia4New);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(marcia4New);
        panel.add(Box.createRigidArea(new Dimension(20, 10)));
        pannelloNew.add(panel);
        pannelloNew.add(Box.createRigidArea(new Dimension(0, 5))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("Marcia 5       "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        marcia5New = new JFormattedTextField(TFormat);
        marcia5New.setHorizontalAlignment(JTextField.TRAILING);
        marcia5New.setAlignmentY(Component.TOP_ALIGNMENT);
        marcia5New.setMaximumSize(new Dimension(100, 20));
        marcia5New.setPreferredSize(new Dimension(100, 20));
        marcia5New.setMinimumSize(new Dimension(100, 20));
        marcia5New.setValue(2);
        label1.setLabelFor(marcia5New);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(marcia5New);
        panel.add(Box.createRigidArea(new Dimension(20, 10)));
        pannelloNew.add(panel);
        pannelloNew.add(Box.createRigidArea(new Dimension(0, 5))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("Marcia 6       "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        marcia6New = new JFormattedTextField(TFormat);
        marcia6New.setHorizontalAlignment(JTextField.TRAILING);
        marcia6New.setAlignmentY(Component.TOP_ALIGNMENT);
        marcia6New.setMaximumSize(new Dimension(100, 20));
        marcia6New.setPreferredSize(new Dimension(100, 20));
        marcia6New.setMinimumSize(new Dimension(100, 20));
        marcia6New.setValue(1);
        label1.setLabelFor(marcia6New);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(marcia6New);
        panel.add(Box.createRigidArea(new Dimension(20, 10)));
        pannelloNew.add(panel);
        pannelloNew.add(Box.createRigidArea(new Dimension(0, 5))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("Pignone       "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        pignoneNew = new JFormattedTextField(TFormat);
        pignoneNew.setHorizontalAlignment(JTextField.TRAILING);
        pignoneNew.setAlignmentY(Component.TOP_ALIGNMENT);
        pignoneNew.setMaximumSize(new Dimension(100, 20));
        pignoneNew.setPreferredSize(new Dimension(100, 20));
        pignoneNew.setMinimumSize(new Dimension(100, 20));
        pignoneNew.setValue(1);
        label1.setLabelFor(pignoneNew);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(pignoneNew);
        panel.add(Box.createRigidArea(new Dimension(20, 10)));
        pannelloNew.add(panel);
        pannelloNew.add(Box.createRigidArea(new Dimension(0, 5))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("Corona        "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        coronaNew = new JFormattedTextField(TFormat);
        coronaNew.setHorizontalAlignment(JTextField.TRAILING);
        coronaNew.setAlignmentY(Component.TOP_ALIGNMENT);
        coronaNew.setMaximumSize(new Dimension(100, 20));
        coronaNew.setPreferredSize(new Dimension(100, 20));
        coronaNew.setMinimumSize(new Dimension(100, 20));       
        coronaNew.setValue(1);
        label1.setLabelFor(coronaNew);
        
        
                        
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(coronaNew);
        panel.add(Box.createRigidArea(new Dimension(20, 10)));
        pannelloNew.add(panel);
        pannelloNew.add(Box.createRigidArea(new Dimension(0, 15))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("Memoria   "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        
        label1.setLabelFor(newSetting);
        
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(newSetting);
        panel.add(Box.createRigidArea(new Dimension(20, 10)));
        pannelloNew.add(panel);
        
        
        
        // Each options row pairs the lower limit of the next gear with the upper limit of the
        // current gear. Row k is labelled "ka Rpm dec." and holds rpmMin(k+1), followed by "Rpm
        // acc." and rpmMaxk. Fields here are 70 px wide so that two fit in one row.
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("1a Rpm dec.: "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);

        // Default lower limit of 5000 for gears 2 to 6.
        rpmMin2 = new JFormattedTextField(TFormat);
        rpmMin2.setHorizontalAlignment(JTextField.TRAILING);
        rpmMin2.setAlignmentY(Component.TOP_ALIGNMENT);
        rpmMin2.setMaximumSize(new Dimension(70, 20));
        rpmMin2.setPreferredSize(new Dimension(70, 20));
        rpmMin2.setMinimumSize(new Dimension(70, 20));       
        rpmMin2.setValue(5000);
        label1.setLabelFor(rpmMin2);
        
        panel.add(Box.createRigidArea(new Dimension(15, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(5, 10)));
        panel.add(rpmMin2);
        panel.add(Box.createRigidArea(new Dimension(5, 10)));
        
        label1 = new JLabel(Language.string("Rpm acc.: "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        // Default upper limit of 12000 for every gear. With all six at this value,
        // aggiornaGraficoMarce computes maxRpm as 12000.
        rpmMax1 = new JFormattedTextField(TFormat);
        rpmMax1.setHorizontalAlignment(JTextField.TRAILING);
        rpmMax1.setAlignmentY(Component.TOP_ALIGNMENT);
        rpmMax1.setMaximumSize(new Dimension(70, 20));
        rpmMax1.setPreferredSize(new Dimension(70, 20));
        rpmMax1.setMinimumSize(new Dimension(70, 20));       
        rpmMax1.setValue(12000);
        label1.setLabelFor(rpmMax1);
        
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(5, 10)));
        panel.add(rpmMax1);
        panel.add(Box.createRigidArea(new Dimension(15, 10)));
        
        pannelloOpzioni.add(panel);
        pannelloOpzioni.add(Box.createRigidArea(new Dimension(0, 5))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("2a Rpm dec.: "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);

        rpmMin3 = new JFormattedTextField(TFormat);
        rpmMin3.setHorizontalAlignment(JTextField.TRAILING);
        rpmMin3.setAlignmentY(Component.TOP_ALIGNMENT);
        rpmMin3.setMaximumSize(new Dimension(70, 20));
        rpmMin3.setPreferredSize(new Dimension(70, 20));
        rpmMin3.setMinimumSize(new Dimension(70, 20));       
        rpmMin3.setValue(5000);
        label1.setLabelFor(rpmMin3);
        
        panel.add(Box.createRigidArea(new Dimension(15, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(5, 10)));
        panel.add(rpmMin3);
        panel.add(Box.createRigidArea(new Dimension(5, 10)));
        
        label1 = new JLabel(Language.string("Rpm acc.: "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        rpmMax2 = new JFormattedTextField(TFormat);
        rpmMax2.setHorizontalAlignment(JTextField.TRAILING);
        rpmMax2.setAlignmentY(Component.TOP_ALIGNMENT);
        rpmMax2.setMaximumSize(new Dimension(70, 20));
        rpmMax2.setPreferredSize(new Dimension(70, 20));
        rpmMax2.setMinimumSize(new Dimension(70, 20));       
        rpmMax2.setValue(12000);
        label1.setLabelFor(rpmMax2);
        
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(5, 10)));
        panel.add(rpmMax2);
        panel.add(Box.createRigidArea(new Dimension(15, 10)));
        
        pannelloOpzioni.add(panel);
        pannelloOpzioni.add(Box.createRigidArea(new Dimension(0, 5))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("3a Rpm dec.: "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);

        rpmMin4 = new JFormattedTextField(TFormat);
        rpmMin4.setHorizontalAlignment(JTextField.TRAILING);
        rpmMin4.setAlignmentY(Component.TOP_ALIGNMENT);
        rpmMin4.setMaximumSize(new Dimension(70, 20));
        rpmMin4.setPreferredSize(new Dimension(70, 20));
        rpmMin4.setMinimumSize(new Dimension(70, 20));       
        rpmMin4.setValue(5000);
        label1.setLabelFor(rpmMin4);
        
        panel.add(Box.createRigidArea(new Dimension(15, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(5, 10)));
        panel.add(rpmMin4);
        panel.add(Box.createRigidArea(new Dimension(5, 10)));
        
        label1 = new JLabel(Language.string("Rpm acc.: "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        rpmMax3 = new JFormattedTextField(TFormat);
        rpmMax3.setHorizontalAlignment(JTextField.TRAILING);
        rpmMax3.setAlignmentY(Component.TOP_ALIGNMENT);
        rpmMax3.setMaximumSize(new Dimension(70, 20));
        rpmMax3.setPreferredSize(new Dimension(70, 20));
        rpmMax3.setMinimumSize(new Dimension(70, 20));       
        rpmMax3.setValue(12000);
        label1.setLabelFor(rpmMax3);
        
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(5, 10)));
        panel.add(rpmMax3);
        panel.add(Box.createRigidArea(new Dimension(15, 10)));
        
        pannelloOpzioni.add(panel);
        pannelloOpzioni.add(Box.createRigidArea(new Dimension(0, 5))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("4a Rpm dec.: "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);

        rpmMin5 = new JFormattedTextField(TFormat);
        rpmMin5.setHorizontalAlignment(JTextField.TRAILING);
        rpmMin5.setAlignmentY(Component.TOP_ALIGNMENT);
        rpmMin5.setMaximumSize(new Dimension(70, 20));
        rpmMin5.setPreferredSize(new Dimension(70, 20));
        rpmMin5.setMinimumSize(new Dimension(70, 20));       
        rpmMin5.setValue(5000);
        label1.setLabelFor(rpmMin5);
        
        panel.add(Box.createRigidArea(new Dimension(15, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(5, 10)));
        panel.add(rpmMin5);
        panel.add(Box.createRigidArea(new Dimension(5, 10)));
        
        label1 = new JLabel(Language.string("Rpm acc.: "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        rpmMax4 = new JFormattedTextField(TFormat);
        rpmMax4.setHorizontalAlignment(JTextField.TRAILING);
        rpmMax4.setAlignmentY(Component.TOP_ALIGNMENT);
        rpmMax4.setMaximumSize(new Dimension(70, 20));
        rpmMax4.setPreferredSize(new Dimension(70, 20));
        rpmMax4.setMinimumSize(new Dimension(70, 20));       
        rpmMax4.setValue(12000);
        label1.setLabelFor(rpmMax4);
        
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(5, 10)));
        panel.add(rpmMax4);
        panel.add(Box.createRigidArea(new Dimension(15, 10)));
        
        pannelloOpzioni.add(panel);
        pannelloOpzioni.add(Box.createRigidArea(new Dimension(0, 5))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("5a Rpm dec.: "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);

        rpmMin6 = new JFormattedTextField(TFormat);
        rpmMin6.setHorizontalAlignment(JTextField.TRAILING);
        rpmMin6.setAlignmentY(Component.TOP_ALIGNMENT);
        rpmMin6.setMaximumSize(new Dimension(70, 20));
        rpmMin6.setPreferredSize(new Dimension(70, 20));
        rpmMin6.setMinimumSize(new Dimension(70, 20));       
        rpmMin6.setValue(5000);
        label1.setLabelFor(rpmMin6);
        
        panel.add(Box.createRigidArea(new Dimension(15, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(5, 10)));
        panel.add(rpmMin6);
        panel.add(Box.createRigidArea(new Dimension(5, 10)));
        
        label1 = new JLabel(Language.string("Rpm acc.: "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        rpmMax5 = new JFormattedTextField(TFormat);
        rpmMax5.setHorizontalAlignment(JTextField.TRAILING);
        rpmMax5.setAlignmentY(Component.TOP_ALIGNMENT);
        rpmMax5.setMaximumSize(new Dimension(70, 20));
        rpmMax5.setPreferredSize(new Dimension(70, 20));
        rpmMax5.setMinimumSize(new Dimension(70, 20));       
        rpmMax5.setValue(12000);
        label1.setLabelFor(rpmMax5);
        
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(5, 10)));
        panel.add(rpmMax5);
        panel.add(Box.createRigidArea(new Dimension(15, 10)));
        
        pannelloOpzioni.add(panel);
        pannelloOpzioni.add(Box.createRigidArea(new Dimension(0, 5))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("6a Rpm dec.: "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);

        // Built without TFormat and disabled. The sixth row has no following gear, so only its
        // upper limit rpmMax6 can be edited.
        rpmMinNull = new JFormattedTextField();
        rpmMinNull.setHorizontalAlignment(JTextField.TRAILING);
        rpmMinNull.setAlignmentY(Component.TOP_ALIGNMENT);
        rpmMinNull.setMaximumSize(new Dimension(70, 20));
        rpmMinNull.setPreferredSize(new Dimension(70, 20));
        rpmMinNull.setMinimumSize(new Dimension(70, 20));       
        // Empty value, so the field shows nothing.
        rpmMinNull.setValue("");
        rpmMinNull.setEnabled(false);
        label1.setLabelFor(rpmMinNull);
        
        panel.add(Box.createRigidArea(new Dimension(15, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(5, 10)));
        panel.add(rpmMinNull);
        panel.add(Box.createRigidArea(new Dimension(5, 10)));
        
        label1 = new JLabel(Language.string("Rpm acc.: "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        rpmMax6 = new JFormattedTextField(TFormat);
        rpmMax6.setHorizontalAlignment(JTextField.TRAILING);
        rpmMax6.setAlignmentY(Component.TOP_ALIGNMENT);
        rpmMax6.setMaximumSize(new Dimension(70, 20));
        rpmMax6.setPreferredSize(new Dimension(70, 20));
        rpmMax6.setMinimumSize(new Dimension(70, 20));       
        rpmMax6.setValue(12000);
        label1.setLabelFor(rpmMax6);
        
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(5, 10)));
        panel.add(rpmMax6);
        panel.add(Box.createRigidArea(new Dimension(15, 10)));
        
        pannelloOpzioni.add(panel);
        pannelloOpzioni.add(Box.createRigidArea(new Dimension(0, 5))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("Soglia TPS             "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);

        // TPS threshold, with a default of 50.
        sogliaTps = new JFormattedTextField(TFormat);
        sogliaTps.setHorizontalAlignment(JTextField.TRAILING);
        sogliaTps.setAlignmentY(Component.TOP_ALIGNMENT);
        sogliaTps.setMaximumSize(new Dimension(100, 20));
        sogliaTps.setPreferredSize(new Dimension(100, 20));
        sogliaTps.setMinimumSize(new Dimension(100, 20));       
        sogliaTps.setValue(50);
        label1.setLabelFor(sogliaTps);
        
        panel.add(Box.createRigidArea(new Dimension(30, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(sogliaTps);
        panel.add(Box.createRigidArea(new Dimension(20, 10)));        
        pannelloOpzioni.add(panel);
        pannelloOpzioni.add(Box.createRigidArea(new Dimension(0, 5))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        // Saved to slot 22 on Apply. This class adds no listener to it, so ticking it has no
        // effect until then.
        tipoMarcia = new JCheckBox(Language.string("Usa marcia precedente"));       
        
        panel.add(Box.createRigidArea(new Dimension(30, 10)));  
        panel.add(tipoMarcia);
        panel.add(Box.createRigidArea(new Dimension(80, 10)));  
        
        pannelloOpzioni.add(panel);
        pannelloOpzioni.add(Box.createRigidArea(new Dimension(0, 5))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("TPS:"));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        
        // The index into this list is what setCanateTpsSimulato stores, and importaPreferenze
        // checks it against these eight items.
        String[] lista = {"Analog1", "Analog2", "Analog3", "Analog4", "Analog5", "Analog6", "Analog7", "Analog8"};
        canaleTps = new JComboBox(lista);
        canaleTps.setAlignmentY(Component.TOP_ALIGNMENT);
        canaleTps.setMaximumSize(new Dimension(100, 20));
        canaleTps.setPreferredSize(new Dimension(100, 20));
        canaleTps.setMinimumSize(new Dimension(100, 20));       
        
        label1.setLabelFor(canaleTps);
        
        panel.add(Box.createRigidArea(new Dimension(5, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(canaleTps);
        panel.add(Box.createRigidArea(new Dimension(5, 10)));   
        
        label1 = new JLabel(Language.string("Marce:"));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        
        // Index 0 is the computed source and index 1 the CAN BUS one; the index is what
        // setCanateMarceSimulato stores.
        String[] listaMarce = {Language.string("Calcolate"), Language.string("CAN BUS")};
        canaleMarce = new JComboBox(listaMarce);
        canaleMarce.setAlignmentY(Component.TOP_ALIGNMENT);
        canaleMarce.setMaximumSize(new Dimension(100, 20));
        canaleMarce.setPreferredSize(new Dimension(100, 20));
        canaleMarce.setMinimumSize(new Dimension(100, 20));       
        
        label1.setLabelFor(canaleMarce);
        
        panel.add(Box.createRigidArea(new Dimension(5, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(canaleMarce);
        panel.add(Box.createRigidArea(new Dimension(5, 10)));   
        
        pannelloOpzioni.add(panel);
        
        // A 17 px spacer before the rpm memory row.
        pannelloOpzioni.add(Box.createRigidArea(new Dimension(0, 17))); 
        
        panel = new JPanel();
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label1 = new JLabel(Language.string("Memoria   "));
        label1.setAlignmentY(Component.TOP_ALIGNMENT);
        
        label1.setLabelFor(rpmSetting);
        
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(label1);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(rpmSetting);
        panel.add(Box.createRigidArea(new Dimension(20, 10)));
        // The rpm memory picker closes the options column. Its selection decides which memory
        // slots 19 to 29 the rpm fields load from and save to.
        pannelloOpzioni.add(panel);
        
        //aggiungo le opzioni per i listeners
        primariaOld.addActionListener(this);
        marcia1Old.addActionListener(this);
        marcia2Old.addActionListener(this);
        marcia3Old.addActionListener(this);
        marcia4Old.addActionListener(this);
        marcia5Old.addActionListener(this);
        marcia6Old.addActionListener(this);
        pignoneOld.addActionListener(this);
        coronaOld.addActionListener(this);
        
        primariaNew.addActionListener(this);
        marcia1New.addActionListener(this);
        marcia2New.addActionListener(this);
        marcia3New.addActionListener(this);
        marcia4New.addActionListener(this);
        marcia5New.addActionListener(this);
        marcia6New.addActionListener(this);
        pignoneNew.addActionListener(this);
        coronaNew.addActionListener(this);
        
        // The eleven rpm fields join the eighteen gearing fields. sogliaTps, the checkbox and the
        // two channel combos get no listener because aggiornaGraficoMarce does not read them.
        rpmMax1.addActionListener(this);
        rpmMin2.addActionListener(this);
        rpmMax2.addActionListener(this);
        rpmMin3.addActionListener(this);
        rpmMax3.addActionListener(this);
        rpmMin4.addActionListener(this);
        rpmMax4.addActionListener(this);
        rpmMin5.addActionListener(this);
        rpmMax5.addActionListener(this);
        rpmMin6.addActionListener(this);
        rpmMax6.addActionListener(this);
        
    }

    /**
     * Refills the three memory combos with the current names, for example after Apply has renamed
     * one, and reselects the remembered indices.
     */
    public void aggiornaCombo() {
        
        // The listeners are detached first because removeAllItems and setSelectedIndex fire action
        // events. Without the detach, the reselect would run aggiornaCampiOld, aggiornaCampiNew
        // and aggiornaCampiRpm and replace the user's unsaved field edits with stored memory
        // values, right before Apply saves them.
        oldSetting.removeActionListener(this);
        newSetting.removeActionListener(this);
        rpmSetting.removeActionListener(this);
                
        oldSetting.removeAllItems();
        for (int i=0;i<20;i++) {
            oldSetting.addItem(DanasPreferences.getPrefNomeSimOld(i));
        }
        // Selection is restored by position, so a renamed memory stays selected under its new
        // name.
        oldSetting.setSelectedIndex(indiceAttualeOld);
        
        newSetting.removeAllItems();
        for (int i=0;i<20;i++) {
            newSetting.addItem(DanasPreferences.getPrefNomeSimOld(i));
        }
        newSetting.setSelectedIndex(indiceAttualeNew);
        
        rpmSetting.removeAllItems();
        for (int i=0;i<20;i++) {
            rpmSetting.addItem(DanasPreferences.getPrefNomeSimOld(i));
        }
        
        rpmSetting.setSelectedIndex(indiceAttualeRpm);
        
        
        // Listeners are re-attached only after all three combos are rebuilt and reselected.
        oldSetting.addActionListener(this);
        newSetting.addActionListener(this);
        rpmSetting.addActionListener(this);
            
    }
    
    /**
     * The argument is the inverse of the simulation state. True means the simulation is off: the
     * button offers "Attiva simulazione" and the graph is hidden. False means it is on: the button
     * offers "Disattiva simulazione" and the graph is shown and redrawn. Only the button text,
     * simAttiva and graph visibility change here.
     */
    public void abilitaInterfaccia(boolean abilita) {        
        if (abilita) {
            simulazioneB.setText(Language.string("Attiva simulazione"));            
        } else {
            simulazioneB.setText(Language.string("Disattiva simulazione"));
        }
        // After this line simAttiva is the inverse of abilita, which keeps the button text and
        // simAttiva consistent.
        simAttiva = !abilita;
        
        mostraGraficoMarce(simAttiva);
        
    }
    
    /**
     * When showing, it makes marceGraph visible and then recomputes its curves from the current
     * fields. When hiding, it only sets it invisible.
     */
    public void mostraGraficoMarce(boolean mostra) {
        
        if (mostra) {
            marceGraph.setVisible(true);
            aggiornaGraficoMarce();
        } else {
            marceGraph.setVisible(false);
        }
        
    }
    
    /**
     * Recomputes both setups' gear curves from the field text and passes them to marceGraph. For
     * each gear, rapporto = primary × gear ÷ pinion × crown ÷ circumference × 1000 ÷ 60, evaluated
     * left to right; dividing an rpm value by it gives the graph's vertical quantity. The axis
     * limits come from the largest upper rpm limit and the sixth gear's ratio. If any field's text
     * fails to parse, the method leaves through the catch and refresh is not called.
     */
    public void aggiornaGraficoMarce() {
        
        // Fallback circumference of 1.95, used when no session is loaded.
        double circonferenza = 1.95;
        
        // With a session, it uses that session's getCircumference(1) divided by 1000.
        if (DanasDataStructure.getInstance().getDefaultSession() != null) {
            circonferenza = DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getCircumference(1)/1000.;
        }
        try {
        
        
        // Example with the defaults (primary 1, gear 1 = 6, pinion 1, crown 1) and circumference
        // 1.95: 1 × 6 ÷ 1 × 1 = 6, ÷ 1.95 = 3.077, × 1000 = 3076.9, ÷ 60 = 51.28. A zero pinion or
        // circumference gives Infinity instead of an exception; only text that is not a number
        // reaches the catch.
        double rapporto1 = Double.valueOf(primariaOld.getText()).doubleValue()*Double.valueOf(marcia1Old.getText()).doubleValue()/Double.valueOf(pignoneOld.getText()).doubleValue()*Double.valueOf(coronaOld.getText()).doubleValue()/circonferenza*1000./60.;
        double rapporto2 = Double.valueOf(primariaOld.getText()).doubleValue()*Double.valueOf(marcia2Old.getText()).doubleValue()/Double.valueOf(pignoneOld.getText()).doubleValue()*Double.valueOf(coronaOld.getText()).doubleValue()/circonferenza*1000./60.;
        double rapporto3 = Double.valueOf(primariaOld.getText()).doubleValue()*Double.valueOf(marcia3Old.getText()).doubleValue()/Double.valueOf(pignoneOld.getText()).doubleValue()*Double.valueOf(coronaOld.getText()).doubleValue()/circonferenza*1000./60.;
        double rapporto4 = Double.valueOf(primariaOld.getText()).doubleValue()*Double.valueOf(marcia4Old.getText()).doubleValue()/Double.valueOf(pignoneOld.getText()).doubleValue()*Double.valueOf(coronaOld.getText()).doubleValue()/circonferenza*1000./60.;
        double rapporto5 = Double.valueOf(primariaOld.getText()).doubleValue()*Double.valueOf(marcia5Old.getText()).doubleValue()/Double.valueOf(pignoneOld.getText()).doubleValue()*Double.valueOf(coronaOld.getText()).doubleValue()/circonferenza*1000./60.;
        double rapporto6 = Double.valueOf(primariaOld.getText()).doubleValue()*Double.valueOf(marcia6Old.getText()).doubleValue()/Double.valueOf(pignoneOld.getText()).doubleValue()*Double.valueOf(coronaOld.getText()).doubleValue()/circonferenza*1000./60.;
        
        // Same formula for the simulated column, using the New fields and the same circumference.
        double rapportoNew1 = Double.valueOf(primariaNew.getText()).doubleValue()*Double.valueOf(marcia1New.getText()).doubleValue()/Double.valueOf(pignoneNew.getText()).doubleValue()*Double.valueOf(coronaNew.getText()).doubleValue()/circonferenza*1000./60.;
        double rapportoNew2 = Double.valueOf(primariaNew.getText()).doubleValue()*Double.valueOf(marcia2New.getText()).doubleValue()/Double.valueOf(pignoneNew.getText()).doubleValue()*Double.valueOf(coronaNew.getText()).doubleValue()/circonferenza*1000./60.;
        double rapportoNew3 = Double.valueOf(primariaNew.getText()).doubleValue()*Double.valueOf(marcia3New.getText()).doubleValue()/Double.valueOf(pignoneNew.getText()).doubleValue()*Double.valueOf(coronaNew.getText()).doubleValue()/circonferenza*1000./60.;
        double rapportoNew4 = Double.valueOf(primariaNew.getText()).doubleValue()*Double.valueOf(marcia4New.getText()).doubleValue()/Double.valueOf(pignoneNew.getText()).doubleValue()*Double.valueOf(coronaNew.getText()).doubleValue()/circonferenza*1000./60.;
        double rapportoNew5 = Double.valueOf(primariaNew.getText()).doubleValue()*Double.valueOf(marcia5New.getText()).doubleValue()/Double.valueOf(pignoneNew.getText()).doubleValue()*Double.valueOf(coronaNew.getText()).doubleValue()/circonferenza*1000./60.;
        double rapportoNew6 = Double.valueOf(primariaNew.getText()).doubleValue()*Double.valueOf(marcia6New.getText()).doubleValue()/Double.valueOf(pignoneNew.getText()).doubleValue()*Double.valueOf(coronaNew.getText()).doubleValue()/circonferenza*1000./60.;
        
        
        // maxRpm is the largest of 1000 and the six upper limits. With all six at the default
        // 12000 it becomes 12000, and the rpm axis runs from 3500 to 12500.
        double maxRpm = 1000.;
        
        if (Double.valueOf(rpmMax1.getText()).doubleValue() > maxRpm) {
            maxRpm = Double.valueOf(rpmMax1.getText());
        }
        if (Double.valueOf(rpmMax2.getText()).doubleValue() > maxRpm) {
            maxRpm = Double.valueOf(rpmMax2.getText());
        }
        if (Double.valueOf(rpmMax3.getText()).doubleValue() > maxRpm) {
            maxRpm = Double.valueOf(rpmMax3.getText());
        }
        if (Double.valueOf(rpmMax4.getText()).doubleValue() > maxRpm) {
            maxRpm = Double.valueOf(rpmMax4.getText());
        }
        if (Double.valueOf(rpmMax5.getText()).doubleValue() > maxRpm) {
            maxRpm = Double.valueOf(rpmMax5.getText());
        }
        if (Double.valueOf(rpmMax6.getText()).doubleValue() > maxRpm) {
            maxRpm = Double.valueOf(rpmMax6.getText());
        }
        
        // maxvel is the largest of 50 and maxRpm divided by each setup's sixth-gear ratio. With
        // the defaults, rapporto6 = 1 ÷ 1.95 × 1000 ÷ 60 = 8.547 and 12000 ÷ 8.547 ≈ 1404, so the
        // vertical axis runs from 30 to about 1414. With the default descending gear values, the
        // sixth gear has the smallest ratio and therefore the largest quotient.
        double maxvel = 50.;
        
        if (maxRpm/rapporto6 > maxvel) {
            maxvel = maxRpm/rapporto6;
        }
        
        if (maxRpm/rapportoNew6 > maxvel) {
            maxvel = maxRpm/rapportoNew6;
        }
        // i limiti vanno calcolati tenendo conto delle marce
        
        marceGraph.setEstremi(3500., maxRpm+500., 30., maxvel+10.);
        
        // Each gear's curve spans from its lower to its upper rpm limit. Gear 1 has no lower
        // field, so it starts at a fixed 4000.
        marceGraph.aggiungiMarciaVera(1,rapporto1, 4000., Double.valueOf(rpmMax1.getText()).doubleValue());
        marceGraph.aggiungiMarciaVera(2,rapporto2, Double.valueOf(rpmMin2.getText()).doubleValue(), Double.valueOf(rpmMax2.getText()).doubleValue());
        marceGraph.aggiungiMarciaVera(3,rapporto3, Double.valueOf(rpmMin3.getText()).doubleValue(), Double.valueOf(rpmMax3.getText()).doubleValue());
        marceGraph.aggiungiMarciaVera(4,rapporto4, Double.valueOf(rpmMin4.getText()).doubleValue(), Double.valueOf(rpmMax4.getText()).doubleValue());
        marceGraph.aggiungiMarciaVera(5,rapporto5, Double.valueOf(rpmMin5.getText()).doubleValue(), Double.valueOf(rpmMax5.getText()).doubleValue());
        marceGraph.aggiungiMarciaVera(6,rapporto6, Double.valueOf(rpmMin6.getText()).doubleValue(), Double.valueOf(rpmMax6.getText()).doubleValue());
        
        
        // Simulated curves use the same rpm limits as the previous-value curves, so the two setups
        // differ only in their ratios.
        marceGraph.aggiungiMarciaSimulata(1,rapportoNew1, 4000., Double.valueOf(rpmMax1.getText()).doubleValue());
        marceGraph.aggiungiMarciaSimulata(2,rapportoNew2, Double.valueOf(rpmMin2.getText()).doubleValue(), Double.valueOf(rpmMax2.getText()).doubleValue());
        marceGraph.aggiungiMarciaSimulata(3,rapportoNew3, Double.valueOf(rpmMin3.getText()).doubleValue(), Double.valueOf(rpmMax3.getText()).doubleValue());
        marceGraph.aggiungiMarciaSimulata(4,rapportoNew4, Double.valueOf(rpmMin4.getText()).doubleValue(), Double.valueOf(rpmMax4.getText()).doubleValue());
        marceGraph.aggiungiMarciaSimulata(5,rapportoNew5, Double.valueOf(rpmMin5.getText()).doubleValue(), Double.valueOf(rpmMax5.getText()).doubleValue());
        marceGraph.aggiungiMarciaSimulata(6,rapportoNew6, Double.valueOf(rpmMin6.getText()).doubleValue(), Double.valueOf(rpmMax6.getText()).doubleValue());
        } catch (NumberFormatException e) {
            // Parse failure: the method returns without refresh, although some of the aggiungi
            // calls above may already have run.
            return;
        }
        // Redraw, reached only when every field parsed.
        marceGraph.refresh(); 
    }
    /**
     * Single handler for all sources. The checks are separate ifs rather than else-ifs, each
     * matching one source or group of sources by identity. A combo change reloads its column,
     * Enter in a numeric field redraws the graph, and the three buttons exit, apply or toggle the
     * simulation.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        
        
        // getSelectedIndex is -1 while the editable combo holds typed text that matches no item.
        // In that case nothing reloads, and indiceAttualeOld keeps the memory that the typed name
        // will be applied to on Apply.
        if((evt.getSource() == oldSetting) && (oldSetting.getSelectedIndex() != -1)) { //combo OLD
                        indiceAttualeOld = oldSetting.getSelectedIndex(); 
                        aggiornaCampiOld();
        }
        
        // Same for the New column: the column is reloaded only on a real selection.
        if((evt.getSource() == newSetting) && (newSetting.getSelectedIndex() != -1)) { //combo NEW
                        indiceAttualeNew = newSetting.getSelectedIndex(); 
                        aggiornaCampiNew();
        }
        
        // Same for the rpm options: the rpm fields are reloaded only on a real selection.
        if((evt.getSource() == rpmSetting) && (rpmSetting.getSelectedIndex() != -1)) { //combo RPM
                        indiceAttualeRpm = rpmSetting.getSelectedIndex(); 
                        aggiornaCampiRpm();
        }
        
        // Enter in any of the 29 numeric fields redraws the graph from the current text, even
        // while the graph window is hidden.
        if (evt.getSource()==primariaOld || evt.getSource()==marcia1Old ||
            evt.getSource() == marcia2Old || evt.getSource() == marcia3Old ||
            evt.getSource() == marcia4Old || evt.getSource() == marcia5Old ||
            evt.getSource() == marcia6Old || evt.getSource() == pignoneOld ||
            evt.getSource() == coronaOld || evt.getSource() == primariaNew ||
            evt.getSource() == marcia1New || evt.getSource() == marcia2New ||
            evt.getSource() == marcia3New || evt.getSource() == marcia4New ||
            evt.getSource() == marcia5New || evt.getSource() == marcia6New ||
            evt.getSource() == pignoneNew || evt.getSource() == coronaNew|| 
            evt.getSource() == rpmMax1|| evt.getSource() == rpmMin2||
            evt.getSource() == rpmMax2 || evt.getSource() == rpmMin3 ||
            evt.getSource() == rpmMax3 || evt.getSource() == rpmMin4 ||
            evt.getSource() == rpmMax4 || evt.getSource() == rpmMin5 ||
            evt.getSource() == rpmMax5 || evt.getSource() == rpmMin6 ||
            evt.getSource() == rpmMax6) {
            
            // Progress line printed to standard output on each redraw triggered from a field.
            System.out.println("aggiorno grafico marce");
            
            aggiornaGraficoMarce();
        }
        
        
                

        // Closes the dialog without saving. Field edits, typed names and the simulation toggle are
        // not stored unless Apply ran first.
        if (evt.getSource()==esciB) {
            this.dispose();
        }
        
        // Apply runs in this order: rename memories whose combo text changed, rebuild the combos,
        // publish simAttiva, save, redraw, then let the owner refresh. aggiornaCombo runs before
        // salvaPreferenze, and because its listeners are detached it does not reload fields over
        // the user's edits.
        if (evt.getSource()==applicaB) {
            
            // Names currently stored at the last real indices, to compare against the combo text.
            String stringaOld = DanasPreferences.getPrefNomeSimOld(indiceAttualeOld);
            String stringaNew = DanasPreferences.getPrefNomeSimOld(indiceAttualeNew);
            String stringaRpm = DanasPreferences.getPrefNomeSimOld(indiceAttualeRpm);
            
            // getSelectedItem is a String here, either one of the listed names or typed text. The
            // comparison ignores case, so changing "setup" to "Setup" is not saved as a rename.
            if (!((String)oldSetting.getSelectedItem()).equalsIgnoreCase(stringaOld)) {                
                DanasPreferences.setPrefNomeSimOld(indiceAttualeOld,(String)oldSetting.getSelectedItem());
            }
            
            if (!((String)newSetting.getSelectedItem()).equalsIgnoreCase(stringaNew)) {
                DanasPreferences.setPrefNomeSimOld(indiceAttualeNew, (String)newSetting.getSelectedItem());
            }
            
            if (!((String)rpmSetting.getSelectedItem()).equalsIgnoreCase(stringaRpm)) {
                DanasPreferences.setPrefNomeSimOld(indiceAttualeRpm,(String)rpmSetting.getSelectedItem());
            }
                
            // Rebuilds all three lists from the names just stored, so a rename made in one combo
            // shows up in the other two as well.
            aggiornaCombo();
            // The simulation toggle reaches DanasDataStructure only here.
            DanasDataStructure.getInstance().setSimulazioneMarcieAttiva(simAttiva);
            // Saving comes after the rename and the combo rebuild, so the memory indices it writes
            // to are the ones still selected.
            salvaPreferenze();            
            aggiornaGraficoMarce();
            // The owner is notified only after the preferences and the simulation flag are
            // updated.
            padre.aggiornaCanaliMatematici(true, false);
            padre.controllaSpuntaCanaliSimulazioni();
            
            
        }
                
        // Flips simAttiva. abilitaInterfaccia then receives the inverse and sets simAttiva back to
        // the same new value while it updates the button text and the graph. Nothing is stored
        // until Apply.
        if (evt.getSource()==simulazioneB) {
            if (simAttiva) {
                simAttiva = false;
            } else {
                simAttiva = true;
            }
            // With simAttiva now true, abilita is false, so the graph opens and is drawn from the
            // current fields.
            abilitaInterfaccia(!simAttiva);
        }
        
    }
    
        
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        
        // Opens the dialog with no owner frame. Because the dialog is modal, setVisible(true)
        // returns only when it is closed.
        GearDialog test = new GearDialog(null);
        test.setVisible(true);
    }

        @Override
        public void stateChanged(ChangeEvent arg0) {
                
        }

    
}
