/*
 * Shows a modal dialog for entering a video delay as a whole number, by default preloaded from the
 * video-offset preference and saved back to it. Before showing it, callers may switch it to the
 * compare-video preference with setVideoConfronto, or to a session value with setRitardoSessione,
 * which stores nothing. OK writes the value to the chosen preference, if any, and asks the main
 * frame to reposition the video, leaving the dialog open. Esci closes it, and getValoreRitardo
 * returns the entered number.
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
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class RitardoVideo extends JDialog implements  ActionListener {

	private static final long serialVersionUID = 1L;
	JButton annullaB ;
	JButton okB ;

	private JFormattedTextField ritardo ;
	
	private boolean confrontoVideo = false ;
	/**
	 * Only setRitardoSessione sets this, and nothing clears it, so from then on OK writes no
	 * preference.
	 */
	private boolean ritardoSessione = false ;

	public RitardoVideo(MainFrame padre) {		
		// The dialog is modal, so showing it blocks the caller until it is disposed, and the
		// setters must be called before setVisible.
		super(padre,"Offset Video",true) ;
	    JPanel pannelloPrincipaleHelp = new JPanel(new BorderLayout());
	    setContentPane(pannelloPrincipaleHelp);
	    setSize(new Dimension(400,120)) ;
	    pannelloPrincipaleHelp.add(Box.createRigidArea(new Dimension(20,10)),BorderLayout.NORTH);
	    pannelloPrincipaleHelp.add(Box.createRigidArea(new Dimension(20,30)),BorderLayout.EAST);
	    pannelloPrincipaleHelp.add(Box.createRigidArea(new Dimension(20,30)),BorderLayout.WEST);
	
	    JPanel pannelloCentrale = new JPanel() ;
	    pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale, BoxLayout.Y_AXIS)) ;
	    JPanel panel1 = new JPanel() ;
	    panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS)) ;
	    JLabel l=new JLabel(
	    		"<html>" +
	    		 Language.string("Attenzione:leggere le istruzioni prima di procedere.<br>Ritardo in centesimi di secondo.") + "</html>"
	    		) ;
	    panel1.setAlignmentX((float) 1.0) ;
	    panel1.add(l) ;
	    panel1.add(Box.createRigidArea(new Dimension(1,30)));
	

	    // Uses the US locale with no grouping and no fraction digits, so a value such as 1500
	    // shows as 1500 rather than 1,500.
	    NumberFormat KmFormat = NumberFormat.getNumberInstance(Locale.US);
	    KmFormat.setMaximumIntegerDigits(10);
	    KmFormat.setMaximumFractionDigits(0);
	    KmFormat.setGroupingUsed(false);
	    ritardo = new JFormattedTextField(KmFormat);
	    ritardo.setHorizontalAlignment(SwingConstants.TRAILING) ;
	    ritardo.setMaximumSize(new Dimension(80,25)) ;
	    ritardo.setPreferredSize(new Dimension(80,25)) ;
	    ritardo.setValue(DanasPreferences.getRitardoVideo()) ;

	    annullaB = new JButton(Language.string("Esci")) ;
	    okB = new JButton("OK") ;
	    okB.setMinimumSize(new Dimension(90, 25)) ;
	    okB.setMaximumSize(new Dimension(90, 25)) ;
	    annullaB.addActionListener(this) ;
	    okB.addActionListener(this) ;
	    annullaB.setMinimumSize(new Dimension(90, 25)) ;
	    annullaB.setMaximumSize(new Dimension(90, 25)) ;
	    JPanel panel = new JPanel() ;
	    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS)) ;
	    panel.add(ritardo) ;
	    panel.add(Box.createRigidArea(new Dimension(10,40)));
	    panel.add(annullaB);
	    panel.add(Box.createRigidArea(new Dimension(5,40)));
	    panel.add(okB);
	    
	    panel1.setAlignmentX(0) ;
	    panel.setAlignmentX(0) ;
	    pannelloCentrale.add(panel1);    
	    pannelloCentrale.add(panel);
	    pannelloCentrale.setAlignmentX(0) ;
	
	    pannelloPrincipaleHelp.add(pannelloCentrale,BorderLayout.CENTER);
	    
	    pack();
	}

	public void setVideoConfronto(boolean confronto) {
		this.confrontoVideo = confronto ;
		// Replaces the video-offset value that the constructor loaded with the compare
		// preference's value.
		ritardo.setValue(DanasPreferences.getRitardoVideoCompare()) ;
	}

	public void setRitardoSessione(int ritardoSess) {
		this.ritardoSessione = true ;
		ritardo.setValue(ritardoSess) ;
	}

	public int getValoreRitardo() {
		// Goes through the value's text form, so it works whether the field holds the Integer from
		// setValue or the Long that NumberFormat parses. A value outside int range makes
		// Integer.valueOf throw NumberFormatException.
		return Integer.valueOf(ritardo.getValue().toString());
	}
	
	@Override
	public void actionPerformed(ActionEvent arg0) {
		if(arg0.getSource().equals(annullaB)) {
			dispose() ;
		}
		if(arg0.getSource().equals(okB)) {
			// Session mode skips both preferences, but the video position is refreshed in all
			// three modes.
			if(!ritardoSessione) {
				if(confrontoVideo) {
					DanasPreferences.setRitardoVideoCompare(Integer.valueOf(ritardo.getValue().toString()));
				}
				else
					DanasPreferences.setRitardoVideo(Integer.valueOf(ritardo.getValue().toString()));
			}
			// The dialog is not disposed here, so the user can try several offsets and see each
			// one applied before pressing Esci.
			DanasDataStructure.getInstance().getMainFrame().aggiornaPosizioneVideo() ;
		}
		
	}
}
