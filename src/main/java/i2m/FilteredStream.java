package i2m;

import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Stream che MainFrame usa come System.out/System.err quando "Scrivi file di log" &egrave; attivo:
 * scrive tutto quello che riceve nel file di log (danasPro.log), creato di nuovo alla prima scrittura
 * di ogni avvio. In debug il testo va anche sulla console.
 */
public class FilteredStream extends FilterOutputStream {

	/** nome del file di log */
	private final String fileLog;

	/** true: il testo va anche sulla console */
	private final boolean debug;

	/** la console presente alla creazione dello stream */
	private final PrintStream console;

	/** il file di log, aperto alla prima scrittura */
	private OutputStream log;

	/**
	 * @param aStream stream sottostante
	 * @param fileLog file in cui scrivere il log
	 * @param debug   true per scrivere anche sulla console
	 */
	public FilteredStream(OutputStream aStream, String fileLog, boolean debug) {
		super(aStream);
		this.fileLog = fileLog;
		this.debug = debug;
		this.console = System.out;
	}

	@Override
	public synchronized void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public synchronized void write(byte[] b, int off, int len) throws IOException {
		if (log == null) log = new FileOutputStream(fileLog, false);
		log.write(b, off, len);
		if (debug) console.write(b, off, len);
	}

	@Override
	public synchronized void close() throws IOException {
		if (log != null) log.close();
		super.close();
	}
}
