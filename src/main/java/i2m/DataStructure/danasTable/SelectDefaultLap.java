/*
 * Swing action that, when fired, marks one lap of one session as the default lap in the shared
 * DanasDataStructure instance and then refreshes the table it was built with.
 */
package i2m.DataStructure.danasTable;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

//classe creata appositamente per settare il flag sul giro in esame
class SelectDefaultLap  extends AbstractAction{
	private static final long serialVersionUID = 1L;
	JTable comp;
	String info;
	public SelectDefaultLap(JTable comp, String s){
		super(Language.string("Select ") + s + Language.string(" as default lap"));
		this.comp = comp;
		info = s;
	}	
	public void actionPerformed(ActionEvent e){
		// info holds "session-lap": "3-7" selects lap 7 of session 3, and a non-numeric part makes
		// parseInt throw.
		String[] stemp = info.split("-");
		int sid = Integer.parseInt(stemp[0]);
		int lid = Integer.parseInt(stemp[1]);

		DanasDataStructure.getInstance().setDefaultLap(DanasDataStructure.getInstance().getSession(sid).getLap(lid));
		comp.updateUI();
		
		System.out.println("Sessione: "+sid+",settato il giro "+lid+" come riferimento");
	}
	public boolean isEnabled(){
		return true;		
	}
};
