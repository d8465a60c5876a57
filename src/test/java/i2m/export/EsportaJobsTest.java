/*
 * Drives the export dialog end to end with two sessions loaded and checks that each export module
 * writes only the selected session. Class setup opens both sessions, deselects the first and keeps
 * the second as the reference session. Each test opens the dialog from the frame on a later
 * event-queue turn, picks a module by combo index and clicks Export. It then gives the destination
 * to the simulated file chooser and waits for the success message before disposing the dialog. The
 * written CSV, KML or 2D folder is read back, and one test checks that answering No to the
 * overwrite question leaves an existing file unchanged.
 */
package i2m.export;

import static i2m.DanasTestSupport.cerca;
import static i2m.DanasTestSupport.trova;
import static i2m.DispositivoSimulato.campo;
import static i2m.DispositivoSimulato.finestra;
import static i2m.DispositivoSimulato.pulsante;
import static i2m.DispositivoSimulato.scegliFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import i2m.DanasTestSupport;
import i2m.Language;
import i2m.MainFrame;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasSession;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File > Esporta..., a module, Export, the file chosen; the file written holds
 * the data of the selected session only (of two loaded).
 */
public class EsportaJobsTest {

	/**
	 * Class-level folder, so the session files written in setup stay available to every test until
	 * the class ends.
	 */
	@ClassRule
	public static TemporaryFolder cartella = new TemporaryFolder();

	private static MainFrame frame;
	/**
	 * Session 2, whose ID names the expected CSV header line, the KML placemark and the 2D folder.
	 */
	private static DanasSession scelta;

	@BeforeClass
	public static void apriSessioni() throws Exception {
		frame = DanasTestSupport.avvia();
		// a: RPM 9000 +- 2000, b: RPM 6000 +- 2000; only b stays selected
		DanasTestSupport.apri(DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 1, 9000, true),
				DanasTestSupport.sessione(cartella.getRoot(), "b.dat", "Bianchi", 1, 6000, true));
		// Indices 1 and 2 below assume both files loaded in this order.
		assertEquals(2, DanasTestSupport.ds().getNSessions());
		// Selection changes run on the EDT and the test waits for them; select() is called only
		// when session 2 is not already selected, so the end state is the same whatever loading
		// left.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				DanasTestSupport.ds().getSession(1).deselect();
				if (!DanasTestSupport.ds().getSession(2).isSelected()) DanasTestSupport.ds().getSession(2).select();
			}
		});
		scelta = DanasTestSupport.ds().getSession(2);
		// Lets events raised by the selection change finish before any test opens the dialog.
		DanasTestSupport.attendiEdt();
	}

	@Test
	public void csvSoloSessioneScelta() throws Exception {
		File f = esporta(1, new File(cartella.getRoot(), "uscita.csv"));
		List<String> righe = Files.readAllLines(f.toPath());
		// Combo index 1 writes semicolon-separated text whose header starts with the channel-name
		// and time columns.
		assertTrue(righe.get(0).startsWith("Channel name: ;Time [s];"));
		assertEquals(1, contaRighe(righe, "Sessione "));
		assertTrue(righe.contains("Sessione " + scelta.getSessionID() + ":"));
		// Expected range 4000..8000 comes from b's 6000 ± 2000; rows from session a (9000 ± 2000)
		// would push the maximum to about 11000 and fail the check.
		double[] minMax = minMaxColonna(righe, 3); // RPM
		assertEquals(4000, minMax[0], 150);
		assertEquals(8000, minMax[1], 150);
	}

	/** CSV su un file esistente: rispondendo No alla domanda di sovrascrivere il file resta com'era */
	@Test
	public void csvFileEsistenteNonSovrascrittoSeNo() throws Exception {
		File f = cartella.newFile("esistente.csv");
		Files.write(f.toPath(), Arrays.asList("dati di prima"));
		// Baseline count, so only messages raised by this export are searched.
		int messaggi = DanasTestSupport.messaggi.size();
		// The queued NO answers the overwrite question that appears once the existing file is
		// chosen.
		DanasTestSupport.risposte.add(JOptionPane.NO_OPTION);
		try {
			// invokeLater keeps the test thread free while doEsporta shows the dialog; finestra
			// then waits for it.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() { frame.doEsporta(); }
			});
			final DanasExportDialog dialogo = finestra(DanasExportDialog.class);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					trova(dialogo, JComboBox.class).setSelectedIndex(1);
					pulsante(dialogo, Language.string("Export")).doClick();
				}
			});
			// This test joins the dialog's "worker" thread, with a 60 s cap, instead of waiting
			// for the success message that esporta waits for.
			scegliFile(f);
			((Thread) campo(dialogo, "worker")).join(60000);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() { dialogo.dispose(); }
			});
			DanasTestSupport.attendiEdt();
			assertTrue(DanasTestSupport.messaggi.subList(messaggi, DanasTestSupport.messaggi.size())
					.contains(Language.string("Sovrascrivere il file esistente?")));
			List<String> righe = Files.readAllLines(f.toPath());
			// The single original line still being there shows the refused export left the file
			// untouched.
			assertEquals("dati di prima", righe.get(0));
			assertEquals(1, righe.size());
		} finally {
			// Clearing in finally keeps an unused answer from reaching a later test's dialog.
			DanasTestSupport.risposte.clear();
		}
	}

	@Test
	public void csvCelleRiempite() throws Exception {
		// Module 3 must hold the same single session and the same RPM range as the plain CSV.
		File f = esporta(3, new File(cartella.getRoot(), "riempito.csv"));
		List<String> righe = Files.readAllLines(f.toPath());
		assertEquals(1, contaRighe(righe, "Sessione "));
		double[] minMax = minMaxColonna(righe, 3);
		assertEquals(4000, minMax[0], 150);
		assertEquals(8000, minMax[1], 150);
	}

	@Test
	public void kmlTracciaDellaSessione() throws Exception {
		// Module 0 with the only-selected checkbox ticked.
		File f = esporta(0, true, new File(cartella.getRoot(), "traccia.kml"));
		List<String> righe = Files.readAllLines(f.toPath());
		assertTrue(righe.contains("<name>Session" + scelta.getSessionID() + "</name>"));
		assertEquals(1, contaRighe(righe, "<Placemark>"));
		int punti = 0;
		for (String r : righe) {
			String[] c = r.split(",");
			// Keeps only lines that are wholly a numeric lon,lat,0 triple.
			if (c.length != 3 || !r.matches("[-0-9.]+,[-0-9.]+,0")) continue;
			double lon = Double.parseDouble(c[0].replace("<coordinates>", "")), lat = Double.parseDouble(c[1]);
			// on the 300 m circle around 45°30' N 9°15' E
			double dy = (lat - 45.5) * 111120, dx = (lon - 9.25) * 111120 * Math.cos(Math.toRadians(45.5));
			assertEquals(300, Math.hypot(dx, dy), 15);
			punti++;
		}
		assertTrue(punti > 500);
	}

	@Test
	public void file2DdellaSessione() throws Exception {
		File dir = cartella.newFolder("dued");
		esporta(2, dir);
		String nome = "b-" + scelta.getSessionID();
		File mes = new File(dir, nome + ".MES");
		assertTrue(new File(mes, nome + ".DDD").isFile());
		assertFalse(new File(dir, "a-" + DanasTestSupport.ds().getSession(1).getSessionID() + ".MES").exists());
		// Channel file extension is the upper-case hex of 0xa01 plus the RPM ordinal; an ordinal
		// of 5, for example, would give "A06".
		File rpm = new File(mes, nome + "." + Integer.toHexString(0xa01 + ValueType.RPM.ordinal()).toUpperCase());
		DataInputStream in = new DataInputStream(new FileInputStream(rpm));
		// Values are read as 4-byte floats; any trailing bytes short of 4 are ignored.
		int n = (int) rpm.length() / 4;
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (int i = 0; i < n; i++) {
			byte[] b = new byte[4];
			in.readFully(b);
			// Bytes are assembled with the first byte least significant, because
			// DataInputStream.readFloat would read them big-endian.
			float v = Float.intBitsToFloat((b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24);
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		in.close();
		assertTrue(n > 500);
		assertEquals(4000, min, 150);
		assertEquals(8000, max, 150);
	}

	/**
	 * Counts lines that start with the prefix; used for session header lines and placemarks.
	 */
	private static int contaRighe(List<String> righe, String inizio) {
		int n = 0;
		for (String r : righe) if (r.startsWith(inizio)) n++;
		return n;
	}

	/**
	 * Data rows are the lines starting with ';'. Short rows and empty cells are skipped, and
	 * decimal commas become dots before parsing, so ";0,5;7;6000,5" gives 6000.5 for column 3.
	 * With no qualifying row the result stays {MAX_VALUE, -MAX_VALUE}, which fails any range
	 * assert.
	 */
	private static double[] minMaxColonna(List<String> righe, int colonna) {
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (String r : righe) {
			String[] c = r.split(";");
			if (!r.startsWith(";") || c.length <= colonna || c[colonna].isEmpty()) continue;
			double v = Double.parseDouble(c[colonna].replace(',', '.'));
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		return new double[] { min, max };
	}

	/** File > Esporta..., sceglie il modulo, preme Export e dà il file al selettore */
	private static File esporta(final int modulo, final File destinazione) throws Exception {
		return esporta(modulo, false, destinazione);
	}

	private static File esporta(final int modulo, final boolean soloSelezionate, final File destinazione) throws Exception {
		int messaggi = DanasTestSupport.messaggi.size();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { frame.doEsporta(); }
		});
		final DanasExportDialog dialogo = finestra(DanasExportDialog.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				trova(dialogo, JComboBox.class).setSelectedIndex(modulo);
				// Separate loops make sure the checkbox is set before Export is clicked, whatever
				// order cerca returns buttons in.
				for (AbstractButton b : cerca(dialogo, AbstractButton.class))
					if (soloSelezionate && b.getText().equals(Language.string("Export only selected sessions or laps"))) b.setSelected(true);
				for (AbstractButton b : cerca(dialogo, AbstractButton.class))
					if (b.getText().equals(Language.string("Export"))) b.doClick();
			}
		});
		scegliFile(destinazione);
		String fine = Language.string("Export finished successfully!");
		// Polls up to 600 × 100 ms = 60 s for the success message among the messages added since
		// this call.
		for (int i = 0; i < 600 && !DanasTestSupport.messaggi.subList(messaggi, DanasTestSupport.messaggi.size()).contains(fine); i++)
			Thread.sleep(100);
		assertTrue(DanasTestSupport.messaggi.subList(messaggi, DanasTestSupport.messaggi.size()).contains(fine));
		// Disposing on the EDT and draining it leaves no dialog open for the next test.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { dialogo.dispose(); }
		});
		DanasTestSupport.attendiEdt();
		return destinazione;
	}

}
