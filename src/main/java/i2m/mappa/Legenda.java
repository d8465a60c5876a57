package i2m.mappa;

import java.awt.Color;
import java.awt.Font;
import java.math.BigDecimal;

import no.geosoft.cc.geometry.Geometry;
import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;
import no.geosoft.cc.graphics.GText;

/**
 * Legenda della scala dei colori usata per colorare i tracciati (mappa) e i punti
 * (grafico XY) in base al valore di un dato: una barra verticale che va dal blu
 * (valore minimo, in basso) al rosso (valore massimo, in alto), con la stessa tinta
 * HSB 0.69 -> 0 di {@link Tracciato} e CurvaXY, e i valori minimo, medio e massimo a fianco.
 * <br>È disegnata in coordinate dello schermo, in alto a sinistra nella scena.
 */
public class Legenda extends GObject
{
	/** distanza orizzontale di default della barra dal bordo sinistro (pixel) */
	static final int OFFSET_DEFAULT = 10;
	/** distanza della barra dal bordo superiore (pixel) */
	static final int OFFSET_VERTICALE = 10;
	/** larghezza della barra dei colori (pixel) */
	static final int LARGHEZZA_BARRA = 15;
	/** altezza della barra dei colori (pixel) */
	static final int ALTEZZA_BARRA = 150;
	/** spazio orizzontale occupato dalla legenda con le etichette dei valori (pixel) */
	static final int LARGHEZZA_TOTALE = 80;
	/** numero di fasce di colore della barra */
	private static final int NUMERO_FASCE = 50;

	/** scena di riferimento */
	private GScene scene;

	private float valoreMinimo = 0;
	private float valoreMassimo = 100;
	private int offsetOrizzontale = OFFSET_DEFAULT;

	private GSegment[] fasce;
	private GSegment cornice;
	private GSegment etichettaMassimo, etichettaMedio, etichettaMinimo;
	private GStyle stileTesto;

	///////////////////////////////////////////////////////////////////////////
	/**
	 * @param scena scena su cui viene disegnata la legenda
	 */
	public Legenda(GScene scena)
	{
		scene = scena;

		//Fasce di colore: la prima in alto (massimo, rosso), l'ultima in basso (minimo, blu)
		fasce = new GSegment[NUMERO_FASCE];
		for (int i = 0; i < NUMERO_FASCE; i++)
		{
			float rapporto = (float)i / (NUMERO_FASCE - 1);
			Color colore = Color.getHSBColor(rapporto * 0.69f, 1.0f, 1.0f);
			GStyle stile = new GStyle();
			stile.setForegroundColor(colore);
			stile.setBackgroundColor(colore);
			stile.setAntialiased(false);
			fasce[i] = new GSegment();
			fasce[i].setStyle(stile);
			addSegment(fasce[i]);
		}

		GStyle stileCornice = new GStyle();
		stileCornice.setForegroundColor(Color.BLACK);
		stileCornice.setBackgroundColor(null);
		stileCornice.setAntialiased(false);
		cornice = new GSegment();
		cornice.setStyle(stileCornice);
		addSegment(cornice);

		stileTesto = new GStyle();
		stileTesto.setForegroundColor(Color.BLACK);
		stileTesto.setBackgroundColor(Color.WHITE);
		stileTesto.setFont(new Font("Dialog", Font.BOLD, 10));

		etichettaMassimo = new GSegment();
		etichettaMedio = new GSegment();
		etichettaMinimo = new GSegment();
		addSegment(etichettaMassimo);
		addSegment(etichettaMedio);
		addSegment(etichettaMinimo);
	}

	/**
	 * @return valore corrispondente al blu (estremo inferiore della scala)
	 */
	public float getValoreMinimo()
	{
		return valoreMinimo;
	}

	/**
	 * @return valore corrispondente al rosso (estremo superiore della scala)
	 */
	public float getValoreMassimo()
	{
		return valoreMassimo;
	}

	/**
	 * @param valore valore corrispondente al blu (estremo inferiore della scala)
	 */
	public void setValoreMinimo(float valore)
	{
		valoreMinimo = valore;
	}

	/**
	 * @param valore valore corrispondente al rosso (estremo superiore della scala)
	 */
	public void setValoreMassimo(float valore)
	{
		valoreMassimo = valore;
	}

	/**
	 * @param offset distanza in pixel della barra dal bordo sinistro della scena
	 */
	public void setOffsetOrizzontale(int offset)
	{
		offsetOrizzontale = offset;
	}

	/**
	 * Numero senza zeri superflui (i valori della legenda sono già arrotondati dai chiamanti)
	 */
	private static String formatta(float valore)
	{
		if (Float.isNaN(valore) || Float.isInfinite(valore))
			return Float.toString(valore);
		return new BigDecimal(Float.toString(valore)).stripTrailingZeros().toPlainString();
	}

	private GText testo(String s)
	{
		GText text = new GText(s, 2048);
		text.setStyle(stileTesto);
		return text;
	}

	@Override
	public void draw()
	{
		int x = scene.getViewport().getX0() + offsetOrizzontale;
		int y = scene.getViewport().getY0() + OFFSET_VERTICALE;

		//Fasce dall'alto verso il basso, ognuna alta ALTEZZA_BARRA/NUMERO_FASCE
		for (int i = 0; i < NUMERO_FASCE; i++)
		{
			int inizio = y + i * ALTEZZA_BARRA / NUMERO_FASCE;
			int fine = y + (i + 1) * ALTEZZA_BARRA / NUMERO_FASCE;
			fasce[i].setGeometry(Geometry.createRectangle(x, inizio, LARGHEZZA_BARRA, fine - inizio));
		}
		cornice.setGeometry(Geometry.createRectangle(x, y, LARGHEZZA_BARRA, ALTEZZA_BARRA));

		//Etichette a destra della barra: massimo in alto, medio al centro, minimo in basso
		int xTesto = x + LARGHEZZA_BARRA + 2;
		etichettaMassimo.setGeometry(xTesto, y);
		etichettaMassimo.setText(testo(formatta(valoreMassimo)));
		etichettaMedio.setGeometry(xTesto, y + ALTEZZA_BARRA / 2);
		etichettaMedio.setText(testo(formatta((valoreMinimo + valoreMassimo) / 2)));
		etichettaMinimo.setGeometry(xTesto, y + ALTEZZA_BARRA);
		etichettaMinimo.setText(testo(formatta(valoreMinimo)));
	}
}
