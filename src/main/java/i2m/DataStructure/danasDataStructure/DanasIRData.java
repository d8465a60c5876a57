/*
 * Holds one mutable double telemetry time, zero at construction, read and written through its
 * accessors and printed by toString.
 */
package i2m.DataStructure.danasDataStructure;

/**
 * DanasIRData mantiene l'informazione sul tempo della telemetria.
 *
 */
public class DanasIRData {
	
	private double telemetry;
	
	public DanasIRData() {
		this.telemetry = 0;
	}
	
	public void setTelemetry(double tel) {
		this.telemetry = tel;
	}
	
	public double getTelemetry() {
		return this.telemetry;
	}
	
	public String toString() {
		return "teltime: " + telemetry;
	}

}
