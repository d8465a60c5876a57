/*
 * Runs a modal, step-by-step dialog that uploads a hex firmware file over a serial port. The file
 * is picked while the dialog is being built. Each Next press then moves a CardLayout through five
 * cards: welcome, port choice, waiting, download and end. The step counter numeroCartaAttuale
 * decides what each press does. At step 3 the chosen port is opened and a background thread runs
 * download(), which sends a start command, streams every ':' record as byte values and reads one
 * status character per record. The volatile inScrittura flag is shared between that thread and the
 * button handler, so Exit asks for confirmation while records are being sent.
 */
package i2m.onLine;

import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * This is the main class for the firmware loader.<br>
 */
public class FirmwareUpLoader2 extends JDialog implements WindowListener,
		ActionListener {

	private static final long serialVersionUID = 1L;
	private JButton cancelB, nextB;
	private JPanel centerP;
	private CardLayout centerCL;
	private JComboBox portChooser;
	/**
	 * Port names captured at step 2; at step 3 the combo box index is mapped back through this
	 * array, so both must come from the same list.
	 */
	private String[] portNames = null;

	private String chosenPortName;
	/**
	 * Number of the card on show, starting at 1; cards were added as welcome, port choice,
	 * waiting, download, end, so values 1 to 5 match them.
	 */
	private int numeroCartaAttuale;
	/**
	 * File size in bytes, used as the divisor of the progress percentage.
	 */
	private long lunghezzaFile;
	private SerialConnection conn;
	private JProgressBar progressB;
	private boolean multi = false;
	JLabel downloadL;
	private File fileHex;
	boolean scegli=true;
	MainFrame padre;
	/**
	 * Set by the constructor when no file was selected, and exposed through getErroreFile.
	 */
	boolean erroreFile=false;
	/**
	 * True only while download() is sending records; volatile because the upload thread writes it
	 * and the event thread reads it when Exit is pressed.
	 */
	private volatile boolean inScrittura = false;

	public FirmwareUpLoader2(final MainFrame mainF) {
		super(mainF, Language.string(""), true/* Modale */);
		padre=mainF;

		this.setSize(400, 280);
		this.setResizable(false);
		this.addWindowListener((WindowListener) this);
		// Closing is left to the buttons: with DO_NOTHING_ON_CLOSE and empty listener methods, the
		// title-bar close button does nothing.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// immagine in alto
		final URL topImgUrl = this.getClass().getResource(
				"/res/alto.png");
		final JLabel topL = new JLabel(new ImageIcon(topImgUrl));
		topL.setAlignmentX(2.0F);
		this.add(topL, BorderLayout.NORTH);

		// bottoni in basso
		cancelB = new JButton(" Esci ");
		cancelB.addActionListener((ActionListener) this);
		nextB = new JButton(" Avanti ");

		nextB.addActionListener((ActionListener) this);
		final JPanel buttonP = new JPanel();
		buttonP.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonP.add(cancelB);
		buttonP.add(nextB);
		this.add(buttonP, BorderLayout.SOUTH);

		// pannello centrale
		centerP = new JPanel();
		centerCL = new CardLayout();
		centerP.setLayout(centerCL);
		this.add(centerP, BorderLayout.CENTER);

		numeroCartaAttuale = 1;

		// pannello di benvenuto
		final JPanel welcomeP = new JPanel();
		final JLabel welcomeL = new JLabel(
				"<html><font size=5>Firmware Uploader</font><br>Questo programma permette l'aggiornamento firmware dei sistemi Dasy-X</html>");
		welcomeL.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		welcomeP.setLayout(new BorderLayout());
		welcomeP.add(welcomeL, BorderLayout.NORTH);
		centerP.add(welcomeP, "benvenuto");

		centerP.setBorder(BorderFactory.createRaisedBevelBorder());

		// pannello di scelta porta COM
		portChooser = new JComboBox();

		final JLabel scegliL = new JLabel(
				"<html><br>1) Connettere il cavo usb alla DasyX.<br>2) Scegliere la porta COM a cui è connesso il cavo</html>");
		final JPanel comP = new JPanel();
		comP.setLayout(new BorderLayout());

		final JPanel com2P = new JPanel();
		com2P.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		com2P.add(scegliL);
		comP.add(com2P, BorderLayout.NORTH);

		final JPanel com1P = new JPanel();
		com1P.setLayout(new FlowLayout(FlowLayout.CENTER));
		com1P.add(portChooser);
		comP.add(com1P, BorderLayout.SOUTH);

		centerP.add(comP, "sceltaCom");

		// pannello di attesa di accensione
		final JLabel attesaL = new JLabel(
				"<html><font size=4 color=red>ATTENZIONE:</font><br>Non scollegare la Dasy durante l'aggionamento.<br></html>");
		final JPanel accensioneP = new JPanel();
		accensioneP.add(attesaL);
		accensioneP.setCursor(Cursor
				.getPredefinedCursor(Cursor.WAIT_CURSOR));

		centerP.add(accensioneP, "accensione");

		// pannello di attesa di scaricamento di firmware
		downloadL = new JLabel(
				"<html><font size=4 color=red>ATTENZIONE:</font><br>Download del nuovo firmware in corso.<br>"
						+ "Il download partirà in qualche secondo.<br>"
						+ "Interrompere il download prima del termine renderebbe<br>"
						+ "la Dasy inutilizzabile.<br><br></html>");
		final JPanel downloadP = new JPanel();
		final JPanel download1P = new JPanel();
		final JPanel download2P = new JPanel();

		download1P.add(downloadL);
		progressB = new JProgressBar(0, 100);
		progressB.setValue(0);
		progressB.setStringPainted(true);

		download2P.add(progressB);
		downloadP.setLayout(new BorderLayout());
		downloadP.add(download1P, BorderLayout.NORTH);

		downloadP.add(download2P, BorderLayout.CENTER);

		centerP.add(downloadP, "download");

		// pannello di fine caricamento firmware
		final JLabel endL = new JLabel(
				"<html><font size=4 color=red>FIRMARE UDATED:<br></font>" +
						"<br>Caricamento del nuovo firmware " +
						"avvenuto con successo.<br>Sconnettere la Dasy e riavviarla." +
						"<br><br>Visitare il sito www.vendor.example per futuri aggiornamenti.<br></html>");
		final JPanel endP = new JPanel();
		endP.add(endL);
		centerP.add(endP, "end");


		// scelta del file hex del firmware
		final JFileChooser fileChooser = new JFileChooser();
		final FileNameExtensionFilter filter = new FileNameExtensionFilter("firmware", "hex");
		fileChooser.setFileFilter(filter);

		// The chooser opens inside the constructor, before the dialog is shown; cancelling only
		// marks erroreFile, and construction still completes.
		if(fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION ) {
			System.out.println(" chiudo.");
			erroreFile = true;
		}
		fileHex = fileChooser.getSelectedFile();
		try {
			fileHex.setReadable(true);
		} catch (Exception e) {}
		// A null selection also counts as a file error.
		if(fileHex == null)erroreFile=true;
	}

	/**
	 * Reports whether the constructor ended without a usable file choice.
	 */
	public boolean getErroreFile() {
		return erroreFile;
	}

	public void scegliFile() {
		final JFileChooser fileChooser = new JFileChooser();
		final FileNameExtensionFilter filter = new FileNameExtensionFilter("firmware", "hex");
		fileChooser.setFileFilter(filter);

		// Unlike the constructor, cancelling here disposes the dialog.
		if(fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION ) {
			System.out.println(" chiudo.");
			this.dispose();
		}
		fileHex = fileChooser.getSelectedFile();
		try {
			fileHex.setReadable(true);
		} catch (Exception e) {}
	}

	/**
	 * Standalone launch with no owner frame; the file chooser appears before the dialog does.
	 */
	public static void main(String[] args) {
		final FirmwareUpLoader2 f = new FirmwareUpLoader2(null);
		f.setLocationRelativeTo(null);
		f.setVisible(true);

	}

	@Override
	public void windowActivated(final WindowEvent event) {
	}

	@Override
	public void windowClosed(final WindowEvent event) {
	}

	@Override
	public void windowClosing(final WindowEvent event) {
	}

	@Override
	public void windowDeactivated(final WindowEvent event) {
	}

	@Override
	public void windowDeiconified(final WindowEvent event) {
	}

	@Override
	public void windowIconified(final WindowEvent event) {
	}

	@Override
	public void windowOpened(final WindowEvent event) {
	}

	@Override
	public void actionPerformed(final ActionEvent evt) {
		if (evt.getSource() == cancelB) {
			// While a transfer runs, Exit needs a Yes in the warning; any other answer keeps the
			// dialog open and the upload thread running.
			if (inScrittura && JOptionPane.showConfirmDialog(this,
					"<html>Interrompere il download renderà inutilizzabile la Dasy.<br>"
							+ "Uscire comunque?</html>",
					"ATTENZIONE", JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
				return;
			}

			if (!multi) {
				try {
					// conn is assigned only at step 3, so it can still be null here.
					if (conn != null) {
						conn.close();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
				this.setVisible(false);
			} else {
				centerCL.first(centerP);
				centerCL.next(centerP);
				numeroCartaAttuale = 2;
				try {
					conn.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
				nextB.setEnabled(true);
			}
		}
		if (evt.getSource() == nextB) {
			// The counter is bumped first, so each branch sees the step being entered: 2 for port
			// choice, 3 for starting the upload.
			numeroCartaAttuale++;
			if (numeroCartaAttuale == 2) {
				centerCL.next(centerP);

				portNames = SerialConnection.getAvailablePorts().toArray(
						new String[0]);

				// With no ports found, both the counter and the card are put back, leaving the
				// welcome card on show so Next can be tried again.
				if (portNames.length != 0) {
					for (final String p : portNames) {
						portChooser.addItem(p);
					}
				} else {
					JOptionPane.showMessageDialog(this,
							"Non sono state trovate porte seriali", "Errore",
							JOptionPane.ERROR_MESSAGE);
					numeroCartaAttuale--;
					centerCL.previous(centerP);
				}
			} else if (numeroCartaAttuale == 3) {
				// The selected index is looked up in portNames, the array the combo box was filled
				// from.
				chosenPortName = portNames[portChooser.getSelectedIndex()];
				// Next stays disabled from here on, so a second press cannot start another upload.
				nextB.setEnabled(false);

				System.out.println(chosenPortName);
				try {
					conn = new SerialConnection(chosenPortName);
					conn.open(2);
					System.out.println("Aperta porta COM");
				} catch (final Exception e) {
					JOptionPane
							.showMessageDialog(
									this,
									"Impossibile aprire la porta COM selezionata: riprovare",
									"Errore", JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
					this.setVisible(false);
					return;
				}
				// Shows the waiting card; the upload runs on its own thread so the event thread
				// stays free to repaint and handle Exit.
				centerCL.next(centerP);

				new Thread() {
					@Override
					public void run() {
						download();
					}
				}.start();
			}
		}
	}

	private void close() {
		if (numeroCartaAttuale >= 4) {

			final int res = JOptionPane
					.showConfirmDialog(
							this,
							"<html>Interrompere il download renderà inutilizzabile la Dasy.<br>"
									+ "Uscire comunque?</html>",
							"ATTENZIONE", JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE);
			if (res == JOptionPane.YES_OPTION) {
				this.setVisible(false);
			}
		} else {
			this.setVisible(false);
		}

	}

	private void download() {
		int byteLetti = 0;
		try {
			System.out.println("Inizio a svuotare la seriale");
			clearSerialIOBuffer();
			System.out.println("scrivo Dasy6BL ok");
			// The start command goes out before any record; if it or the preceding buffer clear
			// throws, the dialog is hidden and no record is sent.
			conn.write("DASY6BL");
			System.out.println("scritto Dasy6BL ok");
			System.out.println("Inizio traferimento");
		} catch (final Exception e) {
			JOptionPane
					.showMessageDialog(
							this,
							"Errore durante la lettura: spegnere e riprovare",
							"Errore", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			this.setVisible(false);
			return;
		}
		// Only after the start command succeeds does the download card appear and Exit begin
		// asking for confirmation.
		inScrittura = true;
		centerCL.next(centerP);
		try {
			clearSerialIOBuffer();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(fileHex)));
			lunghezzaFile = fileHex.length();
			String line;
			while ((line = reader.readLine()) != null) {
				// Every line's length counts toward progress, skipped lines included; line
				// terminators are not counted, so the sum stays somewhat below the file size.
				byteLetti += line.length();
				System.out.println("leggo dal file="+line);
				// Only lines starting with ':' are records; all others are passed over.
				if (!line.startsWith(":"))
					continue;
				System.out.println("linea letta="+line);
				// The ':' is sent as a character, and the digit pairs after it are sent as single
				// byte values.
				conn.write(':');
				// converte ogni coppia di cifre esadecimali in un byte
				for (int i = 1; i < line.length(); i += 2) {
					int d = 0;
					final char c1 = line.charAt(i), c2 = line.charAt(i + 1);
					if (c1 >= '0' && c1 <= '9')
						d = c1 - 48;
					else if (c1 >= 'A' && c1 <= 'F')
						d = c1 - 65 + 10;
					else
						throw new IOException("Error parsing file");

					d *= 16;
					if (c2 >= '0' && c2 <= '9')
						d += c2 - 48;
					else if (c2 >= 'A' && c2 <= 'F')
						d += c2 - 65 + 10;
					else
						throw new IOException("Error parsing file");

					conn.write((char) d);

				}
				char status;
				System.out.println("leggo status");
				// After each record, the thread does one read of a status character from the
				// connection.
				status = conn.readChar();
				System.out.println("letto carattere=" + status);

				// Only 'k' or 'f' let the transfer go on; any other character aborts it through
				// the IOException handler below.
				if (status != 'k' && status != 'f') {
					throw new IOException("Error writing firmware");
				}
				// Percentage of file characters read so far: for a 2000-byte file, after lines
				// totalling 500 characters the bar shows 500*100/2000 = 25.
				progressB.setValue((int) (byteLetti * 100 / lunghezzaFile));

			}
			reader.close();
		} catch (final IOException e) {
			JOptionPane
					.showMessageDialog(
							this,
							"Errore durante la scrittura: spegnere e riprovare",
							"Errore", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			this.setVisible(false);
		}
		// Cleared whether the loop finished or failed, so Exit stops asking for confirmation.
		inScrittura = false;

		// Advances from the download card to the end card.
		centerCL.next(centerP);

	}

	/**
	 * Delegates to conn.clear; download calls it before the start command and again before the
	 * first record.
	 */
	private void clearSerialIOBuffer() throws IOException {
		conn.clear();
		System.out.println("Fine pulizia buffer");

	}



}
