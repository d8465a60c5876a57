/*
 * Exercises the times table window with two sessions open. Before each test the setup empties the
 * shared data structure and the map's finish lines, then opens two generated sessions. It imports
 * a finish line with one split onto the GPS map and recomputes laps, lap distances and lap values,
 * so that the first session has laps and two sectors. Each test then drives the Swing tables on
 * the event thread through suEdt, using the models, the row sorter, direct mouse listener calls
 * and the colour chooser dialog. It checks the result in the data structure returned by
 * DanasTestSupport.ds(). Private fields such as mappaGPS, frameTabella and the static lap table
 * are reached by reflection.
 */
package i2m.DataStructure.danasTable;

import static i2m.DanasTestSupport.cerca;
import static i2m.DanasTestSupport.mostraCanale;
import static i2m.DanasTestSupport.numero;
import static i2m.DanasTestSupport.suEdt;
import static i2m.DanasTestSupport.trova;
import static i2m.DanasTestSupport.voce;
import static i2m.DispositivoSimulato.attendi;
import static i2m.DispositivoSimulato.campo;
import static i2m.DispositivoSimulato.finestra;
import static i2m.DispositivoSimulato.premi;
import static i2m.DispositivoSimulato.pulsante;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import i2m.DanasTestSupport;
import i2m.Language;
import i2m.MainFrame;
import i2m.Dialog.TraguardiManualiDialog;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.traguardi.Circuit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tabella tempi (sessioni, giri, split e colori), giro e sessione di default, le due viste
 * di analisi con le tabelle minimi/massimi/medi, con due sessioni aperte.
 */
public class TabellaTempiTest {

	/**
	 * A fresh folder for each test, holding the generated files a.dat and b.dat.
	 */
	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	/**
	 * The frame started by DanasTestSupport.avvia(); its private fields are read by name with
	 * campo.
	 */
	private MainFrame f;

	@Before
	public void apriDueSessioni() throws Exception {
		f = DanasTestSupport.avvia();
		// The map is fetched once, outside the event thread, so that both runnables below can use
		// it; campo returns it as a plain Object.
		final Object mappa = campo(f, "mappaGPS");
		suEdt(new Runnable() {
			public void run() {
				// Removing every session and every finish line first means each test starts from
				// the same two sessions, whatever earlier tests left open; refreshAll then empties
				// the tables.
				DanasTestSupport.ds().removeAllSessions();
				try {
					// The method is called by name through reflection because the map is only held
					// as Object; any reflective failure is rethrown unchecked so that suEdt
					// reports it.
					mappa.getClass().getMethod("rimuoviTuttiTraguardi").invoke(mappa);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				TableWindow.refreshAll();
			}
		});
		// la prima senza marcatori (giri dal traguardo sulla mappa), la seconda con i marcatori $IR
		DanasTestSupport.apri(DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 4, 9000, false),
				DanasTestSupport.sessione(cartella.getRoot(), "b.dat", "Bianchi", 2, 7000, true));
		suEdt(new Runnable() {
			public void run() {
				Circuit c = new Circuit("t,01,PROVA,4530.0008,N,00914.7689,E,000,0,0,0,");
				// A single split, so each lap of the first session gets two sectors (the split and
				// the finish line); the first test checks this with getNumSplitColumn() == 2.
				c.aggiungiSplit("s,01,SPLIT1  ,4529.9992,N,00915.2311,E,180,0,0,");
				try {
					mappa.getClass().getMethod("importaTraguardi", Circuit.class).invoke(mappa, c);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				// Runs after the import on the event thread: laps are rebuilt from the map's
				// finish line, which is where the first session, written without markers, gets its
				// laps; distances and lap values are then recomputed for the new laps.
				f.calcolaNuoviGiri(0);
				DanasTestSupport.ds().calcolaSpaziPercorsiLap();
				DanasTestSupport.ds().ricalcolaValoriGiri();
			}
		});
		// Fails the setup with the session count, lap count and file name if the first session got
		// fewer than two laps, because later tests use lap 2 of session 1.
		assertTrue("giri: " + DanasTestSupport.ds().getNSessions() + " " + DanasTestSupport.ds().getSession(1).getNumberOfLaps()
				+ " " + DanasTestSupport.ds().getSession(1).getFilename(), DanasTestSupport.ds().getSession(1).getNumberOfLaps() >= 2);
	}

	@Test
	public void tabellaElencaSessioniGiriESplitConIColori() throws Exception {
		// la tabella e' aperta dopo l'apertura
		assertTrue(((Window) campo(f, "frameTabella")).isVisible());
		DanasDataStructure ds = DanasTestSupport.ds();
		// Rows of the session model follow session order, so row 1 is session 2, the one written
		// to b.dat for Bianchi.
		MyTableModelSession sessioni = TableWindow.getSessionTable();
		assertEquals(2, sessioni.getRowCount());
		assertEquals(2, sessioni.getValueAt(1, MyTableModelSession.SESSION));
		assertEquals("Bianchi", sessioni.getValueAt(1, MyTableModelSession.PILOTA));
		assertEquals(ds.getSession(2).getColor(), sessioni.getValueAt(1, MyTableModelSession.COLOR));

		// giri delle sessioni selezionate (la prima), con il tempo dello split
		MyTableModelLap giri = TableWindow.getLapTable();
		// At this point only the first session is ticked, so the lap table lists just its laps,
		// labelled session-lap, starting with "1-1".
		DanasSession s1 = ds.getSession(1);
		assertEquals(s1.getNumberOfLaps(), giri.getRowCount());
		assertTrue(s1.getNumberOfLaps() >= 1);
		assertEquals("1-1", giri.getValueAt(0, MyTableModelLap.SESSIONLAP));
		assertEquals(s1.getLap(1).getColor(), giri.getValueAt(0, MyTableModelLap.COLOR));
		assertEquals(2, giri.getNumSplitColumn()); // due settori: allo split e al traguardo
		// The split cell holds formatted text; the pattern only requires at least one digit, that
		// is, a time was computed.
		assertTrue(((String) giri.getValueAt(0, MyTableModelLap.SPLIT)).matches(".*\\d.*"));

		// selezionando la seconda sessione nella tabella compaiono i suoi giri
		suEdt(new Runnable() {
			// Ticking SEL on row 1 adds session 2 to the lap table, which makes its row count grow
			// by that session's two laps.
			public void run() { TableWindow.table1.setValueAt(true, 1, MyTableModelSession.SEL); }
		});
		assertEquals(s1.getNumberOfLaps() + 2, giri.getRowCount());
	}

	/** giri manuali (senza split) nella seconda sessione: in tabella restano anche loro dopo quelli con gli split della prima */
	@Test
	public void giriManualiSenzaSplitDopoGiriConSplit() throws Exception {
		voceMenuContestuale(TableWindow.table1, 1); // la seconda sessione e' quella di default
		// The manual laps dialog adds the times 10, 70 and 130 one at a time with Aggiungi, and
		// Applica builds laps from them in the default session chosen just above.
		premi(voce("Mappa", "Crea giri manualmente..."));
		TraguardiManualiDialog d = finestra(TraguardiManualiDialog.class);
		final JTextField campo = trova(d, JTextField.class);
		for (final String t : new String[] { "10", "70", "130" }) {
			suEdt(new Runnable() {
				public void run() { campo.setText(t); }
			});
			premi(pulsante(d, "Aggiungi"));
		}
		premi(pulsante(d, "Applica"));
		premi(pulsante(d, "Esci"));
		DanasDataStructure ds = DanasTestSupport.ds();
		// The manual laps carry no split, yet the checks below show that the lap table keeps two
		// split columns and still lists every lap of both sessions.
		assertEquals(0, ds.getSession(2).getLap(1).getNSplit());
		suEdt(new Runnable() {
			public void run() { TableWindow.table1.setValueAt(true, 1, MyTableModelSession.SEL); }
		});
		assertEquals(2, TableWindow.getLapTable().getNumSplitColumn());
		assertEquals(ds.getSession(1).getNumberOfLaps() + 2, TableWindow.getLapTable().getRowCount());
	}

	/** con le sessioni ordinate per numero decrescente, il pilota cambiato nella prima riga va alla sessione di quella riga */
	@Test
	public void pilotaCambiatoConTabellaSessioniOrdinata() throws Exception {
		final JTable t = TableWindow.table1;
		try {
			suEdt(new Runnable() {
				public void run() {
					// due clic sull'intestazione Session: crescente, poi decrescente
					t.getRowSorter().toggleSortOrder(MyTableModelSession.SESSION);
					t.getRowSorter().toggleSortOrder(MyTableModelSession.SESSION);
				}
			});
			// After two toggles the sort is descending, so view row 0 shows session 2.
			assertEquals(2, t.getValueAt(0, MyTableModelSession.SESSION));
			suEdt(new Runnable() {
				// JTable.setValueAt takes a view row; the checks below confirm the edit reaches
				// model row 1 (session 2) and that session 1 keeps Rossi.
				public void run() { t.setValueAt("Verdi", 0, MyTableModelSession.PILOTA); }
			});
			assertEquals("Verdi", DanasTestSupport.ds().getSession(2).getPilota());
			assertEquals("Rossi", DanasTestSupport.ds().getSession(1).getPilota());
		} finally {
			suEdt(new Runnable() {
				// Clearing the sort keys in finally leaves the static session table unsorted for
				// later tests even when an assertion fails.
				public void run() { t.getRowSorter().setSortKeys(null); }
			});
		}
	}

	@Test
	public void cambioColoreSessioneEGiro() throws Exception {
		DanasSession s1 = DanasTestSupport.ds().getSession(1);
		// Row 0 of the session table is session 1; sceltaColore goes through the real cell editor
		// and the colour chooser dialog.
		sceltaColore(TableWindow.table1, 0, MyTableModelSession.COLOR, new Color(10, 200, 30));
		assertEquals(new Color(10, 200, 30), s1.getColor());
		assertEquals(new Color(10, 200, 30), TableWindow.getSessionTable().getValueAt(0, MyTableModelSession.COLOR));
		// The map's tracks are read by reflection, so this checks that the map was redrawn and not
		// just the table.
		assertTrue("tracciato della sessione col nuovo colore", coloriTracciati().contains(new Color(10, 200, 30)));

		// giro 2 della sessione 1: la mappa in modo giri lo ridisegna col nuovo colore
		JTable tabGiri = tabellaGiri();
		suEdt(new Runnable() {
			// The map is switched to laps mode before the lap colour changes, so that the lap
			// colour is the one drawn.
			public void run() { f.setGraficoSessioni(false); }
		});
		// With only session 1 ticked, lap table row 1 is lap 2 of session 1.
		sceltaColore(tabGiri, 1, MyTableModelLap.COLOR, new Color(250, 5, 120));
		assertEquals(new Color(250, 5, 120), s1.getLap(2).getColor());
		assertEquals(new Color(250, 5, 120), TableWindow.getLapTable().getValueAt(1, MyTableModelLap.COLOR));
	}

	@Test
	public void giroESessioneDiDefaultDalMenuDelTastoDestro() throws Exception {
		DanasDataStructure ds = DanasTestSupport.ds();
		JTable tabGiri = tabellaGiri();
		// The single menu item on lap row 1 makes lap 2 of session 1 the default lap; assertSame
		// checks it is the same lap object.
		voceMenuContestuale(tabGiri, 1);
		assertSame(ds.getSession(1).getLap(2), ds.getDefaultLap());

		// Session row 1 is session 2, which becomes the default session.
		voceMenuContestuale(TableWindow.table1, 1);
		assertSame(ds.getSession(2), ds.getDefaultSession());
	}

	@Test
	public void vistePerSessioniEGiriConMinimiMassimiMedi() throws Exception {
		// The RPM channel is shown so that the analysis tables include an Rpm column.
		mostraCanale(DanasDataStructureConstants.ValueType.RPM);
		final JTabbedPane schede = (JTabbedPane) campo(f, "tabPrincipale");
		premi((AbstractButton) campo(f, "sessioniAnalisysMenuItem"));
		assertEquals(1, schede.getSelectedIndex());
		// The three tables are found in component order: minima, maxima, means.
		List<JTable> tab = cerca((Container) schede.getSelectedComponent(), JTable.class);
		assertEquals(3, tab.size()); // minimi, massimi, medi
		int rpm = colonna(tab.get(0).getModel(), "Rpm");
		// The expected values are the rpm passed to the generator minus and plus 2000: session 1
		// (9000) gives 7000 and 11000, session 2 (7000) gives a minimum of 5000; each is checked
		// within 100.
		assertEquals(2, tab.get(0).getRowCount()); // una riga per sessione
		assertEquals(7000, numero(tab.get(0).getModel().getValueAt(0, rpm)), 100);
		assertEquals(11000, numero(tab.get(1).getModel().getValueAt(0, rpm)), 100);
		assertEquals(5000, numero(tab.get(0).getModel().getValueAt(1, rpm)), 100);
		assertTrue(numero(tab.get(2).getModel().getValueAt(0, rpm)) > 7000);

		premi((AbstractButton) campo(f, "lapAnalisysMenuItem"));
		assertEquals(2, schede.getSelectedIndex());
		tab = cerca((Container) schede.getSelectedComponent(), JTable.class);
		assertEquals(3, tab.size());
		// One row per lap of the ticked sessions: the laps of session 1 plus the two of session 2.
		int giri = DanasTestSupport.ds().getSession(1).getNumberOfLaps() + 2;
		assertEquals(giri, tab.get(1).getRowCount()); // una riga per giro
		rpm = colonna(tab.get(1).getModel(), "Rpm");
		// The last row is the last lap of session 2, whose peak is 7000 + 2000 = 9000.
		assertEquals(9000, numero(tab.get(1).getModel().getValueAt(giri - 1, rpm)), 100);

		premi((AbstractButton) campo(f, "principaleMenuItem"));
		assertEquals(0, schede.getSelectedIndex());
	}

	// ================================================================ aiuti

	private static int colonna(TableModel m, String nome) {
		// Matches headers by prefix, so "Rpm" finds a column whose name starts with it; on failure
		// every header is joined with '|' in the error message.
		for (int c = 0; c < m.getColumnCount(); c++) if (String.valueOf(m.getColumnName(c)).startsWith(nome)) return c;
		StringBuilder b = new StringBuilder();
		for (int c = 0; c < m.getColumnCount(); c++) b.append(m.getColumnName(c)).append('|');
		throw new AssertionError("colonna " + nome + " in " + b);
	}

	/** la tabella dei giri */
	private static JTable tabellaGiri() throws Exception {
		// The lap table lives in a private static field of TableWindow, so the field is opened and
		// read with a null instance.
		Field k = TableWindow.class.getDeclaredField("table");
		k.setAccessible(true);
		return (JTable) k.get(null);
	}

	private List<Color> coloriTracciati() throws Exception {
		List<Color> l = new ArrayList<Color>();
		// Collects the colour field of each track in the map's private track list.
		for (Object t : (List<?>) campo(campo(f, "mappaGPS"), "elencoTracciati")) l.add((Color) campo(t, "colore"));
		return l;
	}

	/** clic sulla cella colore, scelta del colore nel selettore, OK */
	private static void sceltaColore(final JTable t, final int riga, final int col, final Color c) throws Exception {
		// Posted without waiting: clicking the editor button opens the chooser dialog, which the
		// test thread must find and close itself, so it cannot wait on that click.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				t.editCellAt(riga, col);
				((AbstractButton) t.getEditorComponent()).doClick();
			}
		});
		// Polls for up to 10 s until a JColorChooser is shown.
		assertTrue("selettore colore", attendi(10000, () -> trova(JColorChooser.class) != null));
		final JDialog dialogo = (JDialog) SwingUtilities.getWindowAncestor(trova(JColorChooser.class));
		suEdt(new Runnable() {
			public void run() {
				trova(dialogo, JColorChooser.class).setColor(c);
				// The OK button is found by the look and feel's own label, so the lookup follows
				// the current locale.
				pulsante(dialogo, UIManager.getString("ColorChooser.okText")).doClick();
			}
		});
		// A hidden dialog after OK shows that the choice was accepted.
		assertFalse(dialogo.isVisible());
	}

	/** tasto destro sulla riga e clic sull'unica voce del menu */
	private static void voceMenuContestuale(final JTable t, final int riga) throws Exception {
		suEdt(new Runnable() {
			public void run() {
				// la scheda (Sessions / Laps) della tabella in primo piano
				for (Component c = t; c.getParent() != null; c = c.getParent())
					if (c.getParent() instanceof JTabbedPane) ((JTabbedPane) c.getParent()).setSelectedComponent(c);
				// Targets column 3 of the row, 2 pixels inside the cell's top left corner.
				Rectangle r = t.getCellRect(riga, 3, true);
				Point p = new Point(r.x + 2, r.y + 2);
				// The click is handed straight to each mouse listener instead of the event queue,
				// with BUTTON3 and the popup trigger flag set, so the table treats it as a right
				// click.
				for (java.awt.event.MouseListener l : t.getMouseListeners())
					l.mouseClicked(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
							MouseEvent.BUTTON3_DOWN_MASK, p.x, p.y, 1, true, MouseEvent.BUTTON3));
			}
		});
		suEdt(new Runnable() {
			public void run() {
				// Scans every visible window for a visible popup menu; if there are several, the
				// last one found is kept.
				JPopupMenu menu = null;
				for (Window w : Window.getWindows())
					if (w.isVisible()) for (JPopupMenu m : cerca(w, JPopupMenu.class)) if (m.isVisible()) menu = m;
				assertNotNull("menu contestuale", menu);
				JMenuItem voce = (JMenuItem) menu.getComponent(0);
				// The item text must start with the localized "Select " before it is clicked.
				assertTrue(voce.getText().startsWith(Language.string("Select ")));
				voce.doClick();
				// Hides the menu so that it does not stay open for the next test.
				menu.setVisible(false);
			}
		});
	}

}
