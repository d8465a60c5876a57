package i2m.onLine;

import i2m.Language;
import i2m.wifi.FileDati;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;

public class DasyProSettingsDialog extends JDialog implements ActionListener, ChangeListener, ListSelectionListener,WindowListener
{
    JButton importaUsbB;
    JButton esportaUsbB;
    JButton acquisisciB;
    JTextField numeroSessioni;
    JTextField ultimaSessione;
    private SerialConnection conn;
    boolean connected = false;
    private Thread continuousModeThread;
    private JList listFile;
    private DefaultListModel elencoFileLM;
    Vector<FileDati> elencoFileDati;
    private JProgressBar progress;
    private Thread downloadMonitorThread;
    private Thread downloadThread;
    private Thread gestoreDownloadThread;
    private int indiceFile = -1;
    private boolean downloadAnnullato = false;
    private int valoreRssiAnteriore;
    private int valoreRssiPosteriore;
    private int valoreRssiAnterioreProvvisorio;
    private int valoreRssiPosterioreProvvisorio;
    ProgressMonitor mon;
    boolean acquisizioneInCorso = false;
    final static int numCanaliStrumento=154;
    float[] datiLetti = new float[numCanaliStrumento];
    float[] datiProvvisori = new float[numCanaliStrumento];


    public void scaricaContinuo()
    {
        String stringaLetta = null;
         while (getAcquisisciContinuo())
        {
            try
            {
                for(int i=0;i<numCanaliStrumento;i++) datiProvvisori[i]=0;
                valoreRssiAnterioreProvvisorio=0;
                valoreRssiPosterioreProvvisorio=0;
                long inizio=System.currentTimeMillis();
                conn.writeVeloce("$ONLINE\r");

                stringaLetta = conn.readLine();
                updateCanaliRicevuti(stringaLetta);
                stringaLetta = conn.readLine();
                updateCanaliRicevuti(stringaLetta);
                stringaLetta = conn.readLine();
                updateCanaliRicevuti(stringaLetta);
                stringaLetta = conn.readLine();
                updateCanaliRicevuti(stringaLetta);
                stringaLetta = conn.readLine();
                updateCanaliRicevuti(stringaLetta);
                stringaLetta = conn.readLine();
                updateCanaliRicevuti(stringaLetta);
                stringaLetta = conn.readLine();
                updateCanaliRicevuti(stringaLetta);
                stringaLetta = conn.readLine();
                updateCanaliRicevuti(stringaLetta);
                stringaLetta = conn.readLine();
                updateCanaliRicevuti(stringaLetta);
                stringaLetta = conn.readLine();
                updateCanaliRicevuti(stringaLetta);
                stringaLetta = conn.readLine();
                updateCanaliRicevuti(stringaLetta);
                stringaLetta = conn.readLine();
                updateCanaliRicevuti(stringaLetta);
                updateCanaliLetti(datiProvvisori);
                long tempoEsecuzione=System.currentTimeMillis()-inizio;

                SwingUtilities.invokeLater(new Runnable()//Uso SwingUtilities!!!
                {
                    public void run()
                    {
                       updateVisualizzazione();
                    }
                });
	
            }//try
            catch (Exception ex)
            {
                JOptionPane.showMessageDialog(this, Language.string("Il sistema remoto non risponde,controllare la connessione"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
                disconnetti();
                return;
            }
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }

        }//While
    }



/**
 * Memorizza il campione letto dallo strumento in questo
 * @param nuoviDati float[]
 */
    public synchronized void updateCanaliLetti(float[] nuoviDati)
    {
        for(int i=0;i<numCanaliStrumento;i++) datiLetti[i]=nuoviDati[i];
        valoreRssiAnteriore=valoreRssiAnterioreProvvisorio;
        valoreRssiPosteriore=valoreRssiPosterioreProvvisorio;
    }


    public synchronized float[] getCanaliLetti()
    {
       float[] dati= new float[numCanaliStrumento];
        for(int i=0;i<numCanaliStrumento;i++) dati[i]=datiLetti[i];
        return dati;
    }

    public synchronized void setAcquisisciContinuo(boolean attiva)
    {
         acquisizioneInCorso = attiva;
    }

    public synchronized boolean getAcquisisciContinuo()
    {
        return acquisizioneInCorso;
    }



    public void bloccaModalitaContinua()
    {
        setAcquisisciContinuo(false);
        try
        {
            if (continuousModeThread != null && Thread.currentThread() != continuousModeThread)
                continuousModeThread.join();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

        }
        acquisisciB.setText(Language.string("Avvia lettura Online (USB)"));
        if (connected)
        {
            importaUsbB.setEnabled(true);
            esportaUsbB.setEnabled(true);
        }
    }

    /**
     * Aggiorno la lista dei files e la barra di occupazione
     */
    private void aggiornaListaFile()
    {
        elencoFileLM.clear();
        elencoFileDati.removeAllElements();
        String line;
        if (!connected)
        {
            return;
        }
        int occupazione = 0;
        try
        {
            conn.write("$ListaFile\r");
            while ((line = conn.readLine()) != null)
            {
                if (line.startsWith("$FineLista"))
                {
                    break;
                }
                FileDati dato = new FileDati(line);
                occupazione += dato.getDimensione();
                System.out.println("linea file:" + line);
                elencoFileDati.addElement(dato);
                elencoFileLM.addElement(dato.getStringaTabella());
            }
            int percentuale = (int) ((float) occupazione / 819200.0 * 100.0);
            progress.setValue(percentuale);
            if (line == null)
            {
                disconnetti();
            }
        }
        catch (IOException e1)
        {
            disconnetti();

        }

    }

    /**
     * Avvio aggiornamento software del DataLog-Pro
     */
    private void aggiornaSoftware()
    {
        String line;
        if (!connected)
        {
            return;
        }
        try
        {
            conn.write("$UpdateSoftware\r");
            while ((line = conn.readLine()) != null)
            {
                if (line.startsWith("$ErroreChiavetta"))
                {
                    break;
                }
                if (line.startsWith("$UpdateSoftwareSuperato"))
                {
                    break;
                }
                if (line.startsWith("$ErroreUpdateSoftware"))
                {
                    break;
                }
                System.out.println("DEBUG: linea letta:" + line);
            }
            if (line == null)
            {
                JOptionPane.showMessageDialog(this, Language.string("Il sistema remoto non risponde,controllare la connessione"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
                disconnetti();
                return;
            }
            if (line.startsWith("$ErroreChiavetta"))
            {
                JOptionPane.showMessageDialog(this, Language.string("Impossibile accedere alla chiavetta USB"), "ERROR", JOptionPane.ERROR_MESSAGE);
            }
            if (line.startsWith("$ErroreUpdateSoftware"))
            {
                JOptionPane.showMessageDialog(this, Language.string("File non corretti, controllare la chiavetta."), "ERROR", JOptionPane.ERROR_MESSAGE);
            }
            if (line.startsWith("$UpdateSoftwareSuperato"))
            {
                JOptionPane.showMessageDialog(this, Language.string("Riavviare il DataLog-Pro per completare l'update"), "INFO", JOptionPane.INFORMATION_MESSAGE);
            }
        }
        catch (IOException e1)
        {
            JOptionPane.showMessageDialog(this, Language.string("Il sistema remoto non risponde,controllare la connessione"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
            disconnetti();
            return;
        }

    }


    private void azzeraSessioni()
    {
        String line;
        if (!connected)
        {
            return;
        }
        try
        {
            conn.write("$ResetSessioni\r");
            while ((line = conn.readLine()) != null)
            {
                if (line.startsWith("$NumeroAzzerato"))
                {
                    break;
                }
                System.out.println("DEBUG: linea letta:" + line);
            }
            if (line == null)
            {
                JOptionPane.showMessageDialog(this, Language.string("Il sistema remoto non risponde,controllare la connessione"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
                disconnetti();
                return;
            }
            if (line.startsWith("$NumeroAzzerato"))
            {
                JOptionPane.showMessageDialog(this, Language.string("Numero Sessioni azzerato"), "INFO", JOptionPane.INFORMATION_MESSAGE);
                numeroSessioni.setText("1");
                ultimaSessione.setText("0");
            }
        }
        catch (IOException e1)
        {
            JOptionPane.showMessageDialog(this, Language.string("Il sistema remoto non risponde,controllare la connessione"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
            disconnetti();

        }

    }

    private void cancellaFile(int[] index, boolean tutti)
    {

        if (tutti)
        {
            while (true)
            {
                if (elencoFileLM.size() == 0)
                {
                    JOptionPane.showMessageDialog(this, Language.string("Files cancellati"), "INFO", JOptionPane.INFORMATION_MESSAGE);
                    break;
                }
                String s = String.format("$CancellaFile,%d,\r", 0);
                try
                {
                    conn.write(s);
                    String line;
                    while ((line = conn.readLine()) != null)
                    {
                        if (line.startsWith("$FileCancellato"))
                        {
                            break;
                        }
                        System.out.println("linea file:" + line);
                    }
                    if (line != null)
                    {
                        aggiornaListaFile();
                    }
                    else
                    {
                        JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
                        disconnetti();
                        return;
                    }
                }
                catch (IOException e4)
                {
                    JOptionPane.showMessageDialog(this, Language.string("Il sistema remoto non risponde,controllare la connessione"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
                    disconnetti();
                    return;

                }
            }
        }
        else
        {
            if (index.length == 0)
            {
                return;
            }
            //Costruisco la lista dei files da cancellare
            String[] elencoFile = new String[index.length];
            for (int i = 0; i < index.length; i++)
            {
                elencoFile[i] = elencoFileDati.get(index[i]).getNome();
            }
            //scorro la lista dei files e cancello gli indici
            String line = null;
            for (int i = 0; i < elencoFile.length; i++)
            {
                for (int j = 0; j < elencoFileDati.size(); j++)
                {
                    if(elencoFileDati.get(j).getNome().equals(elencoFile[i]))
                    {
                        String s = String.format("$CancellaFile,%d,\n", j);
                        try
                        {
                            conn.write(s);
                        }
                        catch (IOException e3)
                        {
                            JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
                            disconnetti();
                            break;
                        }

                        try
                        {
                            while ((line = conn.readLine()) != null)
                            {
                                if (line.startsWith("$FileCancellato"))
                                {
                                    break;
                                }
                                System.out.println("Cancella USB:linea file:" + line);
                            }
                            if (line != null)
                            {
                                aggiornaListaFile();
                                break;//Esco e vado sul prossimo nome file
                            }
                            else
                            {
                                JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
                                disconnetti();
                                return;
                            }
                        }
                        catch (IOException e2)
                        {
                            JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
                            disconnetti();
                            break;
                        }

                        
                    }

                }

            }
            JOptionPane.showMessageDialog(this, Language.string("File cancellati"), "INFO", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Aggiorno il firmware del DataLog Pro
     */
    private void aggiornaFirmware()
    {
        gestoreDownloadThread = new Thread()
        {
            public void run()
            {
                abilitaUsb(false);
                setPercentualeDownload(0);
                downloadMonitorThread = new Thread()
                {
                    public void run()
                    {
                        monitorFirmware(null);
                    }
                };
                downloadMonitorThread.setDaemon(true);
                downloadMonitorThread.start();
                downloadThread = new Thread()
                {
                    public void run()
                    {
                        avviaAggiornamentoFirmware();
                    }
                };
                downloadThread.setDaemon(true);
                downloadThread.start();
                try
                {
                    downloadThread.join();
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                if(connected)abilitaUsb(true);
                if (! getDownloadAnnullato())
                {
                    JOptionPane.showMessageDialog(null, Language.string("Aggiornamento completato"), Language.string("INFO"), JOptionPane.INFORMATION_MESSAGE);
                }
            }
        };
        gestoreDownloadThread.setDaemon(true);
        gestoreDownloadThread.start();

    }


    private void downloadFile()
    {
        gestoreDownloadThread = new Thread()
        {
            public void run()
            {

                abilitaUsb(false);
                int[] elencoIndici = listFile.getSelectedIndices();
                if (elencoIndici.length == 0)
                {
                    abilitaUsb(true);
                    return;
                }
                try
                {
                    System.out.println("DEBUG: invio comando monta chiavetta");
                    conn.setTimeOut(5000);
                    conn.clear(5000);
                    conn.write("$Monta\n");
                    String line=conn.readLine();
                     System.out.println("DEBUG: risposta al montaggio:"+line);
                    if (line==null)
                    {
                        disconnetti();
                        JOptionPane.showMessageDialog(null, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    else if (line.startsWith("$NO_CHIAVETTA"))
                    {
                        JOptionPane.showMessageDialog(null, Language.string("ATTENZIONE: Impossibile accedere alla chiavetta USB"), "ERROR", JOptionPane.ERROR_MESSAGE);
                        abilitaUsb(true);
                        return;
                   }
                   //Altrimenti il comando è andato a buon fine e parto!
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
                JOptionPane.showMessageDialog(null, Language.string("Attendere il messaggio di fine download prima di disconnettere la USB."), Language.string("ATTENZIONE"), JOptionPane.INFORMATION_MESSAGE);
                for(int i=0;i<elencoIndici.length;i++)
                {
                    indiceFile=elencoIndici[i];
                    setPercentualeDownload(0);
                    downloadMonitorThread = new Thread()
                    {
                        public void run()
                        {
                            monitorDownload(elencoFileDati.get(indiceFile).getNome());
                        }
                    };
                    downloadMonitorThread.setDaemon(true);
                    downloadMonitorThread.start();
                    downloadThread = new Thread()
                    {
                        public void run()
                        {
                            eseguiDownload(indiceFile);
                        }
                    };
                    downloadThread.setDaemon(true);
                    downloadThread.start();
                    try
                    {
                        System.out.println("DEBUG join thread indice:" + indiceFile);
                        downloadThread.join();
                        mon.close();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    if(getDownloadAnnullato()) break;
                }//for dei files selezionati
                try
                {
                    System.out.println("DEBUG: invio comando Smonta chiavetta");
                    conn.write("$Smonta\n");
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
                if (connected)abilitaUsb(true);
                if (mon != null)mon.close();
                if (! getDownloadAnnullato())
                {
                    JOptionPane.showMessageDialog(null, Language.string("File copiati correttamente"), Language.string("INFO"), JOptionPane.INFORMATION_MESSAGE);
                }
            }
        };
        gestoreDownloadThread.setDaemon(true);
        gestoreDownloadThread.start();

    }



    private void avviaAggiornamentoFirmware()
    {
        setDownloadAnnullato(false);
        String s = String.format("$UpdateFirmware\n");

        String line, campo;
        StringTokenizer st;
        try
        {
            conn.write(s);
            conn.setTimeOut(10000);
            //aggiorno barra dopo %
            while ((line = conn.readLine()) != null)
            {
                if (line.startsWith("$ErroreUpdateFirmware"))
                {
                    break;
                }
                if (line.startsWith("$ErroreChiavetta"))
                {
                    break;
                }
                if (line.startsWith("$UpdateConcluso"))
                {
                    break;
                }
                if (line.startsWith("$Perc"))
                {
                    st = new StringTokenizer(line, ",");
                    campo = st.nextToken(); //salta intestazione
                    campo = st.nextToken(); //leggo % fine download
                    setPercentualeDownload(Integer.valueOf(campo));
                }
            }
            if (line == null)
            {
                disconnetti();
                if(!getDownloadAnnullato())JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
                setDownloadAnnullato(true);
            }
            else
            {
                if (line.startsWith("$ErroreChiavetta"))
                {
                    JOptionPane.showMessageDialog(this, Language.string("ATTENZIONE: Impossibile accedere alla chiavetta USB"), "ERROR", JOptionPane.ERROR_MESSAGE);
                    setDownloadAnnullato(true);
                }
                if (line.startsWith("$ErroreUpdateFirmware"))
                {
                    JOptionPane.showMessageDialog(this, Language.string("ATTENZIONE: File non corretti, controllare la chiavetta."), "ERROR", JOptionPane.ERROR_MESSAGE);
                    setDownloadAnnullato(true);

                }
                if (line.startsWith("$UpdateConcluso"))
                {
                    JOptionPane.showMessageDialog(this, Language.string("Aggiornamento firmware completato"), "INFO", JOptionPane.INFORMATION_MESSAGE);
                    setDownloadAnnullato(true);
                }
            }
            downloadThread = null;
            setPercentualeDownload(100);
            
        }
        catch (Exception ez)
        {
           disconnetti();
            if(!getDownloadAnnullato())JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
            setDownloadAnnullato(true);
        }
        conn.setTimeOut(1000);
        setPercentualeDownload(100);//Per evitare di restare appeso
    }





    private void eseguiDownload(int indice)
    {
        setDownloadAnnullato(false);
        String s = String.format("$DownloadFileLogger,%d,\n", indice);
        System.out.println("DEBUG: eseguo download indice:" + indice);
        setPercentualeDownload(0);

        String line, campo;
        StringTokenizer st;
        try
        {
            conn.setTimeOut(50000);
            conn.write(s);
            //aggiorno barra dopo %
            while ((line = conn.readLine()) != null)
            {
                if (line.startsWith("$NO_CHIAVETTA"))
                {
                    break;
                }
                if (line.startsWith("$File copiato"))
                {
                    break;
                }
                if (line.startsWith("$Perc"))
                {
                    st = new StringTokenizer(line, ",");
                    campo = st.nextToken(); //salta intestazione
                    campo = st.nextToken(); //leggo % fine download
                    setPercentualeDownload(Integer.valueOf(campo));
                }
            }
            if (line == null)
            {
               disconnetti();
            if(!getDownloadAnnullato())JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
            setDownloadAnnullato(true);
            }
            else if (line.startsWith("$NO_CHIAVETTA"))
            {
                JOptionPane.showMessageDialog(this, Language.string("ATTENZIONE: chiavetta non collegata"), "ERROR", JOptionPane.ERROR_MESSAGE);
                setDownloadAnnullato(true);
            }
            else if (line.startsWith("$File copiato"))
            {
                System.out.println("DEBUG: file copiato indice:" + indice);
            }
            downloadThread = null;
            setPercentualeDownload(100);//Per evitare di restare appeso

        }
        catch (Exception ez)
        {
            disconnetti();
            if(!getDownloadAnnullato())JOptionPane.showMessageDialog(this, Language.string("Errore connessione download"), "ERROR", JOptionPane.ERROR_MESSAGE);
            setDownloadAnnullato(true);
        }
        setPercentualeDownload(100);//Per evitare di restare appeso
        conn.setTimeOut(1000);

    }



    //Visualizzo completamento per singolo file
    private void monitorDownload(String nomeFile)
    {
        setEnabled(false);
        mon = new ProgressMonitor(this, Language.string("Download in corso: ") + nomeFile, "", 0, 100);
        while (getPercentualeDownload() < 100)
        {
            if (mon.isCanceled())
            {
                JOptionPane.showMessageDialog(this, Language.string("Attendere completamento download corrente"), "INFO", JOptionPane.INFORMATION_MESSAGE);
                mon = new ProgressMonitor(this, Language.string("Download in corso: ") + nomeFile, "", 0, 100);
                setDownloadAnnullato(true);
            }
            mon.setProgress(getPercentualeDownload());
            mon.setNote(Language.string("Completato: ") + getPercentualeDownload() + "%");
            try
            {
                Thread.sleep(500);

            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
        }
        mon.close();
        setEnabled(true);
        requestFocus();
        downloadMonitorThread = null;
    }


    //Visualizzo avanzamento dell'aggiornamento firmware
    private void monitorFirmware(String nomeFile)
    {
        setEnabled(false);
        ProgressMonitor mon = new ProgressMonitor(this, Language.string("Update firmware DataLog Pro in corso..."), "", 0, 100);
        while (getPercentualeDownload() < 100)
        {
            if (mon.isCanceled())
            {
                JOptionPane.showMessageDialog(this, Language.string("Attendere completamento upload"), "INFO", JOptionPane.INFORMATION_MESSAGE);
                mon = new ProgressMonitor(this, Language.string("Update firmware DataLog Pro in corso..."), "", 0, 100);
                setDownloadAnnullato(true);
            }
            mon.setProgress(getPercentualeDownload());
            mon.setNote(Language.string("Completato: ") + getPercentualeDownload() + "%");
            try
            {
                Thread.sleep(500);

            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
        }
        mon.close();
        setEnabled(true);
        requestFocus();
        downloadMonitorThread = null;
    }


    


    /**
     * Restituisce lo stato di annullamento del processo di download corrente
     */
    public synchronized boolean getDownloadAnnullato()
    {
        return downloadAnnullato;
    }

    /**
     * Imposta in stato annullato il processo di download corrente
     * @param annullato boolean
     */
    public synchronized void setDownloadAnnullato(boolean annullato)
    {
        downloadAnnullato = annullato;
    }
    
}
