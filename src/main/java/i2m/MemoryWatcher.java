package i2m;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Memory watcher panel showing current memory state.
 */
public class MemoryWatcher extends TimerTask {
	private long max = Runtime.getRuntime().maxMemory();
	private int available;
	private long free;
	private long total;
	private int allocated;
	private static final long MB = 1024 * 1024;
	private JLabel memoryLabel;
	private JPanel memoryPanel;
	public static ImageIcon okIcon;
	public static ImageIcon warnIcon ;
	public static ImageIcon errorIcon;

	public static void main(String [] args){
		new MemoryWatcher();
	}
	
	public MemoryWatcher(){
		Timer timer = new Timer();
		timer.schedule(this, 1000, 1000);
	}

	/**
	 * Gives a human readable string for the given value
	 * rounded to the given number of decimals
	 * @param value			The value.
	 * @param decimals		The number of decimals to round to.
	 * @return				The human readable string.
	 */
	public static String valueToHumanReadable(double value, int decimals){
		if(decimals == 0){
			return ""+Math.round(value);
		}
		int fact = ((int)Math.pow(10,decimals));
		long rounded = Math.round(value * fact);
		return ""+((double)rounded)/fact;
	}

	/**
	 * Gets the maximum memory the Java VM can allocate.
	 * @return	The maximum memory the Java VM can allocate.
	 */
	public long getMax(){
		return max;
	}

	/**
	 * Gets the maximum number of megabytes in string human readable form.
	 * @return	The maximum number of megabytes in string human readable form.
	 */
	public String getMaxMb(){
		return valueToHumanReadable(max/((double)MB),1);
	}

	/**
	 * Gives the currently free memory in the Java VM.
	 * @return		The currently free memory in the Java VM.
	 */
	public long getFree(){
		return free;
	}

	public String getFreeMb(){
		return valueToHumanReadable(free/((double)MB),1);
	}

	public long getTotal(){
		return total;
	}

	public String getTotalMb(){
		return valueToHumanReadable(total/((double)MB),1);
	}

	public int getAvailable(){
		return available;
	}

	/**
	 * Gives the number of currently used bytes.
	 * @return	The number of currently used bytes.
	 */
	public long getUsed(){
		return total-free;
	}

	/**
	 * Gives the number of currently used megabytes in human readable form.
	 * @return	The number of currently used megabytes in human readable form.
	 */
	public String getUsedMb(){
		return valueToHumanReadable((total-free)/((double)MB),1);
	}


	@Override
	public void run() {
		free = Runtime.getRuntime().freeMemory();
		total = Runtime.getRuntime().totalMemory();
		available = (int)((free*100)/total);
		setMemoryStatus(total,max,available);
	}

	/**
	 * Set the memory status.
	 * @param total	The total number of bytes in the memory.
	 * @param max	The maximum number of bytes in the memory.
	 * @param current	The percentage of free memory.
	 */
	public void setMemoryStatus(long total, long max, int current){
		if(memoryLabel != null){
			allocated = (int)((total*100)/max);

			memoryLabel.setToolTipText(Language.string("Using ")+getUsedMb()+"MB of "+getTotalMb()+"MB (max "+getMaxMb()+"MB)");
			memoryLabel.setText(Language.string("  Using ")+getUsedMb()+"MB (max "+getMaxMb()+"MB)");

			//The icon depends on the free memory percentage and, below 30%,
			//on whether the heap has already grown to its maximum size.
			if(current>=30){
				memoryLabel.setIcon(okIcon);
			}else if(current>=5){
				if(allocated<99){ 
					memoryLabel.setIcon(okIcon);
				}else{
					memoryLabel.setIcon(warnIcon);
				}
			}else{
				if(allocated<99){ 
					memoryLabel.setIcon(warnIcon);
				}else{
					memoryLabel.setIcon(errorIcon);
				}

			}
		}
	}

	/**
	 * Gets the panel that can be placed in the activity panel.
	 * @return	The panel that can be placed in the activity panel.
	 */
	public synchronized JPanel getPanel(){
		if(memoryPanel == null){
			okIcon =new ImageIcon("./src/pix/ok_icon.gif");
			warnIcon =new ImageIcon("./src/pix/warn_icon.gif");
			errorIcon =new ImageIcon("./src/pix/error_icon.gif");
			
			memoryLabel = new JLabel();
			memoryLabel.setIcon(okIcon);
			memoryLabel.setText("  Using "+getUsedMb()+"MB (max "+getMaxMb()+"MB)");

			memoryPanel = new JPanel();
			memoryPanel.setLayout(new BorderLayout());
			memoryPanel.setMaximumSize(new Dimension(250,20));
			memoryPanel.setMinimumSize(new Dimension(250,20));
			memoryPanel.setPreferredSize(new Dimension(250,20));
			memoryPanel.setBorder(BorderFactory.createEmptyBorder());
			memoryPanel.add(memoryLabel,BorderLayout.CENTER);
		}
		return memoryPanel;
	}
}
