package i2m.Dialog;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;

import java.util.StringTokenizer;

public class HwDasy6{
	public static final int RPM_PULSE=0;
	public static final int VEL1_PULSE=1;
	public static final int VEL2_PULSE=2;
	public static final int T_CAMPIONAMNETO=3;
	public static final int START_GPS=4;
	public static final int START_RPM=5;
	public static final int START_REMOTO=6;
	public static final int START_VEL1=7;
	public static final int START_VEL2=8;
	public static final int VELOCITA_MINIMA=9;
	public static final int VELOCITA_GPS_MINIMA=10;
	public static final int RPM_MINIMA=11;
	public static final int RITARDO=12;
	public static final int USA_AND=13;
	public static final int BAUD1=14;
	public static final int BAUD2=15;
	public static final int FREQUENZA_GPS=16;
	public static final int TIPO_MOTO=17;
	
	
	private int rpm  = 1;
	private int vel1 = 1;
	private int vel2 = 1;
	private int tempo= 1;
	private int sGps = 1;
	private int sRpm = 1;
	private int sRemoto = 1;
	private int sVel1 = 1;
	private int velocitaMinima1 = 65535;
	private int velocitaMinimaGPS = 5;
	private int rpmMinima=65535;
	private int centesimiRitardo=300;
	private int utilizzaAnd=1;
	private int baudRate1=0;
	private int baudRate2=0;
	private int frequenzaGPS=1;
	private int tipoMoto=0;
	private boolean dasyx=false;
	
	public HwDasy6() {}
	
	/**
	 * @param prpm palse/rev x4
	 * @param pvel1 x4
	 * @param pvel2 x4
	 * @param campionamento ritardo tra due record in ms
	 * @param startGps start on gps at next tic
	 * @param startVel1
	 * @param startRemoto start on closing contct at next tic
	 * @param startRpm
	 */
	public HwDasy6 (int prpm, int pvel1, int pvel2, int campionamento,
					int startGps,int startVel1,int startRemoto,int startRpm, 
					int velMin1,int velMinGPS,int rpmMin,
					int Ritardo,int useAnd,int baud1,int baud2,int freqGPS) {
		
		rpm = prpm;
		vel1 = pvel1;
		vel2 = pvel2;
		tempo = campionamento;
		sGps = startGps;
		sRpm = startRpm;
		sRemoto=startRemoto;
		sVel1 = startVel1;
		velocitaMinima1 = velMin1;
		velocitaMinimaGPS = velMinGPS;
		rpmMinima = rpmMin;
		centesimiRitardo=Ritardo;
		utilizzaAnd = useAnd;
		baudRate1 = baud1;
		baudRate2 = baud2;
		frequenzaGPS = freqGPS;
	}	
	/**
	 * @param prpm palse/rev x4
	 * @param pvel1 x4
	 * @param pvel2 x4
	 * @param campionamento ritardo tra due record in ms
	 * @param startGps start on gps at next tic
	 * @param startVel1
	 * @param startRemoto start on closing contct at next tic
	 * @param startRpm
	 */
	public HwDasy6 (int prpm, int pvel1, int pvel2, int campionamento,
					int startGps,int startVel1,int startRemoto,int startRpm, 
					int velMin1,int velMinGPS,int rpmMin,
					int Ritardo,int useAnd,int baud1,int baud2,int freqGPS,int tipo) {
		
		rpm = prpm;
		vel1 = pvel1;
		vel2 = pvel2;
		tempo = campionamento;
		sGps = startGps;
		sRpm = startRpm;
		sRemoto=startRemoto;
		sVel1 = startVel1;
		velocitaMinima1 = velMin1;
		velocitaMinimaGPS = velMinGPS;
		rpmMinima = rpmMin;
		centesimiRitardo=Ritardo;
		utilizzaAnd = useAnd;
		baudRate1 = baud1;
		baudRate2 = baud2;
		frequenzaGPS = freqGPS;
		tipoMoto = tipo;
	}
	
	public void setSettingsBase(int impulseSpeed1,int impulseSpeed2, int impulseRpm){
		rpm = impulseRpm;
		vel1 = impulseSpeed1;
		vel2 = impulseSpeed2;
	}
	/**
	 * 
	 * @param _system the system settings as a string
	 * 	$IMPOS,1,262,10,29,5,2,1,CC,FFFF,3,FFFF,012C,0,0,0,1
 	 *  $IMPOS,Version, PollingTime, Speed1PulsesPerRev, Speed2PulsesPerRev, RPMPulsesPerRev,
		 *	CC,-AutoStart(bit 0 for Remote contact, bit 1 for Speed1, bit for RPM, bit 3 for Gps),
		 *	FFFF, -MinimumSpeed1(km/h),   
		 *	3,- MinimumSpeed0(km/h),
		 *	FFFF,-MinimumRPM,
		 *	012C,- Delay (centiseconds),
		 *	0,- Analog Arithmetic Op (bit 0 for Analog 1 bi 1 for Analog 3),
		 *	0,- Baudrate uart1,
		 *	0,- Baudrate uart2,
		 *	1,- GPS Frequency(1 or 10)
		 */
	public void parseImposString6(String _system) throws Exception{
		StringTokenizer st = new StringTokenizer(_system,",");
		try{
		
			st.nextElement();
			st.nextToken();
			
			this.tempo = Integer.parseInt(st.nextToken());		
			this.vel1  = Integer.parseInt(st.nextToken());
			this.vel2  = Integer.parseInt(st.nextToken());
			this.rpm   = Integer.parseInt(st.nextToken());				
			st.nextToken(); //undefined			
			
			//AutoStart
			int val = Integer.parseInt(st.nextToken());
			

			int rest = val;
			if(rest/32>0){
				//Analog 3
				rest-=32; 
			}
			if(rest/16>0){
				//Gps
				this.sGps = 1;
				rest-=16; 
			}else this.sGps=0;

			
			if(rest/8>0){
				//RPMSettings
				this.sRpm = 1;
				rest-=8; 
			}else this.sRpm=0 ;
			
			if(rest/4>0){
				//Analog 1
				rest-=4; 
			}
			
			
			if(rest/2>0){
				//Speed1
				this.sVel1 = 1;
				rest-=2; 
			}else this.sVel1=0;

			
			if(rest/1>0){
				//RemAutoStart
				this.sRemoto = 1;
				rest-=1; 
			}else this.sRemoto=0;										
			
			dasyx=false;

			//restrizioni settaggi velocita
            this.velocitaMinima1=Integer.parseInt(st.nextToken());
            this.velocitaMinimaGPS=Integer.parseInt(st.nextToken());
            
            //restrizione settaggi rpm
            this.rpmMinima=Integer.parseInt(st.nextToken());

			this.centesimiRitardo=Integer.parseInt(st.nextToken());
			this.utilizzaAnd=Integer.parseInt(st.nextToken());
			this.baudRate1=Integer.parseInt(st.nextToken());
			this.baudRate2=Integer.parseInt(st.nextToken());

			this.frequenzaGPS=Integer.parseInt(st.nextToken());

			if(st.hasMoreTokens()){
				//provo a vedere se e' un Dasy X
				
				this.tipoMoto=Integer.parseInt(st.nextToken());
				dasyx=true;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception("Parser error: " + ex);
		}
	}
    public boolean isDasyx(){
        return dasyx;
    }
	public static String createImposString6() {
		HwDasy6 impos; 
		if (DanasDataStructure.getInstance().impostazioni6==null)
			return "$IMPOS,1000,10,29,5,2,1,63,65535,3,65535,300,0,0,0,1";
		impos = DanasDataStructure.getInstance().impostazioni6;
		String impos_str = new String("$IMPOS"); //$NON-NLS-1$
		impos_str += ",1000"; //versione //$NON-NLS-1$
		impos_str+=","+impos.getSetting(HwDasy6.T_CAMPIONAMNETO); //$NON-NLS-1$
		impos_str+=","+impos.getSetting(HwDasy6.VEL1_PULSE); //$NON-NLS-1$
		impos_str+=","+impos.getSetting(HwDasy6.VEL2_PULSE); //$NON-NLS-1$
		impos_str+=","+impos.getSetting(HwDasy6.RPM_PULSE); //$NON-NLS-1$
		int auto_start_val=0;
		if(impos.getSetting(HwDasy6.START_REMOTO)==1)
			auto_start_val++;
		if(impos.getSetting(HwDasy6.START_VEL1)==1)
			auto_start_val+=2;
		if(impos.getSetting(HwDasy6.START_RPM)==1)
			auto_start_val+=1*8; //RPM START
		
		if(impos.getSetting(HwDasy6.START_GPS)==1)
			auto_start_val+=16;
		impos_str+=","+1+","+auto_start_val; //$NON-NLS-1$ //$NON-NLS-2$
		impos_str+=","+impos.getSetting(HwDasy6.VELOCITA_MINIMA); //$NON-NLS-1$
		impos_str+=","+impos.getSetting(HwDasy6.VELOCITA_GPS_MINIMA); //$NON-NLS-1$
		impos_str+=","+impos.getSetting(HwDasy6.RPM_MINIMA); //$NON-NLS-1$
		impos_str+=","+impos.getSetting(HwDasy6.RITARDO); //$NON-NLS-1$
		impos_str+=","+impos.getSetting(HwDasy6.USA_AND); //$NON-NLS-1$
		impos_str+=","+impos.getSetting(HwDasy6.BAUD1); //$NON-NLS-1$
		impos_str+=","+impos.getSetting(HwDasy6.BAUD2); //$NON-NLS-1$
		impos_str+=","+impos.getSetting(HwDasy6.FREQUENZA_GPS); //$NON-NLS-1$
		impos_str+=","+impos.getSetting(HwDasy6.TIPO_MOTO); //$NON-NLS-1$
		impos_str+=",,,,,"; //$NON-NLS-1$
		
		

		return impos_str;
	}
	
	public int getSetting(int tipo){
		switch (tipo){
		case RPM_PULSE:  return this.rpm;
		case VEL1_PULSE: return this.vel1;
		case VEL2_PULSE: return this.vel2;
		case T_CAMPIONAMNETO: return this.tempo;
		case START_GPS:  return sGps;
		case START_RPM:  return sRpm;
		case START_VEL1:  return sVel1;
		case START_REMOTO:   return sRemoto;
		case VELOCITA_MINIMA: return velocitaMinima1;
		case VELOCITA_GPS_MINIMA: return velocitaMinimaGPS;
		case RPM_MINIMA: return rpmMinima;
		case RITARDO: return centesimiRitardo;
		case USA_AND: return utilizzaAnd;
		case BAUD1: return baudRate1;
		case BAUD2: return baudRate2;
		case FREQUENZA_GPS: return frequenzaGPS; //GPS REFRESH RATE	
		case TIPO_MOTO: return tipoMoto; 
		default: return 0;
		}
	}
}
