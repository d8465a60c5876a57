package i2m.onLine;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;
import i2m.wifi.FileDati;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.MaskFormatter;

public class DasyProSettingsDialog extends javax.swing.JDialog implements ActionListener, ChangeListener, ListSelectionListener,
        WindowListener {
    Vector<CanTableRow> elencoRigheCan;
    JButton acquisisciB;
    JButton configuraCanB;
    JFormattedTextField anterioreTF, posterioreTF, neutro0TF, neutro1TF, neutro2TF, neutro3TF, neutro4TF, neutro5TF, neutro6TF;
    JComboBox tpmsAntCB, tpmsPostCB, baudCanCB, baudCan2CB;
    JComboBox<String> motoCB;
    JTextField[] canaliRealTime;
    JTextField canaleRssiAnteriore, canaleRssiPosteriore;
    JLabel[] labelRealTime;
    String[] nomeCanali;
    String caratteriNumerici = "1234567890 ";           // usata come maschera per gli ID dei sensori
    Vector<FileDati> elencoFileDati;
    
    public JPanel costruisciPanelSensoriCan() { // crea e restituisce il JPanel con i sensori/can
            JPanel pannelloPrincipale = new JPanel();
            pannelloPrincipale.setLayout(new GridLayout(2, 1));
            JPanel pannelloSopra = new JPanel();
            pannelloSopra.setLayout(new GridLayout(2, 1));
            // creo i bordi
            Border blackline = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
            // creo i pannelli
            JPanel pannelloTpms = new JPanel();
            pannelloTpms.setLayout(new GridLayout(1, 2));
            pannelloTpms.setBorder(BorderFactory.createTitledBorder(blackline, Language.string("Configurazione sensori TPMS")));
            JPanel pannelloCanPro = new JPanel(new BorderLayout());
            pannelloCanPro.setBorder(BorderFactory.createTitledBorder(blackline, Language.string("Configurazione canali CAN-BUS")));
            JPanel pannelloLabelTpms = new JPanel();
            pannelloLabelTpms.setLayout(new GridLayout(7, 1, 0, 8));
            JPanel pannelloScelteTpms = new JPanel();
            pannelloScelteTpms.setLayout(new GridLayout(7, 1, 0, 8));
            JPanel pannelloLabelCanPro = new JPanel();
            pannelloLabelCanPro.setLayout(new GridLayout(10, 1, 0, 3));
            JPanel pannelloScelteCanPro = new JPanel();
            pannelloScelteCanPro.setLayout(new GridLayout(10, 1, 0, 3));
            // creo tutte le label TPMS
            JLabel primaTpmsLabel = new JLabel(Language.string("ID sensore anteriore : "));
            JLabel secondaTpmsLabel = new JLabel(Language.string("ID sensore posteriore : "));
            JLabel anterioreLabel = new JLabel(Language.string("Sensore anteriore in uso :"));
            JLabel posterioreLabel = new JLabel(Language.string("Sensore posteriore in uso :"));
            JLabel neutro0Label = new JLabel(Language.string("Tensione neutro :"));
            JLabel neutro1Label = new JLabel(Language.string("Tensione marcia 1 :"));
            JLabel neutro2Label = new JLabel(Language.string("Tensione marcia 2 :"));
            JLabel neutro3Label = new JLabel(Language.string("Tensione marcia 3 :"));
            JLabel neutro4Label = new JLabel(Language.string("Tensione marcia 4 :"));
            JLabel neutro5Label = new JLabel(Language.string("Tensione marcia 5 :"));
            JLabel neutro6Label = new JLabel(Language.string("Tensione marcia 6 :"));
            JLabel baudLabel = new JLabel(Language.string("Baud rate Can Bus 1 :"));
            JLabel baud2Label = new JLabel(Language.string("Baud rate Can Bus 2 :"));
            // costruisco le combo box per la selezione del Baud Rate
            String[] baudList = {"125k", "250k", "500k", "1M"};
            baudCanCB = new JComboBox<String>(baudList);
            baudCanCB.setSelectedIndex(0);
            baudCanCB.setMaximumSize(new Dimension(120, 20));
            baudCanCB.addActionListener(this);
            baudCan2CB = new JComboBox<String>(baudList);
            baudCan2CB.setSelectedIndex(0);
            baudCan2CB.setMaximumSize(new Dimension(120, 20));
            baudCan2CB.addActionListener(this);
            // costruisco la formatted text field per la selezione dei voltaggi neutro e marce
            NumberFormat analogFormatt = NumberFormat.getNumberInstance(Locale.US);
            analogFormatt.setGroupingUsed(false);
            neutro0TF = new JFormattedTextField(analogFormatt);
            neutro0TF.setHorizontalAlignment(SwingConstants.TRAILING);
            neutro0TF.setMaximumSize(new Dimension(70, 20));
            neutro0TF.setValue(0.5);
            neutro1TF = new JFormattedTextField(analogFormatt);
            neutro1TF.setHorizontalAlignment(SwingConstants.TRAILING);
            neutro1TF.setMaximumSize(new Dimension(70, 20));
            neutro1TF.setValue(1.5);
            neutro2TF = new JFormattedTextField(analogFormatt);
            neutro2TF.setHorizontalAlignment(SwingConstants.TRAILING);
            neutro2TF.setMaximumSize(new Dimension(70, 20));
            neutro2TF.setValue(2.0);
            neutro3TF = new JFormattedTextField(analogFormatt);
            neutro3TF.setHorizontalAlignment(SwingConstants.TRAILING);
            neutro3TF.setMaximumSize(new Dimension(70, 20));
            neutro3TF.setValue(2.5);
            neutro4TF = new JFormattedTextField(analogFormatt);
            neutro4TF.setHorizontalAlignment(SwingConstants.TRAILING);
            neutro4TF.setMaximumSize(new Dimension(70, 20));
            neutro4TF.setValue(3.0);
            neutro5TF = new JFormattedTextField(analogFormatt);
            neutro5TF.setHorizontalAlignment(SwingConstants.TRAILING);
            neutro5TF.setMaximumSize(new Dimension(70, 20));
            neutro5TF.setValue(3.5);
            neutro6TF = new JFormattedTextField(analogFormatt);
            neutro6TF.setHorizontalAlignment(SwingConstants.TRAILING);
            neutro6TF.setMaximumSize(new Dimension(70, 20));
            neutro6TF.setValue(4.0);
            // creo il bottone "Configura Can Bus"
            configuraCanB = new JButton(Language.string("Configura canali Can Bus"));
            configuraCanB.addActionListener(this);
            JPanel pannelloMarce = new JPanel();
            pannelloMarce.setLayout(new GridLayout(1, 2));
            // aggiungo le voci che fanno sempre parte di pannelloCanPro
            pannelloLabelCanPro.add(baudLabel);
            pannelloLabelCanPro.add(baud2Label);
            pannelloLabelCanPro.add(new JLabel(""));
            pannelloLabelCanPro.add(neutro0Label);
            pannelloLabelCanPro.add(neutro1Label);
            pannelloLabelCanPro.add(neutro2Label);
            pannelloLabelCanPro.add(neutro3Label);
            pannelloLabelCanPro.add(neutro4Label);
            pannelloLabelCanPro.add(neutro5Label);
            pannelloLabelCanPro.add(neutro6Label);
            pannelloScelteCanPro.add(baudCanCB);
            pannelloScelteCanPro.add(baudCan2CB);
            pannelloScelteCanPro.add(new JLabel(""));
            pannelloScelteCanPro.add(neutro0TF);
            pannelloScelteCanPro.add(neutro1TF);
            pannelloScelteCanPro.add(neutro2TF);
            pannelloScelteCanPro.add(neutro3TF);
            pannelloScelteCanPro.add(neutro4TF);
            pannelloScelteCanPro.add(neutro5TF);
            pannelloScelteCanPro.add(neutro6TF);
            pannelloMarce.add(pannelloLabelCanPro);
            pannelloMarce.add(pannelloScelteCanPro);
            pannelloCanPro.add(pannelloMarce, BorderLayout.CENTER);
            pannelloCanPro.add(configuraCanB, BorderLayout.SOUTH);
            // costruisco la formatted text field per l'inserimento degli ID
            MaskFormatter MascheraID = null;
            try {
                MascheraID = new MaskFormatter("*******");
                MascheraID.setValidCharacters(caratteriNumerici);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            anterioreTF = new JFormattedTextField(MascheraID);
            anterioreTF.setHorizontalAlignment(SwingConstants.TRAILING);
            anterioreTF.setMaximumSize(new Dimension(70, 20));
            anterioreTF.setValue("0000000");
            posterioreTF = new JFormattedTextField(MascheraID);
            posterioreTF.setHorizontalAlignment(SwingConstants.TRAILING);
            posterioreTF.setMaximumSize(new Dimension(70, 20));
            posterioreTF.setValue("0000000");
            // costruisco il contenuto delle Combo Box
            String[] canaliCanList = {"Analog1", "Analog2", "Analog3", "Analog4", "Analog5", "Analog6", "Analog7", "Analog8", "EXT-1", "EXT-2", "EXT-3", "EXT-4"
            };
            java.lang.String[] tipiCanList = {"Default", "Can"};
            java.lang.String[] byteList = {"0", "1", "2", "3", "4", "5", "6", "7"};
            java.lang.String[] divisioneList = {"1", "2", "4", "8", "16", "32", "64"};
            String caratteriBinari = "01";
            // creo tutti i JCombobox TPMS
                java.lang.String[] tpmsList = {"A", "B", "C", "D"};
                tpmsAntCB = new JComboBox<String>(tpmsList);
                tpmsAntCB.setSelectedIndex(0);
                tpmsAntCB.setMaximumSize(new Dimension(120, 20));
                tpmsAntCB.addActionListener(this);
                tpmsPostCB = new JComboBox<String>(tpmsList);
                tpmsPostCB.setSelectedIndex(0);
                tpmsPostCB.setMaximumSize(new Dimension(120, 20));
                tpmsPostCB.addActionListener(this);
            // aggiungo le voci ai pannelli
            pannelloLabelTpms.add(anterioreLabel);
            pannelloLabelTpms.add(primaTpmsLabel);
            pannelloLabelTpms.add(posterioreLabel);
            pannelloLabelTpms.add(secondaTpmsLabel);
            pannelloLabelTpms.add(new JLabel(""));
            pannelloLabelTpms.add(new JLabel(""));
            pannelloLabelTpms.add(new JLabel(""));
            pannelloScelteTpms.add(tpmsAntCB);
            pannelloScelteTpms.add(anterioreTF);
            pannelloScelteTpms.add(tpmsPostCB);
            pannelloScelteTpms.add(posterioreTF);
            pannelloScelteTpms.add(new JLabel(""));
            pannelloScelteTpms.add(new JLabel(""));
            pannelloScelteTpms.add(new JLabel(""));
            // finisco costruendo il pannello
            pannelloTpms.add(pannelloLabelTpms);
            pannelloTpms.add(pannelloScelteTpms);
            pannelloPrincipale.add(pannelloTpms);
            pannelloPrincipale.add(pannelloCanPro);
            return pannelloPrincipale;
        }

    private JButton listaB;
    private JButton scaricaB;
    private JButton cancellaB;
    private JButton cancellaTuttiB;
    private JList listFile;
    private DefaultListModel elencoFileLM;
    private JProgressBar progress;

    public JPanel costruisciPanelDownload() {
        elencoFileDati = new Vector<FileDati>();
        elencoFileLM = new DefaultListModel();
        elencoFileLM.clear();
        listaB = new JButton(Language.string("Aggiorna"));
        listaB.addActionListener(this);
        scaricaB = new JButton(Language.string("Download su chiavetta"));
        scaricaB.addActionListener(this);
        cancellaB = new JButton(Language.string("Cancella"));
        cancellaB.addActionListener(this);
        cancellaTuttiB = new JButton(Language.string("Cancella tutti"));
        cancellaTuttiB.addActionListener(this);
        JPanel pannelloTesto = new JPanel();
        JLabel headerLabel = new JLabel( Language.string("            Circuito               Data                Dimensione             Ora            ID"));
        pannelloTesto.add(headerLabel);
        JPanel pannelloBottoni2 = new JPanel();
        pannelloBottoni2.add(listaB);
        pannelloBottoni2.add(scaricaB);
        pannelloBottoni2.add(cancellaB);
        pannelloBottoni2.add(cancellaTuttiB);
        pannelloBottoni2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

        JPanel pannelloPrincipale = new JPanel(new BorderLayout());
        JPanel pannelloBarra = new JPanel(new BorderLayout());
        JPanel pannelloCentrale = new JPanel(new BorderLayout());
        listFile = new JList(elencoFileLM);
        listFile.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        listFile.setLayoutOrientation(JList.VERTICAL);
        listFile.setFont(new Font("Courier", Font.PLAIN, 13));
        listFile.addListSelectionListener(this);
        JScrollPane listScroller2 = new JScrollPane(listFile);
        listScroller2.setPreferredSize(new Dimension(150, 100));
        listScroller2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        progress = new JProgressBar();
        progress.setValue(0);
        progress.setStringPainted(true);
        progress.setSize(new Dimension(50, 500));
        pannelloBarra.add(progress, BorderLayout.CENTER);
        pannelloBarra.add(new JLabel(Language.string("Memoria occupata:")), BorderLayout.NORTH);
        pannelloBarra.add(Box.createRigidArea(new Dimension(3, 3)), BorderLayout.SOUTH);
        pannelloCentrale.add(listScroller2, BorderLayout.CENTER);
        pannelloCentrale.add(pannelloBarra, BorderLayout.SOUTH);
        pannelloPrincipale.add(headerLabel, BorderLayout.NORTH);
        pannelloPrincipale.add(pannelloCentrale, BorderLayout.CENTER);
        pannelloPrincipale.add(pannelloBottoni2, BorderLayout.SOUTH);
        return pannelloPrincipale;
    }

    public JPanel costruisciPanelOnline() {
        JPanel pannelloPrincipale = new JPanel(new BorderLayout());
        JPanel pannelloCanali = new JPanel();
        pannelloCanali.setLayout(new GridLayout(84, 4, 5, 5));
        JPanel pannelloBottoni = new JPanel();
        pannelloBottoni.setLayout(new GridLayout(1, 1));
        JScrollPane scrollPane = new JScrollPane(pannelloCanali);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        acquisisciB = new JButton(Language.string("Avvia lettura Online (USB)"));
        acquisisciB.addActionListener(this);
  
        // costruisco tutti i canali e le label
        canaliRealTime = new JTextField[154];
        labelRealTime = new JLabel[154];
        for (int i = 0; i < 154; i++) {
            canaliRealTime[i] = new JTextField();
            canaliRealTime[i].setEditable(false);
            canaliRealTime[i].setMaximumSize(new Dimension(50, 20));
            labelRealTime[i] = new JLabel("    Canale" + i);
        }
        canaleRssiAnteriore = new JTextField();
        canaleRssiAnteriore.setEditable(false);
        canaleRssiAnteriore.setMaximumSize(new Dimension(50, 20));
        canaleRssiPosteriore = new JTextField();
        canaleRssiPosteriore.setEditable(false);
        canaleRssiPosteriore.setMaximumSize(new Dimension(50, 20));
        String spazio = "    ";
        // labels TPMS
        labelRealTime[0].setText(spazio + Language.string("Pressione ant."));
        labelRealTime[1].setText(spazio + Language.string("Pressione post."));
        labelRealTime[2].setText(spazio + Language.string("Temperatura ant."));
        labelRealTime[3].setText(spazio + Language.string("Temperatura post."));
        labelRealTime[4].setText(spazio + Language.string("Velocit\u00e0 ant."));
        labelRealTime[5].setText(spazio + Language.string("Velocit\u00e0 post."));
        labelRealTime[6].setText(spazio + Language.string("RPM"));
        Font bold = new Font("Arial Black", Font.BOLD, 14);
        String spazio2 = "  ";
        JLabel labelTPMS = new JLabel(spazio2 + Language.string("Canali TPMS"));
        labelTPMS.setFont(bold);
        // AGGIUNGO I COMPONENTI AL PANNELLO
        pannelloCanali.add(labelTPMS);
        pannelloCanali.add(new JLabel(""));
        pannelloCanali.add(new JLabel(""));
        pannelloCanali.add(new JLabel(""));
        for (int i = 0; i < 77; i++) {
            JLabel label;
            // label per i diversi tipi di canali
            switch (i) {
                case 2:
                    label = new JLabel(spazio2 + Language.string("Canali Digitali"));
                    label.setFont(bold);
                    pannelloCanali.add(label);
                    pannelloCanali.add(new JLabel(""));
                    pannelloCanali.add(new JLabel(""));
                    pannelloCanali.add(new JLabel(""));
                    break;
                case 4:
                    label = new JLabel(spazio2 + Language.string("Canali Analogici"));
                    label.setFont(bold);
                    pannelloCanali.add(label);
                    pannelloCanali.add(new JLabel(""));
                    pannelloCanali.add(new JLabel(""));
                    pannelloCanali.add(new JLabel(""));
                    break;
                case 8:
                    label = new JLabel(spazio2 + Language.string("Canali Multi"));
                    label.setFont(bold);
                    pannelloCanali.add(label);
                    pannelloCanali.add(new JLabel(""));
                    pannelloCanali.add(new JLabel(""));
                    pannelloCanali.add(new JLabel(""));
                    break;
                case 13:
                    label = new JLabel(spazio2 + Language.string("Canali Can-Bus"));
                    label.setFont(bold);
                    pannelloCanali.add(label);
                    pannelloCanali.add(new JLabel(""));
                    pannelloCanali.add(new JLabel(""));
                    pannelloCanali.add(new JLabel(""));
                    break;
                default:
                    break;
            }
            pannelloCanali.add(labelRealTime[2 * i]);
            pannelloCanali.add(canaliRealTime[2 * i]);
            if (i != 3){
                pannelloCanali.add(labelRealTime[2 * i + 1]);
                pannelloCanali.add(canaliRealTime[2 * i + 1]);
            } else {
                pannelloCanali.add(new JLabel(""));
                pannelloCanali.add(new JLabel(""));
            }
            // aggiungo il canale RSSI
            if (i == 1) {
                pannelloCanali.add(new JLabel(spazio + Language.string("RSSI ant.")));
                pannelloCanali.add(canaleRssiAnteriore);
                pannelloCanali.add(new JLabel(spazio + Language.string("RSSI post.")));
                pannelloCanali.add(canaleRssiPosteriore);
            }
        }
        pannelloCanali.add(new JLabel(""));
        pannelloCanali.add(new JLabel(""));
        pannelloCanali.add(new JLabel(""));
        pannelloCanali.add(new JLabel(""));
        pannelloBottoni.add(acquisisciB);
        pannelloPrincipale.add(scrollPane, BorderLayout.CENTER);
        pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);


        return pannelloPrincipale;
    }

    
    public void aggiornaNomiOnline() {
        String spazio = "    ";
        // Canali ANALOG
        for (int i = 0; i < 8; i++)
            labelRealTime[i + 8].setText(spazio + getStringaPulita(nomeCanali[i]));
        // Canali MULTI
        for (int i = 0; i < 10; i++)
            labelRealTime[i + 16].setText(spazio + DanasDataStructure.getInstance().getNomeMulti(getTipoMoto(motoCB.getSelectedIndex()), i));
        // Canali CAN
        for (int k = 0; k < 128; k++) {
            CanTableRow riga = elencoRigheCan.get(k + 7);
            labelRealTime[k + 26].setText(spazio + getStringaPulita(riga.getNome()));
            if (riga.getUsa()) {
                labelRealTime[k + 26].setEnabled(true);
            } else {
                labelRealTime[k + 26].setEnabled(false);
            }
        }
    }

}
