/*
 * Starts the program as the command line does with one .dat file, running MainFrameStartupTask on
 * the EDT, then finds the MainFrame among the open frames. It waits for the frame's private
 * apriFile loading thread, read by reflection, and drains the EDT. The test then checks that the
 * file gave one session with its pilot and laps, one table row and a showing frame.
 */
package i2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import i2m.DataStructure.danasTable.TableWindow;

import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Avvio con un solo file .dat sulla riga di comando (MainFrame.main -> MainFrameStartupTask). */
public class RigaDiComandoTest {

	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	@Test
	public void avvioConUnFileDat() throws Exception {
		// The lang folder is created in the working directory if missing, before the program
		// starts.
		new File("lang").mkdirs();
		File dat = DanasTestSupport.sessione(cartella.getRoot(), "gara.dat", "Verdi", 2, 9000, true);
		SwingUtilities.invokeAndWait(new MainFrameStartupTask(new String[] { dat.getAbsolutePath() }));
		MainFrame f = null;
		// Every open frame is scanned; if more than one is a MainFrame, the last one found is
		// used.
		for (Frame k : Frame.getFrames()) if (k instanceof MainFrame) f = (MainFrame) k;
		Field campo = MainFrame.class.getDeclaredField("apriFile");
		campo.setAccessible(true);
		((Thread) campo.get(f)).join(60000);
		DanasTestSupport.attendiEdt();

		assertEquals(1, DanasTestSupport.ds().getNSessions());
		assertEquals("Verdi", DanasTestSupport.ds().getSession(1).getPilota());
		assertEquals(2, DanasTestSupport.ds().getSession(1).getNumberOfLaps());
		assertEquals(1, TableWindow.getSessionTable().getRowCount());
		assertTrue(f.isShowing());
	}
}
