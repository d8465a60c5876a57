/*
 * Drives the Opzioni menu and the title-name item like a user, then checks the visible or stored
 * effect, and holds the helpers shared with ModiJobsTest. avvia makes the frame visible once per
 * JVM; esceDalProgramma clicks an item with System.exit intercepted by a temporary
 * SecurityManager. dopoRiavvio and riavviaDanas flush the preferences to disk, then compile and
 * run a small generated class in a new JVM with the same preferences root. The result is read back
 * from that JVM's output between << and >> markers. Tests that change preferences restore them in
 * finally blocks and flush with salvaSuDisco, because the preferences are shared across the suite.
 */
package i2m;

import static i2m.DanasTestSupport.suEdt;
import static i2m.DanasTestSupport.trova;
import static i2m.DanasTestSupport.voce;
import static i2m.DispositivoSimulato.attendi;
import static i2m.DispositivoSimulato.campo;
import static i2m.DispositivoSimulato.esegui;
import static i2m.DispositivoSimulato.finestra;
import static i2m.DispositivoSimulato.premi;
import static i2m.DispositivoSimulato.pulsante;
import static i2m.DispositivoSimulato.scegliFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.Dialog.CompareColorDialog;
import i2m.Dialog.InserisciNomeDanas;
import i2m.Dialog.OffsetDialog;
import i2m.Dialog.ScambioCanaliDialog;
import i2m.Dialog.ShortCutDialog;
import i2m.Dialog.UnitDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * Lavori del menu Opzioni (e File > Nome Danas sul titolo): ogni test passa dalla voce di menu
 * come l'utente e controlla l'effetto visibile; i lavori il cui effetto e' al riavvio (cancella,
 * importa preferenze, file di log) lo leggono in una nuova JVM che legge le preferenze salvate.
 * Che le scelte salvate valgano al riavvio lo controlla LinguaPreferenzeTest.preferenzeDopoRiavvio.
 */
public class OpzioniJobsTest {

	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	/**
	 * As a ClassRule this resource is applied once around all tests of the class.
	 */
	@ClassRule
	public static final ExternalResource preferenze = DanasTestSupport.preferenzeRipristinate();

	/** il nome inserito compare nel titolo della finestra */
	@Test
	public void nomeSulTitolo() throws Exception {
		final MainFrame f = avvia();
		// The title before the change is kept so the expected title is that title followed by
		// "-Box3".
		final String titolo = f.getTitle();
		premi(voce("File", "Nome Danas sul titolo..."));
		final InserisciNomeDanas d = finestra(InserisciNomeDanas.class);
		suEdt(new Runnable() { public void run() {
			((JTextField) campo(d, "nomeTF")).setText("Box3");
			((JButton) campo(d, "openB")).doClick(0);
		} });
		attendiChiusa(d);
		assertEquals(titolo + "-Box3", f.getTitle());
	}

	/** l'offset GPS viene usato subito dai dati */
	@Test
	public void offsetGps() throws Exception {
		avvia();
		premi(voce("Opzioni", "Offset GPS..."));
		final OffsetDialog d = finestra(OffsetDialog.class);
		suEdt(new Runnable() { public void run() {
			((javax.swing.JFormattedTextField) campo(d, "ritardo")).setValue(250);
			((JButton) campo(d, "okB")).doClick(0);
			((JButton) campo(d, "annullaB")).doClick(0);
		} });
		attendiChiusa(d);
		assertEquals(250, DanasDataStructure.getOffsetGps());
	}

	/** Cancella preferenze riporta tutto ai valori iniziali e chiude il programma */
	@Test
	public void cancellaPreferenze() throws Exception {
		avvia();
		// Non-default values are set first, so reading "alarm0|-20" after the restart shows the
		// clear really reset them.
		DanasPreferences.setPrefNomeAllarme(0, "DaCancellare");
		DanasPreferences.setPrefOffsetGPS(321);
		// The clear must end the program, and the "Preferenze cancellate" message must have been
		// shown before the exit.
		assertTrue(esceDalProgramma(voce("Opzioni", "Cancella preferenze")));
		assertTrue(DanasTestSupport.mostrato("Preferenze cancellate"));
		assertEquals("alarm0|-20", dopoRiavvio("i2m.DanasPreferences.getPrefNomeAllarme(0) + \"|\" + i2m.DanasPreferences.getPrefOffsetGPS()"));
	}

	/** Esporta preferenze scrive un file .xml con le preferenze */
	@Test
	public void esportaPreferenze() throws Exception {
		avvia();
		DanasPreferences.setPrefNomeAllarme(0, "Esportato");
		File xml = new File(cartella.getRoot(), "pref.xml");
		premi(voce("Opzioni", "Esporta preferenze"));
		scegliFile(xml);
		attendi(30000, () -> DanasTestSupport.mostrato("Preferenze esportate"));
		// The export is read back with Properties.loadFromXML, so the file must be in the Java
		// properties XML format with the key nomeAllarme0.
		Properties letto = new Properties();
		InputStream in = new FileInputStream(xml);
		letto.loadFromXML(in);
		in.close();
		assertEquals("Esportato", letto.getProperty("nomeAllarme0"));
	}

	/** Importa preferenze rimette i valori del file e chiude; al riavvio valgono quelli */
	@Test
	public void importaPreferenze() throws Exception {
		avvia();
		DanasPreferences.setPrefNomeAllarme(0, "DalFile");
		File xml = new File(cartella.getRoot(), "pref.xml");
		// The file is written directly with the value "DalFile", then the live value is changed to
		// "Cambiato", so only a real import can bring back "DalFile".
		DanasPreferences.esporta(xml);
		DanasPreferences.setPrefNomeAllarme(0, "Cambiato");
		final JMenuItem voce = voce("Opzioni", "Importa preferenze");
		// The file is chosen from a separate thread started before the click, so it can be
		// answered while esceDalProgramma is still waiting on the menu action; an exception there
		// is ignored, and the assertions below decide the result.
		new Thread() { public void run() {
			try { scegliFile(new File(cartella.getRoot(), "pref.xml")); } catch (Exception e) { }
		} }.start();
		assertTrue(esceDalProgramma(voce));
		assertTrue(DanasTestSupport.mostrato("Preferenze importate"));
		assertEquals("DalFile", dopoRiavvio("i2m.DanasPreferences.getPrefNomeAllarme(0)"));
	}

	/** con i colori fissi, il giro selezionato per il confronto prende il colore configurato */
	@Test
	public void coloriFissiNelConfronto() throws Exception {
		final MainFrame f = avvia();
		// premi toggles the check box, so it is pressed only when fixed colors are off.
		if (!f.cbMenuColoreConfronto.isSelected()) premi(f.cbMenuColoreConfronto);
		premi(f.configuraConfronti);
		final CompareColorDialog d = finestra(CompareColorDialog.class);
		premi((JButton) campo(d, "unoB"));
		final Color scelto = new Color(10, 200, 30);
		// The color chooser opens from unoB; the test waits up to 30 s for a JColorChooser to
		// exist before it looks up the dialog that holds it.
		assertTrue(attendi(30000, () -> trova(JColorChooser.class) != null));
		final JDialog scelta = (JDialog) SwingUtilities.getWindowAncestor(trova(JColorChooser.class));
		suEdt(new Runnable() { public void run() {
			// The color is set and OK is pressed in one EDT task, so the chooser dialog closes
			// with the color 10, 200, 30.
			trova(JColorChooser.class).setColor(scelto);
			pulsante(scelta, "OK").doClick(0);
		} });
		attendiChiusa(scelta);
		// The configuration dialog is closed directly once the color has been chosen.
		suEdt(new Runnable() { public void run() { d.dispose(); } });

		DanasTestSupport.apri(DanasTestSupport.sessione(cartella.getRoot(), "c.dat", "Verdi", 2, 9000, true));
		// The second lap (index 1) of a two-lap session is selected; its color must equal the
		// chosen one, compared as RGB ints.
		final DanasLap giro = DanasTestSupport.ds().getSessions().get(0).getLaps().get(1);
		suEdt(new Runnable() { public void run() { giro.setSelected(true); } });
		assertEquals(scelto.getRGB(), giro.getColor().getRGB());
	}

	/** scambiando Analog1 e Analog2 il canale del file finisce nell'altra posizione */
	@Test
	public void posizioneCanaliAnalogici() throws Exception {
		final MainFrame f = avvia();
		try {
			premi(f.scambiaCanaliItem);
			final ScambioCanaliDialog d = finestra(ScambioCanaliDialog.class);
			suEdt(new Runnable() { public void run() {
				((JRadioButton) campo(d, "applica")).setSelected(true);
				((JComboBox) campo(d, "analog1CB")).setSelectedIndex(1);
				((JComboBox) campo(d, "analog2CB")).setSelectedIndex(0);
				((JButton) campo(d, "applyB")).doClick(0);
			} });
			attendiChiusa(d);
			DanasTestSupport.apri(DanasTestSupport.sessione(cartella.getRoot(), "s.dat", "Neri", 1, 9000, false));
			DanasSession s = DanasTestSupport.ds().getSessions().get(DanasTestSupport.ds().getNSessions() - 1);
			// The test session's channel frequency, 10, must now be under ANALOG2, and ANALOG1
			// must read 0.
			assertEquals(0, s.getFrequenzaCanale(ValueType.ANALOG1), 0);
			assertEquals(10, s.getFrequenzaCanale(ValueType.ANALOG2), 0);
		} finally {
			// The swap flag and the identity positions 0 → 0 and 1 → 1 are put back and flushed,
			// so later tests read the channels in their usual places.
			DanasTestSupport.ds().setScambiaAnalogici(false);
			DanasTestSupport.ds().setPosizioneAnalogico(0, 0);
			DanasTestSupport.ds().setPosizioneAnalogico(1, 1);
			salvaSuDisco();
		}
	}

	/** Scrivi file di log: al riavvio l'uscita del programma va in danasPro.log */
	@Test
	public void fileDiLog() throws Exception {
		final MainFrame f = avvia();
		// The log sits in the working directory and is deleted first, so its existence afterwards
		// proves the restarted program wrote it.
		File log = new File("danasPro.log");
		log.delete();
		try {
			if (!f.cbMenuDebug.isSelected()) premi(f.cbMenuDebug);
			// riavviaDanas starts the full program in a new JVM; "true" means the debug option was
			// saved before the restart.
			assertEquals("true", riavviaDanas("i2m.DanasPreferences.getPrefDebug()"));
			assertTrue(log.exists());
			assertTrue(new String(java.nio.file.Files.readAllBytes(log.toPath())).contains("Apertura Danas2: inizio"));
		} finally {
			// Debug is switched off again and flushed, so later restarts do not write the log.
			DanasPreferences.setPrefDebug(false);
			salvaSuDisco();
		}
	}

	/** un tasto configurato in Configura shortcut esegue la sua voce di menu */
	@Test
	public void shortcutConfigurato() throws Exception {
		final MainFrame f = avvia();
		premi(f.cbShortCut);
		final ShortCutDialog d = finestra(ShortCutDialog.class);
		final int sessionViewer = 68; // Visualizza > Session viewer
		// Row sessionViewer is enabled with Ctrl and the key "k", then applicaB saves the shortcut
		// setting.
		suEdt(new Runnable() { public void run() {
			((JCheckBox[]) campo(d, "elencoUsa"))[sessionViewer].setSelected(true);
			((JCheckBox[]) campo(d, "elencoCtrl"))[sessionViewer].setSelected(true);
			((JComboBox[]) campo(d, "elencoCombo"))[sessionViewer].setSelectedItem("k");
			((JButton) campo(d, "applicaB")).doClick(0);
		} });
		attendi(30000, () -> DanasTestSupport.mostrato("Impostazioni applicate"));
		suEdt(new Runnable() { public void run() { d.dispose(); } });
		// Starting from tab 0 makes the switch to tab 1 the only evidence that the shortcut ran
		// its item.
		suEdt(new Runnable() { public void run() { f.tabPrincipale.setSelectedIndex(0); } });
		suEdt(new Runnable() { public void run() {
			// A KEY_PRESSED with CTRL_DOWN_MASK and VK_K matches the configured shortcut; no key
			// character is given.
			f.tabPrincipale.dispatchEvent(new KeyEvent(f.tabPrincipale, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
					InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_K, KeyEvent.CHAR_UNDEFINED));
		} });
		DanasTestSupport.attendiEdt();
		int scelta = f.tabPrincipale.getSelectedIndex();
		// The index is read first and the tab is put back before the assertion, so a failure still
		// leaves tab 0 selected.
		suEdt(new Runnable() { public void run() { f.tabPrincipale.setSelectedIndex(0); } });
		assertEquals(1, scelta);
	}

	/** passando a Mph le velocità mostrate cambiano unità, anche dopo una sessione senza Speed2 */
	@Test
	public void unitaDiMisura() throws Exception {
		final MainFrame f = avvia();
		File senzaVel2 = DanasTestSupport.sessione(cartella.getRoot(), "v.dat", "Verdi", 1, 9000, false);
		String testo = new String(java.nio.file.Files.readAllBytes(senzaVel2.toPath()));
		// Three text edits remove the Speed2 channel definition, one entry of the $CANALI header
		// and one of the two adjacent 809 values, so the session loads with no SPEED2 data.
		java.nio.file.Files.write(senzaVel2.toPath(), testo.replace(",3;Speed2;0.0;1023.0,", ",").replace("$CANALI,10,1,4,2,3,", "$CANALI,10,1,4,2,")
				.replace(",809,809,", ",809,").getBytes());
		DanasTestSupport.apri(senzaVel2, DanasTestSupport.sessione(cartella.getRoot(), "u.dat", "Gialli", 1, 9000, false));
		int n = DanasTestSupport.ds().getNSessions();
		DanasSession r = DanasTestSupport.ds().getSessions().get(n - 2), s = DanasTestSupport.ds().getSessions().get(n - 1);
		// Zero SPEED2 samples confirm the edited file really lacks the channel.
		assertEquals(0, r.getDimensioneCanale(ValueType.SPEED2));
		// Maxima in km/h are taken before the switch; the expected mph maxima are these times
		// 0.621371, for example 100 km/h gives 62.1371 mph within 0.01.
		double kmh = massimo(s, ValueType.VEL_GPS), ruotaKmh = massimo(r, ValueType.SPEED1);
		try {
			premi(f.unitItem);
			final UnitDialog d = finestra(UnitDialog.class);
			suEdt(new Runnable() { public void run() {
				((JRadioButton) campo(d, "bottoneMph")).doClick(0);
				((JButton) campo(d, "applyB")).doClick(0);
			} });
			DanasTestSupport.attendiEdt();
			// The switch to mph ends once the recalculation frame is hidden; only then are the
			// maxima read again.
			attendiChiusa(f.frameRicalcolo);
			suEdt(new Runnable() { public void run() { d.dispose(); } });
			assertEquals(kmh * 0.621371, massimo(s, ValueType.VEL_GPS), 0.01);
			assertEquals(ruotaKmh * 0.621371, massimo(r, ValueType.SPEED1), 0.01);
			// The session that does have Speed2 must also convert SPEED1, so a session without
			// Speed2 opened earlier does not block the conversion.
			assertEquals(ruotaKmh * 0.621371, massimo(s, ValueType.SPEED1), 0.01);
		} finally {
			// Both the preference and the loaded data go back to km/h and are flushed.
			DanasPreferences.setVelocitakmh(true);
			DanasTestSupport.ds().setVelocitakmh(true);
			salvaSuDisco();
		}
	}

	/** barra icone, barra di stato, finestre nascoste e intestazione delle tab */
	@Test
	public void layoutFinestre() throws Exception {
		final MainFrame f = avvia();
		suEdt(new Runnable() { public void run() { f.tabPrincipale.setSelectedIndex(0); } });
		try {
			// Each bar is turned off only if shown; once off it must no longer be a direct child
			// of the content pane.
			if (f.cbMenuItemIcone.isSelected()) premi(f.cbMenuItemIcone);
			if (f.cbMenuItemBarraStato.isSelected()) premi(f.cbMenuItemBarraStato);
			assertFalse(contiene(f.getContentPane(), f.barraIcone));
			assertFalse(contiene(f.getContentPane(), f.barraStato));

			if (!f.cbMenuItemTabella.isSelected()) premi(f.cbMenuItemTabella);
			assertTrue(f.frameTabella.isShowing());
			// The hide-windows item is a toggle: the first press hides the table window and the
			// second shows it again.
			premi(f.cbNascondiFinestre);
			assertFalse(f.frameTabella.isShowing());
			premi(f.cbNascondiFinestre);
			assertTrue(f.frameTabella.isShowing());

			boolean tab = f.cbTabPrincipale.isSelected();
			// The tab header flag is stored at once, so the stored value must be the opposite of
			// the state read before the press.
			premi(f.cbTabPrincipale);
			assertEquals(!tab, DanasPreferences.getTabPrincipaleVisibile());
		} finally {
			// The table, icon bar and status bar go back to their usual state, then
			// salvaPreferenze runs on the EDT and the preferences are flushed.
			if (f.cbMenuItemTabella.isSelected()) premi(f.cbMenuItemTabella);
			if (!f.cbMenuItemIcone.isSelected()) premi(f.cbMenuItemIcone);
			if (!f.cbMenuItemBarraStato.isSelected()) premi(f.cbMenuItemBarraStato);
			suEdt(() -> esegui(f, "salvaPreferenze"));
			salvaSuDisco();
		}
	}

	// ------------------------------------------------------------------ aiuti

	private static boolean avviato;

	/** avvia Danas come MainFrameStartupTask: il frame, poi setVisibileConFuoco */
	static MainFrame avvia() throws Exception {
		// DanasTestSupport.avvia returns the shared frame; on the first call setVisibileConFuoco
		// is run on the EDT and the EDT is drained before returning.
		final MainFrame f = DanasTestSupport.avvia();
		if (!avviato) {
			avviato = true;
			suEdt(new Runnable() { public void run() { f.setVisibileConFuoco(); } });
			DanasTestSupport.attendiEdt();
		}
		return f;
	}

	/**
	 * Scans every value of the channel and keeps the largest; with no values the result stays at
	 * -Double.MAX_VALUE.
	 */
	static double massimo(DanasSession s, ValueType vt) {
		double max = -Double.MAX_VALUE;
		i2m.DataStructure.danasDataStructure.ArrayDouble v = s.getAllValueData(vt, true);
		for (int i = 0; i < v.size(); i++) max = Math.max(max, v.get(i));
		return max;
	}

	/**
	 * Checks only direct children of the container, not nested components.
	 */
	static boolean contiene(Container c, Component k) {
		for (Component x : c.getComponents()) if (x == k) return true;
		return false;
	}

	/**
	 * Fails if the window is still showing after 30 s, then drains the EDT so handlers queued by
	 * the close have run.
	 */
	static void attendiChiusa(final Window w) throws Exception {
		assertTrue(attendi(30000, () -> !w.isShowing()));
		DanasTestSupport.attendiEdt();
	}

	/** scrive su disco le preferenze (come all'uscita della JVM) */
	static void salvaSuDisco() throws Exception {
		// Flushes the preferences node of the package of DanasProperties, so a new JVM reading the
		// same preferences root sees the latest values.
		Preferences.userNodeForPackage(DanasProperties.class).flush();
	}

	/**
	 * Preme la voce di menu e attende la fine dell'azione; l'uscita dal programma (System.exit)
	 * viene fermata.
	 *
	 * @return true se l'azione ha chiuso il programma
	 */
	static boolean esceDalProgramma(final AbstractButton voce) throws Exception {
		// A one-element array lets the anonymous SecurityManager set the flag that is read after
		// the click.
		final boolean[] uscito = new boolean[1];
		// All permission checks are allowed, while checkExit records the exit and throws, so
		// System.exit cannot end the test JVM.
		SecurityManager blocco = new SecurityManager() {
			public void checkPermission(Permission p) { }
			public void checkPermission(Permission p, Object contesto) { }
			public void checkExit(int stato) {
				uscito[0] = true;
				throw new SecurityException("uscita");
			}
		};
		System.setSecurityManager(blocco);
		try {
			try {
				suEdt(new Runnable() { public void run() { voce.doClick(0); } });
			} catch (InvocationTargetException e) {
				// A SecurityException as cause means the click reached System.exit inside the EDT
				// task; any other failure is rethrown.
				if (!(e.getCause() instanceof SecurityException)) throw e;
			}
			// l'azione può chiudere il programma in un evento successivo
			for (int i = 0; i < 40 && !uscito[0]; i++) DanasTestSupport.attendiEdt();
		} finally {
			// The SecurityManager is removed even if the click fails, so later tests can exit
			// normally.
			System.setSecurityManager(null);
		}
		return uscito[0];
	}

	/** il valore dell'espressione Java calcolato in una nuova JVM, che legge le preferenze salvate */
	static String dopoRiavvio(String espressione) throws Exception {
		return nuovaJvm(false, espressione);
	}

	/** il valore dell'espressione (che può usare f, il MainFrame) dopo un riavvio di Danas in una nuova JVM */
	static String riavviaDanas(String espressione) throws Exception {
		return nuovaJvm(true, espressione);
	}

	/**
	 * conDanas chooses between a headless JVM that only evaluates the expression and one that
	 * first starts the program with its splash screen and makes the frame visible.
	 */
	private static String nuovaJvm(boolean conDanas, String espressione) throws Exception {
		// Preferences are flushed first, because the new JVM reads them from disk.
		salvaSuDisco();
		File dir = java.nio.file.Files.createTempDirectory("riavvio").toFile();
		File sorgente = new File(dir, "Riavvio.java");
		FileWriter w = new FileWriter(sorgente);
		// The generated main prints the result between << and >> markers on the original
		// System.out, then exits, so program output around it can be told apart.
		w.write("public class Riavvio { public static void main(String[] a) throws Exception {\n"
				+ "java.io.PrintStream out = System.out;\n"
				+ (conDanas ? "i2m.MainFrame f = i2m.DanasTestSupport.avvia(); javax.swing.SwingUtilities.invokeAndWait(f::setVisibileConFuoco);\n" : "")
				+ "Object r = " + espressione + ";\n"
				+ "out.print(\"<<\" + r + \">>\"); out.flush(); System.exit(0); } }\n");
		w.close();
		// The Surefire test class path is preferred when present, otherwise the class path of this
		// JVM.
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		java.util.List<String> comando = new java.util.ArrayList<String>();
		comando.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		// The same preferences root is passed on, so both JVMs share the stored preferences.
		comando.add("-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"));
		if (conDanas) comando.add("-splash:" + new File(System.getProperty("basedir", "."), "src/main/dist/logoDanas.jpg").getPath());
		else comando.add("-Djava.awt.headless=true");
		comando.add("-cp");
		comando.add(cp);
		// The .java source file is handed straight to the java launcher, which compiles and runs a
		// single-file program.
		comando.add(sorgente.getPath());
		ProcessBuilder pb = new ProcessBuilder(comando);
		// Error output is merged into standard output, so one stream holds everything and is shown
		// if the markers are missing.
		pb.redirectErrorStream(true);
		Process p = pb.start();
		ByteArrayOutputStream uscita = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		byte[] buf = new byte[8192];
		// The output is read to the end before waiting for the process, so a full pipe cannot
		// block the child.
		for (int n; (n = in.read(buf)) > 0;) uscita.write(buf, 0, n);
		// The child must finish within 120 s.
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));
		sorgente.delete();
		dir.delete();
		String testo = uscita.toString();
		// The last markers are used; for output "x<<true>>" the result is "true".
		int i = testo.lastIndexOf("<<"), j = testo.lastIndexOf(">>");
		assertTrue("uscita della nuova JVM: " + testo, i >= 0 && j > i);
		return testo.substring(i + 2, j);
	}
}
