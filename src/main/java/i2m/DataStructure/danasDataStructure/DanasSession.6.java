package i2m.DataStructure.danasDataStructure;

import static i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.ACC_LAT;
import static i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.ANGLE_GPS;
import static i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.LAT;
import static i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.MATH_1;
import static i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.MATH_10;
import static i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.SPEED1;
import static i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.SPEED2;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.BoundLap;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ChangeType;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.SelectionFlag;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.SpeedType;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasUtils.GearValueTime;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.grafico.ContenitoreGrafico;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 *
 * Contiene tutti i dati relativi ad una sessione completa.
 * <p>
 *
 */
public class DanasSession {
    
    /**
     * Riferimento alla struttura nella quale è contenuta la sessione.
     * */
    private DanasDataStructure dataStructure;

    
    /**
     * ID univoco della sessione
     */
    private int sessionID;

    /**
     * Tempo minimo di un giro
     */
    private double tempoMinimo = 0.0;

    /**
     * Indica quale velocità si considera.
     */
    private SpeedType speedType = SpeedType.SPEED1;
    
    /*
     * Lista delle informazioni relative a eventuali Infrared device.
     */
    private List<DanasIRData> irData = new ArrayList<>();
    
    double[] frequenzeCanali = new double[ValueType.values().length];
    ArrayDouble[] valoriCanali = new ArrayDouble[ValueType.values().length];
    List<Double> listaTempiManuali = new ArrayList<>();
    String[] formuleMath = {"0","0","0","0","0","0","0","0","0","0"};
    
    /**
     * Contiene le impostazioni della sessione.
     */
    private DanasSessionSettings sessionSettings = new DanasSessionSettings();



    private double[][] GenericValueAnalisys = new double[ValueType.values().length][3];
    
    private Vector<GearValueTime> gears;
    private GearValueTime[] gears_found = null;

    /**
     * Restituisce il tempo minimo di un giro
     * @return tempo minimo di un giro
     */
    public double getTempoMinimo() {
        return tempoMinimo;
    }

    /**
     * 
     * @param f flag di selezione dei giri
     * @return di default il giro più veloce a prescindere dalla selezione,
     * se il flag è settato a SELECTED solo tra i giri selezionati
     */
    public DanasLap getBestLap(SelectionFlag f) {
        DanasLap d = null;
        if (f.equals(SelectionFlag.ALL)) {
            for (DanasLap dl: getLaps()) {
                if (d == null) {
                    if (dl.getDuration() >= tempoMinimo) {
                        d = dl;
                    }
                } else if (d != null && dl.getDuration() < d.getDuration() && dl.getDuration() >= tempoMinimo) {
                    d = dl;
                }
            }
            return d;
        } else if (f.equals(SelectionFlag.SELECTED)) {
            for (DanasLap dl: getLaps()) {
                if (d == null && dl.getSelected()) {
                    if (dl.getDuration() >= tempoMinimo) {
                        d = dl;
                    }
                } else if (d != null && dl.getDuration() < d.getDuration() && dl.getSelected() && dl.getDuration() >= tempoMinimo) {
                    d = dl;
                }
            }
            return d;
        }
        return null;
    }

    public DanasLap getBestLapSplit(int numeroSplit, SelectionFlag f) {
        DanasLap d = null;
        if (f.equals(SelectionFlag.ALL)) {
            for (DanasLap dl: getLaps()) {
                if (d == null) {
                    d = dl;
                } else if (d != null && (dl.getSplitTime(numeroSplit) < d.getSplitTime(numeroSplit))) {
                    d = dl;
                }
            }
            return d;
        } else if (f.equals(SelectionFlag.SELECTED)) {
            for (DanasLap dl: getLaps()) {
                if (d == null && dl.getSelected()) {
                    d = dl;
                } else if (d != null && (dl.getSplitTime(numeroSplit) < d.getSplitTime(numeroSplit) && dl.getSelected())) {
                    d = dl;
                }
            }
            return d;
        }
        return null;
    }

    public void selectAllLaps() {
        for(DanasLap l : getLaps()) {
            l.setSelected2(true);
        }
        dataStructure.setChange(ChangeType.SEL_ALL_LAP, String.valueOf(sessionID));
    }
    
    public void deselectAllLaps() {
        for(DanasLap l : getLaps()) {
            l.setSelected2(false);
        }
        dataStructure.setChange(ChangeType.DESEL_ALL_LAP, String.valueOf(sessionID));
    }
    
    
    

    public double differenceFromBestLap(DanasLap lap) {
        return 0.0;
    }

    public void setSessionSettings(DanasSessionSettings sessionSettings) {
        this.sessionSettings = sessionSettings;
        
        ricalcolaDerivateDigitali();
        
        dataStructure.setChange(ChangeType.NEW_SETTINGS, String.valueOf(sessionID));
    }

    public DanasSessionSettings getSessionSettings() {
        return sessionSettings;
    }

    public void verificaCanaleMatematico(ValueType type) {
        int index;
        switch(type) {
            case MATH_1: index = 0; break;
            case MATH_2: index = 1; break;
            case MATH_3: index = 2; break;
            case MATH_4: index = 3; break;
            case MATH_5: index = 4; break;
            case MATH_6: index = 5; break;
            case MATH_7: index = 6; break;
            case MATH_8: index = 7; break;
            case MATH_9: index = 8; break;
            case MATH_10: index = 9; break;
            default: return;
        }
        if (!formuleMath[index].equals(DanasPreferences.getFormulaMath(index, false))) {
            creaArrayMath(index);
        }
    }

    public List<Double> getListaTempiManuali() {
        List<Double> esporta = null;
        esporta = new ArrayList<>();
        for (int i=0;i<listaTempiManuali.size();i++) {
            esporta.add(listaTempiManuali.get(i));
        }
        return esporta;
    }

    public void setListaTempiManuali(List<Double> lista) {
        listaTempiManuali.clear();
        for (int i=0;i<lista.size();i++) {
            listaTempiManuali.add(lista.get(i));
        }
    }

    public boolean isArraySimCreated() {
        if (frequenzeCanali[ValueType.SIM1.ordinal()] == 0.0) return false;
        else return true;
    }

    public void setArraySimuNotCreated() {
        frequenzeCanali[ValueType.SIM1.ordinal()] = 0.0;
        frequenzeCanali[ValueType.SIM2.ordinal()] = 0.0;
        if (valoriCanali[ValueType.SIM1.ordinal()] != null) {
            valoriCanali[ValueType.SIM1.ordinal()].clear();
            valoriCanali[ValueType.SIM2.ordinal()].clear();
        }
    }
    /**
     * Restituisce la lista degli infrared device della sessione.
     * 
     * @return lista degli infrared device
     */
    public List<DanasIRData> getAllIRData() {
        return irData;
    }

    public int puntoGPSPrecedente(double tempo, int indiceIniziale) {
        if (getFrequenzaCanale(LAT) == 0d || getDimensioneCanale(LAT) == 0) {return -1;}
        for (int i=indiceIniziale;i<getDimensioneCanale(LAT);i++) {
            double time = getTempoIniziale(LAT)+i*100./getFrequenzaCanale(LAT);//tempo in centesimi di secondo
            if (time > tempo) return i-1;
        }
        return -1;
    }

    public double calculateDistanceGPS(GPSPoint from, GPSPoint to) {
        double speed  = from.getSpeed()*0.514444444444d;//velocità in m/s
        double time = (to.getTelemetry_time()-from.getTelemetry_time())/100.;//tempo in secondi
        return speed*time;
    }
    
    public double getMaxGenericData(ValueType t) {
        return GenericValueAnalisys[t.ordinal()][0];
    }

    public double getMinGenericData(ValueType t) {
        return GenericValueAnalisys[t.ordinal()][1];
    }

    public double getAvgGenericData(ValueType t) {
        return GenericValueAnalisys[t.ordinal()][2];
    }

    public double[][] getGenericValueAnalisys() {
        return GenericValueAnalisys;
    }

    public void setGenericValueAnalisys(double[][] GenericValueAnalisys) {
        this.GenericValueAnalisys = GenericValueAnalisys;
    }
    

    public Vector<Double> calculateGears() {
        gears = new Vector<>();
        findGears();
        Vector<GearValueTime> new_gears = new Vector<>();
        for (int j = 0; j < gears.size(); j++) {
            GearValueTime t = gears.get(j);
            new_gears.add(t);
        }
        gears = new_gears;
        return findBestGears();
    }

    // Inserisce la marcia nell'array mantenendolo ordinato per tempo decrescente,
    // facendo scorrere in avanti quelle con tempo minore.
    private GearValueTime[] fitGear(GearValueTime[] gears, int index, GearValueTime gear) {
        if (gears[index] == null) {
            gears[index] = gear;
        }
        else if (gears[index].time < gear.time) {
            GearValueTime vt = gears[index];
            gears[index] = gear;
            if (index != gears.length - 1) {
                gears = fitGear(gears, index + 1, vt);
            }
        } else {
            if (index != gears.length - 1) {
                gears = fitGear(gears, index + 1, gear);
            }
        }
        return gears;
    }

    private Vector<Double> findBestGears() {
        GearValueTime[] best = new GearValueTime[6];
        for (int i = 0; i < gears.size(); i++) {
            GearValueTime vt = gears.get(i);
                best = fitGear(best, 0, vt);
        }
        for(int i = 0; i<best.length; i++) {
            if (best[i]==null) {
            }
        }
        for (int i = 0; i < 5; i++) {
            GearValueTime max = best[i];
            int maxidx = i;
            for (int j = i + 1; j < 6; j++) {
                GearValueTime t = best[j];
                if (t != null && max.value < t.value) {
                    max = t;
                    maxidx = j;
                }
            }
            GearValueTime tmp = best[i];
            best[i] = max;
            best[maxidx] = tmp;
        }
        gears_found = best;
        Vector<Double> marce = new Vector<>();
        for(int i=0; i<gears_found.length; i++) {
            if (gears_found[i] != null) {
                System.out.println("marcia: " + gears_found[i].getValue());
                marce.add(gears_found[i].getValue());
            }
        }
        return marce;
    }


    
    private static double normalizeGear(double gear) {
        return ((int) (gear*1000))/1000.;
    }

    public void findBestSpeedType() {
        double delta = 1;
        double avgmax1 = Math.abs(getAvgGenericData(SPEED1)) - Math.abs(getMaxGenericData(SPEED1));
        double avgmin1 = Math.abs(getAvgGenericData(SPEED1)) - Math.abs(getMinGenericData(SPEED1));
         if (!(Math.abs(avgmax1)<delta) && !(Math.abs(avgmin1)<delta)) {
             speedType = SpeedType.SPEED1;
         } else {
            double avgmax2 = Math.abs(getAvgGenericData(SPEED2)) - Math.abs(getMaxGenericData(SPEED2));
            double avgmin2 = Math.abs(getAvgGenericData(SPEED2)) - Math.abs(getMinGenericData(SPEED2));
            if (!(Math.abs(avgmax2)<delta) && !(Math.abs(avgmin2)<delta)) {
                 speedType = SpeedType.SPEED2;
             } else {
                speedType = SpeedType.SPEED1;
             }   
         }
    }
    // Sostituisce ogni DERIVATIVE(espr) con DER('espr').
    public String replaceDerivative(String s) {
        if (!s.contains("DERIVATIVE(")) {
            return s;
        }
        int pos = s.indexOf("DERIVATIVE(");
                int parentesiAperte = 1, i = 0;
        while (pos != -1) {
            parentesiAperte=1;
            for (i = pos + 11; i < s.length(); i++) {
                if (s.charAt(i) == '(') {
                    parentesiAperte++;
                }
                if (s.charAt(i) == ')') {
                    parentesiAperte--;
                }
                if (parentesiAperte == 0) {
                    String contenuto = s.substring(pos + 11, i);
                    s = s.substring(0, pos) + "DER('" + contenuto + "')" + s.substring(i + 1, s.length());
                    break;
                }
            }
            if (parentesiAperte != 0) {
                break;
            }
            pos = s.indexOf("DERIVATIVE(");
        }
        return s;
    }
    
    // Sostituisce ogni DERIVATIVE2(espr) con DER2('espr').
    public String replaceDerivative2(String s) {
        if (!s.contains("DERIVATIVE2(")) {
            return s;
        }
        int pos = s.indexOf("DERIVATIVE2(");
                int parentesiAperte = 1, i = 0;
        while (pos != -1) {
            parentesiAperte = 1;
            for (i = pos + 12; i < s.length(); i++) {
                if (s.charAt(i) == '(') {
                    parentesiAperte++;
                }
                if (s.charAt(i) == ')') {
                    parentesiAperte--;
                }
                if (parentesiAperte == 0) {
                    String contenuto = s.substring(pos + 12, i);
                    s = s.substring(0, pos) + "DER2('" + contenuto + "')" + s.substring(i + 1, s.length());
                    break;
                }
            }
            if (parentesiAperte != 0) {
                break;
            }
            pos = s.indexOf("DERIVATIVE2(");
        }
        return s;
    }

    public boolean isAggiornamentoAnalisiRichiesto(boolean analizzaAn1) {
        ContenitoreGrafico grafico = DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico();
        for (ValueType t : ValueType.values()) {
            if (t == ValueType.SIM1 || t == ValueType.SIM2) continue;
            if ((grafico.isChannelOnInfo(MeasuresUtil.getPositionType(t)) ||
                    isCanaleAnalizzato(t)) &&
                    !(isCanaleAnalizzato(t) && grafico.isChannelOnInfo(MeasuresUtil.getPositionType(t))) ) {
                        return true;
            }
        }
        return false;
    }

    public int getTempoCampionamentoOld() {
        double tempoInizio = getAllValueData().get(0).getTelemetryTime();
        double precedente = tempoInizio;
        double indicePrimo = 0;
        for (int i=0;i<getAllValueData().size();i++) {
            if (getAllValueData().get(i).getTelemetryTime()>precedente+1000) {
                indicePrimo = i;
                tempoInizio = getAllValueData().get(i).getTelemetryTime();
            }
            precedente = getAllValueData().get(i).getTelemetryTime();
        }
        double tempoFine = getAllValueData().get(getAllValueData().size()-1).getTelemetryTime();
        if (tempoFine == tempoInizio) return -1;
        int deltaT = (int) Math.round((tempoFine-tempoInizio)/((getAllValueData().size()-1 - indicePrimo)));
        return deltaT;
    }

    public void consolidaArrayDati() {
        for (int i=0;i<ValueType.values().length;i++) {
            if (valoriCanali[i] != null) {
                valoriCanali[i].consolidate();
            }
        }
    }

    /**
     * 
     * @param tempoInizio tempo relativo dell'inizio (se fuori pista)
     * @param tempoFine tempo relativo della fine (se fuori pista)
     */
    public List<Double> getSelectionValueData(ValueType vt, double tempoInizio, double tempoFine, boolean convertito) {
        List<Double> out = new ArrayList<>();
        if (tempoFine < tempoInizio) {
            return out;
        }
        if ((vt == ANGLE_GPS || vt == ACC_LAT) && !getAngoliCalcolati()) {
            calcolaRaggi();
        }
        if ((vt == ValueType.SIM1 || vt == ValueType.SIM2) && frequenzeCanali[ValueType.SIM1.ordinal()] == 0) {
            creaCanaliSimulazione();
        }
        if (vt.ordinal() >= MATH_1.ordinal() && vt.ordinal() <= MATH_10.ordinal()) {
            verificaCanaleMatematico(vt);
        }
        int inizio = getIndiceAtTime(vt, tempoInizio, BoundLap.NEXT);
        int fine = getIndiceAtTime(vt, tempoFine, BoundLap.PREVIOUS);
        if (inizio == -1 || fine == -1)
            return out;
        ArrayDouble origine = getAllValueData(vt,convertito);
        for (int i = inizio; i <= fine; i++) {
            out.add(origine.get(i));
        }
        return out;
    }
    
    /**
     * 
     * @param tempoInizio tempo relativo dell'inizio (se fuori pista)
     * @param tempoFine tempo relativo della fine (se fuori pista)
     */
    public List<Double> getSelectionValueDataFiltrati(ValueType vt, double tempoInizio, double tempoFine, boolean convertito) {
        List<Double> out = new ArrayList<>();
        if (tempoFine < tempoInizio) {
            return out;
        }
        if ((vt == ANGLE_GPS || vt == ACC_LAT) && !getAngoliCalcolati()) {
            calcolaRaggi();
        }
        if ((vt == ValueType.SIM1 || vt == ValueType.SIM2) && frequenzeCanali[ValueType.SIM1.ordinal()] == 0) {
            creaCanaliSimulazione();
        }
        if (vt.ordinal() >= MATH_1.ordinal() && vt.ordinal() <= MATH_10.ordinal()) {
            verificaCanaleMatematico(vt);
        }
        int inizio = getIndiceAtTime(vt, tempoInizio, BoundLap.NEXT);
        int fine = getIndiceAtTime(vt, tempoFine, BoundLap.PREVIOUS);
        if (inizio == -1 || fine == -1)
            return out;
        ArrayDouble origine = getAllValueDataFiltrati(vt,convertito);
        for (int i = inizio; i <= fine; i++) {
            out.add(origine.get(i));
        }
        return out;
    }
    
    public ArrayDouble getAllValueData(ValueType vt, boolean convertito) {
        if ((vt == ANGLE_GPS || vt == ACC_LAT) && !getAngoliCalcolati()) {
            calcolaRaggi();
        }
        if ((vt == ValueType.SIM1 || vt == ValueType.SIM2) && frequenzeCanali[ValueType.SIM1.ordinal()] == 0) {
            creaCanaliSimulazione();
        }
        if (vt.ordinal() >= MATH_1.ordinal() && vt.ordinal() <= MATH_10.ordinal()) {
            verificaCanaleMatematico(vt);
        }
        if (!convertito) {
            return getValori(vt);
        }
        ArrayDouble out = new ArrayDouble();
        if (getFrequenzaCanale(vt)==0) {
            return out;
        }
        out = new ArrayDouble(getValori(vt).size());
        for (int i = 0; i < getValori(vt).size(); i++) {
            out.add(MeasuresUtil.GenericDataConverter(getValori(vt).get(i), vt, this));
        }
        return out;
    }
    
    public ArrayDouble getValueCoordinate(ValueType vt) {
        ArrayDouble out = new ArrayDouble();
        double inizio = getTempoIniziale(vt);
        double fine = (getDimensioneCanale(vt)*10)+inizio;
        for (double tempo = inizio;tempo<=fine;tempo+=8) {
            out.add(getDatoAtTime(vt, tempo, BoundLap.NEAREST, false));
        }
        return out;
    }

    
}
