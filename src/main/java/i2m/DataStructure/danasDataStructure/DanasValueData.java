/*
 * Stores one telemetry sample: scalar sensor readings, numbered analog, multi and math channel
 * slots, front and rear temperature and pressure values, distances, and copies of interpolated
 * arrays for channels 2 and 3 with their d-prefixed counterparts. Setters and getters work on
 * their own fields with no cross-field logic, apart from mapping channel numbers to array
 * positions.
 */
package i2m.DataStructure.danasDataStructure;

public class DanasValueData
{
	private double TelemetryTime;
	private double Front;
	private double Rear;
	private double Speed1;
	private double Speed2;
	private double RPM;
	private double Env_temp;
	private double Thermocouple_temp;
	/**
	 * Thirteen analog slots addressed by channel numbers 1 to 13; NaN marks a channel never set,
	 * while the scalar sensor fields default to 0.0.
	 */
	private double[] analogs={Double.NaN,Double.NaN,Double.NaN,Double.NaN,Double.NaN,Double.NaN,Double.NaN,Double.NaN,Double.NaN,Double.NaN,Double.NaN,Double.NaN,Double.NaN};
	/**
	 * Ten multi slots, addressed 1 to 10 through setMulti and getMulti, also NaN until set.
	 */
	private double[] multi={Double.NaN,Double.NaN,Double.NaN,Double.NaN,Double.NaN,Double.NaN,Double.NaN,Double.NaN,Double.NaN,Double.NaN};
	/**
	 * Holds -1 until setCanaleMultiTpms is called.
	 */
	private double canaleMultiTpms=-1;

	private double distance=0.0;
	private double distanceLap=0.0;
	/**
	 * These stay null until the matching setter is called with channel 2 or 3.
	 */
	private double analog2Interpolati[];
	private double analog3Interpolati[];

	private double dAnalog2Interpolati[];
	private double dAnalog3Interpolati[];
	/**
	 * Ten math slots addressed 0 to 9, unlike the 1-based analog and multi arrays, and starting at
	 * 0.0 rather than NaN.
	 */
	private double canaliMath[]={0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0};
	/**
	 * NaN until setBattito is called.
	 */
	private double battito=Double.NaN;
	public void setTelemetryTime(double TelemetryTime)
	{
		this.TelemetryTime=TelemetryTime;
	}
	/**
	 * Copies the array element by element, so later changes to the caller's array do not reach
	 * this sample; channels other than 2 and 3 are ignored, and a null array throws.
	 */
	public void setAnalogInterpolati(double [] a,int canale)
	{
		if (canale==2)
		{
			analog2Interpolati=new double[a.length];
			for (int i=0;i<a.length;i++)
				analog2Interpolati[i]=a[i];
		}
		if (canale==3)
		{
			analog3Interpolati=new double[a.length];
			for (int i=0;i<a.length;i++)
				analog3Interpolati[i]=a[i];
		}

	}

	/**
	 * Any channel other than 2 returns the channel 3 array, null if never set; the stored array
	 * itself is returned, so callers can change it.
	 */
	public double [] getAnalogInterpolati(int canale)
	{
		if(canale==2)
		{
			return analog2Interpolati;
		}
		else 
		{
			return analog3Interpolati;
		}

	}

	/**
	 * Same copy rules as setAnalogInterpolati, for the separate d-prefixed arrays.
	 */
	public void setdAnalogInterpolati(double [] a,int canale)
	{
		if (canale==2)
		{
			dAnalog2Interpolati=new double[a.length];
			for (int i=0;i<a.length;i++)
				dAnalog2Interpolati[i]=a[i];
		}
		if (canale==3)
		{
			dAnalog3Interpolati=new double[a.length];
			for (int i=0;i<a.length;i++)
				dAnalog3Interpolati[i]=a[i];
		}

	}

	public double[] getdAnalogInterpolati(int canale)
	{
		if(canale==2)
		{
			return dAnalog2Interpolati;
		}
		else 
		{
			return dAnalog3Interpolati;
		}

	}


	public double getDistance()
	{
		return distance;
	}

	public void setDistance(double dist)
	{
		distance=dist;
	}

	public double getDistanceLap()
	{
		return distanceLap;
	}

	public void setDistanceLap(double dist)
	{
		distanceLap=dist;
	}



	public double getTelemetryTime()
	{
		return TelemetryTime;
	}

	public void setFront(double Front)
	{
		this.Front=Front;
	}

	public double getFront()
	{
		return Front;
	}

	public void setRear(double Rear)
	{
		this.Rear=Rear;
	}

	public double getRear()
	{
		return Rear;
	}

	public void setSpeed1(double Speed1)
	{
		this.Speed1=Speed1;;
	}

	public double getSpeed1()
	{
		return Speed1;
	}

	public void setSpeed2(double speed2)
	{
		this.Speed2=speed2;
	}

	public double getSpeed2()
	{
		return Speed2;
	}

	public void setRPM(double RPM)
	{
		this.RPM=RPM;
	}

	public double getRPM()
	{
		return RPM;
	}

	public void setEnv_temp(double env)
	{
		this.Env_temp=env;
	}

	public double getEnv_temp()
	{
		return Env_temp;
	}

	public void setThermocouple_temp(double therm)
	{
		this.Thermocouple_temp=therm;
	}

	public double getThermocouple_temp()
	{
		return Thermocouple_temp;
	}

	/**
	 * Index is 1-based: channel 1 writes analogs[0]; 0 or anything above 13 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setAnalogs(double analog,int index)
	{
		analogs[index-1]=analog;
	}
	public void setBattito(double battito)
	{
		this.battito=battito;
	}
	private double temperaturaAnteriore=0.0;
	private double temperaturaPosteriore=0;
	private double pressioneAnteriore=0.0;
	private double  pressionePosteriore=0;
	
	public void setTemperaturaAnteriore(double dato)
	{
		this.temperaturaAnteriore=dato;
	}
	public void setTemperaturaPosteriore(double dato)
	{
		this.temperaturaPosteriore=dato;
	}
	public void setPressioneAnteriore(double dato)
	{
		this.pressioneAnteriore=dato;
	}
	public void setPressionePosteriore(double dato)
	{
		this.pressionePosteriore=dato;
	}
	public void setCanaleMultiTpms(double dato)
	{
		this.canaleMultiTpms=dato;
	}

	public double getTemperaturaAnteriore()
	{
		return temperaturaAnteriore;
	}
	public double getTemperaturaPosteriore()
	{
		return temperaturaPosteriore;
	}
	public double getPressioneAnteriore()
	{
		return pressioneAnteriore;
	}
	public double getPressionePosteriore()
	{
		return pressionePosteriore;
	}
	public double getCanaleMultiTpms()
	{
		return canaleMultiTpms;
	}

	/**
	 * The explicit cases for 10 to 13 give the same slot as canale-1, so every channel 1 to 13
	 * reads analogs[canale-1], e.g. 11 reads analogs[10].
	 */
	public double getAnalogs(int canale)
	{
		if (canale==10)
			return analogs[9];
		if (canale==11)
			return analogs[10];
		if (canale==12)
			return analogs[11];
		if (canale==13)
			return analogs[12];

		return analogs[canale-1];
	}
	public double getBattito()
	{
		return battito;
	}
	/**
	 * 1-based like the analog slots: i runs from 1 to 10.
	 */
	public void setMulti(double valore,int i)
	{
		multi[i-1]=valore;
	}
	public double getMulti(int i)
	{
		return multi[i-1];
	}
	/**
	 * 0-based: i runs from 0 to 9.
	 */
	public void setMath(double valore,int i)
	{
		canaliMath[i]=valore;
	}
	public double getMath(int i)
	{		
		return canaliMath[i];
	}
}
