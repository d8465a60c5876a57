package i2m.mappa;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.Language;
import i2m.traguardi.Circuit;

import java.awt.Color;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import no.geosoft.cc.geometry.Geometry;
import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;
import no.geosoft.cc.graphics.GText;

/**
 * Specifica un tracciato di attraversamenti, composto da un traguardo finale e 
 * da uno o più split.
 *
 */

public class TracciatoTraguardi extends GObject 
{
	/**
	 * Lista che contiene i traguardi (il primo elemento è il traguardo di partenza)
	 */
	DefaultListModel elencoTraguardiLM;

	/**
	 * Scena di riferimento
	 */
	GScene scene;

	/**
	 * Flag che mantiene l'informazione se la modalità corrente è Dialog
	 * <br>false: modalità normale; true: modalità dialog
	 */
	boolean modalitaDialog = false;

	/**
	 * variabile che mantiene il tempo minimo ammesso per essere acqusito come punto 
	 * per i calcoli
	 */
	double tempoMinimo = 0;

	///////////////////////////////////////////////////////////////////////////////
	public TracciatoTraguardi()
	{
		super();

		elencoTraguardiLM = new DefaultListModel();
		elencoTraguardiLM.clear();

		//Stile per gli elementi per la modalità NON Dialog
		GStyle cerchio = new GStyle();
		cerchio.setLineStyle(5);
		cerchio.setBackgroundColor(new Color(1f, 1f, 1f, 0.3f));
		this.setStyle(cerchio);
	}

	/**
	 * Imposta la soglia minima di tempo da utilizzare per l'acquisizione di punti come voltura di giro
	 * per forzare una condizione di selezione esterna del tempo
	 * @param tempo tempo minimo
	 */
	public void setTempoMinimo(double tempo)
	{
		tempoMinimo = tempo;
	}
	
	/**
	 * Restituisce il parametro tempo minimo eventualmente impostato nel Tracciato
	 * @return	tempo minimo
	 */
	public double getTempoMinimo()
	{
		return tempoMinimo;
	}
	
	/**
	 * Permette di utilizzare il metodo draw per la finestra di dialog dove si usa selezionare il traguardo 
	 */
	public void setModalitaDialog()
	{
		GStyle cerchio = new GStyle();
		cerchio.setLineStyle(5);
		cerchio.setBackgroundColor(new Color(1f, 1f, 1f, 0.5f));
		this.setStyle(cerchio);
		modalitaDialog = true;
	}

	/**
	 * Restituisce l'indice del traguardo più vicino entro la distanza specificata
	 * @param x coordinata x
	 * @param y coordinata y
	 * @param distanza distanza dalle coordinate
	 * @return indice del traguardo (0..n), -1 se nessuno è vicino
	 */
	public int traguardoVicino(double x, double y, double distanza)
	{
		// Controllo che ci sia almeno un traguardo
		if(elencoTraguardiLM.size() == 0)
			return -1;

		//Ciclo tutto l'elenco dei traguardi
		for(int i = 0; i < elencoTraguardiLM.size();i++)
		{
			if (Mappa2D.distanza(x, y, ((PuntoTraguardo)elencoTraguardiLM.elementAt(i)).getX(), 
					((PuntoTraguardo)elencoTraguardiLM.elementAt(i)).getY()) < distanza)
			{
				return i;
			}
		}
		return -1; 
	}

	/**
	 * Restituisce le coordinate del traguardo richiesto (in coordinate geometriche)
	 * @param index indice specicato
	 * @return coordinate geometriche, 0,0 se non esiste l'indice specificato
	 */
	public double[] getTraguardo(int index)
	{
		double[] coordinate = new double[2];

		//Se richiedo un indice troppo alto, ritorno i valori x e y a 0
		if(elencoTraguardiLM.size() <= index)
			return coordinate;

		coordinate[0] = ((PuntoTraguardo)elencoTraguardiLM.elementAt(index)).getX();
		coordinate[1] = ((PuntoTraguardo)elencoTraguardiLM.elementAt(index)).getY();

		return coordinate;
	}
	
	/**
	 * Ritorna il puntoTraguardo specificato dall'indice
	 * @param index indice traguardo
	 * @return	puntoTraguardo specificato, null se indice errato
	 */
	public PuntoTraguardo getPuntoTraguardo(int index)
	{
		//Se richiedo un indice troppo alto, ritorno null
		if(elencoTraguardiLM.size() <= index)
			return null;
		return (PuntoTraguardo)elencoTraguardiLM.elementAt(index);
	}
	
	/**
	 * Ritorna l'angolo del verso del traguardo
	 * @param index indice traguardo
	 * @return verso del traguardo, -1 se indice errato
	 */
	public long getVersoTraguardo(int index)
	{	
		//Se richiedo un indice troppo alto, ritorno il valore a -1
		if(elencoTraguardiLM.size() < (index+1))
			return -1;

		return((PuntoTraguardo)elencoTraguardiLM.elementAt(index)).getVerso();
	}

	/**
	 * Memorizza l'angolo del verso del traguardo
	 * @param index indice traguardo
	 * @param verso verso del traguardo
	 */
	public void setVersoTraguardo(int index, long verso)
	{	
		//Se richiedo un indice troppo alto, non faccio niente
		if(elencoTraguardiLM.size() < (index+1))
			return; 

		((PuntoTraguardo)elencoTraguardiLM.elementAt(index)).setVerso(verso);

		double y0 = ((PuntoTraguardo)elencoTraguardiLM.elementAt(index)).getY();
		double x0 = ((PuntoTraguardo)elencoTraguardiLM.elementAt(index)).getX();
		//Se si sta selezionando il traguardo principale, calcolo i giri
		if(index == 0)
		{
			DanasDataStructure.getInstance().calcolaGiri(y0, Mappa2D.GeometricaToLatitudine(x0, y0), 
					Mappa2D.dimensioneTraguardo, getVersoTraguardo(0), 0, tempoMinimo);
		}
		aggiornaSplit();
		System.out.println("Ricalcola valorigiri 4");
		DanasDataStructure.getInstance().ricalcolaValoriGiri();
	}

	/**
	 * Aggiunge il traguardo (sostituisce quello esistente).
	 * <br>Richiama SwingUtilities.
	 * <br>Inizialmente il verso non viene impostato (vedi {@link Mappa2D})
	 * @param scena scena di riferimento da utilizzare per il tracciamento degli elementi geometrici delle misure
	 * @param x0 coordinate punto iniziale in gradi geografici
	 * @param y0 coordinate punto finale in gradi geografici
	 */
	public void aggiungiTraguardo(GScene scena, Double x0, Double y0)
	{
		scene = scena;

		long tempoAttesa = System.currentTimeMillis();
		final double xx0 = x0.doubleValue();
		final double yy0 = y0.doubleValue();

		System.out.println("Aggiungo tragiuardo");
		boolean traguardoPresente = false;

		PuntoTraguardo puntoNew = new PuntoTraguardo(x0, y0);
		//Se non esiste ancora un traguardo, lo aggiungo, altrimenti lo sostituisco
		if(elencoTraguardiLM.size() != 0)
		{
			//Rimuovo il traguardo esistente (sempre l'elemento "0")
			elencoTraguardiLM.removeElementAt(0);
			traguardoPresente = true;
		}
		final boolean traguardoFinale = traguardoPresente;
		elencoTraguardiLM.add(0, puntoNew);

		//Reimposto il tempo minimo di calcolo a nessuno
		tempoMinimo = Double.MIN_VALUE;

		
		//Aggiorno grafica
		refresh();
		draw();

		//Se utilizzo il metodo draw in modalità Dialog, esco subito dalla procedura
		if(modalitaDialog)
			return;
				
		//Prima carico i valori dei giri, poi aggiungo eventuali split
		
		//Visualizza la finestra di lavoro
		DanasDataStructure.getInstance().getMainFrame().mostraFinestraRicalcoloVisibile(true);
		Runnable doWork = new Runnable()
		{
			@Override
			public void run()
			{
				DanasDataStructure.getInstance().setDefaultLap(null);
				//calcolo i giri
				DanasDataStructure.getInstance().calcolaGiri(yy0, Mappa2D.GeometricaToLatitudine(xx0, yy0), 
						Mappa2D.dimensioneTraguardo, getVersoTraguardo(0), 0, tempoMinimo);

				System.out.println("Log:tempo calcolo giri per posizionamento traguardo:"+((double)(System.currentTimeMillis()-tempoAttesa))/1000);
				//Se ho tolto il traguardo finale...
				if(traguardoFinale == true)
					aggiornaSplit();

				System.out.println("Ricalcola valorigiri 5");
				DanasDataStructure.getInstance().ricalcolaValoriGiri();
				
				System.out.println("Log:tempo ricalcolo valori giri per posizionamento traguardo:"+((double)(System.currentTimeMillis()-tempoAttesa))/1000);			          
				//Terminato il lavoro, nascondo la finestra
				DanasDataStructure.getInstance().getMainFrame().mostraFinestraRicalcoloVisibile(false);
			}
		};				
		SwingUtilities.invokeLater(doWork);
	}

	/**
	 * Restituisce se è stato definito un traguardo
	 * @return true traguardo presente
	 */
	public boolean esisteTraguardo()
	{
		if(elencoTraguardiLM.size() != 0)
			return true;

		return false;
	}

	/**
	 * Restituisce il numero di split definiti
	 * @return numero di split definiti
	 */
	public int getNSplit()
	{
		if((elencoTraguardiLM.size() == 0) || (elencoTraguardiLM.size() == 1))
			return 0;
		else
			return (elencoTraguardiLM.size()-1);
	}

	/**
	 * Aggiunge il traguardo (sostituisce quello esistente).
	 * @param scena scena di riferimento da utilizzare per il tracciamento degli elementi geometrici delle misure
	 * @param x0 coordinate geografiche x punto iniziale
	 * @param y0 coordinate geografiche y punto finale
	 * @param verso verso traguardo
	 * @param sens sensibilità dell'attraversamento
	 */
	public void aggiungiTraguardo(GScene scena, Double x0, Double y0, long verso, int sens)
	{
		scene = scena;

		PuntoTraguardo puntoNew = new PuntoTraguardo(x0, y0);

		//Se non esiste ancora un traguardo, lo aggiungo, altrimenti lo sostituisco
		if(elencoTraguardiLM.size() != 0)
		{
			//Rimuovo il traguardo esistente (sempre l'elemento "0")
			elencoTraguardiLM.removeElementAt(0);
		}

		elencoTraguardiLM.add(0, puntoNew);

		((PuntoTraguardo)elencoTraguardiLM.elementAt(0)).setVerso(verso);
		((PuntoTraguardo)elencoTraguardiLM.elementAt(0)).setSensibilita(sens);

		//Aggiorno grafica
		refresh();
		draw();

		//calcolo i giri se non stiamo utilizzando il metodo in modalità Dialog
		if(!modalitaDialog)
		{
			DanasDataStructure.getInstance().calcolaGiri(y0, Mappa2D.GeometricaToLatitudine(x0, y0), 
					Mappa2D.dimensioneTraguardo, getVersoTraguardo(0), 0, tempoMinimo);
		}
	}

	/**
	 * Aggiunge un nuovo split (ma solo dopo aver imposto un traguardo). 
	 * <br>Il numero di split non è limitato. 
	 * @param scena scena di riferimento da utilizzare per il tracciamento degli elementi geometrici delle misure
	 * @param x0 coordinate geografiche x punto iniziale
	 * @param y0 coordinate geografiche y punto finale
	 */
	public void aggiungiSplit(GScene scena, Double x0, Double y0)
	{
		if(elencoTraguardiLM.size() == 0)
		{
			JOptionPane.showMessageDialog(null, 
					Language.string("Nessun traguardo impostato, impossibile aggiungere split"),
					Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		scene = scena;

		PuntoTraguardo puntoNew = new PuntoTraguardo(x0, y0);
		elencoTraguardiLM.addElement(puntoNew);

		//Aggiorno grafica
		refresh();
		draw();

		DanasDataStructure.getInstance().calcolaSplit(y0, Mappa2D.GeometricaToLatitudine(x0, y0), 
				Mappa2D.dimensioneTraguardo, getVersoTraguardo(elencoTraguardiLM.size()-1), 0);
		System.out.println("Log:Ricalcola valorigiri (aggiungi split)");
		DanasDataStructure.getInstance().ricalcolaValoriGiri();
		
	}

	/**
	 * Aggiunge un nuovo split (ma solo dopo aver imposto un traguardo). 
	 * <br>Il numero di split non è limitato. 
	 * @param scena scena di riferimento da utilizzare per il tracciamento degli elementi geometrici delle misure
	 * @param x0 coordinate geografiche x punto iniziale
	 * @param y0 coordinate geografiche y punto finale
	 * @param verso verso traguardo
	 * @param sens sensibilità dell'attraversamento
	 */
	public void aggiungiSplit(GScene scena, Double x0, Double y0, long verso, int sens)
	{
		if(elencoTraguardiLM.size() == 0)
		{
			JOptionPane.showMessageDialog(null, "Nessun traguardo impostato, impossibile aggiungere split", "ATTENZIONE", JOptionPane.ERROR_MESSAGE);
			return;
		}

		scene = scena;

		PuntoTraguardo puntoNew = new PuntoTraguardo(x0, y0);
		elencoTraguardiLM.addElement(puntoNew);

		((PuntoTraguardo)elencoTraguardiLM.elementAt(elencoTraguardiLM.size()-1)).setVerso(verso);
		((PuntoTraguardo)elencoTraguardiLM.elementAt(elencoTraguardiLM.size()-1)).setSensibilita(sens);
		//Aggiorno grafica
		refresh();
		draw();

		DanasDataStructure.getInstance().calcolaSplit(y0, Mappa2D.GeometricaToLatitudine(x0, y0), 
				Mappa2D.dimensioneTraguardo, getVersoTraguardo(elencoTraguardiLM.size()-1), 0);
	}
	
	
	/**
	 * Imposta la scena di riferimento
	 * @param scena scena di riferimento
	 */
	public void setScene(GScene scena)
	{
		scene = scena;
	}

	/**
	 * Rimuove tutti i traguardi e split definiti
	 * @param scena scena di riferimento da utilizzare per il tracciamento degli elementi geometrici delle misure
	 */
	public void rimuoviTutti(GScene scena)
	{
		if(elencoTraguardiLM.size() == 0)
			return;

		elencoTraguardiLM.clear();
		tempoMinimo = 0;
		
		DanasDataStructure.getInstance().removeAllLaps();

		//Aggiorno grafica
		refresh();
		draw();

	}

	/**
	 * Rimuove tutti i traguardi e split definiti (ma lascia in memoria i calcoli presenti in Danas)
	 * @param scena scena di riferimento da utilizzare per il tracciamento degli elementi geometrici delle misure
	 */
	public void rimuoviTuttiDialog(GScene scena)
	{
		if(elencoTraguardiLM.size() == 0)
			return;

		elencoTraguardiLM.clear();
		//Reimposto il tempo minimo a nessuno
		tempoMinimo = 0;
		
		//Aggiorno grafica
		refresh();
		draw();
	}
	
	/**
	 * Importa un circuito (traguardi e split) già predefinito per permetterne la modifica
	 * @param scena scena di riferimento da utilizzare per il tracciamento degli elementi geometrici delle misure
	 * @param circuito circuito di riferimento
	 */
	public void importaCircuito(GScene scena, Circuit circuito, boolean aggiornaData)
	{ 
		double latitudine; 
		double longitudine;
		long direzione;
		int sensibilita = 0;

		//Rimuovo eventuali traguardi impostati
		if(aggiornaData == true)
			rimuoviTutti(scena);
		else
			rimuoviTuttiDialog(scena);

		if((circuito == null) || (circuito.numeroAttraversamenti() == 0))
			return;


		for(int i =0; i< circuito.numeroAttraversamenti(); i++)
		{
			//Riporto le coordinate alle coordinate geometriche
			latitudine = circuito.getAttraversamento(i).getLatitudineDecimale();

			longitudine = circuito.getAttraversamento(i).getLongitudineDecimale();
			sensibilita = circuito.getAttraversamento(i).getSensibilita();

			longitudine = Mappa2D.convertiX(longitudine, latitudine);

			direzione = -1;
			if(circuito.getAttraversamento(i).isDirezioneValida())
				direzione = circuito.getAttraversamento(i).getDirezione();

			tempoMinimo = circuito.getTempoMinimo();

			if(i == 0)
				aggiungiTraguardo(scena, Double.valueOf(longitudine), Double.valueOf(latitudine), direzione, sensibilita);
			else
				aggiungiSplit(scena, Double.valueOf(longitudine), Double.valueOf(latitudine), direzione, sensibilita);
		}

		//Aggiorno grafica
		refresh();
		redraw();

	}

	/**
	 * Converte una coordinata espressa in decimillesimi di primo nel formato GGGPP.DDDD
	 * @param coordinata coordinata da convertire
	 * @return coordinata nel formato gradi, primi e decimillesimi
	 */
	public float convertiCoordinateDoubleToFloat(double coordinata)
	{
		long dato = Math.round(coordinata);

		long temp = dato / 10000;
		long decimillesimi = dato - (temp * 10000);

		long gradi = temp / 60;
		long primi = temp - (gradi*60);

		String s = String.format("%03d%02d.%04d", gradi, primi, decimillesimi);
		return Float.valueOf(s).floatValue();
	}

	/**
	 * Esporta il traguardo (ogni traguardo ha la propria definizione di Attraversamento) 
	 * in un oggetto Circuit
	 * @param nome nome del circuito
	 * @return oggetto circuito se correttamente composto, null altrimenti
	 */
	public Circuit esportaTraguardi(String nome)
	{
		double longitudine;
		double latitudine;
		String emisfero, versoLatitudine;
		int verso;
		int sensibilita = 0;
		//0:invalida 1:valida
		int direzioneValida = 1; 

		//Controllo se ci sono traguardi
		if(elencoTraguardiLM.size() == 0)
			return null;

		//Esporto il traguardo iniziale
		longitudine = ((PuntoTraguardo)elencoTraguardiLM.elementAt(0)).getX();
		latitudine = ((PuntoTraguardo)elencoTraguardiLM.elementAt(0)).getY();

		longitudine = Mappa2D.GeometricaToLatitudine(longitudine, latitudine);

		if(latitudine >= 0)
			emisfero = "N";
		else
			emisfero = "S";

		if(longitudine >= 0)
			versoLatitudine = "E";
		else
			versoLatitudine = "W";

		longitudine = Math.abs(longitudine);
		latitudine = Math.abs(latitudine);

		verso = Integer.valueOf(((Long)((PuntoTraguardo)elencoTraguardiLM.elementAt(0)).getVerso()).toString());
		//Recupero la sensibilità
		sensibilita = ((PuntoTraguardo)elencoTraguardiLM.elementAt(0)).getSensibilita();

		//Controllo se la direzione non è definita
		if(verso == -1)
		{
			verso = 0;
			direzioneValida = 0;
		}

		//Memorizzo il traguardo iniziale
		Circuit circuito = new Circuit(nome, convertiCoordinateDoubleToFloat(latitudine), emisfero, 
				convertiCoordinateDoubleToFloat(longitudine), versoLatitudine, verso, direzioneValida);

		//Memorizzo la sensibilità
		circuito.getAttraversamento(0).setSensibilita(sensibilita);

		//Controllo se ci sono split
		if(elencoTraguardiLM.size() > 1)
		{
			//Esporto tutti gli split
			for(int i = 1; i < elencoTraguardiLM.size(); i++)
			{
				direzioneValida = 1;

				longitudine = ((PuntoTraguardo)elencoTraguardiLM.elementAt(i)).getX();
				latitudine = ((PuntoTraguardo)elencoTraguardiLM.elementAt(i)).getY();

				longitudine = Mappa2D.GeometricaToLatitudine(longitudine, latitudine);

				if(latitudine >= 0)
					emisfero = "N";
				else
					emisfero = "S";

				if(longitudine >= 0)
					versoLatitudine = "E";
				else
					versoLatitudine = "W";

				longitudine = Math.abs(longitudine);
				latitudine = Math.abs(latitudine);

				verso = Integer.valueOf(((Long)((PuntoTraguardo)elencoTraguardiLM.elementAt(i)).getVerso()).toString());

				//Controllo se la direzione non è definita
				if(verso == -1)
				{
					verso = 0;
					direzioneValida = 0;
				}

				//Importo il traguardo
				circuito.aggiungiSplit(i, convertiCoordinateDoubleToFloat(latitudine), emisfero, 
						convertiCoordinateDoubleToFloat(longitudine), versoLatitudine, verso, direzioneValida, 0);
				//Recupero la sensibilità e la memorizzo nella classe Circuit
				sensibilita = ((PuntoTraguardo)elencoTraguardiLM.elementAt(i)).getSensibilita();
				circuito.getAttraversamento(i).setSensibilita(sensibilita);
			}
		}
		return circuito;
	}
	///////////////////////////////////////////////////////////////////////////////

	/**
	 * Rimuove il traguardo selezionato
	 * @param scena scena di riferimento da utilizzare per il tracciamento degli elementi geometrici delle misure
	 * @param x0 coordinata x geometrica del punto selezionato
	 * @param y0 coordinata y geometrica del punto selezionato
	 */
	public void rimuoviTraguardo(GScene scena, Double x0, Double y0)
	{
		//Controllo se esiste qualche traguardo o split
		if(elencoTraguardiLM.size() == 0)
			return;

		//Alla partenza inizio da elemento 1: ossia dal secondo (il traguardo 
		//non viene preso in considerazione e rimosso).
		for(int i = 1; i < elencoTraguardiLM.size(); i++)
		{
			//Recupero le coordinate di tutti i traguardi quindi
			//Se è nei pressi aumentati di "dimensioneTraguardo" lo cancello.
			Double xx = ((PuntoTraguardo)elencoTraguardiLM.elementAt(i)).getX();
			Double yy = ((PuntoTraguardo)elencoTraguardiLM.elementAt(i)).getY();

			//Punto selezionato in coordinate dello schermo
			int traguardo[] = scena.getTransformer().worldToDevice(x0.doubleValue(), y0.doubleValue());

			//Predispongo il punto di controllo
			int punto[] = scena.getTransformer().worldToDevice(xx.doubleValue(), yy.doubleValue());

			//Recupero il punto spostato di "dimensioneTraguardo" a partire dal
			//traguardo selezionato x0 y0
			int d[] = scene.getTransformer().worldToDevice(x0.doubleValue() + 
					Mappa2D.dimensioneTraguardo.doubleValue(), y0.doubleValue() + Mappa2D.dimensioneTraguardo.doubleValue());

			//La dimensione intera del traguardo è la differenza tra d[xy] con traguardo[xy]
			int dimensioneInteraTraguardo = 1;
			//controllare x (verso scala)
			if ( (d[0] - traguardo[0]) != 0)
				dimensioneInteraTraguardo = d[0] - traguardo[0];
			else //controllare y
				dimensioneInteraTraguardo = d[1] - traguardo[1];

			if (dimensioneInteraTraguardo <0)
				dimensioneInteraTraguardo = -dimensioneInteraTraguardo;

			//Ora controllo se il punto si trova entro la dimensione del traguardo
			if( (Math.abs(punto[0] - traguardo[0]) < dimensioneInteraTraguardo))
			{
				if((Math.abs(punto[1] - traguardo[1]) < dimensioneInteraTraguardo))
				{
					elencoTraguardiLM.removeElementAt(i);
					i--; //Resto al traguardo stesso, perchè la lista è slittata
					aggiornaSplit(); //Ricalcolo gli split
				}
			}
		}
		//Aggiorno grafica
		refresh();
		draw();

	}
	/**
	 * Riazzera e ricalcola tutti gli split impostati
	 */
	public void aggiornaSplit()
	{
		//Parto dall'elemento "1" perchè considero che esista il traguardo
		DanasDataStructure.getInstance().rimuoviAllSplit();
		TableWindow.removeAllSplits();

		//Ricalcolo tutti gli split presenti
		int numeroSplit = getNSplit();
		PuntoTraguardo p;

		for(int j=1; j<= numeroSplit; j++)
		{
			p = (PuntoTraguardo)elencoTraguardiLM.elementAt(j);
			double x0Split = p.getX();
			double y0Split = p.getY();
			long versoSplit = p.getVerso();

			DanasDataStructure.getInstance().calcolaSplit(y0Split, Mappa2D.GeometricaToLatitudine(x0Split, y0Split), 
					Mappa2D.dimensioneTraguardo, versoSplit, 0);
			DanasDataStructure.getInstance().ricalcolaValoriGiri();
		}

		//Se non c'è nessuno split, devo unicamente ricalcolare il traguardo finale
		if( numeroSplit == 0)
			DanasDataStructure.getInstance().ricalcolaValoriGiri();
	}

	@Override
	public void draw() 
	{
		//Rimuove tutti i segmenti correnti
		this.removeSegments();

		if(elencoTraguardiLM.size() == 0)
			return;

		for(int i =0; i < elencoTraguardiLM.size(); i++)
		{
			GSegment segmento = new GSegment();
			this.addSegment(segmento);

			PuntoTraguardo punto = (PuntoTraguardo)elencoTraguardiLM.getElementAt(i);

			//Se è il traguardo, scrivo "Start", altrimenti dico S-x (dove x è il numero di split)
			GText text;
			if(i == 0)
				text = new GText("Start", 128);
			else
				text = new GText(String.format("S-%d", i), 128);
			text.setStyle(Mappa2D.textStyle);

			//Trasformo le coordinate dal sistema reale a quello dello schermo 
			//Disegno il cerchio che rappresenta il traguardo
			int w[] = scene.getTransformer().worldToDevice(punto.getX().doubleValue(), 
					punto.getY().doubleValue());
			int d[] = scene.getTransformer().worldToDevice(punto.getX().doubleValue() + 
					Mappa2D.dimensioneTraguardo.doubleValue(), punto.getY().doubleValue() + Mappa2D.dimensioneTraguardo.doubleValue());

			int dimensioneInteraTraguardo = d[0] - w[0];

			segmento.setGeometry(Geometry.createCircle(w[0], w[1], dimensioneInteraTraguardo));

			//Inserisco il testo
			segmento.setText(text);
		}
	}
}
