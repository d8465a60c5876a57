package i2m.grafico;

import i2m.Language;
import i2m.MyTableModel;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;
import no.geosoft.cc.graphics.GScene;

public class ContenitoreGrafico extends JTabbedPane implements ActionListener, ChangeListener, TableModelListener
{
  // Comuni
  private DefaultListModel elencoGrafici;
  // Non commutano
  private ImageIcon iconaSottile = new ImageIcon(getClass().getResource("/pix/line_normal.gif"));
  private ImageIcon iconaMedia = new ImageIcon(getClass().getResource("/pix/line_medium.gif"));
  private ImageIcon iconaGrossa = new ImageIcon(getClass().getResource("/pix/line_heavy.gif"));
  private ImageIcon iconaUp = new ImageIcon(getClass().getResource("/pix/go-up.png"));
  // commutano
  private ImageIcon iconaDn = new ImageIcon(getClass().getResource("/pix/go-down.png"));
  private ImageIcon iconaPuntini = new ImageIcon(getClass().getResource("/pix/line_dotted.gif"));
  private ImageIcon iconaTratteggio = new ImageIcon(getClass().getResource("/pix/line_hatched.gif"));
  private ImageIcon iconaPuntoLinea = new ImageIcon(getClass().getResource("/pix/line_alternate.gif"));

  // Paramteri visuali Campi di input
  private JTextField minimoAsseX;
  private JTextField massimoAsseX;

  // Comuni
  private JTable table;
  private int numeroGrafici = 1;
  // 1 = è il principale
  // 2 = più grafici
  private JSplitPane splitGrafici;
  private boolean letturaDatiAssi = false;
  private boolean modoSpazio = false;
  private boolean forzaAssiAbilitato = false;
  // Listener Eventi Multigrafico
  // Sincronizzatore comune
  private SincronizzatoreGrafico sincro;
  // Collegamenti al video
  private i2m.SincronizzatoreMappaGraficoVideo multiSincro = null;
  private final int NUM_CURVE = i2m.DataStructure.danasUtils.MeasuresUtil.getNumeroCurve();
  // Canali Evidenziati
  private boolean[] elencoCanaliEvidenziati = new boolean[NUM_CURVE];

  // Popup menu
  private JMenuItem popupMenu1;
  private JMenuItem popupMenu2;
  private JMenuItem popupMenu3;
  private JMenuItem popupMenu4;
  private JMenuItem popupMenu5;
  private JMenuItem popupMenu6;
  private JMenuItem popupMenu7;
  private JMenuItem popupMenu8;
  private JMenuItem popupMenu9;
  private JMenuItem popupMenu10;

  // Split Grafico
  private DefaultListModel listaSplit;
  // Altezza Tab
  private int altezzaTab = 32;

  /*
   * Gestione asse Y
   */
  // Fitta la scena con canale verticale
  public void fittaScenaVerticale(int numeroCanale, boolean refresh)
  {
    double min = 0;
    double max = 1;
    Grafico2D g = getGraficoCampo(numeroCanale);
    // fitta asse verticale
    GScene s = g.getScene(numeroCanale);
    for (int j = 0; j < s.getNChildren(); j++)
    {
      if (j == 0)
        max = ((Curva) s.getChild(j)).getMax();
      if (j == 0)
        min = ((Curva) s.getChild(j)).getMin();
      if (((Curva) s.getChild(j)).getMax() > max)
        max = ((Curva) s.getChild(j)).getMax();
      if (((Curva) s.getChild(j)).getMin() < min)
        min = ((Curva) s.getChild(j)).getMin();
    }

    // Calcola MinMax con margine 5 percento
    // Aggiunge un 5% a ciascuno dei due lati
    min = min - Math.abs(max - min) * 0.05;
    max = max + Math.abs(max - min) * 0.05;
    if (max == min)
    {
      max = max + 1;
      min = min - 1;
    }

    int altezza = this.getHeight();
    // Conta i canali selezionati per il multigrafico
    int num = 0;
    for (int i = 0; i < NUM_CURVE; i++)
    {
      if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(i, 2))
        num++;
    }
    // Aggiustatore
    if (numeroGrafici == 3)
    {
      // Non è zero
      if (num != 0)
        altezza /= num;
    }
    else
    {
      altezza /= numeroGrafici;
    }

    // Calcola riferimenti con percentuali
    double sopra = ((Double) ((MyTableModel) table.getModel()).getValueAtBase(numeroCanale, 12)).doubleValue() / 100;
    double sotto = ((Double) ((MyTableModel) table.getModel()).getValueAtBase(numeroCanale, 11)).doubleValue() / 100;
    // Le percentuali valgono solo sul grafico singolo
    if (numeroGrafici != 1)
    {
      sopra = 1;
      sotto = 0;
    }
    // Calcolo effettivo dei valori
    double realMin = (min * sopra - max * sotto) / (sopra - sotto);
    double realMax = (max - min + min * sopra - max * sotto) / (sopra - sotto);
    // Setta asse Y
    g.setAsseY(realMin, realMax, numeroCanale, altezza, false);
    aggiornaValoriMinMax();
    if (refresh)
      g.refresh();
  }

  // Fitta orizzontale
  public void fittaOrizzontale(boolean refresh)
  {
    double max = 0;
    int numeroScena = 0;
    while (!(Boolean) ((MyTableModel) table.getModel()).getValueAtBase(numeroScena, 2) && numeroScena < NUM_CURVE)
    {
      numeroScena++;
      if (numeroScena == NUM_CURVE)
        return;
    }
    Grafico2D g = getGraficoCampo(numeroScena);
    // fitta asse orizzontale
    GScene s = g.getScene(numeroScena);
    for (int j = 0; j < s.getNChildren(); j++)
    {
      if (j == 0)
        max = ((Curva) s.getChild(j)).getMax();
      if (modoSpazio)
      {
        if (j == 0)
          max = ((Curva) s.getChild(j)).getMaxSpazio();
        if (((Curva) s.getChild(j)).getMaxSpazio() > max)
          max = ((Curva) s.getChild(j)).getMaxSpazio();
      }
      else
      {
        if (j == 0)
          max = ((Curva) s.getChild(j)).getMaxTempo();
        if (((Curva) s.getChild(j)).getMaxTempo() > max)
          max = ((Curva) s.getChild(j)).getMaxTempo();
      }
    }
    // Ricerca i grafici diversi dai principali
    // Il quale è solo il principale
    int numTot = 1;
    if (numeroGrafici == 1)
      numTot = 1;
    if (numeroGrafici == 2)
      numTot = 2;
    if (numeroGrafici > 2)
      numTot = NUM_CURVE + 2;
    // fitta asse orizzontale per tutti i grafici con limite max
    for (int i = 0; i < numTot; i++)
    {
      ((Grafico2D) elencoGrafici.elementAt(i)).setAllAsseX(0, max, refresh);
    }

    sincro.setMin(0d);
    sincro.setMax(max);
    sincro.setAggiornaAsse(true);

    if (modoSpazio)
    {
      minimoAsseX.setText(String.format("%.2f", sincro.getMin()));
      massimoAsseX.setText(String.format("%.2f", sincro.getMax()));
    }
    else
    {
      minimoAsseX.setText(Grafico2D.stampaSpazioTempo(sincro.getMin(), 0));
      massimoAsseX.setText(Grafico2D.stampaSpazioTempo(sincro.getMax(), 0));
    }
  }

  public void setAbilitaForzaAssi(boolean abilita)
  {
    forzaAssiAbilitato = abilita;
  }

  public void forzaRefreshAssiY(int altezza, boolean multi)
  {
    // Se non abilitato non fa nulla
    if (!forzaAssiAbilitato)
      return;

    boolean usaSplit = true;

    int numeroTotaleGrafici = 0;
    int campoAttuale = 0;
    int numeroGrafico = 0;
    int numTot = 1;
    int altezzaGrafici = altezza;
    int[] arrayAltezzeGrafici = new int[1];

    if (multi && altezza != 0)
      usaSplit = false;

    // Se è su uno solo ma chiede di andare al multigrafico allora non fa nulla
    if (multi && numeroGrafici < 3)
      return;
    // Se non è su multigrafico allora non può lavorare su multi
    if (!multi && numeroGrafici > 2)
      return;

    // Ricerca i grafici diversi dai principali
    // Il quale è solo il principale
    if (numeroGrafici == 1)
      numTot = 1;
    if (numeroGrafici == 2)
    {
      numTot = 2;
      // Aggiusta le altezza
      // su riduce
      splitGrafici.setDividerLocation((this.getHeight() - altezzaTab) / 2);// Altezza
      // tab
    }
    if (numeroGrafici > 2)
    {
      numTot = NUM_CURVE + 2;

      // Se la lista è vuota non fa nulla
      if (listaSplit.size() == 0)
        return;

      // Calcola numero grafici totali in modo da poter applicare dimensione
      // corretta
      for (int numeroScena = 0; numeroScena < NUM_CURVE; numeroScena++)
      {
        if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(numeroScena, 2))
          numeroTotaleGrafici++;
      }
      if (numeroTotaleGrafici == 0)
        return;

      // Crea un nuovo array delle altezze
      arrayAltezzeGrafici = new int[numeroTotaleGrafici];
      // Altezza per grafico
      int hTabbed = altezza - 2;
      int hAltezza = hTabbed - altezzaTab - 20;
      int hSingolo = hAltezza / numeroTotaleGrafici;
      // Calcolo altezza residua
      int altezzaResidua = hAltezza;
      // Altezza per primo grafico
      int primaDimensione = (altezza - (altezzaTab - 3) - (altezzaResidua - hSingolo) - 1);
      for (int j = 0; j < listaSplit.size(); j++)
      {
        if (j == 0)
          arrayAltezzeGrafici[j] = primaDimensione;
        else
          arrayAltezzeGrafici[j] = hSingolo - 1;// Toglie 1 perche ha un bordo
        altezzaResidua = altezzaResidua - hSingolo;
      }
      // Aggiunge l'ultima con tutto il resto
      if (numeroTotaleGrafici > 1)
        arrayAltezzeGrafici[listaSplit.size()] = altezzaResidua;
    }

    // Disabilita prima del ciclo per evitare di rientrare
    forzaAssiAbilitato = false;

    // aggiorna asse Y per tutti i grafici
    for (int i = 0; i < numTot; i++)
    {
      Grafico2D g = (Grafico2D) elencoGrafici.elementAt(i);
      switch (numeroGrafici)
      {
        // 1
        case 1:
          if (altezzaGrafici > altezzaTab - 3)
            altezzaGrafici -= (altezzaTab - 3);
          break;
        // 2
        case 2:
          int altezzaTabbed = altezza - 2;
          int graficoSopra = (altezzaTabbed - altezzaTab) / 2;
          if (graficoSopra <= 0)
            graficoSopra = 10;
          int graficoSotto = (altezza - (altezzaTab - 3) - 1) - graficoSopra;
          if (graficoSotto <= 0)
            graficoSotto = 10;
          if (i == 0)
            altezzaGrafici = graficoSotto;
          if (i == 1)
            altezzaGrafici = graficoSopra;
          break;
        // Più di 2
        default:
          // Salta i due grafici principali
          if (i < 2)
            continue;
          // Definizione canale e numero grafico
          campoAttuale = i - 2;
          // Se non è un grafico selezionato non cambia gli assi
          if (!(Boolean) ((MyTableModel) table.getModel()).getValueAtBase(campoAttuale, 2))
            continue;

          // Se ok incrementa numero
          numeroGrafico++;

          // Altezza del grafico relativo riferito all'asse corretto
          if (usaSplit)
          {
            // Prima splitpane
            if (numeroGrafico == 1)
            {
              // Con un solo grafico si usa il componente inferiore
              if (numeroTotaleGrafici == 1)
                altezzaGrafici = ((JSplitPane) listaSplit.getElementAt(listaSplit.size() - 1)).getBottomComponent().getHeight();
              else
                altezzaGrafici = ((JSplitPane) listaSplit.getElementAt(listaSplit.size() - 1)).getTopComponent().getHeight();
            }
            else
            {
              altezzaGrafici = ((JSplitPane) listaSplit.getElementAt(listaSplit.size() - numeroGrafico + 1))
                      .getBottomComponent().getHeight();
            }
          }
          else
            altezzaGrafici = arrayAltezzeGrafici[numeroTotaleGrafici - numeroGrafico];
          break;
      }

      // Aggiorna l'asse Y di ogni canale selezionato
      for (int numeroScena = 0; numeroScena < NUM_CURVE; numeroScena++)
      {
        if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(numeroScena, 2))
        {
          g.setAsseY(Double.valueOf(getRealMin(numeroScena)).doubleValue(), Double.valueOf(getRealMax(numeroScena)).doubleValue(),
                  numeroScena, altezzaGrafici, true);
        }
      }
    }
  }

  public void cambiaValoriAsse(double min, double max, int indice)
  {
    ((MyTableModel) table.getModel()).setValueAt(min, indice, 9);
    ((MyTableModel) table.getModel()).setValueAt(max, indice, 10);
    getGraficoCampo(indice).setAsseY(Double.valueOf(getRealMin(indice)).doubleValue(), Double.valueOf(getRealMax(indice)).doubleValue(),
            indice, true);
    getGraficoCampo(indice).refresh();
  }

  /*
   * Funzioni ausiliarie Gestione Grafico
   */
  // Funzione che limita il numero massimo di canali per asse per volta
  // Teoricamente 4 massimo
  private void limitaAssi()
  {
    int numeroAssiSopra = 0;
    int numeroAssiSotto = 0;
    int numeroAssi = 0;

    // Manda un aggiornamento di lettura degli assi
    // in modo che il controllo non venga chiamato
    letturaDatiAssi = true;

    for (int i = 0; i < NUM_CURVE; i++)
    {
      // Solo nei visibili
      if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(i, 1))
      {
        // Se è su singolo grafico
        if (numeroGrafici == 1)
        {
          // Conteggia canali attivi ovunque siano
          if (numeroAssi < 4)
            numeroAssi++;
          else
            ((MyTableModel) table.getModel()).setValueAt(false, i, 1);
        }

        // Se è su due grafici
        if (numeroGrafici == 2)
        {
          if (((MyTableModel) table.getModel()).getValueAtBase(i, 0).equals(iconaUp))
          {
            // Conteggia canali attivi sopra
            if (numeroAssiSopra < 4)
              numeroAssiSopra++;
          }

          if (((MyTableModel) table.getModel()).getValueAtBase(i, 0).equals(iconaDn))
          {
            // Conteggia canali attivi sotto
            if (numeroAssiSotto < 4)
              numeroAssiSotto++;
          }

          // Se i sopra o sotto sono stati raggiunti fallo sparire
          if ((((MyTableModel) table.getModel()).getValueAtBase(i, 0).equals(iconaDn) && numeroAssiSotto >= 4)
                  || (((MyTableModel) table.getModel()).getValueAtBase(i, 0).equals(iconaUp) && numeroAssiSopra >= 4))
          {
            ((MyTableModel) table.getModel()).setValueAt(false, i, 1);
          }
        }
      }
    }

    // Tolgo il blocco di aggiornamento degli assi
    letturaDatiAssi = false;
  }

  public static double parseHumanTime(String str)
  {
    boolean negative = false;
    str = str.trim();

    if (str.startsWith("-"))
    {
      negative = true;
      str = str.substring(1);
    }

    long time = 0;

    // Parse decimals
    int p = str.indexOf(".") + 1;
    if (p > 0)
    {
      String ms_str = str.substring(p);
      // Parse string
      int m = 100;
      for (int i = 0; i < ms_str.length(); i++)
      {
        int c = Integer.parseInt("" + ms_str.charAt(i));
        time += m * c;
        m = m / 10;
      }
      // Strip string
      str = str.substring(0, p - 1);
    }

    // Parse hours/minutes/seconds
    int hc = 0;
    int[] tks = new int[3];
    StringTokenizer st = new StringTokenizer(str, ":");
    while (st.hasMoreTokens())
    {
      tks[hc++] = Integer.parseInt(st.nextToken());
    }

    if (hc == 1)
      time += tks[0] * 1000;
    else if (hc == 2)
    {
      time += tks[1] * 1000;
      time += tks[0] * 60 * 1000;
    }
    else if (hc == 3)
    {
      time += tks[2] * 1000;
      time += tks[1] * 60 * 1000;
      time += tks[0] * 60 * 60 * 1000;
    }

    double timeDouble = time;

    if (negative)
      return -timeDouble;
    else
      return timeDouble;
  }

  public SincronizzatoreGrafico getSincro()
  {
    return sincro;
  }

  // Aggiunge sincronizzazione con mappa e video
  public void aggiungiSincronizzazione(i2m.SincronizzatoreMappaGraficoVideo sincro)
  {
    multiSincro = sincro;
    // Aggiorna le scene
    for (int i = 0; i < NUM_CURVE + 2; i++)
    {
      ((Grafico2D) elencoGrafici.elementAt(i)).setSincronizzatoreMappaGraficoVideo(multiSincro);
    }
    // Aggiunge una nuova sincronizzazione al multisincro a cui appartiene
    multiSincro.addChangeListener(this);
  }

  // Rimuove sincronizzazione
  public void rimuoviSincronizzatore(i2m.SincronizzatoreMappaGraficoVideo sincro)
  {
    sincro.removeChangeListener(this);
    multiSincro = null;
    // Aggiorna le scene
    for (int i = 0; i < NUM_CURVE + 2; i++)
    {
      // Null per disabilitare funzione
      ((Grafico2D) elencoGrafici.elementAt(i)).setSincronizzatoreMappaGraficoVideo(multiSincro);
    }
  }

  // Ritorna un intero con il rapporto indicato nella tabella
  private int getModoRef(int canale)
  {
    Object data = ((MyTableModel) table.getModel()).getValueAtBase(canale, 13);
    if (data.equals("No Ref."))
      return 0;
    else if (data.equals("Max"))
      return 1;
    else if (data.equals("Min"))
      return 2;
    else if (data.equals("Avg."))
      return 3;
    else if (data.equals(Language.string("Valore")))
      return 4;

    return 0;
  }

  // Aggiorna nomi canali
  public void aggiornaNomiCanali()
  {
    for (int i = 0; i < NUM_CURVE; i++)
    {
      ((MyTableModel) table.getModel()).setValueAt(getNomeAsse(i), i, 5);
    }
    // Assegna i nomi ai menu popup
    // Se la sessione è impostata
    if (i2m.DataStructure.danasDataStructure.DanasDataStructure.getInstance().getDefaultSession() != null)
    {
      // Usa il settings della sessione per cercare il nome dei sensori reale
      // E non quello di default
      popupMenu1.setText(i2m.Language.string("Azzera ")
              + i2m.DataStructure.danasDataStructure.DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                      .getNome(i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.ANALOG1));
      popupMenu2.setText(i2m.Language.string("Azzera ")
              + i2m.DataStructure.danasDataStructure.DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                      .getNome(i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.ANALOG2));
      popupMenu3.setText(i2m.Language.string("Azzera ")
              + i2m.DataStructure.danasDataStructure.DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                      .getNome(i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.ANALOG3));
      popupMenu4.setText(i2m.Language.string("Azzera ")
              + i2m.DataStructure.danasDataStructure.DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                      .getNome(i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.ANALOG4));
      popupMenu5.setText(i2m.Language.string("Azzera ")
              + i2m.DataStructure.danasDataStructure.DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                      .getNome(i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.ANALOG5));
      popupMenu6.setText(i2m.Language.string("Azzera ")
              + i2m.DataStructure.danasDataStructure.DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                      .getNome(i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.ANALOG6));
      popupMenu7.setText(i2m.Language.string("Azzera ")
              + i2m.DataStructure.danasDataStructure.DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                      .getNome(i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.ANALOG7));
      popupMenu8.setText(i2m.Language.string("Azzera ")
              + i2m.DataStructure.danasDataStructure.DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                      .getNome(i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.ANALOG8));
      popupMenu9.setText(i2m.Language.string("Azzera ") + i2m.DataStructure.danasDataStructure.DanasDataStructure.getInstance()
              .getDefaultSession().getSessionSettings().getNome(i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.EXT1));
      popupMenu10.setText(i2m.Language.string("Azzera ") + i2m.DataStructure.danasDataStructure.DanasDataStructure.getInstance()
              .getDefaultSession().getSessionSettings().getNome(i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType.EXT2));
    }
  }

  // Ritorna il nome dell'asse con indice specificato
  public String getNomeAsse(int index, int sessioneID)
  {
    // Usa numero curva per vedere l'informazione
    return i2m.DataStructure.danasUtils.MeasuresUtil.getNomeCanale(index, sessioneID);
  }

  // Ritorna il nome dell'asse con indice specificato
  public String getNomeAsse(int index)
  {
    // Usa numero curva per vedere l'informazione
    return i2m.DataStructure.danasUtils.MeasuresUtil.getNomeCanale(index);
  }

  // Ritorna Spessore delle linee, aumentato di 2 se il canale è evidenziato
  // 1 = normale
  // 2 = media
  // 4 = grossa
  public int getValoreSpessore(int numeroCurva)
  {
    Object data = ((MyTableModel) table.getModel()).getValueAtBase(numeroCurva, 7);
    boolean selezionato = elencoCanaliEvidenziati[numeroCurva];
    int aggiunta = 0;
    if (selezionato)
      aggiunta = 2;

    if (data.equals(iconaSottile))
      return 1 + aggiunta;
    else if (data.equals(iconaMedia))
      return 2 + aggiunta;
    else if (data.equals(iconaGrossa))
      return 4 + aggiunta;

    return 1 + aggiunta;
  }

  // Spessore senza evidenziazione, per il salvataggio
  public int getValoreSpessoreSalvataggio(int numeroCurva)
  {
    Object data = ((MyTableModel) table.getModel()).getValueAtBase(numeroCurva, 7);
    if (data.equals(iconaSottile))
      return 1;
    else if (data.equals(iconaMedia))
      return 2;
    else if (data.equals(iconaGrossa))
      return 4;

    return 1;
  }

  // Ritorna Stile della linea
  // 1 = solida
  // 2 = tratteggio
  // 3 = punteggiata
  // 4 = punto linea
  public int getValoreStile(int numeroCurva)
  {
    Object data = ((MyTableModel) table.getModel()).getValueAtBase(numeroCurva, 8);
    if (data.equals(iconaMedia))
      return 1;
    else if (data.equals(iconaTratteggio))
      return 2;
    else if (data.equals(iconaPuntini))
      return 3;
    else if (data.equals(iconaPuntoLinea))
      return 4;

    return 1;
  }

  public Color getColoreCanale(i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType canale)
  {
    // Prendo il colore secondo indice canale selezionato dal menu
    switch (canale)
    {
      case ANALOG1:
        break;
      case ANALOG2:
        break;
      case ANALOG3:
        break;
      case ANALOG4:
        break;
      case ANALOG5:
        break;
      case ANALOG6:
        break;
      case ANALOG7:
        break;
      case ANALOG8:
        break;
      case EXT1:
        break;
      case EXT2:
        break;
    }

    return (Color) ((MyTableModel) table.getModel()).getValueAtBase(i2m.DataStructure.danasUtils.MeasuresUtil.getPositionType(canale), 6);
  }
}
