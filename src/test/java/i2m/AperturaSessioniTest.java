/*
 * Checks that opening session files through the shared test support adds them to the single
 * DanasDataStructure instance. That instance outlives each test, so each test first records the
 * current session count and reads the new sessions at indexes relative to it.
 */
package i2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AperturaSessioniTest {

	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	@Test
	public void apriDueSessioni() throws Exception {
		int prima = DanasTestSupport.ds().getNSessions();
		// Each file is written with a $IR marker at every lap boundary.
		File a = DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 2, 9000, true);
		File b = DanasTestSupport.sessione(cartella.getRoot(), "b.dat", "Bianchi", 3, 8000, true);
		DanasTestSupport.apri(a, b);
		assertEquals(prima + 2, DanasTestSupport.ds().getNSessions());
		// b.dat was written with 3 laps of 600 points and 4 $IR markers, so its session should
		// report at least 3 laps.
		assertTrue(DanasTestSupport.ds().getSessions().get(prima + 1).getNumberOfLaps() >= 3);
	}

	/** la riga riassuntiva $TIPO di un file salvato da Danas non cambia il tipo della sessione aperta prima */
	@Test
	public void tipoDellaSessioneApertaPrima() throws Exception {
		int prima = DanasTestSupport.ds().getNSessions();
		File a = DanasTestSupport.sessione(cartella.getRoot(), "tipo0.dat", "Rossi", 1, 9000, true);
		File b = DanasTestSupport.sessione(cartella.getRoot(), "tipo1.dat", "Bianchi", 1, 9000, true);
		String testo = new String(Files.readAllBytes(b.toPath()), StandardCharsets.US_ASCII);
		// A summary "$TIPO,1," line is put in front, and the file's own "$TIPO,0," line becomes
		// type 1 as well.
		Files.write(b.toPath(), ("$TIPO,1,\n" + testo.replace("$TIPO,0,", "$TIPO,1,")).getBytes(StandardCharsets.US_ASCII));
		DanasTestSupport.apri(a);
		// The files are opened in two calls, so a.dat is fully loaded before b.dat's header is
		// read.
		DanasTestSupport.apri(b);
		assertEquals(prima + 2, DanasTestSupport.ds().getNSessions());
		assertEquals(0, DanasTestSupport.ds().getSessions().get(prima).getTipo());
		assertEquals(1, DanasTestSupport.ds().getSessions().get(prima + 1).getTipo());
	}
}
