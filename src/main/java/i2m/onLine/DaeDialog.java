/*
 * A modal Swing dialog that configures a data-acquisition device reached through a named port,
 * using a DeviceConnection. The constructor builds every control, creates the connection and
 * starts in the disconnected state. Connetti runs connect() on a worker thread, which shows a
 * progress window and then loads the device's settings through leggiImpos(). Leggi and Applica are
 * enabled only while connected: they read settings into the controls or write them back. Every
 * action event passes through actionPerformed, which also recomputes the analog-input choices and
 * the pin labels from the RPM and speed counts, while Esci or the title-bar close disconnects
 * first and then disposes.
 */
package i2m.onLine;

import i2m.DanasPreferences;
import i2m.Language;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/** DAE
 */
public class DaeDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Port name passed to DeviceConnection when the constructor creates the connection.
	 */
	String portName;
	
    JButton connettiB;
    JButton leggiB;
    JButton applicaB;
    JButton esciB;

    /**
     * Read-only fields that only display pin numbers; actionPerformed rewrites their text whenever
     * the input counts change.
     */
    JTextField pinRpmTF;
    JTextField pinVelTF;
    JTextField pinAnalogTF;
    JTextField massaTF;
    JTextField cinqueTF;
    
    /**
     * Pulse counts per input, edited by the user and sent to the device by Applica; they hold Long
     * values from setValue or from the shared number format.
     */
    JFormattedTextField impulsiRpmTF;
    JFormattedTextField impulsiVel1TF;
    JFormattedTextField impulsiVel2TF;
    
    
    @SuppressWarnings("rawtypes")
	JComboBox rpmCB;
    @SuppressWarnings("rawtypes")
	JComboBox velCB;
    @SuppressWarnings("rawtypes")
	JComboBox analogCB;
    
    /**
     * Initial analog-count choices for the default of 0 RPM and 0 speed inputs, where 4 - 0 - 0
     * gives a maximum of 4; actionPerformed replaces these items with max-1 and max once either
     * count changes.
     */
    Integer [] analogList = {3,4};
    
    JRadioButton bottone5Hz;
    JRadioButton bottone10Hz;
    
    /**
     * Single connection used for the dialog's whole life; connect, disconnect, read and apply all
     * go through it.
     */
    private DeviceConnection conn;
    
    /**
     * Owner frame, asked for focus before the dialog itself when the progress window closes.
     */
    Frame padre;
    
    /**
     * Modal because of the true flag, so the owner frame is blocked until the dialog is disposed.
     */
    public DaeDialog(Frame owner, String portname) throws UnknownPortException {

        super(owner, Language.string("Configurazione DAE"), true);

        portName=portname;
        
        costruisciInterfaccia();

        // pack lays out the children, then the fixed 375x620 size replaces the packed size.
        pack();
        this.setResizable(false);
        this.setSize(new Dimension(375,620));
        // Runs before conn exists; it only touches the buttons, disabling Leggi and Applica until
        // a connection succeeds.
        setConnected(false);
        conn = new DeviceConnection(this.portName);
        padre=owner;
        // chiusa dalla barra del titolo: come Esci
        addWindowListener(new WindowAdapter() {
        	public void windowClosing(WindowEvent e) {
        		disconnect();
        		dispose();
        	}
        });
}
    
    /**
     * Builds all controls into the content pane: a button bar at the bottom, the image at the top,
     * and a vertical stack of rows in the centre, each made of a label, a control and fixed
     * spacers. It gives the combos and buttons this dialog as their listener, and sets the same
     * defaults that actionPerformed uses later: 5Hz, 0 RPM inputs, 0 speed inputs, the analog
     * count at index 1 and a pulse count of 1 in each field.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	public void costruisciInterfaccia() {
        JPanel pannelloPrincipale = new JPanel(new BorderLayout());
        this.setContentPane(pannelloPrincipale);
        
        connettiB= new JButton(Language.string("Connetti"));
        connettiB.addActionListener(this);
        
        leggiB= new JButton(Language.string("Leggi"));
        leggiB.addActionListener(this);
        
        applicaB= new JButton(Language.string("Applica"));
        applicaB.addActionListener(this);
        
        esciB= new JButton(Language.string("Esci"));
        esciB.addActionListener(this);
        
        // pannello con i bottoni
        JPanel pannelloBottoni = new JPanel();
        pannelloBottoni.add(connettiB);
        pannelloBottoni.add(leggiB);
        pannelloBottoni.add(applicaB);
        pannelloBottoni.add(esciB);
        pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        //
        pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);
        // pannello centrale
        JPanel pannelloCentrale = new JPanel();     
        pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale, BoxLayout.Y_AXIS));
        //
        JPanel pannelloCampionamento = new JPanel();
        pannelloCampionamento.setLayout(new BoxLayout(pannelloCampionamento, BoxLayout.X_AXIS));
        JPanel pannelloImpulsiRpm = new JPanel();
        pannelloImpulsiRpm.setLayout(new BoxLayout(pannelloImpulsiRpm, BoxLayout.X_AXIS));
        JPanel pannelloImpulsiVel1 = new JPanel();
        pannelloImpulsiVel1.setLayout(new BoxLayout(pannelloImpulsiVel1, BoxLayout.X_AXIS));
        JPanel pannelloImpulsiVel2 = new JPanel();
        pannelloImpulsiVel2.setLayout(new BoxLayout(pannelloImpulsiVel2, BoxLayout.X_AXIS));
        JPanel pannelloRpm = new JPanel();
        pannelloRpm.setLayout(new BoxLayout(pannelloRpm, BoxLayout.X_AXIS));
        JPanel pannelloVelocita = new JPanel();
        pannelloVelocita.setLayout(new BoxLayout(pannelloVelocita, BoxLayout.X_AXIS));
        JPanel pannelloAnalog = new JPanel();
        pannelloAnalog.setLayout(new BoxLayout(pannelloAnalog, BoxLayout.X_AXIS));
        JPanel pannelloMassa = new JPanel();
        pannelloMassa.setLayout(new BoxLayout(pannelloMassa, BoxLayout.X_AXIS));
        JPanel pannello5V = new JPanel();
        pannello5V.setLayout(new BoxLayout(pannello5V, BoxLayout.X_AXIS));
        JPanel pannelloTesto = new JPanel();
        pannelloTesto.setLayout(new BoxLayout(pannelloTesto, BoxLayout.X_AXIS));
        
        // ______________________________ campionamento _______________________________________
        JLabel label= new JLabel(Language.string("Frequenza campionamento :"));
        bottone5Hz= new JRadioButton("5Hz");
        bottone10Hz= new JRadioButton("10Hz");
        // The ButtonGroup keeps exactly one of 5Hz and 10Hz selected, so Applica can send only the
        // 10Hz flag.
        ButtonGroup group = new ButtonGroup();
        group.add(bottone5Hz);
        group.add(bottone10Hz);
        bottone5Hz.setSelected(true);
        pannelloCampionamento.add(label);
        pannelloCampionamento.add(Box.createRigidArea(new Dimension(45,0)));
        pannelloCampionamento.add(bottone5Hz);
        pannelloCampionamento.add(Box.createRigidArea(new Dimension(10,0)));
        pannelloCampionamento.add(bottone10Hz);
        // ____________________________ ______________________ RPM _____________________________
        Integer [] rpmList = {0,1};
        rpmCB=new JComboBox(rpmList);
        rpmCB.setSelectedIndex(0);
        rpmCB.setMaximumSize(new Dimension(60,20));
        rpmCB.addActionListener(this);
        JLabel rpmLabel= new JLabel(Language.string("Numero ingressi RPM :     "));
        rpmLabel.setLabelFor(rpmCB);
        JLabel pinRpmLabel= new JLabel("pin N° : ");
        pinRpmTF = new JTextField();
        pinRpmTF.setHorizontalAlignment(SwingConstants.TRAILING);
        pinRpmTF.setText("--");
        pinRpmTF.setEditable(false);
        pinRpmTF.setMaximumSize(new Dimension(60,20));
        rpmLabel.setLabelFor(pinRpmTF);
        pannelloRpm.add(rpmLabel);
        pannelloRpm.add(rpmCB);
        pannelloRpm.add(Box.createRigidArea(new Dimension(10,0)));
        pannelloRpm.add(pinRpmLabel);
        pannelloRpm.add(pinRpmTF);
        // ____________________________ impulsi RPM __________________________________________
        NumberFormat KmFormat=NumberFormat.getNumberInstance(Locale.US);
        KmFormat.setMaximumIntegerDigits(2);
        KmFormat.setMaximumFractionDigits(0);
        KmFormat.setGroupingUsed(false);
        impulsiRpmTF = new JFormattedTextField(KmFormat);
        impulsiRpmTF.setHorizontalAlignment(SwingConstants.TRAILING);
        impulsiRpmTF.setMaximumSize(new Dimension(70,20)); 
        JLabel impulsiRpmLabel= new JLabel (Language.string("Numero impulsi per RPM :      "));
        rpmLabel.setLabelFor(impulsiRpmTF);
        pannelloImpulsiRpm.add(impulsiRpmLabel);
        pannelloImpulsiRpm.add(impulsiRpmTF);
        pannelloImpulsiRpm.add(Box.createRigidArea(new Dimension(80,0)));
        impulsiRpmTF.setValue(1L);
        // ____________________________ impulsi Vel1 __________________________________________
        impulsiVel1TF = new JFormattedTextField(KmFormat);
        impulsiVel1TF.setHorizontalAlignment(SwingConstants.TRAILING);
        impulsiVel1TF.setMaximumSize(new Dimension(70,20)); 
        JLabel impulsiVel1Label= new JLabel (Language.string("Numero impulsi per Vel1 :      "));
        impulsiVel1Label.setLabelFor(impulsiVel1TF);
        pannelloImpulsiVel1.add(impulsiVel1Label);
        pannelloImpulsiVel1.add(impulsiVel1TF);
        pannelloImpulsiVel1.add(Box.createRigidArea(new Dimension(80,0)));
        impulsiVel1TF.setValue(1L);
        // ____________________________ impulsi Vel2 __________________________________________
        impulsiVel2TF = new JFormattedTextField(KmFormat);
        impulsiVel2TF.setHorizontalAlignment(SwingConstants.TRAILING);
        impulsiVel2TF.setMaximumSize(new Dimension(70,20)); 
        JLabel impulsiVel2Label= new JLabel (Language.string("Numero impulsi per Vel2 :      "));
        impulsiVel2Label.setLabelFor(impulsiVel2TF);
        pannelloImpulsiVel2.add(impulsiVel2Label);
        pannelloImpulsiVel2.add(impulsiVel2TF);
        pannelloImpulsiVel2.add(Box.createRigidArea(new Dimension(80,0)));
        impulsiVel2TF.setValue(1L);
        
        // ____________________________ Velocità ___________________________________________
        Integer [] velList = {0,1,2};
        velCB=new JComboBox(velList);
        velCB.setSelectedIndex(0);
        velCB.setMaximumSize(new Dimension(60,20));
        velCB.addActionListener(this);
        JLabel velLabel= new JLabel(Language.string("Numero ingressi Vel :        "));
        velLabel.setLabelFor(velCB);
        JLabel pinVelLabel= new JLabel("pin N° : ");
        pinVelTF = new JTextField();
        pinVelTF.setHorizontalAlignment(SwingConstants.TRAILING);
        pinVelTF.setText("--");
        pinVelTF.setEditable(false);
        pinVelTF.setMaximumSize(new Dimension(60,20));
        rpmLabel.setLabelFor(pinRpmTF);
        pannelloVelocita.add(velLabel);
        pannelloVelocita.add(velCB);
        pannelloVelocita.add(Box.createRigidArea(new Dimension(10,0)));
        pannelloVelocita.add(pinVelLabel);
        pannelloVelocita.add(pinVelTF);
        // ____________________________ Analogico __________________________________________
        analogCB=new JComboBox(analogList);
        // Index 1 selects 4, the larger of the two initial choices, matching the default pin text
        // below.
        analogCB.setSelectedIndex(1);
        analogCB.setMaximumSize(new Dimension(60,20));
        analogCB.addActionListener(this);
        JLabel analogLabel= new JLabel(Language.string("Numero ingressi Analog : "));
        analogLabel.setLabelFor(analogCB);
        JLabel pinAnalogLabel= new JLabel("pin N° : ");
        pinAnalogTF = new JTextField();
        pinAnalogTF.setHorizontalAlignment(SwingConstants.TRAILING);
        pinAnalogTF.setEditable(false);
        // Initial text for the default 0 RPM and 0 speed inputs; after the first action event
        // actionPerformed replaces it with a comma list such as 5,4,3,2.
        pinAnalogTF.setText("2,3,4 e 5");
        pinAnalogTF.setMaximumSize(new Dimension(60,20));
        pinAnalogLabel.setLabelFor(pinAnalogTF);
        pannelloAnalog.add(analogLabel);
        pannelloAnalog.add(analogCB);
        pannelloAnalog.add(Box.createRigidArea(new Dimension(10,0)));
        pannelloAnalog.add(pinAnalogLabel);
        pannelloAnalog.add(pinAnalogTF);
        // ____________________________ massa __________________________________________
        JLabel massaLabel= new JLabel(Language.string("Uscita collegamento di massa, pin: "));
        massaTF = new JTextField();
        massaTF.setHorizontalAlignment(SwingConstants.TRAILING);
        // The ground pin never changes; only the +5V field is rewritten by actionPerformed.
        massaTF.setText("1");
        massaTF.setEditable(false);
        massaTF.setMaximumSize(new Dimension(60,20));
        massaLabel.setLabelFor(massaTF);
        pannelloMassa.add(massaLabel);
        pannelloMassa.add(Box.createRigidArea(new Dimension(58,0)));
        pannelloMassa.add(massaTF);
        // ____________________________ +5V __________________________________________
        JLabel cinqueLabel= new JLabel(Language.string("Uscita collegamento +5V, pin:   "));
        cinqueTF = new JTextField();
        cinqueTF.setHorizontalAlignment(SwingConstants.TRAILING);
        cinqueTF.setText("--");
        cinqueTF.setEditable(false);
        cinqueTF.setMaximumSize(new Dimension(60,20));
        cinqueLabel.setLabelFor(cinqueTF);
        pannello5V.add(cinqueLabel);
        pannello5V.add(Box.createRigidArea(new Dimension(80,0)));
        pannello5V.add(cinqueTF);
        // ____________________________ __________ __________________________________________
        
        JEditorPane editorPane = new JEditorPane();
        editorPane.setEditable(false);
		editorPane.setBackground(null); //remove background
        
        // Help text is loaded from the Italian HTML page when the language preference is "it",
        // otherwise from the English one.
        URL testoURL;
        if(DanasPreferences.getPrefLanguage().equals("it"))
        	testoURL = getClass().getResource("/res/SpiegazioneDAE.html");
        else
        	testoURL = getClass().getResource("/res/SpiegazioneDAE_en.html");

        // A read failure is only logged to stderr, so the dialog still opens with an empty help
        // pane.
        try {
        	editorPane.setPage(testoURL);
		} catch (IOException e) {
			System.err.println("Attempted to read a bad URL DAE: " + testoURL);
		}
		JScrollPane editorScrollPane = new JScrollPane(editorPane);
		editorScrollPane.setBorder(BorderFactory.createEmptyBorder());
        
        pannelloTesto.add(Box.createRigidArea(new Dimension(20,0)));
        pannelloTesto.add(editorScrollPane);
        pannelloTesto.add(Box.createRigidArea(new Dimension(20,0)));
        
        // ____________________________________________________________________
        pannelloCentrale.add(Box.createRigidArea(new Dimension(0,15)));
        pannelloCentrale.add(pannelloCampionamento);
        pannelloCentrale.add(Box.createRigidArea(new Dimension(0,25)));
        pannelloCentrale.add(pannelloImpulsiRpm);
        pannelloCentrale.add(Box.createRigidArea(new Dimension(0,25)));
        pannelloCentrale.add(pannelloImpulsiVel1);
        pannelloCentrale.add(Box.createRigidArea(new Dimension(0,25)));
        pannelloCentrale.add(pannelloImpulsiVel2);
        pannelloCentrale.add(Box.createRigidArea(new Dimension(0,25)));
        pannelloCentrale.add(pannelloRpm);
        pannelloCentrale.add(Box.createRigidArea(new Dimension(0,10)));
        pannelloCentrale.add(pannelloVelocita);
        pannelloCentrale.add(Box.createRigidArea(new Dimension(0,10)));
        pannelloCentrale.add(pannelloAnalog);
        pannelloCentrale.add(Box.createRigidArea(new Dimension(0,10)));
        pannelloCentrale.add(pannelloMassa);
        pannelloCentrale.add(Box.createRigidArea(new Dimension(0,10)));
        pannelloCentrale.add(pannello5V);
        pannelloCentrale.add(Box.createRigidArea(new Dimension(0,10)));
        pannelloCentrale.add(pannelloTesto);
         
        // ________ pannello sopra 
        // put the image in the window
        java.net.URL imgUrl = getClass().getResource("/pix/DAE.png");
        ImageIcon logo = new ImageIcon(imgUrl);
        JLabel topL= new JLabel(logo);    
        topL.setAlignmentX(2.0F);
        JPanel panelImage = new JPanel();
        topL.setBorder(BorderFactory.createLineBorder(Color.black));
        
        // The image goes in the NORTH slot and the stacked rows in CENTER; the buttons were
        // already placed SOUTH.
        pannelloPrincipale.add(topL,BorderLayout.NORTH);
        pannelloPrincipale.add(pannelloCentrale,BorderLayout.CENTER);
    	
    }

    /**
     * Returns at once if already connected. Otherwise the blocking connect call runs on a new
     * thread, so the event thread stays free to draw the progress window it queues.
     */
    private void connect() {
        if (conn.isConnected())
            return;
            
        new Thread() {
            public void run() {
            	// crea dialog anonima ed indeterminata
            	final JDialog f1=new JDialog(DaeDialog.this,Language.string("ATTENZIONE!"));
            	SwingUtilities.invokeLater(new Runnable() {
            		public void run() {
                    	// Disabling the main dialog blocks further clicks, such as a second
                    	// Connetti, while the connection attempt runs.
                    	DaeDialog.this.setEnabled(false);
                    	URL ImgUrl = getClass().getResource("/pix/icon_warning.png");
                    	JButton testo=new JButton(new ImageIcon(ImgUrl));
                        JPanel panel = new JPanel();
                        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
                        panel.add(new JLabel("      "));
                        panel.add(new JLabel(new ImageIcon(ImgUrl)));
                        panel.add(new JLabel("      "));
                        panel.add(new JLabel("<html>"+Language.string("Il sistema sta verificando le porte COM disponibili")+
                        		".<br>"+
                        		Language.string("L'operazione potrebbe richiedere qualche minuto")+
                        		"<br></html>"));
                        panel.add(new JLabel("      "));
                        JPanel pannelloCentrale = new JPanel(); 
                        pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale, BoxLayout.Y_AXIS));
                        f1.setContentPane(pannelloCentrale);
               
                        pannelloCentrale.add(new JLabel("    "));
                        pannelloCentrale.add(panel);
                        pannelloCentrale.add(new JLabel("    "));
                        JProgressBar progressBar = new JProgressBar(0, 100);
                        progressBar.setIndeterminate(true);
                        progressBar.setMaximumSize(new Dimension(330,40));
                        pannelloCentrale.add(progressBar);
                        pannelloCentrale.add(new JLabel("    "));
                        f1.pack();
                        f1.setLocationRelativeTo(null);
                        f1.setAlwaysOnTop(true);
                        f1.setVisible(true);
                        f1.setResizable(false);
            		}
            	});
                
                // The argument 3 is passed unchanged to DeviceConnection.connect; any exception it
                // throws takes the error path below.
                try {
                    conn.connect(3);
                    SwingUtilities.invokeLater(new Runnable() {
                    	public void run() {
                            setConnected(true);
                    	}
                    });
                    // Runs right after the connect call on this worker thread, so the controls
                    // show the device's current settings as soon as the connection is made.
                    leggiImpos();
                } catch (Exception e) {
                    // On failure the window is hidden, an error is shown, the dialog is re-enabled
                    // and the buttons are reset to the disconnected state.
                    SwingUtilities.invokeLater(new Runnable() {
                    	public void run() {
                            f1.setVisible(false);
                        	JOptionPane.showMessageDialog(DaeDialog.this, Language.string("Errore di connessione: impossibile creare la connessione"), Language.string("ATTENZIONE"),
        		                      JOptionPane.ERROR_MESSAGE);
                        	DaeDialog.this.setEnabled(true);
                        	DaeDialog.this.padre.requestFocus();
                        	DaeDialog.this.requestFocus();
                            setConnected(false);
                    	}
                    });
                    // Even with this return the finally block still runs and queues its own
                    // hide-and-enable step after the error step above.
                    return;
                } finally
                {
                    // Runs on both success and failure, so the main dialog is always re-enabled
                    // and the progress window hidden once the attempt ends.
                    SwingUtilities.invokeLater(new Runnable() {
                    	public void run() {
                            f1.setVisible(false);
                        	DaeDialog.this.setEnabled(true);
                        	DaeDialog.this.padre.requestFocus();
                        	DaeDialog.this.requestFocus();
                    	}
                    });
                }
                
            }
        }.start();
    }
    /**
     * Does nothing if not connected. A failed close shows an error, but the buttons are still
     * reset to the disconnected state afterwards.
     */
    private void disconnect() {
        if (!conn.isConnected())
            return;
        try {
            conn.disconnect();
        } catch (IOException e) {
        	JOptionPane.showMessageDialog(this, Language.string("Errore di disconnessione: impossibile chiudere la connessione"), Language.string("ATTENZIONE"),
                    JOptionPane.ERROR_MESSAGE);
        }
        setConnected(false);
        requestFocus();
    }
    
    /**
     * Switches the toggle button label between Connetti and Disconnetti and enables Leggi and
     * Applica only while connected; it does not open or close the connection itself.
     */
    public void setConnected(boolean connected) {
            if (connected) {
                connettiB.setText(Language.string("Disconnetti"));
                leggiB.setEnabled(true);
                applicaB.setEnabled(true);
            } else {
                connettiB.setText(Language.string("Connetti"));
                leggiB.setEnabled(false);
                applicaB.setEnabled(false);
                
            }
    }
    /**
     * Copies each device setting into its control in a fixed order. If a read throws IOException,
     * the remaining controls keep their old values and only an error message is shown.
     */
    public void leggiImpos()
    {
    	try {
            rpmCB.setSelectedItem(conn.getDaeRpm());
            velCB.setSelectedItem(conn.getDaeVel());
            analogCB.setSelectedItem(conn.getDaeAnalog());
            // A single 5Hz flag drives both radio buttons, so exactly one of them ends up
            // selected.
            bottone5Hz.setSelected(conn.isDaeFrequency5Hz());
            bottone10Hz.setSelected(!conn.isDaeFrequency5Hz());
            impulsiRpmTF.setValue(conn.getDaeImpulsiRpm());
            impulsiVel1TF.setValue(conn.getDaeImpulsiVel1());
            impulsiVel2TF.setValue(conn.getDaeImpulsiVel2());
        } catch (IOException e1) {
        	JOptionPane.showMessageDialog(this, Language.string("Errore di connessione: impossibile ricevere i dati"), Language.string("ATTENZIONE"),
                    JOptionPane.ERROR_MESSAGE);
        	requestFocus();
        }
    }
	/**
	 * Handles every button and combo event. Whatever the source, it then recalculates the analog
	 * pin list and the +5V pin at the end of the method.
	 */
	@SuppressWarnings("unused")
	@Override
	public void actionPerformed(ActionEvent e) {
		
		int ii1,ii2,ii3;
		String s = "";
		
		// Both counts are read from the current combo selections before the source is checked, so
		// every branch below sees the same values.
		Integer numeroRPM = (Integer) rpmCB.getSelectedItem();
		Integer numeroVel = (Integer) velCB.getSelectedItem();
		// Four inputs are shared among RPM, speed and analog; for example 1 RPM and 1 speed input
		// leave 4 - 1 - 1 = 2 analog inputs.
		int numeroMaxAnalog = 4 - numeroRPM - numeroVel;
		
		// Esci disconnects before disposing; the rest of the method still runs afterwards on the
		// disposed dialog's fields.
		if((e.getSource()).equals(esciB))
			{
			   	 disconnect();
				 dispose();
			}
		if((e.getSource()).equals(applicaB))
		{
			try {
				
				// Each pulse value is turned into its text form and parsed back as an int for
				// setDaeSettings.
				ii1 = Integer.valueOf(impulsiRpmTF.getValue().toString());
				ii2 = Integer.valueOf(impulsiVel1TF.getValue().toString());
				ii3 = Integer.valueOf(impulsiVel2TF.getValue().toString());
	            // Input counts and pulse counts are sent first, then the sampling rate as a
	            // separate call using the 10Hz radio state.
	            conn.setDaeSettings((Integer) rpmCB.getSelectedItem(), (Integer) velCB.getSelectedItem(),
	            		(Integer) analogCB.getSelectedItem(),ii1,ii2,ii3);
	            conn.setDaeFrequency10Hz(bottone10Hz.isSelected());
	        } catch (IOException e1) {
	            e1.printStackTrace();
	        }
		}
		if((e.getSource()).equals(leggiB))
			{
				leggiImpos();
			}
		// One button toggles the connection, based on the current conn state rather than on its
		// label.
		if((e.getSource()).equals(connettiB))
		{
			if (conn.isConnected()) {
                disconnect();
            } else {
                connect();
            }
		}
		// When either count changes, the analog combo is rebuilt as max-1 and max, with max
		// selected. Because this method also listens to analogCB, changing its selection can fire
		// a nested call. For example, 0 RPM and 2 speed inputs give max 2, so the items are 1 and
		// 2.
		if((e.getSource()).equals(rpmCB)|| (e.getSource()).equals(velCB) )
		{
			analogCB.removeAllItems();
			analogCB.insertItemAt(numeroMaxAnalog-1, 0);
			analogCB.insertItemAt(numeroMaxAnalog, 1);
			analogCB.setSelectedIndex(1); 
			
			  // The single RPM input uses pin 5.
			  if (numeroRPM==1) 
			  {
				  pinRpmTF.setText("5");
			  }
			  else
			  {
				  pinRpmTF.setText("--");
			  }
			// Speed inputs take pin 4 first and then pin 3, matching the order the pins are
			// reserved below.
			switch (numeroVel) {
			case 0:
				pinVelTF.setText("--");
				break;
			case 1:
				pinVelTF.setText("4");
				break;
			case 2:
				pinVelTF.setText("3 e 4");
				break;
			}
		}
		
		// gestione pin analog
		Integer [] piedini= {0,0,0};
		// Pins taken by RPM and speed are collected in order, 5 then 4 then 3; unused slots stay
		// 0, which never matches a pin number in the loop.
		Integer indice = 0;
		if (numeroRPM ==1 )
		{
			piedini[indice]=5;
			indice++;
		}
		if (numeroVel >=1 )
		{
			piedini[indice]=4;
			indice++;
		}
		if (numeroVel ==2 )
		{
			piedini[indice]=3;
			indice++;
		}
		// Choosing the smaller analog count (index 0) turns pin 2 into the +5V output, so the loop
		// stops above 2 instead of above 1.
		int ultimoPiedino=1;
		if (analogCB.getSelectedIndex() ==0)
		{
			ultimoPiedino=2;
			cinqueTF.setText("2");
		}
		else
		{
			cinqueTF.setText("--");
		}
		// Walks pins 5 down to ultimoPiedino+1 and lists each one not already taken. Example: 1
		// RPM, 1 speed and index 1 reserve {5,4}, and the loop gives "3,2"; with index 0 it gives
		// "3" and +5V on pin 2.
		for (Integer j=5;j>ultimoPiedino;j--)
		{
			if ((piedini[0]!=j) && (piedini[1]!=j) && (piedini[2]!=j))
			{
				if (s.length()==0)
				{
					s=s.concat(j.toString());
				}
				else { 
					s=s.concat((","+j.toString()));
				}
			}
			
		}
		// When every pin in the range is taken, for example 1 RPM and 2 speed inputs with pin 2
		// given to +5V, the field shows "--".
		if (s.length()==0) s="--";
		pinAnalogTF.setText(s);
		
		
	}
}
