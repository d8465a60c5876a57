package i2m;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;

import java.awt.Color;

public class DanasPreferences {

    // lunghezze dei filtri: valori correnti e valori temporanei
    public static int[] valoriFiltri = new int[183];
    public static int[] valoriFiltriAggiuntivi = new int[10];
    public static int[] valoriFiltriTemp = new int[183];
    public static int[] valoriFiltriAggiuntiviTemp = new int[10];

    private static DanasProperties prefs = new DanasProperties();
    private static DanasProperties prefsTemp = new DanasProperties();

    public static void cacheValoriTemp(int modo) {
        valoriFiltriTemp[0] = prefsTemp.getInt("filtroSpeed1" + modo, 0);
        valoriFiltriTemp[1] = prefsTemp.getInt("filtroSpeed2" + modo, 0);
        valoriFiltriTemp[2] = prefsTemp.getInt("filtroRpm" + modo, 0);
        valoriFiltriTemp[3] = prefsTemp.getInt("filtroAnalog1" + modo, 0);
        valoriFiltriTemp[4] = prefsTemp.getInt("filtroAnalog2" + modo, 0);
        valoriFiltriTemp[5] = prefsTemp.getInt("filtroAnalog3" + modo, 0);
        valoriFiltriTemp[6] = prefsTemp.getInt("filtroAnalog4" + modo, 0);
        valoriFiltriTemp[7] = prefsTemp.getInt("filtroAnalog5" + modo, 0);
        valoriFiltriTemp[8] = prefsTemp.getInt("filtroAnalog6" + modo, 0);
        valoriFiltriTemp[9] = prefsTemp.getInt("filtroAnalog7" + modo, 0);
        valoriFiltriTemp[10] = prefsTemp.getInt("filtroAnalog8" + modo, 0);
        valoriFiltriTemp[11] = prefsTemp.getInt("filtrodSpeed1" + modo, 0);
        valoriFiltriTemp[12] = prefsTemp.getInt("filtrodSpeed2" + modo, 0);
        valoriFiltriTemp[13] = prefsTemp.getInt("filtrodRpm" + modo, 0);
        valoriFiltriTemp[14] = prefsTemp.getInt("filtrodAnalog1" + modo, 0);
        valoriFiltriTemp[15] = prefsTemp.getInt("filtrodAnalog2" + modo, 0);
        valoriFiltriTemp[16] = prefsTemp.getInt("filtrodAnalog3" + modo, 0);
        valoriFiltriTemp[17] = prefsTemp.getInt("filtrodAnalog4" + modo, 0);
        valoriFiltriTemp[18] = prefsTemp.getInt("filtrodAnalog5" + modo, 0);
        valoriFiltriTemp[19] = prefsTemp.getInt("filtrodAnalog6" + modo, 0);
        valoriFiltriTemp[20] = prefsTemp.getInt("filtrodAnalog7" + modo, 0);
        valoriFiltriTemp[21] = prefsTemp.getInt("filtrodAnalog8" + modo, 0);
        valoriFiltriTemp[22] = prefsTemp.getInt("filtroGears" + modo, 0);
        valoriFiltriTemp[23] = prefsTemp.getInt("filtroRGearsa" + modo, 0);
        valoriFiltriTemp[24] = prefsTemp.getInt("filtroMath1" + modo, 0);
        valoriFiltriTemp[25] = prefsTemp.getInt("filtroMath2" + modo, 0);
        valoriFiltriTemp[26] = prefsTemp.getInt("filtroMulti" + modo, 0);
        valoriFiltriTemp[27] = prefsTemp.getInt("filtroMulti2" + modo, 0);
        valoriFiltriTemp[28] = prefsTemp.getInt("filtroMulti3" + modo, 0);
        valoriFiltriTemp[29] = prefsTemp.getInt("filtroMulti4" + modo, 0);
        valoriFiltriTemp[30] = prefsTemp.getInt("filtroMulti5" + modo, 0);
        valoriFiltriTemp[31] = prefsTemp.getInt("filtroMulti6" + modo, 0);
        valoriFiltriTemp[32] = prefsTemp.getInt("filtroMulti7" + modo, 0);
        valoriFiltriTemp[33] = prefsTemp.getInt("filtroMulti8" + modo, 0);
        valoriFiltriTemp[34] = prefsTemp.getInt("filtroMulti9" + modo, 0);
        valoriFiltriTemp[35] = prefsTemp.getInt("filtroMulti10" + modo, 0);
        valoriFiltriTemp[36] = prefsTemp.getInt("filtroExt1" + modo, 0);
        valoriFiltriTemp[37] = prefsTemp.getInt("filtroExt2" + modo, 0);
        valoriFiltriTemp[38] = prefsTemp.getInt("filtrodExt1" + modo, 0);
        valoriFiltriTemp[39] = prefsTemp.getInt("filtrodExt2" + modo, 0);
        valoriFiltriTemp[40] = prefsTemp.getInt("filtroMath-1-" + modo, 0);
        valoriFiltriTemp[41] = prefsTemp.getInt("filtroMath-2-" + modo, 0);
        valoriFiltriTemp[42] = prefsTemp.getInt("filtroMath-3-" + modo, 0);
        valoriFiltriTemp[43] = prefsTemp.getInt("filtroMath-4-" + modo, 0);
        valoriFiltriTemp[44] = prefsTemp.getInt("filtroMath-5-" + modo, 0);
        valoriFiltriTemp[45] = prefsTemp.getInt("filtroMath-6-" + modo, 0);
        valoriFiltriTemp[46] = prefsTemp.getInt("filtroMath-7-" + modo, 0);
        valoriFiltriTemp[47] = prefsTemp.getInt("filtroMath-8-" + modo, 0);
        valoriFiltriTemp[48] = prefsTemp.getInt("filtroMath-9-" + modo, 0);
        valoriFiltriTemp[49] = prefsTemp.getInt("filtroMath-10-" + modo, 0);
        valoriFiltriTemp[50] = prefsTemp.getInt("filtroHeart-" + modo, 0);
        valoriFiltriTemp[51] = prefsTemp.getInt("filtroExt3" + modo, 0);
        valoriFiltriTemp[52] = prefsTemp.getInt("filtroExt4" + modo, 0);
        valoriFiltriTemp[53] = prefsTemp.getInt("filtrodExt3" + modo, 0);
        valoriFiltriTemp[54] = prefsTemp.getInt("filtrodExt4" + modo, 0);

        for (int i = 0; i < 128; i++) {
            String s = DanasDataStructureConstants.ValueType.values()[DanasDataStructureConstants.ValueType.CAN1.ordinal() + i].toString();
            valoriFiltriTemp[55 + i] = prefsTemp.getInt("filtro" + s + "-" + modo, 0);
        }

        valoriFiltriAggiuntiviTemp[0] = prefsTemp.getInt("filtroVelGps-" + modo, 0);
        valoriFiltriAggiuntiviTemp[1] = prefsTemp.getInt("filtrodVelGps-" + modo, 0);
        valoriFiltriAggiuntiviTemp[2] = prefsTemp.getInt("filtroAngle-" + modo, 0);
        valoriFiltriAggiuntiviTemp[3] = prefsTemp.getInt("filtroAccLat-" + modo, 0);
        valoriFiltriAggiuntiviTemp[4] = prefsTemp.getInt("filtroAltitude-" + modo, 0);
        valoriFiltriAggiuntiviTemp[5] = prefsTemp.getInt("filtroDelay-" + modo, 0);
        valoriFiltriAggiuntiviTemp[6] = prefsTemp.getInt("filtroSlip-" + modo, 0);
    }

    public static int getLunghezzaFiltroTemporaneo(DanasDataStructureConstants.ValueType vt) {
        switch (vt) {
            case SPEED1:
                return valoriFiltriTemp[0];

            case SPEED2:
                return valoriFiltriTemp[1];

            case RPM:
                return valoriFiltriTemp[2];

            case ANALOG1:
                return valoriFiltriTemp[3];

            case ANALOG2:
                return valoriFiltriTemp[4];

            case ANALOG3:
                return valoriFiltriTemp[5];

            case ANALOG4:
                return valoriFiltriTemp[6];

            case ANALOG5:
                return valoriFiltriTemp[7];

            case ANALOG6:
                return valoriFiltriTemp[8];

            case ANALOG7:
                return valoriFiltriTemp[9];

            case ANALOG8:
                return valoriFiltriTemp[10];

            case SPEED1D:
                return valoriFiltriTemp[11];

            case SPEED2D:
                return valoriFiltriTemp[12];

            case RPMD:
                return valoriFiltriTemp[13];

            case ANALOG1D:
                return valoriFiltriTemp[14];

            case ANALOG2D:
                return valoriFiltriTemp[15];

            case ANALOG3D:
                return valoriFiltriTemp[16];

            case ANALOG4D:
                return valoriFiltriTemp[17];

            case ANALOG5D:
                return valoriFiltriTemp[18];

            case ANALOG6D:
                return valoriFiltriTemp[19];

            case ANALOG7D:
                return valoriFiltriTemp[20];

            case ANALOG8D:
                return valoriFiltriTemp[21];

            case GEARS:
                return valoriFiltriTemp[22];

            case RGEARS:
                return valoriFiltriTemp[23];

            case MATH1:
                return valoriFiltriTemp[24];

            case MATH2:
                return valoriFiltriTemp[25];

            case MULTI1:
                return valoriFiltriTemp[26];

            case MULTI2:
                return valoriFiltriTemp[27];

            case MULTI3:
                return valoriFiltriTemp[28];

            case MULTI4:
                return valoriFiltriTemp[29];

            case MULTI5:
                return valoriFiltriTemp[30];

            case MULTI6:
                return valoriFiltriTemp[31];

            case MULTI7:
                return valoriFiltriTemp[32];

            case MULTI8:
                return valoriFiltriTemp[33];

            case MULTI9:
                return valoriFiltriTemp[34];

            case MULTI10:
                return valoriFiltriTemp[35];

            case EXT1:
                return valoriFiltriTemp[36];

            case EXT2:
                return valoriFiltriTemp[37];

            case EXT1D:
                return valoriFiltriTemp[38];

            case EXT2D:
                return valoriFiltriTemp[39];

            case MATH_REGOLARITA1:
                return valoriFiltriTemp[40];

            case MATH_REGOLARITA2:
                return valoriFiltriTemp[41];

            case MATH_REGOLARITA3:
                return valoriFiltriTemp[42];

            case MATH_REGOLARITA4:
                return valoriFiltriTemp[43];

            case MATH_REGOLARITA5:
                return valoriFiltriTemp[44];

            case MATH_REGOLARITA6:
                return valoriFiltriTemp[45];

            case MATH_REGOLARITA7:
                return valoriFiltriTemp[46];

            case MATH_REGOLARITA8:
                return valoriFiltriTemp[47];

            case MATH_REGOLARITA9:
                return valoriFiltriTemp[48];

            case MATH_REGOLARITA10:
                return valoriFiltriTemp[49];

            case HEARTBEAT:
                return valoriFiltriTemp[50];

            case EXT3:
                return valoriFiltriTemp[51];

            case EXT4:
                return valoriFiltriTemp[52];

            case EXT3D:
                return valoriFiltriTemp[53];

            case EXT4D:
                return valoriFiltriTemp[54];

            case DiffPressureFront:
                return valoriFiltriAggiuntiviTemp[0];

            case DiffPressureFrontD:
                return valoriFiltriAggiuntiviTemp[1];

            case SteeringWheelAngle:
                return valoriFiltriAggiuntiviTemp[2];

            case AccLat:
                return valoriFiltriAggiuntiviTemp[3];

            case AltitudeValue:
                return valoriFiltriAggiuntiviTemp[4];

            case AccLatDelay:
                return valoriFiltriAggiuntiviTemp[5];

            case SLIP:
                return valoriFiltriAggiuntiviTemp[6];
            default:
                if (vt.ordinal() >= DanasDataStructureConstants.ValueType.CAN1.ordinal() && vt.ordinal() <= DanasDataStructureConstants.ValueType.CAN128.ordinal()) {
                    return valoriFiltriTemp[vt.ordinal() - DanasDataStructureConstants.ValueType.CAN1.ordinal() + 55];
                } else {
                    return 0;
                }
        }
    }

    public static int getLunghezzaFiltro(DanasDataStructureConstants.ValueType vt) {
        switch (vt) {
            case SPEED1:
                return valoriFiltri[0];

            case SPEED2:
                return valoriFiltri[1];

            case RPM:
                return valoriFiltri[2];

            case ANALOG1:
                return valoriFiltri[3];

            case ANALOG2:
                return valoriFiltri[4];

            case ANALOG3:
                return valoriFiltri[5];

            case ANALOG4:
                return valoriFiltri[6];

            case ANALOG5:
                return valoriFiltri[7];

            case ANALOG6:
                return valoriFiltri[8];

            case ANALOG7:
                return valoriFiltri[9];

            case ANALOG8:
                return valoriFiltri[10];

            case SPEED1D:
                return valoriFiltri[11];

            case SPEED2D:
                return valoriFiltri[12];

            case RPMD:
                return valoriFiltri[13];

            case ANALOG1D:
                return valoriFiltri[14];

            case ANALOG2D:
                return valoriFiltri[15];

            case ANALOG3D:
                return valoriFiltri[16];

            case ANALOG4D:
                return valoriFiltri[17];

            case ANALOG5D:
                return valoriFiltri[18];

            case ANALOG6D:
                return valoriFiltri[19];

            case ANALOG7D:
                return valoriFiltri[20];

            case ANALOG8D:
                return valoriFiltri[21];

            case GEARS:
                return valoriFiltri[22];

            case RGEARS:
                return valoriFiltri[23];

            case MATH1:
                return valoriFiltri[24];

            case MATH2:
                return valoriFiltri[25];

            case MULTI1:
                return valoriFiltri[26];

            case MULTI2:
                return valoriFiltri[27];

            case MULTI3:
                return valoriFiltri[28];

            case MULTI4:
                return valoriFiltri[29];

            case MULTI5:
                return valoriFiltri[30];

            case MULTI6:
                return valoriFiltri[31];

            case MULTI7:
                return valoriFiltri[32];

            case MULTI8:
                return valoriFiltri[33];

            case MULTI9:
                return valoriFiltri[34];

            case MULTI10:
                return valoriFiltri[35];

            case EXT1:
                return valoriFiltri[36];

            case EXT2:
                return valoriFiltri[37];

            case EXT1D:
                return valoriFiltri[38];

            case EXT2D:
                return valoriFiltri[39];

            case MATH_REGOLARITA1:
                return valoriFiltri[40];

            case MATH_REGOLARITA2:
                return valoriFiltri[41];

            case MATH_REGOLARITA3:
                return valoriFiltri[42];

            case MATH_REGOLARITA4:
                return valoriFiltri[43];

            case MATH_REGOLARITA5:
                return valoriFiltri[44];

            case MATH_REGOLARITA6:
                return valoriFiltri[45];

            case MATH_REGOLARITA7:
                return valoriFiltri[46];

            case MATH_REGOLARITA8:
                return valoriFiltri[47];

            case MATH_REGOLARITA9:
                return valoriFiltri[48];

            case MATH_REGOLARITA10:
                return valoriFiltri[49];

            case HEARTBEAT:
                return valoriFiltri[50];

            case EXT3:
                return valoriFiltri[51];

            case EXT4:
                return valoriFiltri[52];

            case EXT3D:
                return valoriFiltri[53];

            case EXT4D:
                return valoriFiltri[54];

            case DiffPressureFront:
                return valoriFiltriAggiuntivi[0];

            case DiffPressureFrontD:
                return valoriFiltriAggiuntivi[1];

            case SteeringWheelAngle:
                return valoriFiltriAggiuntivi[2];

            case AccLat:
                return valoriFiltriAggiuntivi[3];

            case AltitudeValue:
                return valoriFiltriAggiuntivi[4];

            case AccLatDelay:
                return valoriFiltriAggiuntivi[5];

            case SLIP:
                return valoriFiltriAggiuntivi[6];
            default:
                if (vt.ordinal() >= DanasDataStructureConstants.ValueType.CAN1.ordinal() && vt.ordinal() <= DanasDataStructureConstants.ValueType.CAN128.ordinal()) {
                    return valoriFiltri[vt.ordinal() - DanasDataStructureConstants.ValueType.CAN1.ordinal() + 55];
                } else {
                    return 0;
                }
        }
    }

    public static int getLunghezzaFiltroPro(double centesimi, DanasDataStructureConstants.ValueType vt) {
        int frequenza = 50;

        int dato = 0;

        dato = getLunghezzaFiltro(vt);

        switch (dato) {
            case 0:
                frequenza = 100;
                break;
            case 1:
                frequenza = 20;
                break;
            case 2:
                frequenza = 10;
                break;
            case 3:
                frequenza = 7;
                break;
            case 4:
                frequenza = 5;
                break;
            case 5:
                frequenza = 2;
                break;
            case 6:
                frequenza = 1;
                break;
        }
        if (centesimi == 0) {
            centesimi = 1;
        }

        int numeroPunti = 1;
        if (frequenza != 100) {
            numeroPunti = (int) ((1. / (double) frequenza) * 100. / (2. * centesimi));
        }
        if (numeroPunti % 2 == 0) {
            numeroPunti++;
        }
        return numeroPunti;
    }

    public static int getPrefSpessoreLineaMappa() {
        return prefs.getInt("dimensioneLineaMappa", 2);
    }

    public static void setPrefColoreSfonfdoMappa(int rgb) {
        prefs.putInt("coloreSfondoMappa", rgb);
    }

    public static int getPrefColoreSfonfdoMappa() {
        return prefs.getInt("coloreSfondoMappa", Color.BLACK.getRGB());
    }

    public static void setPrefColoreTestoMappa(int rgb) {
        prefs.putInt("coloreTestoMappa", rgb);
    }

    public static int getPrefColoreTestoMappa() {
        return prefs.getInt("coloreTestoMappa", Color.WHITE.getRGB());
    }


    public static void setPrefDimensioneTraguardo(int size) {
        prefs.putInt("dimensioneTraguardo", size);
    }

    public static int getPrefOffsetGPS() {
        return prefs.getInt("offset GPS", -20);
    }

    public static void setPrefOffsetGPS(int offset) {
        prefs.putInt("offset GPS", offset);
    }

    public static int getPrefsetPrefDimensioneTraguardo() {
        return prefs.getInt("dimensioneTraguardo", 70);

    }


    public static void setPrefMinimoLegenda(float min) {
        prefs.putFloat("minimoLegendaMappa", min);
    }

    public static float getPrefMinimoLegenda() {
        return prefs.getFloat("minimoLegendaMappa", 0);
    }

    public static void setPrefMassimoLegenda(float max) {
        prefs.putFloat("massimoLegendaMappa", max);
    }

    public static float getPrefMassimoLegenda() {
        return prefs.getFloat("massimoLegendaMappa", 1023);
    }

    public static void setPrefVisibleLegenda(boolean visible) {
        prefs.putBoolean("legendaMappaVisibile", visible);
    }

    public static boolean getPrefVisibleLegenda() {
        return prefs.getBoolean("legendaMappaVisibile", true);
    }


    public static void setPrefVisibleMappa(boolean visible) {
        prefs.putBoolean("mappaVisibile", visible);
    }

    public static boolean getPrefVisibleMappa() {
        return prefs.getBoolean("mappaVisibile", true);
    }


}
