package i2m.DataStructure.danasTable;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasParser;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.GraphicUtils;
import i2m.Dialog.RitardoVideo;
import i2m.Language;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Instant;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.AbstractCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableCellEditor;

public class VideoEditor extends AbstractCellEditor
implements TableCellEditor, ActionListener {
	private static final long serialVersionUID = 1L;
	private int sid = 0;
	private int column1 = 0;
	private boolean settaggio= false;


	JFileChooser fc = new JFileChooser();
	Color currentColor;	
	JButton button;
	ImageIcon img;
	JDialog dialog;
	protected static final String EDIT = "edit";

	public VideoEditor(){		
		//TODO: CREARE METODO CHE CERCHI IL VIDEO SE NON C'è LO CERCHI
		fc.setDialogTitle(Language.string("Select video"));
		//apre solo file mp4
		fc.setFileFilter(new FileNameExtensionFilter("Video mp4","mp4"));

		//Set up the editor button.
		button = new JButton();
		button.setActionCommand(EDIT);
		button.addActionListener(this);
		button.setBorderPainted(false);
	}

	/**
	 * Handles events from the editor button.
	 */
	public void actionPerformed(ActionEvent e) {
		if (EDIT.equals(e.getActionCommand())) {

			button.setBackground(currentColor);			
			
			if(!settaggio) {
				if(DanasDataStructure.getInstance().getSession(sid).hasVideo() == false){
					//Imposta il titolo se no sarebbe "open"
					fc.setDialogTitle(Language.string("Select video"));
	
					//apre solo file mp4
					fc.resetChoosableFileFilters();
					fc.setFileFilter(new FileNameExtensionFilter("Video mp4","mp4"));
	
					//seleziona il file
					int returnVal = fc.showOpenDialog(button);
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						File file = fc.getSelectedFile();
	
						try{
							//Mi assicuro di poter leggere il file
							//Se i permessi non sono sufficienti si ignora l'errore
							file.setReadable(true);
						}catch(Exception e1){
	
						}			
	
						//collegare il video alla sessione
						DanasDataStructure.getInstance().getSession(sid).setVideoFilename(file.getPath()); //Nome del file video		
	
						//Cambiare l'immagine presente nella tabella
						img = GraphicUtils.createImageIcon(TableWindow.video_gif_path+TableWindow.video_gif_name);
						System.out.println(file.getPath());
					}
					
					if(DanasDataStructure.getInstance().getDefaultSession().getSessionID() == sid){
						//si è cambiato il video della sessione di default=> devo aggiornare il file di riferimento
						DanasDataStructure.getInstance().getMainFrame().aggiornaFileVideo();
					}
					
					fireEditingStopped();
				
				} else{ //assegna un ritardo al video o lo cancella
					String nome = DanasDataStructure.getInstance().getSession(sid).getVideoFilename();
					Object[] options = {Language.string("Change video"), 
							Language.string("Remove video"),
							Language.string("Cambia offset"),
							Language.string("Calcola offset GoPro")};

					int n=JOptionPane.showOptionDialog(
							button,
							Language.string("Video Action:")+ nome,
							Language.string("Session's video"),
							JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							null,
							options,
							options[1]);

					switch(n){
					case 0: // ha scelto di sostituire il file
						
						int returnVal = fc.showOpenDialog(button);
						if (returnVal == JFileChooser.APPROVE_OPTION) {
							File file = fc.getSelectedFile();

							try{
								//Mi assicuro di poter leggere il file
								//Se i permessi non sono sufficienti si ignora l'errore
								file.setReadable(true);
							}catch(Exception e1){

							}			

							//collegare il video alla sessione
							DanasDataStructure.getInstance().getSession(sid).setVideoFilename(file.getPath());

							//Cambiare l'immagine presente nella tabella
							img = GraphicUtils.createImageIcon(TableWindow.video_gif_path+TableWindow.video_gif_name);	
							DanasDataStructure.getInstance().getSession(sid).setOffsetVideoSessione(0);
							System.out.println(file.getPath());
						}

						break;
					case 1: // ha scelto di cancellare il file
						DanasDataStructure.getInstance().getSession(sid).setVideoFilename(null);
						img = GraphicUtils.createImageIcon(TableWindow.novideo_gif_path+TableWindow.novideo_gif_name);	
						DanasDataStructure.getInstance().getSession(sid).setOffsetVideoSessione(0);
						
						break;
					
					case 2:
						RitardoVideo d = new RitardoVideo(DanasDataStructure.getInstance().getMainFrame());
						d.setRitardoSessione(DanasDataStructure.getInstance().getSession(sid).getOffsetVideoSessione());
						d.setLocationRelativeTo(null);
						d.setVisible(true);	
						DanasDataStructure.getInstance().getSession(sid).setOffsetVideoSessione(d.getValoreRitardo());

						DanasDataStructure.getInstance().getMainFrame().aggiornaPosizioneVideo();
						break;
						
					case 3:
						getOffsetGopro(DanasDataStructure.getInstance().getSession(sid).getVideoFilename());
						break;
					default:
						System.out.println("Video action error: "+n);
					}
					
					boolean aggiornaSessioneDefault = false;
					boolean aggiornaGiroDefault = false;
					boolean aggiornaGiroCompare = false;
					if((DanasDataStructure.getInstance().getDefaultSession()!= null) && (DanasDataStructure.getInstance().getDefaultSession().getSessionID() == sid)){
						aggiornaSessioneDefault = true; //la sessione difault è proprio quella per cui stiamo modificando il rilardo di video
					}
					if(DanasDataStructure.getInstance().getDefaultLap()!= null){
						if(DanasDataStructure.getInstance().getDefaultLap().getSession().getSessionID() == sid){
							aggiornaGiroDefault = true; //il giro difault è proprio su quella sessione per cui stiamo modificando il rilardo di video
						}
					}
					if(DanasDataStructure.getInstance().getVideoCompareLap()!= null){
						if(DanasDataStructure.getInstance().getVideoCompareLap().getSession().getSessionID() == sid){
							aggiornaGiroCompare = true; //il giro di comapre è proprio su quella sessione per cui stiamo modificando il rilardo di video
						}
					}
					if(aggiornaSessioneDefault || aggiornaGiroDefault || aggiornaGiroCompare){
						DanasDataStructure.getInstance().getMainFrame().aggiornaFileVideo();
						DanasDataStructure.getInstance().getMainFrame().aggiornaFileVideoCompare();
					}
					

					fireEditingStopped();

				}
				
				
			}else {
				
				String nome = DanasDataStructure.getInstance().getSession(sid).getSessionSettings().getSettingsFileName();
				
				if(nome.endsWith("tmp")) 
					nome = Language.string("Interno"); // il settaggio file name è internamente usato per capire a che tipo di settag appartiene
				
				Object[] options = {Language.string("Apri settaggio"), 
						Language.string("Cambia settaggio"),
						Language.string("Annulla")};
				
				int n=JOptionPane.showOptionDialog(
						button,
						Language.string("Settaggio:") + nome,
						Language.string("Settings"),
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
						options[0]);
				
				switch(n){
				
					case 0: // ha scelto di aprire il settaggio
						File f = new File(DanasDataStructure.getInstance().getSession(sid).getSessionSettings().getSettingsFileName());
						System.out.println("apro modifica settaggio su:" + f.getName());
						
						DanasDataStructure.getInstance().getMainFrame().apriModificaSettaggi(f, sid);
						break;
						
					case 1: // ha scelto di cambiare il file
					
						fc.setDialogTitle(Language.string("Select settings file"));
			
						//apre solo file .dfs
						fc.resetChoosableFileFilters();
						fc.setFileFilter(new FileNameExtensionFilter("Settaggi","dfs"));
						
						int returnVal = fc.showOpenDialog(button);
						if (returnVal == JFileChooser.APPROVE_OPTION) {
							File file = fc.getSelectedFile();
			
							try{
								//Mi assicuro di poter leggere il file
								//Se i permessi non sono sufficienti si ignora l'errore
								file.setReadable(true);
							}catch(Exception e1){
			
							}			
			
							//parse setting file						
							DanasParser.parseImposFile(file.getPath(), sid);
							
							//colegare session al setting
							DanasDataStructure.getInstance().getSession(sid).getSessionSettings().setSettingsFileName(file.getPath());	//colegare direttamente alla sessione	
			
			
						}
						break;
					case 2: // ANNULLA 
						break;
					default:
						System.out.println("Setting action error: "+n);
						
				}


				fireEditingStopped();
			}



		}
	}
	
	
	public static boolean isMacintosh() {
		String os = System.getProperty("os.name", "none");
		if(os.toLowerCase().indexOf("mac") != -1) {
			return true;
		}
		return false;
	}
	
	
	public static boolean isWindows() {
		String os = System.getProperty("os.name", "none");
		if(os.toLowerCase().indexOf("window") != -1) {
			return true;
		}
		return false;
	}
	
	
	public void getOffsetGopro(String fileName){
		
		//controllo se abbiamo dati gps
		if(DanasDataStructure.getInstance().getSession(sid).getFrequenzaCanale(DanasDataStructureConstants.ValueType.GPS_TIME) == 0.0) {
			JOptionPane.showMessageDialog(DanasDataStructure.getInstance().getMainFrame().getTableWindow(), Language.string("Il file dei dati non contiene dati GPS. Impossibile proseguire."), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		File f = null;
		if(isMacintosh()) {
			f = new File("./GOPRO_EX/gps_time"); //chiamiamo il file in locazione relativa per non dare errori
		}
		if(isWindows()) {
			f = new File("./GOPRO_EX/gps_time2.exe"); //chiamiamo il file in locazione relativa per non dare errori
		}
		if(f == null) {
			JOptionPane.showMessageDialog(DanasDataStructure.getInstance().getMainFrame().getTableWindow(), Language.string("ERRORE: controllare la presenza cartella GOPRO_EX nella cartella DanasPro"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		String programPath = "";
		try {
			programPath = f.getCanonicalPath(); //salviamo il path di quel file
			System.out.println("DEBUG: absolute path=" + programPath);
			
		} catch (IOException e1) {
			e1.printStackTrace();
			JOptionPane.showMessageDialog(DanasDataStructure.getInstance().getMainFrame().getTableWindow(), Language.string("ERRORE: controllare la presenza cartella GOPRO_EX nella cartella DanasPro"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		String[] cmd = {programPath, fileName};
		
		try {
			DanasDataStructure.getInstance().getMainFrame().chiudiVideo();
			Process p = Runtime.getRuntime().exec(cmd);
			BufferedReader in = new BufferedReader(
	                new InputStreamReader(p.getInputStream()));
		    String line;
		    while ((line = in.readLine()) != null) {
		        if(!line.startsWith("Fix found after")){
		        	System.out.println("DEBUG: offset GoPro Not found");
		        	JOptionPane.showMessageDialog(DanasDataStructure.getInstance().getMainFrame().getTableWindow(), Language.string("L'informazione relativa al GPS non è presente nel file video"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
					System.out.println("DEBUG: GPS_TIME:" + line);
					return;
		        } else {
		        	double timeOfFix = Double.valueOf(line.split(" ")[3]) ;
					String utcOfFix = line.split(" ")[6];
					  
					System.out.println("DEBUG: Found: " + utcOfFix + " after " + timeOfFix);
					
					String year = "20" + utcOfFix.substring(0, 2);
					String month = utcOfFix.substring(2, 4);
					String day = utcOfFix.substring(4, 6);					
					String hour = utcOfFix.substring(6, 8);
					String min = utcOfFix.substring(8, 10);
					String sec = utcOfFix.substring(10, 16);
					
					Instant utcOfFirstFrame = Instant.parse(year + "-" + month + "-" + day + "T" + hour
							+ ":" + min +  ":" + sec + "Z"); //parse required the complete format "yyyy-MM-dd'T'hh:mm:ss."

					utcOfFirstFrame = utcOfFirstFrame.minusMillis((long) (Math.round(timeOfFix * 1000)));
					System.out.println("DEBUG: UTC of first Frame: "  + utcOfFirstFrame );
					
					DanasSession sess = DanasDataStructure.getInstance().getSession(sid);
					
					Date d = sess.getDate();
					Calendar calendar = new GregorianCalendar();
					calendar.setTime(d);
					int yearGPS = calendar.get(Calendar.YEAR);
					int monthGPS = (calendar.get(Calendar.MONTH))+1;
					int dayGPS = calendar.get(Calendar.DATE);
					
					String dataFormattata = String.format("%d-%02d-%02dT00:00:00.000Z", yearGPS, monthGPS, dayGPS);
					
					Long centesimiPrimaOraGps = sess.getSessionStartHour(); //in centesini di secondo
					
					Instant utcOfSession = Instant.parse(dataFormattata).plusMillis(centesimiPrimaOraGps); //comprensivo di zona geografica del danas 
					double fusoDanas = DanasDataStructure.getInstance().getSession(sid).getFusoSessione();
					
					long deltaCentesimi = (long) (fusoDanas * 1000 * 3600); //fuso è in ore, lo riporto in millisecondi 
					utcOfSession = utcOfSession.minusMillis(deltaCentesimi);
					System.out.println("DEBUG: UTC of first gps  : " + utcOfSession);
					
					double tempoPrimoGps = sess.getTempoIniziale(DanasDataStructureConstants.ValueType.GPS_TIME) - sess.getTempoPrimoDato(); //in decimi di secondo dal tempo iniziale della sessione
					utcOfSession = utcOfSession.minusMillis((long) (tempoPrimoGps * 10));
					
					System.out.println("UTC of session: " + utcOfSession + " offset primo segnale GPS [ms]=" + tempoPrimoGps*10);
					
					long offset = (utcOfFirstFrame.toEpochMilli() - utcOfSession.toEpochMilli());
					
					System.out.println("DEBUG: offset video=" + offset); //in millisecondi
					if(offset < 3600000 && offset > -3600000) { //un offset maggiore di 1 ora è probabilmente dovuto a errori nel dato.
						DanasDataStructure.getInstance().getSession(sid).setOffsetVideoSessione(-(int)offset/10);
						DanasDataStructure.getInstance().getMainFrame().aggiornaPosizioneVideo();
						JOptionPane.showMessageDialog(DanasDataStructure.getInstance().getMainFrame().getTableWindow(), Language.string("Offset video impostato per questa sessione"), Language.string("Info"), JOptionPane.INFORMATION_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(DanasDataStructure.getInstance().getMainFrame().getTableWindow(), Language.string("L'offeset tra video e dati è maggiore di 1 ora ed è stato scartato"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
					}
		        }
		    }
		    
			
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(DanasDataStructure.getInstance().getMainFrame().getTableWindow(), Language.string("ERRORE: controllare la presenza cartella GOPRO_EX nella cartella DanasPro"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		
		
	}

	public Object getCellEditorValue() {
		return img;
	}

	//Implement the one method defined by TableCellEditor.
	public Component getTableCellEditorComponent(JTable table,
			Object value,
			boolean isSelected,
			int row,
			int column) {
		
		if(column == 13) {
			settaggio = true;
		} else {
			settaggio = false;
		}
	
		for(int i = 0; i < table.getColumnCount(); i++){
			
			if(table.getColumnName(i).equalsIgnoreCase(Language.string("Session"))){
				column1 = i;
			}
			
		}
		
		sid = ((Integer)table.getValueAt(row,column1)).intValue();		
	
		System.out.println("riga: "+ row+ " sessione: " + sid);
		
		img = (ImageIcon)value;
		return button;
	}



}
