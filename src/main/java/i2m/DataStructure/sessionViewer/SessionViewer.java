/*
 * Builds a panel of three tables stacked vertically, titled minimum, maximum and average values,
 * each with one row per loaded session and one column per visible chart channel. Models, tables
 * and the channel mask are static, so the static methods act on whatever the last constructed
 * instance created. refreshAll clears the models and rebuilds the mask from the chart container,
 * leaving out SIM1 and SIM2 channels. It then adds a "Laps" column plus one per active channel,
 * fills one row per session and calls calcolaEstremi on each model. updateView rebuilds only when
 * channel visibility differs from the mask, and stateChanged rebuilds on REMOVE_DATA.
 */
package i2m.DataStructure.sessionViewer;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.grafico.ContenitoreGrafico;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SessionViewer extends JPanel implements ChangeListener
 {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared by every instance and the static methods; replaced through setDataStructure.
	 */
	private static DanasDataStructure ds;
	private static JScrollPane viewerScrollPaneMinimo;
	private static JScrollPane viewerScrollPaneMassimo;
	private static JScrollPane viewerScrollPaneAvg;
	private static JTable tableMinimo;
	private static JTable tableMassimo;
	private static JTable tableAvg;
	private static MyTableModelSess modelloMinimo;
	private static MyTableModelSess modelloMassimo;
	private static MyTableModelSess modelloAvg;
	

	/**
	 * Read once, when the class loads, from the singleton's main frame, so the chart container
	 * must already exist the first time this class is used.
	 */
	static int NUM_CURVE =  DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().getNumCurve();
	/**
	 * Visibility mask from the last refreshAll, one entry per curve; SIM1 and SIM2 channels are
	 * always stored as false.
	 */
	static boolean[] canali = new boolean[DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().getNumCurve()];
	/**
	 * Number of true entries in the mask, so each row array holds canaliAttivi+1 cells, with cell
	 * 0 being the session label.
	 */
	static int canaliAttivi=0;
	
	
 	public SessionViewer() 
 	 {

 	  super();
	  // inizializzo la tabella 
	  modelloMinimo = new MyTableModelSess();
	  modelloMassimo = new MyTableModelSess();
	  modelloAvg = new MyTableModelSess();
	  
 	  tableMinimo = new JTable(modelloMinimo);
 	  tableMinimo.getTableHeader().setReorderingAllowed(false); // Disabilito lo spostamento delle colonne
	  tableMinimo.setDefaultRenderer(Object.class, new MyDefaultCellRendererSess(true)); // Mi serve per la formattazione condizionale
 	  tableMinimo.setFillsViewportHeight(true);
 	  
 	  tableMassimo = new JTable(modelloMassimo);
 	  tableMassimo.getTableHeader().setReorderingAllowed(false); // Disabilito lo spostamento delle colonne
	  tableMassimo.setDefaultRenderer(Object.class, new MyDefaultCellRendererSess(true)); // Mi serve per la formattazione condizionale
 	  tableMassimo.setFillsViewportHeight(true);
    	  
 	  tableAvg = new JTable(modelloAvg);
 	  tableAvg.getTableHeader().setReorderingAllowed(false); // Disabilito lo spostamento delle colonne
 	  tableAvg.setDefaultRenderer(Object.class, new MyDefaultCellRendererSess(true)); // Mi serve per la formattazione condizionale
 	  tableAvg.setFillsViewportHeight(true);
   
 	  
 	  // Registers with the singleton, so stateChanged runs on every data-structure change.
 	  ds.getInstance().addChangeListener(this); 

 	  // Three rows in one column of equal height: minimum, maximum, average.
 	  this.setLayout(new GridLayout(3,1));
 	  JPanel pannelloMinimo = new JPanel();
 	  JPanel pannelloMassimo = new JPanel();
 	  JPanel pannelloAvg = new JPanel();
 	  
 	  Font font = new Font("sansserif", Font.BOLD, 24);
 	  
 	  viewerScrollPaneMinimo = new JScrollPane (this.tableMinimo);
 	  viewerScrollPaneMassimo = new JScrollPane (this.tableMassimo);
 	  viewerScrollPaneAvg = new JScrollPane (this.tableAvg);
 	  
 	  JLabel labelMinimo = new JLabel(Language.string("Valori minimi"));
 	  labelMinimo.setFont(font);
 	  JLabel labelMassimo = new JLabel(Language.string("Valori Massimi"));
 	  labelMassimo.setFont(font);
 	  JLabel labelAvg = new JLabel(Language.string("Valori medi"));
 	  labelAvg.setFont(font);
 	  
 	  pannelloMinimo.setLayout(new BorderLayout());
 	  pannelloMinimo.add(labelMinimo, BorderLayout.PAGE_START);
 	  pannelloMinimo.add(viewerScrollPaneMinimo, BorderLayout.CENTER);
 	  
 	  pannelloMassimo.setLayout(new BorderLayout());
 	  pannelloMassimo.add(labelMassimo, BorderLayout.PAGE_START);
 	  pannelloMassimo.add(viewerScrollPaneMassimo, BorderLayout.CENTER);

 	  pannelloAvg.setLayout(new BorderLayout());
 	  pannelloAvg.add(labelAvg, BorderLayout.PAGE_START);
 	  pannelloAvg.add(viewerScrollPaneAvg, BorderLayout.CENTER);
 	  
     add(pannelloMinimo);
     add(pannelloMassimo);
     add(pannelloAvg);
     
      } 
 	
 	// Aggiorna le tabelle solo se i canali visibili sono cambiati
 	static public void updateView()
 	 {
 		boolean refresh=false;
 		// Because refreshAll stores false for a SIM channel, a SIM channel that is on always
 		// differs here, so each call then rebuilds.
 		for (int i=0;i<NUM_CURVE;i++)
 		 if (canali[i]!=ds.getInstance().getMainFrame().getContenitoreGrafico().isChannelOnInfo(i))
 		  {
 			refresh=true;
 			break;
 		  }
 		if (refresh)
 		 refreshAll();
 	 }
 	
 	static public void refreshAll()
 	 {
 		
 		// Before any SessionViewer is constructed the models are null and nothing is done.
 		if (modelloMinimo==null) //Di prima inizializzazione
 		 return;
 		
 		if (modelloMassimo==null) //Di prima inizializzazione
 		 return;
 		
 		if (modelloAvg==null)
 		 return;
 		
 		// Clearing comes before the default-session check, so with no default session all three
 		// tables are left empty.
 		modelloMinimo.svuotaTabella();
 		modelloMassimo.svuotaTabella();
 		modelloAvg.svuotaTabella();
 		
		if (ds.getDefaultSession()==null)
		 return;
		
		System.out.println("Aggiorno sessionViewer");
		
 		//Identifico i canali visibili nel contenitorePrincipale
 		ContenitoreGrafico grafico = ds.getInstance().getMainFrame().getContenitoreGrafico();	
 		for (int i=0;i<NUM_CURVE;i++)
 		 {
 		  // Example: channel 3 on but of type SIM1 ends up false and gets no column.
 		  canali[i]=ds.getInstance().getMainFrame().getContenitoreGrafico().isChannelOnInfo(i);
 		  if ((MeasuresUtil.getValueType(i)==DanasDataStructureConstants.ValueType.SIM1)||(MeasuresUtil.getValueType(i)==DanasDataStructureConstants.ValueType.SIM2))
 		   canali[i]=false;
 		 }
 		
 		//Conto quanti canali sono attivi
 		canaliAttivi=0;
 		
 		
 		
 		// Column 0 holds the session label in every model.
 		modelloMinimo.addColunmName("Laps");
 
 		modelloMassimo.addColunmName("Laps");
 
 		modelloAvg.addColunmName("Laps");

 
 		// Example: NUM_CURVE 4 with channels 0 and 2 active gives headers Laps, axis 0 name, axis
 		// 2 name, canaliAttivi 2 and rows of 3 cells.
 		for (int i=0;i<NUM_CURVE;i++)
 		 if (canali[i])
 		  {
 		   canaliAttivi++;
 			int asse = i;
 			modelloMinimo.addColunmName(grafico.getNomeAsse(asse));
 			modelloMassimo.addColunmName(grafico.getNomeAsse(asse));
 			modelloAvg.addColunmName(grafico.getNomeAsse(asse));
 		  }
 		
 		String valoriMin[] = new String[canaliAttivi+1];
 		String valoriMax[] = new String[canaliAttivi+1];
 		String valoriAvg[] = new String[canaliAttivi+1];
		int colonna=0;
 		
 		//Leggo i dati relativi alla sessione
		for (DanasSession s:ds.getSessions()) // Parsa TUTTE le sessioni caricate
		 {
 		
			// A new array per session keeps each row from sharing cells with the next session's
			// values.
			valoriMin = new String[canaliAttivi+1];
	 		valoriMax = new String[canaliAttivi+1];
	 		valoriAvg = new String[canaliAttivi+1];
			
			// Session name followed by its start hour in human-readable form, in brackets.
			valoriMin[0]=(s.getSessionName()+" ( "+MeasuresUtil.timeToHumanHours(s.getSessionStartHour())+" )");
			valoriMax[0]=(s.getSessionName()+" ( "+MeasuresUtil.timeToHumanHours(s.getSessionStartHour())+" )");
			valoriAvg[0]=(s.getSessionName()+" ( "+MeasuresUtil.timeToHumanHours(s.getSessionStartHour())+" )");
			// Data cells start after the label; colonna walks the same active channels in the same
			// order as the headers, so values line up with their columns.
			colonna=1;
 			for (int i=0;i<NUM_CURVE;i++)
 			 if (canali[i])
 			  {
 				// Minimum and maximum are formatted by getValorePulito according to the channel's
 				// value type, while the average goes through valueToHumanReadable with argument 2.
 				valoriMin[colonna]=MeasuresUtil.getValorePulito(MeasuresUtil.getValueType(i),s.getMinGenericData(MeasuresUtil.getValueType(i)));
 				valoriMax[colonna]=MeasuresUtil.getValorePulito(MeasuresUtil.getValueType(i),s.getMaxGenericData(MeasuresUtil.getValueType(i)));
 				valoriAvg[colonna]=MeasuresUtil.valueToHumanReadable(s.getAvgGenericData(MeasuresUtil.getValueType(i)),2);
 				colonna++;
 			  }
 			
 			
 			modelloMinimo.addRow(valoriMin);
 			modelloMassimo.addRow(valoriMax);
 			modelloAvg.addRow(valoriAvg);
		 }
 		// Runs only after every session row is in, so it sees the whole table.
 		modelloMinimo.calcolaEstremi();
 		modelloMassimo.calcolaEstremi();
 		modelloAvg.calcolaEstremi();
 	 }
 	
 	public void setDataStructure (DanasDataStructure dds)
 	 {
 	  ds = dds;
 	 }
 	
 	
 	public void stateChanged(ChangeEvent e)
 	 {
 	  // Maps the change's name onto ChangeType; a name with no matching constant makes valueOf
 	  // throw IllegalArgumentException.
 	  DanasDataStructureConstants.ChangeType ct = DanasDataStructureConstants.ChangeType.valueOf(ds.getChange().name());
 	  switch (ct)
 	   {
 	    case NEW_DATA:            break;
 	    // Only removal of data rebuilds the tables; every other listed change is ignored here.
 	    case REMOVE_DATA:         refreshAll(); break;
 	    case SEL_SESSION:         break;
 	    case DESEL_SESSION:       break;
 	    case SEL_LAP:             break;
 	    case DESEL_LAP:           break;
 	    case SEL_ALL_SESSION:     break;
 	    case DESEL_ALL_SESSION:   break;
 	    case SEL_ALL_LAP:         break;
 	    case DESEL_ALL_LAP:       break;
 	    case LAP_COLOR:           break;
 	    case SESSION_COLOR:       break;
 	    case NEW_SETTINGS:        break;
 	    case REFRESH_ALL:         break;
 	    case NOTES:               break;
 	    
 	    default: System.err.println("SessionViewer: Unknown ChangeType");
 	   }
 	 }
 	
 	
 }
