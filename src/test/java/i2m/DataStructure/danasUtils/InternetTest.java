package i2m.DataStructure.danasUtils;

import static i2m.DanasTestSupport.voce;
import static i2m.DispositivoSimulato.attendi;
import static i2m.DispositivoSimulato.premi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import i2m.DanasTestSupport;
import i2m.Language;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File > Controlla aggiornamenti: il programma legge l'ultima versione (la prima riga del file
 * all'indirizzo degli aggiornamenti, qui un file: dato dalla proprieta' danas.updateUrl),
 * la confronta con quella del titolo e mostra il messaggio.
 */
public class InternetTest {

	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	/** clic su File > Controlla aggiornamenti, con quella versione all'indirizzo (null: file mancante); il messaggio mostrato */
	private String controlla(String versione) throws Exception {
		File f = new File(cartella.getRoot(), "versione.txt");
		// The file from a previous call is deleted, so that null really means a missing file.
		f.delete();
		if (versione != null) Files.write(f.toPath(), (versione + "\nnote di rilascio\n").getBytes(StandardCharsets.UTF_8));
		System.setProperty("danas.updateUrl", f.toURI().toURL().toString());
		// Old messages are cleared, so get(0) is the message from this check.
		DanasTestSupport.pulisciMessaggi();
		premi(voce("File", "Controlla aggiornamenti"));
		assertTrue(attendi(10000, () -> !DanasTestSupport.messaggi.isEmpty()));
		return DanasTestSupport.messaggi.get(0);
	}

	@Test
	public void controllaAggiornamenti() throws Exception {
		String titolo = DanasTestSupport.avvia().getTitolo();
		// The version in use is the last space-separated word of the title.
		String inUso = titolo.substring(titolo.lastIndexOf(' ') + 1); // es. 1.19
		String[] parti = inUso.split("\\.");
		String aggiornato = Language.string("Il software è aggiornato all'ultima versione.");

		// A major version one higher is always newer, e.g. 1.19 gives 2.0.
		String nuova = (Integer.parseInt(parti[0]) + 1) + ".0";
		assertEquals(Language.string("È disponibile una nuova versione del software:") + " " + nuova, controlla(nuova));
		assertTrue(controlla(inUso).startsWith(aggiornato));
		// 1.9 e' piu' vecchia di 1.19 (confronto numerico, non alfabetico)
		int minore = Integer.parseInt(parti[parti.length - 1]);
		// Only minors from 10 to 89 tell the two comparisons apart. With 1.95, "1.9" is older both
		// numerically and read as a decimal. With a minor below 10, x.9 is not older.
		if (minore >= 10 && minore < 90) assertTrue(controlla(parti[0] + ".9").startsWith(aggiornato));
		assertEquals(Language.string("Impossibile verificare gli aggiornamenti. Controllare la connessione a internet."), controlla(null));
	}
}
