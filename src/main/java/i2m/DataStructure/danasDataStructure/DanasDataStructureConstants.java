/*
 * Collects the package-wide scaling factors, the default settings file path and the enums that
 * name data kinds, speed channels, selection modes, lap bounds, value channels and change events.
 * Only FrequenzeDisponibili has behaviour: each constant wraps a frequency value and can be looked
 * up from a double.
 */
package i2m.DataStructure.danasDataStructure;

/**
 * Classe che rappresenta un insieme di costanti utilizzate da danasDataStructure
 * e dalle classi ad essa correlate.
 */

public final class DanasDataStructureConstants {
	
	public static final double velFactor = 0.0000256;
	/**
	 * Multiplying a speed in knots by this gives metres per second, e.g. 10 knots is about 5.144
	 * m/s.
	 */
	public static final double nauticNodesToMetersPerSecond = 0.514444444444;	
	public static final double rpmFactor = 1.6;
	
	public enum DataType {
		GPS,
		VALUE
	}
	
	public enum SpeedType {
		SPEED1,
		SPEED2,
		NOSPEED,
	}
	
	
	public enum SelectionFlag {
		ALL,
		SELECTED,
	}
	
	public enum BoundLap {
		NEXT,
		PREVIOUS,
		NEAREST
	}
	
	//Permette di definire i canali necessari per il calcolo delle marce
	public enum SpeedTypeGear {
		SPEED1,
		SPEED2,
	}

	
	

	/**
	 * Inserting or reordering constants shifts their ordinal() values and their order in values().
	 */
	public enum ValueType {
		VEL_GPS, RPM, SPEED1, SPEED2, ANALOG1, ANALOG2, ANALOG3, ANALOG4, ANALOG5, ANALOG6, ANALOG7,ANALOG8,dVEL_GPS, dRPM, dSPEED1, dSPEED2, dANALOG1, dANALOG2,dANALOG3,dANALOG4,dANALOG5,dANALOG6,dANALOG7,dANALOG8,GEARS,R_GEARS, SIM1, SIM2,
		MULTI,MULTI2,MULTI3,MULTI4,MULTI5,MULTI6,MULTI7,MULTI8,MULTI9,MULTI10,ANGLE_GPS,ACC_LAT,ALTITUDE,DELAY,SLIP,
		EXT1,EXT2,dEXT1,dEXT2,
		MATH_1, MATH_2, MATH_3, MATH_4,MATH_5,MATH_6,MATH_7,MATH_8,MATH_9,MATH_10,HEART ,EXT3,EXT4,dEXT3,dEXT4,P_ANT,T_ANT,P_POST,T_POST,
		
		CAN1,
		CAN2,
		CAN3,
		CAN4,
		CAN5,
		CAN6,
		CAN7,
		CAN8,
		CAN9,
		CAN10,
		CAN11,
		CAN12,
		CAN13,
		CAN14,
		CAN15,
		CAN16,
		CAN17,
		CAN18,
		CAN19,
		CAN20,
		CAN21,
		CAN22,
		CAN23,
		CAN24,
		CAN25,
		CAN26,
		CAN27,
		CAN28,
		CAN29,
		CAN30,
		CAN31,
		CAN32,
		CAN33,
		CAN34,
		CAN35,
		CAN36,
		CAN37,
		CAN38,
		CAN39,
		CAN40,
		CAN41,
		CAN42,
		CAN43,
		CAN44,
		CAN45,
		CAN46,
		CAN47,
		CAN48,
		CAN49,
		CAN50,
		CAN51,
		CAN52,
		CAN53,
		CAN54,
		CAN55,
		CAN56,
		CAN57,
		CAN58,
		CAN59,
		CAN60,
		CAN61,
		CAN62,
		CAN63,
		CAN64,
		CAN65,
		CAN66,
		CAN67,
		CAN68,
		CAN69,
		CAN70,
		CAN71,
		CAN72,
		CAN73,
		CAN74,
		CAN75,
		CAN76,
		CAN77,
		CAN78,
		CAN79,
		CAN80,
		CAN81,
		CAN82,
		CAN83,
		CAN84,
		CAN85,
		CAN86,
		CAN87,
		CAN88,
		CAN89,
		CAN90,
		CAN91,
		CAN92,
		CAN93,
		CAN94,
		CAN95,
		CAN96,
		CAN97,
		CAN98,
		CAN99,
		CAN100,
		CAN101,
		CAN102,
		CAN103,
		CAN104,
		CAN105,
		CAN106,
		CAN107,
		CAN108,
		CAN109,
		CAN110,
		CAN111,
		CAN112,
		CAN113,
		CAN114,
		CAN115,
		CAN116,
		CAN117,
		CAN118,
		CAN119,
		CAN120,
		CAN121,
		CAN122,
		CAN123,
		CAN124,
		CAN125,
		CAN126,
		CAN127,
		CAN128,
		DDS,
		LAT,
		LONG,
		GPS_TIME
		};
		

	
	public enum ChangeType {
		NEW_DATA,
		REMOVE_DATA,
		SEL_SESSION,
		DESEL_SESSION,
		SEL_LAP,
		DESEL_LAP,
		SEL_ALL_SESSION,
		DESEL_ALL_SESSION,
		SEL_ALL_LAP,
		DESEL_ALL_LAP,
		SET_GOAL,
		ADD_SPLIT,
		REMOVE_SPLIT,
		LAP_COLOR,
		SESSION_COLOR,
		NEW_SETTINGS,
		SET_REF_SESSION,
		SET_REF_LAP,
		REFRESH_ALL,
		NOTES,
		REMOVE_SESSION,
		NEW_MULTI,
	}
	
	/**
	 * Relative path, so it is resolved against the process working directory.
	 */
	public static final String DEFAULTSETTINGSFILEPATH = "./defaultSettings.dfs";
	public static enum FrequenzeDisponibili{
		F_1 (1),
		F_5 (5),
		F_10(10),
		F_20(20),
		F_50(50),
		F_100(100),
		F_200(200),
		F_400(400),
		F_500(500);
		
		private final double frequenza;

		/**
		 * The int literals above widen to double, so lookups with whole numbers match exactly.
		 */
		FrequenzeDisponibili(double frequenza){
			this.frequenza = frequenza;
		}
		
		public double frequenza(){
			return frequenza;
		}
		
		/**
		 * Scans all constants and returns the first whose value equals the argument exactly, or
		 * null if none does. It ignores the instance it is called on, so F_1.getFrequenza(50)
		 * returns F_50 and an argument of 20.5 returns null.
		 */
		public FrequenzeDisponibili getFrequenza(double frequenza){
			for(FrequenzeDisponibili f : FrequenzeDisponibili.values()){
				if(f.frequenza == frequenza)
					return f;
			}
			return null;
		}
	}

}
