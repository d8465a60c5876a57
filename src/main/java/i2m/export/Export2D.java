/*
 * Exports each selected session as a folder of binary channel files plus one text descriptor in
 * the 2D datalogger layout. export asks for a target directory and computes a progress total with
 * calcolaNumeroPunti. Then, for each selected session, it creates a "<name>-<id>.MES" directory,
 * writes the descriptor with creaDdd and writes the channel data with creaFile2D. Both writers
 * walk ValueType in the same order and skip channels whose frequency is zero, so channel index i
 * yields descriptor section 300+i and data file extension A01+i, both in hex. creaFile2D reports
 * progress through the dialog that export stores, so export has to run first.
 */
package i2m.export;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.ArrayDouble;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Supplies the module's name, description and logo panel alongside the export routine.
 */
public class Export2D implements DanasExportModule {

    /**
     * Static, so every instance shares it; it is built on the first getPanel call and returned
     * unchanged afterwards.
     */
    private static JPanel panel = null;

    /**
     * Set at the start of export; creaFile2D sends progress updates through it.
     */
    private DanasExportDialog parent;
    /**
     * Last percentage shown, so setProgress is called only when the value changes.
     */
    private int percentualeAttuale = 0;
    /**
     * Progress denominator, recomputed by export before any session is written.
     */
    private int numeroPunti = 1;
    
    @Override
    public String getAuthor() {
        return "Example Labs";
    }

    @Override
    public String getName() {
        return "2D Datalogger files";
    }

    @Override
    public String getDescription() {
        return Language.string("Write selected session in files to be parsed by 2D analysis software." +
                "The data acquisition frequency has to be set to 100Hz to use this function.");
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public JPanel getPanel() {
        if (panel == null) {
            panel = new JPanel(new GridBagLayout());
            panel.setBackground(Color.WHITE);

            JLabel label = new JLabel();
            label.setHorizontalAlignment(JLabel.CENTER);
            // The logo is loaded as a classpath resource.
            ImageIcon logo = new ImageIcon(getClass().getResource("/pix/2D_icon.gif"));
            label.setIcon(logo);

            GridBagConstraints gc = new GridBagConstraints();
            gc.gridx = 0;
            gc.gridy = 0;
            gc.fill = GridBagConstraints.BOTH;
            gc.weightx = 1.0d;
            gc.weighty = 1.0d;
            gc.insets = new Insets(5, 5, 5, 5);
            panel.add(label, gc);
        }
        return panel;
    }

    @Override
    public int export(DanasExportDialog parent, int data_mode, boolean only_selected_stuff) {
        this.parent = parent;
        // With no sessions loaded, the user gets an error dialog and the method returns -1 without
        // opening a chooser.
        if (DanasDataStructure.getInstance().getNSessions() == 0) {
            JOptionPane.showMessageDialog(parent.getDialog(),
                                          Language.string("No sessions loaded!"), Language.string("ATTENZIONE"),
                                          JOptionPane.ERROR_MESSAGE);
            return -1;
        }

        percentualeAttuale = 0;
        File f = null;
        JFileChooser fileChooser = new JFileChooser();

        // The user picks a directory, not a file; each session gets its own subfolder inside it.
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        String s = DanasPreferences.getPrefDirectory("saveEsporta");

        if (s != null) {
            fileChooser.setCurrentDirectory(new File(s));
        }

        int res = fileChooser.showSaveDialog(parent.getDialog());

        // The browsed directory is stored even when the chooser is cancelled, so the next export
        // opens there.
        DanasPreferences.setPrefDirectory("saveEsporta", fileChooser.getCurrentDirectory().toString());

        if (res == JFileChooser.APPROVE_OPTION) {
            String path = fileChooser.getSelectedFile().toString() + "/";
            parent.initProgress(100);
            // Counted over all loaded sessions, not just the selected ones.
            numeroPunti = calcolaNumeroPunti();

            // Sessions are numbered from 1 to getNSessions inclusive.
            for (int en = 1; en <= DanasDataStructure.getInstance().getNSessions(); en++) {
                DanasSession session = DanasDataStructure.getInstance().getSession(en);

                if (session.isSelected()) {
                    String nome = session.getFilename();

                    // For "run.dat" with session ID 3, the base becomes "run-3" and the folder
                    // becomes "run-3.MES"; names with any other ending are kept whole.
                    if (nome.endsWith(".dat") || nome.endsWith(".txt")) {
                        nome = nome.substring(0, nome.length() - 4);
                    }

                    f = new File(path + nome + "-" + session.getSessionID() + ".MES");
                    // The .MES directory must exist before creaDdd and creaFile2D open their files
                    // inside it.
                    f.mkdirs();
                    creaDdd(path + nome + "-" + session.getSessionID(),
                            nome + "-" + session.getSessionID(), session);
                    creaFile2D(path + nome + "-" + session.getSessionID(),
                               nome + "-" + session.getSessionID(), session);
                }
            }

            parent.closeProgress();

            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Sums the channel sizes of every channel with a nonzero frequency across every session, e.g.
     * two active channels of 1000 and 500 samples give 1500. The local variable shadows the field,
     * and export assigns the result to the field.
     */
    public int calcolaNumeroPunti() {
        int numeroPunti = 0;

        for (int en = 1; en <= DanasDataStructure.getInstance().getNSessions(); en++) {
            DanasSession sess = DanasDataStructure.getInstance().getSession(en);

            for (int j = 0; j < DanasDataStructureConstants.ValueType.values().length; j++) {
                DanasDataStructureConstants.ValueType vt = DanasDataStructureConstants.ValueType.values()[j];

                if (sess.getFrequenzaCanale(vt) != 0) {
                    numeroPunti += sess.getDimensioneCanale(vt);
                }
            }
        }

        return numeroPunti;
    }

    /**
     * Writes one binary file per active channel into "<percorso>.MES/", shifting channels so that
     * GPS-derived data lines up with the other channels.
     */
    public void creaFile2D(String percorso, String nome, DanasSession s) {
        int puntiScritti = 0;
        double inizioRpm = s.getTempoIniziale(DanasDataStructureConstants.ValueType.RPM);
        double inizioGps = s.getTempoIniziale(DanasDataStructureConstants.ValueType.VEL_GPS);
        boolean gpsAssente = false;

        if (s.getFrequenzaCanale(DanasDataStructureConstants.ValueType.VEL_GPS) == 0) {
            // se il gps non c'è forziamo la logica a 0
            gpsAssente = true;
        }

        int campioniGPSAssenti = 0;
        int campioniEliminare = 0;
        // The start-time gap is truncated to an int and forced to 0 when it is negative or when
        // there is no GPS channel.
        int ritardoGPS = (int) (inizioGps - inizioRpm);

        if ((ritardoGPS < 0) || gpsAssente) {
            ritardoGPS = 0;
        }

        // A gap of 17 gives 1 sample to drop (17 % 8) and 2 GPS samples to pad (17 / 8).
        campioniEliminare = ritardoGPS % 8;
        campioniGPSAssenti = (int) (ritardoGPS / 8);
        System.out.println("Export:Campioni da eliminare=" + campioniEliminare + " campioni GPS assenti=" +
                           campioniGPSAssenti);

        double velMax = 0;

        for (int i = 0; i < DanasDataStructureConstants.ValueType.values().length; i++) {
            DanasDataStructureConstants.ValueType vt = DanasDataStructureConstants.ValueType.values()[i];
            double frequenza = s.getFrequenzaCanale(vt);

            if (frequenza != 0) {
                // Both counters are reset for each channel because the loop below uses them up.
                campioniEliminare = ritardoGPS % 8;
                campioniGPSAssenti = (int) (ritardoGPS / 8);
                // Index i gives extension A01+i in uppercase hex, e.g. i=0 gives "A01" and i=10
                // gives "A0B".
                File f = new File(percorso + ".MES/" + nome + "." +
                                  Integer.toHexString(0xa01 + i).toUpperCase());
                try {
                    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f));
                    ArrayDouble valori;

                    // LAT and LONG come from the coordinate array; every other channel comes from
                    // getAllValueData.
                    if ((vt == DanasDataStructureConstants.ValueType.LAT) ||
                            (vt == DanasDataStructureConstants.ValueType.LONG)) {
                        valori = s.getValueCoordinate(vt);
                    } else {
                        valori = s.getAllValueData(vt, true);
                    }

                    for (int j = 0; j < valori.size(); j++) {
                        puntiScritti++;

                        // nei canali ad almeno 100 Hz si scartano i primi campioni per allinearli al gps
                        if ((frequenza < 100) || (campioniEliminare <= 0)) {
                            // A sample is written when the channel runs below 100 Hz or when
                            // nothing is left to drop; at 100 Hz or more, the first
                            // campioniEliminare samples go to the else branch and are never
                            // written.
                            switch (vt) {
                            case VEL_GPS:
                                Double vel = (Double) valori.get(j);
                                out.write(MeasuresUtil.float2Bytes(vel.floatValue()));

                                break;

                            case LAT:
                            case LONG:
                                // trasformiamo le coordinate in gradi frazionali
                                Double valore = ((Double) valori.get(j)) / (1000 * 60 * 10);
                                out.write(MeasuresUtil.float2Bytes(valore.floatValue()));

                                break;

                            default:
                                out.write(MeasuresUtil.float2Bytes((float) valori.get(j)));

                                break;
                            }

                            if ((vt == DanasDataStructureConstants.ValueType.SPEED1) &&
                                    ((double) valori.get(j)) > velMax) {
                                velMax = (double) valori.get(j);
                            }

                            // applichiamo il ritardo del segnale gps
                            if (((vt == DanasDataStructureConstants.ValueType.VEL_GPS) ||
                                    (vt == DanasDataStructureConstants.ValueType.LAT) ||
                                    (vt == DanasDataStructureConstants.ValueType.LONG) ||
                                    (vt == DanasDataStructureConstants.ValueType.ALTITUDE) ||
                                    (vt == DanasDataStructureConstants.ValueType.ACC_LAT) ||
                                    (vt == DanasDataStructureConstants.ValueType.ANGLE_GPS) ||
                                    (vt == DanasDataStructureConstants.ValueType.DELAY) ||
                                    (vt == DanasDataStructureConstants.ValueType.dVEL_GPS) ||
                                    (vt == DanasDataStructureConstants.ValueType.DDS)) &&
                                    (campioniGPSAssenti > 0)) {
                                // Decrementing j makes the loop revisit the same index, so that
                                // sample is written again; with 2 samples to pad, the first sample
                                // is written three times, which shifts the GPS-derived channels
                                // later.
                                campioniGPSAssenti--;
                                j--;
                            }

                            // puntiScritti counts every loop pass, including dropped and repeated
                            // samples, e.g. 500 of 2000 gives 25. It restarts at zero for each
                            // session, while numeroPunti covers all sessions. Because the selected
                            // sessions are a subset of all sessions, numeroPunti is above zero
                            // whenever this line is reached.
                            int percentuale = (int) ((puntiScritti / (float) numeroPunti) * 100);

                            if (percentuale != percentualeAttuale) {
                                parent.setProgress(percentuale);
                            }

                            percentualeAttuale = percentuale;
                        } else {
                            // Dropped samples do not update the progress bar.
                            campioniEliminare--;
                        }
                    }

                    out.close();
                } catch (Exception e) {
                    // A failure on one channel is only printed; the loop goes on to the next
                    // channel.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the "<nome>.DDD" text descriptor, with one section for each channel that creaFile2D
     * writes.
     */
    public void creaDdd(String percorso, String nome, DanasSession s) {
        File f_ddd = new File(percorso + ".MES/" + nome + ".DDD");

        try {
            PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f_ddd)));

            for (int i = 0; i < DanasDataStructureConstants.ValueType.values().length; i++) {
                DanasDataStructureConstants.ValueType vt = DanasDataStructureConstants.ValueType.values()[i];

                // The frequency is truncated to an int before the zero check.
                if ((int) s.getFrequenzaCanale(vt) == 0) {
                    continue;
                }

                // The section header is 300+i in hex, e.g. "[300]" for i=0; each line ends with
                // "\r" followed by the line separator that println adds.
                out.println(
                        "[" + Integer.toHexString(0x300 + i).toUpperCase() + "]\r");
                if ((vt == DanasDataStructureConstants.ValueType.LAT) ||
                        (vt == DanasDataStructureConstants.ValueType.LONG)) {
                    out.println("1=2,6,80,0,20,20,190,0,0,0,\r");
                } else {
                    // A frequency that is not among these cases writes no "1=" line for that
                    // channel.
                    switch ((int) s.getFrequenzaCanale(vt)) {
                    case 0:
                        out.println("1=2,6,80,0,28,20,190,0,0,0,\r");
                        break;

                    case 50:
                        out.println("1=2,6,80,0,8,20,190,0,0,0,\r");
                        break;

                    case 100:
                        out.println("1=2,6,80,0,4,20,190,0,0,0,\r");
                        break;

                    case 1:
                        out.println("1=2,6,80,0,190,20,190,0,0,0,\r");
                        break;

                    case 10:
                        out.println("1=2,6,80,0,28,20,190,0,0,0,\r");
                        break;

                    case 400:
                        out.println("1=2,6,80,0,1,20,190,0,0,0,\r");
                        break;

                    case 5:
                        out.println("1=2,6,80,0,50,20,190,0,0,0,\r");
                        break;

                    case 20:
                        out.println("1=2,6,80,0,14,20,190,0,0,0,\r");
                        break;

                    default:
                        break;

                    }
                }
                if ((vt == DanasDataStructureConstants.ValueType.LAT) ||
                        (vt == DanasDataStructureConstants.ValueType.LONG)) {
                    out.println("2=0,0,0,0,0,0,0,\r");
                } else {
                    out.println("2=0,0,0,80000001,7FFFFFFF,0,0,\r");
                }

                out.println("3=1,1,0,3F800000,0,0,3F800000,0,0,\r");
                // Speed channels get a km/h unit, RPM gets a fixed name and unit, and all other
                // channels take their name from getNomeTipo with an empty unit.
                if ((vt == DanasDataStructureConstants.ValueType.VEL_GPS) ||
                        (vt == DanasDataStructureConstants.ValueType.SPEED1) ||
                        (vt == DanasDataStructureConstants.ValueType.SPEED2))
                {
                    out.println(
                            "4=" + DanasDataStructure.getInstance().getNomeTipo(vt) + ",km/h,,0,\"\",0,,\r");
                } else {
                    if (vt == DanasDataStructureConstants.ValueType.RPM) {
                        out.println("4=RPM,RPM,,0,\"\",0,,\r");
                    } else {
                        out.println(
                                "4=" + DanasDataStructure.getInstance().getNomeTipo(vt) + ",,,0,\"\",0,,\r");
                    }
                }
                if ((vt == DanasDataStructureConstants.ValueType.LAT) ||
                        (vt == DanasDataStructureConstants.ValueType.LONG)) {
                    out.println("5=0,B7,0,0,0,0,\r");
                } else {
                    if (vt == DanasDataStructureConstants.ValueType.RPM) {
                        out.println("5=0,50,0,0,0,0,\r");
                    } else {
                        out.println("5=0,51,0,0,0,0,\r");
                    }
                }
                // Names the channel's data file extension and its index in hex, tying the section
                // to the file from creaFile2D; e.g. i=11 gives "A0C" and "B".
                out.println(
                        "6=4,U,2D," + Integer.toHexString(0xa01 + i).toUpperCase() + ",," +
                        Integer.toHexString(i).toUpperCase() + ",\r");
                out.println("7=0,0,0,0,0,\r");
            }

            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
