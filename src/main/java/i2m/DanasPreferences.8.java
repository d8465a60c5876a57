package i2m;

public class DanasPreferences {


    // General display options for the plots
    public enum OpzioniGenerali {SINGLE, DOUBLLE, MULTI, TEMPO_SPAZIO, DIVISI, ASSE_X, ASSE_Y,
        AUTOSCALING, SFONDO, GRIGLIA_H, GRIGLIA_V, MULTI_CH, FFT };


}
