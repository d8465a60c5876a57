/*
 * Lets the user build, edit and save a list of manually entered lap start times for the default
 * session. The start times sit sorted in elencoTempi, and each change rebuilds the on-screen list
 * from them in the same order, so a list index and a vector index refer to the same lap. The text
 * field reads either an absolute position or a lap length added to the last start, and it follows
 * the cursor of the shared synchroniser through stateChanged. Applying writes the times into the
 * session, recomputes lap values and rebuilds the session's IR data from them.
 */
package i2m.Dialog;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasIRData;
import i2m.Language;
import i2m.MainFrame;
import i2m.SincronizzatoreMappaGraficoVideo;
import i2m.grafico.Grafico2D;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TraguardiManualiDialog extends JDialog implements ActionListener,
		ChangeListener {
	private static final long serialVersionUID = 1L;

	public enum KindOfBike {
		ZX10R_2016
	}

	JButton addB;
	JButton esciB;
	JButton applicaB;
	JButton rimuoviB;
	JButton giroPosizioneB;
	/**
	 * Display strings, one per entry of elencoTempi and in the same order, which is what lets
	 * removal use one selected index for both.
	 */
	DefaultListModel elencoGiriLM;

	List<Double> listaGiri = new ArrayList<Double>();
	JTextField tempo;
	/**
	 * Lap start times kept in ascending order, stored at 100 times the value typed in the field
	 * (typing 35.5 stores 3550).
	 */
	Vector<Double> elencoTempi;
	/**
	 * True when the field holds an absolute position; false when it holds a lap length to add
	 * after the last start time.
	 */
	boolean modPosizione = true;
	SincronizzatoreMappaGraficoVideo multiSincro;
	/**
	 * Cursor position last pushed to the synchroniser: the newest added time, or after a removal
	 * the largest remaining time, or 0 if none remain.
	 */
	double ultimoTempo = 0;
	MainFrame padre;
	JList list;

	public TraguardiManualiDialog(MainFrame owner) {
		super(owner, Language.string(Language.string("Inserisci giri manualmente")),
				false);
		// The window's close button does nothing, so the dialog is closed only through the exit
		// button.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		padre = owner;
		elencoGiriLM = new DefaultListModel();
		elencoGiriLM.clear();
		/*
		 * Pannello Principale
		 */
		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		setContentPane(pannelloPrincipale);
		// Inserisco i bottoni e il campo testo
		addB = new JButton(Language.string("Aggiungi"));
		addB.addActionListener(this);
		esciB = new JButton(Language.string("Esci"));
		esciB.addActionListener(this);
		applicaB = new JButton(Language.string("Applica"));
		applicaB.addActionListener(this);
		rimuoviB = new JButton(Language.string("Rimuovi"));
		rimuoviB.addActionListener(this);
		giroPosizioneB = new JButton(Language.string("Posizione (s):"));
		giroPosizioneB.addActionListener(this);
		tempo = new JTextField(13);
		tempo.setHorizontalAlignment(JTextField.RIGHT);
		JPanel pannelloBottoni = new JPanel();
		JPanel pannelloTesto = new JPanel();
		pannelloBottoni.add(addB);
		pannelloBottoni.add(rimuoviB);
		pannelloBottoni.add(esciB);
		pannelloBottoni.add(applicaB);
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
			
		pannelloTesto.add(giroPosizioneB);
		pannelloTesto.add(tempo);

		pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);

		/**
		 * Creo la lista
		 */
		list = new JList(elencoGiriLM);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setLayoutOrientation(JList.VERTICAL);
		JScrollPane listScroller = new JScrollPane(list);
		listScroller.setPreferredSize(new Dimension(150, 100));
		listScroller
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		JPanel pannelloLista = new JPanel(new BorderLayout());
		pannelloLista.add(listScroller, BorderLayout.CENTER);
		pannelloLista.add(pannelloTesto, BorderLayout.SOUTH);
		pannelloPrincipale.add(pannelloLista, BorderLayout.CENTER);
		// Must exist before importaGiri runs below, because that method clears and fills this
		// vector.
		elencoTempi = new Vector<Double>();
		/*
		 * Se presenti i giri li inserisco nella lista
		 */
		if(DanasDataStructure.getInstance().getDefaultSession() != null)
			importaGiri(DanasDataStructure.getInstance().getDefaultSession().getListaTempiManuali());
		pack();
		this.setSize(new Dimension(350, 350));
	}

	/**
	 * Has to be called before add or remove is used, since both move the synchroniser's cursor; it
	 * also shows the current cursor divided by 100 in the field.
	 */
	public void setMultisincro(SincronizzatoreMappaGraficoVideo multi) {
		multiSincro = multi;
		multiSincro.addChangeListener(this);
		double letturaMultisincro = multiSincro.getPosizioneCursore();
		tempo.setText(new StringBuilder().append(letturaMultisincro / 100)
				.toString());
	}

	/**
	 * Replaces both the display list and the time vector with the given values, in the given
	 * order, so the caller must pass Double values already sorted. Each entry after the first also
	 * shows its difference from the previous one as the lap time.
	 */
	public void importaGiri(List lista) {
		int i;
		String s;
		elencoGiriLM.clear();
		elencoTempi.clear();
		for (i = 0; i < lista.size(); i++) {
			if (i == 0)
				s = new StringBuilder(" Start lap time: ")
						.append((Double) lista.get(i) / 100).toString();
			else
				s = new StringBuilder(" Start lap time: ")
						.append((Double) lista.get(i) / 100)
						.append("   Lap time: ")
						.append(Grafico2D.stampaSpazioTempo(
								(Double) lista.get(i)
										- ((Double) lista.get(i - 1)), 0))
						.toString();
			System.out.println(s);
			elencoGiriLM.addElement(s);
			elencoTempi.add((Double) lista.get(i));
		}
	}

	public void actionPerformed(ActionEvent e) {
		JButton source = (JButton) e.getSource();
		if (source.equals(esciB)) {
			TraguardiManualiDialog.this.dispose();
		}
		// Saves the times, refreshes the main frame's table, recomputes lap distances and values,
		// then replaces the session's IR data with one record per start time, shifted by the
		// session's start telemetry time.
		if (source.equals(applicaB)) {
			int index = 0;
			// Nothing is saved without a default session.
			if (DanasDataStructure.getInstance().getDefaultSession() == null)
				return;
			index = DanasDataStructure.getInstance().getDefaultSession().getSessionID();
			DanasDataStructure.getInstance().inserisciTempi(index, elencoTempi);
			padre.aggiornaTabellaTempi();
			DanasDataStructure.getInstance().calcolaSpaziPercorsiLap();
			DanasDataStructure.getInstance().ricalcolaValoriGiri();
			DanasDataStructure.getInstance().getSession(index).getAllIRData().clear();
			for(int i = 0; i < elencoTempi.size(); i++) {
				DanasIRData irData = new DanasIRData();
				irData.setTelemetry(elencoTempi.get(i) + DanasDataStructure.getInstance().getSession(index).getStartTelemetryTime());
				DanasDataStructure.getInstance().getSession(index).getAllIRData().add(irData);
			}
			if(DanasDataStructure.getInstance().getDefaultSession() != null)
				DanasDataStructure.getInstance().getDefaultSession().setListaTempiManuali(new ArrayList<Double>(elencoTempi));
		}
		if (source.equals(addB)) {
			double t;
			try {
				// The typed seconds are scaled by 100 to match the stored units; text that does
				// not parse shows an error and adds nothing.
				t = Double.valueOf(tempo.getText()) * 100;
			} catch (NumberFormatException ex) {
				JOptionPane.showMessageDialog(null, Language.string("Formato testo errato"),
						Language.string("Error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			double next;
			// In lap-time mode the value is added after the last start: last 9000, typed 35.5
			// gives 9000 + 3550 = 12550. In position mode 3550 is used as is.
			if (!modPosizione) {
				next = elencoTempi.get(elencoTempi.size() - 1) + t;
			} else {
				next = t;
			}
			// Devo controllare che il tempo sia diverso da uno precedente
			// comunicarlo
			boolean uguale = false;
			// An exact double match with any stored time rejects the entry, so two laps never
			// start at the same instant.
			for (int i = 0; i < elencoTempi.size(); i++) {
				if (next == elencoTempi.get(i))
					uguale = true;
			}
			if (uguale) {
				JOptionPane.showMessageDialog(null,
						Language.string("ATTENZIONE: Tempo uguale ad uno precedente"),
						Language.string("Error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			this.ultimoTempo = next;
			multiSincro.setPosizioneCursore(ultimoTempo);
			multiSincro.setAggiornaPosizioneCursore(true);
			elencoTempi.add(next);

			// Riordino il vettore dei tempi
			Collections.sort(elencoTempi);

			// Aggiorno la lista per visualizzare il nuovo giro
			elencoGiriLM.clear();
			listaGiri.clear();
			// Rebuilds every string from the sorted times, because inserting one time changes the
			// lap length of the entry after it.
			for (int j = 0; j < elencoTempi.size(); j++) {
				String s;
				if (j == 0)
					s = new StringBuilder(" Start lap time: ")
							.append(elencoTempi.get(j) / 100).toString();
				else
					s = new StringBuilder(" Start lap time: ")
							.append(elencoTempi.get(j) / 100)
							.append("   Lap time: ")
							.append(Grafico2D.stampaSpazioTempo(
									elencoTempi.get(j)
											- elencoTempi.get(j - 1), 0))
							.toString();
				elencoGiriLM.addElement(s);
				listaGiri.add(elencoTempi.get(j));
			}
		}
		if (source.equals(rimuoviB)) {
			// Does nothing when no row is selected.
			if (list.getSelectedIndex() == -1)
				return;
			int index = list.getSelectedIndex();
			elencoGiriLM.remove(index);
			elencoTempi.remove(index);
			// Riordino il vettore dei tempi
			Collections.sort(elencoTempi);

			// Aggiorno la lista dei giri rimasti
			elencoGiriLM.clear();
			listaGiri.clear();
			for (int i = 0; i < elencoTempi.size(); i++) {
				String s;
				if (i == 0)
					s = new StringBuilder(" Start lap time: ")
							.append(elencoTempi.get(i) / 100).toString();
				else
					s = new StringBuilder(" Start lap time: ")
							.append(elencoTempi.get(i) / 100)
							.append("   Lap time: ")
							.append(Grafico2D.stampaSpazioTempo(
									elencoTempi.get(i)
											- elencoTempi.get(i - 1), 0))
							.toString();
				elencoGiriLM.addElement(s);
				listaGiri.add(elencoTempi.get(i));
			}
			if (elencoTempi.size() != 0)
				ultimoTempo = elencoTempi.get(elencoTempi.size() - 1);
			else
				ultimoTempo = 0;
			// In caso non ci siano piu' giri
			if (elencoGiriLM.size() == 0 && !this.modPosizione) {
				modPosizione = true;
				giroPosizioneB.setText(Language.string("Posizione (centesimi):"));
			}
			multiSincro.setPosizioneCursore(ultimoTempo);
			multiSincro.setAggiornaPosizioneCursore(true);
		}
		if (source.equals(giroPosizioneB)) {
			// Lap-time mode is entered only when at least one lap exists; any other press returns
			// to position mode.
			if (modPosizione && elencoGiriLM.size() != 0) {
				modPosizione = false;
				giroPosizioneB.setText(Language.string("Lap Time  (s):"));
			} else {
				modPosizione = true;
				giroPosizioneB.setText(Language.string("Posizione (s):"));
			}
		}
	}

	public void stateChanged(ChangeEvent event) {
		if (event.getSource().equals(multiSincro)) {
			// Ignores cursor changes unless the synchroniser flags that map and graph should
			// follow.
			if (!multiSincro.getAggionrnaMappaGrafico())
				return;
			if (!this.modPosizione) {
				double letturaMultisincro = multiSincro.getPosizioneCursore();
				// Lap-time mode needs a last start time, so with an empty list the field is left
				// unchanged.
				if (elencoTempi.size() == 0)
					return;
				// Shows the distance from the last start: cursor 12500, last start 9000, gives
				// (12500 - 9000) / 100 = 35.0.
				tempo
						.setText(new StringBuilder()
								.append(
										(letturaMultisincro - (double) elencoTempi
												.get(elencoTempi.size() - 1))
												/ 100).toString());
			} else {
				double letturaMultisincro = multiSincro.getPosizioneCursore();
				// In position mode the field shows the raw cursor divided by 100.
				tempo.setText(new StringBuilder().append(letturaMultisincro
						/ (double) 100).toString());
			}
		}

	}

}
