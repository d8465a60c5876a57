/*
 * A modal Swing dialog that chooses one filter option per data channel and stores each choice in
 * DanasPreferences as the index of that option in a fixed list. The constructor builds 44
 * label-and-combo pairs in a 22-row grid, then loads each combo's selection from the stored
 * preference for its ValueType. Apply writes every selected index back, tagged with the main
 * frame's current mode, and then signals one REFRESH_ALL change. Reset only moves every combo back
 * to the first entry, and Exit disposes the dialog without writing anything. costruisciInterfaccia
 * must run before inizializza, because inizializza dereferences the combo fields that
 * costruisciInterfaccia creates.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.Language;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * The dialog listens to its own three buttons and tells them apart in actionPerformed by comparing
 * the event source. Every combo box is a plain field, so building, loading, saving and resetting
 * each name the same 44 fields one by one; a channel added to one of those four places must be
 * added to the other three.
 */
public class FilterDialog extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	JButton applicaB, esciB, resetB;
	/**
	 * Each combo box holds one channel's choice. Its selected index, not its text, is what gets
	 * loaded from and saved to DanasPreferences, so the index range 0 to 6 is the whole contract
	 * with the stored values.
	 */
	JComboBox speed1CB, speed2CB, rpmCB,
		analog1CB, analog2CB, analog3CB, analog4CB, analog5CB, analog6CB, analog7CB, analog8CB, math1CB, math2CB, ext1CB, ext2CB, dExt1CB, dExt2CB, ext3CB, ext4CB, dExt3CB, dExt4CB, math_1CB, math_2CB, math_3CB, math_4CB, math_5CB, math_6CB, math_7CB, math_8CB, math_9CB, math_10CB, 
		dspeed1CB, dspeed2CB, drpmCB, 
		danalog1CB, danalog2CB, danalog3CB, danalog4CB, danalog5CB, danalog6CB, danalog7CB, danalog8CB,
		gearsCB, RGearsCB;
		
	/**
	 * All combos are built from this array, and a stored preference is a position in it: 0 is "--"
	 * and 6 is "1Hz". Inserting or reordering entries would change what every saved index selects,
	 * and shortening the array would make a stored value such as 6 fail in setSelectedIndex.
	 */
	String filterList[] = { "--", "20Hz", "10Hz", "7Hz", "5Hz", "2Hz", "1Hz" };
	/**
	 * Assigned only after the interface is built and initialised, so neither costruisciInterfaccia
	 * nor inizializza can rely on it.
	 */
	Frame padre;			
	
	/**
	 * Passing true to the JDialog constructor makes the dialog modal, so input to the owner frame
	 * is blocked while it is shown. The build step comes before the load step because inizializza
	 * calls setSelectedIndex on combos that only exist after costruisciInterfaccia.
	 */
	public FilterDialog(Frame owner)
	{
		super(owner, Language.string("Configurazione filtri"), true);
		this.costruisciInterfaccia();
		this.inizializza();
		this.pack();
		this.setResizable(true);
		// setSize runs after pack, so the fixed 650 by 750 size replaces the size pack computed
		// from the 22-row grid.
		this.setSize(new Dimension(650, 750));

		padre=owner;

	}
	
	/**
	 * Gives the display name of analog channel numeroAnalogico, counted from 0, for use in the
	 * labels. Indexes 0 to 7 are the analog inputs and 8 to 11 are the external ones. Each label
	 * calls this method separately, so the session is looked up again for every label.
	 */
	public String getNomeAnalog(int numeroAnalogico)
	{
		// With no default session, a fallback name is built from the index alone: 0 gives
		// "analog1", 7 gives "analog8", 8 gives "EXT1" and 11 gives "EXT4".
		if(DanasDataStructure.getInstance().getDefaultSession() == null)
		{
			// The split point 8 matches the 8 analog inputs. Index 9, for example, falls through
			// to the else branch and yields "EXT" + (9 - 7) = "EXT2".
			if(numeroAnalogico < 8)
				return "analog" + (numeroAnalogico+1);
			else
				return "EXT"+ (numeroAnalogico - 7);
		}
		else
			return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getNomeAnalogici(numeroAnalogico + 1);
	}
	
	
	/**
	 * Builds the whole layout. The buttons go in a bottom strip, and the label-and-combo pairs go
	 * in a central grid of four columns, so each row shows a channel on the left and its partner
	 * on the right. The grid has no scrolling, so every one of the 44 pairs must fit inside the
	 * fixed dialog size set by the constructor.
	 */
	public void costruisciInterfaccia()
	{		
		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		// The new BorderLayout panel replaces the dialog's content pane, so everything added below
		// goes into pannelloPrincipale rather than into a default content pane.
		this.setContentPane(pannelloPrincipale);

		// Each button registers the dialog itself as its listener, so all three clicks arrive in
		// actionPerformed, which tells them apart by source.
		this.applicaB=new JButton(Language.string("Applica"));
		this.applicaB.addActionListener(this);
		this.esciB=new JButton(Language.string("Esci"));
		this.esciB.addActionListener(this);
		this.resetB=new JButton(Language.string("Reset"));
		this.resetB.addActionListener(this);
		
		JPanel pannelloBottoni = new JPanel();
		pannelloBottoni.add(this.applicaB);
		pannelloBottoni.add(this.resetB);
		pannelloBottoni.add(this.esciB);
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));


		JPanel pannelloCentrale = new JPanel();
		
		// Each combo gets the same filterList, so every channel offers the same seven choices and
		// the same index-to-option meaning.
		this.speed1CB= new JComboBox(this.filterList);
		this.speed2CB= new JComboBox(this.filterList);
		this.rpmCB= new JComboBox(this.filterList);
		this.analog1CB= new JComboBox(this.filterList);
		this.analog2CB= new JComboBox(this.filterList);
		this.analog3CB= new JComboBox(this.filterList);
		this.analog4CB= new JComboBox(this.filterList);
		this.analog5CB= new JComboBox(this.filterList);
		this.analog6CB= new JComboBox(this.filterList);
		this.analog7CB= new JComboBox(this.filterList);
		this.analog8CB= new JComboBox(this.filterList);
		this.dspeed1CB= new JComboBox(this.filterList);
		this.dspeed2CB= new JComboBox(this.filterList);
		this.drpmCB= new JComboBox(this.filterList);
		this.danalog1CB= new JComboBox(this.filterList);
		this.danalog2CB= new JComboBox(this.filterList);
		this.danalog3CB= new JComboBox(this.filterList);
		this.danalog4CB= new JComboBox(this.filterList);
		this.danalog5CB= new JComboBox(this.filterList);
		this.danalog6CB= new JComboBox(this.filterList);
		this.danalog7CB= new JComboBox(this.filterList);
		this.danalog8CB= new JComboBox(this.filterList);
		this.gearsCB= new JComboBox(this.filterList);
		this.RGearsCB= new JComboBox(this.filterList);
		this.math1CB= new JComboBox(this.filterList);
		this.math2CB= new JComboBox(this.filterList);
		this.ext1CB= new JComboBox(this.filterList);
		this.ext2CB= new JComboBox(this.filterList);
		this.dExt1CB= new JComboBox(this.filterList);
		this.dExt2CB= new JComboBox(this.filterList);
		this.ext3CB= new JComboBox(this.filterList);
		this.ext4CB= new JComboBox(this.filterList);
		this.dExt3CB= new JComboBox(this.filterList);
		this.dExt4CB= new JComboBox(this.filterList);
		this.math_1CB= new JComboBox(this.filterList);
		this.math_2CB= new JComboBox(this.filterList);
		this.math_3CB= new JComboBox(this.filterList);
		this.math_4CB= new JComboBox(this.filterList);
		this.math_5CB= new JComboBox(this.filterList);
		this.math_6CB= new JComboBox(this.filterList);
		this.math_7CB= new JComboBox(this.filterList);
		this.math_8CB= new JComboBox(this.filterList);
		this.math_9CB= new JComboBox(this.filterList);
		this.math_10CB= new JComboBox(this.filterList);
		
		// Every label string goes through Language.string. Where a channel name is concatenated
		// in, the whole composed text, such as "Filtraggio analog1:", is what gets passed in.
		JLabel speed1Label=new JLabel(Language.string("Filtraggio vel1:"));
		JLabel speed2Label=new JLabel(Language.string("Filtraggio vel2:"));
		JLabel rpmLabel=new JLabel(Language.string("Filtraggio rpm:"));
		// Analog labels take their names from getNomeAnalog, so they follow the default session's
		// channel names when a session exists. They are read once here, so a name that changes
		// later is not reflected while the dialog stays open.
		JLabel analog1Label=new JLabel(Language.string("Filtraggio " + this.getNomeAnalog(0) + ":"));
		JLabel analog2Label=new JLabel(Language.string("Filtraggio " + this.getNomeAnalog(1) + ":"));
		JLabel analog3Label=new JLabel(Language.string("Filtraggio " + this.getNomeAnalog(2) + ":"));
		JLabel analog4Label=new JLabel(Language.string("Filtraggio " + this.getNomeAnalog(3) + ":"));
		JLabel analog5Label=new JLabel(Language.string("Filtraggio " + this.getNomeAnalog(4) + ":"));
		JLabel analog6Label=new JLabel(Language.string("Filtraggio " + this.getNomeAnalog(5) + ":"));
		JLabel analog7Label=new JLabel(Language.string("Filtraggio " + this.getNomeAnalog(6) + ":"));
		JLabel analog8Label=new JLabel(Language.string("Filtraggio " + this.getNomeAnalog(7) + ":"));
		JLabel gearLabel=new JLabel(Language.string("Filtraggio marce:"));
		JLabel rgearLabel=new JLabel(Language.string("Filtraggio rapporto marce:"));
		JLabel dspeed1Label=new JLabel(Language.string("Filtraggio d(vel1):"));
		JLabel dspeed2Label=new JLabel(Language.string("Filtraggio d(vel2):"));
		JLabel drpmLabel=new JLabel(Language.string("Filtraggio d(rpm):"));
		// The derivative labels wrap the same channel name in "d(...)", for example "Filtraggio
		// d(analog1):" when no session exists.
		JLabel danalog1Label=new JLabel(Language.string("Filtraggio d(" + this.getNomeAnalog(0) + "):"));
		JLabel danalog2Label=new JLabel(Language.string("Filtraggio d(" + this.getNomeAnalog(1) + "):"));
		JLabel danalog3Label=new JLabel(Language.string("Filtraggio d(" + this.getNomeAnalog(2) + "):"));
		JLabel danalog4Label=new JLabel(Language.string("Filtraggio d(" + this.getNomeAnalog(3) + "):"));
		JLabel danalog5Label=new JLabel(Language.string("Filtraggio d(" + this.getNomeAnalog(4) + "):"));
		JLabel danalog6Label=new JLabel(Language.string("Filtraggio d(" + this.getNomeAnalog(5) + "):"));
		JLabel danalog7Label=new JLabel(Language.string("Filtraggio d(" + this.getNomeAnalog(6) + "):"));
		JLabel danalog8Label=new JLabel(Language.string("Filtraggio d(" + this.getNomeAnalog(7) + "):"));
		JLabel math1Label=new JLabel(Language.string("Filtraggio Sim.Rpm:"));
		JLabel math2Label=new JLabel(Language.string("Filtraggio Sim.Gear:"));
		// Indexes 8 to 11 reach the external channels through the same getNomeAnalog, giving
		// "EXT1" to "EXT4" without a session.
		JLabel ext1Label=new JLabel(Language.string("Filtraggio " + this.getNomeAnalog(8) + ":"));
		JLabel ext2Label=new JLabel(Language.string("Filtraggio " + this.getNomeAnalog(9) + ":"));
		JLabel dExt1Label=new JLabel(Language.string("Filtraggio d(" + this.getNomeAnalog(8) + "):"));
		JLabel dExt2Label=new JLabel(Language.string("Filtraggio d(" + this.getNomeAnalog(9) + "):"));
		JLabel ext3Label=new JLabel(Language.string("Filtraggio " + this.getNomeAnalog(10) + ":"));
		JLabel ext4Label=new JLabel(Language.string("Filtraggio " + this.getNomeAnalog(11) + ":"));
		JLabel dExt3Label=new JLabel(Language.string("Filtraggio d(" + this.getNomeAnalog(10) + "):"));
		JLabel dExt4Label=new JLabel(Language.string("Filtraggio d(" + this.getNomeAnalog(11) + "):"));
		// The ten numbered math labels take their names from DanasPreferences.getNomeMath with
		// indexes 0 to 9. These are separate from the two fixed "Sim.Rpm" and "Sim.Gear" labels
		// used for math1CB and math2CB.
		JLabel math_1Label=new JLabel(Language.string("Filtraggio " + DanasPreferences.getNomeMath(0, false) + ":"));
		JLabel math_2Label=new JLabel(Language.string("Filtraggio " + DanasPreferences.getNomeMath(1, false) + ":"));
		JLabel math_3Label=new JLabel(Language.string("Filtraggio " + DanasPreferences.getNomeMath(2, false) + ":"));
		JLabel math_4Label=new JLabel(Language.string("Filtraggio " + DanasPreferences.getNomeMath(3, false) + ":"));
		JLabel math_5Label=new JLabel(Language.string("Filtraggio " + DanasPreferences.getNomeMath(4, false) + ":"));
		JLabel math_6Label=new JLabel(Language.string("Filtraggio " + DanasPreferences.getNomeMath(5, false) + ":"));
		JLabel math_7Label=new JLabel(Language.string("Filtraggio " + DanasPreferences.getNomeMath(6, false) + ":"));
		JLabel math_8Label=new JLabel(Language.string("Filtraggio " + DanasPreferences.getNomeMath(7, false) + ":"));
		JLabel math_9Label=new JLabel(Language.string("Filtraggio " + DanasPreferences.getNomeMath(8, false) + ":"));
		JLabel math_10Label=new JLabel(Language.string("Filtraggio " + DanasPreferences.getNomeMath(9, false) + ":"));
		
		// GridLayout(22, 4, 10, 6) gives 22 rows with gaps of 10 px horizontally and 6 px
		// vertically. The 44 labels and 44 combos fill its 88 cells exactly. Because the row count
		// is fixed, GridLayout works out the columns from the component count, so four more
		// components (92) would give (92 + 21) / 22 = 5 columns instead of a new row; the row
		// count has to grow along with any added channel.
		pannelloCentrale.setLayout(new GridLayout(22, 4, 10, 6));
		
		// Components fill the grid left to right, row by row, so each group of four adds form one
		// row. The order of the adds is the on-screen order.
		pannelloCentrale.add(speed1Label);
		pannelloCentrale.add(speed1CB);
		pannelloCentrale.add(dspeed1Label);
		pannelloCentrale.add(dspeed1CB);
		
		pannelloCentrale.add(speed2Label);
		pannelloCentrale.add(speed2CB);
		pannelloCentrale.add(dspeed2Label);
		pannelloCentrale.add(dspeed2CB);
		
		pannelloCentrale.add(rpmLabel);
		pannelloCentrale.add(rpmCB);
		pannelloCentrale.add(drpmLabel);
		pannelloCentrale.add(drpmCB);
		
		pannelloCentrale.add(analog1Label);
		pannelloCentrale.add(analog1CB);
		pannelloCentrale.add(danalog1Label);
		pannelloCentrale.add(danalog1CB);
		
		pannelloCentrale.add(analog2Label);
		pannelloCentrale.add(analog2CB);
		pannelloCentrale.add(danalog2Label);
		pannelloCentrale.add(danalog2CB);
		
		pannelloCentrale.add(analog3Label);
		pannelloCentrale.add(analog3CB);
		pannelloCentrale.add(danalog3Label);
		pannelloCentrale.add(danalog3CB);
		
		pannelloCentrale.add(analog4Label);
		pannelloCentrale.add(analog4CB);
		pannelloCentrale.add(danalog4Label);
		pannelloCentrale.add(danalog4CB);
		
		pannelloCentrale.add(analog5Label);
		pannelloCentrale.add(analog5CB);
		pannelloCentrale.add(danalog5Label);
		pannelloCentrale.add(danalog5CB);
		
		pannelloCentrale.add(analog6Label);
		pannelloCentrale.add(analog6CB);
		pannelloCentrale.add(danalog6Label);
		pannelloCentrale.add(danalog6CB);
		
		pannelloCentrale.add(analog7Label);
		pannelloCentrale.add(analog7CB);
		pannelloCentrale.add(danalog7Label);
		pannelloCentrale.add(danalog7CB);
		
		pannelloCentrale.add(analog8Label);
		pannelloCentrale.add(analog8CB);
		pannelloCentrale.add(danalog8Label);
		pannelloCentrale.add(danalog8CB);
		
		// The external channels sit right after the analog ones, each paired with its own
		// derivative, just as the analog rows are.
		pannelloCentrale.add(ext1Label);
		pannelloCentrale.add(ext1CB);
		pannelloCentrale.add(dExt1Label);
		pannelloCentrale.add(dExt1CB);
		
		pannelloCentrale.add(ext2Label);
		pannelloCentrale.add(ext2CB);
		pannelloCentrale.add(dExt2Label);
		pannelloCentrale.add(dExt2CB);
		
		pannelloCentrale.add(ext3Label);
		pannelloCentrale.add(ext3CB);
		pannelloCentrale.add(dExt3Label);
		pannelloCentrale.add(dExt3CB);
		
		pannelloCentrale.add(ext4Label);
		pannelloCentrale.add(ext4CB);
		pannelloCentrale.add(dExt4Label);
		pannelloCentrale.add(dExt4CB);
		
		// The gear row pairs the gears filter with the gear ratio filter instead of with a
		// derivative.
		pannelloCentrale.add(gearLabel);
		pannelloCentrale.add(gearsCB);
		pannelloCentrale.add(rgearLabel);
		pannelloCentrale.add(RGearsCB);
		
		pannelloCentrale.add(math1Label);
		pannelloCentrale.add(math1CB);
		pannelloCentrale.add(math2Label);
		pannelloCentrale.add(math2CB);
		
		// The numbered math channels are laid out in two columns of five: channel 1 is paired with
		// 6, 2 with 7, and so on up to 5 with 10. Reading down the left column gives math 1 to 5,
		// and the right column gives 6 to 10.
		pannelloCentrale.add(math_1Label);
		pannelloCentrale.add(math_1CB);
		pannelloCentrale.add(math_6Label);
		pannelloCentrale.add(math_6CB);
		
		pannelloCentrale.add(math_2Label);
		pannelloCentrale.add(math_2CB);
		pannelloCentrale.add(math_7Label);
		pannelloCentrale.add(math_7CB);
		
		pannelloCentrale.add(math_3Label);
		pannelloCentrale.add(math_3CB);
		pannelloCentrale.add(math_8Label);
		pannelloCentrale.add(math_8CB);
		
		pannelloCentrale.add(math_4Label);
		pannelloCentrale.add(math_4CB);
		pannelloCentrale.add(math_9Label);
		pannelloCentrale.add(math_9CB);
		
		pannelloCentrale.add(math_5Label);
		pannelloCentrale.add(math_5CB);
		pannelloCentrale.add(math_10Label);
		pannelloCentrale.add(math_10CB);
		
		
		// Rigid areas add fixed margins on the east, west and north sides: 15 px wide at the sides
		// and 10 px high at the top. The south slot holds the button strip instead of a spacer.
		pannelloPrincipale.add(Box.createRigidArea(new Dimension(15,10)), BorderLayout.EAST);
		pannelloPrincipale.add(pannelloCentrale, BorderLayout.CENTER);		
		pannelloPrincipale.add(Box.createRigidArea(new Dimension(15,10)), BorderLayout.WEST);
		pannelloPrincipale.add(Box.createRigidArea(new Dimension(15,10)), BorderLayout.NORTH);
		pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);
	}
	
	/**
	 * Loads each combo's selection from DanasPreferences, one ValueType per combo. Each stored
	 * value is used directly as a list index. A value outside -1 to 6 makes
	 * JComboBox.setSelectedIndex throw IllegalArgumentException, and -1 leaves the box with
	 * nothing selected.
	 */
	public void inizializza()
	{
		this.speed1CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.SPEED1));
		this.speed2CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.SPEED2));
		this.rpmCB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.RPM));
		this.analog1CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.ANALOG1));
		this.analog2CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.ANALOG2));
		this.analog3CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.ANALOG3));
		this.analog4CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.ANALOG4));
		this.analog5CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.ANALOG5));
		this.analog6CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.ANALOG6));
		this.analog7CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.ANALOG7));
		this.analog8CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.ANALOG8));
		this.gearsCB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.GEARS));
		this.RGearsCB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.R_GEARS));
		// math1CB and math2CB are tied to the SIM1 and SIM2 types, matching their "Sim.Rpm" and
		// "Sim.Gear" labels. The numbered math combos use MATH_1 to MATH_10 further down.
		this.math1CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.SIM1));
		this.math2CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.SIM2));
		this.ext1CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.EXT1));
		this.ext2CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.EXT2));
		this.ext3CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.EXT3));
		this.ext4CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.EXT4));
		this.dspeed1CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.dSPEED1));
		this.dspeed2CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.dSPEED2));
		this.drpmCB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.dRPM));
		this.danalog1CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.dANALOG1));
		this.danalog2CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.dANALOG2));
		this.danalog3CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.dANALOG3));
		this.danalog4CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.dANALOG4));
		this.danalog5CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.dANALOG5));
		this.danalog6CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.dANALOG6));
		this.danalog7CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.dANALOG7));
		this.danalog8CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.dANALOG8));
		// The external derivative combos read the dEXT types. Keeping each combo paired with the
		// same ValueType here and in actionPerformed is what makes a saved choice reload into the
		// same box.
		this.dExt1CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.dEXT1));
		this.dExt2CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.dEXT2));
		this.dExt3CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.dEXT3));
		this.dExt4CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.dEXT4));
		this.math_1CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.MATH_1));
		this.math_2CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.MATH_2));
		this.math_3CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.MATH_3));
		this.math_4CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.MATH_4));
		this.math_5CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.MATH_5));
		this.math_6CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.MATH_6));
		this.math_7CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.MATH_7));
		this.math_8CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.MATH_8));
		this.math_9CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.MATH_9));
		this.math_10CB.setSelectedIndex(DanasPreferences.getLunghezzaFiltro(DanasDataStructureConstants.ValueType.MATH_10));
		

	
	}
	
	
	/**Invoked when an action occurs. */
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// Exit only disposes the dialog. Selections changed since the last Apply, including a
		// Reset, are not written to the preferences.
		if( e.getSource().equals(this.esciB))
		{
			this.dispose();			
		}
		// Apply writes all 44 choices but does not close the dialog, so the user can apply several
		// times and then leave with Exit.
		if( e.getSource().equals(this.applicaB))
		{
			// The mode is read once before the writes, so all 44 settings from one Apply are
			// stored against the same mode even if it changes partway through.
			int modo = DanasDataStructure.getInstance().getMainFrame().getModoAttuale();
			System.out.println("indice selezionato=" + this.analog6CB.getSelectedIndex());
			
        		
			// Each write pairs a ValueType with the combo that inizializza loaded it into. A
			// mismatch here would save one channel's choice under another channel's type.
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.SPEED1, this.speed1CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.SPEED2, this.speed2CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.RPM, this.rpmCB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.ANALOG1, this.analog1CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.ANALOG2, this.analog2CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.ANALOG3, this.analog3CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.ANALOG4, this.analog4CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.ANALOG5, this.analog5CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.ANALOG6, this.analog6CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.ANALOG7, this.analog7CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.ANALOG8, this.analog8CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.GEARS, this.gearsCB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.R_GEARS, this.RGearsCB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.dSPEED1, this.dspeed1CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.dSPEED2, this.dspeed2CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.dRPM, this.drpmCB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.dANALOG1, this.danalog1CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.dANALOG2, this.danalog2CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.dANALOG3, this.danalog3CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.dANALOG4, this.danalog4CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.dANALOG5, this.danalog5CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.dANALOG6, this.danalog6CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.dANALOG7, this.danalog7CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.dANALOG8, this.danalog8CB.getSelectedIndex(), modo);
			// The two fixed simulated channels are saved from math1CB and math2CB under SIM1 and
			// SIM2, the same mapping inizializza uses to load them.
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.SIM1, this.math1CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.SIM2, this.math2CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.EXT1, this.ext1CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.EXT2, this.ext2CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.dEXT1, this.dExt1CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.dEXT2, this.dExt2CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.EXT3, this.ext3CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.EXT4, this.ext4CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.dEXT3, this.dExt3CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.dEXT4, this.dExt4CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.MATH_1, this.math_1CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.MATH_2, this.math_2CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.MATH_3, this.math_3CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.MATH_4, this.math_4CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.MATH_5, this.math_5CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.MATH_6, this.math_6CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.MATH_7, this.math_7CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.MATH_8, this.math_8CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.MATH_9, this.math_9CB.getSelectedIndex(), modo);
			DanasPreferences.setLunghezzaFiltro(DanasDataStructureConstants.ValueType.MATH_10, this.math_10CB.getSelectedIndex(), modo);
			
			
			// A single REFRESH_ALL change is signalled after all writes finish, rather than one
			// change per channel, so it follows the complete set of new values.
			DanasDataStructure.getInstance().setChange(DanasDataStructureConstants.ChangeType.REFRESH_ALL);
		}
		
		// Reset affects only what the dialog shows. Nothing reaches DanasPreferences until Apply
		// is pressed, so pressing Reset and then Exit leaves the stored filters as they were.
		if( e.getSource().equals(this.resetB))
		{
			// Index 0 is the "--" entry of filterList, so every channel shows that first option
			// after a reset.
			this.speed1CB.setSelectedIndex(0);
			this.speed2CB.setSelectedIndex(0);
			this.rpmCB.setSelectedIndex(0);
			this.analog1CB.setSelectedIndex(0);
			this.analog2CB.setSelectedIndex(0);
			this.analog3CB.setSelectedIndex(0);
			this.analog4CB.setSelectedIndex(0);
			this.analog5CB.setSelectedIndex(0);
			this.analog6CB.setSelectedIndex(0);
			this.analog7CB.setSelectedIndex(0);
			this.analog8CB.setSelectedIndex(0);
			this.gearsCB.setSelectedIndex(0);
			this.RGearsCB.setSelectedIndex(0);
			this.dspeed1CB.setSelectedIndex(0);
			this.dspeed2CB.setSelectedIndex(0);
			this.drpmCB.setSelectedIndex(0);
			this.danalog1CB.setSelectedIndex(0);
			this.danalog2CB.setSelectedIndex(0);
			this.danalog3CB.setSelectedIndex(0);
			this.danalog4CB.setSelectedIndex(0);
			this.danalog5CB.setSelectedIndex(0);
			this.danalog6CB.setSelectedIndex(0);
			this.danalog7CB.setSelectedIndex(0);
			this.danalog8CB.setSelectedIndex(0);
			this.math1CB.setSelectedIndex(0);
			this.math2CB.setSelectedIndex(0);
			this.ext1CB.setSelectedIndex(0);
			this.ext2CB.setSelectedIndex(0);
			this.dExt1CB.setSelectedIndex(0);
			this.dExt2CB.setSelectedIndex(0);
			this.ext3CB.setSelectedIndex(0);
			this.ext4CB.setSelectedIndex(0);
			this.dExt3CB.setSelectedIndex(0);
			this.dExt4CB.setSelectedIndex(0);
			this.math_1CB.setSelectedIndex(0);
			this.math_2CB.setSelectedIndex(0);
			this.math_3CB.setSelectedIndex(0);
			this.math_4CB.setSelectedIndex(0);
			this.math_5CB.setSelectedIndex(0);
			this.math_6CB.setSelectedIndex(0);
			this.math_7CB.setSelectedIndex(0);
			this.math_8CB.setSelectedIndex(0);
			this.math_9CB.setSelectedIndex(0);
			this.math_10CB.setSelectedIndex(0);
		}
		
		
		
	}
}
