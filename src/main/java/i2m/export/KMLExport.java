/*
 * Writes the GPS tracks of sessions or laps from the shared data structure into a KML file that
 * the user picks. The export method drives everything: initKMLFile asks for a path and opens the
 * writer, createKMLHeader writes the document header and one line style per exported track, and
 * calculateTotalProgress sizes the progress bar. Export then writes one Placemark with coordinates
 * per session or lap, and appendKMLFooter closes the document. The writer field is the shared
 * state, so writeString fails unless initKMLFile has opened it. A data_mode of 0 exports whole
 * sessions and 1 exports laps, and only_selected limits the output to selected items.
 */
package i2m.export;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.ArrayDouble;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class KMLExport implements DanasExportModule{
	/**
	 * Static, so every instance shares one panel, which getPanel builds the first time it is
	 * called.
	 */
	private static javax.swing.JPanel panel = null;
	/**
	 * Sessions in this structure are read with indexes starting at 1, which is why every loop runs
	 * from 1 to getNSessions inclusive.
	 */
	private DanasDataStructure dati = DanasDataStructure.getInstance();
	private DanasExportDialog parent;
	/**
	 * Opened by initKMLFile and closed by export after the footer is written.
	 */
	private BufferedWriter writer;
	
	
	/**
	 * Metodo che genera l'intestazione del file KML con le parti in comuni indipendentemente
	 * dal tipo di dati da esportare.
	 * @throws IOException in caso si verifichino problemi con il file
	 */
	private void createKMLHeader(int data_mode,boolean only_selected) throws IOException
	{
		String header = new String("");												//Stringa per il risultato
		
		//Header generica
		header += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";					//Aggiunta header con encoding
		header += "<!-- Danas  (Acme) -->\n";										//Breve Testo
		header += "<!-- Export Module " + this.getName() + " " + this.getVersion() +" -->\n";	
		header += "<!-- Author: " + this.getAuthor()+ " -->\n";	
		header += "<kml xmlns=\"http://earth.google.com/kml/2.1\">\n";				//Aggiunta intestazione xml
		header += "<Document>\n";													//Identificativo contenuto
		header += "<name>";
	
		// Only 0 names the document for sessions; any other value names it for laps.
		if (data_mode == 0){
			header += "Danas_Sessions";
		}
		else{
			header += "Danas_Laps";
		}
		
		header += "</name>\n";
		header += "<description>GPS points</description>\n";		
		this.writeString(header);
		
		//SessionList
		if (data_mode == 0){
			// With no sessions, only the common header is written; export still appends the footer
			// afterwards.
			if (dati.getNSessions() == 0) return;
			
			//Scrivo le intestazioni
			for(int i= 1; i <= dati.getNSessions();i++)
			{
				DanasSession s = dati.getSession(i);
				if ((!only_selected) || (s.isSelected())){
					header =  new String("");
					// The style id is the session ID, so the Placemark's styleUrl "#ID" in export
					// points to this style.
					header += "<Style id=\"" + s.getSessionID() + "\">\n";
					header += "<LineStyle>\n";
					String red = String.format("%02x", s.getColor().getRed());
					String green = String.format("%02x", s.getColor().getGreen());
					String blue = String.format("%02x", s.getColor().getBlue());
					String alpha = String.format("%02x", s.getColor().getAlpha());
					
			
					// KML colours are hex in alpha, blue, green, red order, so the components are
					// reordered. For example, opaque red (255,0,0,255) gives "ff0000ff", and %02x
					// pads 5 to "05".
					header += "<color>" + alpha + blue + green + red + "</color>\n";
					header += "<width>2</width>\n";
					header += "</LineStyle>\n";
					header += "</Style>\n";
					this.writeString(header);
				}
			}
		}
		else //Laps
		{
			for(int i = 1;i <= dati.getNSessions();i++)
			{
				DanasSession s = dati.getSession(i);
				// A lap is only considered if its session passes the filter, so with only_selected
				// both the session and the lap must be selected.
				if ((!only_selected) || (s.isSelected())){
					for(int j = 1;j <= s.getNumberOfLaps();j++)
					{
						DanasLap lap = s.getLap(j);
						if ((!only_selected) || (lap.getSelected())){
							header =  new String("");
							// The id is the lap ID, which the lap Placemark's styleUrl references.
							header += "<Style id=\"" + lap.getLapID() + "\">\n";
							header += "<LineStyle>\n";
							String red = String.format("%02x", lap.getColor().getRed());
							String green = String.format("%02x", lap.getColor().getGreen());
							String blue = String.format("%02x", lap.getColor().getBlue());
							String alpha = String.format("%02x", lap.getColor().getAlpha());
		
							header += "<color>" + alpha + blue + green + red + "</color>\n";
							header += "<width>2</width>\n";
							header += "</LineStyle>\n";
							header += "</Style>\n";
							this.writeString(header);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Metodo per aggiungere il footer ad un KML
	 */
	private void appendKMLFooter() throws IOException
	{
		String footer = new String("");
		footer += "</Document>\n";
		footer += "</kml>\n";
		this.writeString(footer);
	}
	
	/**
	 * Metodo che si occupa di scrivere una stringa nel file in uscita
	 * @param testo il testo da scrivere
	 * @throws IOException nel caso in cui ci siano problemi con il file
	 */
	private void writeString(String testo) throws IOException
	{
		// Guards against writing before initKMLFile has opened the file.
		if (writer == null) throw new IOException("No writer initialized");
		writer.write(testo);
	}
	
	/**
	 * Metodo per inizializzare il JFileChooser
	 * @return ritorna 0 se tutto ok <br> 1 in caso di problemi <br>
	 * -1 se l'utente ha annullato l'operazione
	 */
	private int initKMLFile()
	{
		// Starts at 1 so the chooser opens at least once. Answering No (1) to the overwrite
		// question keeps the loop going for another choice, while Yes (0) ends it.
		int scelta = 1;
		File fTemp = null;
		
		while (scelta == 1){
			JFileChooser fc = new JFileChooser();
			fc.setFileFilter(new FileNameExtensionFilter("GoogleEarth file","kml"));
			fc.setCurrentDirectory(new File("."));	
			// The chooser opens in the stored export directory if one exists, otherwise in the
			// working directory.
			String dirPref = DanasPreferences.getPrefDirectory("saveEsporta");
			if(dirPref != null)
				fc.setCurrentDirectory(new File(dirPref));
			fc.addChoosableFileFilter(new FileFilter() {
				public boolean accept(File f) {
					String filename = f.getName();
					if (filename.toLowerCase().endsWith(".kml") || f.isDirectory()) return true;
					return false;
				}
				public String getDescription()
				{
				  return "Keyhole Markup Language (*.kml)";
				}
			});
			fc.setDialogType(JFileChooser.SAVE_DIALOG);
			
			int res = fc.showSaveDialog(parent.getDialog());
			
			if (res != JFileChooser.APPROVE_OPTION)
				return -1;
			else
				fTemp = fc.getSelectedFile();
			
			if (fTemp == null)
				return -1;
			
			String fname = fTemp.getName();
			
			// Remembers the chosen directory for the next export.
			DanasPreferences.setPrefDirectory("saveEsporta", fc.getCurrentDirectory().toString());
			
			// Adds the extension when it is missing, so "track" becomes "<canonical
			// path>/track.kml". The check is case-sensitive, so "track.KML" becomes
			// "track.KML.kml". If getCanonicalPath fails, the name keeps no extension.
			if (!fname.endsWith(".kml")) 
				try {
					fTemp = new File(fTemp.getCanonicalPath() + ".kml");
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			// For an existing file, Cancel or closing the dialog aborts with -1, No asks again,
			// and Yes overwrites.
			if (fTemp.exists()) {
				scelta = JOptionPane.showConfirmDialog(parent.getDialog(), Language.string("A file with the same name already exists: would you like to overwrite it?"),
						Language.string("Overwrite?"), JOptionPane.YES_NO_CANCEL_OPTION);
				if (scelta == JOptionPane.CANCEL_OPTION || scelta == JOptionPane.CLOSED_OPTION)
					return -1;
			}
			else
				scelta = 0;
		}
			//Apro il file
			try {
				// FileWriter truncates an existing file before anything is written.
				writer = new BufferedWriter(new FileWriter(fTemp));
			} catch (IOException ioe) {
				return 1;
			}
			
			return 0;
		
	}
	
	/**
	 * Metodo per calcolare il totale delle operazioni
	 * @return totale delle operazioni
	 */
	private int calculateTotalProgress(int data_mode, boolean only_selected){
		// Counts samples of the VEL_GPS channel per exported session, or within each exported
		// lap's start–end range, using the same filter and order as export. This total becomes the
		// progress bar's maximum.
		int result = 0;
		
		if (data_mode == 0){
			
			for(int j = 1; j <= dati.getNSessions();j++)
			{
				DanasSession s = dati.getSession(j);
				if((!only_selected) || (s.isSelected())){
					result += s.getDimensioneCanale(DanasDataStructureConstants.ValueType.VEL_GPS);
				}
			}
			
		}
		else if(data_mode == 1){
			for(int j = 1; j <= dati.getNSessions();j++)
			{
				DanasSession s = dati.getSession(j);
				if((!only_selected) || (s.isSelected())){
					for(int l = 1; l <= s.getNumberOfLaps();l++)
					{
						DanasLap dl = s.getLap(l);
						if ((!only_selected) || (dl.getSelected())){
							result += s.getDimensioneCanale(DanasDataStructureConstants.ValueType.VEL_GPS,dl.getStart(),dl.getEnd());
						}
					}
				}
			}
			
		}
		
		return result;
	}
	
	/**
	 * Returns 0 on success, 1 on an I/O error and -1 if the user cancels. The status from
	 * initKMLFile is passed straight through.
	 */
	public int export(DanasExportDialog parent, int data_mode, boolean only_selected_stuff) {
		this.parent = parent;
		
		int status = initKMLFile();
		if (status != 0) return status;	//Gestisco gli errori
		try{
			createKMLHeader(data_mode,only_selected_stuff);
			// The header is written before the total is computed, so the file is already partly
			// written when the progress bar appears.
			int total_progress = calculateTotalProgress(data_mode, only_selected_stuff);
			parent.initProgress(total_progress);
			int current_progress = 0;
			
			// One buffer is reused for every Placemark opening and is emptied with delete before
			// each use.
			StringBuffer sb = new StringBuffer();
			ArrayDouble coorLan, coorLon;
			
			if (data_mode == 0){
				//Scrivo le sessioni
				for(int j= 1; j <= dati.getNSessions();j++)
				{
					DanasSession s = dati.getSession(j);
					if ((!only_selected_stuff) || (s.isSelected())){
						
						sb.delete(0, sb.length());
						sb.append("<Placemark>\n");
						sb.append("<name>Session"+s.getSessionID()+"</name>\n");
						// The distance is formatted with 2 digits and suffixed with m, and the
						// session duration is formatted as hours.
						sb.append("<description>DATE: "+s.getDateString()+",DISTANCE: "+MeasuresUtil.valueToHumanReadable(s.getDistanceCovered(DanasDataStructureConstants.DataType.GPS),2)+"m, ELAPSED_TIME:"+ MeasuresUtil.timeToHumanHours((int)s.getDuration(DanasDataStructureConstants.SelectionFlag.ALL,DanasDataStructureConstants.DataType.GPS))+"</description>\n");
						sb.append("<styleUrl>#"+s.getSessionID()+"</styleUrl>\n");
						sb.append("<LineString>\n");
						sb.append("<extrude>1</extrude>\n");
						sb.append("<tessellate>1</tessellate>\n");
						sb.append("<altitudeMode>clampToGround</altitudeMode>\n");
						sb.append("<coordinates>");
						this.writeString(sb.toString());
						
						// The latitude and longitude arrays are read in parallel by index, and the
						// loop length comes from the latitude array.
						coorLan = s.getAllValueData(DanasDataStructureConstants.ValueType.LAT, false);
						coorLon = s.getAllValueData(DanasDataStructureConstants.ValueType.LONG, false);
						
						for(int i = 0; i < coorLan.size();i++)	
						{
							// KML coordinates are longitude, latitude, altitude in that order.
							// Altitude is fixed at 0 because the line is clamped to the ground.
							this.writeString(converToDegree(coorLon.get(i))+","+converToDegree(coorLan.get(i))+","+0+"\n"); 		
							current_progress++;
							// Progress advances by one for each written point.
							parent.setProgress(current_progress);
						}
						
						this.writeString("</coordinates>\n</LineString>\n</Placemark>\n");
					}
				}
			}
			else if(data_mode == 1){
				//Scrivo i Laps
				for(int j = 1; j <= dati.getNSessions();j++)
				{
					DanasSession s = dati.getSession(j);
					
					if ((!only_selected_stuff) || (s.isSelected())){
						
						for(int l = 1; l <= s.getNumberOfLaps();l++)
						{
							DanasLap dl = s.getLap(l);
						
							if ((!only_selected_stuff) || (dl.getSelected())){
								sb.delete(0, sb.length());
								sb.append("<Placemark>\n");
								// The name joins the session and lap IDs, for example "Lap3-7".
								sb.append("<name>Lap"+s.getSessionID()+"-"+dl.getLapID()+"</name>\n");
								// Unlike sessions, lap duration uses timeToHumanReadable.
								sb.append("<description>DATE: "+s.getDateString()+",DISTANCE: "+MeasuresUtil.valueToHumanReadable(dl.getDistanceCovered(DanasDataStructureConstants.DataType.GPS),2)+"m, ELAPSED_TIME:"+MeasuresUtil.timeToHumanReadable((int)dl.getDuration())+"</description>\n");
								sb.append("<styleUrl>#"+dl.getLapID()+"</styleUrl>\n");
								sb.append("<LineString>\n");
								sb.append("<extrude>1</extrude>\n");
								sb.append("<tessellate>1</tessellate>\n");
								sb.append("<altitudeMode>clampToGround</altitudeMode>\n");
								sb.append("<coordinates>");
								this.writeString(sb.toString());
							
								List<Double> lat,lon;
								// Only points between the lap's start and end are taken from the
								// session.
								lat = s.getSelectionValueData(DanasDataStructureConstants.ValueType.LAT, dl.getStart(), dl.getEnd(),false);
								lon  = s.getSelectionValueData(DanasDataStructureConstants.ValueType.LONG, dl.getStart(), dl.getEnd(),false);
								
								for(int i = 0; i < lat.size();i++)	
								{
									this.writeString(converToDegree(lon.get(i))+","+converToDegree(lat.get(i))+","+0+"\n");
									current_progress++;
									parent.setProgress(current_progress);
								}
							
								this.writeString("</coordinates>\n</LineString>\n</Placemark>\n");
							}
						}
					}
				}
			}
			
			// The footer closes the Document and kml elements opened in createKMLHeader.
			this.appendKMLFooter();
			
				
			//Chiudo File
			writer.close();
			
		}catch(IOException ioe){
			// An I/O failure returns 1 before closeProgress is reached.
			ioe.printStackTrace();
			return 1;
		}
		parent.closeProgress();
		return 0;
	}
	
	/**
	* Metodo che trasforma una coordinata GPS in gradi
	 * @param coordinate coordinata da trasformare
	 * @return coordinata convertita
	 */
	public double converToDegree(Double coordinate){
		  // Treats the stored value as minutes multiplied by 10000. Dividing by 10000 gives
		  // minutes, and dividing by 60 gives degrees, so 27000000 becomes 2700 minutes and then
		  // 45.0. A null argument throws on unboxing.
		  coordinate = coordinate/10000; 	//minuti 
		  coordinate = coordinate/60; 		//gradi
		  return coordinate;
	  }

	/**
	 * Also written into the header comment of each exported file, together with the name and
	 * version.
	 */
	@Override
	public String getAuthor() {
		return "acme.example";
	}

	@Override
	public String getName() {
		return "Keyhole Markup Language";
	}

	@Override
	public String getDescription() {
		return "Write GPS points in a XML-like format to be parsed by <b>GoogleEarth</b> and <b>GoogleMaps</b>.";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}
	
	@Override
	public JPanel getPanel() {
		// Built lazily once and then reused by every later call.
		if (panel == null) {
			panel = new JPanel(new GridBagLayout());
			panel.setBackground(Color.WHITE);
			JLabel label = new JLabel();
			label.setHorizontalAlignment(JLabel.CENTER);
			// The logo is loaded from the classpath resource, so the image must be packaged with
			// the application.
			ImageIcon logo = new ImageIcon(getClass().getResource("/pix/googleearth_icon.gif"));
			label.setIcon(logo);
			
			GridBagConstraints gc = new GridBagConstraints();
			gc.gridx = 0;
			gc.gridy = 0;
			// BOTH fill and the weights of 1 below let the centred logo label take all the space
			// in the panel as it resizes.
			gc.fill = GridBagConstraints.BOTH;
			gc.weightx = 1;		//Permetto il ridimensionamento di x
			gc.weighty = 1;		//Permetto il riddimensionamento di y
			gc.insets = new Insets(5,5,5,5);
			panel.add(label,gc);
			
		}
		return panel;
	}
}
