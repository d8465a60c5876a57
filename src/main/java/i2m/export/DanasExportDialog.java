/*
 * Shows a modal dialog where the user picks one of a fixed set of export modules, reads its HTML
 * description, adjusts its own settings panel, and chooses sessions or laps and whether to export
 * only the selection. The module list is built in getFormatSelectionPanel, and
 * getDataSelectionPanel reads the combo box that panel creates, so initialize must build them in
 * that order. Pressing Export runs the chosen module's export on a background thread, passing this
 * dialog so the module can drive the progress methods. The module's integer result is turned into
 * a message box.
 */
package i2m.export;

import i2m.Language;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ProgressMonitor;
import javax.swing.border.TitledBorder;

public class DanasExportDialog extends JDialog implements ActionListener {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Passed to a module's export as exportMode to say whether sessions or laps are exported.
	 */
	public static final int EXPORT_SESSIONS=0x00;
	public static final int EXPORT_LAPS=0x01;

	/**
	 * Result codes runExport expects back from a module's export; any other value produces a
	 * warning dialog that shows the code.
	 */
	public static final int OK=0x00;
	public static final int ERROR=0x01;
	public static final int CANCEL=-0x01;
	
	/**
	 * Read when the combo box is built to preselect a module; a value outside 0..modules.size()-1
	 * falls back to index 0.
	 */
	private static int LAST_SELECTED_INDEX = 0;
	
	private static final String EXPORT_MODULE_SELECTION="export_module";
	private static final String EXPORT_ACTION="export";
	private static final String CANCEL_ACTION="cancel";
	
	private JComboBox<Object> modList;
	private JEditorPane modDescription;
	private JRadioButton sessionsRadio;
	private JRadioButton lapsRadio;
	private JCheckBox onlySelectedBox;
	private ProgressMonitor progress;
	
	private JPanel modulePanel;
	
	private Thread worker;
	
	/**
	 * Kept in the same order as the combo box entries, so modList.getSelectedIndex() indexes
	 * straight into this vector.
	 */
	private Vector<DanasExportModule> modules;
	
	public DanasExportDialog(Frame owner) {
		super(owner, "Export", true);
		setModal(true);
		setSize(600, 300);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		initialize();
	}
	
	public Component getDialog()
	{
		return this;
	}

	
	/**
	 * Order matters: index 0 is the KML module, and actionPerformed locks the data controls for
	 * every index above 0.
	 */
	private Vector<DanasExportModule> getExportModules() {
		Vector<DanasExportModule> exportModules = new Vector<DanasExportModule>();
		
		exportModules.add(new KMLExport());
		exportModules.add(new CSVExport());
		exportModules.add(new Export2D());
		exportModules.add(new CSVExport_Filled());
		
		return exportModules;
	}

	private JPanel getFormatSelectionPanel() {
		JPanel panel = new JPanel();
		
		panel.setLayout(new GridBagLayout());
		
		/* Get exporting modules */
		modules = getExportModules();
		
		// Entry i holds the name of modules.get(i), which keeps combo index and module index
		// aligned.
		String[] modStrings = new String[modules.size()];
		
		for (int i=0; i<modules.size(); i++)
			modStrings[i] = modules.get(i).getName();
		
		
		modList = new JComboBox<Object>(modStrings);
		
		/* Select the stored index if it is in range */
		if (LAST_SELECTED_INDEX >= 0 && LAST_SELECTED_INDEX < modules.size())
			modList.setSelectedIndex(LAST_SELECTED_INDEX);
		else
			modList.setSelectedIndex(0);
		
		modList.setActionCommand(EXPORT_MODULE_SELECTION);
		// The listener is added after the initial setSelectedIndex, so the preselection fires no
		// event; the first description and module panel are filled in directly below and in
		// getDataSelectionPanel.
		modList.addActionListener(this);
		modList.setEditable(false);
		
		modDescription = new JEditorPane();
		modDescription.setEditable(false);
		modDescription.setMargin(new Insets(5,5,5,5));
		// The content type is set before setText so the module description is rendered as HTML
		// rather than shown as raw text.
		modDescription.setContentType("text/html");
		if (modList.getSelectedItem() != null)
			modDescription.setText(modules.get(modList.getSelectedIndex()).getDescription());
		
		modDescription.setFont(modDescription.getFont().deriveFont(Font.ITALIC));
		
		int y=0;
		GridBagConstraints gc = new GridBagConstraints();
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(2,2,2,2);
		
		gc.gridx = 0;
		gc.gridy = y++;
		panel.add(modList, gc);
		
		gc.fill = GridBagConstraints.BOTH;
		gc.gridy = y++;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.insets = new Insets(5,5,5,5);
		panel.add(new JScrollPane(modDescription), gc);
		
		
		return panel;
	}

	/**
	 * Reads modList and modules, so getFormatSelectionPanel must already have run or this fails
	 * with a NullPointerException.
	 */
	private JPanel getDataSelectionPanel() {
		JPanel panel = new JPanel();
		
		panel.setLayout(new GridBagLayout());
		int y=0;
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(2,2,2,2);
		gc.fill = GridBagConstraints.HORIZONTAL;
		
		gc.gridx = 0;
		gc.weightx = 1.0;
		gc.gridy = y++;
		onlySelectedBox = new JCheckBox(Language.string("Export only selected sessions or laps"));
		panel.add(onlySelectedBox, gc);
		
		JPanel dsPanel = new JPanel();
		dsPanel.setLayout(new GridBagLayout());
		
		
		ButtonGroup bg = new ButtonGroup();
	    sessionsRadio = new JRadioButton(Language.string("Sessions"));
		sessionsRadio.setSelected(true);
		bg.add(sessionsRadio);
		lapsRadio = new JRadioButton(Language.string("Laps"));
		bg.add(lapsRadio);
		
		GridBagConstraints dbc = new GridBagConstraints();
		dbc.gridx = 0;
		dbc.gridy = 0;
		dbc.weightx = 1.0;
		dbc.fill = GridBagConstraints.HORIZONTAL;
		dsPanel.add(sessionsRadio,dbc);
		dbc.gridy = 1;
		dsPanel.add(lapsRadio,dbc);
		
		dsPanel.setBorder(BorderFactory.createEtchedBorder());
		
		
		gc.gridy = y++;
		
		panel.add(dsPanel, gc);
		
		/* Get panel for the selected module */
		modulePanel = new JPanel(new BorderLayout());
		
		// modulePanel is a container whose contents actionPerformed replaces whenever the module
		// changes.
		if (modList.getSelectedItem() != null) {
			JPanel modpanel = modules.get(modList.getSelectedIndex()).getPanel();
			// A module may return null for its panel, and an empty panel is shown in its place.
			if (modpanel == null) modpanel = new JPanel();
			modulePanel.add(new JScrollPane(modpanel),BorderLayout.CENTER);
		}
		
		gc.gridy = y++;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		panel.add(modulePanel, gc);
		
		
		return panel;
	}
	
	private void initialize()
	{
		/* Set the title */
		setTitle(Language.string("Exporting..."));
		getContentPane().setLayout(new GridBagLayout());

		GridBagConstraints gc = new GridBagConstraints();
		
		gc.gridx = 0;
		gc.gridy = 0;
		// The module list spans both rows of column 0, while the data panel (row 0) and the
		// buttons (row 1) share column 1.
		gc.gridheight = 2;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		
		/* Add format selection panel */
		JPanel left_panel = getFormatSelectionPanel();
		left_panel.setPreferredSize(new Dimension(300, 300));
		left_panel.setBorder(new TitledBorder(Language.string("Export modules")));
		getContentPane().add(left_panel, gc);
		
		/* Add data selection panel */
		
		JPanel selection_panel = getDataSelectionPanel();
		selection_panel.setPreferredSize(new Dimension(300,250));
		selection_panel.setBorder(new TitledBorder(Language.string("Data")));
		
		gc.gridheight = 1;
		gc.gridx = 1;
		
		getContentPane().add(selection_panel, gc);

		/* Add buttons panel */
		JPanel button_panel = new JPanel();
		button_panel.setLayout(new GridBagLayout());
		GridBagConstraints bgc = new GridBagConstraints();
		
		bgc.gridx = 0;
		bgc.gridy = 0;
		bgc.weightx = 1.0;
		bgc.fill = GridBagConstraints.HORIZONTAL;
		bgc.insets = new Insets(2,2,2,2);
		
		JButton export_button = new JButton(Language.string("Export"));
		export_button.setActionCommand(EXPORT_ACTION);
		export_button.addActionListener(this);
		
		JButton cancel_button = new JButton(Language.string("Cancel"));
		cancel_button.setActionCommand(CANCEL_ACTION);
		cancel_button.addActionListener(this);
		
		button_panel.add(export_button, bgc);
		bgc.gridx = 1;
		button_panel.add(cancel_button, bgc);
		
		button_panel.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 10));
		
		gc.gridy = 1;
		// With weighty 0 the button row keeps its height and the data panel above takes the extra
		// vertical space.
		gc.weighty = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		
		getContentPane().add(button_panel, gc);
		
	}
	
	/* Init progress */
	public void initProgress(int max)
	{
		System.err.println("Init progress: " + max);
		progress = new ProgressMonitor(this, "Exporting...", "", 0, max);
		// Both delays are zero so the monitor is shown as soon as progress is reported, rather
		// than after the usual wait.
		progress.setMillisToDecideToPopup(0);
		progress.setMillisToPopup(0);
	}
	
	public void setProgress(int current)
	{
		// Calls made before initProgress are ignored, so a module may report progress without
		// first setting up the monitor.
		if (progress == null)
			return;
		
		progress.setProgress(current);
	}
	
	public void closeProgress()
	{
		if (progress == null)
			return;
		
		progress.close();
	}
	
	public boolean isCanceledProgress()
	{
		// With no monitor there is nothing to cancel, so a module polling before initProgress
		// keeps running.
		if (progress == null)
			return false;
		
		return progress.isCanceled();
	}
	
	/**
	 * Called on the worker thread started in actionPerformed, so the module's export blocks that
	 * thread and not the event thread.
	 */
	public void runExport()
	{
		int midx = modList.getSelectedIndex();
		DanasExportModule mod = modules.get(midx);
		
		// Sessions is the default. Because sessionsRadio starts selected inside a ButtonGroup, one
		// of the two radios is always selected.
		int data_mode = EXPORT_SESSIONS;
		
		if (sessionsRadio.isSelected())
			data_mode = EXPORT_SESSIONS;
		else if (lapsRadio.isSelected())
			data_mode = EXPORT_LAPS;
		
		// The dialog itself is passed in so the module can call initProgress, setProgress,
		// isCanceledProgress and closeProgress on it.
		int result = mod.export(this, data_mode, onlySelectedBox.isSelected());
		
		if (result == OK)
		{
			/* Show success window */
			JOptionPane.showMessageDialog(this, Language.string("Export finished successfully!"), "Export finished", JOptionPane.INFORMATION_MESSAGE);
		}
		else if (result == ERROR)
		{
			/* Show error window */
			JOptionPane.showMessageDialog(this, Language.string("There was an error exporting selected data..."), "Exporting error...", JOptionPane.ERROR_MESSAGE);
		}
		else if (result == CANCEL)
		{
			/* Was canceled */
		}
		else
		{
			/* Unknown result code */
			JOptionPane.showMessageDialog(this, Language.string("Export module reports unhandled code " + result), "Export report...", JOptionPane.WARNING_MESSAGE);
		}
	}
	
	
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(EXPORT_MODULE_SELECTION))
		{
			/* Show description of this module */
			DanasExportModule module = modules.get(modList.getSelectedIndex());
			
			String description = module.getDescription();
			if (description == null) description = new String("");
			
			modDescription.setText(description);
			modulePanel.removeAll();
			JPanel panel = module.getPanel();
			if (panel == null) panel = new JPanel();
			
			
			/* Disable sessions / laps selection in some modules */
			if (modList.getSelectedIndex() > 0)
			{
				onlySelectedBox.setSelected(true);
				sessionsRadio.setSelected(true);
				onlySelectedBox.setEnabled(false);
				sessionsRadio.setEnabled(false);
				lapsRadio.setEnabled(false);
			}
			else // KML
			{
				onlySelectedBox.setEnabled(true);
				sessionsRadio.setEnabled(true);
				lapsRadio.setEnabled(true);
			}
			
			modulePanel.add(new JScrollPane(panel), BorderLayout.CENTER);
			// validate is needed because the old scroll pane was removed and a new one added, and
			// the container must lay out its new child.
			modulePanel.validate();
		}
		else if (e.getActionCommand().equals(EXPORT_ACTION))
		{
			/* Run export */
			if (worker != null && worker.isAlive())
				return;
			
			worker = new Thread(new Runnable()
			{
				public void run()
				{
					runExport();
				}
			});
			
			worker.start();
		}
		else if (e.getActionCommand().equals(CANCEL_ACTION))
		{
			/* Close the dialog */
			dispose();
		}
	}
	
	/**
	 * Opens the dialog on its own with no owner frame, centred on the screen.
	 */
	public static void main(String[] args) {
		DanasExportDialog d = new DanasExportDialog(null);
		d.setLocationRelativeTo(null);
		
		d.setVisible(true);
	}
	
}
