package i2m.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import i2m.Language;
import i2m.traguardi.Circuit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * WifiDialog contro il Chrome simulato (MulticastSender + ProvaServerTCP) avviato nello stesso processo:
 * ricerca, connessione (dispositivo trovato, hot-spot, indirizzo manuale), lista, download, cancellazione,
 * circuiti, settaggi e test di rete. Tutto il multicast passa dall'interfaccia di loopback.
 */
public class WifiDialogTest {

	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	private WifiDialog dialog;
	private final List<String> messaggi = Collections.synchronizedList(new ArrayList<String>());

	private Object campo(String nome) throws Exception {
		Field f = WifiDialog.class.getDeclaredField(nome);
		f.setAccessible(true);
		return f.get(dialog);
	}

	private Object esegui(String nome, Class<?>[] tipi, Object... argomenti) throws Exception {
		Method m = WifiDialog.class.getDeclaredMethod(nome, tipi);
		m.setAccessible(true);
		return m.invoke(dialog, argomenti);
	}

	private void premi(final String bottone) throws Exception {
		final JButton b = (JButton) campo(bottone);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				b.doClick();
			}
		});
	}

	private List<String> nomiFile() throws Exception {
		List<String> nomi = new ArrayList<String>();
		for (Object o : (Vector<?>) campo("elencoFileDati")) {
			nomi.add(((FileDati) o).getNome());
		}
		return nomi;
	}

	private static JOptionPane cercaMessaggio(Container c) {
		for (Component x : c.getComponents()) {
			if (x instanceof JOptionPane) return (JOptionPane) x;
			if (x instanceof Container) {
				JOptionPane p = cercaMessaggio((Container) x);
				if (p != null) return p;
			}
		}
		return null;
	}

	private static void avvia(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	@Test
	public void scambiConChromeSimulato() throws Exception {
		System.setProperty(WifiDialog.SOLO_LOOPBACK, "true");
		System.setProperty(WifiDialog.INDIRIZZO_HOTSPOT, "127.0.0.1");
		final File chrome = cartella.newFolder("chrome");
		Files.write(new File(chrome, "a.dat").toPath(), "$NEW SESSION\n$DATE,150623,\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(chrome, "b.dat").toPath(), "riga 1\nriga 2\nriga 3\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(chrome, "c.txt").toPath(), "c\n".getBytes(StandardCharsets.UTF_8));
		avvia(new Runnable() {
			@Override
			public void run() {
				ProvaServerTCP.main(new String[] { chrome.getPath() });
			}
		});
		avvia(new Runnable() {
			@Override
			public void run() {
				MulticastSender.main(new String[0]);
			}
		});
		// chiude i messaggi (JOptionPane) aperti dalla finestra e ne tiene il testo
		avvia(new Runnable() {
			@Override
			public void run() {
				while (true) {
					for (Window w : Window.getWindows()) {
						if (w.isShowing() && w instanceof JDialog) {
							JOptionPane p = cercaMessaggio(((JDialog) w).getContentPane());
							if (p != null) {
								messaggi.add(String.valueOf(p.getMessage()));
								p.setValue(JOptionPane.YES_OPTION);
							}
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		dialog = new WifiDialog(null);

		// Cerca e Connetti
		Vector<?> trovati = (Vector<?>) campo("elencoChrome");
		long inizio = System.currentTimeMillis();
		while (trovati.isEmpty() && System.currentTimeMillis() - inizio < 10000) Thread.sleep(100);
		assertEquals(1, trovati.size());
		final JList<?> lista = (JList<?>) campo("listChrome");
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				lista.setSelectedIndex(0);
			}
		});
		premi("connettiB");
		assertTrue(dialog.isConnesso());
		assertEquals(Arrays.asList("a.dat", "b.dat", "c.txt"), nomiFile());

		// Lista e Scarica
		premi("listaB");
		assertEquals(3, nomiFile().size());
		File arrivo = cartella.newFolder("scaricati");
		for (int i = 0; i < 3; i++) {
			File f = (File) esegui("controllaFile", new Class<?>[] { String.class, String.class }, arrivo.getPath(), nomiFile().get(i));
			esegui("eseguiDownload", new Class<?>[] { File.class, int.class, boolean.class }, f, i, false);
			assertArrayEquals(Files.readAllBytes(new File(chrome, nomiFile().get(i)).toPath()), Files.readAllBytes(f.toPath()));
		}

		// circuiti (Online > Configura circuiti Chrome): quelli inviati tornano indietro
		Circuit circuito = new Circuit("t,01,TESTRING,4530.0000,N,00915.0000,E,000,0,0,0,");
		circuito.aggiungiSplit("s,01,SPLIT1  ,4530.0000,N,00915.4622,E,180,0,0,");
		assertTrue(dialog.scaricaCircuiti().isEmpty());
		assertTrue(dialog.inviacircuiti(new Vector<String>(Arrays.asList(circuito.getChromeString()))));
		Vector<String> righe = dialog.scaricaCircuiti();
		assertEquals(2, righe.size());
		Circuit ricevuto = new Circuit(righe.get(0));
		ricevuto.aggiungiSplit(righe.get(1));
		assertEquals(circuito.getChromeString(), ricevuto.getChromeString());

		// settaggi
		assertEquals(6, dialog.riceviSettaggi().size());
		dialog.inviaFrase("OptionWifiSettings,5,0,1,0,0,0,0,\r");
		assertTrue(dialog.richiediConfermaRicezione());
		assertTrue(dialog.riceviSettaggi().contains("OptionWifiSettings,5,0,1,0,0,0,0,"));

		// Cancella
		esegui("cancellaFile", new Class<?>[] { int[].class, boolean.class }, new int[] { 1 }, false);
		assertEquals(Arrays.asList("a.dat", "c.txt"), nomiFile());

		// Connetti HotSpot (indirizzo dalla proprieta'), dopo aver chiuso la connessione
		premi("connettiB");
		assertFalse(dialog.isConnesso());
		premi("connettiHotB");
		assertTrue(dialog.isConnesso());
		assertEquals("127.0.0.1", campo("indirizzoConnesso"));
		assertEquals(Arrays.asList("a.dat", "c.txt"), nomiFile());

		// Connetti manualmente (quello che segue IPAddressDialog) e Cancella tutti
		esegui("chiudiConnessione", new Class<?>[0]);
		esegui("apriConnessione", new Class<?>[] { boolean.class, String.class }, true, "127.0.0.1");
		esegui("aggiornaListaFile", new Class<?>[0]);
		assertTrue(dialog.isConnesso());
		esegui("cancellaFile", new Class<?>[] { int[].class, boolean.class }, new int[0], true);
		esegui("aggiornaListaFile", new Class<?>[0]);
		assertTrue(nomiFile().isEmpty());

		// Test rete: il messaggio torna indietro
		messaggi.clear();
		assertTrue((Boolean) esegui("testNet", new Class<?>[0]));
		inizio = System.currentTimeMillis();
		while (!messaggi.contains(Language.string("Test superato")) && System.currentTimeMillis() - inizio < 5000) Thread.sleep(100);
		assertTrue(messaggi.toString(), messaggi.contains(Language.string("Test superato")));
		esegui("chiudiConnessione", new Class<?>[0]);
		dialog.dispose();
	}
}
