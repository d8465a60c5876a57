/*
 * Popup action that makes one session the default session in the shared DanasDataStructure
 * instance and then refreshes the table it was built for.
 */
package i2m.DataStructure.danasTable;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

//classe creata appositamente per settare la sessione di riferimento
class SelectDefaultSession  extends AbstractAction{
	private static final long serialVersionUID = 1L;
	JTable comp;
	int info;
	/**
	 * The session number is used both in the menu text and as the id looked up when the action
	 * runs.
	 */
	public SelectDefaultSession(JTable comp, int s){
		super(Language.string("Select ") + s + Language.string(" as default session"));
		this.comp = comp;
		info = s;
	}	
	public void actionPerformed(ActionEvent e){
		int sid = info;
		
		//impostare la sessione gia presente da quella scelta(info)
		DanasDataStructure.getInstance().setDefaultSession(DanasDataStructure.getInstance().getSession(sid));

		// Refreshing the table's UI lets it pick up the new default session.
		comp.updateUI();
		
		System.out.println("Sessione: "+sid+",settata come riferimento");
	}
	public boolean isEnabled(){
		return true;		
	}
};
