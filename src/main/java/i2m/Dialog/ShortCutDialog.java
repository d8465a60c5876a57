/*
 * A modal settings dialog that lets the user bind a key and optional SHIFT, CTRL and ALT modifiers
 * to each of 96 numbered commands, and stores the result through DanasPreferences. Every command
 * index selects the same slot in five parallel arrays: a label, a "usa" check box, three modifier
 * check boxes and a key combo. The constructor builds these, then loads saved values, or factory
 * defaults if the default flag is set. Applying checks for duplicate key codes, writes every row
 * back to preferences and asks the main frame to reconfigure its shortcuts.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EtchedBorder;

/**
 * Listens to its own "usa" check boxes and to the three buttons, so one actionPerformed handles
 * both enabling rows and the Apply, Exit and Reset actions.
 */
public class ShortCutDialog extends JDialog implements ActionListener {

	/**
	 * Sizes all five per-command arrays. Several loops bound themselves by this field, but the
	 * hard-coded indices 14, 73, 94, 95 and the 95-iteration build loop assume it stays 96.
	 */
	int NUMERO_SHORTCUT = 96;
	/**
	 * Parallel arrays: slot i of each belongs to command i. Labels are filled by inizializzaNomi
	 * and the rest by costruisciInterfaccia, so the build method must run before any reader of
	 * these arrays.
	 */
	JComboBox[] elencoCombo = new JComboBox[NUMERO_SHORTCUT];
	JLabel[] elencoLabel = new JLabel[NUMERO_SHORTCUT];
	JCheckBox[] elencoUsa = new JCheckBox[NUMERO_SHORTCUT];
	JCheckBox[] elencoShift = new JCheckBox[NUMERO_SHORTCUT];
	JCheckBox[] elencoCtrl = new JCheckBox[NUMERO_SHORTCUT];
	JCheckBox[] elencoAlt = new JCheckBox[NUMERO_SHORTCUT];
	/**
	 * Group heading labels; costruisciInterfaccia inserts each one above the first row of its
	 * group, and inizializzaNomi gives them a bold font.
	 */
	JLabel fileLabel = new JLabel(Language.string("         File:"));
	JLabel onlineLabel = new JLabel(Language.string("    Online:"));
	JLabel mappaLabel = new JLabel(Language.string("     Mappa:"));
	JLabel graficoLabel = new JLabel(Language.string("   Grafico:"));
	JLabel settaggiLabel = new JLabel(Language.string("  Settaggi:"));
	JLabel allarmiLabel = new JLabel(Language.string("   Allarmi:"));
	JLabel funzioniLabel = new JLabel(Language.string("  Funzioni:"));
	JLabel visualizzaLabel = new JLabel(Language.string("Visualizza:"));
	JLabel modeLabel = new JLabel(Language.string("      Mode:"));
	/**
	 * Created in costruisciInterfaccia; actionPerformed tells them apart by comparing the event
	 * source against these references.
	 */
	JButton applicaB;
	JButton esciB;
	JButton resetB;
	/**
	 * Small non-modal "saving" window, built once in createAndShowGUIAttesa and shown only while
	 * an Apply is being processed.
	 */
	JDialog frameAttesa;

	/**
	 * Modal because of the true flag: setVisible(true) on this dialog blocks its caller until it
	 * is disposed.
	 */
	public ShortCutDialog(Frame owner) {
		super(owner, Language.string("Configura Shotcut"), true);
		// Labels must exist first, because costruisciInterfaccia adds elencoLabel[i] to each row
		// panel.
		inizializzaNomi();
		costruisciInterfaccia();
		this.pack();
		this.setResizable(false);
		// Replaces the size just computed by pack with a fixed 720x550; the scroll pane lets the
		// long list fit.
		this.setSize(new Dimension(720, 550));
		// Runs after the controls exist because it sets their selection and calls
		// verificaUtilizzo, which touches every row.
		leggiConfigurazione();
		// Only builds the wait window here; it is made visible later from the Apply branch of
		// actionPerformed.
		createAndShowGUIAttesa();
	}

	// Crea la finestra di attesa
	private void createAndShowGUIAttesa() {
		// Owned by the application's main frame rather than by this dialog.
		frameAttesa = new JDialog(DanasDataStructure.getInstance().getMainFrame(), Language.string("Applica"));
		frameAttesa.setResizable(false);
		frameAttesa.setLocationRelativeTo(null);
		frameAttesa.setResizable(false);
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(2, 1));
		panel.add(new JLabel(Language.string("Salvataggio in corso..")));
		panel.add(new JLabel(Language.string("L'operazione potrebbe richiedere qualche secondo")));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
		frameAttesa.setContentPane(panel);
		frameAttesa.pack();
		// Kept above other windows so the "saving" notice is not hidden behind the modal dialog.
		frameAttesa.setAlwaysOnTop(true);
	}

	/**
	 * Gives each command index its display text through Language.string; the index order fixed
	 * here is the same order used by the defaults, the preference slots and the key codes.
	 */
	public void inizializzaNomi() {
		for (int i = 0; i < NUMERO_SHORTCUT; i++) {
			// Every index from 0 to 95 has its own case, so no elencoLabel slot is left null for
			// the row builder.
			switch (i) {
			case 0:
				elencoLabel[i] = new JLabel(Language.string("Apri..."));
				break;
			case 1:
				elencoLabel[i] = new JLabel(Language.string("Apri Database..."));
				break;
			case 2:
				elencoLabel[i] = new JLabel(Language.string("Salva Sessioni..."));
				break;
			case 3:
				elencoLabel[i] = new JLabel(Language.string("Salva sessioni selezionate..."));
				break;
			case 4:
				elencoLabel[i] = new JLabel(Language.string("Salva giro di Default..."));
				break;
			case 5:
				elencoLabel[i] = new JLabel(Language.string("Rimuovi tutte le sessioni"));
				break;
			case 6:
				elencoLabel[i] = new JLabel(Language.string("Rimuovi sessioni selezionate"));
				break;
			case 7:
				elencoLabel[i] = new JLabel(Language.string("Esporta..."));
				break;
			case 8:
				elencoLabel[i] = new JLabel(Language.string("Scelta COM..."));
				break;
			case 9:
				elencoLabel[i] = new JLabel(Language.string("Download dati miniLAP/Dasy..."));
				break;
			case 10:
				elencoLabel[i] = new JLabel(Language.string("Configura circuiti miniLAP..."));
				break;
			case 11:
				elencoLabel[i] = new JLabel(Language.string("Configura circuiti DasyX..."));
				break;
			case 12:
				elencoLabel[i] = new JLabel(Language.string("Settaggi hardware DasyX..."));
				break;
			case 13:
				elencoLabel[i] = new JLabel(Language.string("Settaggi software DasyX..."));
				break;
			case 14:
				elencoLabel[i] = new JLabel(Language.string("DasyX Online..."));
				break;
			case 15:
				elencoLabel[i] = new JLabel(Language.string("Configura circuiti Chrome..."));
				break;
			case 16:
				elencoLabel[i] = new JLabel(Language.string("Settaggi Chrome..."));
				break;
			case 17:
				elencoLabel[i] = new JLabel(Language.string("WiFi Chrome Plus/Pro"));
				break;
			case 18:
				elencoLabel[i] = new JLabel(Language.string("Nascondi finestra download"));
				break;
			case 19:
				elencoLabel[i] = new JLabel(Language.string("TPMS"));
				break;
			case 20:
				elencoLabel[i] = new JLabel(Language.string("Nascondi finestra TPMS"));
				break;
			case 21:
				elencoLabel[i] = new JLabel(Language.string("Fitta"));
				break;
			case 22:
				elencoLabel[i] = new JLabel(Language.string("Aggiungi traguardo"));
				break;
			case 23:
				elencoLabel[i] = new JLabel(Language.string("Aggiungi intertempo"));
				break;
			case 24:
				elencoLabel[i] = new JLabel(Language.string("Rimuovi intertempo"));
				break;
			case 25:
				elencoLabel[i] = new JLabel(Language.string("Rimuovi tutti i marker"));
				break;
			case 26:
				elencoLabel[i] = new JLabel(Language.string("Aggiungi/modifica verso"));
				break;
			case 27:
				elencoLabel[i] = new JLabel(Language.string("Righello"));
				break;
			case 28:
				elencoLabel[i] = new JLabel(Language.string("Carica traguardi..."));
				break;
			case 29:
				elencoLabel[i] = new JLabel(Language.string("Modifica/Crea traguardi..."));
				break;
			case 30:
				elencoLabel[i] = new JLabel(Language.string("Salva traguardi..."));
				break;
			case 31:
				elencoLabel[i] = new JLabel(Language.string("Aggiungi Cursore"));
				break;
			case 32:
				elencoLabel[i] = new JLabel(Language.string("Opzioni mappa"));
				break;
			case 33:
				elencoLabel[i] = new JLabel(Language.string("Mostra dati sulla mappa"));
				break;
			case 34:
				elencoLabel[i] = new JLabel(Language.string("mappa semitrasparente"));
				break;
			case 35:
				elencoLabel[i] = new JLabel(Language.string("Google Maps"));
				break;
			case 36:
				elencoLabel[i] = new JLabel(Language.string("Zoom In"));
				break;
			case 37:
				elencoLabel[i] = new JLabel(Language.string("Zoom out"));
				break;
			case 38:
				elencoLabel[i] = new JLabel(Language.string("Zoom finestra"));
				break;
			case 39:
				elencoLabel[i] = new JLabel(Language.string("Muovi"));
				break;
			case 40:
				elencoLabel[i] = new JLabel(Language.string("Fitta"));
				break;
			case 41:
				elencoLabel[i] = new JLabel(Language.string("Fitta verticale"));
				break;
			case 42:
				elencoLabel[i] = new JLabel(Language.string("Grafico semplice"));
				break;
			case 43:
				elencoLabel[i] = new JLabel(Language.string("Grafico doppio"));
				break;
			case 44:
				elencoLabel[i] = new JLabel(Language.string("Grafico multiplo"));
				break;
			case 45:
				elencoLabel[i] = new JLabel(Language.string("Giri"));
				break;
			case 46:
				elencoLabel[i] = new JLabel(Language.string("Sessioni"));
				break;
			case 47:
				elencoLabel[i] = new JLabel(Language.string("Spazio"));
				break;
			case 48:
				elencoLabel[i] = new JLabel(Language.string("Tempo"));
				break;
			case 49:
				elencoLabel[i] = new JLabel(Language.string("FFT"));
				break;
			case 50:
				elencoLabel[i] = new JLabel(Language.string("Opzioni FFT"));
				break;
			case 51:
				elencoLabel[i] = new JLabel(Language.string("Aggiungi Cursore"));
				break;
			case 52:
				elencoLabel[i] = new JLabel(Language.string("Mostra info sul cursore"));
				break;
			case 53:
				elencoLabel[i] = new JLabel(Language.string("Blocca/Sblocca curve"));
				break;
			case 54:
				elencoLabel[i] = new JLabel(Language.string("Disallinea curve con sx-dx"));
				break;
			case 55:
				elencoLabel[i] = new JLabel(Language.string("Non usare punto selezionato (stechio)"));
				break;
			case 56:
				elencoLabel[i] = new JLabel(Language.string("Configura canali matematici"));
				break;
			case 57:
				elencoLabel[i] = new JLabel(Language.string("Configura marce simulate"));
				break;
			case 58:
				elencoLabel[i] = new JLabel(Language.string("Settaggio dinamico DDS..."));
				break;
			case 59:
				elencoLabel[i] = new JLabel(Language.string("Esegui test"));
				break;
			case 60:
				elencoLabel[i] = new JLabel(Language.string("Mostra elenco canali"));
				break;
			case 61:
				elencoLabel[i] = new JLabel(Language.string("Mostra info"));
				break;
			case 62:
				elencoLabel[i] = new JLabel(Language.string("Mostra info selezionate"));
				break;
			case 63:
				elencoLabel[i] = new JLabel(Language.string("Mostra statistiche"));
				break;
			case 64:
				elencoLabel[i] = new JLabel(Language.string("Mostra analisi carburazione"));
				break;
			case 65:
				elencoLabel[i] = new JLabel(Language.string("Mostra grafico XY"));
				break;
			case 66:
				elencoLabel[i] = new JLabel(Language.string("Apri nuovo istogramma"));
				break;
			case 67:
				elencoLabel[i] = new JLabel(Language.string("Vista principale"));
				break;
			case 68:
				elencoLabel[i] = new JLabel(Language.string("Session analysis"));
				break;
			case 69:
				elencoLabel[i] = new JLabel(Language.string("Lap analysis"));
				break;
			case 70:
				elencoLabel[i] = new JLabel(Language.string("Mostra mappa"));
				break;
			case 71:
				elencoLabel[i] = new JLabel(Language.string("Mostra tabella tempi"));
				break;
			case 72:
				elencoLabel[i] = new JLabel(Language.string("Mostra barra icone"));
				break;
			case 73:
				elencoLabel[i] = new JLabel(Language.string("Mostra barra di stato"));
				break;
			case 74:
				elencoLabel[i] = new JLabel(Language.string("Nascondi finestre"));
				break;
			case 75:
				elencoLabel[i] = new JLabel(Language.string("Mode 1"));
				break;
			case 76:
				elencoLabel[i] = new JLabel(Language.string("Mode 2"));
				break;
			case 77:
				elencoLabel[i] = new JLabel(Language.string("Mode 3"));
				break;
			case 78:
				elencoLabel[i] = new JLabel(Language.string("Mode 4"));
				break;
			case 79:
				elencoLabel[i] = new JLabel(Language.string("Mode 5"));
				break;
			case 80:
				elencoLabel[i] = new JLabel(Language.string("Mode 6"));
				break;
			case 81:
				elencoLabel[i] = new JLabel(Language.string("Mode 7"));
				break;
			case 82:
				elencoLabel[i] = new JLabel(Language.string("Mode 8"));
				break;
			case 83:
				elencoLabel[i] = new JLabel(Language.string("Mode 9"));
				break;
			case 84:
				elencoLabel[i] = new JLabel(Language.string("Mode 10"));
				break;
			case 85:
				elencoLabel[i] = new JLabel(Language.string("Mode 11"));
				break;
			case 86:
				elencoLabel[i] = new JLabel(Language.string("Mode 12"));
				break;
			case 87:
				elencoLabel[i] = new JLabel(Language.string("Mode 13"));
				break;
			case 88:
				elencoLabel[i] = new JLabel(Language.string("Mode 14"));
				break;
			case 89:
				elencoLabel[i] = new JLabel(Language.string("Mode 15"));
				break;
			case 90:
				elencoLabel[i] = new JLabel(Language.string("Mode 16"));
				break;
			case 91:
				elencoLabel[i] = new JLabel(Language.string("Mode 17"));
				break;
			case 92:
				elencoLabel[i] = new JLabel(Language.string("Mode 18"));
				break;
			case 93:
				elencoLabel[i] = new JLabel(Language.string("Mode 19"));
				break;
			case 94:
				elencoLabel[i] = new JLabel(Language.string("Mode 20"));
				break;
			case 95:
				elencoLabel[i] = new JLabel(Language.string("Configura DataLog-PRO... "));
				break;
			}
		}
		// The same Font instance is shared by all nine group headings.
		Font font = new Font("Arial Black", Font.BOLD, 16);

		fileLabel.setFont(font);
		onlineLabel.setFont(font);
		mappaLabel.setFont(font);
		graficoLabel.setFont(font);
		settaggiLabel.setFont(font);
		allarmiLabel.setFont(font);
		funzioniLabel.setFont(font);
		visualizzaLabel.setFont(font);
		modeLabel.setFont(font);
	}

	/**
	 * Syncs the enabled state of each row with its "usa" box: an unchecked row has its key and
	 * modifiers greyed out. Only enabled states change; selections are kept as they are.
	 */
	public void verificaUtilizzo() {
		for (int i = 0; i < NUMERO_SHORTCUT; i++) {
			if (elencoUsa[i].isSelected()) {
				elencoCombo[i].setEnabled(true);
				elencoShift[i].setEnabled(true);
				elencoAlt[i].setEnabled(true);
				elencoCtrl[i].setEnabled(true);
				// i comandi 73-->94 sono solo con singolo tasto -->no
				// ctrl, alt, ...
				if (i >= 73 && i < 95) {
					elencoShift[i].setEnabled(false);
					elencoAlt[i].setEnabled(false);
					elencoCtrl[i].setEnabled(false);
				}
			} else {
				// Disabling keeps the stored choices, so re-ticking "usa" brings back the previous
				// key and modifiers.
				elencoCombo[i].setEnabled(false);
				elencoShift[i].setEnabled(false);
				elencoAlt[i].setEnabled(false);
				elencoCtrl[i].setEnabled(false);
			}
		}
	}

	/**
	 * Restores the factory bindings in the controls only; nothing reaches preferences until
	 * applicaConfigurazione runs. Every row is first cleared, so any command not listed below ends
	 * up unused with the first combo entry "1".
	 */
	public void resetShortCut() {
		for (int i = 0; i < NUMERO_SHORTCUT; i++) {
			elencoShift[i].setSelected(false);
			elencoAlt[i].setSelected(false);
			elencoCtrl[i].setSelected(false);
			elencoUsa[i].setSelected(false);
			// Index 0 is "1" in the key list built by costruisciInterfaccia.
			elencoCombo[i].setSelectedIndex(0);
		}
		// Commands 0 and 5 share the key F3 and differ only by ALT. With F3 at index 44 of the key
		// list, getCodice gives 44 and 100044, so the duplicate check does not flag them.
		elencoCombo[0].setSelectedItem("F3");
		elencoUsa[0].setSelected(true);
		elencoCombo[5].setSelectedItem("F3");
		elencoAlt[5].setSelected(true);
		elencoUsa[5].setSelected(true);

		elencoCombo[15].setSelectedItem("y");
		elencoShift[15].setSelected(true);
		elencoUsa[15].setSelected(true);

		elencoCombo[16].setSelectedItem("y");
		elencoUsa[16].setSelected(true);

		elencoCombo[17].setSelectedItem("u");
		elencoShift[17].setSelected(true);
		elencoUsa[17].setSelected(true);

		elencoCombo[18].setSelectedItem("u");
		elencoUsa[18].setSelected(true);

		elencoCombo[21].setSelectedItem("f");
		elencoShift[21].setSelected(true);
		elencoUsa[21].setSelected(true);

		elencoCombo[31].setSelectedItem("c");
		elencoUsa[31].setSelected(true);

		elencoCombo[35].setSelectedItem("z");
		elencoUsa[35].setSelected(true);

		elencoCombo[36].setSelectedItem("i");
		elencoUsa[36].setSelected(true);

		elencoCombo[37].setSelectedItem("o");
		elencoUsa[37].setSelected(true);

		elencoCombo[38].setSelectedItem("w");
		elencoUsa[38].setSelected(true);

		elencoCombo[39].setSelectedItem("m");
		elencoUsa[39].setSelected(true);

		elencoCombo[40].setSelectedItem("f");
		elencoUsa[40].setSelected(true);

		elencoCombo[52].setSelectedItem("p");
		elencoUsa[52].setSelected(true);

		elencoCombo[54].setSelectedItem("t");
		elencoUsa[54].setSelected(true);

		elencoCombo[55].setSelectedItem("r");
		elencoUsa[55].setSelected(true);

		elencoCombo[60].setSelectedItem("Space");
		elencoUsa[60].setSelected(true);

		elencoCombo[61].setSelectedItem("n");
		elencoUsa[61].setSelected(true);

		elencoCombo[62].setSelectedItem("s");
		elencoUsa[62].setSelected(true);

		elencoCombo[63].setSelectedItem("v");
		elencoUsa[63].setSelected(true);

		elencoCombo[64].setSelectedItem("d");
		elencoUsa[64].setSelected(true);

		elencoCombo[65].setSelectedItem("x");
		elencoUsa[65].setSelected(true);

		elencoCombo[70].setSelectedItem("g");
		elencoUsa[70].setSelected(true);

		elencoCombo[71].setSelectedItem("l");
		elencoUsa[71].setSelected(true);

		// Only command 74 in the 73 to 94 range gets a default; it uses "+" and no modifiers,
		// matching the single-key rule in verificaUtilizzo.
		elencoCombo[74].setSelectedItem("+");
		elencoUsa[74].setSelected(true);

		// Commands 75 to 84 get the digits 1 to 9 and then 0; the other slots of that range start
		// unused.
		elencoCombo[75].setSelectedItem("1");
		elencoUsa[75].setSelected(true);

		elencoCombo[76].setSelectedItem("2");
		elencoUsa[76].setSelected(true);

		elencoCombo[77].setSelectedItem("3");
		elencoUsa[77].setSelected(true);

		elencoCombo[78].setSelectedItem("4");
		elencoUsa[78].setSelected(true);

		elencoCombo[79].setSelectedItem("5");
		elencoUsa[79].setSelected(true);

		elencoCombo[80].setSelectedItem("6");
		elencoUsa[80].setSelected(true);

		elencoCombo[81].setSelectedItem("7");
		elencoUsa[81].setSelected(true);

		elencoCombo[82].setSelectedItem("8");
		elencoUsa[82].setSelected(true);

		elencoCombo[83].setSelectedItem("9");
		elencoUsa[83].setSelected(true);

		elencoCombo[84].setSelectedItem("0");
		elencoUsa[84].setSelected(true);

	}

	/**
	 * Builds the scrolling list of rows and the button bar, and creates every combo and check box.
	 * It must run before leggiConfigurazione, verificaUtilizzo or getCodice, since they
	 * dereference these arrays.
	 */
	public void costruisciInterfaccia() {
		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		this.setContentPane(pannelloPrincipale);
		// The order of these 62 entries fixes the numbers getCodice returns, since it uses the
		// combo's selected index. Preferences store the text of the entry, so changing the order
		// only affects duplicate detection.
		String[] splitList = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "a", "b", "c", "d", "e", "f", "g", "h", "i", "l", "j", "k",
				"m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "+", "-", ",", ".", "Space", "Enter", "F1", "F2", "F3",
				"F4", "F5", "F6", "F7", "F8", "F9", "F10", "F11", "F12", "F13", "F14", "F15", "F16", "F17", "F18", "F19", "F20" };
		JPanel pannelloCentrale = new JPanel();
		pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale, BoxLayout.Y_AXIS));
		// Builds rows 0 to 94 in order; row 95 is not reached by this loop and is built inside it,
		// right after row 14.
		for (int i = 0; i < 95; i++) {
			// These indices start a new group, so a white heading strip goes above that row. Each
			// index matches exactly one case of the switch below.
			if (i == 0 || i == 8 || i == 21 || i == 36 || i == 58 || i == 59 || i == 60 || i == 70 || i == 75) {
				JPanel panelTitolo = new JPanel();
				panelTitolo.setLayout(new BoxLayout(panelTitolo, BoxLayout.X_AXIS));
				panelTitolo.setAlignmentX(Component.RIGHT_ALIGNMENT);
				panelTitolo.add(Box.createRigidArea(new Dimension(20, 0)));
				switch (i) {
				case 0:
					panelTitolo.add(fileLabel);
					break;
				case 8:
					panelTitolo.add(onlineLabel);
					break;
				case 21:
					panelTitolo.add(mappaLabel);
					break;
				case 36:
					panelTitolo.add(graficoLabel);
					break;
				case 58:
					panelTitolo.add(settaggiLabel);
					break;
				case 59:
					panelTitolo.add(allarmiLabel);
					break;
				case 60:
					panelTitolo.add(funzioniLabel);
					break;
				case 70:
					panelTitolo.add(visualizzaLabel);
					break;
				case 75:
					panelTitolo.add(modeLabel);
					break;
				}
				// The wide rigid strut pushes the heading label to the left of the 700-pixel
				// strip.
				panelTitolo.add(Box.createRigidArea(new Dimension(600, 0)));
				panelTitolo.setPreferredSize(new Dimension(700, 18));
				panelTitolo.setMinimumSize(new Dimension(700, 18));
				panelTitolo.setBackground(Color.WHITE);
				pannelloCentrale.add(panelTitolo);
			}

			// Each row gets its own combo over the same shared key array.
			elencoCombo[i] = new JComboBox<String>(splitList);
			elencoCombo[i].setPreferredSize(new Dimension(80, 20));
			elencoCombo[i].setMaximumSize(new Dimension(80, 20));
			elencoUsa[i] = new JCheckBox(Language.string("usa"));
			// Only the "usa" boxes are wired; the modifier boxes raise no event here, and their
			// state is read only when needed.
			elencoUsa[i].addActionListener(this);
			elencoShift[i] = new JCheckBox("SHIFT");
			elencoCtrl[i] = new JCheckBox("CTRL");
			elencoAlt[i] = new JCheckBox("ALT");

			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
			panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
			panel.add(elencoLabel[i]);
			panel.add(Box.createRigidArea(new Dimension(20, 0)));
			panel.add(elencoUsa[i]);
			panel.add(Box.createRigidArea(new Dimension(20, 0)));
			panel.add(elencoShift[i]);
			panel.add(Box.createRigidArea(new Dimension(20, 0)));
			panel.add(elencoCtrl[i]);
			panel.add(Box.createRigidArea(new Dimension(20, 0)));
			panel.add(elencoAlt[i]);
			panel.add(Box.createRigidArea(new Dimension(20, 0)));
			panel.add(elencoCombo[i]);
			panel.add(Box.createRigidArea(new Dimension(20, 0)));
			pannelloCentrale.add(panel);
			// la voce 95 viene mostrata subito dopo la 14
			if (i == 14) {
				// Built exactly like the loop's rows. Because it follows row 14 and comes before
				// the Mappa heading at index 21, it is shown inside the Online group.
				elencoCombo[95] = new JComboBox<String>(splitList);
				elencoCombo[95].setPreferredSize(new Dimension(80, 20));
				elencoCombo[95].setMaximumSize(new Dimension(80, 20));
				elencoUsa[95] = new JCheckBox(Language.string("usa"));
				elencoUsa[95].addActionListener(this);
				elencoShift[95] = new JCheckBox("SHIFT");
				elencoCtrl[95] = new JCheckBox("CTRL");
				elencoAlt[95] = new JCheckBox("ALT");

				JPanel panel1 = new JPanel();
				panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
				panel1.setAlignmentX(Component.RIGHT_ALIGNMENT);
				panel1.add(elencoLabel[95]);
				panel1.add(Box.createRigidArea(new Dimension(20, 0)));
				panel1.add(elencoUsa[95]);
				panel1.add(Box.createRigidArea(new Dimension(20, 0)));
				panel1.add(elencoShift[95]);
				panel1.add(Box.createRigidArea(new Dimension(20, 0)));
				panel1.add(elencoCtrl[95]);
				panel1.add(Box.createRigidArea(new Dimension(20, 0)));
				panel1.add(elencoAlt[95]);
				panel1.add(Box.createRigidArea(new Dimension(20, 0)));
				panel1.add(elencoCombo[95]);
				panel1.add(Box.createRigidArea(new Dimension(20, 0)));
				pannelloCentrale.add(panel1);
			}
		}
		JPanel pannelloBottoni = new JPanel();
		applicaB = new JButton(Language.string("Applica"));
		applicaB.addActionListener(this);
		esciB = new JButton(Language.string("Esci"));
		esciB.addActionListener(this);
		resetB = new JButton(Language.string("Reset"));
		resetB.addActionListener(this);
		pannelloBottoni.add(applicaB);
		pannelloBottoni.add(esciB);
		pannelloBottoni.add(resetB);
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		// Only the row list scrolls; the button bar stays fixed at the bottom of the dialog.
		JScrollPane listScroller = new JScrollPane(pannelloCentrale);
		listScroller.setPreferredSize(new Dimension(500, 380));
		// The list is always far taller than the visible area, so the vertical bar is always
		// shown.
		listScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		pannelloPrincipale.add(listScroller, BorderLayout.CENTER);
		pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);
	}

	// codice univoco: indice del tasto + 1000 (shift) + 10000 (ctrl) + 100000 (alt)
	public long getCodice(int index) {
		// Key index and flags occupy separate decimal places: the key index is at most 61, below
		// 1000, and each modifier adds its own digit. For example, "y" (index 34) with SHIFT gives
		// 1034, and ALT+CTRL+"1" gives 110000, so different combinations never produce the same
		// number.
		long codice = 0L;
		codice = elencoCombo[index].getSelectedIndex();
		if (elencoShift[index].isSelected()) {
			codice += 1000L;
		}
		if (elencoCtrl[index].isSelected()) {
			codice += 10000L;
		}
		if (elencoAlt[index].isSelected()) {
			codice += 100000L;
		}
		return codice;
	}

	// verifica i doppioni
	public boolean verificaDoppioni() {
		// Compares every pair of used rows, 96 by 96. Each clash is met twice, as (i, j) and (j,
		// i), and the loop does not stop early, which only changes how long it takes.
		boolean doppioni = false;
		for (int i = 0; i < NUMERO_SHORTCUT; i++) {
			if (elencoUsa[i].isSelected()) {
				for (int j = 0; j < NUMERO_SHORTCUT; j++) {
					// Rows whose "usa" box is unchecked never count, even when their key and
					// modifiers match a used row.
					if (elencoUsa[j].isSelected() == true && getCodice(i) == getCodice(j) && i != j) {
						doppioni = true;
					}
				}
			}
		}
		return doppioni;
	}

	/**
	 * Writes every row, used or not, so the saved modifiers and key survive while a command is
	 * switched off. The first argument picks the field: 0 for "usa", 1 SHIFT, 2 CTRL, 3 ALT, each
	 * stored as 1 or 0.
	 */
	public void applicaConfigurazione() {
		for (int i = 0; i < NUMERO_SHORTCUT; i++) {
			if (elencoUsa[i].isSelected()) {
				DanasPreferences.setPrefShortcut(0, i, 1);
			} else {
				DanasPreferences.setPrefShortcut(0, i, 0);
			}
			if (elencoShift[i].isSelected()) {
				DanasPreferences.setPrefShortcut(1, i, 1);
			} else {
				DanasPreferences.setPrefShortcut(1, i, 0);
			}
			if (elencoCtrl[i].isSelected()) {
				DanasPreferences.setPrefShortcut(2, i, 1);
			} else {
				DanasPreferences.setPrefShortcut(2, i, 0);
			}
			if (elencoAlt[i].isSelected()) {
				DanasPreferences.setPrefShortcut(3, i, 1);
			} else {
				DanasPreferences.setPrefShortcut(3, i, 0);
			}
			// Saves the entry's text, not its index, so leggiConfigurazione restores it with
			// setSelectedItem.
			DanasPreferences.setPrefShortKey(i, (String) elencoCombo[i].getSelectedItem());

		}
		// Clearing the default flag makes later loads read the values just written instead of
		// applying the factory bindings again.
		DanasPreferences.setPrefShortCutDefault(false);
	}

	/**
	 * Fills the controls from preferences, or on first use installs the factory bindings. It
	 * always ends by refreshing which controls are enabled.
	 */
	public void leggiConfigurazione() {
		if (DanasPreferences.getPrefShortCutDefault() == false) {
			for (int i = 0; i < NUMERO_SHORTCUT; i++) {
				if (DanasPreferences.getPrefShortcut(0, i) == 1) {
					elencoUsa[i].setSelected(true);
				} else {
					elencoUsa[i].setSelected(false);
				}
				if (DanasPreferences.getPrefShortcut(1, i) == 1) {
					elencoShift[i].setSelected(true);
				} else {
					elencoShift[i].setSelected(false);
				}
				if (DanasPreferences.getPrefShortcut(2, i) == 1) {
					elencoCtrl[i].setSelected(true);
				} else {
					elencoCtrl[i].setSelected(false);
				}
				if (DanasPreferences.getPrefShortcut(3, i) == 1) {
					elencoAlt[i].setSelected(true);
				} else {
					elencoAlt[i].setSelected(false);
				}
				// If the saved text is not one of the combo entries, JComboBox keeps its current
				// selection, which after construction is "1".
				elencoCombo[i].setSelectedItem(DanasPreferences.getPrefShortKey(i));
			}
		} else {
			// Resets and saves at once; applicaConfigurazione also clears the default flag, so
			// this branch runs only while that flag is still set.
			resetShortCut();
			applicaConfigurazione();
		}
		// Needed after both branches, since selections were set directly and no check box events
		// fired.
		verificaUtilizzo();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Runs for every event, so ticking or unticking any "usa" box immediately enables or greys
		// out that row.
		verificaUtilizzo();
		if (e.getSource() == esciB) {
			// Exit closes without saving: whatever has not been applied is dropped.
			this.dispose();
		}
		if (e.getSource() == resetB) {
			// Changes the controls only; the defaults become permanent only after Apply.
			// verificaUtilizzo runs again because the reset changed the "usa" boxes.
			resetShortCut();
			verificaUtilizzo();
		}
		if (e.getSource() == applicaB) {
			// Duplicates are allowed after a warning; the message says only one of them will be
			// executed.
			boolean doppioni = verificaDoppioni();
			if (doppioni) {
				int risposta = JOptionPane.showConfirmDialog(this,
						Language.string("ATTENZIONE: Shortcut duplicati, solo uno verr\u00e0 eseguito.Continuare?"), Language.string("Conferma"),
						JOptionPane.YES_NO_OPTION);
				// Closing the confirmation window counts as a No, and the dialog stays open with
				// nothing saved.
				if (risposta == JOptionPane.CLOSED_OPTION || risposta == JOptionPane.NO_OPTION) {
					return;
				}
			}
			// The dialog is shown first, and the save is queued on the event thread to run after
			// this handler returns instead of inside it.
			frameAttesa.setVisible(true);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					applicaConfigurazione();
					// After the preferences are written, the main frame is told to rebuild its key
					// bindings, so this call must stay after applicaConfigurazione.
					DanasDataStructure.getInstance().getMainFrame().riconfiguraShortCut();
					frameAttesa.setVisible(false);
					JOptionPane.showMessageDialog(null, Language.string("Impostazioni applicate"), Language.string("Info"), JOptionPane.INFORMATION_MESSAGE);
				}
			});
		}
	}

	/**
	 * Opens the dialog on its own, with no owner frame, on the event thread.
	 */
	public static void main(String[] args) {
		try {
			// If the Metal look and feel cannot be set, the exception is ignored and the current
			// look and feel stays.
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
		}

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// Modal, so setVisible below blocks until the dialog is closed.
				ShortCutDialog d = new ShortCutDialog(null);
				d.setLocationRelativeTo(null);
				d.setVisible(true);
			}
		});
	}
}
