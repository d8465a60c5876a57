/*
 * Modal dialog that lets the user edit seven LED rpm thresholds for each gear in a six-row table.
 * MyTableModel holds the rows as Integer arrays, with the gear number in column 0 and LED 1 to 7
 * in columns 1 to 7. JTableX blocks editing of the gear column, and MyTableCellRenderer2 colours
 * that column. Each single-cell edit comes back through tableChanged, which replaces any value
 * outside 0 to maxRpm with 0. Reset refills the thresholds from the owner's rpm range, and callers
 * read the live rows through getAllData or write them with setValue.
 */
package i2m.onLine;

import i2m.Language;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public class AllarmiMarcia extends JDialog implements WindowListener,TableModelListener,ActionListener{
	
	private static final long serialVersionUID = 1L;
	JTableX table;
	MyTableModel model;
	JPanel tablePanel;
	JButton resetB;
	JButton applyB;
	ChromeSettingsDialog padre;
	/**
	 * Inclusive upper bound that tableChanged accepts for an edited cell; anything above it, or
	 * below 0, is replaced by 0.
	 */
	final int maxRpm = 18000;
	

	public AllarmiMarcia(ChromeSettingsDialog owner) {
		// Modal, so setVisible(true) blocks the caller until Applica or closing the window
		// disposes the dialog; the owner is also kept in padre for Reset.
		super (owner,Language.string("Configurazione soglie led per ogni marcia"),true);
		padre = owner;
		costruisciFinestra();
	}

	public void costruisciFinestra() {
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);		
		model = new MyTableModel();
		table = new JTableX(model);
		table.setFillsViewportHeight(false);
		// Registers this dialog so every cell edit is range-checked in tableChanged.
		table.getModel().addTableModelListener(this);
		tablePanel = new JPanel();
		tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.Y_AXIS));
		tablePanel.add(table);
	
		MyTableCellRenderer2 renderer = new MyTableCellRenderer2();
		table.setDefaultRenderer(String.class, renderer);
		table.setDefaultRenderer(Float.class, renderer);
		table.setDefaultRenderer(Integer.class, renderer);
		table.setDefaultRenderer(Boolean.class, renderer);
		
		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		JPanel pannelloTabella = new JPanel(new BorderLayout());
		table.getTableHeader().setFont(new Font("Arial",Font.BOLD,12));
		JPanel pannelloBottoni = new JPanel();	
		resetB = new JButton(Language.string("Reset"));
		applyB = new JButton(Language.string("Applica"));
		resetB.addActionListener(this);
		applyB.addActionListener(this);
		pannelloBottoni.add(resetB);
		pannelloBottoni.add(applyB);		
		// The table is not inside a scroll pane, so its header would not show on its own; it is
		// placed above the table by hand.
		pannelloTabella.add(table.getTableHeader(), BorderLayout.NORTH);
		pannelloTabella.add(tablePanel, BorderLayout.CENTER);    
		pannelloPrincipale.add(pannelloTabella, BorderLayout.CENTER);
		pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);
		costruisciTabella();
		aggiorna();
		this.setContentPane(pannelloPrincipale);
		addWindowListener(this);
		pack();
	}
	
	
	public void costruisciTabella() {
	}
		
	public ArrayList<Integer[]> getAllData() {
		return model.getAllData();
	}
		
	/**
	 * marcia is the 1-based gear, so gear 1 maps to row 0. led is used as the column directly,
	 * which works because LED n sits in column n after the gear column. Example: setValue(7200, 3,
	 * 2) writes row 2, column 2.
	 */
	public void setValue(int valore, int marcia, int led) {
		model.setValueAt(valore, marcia-1, led);
	}
		
	public void setValueAt(int valore, int row, int col) {
		model.setValueAt(valore, row, col);
	}
	
	/** notifica un cambiamento nel modello
	 */
	public void aggiorna() {
		model.fireTableDataChanged();
	}
	
	/**
	 * Detaching the listener keeps the data-changed event from reaching tableChanged while the
	 * view is redrawn.
	 */
	public void refresh() {
		table.getModel().removeTableModelListener(this);
		aggiorna();
		table.getModel().addTableModelListener(this);
	}
	
	
	public class JTableX extends JTable {
		public JTableX() {
		}
		public JTableX(TableModel tm) {
			super (tm);
		}
		/**
		 * Returning null for column 0 leaves the gear numbers uneditable; other columns get the
		 * default editor looked up by this table's own class rather than by the column class.
		 */
		public TableCellEditor getCellEditor(int row, int col) {
			if (col==0)
				return null;
			return super.getDefaultEditor(getClass());
		}
	}
	
	public class MyTableCellRenderer2 extends DefaultTableCellRenderer{
		private static final long serialVersionUID = 1L;

		/**
		 * Column 0 gets a light green background to set the gear numbers apart; all other cells
		 * are white, and every cell is centred.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	    	 super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	      
	    	 
	    	 if (column==0) {
	    		 this.setBackground(new Color(215,250,215));
	    	 }
	    	 else {
	    		 this.setBackground(Color.white);
	    	 }
	    	 
	    	 setHorizontalAlignment(SwingConstants.CENTER);       
	         return this;
      }
      
	}
	
	public class MyTableModel extends AbstractTableModel{	  
	    
		private static final long serialVersionUID = 1L;
		Vector<String> columnNames = new Vector<String>();
		/**
		 * One Integer[8] per gear. getAllData returns this list itself, so values read through it
		 * always match what the table holds.
		 */
		private ArrayList<Integer[]>listaDati;
	    
	    public MyTableModel() {
	    	super();
	    	listaDati = new ArrayList<>();
	    	columnNames.add(Language.string("Gear"));
		    columnNames.add(Language.string("LED 1"));
		    columnNames.add(Language.string("LED 2"));
		    columnNames.add(Language.string("LED 3"));
		    columnNames.add(Language.string("LED 4"));
		    columnNames.add(Language.string("LED 5"));
		    columnNames.add(Language.string("LED 6"));
		    columnNames.add(Language.string("LED 7"));
		    
		    // Six gears, each starting with thresholds from 6000 to 9000 rpm in steps of 500.
		    for (int i=0;i<6;i++) {
		    	Integer [] riga = new Integer[8];
		    	riga[1] = 6000;
		    	riga[2] = 6500;
		    	riga[3] = 7000;
		    	riga[4] = 7500;
		    	riga[5] = 8000;
		    	riga[6] = 8500;
		    	riga[7] = 9000;
		    	riga[0] = i+1;
		    	listaDati.add(riga);
		    	this.fireTableStructureChanged();
		    }
	    }
	    
	    
	    public int getColumnCount() {
	        return 8;
	    }

	    /**
	     * The step is (maxRpm-minRpm)/6 in integer division, and LED j+1 gets minRpm + j*step, so
	     * LED 1 is minRpm and LED 7 is minRpm + 6*step. Example: 4000 and 10000 give a step of
	     * 1000 and values 4000, 5000 ... 10000. 1000 and 2005 give a step of 167, so LED 7 is
	     * 2002. All six gears get the same values.
	     */
	    public void resetTable(int minRpm, int maxRpm) {
	  	    for (int i=0;i<6;i++) {
	    	    for (int j=0;j<7;j++) {	    	    	
	    	    	listaDati.get(i)[j+1] =  minRpm + j*((maxRpm-minRpm)/6);
	    	    }
	    	}
	    	fireTableDataChanged();	    
	    }
	    
	    
	    public ArrayList<Integer[]> getAllData() {
	    	return listaDati;
	    }
	    
	    
	    public int getRowCount() {
	        return listaDati.size();
	    }
	  
	    public String getColumnName(int col) {
	    		return columnNames.get(col);
	    }
	   
	    public Object getValueAt(int row, int col) {
	       return listaDati.get(row)[col];
	    }
	  

	    /**
	     * Reads the class from row 0, so every column reports Integer; this relies on row 0
	     * existing and having no null cell.
	     */
	    public Class<? extends Object> getColumnClass(int c) {
	        return getValueAt(0, c).getClass();
	    }
	  	    
	    public boolean isCellEditable(int row, int col) {
	        return true;
	    }
	    
	    /**
	     * Accepts only Integer values, and any other type fails the cast. The cell-updated event
	     * carries the row and column to tableChanged.
	     */
	    public void setValueAt(Object value, int row, int col){
		    listaDati.get(row)[col] = (Integer) value;
	        fireTableCellUpdated(row, col);
	    }  
	}

	
	public void windowActivated(WindowEvent arg0) {		
	}

	public void windowClosed(WindowEvent arg0) {
	}

	public void windowClosing(WindowEvent arg0) {
		dispose();
	}

	public void windowDeactivated(WindowEvent arg0) {
	}

	public void windowDeiconified(WindowEvent arg0) {
	}

	public void windowIconified(WindowEvent arg0) {
	}

	public void windowOpened(WindowEvent arg0) {
	}


	/**
	 * Only single-cell updates have a row and column of 0 or more. fireTableDataChanged sends
	 * column -1 and a structure change sends row -1, so those are ignored. Resetting a cell to 0
	 * fires another cell update, which passes the check on the second pass. Example: 20000 typed
	 * into LED 3 becomes 0.
	 */
	public void tableChanged(TableModelEvent e) {		
		int col = e.getColumn();
		int row = e.getFirstRow();
		if (row<0 || col <0)
			return;
		int valore = (int) table.getModel().getValueAt(row, col);
		if (valore<0 || valore>maxRpm) {
			table.getModel().setValueAt(0, row, col);
			return;
		}		
	}
	
	/**
	 * Reset takes the range from the owner dialog; Applica only closes, since edits already live
	 * in the model.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(resetB)) {			
			model.resetTable(padre.getMinRpm(),padre.getMaxRpm());
		}
		if (e.getSource().equals(applyB))
			this.dispose();
	}
		
	
	public static void main(String[] args) {
		try {
			// A failure to set the Metal look and feel is ignored, and the current look stays.
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
		}

		AllarmiMarcia i = new AllarmiMarcia(null);
		i.setVisible(true);
	}

	
}
