package i2m.video;

import static i2m.DanasTestSupport.suEdt;
import static i2m.DanasTestSupport.trova;
import static i2m.DispositivoSimulato.attendi;
import static i2m.DispositivoSimulato.campo;
import static i2m.DispositivoSimulato.finestra;
import static i2m.DispositivoSimulato.premi;
import static i2m.DispositivoSimulato.scegliFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import i2m.DanasPreferences;
import i2m.DanasTestSupport;
import i2m.Language;
import i2m.MainFrame;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.Dialog.RitardoVideo;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javafx.scene.media.MediaPlayer;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFormattedTextField;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Lavori del video (Funzioni > Mostra video / Mostra video confronto, menu Video, cella Video della
 * tabella tempi) su una sessione con video collegato ($VIDEO, $OFFSET_VIDEO). I video sono generati con ffmpeg.
 */
public class VideoJobsTest {

	@ClassRule
	public static TemporaryFolder cartella = new TemporaryFolder();

	static MainFrame frame;
	static File video, video2;
	/**
	 * 200 cs is 2 s, added to the cursor when the session's video is positioned.
	 */
	static final int OFFSET_SESSIONE = 200; // cs

	@BeforeClass
	public static void prepara() throws Exception {
		// video2's 128x96 size is what the zoom test measures against.
		video = genera("v.mp4", "testsrc", 90, "160x120");
		video2 = genera("w.mp4", "testsrc2", 10, "128x96");
		// The video starts hidden and both delays start at 0, so expected positions are the cursor
		// plus OFFSET_SESSIONE only.
		DanasPreferences.setPrefVisibleVideo(false);
		DanasPreferences.setRitardoVideo(0);
		DanasPreferences.setRitardoVideoCompare(0);
		File s = DanasTestSupport.sessione(cartella.getRoot(), "s.dat", "Rossi", 2, 9000, true);
		List<String> righe = new ArrayList<String>(Files.readAllLines(s.toPath()));
		// These lines are inserted into the file before it is opened, so the session loads with
		// its video and offset.
		righe.add(3, "$VIDEO," + video.getAbsolutePath() + ",");
		righe.add(4, "$OFFSET_VIDEO," + OFFSET_SESSIONE + ",");
		Files.write(s.toPath(), righe);
		frame = DanasTestSupport.avvia();
		DanasTestSupport.apri(s);
	}

	private static File genera(String nome, String sorgente, int secondi, String dimensione) throws Exception {
		File f = new File(cartella.getRoot(), nome);
		try {
			Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
					sorgente + "=duration=" + secondi + ":size=" + dimensione + ":rate=5", "-pix_fmt", "yuv420p",
					"-c:v", "libx264", f.getPath()).inheritIO().start();
			// In @BeforeClass a failed assumption skips the whole class instead of failing it when
			// ffmpeg is missing or fails.
			Assume.assumeTrue("ffmpeg", p.waitFor() == 0);
		} catch (java.io.IOException e) {
			Assume.assumeNoException("ffmpeg non installato", e);
		}
		return f;
	}

	// ------------------------------------------------------------------ aiuti

	/** attende che il player abbia aperto il file e sia pronto (in pausa) */
	static void attendiVideo(final PlayerFX p, final File f) throws Exception {
		assertTrue("video " + f.getName(), attendi(15000, new Callable<Boolean>() {
			public Boolean call() {
				// Ready means the media is the file f, the player is bound to that media, and the
				// status is PAUSED.
				return p.media != null && p.media.getSource().endsWith("/" + f.getName()) && p.player != null
						&& p.player.getMedia() == p.media && p.player.getStatus() == MediaPlayer.Status.PAUSED;
			}
		}));
	}

	static void attendiPosizione(final PlayerFX p, final long ms) throws Exception {
		assertTrue("video a " + ms + " ms (" + p.getCurrentMills() + ")", attendi(15000, new Callable<Boolean>() {
			public Boolean call() {
				return Math.abs(p.getCurrentMills() - ms) <= 100;
			}
		}));
	}

	/** Funzioni > Mostra video, con il video della sessione di default */
	static PlayerFX mostraVideo() throws Exception {
		final PlayerFX p = (PlayerFX) campo(frame, "frameVideo");
		JCheckBoxMenuItem voce = (JCheckBoxMenuItem) campo(frame, "cbMenuItemVideo");
		// premi toggles the item, so it is pressed only when the video is not yet shown.
		if (!voce.isSelected()) premi(voce);
		// The file is reloaded only when another video, such as video2 from another test, is
		// loaded. Test order is not fixed here.
		if (p.media == null || !p.media.getSource().endsWith("/" + video.getName())) {
			suEdt(new Runnable() { public void run() { frame.aggiornaFileVideo(); } });
		}
		attendiVideo(p, video);
		return p;
	}

	/** il cursore del grafico, in cs, come lo mette un clic in modalita' cursore */
	static void spostaCursore(final double cs) throws Exception {
		suEdt(new Runnable() {
			public void run() {
				frame.selezionaTastoGrafico(1);
				try {
					i2m.grafico.SincronizzatoreGrafico s = (i2m.grafico.SincronizzatoreGrafico) campo(frame.getContenitoreGrafico(), "sincro");
					s.setPosizioneCursore(cs);
					s.setAggiornaCursore(true);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/** Offset Video...: scrive il valore e preme OK, poi Esci */
	static void impostaRitardo(JMenuItem voce, final int valore) throws Exception {
		premi(voce);
		final RitardoVideo d = finestra(RitardoVideo.class);
		suEdt(new Runnable() {
			public void run() {
				try {
					((JFormattedTextField) campo(d, "ritardo")).setValue(valore);
					((JButton) campo(d, "okB")).doClick();
					((JButton) campo(d, "annullaB")).doClick();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	// ------------------------------------------------------------------ lavori

	/** il video della sessione si apre al tempo del cursore e segue il cursore (con l'offset della sessione) */
	@Test
	public void mostraVideoSegueIlCursore() throws Exception {
		PlayerFX p = mostraVideo();
		assertTrue(p.isVisible());
		assertTrue(((JMenu) campo(frame, "menuVideo")).isEnabled());
		spostaCursore(1000);
		// (1000 + 200) × 10 = 12000 ms: the cursor in cs plus the session offset in cs, converted
		// to ms.
		attendiPosizione(p, (1000 + OFFSET_SESSIONE) * 10);
		spostaCursore(3000);
		attendiPosizione(p, (3000 + OFFSET_SESSIONE) * 10);
	}

	/** Video > Carica video... apre il file scelto; Zoom 50% / 100% ridimensionano la finestra */
	@Test
	public void caricaVideoEZoom() throws Exception {
		final PlayerFX p = mostraVideo();
		// invokeLater, not invokeAndWait, leaves the test thread free to answer the file chooser.
		SwingUtilities.invokeLater(new Runnable() { public void run() { frame.doCaricaVideo(); } });
		scegliFile(video2);
		attendiVideo(p, video2);
		premi((JMenuItem) campo(frame, "x05ZoomItem"));
		// Half of 128x96 is 64x48, and the height includes another 55 px beyond the video.
		assertEquals(64, p.getWidth());
		assertEquals(48 + 55, p.getHeight());
		premi((JMenuItem) campo(frame, "x1ZoomItem"));
		assertEquals(128, p.getWidth());
		assertEquals(96 + 55, p.getHeight());
	}

	/** Offset Video... sposta il video rispetto al cursore; Offset Video confronto... va nelle preferenze */
	@Test
	public void offsetVideo() throws Exception {
		PlayerFX p = mostraVideo();
		try {
			spostaCursore(1000);
			attendiPosizione(p, (1000 + OFFSET_SESSIONE) * 10);
			impostaRitardo((JMenuItem) campo(frame, "ritardoMenuItem"), 300);
			assertEquals(300, DanasPreferences.getRitardoVideo());
			// (1000 + 200 + 300) × 10 = 15000 ms.
			attendiPosizione(p, (1000 + OFFSET_SESSIONE + 300) * 10);
			impostaRitardo((JMenuItem) campo(frame, "ritardoMenuItemCompare"), 150);
			assertEquals(150, DanasPreferences.getRitardoVideoCompare());
		} finally {
			// The delays are reset so other tests expect no delay.
			DanasPreferences.setRitardoVideo(0);
			DanasPreferences.setRitardoVideoCompare(0);
		}
	}

	/** Mostra video confronto, giro 1-2 scelto dal menu della tabella giri: secondo video accanto, al tempo del giro */
	@Test
	public void videoConfronto() throws Exception {
		PlayerFX p = mostraVideo();
		JCheckBoxMenuItem voce = (JCheckBoxMenuItem) campo(frame, "cbMenuItemVideoCompare");
		final PlayerFX c = (PlayerFX) campo(frame, "frameVideoCompare");
		DanasSession s = DanasTestSupport.ds().getSession(1);
		try {
			premi(voce);
			// The action is built by reflection with an empty table and the label "1-2", as the
			// lap-table menu would build it.
			Class<?> k = Class.forName("i2m.DataStructure.danasTable.SelectVideoCompareLap");
			Constructor<?> costr = k.getDeclaredConstructor(JTable.class, String.class);
			costr.setAccessible(true);
			final AbstractAction seleziona = (AbstractAction) costr.newInstance(new JTable(), "1-2");
			suEdt(new Runnable() { public void run() { seleziona.actionPerformed(null); } });
			attendiVideo(c, video);
			assertTrue(c.isVisible());
			// The compare window sits immediately to the right of the main one, top-aligned.
			assertEquals(p.getX() + p.getWidth(), c.getX());
			assertEquals(p.getY(), c.getY());
			spostaCursore(1000);
			attendiPosizione(p, (1000 + OFFSET_SESSIONE) * 10);
			// il confronto mostra il giro 2: cursore + inizio del giro dall'inizio della sessione (circa 60 s)
			DanasLap giro = DanasTestSupport.ds().getVideoCompareLap();
			assertEquals(2, giro.getLapID());
			assertEquals(6000, giro.getStart() - s.getStartTelemetryTime(), 50);
			// The compare position is cursor + lap start with no session offset: about (1000 +
			// 6000) × 10 = 70000 ms.
			attendiPosizione(c, (long) (1000 + giro.getStart() - s.getStartTelemetryTime()) * 10);
		} finally {
			if (voce.isSelected()) premi(voce);
		}
		// Turning the item off hides the compare window and clears the chosen lap.
		assertTrue(!c.isVisible());
		assertNull(DanasTestSupport.ds().getVideoCompareLap());
	}

	/** la cella Video della tabella tempi: togliere, collegare il video, cambiarne l'offset */
	@Test
	public void cellaVideoDellaTabella() throws Exception {
		final PlayerFX p = mostraVideo();
		final DanasSession s = DanasTestSupport.ds().getSession(1);
		assertTrue("tabella", attendi(15000, () -> trova(frame.getTableWindow(), JTable.class) != null));
		final JTable tabella = trova(frame.getTableWindow(), JTable.class);
		final int colonna = tabella.getColumnModel().getColumnIndex("Video");
		final Runnable premiCella = new Runnable() {
			public void run() {
				tabella.editCellAt(0, colonna);
				((JButton) tabella.getEditorComponent()).doClick();
			}
		};
		try {
			// togliere il video
			DanasTestSupport.risposte.add(Language.string("Remove video"));
			suEdt(premiCella);
			assertNull(s.getVideoFilename());
			assertEquals(0, s.getOffsetVideoSessione());

			// collegare un video: si sceglie il file e il player lo apre
			SwingUtilities.invokeLater(premiCella);
			scegliFile(video2);
			assertEquals(video2.getPath(), s.getVideoFilename());
			attendiVideo(p, video2);

			// cambiare l'offset: la finestra Offset Video mostra quello della sessione e lo sostituisce
			DanasTestSupport.risposte.add(Language.string("Cambia offset"));
			SwingUtilities.invokeLater(premiCella);
			final RitardoVideo d = finestra(RitardoVideo.class);
			final JFormattedTextField valore = (JFormattedTextField) campo(d, "ritardo");
			// Removing the video zeroed the offset, and linking the new one did not set it.
			assertEquals("0", valore.getText());
			suEdt(new Runnable() {
				public void run() {
					valore.setValue(350);
					((JButton) campo(d, "annullaB")).doClick();
				}
			});
			// The EDT is flushed so the offset is read after the dialog has handled its buttons.
			DanasTestSupport.attendiEdt();
			assertEquals(350, s.getOffsetVideoSessione());
		} finally {
			// The original video and offset are restored, since the session is shared with the
			// other tests.
			s.setVideoFilename(video.getPath());
			s.setOffsetVideoSessione(OFFSET_SESSIONE);
		}
	}
}
