/*
 * Runs a modal dialog that builds a list of circuits from a library file and then saves that list
 * to a file or exchanges it with a connected device over WiFi. Loading goes through apriLibreria,
 * which first runs verificaCircuiti over the same file and then parses it a second time: each T
 * line starts a circuit and the S lines after it are attached to it as splits. The add, remove, up
 * and down buttons edit the chosen list and switch the send action on or off around a size of 20.
 * WiFi transfers run on a new background thread, and every change to the lists or to the dialog is
 * posted back to the Swing event thread with invokeLater. After a successful send, the same thread
 * runs a receive, so the chosen list is reloaded from what the device returns.
 */
package i2m.onLine;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;
import i2m.traguardi.Circuit;
import i2m.wifi.WifiDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Definizione della finestra di dialogo per la gestione dei circuiti riconosciuti
 * dal Chrome e per la loro trasmissione/ricezione via WiFi
 */
public class ChromeCircuitDialog extends JDialog implements ListSelectionListener
{
	private static final long serialVersionUID = 1L;
	/**
	 *  definisce il file chooser per l'apertura dei file di circuiti
	 */
	private JFileChooser fileChooser = new JFileChooser();

	/**
	 * definisce le azioni disponibili sulla finestra di dialogo, si usa la classe MyAction di utilita'
	 */
	private MyAction openA = new MyAction(Language.string("Apri"), Language.string("Apri nuova libreria"), "/pix/open.png")
	{
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(final ActionEvent e)
		{
			doOpen();
		}
	};
	/**
	 * Starts disabled. It is enabled when doAdd brings the chosen list to exactly 20, when
	 * doRemove leaves 20 or more, and after any receive that completes.
	 */
	private MyAction sendA;
	private MyAction addA;
	private MyAction removeA;
	private MyAction upA;
	private MyAction downA;
	private MyAction receiveWifi;
	private MyAction sendWifi;

	/**
	 * The left list shows circuits parsed from the current library. The right list holds the
	 * circuits to save or transmit. doAdd puts the same Circuit objects in both models, which is
	 * why its duplicate test compares references.
	 */
	private JList availableCircJL;
	private JList chosenCircJL;
	private DefaultListModel availableCircLM;
	private DefaultListModel chosenCircLM;
	private JCheckBox SplitCb;

	/**
	 * Costruttore della classe
	 * @param owner frame chiamante
	 */
	public ChromeCircuitDialog(final Frame owner)
	{
		// The third argument makes the dialog modal, so setVisible on it blocks the caller until
		// it is closed.
		super(owner, Language.string("Configurazione circuiti Chrome"), true);

		openA.setEnabled(true);

		sendA = new MyAction(Language.string("Invia"), Language.string("Invia i circuiti selezionati"), "/pix/send.png")
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e)
			{
				doSaveas();
			}
		};
		sendA.setEnabled(false);

		receiveWifi = new MyAction("Download", Language.string("Scarica i circuiti dal Chrome via WiFi"), "/pix/receive.png")
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// The window check comes first, so the WiFi dialog's connection state is only
				// queried once its window is known to be open; either failure shows an error and
				// starts no thread.
				if (!DanasDataStructure.getInstance().getMainFrame().isWifiOpen())
				{
					JOptionPane.showMessageDialog(null, Language.string("Impossibile ricevere: finestra download wifi chiusa"),
							Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (!DanasDataStructure.getInstance().getMainFrame().getWifiDialog().isConnesso())
				{
					JOptionPane.showMessageDialog(null, Language.string("Impossibile ricevere: nessun Chrome attualmente connesso"),
							Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				doReceive();
			}
		};
		receiveWifi.setEnabled(true);

		sendWifi = new MyAction("Download", Language.string("Scarica i circuiti sul Chrome via WiFi"), "/pix/transmit.png")
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// Same two guards as the receive action, in the same order, before the send thread
				// is started.
				if (!DanasDataStructure.getInstance().getMainFrame().isWifiOpen())
				{
					JOptionPane.showMessageDialog(null, Language.string("Impossibile trasmettere: finestra download wifi chiusa"),
							Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				else if (!DanasDataStructure.getInstance().getMainFrame().getWifiDialog().isConnesso())
				{
					JOptionPane.showMessageDialog(null, Language.string("Impossibile trasmettere: nessun Chrome attualmente connesso"),
							Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				doSend();
			}
		};
		sendWifi.setEnabled(true);

		addA = new MyAction(Language.string("Aggiungi"), Language.string("Aggiungi tra i circuiti selezionati"), "/pix/add.png")
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e)
			{
				doAdd();
			}
		};
		addA.setEnabled(true);

		removeA = new MyAction(Language.string("Elimina"), Language.string("Elimina dai circuiti selezionati"), "/pix/sub.png")
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e)
			{
				doRemove();
			}
		};
		removeA.setEnabled(true);

		upA = new MyAction(Language.string("Su"), Language.string("Sposta in su il circuito selezionato"), "/pix/su.png")
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e)
			{
				doUp();
			}
		};
		upA.setEnabled(true);

		downA = new MyAction(Language.string("Giu'"), Language.string("Sposta in giu' il circuito selezionato"), "/pix/giu.png")
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e)
			{
				doDown();
			}
		};
		downA.setEnabled(true);

		// The repeated separators only add space, so the open and save actions sit on the left and
		// the two WiFi actions sit further right.
		final JToolBar topToolbar = new JToolBar("Main");
		topToolbar.add(openA);
		topToolbar.addSeparator();
		topToolbar.addSeparator();
		topToolbar.addSeparator();
		topToolbar.addSeparator();
		topToolbar.addSeparator();
		topToolbar.addSeparator();
		topToolbar.add(sendA);
		topToolbar.addSeparator();
		topToolbar.addSeparator();
		topToolbar.addSeparator();
		topToolbar.addSeparator();
		topToolbar.addSeparator();
		topToolbar.addSeparator();
		topToolbar.addSeparator();
		topToolbar.addSeparator();
		topToolbar.addSeparator();
		topToolbar.addSeparator();
		topToolbar.addSeparator();
		topToolbar.addSeparator();
		topToolbar.addSeparator();
		topToolbar.addSeparator();
		topToolbar.addSeparator();
		topToolbar.addSeparator();
		topToolbar.addSeparator();
		topToolbar.add(receiveWifi);
		topToolbar.add(sendWifi);

		SplitCb = new JCheckBox("Trasmnetti SPLIT (solo miniLAP2)");
		SplitCb.setSelected(true);

		availableCircLM = new DefaultListModel();
		chosenCircLM = new DefaultListModel();

		availableCircJL = new JList(availableCircLM);
		chosenCircJL = new JList(chosenCircLM);
		availableCircJL.addListSelectionListener(this);
		chosenCircJL.addListSelectionListener(this);

		getContentPane().setLayout(new GridBagLayout());
		// Three columns: the available list is in column 0, the buttons in column 1 and the chosen
		// list in column 2. Row 0 holds the toolbar spanning all three columns, row 1 holds the
		// labels, and rows 2 to 5 hold the lists beside one button per row.
		GridBagConstraints cc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);

		cc.anchor = GridBagConstraints.LINE_START;
		cc.gridwidth = 3;
		cc.fill = GridBagConstraints.HORIZONTAL;
		cc.weightx = 1;
		getContentPane().add(topToolbar, cc);

		cc.gridx = 0;
		cc.gridy = 1;
		cc.anchor = GridBagConstraints.CENTER;
		cc.gridwidth = 1;
		cc.fill = GridBagConstraints.NONE;
		cc.weightx = 0;
		cc.ipady = 10;

		getContentPane().add(new JLabel(Language.string("Circuiti disponibili")), cc);

		cc.gridx = 2;
		getContentPane().add(new JLabel(Language.string("Circuiti Chrome")), cc);

		cc.ipady = 0;
		cc.gridx = 0;
		cc.gridy = 2;
		// A height of 4 makes each list span rows 2 to 5, the same rows used by the four buttons
		// in column 1.
		cc.gridheight = 4;
		cc.fill = GridBagConstraints.BOTH;
		cc.weightx = 0.5;
		cc.weighty = 0.5;
		getContentPane().add(new JScrollPane(availableCircJL, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), cc);

		cc.gridx = 2;
		getContentPane().add(new JScrollPane(chosenCircJL, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), cc);

		cc.gridx = 1;
		cc.gridheight = 1;
		cc.fill = GridBagConstraints.HORIZONTAL;
		cc.weightx = 0;
		cc.weighty = 0.5;
		cc.ipadx = 40;
		// Anchors alternate between PAGE_END and PAGE_START while every row has weighty 0.5. Add
		// sits at the bottom of row 2 and remove at the top of row 3, so they meet in the middle;
		// up and down pair the same way across rows 4 and 5.
		cc.anchor = GridBagConstraints.PAGE_END;

		JButton b = new JButton(addA);
		b.setHideActionText(true);
		getContentPane().add(b, cc);

		cc.gridy = 3;
		cc.anchor = GridBagConstraints.PAGE_START;
		b = new JButton(removeA);
		b.setHideActionText(true);
		getContentPane().add(b, cc);

		cc.gridy = 4;
		cc.anchor = GridBagConstraints.PAGE_END;
		b = new JButton(upA);
		b.setHideActionText(true);
		getContentPane().add(b, cc);

		cc.gridy = 5;
		cc.anchor = GridBagConstraints.PAGE_START;
		b = new JButton(downA);
		b.setHideActionText(true);
		getContentPane().add(b, cc);
		// pack computes the layout first; the setSize call at the end of the constructor then
		// overrides the packed size with a fixed 500 by 350.
		this.pack();

		// Carica libreria di default se presente
		final File f = new File("./defaultCircuits.cir");

		apriLibreria(f);

		setSize(new Dimension(500, 350));
	}

	/**
	 * Richiesta di apertura di una nuova libreria di definizione dei circuiti
	 */
	public void doOpen()
	{
		availableCircJL.removeAll();

		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY); // doSaveas la lascia sulle sole cartelle
		// The chooser is shared with doSaveas, which is why the selection mode is reset to files
		// just before it is shown.
		final int res = fileChooser.showOpenDialog(this);

		if (res == JFileChooser.APPROVE_OPTION)
		{
			final File f = fileChooser.getSelectedFile();
			try
			{
				// Any failure here is ignored; if the file really cannot be read, the IOException
				// is caught inside apriLibreria.
				f.setReadable(true);
			}
			catch (final Exception ex)
			{
			}

			apriLibreria(f);
		}
	}

	/**
	 * Verifica delle informazioni all'interno del circuito
	 * @param f file contenente i circuiti da verificare
	 * @return true se tutti i dati sono corretti
	 */
	public boolean verificaCircuiti(final File f)
	{
		// numeroSplit restarts at each T line, so only the first three S lines after a circuit are
		// checked. For example, with T, S, S, S, S the fourth S is never tested. If reading fails,
		// the stack trace is printed and whatever valido held so far is returned.
		int numeroSplit = 0;
		boolean valido = true;

		try
		{
			final BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line;

			// This placeholder only serves as the receiver of versoValido; nothing in this loop
			// ever replaces it.
			Circuit ultimoCircuito = new Circuit("t,01,LIBERO  ,0000.0001,N,00000.0001,E,000,1,,,,"); // Circuito Vuoto

			while ((line = in.readLine()) != null)
			{
				if (line.startsWith("T,") || line.startsWith("t,"))
				{
					numeroSplit = 0;
					if (!ultimoCircuito.versoValido(line))
					{
						valido = false;
					}
				}
				if ((line.startsWith("S,")) || (line.startsWith("s,")))
				{
					numeroSplit++;
					if ((numeroSplit < 4) && (!ultimoCircuito.versoValido(line)))
					{
						valido = false;
					}
				}
			}
			in.close();
		}
		catch (final IOException ex)
		{
			ex.printStackTrace();
		}
		return valido;
	}

	/**
	 * Apertura di una libreria di circuiti, scartando i circuiti senza verso di attraversamento valido
	 * @param f file da aprire
	 */
	public void apriLibreria(final File f)
	{
		// The file is read twice: once by verificaCircuiti, which only decides whether to show the
		// warning, and once here to load the list. Loading goes ahead even after the warning,
		// dropping the circuits that fail the check.
		int numeroSplit = 0;
		Circuit c = new Circuit("t,01,LIBERO  ,0000.0001,N,00000.0001,E,000,1,,,,");

		if (!verificaCircuiti(f)) // controlla il verso di attraversamento
		{
			JOptionPane.showMessageDialog(DanasDataStructure.getInstance().getMainFrame(), Language.string("Alcuni traguardi non hanno il verso di attraversamento impostato: NON verranno quindi caricati."), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
		}

		try
		{
			final BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line;

			// Selections are cleared before the model is emptied, so no list is left selecting an
			// index that no longer exists.
			availableCircJL.clearSelection();
			chosenCircJL.clearSelection();

			// Only the left list is replaced. Circuits already in the chosen list stay there, even
			// if they came from a previous library.
			availableCircLM.clear();

			Circuit ultimoCircuito = new Circuit("t,01,LIBERO  ,0000.0001,N,00000.0001,E,000,1,,,,"); // Circuito Vuoto

			while ((line = in.readLine()) != null)
			{
				if (line.startsWith("T,") || line.startsWith("t,"))
				{
					numeroSplit = 0;
					// When a T line fails the check, ultimoCircuito is set to null, so the S lines
					// that follow are skipped until the next T line.
					if (c.versoValido(line))
					{
						ultimoCircuito = new Circuit(line);
						availableCircLM.addElement(ultimoCircuito);
					}
					else
					{
						ultimoCircuito = null;
					}
				}
				if (line.startsWith("S,") || line.startsWith("s,"))
				{
					numeroSplit++;
					// At most three splits are attached to each circuit. A failing split removes
					// the whole circuit that was already added. Example: T valid, S valid, S
					// invalid adds the circuit and then removes it; any further S lines find null
					// and are skipped.
					if ((ultimoCircuito != null) && (numeroSplit < 4))
					{
						if (c.versoValido(line))
						{
							ultimoCircuito.aggiungiSplit(line);
						}
						else
						{
							availableCircLM.removeElement(ultimoCircuito);
							ultimoCircuito = null;
						}
					}
				}
			}
			in.close();
		}
		catch (final IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Richiesta di salvataggio di una nuova libreria su file
	 */
	public void doSaveas()
	{
		// Only a directory is chosen here; the output name is fixed on the next line.
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		final int res = fileChooser.showSaveDialog(this);
		int resultSovrascrivo = JOptionPane.CANCEL_OPTION;

		if (res == JFileChooser.APPROVE_OPTION)
		{
			File f = new File(fileChooser.getSelectedFile().toString(), "circuitiInOut.ccr");

			if (!f.isAbsolute())
			{
				f = new File(f.getAbsolutePath());
			}
			// There are three cases. An existing writable file asks for confirmation to overwrite.
			// A new file in an existing writable directory goes straight to writing. Anything
			// else, including an existing read-only file, shows an error and returns.
			if (f.exists() && f.canWrite())
			{
				resultSovrascrivo = JOptionPane.showConfirmDialog(this, Language.string("Sovrascrivere il file esistente?"), Language.string("ATTENZIONE"), JOptionPane.YES_NO_OPTION);
				// Only YES goes on to write; closing the confirmation dialog counts as NO.
				if (resultSovrascrivo == JOptionPane.CLOSED_OPTION || resultSovrascrivo == JOptionPane.NO_OPTION)
				{
					return;
				}
			}
			else if (!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite())
			{
			}
			else
			{
				JOptionPane.showMessageDialog(this, Language.string("Nome del file o percorso non valido"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			try
			{
				final PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f)));

				availableCircJL.clearSelection();
				chosenCircJL.clearSelection();

				// Writes one line per chosen circuit, in the order shown in the list. An empty
				// list produces an empty file.
				for (int i = 0; i < chosenCircLM.size(); i++)
				{
					final Circuit c = (Circuit)chosenCircLM.elementAt(i);
					out.println(c.getChromeString());
				}
				// The catch below is reached when the FileOutputStream cannot be opened; that
				// error message is then shown along with the success path's absence.
				out.close();
				JOptionPane.showMessageDialog(this, Language.string("Libreria circuitiInOut creata correttamente."), Language.string("INFO"), JOptionPane.INFORMATION_MESSAGE);
			}
			catch (final IOException ex)
			{
				JOptionPane.showMessageDialog(this, Language.string("Percorso non valido"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Richiesta di ricezione dei circuiti
	 */
	public void doReceive()
	{
		// A new thread is started on every call, so waiting on the WiFi exchange never blocks the
		// Swing event thread.
		new Thread()
		{
			@Override
			public void run()
			{
				receiveCircuits();
			}
		}.start();
	}

	/**
	 * Richiesta di invio dei circuiti
	 */
	public void doSend()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				sendCircuits();
			}
		}.start();
	}

	/**
	 * Spedizione dei circuiti al Chrome
	 */
	private void sendCircuits()
	{
		final Vector<String> elenco = new Vector<String>();
		elenco.clear();

		// This code runs on the worker thread, so the change to the selections is posted to the
		// event thread instead of being made directly.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				availableCircJL.clearSelection();
				chosenCircJL.clearSelection();
			}
		});

		/* per ogni circuito scelto aggiunge la stringa Chrome all'elenco */
		for (int i = 0; i < chosenCircLM.size(); i++)
		{
			final Circuit c = (Circuit)chosenCircLM.elementAt(i);

			elenco.add(c.getChromeString());
			System.out.println("invia:Circuito:" + c.getChromeString());
		}

		/* invia l'elenco dei circuiti via WiFi */
		final WifiDialog wifi = DanasDataStructure.getInstance().getMainFrame().getWifiDialog();
		// A false result only shows an error dialog on the event thread. A true result runs
		// receiveCircuits on this same worker thread, so the chosen list is refilled from what the
		// device reports.
		final boolean res = wifi.inviacircuiti(elenco);

		if (!res)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					JOptionPane.showMessageDialog(null, Language.string("Invio non riuscito"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				}
			});
		}
		else
		{
			receiveCircuits(); //appena inviati scarica i dati spediti
		}
	}

	/**
	 * Ricezione dei circuiti ricevuti dai Chrome
	 */
	private void receiveCircuits()
	{
		// This first posted task empties the chosen list and disables the dialog for the duration
		// of the download. Since invokeLater runs tasks in the order they were posted, the clear
		// always happens before the per-circuit adds posted below.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				availableCircJL.clearSelection();
				chosenCircJL.clearSelection();
				chosenCircLM.clear();

				setEnabled(false);
				setFocusableWindowState(true);
			}
		});
		try
		{

			Thread.sleep(200);
			Circuit ultimoCircuito = new Circuit("t,01,LIBERO  ,0000.0001,N,00000.0001,E,000,1,,,,"); // Circuito Vuoto

			final WifiDialog wifi = DanasDataStructure.getInstance().getMainFrame().getWifiDialog();
			final Vector<String> circuitiRicevuti = wifi.scaricaCircuiti();
			System.out.println("Numero circuiti ricevuti:" + circuitiRicevuti.size() + " dimensione lista:" + chosenCircLM.size());
			for (int i = 0; i < circuitiRicevuti.size(); i++)
			{
				final String line = circuitiRicevuti.get(i);
				// Uses the same T and S parsing as apriLibreria but does not check verso and puts
				// no limit on splits. Every S line goes to the latest T circuit; an S arriving
				// before any T goes to the placeholder, which is never shown.
				if (line.startsWith("T,") || line.startsWith("t,"))
				{
					ultimoCircuito = new Circuit(line);
					// A final copy is needed because the anonymous Runnable captures the value,
					// while ultimoCircuito keeps being reassigned by the loop.
					final Circuit ricevuto = ultimoCircuito;
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							chosenCircLM.addElement(ricevuto);
						}
					});
					Thread.sleep(20);
				}
				if (line.startsWith("S,") || line.startsWith("s,"))
				{
					ultimoCircuito.aggiungiSplit(line);
				}
			}
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					// After any download that completes, send is enabled whatever the number of
					// circuits received, unlike doAdd, which enables it only at 20.
					sendA.setEnabled(true);
					System.out.println("Dimensione lista caricata:" + chosenCircLM.size());
				}
			});
		}
		catch (final Exception ex)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					JOptionPane.showMessageDialog(ChromeCircuitDialog.this, Language.string("Impossibile ricevere i dati. Problemi di connessione"));
				}
			});
		}
		finally
		{
			// Runs on both paths, so the dialog disabled by the first posted task is always
			// enabled again.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					setEnabled(true);
					setFocusableWindowState(true);
					requestFocus();
				}
			});
		}
	}

	/**
	 * Richiesta di aggiunta di circuiti
	 */
	public void doAdd()
	{
		// A selected circuit is skipped when the very same object is already in the chosen list.
		// The size check comes before the add, so the list stops at 20. Example: with 18 chosen
		// and 4 new ones selected, two are added, and on the third the size is 20, so add is
		// disabled and the loop ends.
		boolean salta = false;

		final Object[] circs = availableCircJL.getSelectedValues();
		for (int i = 0; i < circs.length; i++)
		{
			salta = false;
			for (int j = 0; j < chosenCircLM.size(); j++)
			{
				if (chosenCircLM.get(j) == circs[i])
				{
					salta = true;
				}
			}
			if (chosenCircLM.size() >= 20)
			{
				addA.setEnabled(false);
				break;
			}

			if (!salta)
			{
				chosenCircLM.addElement(circs[i]);
			}
		}
		availableCircJL.clearSelection();

		// Send is enabled only at exactly 20; below that its state is left as it was.
		if (chosenCircLM.getSize() == 20)
		{
			sendA.setEnabled(true);
		}
	}

	/**
	 * Richiesta di rimozione di circuiti
	 */
	public void doRemove()
	{
		final int[] selIndexes = chosenCircJL.getSelectedIndices();
		// Removing from the highest index down keeps the lower indices valid. Example: with [1, 3]
		// selected, 3 goes first and then 1; removing in ascending order would shift the old item
		// 3 to index 2 and remove the wrong item.
		for (int i = selIndexes.length - 1; i >= 0; i--)
		{
			chosenCircLM.remove(selIndexes[i]);
		}
		chosenCircJL.clearSelection();

		if (chosenCircLM.getSize() < 20)
		{
			sendA.setEnabled(false);
		}
		else
		{
			sendA.setEnabled(true);
		}
		// Any removal that leaves fewer than 20 circuits enables add again, undoing the disable
		// done by doAdd.
		if (chosenCircLM.size() < 20) // gestisce il bottone di aggiunta circuiti
		{
			addA.setEnabled(true);
		}
	}

	/**
	 * richiesta di spostamento dei circuiti all'interno della lista di composizione
	 */
	public void doUp()
	{
		// Works only when exactly one item is selected, and an empty list has none. The moved item
		// is selected again, so repeated clicks keep moving the same circuit: from index 2 it is
		// removed, inserted at 1 and selected at 1.
		final int[] selIndexes = chosenCircJL.getSelectedIndices();
		if (selIndexes.length != 1)
		{
			return;
		}
		final int selIndex = selIndexes[0];
		if (selIndex == 0)
		{
			return;
		}

		final Object selValue = chosenCircLM.remove(selIndex);
		chosenCircLM.add(selIndex - 1, selValue);
		chosenCircJL.setSelectedIndex(selIndex - 1);
	}

	/**
	 * Richiesta di spostamento del circuito selezionato in giu' all'interno della lista di composizione
	 */
	public void doDown()
	{
		final int[] selIndexes = chosenCircJL.getSelectedIndices();
		if (selIndexes.length != 1)
		{
			return;
		}

		final int selIndex = selIndexes[0];
		// The last item cannot move down. This compare runs only with one selection, so the list
		// is never empty here.
		if (selIndex == chosenCircLM.getSize() - 1)
		{
			return;
		}

		final Object selValue = chosenCircLM.remove(selIndex);
		chosenCircLM.add(selIndex + 1, selValue);
		chosenCircJL.setSelectedIndex(selIndex + 1);
	}

	/**
	 * Crea un'azione di utilita'
	 *
	 */
	abstract class MyAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Costruttore di azione
		 * @param name nome dell'azione
		 * @param shortDesc descrizione breve
		 * @param imgFileName nome del file dell'immagine
		 */
		MyAction(final String name, final String shortDesc, final String imgFileName)
		{
			// Sets the label, the tooltip text and the optional icon. Each instance defines its
			// own actionPerformed.
			setName(name);
			setDescription(shortDesc);
			setImage(imgFileName);
		}

		/**
		 * Definisce il nome dell'azione
		 * @param name nome da attribuire all'azione
		 */
		void setName(final String name)
		{
			putValue(Action.NAME, name);
		}

		/**
		 * Definisce la descrizione dell'azione
		 * @param shortDesc breve descrizione da attribuire all'azione
		 */
		void setDescription(final String shortDesc)
		{
			putValue(Action.SHORT_DESCRIPTION, shortDesc);
		}

		/**
		 * Definisce l'immagine relativa all'azione
		 * @param imgFileName file dell'immagine da visualizzare
		 */
		void setImage(final String imgFileName)
		{
			if (imgFileName != null)
			{
				// The leading slash in the names passed in makes getResource look from the root of
				// the classpath.
				putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource(imgFileName)));
			}
		}
	}

	/**
	 * Verifica il cambiamento di stato delle liste
	 *
	 */
	@Override
	public void valueChanged(final ListSelectionEvent e)
	{
		// Intermediate events fired while the user is still dragging the selection are ignored;
		// only the final one is handled.
		if (e.getValueIsAdjusting())
		{
			return;
		}
		// Keeps a selection in only one list at a time, so add works on the left list and remove,
		// up and down work on the right list. Clearing the other list fires its own event with
		// index -1, which the checks below skip, so the two listeners cannot call each other in a
		// loop.
		if (e.getSource() == chosenCircJL)
		{
			// Deseleziona l'altra JList
			if (chosenCircJL.getSelectedIndex() != -1)
			{
				availableCircJL.clearSelection();
			}
		}
		else if (e.getSource() == availableCircJL)
		{
			// Deseleziona l'altra JList
			if (availableCircJL.getSelectedIndex() != -1)
			{
				chosenCircJL.clearSelection();
			}
		}
	}

}
