/*
 * Modal dialog for entering or renaming a mode name. The caller seeds the field and the starting
 * name through setNome, shows the dialog, then reads getNome once it closes. Save checks the
 * length and checks uniqueness with the owning frame before accepting the name; Exit leaves the
 * result null.
 */
package i2m.Dialog;

import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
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
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class ModoNomeDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	JButton openB;
	JButton esciB;
	JTextField nomeTF;

	/**
	 * Stays null unless Save succeeds, so the caller can read null as a cancel.
	 */
	String nome = null;

	MainFrame padre;
	/**
	 * Starting name, kept so that Save skips the duplicate check when the name is unchanged.
	 */
	String nomeIniziale = null;

	public ModoNomeDialog(MainFrame owner) {
		super(owner, Language.string("Inserisci nome modo "), true);

		padre = owner;

		JPanel pannelloPrincipale = new JPanel(new BorderLayout());

		setContentPane(pannelloPrincipale);

		openB = new JButton(Language.string("Salva"));
		openB.addActionListener(this);
		esciB = new JButton(Language.string("Esci"));
		esciB.addActionListener(this);
		JPanel pannelloBottoni = new JPanel();
		pannelloBottoni.add(openB);
		pannelloBottoni.add(esciB);
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);

		nomeTF = new JTextField("NUOVO", 20);
		nomeTF.setHorizontalAlignment(SwingConstants.TRAILING);
		nomeTF.setMaximumSize(new Dimension(200, 20));

		JLabel nomeLabel = new JLabel(Language.string("    Nome :  "));
		nomeLabel.setLabelFor(nomeTF);

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(nomeLabel);
		panel.add(nomeTF);
		panel.add(new JLabel(" "));
		pannelloPrincipale.add(panel, BorderLayout.CENTER);

		pack();

		setResizable(false);
		// Applied after pack, so this fixed 300x150 size replaces the packed size.
		this.setSize(new Dimension(300, 150));
	}

	/**
	 * @return the nome
	 */
	public String getNome() {
		return nome;
	}

	/**
	 * @param nome
	 *            the nome to set
	 */
	public void setNome(String nome) {
		// Call this before Save can be pressed, because the comparison in actionPerformed
		// dereferences nomeIniziale.
		nomeTF.setText(nome);
		this.nomeIniziale = nome;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final JButton source = (JButton) e.getSource();
		if (source.equals(esciB)) {
			nome = null;
			this.dispose();
		}

		if (source.equals(openB)) {

			// The name is cut to 13 characters and processing goes on after the warning, so the
			// shortened text is what gets saved. For example, a 15-character entry keeps its first
			// 13.
			if (nomeTF.getText().length() > 13) {
				nomeTF.setText(nomeTF.getText().substring(0, 13));
				JOptionPane.showMessageDialog(this, Language.string("Nome troppo lungo: massimo 13 caratteri!"), Language.string("ATTENZIONE"),
						JOptionPane.ERROR_MESSAGE);
			}
			// A clash with another mode returns early, which keeps the dialog open and leaves nome
			// unchanged.
			if (!nomeIniziale.equals(nomeTF.getText())) {
				if (padre.isNomeModoEsistente(nomeTF.getText())) {
					JOptionPane.showMessageDialog(this, Language.string("Nome già esistente"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			nome = nomeTF.getText();
			this.dispose();
		}
	}
}
