package i2m;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;

public class DanasPreferences {

    
    public static enum OpzioniGenerali {
        SINGLE, DOUBLLE, MULTI, TEMPO_SPAZIO, DIVISI, ASSE_X, ASSE_Y, AUTOSCALING, SFONDO, GRIGLIA_H, GRIGLIA_V, MULTI_CH, FFT
        
    }

    private static DanasProperties prefs = new DanasProperties();
    private static DanasProperties prefsTemp = new DanasProperties();

    public static void setOpzioniGenerali(OpzioniGenerali opz, int modo, boolean selezionato) {


        String chiave = "vuoto";

        switch (opz) {
            case SINGLE:
                chiave = "single" + modo;
                break;
            case DOUBLLE:
                chiave = "double" + modo;
                break;
            case MULTI:
                chiave = "multi" + modo;
                break;
            case TEMPO_SPAZIO:
                chiave = "tempo" + modo;
                break;

            case DIVISI:
                chiave = "divisi" + modo;
                break;

            case ASSE_X:
                chiave = "asseX" + modo;
                break;

            case ASSE_Y:
                chiave = "asseY" + modo;
                break;

            case AUTOSCALING:
                chiave = "autoS" + modo;
                break;

            case GRIGLIA_H:
                chiave = "grigliaH" + modo;
                break;
            case GRIGLIA_V:
                chiave = "grigliaV" + modo;
                break;
            case FFT:
                chiave = "fft"+modo;
                break;

        }

        prefs.putBoolean(chiave, selezionato);
    }

    public static void setOpzioniGenerali(OpzioniGenerali opz, int modo, boolean selezionato, DanasProperties prefMode) {


        String chiave = "vuoto";

        switch (opz) {
            case SINGLE:
                chiave = "single" + modo;
                break;
            case DOUBLLE:
                chiave = "double" + modo;
                break;
            case MULTI:
                chiave = "multi" + modo;
                break;
            case TEMPO_SPAZIO:
                chiave = "tempo" + modo;
                break;

            case DIVISI:
                chiave = "divisi" + modo;
                break;

            case ASSE_X:
                chiave = "asseX" + modo;
                break;

            case ASSE_Y:
                chiave = "asseY" + modo;
                break;

            case AUTOSCALING:
                chiave = "autoS" + modo;
                break;

            case GRIGLIA_H:
                chiave = "grigliaH" + modo;
                break;
            case GRIGLIA_V:
                chiave = "grigliaV" + modo;
                break;
            case FFT:
                chiave = "fft"+modo;
                break;

        }

        prefMode.putBoolean(chiave, selezionato);
    }

    public static boolean getOpzioniGenerali(OpzioniGenerali opz, int modo) {



        String chiave = "vuoto";

        switch (opz) {
            case SINGLE:
                chiave = "single" + modo;
                return prefs.getBoolean(chiave, true);

            case DOUBLLE:
                chiave = "double" + modo;
                return prefs.getBoolean(chiave, false);

            case MULTI:
                chiave = "multi" + modo;
                return prefs.getBoolean(chiave, false);

            case TEMPO_SPAZIO:
                chiave = "tempo" + modo;
                return prefs.getBoolean(chiave, false);

            case DIVISI:
                chiave = "divisi" + modo;
                return prefs.getBoolean(chiave, false);

            case ASSE_X:
                chiave = "asseX" + modo;
                return prefs.getBoolean(chiave, false);

            case ASSE_Y:
                chiave = "asseY" + modo;
                return prefs.getBoolean(chiave, false);

            case AUTOSCALING:
                chiave = "autoS" + modo;
                return prefs.getBoolean(chiave, true);

            case GRIGLIA_H:
                chiave = "grigliaH" + modo;
                return prefs.getBoolean(chiave, true);
            case GRIGLIA_V:
                chiave = "grigliaV" + modo;
                return prefs.getBoolean(chiave, true);
            case FFT:
                chiave = "fft"+modo;
                return prefs.getBoolean(chiave, false);

        }

        return prefs.getBoolean(chiave, false);
    }

    public static boolean getOpzioniGeneraliTemporaneo(OpzioniGenerali opz, int modo) {



        String chiave = "vuoto";

        switch (opz) {
            case SINGLE:
                chiave = "single" + modo;
                return prefsTemp.getBoolean(chiave, true);

            case DOUBLLE:
                chiave = "double" + modo;
                return prefsTemp.getBoolean(chiave, false);

            case MULTI:
                chiave = "multi" + modo;
                return prefsTemp.getBoolean(chiave, false);

            case TEMPO_SPAZIO:
                chiave = "tempo" + modo;
                return prefsTemp.getBoolean(chiave, false);

            case DIVISI:
                chiave = "divisi" + modo;
                return prefsTemp.getBoolean(chiave, false);

            case ASSE_X:
                chiave = "asseX" + modo;
                return prefsTemp.getBoolean(chiave, false);

            case ASSE_Y:
                chiave = "asseY" + modo;
                return prefsTemp.getBoolean(chiave, false);

            case AUTOSCALING:
                chiave = "autoS" + modo;
                return prefsTemp.getBoolean(chiave, true);

            case GRIGLIA_H:
                chiave = "grigliaH" + modo;
                return prefsTemp.getBoolean(chiave, true);
            case GRIGLIA_V:
                chiave = "grigliaV" + modo;
                return prefsTemp.getBoolean(chiave, true);
            case FFT:
                chiave = "fft"+modo;
                return prefsTemp.getBoolean(chiave, false);

        }

        return prefsTemp.getBoolean(chiave, false);
    }

    public static void setDecimali(DanasDataStructureConstants.ValueType vt, int decimali, int modo) {
        prefs.putInt("numeroDecimali_" + modo + "_" + vt.ordinal(), decimali);
    }

    public static int getDecimali(DanasDataStructureConstants.ValueType vt, int modo) {
        return prefs.getInt("numeroDecimali_" + modo + "_" + vt.ordinal(), 2);
    }

    public static void setDecimaliTemporaneo(DanasDataStructureConstants.ValueType vt, int decimali, int modo) {
        prefsTemp.putInt("numeroDecimali_" + modo + "_" + vt.ordinal(), decimali);
    }

    public static int getDecimaliTemporaneo(DanasDataStructureConstants.ValueType vt, int modo) {
        return prefsTemp.getInt("numeroDecimali_" + modo + "_" + vt.ordinal(), 2);
    }

    public static double getAlarmHi(DanasDataStructureConstants.ValueType vt, int modo) {
        return prefs.getDouble("alarmHi_" + modo + "_" + vt.ordinal(), 99000);
    }

    public static double getAlarmLow(DanasDataStructureConstants.ValueType vt, int modo) {
        return prefs.getDouble("alarmLow_" + modo + "_" + vt.ordinal(), -99000);
    }

    public static void setAlarmHi(DanasDataStructureConstants.ValueType vt, int modo, double alarm) {
        prefs.putDouble("alarmHi_" + modo + "_" + vt.ordinal(), alarm);
    }

    public static void setAlarmLow(DanasDataStructureConstants.ValueType vt, int modo, double alarm) {
        prefs.putDouble("alarmLow_" + modo + "_" + vt.ordinal(), alarm);
    }

    public static double getAlarmHiTemporaneo(DanasDataStructureConstants.ValueType vt, int modo) {
        return prefsTemp.getDouble("alarmHi_" + modo + "_" + vt.ordinal(), 99000);
    }

    public static double getAlarmLowTemporaneo(DanasDataStructureConstants.ValueType vt, int modo) {
        return prefsTemp.getDouble("alarmLow_" + modo + "_" + vt.ordinal(), -99000);
    }

    public static void setAlarmHiTemporaneo(DanasDataStructureConstants.ValueType vt, int modo, double alarm) {
        prefsTemp.putDouble("alarmHi_" + modo + "_" + vt.ordinal(), alarm);
    }

    public static void setAlarmLowTemporaneo(DanasDataStructureConstants.ValueType vt, int modo, double alarm) {
        prefsTemp.putDouble("alarmLow_" + modo + "_" + vt.ordinal(), alarm);
    }

    public static void setLunghezzaFiltro(DanasDataStructureConstants.ValueType vt, int numeroPunti, int modo) {

        switch (vt) {
            case GPS_0:
                prefs.putInt("filtroVelGps-" + modo, numeroPunti);
                break;

            case RPM_0:
                prefs.putInt("filtroRpm" + modo, numeroPunti);
                break;

            case SPEED1_0:
                prefs.putInt("filtroSpeed1" + modo, numeroPunti);
                break;

            case SPEED2_0:
                prefs.putInt("filtroSpeed2" + modo, numeroPunti);
                break;

            case ANALOG1_0:
                prefs.putInt("filtroAnalog1" + modo, numeroPunti);
                break;

            case ANALOG2_0:
                prefs.putInt("filtroAnalog2" + modo, numeroPunti);
                break;
            case ANALOG3_0:
                prefs.putInt("filtroAnalog3" + modo, numeroPunti);
                break;
            case ANALOG4_0:
                prefs.putInt("filtroAnalog4" + modo, numeroPunti);
                break;
            case ANALOG5_0:
                prefs.putInt("filtroAnalog5" + modo, numeroPunti);
                break;
            case ANALOG6_0:
                prefs.putInt("filtroAnalog6" + modo, numeroPunti);
                break;
            case ANALOG7_0:
                prefs.putInt("filtroAnalog7" + modo, numeroPunti);
                break;
            case ANALOG8_0:
                prefs.putInt("filtroAnalog8" + modo, numeroPunti);
                break;
            case GPS_1:
                prefs.putInt("filtrodVelGps-" + modo, numeroPunti);
                break;

            case RPM_1:
                prefs.putInt("filtrodRpm" + modo, numeroPunti);
                break;

            case SPEED1_1:
                prefs.putInt("filtrodSpeed1" + modo, numeroPunti);
                break;

            case SPEED2_1:
                prefs.putInt("filtrodSpeed2" + modo, numeroPunti);
                break;

            case ANALOG1_1:
                prefs.putInt("filtrodAnalog1" + modo, numeroPunti);
                break;

            case ANALOG2_1:
                prefs.putInt("filtrodAnalog2" + modo, numeroPunti);
                break;

            case ANALOG3_1:
                prefs.putInt("filtrodAnalog3" + modo, numeroPunti);
                break;
            case ANALOG4_1:
                prefs.putInt("filtrodAnalog4" + modo, numeroPunti);
                break;
            case ANALOG5_1:
                prefs.putInt("filtrodAnalog5" + modo, numeroPunti);
                break;
            case ANALOG6_1:
                prefs.putInt("filtrodAnalog6" + modo, numeroPunti);
                break;
            case ANALOG7_1:
                prefs.putInt("filtrodAnalog7" + modo, numeroPunti);
                break;
            case ANALOG8_1:
                prefs.putInt("filtrodAnalog8" + modo, numeroPunti);
                break;
            case GEARS:
                prefs.putInt("filtroGears" + modo, numeroPunti);
                break;
            case GEARS_R:
                prefs.putInt("filtroRGearsa"  + modo, numeroPunti);
                break;
            case MATH1:
                prefs.putInt("filtroMath1" + modo, numeroPunti);
                break;
            case MATH2:
                prefs.putInt("filtroMath2" + modo, numeroPunti);
                break;
            case MULTI:
                prefs.putInt("filtroMulti" + modo, numeroPunti);
                break;
            case MULTI2:
                prefs.putInt("filtroMulti2" + modo, numeroPunti);
                break;
            case MULTI3:
                prefs.putInt("filtroMulti3" + modo, numeroPunti);
                break;
            case MULTI4:
                prefs.putInt("filtroMulti4" + modo, numeroPunti);
                break;
            case MULTI5:
                prefs.putInt("filtroMulti5" + modo, numeroPunti);
                break;
            case MULTI6:
                prefs.putInt("filtroMulti6" + modo, numeroPunti);
                break;
            case MULTI7:
                prefs.putInt("filtroMulti7" + modo, numeroPunti);
                break;
            case MULTI8:
                prefs.putInt("filtroMulti8" + modo, numeroPunti);
                break;
            case MULTI9:
                prefs.putInt("filtroMulti9" + modo, numeroPunti);
                break;
            case MULTI10:
                prefs.putInt("filtroMulti10" + modo, numeroPunti);
                break;
            case ANGLE:
                prefs.putInt("filtroAngle-" + modo, numeroPunti);
                break;
            case LATERALACC:
                prefs.putInt("filtroAccLat-" + modo, numeroPunti);
                break;
            case ALTITUDE:
                prefs.putInt("filtroAltitude-" + modo, numeroPunti);
                break;
            case DELAY:
                prefs.putInt("filtroDelay-" + modo, numeroPunti);
                break;
            case SLIP:
                prefs.putInt("filtroSlip-" + modo, numeroPunti);
                break;
            
            case EXT1:
                prefs.putInt("filtroExt1" + modo, numeroPunti);
                break;
            case EXT2:
                prefs.putInt("filtroExt2" + modo, numeroPunti);
                break;
            case DEXT1:
                prefs.putInt("filtrodExt1" + modo, numeroPunti);
                break;
            case DEXT2:
                prefs.putInt("filtrodExt2" + modo, numeroPunti);
                break;
            case MATH_1:
                prefs.putInt("filtroMath-1-" + modo, numeroPunti);
                break;
            case MATH_2:
                prefs.putInt("filtroMath-2-" + modo, numeroPunti);
                break;
            case MATH_3:
                prefs.putInt("filtroMath-3-" + modo, numeroPunti);
                break;
            case MATH_4:
                prefs.putInt("filtroMath-4-" + modo, numeroPunti);
                break;
            case MATH_5:
                prefs.putInt("filtroMath-5-" + modo, numeroPunti);
                break;
            case MATH_6:
                prefs.putInt("filtroMath-6-" + modo, numeroPunti);
                break;
            case MATH_7:
                prefs.putInt("filtroMath-7-" + modo, numeroPunti);
                break;
            case MATH_8:
                prefs.putInt("filtroMath-8-" + modo, numeroPunti);
                break;
            case MATH_9:
                prefs.putInt("filtroMath-9-" + modo, numeroPunti);
                break;
            case MATH_10:
                prefs.putInt("filtroMath-10-" + modo, numeroPunti);
                break;
                
                case HEART:
                prefs.putInt("filtroHeart-" + modo, numeroPunti);
                break;
            
             case EXT3:
                prefs.putInt("filtroExt3" + modo, numeroPunti);
                break;
            case EXT4:
                prefs.putInt("filtroExt4" + modo, numeroPunti);
                break;
            case DEXT3:
                prefs.putInt("filtrodExt3" + modo, numeroPunti);
                break;
            case DEXT4:
                prefs.putInt("filtrodExt4" + modo, numeroPunti);
                break;

            default:
                // CAN channels: the key is built from the value type's name
                if(vt.ordinal()>=DanasDataStructureConstants.ValueType.CAN1.ordinal() && vt.ordinal()<=DanasDataStructureConstants.ValueType.CAN128.ordinal())
                    prefs.putInt("filtro" + vt.toString()+"-" + modo, numeroPunti);

        }
        cacheValori(modo);
    }

}
