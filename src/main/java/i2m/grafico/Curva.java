package i2m.grafico;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;
import java.util.Vector;

import no.geosoft.cc.geometry.Geometry;
import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;
import no.geosoft.cc.graphics.GText;

/** La classe Curva.
 * Implementa la classe base che visualizza la curva interna alla sottofinestra
 */
public class Curva extends GObject
{
    private double[] x; //spazio
    private double[] y;
    private double[] t; //tempo
    private double[] asseSottocampionato;
    private double[] ySottocampionato;
    private double[] posizioniStechio;
    private boolean[] usaDato;
    private Color coloreCurva;
    private int spessoreLinea = 1;
    private int stileLinea = 1; //linea continua
    private GSegment segmento;
    private GStyle stile;
    private GStyle stileRef;
    private String nomeCurva;
    private boolean modoSpazio = false;
    private double max;
    private double min;
    private double maxTempo;
    private double maxSpazio;
    private double avg;
    private double offset = 0;
    private double memoriaLarghezza = 0;
    private boolean aggiornaSottocampioni = true;
    private final int RISOLUZIONE_ORIZZONTALE = 600;
    private double[] porzioneAsseOrizzontale; //relativo al sottocampionato
    private double[] porzioneAsseVerticale;   //relativo al sottocampionato
    private Vector<Double> posizioneMassimi = new Vector<Double>();
    private Vector<Double> posizioneMinimi = new Vector<Double>();
    private Vector<Double> tempiMassimi = new Vector<Double>();
    private Vector<Double> tempiMinimi = new Vector<Double>();
    private Vector<GSegment> elencoSegmentiMassimi = new Vector<GSegment>();
    private Vector<GSegment> elencoSegmentiMinimi = new Vector<GSegment>();
    private Vector<GSegment> elencoSegmentiPosizioni = new Vector<GSegment>();
    private Vector<Double> posizioneAllarmiSopra = new Vector<Double>();
    private Vector<Double> posizioneAllarmiSotto = new Vector<Double>();
    private Vector<Double> tempiAllarmiSopra = new Vector<Double>();
    private Vector<Double> tempiAllarmiSotto = new Vector<Double>();
    private Vector<Double> valoriAllarmiSopra = new Vector<Double>();
    private Vector<Double> valoriAllarmiSotto = new Vector<Double>();
    private Vector<GSegment> elencoSegmentiAllarmiSopra = new Vector<GSegment>();
    private Vector<GSegment> elencoSegmentiAllarmiSotto = new Vector<GSegment>();
    private double allarmeMassimo = Double.MAX_VALUE;
    private double allarmeMinimo = Double.MIN_VALUE;
    
    boolean MostraMassimiMinimi = true; // di default è mostrato
    boolean mostraAvg = false;
    boolean mostraMassimi = false;
    boolean mostraMinimi = false;
    
    double refValore = 0;
    int tipoRef = 0;
    private GSegment ref;
    private GSegment avgRef;
    int posizioneAttuale = 0;
    boolean posizioniCreate = false; //diventa true quando creo i segmenti relativi alle posizioni
    boolean isDelay = false;

    public Curva() { }

    /** Costruttore.
     * Si occupa di tutte le inizializzazioni
     * @param asseX    Asse dei dati X (spazio)
     * @param valoriCurva  Valori dell'asse Y (valori)
     * @param colore Colore da utilizzare per la curva
     * @param nome   Nome mostrato in legenda
     * @param elencoPosizioniTabella elenco posizioni usate per mostrare i marker
     * @param usaPosizioni conferma di usare le posizioni precedenti (stechiometrico)
     */
    public Curva( double[] asseX, double[] asseT, double[] valoriCurva, Color colore, String nome, double[] elencoPosizioniTabella, boolean[] usaPosizioni, double alarmHi, double alarmLow)
    {
        if (valoriCurva.length != asseX.length)
            return;
        
        System.currentTimeMillis();

        //inizializzazioni
        x = asseX;
        y = valoriCurva;
        t = asseT;
        max = y[0];
        min = y[0];
        avg = 0.0;
        posizioniStechio = elencoPosizioniTabella;
        usaDato = usaPosizioni;
        
        if (t.length != 0)
            offset = t[0];
        
        //calcola massimi e minimi e la media
        for (int i=0; i<y.length; i++)
        {
            if (y[i] < min) min = y[i];
            if (y[i] > max) max = y[i];
            avg += y[i];
        }
        if (y.length != 0)
            avg /= y.length;

        //a questo punto creo dei vettori relativi ai punti massimi e minimi della curva
        //in modo da disegnare dei marker
        boolean maxTrovato = false, minTrovato = false;
        for (int i=0; i<y.length; i++)
        {
            if (y[i] >= max)
            {
                if (maxTrovato == false)
                {
                    tempiMassimi.add(t[i]);
                    posizioneMassimi.add(x[i]);
                    elencoSegmentiMassimi.add(new GSegment());
                    maxTrovato = true;
                }
            }
            else
                maxTrovato = false;
            if (y[i] <= min)
            {
                if (minTrovato == false)
                {
                    tempiMinimi.add(t[i]);
                    posizioneMinimi.add(x[i]);
                    elencoSegmentiMinimi.add(new GSegment());
                    minTrovato = true;
                }
            }
            else
                minTrovato = false;
        }
        //aggiunge il foro iniziale!! Ora lo salva solamente senza studiarlo
        if (y.length == 0 && (elencoSegmentiMassimi.size() == 0))
        {
            tempiMassimi.add(t[0]);
            posizioneMassimi.add(x[0]);
            elencoSegmentiMassimi.add(new GSegment());
        }
        if (y.length == 0 && (elencoSegmentiMinimi.size() == 0))
        {
            tempiMinimi.add(t[0]);
            posizioneMinimi.add(x[0]);
            elencoSegmentiMinimi.add(new GSegment());
        }
        
        maxSpazio = x[x.length-1];
        maxTempo = t[t.length-1];

        coloreCurva = colore;
        nomeCurva = nome;
        
        //crea i segmenti relativi alla curva
        segmento = new GSegment();
        ref = new GSegment();
        avgRef = new GSegment();
        //prima i riferimenti e poi la curva
        addSegment(ref);
        addSegment(avgRef);
        addSegment(segmento);

        //crea lo stile dei segmenti
        stile = new GStyle();
        stileRef = new GStyle();
        stile.setLineWidth(2);
        stile.setForegroundColor(coloreCurva);
        stile.setLineWidth(spessoreLinea);
        stile.setLineStyle(stileLinea);

        //calcola le posizioni in cui si trovano gli allarmi e salva in variabili
        calcolaAllarmi(alarmLow, alarmHi);
    }

    /** Calcola le posizioni in cui ci sono allarmi.
     * Confronta i dati con l'allarme
     * @param min
     * @param max
     */
    public void calcolaAllarmi(double min, double max)
    {
        allarmeMassimo = max;
        allarmeMinimo = min;
        for (int i=0; i<y.length; i++)
        {
            if (y[i] >= allarmeMassimo)
            {
                tempiAllarmiSopra.add(t[i]);
                posizioneAllarmiSopra.add(x[i]);
                valoriAllarmiSopra.add(y[i]);
                elencoSegmentiAllarmiSopra.add(new GSegment());
            }
            if (y[i] <= allarmeMinimo)
            {
                tempiAllarmiSotto.add(t[i]);
                posizioneAllarmiSotto.add(x[i]);
                valoriAllarmiSotto.add(y[i]);
                elencoSegmentiAllarmiSotto.add(new GSegment());
            }
        }
        //aggiunge il foro iniziale!! Ora lo salva solamente senza studiarlo
        if (y.length == 0 && (elencoSegmentiAllarmiSopra.size() == 0))
        {
            tempiAllarmiSopra.add(t[0]);
            posizioneAllarmiSopra.add(x[0]);
            valoriAllarmiSopra.add(y[0]);
            elencoSegmentiAllarmiSopra.add(new GSegment());
        }
        if (y.length == 0 && (elencoSegmentiAllarmiSotto.size() == 0))
        {
            tempiAllarmiSotto.add(t[0]);
            posizioneAllarmiSotto.add(x[0]);
            valoriAllarmiSotto.add(y[0]);
            elencoSegmentiAllarmiSotto.add(new GSegment());
        }
    }
    
    /** Ritorna il primo istante di tempo in cui si ha il massimo
     * 
     * @return Primo istante di massimo, -1 se assente
     */
    public double getPrimoMassimo()
    {
        if (tempiMassimi.size() != 0)
            return tempiMassimi.get(0);
        else
            return -1;
    }
    
    /** Ritorna il primo istante di tempo in cui si ha il minimo
     * 
     * @return Primo istante di minimo, -1 se assente
     */
    public double getPrimoMinimo()
    {
        if (tempiMinimi.size() != 0)
            return tempiMinimi.get(0);
        else
            return -1;
    }
    
    
    private void creaSegmentiPosizioni()
    {
        for (int i=0; i<y.length; i++)
        {
            //allocazione della memoria
            elencoSegmentiPosizioni.add(new GSegment());
        }
        
        posizioniCreate = true;
    }
    
    /** Ritorna il vettore delle posizioni del dato
     * 
     * @return
     */
    public double[] getPosizioniStechio()
    {
        return posizioniStechio;
    }
    
    /** Imposta la visualizzazione del valor medio 
     * 
     */
    
    public void mostraAvg(boolean mostra)
    {
        mostraAvg = mostra;
    }
    
    public void mostraMassimi(boolean mostra)
    {
        mostraMassimi = mostra;
    }
    
    public void mostraMinimi(boolean mostra)
    {
        mostraMinimi = mostra;
    }

    /** Ritorna il vettore che indica se usare o meno le posizioni
     * 
     * @return
     */
    public boolean[] usaStechio()
    {
        return this.usaDato;
    }
    
    /** Ritorna l'offset (primo valore dell'asse tempo)
     * 
     * @return offset
     */
    public double getOffset()
    {
        return offset;
    }

    /** Ritorna il vettore dell'asse X (asse spazio)
     * 
     * @return vettore spazio
     */
    public double[] getAsseX()
    {
        return x;
    }
    
    /** Ritorna il vettore dell'asse X (tempo)
     * 
     * @return vettore tempo
     */
    public double[] getAsseT()
    {
        return t;
    }

    /** Ritorna il valori della curva selezionata (asse Y)
     * 
     * @return Vettore valori
     */
    public double[] getAsseValori()
    {
        return y;
    }

    /** Imposta un valore di riferimento 
     * 
     * @param valore Valore di riferimento
     */
    public void setValoreRef(double valore)
    {
        refValore = valore;
    }

    /** Ritorna il valore di riferimento
     * 
     * @return
     */
    public double getValoreRef()
    {
        switch (tipoRef)
        {
            case 0: return 0;
            case 1: return max;
            case 2: return min;
            case 3: return avg;
            case 4: return refValore;
            default: return refValore;
        }
    }
    
    /** Ritorna il valore medio della serie di dati
     * 
     * @return valore medio
     */
    public double getAvg()
    {
        return avg;
    }

    /** Imposta il tipo di riferimento
     * 
     * @param tipo
     */
    public void setTipoRef(int tipo)
    {
        tipoRef = tipo;
    }
    
    /** setter per l'attributo isDelay. Dice se il dato è relativo ad un delay
     * 
     * @param delayOn
     */
    public void setIsDelay(boolean delayOn)
    {
        isDelay = delayOn;
    }
    
    /** Getter per isDelay
     * 
     * @return 
     */
    public boolean getIsDelay()
    {
        return this.isDelay;
    }
    
    /** Ritorna il valore this.y
     * 
     * @param index
     * @return
     */
    public double getValore(int index)
    {
        if (y.length == 0)
            return 0;
        
        if (index < 0)
            return y[0];
        else if (index >= y.length)
            return y[y.length - 1];
        else
            return y[index];
    } 
    
    public Vector<Double> getPosizioneMassimi()
    {
        return posizioneMassimi;
    }
    
    public Vector<Double> getPosizioneMinimi()
    {
        return posizioneMinimi;
    }
    
    public Vector<Double> getTempiMassimi()
    {
        return tempiMassimi;
    }
    
    public Vector<Double> getTempiMinimi()
    {
        return tempiMinimi;
    }
    
    /** Ritorna il massimo della serie
     * 
     * @return
     */
    public double getMax()
    {
        return max;
    }

    /** Ritorna il minimo della serie
     * 
     * @return
     */
    public double getMin()
    {
        return min;
    }

    /** Ritorna il massimo in spazio
     * 
     * @return
     */
    public double getMaxSpazio()
    {
        return maxSpazio;
    }
    
    /** Ritorna il massimo in tempo
     * 
     * @return
     */
    public double getMaxTempo()
    {
        return maxTempo;
    }

    /** Imposta la visualizzazione della curva in TEMPO o SPAZIO
     * 
     * @param spazio
     * @param ridisegna
     */
    public void setModoSpazio(boolean spazio, boolean ridisegna)
    {
        if (modoSpazio == spazio) return;

        aggiornaSottocampioni = true;
        modoSpazio = spazio;
        if (ridisegna)
            draw();
    }
    
    /** Getter per modoSpazio
     * 
     * @return Ritorna true se in modo spazio
     */
    public boolean getModoSpazio()
    {
        return modoSpazio;
    }

    /** Imposta lo spessore della curva da disegnare
     * 
     * @param spessore
     */
    public void setSpessore(int spessore)
    {
        spessoreLinea = spessore;
        stile.setLineWidth(spessoreLinea);
    }

    /** Imposta il colore da utilizzare per la curva
     * 
     * @param nuovoColore
     */
    public void setColore(Color nuovoColore)
    {
        coloreCurva = nuovoColore;
        stile.setForegroundColor(coloreCurva);
    }
    
    /** Ritorna il colore della curva
     * 
     * @return coloreCurva
     */
    public Color getColore()
    {
        return coloreCurva;
    }

    /** Imposta lo stile della linea della curva
     * (linea continua, discontiua)
     * 
     * @param nuovoStile
     */
    public void setStile(int nuovoStile)
    {
        stileLinea = nuovoStile;
        stile.setLineStyle(stileLinea);
    }
    
    /** Ritorna il nome della curva
     * 
     * @return nomeCurva
     */
    public String getNome()
    {
        return nomeCurva;
    }

    /** Ritorna la lunghezza dell'asse
     * 
     * @return x.size
     */
    public int getLunghezza()
    {
        return x.length;
    }

    /** Aggiorna l'asse sottocampionato scartando i dati non necessari.
     * 
     */
    public void aggiornaSottocampionata(double larghezza)
    {
        if (aggiornaSottocampioni == false && larghezza < 2*memoriaLarghezza && larghezza > 0.5*memoriaLarghezza) return;

        memoriaLarghezza = larghezza;


        Double numeroPixel = (double)(DanasDataStructure.getInstance().getMainFrame().getLarghezzaGrafico());
        double passo = larghezza / numeroPixel;
        double temp = 0;
        int indice = 0;
        double[] asseSottocampionatoTemp;
        double[] ySottocampionatoTemp;
        asseSottocampionatoTemp = new double[2 * x.length];
        ySottocampionatoTemp = new double[2 * x.length];
        int indiceOld = 0;
        boolean sottocampiona = true;
        
        if (x.length < 2)
        {
            asseSottocampionato = x;
            ySottocampionato = y;
            return;
        }

        if (modoSpazio)
        {
            //il primo dato lo voglio sempre
            asseSottocampionatoTemp[0] = x[0];
            ySottocampionatoTemp[0] = y[0];
            temp = asseSottocampionatoTemp[0];
            indice++;

            double minimoY = y[0];
            double massimoY = y[0];

            //riempie il vettore con gli elementi necessari per la visualizzazione per SPAZIO
            for (int i=1; i<x.length; i++)
            {
                if (y[i] > massimoY) massimoY = y[i];
                if (y[i] < minimoY) minimoY = y[i];
                
                //ho superato il passo? Se ho superato il passo allora posso continuare, altrimenti no.
                //non sono sopra al precedente?
                if (((x[i] - temp) >= passo) || (sottocampiona == false) )
                {
                    if (indiceOld+1 != i)
                    {
                        //aggiungo il minimo
                        asseSottocampionatoTemp[indice] = x[i];
                        ySottocampionatoTemp[indice] = minimoY;
                        temp = asseSottocampionatoTemp[indice];
                        indice++;
                        //aggiungo il massimo
                        asseSottocampionatoTemp[indice] = x[i];
                        ySottocampionatoTemp[indice] = massimoY;
                        indice++;
                    }
                    else
                    {
                        //aggiungo il dato all'asse
                        asseSottocampionatoTemp[indice] = x[i];
                        ySottocampionatoTemp[indice] = y[i];
                        //aggiorno le variabili di riferimento per il ciclo
                        temp = asseSottocampionatoTemp[indice];
                        indice++;
                    }

                    massimoY = Double.NEGATIVE_INFINITY;
                    minimoY = Double.POSITIVE_INFINITY;

                    //aggiorno l'indice dell'elemento precedentemente inserito (per le marche del limite)
                    indiceOld = i;
                }
            }
        }
        //in modo TEMPO
        else
        {
            //il primo dato lo voglio sempre
            asseSottocampionatoTemp[0] = t[0];
            ySottocampionatoTemp[0] = y[0];
            temp = asseSottocampionatoTemp[0];
            indice++;

            double minimoY = y[0];
            double massimoY = y[0];

            //riempie il vettore con gli elementi necessari per la visualizzazione per TEMPO
            for (int i=1; i<t.length; i++)
            {
                if (y[i] > massimoY) massimoY = y[i];
                if (y[i] < minimoY) minimoY = y[i];
                
                //ho superato il passo o non sono sopra al precedente?
                if (((t[i] - temp) >= passo) || (sottocampiona == false))
                {
                    if (indiceOld+1 != i)
                    {
                        //aggiungo il minimo
                        asseSottocampionatoTemp[indice] = t[i];
                        ySottocampionatoTemp[indice] = minimoY;
                        temp = asseSottocampionatoTemp[indice];
                        indice++;
                        //aggiungo il massimo
                        asseSottocampionatoTemp[indice] = t[i];
                        ySottocampionatoTemp[indice] = massimoY;
                        indice++;
                    }
                    else
                    {
                        //aggiungo il dato all'asse
                        asseSottocampionatoTemp[indice] = t[i];
                        ySottocampionatoTemp[indice] = y[i];
                        //aggiorno le variabili di riferimento per il ciclo
                        temp = asseSottocampionatoTemp[indice];
                        indice++;
                    }

                    massimoY = Double.NEGATIVE_INFINITY;
                    minimoY = Double.POSITIVE_INFINITY;

                    //aggiorno l'indice dell'elemento precedentemente inserito (per le marche del limite)
                    indiceOld = i;
                }
            }
        }
        
        //copia i dati nel vettore this.asseSottocampionato
        asseSottocampionato = new double[indice];
        ySottocampionato = new double[indice];
        for (int i=0; i<indice; i++)
        {
            asseSottocampionato[i] = asseSottocampionatoTemp[i];
            ySottocampionato[i] = ySottocampionatoTemp[i];
        }
        aggiornaSottocampioni = false;
    }

    /* Aggiorna l'asse sottocampionato scartando i dati non necessari.
     * Vecchia routine. Con quella sopra ho maggiore raffinatezza (si tieni conto anche del range verticale)
     * 
     */
    public void aggiornaSottocampionataOld(double larghezza)
    {
        if (aggiornaSottocampioni == false && larghezza < 2*memoriaLarghezza && larghezza > 0.5*memoriaLarghezza) return;

        memoriaLarghezza = larghezza;

        double passo = larghezza / RISOLUZIONE_ORIZZONTALE;
        double temp = 0;
        int indice = 0;
        double[] asseSottocampionatoTemp;
        double[] ySottocampionatoTemp;
        asseSottocampionatoTemp = new double[x.length];
        ySottocampionatoTemp = new double[x.length];
        
        if (x.length < 2)
        {
            asseSottocampionato = x;
            ySottocampionato = y;
            return;
        }

        if (modoSpazio)
        {
            //il primo dato lo voglio sempre
            asseSottocampionatoTemp[0] = x[0];
            ySottocampionatoTemp[0] = y[0];
            temp = asseSottocampionatoTemp[0];
            indice++;

            //riempie il vettore con gli elementi necessari per la visualizzazione per SPAZIO
            for (int i=1; i<x.length; i++)
            {
                //ho superato il passo?
                if ((x[i] - temp) >= passo)
                {
                    asseSottocampionatoTemp[indice] = x[i];
                    ySottocampionatoTemp[indice] = y[i];
                    //aggiorno le variabili di riferimento per il ciclo
                    temp = asseSottocampionatoTemp[indice];
                    indice++;
                }
            }
        }
        //in modo TEMPO
        else
        {
            //il primo dato lo voglio sempre
            asseSottocampionatoTemp[0] = t[0];
            ySottocampionatoTemp[0] = y[0];
            temp = asseSottocampionatoTemp[0];
            indice++;

            //riempie il vettore con gli elementi necessari per la visualizzazione per TEMPO
            for (int i=1; i<t.length; i++)
            {
                //ho superato il passo?
                if ((t[i] - temp) >= passo)
                {
                    asseSottocampionatoTemp[indice] = t[i];
                    ySottocampionatoTemp[indice] = y[i];
                    //aggiorno le variabili di riferimento per il ciclo
                    temp = asseSottocampionatoTemp[indice];
                    indice++;
                }
            }
        }
        //copia i dati nel vettore this.asseSottocampionato
        asseSottocampionato = new double[indice];
        ySottocampionato = new double[indice];
        for (int i=0; i<indice; i++)
        {
            asseSottocampionato[i] = asseSottocampionatoTemp[i];
            ySottocampionato[i] = ySottocampionatoTemp[i];
        }
        aggiornaSottocampioni = false;
    }
    
    /* Mette nel vetore this.asseSottocampionato, la porzione da visualizzare dell'asse.
     *
     */
    public void setProzioneAssex(double min, double max)
    {
        if (asseSottocampionato == null)
        {
            System.out.println("asse nullo!!");
        }
        
        int inizio = Arrays.binarySearch(asseSottocampionato, min);
        int fine = Arrays.binarySearch(asseSottocampionato, max);
        
        //Ritorna la parte "insert position" di key, which is defined to be the index of 
        //the first element greater than the key, or a.length if all elements in the array are less than the specified key.
        if (inizio < 0) inizio = -(inizio+1) - 1;
        if (fine < 0) fine = - (fine+1);

        if (inizio < 0) inizio = 0;
        if (fine < 0) fine = 0;
        porzioneAsseOrizzontale = Arrays.copyOfRange(asseSottocampionato, inizio, fine);
        porzioneAsseVerticale = Arrays.copyOfRange(ySottocampionato, inizio, fine);
    }
    
    /** Disegna la curva nella finestra
     */
    @Override
    public void draw()
    {
        int raggio = 15;
        int raggioPosizioni = 10;

        //chiama aggiornaSottocampionata che scopre la porzione da mandare a video
        double w0[] = getScene().getWorldExtent().get(0);
        double w1[] = getScene().getWorldExtent().get(1);
        double minimo = w0[0];
        double massimo = w1[0];
        double larghezza = w1[0] - w0[0];
        aggiornaSottocampionata(larghezza);
        setProzioneAssex(minimo, massimo);        
        
        GStyle textStyle = new GStyle();
        textStyle.setForegroundColor(coloreCurva);
        textStyle.setBackgroundColor(null);
        Font fontCarattere = new Font("Dialog", Font.PLAIN, 12);
        textStyle.setFont(fontCarattere);
        segmento.setStyle(stile);
        segmento.setGeometry(porzioneAsseOrizzontale, porzioneAsseVerticale);
        GStyle markerStyle = new GStyle();
        markerStyle.setForegroundColor(new Color(coloreCurva.getRed(), coloreCurva.getGreen(), coloreCurva.getBlue(), 128));
        markerStyle.setBackgroundColor(new Color(coloreCurva.getRed(), coloreCurva.getGreen(), coloreCurva.getBlue(), 128));
        markerStyle.setLineWidth(1);
        
        //disegna la posizione sulla curva del foro corrente
        if (((DanasDataStructure.getInstance().getMostraPosizioniTabella())))
        {
            if (posizioniCreate == false) creaSegmentiPosizioni();
            
            //controlla se bisogna cancellare i vecchi cerchi
            if (DanasDataStructure.getInstance().getPosizioneTabellaAttuale() != posizioneAttuale)
            {
                posizioneAttuale = DanasDataStructure.getInstance().getPosizioneTabellaAttuale();

                for (int i=0; i<elencoSegmentiPosizioni.size(); i++)
                {
                    this.removeSegment(elencoSegmentiPosizioni.get(i));
                }
            }
            
            //disegna i cerchi della posizione attuale
            if (modoSpazio)
            {
                for (int i=0; i<elencoSegmentiPosizioni.size(); i++)
                {
                    if (posizioneAttuale == posizioniStechio[i] && usaDato[i])
                    {
                        addSegment(elencoSegmentiPosizioni.get(i));
                        elencoSegmentiPosizioni.get(i).setStyle(markerStyle);
                        int[] w = getScene().getTransformer().worldToDevice(x[i], y[i]);
                        elencoSegmentiPosizioni.get(i).setGeometry(Geometry.createCircle(w[0], w[1], raggioPosizioni));
                    }
                }
            }
            else
            {
                for (int i=0; i<elencoSegmentiPosizioni.size(); i++)
                {
                    if (posizioneAttuale == posizioniStechio[i] && usaDato[i])
                    {
                        addSegment(elencoSegmentiPosizioni.get(i));
                        elencoSegmentiPosizioni.get(i).setStyle(markerStyle);
                        int[] w = getScene().getTransformer().worldToDevice(t[i], y[i]);
                        elencoSegmentiPosizioni.get(i).setGeometry(Geometry.createCircle(w[0], w[1], raggioPosizioni));
                    }
                }
            }
        }
        else //elimina i cerchi
        {
            for (int i=0; i<elencoSegmentiPosizioni.size(); i++)
            {
                this.removeSegment(elencoSegmentiPosizioni.get(i));
            }
        }
        
        //disegna i cerchietti relativi agli allarmi della curva
        if (DanasDataStructure.getInstance().getMostraAllarmi())
        {
            int lastXSopra = Integer.MIN_VALUE, lastYSopra = Integer.MIN_VALUE;
            int lastYSotto = Integer.MIN_VALUE, lastXSotto = Integer.MIN_VALUE;
            
            if (modoSpazio)
            {
                //disegna gli allarmi sopra
                for (int i=0; i<elencoSegmentiAllarmiSopra.size(); i++)
                {
                    elencoSegmentiAllarmiSopra.get(i).setStyle(markerStyle);
                    int[] w = getScene().getTransformer().worldToDevice(posizioneAllarmiSopra.get(i), valoriAllarmiSopra.get(i));
                    elencoSegmentiAllarmiSopra.get(i).setGeometry(Geometry.createCircle(w[0], w[1], raggio));

                    if (w[0] > lastXSopra+(2*raggio) || w[1] > lastYSopra+(2*raggio) || w[1] < lastYSopra-(2*raggio))
                    {
                        addSegment(elencoSegmentiAllarmiSopra.get(i));
                        lastXSopra = w[0];
                        lastYSopra = w[1];
                    }
                    else
                        removeSegment(elencoSegmentiAllarmiSopra.get(i));
                }
                
                //disegna gli allarmi sotto
                for (int i=0; i<elencoSegmentiAllarmiSotto.size(); i++)
                {
                    elencoSegmentiAllarmiSotto.get(i).setStyle(markerStyle);
                    int[] w = getScene().getTransformer().worldToDevice(posizioneAllarmiSotto.get(i), valoriAllarmiSotto.get(i));
                    elencoSegmentiAllarmiSotto.get(i).setGeometry(Geometry.createCircle(w[0], w[1], raggio));

                    if (w[0] > lastXSotto+(2*raggio) || w[1] > lastYSotto+(2*raggio) || w[1] < lastYSotto-(2*raggio))
                    {
                        addSegment(elencoSegmentiAllarmiSotto.get(i));
                        lastXSotto = w[0];
                        lastYSotto = w[1];
                    }
                    else
                        removeSegment(elencoSegmentiAllarmiSotto.get(i));
                }
            }
            else //..modo TEMPO
            {
                //disegna gli allarmi sopra
                for (int i=0; i<elencoSegmentiAllarmiSopra.size(); i++)
                {
                    elencoSegmentiAllarmiSopra.get(i).setStyle(markerStyle);
                    int[] w = getScene().getTransformer().worldToDevice(tempiAllarmiSopra.get(i), valoriAllarmiSopra.get(i));
                    elencoSegmentiAllarmiSopra.get(i).setGeometry(Geometry.createCircle(w[0], w[1], raggio));

                    if (w[0] > lastXSopra+(2*raggio) || w[1] > lastYSopra+(2*raggio) || w[1] < lastYSopra-(2*raggio))
                    {
                        addSegment(elencoSegmentiAllarmiSopra.get(i));
                        lastXSopra = w[0];
                        lastYSopra = w[1];
                    }
                    else
                        removeSegment(elencoSegmentiAllarmiSopra.get(i));
                }
                
                //disegna gli allarmi sotto
                for (int i=0; i<elencoSegmentiAllarmiSotto.size(); i++)
                {
                    elencoSegmentiAllarmiSotto.get(i).setStyle(markerStyle);
                    int[] w = getScene().getTransformer().worldToDevice(tempiAllarmiSotto.get(i), valoriAllarmiSotto.get(i));
                    elencoSegmentiAllarmiSotto.get(i).setGeometry(Geometry.createCircle(w[0], w[1], raggio));

                    if (w[0] > lastXSotto+(2*raggio) || w[1] > lastYSotto+(2*raggio) || w[1] < lastYSotto-(2*raggio))
                    {
                        addSegment(elencoSegmentiAllarmiSotto.get(i));
                        lastXSotto = w[0];
                        lastYSotto = w[1];
                    }
                    else
                        removeSegment(elencoSegmentiAllarmiSotto.get(i));
                }
            }
        }
        else
        {
            for (int i=0; i<elencoSegmentiAllarmiSopra.size(); i++)
            {
                removeSegment(elencoSegmentiAllarmiSopra.get(i));
            }
            for (int i=0; i<elencoSegmentiAllarmiSotto.size(); i++)
            {
                removeSegment(elencoSegmentiAllarmiSotto.get(i));
            }
        }
        
        //disegna i marker dei massimi
        if (DanasDataStructure.getInstance().getMostramassimiMinimi()==false && mostraMassimi==false)
        {
            for (int i=0; i<elencoSegmentiMassimi.size(); i++)
            {
                removeSegment(elencoSegmentiMassimi.get(i));
            }
        }
        else
        {
            int lastXMax = Integer.MIN_VALUE;
            if (modoSpazio)
            {
                for (int i=0; i<elencoSegmentiMassimi.size(); i++)
                {
                    elencoSegmentiMassimi.get(i).setStyle(markerStyle);
                    int[] w = getScene().getTransformer().worldToDevice(posizioneMassimi.get(i), max);
                    elencoSegmentiMassimi.get(i).setGeometry(Geometry.createCircle(w[0], w[1], raggio));
                    //TESTO
                    GText text = new GText(String.format("%.2f", max), 8);
                    text.setStyle(textStyle);
                    elencoSegmentiMassimi.get(i).setText(text);
                    //fine testo
                    if ((w[0] > lastXMax+raggio))
                    {
                        addSegment(elencoSegmentiMassimi.get(i));
                        lastXMax = w[0];
                    }
                    else
                        removeSegment(elencoSegmentiMassimi.get(i));
                }
            }
            else
            {
                for (int i=0; i<elencoSegmentiMassimi.size(); i++)
                {
                    elencoSegmentiMassimi.get(i).setStyle(markerStyle);
                    int[] w = getScene().getTransformer().worldToDevice(tempiMassimi.get(i), max);
                    elencoSegmentiMassimi.get(i).setGeometry(Geometry.createCircle(w[0], w[1], raggio));
                    //TESTO
                    GText text = new GText(String.format("%.2f", max), 8);
                    text.setStyle(textStyle);
                    elencoSegmentiMassimi.get(i).setText(text);
                    //fine testo
                    if ((w[0] > lastXMax+raggio))
                    {
                        addSegment(elencoSegmentiMassimi.get(i));
                        lastXMax = w[0];
                    }
                    else
                        removeSegment(elencoSegmentiMassimi.get(i));
                }
            }
        }
                 
        //disegna i marker dei minimi
        if (DanasDataStructure.getInstance().getMostramassimiMinimi()==false && mostraMinimi==false)
        {
            for (int i=0; i<elencoSegmentiMinimi.size(); i++)
            {
                removeSegment(elencoSegmentiMinimi.get(i));
            }
        }
        else
        {
            int lastXMin = Integer.MIN_VALUE;
            if (modoSpazio)
            {
                for (int i=0; i<elencoSegmentiMinimi.size(); i++)
                {
                    elencoSegmentiMinimi.get(i).setStyle(markerStyle);
                    int[] w = getScene().getTransformer().worldToDevice(posizioneMinimi.get(i), min);
                    elencoSegmentiMinimi.get(i).setGeometry(Geometry.createCircle(w[0], w[1], raggio));
                    //TESTO
                    GText text = new GText(String.format("%.2f", min), 16);
                    text.setStyle(textStyle);
                    elencoSegmentiMinimi.get(i).setText(text);
                    //fine testo
                    if ((w[0] > lastXMin+raggio))
                    {
                        addSegment(elencoSegmentiMinimi.get(i));
                        lastXMin = w[0];
                    }
                    else
                        removeSegment(elencoSegmentiMinimi.get(i));
                }
            }
            else
            {
                for (int i=0; i<elencoSegmentiMinimi.size(); i++)
                {
                    elencoSegmentiMinimi.get(i).setStyle(markerStyle);
                    int[] w = getScene().getTransformer().worldToDevice(tempiMinimi.get(i), min);
                    elencoSegmentiMinimi.get(i).setGeometry(Geometry.createCircle(w[0], w[1], raggio));
                    //TESTO
                    GText text = new GText(String.format("%.2f", min), 16);
                    text.setStyle(textStyle);
                    elencoSegmentiMinimi.get(i).setText(text);
                    //fine testo
                    if ((w[0] > lastXMin+raggio))
                    {
                        addSegment(elencoSegmentiMinimi.get(i));
                        lastXMin = w[0];
                    }
                    else
                        removeSegment(elencoSegmentiMinimi.get(i));
                }
            }
        }
                
        //crea il segmento relativo all'eventuale riferimento
        if (tipoRef == 0)
        {
            removeSegment(ref);
        }
        else
        {
            //disegna il riferimento
            stileRef.setForegroundColor(coloreCurva);
            stileRef.setLineWidth(spessoreLinea);
            stileRef.setLineStyle(2); //linea tratteggiata
            addSegment(ref);
            ref.setStyle(stileRef);
            int[] w = getScene().getTransformer().worldToDevice(1, getValoreRef());
            ref.setGeometry(getScene().getViewport().getX0(), w[1], getScene().getViewport().getX1(), w[1]);
        }
        
        if (mostraAvg == false)
        {
            removeSegment(avgRef);
        }
        else
        {
            //disegna la media
            stileRef.setForegroundColor(coloreCurva);
            stileRef.setLineWidth(spessoreLinea+2);
            stileRef.setLineStyle(2); //linea tratteggiata
            addSegment(avgRef);
            avgRef.setStyle(stileRef);
            int[] w = getScene().getTransformer().worldToDevice(1, getAvg());
            avgRef.setGeometry(getScene().getViewport().getX0(), w[1], getScene().getViewport().getX1(), w[1]);

        }
    }
    
    

}
