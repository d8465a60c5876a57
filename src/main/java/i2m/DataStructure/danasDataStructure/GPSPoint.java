/*
 * Holds one GPS fix with position, speed, elevation, a telemetry timestamp and the receiver time
 * as text, and converts that text into hundredths of a second counted from 00:00. Numeric fields
 * default to 0.0 and the time string to null.
 */
package i2m.DataStructure.danasDataStructure;

import java.util.StringTokenizer;

public class GPSPoint 
{
	private double lat=0.0;
	private double lon=0.0;
	private double speed=0.0;
	private double elev=0.0;
	private double telemetry_time=0.0;
	private String gps_time=null;
	
	public GPSPoint(){}
	
	public GPSPoint(double latitudine, double longitudine)
	{
		this.lat=latitudine;
		this.lon=longitudine;
	}
	
	public GPSPoint(double latitudine, double longitudine, double vel, double tempoTelemetria)
	{
		this.lat=latitudine;
		this.lon=longitudine;
		this.speed=vel;
		this.telemetry_time=tempoTelemetria;
	}
	
	public void setLat(double lat)
	{
		this.lat=lat;
	}
	
	public double getLat()
	{
		 return lat;
	}
	
	public void setLon(double lon)
	{
		this.lon=lon;
	}
	
	public double getLon()
	{
		return lon;
	}
	
	public void setSpeed(double speed)
	{
		this.speed=speed;
	}
	
	public double getSpeed()
	{
		return speed;
	}
	
	public void setTelemetry_time(double tel)
	{
		telemetry_time=tel;
	}

	public void setGps_time(String gps_time)
	{
		this.gps_time=gps_time;
	}
	
	public String getGps_time()
	{
		return gps_time;
	}
	
	public double getAltitudine()
	{
		return elev;
	}
	
	public void setElev(double elev)
	{
		this.elev=elev;
	}
	/**
	 * Returns the stored telemetry time unchanged, since the added offset is zero.
	 */
	public double getTelemetry_time()
	{
		DanasDataStructure.getInstance();
		int off=0;
		return telemetry_time+off;
	}
	
	/**
	 * Expects gps_time to be non-null with hhmmss before a dot and a fraction after it, otherwise
	 * parsing throws; the fraction digits are divided by ten. Example: "123045.670" gives 67 +
	 * 45*100 + 30*6000 + 12*360000 = 4504567.
	 */
	public int getCentesimiGps()
	{
		StringTokenizer st=new StringTokenizer(gps_time,".");
		String orario=st.nextToken();
		int ore=Integer.parseInt(orario.substring(0, 2));
		int minuti=Integer.parseInt(orario.substring(2, 4));
		int secondi=Integer.parseInt(orario.substring(4, orario.length()));
		String dopo=st.nextToken();
		int centesimi=Integer.parseInt(dopo);
		centesimi=centesimi/10;
		return centesimi+secondi*100+minuti*60*100+ore*60*60*100;
	}
	
	
}
