/*
 * Builds a three-tab Swing panel (sessions, laps, notes) that shows the DanasDataStructure
 * singleton and writes the user's edits back into it. Tables, labels, buttons and the session list
 * live in static fields, so the static refresh and setter methods work only after the constructor
 * has built the panels. Data flows both ways. Checkbox and cell edits reach model listeners that
 * select or deselect sessions and laps, or set type and pilot. Change notifications reach
 * stateChanged, which rebuilds rows and labels according to the ChangeType. The allFlag and
 * allFlag2 flags mute the checkbox listeners while stateChanged rewrites checkbox cells itself,
 * and the prev, next and best handlers move the lap selection by counting positions across the
 * laps of selected sessions.
 */
package i2m.DataStructure.danasTable;

import i2m.ColorRenderer;
import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ChangeType;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.DataType;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.SelectionFlag;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.ExcelAdapter;
import i2m.DataStructure.danasUtils.GraphicUtils;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

/**
 * The constructor registers each instance as a change listener of the data structure. makePanel1
 * also registers it as a model listener of the session table, where it handles edits to columns 10
 * and 11.
 */
public class TableWindow extends JPanel implements ActionListener, ChangeListener, TableModelListener {

	/**
	 * Resource path and name pairs that refreshSessionTable joins to pick the icon for the video
	 * column, depending on whether a session has a video filename.
	 */
	static String novideo_gif_path = "/i2m/DataStructure/img/";
	static String novideo_gif_name = "no_video.gif";

	static String video_gif_path = "/i2m/DataStructure/img/";
	static String video_gif_name = "video.gif";

	private static final long serialVersionUID = 1L;

	/**
	 * allFlag is true only while stateChanged rewrites the session checkbox column, and allFlag2
	 * only while it rebuilds the lap table; the matching model listeners skip events during those
	 * windows.
	 */
	static boolean allFlag = false; 
	static boolean allFlag2 = false; 

	/**
	 * This reference is assigned by setDataStructure and read by the static refresh methods and
	 * the session checkbox listener, so it must be set before any of them runs; other code here
	 * calls DanasDataStructure.getInstance() directly.
	 */
	private static DanasDataStructure ds;

	static int textToSave = 0;

	/**
	 * refreshNotes sets this to true while it repopulates the session list, so the list selection
	 * listener does not load notes during the rebuild.
	 */
	static boolean ref = false;

	/**
	 * Both models are created by makePanel1 and makePanel2, so the static getters and refresh
	 * methods return or use null until a TableWindow has been constructed.
	 */
	private static MyTableModelSession tablemod1;
	private static MyTableModelLap tablemod2;

	private static JButton button1;
	private static JButton button2;
	private static JButton nextLapB;
	private static JButton prevLapB;

	private static JCheckBox confrontaDefault;

		

	/**
	 * l2 and l4 show total time and distance on the sessions tab; l7, l8 and l6 show best, ideal
	 * and average lap on the laps tab.
	 */
	private static JLabel l2;
	private static JLabel l4;
	private static JLabel l6;
	private static JLabel l7;
	private static JLabel l8;


	private static JTextArea textArea; 


	/**
	 * sessionNames backs listSession in the notes tab, and its entries follow getSessions order;
	 * the notes listeners treat list index i as session i+1.
	 */
	private static DefaultListModel sessionNames = new DefaultListModel();

	private static JList listSession = new JList(sessionNames);

	private static Vector<String> vss = new Vector<String>();


	/**
	 * This is the public session table, which is also used by the deferred selection update to
	 * disable and re-enable editing.
	 */
	public static JTable table1;
	
	/**
	 * l2 exists only after makePanel1 has run.
	 */
	public static void setTotalTimeLabelValue(String tt){
		l2.setText(tt);
	}
	
	public static void setTotalDistanceLabelValue(String td){
		l4.setText(td);
	}



	/**
	 * Content pane for the static frame dialog: a wait cursor, a loading label and an
	 * indeterminate progress bar laid out in a two-row grid.
	 */
	private static class progressBar1 extends JPanel {

		private static final long serialVersionUID = 1L;

		private progressBar1()
		{

			super(new BorderLayout());
			Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
			this.setCursor(waitCursor);				

			JProgressBar progressBar = new JProgressBar(0, 100);			
			progressBar.setValue(0);
			progressBar.setStringPainted(true);
			// In indeterminate mode the bar animates without tracking progress, so the 0 to 100
			// range and the value 0 set above are not displayed as progress.
			progressBar.setIndeterminate(true);

			JPanel panel = new JPanel (); 
			panel.setLayout( new GridLayout( 2, 1) );
			panel.add(new JLabel(Language.string("Caricamento in corso..")));
			panel.add(progressBar); 

			add(panel, BorderLayout.PAGE_START);
			//aggiungo un bordo/margine alla progressbar cosi ce piu spazio inintorno
			setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));

		}

		/**
		 * Acts on the outer static frame, which exists only after createAndShowGUI has run.
		 */
		public static void setVisibleB(boolean b) {
			frame.setVisible(b);

		}


	} 

	/**
	 * Shared dialog that is built by createAndShowGUI and used by setAlwaysOnTop,
	 * getTableWindowDialog and progressBar1.setVisibleB.
	 */
	private static JDialog frame;

	/**
	 * Builds the progress dialog owned by the main frame, with close operation 0 so the window
	 * close button does nothing, packs it, keeps it above other windows and leaves it hidden until
	 * setVisibleB(true) is called.
	 */
	private static void createAndShowGUI()
	{
		frame = new JDialog(DanasDataStructure.getInstance().getMainFrame(), "Data analysis");

		//       	 Create and set up the content pane.
		frame.setDefaultCloseOperation(0);       
		frame.setResizable(false);
		frame.setLocationRelativeTo(null);
		frame.setResizable(false);
		JComponent newContentPane = new progressBar1();
		newContentPane.setOpaque(true);
		frame.setContentPane(newContentPane);
		//       	 Display the window.
		frame.pack();
		frame.setAlwaysOnTop(true);
		frame.setVisible(false);
	}

	public static void setAlwaysOnTop(boolean sopra)
	{
		frame.setAlwaysOnTop(sopra);
	}

	public static JDialog getTableWindowDialog()
	{
		return frame;
	}

	public static void setBestLabelValue(String tb){
		l7.setText(tb);
	}


	public static void setIdealLabelValue(String ti){
		l8.setText(ti);
	}

	public static void setAverageLabelValue(String ta){
		l6.setText(ta);
	}


	/**
	 * Registers for change notifications before building any UI, then creates the waiting dialog,
	 * and only after that creates the three tabs.
	 */
	public TableWindow() {


		DanasDataStructure.getInstance().addChangeListener(this);

		// This must run before makePanel1, because the session checkbox listener calls
		// frameAttesa.setVisible.
		createAndShowGUIAttesa();

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		JTabbedPane tabbedPane = new JTabbedPane();

		// do la possibilità di navigare con linguette fra sessioni notes e laps

		JComponent panel1 = makePanel1("Panel #1");
		tabbedPane.addTab(Language.string("Sessions"), null, panel1, Language.string("View all sessions"));

		JComponent panel2 = makePanel2("Panel #2");
		tabbedPane.addTab(Language.string("Laps"), null, panel2, Language.string("View all laps and splits"));

		// panel3 is kept in a static field so that the static refreshNotes can reach it.
		panel3  = makePanel3("Panel #3");
		panel3.setFocusable(true);
		tabbedPane.addTab(Language.string("Notes"), null, panel3, Language.string("View all notes"));



		this.add(tabbedPane);

	}
	
	public static MyTableModelSession getSessionTable(){
		return tablemod1;
	}
	
	/**
	 * Delegates to the lap model and needs makePanel2 to have run.
	 */
	public static void removeAllSplits()
	{
		tablemod2.remAllSplits();
		
	}

	public static MyTableModelLap getLapTable() {		

		return tablemod2;
	}

	public static void setDataStructure(DanasDataStructure ds)
	{
		TableWindow.ds = ds;
	}

	/**
	 * Per-instance waiting dialog; the session checkbox listener hides it both before and after it
	 * applies a selection change.
	 */
	private JDialog frameAttesa;

	/**
	 * Same setup as createAndShowGUI, but the content is two text labels with no progress bar, and
	 * the dialog is not made visible here.
	 */
	private void createAndShowGUIAttesa() {
		frameAttesa = new JDialog(DanasDataStructure.getInstance().getMainFrame(), "Data analysis");

		//Create and set up the content pane.
		frameAttesa.setDefaultCloseOperation(0);       
		frameAttesa.setResizable(false);
		frameAttesa.setLocationRelativeTo(null);
		frameAttesa.setResizable(false);

		JPanel panel = new JPanel (); 
		panel.setLayout( new GridLayout( 2, 1) );
		panel.add(new JLabel(Language.string("Caricamento in corso..")));
		panel.add(new JLabel(Language.string("L'operazione potrebbe richiedere 1 minuto"))); 

		//aggiungo un bordo/margine cosi ce piu spazio inintorno
		panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));


		frameAttesa.setContentPane(panel);
		frameAttesa.pack();
		frameAttesa.setAlwaysOnTop(true);
	}


	/**
	 * The checkbox listener writes these fields and the deferred Runnable reads them, so a second
	 * checkbox event that arrives before the Runnable runs overwrites the values it will use.
	 */
	private boolean sessioneSelezionataTabella = false;
	private int     numeroSessione = 0;

	/** Panel #1 */
	protected JComponent makePanel1(String text) {

		// Builds the sessions tab: a sortable table with per-class and per-column renderers and
		// editors, a right-click menu, and a bottom row with the select-all toggle and total time
		// and distance labels.
		JPanel panel = new JPanel(false);

		tablemod1 = new MyTableModelSession();



		// Handles checkbox edits. fireTableDataChanged events carry column -1, so only real cell
		// edits of column 0 get past the column check.
		tablemod1.addTableModelListener(new TableModelListener() {

			@Override
			public void tableChanged(TableModelEvent e) { //questo metodo serve a sapere quale sessione selezionata nella prima tabella
				
				
				if ( allFlag == false ) {			//serve a verificare che sia stata modifica il checkbox oppure solo la tabella (nel caso il changelisteners)
					if(e.getColumn() == 0) { //la colonna zero è quella del checkbox
						MyTableModelSession ms = (MyTableModelSession) e.getSource();						

						// The event row is a model index, so reading the model gives the edited
						// row even when table1 is sorted; column 2 holds the session ID.
						sessioneSelezionataTabella = (Boolean) ms.getValueAt(e.getFirstRow(), e.getColumn());						

						numeroSessione = (Integer) ms.getValueAt(e.getFirstRow(), 2);

						// Editing stays disabled until the deferred update below finishes and
						// re-enables it, which blocks further checkbox clicks in between.
						table1.setEnabled(false);
						frameAttesa.setVisible(false);

						// invokeLater runs the data-structure update after the current model event
						// has finished dispatching.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {							
								if(sessioneSelezionataTabella == true){
									System.out.println("session: " + numeroSessione);
									// When a session is selected, the default lap moves to this
									// session's first lap only if its current session is a
									// different, unselected one and this session has laps; for
									// example, if the default lap sits in deselected session 2 and
									// session 3 with five laps is checked, the default becomes lap
									// index 0 of session 3.
									ds.getSession(numeroSessione).select();

									//se la sessione del default lap non è selezionata, il default passa al primo giro di questa sessione
									if(ds.getDefaultLap() != null){
										int sessionSelected = 0;

										sessionSelected = ds.getDefaultLap().getSession().getSessionID();
										if(sessionSelected != numeroSessione){ //solo se è diverso dalla selezionata scatto il controllo													
											if(!ds.getSession(sessionSelected).isSelected() && ds.getSession(numeroSessione).getNumberOfLaps() > 0){
												ds.setDefaultLap(ds.getSession(numeroSessione).getLaps().get(0)); // lap zero è il primo lap della sessione selezionata


											}
										}
									}



								} else {
									// Deselecting a session also clears all its laps. If the
									// default lap belonged to it, the default moves to the first
									// lap of the first selected session with laps, in getSessions
									// order; if there is none, the default lap stays where it is.
									ds.getSession(numeroSessione).deselect();
									ds.getSession(numeroSessione).deselectAllLaps(); //se deseleziono la sessione desellezioni suoi lap
									if(ds.getDefaultLap() != null){
										if(ds.getDefaultLap().getSession().getSessionID() == numeroSessione) //il default lap apparteneva alla sessione deselezionata
										{
											for(DanasSession sess : ds.getSessions()){
												if(sess.isSelected() && sess.getNumberOfLaps() > 0){
													ds.setDefaultLap(sess.getLaps().get(0)); //se ce una sesisone selezionata imposto come default lap il primo della sessione
													break;
												}
											}
										}

									}

								}

								table1.setEnabled(true);
								frameAttesa.setVisible(false);
							}
						});
					}
				}
			}

		});

		table1 = new JTable(tablemod1);
		 // With column reordering off, view column indices equal model indices, which the fixed
		 // getColumn(n) calls and the header search below rely on.
		 table1.getTableHeader().setReorderingAllowed(false); //impedisco solo lo scambio di colonna
		table1.setAutoCreateRowSorter(true); 
		table1.setBackground(panel.getBackground());

		// Column 0 is the selection checkbox, fixed at 30 pixels.
		table1.getColumnModel().getColumn(0).setPreferredWidth(30);
		table1.getColumnModel().getColumn(0).setMaxWidth(30);


		table1.setPreferredScrollableViewportSize(new Dimension(500, 70));
		table1.setFillsViewportHeight(true);

		//Create the scroll pane and add the table to it.
		JScrollPane scrollPane = new JScrollPane(table1);

		//Set up renderer and editor for the Color cells.
		table1.setDefaultRenderer(Color.class,new ColorRenderer(true));
		// Default editors are chosen by column class: colour cells, video icons and String cells
		// each get their own; columns 10 and 11 replace the String editor below.
		table1.setDefaultEditor(Color.class, new ColorEditorSession());

		table1.setDefaultRenderer(ImageIcon.class, new VideoRenderer(true));  
		table1.setDefaultEditor(ImageIcon.class, new VideoEditor()); 

		table1.setDefaultRenderer(String.class, new ImposRenderer(true));  
		table1.setDefaultEditor(String.class, new ImposEditor()); 

		// Column 11 holds the session type as one of three combo entries; tableChanged maps the
		// chosen text to a number.
		TableColumn colonna = table1.getColumnModel().getColumn(11);
		JComboBox comboBox = new JComboBox();
		comboBox.addItem("Test"); 
		comboBox.addItem(Language.string("Prove"));
		comboBox.addItem(Language.string("Gara")); 
		colonna.setCellEditor(new DefaultCellEditor(comboBox));

		// Column 10 holds the pilot name, edited in a centred text field, and tableChanged stores
		// it on the session.
		TableColumn colonna2 = table1.getColumnModel().getColumn(10);
		JTextField testoNome = new JTextField(15);
		testoNome.setHorizontalAlignment(JTextField.CENTER);
		colonna2.setCellEditor(new DefaultCellEditor(testoNome));
		

		// Column renderers take precedence over class defaults, so columns 2 to 11 use this plain
		// centred renderer, and the Integer, Double and Boolean defaults below apply only to the
		// other columns.
		DefaultCellRenderer originalRenderer = new DefaultCellRenderer(false);//renderer semplice per il testo
		originalRenderer.setHorizontalAlignment(JLabel.CENTER);
		for (int i = 2; i < 12; i++){ 
			table1.getColumnModel().getColumn(i).setCellRenderer(originalRenderer); //setto i renderers delle celle
		}
		table1.setDefaultRenderer(Integer.class,new DefaultCellRenderer(true));
		table1.setDefaultRenderer(Double.class,new DefaultCellRenderer(true));
		table1.setDefaultRenderer(Boolean.class,new DefaultCellRenderer(true));

		// Routes session-model events to this instance's tableChanged, which stores type and pilot
		// edits.
		table1.getModel().addTableModelListener(this);


		//Right click menu
		table1.addMouseListener(new MouseAdapter() {

			// On right-click, the handler finds the column headed with the translated "Session",
			// falling back to 2, reads the session ID at the clicked row and opens a
			// SelectDefaultSession menu there. rowAtPoint returns -1 outside any row, which the
			// check below filters out.
			public void mouseClicked(MouseEvent e){

				if (SwingUtilities.isRightMouseButton(e)) 
					if(table1.getRowCount() > 0){

						int rowNumber = table1.rowAtPoint(e.getPoint());

						int column = 2; //hard coded la 0 è il flag la 2 l'ID sessione
						for(int i = 0; i < table1.getColumnCount(); i++){
							if(table1.getColumnName(i).equalsIgnoreCase(Language.string("Session"))){
								column = i;
							}
						}

						if(rowNumber >= 0 && column >=0){
							// JTable.getValueAt takes view indices, so the ID comes from the row
							// as shown under the current sort.
							int s = (Integer) table1.getValueAt(rowNumber, column);
							JPopupMenu menu = new JPopupMenu();
							menu.add(new SelectDefaultSession(table1,s));
							Point pt = SwingUtilities.convertPoint(e.getComponent() , e.getPoint(), table1);
							menu.show(table1, pt.x, pt.y);
						}

					}
			}
		});

		//Put the scroll pane in this panel.

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(scrollPane);

		JPanel form2 = new JPanel(new SpringLayout());
		button1 = new JButton(Language.string("Desel. all"));
		button1.setPreferredSize(new Dimension(120,27));
		button1.setMaximumSize(new Dimension(120,27));
		button1.setMinimumSize(new Dimension(120,27));
		// The button text decides the action. Deselect clears every session and also the selected
		// flag of every lap. Select only selects the sessions, leaving laps unselected.
		// stateChanged sets the same texts in its SEL_ALL_SESSION and DESEL_ALL_SESSION cases.
		button1.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				if(button1.getText() == Language.string("Desel. all")) // DESELEZIONA TUTTO
				{
					button1.setText(Language.string("Select all"));


					ds.deselectAllSessions();

					for(DanasSession dss : ds.getSessions()){
						if(dss.getNumberOfLaps() > 0){
							for(DanasLap dll : dss.getLaps()){ //se si deseleziona tutto riporto a false anche il flag dei giri già selezionati
								if(dll.getSelected()==true){
									dll.setSelected(false);
								}
							}
						}
					}

				}				
				else //SELEZIONA TUTTO
				{                	
					button1.setText(Language.string("Desel. all"));

					ds.selectAllSessions();

				}                
			}
		});


		JLabel l1 = new JLabel(Language.string("TOTAL TIME:")); 		
		l2 = new JLabel("00:00:00");
		l2.setForeground(Color.blue);
		JLabel l3 = new JLabel(Language.string("TOTAL DISTANCE:")); 
		l4 = new JLabel("0.0"); 
		l4.setSize(100, 20);
		l4.setPreferredSize(new Dimension(100, 20));
		l4.setMaximumSize (new Dimension(100, 20));
		l4.setMinimumSize (new Dimension(100, 20));
		l4.setForeground(Color.blue);

		form2.add(button1);
		form2.add(l1);
		form2.add(l2);
		form2.add(l3);
		form2.add(l4);

		SpringUtilities.makeCompactGrid(form2,1,5,6,6,6,6); //rows,cols,initialX,initialY,xPad,yPad
		panel.add(form2);

		return panel;
	}

	/** Panel #2 */       //sezione spuna giri

	private static JTable table;

	public static int pubCIndex = 0;

	/**
	 * Builds the laps tab: a sortable lap table with click handling for translation mode and
	 * context menus, plus a row of select-all, split removal, best, ideal and average labels, prev
	 * and next buttons and the compare checkbox.
	 */
	protected JComponent makePanel2(String text) {
		JPanel panel = new JPanel(false);

		tablemod2 = new MyTableModelLap();


		// Mirrors checkbox edits in column 0 onto the lap. Column 2 holds "session-lap", split at
		// the first '-' so that "3-12" gives session 3, lap 12. Events are skipped while allFlag2
		// is set.
		tablemod2.addTableModelListener(new TableModelListener() {

			public void tableChanged(TableModelEvent e) {

				if ( allFlag2 == false ) {


					DanasDataStructure ds = DanasDataStructure.getInstance();
					MyTableModelLap ms = (MyTableModelLap) e.getSource();
					String sidl = "";
					int sid = 0;
					int lid = 0;

					if(e.getColumn() == 0) { //la colonna zero è quella del checkbox, la 2 è la colonna SESSION LAP

						sidl = (String) ((MyTableModelLap) e.getSource()).getValueAt(e.getFirstRow(), 2);
						sidl.indexOf("-");
						sid = Integer.parseInt(sidl.substring(0, sidl.indexOf("-")));
						lid = Integer.parseInt(sidl.substring(sidl.indexOf("-")+1, sidl.length()));

						if((boolean) ms.getValueAt(e.getFirstRow(), e.getColumn())){
							ds.getSession(sid).getLap(lid).setSelected(true);

						} else {
							//se si deseleziona il checkbox
							ds.getSession(sid).getLap(lid).setSelected(false);
						}

					}

				}

			}
		});

		table = new JTable(tablemod2);
		 table.getTableHeader().setReorderingAllowed(false); //impedisco solo lo scambio di colonna
		table.setAutoCreateRowSorter(true); 
		table.setBackground(panel.getBackground());
		
		@SuppressWarnings("unused")
		ExcelAdapter myAd =  new ExcelAdapter(table);

		table.getColumnModel().getColumn(0).setPreferredWidth(30);
		table.getColumnModel().getColumn(0).setMaxWidth(30);


		table.setPreferredScrollableViewportSize(new Dimension(500, 70));
		table.setFillsViewportHeight(true);

		//Create the scroll pane and add the table to it.
		JScrollPane scrollPane = new JScrollPane(table);

		//Set up renderer and editor for the Color cells.
		table.setDefaultRenderer(Color.class,new ColorRenderer(true));
		table.setDefaultEditor(Color.class, new ColorEditorLap());

		table.setDefaultRenderer(Boolean.class,new DefaultCellRenderer(true));
		table.setDefaultRenderer(String.class,new DefaultCellRenderer(true));


		// Left-click in translation mode toggles the clicked lap's traslabile flag. A selected lap
		// that is already traslabile is switched off. Otherwise the flag is switched on only when
		// the lap is selected and is not the default lap. Right-click opens the default-lap menu,
		// plus the video-compare entry while video compare is active.
		table.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e){	

				boolean trasla = true; 
				if(trasla){
					if (SwingUtilities.isLeftMouseButton(e)) 
						if(table.getRowCount() > 0){
							int rowNumber = table.rowAtPoint(e.getPoint());

							// The handler searches for the column headed with the translated
							// "Session-Lap", falling back to 0; the value is split on '-', so
							// "2-7" gives session 2, lap 7.
							int column = 0;//hard coded, cerco la colonna di SESSION / LAP
							for(int i = 0; i < table.getColumnCount(); i++){
								if(table.getColumnName(i).equalsIgnoreCase(Language.string("Session-Lap"))){
									column = i;
								}
							}
							if(rowNumber >= 0 && column >=0){

								String s = (String) table.getValueAt(rowNumber, column);
								String [] stemp = s.split("-");
								int sid = Integer.parseInt(stemp[0]);
								int lid = Integer.parseInt(stemp[1]);


								if(DanasDataStructure.getInstance().getModTraslazione()){

									if(DanasDataStructure.getInstance().getSession(sid).getLap(lid).getTraslabile() && DanasDataStructure.getInstance().getSession(sid).getLap(lid).getSelected()){
										DanasDataStructure.getInstance().getSession(sid).getLap(lid).setTraslabile(false);
										table.repaint();

									} else {


										if (!DanasDataStructure.getInstance().getSession(sid).getLap(lid).equals(DanasDataStructure.getInstance().getDefaultLap())) //non posso traslare il default lap
										{

											if(DanasDataStructure.getInstance().getSession(sid).getLap(lid).getSelected()){
												DanasDataStructure.getInstance().getSession(sid).getLap(lid).setTraslabile(true);
											}

											table.repaint();
										}


									}									

								}                                      

							}



						}
				}

				if (SwingUtilities.isRightMouseButton(e)) 
					if(table.getRowCount() > 0){
						int rowNumber = table.rowAtPoint(e.getPoint());
						int column = 0;//hard coded, cerco la colonna di SESSION / LAP
						for(int i = 0; i < table.getColumnCount(); i++){
							if(table.getColumnName(i).equalsIgnoreCase(Language.string("Session-Lap"))){
								column = i;
							}
						}
						if(rowNumber >= 0 && column >=0){
							String s = (String) table.getValueAt(rowNumber, column);
							JPopupMenu menu = new JPopupMenu();					

							menu.add(new SelectDefaultLap(table,s));
							if(DanasDataStructure.getInstance().getMainFrame().isVideoCompareActive()){
								menu.add(new SelectVideoCompareLap(table,s));
							}
							Point pt = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), table);
							menu.show(table, pt.x, pt.y);
						}


					}
			}
		});



		panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));                
		panel.add(scrollPane);
		JPanel form2 = new JPanel(new SpringLayout());

		button2 = new JButton(Language.string("Select all"));
		button2.setPreferredSize(new Dimension(120,27));
		button2.setMaximumSize(new Dimension(120,27));
		button2.setMinimumSize(new Dimension(120,27));
		// Like button1, the text decides the action. Only laps of selected sessions change, and
		// only those whose flag differs are passed to setSelected2. The ChangeType sent afterwards
		// matches stateChanged cases that rebuild the lap table with allFlag2 set.
		button2.addActionListener(new ActionListener() {

			@SuppressWarnings("static-access")
			public void actionPerformed(ActionEvent e) {
				if(button2.getText() == Language.string("Select all")) //SELEZIONA TUTTO
				{
					button2.setText(Language.string("Desel. all"));

					//seleziono solo i giri delle sessioni selezionate
					for(DanasSession dss : DanasDataStructure.getInstance().getSessions()){
						if(dss.isSelected()){
							for(DanasLap dl : dss.getLaps()){
								if(dl.getSelected()==false) //se è slezionato non sovrascrivere il suo flag di colore
									dl.setSelected2(true);
							}
						}
					}

					DanasDataStructure.getInstance().setChange(ChangeType.SEL_ALL_LAP);

				} else //deseleziona tutto
				{
					button2.setText(Language.string("Select all"));



					for(DanasSession dss : DanasDataStructure.getInstance().getSessions()){
						if(dss.isSelected()){
							for(DanasLap dl : dss.getLaps()){
								if(dl.getSelected()==true) //se non è  slezionato non sovrascrivere il suo flag di colore
									dl.setSelected2(false);
							}
						}

					}
					DanasDataStructure.getInstance().setChange(ChangeType.DESEL_ALL_LAP);

				}
			}
		});


		// Removes splits through the lap model; the static removeAllSplits does the same.
		JButton button3 = new JButton(Language.string("Rem. all splits"));
		button3.setPreferredSize(new Dimension(120,27));
		button3.setMaximumSize(new Dimension(120,27));
		button3.setMinimumSize(new Dimension(120,27));
		button3.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				tablemod2.remAllSplits();

			}
		});



		JLabel l1 = new JLabel("BEST:");
		l7 = new JLabel("00:00:00");
		l7.setForeground(Color.blue);
		JLabel l3 = new JLabel("IDEAL:"); 
		l8 = new JLabel("00:00:00");
		l8.setForeground(Color.blue);

		JLabel l5 = new JLabel("AVERAGE:");
		l6 = new JLabel("00:00:00");
		l6.setForeground(Color.blue);


		form2.add(button2);
		form2.add(l1);
		form2.add(l7);
		form2.add(l3);
		form2.add(l8);
		form2.add(l5);
		form2.add(l6);

		// The prev and next icons are loaded from classpath resources that sit beside the compiled
		// classes.
		URL ImgUrl = this.getClass().getResource("/pix/sx.png");
		prevLapB = new JButton(new ImageIcon(ImgUrl));
		prevLapB.setToolTipText("Prev. Lap");
		prevLapB.setPreferredSize(new Dimension(27,27));
		prevLapB.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				prevPremuto();
			}
		});
		
		form2.add(prevLapB);
		panel.add(form2);

		ImgUrl = this.getClass().getResource("/pix/dx.png");
		nextLapB = new JButton(new ImageIcon(ImgUrl));
		nextLapB.setToolTipText("Next Lap");
		nextLapB.setPreferredSize(new Dimension(27,27));
		nextLapB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				nextPremuto();

			}
		});
		form2.add(nextLapB);



		// The checkbox state is copied into the data structure. bestPremuto, prevPremuto and
		// nextPremuto also read it, taking the default lap out of the selection while they search
		// and putting it back at the end.
		confrontaDefault = new JCheckBox();
		confrontaDefault.setSelected(false);
		confrontaDefault.setLabel(Language.string("Confronta con default"));
		form2.add(confrontaDefault);

		confrontaDefault.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				if(confrontaDefault.isSelected()){
					DanasDataStructure.getInstance().setConfrontaDefault(true);
				}
				else{
					DanasDataStructure.getInstance().setConfrontaDefault(false);

				}

			}
		});

		// One row of ten cells: button2, six labels, prev, next and the checkbox.
		SpringUtilities.makeCompactGrid(form2,1,10,4,4,4,4);
		return panel;

	}


	/**
	 * Numbers the laps of selected sessions from 1 in getSessions and getLaps order. The first
	 * pass finds the position of the shortest lap whose duration is at least that session's
	 * getTempoMinimo and clears every selected lap it passes. The second pass selects the lap at
	 * that position and can recolour it. For example, with laps of 95s, 88s and 60s and a minimum
	 * of 70s, position 2 is chosen. The method returns the number of laps counted, and 0 skips all
	 * refreshing.
	 */
	public int bestPremuto(){

		int numeroGiri = 0; //teng traccia numero totale dei giri
		int giriPresenti= 0;//torna quanti giri presenti
		int indiceGiro = 0; //indica tra i giri trovati qual'è l'indice del migliore,
		// Starting at Double.MAX_VALUE lets the first qualifying lap become the best.
		double best = Double.MAX_VALUE;;

		// With the compare checkbox ticked, a default lap must exist; its flag is cleared during
		// the scan and set again after it.
		if(confrontaDefault.isSelected())
			DanasDataStructure.getInstance().getDefaultLap().setSelected(false);// lo deseleziono perchè cest da cercare il best tra i giri selezionati e  non anche il default

		for(DanasSession dss : DanasDataStructure.getInstance().getSessions()){

			if(dss.isSelected()){

				for(DanasLap dl : dss.getLaps()){

					numeroGiri++;
					if(dl.getDuration() < best  && dl.getDuration() >= dss.getTempoMinimo()){

						best = dl.getDuration();
						indiceGiro = numeroGiri;
					}
					if( dl.getSelected() ){
						dl.setSelected2(false);
					}													
				}
			}
			
			
		}
		giriPresenti = numeroGiri;

		if(numeroGiri != 0){
			// If no lap met its session's minimum, indiceGiro stays 0 and nothing is selected, but
			// the refresh below still runs.
			if(indiceGiro >= 1){
				int contatore = 0;
				for(DanasSession dss : DanasDataStructure.getInstance().getSessions()){
					if(dss.isSelected()){
						for(DanasLap dl : dss.getLaps()){
							contatore++;
							if (contatore == indiceGiro){
								dl.setSelected2(true);
								// When the compare-colour option is on, the chosen lap takes the
								// preference colour at index 1.
								if(DanasPreferences.getOpzioneColoreConfronto()) dl.setColor(new Color(DanasPreferences.getPrefColoreConfronto(1)));
							}
						}

					}
				} 
			} 
			if(confrontaDefault.isSelected()) DanasDataStructure.getInstance().getDefaultLap().setSelected(true);
			refreshLapLabels();
			refreshLapTable();
			System.out.println("refresh lap table 1");
			tablemod2.fireTableDataChanged(); //cosi ristampa i sort
			DanasDataStructure.getInstance().setChange(ChangeType.LAP_COLOR);
		}
		return giriPresenti;

	}

	
	/**
	 * Moves the selection one position back. The position p of the first selected lap is the
	 * anchor, every selected lap is cleared, and the lap at p-1 is selected. With laps 1 to 5 and
	 * lap 3 selected, lap 2 ends up selected. The method returns at once when there is no default
	 * lap.
	 */
	public void prevPremuto() {

		if(DanasDataStructure.getInstance().getDefaultLap() == null) return; 
		
		System.out.println("tasto prev");
		
		int numeroGiri = 0;
		int indiceGiro = 0;
		boolean beep = false;
		boolean defaultSelected = false;
		boolean noGiri = false;

		// The default lap's selection is recorded before it may be cleared, so noGiri can tell
		// whether anything at all was selected.
		defaultSelected = DanasDataStructure.getInstance().getDefaultLap().getSelected();

		if(confrontaDefault.isSelected())
			DanasDataStructure.getInstance().getDefaultLap().setSelected2(false);// lo detraggo non mi serve più casomai lo trovo dopo

		for(DanasSession dss : DanasDataStructure.getInstance().getSessions()){

			if(dss.isSelected()){

				for(DanasLap dl : dss.getLaps()){

					numeroGiri++;

					if(dl.getSelected()){
						dl.setSelected2(false);
						if(indiceGiro == 0) indiceGiro = numeroGiri;
					}													
				}
			}

		}


		//nessun giro selezionato e default lap non selezionato
		if(indiceGiro == 0 && !defaultSelected) noGiri = true;
		
		// When only the default lap was selected and the compare box is ticked, the default is
		// marked selected and the scan repeats, so its own position becomes the anchor, provided
		// it lies in a selected session.
		if(indiceGiro == 0 && confrontaDefault.isSelected()){

			numeroGiri = 0; //reset lo abuso
			indiceGiro = 0;

			DanasDataStructure.getInstance().getDefaultLap().setSelected(true);// inizzio col segnalare al refresh che il default lap è stato selezionato

			for(DanasSession dss : DanasDataStructure.getInstance().getSessions()){

				if(dss.isSelected()){

					for(DanasLap dl : dss.getLaps()){

						numeroGiri++;
						if(dl.getSelected()){
							dl.setSelected2(false);
							if(indiceGiro == 0) indiceGiro = numeroGiri;
						}													

					}
				}

			}

		}

		// numeroGiri of 0 means no selected session has laps, so nothing is selected.
		if(numeroGiri != 0 && indiceGiro >= 0)
		{
			// With no anchor, the value 2 selects lap 1. At lap 1 the code beeps and also uses 2,
			// so lap 1 is reselected and the refresh below is skipped unless noGiri.
			if(indiceGiro == 0) indiceGiro = 2; //sto sopra al primo giro
			if(indiceGiro == 1){
				java.awt.Toolkit.getDefaultToolkit().beep(); //segnala che si è già al primo giro
				beep = true;
				indiceGiro = 2;//cosi da prevenire indice negativo
			}

			numeroGiri = 0;



			for(DanasSession dss : DanasDataStructure.getInstance().getSessions()){
				if(dss.isSelected()){
					for(DanasLap dl : dss.getLaps()){
						numeroGiri++;
						if (numeroGiri == indiceGiro-1){
							dl.setSelected2(true);
						}													
					}
				}
			}
		}     
		
		if(confrontaDefault.isSelected()) DanasDataStructure.getInstance().getDefaultLap().setSelected2(true); 

		// After a beep the selection is unchanged, so the tables and labels are refreshed only
		// when the move happened or nothing was selected before.
		if(!beep || noGiri){ //quindi non si era a secondo o primo in classifica
			refreshLapLabels();
			refreshLapTable();

			System.out.println("refresh lap table 1");
			tablemod2.fireTableDataChanged(); //cosi ristampa i sort

			DanasDataStructure.getInstance().setChange(ChangeType.LAP_COLOR);
		}

	}

	/**
	 * Mirror of prevPremuto that selects position p+1. With four laps and lap 2 selected, lap 3
	 * ends up selected. With no anchor, 0+1 selects lap 1.
	 */
	public void nextPremuto(){

		int numeroGiri = 0;
		int indiceGiro = 0;
		boolean beep = false;
		boolean defaultSelected = false;

		boolean noGiri = false;

		if(DanasDataStructure.getInstance().getDefaultLap() == null) return; 

		defaultSelected = DanasDataStructure.getInstance().getDefaultLap().getSelected();

		if(confrontaDefault.isSelected())
			DanasDataStructure.getInstance().getDefaultLap().setSelected2(false);// lo detraggo non mi serve più casomai lo trovo dopo

		for(DanasSession dss : DanasDataStructure.getInstance().getSessions()){

			if(dss.isSelected()){

				for(DanasLap dl : dss.getLaps()){

					numeroGiri++;

					if(dl.getSelected()){
						dl.setSelected2(false);
						if(indiceGiro == 0) indiceGiro = numeroGiri;
					}													
				}
			}

		}

		//nessun giro selezionato e default lap non selezionato
		if(indiceGiro == 0 && !defaultSelected){
			noGiri = true;
		}

		if(indiceGiro == 0 && confrontaDefault.isSelected()){
			numeroGiri = 0; //reset lo abuso
			indiceGiro = 0;

			DanasDataStructure.getInstance().getDefaultLap().setSelected(true);// inizzio col segnalare al refresh che il default lap è stato selezionato
			for(DanasSession dss : DanasDataStructure.getInstance().getSessions()){
				if(dss.isSelected()){
					for(DanasLap dl : dss.getLaps()){
						numeroGiri++;
						if(dl.getSelected()){
							dl.setSelected2(false);
							if(indiceGiro == 0) indiceGiro = numeroGiri;
						}													
					}
				}
			}
		}



		if(numeroGiri != 0 && indiceGiro <= numeroGiri)
		{
			// At the last position the code beeps and the anchor becomes n-1, so lap n is selected
			// again and the refresh is skipped unless noGiri.
			if(indiceGiro == numeroGiri){
				java.awt.Toolkit.getDefaultToolkit().beep(); //segnala che si è già all'ultimo giro
				beep = true;
				indiceGiro = numeroGiri-1;
			}

			numeroGiri = 0;



			for(DanasSession dss : DanasDataStructure.getInstance().getSessions())
			{
				if(dss.isSelected())
				{
					for(DanasLap dl : dss.getLaps())
					{
						numeroGiri++;
						if (numeroGiri == indiceGiro+1)
						{
							dl.setSelected2(true);
						}													
					}
				}
			}
		}          
		if(confrontaDefault.isSelected()) DanasDataStructure.getInstance().getDefaultLap().setSelected2(true); 


		if(!beep || noGiri)//quindi non si era a secondo o primo in classifica
		{ 
			refreshLapLabels();
			refreshLapTable();

			System.out.println("refresh lap table 2");
			tablemod2.fireTableDataChanged(); //cosi ristampa i sort

			DanasDataStructure.getInstance().setChange(ChangeType.LAP_COLOR);
		}
	}


	//Panel #3 = NOTE

	private static JComponent panel3;

	/**
	 * Builds the notes tab: a single-selection session list on the left and a wrapped text area on
	 * the right, in a split pane.
	 */
	protected JComponent makePanel3(String text) {
		JPanel panel = new JPanel(false);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		listSession.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// JList ignores an index that is not below the model size, so this selects nothing while
		// the list is still empty.
		listSession.setSelectedIndex(0);
		listSession.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				System.out.println("Table: value changed");

				// Loads the notes of session index+1 into the text area. The listener is skipped
				// while refreshNotes rebuilds the list or when there are no sessions.
				if (DanasDataStructure.getInstance().getNSessions() > 0 && ref == false){


					JList list = (JList)e.getSource();
					textArea.setText(DanasDataStructure.getInstance().getSession(list.getSelectedIndex()+1).getNotes());				


				}

			}
		});

		JScrollPane listScrollPane = new JScrollPane(listSession);//lista session number		

		textArea = new JTextArea(); //text editor per il commento delle note

		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);  
		// The text area stays disabled until stateChanged sees NEW_DATA or REMOVE_DATA while at
		// least one session exists.
		textArea.setEnabled(false);  

		KeyListener keyListener = new KeyListener(){
			public void keyPressed(KeyEvent keyEvent) {
			}

			// Each key release writes the whole text back to the selected session. With no
			// selection, getSelectedIndex returns -1, which becomes 0, and session 1 is used
			// instead.
			public void keyReleased(KeyEvent keyEvent) {

				if (DanasDataStructure.getInstance().getNSessions() > 0){
					int listi = listSession.getSelectedIndex()+1;
					if(listi <= 0) listi = 1;
					DanasDataStructure.getInstance().getSession(listi).setNotes(textArea.getText());
				}

			}

			public void keyTyped(KeyEvent keyEvent) {
			}

		};
		textArea.addKeyListener(keyListener);

		JScrollPane noteScrollPane = new JScrollPane(textArea); //aggiunto alla finestra con uno scroll e barra per lo scroll
		noteScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		//Create a split pane with the two scroll panes in it.
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				listScrollPane, noteScrollPane);
		splitPane.setOneTouchExpandable(true);
		// The divider starts 150 pixels from the left, and both sides keep at least 100 by 50
		// pixels.
		splitPane.setDividerLocation(150);

		//Provide minimum sizes for the two components in the split pane.
		Dimension minimumSize = new Dimension(100, 50);
		listScrollPane.setMinimumSize(minimumSize);
		noteScrollPane.setMinimumSize(minimumSize);

		//Provide a preferred size for the split pane.
		splitPane.setPreferredSize(new Dimension(400, 200));

		panel.setLayout(new GridLayout(1, 1));

		panel.add(splitPane);
		return panel;

	}

	/**
	 * Rebuilds the session table, lap table, session labels and note list in that order. An
	 * exception stops the remaining steps and is printed rather than passed to the caller.
	 */
	public static void refreshAll()
	{


		try {
			System.out.println("TableWindow: refresh all");
			refreshSessionTable();
			refreshLapTable();
			refreshSessionLabels();
			refreshNotes();
		} catch (Exception e){
			System.out.println("Table Window:errore in refreshAll");
			e.printStackTrace();
		}
	}

	/**
	 * Sums GPS distance in km and duration over selected sessions only. The long cast truncates
	 * the distance, so 12.7 plus 3.6 km shows as "16Km". With no sessions loaded, the labels show
	 * "0.0Km" and zero time.
	 */
	public static void refreshSessionLabels(){

		System.out.println("TableWindow: refresh sessionlabel");

		long distanceT = 0;
		double distanceDouble = 0;
		int timeT = 0;

		for (DanasSession s : ds.getSessions()){

			if (s.isSelected()) {
				distanceDouble += s.getDistanceCovered(DanasDataStructureConstants.DataType.GPS)/1000.0;
				timeT += s.getDuration(null, DanasDataStructureConstants.DataType.GPS);
			}
		}
		distanceT = (long) distanceDouble;
		if (DanasDataStructure.getInstance().getNSessions() <= 0){
			l4.setText("0.0Km");
			l2.setText(MeasuresUtil.timeToHumanHours(0L));
		}
		else
		{
			l4.setText(distanceT+"Km");
			l2.setText(MeasuresUtil.timeToHumanHours(timeT));
		}
	}

	/**
	 * Shows best, ideal and average of the selected laps, with durations cast to int before
	 * formatting. Best and ideal show zero when there is no best lap, and average shows zero when
	 * it is negative. button2 is enabled only while the lap table has rows.
	 */
	public static void refreshLapLabels() {

		System.out.println("TableWindow: refresh lap label");

		if( DanasDataStructure.getInstance().getBestLap(SelectionFlag.SELECTED) == null ) l7.setText(MeasuresUtil.timeToHumanReadable(0L) + "");
		else l7.setText(MeasuresUtil.timeToHumanReadable((int)DanasDataStructure.getInstance().getBestLap(SelectionFlag.SELECTED).getDuration()) + "");

		if( DanasDataStructure.getInstance().getBestLap(SelectionFlag.SELECTED) == null ) l8.setText(MeasuresUtil.timeToHumanReadable(0L) + "");
		else setIdealLabelValue(MeasuresUtil.timeToHumanReadable((int)DanasDataStructure.getInstance().getIdealTime(SelectionFlag.SELECTED)));

		if( DanasDataStructure.getInstance().getAvgLap(SelectionFlag.SELECTED) < 0 ) l6.setText(MeasuresUtil.timeToHumanReadable(0L) + "");
		else l6.setText(MeasuresUtil.timeToHumanReadable((int)DanasDataStructure.getInstance().getAvgLap(SelectionFlag.SELECTED)) + "");

		if(tablemod2.getRowCount() > 0) button2.setEnabled(true);
		else button2.setEnabled(false);

	}

	/**
	 * Clears and refills the session table with one row per session in getSessions order, with the
	 * row sorter turned off while filling and back on at the end.
	 */
	public static void refreshSessionTable(){

		System.out.println("TableWindow: refresh session table");

		getSessionTable().attivaRawSorter(false); //durante il riempimento il raw sorter resta disattivato
		getSessionTable().clear();
		System.out.println("TableWindow: Cancellata tabella sessioni");

		ImageIcon settIcon = GraphicUtils.createImageIcon("/i2m/DataStructure/img/settings.gif");



		for (DanasSession s : ds.getSessions()){
			ImageIcon video; 			
			if(s.getVideoFilename()  != null)  video = GraphicUtils.createImageIcon(video_gif_path + video_gif_name);
			else video = GraphicUtils.createImageIcon(novideo_gif_path + novideo_gif_name);

			// The duration column is end hour minus start hour; best is 0 for a session with no
			// laps.
			long time = s.getSessionEndHour()-s.getSessionStartHour();
			int best = 0;
			if(s.getBestLap(SelectionFlag.ALL)==null) best = 0;
			else best = (int) (s.getBestLap(SelectionFlag.ALL).getDuration());

			String date = null;

			// A null date or a time of 0 shows "unknown". Otherwise the Date getters give years
			// since 1900 and 0-based months, so 1900 and 1 are added to produce year/month/day
			// with a zero-padded month and day.
			if(s.getDate() == null) date = "unknown";
			else if(s.getDate().getTime() == 0) date  = "unknown";
			else date =  String.format("%d/%02d/%02d", (s.getDate().getYear()+1900),(s.getDate().getMonth()+1),s.getDate().getDate());


			TableRowSession tr = new TableRowSession( 
					s.isSelected(),					
					s.getSessionID(),				
					s.getFilename() + "",						
					date,
					MeasuresUtil.timeToHumanHours(s.getSessionStartHour()) + "",
					MeasuresUtil.timeToHumanHours(time) + "", //durata
					MeasuresUtil.valueToHumanReadableDouble(s.getDistanceCovered(DataType.GPS)/1000.0, 2), //km e non metri
					s.getNumberOfLaps() ,
					MeasuresUtil.timeToHumanReadable(best) + "",
					s.getColor(),
					video,
					settIcon,
					s.getPilota(),
					s.getTipo()
					);

			getSessionTable().addRow(tr);
		}



		getSessionTable().attivaRawSorter(true);
	}



	/**
	 * Lists only laps of selected sessions, keyed as "sessionID-lapID", with distance in km to
	 * three decimals. Lap labels are refreshed afterwards because they depend on the new rows.
	 */
	public static void refreshLapTable(){

		System.out.println("TableWindow: refresh lap table");

		getLapTable().clear();

		for (DanasSession s : ds.getSessions()){
			if (s.isSelected()) {

				for (DanasLap lap : s.getLaps()){

					TableRowLap tr2 = new TableRowLap( 					
							lap.getSelected(),			
							s.getSessionID()+"-"+lap.getLapID(),
							MeasuresUtil.timeToHumanReadable((int)lap.getDuration()) + "",
							MeasuresUtil.valueToHumanReadable(lap.getDistanceCovered(DataType.GPS)/1000.0, 3)+"",
							lap.getTempiSplit(),
							lap.getColor()
							);                	    
					getLapTable().addRow(tr2);



				}
			}
		}

		refreshLapLabels();
	}



	/**
	 * Rebuilds the notes list with entries of the form "Session<id>  (<date> <start>)", in
	 * getSessions order; ref is held true for the whole rebuild. The entries are removed by
	 * clearing sessionNames.
	 */
	public static void refreshNotes()
	{

		System.out.println("TableWindow: refresh notes");
		ref = true;
		String date;
		listSession.removeAll();
		sessionNames.clear();
		vss.clear();
		textToSave = 0;

		for(DanasSession s : ds.getSessions()){

			if(s.getDate() == null) date = "unknown";
			else if(s.getDate().getTime() == 0) date  = "unknown";
			else date =  String.format("%d/%02d/%02d", (s.getDate().getYear()+1900),(s.getDate().getMonth()+1),s.getDate().getDate());
			sessionNames.addElement("Session"+s.getSessionID()+"  ("+date+ " " +MeasuresUtil.timeToHumanHours(s.getSessionStartHour())+")");
			vss.add(s.getNotes());
			panel3.setFocusable(true);
		}

		ref = false;
	}



	/**
	 * Reads the current change from the singleton and dispatches on it; the local ds here shadows
	 * the static field.
	 */
	public void stateChanged(ChangeEvent e) {

		System.out.println("TableWindow: state changed...");

		DanasDataStructure ds = DanasDataStructure.getInstance();
		DanasDataStructureConstants.ChangeType ct = ChangeType.valueOf(ds.getChange().name());


		switch (ct){
		case NEW_DATA:
			// NEW_DATA and REMOVE_DATA both enable note editing only when sessions exist, then
			// rebuild the list.
			if (DanasDataStructure.getInstance().getNSessions() > 0) textArea.setEnabled(true);
			else textArea.setEnabled(false);
			refreshNotes();
			break;
		case REMOVE_DATA:
			if (DanasDataStructure.getInstance().getNSessions() > 0) textArea.setEnabled(true);
			else textArea.setEnabled(false);
			refreshNotes();
			break;
		// Session selection changes refresh the totals and lap rows; the session rows already show
		// the checkbox state.
		case SEL_SESSION:

			refreshSessionLabels();
			refreshLapTable();
			System.out.println("refresh lap table 4");
			break;

		case DESEL_SESSION:



			String cp = ds.getChangeParameter();
			Integer.parseInt(cp);

			refreshSessionLabels();
			refreshLapTable();
			System.out.println("refresh lap table 5");

			break;
		// SEL_LAP and DESEL_LAP refresh only the labels and re-fire the model so the sort is
		// reapplied; lap rows are not rebuilt.
		case SEL_LAP:
			String v = ds.getChangeParameter();

			Integer.parseInt(v.subSequence(0, v.lastIndexOf("-")).toString());

			refreshLapLabels();       
			tablemod2.fireTableDataChanged(); //cosi ristampa i sort  

			break;
		case DESEL_LAP:
			refreshLapLabels();
			tablemod2.fireTableDataChanged(); //cosi ristampa i sort
			break;
		// allFlag stays set while the checkbox column is written so the session listener ignores
		// these writes and does not queue a selection per row; it is cleared only after the
		// refreshes.
		case SEL_ALL_SESSION:		
			button1.setText(Language.string("Desel. all"));			
			allFlag = true;			
			for(int i = 0; i < tablemod1.getRowCount(); i++){
				if((Boolean) tablemod1.getValueAt(i, 0) == false){					
					tablemod1.setValueAt(true, i, 0);
				}

			}

			refreshLapLabels();
			refreshLapTable();
			System.out.println("refresh lap table 6");

			refreshSessionLabels();

			allFlag = false;
			break;
		case DESEL_ALL_SESSION:			
			button1.setText(Language.string("Select all"));

			allFlag = true;
			for(int i = 0; i < tablemod1.getRowCount(); i++){
				if((Boolean) tablemod1.getValueAt(i, 0) == true)
					tablemod1.setValueAt(false, i, 0);

			}

			refreshLapLabels();
			refreshLapTable();
			System.out.println("refresh lap table 9");

			refreshSessionLabels();

			allFlag = false;
			break;
		// allFlag2 covers the lap table rebuild, so the lap listener does not act on rows being
		// refilled.
		case SEL_ALL_LAP:
			allFlag2 = true;
			refreshLapTable();
			System.out.println("refresh lap table 10");
			refreshLapLabels();
			allFlag2 = false;
			break;
		case DESEL_ALL_LAP:
			allFlag2 = true;
			refreshLapTable();
			System.out.println("refresh lap table 11");
			refreshLapLabels();
			allFlag2 = false;

			break;
		// The change parameter is a "sid-lid" string. The first row whose column 2 matches it gets
		// that lap's current colour written into column 1; the split uses the last '-'.
		case LAP_COLOR:
			int i = 0;
			int sid1 = 0;
			int lid1 = 0;
			String ssid = "";
			for(i = 0; i < tablemod2.getRowCount(); i++)
			{
				ssid = (String)tablemod2.getValueAt(i, 2);
				sid1 = Integer.parseInt(ssid.subSequence(0, ssid.lastIndexOf("-")).toString());
				lid1 = Integer.parseInt(ssid.subSequence(ssid.lastIndexOf("-")+1, ssid.length()).toString());
				if(ds.getChangeParameter().equals((String)tablemod2.getValueAt(i, 2))) {
					tablemod2.setValueAt(ds.getSession(sid1).getLap(lid1).getColor(),i,1);
					break;
				}
			}

			break;
		// The change parameter is a session ID; the matching row gets the session's colour in
		// column 1.
		case SESSION_COLOR:
			int sid = 0;
			for(i = 0; i < tablemod1.getRowCount(); i++)
			{
				sid = (Integer)tablemod1.getValueAt(i, 2);
				if(sid == Integer.parseInt(ds.getChangeParameter())) {
					tablemod1.setValueAt(ds.getSession(Integer.parseInt(ds.getChangeParameter())).getColor(),i,1);
					break;
				}
			}
			break;
		// NEW_SETTINGS and NOTES need no table update here.
		case NEW_SETTINGS:
			break;
		case NOTES:
			break;
		// A new reference session rebuilds both tables and all labels, while a new reference lap
		// rebuilds only the lap side.
		case SET_REF_SESSION:

			refreshSessionLabels();
			refreshSessionTable();
			refreshLapLabels();
			refreshLapTable();
			System.out.println("refresh lap table 8");

			break;
		case SET_REF_LAP:

			refreshLapLabels();
			refreshLapTable();
			System.out.println("refresh lap table 7");
			break;
		case REFRESH_ALL:
			System.out.println("TableWindow state chenged refresh all table 4");
			refreshAll();
			break;
		default:
			System.out.println("TableWindow: Unknown ChangeType");
			break;


		}
	}

	/**
	 * Required by ActionListener; the instance has no action of its own.
	 */
	public void actionPerformed(ActionEvent arg0) {

	}


	/**
	 * Receives session-model events. The row is a model index, and the session ID is read from
	 * column 2. Column 11 maps "Prove" to 1, "Gara" to 2 and any other text, such as "Test", to 0.
	 * Column 10 is stored as the pilot. Whole-table events carry column -1 and change nothing.
	 */
	public void tableChanged(TableModelEvent e) {
		int col = e.getColumn();
		int row = e.getFirstRow();
		String tipode;
		String pilotado;

		if (col == 11){
			int sid = (Integer) tablemod1.getValueAt(row, 2);
			tipode = ((String)tablemod1.getValueAt(row, col));
			int tipo = 0;
			if(tipode.equals(Language.string("Prove"))) tipo = 1;
			if(tipode.equals(Language.string("Gara")))  tipo = 2;
			DanasDataStructure.getInstance().getSession(sid).setTipo(tipo);
		}
		if(col == 10){
			int sid = (Integer) tablemod1.getValueAt(row, 2);
			pilotado = ((String)tablemod1.getValueAt(row, col));			
			DanasDataStructure.getInstance().getSession(sid).setPilota(pilotado);
		}

	}



}
