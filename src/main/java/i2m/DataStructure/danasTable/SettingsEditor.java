/*
 * Table cell editor that shows a button in place of the cell and, when the button is clicked, lets
 * the user change or remove the video file of the session on that row. getTableCellEditorComponent
 * records the row's session number and current icon. The button's action then updates the session
 * in DanasDataStructure, swaps the icon and stops editing. The table then reads the icon back
 * through getCellEditorValue.
 */
package i2m.DataStructure.danasTable;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasUtils.GraphicUtils;
import i2m.Language;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

//classe usata come editor della cella: ogni volta che si modifica la cella della tabella sessioni viene richiamata questa classe

public class SettingsEditor extends AbstractCellEditor implements TableCellEditor, ActionListener	 {
	private static final long serialVersionUID = 1L;
	/**
	 * Session number of the row being edited; getTableCellEditorComponent sets it and
	 * actionPerformed reads it, so the two must run in that order.
	 */
	private int sid = 0;
	private int column1=0;
	JFileChooser fc = new JFileChooser();
	Color currentColor;
	JButton button;
	ImageIcon img;
	JDialog dialog;
    protected static final String EDIT = "edit";
 
	public SettingsEditor(){	
		fc.setDialogTitle(Language.string("Seleziona settaggio"));
		fc.setAcceptAllFileFilterUsed(false);
		
        button = new JButton();
        button.setActionCommand(EDIT);
        button.addActionListener(this);
        button.setBorderPainted(false);
	}

	@SuppressWarnings("unused")
	public void actionPerformed(ActionEvent e) {
		
		if (EDIT.equals(e.getActionCommand())){
			// The user is using the button, bring up the chooser dialog
			button.setBackground(currentColor);
	        Object[] options = {Language.string("Change video"),Language.string("Remove video")};
	        int n = JOptionPane.showOptionDialog(button,
	        		Language.string("Video Action:"),
	        		Language.string("Session's video"),
	            JOptionPane.YES_NO_CANCEL_OPTION,
	            JOptionPane.QUESTION_MESSAGE,
	            null,
	            options,
	            options[1]);
	        // Option 0 changes the video and option 1 removes it; closing the dialog returns -1
	        // and falls to the default case.
	        switch (n) {
	        	case 0:
	        		int returnVal = fc.showOpenDialog(button);
	        		// If the chooser is cancelled, img keeps the icon passed in when editing
	        		// began, so the cell ends unchanged.
	        		if (returnVal == JFileChooser.APPROVE_OPTION) {
	        			File file = fc.getSelectedFile();
	        			try{
	        				file.setReadable(true);
	        			}
	        			catch(Exception e1){
	        				
	        			}
	        			DanasDataStructure.getInstance().getSession(this.sid).setVideoFilename(file.getPath());
	        			img = GraphicUtils.createImageIcon(TableWindow.video_gif_path+TableWindow.video_gif_name);
	        			System.out.println(file.getPath());
	        		} 
	        		break;
	        	case 1:
	        		DanasDataStructure.getInstance().getSession(this.sid).setVideoFilename(null);
	    			img = GraphicUtils.createImageIcon(TableWindow.novideo_gif_path+TableWindow.novideo_gif_name);
	        		break;
	        	default:
	        		System.out.println("Video action error: "+n);
	        		break;
	        	}
    		// Editing stops on every path through the switch, so the table always commits whatever
    		// img holds at this point.
    		fireEditingStopped();
		}	
	}
	
	//risultato del pulsante, restituito al termine della modifica della cella
	public Object getCellEditorValue() {
		return img;	
	}
 
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Finds the column whose title matches Language.string("Session"), ignoring case; if
		// several match the last one wins, and if none does column1 keeps its previous value,
		// which starts at 0.
		for (int i=0;i<table.getColumnCount();i++){
			if (table.getColumnName(i).equalsIgnoreCase(Language.string("Session")))
				this.column1=i;
		}
		this.sid = (Integer)table.getValueAt(row, this.column1);
		System.out.println("riga: "+row+" sessione: "+sid);
           img = (ImageIcon)value;           
        return button;
	}
}
