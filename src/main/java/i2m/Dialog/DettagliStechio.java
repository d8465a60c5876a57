package i2m.Dialog;

import i2m.ColorRenderer;
import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.BoundLap;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasTable.DefaultCellRenderer;
import i2m.SincronizzatoreMappaGraficoVideo;
import i2m.grafico.ContenitoreGrafico;
import i2m.grafico.SincronizzatoreGrafico;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * In questa finestra appaiono i valori del lambda per la posizione selezionata nello stechimetro.
 */

@SuppressWarnings("unused")
public class DettagliStechio extends JDialog implements ActionListener, WindowListener, TableModelListener, MouseListener {
	private static final long serialVersionUID = 1L;
	JTable table;
	MyTableModel model;
	JScrollPane scrollPane;
	Vector<Object> elencoColonne = new Vector<Object>();
	JPanel tablePanel;
	StechioDialog padre;
	JPanel pannelloPrincipale;
	DettagliStechioCellRenderer render;
	boolean mostra = false;
	ValueType tps;
	ValueType lambda;
	ValueType rpm;
	boolean aggiornamentoTabella = false;
	JLabel massimiMinimi;
	double max = Double.MIN_VALUE;
	double min = Double.MAX_VALUE;
	double maxAssoluto = Double.MIN_VALUE;
	double minAssoluto = Double.MAX_VALUE;
	SincronizzatoreMappaGraficoVideo multiSincro = null;
	private SincronizzatoreGrafico sincro = null;
	private ContenitoreGrafico contGrafico = null;
	boolean sessioni = true; // stiamo usando i tempi di sessione.

	public DettagliStechio(StechioDialog stechioDialog) {
		super(stechioDialog, "Stechio table ");
		padre = stechioDialog;
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(null);
		// *************************** costruiamo la tabella
		model = new MyTableModel();
		table = new JTable(model);
		table.setFillsViewportHeight(false);
		table.setDefaultRenderer(Color.class, new ColorRenderer(true));
		Font font = new Font("sansserif", Font.PLAIN, 10);
		table.setFont(font);
		render = new DettagliStechioCellRenderer(true);
		table.setDefaultRenderer(Double.class, render);
		table.setDefaultRenderer(Integer.class, render);
		table.setDefaultRenderer(String.class, render);
		table.setDefaultRenderer(Boolean.class, new DefaultCellRenderer(true));
		table.setRowHeight(15);
		table.getTableHeader().setReorderingAllowed(true);
		model.addTableModelListener(this);

		table.addMouseListener(this);

		tablePanel = new JPanel();
		tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.Y_AXIS));
		tablePanel.add(table);
		scrollPane = new JScrollPane(tablePanel);
		JPanel pannelloTabella = new JPanel(new BorderLayout());
		JPanel pannelloEstremi = new JPanel();
		massimiMinimi = new JLabel(" Min-Max(---): --");
		pannelloEstremi.add(massimiMinimi);
		pannelloTabella.add(table.getTableHeader(), BorderLayout.NORTH);
		pannelloTabella.add(scrollPane, BorderLayout.CENTER);
		pannelloTabella.add(pannelloEstremi, BorderLayout.SOUTH);
		aggiustaColonne();
		add(pannelloTabella);
		addWindowListener(this);
		setSize(270, 460);
		setFocusableWindowState(false);
	}

	public void setMultiSincro(SincronizzatoreMappaGraficoVideo multi) {
		multiSincro = multi;
	}

	public void setSincro(SincronizzatoreGrafico sync) {
		sincro = sync;
	}

	public void setContenitoreGrafico(ContenitoreGrafico cont) {
		contGrafico = cont;
	}

	public void aggiustaColonne() {
		int larghezza = 20;
		for (int i = 0; i < table.getColumnCount(); i++) {
			switch (i) {
			case 0:
				larghezza = 20;
				break;
			case 1:
				larghezza = 25;
				break;
			case 2:
				larghezza = 15;
				break;
			case 3:
				larghezza = 15;
				break;
			case 4:
				larghezza = 65;
				break;
			}
			table.getColumnModel().getColumn(i).setPreferredWidth(larghezza);
			table.getColumnModel().getColumn(i).setWidth(larghezza);
		}
		table.getColumnModel().getColumn(0).setMaxWidth(20);
	}

	public void setValueTps(ValueType tipo) {
		tps = tipo;
	}

	public void setValueLambda(ValueType tipo) {
		lambda = tipo;
	}

	public void setValueRpm(ValueType tipo) {
		rpm = tipo;
	}

	public void inserisciValori(boolean _sessioni, int posizione) {
		sessioni = _sessioni;
		model.rimuoviTutto();
		max = Double.MIN_VALUE;
		min = Double.MAX_VALUE;
		maxAssoluto = Double.MIN_VALUE;
		minAssoluto = Double.MAX_VALUE;
		for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
			if (DanasDataStructure.getInstance().getSession(i).isSelected()) {
				DanasSession s = DanasDataStructure.getInstance().getSession(i);
				if (!sessioni) {
					// fermiamo l'analisi ai bordi del giro.
					Vector<DanasLap> laps = s.getLaps();
					for (int j = 0; j < laps.size(); j++) {

						DanasLap l = laps.get(j);
						if (l.getSelected()) {
							analizzaSessione(s, l.getStart(), l.getEnd(), posizione);
						}
					}
				} else {
					analizzaSessione(s, s.getStartTelemetryTime(), s.getEndTelemetryTime(), posizione);
				}
			}
		}

		aggiustaColonne();
		table.setAutoCreateRowSorter(true);

		if ((max != Double.MIN_VALUE) && (min != Double.MAX_VALUE)) {
			massimiMinimi.setText(String.format("Min-Max (%.2f-%.2f):  %.2f-%.2f", minAssoluto, maxAssoluto, min, max));
		} else if ((maxAssoluto != Double.MIN_VALUE) && (minAssoluto != Double.MAX_VALUE)) {
			massimiMinimi.setText(String.format("Min-Max (%.2f-%.2f):  ----", minAssoluto, maxAssoluto));
		} else {
			massimiMinimi.setText(" Min-Max(---): --");
		}
	}

	public void analizzaSessione(DanasSession s, double start, double end, int posizione) {
		aggiornamentoTabella = true;
		if ((s.getFrequenzaCanale(lambda) != 0) && (s.getFrequenzaCanale(tps) != 0)
				&& (s.getFrequenzaCanale(rpm) != 0)) {
			/*
			 * se la frequenza di un canale è nulla non vado avanti. C'è qualche problema col canale, probabilmente
			 * (non c'è proprio).
			 */
			// decido qual è il riferimento per i valori.
			ValueType CanaleRiferimento = ValueType.RPM;
			double frequenza = s.getFrequenzaCanale(CanaleRiferimento);
			if (s.getFrequenzaCanale(tps) > frequenza) {
				frequenza = s.getFrequenzaCanale(tps);
				CanaleRiferimento = tps;
			}
			if (s.getFrequenzaCanale(lambda) > frequenza) {
				frequenza = s.getFrequenzaCanale(lambda);
				CanaleRiferimento = lambda;
			}
			double realStart = Math.floor(start / s.getRisoluzioneTemporale()) * s.getRisoluzioneTemporale();
			double tempoPrecedente = -1; // in realtà mi riferisco al tempo del canale di riferimento.
			for (double time = realStart; time < end; time = time + s.getRisoluzioneTemporale()) {
				if (s.getPosizioneStechioAtTime(time, BoundLap.NEAREST) == posizione) {
					double tempoRiferimento = s.getIndiceAtTime(CanaleRiferimento, time, BoundLap.NEAREST) * 100
							/ frequenza + s.getTempoIniziale(CanaleRiferimento);
					if (tempoRiferimento != tempoPrecedente) {
						tempoPrecedente = tempoRiferimento;

						int n = model.getRowCount();
						model.addRow();
						// ################ colonna 0: usa o no
						boolean usa = s.getUsaInStechioAtTime(time, BoundLap.NEAREST);
						table.setValueAt(usa, n, 0);
						// ################ colonna 1: lambda
						Double valore = s.getDatoAtTime(lambda, time, BoundLap.NEAREST,true);
						table.setValueAt(String.format(Locale.ENGLISH, "%2.2f", valore), n, 1);
						// ################ colonna 2: thpd
						table.setValueAt(
								String.format(Locale.ENGLISH, "%.2f",
										s.getDatoAtTime(tps, time, BoundLap.NEAREST,true)),
								n, 2);
						// ################ colonna 3: rpm
						table.setValueAt(
								String.format(Locale.ENGLISH, "%.2f",
										s.getDatoAtTime(rpm, time, BoundLap.NEAREST,true)),
								n, 3);
						/*
						 * ################# colonna 4: tempo di sessione
						 */
						table.setValueAt(
								String.format(Locale.ENGLISH, "%.4f",
										(tempoRiferimento - s.getStartTelemetryTime()) / 100),
								n, 4);
						model.setValueAt(time, n, 5);
						model.setValueAt(s.getSessionID(), n, 6);
						if ((valore > max) && usa) {
							max = valore;
						}
						if ((valore < min) && usa) {
							min = valore;
						}
						if (valore > maxAssoluto) {
							maxAssoluto = valore;
						}
						if (valore < minAssoluto) {
							minAssoluto = valore;
						}
					}
				}
			}
		} else {
			/*
			 * Ci sono problemi con le frequenze, magari un canale è inesistente.
			 */
		}
		aggiornamentoTabella = false;
	}

	public double trovaOffset(int sessionId, double tempo) {
		/*
		 * restituisce l'inizio del giro. la sessione è identificata dall'ID e lo start dal fatto che appartiene ad un
		 * lap. Se il tempo non appartiene a nessun lap, allora si restituisce l'inizio della telemetria.
		 */
		double offset = 0;
		DanasSession s = DanasDataStructure.getInstance().getSession(sessionId);
		offset = s.getStartTelemetryTime();
		double tempoAssoluto = tempo + offset;
		Vector<DanasLap> laps = s.getLaps();
		for (int j = 0; j < laps.size(); j++) {
			DanasLap l = laps.get(j);
			if ((tempoAssoluto >= l.getStart()) && (tempoAssoluto <= l.getEnd())) {
				offset = l.getStart();
			}
		}
		return offset;
	}

	class MyTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private ArrayList<Object[]> elencoRighe = new ArrayList<Object[]>();
		private int numeroColonne = 5;

		public MyTableModel() {
		}

		public int getColumnCount() {
			return numeroColonne;
		}

		public int getRowCount() {
			return elencoRighe.size();
		}

		public String getColumnName(int col) {
			switch (col) {
			case 0:
				return " ";
			case 1:
				return "Lambda";
			case 2:
				return "Tps";
			case 3:
				return "Rpm";
			case 4:
				return "Tempo Sess.(s)";
			case 5:
				return "";
			case 6:
				return "";
			}
			return "";
		}

		public Object getValueAt(int row, int col) {
			return elencoRighe.get(row)[col];
		}

		public Class<?> getColumnClass(int c) {
			if (c == 0) {
				return Boolean.class;
			}
			return String.class;
		}

		public void addRow() {
			Object riga[] = new Object[numeroColonne + 2];
			elencoRighe.add(riga);
			fireTableStructureChanged();
		}

		public boolean isCellEditable(int row, int col) {
			if (col == 0) {
				return true;
			} else {
				return false;
			}
		}

		public void setValueAt(Object value, int row, int col) {
			elencoRighe.get(row)[col] = value;
			if (col < numeroColonne) {
				fireTableCellUpdated(row, col);
			}
		}

		public void setIndiceSessione(int value, int row, int col) {
			elencoRighe.get(row)[col] = value;
		}

		public void rimuoviTutto() {
			elencoRighe.clear();
			fireTableStructureChanged();
		}
	}

	public void windowActivated(@SuppressWarnings("unused") WindowEvent arg0) {
	}

	public void windowClosed(@SuppressWarnings("unused") WindowEvent arg0) {
	}

	public void windowClosing(@SuppressWarnings("unused") WindowEvent arg0) {
		DanasPreferences.setPosizioneDettagliX(getLocationOnScreen().x);
		DanasPreferences.setPosizioneDettagliY(getLocationOnScreen().y);
		padre.chiusaDettagli();

	}

	public void windowDeactivated(@SuppressWarnings("unused") WindowEvent arg0) {
	}

	public void windowDeiconified(@SuppressWarnings("unused") WindowEvent arg0) {
	}

	public void windowIconified(@SuppressWarnings("unused") WindowEvent arg0) {
	}

	public void windowOpened(@SuppressWarnings("unused") WindowEvent arg0) {
	}

	public void actionPerformed(@SuppressWarnings("unused") ActionEvent arg0) {
	}

	public static void main(String arg[]) {
		DettagliStechio i = new DettagliStechio(null);
		i.setVisible(true);
	}

	@Override
	public void tableChanged(TableModelEvent arg0) {
		if (aggiornamentoTabella) {
			return;
		}
		// ------- Vuol dire che si cambiato il segno di spunta.
		if (arg0.getColumn() == 0) {

			MyTableModel ms = (MyTableModel) arg0.getSource();
			int indice = arg0.getFirstRow();
			// ----- Calcoliamo il tempo sulla singola sessione.
			double tempo = Double.valueOf((String) model.getValueAt(indice, 4)) * 100;
			DanasSession s = DanasDataStructure.getInstance().getSession((Integer) (model.getValueAt(indice, 6)));
			if ((s.getFrequenzaCanale(tps) == 0) || (s.getFrequenzaCanale(rpm) == 0)
					|| (s.getFrequenzaCanale(lambda) == 0)) {
				// bisogna intervenire, il canale manca o non è valido. Ma non
				// bisognerebbe neanche trovarsi a questo punto.
				return;
			}
			double tempoIniziale = s.getStartTelemetryTime();
			double risoluzione = DanasDataStructure.getInstance().getRisoluzioneStechio();
			for (double time = tempo - 0.5 * risoluzione; time < tempo + 0.5 * risoluzione; time += s
					.getRisoluzioneTemporale()) {
				if ((Boolean) (ms.getValueAt(indice, 0))) {
					s.setValoreUsaInStechio(time + tempoIniziale, true);
				} else {
					s.setValoreUsaInStechio(time + tempoIniziale, false);
				}
			}
			padre.aggiorna();
		}
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {
		// Ottengo l'istante selezionato, così poi il grafico ci va occorre fare attenzione che i tratti spezzati
		// vadano in qualche modo riuniti, cioé sincronizzati. Questo è il punto: indicando il cursore come parte
		// del multi, il cursore informa a sua volta un altro oggetto della sincronizzazione, in questo caso
		// mainFrame, che a sua volta riallinea gli oggetti.
		int riga = table.getSelectedRow();
		if (riga == -1) {
			return;
		}
		double tempo = Double.valueOf((String) table.getValueAt(riga, 4)) * 100;
		// ----- Calcoliamo il tempo sulla single session session.
		DanasSession s = DanasDataStructure.getInstance()
				.getSession((Integer) (model.getValueAt(table.convertRowIndexToModel(riga), 6)));
		double tempoIniziale = s.getStartTelemetryTime();
		double valore = 0;
		if (sessioni) {
			valore = tempo;
		} else {
			valore = tempo + tempoIniziale
					- trovaOffset((Integer) model.getValueAt(table.convertRowIndexToModel(riga), 6), tempo);
		}
		// Se si sta rappresentando la traccia in metri, allora occorre
		// convertire il valore di riferimento
		// con i metri e non col tempo. Quindi questo valore in secondi che
		// ottengo deve essere convertito
		// in metri.
		double valoreAsse;
		if (contGrafico.getModoSpazio()) {
			valoreAsse = contGrafico.convertiTempoInSpazio(valore);
		} else {
			valoreAsse = valore;
		}
		/*
		 * Adesso valoreAsse rappresenta la nostra ascissa sul grafico. valore è sempre l'indicazione temporale, per
		 * muovere il cursore.
		 */

		// Ora ho il valore pronto, devo controllare se sono sullo schermo,
		// quindi testo il massimo e il minimo e
		// decido se intervemire o no.
		if (valoreAsse < sincro.getMin()) {
			// trasliamiamo immediatamente anche il min e il Max
			double delta = sincro.getMax() - sincro.getMin();
			double newMin = valoreAsse - delta / 2;
			double newMax = newMin + delta;
			sincro.setMin(newMin);
			sincro.setMax(newMax);
			sincro.setAggiornaAsse(true);
		}
		if (valoreAsse > sincro.getMax()) {
			double delta = sincro.getMax() - sincro.getMin();
			double newMin = valoreAsse - delta / 2;
			double newMax = newMin + delta;
			sincro.setMin(newMin);
			sincro.setMax(newMax);
			sincro.setAggiornaAsse(true);
		}
		// Adesso la variabile di sincronizzazione ha un nuovo valore, per cui
		// pubblishizziamo.
		multiSincro.setPosizioneCursore(valore);
		multiSincro.setAggiornaPosizioneCursore(true);
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
	}

	@Override
	public void mousePressed(MouseEvent arg0) {
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
	}
}
