package i2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.Dialog.DatabaseDialog;
import i2m.traguardi.Circuit;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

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

	private MainFrame f;

	@Before
	public void pulisci() throws Exception {
		f = DanasTestSupport.avvia();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				DanasTestSupport.ds().removeAllSessions();
				f.mappaGPS.rimuoviTuttiTraguardi();
				TableWindow.refreshAll();
			}
		});
		DanasTestSupport.risposte.clear();
	}

	// ---------------------------------------------------------------- A1 apri

	@Test
	public void apriDaMenuF3ConFileChooser() throws Exception {
		File a = DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 2, 9000, true);
		File b = DanasTestSupport.sessione(cartella.getRoot(), "b.dat", "Bianchi", 3, 8000, true);
		assertEquals(java.awt.event.KeyEvent.VK_F3, f.apriItem.getAccelerator().getKeyCode());
		apriConChooser(f.apriItem, a, b);

		DanasDataStructure ds = DanasTestSupport.ds();
		assertEquals(2, ds.getNSessions());
		assertEquals("Rossi", ds.getSession(1).getPilota());
		assertEquals(2, ds.getSession(1).getNumberOfLaps());
		assertEquals(3, ds.getSession(2).getNumberOfLaps());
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
		apriConChooser(f.openB, testo);

		assertEquals(0, DanasTestSupport.ds().getNSessions());
		assertEquals(0, TableWindow.getSessionTable().getRowCount());
		assertTrue("il programma resta utilizzabile", f.isEnabled());
	}

	// ---------------------------------------------------------------- A2 database

	@Test
	public void apriDatabaseFiltraPerPilotaEApre() throws Exception {
		File db = cartella.newFolder("db");
		File sotto = new File(db, "2023");
		sotto.mkdirs();
		DanasTestSupport.sessione(db, "a.dat", "Rossi", 1, 9000, true);
		DanasTestSupport.sessione(sotto, "b.dat", "Bianchi", 2, 8000, true);
		Files.write(new File(db, "altro.txt").toPath(), "x\n".getBytes());
		DanasPreferences.setPrefDirectory("openDatabaseOpen", db.getAbsolutePath());

		SwingUtilities.invokeLater(new Runnable() {
			public void run() { f.apriItemDatabase.doClick(); }
		});
		final DatabaseDialog d = attendi(new Callable<DatabaseDialog>() {
			public DatabaseDialog call() {
				DatabaseDialog d = finestra(DatabaseDialog.class);
				return d != null && cerca(d, JList.class).get(0).getModel().getSize() == 2 && monitorDatabase() == null ? d : null;
			}
		});
		final JComboBox pilota = cerca(d, JComboBox.class).get(3);
		sulEdt(new Runnable() {
			public void run() {
				pilota.setSelectedItem("Bianchi");
				bottone(d, Language.string("Filtra")).doClick();
			}
		});
		assertEquals(1, cerca(d, JList.class).get(0).getModel().getSize());
		Thread prima = threadApertura();
		sulEdt(new Runnable() {
			public void run() { bottone(d, Language.string("Apri file selezionato")).doClick(); }
		});
		attendiApertura(prima);

		assertFalse(d.isDisplayable());
		assertEquals(1, DanasTestSupport.ds().getNSessions());
		assertEquals("Bianchi", DanasTestSupport.ds().getSession(1).getPilota());
		assertEquals(2, DanasTestSupport.ds().getSession(1).getNumberOfLaps());
	}

	// ---------------------------------------------------------------- A3-A5 salva

	@Test
	public void salvaTutteLeSessioniERiapre() throws Exception {
		DanasTestSupport.apri(DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 2, 9000, true),
				DanasTestSupport.sessione(cartella.getRoot(), "b.dat", "Bianchi", 3, 8000, true));
		int valori = DanasTestSupport.ds().getSession(2).getDimensioneCanale(
				i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.RPM);

		File salvato = salvaConFileDialog(f.salvaSessioniItem, "tutte");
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
		sulEdt(new Runnable() {
			public void run() { f.salvaDefaultItem.doClick(); }
		});
		DanasTestSupport.attendiEdt();
		assertTrue(DanasTestSupport.mostrato(Language.string("Giro di default non impostato")));

		DanasTestSupport.apri(DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 3, 9000, true));
		final DanasSession s = DanasTestSupport.ds().getSession(1);
		sulEdt(new Runnable() {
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
		assertEquals((durata / 10 + 400) / 10.0, campioni, 2); // durata in ms; 10 Hz; 2 s di margine per parte
	}

	// ---------------------------------------------------------------- A6-A7 rimuovi

	@Test
	public void rimuoviSessioniSelezionate() throws Exception {
		DanasTestSupport.apri(DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 2, 9000, true),
				DanasTestSupport.sessione(cartella.getRoot(), "b.dat", "Bianchi", 3, 8000, true));
		selezionaSessioneInTabella(1, false);
		selezionaSessioneInTabella(2, true);
		sulEdt(new Runnable() {
			public void run() { f.cancellaSelezionateItem.doClick(); }
		});
		assertTrue(DanasTestSupport.mostrato(Language.string("Rimuovere le sessioni selezionate?")));
		assertEquals(1, DanasTestSupport.ds().getNSessions());
		assertEquals("Rossi", DanasTestSupport.ds().getSession(1).getPilota());
		assertEquals(1, TableWindow.getSessionTable().getRowCount());
	}

	@Test
	public void rimuoviTutteLeSessioni() throws Exception {
		DanasTestSupport.apri(DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 2, 9000, true));
		sulEdt(new Runnable() {
			public void run() {
				f.mappaGPS.importaTraguardi(new Circuit("t,01,PROVA,4530.0008,N,00914.7689,E,000,0,0,0,"));
			}
		});
		assertTrue(f.mappaGPS.esisteTraguardo());
		// la prima risposta e' "No": non cambia nulla
		DanasTestSupport.risposte.add(JOptionPane.NO_OPTION);
		sulEdt(new Runnable() {
			public void run() { f.cancellaSessioniItem.doClick(); }
		});
		assertEquals(1, DanasTestSupport.ds().getNSessions());
		sulEdt(new Runnable() {
			public void run() { f.cancellaSessioniItem.doClick(); }
		});
		assertEquals(0, DanasTestSupport.ds().getNSessions());
		assertEquals(0, TableWindow.getSessionTable().getRowCount());
		assertFalse(f.mappaGPS.esisteTraguardo());
	}

	// ---------------------------------------------------------------- A8 esci

	@Test
	public void esciSalvaLePreferenze() throws Exception {
		// "No" alla conferma: il programma resta aperto
		DanasTestSupport.risposte.add(JOptionPane.NO_OPTION);
		sulEdt(new Runnable() {
			public void run() { voceFile(Language.string("Esci ")).doClick(); }
		});
		DanasTestSupport.attendiEdt();
		assertTrue(DanasTestSupport.mostrato(Language.string("Sei sicuro di voler uscire ?")));
		assertTrue(f.isDisplayable());

		// cio' che l'uscita salva prima di System.exit
		sulEdt(new Runnable() {
			public void run() {
				f.setSize(1111, 777);
				f.cbMenuItemBarraStato.setSelected(!f.cbMenuItemBarraStato.isSelected());
			}
		});
		final boolean barra = f.cbMenuItemBarraStato.isSelected();
		final Method salva = MainFrame.class.getDeclaredMethod("salvaPreferenze");
		salva.setAccessible(true);
		sulEdt(new Runnable() {
			public void run() {
				try { salva.invoke(f); } catch (Exception e) { throw new RuntimeException(e); }
			}
		});
		assertEquals(1111, DanasPreferences.getPrefWidth());
		assertEquals(777, DanasPreferences.getPrefHeight());
		assertEquals(barra, DanasPreferences.getPrefVisibleBarraStato());
	}

	// ---------------------------------------------------------------- B2 giri

	@Test
	public void giroPrecedenteBestSuccessivo() throws Exception {
		// giri di 60 s, 50 s, 70 s: il best e' il secondo
		File file = DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 3, 9000, false);
		java.io.FileWriter w = new java.io.FileWriter(file, true);
		w.write("$IR,1000,\n$IR,7000,\n$IR,12000,\n$IR,19000,\n");
		w.close();
		DanasTestSupport.apri(file);
		DanasSession s = DanasTestSupport.ds().getSession(1);
		assertEquals(3, s.getNumberOfLaps());

		clic(f.bestLapB);
		assertEquals(List.of(2), giriSelezionati(s));
		assertFalse(f.sessioniGraficorbMenuItem.isSelected()); // grafico passato ai giri
		clic(f.nextLapB);
		assertEquals(List.of(3), giriSelezionati(s));
		clic(f.prevLapB);
		clic(f.prevLapB);
		assertEquals(List.of(1), giriSelezionati(s));
	}

	// ---------------------------------------------------------------- B4 giro incompleto

	@Test
	public void chiudiGiroIncompleto() throws Exception {
		// due giri e mezzo senza marcatori: giri dal traguardo sulla mappa
		File file = DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 3, 9000, false);
		tronca(file, 1000 + 10 * 1500);
		DanasTestSupport.apri(file);
		sulEdt(new Runnable() {
			public void run() {
				f.mappaGPS.importaTraguardi(new Circuit("t,01,PROVA,4530.0008,N,00914.7689,E,000,0,0,0,"));
				f.calcolaNuoviGiri(0);
			}
		});
		DanasSession s = DanasTestSupport.ds().getSession(1);
		int giri = s.getNumberOfLaps();
		assertTrue(giri >= 1);

		sulEdt(new Runnable() {
			public void run() { f.cbMenuItemChiudiGiro.doClick(); }
		});
		assertEquals(giri + 1, s.getNumberOfLaps());
		DanasLap ultimo = s.getLap(s.getNumberOfLaps());
		assertEquals(30000, ultimo.getDuration(), 200);
		sulEdt(new Runnable() {
			public void run() { f.cbMenuItemChiudiGiro.doClick(); }
		});
		assertEquals(giri, s.getNumberOfLaps());
	}

	// ---------------------------------------------------------------- O8 opzioni di apertura

	@Test
	public void opzioniApertura() throws Exception {
		// un file con due sessioni
		File a = DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 2, 9000, true);
		File b = DanasTestSupport.sessione(cartella.getRoot(), "b.dat", "Bianchi", 2, 8000, true);
		Files.write(a.toPath(), Files.readAllBytes(b.toPath()), java.nio.file.StandardOpenOption.APPEND);
		// seleziona l'ultima sessione invece della prima
		sulEdt(new Runnable() {
			public void run() {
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
			sulEdt(new Runnable() {
				public void run() {
					f.cbMenuApriPrima.doClick();
					f.cbMenuApriUltima.doClick();
				}
			});
		}
	}

	// ---------------------------------------------------------------- O12 giri nel file

	@Test
	public void salvaGiriAutomaticiNelFile() throws Exception {
		File file = DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 3, 9000, false);
		// una sessione coi suoi marcatori $IR: nel file solo i suoi
		File conMarcatori = DanasTestSupport.sessione(cartella.getRoot(), "b.dat", "Bianchi", 4, 9000, true);
		DanasTestSupport.apri(file, conMarcatori);
		sulEdt(new Runnable() {
			public void run() {
				f.mappaGPS.importaTraguardi(new Circuit("t,01,PROVA,4530.0008,N,00914.7689,E,000,0,0,0,"));
				f.calcolaNuoviGiri(0);
				if (!f.cbMenuGiriAutomatici.isSelected()) f.cbMenuGiriAutomatici.doClick();
			}
		});
		int giri = DanasTestSupport.ds().getSession(1).getNumberOfLaps();
		assertTrue(giri >= 1);
		File salvato;
		try {
			salvato = salvaConFileDialog(f.salvaSessioniItem, "conGiri");
		} finally {
			sulEdt(new Runnable() {
				public void run() { f.cbMenuGiriAutomatici.doClick(); }
			});
		}
		assertEquals(giri + 1 + 5, conta(salvato, "$IR,"));
		svuota();
		DanasTestSupport.apri(salvato); // ora i giri vengono dai marcatori, senza traguardo
		assertEquals(giri, DanasTestSupport.ds().getSession(1).getNumberOfLaps());
		assertEquals(4, DanasTestSupport.ds().getSession(2).getNumberOfLaps());
	}

	// ================================================================ aiuti

	private void svuota() throws Exception {
		sulEdt(new Runnable() {
			public void run() {
				DanasTestSupport.ds().removeAllSessions();
				f.mappaGPS.rimuoviTuttiTraguardi();
				TableWindow.refreshAll();
			}
		});
	}

	private static void sulEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		DanasTestSupport.attendiEdt();
	}

	private static void clic(final AbstractButton b) throws Exception {
		sulEdt(new Runnable() {
			public void run() { b.doClick(); }
		});
	}

	private static List<Integer> giriSelezionati(DanasSession s) {
		List<Integer> l = new ArrayList<Integer>();
		for (DanasLap g : s.getLaps()) if (g.getSelected()) l.add(g.getLapID());
		return l;
	}

	private static void selezionaSessioneInTabella(final int sessione, final boolean sel) throws Exception {
		sulEdt(new Runnable() {
			public void run() {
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
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { voce.doClick(); }
		});
		final JFileChooser fc = attendi(new Callable<JFileChooser>() {
			public JFileChooser call() {
				for (Window w : Window.getWindows()) {
					if (!w.isVisible()) continue;
					List<JFileChooser> l = cerca(w, JFileChooser.class);
					if (!l.isEmpty()) return l.get(0);
				}
				return null;
			}
		});
		final File[] scelti = files;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				fc.setSelectedFiles(scelti);
				fc.approveSelection();
			}
		});
		attendiApertura(prima);
	}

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
		Field campo = MainFrame.class.getDeclaredField("apriFile");
		campo.setAccessible(true);
		return (Thread) campo.get(f);
	}

	private void attendiApertura(final Thread prima) throws Exception {
		Thread t = attendi(new Callable<Thread>() {
			public Thread call() throws Exception {
				Thread t = threadApertura();
				return t != prima ? t : null;
			}
		});
		t.join(60000);
		DanasTestSupport.attendiEdt();
	}

	/** salva dalla voce di menu scegliendo il nome nel FileDialog, attende la fine */
	private File salvaConFileDialog(final AbstractButton voce, String nome) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { voce.doClick(); }
		});
		final FileDialog fd = attendi(new Callable<FileDialog>() {
			public FileDialog call() {
				for (Window w : Window.getWindows())
					if (w instanceof FileDialog && w.isVisible()) return (FileDialog) w;
				return null;
			}
		});
		assertEquals(FileDialog.SAVE, fd.getMode());
		fd.setDirectory(cartella.getRoot().getAbsolutePath());
		fd.setFile(nome);
		fd.setVisible(false);
		final File atteso = new File(cartella.getRoot(), nome + ".dat");
		attendi(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Field t = MainFrame.class.getDeclaredField("salvataggioThread");
				t.setAccessible(true);
				return atteso.exists() && f.salvataggioCompletato && t.get(f) == null ? Boolean.TRUE : null;
			}
		});
		DanasTestSupport.attendiEdt();
		return atteso;
	}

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
			int t = r.startsWith("$GPS,") ? Integer.parseInt(c[1].trim())
					: r.startsWith("$VAL,") ? (int) Double.parseDouble(c[2]) : 0;
			if (t <= tempoMax) tenute.add(r);
		}
		Files.write(file.toPath(), tenute);
	}

	private static <T> T attendi(Callable<T> c) throws Exception {
		for (int i = 0; i < 300; i++) {
			T v = c.call();
			if (v != null) return v;
			Thread.sleep(100);
		}
		throw new AssertionError("attesa scaduta");
	}

	@SuppressWarnings("unchecked")
	private static <T> T finestra(Class<T> tipo) {
		for (Window w : Window.getWindows())
			if (tipo.isInstance(w) && w.isVisible()) return (T) w;
		return null;
	}

	@SuppressWarnings("unchecked")
	static <T> List<T> cerca(Container c, Class<T> tipo) {
		List<T> l = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (tipo.isInstance(k)) l.add((T) k);
			if (k instanceof Container) l.addAll(cerca((Container) k, tipo));
		}
		return l;
	}

	private AbstractButton voceFile(String testo) {
		javax.swing.JMenu file = f.getJMenuBar().getMenu(0);
		for (int i = 0; i < file.getItemCount(); i++)
			if (file.getItem(i) != null && testo.equals(file.getItem(i).getText())) return file.getItem(i);
		throw new AssertionError("voce " + testo);
	}

	private static JButton bottone(Container c, String testo) {
		for (JButton b : cerca(c, JButton.class)) if (testo.equals(b.getText())) return b;
		throw new AssertionError("pulsante " + testo);
	}
}
