package i2m;

import i2m.grafico.ContenitoreGrafico;
import i2m.mappa.ContenitoreMappa;
import i2m.mappa.Mappa2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MainFrame extends JFrame implements WindowListener, InternalFrameListener,ChangeListener,KeyListener,ActionListener,ItemListener,
		PropertyChangeListener,ComponentListener
{
	private boolean tastiUniti=true;

	Mappa2D mappaGPS;
	ContenitoreGrafico graficoTabbed;
	ContenitoreMappa mappaTabbed;

	JDialog frameOpzioni=null;

	JCheckBoxMenuItem cbMenuItemTraguardo,
			cbMappaTrasparente,
			opzioniMappaMenuItem,serpentelloMenuItem,
			cbDatiSuMappa,
			cbGoogle;
	JMenuItem apiKeyItem,righelloItem,cursoreMappaItem,fittaMappaItem,traguardoItem,intertempoItem,rimuoviSplitItem,
			rimuoviTuttoItem,	versoItem,	caricaItem,salvaCircuitoItem,listaItem,manualeItem,datiPersonalizzatiItem,impostaOpacita;

	JRadioButtonMenuItem menuItemOpzione1,menuItemOpzione2,menuItemOpzione3,menuItemOpzione4,menuItemOpzione5,menuItemOpzione6,
	giriGraficorbMenuItem,
	sessioniGraficorbMenuItem,
	giriMapparbMenuItem,
	sessioniMapparbMenuItem,
							 menuItem90,menuItem180,menuItem270,menuItem0;

	private MyItemAction listaCircuiti, caricaCircuito, salvaCircuito,
										 opzioniMappa,
											 mappaCursore, mappaZoomIn, mappaZoomOut, mappaZoomFinestra, mappaPan, righello,
																			fittaMappa, mostraGiri,mostraSessioni,
																			rimuoviSplit, aggiungiSplit, aggiungiTraguardo, rimuoviTutto,
																			aggiungiVerso,creaGiriManuale;

	abstract class MyItemAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		MyItemAction(String name) {
			setName(name);
		}

		void setName(String name) {
			putValue(Action.NAME, name);
		}
	}

	public JMenu createMappaMenu() {
		listaCircuiti = new MyItemAction(Language.string("Modifica/Crea traguardi...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doLista();
			}
		};
		mappaZoomIn = new MyItemAction("Zoom in") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoMappa(6);
				selezionaTastoGrafico(2);
			}
		};
		mappaZoomOut = new MyItemAction("Zoom out") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoMappa(7);
				selezionaTastoGrafico(3);
			}
		};
		mappaZoomFinestra = new MyItemAction(Language.string("Zoom finestra")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoMappa(8);
				mappaGPS.setMode(2);
				mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
				mappaGPS.refresh();
				selezionaTastoGrafico(4);
			}
		};
		fittaMappa = new MyItemAction(Language.string("Fitta")) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				mappaGPS.centraMappa();
				mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
				mappaGPS.refresh();
			}
		};
		mappaPan = new MyItemAction(Language.string("Muovi")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoMappa(5);
				selezionaTastoGrafico(5);
			}
		};
		aggiungiTraguardo = new MyItemAction(Language.string("Aggiungi traguardo")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoMappa(2);
			}
		};
		aggiungiSplit = new MyItemAction(Language.string("Aggiungi intertempo")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoMappa(3);
			}
		};
		rimuoviSplit = new MyItemAction(Language.string("Rimuovi intertempo")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoMappa(4);
			}
		};
		rimuoviTutto = new MyItemAction(Language.string("Rimuovi tutti i marker")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				mappaGPS.rimuoviTuttiTraguardi();
				mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
				mappaGPS.refresh();
			}
		};
		aggiungiVerso = new MyItemAction(Language.string("Aggiungi/modifica verso")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				mappaGPS.setMode(9);
				mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
				mappaGPS.refresh();
			}
		};
		righello = new MyItemAction(Language.string("Righello")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				mappaGPS.setMode(8);
				mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
				mappaGPS.refresh();
			}
		};
		caricaCircuito = new MyItemAction(Language.string("Carica traguardi...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doCaricaCircuito();
			}
		};
		creaGiriManuale = new MyItemAction(Language.string("Crea giri manualmente...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doGiriManuale();
			}
		};
		salvaCircuito = new MyItemAction(Language.string("Salva traguardi...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doSalvaCircuito();
			}
		};
		mappaCursore = new MyItemAction(Language.string("Aggiungi Cursore")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selezionaTastoMappa(1);
				selezionaTastoGrafico(1);
			}
		};
		opzioniMappa = new MyItemAction(Language.string("Opzioni mappa")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				frameOpzioni.setVisible(true);
				mappaTabbed.mostraFinestraOpzioni(true);
			}
		};
		mostraGiri = new MyItemAction(Language.string("Giri")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				setMappaGiri(false);
				// keep the graph's laps/sessions choice in step with the map
				if((graficoTabbed.getMode()==7 && mappaGPS.getMode()==7) || tastiUniti) {
					giriGraficorbMenuItem.setSelected(true);
					setGraficoGiri(false);
				}
			}
		};
		mostraSessioni = new MyItemAction(Language.string("Sessioni")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				setMappaGiri(true);
				if((graficoTabbed.getMode()==7 && mappaGPS.getMode()==7) || tastiUniti) {
					sessioniGraficorbMenuItem.setSelected(true);
					setGraficoGiri(true);
				}
			}
		};
		JMenu menu=new JMenu(Language.string("Mappa"));
		JMenuItem menuItem = new JMenuItem(mappaZoomIn);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('i'));
		menu.add(menuItem);
		menuItem = new JMenuItem(mappaZoomOut);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('o'));
		menu.add(menuItem);
		menuItem = new JMenuItem(mappaZoomFinestra);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('w'));
		menu.add(menuItem);
		menuItem = new JMenuItem(mappaPan);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('m'));
		menu.add(menuItem);
		menu.add(menuItem);
		fittaMappaItem = new JMenuItem(fittaMappa);
		fittaMappaItem.setAccelerator(KeyStroke.getKeyStroke('f'));
		menu.add(fittaMappaItem);

		menu.addSeparator();
		cursoreMappaItem = new JMenuItem(mappaCursore);
		cursoreMappaItem.setAccelerator(KeyStroke.getKeyStroke('c'));
		menu.add(cursoreMappaItem);

		menu.addSeparator();
		cbGoogle=new JCheckBoxMenuItem(Language.string("Google Maps"));
		cbGoogle.setSelected(false);
		cbGoogle.addItemListener(this);
		menu.add(cbGoogle);
		apiKeyItem=new JMenuItem(Language.string("Cambia API key"));
		apiKeyItem.addActionListener(this);
		menu.add(apiKeyItem);
		menu.addSeparator();

		righelloItem = new JMenuItem(righello);
		righelloItem.addActionListener(this);
		menu.add(righelloItem);

		menu.addSeparator();
		traguardoItem=new JMenuItem(aggiungiTraguardo);
		menu.add(traguardoItem);

		intertempoItem=new JMenuItem(aggiungiSplit);
		menu.add(intertempoItem);
		rimuoviSplitItem=new JMenuItem(rimuoviSplit);
		menu.add(rimuoviSplitItem);
		rimuoviTuttoItem=new JMenuItem(rimuoviTutto);
		menu.add(rimuoviTuttoItem);
		versoItem=new JMenuItem(aggiungiVerso);
		menu.add(versoItem);
		menu.addSeparator();
		caricaItem = new JMenuItem(caricaCircuito);
		menu.add(caricaItem);

		salvaCircuitoItem = new JMenuItem(salvaCircuito);
		menu.add(salvaCircuitoItem);
		listaItem = new JMenuItem(listaCircuiti);
		menu.add(listaItem);
		menu.addSeparator();
		manualeItem = new JMenuItem(creaGiriManuale);
		menu.add(manualeItem);
		menu.addSeparator();
		cbMenuItemTraguardo = new JCheckBoxMenuItem(Language.string("Trova traguardo in automatico"));
		cbMenuItemTraguardo.addItemListener(this);
		menu.add(cbMenuItemTraguardo);

		menu.addSeparator();
		ButtonGroup group = new ButtonGroup();

		giriMapparbMenuItem = new JRadioButtonMenuItem(mostraGiri);
		group.add(giriMapparbMenuItem);

		menu.add(giriMapparbMenuItem);
		sessioniMapparbMenuItem = new JRadioButtonMenuItem(mostraSessioni);
		group.add(sessioniMapparbMenuItem);
		menu.add(sessioniMapparbMenuItem);

		sessioniMapparbMenuItem.setSelected(true);

		menu.addSeparator();
menuItem=new JMenuItem(opzioniMappa);
		menuItem.addActionListener(this);
		cbDatiSuMappa = new JCheckBoxMenuItem(Language.string("Mostra dati sulla mappa"));
		cbDatiSuMappa.addActionListener(this);
		menu.add(cbDatiSuMappa);

		group = new ButtonGroup();
		menuItemOpzione1=new JRadioButtonMenuItem(Language.string("Rpm minimi in curva"));
		menuItemOpzione1.setSelected(true);
		menuItemOpzione2=new JRadioButtonMenuItem(Language.string("Velocità Gps minima in curva"));
		menuItemOpzione3=new JRadioButtonMenuItem(Language.string("Velocità Gps massima in rettilineo"));
		menuItemOpzione4=new JRadioButtonMenuItem(Language.string("Affondamento forcella (An2) massimo in rettilineo"));
		menuItemOpzione5=new JRadioButtonMenuItem(Language.string("Spin massimo in curva"));
		menuItemOpzione6=new JRadioButtonMenuItem(Language.string("Dati personalizzati"));
		group.add(menuItemOpzione1);
		group.add(menuItemOpzione2);
		group.add(menuItemOpzione3);
		group.add(menuItemOpzione4);
		group.add(menuItemOpzione5);
		group.add(menuItemOpzione6);
		menuItemOpzione1.addActionListener(this);
		menuItemOpzione2.addActionListener(this);
		menuItemOpzione3.addActionListener(this);
		menuItemOpzione4.addActionListener(this);
		menuItemOpzione5.addActionListener(this);
		menuItemOpzione6.addActionListener(this);
		JMenu menuItemDati=new JMenu(Language.string("Tipo dati su mappa"));
		menuItemDati.add(menuItemOpzione1);
		menuItemDati.add(menuItemOpzione2);
		menuItemDati.add(menuItemOpzione3);
		menuItemDati.add(menuItemOpzione4);
		menuItemDati.add(menuItemOpzione5);
		menuItemDati.add(menuItemOpzione6);
		menu.add(menuItemDati);
		datiPersonalizzatiItem =new JMenuItem(Language.string("Personalizza posizioni"));
		datiPersonalizzatiItem.addActionListener(this);
		menu.add(datiPersonalizzatiItem);

		menu.addSeparator();

		group=new ButtonGroup();
		menuItem0 = new JRadioButtonMenuItem(Language.string("Ruota 0 gradi"));
		menuItem0.setSelected(true);
		menuItem90 = new JRadioButtonMenuItem(Language.string("Ruota 90 gradi"));
		menuItem180 = new JRadioButtonMenuItem(Language.string("Ruota 180 gradi"));
		menuItem270 = new JRadioButtonMenuItem(Language.string("Ruota -90 gradi"));
		group.add(menuItem0);
		group.add(menuItem90);
		group.add(menuItem180);
		group.add(menuItem270);
		menuItem0.addActionListener(this);
		menuItem90.addActionListener(this);
		menuItem180.addActionListener(this);
		menuItem270.addActionListener(this);
		JMenu menuItemRuota=new JMenu(Language.string("Ruota mappa"));
		menuItemRuota.add(menuItem0);
		menuItemRuota.add(menuItem90);
		menuItemRuota.add(menuItem180);
		menuItemRuota.add(menuItem270);
		menu.add(menuItemRuota);
		cbMappaTrasparente = new JCheckBoxMenuItem(Language.string("mappa semitrasparente"));
		cbMappaTrasparente.setSelected(false);
		cbMappaTrasparente.addItemListener(this);
		cbMappaTrasparente.setAccelerator(KeyStroke.getKeyStroke('z'));
		menu.add(cbMappaTrasparente);

		impostaOpacita =new JMenuItem(Language.string("Imposta opacita"));
		impostaOpacita.addActionListener(this);
		menu.add(impostaOpacita);

		menu.addSeparator();
		serpentelloMenuItem=new JCheckBoxMenuItem(Language.string("Mostra area grafico su mappa"));
		serpentelloMenuItem.addActionListener(this);
		menu.add(serpentelloMenuItem);

		menu.addSeparator();
		opzioniMappaMenuItem =new JCheckBoxMenuItem(Language.string("Opzioni"));
		opzioniMappaMenuItem.addActionListener(this);
		menu.add(opzioniMappaMenuItem);

		return menu;
	}
}
