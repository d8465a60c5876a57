package i2m.mappa;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;

import no.geosoft.cc.geometry.Geometry;
import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;
import no.geosoft.cc.graphics.GText;

/**
 * Legenda dei box dati della mappa ({@link BoxDati}): un riquadro in alto a sinistra
 * con il nome del canale mostrato in ciascuna riga dei box, nel colore del canale.
 * <br>Se è visibile anche la legenda dei colori ({@link Legenda}) il riquadro viene affiancato a destra di questa.
 * <br>È disegnata in coordinate dello schermo.
 */
public class LegendaBox extends GObject
{
	/** numero di righe della legenda (come le righe dei box dati) */
	static final int NUMERO_RIGHE = 5;
	/** altezza di una riga (pixel) */
	static final int ALTEZZA_RIGA = 15;
	/** margine orizzontale del testo dentro il riquadro (pixel) */
	private static final int MARGINE = 4;

	private static final Font FONT = new Font("Dialog", Font.BOLD, 11);

	/** scena di riferimento */
	private GScene scene;

	/** true: la legenda dei colori è visibile, il riquadro va messo alla sua destra */
	private boolean legendaAffiancata = false;

	private String[] testi = new String[NUMERO_RIGHE];
	private GStyle[] stiliTesto = new GStyle[NUMERO_RIGHE];
	private GSegment[] righe = new GSegment[NUMERO_RIGHE];

	private GStyle stileRiquadro;
	private GSegment riquadro;

	///////////////////////////////////////////////////////////////////////////
	public LegendaBox()
	{
		stileRiquadro = new GStyle();
		stileRiquadro.setForegroundColor(Color.GRAY);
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
	 * @param affiancata true se la legenda dei colori è visibile (il riquadro si sposta alla sua destra)
	 */
	public void setLegendaAffiancata(boolean affiancata)
	{
		legendaAffiancata = affiancata;
	}

	/**
	 * @param colore colore di sfondo del riquadro (di solito quello della mappa)
	 */
	public void setColoreSfondo(Color colore)
	{
		stileRiquadro.setBackgroundColor(colore);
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
	 * @param testo nome del canale
	 */
	public void setTextLinea(int linea, Color colore, String testo)
	{
		testi[linea - 1] = testo;
		stiliTesto[linea - 1].setForegroundColor(colore);
	}

	@Override
	public void draw()
	{
		//Se la scena non è ancora stata specificata, esco
		if (scene == null)
			return;

		int x = scene.getViewport().getX0() + Legenda.OFFSET_DEFAULT;
		if (legendaAffiancata)
			x += Legenda.LARGHEZZA_TOTALE;
		int y = scene.getViewport().getY0() + Legenda.OFFSET_VERTICALE;

		//Larghezza del riquadro in base al testo più lungo
		FontRenderContext frc = new FontRenderContext(null, true, true);
		double larghezzaTesto = 0;
		for (int i = 0; i < NUMERO_RIGHE; i++)
			if (testi[i] != null)
				larghezzaTesto = Math.max(larghezzaTesto, FONT.getStringBounds(testi[i], frc).getWidth());
		int larghezza = (int)Math.ceil(larghezzaTesto) + 3 * MARGINE;

		riquadro.setGeometry(Geometry.createRectangle(x, y, larghezza, NUMERO_RIGHE * ALTEZZA_RIGA));

		//Ogni riga: punto sul bordo sinistro a metà riga, testo alla sua destra
		for (int i = 0; i < NUMERO_RIGHE; i++)
		{
			righe[i].setGeometry(x + MARGINE, y + i * ALTEZZA_RIGA + ALTEZZA_RIGA / 2);
			if (testi[i] != null)
			{
				GText text = new GText(testi[i], 2048);
				text.setStyle(stiliTesto[i]);
				righe[i].setText(text);
			}
		}
	}
}
