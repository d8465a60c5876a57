package i2m;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;

public class DanasPreferences {
	private static DanasProperties prefs = new DanasProperties();
	private static DanasProperties prefsTemp = new DanasProperties();
	
	/* valoriFiltri[0] = SPEED1;
	 * valoriFiltri[1] = SPEED2;
	 * valoriFiltri[2] = RPM;
	 * valoriFiltri[3] = ANALOG1;
	 * valoriFiltri[4] = ANALOG2;
	 * valoriFiltri[5] = ANALOG3;
	 * valoriFiltri[6] = ANALOG4;
	 * valoriFiltri[7] = ANALOG5;
	 * valoriFiltri[8] = ANALOG6;
	 * valoriFiltri[9] = ANALOG7;
	 * valoriFiltri[10] = ANALOG8;
	 * valoriFiltri[11] = dSPEED1;
	 * valoriFiltri[12] = dSPEED2;
	 * valoriFiltri[13] = dRPM;
	 * valoriFiltri[14] = dANALOG1;
	 * valoriFiltri[15] = dANALOG2;
	 * valoriFiltri[16] = dANALOG3;
	 * valoriFiltri[17] = dANALOG4;
	 * valoriFiltri[18] = dANALOG5;
	 * valoriFiltri[19] = dANALOG6;
	 * valoriFiltri[20] = dANALOG7;
	 * valoriFiltri[21] = dANALOG8;
	 * valoriFiltri[22] = GEAR;
	 * valoriFiltri[23] = RGEARSA;
	 * valoriFiltri[24] = MATH1;
	 * valoriFiltri[25] = MATH2;
	 * valoriFiltri[26] = MULTI;
	 * valoriFiltri[27] = MULTI2;
	 * valoriFiltri[28] = MULTI3;
	 * valoriFiltri[29] = MULTI4;
	 * valoriFiltri[30] = MULTI5;
	 * valoriFiltri[31] = MULTI6;
	 * valoriFiltri[32] = MULTI7;
	 * valoriFiltri[33] = MULTI8;
	 * valoriFiltri[34] = MULTI9;
	 * valoriFiltri[35] = MULTI10;
	 * 
	 * valoriFiltri[36] = EXT_SENSOR1;
	 * valoriFiltri[37] = EXT_SENSOR2;
	 * valoriFiltri[38] = dEXT_SENSOR1;
	 * valoriFiltri[39] = dEXT_SENSOR2;
	 * 
	 * valoriFiltri[40] = MATH_1;
	 * valoriFiltri[41] = MATH_2;
	 * valoriFiltri[42] = MATH_3;
	 * valoriFiltri[43] = MATH_4;
	 * valoriFiltri[44] = MATH_5;
	 * valoriFiltri[45] = MATH_6;
	 * valoriFiltri[46] = MATH_7;
	 * valoriFiltri[47] = MATH_8;
	 * valoriFiltri[48] = MATH_9;
	 * valoriFiltri[49] = MATH_10;
	 * 
	 * valoriFiltri[50] = HEART;
	 * 
	 * valoriFiltri[51] = EXT_SENSOR3;
	 * valoriFiltri[52] = EXT_SENSOR4;
	 * valoriFiltri[53] = dEXT_SENSOR3;
	 * valoriFiltri[54] = dEXT_SENSOR4;
	 * 
	 * valoriFiltri[55] = CAN1;
	 * ......
	 * valoriFiltri[182] = CAN128;
	 */
	public static int[] valoriFiltri = new int[183];
	
	/*
	 * valoriFiltriAggiuntivi[0] = VEL_GPS;
	 * valoriFiltriAggiuntivi[1] = dVEL_GPS;
	 * valoriFiltriAggiuntivi[2] = ANGLE;
	 * valoriFiltriAggiuntivi[3] = ACCLAT;
	 * valoriFiltriAggiuntivi[4] = ALTITUDE;
	 * valoriFiltriAggiuntivi[5] = DELAY;
	 * valoriFiltriAggiuntivi[6] = SLIP;
	 */
	public static int[] valoriFiltriAggiuntivi= new int[10];
	
	public static void setLunghezzaFiltroTemporaneo(ValueType vt, int numeroPunti, int modo) {
		switch (vt) {
			case GPS: prefsTemp.putInt("filtroVelGps-"+modo, numeroPunti); break;
			case RPM: prefsTemp.putInt("filtroRpm"+modo, numeroPunti); break;
			case SPEED1: prefsTemp.putInt("filtroSpeed1"+modo, numeroPunti); break;
			case SPEED2: prefsTemp.putInt("filtroSpeed2"+modo, numeroPunti); break;
			case ANALOG1: prefsTemp.putInt("filtroAnalog1"+modo, numeroPunti); break;
			case ANALOG2: prefsTemp.putInt("filtroAnalog2"+modo, numeroPunti); break;
			case ANALOG3: prefsTemp.putInt("filtroAnalog3"+modo, numeroPunti); break;
			case ANALOG4: prefsTemp.putInt("filtroAnalog4"+modo, numeroPunti); break;
			case ANALOG5: prefsTemp.putInt("filtroAnalog5"+modo, numeroPunti); break;
			case ANALOG6: prefsTemp.putInt("filtroAnalog6"+modo, numeroPunti); break;
			case ANALOG7: prefsTemp.putInt("filtroAnalog7"+modo, numeroPunti); break;
			case ANALOG8: prefsTemp.putInt("filtroAnalog8"+modo, numeroPunti); break;
			case dGPS: prefsTemp.putInt("filtrodVelGps-"+modo, numeroPunti); break;
			case dRPM: prefsTemp.putInt("filtrodRpm"+modo, numeroPunti); break;
			case dSPEED1: prefsTemp.putInt("filtrodSpeed1"+modo, numeroPunti); break;
			case dSPEED2: prefsTemp.putInt("filtrodSpeed2"+modo, numeroPunti); break;
			case dANALOG1: prefsTemp.putInt("filtrodAnalog1"+modo, numeroPunti); break;
			case dANALOG2: prefsTemp.putInt("filtrodAnalog2"+modo, numeroPunti); break;
			case dANALOG3: prefsTemp.putInt("filtrodAnalog3"+modo, numeroPunti); break;
			case dANALOG4: prefsTemp.putInt("filtrodAnalog4"+modo, numeroPunti); break;
			case dANALOG5: prefsTemp.putInt("filtrodAnalog5"+modo, numeroPunti); break;
			case dANALOG6: prefsTemp.putInt("filtrodAnalog6"+modo, numeroPunti); break;
			case dANALOG7: prefsTemp.putInt("filtrodAnalog7"+modo, numeroPunti); break;
			case dANALOG8: prefsTemp.putInt("filtrodAnalog8"+modo, numeroPunti); break;
			case GEAR: prefsTemp.putInt("filtroGears"+modo, numeroPunti); break;
			case RGEAR: prefsTemp.putInt("filtroRGearsa"+modo, numeroPunti); break;
			case MATH1: prefsTemp.putInt("filtroMath1"+modo, numeroPunti); break;
			case MATH2: prefsTemp.putInt("filtroMath2"+modo, numeroPunti); break;
			case MULTI: prefsTemp.putInt("filtroMulti"+modo, numeroPunti); break;
			case MULTI2: prefsTemp.putInt("filtroMulti2"+modo, numeroPunti); break;
			case MULTI3: prefsTemp.putInt("filtroMulti3"+modo, numeroPunti); break;
			case MULTI4: prefsTemp.putInt("filtroMulti4"+modo, numeroPunti); break;
			case MULTI5: prefsTemp.putInt("filtroMulti5"+modo, numeroPunti); break;
			case MULTI6: prefsTemp.putInt("filtroMulti6"+modo, numeroPunti); break;
			case MULTI7: prefsTemp.putInt("filtroMulti7"+modo, numeroPunti); break;
			case MULTI8: prefsTemp.putInt("filtroMulti8"+modo, numeroPunti); break;
			case MULTI9: prefsTemp.putInt("filtroMulti9"+modo, numeroPunti); break;
			case MULTI10: prefsTemp.putInt("filtroMulti10"+modo, numeroPunti); break;
			case ANGLE: prefsTemp.putInt("filtroAngle-"+modo, numeroPunti); break;
			case ACC_LAT: prefsTemp.putInt("filtroAccLat-"+modo, numeroPunti); break;
			case ALTITUDE: prefsTemp.putInt("filtroAltitude-"+modo, numeroPunti); break;
			case DELAY: prefsTemp.putInt("filtroDelay-"+modo, numeroPunti); break;
			case SLIP: prefsTemp.putInt("filtroSlip-"+modo, numeroPunti); break;
			case EXT_SENSOR1: prefsTemp.putInt("filtroExt1"+modo, numeroPunti); break;
			case EXT_SENSOR2: prefsTemp.putInt("filtroExt2"+modo, numeroPunti); break;
			case dEXT_SENSOR1: prefsTemp.putInt("filtrodExt1"+modo, numeroPunti); break;
			case dEXT_SENSOR2: prefsTemp.putInt("filtrodExt2"+modo, numeroPunti); break;
			case EXT_SENSOR3: prefsTemp.putInt("filtroExt3"+modo, numeroPunti); break;
			case EXT_SENSOR4: prefsTemp.putInt("filtroExt4"+modo, numeroPunti); break;
			case dEXT_SENSOR3: prefsTemp.putInt("filtrodExt3"+modo, numeroPunti); break;
			case dEXT_SENSOR4: prefsTemp.putInt("filtrodExt4"+modo, numeroPunti); break;
			case MATH_1: prefsTemp.putInt("filtroMath-1-"+modo, numeroPunti); break;
			case MATH_2: prefsTemp.putInt("filtroMath-2-"+modo, numeroPunti); break;
			case MATH_3: prefsTemp.putInt("filtroMath-3-"+modo, numeroPunti); break;
			case MATH_4: prefsTemp.putInt("filtroMath-4-"+modo, numeroPunti); break;
			case MATH_5: prefsTemp.putInt("filtroMath-5-"+modo, numeroPunti); break;
			case MATH_6: prefsTemp.putInt("filtroMath-6-"+modo, numeroPunti); break;
			case MATH_7: prefsTemp.putInt("filtroMath-7-"+modo, numeroPunti); break;
			case MATH_8: prefsTemp.putInt("filtroMath-8-"+modo, numeroPunti); break;
			case MATH_9: prefsTemp.putInt("filtroMath-9-"+modo, numeroPunti); break;
			case MATH_10: prefsTemp.putInt("filtroMath-10-"+modo, numeroPunti); break;
			case HEART: prefsTemp.putInt("filtroHeart-"+modo, numeroPunti); break;
			default: {
				if (vt.ordinal()>=DanasDataStructureConstants.ValueType.CAN1.ordinal() && 
					vt.ordinal()<=DanasDataStructureConstants.ValueType.CAN128.ordinal())
					prefsTemp.putInt("filtro"+vt.toString() + "-" +modo, numeroPunti);
			}
		}
		//cache valori filtri
		cacheValoriTemp(1);
	}

	public static void cacheValori(int modo) {
		/* valoriFiltri[0] = SPEED1;
		 * valoriFiltri[1] = SPEED2;
		 * valoriFiltri[2] = RPM;
		 * valoriFiltri[3] = ANALOG1;
		 * valoriFiltri[4] = ANALOG2;
		 * valoriFiltri[5] = ANALOG3;
		 * valoriFiltri[6] = ANALOG4;
		 * valoriFiltri[7] = ANALOG5;
		 * valoriFiltri[8] = ANALOG6;
		 * valoriFiltri[9] = ANALOG7;
		 * valoriFiltri[10] = ANALOG8;
		 * valoriFiltri[11] = dSPEED1;
		 * valoriFiltri[12] = dSPEED2;
		 * valoriFiltri[13] = dRPM;
		 * valoriFiltri[14] = dANALOG1;
		 * valoriFiltri[15] = dANALOG2;
		 * valoriFiltri[16] = dANALOG3;
		 * valoriFiltri[17] = dANALOG4;
		 * valoriFiltri[18] = dANALOG5;
		 * valoriFiltri[19] = dANALOG6;
		 * valoriFiltri[20] = dANALOG7;
		 * valoriFiltri[21] = dANALOG8;
		 * valoriFiltri[22] = GEAR;
		 * valoriFiltri[23] = RGEARSA;
		 * valoriFiltri[24] = MATH1;
		 * valoriFiltri[25] = MATH2;
		 * valoriFiltri[26] = MULTI;
		 * valoriFiltri[27] = MULTI2;
		 * valoriFiltri[28] = MULTI3;
		 * valoriFiltri[29] = MULTI4;
		 * valoriFiltri[30] = MULTI5;
		 * valoriFiltri[31] = MULTI6;
		 * valoriFiltri[32] = MULTI7;
		 * valoriFiltri[33] = MULTI8;
		 * valoriFiltri[34] = MULTI9;
		 * valoriFiltri[35] = MULTI10;
		 * 
		 * valoriFiltri[36] = EXT_SENSOR1;
		 * valoriFiltri[37] = EXT_SENSOR2;
		 * valoriFiltri[38] = dEXT_SENSOR1;
		 * valoriFiltri[39] = dEXT_SENSOR2;
		 * 
		 * valoriFiltri[40] = MATH_1;
		 * valoriFiltri[41] = MATH_2;
		 * valoriFiltri[42] = MATH_3;
		 * valoriFiltri[43] = MATH_4;
		 * valoriFiltri[44] = MATH_5;
		 * valoriFiltri[45] = MATH_6;
		 * valoriFiltri[46] = MATH_7;
		 * valoriFiltri[47] = MATH_8;
		 * valoriFiltri[48] = MATH_9;
		 * valoriFiltri[49] = MATH_10;
		 * 
		 * valoriFiltri[50] = HEART;
		 * 
		 * valoriFiltri[51] = EXT_SENSOR3;
		 * valoriFiltri[52] = EXT_SENSOR4;
		 * valoriFiltri[53] = dEXT_SENSOR3;
		 * valoriFiltri[54] = dEXT_SENSOR4;
		 * 
		 * valoriFiltri[55] = CAN1;
		 * ......
		 * valoriFiltri[182] = CAN128;
		 */		

		valoriFiltri[0] = prefs.getInt("filtroSpeed1"+modo, 0);
		valoriFiltri[1] = prefs.getInt("filtroSpeed2"+modo, 0);
		valoriFiltri[2] = prefs.getInt("filtroRpm"+modo, 0);
		valoriFiltri[3] = prefs.getInt("filtroAnalog1"+modo, 0);
		valoriFiltri[4] = prefs.getInt("filtroAnalog2"+modo, 0);
		valoriFiltri[5] = prefs.getInt("filtroAnalog3"+modo, 0);
		valoriFiltri[6] = prefs.getInt("filtroAnalog4"+modo, 0);
		valoriFiltri[7] = prefs.getInt("filtroAnalog5"+modo, 0);
		valoriFiltri[8] = prefs.getInt("filtroAnalog6"+modo, 0);
		valoriFiltri[9] = prefs.getInt("filtroAnalog7"+modo, 0);
		valoriFiltri[10] = prefs.getInt("filtroAnalog8"+modo, 0);
		valoriFiltri[11] = prefs.getInt("filtrodSpeed1"+modo, 0);
		valoriFiltri[12] = prefs.getInt("filtrodSpeed2"+modo, 0);
		valoriFiltri[13] = prefs.getInt("filtrodRpm"+modo, 0);
		valoriFiltri[14] = prefs.getInt("filtrodAnalog1"+modo, 0);
		valoriFiltri[15] = prefs.getInt("filtrodAnalog2"+modo, 0);
		valoriFiltri[16] = prefs.getInt("filtrodAnalog3"+modo, 0);
		valoriFiltri[17] = prefs.getInt("filtrodAnalog4"+modo, 0);
		valoriFiltri[18] = prefs.getInt("filtrodAnalog5"+modo, 0);
		valoriFiltri[19] = prefs.getInt("filtrodAnalog6"+modo, 0);
		valoriFiltri[20] = prefs.getInt("filtrodAnalog7"+modo, 0);
		valoriFiltri[21] = prefs.getInt("filtrodAnalog8"+modo, 0);
		valoriFiltri[22] = prefs.getInt("filtroGears"+modo, 0);
		valoriFiltri[23] = prefs.getInt("filtroRGearsa"+modo, 0);
		valoriFiltri[24] = prefs.getInt("filtroMath1"+modo, 0);
		valoriFiltri[25] = prefs.getInt("filtroMath2"+modo, 0);
		valoriFiltri[26] = prefs.getInt("filtroMulti"+modo, 0);
		valoriFiltri[27] = prefs.getInt("filtroMulti2"+modo, 0);
		valoriFiltri[28] = prefs.getInt("filtroMulti3"+modo, 0);
		valoriFiltri[29] = prefs.getInt("filtroMulti4"+modo, 0);
		valoriFiltri[30] = prefs.getInt("filtroMulti5"+modo, 0);
		valoriFiltri[31] = prefs.getInt("filtroMulti6"+modo, 0);
		valoriFiltri[32] = prefs.getInt("filtroMulti7"+modo, 0);
		valoriFiltri[33] = prefs.getInt("filtroMulti8"+modo, 0);
		valoriFiltri[34] = prefs.getInt("filtroMulti9"+modo, 0);
		valoriFiltri[35] = prefs.getInt("filtroMulti10"+modo, 0);
		
		valoriFiltri[36] = prefs.getInt("filtroExt1"+modo, 0);
		valoriFiltri[37] = prefs.getInt("filtroExt2"+modo, 0);
		valoriFiltri[38] = prefs.getInt("filtrodExt1"+modo, 0);
		valoriFiltri[39] = prefs.getInt("filtrodExt2"+modo, 0);
		
		valoriFiltri[40] = prefs.getInt("filtroMath-1-"+modo, 0);		
		valoriFiltri[41] = prefs.getInt("filtroMath-2-"+modo, 0);
		valoriFiltri[42] = prefs.getInt("filtroMath-3-"+modo, 0);
		valoriFiltri[43] = prefs.getInt("filtroMath-4-"+modo, 0);
		valoriFiltri[44] = prefs.getInt("filtroMath-5-"+modo, 0);
		valoriFiltri[45] = prefs.getInt("filtroMath-6-"+modo, 0);
		valoriFiltri[46] = prefs.getInt("filtroMath-7-"+modo, 0);
		valoriFiltri[47] = prefs.getInt("filtroMath-8-"+modo, 0);
		valoriFiltri[48] = prefs.getInt("filtroMath-9-"+modo, 0);
		valoriFiltri[49] = prefs.getInt("filtroMath-10-"+modo, 0);
		
		valoriFiltri[50] = prefs.getInt("filtroHeart-"+modo, 0);
		
		valoriFiltri[51] = prefs.getInt("filtroExt3"+modo, 0);
		valoriFiltri[52] = prefs.getInt("filtroExt4"+modo, 0);
		valoriFiltri[53] = prefs.getInt("filtrodExt3"+modo, 0);
		valoriFiltri[54] = prefs.getInt("filtrodExt4"+modo, 0);
		
		for (int i=0; i<128; i++) {
			valoriFiltri[55+i] = prefs.getInt("filtro"+
					ValueType.values()[DanasDataStructureConstants.ValueType.CAN1.ordinal()+i].toString() + 
					"-" +modo, 0);
		}
		
		valoriFiltriAggiuntivi[0] = prefs.getInt("filtroVelGps-"+modo, 0);
		valoriFiltriAggiuntivi[1] = prefs.getInt("filtrodVelGps-"+modo, 0);
		valoriFiltriAggiuntivi[2] = prefs.getInt("filtroAngle-"+modo, 0);
		valoriFiltriAggiuntivi[3] = prefs.getInt("filtroAccLat-"+modo, 0);
		valoriFiltriAggiuntivi[4] = prefs.getInt("filtroAltitude-"+modo, 0);
		valoriFiltriAggiuntivi[5] = prefs.getInt("filtroDelay-"+modo, 0);
		valoriFiltriAggiuntivi[6] = prefs.getInt("filtroSlip-"+modo, 0);
	}
}
