/*
 * Draws an icon cell of a Swing table as a label, adding a matte border by selection state when
 * bordering is on, and choosing a tooltip from the column and the icon's description. The session
 * id for the tooltip comes from the column whose header equals the localized "Session". Rows whose
 * session is the default session, or whose session-lap is the default lap, get a light gray border
 * instead.
 */
package i2m.DataStructure.danasTable;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class VideoRenderer extends JLabel
implements TableCellRenderer
{
	private static final long serialVersionUID = 1L;
	private int sid = 0;
	private int column1 = 0;

	/**
	 * Both borders are built on first use and reused; the selected one keeps the table's selection
	 * colour from that first call.
	 */
	Border unselectedBorder = null;
	Border selectedBorder = null;
	boolean isBordered = true;

	public VideoRenderer(boolean isBordered) {
		this.isBordered = isBordered;
		setOpaque(true); //MUST do this for background to show up.
	}

	public Component getTableCellRendererComponent(
			JTable table, Object img,
			boolean isSelected, boolean hasFocus,
			int row, int column) {


		ImageIcon img1 = (ImageIcon)img;
		setIcon(img1);

		if (isBordered) {
			if (isSelected) {
				if (selectedBorder == null) {
					selectedBorder = BorderFactory.createMatteBorder(2,5,2,5,
							table.getSelectionBackground());
				}
				setBorder(selectedBorder);
			} else {
				if (unselectedBorder == null) {
					unselectedBorder = BorderFactory.createMatteBorder(2,5,2,5,
							Color.WHITE);
				}
				setBorder(unselectedBorder);
			}
		}

		// The last 12 characters of the description are compared with the no-video image name, so
		// a description shorter than 12 characters throws StringIndexOutOfBoundsException.
		String des = img1.getDescription();

		if(column == 11) { //is video settaggio 
			setToolTipText(Language.string("premi per configurare i settaggi"));
		} else	if (!des.substring(des.length()-12, des.length()).equals(TableWindow.novideo_gif_name)) {
			// If several headers match, the last one wins; if none match, column1 keeps its value
			// from an earlier call.
			for(int i = 0; i < table.getColumnCount(); i++){

				if(table.getColumnName(i).equalsIgnoreCase(Language.string("Session"))){
					column1 = i;
				}

			}

			sid = ((Integer)table.getValueAt(row,column1)).intValue();
			String videoFile = DanasDataStructure.getInstance().getSession(sid).getVideoFilename();
			setToolTipText(videoFile);
		}else{
			setToolTipText(Language.string("Video not present, click to add"));
		}

		//gestione colonne in comparazione di più sessioni.
		//Mi immagino che siamo nella tabella dei laps
		int sid2 = 0;

		if(table.getColumnName(2).equals(Language.string("Session"))){
			//siamo su una colunna singola nella tabella laps
			sid2 = ((Integer)table.getValueAt(row, 2)).intValue();
			if(DanasDataStructure.getInstance().getSession(sid2).equals(DanasDataStructure.getInstance().getDefaultSession())){
				setBorder(BorderFactory.createMatteBorder(2,5,2,5, Color.LIGHT_GRAY));
			}
		}		

		int sid1 = 0;
		int lid1 = 0;

		// A value such as "3-7" is split at its last hyphen, giving session 3 and lap 7; the
		// default lap must be non-null for the equals call.
		if(table.getColumnName(2).equals(Language.string("Session-Lap"))){
			//siamo su una colunna comparativa
			String val1 = (String)table.getValueAt(row, 2);
			sid1 = Integer.parseInt((String) val1.subSequence(0, val1.lastIndexOf("-")));
			lid1 = Integer.parseInt((String) val1.subSequence(val1.lastIndexOf("-")+1, val1.length()));
			if(DanasDataStructure.getInstance().getDefaultLap().equals(DanasDataStructure.getInstance().getSession(sid1).getLap(lid1))){
				setBorder(BorderFactory.createMatteBorder(2,5,2,5, Color.LIGHT_GRAY));
			}
		}

		return this;
	}
}
