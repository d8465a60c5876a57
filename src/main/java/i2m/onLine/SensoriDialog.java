/*
 * A modal Swing dialog that calibrates one of eight analog inputs for a chosen sensor type and
 * stores a min/max scale for each input. The user picks an input with the radio buttons and a
 * sensor in the combo box, then presses the advance button. actionPerformed then either assigns a
 * fixed range or samples live readings through the connection (acquisisciLinea, then leggiAnalog)
 * and derives the range from them. Callers read the results with isAnalogSet, isSet, getMinAnalog
 * and getMaxAnalog, which take input numbers 1 to 8.
 */
package i2m.onLine;

import i2m.Language;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;

/**
 * Both buttons register this instance as their listener, so every click is handled by
 * actionPerformed.
 */
public class SensoriDialog extends JDialog implements ActionListener{

	private static final long serialVersionUID = 1L;
	private JButton esciButton;
	private JButton nextButton;
	
	JRadioButton bottoneAnalog1;
	JRadioButton bottoneAnalog2;
	JRadioButton bottoneAnalog3;
	JRadioButton bottoneAnalog4;
	JRadioButton bottoneAnalog5;
	JRadioButton bottoneAnalog6;
	JRadioButton bottoneAnalog7;
	JRadioButton bottoneAnalog8;
	
	JComboBox sensoriCB;
	
	/**
	 * Each flag turns true once its input is configured, and nothing in this class turns it back
	 * to false.
	 */
	boolean analog1Settato=false;
	boolean analog2Settato=false;
	boolean analog3Settato=false;
	boolean analog4Settato=false;
	boolean analog5Settato=false;
	boolean analog6Settato=false;
	boolean analog7Settato=false;
	boolean analog8Settato=false;
	
	/**
	 * Until an input is configured, its range stays 0 to 1023, the same full raw span that the
	 * potentiometer and TPS formulas divide by.
	 */
	float minAnalog1=0;
	float maxAnalog1=1023;
	
	float minAnalog2=0;
	float maxAnalog2=1023;

	float minAnalog3=0;
	float maxAnalog3=1023;

	float minAnalog4=0;
	float maxAnalog4=1023;

	float minAnalog5=0;
	float maxAnalog5=1023;

	float minAnalog6=0;
	float maxAnalog6=1023;

	float minAnalog7=0;
	float maxAnalog7=1023;

	float minAnalog8=0;
	float maxAnalog8=1023;
	
	/**
	 * Used only by acquisisciLinea. When it is null, as in main, the sampling options throw and
	 * end in the error message.
	 */
	DeviceConnection conn=null;
	
	public SensoriDialog(JDialog owner,DeviceConnection connessione)
	{
		// The dialog is modal, so setVisible(true) blocks the caller until dispose() runs, and the
		// getters give the final values after that.
		super(owner,Language.string("Setting sensori"),true);
		
		conn=connessione;
		
		JPanel pannelloBottoni = new JPanel();
	    
	    esciButton=new JButton(Language.string("Esci"));
	    esciButton.addActionListener(this);
	    
	    nextButton=new JButton(Language.string("Avanti"));
	    nextButton.addActionListener(this);
	    
	    pannelloBottoni.add(esciButton);
	    pannelloBottoni.add(nextButton);
	    
	    pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
	    
	    
	    JPanel sceltaSensorePanel=new JPanel();
	    
	    // actionPerformed branches on the position of each entry: 0 to 3 are linear
	    // potentiometers, 4 is temperature, 5 is pressure and 6 is TPS. Reordering or inserting
	    // entries changes which branch runs. These labels are not passed through Language.string.
	    String [] listaSensori={"Potenziometro 50mm","Potenziometro 75mm","Potenziometro 100mm","Potenziometro 150mm","Temperatura gomme I2M","Pressione 50Bar","TPS"};
	    /*
	     * 0 -------> pot lineare di 50mm
	     * 1 -------> pot lineare di 75mm
	     * 2 -------> pot lineare di 100mm
	     * 3 -------> pot lineare di 150mm
	     * 4 -------> sensore di temperatura
	     * 5 -------> sensore di pressione 50bar
	     * 6 -------> sensore TPS
	     */
	    sensoriCB=new JComboBox(listaSensori);
	    sensoriCB.setMaximumSize(new Dimension(90,20));
	    
	    sceltaSensorePanel.add(sensoriCB);
	    
	    
	    	    
	    JPanel pannelloSotto=new JPanel(new BorderLayout());
	    pannelloSotto.add(sceltaSensorePanel,BorderLayout.NORTH);
	    
	    pannelloSotto.add(pannelloBottoni,BorderLayout.SOUTH);
	    
	    JPanel pannelloPrincipale=new JPanel(new BorderLayout());
	    
	    JPanel pannelloMessaggio=new JPanel();
	    pannelloMessaggio.setLayout(new BoxLayout(pannelloMessaggio,BoxLayout.Y_AXIS));
	    
	    JLabel messageLabel=new JLabel(Language.string("Scegliere l'ingresso e selezionare il sensore voluto "));
	    messageLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);
	    
	    pannelloMessaggio.add(Box.createRigidArea(new Dimension(0,10)));
	    pannelloMessaggio.add(messageLabel);
	    pannelloMessaggio.add(Box.createRigidArea(new Dimension(0,10)));
	    pannelloPrincipale.add(pannelloMessaggio,BorderLayout.NORTH);
	    
	    JPanel pannelloCentrale=new JPanel();
	    pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale,BoxLayout.Y_AXIS));
	    
	    JPanel pannelloScelte=new JPanel();
	    pannelloScelte.setLayout(new BoxLayout(pannelloScelte,BoxLayout.Y_AXIS));
	    
	    
	    
	    bottoneAnalog1=new JRadioButton("Analog1");
	    bottoneAnalog2=new JRadioButton("Analog2");
	    bottoneAnalog3=new JRadioButton("Analog3");
	    bottoneAnalog4=new JRadioButton("Analog4");
	    bottoneAnalog5=new JRadioButton("Analog5");
	    bottoneAnalog6=new JRadioButton("Analog6");
	    bottoneAnalog7=new JRadioButton("Analog7");
	    bottoneAnalog8=new JRadioButton("Analog8");
	    
	    pannelloScelte.add(bottoneAnalog1);
	    pannelloScelte.add(bottoneAnalog2);
	    pannelloScelte.add(bottoneAnalog3);
	    pannelloScelte.add(bottoneAnalog4);
	    pannelloScelte.add(bottoneAnalog5);
	    pannelloScelte.add(bottoneAnalog6);
	    pannelloScelte.add(bottoneAnalog7);
	    pannelloScelte.add(bottoneAnalog8);
	    
	    // Preselecting the first input, together with the ButtonGroup, keeps exactly one input
	    // selected, so actionPerformed always finds a valid index.
	    bottoneAnalog1.setSelected(true);
	    
	    
	    
	    pannelloCentrale.add(Box.createRigidArea(new Dimension(30,0)));
	    pannelloCentrale.add(pannelloScelte);
	    
	    
	    
	    // The group makes the selection exclusive, so in each branch of actionPerformed only one
	    // of the eight assignment blocks runs.
	    ButtonGroup group=new ButtonGroup();
	    group.add(bottoneAnalog1);
	    group.add(bottoneAnalog2);
	    group.add(bottoneAnalog3);
	    group.add(bottoneAnalog4);
	    group.add(bottoneAnalog5);
	    group.add(bottoneAnalog6);
	    group.add(bottoneAnalog7);
	    group.add(bottoneAnalog8);
	    
	    pannelloPrincipale.add(pannelloCentrale,BorderLayout.CENTER);
	    
	  
	    pannelloPrincipale.add(pannelloSotto,BorderLayout.SOUTH);
		  
	    this.setContentPane(pannelloPrincipale);
		
		
		this.setSize(new Dimension(320,350));
		this.setResizable(false);
	}
	
	/**
	 * Reports whether input index (1 to 8) has been configured. Any other index returns false.
	 */
	public boolean isAnalogSet(int index)
	{
		switch(index)
		{
			case 1:
				return analog1Settato;
			case 2:
				return analog2Settato;
			case 3:
				return analog3Settato;
			case 4:
				return analog4Settato;
			case 5:
				return analog5Settato;
			case 6:
				return analog6Settato;
			case 7:
				return analog7Settato;
			case 8:
				return analog8Settato;
			default:
				return false;
		}	
	}
	
	/**
	 * True as soon as at least one of the eight inputs has been configured.
	 */
	public boolean isSet()
	{
		if(analog1Settato||analog2Settato||analog3Settato||analog4Settato||analog5Settato||analog6Settato||analog7Settato||analog8Settato)
			return true;
		else
			return false;
	}
	
	/**
	 * Lower scale bound for input index (1 to 8). Any other index gives 0, matching the default
	 * lower bound.
	 */
	public float getMinAnalog(int index)
	{
		switch(index)
		{
			case 1:
				return minAnalog1;
			case 2:
				return minAnalog2;
			case 3:
				return minAnalog3;
			case 4:
				return minAnalog4;
			case 5:
				return minAnalog5;
			case 6:
				return minAnalog6;
			case 7:
				return minAnalog7;
			case 8:
				return minAnalog8;
			default:
				return 0;
		}
		
	}
	
	/**
	 * Upper scale bound for input index. Any other index gives 1023, matching the default upper
	 * bound.
	 */
	public float getMaxAnalog(int index)
	{
		switch(index)
		{
			case 1:
				return maxAnalog1;
			case 2:
				return maxAnalog2;
			case 3:
				return maxAnalog3;
			case 4:
				return maxAnalog4;
			case 5:
				return maxAnalog5;
			case 6:
				return maxAnalog6;
			case 7:
				return maxAnalog7;
			case 8:
				return maxAnalog8;
			default:
				return 1023;
		}
	}
	
	/**
	 * Reads one line of live data from the connection. Any failure propagates to actionPerformed,
	 * which shows the connection error.
	 */
	public String acquisisciLinea() throws Exception
	{
		return conn.readOnLineData();
	}
	
	/**
	 * Extracts the raw value of input index from one comma-separated data line. Lines that do not
	 * start with $VALUE give 0 for every index. Inputs 3 and 4 come from fields 3 and 4, inputs 1
	 * and 2 from fields 10 and 11, and inputs 5 to 8 from fields 12 to 15 when present. For
	 * example, "$VALUE,a,512,600,b,c,d,e,f,100,200,300" gives 512 for index 3, 100 for index 1,
	 * 300 for index 5 and 0 for index 6.
	 */
	public int leggiAnalog(String stringa,int index) throws Exception
	{
		int rawAnalog1=0;
		int rawAnalog2=0;
		int rawFront=0;
		int rawRear=0;
		int rawAnalog5=0;
		int rawAnalog6=0;
		int rawAnalog7=0;
		int rawAnalog8=0;
		String stringTempPartialData=null;
		
		String stringTempDataLine=stringa;
		
		
		// StringTokenizer skips empty fields, so consecutive commas shift every later position. A
		// line with fewer than 11 fields throws NoSuchElementException, and a non-numeric field
		// throws NumberFormatException.
		if (stringTempDataLine.startsWith("$VALUE")) {
			StringTokenizer st = new StringTokenizer(stringTempDataLine, ",");
			stringTempPartialData = st.nextToken();
			stringTempPartialData = st.nextToken();
			stringTempPartialData = st.nextToken();
			rawFront = Integer.valueOf(stringTempPartialData);
			stringTempPartialData = st.nextToken();
			rawRear = Integer.valueOf(stringTempPartialData);
			
			stringTempPartialData = st.nextToken();
			stringTempPartialData = st.nextToken();
			stringTempPartialData = st.nextToken();
			stringTempPartialData = st.nextToken();
			stringTempPartialData = st.nextToken();
			stringTempPartialData = st.nextToken();
			rawAnalog1 = Integer.valueOf(stringTempPartialData);
			stringTempPartialData = st.nextToken();
			rawAnalog2 = Integer.valueOf(stringTempPartialData);
			// The trailing fields are optional. Any that are absent leave their input at 0.
			if (st.hasMoreTokens()) {
				stringTempPartialData = st.nextToken();
				rawAnalog5 = Integer.valueOf(stringTempPartialData);
			}
			if (st.hasMoreTokens()) {
				stringTempPartialData = st.nextToken();
				rawAnalog6 = Integer.valueOf(stringTempPartialData);
			}
			if (st.hasMoreTokens()) {
				stringTempPartialData = st.nextToken();
				rawAnalog7 = Integer.valueOf(stringTempPartialData);
			}
			if (st.hasMoreTokens()) {
				stringTempPartialData = st.nextToken();
				rawAnalog8 = Integer.valueOf(stringTempPartialData);
			}
		}
		
		switch(index)
		{
			case 1:
				return rawAnalog1;
			case 2:
				return rawAnalog2;
			case 3:
				return rawFront;
			case 4:
				return rawRear;
			case 5:
				return rawAnalog5;
			case 6:
				return rawAnalog6;
			case 7:
				return rawAnalog7;
			case 8:
				return rawAnalog8;
			default:
				return 0;
		}
		
	}

	public void actionPerformed(ActionEvent evt) {
		// Finds the selected input. index starts at 1 and is overwritten by whichever radio button
		// is selected.
		int index=1;
		if(bottoneAnalog1.isSelected())
			index=1;
		
		if(bottoneAnalog2.isSelected())
			index=2;
		
		if(bottoneAnalog3.isSelected())
			index=3;
		
		if(bottoneAnalog4.isSelected())
			index=4;
		
		if(bottoneAnalog5.isSelected())
			index=5;
		
		if(bottoneAnalog6.isSelected())
			index=6;
		
		if(bottoneAnalog7.isSelected())
			index=7;
		
		if(bottoneAnalog8.isSelected())
			index=8;
		
		// The exit button only closes the dialog. The source cannot also be nextButton, so no
		// configuration follows.
		if(evt.getSource()==esciButton)
		{
			this.dispose();
		}
		
		if(evt.getSource()==nextButton)
		{
			// Linear potentiometer: one reading taken at the zero position sets the offset, and
			// the full raw span 0 to 1023 maps onto the stroke length. With length 100 and zero
			// 512, minimo = -512*100/1023 ≈ -50.05 and massimo ≈ 49.95. The span always equals the
			// length.
			if(sensoriCB.getSelectedIndex()==0||sensoriCB.getSelectedIndex()==1||sensoriCB.getSelectedIndex()==2||sensoriCB.getSelectedIndex()==3)
			{
				// The starting value of 150 is always overwritten by one of the four index checks
				// below.
				float lunghezza=150;
				if(sensoriCB.getSelectedIndex()==0)
					lunghezza=50;
				if(sensoriCB.getSelectedIndex()==1)
					lunghezza=75;
				if(sensoriCB.getSelectedIndex()==2)
					lunghezza=100;
				if(sensoriCB.getSelectedIndex()==3)
					lunghezza=150;

				// The dialog blocks until OK is pressed, so the reading is taken only after the
				// user has set the sensor to its zero position.
				JOptionPane.showMessageDialog(null,Language.string("Premere OK per fissare lo zero"),Language.string("Setting"),JOptionPane.INFORMATION_MESSAGE);
				float minimo=0;
				float massimo=1023;

				float zero=0;

				try
				{
					// Only one sample is taken. If the line is not a $VALUE line, zero is 0 and
					// the range becomes 0 to the stroke length.
					zero=leggiAnalog(acquisisciLinea(),index);
					
					minimo=-(((float)zero)*lunghezza/1023);
					massimo=lunghezza-(((float)zero)*lunghezza/1023);

					if(bottoneAnalog1.isSelected())
					{
						analog1Settato=true;
						minAnalog1=minimo;
						maxAnalog1=massimo;
					}

					if(bottoneAnalog2.isSelected())
					{
						analog2Settato=true;
						minAnalog2=minimo;
						maxAnalog2=massimo;
					}

					if(bottoneAnalog3.isSelected())
					{
						analog3Settato=true;
						minAnalog3=minimo;
						maxAnalog3=massimo;
					}

					if(bottoneAnalog4.isSelected())
					{
						analog4Settato=true;
						minAnalog4=minimo;
						maxAnalog4=massimo;
					}

					if(bottoneAnalog5.isSelected())
					{
						analog5Settato=true;
						minAnalog5=minimo;
						maxAnalog5=massimo;
					}

					if(bottoneAnalog6.isSelected())
					{
						analog6Settato=true;
						minAnalog6=minimo;
						maxAnalog6=massimo;
					}

					if(bottoneAnalog7.isSelected())
					{
						analog7Settato=true;
						minAnalog7=minimo;
						maxAnalog7=massimo;
					}
					if(bottoneAnalog8.isSelected())
					{
						analog8Settato=true;
						minAnalog8=minimo;
						maxAnalog8=massimo;
					}
					JOptionPane.showMessageDialog(null,Language.string("potenziometro lineare configurato"),Language.string("Setting"),JOptionPane.INFORMATION_MESSAGE);
				} catch (Exception e) {
					// The reading comes before any assignment, so a failed read leaves the flags
					// and ranges of every input unchanged.
					JOptionPane.showMessageDialog(this,Language.string("Il sistema remoto non risponde,controllare la connessione"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);					
				}
				

			}
			
			// Temperature uses a preset range of -37.5 to 262.5 (a span of 300) and takes no
			// reading, so it works without a connection.
			if(sensoriCB.getSelectedIndex()==4)
			{
				JOptionPane.showMessageDialog(null,Language.string("Sensore di Temperatura configurato"),Language.string("Setting"),JOptionPane.INFORMATION_MESSAGE);
				if(bottoneAnalog1.isSelected())
				{
					analog1Settato=true;
					minAnalog1=-37.5f;
					maxAnalog1=262.5f;
				}

				if(bottoneAnalog2.isSelected())
				{
					analog2Settato=true;
					minAnalog2=-37.5f;
					maxAnalog2=262.5f;
				}

				if(bottoneAnalog3.isSelected())
				{
					analog3Settato=true;
					minAnalog3=-37.5f;
					maxAnalog3=262.5f;
				}

				if(bottoneAnalog4.isSelected())
				{
					analog4Settato=true;
					minAnalog4=-37.5f;
					maxAnalog4=262.5f;
				}

				if(bottoneAnalog5.isSelected())
				{
					analog5Settato=true;
					minAnalog5=-37.5f;
					maxAnalog5=262.5f;
				}

				if(bottoneAnalog6.isSelected())
				{
					analog6Settato=true;
					minAnalog6=-37.5f;
					maxAnalog6=262.5f;
				}

				if(bottoneAnalog7.isSelected())
				{
					analog7Settato=true;
					minAnalog7=-37.5f;
					maxAnalog7=262.5f;
				}
				if(bottoneAnalog8.isSelected())
				{
					analog8Settato=true;
					minAnalog8=-37.5f;
					maxAnalog8=262.5f;
				}
			}
			
			// Pressure uses a preset range of 0 to 50 and also needs no reading.
			if(sensoriCB.getSelectedIndex()==5)
			{
				JOptionPane.showMessageDialog(null,Language.string("Sensore di pressione configurato"),Language.string("Setting"),JOptionPane.INFORMATION_MESSAGE);
				if(bottoneAnalog1.isSelected())
				{
					analog1Settato=true;
					minAnalog1=0;
					maxAnalog1=50;
				}
	
				if(bottoneAnalog2.isSelected())
				{
					analog2Settato=true;
					minAnalog2=0;
					maxAnalog2=50;
				}
	
				if(bottoneAnalog3.isSelected())
				{
					analog3Settato=true;
					minAnalog3=0;
					maxAnalog3=50;
				}
	
				if(bottoneAnalog4.isSelected())
				{
					analog4Settato=true;
					minAnalog4=0;
					maxAnalog4=50;
				}
	
				if(bottoneAnalog5.isSelected())
				{
					analog5Settato=true;
					minAnalog5=0;
					maxAnalog5=50;
				}
	
				if(bottoneAnalog6.isSelected())
				{
					analog6Settato=true;
					minAnalog6=0;
					maxAnalog6=50;
				}
	
				if(bottoneAnalog7.isSelected())
				{
					analog7Settato=true;
					minAnalog7=0;
					maxAnalog7=50;
				}
				if(bottoneAnalog8.isSelected())
				{
					analog8Settato=true;
					minAnalog8=0;
					maxAnalog8=50;
				}
			}
			// TPS: two readings, at closed and at fully open throttle, are mapped so that they
			// correspond to 0 and 100. With TPSmin 100 and TPSmax 900, 102300/800 = 127.875, so
			// minimo = -100*127.875/1023 = -12.5 and massimo = 115.375. Raw 100 then scales to 0
			// and raw 900 scales to 100.
			if(sensoriCB.getSelectedIndex()==6)
			{
				JOptionPane.showMessageDialog(null,Language.string("Chiudere completamente il gas e premere OK"),Language.string("Setting"),JOptionPane.INFORMATION_MESSAGE);
				float TPSmin=0;
				float TPSmax=0;
				
				try
				{
					TPSmin=leggiAnalog(acquisisciLinea(),index);
					// The second prompt blocks between the two samples, which gives the user time
					// to open the throttle before the second read.
					JOptionPane.showMessageDialog(null,Language.string("Aprire completamente il gas e premere OK"),Language.string("Setting"),JOptionPane.INFORMATION_MESSAGE);
					
					TPSmax=leggiAnalog(acquisisciLinea(),index);
					JOptionPane.showMessageDialog(null,Language.string("Sensore TPS configurato"),Language.string("Setting"),JOptionPane.INFORMATION_MESSAGE);
				
					float minimo=0;
					float massimo=1023;
					
					// When the two readings are equal, the division is skipped and the default 0
					// to 1023 range is kept, but the input is still marked as configured.
					if(TPSmin!=TPSmax)
					{
						minimo=-(TPSmin*(100*1023/(TPSmax-TPSmin)))/1023;
						// 100*1023 is integer arithmetic (102300), and it becomes float division
						// because the divisor is a float.
						massimo=(100*1023)/(TPSmax-TPSmin)+minimo;
					}
					// Prints the computed range to standard output as a console trace.
					System.out.println("TPS minimo="+minimo+" massimo="+massimo);
					
					if(bottoneAnalog1.isSelected())
					{
						analog1Settato=true;
						minAnalog1=minimo;
						maxAnalog1=massimo;
					}
	
					if(bottoneAnalog2.isSelected())
					{
						analog2Settato=true;
						minAnalog2=minimo;
						maxAnalog2=massimo;
					}
	
					if(bottoneAnalog3.isSelected())
					{
						analog3Settato=true;
						minAnalog3=minimo;
						maxAnalog3=massimo;
					}
	
					if(bottoneAnalog4.isSelected())
					{
						analog4Settato=true;
						minAnalog4=minimo;
						maxAnalog4=massimo;
					}
	
					if(bottoneAnalog5.isSelected())
					{
						analog5Settato=true;
						minAnalog5=minimo;
						maxAnalog5=massimo;
					}
	
					if(bottoneAnalog6.isSelected())
					{
						analog6Settato=true;
						minAnalog6=minimo;
						maxAnalog6=massimo;
					}
	
					if(bottoneAnalog7.isSelected())
					{
						analog7Settato=true;
						minAnalog7=minimo;
						maxAnalog7=massimo;
					}
					if(bottoneAnalog8.isSelected())
					{
						analog8Settato=true;
						minAnalog8=minimo;
						maxAnalog8=massimo;
					}
					
				
				} catch (Exception e) {
					// Either read can fail. The assignments run only after both succeed, so on
					// failure no input changes.
					JOptionPane.showMessageDialog(this,Language.string("Il sistema remoto non risponde,controllare la connessione"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);					
				}
			}
		}
	}
	
	/**
	 * Opens the dialog with no owner and no connection. The preset sensors can be configured this
	 * way, while the sampling options reach the connection error message.
	 */
	public static void main(String[] args) {
		SensoriDialog test=new SensoriDialog(null,null);
		test.setVisible(true);
	}
}
