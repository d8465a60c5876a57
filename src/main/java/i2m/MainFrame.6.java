package i2m;
import i2m.video.PlayerFX;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;
import javax.swing.filechooser.FileNameExtensionFilter;

public class MainFrame
        extends JFrame
        implements WindowListener, InternalFrameListener,
                   ActionListener, ItemListener, KeyListener, ChangeListener,
                   PropertyChangeListener, ComponentListener {

    // opzioni
    JCheckBoxMenuItem cbMenuItemDefault;          // setta default seleziona singolo giro o sessione
    JCheckBoxMenuItem cbMenuItemAggiorna;
    JCheckBoxMenuItem cbMenuApriPrima;
    JCheckBoxMenuItem cbMenuApriUltima;
    JCheckBoxMenuItem cbMenuApriBest;
    JCheckBoxMenuItem cbMenuTastiUniti;
    JCheckBoxMenuItem cbMenuColoreConfronto;
    JCheckBoxMenuItem cbMenuConfronto;
    JCheckBoxMenuItem cbAbilitaSplitAuto;
    JCheckBoxMenuItem cbMenuAbilitaSplit;
    JCheckBoxMenuItem cbMenuDebug;
    JCheckBoxMenuItem cbMenuGiriAutomatici;
    JCheckBoxMenuItem cbMenuItemChiudiGiro;
    JMenuItem resetMenuItem;

    JCheckBoxMenuItem loopItem;
    // allarmi
    JCheckBoxMenuItem cbALarmWater;
    JCheckBoxMenuItem cbAlarmBattery;
    JMenuItem applyAlarmItem;
    JMenuItem configureAlarmItem;
    JMenuItem alarm1Item;
    JMenuItem alarm2Item;
    JMenuItem mostraAllarmeItem;
    JMenuItem alarmAperturaItem;
    JMenuItem cbShortCut;
    JMenuItem scambiaCanaliItem;
    JMenuItem configuraConfronti;
    JMenuItem x1ZoomItem;
    JMenuItem x05ZoomItem;
    JMenuItem showCtrlItem;
    JMenuItem ritardoMenuItem;
    JMenuItem ritardoMenuItemCompare;
    JMenuItem unitItem;

    JRadioButtonMenuItem menuItemInterno;
    JRadioButtonMenuItem menuItemEsterno;
    JRadioButtonMenuItem menuItemDefault;

    
    // menu pulsanti opzioni
    abstract class MyItemAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        MyItemAction(String name) {
            setName(name);
        }
        void setName(String name) {
            putValue(AbstractAction.NAME, name);
        }
    }

    public JMenu createOpzioniMenu() {


        setOffset = new MyItemAction("Offset GPS...") {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {         
                showOffsetDialog();
            }
        };

        cancellaOpzioni = new MyItemAction(Language.string("Cancella preferenze")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {         
                chiudiFinestre();
                int res = JOptionPane.showConfirmDialog(null, 
                                                        Language.string("Tutte e preferenze verranno cancellate."+
                                                                        "Danas verrà chiuso. Proseguire?"),
                                                        Language.string("Attenzione"),
                                                        JOptionPane.YES_NO_OPTION);
                if (res == JOptionPane.NO_OPTION || res == JOptionPane.CLOSED_OPTION) {
                    riapriFinestre();
                    return;
                }

                DanasPreferences.resetAll();
                JOptionPane.showMessageDialog(null,
                                              Language.string("Preferenze cancellate"),
                                              Language.string("Info"), 
                                              JOptionPane.INFORMATION_MESSAGE);
                riapriFinestre();
                System.exit(0);

            }
        };

        esportaPreferenze = new MyItemAction(Language.string("Esporta preferenze")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {         
                esportaPref();
            }
        };

        
        importaPreferenze = new MyItemAction(Language.string("Importa preferenze")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {         
                chiudiFinestre();
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setFileFilter(new FileNameExtensionFilter("Preferenze", "xml"));
                               
				int res = fileChooser.showOpenDialog(null);
                DanasPreferences.setPrefDirectory("openSessioni", fileChooser.getCurrentDirectory().toString());                          
				if (res == JFileChooser.APPROVE_OPTION) {
                    File f = fileChooser.getSelectedFile();
                    try {
                        f.setReadable(true);
                    } catch (Exception e1) {
                    }
                    res = JOptionPane.showConfirmDialog(null, 
                                                        Language.string("Tutte e preferenze verranno cancellate."+
                                                                        "Danas verrà chiuso. Proseguire?"),
                                                        Language.string("Attenzione"),
                                                        JOptionPane.YES_NO_OPTION);
                    if (res == JOptionPane.NO_OPTION || res == JOptionPane.CLOSED_OPTION) {
                        riapriFinestre();
                        return;
                    }
                    DanasPreferences.importa(f);
                    JOptionPane.showMessageDialog(null,
                                                  Language.string("Preferenze importate"),
                                                  Language.string("Info"), 
                                                  JOptionPane.INFORMATION_MESSAGE);
                    riapriFinestre();
                    System.exit(0);
                }
                riapriFinestre();
            }
        };

      
        JMenu menu = new JMenu(Language.string("Opzioni"));
        JMenuItem menuItem = new JMenuItem(setOffset);
        resetMenuItem = new JMenuItem(cancellaOpzioni);
        menu.add(menuItem);
        menu.addSeparator();
        menu.add(resetMenuItem);
       
        cbMenuItemDefault = new JCheckBoxMenuItem(Language.string("Setta singolo giro/sessione come Default"));
        cbMenuItemDefault.setSelected(true);
        cbMenuItemDefault.addItemListener(this);

        cbMenuItemChiudiGiro = new JCheckBoxMenuItem(Language.string("Chiudi giro incompleto"));
        cbMenuItemChiudiGiro.setSelected(false);
        cbMenuItemChiudiGiro.addItemListener(this);

        cbMenuItemAggiorna = new JCheckBoxMenuItem(Language.string("Aggiorna Viewer in automatico"));
        cbMenuItemAggiorna.setSelected(true);
        cbMenuItemAggiorna.addItemListener(this);

        cbMenuApriPrima = new JCheckBoxMenuItem(Language.string("Seleziona prima sessione all'apertura"));
        cbMenuApriPrima.setSelected(true);
        cbMenuApriPrima.addItemListener(this);

        cbMenuApriUltima = new JCheckBoxMenuItem(Language.string("Seleziona ultima sessione all'apertura"));
        cbMenuApriUltima.setSelected(false);
        cbMenuApriUltima.addItemListener(this);

        cbMenuApriBest = new JCheckBoxMenuItem(Language.string("Seleziona best lap all'apertura"));
        cbMenuApriBest.setSelected(false);
        cbMenuApriBest.addItemListener(this);

        cbMenuTastiUniti = new JCheckBoxMenuItem(Language.string("Usa un solo tasto giri e cursori"));
        cbMenuTastiUniti.setSelected(true);
        cbMenuTastiUniti.addItemListener(this);

        cbMenuConfronto = new JCheckBoxMenuItem(Language.string("Cambia colori in automatico con più giri"));
        cbMenuConfronto.setSelected(false);
        cbMenuConfronto.addItemListener(this);

        cbMenuColoreConfronto = new JCheckBoxMenuItem(Language.string("Utilizza colori fissi per giri"));
		cbMenuColoreConfronto.setSelected(false);
		cbMenuColoreConfronto.addItemListener(this);
        
        configuraConfronti = new JMenuItem(Language.string("Configura colori fissi..."));
        configuraConfronti.addActionListener(this);

		scambiaCanaliItem = new JMenuItem(Language.string("Configura posizione canali analogici..."));
		scambiaCanaliItem.addActionListener(this);

        cbMenuDebug = new JCheckBoxMenuItem(Language.string("Scrivi file di log"));
        cbMenuDebug.setSelected(false);
        cbMenuDebug.addItemListener(this);

        cbMenuGiriAutomatici = new JCheckBoxMenuItem(Language.string("Salva giri automatici"));
        cbMenuGiriAutomatici.setSelected(false);
        cbMenuGiriAutomatici.addItemListener(this);

        cbMenuAbilitaSplit = new JCheckBoxMenuItem(Language.string("Disabilita calcolo Split"));
        cbMenuAbilitaSplit.setSelected(false);
        cbMenuAbilitaSplit.addItemListener(this);

        cbAbilitaSplitAuto = new JCheckBoxMenuItem(Language.string("Disabilita calcolo Split in automatico"));
        cbAbilitaSplitAuto.setSelected(false);
        cbAbilitaSplitAuto.addItemListener(this);

        cbShortCut = new JMenuItem(Language.string("Configura shortcut..."));
        cbShortCut.addActionListener(this);

        unitItem = new JMenuItem(Language.string("Configura unità di misura..."));
        unitItem.addActionListener(this);

        JMenuItem exportMenuItem = new JMenuItem(esportaPreferenze);
        JMenuItem importMenuItem = new JMenuItem(importaPreferenze);

        menu.add(exportMenuItem);
        menu.add(importMenuItem);
        menu.addSeparator();
        menu.add(cbMenuItemDefault);
        menu.add(cbMenuItemChiudiGiro);
        menu.addSeparator();
        menu.add(cbMenuApriPrima);
        menu.add(cbMenuApriUltima);
        menu.add(cbMenuApriBest);
        menu.addSeparator();
        menu.add(cbMenuConfronto);
        menu.add(cbMenuColoreConfronto);
        menu.add(configuraConfronti);
        menu.addSeparator();
		menu.add(scambiaCanaliItem);
		menu.addSeparator();
        menu.add(cbMenuDebug);
        menu.add(cbMenuGiriAutomatici);
        menu.addSeparator();
        menu.add(cbShortCut);
        menu.addSeparator();
        menu.add(unitItem);
        return menu;
    }


    private MyItemAction impostaSettaggi;
    private MyItemAction settaggiDasyX;
    private MyItemAction caricaVideo;
    private MyItemAction startVideo;
    private MyItemAction pausaVideo;
    private MyItemAction stopVideo;
    private MyItemAction setRitardoVideo;
    private MyItemAction setRitardoVideoCompare;
    private MyItemAction autocalibrazioneDasy4;
    private MyItemAction settingDds;
    private MyItemAction settingChrome;
    private MyItemAction cancellaOpzioni;
    private MyItemAction setOffset;
    private MyItemAction importaPreferenze;
    private MyItemAction esportaPreferenze;
    private MyItemAction loop;
    private MyItemAction x1Zoom;
    private MyItemAction x05Zoom;
    private MyItemAction fullScreen;
    private MyItemAction showCtrl;

    JMenuItem ddsItem;
    public JMenu createSettaggiMenu() {

        impostaSettaggi = new MyItemAction(Language.string("Settaggi software DasyX...")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {         
                doImpostaSettaggi();
            }
        };

        settaggiDasyX = new MyItemAction(Language.string("Settaggi hardware DasyX...")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {         
                doSettaggiDasyX();
            }
        };

        autocalibrazioneDasy4 = new MyItemAction(Language.string("Autocalibrazione Dasy4...")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {         
                doCalibrazione();
            }
        };

        settingDds = new MyItemAction(Language.string("Settaggio dinamico DDS...")) { 
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {         
                doDds();
            }
        };

        settingChrome = new MyItemAction(Language.string("Settaggi Chrome...")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {
                doSettingChrome();
            }
        };


        JMenu menu = new JMenu(Language.string("Settaggi"));

        ddsItem = new JMenuItem(settingDds);
        menu.add(ddsItem);

        JMenuItem menuItem = new JMenuItem(settingChrome);
        menu.add(menuItem);

        ButtonGroup group = new ButtonGroup();
        menuItemInterno = new JRadioButtonMenuItem(Language.string("Interni al file"));
        menuItemEsterno = new JRadioButtonMenuItem(Language.string("Esportati dal Chrome"));
        menuItemDefault = new JRadioButtonMenuItem(Language.string("Default"));

        group.add(menuItemInterno);
        group.add(menuItemEsterno);
        group.add(menuItemDefault);

        // sottomenu costruito ma non aggiunto al menu
        JMenu usaSettaggi = new JMenu(Language.string("Usa settaggi:"));

        usaSettaggi.add(menuItemInterno);
        usaSettaggi.add(menuItemEsterno);
        usaSettaggi.add(menuItemDefault);


        setTipoSettaggi(DanasPreferences.getOpzioneTipoSettaggi());

        return menu;
    }
    
    PlayerFX frameVideo = null;

    public JMenu createVideoMenu() {

        caricaVideo = new MyItemAction(Language.string("Carica video...")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {         
                doCaricaVideo();
            }
        };

        startVideo = new MyItemAction("Play") {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {         
                doStartVideo();
            }
        };

        pausaVideo = new MyItemAction(Language.string("Pausa")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {         
                doPausaVideo();
            }
        };

        stopVideo = new MyItemAction("Stop") {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {         
               doStopVideo();
            }
        };

        x1Zoom = new MyItemAction(Language.string("Zoom 100%")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (frameVideo != null) {
                    frameVideo.setZoom("1:1");
                }
            }
        };

        x05Zoom = new MyItemAction(Language.string("Zoom 50%")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (frameVideo != null) {
                    frameVideo.setZoom("1:2");
                }
            }
        };

        fullScreen = new MyItemAction(Language.string("FullScreen")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {
                doFullVideo();
            }
        };

        showCtrl = new MyItemAction(Language.string("Mostra Controlli")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {
            }
        };

        loop = new MyItemAction(Language.string("Loop")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {
            }
        };

        setRitardoVideo = new MyItemAction("Offset Video...") {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {
                showRitardoDialog(false);
            }
        };

        setRitardoVideoCompare = new MyItemAction(Language.string("Offset Video confronto...")) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(java.awt.event.ActionEvent e) {
                showRitardoDialog(true);
            }
        };
        
        JMenu menu = new JMenu("Video");
        JMenuItem menuItem = new JMenuItem(caricaVideo);
        
        menuItem.addActionListener(this);
        menu.add(menuItem);

        menuItem = new JMenuItem(startVideo);
        menuItem.addActionListener(this);

        menuItem = new JMenuItem(pausaVideo);
        menuItem.addActionListener(this);

        menuItem = new JMenuItem(stopVideo);
        menuItem.addActionListener(this);

        menuItem = new JMenuItem(fullScreen);
        menuItem.setAccelerator(KeyStroke.getKeyStroke('t'));
        menuItem.addActionListener(this);

        menu.addSeparator();

        x1ZoomItem = new JMenuItem(x1Zoom);
        menu.add(x1ZoomItem);
        
        x05ZoomItem = new JMenuItem(x05Zoom);
        menu.add(x05ZoomItem);

        menu.addSeparator();
        
        ritardoMenuItem = new JMenuItem(setRitardoVideo);
        ritardoMenuItem.setEnabled(false);
        menu.add(ritardoMenuItem);

        ritardoMenuItemCompare = new JMenuItem(setRitardoVideoCompare);
        ritardoMenuItemCompare.setEnabled(true);
        menu.add(ritardoMenuItemCompare);

       	showCtrlItem = new JMenuItem(showCtrl);
       	showCtrlItem.setEnabled(false);

        loopItem = new JCheckBoxMenuItem(loop);
        loopItem.setEnabled(false);
        loopItem.setSelected(true);

        setApri();

        return menu;
    }

    public JMenu createAllarmiMenu() {

        JMenu menu = new JMenu(Language.string("Allarmi"));

        cbALarmWater = new JCheckBoxMenuItem(Language.string("Allarme acqua"));
        cbALarmWater.addItemListener(this);
        menu.add(cbALarmWater);

        cbAlarmBattery = new JCheckBoxMenuItem(Language.string("Allarme batteria"));
        cbAlarmBattery.addItemListener(this);
        menu.add(cbAlarmBattery);

        alarm1Item = new JCheckBoxMenuItem(DanasPreferences.getPrefNomeAllarme(0));
        alarm1Item.addItemListener(this);
        menu.add(alarm1Item);
        alarm2Item = new JCheckBoxMenuItem(DanasPreferences.getPrefNomeAllarme(1));
        alarm2Item.addItemListener(this);
        menu.add(alarm2Item);
        menu.addSeparator();

        alarmAperturaItem = new JCheckBoxMenuItem(Language.string("Esegui all'apertura"));
        alarmAperturaItem.addItemListener(this);
        menu.add(alarmAperturaItem);

        mostraAllarmeItem = new JCheckBoxMenuItem(Language.string("Mostra solo se fallito"));
        mostraAllarmeItem.addItemListener(this);
        menu.add(mostraAllarmeItem);
        menu.addSeparator();

        configureAlarmItem = new JMenuItem(Language.string("Configura allarmi"));
        configureAlarmItem.addActionListener(this);
        menu.add(configureAlarmItem);
        menu.addSeparator();

        applyAlarmItem = new JMenuItem(Language.string("Esegui test"));
        applyAlarmItem.addActionListener(this);
        menu.add(applyAlarmItem);

        return menu;
    }


}
