/*
 * Computes the maximum, the minimum and a NaN-ignoring mean of each channel for every session and
 * every lap, and stores them on each DanasSession or DanasLap as a table indexed by channel
 * ordinal. Only channels switched on in the chart container's info view are analysed, and SIM1 and
 * SIM2 are always skipped. Each forced update first waits for the previous worker and checks
 * whether any session or lap asks for analysis. It then shows a progress dialog, runs the analysis
 * on a background thread and refreshes the viewers on the Swing event thread. stateChanged clears
 * the per-channel "analysed" marks so that the next forced update recomputes those channels
 * instead of copying the stored values.
 */
package i2m.DataStructure.danasDataStructure;

import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ChangeType;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.DataStructure.sessionViewer.SessionViewer;
import i2m.DataStructure.sessionViewer.SessionViewerGiri;
import i2m.Language;
import i2m.grafico.ContenitoreGrafico;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Generazione dei record generici (massimo, minimo, media) nelle sessioni e nei laps
 *
 */
public class DanasGenericDataAnalysys implements ChangeListener {

	private DanasDataStructure ds;
	/**
	 * Holds the only worker thread; each forced update joins the previous one before replacing it,
	 * so two analyses never run at once.
	 */
	private Thread aggiornaThread=null;
	/**
	 * Static dialog shared by all instances and rebuilt by every constructor call; the forced
	 * updates call setVisible on it, so an instance must be constructed first.
	 */
	private static JDialog frame;

	
	public DanasGenericDataAnalysys(){
		ds = DanasDataStructure.getInstance();
		ds.addChangeListener(this);
        createAndShowGUI();	
	}
	
	/**
	 * Stops a running worker, then waits at most one second for it to end; an interruption during
	 * that wait is only printed.
	 */
	public void stop()
	{
		if (aggiornaThread!=null && aggiornaThread.isAlive())
			aggiornaThread.stop();
		
		try {
			if (aggiornaThread!=null)
				aggiornaThread.join(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void forzaAggiornamentoSess()
	{
		System.out.println("DataGeneric: aggiornamento forzato sess");
		
		// Blocks the calling thread until the previous analysis ends, so the progress bar and the
		// analysed marks are not updated by two workers together.
		if (aggiornaThread!=null && aggiornaThread.isAlive())
			try {
				aggiornaThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		
		frame.setVisible(false);
		System.out.println("DataGeneric: controllo se devo aggiornare");
		// When no session asks for analysis the method returns with the dialog hidden and starts
		// no thread.
		if (!isAggiornamentoRichiestoSess())
			return;
		
		
		System.out.println("Avvio aggiornamento sess");
		frame.setVisible(true);
		aggiornaThread = new Thread() {
		public void run(){
			
			// The argument 100 gives the whole progress-bar range to this single pass.
			updateAnalisysSessions(100);
			
			DanasDataStructure.getInstance().setAggiornaViewer(false);
			
            //aggiorna la GUI nel thread degli eventi
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                	SessionViewer.refreshAll();
            		
            		// 105 is above the bar's maximum of 100, and JProgressBar's bounded model
            		// clamps it to 100, which shows the bar as full.
            		progressBar.setValue(105);
            		
            		frame.setVisible(false);
                }});
		
		}};
		aggiornaThread.start();
		
		
	}
	
	
	public void forzaAggiornamentoLap()
	{
		System.out.println("DataGeneric: aggiornamento forzato lap");
		if (aggiornaThread!=null && aggiornaThread.isAlive())
			try {
				aggiornaThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		
		frame.setVisible(false);

		// Same early exit as the session update, but it checks every lap of every session.
		if (!isAggiornamentoRichiestoLap())
			return;
		
		
		System.out.println("Avvio aggiornamento lap");
		
		
		frame.setVisible(true);
		aggiornaThread = new Thread() {
		public void run(){
			
			
			updateAnalisysLaps(100);
				
			DanasDataStructure.getInstance().setAggiornaViewer(false);
			
            //aggiorna la GUI nel thread degli eventi
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                	SessionViewerGiri.refreshAll();
                	progressBar.setValue(105);
            		
            		frame.setVisible(false);            			
                }});
		
		}};
		aggiornaThread.start();
		
		
	}
	
	
	@Override
	public void stateChanged(ChangeEvent e) {
		// NEW_DATA, REMOVE_DATA, REMOVE_SESSION, NEW_SETTINGS and REFRESH_ALL fall through to the
		// two resets at the end. SET_GOAL resets only the lap marks, and any other change type is
		// ignored.
		if (ds.getChange()==ChangeType.NEW_DATA || ds.getChange()==ChangeType.REMOVE_DATA || ds.getChange()==ChangeType.REMOVE_SESSION ){
			
		} else if (ds.getChange()==ChangeType.NEW_SETTINGS){
			
		} else if (ds.getChange() == ChangeType.SET_GOAL){
			DanasDataStructure.getInstance().azzeraCanaliAnalizzatiGiri();
			return;
		}
		else if (ds.getChange()==ChangeType.REFRESH_ALL){
			
		}
		
		else
			return;

		DanasDataStructure.getInstance().azzeraCanaliAnalizzatiGiriSessioni();
		DanasDataStructure.getInstance().azzeraCanaliAnalizzatiGiri();

	}
	
	/**
	 * Works in two passes over the same sessions. The first counts the samples still to analyse so
	 * that progress can be scaled. The second computes max, min and mean for each channel and
	 * marks it analysed.
	 */
	private void updateAnalisysSessions(int per)
	{
		System.out.println("Analisi sessioni");
		ContenitoreGrafico grafico = DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico();
		long tot = 0;
		long completed=0;
		int pre=progressBar.getValue();

		int numero=0;
		
		// The count covers only enabled, not yet analysed channels and reads the data with the
		// flag false; the second pass reads it with true.
		for(DanasSession s : ds.getSessions()){
			++numero;
			for (DanasDataStructureConstants.ValueType t: DanasDataStructureConstants.ValueType.values()){
				if (t==DanasDataStructureConstants.ValueType.SIM1 || t==DanasDataStructureConstants.ValueType.SIM2)
					continue;
				
				if (!grafico.isChannelOnInfo(MeasuresUtil.getPositionType(t)) || s.isCanaleAnalizzato(t))
					continue;
				
				ArrayDouble out = s.getAllValueData(t, false);
				
				if (out==null)
					continue;
				
				tot+=out.size();
			}
		}
		// With nothing to analyse the bar jumps by the whole share and the stored tables are left
		// untouched.
		if (tot==0)
		{
			progressBar.setValue(pre+per);
			return;
		}
		
		
		progressBar.setValue(pre+5);
		
	
		numero=0;
		for(DanasSession s : ds.getSessions()){
			++numero;
			System.out.println("analisi sessione="+numero);
			try
			{
				double [][] gva = new double[DanasDataStructureConstants.ValueType.values().length][3];
								
				for (DanasDataStructureConstants.ValueType t: DanasDataStructureConstants.ValueType.values()){
					if (t==DanasDataStructureConstants.ValueType.SIM1 || t==DanasDataStructureConstants.ValueType.SIM2 )
						continue;
					
					if (!grafico.isChannelOnInfo(MeasuresUtil.getPositionType(t)))
						continue;

					if (!s.isCanaleAnalizzato(t))
					{
						double max=Double.NaN,min=Double.NaN;
						int gasAperto = 0;
						//trovo il minimo ed il massimo (ignorando i valori NaN)
						int numeroValoriMedia=0;
						double valoreSomma= 0.0;
						int dimensione=0;
						ArrayDouble out = s.getAllValueData(t, true);
						
						if (out!=null)
							dimensione=out.size();
						
						for (int j=0;j<dimensione;++j)
						{
							// && binds tighter than ||, so the first non-NaN sample sets max and
							// later samples replace it only when larger. A NaN sample fails both
							// tests because comparisons with NaN are false. For the samples
							// NaN,3,7,5 this gives max 7, min 3 and mean 5.
							if (Double.isNaN(max) && !Double.isNaN(out.get(j)) || out.get(j)>max)
								max=out.get(j);
							
							if (Double.isNaN(min) && !Double.isNaN(out.get(j)) || out.get(j)<min)
								min=out.get(j);
							
							if (!Double.isNaN(out.get(j)) ){
								numeroValoriMedia++;
								valoreSomma += (double) out.get(j);
							}
							if (t==ValueType.ANALOG1 && out.get(j)>95)
								gasAperto++;
								
							completed++;
						}
						
						gva[t.ordinal()][0]=max;
						gva[t.ordinal()][1]=min;
						// With no non-NaN samples the mean is stored as 0 while max and min stay
						// NaN.
						if (numeroValoriMedia != 0)
							gva[t.ordinal()][2] = (valoreSomma / (double) numeroValoriMedia);
						else
							gva[t.ordinal()][2] = 0;
						progressBar.setValue(pre+5+(int)(((float)completed/(float)tot*(float)(per-5))));
						// Marks the channel so that later runs copy the stored row instead of
						// rereading the samples.
						s.setCanaleAnalizzato(t);
						if (t==ValueType.ANALOG1 && dimensione!=0){
							double percentuale = ((double) gasAperto)/(out.size());
							s.setPercentualeGasAperto(percentuale);
						}
	
					}else {
						// Relies on the session already holding a table for a channel that is
						// marked analysed.
						gva[t.ordinal()][0]=s.getGenericValueAnalisys()[t.ordinal()][0];
						gva[t.ordinal()][1]=s.getGenericValueAnalisys()[t.ordinal()][1];
						gva[t.ordinal()][2]=s.getGenericValueAnalisys()[t.ordinal()][2];

					}
				}
				s.setGenericValueAnalisys(gva);
			} catch (Exception e){
			e.printStackTrace();
			}
		}
	}
	
	private boolean isAggiornamentoRichiestoSess()
	{
		
		for(DanasSession s : ds.getSessions()) {
			// Returns at the first session that asks for analysis, so later sessions are not
			// checked.
			if (!s.isAggiornamentoAnalisiRichiesto(false))
				continue;
			
			return true;

		}
		return false;
	}
	
	private boolean isAggiornamentoRichiestoLap()
	{
		
		@SuppressWarnings("unused")
		ContenitoreGrafico grafico = DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico();
		
		
		for(DanasSession s: ds.getSessions()){
			for (DanasLap l: s.getLaps()) {
				if (!l.isAggiornamentoAnalisiRichiesto(false))
					continue;
				
				return true;
			
			}
		}
		return false;
	}
	
	/**
	 * Lap counterpart of updateAnalisysSessions; each lap's samples are the session's values
	 * between the lap's start and end.
	 */
	private void updateAnalisysLaps(int per)
	{
		
		long tot = 0;
		long completed=0;
		int pre=progressBar.getValue();
		ContenitoreGrafico grafico = DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico();
		System.out.println("Analizzo giri in DanasGenericData");
		for(DanasSession s: ds.getSessions()){
			for (DanasLap l: s.getLaps()){
				for (DanasDataStructureConstants.ValueType t: DanasDataStructureConstants.ValueType.values()){
					if (t==DanasDataStructureConstants.ValueType.SIM1 || t==DanasDataStructureConstants.ValueType.SIM2)
						continue;
					
					if (!grafico.isChannelOnInfo(MeasuresUtil.getPositionType(t)) || l.isCanaleAnalizzato(t))
						continue;
							
					List <Double> out = s.getSelectionValueData(t, l.getStart(), l.getEnd(), false);
					
					if (out==null)
						continue;
					
					tot+=out.size();	
				}
			}

		}
		if (tot==0)
		{
			progressBar.setValue(pre+per);
			return;
		}
		
		
		progressBar.setValue(pre+5);
		// Unlike the session pass, this try wraps the whole loop, so one exception stops the
		// analysis of every remaining lap and session.
		try
		{	
			System.out.println("Analizzo giri in DanasGenericData seconda parte");
			for(DanasSession s: ds.getSessions()){
				for (DanasLap l: s.getLaps()){
					double [][] gva = new double[DanasDataStructureConstants.ValueType.values().length][3];
					
					for (DanasDataStructureConstants.ValueType t: DanasDataStructureConstants.ValueType.values()){
						if (t==DanasDataStructureConstants.ValueType.SIM1 || t==DanasDataStructureConstants.ValueType.SIM2)//i canali simulati non vengono analizzati
							continue;
						
						if (!grafico.isChannelOnInfo(MeasuresUtil.getPositionType(t)))
							continue;

						if (!l.isCanaleAnalizzato(t))
						{
							double max=Double.NaN,min=Double.NaN;
							int gasAperto =0;
							//trovo il minimo ed il massimo (ignorando i valori NaN)
							int numeroValoriMedia=0;
							double valoreSomma=0;
							int dimensione=0;
							List<Double> out = s.getSelectionValueDataFiltrati(t, l.getStart(), l.getEnd(), true);
							if (out!=null)
								dimensione=out.size();
							
							for (int j=0;j<dimensione;++j){
								if (Double.isNaN(max) && !Double.isNaN(out.get(j)) || out.get(j)>max)
									max=out.get(j);
								
								if (Double.isNaN(min) && !Double.isNaN(out.get(j)) || out.get(j)<min)
									min=out.get(j);
							
								if (!Double.isNaN(out.get(j))){
									numeroValoriMedia++;
									valoreSomma += out.get(j);
								}
								if (t==ValueType.ANALOG1 && out.get(j)>95)
									gasAperto++;
								completed++;
								
							}
							
							
							gva[t.ordinal()][0]=max;
							gva[t.ordinal()][1]=min;
							if (numeroValoriMedia != 0)
								gva[t.ordinal()][2] = (valoreSomma / (double) numeroValoriMedia);
							else
								gva[t.ordinal()][2] =0;
							progressBar.setValue(pre+5+(int)(((float)completed/(float)tot*(float)(per-5))));
							l.setCanaleAnalizzato(t);
							if (t==ValueType.ANALOG1 && dimensione!=0){
								double percentuale = ((double) gasAperto)/(out.size());
								l.setPercentualeGasAperto(percentuale);
							}
						}else {
							gva[t.ordinal()][0]=l.getGenericValueAnalisys()[t.ordinal()][0];
							gva[t.ordinal()][1]=l.getGenericValueAnalisys()[t.ordinal()][1];
							gva[t.ordinal()][2]=l.getGenericValueAnalisys()[t.ordinal()][2];

						}
						
					}
					l.setGenericValueAnalisys(gva);
				}
			}
			System.out.println("Fine analisi giri");
			} catch (Exception e){
				e.printStackTrace();
			}
			
		}
	


	
	/**
	 * Static so that the static GUI builder, the worker threads and the event-thread callbacks all
	 * reach the same bar; it is assigned inside the progressBar1 constructor.
	 */
	private static JProgressBar progressBar;

	  /**
	   * DO_NOTHING_ON_CLOSE keeps the user from closing the dialog mid-analysis;
	   * setLocationRelativeTo(null) centres it on the screen, and pack sizes it before it is
	   * shown.
	   */
	  private static void createAndShowGUI() {
		    
		    frame = new JDialog(DanasDataStructure.getInstance().getMainFrame(),Language.string("Elaborazione..  "));
		    frame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		    //Create and set up the window.
		    frame.setResizable(false);
		    frame.setLocationRelativeTo(null);
		        
		    //Create and set up the content pane.
		    JComponent newContentPane = new progressBar1();
		    frame.setResizable(false);
		    newContentPane.setOpaque(true); //content panes must be opaque
		    frame.setContentPane(newContentPane);

		    frame.pack();
		    frame.setAlwaysOnTop(true);
		  }

	
	
    
	/**
	 * Building this panel also replaces the shared static progressBar with a new bar of range 0 to
	 * 100 starting at 0.
	 */
	public static class progressBar1 extends JPanel  {
		private static final long serialVersionUID = 1L;

		private progressBar1() {
            super(new BorderLayout());
            // Shows the wait cursor while the pointer is over the panel, for as long as the dialog
            // is visible.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            //Create the progress bar and put it in a container.
            progressBar = new JProgressBar(0, 100);
            progressBar.setValue(0);
            progressBar.setStringPainted(true);

            JPanel panel = new JPanel();
            panel.setLayout(new GridLayout(2, 1));
            panel.add(new JLabel(Language.string("Caricamento in corso..")));
            panel.add(progressBar);
            add(panel, BorderLayout.PAGE_START);

            setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
        }
    }

}
