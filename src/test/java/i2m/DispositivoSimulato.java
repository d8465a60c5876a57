package i2m;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ContainerEvent;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import i2m.onLine.SerialConnection;

/**
 * Aiuti per i test dei dispositivi seriali: avvia il dispositivo simulato
 * (stubs/danas_device_stub.py) su uno pseudo-terminale e lo fa vedere al programma
 * (proprieta' danas.serial.extra e preferenza portaCom), scrive piccoli dump binari
 * Dasy6/Dasy-X, trova le finestre aperte e ne legge/preme i campi.
 */
public class DispositivoSimulato {

	private final Process processo;
	public final String porta;

	/** avvia il simulatore del tipo dato; argomenti aggiuntivi (--data, --live, --usb-key) */
	public DispositivoSimulato(String tipo, File cartella, String... argomenti) throws Exception {
		// The simulator creates this link as the port name. Its absolute path is what the program
		// is told to open.
		File link = new File(cartella, "dev-" + tipo);
		porta = link.getAbsolutePath();
		// The stub path is resolved from the basedir property, or from "../.." relative to the
		// working directory.
		File stub = new File(System.getProperty("basedir", "../.."), "stubs/danas_device_stub.py");
		List<String> comando = new ArrayList<String>(Arrays.asList("python3", stub.getAbsolutePath(), "--type", tipo,
				"--link", porta, "--quiet"));
		comando.addAll(Arrays.asList(argomenti));
		// The simulator's output and errors go to <tipo>.log in the folder.
		processo = new ProcessBuilder(comando).redirectErrorStream(true).redirectOutput(new File(cartella, tipo + ".log")).start();
		// Polls every 100 ms for at most 10 s until the link appears.
		for (int i = 0; i < 100 && !link.exists(); i++) Thread.sleep(100);
		if (!link.exists()) throw new IllegalStateException("dispositivo simulato non avviato: " + comando);
		// Each new device overwrites the property and preference, so the last one started is the
		// one the program sees.
		System.setProperty(SerialConnection.PORTE_AGGIUNTIVE, porta);
		DanasPreferences.setPrefCom(porta);
	}

	public void ferma() throws InterruptedException {
		// Waits for the process to exit so it does not outlive the test.
		processo.destroy();
		processo.waitFor();
	}

	// ------------------------------------------------------------ dump binari

	/** dump Dasy-X (dasyX) o Dasy6: una sessione di n righe $VAL+$GPS a 10 Hz su un cerchio di 300 m */
	public static File dump(File f, boolean dasyX, int n) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write((dasyX ? "$DASY-X test\r\n" : "$DASY6 test\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write((dasyX ? "$NEW SESSION" : "$SESSION").getBytes(StandardCharsets.US_ASCII));
		out.write("$DATE,150623,".getBytes(StandardCharsets.US_ASCII));
		// The header record is padded with commas to a fixed 103 bytes (Dasy-X) or 97 bytes
		// (Dasy6).
		out.write(riempi("$IMPOS,1000,10,29,5,2,1,63,65535,3,65535,300,0,0,0,1,0" + (dasyX ? ",0" : ""), dasyX ? 103 : 97));
		for (int i = 0; i < n; i++) {
			// Timestamps advance 10 per row starting at 1000.
			int t = 1000 + 10 * i;
			// The denominator runs from 6000 to 10000, so rpm runs from 6250 down to 3750, which
			// fits in a short.
			int rpm = (int) (37.5e6 / (8000 + 2000 * Math.sin(i / 20.0)));
			// Record sizes are 35 = 5 + 4 + 12 + 4 + 6 + 4 for Dasy-X, and 27 = 5 + 4 + 8 + 6 + 4
			// for Dasy6.
			ByteBuffer v = ByteBuffer.allocate(dasyX ? 35 : 27).order(ByteOrder.LITTLE_ENDIAN);
			v.put("$VAL,".getBytes(StandardCharsets.US_ASCII));
			if (dasyX) {
				v.putShort((short) 300).putShort((short) 310);
				for (int k = 0; k < 6; k++) v.putShort((short) (100 * k + i % 100));
				v.putInt(0).putShort((short) rpm).putShort((short) 1000).putShort((short) 1010).putInt(t);
			} else {
				v.putShort((short) 300).putShort((short) 310);
				for (int k = 0; k < 4; k++) v.putShort((short) (100 * k + i % 100));
				v.putShort((short) rpm).putShort((short) 1000).putShort((short) 1010).putInt(t);
			}
			out.write(v.array());
			// One full circle takes 600 rows.
			double a = 2 * Math.PI * i / 600;
			// Coordinates are in minutes × 10000. 300/1852 turns metres into minutes of latitude,
			// and dividing by cos(45.5°) keeps the circle round in longitude.
			double lat = (45 * 60 + 30 + 300 / 1852.0 * Math.sin(a)) * 10000;
			double lon = (9 * 60 + 15 - 300 / 1852.0 / Math.cos(Math.toRadians(45.5)) * Math.cos(a)) * 10000;
			int ms = 100 * i;
			// Example: i = 1234 gives ms = 123400 and hms = 120203400. Minutes beyond 59 are not
			// wrapped.
			int hms = (120000 + ms / 60000 * 100 + ms / 1000 % 60) * 1000 + ms % 1000;
			// 28 bytes = "$GPS," (5) + five ints (20) + ",,," (3).
			ByteBuffer g = ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN);
			g.put("$GPS,".getBytes(StandardCharsets.US_ASCII)).putInt(t).putInt((int) lon).putInt((int) lat).putInt(hms).putInt(6100);
			g.put(",,,".getBytes(StandardCharsets.US_ASCII));
			out.write(g.array());
		}
		FileOutputStream fo = new FileOutputStream(f);
		fo.write(out.toByteArray());
		fo.close();
		return f;
	}

	/**
	 * The string is copied over a buffer of commas. A string longer than lunghezza makes arraycopy
	 * throw.
	 */
	private static byte[] riempi(String s, int lunghezza) {
		byte[] b = new byte[lunghezza];
		Arrays.fill(b, (byte) ',');
		byte[] t = s.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(t, 0, b, 0, t.length);
		return b;
	}

	// ------------------------------------------------------------ finestre

	/** attende che la condizione sia vera (al piu' ms millisecondi) */
	public static boolean attendi(long ms, Callable<Boolean> condizione) throws Exception {
		// Returns false once ms has passed. With ms <= 0 the condition is never evaluated.
		long fine = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < fine) {
			final Boolean[] r = new Boolean[1];
			final Callable<Boolean> c = condizione;
			final Exception[] errore = new Exception[1];
			// The condition runs on the EDT so Swing state is read consistently. An exception it
			// throws counts as "not yet".
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						r[0] = c.call();
					} catch (Exception e) {
						errore[0] = e;
					}
				}
			});
			if (Boolean.TRUE.equals(r[0])) return true;
			Thread.sleep(100);
		}
		return false;
	}

	/** la prima finestra visibile della classe data, attesa al piu' 20 s */
	@SuppressWarnings("unchecked")
	public static <T extends Window> T finestra(final Class<T> classe) throws Exception {
		final Object[] trovata = new Object[1];
		attendi(20000, new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (classe.isInstance(w) && w.isVisible()) {
						trovata[0] = w;
						return true;
					}
				}
				return false;
			}
		});
		// The result of attendi is ignored, and the window found is checked instead.
		if (trovata[0] == null) throw new IllegalStateException(classe.getSimpleName() + " non aperta");
		return (T) trovata[0];
	}

	/** esegue il gestore in un altro thread (le finestre modali lo bloccano) */
	public static Thread inThread(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** il campo (anche privato, anche di una superclasse) dell'oggetto */
	public static Object campo(Object o, String nome) {
		// The first class in the chain that declares the name wins, so a subclass field hides a
		// superclass field of the same name.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(nome);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new RuntimeException(new NoSuchFieldException(nome));
	}

	public static Object esegui(Object o, String nome, Object... argomenti) throws Exception {
		// Only methods declared by the runtime class itself are searched. Overloads with the same
		// arity are not told apart.
		for (Method m : o.getClass().getDeclaredMethods()) {
			if (m.getName().equals(nome) && m.getParameterTypes().length == argomenti.length) {
				m.setAccessible(true);
				return m.invoke(o, argomenti);
			}
		}
		throw new NoSuchMethodException(nome);
	}

	/** preme il pulsante sul thread degli eventi; ritorna subito se premere apre una finestra modale */
	public static void premi(final AbstractButton b) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		DanasTestSupport.attendiEdt();
	}

	/** il pulsante col testo (o il suggerimento) dato dentro il contenitore */
	public static AbstractButton pulsante(Container c, String testo) {
		for (AbstractButton b : DanasTestSupport.cerca(c, AbstractButton.class))
			if (testo.equals(b.getText()) || testo.equals(b.getToolTipText())) return b;
		return null;
	}

	/** sceglie il file nel JFileChooser o nel FileDialog che il programma ha aperto (atteso al piu' 20 s) */
	public static void scegliFile(final File f) throws Exception {
		scegliFile(new File[] { f });
	}

	/** sceglie i file (piu' d'uno: selezione multipla del JFileChooser) */
	public static void scegliFile(final File... files) throws Exception {
		final Object[] scelta = new Object[1];
		attendi(20000, new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (!w.isVisible()) continue;
					// A FileDialog is itself a window, while a JFileChooser is searched inside the
					// window.
					scelta[0] = w instanceof FileDialog ? w : DanasTestSupport.trova(w, JFileChooser.class);
					if (scelta[0] != null) return true;
				}
				return false;
			}
		});
		if (scelta[0] == null) throw new IllegalStateException("nessuna scelta di file aperta");
		if (scelta[0] instanceof FileDialog) {
			final FileDialog fd = (FileDialog) scelta[0];
			Thread.sleep(500); // finestra del sistema ancora in apertura
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					fd.setDirectory(files[0].getParent());
					fd.setFile(files[0].getName());
					// Hiding the FileDialog ends its modal show, so the program reads the
					// directory and file set just before.
					fd.setVisible(false);
				}
			});
			attendi(20000, new Callable<Boolean>() {
				public Boolean call() { return !fd.isShowing(); }
			});
		} else {
			final JFileChooser fc = (JFileChooser) scelta[0];
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// A single file uses setSelectedFile, because setSelectedFiles applies only to
					// multi-selection choosers.
					if (files.length == 1) fc.setSelectedFile(files[0]);
					else fc.setSelectedFiles(files);
					fc.approveSelection();
				}
			});
		}
		DanasTestSupport.attendiEdt();
	}
}
