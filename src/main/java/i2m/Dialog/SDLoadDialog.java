/*
 * Shows a modal window that asks for a data file path and then loads values from that file or
 * saves values to it through DanasSD. The static showLoadSDDialog picks the title from the mode
 * and the dasy6 flag, creates an instance holding that dialog, and fills it with the panel from
 * getLoadSDDialog, which builds the path row through getCentralPanel. The button listeners share
 * the instance's dialog, text field, mode and flag. A failed load or save only prints the stack
 * trace and keeps the window open, while success closes it.
 */
package i2m.Dialog;

import i2m.Language;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class SDLoadDialog {
	private JDialog dialog ;
	private JTextField fileTextField ;
	public static final int LOAD = 0 ;
	public static final int SAVE = 1 ;
	/**
	 * LOAD (0) selects loading, and any other value, not only SAVE, is treated as saving
	 * throughout.
	 */
	private int modeLoad = 0 ;
	private boolean dasy6 = false ;
	
	/**
	 * The constructor is private, so instances come only from showLoadSDDialog, which passes in
	 * the already titled dialog.
	 */
	private SDLoadDialog(JDialog dialog, int load, boolean isDasy6) {		
		this.dialog = dialog ;
		this.dasy6 = isDasy6 ;
		this.modeLoad = load ;
	}
	public static void showLoadSDDialog(JDialog parent, int load, boolean isDasy6) {
		JDialog dialog = null ;
		if (load == LOAD) {
			if (isDasy6)
				dialog = new JDialog(parent, Language.string("Loading memory")) ;
			else
				dialog = new JDialog(parent, Language.string("Loading SD")) ;
		}
		else {
			if (isDasy6)
				dialog = new JDialog(parent, Language.string("Saving memory")) ;
			else
				dialog = new JDialog(parent, Language.string("Saving SD")) ;
		}
		dialog.setResizable(false);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    	
		SDLoadDialog fdialog = new SDLoadDialog(dialog, load, isDasy6);
    	
		dialog.getContentPane().add(fdialog.getLoadSDDialog());
    	dialog.setSize(new Dimension(450, 160));

        // Passing null centres the window on the screen rather than over the parent.
        dialog.setLocationRelativeTo(null);

        // Modality is set before setVisible, so the call blocks until cancel, a successful action
        // or closing the window disposes the dialog.
        dialog.setModal(true);

        dialog.setVisible(true);

    }
	private JPanel getCentralPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(5,5,5,5);
    	gc.gridx = 0;
    	gc.gridy = 0;
    	// The message spans all three columns of the row below it.
    	gc.gridwidth = 3;
    	String msg ;
    	if (modeLoad == LOAD)
    		msg = Language.string("I valori della SD verranno caricati.Selezionare il file DATI.TXT sulla memoria.");
    	else
    		msg = Language.string("I valori verranno salvati su SD.Selezionare il file DATI.TXT sulla memoria.");
    			
    	JLabel saveInfoTextArea = new JLabel(msg);
    	panel.add(saveInfoTextArea, gc);
    	gc.gridx = 0;
    	gc.gridy = 1;
    	gc.gridwidth = 1;
    	JLabel saveFileLabel ;
    	if (dasy6)
    		saveFileLabel = new JLabel(Language.string("USB Key file: "));
    	else
    		saveFileLabel = new JLabel(Language.string("SD file: "));

    	panel.add(saveFileLabel, gc);
    	gc.gridx = 1;
    	fileTextField = new JTextField();
    	// The path can be typed by hand as well as filled by the browse button, and its text goes
    	// to DanasSD unchanged.
    	fileTextField.setEditable(true);
    	fileTextField.setColumns(20);
    	panel.add(fileTextField, gc);
    	gc.gridx = 2;
    	JButton selectFileButton = new JButton(Language.string("Sfoglia"));
    	selectFileButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY); 
				fc.setMultiSelectionEnabled(false) ;
				fc.showOpenDialog(dialog);
				File f = fc.getSelectedFile() ;
				try {
					f.setReadable(true) ;
				}
				catch(Exception e2) {}
				// If the chooser is closed without a choice, no file is selected and the field
				// keeps its previous text.
				if(f!=null)
					fileTextField.setText(f.getPath()) ;
			}
		});
    	panel.add(selectFileButton, gc);
		return panel ;
	}
	
	private JPanel getLoadSDDialog() {
		JPanel panel = new JPanel(new BorderLayout());
		// The path row is built first, so fileTextField is set before any button listener can read
		// it.
		panel.add(new JScrollPane(getCentralPanel()), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints(); 
		gc.gridy = 0;
		gc.gridx = 0;
		gc.insets = new Insets(5,5,5,5);
		JButton cancelButton ;
		cancelButton= new JButton(Language.string("Annulla"));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.dispose() ;				
			}
		});
		buttons.add(cancelButton,gc) ;
		gc.gridx = 1 ;
		JButton saveButton;
		if (modeLoad == LOAD)
			saveButton = new JButton(Language.string("Carica"));
		else
			saveButton = new JButton(Language.string("Salva"));
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					if (modeLoad == LOAD)
						DanasSD.loadSD(fileTextField.getText(), dasy6) ;
					else
						DanasSD.saveSD(fileTextField.getText(), dasy6) ;
				} catch (Exception ex) {
					// The early return keeps the dialog open, so the user can correct the path and
					// retry.
					ex.printStackTrace();
					return;
				}
				dialog.dispose() ;
			}
		});
		buttons.add(saveButton,gc) ;
		panel.add(buttons, BorderLayout.SOUTH) ;
		return panel ;
	}
}
