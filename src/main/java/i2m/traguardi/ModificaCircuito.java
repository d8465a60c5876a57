/*
 * Modal dialog that lists the circuits stored in ./defaultCircuits.cir and records which one the
 * user picks. The constructor loads the file: each "T,"/"t," line starts a new Circuit, and each
 * "S,"/"s," line adds a split to the most recent one. "Modifica" stores the selected index and
 * closes the dialog, while "Esci" closes it and leaves -1. After setVisible returns, callers read
 * the choice with getSelectedCircuit and getNomeCircuito.
 */
package i2m.traguardi;

import i2m.Language;
import i2m.mappa.Mappa2D;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;

public class ModificaCircuito extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	JButton openB, esciB;
	DefaultListModel elencoCircuitiLM;
	JList list;
	Circuit circuitoSelezionato;
	Mappa2D mappa;
	/**
	 * Stays -1 unless "Modifica" is pressed, so closing the dialog any other way reports no
	 * choice.
	 */
	int indiceSCelto = -1;

	public ModificaCircuito(JDialog owner) {
		super(owner, Language.string("Modifica circuito"), true);


		elencoCircuitiLM = new DefaultListModel();
		elencoCircuitiLM.clear();


		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		this.setContentPane(pannelloPrincipale);

		openB = new JButton(Language.string("Modifica"));
		openB.addActionListener(this);

		esciB = new JButton(Language.string("Esci"));
		esciB.addActionListener(this);

		JPanel pannelloBottoni = new JPanel();
		pannelloBottoni.add(openB);
		pannelloBottoni.add(esciB);
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);

		list = new JList(elencoCircuitiLM);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setLayoutOrientation(JList.VERTICAL);

		JScrollPane listScroller = new JScrollPane(list);
		listScroller.setPreferredSize(new Dimension(150, 100));
		listScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		pannelloPrincipale.add(listScroller, BorderLayout.CENTER);

		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// The path is resolved against the working directory. A missing file raises
		// FileNotFoundException, which caricaDaFile catches and prints, leaving the list empty.
		try {
			File f = new File("./defaultCircuits.cir");
			System.out.println(f.toString());

			caricaDaFile(f);

		} catch (NullPointerException ex) {

			JOptionPane.showMessageDialog(this, Language.string("File dei circuiti corrotto o inesistente!"),
					Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
		}


		// With no circuits loaded, "Modifica" is disabled, so no index can be chosen.
		if (elencoCircuitiLM.size() > 0)
			list.setSelectedIndex(0);
		else
			openB.setEnabled(false);

		this.pack();
		setResizable(false);
		// Applied after pack, so this fixed size replaces the packed size.
		setSize(new Dimension(230, 230));
	}

	public void caricaDaFile(File f) {

		try {

			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));

			Circuit c;
			String line;

			// Lines with any other prefix are ignored.
			while ((line = in.readLine()) != null) {

				if (line.startsWith("T,") || line.startsWith("t,")) {

					c = new Circuit(line);
					elencoCircuitiLM.addElement(c);

				}

				// A split line before any circuit line makes elementAt(-1) throw, and that
				// exception is not caught here.
				if (line.startsWith("S,") || line.startsWith("s,")) {

					((Circuit) elencoCircuitiLM.elementAt(elencoCircuitiLM.size() - 1)).aggiungiSplit(line);

				}

			}

			in.close();

		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}

	public int getSelectedCircuit() {
		return indiceSCelto;
	}

	/**
	 * Returns the list label, which is the finish crossing's toString.
	 */
	public String getNomeCircuito(int index) {

		return ((Circuit) elencoCircuitiLM.elementAt(index)).toString();

	}

	/**
	 * Both buttons dispose the dialog, which lets the caller's modal setVisible call return.
	 */
	public void actionPerformed(ActionEvent e) {

		JButton source = (JButton) e.getSource();

		if (source.equals(esciB))

			dispose();

		if (source.equals(openB)) {

			indiceSCelto = list.getSelectedIndex();

			dispose();

		}

	}

}
