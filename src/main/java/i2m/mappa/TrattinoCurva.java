package i2m.mappa;

import java.awt.Color;
import java.awt.Font;

import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;
import no.geosoft.cc.graphics.GText;

/**
 * Disegna sullo grafico un piccolo traguardo perpendicolare all'orientamento della pista
 * (sia se si tratta di start che split). 
 *
 */
public class TrattinoCurva extends GObject
{
	double x, y, inizioX, inizioY, fineX, fineY;
	long angolo;
	int inizioDevice[], fineDevice[];
	
    GSegment segmento;
    
    Color colore;
    
    GScene scene;
    
    GText text;
    
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 
     * @param x0 		Coordinata X geometrica
     * @param y0		Coordinata Y geometrica
     * @param angoloPista	Angolo della pista (in gradi)
     * @param inizio	true:dal Traguardo, false:split
     * @param numero	numero dello split
     */
    public TrattinoCurva(double x0, double y0, long angoloPista,  boolean inizio, int numero)
    {
    	this.x = x0;
    	this.y= y0;
    	
    	if(inizio == true)
    		this.colore = Color.GREEN;
    	else
    		this.colore = Color.ORANGE;
    	    	
    	this.angolo = angoloPista + 90; //Perpendicolare rispetto alla pista
    	
	   	//Configuro lo stile per questo segmento (trattino traguardo)
		GStyle stile = new GStyle();
		stile.setBackgroundColor(null);
		stile.setForegroundColor(colore);
		if(inizio)
            stile.setLineWidth(4);
		else
            stile.setLineWidth(2);
		
		segmento = new GSegment();
		segmento.setStyle(stile);	
		
		//Calcolo x e y iniziali e finali del trattino (utilizzo coordinate geometriche)
		//a 0.3 volte la dimensione del traguardo dal centro
		double angoloRad = this.angolo;		
		angoloRad = angoloRad*Math.PI/180;
	
		this.inizioX = this.x - 0.3 * Mappa2D.dimensioneTraguardo * 
			Math.cos(angoloRad);
		this.inizioY = this.y - 0.3 * Mappa2D.dimensioneTraguardo * 
			Math.sin(angoloRad);
  	
    	
		this.fineX = this.x + 0.3 * Mappa2D.dimensioneTraguardo * 
			Math.cos(angoloRad);
		this.fineY = this.y + 0.3 * Mappa2D.dimensioneTraguardo * 
			Math.sin(angoloRad);  		
    	
		//Richiedo il Text
		GStyle textStyle = new GStyle();
		textStyle.setForegroundColor(colore);
		textStyle.setBackgroundColor(null);
		
		//Predispongo il font e lo aggiungo allo stile
		Font fontCarattere = new Font(Font.DIALOG, Font.PLAIN, 10);
        textStyle.setFont(fontCarattere);
		
		

		//Il testo riporta il numero passato
		text = new GText(String.format("%d", numero), 8);
		text.setStyle(textStyle);
        
        //Annoto il testo solo sul trattino del traguardo
        if(inizio)
        	segmento.setText(text);

        //Aggiungo l'elemento all'oggetto
        this.addSegment(segmento);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    public void setScene(GScene scena)
    {
       	this.scene = scena;
    	
    }
    
    @Override
    public void draw()
    {
    	//Se la scena non è ancora stata specificata, esco
    	if(scene == null)
    	{
    		return;
    	}

		//Recupero le coordinate del punto "iniziale"
    	int w[] = scene.getTransformer().worldToDevice(inizioX, inizioY);
    	this.inizioDevice = w;

		//Recupero le coordinate del punto "finale"    	
    	int d[] = scene.getTransformer().worldToDevice(fineX, fineY);
    	this.fineDevice = d;
    	
		//Recupero le coordinate del punto x+dimensione y+dimensione
    	int o[] = scene.getTransformer().worldToDevice(fineX + 
				Mappa2D.dimensioneTraguardo, fineY + Mappa2D.dimensioneTraguardo);
    	
    	//La dimensione intera del traguardo è la differenza tra d[xy] con o[xy] 
		//Nel caso di d[0] - o[0] = 0, utilizzo d[1] - o[1]
		int larghezza = 1;   //utilizzo valore standard 1
	       	
		//controllare x (verso scala)
		if ( (d[0] - o[0]) != 0)
			larghezza = d[0] - o[0];
		else //controllare y
			larghezza = d[1] - o[1];

		if (larghezza < 0)
		larghezza = -larghezza;
		
		
		//Se il traguardo non è stato correttamente definito esco
		if(this.angolo == -1)
			return;		
		
		//Aggiungo il segmento (linea)
		segmento.setGeometry(inizioDevice[0],inizioDevice[1], fineDevice[0], fineDevice[1]);
    }
}
