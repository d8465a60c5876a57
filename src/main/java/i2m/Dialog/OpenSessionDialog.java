/*
 * Shows a modal dialog that scans a session log file, builds one summary per session block, lets
 * the user filter and pick sessions, and copies the chosen blocks into a temporary file handed to
 * the parser. The constructor starts two threads: one scans the file and fills the list models,
 * the other polls a shared progress value and shows the dialog once the scan reaches 100 or the
 * user cancels. The load buttons start the same pair again, with caricaSessioni in place of the
 * scan: it copies each chosen session's lines, and can put a $VIDEO line after each session
 * marker, chosen through VideoDialog. The progress value, the cancellation flag and the monitor
 * thread are shared between these threads. A run ends with a value of 101, which stops the
 * monitor's polling loop.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasParser;
import i2m.Language;
import i2m.MainFrame;
import i2m.RiassuntoSessione;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * One actionPerformed serves every button, checkbox and radio button, telling them apart by event
 * source. valueChanged keeps the read-only detail fields in step with the list selection.
 */
public class OpenSessionDialog extends JDialog implements ListSelectionListener,
		ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Compared by identity against the event source in actionPerformed; each needs this dialog
	 * registered as its listener in costruisciInterfaccia.
	 */
	private JButton aggiornaB;
	private JButton caricaB;
	private JButton caricaTutteB;
	private JButton esciB;
	private JButton helpB;
	private JButton openB;

	/**
	 * Read-only fields that valueChanged fills from the selected session summary.
	 */
	private JTextField circuitoTF;
	private JTextField dataTF;
	private JTextField inizioTF;
	private JTextField fineTF;
	private JTextField durataTF;
	private JTextField kmPercorsiTF;
	private JTextField motoTF;
	private JTextField pilotaTF;
	/**
	 * Minimum distance for the km filter; filtra parses its value with Double.valueOf, so it
	 * starts at 0 rather than empty.
	 */
	private JFormattedTextField distanzaTF;

	/**
	 * The list always displays sessioniFiltrateLM. The scan adds summaries there first and copies
	 * them into sessioniLM at the end, so filtra can rebuild the visible list from the full set.
	 */
	private JList listSessioni;
	private DefaultListModel sessioniLM;
	private DefaultListModel sessioniFiltrateLM;

	private JCheckBox filtroKmCB;
	private JCheckBox filtroGpsCB;
	/**
	 * Index 0 means the settings written inside the session file; caricaSessioni maps it to
	 * settings type 0 and any other entry to type 3.
	 */
	private JComboBox directoryCB;
	/**
	 * Cleared and refilled with the circuit names every time trovaCircuito runs.
	 */
	private JComboBox circuitoCB;

	private JRadioButton manualB;
	private JRadioButton autoB;
	private JRadioButton noVideoB;

	/**
	 * Static, so a new dialog can stop a monitor left running by an earlier one, and the loaders
	 * can join whichever monitor is current.
	 */
	private static Thread aperturaMonitorThread;
	/**
	 * Progress in percent, written by the scan or load thread and polled by monitorApertura. The
	 * loaders set 101 when done, which ends the polling loop. Because it is static, it has to be
	 * reset to 0 before each new monitor starts.
	 */
	private static int percentualeApertura = 0;
	private Thread caricaRiassuntoSessioniThread;
	private Thread caricaSessioniThread;

	/**
	 * Set by the monitor when the user cancels the progress dialog; the scan checks it on every
	 * line and the loader checks it before each session.
	 */
	private boolean aperturaInterrotta = false;

	private JCheckBox filtroNomeCB;

	/**
	 * Temporary file filled by caricaSessioni and returned by getSessioniCaricate; it stays null
	 * if creating it fails.
	 */
	private static File fileSessioniCaricate = null;
	private static File fileIn;

	/**
	 * Knots to metres per second; calcolaDistanza divides the product by 1000 to get km/s.
	 */
	public static final double nauticNodesToMetersPerSeconds = 0.514444444444;
	private String directorySettaggi;

	private JPanel pannelloSinistro;
	private JScrollPane listScroller;
	private DanasParser dParser;
	private MainFrame danas;

	/**
	 * Set by VideoDialog's OK handler: null for no video, otherwise a complete
	 * "$VIDEO,<dir><separator><name>," line ready to write.
	 */
	private String fileVideoSessione;
	/**
	 * Last-modified time of the video chosen in VideoDialog; automatic matching measures later
	 * videos from it.
	 */
	private long oraFileVideo = 0;
	/**
	 * Set by the video radio buttons. VideoDialog's "skip all" choice clears both flags in the
	 * middle of a load, so later sessions get no prompt.
	 */
	private boolean aggiungiVideoManuale = false;
	private boolean aggiungiVideoAutomatico = false;

	/**
	 * Runs the first scan right away. The dialog stays hidden until monitorApertura finishes and
	 * makes it visible.
	 */
	public OpenSessionDialog(Frame owner, File f, DanasParser parser) {
		super(owner, Language.string("Apri sessioni"), true);
		this.dParser = parser;
		this.danas = (MainFrame) owner;

		// Clears any 101 left in the static progress by a previous dialog; otherwise the new
		// monitor would leave its loop at once.
		this.setProgress(0);
		this.setVisible(false);
		// The monitor field is static, so a monitor from an earlier dialog may still be alive here
		// and is stopped before a new one takes its place.
		if (aperturaMonitorThread != null) {
			aperturaMonitorThread.stop();
		}
		if (caricaRiassuntoSessioniThread != null) {
			caricaRiassuntoSessioniThread.stop();
		}
		// Stored before the scan thread starts, because that thread and the later loaders read the
		// file through this static field.
		fileIn = f;

		this.setResizable(false);
		this.sessioniLM = new DefaultListModel();
		this.sessioniLM.clear();
		this.sessioniFiltrateLM = new DefaultListModel();
		this.sessioniFiltrateLM.clear();

		// Builds the widgets before the preference lookup below, which fills directoryCB.
		costruisciInterfaccia();

		// When a settings directory is remembered, the combo is rebuilt from that directory's .dfs
		// files. In both branches the first entry, settings embedded in the file, ends up
		// selected.
		String s = DanasPreferences.getPrefDirectory("openSettaggiOpen");
		if (s != null) {
			File dir = new File(s);
			this.directorySettaggi = s;

			File[] fileList = dir.listFiles();
			aggiornaSettaggiComboBox(fileList);
			directoryCB.setSelectedIndex(0);

		} else {
			this.directoryCB.setSelectedIndex(0);
		}

		// The scan runs in the background, and the monitor thread below shows its progress and
		// then reveals the dialog.
		caricaRiassuntoSessioniThread = new Thread() {
			public void run() {
				caricaRiassuntoSessioni(fileIn);
			}
		};
		caricaRiassuntoSessioniThread.start();

		aperturaMonitorThread = new Thread() {
			public void run() {
				monitorApertura();
			}
		};
		aperturaMonitorThread.start();

	}

	/**
	 * These accessors are synchronized on this dialog so that the worker threads and the monitor
	 * thread see one another's updates.
	 */
	public synchronized int getProgress() {
		return percentualeApertura;
	}

	private synchronized void setProgress(int progress) {
		percentualeApertura = progress;
	}

	public synchronized boolean isAperturaInterrotta() {
		return aperturaInterrotta;
	}

	private synchronized void setAperturaInterrotta(boolean interrotta) {
		aperturaInterrotta = interrotta;
	}

	/**
	 * Disables the dialog, then polls the shared progress every 500 ms into a ProgressMonitor on
	 * the 0–100 scale. It leaves the loop on cancel or once progress is at least 100. A cancel is
	 * recorded in aperturaInterrotta for the worker to see. The dialog is then re-enabled and
	 * shown, and the static monitor reference is cleared.
	 */
	private void monitorApertura() {

		this.setEnabled(false);
		// Cleared here so that a cancel from an earlier run cannot stop the work this monitor
		// follows.
		setAperturaInterrotta(false);

		ProgressMonitor mon = new ProgressMonitor(this, Language
				.string("Apertura sessioni in corso"), "", 0, 100);

		// The scan reaches exactly 100 on its last line and sets 101 after closing the file; the
		// loader reaches at most 99 in its loop and then sets 101.
		while (!mon.isCanceled() && getProgress() < 100) {
					mon.setProgress(getProgress());
					mon.setNote(Language.string("Completato: ") + getProgress()
							+ "%");
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
		}

		if (mon.isCanceled()) {
			setAperturaInterrotta(true);
		}

		// Pushes the bar to its maximum before closing, so a cancel or an early finish does not
		// leave a partly filled bar.
		mon.setProgress(100);
		this.setEnabled(true);
		this.setVisible(true);

		aperturaMonitorThread = null;
	}

	/**
	 * Estimates the km covered between two GPS sentences as the speed in the first sentence times
	 * the time between them. Field 8 is read as HHMMSS, one skipped character, then milliseconds.
	 * Example: "101500.000" to "101501.000" at 10 knots gives 1 s × 10 × 0.514444 / 1000 ≈ 0.00514
	 * km. Malformed input is logged and yields 0.
	 */
	public double calcolaDistanza(String from, String to) {
		// restituisce la distanza in km tra la posizione from e la posizione
		// to

		String[] sFrom = from.split(",");
		String[] sTo = to.split(",");
		try {
			// The empty branch is the accepted case. The guard makes sure field 8 exists and is
			// longer than 7 characters, which the substring calls below need.
			if (sFrom.length > 8 && sTo.length > 8 && sTo[8].length() > 7
					&& sFrom[8].length() > 7) { // 0 = "$GPS" // 1 = Hour // 2
				// = "A" // 3 = Lat // 4 =
				// N/S // 5 = Long // 6 =
				// E/W // 7 = Velocity // 8
				// = date + GPS hour
			} else {
				System.err.println("Errore su:" + from + " oppure:" + to);
				return 0;
			}
			// Example: "101500.000" gives 10×3600000 + 15×60000 + 0×1000 + 0 = 36900000 ms.
			double tempoFrom = (Integer.valueOf(sFrom[8].substring(0, 2))
					.intValue() * 3600000)
					+ (Integer.valueOf(sFrom[8].substring(2, 4)).intValue() * 60000)
					+ (Integer.valueOf(sFrom[8].substring(4, 6)).intValue() * 1000)
					+ (Integer.valueOf(sFrom[8].substring(7)).intValue());
			double tempoTo = (Integer.valueOf(sTo[8].substring(0, 2))
					.intValue() * 3600000)
					+ (Integer.valueOf(sTo[8].substring(2, 4)).intValue() * 60000)
					+ (Integer.valueOf(sTo[8].substring(4, 6)).intValue() * 1000)
					+ (Integer.valueOf(sTo[8].substring(7)).intValue());

			double deltaTempo = (tempoTo - tempoFrom) / 1000;

			// Only the starting sentence's speed is used, so each segment is taken at a constant
			// speed.
			double velocita = Double.valueOf(sFrom[7]) * nauticNodesToMetersPerSeconds / 1000; // Km/s

			double spazio = velocita * deltaTempo;

			return spazio;

		} catch (Exception ex) {
			System.err.println("Errore su:" + from + " oppure:" + to);
			return 0;

		}

	}

	/**
	 * Reads the file twice: first to count its lines for the progress percentage, then to parse
	 * them. Each "$NEW SESSION" line opens a new summary, numbered from 1, that records its own
	 * 1-based line number as pointer. Data lines fill in the current summary. A session's end time
	 * is the time of its last valid GPS sentence. Its distance is the sum of calcolaDistanza over
	 * consecutive valid sentences, rounded to two decimals. Lines before the first marker update
	 * summary 0, which is never added to the list.
	 */
	public void caricaRiassuntoSessioni(File f) {

		int numeroSessioniTrovate = 0;

		RiassuntoSessione sessione = new RiassuntoSessione(0);
		boolean sessioneIniziata = false;
		boolean inizioTrovato = false;
		String ultimaLineaGpsValida = null;
		Double distanzaTotale = 0.;
		try {
			BufferedReader fileIngresso;

			long numeroRighe = 0;

			// conto le righe del file per la percentuale di avanzamento:
			fileIngresso = new BufferedReader(new InputStreamReader(
					new FileInputStream(f)));
			String line;

			// First pass, only to count lines; an empty file gives 0, and the second loop then
			// never runs, so the division below is never by zero.
			while ((line = fileIngresso.readLine()) != null) {
				numeroRighe++;
			}
			fileIngresso.close();

			fileIngresso = new BufferedReader(new InputStreamReader(
					new FileInputStream(f)));

			long posizionePointer = 0;

			while ((line = fileIngresso.readLine()) != null
					&& isAperturaInterrotta() == false) {
				posizionePointer += 1; // numero della riga corrente
				percentualeApertura = (int) ((posizionePointer * 100) / numeroRighe);

				if (line.startsWith("$NEW SESSION")) {
					// A new marker closes the previous session only if that session saw a valid
					// GPS sentence, which is what makes ultimaLineaGpsValida non-null here.
					if (sessioneIniziata == true) {
						// se è già iniziata una sessione senza una stringa di
						// fine
						// calcolo la fine come l'ultima sentenza valida

						String[] s = ultimaLineaGpsValida.split(",");
						sessione.setFine(s[8]);
						// Rounds to two decimals: 12.3456 becomes round(1234.56) = 1235, stored as
						// "12.35".
						long rounded = Math.round(distanzaTotale * 100);
						sessione.setChilometri(
								Double.valueOf(rounded / 100.0).toString());
					}
					sessioneIniziata = false;
					inizioTrovato = false;
					ultimaLineaGpsValida = null;
					distanzaTotale = 0.;
					numeroSessioniTrovate++;

					sessione = new RiassuntoSessione(numeroSessioniTrovate);
					// caricaSessioni later skips pointer−1 lines so that this marker line is the
					// next one it reads.
					sessione.setPointer(posizionePointer);
					// Added to the filtered model at once, so the list shows sessions while the
					// scan is still running.
					sessioniFiltrateLM.addElement(sessione);
				}
				if (line.startsWith("$DATE")) {
					String[] s = line.split(",");
					if (s.length > 1) {
						sessione.setData(s[1]);
					}

				}
				if (line.startsWith("$PATH")) {

				}
				if (line.startsWith("$PILOTA")) {
					String[] s = line.split(",");
					if (s.length > 1) {
						sessione.setPilota(s[1]);
					}
				}
				if (line.startsWith("$MOTO")) {
					String[] s = line.split(",");
					if (s.length > 1) {
						sessione.setMoto(s[1]);
					}
				}
				if (line.startsWith("$GPS")) {
					String[] s = line.split(",");

					// Only sentences whose status field is "A" count as valid. Others add no
					// distance and do not replace the last valid sentence.
					if (s.length > 2 && s[2].equals("A")) {

						// The first valid sentence of a session has no predecessor, so it only
						// sets the starting point for the next distance step.
						if (sessioneIniziata == true) {
							distanzaTotale += calcolaDistanza(
									ultimaLineaGpsValida, line);
						}
						sessioneIniziata = true;
						sessione.setGpsValido(true);
						ultimaLineaGpsValida = line;

						// The first valid sentence with a time field sets the start time and the
						// circuit. trovaCircuito also reloads circuitoCB as a side effect.
						if (inizioTrovato == false && s.length > 8) {
							sessione.setInizio(s[8]);
							inizioTrovato = true;

							sessione.setCircuito(trovaCircuito(line));
						}

					}

				}

			}
			fileIngresso.close();

			// 101 pushes the monitor past its loop condition; the join waits at most 2 s for it,
			// without making the scan depend on the monitor ending.
			percentualeApertura = 101;
			try {
				Thread monitor = aperturaMonitorThread;
				if (monitor != null) {
					monitor.join(2000);
				}
			} catch (InterruptedException e) {

				e.printStackTrace();
			}

			// ultima sessione:
			if (inizioTrovato == true) {
				String[] s = ultimaLineaGpsValida.split(",");
				sessione.setFine(s[8]);
				long rounded = Math.round(distanzaTotale * 100);
				sessione.setChilometri(Double.valueOf(rounded / 100.0).toString());
			}
			// fine ultima sessione

			for (int i = 0; i < sessioniFiltrateLM.size(); i++) {
				sessioniLM
						.addElement((RiassuntoSessione) sessioniFiltrateLM
								.getElementAt(i));
			}

		} catch (IOException ex) {
			System.out
					.println("Non sono riuscito ad aprire il buffer di lettura sul file che mi è stato passato");
		}
		// Selecting the newest session fires valueChanged, which fills the detail fields.
		if (sessioniLM.size() > 0) {
			listSessioni.setSelectedIndex(sessioniLM.size() - 1);
		}
		caricaRiassuntoSessioniThread = null;
	}

	/**
	 * Rebuilds the visible list from every summary. A session passes when each ticked filter
	 * holds; an unticked filter always passes. The km test is strict: with a threshold of 5, a
	 * 5.00 km session is dropped and 5.01 is kept. A session with no distance counts as 0 km. With
	 * the name filter on and nothing selected in circuitoCB, the circuit is compared against null
	 * and the session is not kept.
	 */
	private void filtra() {

		Double distanzaMinima;
		distanzaMinima = Double.valueOf(distanzaTF.getValue().toString());
		sessioniFiltrateLM.clear();

		boolean validGps;
		String nome = null;

		String circuitoScelto;

		if (circuitoCB.getSelectedIndex() != -1) {

			circuitoScelto = (String) circuitoCB.getSelectedItem();

		} else {

			circuitoScelto = null;
		}

		for (int i = 0; i < sessioniLM.size(); i++) {

			validGps = ((RiassuntoSessione) sessioniLM.getElementAt(i))
					.isGpsValido();
			nome = ((RiassuntoSessione) sessioniLM.getElementAt(i))
					.getCircuito();
			Double distanzaSessione;
			if (((RiassuntoSessione) sessioniLM.getElementAt(i))
					.getChilometri() != null) {
				distanzaSessione = Double
						.valueOf(((RiassuntoSessione) sessioniLM.getElementAt(i))
								.getChilometri());

			} else {
				distanzaSessione = 0.0;

			}

			if (((validGps && filtroGpsCB.isSelected()) || (!filtroGpsCB
					.isSelected()))

					&& ((distanzaSessione > distanzaMinima && filtroKmCB
							.isSelected()) || (!filtroKmCB.isSelected()))

					&& ((nome.equals(circuitoScelto) && filtroNomeCB
							.isSelected()) || (!filtroNomeCB.isSelected()))) {

				sessioniFiltrateLM.addElement(sessioniLM.getElementAt(i));
			}

		}
		// Re-binds the list to the rebuilt model and selects the first entry, which refreshes the
		// detail fields.
		listSessioni.setModel(sessioniFiltrateLM);
		if (sessioniFiltrateLM.size() > 0) {
			listSessioni.setSelectedIndex(0);
		}
	}

	/**
	 * Writes the chosen sessions, either the selected indices of the visible list or every visible
	 * entry, into a temp file named after the input file. For each session it reopens the input,
	 * skips to the session's marker line, and copies lines up to, but not including, the next
	 * marker or the end of the file. It may write a $VIDEO line right after the marker. The temp
	 * file then goes to the parser, the main frame is refreshed and the dialog is disposed.
	 */
	private void caricaSessioni(boolean soloSelezionate) {

		PrintWriter out;

		fileSessioniCaricate = null;
		try {
			// The empty catch leaves fileSessioniCaricate null when the temp file cannot be
			// created.
			fileSessioniCaricate = File.createTempFile(fileIn.getName() + "-",
					".tmp");
		} catch (IOException e) {
		}

		int numeroNewSession = 0;
		boolean stampatoSettaggio = false;
		boolean stampatoVideo = false;

		String nomeFile = (String) directoryCB.getSelectedItem();

		// Index 0 means the settings are taken from the session file itself; any other entry
		// selects settings from the list.
		if (directoryCB.getSelectedIndex() == 0) {
			// settaggi inseriti nel file
			DanasDataStructure.getInstance().getMainFrame().setTipoSettaggi(0);

		} else {
			// settaggi scelti dalla lista
			DanasDataStructure.getInstance().getMainFrame().setTipoSettaggi(3);
		}
		boolean pathPresente = true;


		long primaOraVideo = 0;
		long primaOraSessione = 0;
		int righeLette = 0;

		try {
			BufferedReader fileIngresso;
			fileIngresso = new BufferedReader(new InputStreamReader(
					new FileInputStream(fileIn)));
			out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(
					fileSessioniCaricate)));

			// These indices refer to sessioniFiltrateLM, the model the list is showing.
			int elencoSelezionate[] = listSessioni.getSelectedIndices();
			int numeroSessioni;

			if (soloSelezionate) {
				numeroSessioni = elencoSelezionate.length;
			} else {
				numeroSessioni = sessioniFiltrateLM.size();
			}
			boolean primoVideo = false;

			for (int i = 0; i < numeroSessioni; i++) {
				// Example: 4 sessions report 0, 25, 50 and 75 in turn; 101 is set only after the
				// loop.
				int progresso = (i * 100) / numeroSessioni;
				this.setProgress(progresso);

				// A cancel stops before the next session starts, and the sessions copied so far
				// are still passed to the parser.
				if (isAperturaInterrotta()) {
					break;
				}
				stampatoSettaggio = false;
				stampatoVideo = false;
				RiassuntoSessione sess;
				if (soloSelezionate) {
					sess = (RiassuntoSessione) sessioniFiltrateLM
							.elementAt(elencoSelezionate[i]);
				} else {
					sess = (RiassuntoSessione) sessioniFiltrateLM.elementAt(i);
				}

				if (!sess.isPathPresente()) {
					pathPresente = false;
				}

				// posiziono in lettura sulla riga giusta secondo quanto riporta
				// sess
				while (righeLette < (sess.getPointer() - 1)) {
					// sposto di sessPointer-1 righe in modo da potermi poi
					// mettere sulla riga
					// del NEW SESSION
					fileIngresso.readLine();
					righeLette++;
				}
				numeroNewSession = 0;
				String line;

				// The first marker read makes the count 1 and is copied. The second marker makes
				// it 2, is not copied, and ends the block.
				while ((line = fileIngresso.readLine()) != null
						&& numeroNewSession < 2) {
					righeLette++;

					if (line.startsWith("$NEW SESSION")) {
						numeroNewSession++;

					}

					// stampo la stringa sul file
					if (numeroNewSession < 2) {
						out.println(line);
					}

					// subito dopo la riga del NEW SESSION scrivo le
					// informazioni sul video
					if (!stampatoVideo && numeroNewSession == 1) {

						// The modal VideoDialog blocks this loader thread until OK is pressed.
						// fileVideoSessione is cleared first, so a dialog closed another way
						// writes nothing.
						if (aggiungiVideoManuale) {
							VideoDialog d = new VideoDialog(this,
									Integer.valueOf(i + 1).toString()
									+ "/"
									+ Integer.valueOf(numeroSessioni)
									.toString(), sess
									.getInizio());
							d.setAlwaysOnTop(true);
							d.setLocationRelativeTo(null);
							fileVideoSessione = null;
							d.setVisible(true);
							if (fileVideoSessione != null) {
								out.println(fileVideoSessione);
							}
							stampatoVideo = true;

						}

						// Only the first session is asked about by hand. Once a video has been
						// chosen, its last-modified time and that session's start are kept as the
						// reference. If the user skips, primoVideo stays false and the next
						// session is asked instead.
						if (aggiungiVideoAutomatico) {
							if (!primoVideo) {
								VideoDialog d = new VideoDialog(this,
										Integer.valueOf(i + 1).toString()
										+ "/"
										+ Integer.valueOf(numeroSessioni)
										.toString(), sess
										.getInizio());
								d.setAlwaysOnTop(true);
								d.setLocationRelativeTo(null);
								d.setVisible(true);
								if (fileVideoSessione != null) {
									out.println(fileVideoSessione);
									primoVideo = true;
									primaOraVideo = oraFileVideo;
									primaOraSessione = sess.getInizioLong();
								}
								stampatoVideo = true;
							} else {
								// A later session is matched to the .avi file whose last-modified
								// offset from the reference video equals the session's start
								// offset within 2000 ms. Example: a session starting 600000 ms
								// after the first one matches a video modified between 598000 and
								// 602000 ms after the reference video. Only the first match in
								// directory order is written.
								long differenzaSessioni = sess
										.getInizioLong()
										- primaOraSessione;

								String s = DanasPreferences.getPrefDirectory(
										"openVideo");
								if (s != null) {
									File dir = new File(s);
									File[] fileList = dir.listFiles();
									if (fileList != null) {
										for (int j = 0; j < fileList.length; j++) {
											if (fileList[j].toString().endsWith(
													".avi")
													|| fileList[j].toString()
													.endsWith(".AVI")) {
												// il video e' quello con lo
												// stesso scarto temporale
												// della sessione (entro 2 s)
												long differenzaVideo = fileList[j]
														.lastModified()
														- primaOraVideo;
												if (Math
														.abs(differenzaSessioni
																- differenzaVideo) <= 2000) {
													out
													.println("$VIDEO,"
															+ s
															+ File.separator
															+ fileList[j]
																		.toString()
																		+ ",");
													stampatoVideo = true;
													break;
												}
											}
										}

										// Marked as done even when no file matched, so each
										// session's directory is searched only once.
										stampatoVideo = true;

									} // end filelist !=null

								}

							}
						}

					}

					if (!stampatoSettaggio && numeroNewSession == 1) {

						stampatoSettaggio = true;
					}

				}
				// A BufferedReader cannot seek back, and every pointer is absolute, so the input
				// is reopened and the line counter reset before the next session.
				fileIngresso.close();

				fileIngresso = new BufferedReader(new InputStreamReader(
						new FileInputStream(fileIn)));
				righeLette = 0;

			}

			fileIngresso.close();

			// Same ending as the scan: 101 ends the monitor's loop, with a join of at most 2 s,
			// before the output is closed.
			setProgress(101);
			try {
				Thread monitor = aperturaMonitorThread;
				if (monitor != null) {
					monitor.join(2000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			out.close();
		} catch (IOException ex) {
			ex.printStackTrace();

		}

		// Runs after a cancel or an I/O error as well, with whatever the temp file holds.
		dParser.FillDsFromFile(fileSessioniCaricate); // il file viene
		// passato al dParser che
		// lo elabora

		danas.refreshStruttura();
		caricaSessioniThread = null;
		this.dispose();
	}

	/**
	 * Static field, so this returns the file from the most recent load by any instance, or null.
	 */
	public File getSessioniCaricate() {
		return fileSessioniCaricate;
	}

	/**
	 * Converts the sentence's latitude "DDMM.ffff" and longitude "DDDMM.ffff" to integers as
	 * degrees×600000 + minutes×10000 + fraction digits. Example: "4530.1234" gives 27000000 +
	 * 300000 + 1234 = 27301234. Each "t" line of ./defaultCircuits.cir, relative to the working
	 * directory, is a circuit. Its name is added to circuitoCB, and it matches when both
	 * hemisphere fields are equal and both coordinates differ by less than 7000 units. With four
	 * fraction digits that is 0.7 minutes. The first match wins. With no match, a missing circuits
	 * file or a parse error, the localized "non in elenco" text is returned.
	 */
	public String trovaCircuito(String fraseGPS) {
		String risultato = null;

		String[] s = fraseGPS.split(",");
		int indice = 0;
		boolean trovato = false;

		try {
			int latitudine = (Integer
					.valueOf(s[3].substring(0, 2)).intValue() * 10 * 60 * 1000)
					+ (Integer.valueOf(s[3].substring(2, 4))
							.intValue() * 10 * 1000)
					+ Integer.valueOf(s[3].substring(5)).intValue();
			int longitudine = (Integer.valueOf(s[5]
					.substring(0, 3)).intValue() * 10 * 60 * 1000)
					+ (Integer.valueOf(s[5].substring(3, 5))
							.intValue() * 10 * 1000)
					+ Integer.valueOf(s[5].substring(6)).intValue();

			File f = new File("./" + "defaultCircuits.cir");

			BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(f)));

			String line;
			// Because the combo is emptied and refilled on every call, it ends up listing the
			// circuits file as read during the last call.
			circuitoCB.removeAllItems(); // azzero la combo box
			
			while ((line = in.readLine()) != null) {
				String[] temp = line.split(",");
				// Fields in a circuit line: 2 name, 3 latitude, 4 its hemisphere, 5 longitude, 6
				// its hemisphere, in the same layout as a GPS sentence.
				if (line.startsWith("t")) {
					circuitoCB.insertItemAt(temp[2], indice);
					if (circuitoCB.getItemCount() != 0) {
						circuitoCB.setSelectedIndex(0); // serve un circuito
						// selezionato di default
					}
					indice++;

					int latitudineTraguardo = (Integer
							.valueOf(temp[3].substring(0, 2)).intValue() * 10 * 60 * 1000)
							+ (Integer.valueOf(temp[3]
									.substring(2, 4)).intValue() * 10 * 1000)
							+ Integer.valueOf(temp[3].substring(5)).intValue();
					int longitudineTraguardo = (Integer
							.valueOf(temp[5].substring(0, 3)).intValue() * 10 * 60 * 1000)
							+ (Integer.valueOf(temp[5]
									.substring(3, 5)).intValue() * 10 * 1000)
							+ Integer.valueOf(temp[5].substring(6)).intValue();

					// trovato keeps the first matching circuit even though the loop goes on, so
					// that every circuit name still reaches the combo.
					if (trovato == false &&
					// se piu' circuiti corrispondono viene presa solo
					// la prima corrispondenza
							s[4].equals(temp[4]) && s[6].equals(temp[6])
							&&
							Math.abs(latitudine - latitudineTraguardo) < 7000
							&&
							Math.abs(longitudine - longitudineTraguardo) < 7000) {
						trovato = true;
						risultato = temp[2];

					}

				}

			}
			in.close();
			if (trovato) {
				return risultato;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			System.out
					.println("Non sono riuscito ad aprire il buffer di lettura sul file dei circuiti");
		} catch (NumberFormatException e) {

			e.printStackTrace();
			System.out.println(e.toString());
			System.out.println(fraseGPS);
			System.out.println("errore nel parsing dei dati GPS");

		}
		return Language.string("non in elenco");
	}

	/**
	 * Lays out the dialog: buttons at the bottom, the settings selector and its browse button at
	 * the top, the session list and video options on the left, and session details and filters on
	 * the right.
	 */
	private void costruisciInterfaccia() {

		// costruisco il pannello che conterrà tutto:
		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		this.setContentPane(pannelloPrincipale);

		aggiornaB = new JButton(Language.string("Filtra"));
		aggiornaB.addActionListener(this);

		caricaB = new JButton(Language.string("Apri selezionate"));
		caricaB.addActionListener(this);
		caricaTutteB = new JButton(Language.string("Apri tutte"));
		caricaTutteB.addActionListener(this);
		esciB = new JButton(Language.string("Esci"));
		esciB.addActionListener(this);
		helpB = new JButton(" ? ");
		helpB.addActionListener(this);

		// costruisco il pannello che conterrà i bottoni:
		JPanel pannelloBottoni = new JPanel();
		pannelloBottoni.add(aggiornaB);
		pannelloBottoni.add(caricaB);
		pannelloBottoni.add(caricaTutteB);
		pannelloBottoni.add(esciB);
		pannelloBottoni.add(helpB);
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(
				EtchedBorder.RAISED));
		pannelloPrincipale.add(pannelloBottoni, "South");

		// costruisco il sopra (North)

		JPanel panelFile = new JPanel();
		panelFile.setLayout(new BoxLayout(panelFile, BoxLayout.X_AXIS));

		openB = new JButton(Language.string("Apri"));
		openB.addActionListener(this);
		openB.setMaximumSize(new Dimension(110, 30));
		JLabel fileLabel = new JLabel(Language.string(" Settaggi: "));

		// Initial entries only. When a settings directory is remembered, the constructor replaces
		// them through aggiornaSettaggiComboBox, which also keeps the embedded-settings choice at
		// index 0.
		String fileList[] = { Language.string("Inserito nel file"), "Default Settings" };
		directoryCB = new JComboBox(fileList);
		directoryCB.setMaximumSize(new Dimension(200, 30));
		panelFile.add(Box.createRigidArea(new Dimension(20, 45)));
		panelFile.add(fileLabel);
		panelFile.add(Box.createRigidArea(new Dimension(20, 45)));
		panelFile.add(directoryCB);
		panelFile.add(Box.createRigidArea(new Dimension(20, 45)));
		panelFile.add(openB);
		panelFile.add(Box.createRigidArea(new Dimension(20, 50)));

		pannelloPrincipale.add(panelFile, "North");

		// costruisco la parte DX e SX:

		JPanel pannelloDestro = new JPanel();
		pannelloDestro.setLayout(new BoxLayout(pannelloDestro, BoxLayout.Y_AXIS));

		pannelloSinistro = new JPanel();
		pannelloSinistro.setLayout(new BoxLayout(
				pannelloSinistro, BoxLayout.Y_AXIS));

		JPanel datiPanel = new JPanel();
		datiPanel.setLayout(new BoxLayout(datiPanel, BoxLayout.Y_AXIS));

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		JLabel datiLabel = new JLabel(Language.string("Dati Sessione"));

		panel.add(datiLabel);
		panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		panel.add(Box.createRigidArea(new Dimension(142, 30)));
		datiPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		JLabel label = new JLabel(Language.string(" Circuito:           "));
		circuitoTF = new JTextField("", 10);
		circuitoTF.setHorizontalAlignment(JTextField.TRAILING);
		circuitoTF.setEditable(false);
		label.setLabelFor(circuitoTF);
		circuitoTF.setMaximumSize(new Dimension(120, 25));
		panel.add(label);
		panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		panel.add(circuitoTF);
		panel.add(Box.createRigidArea(new Dimension(20, 30)));
		datiPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		label = new JLabel(" Data:                ");
		dataTF = new JTextField("", 10);
		dataTF.setHorizontalAlignment(JTextField.TRAILING);
		dataTF.setEditable(false);
		dataTF.setMaximumSize(new Dimension(120, 25));
		label.setLabelFor(dataTF);
		panel.add(label);
		panel.add(dataTF);
		panel.add(Box.createRigidArea(new Dimension(20, 30)));
		datiPanel.add(panel);
		panel.setAlignmentX(Component.RIGHT_ALIGNMENT);

		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		label = new JLabel(Language.string(" Ora inizio:        "));
		inizioTF = new JTextField("", 10);
		inizioTF.setHorizontalAlignment(JTextField.TRAILING);
		inizioTF.setEditable(false);
		inizioTF.setMaximumSize(new Dimension(120, 25));
		label.setLabelFor(inizioTF);
		panel.add(label);
		panel.add(inizioTF);
		panel.add(Box.createRigidArea(new Dimension(20, 30)));
		datiPanel.add(panel);
		panel.setAlignmentX(Component.RIGHT_ALIGNMENT);

		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		label = new JLabel(Language.string(" Ora fine:          "));
		fineTF = new JTextField("", 10);
		fineTF.setHorizontalAlignment(JTextField.TRAILING);
		fineTF.setEditable(false);
		fineTF.setMaximumSize(new Dimension(120, 25));
		label.setLabelFor(fineTF);
		panel.add(label);
		panel.add(fineTF);
		panel.add(Box.createRigidArea(new Dimension(20, 30)));
		datiPanel.add(panel);
		panel.setAlignmentX(Component.RIGHT_ALIGNMENT);

		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		label = new JLabel(Language.string(" Durata:            "));
		durataTF = new JTextField("", 10);
		durataTF.setHorizontalAlignment(JTextField.TRAILING);
		durataTF.setEditable(false);
		durataTF.setMaximumSize(new Dimension(120, 25));
		label.setLabelFor(durataTF);
		panel.add(label);
		panel.add(durataTF);
		panel.add(Box.createRigidArea(new Dimension(20, 30)));
		datiPanel.add(panel);
		panel.setAlignmentX(Component.RIGHT_ALIGNMENT);

		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		label = new JLabel(Language.string(" km percorsi:  "));
		kmPercorsiTF = new JTextField("", 10);
		kmPercorsiTF.setHorizontalAlignment(JTextField.TRAILING);
		kmPercorsiTF.setEditable(false);
		kmPercorsiTF.setMaximumSize(new Dimension(120, 25));
		label.setLabelFor(kmPercorsiTF);
		panel.add(label);
		panel.add(kmPercorsiTF);
		panel.add(Box.createRigidArea(new Dimension(20, 30)));
		datiPanel.add(panel);
		panel.setAlignmentX(Component.RIGHT_ALIGNMENT);

		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		label = new JLabel(Language.string(" Moto:               "));
		motoTF = new JTextField("", 10);
		motoTF.setHorizontalAlignment(JTextField.TRAILING);
		motoTF.setEditable(false);
		motoTF.setMaximumSize(new Dimension(120, 25));
		label.setLabelFor(motoTF);
		panel.add(label);
		panel.add(motoTF);
		panel.add(Box.createRigidArea(new Dimension(20, 30)));
		datiPanel.add(panel);
		panel.setAlignmentX(Component.RIGHT_ALIGNMENT);

		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		label = new JLabel(Language.string(" Pilota:              "));
		pilotaTF = new JTextField("", 10);
		pilotaTF.setHorizontalAlignment(JTextField.TRAILING);
		pilotaTF.setEditable(false);
		pilotaTF.setMaximumSize(new Dimension(120, 25));
		label.setLabelFor(pilotaTF);
		panel.add(label);
		panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		panel.add(pilotaTF);
		panel.add(Box.createRigidArea(new Dimension(20, 30)));
		datiPanel.add(panel);
		panel.setAlignmentX(Component.RIGHT_ALIGNMENT);

		datiPanel.setMaximumSize(new Dimension(300, 300));

		datiPanel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		datiPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		// costruzione del pannello filtri:
		JPanel filtriPanel = new JPanel();
		filtriPanel.setLayout(new BoxLayout(filtriPanel, BoxLayout.Y_AXIS));

		JLabel filtroLabel = new JLabel(Language.string("  Filtri: "));
		JPanel panelDistanza = new JPanel();
		panelDistanza.setLayout(new BoxLayout(panelDistanza, BoxLayout.X_AXIS));

		filtroKmCB = new JCheckBox(Language.string("Solo se km percorsi > "));

		filtroKmCB.addActionListener(this);

		filtroKmCB.setSelected(false);

		NumberFormat KmFormat = NumberFormat
				.getNumberInstance(Locale.US); // forza il punto (.) invece della
		// virgola (,)

		KmFormat.setMaximumIntegerDigits(10);
		KmFormat.setMaximumFractionDigits(2);
		KmFormat.setGroupingUsed(false);

		// The formatted field shares the US-locale format, so filtra's Double.valueOf can parse
		// the value it holds.
		distanzaTF = new JFormattedTextField(KmFormat);

		distanzaTF.setHorizontalAlignment(JTextField.TRAILING);
		distanzaTF.setMaximumSize(new Dimension(80, 20));
		distanzaTF.setPreferredSize(new Dimension(80, 20));
		// Starts at 0 so filtra has a number to parse even before the user types one.
		distanzaTF.setValue(0);
		// Editable only while the km filter is ticked; actionPerformed toggles it.
		distanzaTF.setEnabled(false);

		panelDistanza.add(filtroKmCB);
		panelDistanza.add(distanzaTF);
		panelDistanza.add(Box.createRigidArea(new Dimension(10, 20)));
		panelDistanza.setAlignmentX(JPanel.LEFT_ALIGNMENT);

		filtroGpsCB = new JCheckBox(Language.string("Solo se GPS valido"));
		filtroNomeCB = new JCheckBox(Language.string("Solo se circuito =      "));

		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		String listaCircuiti[] = new String[0];
		circuitoCB = new JComboBox(listaCircuiti);
		circuitoCB.setMaximumSize(new Dimension(90, 20));

		filtroLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		filtroGpsCB.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);

		filtriPanel.setAlignmentX(Component.RIGHT_ALIGNMENT);

		panel.add(filtroNomeCB);

		panel.add(circuitoCB);

		filtriPanel.add(filtroLabel);
		filtriPanel.add(panelDistanza);
		filtriPanel.add(filtroGpsCB);
		filtriPanel.add(panel);

		filtriPanel.setBorder(
				BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		filtriPanel.setAlignmentX(Component.RIGHT_ALIGNMENT);

		JPanel videoPanel = new JPanel();
		videoPanel.setLayout(new BoxLayout(videoPanel, BoxLayout.Y_AXIS));
		JLabel videoLabel = new JLabel("  Video: ");
		manualB = new JRadioButton(
				Language.string("Manuale per ogni sessione               "));
		manualB.addActionListener(this);
		autoB = new JRadioButton(Language.string("Automatico"));
		// Starts disabled, so the automatic video mode cannot be chosen until something enables
		// this button.
		autoB.setEnabled(false);
		autoB.addActionListener(this);
		noVideoB = new JRadioButton("No video");
		noVideoB.addActionListener(this);
		ButtonGroup group = new ButtonGroup();

		group.add(manualB);
		group.add(autoB);
		group.add(noVideoB);
		videoPanel.add(videoLabel);
		videoPanel.add(manualB);
		videoPanel.add(autoB);
		videoPanel.add(noVideoB);
		// No video is the default, which matches the initial false values of both video flags.
		noVideoB.setSelected(true);

		videoPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		videoPanel
				.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		// Bound to the filtered model, the one the scan fills and filtra rebuilds.
		listSessioni = new JList(sessioniFiltrateLM);
		listSessioni.setSelectionMode(
				ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		listSessioni.setLayoutOrientation(JList.VERTICAL);
		listSessioni.setSelectedIndex(0);

		// A fixed tall preferred size keeps the list scrollable inside the 190-pixel scroll pane.
		listSessioni.setPreferredSize(new Dimension(90, 8000));

		listSessioni.addListSelectionListener(this);

		// le rendo scrollabili:
		listScroller = new JScrollPane(listSessioni);
		listScroller.setPreferredSize(new Dimension
				(90, 190));
		listScroller
				.setVerticalScrollBarPolicy(
						JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		listScroller.setAlignmentX(Component.LEFT_ALIGNMENT);

		pannelloSinistro.add(listScroller);
		pannelloSinistro.add(videoPanel);
		pannelloPrincipale.add(pannelloSinistro, "West");

		pannelloDestro.add(datiPanel);
		pannelloDestro.add(filtriPanel);
		pannelloPrincipale.add(pannelloDestro, "East");
		this.pack();
	}

	/**
	 * Always rebuilds with two fixed entries, the embedded settings at index 0 and
	 * defaultSettings.dfs, then adds the name of each .dfs file in the given listing. A null
	 * listing, such as an unreadable directory, leaves just the two fixed entries.
	 */
	public void aggiornaSettaggiComboBox(File[] elencoFile) {

		this.directoryCB.removeAllItems();
		this.directoryCB.addItem(Language.string("Inserito nel file"));
		this.directoryCB.addItem("defaultSettings.dfs");

		if (elencoFile != null) {
			for (int i = 0; i < elencoFile.length; i++) {
				if (elencoFile[i].toString().endsWith(".dfs")) {
					this.directoryCB.addItem(elencoFile[i].getName());
				}
			}
			// A count of 2 means no .dfs files were found, so the embedded-settings choice is
			// selected.
			if (this.directoryCB.getItemCount() == 2) {
				this.directoryCB.setSelectedIndex(0);

			}
		}
	}

	/**
	 * With a multiple selection, getSelectedIndex returns the lowest selected index, so the
	 * details show the first selected session. When the selection is cleared it returns -1 and the
	 * fields keep their old text.
	 */
	public void valueChanged(ListSelectionEvent event) {
		int index = listSessioni.getSelectedIndex();
		if (index != -1) {
			RiassuntoSessione riass = (RiassuntoSessione) sessioniFiltrateLM
					.getElementAt(index);
			this.circuitoTF.setText(riass.getCircuito());
			this.dataTF.setText(riass.getData());
			this.inizioTF.setText(riass.getInizio());
			this.fineTF.setText(riass.getFine());
			this.durataTF.setText(riass.getDurata());
			this.kmPercorsiTF.setText(riass.getChilometri());
			this.motoTF.setText(riass.getMoto());
			this.pilotaTF.setText(riass.getPilota());

		}

	}

	/**
	 * The checks are independent ifs rather than else-ifs, but each source object matches only its
	 * own branch.
	 */
	public void actionPerformed(ActionEvent event) {

		if (event.getSource().equals(helpB)) {
			HelpDialog d = new HelpDialog(this);
			d.setAlwaysOnTop(true);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
		}
		if (event.getSource().equals(filtroKmCB)) {
			distanzaTF.setEnabled(filtroKmCB.isSelected());
		}
		if (event.getSource().equals(esciB)) {
			this.dispose();
		}
		if (event.getSource().equals(aggiornaB)) {
			filtra();
		}

		if (event.getSource().equals(caricaB)) {

			// Progress and the cancel flag are reset before the new monitor starts, because the
			// previous run left progress at 101 and the monitor would otherwise leave its loop at
			// once.
			setProgress(0);
			this.setAperturaInterrotta(false);

			// monitor dell'avanzamento
			aperturaMonitorThread = new Thread() {
				public void run() {
					monitorApertura();
				}
			};
			aperturaMonitorThread.start();

			// The load runs off the event thread so the modal VideoDialog prompts and the progress
			// monitor stay responsive.
			caricaSessioniThread = new Thread() {
				public void run() {
					caricaSessioni(true);
				}
			};
			caricaSessioniThread.start();

		}

		if (event.getSource().equals(caricaTutteB)) {

			setProgress(0);
			this.setAperturaInterrotta(false);

			// monitor dell'avanzamento
			aperturaMonitorThread = new Thread() {
				public void run() {
					monitorApertura();
				}
			};
			aperturaMonitorThread.start();
			caricaSessioniThread = new Thread() {
				public void run() {
					caricaSessioni(false);
				}
			};
			caricaSessioniThread.start();

		}

		if (event.getSource().equals(openB)) {

			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileFilter(
					new FileNameExtensionFilter("Settaggi", "dfs"));

			String s = DanasPreferences.getPrefDirectory("openSettaggiOpen");
			if (s != null) {
				fileChooser.setCurrentDirectory(new File(s));
			}

			// The current directory is saved as a preference even when the chooser is cancelled.
			int res = fileChooser.showOpenDialog(this);
			DanasPreferences.setPrefDirectory("openSettaggiOpen", 
					fileChooser.getCurrentDirectory().toString());
			this.directorySettaggi = fileChooser.getCurrentDirectory()
					.toString();

			if (res == JFileChooser.APPROVE_OPTION) {

				File f = fileChooser.getSelectedFile();
				try {
					f.setReadable(true);
				} catch (Exception ex) {
				}

				// prelevo l'elenco dei file nella cartella e li passo al metodo
				// che riempie la combo
				File[] fileList = f.getParentFile().listFiles();
				aggiornaSettaggiComboBox(fileList);

				if (f.toString().endsWith(".dfs")) {
					directoryCB.setSelectedItem(f.getName());

				}

			}
		}
		// The three radio buttons share one ButtonGroup, so exactly one of these branches sets the
		// two video flags.
		if (event.getSource().equals(noVideoB)) {
			this.aggiungiVideoManuale = false;
			this.aggiungiVideoAutomatico = false;
		}
		if (event.getSource().equals(manualB)) {
			this.aggiungiVideoManuale = true;
			this.aggiungiVideoAutomatico = false;
		}
		if (event.getSource().equals(autoB)) {
			this.aggiungiVideoManuale = false;
			this.aggiungiVideoAutomatico = true;
		}
	}

	// Classi interne
	public class HelpDialog extends JDialog {

		private static final long serialVersionUID = 1L;

		JButton okB;

		/**
		 * Shows the classpath resource /res/helpApertura.html in a read-only editor pane. A read
		 * failure is only logged, and the dialog still opens.
		 */
		public HelpDialog(JDialog padre) {
			super(padre, "Help", true);

			JPanel pannelloPrincipaleHelp = new JPanel(new BorderLayout());
			this.setContentPane(pannelloPrincipaleHelp);
			this.setSize(new Dimension(600, 340));

			pannelloPrincipaleHelp.add(Box.createRigidArea(new Dimension(20, 30)), "East");
			pannelloPrincipaleHelp.add(Box.createRigidArea(new Dimension(20, 30)), "West");

			JEditorPane editorPane = new JEditorPane();
			editorPane.setEditable(false);
			editorPane.setBackground(null);

			URL testoURL = getClass().getResource("/res/helpApertura.html");
			try {
				editorPane.setPage(testoURL);
			} catch (IOException e) {
				System.err.println("Attempted to read a bad URL: " + testoURL);
			}
			JScrollPane editorScrollPane = new JScrollPane(editorPane);
			editorScrollPane.setBorder(BorderFactory.createEmptyBorder());
			pannelloPrincipaleHelp.add(editorScrollPane, "Center");

		}
	}

	/**
	 * Modal prompt, opened by caricaSessioni for one session, that asks which video file to
	 * attach. Its answer reaches the outer dialog only through fileVideoSessione, oraFileVideo and
	 * the video flags, which its OK handler sets.
	 */
	public class VideoDialog extends JDialog implements ActionListener {

		private static final long serialVersionUID = 1L;

		JComboBox sceltaVideoCB;
		JButton scegliB;

		JButton okB;

		private String directoryVideo;

		/**
		 * The combo always begins with "skip this session" at index 0 and "skip all sessions" at
		 * index 1; .avi files from the remembered video directory follow, and index 0 starts
		 * selected.
		 */
		public VideoDialog(JDialog padre, String nomeSessione, String ora) {
			super(padre, "Video", true);

			JPanel pannelloPrincipaleHelp = new JPanel(new BorderLayout());
			this.setContentPane(pannelloPrincipaleHelp);
			this.setSize(new Dimension(400, 110));

			pannelloPrincipaleHelp.add(Box.createRigidArea(new Dimension(20, 30)), "East");
			pannelloPrincipaleHelp.add(Box.createRigidArea(new Dimension(20, 30)), "West");

			JPanel pannelloCentrale = new JPanel();
			pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale, BoxLayout.Y_AXIS));
			JPanel panel1 = new JPanel();
			panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));

			JLabel l = new JLabel(Language.string("Scegliere il file Video per la sessione: ")
					+ nomeSessione + "  " + ora);

			panel1.setAlignmentX(Component.RIGHT_ALIGNMENT);
			panel1.add(l);
			panel1.add(Box.createRigidArea(new Dimension(1, 30)));

			// panel per comboBox scegli File Video

			sceltaVideoCB = new JComboBox();
			scegliB = new JButton("Sfoglia");
			okB = new JButton("OK");
			scegliB.addActionListener(this);
			okB.addActionListener(this);
			sceltaVideoCB.setMinimumSize(new Dimension(200, 25));
			sceltaVideoCB.setMaximumSize(new Dimension(200, 25));

			sceltaVideoCB.addItem(Language.string("Salta sessione"));
			sceltaVideoCB.addItem("Salta tutte le sessioni");

			scegliB.setMinimumSize(new Dimension(150, 25));
			scegliB.setMaximumSize(new Dimension(150, 25));

			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
			panel.add(sceltaVideoCB);
			panel.add(Box.createRigidArea(new Dimension(10, 40)));
			panel.add(scegliB);
			panel.add(Box.createRigidArea(new Dimension(5, 40)));
			panel.add(okB);

			panel1.setAlignmentX(Component.LEFT_ALIGNMENT);
			panel.setAlignmentX(Component.LEFT_ALIGNMENT);

			pannelloCentrale.add(panel1);
			pannelloCentrale.add(panel);
			pannelloCentrale.setAlignmentX(Component.LEFT_ALIGNMENT);
			pannelloPrincipaleHelp.add(pannelloCentrale, "Center");

			// aggiungo i file video alla combo box:
			String s = DanasPreferences.getPrefDirectory("openVideo");
			if (s != null) {
				File dir = new File(s);
				this.directoryVideo = s;
				File[] fileList = dir.listFiles();

				if (fileList != null) {
					for (int i = 0; i < fileList.length; i++) {
						if (fileList[i].toString().endsWith(".avi")
								|| fileList[i].toString().endsWith(".AVI")) {
							this.sceltaVideoCB.addItem(fileList[i].getName());
						}
					}
					if (this.sceltaVideoCB.getItemCount() == 2) { // nessun
						// file video:

						this.sceltaVideoCB.setSelectedIndex(0);
					} else {
						this.sceltaVideoCB.setSelectedIndex(0);
					}

				}
			}

		}

		/**
		 * Sfoglia lets the user pick a file and rebuilds the combo from that file's directory,
		 * selecting the file by name. OK turns the selected index into the outer dialog's video
		 * state and closes the prompt.
		 */
		public void actionPerformed(ActionEvent event) {

			if (event.getSource().equals(scegliB)) {

				FileDialog fd = new FileDialog(this, Language.string("Apri Video"),
						FileDialog.LOAD);
				fd.setFile("*.au;*.wav;*.mid;*.avi;*.mpg;");
				fd.setVisible(true);

				if (fd.getFile() != null) {
					File f = new File(fd.getDirectory(), fd.getFile());

					// prelevo l'elenco dei file nella cartella e li passo alla
					// combo
					File[] fileList = f.getParentFile().listFiles();
					// The two skip entries are added back first, so indices 0 and 1 keep their
					// meaning after the rebuild.
					this.sceltaVideoCB.removeAllItems();
					this.sceltaVideoCB.addItem(Language.string("Salta sessione"));
					this.sceltaVideoCB.addItem("Salta tutte le sessioni");
					if (fileList != null) {

						DanasPreferences.setPrefDirectory("openVideo", 
								fd.getDirectory().toString());
						this.directoryVideo = f.getParent();

						for (int i = 0; i < fileList.length; i++) {

							if (fileList[i].toString().endsWith(".avi")
									|| fileList[i].toString().endsWith(".AVI")) {

								this.sceltaVideoCB
										.addItem(fileList[i].getName());
							}
						}
						// A count of 2 means the chosen directory holds no .avi file, so "skip
						// this session" is selected.
						if (this.sceltaVideoCB.getItemCount() == 2) { // nessun
							// file video:
							this.sceltaVideoCB.setSelectedIndex(0);
						} else {

							this.sceltaVideoCB.setSelectedItem(f.getName());
						}

					}

				}

			}

			if (event.getSource().equals(okB)) {
				// se hai scelto file video lo trasferisco alla variabile
				// fileVideoSessione
				if (this.sceltaVideoCB.getSelectedIndex() == 0) {
					fileVideoSessione = null;

				}
				// "Skip all" clears both video flags, so the rest of this load writes no video
				// lines and asks no further questions.
				if (this.sceltaVideoCB.getSelectedIndex() == 1){
					fileVideoSessione = null;
					aggiungiVideoManuale = false;
					aggiungiVideoAutomatico = false;

				}
				// A real file: the $VIDEO line is built from the directory and the file name. Its
				// last-modified time becomes the reference for automatic matching.
				if (this.sceltaVideoCB.getSelectedIndex() > 1) {
					fileVideoSessione = "$VIDEO,"
							+ directoryVideo
							+ File.separator
							+ (String) sceltaVideoCB.getSelectedItem()
							+ ",";
					oraFileVideo = new File(directoryVideo + File.separator
							+ (String) sceltaVideoCB.getSelectedItem())
							.lastModified();

				}

				this.dispose();
			}
		}

	}

}
