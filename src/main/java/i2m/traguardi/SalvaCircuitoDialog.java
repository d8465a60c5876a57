/*
 * Modal dialog that names the current circuit and hands it to CircuitSplitDialog, either as a new
 * entry or in place of an existing one. "Nuovo" cuts the typed name to 8 characters, renames the
 * circuit's finish crossing and calls aggiungiCircuito. "Modifica esistente" opens
 * ModificaCircuito; if a circuit is picked, the current circuit takes that entry's label and is
 * passed to sostituisciCircuito with the picked index.
 */
package i2m.traguardi;

import i2m.Language;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class SalvaCircuitoDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	JButton openB, esciB, modificaB;

	JTextField nomeTF;

	/**
	 * The caller's own Circuit, which is renamed in place.
	 */
	Circuit circuitoIN;

	public SalvaCircuitoDialog(Frame owner, Circuit circuitoAttuale) {

		super(owner, Language.string("Inserisci nome.."), true);

		circuitoIN = circuitoAttuale;


		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		this.setContentPane(pannelloPrincipale);

		openB = new JButton(Language.string("Nuovo"));
		openB.addActionListener(this);

		esciB = new JButton(Language.string("Esci"));
		esciB.addActionListener(this);

		modificaB = new JButton(Language.string("Modifica esistente"));
		modificaB.addActionListener(this);

		JPanel pannelloBottoni = new JPanel();
		pannelloBottoni.add(openB);
		pannelloBottoni.add(esciB);
		pannelloBottoni.add(modificaB);
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);

		nomeTF = new JTextField("NUOVO", 20);
		nomeTF.setHorizontalAlignment(JTextField.TRAILING);
		nomeTF.setMaximumSize(new Dimension(200, 20));
		JLabel nomeLabel = new JLabel("    Nome :  ");

		nomeLabel.setLabelFor(nomeTF);

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		panel.add(nomeLabel);
		panel.add(nomeTF);
		panel.add(new JLabel(" "));

		pannelloPrincipale.add(panel, BorderLayout.CENTER);


		this.pack();
		setResizable(false);
		setSize(new Dimension(300, 150));
	}

	public void actionPerformed(ActionEvent e) {

		JButton source;
		source = (JButton) e.getSource();

		if (source.equals(esciB))
			dispose();
		if (source.equals(openB)) {

			// For example, "MONZAVARANO" becomes "MONZAVAR". The error message is shown, but the
			// save still goes ahead with the shortened name.
			if (nomeTF.getText().length() > 8) {
				nomeTF.setText(nomeTF.getText().substring(0, 8));
				JOptionPane.showMessageDialog(this, Language.string("Nome troppo lungo: massimo 8 caratteri!"),
						Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
			}
			circuitoIN.setNome(nomeTF.getText());

			CircuitSplitDialog d = new CircuitSplitDialog(null);
			d.aggiungiCircuito(circuitoIN);

			dispose();

		}

		if (source.equals(modificaB)) {

			ModificaCircuito d = new ModificaCircuito(this);
			d.setLocationRelativeTo(null);
			d.setVisible(true);

			// -1 means the picker was closed without choosing; this dialog then stays open.
			int indice = d.getSelectedCircuit();

			if (indice != -1) {


				// The index is the position in defaultCircuits.cir order as loaded by
				// ModificaCircuito, and the name is that entry's list label.
				circuitoIN.setNome(d.getNomeCircuito(indice));

				CircuitSplitDialog dd = new CircuitSplitDialog(null);
				dd.sostituisciCircuito(circuitoIN, indice);

				dispose();

			}

		}

	}

}
