/*
 * Runs the File menu jobs, lap navigation and open and save options through the frame as a user
 * would, with session files written by DanasTestSupport.sessione into a temporary folder. Before
 * each test the shared frame is obtained, sessions and finish lines are removed, and queued dialog
 * answers are cleared. Opening is detected by waiting for a new apriFile thread and joining it.
 * Saving waits for the .dat file, the completion flag and the end of salvataggioThread. Results
 * are checked on the data structure, the session table and the saved file's lines, often by
 * emptying everything and reopening what was saved.
 */
package i2m;

import static i2m.DanasTestSupport.cerca;
import static i2m.DanasTestSupport.suEdt;
import static i2m.DanasTestSupport.voce;
import static i2m.DispositivoSimulato.attendi;
import static i2m.DispositivoSimulato.campo;
import static i2m.DispositivoSimulato.finestra;
import static i2m.DispositivoSimulato.premi;
import static i2m.DispositivoSimulato.pulsante;
import static i2m.DispositivoSimulato.scegliFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.Dialog.DatabaseDialog;
import i2m.traguardi.Circuit;

import java.awt.FileDialog;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Lavori del menu File (aprire, database, salvare, rimuovere, uscire), dei giri
 * (precedente/best/successivo, giro incompleto) e le opzioni di apertura e salvataggio giri,
 * eseguiti come li esegue l'utente dal programma.
 */
public class SessioniJobsTest {

	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	/**
	 * The frame from DanasTestSupport.avvia, set again before each test.
	 */
	private MainFrame f;

	/**
	 * Each test starts with no sessions, no finish lines and no leftover answers for the mocked
	 * dialogs.
	 */
	@Before
	public void pulisci() throws Exception {
		f = DanasTestSupport.avvia();
		svuota();
		DanasTestSupport.risposte.clear();
	}

	// ---------------------------------------------------------------- apri

	@Test
	public void apriDaMenuF3ConFileChooser() throws Exception {
		File a = DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 2, 9000, true);
		File b = DanasTestSupport.sessione(cartella.getRoot(), "b.dat", "Bianchi", 3, 8000, true);
		// Checks that F3 is bound to the open item before using it.
		assertEquals(java.awt.event.KeyEvent.VK_F3, f.apriItem.getAccelerator().getKeyCode());
		apriConChooser(f.apriItem, a, b);

		DanasDataStructure ds = DanasTestSupport.ds();
		assertEquals(2, ds.getNSessions());
		assertEquals("Rossi", ds.getSession(1).getPilota());
		assertEquals(2, ds.getSession(1).getNumberOfLaps());
		assertEquals(3, ds.getSession(2).getNumberOfLaps());
		// Opening two sessions must also set a default lap.
		assertNotNull(ds.getDefaultLap());
		// tabella tempi aperta con le due sessioni, grafici e mappa con i dati
		assertTrue(f.cbMenuItemTabella.isSelected());
		assertEquals(2, TableWindow.getSessionTable().getRowCount());
		assertTrue(f.mappaGPS.getNumeroTracciati() > 0);
		assertTrue(f.graficoTabbed.getSincro().getMax() > f.graficoTabbed.getSincro().getMin());
		assertTrue(f.isEnabled());
	}

	@Test
	public void fileNonSessioneRifiutatoDallaBarraIcone() throws Exception {
		File testo = new File(cartella.getRoot(), "appunti.txt");
		Files.write(testo.toPath(), "giri di prova\nnon e' una sessione\n".getBytes());
		// The icon bar's open button receives a text file; nothing may load and the frame must
		// stay enabled.
		apriConChooser(f.openB, testo);

		assertEquals(0, DanasTestSupport.ds().getNSessions());
		assertEquals(0, TableWindow.getSessionTable().getRowCount());
		assertTrue("il programma resta utilizzabile", f.isEnabled());
	}

	// ---------------------------------------------------------------- database

	@Test
	public void apriDatabaseFiltraPerPilotaEApre() throws Exception {
		File db = cartella.newFolder("db");
		File sotto = new File(db, "2023");
		sotto.mkdirs();
		DanasTestSupport.sessione(db, "a.dat", "Rossi", 1, 9000, true);
		// One session sits in a subfolder and a .txt file sits beside them; a list of 2 shows the
		// subfolder was scanned and the text file skipped.
		DanasTestSupport.sessione(sotto, "b.dat", "Bianchi", 2, 8000, true);
		Files.write(new File(db, "altro.txt").toPath(), "x\n".getBytes());
		// The stored directory for "openDatabaseOpen" makes the dialog load from this folder.
		DanasPreferences.setPrefDirectory("openDatabaseOpen", db.getAbsolutePath());

		premi(f.apriItemDatabase);
		final DatabaseDialog d = finestra(DatabaseDialog.class);
		// Loading is over when the list holds both sessions and the static monitor thread field is
		// null.
		assertTrue(attendi(30000, () -> cerca(d, JList.class).get(0).getModel().getSize() == 2 && monitorDatabase() == null));
		// The fourth JComboBox found in the dialog is used as the pilot filter.
		final JComboBox pilota = cerca(d, JComboBox.class).get(3);
		suEdt(new Runnable() {
			public void run() {
				pilota.setSelectedItem("Bianchi");
				pulsante(d, Language.string("Filtra")).doClick();
			}
		});
		assertEquals(1, cerca(d, JList.class).get(0).getModel().getSize());
		// The current apriFile thread is kept so attendiApertura waits for the next one started by
		// the button.
		Thread prima = threadApertura();
		suEdt(new Runnable() {
			public void run() { pulsante(d, Language.string("Apri file selezionato")).doClick(); }
		});
		attendiApertura(prima);

		// After opening, the dialog must be disposed and only Bianchi's two-lap session loaded.
		assertFalse(d.isDisplayable());
		assertEquals(1, DanasTestSupport.ds().getNSessions());
		assertEquals("Bianchi", DanasTestSupport.ds().getSession(1).getPilota());
		assertEquals(2, DanasTestSupport.ds().getSession(1).getNumberOfLaps());
	}

	/** una sessione col pilota cancellato ($PILOTA,, come la salva il programma) non ferma il caricamento del database */
	@Test
	public void apriDatabaseConPilotaVuoto() throws Exception {
		File db = cartella.newFolder("db");
		DanasTestSupport.sessione(db, "a.dat", "Rossi", 1, 9000, true);
		DanasTestSupport.sessione(db, "b.dat", "Bianchi", 1, 8000, true);
		// An empty pilot name makes the file contain the line "$PILOTA,,", checked below.
		File senzaPilota = DanasTestSupport.sessione(db, "c.dat", "", 1, 9000, true);
		assertTrue(Files.readAllLines(senzaPilota.toPath()).contains("$PILOTA,,"));
		DanasPreferences.setPrefDirectory("openDatabaseOpen", db.getAbsolutePath());

		premi(f.apriItemDatabase);
		final DatabaseDialog d = finestra(DatabaseDialog.class);
		try {
			// fine del caricamento: la lista piena, l'avanzamento al 100% e la finestra di nuovo utilizzabile
			assertTrue("caricamento del database non finito", attendi(30000,
					() -> cerca(d, JList.class).get(0).getModel().getSize() == 3 && d.getProgress() == 100 && d.isEnabled()));
		} finally {
			// Esci; il monitor del caricamento puo' rimostrare la finestra appena chiusa: la si chiude finche' non ha finito
			attendi(10000, () -> {
				// The exit button is pressed again each time the window reappears; the wait ends
				// when the window is hidden and the monitor thread field is null.
				if (d.isVisible()) pulsante(d, Language.string("Esci")).doClick();
				return !d.isVisible() && monitorDatabase() == null;
			});
		}
	}

	// ---------------------------------------------------------------- salva

	@Test
	public void salvaTutteLeSessioniERiapre() throws Exception {
		DanasTestSupport.apri(DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 2, 9000, true),
				DanasTestSupport.sessione(cartella.getRoot(), "b.dat", "Bianchi", 3, 8000, true));
		// The RPM sample count of the second session is kept to check that saving and reopening
		// keep all values.
		int valori = DanasTestSupport.ds().getSession(2).getDimensioneCanale(
				i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.RPM);

		File salvato = salvaConFileDialog(f.salvaSessioniItem, "tutte");
		// Each saved session starts with a line beginning "$NEW SESSION", so two such lines mean
		// both were written to one file.
		assertEquals(2, conta(salvato, "$NEW SESSION"));

		svuota();
		DanasTestSupport.apri(salvato);
		DanasDataStructure ds = DanasTestSupport.ds();
		assertEquals(2, ds.getNSessions());
		assertEquals("Bianchi", ds.getSession(2).getPilota());
		assertEquals(3, ds.getSession(2).getNumberOfLaps());
		assertEquals(valori, ds.getSession(2).getDimensioneCanale(
				i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.RPM));
	}

	@Test
	public void salvaSoloLeSessioniSelezionate() throws Exception {
		DanasTestSupport.apri(DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 2, 9000, true),
				DanasTestSupport.sessione(cartella.getRoot(), "b.dat", "Bianchi", 3, 8000, true));
		// Only session 2 stays checked in the table, so the saved file must hold just Bianchi's
		// three laps.
		selezionaSessioneInTabella(1, false);
		selezionaSessioneInTabella(2, true);

		File salvato = salvaConFileDialog(f.salvaSelezionateItem, "selezionate");
		assertEquals(1, conta(salvato, "$NEW SESSION"));

		svuota();
		DanasTestSupport.apri(salvato);
		assertEquals(1, DanasTestSupport.ds().getNSessions());
		assertEquals("Bianchi", DanasTestSupport.ds().getSession(1).getPilota());
		assertEquals(3, DanasTestSupport.ds().getSession(1).getNumberOfLaps());
	}

	@Test
	public void salvaGiroDiDefault() throws Exception {
		// senza giro di default il menu avvisa e non salva
		suEdt(new Runnable() {
			public void run() { f.salvaDefaultItem.doClick(); }
		});
		DanasTestSupport.attendiEdt();
		// With no default lap set, the item only shows the warning.
		assertTrue(DanasTestSupport.mostrato(Language.string("Giro di default non impostato")));

		DanasTestSupport.apri(DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 3, 9000, true));
		final DanasSession s = DanasTestSupport.ds().getSession(1);
		suEdt(new Runnable() {
			// Lap 2 of the three-lap session becomes the default lap, and its duration is kept.
			public void run() { DanasTestSupport.ds().setDefaultLap(s.getLap(2)); }
		});
		double durata = s.getLap(2).getDuration();

		File salvato = salvaConFileDialog(f.salvaDefaultItem, "giro");
		svuota();
		DanasTestSupport.apri(salvato);
		DanasSession letta = DanasTestSupport.ds().getSession(1);
		assertEquals(1, DanasTestSupport.ds().getNSessions());
		assertEquals("Rossi", letta.getPilota());
		int campioni = letta.getDimensioneCanale(
				i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.RPM);
		// For a 50000 ms lap the expected count is (5000 + 400) / 10 = 540 RPM samples, within 2.
		assertEquals((durata / 10 + 400) / 10.0, campioni, 2); // durata in ms; 10 Hz; 2 s di margine per parte
	}

	// ---------------------------------------------------------------- rimuovi

	@Test
	public void rimuoviSessioniSelezionate() throws Exception {
		DanasTestSupport.apri(DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 2, 9000, true),
				DanasTestSupport.sessione(cartella.getRoot(), "b.dat", "Bianchi", 3, 8000, true));
		// Session 1 is unchecked and session 2 checked, so removing selected sessions must leave
		// only Rossi's.
		selezionaSessioneInTabella(1, false);
		selezionaSessioneInTabella(2, true);
		suEdt(new Runnable() {
			public void run() { f.cancellaSelezionateItem.doClick(); }
		});
		// The confirmation text must have been shown; the removal then goes ahead, as the counts
		// below show.
		assertTrue(DanasTestSupport.mostrato(Language.string("Rimuovere le sessioni selezionate?")));
		assertEquals(1, DanasTestSupport.ds().getNSessions());
		assertEquals("Rossi", DanasTestSupport.ds().getSession(1).getPilota());
		assertEquals(1, TableWindow.getSessionTable().getRowCount());
	}

	@Test
	public void rimuoviTutteLeSessioni() throws Exception {
		DanasTestSupport.apri(DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 2, 9000, true));
		suEdt(new Runnable() {
			public void run() {
				f.mappaGPS.importaTraguardi(new Circuit("t,01,PROVA,4530.0008,N,00914.7689,E,000,0,0,0,"));
			}
		});
		// A finish line is added so the test can show that removing all sessions clears it as
		// well.
		assertTrue(f.mappaGPS.esisteTraguardo());
		// la prima risposta e' "No": non cambia nulla
		DanasTestSupport.risposte.add(JOptionPane.NO_OPTION);
		suEdt(new Runnable() {
			public void run() { f.cancellaSessioniItem.doClick(); }
		});
		assertEquals(1, DanasTestSupport.ds().getNSessions());
		suEdt(new Runnable() {
			// With the queue empty, the second click removes every session, clears the table and
			// removes the finish line.
			public void run() { f.cancellaSessioniItem.doClick(); }
		});
		assertEquals(0, DanasTestSupport.ds().getNSessions());
		assertEquals(0, TableWindow.getSessionTable().getRowCount());
		assertFalse(f.mappaGPS.esisteTraguardo());
	}

	// ---------------------------------------------------------------- esci

	@Test
	public void esciSalvaLePreferenze() throws Exception {
		// "No" alla conferma: il programma resta aperto
		DanasTestSupport.risposte.add(JOptionPane.NO_OPTION);
		suEdt(new Runnable() {
			public void run() { voce("File", Language.string("Esci ")).doClick(); }
		});
		DanasTestSupport.attendiEdt();
		assertTrue(DanasTestSupport.mostrato(Language.string("Sei sicuro di voler uscire ?")));
		assertTrue(f.isDisplayable());

		// cio' che l'uscita salva prima di System.exit
		suEdt(new Runnable() {
			public void run() {
				// Size and status bar state are changed so the saved values can be compared with
				// known ones.
				f.setSize(1111, 777);
				f.cbMenuItemBarraStato.setSelected(!f.cbMenuItemBarraStato.isSelected());
			}
		});
		final boolean barra = f.cbMenuItemBarraStato.isSelected();
		// salvaPreferenze is private and is called by reflection on the EDT; a failure there is
		// rethrown wrapped in a RuntimeException.
		final Method salva = MainFrame.class.getDeclaredMethod("salvaPreferenze");
		salva.setAccessible(true);
		suEdt(new Runnable() {
			public void run() {
				try { salva.invoke(f); } catch (Exception e) { throw new RuntimeException(e); }
			}
		});
		assertEquals(1111, DanasPreferences.getPrefWidth());
		assertEquals(777, DanasPreferences.getPrefHeight());
		assertEquals(barra, DanasPreferences.getPrefVisibleBarraStato());
	}

	// ---------------------------------------------------------------- giri

	@Test
	public void giroPrecedenteBestSuccessivo() throws Exception {
		// giri di 60 s, 50 s, 70 s: il best e' il secondo
		File file = DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 3, 9000, false);
		java.io.FileWriter w = new java.io.FileWriter(file, true);
		// Times are in hundredths of a second: 1000 → 7000 → 12000 → 19000 give laps of 6000, 5000
		// and 7000, so lap 2 is the best.
		w.write("$IR,1000,\n$IR,7000,\n$IR,12000,\n$IR,19000,\n");
		w.close();
		DanasTestSupport.apri(file);
		DanasSession s = DanasTestSupport.ds().getSession(1);
		assertEquals(3, s.getNumberOfLaps());

		premi(f.bestLapB);
		assertEquals(List.of(2), giriSelezionati(s));
		// After the best-lap button the graph no longer shows sessions.
		assertFalse(f.sessioniGraficorbMenuItem.isSelected()); // grafico passato ai giri
		premi(f.nextLapB);
		assertEquals(List.of(3), giriSelezionati(s));
		// Two presses back from lap 3 reach lap 1.
		premi(f.prevLapB);
		premi(f.prevLapB);
		assertEquals(List.of(1), giriSelezionati(s));
	}

	// ---------------------------------------------------------------- giro incompleto

	@Test
	public void chiudiGiroIncompleto() throws Exception {
		// due giri e mezzo senza marcatori: giri dal traguardo sulla mappa
		File file = DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 3, 9000, false);
		// Keeps only samples up to 1000 + 10 × 1500 = 16000 hundredths of a second, so the last
		// lap is left unfinished.
		tronca(file, 1000 + 10 * 1500);
		DanasTestSupport.apri(file);
		suEdt(new Runnable() {
			public void run() {
				f.mappaGPS.importaTraguardi(new Circuit("t,01,PROVA,4530.0008,N,00914.7689,E,000,0,0,0,"));
				// Laps are recomputed from the finish line on the map, because the file has no lap
				// markers.
				f.calcolaNuoviGiri(0);
			}
		});
		DanasSession s = DanasTestSupport.ds().getSession(1);
		int giri = s.getNumberOfLaps();
		assertTrue(giri >= 1);

		suEdt(new Runnable() {
			public void run() { f.cbMenuItemChiudiGiro.doClick(); }
		});
		// The first toggle adds the closing lap, of 30000 within 200; the second toggle removes it
		// again.
		assertEquals(giri + 1, s.getNumberOfLaps());
		DanasLap ultimo = s.getLap(s.getNumberOfLaps());
		assertEquals(30000, ultimo.getDuration(), 200);
		suEdt(new Runnable() {
			public void run() { f.cbMenuItemChiudiGiro.doClick(); }
		});
		assertEquals(giri, s.getNumberOfLaps());
	}

	// ---------------------------------------------------------------- opzioni di apertura

	@Test
	public void opzioniApertura() throws Exception {
		// un file con due sessioni
		File a = DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 2, 9000, true);
		File b = DanasTestSupport.sessione(cartella.getRoot(), "b.dat", "Bianchi", 2, 8000, true);
		// b's content is appended to a, so a holds two sessions.
		Files.write(a.toPath(), Files.readAllBytes(b.toPath()), java.nio.file.StandardOpenOption.APPEND);
		// seleziona l'ultima sessione invece della prima
		suEdt(new Runnable() {
			public void run() {
				// Open-first is cleared and open-last set, so only the second session must be
				// selected after opening.
				if (f.cbMenuApriPrima.isSelected()) f.cbMenuApriPrima.doClick();
				if (!f.cbMenuApriUltima.isSelected()) f.cbMenuApriUltima.doClick();
			}
		});
		try {
			assertFalse(DanasPreferences.getOpzioneApriPrima());
			assertTrue(DanasPreferences.getOpzioneApriUltima());
			DanasTestSupport.apri(a);
			assertEquals(2, DanasTestSupport.ds().getNSessions());
			assertFalse(DanasTestSupport.ds().getSession(1).isSelected());
			assertTrue(DanasTestSupport.ds().getSession(2).isSelected());
		} finally {
			suEdt(new Runnable() {
				public void run() {
					// Both boxes are clicked once more in the finally block, toggling them again.
					f.cbMenuApriPrima.doClick();
					f.cbMenuApriUltima.doClick();
				}
			});
		}
	}

	// ---------------------------------------------------------------- giri nel file

	@Test
	public void salvaGiriAutomaticiNelFile() throws Exception {
		File file = DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 3, 9000, false);
		// una sessione coi suoi marcatori $IR: nel file solo i suoi
		File conMarcatori = DanasTestSupport.sessione(cartella.getRoot(), "b.dat", "Bianchi", 4, 9000, true);
		DanasTestSupport.apri(file, conMarcatori);
		suEdt(new Runnable() {
			public void run() {
				f.mappaGPS.importaTraguardi(new Circuit("t,01,PROVA,4530.0008,N,00914.7689,E,000,0,0,0,"));
				f.calcolaNuoviGiri(0);
				// Automatic laps are turned on so the computed laps of a.dat are written to the
				// file as markers; they are turned off again in the finally block.
				if (!f.cbMenuGiriAutomatici.isSelected()) f.cbMenuGiriAutomatici.doClick();
			}
		});
		int giri = DanasTestSupport.ds().getSession(1).getNumberOfLaps();
		assertTrue(giri >= 1);
		File salvato;
		try {
			salvato = salvaConFileDialog(f.salvaSessioniItem, "conGiri");
		} finally {
			suEdt(new Runnable() {
				public void run() { f.cbMenuGiriAutomatici.doClick(); }
			});
		}
		// n laps are bounded by n + 1 $IR lines: giri + 1 come from the computed laps and 5 from
		// the four marked laps of b.dat.
		assertEquals(giri + 1 + 5, conta(salvato, "$IR,"));
		svuota();
		DanasTestSupport.apri(salvato); // ora i giri vengono dai marcatori, senza traguardo
		// Reopened without a finish line, the laps can only come from the saved markers.
		assertEquals(giri, DanasTestSupport.ds().getSession(1).getNumberOfLaps());
		assertEquals(4, DanasTestSupport.ds().getSession(2).getNumberOfLaps());
	}

	// ================================================================ aiuti

	private void svuota() throws Exception {
		suEdt(new Runnable() {
			public void run() {
				DanasTestSupport.ds().removeAllSessions();
				f.mappaGPS.rimuoviTuttiTraguardi();
				TableWindow.refreshAll();
			}
		});
	}

	/**
	 * Returns the IDs of the selected laps in lap order, for example [2] after the best-lap
	 * button.
	 */
	private static List<Integer> giriSelezionati(DanasSession s) {
		List<Integer> l = new ArrayList<Integer>();
		for (DanasLap g : s.getLaps()) if (g.getSelected()) l.add(g.getLapID());
		return l;
	}

	private static void selezionaSessioneInTabella(final int sessione, final boolean sel) throws Exception {
		suEdt(new Runnable() {
			public void run() {
				// Column 2 holds the session number and column 0 the selection check box; every
				// row matching the number gets the value.
				for (int r = 0; r < TableWindow.table1.getRowCount(); r++) {
					if (((Integer) TableWindow.table1.getValueAt(r, 2)) == sessione)
						TableWindow.table1.setValueAt(sel, r, 0);
				}
			}
		});
	}

	/** apre il file chooser dal pulsante o voce di menu, sceglie i file e conferma */
	private void apriConChooser(final AbstractButton voce, File... files) throws Exception {
		Thread prima = threadApertura();
		premi(voce);
		scegliFile(files);
		attendiApertura(prima);
	}

	/**
	 * Reads the static monitor thread of the database dialog; a reflection failure becomes a
	 * RuntimeException.
	 */
	private static Object monitorDatabase() {
		try {
			Field m = DatabaseDialog.class.getDeclaredField("aperturaMonitorThread");
			m.setAccessible(true);
			return m.get(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private Thread threadApertura() throws Exception {
		return (Thread) campo(f, "apriFile");
	}

	/**
	 * The array lets the lambda store the thread it found; the wait needs a non-null thread
	 * different from prima, which is then joined for up to 60 s.
	 */
	private void attendiApertura(final Thread prima) throws Exception {
		final Thread[] t = new Thread[1];
		assertTrue(attendi(30000, () -> (t[0] = threadApertura()) != null && t[0] != prima));
		t[0].join(60000);
		DanasTestSupport.attendiEdt();
	}

	/** salva dalla voce di menu scegliendo il nome nel FileDialog, attende la fine */
	private File salvaConFileDialog(final AbstractButton voce, String nome) throws Exception {
		premi(voce);
		// The dialog must be in SAVE mode; the name is given without an extension and the program
		// writes name + ".dat".
		assertEquals(FileDialog.SAVE, finestra(FileDialog.class).getMode());
		scegliFile(new File(cartella.getRoot(), nome));
		final File atteso = new File(cartella.getRoot(), nome + ".dat");
		// Saving is over when the file exists, salvataggioCompletato is set and the
		// salvataggioThread field is null.
		assertTrue(attendi(30000, () -> atteso.exists() && f.salvataggioCompletato && campo(f, "salvataggioThread") == null));
		DanasTestSupport.attendiEdt();
		return atteso;
	}

	/**
	 * Counts the lines that start with the given prefix.
	 */
	private static int conta(File file, String inizio) throws Exception {
		int n = 0;
		for (String r : Files.readAllLines(file.toPath())) if (r.startsWith(inizio)) n++;
		return n;
	}

	/** toglie dal file i campioni $GPS e $VAL dopo il tempo dato (cs) */
	private static void tronca(File file, int tempoMax) throws Exception {
		List<String> tenute = new ArrayList<String>();
		for (String r : Files.readAllLines(file.toPath())) {
			String[] c = r.split(",");
			// A $GPS line carries its time in field 1 and a $VAL line in field 2, the latter
			// parsed as a double; any other line gets time 0 and is always kept.
			int t = r.startsWith("$GPS,") ? Integer.parseInt(c[1].trim())
					: r.startsWith("$VAL,") ? (int) Double.parseDouble(c[2]) : 0;
			if (t <= tempoMax) tenute.add(r);
		}
		Files.write(file.toPath(), tenute);
	}

}
