/*
 * A modal Swing wizard walks the user through a speed calibration in steps. It stamps an SD data
 * file with a "$CALIB" header, asks for a count of wheel turns, reads back an "$IMPULSI" value
 * from that file and divides it by the gear-adjusted turn count to get an integer result. The int
 * field status picks which step panel getContent builds. Cancel and the window close button set
 * status to NONE; the Next, Previous and Skip buttons change it and then rebuild and reshow the
 * dialog's content. Each rebuild creates new text fields seeded from the old ones' text, so typed
 * values survive between steps. readCalib must run at SD_ASK before calculateResult, because the
 * result is computed from calibration_value.
 */
package i2m.Dialog;

import i2m.Language;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.RandomAccessFile;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class DanasCalibration
{
	/**
	 * Created in showDialog; every listener below refers to it, so no button action can run before
	 * showDialog.
	 */
	private JDialog dialog = null;
	private Frame parent = null;
	/**
	 * Marks the wizard as cancelled or finished; windowClosed acts only when status holds this
	 * value.
	 */
	public final static int NONE = -1;
	/**
	 * The step constants run 0 to 5 in wizard order, so status++ and status-- move to the adjacent
	 * step.
	 */
	public final static int OVERVIEW = 0;
	public final static int SD_SETUP = 1;
	public final static int INSTRUCTIONS = 2;
	public final static int SD_ASK = 3;
	public final static int ADDITIONAL_DATA_ASK = 4;
	public final static int RESULT = 5;
	private int status = OVERVIEW;
	/**
	 * Set only by readCalib's result at the SD_ASK step; if that step's Load never succeeds it
	 * stays 0.0, and calculateResult then yields 0.
	 */
	private double calibration_value = 0.0;
	/**
	 * Filled by calculateResult on leaving ADDITIONAL_DATA_ASK and shown on the RESULT panel.
	 */
	private int result_value = 0;

	/**
	 * Test harness: it opens a visible frame as parent, so closing the wizard does not reach the
	 * System.exit branch.
	 */
	public static void main(String[] args)
	{
		JFrame frame = new JFrame("Test");
		frame.setVisible(true);

		DanasCalibration calib = new DanasCalibration(frame);

		calib.showDialog();
	}

	/**
	 * A null parent is accepted; windowClosed then ends the process when the wizard closes.
	 */
	public DanasCalibration(Frame _parent)
	{
		status = OVERVIEW;
		parent = _parent;
	}

	/**
	 * Builds a fresh dialog showing the step held in status; being modal, setVisible(true) blocks
	 * the caller while the dialog is shown.
	 */
	public void showDialog()
	{
		dialog = new JDialog(parent, "Danas Auto Calibration Tool");
		dialog.setResizable(false);
		// windowClosed also fires on each dispose done by step changes, but those handlers change
		// status before disposing, so it only acts after Cancel, Finish or the close button have
		// set NONE.
		dialog.addWindowListener(new WindowListener() {
			public void windowActivated(WindowEvent e)   {}
			public void windowClosed(WindowEvent e)
			{
				// Without an owning frame there is nothing left to return to, so the whole process
				// exits.
				if(status == NONE)
				{
					if(parent == null)
						System.exit(0);

					dialog.setEnabled(false);
				}
			}
			public void windowClosing(WindowEvent e)
			{
				status = NONE;
				dialog.dispose();                
			}
			public void windowDeactivated(WindowEvent e)   {}
			public void windowDeiconified(WindowEvent e)   {}
			public void windowIconified(WindowEvent e)   {}
			public void windowOpened(WindowEvent e) {}
		});
		// Content reflects status at this moment; later step changes replace it wholesale.
		dialog.getContentPane().add(getContent());
		// Fixed 500x350 size with resizing turned off, so the step panels' wrapped HTML labels
		// have a known width.
		dialog.setSize(new Dimension(500, 350));
		dialog.setModal(true);
		dialog.setVisible(true);
	}

	/**
	 * Two rows: the step panel takes all spare height (weighty 1) while the button row keeps its
	 * preferred height.
	 */
	private JPanel getContent()
	{
		System.out.println("Creating calibration dialog content...");
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(0, 0, 0, 0);

		int pos = 0;
		gc.gridx = 0;
		gc.gridy = pos++;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		panel.add(getStepPanel(status), gc);

		gc.gridx = 0;
		gc.gridy = pos++;
		gc.weightx = 1;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(getButtonsPanel(), gc);

		System.out.println("Ok, calibration dialog completed...");

		return panel;        

	}

	/**
	 * Row 0 holds a separator across 4 columns; row 1 holds Cancel, a stretching spacer, Previous
	 * and Next. Button labels and enabled state come from status when this runs, which is why each
	 * step change rebuilds everything.
	 */
	private JPanel getButtonsPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		int pos = 0;

		JSeparator line = new JSeparator();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 4;
		gc.weighty = 0;
		gc.insets = new Insets(2, 2, 2, 2);
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(line, gc);

		JButton cancel = new JButton(Language.string("Cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				status = NONE;
				dialog.dispose();
			}
		});
		gc.gridx = pos++;
		gc.gridy = 1;
		gc.weightx = 0;
		gc.weighty = 0;
		gc.gridwidth = 1;
		gc.insets = new Insets(10, 10, 10, 10);
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(cancel, gc);

		JPanel spacer = new JPanel();
		gc.gridx = pos++;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(spacer, gc);

		JButton previous = new JButton("< " + Language.string("Previous"));
		previous.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// Previous is disabled at OVERVIEW, so this button never takes status below 0. The
				// dispose, removeAll, add, setVisible order is shared with Next and Skip and swaps
				// in content for the new step.
				status--;

				dialog.dispose();
				dialog.getContentPane().removeAll();
				dialog.getContentPane().add(getContent());
				dialog.setVisible(true);
			}
		});
		if(status == OVERVIEW)
			previous.setEnabled(false);
		gc.gridx = pos++;
		gc.gridy = 1;
		gc.weightx = 0;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(previous, gc);

		// Label depends on the step: Write at SD_SETUP, Load at SD_ASK, Finish at RESULT,
		// otherwise "Next >".
		JButton next = new JButton(Language.string("Next") + " >");
		if(status == RESULT)
			next.setText(Language.string("Finish"));
		else if(status == SD_ASK)
			next.setText(Language.string("Load"));
		else if(status == SD_SETUP)
			next.setText(Language.string("Write"));
		next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// Each branch returns without advancing when its work fails. writeCalib and
				// readCalib show their own error dialogs before throwing, so the catches here only
				// stop the step change.
				if(status == SD_SETUP)
				{
					// The warning matches writeCalib, which truncates the file to the header
					// alone.
					String msg = Language.string("All data in the SD file will be lost! Are you sure you want to write ");
					int ch = JOptionPane.showConfirmDialog(dialog, msg + fileTextField.getText() + "?", "Setup SD", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					if(ch != JOptionPane.YES_OPTION)
						return;

					try
					{
						writeCalib();
					}
					catch(Exception ex)
					{
						return;
					}
				}
				else if(status == SD_ASK)
				{
					try
					{
						calibration_value = readCalib();
						System.out.println("Calibration value is " + calibration_value);
					}
					catch(Exception ex)
					{
						return;
					}
				}
				else if(status == ADDITIONAL_DATA_ASK)
				{
					try
					{
						// On invalid teeth or turns input calculateResult throws, and the step
						// stays at ADDITIONAL_DATA_ASK.
						result_value = calculateResult();
					}
					catch(Exception ex)
					{
						return;
					}
				}
				else if(status == INSTRUCTIONS)
				{
					try
					{
						// checkTurnsValue reports bad input by returning false, so throwing here
						// sends that case to the same catch that shows the error dialog.
						if(!checkTurnsValue())
							throw new Exception();
					}
					catch(Exception ex)
					{
						String msg1 = Language.string("Turns value is incorrect");
						String msg2 = Language.string("It should be an integer greater then 0");
						
						JOptionPane.showMessageDialog(dialog, 
							msg1 + " (" + turnsField.getText() + ")\n " + msg2 + ".", 
							Language.string("Wrong_number"), 
							JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				else if(status == RESULT)
				{
					// RESULT is the last step; NONE makes windowClosed treat this dispose as the
					// end of the wizard.
					status = NONE;
					dialog.dispose();
					return;
				}

				// Reached only when the current step's work succeeded, e.g. SD_SETUP (1) moves to
				// INSTRUCTIONS (2).
				status++;

				dialog.dispose();
				dialog.getContentPane().removeAll();
				dialog.getContentPane().add(getContent());
				dialog.setVisible(true);
			}
		});
		gc.gridx = pos++;
		gc.gridy = 1;
		gc.weightx = 0;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(next, gc);

		return panel;
	}

	/**
	 * Builds the body for one step as an HTML JLabel plus any input fields. Fields are stored in
	 * instance members so later steps and the calculation methods can read them.
	 */
	private JPanel getStepPanel(int step)
	{
		System.out.println("Calibration dialog showing step " + step);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		JTextArea text = new JTextArea();
		text.setEditable(false);
		text.setOpaque(false);
		text.setFont(new Font("Helvetica", Font.PLAIN, 14));
		text.setLineWrap(true);
		text.setWrapStyleWord(true);

		switch(step)
		{
		case OVERVIEW:
			String msg1 = Language.string("Welcome to Danas Auto Calibration Tool:");
			String msg2 = Language.string("The following wizard will guide you into your Dasy4 speed calibration");
			String msg3 = Language.string("The_calibration_requires a motorbike with a Dasy4 telemetry installed on");
			String msg4 = Language.string("Click") + " " + Language.string("Next") + " " + 
				Language.string("to begin the calibration process");
			gc.gridx = 0;
			gc.gridy = 0;
			gc.weightx = 1;
			gc.weighty = 1;
			gc.insets = new Insets(20, 20, 20, 20);
			gc.fill = GridBagConstraints.BOTH;
			panel.add(new JLabel("<html>" + msg1 + "<br><br>" + msg2 + ". " + msg3 + ".<br>" + msg4 + ".</html>"), gc);
			break;

		case SD_SETUP:
			String msg5 = Language.string("SDSetup:");
			String msg6 = Language.string("Now, insert your SD and specify the path to your SD data file in the form below");
			gc.gridx = 0;
			gc.gridy = 0;
			gc.weightx = 1;
			gc.weighty = 1;
			gc.gridwidth = 3;
			gc.insets = new Insets(20, 20, 20, 20);
			gc.fill = GridBagConstraints.BOTH;
			panel.add(new JLabel("<html>" + msg5 + "<br>" + msg6 + ".</html>"), gc);

			gc.gridx = 0;
			gc.gridy = 1;
			gc.weighty = 0;
			gc.weightx = 0;
			gc.gridwidth = 1;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.insets = new Insets(5, 5, 5, 5);
			JLabel saveFileLabel = new JLabel("    SD File:");
			panel.add(saveFileLabel, gc);

			gc.gridx = 1;
			gc.weightx = 1;
			// A new JTextField is created on every rebuild because the old one belonged to the
			// discarded panel. Copying its text carries the chosen path from SD_SETUP to SD_ASK.
			// The first default is the working directory's absolute path.
			if(fileTextField != null)
				fileTextField = new JTextField(fileTextField.getText().toString());
			else
				fileTextField = new JTextField(new File("").getAbsolutePath());
			fileTextField.setEditable(true);
			fileTextField.setColumns(20);
			panel.add(fileTextField, gc);

			gc.gridx = 2;
			selectFileButton = new JButton(Language.string("Browse"));
			selectFileButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					// If the chooser is cancelled, getSelectedFile returns null and setReadable
					// throws a NullPointerException. The empty catch swallows it and the null
					// check then leaves the field unchanged.
					JFileChooser fc = new JFileChooser();
					fc.setCurrentDirectory(new File("."));
					fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
					fc.setMultiSelectionEnabled(false);
					fc.showOpenDialog(dialog);
					File f = fc.getSelectedFile();
					try
					{
						f.setReadable(true);
					}
					catch(Exception ex) {}
					if(f != null)
					{
						fileTextField.setText(f.getPath());
					}
				}
			});
			panel.add(selectFileButton, gc);

			// Skip moves from SD_SETUP to INSTRUCTIONS without writing the "$CALIB" header, for an
			// SD that already carries one.
			JButton skip = new JButton(Language.string("If you already have a SD with the calibration value you can skip this step"));
			skip.setMinimumSize(new Dimension(480, 25));
			skip.setPreferredSize(new Dimension(480, 25));
			skip.setToolTipText(Language.string("If you already have a SD with the calibration value you can skip this step"));
			skip.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					status++;
					dialog.dispose();
					dialog.getContentPane().removeAll();
					dialog.getContentPane().add(getContent());
					dialog.setVisible(true);
				}
			});
			gc.gridx = 0;
			gc.gridy = 2;
			gc.gridwidth = 3;
			gc.weighty = 0;
			gc.weightx = 0;
			gc.fill = GridBagConstraints.NONE;
			panel.add(skip, gc);

			// Spacer with weighty 1 soaks up leftover height so the label, field and button rows
			// stay packed at the top.
			gc.gridx = 0;
			gc.gridy = 3;
			gc.weighty = 1;
			gc.gridwidth = 3;
			gc.fill = GridBagConstraints.BOTH;
			JPanel setup_spacer = new JPanel();
			setup_spacer.setOpaque(false);
			panel.add(setup_spacer, gc);
			break;

		case INSTRUCTIONS:
			String msg7 = Language.string("Insert the SD into the Dasy4 telemetry and turn it on:");
			String msg8 = Language.string("Then make the rear wheel perform a number of complete turns, the more the better (a good number starts from 10).");
			String msg9 = Language.string("You could chalk the starting position to help yourself take note of the exact number of turns.");
			String msg10 = Language.string("When you have finished, wait for the telemetry to write on the SD and then turn it off.");
			String msg11 = Language.string("Write in the field below the exact number of turns you performed.");
			String msg12 = Language.string("Then click") + " " + Language.string("Next") + " " + 
				Language.string("to continue");
			text.append(msg7 + ".\n" + msg8 + ".\n" + msg9 + ".\n" + msg10 + ".\n" + msg11 + ".\n" + msg12 + ".");
			gc.gridx = 0;
			gc.gridy = 0;
			gc.weightx = 1;
			gc.weighty = 1;
			gc.gridwidth = 3;
			gc.insets = new Insets(20, 20, 20, 20);
			gc.fill = GridBagConstraints.BOTH;
			panel.add(new JLabel("<html>" + msg7 + "<br>" + msg8 + 
				"<br>" + msg9 + "<br>" + msg10 + "<br>" + msg11 + "<br>" + msg12 + ".</html>"), gc);

			gc.gridx = 0;
			gc.gridy = 1;
			gc.weighty = 0;
			gc.weightx = 1;
			gc.gridwidth = 1;
			gc.anchor = GridBagConstraints.EAST;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.insets = new Insets(5, 5, 5, 5);
			JLabel turnsLabel = new JLabel(Language.string("     Turns") + ": ");
			panel.add(turnsLabel, gc);

			gc.gridx = 1;
			gc.anchor = GridBagConstraints.WEST;
			gc.fill = GridBagConstraints.NONE;
			// Text is carried over when going back and forth; the default of 10 matches the
			// instruction text's suggested starting count. setColumns(3) replaces the 15 columns
			// given to the constructor.
			if(turnsField != null)
				turnsField = new JTextField(turnsField.getText().toString());

			else
				turnsField = new JTextField("10", 15);
			turnsField.setEditable(true);
			turnsField.setColumns(3);
			turnsField.setMinimumSize(new Dimension(50, 20));
			panel.add(turnsField, gc);

			gc.gridx = 0;
			gc.gridy = 2;
			gc.weighty = 1;
			gc.gridwidth = 3;
			gc.fill = GridBagConstraints.BOTH;
			JPanel instructions_spacer = new JPanel();
			instructions_spacer.setOpaque(false);
			panel.add(instructions_spacer, gc);
			break;            

		case SD_ASK:
			String msg13 = Language.string("SD Reading");
			String msg14 = Language.string("Now we are going to read the data recorded by your telemetry");
			String msg15 = Language.string("Insert your SD again and specify the path to your SD data file in the form below");
			text.append(msg13 + "\n\n" + msg14 + ".\n" + msg15 + ":");
			gc.gridx = 0;
			gc.gridy = 0;
			gc.gridwidth = 3;
			gc.weightx = 1;
			gc.weighty = 1;
			gc.insets = new Insets(20, 20, 20, 20);
			gc.fill = GridBagConstraints.BOTH;
			panel.add(new JLabel("<html>" + msg13 + "<br><br>" + msg14 + "<br>" + msg15 + ".</html>"), gc);

			gc.gridx = 0;
			gc.gridy = 1;
			gc.weighty = 0;
			gc.weightx = 0;
			gc.gridwidth = 1;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.insets = new Insets(5, 5, 5, 5);
			JLabel loadFileLabel = new JLabel("     SD File:");
			panel.add(loadFileLabel, gc);

			gc.gridx = 1;
			gc.weightx = 1;
			// Same carry-over as in SD_SETUP, so the path entered there is offered again here; the
			// first default here is the absolute path of ".".
			if(fileTextField != null)
				fileTextField = new JTextField(fileTextField.getText().toString());
			else
				fileTextField = new JTextField(new File(".").getAbsolutePath());
			fileTextField.setEditable(true);
			fileTextField.setColumns(20);
			panel.add(fileTextField, gc);

			gc.gridx = 2;
			selectFileButton = new JButton(Language.string("Browse"));
			selectFileButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					JFileChooser fc = new JFileChooser();
					fc.setCurrentDirectory(new File("."));
					fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
					fc.setMultiSelectionEnabled(false);
					fc.showOpenDialog(dialog);
					File f = fc.getSelectedFile();
					try
					{
						f.setReadable(true);
					}
					catch(Exception ex) {}
					if(f != null)
					{
						fileTextField.setText(f.getPath());
					}
				}
			});
			panel.add(selectFileButton, gc);

			gc.gridx = 0;
			gc.gridy = 2;
			gc.weighty = 1;
			gc.gridwidth = 3;
			gc.fill = GridBagConstraints.BOTH;
			JPanel ask_spacer = new JPanel();
			ask_spacer.setOpaque(false);
			panel.add(ask_spacer, gc);
			break;

		case ADDITIONAL_DATA_ASK:
			String msg16 = Language.string("Additional data are required to calculate how many pinion impulses are given by your motorbike:");
			text.append(msg16 + ".");
			gc.gridx = 0;
			gc.gridy = 0;
			gc.weightx = 1;
			gc.weighty = 1;
			gc.gridwidth = 2;
			gc.insets = new Insets(20, 20, 20, 20);
			gc.fill = GridBagConstraints.BOTH;
			panel.add(new JLabel("<html>" + msg16 + ".</html>"), gc);

			gc.gridy = 1;
			gc.gridx = 0;
			gc.gridwidth = 1;
			gc.anchor = GridBagConstraints.WEST;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weighty = 0;
			JLabel vel1PinionLabel = new JLabel(Language.string("Pinion Teeth") + ": ");
			panel.add(vel1PinionLabel, gc);

			gc.gridx = 1;
			gc.anchor = GridBagConstraints.CENTER;
			// Both teeth counts default to 1, which makes the gear ratio 1 until the user enters
			// real counts.
			if(pinionField != null)
				pinionField = new JTextField(pinionField.getText());
			else
				pinionField = new JTextField("1");
			pinionField.setColumns(5);
			panel.add(pinionField, gc);

			gc.gridy = 2;
			gc.gridx = 0;
			gc.anchor = GridBagConstraints.WEST;
			JLabel vel1RingGearLabel = new JLabel(Language.string("Ring Gear Teeth") + ": ");
			panel.add(vel1RingGearLabel, gc);

			gc.gridx = 1;
			gc.anchor = GridBagConstraints.CENTER;
			if(ringGearField != null)
				ringGearField = new JTextField(ringGearField.getText());
			else
				ringGearField = new JTextField("1");
			ringGearField.setColumns(5);
			panel.add(ringGearField, gc);

			gc.gridx = 0;
			gc.gridy = 3;
			gc.weighty = 1;
			gc.gridwidth = 3;
			gc.fill = GridBagConstraints.BOTH;
			JPanel additional_spacer = new JPanel();
			additional_spacer.setOpaque(false);
			panel.add(additional_spacer, gc);
			break;   

		// Shows result_value as computed by calculateResult when Next was pressed on the previous
		// step.
		case RESULT:
			String msg17 = Language.string("Result:");
			String msg18 = Language.string("The pinion impulses for your motorbike are");
			text.append(msg17 + "\n\n" + msg18 + " " + result_value);
			gc.gridx = 0;
			gc.gridy = 0;
			gc.weightx = 1;
			gc.weighty = 1;
			gc.insets = new Insets(20, 20, 20, 20);
			gc.fill = GridBagConstraints.BOTH;
			panel.add(new JLabel("<html>" + msg17 + "<br><br>" + msg18 + " " + result_value + "</html>"), gc);
			break;      

		default:
			text = new JTextArea();
			break;
		}

		return panel;   
	}

	/**
	 * Returns true only when the file opens, is named dati.txt in any letter case, and its first
	 * line starts with "$CALIB". The name check comes after reading, so a missing file fails at
	 * the open instead. Any exception is printed to stderr and becomes false, and a file with no
	 * first line gives a null str and also false.
	 */
	public boolean checkCalib()
	{
		String str = "";
		try
		{
			File file = new File(fileTextField.getText());
			RandomAccessFile f = new RandomAccessFile(file, "r");
			f.seek(0);
			str = f.readLine();
			f.close();
			if(!file.getName().equalsIgnoreCase("dati.txt"))
				throw new Exception("Invalid file name (should be dati.txt)");
		}
		catch(Exception ex)
		{
			System.err.println(ex);
			return false;
		}
		return str != null && str.startsWith("$CALIB");
	}

	/**
	 * Scans the file for the first line starting with "$IMPULSI" and parses the text between its
	 * first and second commas as a double; for example "$IMPULSI,4200,0" gives 4200.0. A line with
	 * no second comma makes indexOf return -1 and substring throw, which lands in the catch.
	 */
	public double readCalib()
		throws Exception 
	{
		if(!checkCalib())
		{
			JOptionPane.showMessageDialog(dialog, Language.string("This is not a valid calibration file") +
				"! (" +fileTextField.getText() + ")", Language.string("Wrong file"), JOptionPane.ERROR_MESSAGE);
			throw new Exception("Wrong calib file format!");
		}

		// -1 is the not-found marker, so a recorded value of exactly -1 is also reported as a
		// failed load.
		double val = -1;
		FileLoader loader = null;
		try {
			loader = new FileLoader(fileTextField.getText());
			String str = null;
			while((str = loader.getNextLine()) != null) {
				if(str.startsWith("$IMPULSI")) {
					int start = str.indexOf(",") + 1;
					String val_str = str.substring(start, str.indexOf(",", start));
					val = Double.parseDouble(val_str);
					break;
				}
			}

			loader.close();
			if(val == -1)
				throw new Exception();
			return val;
		} catch ( Exception ex ) {
			// Closes the loader on the error path as well, shows the message, then rethrows so the
			// Next handler keeps the wizard on this step.
			if(loader != null) loader.close();
			String msg = Language.string("Unable to load the calibration value from the selected SD file");
			JOptionPane.showMessageDialog(dialog,msg + ": " + fileTextField.getText(),
				Language.string("Error"), JOptionPane.ERROR_MESSAGE);
			throw ex;
		}
	}

	/**
	 * Overwrites the start of the file with "$CALIB" and truncates it to those 6 bytes, so all
	 * earlier content is lost, as the confirmation warns. Mode "rws" makes each write to content
	 * and metadata go straight to the device.
	 */
	public void writeCalib()
		throws Exception
	{
		String impos_str = "<not_created>";
		RandomAccessFile f = null;
		try
		{
			impos_str = "$CALIB";
			f = new RandomAccessFile(new File(fileTextField.getText()), "rws");
			f.seek(0);
			f.write(impos_str.getBytes());
			f.setLength(impos_str.getBytes().length);
			f.close(); 
		}
		catch(Exception ex)
		{
			// Closes a half-opened file before reporting, then rethrows so the wizard stays on
			// SD_SETUP.
			if(f != null) f.close();
			JOptionPane.showMessageDialog(dialog, 
				Language.string("Unable to write calib") + " (" + impos_str + ") " +
				Language.string("on_the_selected_SD") + ": " + fileTextField.getText(), 
				Language.string("Error"), 
				JOptionPane.ERROR_MESSAGE);
			throw ex;
		}
	}

	/**
	 * True only for text that parses as an int greater than 0. Blank, non-numeric and out-of-range
	 * text all make parseInt throw, and zero or a negative value throws here, so every bad case
	 * ends in the catch and returns false.
	 */
	public boolean checkTurnsValue()
		throws Exception
	{
		try
		{
			int turns = Integer.parseInt(turnsField.getText());
			if(turns <= 0)
				throw new Exception();
		}
		catch(Exception ex)
		{
			return false;
		}
		return true;
	}

	/**
	 * Checks turns, ring gear teeth and pinion teeth in that order, each a positive int. The first
	 * bad one throws with a message naming that field and its text.
	 */
	public int calculateResult()
		throws Exception
	{
		int turns, pinionteeth, ringgearteeth;
		try
		{
			turns = Integer.parseInt(turnsField.getText());
			if(turns <= 0) throw new Exception();
		}
		catch(Exception ex)
		{
			throw new Exception("Invalid Turns number (" + 
				turnsField.getText() + 
				").\nShould be an integer value greater then 0.");
		}

		try
		{
			ringgearteeth = Integer.parseInt(ringGearField.getText());
			if(ringgearteeth <= 0) throw new Exception();
		}
		catch(Exception ex)
		{
			throw new Exception("Invalid Ring Gear Teeth number (" + 
				ringGearField.getText() + 
				").\n" + 
				"Should be an integer value greater then 0.");
		}

		try
		{
			pinionteeth = Integer.parseInt(pinionField.getText());
			if(pinionteeth <= 0) throw new Exception();
		}
		catch(Exception ex)
		{
			throw new Exception("Invalid Pinion Teeth number (" + 
				pinionField.getText() + 
				").\n" + 
				"Should be an integer value greater then 0.");
		}

		// Impulses per wheel turn divided by the gear ratio, truncated toward zero. Example:
		// calibration 4200, turns 10, ring 42, pinion 14 gives 10*42/14 = 30 and 4200/30 = 140.
		// The double cast keeps fractional ratios such as 40/15 = 2.67 from being cut down to 2.
		return (int)(calibration_value / ( (double)turns * ringgearteeth / pinionteeth) );
	}

	/**
	 * Null until the SD_SETUP or SD_ASK panel is first built; readCalib, writeCalib and checkCalib
	 * read its text, so they depend on one of those panels having been shown.
	 */
	private JTextField fileTextField = null;
	private JButton selectFileButton = null;

	/**
	 * The three input fields below are likewise null until their step panel is built;
	 * calculateResult relies on INSTRUCTIONS and ADDITIONAL_DATA_ASK having both been shown.
	 */
	private JTextField pinionField = null;
	private JTextField ringGearField = null;
	private JTextField turnsField = null;
}
