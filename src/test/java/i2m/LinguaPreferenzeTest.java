package i2m;

import static i2m.OpzioniJobsTest.avvia;
import static i2m.OpzioniJobsTest.esceDalProgramma;
import static i2m.DispositivoSimulato.premi;
import static i2m.OpzioniJobsTest.riavviaDanas;
import static i2m.OpzioniJobsTest.salvaSuDisco;
import static i2m.DanasTestSupport.spunta;
import static i2m.DanasTestSupport.suEdt;
import static i2m.DanasTestSupport.voce;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * Lingua e preferenze dopo un riavvio: Danas viene fatto ripartire in una nuova JVM
 * (stesse preferenze, stessa cartella di lavoro) e si legge il suo menu.
 */
public class LinguaPreferenzeTest {

	@ClassRule
	public static final ExternalResource preferenze = DanasTestSupport.preferenzeRipristinate();

	/** i testi dei menu principali e le voci del menu Allarmi con la loro spunta */
	private static final String MENU = "java.util.Arrays.stream(f.getJMenuBar().getComponents())"
			+ ".map(m -> m instanceof javax.swing.JMenu ? ((javax.swing.JMenu) m).getText() : \"\")"
			+ ".collect(java.util.stream.Collectors.joining(\",\"))";

	/**
	 * Index 7 is the eighth top-level menu, "Alarms"/"Allarmi" in the list above. Only check-box
	 * items are listed, as "text=selected".
	 */
	private static final String ALLARMI = "java.util.Arrays.stream(f.getJMenuBar().getMenu(7).getMenuComponents())"
			+ ".filter(m -> m instanceof javax.swing.JCheckBoxMenuItem)"
			+ ".map(m -> ((javax.swing.JMenuItem) m).getText() + \"=\" + ((javax.swing.JMenuItem) m).isSelected())"
			+ ".collect(java.util.stream.Collectors.joining(\",\"))";

	/** File > Lingua > Inglese; al riavvio i menu sono in inglese */
	@Test
	public void linguaInglese() throws Exception {
		// Only the first call in this JVM shows the frame; the English language file is copied
		// afterwards into lang/ under the working directory, which the restarted JVM shares.
		avvia();
		new File("lang").mkdirs();
		Files.copy(new File(System.getProperty("basedir", "."), "src/main/dist/lang/language.en").toPath(),
				new File("lang/language.en").toPath(), StandardCopyOption.REPLACE_EXISTING);
		try {
			premi(voce("File", "Lingua", "Inglese"));
			assertTrue(DanasTestSupport.mostrato("Lingua cambiata"));
			// The child JVM lists the top-level menus in order. Components that are not a JMenu
			// become an empty entry, so the positions are kept.
			assertEquals("File,Online,Map,Graph,Options,Settings,Video,Alarms,Modes,Functions,View", riavviaDanas(MENU));
		} finally {
			DanasPreferences.setPrefLanguage("it");
			salvaSuDisco();
		}
	}

	/** le scelte fatte nei menu e salvate all'uscita (File > Esci) valgono al riavvio */
	@Test
	public void preferenzeDopoRiavvio() throws Exception {
		final MainFrame f = avvia();
		spunta(f.cbALarmWater, false);
		spunta(f.cbAlarmBattery, true);
		spunta(f.alarmAperturaItem, true);
		spunta(f.mostraAllarmeItem, false);
		DanasPreferences.setPrefNomeAllarme(0, "Fuorigiri");
		DanasPreferences.setPrefNomeAllarme(1, "Gas");
		spunta(f.alarm1Item, true);
		spunta(f.alarm2Item, false);
		try {
			// The ticks are saved by the exit through File > Esci. The blocked System.exit leaves
			// this JVM running.
			assertTrue(esceDalProgramma(voce("File", "Esci ")));
		} finally {
			// Unticking only happens after the exit has saved the values, so the restart still
			// expects "Esegui all'apertura=true". The frame is then shown again for the following
			// tests in this JVM.
			spunta(f.alarmAperturaItem, false);
			suEdt(new Runnable() { public void run() { f.setVisible(true); } });
		}
		// The alarm items show the configured names, so those names are mapped back to
		// alarm0/alarm1 before comparing.
		assertEquals("Allarme acqua=false,Allarme batteria=true,alarm0=true,alarm1=false,Esegui all'apertura=true,Mostra solo se fallito=false",
				riavviaDanas(ALLARMI).replace("Fuorigiri", "alarm0").replace("Gas", "alarm1"));
	}
}
