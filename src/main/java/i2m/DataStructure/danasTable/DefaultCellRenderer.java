/*
 * Colors and decorates the cells of session and lap tables using the shared DanasDataStructure
 * singleton. Boolean cells are drawn as a fresh centered checkbox; other cells reuse the inherited
 * label, which is reset to the selection or white background and then recolored for the default
 * lap or session, laps flagged traslabile, and split errors. For Time and Split columns it
 * compares the row's lap with the best lap to set a gap tooltip and a bold font. Rows are
 * identified by a "session-lap" string in column 2 or, in session tables, by row position.
 */
package i2m.DataStructure.danasTable;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.SelectionFlag;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/** 
 * Questa classe ha la responsabilità di gestire i colori delle celle della tabella delle sessioni.
*/
public class DefaultCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	Border unselectedBorder = null;
	Border selectedBorder = null;
	boolean isBordered = true;

	/**
	 * setOpaque(true) lets the background colors set during rendering actually be painted.
	 */
	public DefaultCellRenderer(boolean isBordered) {
		this.isBordered = isBordered;
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// The inherited call sets text, font and colors; the rest of the method overrides those on
		// the returned component.
		Component original = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);

		setHorizontalAlignment(SwingConstants.CENTER);

		// Calling getClass on the value means a null cell value throws here.
		if (value.getClass().equals(Boolean.class)) {
			Boolean boolValue = (Boolean) value;
			JCheckBox jc = new JCheckBox();

			jc.setSelected(boolValue.booleanValue());
			jc.setHorizontalAlignment(SwingConstants.CENTER);

			if (isSelected) {
				jc.setBackground(table.getSelectionBackground());
			} else
				jc.setBackground(Color.WHITE);

			int sid1 = 0, lid1 = 0;
			// Column 2 holds "session-lap"; splitting at the last dash turns "3-12" into session
			// 3, lap 12.
			if (table.getColumnCount() >= 3 &&table.getColumnName(2).equals(Language.string("Session-Lap"))) {

				String val = (String) table.getValueAt(row, 2);
				sid1 = Integer.parseInt((String) val.subSequence(0, val.lastIndexOf("-")));
				lid1 = Integer.parseInt((String) val.subSequence(val.lastIndexOf("-") + 1, val.length()));

				if (DanasDataStructure.getInstance().getSession(sid1).getNumberOfLaps() > 0) {
					if (DanasDataStructure.getInstance().getDefaultLap() != null
							&& DanasDataStructure.getInstance().getDefaultLap().equals(
									DanasDataStructure.getInstance().getSession(sid1).getLap(lid1))) {
						jc.setBackground(Color.LIGHT_GRAY);
					}
					// Checked after the default lap, so a lap that is both default and
					// video-compare ends up magenta.
					if (DanasDataStructure.getInstance().getVideoCompareLap() != null
							&& DanasDataStructure.getInstance().getVideoCompareLap().equals(
									DanasDataStructure.getInstance().getSession(sid1).getLap(lid1))) {
						jc.setBackground(Color.MAGENTA);
					}
					if(DanasDataStructure.getInstance().getSession(sid1).getLap(lid1).getTraslabile())
					{
						original.setBackground(Color.GREEN);
					}
				}

			}
			Integer sid2 = 0;
			// In session tables column 2 holds the session number; if it is not an Integer the
			// error is printed and sid2 keeps 0.
			if (table.getColumnCount() >= 3 &&table.getColumnName(2).equals(Language.string("Session"))) {

				try {
					sid2 = (Integer) table.getValueAt(row, 2);
				} catch (Exception e) {

					e.printStackTrace();
				}
				if (sid2 != null && DanasDataStructure.getInstance().getSession(sid2.intValue()) != null
						&& DanasDataStructure.getInstance().getSession(sid2.intValue())
								.equals(DanasDataStructure.getInstance().getDefaultSession())) {
					jc.setBackground(Color.LIGHT_GRAY);
				}
			}

			return jc;
		} else {
			// The same label is reused for every cell, so its background must be reset on each
			// call or a previous cell's color would carry over.
			if (isSelected) {
				original.setBackground(table.getSelectionBackground());
			} else {
				original.setBackground(Color.WHITE);
			}
		}

		int sid = 0, lid = 0;

		// Cleared for the same reason; later branches set it only for Time and Split cells.
		setToolTipText("");// da fare in modo che se ha errori e se va scritto
							// come tooltip
		if (table.getColumnName(column).equals(Language.string("Time"))) {
			String val = (String) table.getValueAt(row, 2);
			int diff = 0;
			int indice = val.lastIndexOf("-");
			if (indice == -1)
				return original;
			sid = Integer.parseInt((String) val.subSequence(0, val.lastIndexOf("-")));
			lid = Integer.parseInt((String) val.subSequence(val.lastIndexOf("-") + 1, val.length()));
			Integer time = (int) DanasDataStructure.getInstance().getSession(sid).getLap(lid).getDuration();
			if (time == null)
				return original;
			Font font = new Font("sansserif", Font.BOLD, 12);

			if (DanasDataStructure.getInstance().getBestLap(SelectionFlag.ALL) != null) {
				int best = (int) DanasDataStructure.getInstance().getBestLap(SelectionFlag.ALL).getDuration();
				String sbest = MeasuresUtil.timeToHumanReadable(best);
				diff = time - best;

				setToolTipText(MeasuresUtil.timeToHumanReadable(diff));
				if (table.getValueAt(row, column).equals(sbest))
					setFont(font);

			}
		}

		if (table.getColumnName(column).startsWith("Split")) {
			// Column names such as "Split3" carry the split number after the five-letter prefix,
			// giving 3.
			int numeroSplit = Integer.valueOf(table.getColumnName(column).substring(5));
			String val = (String) table.getValueAt(row, 2);
			double diff = 0;
			// Starts at 1 so that when no selected lap has a best for this split, the italic test
			// below cannot match.
			double diffSelected = 1;
			int indice = val.lastIndexOf("-");
			if (indice == -1)
				return original;
			sid = Integer.parseInt((String) val.subSequence(0, val.lastIndexOf("-")));
			lid = Integer.parseInt((String) val.subSequence(val.lastIndexOf("-") + 1, val.length()));
			Double time = DanasDataStructure.getInstance().getSession(sid).getLap(lid).getSplitTime(numeroSplit);

			if (time != null
					&& DanasDataStructure.getInstance().getBestLapSplit(numeroSplit, SelectionFlag.ALL) != null) {
				Double bestSplit = DanasDataStructure.getInstance()
						.getBestLapSplit(numeroSplit, SelectionFlag.ALL).getSplitTime(numeroSplit);
				DanasLap lapSel = DanasDataStructure.getInstance().getBestLapSplit(numeroSplit,
						SelectionFlag.SELECTED);

				Double bestSplitSel = null;
				if (lapSel != null)
					bestSplitSel = lapSel.getSplitTime(numeroSplit);
				diff = (time - bestSplit);
				if (bestSplitSel != null)
					diffSelected = (time - bestSplitSel);

				// The gap is scaled by ten and truncated before formatting, as in
				// DanasSplit.toString.
				setToolTipText(MeasuresUtil.timeToHumanReadable((int) (diff * 10)));
				Font font = new Font("sansserif", Font.BOLD | Font.ITALIC, 12);

				if (diffSelected == 0 && time != 0)
					setFont(font);

				// Applied after the italic font, so a split that is best overall shows plain bold
				// even when it is also best among the selected laps.
				font = new Font("sansserif", Font.BOLD, 12);
				if (diff == 0 && time != 0)
					setFont(font);
			}
		}

		// The later green overwrites the default-lap gray when a lap is both.
		if (table.getColumnCount() >= 3 && table.getColumnName(2).equals(Language.string("Session-Lap"))) {
			String val = (String) table.getValueAt(row, 2);  //Nella colonna con indice 2 tengo l'ID della sessione (primo numero) e N. giro (secondo numero)
			sid = Integer.parseInt((String) val.subSequence(0, val.lastIndexOf("-")));
			lid = Integer.parseInt((String) val.subSequence(val.lastIndexOf("-") + 1, val.length()));
			boolean defaultLap=false;
			boolean traslabile=false;
			if (DanasDataStructure.getInstance().getDefaultLap() != null
					&& DanasDataStructure.getInstance().getDefaultLap()
							.equals(DanasDataStructure.getInstance().getSession(sid).getLap(lid))) {
				defaultLap=true;
				original.setBackground(Color.LIGHT_GRAY);
			}
			if (DanasDataStructure.getInstance().getSession(sid).getLap(lid).getTraslabile()) 
			{
				traslabile=true;
				original.setBackground(Color.GREEN);
			}
			
			if (table.getColumnName(column).startsWith("Split")) 
			{
				int numeroSplit = Integer.valueOf(table.getColumnName(column).substring(5));
				double time = DanasDataStructure.getInstance().getSession(sid).getLap(lid).getSplitTime(numeroSplit);
				// A zero or negative split time is flagged; rows already highlighted as default
				// lap, selected or traslabile get a darker red so the error still stands out from
				// those colors.
				if (time==0|| time<0) 
				{
					setToolTipText(Language.string("ERRORE!"));
					if(defaultLap || isSelected || traslabile)
						original.setBackground(Color.getHSBColor(0.0f, 1.0f, 0.65f));							
					else
						original.setBackground(Color.RED);
				}
			}
		}
		int sid2 = 0;
		String parsedText = "";
		if (table.getColumnCount() >= 3 && table.getColumnName(2).equals(Language.string("Session"))) {

			try {
				// Session rows are taken to be in id order, so row 0 maps to session 1; any
				// exception is printed and the cell keeps its current color.
				sid2 = row + 1;
				if (DanasDataStructure.getInstance().getSession(sid2).equals(DanasDataStructure.getInstance().getDefaultSession())) {
					original.setBackground(Color.LIGHT_GRAY);
				}
			} catch (Exception e) {

				e.printStackTrace();
				System.out.println("ERORE nel parsing della stringa:" + parsedText);
			}
		}
		return original;
	}

}
