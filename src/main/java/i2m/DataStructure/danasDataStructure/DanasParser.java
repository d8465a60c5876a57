package i2m.DataStructure.danasDataStructure;

import java.io.File;

/**
 * Classe che incapsula le funzionalità del parsing eseguendo un DanasParserTask
 */
public class DanasParser {

	private static DanasDataStructure ds;

	
	
	public DanasParser(DanasDataStructure ds) {
		this.ds=ds;
	}

	/**
	 * legge e parsa il contenuto di un oggetto File
     * riempe la struttura dati generale
	 * @param f, rappresenta il File da cui recuperare le informazioni utili alla costruzione degli oggetti da mostrare nei grafici
	 */
	public void FillDsFromFile(File f) {
		DanasParserTask dpt = new DanasParserTask(f,"Fill",ds);
		dpt.run();
	}
	
	/**
	 * Legge le impostazioni da un file impostazioni
	 * @param fileName, il nome del file da cui leggere le impostazioni
	 * @param sid, identificativo passato al task di parsing
	 */
	public static void parseImposFile(String fileName, int  sid) {
		DanasParserTask dpt = new DanasParserTask(fileName, "Impos",ds, sid);
		dpt.run();
	}
}
