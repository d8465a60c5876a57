package i2m.Dialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;

public class FileLoader {
	private int line;
	private File file;
	private FileReader fr;
	private LineNumberReader lnr;
	public static String load(String filename) throws IOException{
		final int BUFSIZE = 65535;
		byte[] buf = new byte[BUFSIZE];
		String data = new String("");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int x;
		InputStream is;
		is = new FileInputStream(filename);
		x = 0;
		while( (x=is.read(buf)) != -1) {
			bos.write(buf, 0, x);
		}
		// An empty file is reported as an error and never returned as an empty string.
		if(bos.size() == 0){
			is.close();
			throw new IOException(filename + ": File is empty!");			 //$NON-NLS-1$
		}else{
			// Bytes are decoded with the platform default charset.
			data += bos.toString();
		}
		is.close();
		return data;
	}
	
	public File getFile() {
		return file;
	}

	/**
	 * Open a file to load line by line
	 * @param filename name of the file
	 * @throws IOException
	 */
	public FileLoader(String filename) throws IOException{
		this(new File(filename));
	}
	
	/**
	 * Open a file to load line by line
	 * @param f the file
	 * @throws IOException
	 */
	public FileLoader(File f) throws IOException{
		file = f;
		fr = new FileReader(file);
		lnr = new LineNumberReader(fr);
		file = f;
		line = 0;
	}
	
	/**
	 * Get the size of the opened file 
	 * @return the size of the file in byte
	 */
	public long getSize(){
		return file.length();
	}
	
	public String getNextLine() throws IOException {
		// The reader's own number is reset from the counter on each call, so setLineNumber takes
		// effect on the next read.
		lnr.setLineNumber(line++);		
		String l =lnr.readLine();
		// At end of file the counter is stepped back, so it keeps the count of lines actually
		// returned.
		if(l == null)
			line--;
		return l;
	}
	
	public void setLineNumber(int newLine){
		line = newLine;
	}
	
	public int getLineNumber(){
		return line;
	}
	
	public void close(){
		try {
			lnr.close();
			fr.close();			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
