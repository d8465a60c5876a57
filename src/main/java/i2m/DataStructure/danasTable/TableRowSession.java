/*
 * Holds the values of one session row for a Swing table: a selection flag, the file name, date and
 * time strings, distance, session and lap numbers, a colour, two icons, pilota and tipo, each
 * behind a plain getter and setter. The full constructor takes every value from the caller. The
 * shorter constructor fills in defaults: selected, a random colour, no video icon and a settings
 * icon loaded from the classpath. The no-argument constructor leaves every field unset, so object
 * fields stay null and distance and tipo stay zero.
 */
package i2m.DataStructure.danasTable;

import i2m.DataStructure.danasUtils.GraphicUtils;

import java.awt.Color;

import javax.swing.ImageIcon;

public class TableRowSession {

	/**
	 * Kept as a boxed Boolean, but setSel takes a primitive, so this is null only when no
	 * constructor value or setter has run; isSel then throws NullPointerException on unboxing.
	 */
	private Boolean sel;
	private String filename;
	private String date;
	private String start;	
	private String elapsed;
	private String best;
	private String pilota;
	private ImageIcon impos;
	private double distance;
	private Integer session;
	private Integer laps;
	private Color color;
	private ImageIcon video;

	
	private int tipo; 
	
	public TableRowSession(){};

	public TableRowSession(Boolean selected, Integer ses, String file, 
			String date, String start, String elaps, double dis, Integer laps, String best, 
			Color col, ImageIcon video, ImageIcon impos, String pilota, int tipo) {	
		
		// Passing a null selected throws NullPointerException here, because setSel takes a
		// primitive boolean.
		setSel(selected);
		setCol(col);
		setBest(best);
		setDate(date);
		setDistance(dis);
		setElapsed(elaps);
		setFile(file);
		setLaps(laps);
		setSession(ses);
		setStart(start);
		setVideo(video);
		setImpos(impos);
		setPilota(pilota);
		setTipo(tipo);
	}

	public TableRowSession(Integer ses, String file, 
			String date, String start, String elaps, double dis, Integer laps, String best, String pilota, int tipo) {		
			
		setSel(new Boolean(true));
		setCol(getRandomColor());
		setBest(best);
		setDate(date);
		setDistance(dis);
		setElapsed(elaps);
		setFile(file);
		setLaps(laps);
		setSession(ses);	
		setStart(start);	
		setVideo(null);
		
		ImageIcon settIcon = GraphicUtils.createImageIcon("/i2m/DataStructure/img/settings.gif");
		setImpos(settIcon);
		setPilota(pilota);
		setTipo(tipo);
	}
	
	private Color getRandomColor() {

		// Each channel is Math.random() in [0,1) times 256, truncated by the cast to 0..255; for
		// example 0.999 gives 255.74, which is stored as 255.
		return (new Color((int) (Math.random() * 256),
				(int) (Math.random() * 256),
				(int) (Math.random() * 256)));

	}
	
	public ImageIcon getVideo() {
		return video;
	}

	public void setVideo(ImageIcon video) {
		this.video = video;
	}

	public void setPilota(String pilota) {
		this.pilota = pilota;
	}

	public String getPilota() {
		return pilota;
	}	

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public void setSel(boolean sel) {
		this.sel= sel;
	}

	public boolean isSel() {
		return sel;
	}

	public Boolean getSel() { 
		return sel; 
	}

	public void setElapsed(String elapsed) {
		this.elapsed = elapsed;
	}

	public String getElapsed() { return elapsed; }

	public void setBest(String best) {
		this.best = best;
	}

	public String getBest() { return best; }

	public void setCol(Color col, int sid) {
		color=col;
	}

	public void setCol(Color col) {
		color=col;
	}

	public Color getCol(){ return color; }

	public void setLaps(Integer laps) {
		this.laps = laps;
	}

	public Integer getLaps() { return laps; }

	public void setStart(String start) {
		this.start = start;
	}

	public String getStart() { return start; }

	public void setSession(Integer session) {
		this.session = session;
	}

	public Integer getSession() { return session; }

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getDistance() { return distance; }

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() { return date; }

	public void setFile(String file) {
		this.filename = file;
	}

	public String getFile() { return filename; }

	public void setImpos(ImageIcon impos) {
		this.impos = impos;
	}

	public ImageIcon getImpos() { return impos; }

}
