/*
 * Draws one data series on a geosoft graphics scene. It is shown either as circle markers coloured
 * by a third value, or as a polyline with optional circles at each point. The constructors keep
 * the passed array references, record the X/Y/Z ranges and create one marker segment per sampled
 * point. aggiornaColori styles each marker from the colour-scale bounds. draw does nothing until
 * abilitaDisegno(true) is called; after that it rebuilds the geometry on each redraw. The
 * line-style setters only affect the polyline path of draw.
 */
package i2m.grafico;

import java.awt.Color;
import java.util.Vector;

import no.geosoft.cc.geometry.Geometry;
import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;

public class CurvaXY extends GObject {
	
	private double[] x;
	private double[] y;
	/**
	 * Values that drive the marker colour; the two-argument constructor points this at the X
	 * array.
	 */
	private double[] v;
	
	private int raggio = 2;
	
	private Color coloreCurva;
	private int spessoreLinea = 1;
	private int stileLinea = 1;
	private GSegment segmento;
	private GStyle stile;
	
	private String nomeCurva;
	
	/**
	 * Colour-scale bounds, initially the data's Z range; setMinZ and setMaxZ move them without
	 * changing minZ and maxZ.
	 */
	private double estremoMinZ; 
	private double estremoMaxZ;
	
	private double minX;
	private double maxX;
	private double minY;
	private double maxY;
	private double minZ;
	private double maxZ;
	
	private boolean usaAsseZ = true;
	
	boolean mostraPunti = true;
	
	private Vector<GSegment> elencoSegmentiPunti = new Vector<GSegment>();
	private Vector<GSegment> elencoSegmentiCerchi = new Vector<GSegment>();
	
	/**
	 * Stays false until abilitaDisegno(true), so draw leaves every segment without geometry before
	 * then.
	 */
	boolean drawAbilitato = false;
	
	/**
	 * Sampling step: marker j shows point j*fattoreRiduzione.
	 */
	int fattoreRiduzione = 10;
	
	boolean mostraCerchi = false;
	
	/**
	 * Index of the circle drawn with a red fill; -1 matches no point.
	 */
	int cerchioSelezionato = -1;
	
	
	public CurvaXY() {
	}
	
	public CurvaXY(double[] asseX, double[] asseY, double[] asseZ, Color colore, String nome, int riduzione, boolean monocolore) {
		
		// On mismatched lengths the object is left with null arrays and no segments. The loop
		// below reads x and y at every index of v, so both need at least v.length elements.
		if(asseZ.length != asseX.length)
			return;
		
		fattoreRiduzione = riduzione;
		
		System.out.println("Creo Curva XY");
		
		x = asseX; 
		y = asseY; 
		v = asseZ;
		
		minX = Double.MAX_VALUE; maxX = -Double.MAX_VALUE;
		minY = Double.MAX_VALUE; maxY = -Double.MAX_VALUE;
		minZ = Double.MAX_VALUE; maxZ = -Double.MAX_VALUE;
	
		for(int i = 0; i < v.length; i++) {
			if(x[i] > maxX) {
				maxX = x[i];
			}
			if(x[i] < minX) {
				minX = x[i];
			}
			if(y[i] > maxY) {
				maxY = y[i];
			}
			if(y[i] < minY) {
				minY = y[i];
			}
			if(v[i] > maxZ) { 
				maxZ = v[i];
			}
			if(v[i] < minZ) {
				minZ = v[i];
			}
		}
		estremoMinZ = minZ;
		estremoMaxZ = maxZ;
		
		coloreCurva = colore;
		nomeCurva = nome;
		
		segmento = new GSegment();
		addSegment(segmento);
		
		// un marcatore ogni fattoreRiduzione punti
		int j = 0;
		// Creates ceil(n/riduzione) markers, e.g. 25 points with step 10 give markers for points
		// 0, 10 and 20; riduzione must be positive for the loop to advance.
		for(int i = 0; i < v.length; i = i + fattoreRiduzione) {
			elencoSegmentiPunti.add(new GSegment());
			addSegment(elencoSegmentiPunti.get(j));
			j++;
		}
		
		stile = new GStyle();
		stile.setLineWidth(2);
		stile.setForegroundColor(coloreCurva);
		// Replaces the width of 2 set just above with spessoreLinea.
		stile.setLineWidth(spessoreLinea);
		stile.setLineStyle(stileLinea);
		
		usaAsseZ = !monocolore;
			
		aggiornaColori();
	}
	
	public CurvaXY(double[] asseX, double[] asseY, Color colore, String nome) {
		fattoreRiduzione = 1;
		
		x = asseX; 
		y = asseY; 
		v = asseX;
		
		// Ranges come from the first two elements only, with x[0] as minimum and x[1] as maximum,
		// and the Z range is fixed at 0..1.
		minX = x[0]; maxX = x[1];
		minY = y[0]; maxY = y[1];
		minZ = 0;
		maxZ = 1;
		
		estremoMinZ = minZ;
		estremoMaxZ = maxZ;
		
		coloreCurva = colore;
		nomeCurva = nome;
		
		// No marker segments are created here, so draw takes the polyline path and aggiornaColori
		// has nothing to colour.
		mostraPunti = false;
		
		segmento = new GSegment();
		addSegment(segmento);
		
		
		stile = new GStyle();
		stile.setLineWidth(2);
		stile.setForegroundColor(coloreCurva);
		stile.setLineWidth(3);
		stile.setLineStyle(1);
		
		aggiornaColori();
		
	}
	
	public void mostraCerchi(boolean mostra) {
		mostraCerchi = mostra;
	}
	
	public void setCerchioSelezionato(int numero) {
		cerchioSelezionato = numero;
	}
	
	public void sottocampiona(int riduzione) {
		// removeAll drops every segment, so the main segment is re-added before the markers are
		// rebuilt for the new step.
		this.removeAll();
		addSegment(segmento);
		
		fattoreRiduzione = riduzione;
		
		elencoSegmentiPunti.clear();
		int j=0;
		for(int i = 0; i < v.length; i = i + riduzione) {
			elencoSegmentiPunti.add(new GSegment());
			addSegment(elencoSegmentiPunti.get(j));
			j++;
		}
		
		aggiornaColori();
	}
	
	private void aggiornaColori() {
		float massimo = (float)estremoMaxZ;
		float minimo = (float)estremoMinZ;
		
		GStyle markerStyle = new GStyle();
		markerStyle.setForegroundColor(coloreCurva);
		markerStyle.setBackgroundColor(coloreCurva);
		markerStyle.setLineWidth(1);
		
		for(int j = 0; j < elencoSegmentiPunti.size(); j++) {
			if(usaAsseZ == true) {
				GStyle stileSegmento = new GStyle();
				
				// tonalita' dal blu (minimo) al rosso (massimo)
				if(v[j*fattoreRiduzione] > minimo && v[j*fattoreRiduzione] < massimo) {
					// Inverted so the minimum maps to hue 0.69 (blue) and the maximum to hue 0
					// (red); e.g. bounds 0..10 and v=5 give 0.5, then 0.5 again, then hue 0.345.
					float rapporto = ((float)v[j*fattoreRiduzione] - minimo)/(massimo - minimo);
					rapporto = 1.0f - rapporto;
					
					stileSegmento.setForegroundColor(Color.getHSBColor(rapporto * 0.69f, 1.0f, 1.0f));
					stileSegmento.setBackgroundColor(Color.getHSBColor(rapporto * 0.69f, 1.0f, 1.0f));
				} 
				// Values outside the bounds are clamped to the end colours.
				if(v[j*fattoreRiduzione] >= massimo) {
					stileSegmento.setForegroundColor(Color.getHSBColor(0.0f, 1.0f, 1.0f));
					stileSegmento.setBackgroundColor(Color.getHSBColor(0.0f, 1.0f, 1.0f));
				}
				// This check runs last, so when minimo equals massimo the interior branch never
				// matches and values equal to both end up blue.
				if(v[j*fattoreRiduzione] <= minimo) {
					stileSegmento.setForegroundColor(Color.getHSBColor(0.69f, 1.00f, 1.0f));
					stileSegmento.setBackgroundColor(Color.getHSBColor(0.69f, 1.00f, 1.0f));
				}
				
				stileSegmento.setLineWidth(1);
				
				elencoSegmentiPunti.get(j).setStyle(stileSegmento);
			} else {
				elencoSegmentiPunti.get(j).setStyle(markerStyle);
				
			}
		}
	}
	
	public void setMaxZ(double massimo) {
		// The float cast reduces the stored bound to float precision; the markers are then
		// restyled and the scene redrawn.
		estremoMaxZ = (float)massimo;
		aggiornaColori();
		
		redraw();
	}
	
	public void setMinZ(double minimo) {
		estremoMinZ = (float)minimo;
		aggiornaColori();
		
		redraw();
	}
	
	
	
	public double getMaxX() {
		return maxX;
	}
	public double getMaxY() {
		return maxY;
	}
	public double getMaxZ() {
		return maxZ;
	}
	public double getMinX() {
		return minX;
	}
	public double getMinY() {
		return minY;
	}
	public double getMinZ() {
		return minZ;
	}
	
	
	public double[] getAsseX() {
		return x;
	}
	public double[] getAsseY() {
		return y;
	}
	public double[] getAsseValori() {
		return v;
	}
	
	/**
	 * Clamps the index: with 5 values, -1 returns y[0], 7 returns y[4], and an empty array returns
	 * 0.0.
	 */
	public double getValoreY(int index) {
		if(y.length == 0)
			return 0.0;
		if(index < 0)
			return y[0];
		if(index >= y.length)
			return y[y.length-1];
		
		return y[index];
	}
	
	public double getValoreX(int index) {
		if(x.length == 0)
			return 0.0;
		if(index < 0)
			return x[0];
		if(index >= x.length)
			return x[x.length-1];
		
		return x[index];
	}
	
	public double getValoreZ(int index) {
		if(v.length == 0)
			return 0.0;
		if(index < 0)
			return v[0];
		if(index >= v.length)
			return v[v.length-1];
		
		return v[index];
	}
	
	public void usaAsseZ(boolean usa) {
		usaAsseZ = usa;
		aggiornaColori();
		redraw();
	}
	
	public boolean getUsaAsseZ() {
		return usaAsseZ;
	}
	
	/**
	 * Affects only the polyline style, and shows on the next draw because no redraw is requested
	 * here.
	 */
	public void setSpessore(int spessore) {
		spessoreLinea = spessore;
		stile.setLineWidth(spessoreLinea);
	}
	
	/**
	 * Markers take their colour from coloreCurva only inside aggiornaColori, so they keep the old
	 * colour until that runs again.
	 */
	public void setColore(Color nuovoColore) {
		coloreCurva = nuovoColore;
		stile.setForegroundColor(coloreCurva);
	}
	
	public Color getColore() {
		return coloreCurva;
	}
	
	
	public void setRaggio(int valoreRaggio) {
		raggio = valoreRaggio;
		redraw();
	}
	
	public int getRaggio() {
		return raggio;
	}
	
	
	public void setStile(int nuovoStile) {
		stileLinea = nuovoStile;
		stile.setLineStyle(stileLinea);
	}
	
	public String getNome() {
		return nomeCurva;
	}
	
	public int getLunghezza() {
		return x.length;
	}
	
	public void abilitaDisegno(boolean abilita) {
		drawAbilitato = abilita;
	}
	
	@Override
	public void draw() {
		if(drawAbilitato == false) {
			return;
		}
		
		GStyle markerStyle = new GStyle();
		markerStyle.setForegroundColor(Color.blue);
		markerStyle.setBackgroundColor(Color.BLUE);
		markerStyle.setLineWidth(1);
		
		GStyle markerStyleSelected = new GStyle();
		markerStyleSelected.setForegroundColor(Color.blue);
		markerStyleSelected.setBackgroundColor(Color.red);
		markerStyleSelected.setLineWidth(1);
		
		
		// Marker mode returns early, so the polyline and circles are not drawn. Centres are
		// converted to device pixels, so raggio is a pixel radius whatever the world scale.
		if(mostraPunti) {
			for(int i = 0; i < elencoSegmentiPunti.size(); i++) {
				int[] w = getScene().getTransformer().worldToDevice(x[i*fattoreRiduzione], y[i*fattoreRiduzione]);
				elencoSegmentiPunti.get(i).setGeometry(Geometry.createCircle(w[0], w[1], raggio));
			}
			return;
		}
		
		segmento.setStyle(stile);
		// The polyline takes world coordinates directly, unlike the circles.
		segmento.setGeometry(x, y);
	
		if(mostraCerchi) {
			
			// Circle segments from the previous draw are removed first so they don't pile up on
			// each redraw.
			for(int i = 0; i < elencoSegmentiCerchi.size(); i++) {
				removeSegment(elencoSegmentiCerchi.get(i));
			}
			elencoSegmentiCerchi.clear();
				
			for(int i = 0; i < x.length; i++) {
				int[] w = getScene().getTransformer().worldToDevice(x[i], y[i]);
				
				GSegment cerchio = new GSegment();
				addSegment(cerchio);
				elencoSegmentiCerchi.add(cerchio);
				
				// Fixed 7-pixel radius; only the index equal to cerchioSelezionato gets the red
				// fill.
				cerchio.setGeometry(Geometry.createCircle(w[0], w[1], 7));
				if(i != cerchioSelezionato)
					cerchio.setStyle(markerStyle);
				else
					cerchio.setStyle(markerStyleSelected);
				
			}
			
			
			return;
		}
	}
}
