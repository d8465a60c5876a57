package i2m;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.DataStructure.sessionViewer.SessionViewer;
import i2m.DataStructure.sessionViewer.SessionViewerGiri;
import i2m.Dialog.FftOptionDialog;
import i2m.Dialog.GraficoXYDialog;
import i2m.Dialog.StatisticheDialog;
import i2m.Dialog.TabellaDialog;
import i2m.grafico.ContenitoreGrafico;
import i2m.grafico.DanasInternalFrame;
import i2m.grafico.GraficoBarra;
import i2m.grafico.InfoNewDialog;
import i2m.grafico.SplitPaneTriplo;
import i2m.mappa.ContenitoreMappa;
import i2m.mappa.Mappa2D;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

public class MainFrame extends JFrame implements WindowListener, InternalFrameListener,
    ActionListener, ItemListener, KeyListener, ChangeListener, PropertyChangeListener, ComponentListener {

  JToolBar barraIcone;
  JToolBar barraStato;
  JSplitPane splitPaneInfo;
  SplitPaneTriplo splitTriplo;
  JDialog frameMappa = null;
  TabellaDialog frameTabella = null;
  JDesktopPane desktopInfo;
  // Opzioni
  JCheckBoxMenuItem cbAbilitaSplitAuto;
  JCheckBoxMenuItem cbInterpola;
  JCheckBoxMenuItem cbMenuItemMappa;
  JCheckBoxMenuItem cbNascondiFinestre;
  JCheckBoxMenuItem cbMenuItemTabella;
  JCheckBoxMenuItem cbMenuXY;
  JCheckBoxMenuItem cbMenuItemVideo;
  JCheckBoxMenuItem cbMenuItemInfo;
  JCheckBoxMenuItem cbMenuItemInfoSelezionati;
  JCheckBoxMenuItem cbMenuItemStatistiche;
  JCheckBoxMenuItem cbMenuItemBarraStato;
  JCheckBoxMenuItem cbMenuItemIcone;
  JCheckBoxMenuItem loopItem;
  JCheckBoxMenuItem cbMenuItemTraguardo;
  JCheckBoxMenuItem cbInfoFuori;
  JCheckBoxMenuItem cbMappaTrasparente;
  JCheckBoxMenuItem cbMappaFuori;
  JCheckBoxMenuItem cbStatFuori;
  JCheckBoxMenuItem opzioniMappaMenuItem;
  JCheckBoxMenuItem serpentelloMenuItem;
  JCheckBoxMenuItem cbIstoPieni;
  JCheckBoxMenuItem cbAutoInfo;
  JCheckBoxMenuItem cbIstoLinee;
  JCheckBoxMenuItem cbALarmWater;
  JCheckBoxMenuItem cbAlarmBattery;

  JMenuItem alarm1Item;
  JMenuItem alarm2Item;
  JMenuItem mostraAllarmeItem;
  JMenuItem alarmAperturaItem;
  JMenuItem x1ZoomItem;
  JMenuItem x05ZoomItem;
  JMenuItem showCtrlItem;
  JMenuItem ritardoMenuItem;
  JRadioButtonMenuItem menuItem90;
  JRadioButtonMenuItem menuItem180;
  JRadioButtonMenuItem menuItem270;
  JRadioButtonMenuItem menuItem0;
  JRadioButtonMenuItem menuInvertiScroll0;
  JRadioButtonMenuItem menuInvertiScroll1;
  JRadioButtonMenuItem menuItemScroll0;
  JRadioButtonMenuItem principaleMenuItem;
  JRadioButtonMenuItem sessioniAnalisysMenuItem;
  JRadioButtonMenuItem lapAnalisysMenuItem;
  JRadioButtonMenuItem graficoMenuItem;
  JRadioButtonMenuItem opzioniGraficoMenuItem;

  JPanel contentPane;
  JTabbedPane tabPrincipale;

  // acts video
  private MyItemAction startVideo, pausaVideo, stopVideo, fullScreen;

  private JMenu menuMappa, menuFile, menuOnline, menuGrafico, menuOpzioni, menuSettaggi,
      menuVisualizza, menuAllarmi, menuVideo, menuHelp;
  private JComboBox comboMode;

  Mappa2D mappaGPS;
  GraficoBarra barra;
  InfoNewDialog infoDialogMain;
  StatisticheDialog statD;
  FftOptionDialog optionFFTDialog;
  DanasDataStructure ds;

  TableWindow tabellaDati;
  SessionViewer sessionViewr;

  SessionViewerGiri sessionViewrGiri;
  SincronizzatoreMappaGraficoVideo multiSincro;
  ContenitoreGrafico graficoTabbed;
  ContenitoreMappa mappaTabbed;

  GraficoXYDialog dialogXY;

  private boolean showTabsHeader = true;

  /**
   * Crea il pannello dei contenuti della finestra principale
   * 
   * @return il pannello dei contenuti
   */
  private Container createContentPane() {
    // Create the content-pane-to-be.
    contentPane = new JPanel(new java.awt.BorderLayout());
    contentPane.setOpaque(true);

    // Create the toolbar.
    barraIcone = createIconToolBar();

     tabPrincipale = new JTabbedPane();

    desktopInfo = new JDesktopPane();
    // grafico
    // creo la prima tab sincronizzata con mappa video e statistiche
    multiSincro = new SincronizzatoreMappaGraficoVideo();
    graficoTabbed = new ContenitoreGrafico();

    graficoTabbed.aggiungiSincronizzazione(multiSincro);

    DanasInternalFrame finestraGrafico = new DanasInternalFrame();
    barra = new GraficoBarra();
    JSplitPane splitBarra = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    Border emptyB = BorderFactory.createEmptyBorder();
    splitBarra.setBorder(emptyB);
    splitBarra.setOneTouchExpandable(false);
    splitBarra.setDividerLocation(15);
    splitBarra.setDividerSize(1);
    splitBarra.setBottomComponent(graficoTabbed);
    splitBarra.setTopComponent(barra.getCanvas());
    barra.aggiungiSincronizzatore(graficoTabbed.getSincro());
    finestraGrafico.setContentPane(splitBarra);
    finestraGrafico.setBorder(BorderFactory.createEmptyBorder());


    JDesktopPane desktop = new JDesktopPane();
    desktop.add(finestraGrafico);

    desktop.setBackground(new java.awt.Color(238, 238, 238));
    desktop.setForeground(new java.awt.Color(238, 238, 238));
    finestraGrafico.setBackground(new java.awt.Color(238, 238, 238));
    finestraGrafico.setForeground(new java.awt.Color(238, 238, 238));

    splitTriplo = new SplitPaneTriplo();

    splitPaneInfo = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, desktop, splitTriplo);
    splitPaneInfo.setFocusable(true);
    splitPaneInfo.setDividerLocation(Integer.MAX_VALUE);
    splitPaneInfo.setEnabled(false);

    try {
      finestraGrafico.setMaximum(true);
    } catch (PropertyVetoException e) {
      e.printStackTrace();
    }
    finestraGrafico.setVisible(true);

    // mappa
    mappaGPS = new Mappa2D(ds, this);
    mappaGPS.aggiungiSincronizzazione(multiSincro);
    mappaTabbed = new ContenitoreMappa(mappaGPS);
    mappaGPS.aggiungiSincronizzatore(graficoTabbed.getSincro());

    CreaFinestraMappa();
    creaFinestraOpzioni();
    CreaFinestraTabella();
    if (DanasPreferences.getPrefRuotaMappa() != 270) {
      mappaGPS.ruotaMappa(DanasPreferences.getPrefRuotaMappa());
    } else {
      mappaGPS.ruotaMappa(-90);
    }
    switch (DanasPreferences.getPrefRuotaMappa()) {
      case 0:
        menuItem0.setSelected(true);
        break;
      case 90:
        menuItem90.setSelected(true);
        break;
      case 180:
        menuItem180.setSelected(true);
        break;
      case 270:
        menuItem270.setSelected(true);
        break;
      default:
        break;
    }
    mappaGPS.refresh();

    sessionViewr = new SessionViewer();
    sessionViewrGiri = new SessionViewerGiri();

    sessionViewr.setDataStructure(ds);
    sessionViewrGiri.setDataStructure(ds);

    tabPrincipale.addTab("Overview", splitPaneInfo);
    tabPrincipale.addTab("Session viewer", sessionViewr);
    tabPrincipale.addTab("Laps Analysis", sessionViewrGiri);

    // Create the barra di stato
    barraStato = createInfoBar();
    contentPane.add(barraIcone, BorderLayout.NORTH);
    contentPane.add(tabPrincipale, BorderLayout.CENTER);
    contentPane.add(barraStato, BorderLayout.SOUTH);

    infoDialogMain = new InfoNewDialog(this);
    infoDialogMain.setLocationRelativeTo(null);
    infoDialogMain.setVisible(false);

    optionFFTDialog = new FftOptionDialog(this);
    optionFFTDialog.setLocationRelativeTo(null);
    optionFFTDialog.setVisible(false);

    statD = new StatisticheDialog(this);
    statD.setLocationRelativeTo(null);
    statD.setVisible(false);
    statD.setMultiSincro(multiSincro);
    statD.setSincro(graficoTabbed.getSincro());
    cbAbilitaSplitAuto.setSelected(false);

    tabPrincipale.addChangeListener(this);
    graficoTabbed.addKeyListener(this);
    mappaTabbed.addKeyListener(this);

    return contentPane;
  }

  public void CreaFinestraTabella() {
    frameTabella = new TabellaDialog(this);

    frameTabella.setContentPane(tabellaDati);
    frameTabella.setSize(400, 300);

    frameTabella.addWindowListener(this);
  }


  public void aggiornaEstremiBarra() {
    barra.aggiornaEstremi();
  }

  public void disabilito() {
    setEnabled(false);
  }

  /**
   * Ritorna true se lo scroll su mappa 2D sposta la mappa
   * 
   * @return true se lo scroll su mappa 2D sposta la mappa
   */
  public boolean getModTrasla() {
    return menuItemScroll0.isSelected();
  }

  /**
   * Ritorna true se è abilitata l'inversione dello scroll
   * 
   * @return true se è abilitata l'inversione dello scroll
   */
  public boolean getModInvertiTrasla() {
    return menuInvertiScroll0.isSelected();
  }

  /**
   * Ritorna true se è abilitata l'inversione del diro dello zoom
   * 
   * @return true se è abilitata l'inversione del diro dello zoom
   */
  public boolean getModInvertiZoom() {
    return menuInvertiScroll1.isSelected();
  }

  private void setApri() {
    startVideo.setEnabled(true);
    pausaVideo.setEnabled(true);
    stopVideo.setEnabled(true);
    x1ZoomItem.setEnabled(true);
    x05ZoomItem.setEnabled(true);
    fullScreen.setEnabled(true);
    ritardoMenuItem.setEnabled(true);
    showCtrlItem.setEnabled(true);
    loopItem.setEnabled(true);
  }

  /**
   * Azzera tutte le posizioni per ogni finestra
   */
  public void azzeraPosizioni() {
    // tutto su schermo primario
    // xy
    DanasPreferences.setPosizioneXXY(0);
    DanasPreferences.setPosizioneYXY(0);
    // mappa
    DanasPreferences.setPosizioneMappaX(0);
    DanasPreferences.setPosizioneMappaY(0);
    // tabella
    DanasPreferences.setPosizioneTabellaX(0);
    DanasPreferences.setPosizioneTabellaY(0);
    // dettagli
    DanasPreferences.setPosizioneDettagliX(0);
    DanasPreferences.setPosizioneDettagliY(0);
    // stechiometrico
    DanasPreferences.setPosizioneStechioX(0);
    DanasPreferences.setPosizioneStechioY(0);
    // info
    DanasPreferences.setPosizioneInfoX(0);
    DanasPreferences.setPosizioneInfoY(0);
    DanasPreferences.setPosizioneInfoSX(0);
    DanasPreferences.setPosizioneInfoSY(0);
    // statistiche
    DanasPreferences.setPosizioneStatX(0);
    DanasPreferences.setPosizioneStatY(0);
    // Wifi
    DanasPreferences.setPosizioneWifiX(0);
    DanasPreferences.setPosizioneWifiY(0);

  }

  /**
   * Mostra l'header nelle tabulazioni
   * 
   * @param mostra true per mostrare l'header
   */
  public void mostraTabHeader(boolean mostra) {

    showTabsHeader = mostra;
    tabPrincipale.setUI(new MetalTabbedPaneUI() {
      @Override
      protected int calculateTabAreaHeight(int tabPlacement, int horizRunCount, int maxTabHeight) {
        if (showTabsHeader) {
          return super.calculateTabAreaHeight(tabPlacement, horizRunCount, maxTabHeight);
        } else {
          return -2;
        }
      }
    });
  }

  public void setTabPrincipale(int index) {
    switch (index) {
      case 0:
        principaleMenuItem.removeActionListener(this);
        principaleMenuItem.setSelected(true);
        principaleMenuItem.addActionListener(this);
        comboMode.setEnabled(true);
        cbNascondiFinestre.setSelected(false);
        abilitaNascondi(true);
        break;
      case 1:
        sessioniAnalisysMenuItem.removeActionListener(this);
        sessioniAnalisysMenuItem.setSelected(true);
        sessioniAnalisysMenuItem.addActionListener(this);
        comboMode.setEnabled(false);
        cbNascondiFinestre.setSelected(true);
        abilitaNascondi(false);
        break;
      case 2:
        lapAnalisysMenuItem.removeActionListener(this);
        lapAnalisysMenuItem.setSelected(true);
        lapAnalisysMenuItem.addActionListener(this);
        comboMode.setEnabled(false);
        cbNascondiFinestre.setSelected(true);
        abilitaNascondi(false);
        break;
      default:
        break;
    }
  }

  /**
   * Setta il menu sulla tab mappa
   * 
   * @param index L'indice della tab corrente
   */
  public void setTabMappa(int index) {
    opzioniMappaMenuItem.removeActionListener(this);
    if (index == 0) {
      opzioniMappaMenuItem.setSelected(false);
    } else {
      opzioniMappaMenuItem.setSelected(true);
    }

    opzioniMappaMenuItem.addActionListener(this);
  }

  /**
   * Setta il menu sulla tab grafico
   * 
   * @param index L'indice della tab corrente
   */
  public void setTabGrafico(int index) {
    switch (index) {
      case 0:
        graficoMenuItem.removeActionListener(this);
        graficoMenuItem.setSelected(true);
        graficoMenuItem.addActionListener(this);
        break;
      case 1:
        opzioniGraficoMenuItem.removeActionListener(this);
        opzioniGraficoMenuItem.setSelected(true);
        opzioniGraficoMenuItem.addActionListener(this);
        break;
      default:
        break;
    }
  }

  /*
   * Ritorna true se un menù è ancora aperto
   */
  public boolean isMenuSelected() {
    if (menuFile.isSelected()) {
      return true;
    }
    if (menuOnline.isSelected()) {
      return true;
    }
    if (menuMappa.isSelected()) {
      return true;
    }
    if (menuGrafico.isSelected()) {
      return true;
    }
    if (menuOpzioni.isSelected()) {
      return true;
    }
    if (menuSettaggi.isSelected()) {
      return true;
    }
    if (menuVideo.isSelected()) {
      return true;
    }
    if (menuVisualizza.isSelected()) {
      return true;
    }
    if (menuHelp.isSelected()) {
      return true;
    }
    if (menuAllarmi.isSelected()) {
      return true;
    }
    return false;
  }

  /**
   * Abilita o disabilita la selezione della modalità
   */
  @Override
  public void setEnabled(boolean abilita) {
    comboMode.setEnabled(abilita);
  }


  /**
   * Salva le preferenze attuali: misure, posizioni, opzioni
   */
  private void salvaPreferenze() {

    // salvo la posizione del divisore sx-dx : ma ha senso solo se aperta almeno una finestra
    // sulla destra
    // nb getDividerLocation e set lavorano sulla finestra totale
    if (splitTriplo.getNumeroComponenti() != 0) {
      DanasPreferences.setPrefSxDxSize(splitPaneInfo.getDividerLocation());
    }
    // visibile icone
    DanasPreferences.setPrefVisibleIcone(cbMenuItemIcone.isSelected());
    // visibile barra stato
    DanasPreferences.setPrefVisibleBarraStato(cbMenuItemBarraStato.isSelected());
    // visibile mappa
    DanasPreferences.setPrefVisibleMappa(cbMenuItemMappa.isSelected());
    DanasPreferences.setPrefMappaFuori(cbMappaFuori.isSelected());
    // visibile tabella
    DanasPreferences.setPrefVisibleTabella(cbMenuItemTabella.isSelected());
    // visibile video
    DanasPreferences.setPrefVisibleVideo(cbMenuItemVideo.isSelected());
    DanasPreferences.setPrefTrovaTraguardi(cbMenuItemTraguardo.isSelected());
    // salvo l'aspetto per preservarlo al riavvio
    DanasPreferences.setOpzioneTipoSettaggi(getTipoSettaggi());

    // dimensioni di apertura finestra principale
    if (getWidth() > 200) {
      DanasPreferences.setPrefWidth(getWidth());
    }
    if (getHeight() > 200) {
      DanasPreferences.setPrefHeight(getHeight());
    }
    // info visibile
    DanasPreferences.setInfoVisibile(cbMenuItemInfo.isSelected());
    DanasPreferences.setInfoFuori(cbInfoFuori.isSelected());
    DanasPreferences.setStatVisibile(cbMenuItemStatistiche.isSelected());
    DanasPreferences.setStatFuori(cbStatFuori.isSelected());
    DanasPreferences.setInfoSVisibile(cbMenuItemInfoSelezionati.isSelected());
    // statistiche visibile
    DanasPreferences.setStatVisibile(cbMenuItemStatistiche.isSelected());
    // allarmi
    DanasPreferences.setPrefBatteryAlarm(cbAlarmBattery.isSelected());
    DanasPreferences.setPrefWaterAlarm(cbALarmWater.isSelected());
    DanasPreferences.setPrefAlarm1(alarm1Item.isSelected());
    DanasPreferences.setPrefAlarm2(alarm2Item.isSelected());
    DanasPreferences.setPrefTestApertura(alarmAperturaItem.isSelected());
    DanasPreferences.setPrefMostraAllarme(mostraAllarmeItem.isSelected());

    // disabilita commutazione info integrate in finestre
    DanasPreferences.setPrefDisabilitaSplitAuto(cbAbilitaSplitAuto.isSelected());

    // opzioni
    DanasPreferences.setPrefInterpolazione(cbInterpola.isSelected());
    DanasPreferences.setPrefIstogrammiPieni(cbIstoPieni.isSelected());
    DanasPreferences.setPrefIstogrammiLinee(cbIstoLinee.isSelected());
    DanasPreferences.setPrefAutoInfo(cbAutoInfo.isSelected());

    // opzioni mappa
    DanasPreferences.setPrefOpacitaAttiva(cbMappaTrasparente.isSelected());
    DanasPreferences.setPrefSerpentello(serpentelloMenuItem.isSelected());

    // info selezionati
    if (cbMenuItemInfoSelezionati.isSelected() && graficoTabbed.getPosizioneInfo() != null) {

      DanasPreferences.setPosizioneInfoSX(graficoTabbed.getPosizioneInfo().x);
      DanasPreferences.setPosizioneInfoSY(graficoTabbed.getPosizioneInfo().y);

    }

    // mappa coordinate aperte e visibili!
    if (cbMenuItemMappa.isSelected() && frameMappa.isVisible()) {
      DanasPreferences.setPosizioneMappaX((int) frameMappa.getLocationOnScreen().x);
      DanasPreferences.setPosizioneMappaY((int) frameMappa.getLocationOnScreen().y);
      DanasPreferences.setLarghezzaMappa(frameMappa.getWidth());
      DanasPreferences.setAltezzaMappa(frameMappa.getHeight());
    }
    // tabella coordinate
    if (cbMenuItemTabella.isSelected() && frameTabella.isVisible()) {
      DanasPreferences.setPosizioneTabellaX((int) frameTabella.getLocationOnScreen().x);
      DanasPreferences.setPosizioneTabellaY((int) frameTabella.getLocationOnScreen().y);
      DanasPreferences.setLarghezzaTabella(frameTabella.getWidth());
      DanasPreferences.setAltezzaTabella(frameTabella.getHeight());
    }

    // info coordinate
    if (cbInfoFuori.isSelected() && cbMenuItemInfo.isSelected() && infoDialogMain.isVisible()) {
      DanasPreferences.setPosizioneInfoX(infoDialogMain.getLocationOnScreen().x);
      DanasPreferences.setPosizioneInfoY(infoDialogMain.getLocationOnScreen().y);
    }
    // statistiche
    if (cbStatFuori.isSelected() && cbMenuItemStatistiche.isSelected() && statD.isVisible()) {
      DanasPreferences.setPosizioneStatX(statD.getLocationOnScreen().x);
      DanasPreferences.setPosizioneStatY(statD.getLocationOnScreen().y);
    }

    // xy
    if (cbMenuXY.isSelected() && dialogXY.isVisible()) {
      DanasPreferences.setPosizioneXXY(dialogXY.getLocationOnScreen().x);
      DanasPreferences.setPosizioneYXY(dialogXY.getLocationOnScreen().y);
      DanasPreferences.setLarghezzaXY(dialogXY.getWidth());
      DanasPreferences.setAltezzaXY(dialogXY.getHeight());
    }

  }
}
