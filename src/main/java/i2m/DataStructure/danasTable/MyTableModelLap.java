/*
 * Keeps the laps shown in a Swing table as a list of TableRowLap rows behind five fixed columns
 * (selection, color, session-lap, time, length), followed by a variable number of split columns.
 * Adding a row can grow the split columns to fit that row's split count, and remAllSplits and
 * clear shrink them back to the five fixed columns. Every change to rows or columns is reported to
 * the table through the AbstractTableModel fire methods, so views repaint or rebuild their
 * columns.
 */
package i2m.DataStructure.danasTable;

import i2m.Language;

import java.awt.Color;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
* 
* Classe che definisce le caratteristiche del modello dati, dove vengono memorizzati i singoli giri verso la tabella e viceversa
*
*/
public class MyTableModelLap extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Column indexes match the order in which the constructor adds the names, so COLOR is 1 and
	 * SESSIONLAP is 2; any column past LENGTH is a split column.
	 */
	public static final int SEL = 0;
	public static final int SESSIONLAP = 2;
	public static final int TIME = 3;
	public static final int LENGTH = 4;
	public static final int COLOR = 1;
	public static final int SPLIT = 5;
	Vector<String> columnNames = new Vector<String>();
	Vector<TableRowLap> vector;
	
	public MyTableModelLap(){	
		vector = new Vector<TableRowLap>();
		columnNames.add("Sel");
		columnNames.add(Language.string("Color"));
		columnNames.add(Language.string("Session-Lap"));
		columnNames.add(Language.string("Time"));
		columnNames.add(Language.string("Length(Km)"));
	}
	
	/**
	 * Both arguments are ignored; like the overload below, it only makes the table rebuild its
	 * columns from columnNames.
	 */
	public void refreshSplits(int ns,Vector<String> vs){
		fireTableStructureChanged();
	}
	
	public void refreshSplits(){	
		fireTableStructureChanged();
	}
	
	
	public int getColumnCount(){
		return columnNames.size();		
	}
	public int getRowCount(){
		return vector.size();
	}
	public String getColumnName(int column){
		if (column < 0 || column >= columnNames.size()){
			return "";
		}
		return (String)columnNames.get(column);
	}
	
	public Object getValueAt(int row, int col){
		// Only rows past the end are caught here; a negative row goes on to vector.get.
		if(row >= vector.size()){
			return null;
		}	
		TableRowLap tr = vector.get(row);
		switch (col) {
		case SEL:
			return tr.getSel();
		case COLOR:
			return tr.getCol();
		case SESSIONLAP:
			return tr.getSessionlap();
		case TIME:
			return tr.getTime();
		case LENGTH:
			return tr.getLength();
		default:
			//colonne degli split, dopo le colonne fisse
			if (col > LENGTH){
				// Split columns start at index 5, so column 5 reads split 0 and column 7 reads
				// split 2.
				return tr.getSplit(col -  5);
			}
			else
				return new Object();
		}		
	}

        public Class<?> getColumnClass(int col){
                switch (col) {
                case SEL:
                        return Boolean.class;
                case COLOR:
                        return Color.class;
                case SESSIONLAP:
                case TIME:
                case LENGTH:
                        return String.class;
                default:
                        if (col > LENGTH)
                        	return String.class;
                    else
                        return Object.class;
                }
        }

        public boolean isCellEditable(int row, int col){
				// Only the selection checkbox and the color cell can be edited; text and split
				// cells are read-only in the view.
				if (col > 1) {
	                return false;
	        	}
	        	else{
	                return true;
	        	}
        }

        public void setValueAt(Object value, int row, int col){
                TableRowLap tr = vector.get(row);
                switch (col) {
                case SEL:
                        tr.setSel((Boolean)value);
                        fireTableCellUpdated(row, col);
                        break;
                case COLOR:
                        // Unlike the other cases, no cell update is fired here.
                        tr.setCol((Color)value);
                        break;
                case SESSIONLAP:
                        tr.setSessionlap((String)value);              
                        fireTableCellUpdated(row, col);
                        break;
                case TIME:
                        tr.setTime((String)value);   
                        fireTableCellUpdated(row, col);
                        break;
                case LENGTH:
                	tr.setLength((String)value);        
                    fireTableCellUpdated(row, col);
                    break;
                default:
                        if (col > TIME && col < columnNames.size()-1){
    							tr.setSplit((String)value);
                                break;
                        }
                        else {
                    System.out.println("Danas:invalid index:setValueAt metod(MyTableModelSession)");
                    break;                               
            }
                }
               
        }
        
        private void printDebugData() {
                int numRows = getRowCount();
                int numCols = getColumnCount();
                        for (int i=0; i < numRows; i++) {
                            System.out.print("    row " + i + ":");
                            System.out.println(vector.get(i).toString()); 
                            System.out.println();
                        }
                        System.out.println("--------------------------");
        }
        
        public void addRow(TableRowLap tr){
    		int v = 0;
        	// Columns are added only when the lap has splits and their count differs from the
        	// table's. For example, a table with 0 split columns and a lap with 3 splits adds
        	// Split1, Split2 and Split3; a lap with fewer splits than the table adds none.
        	if (tr.getNumSplit() > 0 && getNumSplitColumn()!=tr.getNumSplit()){//solo nel caso in cui il giro abbia un numero di split diverso dalla tabella aggiungo le colonne
            	v=1;
            	for (int i=this.getNumSplitColumn();i<(tr.getNumSplit());i++){                         		
            		// The number in the name comes from the current column count, so names stay in
            		// order as the loop grows the list.
            		columnNames.add("Split"+(this.getNumSplitColumn()+1));
            		fireTableStructureChanged();            	
            	}
            	vector.add(tr);
                fireTableRowsInserted(vector.size()-1, vector.size()-1);              
    		}                            
    		// The flag v makes sure the row is appended exactly once, whichever branch ran.
    		if (v==0){
    			vector.add(tr);
                fireTableRowsInserted(vector.size()-1, vector.size()-1);
    		}
        }
 		public void addRow(Boolean b,String ses,String time,String length,Vector<String> vs,Color col){
 		
 	 		// A null split vector leaves the columns unchanged; otherwise missing split columns
 	 		// are added the same way as in the overload above.
 	 		if (vs!= null && columnNames.size()!=5+vs.size()){
 				for (int i=this.getNumSplitColumn();i<vs.size();i++){             		
	 	    		columnNames.add("Split"+(this.getNumSplitColumn()+1));
	 	    		fireTableStructureChanged();            	
 				}
 	    	}
 	    	
	 		vector.add(new TableRowLap(b,ses, time, length, vs, col));
	        fireTableRowsInserted(vector.size()-1, vector.size()-1);
        }

        public void addRow(String ses,String time,String length){
	        vector.add(new TableRowLap(ses, time, length));
                     fireTableRowsInserted(vector.size()-1, vector.size()-1);
        }
        
        public int getNumSplitColumn(){
        	// This relies on there being five fixed columns in front of the splits.
        	return this.getColumnCount()-5;        	
        }
        
        public void remAllSplits(){
        	for (int i=0;i<this.getRowCount();i++){
        		vector.get(i).remAllSplit();        		
        	} 
        	// Columns are removed from the last one down, stopping once LENGTH is reached, so only
        	// the split columns from index 5 onward go.
        	for (int i=this.getColumnCount()-1;i!=LENGTH;i--){
        		columnNames.remove(i);
        		fireTableStructureChanged();            	
        	}        	        	        	
        }
        
        public void clear(){
        	// Splits are removed before the rows, so the column list is back to the five fixed
        	// columns when the structure change is fired.
        	remAllSplits();
        	   int siz = vector.size();
               vector.removeAllElements();
               fireTableStructureChanged();
        }
        
        public void remSplit (int i){
        }
}
