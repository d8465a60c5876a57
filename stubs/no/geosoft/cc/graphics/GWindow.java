/*
 * Small stand-in for the no.geosoft.cc library (G 2D graphics), written from Danas' call sites:
 * only the members the program uses, drawing with Java2D.
 */
package no.geosoft.cc.graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Finestra di disegno: un componente Swing su cui si dipingono, in ordine, le scene visibili.
 * Prima di dipingere una scena si rifa' draw() degli oggetti la cui scena e' cambiata
 * (trasformazione, dimensione del canvas, refresh). Gli eventi mouse vanno alla GInteraction attiva.
 */
public class GWindow {
	final Tela canvas = new Tela();
	private final Color sfondo;
	private final Object blocco = new Object();
	private final ArrayList<GScene> scene = new ArrayList<GScene>();
	private volatile GInteraction interazione;
	/** thread che sta eseguendo i draw() durante il disegno */
	volatile Thread threadDisegno;

	public GWindow(Color background) {
		sfondo = background;
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				invia(SwingUtilities.isLeftMouseButton(e) ? 3 : SwingUtilities.isRightMouseButton(e) ? 11 : 0, e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				invia(SwingUtilities.isLeftMouseButton(e) ? 5 : SwingUtilities.isRightMouseButton(e) ? 13 : 0, e);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				invia(SwingUtilities.isLeftMouseButton(e) ? 4 : SwingUtilities.isRightMouseButton(e) ? 12 : 0, e);
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				invia(2, e);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				invia(16, e);
			}
		};
		canvas.addMouseListener(mouse);
		canvas.addMouseMotionListener(mouse);
	}

	public Component getCanvas() {
		return canvas;
	}

	public void startInteraction(GInteraction interaction) {
		interazione = interaction;
	}

	/** Esegue subito draw() su tutti gli oggetti di tutte le scene */
	public void redraw() {
		for (GScene s : scene())
			s.redraw();
	}

	/** Ridipinge il canvas (si puo' chiamare da qualsiasi thread) */
	public void refresh() {
		canvas.repaint();
	}

	public int getWidth() {
		return canvas.getWidth();
	}

	public int getHeight() {
		return canvas.getHeight();
	}

	public void saveAsPng(File file) throws IOException {
		int w = canvas.getWidth(), h = canvas.getHeight();
		BufferedImage img = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		dipingi(g, w, h);
		g.dispose();
		ImageIO.write(img, "png", file);
	}

	/** Stampa il canvas sulla stampante predefinita, adattato alla pagina */
	public void print() {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(new Printable() {
			public int print(Graphics graphics, PageFormat pf, int pagina) {
				if (pagina > 0)
					return NO_SUCH_PAGE;
				int w = canvas.getWidth(), h = canvas.getHeight();
				Graphics2D g = (Graphics2D) graphics;
				g.translate(pf.getImageableX(), pf.getImageableY());
				double s = Math.min(pf.getImageableWidth() / Math.max(w, 1), pf.getImageableHeight() / Math.max(h, 1));
				g.scale(s, s);
				g.clipRect(0, 0, w, h);
				dipingi(g, w, h);
				return PAGE_EXISTS;
			}
		});
		try {
			job.print();
		} catch (PrinterException e) {
			e.printStackTrace();
		}
	}

	// ---------------- scene ----------------

	void aggiungiScena(GScene s) {
		synchronized (blocco) {
			scene.add(s);
		}
	}

	void inCima(GScene s) {
		synchronized (blocco) {
			if (scene.remove(s))
				scene.add(s);
		}
	}

	private GScene[] scene() {
		synchronized (blocco) {
			return scene.toArray(new GScene[scene.size()]);
		}
	}

	/** Invia l'evento alla GInteraction con la scena visibile piu' in alto */
	private void invia(int codice, MouseEvent e) {
		GInteraction i = interazione;
		if (codice == 0 || i == null)
			return;
		GScene[] s = scene();
		if (s.length == 0)
			return;
		GScene cima = s[s.length - 1];
		for (int k = s.length - 1; k >= 0; k--) {
			if (s[k].visibile) {
				cima = s[k];
				break;
			}
		}
		i.event(cima, codice, e.getX(), e.getY());
	}

	// ---------------- disegno ----------------

	final class Tela extends JComponent {
		Tela() {
			setOpaque(true);
			setDoubleBuffered(true);
			setMinimumSize(new Dimension(0, 0));
		}

		@Override
		protected void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g.create();
			try {
				dipingi(g2, getWidth(), getHeight());
			} finally {
				g2.dispose();
			}
		}
	}

	void dipingi(Graphics2D g, int w, int h) {
		g.setColor(sfondo);
		g.fillRect(0, 0, w, h);
		Thread precedente = threadDisegno;
		threadDisegno = Thread.currentThread();
		try {
			for (GScene s : scene()) {
				if (!s.visibile)
					continue;
				long v = s.versioneAggiornata();
				GObject[] oggetti = s.figli();
				for (GObject o : oggetti) {
					if (o.disegnato != v) {
						o.disegnato = v;
						try {
							o.draw();
						} catch (RuntimeException ex) {
							// un draw() non ancora pronto non deve impedire il disegno del resto
						}
					}
				}
				double[] m = s.trasformazione();
				for (GObject o : oggetti)
					dipingi(g, o, m);
			}
		} finally {
			threadDisegno = precedente;
		}
	}

	private void dipingi(Graphics2D g, GObject o, double[] m) {
		GStyle stileOggetto = o.stile();
		Boolean aa = null;
		for (GSegment seg : o.segmenti()) {
			GSegment.Geo geo = seg.geo;
			if (geo == null || geo.n == 0)
				continue;
			int n = geo.n;
			float[] x = new float[n], y = new float[n];
			if (geo.mondo) {
				for (int i = 0; i < n; i++) {
					double wx = geo.x[i], wy = geo.y[i];
					x[i] = (float) (m[0] * wx + m[1] * wy + m[2]);
					y[i] = (float) (m[3] * wx + m[4] * wy + m[5]);
				}
			} else {
				for (int i = 0; i < n; i++) {
					x[i] = (float) geo.x[i];
					y[i] = (float) geo.y[i];
				}
			}
			GStyle st = seg.stile != null ? seg.stile : stileOggetto != null ? stileOggetto : GStyle.PREDEFINITO;
			if (n >= 2) {
				if (aa == null || aa.booleanValue() != st.antialias) {
					aa = Boolean.valueOf(st.antialias);
					g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
							st.antialias ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
				}
				Shape forma;
				if (n == 2) {
					forma = new Line2D.Float(x[0], y[0], x[1], y[1]);
				} else {
					Path2D.Float p = new Path2D.Float(Path2D.WIND_NON_ZERO, n);
					p.moveTo(x[0], y[0]);
					for (int i = 1; i < n; i++)
						p.lineTo(x[i], y[i]);
					if (x[0] == x[n - 1] && y[0] == y[n - 1])
						p.closePath();
					forma = p;
				}
				Color riempimento = st.sfondo;
				if (riempimento != null && n >= 3) {
					g.setColor(riempimento);
					g.fill(forma);
				}
				if (st.conContorno()) {
					g.setColor(st.primoPiano);
					g.setStroke(st.tratto());
					g.draw(forma);
				}
			}
			GImage im = seg.immagine;
			if (im != null && im.immagine != null)
				g.drawImage(im.immagine, Math.round(x[0]), Math.round(y[0]), canvas);
			GText t = seg.testo;
			if (t != null && t.testo != null)
				scrivi(g, t, x, y);
		}
	}

	/** Scrive il testo attorno al rettangolo che contiene i punti (vedi GText) */
	private void scrivi(Graphics2D g, GText t, float[] x, float[] y) {
		float x0 = x[0], x1 = x[0], y0 = y[0], y1 = y[0];
		for (int i = 1; i < x.length; i++) {
			x0 = Math.min(x0, x[i]);
			x1 = Math.max(x1, x[i]);
			y0 = Math.min(y0, y[i]);
			y1 = Math.max(y1, y[i]);
		}
		GStyle ts = t.stile != null ? t.stile : GStyle.PREDEFINITO;
		Font font = ts.font != null ? ts.font : GStyle.FONT_PREDEFINITO;
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		int tw = fm.stringWidth(t.testo);
		int asc = fm.getAscent();
		int th = asc + fm.getDescent();
		float cx = (x0 + x1) / 2, cy = (y0 + y1) / 2;
		final int spazio = 2;
		int p = t.posizione;
		float tx, top;
		if ((p & (8 | 256)) != 0) { // sopra
			tx = cx - tw / 2f;
			top = y0 - spazio - th;
		} else if ((p & 16) != 0) { // sotto
			tx = cx - tw / 2f;
			top = y1 + spazio;
		} else if ((p & 32) != 0) { // a sinistra
			tx = x0 - spazio - tw;
			top = cy - th / 2f;
		} else if ((p & 2048) != 0) { // a destra
			tx = x1 + spazio;
			top = cy - th / 2f;
		} else { // centrato
			tx = cx - tw / 2f;
			top = cy - th / 2f;
		}
		int ix = Math.round(tx), iy = Math.round(top);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				ts.antialias ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		if (ts.sfondo != null) {
			g.setColor(ts.sfondo);
			g.fillRect(ix - 2, iy - 1, tw + 4, th + 2);
		}
		g.setColor(ts.primoPiano != null ? ts.primoPiano : Color.BLACK);
		g.drawString(t.testo, ix, iy + asc);
	}
}
