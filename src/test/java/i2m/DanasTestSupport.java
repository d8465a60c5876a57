package i2m;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Aiuti per i test: avvia MainFrame come fa MainFrameClosure83, risponde ai messaggi
 * (JOptionPane) che il programma mostra, scrive piccoli file di sessione e li apre
 * come fa File > Apri.
 */
public class DanasTestSupport {

	/** testi dei messaggi mostrati dal programma, nell'ordine */
	public static final List<String> messaggi = new ArrayList<String>();

	/** risposte da dare ai prossimi messaggi (valore o testo); vuota: il primo pulsante */
	public static final LinkedList<Object> risposte = new LinkedList<Object>();

	private static MainFrame frame;

	public static synchronized MainFrame avvia() throws Exception {
		if (frame != null) return frame;
		new File("lang").mkdirs();
		Thread risponditore = new Thread() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(100);
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() { rispondi(); }
						});
					} catch (Exception e) {
					}
				}
			}
		};
		risponditore.setDaemon(true);
		risponditore.start();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame = new MainFrame();
				frame.setSize(1200, 800);
				frame.setVisible(true);
			}
		});
		attendiEdt();
		return frame;
	}

	private static void rispondi() {
		for (Window w : Window.getWindows()) {
			if (!(w instanceof JDialog) || !w.isVisible()) continue;
			JOptionPane pane = trovaPane(w);
			if (pane == null || pane.getValue() != JOptionPane.UNINITIALIZED_VALUE && pane.getValue() != null) continue;
			// le finestre di avanzamento (ProgressMonitor) non sono domande: il primo pulsante annullerebbe
			if (pane.getClass().getName().contains("ProgressOptionPane")) continue;
			synchronized (messaggi) {
				messaggi.add(String.valueOf(pane.getMessage()));
			}
			Object risposta = risposte.isEmpty() ? null : risposte.removeFirst();
			if (risposta instanceof String && pane.getWantsInput()) {
				pane.setInputValue(risposta);
				risposta = JOptionPane.OK_OPTION;
			}
			if (risposta == null) {
				Object[] opzioni = pane.getOptions();
				risposta = opzioni != null && opzioni.length > 0 ? opzioni[0] : Integer.valueOf(JOptionPane.OK_OPTION);
			}
			pane.setValue(risposta);
		}
	}

	private static JOptionPane trovaPane(java.awt.Container c) {
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof JOptionPane) return (JOptionPane) k;
			if (k instanceof java.awt.Container) {
				JOptionPane p = trovaPane((java.awt.Container) k);
				if (p != null) return p;
			}
		}
		return null;
	}

	/** vero se un messaggio mostrato contiene il testo */
	public static boolean mostrato(String testo) {
		synchronized (messaggi) {
			for (String m : messaggi) if (m.contains(testo)) return true;
		}
		return false;
	}

	public static void attendiEdt() throws Exception {
		for (int i = 0; i < 3; i++) {
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
			Thread.sleep(50);
		}
	}

	/** apre i file come File > Apri e attende la fine del caricamento */
	public static void apri(final File... files) throws Exception {
		final MainFrame f = avvia();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { f.apriFile(files); }
		});
		Field campo = MainFrame.class.getDeclaredField("apriFile");
		campo.setAccessible(true);
		Thread t = (Thread) campo.get(f);
		if (t != null) t.join(60000);
		attendiEdt();
	}

	public static DanasDataStructure ds() {
		return DanasDataStructure.getInstance();
	}

	/**
	 * Scrive una sessione: giri su un cerchio di 300 m di raggio a circa 110 km/h (10 Hz GPS),
	 * RPM e TPS a 10 Hz, un marcatore $IR a ogni giro se conMarcatori.
	 */
	public static File sessione(File dir, String nome, String pilota, int giri, int rpmBase, boolean conMarcatori) throws IOException {
		File f = new File(dir, nome);
		PrintWriter out = new PrintWriter(new FileWriter(f));
		out.println("$NEW SESSION");
		out.println("$PILOTA," + pilota + ",");
		out.println("$TIPO,0,");
		out.println("$DATE,150623,");
		out.println("$SETTAGGIBASE,8,0.0,0.0,0.0,0.0,0.0,0.0,15,45,1950,15,45,1950,");
		out.println("$SETTAGGICANALI,1;Rpm;0.0;1023.0,4;TPS;0.0;100.0,");
		out.println("$CANALI,10,1,4,");
		int puntiGiro = 600; // 60 s a giro
		int n = giri * puntiGiro + 1;
		double latC = 45 * 60 + 30, lonC = 9 * 60 + 15; // primi d'arco
		double raggioLat = 300 / 1852.0, raggioLon = raggioLat / Math.cos(Math.toRadians(45.5));
		StringBuilder val = new StringBuilder();
		for (int i = 0; i < n; i++) {
			double a = 2 * Math.PI * i / puntiGiro;
			double lat = latC + raggioLat * Math.sin(a), lon = lonC - raggioLon * Math.cos(a);
			int t = 1000 + 10 * i;
			double sec = i / 10.0;
			int hh = 12 + (int) (sec / 3600), mm = (int) (sec % 3600 / 60);
			double ss = sec % 60;
			out.println(String.format(Locale.US, "$GPS,%7d,A,%02d%07.4f,N,%03d%07.4f,E,%.2f,%02d%02d%06.3f,120.00,",
					t, (int) (lat / 60), lat % 60, (int) (lon / 60), lon % 60, 17.0, hh, mm, ss));
			double rpm = rpmBase + 2000 * Math.sin(2 * a);
			val.append(String.format(Locale.US, "$VAL,10,%d.000,%.0f,%d,%n", t, 37.5e6 / rpm, (int) (511 + 500 * Math.sin(a))));
		}
		out.print(val);
		if (conMarcatori) {
			for (int g = 0; g <= giri; g++) out.println("$IR," + (1000 + 10 * g * puntiGiro) + ",");
		}
		out.close();
		return f;
	}
}
