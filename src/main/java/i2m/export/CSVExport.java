package i2m.export;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.Language;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Writes every exported session to one semicolon-separated file. It starts with one header row.
 * Each session then gets a block with its channel frequencies and start times, followed by one row
 * per time step on which at least one channel has a new sample. Every row lists the channels in
 * ValueType.values() order, so all loops here must keep that order for the columns to line up.
 */
public class CSVExport  implements DanasExportModule {
	private JPanel panel;
	private boolean only_selected_stuff=false;
	private BufferedWriter writer=null;
	private DanasExportDialog parent=null;
	/** Progresso: numero totale punti da esportare */
	private int total_progress=0;
	
	
	public CSVExport() {
		

	}

	@Override
	public int export(DanasExportDialog parent, int data_mode, boolean only_selected_stuff) {
		int res;
		this.only_selected_stuff = only_selected_stuff;
		this.parent=parent;
		this.parent=parent;
		
		//Inizializzo writer
		try {
			System.out.println("Export:inizializzo CSV");
			res = initCSVFile();
			if(res!=0) return res;
		} catch (Exception e) {
			// After the dialog, execution continues; the writer==null check below is what stops
			// the run.
			JOptionPane.showMessageDialog(parent.getDialog(), e.getMessage(), "Error opening file",
					JOptionPane.ERROR_MESSAGE);
		}
		// initCSVFile still returns 0 when FileWriter fails, so this check is the only guard for
		// that case.
		if(writer==null) {
			System.out.println("writer=null");
			return -1;
		}
		
		System.out.println("Export:creo header");
		
		//Creo intestazione
		this.createCSVHeader();
		
		//Export dei dati delle singole sessioni
		res = -1;
		
		//Calcolo dei punti totali per la progressBar
		total_progress = calculateTotalProgress();
		//Inizializzo progress Bar
		parent.initProgress(100);
		// exportSessions always returns 0, so a run that gets this far reports success.
		res =  exportSessions();
		
		System.out.println("Export:esportati");
		//Tolgo Progress Bar
		this.parent.closeProgress();
		
		//Scrivo in effettive su disco
		try {
			// close also flushes the buffer; earlier write errors were only printed, not returned.
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		
		return res;
	}


	/** Calcola il numero di punti totuali di tutte le sessioni
	 * @return
	 */
	public int calculateTotalProgress() {
		
		// Counts the steps of every session, selected or not, with each span divided by the
		// resolution and truncated, e.g. 0 to 1000 at step 4 gives 250.
		int numeroPunti=0;
		//Cicli sulle sessioni
		for(int en=1;en<=DanasDataStructure.getInstance().getNSessions();en++){
			DanasSession sess = DanasDataStructure.getInstance().getSession(en);
			numeroPunti+= (int) ((sess.getEndTelemetryTime() - sess.getStartTelemetryTime()) / sess
					.getRisoluzioneTemporale());
		}
		return numeroPunti;
	}
	/**
	 * Apre il file in cui scrivere
	 */
	private int initCSVFile() {
		int ch = JOptionPane.NO_OPTION;
		File f=null;
		JFileChooser fileChooser = new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Csv files",
				"csv");
		fileChooser.setFileFilter(filter);		
		String s=DanasPreferences.getPrefDirectory("saveEsporta");
		if(s!=null) fileChooser.setCurrentDirectory(new File(s));
		int res= fileChooser.showSaveDialog(parent.getDialog());
		if(res == JFileChooser.APPROVE_OPTION){
			// The directory is remembered as soon as the dialog is approved, even if the overwrite
			// prompt is then declined.
			DanasPreferences.setPrefDirectory("saveEsporta", fileChooser.getCurrentDirectory().toString());
				f= fileChooser.getSelectedFile();
				if(f==null) return -1;
				String fname= f.getName();
				// e.g. "/data/run1" becomes "/data/run1.csv"; if the canonical path can't be
				// resolved, the name stays as chosen.
				if(!fname.endsWith(".csv")){
					try {
						f=new File(f.getCanonicalPath()+".csv");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Checked on the final name with the extension; No and Cancel both abort with -1.
				if(f.exists()){
					ch = JOptionPane.showConfirmDialog(parent, Language.string("Sovrascrivere il file esistente?"), Language.string("ATTENZIONE"), JOptionPane.YES_NO_CANCEL_OPTION);
					if(ch!=JOptionPane.YES_OPTION) return -1;				
				}
		}	
		//Nessun file scelto
		if(f==null) return -1;
		try {
			writer= new BufferedWriter(new FileWriter(f));
		} catch (IOException e) {
			JOptionPane.showMessageDialog(parent, e.getMessage(), "Error opening file to write", JOptionPane.ERROR_MESSAGE);
		}		
		return 0;
	}		
	/**
	 * Crea intestazione del file
	 */
	private void createCSVHeader() {
		
		// Data rows start with an empty cell under this label column, then the time, then one cell
		// per channel.
		String head="Channel name: ;Time [s];";

		for (int i = 0; i<DanasDataStructureConstants.ValueType.values().length; i++) {			

			head+=DanasDataStructure.getInstance().getNomeTipo(DanasDataStructureConstants.ValueType.values()[i])+ ";";


		}
		try {
			writer.write(head+ "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**Crea il blocco di intestazione
	 * ad inizio sessione
	 */
	private void createInitSession(DanasSession sess){
		
		//Frequenze Canali sessioni
		String frequenze="Channel frequency: ;;";
		// The leading ";;" keeps these values under the channel columns.
		for (int i = 0; i<DanasDataStructureConstants.ValueType.values().length; i++) {		
			frequenze+=sess.getFrequenzaCanale(DanasDataStructureConstants.ValueType.values()[i])+";";
		}
		
		//Tempi di inizio dati delle varie colonne
		String tempiInizio="Time of first data [s]: ;;";
		double primoTempo = sess.getTempoPrimoDato();
		for (int i = 0; i<DanasDataStructureConstants.ValueType.values().length; i++) {		
			// Seconds from the session's first data, e.g. a difference of 250 prints as 2.50;
			// channels with frequency 0 get an empty cell.
			if(sess.getFrequenzaCanale(DanasDataStructureConstants.ValueType.values()[i])!=0) tempiInizio+=String.format("%.2f",((sess.getTempoIniziale(DanasDataStructureConstants.ValueType.values()[i])-primoTempo)/100.0))+";";
				else tempiInizio+=";";
		}
		
		//Scrivo complessivamente il blocco su file
		try {
			writer.write("\n");
			writer.write("Sessione "+ sess.getSessionID()+":"+"\n");
			writer.write(frequenze+"\n");
			writer.write(tempiInizio+"\n");
			writer.write("\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	/** Converte intero in double per coordinate
	 * @param valore
	 * @return
	 */
	private double convertiCoordinate(double valore){
		// The result is in degrees, as getDescription states, e.g. 27000000 gives 45.0.
		return valore/600000.0;
	}
	
	
	/**
	 * Esporta i dati delle sessioni
	 * @return
	 */
	private int exportSessions() {
		int percentuale=0;
		int counter=0;
		// Not reset between sessions, so the offset fixed by the first written row also shifts
		// every later session.
		double primoTempoScritto=0;
		boolean primoTempoTrovato=false;
					
		//Cicli sulle sessioni
		for(int en=1;en<=DanasDataStructure.getInstance().getNSessions();en++){
			DanasSession session = DanasDataStructure.getInstance().getSession(en);
			if(!session.isSelected() && only_selected_stuff) continue;
			//Creo Intestazione della Sessione
			createInitSession(session);
			
			
			// Array con gli ultimi indici utilizzati 	
			int[] elencoUltimiIndici = new int[DanasDataStructureConstants.ValueType.values().length];
			// -1 means no sample of this channel has been recorded yet in this session.
			for(int i=0;i<elencoUltimiIndici.length;i++) elencoUltimiIndici[i]=-1;

			
			
// ciclo lungo il tempo
			for (double time = session.getStartTelemetryTime(); time < session
					.getEndTelemetryTime(); time += session.getRisoluzioneTemporale()) {
				// Until a row is written the offset follows time, so the first written row shows
				// 0.0000. If that row falls 30 units after the first data, a later step at 130
				// shows 1.0000.
				counter++;
				
				
				//Serve per fare il tempo azzerando il tempo di inizio dati
				if(!primoTempoTrovato) primoTempoScritto=time-session.getTempoPrimoDato();
				

				//Linea tempo
				String lineaTempo = ";"+String.format("%.4f",((time-session.getTempoPrimoDato()-primoTempoScritto)/100.0))+";";
				
				//cicli sul tipo di dato
				boolean vuota=true;
				for (int i = 0; i<DanasDataStructureConstants.ValueType.values().length; i++) {

					//Tipo dato
					DanasDataStructureConstants.ValueType vt = DanasDataStructureConstants.ValueType.values()[i];

					
					//Se dato non presente salto
					if(session.getFrequenzaCanale(vt)==0){
						lineaTempo+=";" ;
						continue;						
					}

					//Indice corrispondente all'istante scelto
					int indice =session.getIndiceAtTime(vt, time,
							DanasDataStructureConstants.BoundLap.PREVIOUS);					
					
					//Se indice uguale uguale all'ultimo salto
					if(indice==elencoUltimiIndici[i]){
						// A cell is filled only when the PREVIOUS index moves, so each sample
						// appears once and the steps in between stay blank.
						lineaTempo+=";" ;
						continue;						
					}
					//Se indice == -1 e time precedente al valore iniziale del vt salto
					if(elencoUltimiIndici[i]==-1 && time <=session.getTempoIniziale(vt)){
						lineaTempo+=";" ;
						continue;						
					}
					
					
					//altrimenti riempio
					elencoUltimiIndici[i]= indice;
					
					//Se il dato precedente del vt non esiste mantengo il dato a vuoto
					if(time <=session.getTempoIniziale(vt)){
						lineaTempo+=String.format(";");
					}
					else{
						//Salvo dato
						if (vt == DanasDataStructureConstants.ValueType.LAT || vt == DanasDataStructureConstants.ValueType.LONG){
							// Change detection uses the PREVIOUS index, but the value is read with
							// NEAREST; the two lookups are separate.
							lineaTempo+=String.format("%f", convertiCoordinate(session.getDatoAtTime(vt, time,
									DanasDataStructureConstants.BoundLap.NEAREST,false)))+";";
						}else {
							lineaTempo+=String.format("%f",session.getDatoAtTime(vt, time,
									DanasDataStructureConstants.BoundLap.NEAREST,false))+";";
						}												
					}
					// Cleared even when the cell above stayed blank, so such a row is still
					// written.
					vuota=false;
				}//fine ciclo sui tipo dati
				
				//Scrivo riga su file
				try {
					// Rows where every channel cell stayed blank are dropped, time included.
					if(!vuota){
						writer.write(lineaTempo+ "\n");
						if(!primoTempoTrovato) primoTempoTrovato=true;						
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				//Esegui avanzamento per progress Bar
				int percentualeAttuale=(int)((float)counter/(float)total_progress*100);					
				// Integer percent of total_progress, e.g. 37 of 200 steps gives 18; the bar is
				// updated only when that number changes.
				if(percentuale!=percentualeAttuale) parent.setProgress(percentualeAttuale);
				percentuale=percentualeAttuale;
			
			} //fine ciclo sul tempo
			

		}

		return 0;
	}

	@Override
	public String getAuthor() {
		return "datalogger.example";
	}

	@Override
	public String getDescription() {
		String desc="Export selected values to a CSV file.";
				
		desc+=" <b>CSV files contains values separeted by a semicolon (;).</b> Such files can be opened with Excel(c) like programs, just be careful with the data format.";
		desc+="<br><br> -Latitude and Longitude has Degrees unit<br> -Time unit is in [s]<br> -GPS_TIME is the GMT time in 1/100s unit<br>";
		return desc;
	}

	@Override
	public String getName() {
		return "Comma Separated Values";
	}

	@Override
	public JPanel getPanel() {
		if(panel==null){
			panel = new JPanel(new GridBagLayout());
			panel.setBackground(Color.WHITE);
			JLabel label = new JLabel();
			label.setHorizontalAlignment(SwingConstants.CENTER);
			ImageIcon logo= new ImageIcon(getClass().getResource("/pix/csv_icon.gif"));
			label.setIcon(logo);
			
			GridBagConstraints gc = new GridBagConstraints();
			gc.gridx = 0; gc.gridy = 0; gc.fill = GridBagConstraints.BOTH; gc.weightx=1; gc.weighty=1;
			gc.insets = new Insets(5,5,5,5);
			panel.add(label, gc);
			
		}
		
		return panel;
	}

	@Override
	public String getVersion() {
		String res="3.0";
		return res;
	}
}
