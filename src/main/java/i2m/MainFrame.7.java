package i2m;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MainFrame extends JFrame implements WindowListener, InternalFrameListener, ActionListener, ItemListener,
        KeyListener, ChangeListener, PropertyChangeListener, ComponentListener {
    JCheckBoxMenuItem cbNascondiFinestre, cbMenuItemMappa, cbMenuItemTabella, cbMenuXY, cbMenuStechio,
            cbMenuItemVideoCompare, cbMenuItemVideo, cbMenuItemInfo, cbMenuItemInfoSelezionati,
            cbMenuItemStatistiche, cbMenuItemBarraStato, cbMenuItemIcone, cbInfoFuori, cbMappaFuori,
            cbTabPrincipale, cbTabMappa, cbTabGrafico, cbFullScreen, cbStatFuori, cbIstoPieni, cbAutoInfo, cbIstoLinee;
    // istogrammi
    JMenuItem nuovoIstogramma, chiudiIstogrammi, 
    	salvaModoItem, duplicaModoItem, rinominaModoItem, azzeraPosizioniItem,
    	salvaIstogrammi, eliminaIstogrammi,
    	esportaModoItem, importaModoItem
    	,channelsItem;
    JMenu
            menuIstogrammi;
    JRadioButtonMenuItem
            menuItemIsto0, menuItemIsto1, menuItemIsto2, menuItemIsto3, menuItemIsto4, menuItemIsto5, menuItemIsto6, menuItemIsto7,
            menuItemIsto8, menuItemIsto9, menuItemIsto10, principaleMenuItem, sessioniAnalisysMenuItem,
            lapAnalisysMenuItem;

    private MyItemAction help;

    abstract class MyItemAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        MyItemAction(String name) {
            setName(name);
        }

        void setName(String name) {
            putValue(Action.NAME, name);
        }
    }

    public JMenu createFunzioniMenu() {

        JMenu menuTest = new JMenu(Language.string("Funzioni"));
        cbMenuItemVideo = new JCheckBoxMenuItem(Language.string("Mostra video"));
        cbMenuItemVideo.addItemListener(this);

        menuTest.add(cbMenuItemVideo);
        cbMenuItemVideoCompare = new JCheckBoxMenuItem(Language.string("Mostra video confronto"));
        cbMenuItemVideoCompare.addItemListener(this);
        cbMenuItemVideoCompare.setSelected(false);
        cbMenuItemVideoCompare.setEnabled(false);
        menuTest.add(cbMenuItemVideoCompare);
        
        menuTest.addSeparator();
        channelsItem = new JMenuItem(Language.string("Mostra elenco canali"));
        channelsItem.setAccelerator(KeyStroke.getKeyStroke(' '));
		channelsItem.addActionListener(this);
		menuTest.add(channelsItem);
        
        menuTest.addSeparator();
        cbMenuItemInfo = new JCheckBoxMenuItem(Language.string("Mostra info"));
        cbMenuItemInfo.addItemListener(this);
        cbMenuItemInfoSelezionati = new JCheckBoxMenuItem(Language.string("Mostra info selezionate"));
        cbMenuItemInfoSelezionati.addItemListener(this);

        menuTest.add(cbMenuItemInfo);
        menuTest.add(cbMenuItemInfoSelezionati);

			cbMenuItemStatistiche = new JCheckBoxMenuItem(Language.string("Mostra statistiche"));
            cbMenuItemStatistiche.setAccelerator(KeyStroke.getKeyStroke('v'));
			cbMenuItemStatistiche.addItemListener(this);
			menuTest.add(cbMenuItemStatistiche);
			menuTest.addSeparator();

        cbMenuStechio = new JCheckBoxMenuItem(Language.string("Mostra analisi carburazione"));
        cbMenuStechio.setSelected(false);
        cbMenuStechio.addItemListener(this);
        menuTest.add(cbMenuStechio);
        menuTest.addSeparator();

        cbMenuXY = new JCheckBoxMenuItem(Language.string("Mostra grafico XY"));
        cbMenuXY.setSelected(false);
        cbMenuXY.addItemListener(this);
        menuTest.add(cbMenuXY);
        // istogrammi
        menuTest.addSeparator();
        nuovoIstogramma = new JMenuItem(Language.string("Apri nuovo istogramma"));
        nuovoIstogramma.addActionListener(this);
        menuIstogrammi = new JMenu(Language.string("Istogrammi.."));
        menuTest.add(menuIstogrammi);
        menuIstogrammi.add(nuovoIstogramma);
        chiudiIstogrammi = new JMenuItem(Language.string("Chiudi tutti gli istogrammi"));
        chiudiIstogrammi.addActionListener(this);
        menuIstogrammi.add(chiudiIstogrammi);
        
        ButtonGroup group = new ButtonGroup();
        menuItemIsto0 = new JRadioButtonMenuItem(Language.string("Nessuno"));
        menuItemIsto1 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(1));
        menuItemIsto2 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(2));
        menuItemIsto3 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(3));
        menuItemIsto4 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(4));
        menuItemIsto5 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(5));
        menuItemIsto6 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(6));
        menuItemIsto7 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(7));
        menuItemIsto8 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(8));
        menuItemIsto9 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(9));
        menuItemIsto10 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(10));
        menuItemIsto0.addActionListener(this);
        menuItemIsto1.addActionListener(this);
        menuItemIsto2.addActionListener(this);
        menuItemIsto3.addActionListener(this);
        menuItemIsto4.addActionListener(this);
        menuItemIsto5.addActionListener(this);
        menuItemIsto6.addActionListener(this);
        menuItemIsto7.addActionListener(this);
        menuItemIsto8.addActionListener(this);
        menuItemIsto9.addActionListener(this);
        menuItemIsto10.addActionListener(this);
        group.add(menuItemIsto0);
        group.add(menuItemIsto1);
        group.add(menuItemIsto2);
        group.add(menuItemIsto3);
        group.add(menuItemIsto4);
        group.add(menuItemIsto5);
        group.add(menuItemIsto6);
        group.add(menuItemIsto7);
        group.add(menuItemIsto8);
        group.add(menuItemIsto9);
        group.add(menuItemIsto10);
        JMenu setIstogrammi = new JMenu(Language.string("Istogrammi preconfigurati.."));
        setIstogrammi.add(menuItemIsto0);
        setIstogrammi.add(menuItemIsto1);
        setIstogrammi.add(menuItemIsto2);
        setIstogrammi.add(menuItemIsto3);
        setIstogrammi.add(menuItemIsto4);
        setIstogrammi.add(menuItemIsto5);
        setIstogrammi.add(menuItemIsto6);
        setIstogrammi.add(menuItemIsto7);
        setIstogrammi.add(menuItemIsto8);
        setIstogrammi.add(menuItemIsto9);
        setIstogrammi.add(menuItemIsto10);
        setIstogrammi.addSeparator();
        salvaIstogrammi = new JMenuItem(Language.string("Salva configurazione corrente"));
        salvaIstogrammi.addActionListener(this);
        setIstogrammi.add(salvaIstogrammi);
        eliminaIstogrammi = new JMenuItem(Language.string("Elimina configurazione corrente"));
        eliminaIstogrammi.addActionListener(this);
        setIstogrammi.add(eliminaIstogrammi);
        menuIstogrammi.add(setIstogrammi);
        cbIstoPieni = new JCheckBoxMenuItem(Language.string("Istogrammi pieni"));
        cbIstoPieni.addItemListener(this);
        cbIstoLinee = new JCheckBoxMenuItem(Language.string("Istogrammi a linea"));
        cbIstoLinee.addItemListener(this);
        menuIstogrammi.addSeparator();
        menuIstogrammi.add(cbIstoPieni);
        menuIstogrammi.add(cbIstoLinee);
        menuItemIsto0.setSelected(true);
        salvaIstogrammi.setEnabled(false);
        eliminaIstogrammi.setEnabled(false);
        group = new ButtonGroup();
        principaleMenuItem = new JRadioButtonMenuItem(Language.string("Vista principale"));
        group.add(principaleMenuItem);
        principaleMenuItem.setSelected(true);
        principaleMenuItem.addActionListener(this);
        sessioniAnalisysMenuItem = new JRadioButtonMenuItem(Language.string("Session analysis"));
        sessioniAnalisysMenuItem.addActionListener(this);
        group.add(sessioniAnalisysMenuItem);
        lapAnalisysMenuItem = new JRadioButtonMenuItem(Language.string("Lap analysis"));
        lapAnalisysMenuItem.addActionListener(this);
        group.add(lapAnalisysMenuItem);

        menuTest.addSeparator();
        menuTest.add(principaleMenuItem);
        menuTest.add(sessioniAnalisysMenuItem);
        menuTest.add(lapAnalisysMenuItem);

        // accelerators
        cbMenuItemInfo.setAccelerator(KeyStroke.getKeyStroke('n'));
        cbMenuItemInfoSelezionati.setAccelerator(KeyStroke.getKeyStroke('s'));
        cbMenuStechio.setAccelerator(KeyStroke.getKeyStroke('d'));
        cbMenuXY.setAccelerator(KeyStroke.getKeyStroke('x'));
        return menuTest;

    }

    public JMenu createModeMenu() {
        JMenu modiMenuItem = new JMenu(Language.string("Modi"));
        salvaModoItem = new JMenuItem(Language.string("Salva modo corrente"));
        salvaModoItem.addActionListener(this);
        modiMenuItem.add(salvaModoItem);
        rinominaModoItem = new JMenuItem(Language.string("Rinomina modo corrente"));
        rinominaModoItem.addActionListener(this);
        modiMenuItem.add(rinominaModoItem);
        duplicaModoItem = new JMenuItem(Language.string("Duplica modo corrente"));
        duplicaModoItem.addActionListener(this);
        modiMenuItem.add(duplicaModoItem);
        esportaModoItem = new JMenuItem(Language.string("Esporta modo corrente"));
        esportaModoItem.addActionListener(this);
        modiMenuItem.add(esportaModoItem);
        importaModoItem = new JMenuItem(Language.string("Importa nel modo corrente"));
        importaModoItem.addActionListener(this);
        modiMenuItem.add(importaModoItem);
        modiMenuItem.addSeparator();
        azzeraPosizioniItem = new JMenuItem(Language.string("Azzera posizioni finestre"));
        azzeraPosizioniItem.addActionListener(this);
        modiMenuItem.add(azzeraPosizioniItem);
        return modiMenuItem;
    }

    public JMenu createVisualizzaMenu() {
        JMenu menuTest = new JMenu(Language.string("Visualizza"));
        cbMenuItemMappa = new JCheckBoxMenuItem(Language.string("Mostra mappa"));
        cbMenuItemMappa.addItemListener(this);
        cbMenuItemMappa.setAccelerator(KeyStroke.getKeyStroke('g'));
        menuTest.add(cbMenuItemMappa);

        cbMenuItemTabella = new JCheckBoxMenuItem(Language.string("Mostra tabella tempi"));
        cbMenuItemTabella.addItemListener(this);

        cbMenuItemIcone = new JCheckBoxMenuItem(Language.string("Mostra barra icone"));
        cbMenuItemIcone.setSelected(true);
        cbMenuItemIcone.addItemListener(this);

        cbMenuItemBarraStato = new JCheckBoxMenuItem(Language.string("Mostra barra di stato"));
        cbMenuItemBarraStato.setSelected(true);
        cbMenuItemBarraStato.addItemListener(this);

        cbMenuItemTabella.setAccelerator(KeyStroke.getKeyStroke('l'));

        cbNascondiFinestre = new JCheckBoxMenuItem(Language.string("Nascondi finestre"));

        cbNascondiFinestre.addItemListener(this);
        cbNascondiFinestre.setAccelerator(KeyStroke.getKeyStroke('+'));

        menuTest.add(cbMenuItemTabella);
        menuTest.add(cbMenuItemBarraStato);
        menuTest.add(cbMenuItemIcone);
       
        menuTest.addSeparator();
        menuTest.add(cbNascondiFinestre);
        menuTest.addSeparator();
        // Tab:
        cbTabGrafico = new JCheckBoxMenuItem(Language.string("Mostra Tab grafico"));
        cbTabGrafico.setSelected(false);
        cbTabGrafico.addItemListener(this);

        cbTabMappa = new JCheckBoxMenuItem(Language.string("Mostra Tab mappa"));
        cbTabMappa.setSelected(true);
        cbTabMappa.addItemListener(this);


        cbTabPrincipale = new JCheckBoxMenuItem(Language.string("Mostra Tab analysis"));
        cbTabPrincipale.setSelected(true);
        cbTabPrincipale.addItemListener(this);
    

        cbInfoFuori = new JCheckBoxMenuItem(Language.string("Mostra info in finestra"));
        cbInfoFuori.setSelected(DanasPreferences.getPrefTabellaFuori());
        cbInfoFuori.addItemListener(this);

        cbMappaFuori = new JCheckBoxMenuItem(Language.string("Mostra mappa in finestra"));
        cbMappaFuori.setSelected(DanasPreferences.getPrefTabellaFuori());
        cbMappaFuori.addItemListener(this);

        cbStatFuori = new JCheckBoxMenuItem(Language.string("Mostra stat. in finestra"));
        cbStatFuori.setSelected(DanasPreferences.getPrefTabellaFuori());
        cbStatFuori.addItemListener(this);

        cbFullScreen = new JCheckBoxMenuItem(Language.string("Full screen"));
        cbFullScreen.setSelected(false);
        cbFullScreen.addItemListener(this);

        cbAutoInfo = new JCheckBoxMenuItem(Language.string("Mostra info sel. in automatico"));
        cbAutoInfo.addItemListener(this);

        menuTest.add(cbTabPrincipale);
        menuTest.addSeparator();
        menuTest.add(cbInfoFuori);
        menuTest.add(cbMappaFuori);
        menuTest.add(cbStatFuori);
       
        menuTest.addSeparator();
        menuTest.add(cbAutoInfo);
        return menuTest;
    }
    // -------------------------------------
    // Help
    // -------------------------------------

    public JMenu createHelpMenu() {
        help = new MyItemAction(Language.string("Mostra istruzioni")) {

        	private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				doMostraHelp();
			}
        };
        JMenu menuTest = new JMenu("?");

        JMenuItem menuItem =  new JMenuItem(help);
        
        menuItem.addActionListener(this);
        menuTest.add(menuItem);
        return menuTest;
    }

}
