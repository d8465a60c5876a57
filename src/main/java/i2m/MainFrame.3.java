package i2m;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MainFrame extends JFrame implements WindowListener, InternalFrameListener,ActionListener,ItemListener, KeyListener,ChangeListener  ,
PropertyChangeListener, ComponentListener {

    // riferimenti agli item del menu Online
    JCheckBoxMenuItem cbNascondiWifi;
    JCheckBoxMenuItem cbMenuWifi;
    JCheckBoxMenuItem cbTPMS;
    JCheckBoxMenuItem cbNascondiTPMS;
    JMenuItem TPMSCanItem;
    JMenuItem lambdaItem;
    JMenuItem dasyItem;
    JMenuItem downloadMiniItem;
    JMenuItem minilapItem;
    JMenuItem configuraXItem;
    JMenuItem settaggiXItem;
    JMenuItem settaggiItem;
    JMenuItem aggiornamentoItem;
    JMenuItem configuraChromeItem;
    JMenuItem settaggiChromeItem;
    JMenuItem dasyProItem;
    JMenuItem libreriaItem;    
    
	JMenuItem comMenuItem;
    private MyItemAction sceltaCOM;
    private MyItemAction download;
    private MyItemAction downloadDasy;
    private MyItemAction configuraMini;
    private MyItemAction configuraDasyX;
    private MyItemAction configuraChrome;
    private MyItemAction impostaSettaggi;
    private MyItemAction aggiornamentoDasyX;
    private MyItemAction settaggiDasyX;
    private MyItemAction configuraDae;
    private MyItemAction configuraDasy;	
    private MyItemAction settingChrome;

    
    abstract class MyItemAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		MyItemAction(String name ) {
            setName(name);
        }

		void setName(String name) {
            putValue(AbstractAction.NAME, name);
		}
    }
    
	public JMenu createOnLineMenu() {
		sceltaCOM = new MyItemAction(Language.string("Scelta COM...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doCOM();
			}
		};
		download = new MyItemAction(Language.string("Download dati miniLAP/Dasy...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doDownload();
			}
		};
		downloadDasy = new MyItemAction(Language.string("Download dati DasyX...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doDownload();
			}
		};
		configuraMini = new MyItemAction(Language.string("Configura circuiti miniLAP...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doConfiguraMini();
			}
		};
		configuraDasyX = new MyItemAction(Language.string("Configura circuiti DasyX...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doConfiguraDasyX();
			}
		};		
		configuraChrome = new MyItemAction(Language.string("Configura circuiti Chrome...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doConfiguraChrome();
			}
		};
		configuraDae = new MyItemAction(Language.string("Configura DAE...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doConfiguraDae();
			}
		};
		configuraDasy = new MyItemAction(Language.string("DasyX Online...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doConfiguraDasy();
			}
		};		
		aggiornamentoDasyX = new MyItemAction(Language.string("Aggiorna firmware DasyX..."))  {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doAggiornaFirmware();
			}
		};				
		JMenu m = new JMenu("Online");
       	comMenuItem = new JMenuItem(sceltaCOM);
       	comMenuItem.addActionListener(this);
       	m.add(comMenuItem);
       	m.addSeparator();
       	downloadMiniItem= new JMenuItem(download);
       	downloadMiniItem.addActionListener(this);
       	m.add(downloadMiniItem);
       	minilapItem= new JMenuItem(configuraMini);
       	minilapItem.addActionListener(this);
       	m.add(minilapItem);
       	m.addSeparator();
       	configuraXItem= new JMenuItem(configuraDasyX);
       	configuraXItem.addActionListener(this);
       	m.add(configuraXItem);
		// item DAE creato ma non aggiunto al menu
		JMenuItem dae = new JMenuItem(configuraDae);
		dae.addActionListener(this);
		settaggiXItem = new JMenuItem(settaggiDasyX);
		settaggiXItem.addActionListener(this);
		m.add(settaggiXItem);			   
		settaggiItem = new JMenuItem(impostaSettaggi);
		settaggiItem.addActionListener(this);
		m.add(settaggiItem);
     	dasyItem= new JMenuItem(configuraDasy);
     	dasyItem.addActionListener(this);
     	m.add(dasyItem);
       	aggiornamentoItem = new JMenuItem(aggiornamentoDasyX);
       	m.add(aggiornamentoItem);
       	m.addSeparator();
       	dasyProItem = new JMenuItem(Language.string("Configura DataLog-PRO... "));
       	dasyProItem.addActionListener(this);
       	m.add(dasyProItem);
       	m.addSeparator();
       	configuraChromeItem = new JMenuItem(configuraChrome);
       	configuraChromeItem.addActionListener(this);
       	m.add(configuraChromeItem);
       	settaggiChromeItem = new JMenuItem(settingChrome);
        m.add(settaggiChromeItem);
       	libreriaItem = new JMenuItem(Language.string("Esporta libreria.lib"));
       	libreriaItem.addActionListener(this);
       	m.add(libreriaItem);
       	m.addSeparator();
       	cbMenuWifi = new JCheckBoxMenuItem(
       			Language.string("WiFi Chrome Plus/Pro"));
       	cbMenuWifi.addItemListener(this);
       	cbMenuWifi.setAccelerator(KeyStroke.getKeyStroke('Y'));
       	m.add(cbMenuWifi);
       	cbNascondiWifi= new JCheckBoxMenuItem(
       			Language.string("Nascondi finestra download"));
       	cbNascondiWifi.addItemListener(this);
       	cbNascondiWifi.setAccelerator(KeyStroke.getKeyStroke('y'));
       	cbNascondiWifi.setEnabled(false);
       	m.add(cbNascondiWifi);
       	m.addSeparator();	
		cbTPMS = new JCheckBoxMenuItem(
	       			Language.string("TPMS"));
       	cbTPMS.addItemListener(this);
       	cbTPMS.setAccelerator(KeyStroke.getKeyStroke('U'));
       	m.add(cbTPMS);
       	cbNascondiTPMS= new JCheckBoxMenuItem(
       			Language.string("Nascondi finestra TPMS"));
       	cbNascondiTPMS.addItemListener(this);
       	cbNascondiTPMS.setAccelerator(KeyStroke.getKeyStroke('u'));
       	cbNascondiTPMS.setEnabled(false);
       	m.add(cbNascondiTPMS);
		TPMSCanItem = new JMenuItem(Language.string("Configura ricevitore TPMS/Can "));
       	TPMSCanItem.addActionListener(this);
       	m.add(TPMSCanItem);	
       	lambdaItem = new JMenuItem(Language.string("Configura controllore 4-lambda "));
       	lambdaItem.addActionListener(this);
       	m.add(lambdaItem);
       	return m;
	}	
}
