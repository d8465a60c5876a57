/*
 * Runs a modal Swing dialog that links to an acquisition device through a DeviceConnection on a
 * named port, shows live readings on three tabs and edits the device's wheel, gear and
 * analog-channel settings. A background thread in connect opens the link, reads the hardware
 * settings and a $SETTINGS line, and parses that line into the 37-slot datiInterni array. Each
 * panel's setConnected then copies those slots into its fields and into the outer *Default fields.
 * Single and continuous reads fetch $VALUE lines, which every panel parses with those *Default
 * values into speeds, RPM and scaled analog values. Apply sends datiInterni back through
 * createLineSettings, whose field order estraiSettaggiInterni reads in the same sequence.
 */
package i2m.onLine;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasParserTask;
import i2m.DataStructure.danasDataStructure.DanasSessionSettings;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Dialog.HwDasy6;
import i2m.Language;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Modal dialog that is also the listener for its own window and for the Connect and
 * continuous-read buttons each tab registers with it. Routing those buttons here lets one press
 * change the state of all three tabs together.
 */
public class OnLineDialog extends JDialog implements WindowListener, ActionListener {

    private static final long serialVersionUID = 1L;

    /**
     * Owner frame; after a connection attempt it gets focus before focus returns to this dialog.
     */
    private Frame padre;

    /**
     * One connection shared by every tab, the connect thread and the continuous polling thread.
     */
    private DeviceConnection conn;

    /**
     * The three tabs. The outer methods always update all three together, so their button states
     * and connected state stay in step.
     */
    private DigitalPanel digitalPanel;

    private AnalogPanel analogPanel;

    private AllPanel allPan;

    /**
     * Wheel settings used by the speed formulas in DigitalPanel and AllPanel. They start at 1 and
     * are replaced from datiInterni slots 0 to 5 when a panel connects, loads a file or applies.
     * The 1 to 100 and 1 to 3000 clamps on Apply keep typed values above zero.
     */
    private int pignone1Default = 1, corona1Default = 1,
                wheelCirc1Default = 1, pignone2Default = 1,
                corona2Default = 1, wheelCirc2Default = 1; // Circonferenza in
                                                            // mm

    private float gear1Default = 1.1f, gear2Default = 2.4f, gear3Default = 3.4f,
                  gear4Default = 4.4f, gear5Default = 5.5f, gear6Default = 6.6f;

    /**
     * Per-channel limits for the linear 0-1023 scaling in AnalogPanel and AllPanel. A minimum
     * larger than its maximum reverses the scale direction. They are set from the text fields on
     * connect, on file load and on Apply.
     */
    private float analog1MinDefault = 0, analog1MaxDefault = 1023,
    		  		analog2MinDefault = 0, analog2MaxDefault = 1023,
    				analog5MinDefault = 0, analog5MaxDefault = 1023,
    				analog6MinDefault = 0, analog6MaxDefault = 1023,
    				analog7MinDefault = 0, analog7MaxDefault = 1023,
    				analog8MinDefault = 0, analog8MaxDefault = 1023;
    
    /**
     * Limits for channels 3 and 4, which the analog tab labels Analog 3 and Analog 4 but stores in
     * the front and rear fields.
     */
    private float 	frontMinDefault = 0, frontMaxDefault = 1023,
    				rearMinDefault = 0, rearMaxDefault = 1023;
    
    /**
     * Copied from the four AnalogPanel checkboxes whenever the analog fields are loaded, validated
     * or reset on connect.
     */
    private boolean analog1InvertDefault = false, analog2InvertDefault = false,
					frontInvertDefault = false, rearInvertDefault = false;
    
    /**
     * True while the continuous-read loop should keep polling. scaricaContinuo tests it once per
     * pass, so clearing it ends the loop after the current read, panel update and pause.
     */
    private boolean continusMode = false;

    /**
     * Thread running scaricaContinuo. It is kept so that stopping can join it and wait for the
     * last panel update before the buttons are re-enabled.
     */
    private Thread continuousModeThread;
    

    /**
     * Position names for settings values. The INVERT group and the wheel group PIGNONE1 to
     * CIRCONFERENZA2 take the same numbers, 12 to 17, so an index alone does not tell the two
     * groups apart.
     */
    public final int ANALOG1_MIN = 0,
    				 ANALOG1_MAX = 1,
    				 ANALOG2_MIN = 2,
    				 ANALOG2_MAX = 3,
    				 FRONT_MIN = 4,
    				 FRONT_MAX = 5,
    				 REAR_MIN = 6,
    				 REAR_MAX = 7,
    				 ANALOG5_MIN = 8,
    				 ANALOG5_MAX = 9,
    				 ANALOG6_MIN = 10,
    				 ANALOG6_MAX = 11,
    				 INVERT1 = 12,
    				 INVERT2 = 13,
    				 INVERT_FRONT = 14,
    				 INVERT_REAR = 15,
    				 INVERT5 = 16,
    				 INVERT6 = 17,
    				 
    				 PIGNONE1 = 12,
				 	 CORONA1 = 13,
				 	 CIRCONFERENZA1 = 14,
			 		 PIGNONE2 = 15,
			 		 CORONA2 = 16,
			 		 CIRCONFERENZA2 = 17,
			 		 ANALOG7_MIN = 18,
    				 ANALOG7_MAX = 19,
    				 ANALOG8_MIN = 20,
    				 ANALOG8_MAX = 21,
    				 INVERT7 = 22,
    				 INVERT8 = 23;

    
    private boolean dowloadedData = false;
    private boolean saveOnFile = false;
    /**
     * Bike type taken from hardware setting 17 on connect. It is passed to the MeasuresUtil speed
     * and RPM conversions and, through getTipoModo, to the multi-channel value lookup. It stays 0
     * until a connection succeeds.
     */
    private int tipoMotoCan = 0;
    /**
     * Device type passed to conn.connect. connect sets it to 2 before every attempt.
     */
    private int tipoDispositivo = 2;
    
    /**
     * Type code used by AllPanel.aggiornaNomi to look up the ten multi-channel labels. It is
     * loaded from slot 36 of the settings-file data, and replaced by the code at the end of a
     * $VALUE line whenever that code differs.
     */
    private int tipoMotoGlobale =  8;
    
	/**
	 * Settings arrays with a fixed 37-slot layout. Slots 0-2 hold circumference, pinion and crown
	 * teeth of wheel 1, and 3-5 the same for wheel 2. Slots 6-23 hold name/min/max triples for
	 * analog 1 to 6, 24-29 the six gear values, 30-35 triples for analog 7 and 8, and 36 the bike
	 * type. data is filled from a settings file, dataIniziali refers to that same array, and
	 * datiInterni is the working copy the panels show and Apply sends.
	 */
	Object[] data, dataIniziali,datiInterni;

    /**
     * Builds the three tabs, warns the user, creates the connection object and loads the default
     * settings file, in that order. Because the dialog is modal, making it visible blocks the
     * caller until it closes. conn.connect is called only from connect, when a Connect button is
     * pressed.
     */
    public OnLineDialog(Frame owner, String portName) throws IOException {
        super(owner, Language.string("Connessione On-line"), true);
        padre = owner;
        JTabbedPane tabbedPane = new JTabbedPane();

        digitalPanel = new DigitalPanel();
        analogPanel = new AnalogPanel();        
        // AllPanel's constructor calls aggiornaNomi(true), which runs inizializzaDataDefault
        // first. That fills datiInterni before its labels read from it, because this constructor's
        // own call to inizializzaDataDefault comes later.
        allPan = new AllPanel();
        tabbedPane.addTab(Language.string("Ingressi Digitali"), digitalPanel);
        tabbedPane.addTab(Language.string("Ingressi Analogici"), analogPanel);
        tabbedPane.addTab(Language.string("Tutti gli ingressi"),allPan);
        
        getContentPane().add(tabbedPane);
        setSize(740, 400);
        setResizable(false);
        addWindowListener(this);
        // Shown before the DeviceConnection is created. showMessageDialog blocks until the user
        // dismisses it.
        JOptionPane.showMessageDialog(this, Language.string("Verificare che il cavo sia collegato alla porta COM prescelta prima di proseguire"), Language.string("ATTENZIONE"),JOptionPane.INFORMATION_MESSAGE);
        conn = new DeviceConnection(portName);
        // Loads ./defaultSettings.dfs into data and dataIniziali and resets datiInterni and
        // tipoMotoGlobale. This repeats what the AllPanel constructor already triggered.
        inizializzaDataDefault();
    }

    /**
     * Opens the device link and loads its settings without blocking the event thread, and returns
     * at once when conn already reports a connection. A new thread shows a progress window,
     * connects, reads the hardware settings and reloads the file defaults. It then reads the
     * device's $SETTINGS line into datiInterni and only then switches all three panels to
     * connected. On a connection error the panels are set disconnected instead.
     */
    private void connect() {
        if (conn.isConnected())
            return;
        new Thread() {
            public void run() {
                // Non-modal notice that stays on top during the attempt. The finally block below
                // hides it again whether the attempt succeeds or fails.
                JDialog f1 = new JDialog(OnLineDialog.this,Language.string("ATTENZIONE!"));
                URL ImgUrl = this.getClass().getResource("/pix/icon_warning.png");
                JPanel panel=new JPanel();
                panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS)); 
                panel.add(new JLabel("      "));    
                panel.add(new JLabel(new ImageIcon(ImgUrl)));
                panel.add(new JLabel("      "));    
                panel.add(new JLabel("<html>"+Language.string("Il sistema sta verificando le porte COM disponibili")+".<br>"+
                		Language.string("L'operazione potrebbe richiedere qualche minuto")+"<br></html>"));    
                panel.add(new JLabel("      "));   
                
                JPanel pannelloCentrale = new JPanel();
                pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale,BoxLayout.Y_AXIS)); 
                f1.setContentPane(pannelloCentrale);
                
                pannelloCentrale.add(new JLabel("    "));  
                pannelloCentrale.add(panel);
                pannelloCentrale.add(new JLabel("    "));  
                // Indeterminate bar, because the connection step reports no progress value.
                JProgressBar progressBar = new JProgressBar(0,100);
                progressBar.setIndeterminate(true);
                progressBar.setMaximumSize(new Dimension(330,40));
                pannelloCentrale.add(progressBar);
                pannelloCentrale.add(new JLabel("    "));  
                
                f1.pack();
                f1.setLocationRelativeTo(null);
                f1.setAlwaysOnTop(true);
                f1.setVisible(true);		
                f1.setResizable(false);
                
                
                try {
                	// Device type is fixed at 2 for every attempt.
                	tipoDispositivo = 2;
            		
                	conn.connect(tipoDispositivo);
                	// The hardware settings string is parsed into the static
                	// DanasDataStructure.impostazioni6, which gets a fresh HwDasy6 on each attempt
                	// that reaches this point.
                	String imposLette = conn.leggiSettaggi6();
                	DanasDataStructure.impostazioni6 = new HwDasy6();
					DanasDataStructure.impostazioni6.parseImposString6(imposLette);
				    // Setting 17 becomes tipoMotoCan, which selects the speed and RPM conversions
				    // and the multi-channel decoding for all later readings.
				    tipoMotoCan = DanasDataStructure.impostazioni6.getSetting(17);
				    System.out.println("Tipo di moto letto="+tipoMotoCan);
    		    	// Only a device that reports itself as Dasyx is asked for its version, which
    		    	// is appended to the dialog title.
    		    	if (DanasDataStructure.impostazioni6.isDasyx()){
    		    		String versione = conn.leggiVersione();
    		            OnLineDialog.this.setTitle(Language.string("Connessione On-line    DasyX:") + versione);
    		    	}
                } catch (Exception e) {
                	// Any exception from connecting, reading or parsing the hardware settings
                	// lands here. The error is shown, the panels go to disconnected and the thread
                	// returns. The finally block still runs after this return.
                	f1.setVisible(false);
                    JOptionPane.showMessageDialog(OnLineDialog.this,
                            Language.string("Errore di connessione col sistema remoto: impossibile creare la connessione"),
                            Language.string("ATTENZIONE"),
                            JOptionPane.ERROR_MESSAGE);
                    OnLineDialog.this.setEnabled(true);
                    padre.requestFocus();
                    OnLineDialog.this.requestFocus();
                    digitalPanel.setConnected(false);
                    analogPanel.setConnected(false);
                    allPan.setConnected(false);
                    return;
                }
                finally {
                	// Runs on success and failure alike: it hides the progress window, re-enables
                	// the dialog and hands focus back to it.
                	f1.setVisible(false);
                    OnLineDialog.this.setEnabled(true);
                    padre.requestFocus();
                    OnLineDialog.this.requestFocus();
                }
                // Resets datiInterni to the literal defaults and reloads the file data before the
                // device line is parsed. A parse that stops partway therefore leaves literal
                // defaults in the slots it did not reach.
                OnLineDialog.this.inizializzaDataDefault();
                try {
                	String interni = conn.leggiInternalSettings();
                	// A reply that does not begin with $SETTING means there is no stored line to
                	// parse, so all 37 slots are copied from the file data. The prefix also
                	// matches $SETTINGS, the header that createLineSettings writes.
                	if(!interni.startsWith("$SETTING")){
                		for(int i = 0; i < 37 ; i++){
                			datiInterni[i] = dataIniziali[i];
                		}
                	}else{
                		estraiSettaggiInterni(interni);
                	}
				} catch (IOException ex) {
					// A read failure is only logged. The file data stand in, exactly as for an
					// unrecognised reply, and the panels are still marked connected below.
					System.out.println("Dati interni Dasy X non letti:"+ex.getMessage());
					for(int i = 0; i < 37 ; i++){
            			datiInterni[i] = dataIniziali[i];
					}
				}
                // Called last, because setConnected copies datiInterni into each panel's fields
                // and *Default values and must see the values just loaded.
                digitalPanel.setConnected(true);
                analogPanel.setConnected(true);
                allPan.setConnected(true);
                OnLineDialog.this.requestFocus();
            }

        }.start();
    }

    /**
     * Stops continuous reading if it is running, closes the link and resets all three panels; it
     * returns at once when not connected. It is called by the Connect/Disconnect toggle, on window
     * closing, and by the read paths after an IOException.
     */
    private void disconnect() {
        if (!conn.isConnected())
            return;
        if (continusMode) {
            continusMode = false;
            try {
                // scaricaContinuo calls disconnect from the polling thread itself when a read
                // fails. Joining the current thread would wait forever, so the join is skipped in
                // that case.
                if (Thread.currentThread()!=continuousModeThread)
                	continuousModeThread.join();
            } catch(InterruptedException e) {
                e.printStackTrace();
            }
            // Re-enables each panel's buttons only after the polling thread has finished its last
            // update.
            digitalPanel.continuosMode(false);
            analogPanel.continuosMode(false);
            allPan.continuosMode(false);
        }
        try {
            conn.disconnect();
        } catch (IOException e) {
            // A failed close is reported, but the panels are still switched to disconnected below.
            JOptionPane.showMessageDialog(this, Language.string("Errore di disconnessione col sistema remoto: impossibile chiudere la connessione"),
                            Language.string("ATTENZIONE"),
                            JOptionPane.ERROR_MESSAGE);
            requestFocus();
        }
        digitalPanel.setConnected(false);
        analogPanel.setConnected(false);
        allPan.setConnected(false);
    }

    /**
     * Body of the continuous-read thread. Each pass reads one $VALUE line, hands the same string
     * to all three panels and pauses 100 ms, so the loop runs at most about ten times a second
     * plus read time. An IOException shows an error and calls disconnect, which also clears
     * continusMode and ends the loop.
     */
    public void scaricaContinuo() {
        String continuosString=null;
        while(continusMode) {
            try {
                continuosString = conn.readOnLineData();
            } catch (IOException ex) {
        		JOptionPane.showMessageDialog(this,
                        Language.string("Il sistema remoto non risponde,controllare la connessione"),
                        Language.string("ATTENZIONE"),
                        JOptionPane.ERROR_MESSAGE);
        		disconnect();
        		return;
            }
            // Every panel parses the same string on its own, and each one ignores a line that does
            // not start with $VALUE.
            analogPanel.scriviLinea(continuosString);
            digitalPanel.scriviLinea(continuosString);
            allPan.scriviLinea(continuosString);
            try {
                // The 100 ms pause sets the polling rate. An interrupt is only printed and the
                // loop goes on while continusMode stays true.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared handler for the Connect and continuous-read buttons of all three panels. Connect
     * toggles on conn.isConnected(). Continuous read toggles continusMode: starting sets the flag
     * and every panel's button state before launching the polling thread, and stopping clears the
     * flag, waits for the thread and restores the buttons.
     */
    public void actionPerformed(ActionEvent evt) {
        // Compares the source with the matching button of each panel, so the same button on any
        // tab acts identically.
        if (evt.getSource() == digitalPanel.connectButton || evt.getSource() == analogPanel.connectButton || evt.getSource()==allPan.connectButton) {
            if(conn.isConnected()){
                disconnect();
            }else{
                connect();
            }
        }else if (evt.getSource() == digitalPanel.continuousReadButton || evt.getSource() == analogPanel.continuousReadButton || evt.getSource()==allPan.continuousReadButton) {
            if (!continusMode) {
                continusMode = true;
                digitalPanel.continuosMode(true);
                analogPanel.continuosMode(true);
                allPan.continuosMode(true);
                continuousModeThread = new Thread() {
                    public void run() {
                        scaricaContinuo();
                    }
                };
                // Daemon thread, so a running poll loop does not keep the JVM alive when the
                // application exits.
                continuousModeThread.setDaemon(true);
                continuousModeThread.start();
            } else {
                continusMode = false;
                try {
                    // Same guard as in disconnect against joining from inside the polling thread.
                    if (Thread.currentThread()!=continuousModeThread)
                    	continuousModeThread.join();
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
                digitalPanel.continuosMode(false);
                analogPanel.continuosMode(false);
                allPan.continuosMode(false);
            }
        }
    }

    public void windowActivated(WindowEvent arg0) {}

    public void windowClosed(WindowEvent arg0) {}

    /**
     * Closing the window releases the link, stopping continuous reading first, through disconnect.
     */
    public void windowClosing(WindowEvent arg0) {
        if (conn.isConnected())
            disconnect();
    }

    public void windowDeactivated(WindowEvent arg0) {}

    public void windowDeiconified(WindowEvent arg0) {}

    public void windowIconified(WindowEvent arg0) {}

    public void windowOpened(WindowEvent arg0) {}

    /**
     * Tab for the speed and RPM inputs. It edits impulse counts, pinion and crown teeth, wheel
     * circumference and six gear values, and shows raw and computed speed and RPM from each $VALUE
     * line. Its Connect and continuous buttons go to the outer dialog, while Read, Apply and
     * load-settings are handled here.
     */
    private class DigitalPanel extends JPanel implements ActionListener, KeyListener {
        private static final long serialVersionUID = 1L;

        private JButton readButton, continuousReadButton, connectButton,
                applyButton, defaultButton;

        /**
         * Editable settings fields (impulse counts, teeth, circumferences, gears) plus read-only
         * outputs. The raw* fields show per-hour or per-minute impulse rates, and speed1, speed2
         * and rpm show the converted results.
         */
        private JTextField impulseSpeed1TField, impulseSpeed2TField,
                impulseRpmTField, pignone1TField, pignone2TField, corona1TField,
                corona2TField, wheelCirc1TField, wheelCirc2TField,
                rawSpeed1TField, rawSpeed2TField, rawRpmTField, speed1TField,
                speed2TField, rpmTField, gear1TField, gear2TField, gear3TField,
                gear4TField, gear5TField, gear6TField;

        public DigitalPanel() {
            JPanel buttonPanel = new JPanel();
            readButton = new JButton(Language.string("Acquisisci"));
            readButton.addActionListener(this);
            defaultButton = new JButton(Language.string("Carica settaggi"));
            defaultButton.addActionListener(this);
            continuousReadButton = new JButton(Language.string("Acquisisci continuo"));
            continuousReadButton.addActionListener(OnLineDialog.this);
            connectButton = new JButton(Language.string("Connetti"));
            connectButton.addActionListener(OnLineDialog.this);
            applyButton = new JButton(Language.string("Applica"));
            applyButton.addActionListener(this);
            buttonPanel.add(continuousReadButton);
            buttonPanel.add(connectButton);
            buttonPanel.add(applyButton);
            buttonPanel.add(defaultButton);
            buttonPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
                    Color.GRAY));
            
            JPanel mainPanel = new JPanel(new BorderLayout());
            JPanel datiFinalPanel = new JPanel(new GridLayout(0,2));
            // Each 2x5 grid puts five column headers on the first row and, on the second, the row
            // title followed by four input fields, so each header sits above its field.
            JPanel speed1Panel = new JPanel(new GridLayout(2, 5,10,0));            
            JPanel speed2Panel = new JPanel(new GridLayout(2, 5,10,0));
            JPanel rpmPanel = new JPanel(new GridLayout(2, 5,10,0));
            JPanel gearPanel = new JPanel(new GridLayout(2, 5,10,0));
            JPanel gear2Panel = new JPanel(new GridLayout(2, 5,10,0));
            // Five stacked rows: wheel 1, wheel 2, RPM, gears 1-4 and gears 5-6.
            JPanel settingsPanel = new JPanel(new GridLayout(5, 0, 0, 7));
            JPanel rawPanel = new JPanel(new GridLayout(6, 0, 0, 7));
            JPanel finalPanel = new JPanel(new GridLayout(6, 0, 0, 7));
            JPanel rawPanelBorder = new JPanel(new BorderLayout());
            JPanel finalPanelBorder = new JPanel(new BorderLayout());
            JPanel settingsPanelBorder = new JPanel(new BorderLayout());

            impulseSpeed1TField = new JTextField(5);
            impulseSpeed2TField = new JTextField(5);
            impulseRpmTField = new JTextField(5);
            pignone1TField = new JTextField(5);
            pignone2TField = new JTextField(5);
            corona1TField = new JTextField(5);
            corona2TField = new JTextField(5);
            wheelCirc1TField = new JTextField(5);
            wheelCirc2TField = new JTextField(5);
            gear1TField = new JTextField(5);
            gear2TField = new JTextField(5);
            gear3TField = new JTextField(5);
            gear4TField = new JTextField(5);
            gear5TField = new JTextField(5);
            gear6TField = new JTextField(5);
            gear1TField.setHorizontalAlignment(SwingConstants.RIGHT);
            gear2TField.setHorizontalAlignment(SwingConstants.RIGHT);
            gear3TField.setHorizontalAlignment(SwingConstants.RIGHT);
            gear4TField.setHorizontalAlignment(SwingConstants.RIGHT);
            gear5TField.setHorizontalAlignment(SwingConstants.RIGHT);
            gear6TField.setHorizontalAlignment(SwingConstants.RIGHT);
            impulseSpeed1TField.setHorizontalAlignment(SwingConstants.RIGHT);
            impulseSpeed2TField.setHorizontalAlignment(SwingConstants.RIGHT);
            impulseRpmTField.setHorizontalAlignment(SwingConstants.RIGHT);
            pignone1TField.setHorizontalAlignment(SwingConstants.RIGHT);
            pignone2TField.setHorizontalAlignment(SwingConstants.RIGHT);
            corona1TField.setHorizontalAlignment(SwingConstants.RIGHT);
            corona2TField.setHorizontalAlignment(SwingConstants.RIGHT);
            wheelCirc1TField.setHorizontalAlignment(SwingConstants.RIGHT);
            wheelCirc2TField.setHorizontalAlignment(SwingConstants.RIGHT);
            // A key press in any of these fields reaches keyPressed, which enables Apply.
            impulseSpeed1TField.addKeyListener(this);
            impulseSpeed2TField.addKeyListener(this);
            impulseRpmTField.addKeyListener(this);
            pignone1TField.addKeyListener(this);
            pignone2TField.addKeyListener(this);
            corona1TField.addKeyListener(this);
            corona2TField.addKeyListener(this);
            wheelCirc1TField.addKeyListener(this);
            wheelCirc2TField.addKeyListener(this);
            gear1TField.addKeyListener(this);
            gear2TField.addKeyListener(this);
            gear3TField.addKeyListener(this);
            gear4TField.addKeyListener(this);
            gear5TField.addKeyListener(this);
            gear6TField.addKeyListener(this);

            JLabel speed1Label = new JLabel(Language.string("Velocita' 1:"));
            Font font_etichetta  = speed1Label.getFont().deriveFont(14.0f);
            speed1Label.setFont(font_etichetta);
            speed1Label.setHorizontalAlignment(JLabel.CENTER);
            JLabel speed2Label = new JLabel(Language.string("Velocita' 2:"));
            speed2Label.setHorizontalAlignment(JLabel.CENTER);
            speed2Label.setFont(font_etichetta);
            JLabel impulseSpeed1Label = new JLabel(Language.string("N. Impulsi"));
            impulseSpeed1Label.setHorizontalAlignment(JLabel.CENTER);
            JLabel impulseSpeed2Label = new JLabel(Language.string("N. Impulsi "));
            impulseSpeed2Label.setHorizontalAlignment(JLabel.CENTER);
            JLabel rpmLabel = new JLabel(Language.string("RPM:"));
            rpmLabel.setFont(font_etichetta);
            rpmLabel.setHorizontalAlignment(JLabel.CENTER);
            JLabel marciaLabel = new JLabel(Language.string("MARCE:"));
            marciaLabel.setFont(font_etichetta);
            marciaLabel.setHorizontalAlignment(JLabel.CENTER);
            JLabel marcia2Label = new JLabel(Language.string("MARCE:"));
            marcia2Label.setFont(font_etichetta);
            marcia2Label.setHorizontalAlignment(JLabel.CENTER);
            JLabel impulseRpmLabel = new JLabel(Language.string("N. Impulsi"));
            impulseRpmLabel.setHorizontalAlignment(JLabel.CENTER);            
            
            JLabel pignone1Label = new JLabel(Language.string("Denti pignone"));
            impulseSpeed1Label.setHorizontalAlignment(JLabel.CENTER);
            JLabel corona1Label = new JLabel(Language.string("Denti corona"));
            impulseSpeed2Label.setHorizontalAlignment(JLabel.CENTER);
            JLabel wheelCirc1Label = new JLabel(Language.string("Circonf. [mm]"));
            impulseRpmLabel.setHorizontalAlignment(JLabel.CENTER); 
            
            JLabel pignone2Label = new JLabel(Language.string("Denti pignone"));
            impulseSpeed1Label.setHorizontalAlignment(JLabel.CENTER);
            JLabel corona2Label = new JLabel(Language.string("Denti corona"));
            impulseSpeed2Label.setHorizontalAlignment(JLabel.CENTER);
            JLabel wheelCirc2Label = new JLabel(Language.string("Circonf. [mm]"));
            impulseRpmLabel.setHorizontalAlignment(JLabel.CENTER);
            
            JLabel gear1Label = new JLabel(Language.string("Marcia1"));
            gear1Label.setHorizontalAlignment(JLabel.CENTER);
            JLabel gear2Label = new JLabel(Language.string("Marcia2"));
            gear2Label.setHorizontalAlignment(JLabel.CENTER);
            JLabel gear3Label = new JLabel(Language.string("Marcia3"));
            gear3Label.setHorizontalAlignment(JLabel.CENTER);
            JLabel gear4Label = new JLabel(Language.string("Marcia4"));
            gear4Label.setHorizontalAlignment(JLabel.CENTER);
            JLabel gear5Label = new JLabel(Language.string("Marcia5"));
            gear5Label.setHorizontalAlignment(JLabel.CENTER);
            JLabel gear6Label = new JLabel(Language.string("Marcia6"));
            gear6Label.setHorizontalAlignment(JLabel.CENTER);
           
            speed1Panel.add(new JLabel("    "));  
            speed1Panel.add(impulseSpeed1Label);
            speed1Panel.add(pignone1Label);
            speed1Panel.add(corona1Label);
            speed1Panel.add(wheelCirc1Label);
            speed1Panel.add(speed1Label);
            speed1Panel.add(impulseSpeed1TField);
            speed1Panel.add(pignone1TField);
            speed1Panel.add(corona1TField);
            speed1Panel.add(wheelCirc1TField);
            
            speed2Panel.add(new JLabel(""));
            speed2Panel.add(impulseSpeed2Label);
            speed2Panel.add(pignone2Label);
            speed2Panel.add(corona2Label);
            speed2Panel.add(wheelCirc2Label);
            speed2Panel.add(speed2Label);
            speed2Panel.add(impulseSpeed2TField);
            speed2Panel.add(pignone2TField);
            speed2Panel.add(corona2TField);
            speed2Panel.add(wheelCirc2TField);
            
            rpmPanel.add(new JLabel(""));
            rpmPanel.add(impulseRpmLabel);
            rpmPanel.add(new JLabel(""));
            rpmPanel.add(new JLabel(""));
            rpmPanel.add(new JLabel(""));           
            rpmPanel.add(rpmLabel);
            rpmPanel.add(impulseRpmTField);
            rpmPanel.add(new JLabel(""));
            rpmPanel.add(new JLabel(""));
            rpmPanel.add(new JLabel(""));   
            
            gearPanel.add(new JLabel("")); 
            gearPanel.add(gear1Label); 
            gearPanel.add(gear2Label); 
            gearPanel.add(gear3Label); 
            gearPanel.add(gear4Label); 
            gearPanel.add(marciaLabel); 
            gearPanel.add(gear1TField);  
            gearPanel.add(gear2TField); 
            gearPanel.add(gear3TField); 
            gearPanel.add(gear4TField);
            
            gear2Panel.add(new JLabel("")); 
            gear2Panel.add(gear5Label); 
            gear2Panel.add(gear6Label); 
            gear2Panel.add(new JLabel("")); 
            gear2Panel.add(new JLabel("")); 
            gear2Panel.add(marcia2Label); 
            gear2Panel.add(gear5TField);  
            gear2Panel.add(gear6TField); 
            gear2Panel.add(new JLabel("")); 
            gear2Panel.add(new JLabel(""));
            
            settingsPanel.add(speed1Panel);
            settingsPanel.add(speed2Panel);
            settingsPanel.add(rpmPanel);
            settingsPanel.add(gearPanel);
            settingsPanel.add(gear2Panel);
            settingsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 1, 5));
            settingsPanelBorder.setBorder(BorderFactory.createTitledBorder(Language.string("Settaggi")));
            settingsPanelBorder.add(settingsPanel, BorderLayout.CENTER);

            // Raw outputs are read-only and show 0 until the first reading.
            rawSpeed1TField = new JTextField(5);
            rawSpeed2TField = new JTextField(5);
            rawRpmTField = new JTextField(5);
            rawSpeed1TField.setEditable(false);
            rawSpeed2TField.setEditable(false);
            rawRpmTField.setEditable(false);
            rawSpeed1TField.setHorizontalAlignment(SwingConstants.RIGHT);
            rawSpeed2TField.setHorizontalAlignment(SwingConstants.RIGHT);
            rawRpmTField.setHorizontalAlignment(SwingConstants.RIGHT);
            rawSpeed1TField.setText("0");
            rawSpeed2TField.setText("0");
            rawRpmTField.setText("0");

            JLabel rawSpeed1Label = new JLabel(Language.string("Vel1 imp./h"));
            rawSpeed1Label.setHorizontalAlignment(JLabel.CENTER);
            JLabel rawSpeed2Label = new JLabel(Language.string("Vel2 imp./h"));
            rawSpeed2Label.setHorizontalAlignment(JLabel.CENTER);
            JLabel rawRpmLabel = new JLabel(Language.string("imp/min"));
            rawRpmLabel.setHorizontalAlignment(JLabel.CENTER);

            rawPanel.add(rawSpeed1Label);
            rawPanel.add(rawSpeed1TField);
            rawPanel.add(rawSpeed2Label);
            rawPanel.add(rawSpeed2TField);
            rawPanel.add(rawRpmLabel);
            rawPanel.add(rawRpmTField);
            rawPanel.setBorder(BorderFactory.createEmptyBorder(0, 6, 1, 5));
            rawPanelBorder.setBorder(BorderFactory.createTitledBorder(Language.string("Dati grezzi")));
            rawPanelBorder.add(rawPanel, BorderLayout.CENTER);

            speed1TField = new JTextField(5);
            speed2TField = new JTextField(5);
            rpmTField = new JTextField(5);
            speed1TField.setEditable(false);
            speed2TField.setEditable(false);
            rpmTField.setEditable(false);
            speed1TField.setHorizontalAlignment(SwingConstants.RIGHT);
            speed2TField.setHorizontalAlignment(SwingConstants.RIGHT);
            rpmTField.setHorizontalAlignment(SwingConstants.RIGHT);
            speed1TField.setText("0");
            speed2TField.setText("0");
            rpmTField.setText("0");

            JLabel finalSpeed1Label = new JLabel(Language.string("Vel1 Km/h"));
            finalSpeed1Label.setHorizontalAlignment(JLabel.CENTER);
            JLabel finalSpeed2Label = new JLabel(Language.string("Vel2 Km/h"));
            finalSpeed2Label.setHorizontalAlignment(JLabel.CENTER);
            JLabel finalRpmLabel = new JLabel(Language.string("RPM"));
            finalRpmLabel.setHorizontalAlignment(JLabel.CENTER);

            finalPanel.add(finalSpeed1Label);
            finalPanel.add(speed1TField);
            finalPanel.add(finalSpeed2Label);
            finalPanel.add(speed2TField);
            finalPanel.add(finalRpmLabel);
            finalPanel.add(rpmTField);
            finalPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 1, 6));
            finalPanelBorder.setBorder(BorderFactory.createTitledBorder(Language.string("Dati elaborati")));
            finalPanelBorder.add(finalPanel, BorderLayout.CENTER);

            datiFinalPanel.add(rawPanelBorder);
            datiFinalPanel.add(finalPanelBorder);
            
            // Settings fill the centre, and the raw and computed outputs sit side by side at the
            // right edge.
            mainPanel.add(settingsPanelBorder, BorderLayout.CENTER);
            mainPanel.add(datiFinalPanel, BorderLayout.LINE_END);
            
            setLayout(new BorderLayout());
            add(mainPanel, BorderLayout.CENTER);
            add(buttonPanel, BorderLayout.SOUTH);
            // Starts disabled and empty until connect succeeds.
            setConnected(false);
        }
        
        /**
         * Copies the wheel and gear slots of datiInterni into the fields, then parses the field
         * text back into the outer *Default fields so later readings use the loaded values. Each
         * wheel slot must print as a whole number, because Integer.parseInt rejects text such as
         * 15.0.
         */
        public void usaDatiDefault() {
        	pignone1TField.setText(String.valueOf(datiInterni[1]));
        	pignone2TField.setText(String.valueOf(datiInterni[4]));
        	corona1TField.setText(String.valueOf(datiInterni[2]));
        	corona2TField.setText(String.valueOf(datiInterni[5]));
        	wheelCirc1TField.setText(String.valueOf(datiInterni[0]));
        	wheelCirc2TField.setText(String.valueOf(datiInterni[3]));
        	gear1TField.setText(String.valueOf(datiInterni[24]));
        	gear2TField.setText(String.valueOf(datiInterni[25]));
        	gear3TField.setText(String.valueOf(datiInterni[26]));
        	gear4TField.setText(String.valueOf(datiInterni[27]));
        	gear5TField.setText(String.valueOf(datiInterni[28]));
        	gear6TField.setText(String.valueOf(datiInterni[29]));
            
            gear1Default = Float.parseFloat(gear1TField.getText());
            gear2Default = Float.parseFloat(gear2TField.getText());
            gear3Default = Float.parseFloat(gear3TField.getText());
            gear4Default = Float.parseFloat(gear4TField.getText());
            gear5Default = Float.parseFloat(gear5TField.getText());
            gear6Default = Float.parseFloat(gear6TField.getText());
            pignone1Default = Integer.parseInt(pignone1TField.getText());
            corona1Default = Integer.parseInt(corona1TField.getText());
            wheelCirc1Default = Integer.parseInt(wheelCirc1TField.getText());
            pignone2Default = Integer.parseInt(pignone2TField.getText());
            corona2Default = Integer.parseInt(corona2TField.getText());
            wheelCirc2Default = Integer.parseInt(wheelCirc2TField.getText());
        }

        /**
         * Switches the tab between connected and disconnected. When connected, it reads the three
         * impulse counts from the device, fills the other settings from datiInterni, refreshes the
         * *Default fields and enables load-settings; Apply stays off until a key is pressed. When
         * disconnected, it clears and disables every settings field and turns off Read,
         * continuous, Apply and load-settings.
         */
        public void setConnected(boolean connected) {            
            if (connected) {
                connectButton.setText(Language.string("Disconnetti"));
                readButton.setEnabled(true);
                continuousReadButton.setEnabled(true);
                                
                // An IOException while querying impulse counts is only printed, and those fields
                // keep their previous text.
                try {
                    impulseSpeed1TField.setText(Integer.toString(conn.getImpulseSpeed1()));
                    impulseSpeed2TField.setText(Integer.toString(conn.getImpulseSpeed2()));
                    impulseRpmTField.setText(Integer.toString(conn.getImpulseRpm()));
                } catch (IOException ex) {
                	ex.printStackTrace();
                }
                
                impulseSpeed1TField.setEnabled(true);
                impulseSpeed2TField.setEnabled(true);
                impulseRpmTField.setEnabled(true);
                pignone1TField.setEnabled(true);
                pignone2TField.setEnabled(true);
                corona1TField.setEnabled(true);
                corona2TField.setEnabled(true);
                wheelCirc1TField.setEnabled(true);
                wheelCirc2TField.setEnabled(true);
                gear1TField.setEnabled(true);
                gear2TField.setEnabled(true);
                gear3TField.setEnabled(true);
                gear4TField.setEnabled(true);
                gear5TField.setEnabled(true);
                gear6TField.setEnabled(true);
                
            	// Values come from datiInterni, which connect has just filled from the device line
            	// or from the file data.
            	pignone1TField.setText(String.valueOf(datiInterni[1]));
            	pignone2TField.setText(String.valueOf(datiInterni[4]));
              	corona1TField.setText(String.valueOf(datiInterni[2]));
              	corona2TField.setText(String.valueOf(datiInterni[5]));
            	wheelCirc1TField.setText(String.valueOf(datiInterni[0]));
            	wheelCirc2TField.setText(String.valueOf(datiInterni[3]));
            	gear1TField.setText(String.valueOf(datiInterni[24]));
            	System.out.println("marcia1="+datiInterni[24]);
            	gear2TField.setText(String.valueOf(datiInterni[25]));
            	gear3TField.setText(String.valueOf(datiInterni[26]));
            	gear4TField.setText(String.valueOf(datiInterni[27]));
            	gear5TField.setText(String.valueOf(datiInterni[28]));
            	gear6TField.setText(String.valueOf(datiInterni[29]));
                
                
                // Parsing back from the field text keeps the formula inputs identical to what is
                // displayed.
                gear1Default = Float.parseFloat(gear1TField.getText());
                gear2Default = Float.parseFloat(gear2TField.getText());
                gear3Default = Float.parseFloat(gear3TField.getText());
                gear4Default = Float.parseFloat(gear4TField.getText());
                gear5Default = Float.parseFloat(gear5TField.getText());
                gear6Default = Float.parseFloat(gear6TField.getText());
                pignone1Default = Integer.parseInt(pignone1TField.getText());
                corona1Default = Integer.parseInt(corona1TField.getText());
                wheelCirc1Default = Integer.parseInt(wheelCirc1TField.getText());
                pignone2Default = Integer.parseInt(pignone2TField.getText());
                corona2Default = Integer.parseInt(corona2TField.getText());
                wheelCirc2Default = Integer.parseInt(wheelCirc2TField.getText());
                defaultButton.setEnabled(true);
            } else {
                // Disconnected state: every input is emptied and disabled, so stale values cannot
                // be applied later.
                connectButton.setText(Language.string("Connetti"));
                readButton.setEnabled(false);
                continuousReadButton.setEnabled(false);
                applyButton.setEnabled(false);
                defaultButton.setEnabled(false);
                impulseSpeed1TField.setText("");
                impulseSpeed2TField.setText("");
                impulseRpmTField.setText("");
                pignone1TField.setText("");
                pignone2TField.setText("");
                corona1TField.setText("");
                corona2TField.setText("");
                wheelCirc1TField.setText("");
                wheelCirc2TField.setText("");
                gear1TField.setText("");
                gear2TField.setText("");
                gear3TField.setText("");
                gear4TField.setText("");
                gear5TField.setText("");
                gear6TField.setText("");
                gear1TField.setEnabled(false);
                gear2TField.setEnabled(false);
                gear3TField.setEnabled(false);
                gear4TField.setEnabled(false);
                gear5TField.setEnabled(false);
                gear6TField.setEnabled(false);
                impulseSpeed1TField.setEnabled(false);
                impulseSpeed2TField.setEnabled(false);
                impulseRpmTField.setEnabled(false);
                pignone1TField.setEnabled(false);
                pignone2TField.setEnabled(false);
                corona1TField.setEnabled(false);
                corona2TField.setEnabled(false);
                wheelCirc1TField.setEnabled(false);
                wheelCirc2TField.setEnabled(false);
            }
        }

        /**
         * Clamps an integer field to rangeMin..rangeMax in place. With 1..100, '150' becomes 100,
         * '0' becomes 1, '42' stays 42 and '007' is rewritten as 7. Text that is not an integer,
         * including an empty field, is replaced by defaultValue, and that value is not clamped.
         */
        private void checkRange(JTextField tField, int rangeMin, int rangeMax,
                int defaultValue) {
            int value;
            try {
                value = Integer.parseInt(tField.getText());
            } catch (NumberFormatException e) {
                tField.setText(String.valueOf(defaultValue));
                return;
            }
            if (value > rangeMax) {
                value = rangeMax;
            } else if (value < rangeMin) {
                value = rangeMin;
            }
            tField.setText(String.valueOf(value));
        }

        /**
         * Only checks that the gear text parses as a float. A parsable value is left exactly as
         * typed, and unparsable text is replaced by defaultValue.
         */
        private void checkGear(JTextField tField, float defaultValue) {
            float gear1R;
            try {
                gear1R = Float.valueOf(tField.getText()).floatValue();
            } catch (NumberFormatException e) {
            	e.printStackTrace();
                tField.setText(String.valueOf(defaultValue));
                return;
            }
        }

        /**
         * Reads one line from the device for a single read. On IOException it shows an error,
         * disconnects and returns null.
         */
        public String acquisisciLinea() {
        	String lineaLetta = null;
            try {
                lineaLetta = conn.readOnLineData();
            } catch (IOException ex) {
        		JOptionPane.showMessageDialog(this,
                        Language.string("Il sistema remoto non risponde,controllare la connessione"),
                        Language.string("ATTENZIONE"),
                        JOptionPane.ERROR_MESSAGE);
        		disconnect();
            }
            return lineaLetta;
        }

        /**
         * Parses a $VALUE line and updates the raw and computed speed and RPM fields. Fields are
         * comma-separated: index 4 is speed 1, index 5 speed 2 and index 6 RPM. Eleven fields are
         * always read and up to five more are consumed when present. Each raw value goes through
         * the MeasuresUtil CAN conversion for tipoMotoCan before the formulas, and a converted
         * value of 65535 is displayed as 0.
         */
        public void scriviLinea(String stringa) {
            // Initial values equal the 65535 marker that is tested before display.
            int rawHardwareDataSpeed1 = 65535;
            int rawHardwareDataSpeed2 = 65535;
            int rawHardwareDataRpm = 65535;
            try {
            	String stringTempPartialData = null;
                String stringTempDataLine = stringa;
                if (stringTempDataLine.startsWith("$VALUE")) {
                    StringTokenizer st = new StringTokenizer(stringTempDataLine, ",");
                    stringTempPartialData = st.nextToken();
                    stringTempPartialData = st.nextToken();
                    stringTempPartialData = st.nextToken();
                    stringTempPartialData = st.nextToken();
                    stringTempPartialData = st.nextToken();                    
                    rawHardwareDataSpeed1 = Integer.parseInt(stringTempPartialData);
                    stringTempPartialData = st.nextToken();
                    rawHardwareDataSpeed2 = Integer.parseInt(stringTempPartialData);
                    stringTempPartialData = st.nextToken();
                    rawHardwareDataRpm = Integer.parseInt(stringTempPartialData);
                    // Fields 7 and 8 are skipped, and fields 9 and 10 are consumed without being
                    // used on this tab.
                    stringTempPartialData = st.nextToken();//salto il prossimo
                    stringTempPartialData = st.nextToken();//salto il prossimo
                    stringTempPartialData = st.nextToken();
                    stringTempPartialData = st.nextToken();
                    
                    // Consumes optional trailing fields so that lines with or without the extra
                    // channels parse the same; their values are not used here.
                    if (st.hasMoreTokens()) {
                    	stringTempPartialData = st.nextToken();
                    }
                    if (st.hasMoreTokens()) {
                    	stringTempPartialData = st.nextToken();
                    }
                    if (st.hasMoreTokens()) {
                    	stringTempPartialData = st.nextToken();
                    }
                    if (st.hasMoreTokens()) {
                    	stringTempPartialData = st.nextToken();
                    }
                    if (st.hasMoreTokens()) {
                    	stringTempPartialData = st.nextToken();
                    }
                    
                    // Each conversion takes the raw field, the channel number (1 or 2 for speed)
                    // and tipoMotoCan, and its result replaces the raw value.
                    rawHardwareDataSpeed1 = MeasuresUtil.convertiValoreSpeedCan(rawHardwareDataSpeed1,1,tipoMotoCan);                    
                    rawHardwareDataSpeed2 = MeasuresUtil.convertiValoreSpeedCan(rawHardwareDataSpeed2,2,tipoMotoCan);
                    rawHardwareDataRpm = MeasuresUtil.convertiValoreRpmCan(rawHardwareDataRpm ,tipoMotoCan);
                    
                    // Speed in km/h from the converted value and the wheel settings, evaluated
                    // left to right. With value 1000, pinion 15, crown 45 and circumference 2030:
                    // 1/(1000·0.0000256) = 39.0625, ·3.6 = 140.625, ·15 = 2109.375, /45 = 46.875,
                    // ·2030 = 95156.25, /1000 = 95.15625. This is shown as 95.2 after rounding to
                    // one decimal.
                    float speedKmH1 = 1.0f / (rawHardwareDataSpeed1 * 0.000025600f) * 3.6f * pignone1Default / corona1Default * wheelCirc1Default / 1000;
                    float speedKmH2 = 1.0f / (rawHardwareDataSpeed2 * 0.000025600f) * 3.6f * pignone2Default / corona2Default * wheelCirc2Default / 1000;
               	 	// RPM from the converted value. With 10000: 10000·0.0000016 = 0.016, 1/0.016 =
               	 	// 62.5, ·60 = 3750, shown as 3750.0.
               	 	float rpm = 1.0f / (rawHardwareDataRpm * 0.0000016f) * 60.0f;
                    
                    // Raw Data
                    if(rawHardwareDataSpeed1!=65535){
                        // The raw rate uses the same reciprocal scaled by the device's impulse
                        // count and 3600 instead of the wheel data. Value 1000 with 1 impulse
                        // gives 39.0625·3600 = 140625.0. The impulse count is queried from conn on
                        // every line.
                        rawSpeed1TField.setText(Float.toString(Math.round(1f / (rawHardwareDataSpeed1 * 0.0000256f) * conn.getImpulseSpeed1() * 3600.0f * 10.0f) / 10.0f));
                        speed1TField.setText(Float.toString(Math.round(speedKmH1 * 10.0f) / 10.0f));
                    } else {
                        rawSpeed1TField.setText("0");
                        speed1TField.setText("0");
                    }
                    
                    if(rawHardwareDataSpeed2!=65535){
                        rawSpeed2TField.setText(Float.toString(Math.round(1f / (rawHardwareDataSpeed2 * 0.0000256f) * conn.getImpulseSpeed2() * 3600.0f * 10.0f) / 10.0f));
                        speed2TField.setText(Float.toString(Math.round(speedKmH2 * 10.0f) / 10.0f));
                    } else {
                        rawSpeed2TField.setText("0");
                        speed2TField.setText("0");
                    }
                    
                    // Raw RPM rate is the same reciprocal ·60 ·impulse count, so value 10000 with
                    // 2 impulses gives 7500.0.
                    if(rawHardwareDataRpm!=65535){
                        rawRpmTField.setText(Float.toString(Math.round(1f / (rawHardwareDataRpm * 0.0000016f) * 60.0f * conn.getImpulseRpm() * 10.0f) / 10.0f));
                        rpmTField.setText(Float.toString(Math.round(rpm * 10.0f) / 10.0f));
                    } else {
                        rpmTField.setText("0");
                        rawRpmTField.setText("0");
                    }
                    
                }
            } catch (IOException ex) {
                // Only an IOException from the impulse-count queries is caught here.
                ex.printStackTrace();
            }
        }

        /**
         * Sets button states for continuous reading. While it is active the continuous button
         * reads Stop Acquisizione and Read, Connect, Apply and load-settings are disabled;
         * stopping re-enables all of them, Apply included.
         */
        public void continuosMode(boolean attiva) {
            if (attiva) {
                continuousReadButton.setText(Language.string("Stop Acquisizione"));
                readButton.setEnabled(false);
                connectButton.setEnabled(false);
                applyButton.setEnabled(false);
                defaultButton.setEnabled(false);
            } else {
                continuousReadButton.setText(Language.string("Acquisisci continuo"));
                readButton.setEnabled(true);
                connectButton.setEnabled(true);
                applyButton.setEnabled(true);
                defaultButton.setEnabled(true);                
            }
        }

        /**
         * Validates every settings field in place before Apply reads them. Impulse counts are
         * clamped to 1..100 with the device's current counts as fallback, teeth to 1..100 and
         * circumferences to 1..3000 with the *Default values as fallback. Gears are checked only
         * for parsability.
         */
        public void controllaValori() {
            try {
                checkRange(impulseSpeed1TField, 1, 100, conn.getImpulseSpeed1());
                checkRange(impulseSpeed2TField, 1, 100, conn.getImpulseSpeed2());
                checkRange(impulseRpmTField, 1, 100, conn.getImpulseRpm());
            } catch (IOException e) {
                // If a device query fails, the remaining impulse fields go unchecked and only the
                // error is printed; the checks below still run.
                e.printStackTrace();
            }
            checkRange(pignone1TField, 1, 100, pignone1Default);
            checkRange(pignone2TField, 1, 100, pignone2Default);
            checkRange(corona1TField, 1, 100, corona1Default);
            checkRange(corona2TField, 1, 100, corona2Default);
            checkRange(wheelCirc1TField, 1, 3000, wheelCirc1Default);
            checkRange(wheelCirc2TField, 1, 3000, wheelCirc2Default);
            checkGear(gear1TField, gear1Default);
            checkGear(gear2TField, gear2Default);
            checkGear(gear3TField, gear3Default);
            checkGear(gear4TField, gear4Default);
            checkGear(gear5TField, gear5Default);
            checkGear(gear6TField, gear6Default);
        }

        /**
         * Handles Apply, Read and load-settings for this tab. Connect is disabled during each
         * action so the link cannot be closed midway.
         */
        public void actionPerformed(ActionEvent evt) {
        	
            if (evt.getSource() == applyButton) {
                connectButton.setEnabled(false);
                controllaValori();
                // Stores wheel values as Integer and gears as Float, the types that
                // createLineSettings casts each slot to.
                datiInterni[0] = Integer.parseInt(wheelCirc1TField.getText());
                datiInterni[1] = Integer.parseInt(pignone1TField.getText());
                datiInterni[2] = Integer.parseInt(corona1TField.getText());
                datiInterni[3] = Integer.parseInt(wheelCirc2TField.getText());
                datiInterni[4] = Integer.parseInt(pignone2TField.getText());
                datiInterni[5] = Integer.parseInt(corona2TField.getText());
                datiInterni[24] = Float.parseFloat(gear1TField.getText());
                datiInterni[25] = Float.parseFloat(gear2TField.getText());
                datiInterni[26] = Float.parseFloat(gear3TField.getText());
                datiInterni[27] = Float.parseFloat(gear4TField.getText());
                datiInterni[28] = Float.parseFloat(gear5TField.getText());
                datiInterni[29] = Float.parseFloat(gear6TField.getText());
                try {
                    // Impulse counts go to the device through setSettings, then the whole
                    // datiInterni array is sent as a $SETTINGS line, analog slots included. Those
                    // analog slots carry whatever was last stored there, not edits on the analog
                    // tab that were never applied or validated.
                    conn.setSettings(Integer.parseInt(impulseSpeed1TField.getText()),
                            Integer.parseInt(impulseSpeed2TField.getText()),
                            Integer.parseInt(impulseRpmTField.getText()));
                    conn.scriviInternalSettings(createLineSettings());
                } catch (IOException ex) {
            		JOptionPane.showMessageDialog(this,
                            Language.string("Il sistema remoto non risponde,controllare la connessione"),
                            Language.string("ATTENZIONE"),
                            JOptionPane.ERROR_MESSAGE);
            		disconnect();
                    return;
                }
                // Waits 500 ms before reading the impulse counts back, so the fields show what the
                // device now holds.
                try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
                try {   
                    impulseSpeed1TField.setText(  Integer.toString(conn.getImpulseSpeed1()));
                    impulseSpeed2TField.setText(  Integer.toString(conn.getImpulseSpeed2()));
                    impulseRpmTField.setText(  Integer.toString(conn.getImpulseRpm()));
                 
                } catch (IOException ex) {
                	ex.printStackTrace();
                }
                // The formula inputs change only after the write succeeded; a failed write
                // returned above and left the old values in use.
                pignone1Default = Integer.parseInt(pignone1TField.getText());
                corona1Default = Integer.parseInt(corona1TField.getText());
                wheelCirc1Default = Integer.parseInt(wheelCirc1TField.getText());
                pignone2Default = Integer.parseInt(pignone2TField.getText());
                corona2Default = Integer.parseInt(corona2TField.getText());
                wheelCirc2Default = Integer.parseInt(wheelCirc2TField.getText());
                gear1Default = Float.parseFloat(gear1TField.getText());
                gear2Default = Float.parseFloat(gear2TField.getText());
                gear3Default = Float.parseFloat(gear3TField.getText());
                gear4Default = Float.parseFloat(gear4TField.getText());
                gear5Default = Float.parseFloat(gear5TField.getText());
                gear6Default = Float.parseFloat(gear6TField.getText());
                applyButton.setEnabled(false);
                // Connect stays disabled while continuous reading runs, because that mode is using
                // the link.
                if (!continusMode)
                    connectButton.setEnabled(true);
            } else if (evt.getSource() == readButton) {
                connectButton.setEnabled(false);
                // A single read on demand, parsed at once into this tab's fields.
                scriviLinea(acquisisciLinea());
                connectButton.setEnabled(true);
            } else if (evt.getSource() == defaultButton) {
                connectButton.setEnabled(false);
                
      		  
        		JFileChooser fc = new JFileChooser();
        		fc.setDialogTitle(Language.string("Select settings file"));
        		FileNameExtensionFilter filter = new FileNameExtensionFilter("Settaggi", "cfg");
        		fc.setFileFilter(filter);

        		// Warns that the file carries no hardware settings such as impulse counts, so
        		// those keep their current values.
        		JOptionPane.showMessageDialog(null, Language.string("I settaggi non contengono le impostazioni hardware (compresi i numeri di impulsi)."), Language.string("ATTENZIONE"), JOptionPane.WARNING_MESSAGE);
        		int returnVal = fc.showOpenDialog(this);
        		if (returnVal == JFileChooser.APPROVE_OPTION) {
        			File file = fc.getSelectedFile();
        			try{
        				file.setReadable(true);
        			} catch(Exception e){}
        			inizializzaDataDaFile(file);
        			// Copies all 37 slots, replacing any values that were read from the device.
        			for(int i = 0; i < 37 ; i++){
            			datiInterni[i] = dataIniziali[i];
        			}
        			analogPanel.usaDatiDefault();
        			digitalPanel.usaDatiDefault();

						// Re-parses the fields that usaDatiDefault has just filled, which yields
						// the same *Default values.
						pignone1Default = Integer.parseInt(pignone1TField.getText());
						corona1Default = Integer.parseInt(corona1TField.getText());
						wheelCirc1Default = Integer.parseInt(wheelCirc1TField.getText());
						pignone2Default = Integer.parseInt(pignone2TField.getText());
						corona2Default = Integer.parseInt(corona2TField.getText());
						wheelCirc2Default = Integer.parseInt(wheelCirc2TField.getText());
						gear1Default = Float.parseFloat(gear1TField.getText());
						gear2Default = Float.parseFloat(gear2TField.getText());
						gear3Default = Float.parseFloat(gear3TField.getText());
						gear4Default = Float.parseFloat(gear4TField.getText());
						gear5Default = Float.parseFloat(gear5TField.getText());
						gear6Default = Float.parseFloat(gear6TField.getText());

        		} 
        	    
                connectButton.setEnabled(true);
                // Refreshes the AllPanel channel labels from the new names and tipoMotoGlobale.
                allPan.aggiornaNomi(false);
            }
        }
        
        /**
         * Any key in a settings field enables Apply while connected and not reading continuously.
         * Continuous mode is recognised from the continuous button's current text.
         */
        public void keyPressed(KeyEvent arg0) {
            if (conn.isConnected()) {
                if (continuousReadButton.getText() != Language.string("Stop Acquisizione")) {
                    applyButton.setEnabled(true);
                }
            }
        }

        public void keyReleased(KeyEvent arg0) {}

        public void keyTyped(KeyEvent arg0) {}



    } // end DigitalPanel class

    /**
     * Tab for the eight analog inputs. It edits a name and min/max limits per channel and shows
     * each raw reading next to its scaled value; channels 3 and 4 use the front and rear fields.
     * Apply writes the settings line, Configure sensors fills limits from SensoriDialog, and
     * load-settings reads a .cfg file.
     */
    private class AnalogPanel extends JPanel implements ActionListener, KeyListener {
        private static final long serialVersionUID = 1L;

        private JButton readButton, continuousReadButton, connectButton,
                applyButton, defaultButton, sensoriButton;

        private JTextField analog1MinTField, analog1MaxTField, analog5MinTField, analog5MaxTField,
        		analog1NomeTField,analog2NomeTField,analog3NomeTField,analog4NomeTField,analog5NomeTField,analog6NomeTField,analog2MinTField,analog2MaxTField,
        		analog6MinTField,analog6MaxTField,analog7MinTField,analog7MaxTField,analog8MinTField,analog8MaxTField,analog7NomeTField,analog8NomeTField;
        
        private JTextField frontMinTField, frontMaxTField, rearMinTField, rearMaxTField;

        private JTextField rawAnalog1TField, rawAnalog2TField, rawFrontTField,
                rawRearTField,rawAnalog5TField,rawAnalog6TField,rawAnalog7TField,rawAnalog8TField;
        
        private JTextField finalAnalog1TField, finalAnalog2TField, finalFrontTField,finalAnalog5TField,finalAnalog6TField,
                finalRearTField, finalAnalog7TField,finalAnalog8TField;
        
        /**
         * Checkboxes whose changes enable Apply while connected; their states are copied into the
         * outer invert defaults.
         */
        private JCheckBox analog1CBox, analog2CBox, frontCBox, rearCBox;

        public AnalogPanel() {
            JPanel buttonPanel = new JPanel();
            readButton = new JButton(Language.string("Acquisisci"));
            readButton.addActionListener(this);
            defaultButton = new JButton(Language.string("Carica settaggi"));
            defaultButton.addActionListener(this);
            sensoriButton = new JButton(Language.string("Configura sensori"));
            sensoriButton.addActionListener(this);
            continuousReadButton = new JButton(Language.string("Acquisisci continuo"));
            continuousReadButton.addActionListener(OnLineDialog.this);
            connectButton = new JButton(Language.string("Connetti"));
            connectButton.addActionListener(OnLineDialog.this);
            applyButton = new JButton(Language.string("Applica"));
            applyButton.addActionListener(this);
            buttonPanel.add(continuousReadButton);
            buttonPanel.add(connectButton);
            buttonPanel.add(applyButton);
            buttonPanel.add(defaultButton);
            buttonPanel.add(sensoriButton);
            buttonPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
                    Color.GRAY));
            
            JPanel mainPanel = new JPanel(new BorderLayout());
            JPanel analogDatiFinalPanel = new JPanel(new GridLayout(0,2));
            // 9x4 grid with a header row (blank, name, min, max) followed by one row per channel
            // in the order 1, 2, 3 (front), 4 (rear), 5, 6, 7, 8.
            JPanel settingsPanel = new JPanel(new GridLayout(9, 4, 4, 4));
            JPanel rawPanel = new JPanel(new GridLayout(9, 0, 0, 9));
            JPanel finalPanel = new JPanel(new GridLayout(9, 0, 0, 9));
            JPanel rawPanelBorder = new JPanel(new BorderLayout());
            JPanel finalPanelBorder = new JPanel(new BorderLayout());
            JPanel settingsPanelBorder = new JPanel(new BorderLayout());

            analog1NomeTField = new JTextField(5);
            analog2NomeTField = new JTextField(5);
            analog3NomeTField = new JTextField(5);
            analog4NomeTField = new JTextField(5);
            analog5NomeTField = new JTextField(5);
            analog6NomeTField = new JTextField(5);
            analog7NomeTField = new JTextField(5);
            analog8NomeTField = new JTextField(5);
            
            analog1MinTField = new JTextField(5);
            analog1MaxTField = new JTextField(5);
            
            analog2MinTField = new JTextField(5);
            analog2MaxTField = new JTextField(5);
            
            analog5MinTField = new JTextField(5);
            analog5MaxTField = new JTextField(5);
            
            analog6MinTField = new JTextField(5);
            analog6MaxTField = new JTextField(5);
            
            analog7MinTField = new JTextField(5);
            analog7MaxTField = new JTextField(5);
            
            analog8MinTField = new JTextField(5);
            analog8MaxTField = new JTextField(5);
            
            frontMinTField = new JTextField(5);
            frontMaxTField = new JTextField(5);
            
            rearMinTField = new JTextField(5);
            rearMaxTField = new JTextField(5);
            
            analog1NomeTField.setHorizontalAlignment(SwingConstants.RIGHT);
            analog2NomeTField.setHorizontalAlignment(SwingConstants.RIGHT);
            analog3NomeTField.setHorizontalAlignment(SwingConstants.RIGHT);
            analog4NomeTField.setHorizontalAlignment(SwingConstants.RIGHT);
            analog5NomeTField.setHorizontalAlignment(SwingConstants.RIGHT);
            analog6NomeTField.setHorizontalAlignment(SwingConstants.RIGHT);
            analog7NomeTField.setHorizontalAlignment(SwingConstants.RIGHT);
            analog8NomeTField.setHorizontalAlignment(SwingConstants.RIGHT);
            
            analog1MinTField.setHorizontalAlignment(SwingConstants.RIGHT);
            analog1MaxTField.setHorizontalAlignment(SwingConstants.RIGHT);
            
            analog2MinTField.setHorizontalAlignment(SwingConstants.RIGHT);
            analog2MaxTField.setHorizontalAlignment(SwingConstants.RIGHT);
            
            analog5MinTField.setHorizontalAlignment(SwingConstants.RIGHT);
            analog5MaxTField.setHorizontalAlignment(SwingConstants.RIGHT);
            
            analog6MinTField.setHorizontalAlignment(SwingConstants.RIGHT);
            analog6MaxTField.setHorizontalAlignment(SwingConstants.RIGHT);
            
            analog7MinTField.setHorizontalAlignment(SwingConstants.RIGHT);
            analog7MaxTField.setHorizontalAlignment(SwingConstants.RIGHT);
            
            analog8MinTField.setHorizontalAlignment(SwingConstants.RIGHT);
            analog8MaxTField.setHorizontalAlignment(SwingConstants.RIGHT);
            
            frontMinTField.setHorizontalAlignment(SwingConstants.RIGHT);
            frontMaxTField.setHorizontalAlignment(SwingConstants.RIGHT);
            
            rearMinTField.setHorizontalAlignment(SwingConstants.RIGHT);
            rearMaxTField.setHorizontalAlignment(SwingConstants.RIGHT);
            
            analog1NomeTField.addKeyListener(this);
            analog2NomeTField.addKeyListener(this);
            analog3NomeTField.addKeyListener(this);
            analog4NomeTField.addKeyListener(this);
            analog5NomeTField.addKeyListener(this);
            analog6NomeTField.addKeyListener(this);
            analog7NomeTField.addKeyListener(this);
            analog8NomeTField.addKeyListener(this);
            
            analog1MinTField.addKeyListener(this);
            analog1MaxTField.addKeyListener(this);
            
            analog2MinTField.addKeyListener(this);
            analog2MaxTField.addKeyListener(this);
            
            analog5MinTField.addKeyListener(this);
            analog5MaxTField.addKeyListener(this);
            
            analog6MinTField.addKeyListener(this);
            analog6MaxTField.addKeyListener(this);
            
            analog7MinTField.addKeyListener(this);
            analog7MaxTField.addKeyListener(this);
            
            analog8MinTField.addKeyListener(this);
            analog8MaxTField.addKeyListener(this);
            
            frontMinTField.addKeyListener(this);
            frontMaxTField.addKeyListener(this);
            
            rearMinTField.addKeyListener(this);
            rearMaxTField.addKeyListener(this);

            analog1CBox = new JCheckBox("");
            analog1CBox.setHorizontalAlignment(SwingConstants.CENTER);
            analog1CBox.addActionListener(this);
            analog2CBox = new JCheckBox("");
            analog2CBox.setHorizontalAlignment(SwingConstants.CENTER);
            analog2CBox.addActionListener(this);
            frontCBox = new JCheckBox("");
            frontCBox.setHorizontalAlignment(SwingConstants.CENTER);
            frontCBox.addActionListener(this);
            rearCBox = new JCheckBox("");
            rearCBox.setHorizontalAlignment(SwingConstants.CENTER);
            rearCBox.addActionListener(this);
            
            JLabel analog1Label = new JLabel(Language.string("Analog 1:"));
            Font font_etichetta  = analog1Label.getFont().deriveFont(14.0f);
            analog1Label.setFont(font_etichetta);
            analog1Label.setHorizontalAlignment(JLabel.CENTER);
            JLabel analog2Label = new JLabel(Language.string("Analog 2:"));
            analog2Label.setHorizontalAlignment(JLabel.CENTER);
            analog2Label.setFont(font_etichetta);
            JLabel frontLabel = new JLabel(Language.string("Analog 3:"));
            frontLabel.setHorizontalAlignment(JLabel.CENTER);
            frontLabel.setFont(font_etichetta);
            JLabel rearLabel = new JLabel(Language.string("Analog 4:"));
            rearLabel.setHorizontalAlignment(JLabel.CENTER);
            rearLabel.setFont(font_etichetta);
            JLabel analog5Label = new JLabel(Language.string("Analog 5:"));
            analog5Label.setHorizontalAlignment(JLabel.CENTER);
            analog5Label.setFont(font_etichetta);
            JLabel analog6Label = new JLabel(Language.string("Analog 6:"));
            analog6Label.setHorizontalAlignment(JLabel.CENTER);
            analog6Label.setFont(font_etichetta);
            JLabel analog7Label = new JLabel(Language.string("Analog 7:"));
            analog7Label.setHorizontalAlignment(JLabel.CENTER);
            analog7Label.setFont(font_etichetta);
            JLabel analog8Label = new JLabel(Language.string("Analog 8:"));
            analog8Label.setHorizontalAlignment(JLabel.CENTER);
            analog8Label.setFont(font_etichetta);
            
            JLabel NomeLabel = new JLabel(Language.string("Nome"));
            NomeLabel.setHorizontalAlignment(JLabel.CENTER);
            JLabel MinLabel = new JLabel(Language.string("Val. Minimo"));
            MinLabel.setHorizontalAlignment(JLabel.CENTER);
            JLabel MaxLabel = new JLabel(Language.string("Val. Massimo "));
            MaxLabel.setHorizontalAlignment(JLabel.CENTER);
            JLabel InverLabel = new JLabel(Language.string("Inverti"));
            InverLabel.setHorizontalAlignment(JLabel.CENTER);

            settingsPanel.add(new JLabel("    "));
            settingsPanel.add(NomeLabel);
            settingsPanel.add(MinLabel);
            settingsPanel.add(MaxLabel);
            settingsPanel.add(analog1Label);
            settingsPanel.add(analog1NomeTField);
            settingsPanel.add(analog1MinTField);
            settingsPanel.add(analog1MaxTField);
            settingsPanel.add(analog2Label);
            settingsPanel.add(analog2NomeTField);
            settingsPanel.add(analog2MinTField);
            settingsPanel.add(analog2MaxTField);
            settingsPanel.add(frontLabel);
            settingsPanel.add(analog3NomeTField);
            settingsPanel.add(frontMinTField);
            settingsPanel.add(frontMaxTField);
            settingsPanel.add(rearLabel);
            settingsPanel.add(analog4NomeTField);
            settingsPanel.add(rearMinTField);
            settingsPanel.add(rearMaxTField);
            settingsPanel.add(analog5Label);
            settingsPanel.add(analog5NomeTField);
            settingsPanel.add(analog5MinTField);
            settingsPanel.add(analog5MaxTField);
            settingsPanel.add(analog6Label);
            settingsPanel.add(analog6NomeTField);
            settingsPanel.add(analog6MinTField);
            settingsPanel.add(analog6MaxTField);
            settingsPanel.add(analog7Label);
            settingsPanel.add(analog7NomeTField);
            settingsPanel.add(analog7MinTField);
            settingsPanel.add(analog7MaxTField);
            settingsPanel.add(analog8Label);
            settingsPanel.add(analog8NomeTField);
            settingsPanel.add(analog8MinTField);
            settingsPanel.add(analog8MaxTField);
            settingsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
            settingsPanelBorder.setBorder(BorderFactory.createTitledBorder(Language.string("Settaggi")));
            settingsPanelBorder.add(settingsPanel, BorderLayout.CENTER);

            rawAnalog1TField = new JTextField(7);
            rawAnalog2TField = new JTextField(5);
            rawFrontTField = new JTextField(5);
            rawRearTField = new JTextField(5);
            rawAnalog5TField = new JTextField(5);
            rawAnalog6TField = new JTextField(5);
            rawAnalog7TField = new JTextField(5);
            rawAnalog8TField = new JTextField(5);
            rawAnalog1TField.setEditable(false);
            rawAnalog2TField.setEditable(false);
            rawFrontTField.setEditable(false);
            rawRearTField.setEditable(false);
            rawAnalog5TField.setEditable(false);
            rawAnalog6TField.setEditable(false);
            rawAnalog7TField.setEditable(false);
            rawAnalog8TField.setEditable(false);
            
            rawAnalog1TField.setHorizontalAlignment(SwingConstants.RIGHT);
            rawAnalog2TField.setHorizontalAlignment(SwingConstants.RIGHT);
            rawFrontTField.setHorizontalAlignment(SwingConstants.RIGHT);
            rawRearTField.setHorizontalAlignment(SwingConstants.RIGHT);
            rawAnalog5TField.setHorizontalAlignment(SwingConstants.RIGHT);
            rawAnalog6TField.setHorizontalAlignment(SwingConstants.RIGHT);
            rawAnalog7TField.setHorizontalAlignment(SwingConstants.RIGHT);
            rawAnalog8TField.setHorizontalAlignment(SwingConstants.RIGHT);
            
            rawAnalog1TField.setText("0");
            rawAnalog2TField.setText("0");
            rawFrontTField.setText("0");
            rawRearTField.setText("0");
            rawAnalog5TField.setText("0");
            rawAnalog6TField.setText("0");
            rawAnalog7TField.setText("0");
            rawAnalog8TField.setText("0");

            // The blank first cell lines the raw column up with the channel rows below the
            // settings header.
            rawPanel.add(new JLabel("    "));
            rawPanel.add(rawAnalog1TField);
            rawPanel.add(rawAnalog2TField);
            rawPanel.add(rawFrontTField);
            rawPanel.add(rawRearTField);
            rawPanel.add(rawAnalog5TField);
            rawPanel.add(rawAnalog6TField);
            rawPanel.add(rawAnalog7TField);
            rawPanel.add(rawAnalog8TField);
            rawPanel.setBorder(BorderFactory.createEmptyBorder(0, 6, 1, 5));
            rawPanelBorder.setBorder(BorderFactory.createTitledBorder(Language.string("Dati grezzi")));
            rawPanelBorder.add(rawPanel, BorderLayout.CENTER);

            finalAnalog1TField = new JTextField(7);
            finalAnalog2TField = new JTextField(5);
            finalFrontTField = new JTextField(5);
            finalRearTField = new JTextField(5);
            finalAnalog5TField = new JTextField(5);
            finalAnalog6TField = new JTextField(5);
            finalAnalog7TField = new JTextField(5);
            finalAnalog8TField = new JTextField(5);
            
            finalAnalog1TField.setEditable(false);
            finalAnalog2TField.setEditable(false);
            finalFrontTField.setEditable(false);
            finalRearTField.setEditable(false);
            finalAnalog5TField.setEditable(false);
            finalAnalog6TField.setEditable(false);
            finalAnalog7TField.setEditable(false);
            finalAnalog8TField.setEditable(false);

            finalAnalog1TField.setHorizontalAlignment(SwingConstants.RIGHT);
            finalAnalog2TField.setHorizontalAlignment(SwingConstants.RIGHT);
            finalFrontTField.setHorizontalAlignment(SwingConstants.RIGHT);
            finalRearTField.setHorizontalAlignment(SwingConstants.RIGHT);
            finalAnalog5TField.setHorizontalAlignment(SwingConstants.RIGHT);
            finalAnalog6TField.setHorizontalAlignment(SwingConstants.RIGHT);
            finalAnalog7TField.setHorizontalAlignment(SwingConstants.RIGHT);
            finalAnalog8TField.setHorizontalAlignment(SwingConstants.RIGHT);
            
            finalAnalog1TField.setText("0");
            finalAnalog2TField.setText("0");
            finalFrontTField.setText("0");
            finalRearTField.setText("0");
            finalAnalog5TField.setText("0");
            finalAnalog6TField.setText("0");
            finalAnalog7TField.setText("0");
            finalAnalog8TField.setText("0");
            
            finalPanel.add(new JLabel("    "));
            finalPanel.add(finalAnalog1TField);
            finalPanel.add(finalAnalog2TField);
            finalPanel.add(finalFrontTField);
            finalPanel.add(finalRearTField);
            finalPanel.add(finalAnalog5TField);
            finalPanel.add(finalAnalog6TField);
            finalPanel.add(finalAnalog7TField);
            finalPanel.add(finalAnalog8TField);
            finalPanel.setBorder(BorderFactory.createEmptyBorder(0, 6, 1, 5));
            finalPanelBorder.setBorder(BorderFactory.createTitledBorder(Language.string("Dati elaborati")));
            finalPanelBorder.add(finalPanel, BorderLayout.CENTER);

            analogDatiFinalPanel.add(rawPanelBorder);
            analogDatiFinalPanel.add(finalPanelBorder);
            
            mainPanel.add(settingsPanelBorder, BorderLayout.CENTER);
            mainPanel.add(analogDatiFinalPanel, BorderLayout.LINE_END);
            
            setLayout(new BorderLayout());
            add(mainPanel, BorderLayout.CENTER);
            add(buttonPanel, BorderLayout.SOUTH);
            setConnected(false);
        }

        /**
         * Configura i sensori analogici secondo i sensori con cui è stato fatto il settaggio.
         */
        public void configuraSensori(){
        	// Opens SensoriDialog for the connection and, if the user confirmed it, copies min and
        	// max of each configured channel into the fields, cut to six characters.
        	// controllaAnalogici then stores the fields into datiInterni and Apply is enabled. The
        	// *Default values used for display change only on Apply.
        	SensoriDialog sensD;
        	sensD  = new SensoriDialog(OnLineDialog.this,conn);
        	sensD.setLocationRelativeTo(null);
			sensD.setVisible(true);

			// Verifico che l'utente abbia confermato i settaggi
			if(sensD.isSet()){
				// Configuro gli analogici in modo corretto
				if(sensD.isAnalogSet(1)){
					analog1MinTField.setText(troncaStringa(Float.toString(sensD.getMinAnalog(1))));
					analog1MaxTField.setText(troncaStringa(Float.toString(sensD.getMaxAnalog(1))));
				}
				if(sensD.isAnalogSet(2)){
					analog2MinTField.setText(troncaStringa(Float.toString(sensD.getMinAnalog(2))));
					analog2MaxTField.setText(troncaStringa(Float.toString(sensD.getMaxAnalog(2))));
				}
				if(sensD.isAnalogSet(3)){
					frontMinTField.setText(troncaStringa(Float.toString(sensD.getMinAnalog(3))));
					frontMaxTField.setText(troncaStringa(Float.toString(sensD.getMaxAnalog(3))));
				}
				if(sensD.isAnalogSet(4)){
					rearMinTField.setText(troncaStringa(Float.toString(sensD.getMinAnalog(4))));
					rearMaxTField.setText(troncaStringa(Float.toString(sensD.getMaxAnalog(4))));
				}
				if(sensD.isAnalogSet(5)){
					analog5MinTField.setText(troncaStringa(Float.toString(sensD.getMinAnalog(5))));
					analog5MaxTField.setText(troncaStringa(Float.toString(sensD.getMaxAnalog(5))));
				}
				if(sensD.isAnalogSet(6)){
					analog6MinTField.setText(troncaStringa(Float.toString(sensD.getMinAnalog(6))));
					analog6MaxTField.setText(troncaStringa(Float.toString(sensD.getMaxAnalog(6))));
				}	
				if(sensD.isAnalogSet(7)){
					analog7MinTField.setText(troncaStringa(Float.toString(sensD.getMinAnalog(7))));
					analog7MaxTField.setText(troncaStringa(Float.toString(sensD.getMaxAnalog(7))));
				}
				if(sensD.isAnalogSet(8)){
					analog8MinTField.setText(troncaStringa(Float.toString(sensD.getMinAnalog(8))));
					analog8MaxTField.setText(troncaStringa(Float.toString(sensD.getMaxAnalog(8))));
				}
				controllaAnalogici();
				applyButton.setEnabled(true);
			}
        }

        /**
         * Same as DigitalPanel.acquisisciLinea: on IOException it shows an error, disconnects and
         * returns null.
         */
        public String acquisisciLinea() {
        	String lineaLetta = null;
            try {
            	lineaLetta = conn.readOnLineData();
            } catch (IOException ex) {
        		JOptionPane.showMessageDialog(this,
                        Language.string("Il sistema remoto non risponde,controllare la connessione"),
                        Language.string("ATTENZIONE"),
                        JOptionPane.ERROR_MESSAGE);
        		disconnect();
        		lineaLetta = null;
            }
            return lineaLetta;
        }

        /**
         * Parses a $VALUE line into eight raw analog values and their scaled values. Field 2 is
         * channel 3 (front), 3 is channel 4 (rear), 9 and 10 are channels 1 and 2, and 11 to 14,
         * when present, are channels 5 to 8. Any exception, such as a null or short line, is
         * printed, and the fields keep their previous text.
         */
        public void scriviLinea(String stringa) {
            int rawAnalog1;
            int rawAnalog2;
            // Channels 5 to 8 default to 0 so a line without them still displays.
            int rawAnalog5 = 0;
            int rawAnalog6 = 0;
            int rawAnalog7 = 0;
            int rawAnalog8 = 0;
            int valFront;
            int valRear;

            try {
            	String stringTempPartialData = null;
                String stringTempDataLine = stringa;
                if (stringTempDataLine.startsWith("$VALUE")) {
                   
                    StringTokenizer st = new StringTokenizer(stringTempDataLine, ",");
                    stringTempPartialData = st.nextToken();
                    stringTempPartialData = st.nextToken();
                    stringTempPartialData = st.nextToken();
                    valFront = Integer.valueOf(stringTempPartialData).intValue();
                    stringTempPartialData = st.nextToken();
                    valRear = Integer.valueOf(stringTempPartialData).intValue();
                    stringTempPartialData = st.nextToken();
                    stringTempPartialData = st.nextToken();
                    stringTempPartialData = st.nextToken();
                    stringTempPartialData = st.nextToken();
                    stringTempPartialData = st.nextToken();
                    stringTempPartialData = st.nextToken();
                    rawAnalog1 = Integer.valueOf(stringTempPartialData).intValue();
                    stringTempPartialData = st.nextToken();
                    rawAnalog2 = Integer.valueOf(stringTempPartialData).intValue();
                    // Optional channels, because a line may end after channel 2.
                    if (st.hasMoreTokens()) {
                    	stringTempPartialData = st.nextToken();
                    	rawAnalog5 = Integer.valueOf(stringTempPartialData).intValue();
                    }
                    if (st.hasMoreTokens()) {
                    	stringTempPartialData = st.nextToken();
                    	rawAnalog6 = Integer.valueOf(stringTempPartialData).intValue();
                    }
                    if (st.hasMoreTokens()) {
                    	stringTempPartialData = st.nextToken();
                    	rawAnalog7 = Integer.valueOf(stringTempPartialData).intValue();
                    }
                    if (st.hasMoreTokens()) {
                    	stringTempPartialData = st.nextToken();
                    	rawAnalog8 = Integer.valueOf(stringTempPartialData).intValue();
                    }
                    

                    // The raw fields show the values as received; the mirroring below for reversed
                    // channels changes only the local copies after these are set.
                    rawAnalog1TField.setText(Integer.toString(rawAnalog1));
                    rawAnalog2TField.setText(Integer.toString(rawAnalog2));
                    rawFrontTField.setText(Integer.toString(valFront));
                    rawRearTField.setText(Integer.toString(valRear));
                    rawAnalog5TField.setText(Integer.toString(rawAnalog5));
                    rawAnalog6TField.setText(Integer.toString(rawAnalog6));
                    rawAnalog7TField.setText(Integer.toString(rawAnalog7));
                    rawAnalog8TField.setText(Integer.toString(rawAnalog8));
                    


                    // Scala lineare del valore grezzo (0-1023) tra minimo e massimo
                    float mapV;
                    float tpsV;
                    float mapV2;
                    float tpsV2;
                    float frontV;
                    float rearV;
                    
                    // Linear scale mapping raw 0-1023 onto min..max. Normal case, min 0 and max 5
                    // with raw 512: 5/1023·512 = 2.5024, shown as 2.50. When min > max the raw
                    // value is mirrored first: with min 5 and max 0, raw 0 becomes 1023 and gives
                    // 5/1023·1023 + 0 = 5. Either way raw 0 maps to min and raw 1023 to max.
                    if(analog1MinDefault > analog1MaxDefault){
                    	rawAnalog1 = 1023 - rawAnalog1;
                    	mapV = (Math.abs(analog1MaxDefault - analog1MinDefault) / 1023f) * rawAnalog1 + analog1MaxDefault;
                    } else {
                    	mapV = (Math.abs(analog1MaxDefault - analog1MinDefault) / 1023f) * rawAnalog1 + analog1MinDefault;
                    }
                    
                    if(analog2MinDefault > analog2MaxDefault){
                    	rawAnalog2 = 1023 - rawAnalog2;
                    	tpsV = (Math.abs(analog2MaxDefault - analog2MinDefault) / 1023f) * rawAnalog2 + analog2MaxDefault;
                    } else {
                    	tpsV = (Math.abs(analog2MaxDefault - analog2MinDefault) / 1023f) * rawAnalog2 + analog2MinDefault;
                    }
                    
                    if(frontMinDefault > frontMaxDefault){
                    	valFront = 1023 - valFront;
                    	frontV = (Math.abs(frontMaxDefault - frontMinDefault) / 1023f) * valFront + frontMaxDefault;
                    } else {
                    	frontV = (Math.abs(frontMaxDefault - frontMinDefault) / 1023f) * valFront + frontMinDefault;
                    }
                    
                    if(rearMinDefault > rearMaxDefault){
                    	valRear = 1023 - valRear;
                    	rearV = (Math.abs(rearMaxDefault - rearMinDefault) / 1023f) * valRear + rearMaxDefault;
                    } else {
                    	rearV = (Math.abs(rearMaxDefault - rearMinDefault) / 1023f) * valRear + rearMinDefault;
                    }
                    
                    if(analog5MinDefault > analog5MaxDefault){
                    	rawAnalog5 = 1023 - rawAnalog5;
                    	mapV2 = (Math.abs(analog5MaxDefault - analog5MinDefault) / 1023f) * rawAnalog5 + analog5MaxDefault;
                    } else {
                    	mapV2 = (Math.abs(analog5MaxDefault - analog5MinDefault) / 1023f) * rawAnalog5 + analog5MinDefault;
                    }
                    
                    if(analog6MinDefault > analog6MaxDefault){
                    	rawAnalog6 = 1023 - rawAnalog6;
                    	tpsV2 = (Math.abs(analog6MaxDefault - analog6MinDefault) / 1023f) * rawAnalog6 + analog6MaxDefault;
                    } else {
                    	tpsV2 = (Math.abs(analog6MaxDefault - analog6MinDefault) / 1023f) * rawAnalog6 + analog6MinDefault;
                    }
                    
                    float analog7V;
                    float analog8V;
                    
                    if(analog7MinDefault > analog7MaxDefault){
                    	rawAnalog7 = 1023 - rawAnalog7;
                    	analog7V = (Math.abs(analog7MaxDefault - analog7MinDefault) / 1023f) * rawAnalog7 + analog7MaxDefault;
                    } else {
                    	analog7V = (Math.abs(analog7MaxDefault - analog7MinDefault) / 1023f) * rawAnalog7 + analog7MinDefault;
                    }
                    
                    if(analog8MinDefault > analog8MaxDefault){
                    	rawAnalog8 = 1023 - rawAnalog8;
                    	analog8V = (Math.abs(analog8MaxDefault - analog8MinDefault) / 1023f) * rawAnalog8 + analog8MaxDefault;
                    } else {
                    	analog8V = (Math.abs(analog8MaxDefault - analog8MinDefault) / 1023f) * rawAnalog8 + analog8MinDefault;
                    }

                    // Each scaled value is shown with two decimals in the default locale's number
                    // format.
                    finalAnalog1TField.setText(String.format("%.2f", mapV));
                    finalAnalog2TField.setText(String.format("%.2f", tpsV));
                    finalFrontTField.setText(String.format("%.2f",  frontV));
                    finalRearTField.setText(String.format("%.2f",  rearV));
                    finalAnalog5TField.setText(String.format("%.2f",  mapV2));
                    finalAnalog6TField.setText(String.format("%.2f",  tpsV2));
                    finalAnalog7TField.setText(String.format("%.2f",  analog7V));
                    finalAnalog8TField.setText(String.format("%.2f",  analog8V));
                    
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        
        /**Tronca una stringa in modo che stia al massimo in 6 caratteri*/
        public String troncaStringa(String stringa){
        	
        	// Keeps at most six characters: '0.33333334' becomes '0.3333', while '1023.0', exactly
        	// six, is unchanged.
        	if(stringa.length()>=6){ // Controllo se devo troncare
        		try {
					stringa = stringa.substring(0, 6); // Tronco la stringa
				} catch (Exception e) {
					e.printStackTrace();
				} 
        	}
        return stringa;
        }
        
        /**
         * Fills the name and limit fields from datiInterni slots 6-23 and 30-35, then parses the
         * limits back into the outer *Default floats used for scaling. Every limit slot must print
         * as text that Float.valueOf accepts, such as 0 or 1023.0.
         */
        public void usaDatiDefault(){
        	analog1NomeTField.setText(String.valueOf(datiInterni[6]));
        	analog1MinTField.setText(String.valueOf(datiInterni[7]));
        	analog1MaxTField.setText(String.valueOf(datiInterni[8]));
        	analog2NomeTField.setText(String.valueOf(datiInterni[9]));
        	analog2MinTField.setText(String.valueOf(datiInterni[10]));
        	analog2MaxTField.setText(String.valueOf(datiInterni[11]));
        	analog3NomeTField.setText(String.valueOf(datiInterni[12]));
        	frontMinTField.setText(String.valueOf(datiInterni[13]));
        	frontMaxTField.setText(String.valueOf(datiInterni[14]));
        	analog4NomeTField.setText(String.valueOf(datiInterni[15]));
        	rearMinTField.setText(String.valueOf(datiInterni[16]));
        	rearMaxTField.setText(String.valueOf(datiInterni[17]));
        	analog5NomeTField.setText(String.valueOf(datiInterni[18]));
        	analog5MinTField.setText(String.valueOf(datiInterni[19]));
        	analog5MaxTField.setText(String.valueOf(datiInterni[20]));
        	analog6NomeTField.setText(String.valueOf(datiInterni[21]));
        	analog6MinTField.setText(String.valueOf(datiInterni[22]));
        	analog6MaxTField.setText(String.valueOf(datiInterni[23]));
        	analog7NomeTField.setText(String.valueOf(datiInterni[30]));
        	analog7MinTField.setText(String.valueOf(datiInterni[31]));
        	analog7MaxTField.setText(String.valueOf(datiInterni[32]));
        	analog8NomeTField.setText(String.valueOf(datiInterni[33]));
        	analog8MinTField.setText(String.valueOf(datiInterni[34]));
        	analog8MaxTField.setText(String.valueOf(datiInterni[35]));

        	analog1MinDefault=Float.valueOf(analog1MinTField.getText());
        	analog1MaxDefault=Float.valueOf(analog1MaxTField.getText());
        	
        	analog2MinDefault=Float.valueOf(analog2MinTField.getText());
        	analog2MaxDefault=Float.valueOf(analog2MaxTField.getText());
        	
        	analog5MinDefault=Float.valueOf(analog5MinTField.getText());
        	analog5MaxDefault=Float.valueOf(analog5MaxTField.getText());
        	
        	analog6MinDefault=Float.valueOf(analog6MinTField.getText());
        	analog6MaxDefault=Float.valueOf(analog6MaxTField.getText());
        	
        	analog7MinDefault=Float.valueOf(analog7MinTField.getText());
        	analog7MaxDefault=Float.valueOf(analog7MaxTField.getText());
        	
        	analog8MinDefault=Float.valueOf(analog8MinTField.getText());
        	analog8MaxDefault=Float.valueOf(analog8MaxTField.getText());
        	
        	frontMinDefault=Float.valueOf(frontMinTField.getText());
        	frontMaxDefault=Float.valueOf(frontMaxTField.getText());
        	
        	rearMinDefault=Float.valueOf(rearMinTField.getText());
        	rearMaxDefault=Float.valueOf(rearMaxTField.getText());
        	
        	// The invert defaults follow the checkboxes' current states.
        	analog1InvertDefault=analog1CBox.isSelected();
        	analog2InvertDefault=analog2CBox.isSelected();
        	frontInvertDefault=frontCBox.isSelected();
        	rearInvertDefault=rearCBox.isSelected();
        }

        /**
         * When connected, it enables buttons, fields and checkboxes, then loads names and limits
         * from datiInterni into the fields and *Default values, as usaDatiDefault does. When
         * disconnected, it resets the continuous button text, disables everything, clears the
         * fields and unticks the checkboxes.
         */
        public void setConnected(boolean connected) {
            if (connected) {
                connectButton.setText(Language.string("Disconnetti"));
                readButton.setEnabled(true);
                continuousReadButton.setEnabled(true);
                sensoriButton.setEnabled(true);
                
                analog1NomeTField.setEnabled(true);
                analog2NomeTField.setEnabled(true);
                analog3NomeTField.setEnabled(true);
                analog4NomeTField.setEnabled(true);
                analog5NomeTField.setEnabled(true);
                analog6NomeTField.setEnabled(true);
                analog7NomeTField.setEnabled(true);
                analog8NomeTField.setEnabled(true);
                
                analog1MinTField.setEnabled(true);
                analog1MaxTField.setEnabled(true);
                analog2MinTField.setEnabled(true);
                analog2MaxTField.setEnabled(true);
                analog5MinTField.setEnabled(true);
                analog5MaxTField.setEnabled(true);
                analog6MinTField.setEnabled(true);
                analog6MaxTField.setEnabled(true);
                analog7MinTField.setEnabled(true);
                analog7MaxTField.setEnabled(true);
                analog8MinTField.setEnabled(true);
                analog8MaxTField.setEnabled(true);
                frontMinTField.setEnabled(true);
                frontMaxTField.setEnabled(true);
                rearMinTField.setEnabled(true);
                rearMaxTField.setEnabled(true);
                
                analog1CBox.setEnabled(true);
                analog2CBox.setEnabled(true);
                frontCBox.setEnabled(true);
                rearCBox.setEnabled(true);
                
                // The values come from datiInterni, which connect has just loaded from the device
                // or from the file data.
                analog1NomeTField.setText(String.valueOf(datiInterni[6]));
            	analog1MinTField.setText(String.valueOf(datiInterni[7]));
            	analog1MaxTField.setText(String.valueOf(datiInterni[8]));
            	analog2NomeTField.setText(String.valueOf(datiInterni[9]));
            	analog2MinTField.setText(String.valueOf(datiInterni[10]));
            	analog2MaxTField.setText(String.valueOf(datiInterni[11]));
            	analog3NomeTField.setText(String.valueOf(datiInterni[12]));
            	frontMinTField.setText(String.valueOf(datiInterni[13]));
            	frontMaxTField.setText(String.valueOf(datiInterni[14]));
            	analog4NomeTField.setText(String.valueOf(datiInterni[15]));
            	rearMinTField.setText(String.valueOf(datiInterni[16]));
            	rearMaxTField.setText(String.valueOf(datiInterni[17]));
            	analog5NomeTField.setText(String.valueOf(datiInterni[18]));
            	analog5MinTField.setText(String.valueOf(datiInterni[19]));
            	analog5MaxTField.setText(String.valueOf(datiInterni[20]));
            	analog6NomeTField.setText(String.valueOf(datiInterni[21]));
            	analog6MinTField.setText(String.valueOf(datiInterni[22]));
            	analog6MaxTField.setText(String.valueOf(datiInterni[23]));
            	analog7NomeTField.setText(String.valueOf(datiInterni[30]));
            	analog7MinTField.setText(String.valueOf(datiInterni[31]));
            	analog7MaxTField.setText(String.valueOf(datiInterni[32]));
            	analog8NomeTField.setText(String.valueOf(datiInterni[33]));
            	analog8MinTField.setText(String.valueOf(datiInterni[34]));
            	analog8MaxTField.setText(String.valueOf(datiInterni[35]));
                
            	analog1MinDefault=Float.valueOf(analog1MinTField.getText());
            	analog1MaxDefault=Float.valueOf(analog1MaxTField.getText());
            	
            	analog2MinDefault=Float.valueOf(analog2MinTField.getText());
            	analog2MaxDefault=Float.valueOf(analog2MaxTField.getText());
            	
            	analog5MinDefault=Float.valueOf(analog5MinTField.getText());
            	analog5MaxDefault=Float.valueOf(analog5MaxTField.getText());
            	
            	analog6MinDefault=Float.valueOf(analog6MinTField.getText());
            	analog6MaxDefault=Float.valueOf(analog6MaxTField.getText());
            	
            	analog7MinDefault=Float.valueOf(analog7MinTField.getText());
            	analog7MaxDefault=Float.valueOf(analog7MaxTField.getText());
            	
            	analog8MinDefault=Float.valueOf(analog8MinTField.getText());
            	analog8MaxDefault=Float.valueOf(analog8MaxTField.getText());
            	
            	
            	frontMinDefault=Float.valueOf(frontMinTField.getText());
            	frontMaxDefault=Float.valueOf(frontMaxTField.getText());
            	
            	rearMinDefault=Float.valueOf(rearMinTField.getText());
            	rearMaxDefault=Float.valueOf(rearMaxTField.getText());
            	
            	analog1InvertDefault=analog1CBox.isSelected();
            	analog2InvertDefault=analog2CBox.isSelected();
            	frontInvertDefault=frontCBox.isSelected();
            	rearInvertDefault=rearCBox.isSelected();
            	
            	analog1CBox.setSelected(analog1InvertDefault);
            	analog2CBox.setSelected(analog2InvertDefault);
            	frontCBox.setSelected(frontInvertDefault);
            	rearCBox.setSelected(rearInvertDefault);
            	
                defaultButton.setEnabled(true);
            } else {
                continuousReadButton.setText(Language.string("Acquisisci continuo"));
                connectButton.setText(Language.string("Connetti"));
                sensoriButton.setEnabled(false);
                readButton.setEnabled(false);
                defaultButton.setEnabled(false);
                continuousReadButton.setEnabled(false);
                applyButton.setEnabled(false);
                
                analog1NomeTField.setText("");
                analog2NomeTField.setText("");
                analog3NomeTField.setText("");
                analog4NomeTField.setText("");
                analog5NomeTField.setText("");
                analog6NomeTField.setText("");
                analog7NomeTField.setText("");
                analog8NomeTField.setText("");
                
                analog1MinTField.setText("");
                analog1MaxTField.setText("");
                analog2MinTField.setText("");
                analog2MaxTField.setText("");
                analog5MinTField.setText("");
                analog5MaxTField.setText("");
                analog6MinTField.setText("");
                analog6MaxTField.setText("");
                analog7MinTField.setText("");
                analog7MaxTField.setText("");
                analog8MinTField.setText("");
                analog8MaxTField.setText("");
                frontMinTField.setText("");
                frontMaxTField.setText("");
                rearMinTField.setText("");
                rearMaxTField.setText("");
                
                analog1NomeTField.setEnabled(false);
                analog2NomeTField.setEnabled(false);
                analog3NomeTField.setEnabled(false);
                analog4NomeTField.setEnabled(false);
                analog5NomeTField.setEnabled(false);
                analog6NomeTField.setEnabled(false);
                analog7NomeTField.setEnabled(false);
                analog8NomeTField.setEnabled(false);
                
                analog1MinTField.setEnabled(false);
                analog1MaxTField.setEnabled(false);
                analog2MinTField.setEnabled(false);
                analog2MaxTField.setEnabled(false);
                analog5MinTField.setEnabled(false);
                analog5MaxTField.setEnabled(false);
                analog6MinTField.setEnabled(false);
                analog6MaxTField.setEnabled(false);
                analog7MinTField.setEnabled(false);
                analog7MaxTField.setEnabled(false);
                analog8MinTField.setEnabled(false);
                analog8MaxTField.setEnabled(false);
                frontMinTField.setEnabled(false);
                frontMaxTField.setEnabled(false);
                rearMinTField.setEnabled(false);
                rearMaxTField.setEnabled(false);
                
                // Unticks the boxes so a later connect starts from unchecked states.
                analog1CBox.setSelected(false);
                analog2CBox.setSelected(false);
                frontCBox.setSelected(false);
                rearCBox.setSelected(false);
                
                analog1CBox.setEnabled(false);
                analog2CBox.setEnabled(false);
                frontCBox.setEnabled(false);
                rearCBox.setEnabled(false);
            }
        }

        /**
         * Replaces unparsable limit text with defaultValue. Parsable values are left untouched,
         * and no range is applied.
         */
        private void checkRange(JTextField tField, float defaultValue) {
        	float analogValue;
        	try {
        		analogValue = Float.valueOf(tField.getText()).floatValue();
            } catch (NumberFormatException e) {
            	e.printStackTrace();
                tField.setText(String.valueOf(defaultValue));
                return;
            }
        }

        /**
         * As in DigitalPanel, but Configure sensors is also disabled while continuous reading
         * runs.
         */
        public void continuosMode(boolean attiva) {
            if (attiva) {
                continuousReadButton.setText(Language.string("Stop Acquisizione"));
                readButton.setEnabled(false);
                connectButton.setEnabled(false);
                applyButton.setEnabled(false);
                defaultButton.setEnabled(false);
                sensoriButton.setEnabled(false);
            } else {
                continuousReadButton.setText(Language.string("Acquisisci continuo"));
                readButton.setEnabled(true);
                connectButton.setEnabled(true);
                applyButton.setEnabled(true);
                defaultButton.setEnabled(true);
                sensoriButton.setEnabled(true);
            }
        }

        /**
         * Validates the limit fields, fills empty names, and stores names as String and limits as
         * Float into datiInterni, ready for createLineSettings.
         */
        public void controllaAnalogici() {
            checkRange(analog1MinTField, analog1MinDefault);
            checkRange(analog1MaxTField, analog1MaxDefault);
            checkRange(analog2MinTField, analog2MinDefault);
            checkRange(analog2MaxTField, analog2MaxDefault);
            checkRange(analog5MinTField, analog5MinDefault);
            checkRange(analog5MaxTField, analog5MaxDefault);
            checkRange(analog6MinTField, analog6MinDefault);
            checkRange(analog6MaxTField, analog6MaxDefault);
            checkRange(analog7MinTField, analog7MinDefault);
            checkRange(analog7MaxTField, analog7MaxDefault);
            checkRange(analog8MinTField, analog8MinDefault);
            checkRange(analog8MaxTField, analog8MaxDefault);
            
            checkRange(frontMinTField, frontMinDefault);
            checkRange(frontMaxTField, frontMaxDefault);
            checkRange(rearMinTField, rearMinDefault);
            checkRange(rearMaxTField, rearMaxDefault);
                      
            // An empty name becomes 'vuoto'. The $SETTINGS line is split with StringTokenizer,
            // which drops empty fields, so an empty name would shift every later value. For the
            // same reason a name must not contain a comma.
            if(analog1NomeTField.getText()==null || analog1NomeTField.getText().equals("")){
            	analog1NomeTField.setText("vuoto");
            }if(analog2NomeTField.getText()==null || analog2NomeTField.getText().equals("")){
            	analog2NomeTField.setText("vuoto");
            }if(analog3NomeTField.getText()==null || analog3NomeTField.getText().equals("")){
            	analog3NomeTField.setText("vuoto");
            }if(analog4NomeTField.getText()==null || analog4NomeTField.getText().equals("")){
            	analog4NomeTField.setText("vuoto");
            }if(analog5NomeTField.getText()==null || analog5NomeTField.getText().equals("")){
            	analog5NomeTField.setText("vuoto");
            }if(analog6NomeTField.getText()==null || analog6NomeTField.getText().equals("")){
            	analog6NomeTField.setText("vuoto");
            }if(analog7NomeTField.getText()==null || analog7NomeTField.getText().equals("")){
            	analog7NomeTField.setText("vuoto");
            }if(analog8NomeTField.getText()==null || analog8NomeTField.getText().equals("")){
            	analog8NomeTField.setText("vuoto");
            }

        	// Slot types match the casts in createLineSettings: names as String, limits as Float.
        	datiInterni[6] = analog1NomeTField.getText();
    		datiInterni[7] =  Float.valueOf(analog1MinTField.getText()).floatValue();
    		datiInterni[8] =  Float.valueOf(analog1MaxTField.getText()).floatValue();
    		datiInterni[9] = analog2NomeTField.getText();
    		datiInterni[10] =  Float.valueOf(analog2MinTField.getText()).floatValue();
    		datiInterni[11] =  Float.valueOf(analog2MaxTField.getText()).floatValue();
    		datiInterni[12] = analog3NomeTField.getText();
    		datiInterni[13] =  Float.valueOf(frontMinTField.getText()).floatValue();
    		datiInterni[14] =  Float.valueOf(frontMaxTField.getText()).floatValue();
    		datiInterni[15] = analog4NomeTField.getText();
    		datiInterni[16] =  Float.valueOf(rearMinTField.getText()).floatValue();
    		datiInterni[17] =  Float.valueOf(rearMaxTField.getText()).floatValue();
    		datiInterni[18] = analog5NomeTField.getText();
    		datiInterni[19] =  Float.valueOf(analog5MinTField.getText()).floatValue();
    		datiInterni[20] =  Float.valueOf(analog5MaxTField.getText()).floatValue();
    		datiInterni[21] = analog6NomeTField.getText();
    		datiInterni[22] =  Float.valueOf(analog6MinTField.getText()).floatValue();
    		datiInterni[23] =  Float.valueOf(analog6MaxTField.getText()).floatValue();
    		datiInterni[30] = analog7NomeTField.getText();
    		datiInterni[31] =  Float.valueOf(analog7MinTField.getText()).floatValue();
    		datiInterni[32] =  Float.valueOf(analog7MaxTField.getText()).floatValue();
    		datiInterni[33] = analog8NomeTField.getText();
    		datiInterni[34] =  Float.valueOf(analog8MinTField.getText()).floatValue();
    		datiInterni[35] =  Float.valueOf(analog8MaxTField.getText()).floatValue();

        	analog1InvertDefault=analog1CBox.isSelected();
        	analog2InvertDefault=analog2CBox.isSelected();
        	frontInvertDefault=frontCBox.isSelected();
        	rearInvertDefault=rearCBox.isSelected();
          }

        /**
         * Handles Configure sensors, Apply, checkbox changes, Read and load-settings for this tab.
         * The sensors test stands apart from the else-if chain, but an event has one source, so at
         * most one branch runs.
         */
        public void actionPerformed(ActionEvent evt) {
        	if(evt.getSource() == sensoriButton){
        		configuraSensori();
        	}if (evt.getSource() == applyButton) {
                connectButton.setEnabled(false);
                controllaAnalogici();
                // Limits take effect for display only after validation, so readings always use
                // parsed values.
                analog1MinDefault=Float.valueOf(analog1MinTField.getText());
                analog1MaxDefault=Float.valueOf(analog1MaxTField.getText());
                analog2MinDefault=Float.valueOf(analog2MinTField.getText());
                analog2MaxDefault=Float.valueOf(analog2MaxTField.getText());
                analog5MinDefault=Float.valueOf(analog5MinTField.getText());
                analog5MaxDefault=Float.valueOf(analog5MaxTField.getText());
                analog6MinDefault=Float.valueOf(analog6MinTField.getText());
                analog6MaxDefault=Float.valueOf(analog6MaxTField.getText());
                analog7MinDefault=Float.valueOf(analog7MinTField.getText());
                analog7MaxDefault=Float.valueOf(analog7MaxTField.getText());
                analog8MinDefault=Float.valueOf(analog8MinTField.getText());
                analog8MaxDefault=Float.valueOf(analog8MaxTField.getText());
                frontMinDefault=Float.valueOf(frontMinTField.getText());
                frontMaxDefault=Float.valueOf(frontMaxTField.getText());
                rearMinDefault=Float.valueOf(rearMinTField.getText());
                rearMaxDefault=Float.valueOf(rearMaxTField.getText());
                try {
                    // Sends the full settings line, wheel and gear slots included. Unlike the
                    // digital Apply, it does not write impulse counts.
                    conn.scriviInternalSettings(createLineSettings());
                } catch (IOException ex) {
            		JOptionPane.showMessageDialog(this,
                            Language.string("Il sistema remoto non risponde,controllare la connessione"),
                            Language.string("ATTENZIONE"),
                            JOptionPane.ERROR_MESSAGE);
            		disconnect();
                    return;
                }
                applyButton.setEnabled(false);
                if (!continusMode)
                    connectButton.setEnabled(true);
            }else if(evt.getSource() == analog1CBox || evt.getSource() == analog2CBox || evt.getSource() == frontCBox || evt.getSource() == rearCBox){
            	// A checkbox toggle counts as an edit only while connected.
            	if(conn.isConnected()){
					applyButton.setEnabled(true);
            	}
            } else if (evt.getSource() == readButton) {
                // Sensors and Connect are locked during the single read.
                connectButton.setEnabled(false);
                sensoriButton.setEnabled(false);
                scriviLinea(acquisisciLinea());
                connectButton.setEnabled(true);
                sensoriButton.setEnabled(true);
            }else if (evt.getSource() == defaultButton) {
                connectButton.setEnabled(false);
                sensoriButton.setEnabled(false);
                
      		  
        		JFileChooser fc = new JFileChooser();
        		fc.setDialogTitle(Language.string("Select settings file"));
        		FileNameExtensionFilter filter = new FileNameExtensionFilter("Settaggi", "cfg");
        		fc.setFileFilter(filter);

        		JOptionPane.showMessageDialog(null, Language.string("I settaggi non contengono le impostazioni hardware (compresi i numeri di impulsi)."), Language.string("ATTENZIONE"), JOptionPane.WARNING_MESSAGE);
        		int returnVal = fc.showOpenDialog(this);
        		if (returnVal == JFileChooser.APPROVE_OPTION) {
        			File file = fc.getSelectedFile();
        			try{
        				file.setReadable(true);
        			} catch(Exception e){}

    				// Same load flow as on the digital tab; both panels' usaDatiDefault refresh
    				// their fields and *Default values.
    				inizializzaDataDaFile(file);
        			for(int i = 0; i < 37 ; i++){
            			datiInterni[i] = dataIniziali[i];
        			}
        			analogPanel.usaDatiDefault();
        			digitalPanel.usaDatiDefault();
				}
        		
        		connectButton.setEnabled(true);
        		sensoriButton.setEnabled(true);
        		// Channel names on the all-inputs tab follow the file just loaded.
        		allPan.aggiornaNomi(false);
            }
            
        }

        /**
         * Same behaviour as DigitalPanel.keyPressed: it enables Apply after any key while
         * connected and not in continuous mode.
         */
        public void keyPressed(KeyEvent arg0) {
            if (conn.isConnected()) {
                if (continuousReadButton.getText() != Language.string("Stop Acquisizione")) {
                    applyButton.setEnabled(true);
                }
            }
        }

        public void keyReleased(KeyEvent arg0) {}

        public void keyTyped(KeyEvent arg0) {}

    } // end AnalogPanel class
    
    /**
     * Resets datiInterni to literal defaults and loads ./defaultSettings.dfs into data.
     * apriSettaggi overwrites every slot of data, so the literal there only fixes the array
     * length. datiInterni keeps its literal values until connect or load-settings copies data into
     * it. tipoMotoGlobale comes from slot 36.
     */
    public void inizializzaDataDefault(){
    	// Literal fallback in the 37-slot layout: wheel 1 2030/15/45, wheel 2 2000/1/1, names
    	// ANALOG1 to ANALOG8 with limits 0 and 1023, gears 1 to 6 and type 8. All numbers here are
    	// Integer objects, limits and gears included.
    	datiInterni = new Object[] { 2030, 15, 45, 2000, 1, 1,"ANALOG1", 0, 1023,"ANALOG2", 0, 1023,"ANALOG3", 0, 1023,"ANALOG4", 0, 1023,"ANALOG5", 0, 1023,"ANALOG6", 0, 1023, 1, 2, 3, 4, 5, 6,"ANALOG7", 0, 1023,"ANALOG8",0 , 1023, 8};
    	data = new Object[] { 2030, 15, 45, 2000, 1, 1,"ANALOG1", 0, 1023,"ANALOG2", 0, 1023,"ANALOG3", 0, 1023,"ANALOG4", 0, 1023,"ANALOG5", 0, 1023,"ANALOG6", 0, 1023, 1, 2, 3, 4, 5, 6,"ANALOG7", 0, 1023,"ANALOG8",0 , 1023, 8};
    	// Relative path, resolved against the process's working directory; apriSettaggi creates
    	// the file empty if it is absent.
    	File f = new File("./defaultSettings.dfs");
		apriSettaggi(f);
		// Shares the array rather than copying it; the per-slot loops elsewhere copy from it into
		// datiInterni.
		dataIniziali = data;
		// Slot 36 must hold an Integer for this cast to succeed.
		tipoMotoGlobale=(Integer)dataIniziali[36];
	}
    
    /**
     * Same as inizializzaDataDefault, but reads the file the user chose.
     */
    public void inizializzaDataDaFile(File f) {
    	datiInterni = new Object[] { 2030, 15, 45, 2000, 1, 1,"ANALOG1", 0, 1023,"ANALOG2", 0, 1023,"ANALOG3", 0, 1023,"ANALOG4", 0, 1023,"ANALOG5", 0, 1023,"ANALOG6", 0, 1023, 1, 2, 3, 4, 5, 6,"ANALOG7", 0, 1023,"ANALOG8",0 , 1023, 8};
    	data = new Object[] { 2030, 15, 45, 2000, 1, 1,"ANALOG1", 0, 1023,"ANALOG2", 0, 1023,"ANALOG3", 0, 1023,"ANALOG4", 0, 1023,"ANALOG5", 0, 1023,"ANALOG6", 0, 1023, 1, 2, 3, 4, 5, 6,"ANALOG7", 0, 1023,"ANALOG8",0 , 1023, 8};
		apriSettaggi(f);
		dataIniziali = data;
		tipoMotoGlobale=(Integer)dataIniziali[36];
	}
    
    /**
     * Fills all 37 slots of data from a settings file. A missing file is created empty first, and
     * an empty file yields whatever a fresh DanasSessionSettings reports. Lines starting with
     * $SETTAGGICANALI or $SETTAGGIBASE are parsed into one DanasSessionSettings. Read or parse
     * errors are printed, and the slots are then filled from whatever that object holds.
     */
    private void apriSettaggi(File f) {
		
    	if(!f.exists()){
    		try {
				f.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
				
			}
    	}
    	
    	DanasSessionSettings settaggioAttuale = new DanasSessionSettings();
		try {
			FileInputStream fis = new FileInputStream(f);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr);

			String line = br.readLine();
			while (line != null) {
				
				line.replace(" ", "");
				// Each line is tested against both prefixes independently, and lines matching
				// neither are ignored.
				if (line.startsWith("$SETTAGGICANALI")) {
					// If the line contains channel settings
					DanasParserTask.parseSettaggiCanali(line, settaggioAttuale);
				}
				if (line.startsWith("$SETTAGGIBASE")) {
					DanasParserTask.parseSettaggiBase(line, settaggioAttuale);
				}
				line = br.readLine();
			}
			br.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Slot order matches the layout the panels and createLineSettings use.
		data[0] = settaggioAttuale.getCircumference(1);
		data[1] = settaggioAttuale.getPinion(1);
		data[2] = settaggioAttuale.getGearTeeth(1);
		data[3] = settaggioAttuale.getCircumference(2);
		data[4] = settaggioAttuale.getPinion(2);
		data[5] = settaggioAttuale.getGearTeeth(2);
			
		data[6] = settaggioAttuale.getNome(DanasDataStructureConstants.ValueType.ANALOG1);
		data[7] = settaggioAttuale.getMinimo(DanasDataStructureConstants.ValueType.ANALOG1);
		data[8] = settaggioAttuale.getMassimo(DanasDataStructureConstants.ValueType.ANALOG1);
		data[9] = settaggioAttuale.getNome(DanasDataStructureConstants.ValueType.ANALOG2);
		data[10] = settaggioAttuale.getMinimo(DanasDataStructureConstants.ValueType.ANALOG2);
		data[11] = settaggioAttuale.getMassimo(DanasDataStructureConstants.ValueType.ANALOG2);
		data[12] = settaggioAttuale.getNome(DanasDataStructureConstants.ValueType.ANALOG3);
		data[13] = settaggioAttuale.getMinimo(DanasDataStructureConstants.ValueType.ANALOG3);
		data[14] = settaggioAttuale.getMassimo(DanasDataStructureConstants.ValueType.ANALOG3);
		data[15] = settaggioAttuale.getNome(DanasDataStructureConstants.ValueType.ANALOG4);
		data[16] = settaggioAttuale.getMinimo(DanasDataStructureConstants.ValueType.ANALOG4);
		data[17] = settaggioAttuale.getMassimo(DanasDataStructureConstants.ValueType.ANALOG4);
		data[18] = settaggioAttuale.getNome(DanasDataStructureConstants.ValueType.ANALOG5);
		data[19] = settaggioAttuale.getMinimo(DanasDataStructureConstants.ValueType.ANALOG5);
		data[20] = settaggioAttuale.getMassimo(DanasDataStructureConstants.ValueType.ANALOG5);
		data[21] = settaggioAttuale.getNome(DanasDataStructureConstants.ValueType.ANALOG6);
		data[22] = settaggioAttuale.getMinimo(DanasDataStructureConstants.ValueType.ANALOG6);
		data[23] = settaggioAttuale.getMassimo(DanasDataStructureConstants.ValueType.ANALOG6);
		data[24] = settaggioAttuale.getGears()[0];
		data[25] = settaggioAttuale.getGears()[1];
		data[26] = settaggioAttuale.getGears()[2];
		data[27] = settaggioAttuale.getGears()[3];
		data[28] = settaggioAttuale.getGears()[4];
		data[29] = settaggioAttuale.getGears()[5];	
		data[30] = settaggioAttuale.getNome(DanasDataStructureConstants.ValueType.ANALOG7);
		data[31] = settaggioAttuale.getMinimo(DanasDataStructureConstants.ValueType.ANALOG7);
		data[32] = settaggioAttuale.getMassimo(DanasDataStructureConstants.ValueType.ANALOG7);
		data[33] = settaggioAttuale.getNome(DanasDataStructureConstants.ValueType.ANALOG8);
		data[34] = settaggioAttuale.getMinimo(DanasDataStructureConstants.ValueType.ANALOG8);
		data[35] = settaggioAttuale.getMassimo(DanasDataStructureConstants.ValueType.ANALOG8);
		data[36] = settaggioAttuale.getTipoMoto();
	}
    
    /**
     * Builds the $SETTINGS line with channel names and limits, wheel data, gears and bike type.
     */
    public String createLineSettings(){
    	// Serialises datiInterni in the order estraiSettaggiInterni reads it: header, six
    	// name/min/max triples for analog 1-6, two triples for analog 7-8,
    	// circumference/pinion/crown for wheels 1 and 2, six gears, then bike type, each followed
    	// by a comma. The min/max and gear slots must hold Float and the wheel slots and slot 36
    	// Integer, or the casts throw.
    	String line = "$SETTINGS,";
    	String nome;
    	float min,max;
    	// Limits use %06.03f, zero-padded to six characters with three decimals: 0 is written as
    	// 00.000, and 1023 as 1023.000, which is longer than six and gets no padding.
    	for(int i = 0 ; i < 6; i ++){
    		nome = String.valueOf(datiInterni[6 + i*3]);
    		min = ((Float)datiInterni[7 + i*3]).floatValue();
    		max =((Float)datiInterni[8 + i*3]).floatValue();
    		line += nome + String.format(",%06.03f,%06.03f,", min,max);
    	}
    	// Analog 7 and 8 live in slots 30-35, after the gears, but are written straight after
    	// analog 6.
    	for(int i = 0 ; i < 2; i ++){
    		nome = String.valueOf(datiInterni[30 + i*3]);
    		min = ((Float)datiInterni[31 + i*3]).floatValue();
    		max =((Float)datiInterni[32 + i*3]).floatValue();
    		line += nome + String.format(",%06.03f,%06.03f,", min,max);
    	}
    	// Wheel i uses slots 3i to 3i+2: circumference, pinion, crown.
    	for(int i = 0 ; i < 2; i ++){
    		int circ =(Integer)datiInterni[0 + i*3];
    		int pignone =(Integer)datiInterni[1 + i*3];
    		int corona =(Integer)datiInterni[2 + i*3];
    		line += circ +"," + pignone+ "," + corona +",";
    	}
    	// Gears use %04.03f, so 2.4 becomes 2.400.
    	for(int i = 0 ; i < 6; i ++){
    		float gear =(Float)datiInterni[24 + i];
    		line +=  String.format("%04.03f,",gear);
    	}
    	// The trailing comma does no harm to estraiSettaggiInterni, because StringTokenizer yields
    	// no empty token.
    	line += ((Integer)datiInterni[36]) +",";
    	 
    	return line;
    }
    
  /**
    * Parses a $SETTINGS line read from the device into the datiInterni array.
    * 
    * @param line
    */
    public void estraiSettaggiInterni(String line){
    	
    	
    	// Reads a $SETTINGS line into datiInterni in createLineSettings' order. Names stay String,
    	// and limits and gears become Float. Wheel values are parsed as floats and truncated to
    	// int, so '2030', '2030.0' and '2030.7' all give 2030. The last field becomes the Integer
    	// bike type.
    	System.out.println("line="+line);
    	StringTokenizer st = new StringTokenizer(line, ",");
    	
    	try {
    		// Skips the header token.
    		String t = st.nextToken();

    		for(int i = 0 ; i < 6; i ++){
    			t = st.nextToken();
    			datiInterni[6 + i*3] = t;
    			t = st.nextToken();
    			datiInterni[7 + i*3] = Float.valueOf(t).floatValue();
    			t = st.nextToken();
    			datiInterni[8 + i*3] =  Float.valueOf(t).floatValue();
    		}
    		t = st.nextToken();
    		datiInterni[30] = t;
    		t = st.nextToken();
    		datiInterni[31] = Float.valueOf(t).floatValue();
    		t = st.nextToken();
    		datiInterni[32] =  Float.valueOf(t).floatValue();

    		t = st.nextToken();
    		datiInterni[33] = t;
    		t = st.nextToken();
    		datiInterni[34] = Float.valueOf(t).floatValue();
    		t = st.nextToken();
    		datiInterni[35] =  Float.valueOf(t).floatValue();
    		
    		t = st.nextToken();
    		datiInterni[0] =  Float.valueOf(t).intValue();
    		t = st.nextToken();
    		datiInterni[1] =  Float.valueOf(t).intValue();
    		t = st.nextToken();
    		datiInterni[2] =  Float.valueOf(t).intValue();

    		t = st.nextToken();
    		datiInterni[3] =  Float.valueOf(t).intValue();
    		t = st.nextToken();
    		datiInterni[4] =  Float.valueOf(t).intValue();
    		t = st.nextToken();
    		datiInterni[5] =  Float.valueOf(t).intValue();
    		
    		// i from 1 to 6 fills gear slots 24 to 29.
    		for(int i = 1 ; i < 7 ; i ++){
	    		t = st.nextToken();
	    		datiInterni[23 + i] =  Float.valueOf(t).floatValue();
    		}
    		t = st.nextToken();
    		datiInterni[36]  = Integer.parseInt(t);
    	} catch (Exception ex) {
    		// On any failure, such as a short line or a non-numeric field, the slots filled so far
    		// keep their parsed values, the rest keep what they held, and an error dialog is
    		// shown.
    		ex.printStackTrace();
    		System.out.println("Errore Parsing file interno");
    		JOptionPane.showMessageDialog(null, "Error parsing internal file!", "Error", JOptionPane.ERROR_MESSAGE);
    	}
    }
    
    /**
     * Read-only overview of every channel: scaled analog 1-8, ten multi-channel values, RPM and
     * two speeds, all computed from the same $VALUE line as the other tabs. Analog labels come
     * from the datiInterni names, and multi labels from DanasDataStructure for tipoMotoGlobale.
     */
    private class AllPanel extends JPanel implements ActionListener, KeyListener{
    	
    	private static final long serialVersionUID = 1L;
		private JButton readButton, continuousReadButton, connectButton;
		private JTextField analog1, analog2, analog3, analog4,analog5,analog6, analog7, analog8, multi1, multi2, multi3, multi4, multi5, multi6,
		multi7, multi8, multi9,multi10,rpm,vel1,vel2;
    	
    	JLabel analog1Label, analog2Label, analog3Label, analog4Label,analog5Label,analog6Label, analog7Label, analog8Label;
    	
    	JLabel multi1Label, multi2Label, multi3Label, multi4Label,multi5Label,multi6Label, multi7Label, multi8Label,multi9Label,multi10Label;

    	JLabel rpmLabel,vel1Label,vel2Label;
    	
    	/**
    	 * Only Read, continuous and Connect buttons, since this tab has nothing to apply.
    	 */
    	public AllPanel(){
    		JPanel buttonPanel = new JPanel();
            readButton = new JButton(Language.string("Acquisisci"));
            readButton.addActionListener(this);
            continuousReadButton = new JButton(Language.string("Acquisisci continuo"));
            continuousReadButton.addActionListener(OnLineDialog.this);
            connectButton = new JButton(Language.string("Connetti"));
            connectButton.addActionListener(OnLineDialog.this);
            buttonPanel.add(readButton);
            buttonPanel.add(continuousReadButton);
            buttonPanel.add(connectButton);
            buttonPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
                    Color.GRAY));
            
            // Each 2x6 grid has six labels above six values. Row 1 holds analog 1-4 and RPM, row 2
            // analog 5-8 and speed 1, row 3 multi 1-5 and speed 2, and row 4 multi 6-10.
            JPanel line1Panel = new JPanel(new GridLayout(2, 6,10,0));            
            JPanel line2Panel = new JPanel(new GridLayout(2, 6,10,0));
            JPanel line3Panel = new JPanel(new GridLayout(2, 6,10,0));
            JPanel line4Panel = new JPanel(new GridLayout(2, 6,10,0));
            JPanel settingsPanel = new JPanel(new GridLayout(4, 0, 0, 7));
            JPanel settingsPanelBorder = new JPanel(new BorderLayout());
            
            analog1 = new JTextField(5);
            analog1.setHorizontalAlignment(SwingConstants.RIGHT);
            analog1.setEditable(false);
            analog2 = new JTextField(5);
            analog2.setHorizontalAlignment(SwingConstants.RIGHT);
            analog2.setEditable(false);
            analog3 = new JTextField(5);
            analog3.setHorizontalAlignment(SwingConstants.RIGHT);
            analog3.setEditable(false);
            analog4 = new JTextField(5);
            analog4.setHorizontalAlignment(SwingConstants.RIGHT);
            analog4.setEditable(false);
            analog5 = new JTextField(5);
            analog5.setHorizontalAlignment(SwingConstants.RIGHT);
            analog5.setEditable(false);
            analog6 = new JTextField(5);
            analog6.setHorizontalAlignment(SwingConstants.RIGHT);
            analog6.setEditable(false);
            analog7 = new JTextField(5);
            analog7.setHorizontalAlignment(SwingConstants.RIGHT);
            analog7.setEditable(false);
            analog8 = new JTextField(5);
            analog8.setHorizontalAlignment(SwingConstants.RIGHT);
            analog8.setEditable(false);
            
            multi1 = new JTextField(5);
            multi1.setHorizontalAlignment(SwingConstants.RIGHT);
            multi1.setEditable(false);
            multi2 = new JTextField(5);
            multi2.setHorizontalAlignment(SwingConstants.RIGHT);
            multi2.setEditable(false);
            multi3 = new JTextField(5);
            multi3.setHorizontalAlignment(SwingConstants.RIGHT);
            multi3.setEditable(false);
            multi4 = new JTextField(5);
            multi4.setHorizontalAlignment(SwingConstants.RIGHT);
            multi4.setEditable(false);
            multi5 = new JTextField(5);
            multi5.setHorizontalAlignment(SwingConstants.RIGHT);
            multi5.setEditable(false);
            multi6 = new JTextField(5);
            multi6.setHorizontalAlignment(SwingConstants.RIGHT);
            multi6.setEditable(false);
            multi7 = new JTextField(5);
            multi7.setHorizontalAlignment(SwingConstants.RIGHT);
            multi7.setEditable(false);
            multi8 = new JTextField(5);
            multi8.setHorizontalAlignment(SwingConstants.RIGHT);
            multi8.setEditable(false);
            multi9 = new JTextField(5);
            multi9.setHorizontalAlignment(SwingConstants.RIGHT);
            multi9.setEditable(false);
            multi10 = new JTextField(5);
            multi10.setHorizontalAlignment(SwingConstants.RIGHT);
            multi10.setEditable(false);
            
            rpm = new JTextField(5);
            rpm.setHorizontalAlignment(SwingConstants.RIGHT);
            rpm.setEditable(false);
            vel1 = new JTextField(5);
            vel1.setHorizontalAlignment(SwingConstants.RIGHT);
            vel1.setEditable(false);
            vel2 = new JTextField(5);
            vel2.setHorizontalAlignment(SwingConstants.RIGHT);
            vel2.setEditable(false);
            
            analog1Label = new JLabel(Language.string("Analog1:"));
            analog1Label.setHorizontalAlignment(JLabel.CENTER);
            analog2Label = new JLabel(Language.string("Analog2:"));
            analog2Label.setHorizontalAlignment(JLabel.CENTER);
            analog3Label = new JLabel(Language.string("Analog3:"));
            analog3Label.setHorizontalAlignment(JLabel.CENTER);
            analog4Label = new JLabel(Language.string("Analog4:"));
            analog4Label.setHorizontalAlignment(JLabel.CENTER);
            analog5Label = new JLabel(Language.string("Analog5:"));
            analog5Label.setHorizontalAlignment(JLabel.CENTER);
            analog6Label = new JLabel(Language.string("Analog6:"));
            analog6Label.setHorizontalAlignment(JLabel.CENTER);
            analog7Label = new JLabel(Language.string("Analog7:"));
            analog7Label.setHorizontalAlignment(JLabel.CENTER);
            analog8Label = new JLabel(Language.string("Analog8:"));
            analog8Label.setHorizontalAlignment(JLabel.CENTER);
            
            multi1Label = new JLabel(Language.string("multi1:"));
            multi1Label.setHorizontalAlignment(JLabel.CENTER);
            multi2Label = new JLabel(Language.string("multi2:"));
            multi2Label.setHorizontalAlignment(JLabel.CENTER);
            multi3Label = new JLabel(Language.string("multi3:"));
            multi3Label.setHorizontalAlignment(JLabel.CENTER);
            multi4Label = new JLabel(Language.string("multi4:"));
            multi4Label.setHorizontalAlignment(JLabel.CENTER);
            multi5Label = new JLabel(Language.string("multi5:"));
            multi5Label.setHorizontalAlignment(JLabel.CENTER);
            multi6Label = new JLabel(Language.string("multi6:"));
            multi6Label.setHorizontalAlignment(JLabel.CENTER);
            multi7Label = new JLabel(Language.string("multi7:"));
            multi7Label.setHorizontalAlignment(JLabel.CENTER);
            multi8Label = new JLabel(Language.string("multi8:"));
            multi8Label.setHorizontalAlignment(JLabel.CENTER);
            multi9Label = new JLabel(Language.string("multi9:"));
            multi9Label.setHorizontalAlignment(JLabel.CENTER);
            multi10Label = new JLabel(Language.string("multi10:"));
            multi10Label.setHorizontalAlignment(JLabel.CENTER);
            
            rpmLabel= new JLabel(Language.string("Rpm:"));
            rpmLabel.setHorizontalAlignment(JLabel.CENTER);
            vel1Label= new JLabel(Language.string("Vel1:"));
            vel1Label.setHorizontalAlignment(JLabel.CENTER);
            vel2Label= new JLabel(Language.string("Vel2:"));
            vel2Label.setHorizontalAlignment(JLabel.CENTER);
           
    	    line1Panel.add(analog1Label); 
    	    line1Panel.add(analog2Label); 
    	    line1Panel.add(analog3Label); 
    	    line1Panel.add(analog4Label); 
    	    line1Panel.add(new JLabel("")); 
    	    line1Panel.add(rpmLabel);
    	    line1Panel.add(analog1); 
    	    line1Panel.add(analog2);  
    	    line1Panel.add(analog3); 
    	    line1Panel.add(analog4); 
    	    line1Panel.add(new JLabel("")); 
    	    line1Panel.add(rpm);
    	    
    	    line2Panel.add(analog5Label); 
    	    line2Panel.add(analog6Label); 
    	    line2Panel.add(analog7Label); 
    	    line2Panel.add(analog8Label); 
    	    line2Panel.add(new JLabel("")); 
    	    line2Panel.add(vel1Label);
    	    line2Panel.add(analog5); 
    	    line2Panel.add(analog6);  
    	    line2Panel.add(analog7); 
    	    line2Panel.add(analog8); 
    	    line2Panel.add(new JLabel("")); 
    	    line2Panel.add(vel1);
            
    	    line3Panel.add(multi1Label); 
    	    line3Panel.add(multi2Label); 
    	    line3Panel.add(multi3Label); 
    	    line3Panel.add(multi4Label); 
    	    line3Panel.add(multi5Label); 
    	    line3Panel.add(vel2Label);
    	    line3Panel.add(multi1); 
    	    line3Panel.add(multi2);  
    	    line3Panel.add(multi3); 
    	    line3Panel.add(multi4); 
    	    line3Panel.add(multi5); 
    	    line3Panel.add(vel2);
            
    	    line4Panel.add(multi6Label); 
    	    line4Panel.add(multi7Label); 
    	    line4Panel.add(multi8Label); 
    	    line4Panel.add(multi9Label); 
    	    line4Panel.add(multi10Label); 
    	    line4Panel.add(new JLabel("")); 
    	    line4Panel.add(multi6); 
    	    line4Panel.add(multi7);  
    	    line4Panel.add(multi8); 
    	    line4Panel.add(multi9); 
    	    line4Panel.add(multi10); 
    	    line4Panel.add(new JLabel(""));
            
            // Called with true because datiInterni is still unset while the outer constructor
            // runs.
            aggiornaNomi(true);
            
            settingsPanel.add(line1Panel);
            settingsPanel.add(line2Panel);
            settingsPanel.add(line3Panel);
            settingsPanel.add(line4Panel);
            settingsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 1, 5));

            settingsPanelBorder.setBorder(BorderFactory.createTitledBorder(Language.string("Canali disponibili")));
            settingsPanelBorder.add(settingsPanel, BorderLayout.CENTER);
	    	
	    	setLayout(new BorderLayout());
	        add(settingsPanelBorder, BorderLayout.CENTER);
	        add(buttonPanel, BorderLayout.SOUTH);
	        setConnected(false);
    	}
    	
    	/**
    	 * Sets the analog labels from the name slots of datiInterni and the multi labels from
    	 * DanasDataStructure for tipoMotoGlobale. With inizializza true it first reloads the
    	 * default settings file, which also resets datiInterni and tipoMotoGlobale.
    	 */
    	public void aggiornaNomi(boolean inizializza){
    		
    		if(inizializza){
    			inizializzaDataDefault();
    		}
    		
                
            analog1Label.setText(String.valueOf(datiInterni[6]));
    	    analog2Label.setText(String.valueOf(datiInterni[9])); 
    	    analog3Label.setText(String.valueOf(datiInterni[12])); 
    	    analog4Label.setText(String.valueOf(datiInterni[15])); 
    	    analog5Label.setText(String.valueOf(datiInterni[18])); 
    	    analog6Label.setText(String.valueOf(datiInterni[21]));
    	    analog7Label.setText(String.valueOf(datiInterni[30]));
    	    analog8Label.setText(String.valueOf(datiInterni[33]));
    		
    	    // Indexes 0-9 select the ten multi-channel names for the current type code.
    	    multi1Label.setText(DanasDataStructure.getInstance().getNomeMulti(tipoMotoGlobale, 0));
    	    multi2Label.setText(DanasDataStructure.getInstance().getNomeMulti(tipoMotoGlobale, 1));
    	    multi3Label.setText(DanasDataStructure.getInstance().getNomeMulti(tipoMotoGlobale, 2));
    	    multi4Label.setText(DanasDataStructure.getInstance().getNomeMulti(tipoMotoGlobale, 3));
    	    multi5Label.setText(DanasDataStructure.getInstance().getNomeMulti(tipoMotoGlobale, 4));
    	    multi6Label.setText(DanasDataStructure.getInstance().getNomeMulti(tipoMotoGlobale, 5));
    	    multi7Label.setText(DanasDataStructure.getInstance().getNomeMulti(tipoMotoGlobale, 6));
    	    multi8Label.setText(DanasDataStructure.getInstance().getNomeMulti(tipoMotoGlobale, 7));
    	    multi9Label.setText(DanasDataStructure.getInstance().getNomeMulti(tipoMotoGlobale, 8));
    	    multi10Label.setText(DanasDataStructure.getInstance().getNomeMulti(tipoMotoGlobale, 9));
    	}
    	
    	/**
    	 * Only relabels, since this tab has no editable fields.
    	 */
    	public void usaDatiDefault(){
    		aggiornaNomi(false);
    	}
    	
    	/**
    	 * Relabels on connect, because connect has just refreshed datiInterni.
    	 */
    	public void setConnected(boolean connected){
    		if(connected){
    			aggiornaNomi(false);
    			connectButton.setText(Language.string("Disconnetti"));
                readButton.setEnabled(true);
                continuousReadButton.setEnabled(true);
    		}else{
    			connectButton.setText(Language.string("Connetti"));
                readButton.setEnabled(false);
                continuousReadButton.setEnabled(false);
    		}
    	}
    	
    	/**
    	 * Same as the other tabs: on IOException it shows an error, disconnects and returns null.
    	 */
    	public String acquisisciLinea() {
    		String lineaLetta = null;
            try {
            	lineaLetta = conn.readOnLineData();
            } catch (IOException ex) {
        		JOptionPane.showMessageDialog(this,
                        Language.string("Il sistema remoto non risponde,controllare la connessione"),
                        Language.string("ATTENZIONE"),
                        JOptionPane.ERROR_MESSAGE);
        		disconnect();
        		lineaLetta = null;
            }
            return lineaLetta;
        }
		
        /**
         * Parses a full $VALUE line. Fields 2 and 3 are channels 3 and 4, 4-6 are speed 1, speed 2
         * and RPM, and 9 and 10 are channels 1 and 2. Optional fields follow: 11-14 are channels
         * 5-8, 15-24 the ten multi values and 25 a bike-type code. Speeds, RPM and analog scaling
         * use the same formulas as DigitalPanel and AnalogPanel. Any exception is printed.
         */
        public void scriviLinea(String stringa) {
            float analog1V;
            float analog2V;
            float frontV;
            float rearV;
            float analog5V;
            float analog6V;
            float analog7V;
            float analog8V;
            // All readings default to 0 so a line without the optional channels still scales and
            // displays.
            int valAna1 = 0, valAna2 = 0, valFr = 0, valRe = 0,valAna5 = 0, valAna6 = 0, valAna7 = 0, valAna8 = 0 ;
            int multi1V = 0,multi2V = 0,multi3V = 0,multi4V = 0,multi5V = 0;
            int multi6V = 0,multi7V = 0,multi8V = 0,multi9V = 0,multi10V = 0;
            // Falls back to 8 when the line has no type field, the same value getTipoModo gives an
            // unknown code.
            int tipoMotoV = 8;
            int rawHardwareDataSpeed1 = 65535;
            int rawHardwareDataSpeed2 = 65535;
            int rawHardwareDataRpm = 65535; 
            try {
            	String stringTempPartialData = null;
                String stringTempDataLine = stringa;
                if (stringTempDataLine.startsWith("$VALUE")) {
                   
                    StringTokenizer st = new StringTokenizer(stringTempDataLine, ",");
                    stringTempPartialData = st.nextToken();
                    stringTempPartialData = st.nextToken();
                    stringTempPartialData = st.nextToken();
                    valFr = Integer.valueOf(stringTempPartialData).intValue();
                    stringTempPartialData = st.nextToken();
                    valRe = Integer.valueOf(stringTempPartialData).intValue();
                    stringTempPartialData = st.nextToken();
                    rawHardwareDataSpeed1 = Integer.parseInt(stringTempPartialData);
                    stringTempPartialData = st.nextToken();
                    rawHardwareDataSpeed2 = Integer.parseInt(stringTempPartialData);
                    stringTempPartialData = st.nextToken();
                    rawHardwareDataRpm = Integer.parseInt(stringTempPartialData);
                    // Fields 7 and 8 are skipped.
                    stringTempPartialData = st.nextToken();
                    stringTempPartialData = st.nextToken();
                    stringTempPartialData = st.nextToken();
                    valAna1 = Integer.valueOf(stringTempPartialData).intValue();
                    stringTempPartialData = st.nextToken();
                    valAna2 = Integer.valueOf(stringTempPartialData).intValue();
                    if (st.hasMoreTokens()) {
                    	stringTempPartialData = st.nextToken();
                    	valAna5 = Integer.valueOf(stringTempPartialData).intValue();
                    }
                    if (st.hasMoreTokens()) {
                    	stringTempPartialData = st.nextToken();
                    	valAna6 = Integer.valueOf(stringTempPartialData).intValue();
                    }
                    if (st.hasMoreTokens()) {
                    	stringTempPartialData = st.nextToken();
                    	valAna7 = Integer.valueOf(stringTempPartialData).intValue();
                    }
                    if (st.hasMoreTokens()) {
                    	stringTempPartialData = st.nextToken();
                    	valAna8 = Integer.valueOf(stringTempPartialData).intValue();
                    }
                    // Multi-channel values are optional and default to 0.
                    if (st.hasMoreTokens()) {
                    	stringTempPartialData = st.nextToken();
                    	multi1V = Integer.valueOf(stringTempPartialData).intValue();
                    }
                    if (st.hasMoreTokens()) {
                    	stringTempPartialData = st.nextToken();
                    	multi2V = Integer.valueOf(stringTempPartialData).intValue();
                    }
                    if (st.hasMoreTokens()) {
                    	stringTempPartialData = st.nextToken();
                    	multi3V = Integer.valueOf(stringTempPartialData).intValue();
                    }
                    if (st.hasMoreTokens()) {
                    	stringTempPartialData = st.nextToken();
                    	multi4V = Integer.valueOf(stringTempPartialData).intValue();
                    }
                    if (st.hasMoreTokens()) {
                    	stringTempPartialData = st.nextToken();
                    	multi5V = Integer.valueOf(stringTempPartialData).intValue();
                    }
                    if (st.hasMoreTokens()) {
                    	stringTempPartialData = st.nextToken();
                    	multi6V = Integer.valueOf(stringTempPartialData).intValue();
                    }
                    if (st.hasMoreTokens()) {
                    	stringTempPartialData = st.nextToken();
                    	multi7V = Integer.valueOf(stringTempPartialData).intValue();
                    }
                    if (st.hasMoreTokens()) {
                    	stringTempPartialData = st.nextToken();
                    	multi8V = Integer.valueOf(stringTempPartialData).intValue();
                    }
                    if (st.hasMoreTokens()) {
                    	stringTempPartialData = st.nextToken();
                    	multi9V = Integer.valueOf(stringTempPartialData).intValue();
                    }
                    if (st.hasMoreTokens()) {
                    	stringTempPartialData = st.nextToken();
                    	multi10V = Integer.valueOf(stringTempPartialData).intValue();
                    }
                    if (st.hasMoreTokens()) {
                    	stringTempPartialData = st.nextToken();
                    	// The trailing bike-type code goes through getTipoModo before it is
                    	// compared with tipoMotoGlobale.
                    	tipoMotoV = getTipoModo(Integer.valueOf(stringTempPartialData).intValue());
                    }
                    
                    rawHardwareDataSpeed1 = MeasuresUtil.convertiValoreSpeedCan(rawHardwareDataSpeed1,1, tipoMotoCan);                    
                    rawHardwareDataSpeed2 = MeasuresUtil.convertiValoreSpeedCan(rawHardwareDataSpeed2,2, tipoMotoCan);
                    rawHardwareDataRpm = MeasuresUtil.convertiValoreRpmCan(rawHardwareDataRpm,tipoMotoCan);
                    
                    float speedKmH1 = 1.0f / (rawHardwareDataSpeed1 * 0.000025600f) * 3.6f * pignone1Default / corona1Default * wheelCirc1Default / 1000;
                    float speedKmH2 = 1.0f / (rawHardwareDataSpeed2 * 0.000025600f) * 3.6f * pignone2Default / corona2Default * wheelCirc2Default / 1000;
               	 	float rpmF = 1.0f / (rawHardwareDataRpm * 0.0000016f) * 60.0f;
               	 	
               	 	// Speeds and RPM show 0 when the converted value is the 65535 marker;
               	 	// otherwise they use the formulas traced in DigitalPanel, e.g. 95.2 km/h and
               	 	// 3750.0 RPM.
               	 	if(rawHardwareDataSpeed1!=65535){
                        vel1.setText(Float.toString(Math.round(speedKmH1 * 10.0f) / 10.0f));
                    } else {
                        vel1.setText("0");
                    }
               	 	
               	 	if(rawHardwareDataSpeed2!=65535){
                        vel2.setText(Float.toString(Math.round(speedKmH2 * 10.0f) / 10.0f));
                    } else {
                        vel2.setText("0");
                    }
               	 	
                    if(rawHardwareDataRpm!=65535){
                    	rpm.setText(Float.toString(Math.round(rpmF * 10.0f) / 10.0f));
                    } else {
                    	rpm.setText("0");
                    }
               	 
               	 	// Same 0-1023 to min..max scaling as AnalogPanel.scriviLinea.
               	 	if(analog1MinDefault > analog1MaxDefault){
                        valAna1 = 1023 - valAna1;
                        analog1V = (Math.abs(analog1MaxDefault - analog1MinDefault) / 1023f) * valAna1 + analog1MaxDefault;
                    } else {
                        analog1V = (Math.abs(analog1MaxDefault - analog1MinDefault) / 1023f) * valAna1 + analog1MinDefault;
                    }
                    
                    if(analog2MinDefault > analog2MaxDefault){
                        valAna2 = 1023 - valAna2;
                        analog2V = (Math.abs(analog2MaxDefault - analog2MinDefault) / 1023f) * valAna2 + analog2MaxDefault;
                    } else {
                        analog2V = (Math.abs(analog2MaxDefault - analog2MinDefault) / 1023f) * valAna2 + analog2MinDefault;
                    }
                    
                    if(frontMinDefault > frontMaxDefault){
                        valFr = 1023 - valFr;
                        frontV = (Math.abs(frontMaxDefault - frontMinDefault) / 1023f) * valFr + frontMaxDefault;
                    } else {
                        frontV = (Math.abs(frontMaxDefault - frontMinDefault) / 1023f) * valFr + frontMinDefault;
                    }
                    
                    if(rearMinDefault > rearMaxDefault){
                        valRe = 1023 - valRe;
                        rearV = (Math.abs(rearMaxDefault - rearMinDefault) / 1023f) * valRe + rearMaxDefault;
                    } else {
                        rearV = (Math.abs(rearMaxDefault - rearMinDefault) / 1023f) * valRe + rearMinDefault;
                    }
                    
                    if(analog5MinDefault > analog5MaxDefault){
                        valAna5 = 1023 - valAna5;
                        analog5V = (Math.abs(analog5MaxDefault - analog5MinDefault) / 1023f) * valAna5 + analog5MaxDefault;
                    } else {
                        analog5V = (Math.abs(analog5MaxDefault - analog5MinDefault) / 1023f) * valAna5 + analog5MinDefault;
                    }
                    
                    if(analog6MinDefault > analog6MaxDefault){
                        valAna6 = 1023 - valAna6;
                        analog6V = (Math.abs(analog6MaxDefault - analog6MinDefault) / 1023f) * valAna6 + analog6MaxDefault;
                    } else {
                        analog6V = (Math.abs(analog6MaxDefault - analog6MinDefault) / 1023f) * valAna6 + analog6MinDefault;
                    }
                    
                    if(analog7MinDefault > analog7MaxDefault){
                        valAna7 = 1023 - valAna7;
                        analog7V = (Math.abs(analog7MaxDefault - analog7MinDefault) / 1023f) * valAna7 + analog7MaxDefault;
                    } else {
                        analog7V = (Math.abs(analog7MaxDefault - analog7MinDefault) / 1023f) * valAna7 + analog7MinDefault;
                    }
                    
                    if(analog8MinDefault > analog8MaxDefault){
                        valAna8 = 1023 - valAna8;
                        analog8V = (Math.abs(analog8MaxDefault - analog8MinDefault) / 1023f) * valAna8 + analog8MaxDefault;
                    } else {
                        analog8V = (Math.abs(analog8MaxDefault - analog8MinDefault) / 1023f) * valAna8 + analog8MinDefault;
                    }
                    
                    // The multi labels are rebuilt only when the line reports a different type,
                    // not on every reading.
                    if(tipoMotoV != tipoMotoGlobale){
                    	tipoMotoGlobale = tipoMotoV;
                    	aggiornaNomi(false);
                    }
                    
            	    analog1.setText(String.format("%.2f", analog1V)); 
            	    analog2.setText(String.format("%.2f", analog2V));
            	    analog3.setText(String.format("%.2f", frontV));
            	    analog4.setText(String.format("%.2f", rearV));
            	    analog5.setText(String.format("%.2f", analog5V));
            	    analog6.setText(String.format("%.2f", analog6V));
            	    analog7.setText(String.format("%.2f", analog7V));
            	    analog8.setText(String.format("%.2f", analog8V));
            	    // Each raw multi value is turned into a number by DanasDataStructure, given
            	    // its index 0-9 and the mode derived from tipoMotoCan.
            	    multi1.setText(String.format("%.2f", DanasDataStructure.getInstance()
							.getValoreCanaleMulti(0,getTipoModo(tipoMotoCan),multi1V)));
            	    multi2.setText(String.format("%.2f", DanasDataStructure.getInstance()
							.getValoreCanaleMulti(1,getTipoModo(tipoMotoCan),multi2V)));
            	    multi3.setText(String.format("%.2f", DanasDataStructure.getInstance()
							.getValoreCanaleMulti(2,getTipoModo(tipoMotoCan),multi3V)));
            	    multi4.setText(String.format("%.2f", DanasDataStructure.getInstance()
							.getValoreCanaleMulti(3,getTipoModo(tipoMotoCan),multi4V)));
            	    multi5.setText(String.format("%.2f", DanasDataStructure.getInstance()
							.getValoreCanaleMulti(4,getTipoModo(tipoMotoCan),multi5V)));
            	    multi6.setText(String.format("%.2f", DanasDataStructure.getInstance()
							.getValoreCanaleMulti(5,getTipoModo(tipoMotoCan),multi6V)));
            	    multi7.setText(String.format("%.2f", DanasDataStructure.getInstance()
							.getValoreCanaleMulti(6,getTipoModo(tipoMotoCan),multi7V)));
            	    multi8.setText(String.format("%.2f", DanasDataStructure.getInstance()
							.getValoreCanaleMulti(7,getTipoModo(tipoMotoCan),multi8V)));
            	    multi9.setText(String.format("%.2f", DanasDataStructure.getInstance()
							.getValoreCanaleMulti(8,getTipoModo(tipoMotoCan),multi9V)));
            	    multi10.setText(String.format("%.2f", DanasDataStructure.getInstance()
							.getValoreCanaleMulti(9,getTipoModo(tipoMotoCan),multi10V)));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        
        /** Converte il tipo di moto letto dal CAN nel codice della modalita' corrispondente. */
        private int getTipoModo(int tipoCan){
        	// Maps a CAN bike-type code to a mode code through a fixed table. For example 10 gives
        	// 29 and 13 gives 38, while any code without a case, such as 0, 9, 11 or 12, gives 8.
        	switch(tipoCan){
				case 1: return 14; 
				case 2: return 15;
				case 3: return 16;
				case 4: return 17;
				case 5: return 18;
				case 6: return 19;
				case 7: return 20;
				case 8: return 22;
				case 10: return 29;
				case 13: return 38;
				case 14: return 39;
				case 15: return 40;
				case 16: return 43;
				case 17: return 44;
				default: return 8;
			}
        }
        
        /**
         * Read and Connect are disabled while continuous reading runs.
         */
        public void continuosMode(boolean attiva) {
            if (attiva) {
                continuousReadButton.setText(Language.string("Stop Acquisizione"));
                readButton.setEnabled(false);
                connectButton.setEnabled(false);
            } else {
                continuousReadButton.setText(Language.string("Acquisisci continuo"));
				readButton.setEnabled(true);
				connectButton.setEnabled(true);
            }
        }
        
        /**
         * Only Read reaches this listener; continuous and Connect go to the outer dialog.
         */
        public void actionPerformed(ActionEvent evt) {
        	if (evt.getSource() == readButton) {
                connectButton.setEnabled(false);
                scriviLinea(acquisisciLinea());
                connectButton.setEnabled(true);
            }
        	
        }

        public void keyPressed(KeyEvent arg0) {
            if (conn.isConnected()) {
                if (continuousReadButton.getText() != Language.string("Stop Acquisizione")) {
                }
            }
        }

        public void keyReleased(KeyEvent arg0) {}

        public void keyTyped(KeyEvent arg0) {}
    }
   
    

    /**
     * @wbp.parser.entryPoint
     */
    public static void main(String[] args) {
        try {
            // Standalone entry point: builds the dialog with no owner and no port name and shows
            // it. The modal setVisible returns only when the dialog closes.
            OnLineDialog test = new OnLineDialog(null,null);
            test.setVisible(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
