package i2m.grafico;

import i2m.Dialog.GraficoXYDialog;
import i2m.mappa.Legenda;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Vector;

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

public class GraficoXY implements GInteraction, MouseWheelListener, ChangeListener, ComponentListener {

   
    //costanti statiche della classe
    public final static int larghezzaGrigliaX = 100;//larghezza minima (in pixel) intervallo delle divisioni principali
    public final static int larghezzaGrigliaY = 75;//larghezza minima (in pixel) intervallo delle divisioni principali
    public final static int larghezzaAsse = 55;//larghezza (in pixel) dello spazio riservato all'asse Y

    public final static int ZOOM_WINDOW = 2;
    public final static int ZOOM_IN = 3;
    public final static int ZOOM_OUT = 4;
    public final static int MUOVI = 5;
    public final static int CURSORE = 7;    
    public final static int TRASLA = 8;    
    public final static int CURSORE_2 = 9;    

    public static final int ASSE_TEMPO = 0;//Costante per indicare di visualizzare l'asse x in tempo
    public static final int ASSE_SPAZIO = 1;//Costante per indicare di visualizzare l'asse x in spazio


    public static final int STILE_NORMALE = 1;
    public static final int STILE_PUNTINI = 3;
    public static final int STILE_TRATTEGGIO = 2;
    public static final int STILE_ALTERNATO = 4;

    //altre variabili d'istanza
    private int mode = MUOVI;// modalità del mouse (ZOOM_IN, ZOOM_OUT, MUOVI)
    private int tipoAsse = ASSE_SPAZIO;// tipo di asse x (ASSE_TEMPO o ASSE_SPAZIO)
    private Color coloreSfondo = new Color(0.95f, 0.95f, 0.95f, 1.0f);

    
    //variabili riguardanti il grafico e la finestra 
    private GWindow window;//oggetto finestra che contiene la scena
    private Component canvas;//pannello al'interno del quale disegno
    private GScene sceneTop;//scena contenente i dati optional in cima al grafico (es. legenda)
    private GScene sceneBack;//scena dello sfondo grafico
    private GScene sceneDati;//scena contenente i dati
    private Insets bordo;//insets contenente I margini del grafico da disegnare
    private Cornice corniceGrafico;//cornice del grafico stesso
    private SfondoGrafico sfondo;
    private Griglia grid;//grid (griglia sia una che l'altra)
    private Assi axes;//assi optional con numeri
    private GObject selezione;//rettangolo di selezione

    private boolean bloccaX=false;//Se non posso scalare limito x
    private boolean bloccaY=false;//Se non posso scalare limito y
    private boolean bloccaMargini=false;//Se non posso modificare i margini
    
    private int x0;//asse x di partenza per evento mouse
    private int y0;//asse y di partenza per evento mouse



    //variabili per il cursore
    private boolean modoSpazio=false;
    private Vector<MarkerMassimoMinimo> elencoMassimiMinimi=new Vector<>();

    //variabili per il zoom con rotella
    boolean bloccaSincro=false;
    Thread zoomThread=null;
    boolean visibile=true;
    double minZ;double maxZ;//asse colore

    private Legenda legendaColore;//oggetto contenente la legenda dei colori delle mappe
    boolean mostraLegenda=true;
    double minimoZ=0.0;//parametri inizializzati della legenda
    double massimoZ=100.0;
    
    //estremi iniziali degli assi (forniti magari dall'esterno)
    double minAsseY=0.0;
    double maxAsseY=100.0;
    double minAsseX=0.0;
    double maxAsseX=100.0;
    
    //booleani per disabilitare (togliere temporaneamente le azioni tipiche)
    boolean traslazioneInCorso=false;
    
    //booleano per abilitare disabilitare TUTTE le modifiche al grafico
    boolean modificheAbilitate=true;
    
    //dialog delgrafico, se nullo significa i parametri arrivano dall'esterno
    GraficoXYDialog dialog=null;
    
    //variabili per lo zoom con la rotella del mouse
    int Xzoom=0;
    int Yzoom=0;
    int notchesZoom=0;
    boolean zoomBufferPieno=false;
    int bufferZoomValue=0;
    int bufferZoomNotches=0;
    
    //variabili per il grafico delle marce
    double minimoRpm=0.0;
    double massimoRpm=14000.0;
    double minimoVel=0.0;
    double massimoVel=250;
    
    //funzione di creazione del GraficoXY, può essere puro o relativo a una mappa (dipende se D=null)
    public GraficoXY(GraficoXYDialog diag) {
        //salvo finestra dialog
        dialog=diag;
        
        //creo finestra base con dentro il grafico
        window = new GWindow(coloreSfondo);

        //creo 3 scene, una per il background, una per i dati, e una per il testo e altri oggetti da vedere al di sopra 
        sceneBack = new GScene(window);
        sceneDati = new GScene(window);
        sceneTop = new GScene(window);

        sceneDati.setVisibility(240);//tutto invisibile
        canvas=window.getCanvas();
        canvas.addComponentListener(this);
        canvas.addMouseWheelListener(this);
        
        sceneTop.setWorldExtent(0, 0, 10, 10);
        sceneBack.setWorldExtent(0, 0, 10, 10);
        sceneDati.setWorldExtent(0, 0, 10, 10);
        
        //setto margini e dimensioni iniziali delle scene
        bordo = new Insets(8,5,25,5);
        
    
        corniceGrafico =new Cornice();
        corniceGrafico.toFront();
        
        
        sfondo =new SfondoGrafico();
        grid=new Griglia();
        axes=new Assi();
        
        selezione = new GObject();
        GStyle selezioneStyle = new GStyle();
        selezioneStyle.setLineStyle(new float[]{10, 10});
        selezioneStyle.setForegroundColor(Color.WHITE);
        selezioneStyle.setBackgroundColor(new Color(0.4f, 0.4f, 0.4f, 0.2f));
        selezione.setStyle(selezioneStyle);
        selezione.toFront();

        //creo legenda a colori
        legendaColore = new Legenda(sceneTop);
        sceneTop.add(legendaColore);
        legendaColore.setOffsetOrizzontale(bordo.left+5);



        //aggiungo alle scene
        sceneBack.add(sfondo);
        sceneTop.add(corniceGrafico);
        sceneTop.add(axes);
        sceneTop.add(selezione);

        
        sceneTop.toFront();
        
        //battezzo la finestra grafica per ricevere eventi mouse
        window.startInteraction(this);
        
        setMargini(5, 25, 55, 5);
        setScenaVisibile(true);
        setGrigliaOrizzontale(true);
        setGriliaVerticale(true);
        mostraAssi(true);
        
    }

    public void setGraficoMarce(){//metodo da chiamare per settare il grafico per le marce
        setLegenda(false);
        setGrigliaOrizzontale(true);
        setGriliaVerticale(true);
    }

    public void setMargini(int top,int bottom,int left,int right){//usare con cautela e preferire mostraAssi
        bordo.left=left;
        bordo.right=right;
        bordo.top=top;
        bordo.bottom=bottom;
    }    

    public void refreshAssi(){
        axes.redraw();
    }

    public void setEstremiMarce(double minX,double maxX,double minY,double maxY){
        minimoRpm=minX;
        massimoRpm=maxX;
        minimoVel=minY;
        massimoVel=maxY;

        setAsseY(minimoVel, massimoVel, false, false);
        setAsseX(minimoRpm, massimoRpm, true, false);
        
    }    
    
    public void mostraAssi(boolean mostra){
        mostraAsse(mostra);//mostro assi se richiesto
        
        if (mostra){
            setMargini(5, 25, 55, 5);
        }
            else
            setMargini(0, 0, 0, 0);
        
        if (legendaColore!=null)
        legendaColore.setOffsetOrizzontale(bordo.left+5);
            
    }
    
    public void abilitaModifiche(boolean abilita){
        modificheAbilitate=abilita;//modifico lo switch
    }
    
    //metodo per mostrare o toglire la legenda dei colori sovrapposta nel grafico
    public void setLegenda(boolean mostra){//mostra o nasconde legenda
        //se già settato non faccio niente
        if (mostraLegenda==mostra) return;
        else mostraLegenda=mostra;
        //mostro o tolgo dalla scena
        if (mostra) sceneTop.add(legendaColore);
            else sceneTop.remove(legendaColore);
    }

    public double getMinimoRpm(){
        return minimoRpm;
    }
    public double getMassimoRpm(){
        return massimoRpm;
    }

    public void setMargineLeft(int left){
        bordo.left=left;
    }

    public void setBloccaMargini(boolean blocca){
            bloccaMargini=blocca;
    }
    public boolean getBloccaMargini(){
            return bloccaMargini;
    }

    public Component getGrafico(){//restituisce l'oggetto grafico "Component"
        return window.getCanvas();
    }
    
    public void setBackgroundColor(Color colore){
        sfondo.setColor(colore);
        sceneBack.redraw();
        sceneBack.refresh();
    }
    
    public void aggiungiCurvaXY(CurvaXY curve){//aggiunge una curva al grafico già creato
        sceneDati.add(curve);
    }
 
    public void rimuoviCurvaXY(String nome){
        //elimino dal grafico la sola curva associata a quel nome
        int num = sceneDati.getNChildren();
        for (int i = 0; i < num; i++) {
            CurvaXY c = (CurvaXY) sceneDati.getChild(i);
            if (c.getNome().equals(nome)) {
                sceneDati.remove(c);
                break;
            }
        }
        //controllo se la stessa curva era presente una seconda volta
        num = sceneDati.getNChildren();
        for (int i = 0; i < num; i++) {
            CurvaXY c = (CurvaXY) sceneDati.getChild(i);
            if (c.getNome().equals(nome)) {
                sceneDati.remove(c);
                System.out.println("ATTENZIONE: Tolto due volte la stessa curva!!");
                break;
            }
        }
        
    }

    public void rimuoviTutto(){
        sceneDati.removeAll();
    }
    
    public void setAsseX(double min,double max,boolean refresh,boolean aggiornaEstremi){//aggiusta asse X con rpm min e max
        
        if (max<=min){
            return;
        }
        
       //calcolo minimo della scala altrimenti non ha senso
       if (max-min<0.0001){
            return;
        }
        
        double[] w0=sceneDati.getWorldExtent().get(0);
        double[] w1=sceneDati.getWorldExtent().get(1);
        double[] w2=sceneDati.getWorldExtent().get(2);

        //calcolo dove sono gli assi ora dentro la scena
        int[] d0=sceneDati.getTransformer().worldToDevice(w0[0],w0[1]);
        int[] d1=sceneDati.getTransformer().worldToDevice(w1[0],w1[1]);

        int larghezzaIntera=d1[0]-d0[0];//larghezza orizzontale totale schermo in pixel
        if (larghezzaIntera<=(bordo.left+bordo.right)) return;
        double larghezzaDouble=(max-min)*larghezzaIntera/((double)larghezzaIntera-bordo.left-bordo.right);

        double minimoDouble=min-larghezzaDouble*bordo.left/larghezzaIntera;
        w0[0]=minimoDouble;
        w2[0]=minimoDouble;
        w1[0]=minimoDouble+larghezzaDouble;
        
        //setto le nuove estremità
        sceneDati.setWorldExtent(w0,w1,w2);
        sceneTop.setWorldExtent(w0,w1,w2);

        if (refresh)refresh();
        
        if (aggiornaEstremi) aggiornaEstremiX();
    }    

    public void setAsseXY(double minX,double maxX,double minY,double maxY,boolean refresh,boolean aggiornaEstremi){//aggiusta assi X e Y magari per avere massimi e minimi uguali
        if (maxY<=minY){
            return;
        }

        if (maxX<=minX){
            return;
        }
        
       //calcolo minimo della scala altrimenti non ha senso
       if (maxX-minX<0.0001){
            return;
        }

       if (maxY-minY<0.0001){
            return;
        }

        
        double[] w0=sceneDati.getWorldExtent().get(0);
        double[] w1=sceneDati.getWorldExtent().get(1);
        double[] w2=sceneDati.getWorldExtent().get(2);

        //calcolo dove sono gli assi ora dentro la scena
        int[] d0=sceneDati.getTransformer().worldToDevice(w0[0],w0[1]);
        int[] d1=sceneDati.getTransformer().worldToDevice(w1[0],w1[1]);
        int[] d2=sceneDati.getTransformer().worldToDevice(w2[0],w2[1]);

        //aggiorno prima asse Y
        int altezzaInteraY=d0[1]-d2[1];//altezza verticale totale schermo in pixel
        if (altezzaInteraY<=(bordo.top+bordo.bottom)) return;
        double altezzaDoubleY=(maxY-minY)*altezzaInteraY/((double)altezzaInteraY-bordo.top-bordo.bottom);

        double minimoDoubleY=minY-altezzaDoubleY*bordo.bottom/altezzaInteraY;

        w0[1]=minimoDoubleY;
        w2[1]=minimoDoubleY+altezzaDoubleY;
        w1[1]=minimoDoubleY;

        //aggiorno poi asse X
        int larghezzaInteraX=d1[0]-d0[0];//larghezza orizzontale totale schermo in pixel
        if (larghezzaInteraX<=(bordo.left+bordo.right)) return;
        double larghezzaDoubleX=(maxX-minX)*larghezzaInteraX/((double)larghezzaInteraX-bordo.left-bordo.right);

        double minimoDoubleX=minX-larghezzaDoubleX*bordo.left/larghezzaInteraX;

        w0[0]=minimoDoubleX;
        w2[0]=minimoDoubleX;
        w1[0]=minimoDoubleX+larghezzaDoubleX;

        //setto le nuove estremità
        sceneDati.setWorldExtent(w0,w1,w2);
        sceneTop.setWorldExtent(w0,w1,w2);

        if (refresh)refresh();
        
        if (aggiornaEstremi) aggiornaEstremiY();

    }    
    
    public void setAsseY(double min,double max,boolean refresh,boolean aggiornaEstremi){//aggiusta asse Y magari per avere massimi e minimi uguali
        
        if (max<=min){
            return;
        }
        
       //calcolo minimo della scala altrimenti non ha senso
       if (max-min<0.0001){
            return;
        }
        

        double[] w0=sceneDati.getWorldExtent().get(0);
        double[] w1=sceneDati.getWorldExtent().get(1);
        double[] w2=sceneDati.getWorldExtent().get(2);

        //calcolo dove sono gli assi ora dentro la scena
        int[] d0=sceneDati.getTransformer().worldToDevice(w0[0],w0[1]);
        int[] d2=sceneDati.getTransformer().worldToDevice(w2[0],w2[1]);

        int altezzaIntera=d0[1]-d2[1];//altezza verticale totale schermo in pixel
        if (altezzaIntera<=(bordo.top+bordo.bottom))return;
        double altezzaDouble=(max-min)*altezzaIntera/((double)altezzaIntera-bordo.top-bordo.bottom);

        double minimoDouble=min-altezzaDouble*bordo.bottom/altezzaIntera;

        w0[1]=minimoDouble;
        w2[1]=minimoDouble+altezzaDouble;
        w1[1]=minimoDouble;

        //setto le nuove estremità
        sceneDati.setWorldExtent(w0,w1,w2);
        sceneTop.setWorldExtent(w0,w1,w2);

        if (refresh)refresh();
        if (aggiornaEstremi) aggiornaEstremiY();
    }    
  
    public int getWidth(){//larghezza del grafico
        return window.getWidth();
    }    
    
    public int getHeight(){//altezza del grafico
        return window.getHeight();
    }    
    
    public double[] getAsseX(){//restituiscile estremi asse X reali (non minori quanto impostati)
        double[] asse = {0.0,0.0};

        double[] w0=sceneTop.getWorldExtent().get(0);
        double[] w1=sceneTop.getWorldExtent().get(1);


        //calcolo dove sono gli assi ora dentro la scena
        int[] d0=sceneTop.getTransformer().worldToDevice(w0[0],w0[1]);
        int[] d1=sceneTop.getTransformer().worldToDevice(w1[0],w1[1]);
        int larghezzaIntera=d1[0]-d0[0];//larghezza orizzontale totale schermo in pixel
        if (larghezzaIntera<=(bordo.left+bordo.right)) return asse;
        double larghezzaDouble=w1[0]-w0[0];
        double minimoDouble=larghezzaDouble*bordo.left/larghezzaIntera;

        asse[0]=w0[0]+minimoDouble;
        asse[1]=asse[0]+((double)larghezzaIntera-bordo.left-bordo.right)*larghezzaDouble/larghezzaIntera;
        return asse;
    }    

    public double[] getAsseY(){//restituiscile estremi asse Y reali (non minori quanto impostati)
        double[] asse = {0.0,0.0};

        double[] w0=sceneDati.getWorldExtent().get(0);
        double[] w2=sceneDati.getWorldExtent().get(2);


        //calcolo dove sono gli assi ora dentro la scena
        int[] d0=sceneDati.getTransformer().worldToDevice(w0[0],w0[1]);
        int[] d2=sceneDati.getTransformer().worldToDevice(w2[0],w2[1]);
        int altezzaIntera=d0[1]-d2[1];//altezza verticale totale schermo in pixel
        if (altezzaIntera<=(bordo.top+bordo.bottom)) return asse;
        double altezzaDouble=w2[1]-w0[1];
        double minimoDouble=altezzaDouble*bordo.bottom/altezzaIntera;

        asse[0]=w0[1]+minimoDouble;
        asse[1]=asse[0]+(altezzaIntera-bordo.top-bordo.bottom)*altezzaDouble/altezzaIntera;
        return asse;
    }    

    public double[] getAsseZ(){//restituiscile estremi asse Z (della mappa)
        double[] asse = {0.0,100.0};
        asse[0]=minimoZ;
        asse[1]=massimoZ;
        return asse;
    }    

    public void setAsseZ(double min,double max,boolean aggiornaEstremi){//Setta estremi per la scala dei colori
        legendaColore.setValoreMinimo((float) min);
        legendaColore.setValoreMassimo((float) max);
        minimoZ=min;
        massimoZ=max;
        if (aggiornaEstremi) aggiornaEstremiZ();
        //se la curva non c'è, ritorno
        if (sceneDati.getNChildren()==0) return;
        ((CurvaXY) sceneDati.getChild(0)).setMinZ(min);
        ((CurvaXY) sceneDati.getChild(0)).setMaxZ(max);
   }

    
 public int getNumeroDivisioniX(){//restituisce il numero ideale di divisioni da fare lungo l'asse X in base alle impostazioni in essere 

        int x0=sceneTop.getViewport().getX0();
        int x1=sceneTop.getViewport().getX1();
        int larghezzaIntera=x1-x0;//larghezza orizzontale totale schermo in pixel

        if (larghezzaIntera<=(bordo.left+bordo.right)) return 1;//non ho spazio
        int res=(larghezzaIntera-bordo.left-bordo.right)/larghezzaGrigliaX;
        if (res!=0)
        return (larghezzaIntera-bordo.left-bordo.right)/larghezzaGrigliaX;
        else return 1;

     }
 
     public int getNumeroDivisioniY(GScene scenaTemp){//restituisce il numero ideale di divisioni da fare lungo l'asse Y in base alle impostazioni in essere 
        
        int y0=scenaTemp.getViewport().getY0();
        int y2=scenaTemp.getViewport().getY2();
        int altezzaIntera=y2-y0;//altezza verticale totale schermo in pixel
        
        if (altezzaIntera<=(bordo.top+bordo.bottom)) return 1;//non ho spazio
        int res=(altezzaIntera-bordo.top-bordo.bottom)/larghezzaGrigliaY;
        if (res!=0)
        return (altezzaIntera-bordo.top-bordo.bottom)/larghezzaGrigliaY;
        else return 1;

     }

    public int getMode(){//gestione pulsanti superiori
        return mode;
    }

    public void setMode(int modo){//gestione pulsanti superiori
        mode=modo;
    }

    private void zoomPoint(int x, int y, double zoom) {//effettua un zoom centrato in x , y e lo applica ad entrambe le scene
        //metodo privato
        myZoom(x,y,zoom,sceneDati);
        myZoom(x,y,zoom,sceneTop);
        refresh();
    }    
    
   private void myPan(int dx, int dy,GScene scena) {//metodo pan relativo alla scena ma invisibile da fuori classegrafico
       
        int x0 = scena.getViewport().getX0() - dx;
        int y0 = scena.getViewport().getY0() - dy;

        int x1 = scena.getViewport().getX3() - dx;
        int y1 = scena.getViewport().getY3() - dy;
        myZoom(x0, y0, x1, y1,scena);
    }    
    
   private void myZoom(int x, int y, double zoomFactor,GScene scena) {//metodo zoom relativo alla scena ma invisibile da fuori classe grafico

        //prendo i parametri iniziali
        int x0 = scena.getViewport().getX0();
        int y0 = scena.getViewport().getY0();

        int x1 = scena.getViewport().getX3();
        int y1 = scena.getViewport().getY3();

        if (!bloccaX){
            x0 = (int) (x0 + (1.0 - zoomFactor) * (x - x0));
            x1 = (int) (x1 - (1.0 - zoomFactor) * (x1 - x));
        }

        if (!bloccaY){
            y0 = (int) (y0 + (1.0 - zoomFactor) * (y - y0));
            y1 = (int) (y1 - (1.0 - zoomFactor) * (y1 - y));
        }

        double[] w0 = scena.getTransformer().deviceToWorld(x0, y1);
        double[] w1 = scena.getTransformer().deviceToWorld(x1, y1);
        double[] w2 = scena.getTransformer().deviceToWorld(x0, y0);

        scena.setWorldExtent(w0, w1, w2);
        
    }    

   private void myZoom(int x0, int y0, int x1, int y1,GScene scena) {//metodo zoom relativo alla scena ma invisibile da fuori classe grafico

        //prendo i parametri iniziali
        int x0In = scena.getViewport().getX0();
        int y0In = scena.getViewport().getY0();
        int x1In = scena.getViewport().getX3();
        int y1In = scena.getViewport().getY3();

        int x0Out,x1Out,y0Out,y1Out;
        
        if (bloccaX){
            x0Out=x0In;
            x1Out=x1In;
        }else{
            x0Out=x0;
            x1Out=x1;
        }

        if (bloccaY){
            y0Out=y0In;
            y1Out=y1In;
        }else{
            y0Out=y0;
            y1Out=y1;
        }

        if (x1 < x0) {
            final int temp = x0Out;
            x0Out = x1Out;
            x1Out = temp;
        }

        if (y1 < y0) {
            final int temp = y0Out;
            y0Out = y1Out;
            y1Out = temp;
        }

        double[] w0 = scena.getTransformer().deviceToWorld(x0Out, y1Out);
        double[] w1 = scena.getTransformer().deviceToWorld(x1Out, y1Out);
        double[] w2 = scena.getTransformer().deviceToWorld(x0Out, y0Out);

        scena.setWorldExtent(w0, w1, w2);
        
    }    


    private void zoomWindow(int x1, int y1, int x2, int y2) {//zoom lanciato dall'utente con windows zoom (traccio rettangolo selezione)
        if (x1 == x2 || y1 == y2) return;
        myZoom(x1,y1,x2,y2,sceneDati);
        myZoom(x1,y1,x2,y2,sceneTop);
        refresh();
    }    

    public void aggiornaEstremiTutti(){
        aggiornaEstremiX();
        aggiornaEstremiY();        
        aggiornaEstremiZ();        
    }
    
    public void aggiornaEstremiX(){//segnala al dialog che ho cambiato gli estremi (settando i campi dialog)
        double[] asseX = getAsseX();        
        double min=Math.rint(asseX[0]*100)/100;
        double max=Math.rint(asseX[1]*100)/100;
        if (dialog!=null) dialog.aggiornaValoriX(min, max);
    }
    
    public void aggiornaEstremiY(){
        double[] asseY = getAsseY();        
        double min=Math.rint(asseY[0]*100)/100;
        double max=Math.rint(asseY[1]*100)/100;
        if (dialog!=null) dialog.aggiornaValoriY(min, max);
    }

    public void aggiornaEstremiZ(){
        double[] asseZ = getAsseZ();        
        double min=Math.rint(asseZ[0]*100)/100;
        double max=Math.rint(asseZ[1]*100)/100;
        
        legendaColore.setValoreMinimo((float) min);
        legendaColore.setValoreMassimo((float) max);
        
        if (dialog!=null) dialog.aggiornaValoriZ(min, max);
    }
    
    public synchronized void refresh(){
        try{
        if (sceneDati.getNChildren()!=0)
        {
            int num = sceneDati.getNChildren();
            for (int i = 0; i < num; i++)
                ((CurvaXY)sceneDati.getChild(i)).abilitaDisegno(true);
        }
        
        window.redraw();
        window.refresh();
        }
        catch(Exception e){
            System.out.println("Errore nel refresh iniziale XY");
        }
     }
    
    public void setSottocampionatura(int riduzione){//provo a sottocampionare mentre uno muove il mouse sopra al grafico
        //se non c'è il menu dialog non ho oggetti per muovere
        if (dialog==null) return;
        
         if (sceneDati.getNChildren()!=0){
             
              CurvaXY c=(CurvaXY)sceneDati.getChild(0);
              sceneDati.removeAll();
              sceneDati.redraw();
              c.sottocampiona(riduzione);
              sceneDati.add(c);
            }
    }

    public void setBloccaX(boolean blocca){//Se non posso scalare blocco asse x
        bloccaX=blocca;
    }
    public void setBloccaY(boolean blocca){//Se non posso scalare blocco asse Y
        bloccaY=blocca;
    }

    //funzione per restituire stringa dato un numero con 1 decimale oppure con cifre dopo la virgola che male non fanno
    public static String stampaValoreAsse(Double valore) {
        String s=null;
        s=valore.toString();
        if (valore > 1000)//esco solo da prima cifra decimale con la stessa larghezza usata per il tempo di millisecondi a basse cifre
            s = String.format("%.0f", valore);
        if (valore >= 1e6)
            s = String.format("%.1fM", valore / 1e6);
        if (valore < -1000)
            s = String.format("%.0f", valore);
        if (valore <= -1e6)
            s = String.format("%.1fM", valore / 1e6);
        return s;
    }


    //funzione che stampa i valori x asse orizzontale con l'intestazione stile 1:20:42.31
    public static String stampaSpazioTempo(double valore,int tipo) {
        if (tipo!=ASSE_TEMPO) return Double.valueOf(valore).toString();
        else{
                double positivo=Math.abs(valore);
                int ore=(int) (positivo/360000);
                int minuti=(int) ((positivo-ore*360000)/6000);
                int secondi=(int) ((positivo-minuti*6000-ore*360000)/100);
                int centesimi=(int) (positivo-secondi*100-minuti*6000-ore*360000);
                //solo se i valore è più di zero stampo , se meno stampo -
                if (valore >=0) return String.format("%d:%02d:%02d.%02d",ore,minuti,secondi,centesimi);
                else return String.format("-%d:%02d:%02d.%02d",ore,minuti,secondi,centesimi);
        }
    }
    
    private void setScenaVisibile(boolean visibile){
        sceneDati.setVisibility(240);//tutto invisibile
        mostraAsse(false);//tolgo tutti insomma
        if (visibile){
            sceneDati.setVisibility(15);//tutto visibile
            mostraAsse(true);
            //ridisegno degli assi a seconda della scena visibile
            double[] asse=getAsseX();
            setAsseX(asse[0], asse[1],false,true);
            sceneTop.add(grid);
        }else{
            sceneTop.remove(grid);
        }
        
    }

    //metodo per settare l'asse visibile o non visibile
    public void mostraAsse(boolean mostra){
        if (!mostra) visibile=false;
        else visibile=true;
        
        if (!bloccaMargini){
            if (!mostra) bordo.left=0;
            else bordo.left=larghezzaAsse;
        }
    }

    public void ridisegnaSfondo(){
        sfondo.redraw();
    }
   
    public int getNumeroAssi(){
        return 1;
    }

    public void setAllInvisible(){
        sceneDati.setVisibility(240);
        sceneTop.remove(grid);
        
    }
    
    //Divisione consigliata. Divide in numDivisioni il range del quale avere gli estremi (es. 0.00000 - 41.87654987)
    // ed mi ritorna la larghezz di ogni divisione
    private double getDivisioneDouble(double min, double max,int numDivisioni)
    {
      //dividi l'altezza della scena che più mi aggrada per trovare la min porzione da vedere
      double datoGrezzo= (max - min)/numDivisioni;
      double logaritmo=Math.log10(datoGrezzo);//metto in logaritmica il numero
      int numeroZeri;//numero di zeri da aggiungere per pulizia (0.00456 -> 5 aggiungo 3 cifre 000)
         
      if (logaritmo>0) numeroZeri=(int)logaritmo;
         else numeroZeri=(int)logaritmo-1;
      double cifraSignificativa=datoGrezzo/Math.pow(10, numeroZeri);
      int cifraSignificativaIntera=(int)Math.round(cifraSignificativa);
      int matrice=1;

      switch (cifraSignificativaIntera){
          case 1: matrice=1;break;
          case 2:
          case 3: matrice=2;break;
          case 4:
          case 5:
          case 6:
          case 7: matrice=5;break;
          case 8:
          case 9: 
          case 10: matrice=10;break;
      }
      
      double base=matrice*Math.pow(10, numeroZeri);
      return base;
    }

    //dato un numero a caso restituisce un numero con dopo la virgola 
    // un numero che è la cifra significativa di matrice
    // es: dato 0.53263616 con matrice pari a 0.025 restituisce 0.025 
    private double getNumeroPulito(double valore,double matrice){//vale per piccoli numeri 0.0001 ad esempio
      int numeroZeri;   
      if (Math.log10(matrice)>0) numeroZeri=(int)Math.abs(Math.log10(matrice));
        else numeroZeri=(int)Math.abs(Math.log10(matrice))+1;
        long arrotondamento=(long)(valore*Math.pow(10, numeroZeri));
        return arrotondamento/Math.pow(10, numeroZeri);
    }
    
    public GScene getScene()
    {
        return sceneDati;
    }
    
    //metodo che aggiunge il primo dei marker del massimo nel grafico
    public void aggiungiMarkerMaxMin(double y,double spazio,double tempo, String scritta,Color colore,boolean mostra)//metodo per aggiungere il marker del massimo nel grafico
    {
        MarkerMassimoMinimo linea = new MarkerMassimoMinimo(y, spazio, tempo, scritta, colore,mostra);
        elencoMassimiMinimi.add(linea);
        sceneTop.add(linea);
    }

    //metodo per togliere tutti i Marker dalla scena dei dati
    public void rimuoviAllMarkerMaxMin(){
        if (elencoMassimiMinimi.size()==0)return;
        
        for (int i=0;i<elencoMassimiMinimi.size();i--,i++){
            sceneTop.remove(elencoMassimiMinimi.get(i));
            elencoMassimiMinimi.removeElement(elencoMassimiMinimi.get(i));
        }
    }
    
    //classe per la gestine del marker del massimo
    public class MarkerMassimoMinimo extends GObject
    {
        GSegment segmento;
        GStyle markerStyle;
        double posizioneSpazio;
        double posizioneTempo;
        double posizioneY;
        GStyle textStyle;
        GText text;
        String Id;
        int raggio=10;        
        
        public MarkerMassimoMinimo(double y,double spazio,double tempo, String scritta,Color colore, boolean mostraScritta)
        {
            GStyle markerStyle = new GStyle();
            markerStyle.setForegroundColor(colore);
            markerStyle.setBackgroundColor(colore);
            markerStyle.setLineWidth(1);
        
            segmento = new GSegment();
            segmento.setStyle(markerStyle);

            addSegment(segmento);
            posizioneSpazio=spazio;
            posizioneTempo=tempo;
            posizioneY=y;

            textStyle = new GStyle();
            textStyle.setForegroundColor(colore);
            textStyle.setBackgroundColor(null);
            textStyle.setFont(new Font("Dialog", Font.PLAIN, 11));
            text = new GText(scritta, 32784);
            text.setStyle(textStyle);

            if (mostraScritta)
            segmento.setText(text);

        }

        @Override
        public void draw()
        {
            int[] w;
            
            if (modoSpazio){
                w=sceneTop.getTransformer().worldToDevice(posizioneSpazio, posizioneY);
            }
            else{
                w=sceneTop.getTransformer().worldToDevice(posizioneTempo , posizioneY);
           }
               
            segmento.setGeometry(Geometry.createCircle(w[0], w[1], raggio));
            
        }
    
    }
   
    //classe per lo sfondo del grafico
    public class SfondoGrafico extends GObject{
        
        GSegment segmento;
        Insets margini;
        GStyle stile;

        public SfondoGrafico() {
            margini=bordo;
            
            segmento = new GSegment();
            stile=new GStyle();
            stile.setBackgroundColor(Color.BLACK);
            stile.setForegroundColor(null);
            segmento.setStyle(stile);     
            
            addSegment(segmento);
        }
      
        
        public void setColor(Color colore){
            stile.setBackgroundColor(colore);
            draw();
        }
        
        
        @Override
        public void draw() {

            double[] w0 = sceneBack.getWorldExtent().get(0);
            double[] w1 = sceneBack.getWorldExtent().get(1);
            double[] w2 = sceneBack.getWorldExtent().get(2);

            int[] d0 = sceneBack.getTransformer().worldToDevice(w0[0], w0[1]);
            int[] d1 = sceneBack.getTransformer().worldToDevice(w1[0], w1[1]);
            int[] d2 = sceneBack.getTransformer().worldToDevice(w2[0], w2[1]);
            segmento.setStyle(stile);
            segmento.setGeometry(
                    Geometry.createRectangle(
                    d0[0] + margini.left,
                    d0[1] - margini.bottom,
                    d1[0] - d0[0] - margini.right - margini.left,
                    d2[1] - d0[1] + margini.top + margini.bottom));

        }
    }
    
    public class Cornice extends GObject {

        GSegment segmentoSx,segmentoDx,segmentoUp,segmentoDn;
        Insets margini;

        public Cornice() {
            margini=bordo;
            
            segmentoSx = new GSegment();
            segmentoDx = new GSegment();
            segmentoUp = new GSegment();
            segmentoDn = new GSegment();
            GStyle stile = new GStyle();
            stile.setBackgroundColor(new Color(0.9f, 0.9f, 0.9f, 1.0f));
            stile.setForegroundColor(new Color(0.9f, 0.9f, 0.9f, 1.0f));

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
        public void draw() {
            
            double[] w0 = sceneTop.getWorldExtent().get(0);
            double[] w1 = sceneTop.getWorldExtent().get(1);
            double[] w2 = sceneTop.getWorldExtent().get(2);

            int[] d0 = sceneTop.getTransformer().worldToDevice(w0[0], w0[1]);
            int[] d1 = sceneTop.getTransformer().worldToDevice(w1[0], w1[1]);
            int[] d2 = sceneTop.getTransformer().worldToDevice(w2[0], w2[1]);

            segmentoSx.setGeometry(
                Geometry.createRectangle(
                d0[0],
                d0[1],
                margini.left,
                d2[1] - d0[1]));

            segmentoDx.setGeometry(
                Geometry.createRectangle(
                d1[0]-margini.right,
                d0[1],
                margini.right,
                d2[1] - d0[1]));

            segmentoUp.setGeometry(
                Geometry.createRectangle(
                d0[0] + margini.left,
                d2[1]+margini.top,
                d1[0] - d0[0] - margini.right - margini.left,
                -margini.top ));

            segmentoDn.setGeometry(Geometry.createRectangle(
                d0[0] + margini.left,
                d0[1],
                d1[0] - d0[0] - margini.right - margini.left,
                - margini.bottom ));
        }
    }
    
    public class Assi extends GObject {

        GSegment segmento,trattino;
        double[] asseY;
        double divisione;
        int numeroDivisioniY;
        int startY,stopY;
        double asseYMoltiplicato;
        double minimo, massimo;
        double numero;
        Insets margini;
        GStyle stile2,stile3;
        GStyle textStyle,textStyle2;
        GText text;
        

        public Assi() {
            margini=bordo;
            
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
            textStyle.setFont(new Font("Dialog", Font.PLAIN, 11));

            textStyle2 = new GStyle();    
            textStyle2.setAntialiased(false);
            textStyle2.setForegroundColor(Color.BLACK);
            textStyle2.setBackgroundColor(null);
            textStyle2.setFont(new Font("Dialog", Font.BOLD, 12));
           
        }

        @Override
        public void draw() {

            removeSegments();
            if (!visibile) return;
            
            double[] w0 = sceneTop.getWorldExtent().get(0);
            double[] w2 = sceneTop.getWorldExtent().get(2);

            int[] d0 = sceneTop.getTransformer().worldToDevice(w0[0], w0[1]);
            int[] d2 = sceneTop.getTransformer().worldToDevice(w2[0], w2[1]);
           //disegno i trattini dell'asse Y
            
            asseY=getAsseY();
            numeroDivisioniY = getNumeroDivisioniY(sceneDati);
            divisione = getDivisioneDouble(asseY[0], asseY[1], numeroDivisioniY);
            minimo=(5*asseY[0]/divisione);
            massimo=(5*asseY[1]/divisione);
            startY=(int)minimo;
            stopY=(int)massimo;
            
              segmento = new GSegment();
              segmento.setStyle(stile2);
              addSegment(segmento);
              segmento.setGeometry(d0[0]+larghezzaAsse-4,d0[1]-margini.bottom,d0[0]+larghezzaAsse,d0[1]-margini.bottom );
               
              segmento = new GSegment();
              segmento.setStyle(stile2);
              addSegment(segmento);
              segmento.setGeometry(d0[0]+larghezzaAsse,d0[1]-margini.bottom,d0[0]+larghezzaAsse,d2[1]+margini.top );

              segmento = new GSegment();
              segmento.setStyle(stile2);
              addSegment(segmento);
              segmento.setGeometry(d0[0]+larghezzaAsse-4,d2[1]+margini.top,d0[0]+larghezzaAsse,d2[1]+margini.top );
              
              segmento = new GSegment();
              segmento.setGeometry(d0[0]+larghezzaAsse-4,d2[1]+margini.top+6);
              addSegment(segmento);
              segmento.setStyle(stile3);
              text=new GText(getNomeAsse(),4352);
              text.setStyle(textStyle2);
              segmento.setText(text);  
              
              segmento = new GSegment();
              if (dialog!=null) segmento.setGeometry(d0[0]+larghezzaAsse-4,d2[1]+margini.top+545);
              else segmento.setGeometry(d0[0]+larghezzaAsse-4,d2[1]+margini.top+460);
              
              addSegment(segmento);
              segmento.setStyle(stile3);
              text=new GText(getNomeAsseX(),4352);
              text.setStyle(textStyle2);
              segmento.setText(text);

              
              int i=0;
              while(startY+i<minimo)i++;
              while(startY+i<=massimo){//lungo l'asse y
                trattino = new GSegment();
                trattino.setStyle(stile2);
                addSegment(trattino);
                numero=getNumeroPulito((startY+i) * divisione/5, divisione);
                
                int[] dg = sceneDati.getTransformer().worldToDevice(w0[0], numero);
              
                text=new GText(stampaValoreAsse(numero),4128);
                text.setStyle(textStyle);
                //sulle 0, 5, 10, 15, etc tratto lungo con il valore scritto
                if ((startY+i)%5==0){
                    trattino.setText(text);
                    trattino.setGeometry(d0[0]+larghezzaAsse-4, dg[1], d0[0]+larghezzaAsse, dg[1]);
                }
                else{
                    trattino.setGeometry(d0[0]+larghezzaAsse-2, dg[1], d0[0]+larghezzaAsse, dg[1]);
                }
                  i++;
              }
        }
    }
    
    
    /**
     * Classe per disegnare griglia che si "adatta" agli assi della scena
     */
    public class Griglia extends GObject {

        GSegment segmento,trattino;
        double[] asseX;
        double[] asseY;
        double divisione;
        int numeroDivisioniX;
        int startX;//utilizzata per disegnare successive griglie all'uscita
        int stopX;//utilizzata per disegnare successive griglie all'uscita
        int numeroDivisioniY;
        int startY,stopY;
        double asseXMoltiplicato;
        double asseYMoltiplicato;
        double minimo, massimo;
        double numero;
        Insets margini;
        GStyle stile,stile2,stile3,stile4;
        GStyle textStyle,textStyle2;
        GText text;
        String s="test1";
        boolean grigliaOrizzontale=true;//determina se visualizzare o meno la griglia
        boolean grigliaVerticale=true;//determina se visualizzare o meno la griglia
        
        public Griglia() {
            margini=bordo;
            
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
            textStyle.setFont(new Font("Dialog", Font.PLAIN, 11));

            textStyle2 = new GStyle();
            textStyle2.setAntialiased(false);
            textStyle2.setForegroundColor(Color.BLACK);
            textStyle2.setBackgroundColor(null);
            textStyle2.setFont(new Font("Dialog", Font.BOLD, 12));
        }

        //metodo per decidere se usare o meno griglie verticali
        public void setGrigliaVerticale(boolean accesa){
            grigliaVerticale=accesa;
        }

        //metodo per decidere se usare o meno griglie orizzontali
        public void setGrigliaOrizzontale(boolean accesa){
            grigliaOrizzontale=accesa;
        }

        @Override
        public void draw() {
            
            asseX=getAsseX();
            asseY=getAsseY();

            
            numeroDivisioniX = getNumeroDivisioniX();
            numeroDivisioniY = getNumeroDivisioniY(sceneDati);

            //se gli assi non sono validi non disegno niente
            if (asseX[1]<=asseX[0]) return;
            if (asseY[1]<=asseY[0]) return;
            
            removeSegments();
            //trovo coordinate scena in termini di pixel
            double[] w0 = sceneDati.getWorldExtent().get(0);
            double[] w1 = sceneDati.getWorldExtent().get(1);
            double[] w2 = sceneDati.getWorldExtent().get(2);

            int[] d0 = sceneDati.getTransformer().worldToDevice(w0[0], w0[1]);
            int[] d1 = sceneDati.getTransformer().worldToDevice(w1[0], w1[1]);
            int[] d2 = sceneDati.getTransformer().worldToDevice(w2[0], w2[1]);

            //faccio iterazione di self riempimento a partire dal numero di divisioni da fare, nXdiv
            divisione = getDivisioneDouble(asseX[0], asseX[1], numeroDivisioniX);
            minimo=asseX[0]/divisione;
            massimo=asseX[1]/divisione;
            startX=(int)minimo;
            stopX=(int)massimo;

             int i=0;
             while(startX+i<minimo)i++;
             while(startX+i<=massimo){//lungo le x asse
                //creo un nuovo segmento da aggiungere su un elenco di altri
                segmento = new GSegment();
                trattino = new GSegment();
                trattino.setStyle(stile2);
                
                segmento.setStyle(stile);
                
                if (grigliaVerticale)
                addSegment(segmento);

                addSegment(trattino);
                
                 numero=getNumeroPulito((startX+i) * divisione, divisione);
                if (numero==0) segmento.setStyle(stile3);
                int[] dg = sceneTop.getTransformer().worldToDevice(numero, w2[1]);
                segmento.setGeometry(dg[0], d0[1]-margini.bottom,dg[0], d2[1]+margini.top );
                trattino.setGeometry(dg[0], d0[1]-margini.bottom+4,dg[0], d0[1]-margini.bottom );//disegno trattino aggiungendo 4 pixel
                
                text=new GText(stampaSpazioTempo(numero,tipoAsse),32784);
                text.setStyle(textStyle);
                trattino.setText(text);
                
              i++;
            }
            
              segmento = new GSegment();
              addSegment(segmento);
              segmento.setGeometry(d0[0]+margini.left-4,d2[1]+margini.top,d0[0]+margini.left,d2[1]+margini.top);
              
              segmento = new GSegment();
              segmento.setGeometry(d0[0]+margini.left-4,d2[1]+margini.top+6);
              segmento.setStyle(stile4);
              addSegment(segmento);
              text=new GText(getNomeAsse(),4104);
              text.setStyle(textStyle2);
              segmento.setText(text);                
              
              //ora griglie orizzontali lungo l'asse Y
                divisione = getDivisioneDouble(asseY[0], asseY[1], numeroDivisioniY);
                minimo=asseY[0]/divisione;
                massimo=asseY[1]/divisione;
                startY=(int)minimo;
                stopY=(int)massimo;
                i=0;
                //disegno assi orizzontali
                  segmento = new GSegment();
                  addSegment(segmento);
                  segmento.setGeometry(d0[0]+margini.left,d0[1]-margini.bottom-1,d1[0]-margini.right,d0[1]-margini.bottom-1);

                  while(startY+i<minimo)i++;
                  while(startY+i<=massimo){//lungo le y asse
                    segmento = new GSegment();
                    trattino = new GSegment();
                    trattino.setStyle(stile2);
                    
                    segmento.setStyle(stile);
                    if (grigliaOrizzontale)
                    addSegment(segmento);
                    addSegment(trattino);
                    
                   numero=getNumeroPulito((startY+i) * divisione, divisione);
                 
                  if (numero==0) segmento.setStyle(stile3);
                    
				int[] dg = sceneDati.getTransformer().worldToDevice(w0[0], numero);

              segmento.setGeometry(d0[0]+margini.left, dg[1], d1[0]-margini.right,dg[1] );
              trattino.setGeometry(d0[0]+margini.left-4, dg[1],d0[0]+margini.left,dg[1] );//disegno trattino aggiungendo 4 pixel
              
              text=new GText(stampaValoreAsse(numero),4128);
              text.setStyle(textStyle);
              trattino.setText(text);                    
              i++;
            }
        }
    }

    public void setGriliaVerticale(boolean attiva){
        grid.setGrigliaVerticale(attiva);
    }

    public void setGrigliaOrizzontale(boolean attiva){
        grid.setGrigliaOrizzontale(attiva);
    }

    public String getNomeAsse(){//asse Y

        if (dialog==null) return "Vel";

        String s=dialog.getNomeY();
        if (s.length()>4) return s.substring(0, 4)+".";
        else return s+".";
    }

    public String getNomeAsseX(){//asse X

        if (dialog==null) return "Rpm";

        String s=dialog.getNomeX();
        if (s.length()>4) return s.substring(0, 4)+".";
        else return s+".";
    }
    
    public void zoomWheel()//metodo appoggio per il thread di zoom
    {
          if (notchesZoom < 0) zoomPoint(Xzoom, Yzoom, 0.8);
          else zoomPoint(Xzoom, Yzoom, 1.2);
          
          //se il buffer è pieno, accodo in perfetta sequenza per non creare errori
          if (zoomBufferPieno)
           {
              if (bufferZoomNotches<0) zoomPoint(Xzoom, Yzoom,Math.pow(0.8,bufferZoomValue));
              else zoomPoint(Xzoom, Yzoom, Math.pow(1.2, bufferZoomValue));
           }

         aggiornaEstremiTutti();
         zoomBufferPieno=false;
         bufferZoomValue=0;
         bufferZoomNotches=0;
    }
    
      //programma zoom
      @Override
      public void mouseWheelMoved(MouseWheelEvent event) {
        if (!modificheAbilitate) return;
             //zoom
            if (getMode() == MUOVI || getMode() == ZOOM_OUT || getMode() == ZOOM_IN ||getMode() == ZOOM_WINDOW) 
            {
              //se è già lanciato il thread di zoom accodo i movimenti della rotella nel buffer
              if (zoomThread!=null)
              {
                if (zoomThread.isAlive())
                {
                    bufferZoomNotches+=event.getWheelRotation();
                    bufferZoomValue++;
                    zoomBufferPieno=true;
                    return;
                }
              }
                
                bufferZoomNotches=0;
                bufferZoomValue=0;
                zoomBufferPieno=false;
                //faccio partire thread di zoom apposito con self buffering (puoi accodare centinaia di rotelle mouse e non dare disturbo)
                notchesZoom=event.getWheelRotation();
                Xzoom=event.getX();
                Yzoom=event.getY();

                zoomThread=new Thread(){
                    @Override
                    public void run(){
                        zoomWheel();
                     }};

              zoomThread.start();               
           }
     }

    //programma di interazione con l'utente
    @Override
    public void event(GScene scene, int event, int x, int y) {
        if (!modificheAbilitate) return;
        
        //rilascio del tasto destro
        if (event==13)
            {
                if (!traslazioneInCorso) //se non sto facendo il trascina con il mouse entro nel menu popup
                    if (dialog!=null) dialog.mostraPopup(x,y);
                traslazioneInCorso=false;
             }

        switch (mode) {
            case ZOOM_WINDOW: {
                        switch (event) {
                            case 3://pressione tasto sinistro
                                x0 = x;
                                y0 = y;
                                selezione.addSegment(new GSegment());
                                break;
                            case 4: {//trascinamento tasto sinistro
                                //l'utente ha scelto il tasto (uno) del mouse, traccià dinamicamente il rettangolo di zoom
                                final int[] xSelezione = new int[]{
                                    x0, x, x, x0, x0
                                };

                                final int[] ySelezione = new int[]{
                                    y0, y0, y, y, y0
                                };

                                final GSegment segmentoSelezione = selezione.getSegment();
                                segmentoSelezione.setGeometry(xSelezione, ySelezione);
                                scene.refresh();
                                break;
                            }
                            case 5: {//rilascio tasto sinistro
                                selezione.removeSegments();
                                if (x0 < x) zoomWindow(x0-35, y0, x, y);
                                else zoomWindow(x0, y0, x-35, y);
                                aggiornaEstremiTutti();
                                break;
                            }

                            default:
                                break;
                        }

                        switch (event) {

                            case 11: {//pressione tasto destro
                                x0 = x;
                                y0 = y;
                                break;
                            }

                            case 12://trascinamento tasto destro
                                traslazioneInCorso=true;
                                myPan(x - x0, y - y0,sceneDati);
                                myPan(x - x0, y - y0,sceneTop);
                                refresh();
                                aggiornaEstremiTutti();
                                x0 = x;
                                y0 = y;
                                break;
                            
                            default:
                                break;
                        }
                        break;
            }

            case ZOOM_IN: {
                        if (event==3) {
                            zoomPoint(x, y, 0.7);
                            aggiornaEstremiTutti();
                        }

                        switch (event) {
                            case 11: {
                                x0 = x;
                                y0 = y;
                                break;
                            }
                            case 12: 
                                traslazioneInCorso=true;
                                myPan(x - x0, y - y0,sceneDati);
                                myPan(x - x0, y - y0,sceneTop);
                                refresh();
                                aggiornaEstremiTutti();
                                x0 = x;
                                y0 = y;
                                break;
                            
                            default:
                                break;
                        }
                        break;
            }

            case ZOOM_OUT: {
                        if (event==3) {
                            zoomPoint(x, y, 1.3);
                            aggiornaEstremiTutti();
                        }

                        switch (event) {
                            case 11: {
                                x0 = x;
                                y0 = y;
                                break;
                            }
                            case 12: 
                                traslazioneInCorso=true;
                                myPan(x - x0, y - y0,sceneDati);
                                myPan(x - x0, y - y0,sceneTop);
                                refresh();
                                aggiornaEstremiTutti();
                                x0 = x;
                                y0 = y;
                                break;
                            
                            default:
                                break;
                        }
                        break;
                    }

                case MUOVI: {
                       switch (event) {
                            case 3: 
                                x0 = x;
                                y0 = y;
                                break;
                            case 4: 
                                myPan(x - x0, y - y0,sceneDati);
                                myPan(x - x0, y - y0,sceneTop);
                                refresh();
                                aggiornaEstremiTutti();
                                x0 = x;
                                y0 = y;
                               break;
                            case 12:
                                traslazioneInCorso=true;
                                break;

                            default:
                                break;
                        }
                       break;
                   }

                default:
                    break;
        }
    }
    @Override
    public void stateChanged(ChangeEvent arg0) {
        return;
    }
    @Override
    public void componentHidden(ComponentEvent e) {
    }
    @Override
    public void componentMoved(ComponentEvent e) {
    }
    @Override
    public void componentResized(ComponentEvent e) {
       //se non ho il dialog ho l'ingombro x di default
       if (dialog==null){
           setAsseY(minimoVel, massimoVel, false, false);
           setAsseX(minimoRpm, massimoRpm, true, false);
       }else{
           //setto nuovi asse X e Y uguali ai vecchi
            setAsseY(dialog.getMinY(),dialog.getMaxY(),false,true);
            setAsseX(dialog.getMinX(),dialog.getMaxX(),true,true);
       }
    }
    @Override
    public void componentShown(ComponentEvent e) {
    }
        
}
