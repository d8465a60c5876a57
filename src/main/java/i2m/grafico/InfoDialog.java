/*
 * Shows an always-on-top, non-focusable dialog with a read-only table of TableRowInfo rows, from a
 * colour swatch through value, second value, delta, mean, min, max and derivative. Rows go in
 * through addRiga, which puts the same object into both the dialog's elencoRighe and the model's
 * datiInfo, so setValore edits the very object the model reads cells from. None of the add, clear
 * or setValore calls notify the table; aggiorna or refresh must follow them for changes to appear.
 * Closing the window calls chiusaInfoDialog on the owning MainFrame.
 */
package i2m.grafico;

import i2m.ColorRenderer;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class InfoDialog extends JDialog implements WindowListener{
	

	private static final long serialVersionUID = 1L;
	JTable table;
	MyTableModel model;//table model che contiene i dati da visualizzare
	JScrollPane scrollPane;
	/**
	 * Holds the same TableRowInfo objects, in the same order, as the model's datiInfo, so an index
	 * here is also the table row index, as long as both are changed only through addRiga, svuota
	 * and rimuoviTutto.
	 */
	Vector<TableRowInfo> elencoRighe = new Vector<TableRowInfo>();
	JPanel tablePanel; // questi elementi, table e jscrollpane vengono modificati dal metodo refresh() all'esterno
	MainFrame padre;
	
	public InfoDialog(MainFrame owner){
		super (owner,"Info [s]");
		padre = owner;
		
		model = new  MyTableModel(); //crea un tableModel con le colonne delle informazioni
		table = new  JTable(model);
		// Used for any column whose class, taken by getColumnClass from the first row's value, is
		// Color.
		table.setDefaultRenderer(Color.class, new  ColorRenderer(true));
		
		// Only the first seven of the model's ten columns get a preferred width; Min, Max and
		// Derivata keep the table's default width.
		table.getColumnModel().getColumn(0).setPreferredWidth(22);//colonna colori
		table.getColumnModel().getColumn(1).setPreferredWidth(70);//colonna canale
		table.getColumnModel().getColumn(2).setPreferredWidth(80);//colonna nome
		table.getColumnModel().getColumn(3).setPreferredWidth(90);//colonna valore
		table.getColumnModel().getColumn(4).setPreferredWidth(90);//colonna valore controricezione
		table.getColumnModel().getColumn(5).setPreferredWidth(90);//colonna delta
		table.getColumnModel().getColumn(6).setPreferredWidth(90);//colonna media
		
		
		tablePanel = new  JPanel();
		tablePanel.setLayout(new BorderLayout());
		
		// The table is not the scroll pane's viewport view but sits inside tablePanel, so Swing
		// does not install its header automatically and it is added by hand above the rows.
		tablePanel.add(table.getTableHeader(),BorderLayout.PAGE_START);
		tablePanel.add(table,BorderLayout.CENTER);
		
		scrollPane = new JScrollPane(tablePanel);
		table.setFillsViewportHeight(true);
		this.add(scrollPane);
		this.addWindowListener(this);
		this.setMinimumSize(new Dimension(160, 70));
		// Sizes the dialog to the rows present now, but never below the 160 by 70 minimum.
		this.pack();
		// The dialog can be shown without taking keyboard focus from other windows, and it stays
		// above them.
		this.setFocusableWindowState(false);
		this.setAlwaysOnTop(true);
        
		System.out.println("dimensione info="+this.size());
        
        
	}
	
	//forza l'aggiornamento delle informazioni 
	public void aggiorna(){
		// Makes the JTable re-read the row count and every cell from the shared TableRowInfo
		// objects.
		this.model.fireTableDataChanged();
	}
	
	public Container getContenuto(){
		return this.getContentPane();
	}
	
	
	/**
	 * Appends without firing a table event; the row shows up at the next aggiorna or refresh.
	 */
	public void addRiga(TableRowInfo riga){
		model.addRow(riga);
		elencoRighe.add(riga);
	}
	
	/**
	 * Empties both lists without notifying the table or resizing; rimuoviTutto does the same and
	 * also sets the dialog to a width of 200.
	 */
	public void svuota(){
		model.rimuoviTutto();
		this.elencoRighe.clear();
	}
	
	public void rimuoviTutto(){
		model.rimuoviTutto();
		this.elencoRighe.clear();
		this.setSize(new Dimension(200,0));
	}
	
	public Vector<TableRowInfo> getElencoRighe(){
		return this.elencoRighe;
	}
	
	/**
	 * indiceRiga must be below the number of rows added since the last clear; the new text reaches
	 * the screen only after aggiorna.
	 */
	public void setValore(int indiceRiga,String valore){
		this.elencoRighe.get(indiceRiga).setValore(valore);
	}

	public void setValore(int indiceRiga,String valore,String valore2){
		this.elencoRighe.get(indiceRiga).setValore(valore);
		this.elencoRighe.get(indiceRiga).setValore2(valore2);
	}
	
	/**
	 * The third and fourth strings go to the Delta and Media fields.
	 */
	public void setValore(int indiceRiga,String valore,String valore2,
			String valore3,String valore4){
		this.elencoRighe.get(indiceRiga).setValore(valore);
		this.elencoRighe.get(indiceRiga).setValore2(valore2);
		this.elencoRighe.get(indiceRiga).setDelta(valore3);
		this.elencoRighe.get(indiceRiga).setMedia(valore4);
	}
	
	/**
	 * The seven strings go to the Valore, Valore2, Delta, Media, Min, Max and Derivata setters, in
	 * that order.
	 */
	public void setValore(int indiceRiga,String valore,String valore2,
			String valore3,String valore4,String valore5,
			String valore6,String valore7){
		this.elencoRighe.get(indiceRiga).setValore(valore);
		this.elencoRighe.get(indiceRiga).setValore2(valore2);
		this.elencoRighe.get(indiceRiga).setDelta(valore3);
		this.elencoRighe.get(indiceRiga).setMedia(valore4);
		this.elencoRighe.get(indiceRiga).setMin(valore5);
		this.elencoRighe.get(indiceRiga).setMax(valore6);
		this.elencoRighe.get(indiceRiga).setDerivata(valore7);
	}
	
	
	public void setValore(int indiceRiga,String valore,String valore2,
			String valore3){
		this.elencoRighe.get(indiceRiga).setValore(valore);
		this.elencoRighe.get(indiceRiga).setValore2(valore2);
		this.elencoRighe.get(indiceRiga).setDelta(valore3);
	}
	
	/**
	 * Rebuilds the panel and scroll pane around the same table and model, this time with a
	 * vertical BoxLayout, then packs so the dialog grows or shrinks to the current number of rows.
	 */
	public void refresh(){
		this.aggiorna();
		//svuoto la tabella			
		this.remove(scrollPane);
		
		tablePanel =  new JPanel();
		tablePanel.setLayout(new BoxLayout(tablePanel,BoxLayout.Y_AXIS) );
		tablePanel.add(table.getTableHeader());
		tablePanel.add(table);
		
		scrollPane = new JScrollPane(tablePanel);
		this.add(scrollPane);
		
		this.pack();
		
	}
	
	class MyTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		
		Vector<String> columnNames = new  Vector<String>();
		 
		public MyTableModel() {
			columnNames.add("");
			columnNames.add(Language.string("Canale")); 
			columnNames.add(Language.string("Nome")); 
			columnNames.add(Language.string("Valore"));
			columnNames.add(Language.string("Valore2"));
			columnNames.add(Language.string("Delta"));
			columnNames.add(Language.string("Media"));
			columnNames.add(Language.string("Min"));
			columnNames.add(Language.string("Max"));
			columnNames.add(Language.string("Derivata"));
		}
		
		private Vector<TableRowInfo> datiInfo = new Vector<TableRowInfo>();

		public int getColumnCount() {
			return columnNames.size();

		}
		public int getRowCount() {
			return datiInfo.size(); //numero di elementi nella lista dei dati info
		}

		public String getColumnName(int col) {
			return columnNames.get(col);
		}

		public Object getValueAt(int row, int col) {
		  return datiInfo.get(row).getCampo(col);// ottiene un elemento della riga row in datiInfo
		}

		// la classe della colonna e' quella del valore nella prima riga
		public Class<? extends Object> getColumnClass(int c) {
			// The class follows what the first TableRowInfo returns for column c, which decides
			// whether the colour renderer applies.
			return getValueAt(0, c).getClass();
		}

		// nessuna cella e' editabile
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		/**
		 * Serve per aggiornare i dati nel vettore di supporto.
		 */
		public void setValueAt(Object value, int row, int col) {
			// Writes through to the TableRowInfo object, the same one held in elencoRighe.
			datiInfo.get(row).setCampo(value, col);
			fireTableCellUpdated(row, col);
	    }
		
		//aggiunge una riga in coda ai dati
		public void addRow(TableRowInfo riga){
			datiInfo.add(riga);
		}
		
		public TableRowInfo getRow(int indice){
			return datiInfo.get(indice);
		}
		
		public void rimuoviTutto(){
			datiInfo.clear();//rimuove tutti i dati dalla tabella stessa
		}
		
	}

	public static void main(String [] args){
		 
		 InfoDialog i =  new InfoDialog(null);

		 i.setVisible(true);
	 }


	@Override
	public void windowActivated(WindowEvent arg0) {}

	@Override
	public void windowClosed(WindowEvent arg0) {}

	@Override
	public void windowClosing(WindowEvent arg0) {//chiude la finestra delle informazioni del grafico
	// Lets the owning frame react when the user closes this dialog.
	padre.chiusaInfoDialog();		
	}

	@Override
	public void windowDeactivated(WindowEvent arg0) {}

	@Override
	public void windowDeiconified(WindowEvent arg0) {}

	@Override
	public void windowIconified(WindowEvent arg0) {}

	@Override
	public void windowOpened(WindowEvent arg0) {}
	
	
	
}
