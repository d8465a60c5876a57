/*
 * Edits the calibration curves of three parametric sensors, A, B and C, each held as up to ten
 * output values taken at evenly spaced input voltages from 0 to 5 V. The combo boxes choose the
 * sensor, the number of points (3 to 10) and the selected point, and actionPerformed reacts to
 * each of them by changing the arrays and then redrawing through aggiornaGrafico and aggiornaTF.
 * The owner passes its values in through aggiornaSensori and receives them back on Apply through
 * its own aggiornaSensori. The DasyPro owner is used when the Chrome owner is null. Curves can
 * also be saved to, or loaded from, a one-line semicolon-separated file named sensor.sen.
 */
package i2m.Dialog;

import i2m.Language;
import i2m.grafico.CurvaXY;
import i2m.grafico.GraficoXY;
import i2m.onLine.ChromeSettingsDialog;
import i2m.onLine.DasyProSettingsDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ParametriciDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	private JButton applicaB, esciB,esportaB,importaB;
	private GraficoXY graphXy;
	JComboBox sensoreCB, numeroCB,selezionatoCB;
	JFormattedTextField outTF,inTF;
	/**
	 * Each array has ten slots, and only the first numeroX entries belong to the curve; slot i is
	 * the output at input i*5/(numeroX-1) V.
	 */
	double[] sensoreA, sensoreB, sensoreC;
	/**
	 * Point counts per sensor, kept in 3..10 because a numeroCB index always equals the count
	 * minus 3.
	 */
	int numeroA,numeroB,numeroC, selezionato;
	ChromeSettingsDialog padre;
	DasyProSettingsDialog padreDasy;
	/**
	 * Set when no Chrome owner is given, so that Apply reports to padreDasy.
	 */
	boolean isDasy = false;

	public ParametriciDialog(ChromeSettingsDialog owner,DasyProSettingsDialog ownerDasy) {
		super(owner, Language.string("Configura sensori parametrici"), true);
		padre = owner;
		padreDasy = ownerDasy;
		if (owner == null){
			isDasy = true;
		}
		JPanel pannelloBottoni=new JPanel();
		applicaB=new JButton(Language.string("Applica"));
		applicaB.addActionListener(this);
		esciB=new JButton(Language.string("Esci"));
		esciB.addActionListener(this);
		esportaB=new JButton(Language.string("Esporta"));
		esportaB.addActionListener(this);
		importaB=new JButton(Language.string("Importa"));
		importaB.addActionListener(this);
		pannelloBottoni.add(applicaB);
		pannelloBottoni.add(importaB);
		pannelloBottoni.add(esportaB);
		pannelloBottoni.add(esciB);
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		
		graphXy=new GraficoXY(null);
		graphXy.setGraficoMarce();
		graphXy.mostraAssi(false);
		graphXy.setBackgroundColor(Color.WHITE);
		graphXy.abilitaModifiche(false);
		
		JLabel numeroSensoreLabel=new JLabel(Language.string("Numero sensore : "));
		
		JLabel numeroPuntiLabel=new JLabel(Language.string("Numero punti : "));
		
		JLabel selezionatoLabel=new JLabel(Language.string("Punto selezionato : "));
		
		JLabel outLabel=new JLabel(Language.string("Valore Out : "));
		
		JLabel inLabel=new JLabel(Language.string("Valore In (V) : "));
		
		NumberFormat analogFormatt=NumberFormat.getNumberInstance(Locale.US);
		analogFormatt.setGroupingUsed(false);
		outTF=new  JFormattedTextField(analogFormatt);
		outTF.setHorizontalAlignment(SwingConstants.TRAILING);
		outTF.setMaximumSize(new Dimension(70, 20));
		// Pressing Enter in this field reaches actionPerformed, which stores the typed value into
		// the selected point.
		outTF.addActionListener(this);
		inTF=new  JFormattedTextField(analogFormatt);
		inTF.setHorizontalAlignment(SwingConstants.TRAILING);
		inTF.setMaximumSize(new Dimension(70, 20));
		// Read-only because the input voltage comes from the point index and the point count.
		inTF.setEditable(false);
		
		String[] sensoriList = {"A","B","C"};
		sensoreCB = new JComboBox(sensoriList);
		sensoreCB.setSelectedIndex(0);
		sensoreCB.setMaximumSize(new Dimension(120, 20));
		sensoreCB.addActionListener(this);
		
		// Index i stands for i+3 points, and every method relies on this mapping.
		String[] numeroPuntiList = {"3","4","5","6","7","8","9","10"};
		numeroCB = new JComboBox(numeroPuntiList);
		numeroCB.setSelectedIndex(0);
		numeroCB.setMaximumSize(new Dimension(120, 20));
		numeroCB.addActionListener(this);
		
		// This initial list is replaced by aggiornaScelteSelezionato before the constructor
		// returns.
		String[] selezionatoList = {"1","2","3","4","5","6","7","8","9","10"};
		selezionatoCB = new JComboBox(selezionatoList);
		selezionatoCB.setSelectedIndex(0);
		selezionatoCB.setMaximumSize(new Dimension(120, 20));
		selezionatoCB.addActionListener(this);
			
		JPanel pannelloPrincipale = new JPanel();		
		pannelloPrincipale.setLayout(new GridLayout(1,2,0,0));		
		
		JPanel pannelloScelte = new JPanel();
		pannelloScelte.setLayout(new GridLayout(8,2,0,10));		
		pannelloScelte.add(new JLabel(""));
		pannelloScelte.add(new JLabel(""));
		pannelloScelte.add(numeroSensoreLabel);
		pannelloScelte.add(sensoreCB);
		pannelloScelte.add(numeroPuntiLabel);	
		pannelloScelte.add(numeroCB);	
		
		pannelloScelte.add(selezionatoLabel);	
		pannelloScelte.add(selezionatoCB);
		
		pannelloScelte.add(outLabel);	
		pannelloScelte.add(outTF);	
		pannelloScelte.add(inLabel);	
		pannelloScelte.add(inTF);
		pannelloScelte.add(new JLabel(""));	
		pannelloScelte.add(new JLabel(""));
		pannelloScelte.add(new JLabel(""));	
		pannelloScelte.add(new JLabel(""));	
		
		JPanel pannelloOpzioni = new JPanel(new BorderLayout());		
		pannelloOpzioni.add(pannelloScelte,BorderLayout.CENTER);
		pannelloOpzioni.add(Box.createRigidArea(new Dimension(50, 10)),BorderLayout.WEST);
		pannelloOpzioni.add(Box.createRigidArea(new Dimension(50, 10)),BorderLayout.EAST);
		pannelloOpzioni.add(pannelloBottoni,BorderLayout.SOUTH);
		
		pannelloPrincipale.add(pannelloOpzioni);
		pannelloPrincipale.add(graphXy.getGrafico());
		
		
		setContentPane(pannelloPrincipale);
		setSize(new Dimension(790, 395));
		setResizable(false);		

		 // Defaults are three points per sensor, with slot i holding i, so each starting curve is
		 // 0, 1, 2.
		 sensoreA=new double[10];
		 sensoreB=new double[10];
		 sensoreC=new double[10];
		 numeroA = 3;
		 numeroB = 3;
		 numeroC = 3;
		 for(int i=0;i<10;i++){
			 sensoreA[i] = i;
			 sensoreB[i] = i;
			 sensoreC[i] = i;
		 }
		 // The order is draw, then rebuild the point list (which resets the selection to the first
		 // point), then fill the text fields from that selection.
		 aggiornaGrafico();
		 graphXy.refresh();
		 aggiornaScelteSelezionato();
		 aggiornaTF();
		 
	}
	/**
	 * Takes the point count from numeroCB rather than from numeroX and spreads x evenly over 0..5
	 * V; with 5 points, x is 0, 1.25, 2.5, 3.75, 5.
	 */
	public void aggiornaGrafico(){
		graphXy.rimuoviTutto();
		int numeroPunti = numeroCB.getSelectedIndex()+3;
		double x[] = new double[numeroPunti];
		double y[] = new double[numeroPunti];
		double z[] = {0,1};
		// Min and max of the plotted values set the vertical range below.
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for(int i=0;i<numeroPunti;i++){
			x[i] = i*5.0/(numeroPunti-1.0);
			switch(sensoreCB.getSelectedIndex()){
			case 0:
				y[i] = (sensoreA[i]);
				break;
			case 1:
				y[i] = (sensoreB[i]);
				break;
			case 2:
				y[i] = (sensoreC[i]);
				break;
				
			}
			if(y[i]<min){
				min = y[i];
			}
			if(y[i]>max){
				max = y[i];
			}
		}
		
		// The x range is padded by half a volt on each side, and the y range by 5% of the span;
		// values 0..1023 give -51.15..1074.15, and when all values are equal there is no padding.
		graphXy.setEstremiMarce(-0.5,5.5,min-(max-min)*0.05,max+(max-min)*0.05);
		CurvaXY c = new CurvaXY( x, y,   Color.BLUE,"");
		c.mostraCerchi(true);
		// Marks the circle of the point currently chosen in selezionatoCB.
		c.setCerchioSelezionato(selezionatoCB.getSelectedIndex());
		graphXy.aggiungiCurvaXY(c);
				
		graphXy.refresh();
	}
	/**
	 * The out field shows the stored value of the selected point, and the in field shows that
	 * point's voltage; for example, the third point of five gives 2*5/4 = 2.5 V. The selected
	 * index must not be -1, and callers check this.
	 */
	public void aggiornaTF(){

		switch(sensoreCB.getSelectedIndex()){
		case 0:
			outTF.setValue(sensoreA[selezionatoCB.getSelectedIndex()]);
			break;
		case 1:
			outTF.setValue(sensoreB[selezionatoCB.getSelectedIndex()]);
			break;
		case 2:
			outTF.setValue(sensoreC[selezionatoCB.getSelectedIndex()]);
			break;
			
		}
		int numeroPunti = numeroCB.getSelectedIndex()+3;
		inTF.setValue(selezionatoCB.getSelectedIndex()*5.0/(numeroPunti-1.0));
	}
	
	/**
	 * Builds the list 1..N from two fixed entries plus numeroCB index+1 more; index 2 (5 points)
	 * gives 1,2,3,4,5. Selection events raised while the list is rebuilt reach actionPerformed,
	 * which ignores them while the index is -1.
	 */
	public void aggiornaScelteSelezionato(){
		selezionatoCB.removeAllItems();
		selezionatoCB.addItem(1);
		selezionatoCB.addItem(2);
		for(int i=0;i<numeroCB.getSelectedIndex()+1;i++){			
			selezionatoCB.addItem(i+3);
		}
		selezionatoCB.setSelectedIndex(0);
	}
	/**
	 * Overwrites the selected sensor's first N values with a straight line from 0 to 1023 using
	 * integer division (4 points give 0, 341, 682, 1023; 5 give 0, 255, 511, 767, 1023) and stores
	 * N as that sensor's count. Later slots keep their old values.
	 */
	public void resettaSensore(){
		int numeroPunti = numeroCB.getSelectedIndex()+3;
		
		for(int i=0;i<numeroPunti;i++){
			
			switch(sensoreCB.getSelectedIndex()){
			case 0:
				sensoreA[i] = (i*1023/(numeroPunti-1));
				numeroA = numeroPunti;
				break;
			case 1:
				sensoreB[i] = (i*1023/(numeroPunti-1));
				numeroB = numeroPunti;
				break;
			case 2:
				sensoreC[i] = (i*1023/(numeroPunti-1));
				numeroC = numeroPunti;
				break;
				
			}
			
		}
					
	}

	/**
	 * Writes the line SENSOR;v1;...;vN; to sensor.sen in the given directory, replacing any
	 * earlier content; the default curve gives SENSOR;0.0;1.0;2.0; and an IOException is only
	 * printed.
	 */
	public void esportaFile(String Directorypath){
		File f = null;
		f = new File(Directorypath,"sensor.sen");

		int numeroPunti = numeroCB.getSelectedIndex()+3;
		PrintWriter out;
        try {
            out  = new PrintWriter( new OutputStreamWriter( new FileOutputStream(f)));
        	out.print("SENSOR");
        	for(int i=0;i<numeroPunti;i++){
        		switch(sensoreCB.getSelectedIndex()){
        		case 0:
        			out.print(";"+sensoreA[i]);
        			break;
        		case 1:
        			out.print(";"+sensoreB[i]);
        			break;
        		case 2:
        			out.print(";"+sensoreC[i]);
        			break;
        			
        		}
        	}
        	out.println(";");
            out.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
	}
	
	/**
	 * Reads only the first line, which must begin with "SENSOR;". Each following token is parsed
	 * as a double into the selected sensor, for at most ten values, and the sensor's count becomes
	 * the number of values read. StringTokenizer skips the empty token after the trailing
	 * semicolon.
	 */
	public void importaFile(String path){
		File f = new File(path);
		if( !f.exists()) return;
		try {
	        	BufferedReader in = new BufferedReader( new InputStreamReader( new FileInputStream(f)));
	        	String line = in.readLine();
	        	System.out.println("linea="+line);
	        	if(line == null) return;	        	
	        	if(!line.startsWith("SENSOR;")) return;
	        	StringTokenizer st = new StringTokenizer(line, ";");
	        	// Discards the SENSOR header token.
	        	String valore = st.nextToken();
	        	int indice = 0;
	        	while(st.hasMoreTokens()) {
	        		if(indice >= 10) break;
	        		valore = st.nextToken();
	        		double numero = Double.valueOf(valore);
	        		
	        		switch(sensoreCB.getSelectedIndex()){
	        		case 0:
	        			sensoreA[indice] = numero;
	        			numeroA = indice+1;
	        			break;
	        		case 1:
	        			sensoreB[indice] = numero;
	        			numeroB = indice+1;
	        			break;
	        		case 2:
	        			sensoreC[indice] = numero;
	        			numeroC = indice+1;
	        			break;
	        			
	        		}
	        		indice++;
	        	}
	        	in.close();
	        	// With fewer than three values the count has no matching combo index, so the view
	        	// is left as it was.
	        	if(indice<3) return;
				// The listener is detached so that changing numeroCB does not trigger the reset
				// confirmation, which would overwrite the imported values.
				numeroCB.removeActionListener(this);
				numeroCB.setSelectedIndex(indice-3);
			numeroCB.addActionListener(this);
			aggiornaScelteSelezionato();
			aggiornaGrafico();
			if(selezionatoCB.getSelectedIndex()!=-1){
				aggiornaTF();
			}
	        	
		} catch (IOException ex) {
		  ex.printStackTrace();
		}
		
	}
	/**
	 * Copies ten slots from each source array, so each source must have at least ten entries. It
	 * then sets the counts, moves numeroCB to the selected sensor's count without the reset
	 * prompt, and refreshes the list, chart and fields.
	 */
	public void aggiornaSensori(double[] sensA,double[] sensB,double[] sensC, int numA,int numB,int numC){
		for(int i=0;i<10;i++){
			sensoreA[i] = sensA[i];
			sensoreB[i] = sensB[i];
			sensoreC[i] = sensC[i];
		}
		numeroA = numA;
		numeroB = numB;
		numeroC = numC;

		numeroCB.removeActionListener(this);
		switch(sensoreCB.getSelectedIndex()){
		case 0:
			numeroCB.setSelectedIndex(numeroA-3);
			break;
		case 1:
			numeroCB.setSelectedIndex(numeroB-3);
			break;
		case 2:
			numeroCB.setSelectedIndex(numeroC-3);
			break;
			
		}
		numeroCB.addActionListener(this);
		aggiornaScelteSelezionato();
		aggiornaGrafico();
		if(selezionatoCB.getSelectedIndex()!=-1){
			aggiornaTF();
		}		
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		// Changing the point count asks for confirmation. Yes replaces the curve with the linear
		// default, and No moves the combo back to the sensor's stored count.
		if(evt.getSource().equals(numeroCB)){			
			int res = JOptionPane.showConfirmDialog(this, "Cambiando il numero di punti la curva verrà resettata. Preoseguire?", " ", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if(res == JOptionPane.YES_OPTION){
				resettaSensore();
				aggiornaScelteSelezionato();
				aggiornaGrafico();
			}else{
				switch(sensoreCB.getSelectedIndex()){
				case 0:
					numeroCB.setSelectedIndex(numeroA-3);
					break;
				case 1:
					numeroCB.setSelectedIndex(numeroB-3);
					break;
				case 2:
					numeroCB.setSelectedIndex(numeroC-3);
					break;
					
				}
			}
		}
		
		// Switching sensor shows that sensor's stored count without resetting it, then rebuilds
		// the point list and the view.
		if(evt.getSource().equals(sensoreCB)){
			numeroCB.removeActionListener(this);
			switch(sensoreCB.getSelectedIndex()){
			case 0:
				numeroCB.setSelectedIndex(numeroA-3);
				break;
			case 1:
				numeroCB.setSelectedIndex(numeroB-3);
				break;
			case 2:
				numeroCB.setSelectedIndex(numeroC-3);
				break;
				
			}
			numeroCB.addActionListener(this);
			aggiornaScelteSelezionato();
			aggiornaGrafico();
			if(selezionatoCB.getSelectedIndex()!=-1){
				aggiornaTF();
			}		
		}
		
		if(evt.getSource().equals(selezionatoCB)){
			// The index is -1 while aggiornaScelteSelezionato empties the list.
			if(selezionatoCB.getSelectedIndex()==-1) return;
			aggiornaGrafico();
			aggiornaTF();
		}
		
		// Parses the typed text and stores it at the selected point of the current sensor, then
		// redraws.
		if(evt.getSource().equals(outTF)){
			double valore = Double.valueOf(outTF.getText());
			switch(sensoreCB.getSelectedIndex()){
			case 0:
				sensoreA[selezionatoCB.getSelectedIndex()] = valore;
				break;
				
			case 1:
				sensoreB[selezionatoCB.getSelectedIndex()] = valore;
				break;
					
			case 2:
				sensoreC[selezionatoCB.getSelectedIndex()] = valore;
				break;
			}
			aggiornaGrafico();
		}
		
		
		if(evt.getSource().equals(esciB)){
			dispose();
		}
		// Passes the dialog's own arrays and counts to whichever owner is in use, then closes.
		if(evt.getSource().equals(applicaB)){
			if(isDasy){
				padreDasy.aggiornaSensori(sensoreA,sensoreB,sensoreC,numeroA,numeroB,numeroC);
			}else{
				padre.aggiornaSensori(sensoreA,sensoreB,sensoreC,numeroA,numeroB,numeroC);
			}
			dispose();
			}
		if(evt.getSource().equals(importaB)){
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileFilter(new FileNameExtensionFilter("Parametric sensor", "sen"));
			int res = fileChooser.showOpenDialog(this);
			
			if( res == JFileChooser.APPROVE_OPTION ){
				importaFile(fileChooser.getSelectedFile().toString());
			}	
		}
		// The user picks only a directory; the file name inside it is always sensor.sen.
		if(evt.getSource().equals(esportaB)){
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int res = fileChooser.showSaveDialog(this);
			
			if( res == JFileChooser.APPROVE_OPTION ){
				File f = new File(fileChooser.getSelectedFile().toString(),"sensor.sen");
				
				if( !f.isAbsolute())
					f = new File( f.getAbsolutePath());
				if( f.exists() && f.canWrite()) {
					int resultSovrascrivo = JOptionPane.showConfirmDialog(
							this, Language.string("Sovrascrivere il file esistente?"),
							Language.string("ATTENZIONE"), JOptionPane.YES_NO_OPTION);
					// Closing the confirmation counts as No and cancels the export.
					if( resultSovrascrivo == JOptionPane.CLOSED_OPTION || resultSovrascrivo == JOptionPane.NO_OPTION) // se voglio cancellare                                                                
						return;
				}
				
				// Writes only when the file is new in an existing writable directory, or already
				// exists and is writable; otherwise it shows an error.
				if( ( !f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite() ) ||
				( f.exists() && f.canWrite())) {
					esportaFile( fileChooser.getSelectedFile().toString());
				}else{
					JOptionPane.showMessageDialog(this, Language.string("Il file non puo essere scritto"),	Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE );
				}
			}
		}
	}
	
	
	/**
	 * Runs the dialog on its own with both owners null, so isDasy is true; a failure to set the
	 * look and feel is ignored.
	 */
	public static void main(String[] args){
		try {
			  UIManager.setLookAndFeel ("javax.swing.plaf.metal.MetalLookAndFeel");
		}catch (Exception e) {}
			
		ParametriciDialog test = new ParametriciDialog(null,null);
		
		test.setVisible(true);
	}

}
