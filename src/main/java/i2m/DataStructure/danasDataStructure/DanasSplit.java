/*
 * Holds one timed segment between a start and an end time, keeping its length in step with the
 * end. It also carries four integer start/end indices that callers set and read through their own
 * setters.
 */
package i2m.DataStructure.danasDataStructure;

import i2m.DataStructure.danasUtils.MeasuresUtil;

public class DanasSplit 
{
	private double startTime=0.0;
	private double endTime=0.0;
	/**
	 * Kept equal to endTime minus startTime by the constructor and setEndTime; there is no start
	 * setter, so only the end can move.
	 */
	private double lenght=0.0;
	private int GPSistart;
	private int GPSiend;
	private int Valueistart;
	private int Valueiend;

	public DanasSplit(double start, double end)
	{
		startTime=start;
		endTime=end;
		lenght=end-start;
	}

	public double getStartTime()
	{
		return startTime;
	}

	public void setEndTime(double EndTime)
	{
		endTime=EndTime;
		lenght=endTime-startTime;
	}

	public double getEndTime()
	{
		return endTime;
	}

	public String toString()
	{
		// The length is scaled by ten and truncated to int before formatting, e.g. a length of
		// 12.34 becomes 123.
		double tempo=lenght*10;
		return MeasuresUtil.timeToHumanReadable((int)tempo);
	}

	public double getDuration()
	{
		double tempo=lenght;
		return tempo;
	}

	public void setGPSistart(int GPSistart)
	{
		this.GPSistart=GPSistart;
	}

	public int getGPSistart()
	{
		return GPSistart;
	}

	public void setGPSiend(int GPSiend)
	{
		this.GPSiend=GPSiend;
	}

	public int getGPSiend()
	{
		return GPSiend;
	}
	public void setValueistart(int Valueistart)
	{
		this.Valueistart=Valueistart;
	}

	public int getValueistart()
	{
		return Valueistart;
	}

	public void setValueiend(int Valueiend)
	{
		this.Valueiend=Valueiend;
	}

	public int getValueiend()
	{
		return Valueiend;
	}

}
