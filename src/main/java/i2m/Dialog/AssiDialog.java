/*
 * Modal dialog for entering the minimum and maximum of a chart axis, built in one of two modes
 * chosen by the constructor flag. With the flag set it shows number-formatted fields, which
 * setMin/setMax fill and getMin/getMax read back. Otherwise it shows plain text fields prefilled
 * from the chart container's current X-axis bounds. Apply pushes the values to the chart container
 * reached through the DanasDataStructure singleton and closes the dialog, while Exit only closes
 * it. In Y mode, setIndice should be called before Apply, since its value is handed on with the
 * bounds.
 */
package i2m.Dialog;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasUtils.MeasuresUtil;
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
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class AssiDialog extends JDialog implements ActionListener{
    
      private static final long serialVersionUID = 1L;

      //finestre
      JButton openB, esciB;

      //campi
      JTextField nomeTF;
	// campi numerici per i valori dell'asse Y
      private JFormattedTextField minimo;
      private JFormattedTextField massimo;
      
      // campi testuali per i valori dell'asse X
      private JTextField minimoT;
      private JTextField massimoT;
      
      /**
       * Passed unchanged to cambiaValoriAsse on Apply; stays 0 unless setIndice is called.
       */
      private int indice;
      
      /**
       * Fixed at construction; it selects which field pair is shown and which branch
       * actionPerformed takes.
       */
      private boolean asseY = false;

     public AssiDialog(MainFrame owner,boolean asseY) {
      super(owner,Language.string("Valori asse"), true);
	      // The US locale makes typed input use a dot as decimal separator; with grouping off,
	      // 1234.5 is not shown as 1,234.5, and at most two fraction digits are displayed.
	      NumberFormat TFormat = NumberFormat.getNumberInstance(Locale.US);
	      TFormat.setMaximumIntegerDigits(10);
	      TFormat.setMaximumFractionDigits(2);
	      TFormat.setGroupingUsed(false);
	      
	      this.asseY=asseY;
	      
	    //pannello principale
	      JPanel pannelloPrincipale= new JPanel(new BorderLayout());
	      setContentPane(pannelloPrincipale);

	    //Pannello bottoni
	      openB=new JButton(Language.string("Applica"));
	      openB.addActionListener(this);
	      esciB=new JButton(Language.string("Esci"));
	      esciB.addActionListener(this);
	      JPanel pannelloBottoni= new JPanel();
	      pannelloBottoni.add(openB);
	      pannelloBottoni.add(esciB);
	      pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
	      pannelloPrincipale.add(pannelloBottoni,BorderLayout.SOUTH);

	      minimo = new JFormattedTextField(TFormat);
	      minimo.setValue(0);
	      minimo.setHorizontalAlignment(JTextField.TRAILING);
	      minimo.setAlignmentX(Component.LEFT_ALIGNMENT);
	      minimo.setMinimumSize(new Dimension(80,10));
	      massimo = new JFormattedTextField(TFormat);
	      massimo.setValue(0);
	      massimo.setHorizontalAlignment(JTextField.TRAILING);
	      massimo.setAlignmentX(Component.LEFT_ALIGNMENT);
	      massimo.setMinimumSize(new Dimension(80,10));
	      
	      
	      minimoT = new JTextField();
	      minimoT.setHorizontalAlignment(JTextField.TRAILING);
	      minimoT.setAlignmentX( Component.LEFT_ALIGNMENT);
	      minimoT.setMinimumSize(new Dimension(80,10));
	      massimoT = new JTextField();
	      massimoT.setHorizontalAlignment(JTextField.TRAILING);
	      massimoT.setAlignmentX(Component.LEFT_ALIGNMENT);
	      massimoT.setMinimumSize(new Dimension(80,10));
	      
	      // In X mode the fields start from the chart's current bounds as text, because in time
	      // mode they are parsed as times rather than plain numbers.
	      if(!asseY){
	    	  minimoT.setText(DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().getMinimoAsseX());
	    	  massimoT.setText(DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().getMassimoAsseX());
	      }
	      
	      JLabel minLabel = new JLabel(Language.string("  Min:  "));
	      JLabel maxLabel = new JLabel(Language.string("  Max:  "));

	    //Pannello dei dati
	      JPanel panel = new JPanel();
	      panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
	      panel.add(minLabel);
	      if(asseY)
	    	  panel.add(minimo);
	      else
	    	  panel.add(minimoT);
	      panel.add(maxLabel);
	      if(asseY)
	    	  panel.add(massimo);
	      else
	    	  panel.add(massimoT);
	      pannelloPrincipale.add(panel,BorderLayout.CENTER);

	      // pack computes a preferred size, but setSize right after fixes the window at 300 by 100
	      // pixels.
	      pack();
	      setResizable(false);
	      setSize(new Dimension(300,100) );
	      
	}

    public void setIndice(int keyID){
    	indice=keyID;
    }
    
    public double getMin(){
    		// The field's value may be an Integer (the initial 0), a Float from setMin or whatever
    		// the formatter parsed, so it is turned into a string and reparsed to get a double
    		// from any of them.
    		return Double.valueOf(minimo.getValue().toString());
    }
  
    public double getMax(){
            return Double.valueOf(massimo.getValue().toString());
    }

    public void setMin(float min) {
    	minimo.setValue(min);
    }

    public void setMax(float max) {
    	massimo.setValue(max);
    }
    	
	public void actionPerformed(ActionEvent e) {
		double min;
		double max;
		
        JButton source = (JButton)e.getSource();
          //quando si preme sul pulsanti di esci la finestra scompare senza beffe
          if(source.equals(esciB)) dispose();
            //quando si preme APPLICA si impostano i valori dell'asse
            if(source.equals(openB)){
            	if(asseY)
	                DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().cambiaValoriAsse(getMin(),getMax(),indice);
            	else{
                	// In space mode the texts are read as plain decimals; a non-numeric entry
                	// throws before dispose, so the dialog stays open.
                	if(DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().getModoSpazio()){
		            	min= Double.valueOf(minimoT.getText());
		                max= Double.valueOf(massimoT.getText());
		                
		                DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().setAsseX(min,max);
                	}else{
		                try {
		                	// Otherwise the texts go through MeasuresUtil.parseHumanTime and each
		                	// result is divided by 10 before reaching setAsseX; a parse failure is
		                	// printed and the dialog still closes.
		                	min= MeasuresUtil.parseHumanTime(minimoT.getText())/10;
		                	max= MeasuresUtil.parseHumanTime(massimoT.getText())/10;
	                
		                	DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().setAsseX(min, max);
		                }catch(Exception ex){
		                	ex.printStackTrace();
		                }
                	}
                }
            	dispose();
            }
         
	}
    public static void main(String argv[] ) {
    	// Built in Y mode with no owner, which skips the chart lookup that X mode performs in the
    	// constructor.
    	AssiDialog test= new AssiDialog(null, true);
    	test.setVisible(true);
    }

}
