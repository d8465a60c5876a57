/*
 * Swing action that makes one lap of one session the video comparison lap in the shared
 * DanasDataStructure instance and then refreshes the table it was built with.
 */
package i2m.DataStructure.danasTable;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

//classe creata appositamente per settare il giro di confronto video
class SelectVideoCompareLap  extends AbstractAction{
	private static final long serialVersionUID = 1L;
	JTable comp;
	String info;
	public SelectVideoCompareLap(JTable comp, String s){
		super(Language.string("Seleziona ") + s + Language.string(" come giro di confronto video"));
		this.comp = comp;
		info = s;
	}	

	@Override
	public void actionPerformed(ActionEvent e){
		// Same "session-lap" format as the default-lap action: "2-4" picks lap 4 of session 2, and
		// any parts after the second are ignored.
		String[] stemp = info.split("-");
		int sid = Integer.parseInt(stemp[0]);
		int lid = Integer.parseInt(stemp[1]);

		//impostare il giro di confronto video scelto (info)
		DanasDataStructure.getInstance().setVideoCompareLap(DanasDataStructure.getInstance().getSession(sid).getLap(lid));
		comp.updateUI();
	}
	@Override
	public boolean isEnabled(){
		return true;		
	}
};
