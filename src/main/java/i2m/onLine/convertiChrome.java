package i2m.onLine;

import java.io.IOException;

/**
 * Conversione di un file di sessione appena scaricato o aperto nel formato testo di Danas.
 * Un dump binario Dasy6 (prima riga $DASY6 o $Last) viene convertito sul posto da convertiDasy6;
 * un file gia' in formato Danas resta com'e'.
 */
public class convertiChrome {

	public convertiChrome(String fileName) throws IOException {
		if (convertiDasy6.isFileDasy6(fileName)) {
			new convertiDasy6(fileName);
		}
	}
}
