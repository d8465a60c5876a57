package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.Language;
import i2m.MainFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**Permette di impostare i colori desiderati per il confronto dei giri
 */

public class CompareColorDialog extends JDialog implements ActionListener {
  
	private static final long serialVersionUID = 1L;

	//Bottoni
	private JButton unoB;
	private JButton dueB;
	private JButton treB;
	private JButton quattroB;
	private JButton cinqueB;
	
	//Label colori
	JTextField coloreUnoTF;
	JTextField coloreDueTF;
	JTextField coloreTreTF;
	JTextField coloreQuattroTF;
	JTextField coloreCinqueTF;
	
	//mianFrame padre
	private MainFrame padre;
	
	/**Costruttore della classe a partire dal frame genitore.
	 * @param owner - MainFrame riferimento al contenitore genitore della scena (normalmente MainFrame)
	 */
	public CompareColorDialog(MainFrame owner) {
		super(owner,Language.string("Configura colori confronto giri"),true);
	    padre=owner;

	    //creo un nuovo pannello principale
	    JPanel pannelloPrincipale = new JPanel();
	    
	    //Costruisco i vari pannelli
	    JPanel pannelloScelte = new JPanel();
	    pannelloScelte.setLayout(new GridLayout(5,1,0,5));
	    
	    //Pannello relativo al primo giro
	    JPanel pannelloUno = new JPanel();
	    pannelloUno.setLayout(new GridLayout(1,3,3,0));
	    unoB= new JButton(Language.string("Modifica"));
	    unoB.addActionListener(this);
	    coloreUnoTF = new JTextField(10);
	    coloreUnoTF.setBackground(new Color(DanasPreferences.getPrefColoreConfronto(1)));
	    coloreUnoTF.setEditable(false);
	    pannelloUno.add(new JLabel(Language.string("Colore primo giro selezionato:     ")));
	    pannelloUno.add(coloreUnoTF);
	    pannelloUno.add(unoB);
	    
	    //Pannello del secondo giro
	    JPanel pannelloDue=new JPanel();
	    pannelloDue.setLayout(new GridLayout(1,3,3,0));
	    dueB= new JButton(Language.string("Modifica"));
	    dueB.addActionListener(this);
	    coloreDueTF= new JTextField(10);
	    coloreDueTF.setBackground(new Color(DanasPreferences.getPrefColoreConfronto(2)));
	    coloreDueTF.setEditable(false);
	    pannelloDue.add(new JLabel(Language.string("Colore secondo giro selezionato:   ")));
	    pannelloDue.add(coloreDueTF);
	    pannelloDue.add(dueB);
	    
	    //Pannello del terzo giro
	    JPanel pannelloTre= new JPanel();
	    pannelloTre.setLayout(new GridLayout(1,3,3,0));
	    treB= new JButton(Language.string("Modifica"));
	    treB.addActionListener(this);
	    coloreTreTF= new JTextField(10);
	    coloreTreTF.setBackground(new Color(DanasPreferences.getPrefColoreConfronto(3)));
	    coloreTreTF.setEditable(false);
	    pannelloTre.add(new JLabel(Language.string("Colore terzo giro selezionato:     ")));
	    pannelloTre.add(coloreTreTF);
	    pannelloTre.add(treB);
	    
	    //Pannello del quarto giro
	    JPanel pannelloQuattro= new JPanel();
	    pannelloQuattro.setLayout(new GridLayout(1,3,3,0));
	    quattroB=new JButton(Language.string("Modifica"));
	    quattroB.addActionListener(this);
	    coloreQuattroTF= new JTextField(10);
	    coloreQuattroTF.setBackground(new Color(DanasPreferences.getPrefColoreConfronto(4)));
	    coloreQuattroTF.setEditable(false);
	    pannelloQuattro.add(new JLabel(Language.string("Colore quarto giro selezionato:")));
	    pannelloQuattro.add(coloreQuattroTF);
	    pannelloQuattro.add(quattroB); 
	    
	    //Pannello del quinto giro
	    JPanel pannelloCinque= new JPanel();
	    pannelloCinque.setLayout(new GridLayout(1,3,3,0));
	    cinqueB=new JButton(Language.string("Modifica"));
	    cinqueB.addActionListener(this);
	    coloreCinqueTF= new JTextField(10);
	    coloreCinqueTF.setBackground(new Color(DanasPreferences.getPrefColoreConfronto(5)));
	    coloreCinqueTF.setEditable(false);
	    pannelloCinque.add(new JLabel(Language.string("Colore quinto giro selezionato: ")));
	    pannelloCinque.add(coloreCinqueTF);
	    pannelloCinque.add(cinqueB);
	   
	    //Aggiungo i vari pannelli al principale
	    pannelloScelte.add(pannelloUno);
	    pannelloScelte.add(pannelloDue);
	    pannelloScelte.add(pannelloTre);
	    pannelloScelte.add(pannelloQuattro);
	    pannelloScelte.add(pannelloCinque);
	   
	    pannelloPrincipale.add(pannelloScelte);
	    
	    //Inizializzo il contenitore principale che è destinato a contenere tutti gli altri elementi del pannello
	    setContentPane(pannelloPrincipale);
	    setSize(new Dimension(680,180));

	}
	
	/**Esegue un azione corrispondente alla pressione di un tasto
	 * Ogni volta che un pulsante viene premuto, si sceglie e si salva il colore del giro corrispondente
	 * @param ev - ActionEvent evento che si è verificato (in questo caso la pressione di un pulsante)
	 */
	public void actionPerformed(ActionEvent ev){
		Color nCol;
		//Modifiche dei colori relativi ai confronti
		if( ev.getSource().equals(unoB)){
			nCol=JColorChooser.showDialog((Component)this, Language.string("Colore primo giro selezionato:"),coloreUnoTF.getBackground());
			if(nCol!=null){
				coloreUnoTF.setBackground(nCol);
				DanasPreferences.setPrefColoreConfronto(1, coloreUnoTF.getBackground().getRGB());
			}
		}
		if( ev.getSource().equals(dueB)){
			nCol=JColorChooser.showDialog((Component)this, Language.string("Colore secondo giro selezionato:"),coloreDueTF.getBackground());
			if(nCol!=null){
				coloreDueTF.setBackground(nCol);
				DanasPreferences.setPrefColoreConfronto(2, coloreDueTF.getBackground().getRGB());
			}
		}
		if( ev.getSource().equals(treB)){
			nCol=JColorChooser.showDialog((Component)this, Language.string("Colore terzo giro selezionato:"),coloreTreTF.getBackground());
			if(nCol!=null){
				coloreTreTF.setBackground(nCol);
				DanasPreferences.setPrefColoreConfronto(3, coloreTreTF.getBackground().getRGB());
			}	
		}
		if( ev.getSource().equals(quattroB)){
			nCol=JColorChooser.showDialog((Component)this, Language.string("Colore quarto giro selezionato:"),coloreQuattroTF.getBackground());
			if(nCol!=null){
				coloreQuattroTF.setBackground(nCol);
				DanasPreferences.setPrefColoreConfronto(4, coloreQuattroTF.getBackground().getRGB());
			}
		}
		if( ev.getSource().equals(cinqueB)){
			nCol=JColorChooser.showDialog((Component)this, Language.string("Colore quinto giro selezionato:"),coloreCinqueTF.getBackground());
			if(nCol!=null){
				coloreCinqueTF.setBackground(nCol);
				DanasPreferences.setPrefColoreConfronto(5, coloreCinqueTF.getBackground().getRGB() );
			}
		}
		
	}
	
	public static void main(String[] args) {
		
		try{
				UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
			}
			catch(UnsupportedLookAndFeelException e){}
			catch(ClassNotFoundException e){}
			catch(InstantiationException e){}
			catch(IllegalAccessException e){}
	    CompareColorDialog test=new CompareColorDialog(null);
		test.setVisible(true);

	}

}
