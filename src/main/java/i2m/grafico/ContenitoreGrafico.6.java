package i2m.grafico;
import i2m.DataStructure.danasDataStructure.ArrayDouble;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.MyTableModel;
import i2m.SincronizzatoreMappaGraficoVideo;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;

public class ContenitoreGrafico extends JTabbedPane implements ActionListener, ChangeListener, TableModelListener {

    private JTable table;

    private JCheckBox stileColoriGrafico;

    private boolean modoSpazio = false;

    private boolean sessioni = true;

    private SincronizzatoreGrafico sincro;

    private SincronizzatoreMappaGraficoVideo multiSincro = null;

    private InfoDialog infoD = null;

    private InfoNewDialog infoNewD = null;

    public void aggiornaInfo() {
        int indice = 0, indice2 = 0;

        Double valore = 0.0, valore2 = 0.0, derivata = 0.0;

        String idPrecedente = null;

        if (infoD == null)
            return;

        if (multiSincro == null)
            return;

        Vector<TableRowInfo> elencoRighe = infoD.getElencoRighe();

        if (elencoRighe.size() == 0)
            return;

        // Metto in tempo_1 il tempo relativo alla sessione, e metto in spazio_1 lo spazio
        // relativo alla
        // sessione
        double tempo_1 = 0.0;
        double tempo_2 = 0.0;

        double spazio_1 = 0.0;
        double spazio_2 = 0.0;

        // Correzione per il calcolo della derivata
        double correzioneDerivata = 1.0;

        if (sessioni) {
            for (int i = 0; i < elencoRighe.size() - 2; i++) {
                DanasSession sess = DanasDataStructure.getInstance().getSession("Session" + elencoRighe.get(i).getID());

                int indiceCampo = elencoRighe.get(i).getNumeroCanale();

                if (indiceCampo >= 0) {
                    if (elencoRighe.get(i).getID() != idPrecedente)
                        idPrecedente = elencoRighe.get(i).getID();

                    DanasDataStructureConstants.ValueType vt = DanasDataStructureConstants.ValueType.values()[indiceCampo];

                    if (modoSpazio) {
                        // Siamo in condizioni normali, prendo i dati dallo spazio

                        // Calcolo il tempo relativo alla sessione corrente
                        spazio_1 = sincro.getPosizioneCursore();
                        spazio_2 = sincro.getPosizioneCursore2();
                        tempo_1 = sess.getTimeAtSpazio(spazio_1, DanasDataStructureConstants.BoundLap.NEAREST);
                        tempo_2 = sess.getTimeAtSpazio(spazio_2, DanasDataStructureConstants.BoundLap.NEAREST);

                        correzioneDerivata = 1.0;
                    } else {
                        // Stiamo visualizzando sul tempo, prendo i dati dal tempo e da lì calcolo tutto il resto
                        tempo_1 = sincro.getPosizioneCursore() + sess.getStartTelemetryTime();
                        tempo_2 = sincro.getPosizioneCursore2() + sess.getStartTelemetryTime();

                        spazio_1 = sess.getSpazioAtTime(tempo_1, DanasDataStructureConstants.BoundLap.NEAREST);
                        spazio_2 = sess.getSpazioAtTime(tempo_2, DanasDataStructureConstants.BoundLap.NEAREST);

                        correzioneDerivata = 100.0;
                    }

                    if (sess.getFrequenzaCanale(vt) == 0.0) {
                        valore = 0.0;
                        valore2 = 0.0;
                    } else {
                        valore = sess.getDatoAtTime(vt, tempo_1, DanasDataStructureConstants.BoundLap.NEAREST, true);
                        valore2 = sess.getDatoAtTime(vt, tempo_2, DanasDataStructureConstants.BoundLap.NEAREST, true);
                    }

                    indice = sess.getIndiceAtTime(vt, tempo_1, DanasDataStructureConstants.BoundLap.NEAREST);
                    indice2 = sess.getIndiceAtTime(vt, tempo_2, DanasDataStructureConstants.BoundLap.NEAREST);

                    Double delta = valore - valore2;
                    Double media = valore;
                    double min = valore, max = valore;

                    if (indice != indice2) {
                        if (indice > indice2) {
                            int indiceProvvisorio;

                            indiceProvvisorio = indice2;
                            indice2 = indice;
                            indice = indiceProvvisorio;
                        }

                        min = Double.MAX_VALUE;
                        max = -Double.MAX_VALUE;

                        media = 0.0;

                        ArrayDouble valori = sess.getAllValueData(vt, true);

                        for (int k = indice; k <= indice2; k++) {
                            double v = valori.get(k);
                            media += v;
                            if (v > max)
                                max = v;
                            if (v < min)
                                min = v;
                        }

                        media /= (double)(indice2 - indice + 1);
                    } else {
                        min = valore;
                        max = valore;
                    }

                    String der;
                    if (multiSincro.getPosizioneCursoreDecimale() != sincro.getPosizioneCursore2()) {
                        derivata = correzioneDerivata * (valore - valore2)
                                / (sincro.getPosizioneCursore() - sincro.getPosizioneCursore2());
                        der = String.format("%.2f", derivata);
                    } else {
                        der = "--";
                    }

                    infoD.setValore(i, MeasuresUtil.getValorePulito(vt, valore),
                            MeasuresUtil.getValorePulito(vt, valore2), String.format("%.2f", delta),
                            String.format("%.2f", media), MeasuresUtil.getValorePulito(vt, min),
                            MeasuresUtil.getValorePulito(vt, max), der);

                }
            }
        } else {
            for (int i = 0; i < elencoRighe.size() - 2; i++) {
                int indiceCampo = elencoRighe.get(i).getNumeroCanale();

                if (indiceCampo >= 0) {

                    String[] ID = elencoRighe.get(i).getID().split("-");

                    if (ID.length < 2)
                        return;

                    DanasSession sess = DanasDataStructure.getInstance().getSession(Integer.valueOf(ID[0]));
                    DanasLap lap = sess.getLap(Integer.valueOf(ID[1]));

                    if (elencoRighe.get(i).getID() != idPrecedente)
                        idPrecedente = elencoRighe.get(i).getID();

                    DanasDataStructureConstants.ValueType vt = DanasDataStructureConstants.ValueType.values()[indiceCampo];

                    if (modoSpazio) {
                        // Siamo in condizioni normali, prendo i dati dallo spazio

                        // Calcolo il tempo relativo alla sessione corrente
                        spazio_1 = sincro.getPosizioneCursore();
                        spazio_2 = sincro.getPosizioneCursore2();
                        tempo_1 = lap.getTimeSessionAtSpazio(sincro.getPosizioneCursore(),
                                DanasDataStructureConstants.BoundLap.NEAREST);
                        tempo_2 = lap.getTimeSessionAtSpazio(sincro.getPosizioneCursore2(),
                                DanasDataStructureConstants.BoundLap.NEAREST);

                        correzioneDerivata = 1.0;
                    } else {
                        // Stiamo visualizzando sul tempo, prendo i dati dal tempo e da lì calcolo tutto il resto
                        tempo_1 = sincro.getPosizioneCursore() - lap.getOffsetTempo() + lap.getStart();
                        tempo_2 = sincro.getPosizioneCursore2() - lap.getOffsetTempo() + lap.getStart();

                        spazio_1 = sess.getSpazioAtTime(tempo_1, DanasDataStructureConstants.BoundLap.NEAREST)
                                - lap.getDistanzaInizio();
                        spazio_2 = sess.getSpazioAtTime(tempo_2, DanasDataStructureConstants.BoundLap.NEAREST)
                                - lap.getDistanzaInizio();

                        correzioneDerivata = 100.0;
                    }

                    if (sess.getFrequenzaCanale(vt) == 0.0) {
                        valore = 0.0;
                        valore2 = 0.0;
                    } else {
                        valore = sess.getDatoAtTime(vt, tempo_1, DanasDataStructureConstants.BoundLap.NEAREST, true);
                        valore2 = sess.getDatoAtTime(vt, tempo_2, DanasDataStructureConstants.BoundLap.NEAREST, true);
                    }

                    indice = sess.getIndiceAtTime(vt, tempo_1, DanasDataStructureConstants.BoundLap.NEAREST);
                    indice2 = sess.getIndiceAtTime(vt, tempo_2, DanasDataStructureConstants.BoundLap.NEAREST);

                    Double delta = valore - valore2;
                    Double media = valore;
                    double min = valore, max = valore;

                    if (indice != indice2) {
                        if (indice > indice2) {
                            int indiceProvvisorio;

                            indiceProvvisorio = indice2;
                            indice2 = indice;
                            indice = indiceProvvisorio;
                        }

                        min = Double.MAX_VALUE;
                        max = -Double.MAX_VALUE;

                        media = 0.0;

                        ArrayDouble valori = sess.getAllValueData(vt, true);

                        for (int k = indice; k <= indice2; k++) {
                            double v = valori.get(k);
                            media += v;
                            if (v > max)
                                max = v;
                            if (v < min)
                                min = v;
                        }

                        media /= (double)(indice2 - indice + 1);
                    } else {
                        min = valore;
                        max = valore;
                    }

                    String der;
                    if (sincro.getPosizioneCursore() != sincro.getPosizioneCursore2()) {
                        derivata = correzioneDerivata * (valore - valore2)
                                / (sincro.getPosizioneCursore() - sincro.getPosizioneCursore2());
                        der = String.format("%.2f", derivata);
                    } else {
                        der = "--";
                    }

                    infoD.setValore(i, MeasuresUtil.getValorePulito(vt, valore),
                            MeasuresUtil.getValorePulito(vt, valore2), String.format("%.2f", delta),
                            String.format("%.2f", media), MeasuresUtil.getValorePulito(vt, min),
                            MeasuresUtil.getValorePulito(vt, max), der);

                }
            }
        }

        for (int i = 0; i < elencoRighe.size(); i++) {

            int indiceCampo = elencoRighe.get(i).getNumeroCanale();

            if (indiceCampo == -1) {
                if (modoSpazio) {

                    // Riempo spazio con le delta potenziali

                    infoD.setValore(i, String.format("%.2f", sincro.getPosizioneCursore()),
                            String.format("%.2f", sincro.getPosizioneCursore2()),
                            String.format("%.2f", sincro.getPosizioneCursore() - sincro.getPosizioneCursore2()));
                } else {

                    // Riempo il tempo con le delta potenziali

                    infoD.setValore(i, Grafico2D.stampaSpazioTempo(sincro.getPosizioneCursore(), 2),
                            Grafico2D.stampaSpazioTempo(sincro.getPosizioneCursore2(), 2),
                            Grafico2D.stampaSpazioTempo(sincro.getPosizioneCursore() - sincro.getPosizioneCursore2(), 2));

                }
            }

            if (indiceCampo == -2) {
                if (sessioni) {
                    DanasSession sess = DanasDataStructure.getInstance().getSession("Session" + elencoRighe.get(i).getID());

                    if (modoSpazio) {

                        // Siamo in condizioni normali, prendo i dati dallo spazio

                        // Calcolo il tempo relativo alla sessione corrente
                        spazio_1 = sincro.getPosizioneCursore();
                        spazio_2 = sincro.getPosizioneCursore2();
                        tempo_1 = sess.getTimeAtSpazio(spazio_1, DanasDataStructureConstants.BoundLap.NEAREST);
                        tempo_2 = sess.getTimeAtSpazio(spazio_2, DanasDataStructureConstants.BoundLap.NEAREST);

                        infoD.setValore(i, Grafico2D.stampaSpazioTempo(tempo_1, 0),
                                Grafico2D.stampaSpazioTempo(tempo_2, 0),
                                Grafico2D.stampaSpazioTempo(tempo_1 - tempo_2, 0));

                    } else {

                        // Stiamo visualizzando sul tempo, prendo i dati dal tempo e da lì calcolo tutto il resto
                        tempo_1 = sincro.getPosizioneCursore() + sess.getStartTelemetryTime();
                        tempo_2 = sincro.getPosizioneCursore2() + sess.getStartTelemetryTime();

                        spazio_1 = sess.getSpazioAtTime(tempo_1, DanasDataStructureConstants.BoundLap.NEAREST);
                        spazio_2 = sess.getSpazioAtTime(tempo_2, DanasDataStructureConstants.BoundLap.NEAREST);

                        infoD.setValore(i, String.format("%.2f", spazio_1), String.format("%.2f", spazio_2),
                                String.format("%.2f", spazio_1 - spazio_2));
                    }

                } else {

                    DanasSession sess;
                    DanasLap lap;

                    try {
                        String[] ID = elencoRighe.get(i).getID().split("-");

                        sess = DanasDataStructure.getInstance().getSession(Integer.valueOf(ID[0]));
                        lap = sess.getLap(Integer.valueOf(ID[1]));
                    } catch (Exception e) {
                        System.out.println("ERROR: errore visualizzazione contenitore grafico");
                        return;
                    }

                    if (modoSpazio) {

                        // Siamo in condizioni normali, prendo i dati dallo spazio

                        // Calcolo il tempo relativo alla sessione corrente
                        spazio_1 = sincro.getPosizioneCursore();
                        spazio_2 = sincro.getPosizioneCursore2();
                        tempo_1 = lap.getTimeSessionAtSpazio(sincro.getPosizioneCursore(),
                                DanasDataStructureConstants.BoundLap.NEAREST)
                                - lap.getStart();
                        tempo_2 = lap.getTimeSessionAtSpazio(sincro.getPosizioneCursore2(),
                                DanasDataStructureConstants.BoundLap.NEAREST)
                                - lap.getStart();

                        infoD.setValore(i, Grafico2D.stampaSpazioTempo(tempo_1, 0),
                                Grafico2D.stampaSpazioTempo(tempo_2, 0),
                                Grafico2D.stampaSpazioTempo(tempo_1 - tempo_2, 0));

                    } else {

                        // Stiamo visualizzando sul tempo, prendo i dati dal tempo e da lì calcolo tutto il resto
                        tempo_1 = sincro.getPosizioneCursore() - lap.getOffsetTempo() + lap.getStart();
                        tempo_2 = sincro.getPosizioneCursore2() - lap.getOffsetTempo() + lap.getStart();

                        spazio_1 = sess.getSpazioAtTime(tempo_1, DanasDataStructureConstants.BoundLap.NEAREST)
                                - lap.getDistanzaInizio();
                        spazio_2 = sess.getSpazioAtTime(tempo_2, DanasDataStructureConstants.BoundLap.NEAREST)
                                - lap.getDistanzaInizio();

                        infoD.setValore(i, String.format("%.2f", spazio_1), String.format("%.2f", spazio_2),
                                String.format("%.2f", spazio_1 - spazio_2));
                    }

                }
            }
        }

        infoD.aggiorna();
    }

    public void aggiornaInfoNew() {
        double time = 0.0;

        if (infoNewD == null)
            return;

        if (sincro == null)
            return;

        time = sincro.getPosizioneCursore();

        Vector<String> elencoColonne = infoNewD.getElencoColonne();

        if (elencoColonne.size() == 2)
            return;

        rimuoviPuntiInfo();

        if (sessioni) {
            // Siamo in modalità sessioni
            for (int i = 2; i < elencoColonne.size(); i++) {
                String[] ID = elencoColonne.get(i).split("-");

                if (ID.length < 2)
                    return;

                DanasSession sess = DanasDataStructure.getInstance().getSession(Integer.valueOf(ID[1]));

                double tempoValore;

                if (modoSpazio) {
                    tempoValore = sess.getTimeAtSpazio(sincro.getPosizioneCursore(),
                            DanasDataStructureConstants.BoundLap.NEAREST);
                } else {
                    tempoValore = time + sess.getStartTelemetryTime();
                }

                for (int campo = 0; campo < infoNewD.getListaCampi().size(); campo++) {
                    DanasDataStructureConstants.ValueType vt = DanasDataStructureConstants.ValueType.values()[(Integer) infoNewD.getListaCampi()
                            .get(campo)];

                    Double valore;

                    if (sess.getFrequenzaCanale(vt) == 0.0) {
                        valore = 0.0;
                    } else {
                        valore = Double.valueOf(sess.getDatoAtTime(vt, tempoValore,
                                DanasDataStructureConstants.BoundLap.NEAREST, true));
                    }

                    infoNewD.setValore(i, campo + 3, MeasuresUtil.getValorePulito(vt, valore));

                    // Disegno i punti nei grafici
                    Grafico2D graficoPunto = getGraficoCampo(MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[(Integer) infoNewD
                            .getListaCampi().get(campo)]));
                    Color colorePunto;

                    if (!stileColoriGrafico.isSelected())
                        colorePunto = ((Color)((MyTableModel)table.getModel()).getValueAtBase(
                                MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[(Integer) infoNewD
                                        .getListaCampi().get(campo)]),
                                6));
                    else
                        colorePunto = sess.getColor();

                    graficoPunto
                            .aggiungiPuntoInfo(valore, colorePunto, MeasuresUtil
                                    .getPositionType(DanasDataStructureConstants.ValueType.values()[(Integer) infoNewD
                                            .getListaCampi().get(campo)]));

                }

                // Setto il campo ora
                infoNewD.setValore(i, 1, MeasuresUtil.timeToHumanHours((int)sess.getSessionStartHour())); // ora
                infoNewD.setValore(i, 2, sess.getColor()); // colore

                // Setto il campo della posizione del cursore
                if (modoSpazio) {
                    Double val = sincro.getPosizioneCursore();
                    infoNewD.setValore(i, infoNewD.getListaCampi().size() + 3, String.format("%.2f", val));
                } else {

                    double tempoDecimale = multiSincro.getPosizioneCursoreDecimale();

                    infoNewD.setValore(i, infoNewD.getListaCampi().size() + 3,
                            Grafico2D.stampaSpazioTempo(tempoDecimale, 2));
                }
            }
        } else {
            // Siamo in modalità lap
            for (int i = 2; i < elencoColonne.size(); i++) {
                String[] ID = elencoColonne.get(i).split("-");

                if (ID.length < 3)
                    return;

                DanasSession sess = DanasDataStructure.getInstance().getSession(Integer.valueOf(ID[1]));
                DanasLap lap = sess.getLap(Integer.valueOf(ID[2]));

                double tempoValore = 0.0;

                if (modoSpazio) {
                    tempoValore = lap.getTimeSessionAtSpazio(sincro.getPosizioneCursore(),
                            DanasDataStructureConstants.BoundLap.NEAREST);
                } else {
                    tempoValore = sincro.getPosizioneCursore() - lap.getOffsetTempo() + lap.getStart();
                }

                for (int campo = 0; campo < infoNewD.getListaCampi().size(); campo++) {
                    DanasDataStructureConstants.ValueType vt = DanasDataStructureConstants.ValueType.values()[(Integer) infoNewD.getListaCampi()
                            .get(campo)];

                    Double valore;

                    if (sess.getFrequenzaCanale(vt) == 0.0) {
                        valore = 0.0;
                    } else {
                        valore = Double.valueOf(sess.getDatoAtTime(vt, tempoValore,
                                DanasDataStructureConstants.BoundLap.NEAREST, true));
                    }

                    infoNewD.setValore(i, campo + 3, MeasuresUtil.getValorePulito(vt, valore));

                    // Disegno i punti nei grafici
                    Grafico2D graficoPunto = getGraficoCampo(MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[(Integer) infoNewD
                            .getListaCampi().get(campo)]));
                    Color colorePunto;

                    if (!stileColoriGrafico.isSelected())
                        colorePunto = ((Color)((MyTableModel)table.getModel()).getValueAtBase(
                                MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[(Integer) infoNewD
                                        .getListaCampi().get(campo)]),
                                6));
                    else
                        colorePunto = lap.getColor();

                    graficoPunto
                            .aggiungiPuntoInfo(valore, colorePunto, MeasuresUtil
                                    .getPositionType(DanasDataStructureConstants.ValueType.values()[(Integer) infoNewD
                                            .getListaCampi().get(campo)]));

                }

                // Setto il campo tempo
                infoNewD.setValore(i, 1, MeasuresUtil.timeToHumanReadable((int)lap.getDuration())); // tempo
                infoNewD.setValore(i, 2, lap.getColor()); // colore

                // Setto il campo della posizione del cursore
                if (modoSpazio) {
                    Double val = sincro.getPosizioneCursore();
                    infoNewD.setValore(i, infoNewD.getListaCampi().size() + 3, String.format("%.2f", val));
                } else {

                    double tempoDecimale = multiSincro.getPosizioneCursoreDecimale();

                    infoNewD.setValore(i, infoNewD.getListaCampi().size() + 3,
                            Grafico2D.stampaSpazioTempo(tempoDecimale, 2));
                }
            }
        }
        infoNewD.aggiorna();
    }

}
