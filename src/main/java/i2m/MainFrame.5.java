package i2m;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.Dialog.StechioDialog;
import i2m.grafico.ContenitoreGrafico;
import i2m.mappa.Mappa2D;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.util.Vector;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MainFrame extends JFrame implements WindowListener, InternalFrameListener, ActionListener, ItemListener,
		KeyListener, ChangeListener, PropertyChangeListener, ComponentListener {

	JSplitPane splitPaneInfo;
	JButton singleB;
	JButton doubleB;
	JButton multiB;
	JButton oraB;
	// menu andamenti
	JCheckBoxMenuItem cbInterpola;
	JCheckBoxMenuItem cbBlocca;
	JCheckBoxMenuItem mostraInfoCUrsore;
	JCheckBoxMenuItem cbFFT;
	JCheckBoxMenuItem precalcolaMathItem;
	JMenuItem opzioniFftItem;
	JMenuItem traslaItem;
	// menu math
	JMenuItem configuraMathItem;
	// menu Sim
	JMenuItem simMarceItem;
	// menu Aux
	JMenuItem eliminaPuntoItem;
	private MyItemAction opzioniGrafico;
	private MyItemAction configuraMath;
	private MyItemAction configuraSim;
	private MyItemAction eliminaPunto;
	private MyItemAction mostraPuntiInfo;
	private MyItemAction graficoZoomIn;
	private MyItemAction graficoZoomOut;
	private MyItemAction graficoZoomFinestra;
	private MyItemAction graficoPan;
	private MyItemAction graficoTrasla;
	private MyItemAction setFiltri;
	private MyItemAction graficoSemplice;
	private MyItemAction graficoDoppio;
	private MyItemAction graficoMulti;
	private MyItemAction tempoSpazio;
	private MyItemAction spazioTempo;
	private MyItemAction mostraGiriGrafico;
	private MyItemAction mostraSessioniGrafico;
	private MyItemAction graficoCursore;
	// fittalo
	private MyItemAction fittaVerticaleGrafico;
	private MyItemAction fittaGrafico;

	abstract class MyItemAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		MyItemAction(String name) {
			setName(name);
		}

		void setName(String name) {
			putValue(Action.NAME, name);
		}
	}

	JMenuItem zoomInItem;
	JMenuItem zoomOutItem;
	JMenuItem zoomWindowItem;
	JMenuItem panItem;
	JMenuItem fittaGraficoItem;
	JMenuItem fittaVerticaleItem;
	JMenuItem cursoreGraficoItem;
	JMenuItem eliminaMath;
	JMenuItem copiaMath;
	JMenuItem rinominaMath;
	JMenuItem esportaMath;
	JMenuItem importaMath;
	JRadioButtonMenuItem singleRbMenuItem; // radioButtons per menu grafico
	JRadioButtonMenuItem doubleRbMenuItem;
	JRadioButtonMenuItem multiRbMenuItem;
	JRadioButtonMenuItem tempoRbMenuItem;
	JRadioButtonMenuItem spazioRbMenuItem;
	JRadioButtonMenuItem giriGraficorbMenuItem;
	JRadioButtonMenuItem sessioniGraficorbMenuItem;
	JRadioButtonMenuItem giriMapparbMenuItem;
	JRadioButtonMenuItem sessioniMapparbMenuItem;
	JRadioButtonMenuItem menuInvertiScroll0;
	JRadioButtonMenuItem menuInvertiScroll1;
	JRadioButtonMenuItem menuItemScroll0;
	JRadioButtonMenuItem menuItemScroll1;
	JRadioButtonMenuItem menuItemMath0;
	JRadioButtonMenuItem menuItemMath1;
	JRadioButtonMenuItem menuItemMath2;
	JRadioButtonMenuItem menuItemMath3;
	JRadioButtonMenuItem menuItemMath4;
	JRadioButtonMenuItem menuItemMath5;
	JRadioButtonMenuItem menuItemMath6;
	JRadioButtonMenuItem menuItemMath7;
	JRadioButtonMenuItem menuItemMath8;
	JRadioButtonMenuItem menuItemMath9;
	JRadioButtonMenuItem menuItemMath10;
	JRadioButtonMenuItem graficoMenuItem;
	JRadioButtonMenuItem opzioniGraficoMenuItem;
	private boolean tastiUniti = true; // le scelte giri/sessioni del grafico valgono anche per la mappa
	private int numeroGrafici = 1;
	Mappa2D mappaGPS;
	SincronizzatoreMappaGraficoVideo multiSincro;
	ContenitoreGrafico graficoTabbed;
	StechioDialog stechio;
	public JMenu createGraficoMenu() {
		graficoZoomIn = new MyItemAction("Zoom In") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoGrafico(2);
				selezionaTastoMappa(6);
			}
		};
		graficoZoomOut = new MyItemAction("Zoom out") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoGrafico(3);
				selezionaTastoMappa(7);
			}
		};
		graficoZoomFinestra = new MyItemAction(Language.string("Zoom finestra")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoGrafico(4);
				selezionaTastoMappa(8);
			}
		};
		graficoPan = new MyItemAction(Language.string("Muovi")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoGrafico(5);
				selezionaTastoMappa(5);
			}
		};
		graficoTrasla = new MyItemAction(Language.string("Disallinea curve con sx-dx")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoGrafico(6);
			}
		};
		opzioniGrafico = new MyItemAction(Language.string("Opzioni Grafico")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				graficoTabbed.setSelectedIndex(1);
			}
		};
		graficoSemplice = new MyItemAction(Language.string("Grafico semplice")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				graficoTabbed.setNumeroGrafici(1);
				singleB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
				doubleB.setBackground(null);
				multiB.setBackground(null);
				numeroGrafici = 1;
				graficoTabbed.setAbilitaForzaAssi(true);
				// aggiorna gli assi Y dopo il ridisegno
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						graficoTabbed.forzaRefreshAssiY(splitPaneInfo.getHeight(), false);
					}
				});
			}
		};
		graficoDoppio = new MyItemAction(Language.string("Grafico doppio")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				graficoTabbed.setNumeroGrafici(2);
				singleB.setBackground(null);
				doubleB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
				multiB.setBackground(null);
				numeroGrafici = 2;
				graficoTabbed.setAbilitaForzaAssi(true);
				// aggiorna gli assi Y dopo il ridisegno
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						graficoTabbed.forzaRefreshAssiY(splitPaneInfo.getHeight(), false);
					}
				});
			}
		};
		graficoMulti = new MyItemAction(Language.string("Grafico multiplo")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				graficoTabbed.setNumeroGrafici(3);
				singleB.setBackground(null);
				doubleB.setBackground(null);
				multiB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
				numeroGrafici = 3;
				graficoTabbed.setAbilitaForzaAssi(true);
				// aggiorna gli assi Y dopo il ridisegno
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						graficoTabbed.forzaRefreshAssiY(0, true);
					}
				});
			}
		};
		mostraGiriGrafico = new MyItemAction(Language.string("Giri")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				setGraficoGiri(false);
				// anche la mappa passa ai giri se entrambi sono in modo 7 o i tasti sono uniti
				if (!(graficoTabbed.getMode() == 7 && (mappaGPS
						.getMode() == 7)) && !tastiUniti)
					return;
				giriMapparbMenuItem.setSelected(true);
				setMappaGiri(false);
			}
		};
		mostraSessioniGrafico = new MyItemAction(Language.string("Sessioni")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				setGraficoGiri(true);
				// anche la mappa passa alle sessioni se entrambi sono in modo 7 o i tasti sono uniti
				if (!(graficoTabbed.getMode() == 7 && (mappaGPS
						.getMode() == 7)) && !tastiUniti)
					return;
				sessioniMapparbMenuItem.setSelected(true);
				setMappaGiri(true);
			}
		};
		tempoSpazio = new MyItemAction(Language.string("Spazio")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				graficoTabbed.setModoSpazio(true);
				oraB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
			}
		};
		spazioTempo = new MyItemAction(Language.string("Tempo")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				graficoTabbed.setModoSpazio(false);
				oraB.setBackground(null);
			}
		};
		graficoCursore = new MyItemAction(Language.string("Aggiungi Cursore")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoGrafico(1);
				selezionaTastoMappa(1);
			}
		};
		fittaGrafico = new MyItemAction(Language.string("Fitta")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				graficoTabbed.fitta();
				graficoTabbed.refreshAll();
			}
		};
		fittaVerticaleGrafico = new MyItemAction(Language.string("Fitta verticale")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				graficoTabbed.fittaVerticale(true);
			}
		};
		setFiltri = new MyItemAction(Language.string("Configura filtri..")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent ev) {
				showFiltriDialog();
			}
		};
		mostraPuntiInfo = new MyItemAction(Language.string("Mostra info sul cursore")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				togglePuntiInfo();
			}
		};
		eliminaPunto = new MyItemAction(Language.string("Non usare punto selezionato (stechio)")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				// scorri tutte le sessioni e aggiorna la stechiometria
				if (graficoTabbed.getMode() != 7)
					return;
				// posizione cursore
				double time = multiSincro.getPosizioneCursoreDecimale();
				for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
					if (!DanasDataStructure.getInstance().getSession(i).isSelected())
						continue;
					DanasSession s = DanasDataStructure.getInstance().getSession(i);
					// deve coprire quest'intervallo
					double risoluzione = DanasDataStructure.getInstance().getRisoluzioneStechio();
					double tempo = time - 0.5 * risoluzione;
					while (tempo < time + 0.5 * risoluzione) {
						if (giriGraficorbMenuItem.isSelected()) {
							Vector<DanasLap> laps = s.getLaps();
							for (int j = 0; j < laps.size(); j++) {
								DanasLap l = laps.get(j);
								if (!l.getSelected())
									continue;
								s.setValoreUsaInStechio(tempo + l.getStart(), false);
							}
						} else {
							s.setValoreUsaInStechio(tempo + s.getStartTelemetryTime(), false);
						}
						tempo += s.getRisoluzioneTemporale();
					}
				}
				if (stechio != null)
					stechio.aggiorna();
				graficoTabbed.aggiornaCurve();
			}
		};
		configuraMath = new MyItemAction(Language.string("Configura canali matematici")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				chiudiFinestre();
				showMathDialog();
				riapriFinestre();
			}
		};
		configuraSim = new MyItemAction(Language.string("Configura marce simulate")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				chiudiFinestre();
				showGearDialog();
				riapriFinestre();
			}
		};
		precalcolaMathItem = new JCheckBoxMenuItem(Language.string("Precalcola canali Math all'apertura"));
		precalcolaMathItem.setSelected(DanasPreferences.getPrecalcola());
		precalcolaMathItem.addActionListener(this);

		JMenu menu = new JMenu(Language.string("Grafico"));
		zoomInItem = new JMenuItem(graficoZoomIn);
		zoomInItem.setAccelerator(KeyStroke.getKeyStroke('i'));
		menu.add(zoomInItem);
		zoomOutItem = new JMenuItem(graficoZoomOut);
		zoomOutItem.setAccelerator(KeyStroke.getKeyStroke('o'));
		menu.add(zoomOutItem);
		zoomWindowItem = new JMenuItem(graficoZoomFinestra);
		zoomWindowItem.setAccelerator(KeyStroke.getKeyStroke('w'));
		menu.add(zoomWindowItem);
		panItem = new JMenuItem(graficoPan);
		panItem.setAccelerator(KeyStroke.getKeyStroke('m'));
		menu.add(panItem);
		fittaGraficoItem = new JMenuItem(fittaGrafico);
		fittaGraficoItem.setAccelerator(KeyStroke.getKeyStroke('f'));
		menu.add(fittaGraficoItem);
		fittaVerticaleItem = new JMenuItem(fittaVerticaleGrafico);
		menu.add(fittaVerticaleItem);
		// preferenze su rotella del mouse
		ButtonGroup group = new ButtonGroup();
		menuItemScroll0 = new JRadioButtonMenuItem(Language.string("Traslazione (usa anche SHIFT e CTRL)"));
		menuItemScroll1 = new JRadioButtonMenuItem(Language.string("Zoom Oriz.  (usa anche SHIFT e CTRL)"));
		menuItemScroll0.addActionListener(this);
		menuItemScroll1.addActionListener(this);
		menuInvertiScroll0 = new JRadioButtonMenuItem(Language.string("Inverti verso di traslazione con scroll"));
		menuInvertiScroll1 = new JRadioButtonMenuItem(Language.string("Inverti verso di zoom con scroll"));
		menuInvertiScroll0.addActionListener(this);
		menuInvertiScroll1.addActionListener(this);
		group.add(menuItemScroll0);
		group.add(menuItemScroll1);
		if (DanasPreferences.getPrefScroll())
			menuItemScroll0.setSelected(true);
		else
			menuItemScroll1.setSelected(true);
		if (DanasPreferences.getPrefInvertiScroll0())
			menuInvertiScroll0.setSelected(true);
		else
			menuInvertiScroll0.setSelected(false);
		if (DanasPreferences.getPrefInvertiScroll1())
			menuInvertiScroll1.setSelected(true);
		else
			menuInvertiScroll1.setSelected(false);
		JMenu setScroll = new JMenu(Language.string("Configura rotella mouse "));
		setScroll.add(menuItemScroll0);
		setScroll.add(menuItemScroll1);
		setScroll.addSeparator();
		setScroll.add(menuInvertiScroll0);
		setScroll.add(menuInvertiScroll1);
		menu.add(setScroll);
		menu.addSeparator();

		cursoreGraficoItem = new JMenuItem(graficoCursore);
		cursoreGraficoItem.setAccelerator(KeyStroke.getKeyStroke('c'));
		menu.add(cursoreGraficoItem);

		mostraInfoCUrsore = new JCheckBoxMenuItem(mostraPuntiInfo);
		mostraInfoCUrsore.setSelected(DanasPreferences.getPuntiCursore());
		mostraInfoCUrsore.setAccelerator(KeyStroke.getKeyStroke('p'));
		menu.add(mostraInfoCUrsore);

		menu.addSeparator();
		group = new ButtonGroup();
		singleRbMenuItem = new JRadioButtonMenuItem(graficoSemplice);
		singleRbMenuItem.setSelected(true);
		group.add(singleRbMenuItem);
		singleRbMenuItem.addActionListener(this);
		menu.add(singleRbMenuItem);
		doubleRbMenuItem = new JRadioButtonMenuItem(graficoDoppio);
		group.add(doubleRbMenuItem);
		doubleRbMenuItem.addActionListener(this);
		menu.add(doubleRbMenuItem);
		multiRbMenuItem = new JRadioButtonMenuItem(graficoMulti);
		group.add(multiRbMenuItem);
		multiRbMenuItem.addActionListener(this);
		menu.add(multiRbMenuItem);
		menu.addSeparator();
		group = new ButtonGroup();
		tempoRbMenuItem = new JRadioButtonMenuItem(spazioTempo);
		tempoRbMenuItem.setSelected(true);
		group.add(tempoRbMenuItem);
		menu.add(tempoRbMenuItem);
		spazioRbMenuItem = new JRadioButtonMenuItem(tempoSpazio);
		group.add(spazioRbMenuItem);
		menu.add(spazioRbMenuItem);
		cbFFT = new JCheckBoxMenuItem(Language.string("FFT"));
		cbFFT.addItemListener(this);
		menu.add(cbFFT);
		opzioniFftItem = new JMenuItem(Language.string("opzioni FFT"));
		opzioniFftItem.addActionListener(this);
		menu.add(opzioniFftItem);
		menu.addSeparator();
		cbBlocca = new JCheckBoxMenuItem(Language.string("Blocca/Sblocca curve"));
		cbBlocca.setSelected(false);
		cbBlocca.addActionListener(this);
		menu
				.add(cbBlocca);
		traslaItem = new JMenuItem(graficoTrasla);
		traslaItem.setAccelerator(KeyStroke.getKeyStroke('t'));
		menu.add(traslaItem);
		menu.addSeparator();
		group = new ButtonGroup();
		giriGraficorbMenuItem = new JRadioButtonMenuItem(mostraGiriGrafico);
		group.add(giriGraficorbMenuItem);
		menu.add(giriGraficorbMenuItem);
		sessioniGraficorbMenuItem = new JRadioButtonMenuItem(mostraSessioniGrafico);
		group.add(sessioniGraficorbMenuItem);
		sessioniGraficorbMenuItem.setSelected(true);
		menu.add(sessioniGraficorbMenuItem);
		menu.addSeparator();
		// voce per le opzioni del grafico
		JMenuItem menuItem = new JMenuItem(opzioniGrafico);
		menuItem.addActionListener(this);
		// configurazione Math
		JMenu menuMath = new JMenu(Language.string("Canali matematici.."));
		configuraMathItem = new JMenuItem(configuraMath);
		menuMath.add(configuraMathItem);
		menuMath.addSeparator();
		ButtonGroup groupMath = new ButtonGroup();
		menuItemMath0 = new JRadioButtonMenuItem(Language.string("Deafult"));
		menuItemMath1 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetMath(1));
		menuItemMath2 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetMath(2));
		menuItemMath3 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetMath(3));
		menuItemMath4 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetMath(4));
		menuItemMath5 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetMath(5));
		menuItemMath6 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetMath(6));
		menuItemMath7 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetMath(7));
		menuItemMath8 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetMath(8));
		menuItemMath9 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetMath(9));
		menuItemMath10 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetMath(10));
		menuItemMath0.addActionListener(this);
		menuItemMath1.addActionListener(this);
		menuItemMath2.addActionListener(this);
		menuItemMath3.addActionListener(this);
		menuItemMath4.addActionListener(this);
		menuItemMath5.addActionListener(this);
		menuItemMath6.addActionListener(this);
		menuItemMath7.addActionListener(this);
		menuItemMath8.addActionListener(this);
		menuItemMath9.addActionListener(this);
		menuItemMath10.addActionListener(this);
		menuItemMath0.setSelected(true);
		groupMath.add(menuItemMath0);
		groupMath.add(menuItemMath1);
		groupMath.add(menuItemMath2);
		groupMath.add(menuItemMath3);
		groupMath.add(menuItemMath4);
		groupMath.add(menuItemMath5);
		groupMath.add(menuItemMath6);
		groupMath.add(menuItemMath7);
		groupMath.add(menuItemMath8);
		groupMath.add(menuItemMath9);
		groupMath.add(menuItemMath10);
		menuMath.add(menuItemMath0);
		menuMath.add(menuItemMath1);
		menuMath.add(menuItemMath2);
		menuMath.add(menuItemMath3);
		menuMath.add(menuItemMath4);
		menuMath.add(menuItemMath5);
		menuMath.add(menuItemMath6);
		menuMath.add(menuItemMath7);
		menuMath.add(menuItemMath8);
		menuMath.add(menuItemMath9);
		menuMath.add(menuItemMath10);
		menuMath.addSeparator();
		copiaMath = new JMenuItem(Language.string("Copia da configurazione di default"));
		copiaMath.addActionListener(this);
		menuMath.add(copiaMath);
		rinominaMath = new JMenuItem(Language.string("Rinomina configurazione corrente"));
		rinominaMath.addActionListener(this);
		menuMath.add(rinominaMath);
		eliminaMath = new JMenuItem(Language.string("Elimina configurazione corrente"));
		eliminaMath.addActionListener(this);
		menuMath.add(eliminaMath);
		menuMath.addSeparator();
		esportaMath = new JMenuItem(Language.string("Esporta configurazione corrente"));
		esportaMath.addActionListener(this);
		menuMath.add(esportaMath);
		importaMath = new JMenuItem(Language.string("Importa configurazione corrente"));
		importaMath.addActionListener(this);
		menuMath.add(importaMath);
		group = new ButtonGroup();
		graficoMenuItem = new JRadioButtonMenuItem(Language.string("Grafico"));
		graficoMenuItem.setAccelerator(KeyStroke.getKeyStroke('q'));
		group.add(graficoMenuItem);
		graficoMenuItem.setSelected(true);
		graficoMenuItem.addActionListener(this);
		opzioniGraficoMenuItem = new JRadioButtonMenuItem(Language.string("Opzioni"));
		opzioniGraficoMenuItem.setAccelerator(KeyStroke.getKeyStroke('Q'));
		group.add(opzioniGraficoMenuItem);
		opzioniGraficoMenuItem.addActionListener(this);
		menuItem = new JMenuItem(setFiltri);
		menuItem = new JMenuItem(configuraMath);
		// genera menu con scelta configurazione
		menu.add(menuMath);
		menu.add(precalcolaMathItem);
		simMarceItem = new JMenuItem(configuraSim);
		menu.add(simMarceItem);
		// Menu auxiliari
		menu.addSeparator();
		eliminaPuntoItem = new JMenuItem(eliminaPunto);
		eliminaPuntoItem.setAccelerator(KeyStroke.getKeyStroke('r'));
		menu.add(eliminaPuntoItem);
		menu.addSeparator();
		menuItem = new JMenuItem(mostraPuntiInfo);
		cbInterpola = new JCheckBoxMenuItem(Language.string("Canali sospensioni a 400Hz"));
		cbInterpola.setSelected(DanasPreferences.getPrefInterpolazione());
		DanasDataStructure.setModInterpolazione(cbInterpola.isSelected());
		cbInterpola.addActionListener(this);
		menu.add(cbInterpola);
		return menu;
	}

}
