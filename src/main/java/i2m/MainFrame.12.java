package i2m;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.mappa.ContenitoreMappa;
import i2m.mappa.Mappa2D;
import i2m.video.PlayerFX;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MainFrame extends JFrame implements WindowListener,
        InternalFrameListener, ChangeListener,
        ActionListener, ItemListener, KeyListener,
        PropertyChangeListener, ComponentListener
{

    //---------PARTE VIDEO---------------------------------------------------
    JDialog frameMappa = null;
    JDialog frameOpzioni = null;
    PlayerFX frameVideo = null;
    PlayerFX frameVideoCompare = null;
    SincronizzatoreMappaGraficoVideo multiSincro;
    Mappa2D mappaGPS;
    DanasDataStructure ds;
    ContenitoreMappa mappaTabbed;
    MainFrame finestraPrincipale;

    //----------------------------------------------------------------------
    private boolean mappaTrasparente = false;
    private boolean modoFft = false;
    private boolean fftLineare = true;
    private boolean fftAmpiezza = true;
    private int fftFinestra = 0;
    JButton mappaSelectnodeB,  mappaFinishB,  mappaSplitInB,  mappaSplitOutB,
            mappaMoveB,  mappaViewPB,  mappaViewMB,  mappaViewFB;
    JMenuItem opzioniFftItem,  ddsItem,  traslaItem,  configuraMathItem,
            simMarceItem,  eliminaPuntoItem,  zoomInItem,  zoomOutItem,
            zoomWindowItem,  panItem,  fittaGraficoItem,  fittaVerticaleItem,
            cursoreGraficoItem,  righelloItem,  cursoreMappaItem,  fittaMappaItem,
            traguardoItem,  intertempoItem,  rimuoviSplitItem,  rimuoviTuttoItem,
            versoItem,  caricaItem,  salvaCircuitoItem,  listaItem,  dasyItem,
            downloadMiniItem,  minilapItem,  configuraXItem,  settaggiXItem,
            settaggiItem,  configuraChromeItem,  settaggiChromeItem,  dasyProItem,
            apriItemDatabase,  cancellaSelezionateItem,  cancellaSessioniItem,
            salvaDefaultItem,  salvaSelezionateItem,  salvaSessioniItem,
            esportaItem,  apriItem,  nuovoIstogramma,  comMenuItem,
            applyAlarmItem,  channelsItem,  x1ZoomItem;



    //-----CHECKBOX Check Box--------------------------------------------
    JCheckBoxMenuItem cbMenuAbilitaSplit,  cbBlocca,  cbMenuItemMappa,
            cbNascondiFinestre,  cbMenuItemTabella,  cbMenuXY,
            cbMenuStechio,  cbMenuItemVideoCompare,  cbMenuItemVideo,
            cbMenuItemInfo,  cbNascondiWifi,  cbMenuWifi,
            cbTPMS,  cbNascondiTPMS,  cbMenuItemInfoSelezionati,  cbMenuItemStatistiche,
            cbMenuItemBarraStato,
            cbMenuItemIcone,
            cbMappaTrasparente,
            mostraInfoCUrsore,  opzioniMappaMenuItem,
            cbFFT,  cbDatiSuMappa,  cbGoogle;
    //RADIOBUTTON
    JRadioButtonMenuItem singleRbMenuItem,  doubleRbMenuItem,  multiRbMenuItem,
            tempoRbMenuItem,  spazioRbMenuItem,  giriGraficorbMenuItem,
            sessioniGraficorbMenuItem,  giriMapparbMenuItem,
            sessioniMapparbMenuItem,  principaleMenuItem,
            sessioniAnalisysMenuItem,  lapAnalisysMenuItem;
//------------------------------------------------------------

    //--------------------------------GESTIONE SHORTCUT/ACCELERATORI -----------------
    private Component getComponentSHortCut(int indice)
    {
        switch (indice)
        {
            case 0:
                return apriItem;
            case 1:
                return apriItemDatabase;
            case 2:
                return salvaSessioniItem;
            case 3:
                return salvaSelezionateItem;
            case 4:
                return salvaDefaultItem;
            case 5:
                return cancellaSessioniItem;
            case 6:
                return cancellaSelezionateItem;
            case 7:
                return esportaItem;
            case 8:
                return comMenuItem;
            case 9:
                return downloadMiniItem;
            case 10:
                return minilapItem;
            case 11:
                return configuraXItem;
            case 12:
                return settaggiXItem;
            case 13:
                return settaggiItem;
            case 14:
                return dasyItem;
            case 15:
                return configuraChromeItem;
            case 16:
                return settaggiChromeItem;
            case 17:
                return cbMenuWifi;
            case 18:
                return cbNascondiWifi;
            case 19:
                return cbTPMS;
            case 20:
                return cbNascondiTPMS;
            case 21:
                return fittaMappaItem;
            case 22:
                return traguardoItem;
            case 23:
                return intertempoItem;
            case 24:
                return rimuoviSplitItem;
            case 25:
                return rimuoviTuttoItem;
            case 26:
                return versoItem;
            case 27:
                return righelloItem;
            case 28:
                return caricaItem;
            case 29:
                return listaItem;
            case 30:
                return salvaCircuitoItem;
            case 31:
                return cursoreMappaItem;
            case 32:
                return opzioniMappaMenuItem;
            case 33:
                return cbDatiSuMappa;
            case 34:
                return cbMappaTrasparente;
            case 35:
                return cbGoogle;
            case 36:
                return zoomInItem;
            case 37:
                return zoomOutItem;
            case 38:
                return zoomWindowItem;
            case 39:
                return panItem;
            case 40:
                return fittaGraficoItem;
            case 41:
                return fittaVerticaleItem;
            case 42:
                return singleRbMenuItem;
            case 43:
                return doubleRbMenuItem;
            case 44:
                return multiRbMenuItem;
            case 45:
                return giriGraficorbMenuItem;
            case 46:
                return sessioniGraficorbMenuItem;
            case 47:
                return spazioRbMenuItem;
            case 48:
                return tempoRbMenuItem;
            case 49:
                return cbFFT;
            case 50:
                return opzioniFftItem;
            case 51:
                return cursoreGraficoItem;
            case 52:
                return mostraInfoCUrsore;
            case 53:
                return cbBlocca;
            case 54:
                return traslaItem;
            case 55:
                return eliminaPuntoItem;
            case 56:
                return configuraMathItem;
            case 57:
                return simMarceItem;
            case 58:
                return ddsItem;
            case 59:
                return applyAlarmItem;
            case 60:
                return channelsItem;
            case 61:
                return cbMenuItemInfo;
            case 62:
                return cbMenuItemInfoSelezionati;
            case 63:
                return cbMenuItemStatistiche;
            case 64:
                return cbMenuStechio;
            case 65:
                return cbMenuXY;
            case 66:
                return nuovoIstogramma;
            case 67:
                return principaleMenuItem;
            case 68:
                return sessioniAnalisysMenuItem;
            case 69:
                return lapAnalisysMenuItem;
            case 70:
                return cbMenuItemMappa;
            case 71:
                return cbMenuItemTabella;
            case 72:
                return cbMenuItemIcone;
            case 73:
                return cbMenuItemBarraStato;
            case 74:
                return cbNascondiFinestre;
            case 95:
                return dasyProItem;
        }
        return null;
    }

    //------------------------------------------------------------------------------
    //******************METODI PER LA GESTIONE DEL FFT*******************************
    public boolean getFftMode()
    {
        return modoFft;
    }

    public void setFftLineare(boolean lineare)
    {
        fftLineare = lineare;
    }

    public void setFftAmpiezza(boolean ampiezza)
    {
        fftAmpiezza = ampiezza;
    }

    public void setFftFinestra(int finestra)
    {
        fftFinestra = finestra;
    }

    public boolean getFftLineare()
    {
        return fftLineare;
    }

    public boolean getFftAmpiezza()
    {
        return fftAmpiezza;
    }

    public int getFftFinestra()
    {
        return fftFinestra;
    }
    //*******************GESTIONE DEL VIDEO***********************************

    public void visualizzaVideo(boolean vis)
    {

        //---- FINESTRA DEL VIDEO-------------------------
        if (vis)
        {
            setChiuso();
            System.out.println("creo nuovo frameVideo");
            frameVideo.addWindowListener(this);
            frameVideo.aggiungiSincronizzazione(multiSincro);
            frameVideo.setVisible(true);
            aggiornaFileVideo();
            frameVideo.setSize((int) DanasPreferences.getVideoWidth(), (int) DanasPreferences.getVideoHeight());
            System.out.println("VH=" + (int) DanasPreferences.getVideoWidth() + " VH=" + (int) DanasPreferences.getVideoHeight());
            frameVideo.setLocation((int) DanasPreferences.getVideoPositionX(), (int) DanasPreferences.getVideoPositionY());
            frameVideo.setRatio();

        } else
        {
            frameVideo.rimuoviSincronizzatore(multiSincro);        //rimuovo il sincronizzatore
            frameVideo.pausa();
            frameVideo.setVisible(false);
            multiSincro.setAggionrnaMappaGrafico(true);
        }
        DanasPreferences.setPrefVisibleVideo(vis);
    }

    public void visualizzaVideoCompare(boolean vis)
    {

        //---- FINESTRA DEL VIDEO-------------------------
        if (vis)
        {
            frameVideoCompare.addWindowListener(this);
            frameVideoCompare.aggiungiSincronizzazione(multiSincro);
            frameVideoCompare.setVisible(true);
            frameVideoCompare.setCompare();
            ridimensionaVideoCompare();
            riposizionaVideoCompare();
            aggiornaFileVideoCompare();

        } else
        {
            frameVideoCompare.rimuoviSincronizzatore(multiSincro);
            frameVideoCompare.pausa();
            frameVideoCompare.setVisible(false);
        }
    }

    public void ridimensionaVideoCompare()
    {
        if (frameVideoCompare != null)
        {
            if (frameVideoCompare.isVisible())
            {
                frameVideoCompare.setSize(frameVideo.getWidth(), frameVideo.getHeight());
            }
        }

    }

    public void riposizionaVideoCompare()
    {
        if (frameVideoCompare != null)
        {
            if (frameVideoCompare.isVisible())
            {
                frameVideoCompare.setLocation(frameVideo.getLocation().x + frameVideo.getWidth(),
                        frameVideo.getLocation().y);
            }
        }
    }

    public void playVideoCompare()
    {
        if (frameVideoCompare != null)
        {
            if (frameVideoCompare.isVisible())
            {
                frameVideoCompare.playVideo();
                frameVideoCompare.setMute();
            }
        }
    }

    public void pauseVideoCompare()
    {
        if (frameVideoCompare != null)
        {
            if (frameVideoCompare.isVisible())
            {
                frameVideoCompare.pausaVideo();
            }
        }
    }

    public boolean isZoomVideoActivated()
    {
        return !x1ZoomItem.isSelected();
    }

    public void chiudiVideo()
    {
        if (frameVideo != null)
        {
            frameVideo.chiudi();
        }
        if (frameVideoCompare != null)
        {
            frameVideoCompare.chiudi();
        }
        System.gc();

    }

    public void aggiornaFileVideo()
    {
        if (!cbMenuItemVideo.isSelected())
        {
            return;
        }
        if (frameVideo == null)
        {
            return;
        }

        frameVideo.pausa();
        String s = "";
        if (sessioniGraficorbMenuItem.isSelected())   //vuol dire che mi riferisco al file della
        //sessione corrente
        {
            if (ds.getDefaultSession() == null)
            {
                return;
            }
            s = ds.getDefaultSession().getVideoFilename();
            if (s != null)
            {
                frameVideo.apriVideo(new File(s));
            }
        } else
        {
            //metto il video riferito al lap
            if (ds.getDefaultLap() == null)
            {
                return;
            }
            s = ds.getDefaultLap().getSession().getVideoFilename();
            if (s != null)
            {
                frameVideo.apriVideo(new File(s));
            }
        }

    }

    public void aggiornaFileVideoCompare()
    {
        if (!cbMenuItemVideoCompare.isSelected())
        {
            return;
        }

        if (frameVideoCompare != null)
        {
            if (!frameVideoCompare.isVisible())
            {
                return;
            }
        } else
        {
            return;
        }
        frameVideoCompare.pausa();
        String s = "";

        if (ds.getVideoCompareLap() == null)
        {
            return;
        }
        s = ds.getVideoCompareLap().getSession().getVideoFilename();
        if (s != null)
        {
            frameVideoCompare.apriVideo(new File(s));
        }
    }

    public boolean isVideoCompareActive()
    {
        return cbMenuItemVideoCompare.isSelected();
    }

    public void aggiornaPosizioneVideo()
    {
        multiSincro.setAggiornaVideo(true);
        multiSincro.setAggiornaPosizioneCursore(true);
    }

    //-----------------------------------------------------------------------
    private void setPausa()
    {
    }

    private void setStop()
    {
    }

    private void setPlay()
    {
    }

    private void setChiuso()
    {
    }

    //----------------------------------------------------------------------
    public void CreaFinestraMappa()
    {
        frameMappa = new JDialog(this, Language.string("Mappa GPS [g]"));
        frameMappa.setContentPane(mappaTabbed);
        frameMappa.setSize(300, 300);
        frameMappa.setLocationRelativeTo(null);
        frameMappa.addWindowListener(this);
        frameMappa.addComponentListener(this);
    }

    public void creaFinestraOpzioni()
    {
        frameOpzioni = new JDialog(this, Language.string("Canali [m]"));
        frameOpzioni.setContentPane(mappaTabbed.getPannelloDati());
        frameOpzioni.setSize(new Dimension(500, 300));
        frameOpzioni.setLocationRelativeTo(null);
        frameOpzioni.addWindowListener(this);
        frameOpzioni.setVisible(false);
    }
    //----------------------------------------------------------------------

    public void ripristinaOpacita()
    {
        setOpacityMappa(cbMappaTrasparente.isSelected());
    }

    public void setOpacityMappa(boolean trasparente)
    {

        GraphicsEnvironment ge =
                GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();
        boolean isUniformTranslucencySupported =
                gd.isWindowTranslucencySupported(
                GraphicsDevice.WindowTranslucency.TRANSLUCENT);
        if (!isUniformTranslucencySupported)
        {
            return;
        }
        //---------------------------------------
        if (isVisible())
        {
            requestFocusInWindow();
            setVisible(true);
        }

        if (frameMappa == null)
        {
            return;
        }
        if (!frameMappa.isVisible())
        {
            return;
        }
        if (!trasparente && !mappaTrasparente)
        {
            return;
        }
        //-------------------------------
        //----IMPOSTO OPACITÀ MAPPA----------
        float opacita = (float) (DanasPreferences.getOpacitaMappa() / 100.0f);

        if (opacita < 0.05)
        {
            return;
        }
        if (opacita > 1.0f)
        {
            return;
        }
        //---------------------------------

        //----MODIFICO RELAZIONE----------
        if (frameMappa.isUndecorated() && trasparente)
        {
            //non modifico nulla
        } else
        {
            frameMappa.dispose(); //butto al vento la finestra precedente
        }
        if (!trasparente)
        {
            if (!mappaTrasparente)
            {
                frameMappa.setVisible(true);
                if (finestraPrincipale.isVisible())
                {
                    finestraPrincipale.requestFocusInWindow();
                    finestraPrincipale.setVisible(true);
                }
                return;
            } else
            {
                mappaTrasparente = false;
                frameMappa.setOpacity(1.0f);
                frameMappa.setUndecorated(false);
            }
        } else
        {
            mappaTrasparente = true;
            if (!frameMappa.isUndecorated())
            {
                frameMappa.setUndecorated(true);
            }
            frameMappa.setOpacity(opacita);
        }
        //-------------------------------------
        frameMappa.setVisible(true);
        if (finestraPrincipale.isVisible())
        {
            finestraPrincipale.requestFocusInWindow();
            finestraPrincipale.setVisible(true);
        }


    }

    public boolean getMappaTrasparente()
    {
        return mappaTrasparente;
    }
    //logica dei Tastoni-------------------------------------------------------
    //seleziona il tastone per la gestionje del cursore sulla mappa-----------------

    public void selezionaTastoMappa(int tasto)
    {
        requestFocusInWindow();
        mappaSelectnodeB.setBackground(null);
        
        mappaFinishB.setBackground(null);
        
        mappaSplitInB.setBackground(null);
        
        mappaSplitOutB.setBackground(null);
        
        mappaMoveB.setBackground(null);
        
        mappaViewPB.setBackground(null);
        
        mappaViewMB.setBackground(null);
        
        mappaViewFB.setBackground(null);
        

        if ((mappaGPS.getMode() == 7) && (tasto != 1) && (graficoTabbed.getMode() != 7))
        {
            //si esce dalla sincronizzazione: azzero la posizione del cursore
            multiSincro.setPosizioneCursore(0.0);

        }


        switch (tasto)  //cliccato sul primo tasto
        {
            case 1:
                mappaSelectnodeB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));

                cbMenuAbilitaSplit.setSelected(false);
                if (mappaGPS.getMode() == 7)
                {
                    return;
                }
                mappaGPS.setMode(7);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                if (graficoTabbed.getMode() == 7)
                {
                    //Abbiamo due finestre con lo stesso mode
                    //==========================================
                    //controlla che anche nel grafico sia impostato il comando di sincronizzazione
                    //altrimenti setta correttamente il canale
                    if (sessioniGraficorbMenuItem.isSelected())
                    {
                        if (giriMapparbMenuItem.isSelected())
                        {
                            sessioniMapparbMenuItem.setSelected(true);
                            setMappaGiri(true);
                        }

                    } else //nel grafico vedo i giri
                    {
                        if (!giriMapparbMenuItem.isSelected())
                        {
                            //decido di ribaltare nella mappa lo stato preso dal grafico
                            giriMapparbMenuItem.setSelected(true);
                            setMappaGiri(false);
                        }
                    }
                //==============================================
                }
                break;
            case 2:
                mappaGPS.setMode(10);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaFinishB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));

                break;
            case 3:
                mappaGPS.setMode(1);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaSplitInB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));

                break;
            case 4:
                mappaGPS.setMode(6);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaSplitOutB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));

                break;
            case 5:
                //si muove la mappa
                cbMenuAbilitaSplit.setSelected(false);
                mappaGPS.setMode(5);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaMoveB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));

                break;
            case 6:
                cbMenuAbilitaSplit.setSelected(false);
                mappaGPS.setMode(3);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaViewPB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));

                break;
            case 7:
                cbMenuAbilitaSplit.setSelected(false);
                mappaGPS.setMode(4);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaViewMB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));

                break;
            case 8:
                cbMenuAbilitaSplit.setSelected(false);
                mappaGPS.setMode(2);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();

                mappaViewFB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));

                break;
        }

    }

    public int getCanaleMappaVisualizzato()
    {
        return mappaTabbed.getCanaleVisualizzato();
    }

    public void mostraPopupMappa(int x, int y)
    {
        mappaTabbed.mostraPopup(x + 10, y);
    }

    public ContenitoreMappa getContenitoreMappa()
    {
        return mappaTabbed;
    }

    public Mappa2D getMappa()
    {
        return mappaGPS;
    }

    public void storePosizioneMappa()
    {
        if (frameMappa == null)
        {
            return;
        }
        if (!frameMappa.isVisible())
        {
            return;
        }

        larghezzaMappaMemoria = frameMappa.getWidth();
        altezzaMappaMemoria = frameMappa.getHeight();
        posXMappa = frameMappa.getLocationOnScreen().x;
        posYMappa = frameMappa.getLocationOnScreen().y;
        frameMappa.setSize(650, 650);
        frameMappa.setLocationRelativeTo(this);
    }

    public void ripristinaPosizioneMappa()
    {
        if (frameMappa == null)
        {
            return;
        }
        if (!frameMappa.isVisible())
        {
            return;
        }

        frameMappa.setSize(larghezzaMappaMemoria, altezzaMappaMemoria);
        frameMappa.setLocation(posXMappa, posYMappa);
    }

    public int getVistaSuMappaImpostata()
    {
        if (menuItemOpzione1.isSelected())
        {
            return 1;
        } else if (menuItemOpzione2.isSelected())
        {
            return 2;
        } else if (menuItemOpzione3.isSelected())
        {
            return 3;
        } else if (menuItemOpzione4.isSelected())
        {
            return 4;
        } else if (menuItemOpzione5.isSelected())
        {
            return 5;
        } else if (menuItemOpzione6.isSelected())
        {
            return 6;
        }
        return 1;
    }

    
}
