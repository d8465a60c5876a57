/*
 * Modal dialog that lets the user choose the map opacity on a slider from 5 to 100. The slider
 * starts at the stored preference. Every settled change writes the value to DanasPreferences and
 * asks the main frame, reached through DanasDataStructure, to reapply it, so the map updates live.
 * The exit button closes the dialog without undoing changes already applied.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SlideOpacitaDialog extends JDialog implements ActionListener,ChangeListener{

	private static final long serialVersionUID = 1L;
	JButton esciB,applyB;
	JTextField nomeTF;
	JSlider livelloOpacita;
	String nome=null;
	MainFrame padre;
	String nomeIniziale=null;
	public SlideOpacitaDialog(MainFrame owner)
	{
		super(owner, Language.string("Seleziona opacita"), true);
		padre=owner;
		JPanel pannelloPrincipale=new JPanel(new BorderLayout());
		setContentPane(pannelloPrincipale);
		esciB=new JButton(Language.string("Esci"));
		esciB.addActionListener(this);
		applyB=new JButton(Language.string("Applica"));
		applyB.addActionListener(this);
		
		JPanel pannelloBottoni=new JPanel();
		pannelloBottoni.add(esciB);
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);
		
		
		// Orientation 0 is horizontal, the range is 5 to 100, and the initial value is the stored
		// opacity. JSlider throws IllegalArgumentException if the stored value lies outside that
		// range.
		livelloOpacita=new JSlider(0,5,100,DanasPreferences.getOpacitaMappa());
		livelloOpacita.addChangeListener(this);
		livelloOpacita.setMajorTickSpacing(10);
		livelloOpacita.setPaintTicks(true);
		
		
		
		// Text labels appear only at 5, 50 and 100, keyed by slider value. The ticks are spaced
		// every 10 between them.
		Integer min = 5;
		Integer medio= 50;
		Integer max = 100;
		Hashtable<Integer,JLabel> labelTable = new Hashtable<Integer,JLabel>();
		labelTable.put(min,new JLabel(Language.string(" 5%")));
		labelTable.put(medio,new JLabel("50%"));
		labelTable.put(max,new JLabel(Language.string("100% ")));
		
		livelloOpacita.setLabelTable(labelTable);
		livelloOpacita.setPaintLabels(true);
		
		
		pannelloPrincipale.add(livelloOpacita,BorderLayout.CENTER);
		
		this.pack();
		setResizable(false);
		// The fixed size set after pack replaces the packed size, so the dialog always opens at
		// 300 by 150.
		setSize(new Dimension(300, 150));
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		JButton source=(JButton)e.getSource();
		if (source.equals(esciB))
		{
			nome=null;
			this.dispose();
		}
		// Performs the same preference write and map redraw as a settled slider change.
		if(source.equals(applyB))
		{
			int op=livelloOpacita.getValue();
			DanasPreferences.setOpacitaMappa(op);
			DanasDataStructure.getInstance().getMainFrame().ripristinaOpacita();
			
			
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		JSlider source=(JSlider)e.getSource();
		
		  // Ignores intermediate values while the knob is dragged, so the preference write and
		  // redraw happen once on release. Keyboard or track-click changes are applied
		  // immediately.
		  if (!source.getValueIsAdjusting()) {
		      int op=source.getValue();
			  DanasPreferences.setOpacitaMappa(op);
			  DanasDataStructure.getInstance().getMainFrame().ripristinaOpacita();		      
		  } 
		  
	}

}
