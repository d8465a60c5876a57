package i2m;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

/**
 * The runnable that creates and shows the main window.
 */
class MainFrameStartupTask implements Runnable {

	private final String []arguments;

	/**
	 * The constructor of a MainFrameStartupTask Runnable.
	 * <p/>
	 * If the array holds a single ".dat" file name, that file is opened
	 * with {@link MainFrame#apriFile(File[])}.
	 *
	 * @param   arguments   String [] The command line arguments
	 */
	MainFrameStartupTask(String[] arguments) {
		this.arguments = arguments;
	}

	@Override
	public void run() {
		try{
			// Runs before MainFrame is built, so a languageNew.en found at startup replaces
			// language.en. Any IOException, including a missing source file, only prints a message
			// and startup continues.
			MainFrame.copy(new File("./lang/languageNew.en"), new File("./lang/language.en"));
		}catch(IOException e){System.out.println("Nessun file della lingiua nuovo");}  	
		MainFrame f= new MainFrame();
		f.setMinimumSize(new Dimension(800,600)); // soglia minima
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		f.setSize((int)(screenSize.getWidth()),(int)(screenSize.getHeight()));
		f.setExtendedState(Frame.MAXIMIZED_BOTH);
		f.setVisibileConFuoco();
		for(int i=0;i<arguments.length;i++){
			System.out.println("DEBUG: argomento("+i+")="+arguments[i]);
		}
		// A file is opened only when there is exactly one argument and it ends in ".dat". Any
		// other count or extension is ignored.
		if(arguments.length==1){
			File []fileAprire=new File[1];
			if(arguments[0].endsWith(".dat")){				
				fileAprire[0]=new File(arguments[0]);
				f.apriFile(fileAprire);
			}	
		}
		SwingUtilities.invokeLater(new MemoryWarningTask(this));		
	}
}
