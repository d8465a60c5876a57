/*
 * A modal dialog for editing alarm settings stored in DanasPreferences: water and battery
 * thresholds, a minimum time, two named alarms that each test up to two channels against
 * thresholds, and an AND flag. The constructor builds the controls, then calls
 * ripristinaPreferenze, which fills the four channel combos from MeasuresUtil and loads every
 * stored value. The combos list fewer channels than exist, so getCanaledaCombo and
 * getIndexdaCanale convert between combo positions and stored channel numbers on save and load.
 * Applica writes every control back without closing. Esci and the window close button both ask the
 * owner frame to refresh its alarm names.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The dialog listens to its own two buttons and to its own window events, so actionPerformed and
 * windowClosing are the only entry points after construction.
 */
public class AllarmiDialog extends JDialog implements WindowListener,ActionListener{
	/**
	 * Both exit paths call aggiornaNomiAllarmi on this owner, so it must be non-null when the user
	 * leaves the dialog.
	 */
	private MainFrame padre;
	private JButton applyButton;
	private JButton esciButton;
	/**
	 * The water and time fields use the integer format and are parsed with Integer.valueOf on
	 * apply; the battery and four alarm fields use the two-decimal format and are parsed as float.
	 */
	private JFormattedTextField sogliaWater;
	private JFormattedTextField sogliaBatteria;
	private JFormattedTextField sogliaAllarme1ch1;
	private JFormattedTextField sogliaAllarme1ch2;
	private JFormattedTextField sogliaAllarme2ch1;
	private JFormattedTextField sogliaAllarme2ch2;
	private JFormattedTextField sogliaTempo;
	private JTextField allarme1;
	private JTextField allarme2;
	/**
	 * Each direction combo stores its selected index, where 0 is ">" and 1 is "<", so reordering
	 * lista would change the meaning of saved preferences.
	 */
	private JComboBox verso1;
	private JComboBox verso2;
	private JComboBox verso3;
	private JComboBox verso4;
	/**
	 * canale1 and canale2 hold the two channels of the first alarm, and canale3 and canale4 hold
	 * those of the second; their items are rebuilt in ripristinaPreferenze.
	 */
	private JComboBox canale1;
	private JComboBox canale2;
	private JComboBox canale3;
	private JComboBox canale4;
	private JCheckBox testEntrambi;
	public AllarmiDialog(MainFrame owner){
		// The true argument makes the dialog modal, so setVisible(true) blocks the caller until
		// dispose.
		super(owner,Language.string("Configurazione allarmi"),true);
		padre = owner;
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		JPanel buttonPanel = new JPanel();
		applyButton = new JButton(Language.string("Applica"));
		applyButton.addActionListener(this);
		esciButton = new JButton(Language.string("Esci"));
		esciButton.addActionListener(this);
		buttonPanel.add(applyButton);
		buttonPanel.add(esciButton);
		buttonPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,Color.GRAY));

		JLabel waterLabel = new JLabel(Language.string("Allarme acqua:"));
		JLabel tempoLabel = new JLabel(Language.string("Tempo minimo:"));
		Font font_etichetta = waterLabel.getFont().deriveFont(14f);
		waterLabel.setFont(font_etichetta);
		tempoLabel.setFont(font_etichetta);
		JLabel BatteryLabel = new JLabel(Language.string("Allarme batteria:"));
		BatteryLabel.setFont(font_etichetta);

		// The US locale fixes "." as the decimal separator whatever the system locale is; with
		// zero fraction digits, entries are kept as whole numbers.
		NumberFormat TFormatIntero = NumberFormat.getNumberInstance(java.util.Locale.US);
		TFormatIntero.setMaximumIntegerDigits(10);
		TFormatIntero.setMaximumFractionDigits(0);
		TFormatIntero.setGroupingUsed(false);

		NumberFormat TFormat = NumberFormat.getNumberInstance(java.util.Locale.US);
		TFormat.setMaximumIntegerDigits(10);
		TFormat.setMaximumFractionDigits(2);
		TFormat.setGroupingUsed(false);

		sogliaWater = new JFormattedTextField(TFormatIntero);
		// These starting values are placeholders; ripristinaPreferenze replaces every one of them
		// before the constructor returns.
		sogliaWater.setValue(new Integer(110));
		sogliaWater.setHorizontalAlignment(JTextField.TRAILING);
		sogliaWater.setAlignmentX(Component.LEFT_ALIGNMENT);
		sogliaWater.setMinimumSize(new Dimension(80, 20));

		sogliaTempo = new JFormattedTextField(TFormatIntero);
		sogliaTempo.setValue(new Integer(110));
		sogliaTempo.setHorizontalAlignment(JTextField.TRAILING);
		sogliaTempo.setAlignmentX(Component.LEFT_ALIGNMENT);
		sogliaTempo.setMinimumSize(new Dimension(80, 20));

		sogliaBatteria = new JFormattedTextField(TFormat);
		sogliaBatteria.setValue(new Double(13));
		sogliaBatteria.setHorizontalAlignment(JTextField.TRAILING);
		sogliaBatteria.setAlignmentX(Component.LEFT_ALIGNMENT);
		sogliaBatteria.setMinimumSize(new Dimension(80, 20));

		sogliaAllarme1ch1 = new JFormattedTextField(TFormat);
		// Integer 0 in a float field still works on apply, because Float.valueOf accepts the "0"
		// that toString produces.
		sogliaAllarme1ch1.setValue(new Integer(0));
		sogliaAllarme1ch1.setHorizontalAlignment(JTextField.TRAILING);
		sogliaAllarme1ch1.setAlignmentX(Component.LEFT_ALIGNMENT);
		sogliaAllarme1ch1.setMinimumSize(new Dimension(80, 20));

		sogliaAllarme1ch2 = new JFormattedTextField(TFormat);
		sogliaAllarme1ch2.setValue(new Integer(0));
		sogliaAllarme1ch2.setHorizontalAlignment(JTextField.TRAILING);
		sogliaAllarme1ch2.setAlignmentX(Component.LEFT_ALIGNMENT);
		sogliaAllarme1ch2.setMinimumSize(new Dimension(80, 20));

		sogliaAllarme2ch1 = new JFormattedTextField(TFormat);
		sogliaAllarme2ch1.setValue(new Integer(0));
		sogliaAllarme2ch1.setHorizontalAlignment(JTextField.TRAILING);
		sogliaAllarme2ch1.setAlignmentX(Component.LEFT_ALIGNMENT);
		sogliaAllarme2ch1.setMinimumSize(new Dimension(80, 20));

		sogliaAllarme2ch2 = new JFormattedTextField(TFormat);
		sogliaAllarme2ch2.setValue(new Integer(0));
		sogliaAllarme2ch2.setHorizontalAlignment(JTextField.TRAILING);
		sogliaAllarme2ch2.setAlignmentX(Component.LEFT_ALIGNMENT);
		sogliaAllarme2ch2.setMinimumSize(new Dimension(80, 20));

		allarme1 = new JTextField(10);
		allarme1.setHorizontalAlignment(JTextField.TRAILING);
		allarme1.setText("Allarme1");
		allarme2 = new JTextField(10);
		allarme2.setHorizontalAlignment(JTextField.TRAILING);
		allarme2.setText("Allarme2");
		testEntrambi = new JCheckBox(Language.string("AND: Verifica gli allarmi Alarm1 e Alarm2 contemporaneamente"));

		// Each JComboBox built from an array gets its own model, so the four direction combos
		// select independently even though they share lista.
		String[] lista = {">","<"};
		verso1 = new JComboBox(lista);
		verso2 = new JComboBox(lista);
		verso3 = new JComboBox(lista);
		verso4 = new JComboBox(lista);

		// These items are only shown until ripristinaPreferenze, which removes them and refills
		// the combos from MeasuresUtil.
		String[] CanaliList = {"Nessuno","Rpm","Speed1","Speed2","Analog1","Analog2","Analog3",
				"Analog4","Analog5","Analog6","Analog7","Analog8","Ext-1","Ext-2",
				"d(Rpm)","d(Speed1)","d(Speed2)","d(Analog1)","d(Analog2)","d(Analog3)",
				"d(Analog4)","d(Analog5)","d(Analog6)","d(Analog7)","d(Analog8)","d(Ext-1)","d(Ext-2)",
				"Gears","Gears ratio","Math1","Math2",
				"Multi1","Multi2","Multi3","Multi4","Multi5",
				"Multi6","Multi7","Multi8","Multi9","Multi10"};

		canale1 = new JComboBox(CanaliList);
		canale2 = new JComboBox(CanaliList);
		canale3 = new JComboBox(CanaliList);
		canale4 = new JComboBox(CanaliList);

		// In a seven-column grid with zero rows, the first seven cells form a header row, so
		// "Soglia gradi" sits above sogliaWater in the second column; the empty labels hold the
		// other cells open.
		JPanel waterPanel = new JPanel(new GridLayout(0,7,10,0));
		waterPanel.add(new JLabel(""));
		waterPanel.add(new JLabel(Language.string("Soglia gradi")));
		waterPanel.add(new JLabel(""));
		waterPanel.add(new JLabel(""));
		waterPanel.add(new JLabel(""));
		waterPanel.add(new JLabel(""));
		waterPanel.add(new JLabel(""));
		waterPanel.add(waterLabel);
		waterPanel.add(sogliaWater);
		waterPanel.add(new JLabel(""));

		JPanel batteryPanel = new JPanel(new GridLayout(0,7,10,0));
		batteryPanel.add(new JLabel(""));
		batteryPanel.add(new JLabel(Language.string("Soglia Volts")));
		batteryPanel.add(new JLabel(""));
		batteryPanel.add(new JLabel(""));
		batteryPanel.add(new JLabel(""));
		batteryPanel.add(new JLabel(""));
		batteryPanel.add(new JLabel(""));
		batteryPanel.add(BatteryLabel);
		batteryPanel.add(sogliaBatteria);
		batteryPanel.add(new JLabel(""));

		// The header row labels the name and the two channel/direction/threshold triples; the
		// second row puts the controls under the matching headers.
		JPanel alarm1Panel = new JPanel(new GridLayout(0,7,10,0));
		JLabel nomeLabel3 = new JLabel(Language.string("Nome Alarm1"));
		alarm1Panel.add(nomeLabel3);
		alarm1Panel.add(new JLabel(Language.string("Canale")));
		alarm1Panel.add(new JLabel(Language.string("Maggiore/minore")));
		alarm1Panel.add(new JLabel(Language.string("Soglia")));
		alarm1Panel.add(new JLabel(Language.string("Canale")));
		alarm1Panel.add(new JLabel(Language.string("Maggiore/minore")));
		alarm1Panel.add(new JLabel(Language.string("Soglia")));
		alarm1Panel.add(allarme1);
		alarm1Panel.add(canale1);
		alarm1Panel.add(verso1);
		alarm1Panel.add(sogliaAllarme1ch1);
		alarm1Panel.add(canale2);
		alarm1Panel.add(verso2);
		alarm1Panel.add(sogliaAllarme1ch2);

		JPanel alarm2Panel = new JPanel(new GridLayout(0,7,10,0));
		JLabel nomeLabel4 = new JLabel(Language.string("Nome Alarm2"));
		alarm2Panel.add(nomeLabel4);
		alarm2Panel.add(new JLabel(Language.string("Canale")));
		alarm2Panel.add(new JLabel(Language.string("Maggiore/minore")));
		alarm2Panel.add(new JLabel(Language.string("Soglia")));
		alarm2Panel.add(new JLabel(Language.string("Canale")));
		alarm2Panel.add(new JLabel(Language.string("Maggiore/minore")));
		alarm2Panel.add(new JLabel(Language.string("Soglia")));
		alarm2Panel.add(allarme2);
		alarm2Panel.add(canale3);
		alarm2Panel.add(verso3);
		alarm2Panel.add(sogliaAllarme2ch1);
		alarm2Panel.add(canale4);
		alarm2Panel.add(verso4);
		alarm2Panel.add(sogliaAllarme2ch2);

		JPanel tempoPanel = new JPanel(new GridLayout(0,7,10,0));
		tempoPanel.add(new JLabel(""));
		tempoPanel.add(new JLabel(Language.string("Centesimi di sec.")));
		tempoPanel.add(new JLabel(""));
		tempoPanel.add(new JLabel(""));
		tempoPanel.add(new JLabel(""));
		tempoPanel.add(new JLabel(""));
		tempoPanel.add(new JLabel(""));
		tempoPanel.add(tempoLabel);
		tempoPanel.add(sogliaTempo);
		tempoPanel.add(new JLabel(""));

		JPanel settingsPanel = new JPanel(new GridLayout(6,0,0,7));
		settingsPanel.add(waterPanel);
		settingsPanel.add(batteryPanel);
		settingsPanel.add(waterPanel);
		settingsPanel.add(alarm1Panel);
		settingsPanel.add(alarm2Panel);
		settingsPanel.add(tempoPanel);
		settingsPanel.add(testEntrambi);
		// This must run after every control is created, because it writes to all of them.
		ripristinaPreferenze();
		setLayout(new BorderLayout());
		add(Box.createRigidArea(new Dimension(30,10)),java.awt.BorderLayout.WEST);
		add(Box.createRigidArea(new Dimension(30,10)),java.awt.BorderLayout.EAST);
		add(settingsPanel,java.awt.BorderLayout.CENTER);
		add(buttonPanel,java.awt.BorderLayout.SOUTH);
		setSize(1000,400);
		setResizable(false);
		addWindowListener(this);
	}

	/**
	 * Maps a channel number from 0 to 59 to a display name; for example, 5 gives the second analog
	 * name, 20 gives "d(" plus that name plus ")", 40 gives getNomeMulti(5), 50 gives
	 * getNomeMath(5,false), and any number outside 0–59 gives "Errore".
	 */
	public String getNomeCanale(int numCanale) {
		switch (numCanale) {
		case 0:
			return Language.string("Nessuno");
		case 1:
			return "Rpm";
		case 2:
			return "Vel1";
		case 3:
			return "Vel2";
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			// Channels 4–15 become analog indices 1–12, so channel 4 asks for getNomeAnalogici(1).
			return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getNomeAnalogici(numCanale-3);
		case 16:
			return "d(Rpm)";
		case 17:
			return "d(Vel1)";
		case 18:
			return "d(Vel2)";
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
			// Channels 19–30 reuse the same analog indices 1–12, so channel 19 shows as "d(" plus
			// getNomeAnalogici(1) plus ")".
			return "d("+DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getNomeAnalogici(numCanale-18)+")";
		case 31:
			return Language.string("Marce calcolate");
		case 32:
			return Language.string("Rapporto Marce");
		case 33:
			return DanasDataStructure.getInstance().getMath1Name();
		case 34:
			return DanasDataStructure.getInstance().getMath2Name();
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
		case 44:
			return DanasDataStructure.getInstance().getNomeMulti(numCanale-35);
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
			return DanasPreferences.getNomeMath(numCanale-45,false);
		case 55:
			return Language.string("Cuore");
		case 56:
			return Language.string("P.Ant.");
		case 57:
			return Language.string("T.Ant.");
		case 58:
			return Language.string("P.Post.");
		case 59:
			return Language.string("T.Post.");
		default:
			return "Errore";
		}
	}

	/**
	 * Reloads every control from DanasPreferences; this discards unapplied edits and rebuilds the
	 * channel lists so they match the current names.
	 */
	public void ripristinaPreferenze(){
		canale1.removeAllItems();
		canale2.removeAllItems();
		canale3.removeAllItems();
		canale4.removeAllItems();

		// The loop adds getNumeroCurve()-6 items per combo; for example, with 40 curves it adds
		// positions 0 to 33.
		for(int i=0;i<MeasuresUtil.getNumeroCurve()-6;i++) {
			// Position 0 is always "Nessuno" and is not looked up, so it matches channel 0, which
			// getCanaledaCombo passes through unchanged.
			if(i==0){
				canale1.addItem(Language.string("Nessuno"));
				canale2.addItem(Language.string("Nessuno"));
				canale3.addItem(Language.string("Nessuno"));
				canale4.addItem(Language.string("Nessuno"));
				
			}
			else {
				// Each position is passed through getCanaledaCombo before the name lookup, so the
				// label shown is the name of the channel number that apply will store for that
				// position.
				canale1.addItem(MeasuresUtil.getNomeCanale(getCanaledaCombo(i)));
				canale2.addItem(MeasuresUtil.getNomeCanale(getCanaledaCombo(i)));
				canale3.addItem(MeasuresUtil.getNomeCanale(getCanaledaCombo(i)));
				canale4.addItem(MeasuresUtil.getNomeCanale(getCanaledaCombo(i)));
			}
			
		}

		// Stored values overwrite the constructor's placeholders here.
		sogliaWater.setValue(DanasPreferences.getPrefAllarmeAcqua());
		sogliaTempo.setValue(DanasPreferences.getTempoAllarme());
		sogliaBatteria.setValue(DanasPreferences.getPrefAllarmeBatteria());
		sogliaAllarme1ch1.setValue(DanasPreferences.getPrefValoreAllarme(0));
		sogliaAllarme1ch2.setValue(DanasPreferences.getPrefValoreAllarme(1));
		sogliaAllarme2ch1.setValue(DanasPreferences.getPrefValoreAllarme(2));
		sogliaAllarme2ch2.setValue(DanasPreferences.getPrefValoreAllarme(3));
		allarme1.setText(DanasPreferences.getPrefNomeAllarme(0));
		allarme2.setText(DanasPreferences.getPrefNomeAllarme(1));
		// setSelectedIndex throws IllegalArgumentException for an index outside the combo's range,
		// so the combos must be filled by the loop above before any selection is set.
		verso1.setSelectedIndex(DanasPreferences.getPrefVersoAllarme(0));
		verso2.setSelectedIndex(DanasPreferences.getPrefVersoAllarme(1));
		verso3.setSelectedIndex(DanasPreferences.getPrefVersoAllarme(2));
		verso4.setSelectedIndex(DanasPreferences.getPrefVersoAllarme(3));
		// Stored channel numbers are converted back to combo positions before they are selected.
		canale1.setSelectedIndex(getIndexdaCanale(DanasPreferences.getPrefCanaleAllarme(0)));
		canale2.setSelectedIndex(getIndexdaCanale(DanasPreferences.getPrefCanaleAllarme(1)));
		canale3.setSelectedIndex(getIndexdaCanale(DanasPreferences.getPrefCanaleAllarme(2)));
		canale4.setSelectedIndex(getIndexdaCanale(DanasPreferences.getPrefCanaleAllarme(3)));
		testEntrambi.setSelected(DanasPreferences.getPrefAndAllarmi());

	}

	// Converts a combo index into a channel number, skipping channels not listed in the combos
	private int getCanaledaCombo(int index){
		int indice = index;
		// Positions 0–15 pass through unchanged. Positions 16–44 shift by one, so 16 becomes 17
		// and channel 16 is never offered. Positions from 45 up shift by six, so 44 becomes 45 but
		// 45 becomes 51, which leaves channels 46–50 out.
		if(index>=45){
			indice +=6;
			return indice;
			}
		if(index>=16 && index<45){
			indice +=1;
			return indice;
			}

		return indice;
	}
	// Converts a channel number back into a combo index
	private int getIndexdaCanale(int canale){
		int indice = canale;
		// Undoes the shifts: 51 becomes 45, 45 becomes 44, 17 becomes 16, and 15 stays 15. Only
		// channel numbers that getCanaledaCombo can produce return to the position they came from.
		if(indice>=51){
			indice -=6;
			return indice;
			}
		if(indice>=17 && indice<46){
			indice -=1;
			return indice;
			}

		return indice;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// dispose() fires windowClosed, not windowClosing, so Esci refreshes the owner itself.
		// Nothing is saved here, so edits made since the last Applica are dropped.
		if(e.getSource()==esciButton){
			padre.aggiornaNomiAllarmi();
			dispose();
			}
		// Saves every control but leaves the dialog open, so the user can apply several times
		// before leaving.
		if(e.getSource()==applyButton){
			// getValue returns the last committed Number, and its toString text is parsed. Ten
			// integer digits allow values above Integer.MAX_VALUE, which make Integer.valueOf
			// throw NumberFormatException.
			DanasPreferences.setPrefAllarmeAcqua(Integer.valueOf(sogliaWater.getValue().toString()).intValue());
			DanasPreferences.setTempoAllarme(Integer.valueOf(sogliaTempo.getValue().toString()).intValue());
			// The battery field may hold a Double such as 13.0 or a Long such as 13; Float.valueOf
			// parses both "13.0" and "13".
			DanasPreferences.setPrefAllarmeBatteria(Float.valueOf(sogliaBatteria.getValue().toString()).floatValue());
			DanasPreferences.setPrefValoreAllarme(0,Float.valueOf(sogliaAllarme1ch1.getValue().toString()).floatValue());
			DanasPreferences.setPrefValoreAllarme(1,Float.valueOf(sogliaAllarme1ch2.getValue().toString()).floatValue());
			DanasPreferences.setPrefValoreAllarme(2,Float.valueOf(sogliaAllarme2ch1.getValue().toString()).floatValue());
			DanasPreferences.setPrefValoreAllarme(3,Float.valueOf(sogliaAllarme2ch2.getValue().toString()).floatValue());
			DanasPreferences.setPrefNomeAllarme(0,allarme1.getText());
			DanasPreferences.setPrefNomeAllarme(1,allarme2.getText());
			DanasPreferences.setPrefversoAllarme(0,verso1.getSelectedIndex());
			DanasPreferences.setPrefversoAllarme(1,verso2.getSelectedIndex());
			DanasPreferences.setPrefversoAllarme(2,verso3.getSelectedIndex());
			DanasPreferences.setPrefversoAllarme(3,verso4.getSelectedIndex());
			// Selected positions are converted back to channel numbers, so position 0 ("Nessuno")
			// is stored as channel 0 and position 45 as channel 51.
			DanasPreferences.setPrefCanaleAllarme(0,getCanaledaCombo(canale1.getSelectedIndex()));
			DanasPreferences.setPrefCanaleAllarme(1,getCanaledaCombo(canale2.getSelectedIndex()));
			DanasPreferences.setPrefCanaleAllarme(2,getCanaledaCombo(canale3.getSelectedIndex()));
			DanasPreferences.setPrefCanaleAllarme(3,getCanaledaCombo(canale4.getSelectedIndex()));
			DanasPreferences.setPrefAndAllarmi(testEntrambi.isSelected());
		}
	}

	@Override
	public void windowActivated(WindowEvent arg0) {

	}

	@Override
	public void windowClosed(WindowEvent arg0) {

	}

	/**
	 * Runs when the title-bar close button is used. JDialog notifies listeners before it applies
	 * DISPOSE_ON_CLOSE, so the owner is refreshed while the dialog still exists.
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		padre.aggiornaNomiAllarmi();

	}

	@Override
	public void windowDeactivated(WindowEvent e) {

	}

	@Override
	public void windowDeiconified(WindowEvent e) {

	}

	@Override
	public void windowIconified(WindowEvent e) {

	}

	@Override
	public void windowOpened(WindowEvent e) {

	}

	/**
	 * Builds the dialog with no owner and shows it; because the dialog is modal, setVisible blocks
	 * until the dialog is disposed.
	 */
	public static void main(String[] args){
		AllarmiDialog test = new AllarmiDialog(null);
		test.setVisible(true);
	}
}
