package i2m.export;

import javax.swing.JPanel;

public interface DanasExportModule {
	
	/* Get the name of this module */
	public String getName();
	
	/* Return the HTML-formatted description of this module */
	public String getDescription();
	
	/* Get the version of the module */
	public String getVersion();

	/* Get name of the module's author */
	public String getAuthor();
	
	/* Get JPanel for configuring this module */
	/* NOTE: if null is returned, an empty panel is displayed */
	public JPanel getPanel();
	
	/* Run the export */
	public int export(DanasExportDialog parent, int exportMode, boolean isSelection);

}
