/*
 * Shows three stacked tables that give, for every lap of every loaded session, the minimum,
 * maximum and average of each chart channel that is switched on. All tables, models and channel
 * flags are static, so every instance shares them, and building a new panel replaces the models
 * that the static refreshAll writes into. refreshAll rebuilds the tables from scratch: it reads
 * which channels are on, writes the column headers, then adds one row per lap with the values in
 * the same channel order. The data structure must be handed in through setDataStructure before
 * refreshAll or stateChanged run, because both read it from the static field. A change event of
 * type REMOVE_DATA is the only one that triggers a rebuild.
 */
package i2m.DataStructure.sessionViewer;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.grafico.ContenitoreGrafico;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 
 *         Questa classe visualizza informazioni salvate durante i
 *         vari giri.
 * 
 *         Vengono create tre tabelle che visualizzano i valori minimi, massimi e avg dei parametri salvati in ogni giro.
 */
public class SessionViewerGiri extends JPanel implements ChangeListener
{
    private static final long serialVersionUID = 1L;
    /**
     * Shared by all instances and set only by setDataStructure; it stays null until that call.
     */
    private static DanasDataStructure ds;

    private static JScrollPane viewerScrollPaneMinimo;
    private static JScrollPane viewerScrollPaneMassimo;
    private static JScrollPane viewerScrollPaneAvg;

    // GUI
    private static JTable tableMinimo;
    private static JTable tableMassimo;
    private static JTable tableAvg;

    private static MyTableModel modelloMinimo;
    private static MyTableModel modelloMassimo;
    private static MyTableModel modelloAvg;

    /**
     * Worked out once, when the class loads, so the singleton's main frame and chart must already
     * exist at that point; later changes to the curve count are not seen.
     */
    static int NUM_CURVE = DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().getNumCurve();
    /**
     * One flag per chart curve, indexed like the curves; refreshAll rewrites it on each rebuild
     * and updateView compares it with the chart.
     */
    static boolean[] canaliGiri = new boolean[DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().getNumCurve()]; // I canali attivi nei giri.
    /**
     * Number of true flags in canaliGiri after the last rebuild; each row has this many value
     * cells plus the lap label.
     */
    static int canaliAttivi = 0;

    /**
     * La vista viene costruita sulla struttura dati.
     * Viene settato il listener e viene costruita la tabella.
     */
    public SessionViewerGiri()
    {
        // Each table gets its own model, so the three views can be cleared and filled on their
        // own.
        modelloMinimo = new MyTableModel();
        modelloMassimo = new MyTableModel();
        modelloAvg = new MyTableModel();

        tableMinimo = new JTable(modelloMinimo);
        // With column reordering off, on-screen column order stays the same as the order in which
        // refreshAll writes headers and values.
        tableMinimo.getTableHeader().setReorderingAllowed(false);
        tableMinimo.setDefaultRenderer(Object.class, new MyDefaultCellRenderer(true));
        tableMinimo.setFillsViewportHeight(true);

        tableMassimo = new JTable(modelloMassimo);
        tableMassimo.getTableHeader().setReorderingAllowed(false);
        tableMassimo.setDefaultRenderer(Object.class, new MyDefaultCellRenderer(true));
        tableMassimo.setFillsViewportHeight(true);

        tableAvg = new JTable(modelloAvg);
        tableAvg.getTableHeader().setReorderingAllowed(false);
        tableAvg.setDefaultRenderer(Object.class, new MyDefaultCellRenderer(true));
        tableAvg.setFillsViewportHeight(true);

        // Registers on the singleton, but stateChanged reads the static ds field, so
        // setDataStructure must be called before change events arrive.
        DanasDataStructure.getInstance().addChangeListener(this);

        // One column and three rows: minimum on top, then maximum, then average, in the order the
        // panels are added below.
        this.setLayout(new GridLayout(3, 1));

        final JPanel pannelloMinimo = new JPanel();
        final JPanel pannelloMassimo = new JPanel();
        final JPanel pannelloAvg = new JPanel();

        viewerScrollPaneMinimo = new JScrollPane(tableMinimo);
        viewerScrollPaneMassimo = new JScrollPane(tableMassimo);
        viewerScrollPaneAvg = new JScrollPane(tableAvg);

        final Font font = new Font("sansserif", Font.BOLD, 24);

        final JLabel labelMinimo = new JLabel(Language.string("Valori minimi"));
        labelMinimo.setFont(font);
        final JLabel labelMassimo = new JLabel(Language.string("Valori Massimi"));
        labelMassimo.setFont(font);
        final JLabel labelAvg = new JLabel(Language.string("Valori medi"));
        labelAvg.setFont(font);

        pannelloMinimo.setLayout(new BorderLayout());
        pannelloMinimo.add(labelMinimo, BorderLayout.PAGE_START);
        pannelloMinimo.add(viewerScrollPaneMinimo, BorderLayout.CENTER);

        pannelloMassimo.setLayout(new BorderLayout());
        pannelloMassimo.add(labelMassimo, BorderLayout.PAGE_START);
        pannelloMassimo.add(viewerScrollPaneMassimo, BorderLayout.CENTER);

        pannelloAvg.setLayout(new BorderLayout());
        pannelloAvg.add(labelAvg, BorderLayout.PAGE_START);
        pannelloAvg.add(viewerScrollPaneAvg, BorderLayout.CENTER);

        add(pannelloMinimo);
        add(pannelloMassimo);
        add(pannelloAvg);
    }

    /**
     * Aggiorna la vista locale.
     * Viene sempre chiamato refreshAll.
     */
    public static void updateView() // Da invocare quando la scelta dei canali rispetto ai giri e' cambiata
    {
        System.out.println("SessionViewerGiri: chiamo update");
        int i = 0;
        for (i = 0; i < NUM_CURVE; i++) { // Confronta i canali salvati con quelli attivi nel grafico
            if (canaliGiri[i] != DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().isChannelOnInfo(i)) {
                break;
            }
        }
        refreshAll();
    }

    /**
     * Se possibile aggiorna la tabella ripetendo qualunque operazione.
     * Vengono cancellati i vecchi valori e inseriti i nuovi
     */
    public static void refreshAll()
    {
        // The models are null until a constructor has run, and in that case nothing is changed.
        if (modelloMinimo == null) {
            return;
        }
        if (modelloMassimo == null) {
            return;
        }
        if (modelloAvg == null) {
            return;
        }

        // The tables are cleared before the session check, so with no default session they are
        // left empty.
        modelloMinimo.svuotaTabella();
        modelloMassimo.svuotaTabella();
        modelloAvg.svuotaTabella();

        if (ds.getDefaultSession() == null) {
            return;
        }

        System.out.println("Aggiorno sessionViewer giri");
        ContenitoreGrafico grafico = DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico();

        int i = 0;

        // Example: with five curves where curves 1 and 3 are on and curve 3 is SIM1, only
        // canaliGiri[1] ends up true.
        for (i = 0; i < NUM_CURVE; i++) { // Ogni volta controllo quali canali sono attivi
            canaliGiri[i] = DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().isChannelOnInfo(i);
            // SIM1 and SIM2 channels are always left out, even when the chart shows them.
            if ((MeasuresUtil.getValueType(i) == DanasDataStructureConstants.ValueType.SIM1) || (MeasuresUtil.getValueType(i) == DanasDataStructureConstants.ValueType.SIM2)) { // Esclusi i canali SIM1 e SIM2
                canaliGiri[i] = false;
            }
        }

        // The count is reset before the header loop, so a rebuild never adds to the total from an
        // earlier one.
        canaliAttivi = 0;

        // Column zero always holds the lap label, so value columns start at index one.
        modelloMinimo.addColunmName("Laps");
        modelloMassimo.addColunmName("Laps");
        modelloAvg.addColunmName("Laps");

        //Conto quanti canali sono attivi, e setto il nome delle colonne della tabella
        for (i = 0; i < NUM_CURVE; i++) {
            if (canaliGiri[i]) {
                canaliAttivi++;

                modelloMinimo.addColunmName(grafico.getNomeAsse(i));
                modelloMassimo.addColunmName(grafico.getNomeAsse(i));
                modelloAvg.addColunmName(grafico.getNomeAsse(i));

            }
        }

        String[] valoriMin = new String[canaliAttivi + 1];
        String[] valoriMax = new String[canaliAttivi + 1];
        String[] valoriAvg = new String[canaliAttivi + 1];

        int colonna = 0;

        for (final DanasSession s : ds.getSessions()) { // Per ogni sessione
            for (final DanasLap dl : s.getLaps()) { // Per ogni giro
                // A new array for each lap, so rows passed to addRow never share storage with the
                // next lap's row.
                valoriMin = new String[canaliAttivi + 1];
                valoriMax = new String[canaliAttivi + 1];
                valoriAvg = new String[canaliAttivi + 1];

                // Label is session name, a dash, then the lap ID, with the duration in brackets;
                // e.g. session S1, lap 3 gives S1-3 followed by the formatted time. The duration
                // is cast to int before formatting, so any fractional part is dropped.
                valoriMin[0] = s.getSessionName() + "-" + dl.getLapID() + " ( " + MeasuresUtil.timeToHumanReadable((int) dl.getDuration()) + " )";
                valoriMax[0] = s.getSessionName() + "-" + dl.getLapID() + " ( " + MeasuresUtil.timeToHumanReadable((int) dl.getDuration()) + " )";
                valoriAvg[0] = s.getSessionName() + "-" + dl.getLapID() + " ( " + MeasuresUtil.timeToHumanReadable((int) dl.getDuration()) + " )";

                // Restarts at one for each lap; in the example above, curve 1 fills cell 1 and the
                // array has length two.
                colonna = 1;
                for (i = 0; i < NUM_CURVE; i++) {
                    if (canaliGiri[i]) {
                        // Minimum and maximum are formatted by value type with getValorePulito.
                        valoriMin[colonna] = MeasuresUtil.getValorePulito(MeasuresUtil.getValueType(i), dl.getMinGenericData(MeasuresUtil.getValueType(i)));
                        valoriMax[colonna] = MeasuresUtil.getValorePulito(MeasuresUtil.getValueType(i), dl.getMaxGenericData(MeasuresUtil.getValueType(i)));
                        // The average goes through a different formatter, valueToHumanReadable,
                        // called with argument 2.
                        valoriAvg[colonna] = MeasuresUtil.valueToHumanReadable(dl.getAvgGenericData(MeasuresUtil.getValueType(i)), 2);

                        colonna++;
                    }
                }
                modelloMinimo.addRow(valoriMin);
                modelloMassimo.addRow(valoriMax);
                modelloAvg.addRow(valoriAvg);
            }
        }

        // Called only after every row has been added, so each model works on the complete table.
        modelloMinimo.calcolaEstremi();
        modelloMassimo.calcolaEstremi();
        modelloAvg.calcolaEstremi();
    }

    /**
     * Associa la struttura dati passata come parametro alla vista locale
     * 
     * @param dds
     *            DanasDataStructure
     */
    public void setDataStructure(DanasDataStructure dds)
    {
        ds = dds;
    }

    /**
     * Si mette in ascolto dei cambiamenti nella struttura dati.
     * Viene modificata la tabella in base al cambiamento.
     */
    @Override
    public void stateChanged(ChangeEvent e)
    {
        // Converts the structure's change value to ChangeType by constant name; Enum.valueOf
        // throws IllegalArgumentException if no constant has that name.
        final DanasDataStructureConstants.ChangeType ct = DanasDataStructureConstants.ChangeType.valueOf(ds.getChange().name());

        switch (ct) {
        case NEW_DATA:
            break;
        case REMOVE_DATA:
            // A removal can drop sessions or laps, so the whole table is rebuilt rather than
            // patched.
            refreshAll();
            break;
        case SEL_SESSION:
            break;
        case DESEL_SESSION:
            break;
        case SEL_LAP:
            break;
        case DESEL_LAP:
            break;
        case SEL_ALL_SESSION:

            break;
        case DESEL_ALL_SESSION:
            break;
        case SEL_ALL_LAP:
            break;
        case DESEL_ALL_LAP:

            break;
        case LAP_COLOR:
            break;
        case SESSION_COLOR:
            break;
        case NEW_SETTINGS:
            break;
        case REFRESH_ALL:
            break;
        case NOTES:
            break;
        default:
            // Reached only for ChangeType constants not listed above; the event is logged and the
            // tables are not touched.
            System.err.println("SessionViewer: Unknown ChangeType");
            break;

        }
    }
}
