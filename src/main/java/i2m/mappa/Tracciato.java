package i2m.mappa;

import java.awt.Color;

import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;

/**
 * Tracciato: linea sulla mappa. <br>
 * Usato per disegnare sessioni e spezzoni. <br>
 */
public class Tracciato extends GObject {

  GObject oggetto;
  GSegment segmento; ///< associata all'elenco di punti

  GSegment elencoSegmenti[]; ///< ogni segmento rappresenta un punto

  GStyle lineStyle; ///< associato alla linea monocolore

  double xx[]; ///<Coordinate geografiche x in coordinate da mostrare (mercatore?).
  double yy[]; ///<Coordinate geografiche y in coordinate da mostrare (mercatore?)
  double time[]; ///<tempo dall'inizio acquisizione (vedi sessione)
  double valore[]; ///<Valore (da DanasStructure) associato a ogni punto

  double minimo; ///<Valore minimo del tracciato
  double massimo; ///<Valore massimo del tracciato

  double rapporto; ///<usato per ottenere il valore di bicromia

  boolean monocolore; ///<Colore singolo? Il tracciato ha un colore unico?
  Color colore; ///<colore del tracciato
  int spessore; ///<spessore del tracciato
  double valoreMinimo; ///< solo informativo
  double valoreMassimo; ///< solo informativo
  String nome = null;

  /**
   * costruttore
   * 
   * @param x coordinate x
   * @param y coordinate y
   * @param time vettore di tempi
   * @param valore valore
   * @param min minimo valore
   * @param max massimo valore
   * @param col colore
   * @param singoloColore tipo di colore
   * @param name nome
   */
  public Tracciato(double x[], double y[], double time[], double valore[], float min, float max, Color col, boolean singoloColore, String name) {
    this.xx = y;
    this.yy = x;
    this.time = time;
    this.valore = valore;
    this.monocolore = singoloColore;
    this.minimo = min;
    this.massimo = max;
    this.colore = col;
    this.nome = name;

    if (xx.length == 0 || yy.length == 0)
      return;

    if (xx.length != yy.length)
      return;

    valoreMinimo = valore[0];
    valoreMassimo = valore[0];

    // converto da lat lon in x y
    for (int i = 0; i < xx.length; i++) {
      this.xx[i] = Mappa2D.convertiX(this.xx[i], this.yy[i]);

      // trovo i valori massimi e minimi
      if (valore[i] < valoreMinimo)
        valoreMinimo = valore[i];
      if (valore[i] > valoreMassimo)
        valoreMassimo = valore[i];
    }

    lineStyle = new GStyle();
    // linea
    lineStyle.setForegroundColor(colore);
    lineStyle.setBackgroundColor(null);
    lineStyle.setLineWidth(Mappa2D.spessoreLinea);

    // segmenti allocati
    elencoSegmenti = new GSegment[xx.length];

    // linea s punti allocata
    for (int j = 0; j < xx.length; j++) {
      elencoSegmenti[j] = new GSegment();
      if (!monocolore)
        addSegment(elencoSegmenti[j]);
    }

    aggiornaColori();

    segmento = new GSegment();

    segmento.setStyle(lineStyle);
    if (monocolore)
      addSegment(segmento);
  }

  /**
   * ritorna il valore minimo
   * 
   * @return valore
   */
  public double getValoreMinimo() {
    return valoreMinimo;
  }

  /**
   * ritorna il valore massimo
   * 
   * @return valore
   */
  public double getValoreMassimo() {
    return valoreMassimo;
  }

  /**
   * aggiorna i colori della linea
   */
  private void aggiornaColori() {

    for (int j = 0; j < xx.length; j++) {

      GStyle stileSegmento;
      stileSegmento = new GStyle();

      if (valore[j] > minimo && valore[j] < massimo) {

        rapporto = (valore[j] - minimo) / (massimo - minimo);   // compresa tra 0 e 1            

        // tinta HSB da 0.69 (valore minimo) a 0 (valore massimo)
        rapporto = 1 - rapporto;
        stileSegmento.setForegroundColor(Color.getHSBColor((float) rapporto * (float) 0.69, 1, 1));
      }

      if (valore[j] >= massimo) {
        stileSegmento.setForegroundColor(Color.getHSBColor((float) 0, 1, 1));
      }
      if (valore[j] <= minimo) {
        stileSegmento.setForegroundColor(Color.getHSBColor((float) 0.69, 1, 1));
      }

      stileSegmento.setBackgroundColor(null);
      stileSegmento.setLineWidth(Mappa2D.spessoreLinea);
      spessore = Mappa2D.spessoreLinea;

      elencoSegmenti[j].setStyle(stileSegmento);
    }
  }

  /**
   * set minimo
   * 
   * @param min set
   */
  public void setMinimo(float min) {
    this.minimo = min;

    aggiornaColori();
  }
  
  /**
   * set massimo
   * 
   * @param max set
   */
  public void setMassimo(float max) {
    this.massimo = max;

    aggiornaColori();
  }

  /**
   * set id
   * 
   * @param id set
   */
  public void setId(String id) {
    this.nome = id;
  }
  
  /**
   * get id
   * 
   * @return id 
   */
  public String getId() {
    return nome;
  }

  /**
   * set modalita di colore (monocromia vs policromia)
   * 
   * @param mono monocromia se valore e' true
   */
  public void setModoColore(boolean mono) {

    removeSegments();

    monocolore = mono;

    if (!monocolore) {
      for (int i = 0; i < xx.length; i++)
        addSegment(elencoSegmenti[i]);
    } else
      addSegment(segmento);
  }

  /**
   * set colore
   * 
   * @param col colore
   */
  public void setColore(Color col) {
    this.colore = col;
    lineStyle.setForegroundColor(colore);
    segmento.setStyle(lineStyle);

    draw();
  }

  /**
   * stampa a schermo
   */
  public void print() {
    for (int j = 0; j < xx.length; j++) {
      System.out.println("x=" + xx[j] + "y=" + yy[j]);
    }

  }

  /**
   * Disegna l'oggetto nella mappa
   */
  @Override
  public void draw() {

    if (spessore != Mappa2D.spessoreLinea)
      aggiornaColori();

    if (lineStyle != null) {
      lineStyle.setLineWidth(Mappa2D.spessoreLinea);
      segmento.setStyle(lineStyle);
    }

    // Polylinea
    if (!monocolore) {
      double x0 = xx[0];
      double y0 = yy[0];

      for (int j = 0; j < xx.length; j++) {
        elencoSegmenti[j].setGeometry(x0, y0, xx[j], yy[j]);

        x0 = xx[j];
        y0 = yy[j];
      }
    } else {
      //Linea

      if (segmento != null)
        segmento.setGeometry(xx, yy);
    }

  }

}
