/*
 * Shows a modal dialog listing the circuits read from defaultCircuits.cir in the working
 * directory, sorted, and on "Apri" hands the selected Circuit to the map and asks the shared
 * DanasDataStructure to recompute lap values. A line starting with T or t creates a new Circuit,
 * and a line starting with S or s adds a split to the most recently created one, so the order of
 * lines in the file matters. The static trovaCircuito parses the same file again on its own to
 * pick a circuit by position, without any dialog.
 */
package i2m.traguardi;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;
import i2m.mappa.Mappa2D;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;

/**
 * Consente di caricare un file contenente i circuiti di gara
 */
public class SceltaCircuitoDialog extends JDialog implements ActionListener{
	private static final long serialVersionUID = 1L;

	JButton openB, esciB;
	DefaultListModel elencoCircuitiLM;
	JList list;
	/**
	 * Set only when Apri is pressed, from the list selection.
	 */
	Circuit circuitoSelezionato;
	Mappa2D mappa;
	
	public SceltaCircuitoDialog(Frame owner, final Mappa2D mappa){
		super(owner,Language.string("Scelta circuito"), true);
		this.mappa = mappa;
		elencoCircuitiLM = new DefaultListModel();
		elencoCircuitiLM.clear();		
		JPanel pannelloPrincipale = new JPanel(new BorderLayout() );
		setContentPane(pannelloPrincipale);

		openB = new JButton(Language.string("Apri"));
		openB.addActionListener(this);	
		
		esciB = new JButton(Language.string("Esci"));
		esciB.addActionListener(this);	

		JPanel pannelloBottoni = new JPanel();
		pannelloBottoni.add(openB);
		pannelloBottoni.add(esciB);
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		pannelloPrincipale.add(pannelloBottoni,BorderLayout.SOUTH);		
		
		list = new JList(elencoCircuitiLM);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setLayoutOrientation(JList.VERTICAL);

		JScrollPane listScroller = new JScrollPane(list);
		listScroller.setPreferredSize(new Dimension(150, 100));
		listScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		pannelloPrincipale.add(listScroller,BorderLayout.CENTER);		

        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        //cerco e carico il file con i circuiti nella cartella principale
        try {
            // The relative path is resolved against the JVM working directory, not the location of
            // the class.
            File f=new File("./"+"defaultCircuits.cir");
            System.out.println(f.toString());
        	caricaDaFile(f);
        	sort(elencoCircuitiLM);
        } catch (NullPointerException ex) {
            JOptionPane.showMessageDialog(this,Language.string("File dei circuiti corrotto o inesistente!"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);        	
        }
        // Preselecting the first entry gives Apri a selection from the start; an empty list
        // disables Apri instead.
        if (elencoCircuitiLM.size() > 0)
        	list.setSelectedIndex(0);
        else
        	openB.setEnabled(false);
        
        this.pack();
        setResizable(false);
        // Called after pack, so the dialog ends up at a fixed 230x230 rather than its packed size.
        setSize(new Dimension(230, 230));
	}

	public void ricaricaCircuiti() {
		// Clearing first keeps a reload from appending a second copy of every circuit.
		elencoCircuitiLM.clear();
		//cerco e carico il file con i circuiti nella cartella principale
		try {
			File f=new File("./"+"defaultCircuits.cir");
			System.out.println(f.toString());
			caricaDaFile(f);
			sort(elencoCircuitiLM);
		} catch (NullPointerException ex) {
			JOptionPane.showMessageDialog(this,Language.string("File dei circuiti corrotto o inesistente!"),
					Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);        	
		}
		if (elencoCircuitiLM.size() > 0)
			list.setSelectedIndex(0);
		else
			openB.setEnabled(false);
	}
	
	/**
	 * carica i circuiti dal file passato come argomento. Gli split vengono inseriti relativamente all'ultimo traguardo caricato
	 * @param f
	 */
	public void caricaDaFile(final File f){
		String line=null;
        try {
			// A missing file throws FileNotFoundException, an IOException caught below, so the
			// model keeps whatever it already held.
			BufferedReader in= new BufferedReader(new InputStreamReader(new FileInputStream(f)) );
			while ((line=in.readLine())!=null){
				if (line.startsWith("T,") || line.startsWith("t,")){//se e' un traguardo
			        Circuit c=new Circuit(line);//trovato traguardo
			        elencoCircuitiLM.addElement(c);
				}
				// Attaches the split to the last element in the model; sorting runs only after
				// loading finishes, so this is the last Circuit read from the file.
				if (line.startsWith("S,") || line.startsWith("s,")){//dato di split
					((Circuit) elencoCircuitiLM.elementAt(elencoCircuitiLM.size()-1)).aggiungiSplit(line);//trovato split
				}
				
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cerca il traguardo adeguato per la posizione corrente
	 * @param latitudine
	 * @param longitudine CORRENTE
	 * @return
	 */
	static public Circuit trovaCircuito(final double latitudine,final double longitudine) {
		final Vector<Circuit> elencoCircuiti = new Vector<Circuit>();
		final String path = "./defaultCircuits.cir";
		int i=0;
		try {
			final File f=new File(path);
			final BufferedReader in= new BufferedReader(new InputStreamReader(new FileInputStream(f)) );
			String line=null;
			while ((line=in.readLine())!=null){
				if (line.startsWith("T,") || line.startsWith("t,")){//se e' un traguardo
			        Circuit c=new Circuit(line);//trovato traguardo
			        elencoCircuiti.addElement(c);
				}
				if (line.startsWith("S,") || line.startsWith("s,")){//dato di split
					elencoCircuiti.elementAt(elencoCircuiti.size()-1).aggiungiSplit(line);//trovato split
				}
				
			}
			in.close();
		} catch (final IOException e) {
			System.out.println("Errore nel caricamento dei circuiti");
			e.printStackTrace();
			return null;
		}
		// Returns the first circuit in file order that matches, testing only its first crossing
		// point (getAttraversamento(0)).
		for (i=0;i< elencoCircuiti.size(); ++i) {
			double latitudineTraguardo=0f,longitudineTraguardo=0;
			//ho trovato il mio tracciato?
			latitudineTraguardo = elencoCircuiti.get(i).getAttraversamento(0).getLatitudineDecimale();
			longitudineTraguardo = elencoCircuiti.get(i).getAttraversamento(0).getLongitudineDecimale();
			// Each axis is compared separately against 7e3; for example, latitude 45.0 against a
			// finish at 44.9 gives a difference of 0.1, which passes.
			if ((Math.abs(latitudine-latitudineTraguardo)<7e3) && (Math.abs(longitudine-longitudineTraguardo)<7e3)) {
				return elencoCircuiti.get(i);
				}
		}
		return null;
	}
	
	/**
	 * Copies the model to an array, sorts it by natural ordering and refills the model, so the
	 * elements must be mutually Comparable for Arrays.sort.
	 */
	void sort (final DefaultListModel<Object> dlm)	{
		final Object [] dlma = dlm.toArray();
		Arrays.sort(dlma);
		dlm.clear ();
		for (final Object element : dlma) {
			dlm.addElement(element);
		}
	}
	@Override
	public void actionPerformed(ActionEvent e){
		// The cast holds because only openB and esciB register this dialog as their listener.
		JButton source=(JButton) e.getSource();
		if (source.equals(esciB)){
			dispose();
		}
		if (source.equals(openB)){
			circuitoSelezionato=(Circuit) list.getSelectedValue();
			mappa.importaTraguardi(circuitoSelezionato);//aggiunge alla mappa l'indicazione dei traguardi e proietta le palie
			        // Lap values are recomputed only after the map has imported the newly chosen
			        // finish and split lines.
			        DanasDataStructure.getInstance().ricalcolaValoriGiri();
			System.out.println("DEBUG: tempo minimo scelta circuito:"+circuitoSelezionato.getTempoMinimo());
			dispose();
		}
	}
	
}
