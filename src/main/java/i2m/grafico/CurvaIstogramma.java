/*
 * Draws a series of values in a graphics scene, either as one rectangle per value or as one
 * polyline through the bar centres. The constructor builds one segment per value and a shared
 * style; setGraficoALinee picks which segments are attached, and draw recomputes their geometry on
 * each call. The x range is split into equal bins, one per value, and the fill preference is read
 * both for styling and for bar width.
 */
package i2m.grafico;

import i2m.DanasPreferences;

import java.awt.Color;
import java.util.Vector;

import no.geosoft.cc.geometry.Geometry;
import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;

public class CurvaIstogramma extends GObject {

	private double[] valori;
	
	private Color coloreCurva;
	
	private GStyle stile;
	
	private double minimoX;
	private double massimoX;
	
	private Vector<GSegment> elencoSegmentiPunti = new Vector<GSegment>();
	
	private GSegment segmentoCurva = new GSegment();
	
	boolean drawAbilitato = true;
	
	boolean graficoALinee = false;
	
	public CurvaIstogramma() {
	}
	
	public CurvaIstogramma(double minX, double maxX, double[] valori, Color colore) {
		this.valori = valori;
		minimoX = minX;
		massimoX = maxX;
		coloreCurva = colore;
		
		for(int i = 0; i < valori.length; i++) {
			elencoSegmentiPunti.add(new GSegment());
			addSegment(elencoSegmentiPunti.get(i));
		}
		
		stile = new GStyle();
		stile.setLineWidth(2);
		stile.setForegroundColor(coloreCurva);
		// With no background colour the bars are drawn as outlines only.
		if(DanasPreferences.getPrefIstogrammiPieni()) 
			stile.setBackgroundColor(coloreCurva);
		else 
			stile.setBackgroundColor(null);
	}
	
	public void setGraficoALinee(boolean aLinee) {
		graficoALinee = aLinee;
		
		// Detaching everything first means only the chosen mode's segments get rendered; the
		// segments stay in the fields and are reused when switching back.
		removeAll();
		
		if(graficoALinee == false) {
			for(int i = 0; i < elencoSegmentiPunti.size(); i++) {
				addSegment(elencoSegmentiPunti.get(i));
			}
			return;
		}
		addSegment(segmentoCurva);
	}
	
	public double getMaxX() {
		return massimoX;
	}
	
	public double getMinX() {
		return minimoX;
	}
	
	public void setColore(Color nuovoColore) {
		coloreCurva = nuovoColore;
		stile.setForegroundColor(coloreCurva);
		if(DanasPreferences.getPrefIstogrammiPieni()) 
			stile.setBackgroundColor(coloreCurva);
		else 
			stile.setBackgroundColor(null);
	}
	
	public Color getColore() {
		return coloreCurva;
	}
	
	
	public double getMaxY() {
		// Needs at least one value, since it starts from index 0.
		double max = valori[0];
		for(int i = 0; i < valori.length; i++) {
			if(valori[i] > max)
				max = valori[i];
		}
		return max;
	}
	
	
	public void abilitaDisegno(boolean abilita) {
		drawAbilitato = abilita;
	}
	
	
	@Override
	public void draw() {
		if(graficoALinee == false) {
			for(int i = 0; i < elencoSegmentiPunti.size(); i++) {
				// Bin width is (max-min)/n; with range 0..10 and 5 values, bar 1 spans x 2 to 4.
				double x0 = minimoX + (i) * (massimoX - minimoX)/elencoSegmentiPunti.size();
				double x1 = minimoX + (i+1) * (massimoX - minimoX)/elencoSegmentiPunti.size();
				
				int[] w0 = getScene().getTransformer().worldToDevice(x0, 0.0);
				int[] w1 = getScene().getTransformer().worldToDevice(x1, valori[i]);
				int larghezza;
				// Filled bars keep 90% of the bin's device width so neighbouring fills stay apart;
				// a 40 px bin gives 36 px.
				if(DanasPreferences.getPrefIstogrammiPieni()) 
					larghezza = (int)((w1[0] - w0[0]) * 0.9);
				else 
					larghezza = (int)(w1[0] - w0[0]);
				
				elencoSegmentiPunti.get(i).setStyle(stile);
				elencoSegmentiPunti.get(i).setGeometry(Geometry.createRectangle(w0[0], w0[1], larghezza, w1[1] - w0[1]));
			}
			return;
		}
		
		double[] x = new double[elencoSegmentiPunti.size()];
		double[] y = new double[elencoSegmentiPunti.size()];
		
		// punti al centro di ogni barra
		for(int i = 0; i < elencoSegmentiPunti.size(); i++) {
			// Bin centre is minX + (i+0.5)*width, so bar 1 above gives x 3.
			x[i] = minimoX + 0.5 * (massimoX - minimoX)/elencoSegmentiPunti.size() + i*(massimoX - minimoX)/elencoSegmentiPunti.size();
			y[i] = valori[i];
		}
		
		segmentoCurva.setGeometry(x, y);
		segmentoCurva.setStyle(stile);
		
		
	}
	
}
