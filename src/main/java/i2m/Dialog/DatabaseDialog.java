/*
 * A modal Swing dialog that searches a chosen directory tree for ".dat" session files and lists
 * them with circuit, date or year, type and driver filters. For each file it reads the header
 * lines ($DATE, $PILOTA, $BEST, $DIST, $TIPO) and the first valid $GPS fix, whose position is
 * matched against a circuit file. A loader thread fills the full model sessioniLM and publishes a
 * 0–100 percentage through setProgress, while a monitor thread polls getProgress into a
 * ProgressMonitor, turns cancellation into the aperturaInterrotta flag, and shows the dialog when
 * loading ends. After sorting, the full model is copied into sessioniFiltrateLM, which backs the
 * list and is rebuilt by filtra. Opening entries hands their files to the owning MainFrame and
 * disposes the dialog, and choosing a new directory resets everything and restarts both threads.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasParser;
import i2m.FileDatabase;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DatabaseDialog extends JDialog implements ListSelectionListener, ActionListener{

	private static final long serialVersionUID = 1L;

	private JButton aggiornaB;
	private JButton caricaB;
	private JButton esciB;
	private JButton openB;
	
	private JList listSessioni;
    private DefaultListModel sessioniLM;
    private DefaultListModel sessioniFiltrateLM;
    
    private JComboBox circuitoCB;
    private JComboBox dataCB;
    private JComboBox tipoCB;
    private JComboBox pilotaCB;
    
    /**
     * Static, so one monitor thread is shared by every instance of the dialog; the constructor
     * stops one left running by an earlier dialog before starting its own.
     */
    private static Thread aperturaMonitorThread;
    
	/**
	 * Load percentage from 0 to 100 written by the loader and read by the monitor. It is static,
	 * so a value of 100 left by a previous dialog would survive without the reset in the
	 * constructor.
	 */
	private static int percentualeApertura=0;
	private Thread caricaRiassuntoSessioniThread;
	/**
	 * Set when the user cancels the progress monitor; estraiInformazioniFile checks it on every
	 * line, so the remaining files are skipped.
	 */
	private boolean aperturaInterrotta=false;
	private static File fileSessioniCaricate=null;
	/**
	 * The value 0.514444… equals 1852/3600, the number of metres per second in one knot.
	 */
	public static final double nauticNodesToMetersPerSeconds=0.514444444444;
    private String directorySettaggi;
    private JLabel nomeFile;
    private JLabel nomeLabel;
    private JScrollPane listScroller;
    private DanasParser dParser;
	private JTextField nomeDatabase;
	
    private MainFrame danas;
  
	/**
	 * Filled by listf, which only appends, so it must be cleared before each new scan or files
	 * would be counted twice.
	 */
	private ArrayList <File> elencoFiles=new ArrayList();
	/**
	 * Years taken from the characters after the first four of each $DATE field, stored without
	 * duplicates; ordinaDate turns them into year entries in dataCB.
	 */
	private Vector <Integer> elencoAnni= new Vector<Integer>();
	
    /**
     * The owner is cast to MainFrame, so any other Frame throws ClassCastException. The interface
     * must be built before the loader starts, because the loader writes into nomeDatabase, the
     * combo boxes and listSessioni.
     */
    public DatabaseDialog(Frame owner, DanasParser ds_) {
        super(owner, Language.string("Sfoglia Database"), true);
        dParser = ds_;           
        danas = (MainFrame)owner;
        // Reset before the threads start, so the new monitor does not see the static 100 from an
        // earlier load and finish at once.
        setProgress(0);
        if(aperturaMonitorThread!=null)
        	aperturaMonitorThread.stop();
        if(caricaRiassuntoSessioniThread!=null)
        	caricaRiassuntoSessioniThread.stop();
        setResizable(true);
        sessioniLM = new DefaultListModel();
        sessioniLM.clear();
        sessioniFiltrateLM = new DefaultListModel();
        sessioniFiltrateLM.clear();
        costruisciInterfaccia();
        directorySettaggi=DanasPreferences.getPrefDirectory("openDatabaseOpen");
        caricaRiassuntoSessioniThread = new Thread(){
	        public void run(){
	        	int progresso;
	           if(directorySettaggi!= null){
	        	nomeDatabase.setText(directorySettaggi);
	        	listf(directorySettaggi,elencoFiles);
	            }
	           System.out.println("File nel database:"+elencoFiles.size());
	           sessioniLM.clear();
	           elencoAnni.clear();
	           for(int i=0; i<elencoFiles.size(); i++){
	        	    estraiInformazioniFile(elencoFiles.get(i));
	        	    
	        	    // Worked example with four files: progress goes 0, 25, 50, 75. With no files
	        	    // the loop never runs, so there is no division by zero.
	        	    progresso=i*100/elencoFiles.size();
	        	    setProgress(progresso); 
	           }
	           System.out.println("File riconosciuti:"+sessioniLM.size());
	           // The three sorts come before progress reaches 100, so the dialog stays disabled
	           // until the combo boxes and the list are in their final order.
	           ordinaDate();
	           ordinaCircuiti();
	           ordinaLista();
	           setProgress(100); 
	           try{
	        	   Thread.sleep(100);
	           }catch(InterruptedException e){}
	           System.out.println("Dati trovati="+sessioniLM.size());
	           // The list first shows every recognised session unfiltered, copied in sorted order
	           // from the full model.
	           for(int i=0; i<sessioniLM.size(); i++){
	        	   sessioniFiltrateLM.addElement(sessioniLM.getElementAt(i));
	           }
	           if(sessioniFiltrateLM.size()>0)
	        	   listSessioni.setSelectedIndex(0);
	           // Clearing the reference marks loading as finished, so actionPerformed does not try
	           // to stop a thread that has already ended.
	           caricaRiassuntoSessioniThread=null;
	        };
        };
        caricaRiassuntoSessioniThread.start(); 
    
        aperturaMonitorThread=new Thread(){
        	public void run(){
        		monitorApertura();
        	}
        };
        aperturaMonitorThread.start();
    }
    
    public synchronized int getProgress(){
    	return percentualeApertura;
    }
    
    private synchronized void setProgress(int progress){
    	percentualeApertura=progress;
    }
    
    public synchronized boolean isAperturaInterrotta(){
    	return aperturaInterrotta;
    }
    
    private synchronized void setAperturaInterrotta(boolean interrotta){
    	aperturaInterrotta=interrotta;
    }
    
    /**
     * Runs on its own thread and keeps the dialog disabled while it polls every 500 ms. The loop
     * ends when the loader reaches 100 or the user presses cancel.
     */
    private void monitorApertura(){
		setEnabled(false);
		setAperturaInterrotta(false);
		ProgressMonitor mon=new ProgressMonitor(this, Language.string("Elaborazione database in corso"), "", 0, 100);
		while(!mon.isCanceled() && getProgress()<100){
			mon.setProgress(getProgress());
			mon.setNote(Language.string("Completato: ")+getProgress()+"%");
			try{
				Thread.sleep(500);
			}
			catch(InterruptedException ex){
				ex.printStackTrace();
			}
		}
		if(mon.isCanceled()){
			setAperturaInterrotta(true);
		}
		mon.setProgress(100);
		setEnabled(true);
		// Showing a modal dialog blocks the caller until it closes, so the call is posted to the
		// Swing event thread rather than made on this worker thread.
		SwingUtilities.invokeLater(new Runnable() { public void run() { setVisible(true); } });
		aperturaMonitorThread=null;
	}
            
    /**
     * Walks the tree depth first and appends every regular file whose name ends in ".dat"; the
     * match is case-sensitive, so "RUN.DAT" is skipped.
     */
    public void listf(String directoryName, ArrayList <File> files) {
    	
        File directory = new File(directoryName);

        // get all the files from a directory
        File[] fList = directory.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, which ends
        // this branch of the walk quietly.
        if (fList == null)
        	return;
        for (File file : fList) {
            if (file.isFile() && file.getName().endsWith(".dat")) {
                files.add(file);
            } else if (file.isDirectory()) {
                listf(file.getAbsolutePath(), files);
            }
        }
    }
    
    /**
     * The first token is the tag itself; up to three numbers follow, each mapped 0 to Test, 1 to
     * Prove and 2 to Gara. For "$TIPO,2,1" tipo becomes Gara, tipo2 becomes Prove, and tipo3 is
     * left untouched.
     */
    private void estraiTipo(String line, FileDatabase sessione){
    	StringTokenizer st=new StringTokenizer(line, ",");
    	String t;
    	int tipo, tipo2, tipo3;
    	t=st.nextToken();
    	if(!st.hasMoreTokens())
    		return;
    	t=st.nextToken();
    	if(t==null || t=="")
    		return;
    	tipo=0;
    	// A token that is not a number leaves tipo at 0, so it is stored as Test. A number such as
    	// 3 matches no branch, and the session keeps its earlier type.
    	try{tipo=Integer.valueOf(t);}catch(Exception e){}
    	
    	if(tipo==0){
    		sessione.setTipo("Test");
    	}
    	if(tipo==1){
    		sessione.setTipo(Language.string("Prove"));
    	}
    	if(tipo==2){
    		sessione.setTipo(Language.string("Gara"));
    	}
    	if(!st.hasMoreTokens())
    		return;
    	t=st.nextToken();
    	if(t==null || t=="")
    		return;
    	tipo2=0;
    	try{tipo2=Integer.valueOf(t);}catch(Exception e){}
    	if(tipo2==0){
    		sessione.setTipo2("Test");
    	}
    	if(tipo2==1){
    		sessione.setTipo2(Language.string("Prove"));
    	}
    	if(tipo2==2){
    		sessione.setTipo2(Language.string("Gara"));
    	}
    	if(!st.hasMoreTokens())
    		return;
    	t=st.nextToken();
    	if(t==null || t=="")
    		return;
    	tipo3=0;
    	try{tipo3=Integer.valueOf(t);}catch(Exception e){}
    	if(tipo3==0){
    		sessione.setTipo3("Test");
    	}
    	if(tipo3==1){
    		sessione.setTipo3(Language.string("Prove"));
    	}
    	if(tipo3==2){
    		sessione.setTipo3(Language.string("Gara"));
    	}
    }
    
    /**
     * Reads the file line by line, filling one FileDatabase and adding new dates, drivers and
     * circuits to the combo boxes. The session enters sessioniLM only when a valid GPS line is
     * found; files without one are not listed at all.
     */
    public void estraiInformazioniFile(File f){
    	FileDatabase sessione=new FileDatabase();
    	String line;
    	boolean inizioTrovato=false;
    	try{
            sessione=new FileDatabase();
            sessione.setNomeFile(f.getAbsolutePath());
            BufferedReader fileIngresso = new BufferedReader(new InputStreamReader(new FileInputStream(f))); 
            // The cancel flag is checked on every line, so after a cancellation each remaining
            // file returns almost at once without adding a session.
            while ((line=fileIngresso.readLine()) != null&& !isAperturaInterrotta()) {
                if (line.startsWith("$NEW SESSION"))
                	inizioTrovato=false;
                if(line.startsWith("$DATE")){
	                String[] s=line.split(",");
	                if(s.length>1){
	                	sessione.setData(s[1]);
	                }
	                // The combo box shows the date as characters 4 onward, then 2–3, then 0–1,
	                // joined by slashes; for example "150623" is shown as "23/06/15".
	                if(s.length>1 && s[1].length()>=4 && isNuovaData(s[1])){
	                	dataCB.addItem(s[1].substring(4)+"/"+s[1].substring(2,4)+"/"+s[1].substring(0,2));
	                }
	                try{
	                	int anno=0;
	                	// A missing or short field throws ArrayIndexOutOfBoundsException or
	                	// StringIndexOutOfBoundsException, both caught as
	                	// IndexOutOfBoundsException. A non-numeric field throws
	                	// NumberFormatException. In each case no year is recorded.
	                	anno=Integer.valueOf(s[1].substring(4));
	                	if(isNuovoAnno(anno))
	                		elencoAnni.add(anno);
	                }catch(NumberFormatException e){}
	                catch(IndexOutOfBoundsException e){}
                }
                if(line.startsWith("$PILOTA")){
					String[] s=line.split(",");
					if(s.length>1){
	                	sessione.setPilota(s[1]);
					}
					if(s.length>1 && isNuovoPilota(s[1])){
	                	pilotaCB.addItem(s[1]);
	                }
                }
                if(line.startsWith("$BEST")){
					String[] s=line.split(",");
					if(s.length>1){
	                	sessione.setBest(s[1]);
					}
                }
                if(line.startsWith("$DIST")){
					String[] s=line.split(",");
					if(s.length>1){
	                	sessione.setDistanza(s[1]);
					}
                }
                if(line.startsWith("$TIPO")){
					estraiTipo(line, sessione);
                }
                if(line.startsWith("$GPS")){
                	String[] s=line.split(",");
                	// Field 2 must equal "A" for the fix to count; any other value leaves the line
                	// ignored.
                	if(s.length>2 && s[2].equals("A")){
                		sessione.setGpsValido(true);
                		if(inizioTrovato)
                			continue;
                		// Only a line with more than eight fields is used to identify the circuit.
                		// The break then stops reading, so later lines of the file are never
                		// parsed.
                		if(s.length>8){//abbiamo una frase GPS possibilmente relativa all' inizio del giro
                			inizioTrovato=true;
                			   String c=trovaCircuito(line);
                	            sessione.setCircuito(c);
                	            if(isNuovoCircuito(c))
                	            	circuitoCB.addItem(c);
                	            
    	                	sessioniLM.addElement(sessione);
    	                	break;
	                	}
	                }
                   }
                }
            fileIngresso.close();
    	}catch(IOException ex){
    		System.out.println("Non sono riuscito ad aprire il buffer di lettura sul file che mi è stato passato");
            }
    	return;
    }
    
    /**
     * Linear scan over every item, including the "Tutti" entry at index 0; the same check is
     * repeated for each file, so its cost grows with the number of circuits.
     */
    private boolean isNuovoCircuito(String s){
    	for(int i=0; i<circuitoCB.getItemCount(); i++){
    		if(((String)circuitoCB.getItemAt(i)).equals(s))
    			return false;
    	}
    	return true;
    }
    
private boolean isNuovoAnno(int anno){
    	
    	for(int i=0; i<elencoAnni.size(); i++){
    		// The stored Integer is unboxed against the int argument, so years are compared by
    		// value and not by reference.
    		if(elencoAnni.get(i)==anno)
    			return false;
    	}
    	return true;
    }
    
    /**
     * Builds the display string exactly as estraiInformazioniFile does, so the check compares like
     * with like; it needs at least four characters, otherwise substring throws.
     */
    private boolean isNuovaData(String s){
    	String data=s.substring(4)+"/"+s.substring(2,4)+"/"+s.substring(0,2);
    	for(int i=0; i<dataCB.getItemCount(); i++){
    		if(((String)dataCB.getItemAt(i)).equals(data))
    			return false;
    	}
    	return true;
    }
    
    private boolean isNuovoPilota(String s){
    	for(int i=0; i<pilotaCB.getItemCount(); i++){
    		if(((String)pilotaCB.getItemAt(i)).equals(s))
    			return false;
    	}
    	return true;
    }
    
    /**
     * Index 0 ("Tutti") or no selection in a combo box means that criterion does not filter. A
     * session is kept only if all four criteria pass, and its type matches if any of its three
     * type slots equals the chosen one.
     */
    private void filtra(){
    	sessioniFiltrateLM.clear();
    	String nome=null, circuitoScelto, data, dataScelta, tipo, tipo2, tipo3, tipoScelto, pilotaScelto, pilota;
    	boolean filtraAnno=false;
    	String anno="xx";
    	if(circuitoCB.getSelectedIndex()==-1 || circuitoCB.getSelectedIndex()==0)
    		circuitoScelto="Tutti";
    	else
    		circuitoScelto=(String)circuitoCB.getSelectedItem();
    	if(dataCB.getSelectedIndex()==-1 || dataCB.getSelectedIndex()==0)
    		dataScelta="Tutti";
    	else{
    		dataScelta=(String)dataCB.getSelectedItem();
    		// A year entry added by ordinaDate sets filtraAnno, so stored dates are matched by
    		// prefix against the text after the first seven characters of the chosen entry.
    		if(dataScelta.startsWith(Language.string("Anno")))
    			filtraAnno=true;
    		anno=dataScelta.substring(7);
    	}
    	tipoScelto="Tutti";
    	// The indices 1 to 3 follow the order of def2 in costruisciInterfaccia; reordering that
    	// array would require changing these checks too.
    	if(tipoCB.getSelectedIndex()==1)
    		tipoScelto="Test";
    	if(tipoCB.getSelectedIndex()==2)
    		tipoScelto=Language.string("Prove");
    	if(tipoCB.getSelectedIndex()==3)
    		tipoScelto=Language.string("Gara");
    	if(pilotaCB.getSelectedIndex()==-1 || pilotaCB.getSelectedIndex()==0)
    		pilotaScelto="Tutti";
    	else
    		pilotaScelto=(String)pilotaCB.getSelectedItem();
    	for(int i=0; i<sessioniLM.size(); i++){
            nome=((FileDatabase)sessioniLM.getElementAt(i)).getCircuito();
            data=((FileDatabase)sessioniLM.getElementAt(i)).getData();
            tipo=((FileDatabase)sessioniLM.getElementAt(i)).getTipo();
            tipo2=((FileDatabase)sessioniLM.getElementAt(i)).getTipo2();
            tipo3=((FileDatabase)sessioniLM.getElementAt(i)).getTipo3();
            pilota=((FileDatabase)sessioniLM.getElementAt(i)).getPilota();
            if((circuitoScelto.equals("Tutti")||nome.equals(circuitoScelto)) &&
            		(dataScelta.equals("Tutti")||data.equals(dataScelta)||(filtraAnno && data.startsWith(anno))) &&
            		(pilotaScelto.equals("Tutti")||pilota.equals(pilotaScelto))&&
	            (tipoScelto.equals("Tutti")||tipo.equals(tipoScelto)||tipo2.equals(tipoScelto)||tipo3.equals(tipoScelto))){
            	sessioniFiltrateLM.addElement(sessioniLM.getElementAt(i));
            }
        }
    	// Selecting the first row and scrolling to the top keeps the view consistent after the
    	// model has been rebuilt.
    	if(sessioniFiltrateLM.size()>0)
        	listSessioni.setSelectedIndex(0);
    	listScroller.getVerticalScrollBar().setValue(0);
    }
    
    private void caricaSessioni(){
    	// The indices refer to sessioniFiltrateLM, the model behind the list, not to the full
    	// model.
    	int indiciSelezionati[] = listSessioni.getSelectedIndices();
		if(indiciSelezionati.length==0)
			return;
    	File[] filesSelezionati=new File[indiciSelezionati.length];
    	for(int i=0; i<indiciSelezionati.length; i++){
    		FileDatabase sess=(FileDatabase)sessioniFiltrateLM.elementAt(indiciSelezionati[i]);
    		filesSelezionati[i]=new File(sess.getNomeFile());
    	}
    	danas.doApriSessioni(true, filesSelezionati);
    	dispose();
    }
    
    public File getSessioniCaricate() {
    	return fileSessioniCaricate;
    }
    
    /**
     * Converts the fix to ten-thousandths of a minute and returns field 2 of the first "t" line in
     * ./defaultCircuits.cir within 7000 units of it in both axes, which is 0.7 of a minute. The
     * path is resolved against the working directory. No match, a missing file or a malformed
     * field yields Language.string("Unknown").
     */
    public String trovaCircuito(String fraseGPS){
        String risultato=null;
        String[] s=fraseGPS.split(",");
        String line;
        int indice=0;
        int longitudineGrezza1, latitudineTraguardo, longitudineTraguardo, longitudine, latitudine;
        boolean trovato=false;
        try {
        	// coordinate convertite in decimillesimi di primo
        	StringTokenizer st=new StringTokenizer(s[5], ".");
        	String primaParte=st.nextToken();
        	String secondaParte=st.nextToken();
        	longitudineGrezza1=Integer.valueOf(primaParte);
        	// Dividing by 100 splits degrees from minutes, whatever the number of digits. For
        	// "01234.5678" this gives 12·600000 + 34·10000 + 5678 = 7545678, since one degree is
        	// 60 minutes, or 600000 units.
        	longitudine=(longitudineGrezza1/100)*600000+(longitudineGrezza1%100)*10000+(Integer.valueOf(secondaParte));
        	
            // Latitude is read by fixed positions: two degree digits, two minute digits, then the
            // decimals after the character at index 4. The circuit file's longitude, below, uses
            // three degree digits instead.
            latitudine=Integer.valueOf(s[3].substring(0, 2))*600000+Integer.valueOf(s[3].substring(2, 4))*10000+Integer.valueOf(s[3].substring(5));
            File f=new File("./defaultCircuits.cir");
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
            while ((line=in.readLine()) != null) {
            	String[] temp=line.split(",");
                if(line.startsWith("t")){
                    indice+=1;
                    latitudineTraguardo=Integer.valueOf(temp[3].substring(0, 2))*600000+Integer.valueOf(temp[3].substring(2, 4))*10000+Integer.valueOf(temp[3].substring(5));
                    longitudineTraguardo=Integer.valueOf(temp[5].substring(0, 3))*600000+Integer.valueOf(temp[5].substring(3, 5))*10000+Integer.valueOf(temp[5].substring(6));
                    // Fields 4 and 6 must match the circuit line exactly. The trovato flag keeps
                    // the first match, even though the rest of the file is still read.
                    if(!trovato && s[4].equals(temp[4]) && s[6].equals(temp[6]) && Math.abs(latitudine-latitudineTraguardo)<7000 && Math.abs(longitudine-longitudineTraguardo)<7000){
                    	trovato=true;
                    	risultato=temp[2];
                    }
                }
            }
            in.close();
            if(trovato)
            	return risultato;
        }catch (Exception e) {
        	e.printStackTrace();
        	System.out.println(e.toString());
            System.out.println(fraseGPS);
            System.out.println("errore nel parsing dei dati GPS");
        }
        return Language.string("Unknown");
    }

    
    /**
     * Only builds the widgets; the dialog stays hidden until monitorApertura shows it when loading
     * ends.
     */
    private void costruisciInterfaccia(){
    	JPanel pannelloPrincipale=new JPanel(new BorderLayout());
    	setContentPane(pannelloPrincipale);
    	aggiornaB=new JButton(Language.string("Filtra"));
    	aggiornaB.addActionListener(this);
    	caricaB=new JButton(Language.string("Apri file selezionato"));
    	caricaB.addActionListener(this);
    	esciB=new JButton(Language.string("Esci"));
    	esciB.addActionListener(this);
    	JPanel pannelloBottoni=new JPanel();
    	pannelloBottoni.add(aggiornaB);
    	pannelloBottoni.add(caricaB);
    	pannelloBottoni.add(esciB);
    	pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    	pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);
    	
    	JPanel panelFile=new JPanel();
        panelFile.setLayout(new BoxLayout(panelFile, BoxLayout.X_AXIS));
        openB=new JButton(Language.string("Sfoglia"));
        openB.addActionListener(this);
        openB.setMaximumSize(new Dimension(110,25));
        JLabel fileLabel=new JLabel(Language.string(" Directory files: "));
        nomeDatabase=new JTextField();
        nomeDatabase.setMaximumSize(new Dimension(600,25));
        panelFile.add(Box.createRigidArea(new Dimension(5,40)));
        panelFile.add(fileLabel);
        panelFile.add(Box.createRigidArea(new Dimension(20,40)));
        panelFile.add(nomeDatabase);
        panelFile.add(Box.createRigidArea(new Dimension(20,40)));
        panelFile.add(openB);
        panelFile.add(Box.createRigidArea(new Dimension(10,30)));
        pannelloPrincipale.add(panelFile, BorderLayout.NORTH);
    	
    	JPanel pannelloCentrale=new JPanel(new BorderLayout());
    	JPanel pannelloScelte=new JPanel(new GridLayout(1,4,5,0));
    	String[] def={Language.string("Tutti")};
    	String[] def2={Language.string("Tutti"), "Test", Language.string("Prove"), Language.string("Gara")};
    	// The circuit, date and driver boxes start with the single "Tutti" entry; the sort methods
    	// keep that entry at index 0 and sort only the items after it.
    	circuitoCB=new JComboBox(def);
    	dataCB=new JComboBox(def);
    	tipoCB=new JComboBox(def2);
    	pilotaCB=new JComboBox(def);
    	pannelloScelte.add(circuitoCB);
    	pannelloScelte.add(dataCB);
    	pannelloScelte.add(tipoCB);
    	pannelloScelte.add(pilotaCB);
    	JPanel pannelloFiltri=new JPanel(new BorderLayout());
    	JPanel pannelloNomi=new JPanel(new GridLayout(1,4,5,0));
    	JPanel pannelloEtichette=new JPanel(new BorderLayout());
    	pannelloNomi.add(new JLabel(Language.string("Circuito:")));
    	pannelloNomi.add(new JLabel(Language.string("Data:")));
    	pannelloNomi.add(new JLabel(Language.string("Tipo:")));
    	pannelloNomi.add(new JLabel(Language.string("Pilota:")));
    	pannelloEtichette.add(Box.createRigidArea(new Dimension(0,10)), BorderLayout.NORTH);
    	pannelloEtichette.add(Box.createRigidArea(new Dimension(10,0)), BorderLayout.WEST);
    	pannelloEtichette.add(Box.createRigidArea(new Dimension(10,0)), BorderLayout.EAST);
    	pannelloEtichette.add(Box.createRigidArea(new Dimension(5,10)), BorderLayout.SOUTH);
    	pannelloEtichette.add(pannelloNomi, BorderLayout.CENTER);
    	pannelloFiltri.add(pannelloEtichette,BorderLayout.NORTH);
    	pannelloFiltri.add(Box.createRigidArea(new Dimension(10,0)), BorderLayout.WEST);
    	pannelloFiltri.add(Box.createRigidArea(new Dimension(10,0)), BorderLayout.EAST);
    	pannelloFiltri.add(Box.createRigidArea(new Dimension(0,10)), BorderLayout.SOUTH);
    	pannelloFiltri.add(pannelloScelte,BorderLayout.CENTER);
    	
    	
    	listSessioni = new JList(sessioniFiltrateLM);
        listSessioni.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        listSessioni.setLayoutOrientation(JList.VERTICAL);
        listSessioni.setSelectedIndex(0);
        listSessioni.setPreferredSize(new Dimension(90,8000));
        listSessioni.setFont(new Font("Courier", Font.PLAIN,13));
        listSessioni.addListSelectionListener(this);
        listScroller = new JScrollPane(listSessioni);
        listScroller.setPreferredSize(new Dimension(90, 190));
        listScroller.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
        listScroller.setAlignmentX(LEFT_ALIGNMENT);
        
        JPanel panelNome=new JPanel();
        panelNome.setLayout(new BoxLayout(panelNome, BoxLayout.X_AXIS));
        nomeLabel=new JLabel(Language.string(" Nome File selezionato: "));
        nomeFile=new JLabel("----");
        panelNome.add(Box.createRigidArea(new Dimension(0,25)));
        panelNome.add(nomeLabel);
        panelNome.add(Box.createRigidArea(new Dimension(0,25)));
        panelNome.add(nomeFile);
        
        
        pannelloCentrale.add(pannelloFiltri, BorderLayout.NORTH);
        pannelloCentrale.add(listScroller, BorderLayout.CENTER);
        pannelloCentrale.add(panelNome, BorderLayout.SOUTH);
    	pannelloPrincipale.add(pannelloCentrale, BorderLayout.CENTER);
    	setSize(new Dimension(750, 420));
    	
    	setResizable(true);
    	setVisible(false);
    }
    
    public void aggiornaSettaggiComboBox(File[] elencoFile){
    	
    }
	
	/**
	 * Collections.sort uses FileDatabase's natural ordering, so the order of the list is set by
	 * its compareTo.
	 */
	private void ordinaLista(){
		Vector<FileDatabase> elenco=new Vector();
		for(int i=0; i<sessioniLM.size(); i++){ 
			elenco.add((FileDatabase)sessioniLM.get(i));
		}
		Collections.sort(elenco);
		sessioniLM.clear();
		for(int i=0; i<elenco.size(); i++){
			sessioniLM.addElement(elenco.get(i));
		}
	}
    
    /**
     * The year entries are added before sorting, so dates and years are sorted together as plain
     * text. "%02d" pads a year such as 5 to "05".
     */
    private void ordinaDate(){
    	String s;
    	
    	for(int i=0; i<elencoAnni.size(); i++){
    		s=Language.string("Anno-20")+String.format("%02d",elencoAnni.get(i));
    		dataCB.addItem(s);
    	}
    	Vector<String> elenco=new Vector<String>();
    	// With only "Tutti" present there is nothing to sort, and the box is left unchanged.
    	if(dataCB.getItemCount()==1)
    		return;
    	for(int i=1; i<dataCB.getItemCount(); i++){ 
			elenco.add((String)dataCB.getItemAt(i));
		}
    	
    	Collections.sort(elenco);
    	// Removing everything and re-adding "Tutti" first restores the rule that index 0 means no
    	// filter.
    	dataCB.removeAllItems();
    	dataCB.addItem(Language.string("Tutti"));
    	for(int i=0; i<elenco.size(); i++){
    		dataCB.addItem(elenco.get(i));
    	}
    }
    
    private void ordinaCircuiti(){
    	Vector<String> elenco=new Vector<String>();
    	if(circuitoCB.getItemCount()==1)
    		return;
    	for(int i=1; i<circuitoCB.getItemCount(); i++){ 
			elenco.add((String)circuitoCB.getItemAt(i));
		}
    	
    	Collections.sort(elenco);
    	circuitoCB.removeAllItems();
    	circuitoCB.addItem(Language.string("Tutti"));
    	for(int i=0; i<elenco.size(); i++){
    		circuitoCB.addItem(elenco.get(i));
    	}
    }
    
    /**
     * Adds up the $DIST values of the selected rows as doubles and skips any that fail to parse;
     * "12.5", "7.25" and "n/a" give 19.75.
     */
    private double kmPercorsi(){
    	double kmsess, kmAttuali;
    	int[] elencoIndici;
    	elencoIndici=listSessioni.getSelectedIndices();
		if(elencoIndici.length==0)
			return 0;
		kmAttuali=0;
		for(int i=0; i<elencoIndici.length; i++){
			FileDatabase sess=(FileDatabase)sessioniFiltrateLM.getElementAt(elencoIndici[i]);
			String s=sess.getDistanza();
			try{
				kmsess=Double.valueOf(s);
				kmAttuali+=kmsess;
			}catch(NumberFormatException e){
				
			}
		}
    	return kmAttuali;
    }

	/**
	 * With more than one row selected the label shows the distance total instead of a file name;
	 * "%5.2f" renders 19.75 as "19.75km".
	 */
	public void valueChanged(ListSelectionEvent arg0) {
		int[] elencoIndici;
		elencoIndici=listSessioni.getSelectedIndices();
		if(elencoIndici.length>1){
			nomeLabel.setText(Language.string("  Somma dei km percorsi nei file selezionati: "));
			double kmTotali=kmPercorsi();
			nomeFile.setText(String.format("%5.2fkm",kmTotali));
			return;
		}else{
			caricaB.setEnabled(true);
		}
		int index=listSessioni.getSelectedIndex();
		if(index!=-1){ 
			FileDatabase riass=(FileDatabase)sessioniFiltrateLM.getElementAt(index);
			nomeLabel.setText(Language.string(" Nome File selezionato: "));
			nomeFile.setText(riass.getNomeFile());
		}
	
	}

	/**
	 * Handles every button by comparing the event source. Only the browse button starts new work;
	 * the others filter the list, open the selection or close the dialog.
	 */
	public void actionPerformed(ActionEvent arg0) {
		int res;
		if(arg0.getSource().equals(esciB)){
			dispose();
		}
		if(arg0.getSource().equals(aggiornaB)){
			filtra();
		}
		if(arg0.getSource().equals(caricaB)){
			caricaSessioni();
		}
		if(arg0.getSource().equals(openB)){
			JFileChooser fileChooser = new JFileChooser();
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // The chooser opens at the directory saved under the same preference key that the
            // constructor reads, and the new choice is saved back under that key.
            String s=DanasPreferences.getPrefDirectory("openDatabaseOpen");
            if(s!=null)
            	fileChooser.setCurrentDirectory(new File(s));
            res = fileChooser.showOpenDialog(this);
            if (res == JFileChooser.APPROVE_OPTION) {
                File f = fileChooser.getSelectedFile();
                directorySettaggi = f.getAbsolutePath();
                nomeDatabase.setText(directorySettaggi);
                DanasPreferences.setPrefDirectory("openDatabaseOpen", directorySettaggi);
                try {
                	f.setReadable(true);
                } catch (Exception e) {}
                // Progress is reset before the new monitor starts, for the same reason as in the
                // constructor.
                setProgress(0);
        		if(aperturaMonitorThread!=null)
                	aperturaMonitorThread.interrupt();
                if(caricaRiassuntoSessioniThread!=null)
                	caricaRiassuntoSessioniThread.stop();
                // Models, the file list and the circuit and date boxes are emptied so the new scan
                // does not merge with results from the previous directory.
                sessioniLM.clear();
                sessioniFiltrateLM.clear();
                elencoFiles.clear();
                circuitoCB.removeAllItems();
                circuitoCB.addItem(Language.string("Tutti"));
                dataCB.removeAllItems();
                dataCB.addItem(Language.string("Tutti"));
                caricaRiassuntoSessioniThread = new Thread(){
        	        public void run(){
        	        	int progresso;
        	           if(directorySettaggi!= null){
        	        	nomeDatabase.setText(directorySettaggi);
        	        	listf(directorySettaggi,elencoFiles);
        	            }
        	           System.out.println("File nel database:"+elencoFiles.size());
        	           sessioniLM.clear();
        	           elencoAnni.clear();
        	           for(int i=0; i<elencoFiles.size(); i++){
        	        	    estraiInformazioniFile(elencoFiles.get(i));
        	        	    
        	        	    progresso=i*100/elencoFiles.size();
        	        	    setProgress(progresso); 
        	           }
        	           ordinaDate();
        	           ordinaCircuiti();
        	           ordinaLista();
        	           // Unlike the loader in the constructor, this one scrolls the list back to
        	           // the top before publishing 100.
        	           listScroller.getVerticalScrollBar().setValue(0);
        	           setProgress(100); 
        	           try{
        	        	   Thread.sleep(100);
        	           }catch(InterruptedException e){}
        	           System.out.println("Dati trovati="+sessioniLM.size());
        	           for(int i=0; i<sessioniLM.size(); i++){
        	        	   sessioniFiltrateLM.addElement(sessioniLM.getElementAt(i));
        	           }
        	           if(sessioniFiltrateLM.size()>0)
        	        	   listSessioni.setSelectedIndex(0);
        	           caricaRiassuntoSessioniThread=null;
        	        };
                };
                caricaRiassuntoSessioniThread.start(); 
            
                aperturaMonitorThread=new Thread(){
                	public void run(){
                		monitorApertura();
                	}
                };
                aperturaMonitorThread.start();
            }
		}
	}
    
}
