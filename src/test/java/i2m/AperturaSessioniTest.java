package i2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AperturaSessioniTest {

	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	@Test
	public void apriDueSessioni() throws Exception {
		File a = DanasTestSupport.sessione(cartella.getRoot(), "a.dat", "Rossi", 2, 9000, true);
		File b = DanasTestSupport.sessione(cartella.getRoot(), "b.dat", "Bianchi", 3, 8000, true);
		DanasTestSupport.apri(a, b);
		assertEquals(2, DanasTestSupport.ds().getNSessions());
		assertTrue(DanasTestSupport.ds().getSessions().get(1).getNumberOfLaps() >= 3);
	}
}
