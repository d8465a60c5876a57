package i2m.Dialog;

import i2m.Language;
import i2m.MainFrame;

import javax.swing.JDialog;

public class TabellaDialog extends JDialog{


    private static final long serialVersionUID = 1L;
    MainFrame padre;

    public TabellaDialog(MainFrame owner) {
        // Passing the main frame as owner ties the dialog to it, and the title is looked up
        // through Language.string.
        super(owner,Language.string("Tabella tempi/sessioni [l]"));
        padre = owner;
        // A null argument centres the dialog on the screen rather than over the owner frame.
        setLocationRelativeTo(null);
        setFocusableWindowState(true);
    }
}
