package i2m;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Archivio delle preferenze usato da {@link DanasPreferences}.
 * <p>
 * Il primo archivio creato (<tt>DanasPreferences.prefs</tt>) sono le preferenze dell'utente:
 * i valori sono salvati con {@link java.util.prefs.Preferences} (nodo del package <tt>i2m</tt>)
 * e sopravvivono al riavvio del programma. Gli archivi creati dopo
 * (<tt>DanasPreferences.prefsTemp</tt>) sono temporanei, solo in memoria: servono a
 * preparare ed a leggere i file dei modi esportati/importati senza toccare le preferenze dell'utente.
 * <p>
 * Con il salvataggio disabilitato ({@link #abilitaSalvataggio(boolean)}) le modifiche restano
 * in memoria e vengono salvate tutte insieme quando il salvataggio viene riabilitato.
 * <p>
 * L'esportazione e l'importazione usano il formato XML di {@link Properties}.
 */
public class DanasProperties {

	/** le preferenze dell'utente (il primo archivio creato) */
	private static DanasProperties principale;

	/** nodo in cui vengono salvati i valori, null per un archivio temporaneo */
	private final Preferences nodo;

	/** i valori correnti */
	private final Properties valori = new Properties();

	/** true se le modifiche vanno salvate subito nel nodo */
	private boolean salvataggio = true;

	/** chiavi modificate mentre il salvataggio era disabilitato */
	private final Set<String> modificate = new HashSet<String>();

	public DanasProperties() {
		synchronized (DanasProperties.class) {
			if (principale == null) {
				principale = this;
				nodo = Preferences.userNodeForPackage(DanasProperties.class);
			} else {
				nodo = null;
			}
		}
		if (nodo != null) {
			try {
				for (String chiave : nodo.keys()) {
					String valore = nodo.get(chiave, null);
					if (valore != null) valori.setProperty(chiave, valore);
				}
			} catch (BackingStoreException e) {
				System.out.println("Preferenze non leggibili: " + e);
			}
		}
	}

	/**
	 * Abilita o disabilita il salvataggio delle modifiche; riabilitandolo salva
	 * le modifiche fatte nel frattempo.
	 */
	public synchronized void abilitaSalvataggio(boolean abilita) {
		salvataggio = abilita;
		if (abilita) salvaModificate();
	}

	/** Cancella tutti i valori. */
	public synchronized void clear() {
		valori.clear();
		modificate.clear();
		if (nodo != null) {
			try {
				nodo.clear();
				nodo.flush();
			} catch (BackingStoreException e) {
				System.out.println("Preferenze non cancellate: " + e);
			}
		}
	}

	/** Scrive tutti i valori sullo stream (XML di {@link Properties}). */
	public synchronized void exportSubtree(OutputStream os) throws IOException {
		valori.storeToXML(os, "Danas preferences");
	}

	/** Legge dallo stream i valori scritti da {@link #exportSubtree(OutputStream)} e li aggiunge. */
	public synchronized void importPreferences(FileInputStream fis) throws IOException {
		Properties letti = new Properties();
		letti.loadFromXML(fis);
		for (String chiave : letti.stringPropertyNames()) {
			put(chiave, letti.getProperty(chiave));
		}
	}

	public synchronized String get(String chiave, String def) {
		return valori.getProperty(chiave, def);
	}

	public synchronized void put(String chiave, String valore) {
		// un valore null (es. nessun riassunto istogrammi) toglie la chiave: get restituira' il default
		if (valore == null) valori.remove(chiave);
		else valori.setProperty(chiave, valore);
		if (nodo == null) return;
		if (!salvataggio) modificate.add(chiave);
		else if (valore == null) nodo.remove(chiave);
		else nodo.put(chiave, valore);
	}

	public boolean getBoolean(String chiave, boolean def) {
		String valore = get(chiave, null);
		if ("true".equalsIgnoreCase(valore)) return true;
		if ("false".equalsIgnoreCase(valore)) return false;
		return def;
	}

	public void putBoolean(String chiave, boolean valore) {
		put(chiave, String.valueOf(valore));
	}

	public int getInt(String chiave, int def) {
		String valore = get(chiave, null);
		if (valore == null) return def;
		try {
			return Integer.parseInt(valore);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void putInt(String chiave, int valore) {
		put(chiave, Integer.toString(valore));
	}

	public float getFloat(String chiave, float def) {
		String valore = get(chiave, null);
		if (valore == null) return def;
		try {
			return Float.parseFloat(valore);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void putFloat(String chiave, float valore) {
		put(chiave, Float.toString(valore));
	}

	public double getDouble(String chiave, double def) {
		String valore = get(chiave, null);
		if (valore == null) return def;
		try {
			return Double.parseDouble(valore);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void putDouble(String chiave, double valore) {
		put(chiave, Double.toString(valore));
	}

	/** Copia nel nodo i valori modificati a salvataggio disabilitato e lo scrive su disco. */
	private void salvaModificate() {
		if (nodo == null || modificate.isEmpty()) return;
		for (String chiave : modificate) {
			String valore = valori.getProperty(chiave);
			if (valore == null) nodo.remove(chiave);
			else nodo.put(chiave, valore);
		}
		modificate.clear();
		try {
			nodo.flush();
		} catch (BackingStoreException e) {
			System.out.println("Preferenze non salvate: " + e);
		}
	}
}
