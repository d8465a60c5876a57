/*
 * Runs a modal dialog that builds an ordered list of up to 20 circuits and moves it between a .cir
 * file, the screen and a device on a serial port. Circuits are read from a file into the left
 * list, dropping targets whose crossing direction fails the check. The user copies and reorders
 * them into the right list, which can be saved, sent or refilled from the device. Sending and
 * receiving run on worker threads and share the one connection, opening and closing it for each
 * transfer. Sending ends with a download whose result is compared on the Swing thread against what
 * was sent.
 */
package i2m.onLine;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;
import i2m.traguardi.Circuit;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ProgressMonitor;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Crea un dialogo in cui vengono presentati tutti i circuiti definiti o predefiniti e permette di trasferirli
 * alla centralina in quello che sembra essere il formato di una Dasy
 * 
 * 
 * @see Circuit
 *
 */

public class CircuitDialogDasyX extends JDialog implements ListSelectionListener
{
	private static final long serialVersionUID = 1L;


	/**
	 * Serves as the chooser filter and, through its first element, as the suffix that doSaveas
	 * appends to names lacking it.
	 */
	private static final String[] CIRC_EXTENSIONS={"cir"};    

    /**
     * Created once per dialog; sendCircuits and receiveCircuits each call open(2) on it and close
     * it in their finally blocks.
     */
    private SerialConnection conn;
    private JFileChooser fileChooser;
    /**
     * sendA and saveasA are enabled only while the chosen list has entries, and addA is disabled
     * once that list holds 20.
     */
    private MyAction openA,saveasA,sendA,receiveA,addA,removeA,upA,downA;
    
    private JList availableCircJL,chosenCircJL;
    /**
     * The chosen model's order is the slot order used when saving and sending, so moving an entry
     * changes which slot number it gets.
     */
    private DefaultListModel availableCircLM,chosenCircLM;
    
    // circuito vuoto usato per riempire le posizioni non assegnate
    private Circuit libero=new Circuit("t,01,LIBERO  ,0000.0001,N,00000.0001,E,000,");
    
    /**
     * Selected by default; sendCircuits disables it for the transfer and re-enables it at the end
     * or on error.
     */
    private JCheckBox SplitCb;

    /**
     * Assegna i gestori delle azioni della tolbar della finestra di dialogo
     * 
     * @param owner   il frame "padre" della finestra di dialogo corrente
     */
    public CircuitDialogDasyX(Frame owner,String portname) throws UnknownPortException
    {
        super(owner,Language.string("Configurazione circuiti DasyX"),true);
        // Opened only inside sendCircuits and receiveCircuits, not here.
        conn=new SerialConnection(portname);
        
        fileChooser=new JFileChooser();   
        fileChooser.setFileFilter(new FileNameExtensionFilter("Circuiti",CIRC_EXTENSIONS));
          
        openA=new MyAction(Language.string("Apri"),Language.string("Apri nuova libreria"),"/pix/open.png") {

            private static final long serialVersionUID = 1L;

            @Override
			public void actionPerformed(ActionEvent e) {doOpen();}
        };
        openA.setEnabled(true);
        
        saveasA=new MyAction(Language.string("Salva"),Language.string("Salva elenco scelto"),"/pix/saveas.png")
		{

            private static final long serialVersionUID = 1L;

            @Override
			public void actionPerformed(ActionEvent e) {doSaveas();}
        };
        // Save and send start disabled because the chosen list is still empty.
        saveasA.setEnabled(false);
        
        sendA=new MyAction(Language.string("Invia"),Language.string("Invia i circuiti selezionati alla Dasy"),"/pix/send.png")
		{

            private static final long serialVersionUID = 1L;

            @Override
			public void actionPerformed(ActionEvent e) {doSend();}
        };
        sendA.setEnabled(false);
        
        receiveA=new MyAction("Download",Language.string("Scarica i circuiti dalla Dasy"),"/pix/receive.png")
		{

            private static final long serialVersionUID = 1L;

            @Override
			public void actionPerformed(ActionEvent e) {doReceive();}
        };
        receiveA.setEnabled(true);
        
        addA=new MyAction(Language.string("Aggiungi"),Language.string("Aggiungi tra i circuiti selezionati"),"/pix/add.png")
		{

            private static final long serialVersionUID = 1L;

            @Override
			public void actionPerformed(ActionEvent e) {doAdd();}
        };
        addA.setEnabled(true);
        
        removeA=new MyAction(Language.string("Elimina"),Language.string("Elimina dai circuiti selezionati"),"/pix/sub.png")
		{

            private static final long serialVersionUID = 1L;

            @Override
			public void actionPerformed(ActionEvent e) {doRemove();}
        };
        removeA.setEnabled(true);
        
        upA=new MyAction(Language.string("Su"),Language.string("Sposta in su il circuito selezionato"),"/pix/su.png")
		{

            private static final long serialVersionUID = 1L;

            @Override
			public void actionPerformed(ActionEvent e) {doUp();}
        };
        upA.setEnabled(true);
        
        downA=new MyAction(Language.string("Giu'"),Language.string("Sposta in giu' il circuito selezionato"),"/pix/giu.png")
		{

            private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) {doDown();}
        };
        downA.setEnabled(true);
        
        JToolBar topToolbar=new JToolBar("Main");
        
        topToolbar.add(openA);
        topToolbar.add(saveasA);
        topToolbar.addSeparator();
        topToolbar.add(sendA);
        topToolbar.add(receiveA);
        SplitCb=new JCheckBox("Trasmnetti SPLIT (solo miniLAP2)");
        SplitCb.setSelected(true);
        
        
        availableCircLM=new DefaultListModel<>();
        chosenCircLM=new DefaultListModel<>();
        availableCircJL=new JList<>(availableCircLM);
        chosenCircJL=new JList<>(chosenCircLM);
        // Both lists report to valueChanged, which keeps at most one of them holding a selection.
        availableCircJL.addListSelectionListener(this);
        chosenCircJL.addListSelectionListener(this);
        
        getContentPane().setLayout(new GridBagLayout());
        
        // Grid layout: row 0 holds the toolbar across three columns, row 1 the two titles, and
        // rows 2 to 5 the two lists in columns 0 and 2 with the four buttons stacked in column 1.
        GridBagConstraints cc=new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,
                new Insets(5,5,5,5),0,0);

        cc.anchor=GridBagConstraints.LINE_START;
        cc.gridwidth=3;
        cc.fill=GridBagConstraints.HORIZONTAL;
        cc.weightx=1;
        getContentPane().add(topToolbar,cc);
        
        cc.gridx=0; cc.gridy=1;
        cc.anchor=GridBagConstraints.CENTER;
        cc.gridwidth=1;
        cc.fill=GridBagConstraints.NONE;
        cc.weightx=0;
        cc.ipady=10;
        getContentPane().add(new JLabel(Language.string("Circuiti disponibili")),cc);
        cc.gridx=2;
        getContentPane().add(new JLabel(Language.string("Circuiti DasyX")),cc);

        cc.ipady=0;
        cc.gridx=0; cc.gridy=2;
        // Each list spans four rows so it runs beside all four buttons.
        cc.gridheight=4;
        cc.fill=GridBagConstraints.BOTH;
        cc.weightx=0.5;
        cc.weighty=0.5;
        getContentPane().add(new JScrollPane(availableCircJL,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED),cc);
        cc.gridx=2;
        getContentPane().add(new JScrollPane(chosenCircJL,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED),cc);
        
        cc.gridx=1;
        cc.gridheight=1;
        cc.fill=GridBagConstraints.HORIZONTAL;
        cc.weightx=0;
        cc.weighty=0.5;
        cc.ipadx=40;
        // Anchors alternate PAGE_END and PAGE_START, so add and remove sit together in the middle
        // of their two rows, as do up and down.
        cc.anchor=GridBagConstraints.PAGE_END;
        JButton b=new JButton(addA);
        // Shows only the icon; the action's short description stays available as the tooltip.
        b.setHideActionText(true);
        getContentPane().add(b,cc);
        
        cc.gridy=3;
        cc.anchor=GridBagConstraints.PAGE_START;
        b=new JButton(removeA);
        b.setHideActionText(true);
        getContentPane().add(b,cc);
        
        cc.gridy=4;
        cc.anchor=GridBagConstraints.PAGE_END;
        b=new JButton(upA);
        b.setHideActionText(true);
        getContentPane().add(b,cc);
        
        cc.gridy=5;
        cc.anchor=GridBagConstraints.PAGE_START;
        b=new JButton(downA);
        b.setHideActionText(true);
        getContentPane().add(b,cc);

        pack();
        
        // Relative to the working directory; loaded after pack() so the lists are filled before
        // setSize fixes the final size.
        File f=new File("./defaultCircuits.cir");
        apriLibreria(f); 
        setSize(new Dimension(500,350)); 
    }


    /**
     * Apre un file scelto dall'utente e ne carica i circuiti nell'elenco dei circuiti disponibili
     */
    public void doOpen()
    {
    	// The available model is cleared only inside apriLibreria, so cancelling the chooser
    	// leaves the current library in place.
    	availableCircJL.removeAll();
    	int res=fileChooser.showOpenDialog(this);
        if (res==JFileChooser.APPROVE_OPTION)
        {
        	File f=fileChooser.getSelectedFile();
        	// A failure to change the permission is ignored, and the file is opened anyway.
        	try {
               // tentativo di concedere il permesso di lettura
               f.setReadable(true);
          	}catch(Exception e){} 
        	apriLibreria(f);
        }
    }
    
    /** 
     * Considera al più due split per traguardo e verifica che il traguardo ed i suoi
     * split abbiano un verso di attraversamento valido.
     * 
     * @param f          puntatore ad un file contenente i circuiti dasyx
     * @return boolean   true se il file contiene traguardi con correttamente definiti il versi di 
     *                   attraversamento. False nel caso di errori. 
     *  
     */
    public boolean verificaCircuiti(File f)
    {	int numeroSplit=0; 
    	boolean valido=true; 
    	
    	try
        {
            BufferedReader in=new BufferedReader(new InputStreamReader(new FileInputStream(f)));

            String line;

            // Only used to call versoValido on each line; no circuit is built from the file here.
            Circuit ultimoCircuito=new Circuit("t,01,LIBERO  ,0000.0001,N,00000.0001,E,000,1,,,,");
            
            while ((line=in.readLine())!=null)
            {
                if (line.startsWith("T,") || line.startsWith("t,"))
                { 
                	
                	numeroSplit=0;
                	
                	if (!ultimoCircuito.versoValido(line))
                	{
                		/* errore di verso sul traguardo */	
                		valido=false;                		              			                			
                	}
                	
                }

                // Split lines that come before any target line are counted and checked as well.
                if (line.startsWith("S,") || line.startsWith("s,")){
                		numeroSplit++;
                    if (numeroSplit>=3)
                		/* gli split oltre il secondo non vengono verificati */
                    {
                    	continue;   
                    }
                    else if (!(ultimoCircuito.versoValido(line)))
                    {	
                    	/* errore di verso sul' i-esimo split con i<3 */
                    	valido=false;
                    }
                }
                
                                
            }	            
            in.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        
		return valido;
	}


	/**
	 * Pulisce la lista attuale dei circuiti e aggiunge tutti i i circuiti contenuti in f
	 * 
	 * @param f File contenente i possibili traguardi satisfacenti il formato dasyX
	 */
	public void apriLibreria(File f)
	{
		// Validation only decides whether the warning appears; loading still goes ahead and drops
		// each bad target on its own. Example: T valid, S valid, S invalid adds the circuit and
		// then removes it again. T valid followed by four valid S lines keeps two splits and
		// ignores the rest unchecked.
		int numeroSplit=0;
		
		//circuito di prova per la validazione del verso attraversamento
		Circuit c=new Circuit("t,01,LIBERO  ,0000.0001,N,00000.0001,E,000,1,,,,");
		
		if ( !verificaCircuiti(f)  ) {
			// The message is parented to the application's main frame taken from the
			// DanasDataStructure singleton, not to this dialog.
			JOptionPane.showMessageDialog(i2m.DataStructure.danasDataStructure.DanasDataStructure.getInstance().getMainFrame(),
	                Language.string("Alcuni traguardi non hanno il verso di attraversamento impostato: NON verranno quindi caricati."), 
	                Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
		}
		
		try
        {
            BufferedReader in=new BufferedReader(new InputStreamReader(new FileInputStream(f)));

            String line;

            availableCircJL.clearSelection();
            chosenCircJL.clearSelection();
            // Only the available list is replaced; circuits already in the chosen list stay there.
            availableCircLM.clear();
            
            // Placeholder that takes any split lines found before the first target; it is never
            // put in the list.
            Circuit ultimoCircuito=new Circuit("t,01,LIBERO  ,0000.0001,N,00000.0001,E,000,1,,,,");
            
            while ((line=in.readLine())!=null)
            {
                if (line.startsWith("T,") || line.startsWith("t,"))
                {
                	numeroSplit=0;
                	if (c.versoValido(line)){
                		ultimoCircuito=new Circuit(line);
                		availableCircLM.addElement(ultimoCircuito);
                		
                	}
                	else{
                		// se il traguardo presenta un verso di attrversamento errato
                		// il traguardo non viene aggiunto alla lista 
                		ultimoCircuito=null;/*traguardo non caricato*/
                	}
                }

	            if (line.startsWith("S,") || line.startsWith("s,")) {
	            	numeroSplit++;
	            	// A null ultimoCircuito makes the splits of a rejected or removed target skip
	            	// silently until the next target line.
	            	if (ultimoCircuito!= null && numeroSplit < 3) { 
	            		//considero al più 2 split
	            		 if (c.versoValido(line)){
	            			 
	            			 ultimoCircuito.aggiungiSplit(line);
	            		 }
	            		 else { // split mal definito
	            			 
	            			 // The target was added to the list when its line was read, so a bad
	            			 // split among its first two takes it back out.
	            			 availableCircLM.removeElement(ultimoCircuito);
	            			 ultimoCircuito = null;
	            			 
	            			 
	            		 }
	            		 
	            	}
	            	        
	            }

            }
            in.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
	}


    /**
     * Salva nel file scelto l'elenco dei circuiti in chosenCircLM
     */
    public void doSaveas()
    {
        int res=fileChooser.showSaveDialog(this);
        if (res==JFileChooser.APPROVE_OPTION)
        {
            File f=fileChooser.getSelectedFile();
            // The suffix test is case sensitive, so "track" becomes "track.cir" and "a.CIR"
            // becomes "a.CIR.cir".
            if (!f.getName().endsWith("."+CIRC_EXTENSIONS[0]))
            {
                f=new File(f.getPath()+"."+CIRC_EXTENSIONS[0]);
            }
            // Making the path absolute lets getParentFile() return the directory used in the
            // writability check below.
            if (!f.isAbsolute())
            {
                f=new File(f.getAbsolutePath());
            }
            // An existing writable file needs confirmation, a new file needs a writable parent
            // directory, and every other case ends with an error message.
            if (f.exists() && f.canWrite())
            {
                int resultSovrascrivo=JOptionPane.showConfirmDialog(this,Language.string("Sovrascrivere il file esistente?"),
                        Language.string("ATTENZIONE"),JOptionPane.YES_NO_OPTION);
                if (resultSovrascrivo==JOptionPane.NO_OPTION || resultSovrascrivo==JOptionPane.CLOSED_OPTION)
                {
                    return;
                }
            }
            else if (!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory()
                    && f.getParentFile().canWrite())
            {
                // Crea il file
            }
            else
            {
                JOptionPane.showMessageDialog(this,Language.string("Nome del file o percorso non valido"),
                        Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
                return;
            }
    
            try
            {
            // Uses the platform's default charset.
            PrintWriter out=new PrintWriter(new OutputStreamWriter(new FileOutputStream(f)));
                
            availableCircJL.clearSelection();
            chosenCircJL.clearSelection();
            // Slots are numbered from 1 here. Each circuit writes crossing 0 and then crossings 1
            // to numeroAttraversamenti()-1. Example: a three-crossing circuit in position 0 writes
            // getMinilapString(1,0), (1,1) and (1,2).
            for (int i=0;i<chosenCircLM.size();i++){
            	
                Circuit c=(Circuit) chosenCircLM.elementAt(i);
                out.println(c.getMinilapString(i + 1, 0));
                for (int j = 1; j < c.numeroAttraversamenti(); j++)
                    out.println(c.getMinilapString(i + 1, j));
            }    

            out.close();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            
        }
    }
    

    /**
     * Invia i circuiti in chosenCircLM in un threrad separato
     */
    public void doSend()
    {
        // The transfer runs on its own thread so the serial waits and pauses do not block the
        // Swing event thread.
        new Thread ()
        {
			@Override
			public void run(){
				sendCircuits();
			}
        }.start();
    }
    

    /**
     * Riceve un nuovo elenco di circuiti in un thread separato
     */
    public void doReceive()
    {
        new Thread ()
        {
			@Override
			public void run(){
				receiveCircuits();
			}
        }.start();
    }
    

    /**
     * Aggiunge i circuiti selezionati in availableCircJL in coda a chosenCircLM, fino ad un massimo di 20
     */
    public void doAdd()
    {
        // Items are appended in selection order, and the same Circuit object can be added more
        // than once. Example: with 18 chosen and 5 selected, two are added, the third sees size
        // 20, add is disabled and the rest are dropped. If an add reaches exactly 20 on its last
        // item, add stays enabled until the next click, which breaks at once.
        Object[] circs=availableCircJL.getSelectedValues();
        for (int i=0;i<circs.length;i++)
        {
            if (chosenCircLM.size()>=20)
            {
                addA.setEnabled(false);
                break;
            }
            chosenCircLM.addElement(circs[i]);
        }
        availableCircJL.clearSelection();
        if (chosenCircLM.getSize()!=0)
        {
            sendA.setEnabled(true);
            saveasA.setEnabled(true);
        }
    }
    

    /**
     * Rimuove i circuiti selezionati dalla lista dei circuti selezionati
     */
    public void doRemove()
    {
        int[] selIndexes=chosenCircJL.getSelectedIndices();
        // Removing from the highest index down keeps the lower indices valid. Example: selection
        // [1,3] removes 3 and then 1.
        for (int i=selIndexes.length-1;i>=0;i--)
        {
            chosenCircLM.remove(selIndexes[i]);
        }
        chosenCircJL.clearSelection();
        if (chosenCircLM.getSize()==0)
        {
            sendA.setEnabled(false);
            saveasA.setEnabled(false);
        }
        else{            
            sendA.setEnabled(true);
            saveasA.setEnabled(true);
        }
        // Drops below the 20-slot limit re-enable adding after doAdd disabled it.
        if (chosenCircLM.size()<20)
            addA.setEnabled(true);
    }
    

    /**
     * Sposta in su il circuito selezionato nella lista dei circuti selezionati
     */
    public void doUp()
    {
        int[] selIndexes=chosenCircJL.getSelectedIndices();
        
        // Only a single selection is moved, and the first entry cannot go higher.
        if (selIndexes.length!=1)
            return;
        int selIndex=selIndexes[0];
        
        if (selIndex==0)
            return;
        
        Object selValue=chosenCircLM.remove(selIndex);
        chosenCircLM.add(selIndex-1,selValue);
        // Re-selecting the moved entry lets repeated clicks keep moving it.
        chosenCircJL.setSelectedIndex(selIndex-1);
        
        sendA.setEnabled(true);
        saveasA.setEnabled(true);
        
    }
    
    /**
     * Sposta in giu' il circuito selezionato nella lista dei circuti selezionati
     */
    public void doDown()
    {
        int[] selIndexes=chosenCircJL.getSelectedIndices();
        
        if (selIndexes.length!=1)
            return;
        int selIndex=selIndexes[0];
        
        // The last entry cannot move lower.
        if (selIndex==chosenCircLM.getSize()-1)
            return;
        
        Object selValue=chosenCircLM.remove(selIndex);
        chosenCircLM.add(selIndex+1,selValue);
        chosenCircJL.setSelectedIndex(selIndex+1);
        
        sendA.setEnabled(true);
        saveasA.setEnabled(true);
    }

    /**
     * Invia i circuiti in chosenCircLM.elementAt(i). I corrispondenti stringhe di caratteri in MiniLAP sono
     * salvati nel vettore di stringhe {@code elenco}
     */

    private void sendCircuits() 
    {
        // With this false, the split block below is skipped: only crossing 0 of each slot is sent,
        // and false is passed to ugualeMini in the comparison.
        boolean miniLAP2=false; // gli split non vengono inviati
        // Holds the exact strings sent to each slot, used to rebuild the chosen list if the check
        // after sending fails.
        String[] elenco=new String[20]; //x recupero del file registrato
        Circuit[] elencoTrasmessi=new Circuit[20]; //x recupero circuiti corrotti
    
        int proseguire=JOptionPane.showConfirmDialog(this,Language.string
          ("Tutti i circuiti precedenti verranno cancellati (vedi istruzioni)." + 
            "Proseguire?"),Language.string("ATTENZIONE"),JOptionPane.YES_NO_OPTION);
        if (proseguire==JOptionPane.NO_OPTION || proseguire==JOptionPane.CLOSED_OPTION)
        {
            return;
        }
        SplitCb.setEnabled(false);//disabilito il cb durante l'invio
    
        ProgressMonitor pm=new ProgressMonitor(this,Language.string("Invio dati in corso"),"",0,100);
        // The dialog stays disabled until the re-enabling at the end of the try block or in the
        // check queued from finally.
        setEnabled(false);
        setFocusableWindowState(true);
        
        try
        {
            int progresso=0;
            pm.setProgress(progresso);
    
            conn.open(2);
            
            //comando di VERSIONE PER DASY 
            conn.write("?\r");
            conn.readLine();
            
            // Progress reaches 15 after the handshake and then gains 4 per slot, so 20 slots end
            // at 95.
            progresso+=15;
            pm.setProgress(progresso);
            
            // Always 20 slots. Example: with 3 chosen, slots 0 to 2 carry them and slots 3 to 19
            // carry the libero circuit. Cancelling breaks out early and leaves the later array
            // entries null.
            for (int i=0;i<20;i++)
            {
                if (pm.isCanceled())
                    break;

                Circuit circ=null;
                
                // Parte 1: per DasyX si inviano sempre tutti i 20 circuiti
                if (i<chosenCircLM.size())
                    circ=(Circuit) chosenCircLM.elementAt(i);
                else{
                	circ=libero;
                }
                
                // Slots are numbered from 0 here, while doSaveas numbers them from 1.
                conn.write(circ.getMinilapString(i,0));
                conn.write('\r');
                
                System.out.println(circ.getMinilapString(i,0));
                
                elencoTrasmessi[i]=circ;
                elenco[i]=circ.getMinilapString(i,0);
                String line=conn.readLine();
                System.out.println(line);
                // Each line sent must be answered by exactly "READY"; anything else, or a closed
                // stream, throws and ends up in the catch below.
                if (line==null || !line.equals("READY"))
                {
            		throw new IOException("Letto '"+line+"' invece di 'READY'");
                }

                // j runs 1 and 2, so at most two splits per target, and only those the circuit
                // has.
                if (miniLAP2 && this.SplitCb.isSelected()) // ignoro i traguardi con un solo passaggio
                    for (int j=1;j<3;j++) // leggo al più 2 splits x traguardo
                    {
                        if (circ.numeroAttraversamenti()>j)
                        {
                            conn.write(circ.getMinilapString(i,j));
                            conn.write('\r');
                            
                            System.out.println(circ.getMinilapString(i,j));
                            
                            line=conn.readLine();
                            System.out.println(line);
                            if (line==null || !line.equals("READY"))
                                throw new IOException("Letto '"+line+"' invece di 'READY'");
                        }
                }
                progresso+=4;
                pm.setProgress((int) progresso);
               // pausa tra un circuito e il successivo
               Thread.sleep(150) ;//in ms
            }
            setEnabled(true);
            setFocusableWindowState(true);
            requestFocus();
            pm.close();
        }
        catch (Exception ex)
        {
            // The dialog is left disabled here; it is re-enabled by the check queued from finally.
            JOptionPane.showMessageDialog(this,Language.string("Impossibile inviare i dati. Problemi di connessione"));
            ex.printStackTrace();
            SplitCb.setEnabled(true);
        }
        finally
        {
        	// Parte 2: per DASYX leggo e confronto i circ inviati con quelli letti dalla centralina
        	
    		try
            {     		
                // Closed before receiveCircuits, which opens the connection again for itself.
                conn.close();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
    		// Runs in full on this worker thread, even after an error or a cancel, and queues its
    		// list updates to the Swing thread. The check below is queued after them, so it sees
    		// the downloaded circuits.
    		receiveCircuits();
    		SwingUtilities.invokeLater(new Runnable()
    		{
    			@Override
    			public void run()
    			{
    				try{
    					// Compares slot by slot what was sent with what the device returned. On a
    					// mismatch the chosen list is rebuilt from the 20 sent strings and a
    					// message is shown. A missing entry, such as fewer than 20 downloaded or a
    					// null slot after a cancel, throws, and the catch just re-enables the
    					// checkbox.
    					for (int i=0;i<20;i++)
    					{
    						if (!elencoTrasmessi[i].ugualeMini((Circuit)chosenCircLM.elementAt(i),miniLAP2)){

    							chosenCircLM.clear();

    							for (int j=0;j<20;j++)
    								chosenCircLM.addElement(new Circuit(elenco[j]));

    							JOptionPane.showMessageDialog(CircuitDialogDasyX.this,Language.string(
    									"I dati trasmessi sono risultati corrotti." +
    									"Provare a inviarli nuovamente"));
    						}
    					}
    				}
    				catch(Exception e){SplitCb.setEnabled(true);}

    				setEnabled(true);
    				setFocusableWindowState(true);
    				requestFocus();
    				SplitCb.setEnabled(true);
    			}
    		});
        	
        }

    }


    /**
     * Ricevo tt i possibili 20 traguardi ma alla struttura dati chosenCircLM aggiungo 
     * solo gli elementi definiti corretamente
     *
     */

    private void receiveCircuits()
    {
        // Called from doReceive's thread and from the end of sendCircuits; the list is cleared on
        // the Swing thread before the download starts.
        ProgressMonitor pm=new ProgressMonitor(this,Language.string("Ricezione dati in corso"),"",0,100);
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                chosenCircLM.clear();
                setEnabled(false);
                setFocusableWindowState(true);
            }
        });
        try
        {
            int progress=0;
            pm.setProgress(progress);
            
            conn.open(2);

            // Sends the list command "l" and then reads lines until "READY", a closed stream or a
            // cancel in the monitor.
            conn.write('l');
            conn.write('\r');
            
            progress+=4;
            pm.setProgress(progress);

            String line;
            // Placeholder that takes any split lines received before the first target.
            Circuit ultimoCircuito=new Circuit("t,01,LIBERO  ,0000.0001,N,00000.0001,E,000,1,,,,");
            while ((line=conn.readLine())!=null && !pm.isCanceled() && !line.equals("READY"))
            {
   
                if (line.startsWith("T,") || line.startsWith("t,"))
                {
                    ultimoCircuito=new Circuit(line);
                    // The final copy is needed by the queued runnable; later splits are added to
                    // the same object from this worker thread after it is queued.
                    final Circuit ricevuto=ultimoCircuito;
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            chosenCircLM.addElement(ricevuto);
                            saveasA.setEnabled(true);
                        }
                    });
                }
                if (line.startsWith("S,") || line.startsWith("s,"))
                {
                	ultimoCircuito.aggiungiSplit(line);
                }
                
                // Progress starts at 4 and gains 4 per received line.
                pm.setProgress(progress);
                progress+=4;
                
                System.out.println("Ricevuto:"+line);
                
            }
            // Also shows the error after a cancel. If the stream ended, line is null, so this call
            // throws NullPointerException and the catch shows the same message.
            if (!line.equals("READY"))
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        JOptionPane.showMessageDialog(CircuitDialogDasyX.this,Language.string("Impossibile ricevere i dati. Problemi di connessione"));
                    }
                });
        }
        catch (Exception ex)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    JOptionPane.showMessageDialog(CircuitDialogDasyX.this,Language.string("Impossibile ricevere i dati. Problemi di connessione"));
                }
            });
        }
        finally
        {
            try
            {
                conn.close();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // Runs after all queued additions, so the monitor closes and the dialog is re-enabled
            // only once the list is filled.
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    setEnabled(true);
                    setFocusableWindowState(true);
                    requestFocus();
                    pm.close();
                    chosenCircLM.addElement("aaa"); //force updating of the list
                    chosenCircLM.removeElement("aaa");
                }
            });
        }
    }


    /**
     * Each toolbar or button action subclasses this and supplies only actionPerformed; the
     * constructor fills in name, tooltip and icon.
     */
    abstract class MyAction extends AbstractAction
    {

        private static final long serialVersionUID = 1L;


        MyAction(String name,String shortDesc,String imgFileName)
        {
            setName(name);
            setDescription(shortDesc);
            setImage(imgFileName);
        }
        

        void setName(String name)
        {
            putValue(NAME,name);
        }
        

        void setDescription(String shortDesc)
        {
            putValue(SHORT_DESCRIPTION,shortDesc);
        }

        void setImage(String imgFileName)
        {
            if (imgFileName!=null)
            {
                // A leading "/" makes the resource path resolve from the classpath root.
                putValue(SMALL_ICON,new ImageIcon(getClass().getResource(imgFileName)));
            }
        }
    }
    

    @Override
	public void valueChanged(ListSelectionEvent e)
    {
        // Intermediate events during a drag are ignored.
        if (e.getValueIsAdjusting()) return;
        // Selecting in one list clears the other, so add and remove act only on the list last
        // used. The cleared list then fires an event with index -1, which both branches skip.
        if (e.getSource()==chosenCircJL && chosenCircJL.getSelectedIndex()!=-1){
            availableCircJL.clearSelection();
        }
        else if (e.getSource()==availableCircJL && availableCircJL.getSelectedIndex()!=-1) 
            chosenCircJL.clearSelection();
    }
}
