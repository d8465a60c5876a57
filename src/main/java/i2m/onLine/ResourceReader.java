package i2m.onLine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Scanner;

/**
 * This class give the ability to access resource file simply as stream.
 * 
 */
public class ResourceReader {

    public static void main(String[] args) {
        String fpath;
        if (args.length < 1) {
            fpath = "res/firm.HEX";
        } else
            fpath = args[0];
        ResourceReader rr = new ResourceReader(fpath);
        try {
            int siz = rr.getFileSize();
            System.out.println("" + fpath + " size: " + siz + " bytes\n");

            System.out.println("Press <Enter> to start reading...");
            Scanner scanner = new Scanner(System.in);
            scanner.nextLine();

            String line;
            while ((line = rr.readLine()) != null)
                System.out.println(line);
            scanner.close();
            System.out.println("<<<< Stream end >>>>");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static int BUFFER_SIZ = 1024; // default buffer size
    private String fileName; // resource file name
    private BufferedReader breader; // buffered reader

    /*
     * Construct loading the given resource file. The given file name must be a valid resourse. If it's not an
     * IllegalArgumentException is thrown.
     */
    public ResourceReader(String file) {
        fileName = file;
        reset();
    }

    /*
     * Close current opened stream.
     */
    public void close() throws IOException {
        if (breader != null)
            breader.close();
    }

    /*
     * Reset the stream and set index to begin.
     */
    public void reset() {
        if (breader != null) { // close current log stream
            try {
                breader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            breader = null;
            System.gc();
        }
        try { // loading file stream
            breader = new BufferedReader(new InputStreamReader(ClassLoader.getSystemResourceAsStream(fileName)));
        } catch (Exception e) { // file not found
            throw new IllegalArgumentException(fileName + " is not a valid resouce file");
        }
    }

    /*
     * Read next line of resource file. Return null if end of file.
     */
    public String readLine() throws IOException {
        if (breader != null)
            return breader.readLine();
        return null;
    }

    /*
     * Return the resource file size. Current stream is reseted to it begin at end of file function.
     */
    public int getFileSize() throws IOException {
        if (breader == null)
            return 0;

        char buff[] = new char[BUFFER_SIZ];
        int rc, size = 0;

        while ((rc = breader.read(buff)) > 0)
            size += rc;
        reset();
        return size;
    }

}
