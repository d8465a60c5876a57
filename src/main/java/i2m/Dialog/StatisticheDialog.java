/*
 * Shows per-lap or per-session statistics as rows of TableRowStat in a read-only five-column
 * table, and links a click on a Min, Max or Media cell to the chart. The click asks the chart
 * container to highlight that statistic for the row's channel, moves the shared cursor to the
 * returned position, and shifts the visible axis window when that position falls outside it. The
 * same row objects are held in two vectors, elencoRighe here and datiInfo in the model, which
 * addRiga, svuota and rimuoviTutto keep in step. The setValore methods change rows in place, so
 * aggiorna or refresh must follow to repaint. setMultiSincro and setSincro must be called before
 * any Min or Max click, because the handler uses both.
 */
package i2m.Dialog;

import i2m.ColorRenderer;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.MainFrame;
import i2m.SincronizzatoreMappaGraficoVideo;
import i2m.grafico.SincronizzatoreGrafico;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Questa classe e Ł una finestra che contine le statistiche
 * dei singoli giri.
 * 
 *
 */
public class StatisticheDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	
	JTable table;
    MyTableModel model;
    JScrollPane scrollPane;
    Vector<TableRowStat> elencoRighe=new Vector<TableRowStat>();
    
	JPanel tablePanel;
	
	MainFrame padre;
	
	/**
	 * Remembers the last highlighted cell and its channel so a later click can turn that highlight
	 * off. Because selectedColumn starts at -1, the first click never runs the restore branch.
	 */
	int selectedRow=1;
	int selectedColumn=-1;
	int selectedCanale=-1;
	
	/** Sincronizzatore tra i grafici e la mappa */
	SincronizzatoreMappaGraficoVideo multiSincro=null;
	
	/** Questo sincronizzatore presero il grafico visualizzato */
	private SincronizzatoreGrafico sincro = null;

	
	/**
	 * The clicked statistic's position in the units of the chart's axis: converted to space when
	 * the chart is in space mode, otherwise the raw time position.
	 */
	double valoreAsse;
	
	/**
	 *  Costruttore base. Crea una tabella vuota
	 */	
	public StatisticheDialog(MainFrame owner) {
		super(owner,Language.string("Statistiche Giro/Sess default")+ " [v]" );
		padre = owner;
		// The close button does nothing, so code outside this class must hide the dialog.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        
        model = new MyTableModel(); 
        table = new JTable(model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setCellSelectionEnabled(true);
        table.setFillsViewportHeight(false);
        // Which renderer applies depends on getColumnClass, which takes the class of the value in
        // row 0.
        table.setDefaultRenderer(Color.class, new ColorRenderer(true));
        table.setDefaultRenderer(Object.class, new MyDefaultCellRendererStat(true));
        
        // Gives widths to all five columns defined by MyTableModel, so the column count must stay
        // at least five.
        table.getColumnModel().getColumn(0).setPreferredWidth(30);
        table.getColumnModel().getColumn(1).setPreferredWidth(65);
        table.getColumnModel().getColumn(2).setPreferredWidth(65);
        table.getColumnModel().getColumn(3).setPreferredWidth(65);
        table.getColumnModel().getColumn(4).setPreferredWidth(65);
        
        tablePanel= new JPanel();
        
        tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.Y_AXIS));
        
        // The header is added by hand because the table sits inside a panel rather than directly
        // in the scroll pane's viewport, where the header would be installed automatically.
        tablePanel.add(table.getTableHeader()); 
        tablePanel.add(table);
        
        scrollPane = new JScrollPane(tablePanel);
        
        table.addMouseListener(new MouseAdapter() { 
    		@Override 
            public void mouseClicked(MouseEvent e) { 
    			
    			boolean modificato=false;
                    if (SwingUtilities.isLeftMouseButton(e) && table.getRowCount()>0) { 
                           int row = table.rowAtPoint(e.getPoint()); 
                           int col = table.columnAtPoint(e.getPoint());    
                           // Reads the channel from elencoRighe at the view row, which relies on
                           // that vector being in the same order as the table rows.
                           int indiceCampo = elencoRighe.get(row).getNumeroCanale();
                           DanasDataStructureConstants.ValueType vt = MeasuresUtil.getValueType(indiceCampo);
                           
                           // ripristina il colore della vecchia selezione
                           if ((row != selectedRow || col!=selectedColumn || indiceCampo!=selectedCanale) && selectedRow!=-1 && selectedColumn!=-1 ){
                           
                              DanasDataStructureConstants.ValueType oldVt = MeasuresUtil.getValueType(selectedCanale);
                              
                              if (selectedColumn==2){
                            	  DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().mostraMaxMinAvg(oldVt,false, 2);
                              }
                              if (selectedColumn==3){
                            	  DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().mostraMaxMinAvg(oldVt,false, 1);
                              }
                              if (selectedColumn==4){
                            	  DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().mostraMaxMinAvg(oldVt,false, 0);
                              }
                              selectedRow=-1;
                              selectedColumn=-1;
                              modificato=true;
                              
                           }
                           
                           // Only statistic columns of rows before the last eight can be selected.
                           // For example, with 12 rows only rows 0 to 3 react.
                           if (row < (elencoRighe.size()-8) && col >=2){
                        	   selectedRow=row;
                        	   selectedColumn=col;
                        	   selectedCanale=indiceCampo;
                               // -1 means there is no position. The Media column's result is not
                               // stored, so a Media click highlights but never moves the cursor or
                               // the axis.
                               double posizione=-1;
                           	   if (col ==2)
                            	  posizione=DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().mostraMaxMinAvg(vt,true, 2);
                              if (col ==3)
                            	  posizione=DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().mostraMaxMinAvg(vt,true, 1);
                              if (col ==4)
                            	  DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().mostraMaxMinAvg(vt,true, 0);
                              
                              if (posizione!=-1){
                              	  // The cursor receives the time position, but the comparison with
                              	  // the axis window uses valoreAsse, which is in space units while
                              	  // the chart is in space mode.
                              	  if (DanasDataStructure.getInstance().
                              			  getMainFrame().getContenitoreGrafico().getModoSpazio()==true){
                              		  valoreAsse = DanasDataStructure.getInstance().
             	            		 			  getMainFrame().getContenitoreGrafico().
                              		  			 convertiTempoInSpazio(posizione);
                              	  }else{
                              		valoreAsse = posizione;
                              	  }
                              	  
                              	  multiSincro.setPosizioneCursore(posizione);
                                  multiSincro.setAggiornaPosizioneCursore(true);
                              	  // Recentres the window on the value and keeps its width. For
                              	  // example, with min 10, max 30 and value 50: delta is 20, so the
                              	  // new range is 40 to 60.
                              	  if (valoreAsse < sincro.getMin()){
                              		double delta = sincro.getMax() - sincro.getMin();
                              		double newMin = valoreAsse - (delta/2);
                              		double newMax = newMin + delta;
                              		sincro.setMin(newMin);
                                    sincro.setMax(newMax);
                                    sincro.setAggiornaAsse(true);
                              	  }
                              	  
                              	  if (valoreAsse > sincro.getMax()){
                              		double delta = sincro.getMax() - sincro.getMin();
                              		double newMin = valoreAsse - (delta/2);
                              		double newMax = newMin + delta;
                              		sincro.setMin(newMin);
                                    sincro.setMax(newMax);
                                    sincro.setAggiornaAsse(true);
                              	  }
                              }
                              // Clears the flag so the chart is refreshed once here and not again
                              // in the check below.
                              modificato=false;
                              DanasDataStructure.getInstance().
                              	getMainFrame().getContenitoreGrafico().getGraficoCampo(indiceCampo).refresh();
                           }
                           // Reached only when a highlight was cleared and nothing new was
                           // selected. It refreshes the chart of the clicked row's channel.
                           if (modificato)
                              DanasDataStructure.getInstance().
                              	getMainFrame().getContenitoreGrafico().getGraficoCampo(indiceCampo).refresh();
                           }
                        } }); 
        
	add(scrollPane);
	setMinimumSize(new Dimension(160,80));
	pack();
    // Keeps the dialog from taking keyboard focus from the main window.
    setFocusableWindowState(false);
	
	}
	
	/**
	 * Imposta il sincronizzatore con la mappa usato per spostare
	 * i marker all'interno della mappa
	 * @param multi
	 */
	public void setMultiSincro(SincronizzatoreMappaGraficoVideo multi) {
		multiSincro = multi;
	}
	
	/**
	 * Imposta quale SincronizzatoreGrafico Ł aperto al momento
	 * @param sync
	 */
	public void setSincro(SincronizzatoreGrafico sync) {
		sincro = sync;
	}
	
	/**
	 * Aggiorna i valori presenti all'interno della tabella
	 */
    public void aggiorna(){
		// Tells the table that all rows may have changed, so every cell is read again from its
		// TableRowStat.
		model.fireTableDataChanged();
	}
    
    /**
     * Aggiunge una riga di dati alla fine.
     * @param riga
     */
    public void addRiga(TableRowStat riga){
     // Adds the row to both vectors, then refresh repaints and pack grows the dialog to fit the
     // new row.
     model.addRow(riga);
     elencoRighe.add(riga);
     refresh();
    }
    
    /**
     * Svuota tutte le righe della tabella
     */
    public void svuota(){
    	// Fires no table event and does not resize the dialog, so the caller needs aggiorna or
    	// refresh before the view matches.
    	model.rimuoviTutto();
    	elencoRighe.clear();
    }
    
    /**
     * Svuota i dati e tiene solo le intestatzioni di colonna
     */
    public void rimuoviTutto(){
    	model.rimuoviTutto();
    	elencoRighe.clear();
    	// Like svuota, but also shrinks the dialog to width 200 and height 0. pack or refresh
    	// restores a fitting size.
    	this.setSize(new Dimension(200,0));
    }
	
	/**
	 * Returns the live vector, not a copy. Changing it also changes which channel the click
	 * handler finds for a row.
	 */
	public Vector<TableRowStat> getElencoRighe() {
        return elencoRighe;
    }

    /**
     * Imposta il minimo di una riga della tabella
     * @param indiceRiga
     * @param dato
     */
	public void setValore(int indiceRiga,String dato) {
		
		// Sets only the minimum of the row and repaints nothing.
		elencoRighe.get(indiceRiga).setMin(dato);
	}
	
	/**
	 * Imposta un set di dati tipico all'interno di una riga.
	 * @param indiceRiga
	 * @param min
	 * @param max
	 * @param avg
	 */
	public void setValore(int indiceRiga,String min,String max,String avg) {
		
		// The row object is shared with the model, so these values appear once aggiorna or refresh
		// is called.
		elencoRighe.get(indiceRiga).setMin(min);
		elencoRighe.get(indiceRiga).setMax(max);
		elencoRighe.get(indiceRiga).setMedia(avg);
	}
	
	/**
	 * Imposta un set di dati tipico all'interno di una riga.
	 * @param indiceRiga
	 * @param nome : Ł il nome del canale
	 * @param min
	 * @param max
	 * @param avg
	 */
	public void setValore(int indiceRiga,String nome, String min,String max,String avg) {
		
		elencoRighe.get(indiceRiga).setNome(nome);
		elencoRighe.get(indiceRiga).setMin(min);
		elencoRighe.get(indiceRiga).setMax(max);
		elencoRighe.get(indiceRiga).setMedia(avg);
	}
	
    /**
     * Aggiorna la tabella e ridimensiona la finestra.
     *
     */
	public void refresh(){
		aggiorna();
		// Resizes the dialog to the table's preferred size after the data change.
		pack();
	}
	

   
	/**
	 * Modello della tabella delle statistiche.
	 *
	 */
		class MyTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
	    
		Vector<String> columnNames = new Vector<String>();
	    
		public MyTableModel() {
			// Column 0 has an empty header. The others are translated through Language.
			columnNames.add("");
			columnNames.add(Language.string("Canale"));
			columnNames.add(Language.string("Min"));
			columnNames.add(Language.string("Max"));
			columnNames.add(Language.string("Media"));
		}

	    private Vector<TableRowStat> datiInfo = new Vector<TableRowStat>();

	    public int getColumnCount() {
	        return columnNames.size();
	    }

	    public int getRowCount() {
	        return datiInfo.size();
	    }

	    public String getColumnName(int col) {
	        return columnNames.get(col);
	    }
	    
	    public Object getValueAt(int row, int col) {
	        return datiInfo.get(row).getCampo(col);
	    }

	    public Class<? extends Object> getColumnClass(int c) {
	        // The class is taken from row 0's value, so every row is rendered according to the
	        // first row's types.
	        return getValueAt(0, c).getClass();
	    }

	    // tutte le celle non sono editabili 
	    public boolean isCellEditable(int row, int col) {
	        // Because no cell is editable, setValueAt runs only when code calls it directly.
	        return false;
	    }

	    public void setValueAt(Object value, int row, int col) {
	    		datiInfo.get(row).setCampo(value, col);
	        
	    	// Notifies only the single cell, so other cells keep their painted values.
	    	fireTableCellUpdated(row, col);
	    }

		public void addRow(TableRowStat riga) {
			// Fires no event of its own. StatisticheDialog.addRiga follows it with refresh.
			datiInfo.add(riga);
			
		}

		public TableRowStat getRow(int indice) {
			
			return datiInfo.get(indice);
		}

		public void rimuoviTutto() {
			datiInfo.clear();
			
		}
	}
	
    /**
     * Opens an empty dialog with no owner, so padre is null and only the column headers show.
     */
    public static void main(String[] args) {
    	 

       
        StatisticheDialog i = new StatisticheDialog(null);
     
        i.setVisible(true);
    
    }
}
