package i2m.grafico;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Dialog.StatisticheDialog;
import i2m.Dialog.TableRowStat;
import i2m.Language;
import i2m.MyTableModel;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;

public class ContenitoreGrafico extends JTabbedPane implements ActionListener, ChangeListener,
		TableModelListener {

	private JTable table;
	private JCheckBox stileColoriGrafico;
	private boolean modoSpazio = false;
	private boolean sessioni = true;
	private SincronizzatoreGrafico sincro;
	private final int NUM_CURVE = MeasuresUtil.getNumeroCurve();
	private InfoDialog infoD = null;
	private StatisticheDialog statD = null;
	private InfoNewDialog infoNewD = null;

	private boolean usaDecimali(int campo) {
		int tipo = 8;
		if (campo == 1) {
			return false;
		} else if (DanasDataStructure.getInstance().getDefaultSession() != null) {
			tipo = DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
					.getTipoMoto();
			switch (tipo) {
			case 44:
				switch (campo) {
				case 1:
				case 32:
				case 33:
				case 34:
				case 36:
				case 37:
				case 38:
				case 39:
				case 40:
				case 41:
					return false;
				default:
					return true;
				}
			default:
				return true;
			}
		} else {
			return true;
		}
	}

	public void aggiornaCanaliInfo() {
		if (this.infoD == null)
			return;
		infoD.svuota();
		if (sessioni) {

			for (int linea = 0; linea < NUM_CURVE; linea++) {
				if (isLineaSelected(linea)) {
					int campo = linea;
					for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
						DanasSession sess = DanasDataStructure.getInstance().getSession(i);
						if (sess.isSelected()) {
							String nome = "Sess. " + sess.getSessionID();
							Color colore;
							if (this.stileColoriGrafico.isSelected())
								colore = sess.getColor();
							else
								colore = (Color) ((MyTableModel) table.getModel()).getValueAtBase(
										campo, 6);
							String nomeCampo = this.getNomeAsse(campo, i);
							TableRowInfo riga = new TableRowInfo(colore, nome, nomeCampo,
									"-", "-",
									"-", "-",
									"-", "-",
									"-", sess.getSessionID() + "",
									MeasuresUtil.getValueType(campo).ordinal());
							infoD.addRiga(riga);
						}
					}
				}
			}
		} else {
			for (int linea = 0; linea < NUM_CURVE; linea++) {
				if (isLineaSelected(linea)) {
					int campo = linea;
					for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
						DanasSession sess = DanasDataStructure.getInstance().getSession(i);
						if (sess.isSelected()) {
							for (int giro = 1; giro <= sess.getNumberOfLaps(); giro++) {
								if (sess.getLap(giro).getSelected()) {
									String nome = "Lap " + sess.getSessionID() + "-"
											+ sess.getLap(giro).getLapID();
									Color colore;
									if (this.stileColoriGrafico.isSelected())
										colore = sess.getLap(giro).getColor();
									else
										colore = (Color) ((MyTableModel) table.getModel())
												.getValueAtBase(campo, 6);
									String nomeCampo = this.getNomeAsse(campo, i);
									TableRowInfo riga = new TableRowInfo(colore, nome, nomeCampo,
											"-", "-",
											"-", "-",
											"-", "-",
											"-", sess.getSessionID() + "-"
													+ sess.getLap(giro).getLapID(),
											MeasuresUtil.getValueType(campo).ordinal());
									infoD.addRiga(riga);
								}
							}
						}
					}
				}
			}
		}
		if (modoSpazio) {
			TableRowInfo riga = new TableRowInfo(Color.BLACK, Language.string("Spazio"),
					Language.string("Spazio"), "0", "0", "0", "-",
					"-", "-", "-", "1", -1);
			infoD.addRiga(riga);
		} else {
			TableRowInfo riga = new TableRowInfo(Color.BLACK, Language.string("Tempo"),
					Language.string("Tempo"), "0", "0", "0", "-",
					"-", "-", "-", "1", -1);
			infoD.addRiga(riga);
		}
		if (sessioni) {
			for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
				DanasSession sess = DanasDataStructure.getInstance().getSession(i);
				if (sess.isSelected()) {
					String nome = "Sess. " + sess.getSessionID();
					Color colore = sess.getColor();
					String nomeCampo;
					if (!this.modoSpazio)
						nomeCampo = Language.string("Spazio");
					else
						nomeCampo = Language.string("Tempo");
					TableRowInfo riga = new TableRowInfo(colore, nome, nomeCampo,
							"-", "-", "-",
							"-", "-", "-",
							"-", sess.getSessionID() + "", -2);
					infoD.addRiga(riga);
				}
			}
		} else {
			for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
				DanasSession sess = DanasDataStructure.getInstance().getSession(i);
				if (sess.isSelected()) {
					for (int giro = 1; giro <= sess.getNumberOfLaps(); giro++) {
						if (sess.getLap(giro).getSelected()) {
							String nome = "Lap " + sess.getSessionID() + "-"
									+ sess.getLap(giro).getLapID();
							Color colore = sess.getLap(giro).getColor();
							String nomeCampo;
							if (!this.modoSpazio)
								nomeCampo = Language.string("Spazio");
							else
								nomeCampo = Language.string("Tempo");
							TableRowInfo riga = new TableRowInfo(colore, nome, nomeCampo,
									"-", "-",
									"-", "-",
									"-", "-",
									"-", sess.getSessionID() + "-"
											+ sess.getLap(giro).getLapID(), -2);
							infoD.addRiga(riga);
						}
					}
				}
			}
		}
		infoD.aggiorna();
		infoD.pack();
		this.aggiornaInfo();
	}

	public void aggiornaStat() {
		if (this.statD == null)
			return;
		Vector<TableRowStat> elencoRighe = statD.getElencoRighe();
		if (elencoRighe.size() == 0)
			return;

		DanasSession s = DanasDataStructure.getInstance().getDefaultSession();
		DanasLap l = DanasDataStructure.getInstance().getDefaultLap();
		if (sessioni) {
			if (s == null)
				return;
			s.aggiornaAnalisi();
			// the last 8 rows are the summary rows added by aggiornaCanaliStat
			for (int i = 0; i < (elencoRighe.size() - 8); i++) {
				int indiceCampo = elencoRighe.get(i).getNumeroCanale();

				String min = MeasuresUtil.getValorePulito(
						MeasuresUtil.getValueType(indiceCampo),
						s.getMinGenericData(MeasuresUtil.getValueType(indiceCampo)));
				String max = MeasuresUtil.getValorePulito(
						MeasuresUtil.getValueType(indiceCampo),
						s.getMaxGenericData(MeasuresUtil.getValueType(indiceCampo)));
				String media = MeasuresUtil.valueToHumanReadable(
						s.getAvgGenericData(MeasuresUtil.getValueType(indiceCampo)),
						2);
				this.statD.setValore(i, min, max, media);
			}
			statD.setValore((elencoRighe.size() - 7), s.getSessionID() + "");
			long time = s.getSessionEndHour() - s.getSessionStartHour();
			this.statD.setValore((elencoRighe.size() - 6), MeasuresUtil.timeToHumanHours(time));
			String percentuale = String.format("%.2f%%", s.getPercentualeGasAperto() * 100);
			this.statD.setValore(elencoRighe.size() - 5, percentuale);
			percentuale = String.format("%.2f%%", s.getPercentualeM(1) * 100);
			if (s.getPercentualeM(1) != -1)
				this.statD.setValore(elencoRighe.size() - 4, percentuale);
			else
				this.statD.setValore(elencoRighe.size() - 4, "-");
			percentuale = String.format("%.2f%%", s.getPercentualeM(2) * 100);
			if (s.getPercentualeM(2) != -1)
				this.statD.setValore(elencoRighe.size() - 3, percentuale);
			else
				this.statD.setValore(elencoRighe.size() - 3, "-");
			percentuale = String.format("%.2f%%", s.getPercentualeM(3) * 100);
			if (s.getPercentualeM(3) != -1)
				this.statD.setValore(elencoRighe.size() - 2, percentuale);
			else
				this.statD.setValore(elencoRighe.size() - 2, "-");
			percentuale = String.format("%.2f%%", s.getPercentualeM(4) * 100);
			if (s.getPercentualeM(4) != -1)
				this.statD.setValore(elencoRighe.size() - 1, percentuale);
			else
				this.statD.setValore(elencoRighe.size() - 1, "-");
		} else {
			if (l == null)
				return;
			l.aggiornaAnalisi();

			for (int i = 0; i < (elencoRighe.size() - 8); i++) {
				int indiceCampo = elencoRighe.get(i).getNumeroCanale();
				String min = MeasuresUtil.getValorePulito(
						MeasuresUtil.getValueType(indiceCampo),
						l.getMinGenericData(MeasuresUtil.getValueType(indiceCampo)));
				String max = MeasuresUtil.getValorePulito(
						MeasuresUtil.getValueType(indiceCampo),
						l.getMaxGenericData(MeasuresUtil.getValueType(indiceCampo)));
				String media = MeasuresUtil.valueToHumanReadable(
						l.getAvgGenericData(MeasuresUtil.getValueType(indiceCampo)),
						2);
				this.statD.setValore(i, min, max, media);
			}
			statD.setValore((elencoRighe.size() - 7), l.getSession().getSessionID() + "-"
					+ l.getLapID());
			statD.setValore((elencoRighe.size() - 6), MeasuresUtil.timeToHumanReadable((int) l
					.getDuration()));
			String percentuale = String.format("%.2f%%", l.getPercentualeGasAperto() * 100);
			this.statD.setValore(elencoRighe.size() - 5, percentuale);
			percentuale = String.format("%.2f%%", l.getPercentualeM(1) * 100);
			if (l.getPercentualeM(1) != -1)
				this.statD.setValore(elencoRighe.size() - 4, percentuale);
			else
				this.statD.setValore(elencoRighe.size() - 4, "-");
			percentuale = String.format("%.2f%%", l.getPercentualeM(2) * 100);
			if (l.getPercentualeM(2) != -1)
				this.statD.setValore(elencoRighe.size() - 3, percentuale);
			else
				this.statD.setValore(elencoRighe.size() - 3, "-");
			percentuale = String.format("%.2f%%", l.getPercentualeM(3) * 100);
			if (l.getPercentualeM(3) != -1)
				this.statD.setValore(elencoRighe.size() - 2, percentuale);
			else
				this.statD.setValore(elencoRighe.size() - 2, "-");
			percentuale = String.format("%.2f%%", l.getPercentualeM(4) * 100);
			if (l.getPercentualeM(4) != -1)
				this.statD.setValore(elencoRighe.size() - 1, percentuale);
			else
				this.statD.setValore(elencoRighe.size() - 1, "-");
		}
		statD.aggiorna();
	}

	public void aggiornaCanaliStat() {
		if (this.statD == null)
			return;
		this.statD.svuota();
		for (int linea = 0; linea < NUM_CURVE; linea++) {
			int campo = linea;
			if (MeasuresUtil.getValueType(campo) == DanasDataStructureConstants.ValueType.SIM1)
				continue;
			if (MeasuresUtil.getValueType(campo) == DanasDataStructureConstants.ValueType.SIM2)
				continue;

			if (isLineaOnInfo(linea)) {
				String nomeCampo = this.getNomeAsse(campo);
				Color colore;
				if (this.stileColoriGrafico.isSelected())
					colore = Color.white;
				else
					colore = (Color) ((MyTableModel) table.getModel()).getValueAtBase(campo, 6);
				TableRowStat riga = new TableRowStat(colore, nomeCampo, "-",
						"-", "-", campo);
				statD.addRiga(riga);
			}
		}
		TableRowStat riga;
		riga = new TableRowStat(new Color(240, 240, 240), Language.string("Funzione"),
				Language.string("Valore"), " ", " ", 0);
		statD.addRiga(riga);
		riga = new TableRowStat(Color.WHITE, Language.string("Nome"), "-",
				"-", "-", 0);
		statD.addRiga(riga);
		riga = new TableRowStat(Color.WHITE, Language.string("Tempo"), "-",
				"-", "-", 0);
		statD.addRiga(riga);
		riga = new TableRowStat(Color.WHITE, "TPS>95%", "-",
				"-", "-", 0);
		statD.addRiga(riga);
		String nomeCampo = MeasuresUtil.getNomeCanale(MeasuresUtil
				.getPositionType(DanasDataStructureConstants.ValueType.MATH_1));
		riga = new TableRowStat(Color.WHITE, nomeCampo + ">0", "-",
				"-", "-", 0);
		statD.addRiga(riga);
		nomeCampo = MeasuresUtil.getNomeCanale(MeasuresUtil
				.getPositionType(DanasDataStructureConstants.ValueType.MATH_2));
		riga = new TableRowStat(Color.WHITE, nomeCampo + ">0", "-",
				"-", "-", 0);
		statD.addRiga(riga);
		nomeCampo = MeasuresUtil.getNomeCanale(MeasuresUtil
				.getPositionType(DanasDataStructureConstants.ValueType.MATH_3));
		riga = new TableRowStat(Color.WHITE, nomeCampo + ">0", "-",
				"-", "-", 0);
		statD.addRiga(riga);
		nomeCampo = MeasuresUtil.getNomeCanale(MeasuresUtil
				.getPositionType(DanasDataStructureConstants.ValueType.MATH_4));
		riga = new TableRowStat(Color.WHITE, nomeCampo + ">0", "-",
				"-", "-", 0);
		statD.addRiga(riga);
		statD.refresh();
		statD.pack();
	}

	public void aggiornaCanaliInfoNew() {
		if (this.infoNewD == null)
			return;

		DanasDataStructure.getInstance().getMainFrame()
				.getSplitPaneInfoDividerPosition();
		infoNewD.svuota();
		for (int linea = 0; linea < NUM_CURVE; linea++) {
			if ((Boolean) ((MyTableModel) table.getModel()).getValueAt(linea, 3)) {

				int i = linea;
				infoNewD.addCampo(MeasuresUtil.getValueType(i).ordinal());
			}
		}
		infoNewD.addColonna(Language.string("Colore"));
		infoNewD.addColonna(Language.string("Canale"));
		for (int i = 0; i < infoNewD.getListaCampi().size(); i++) {
			Color colore;
			if (this.stileColoriGrafico.isSelected())
				colore = Color.WHITE;
			else
				colore = (Color) ((MyTableModel) table.getModel()).getValueAtBase(
						MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType
								.values()[(Integer) infoNewD.getListaCampi().get(i)]), 6);
			String nomeCampo = (String) ((MyTableModel) table.getModel()).getValueAtBase(
					MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType
							.values()[(Integer) infoNewD.getListaCampi().get(i)]), 5);
			infoNewD.setValore(0, i + 3, colore);
			infoNewD.setValore(1, i + 3, nomeCampo);
		}
		if (modoSpazio) {
			infoNewD.setValore(1, infoNewD.getListaCampi().size() + 3, Language.string("Spazio"));
		} else {
			infoNewD.setValore(1, infoNewD.getListaCampi().size() + 3, Language.string("Tempo"));
		}
		infoNewD.setValore(1, 1, Language.string("Starting time"));
		infoNewD.setValore(1, 2, Language.string("Colore"));
		if (sessioni) {
			for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
				DanasSession sess = DanasDataStructure.getInstance().getSession(i);
				if (sess.isSelected()) {
					String nome = "Sess.-" + sess.getSessionID();
					infoNewD.addColonna(nome);
				}
			}
		} else {
			infoNewD.setValore(1, 1, Language.string("Lap time"));
			for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
				DanasSession sess = DanasDataStructure.getInstance().getSession(i);
				if (sess.isSelected()) {
					for (int giro = 1; giro <= sess.getNumberOfLaps(); giro++) {
						if (sess.getLap(giro).getSelected()) {
							String nome = "Lap-" + sess.getSessionID() + "-"
									+ sess.getLap(giro).getLapID();
							infoNewD.addColonna(nome);
						}
					}
				}
			}
		}
		infoNewD.refresh();
		infoNewD.pack();
		this.aggiornaInfoNew();
	}

	public double getValoreCursore(int indiceAnalog) {
		double tempoValore = 0;
		if (this.sincro == null)
			return 0;
		DanasDataStructureConstants.ValueType vt;
		switch (indiceAnalog) {
		case 0:
			vt = DanasDataStructureConstants.ValueType.ANALOG1;
			break;
		case 1:
			vt = DanasDataStructureConstants.ValueType.ANALOG2;
			break;
		case 2:
			vt = DanasDataStructureConstants.ValueType.ANALOG3;
			break;
		case 3:
			vt = DanasDataStructureConstants.ValueType.ANALOG4;
			break;
		case 4:
			vt = DanasDataStructureConstants.ValueType.ANALOG5;
			break;
		case 5:
			vt = DanasDataStructureConstants.ValueType.ANALOG6;
			break;
		case 6:
			vt = DanasDataStructureConstants.ValueType.ANALOG7;
			break;
		case 7:
			vt = DanasDataStructureConstants.ValueType.ANALOG8;
			break;
		case 8:
			vt = DanasDataStructureConstants.ValueType.EXT1;
			break;
		case 9:
			vt = DanasDataStructureConstants.ValueType.EXT2;
			break;
		default:
			return 0;
		}
		DanasSession sess;
		if (sessioni) {
			if (DanasDataStructure.getInstance().getDefaultSession() == null)
				return 0;
			sess = DanasDataStructure.getInstance().getDefaultSession();
			if (sess.getFrequenzaCanale(vt) == 0) {
				return 0;
			}
			if (modoSpazio) {
				tempoValore = sess.getTimeAtSpazio(this.sincro.getPosizioneCursore(),
						DanasDataStructureConstants.BoundLap.NEAREST);
			} else {
				tempoValore = this.sincro.getPosizioneCursore() + sess.getStartTelemetryTime();
			}
		} else {
			if (DanasDataStructure.getInstance().getDefaultLap() == null)
				return 0;
			DanasLap lap = DanasDataStructure.getInstance().getDefaultLap();
			sess = lap.getSession();
			if (sess.getFrequenzaCanale(vt) == 0) {
				return 0;
			}
			if (modoSpazio) {
				tempoValore = lap.getTimeSessionAtSpazio(this.sincro.getPosizioneCursore(),
						DanasDataStructureConstants.BoundLap.NEAREST);
			} else {
				tempoValore = this.sincro.getPosizioneCursore() + lap.getStart();
			}
		}
		return sess.getDatoAtTime(vt, tempoValore, DanasDataStructureConstants.BoundLap.NEAREST, true);
	}

}
