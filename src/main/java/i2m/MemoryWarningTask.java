package i2m;

import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;

import javax.swing.JOptionPane;

/**
 * Warns the user when the physical memory is low; scheduled on the event thread
 * at the end of {@link MainFrameStartupTask#run()}.
 */
class MemoryWarningTask implements Runnable {
	final MainFrameStartupTask startupTask;

	/**
	 * The constructor that sets the final {@link MemoryWarningTask#startupTask} variable.
	 * <p/>
	 * 
	 * @param startupTask	The MainFrameStartupTask that started this MemoryWarningTask.
	 */
	MemoryWarningTask(MainFrameStartupTask startupTask) {
		this.startupTask = startupTask;
	}

	@Override
	public void run() {
		// The cast to the com.sun subtype is what exposes getTotalPhysicalMemorySize.
		OperatingSystemMXBean os =
		(OperatingSystemMXBean)
		ManagementFactory.getOperatingSystemMXBean();
		long physicalMemorySize = os.getTotalPhysicalMemorySize();
		// Whole mebibytes, rounded down: 4294967296 bytes gives 4096.
		long megaRam=physicalMemorySize/(1024*1024);
		System.out.println("DEBUG: ram="+megaRam);
		// The limit sits below 4096, so a machine reporting exactly 4 GB gets no warning.
		if(megaRam<3500){
			JOptionPane.showMessageDialog(null, Language.string("Si consiglia di usare Danas Pro con almeno 4GB di RAM, (rilevati: "+megaRam+"MB)"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE) ;
		}
	}
}
