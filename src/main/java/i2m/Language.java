package i2m;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Traduzione dei testi del programma.
 * <p>
 * Le chiavi sono i testi originali (in italiano) scritti nel codice.
 * Per una lingua diversa dall'italiano le traduzioni si leggono dal file
 * <tt>./lang/language.&lt;codice&gt;</tt> (es. <tt>./lang/language.en</tt>),
 * nel formato di {@link Properties} in UTF-8: una riga <tt>testo originale=traduzione</tt>,
 * con spazi, <tt>=</tt> e <tt>:</tt> della chiave preceduti da <tt>\</tt>, righe che iniziano
 * con <tt>#</tt> di commento.
 * <p>
 * Un testo senza traduzione, e ogni testo con la lingua "it", viene restituito cos&igrave; com'&egrave;.
 */
public class Language {

	/** cartella dei file della lingua */
	private static final String CARTELLA_LINGUE = "./lang/";

	/** testo originale -> traduzione della lingua corrente (vuota per l'italiano) */
	private static Map<String, String> traduzioni = new HashMap<String, String>();

	/**
	 * Imposta la lingua dei testi e ne carica le traduzioni.
	 *
	 * @param lingua codice della lingua ("it", "en", ...)
	 */
	public static void setCurrentLanguage(String lingua) {
		Map<String, String> nuove = new HashMap<String, String>();
		if (lingua != null && !lingua.equals("it")) {
			File file = new File(CARTELLA_LINGUE + "language." + lingua);
			Properties p = new Properties();
			try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				p.load(r);
				for (String chiave : p.stringPropertyNames()) {
					nuove.put(chiave, p.getProperty(chiave));
				}
				System.out.println("Lingua " + lingua + ": " + nuove.size() + " testi tradotti da " + file.getPath());
			} catch (IOException e) {
				System.out.println("Nessun file della lingua " + lingua + " (" + file.getAbsolutePath() + "): " + e);
			}
		}
		traduzioni = nuove;
	}

	/**
	 * Il testo nella lingua corrente.
	 *
	 * @param testo testo originale
	 * @return la traduzione, o il testo stesso se non tradotto
	 */
	public static String string(String testo) {
		String tradotto = traduzioni.get(testo);
		return tradotto != null ? tradotto : testo;
	}
}
