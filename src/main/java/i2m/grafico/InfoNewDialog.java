package i2m.grafico;

import i2m.ColorRenderer;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.MainFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class InfoNewDialog extends JDialog {
	

	private static final long serialVersionUID = 1L;
	JMyTable table;
	MyTableModel model;//table model che contiene i dati da visualizzare
	JScrollPane scrollPane;
	Vector<String> elencoColonne = new Vector<String>();
	JPanel tablePanel;
	MainFrame padre;
	ArrayList<Integer> listaCampi = new ArrayList <Integer>(); //lista contenuta dei valori visualizzati
	ArrayList<Boolean> listaSelezionati = new ArrayList <Boolean>();
	
	public InfoNewDialog(MainFrame owner){
		super (owner,"Info [n]");
		padre = owner;
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.setLocationRelativeTo(null);
		listaCampi.clear();
		model = new  MyTableModel(); //crea un tableModel inizialmente senza colonne
		table = new  JMyTable(model);
		table.setFillsViewportHeight(false);
		table.setDefaultRenderer(Color.class, new  ColorRenderer(true));
		
		tablePanel = new  JPanel();
		tablePanel.setLayout(new BoxLayout(tablePanel,BoxLayout.Y_AXIS) );
		tablePanel.add(table);
		
		scrollPane = new JScrollPane(tablePanel);
		table.setDefaultRenderer(String.class, new InfoCellRender());
		
		table.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e) && table.getRowCount()>0) {
	            	//ottiene il canale premuto
	            	int rowNumber = table.rowAtPoint(e.getPoint());
	            	int column = 0;
	            	if (rowNumber>2 && rowNumber<table.getModel().getRowCount()-1){//non deve operare sulle prime righe
	            		int canale = listaCampi.get(rowNumber-3);
	            		int numeroCanale = MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[canale]);
		            	//selezioniamo o deselezioniamo il canale
		            	if (DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().getCanaleEvidenziato(numeroCanale)){//canale gia selezionato
		            		DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().setCanaleEvidenziato(numeroCanale, false);
		            	}else{//canale da selezionare
		            		DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().setCanaleEvidenziato(numeroCanale, true);
		            	}
		            	
		            	table.repaint();
	            	}
	            }
			}
			
			
		});
		this.add(scrollPane);
		this.setMinimumSize(new Dimension(160,80));
		this.pack();
		this.setFocusableWindowState(false);
	}
	
	//forza l'aggiornamento delle informazioni 
	public void aggiorna(){
		this.model.fireTableDataChanged();
	}
	
	public ArrayList<Integer> getListaCampi(){
		return this.listaCampi;
	}
	
	public void svuotaListaCampi(){
		this.listaCampi.clear();
	}
	
	public void addCampo(Integer numeroCampo){
		this.listaCampi.add(numeroCampo);
	}
	
	public void addColonna(String colonna){
		model.addColumn(colonna);
		elencoColonne.add(colonna);
		if (table.getColumnCount()==1){
			table.getColumnModel().getColumn(0).setPreferredWidth(30);//colonna colori
			table.getColumnModel().getColumn(0).setWidth(30);//colonna colori
			table.getColumnModel().getColumn(0).setMaxWidth(30);//colonna colori
		}else
			table.getColumnModel().getColumn(table.getColumnCount()-1).setPreferredWidth(80);//imposta la larghezza dell'ultima colonna
		table.getColumnModel().getColumn(0).setPreferredWidth(20);//colonna colori
	}
	
	public void svuota(){
		model.rimuoviTutto();
		this.elencoColonne.clear();
		this.listaCampi.clear();
	}
	
	public void rimuoviTutto(){
		model.rimuoviTutto();
		this.elencoColonne.clear();
		this.listaCampi.clear();
		this.setSize(new Dimension(300,200));
	}
	
	public Vector<String> getElencoColonne(){
		return this.elencoColonne;
	}
	
	public void setValore(int indiceColonna,int campo,Object valore){
		model.setValueAt(valore, campo, indiceColonna);
	}	
	
	public void refresh(){
		this.aggiorna();
		this.pack();
	}
	
	
	
	class MyTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		 		
		public MyTableModel() {
		}
		
		private ArrayList<Object[]> listaDati = new ArrayList <Object []>();//ogni elemento della lista contiene una colonna di valori visualizzati
		//listaDati e' composta da:
		//colonna colore
		//colonne con il nome nella prima riga e i valori visualizzati
		

		public int getColumnCount() {
			return listaDati.size(); //una colonna per ogni elemento presente in listaDati
		}
		public int getRowCount() {
			return  listaCampi.size() + 4;//3 righe di intestazione, una riga per ogni campo e una riga finale
		}

		public String getColumnName(int col) {
			if (col==0){
				return Language.string("Colore");
			}
			return (String)listaDati.get(col)[0];
		}

		public Object getValueAt(int row, int col) {
			return listaDati.get(col) [row] ;
		}

		// la prima colonna contiene i colori, le altre testo
		public Class<?> getColumnClass(int c) {
			if (c == 0)
				return Color.class;
			else
				return String.class;
		}

		/**
		 * Adds a new column; the first column added is filled with colours,
		 * the others get their name in the first row
		 * @param nome is the name of the column to add
		 */
		public void addColumn(String nome) {
			Object colonna[] = new Object [listaCampi.size() + 4]; //creo una nuova colonna con un numero suffciente di righe
			if (listaDati.size() == 0) {
				for (int i=0; i<listaCampi.size() + 4; i++) {
					colonna[i] = Color.WHITE;
				}
			}
			else {
				colonna[0] = nome;//pongo il nome nella prima riga disponibile della colonna
			}
			listaDati.add(colonna);
			fireTableStructureChanged();
		}
		
		// nessuna cella e' editabile
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		/**
		 * Serve per aggiornare i dati nel vettore di supporto.
		 */
		public void setValueAt(Object value, int row, int col) {
			listaDati.get(col) [row] = value;
			fireTableCellUpdated(row, col);
	    }
		
		public void rimuoviTutto(){
			this.listaDati.clear();
			fireTableStructureChanged();
		}
		
	}

	public static void main(String [] args){
		 
		 InfoNewDialog i =  new InfoNewDialog(null);

		 i.setVisible(true);
	 }
}
