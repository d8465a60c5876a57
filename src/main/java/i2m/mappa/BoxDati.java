package i2m.mappa;

import java.awt.Color;
import java.awt.Font;

import no.geosoft.cc.geometry.Geometry;
import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;
import no.geosoft.cc.graphics.GText;

/**
 * Box dati della mappa: riquadro con i valori di cinque canali in un punto del tracciato
 * (es. il minimo di velocità di una curva), collegato al punto da una linea.
 * <br>Il punto del tracciato e l'angolo in alto a sinistra del riquadro ("fine" della linea) sono
 * in coordinate geometriche della mappa; il riquadro, largo {@link #LARGHEZZA} e alto {@link #ALTEZZA}
 * pixel, si estende a destra e in basso da quell'angolo (la stessa area usata da {@link Mappa2D}
 * per agganciare il box con il mouse) e può essere spostato con {@link #trasla(double, double)}.
 */
public class BoxDati extends GObject
{
	/** larghezza del riquadro (pixel) */
	static final int LARGHEZZA = 50;
	/** numero di righe di testo */
	static final int NUMERO_RIGHE = 5;
	/** altezza di una riga (pixel) */
	static final int ALTEZZA_RIGA = 15;
	/** altezza del riquadro (pixel) */
	static final int ALTEZZA = NUMERO_RIGHE * ALTEZZA_RIGA;
	/** posizione iniziale del riquadro rispetto al punto: a destra e sopra (pixel) */
	private static final int DISTANZA_INIZIALE_X = 20, DISTANZA_INIZIALE_Y = -20 - ALTEZZA;

	private static final Font FONT = new Font("Dialog", Font.BOLD, 11);

	/** scena di riferimento */
	private GScene scene;

	/** punto del tracciato (coordinate geometriche) */
	private double x, y;

	/** angolo in alto a sinistra del riquadro (coordinate geometriche) */
	private double fineX, fineY;
	/** spostamento in corso del riquadro non ancora consolidato (coordinate geometriche) */
	private double traslazioneX = 0, traslazioneY = 0;
	/** false finché la posizione del riquadro non è stata impostata (viene calcolata al primo draw) */
	private boolean posizionato = false;

	private String[] testi = new String[NUMERO_RIGHE];
	private GStyle[] stiliTesto = new GStyle[NUMERO_RIGHE];
	private GSegment[] righe = new GSegment[NUMERO_RIGHE];

	private GStyle stileRiquadro, stileLinea;
	private GSegment riquadro, linea;

	///////////////////////////////////////////////////////////////////////////
	/**
	 * @param x0 coordinata x geometrica del punto del tracciato
	 * @param y0 coordinata y geometrica del punto del tracciato
	 */
	public BoxDati(double x0, double y0)
	{
		x = x0;
		y = y0;
		fineX = x0;
		fineY = y0;

		stileLinea = new GStyle();
		stileLinea.setForegroundColor(Color.WHITE);
		stileLinea.setBackgroundColor(null);
		linea = new GSegment();
		linea.setStyle(stileLinea);
		addSegment(linea);

		stileRiquadro = new GStyle();
		stileRiquadro.setForegroundColor(Color.WHITE);
		stileRiquadro.setBackgroundColor(Color.BLACK);
		stileRiquadro.setAntialiased(false);
		riquadro = new GSegment();
		riquadro.setStyle(stileRiquadro);
		addSegment(riquadro);

		for (int i = 0; i < NUMERO_RIGHE; i++)
		{
			stiliTesto[i] = new GStyle();
			stiliTesto[i].setForegroundColor(Color.WHITE);
			stiliTesto[i].setBackgroundColor(null);
			stiliTesto[i].setFont(FONT);
			righe[i] = new GSegment();
			addSegment(righe[i]);
		}
	}

	/**
	 * Imposta la scena di riferimento
	 * @param scena scena di riferimento
	 */
	public void setScene(GScene scena)
	{
		scene = scena;
	}

	/**
	 * Imposta il testo di una riga
	 * @param linea numero della riga (1..5)
	 * @param colore colore del testo (colore del canale)
	 * @param testo valore da scrivere
	 */
	public void setTextLinea(int linea, Color colore, String testo)
	{
		testi[linea - 1] = testo;
		stiliTesto[linea - 1].setForegroundColor(colore);
	}

	/**
	 * @param colore colore di sfondo del riquadro (di solito quello della mappa)
	 */
	public void setColoreSfondo(Color colore)
	{
		stileRiquadro.setBackgroundColor(colore);
	}

	/**
	 * @param colore colore del bordo del riquadro e della linea che lo collega al punto
	 */
	public void setColore(Color colore)
	{
		stileRiquadro.setForegroundColor(colore);
		stileLinea.setForegroundColor(colore);
	}

	/**
	 * @return coordinata x geometrica dell'angolo in alto a sinistra del riquadro
	 */
	public Double getFineX()
	{
		return fineX + traslazioneX;
	}

	/**
	 * @return coordinata y geometrica dell'angolo in alto a sinistra del riquadro
	 */
	public Double getFineY()
	{
		return fineY + traslazioneY;
	}

	/**
	 * Posiziona il riquadro
	 * @param xBox coordinata x geometrica dell'angolo in alto a sinistra
	 * @param yBox coordinata y geometrica dell'angolo in alto a sinistra
	 */
	public void setPosizioneBox(double xBox, double yBox)
	{
		fineX = xBox;
		fineY = yBox;
		traslazioneX = 0;
		traslazioneY = 0;
		posizionato = true;
	}

	/**
	 * Sposta il riquadro, durante il trascinamento, rispetto alla posizione consolidata
	 * @param dx spostamento x in coordinate geometriche dall'inizio del trascinamento
	 * @param dy spostamento y in coordinate geometriche dall'inizio del trascinamento
	 */
	public void trasla(double dx, double dy)
	{
		traslazioneX = dx;
		traslazioneY = dy;
		draw();
	}

	/**
	 * Rende definitiva la posizione raggiunta con {@link #trasla(double, double)}
	 */
	public void consolidaPosizioneBox()
	{
		fineX += traslazioneX;
		fineY += traslazioneY;
		traslazioneX = 0;
		traslazioneY = 0;
	}

	@Override
	public void draw()
	{
		//Se la scena non è ancora stata specificata, esco
		if (scene == null)
			return;

		int[] punto = scene.getTransformer().worldToDevice(x, y);

		//Prima posizione: riquadro a destra e sopra il punto
		if (!posizionato)
		{
			double[] w = scene.getTransformer().deviceToWorld(punto[0] + DISTANZA_INIZIALE_X,
					punto[1] + DISTANZA_INIZIALE_Y);
			fineX = w[0];
			fineY = w[1];
			posizionato = true;
		}

		int[] angolo = scene.getTransformer().worldToDevice(getFineX(), getFineY());
		riquadro.setGeometry(Geometry.createRectangle(angolo[0], angolo[1], LARGHEZZA, ALTEZZA));

		//Linea dal punto al punto del riquadro più vicino
		int xAggancio = Math.max(angolo[0], Math.min(angolo[0] + LARGHEZZA, punto[0]));
		int yAggancio = Math.max(angolo[1], Math.min(angolo[1] + ALTEZZA, punto[1]));
		linea.setGeometry(punto[0], punto[1], xAggancio, yAggancio);

		//Ogni riga: punto sul bordo sinistro a metà riga, testo alla sua destra
		for (int i = 0; i < NUMERO_RIGHE; i++)
		{
			righe[i].setGeometry(angolo[0] + 1, angolo[1] + i * ALTEZZA_RIGA + ALTEZZA_RIGA / 2);
			if (testi[i] != null)
			{
				GText text = new GText(testi[i], 2048);
				text.setStyle(stiliTesto[i]);
				righe[i].setText(text);
			}
		}
	}
}
