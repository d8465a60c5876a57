/*
 * Draws a histogram chart with axes, grid and background on a geosoft GWindow canvas, using three
 * scenes in one window: sceneBack for the background, sceneDati for the curves and sceneTop for
 * the frame, axes and grid. Margins are in pixels while the axis methods work in data units, so
 * setAsseX, setAsseY and setAsseXY widen the world extent so that the requested range fills only
 * the area inside the margins. The inner classes read the same bordo Insets and the same scene
 * extents when they are redrawn. Resizing the canvas makes componentResized reapply the dialog's
 * axis limits or refit them to the curves.
 */
package i2m.grafico;

import i2m.Dialog.IstogrammaDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import no.geosoft.cc.geometry.Geometry;
import no.geosoft.cc.graphics.GInteraction;
import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;
import no.geosoft.cc.graphics.GText;
import no.geosoft.cc.graphics.GWindow;

/**
 * Only componentResized does any work; the GInteraction, wheel and change callbacks are left
 * empty.
 */
public class Istogramma implements GInteraction, MouseWheelListener, ChangeListener, ComponentListener
{
	/**
	 * Target pixel spacing between X grid divisions; getNumeroDivisioniX divides the inner width
	 * by it.
	 */
	public static final int larghezzaGrigliaX = 100; 
	public static final int larghezzaGrigliaY = 75; 
	/**
	 * Pixel offset from the left edge of the canvas at which Assi draws its vertical axis line. It
	 * matches the default left margin of 55, so the axis sits on the plot's left edge.
	 */
	public static final int larghezzaAsse = 55; 
	   
	private Color coloreSfondo = new Color(0.95f,0.95f,0.95f,1.f);
	
	private GWindow window;                         
	private Component canvas;                       
	/**
	 * Every child of sceneDati is cast to CurvaIstogramma by setColore, the fit methods and
	 * refresh, so only curves may be added to it.
	 */
	private GScene sceneTop;                       
	private GScene sceneBack;                       
	private GScene sceneDati;

	/**
	 * One Insets object is shared by reference with Assi, Griglia, SfondoGrafico and Cornice,
	 * which keep it as margini. It must be changed in place and never replaced.
	 */
	private Insets bordo;
	private Cornice corniceGrafico; 	   
	private SfondoGrafico sfondo;

	private Griglia grid;
	private Assi axes; 

	/**
	 * Read by Assi.draw, which clears the axis and stops drawing when this is false.
	 */
	boolean visibile = true;
	boolean mostraLegenda = true;

	double minAsseY = 0;
	double maxAsseY = 100;
	double minAsseX = 0;
	double maxAsseX = 100;

	IstogrammaDialog dialog; 
	
	/**
	 * The dialog may be null. In that case axis names fall back to fixed labels and resizing
	 * leaves the axes unchanged.
	 */
	public Istogramma(IstogrammaDialog diag)
	{
		dialog = diag; 
		
		window = new GWindow(coloreSfondo);
		sceneBack = new GScene(window);
		sceneDati = new GScene(window);
		sceneTop = new GScene(window);
		sceneDati.setVisibility(240);
		
		canvas = window.getCanvas();
		canvas.addComponentListener(this);
		
		// Placeholder extent of 0 to 10 on both axes until an axis method sets real ranges.
		sceneTop.setWorldExtent(0.0,0.0,10.0,10.0);
		sceneBack.setWorldExtent(0.0,0.0,10.0,10.0);
		sceneDati.setWorldExtent(0.0,0.0,10.0,10.0);

		// The values given here are overwritten at once by setMargini further down.
		bordo = new Insets(8,5,25,5);
		
		corniceGrafico = new Cornice();
		corniceGrafico.toFront();
		sfondo = new SfondoGrafico();

		grid = new Griglia();
		axes = new Assi();

		sceneBack.add(sfondo);

		sceneTop.add(corniceGrafico);  
		sceneTop.add(axes);
		// The scene with the frame and axes is brought to the front so that it paints over the
		// curves in sceneDati.
		sceneTop.toFront();

		// Registers this object as the window's interaction handler; its event method ignores
		// every event.
		window.startInteraction(this);
		
		// The argument order is top, bottom, left, right, which differs from the Insets
		// constructor order of top, left, bottom, right.
		setMargini(5, 25, 55, 5);	 
		setScenaVisibile(true);	 
		setGrigliaOrizzontale(true);
		setGriliaVerticale(false);
		mostraAssi(true);	 
	}

	/**
	 * Fields are set on the existing Insets so that the inner drawing objects sharing it see the
	 * new margins on their next draw. Axis extents are not recomputed here.
	 */
	public void setMargini(int top, int bottom, int left, int right)
	{
		 bordo.left = left; 
		 bordo.right = right; 
		 bordo.top = top; 
		 bordo.bottom = bottom;
	}
	
	/**
	 * Turning the axes off also drops every margin to zero, so the plot area fills the whole
	 * canvas.
	 */
	public void mostraAssi(boolean mostra)
	 {	 
	   mostraAsse(mostra);    
	   if(mostra)
		   setMargini(5, 25, 55, 5);
	   else
		   setMargini(0, 0, 0, 0);
	 }

	public void setMargineLeft(int left)
	{
		bordo.left = left;
	}

	public Component getGrafico()
	{
		return window.getCanvas();
	}

	/**
	 * Only the background scene is redrawn, because the colour lives in the style of
	 * SfondoGrafico's single segment.
	 */
	public void setBackgroundColor(Color colore)
	{ 
		sfondo.setColor(colore);
		sceneBack.redraw();
		sceneBack.refresh();
	}
  
	/**
	 * Curves are removed without a refresh, so the canvas keeps showing them until the next
	 * redraw.
	 */
	public void rimuoviTutto()
	{
		sceneDati.removeAll();
	}
             
	/**
	 * The colour is applied only when the scene holds zero or one curve; with two or more curves
	 * the method returns without changing anything.
	 */
	public void setColore(Color colore)
	{
		int num = sceneDati.getNChildren();
		if(num > 1)
			return;

		for(int i=0; i<num; i++)
			((CurvaIstogramma)sceneDati.getChild(i)).setColore(colore);

		sceneDati.refresh();
	}

	/**
	 * Fits Y from zero to the largest curve maximum plus 5 percent, for example a maximum of 80
	 * gives an axis of 0 to 84.
	 */
	public void fittaVerticale()
	{
		// Double.MIN_VALUE is the smallest positive double, so an empty scene or all-negative
		// maxima end at the 0.01 floor below.
		double max = Double.MIN_VALUE;
		GScene s = getScene();
		for(int j=0; j<s.getNChildren(); j++)
		{
			if(((CurvaIstogramma)(s.getChild(j))).getMaxY() > max)
				max = ((CurvaIstogramma)(s.getChild(j))).getMaxY();
		}
		max = max * 1.05;
		if(max < 0.01) 
			max = 0.01;

		setAsseY(0, max,true); 
	}
	
	
	/**
	 * With no curves, min stays at Double.MAX_VALUE and max at Double.MIN_VALUE, so setAsseX
	 * rejects the range and the axis is left unchanged.
	 */
	public void fittaOrizzontale()
	{	
	    GScene s = getScene();
	    double max = Double.MIN_VALUE;
	    double min = Double.MAX_VALUE;
	    for(int j=0; j<s.getNChildren(); j++)
	    {
	      CurvaIstogramma curva = (CurvaIstogramma)(s.getChild(j));
	      if(curva.getMaxX() > max)
	       max = curva.getMaxX();
	      if(curva.getMinX() < min)
	    	  min = curva.getMinX();
	    }
	    setAsseX(min, max, true);
	}
	
	/**
	 * Returns without change if the range is empty or the canvas is not wider than the left and
	 * right margins together. Sets the X extent of both sceneDati and sceneTop.
	 */
	public void setAsseX(double min, double max, 
            boolean refresh)
	{
		if(max <= min)
			return;

		// The three extent points are origin, X end and Y end; only their X coordinates change
		// here.
		double w0[] = sceneDati.getWorldExtent().get(0);    
		double w1[] = sceneDati.getWorldExtent().get(1);    
		double w2[] = sceneDati.getWorldExtent().get(2);    

		int d0[] = sceneDati.getTransformer().worldToDevice(w0[0], w0[1]); 
		int d1[] = sceneDati.getTransformer().worldToDevice(w1[0], w1[1]); 

		int larghezzaIntera = (int)(d1[0] -d0[0]);

		if(larghezzaIntera <= bordo.left + bordo.right)
			return;

		// Worked example: with a 500 px width and margins of 55 and 5, the inner width is 440 px.
		// For a range of 0 to 100 the full span is 100*500/440 ≈ 113.64, and the start is 0 -
		// 113.64*55/500 = -12.5. The right end is then about 101.14, which leaves exactly 5 px
		// after 100.
		double larghezzaDouble = (max - min)*larghezzaIntera/(larghezzaIntera - bordo.left - bordo.right);

		double minimoDouble = min - larghezzaDouble*bordo.left/larghezzaIntera;

		//Settaggio asse X
		w0[0] = minimoDouble; 
		w2[0] = minimoDouble; 

		w1[0] = minimoDouble + larghezzaDouble; 

		sceneDati.setWorldExtent(w0, w1, w2);
		sceneTop.setWorldExtent(w0, w1, w2);

		if(refresh)
			refresh();
	}

	
   /**
    * Combines setAsseY and setAsseX on one extent. A failing X check returns after the Y values
    * were computed but before anything is applied, so neither axis changes.
    */
   public void setAsseXY(double minX, double maxX, double minY, double maxY,
                          boolean refresh)
   {
      if(maxY <= minY)
         return;
     
      if(maxX <= minX)
    	  return;
      
      double w0[] = sceneDati.getWorldExtent().get(0);    
      double w1[] = sceneDati.getWorldExtent().get(1);    
      double w2[] = sceneDati.getWorldExtent().get(2);    

      int d0[] = sceneDati.getTransformer().worldToDevice(w0[0], w0[1]); 
      int d1[] = sceneDati.getTransformer().worldToDevice(w1[0], w1[1]); 
      int d2[] = sceneDati.getTransformer().worldToDevice(w2[0], w2[1]);    
     
      // Settaggio asse Y
      int altezzaIntera = (int)(d0[1] - d2[1]);
      
      if(altezzaIntera <= bordo.top + bordo.bottom)
         return;
      
      
      // Same scaling as setAsseY: the data range fills the height minus the top and bottom
      // margins, and the extent starts bottom-margin pixels below minY.
      double altezzaDoubleY = (maxY - minY)*altezzaIntera/((double)altezzaIntera - bordo.top - bordo.bottom);
      
      double minimoDoubleY = minY - altezzaDoubleY*bordo.bottom/altezzaIntera;
     
      w0[1] = minimoDoubleY;
      
      w2[1] = minimoDoubleY + altezzaDoubleY;
      
      w1[1] = minimoDoubleY;
     

      // Settaggio asse x
      int larghezzaInteraX = (int)(d1[0] - d0[0]);
      
      if(larghezzaInteraX <= bordo.left + bordo.right)
         return;
     
      
      double larghezzaDoubleX = (maxX - minX)*larghezzaInteraX/(larghezzaInteraX - bordo.left - bordo.right);
     
      double minimoDoubleX = minX - larghezzaDoubleX*bordo.left/larghezzaInteraX;
     
      
      w0[0] = minimoDoubleX;
      
      w2[0] = minimoDoubleX;    
      w1[0] = minimoDoubleX + larghezzaDoubleX;
      
      sceneDati.setWorldExtent(w0, w1, w2);

      sceneTop.setWorldExtent(w0, w1, w2);
      
      if(refresh)
         refresh();
     
   }
   
   

   /**
    * Worked example: with a 300 px height and margins of 5 on top and 25 on the bottom, the inner
    * height is 270 px. For 0 to 100 the span is 100*300/270 ≈ 111.11, and the start is
    * -111.11*25/300 ≈ -9.26.
    */
   public void setAsseY(double min, double max, 
                        boolean refresh)
   {
      if(max <= min)
         return;

      double w0[] = sceneDati.getWorldExtent().get(0);    
      double w1[] = sceneDati.getWorldExtent().get(1);    
      double w2[] = sceneDati.getWorldExtent().get(2);    

      int d0[] = sceneDati.getTransformer().worldToDevice(w0[0], w0[1]); 
      int d2[] = sceneDati.getTransformer().worldToDevice(w2[0], w2[1]);    

     
      // If this is not larger than the two vertical margins together, the extent is left
      // untouched.
      int altezzaIntera = (int)(d0[1] - d2[1]);

      if(altezzaIntera <= bordo.top + bordo.bottom)
         return;

      double altezzaDouble = (max - min)*altezzaIntera/(altezzaIntera - bordo.top - bordo.bottom);

      double minimoDouble = min - altezzaDouble*bordo.bottom/altezzaIntera;

      //Settaggio asse Y
      w0[1] = minimoDouble; 

      w2[1] = minimoDouble + altezzaDouble;  

      w1[1] = minimoDouble;

      sceneDati.setWorldExtent(w0, w1, w2);
      sceneTop.setWorldExtent(w0, w1, w2);

      if(refresh)
         refresh();
   }


   public int getWidth()
   {
      return window.getWidth();
   }



   public int getHeight()
   {
      return window.getHeight();
   }



   /**
    * Inverse of setAsseX: strips the pixel margins back off sceneTop's extent to give the data
    * range shown inside the plot. It returns {0, 0} while the canvas is narrower than the margins,
    * for example before it has been laid out.
    */
   public double[] getAsseX()
   {		
      double asse[] = new double[2];      

      asse[0] = 0.0;
      asse[1] = 0.0;

      double w0[] = sceneTop.getWorldExtent().get(0);
      double w1[] = sceneTop.getWorldExtent().get(1);

      int d0[] = sceneTop.getTransformer().worldToDevice(w0[0], w0[1]);
      int d1[] = sceneTop.getTransformer().worldToDevice(w1[0], w1[1]);

      int larghezzaIntera = d1[0] - d0[0];
      
      if(larghezzaIntera <= bordo.left + bordo.right)
         return asse;
     
      double larghezzaDouble = w1[0]-w0[0];
      
      // With the -12.5 to 101.14 extent on 500 px, this gives 113.64*55/500 = 12.5, so asse[0] is
      // 0 and asse[1] is 0 + 440*113.64/500 = 100.
      double minimoDouble = larghezzaDouble*bordo.left/larghezzaIntera;
      
      asse[0] = w0[0] + minimoDouble;
      
      asse[1] = asse[0] + ((double)larghezzaIntera-bordo.left-bordo.right)*larghezzaDouble/larghezzaIntera;

      return asse;
   }

   
   
   /**
    * Same inverse for Y, computed from sceneDati's extent. It also returns {0, 0} when the height
    * does not exceed the vertical margins.
    */
   public double[] getAsseY()
   {		
      double asse[] = new double[2];     
      asse[0] = 0.0;
      asse[1] = 0.0;

      double w0[] = sceneDati.getWorldExtent().get(0);
      double w2[] = sceneDati.getWorldExtent().get(2);
 
      int d0[] = sceneDati.getTransformer().worldToDevice(w0[0], w0[1]);     
      int d2[] = sceneDati.getTransformer().worldToDevice(w2[0], w2[1]);     

      int altezzaIntera = d0[1]-d2[1];

      if(altezzaIntera <= bordo.top + bordo.bottom)
         return asse;

      double altezzaDouble = w2[1]-w0[1];
      double minimoDouble = altezzaDouble*bordo.bottom/altezzaIntera;
      
      asse[0] = w0[1] + minimoDouble;
      asse[1] = asse[0] + (altezzaIntera-bordo.top-bordo.bottom)*altezzaDouble/altezzaIntera;

      return asse;
   }

   
    /**
     * Inner viewport width divided by the target spacing, never less than 1. For example, 500 px
     * minus 60 px of margins gives 440/100 = 4 divisions.
     */
    public int getNumeroDivisioniX()
    {
      int x0 = (int)sceneTop.getViewport().getX0();
      int x1 = (int)sceneTop.getViewport().getX1();
     
      int larghezzaIntera = x1 - x0;
     
      if(larghezzaIntera <= bordo.left + bordo.right)
         return 1;
     
      int res = (larghezzaIntera-bordo.left-bordo.right)/Istogramma.larghezzaGrigliaX;
     
      if( res != 0)
         return (larghezzaIntera-bordo.left-bordo.right)/Istogramma.larghezzaGrigliaX;
      else
         return 1;
    }

    
    
    /**
     * Uses the difference between the viewport's two Y coordinates minus the vertical margins,
     * divided by 75. It falls back to 1 when the result is not positive or rounds to zero.
     */
    public int getNumeroDivisioniY(GScene scenaTemp)
    {
     int y0 = scenaTemp.getViewport().getY0();
     int y2 = scenaTemp.getViewport().getY2();
     
      int altezzaIntera = y2 - y0;
     
      if(altezzaIntera <= bordo.top + bordo.bottom)
         return 1;
     
      int res = (int)(altezzaIntera-bordo.top-bordo.bottom)/Istogramma.larghezzaGrigliaY;
     
      if( res != 0)
         return (int)(altezzaIntera-bordo.top-bordo.bottom)/Istogramma.larghezzaGrigliaY;
      else
         return 1;
    }

    
    
    /**
     * No redraw happens here; refresh must be called for the curve to appear.
     */
    public void aggiungiCurva(CurvaIstogramma curva)
    {
       sceneDati.add(curva);   	   
    }

    
    
    /**
     * Each curve is re-enabled for drawing before the whole window is redrawn. Any exception is
     * swallowed after printing a message, so a failed redraw leaves the previous image on screen.
     */
    public synchronized void refresh()
    {
       try
       {
    	   if(sceneDati.getNChildren() != 0)
    	   {
    		   int num = sceneDati.getNChildren();
    		   for(int i=0; i < num; i++){
    			   ((CurvaIstogramma)(sceneDati.getChild(i))).abilitaDisegno(true);
    		   }
    	   }

         window.redraw();
         window.refresh();
       } catch (Exception e){
    	   System.out.println("Errore nel refresh Istogramma");
       }
    }
  
    
    
    /**
     * Values above 1000 in magnitude lose their decimals, and values from a million up are scaled
     * with an M suffix. For example, 2500.7 gives "2501", 3200000 gives "3.2M" and 12.5 keeps
     * Double.toString's "12.5". String.format uses the default locale's decimal separator.
     */
    public static String stampaValoreAsse(Double valore)
    {
		String s = null;
		s = valore.toString();
		
		if(valore > 1000)
			s = String.format("%.0f", valore);
		
		if(valore >= 1000000)
			s = String.format("%.1fM", valore/1000000);
		
		if(valore < -1000)
			s = String.format("%.0f", valore);
		
		if(valore <= -1000000)
			s = String.format("%.1fM", valore/1000000);
    
    	return s;
    }

    /**
     * The data scene is set to one visibility value and the axes are hidden, then switched back
     * when visibile is true. Reapplying the current X range recomputes the extent for the present
     * margins. During construction getAsseX returns {0, 0}, which setAsseX rejects.
     */
    private void setScenaVisibile(boolean visibile)
    {
       sceneDati.setVisibility(240);
       mostraAsse(false);

       if(visibile)
       {
          sceneDati.setVisibility(15);
          mostraAsse(true);
          double asse[] = getAsseX();
          setAsseX(asse[0], asse[1], false);
          // The grid lives in sceneTop only while the chart is visible; otherwise it is removed.
          sceneTop.add(grid);
       }
       else
          sceneTop.remove(grid);
    }

    public void mostraAsse(boolean mostra)
    {
       if(!mostra)
          visibile = false;
       else
          visibile = true;
    }

    public void ridisegnaSfondo()
    {
       sfondo.redraw();
    }

    /**
     * Unlike setScenaVisibile, this does not clear the axis flag, so Assi keeps drawing.
     */
    public void setAllInvisible()
    {
       sceneDati.setVisibility(240);
       sceneTop.remove(grid);
    }
    
   /**
    * Draws the vertical Y axis at larghezzaAsse pixels from the left, with minor ticks at a fifth
    * of the grid step and longer, labelled ticks at each full step. It also places the Y and X
    * axis names.
    */
   public class Assi extends GObject
   {
      GSegment segmento;
     
     GSegment trattino;
     double asseY[];
     double divisione;
     int numeroDivisioniY;
     int startY;
     int stopY;
     double asseYMoltiplicato;
     
     double minimo;
     double massimo;
     double numero;

      
      Insets margini;
         
      GStyle stile2;
      GStyle stile3;

       GStyle textStyle;
       GStyle textStyle2;
       GText text;
      
      public Assi()
      {
          margini = bordo;

                 stile2 = new GStyle();
             stile2.setBackgroundColor(null);
             stile2.setLineWidth(1);
             stile2.setAntialiased(false);
             stile2.setForegroundColor(Color.BLACK);
             
             stile3 = new GStyle();
             stile3.setBackgroundColor(null);
             stile3.setLineWidth(1);
             stile3.setAntialiased(false);
             stile3.setForegroundColor(null);

         textStyle = new GStyle(); 
         textStyle.setForegroundColor(Color.BLACK);
         textStyle.setBackgroundColor(null);
         textStyle.setFont(new Font("Dialog", Font.PLAIN, 11) );
     
          textStyle2 = new GStyle(); 
         textStyle2.setAntialiased(false);
         textStyle2.setForegroundColor(Color.BLACK);
         textStyle2.setBackgroundColor(null);
         textStyle2.setFont(new Font("Dialog", Font.BOLD, 12) );
  
      }
      
      @Override
      public void draw()
      {
         // Old segments are always dropped first, so hiding the axes leaves nothing on screen.
         removeSegments();

         if(!visibile)
            return;
        
         double w0[] = sceneTop.getWorldExtent().get(0);    
        double w2[] = sceneTop.getWorldExtent().get(2);    
 
        int d0[] = sceneTop.getTransformer().worldToDevice(w0[0], w0[1]);
        int d2[] = sceneTop.getTransformer().worldToDevice(w2[0], w2[1]);       

        
         // Disegna la linea verticale
          asseY = getAsseY();
             
           numeroDivisioniY = getNumeroDivisioniY(sceneDati);
           
            divisione = getDivisioneDouble(asseY[0], asseY[1], numeroDivisioniY);  

            // Counting in fifths of a step, for example a range of 0 to 100 with step 20 gives
            // minimo 0 and massimo 25.
            minimo = 5*asseY[0]/divisione; // raggruppo per multipli di 5
            massimo = 5*asseY[1]/divisione;
            startY = (int)(minimo);
            stopY = (int)(massimo);     
      
            segmento = new GSegment();
            segmento.setStyle(stile2);
          addSegment(segmento);
              // Short horizontal caps mark the bottom and top inner edges, joined by the vertical
              // axis line.
              segmento.setGeometry(d0[0]+larghezzaAsse-4, d0[1]-margini.bottom, d0[0]+larghezzaAsse, d0[1]-margini.bottom);
          
              segmento = new GSegment();
          segmento.setStyle(stile2);  
              addSegment(segmento);
              segmento.setGeometry(d0[0]+larghezzaAsse, d0[1]-margini.bottom, d0[0]+larghezzaAsse, d2[1]+margini.top);
            
              segmento = new GSegment();
              segmento.setStyle(stile2);
           addSegment(segmento);
           segmento.setGeometry(d0[0]+larghezzaAsse-4, d2[1]+margini.top, d0[0]+larghezzaAsse, d2[1]+margini.top);
                  
             
            segmento = new GSegment();
             segmento.setGeometry(d0[0]+larghezzaAsse-4, d2[1]+margini.top+6);
            addSegment(segmento);
            segmento.setStyle(stile3);

            text = new GText(getNomeAsse(), 4352);
            text.setStyle(textStyle2); 
            segmento.setText(text);

       
        segmento = new GSegment();
        
        // The X axis name sits at a fixed pixel distance below the top margin, which differs
        // depending on whether a dialog is attached.
        if(dialog != null)
        	segmento.setGeometry(d0[0]+larghezzaAsse-4, d2[1]+margini.top+545);
        else
        	segmento.setGeometry(d0[0]+larghezzaAsse-4, d2[1]+margini.top+460);
          
        addSegment(segmento);
        segmento.setStyle(stile3);

        text = new GText(getNomeAsseX(), 4352);
        text.setStyle(textStyle2); 
        segmento.setText(text);   
        
        int i = 0;

        // Advances i until startY+i reaches minimo, because the int cast truncates a positive
        // minimo downward (2.5 becomes 2, so the first tick is 3).
        for(i=0;(startY+i)<minimo;i++); 

      for(; (startY+i)<=massimo; i++) // i++ per multipli di 5
      { 
        trattino = new GSegment();
      trattino.setStyle(stile2);
      addSegment(trattino);
      // Tick k sits at k*divisione/5, trimmed of floating-point noise. With step 20 the ticks fall
      // at 0, 4, 8 and so on up to 100.
      numero = getNumeroPulito(((double)startY+i)*divisione/5, divisione); // per multipli di 5

            
      int dg[] = sceneDati.getTransformer().worldToDevice(w0[0], numero);

       text = new GText(stampaValoreAsse(Double.valueOf(numero)), 4128);
      text.setStyle(textStyle); 
          
      // Every fifth tick falls on a full grid step, so it gets the label and a 4 px mark; the
      // others get a 2 px mark and no text.
      if((startY+i)%5 == 0)
      {
      trattino.setText(text);
      trattino.setGeometry(d0[0]+larghezzaAsse-4, dg[1], 
                         d0[0]+larghezzaAsse, dg[1]);
      }
      else
         trattino.setGeometry(d0[0]+larghezzaAsse-2, dg[1],
                            d0[0]+larghezzaAsse, dg[1]);
    }

      }
      }
   
   public void setGriliaVerticale(boolean attiva)
   {
      grid.setGrigliaVerticale(attiva);
   }
   
   public void setGrigliaOrizzontale(boolean attiva)
   {
      grid.setGrigliaOrizzontale(attiva);
   }
   
   public String getNomeAsse()
   {
	   return "%";
   }
   
   /**
    * Without a dialog the label is fixed. Otherwise the dialog's name is cut to four characters
    * plus a dot, for example "Velocita" becomes "Velo." and "Kg" becomes "Kg.".
    */
   public String getNomeAsseX()
   {
	   if(dialog == null)
		   return "Rpm";
	   
	   String s = dialog.getNomeX();
	   
	   if(s.length()>4)
	   return s.substring(0, 4)+".";
	   else
		  return s+"."; 
   }
   
   /**
    * Draws the grid lines, the edge ticks and the tick labels for both axes inside the margins;
    * each grid direction can be switched off independently.
    */
   public class Griglia extends GObject
   {
      GSegment segmento;
      GSegment trattino;
      double asseX[];
      double asseY[];
      double divisione;
      int numeroDivisioniX;
      int startX;
      int stopX;
      
      int numeroDivisioniY;
      int startY;
      int stopY;
      double asseXMoltiplicato;
      double asseYMoltiplicato;
      
      double minimo;
      double massimo;
      double numero;
      
      Insets margini;
         
      GStyle stile;
      GStyle stile2;
      GStyle stile3;
       GStyle stile4;
    
       GStyle textStyle;
       GStyle textStyle2;
       GText text;
       
       String s = "test1"; 
       
       /**
        * These flags control only the long grid lines; the ticks and labels are drawn either way.
        */
       boolean grigliaOrizzontale = true;
       boolean grigliaVerticale = true;
      
      public Griglia()
      {
          margini = bordo;
         stile = new GStyle();
             stile.setBackgroundColor(null);
             stile.setLineWidth(1);
             stile.setLineStyle(3);
             stile.setForegroundColor(Color.GRAY);
             
                 stile2 = new GStyle();
             stile2.setBackgroundColor(null);
             stile2.setLineWidth(1);
             stile2.setAntialiased(false);
             stile2.setForegroundColor(Color.BLACK);
             
         stile3 = new GStyle();
             stile3.setBackgroundColor(null);
             stile3.setLineWidth(1);
             stile3.setForegroundColor(Color.GRAY);
             
        stile4 = new GStyle();
             stile4.setBackgroundColor(null);
             stile4.setLineWidth(1);
             stile4.setAntialiased(false);
             stile4.setForegroundColor(null);

         textStyle = new GStyle(); 
         textStyle.setAntialiased(false);
         textStyle.setForegroundColor(Color.BLACK);
         textStyle.setBackgroundColor(null);
         textStyle.setFont(new Font("Dialog", Font.PLAIN, 11) );
     
          textStyle2 = new GStyle(); 
         textStyle2.setAntialiased(false);
         textStyle2.setForegroundColor(Color.BLACK);
         textStyle2.setBackgroundColor(null);
         textStyle2.setFont(new Font("Dialog", Font.BOLD, 12) );
  
         
         
      }
      
      public void setGrigliaVerticale(boolean accesa)
      {
         grigliaVerticale = accesa;
      }
      
      public void setGrigliaOrizzontale(boolean accesa)
      {
         grigliaOrizzontale = accesa;
      }

      
      @Override
      public void draw()
      {
        asseX = getAsseX();
        asseY = getAsseY();
        numeroDivisioniX = getNumeroDivisioniX();
        numeroDivisioniY = getNumeroDivisioniY(sceneDati);
  
        // An empty or unreadable range returns before removeSegments, so the previous grid stays
        // on screen.
        if((asseX[1] <= asseX[0]) ||
           (asseY[1] <= asseY[0]))
        {
           return;
        }
   
        removeSegments();
        
        double w0[] = sceneDati.getWorldExtent().get(0);
        double w1[] = sceneDati.getWorldExtent().get(1);
        double w2[] = sceneDati.getWorldExtent().get(2);

        int d0[] = sceneDati.getTransformer().worldToDevice(w0[0], w0[1]);
        int d1[] = sceneDati.getTransformer().worldToDevice(w1[0], w1[1]);
        int d2[] = sceneDati.getTransformer().worldToDevice(w2[0], w2[1]);
      
        //Dispongo con trattini orizzontali disposti verticalmente
              
        divisione = getDivisioneDouble(asseX[0], asseX[1], numeroDivisioniX);  

        // Ticks go at whole multiples of the step, for example a range of 0 to 100 with step 20
        // gives multiples 0 through 5.
        minimo = asseX[0]/divisione;
        massimo = asseX[1]/divisione;

        startX = (int)(minimo);
        stopX = (int)(massimo);     
        
        int i = 0;

        // Skips up to the first multiple that is not below minimo, as in Assi.
        for(i=0;(startX+i)<minimo;i++); 

      for(; (startX+i)<=massimo; i++) 
      {      
      segmento = new GSegment();
      trattino = new GSegment();
      trattino.setStyle(stile2);
      segmento.setStyle(stile);

      //Aggiunge linee verticali e trattini
      if(grigliaVerticale)
         addSegment(segmento);      
      
      addSegment(trattino);
      
      // Truncates k*step to the step's decimal places so labels read 0.6 rather than
      // 0.6000000000000001.
      numero = getNumeroPulito(((double)startX+i)*divisione, divisione); 

      // The zero line takes stile3, which has no line style set, unlike the other grid lines.
      if(numero == 0.0)
         segmento.setStyle(stile3);
      
      // The X pixel position comes from sceneTop's transformer, whose X extent setAsseX keeps
      // equal to sceneDati's.
      int dg[] = sceneTop.getTransformer().worldToDevice(numero, w2[1]);         
            
      segmento.setGeometry(dg[0], d0[1]-margini.bottom, 
          dg[0], d2[1]+margini.top);
  
      // A 4 px tick hangs below the bottom margin edge and carries the X label.
      trattino.setGeometry(dg[0], d0[1]-margini.bottom+4, 
                           dg[0], d0[1]-margini.bottom); // linetta trattino

      
      text = new GText(Double.valueOf(numero).toString(), 32784);    
        
      text.setStyle(textStyle); 
      trattino.setText(text);
      

    }
      
    // A short mark at the top of the left margin edge, with the axis name placed just under it.
    segmento = new GSegment();
  addSegment(segmento);
  segmento.setGeometry(d0[0]+margini.left-4, d2[1]+margini.top, 
                          d0[0]+margini.left, d2[1]+margini.top );
  
  segmento = new GSegment();
  segmento.setGeometry(d0[0]+margini.left-4, d2[1]+margini.top+6);
  segmento.setStyle(stile4);
    addSegment(segmento);

    text = new GText(getNomeAsse(), 4104);
    text.setStyle(textStyle2); 
    segmento.setText(text);
    
    divisione = getDivisioneDouble(asseY[0], asseY[1], numeroDivisioniY);  

    minimo = asseY[0]/divisione;
    massimo = asseY[1]/divisione;
    startY = (int)(minimo);
    stopY = (int)(massimo);     
    
    i = 0;
    
            // Baseline drawn one pixel above the bottom margin across the full inner width.
            segmento = new GSegment();
    addSegment(segmento);
            segmento.setGeometry(d0[0]+margini.left, d0[1]-margini.bottom-1, 
                        d1[0]-margini.right, d0[1]-margini.bottom-1);

    // Reuses i from 0 with the Y step and bounds computed just above.
    for(;(startY+i)<minimo;i++); 

  for(; (startY+i)<=massimo; i++) 
  { 
    segmento = new GSegment();
    trattino = new GSegment();
    trattino.setStyle(stile2);
    segmento.setStyle(stile);
    
    //Aggiunge linee orizzontali e trattini
    if(grigliaOrizzontale)
       addSegment(segmento);      
    
    addSegment(trattino);

  numero = getNumeroPulito(((double)startY+i)*divisione, divisione); 

  if(numero == 0.0)
     segmento.setStyle(stile3);
        
        
  int dg[] = sceneDati.getTransformer().worldToDevice(w0[0], numero);
    
   segmento.setGeometry(d0[0]+margini.left, dg[1], 
                        d1[0]-margini.right, dg[1]);

   // The Y tick sits just left of the left margin; its label uses stampaValoreAsse, unlike the X
   // labels.
   trattino.setGeometry(d0[0]+margini.left-4, dg[1], 
                        d0[0]+margini.left, dg[1]); // linetta trattino
   
   text = new GText(stampaValoreAsse(Double.valueOf(numero)), 4128);
   text.setStyle(textStyle); 
  trattino.setText(text); 

   }
}
   }
   
   public GScene getScene()
   { 
      return sceneDati;
   }

   @Override
   public void stateChanged(ChangeEvent e)
   {
   }  


   /**
    * Worked example: the range 0 to 100 over 3 divisions gives a raw step of 33.3. log10 is 1.52,
    * so the exponent is 1 and the leading value 3.33 rounds to 3, giving 2*10 = 20. A raw step of
    * 450 gives 4.5, which rounds to 5, so the step is 500.
    */
   private double getDivisioneDouble(double min, double max, int numDivisioni)
   {
      // Arrotonda il passo grezzo a 1, 2, 5 o 10 volte una potenza di dieci
      double datoGrezzo = (max - min)/numDivisioni;
      
      double logaritmo = Math.log10(datoGrezzo);

      // Floors log10: positive logs truncate down, while zero or negative logs subtract one. For
      // example, -0.5 becomes -1 and 0 also becomes -1, giving a leading value of 10 for a raw
      // step of exactly 1.
      int numeroZeri;
      
      // Arrivare alla prima divisione significativa
      if(logaritmo > 0)
    	  numeroZeri = (int)logaritmo;
      else
    	  numeroZeri = (int)logaritmo - 1;
      
      double cifraSignificativa = datoGrezzo/Math.pow(10.0,numeroZeri);
      
      // The leading value normally rounds to between 1 and 10; any other result keeps the factor
      // at 1.
      int cifraSignificativaIntera = (int)Math.round(cifraSignificativa);
      
      int matrice = 1;
      
      switch (cifraSignificativaIntera)
      {
      case 1:
    	  matrice = 1;
    	  break;
      case 2:
      case 3:
    	  matrice = 2;
    	  break;
      case 4:
      case 5:
      case 6:
      case 7:
    	  matrice = 5;
    	  break;
      case 8:
      case 9:
      case 10:
    	  matrice = 10;
    	  break;
      default:
    	  break;
      }
            
      double base = matrice * Math.pow(10.0,numeroZeri);
      
      return base;      
   }
   
   
   /**
    * Chooses a decimal count from the step's magnitude: the int part of |log10| when it is above
    * 0, otherwise that part plus 1. For example, step 20 gives 1 and step 0.2 gives 1.
    */
   private double getNumeroPulito(double valore, double matrice)
   {
	   int numeroZeri;

	   if(Math.log10(matrice) > 0)
		   numeroZeri = (int)Math.abs(Math.log10(matrice));
	   else
		   numeroZeri =  (int)Math.abs(Math.log10(matrice)) + 1; 

	   // The long cast truncates toward zero, for example 0.6000000001*10 becomes 6 and gives 0.6.
	   long arrotondamento = (long)(valore * Math.pow(10.0,numeroZeri));

	   return arrotondamento/Math.pow(10.0,numeroZeri);
   }
   
   @Override
   public void mouseWheelMoved(MouseWheelEvent e)
   {
   }

   /**
    * A single filled rectangle covering the inner plot area, drawn in the background scene behind
    * the data.
    */
   public class SfondoGrafico extends GObject
   {
     GSegment segmento;
      Insets margini;
      GStyle stile;
      
      public SfondoGrafico()
      {
         margini = bordo;
         segmento = new GSegment();    
         stile = new GStyle();
         stile.setBackgroundColor(Color.BLACK);
         stile.setForegroundColor(null);
         segmento.setStyle(stile);
        
         addSegment(segmento);
         
      }
           
     /**
      * Changes the shared style and rebuilds the geometry; the caller still has to redraw the
      * scene, as setBackgroundColor does.
      */
     public void setColor(Color colore)
     {
        stile.setBackgroundColor(colore);
        draw();
     }
      
      @Override
     public void draw()
      {
         double w0[] = sceneBack.getWorldExtent().get(0);
         double w1[] = sceneBack.getWorldExtent().get(1);
         double w2[] = sceneBack.getWorldExtent().get(2);
         
         
         int d0[] = sceneBack.getTransformer().worldToDevice(w0[0], w0[1]);
         int d1[] = sceneBack.getTransformer().worldToDevice(w1[0], w1[1]);
         int d2[] = sceneBack.getTransformer().worldToDevice(w2[0], w2[1]);
         
                  
                segmento.setStyle(stile);
                // The rectangle starts at the bottom-left inner corner. Its height is the top
                // device Y minus the bottom device Y, which is negative whenever the axis methods
                // accept the size, plus both margins, so it spans exactly the inner height.
                segmento.setGeometry(Geometry.createRectangle(d0[0]+margini.left, d0[1]-margini.bottom,
                                                             d1[0]-d0[0]-margini.right-margini.left, d2[1]-d0[1]+margini.top+margini.bottom));
         
      }   
   }  

   /**
    * Four light gray rectangles cover the margin strips; since sceneTop is in front, they paint
    * over any curve drawn past the plot area.
    */
   public class Cornice extends GObject
   {
      GSegment segmentoSx;
      GSegment segmentoDx;
      GSegment segmentoUp;
      GSegment segmentoDn;
      Insets margini;
      
      public Cornice()
      {
         margini = bordo;
         segmentoSx = new GSegment();
         segmentoDx = new GSegment();
         segmentoUp = new GSegment();
         segmentoDn = new GSegment();
      
         GStyle stile = new GStyle();
         stile.setBackgroundColor(new Color(0.9f,0.9f,0.9f,1.f));
         stile.setForegroundColor(new Color(0.9f,0.9f,0.9f,1.f));
              
         segmentoSx.setStyle(stile);
         segmentoDx.setStyle(stile);
         segmentoUp.setStyle(stile);
         segmentoDn.setStyle(stile);
         
          addSegment(segmentoSx);
          addSegment(segmentoDx);
          addSegment(segmentoUp);
          addSegment(segmentoDn);
          
       }

      @Override
      public void draw() 
      {
         double w0[] = sceneTop.getWorldExtent().get(0);
         double w1[] = sceneTop.getWorldExtent().get(1);
         double w2[] = sceneTop.getWorldExtent().get(2);
         
         int d0[] = sceneTop.getTransformer().worldToDevice(w0[0], w0[1]);
         int d1[] = sceneTop.getTransformer().worldToDevice(w1[0], w1[1]);
         int d2[] = sceneTop.getTransformer().worldToDevice(w2[0], w2[1]);
                  
         // The side strips run the full canvas height, and the top and bottom strips fill the
         // space between them.
         segmentoSx.setGeometry(Geometry.createRectangle(d0[0], d0[1],
                                                         margini.left, d2[1]-d0[1]));
         
         segmentoDx.setGeometry(Geometry.createRectangle(d1[0]-margini.right, d0[1],
                                                         margini.right, d2[1]-d0[1]));

         segmentoUp.setGeometry(Geometry.createRectangle(d0[0]+margini.left, d2[1]+margini.top,
                                                         d1[0]-d0[0]-margini.right-margini.left, -margini.top));

         segmentoDn.setGeometry(Geometry.createRectangle(d0[0]+margini.left, d0[1],                    
                                                         d1[0]-d0[0]-margini.right-margini.left, -margini.bottom));
      }         
   }
   
   @Override
   public void event(GScene scena, int x, int y, int stato)
   {
   }

@Override
public void componentHidden(ComponentEvent e) {
}



@Override
public void componentMoved(ComponentEvent e) {
}



/**
 * Margins are fixed in pixels, so after a resize the world extent must be recomputed to keep the
 * chosen data range inside the plot. Without a dialog the extent is left as it was.
 */
@Override
public void componentResized(ComponentEvent e) {
   
	if(dialog == null) return;
	
	// Gestisco il ricalcolo degli assi in base ai flag
	if(!dialog.getAutoY())
	{
		// A manual Y range always starts at zero and is not redrawn here, leaving the redraw to
		// the X call that follows.
		setAsseY(0, dialog.getMaxY(), false);
	}
	else
		fittaVerticale();
	
	// The automatic X fit keeps the previous extent when there are no curves.
	if (!dialog.getAutoX())
	{
		setAsseX(dialog.getMinX(), dialog.getMaxX(), true);
	}
	else
		fittaOrizzontale();
	
}



@Override
public void componentShown(ComponentEvent e) {
}



}
