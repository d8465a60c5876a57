/*
 * Rearranges the analog channel columns of a session text file in place. The constructor copies
 * every line to a temporary file, rewriting the lines that start with $VALUE through
 * scambiaStringa, then deletes the original and copies the temporary file back under the original
 * name. scambiaStringa reorders the comma-separated fields of one record. main is a manual check
 * that prints a sample conversion and then converts a file the user picks.
 */
package i2m.Dialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ScambiaAnalog {

	InputStream in ;
	
    PrintWriter outputStream = null;
    
	public ScambiaAnalog(String fileName) throws IOException {
		BufferedReader inputStream = null;
        PrintWriter outputStream = null;
        File temporaneo =new File(File.createTempFile("danas_conv_", ".tmp").getAbsolutePath());
        File lettura = new File(fileName);
        try {
            inputStream = new BufferedReader(new FileReader(lettura));
            outputStream = new PrintWriter(new FileWriter(temporaneo));
            
            String l;
            while ((l = inputStream.readLine()) != null) {
            	// The length test keeps substring(0, 6) from throwing on lines shorter than six
            	// characters, and short or non-$VALUE lines are copied unchanged.
            	if(l.length()>5) {
	        		if(l.substring(0, 6).equals("$VALUE"))
	        			l=scambiaStringa(l) ;
            	}
            	outputStream.println(l);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
        // The original is replaced only after both streams are closed, so the temporary file is
        // complete when it is copied back.
        lettura.delete() ;
        copy(temporaneo, lettura) ;
	}

	/**
	 * Needs at least thirteen comma-separated tokens, otherwise nextToken throws
	 * NoSuchElementException, and tokens after the thirteenth are dropped. For example,
	 * $VALUE,145559,253,194,1100,2794,4581,0.0,0.0,59.0,259.0,221.0,682.0,5,6 becomes
	 * $VALUE,145559,221.0,59.0,1100,2794,4581,0.0,0.0,194,682.0,259.0,253, with a trailing comma.
	 */
	public static String scambiaStringa(String line) {
		StringTokenizer st = new StringTokenizer(line,",") ;
		st.nextToken() ; //tolgo $VALUE
		String tempo = st.nextToken() ;
		String an3 = st.nextToken() ;
		String an4 = st.nextToken() ;
		String vel1 = st.nextToken() ;
		String vel2 = st.nextToken() ;
		String rpm = st.nextToken() ;
		String nullo1 = st.nextToken() ;
		String nullo2 = st.nextToken() ;
		String an1 = st.nextToken() ;
		String an2 = st.nextToken() ;
		String an5 = st.nextToken() ;
		String an6 = st.nextToken() ;
		
		// Time, both speeds, rpm and the two nullo fields keep their positions, and only the six
		// analog fields move.
		String out = "$VALUE,"+tempo+","+an5+","+an1+","+vel1+","+vel2+","+rpm+","+nullo1+","+nullo2+","+an4+","+an6+","+an2+","+an3+","  ;
		
		return out ;
	}
	void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        
        // Copies in 1 KB chunks until read returns -1 at the end of the file.
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0){
          out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }
	public static void main(String args[]) {		
		System.out.println("Test conversione Dasy6") ;
		JFrame fr= new JFrame() ;
		String l = scambiaStringa("$VALUE,145559,253,194,1100,2794,4581,0.0,0.0,59.0,259.0,221.0,682.0,5,6") ;
		
		System.out.println(l) ;
		fr.setVisible(true);
	    JFileChooser fileChooser = new JFileChooser() ;

	    FileNameExtensionFilter filter = new FileNameExtensionFilter("Sessioni", "txt");
	    fileChooser.setFileFilter(filter);
	    int res = fileChooser.showOpenDialog(fr) ;

		if(res == JFileChooser.APPROVE_OPTION) {
			
			File f = fileChooser.getSelectedFile() ;
			try {
    			f.setReadable(true) ;
    		}
    		catch(Exception e) {}
			try {
				new ScambiaAnalog(f.getAbsolutePath()) ;
				l = scambiaStringa("$VALUE,145559,253,194,1100,2794,4581,0.0,0.0,59.0,259.0,221.0,682.0,5,6") ;
				
				System.out.println(l) ;
			} catch (IOException e) {
				e.printStackTrace();
			}		
			System.out.println("conversione finita") ;
		}
		
	}
}
