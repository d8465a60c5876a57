package i2m;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Dialog.GraficoXYDialog;
import i2m.Dialog.SpecialPointDialog;
import i2m.Dialog.TabellaDialog;
import i2m.grafico.ContenitoreGrafico;
import i2m.mappa.ContenitoreMappa;
import i2m.mappa.Mappa2D;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

@SuppressWarnings("serial")
public class MainFrame extends javax.swing.JFrame implements WindowListener,
		InternalFrameListener, ActionListener, ItemListener, KeyListener, ChangeListener, PropertyChangeListener,
		ComponentListener {

	// Componenti gestite dal main frame
	JButton cursore2B, graficoGiriSessioniB, mappaGiriSessioniB, bloccaB, mappaOptionsB, graficoOptionsB,
			mostraSuMappaB, graficoSelectnodeB, fastMoveB, graficoMoveB, graficoViewPB, graficoViewMB, graficoViewFB,
			justifyB;

	TabellaDialog frameTabella = null; // finestra tabella

	JCheckBoxMenuItem cbBlocca, cbDatiSuMappa;

	JRadioButtonMenuItem menuItemOpzione1, menuItemOpzione2, menuItemOpzione3, menuItemOpzione4, menuItemOpzione5,
			menuItemOpzione6;
	JRadioButtonMenuItem spazioRbMenuItem, giriGraficorbMenuItem, sessioniGraficorbMenuItem, giriMapparbMenuItem,
			sessioniMapparbMenuItem;

	JRadioButtonMenuItem menuItemMath1, menuItemMath2, menuItemMath3, menuItemMath4, menuItemMath5, menuItemMath6,
			menuItemMath7, menuItemMath8, menuItemMath9, menuItemMath10;

	private boolean cursore2Attivo = false, selezioneAttiva = false, tastiUniti = true;
	private int numeroGrafici = 1; // numero di grafici

	// Mappa
	Mappa2D mappaGPS; // mappa
	SincronizzatoreMappaGraficoVideo multiSincro; // sincronizzazione mappa, grafico e video
	ContenitoreGrafico graficoTabbed; // contenitore dei grafici
	ContenitoreMappa mappaTabbed; // contenitore della mappa

	GraficoXYDialog dialogXY; // dialog del grafico XY
	
	public void configuraVistaSuMappa(int configurazione) {
		DanasDataStructureConstants.ValueType marce = DanasDataStructureConstants.ValueType.GEARS;
		if (DanasDataStructure.getInstance().getDefaultLap() != null) {
			marce = DanasDataStructure.getInstance().getCanaleMarceAttuale();
		}
		// configurazione: 1..5 = preset, 6 = personalizzato
		switch (configurazione) {
		case 1:
			mappaGPS.setParametriVistaTrattini(true, true, DanasDataStructureConstants.ValueType.RPM,
					DanasDataStructureConstants.ValueType.VEL_GPS, marce, DanasDataStructureConstants.ValueType.ANALOG2,
					DanasDataStructureConstants.ValueType.ANALOG3);
			menuItemOpzione1.setSelected(true);
			break;
		case 2:
			mappaGPS.setParametriVistaTrattini(true, true, DanasDataStructureConstants.ValueType.VEL_GPS,
					DanasDataStructureConstants.ValueType.RPM, marce, DanasDataStructureConstants.ValueType.ANALOG2,
					DanasDataStructureConstants.ValueType.ANALOG3);
			menuItemOpzione2.setSelected(true);
			break;
		case 3:
			mappaGPS.setParametriVistaTrattini(false, false, DanasDataStructureConstants.ValueType.VEL_GPS,
					DanasDataStructureConstants.ValueType.RPM, marce, DanasDataStructureConstants.ValueType.ANALOG2,
					DanasDataStructureConstants.ValueType.ANALOG3);
			menuItemOpzione3.setSelected(true);
			break;
		case 4:
			mappaGPS.setParametriVistaTrattini(false, false, DanasDataStructureConstants.ValueType.ANALOG2,
					DanasDataStructureConstants.ValueType.ANALOG3, DanasDataStructureConstants.ValueType.VEL_GPS,
					DanasDataStructureConstants.ValueType.RPM, marce);
			menuItemOpzione4.setSelected(true);
			break;
		case 5:
			mappaGPS.setParametriVistaTrattini(false, true, DanasDataStructureConstants.ValueType.SLIP,
					DanasDataStructureConstants.ValueType.ANALOG1, DanasDataStructureConstants.ValueType.VEL_GPS,
					DanasDataStructureConstants.ValueType.RPM, marce);
			menuItemOpzione5.setSelected(true);
			break;
		case 6: // preferenze
			caricaParametriPersonalizzati();
			menuItemOpzione6.setSelected(true);
			break;
		}

		DanasPreferences.setPreferenzaTipoDati(configurazione);
	}

	public void setVistaDatiMappa(boolean attiva) {
		if (attiva) {
			mostraSuMappaB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
			cbDatiSuMappa.setSelected(true);
			configuraVistaSuMappa(getVistaSuMappaImpostata());
			if (menuItemOpzione6.isSelected()) { // se ho selezionato il preset
													// personalizzato...
				mappaGPS.setVistaDatiSpeciali(true);
			} else {
				mappaGPS.setVistaTrattini(true);
			}
		} else {
			mostraSuMappaB.setBackground(null);
			cbDatiSuMappa.setSelected(false);
			mappaGPS.setVistaTrattini(false);
			mappaGPS.setVistaDatiSpeciali(false);
		}
	}

	public boolean getDatiSuMappa() {
		return cbDatiSuMappa.isSelected();
	}

	public void setMappaSessioni(boolean modSess) { // se attivo modalità
													// sessioni
		if (modSess) {
			sessioniMapparbMenuItem.setSelected(true);
			setMappaGiri(true);
			if (graficoTabbed.getMode() == 7
					&& mappaGPS.getMode() == 7 || tastiUniti) {
				sessioniGraficorbMenuItem.setSelected(true);
				setGraficoGiri(true);
			}
		} else {
			giriMapparbMenuItem.setSelected(true);
			setMappaGiri(false);
			if (graficoTabbed.getMode() == 7
					&& mappaGPS.getMode() == 7 || tastiUniti) {
				giriGraficorbMenuItem.setSelected(true);
				setGraficoGiri(false);
			}
		}
	}

	public void setTastoOpzioniMappa(boolean attivo) {
		if (attivo) {
			mappaOptionsB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
		} else {
			mappaOptionsB.setBackground(null);
		}
	}

	public void aggiornaCurveMappa() {
		mappaGPS.aggiornaTracciati();
	}

	public void centraMappa() {
		mappaGPS.centraMappa();
		mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
		mappaGPS.refresh();
	}
	
	public void aggiornaDatiPersonalizzati() {
		if (cbDatiSuMappa.isSelected() && menuItemOpzione6.isSelected()) {
			mappaGPS.setVistaTrattini(false);
			mappaGPS.setVistaDatiSpeciali(true);
		}
	}
	
	public void apriSpecialDialog() {
		cbDatiSuMappa.setSelected(true);
		mostraSuMappaB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
		configuraVistaSuMappa(getVistaSuMappaImpostata());
		if (menuItemOpzione6.isSelected()) { // se ho selezionato il preset
												// personalizzato...
			mappaGPS.setVistaDatiSpeciali(true);
		} else {
			mappaGPS.setVistaTrattini(true);
		}

		SpecialPointDialog d = new SpecialPointDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
		d.setMultisincro(multiSincro);

	}
	
	public DanasDataStructureConstants.ValueType getValueTypePersonalizzato(int canale) {
		int indice = 0;
		switch (canale) {
		case 1:
			indice = DanasPreferences.getPrefCanaleBox(1);
			break;
		case 2:
			indice = DanasPreferences.getPrefCanaleBox(2);
			break;
		case 3:
			indice = DanasPreferences.getPrefCanaleBox(3);
			break;
		case 4:
			indice = DanasPreferences.getPrefCanaleBox(4);
			break;
		case 5:
			indice = DanasPreferences.getPrefCanaleBox(5);
			break;
		}
		return DanasDataStructureConstants.ValueType.values()[indice];
	}
	
	public void caricaParametriPersonalizzati() {
		mappaGPS.setParametroBox(getValueTypePersonalizzato(1), 1);
		mappaGPS.setParametroBox(getValueTypePersonalizzato(2), 2);
		mappaGPS.setParametroBox(getValueTypePersonalizzato(3), 3);
		mappaGPS.setParametroBox(getValueTypePersonalizzato(4), 4);
		mappaGPS.setParametroBox(getValueTypePersonalizzato(5), 5);
	}

	public void setMappaGiri(boolean sessioni) {
		mappaTabbed.setSelectedIndex(0);
		if (sessioni) {
			mappaGiriSessioniB.setBackground(null);
			mappaTabbed.setModoColore();
			mappaGPS.setModoVisualizzazione(1);
		} else {
			mappaGiriSessioniB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
			mappaGPS.setModoVisualizzazione(2);
		}

		mappaGPS.aggiornaTracciati();
		mappaGPS.refresh();
	}

	public ContenitoreGrafico getContenitoreGrafico() {
		return graficoTabbed;
	}

	public void selezionaTastoGrafico(int tasto) {
		this.requestFocusInWindow();
		graficoSelectnodeB.setBackground(null);
		graficoMoveB.setBackground(null);
		fastMoveB.setBackground(null);
		graficoViewPB.setBackground(null);
		graficoViewMB.setBackground(null);
		graficoViewFB.setBackground(null);
		if (graficoTabbed.getMode() == 7 && tasto != 1) { // se il grafico era in modalità 7 e cambio tasto
			multiSincro.setAggiornaVideo(false); // esco dalla modalita
													// sincronizzazione
			if (mappaGPS.getMode() != 7) { // se la mappa non è in modalità 7
											// riposiziono il pallino a zero
				multiSincro.setPosizioneCursore(0.0);
			}
		}
		cursore2B.setBackground(null);
		cursore2Attivo = false;
		graficoTabbed.addCursore2(false);
		switch (tasto) {
		case 1:

			if (graficoTabbed.getMode() == 7) { // se il grafico era già in modalità 7
				graficoSelectnodeB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
				return;
			}
			multiSincro.setAggiornaVideo(true);
			if (mappaGPS.getMode() == 7) { // se la mappa è in modalità 7
				if (sessioniGraficorbMenuItem.isSelected()) {
					if (giriMapparbMenuItem.isSelected()) { // significa che il
															// grafico era su
															// sessioni invece
															// che giri
						sessioniMapparbMenuItem.setSelected(true);
						setMappaGiri(true); // posso aggiornare la mappa con
											// sessioni senza influenzare il
											// grafico...
					}
				} else {
					if (!giriMapparbMenuItem.isSelected()) {
						giriMapparbMenuItem.setSelected(true);
						setMappaGiri(false);
					}
				}
			}
			graficoTabbed.setMode(7);
			graficoSelectnodeB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
			break;
		case 2:

			// setMode ZOOM_P to plot
			if (dialogXY != null) {
				dialogXY.setMode(3);
			}
			graficoTabbed.setMode(3);
			graficoViewPB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
			break;
		case 3:
			// setMode ZOOM_M to plot
			if (dialogXY != null) {
				dialogXY.setMode(4);
			}
			graficoTabbed.setMode(4);
			graficoViewMB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
			break;
		case 4:
		// setMode ZOOM_F to plot
			if (dialogXY != null) {
				dialogXY.setMode(2);
			}

			graficoTabbed.setMode(2);
			graficoViewFB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
			break;
		case 5:
		// setMode SPOSTA to plot
			if (dialogXY != null) {
				dialogXY.setMode(5);
			}
			graficoTabbed.setMode(5);
			graficoMoveB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
			break;
		case 6:
		// setMode FASTMOVE to plot
			if (dialogXY != null) {
				dialogXY.setMode(8);
			}
			graficoTabbed.setMode(8);
			fastMoveB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
			break;
		}
	}

	public boolean getVisualizzazioneGrafico() {
		return graficoTabbed.getModoVisualizzazione();
	}

	public boolean getModoSpazio() {
		return graficoTabbed.getModoSpazio();
	}

	public void mostraPopup(Component invoker, int x, int y) {
		graficoTabbed.mostraPopup(invoker, x + 10, y);
	}

	public int getLarghezzaGrafico() {
		return graficoTabbed.getWidth();
	}

	public boolean isGraficoSessioni() {// ritorna true se sessioni, false se
										// giri
		return sessioniGraficorbMenuItem.isSelected();
	}

	public void setGraficoSessioni(boolean modSess) { // se attivo modalità
														// sessioni
		if (modSess) {
			sessioniGraficorbMenuItem.setSelected(true);
			setGraficoGiri(true);
			if (graficoTabbed.getMode() == 7
					&& mappaGPS.getMode() == 7 || tastiUniti) {
				sessioniMapparbMenuItem.setSelected(true);
				setMappaGiri(true);
			}
		} else { // modGiri
			giriGraficorbMenuItem.setSelected(true);
			setGraficoGiri(false);
			if (graficoTabbed.getMode() == 7
					&& mappaGPS.getMode() == 7 || tastiUniti) {
				giriMapparbMenuItem.setSelected(true);
				setMappaGiri(false);
			}
		}
	}

	public void setTastoOpzioniGrafico(boolean attivo) {// opzioni grafico
		if (attivo) {
			graficoOptionsB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
		} else {
			graficoOptionsB.setBackground(null);
		}
	}

	public Color getColoreCanale(DanasDataStructureConstants.ValueType canale) {
		if (canale == null) {
			return Color.white;
		}
		if (canale == DanasDataStructureConstants.ValueType.SLIP) {
			return Color.white;
		}
		return graficoTabbed.getColoreCanale(canale);
	}

	public String getNomeAsse(DanasDataStructureConstants.ValueType canale) {
		if (canale == null) {
			return " ";
		}
		if (canale == DanasDataStructureConstants.ValueType.SLIP) {
			return "Slip";
		}
		return graficoTabbed.getNomeAsse(MeasuresUtil.getPositionType(canale));
	}
	
	/**
	 * Modifica il tempo (offset tempo) dei diversi giri in base alla modalità
	 * di allineamento selezionata
	 */
	public void traslaCurve() { // allinea a zero o a split
		int split = DanasDataStructure.getInstance().getAllienamentoSPlit();
		if (split == 0) { // se allineamento = 0
			for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
				DanasSession sess = DanasDataStructure.getInstance().getSession(i);
				for (int giro = 1; giro <= sess.getNumberOfLaps(); giro++) {
					sess.getLap(giro).setOffsetTempo(0.0);
					sess.getLap(giro).setTraslabile(false);
				}
			}
		} else { // se allineamento = split
			System.out.println("Allineamento su split:" + split);
			if (DanasDataStructure.getInstance().getDefaultLap() == null) {
				return;
			}
			double ritardoDefault = 0.0;
			for (int j = 1; j <= split; j++) {
				ritardoDefault = ritardoDefault
						+ DanasDataStructure.getInstance().getDefaultLap().getSplitTime(j);
			}

			for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
				DanasSession sess = DanasDataStructure.getInstance().getSession(i);
				for (int giro = 1; giro <= sess.getNumberOfLaps(); giro++) {
					if (sess.getLap(giro).getNSplit() < split) {
						continue;
					}
					double tempoTraslazione = 0.0;
					for (int j = 1; j <= split; j++) {
						tempoTraslazione = tempoTraslazione + sess.getLap(giro).getSplitTime(j);
					}
					sess.getLap(giro).setOffsetTempo(-tempoTraslazione + ritardoDefault);
					sess.getLap(giro).setTraslabile(false);
				}
			}
		}
		graficoTabbed.aggiornaCurve();
		System.out.println("Impostata traslazione su split:" + split);
		TableWindow.refreshAll();
	}

	public JDialog getTableWindow() {
		frameTabella.setVisible(true);
		return frameTabella;
	}

	public void bloccaCurve(boolean blocca) {
		DanasDataStructure.getInstance();
		DanasDataStructure.setModTraslazione(!blocca);
		if (blocca) {
			for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
				DanasSession sess = DanasDataStructure.getInstance().getSession(i);
				if (sess.isSelected()) {
					for (int giro = 1; giro <= sess.getNumberOfLaps(); giro++) {
						sess.getLap(giro).setOffsetTempo(0.0);
						sess.getLap(giro).setTraslabile(false);
					}
				}

			}

			DanasDataStructure.setAllienamentoSPlit(0); // allinea a zero
			justifyB.setBackground(null);
			setTastoJustifySelezionato(false);
		} else if (DanasDataStructure.getInstance().getDefaultLap() != null) {
			// IMPOSTO IL GIRO PRINCIPALE FISSO E RENDO TUTTI GLI ALTRI
			// TRASLABILI
			DanasDataStructure.getInstance().getDefaultLap().setSelected(true);
			DanasDataStructure.getInstance().getDefaultLap().setTraslabile(false);
			Vector<String> giri = DanasDataStructure.getInstance().getSelectedLapList(); // giri
																							// selezionati
																							// per
																							// la
																							// modifica
			for (int i = 0; i < giri.size(); i++) { // scorre i giri selezionati
				String[] ID = giri.get(i).split("-");
				System.out.println("DEBUG: giro da rendere traslabile=" + giri.get(i));
				if (ID.length >= 3) {
					DanasSession sess = DanasDataStructure.getInstance().getSession((Integer.valueOf(ID[1]))
							.intValue());
					DanasLap lap = sess.getLap((Integer.valueOf(ID[2])).intValue());
					DanasSession s = DanasDataStructure.getInstance().getDefaultLap().getSession();
					DanasLap l = DanasDataStructure.getInstance().getDefaultLap();

					// imposto come traslabili i giri NON di default
					if (!((Integer.valueOf(ID[1])).intValue() == s.getSessionID() && (Integer.valueOf(ID[2]))
							.intValue() == l.getLapID())) {
						lap.setTraslabile(true);
					}
				}
			}
			selezionaTastoGrafico(5);
			selezionaTastoMappa(5);

		}
		graficoTabbed.aggiornaCurve();
		System.out.println("refresh all table 8");
		TableWindow.refreshAll();

	}

	public boolean getCurveBloccate() {
		return cbBlocca.isSelected();
	}

	public void setBloccaCurve(boolean blocca) {
		cbBlocca.setSelected(blocca);
		bloccaCurve();
	}

	public void setGraficoGiri(boolean sessioni) {
		graficoTabbed.setModoVisualizzazione(sessioni);
		graficoTabbed.aggiornaCurve();
		graficoTabbed.fittaOrizzontale(true);
		DanasDataStructure.getInstance().setVideoCompareLap(null);
		aggiornaFileVideo();
		if (sessioni) {
			graficoGiriSessioniB.setBackground(null);

		} else {
			graficoGiriSessioniB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1));
		}
		aggiornaCurveIstogrammi();
		System.out.println("DEBUG:fine set Grafico giri");
	}

	public void ricalcolaGrafici() {
		graficoTabbed.ricalcolaTutto(spazioRbMenuItem.isSelected(), numeroGrafici);
	}

	public void aggiornaCurveGrafici() {
		graficoTabbed.aggiornaCurve();
	}

	public boolean getBloccaCurve() {
		return cbBlocca.isSelected();
	}

	public void bloccaCurve() {
		// riprende il focus della tastiera sulla finestra
		this.requestFocusInWindow();
		if (cbBlocca.isSelected()) {
			java.net.URL ImgUrl = this.getClass().getResource("/pix/decrypted.png");
			bloccaB.setIcon(new ImageIcon(ImgUrl));
			bloccaCurve(false);
		} else {
			java.net.URL ImgUrl = this.getClass().getResource("/pix/encrypted.png");
			bloccaB.setIcon(new ImageIcon(ImgUrl));
			bloccaCurve(true);
		}
	}

	public void controllaSpuntaCanaliSimulazioni() {
		graficoTabbed.controllaSpuntaCanaliSimulazioni();
	}

	public void setSelezioneAttiva(boolean attiva) {
		selezioneAttiva = attiva;
	}

	public boolean getSelezioneAttiva() {
		return selezioneAttiva;
	}

	public void aggiornaMassimiMinimi() {
		graficoTabbed.aggiornaValoriMinMax();
	}

	private void aggiornaNomiSetMath() {
		menuItemMath1.setText(DanasPreferences.getNomeSetMath(1));
		menuItemMath2.setText(DanasPreferences.getNomeSetMath(2));
		menuItemMath3.setText(DanasPreferences.getNomeSetMath(3));
		menuItemMath4.setText(DanasPreferences.getNomeSetMath(4));
		menuItemMath5.setText(DanasPreferences.getNomeSetMath(5));
		menuItemMath6.setText(DanasPreferences.getNomeSetMath(6));
		menuItemMath7.setText(DanasPreferences.getNomeSetMath(7));
		menuItemMath8.setText(DanasPreferences.getNomeSetMath(8));
		menuItemMath9.setText(DanasPreferences.getNomeSetMath(9));
		menuItemMath10.setText(DanasPreferences.getNomeSetMath(10));
	}

}
