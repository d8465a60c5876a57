/*
 * Runs a modal wizard in which the user picks one of eight analog inputs and a sensor type, then
 * stores a min/max scaling pair and a "set" flag for that input. Some sensor types use fixed
 * ranges. Others ask the remote unit for one raw line over the serial connection (command
 * "$ONLINERAW", reply starting "$ON_RAW") and derive the range from the 0..1023 counts read. Each
 * press of the next button first clears every flag and then flags only the chosen input. After the
 * dialog closes, callers read the results through isAnalogSet, getAnalogSet, getMinAnalog and
 * getMaxAnalog.
 */
package i2m.onLine;

import i2m.Language;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;

/**
 * This Class implements a wizard used for measuring analog sensor
 * characteristic
 */

public class SensoriDialogDasyPro extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Radio buttons for inputs 1..8; the ButtonGroup built in the constructor keeps exactly one
	 * selected.
	 */
	JRadioButton bottoneAnalog1;
	JRadioButton bottoneAnalog2;
	JRadioButton bottoneAnalog3;
	JRadioButton bottoneAnalog4;
	JRadioButton bottoneAnalog5;
	JRadioButton bottoneAnalog6;
	JRadioButton bottoneAnalog7;
	JRadioButton bottoneAnalog8;

	/**
	 * Sensor choice; actionPerformed dispatches on its selected index, so those indexes must match
	 * the order of listaSensori.
	 */
	JComboBox sensoriCB;

	/**
	 * Per-input flags, set only by a successful configuration in actionPerformed and all reset by
	 * clearSettati at the start of each next press.
	 */
	boolean analog1Settato = false;
	boolean analog2Settato = false;
	boolean analog3Settato = false;
	boolean analog4Settato = false;
	boolean analog5Settato = false;
	boolean analog6Settato = false;
	boolean analog7Settato = false;
	boolean analog8Settato = false;

	/**
	 * Per-input scaling range; the defaults 0 and 1023 span the raw count range, and the same
	 * values come back from the getters for an unknown index.
	 */
	float minAnalog1 = 0;
	float maxAnalog1 = 1023;

	float minAnalog2 = 0;
	float maxAnalog2 = 1023;

	float minAnalog3 = 0;
	float maxAnalog3 = 1023;

	float minAnalog4 = 0;
	float maxAnalog4 = 1023;

	float minAnalog5 = 0;
	float maxAnalog5 = 1023;

	float minAnalog6 = 0;
	float maxAnalog6 = 1023;

	float minAnalog7 = 0;
	float maxAnalog7 = 1023;

	float minAnalog8 = 0;
	float maxAnalog8 = 1023;

	private JButton esciButton;
	private JButton nextButton;

	/**
	 * Serial link used by acquisisciLinea; only the branches that read live values (linear pot,
	 * zero, TPS) touch it.
	 */
	SerialConnection conn = null;

	/**
	 * Builds the layout: the prompt at the top, the eight input buttons in the centre, and the
	 * sensor combo above the exit/next buttons at the bottom. The third super argument makes the
	 * dialog modal, so setVisible on it blocks until dispose.
	 */
	public SensoriDialogDasyPro(JDialog owner, SerialConnection connessione) {
		super(owner, Language.string("Setting sensori"), true);
		conn = connessione;
		JPanel pannelloBottoni = new JPanel();
		esciButton = new JButton(Language.string("Esci"));
		esciButton.addActionListener(this);
		nextButton = new JButton(Language.string("Avanti"));
		nextButton.addActionListener(this);

		pannelloBottoni.add(esciButton);
		pannelloBottoni.add(nextButton);

		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		JPanel sceltaSensorePanel = new JPanel();

		// Position in this array is the sensor code tested in actionPerformed: 0..3 pots of
		// 50/75/100/150 mm, 4 tyre temperature, 5 pressure 50, 6 TPS, 7 PT100, 8 thermocouple, 9
		// channel zero, 10 pressure 100. Reordering or inserting entries changes which branch
		// runs.
		String[] listaSensori = { Language.string("Potenziometro 50mm"), Language.string("Potenziometro 75mm"),
				Language.string("Potenziometro 100mm"), Language.string("Potenziometro 150mm"),
				Language.string("Temperatura gomme I2M"), Language.string("Pressione 50Bar"), "TPS",
				Language.string("Adattatore PT100"), Language.string("Adattatore Termocoppia"),
				Language.string("Zero canale"), Language.string("Pressione 100Bar") };

		sensoriCB = new JComboBox(listaSensori);
		sensoriCB.setMaximumSize(new Dimension(90, 20));

		sceltaSensorePanel.add(sensoriCB);

		JPanel pannelloSotto = new JPanel(new BorderLayout());
		pannelloSotto.add(sceltaSensorePanel, BorderLayout.NORTH);
		pannelloSotto.add(pannelloBottoni, BorderLayout.SOUTH);
		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		JPanel pannelloMessaggio = new JPanel();

		pannelloMessaggio.setLayout(new BoxLayout(pannelloMessaggio, BoxLayout.Y_AXIS));
		JLabel messageLabel = new JLabel(Language.string("Scegliere l'ingresso e selezionare il sensore voluto "));
		messageLabel.setAlignmentX(Component.CENTER_ALIGNMENT);

		pannelloMessaggio.add(Box.createRigidArea(new Dimension(0, 10)));
		pannelloMessaggio.add(messageLabel);
		pannelloMessaggio.add(Box.createRigidArea(new Dimension(0, 10)));

		pannelloPrincipale.add(pannelloMessaggio, BorderLayout.NORTH);

		JPanel pannelloCentrale = new JPanel();
		pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale, BoxLayout.Y_AXIS));
		JPanel pannelloScelte = new JPanel();
		pannelloScelte.setLayout(new BoxLayout(pannelloScelte, BoxLayout.Y_AXIS));
		bottoneAnalog1 = new JRadioButton("Analog1");
		bottoneAnalog2 = new JRadioButton("Analog2");
		bottoneAnalog3 = new JRadioButton("Analog3");
		bottoneAnalog4 = new JRadioButton("Analog4");
		bottoneAnalog5 = new JRadioButton("Analog5");
		bottoneAnalog6 = new JRadioButton("Analog6");
		bottoneAnalog7 = new JRadioButton("Analog7");
		bottoneAnalog8 = new JRadioButton("Analog8");

		pannelloScelte.add(bottoneAnalog1);
		pannelloScelte.add(bottoneAnalog2);
		pannelloScelte.add(bottoneAnalog3);
		pannelloScelte.add(bottoneAnalog4);
		pannelloScelte.add(bottoneAnalog5);
		pannelloScelte.add(bottoneAnalog6);
		pannelloScelte.add(bottoneAnalog7);
		pannelloScelte.add(bottoneAnalog8);
		// Input 1 starts selected, matching the default index of 1 in actionPerformed.
		bottoneAnalog1.setSelected(true);
		pannelloCentrale.add(Box.createRigidArea(new Dimension(30, 0)));
		pannelloCentrale.add(pannelloScelte);

		ButtonGroup group = new ButtonGroup();
		group.add(bottoneAnalog1);
		group.add(bottoneAnalog2);
		group.add(bottoneAnalog3);
		group.add(bottoneAnalog4);
		group.add(bottoneAnalog5);
		group.add(bottoneAnalog6);
		group.add(bottoneAnalog7);
		group.add(bottoneAnalog8);

		pannelloPrincipale.add(pannelloCentrale, BorderLayout.CENTER);
		pannelloPrincipale.add(pannelloSotto, BorderLayout.SOUTH);

		setContentPane(pannelloPrincipale);

		setSize(new Dimension(320, 350));
		setResizable(false);
		// Shows the owner window, not this dialog; this dialog appears only when the caller calls
		// setVisible on it, as main does.
		owner.setVisible(true);

	}

	/**
	 * Index is 1-based here (1..8); anything else reports false.
	 */
	public boolean isAnalogSet(int index) {
		switch (index) {
			case 1:
				return analog1Settato;
			case 2:
				return analog2Settato;
			case 3:
				return analog3Settato;
			case 4:
				return analog4Settato;
			case 5:
				return analog5Settato;
			case 6:
				return analog6Settato;
			case 7:
				return analog7Settato;
			case 8:
				return analog8Settato;
			default:
				return false;

		}
	}

	/**
	 * Returns the zero-based position of the first flagged input, unlike isAnalogSet, which takes
	 * 1-based indexes; -1 when no input is flagged. Because each next press clears all flags
	 * before setting one, at most one flag is true after a press.
	 */
	public int getAnalogSet() {
		if (analog1Settato)
			return 0;
		;
		if (analog2Settato)
			return 1;
		;
		if (analog3Settato)
			return 2;
		;
		if (analog4Settato)
			return 3;
		;
		if (analog5Settato)
			return 4;
		;
		if (analog6Settato)
			return 5;
		;
		if (analog7Settato)
			return 6;
		;
		if (analog8Settato)
			return 7;
		;

		return -1;

	}

	/**
	 * Called before every configuration attempt, so a failed serial read leaves no input flagged
	 * even if one was flagged by an earlier press.
	 */
	private void clearSettati() {
		analog1Settato = false;
		analog2Settato = false;
		analog3Settato = false;
		analog4Settato = false;
		analog5Settato = false;
		analog6Settato = false;
		analog7Settato = false;
		analog8Settato = false;

	}

	/**
	 * True when at least one input is flagged, i.e. the last next press completed a configuration.
	 */
	public boolean isSet() {
		if (analog1Settato == false && analog2Settato == false && analog3Settato == false && analog4Settato == false
				&& analog5Settato == false && analog6Settato == false && analog7Settato == false
				&& analog8Settato == false)
			return false;
		else
			return true;
	}

	/**
	 * Lets callers seed an input's range, which the zero-channel branch then reads as its starting
	 * span; an index outside 1..8 changes nothing.
	 */
	public void setMinAnalog(int index, float min) {

		switch (index) {
			case 1:
				minAnalog1 = min;
				break;
			case 2:
				minAnalog2 = min;
				break;
			case 3:
				minAnalog3 = min;
				break;
			case 4:
				minAnalog4 = min;
				break;
			case 5:
				minAnalog5 = min;
				break;
			case 6:
				minAnalog6 = min;
				break;
			case 7:
				minAnalog7 = min;
				break;
			case 8:
				minAnalog8 = min;

		}
		System.out.println("DEBUG, min" + index + "=" + min);

	}

	/**
	 * Counterpart of setMinAnalog for the upper bound; an index outside 1..8 is ignored apart from
	 * the debug print.
	 */
	public void setMaxAnalog(int index, float max) {

		switch (index) {
			case 1:
				maxAnalog1 = max;
				break;
			case 2:
				maxAnalog2 = max;
				break;
			case 3:
				maxAnalog3 = max;
				break;
			case 4:
				maxAnalog4 = max;
				break;
			case 5:
				maxAnalog5 = max;
				break;
			case 6:
				maxAnalog6 = max;
				break;
			case 7:
				maxAnalog7 = max;
				break;
			case 8:
				maxAnalog8 = max;

		}
		System.out.println("DEBUG, max" + index + "=" + max);

	}

	/**
	 * 1-based index; returns 0 for an unknown index, the same as the initial field value.
	 */
	public float getMinAnalog(int index) {
		switch (index) {
			case 1:
				return minAnalog1;

			case 2:
				return minAnalog2;

			case 3:
				return minAnalog3;

			case 4:
				return minAnalog4;
			case 5:
				return minAnalog5;

			case 6:
				return minAnalog6;

			case 7:
				return minAnalog7;

			case 8:
				return minAnalog8;

			default:
				return 0;
		}

	}

	/**
	 * 1-based index; returns 1023 for an unknown index, the same as the initial field value.
	 */
	public float getMaxAnalog(int index) {
		switch (index) {
			case 1:
				return maxAnalog1;

			case 2:
				return maxAnalog2;

			case 3:
				return maxAnalog3;

			case 4:
				return maxAnalog4;
			case 5:
				return maxAnalog5;

			case 6:
				return maxAnalog6;

			case 7:
				return maxAnalog7;

			case 8:
				return maxAnalog8;

			default:
				return 1023;
		}

	}

	/**
	 * Sends the raw-data request terminated by a carriage return and returns the single reply
	 * line; any exception from the connection propagates to actionPerformed, which reports that
	 * the remote system is not responding.
	 */
	public String acquisisciLinea() throws Exception {
		String letta;
		conn.write("$ONLINERAW" + '\r');
		letta = conn.readLine();
		System.out.println("DEBUG letta onlineraw=" + letta);
		return letta;

	}

	/**
	 * Parses one raw line and returns the count for the 1-based input index. Example:
	 * "$ON_RAW,10,20,30" with index 2 gives 20; inputs 4..8 stay 0 because the tokens run out. A
	 * line without the "$ON_RAW" prefix yields 0 for every input. A non-numeric token throws
	 * NumberFormatException, and an index outside 1..8 throws ArrayIndexOutOfBoundsException.
	 */
	public int leggiAnalog(String stringa, int index) throws Exception {
		int rawAnalog[] = new int[8];
		String token = null;
		String stringTempDataLine = stringa;
		// ciclo di inizializzazione rawAnalog
		for (int i = 0; i < 8; i++) {
			rawAnalog[i] = 0;
		}

		if (((stringTempDataLine.startsWith("$ON_RAW")) == true)) {
			StringTokenizer st = new StringTokenizer(stringTempDataLine, ",");
			st.nextToken();// Scarto l'intestazione $ON_RAW
			for (int i = 0; i < 8; i++) {
				if (st.hasMoreTokens()) {
					token = st.nextToken();

					rawAnalog[i] = Integer.valueOf(token).intValue();

				}

			}

		}
		System.out.println("DEBUG: letto:" + rawAnalog[index - 1]);
		return (rawAnalog[index - 1]);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// Starts at 1; the chain below overwrites it with the single selected button's number, so
		// index always follows the radio selection.
		int index = 1;
		if (bottoneAnalog1.isSelected())
			index = 1;
		;
		if (bottoneAnalog2.isSelected())
			index = 2;
		;
		if (bottoneAnalog3.isSelected())
			index = 3;
		;
		if (bottoneAnalog4.isSelected())
			index = 4;
		;
		if (bottoneAnalog5.isSelected())
			index = 5;
		;
		if (bottoneAnalog6.isSelected())
			index = 6;
		;
		if (bottoneAnalog7.isSelected())
			index = 7;
		;
		if (bottoneAnalog8.isSelected())
			index = 8;
		;

		// Exit closes the dialog without touching any flag or range.
		if (evt.getSource() == esciButton) {
			dispose();
		}

		if (evt.getSource() == nextButton) {
			// Every configuration attempt starts with all flags cleared; only the branch that
			// completes sets the selected input's flag.
			clearSettati();

			// potenziometro lineare
			if (sensoriCB.getSelectedIndex() == 0 || sensoriCB.getSelectedIndex() == 1
					|| sensoriCB.getSelectedIndex() == 2 || sensoriCB.getSelectedIndex() == 3) {
				// The range always spans exactly lunghezza, shifted so the raw zero reading marks
				// the bottom. Example with 100 mm and a reading of 512: minimo = -(512*100)/1023 ≈
				// -50.05 and massimo = 100 - 50.05 ≈ 49.95.
				float lunghezza = 150;
				if (sensoriCB.getSelectedIndex() == 0)
					lunghezza = 50;
				if (sensoriCB.getSelectedIndex() == 1)
					lunghezza = 75;
				if (sensoriCB.getSelectedIndex() == 2)
					lunghezza = 100;
				if (sensoriCB.getSelectedIndex() == 3)
					lunghezza = 150;
				// The user positions the pot before pressing OK; the modal message blocks until
				// then, so the read happens after that.
				JOptionPane.showMessageDialog(this, Language.string("Premere OK per fissare lo zero"),
						Language.string("Setting"), JOptionPane.INFORMATION_MESSAGE);
				float minimo = 0;
				float massimo = 1023;
				float zero = 0;
				try {
					zero = leggiAnalog(acquisisciLinea(), index);
					minimo = -(zero * lunghezza) / 1023;
					massimo = lunghezza - (zero * lunghezza) / 1023;

					if (bottoneAnalog1.isSelected()) {
						analog1Settato = true;

						minAnalog1 = minimo;
						maxAnalog1 = massimo;
					}
					if (bottoneAnalog2.isSelected()) {
						analog2Settato = true;

						minAnalog2 = minimo;
						maxAnalog2 = massimo;
					}
					if (bottoneAnalog3.isSelected()) {
						analog3Settato = true;

						minAnalog3 = minimo;
						maxAnalog3 = massimo;
					}
					if (bottoneAnalog4.isSelected()) {
						analog4Settato = true;

						minAnalog4 = minimo;
						maxAnalog4 = massimo;
					}
					if (bottoneAnalog5.isSelected()) {
						analog5Settato = true;

						minAnalog5 = minimo;
						maxAnalog5 = massimo;
					}
					if (bottoneAnalog6.isSelected()) {
						analog6Settato = true;

						minAnalog6 = minimo;
						maxAnalog6 = massimo;
					}
					if (bottoneAnalog7.isSelected()) {
						analog7Settato = true;

						minAnalog7 = minimo;
						maxAnalog7 = massimo;
					}
					if (bottoneAnalog8.isSelected()) {
						analog8Settato = true;

						minAnalog8 = minimo;
						maxAnalog8 = massimo;
					}
					JOptionPane.showMessageDialog(this, Language.string("potenziometro lineare configurato"),
							Language.string("Setting"), JOptionPane.INFORMATION_MESSAGE);
					dispose();
				} catch (Exception e) {
					JOptionPane.showMessageDialog(this,
							Language.string("Il sistema remoto non risponde,controllare la connessione"),
							Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				}

				;

			}

			// imposta sensore come zero
			if (sensoriCB.getSelectedIndex() == 9) {
				// Starts from the selected input's current range, either as seeded via
				// setMinAnalog/setMaxAnalog, left by an earlier configuration, or the defaults
				// 0..1023.
				float minimo = 0;
				float massimo = 1023;
				float zero = 0;

				if (bottoneAnalog1.isSelected()) {
					minimo = minAnalog1;
					massimo = maxAnalog1;
				}
				if (bottoneAnalog2.isSelected()) {
					minimo = minAnalog2;
					massimo = maxAnalog2;
					System.out.println("DEBUG:  minimo2=" + minAnalog2 + " massimo2=" + maxAnalog2);
				}
				if (bottoneAnalog3.isSelected()) {
					minimo = minAnalog3;
					massimo = maxAnalog3;
				}
				if (bottoneAnalog4.isSelected()) {
					minimo = minAnalog4;
					massimo = maxAnalog4;
				}
				if (bottoneAnalog5.isSelected()) {
					minimo = minAnalog5;
					massimo = maxAnalog5;
				}
				if (bottoneAnalog6.isSelected()) {
					minimo = minAnalog6;
					massimo = maxAnalog6;
				}
				if (bottoneAnalog7.isSelected()) {
					minimo = minAnalog7;
					massimo = maxAnalog7;
				}
				if (bottoneAnalog8.isSelected()) {
					minimo = minAnalog8;
					massimo = maxAnalog8;
				}
				// corsa keeps its sign. The span is preserved and only shifted, so the range keeps
				// its width and direction.
				float corsa = massimo - minimo;
				try {
					zero = leggiAnalog(acquisisciLinea(), index);

					System.out.println("DEBUG: zero==" + zero + " minimo=" + minimo + " massimo=" + massimo);
					// Positive span example with the defaults 0..1023 and a reading of 341: minimo
					// = -341/1023*1023 = -341 and massimo = 1023 - 341 = 682.
					if (corsa > 0) {
						minimo = -zero / 1023 * corsa;
						massimo = corsa + minimo;
					} else {
						// Negative span example with min 10, max -40 (corsa -50) and a reading of
						// 341: delta = -(682/1023)*(-50) ≈ 33.33, so minimo ≈ -23.33 and massimo ≈
						// -73.33. When corsa is 0, this branch runs with delta 0 and the range is
						// left unchanged.
						float delta = -(1023 - zero) / 1023 * corsa;
						minimo = minimo - delta;
						massimo = minimo + corsa;
						System.out.println(
								"DEBUG: corsa negativa delta=" + delta + " minimo=" + minimo + " massimo=" + massimo);
					}
					if (bottoneAnalog1.isSelected()) {
						analog1Settato = true;

						minAnalog1 = minimo;
						maxAnalog1 = massimo;
					}
					if (bottoneAnalog2.isSelected()) {
						analog2Settato = true;

						minAnalog2 = minimo;
						maxAnalog2 = massimo;
					}
					if (bottoneAnalog3.isSelected()) {
						analog3Settato = true;

						minAnalog3 = minimo;
						maxAnalog3 = massimo;
					}
					if (bottoneAnalog4.isSelected()) {
						analog4Settato = true;

						minAnalog4 = minimo;
						maxAnalog4 = massimo;
					}
					if (bottoneAnalog5.isSelected()) {
						analog5Settato = true;

						minAnalog5 = minimo;
						maxAnalog5 = massimo;
					}
					if (bottoneAnalog6.isSelected()) {
						analog6Settato = true;

						minAnalog6 = minimo;
						maxAnalog6 = massimo;
					}
					if (bottoneAnalog7.isSelected()) {
						analog7Settato = true;

						minAnalog7 = minimo;
						maxAnalog7 = massimo;
					}
					if (bottoneAnalog8.isSelected()) {
						analog8Settato = true;

						minAnalog8 = minimo;
						maxAnalog8 = massimo;
					}
					JOptionPane.showMessageDialog(this, Language.string("Zero configurato"), Language.string("Setting"),
							JOptionPane.INFORMATION_MESSAGE);
					dispose();
				} catch (Exception e) {
					JOptionPane.showMessageDialog(this,
							Language.string("Il sistema remoto non risponde,controllare la connessione"),
							Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				}

				;

			}

			// temperatura gomme
			if (sensoriCB.getSelectedIndex() == 4) {

				// Fixed-range sensor: no serial read, so this branch cannot fail, and the
				// confirmation is shown before the values are stored.
				JOptionPane.showMessageDialog(this, Language.string("Sensore di Temperatura configurato"),
						Language.string("Setting"), JOptionPane.INFORMATION_MESSAGE);
				if (bottoneAnalog1.isSelected()) {
					analog1Settato = true;

					// Fixed span of 300 units from -37.5 to 262.5.
					minAnalog1 = -37.5f;
					maxAnalog1 = 262.5f;
				}
				if (bottoneAnalog2.isSelected()) {
					analog2Settato = true;

					minAnalog2 = -37.5f;
					maxAnalog2 = 262.5f;
				}
				if (bottoneAnalog3.isSelected()) {
					analog3Settato = true;

					minAnalog3 = -37.5f;
					maxAnalog3 = 262.5f;
				}
				if (bottoneAnalog4.isSelected()) {
					analog4Settato = true;

					minAnalog4 = -37.5f;
					maxAnalog4 = 262.5f;
				}
				if (bottoneAnalog5.isSelected()) {
					analog5Settato = true;

					minAnalog5 = -37.5f;
					maxAnalog5 = 262.5f;
				}
				if (bottoneAnalog6.isSelected()) {
					analog6Settato = true;

					minAnalog6 = -37.5f;
					maxAnalog6 = 262.5f;
				}
				if (bottoneAnalog7.isSelected()) {
					analog7Settato = true;

					minAnalog7 = -37.5f;
					maxAnalog7 = 262.5f;
				}
				if (bottoneAnalog8.isSelected()) {
					analog8Settato = true;

					minAnalog8 = -37.5f;
					maxAnalog8 = 262.5f;
				}

				dispose();
			}
			// 50 Bar
			if (sensoriCB.getSelectedIndex() == 5) {

				JOptionPane.showMessageDialog(this, Language.string("Sensore di pressione configurato"),
						Language.string("Setting"), JOptionPane.INFORMATION_MESSAGE);
				if (bottoneAnalog1.isSelected()) {
					analog1Settato = true;

					minAnalog1 = 0;
					maxAnalog1 = 50;
				}
				if (bottoneAnalog2.isSelected()) {
					analog2Settato = true;

					minAnalog2 = 0;
					maxAnalog2 = 50;
				}
				if (bottoneAnalog3.isSelected()) {
					analog3Settato = true;

					minAnalog3 = 0;
					maxAnalog3 = 50;
				}
				if (bottoneAnalog4.isSelected()) {
					analog4Settato = true;

					minAnalog4 = 0;
					maxAnalog4 = 50;
				}
				if (bottoneAnalog5.isSelected()) {
					analog5Settato = true;

					minAnalog5 = 0;
					maxAnalog5 = 50;
				}

				if (bottoneAnalog6.isSelected()) {
					analog6Settato = true;

					minAnalog6 = 0;
					maxAnalog6 = 50;
				}
				if (bottoneAnalog7.isSelected()) {
					analog7Settato = true;

					minAnalog7 = 0;
					maxAnalog7 = 50;
				}
				if (bottoneAnalog8.isSelected()) {
					analog8Settato = true;

					minAnalog8 = 0;
					maxAnalog8 = 50;
				}
				dispose();
			}

			// 100 Bar
			if (sensoriCB.getSelectedIndex() == 10) {

				JOptionPane.showMessageDialog(this, Language.string("Sensore di pressione configurato"),
						Language.string("Setting"), JOptionPane.INFORMATION_MESSAGE);
				if (bottoneAnalog1.isSelected()) {
					analog1Settato = true;

					// Fixed span of 125 units from -12.5 to 112.5, with no serial read.
					minAnalog1 = -12.5f;
					maxAnalog1 = 112.5f;
				}
				if (bottoneAnalog2.isSelected()) {
					analog2Settato = true;

					minAnalog2 = -12.5f;
					maxAnalog2 = 112.5f;
				}
				if (bottoneAnalog3.isSelected()) {
					analog3Settato = true;

					minAnalog3 = -12.5f;
					maxAnalog3 = 112.5f;
				}
				if (bottoneAnalog4.isSelected()) {
					analog4Settato = true;

					minAnalog4 = -12.5f;
					maxAnalog4 = 112.5f;
				}
				if (bottoneAnalog5.isSelected()) {
					analog5Settato = true;

					minAnalog5 = -12.5f;
					maxAnalog5 = 112.5f;
				}

				if (bottoneAnalog6.isSelected()) {
					analog6Settato = true;

					minAnalog6 = -12.5f;
					maxAnalog6 = 112.5f;
				}
				if (bottoneAnalog7.isSelected()) {
					analog7Settato = true;

					minAnalog7 = -12.5f;
					maxAnalog7 = 112.5f;
				}
				if (bottoneAnalog8.isSelected()) {
					analog8Settato = true;

					minAnalog8 = -12.5f;
					maxAnalog8 = 112.5f;
				}
				dispose();
			}

			// sensore TPS
			if (sensoriCB.getSelectedIndex() == 6) {
				JOptionPane.showMessageDialog(this, Language.string("Chiudere completamente il gas e premere OK"),
						Language.string("Setting"), JOptionPane.INFORMATION_MESSAGE);

				// Two reads of the same input, with the throttle closed and then fully open, each
				// taken after the user confirms the matching prompt.
				float TPSmin = 0;
				float TPSmax = 0;
				try {
					TPSmin = leggiAnalog(acquisisciLinea(), index);
					JOptionPane.showMessageDialog(this, Language.string("Aprire completamente il gas e premere OK"),
							Language.string("Setting"), JOptionPane.INFORMATION_MESSAGE);
					TPSmax = leggiAnalog(acquisisciLinea(), index);

					JOptionPane.showMessageDialog(this, Language.string("Sensore TPS configurato"),
							Language.string("Setting"), JOptionPane.INFORMATION_MESSAGE);

					float minimo = 0;
					float massimo = 1023;
					// Equal readings would divide by zero, so the range then stays at the default
					// 0..1023.
					if (TPSmin != TPSmax) {
						// Example with TPSmin 100 and TPSmax 900: 102300/800 = 127.875, so minimo
						// = -100*127.875/1023 = -12.5 and massimo = 127.875 - 12.5 = 115.375. Read
						// as a linear scale from 0..1023 onto minimo..massimo, the count 100 maps
						// to 0 and 900 maps to 100.
						minimo = ((-TPSmin * (float) (102300.0f / (TPSmax - TPSmin))) / 1023.0f);

						massimo = (float) ((float) 102300.0f / (TPSmax - TPSmin)) + minimo;
					}

					System.out.println("TPS minimo=" + minimo + " massimo=" + massimo);

					if (bottoneAnalog1.isSelected()) {
						analog1Settato = true;

						minAnalog1 = minimo;
						maxAnalog1 = massimo;
					}
					if (bottoneAnalog2.isSelected()) {
						analog2Settato = true;

						minAnalog2 = minimo;
						maxAnalog2 = massimo;
					}
					if (bottoneAnalog3.isSelected()) {
						analog3Settato = true;

						minAnalog3 = minimo;
						maxAnalog3 = massimo;
					}
					if (bottoneAnalog4.isSelected()) {
						analog4Settato = true;

						minAnalog4 = minimo;
						maxAnalog4 = massimo;
					}
					if (bottoneAnalog5.isSelected()) {
						analog5Settato = true;

						minAnalog5 = minimo;
						maxAnalog5 = massimo;
					}
					if (bottoneAnalog6.isSelected()) {
						analog6Settato = true;

						minAnalog6 = minimo;
						maxAnalog6 = massimo;
					}
					if (bottoneAnalog7.isSelected()) {
						analog7Settato = true;

						minAnalog7 = minimo;
						maxAnalog7 = massimo;
					}
					if (bottoneAnalog8.isSelected()) {
						analog8Settato = true;

						minAnalog8 = minimo;
						maxAnalog8 = massimo;
					}
					dispose();
				} catch (Exception e) {
					JOptionPane.showMessageDialog(this,
							Language.string("Il sistema remoto non risponde,controllare la connessione"),
							Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				}

			}
			// Adattatore PT100
			if (sensoriCB.getSelectedIndex() == 7) {

				// Fixed 0..50 range with no serial read, identical to the 50 bar pressure branch.
				JOptionPane.showMessageDialog(this, Language.string("Adattatore PT100 configurato"),
						Language.string("Setting"), JOptionPane.INFORMATION_MESSAGE);
				if (bottoneAnalog1.isSelected()) {
					analog1Settato = true;

					minAnalog1 = 0;
					maxAnalog1 = 50;
				}
				if (bottoneAnalog2.isSelected()) {
					analog2Settato = true;

					minAnalog2 = 0;
					maxAnalog2 = 50;
				}
				if (bottoneAnalog3.isSelected()) {
					analog3Settato = true;

					minAnalog3 = 0;
					maxAnalog3 = 50;
				}
				if (bottoneAnalog4.isSelected()) {
					analog4Settato = true;

					minAnalog4 = 0;
					maxAnalog4 = 50;
				}
				if (bottoneAnalog5.isSelected()) {
					analog5Settato = true;

					minAnalog5 = 0;
					maxAnalog5 = 50;
				}

				if (bottoneAnalog6.isSelected()) {
					analog6Settato = true;

					minAnalog6 = 0;
					maxAnalog6 = 50;
				}
				if (bottoneAnalog7.isSelected()) {
					analog7Settato = true;

					minAnalog7 = 0;
					maxAnalog7 = 50;
				}
				if (bottoneAnalog8.isSelected()) {
					analog8Settato = true;

					minAnalog8 = 0;
					maxAnalog8 = 50;
				}
				dispose();
			}
			// Adattatore Termocoppia
			if (sensoriCB.getSelectedIndex() == 8) {

				// Fixed 0..50 range with no serial read, the same as the PT100 branch.
				JOptionPane.showMessageDialog(this, Language.string("Adattatore Termocoppia configurto"),
						Language.string("Setting"), JOptionPane.INFORMATION_MESSAGE);
				if (bottoneAnalog1.isSelected()) {
					analog1Settato = true;

					minAnalog1 = 0;
					maxAnalog1 = 50;
				}
				if (bottoneAnalog2.isSelected()) {
					analog2Settato = true;

					minAnalog2 = 0;
					maxAnalog2 = 50;
				}
				if (bottoneAnalog3.isSelected()) {
					analog3Settato = true;

					minAnalog3 = 0;
					maxAnalog3 = 50;
				}
				if (bottoneAnalog4.isSelected()) {
					analog4Settato = true;

					minAnalog4 = 0;
					maxAnalog4 = 50;
				}
				if (bottoneAnalog5.isSelected()) {
					analog5Settato = true;

					minAnalog5 = 0;
					maxAnalog5 = 50;
				}

				if (bottoneAnalog6.isSelected()) {
					analog6Settato = true;

					minAnalog6 = 0;
					maxAnalog6 = 50;
				}
				if (bottoneAnalog7.isSelected()) {
					analog7Settato = true;

					minAnalog7 = 0;
					maxAnalog7 = 50;
				}
				if (bottoneAnalog8.isSelected()) {
					analog8Settato = true;

					minAnalog8 = 0;
					maxAnalog8 = 50;
				}
				dispose();
			}

		}

	}

	/**
	 * Opens the wizard with neither owner nor serial connection.
	 */
	public static void main(String[] args) {
		SensoriDialogDasyPro test = new SensoriDialogDasyPro(null, null);
		test.setVisible(true);
	}

}
