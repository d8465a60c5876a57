package i2m.DataStructure.danasDataStructure;

import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasUtils.MeasuresUtil;

public class DanasSession {

    double[] frequenzeCanali = new double[ValueType.values().length];
    int[] dimensioniPerFrequenza;

    ArrayDouble[] valoriCanali = new ArrayDouble[ValueType.values().length];


    public void scriviValueFormatoVecchio100Hz(DanasValueData v) {
        valoriCanali[ValueType.RPM.ordinal()].add(v.getRPM());
        valoriCanali[ValueType.SPEED1.ordinal()].add(v.getSpeed1());
        valoriCanali[ValueType.SPEED2.ordinal()].add(v.getSpeed2());
        valoriCanali[ValueType.R_GEARS.ordinal()].add(MeasuresUtil.GearRatio(v, getSessionID()));
        valoriCanali[ValueType.GEARS.ordinal()].add(MeasuresUtil.GearRatio(v, getSessionID()));
        valoriCanali[ValueType.ANALOG1.ordinal()].add(v.getAnalogs(1));
        valoriCanali[ValueType.ANALOG2.ordinal()].add(v.getAnalogs(2));
        valoriCanali[ValueType.ANALOG3.ordinal()].add(v.getAnalogs(3));
        valoriCanali[ValueType.ANALOG4.ordinal()].add(v.getAnalogs(4));
        valoriCanali[ValueType.ANALOG5.ordinal()].add(v.getAnalogs(5));
        valoriCanali[ValueType.ANALOG6.ordinal()].add(v.getAnalogs(6));
        valoriCanali[ValueType.ANALOG7.ordinal()].add(v.getAnalogs(7));
        valoriCanali[ValueType.ANALOG8.ordinal()].add(v.getAnalogs(8));

        valoriCanali[ValueType.EXT1.ordinal()].add(v.getAnalogs(10));
        valoriCanali[ValueType.EXT2.ordinal()].add(v.getAnalogs(11));
        valoriCanali[ValueType.EXT3.ordinal()].add(v.getAnalogs(12));
        valoriCanali[ValueType.EXT4.ordinal()].add(v.getAnalogs(13));


        double speed1, speed2;
        speed1 = MeasuresUtil.GenericDataConverter(v.getSpeed1(), ValueType.SPEED1, this);
        speed2 = MeasuresUtil.GenericDataConverter(v.getSpeed2(), ValueType.SPEED2, this);

        valoriCanali[ValueType.SLIP.ordinal()].add((100.0 * (speed1 - speed2) / (speed1)));

        valoriCanali[ValueType.HEART.ordinal()].add(v.getBattito());


        if (valoriCanali[ValueType.RPM.ordinal()].size() == 1) {
            //primo dato
            valoriCanali[ValueType.dRPM.ordinal()].add(0.0);
            valoriCanali[ValueType.dSPEED1.ordinal()].add(0.0);
            valoriCanali[ValueType.dSPEED2.ordinal()].add(0.0);

            valoriCanali[ValueType.dANALOG1.ordinal()].add(0.0);
            valoriCanali[ValueType.dANALOG2.ordinal()].add(0.0);
            valoriCanali[ValueType.dANALOG3.ordinal()].add(0.0);
            valoriCanali[ValueType.dANALOG4.ordinal()].add(0.0);
            valoriCanali[ValueType.dANALOG5.ordinal()].add(0.0);
            valoriCanali[ValueType.dANALOG6.ordinal()].add(0.0);
            valoriCanali[ValueType.dANALOG7.ordinal()].add(0.0);
            valoriCanali[ValueType.dANALOG8.ordinal()].add(0.0);
            valoriCanali[ValueType.dEXT1.ordinal()].add(0.0);
            valoriCanali[ValueType.dEXT2.ordinal()].add(0.0);
            valoriCanali[ValueType.dEXT3.ordinal()].add(0.0);
            valoriCanali[ValueType.dEXT4.ordinal()].add(0.0);

        } else {

            // derivata: differenza tra gli ultimi due campioni moltiplicata per la frequenza del canale
            int dimensione = valoriCanali[ValueType.SPEED1.ordinal()].size();

            double valore1, valore2;
            valore1 = MeasuresUtil.GenericDataConverter(valoriCanali[ValueType.RPM.ordinal()].get(dimensione - 1), ValueType.RPM, this);
            valore2 = MeasuresUtil.GenericDataConverter(valoriCanali[ValueType.RPM.ordinal()].get(dimensione - 2), ValueType.RPM, this);
            valoriCanali[ValueType.dRPM.ordinal()].add((valore1 - valore2) * frequenzeCanali[ValueType.RPM.ordinal()]);

            valore1 = MeasuresUtil.GenericDataConverter(valoriCanali[ValueType.SPEED1.ordinal()].get(dimensione - 1), ValueType.SPEED1, this);
            valore2 = MeasuresUtil.GenericDataConverter(valoriCanali[ValueType.SPEED1.ordinal()].get(dimensione - 2), ValueType.SPEED1, this);
            valoriCanali[ValueType.dSPEED1.ordinal()].add((valore1 - valore2) * frequenzeCanali[ValueType.SPEED1.ordinal()]);

            valore1 = MeasuresUtil.GenericDataConverter(valoriCanali[ValueType.SPEED2.ordinal()].get(dimensione - 1), ValueType.SPEED2, this);
            valore2 = MeasuresUtil.GenericDataConverter(valoriCanali[ValueType.SPEED2.ordinal()].get(dimensione - 2), ValueType.SPEED2, this);
            valoriCanali[ValueType.dSPEED2.ordinal()].add((valore1 - valore2) * frequenzeCanali[ValueType.SPEED2.ordinal()]);


            valoriCanali[ValueType.dANALOG1.ordinal()].add((valoriCanali[ValueType.ANALOG1.ordinal()].get(dimensione - 1) - valoriCanali[ValueType.ANALOG1.ordinal()].get(dimensione - 2)) * frequenzeCanali[ValueType.ANALOG1.ordinal()]);
            valoriCanali[ValueType.dANALOG2.ordinal()].add((valoriCanali[ValueType.ANALOG2.ordinal()].get(dimensione - 1) - valoriCanali[ValueType.ANALOG2.ordinal()].get(dimensione - 2)) * frequenzeCanali[ValueType.ANALOG2.ordinal()]);
            valoriCanali[ValueType.dANALOG3.ordinal()].add((valoriCanali[ValueType.ANALOG3.ordinal()].get(dimensione - 1) - valoriCanali[ValueType.ANALOG3.ordinal()].get(dimensione - 2)) * frequenzeCanali[ValueType.ANALOG3.ordinal()]);
            valoriCanali[ValueType.dANALOG4.ordinal()].add((valoriCanali[ValueType.ANALOG4.ordinal()].get(dimensione - 1) - valoriCanali[ValueType.ANALOG4.ordinal()].get(dimensione - 2)) * frequenzeCanali[ValueType.ANALOG4.ordinal()]);
            valoriCanali[ValueType.dANALOG5.ordinal()].add((valoriCanali[ValueType.ANALOG5.ordinal()].get(dimensione - 1) - valoriCanali[ValueType.ANALOG5.ordinal()].get(dimensione - 2)) * frequenzeCanali[ValueType.ANALOG5.ordinal()]);
            valoriCanali[ValueType.dANALOG6.ordinal()].add((valoriCanali[ValueType.ANALOG6.ordinal()].get(dimensione - 1) - valoriCanali[ValueType.ANALOG6.ordinal()].get(dimensione - 2)) * frequenzeCanali[ValueType.ANALOG6.ordinal()]);
            valoriCanali[ValueType.dANALOG7.ordinal()].add((valoriCanali[ValueType.ANALOG7.ordinal()].get(dimensione - 1) - valoriCanali[ValueType.ANALOG7.ordinal()].get(dimensione - 2)) * frequenzeCanali[ValueType.ANALOG7.ordinal()]);
            valoriCanali[ValueType.dANALOG8.ordinal()].add((valoriCanali[ValueType.ANALOG8.ordinal()].get(dimensione - 1) - valoriCanali[ValueType.ANALOG8.ordinal()].get(dimensione - 2)) * frequenzeCanali[ValueType.ANALOG8.ordinal()]);


            valoriCanali[ValueType.dEXT1.ordinal()].add((valoriCanali[ValueType.EXT1.ordinal()].get(dimensione - 1) - valoriCanali[ValueType.EXT1.ordinal()].get(dimensione - 2)) * frequenzeCanali[ValueType.EXT1.ordinal()]);
            valoriCanali[ValueType.dEXT2.ordinal()].add((valoriCanali[ValueType.EXT2.ordinal()].get(dimensione - 1) - valoriCanali[ValueType.EXT2.ordinal()].get(dimensione - 2)) * frequenzeCanali[ValueType.EXT2.ordinal()]);
            valoriCanali[ValueType.dEXT3.ordinal()].add((valoriCanali[ValueType.EXT3.ordinal()].get(dimensione - 1) - valoriCanali[ValueType.EXT3.ordinal()].get(dimensione - 2)) * frequenzeCanali[ValueType.EXT3.ordinal()]);
            valoriCanali[ValueType.dEXT4.ordinal()].add((valoriCanali[ValueType.EXT4.ordinal()].get(dimensione - 1) - valoriCanali[ValueType.EXT4.ordinal()].get(dimensione - 2)) * frequenzeCanali[ValueType.EXT4.ordinal()]);

        }

    }

    public void scriviRitardo(double ritardo, int indice) {
        if (frequenzeCanali[ValueType.DELAY.ordinal()] == 0)
            return;
        if (indice >= valoriCanali[ValueType.DELAY.ordinal()].size())
            return;
        valoriCanali[ValueType.DELAY.ordinal()].set(indice, ritardo);
    }

    public void scriviDDS(double valoreDds, int indice) {
        if (frequenzeCanali[ValueType.DDS.ordinal()] == 0)
            return;
        if (indice >= valoriCanali[ValueType.DDS.ordinal()].size())
            return;
        valoriCanali[ValueType.DDS.ordinal()].set(indice, valoreDds);
    }

    public void setArrayDimensioni(int[] dimensioni) {
        this.dimensioniPerFrequenza = dimensioni;
    }


    public boolean isCanaleUsato(ValueType vt) {
        if (frequenzeCanali[vt.ordinal()] != 0)
            return true;
        return false;
    }



    public void ricalcolaDerivateDigitali() {

        if (frequenzeCanali[ValueType.RPM.ordinal()] != 0) {
            valoriCanali[ValueType.dRPM.ordinal()].clear();
            valoriCanali[ValueType.dRPM.ordinal()].add(0.0);

            for (int i = 1; i < valoriCanali[ValueType.RPM.ordinal()].size(); i++) {
                double valore1 = MeasuresUtil.GenericDataConverter(valoriCanali[ValueType.RPM.ordinal()].get(i), ValueType.RPM, this);
                double valore2 = MeasuresUtil.GenericDataConverter(valoriCanali[ValueType.RPM.ordinal()].get(i - 1), ValueType.RPM, this);
                valoriCanali[ValueType.dRPM.ordinal()].add((valore1 - valore2) * frequenzeCanali[ValueType.RPM.ordinal()]);
            }
        }

        if (frequenzeCanali[ValueType.SPEED1.ordinal()] != 0) {
            valoriCanali[ValueType.dSPEED1.ordinal()].clear();
            valoriCanali[ValueType.dSPEED1.ordinal()].add(0.0);

            for (int i = 1; i < valoriCanali[ValueType.SPEED1.ordinal()].size(); i++) {
                double valore1 = MeasuresUtil.GenericDataConverter(valoriCanali[ValueType.SPEED1.ordinal()].get(i), ValueType.SPEED1, this);
                double valore2 = MeasuresUtil.GenericDataConverter(valoriCanali[ValueType.SPEED1.ordinal()].get(i - 1), ValueType.SPEED1, this);
                valoriCanali[ValueType.dSPEED1.ordinal()].add((valore1 - valore2) * frequenzeCanali[ValueType.SPEED1.ordinal()]);
            }
        }

        if (frequenzeCanali[ValueType.SPEED2.ordinal()] != 0) {
            valoriCanali[ValueType.dSPEED2.ordinal()].clear();
            valoriCanali[ValueType.dSPEED2.ordinal()].add(0.0);

            for (int i = 1; i < valoriCanali[ValueType.SPEED2.ordinal()].size(); i++) {
                double valore1 = MeasuresUtil.GenericDataConverter(valoriCanali[ValueType.SPEED2.ordinal()].get(i), ValueType.SPEED2, this);
                double valore2 = MeasuresUtil.GenericDataConverter(valoriCanali[ValueType.SPEED2.ordinal()].get(i - 1), ValueType.SPEED2, this);
                valoriCanali[ValueType.dSPEED2.ordinal()].add((valore1 - valore2) * frequenzeCanali[ValueType.SPEED2.ordinal()]);
            }
        }
    }

}
