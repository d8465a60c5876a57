/*
 * Checks the Mappa menu jobs on finish lines, splits and circuits, together with manual laps and
 * the library export, on a GPS session that has no lap markers. Tests run in name order e01 to e10
 * and share one application started by DanasTestSupport.avvia, so the session opened by the first
 * test stays loaded for the later ones. Before each test every finish line is removed, and the
 * tests then place markers by clicking pixels of chosen GPS samples and check the laps and split
 * times that the session derives. Some tests write the circuit library file defaultCircuits.cir in
 * the working directory, which is deleted once all tests have run.
 */
package i2m.traguardi;

import static i2m.DanasTestSupport.clic;
import static i2m.DanasTestSupport.mouse;
import static i2m.DanasTestSupport.pixelMappa;
import static i2m.DanasTestSupport.trascina;
import static i2m.DanasTestSupport.trova;
import static i2m.DanasTestSupport.voce;
import static i2m.DispositivoSimulato.campo;
import static i2m.DispositivoSimulato.finestra;
import static i2m.DispositivoSimulato.premi;
import static i2m.DispositivoSimulato.pulsante;
import static i2m.DispositivoSimulato.scegliFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import i2m.DanasTestSupport;
import i2m.MainFrame;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.GPSPoint;
import i2m.mappa.Mappa2D;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import javax.swing.JTextField;
import i2m.Dialog.TraguardiManualiDialog;

import javax.swing.SwingUtilities;

import no.geosoft.cc.graphics.GScene;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * Lavori "Mappa" su traguardi, split e circuiti, eseguiti dai menu di MainFrame
 * su una sessione GPS senza marcatori di giro ($IR).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CircuitiJobsTest {

	/**
	 * A new folder for each test, though the first session file stays loaded after its folder is
	 * gone.
	 */
	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	private MainFrame frame;
	private Mappa2D mappa;
	private DanasSession sessione;

	@Before
	public void apriSessione() throws Exception {
		frame = DanasTestSupport.avvia();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { frame.getMappa().rimuoviTuttiTraguardi(); }
		});
		// The session is opened only when none is loaded, since the application and its sessions
		// carry over between tests.
		if (DanasTestSupport.ds().getNSessions() == 0)
			DanasTestSupport.apri(DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 3, 9000, false));
		mappa = frame.getMappa();
		sessione = DanasTestSupport.ds().getSessions().get(0);
	}

	// ---------------------------------------------------------------- aiuti

	void posizionaTraguardo(int indice) throws Exception {
		// Menu item first, then a click on the map pixel of the chosen sample index, which places
		// the finish line there.
		premi(voce("Mappa", "Aggiungi traguardo"));
		clic(mappa.getMappa(), pixelMappa(indice));
	}

	/**
	 * A relative path, so the library is read and written in the working directory.
	 */
	static final File LIBRERIA = new File("defaultCircuits.cir");

	/** libreria con il circuito della sessione: traguardo in cima al cerchio (verso est), split in fondo (verso ovest) */
	static void scriviLibreria() throws Exception {
		// FileWriter without append replaces the library each time, so every test that calls this
		// starts from the same two records.
		PrintWriter out = new PrintWriter(new FileWriter(LIBRERIA));
		out.println("t,01,ANELLO  ,4530.1620,N,00915.0000,E,000,1,0,0,");
		out.println("s,01,SPLIT1  ,4529.8380,N,00915.0000,E,180,1,0,");
		out.close();
	}

	@AfterClass
	public static void togliLibreria() {
		// Runs once after all tests, removing the library that the tests created.
		LIBRERIA.delete();
	}

	// ----------------------------------------------------------------

	@Test
	public void e01TraguardoCliccatoSullaMappaTagliaIGiri() throws Exception {
		// No finish line yet, and no lap markers in the session, so no laps.
		assertEquals(0, sessione.getNumberOfLaps());
		posizionaTraguardo(150); // a un quarto del giro: attraversamenti a 15, 75, 135 s
		assertTrue(mappa.esisteTraguardo());
		// Crossings at 15, 75 and 135 s close two laps, the first lasting 75 - 15 = 60 s, i.e.
		// 60000 ms.
		assertEquals(2, sessione.getNumberOfLaps());
		assertEquals(60000, sessione.getLaps().get(0).getDuration(), 500); // ms
	}

	@Test
	public void e02AggiungiERimuoviIntertempo() throws Exception {
		posizionaTraguardo(150);
		premi(voce("Mappa", "Aggiungi intertempo"));
		clic(mappa.getMappa(), pixelMappa(450)); // mezzo giro dopo il traguardo
		assertEquals(1, mappa.getNSplit());
		assertEquals(2, sessione.getLaps().get(0).getNSplit());
		// 3000 hundredths is 30 s, half the 60 s lap, matching a split placed half a lap after the
		// finish line. The lap reports 2 while the map holds one split.
		assertEquals(3000, sessione.getLaps().get(0).getSplitTime(1), 50); // centesimi di secondo
		premi(voce("Mappa", "Rimuovi intertempo"));
		clic(mappa.getMappa(), pixelMappa(450));
		assertEquals(0, mappa.getNSplit());
		assertEquals(0, sessione.getLaps().get(0).getNSplit());
	}

	@Test
	public void e03RimuoviTuttiIMarker() throws Exception {
		posizionaTraguardo(150);
		assertEquals(2, sessione.getNumberOfLaps());
		// Removing all markers also removes the laps derived from them.
		premi(voce("Mappa", "Rimuovi tutti i marker"));
		assertFalse(mappa.esisteTraguardo());
		assertEquals(0, sessione.getNumberOfLaps());
	}


	@Test
	public void e04VersoDiAttraversamento() throws Exception {
		posizionaTraguardo(150); // in cima al cerchio, la moto va verso est
		assertEquals(2, sessione.getNumberOfLaps());
		premi(voce("Mappa", "Aggiungi/modifica verso"));
		Component c = mappa.getMappa();
		int[] t = pixelMappa(150);
		GPSPoint p = sessione.getPointAtIndex(150);
		// Target point one finish-line size west of the finish in map units, converted to device
		// pixels for the drag.
		int[] ovest = ((GScene) campo(mappa, "scene")).getTransformer().worldToDevice(Mappa2D.convertiX(p.getLon(), p.getLat()) - Mappa2D.dimensioneTraguardo, p.getLat());
		Thread.sleep(300);
		// tasto destro sul traguardo: attiva il verso; poi trascina col sinistro verso ovest
		mouse(c, MouseEvent.MOUSE_PRESSED, t[0], t[1], true);
		mouse(c, MouseEvent.MOUSE_RELEASED, t[0], t[1], true);
		trascina(c, t[0], t[1], ovest[0], ovest[1], false);
		// About 180 degrees, within 2, after dragging west.
		assertEquals(180, mappa.getPuntoTraguardo(0).getVerso(), 2);
		// nessun attraversamento nel verso contrario a quello della moto
		assertEquals(0, sessione.getNumberOfLaps());
	}

	// ----------------------------------------------------------------

	@Test
	public void e05CaricaCircuitoDallaLibreria() throws Exception {
		scriviLibreria();
		premi(voce("Mappa", "Carica traguardi..."));
		SceltaCircuitoDialog d = finestra(SceltaCircuitoDialog.class);
		assertEquals("ANELLO", d.list.getSelectedValue().toString().trim());
		premi(pulsante(d, "Apri"));
		assertTrue(mappa.esisteTraguardo());
		assertEquals(1, mappa.getNSplit());
		assertEquals(2, sessione.getNumberOfLaps());
		assertEquals(3000, sessione.getLaps().get(0).getSplitTime(1), 50);
	}

	@Test
	public void e06SalvaTraguardiNellaLibreria() throws Exception {
		scriviLibreria();
		posizionaTraguardo(150);
		premi(voce("Mappa", "Aggiungi intertempo"));
		clic(mappa.getMappa(), pixelMappa(450));
		premi(voce("Mappa", "Salva traguardi..."));
		final SalvaCircuitoDialog d = finestra(SalvaCircuitoDialog.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { d.nomeTF.setText("PROVA"); }
		});
		premi(pulsante(d, "Nuovo"));
		// The library keeps ANELLO and gains PROVA; the (?s) flag lets .* span line breaks in the
		// regular expressions.
		String testo = new String(Files.readAllBytes(LIBRERIA.toPath()));
		assertTrue(testo, testo.contains("ANELLO"));
		// The saved coordinates need match only to the digits shown, since they come from a
		// clicked pixel.
		assertTrue(testo, testo.matches("(?s).*t,\\d+,PROVA *,4530\\.16\\d\\d,N,00915\\.0\\d\\d\\d,E,.*"));
		assertTrue(testo, testo.matches("(?s).*s,\\d+,SPLIT1 *,4529\\.83\\d\\d,N,.*"));
	}

	@Test
	public void e07CreaCircuitoNellEditor() throws Exception {
		scriviLibreria();
		premi(voce("Mappa", "Modifica/Crea traguardi..."));
		final ModificaCircuitiDialog d = finestra(ModificaCircuitiDialog.class);
		premi(pulsante(d, "Aggiungi circuito"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { d.nomeTF.setText("NUOVA"); }
		});
		// The saved library must hold both the existing circuit and the new one.
		premi(pulsante(d, "Salva libreria"));
		String testo = new String(Files.readAllBytes(LIBRERIA.toPath()));
		assertTrue(testo, testo.contains("ANELLO"));
		assertTrue(testo, testo.contains("NUOVA"));
		SwingUtilities.invokeAndWait(new Runnable() {
			// The editor is disposed on the EDT, since no button closes it here.
			public void run() { d.dispose(); }
		});
	}

	@Test
	public void e08TraguardoTrovatoInAutomaticoAllApertura() throws Exception {
		scriviLibreria();
		// The option's state is saved so the finally block can switch it back off if this test
		// turned it on.
		boolean attivo = voce("Mappa", "Trova traguardo in automatico").isSelected();
		if (!attivo)
			premi(voce("Mappa", "Trova traguardo in automatico"));
		try {
			DanasTestSupport.apri(DanasTestSupport.sessione(cartella.getRoot(), "b.dat", "Bianchi", 3, 8000, false));
			assertTrue(mappa.esisteTraguardo());
			assertEquals(1, mappa.getNSplit());
			// Opening a second session with the option on applies the ANELLO circuit from the
			// library, so that session, at index 1, gets two laps.
			assertEquals(2, DanasTestSupport.ds().getSessions().get(1).getNumberOfLaps());
		} finally {
			if (!attivo)
				premi(voce("Mappa", "Trova traguardo in automatico"));
		}
	}

	@Test
	public void e09GiriManuali() throws Exception {
		// Manual crossings at 10, 70 and 130 s give two laps of 60 s, i.e. 60000 ms within 1.
		premi(voce("Mappa", "Crea giri manualmente..."));
		final TraguardiManualiDialog d = finestra(TraguardiManualiDialog.class);
		final JTextField campo = trova(d, JTextField.class);
		for (final String t : new String[] { "10", "70", "130" }) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() { campo.setText(t); }
			});
			premi(pulsante(d, "Aggiungi"));
		}
		premi(pulsante(d, "Applica"));
		DanasSession s = DanasTestSupport.ds().getDefaultSession();
		assertEquals(2, s.getNumberOfLaps());
		assertEquals(60000, s.getLaps().get(0).getDuration(), 1);
		premi(pulsante(d, "Esci"));
	}

	/** riaprendo i giri manuali e premendo solo Applica i giri restano; in modo tempo sul giro si parte dall'ultimo giro */
	@Test
	public void e09GiriManualiRestanoDopoLaRiapertura() throws Exception {
		// Times entered in seconds are stored in hundredths, so 5, 65 and 125 s become 500, 6500
		// and 12500. containsAll is used because the list may hold more entries, e.g. from the
		// earlier e09 test, which sorts before this one.
		premi(voce("Mappa", "Crea giri manualmente..."));
		TraguardiManualiDialog d = finestra(TraguardiManualiDialog.class);
		final JTextField campo = trova(d, JTextField.class);
		for (final String t : new String[] { "5", "65", "125" }) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() { campo.setText(t); }
			});
			premi(pulsante(d, "Aggiungi"));
		}
		premi(pulsante(d, "Applica"));
		premi(pulsante(d, "Esci"));
		premi(voce("Mappa", "Crea giri manualmente..."));
		d = finestra(TraguardiManualiDialog.class);
		premi(pulsante(d, "Applica"));
		premi(pulsante(d, "Esci"));
		List<Double> giri = DanasTestSupport.ds().getDefaultSession().getListaTempiManuali();
		assertTrue(giri.toString(), giri.containsAll(Arrays.asList(500.0, 6500.0, 12500.0)));
		premi(voce("Mappa", "Crea giri manualmente..."));
		d = finestra(TraguardiManualiDialog.class);
		try {
			premi(pulsante(d, "Posizione (s):"));
			final JTextField giro = trova(d, JTextField.class);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() { giro.setText("60"); }
			});
			premi(pulsante(d, "Aggiungi"));
			List<?> tempi = (List<?>) campo(d, "elencoTempi");
			// With this mode, 60 entered after the last lap is expected as the list's maximum plus
			// 6000, e.g. 12500 + 6000 = 18500 when 12500 is the maximum.
			assertTrue(tempi.toString(), tempi.contains(Collections.max(giri) + 6000));
		} finally {
			premi(pulsante(d, "Esci"));
		}
	}

	@Test
	public void e10EsportaLibreriaChrome() throws Exception {
		scriviLibreria();
		premi(voce("Online", "Esporta libreria.lib"));
		scegliFile(cartella.getRoot());
		File lib = new File(cartella.getRoot(), "libreria.lib");
		// Waits up to 50 times 100 ms, i.e. 5 s, for the export to create the file before reading
		// it.
		for (int i = 0; i < 50 && !lib.exists(); i++) Thread.sleep(100);
		String testo = new String(Files.readAllBytes(lib.toPath()));
		assertTrue(testo, testo.startsWith("ANELLO"));
		// The exported records use semicolons between groups, as this fragment of the ANELLO line
		// shows.
		assertTrue(testo, testo.contains(",N;00915.0000,E;000;4529.83"));
	}
}
