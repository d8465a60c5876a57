/*
 * Shows the plot's channel list as an editable Swing table and passes each cell edit to the graph
 * container of the owning MainFrame or to DanasPreferences. Every row object is kept in
 * elencoRighe, while MyTableModel shows a subset chosen by the search text and the only-shown
 * toggle. Both lists hold the same TableRowChannels objects, so edits made in the table change the
 * master list too. Bulk reloads detach the dialog's TableModelListener first, so only single-cell
 * edits reach tableChanged, which maps the column to an update. A compact view shows 6 columns and
 * an extended view 18; switching rebuilds the columns, so aggiornaAspetto must run again after
 * each structure change to restore widths and editors.
 */
package i2m.Dialog;

import i2m.ColorEditor;
import i2m.ColorRenderer;
import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The dialog is its own listener for key releases in the search field, window closing, table model
 * edits and clicks on the buttons and check boxes, so each handler tells its cases apart by column
 * or by getSource.
 */
public class ChannelsDialog extends JDialog implements KeyListener, WindowListener, TableModelListener, ActionListener {

    private static final long serialVersionUID = 1L;
    JTable table;
    MyTableModel model;
    JScrollPane scrollPane;
    /**
     * Master list of every row added by addRiga, in insertion order; filtering never removes from
     * it, so ricaricaTutto can rebuild the table from it.
     */
    Vector<TableRowChannels> elencoRighe = new Vector<>();
    /**
     * Rows matching the last search; eseguiRicerca rebuilds it from scratch on each call, and
     * rimuoviTutto clears it.
     */
    Vector<TableRowChannels> elencoRigheSelezionate = new Vector<>();
    JPanel tablePanel;
    MainFrame padre;
    JCheckBox auto, grigliaV, grigliaH;
    private ImageIcon iconaUp = new ImageIcon(this.getClass().getResource("/pix/go-up.png")); // icone che rappresentano le frecce per la modifica dell'ordine dei canali
    private ImageIcon iconaDn = new ImageIcon(this.getClass().getResource("/pix/go-down.png"));// di disegno
    private ImageIcon iconaSottile = new ImageIcon(this.getClass().getResource("/pix/line_normal.gif"));// icone che rappresentano lo spessore della linea
    private ImageIcon iconaMedia = new ImageIcon(this.getClass().getResource("/pix/line_medium.gif"));
    private ImageIcon iconaGrossa = new ImageIcon(this.getClass().getResource("/pix/line_heavy.gif"));
    private ImageIcon iconaPuntini = new ImageIcon(this.getClass().getResource("/pix/line_dotted.gif"));// icone che rappresentano lo stile della linea
    private ImageIcon iconaTratteggio = new ImageIcon(this.getClass().getResource("/pix/line_hatched.gif"));
    private ImageIcon iconaPuntoLinea = new ImageIcon(this.getClass().getResource("/pix/line_alternate.gif"));
    private JTextField ricercaTF;
    private JButton searchB, optionsB, sfondoB, spuntaB;
    /**
     * True for the 6-column view and false for the 18-column view; MyTableModel.getColumnCount
     * reads it, so change it only together with fireTableStructureChanged and aggiornaAspetto, as
     * the options button does.
     */
    private boolean visioneCompatta = true;
    private JPanel panelSearch, panelExtra;
    /**
     * Set while the table shows a subset; windowClosing reads it through isCompleta to decide
     * whether the height is stored.
     */
    private boolean filtrata = false;
    /**
     * When true, searches and reloads keep only rows whose getMostra or getInfo is true.
     */
    private boolean soloSelezionati = false;

    /**
     * Builds the table before the panels and calls aggiornaAspetto at that point, while
     * panelSearch is still null. The check boxes and the background button start from the graph
     * container's current state.
     */
    public ChannelsDialog(final MainFrame owner) {
        super(owner, Language.string("Canali [m]"));
        padre = owner;
        final ChannelsDialog dialog = this;

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        model = new MyTableModel();
        table = new JTable(model);
        table.setFillsViewportHeight(false);

        // JTable picks renderers and editors by the class getColumnClass returns, which comes from
        // the first row's values, so Color cells get ColorRenderer and ColorEditor.
        table.setDefaultRenderer(Color.class, new ColorRenderer(true));

        aggiornaAspetto();

        table.setDefaultEditor(Color.class, new ColorEditor());

        // Registered here and detached around every bulk update below, so only single-cell edits
        // reach tableChanged.
        table.getModel().addTableModelListener(this);

        tablePanel = new JPanel();
        tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.Y_AXIS));
        tablePanel.add(table);

        // Local renderer shared by the String, Double, Integer and Boolean columns; ImageIcon
        // cells are left to JTable's own icon renderer and Color cells to ColorRenderer.
        class MyTableCellRenderer2 extends DefaultTableCellRenderer {

            private static final long serialVersionUID = 1L;

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value,
                                                           boolean isSelected, boolean hasFocus, int row, int column) {
                super.getTableCellRendererComponent(table, value, isSelected,
                        hasFocus, row, column);

                // Boolean cells get a fresh centred check box on each paint instead of the label,
                // so they show a tick but not the selection colour.
                if (value.getClass().equals(Boolean.class)) {
                    final Boolean f = (Boolean) value;
                    final JCheckBox jc = new JCheckBox();
                    jc.setSelected(f.booleanValue());
                    jc.setHorizontalAlignment(SwingConstants.CENTER);
                    return jc;
                }
                setHorizontalAlignment(SwingConstants.CENTER);

                // Min and Max (columns 8 and 9) are greyed while autoscaling is on, matching
                // isCellEditable, which locks them in that state; the auto check box handlers
                // repaint the table so this is evaluated again.
                if (((column == 8) || (column == 9)) && dialog.auto.isSelected()) {
                    setForeground(Color.LIGHT_GRAY);
                } else {
                    setForeground(Color.DARK_GRAY);
                }

                // Greys the cell when the value type for this row index lies between CAN1 and
                // CAN128 and DanasDataStructure reports that channel as absent; value types
                // outside that range are not greyed by this test.
                if (!DanasDataStructure.getInstance().getCanalePresente(MeasuresUtil.getValueType(row))
                        && (MeasuresUtil.getValueType(row).ordinal() >= DanasDataStructureConstants.ValueType.CAN1.ordinal())
                        && (MeasuresUtil.getValueType(row).ordinal() <= DanasDataStructureConstants.ValueType.CAN128.ordinal())) {
                    setForeground(Color.LIGHT_GRAY);
                }

                return this;

            }
        }
        final MyTableCellRenderer2 renderer = new MyTableCellRenderer2();

        table.setDefaultRenderer(String.class, renderer);
        table.setDefaultRenderer(Double.class, renderer);
        table.setDefaultRenderer(Integer.class, renderer);
        table.setDefaultRenderer(Boolean.class, renderer);

        scrollPane = new JScrollPane(tablePanel);
        scrollPane
                .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        final JPanel pannelloPrincipale = new JPanel(new BorderLayout());
        final JPanel pannelloTabella = new JPanel(new BorderLayout());

        panelSearch = new JPanel();
        panelSearch.setLayout(new BoxLayout(panelSearch, BoxLayout.X_AXIS));

        // The key listener makes keyReleased run the search again on every key release.
        ricercaTF = new JTextField(2);
        ricercaTF.setEditable(true);
        ricercaTF.setEnabled(true);
        ricercaTF.setMaximumSize(new Dimension(180, 25));
        ricercaTF.setMinimumSize(new Dimension(80, 25));
        ricercaTF.addKeyListener(this);

        URL ImgUrl = this.getClass().getResource("/pix/search.png");
        searchB = new JButton(new ImageIcon(ImgUrl));
        searchB.setPreferredSize(new Dimension(25, 25));
        searchB.setMaximumSize(new Dimension(25, 25));
        searchB.setMinimumSize(new Dimension(25, 25));
        searchB.addActionListener(this);

        ImgUrl = this.getClass().getResource("/pix/spunta.png");
        spuntaB = new JButton(new ImageIcon(ImgUrl));
        spuntaB.setPreferredSize(new Dimension(25, 25));
        spuntaB.setMaximumSize(new Dimension(25, 25));
        spuntaB.setMinimumSize(new Dimension(25, 25));
        spuntaB.addActionListener(this);

        optionsB = new JButton(Language.string("More"));
        optionsB.setPreferredSize(new Dimension(75, 25));
        optionsB.setMaximumSize(new Dimension(75, 25));
        optionsB.addActionListener(this);

        sfondoB = new JButton();
        sfondoB.setPreferredSize(new Dimension(75, 25));
        sfondoB.setMaximumSize(new Dimension(75, 25));
        sfondoB.addActionListener(this);
        sfondoB.setBackground(padre.getContenitoreGrafico().getColoreSfondo());

        auto = new JCheckBox(Language.string("Autoscaling"));
        auto.setSelected(DanasDataStructure.getInstance().getMainFrame()
                .getContenitoreGrafico().autoIsSelected());
        auto.addActionListener(this);

        grigliaV = new JCheckBox(Language.string("Griglia V."));
        grigliaV.setSelected(DanasDataStructure.getInstance().getMainFrame()
                .getContenitoreGrafico().grigliaVIsSelected());
        grigliaV.addActionListener(this);

        grigliaH = new JCheckBox(Language.string("Griglia H."));
        grigliaH.setSelected(DanasDataStructure.getInstance().getMainFrame()
                .getContenitoreGrafico().grigliaHIsSelected());
        grigliaH.addActionListener(this);

        panelExtra = new JPanel();
        panelExtra.setLayout(new BoxLayout(panelExtra, BoxLayout.X_AXIS));
        panelExtra.add(Box.createRigidArea(new Dimension(15, 40)));
        panelExtra.add(auto);
        panelExtra.add(Box.createRigidArea(new Dimension(15, 40)));
        panelExtra.add(grigliaV);
        panelExtra.add(Box.createRigidArea(new Dimension(15, 40)));
        panelExtra.add(grigliaH);
        panelExtra.add(Box.createRigidArea(new Dimension(15, 40)));
        panelExtra.add(sfondoB);

        panelSearch.add(Box.createRigidArea(new Dimension(5, 40)));
        panelSearch.add(ricercaTF);
        panelSearch.add(Box.createRigidArea(new Dimension(5, 40)));
        panelSearch.add(searchB);
        panelSearch.add(Box.createRigidArea(new Dimension(5, 40)));
        panelSearch.add(spuntaB);
        panelSearch.add(Box.createRigidArea(new Dimension(5, 40)));
        panelSearch.add(optionsB);
        panelSearch.add(Box.createRigidArea(new Dimension(5, 40)));

        // The scroll pane wraps tablePanel rather than the table itself, so JTable does not place
        // its header in the scroll pane; the header is added here above it.
        pannelloTabella.add(table.getTableHeader(), BorderLayout.NORTH);
        pannelloTabella.add(scrollPane, BorderLayout.CENTER);
        pannelloPrincipale.add(panelSearch, BorderLayout.NORTH);
        pannelloPrincipale.add(pannelloTabella, BorderLayout.CENTER);

        setContentPane(pannelloPrincipale);

        this.addWindowListener(this);

        // pack sizes the dialog to the compact view, and refresh then fires a full data change
        // with the listener detached.
        this.pack();
        this.refresh();
    }

    /**
     * Fires a full data change; callers that must not trigger tableChanged detach the listener
     * first, as refresh does.
     */
    public void aggiorna() {
        model.fireTableDataChanged();
    }

    public Container getContenuto() {
        return this.getContentPane();
    }

    /**
     * Appends to both the model and the master list whatever filter is active, so a new row is
     * shown even if it would not match the current search. With refresh false, the caller must
     * call aggiorna or refresh after the last row.
     */
    public void addRiga(final TableRowChannels riga, final boolean refresh) {
        table.getModel().removeTableModelListener(this);
        model.addRow(riga);
        elencoRighe.add(riga);
        if (refresh) {
            aggiorna();
        }
        table.getModel().addTableModelListener(this);
    }

    /**
     * Indexes the displayed rows, not elencoRighe, so with a filter active, index 0 is the first
     * matching row.
     */
    public TableRowChannels getRiga(final int indice) {
        return model.getRow(indice);
    }

    /**
     * Empties the model, the master list and the filtered list, then sets the dialog to width 200
     * and height 0 until it is packed or resized again.
     */
    public void rimuoviTutto() {
        table.getModel().removeTableModelListener(this);
        model.rimuoviTutto();
        elencoRighe.clear();
        elencoRigheSelezionate.clear();
        this.setSize(new Dimension(200, 0));
        table.getModel().addTableModelListener(this);
    }

    /**
     * Returns the field itself, so changes made by the caller alter the master list.
     */
    public Vector<TableRowChannels> getElencoRighe() {
        return elencoRighe;
    }

    public boolean isCompatta() {
        return visioneCompatta;
    }

    /**
     * Same as aggiorna but with the listener detached; the constructor uses it.
     */
    public void refresh() {
        table.getModel().removeTableModelListener(this);
        aggiorna();
        table.getModel().addTableModelListener(this);
    }

    public void setColoreSfondo(final Color color) {
        sfondoB.setBackground(color);
    }

    /**
     * Matches case-insensitively on a substring of the name or the channel; for example "ch1"
     * matches a channel named "CH12". An empty text matches every row, because contains("") is
     * true. The model is then cleared and refilled from elencoRigheSelezionate. It does not set
     * filtrata; the callers do.
     */
    public void eseguiRicerca(final String testo) {
        table.getModel().removeTableModelListener(this);
        elencoRigheSelezionate.clear();
        for (int i = 0; i < elencoRighe.size(); i++) {
            if ((elencoRighe.get(i).getNome().toLowerCase().contains(testo.toLowerCase()))
                    || (elencoRighe.get(i).getCanale()
                    .toLowerCase().contains(testo.toLowerCase()))) {
                if (soloSelezionati) {
                    if ((elencoRighe.get(i).getMostra()) || (elencoRighe.get(i).getInfo())) {
                        elencoRigheSelezionate.add(elencoRighe.get(i));
                    }
                } else {
                    elencoRigheSelezionate.add(elencoRighe.get(i));
                }
            }
        }
        model.rimuoviTutto();
        for (int i = 0; i < elencoRigheSelezionate.size(); i++) {
            model.addRow(elencoRigheSelezionate.get(i));
        }

        aggiorna();
        table.getModel().addTableModelListener(this);
    }

    public boolean isCompleta() {
        return (!filtrata);
    }

    /**
     * Clears the flag and the field text but does not reload the table; setText fires no key
     * event, so a later ricaricaTutto is needed to show all rows.
     */
    public void pulisciricerca() {
        filtrata = false;
        ricercaTF.setText("");
    }

    /**
     * Does nothing unless the only-shown toggle is on; then it applies the current search text
     * again, marks the view filtered and packs to the new row count.
     */
    public void mostraSelezionati() {
        if (soloSelezionati) {
            eseguiRicerca(ricercaTF.getText());
            filtrata = true;
            this.pack();
        }
    }

    /**
     * Refills the model from elencoRighe in insertion order, still honouring soloSelezionati, and
     * leaves filtrata to the caller.
     */
    public void ricaricaTutto() {
        table.getModel().removeTableModelListener(this);
        model.rimuoviTutto();
        for (int i = 0; i < elencoRighe.size(); i++) {
            if (soloSelezionati) {
                if ((elencoRighe.get(i).getMostra()) || (elencoRighe.get(i).getInfo())) {
                    this.model.addRow(elencoRighe.get(i));
                }
            } else {
                model.addRow(elencoRighe.get(i));
            }
        }
        aggiorna();
        table.getModel().addTableModelListener(this);
    }

    /**
     * A disabled table also makes tableChanged return before it passes any edit on.
     */
    public void setEditable(final boolean editable) {
        table.setEnabled(editable);
    }

    /**
     * setSelected fires no ActionEvent, so these setters update the check boxes without calling
     * back into the graph container through actionPerformed; the repaint lets the renderer grey
     * Min and Max again.
     */
    public void setAutoscale(final boolean autoscale) {
        auto.setSelected(autoscale);
        table.repaint();
    }

    public void setGrigliaV(final boolean attiva) {
        grigliaV.setSelected(attiva);
        table.repaint();
    }

    public void setGrigliaH(final boolean attiva) {
        grigliaH.setSelected(attiva);
        table.repaint();
    }

    /**
     * Matches on getNumeroRiga, the graph row, not on the table index, and updates every row with
     * that number; it fires no model event and calls neither aggiorna nor refresh.
     */
    public void setValoriAsse(final int riga, final double min, final double max) {
        for (int i = 0; i < elencoRighe.size(); i++) {
            if (elencoRighe.get(i).getNumeroRiga() == riga) {
                elencoRighe.get(i).setMin(min);
                elencoRighe.get(i).setMax(max);
            }
        }
    }

    /**
     * Widths and editors belong to TableColumn objects, which JTable rebuilds on each structure
     * change, so this must run after fireTableStructureChanged. The compact branch sets only
     * columns 0 to 5 because getColumnCount then returns 6, and asking for column 6 there would
     * throw.
     */
    public void aggiornaAspetto() {
        if (visioneCompatta) {
            table.getColumnModel().getColumn(0).setPreferredWidth(22);
            table.getColumnModel().getColumn(0).setMaxWidth(22);
            table.getColumnModel().getColumn(1).setPreferredWidth(22);
            table.getColumnModel().getColumn(1).setMaxWidth(22);
            table.getColumnModel().getColumn(2).setPreferredWidth(22);
            table.getColumnModel().getColumn(2).setMaxWidth(22);
            table.getColumnModel().getColumn(3).setPreferredWidth(22);
            table.getColumnModel().getColumn(3).setMaxWidth(22);
            table.getColumnModel().getColumn(4).setPreferredWidth(25);
            table.getColumnModel().getColumn(4).setMaxWidth(25);
            table.getColumnModel().getColumn(5).setPreferredWidth(80); // NOME

            // tableChanged compares the chosen item with the iconaUp instance, so the combo holds
            // the field objects themselves.
            JComboBox comboBox = new JComboBox();
            comboBox.addItem(iconaUp);
            comboBox.addItem(iconaDn);
            TableColumn colonna = table.getColumnModel().getColumn(0);
            colonna.setCellEditor(new DefaultCellEditor(comboBox));

            // When the constructor first calls this method, panelSearch is null, so remove throws
            // and the empty catch lets construction go on.
            try {
                panelSearch.remove(panelExtra);
            } catch (final Exception e) {
            }

        } else {

            table.getColumnModel().getColumn(0).setPreferredWidth(22);
            table.getColumnModel().getColumn(0).setMaxWidth(22);
            table.getColumnModel().getColumn(1).setPreferredWidth(22);
            table.getColumnModel().getColumn(1).setMaxWidth(22);
            table.getColumnModel().getColumn(2).setPreferredWidth(22);
            table.getColumnModel().getColumn(2).setMaxWidth(22);
            table.getColumnModel().getColumn(3).setPreferredWidth(22);
            table.getColumnModel().getColumn(3).setMaxWidth(22);
            table.getColumnModel().getColumn(4).setPreferredWidth(25);
            table.getColumnModel().getColumn(4).setMaxWidth(25);
            table.getColumnModel().getColumn(5).setPreferredWidth(80); // NOME
            table.getColumnModel().getColumn(6).setPreferredWidth(70); // SPESSORE
            table.getColumnModel().getColumn(6).setMaxWidth(70);
            table.getColumnModel().getColumn(7).setPreferredWidth(70); // STILE
            table.getColumnModel().getColumn(7).setMaxWidth(70);
            table.getColumnModel().getColumn(8).setPreferredWidth(65); // MIN
            table.getColumnModel().getColumn(8).setMaxWidth(65);
            table.getColumnModel().getColumn(9).setPreferredWidth(65); // MAX
            table.getColumnModel().getColumn(9).setMaxWidth(65);
            table.getColumnModel().getColumn(10).setPreferredWidth(45); // DN
            table.getColumnModel().getColumn(10).setMaxWidth(45);
            table.getColumnModel().getColumn(11).setPreferredWidth(45); // UP
            table.getColumnModel().getColumn(11).setMaxWidth(45);
            table.getColumnModel().getColumn(12).setPreferredWidth(60); // TIPO
            table.getColumnModel().getColumn(12).setMaxWidth(60);
            table.getColumnModel().getColumn(13).setPreferredWidth(60); // REF
            table.getColumnModel().getColumn(13).setMaxWidth(60);
            table.getColumnModel().getColumn(14).setPreferredWidth(60); // FILTRO
            table.getColumnModel().getColumn(14).setMaxWidth(60);
            table.getColumnModel().getColumn(15).setPreferredWidth(60); // DECIMAL.
            table.getColumnModel().getColumn(15).setMaxWidth(60);
            table.getColumnModel().getColumn(16).setPreferredWidth(60); // ALARM HI
            table.getColumnModel().getColumn(16).setMaxWidth(60);
            table.getColumnModel().getColumn(17).setPreferredWidth(70); // ALARM LOW
            table.getColumnModel().getColumn(17).setMaxWidth(70);

            // tableChanged maps thickness choices to index 0, 1 or 2 by identity with these exact
            // icon objects.
            JComboBox comboBox = new JComboBox();
            comboBox.addItem(iconaSottile);
            comboBox.addItem(iconaMedia);
            comboBox.addItem(iconaGrossa);
            TableColumn colonna = table.getColumnModel().getColumn(6);
            colonna.setCellEditor(new DefaultCellEditor(comboBox));

            // iconaMedia appears again as the first style choice; in column 7 tableChanged maps it
            // to index 0, while in column 6 it means index 1.
            comboBox = new JComboBox();
            comboBox.addItem(iconaMedia);
            comboBox.addItem(iconaPuntini);
            comboBox.addItem(iconaTratteggio);
            comboBox.addItem(iconaPuntoLinea);
            colonna = table.getColumnModel().getColumn(7);
            colonna.setCellEditor(new DefaultCellEditor(comboBox));

            // The selected String is passed unchanged to aggiornaTipoRefTabella; only the last
            // item is translated through Language.
            comboBox = new JComboBox();
            comboBox.addItem("No Ref.");
            comboBox.addItem("Max");
            comboBox.addItem("Min");
            comboBox.addItem("Avg.");
            comboBox.addItem(Language.string("Valore"));
            colonna = table.getColumnModel().getColumn(12);
            colonna.setCellEditor(new DefaultCellEditor(comboBox));

            comboBox = new JComboBox();
            comboBox.addItem(iconaUp);
            comboBox.addItem(iconaDn);
            colonna = table.getColumnModel().getColumn(0);
            colonna.setCellEditor(new DefaultCellEditor(comboBox));

            // tableChanged turns the chosen label into a filter index through
            // MeasuresUtil.getIndiceFiltro and stores it in the preferences for the current mode.
            comboBox = new JComboBox();
            comboBox.addItem("--");
            comboBox.addItem("20Hz");
            comboBox.addItem("10Hz");
            comboBox.addItem("7Hz");
            comboBox.addItem("5Hz");
            comboBox.addItem("2Hz");
            comboBox.addItem("1Hz");
            colonna = table.getColumnModel().getColumn(14);
            colonna.setCellEditor(new DefaultCellEditor(comboBox));

            // Integer items, because tableChanged casts this column's value to Integer for the
            // decimals setting.
            comboBox = new JComboBox();
            comboBox.addItem(0);
            comboBox.addItem(1);
            comboBox.addItem(2);
            comboBox.addItem(3);
            colonna = table.getColumnModel().getColumn(15);
            colonna.setCellEditor(new DefaultCellEditor(comboBox));

            // The autoscale, grid and background controls join the search bar only in the extended
            // view.
            panelSearch.add(panelExtra);

        }
    }

    /**
     * Model over datiInfo, the rows currently displayed; each cell is read and written through
     * TableRowChannels.getCampo and setCampo with the column index.
     */
    public class MyTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        /**
         * Names for all 18 columns; getColumnName indexes it directly, and the compact view uses
         * the first 6.
         */
        Vector<String> columnNames = new Vector<>();

        public MyTableModel() {
            columnNames.add("");
            columnNames.add("A");
            columnNames.add("V");
            columnNames.add("I");
            columnNames.add("C");
            columnNames.add(Language.string("Nome"));
            columnNames.add(Language.string("Spess."));
            columnNames.add(Language.string("Stile"));
            columnNames.add("Min");
            columnNames.add("Max");
            columnNames.add("Dn %");
            columnNames.add("Up %");
            columnNames.add(Language.string("Tipo"));
            columnNames.add("Ref");
            columnNames.add(Language.string("Filtro"));
            columnNames.add(Language.string("Decimal."));
            columnNames.add(Language.string("Alarm Hi"));
            columnNames.add(Language.string("Alarm Low"));
        }

        /**
         * Holds the same row objects as elencoRighe, so writes through setValueAt show up in the
         * master list too.
         */
        private Vector<TableRowChannels> datiInfo = new Vector<>();

        @Override
        public int getColumnCount() {
            // The column set changes only when the options button fires fireTableStructureChanged
            // after flipping visioneCompatta.
            if (visioneCompatta) {
                return 6;
            }
            return 18;
        }

        @Override
        public int getRowCount() {
            return datiInfo.size();
        }

        @Override
        public String getColumnName(final int col) {
            return columnNames.get(col);
        }

        @Override
        public Object getValueAt(final int row, final int col) {
            return datiInfo.get(row).getCampo(col);
        }

        @Override
        public Class<? extends Object> getColumnClass(final int c) {
            // Uses the class of row 0's value, so every row must carry the same value class in a
            // given column.
            return getValueAt(0, c).getClass();
        }

        /**
         * A row is wholly read-only when its graph row maps to an absent channel between CAN1 and
         * CAN128; otherwise single columns are locked by the checks below.
         */
        @Override
        public boolean isCellEditable(final int row, final int col) {

            // if riga = canale non trovato disabilita edit

            if (!DanasDataStructure.getInstance().getCanalePresente(MeasuresUtil.getValueType(datiInfo.get(row).getNumeroRiga()))
                    && (MeasuresUtil.getValueType(datiInfo.get(row).getNumeroRiga()).ordinal() >= DanasDataStructureConstants.ValueType.CAN1.ordinal())
                    && (MeasuresUtil.getValueType(datiInfo.get(row).getNumeroRiga()).ordinal() <= DanasDataStructureConstants.ValueType.CAN128.ordinal())) {
                return false;
            }

            // Column 1 can be changed only while the row's getMostra is true.
            if ((col == 1) && (!datiInfo.get(row).getMostra())) {
                return false;
            }

            if (((col == 8) || (col == 9)) && auto.isSelected()) {
                return false;
            }

            // The name column is never editable.
            if (col == 5) {
                return false;
            }

            return true;
        }

        /**
         * Columns 1 and 2 keep a limit of fewer than 4 axes per graph field; other columns are
         * stored as given. In case 1, true is kept only when getNumeroAssi() is below 4, while
         * false always clears; with 4 axes, ticking the box leaves it false, yet the event still
         * fires and the old value is repainted.
         */
        @Override
        public void setValueAt(final Object value, final int row, final int col) {
            switch (col) {
                case 1:
                    if ((Boolean) value && (DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico()
                            .getGraficoCampo(datiInfo.get(row).getNumeroRiga()).getNumeroAssi() < 4)) {
                        datiInfo.get(row).setCampo(true, col);
                    }
                    if (!(Boolean) value) {
                        datiInfo.get(row).setCampo(false, col);
                    }
                    fireTableCellUpdated(row, col);
                    break;
                // Ticking column 2 sets column 3 true and, under the 4-axis limit, column 1 true;
                // unticking clears both. With 4 axes, ticking gives columns 2 and 3 true and
                // column 1 unchanged. Three cell events fire, and each reaches tableChanged
                // separately.
                case 2:
                    if ((Boolean) value && (DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico()
                            .getGraficoCampo(datiInfo.get(row).getNumeroRiga()).getNumeroAssi() < 4)) {
                        datiInfo.get(row).setCampo(true, col - 1);
                    }
                    if (!(Boolean) value) {
                        datiInfo.get(row).setCampo(false, col - 1);
                        datiInfo.get(row).setCampo(false, col + 1);
                    } else {
                        datiInfo.get(row).setCampo(true, col + 1);
                    }
                    datiInfo.get(row).setCampo(value, col);
                    fireTableCellUpdated(row, col);
                    fireTableCellUpdated(row, col - 1);
                    fireTableCellUpdated(row, col + 1);
                    break;
                default:
                    datiInfo.get(row).setCampo(value, col);
                    fireTableCellUpdated(row, col);
                    break;
            }
        }

        /**
         * Fires no event; callers refresh the table once they finish adding.
         */
        public void addRow(final TableRowChannels riga) {
            datiInfo.add(riga);
        }

        public TableRowChannels getRow(final int indice) {
            return datiInfo.get(indice);
        }

        public void rimuoviTutto() {
            datiInfo.clear();
        }
    }

    /**
     * Opens the dialog alone under the Metal look and feel with a null owner; a failure to set the
     * look and feel is ignored.
     */
    public static void main(final String[] args) {
        try {
            UIManager
                    .setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
        } catch (final UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
        }
        final ChannelsDialog i = new ChannelsDialog(null);
        i.setVisible(true);
    }

    @Override
    public void windowActivated(final WindowEvent event) {
    }

    @Override
    public void windowClosed(final WindowEvent event) {
    }

    /**
     * Stores position and width, and the height only for an unfiltered view: filtered views are
     * packed to their rows, and keyReleased and the only-shown button restore the unfiltered
     * height from this stored value.
     */
    @Override
    public void windowClosing(final WindowEvent event) {
        DanasPreferences
                .setPosizioneChannelsX(
                        this.getLocationOnScreen().x);
        DanasPreferences
                .setPosizioneChannelsY(
                        this.getLocationOnScreen().y);
        DanasPreferences.setLarghezzaChannels(this.getWidth());
        if (isCompleta()) // salvo lunghezza solo se non ho filtrato
        {
            DanasPreferences
                    .setLunghezzaChannels(this.getHeight());
        }
        dispose();
    }

    @Override
    public void windowDeactivated(final WindowEvent event) {
    }

    @Override
    public void windowDeiconified(final WindowEvent event) {
    }

    @Override
    public void windowIconified(final WindowEvent event) {
    }

    @Override
    public void windowOpened(final WindowEvent event) {
    }

    @Override
    public void keyTyped(final KeyEvent e) {
    }

    @Override
    public void keyPressed(final KeyEvent e) {

    }

    /**
     * Empty text reloads the full or only-shown list, then either restores the stored height at
     * the current width or packs when soloSelezionati is on; any other text filters and packs to
     * the matches.
     */
    @Override
    public void keyReleased(final KeyEvent e) {
        if (ricercaTF.getText().length() == 0) {
            final int w = this.getWidth();
            filtrata = false;
            this.ricaricaTutto();
            if (!soloSelezionati) {
                this.setSize(new Dimension(w,
                        DanasPreferences.getLunghezzaChannels()));
            } else {
                this.pack();
            }
        }
        if (ricercaTF.getText().length() >= 1) {
            filtrata = true;
            this.eseguiRicerca(ricercaTF.getText());
            this.pack();
        }
    }

    /**
     * Turns a single-cell edit into a graph or preference update; it calls
     * setVisibileConFuocoNoInfo for each event, even for those it then ignores.
     */
    @Override
    public void tableChanged(final TableModelEvent e) {
        DanasDataStructure.getInstance().getMainFrame().setVisibileConFuocoNoInfo();

        final int col = e.getColumn();
        final int row = e.getFirstRow();

        // Rejects rows not displayed; a full data change reports first row 0, which is refused
        // here when the table is empty.
        if (row >= table.getModel().getRowCount()) {
            return;
        }

        // A structure change reports -1 as its first row; the options button fires one without
        // detaching the listener, and it stops here.
        if (row == -1) {
            return;
        }

        // Converts the view row into the graph row number, which the graph container and
        // MeasuresUtil take.
        final int rigaGrafico = getRiga(row).getNumeroRiga();

        if (!table.isEnabled()) {
            return;
        }

        ImageIcon icona, icona2;
        // Stays 0 when an icon matches none of the known choices.
        int indice = 0;

        switch (col) {
            // The up icon is sent as true and any other icon as false.
            case 0:
                final ImageIcon im = (ImageIcon) table.getValueAt(row, col);
                if (im.equals(iconaUp)) {
                    padre.getContenitoreGrafico().aggiornaIconaTabella(
                            rigaGrafico, col, true);
                } else {
                    padre.getContenitoreGrafico().aggiornaIconaTabella(
                            rigaGrafico, col, false);
                }
                break;

            case 1:
            case 3:
                final boolean val = (Boolean) table.getValueAt(row, col);
                padre.getContenitoreGrafico().aggiornaBooleanTabella(
                        rigaGrafico, col, val);
                break;
            // Column 2 passes its value for itself and, with the container's table listener
            // switched off, for column 3 too; setValueAt has already given column 3 the same
            // value.
            case 2:
                boolean val2 = (Boolean) table.getValueAt(row, col);
                padre.getContenitoreGrafico().aggiornaBooleanTabella(
                        rigaGrafico, col, val2);
                val2 = (Boolean) table.getValueAt(row, col);
                padre.getContenitoreGrafico().abilitaListenerTabella(false);
                padre.getContenitoreGrafico().aggiornaBooleanTabella(
                        rigaGrafico, col + 1, val2);
                padre.getContenitoreGrafico().abilitaListenerTabella(true);
                break;
            // Colour from column 4 is sent as column 6; the later cases send their column one
            // place on, so an edit of Min (8) arrives as column 9.
            case 4:
                final Color colore = (Color) table.getValueAt(row, col);
                padre.getContenitoreGrafico().aggiornaColoreTabella(
                        rigaGrafico, col + 2, colore);
                break;
            case 6:
                icona = (ImageIcon) table.getValueAt(row, col);
                if (icona.equals(iconaSottile)) {
                    indice = 0;
                }
                if (icona.equals(iconaMedia)) {
                    indice = 1;
                }
                if (icona.equals(iconaGrossa)) {
                    indice = 2;
                }
                padre.getContenitoreGrafico().aggiornaSpessoreTabella(
                        rigaGrafico, col + 1, indice);
                break;
            // Style index 0 to 3, where iconaMedia gives 0.
            case 7:
                icona2 = (ImageIcon) table.getValueAt(row, col);
                indice = 0;
                if (icona2.equals(iconaMedia)) {
                    indice = 0;
                }
                if (icona2.equals(iconaPuntini)) {
                    indice = 1;
                }
                if (icona2.equals(iconaTratteggio)) {
                    indice = 2;
                }
                if (icona2.equals(iconaPuntoLinea)) {
                    indice = 3;
                }
                padre.getContenitoreGrafico().aggiornaStileTabella(rigaGrafico,
                        col + 1, indice);
                break;
            // Min, Max, Dn %, Up % and column 13 carry Double values.
            case 8:
            case 9:
            case 10:
            case 11:
            case 13:
                final double valore = (Double) table.getValueAt(row, col);
                padre.getContenitoreGrafico().aggiornaDoubleTabella(
                        rigaGrafico, col + 1, valore);
                break;
            case 12:
                final String tipo = (String) table.getValueAt(row, col);
                padre.getContenitoreGrafico().aggiornaTipoRefTabella(
                        rigaGrafico, col + 1, tipo);
                break;
            // Filter, decimals and alarms are stored per value type and current mode in
            // DanasPreferences rather than in the graph container; filter and alarms then request
            // REFRESH_ALL.
            case 14:
                final int modo = DanasDataStructure.getInstance().getMainFrame().getModoAttuale();
                DanasPreferences.setLunghezzaFiltro(
                        MeasuresUtil.getValueType(rigaGrafico),
                        MeasuresUtil.getIndiceFiltro((String) table.getValueAt(row, col)), modo);
                DanasDataStructure.getInstance().setChange(DanasDataStructureConstants.ChangeType.REFRESH_ALL);
                break;
            // After storing the decimals, the info and statistics displays are refreshed directly.
            case 15:
                final int modo1 = DanasDataStructure.getInstance().getMainFrame().getModoAttuale();
                DanasPreferences.setDecimali(MeasuresUtil.getValueType(rigaGrafico),
                        (Integer) table.getValueAt(row, col), modo1);
                DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().aggiornaInfoNew();
                DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().aggiornaInfo();
                DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().aggiornaStat();
                break;
            case 16:
                final int modo2 = DanasDataStructure.getInstance().getMainFrame().getModoAttuale();
                DanasPreferences.setAlarmHi(MeasuresUtil.getValueType(rigaGrafico), modo2,
                        (Double) table.getValueAt(row, col));
                DanasDataStructure.getInstance().setChange(DanasDataStructureConstants.ChangeType.REFRESH_ALL);
                break;
            case 17:
                final int modo3 = DanasDataStructure.getInstance().getMainFrame().getModoAttuale();
                DanasPreferences.setAlarmLow(MeasuresUtil.getValueType(rigaGrafico), modo3,
                        (Double) table.getValueAt(row, col));
                DanasDataStructure.getInstance().setChange(DanasDataStructureConstants.ChangeType.REFRESH_ALL);
                break;
            default:
                break;
        }
    }

    @Override
    public void actionPerformed(final ActionEvent e) {

        if (e.getSource().equals(searchB)) {
            if (ricercaTF.getText().length() == 0) {
                filtrata = false;
                this.ricaricaTutto();
            } else {
                filtrata = true;
                this.eseguiRicerca(ricercaTF.getText());
            }
        }
        // Toggles only-shown mode and highlights the button while it is active; turning it on
        // marks the view filtered.
        if (e.getSource().equals(spuntaB)) {
            if (!soloSelezionati) {
                soloSelezionati = true;
                filtrata = true;
                spuntaB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
            } else {
                spuntaB.setBackground(null);
                soloSelezionati = false;
            }
            // With no search text, reload and restore the stored height, or pack in only-shown
            // mode; otherwise apply the search again and pack.
            if (ricercaTF.getText().length() == 0) {
                this.ricaricaTutto();
                final int w = this.getWidth();
                if (!soloSelezionati) {
                    this.setSize(new Dimension(w, DanasPreferences
                            .getLunghezzaChannels()));
                } else {
                    this.pack();
                }
            } else {
                this.eseguiRicerca(ricercaTF.getText());
                this.pack();
            }
        }
        // The renderer and isCellEditable read auto, so the table is repainted after the graph
        // container is updated.
        if (e.getSource().equals(auto)) {
            padre.getContenitoreGrafico().setAutoScale(auto.isSelected());
            table.repaint();
        }
        if (e.getSource().equals(grigliaV)) {
            padre.getContenitoreGrafico().setGrigliaV(grigliaV.isSelected());
            table.repaint();
        }
        if (e.getSource().equals(grigliaH)) {
            padre.getContenitoreGrafico().setGrigliaH(grigliaH.isSelected());
            table.repaint();
        }
        // showDialog returns null on cancel, which leaves the colour unchanged.
        if (e.getSource().equals(sfondoB)) {
            final Color color = JColorChooser.showDialog(this,
                    Language.string("Colore sfondo del grafico"),
                    sfondoB.getBackground());
            if (color != null) {
                padre.getContenitoreGrafico().setColoreSfondo(color);
                sfondoB.setBackground(color);
            }
        }
        if (e.getSource().equals(optionsB)) {
            if (visioneCompatta) {
                visioneCompatta = false;
                optionsB.setText(Language.string("Less"));
            } else {
                visioneCompatta = true;
                optionsB.setText(Language.string("More"));
            }
            // Location and height are captured before the structure change and restored after it,
            // so only the width jumps, to 220 or 960.
            final int x = this.getLocationOnScreen().x;
            final int y = this.getLocationOnScreen().y;
            final int h = this.getHeight();
            // JTable rebuilds its columns from the model and drops widths and editors, so
            // aggiornaAspetto must follow; the event reaches tableChanged with row -1 and is
            // ignored there.
            model.fireTableStructureChanged();
            this.aggiornaAspetto();
            if (visioneCompatta) {
                this.setSize(new Dimension(220, h));
            } else {
                this.setSize(new Dimension(960, h));
            }
            this.setLocation(x, y);
        }
    }
}
