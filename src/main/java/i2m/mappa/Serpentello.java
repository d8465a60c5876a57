/*
 * Draws a highlighted slice of a GPS track on the map as a single GSegment. aggiornaDati loads the
 * whole track, either from the default session or from the default lap, into x and y, with x
 * passed through Mappa2D.convertiX. estraiParte turns a time or distance range into sample indices
 * and copies that slice into selezioneX and selezioneY, and draw then shows or hides the segment.
 * aggiornaDati must run first, because estraiParte and draw rely on the vuoto and mostraSelezione
 * flags and on the arrays it fills.
 */
package i2m.mappa;

import i2m.DataStructure.danasDataStructure.ArrayDouble;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;

import java.awt.Color;
import java.util.Arrays;

import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;

/**
 * Permette di estrarre da un percorso una parte e di rappresentarla sulla mappa
 */
public class Serpentello extends GObject {

  GSegment segmento; ///< associata all'elenco di punti
  GStyle lineStyle; ///< associato alla linea

  double x[]; ///< coordinate x appartenenti all'intero percorso
  double y[]; ///< coordinate y appartenenti all'intero percorso
  double selezioneX[]; ///< coordinate delle x della parte da mostrare
  double selezioneY[]; ///< coordinate delle y della parte da mostrare
  /**
   * Set to true at the start of every aggiornaDati call and to false only once the arrays are
   * allocated, so any early return leaves the object marked as holding no data.
   */
  boolean vuoto = true; ///< operazione da fare? i dati sono idonei al disegno?
  /**
   * Cleared at the start of estraiParte and set only after a slice has been copied, so draw hides
   * the segment when an extraction returns early.
   */
  boolean mostraSelezione = false; ///> vara true quando e' in mostra un pezzetto del percorso
  int spessore; ///< spessore della linea
  Color colore = Color.white; ///< colore dl segmento

  /**
   * Costruttore
   */
  public Serpentello() {

    lineStyle = new GStyle();
    // linea              
    lineStyle.setForegroundColor(colore);
    lineStyle.setBackgroundColor(null);
    // The highlight is drawn 10 units wider than Mappa2D.spessoreLinea; aggiornaDati applies the
    // same width again.
    lineStyle.setLineWidth(Mappa2D.spessoreLinea + 10);

    segmento = new GSegment();

    segmento.setStyle(lineStyle);

    addSegment(segmento);
  }

  /**
   * Si occupa di caricare i dati dall'oggetto DanasStructure. Acquisendo quest'ultimi da sessioni o spezzoni
   */
  public void aggiornaDati() {

    // The main frame's mode picks the source: the whole default session, or only the samples of
    // the default lap.
    boolean sessioni = DanasDataStructure.getInstance().getMainFrame().isGraficoSessioni();

    if (sessioni) {
      vuoto = true;

      DanasSession s = DanasDataStructure.getInstance().getDefaultSession();
      if (s == null)
        return;

      ArrayDouble gpsLon = s.getAllValueData(DanasDataStructureConstants.ValueType.LONG, false);
      ArrayDouble gpsLat = s.getAllValueData(DanasDataStructureConstants.ValueType.LAT, false);

      if (gpsLon == null || gpsLat == null)
        return;

      // The point count is taken from the longitude series alone, so the latitude series must be
      // at least as long.
      int dimensione = gpsLon.size();
      if (dimensione <= 0)
        return;

      vuoto = false;
      
      x = new double[dimensione];
      y = new double[dimensione];
      
      // The selection starts as a copy of the whole track, until estraiParte narrows it.
      selezioneX = new double[dimensione];
      selezioneY = new double[dimensione];

      for (int i = 0; i < dimensione; i++) {
        // x contiene longitudo
        // y contiene latitudine
        y[i] = gpsLat.get(i);
        x[i] = gpsLon.get(i);
        // converto in x
        x[i] = Mappa2D.convertiX(x[i], y[i]);
        selezioneX[i] = x[i];
        selezioneY[i] = y[i];
      }

      // The session colour is reused with alpha 220 out of 255, so the highlight is slightly
      // translucent.
      lineStyle.setForegroundColor(new Color(s.getColor().getRed(), s.getColor().getGreen(), s.getColor().getBlue(), 220));
      lineStyle.setLineWidth(Mappa2D.spessoreLinea + 10);
      segmento.setStyle(lineStyle);
    } else {
      vuoto = true;

      DanasLap l = DanasDataStructure.getInstance().getDefaultLap();

      if (l == null)
        return;

      DanasSession s = l.getSession();

      ArrayDouble gpsLon = s.getAllValueData(DanasDataStructureConstants.ValueType.LONG, false);
      ArrayDouble gpsLat = s.getAllValueData(DanasDataStructureConstants.ValueType.LAT, false);

      // The lap is bounded on the VEL_GPS channel, taking the next sample after the lap start and
      // the previous one before its end. The end index is exclusive: start 100 and stop 250 give
      // 150 points, indices 100 to 249.
      int indiceStart = s.getIndiceAtTime(DanasDataStructureConstants.ValueType.VEL_GPS, l.getStart(), DanasDataStructureConstants.BoundLap.NEXT);
      int indiceStop = s.getIndiceAtTime(DanasDataStructureConstants.ValueType.VEL_GPS, l.getEnd(), DanasDataStructureConstants.BoundLap.PREVIOUS);

      int dimensione = indiceStop - indiceStart;
      if (dimensione <= 0)
        return;

      vuoto = false;
      
      x = new double[dimensione];
      y = new double[dimensione];
      
      selezioneX = new double[dimensione];
      selezioneY = new double[dimensione];

      for (int i = 0; i < dimensione; i++) {
        // x contiene longitudo
        // y contiene latitudine
        y[i] = gpsLat.get(i + indiceStart);
        x[i] = gpsLon.get(i + indiceStart);
        // converto in x
        x[i] = Mappa2D.convertiX(x[i], y[i]);
        selezioneX[i] = x[i];
        selezioneY[i] = y[i];
      }

      lineStyle.setForegroundColor(new Color(l.getColor().getRed(), l.getColor().getGreen(), l.getColor().getBlue(), 220));
      lineStyle.setLineWidth(Mappa2D.spessoreLinea + 10);
      segmento.setStyle(lineStyle);
    }

    // Reached only when data was loaded, because every early return above skips it.
    addSegment(segmento);
  }

  /**
   * estrae dai dati gia importati una parte e la rappresenta su un segmento
   * 
   * @param startTime estremo iniziale
   * @param stopTime estremo finale
   * 
   */
  public void estraiParte(double startTime, double stopTime) {
    // Nothing happens until aggiornaDati has loaded a track.
    if (vuoto)
      return;

    mostraSelezione = false;
    
    double tempoSessione;
    double tempoIniziale;

    int indiceStart;
    int indiceStop;

    // Negative bounds are clamped to zero, that is, to the start of the session or lap.
    if(startTime < 0)
      startTime = 0;
    
    if(stopTime < 0)
      stopTime = 0;

    DanasDataStructure dati = DanasDataStructure.getInstance();

    boolean sessioni = dati.getMainFrame().isGraficoSessioni();

    if (sessioni) {
      DanasSession sess = dati.getDefaultSession();

      // In space mode the bounds are distances. They become time offsets from the telemetry start
      // by taking the nearest sample.
      if (DanasDataStructure.getInstance().getMainFrame().getModoSpazio()) {
        startTime = sess.getTimeAtSpazio(startTime, DanasDataStructureConstants.BoundLap.NEAREST) - sess.getStartTelemetryTime();
        stopTime = sess.getTimeAtSpazio(stopTime, DanasDataStructureConstants.BoundLap.NEAREST)   - sess.getStartTelemetryTime() ;
      }

      // Bounds are clamped to the session length. For a session running from 1000 to 1600, the
      // length is 600, so a request of 500 to 900 becomes 500 to 600.
      tempoSessione = sess.getEndTelemetryTime() - sess.getStartTelemetryTime();
      tempoIniziale = sess.getStartTelemetryTime();

      if (startTime > tempoSessione)
        startTime = tempoSessione;

      if (stopTime > tempoSessione)
        stopTime = tempoSessione;

      // An empty or inverted range leaves empty arrays. draw then removes the segment, because
      // mostraSelezione is still false.
      if (stopTime <= startTime) {
        selezioneX  = new double[0];
        selezioneY = new double[0];
        draw();
        return;
      }

      // The relative offsets are turned back into absolute times before looking up the nearest LAT
      // samples.
      indiceStart = sess.getIndiceAtTime(DanasDataStructureConstants.ValueType.LAT, startTime + tempoIniziale, DanasDataStructureConstants.BoundLap.NEAREST);
      indiceStop = sess.getIndiceAtTime(DanasDataStructureConstants.ValueType.LAT, stopTime + tempoIniziale, DanasDataStructureConstants.BoundLap.NEAREST);

      // Clamping keeps copyOfRange inside x. Its end index is exclusive, so the last point is not
      // included.
      if (indiceStart >= x.length)
        indiceStart = x.length - 1;

      if (indiceStop >= x.length)
        indiceStop = x.length - 1;

      selezioneX = Arrays.copyOfRange(x, indiceStart, indiceStop);
      selezioneY = Arrays.copyOfRange(y, indiceStart, indiceStop);
    } else {
      DanasLap l = dati.getDefaultLap();
      DanasSession sess = l.getSession();

      // Lap-relative times become session times. A lap starting at 300 with a range of 10 to 40
      // gives 310 to 340.
      double tempoSessioneStart = startTime + l.getStart();
      double tempoSessioneStop = stopTime + l.getStart();

      if (DanasDataStructure.getInstance().getMainFrame().getModoSpazio()) {
        // In space mode the offsets are added to the distance at the lap start, then converted to
        // times.
        tempoSessioneStart = sess.getTimeAtSpazio(startTime + sess.getSpazioAtTime(l.getStart(), DanasDataStructureConstants.BoundLap.NEAREST), DanasDataStructureConstants.BoundLap.NEAREST);
        tempoSessioneStop   = sess.getTimeAtSpazio(stopTime + sess.getSpazioAtTime(l.getStart(), DanasDataStructureConstants.BoundLap.NEAREST), DanasDataStructureConstants.BoundLap.NEAREST);
      }

      double tempoUltimoPunto = l.getTempoFineGps();
      double tempoPrimoPunto = l.getTempoInizioGps();

      // Both bounds are kept within the first and last GPS times of the lap.
      if (tempoSessioneStop > tempoUltimoPunto)
        tempoSessioneStop = tempoUltimoPunto;
      if (tempoSessioneStart < tempoPrimoPunto)
        tempoSessioneStart = tempoPrimoPunto;

      // An empty range stores only the lap's first point. draw still hides it, because
      // mostraSelezione stays false.
      if (tempoSessioneStart >= tempoSessioneStop) {
        selezioneX = new double[1];
        selezioneX[0] = x[0];
        selezioneY = new double[1];
        selezioneY[0] = y[0];
        draw();
        return;
      }

      // This repeats the start-index lookup from aggiornaDati, so subtracting it maps session
      // indices onto lap-local positions. With a lap start of 100 and indices 130 to 180, the
      // slice is x[30..80), 50 points.
      int indiceInizio = sess.getIndiceAtTime(DanasDataStructureConstants.ValueType.VEL_GPS, l.getStart(), DanasDataStructureConstants.BoundLap.NEXT);

      indiceStart = sess.getIndiceAtTime(DanasDataStructureConstants.ValueType.LAT, tempoSessioneStart, DanasDataStructureConstants.BoundLap.NEAREST);
      indiceStop = sess.getIndiceAtTime(DanasDataStructureConstants.ValueType.LAT, tempoSessioneStop, DanasDataStructureConstants.BoundLap.NEAREST);

      selezioneX = Arrays.copyOfRange(x, indiceStart - indiceInizio, indiceStop - indiceInizio);
      selezioneY = Arrays.copyOfRange(y, indiceStart - indiceInizio, indiceStop - indiceInizio);
    }
    
    // estraiParte does not call draw on this path, so the caller must redraw.
    mostraSelezione = true;
  }

  /**
   * Disegna l'oggetto nella mappa
   */
  @Override
  public void draw() {

    // Without loaded data the segment is detached.
    if (vuoto)
      removeSegment(segmento);
    
    if(!mostraSelezione)
      removeSegment(segmento);
    else {
      // The segment is re-attached and given the slice; x holds the projected longitude and y the
      // latitude.
      addSegment(segmento);
      segmento.setGeometry(selezioneX, selezioneY); 
          }
  }
}
