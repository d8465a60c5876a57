package i2m.DataStructure.danasUtils;

import i2m.DanasPreferences;
import i2m.Language;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * Verifica degli aggiornamenti del software.
 * <br>All'indirizzo DanasPreferences.getPrefUrlAggiornamento() c'è un file di testo
 * la cui prima riga è l'ultima versione disponibile (es. "1.20");
 * la versione in uso è quella mostrata nel titolo (MainFrame.getTitolo()).
 */
public class Internet {

	/**
	 * Controlla se esiste una versione più recente del software e lo comunica all'utente.
	 * @param automatico true per la verifica all'accensione: avvisa solo se c'è una nuova versione
	 * 			(niente messaggi se il software è aggiornato o se la connessione non riesce);
	 * 			false per la verifica da menu: risponde sempre.
	 */
	public static void gestisciAggiornamentoSoftware(boolean automatico) {
		String titolo = DanasDataStructure.getInstance().getMainFrame().getTitolo();
		String versioneInUso = titolo.substring(titolo.lastIndexOf(' ') + 1);
		String messaggio = verificaAggiornamento(DanasPreferences.getPrefUrlAggiornamento(), versioneInUso, automatico);
		if (messaggio != null)
			JOptionPane.showMessageDialog(null, messaggio, Language.string("Controlla aggiornamenti"), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Legge l'ultima versione dall'indirizzo e la confronta con quella in uso.
	 * @return il messaggio da mostrare all'utente, null se non c'è niente da dire
	 */
	static String verificaAggiornamento(String indirizzo, String versioneInUso, boolean automatico) {
		String ultimaVersione;
		boolean nuova;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new URL(indirizzo).openStream(), "UTF-8"));
			ultimaVersione = in.readLine().trim();
			in.close();
			nuova = confrontaVersioni(ultimaVersione, versioneInUso) > 0;
		} catch (IOException | RuntimeException e) {
			System.out.println("Log:verifica aggiornamenti non riuscita (" + indirizzo + "): " + e);
			if (automatico)
				return null;
			return Language.string("Impossibile verificare gli aggiornamenti. Controllare la connessione a internet.");
		}
		if (nuova)
			return Language.string("È disponibile una nuova versione del software:") + " " + ultimaVersione;
		if (automatico)
			return null;
		return Language.string("Il software è aggiornato all'ultima versione.") + " (" + versioneInUso + ")";
	}

	/**
	 * Confronta due versioni numeriche separate da punti (1.9 < 1.19 < 1.20 < 2.0).
	 * @return positivo se a è più recente di b, 0 se uguali, negativo se più vecchia
	 */
	private static int confrontaVersioni(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int va = i < pa.length ? Integer.parseInt(pa[i]) : 0;
			int vb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
			if (va != vb)
				return va - vb;
		}
		return 0;
	}
}
