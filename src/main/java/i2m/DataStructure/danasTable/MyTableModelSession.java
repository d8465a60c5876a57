/*
 * Holds the rows of a sessions table as TableRowSession objects in a Vector and shows them to a
 * JTable through the AbstractTableModel contract, with one column per index constant. getValueAt
 * and setValueAt map column indexes to the row object's getters and setters, and every handled set
 * fires a cell update so the view repaints. The addRow overloads switch TableWindow.table1's
 * automatic row sorter off while appending, and switch it back on afterward only when the shared
 * aggiorna flag is true. clear also checks that flag before signalling a structure change.
 */
package i2m.DataStructure.danasTable;

import i2m.Language;

import java.awt.Color;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class MyTableModelSession extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Column indexes used by getValueAt, setValueAt, getColumnClass and isCellEditable; they must
	 * stay in step with the order of columnNames.
	 */
	public static final int SEL = 0;
	public static final int COLOR = 1;
	public static final int SESSION = 2;
	public static final int FILENAME = 3;
	public static final int DATE = 4;
	public static final int START = 5;
	public static final int ELAPSED = 6;
	public static final int DISTANCE = 7;
	public static final int LAPS = 8;
	public static final int BEST = 9;
	public static final int PILOTA = 10;
	public static final int TIPO = 11;
	public static final int VIDEO = 12;
	public static final int IMPOS = 13;
	
	/**
	 * Header texts in column-index order; getColumnCount is this array's length, so a new column
	 * needs a constant, a header here and cases in the get and set switches.
	 */
	protected String[] columnNames = { 
			"Sel.",
			Language.string("Color"),
			Language.string("Session"),
			"Filename",
			Language.string("Date"),
			"Start",
			Language.string("Elapsed"),
			Language.string("Distance(Km)"),
			Language.string("Laps"),
			"Best",
			Language.string("Pilota"),
			Language.string("Tipo"),
			"Video",
			Language.string("Settings HW")};

	Vector<TableRowSession> vector;
	/**
	 * Starts true; each addRow overload reads it to decide whether to restore automatic row
	 * sorting after an insert, and clear reads it to decide whether to fire a structure change.
	 */
	boolean aggiorna = true;
	
	public void attivaRawSorter(boolean attiva){
		aggiorna=attiva;
		aggiorna = false;
		if (aggiorna!=false){
			TableWindow.table1.setAutoCreateRowSorter(false);			
		}
		else{
			TableWindow.table1.setAutoCreateRowSorter(true);	
		}
	}

	public MyTableModelSession() {
		vector = new Vector<TableRowSession>();
	}
	
	public int getColumnCount(){
		return columnNames.length;		
	}
	public int getRowCount(){
		return vector.size();
	}
	public String getColumnName(int column){
		// An index outside the header array gives an empty name instead of an
		// ArrayIndexOutOfBoundsException.
		if (column < 0 || column >= columnNames.length){
			return "";
		}
		return columnNames[column];
	}
	
	public Object getValueAt(int row, int col){
		// A row outside 0 to size-1 yields a fresh placeholder Object rather than an exception,
		// and unknown columns do the same below.
		if(row < 0 || row >= vector.size()){
			return new Object();
		}	
		TableRowSession tr = (TableRowSession)vector.get(row);
		switch (col) {
		case SEL:
			return tr.getSel();
		case COLOR:
			return tr.getCol();
		case SESSION:
			return tr.getSession();
		case FILENAME:
			return tr.getFile();
		case DATE:
			return tr.getDate();
		case START:
			return tr.getStart();
		case ELAPSED:
			return tr.getElapsed();
		case DISTANCE:
			return tr.getDistance();
		case LAPS:
			return tr.getLaps();
		case BEST:
			return tr.getBest();
		case PILOTA:
			return tr.getPilota();
		case TIPO:
			// The stored int becomes display text: 0 gives "Test", 1 and 2 give the
			// Language.string texts for "Prove" and "Gara", and any other value also falls back to
			// "Test".
			switch (tr.getTipo()) {
			case 0:
				return "Test";
			case 1:
				return Language.string("Prove");
			case 2:
				return Language.string("Gara");
			default:
				return "Test";
			}
		case VIDEO:
				return tr.getVideo();
		case IMPOS:
			return tr.getImpos();
		default:
			return new Object();
		}	
	}

	public Class<?> getColumnClass(int col){
        switch (col) {
        case SEL:
                return Boolean.class;
        case COLOR:
            return Color.class;
        case SESSION:
        case LAPS:
        case TIPO:
                return Integer.class;
        case FILENAME:
        case DATE:
        case START:
        case ELAPSED:
        case BEST:
    	case PILOTA:
                return String.class;
        case DISTANCE:
            return Double.class;
        case VIDEO:
        case IMPOS:
			return ImageIcon.class;
		default:
            return Object.class;
        }
	}
	
	public boolean isCellEditable(int row, int col){
				// SEL and COLOR, and PILOTA through IMPOS (10 to 13), are editable, while SESSION
				// through BEST (2 to 9) are read-only; for example START (5) returns false.
				if (col > COLOR && col < PILOTA) {
	                return false;
	        	}
	        	else{
	                return true;
	        	}
	}

	public void setValueAt(Object value, int row, int col){
        // Each case casts value to the type its row setter takes and then fires a single-cell
        // update so the JTable repaints that cell.
        TableRowSession tr = (TableRowSession)vector.get(row);
        switch (col) {
        case SEL:
                tr.setSel((Boolean)value);
                fireTableCellUpdated(row, col);
                break;
        case COLOR:
                tr.setCol((Color)value, tr.getSession());
                fireTableCellUpdated(row, col);
        		break;
        case SESSION:
                tr.setSession((Integer)value);
                fireTableCellUpdated(row, col);
                break;
        case FILENAME:
                tr.setFile((String)value);              
                fireTableCellUpdated(row, col);
                break;
        case DATE:
                tr.setDate((String)value);   
                fireTableCellUpdated(row, col);
                break;
        case START:
            	tr.setStart((String)value);        
                fireTableCellUpdated(row, col);
                break;
        case ELAPSED:
                tr.setElapsed((String)value);   
                fireTableCellUpdated(row, col);
                break;
        case DISTANCE:
        	tr.setDistance((Double)value);   
            fireTableCellUpdated(row, col);
            break;
        case LAPS:
        	tr.setLaps((Integer)value);   
            fireTableCellUpdated(row, col);
            break;
        case BEST:        	
        	tr.setBest((String)value);
            fireTableCellUpdated(row, col);
            break;
        case PILOTA:        	
        	tr.setPilota((String)value);
            fireTableCellUpdated(row, col);
            break;
        case TIPO:  
        	// Reverses the mapping in getValueAt by comparing the text; a string matching none of
        	// the three leaves the stored type unchanged, yet the update event still fires.
        	if ((((String)value)).equals("Test")){
            	tr.setTipo(0);
        	}
        	if ((((String)value)).equals(Language.string("Prove"))){
            	tr.setTipo(1);
        	}            		
        	if ((((String)value)).equals(Language.string("Gara"))){
            	tr.setTipo(2);
        	}
            fireTableCellUpdated(row, col);
            break;
        case VIDEO:
            tr.setVideo((ImageIcon)value);
            fireTableCellUpdated(row, col);
        	break;
        case IMPOS:
            tr.setImpos((ImageIcon)value);
        	fireTableCellUpdated(row, col);
        	break;
        
        default:
                System.out.println("Danas:invalid index:setValueAt metod(MyTableModelSession)");
                break;
        }	
	}
	
    private void printDebugData() {

        int numRows = getRowCount();
        
                // Prints each row's toString under its index, then a separator line.
                for (int i=0; i < numRows; i++) {
                    System.out.print("    row " + i + ":");
                    System.out.println(vector.get(i).toString()); 
                    System.out.println();
                }
                System.out.println("--------------------------");
    }
    
    public void addRow(TableRowSession tr){

		//il sorter viene disattivato durante l'inserimento della riga
		TableWindow.table1.setAutoCreateRowSorter(false);
		
    	// The new row is always appended at the end, so the insert event covers only index size-1;
    	// for example, a third row is reported as rows 2 to 2.
    	vector.add(tr);
        fireTableRowsInserted(vector.size()-1, vector.size()-1);
        // Auto creation is turned back on only when aggiorna is true, and turning it on installs a
        // fresh TableRowSorter over the grown model.
        if (aggiorna==true) TableWindow.table1.setAutoCreateRowSorter(true);
    }

	public void addRow(Boolean b,Integer ses,String file,String date,String start,String elaps,long dis,Integer laps,String best,Color col,ImageIcon video,ImageIcon impos,String pilota,int tipo){

    TableWindow.table1.setAutoCreateRowSorter(false);

		vector.add(new TableRowSession(b,ses,file,date,start,elaps,dis,laps,best,col,video,impos,pilota,tipo));
		fireTableRowsInserted(vector.size()-1, vector.size()-1);
        if (aggiorna==true) TableWindow.table1.setAutoCreateRowSorter(true);
    }
    
	public void clear(){
    	// Size is read before removal, so the event fires only when rows were actually removed and
    	// aggiorna is true; an empty model produces no event.
    	int siz = vector.size();
        vector.removeAllElements();
        if (siz > 0 && aggiorna!=false) fireTableStructureChanged();
    }
	
	public void addRow(Integer ses,String file,String date,String start,String elaps,long dis,Integer laps,String best,String pilota,int tipo){

	    TableWindow.table1.setAutoCreateRowSorter(false);
		
		// Uses the shorter TableRowSession constructor, which takes no selection, colour or icon
		// values.
		vector.add(new TableRowSession(ses, file, date, start, elaps, dis, laps, best,pilota,tipo));
        fireTableRowsInserted(vector.size()-1, vector.size()-1);
        if (aggiorna==true) TableWindow.table1.setAutoCreateRowSorter(true);
    }
}
