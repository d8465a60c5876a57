package i2m.Dialog;

public class HwDasy4{
	public static final int RPM_PULSE=0;
	public static final int VEL1_PULSE=1;
	public static final int VEL2_PULSE=2;
	public static final int T_CAMPIONAMNETO=3;
	public static final int START_GPS=4;
	public static final int START_RPM=5;
	public static final int START_REMOTO=6;
	public static final int START_VEL1=7;
	public static final int START_VEL2=8;
	
	private int rpm  = 1;
	private int vel1 = 1;
	private int vel2 = 1;
	private int tempo= 1;
	private int sGps = 1;
	private int sRpm = 1;
	private int sRemoto = 1;
	
	/**
	 * @param prpm palse/rev x4
	 * @param pvel1 x4
	 * @param pvel2 x4
	 * @param campionamento ritardo tra due record in ms
	 * @param startGps start on gps at next tic
	 * @param startVel1 not stored
	 * @param startVel2 not stored
	 * @param startRemoto start on closing contct at next tic
	 * @param startRpm
	 */
	
	public HwDasy4 (int prpm, int pvel1, int pvel2, int campionamento,int startGps,int startVel1,int startVel2,int startRemoto,int startRpm){
		rpm = prpm;
		vel1 = pvel1;
		vel2 = pvel2;
		tempo = campionamento;
		sGps = startGps;
		sRpm = startRpm;
		sRemoto=startRemoto;
	}
	
	public int getSetting(int tipo){
		switch (tipo){
		case RPM_PULSE:  return this.rpm;
		case VEL1_PULSE: return this.vel1;
		case VEL2_PULSE: return this.vel2;
		case T_CAMPIONAMNETO: return this.tempo;
		case START_GPS:  return sGps;
		case START_RPM:  return sRpm;
		case START_REMOTO:   return sRemoto;
		default: return 0;
		}
	}
}
