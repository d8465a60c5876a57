/*
 * Renders table cells as a JLabel showing the cell's string value, with selection colors, borders,
 * a tooltip for the Settings column and a gray background for the default session's row. The same
 * label is returned for every cell, so each call resets text, border and tooltip, and the
 * background when bordered.
 */
package i2m.DataStructure.danasTable;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/** 
 * Questa classe ha la responsabilità di gestire i colori delle celle della tabella delle sessioni.
 */
public class ImposRenderer 
extends JLabel
implements TableCellRenderer 
{
	private static final long serialVersionUID = 1L;
	Border unselectedBorder = null;
	Border selectedBorder = null;
	boolean isBordered = true;

	public ImposRenderer(boolean isBordered) 
	{
		this.isBordered = isBordered;
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus, int row, int column) 
	{
		// The cell value must be a String or null; any other type throws ClassCastException.
		String text=(String) value;	
		setText(text);		
		
		setFont(Font.getFont("Dialog"));
		// The selected border is created once and cached, but the focus check below replaces it on
		// every call.
		if (isBordered) 
		{
			if (isSelected) 
			{
				if (selectedBorder == null) 
				{
					selectedBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, table.getSelectionBackground());
				}
				setBorder(selectedBorder);
				setBackground(table.getSelectionBackground());

			} else 
			{
				if (unselectedBorder == null) 
				{
					unselectedBorder = BorderFactory.createMatteBorder(0, 0, 0, 0, Color.WHITE);
					setBackground(Color.white);
				}
				setBorder(unselectedBorder);
				setBackground(Color.white);
			}
		}

		// Runs whatever isBordered is, so the final border depends only on focus: a one-pixel
		// grid-colored outline or an empty border.
		if (hasFocus) 
		{
			selectedBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, table.getGridColor());
			setBorder(selectedBorder);
		} 
		else
		{
			selectedBorder = BorderFactory.createMatteBorder(0, 0, 0, 0, table.getBackground());
			setBorder(selectedBorder);
		}

		setToolTipText(null);// da fare in modo che se ha errori e se va scritto
		// come tooltip
		if (table.getColumnName(column).equals(Language.string("Settings")))
		{
			setToolTipText(text);			
		}

		int sid2 = 0;		
		// Column 2 holds the session number as an Integer; if the cast fails, sid2 stays 0 and
		// session 0 is looked up.
		if (table.getColumnCount() >= 3 && table.getColumnName(2).equals(Language.string("Session"))) 
		{
			try 
			{
				sid2 = (Integer) table.getValueAt(row, 2);
			} 
			catch (Exception e)
			{

				e.printStackTrace();
			}
			if (DanasDataStructure.getInstance().getSession(sid2).equals(DanasDataStructure.getInstance().getDefaultSession())) 
			{
				setBackground(Color.LIGHT_GRAY);
			}
		}


		return this;
	}

}
