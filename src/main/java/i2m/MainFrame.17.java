package i2m;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Dialog.ChannelsDialog;
import i2m.Dialog.CurvaCurvaDialog;
import i2m.Dialog.OpenSessionDialog;
import i2m.Dialog.StatisticheDialog;
import i2m.Dialog.TPMSDialog;
import i2m.Dialog.TraguardiManualiDialog;
import i2m.grafico.ContenitoreGrafico;
import i2m.grafico.InfoNewDialog;
import i2m.grafico.SplitPaneTriplo;
import i2m.onLine.ChromeCircuitDialog;
import i2m.onLine.ChromeSettingsDialog;
import i2m.onLine.CircuitDialog;
import i2m.onLine.CircuitDialogDasyX;
import i2m.onLine.DaeDialog;
import i2m.onLine.DasyProSettingsDialog;
import i2m.onLine.DownloadDialog;
import i2m.onLine.OnLineDialog;
import i2m.onLine.SerialConnection;
import i2m.onLine.UnknownPortException;
import i2m.traguardi.ModificaCircuitiDialog;
import i2m.wifi.WifiDialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MainFrame extends javax.swing.JFrame implements WindowListener, InternalFrameListener, ActionListener, ItemListener, KeyListener,  ChangeListener, PropertyChangeListener, ComponentListener {

        //INIZIO VARIABILI
        String chosenPortName = null;
        JSplitPane splitPaneInfo;
        SplitPaneTriplo splitTriplo;
        JDialog frameMappa = null;
        JInternalFrame info;
        JInternalFrame map;
        JInternalFrame sta;
        JCheckBoxMenuItem cbMenuItemMappa;
        JCheckBoxMenuItem cbMenuItemTabella;
        JCheckBoxMenuItem cbMenuXY;
        JCheckBoxMenuItem cbMenuStechio;
        JCheckBoxMenuItem cbMenuItemInfo;
        JCheckBoxMenuItem cbNascondiWifi;
        JCheckBoxMenuItem cbMenuWifi;
        JCheckBoxMenuItem cbTPMS;
        JCheckBoxMenuItem cbNascondiTPMS;
        JCheckBoxMenuItem cbMenuItemInfoSelezionati;
        JCheckBoxMenuItem cbMenuItemStatistiche;
        JCheckBoxMenuItem cbGoogle;
        int sessioniIniziali=0;

        private boolean selezioneAttiva = false;
        InfoNewDialog infoDialogMain;
        StatisticheDialog statD;
        ChannelsDialog channelsDialog;
        SincronizzatoreMappaGraficoVideo multiSincro;
        ContenitoreGrafico graficoTabbed;
        WifiDialog wifiDialog;
        TPMSDialog tpmsDialog;
        OpenSessionDialog d=null;




        public void ricalcolaChannelsDialog() {
         if (channelsDialog!=null){
            int x=(int)channelsDialog.getLocation().x;
            int y=(int)channelsDialog.getLocation().y;
            channelsDialog.rimuoviTutto();
            for (int i=0;i<MeasuresUtil.getNumeroCurve();i++){
                channelsDialog.addRiga(graficoTabbed.getRowChannels(i),false);
            }
            channelsDialog.refresh();
            channelsDialog.pulisciricerca();

            if (DanasPreferences.getLarghezzaChannels()==0|| DanasPreferences.getLunghezzaChannels()==0){

                channelsDialog.setSize(new Dimension(220, (int) getHeight()));

            }
            else{
                if (channelsDialog.isCompatta()) channelsDialog.setSize(new Dimension(220,(int)DanasPreferences.getLunghezzaChannels()));
                else channelsDialog.setSize(new Dimension(960,(int)DanasPreferences.getLunghezzaChannels()));

                channelsDialog.setLocation(x, y);
            }

            channelsDialog.mostraSelezionati();
         }
        }


        public void setWifiChiusa(){
            wifiDialog=null;
            cbMenuWifi.setSelected(false);
            cbNascondiWifi.setSelected(false);
            cbNascondiWifi.setEnabled(false);
        }

          public void setTPMSChiusa(){
            tpmsDialog=null;
           cbTPMS.setSelected(false);
            cbNascondiTPMS.setSelected(false);
            cbNascondiTPMS.setEnabled(false);
        }
        
        
        
        public void setStechioChiusa(){
            cbMenuStechio.setSelected(false);
        }

        public void setXYChiusa(){
            cbMenuXY.setSelected(false);
        }

        public boolean isWifiOpen(){
            if (wifiDialog==null) return false;
            else return true;
        }

        public WifiDialog getWifiDialog(){
            return wifiDialog;
        }

        public void chiusaInfoDialog() {
            cbMenuItemInfoSelezionati.setSelected(false);
        }

        public void chiusaStatDialog() {
            cbMenuItemStatistiche.setSelected(false);
        }

        public void chiusaInfoNewDialog() {
            cbMenuItemInfo.setSelected(false);
        }



        public void mostraMappaFuori(boolean fuori){
            if (fuori) {
                // DEBUG: salvataggio posizione split prima dell'estrazione
                int larghezzaAttuale=splitPaneInfo.getDividerLocation();

                if (map!=null) {
                    splitTriplo.removeComponent(2);
                   

                    if (splitTriplo.getNumeroComponenti()==0) {
                        splitPaneInfo.setDividerLocation(Integer.MAX_VALUE);
                        splitPaneInfo.setEnabled(false);
                      
                        DanasPreferences.setPrefSxDxSize(larghezzaAttuale);
                        System.out.println("DEBUG: salvo pos, mappa="+larghezzaAttuale+" totale="+splitPaneInfo.getWidth());
                    }

                    frameMappa.setContentPane(map.getContentPane());

                }

                frameMappa.addWindowListener(this);
                frameMappa.setSize(DanasPreferences.getlLarghezzaMappa(), DanasPreferences.getAltezzaMappa());
                frameMappa.setLocation(DanasPreferences.getPosizioneMappaX(), DanasPreferences.getPosizioneMappaY());

                frameMappa.setVisible(cbMenuItemMappa.isSelected());
                if (cbMenuItemMappa.isSelected()) SwingUtilities.invokeLater(new Runnable() {
                  @Override
                  public void run() {
                      //fisso l'opacita
                      ripristinaOpacita();
                  }
                });
                requestFocusInWindow();
            }
            else {//chiudo la mappa fuori inserendo uno splitpane
                cbGoogle.setSelected(false);

                if (frameMappa.isVisible()) {
                    DanasPreferences.setPosizioneMappaX(frameMappa.getLocationOnScreen().x);
                    DanasPreferences.setPosizioneMappaY(frameMappa.getLocationOnScreen().y);
                    DanasPreferences.setLarghezzaMappa(frameMappa.getWidth());
                    DanasPreferences.setAltezzaMappa(frameMappa.getHeight());
                    frameMappa.setVisible(false);
                }

                map = new JInternalFrame(Language.string("Mappa gps [g]"), false, true, false, true);
                map.add(frameMappa.getContentPane());

                map.addInternalFrameListener(this);
                //elimino il bordo
                map.setBorder(BorderFactory.createEmptyBorder());
                map.setPreferredSize(new Dimension(300, (int) 500));
                map.setVisible(true);

                SwingUtilities.invokeLater(new Runnable() {
                      @Override
                      public void run() {
                              splitTriplo.addComponent(map,2);

                              if (splitTriplo.getNumeroComponenti()==1) {
                                  splitTriplo.azzeraPosizioniDivider();
                                  splitPaneInfo.setEnabled(true);
                                  int larghezzaSplit = DanasPreferences.getPrefSxDxSize();
                                  // Guard: evita larghezza troppo grande o troppo piccola
                                  if (larghezzaSplit < splitPaneInfo.getWidth() / 2 ||
                                      larghezzaSplit > splitPaneInfo.getWidth() - 100) {
                                      larghezzaSplit = splitPaneInfo.getWidth() - 300;
                                  }
                                  splitPaneInfo.setDividerLocation(larghezzaSplit);
                                  }

                      }
                  });

            }

        }


        public void mostraInfoFuori(boolean fuori){
                if (fuori) {
            
                    // DEBUG: salvataggio posizione split prima dell'estrazione
                    int larghezzaAttuale=splitPaneInfo.getDividerLocation();

                    if (info!=null) {
                        splitTriplo.removeComponent(0);
                        if (splitTriplo.getNumeroComponenti()==0) {
                            splitPaneInfo.setDividerLocation(Integer.MAX_VALUE);
                            splitPaneInfo.setEnabled(false);
                           
                            DanasPreferences.setPrefSxDxSize(larghezzaAttuale);
                            System.out.println("DEBUG: salvo pos, info="+larghezzaAttuale+" totale="+splitPaneInfo.getWidth());
                        }

                        infoDialogMain.setContentPane(info.getContentPane());

                    }

                    infoDialogMain.addWindowListener(this);

                    infoDialogMain.setLocation(DanasPreferences.getPosizioneInfoX(), DanasPreferences.getPosizioneInfoY());

                    infoDialogMain.setVisible(cbMenuItemInfo.isSelected());
                    requestFocusInWindow();

            }
            else{//chiudo splitpane
                    if (infoDialogMain.isVisible()) {
                       DanasPreferences.setPosizioneInfoX(infoDialogMain.getLocationOnScreen().x);
                       DanasPreferences.setPosizioneInfoY(infoDialogMain.getLocationOnScreen().y);
                       infoDialogMain.setVisible(false);
                    }

                    info=new JInternalFrame (Language.string("Info dati [n]"),false,true,false,true);
                    info.add(infoDialogMain.getContentPane());
                    info.addInternalFrameListener(this);
                    //elimino il bordo
                    info.setBorder( BorderFactory.createEmptyBorder() );
                    info.setPreferredSize(new Dimension (300,(int)500));
                    info.setVisible(true);
                    graficoTabbed.aggiornaCanaliInfoNew();
                    SwingUtilities.invokeLater(new Runnable() {
                          @Override
                          public void run() {
                                  splitTriplo.addComponent(info,0);
                                  if (splitTriplo.getNumeroComponenti()==1) {
                                      splitTriplo.azzeraPosizioniDivider();
                                      splitPaneInfo.setEnabled(true);
                                      int larghezzaSplit = DanasPreferences.getPrefSxDxSize();
                                      // Guard: evita larghezza troppo grande o troppo piccola
                                      if (larghezzaSplit < splitPaneInfo.getWidth() / 2 ||
                                          larghezzaSplit > splitPaneInfo.getWidth() - 100) {
                                          larghezzaSplit = splitPaneInfo.getWidth() - 300;
                                      }
                                      splitPaneInfo.setDividerLocation(larghezzaSplit);
                                      }

                          }
                      });





                }

        }


       public void mostraStatFuori(boolean fuori){
                if (fuori) {

                     // DEBUG: salvataggio posizione split prima dell'estrazione
                     int larghezzaAttuale=splitPaneInfo.getDividerLocation();
                     if (sta!=null) {
                        splitTriplo.removeComponent(1);
                        if (splitTriplo.getNumeroComponenti()==0) {
                            splitPaneInfo.setDividerLocation(Integer.MAX_VALUE);
                            splitPaneInfo.setEnabled(false);
                           
                        DanasPreferences.setPrefSxDxSize(larghezzaAttuale);
                            System.out.println("DEBUG: salvo pos, stat="+larghezzaAttuale+" totale="+splitPaneInfo.getWidth());
                        }

                        statD.setContentPane(sta.getContentPane());

                    }

                    statD.addWindowListener(this);

                    statD.setLocation(DanasPreferences.getPosizioneStatX(), DanasPreferences.getPosizioneStatY());

                    statD.setVisible(cbMenuItemStatistiche.isSelected());

                    requestFocusInWindow();
            }

            else{//chiudo splitpane
                    if (statD.isVisible()) {
                       DanasPreferences.setPosizioneStatX(statD.getLocationOnScreen().x);
                       DanasPreferences.setPosizioneStatY(statD.getLocationOnScreen().y);
                       statD.setVisible(false);
                    }

                    sta=new JInternalFrame (Language.string("Info statistiche [v]"),false,true,false,true);
                    sta.add(statD.getContentPane());
                    sta.addInternalFrameListener(this);
                    //elimino il bordo
                    sta.setBorder( BorderFactory.createEmptyBorder() );
                    sta.setPreferredSize(new Dimension (300,(int)500));
                    sta.setVisible(true);
                    graficoTabbed.aggiornaCanaliStat();
                    graficoTabbed.aggiornaStat();

                    SwingUtilities.invokeLater(new Runnable() {
                          @Override
                          public void run() {
                                  splitTriplo.addComponent(sta,1);
                                   if (splitTriplo.getNumeroComponenti()==1) {
                                      splitTriplo.azzeraPosizioniDivider();
                                      splitPaneInfo.setEnabled(true);
                                      int larghezzaSplit = DanasPreferences.getPrefSxDxSize();
                                      // Guard: evita larghezza troppo grande o troppo piccola
                                      if (larghezzaSplit < splitPaneInfo.getWidth() / 2 || 
                                          larghezzaSplit > splitPaneInfo.getWidth() - 100) {
                                          larghezzaSplit = splitPaneInfo.getWidth() - 300;
                                      }
                                      splitPaneInfo.setDividerLocation(larghezzaSplit);
                                      }

                          }
                      });

                }

        } 

        public void setInfoSelezionateAttive(boolean attive) {
            selezioneAttiva = attive;
            if (!attive) {
                //aggiorno l istogramma
                mostraIstogrammaSelezione(0, 0, false);
            }

            if (!DanasPreferences.getPrefAutoInfo()) {
                return;
            }

            if ((!attive) && cbMenuItemInfoSelezionati.isSelected()) {

                return;
            }

            if (attive) {
                graficoTabbed.mostraDialogInfo(this, true);
                graficoTabbed.setPosizioneInfo(DanasPreferences.getPosizioneInfoSX(), DanasPreferences.getPosizioneInfoSY());
                graficoTabbed.aggiornaCanaliInfo();
            }
            else {
               Point p = graficoTabbed.getPosizioneInfo();
               if (p == null) {
                   return;
               }

                DanasPreferences.setPosizioneInfoSX(graficoTabbed.getPosizioneInfo().x);
                DanasPreferences.setPosizioneInfoSY(graficoTabbed.getPosizioneInfo().y);
                graficoTabbed.mostraDialogInfo(this, false);
            }
        }

        public void setInfoAttive(boolean attive){
            cbMenuItemInfo.setSelected(attive);
        }

        public boolean getInfoAttive() {
            return cbMenuItemInfo.isSelected();
        }


        public void doDownload() {
        if (cbMenuItemTabella.isSelected())
            cbMenuItemTabella.setSelected(false);

            chosenPortName=DanasPreferences.getPrefCom();
            try{
                DownloadDialog d=new DownloadDialog(this, chosenPortName);
                d.setLocationRelativeTo(null);
                d.setVisible(true);
                if (d.isDataDownloaded()){//se ho scaricato apro la sessione

                    if (d.isSavedOnFile()){
                        chiudiFinestre();
                        int risposta1=JOptionPane.showConfirmDialog(this,Language.string("Vuoi caricare i nuovi dati?"),Language.string("Info"),JOptionPane.YES_NO_OPTION);

                       if ((risposta1==JOptionPane.NO_OPTION)||(risposta1==JOptionPane.CLOSED_OPTION)){
                        riapriFinestre();
                        return;
                        }

                    }

                    sessioniIniziali=DanasDataStructure.getInstance().getNSessions();

                    File[] elencoFiles = new File[1];
                    elencoFiles[0] = new File(d.getFileName());
                    doApriSessioni(true,elencoFiles);//dall'elenco di file di download prendo quello di indice 0 che ha solo quello
                }
          }
          catch(UnknownPortException e){
              chiudiFinestre();
              JOptionPane.showMessageDialog(this,Language.string("Porta seriale inesistente o non selezionata!"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
              riapriFinestre();
          }

       
        }

        public void doConfiguraMini(){
            if (cbMenuItemTabella.isSelected())
            cbMenuItemTabella.setSelected(false);
            chosenPortName=DanasPreferences.getPrefCom();
             try{
             CircuitDialog d=new CircuitDialog(this, chosenPortName);
             d.setLocationRelativeTo(null);
             d.setVisible(true);
             }catch(UnknownPortException e){
                 chiudiFinestre();
                JOptionPane.showMessageDialog(this,Language.string("Porta seriale inesistente o non selezionata!"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
                riapriFinestre();
             }

        }
        public void doConfiguraDasyX(){
            if (cbMenuItemTabella.isSelected())
            cbMenuItemTabella.setSelected(false);
            chosenPortName=DanasPreferences.getPrefCom();

             try{
             CircuitDialogDasyX d=new CircuitDialogDasyX(this, chosenPortName);
             d.setLocationRelativeTo(null);
             d.setVisible(true);
             }catch(UnknownPortException e){
                 chiudiFinestre();
                JOptionPane.showMessageDialog(this,Language.string("Porta seriale inesistente o non selezionata!"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
                riapriFinestre();
             }


        }

        public void doConfiguraChrome() {
         if (cbMenuItemTabella.isSelected())
            cbMenuItemTabella.setSelected(false);

         ChromeCircuitDialog d=new ChromeCircuitDialog(this);
         d.setLocationRelativeTo(null);
         d.setVisible(true);
        }

        public void doConfiguraDae(){

         if (cbMenuItemTabella.isSelected())
            cbMenuItemTabella.setSelected(false);

            chosenPortName=DanasPreferences.getPrefCom();

            try{
             DaeDialog d=new DaeDialog(this,chosenPortName);
             d.setLocationRelativeTo(null);
             d.setVisible(true);
            }catch(UnknownPortException e){
                chiudiFinestre();
                JOptionPane.showMessageDialog(this,Language.string("Porta seriale inesistente o non selezionata!"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
                riapriFinestre();
            }

        }

        public void doConfiguraDasy(){

            if (cbMenuItemTabella.isSelected())
            cbMenuItemTabella.setSelected(false);
            chosenPortName=DanasPreferences.getPrefCom();

            try{
                OnLineDialog d=new OnLineDialog(this,chosenPortName);
                d.setLocationRelativeTo(null);
                d.setVisible(true);

                }catch(IOException e){
                chiudiFinestre();
                JOptionPane.showMessageDialog(this,Language.string("Porta seriale inesistente o non selezionata!."),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
                riapriFinestre();
                }

        }

        public void doLista(){
            if (cbMenuItemTabella.isSelected())
            cbMenuItemTabella.setSelected(false);
            ModificaCircuitiDialog d=new ModificaCircuitiDialog(this);
            d.setLocationRelativeTo(null);
            d.setVisible(true);

        }

        public void doGiriManuale(){
             if (cbMenuItemTabella.isSelected())
             cbMenuItemTabella.setSelected(false);

             TraguardiManualiDialog d=new TraguardiManualiDialog(this);
             d.setLocationRelativeTo(null);
             d.setVisible(true);
             d.setMultisincro(multiSincro);
        }

         public void doDds(){
             if (cbMenuItemTabella.isSelected())
             cbMenuItemTabella.setSelected(false);

             CurvaCurvaDialog d=new CurvaCurvaDialog(this);
             d.setLocationRelativeTo(null);
             d.setVisible(true);
             d.setMultisincro(multiSincro);
        }

        public void doSettingChrome() {
            if (cbMenuItemTabella.isSelected())
                cbMenuItemTabella.setSelected(false);

            String[] portNames = SerialConnection.getAvailablePorts().toArray(new String[0]);
            ChromeSettingsDialog d = new ChromeSettingsDialog(this, portNames);
            d.setLocationRelativeTo(null);
            d.setVisible(true);
        }

        public void doSettingDasyPro() {
            if (cbMenuItemTabella.isSelected())
                cbMenuItemTabella.setSelected(false);

            String[] portNames = SerialConnection.getAvailablePorts().toArray(new String[0]);
            DasyProSettingsDialog d = new DasyProSettingsDialog(this, portNames);
            d.setLocationRelativeTo(null);
            d.setVisible(true);
        }

}
