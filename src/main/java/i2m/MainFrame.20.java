package i2m;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasUtils.Internet;
import i2m.Dialog.AllarmiDialog;
import i2m.Dialog.CompareColorDialog;
import i2m.Dialog.CopiaModoDialog;
import i2m.Dialog.InserisciNomeDanas;
import i2m.Dialog.LambdaDialog;
import i2m.Dialog.ModoNomeDialog;
import i2m.Dialog.PassKeyDialog;
import i2m.Dialog.ScambioCanaliDialog;
import i2m.Dialog.ShortCutDialog;
import i2m.Dialog.SlideOpacitaDialog;
import i2m.Dialog.SplitDialog;
import i2m.Dialog.TpmsCanDialog;
import i2m.Dialog.UnitDialog;
import i2m.Dialog.setNomeDialog;
import i2m.mappa.ContenitoreMappa;
import i2m.onLine.SerialConnection;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;
import javax.swing.filechooser.FileNameExtensionFilter;

@SuppressWarnings("serial")
public class MainFrame extends JFrame implements
		WindowListener, InternalFrameListener, ActionListener, ItemListener,
		KeyListener, ChangeListener, PropertyChangeListener, ComponentListener {

	JSplitPane splitPaneInfo;

	JButton tabellaB, openB, saveB, mostraVideoB, nextLapB, prevLapB,
			bestLapB, cursore2B, maxB, fftB, alarmB, salvaModoB, singleB,
			doubleB, multiB, playB, pauseB, stopB, fitVertB, graficoGiriSessioniB,
			mappaGiriSessioniB, bloccaB, graficoSettingsB, googleB,
			mappaSelectnodeB, mappaFinishB, mappaOptionsB, graficoOptionsB,
			mappaSplitInB, mappaSplitOutB, mappaMoveB, mappaViewPB,
			mappaViewMB, mappaViewFB, mappaFitAllB, mostraSuMappaB, oraB,
			graficoSelectnodeB, fastMoveB, graficoMoveB, graficoViewPB,
			graficoViewMB, graficoViewFB, graficoFitAllB, fitOrizB,
			justifyB;
	JDialog frameOpzioni = null;
	JCheckBoxMenuItem cbInterpola,
			cbBlocca, cbMenuItemTabella, cbMenuItemVideo, opzioniMappaMenuItem,
			serpentelloMenuItem, cbFFT, cbDatiSuMappa, aggiornamentoAutoMenuItem,
			precalcolaMathItem, cbGoogle;
	JMenuItem apiKeyItem, opzioniFftItem, TPMSCanItem, lambdaItem,
			dasyProItem, libreriaItem, nuovoIstogramma, chiudiIstogrammi,
			datiPersonalizzatiItem, salvaModoItem, duplicaModoItem,
			rinominaModoItem, azzeraPosizioniItem, applyAlarmItem,
			configureAlarmItem, aggiornamentoMenuItem, nomeMenuItem,
			salvaIstogrammi, eliminaIstogrammi, eliminaMath, copiaMath,
			rinominaMath, esportaMath, importaMath, impostaOpacita,
			esportaModoItem, importaModoItem, channelsItem, cbShortCut,
			scambiaCanaliItem, configuraConfronti, nextMenuItem, unitItem;

	JRadioButtonMenuItem menuItemOpzione1, menuItemOpzione2,
			menuItemOpzione3, menuItemOpzione4, menuItemOpzione5,
			menuItemOpzione6, singleRbMenuItem, doubleRbMenuItem,
			multiRbMenuItem, tempoRbMenuItem, spazioRbMenuItem, giriGraficorbMenuItem,
			sessioniGraficorbMenuItem, giriMapparbMenuItem, sessioniMapparbMenuItem,
			menuItem90, menuItem180, menuItem270, menuItem0, menuInvertiScroll0,
			menuInvertiScroll1, menuItemScroll0, menuItemScroll1,
			menuItemIsto0, menuItemIsto1;

	@Override
	public void actionPerformed(ActionEvent e) {
		
		if(e.getSource().equals(nextMenuItem))
			this.tabellaDati.nextPremuto();
			
		if (e.getSource().equals(nuovoIstogramma))
			aggiungiFinestraIstogramma();

		if (e.getSource().equals(menuItemIsto0)
				|| e.getSource().equals(menuItemIsto1)
				|| e.getSource().equals(menuItemIsto2)
				|| e.getSource().equals(menuItemIsto3)
				|| e.getSource().equals(menuItemIsto4)
				|| e.getSource().equals(menuItemIsto5)
				|| e.getSource().equals(menuItemIsto6)
				|| e.getSource().equals(menuItemIsto7)
				|| e.getSource().equals(menuItemIsto8)
				|| e.getSource().equals(menuItemIsto9)
				|| e.getSource().equals(menuItemIsto10)) {
			String s = DanasPreferences.getIstogrammiPreconfigurati(getSelectedSetIstogrammi());
			generaIstogrammi(s);
			if (getSelectedSetIstogrammi() == 0) {
				salvaIstogrammi.setEnabled(false);
				eliminaIstogrammi.setEnabled(false);
			} else {
				salvaIstogrammi.setEnabled(true);
				eliminaIstogrammi.setEnabled(true);
			}
		}
		
		if (e.getSource().equals(opzioniFftItem)) {
			optionFFTDialog.setVisible(true);
			optionFFTDialog.aggiornaValori();
		}
		
		if (e.getSource().equals(TPMSCanItem)) {

			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			
			String[] portNames = SerialConnection.getAvailablePorts().toArray(
					new String[0]);

			TpmsCanDialog canDialog = new TpmsCanDialog(finestraPrincipale, portNames);
			canDialog.setLocationRelativeTo(finestraPrincipale);
			canDialog.setVisible(true);
			
			canDialog.setLocationRelativeTo(null);
		}
		
		if (e.getSource().equals(lambdaItem)) {
			
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}

			String[] portNames = SerialConnection.getAvailablePorts().toArray(
					new String[0]);

			LambdaDialog lambdaDialog = new LambdaDialog(finestraPrincipale, portNames);
			lambdaDialog.setLocationRelativeTo(finestraPrincipale);
			lambdaDialog.setVisible(true);
			
			lambdaDialog.setLocationRelativeTo(null);
		}
		
		if (e.getSource().equals(dasyProItem))
			doSettingDasyPro();

		if (e.getSource().equals(libreriaItem))
			esportaLibreriaChrome();

		if (e.getSource().equals(menuItemMath0)
				|| e.getSource().equals(menuItemMath1)
				|| e.getSource().equals(menuItemMath2)
				|| e.getSource().equals(menuItemMath3)
				|| e.getSource().equals(menuItemMath4)
				|| e.getSource().equals(menuItemMath5)
				|| e.getSource().equals(menuItemMath6)
				|| e.getSource().equals(menuItemMath7)
				|| e.getSource().equals(menuItemMath8)
				|| e.getSource().equals(menuItemMath9)
				|| e.getSource().equals(menuItemMath10)) {

			if (getSelectedSetMath() == 0) {
				copiaMath.setEnabled(false);
				rinominaMath.setEnabled(false);
				eliminaMath.setEnabled(false);
			} else {
				copiaMath.setEnabled(true);
				eliminaMath.setEnabled(true);
				rinominaMath.setEnabled(true);
			}

			DanasPreferences.setConfigurazioneMathCorrente(getSelectedSetMath(), modoAttuale);
			aggiornaCanaliMatematici(true, true);
			DanasDataStructure.getInstance().setChange(DanasDataStructureConstants.ChangeType.NEW_SETTINGS);
		}

		if (e.getSource().equals(menuItemScroll0))
			DanasPreferences.setPrefScroll(menuItemScroll0.isSelected());

		if (e.getSource().equals(menuItemScroll1))
			DanasPreferences.setPrefScroll(!menuItemScroll1.isSelected());

		
		if (e.getSource().equals(this.menuInvertiScroll0)) {
			DanasPreferences.setPrefInvertiScroll0(menuInvertiScroll0.isSelected());
		}
		
		if (e.getSource().equals(this.menuInvertiScroll1)) {
			DanasPreferences.setPrefInvertiScroll1(menuInvertiScroll1.isSelected());
		}
		
		if (e.getSource().equals(graficoOptionsB)) {

			if (this.tabPrincipale.getSelectedIndex()!=0) {
				return;
			}

			if (this.graficoTabbed.getSelectedIndex() == 0) {
				this.graficoTabbed.setSelectedIndex(1);
				this.graficoOptionsB.setBackground(new Color(0.72F, 0.81F, 0.89F, 1f));
				opzioniGraficoMenuItem.setSelected(true);
			} else {
				this.graficoTabbed.setSelectedIndex(0);
				this.graficoOptionsB.setBackground(null);
				graficoMenuItem.setSelected(true);
			}
		}

		if (e.getSource().equals(tabellaB)) {
			if (!cbMenuItemTabella.isSelected()) {
				this.tabellaB
						.setBackground(new Color(0.72F, 0.81F, 0.89F, 1f));
				cbMenuItemTabella.setSelected(true);
			} else {
				this.tabellaB.setBackground(null);
				cbMenuItemTabella.setSelected(false);
			}
		}

		if (e.getSource().equals(graficoSettingsB))
			mostraChannelsDialog();

		if (e.getSource().equals(mappaOptionsB)) {

			if (this.tabPrincipale.getSelectedIndex() != 0) {
				return;
			}

			if (!frameOpzioni.isVisible()) {
				frameOpzioni.setVisible(true);
				this.mappaTabbed.mostraFinestraOpzioni(true);
			} else {
				frameOpzioni.setVisible(false);
				this.mappaTabbed.mostraFinestraOpzioni(false);
			}
		}

		if (e.getSource().equals(graficoMenuItem))
			this.graficoTabbed.setSelectedIndex(0);

		if (e.getSource().equals(opzioniGraficoMenuItem) ) {
			if (this.tabPrincipale.getSelectedIndex() == 0) {
				this.graficoTabbed.setSelectedIndex(1);
			} else
				this.graficoMenuItem.setSelected(true);
		}

		if (e.getSource().equals(opzioniMappaMenuItem)){
			if(opzioniMappaMenuItem.isSelected()){
				frameOpzioni.setVisible(true);
				mappaTabbed.mostraFinestraOpzioni(true);
			}
			else{
				frameOpzioni.setVisible(false);
				mappaTabbed.mostraFinestraOpzioni(false);
			}
			
		}
		
		if (e.getSource().equals(serpentelloMenuItem)){
			DanasDataStructure.getInstance().setMostraSerpentello(serpentelloMenuItem.isSelected());
			mappaGPS.aggiornaMostraSerpentello();
		}
		
		if(e.getSource().equals(this.cbShortCut)){
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			ShortCutDialog d = new ShortCutDialog(null);
			d.setLocationRelativeTo(this);
			d.setVisible(true);
		}
		
		if (e.getSource().equals(this.unitItem)){
			UnitDialog d = new UnitDialog(null);
			d.setLocationRelativeTo(this);
			d.setVisible(true);
		}
		
		if(e.getSource().equals(this.configuraConfronti)){
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			CompareColorDialog d = new CompareColorDialog(null);
			d.setLocationRelativeTo(this);
			d.setVisible(true);
		}
		
		if(e.getSource().equals(this.scambiaCanaliItem)){
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			ScambioCanaliDialog d = new ScambioCanaliDialog(this);
			d.setLocationRelativeTo(this);
			d.setVisible(true);
		}
		
		if (e.getSource().equals(principaleMenuItem))
			this.tabPrincipale.setSelectedIndex(0);

		if (e.getSource().equals(sessioniAnalisysMenuItem))
			this.tabPrincipale.setSelectedIndex(1);

		if (e.getSource().equals(lapAnalisysMenuItem))
			this.tabPrincipale.setSelectedIndex(2);

		if (e.getSource().equals(importaMath)) {

			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileFilter(new FileNameExtensionFilter("Configurazione", "xml"));
			int res = fileChooser.showOpenDialog(null);
			if (res == JFileChooser.APPROVE_OPTION) {
				File f = fileChooser.getSelectedFile();
				try {
					f.setReadable(true);
				} catch (Exception e1) { }

				try {
					FileInputStream fis = new FileInputStream(f);
					Properties properties = new Properties();
					try {
						properties.loadFromXML(fis);
					} catch (InvalidPropertiesFormatException e1) {
					} catch (FileNotFoundException e1) {
						System.out.println("File di importazione proprietà non esiste");
					} catch (IOException e1) {
						e1.printStackTrace();
					}

					String temp;
					for (int i = 0; i < 10; i++) {
						temp = properties.getProperty("funzione" + i);
						DanasPreferences.setFunzioneMath(getSelectedSetMath(), temp, i);
						temp = properties.getProperty("nomeFunzione" + i);
						DanasPreferences.setNomeMath(i, temp);
					}

					fis.close();
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				chiudiFinestre();
				JOptionPane.showMessageDialog(null, Language.string("Configurazione importata"), Language.string("Info"), JOptionPane.INFORMATION_MESSAGE);
				riapriFinestre();
			}
			
		}

		if (e.getSource().equals(esportaMath)) {
			
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}

			FileDialog fd = new FileDialog(this, Language.string("Esporta configurazione Math"), FileDialog.SAVE);
			fd.setFile("*.xml");
			fd.setVisible(true);

			if (fd.getFile() == null)
				return;

			File f = new File(fd.getDirectory(), fd.getFile());

			if (!f.isAbsolute())
				f = new File(f.getAbsolutePath());

			if (!f.exists() && f.getParentFile().exists()
					&& f.getParentFile().isDirectory()
					&& f.getParentFile().canWrite()) {
				//ok
			} else if (f.exists() && !f.canWrite()) {
				chiudiFinestre();
				JOptionPane.showMessageDialog(null, Language.string("Nome del file o percorso non valido"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				riapriFinestre();
				return;
			}

			String propertiesFilePath = f.getAbsolutePath();
			Properties properties = new Properties();
			for (int i = 0; i < 10; i++) {
				properties.setProperty("funzione" + i, DanasPreferences.getFormulaMath(i,false));
				properties.setProperty("nomeFunzione" + i, DanasPreferences.getNomeMath(i,false));
			}
			String commentText = "Program parameters";

			try {
				properties.storeToXML(new FileOutputStream(propertiesFilePath),commentText);
			} catch (FileNotFoundException e1) {
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			chiudiFinestre();
			JOptionPane.showMessageDialog(null, Language.string("Configurazione esportata"), Language.string("Info"), JOptionPane.INFORMATION_MESSAGE);
			riapriFinestre();
		}

		if (e.getSource().equals(this.copiaMath)) {
			
			for (int i = 0; i < 10; i++) {
				DanasPreferences.setFunzioneMath(getSelectedSetMath(),DanasPreferences.getFormulaMath(i,true), i);
				DanasPreferences.setNomeMath(i, DanasPreferences.getNomeMath(i, true));
			}

			aggiornaCanaliMatematici(true, true);
			DanasDataStructure.getInstance().setChange(DanasDataStructureConstants.ChangeType.NEW_SETTINGS);
			chiudiFinestre();
			JOptionPane.showMessageDialog(null, Language.string("Configurazione copiata nel settaggio corrente"),
					Language.string("Info"), JOptionPane.INFORMATION_MESSAGE);
			riapriFinestre();
			
		}

		if (e.getSource().equals(this.rinominaMath)) {
			
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}

			setNomeDialog d = new setNomeDialog(this);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			String nome = d.getNome();

			if (nome == null)
				return;

			DanasPreferences.setNomeSetMath(getSelectedSetMath(), nome);
			aggiornaNomiSetMath();

		}

		if (e.getSource().equals(eliminaMath)) {
		
			chiudiFinestre();
			int res = JOptionPane.showConfirmDialog(this,
					Language.string("Eliminare la configurazione corrente. Conferma?"),
					Language.string("Attenzione"), JOptionPane.YES_NO_OPTION);
			riapriFinestre();

			if (res == JOptionPane.CLOSED_OPTION)
				return;
			if (res == JOptionPane.NO_OPTION)
				return;

			for (int i = 0; i < 10; i++) {
				DanasPreferences.setFunzioneMath(getSelectedSetMath(), "0", i);
				DanasPreferences.setNomeMath(i, "Math" + (i + 1));
			}

			DanasPreferences.setNomeSetMath(getSelectedSetMath(), "-----");
			aggiornaNomiSetMath();

		}

		if (e.getSource().equals(apiKeyItem)) {
			System.out.println("DEBUG: sono qui");
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			PassKeyDialog d = new PassKeyDialog(this);
			d.setLocationRelativeTo(null);
			d.setVisible(true);

		}

		if (e.getSource().equals(salvaIstogrammi)) {
			
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			setNomeDialog d = new setNomeDialog(this);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			String nome = d.getNome();

			if (nome == null)
				return;

			DanasPreferences.setNomeSetIstogrammi(getSelectedSetIstogrammi(), nome);
			String s = getStringaDescrittivaIstogrammi();
			DanasPreferences.setIstogrammiPreconfigurati(getSelectedSetIstogrammi(), s);
			aggiornaNomiSetIstogrammi();
			
		}

		if (e.getSource().equals(eliminaIstogrammi)) {
			
			chiudiFinestre();
			int res = JOptionPane.showConfirmDialog(this,
					Language.string("Eliminare la configurazione corrente. Conferma?"),
					Language.string("Attenzione"), JOptionPane.YES_NO_OPTION);
			riapriFinestre();

			if (res == JOptionPane.CLOSED_OPTION)
				return;
			if (res == JOptionPane.NO_OPTION)
				return;

			chiudiTuttiIstogrammi();
			
			DanasPreferences.setIstogrammiPreconfigurati(getSelectedSetIstogrammi(), "");
			DanasPreferences.setNomeSetIstogrammi(getSelectedSetIstogrammi(), "-----");
			aggiornaNomiSetIstogrammi();
			
		}

		if (e.getSource().equals(chiudiIstogrammi))
			chiudiTuttiIstogrammi();

		if (e.getSource().equals(this.channelsItem))
			mostraChannelsDialog();

		if (e.getSource().equals(this.salvaModoItem)) {
			
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			ModoNomeDialog d = new ModoNomeDialog(this);
			d.setNome((String) comboMode.getSelectedItem());
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			if (d.getNome() != null) {
				DanasPreferences.setModoName(modoAttuale, d.getNome());
				salvaModo(modoAttuale);
			}
			
		}

		if (e.getSource().equals(rinominaModoItem)) {
			
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			ModoNomeDialog d = new ModoNomeDialog(this);
			d.setNome((String) comboMode.getSelectedItem());
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			if (d.getNome() != null) {
				DanasPreferences.setModoName(modoAttuale, d.getNome());
				comboMode.removeActionListener(this);
				aggiornaComboModo();
				comboMode.addActionListener(this);
			}
		}

		if (e.getSource().equals(duplicaModoItem)) {
			
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}

			CopiaModoDialog d = new CopiaModoDialog(this);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			if (d.getIndex() != -1)
				salvaModo(d.getIndex() + 1);

		}

		if (e.getSource().equals(this.esportaModoItem)) {
			
			esportaModo();

		}

		if (e.getSource().equals(this.importaModoItem))
			importaModo();

		if (e.getSource().equals(azzeraPosizioniItem)) {
			chiudiFinestre();
			int res = JOptionPane
					.showConfirmDialog(
							null,
							Language.string("Tutte e posizioni verranno azzerate.Danas verrà chiuso. Proseguire?"),
							Language.string("Attenzione"),
							JOptionPane.YES_NO_OPTION);
			riapriFinestre();
			if (res == JOptionPane.CLOSED_OPTION)
				return;
			if (res == JOptionPane.NO_OPTION)
				return;

			azzeraPosizioni();

			System.exit(0);
		}

		if (e.getSource().equals(applyAlarmItem))
			eseguiTestAllarmi(1, DanasDataStructure.getInstance().getNSessions(),
					true);

		if (e.getSource().equals(configureAlarmItem)) {
			
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			AllarmiDialog d = new AllarmiDialog(this);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			
		}

		if (e.getSource().equals(nomeMenuItem)) {
			chiudiFinestre();
			InserisciNomeDanas d = new InserisciNomeDanas(this);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			riapriFinestre();
		}

		if (e.getSource().equals(impostaOpacita)) {
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			SlideOpacitaDialog d = new SlideOpacitaDialog(this);
			d.setAlwaysOnTop(true);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
		}

		if (e.getSource().equals(aggiornamentoMenuItem)) {
			Internet.gestisciAggiornamentoSoftware(false);
		}

		if (e.getSource().equals(aggiornamentoAutoMenuItem))
			DanasPreferences.setVerificaAutomatica(aggiornamentoAutoMenuItem.isSelected());

		if(e.getSource().equals(precalcolaMathItem))
			DanasPreferences.setPrecalcola(precalcolaMathItem.isSelected());
		
		if (e.getSource().equals(comboMode)) {
			if (comboMode.getSelectedIndex() == -1)
				return;
			modoAttuale = comboMode.getSelectedIndex() + 1;
			System.out.println("Modo selezioanto=" + modoAttuale);
			
			tempoTest = System.currentTimeMillis();
			
			frame.setVisible(true);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setConfigurazioneMath();

					impostaModo(modoAttuale);

					generaIstogrammi(DanasPreferences.getRiassuntoIstogrammi(modoAttuale));
					graficoTabbed.setModo(modoAttuale,
							spazioRbMenuItem.isSelected(), numeroGrafici);
					frame.setVisible(false);
				}
			});
		}

		if (e.getSource().equals(menuItemOpzione1)) {
			configuraVistaSuMappa(1);
			if (cbDatiSuMappa.isSelected()) {
				mappaGPS.setVistaDatiSpeciali(false);
				mappaGPS.setVistaTrattini(true);
			}
			DanasPreferences.setPreferenzaTipoDati(1);
		}
		if (e.getSource().equals(menuItemOpzione2)) {
			configuraVistaSuMappa(2);
			if (cbDatiSuMappa.isSelected()) {
				mappaGPS.setVistaDatiSpeciali(false);
				mappaGPS.setVistaTrattini(true);
			}
			DanasPreferences.setPreferenzaTipoDati(2);
		}
		if (e.getSource().equals(menuItemOpzione3)) {
			configuraVistaSuMappa(3);
			if (cbDatiSuMappa.isSelected()) {
				mappaGPS.setVistaDatiSpeciali(false);
				mappaGPS.setVistaTrattini(true);
			}
			DanasPreferences.setPreferenzaTipoDati(3);
		}
		if (e.getSource().equals(menuItemOpzione4)) {
			configuraVistaSuMappa(4);
			if (cbDatiSuMappa.isSelected()) {
				mappaGPS.setVistaDatiSpeciali(false);
				mappaGPS.setVistaTrattini(true);
			}
			DanasPreferences.setPreferenzaTipoDati(4);
		}
		if (e.getSource().equals(menuItemOpzione5)) {
			configuraVistaSuMappa(5);
			if (cbDatiSuMappa.isSelected()) {
				mappaGPS.setVistaDatiSpeciali(false);
				mappaGPS.setVistaTrattini(true);
			}
			DanasPreferences.setPreferenzaTipoDati(5);
		}
		if (e.getSource().equals(menuItemOpzione6)) {
			configuraVistaSuMappa(6);
			if (cbDatiSuMappa.isSelected()) {
				mappaGPS.setVistaTrattini(false);
				mappaGPS.setVistaDatiSpeciali(true);
			}
			DanasPreferences.setPreferenzaTipoDati(6);
		}

		if (e.getSource().equals(menuItem0)) {

			DanasPreferences.setRuotaMappa(0);
			mappaGPS.ruotaMappa(0);
			mappaGPS.refresh();
		}
		if (e.getSource().equals(menuItem90)) {
			
			if (cbGoogle.isSelected()){
				chiudiFinestre();
				JOptionPane.showMessageDialog(null,
						Language.string("Funzione non disponibile con Google Maps attivo"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
				riapriFinestre();
				menuItem0.setSelected(true);
				return;
			}
			DanasPreferences.setRuotaMappa(90);
			mappaGPS.ruotaMappa(90);
			mappaGPS.refresh();
		}
		if (e.getSource().equals(menuItem180)) {
			
			if (cbGoogle.isSelected()){
				chiudiFinestre();
				JOptionPane.showMessageDialog(null,
						Language.string("Funzione non disponibile con Google Maps attivo"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
				riapriFinestre();
				menuItem0.setSelected(true);
				return;
			}
			DanasPreferences.setRuotaMappa(180);
			mappaGPS.ruotaMappa(180);
			mappaGPS.refresh();
		}
		if (e.getSource().equals(menuItem270)) {
			
			if (cbGoogle.isSelected()){
				chiudiFinestre();
				JOptionPane.showMessageDialog(null,
						Language.string("Funzione non disponibile con Google Maps attivo"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
				riapriFinestre();
				menuItem0.setSelected(true);
				return;
			}
			DanasPreferences.setRuotaMappa(270);
			mappaGPS.ruotaMappa(-90);
			mappaGPS.refresh();
		}

		if (e.getSource().equals(openB)) {
			doApriSessioni(false, null);
		}
		if (e.getSource().equals(saveB)) {
			doSalvaTutto();
		}
		if (e.getSource().equals(mappaSelectnodeB)) {
			selezionaTastoMappa(1);
			selezionaTastoGrafico(1);
		}
		if (e.getSource().equals(mappaFinishB)) {
			selezionaTastoMappa(2);
		}
		if (e.getSource().equals(mappaSplitInB)) {
			selezionaTastoMappa(3);
		}
		if (e.getSource().equals(mappaSplitOutB)) {
			selezionaTastoMappa(4);
		}
		if (e.getSource().equals(mappaMoveB)) {
			selezionaTastoMappa(5);
			selezionaTastoGrafico(5);
		}
		if (e.getSource().equals(mappaViewPB)) {
			selezionaTastoMappa(6);
			selezionaTastoGrafico(2);
		}
		if (e.getSource().equals(mappaViewMB)) {
			selezionaTastoMappa(7);
			selezionaTastoGrafico(3);
		}
		if (e.getSource().equals(mappaViewFB)) {
			selezionaTastoMappa(8);
			selezionaTastoGrafico(4);
		}
		if (e.getSource().equals(mappaFitAllB)) {
			mappaGPS.centraMappa();
			mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
			mappaGPS.refresh();
		}
		
		if (e.getSource().equals(googleB)) {
			cbGoogle.setSelected(!mappaGPS.isModalitàGoogleMaps());
		}
		
		if (e.getSource().equals(graficoSelectnodeB)) {
			selezionaTastoGrafico(1);
			selezionaTastoMappa(1);
		}
		if (e.getSource().equals(graficoMoveB)) {
			selezionaTastoGrafico(5);
		}
		if (e.getSource().equals(fastMoveB)) {
			selezionaTastoGrafico(6);
		}
		if (e.getSource().equals(fitOrizB)) {
			this.graficoTabbed.fittaAsseOrizzontale();
		}
		if (e.getSource().equals(graficoViewPB)) {
			selezionaTastoGrafico(2);
		}
		if (e.getSource().equals(graficoViewMB)) {
			selezionaTastoGrafico(3);
		}
		if (e.getSource().equals(graficoViewFB)) {
			selezionaTastoGrafico(4);
		}
		if (e.getSource().equals(graficoFitAllB)) {
			this.graficoTabbed.fitta();
		}
		
		if (e.getSource().equals(oraB)) {
			if (spazioRbMenuItem.isSelected()) {
				tempoRbMenuItem.setSelected(true);
				oraB.setBackground(null);
				this.graficoTabbed.setModoSpazio(false);
			} else {
				this.graficoTabbed.setModoSpazio(true);
				spazioRbMenuItem.setSelected(true);
				oraB.setBackground(new Color(0.72F, 0.81F, 0.89F, 1f));
			}
		}
		
		if (e.getSource().equals(fftB)) {
			cbFFT.setSelected(!modoFft);
		}

		if (e.getSource().equals(graficoGiriSessioniB)) {
			if (giriGraficorbMenuItem.isSelected()) {
				sessioniGraficorbMenuItem.setSelected(true);
				setGraficoGiri(true);
				if ((graficoTabbed.getMode() == 7 && mappaGPS
						.getMode() == 7) || tastiUniti) {
					sessioniMapparbMenuItem.setSelected(true);
					setMappaGiri(true);
				}
			} else {
				giriGraficorbMenuItem.setSelected(true);
				setGraficoGiri(false);
				if ((graficoTabbed.getMode() == 7 && mappaGPS
						.getMode() == 7) || tastiUniti) {
					giriMapparbMenuItem.setSelected(true);
					setMappaGiri(false);
				}
			}
		}

		if (e.getSource().equals(mappaGiriSessioniB)) {
			if (giriMapparbMenuItem.isSelected()) {
				sessioniMapparbMenuItem.setSelected(true);
				setMappaGiri(true);
				if ((graficoTabbed.getMode() == 7 && mappaGPS
						.getMode() == 7) || tastiUniti) {
					sessioniGraficorbMenuItem.setSelected(true);
					setGraficoGiri(true);
				}
			} else {
				giriMapparbMenuItem.setSelected(true);
				setMappaGiri(false);
				if ((graficoTabbed.getMode() == 7 && mappaGPS
						.getMode() == 7) || tastiUniti) {
					giriGraficorbMenuItem.setSelected(true);
					setGraficoGiri(false);
				}
			}
		}
		if (e.getSource().equals(salvaModoB))
			salvaModo(modoAttuale);
		if (e.getSource().equals(singleB)) {
			singleRbMenuItem.setSelected(true);
			singleB.setBackground(new Color(0.72F, 0.81F, 0.89F, 1f));
			doubleB.setBackground(null);
			multiB.setBackground(null);
			this.graficoTabbed.setNumeroGrafici(1);
			numeroGrafici = 1;
			this.graficoTabbed.setAbilitaForzaAssi(true);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					graficoTabbed.forzaRefreshAssiY(splitPaneInfo.getHeight(), false);
				}
			});
		}
		if (e.getSource().equals(doubleB)) {
			doubleRbMenuItem.setSelected(true);
			singleB.setBackground(null);
			doubleB.setBackground(new Color(0.72F, 0.81F, 0.89F, 1f));
			multiB.setBackground(null);
			this.graficoTabbed.setNumeroGrafici(2);
			numeroGrafici = 2;
			this.graficoTabbed.setAbilitaForzaAssi(true);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					graficoTabbed.forzaRefreshAssiY(splitPaneInfo.getHeight(), false);
				}
			});
		}
		if (e.getSource().equals(multiB)) {
			multiRbMenuItem.setSelected(true);
			singleB.setBackground(null);
			doubleB.setBackground(null);
			multiB.setBackground(new Color(0.72F, 0.81F, 0.89F, 1f));
			this.graficoTabbed.setNumeroGrafici(3);
			numeroGrafici = 3;
			this.graficoTabbed.setAbilitaForzaAssi(true);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					graficoTabbed.forzaRefreshAssiY(0, true);
				}
			});
		}
		if (e.getSource().equals(prevLapB)) {
			tabellaDati.prevPremuto();
		}
		if (e.getSource().equals(nextLapB)) {
			tabellaDati.nextPremuto();
		}
		if (e.getSource().equals(bestLapB)) {
			tabellaDati.bestPremuto();
			DanasDataStructure.getInstance().getMainFrame().setGraficoSessioni(false);
		}
		if(e.getSource().equals(this.justifyB)){
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			SplitDialog d = new SplitDialog(this);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			if(DanasDataStructure.getInstance().getAllienamentoSPlit() != 0)
				this.setTastoJustifySelezionato(true);
			else
				this.setTastoJustifySelezionato(false);
			this.traslaCurve();
		}
		if (e.getSource().equals(cursore2B)) {
			if (!cursore2Attivo) {
				cursore2B
						.setBackground(new Color(0.72F, 0.81F, 0.89F, 1f));
				cursore2Attivo = true;
				this.graficoTabbed.addCursore2(true);
				this.graficoTabbed.setMode(9);
				graficoMoveB.setBackground(null);
				fastMoveB.setBackground(null);
				graficoViewPB.setBackground(null);
				graficoViewMB.setBackground(null);
				graficoViewFB.setBackground(null);
			} else {
				cursore2B.setBackground(null);
				cursore2Attivo = false;
				this.graficoTabbed.addCursore2(false);
				selezionaTastoMappa(1);
				selezionaTastoGrafico(1);
			}
		}
		if (e.getSource().equals(mostraSuMappaB)) {
			if (!cbDatiSuMappa.isSelected()) {
				mostraSuMappaB
						.setBackground(new Color(0.72F, 0.81F, 0.89F, 1f));
				cbDatiSuMappa.setSelected(true);
				configuraVistaSuMappa(getVistaSuMappaImpostata());

				if (menuItemOpzione6.isSelected())
					mappaGPS.setVistaDatiSpeciali(true);
				else
					mappaGPS.setVistaTrattini(true);

			} else {
				mostraSuMappaB.setBackground(null);
				cbDatiSuMappa.setSelected(false);
				mappaGPS.setVistaTrattini(false);
				mappaGPS.setVistaDatiSpeciali(false);
			}
		}

		if (e.getSource().equals(maxB)) {
			if (!maxAttivo) {
				maxB.setBackground(new Color(0.72F, 0.81F, 0.89F, 1f));
				maxAttivo = true;
				DanasDataStructure.getInstance().setMostraMassimiMinimi(true);
				graficoTabbed.aggiornaCurve();
			} else {
				maxB.setBackground(null);
				maxAttivo = false;
				DanasDataStructure.getInstance().setMostraMassimiMinimi(false);
				graficoTabbed.aggiornaCurve();
			}
		}

		if (e.getSource().equals(alarmB)) {
			if (!DanasDataStructure.getInstance().getMostraAllarmi()) {
				alarmB.setBackground(new Color(0.72F, 0.81F, 0.89F, 1f));
				DanasDataStructure.getInstance().setMostraAllarmi(true);
				graficoTabbed.aggiornaCurve();
			} else {
				alarmB.setBackground(null);
				DanasDataStructure.getInstance().setMostraAllarmi(false);
				graficoTabbed.aggiornaCurve();
			}
		}

		if (e.getSource().equals(fitVertB)) {
			this.graficoTabbed.fittaVerticale(true);
		}

		if (e.getSource().equals(playB)) {
			doStartVideo();
		}

		if (e.getSource().equals(pauseB)) {
			doPausaVideo();
		}

		if (e.getSource().equals(stopB)) {
			doStopVideo();
		}

		if (e.getSource().equals(mostraVideoB)) {
			if (cbMenuItemVideo.isSelected()) {
				cbMenuItemVideo.setSelected(false);
			} else {
				cbMenuItemVideo.setSelected(true);
			}
		}

		if (e.getSource().equals(cbBlocca)) {
			requestFocusInWindow();
			if (cbBlocca.isSelected()) {
				URL ImgUrl = this.getClass().getResource("/pix/decrypted.png");
				bloccaB.setIcon(new ImageIcon(ImgUrl));
				bloccaCurve(false);
			} else {
				URL ImgUrl = this.getClass().getResource("/pix/encrypted.png");
				bloccaB.setIcon(new ImageIcon(ImgUrl));
				DanasDataStructure.getInstance();
				bloccaCurve(true);
			}
		}

		if (e.getSource().equals(cbInterpola)) {
			requestFocusInWindow();
			DanasDataStructure.setModInterpolazione(cbInterpola.isSelected());
			if (cbInterpola.isSelected())
				graficoTabbed.ricalcolaTutto();
		}

		if (e.getSource().equals(cbDatiSuMappa)) {
			if (cbDatiSuMappa.isSelected()) {
				mostraSuMappaB
						.setBackground(new Color(0.72F, 0.81F, 0.89F, 1f));
				configuraVistaSuMappa(getVistaSuMappaImpostata());
				if (menuItemOpzione6.isSelected())
					mappaGPS.setVistaDatiSpeciali(true);
				else
					mappaGPS.setVistaTrattini(true);
			} else {
				mostraSuMappaB.setBackground(null);
				mappaGPS.setVistaTrattini(false);
				mappaGPS.setVistaDatiSpeciali(false);
			}
		}

		if (e.getSource().equals(datiPersonalizzatiItem)) {
			if (cbMenuItemTabella.isSelected()) {
				cbMenuItemTabella.setSelected(false);
			}
			apriSpecialDialog();

		}

		if (e.getSource().equals(bloccaB)) {
			requestFocusInWindow();
			if (cbBlocca.isSelected()) {
				URL ImgUrl = this.getClass().getResource("/pix/encrypted.png");
				bloccaB.setIcon(new ImageIcon(ImgUrl));
				cbBlocca.setSelected(false);
				bloccaCurve(true);
			} else {
				URL ImgUrl = this.getClass().getResource("/pix/decrypted.png");
				bloccaB.setIcon(new ImageIcon(ImgUrl));
				cbBlocca.setSelected(true);
				bloccaCurve(false);
			}
		}
	}
}
