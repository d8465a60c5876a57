/*
 * A single lap row as read and written by MyTableModelLap: a selection flag, a display color,
 * session-lap, time and length strings, and an ordered list of split-time strings. The
 * constructors that take no flag or color start the row selected with a random color.
 */
package i2m.DataStructure.danasTable;

import java.awt.Color;
import java.util.Vector;

public class TableRowLap{
 	private Boolean sel;
 	private String sessionlap;       
 	private String time;
 	private String length;
 	private Vector<String> split;
 	private Color col;

	public TableRowLap(){
		split = new Vector<String>();
	}

	public TableRowLap(Boolean b,String seslap,String time,String length,Vector<String> vs,Color col){
		split = new Vector<String>();
		this.setSel(b);
		this.setCol(col);
		this.setLength(length);
		this.setSessionlap(seslap);
		this.setAllSplit(vs);
		this.setTime(time);
	}

	public TableRowLap(String seslap,String time,String length,Vector<String> vs){
		split = new Vector<String>();
		this.setSel(true);
		// Each channel is truncated from a value in [0, 255), so it falls between 0 and 254.
		this.setCol(getRandomColor());
		this.setLength(length);
		this.setSessionlap(seslap);
		this.setAllSplit(vs);
		this.setTime(time);
	}
        
	public TableRowLap(String seslap,String time,String length){
		split = new Vector<String>();
		this.setSel(true);
		this.setCol(getRandomColor());
		this.setLength(length);
		this.setSessionlap(seslap);
		this.setAllSplit(new Vector<String>());
		this.setTime(time);
	}

	private Color getRandomColor() {
		return new Color((int)(Math.random()*255),(int)(Math.random()*255),(int)(Math.random()*255));
	}

	public void setSel(boolean sel) {
		this.sel = sel;
	}

	public Boolean getSel() {
		return sel;
	}

	public void setCol(Color col) {
		this.col = col;
	}

	public Color getCol() {
		return col;
	}

	public void setSessionlap(String sessionlap) {
		this.sessionlap = sessionlap;
	}

	public String getSessionlap() {
		return sessionlap;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getLength() {
		return length;
	}

	/**
	 * Appends one split to the end of the list rather than replacing an existing entry.
	 */
	public void setSplit(String split) {
		this.split.add(split);
	}

	/**
	 * An empty list or an index outside 0..size-1 gives "", so callers can ask for any split
	 * column.
	 */
	public String getSplit(int i) {
		if (split != null && !split.isEmpty()){
			if (i>=0 && i < split.size())
				return split.get(i);
			else 
				return "";
		}
		else{
			return "";
		}		
	}
	
	public void remSplit(int i){
		split.remove(i);
	}
	
	/**
	 * Keeps the given vector itself, so later changes through this row (setSplit, remAllSplit) are
	 * seen by whoever passed it in; null is tolerated by getNumSplit and remAllSplit.
	 */
	public void setAllSplit(Vector<String> vs) {
		split = vs;
	}
	
	public void remAllSplit() {
		if (split != null)
			split.removeAllElements();
	}
    
	public int getNumSplit() {
		if (split != null)
			return split.size();
		else
			return 0;
	}
}
