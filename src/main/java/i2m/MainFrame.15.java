package i2m;

import i2m.DataStructure.danasDataStructure.ArrayDouble;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.BoundLap;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.DataStructure.sessionViewer.SessionViewer;
import i2m.DataStructure.sessionViewer.SessionViewerGiri;
import i2m.grafico.ContenitoreGrafico;
import i2m.mappa.Mappa2D;
import i2m.mappa.PuntoTraguardo;
import i2m.onLine.ConvertiDasyX;
import i2m.onLine.convertiChrome;
import i2m.onLine.convertiDasy6;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MainFrame extends JFrame implements WindowListener, InternalFrameListener, ActionListener, ItemListener, KeyListener, ChangeListener, PropertyChangeListener, ComponentListener {
	JCheckBoxMenuItem cbALarmWater;
	JCheckBoxMenuItem cbAlarmBattery;
	
	JMenuItem		alarm1Item;
	JMenuItem		alarm2Item;
	JMenuItem		mostraAllarmeItem;
	
	private Thread testAlarmThread=null;
	private Thread precalcoloThread=null;

	private boolean conversioneFinita = false;
	private boolean testAllarmiInCorso = false;
	private boolean precalcoloInCorso = false;
	private boolean aperturaFilesInterrotta = false;
	private int percentualeTest=0;
	private int percentualePrecalcolo=0;
	
	
	Mappa2D mappaGPS;
	DanasDataStructure ds;
	ContenitoreGrafico graficoTabbed;

	
	private void eseguoConversioni(File f){
		try {
			if (convertiDasy6.isFileDasy6(f.getAbsolutePath())){
				int risposta1 = JOptionPane.showConfirmDialog(this, Language.string("ATTENZIONE: Se il file \u00e8 su chiavetta USB la conversione lo render\u00e0 illegibile alla Dasy6.Continuare?"), Language.string("Conferma"),JOptionPane.YES_NO_OPTION);
				if (risposta1 == JOptionPane.CLOSED_OPTION || risposta1 == JOptionPane.NO_OPTION){
					aperturaFilesInterrotta=true;
					return;
				}
			}
		} catch (IOException e) {
			
		}
		conversioneFinita=false;
		new Thread() {
			public void run() {
 				monitorConversione();
			}
		}.start();
		System.out.println("Preparo conversione:"+(System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0);
		try {
			new convertiChrome(f.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			new ConvertiDasyX(f.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		conversioneFinita=true;
		System.out.println("Eseguito conversioni:"+(System.currentTimeMillis()-DanasDataStructure.getTempoApertura())/1000.0);
	}
	
	
	
	public void refreshStruttura(){
		System.out.println("refresh all table 7");
		TableWindow.refreshAll();
		SessionViewer.refreshAll();
		SessionViewerGiri.refreshAll();
	}
	
	//ritorna vero se ci sono versi di attraversamento non calcolabili
	public boolean calcolaVersoAttraversamenti(int numeroSessione,int velocitaMinima){
		double verso=0;
		boolean versoNonTrovato = false;
		if (mappaGPS.esisteTraguardo()){
			PuntoTraguardo p = mappaGPS.getPuntoTraguardo(0);
			double x0 = p.getX();
			double y0 = p.getY();
			double versoOrigine = p.getVerso();
			if (versoOrigine==-1){
				verso = ds.calcolaVersoAutomatico(y0,Mappa2D.GeometricaToLatitudine(x0, y0),Mappa2D.dimensioneTraguardo,velocitaMinima,numeroSessione);
				if (verso==-1){
					versoNonTrovato = true;
				}
				p.setVerso((long)verso);
			}
			System.out.println("verso traguardo="+verso);
		}
		int numeroSplit = mappaGPS.getNSplit();
		for (int i=1;i<=numeroSplit;i++){
			PuntoTraguardo p = mappaGPS.getPuntoTraguardo(i);
			double x0 = p.getX();
			double y0 = p.getY();
			double versoOrigine = p.getVerso();
			if (versoOrigine==-1){
				verso = ds.calcolaVersoAutomatico(y0,Mappa2D.GeometricaToLatitudine(x0, y0),Mappa2D.dimensioneTraguardo,velocitaMinima,numeroSessione);
				if (verso==-1){
					versoNonTrovato = true;
				}
				p.setVerso((long)verso);
			}
			System.out.println("verso split"+i+"="+verso);
		}
		return versoNonTrovato;
	}
	
	public void aggiornaCanaliMatematici(boolean mostraFinestrella, boolean canaliMath){
		graficoTabbed.aggiornaCanaliMatematici(mostraFinestrella, canaliMath);
	}
	
	public void controllaAllarmi(int sessInizio,int sessFine,boolean selected){
		System.out.println("Allarmi:Inizio controllo Allarmi");
		long inizio = System.currentTimeMillis();
		boolean error = false;
		boolean alarmWater = false;
		boolean alarmBattery = false;
		boolean alarm1 = false;
		boolean alarm2 = false;
		boolean allarmeCombinato = false;
		boolean testWater;
		boolean testBattery;
		boolean testAlarm1;
		boolean testAlarm2;
		testWater = cbALarmWater.isSelected();
		testBattery = cbAlarmBattery.isSelected();
		testAlarm1 = alarm1Item.isSelected();
		testAlarm2 = alarm2Item.isSelected();
		double limitWater = DanasPreferences.getPrefAllarmeAcqua();
		double limitBattery = DanasPreferences.getPrefAllarmeBatteria();
		int numeroTotalePunti = 0;
		int numeroPuntiEsaminati = 0;
		boolean alarm1Temp = false;
		boolean alarm2Temp = false;
		boolean allarmeWaterInCorso = false;
		double tempoAllarmeWater=0.0;
		double tempoAllarmeBattery = 0.0;
		boolean allarmeBatteryInCorso = false;
		boolean allarme1InCorso = false;
		double tempoAllarme1 = 0.0;
		double tempoAllarme2 = 0.0;
		double tempoAllarme = 0.0;
		boolean allarme2InCorso = false;
		ValueType canale1;
		ValueType canale2;
		ValueType canale3;
		ValueType canale4;
		boolean maggiore1;
		boolean maggiore2;
		boolean maggiore3;
		boolean maggiore4;
		boolean valido1;
		boolean valido2;
		boolean valido3;
		boolean valido4;
		double soglia1;
		double soglia2;
		double soglia3;
		double soglia4;
		boolean usaEntrambi;
		canale1=MeasuresUtil.getValueType(DanasPreferences.getPrefCanaleAllarme(0));
		canale2=MeasuresUtil.getValueType(DanasPreferences.getPrefCanaleAllarme(1));
		canale3=MeasuresUtil.getValueType(DanasPreferences.getPrefCanaleAllarme(2));
		canale4=MeasuresUtil.getValueType(DanasPreferences.getPrefCanaleAllarme(3));
		valido1 = (DanasPreferences.getPrefCanaleAllarme(0)>0);
		valido2 = (DanasPreferences.getPrefCanaleAllarme(1)>0);
		valido3 = (DanasPreferences.getPrefCanaleAllarme(2)>0);
		valido4 = (DanasPreferences.getPrefCanaleAllarme(3)>0);
		soglia1 = DanasPreferences.getPrefValoreAllarme(0);
		soglia2 = DanasPreferences.getPrefValoreAllarme(1);
		soglia3 = DanasPreferences.getPrefValoreAllarme(2);
		soglia4 = DanasPreferences.getPrefValoreAllarme(3);
		usaEntrambi = DanasPreferences.getPrefAndAllarmi();
		maggiore1 = (DanasPreferences.getPrefVersoAllarme(0)==0);
		maggiore2 = (DanasPreferences.getPrefVersoAllarme(1)==0);
		maggiore3 = (DanasPreferences.getPrefVersoAllarme(2)==0);
		maggiore4 = (DanasPreferences.getPrefVersoAllarme(3)==0);
		tempoAllarme = DanasPreferences.getTempoAllarme();
		if (!testAlarm1 || !testAlarm2 ){
			usaEntrambi = false;
		}
		System.out.println("DEBUG: allarme canale1="+canale1.toString()+" soglia="+soglia1+ " maggiore1="+maggiore1+" valido1="+valido1);
		testAllarmiInCorso=true;
		System.out.println("Allarmi:Fine caricamento preferenze:"+(System.currentTimeMillis()-inizio));
		for (int i=sessInizio;i<=sessFine;i++){
			DanasSession sess = DanasDataStructure.getInstance().getSession(i);
			if (sess.isSelected() || !selected){
				numeroTotalePunti+=sess.getDimensioneCanaleSpazi();
			}
		}
		System.out.println("Allarmi:Fine valutazione punti:"+(System.currentTimeMillis()-inizio));
		for (int i=sessInizio;i<=sessFine;i++){
			allarmeWaterInCorso = false;
			allarmeBatteryInCorso = false;
			allarme1InCorso = false;
			allarme2InCorso = false;
			tempoAllarmeWater=0.0;
			tempoAllarmeBattery = 0.0;
			tempoAllarme1 = 0.0;
			tempoAllarme2 = 0.0;
			DanasSession sess = DanasDataStructure.getInstance().getSession(i);
			double risoluzione = sess.getRisoluzioneTemporale();
			double tempoInizio = sess.getTempoPrimoDato();
			int dimensione = sess.getDimensioneCanaleSpazi();
			if (dimensione < 100.0 / risoluzione){
				return;
			}
			ArrayDouble valoriCanale1 = sess.getAllValueData(canale1,true);
			ArrayDouble valoriCanale2 = sess.getAllValueData(canale2,true);
			ArrayDouble valoriCanale3 = sess.getAllValueData(canale3,true);
			ArrayDouble valoriCanale4 = sess.getAllValueData(canale4,true);
			ArrayDouble valoriRpm = sess.getAllValueData(ValueType.RPM,true);
			ArrayDouble valoriAcqua = sess.getAllValueData(ValueType.MULTI,true);
			ArrayDouble valoriBatteria = sess.getAllValueData(ValueType.MULTI3,true);
			if (!sess.isSelected() && selected){
				continue;
			}
			if (!testAllarmiInCorso){
				break;
			}
			for (int index=10;index<dimensione;index++){
				if (!testAllarmiInCorso){
					break;
				}
				double tempoDato = tempoInizio + index * risoluzione;
				double valoreRpm = valoriRpm.get(sess.getIndiceAtTime(ValueType.RPM,tempoDato, BoundLap.NEAREST));
				if (valoreRpm<1000){
					continue;//se non sta viaggiando lui non controlla niente
				}
				if (testWater){
						double valoreAcqua = valoriAcqua.get(sess.getIndiceAtTime(ValueType.MULTI, tempoDato,BoundLap.NEAREST));
						if (valoreAcqua > limitWater){
							if (allarmeWaterInCorso){
								if ((tempoDato-tempoAllarmeWater)>=tempoAllarme){
									alarmWater = true;
								}
							}
							else{
								tempoAllarmeWater = tempoDato;
								allarmeWaterInCorso = true;								
							}
						}
						else{
							allarmeWaterInCorso = false;									
						}																		
				}
				if (testBattery){
						double valoreBatteria = valoriBatteria.get(sess.getIndiceAtTime(ValueType.MULTI3, tempoDato,BoundLap.NEAREST));
						if (valoreBatteria < limitBattery){
							if (allarmeBatteryInCorso){
								if ((tempoDato-tempoAllarmeBattery)>=tempoAllarme){
									alarmBattery = true;
								}
							}
							else{
								tempoAllarmeBattery = tempoDato;
								allarmeBatteryInCorso = true;								
							}
						}
						else{
							allarmeBatteryInCorso = false;									
						}
				}
				alarm1Temp = false;
				alarm2Temp = false;
				if (testAlarm1){
					boolean parziale1 = false;
					boolean parziale2 = true;
					if (valido1){
							sess.getIndiceAtTime(canale1, tempoDato,BoundLap.NEAREST);
							double valore1 = valoriCanale1.get(sess.getIndiceAtTime(canale1, tempoDato,BoundLap.NEAREST));
							if (maggiore1){
								if (valore1 > soglia1){
									parziale1 = true;
								}
							}
							else{
								if (valore1 < soglia1){
									parziale1 = true;
								}
							}
							if (valido2 && parziale1){
								double valore2 = valoriCanale2.get(sess.getIndiceAtTime(canale2, tempoDato,BoundLap.NEAREST));
								if (maggiore2){
									if (valore2 > soglia2){
										parziale2 = true;
									}
									else{
										parziale2 = false;
									}
								}
								else{
									if (valore2 < soglia2){
										parziale2 = true;
									}
									else{
										parziale2 = false;
									}
								}
							}
					}
					if (parziale1 && parziale2){
						//controllo i secondi
						if (allarme1InCorso){
							if ((tempoDato-tempoAllarme1)>=tempoAllarme){
								alarm1 = true;
								alarm1Temp = true;
							}
						}
						else{
							tempoAllarme1 = tempoDato;
							allarme1InCorso = true;
							if (tempoAllarme==0){
								alarm1 = true;
								alarm1Temp = true;
							}
						}
					}
					else{
						allarme1InCorso = false;
					}
				}
				if (testAlarm2){
					boolean parziale1 = false;
					boolean parziale2 = true;
					if (valido3){
						double valore1 = valoriCanale3.get(sess.getIndiceAtTime(canale3, tempoDato,BoundLap.NEAREST));
						if (maggiore3){
							if (valore1 > soglia3){
								parziale1 = true;
							}
						}
						else{
							if (valore1 < soglia3){
								parziale1 = true;
							}
						}
						if (valido4 && parziale1){
							double valore2 = valoriCanale4.get(sess.getIndiceAtTime(canale4, tempoDato,BoundLap.NEAREST));
							if (maggiore4){
								if (valore2 > soglia4){
									parziale2 = true;
								}
								else{
									parziale2 = false;
								}
							}
							else{
								if (valore2 < soglia4){
									parziale2 = true;
								}
								else{
									parziale2 = false;
								}
							}
						}
					}
					if (parziale1 && parziale2){
						//controllo i secondi
						if (allarme2InCorso){
							if ((tempoDato-tempoAllarme2)>=tempoAllarme){
								alarm2 = true;
								alarm2Temp = true;
							}
						}
						else{
							tempoAllarme2 = tempoDato;
							allarme2InCorso = true;
							if (tempoAllarme==0){
								alarm2 = true;
								alarm2Temp = true;
							}
						}
					}
					else{
						allarme2InCorso = false;
					}
				}
				if (alarm1Temp && alarm2Temp){
					allarmeCombinato = true;
				}
				numeroPuntiEsaminati++;
				percentualeTest = numeroPuntiEsaminati * 100/numeroTotalePunti;
			}
		}
		percentualeTest = 100;
		if (alarmWater || alarmBattery || (alarm1 && !usaEntrambi) || (alarm2 && !usaEntrambi) || (allarmeCombinato && usaEntrambi)){
			error=true;
			System.out.println("errore si");
		}
		else{
			System.out.println("errore no");
		}
		if (!usaEntrambi){
			allarmeCombinato = false;
		}
		if (usaEntrambi){
			alarm1 = false;
			alarm2 = false;
		}
		System.out.println("Allarmi:Fine test allarmi:"+(System.currentTimeMillis()-inizio));
		if (error){
			String line = "";
			if (alarmWater){
				line = line + Language.string("- ATTENZIONE acqua    sopra il limite    \n");
			}
			if (alarmBattery){ 
				line = line + Language.string("- ATTENZIONE batteria sotto il limite   \n");
			}
			if (alarm1){
				line = line + Language.string("- ATTENZIONE test ") + DanasPreferences.getPrefNomeAllarme(0) + Language.string(" non superato   \n");
			}
			if (alarm2){
				line = line + Language.string("- ATTENZIONE test ") + DanasPreferences.getPrefNomeAllarme(1) + Language.string(" non superato   \n");
			}
			if (allarmeCombinato){
				line = line + Language.string("- ATTENZIONE test allarmi combinati non superato   \n");
			}
			chiudiFinestre();
			JOptionPane.showMessageDialog(this, Language.string("Esito test: \n")+ line,"Error", JOptionPane.ERROR_MESSAGE);					
			riapriFinestre();
		}
		else{
			if (testAllarmiInCorso && !mostraAllarmeItem.isSelected()){
				chiudiFinestre();
			}
			JOptionPane.showMessageDialog(this, Language.string("Test superato"), "Info", JOptionPane.INFORMATION_MESSAGE);	
			riapriFinestre();
		}			
		testAlarmThread=null;
		testAllarmiInCorso = false;
	}
	
	public void precalcola(int sessInizio,int sessFine){
		System.out.println("Inizio precalcolo canali matematici");
		precalcoloInCorso = true;
		int calcolitotali = (sessFine - sessInizio)*10;
		if (calcolitotali == 0){
			calcolitotali=1;//nel caso fosse usata la sess singola
		}
		int calcoliAttuali = 0;
		for (int i=sessInizio;i<=sessFine;i++){
			DanasSession sess = DanasDataStructure.getInstance().getSession(i);
			if (!precalcoloInCorso){
				break;
			}
			sess.verificaCanaleMatematico(ValueType.MATH_1);
			calcoliAttuali++;
			percentualePrecalcolo = calcoliAttuali*100/calcolitotali;
			if (!precalcoloInCorso){
				break;
			}
			sess.verificaCanaleMatematico(ValueType.MATH_2);
			calcoliAttuali++;
			percentualePrecalcolo = calcoliAttuali*100/calcolitotali;
			if (!precalcoloInCorso){
				break;
			}
			sess.verificaCanaleMatematico(ValueType.MATH_3);
			calcoliAttuali++;
			percentualePrecalcolo = calcoliAttuali*100/calcolitotali;
			if (!precalcoloInCorso){
				break;
			}
			sess.verificaCanaleMatematico(ValueType.MATH_4);
			calcoliAttuali++;
			percentualePrecalcolo = calcoliAttuali*100/calcolitotali;
			if (!precalcoloInCorso){
				break;
			}
			sess.verificaCanaleMatematico(ValueType.MATH_5);
			calcoliAttuali++;
			percentualePrecalcolo = calcoliAttuali*100/calcolitotali;
			if (!precalcoloInCorso){
				break;
			}
			sess.verificaCanaleMatematico(ValueType.MATH_6);
			calcoliAttuali++;
			percentualePrecalcolo = calcoliAttuali*100/calcolitotali;
			if (!precalcoloInCorso){
				break;
			}
			sess.verificaCanaleMatematico(ValueType.MATH_7);
			calcoliAttuali++;
			percentualePrecalcolo = calcoliAttuali*100/calcolitotali;
			if (!precalcoloInCorso){
				break;
			}
			sess.verificaCanaleMatematico(ValueType.MATH_8);
			calcoliAttuali++;
			percentualePrecalcolo = calcoliAttuali*100/calcolitotali;
			if (!precalcoloInCorso){
				break;
			}
			sess.verificaCanaleMatematico(ValueType.MATH_9);
			calcoliAttuali++;
			percentualePrecalcolo = calcoliAttuali*100/calcolitotali;
			if (!precalcoloInCorso){
				break;
			}
			sess.verificaCanaleMatematico(ValueType.MATH_10);
			calcoliAttuali++;
			percentualePrecalcolo = calcoliAttuali*100/calcolitotali;
		}
		if (!precalcoloInCorso){
			System.out.println("precalcolo annullato, percentuale fatta:"+percentualePrecalcolo);
		}
		percentualePrecalcolo = 100;												
		precalcoloThread=null;
		precalcoloInCorso = false;
	}
	

}
