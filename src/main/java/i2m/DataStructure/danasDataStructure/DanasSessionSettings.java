/*
 * Keeps one session's channel settings (a name, minimum and maximum for every ValueType) together
 * with the drivetrain figures for two speed sensors, and turns them into text lines for a settings
 * file. The three per-channel arrays are indexed by ValueType ordinal and get their defaults in
 * the constructor. getNome answers with fixed or localized labels for many types and falls back to
 * the stored names for the rest, while the text builders read the values back through the getters.
 * refreshSettings reloads through DanasParserTask and saveSettingsToFile writes the channel line
 * and then the base line. A settings file name must be set before refreshSettings or
 * salvaSettaggiAnalog is called, because both call equals on it.
 */
package i2m.DataStructure.danasDataStructure;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.SpeedTypeGear;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class DanasSessionSettings {

    private int sid;
    /**
     * Stays null until setSettingsFileName is called; refreshSettings and salvaSettaggiAnalog call
     * equals on it, so they throw NullPointerException while it is null.
     */
    private String settingsFileName = null;

    /**
     * Parallel arrays, each sized to the number of ValueType constants and indexed by ordinal.
     */
    private String[] elencoNomi;
    private float[] elencoMinimi;
    private float[] elencoMassimi;
    private SpeedTypeGear speedType = SpeedTypeGear.SPEED1;
    /**
     * Six gear values; setGears(float, int) addresses them 1-based, and getStringaSettaggiBase
     * reads indices 0 to 5.
     */
    private float[] gears = {0, 0, 0, 0, 0, 0};
    private int tipoMoto = 8;
    /**
     * Each value ending in 1 or 2 belongs to one speed sensor; the Nspeed accessors below pick the
     * set.
     */
    private int wheelCirconference1 = 1900;
    private int pinionTeeth1 = 1;
    private int ringGearTeeth1 = 1;
    private int wheelCirconference2 = 1900;
    private int pinionTeeth2 = 1;
    private int ringGearTeeth2 = 1;

    public DanasSessionSettings() {

        // Every slot starts with the constant's toString as its name, minimum 0 and maximum 1023.
        elencoNomi = new String[ValueType.values().length];
        elencoMinimi = new float[ValueType.values().length];
        elencoMassimi = new float[ValueType.values().length];
        for (int i = 0; i < ValueType.values().length; i++) {
            // setto valori di default
            elencoNomi[i] = ValueType.values()[i].toString();
            elencoMinimi[i] = 0;
            elencoMassimi[i] = 1023;
        }

    }

    /**
     * Only checks that a name was set, including "Default"; it does not look at the disk.
     */
    public boolean isFilePresente() {
        if (settingsFileName == null) {
            return false;
        } else {
            return true;
        }
    }

    public int getSessionID() {
        return sid;
    }

    public void setSessionID(int sid) {
        this.sid = sid;
    }

    /**
     * Nspeed 1 selects the first sensor; any other value, including 0 or 3, selects the second.
     * The same rule holds for every Nspeed getter and setter below.
     */
    public int getCircumference(int Nspeed) {
        if (Nspeed == 1) {
            return wheelCirconference1;
        } else {
            return wheelCirconference2;
        }
    }

    public int getPinion(int Nspeed) {
        if (Nspeed == 1) {
            return pinionTeeth1;
        } else {
            return pinionTeeth2;
        }
    }

    public int getGearTeeth(int Nspeed) {
        if (Nspeed == 1) {
            return ringGearTeeth1;
        } else {
            return ringGearTeeth2;
        }
    }

    public void setCircumference(int Nspeed, int value) {
        if (Nspeed == 1) {
            wheelCirconference1 = value;
        } else {
            wheelCirconference2 = value;
        }
    }

    public void setPinion(int Nspeed, int value) {
        if (Nspeed == 1) {
            pinionTeeth1 = value;
        } else {
            pinionTeeth2 = value;
        }
    }

    public void setGearTeeth(int Nspeed, int value) {
        if (Nspeed == 1) {
            ringGearTeeth1 = value;
        } else {
            ringGearTeeth2 = value;
        }
    }

    /**
     * NB restituisco valore corrente di nome ma sulla canalizzazione dinamica
     * salvata su file...
     */
    public String getNome(ValueType vt) {

        // Types listed here never read elencoNomi, so setNome has no visible effect on them
        // through this method. Derivative cases wrap the base name by recursion: ANALOG1 is not
        // listed, so with "Oil" stored for it, dANALOG1 returns "d(Oil)".
        switch (vt) {
            case VEL_GPS:
                return "Gps speed";
            case RPM:
                return "Rpm";
            case SPEED1:
                return Language.string("Vel1");
            case SPEED2:
                return Language.string("Vel2");
            case dVEL_GPS:
                return "LongAcc[g]";
            case dRPM:
                return "d(Rpm)";
            case dSPEED1:
                return "d(" + getNome(ValueType.SPEED1) + ")";
            case dSPEED2:
                return "d(" + getNome(ValueType.SPEED2) + ")";
            case dANALOG1:
                return "d(" + getNome(ValueType.ANALOG1) + ")";
            case dANALOG2:
                return "d(" + getNome(ValueType.ANALOG2) + ")";
            case dANALOG3:
                return "d(" + getNome(ValueType.ANALOG3) + ")";
            case dANALOG4:
                return "d(" + getNome(ValueType.ANALOG4) + ")";
            case dANALOG5:
                return "d(" + getNome(ValueType.ANALOG5) + ")";
            case dANALOG6:
                return "d(" + getNome(ValueType.ANALOG6) + ")";
            case dANALOG7:
                return "d(" + getNome(ValueType.ANALOG7) + ")";
            case dANALOG8:
                return "d(" + getNome(ValueType.ANALOG8) + ")";
            case GEARS:
                return Language.string("Marce calcolate");
            case R_GEARS:
                return Language.string("Rapporto Marce");
            case SIM1:
                return DanasDataStructure.getInstance().getMath1Name();
            case SIM2:
                return DanasDataStructure.getInstance().getMath2Name();
            case ANGLE_GPS:
                return "Angle_gps";
            case ACC_LAT:
                return "LatAcc[g]";
            case ALTITUDE:
                return "Altitud.";
            case DELAY:
                return "Delay";
            case SLIP:
                return "Slip";
            case dEXT1:
                return "d(" + getNome(ValueType.EXT1) + ")";
            case dEXT2:
                return "d(" + getNome(ValueType.EXT2) + ")";
            case MATH_1:
                return DanasPreferences.getNomeMath(0, false);
            case MATH_2:
                return DanasPreferences.getNomeMath(1, false);
            case MATH_3:
                return DanasPreferences.getNomeMath(2, false);
            case MATH_4:
                return DanasPreferences.getNomeMath(3, false);
            case MATH_5:
                return DanasPreferences.getNomeMath(4, false);
            case MATH_6:
                return DanasPreferences.getNomeMath(5, false);
            case MATH_7:
                return DanasPreferences.getNomeMath(6, false);
            case MATH_8:
                return DanasPreferences.getNomeMath(7, false);
            case MATH_9:
                return DanasPreferences.getNomeMath(8, false);
            case MATH_10:
                return DanasPreferences.getNomeMath(9, false);
            case HEART:
                return Language.string("Cuore");
            case dEXT3:
                return "d(" + getNome(ValueType.EXT3) + ")";
            case dEXT4:
                return "d(" + getNome(ValueType.EXT4) + ")";
            case P_ANT:
                return Language.string("P. Ant.");
            case T_ANT:
                return Language.string("T. Ant.");
            case P_POST:
                return Language.string("P. Post.");
            case T_POST:
                return Language.string("T. Post.");
            case LAT:
                return Language.string("LAT [Degrees]");
            case LONG:
                return Language.string("LONG [Degrees]");
            case GPS_TIME:
                return Language.string("GPS_TIME [1/100s]");
        }

        // Reached by types not listed in the switch, such as the analog, external and multi
        // channels, whose names come from the constructor, setNome or setTipoMoto.
        return elencoNomi[vt.ordinal()]; // eventuali multipli li gestisco
    }

    public void setNome(ValueType vt, String nome) {
        // Stored by ordinal; getNomeAnalogici reads this array directly, whereas getNome ignores
        // it for the types in its switch.
        elencoNomi[vt.ordinal()] = nome;
    }

    public float getMinimo(ValueType vt) {
        return elencoMinimi[vt.ordinal()];
    }

    public void setMinimo(ValueType vt, float minimo) {
        elencoMinimi[vt.ordinal()] = minimo;
    }

    public float getMassimo(ValueType vt) {
        return elencoMassimi[vt.ordinal()];
    }

    public void setMassimo(ValueType vt, float massmo) {
        elencoMassimi[vt.ordinal()] = massmo;
    }

    /**
     * @return the tipoMoto
     */
    public int getTipoMoto() {
        return tipoMoto;
    }

    /**
     * @param moto the tipoMoto to set
     */
    public void setTipoMoto(int moto) {
        this.tipoMoto = moto;
        // Writes ten consecutive slots starting at MULTI's ordinal, so it needs at least ten
        // ValueType constants from MULTI onward; for example i = 3 writes slot MULTI.ordinal() +
        // 3.
        for (int i = 0; i < 10; i++) {
            int posizione = i + ValueType.MULTI.ordinal();
            elencoNomi[posizione] = DanasDataStructure.getInstance().getNomeMulti(tipoMoto, i);
        }
    }

    public void setSpeedTypeGear2(SpeedTypeGear s) {
        this.speedType = s;
    }

    public SpeedTypeGear getSpeedTypeGear() {
        return speedType;
    }

    public void setGears(float[] g) {
        // Keeps the caller's array itself, so later changes to it by the caller change these
        // settings too.
        this.gears = g;
    }

    public void setGears(float g, int i) {
        // The index is 1-based: i = 1 writes gears[0], i = 6 writes gears[5], and 0 or 7 throws
        // ArrayIndexOutOfBoundsException.
        this.gears[i - 1] = g;
    }

    public float[] getGears() {
        // Returns the internal array, so writes into it change the stored gears.
        return gears;
    }

    /**
     * @param settingsFileName the settingsFileName to set
     */
    public void setSettingsFileName(String settingsFileName) {
        this.settingsFileName = settingsFileName;
    }

    /**
     * @return the settingsFileName
     */
    public String getSettingsFileName() {
        return settingsFileName;
    }

    public void refreshSettings() {
        try {
            // The name "Default" stands for defaultSettings.dfs in the working directory. An
            // IOException is printed and not passed on, so the caller cannot tell that the reload
            // failed.
            if (getSettingsFileName().equals("Default")) {
                DanasParserTask.parseImposFile("defaultSettings.dfs", sid, false);
            } else {
                DanasParserTask.parseImposFile(getSettingsFileName(), sid, false);
            }
            System.out.println("Log: refresh settings su:" + getSettingsFileName());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void salvaSettaggiAnalog() {
        File lettura;
        // Uses the same "Default" alias as refreshSettings, so saving and reloading refer to the
        // same file.
        if (getSettingsFileName().equals("Default")) {
            lettura = new File("defaultSettings.dfs");
        } else {
            lettura = new File(getSettingsFileName());
        }

        saveSettingsToFile(lettura);
    }

    public void saveSettingsToFile(File f) {
        PrintWriter outputStream = null;
        try {
            // FileWriter replaces any existing content. Any exception is printed and not rethrown,
            // and the finally block closes the writer when it was opened.
            outputStream = new PrintWriter(new FileWriter(f));
            outputStream.println(getStringaSettaggiCanali());
            outputStream.println(getStringaSettaggiBase());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    public String getStringaSettaggiCanali() {

        // One entry per type accepted by MeasuresUtil.isTipoDaSalvare, written as
        // "ordinal;name;min;max," with a trailing comma; for example ordinal 5, name "Oil",
        // minimum 0 and maximum 1023 give "5;Oil;0.0;1023.0,". The name comes through getNome, so
        // fixed labels are written for types in its switch.
        String frase = "$SETTAGGICANALI,";
        for (ValueType vt : ValueType.values()) {
            if (MeasuresUtil.isTipoDaSalvare(vt)) {
                frase += vt.ordinal() + ";" + getNome(vt) + ";" + getMinimo(vt) + ";" + getMassimo(vt) + ",";
            }
        }
        return frase;
    }

    public String getStringaSettaggiBase() {
        // Field order is tipoMoto, the six gears, then pinion, ring gear teeth and circumference
        // for sensor 1 and then for sensor 2, each followed by a comma. With the defaults this
        // gives "$SETTAGGIBASE,8,0.0,0.0,0.0,0.0,0.0,0.0,1,1,1900,1,1,1900,".
        String frase = "$SETTAGGIBASE,";
        frase += getTipoMoto() + ",";
        frase += getGears()[0] + "," + getGears()[1] + "," + getGears()[2] + "," + getGears()[3] + "," + getGears()[4] + "," + getGears()[5] + ",";
        frase += getPinion(1) + "," + getGearTeeth(1) + "," + getCircumference(1) + ",";
        frase += getPinion(2) + "," + getGearTeeth(2) + "," + getCircumference(2) + ",";
        return frase;
    }

    /**
     * mappa su dataStructure canale analogico range 1..12 (1..8 sono analogici
     * veri)
     */
    public DanasDataStructureConstants.ValueType getValueAnalogico(int indice) {
        // 1 to 8 map to ANALOG1 to ANALOG8 and 9 to 12 to EXT1 to EXT4.
        switch (indice) {
            case 1:
                return DanasDataStructureConstants.ValueType.ANALOG1;
            case 2:
                return DanasDataStructureConstants.ValueType.ANALOG2;
            case 3:
                return DanasDataStructureConstants.ValueType.ANALOG3;
            case 4:
                return DanasDataStructureConstants.ValueType.ANALOG4;
            case 5:
                return DanasDataStructureConstants.ValueType.ANALOG5;
            case 6:
                return DanasDataStructureConstants.ValueType.ANALOG6;
            case 7:
                return DanasDataStructureConstants.ValueType.ANALOG7;
            case 8:
                return DanasDataStructureConstants.ValueType.ANALOG8;
            case 9:
                return DanasDataStructureConstants.ValueType.EXT1;
            case 10:
                return DanasDataStructureConstants.ValueType.EXT2;
            case 11:
                return DanasDataStructureConstants.ValueType.EXT3;
            case 12:
                return DanasDataStructureConstants.ValueType.EXT4;
        }
        // Any index outside 1 to 12, including 0, gives RPM.
        return DanasDataStructureConstants.ValueType.RPM; // default di sicurezza
    }

    /**
     * ritorna il nome per canale da 1 a 12 (1..8 sono analogici veri)
     */
    public String getNomeAnalogici(int indice) {
        // Reads the stored name directly rather than through getNome; an out-of-range index
        // returns RPM's stored name, which is its toString unless setNome changed it.
        return elencoNomi[getValueAnalogico(indice).ordinal()];
    }
}
