package i2m.DataStructure.danasUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import i2m.Language;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Verifica aggiornamenti (Internet.verificaAggiornamento, il controllo dietro
 * gestisciAggiornamentoSoftware senza la finestra di dialogo): il file all'indirizzo
 * ha come prima riga l'ultima versione.
 */
public class InternetTest {

	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	private String fileVersione(String contenuto) throws Exception {
		File f = cartella.newFile();
		Files.write(f.toPath(), contenuto.getBytes(StandardCharsets.UTF_8));
		return f.toURI().toURL().toString();
	}

	@Test
	public void verificaAggiornamento() throws Exception {
		// versione più recente: segnalata sia all'accensione sia da menu
		String nuova = fileVersione("1.20\nnote di rilascio\n");
		String atteso = Language.string("È disponibile una nuova versione del software:") + " 1.20";
		assertEquals(atteso, Internet.verificaAggiornamento(nuova, "1.19", true));
		assertEquals(atteso, Internet.verificaAggiornamento(nuova, "1.19", false));
		// 1.19 è più recente di 1.9 (confronto numerico, non alfabetico)
		assertNull(Internet.verificaAggiornamento(fileVersione("1.9\n"), "1.19", true));

		// stessa versione: all'accensione niente, da menu "aggiornato"
		String uguale = fileVersione("1.19\n");
		assertNull(Internet.verificaAggiornamento(uguale, "1.19", true));
		String aggiornato = Internet.verificaAggiornamento(uguale, "1.19", false);
		assertNotNull(aggiornato);
		assertTrue(aggiornato.startsWith(Language.string("Il software è aggiornato all'ultima versione.")));

		// indirizzo irraggiungibile: all'accensione niente, da menu il messaggio di errore
		String irraggiungibile = new File(cartella.getRoot(), "manca.txt").toURI().toURL().toString();
		assertNull(Internet.verificaAggiornamento(irraggiungibile, "1.19", true));
		assertEquals(Language.string("Impossibile verificare gli aggiornamenti. Controllare la connessione a internet."),
				Internet.verificaAggiornamento(irraggiungibile, "1.19", false));
	}
}
