package i2m;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

/**
 * Finestra Principale
 */
public class MainFrame extends JFrame
implements WindowListener, InternalFrameListener, ActionListener, ItemListener, KeyListener, ChangeListener, PropertyChangeListener, ComponentListener {


	JToolBar infoBar;
	JLabel infoText;
	JProgressBar progressBar;

	//pulsanti toolbar

	//toolBar
	JButton tabellaB,openB,saveB,mostraVideoB,nextLapB,prevLapB,bestLapB,cursore2B,maxB,fftB,alarmB,salvaModoB,singleB,doubleB,multiB,playB,pauseB,stopB,fitVertB;
	JButton graficoGiriSessioniB,mappaGiriSessioniB;
	JButton bloccaB;
	JButton graficoSettingsB;
	JButton googleB,mappaSelectnodeB,mappaFinishB,mappaOptionsB,graficoOptionsB;
	JButton mappaSplitInB,mappaSplitOutB,mappaMoveB,mappaViewPB,mappaViewMB,mappaViewFB,mappaFitAllB,mostraSuMappaB,oraB;
	JButton graficoSelectnodeB,fastMoveB,graficoMoveB;
	JButton graficoViewPB,graficoViewMB,graficoViewFB,graficoFitAllB,fitOrizB,justifyB;
	private JComboBox comboMode;
	private MemoryWatcher visoreMemoria = new MemoryWatcher();
	



	public JToolBar createIconToolBar() {
		JToolBar topToolBar = new JToolBar(Language.string("Barra icone"));

		// Toolbar comune - Apri/Salva
		URL ImgUrl   = (this.getClass()).getResource("/pix/open.png");
		openB = new JButton(new ImageIcon(ImgUrl));
		openB.addActionListener(this);
		openB.setToolTipText(Language.string("Apri sessione..."));
		topToolBar.add(openB);

		ImgUrl   = (this.getClass()).getResource("/pix/filesave.png");

		saveB = new JButton(new ImageIcon(ImgUrl));
		saveB.addActionListener(this);
		saveB.setToolTipText(Language.string("Salva sessioni..."));


		//Modo Mappa
		ImgUrl   = (this.getClass()).getResource("/pix/selectnodes.png");
		mappaSelectnodeB = new JButton(new ImageIcon(ImgUrl));
		mappaSelectnodeB.addActionListener(this);
		mappaSelectnodeB.setToolTipText(Language.string("Cursore mappa"));
		topToolBar.add(mappaSelectnodeB);

		ImgUrl   = (this.getClass()).getResource("/pix/move.png");
		mappaMoveB = new JButton(new ImageIcon(ImgUrl));
		mappaMoveB.addActionListener(this);
		mappaMoveB.setToolTipText(Language.string("Muovi"));
		topToolBar.add(mappaMoveB);

		ImgUrl   = (this.getClass()).getResource("/pix/viewmag+.png");
		mappaViewPB = new JButton(new ImageIcon(ImgUrl));
		mappaViewPB.addActionListener(this);
		mappaViewPB.setToolTipText(Language.string("Zoom In"));
		topToolBar.add(mappaViewPB);

		ImgUrl   = (this.getClass()).getResource("/pix/viewmag-.png");
		mappaViewMB = new JButton(new ImageIcon(ImgUrl));
		mappaViewMB.addActionListener(this);
		mappaViewMB.setToolTipText(Language.string("Zoom Out"));
		topToolBar.add(mappaViewMB);

		ImgUrl   = (this.getClass()).getResource("/pix/viewmagfit.png");
		mappaViewFB = new JButton(new ImageIcon(ImgUrl));
		mappaViewFB.addActionListener(this);
		mappaViewFB.setToolTipText(Language.string("Zoom a finestra"));
		topToolBar.add(mappaViewFB);


		ImgUrl   = (this.getClass()).getResource("/pix/giriSessioni.png");
		mappaGiriSessioniB = new JButton(new ImageIcon(ImgUrl));
		mappaGiriSessioniB.addActionListener(this);
		mappaGiriSessioniB.setToolTipText(Language.string("Mappa Giri/Sessioni"));

		topToolBar.add(mappaGiriSessioniB);


		topToolBar.addSeparator();
		topToolBar.addSeparator();

		ImgUrl   = (this.getClass()).getResource("/pix/gear.png");
		mappaOptionsB = new JButton(new ImageIcon(ImgUrl));
		mappaOptionsB.addActionListener(this);
		mappaOptionsB.setToolTipText(Language.string("Opzioni mappa"));


		ImgUrl   = (this.getClass()).getResource("/pix/traguardo.png");
		mappaFinishB = new JButton(new ImageIcon(ImgUrl));
		mappaFinishB.addActionListener(this);
		mappaFinishB.setToolTipText(Language.string("Aggiungi traguardo"));
		topToolBar.add(mappaFinishB);

		ImgUrl   = (this.getClass()).getResource("/pix/splitAggiungi.png");
		mappaSplitInB = new JButton(new ImageIcon(ImgUrl));
		mappaSplitInB.addActionListener(this);
		mappaSplitInB.setToolTipText(Language.string("Aggiungi split"));
		topToolBar.add(mappaSplitInB);

		ImgUrl   = (this.getClass()).getResource("/pix/splitRimuovi.png");
		mappaSplitOutB = new JButton(new ImageIcon(ImgUrl));
		mappaSplitOutB.addActionListener(this);
		mappaSplitOutB.setToolTipText(Language.string("Rimuovi split"));
		topToolBar.add(mappaSplitOutB);

		ImgUrl   = (this.getClass()).getResource("/pix/fit_all.png");
		mappaFitAllB = new JButton(new ImageIcon(ImgUrl));
		mappaFitAllB.addActionListener(this);
		mappaFitAllB.setToolTipText(Language.string("Fitta mappa"));
		topToolBar.add(mappaFitAllB);

		ImgUrl   = (this.getClass()).getResource("/pix/google.png");
		googleB = new JButton(new ImageIcon(ImgUrl));
		googleB.addActionListener(this);
		googleB.setToolTipText(Language.string("Google Maps"));
		topToolBar.add(googleB);

		ImgUrl   = (this.getClass()).getResource("/pix/fumetto.png");
		mostraSuMappaB = new JButton(new ImageIcon(ImgUrl));
		mostraSuMappaB.addActionListener(this);
		mostraSuMappaB.setToolTipText(Language.string("Mostra sulla mappa"));
		topToolBar.add(mostraSuMappaB);
		topToolBar.addSeparator();
		topToolBar.addSeparator();

		//visualizza la struttura ad Albero
		ImgUrl   = (this.getClass()).getResource("/pix/view_tree.png");
		tabellaB = new JButton(new ImageIcon(ImgUrl));
		tabellaB.addActionListener(this);
		tabellaB.setToolTipText(Language.string("ElencoSessioni/Giri"));


		//Modo Grafico
		ImgUrl   = (this.getClass()).getResource("/pix/gear.png");
		graficoOptionsB = new JButton(new ImageIcon(ImgUrl));
		graficoOptionsB.addActionListener(this);
		graficoOptionsB.setToolTipText(Language.string("Opzioni grafico"));

		ImgUrl   = (this.getClass()).getResource("/pix/journal.png");
		graficoSettingsB = new JButton(new ImageIcon(ImgUrl));
		graficoSettingsB.addActionListener(this);
		graficoSettingsB.setToolTipText(Language.string("Lista canali"));

		topToolBar.add(tabellaB);
		topToolBar.add(graficoSettingsB);
		topToolBar.addSeparator();
		topToolBar.addSeparator();

		ImgUrl   = (this.getClass()).getResource("/pix/kalarm.png");
		oraB = new JButton(new ImageIcon(ImgUrl));
		oraB.addActionListener(this);
		oraB.setToolTipText(Language.string("Asse tempo/Spazio"));
		topToolBar.add(oraB);


		ImgUrl   = (this.getClass()).getResource("/pix/fft.png");
		fftB = new JButton(new ImageIcon(ImgUrl));
		fftB.addActionListener(this);
		fftB.setToolTipText(Language.string("Asse frequenza"));
		topToolBar.add(fftB);
		topToolBar.addSeparator();

		ImgUrl   = (this.getClass()).getResource("/pix/single.png");
		singleB = new JButton(new ImageIcon(ImgUrl)); // Single Chart
		singleB.addActionListener(this);
		singleB.setToolTipText(Language.string("Singolo grafico"));

		topToolBar.add(singleB);

		ImgUrl   = (this.getClass()).getResource("/pix/double.png");
		doubleB = new JButton(new ImageIcon(ImgUrl));//  Double Chart
		doubleB.addActionListener(this);
		doubleB.setToolTipText(Language.string("Grafico doppio"));

		topToolBar.add(doubleB);

		ImgUrl   = (this.getClass()).getResource("/pix/multi.png");
		multiB = new JButton(new ImageIcon(ImgUrl));//  multi Chart
		multiB.addActionListener(this);
		multiB.setToolTipText(Language.string("Grafico multiplo"));
		topToolBar.add(multiB);
		singleB.setBackground(new Color((float)0.72,(float)0.81,(float)0.89,(float)1));
		doubleB.setBackground(null);
		multiB.setBackground(null);

		ImgUrl   = (this.getClass()).getResource("/pix/selectnodes.png");
		graficoSelectnodeB = new JButton(new ImageIcon(ImgUrl));
		graficoSelectnodeB.addActionListener(this);
		graficoSelectnodeB.setToolTipText(Language.string("Cursore grafico"));

		ImgUrl   = (this.getClass()).getResource("/pix/cursore_2.png");
		cursore2B = new JButton(new ImageIcon(ImgUrl));
		cursore2B.addActionListener(this);
		cursore2B.setToolTipText(Language.string("Cursore riferimento"));
		topToolBar.add(cursore2B);

		ImgUrl   = (this.getClass()).getResource("/pix/move.png");
		graficoMoveB = new JButton(new ImageIcon(ImgUrl));
		graficoMoveB.addActionListener(this);
		graficoMoveB.setToolTipText(Language.string("Muovi grafico"));

		ImgUrl   = (this.getClass()).getResource("/pix/max.png");
		maxB = new JButton(new ImageIcon(ImgUrl));
		maxB.addActionListener(this);
		maxB.setToolTipText(Language.string("Mostra massimi minimi"));
		topToolBar.add(maxB);

		ImgUrl   = (this.getClass()).getResource("/pix/alarmd.png");
		alarmB = new JButton(new ImageIcon(ImgUrl));
		alarmB.addActionListener(this);
		alarmB.setToolTipText(Language.string("Mostra allarmi sul grafico"));
		topToolBar.add(alarmB);

		ImgUrl   = (this.getClass()).getResource("/pix/viewmag+.png");
		graficoViewPB = new JButton(new ImageIcon(ImgUrl));
		graficoViewPB.addActionListener(this);
		graficoViewPB.setToolTipText(Language.string("Zoom In grafico"));

		ImgUrl   = (this.getClass()).getResource("/pix/viewmag-.png");
		graficoViewMB = new JButton(new ImageIcon(ImgUrl));
		graficoViewMB.addActionListener(this);
		graficoViewMB.setToolTipText(Language.string("Zoom Out grafico"));

		ImgUrl   = (this.getClass()).getResource("/pix/viewmagfit.png");
		graficoViewFB = new JButton(new ImageIcon(ImgUrl));
		graficoViewFB.addActionListener(this);
		graficoViewFB.setToolTipText(Language.string("Zoom a finestra grafico"));

		ImgUrl   = (this.getClass()).getResource("/pix/fit_all.png");
		graficoFitAllB = new JButton(new ImageIcon(ImgUrl));
		graficoFitAllB.addActionListener(this);
		graficoFitAllB.setToolTipText(Language.string("Fitta grafico"));
		topToolBar.add(graficoFitAllB);

		ImgUrl   = (this.getClass()).getResource("/pix/fit_vert.png");
		fitVertB = new JButton(new ImageIcon(ImgUrl));
		fitVertB.addActionListener(this);
		fitVertB.setToolTipText(Language.string("Fit verticale grafico"));
		topToolBar.add(fitVertB);

		ImgUrl   = (this.getClass()).getResource("/pix/fit_oriz.png");
		fitOrizB = new JButton(new ImageIcon(ImgUrl));
		fitOrizB.addActionListener(this);
		fitOrizB.setToolTipText(Language.string("Fit orizzontale grafico"));
		topToolBar.add(fitOrizB);

		ImgUrl   = (this.getClass()).getResource("/pix/giriSessioni.png");
		graficoGiriSessioniB = new JButton(new ImageIcon(ImgUrl));
		graficoGiriSessioniB.addActionListener(this);
		graficoGiriSessioniB.setToolTipText(Language.string("Grafico Giri/Sessioni"));

		topToolBar.addSeparator();


		ImgUrl   = (this.getClass()).getResource("/pix/sx.png");
		prevLapB = new JButton(new ImageIcon(ImgUrl));
		prevLapB.addActionListener(this);
		prevLapB.setToolTipText(Language.string("Giro precedente"));
		topToolBar.add(prevLapB);

		ImgUrl   = (this.getClass()).getResource("/pix/best.png");
		bestLapB = new JButton(new ImageIcon(ImgUrl));
		bestLapB.addActionListener(this);
		bestLapB.setToolTipText(Language.string("Best Lap"));
		topToolBar.add(bestLapB);

		ImgUrl   = (this.getClass()).getResource("/pix/dx.png");
		nextLapB = new JButton(new ImageIcon(ImgUrl));
		nextLapB.addActionListener(this);
		nextLapB.setToolTipText(Language.string("Giro successivo"));
		topToolBar.add(nextLapB);

		topToolBar.addSeparator();
		ImgUrl   = (this.getClass()).getResource("/pix/justifyLeft.png");
		justifyB = new JButton(new ImageIcon(ImgUrl));
		justifyB.addActionListener(this);
		justifyB.setToolTipText(Language.string("Allinea su uno split"));
		topToolBar.add(justifyB);

		ImgUrl   = (this.getClass()).getResource("/pix/copy.png");
		fastMoveB = new JButton(new ImageIcon(ImgUrl));
		fastMoveB.addActionListener(this);
		fastMoveB.setToolTipText(Language.string("Disallinea con tasto sx-dx"));
		topToolBar.add(fastMoveB);

		ImgUrl   = (this.getClass()).getResource("/pix/encrypted.png");
		bloccaB = new JButton(new ImageIcon(ImgUrl));
		bloccaB.addActionListener(this);
		bloccaB.setToolTipText(Language.string("Blocca/Sblocca curve"));
		topToolBar.add(bloccaB);

		ImgUrl   = (this.getClass()).getResource("/pix/player_play.png");
		playB = new JButton(new ImageIcon(ImgUrl));
		playB.addActionListener(this);
		playB.setToolTipText("Play");

		ImgUrl   = (this.getClass()).getResource("/pix/player_pause.png");
		pauseB = new JButton(new ImageIcon(ImgUrl));
		pauseB.addActionListener(this);
		pauseB.setToolTipText(Language.string("Pausa"));

		ImgUrl   = (this.getClass()).getResource("/pix/player_stop.png");
		stopB = new JButton(new ImageIcon(ImgUrl));
		stopB.addActionListener(this);
		stopB.setToolTipText(Language.string("Stop"));

		ImgUrl   = (this.getClass()).getResource("/pix/video.png");
		mostraVideoB = new JButton(new ImageIcon(ImgUrl));
		mostraVideoB.addActionListener(this);
		mostraVideoB.setToolTipText(Language.string("Apri video..."));

		topToolBar.addSeparator();
		topToolBar.addSeparator();
		///JComboBox grafici predefiniti
		comboMode =  new JComboBox<>();
		aggiornaComboModo();
		comboMode.setEditable(false);
		comboMode.setPreferredSize(new Dimension(140,33));
		comboMode.setMinimumSize(new Dimension(140,33));
		comboMode.setMaximumSize(new Dimension(140,33));
		comboMode.addActionListener(this);

		topToolBar.add(comboMode);
		topToolBar.addSeparator();
		salvaModoB =  new JButton(Language.string("Salva opzioni"));

		salvaModoB.setPreferredSize(new Dimension(90,33));
		salvaModoB.setMinimumSize(new Dimension(120,33));
		salvaModoB.setMaximumSize(new Dimension(120,33));
		salvaModoB.addActionListener(this);
		salvaModoB.setToolTipText(Language.string("Salva modo grafico"));

		topToolBar.addSeparator();


		return topToolBar;
	}



	/** Pannello info Bar Basso */


	public JToolBar createInfoBar() {
		infoBar = new JToolBar();



		infoBar.setLayout(new BoxLayout(infoBar, BoxLayout.X_AXIS));




		infoBar.setFloatable(false);
		infoBar.setOrientation(JToolBar.HORIZONTAL);


		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new BorderLayout());

		infoText = new JLabel();
		infoText.setText(" www.telemetria.example");

		infoPanel.add(infoText,BorderLayout.CENTER);


		infoBar.add(infoPanel);

		JPanel progressPanel = new JPanel();
		progressPanel.setLayout(new BorderLayout());

		progressPanel.setMaximumSize(new Dimension(200,20));
		progressPanel.setMinimumSize(new Dimension(50,20));
		progressPanel.setPreferredSize(new Dimension(200,20));

		progressBar = new JProgressBar();
		progressBar.setValue(100);
		progressBar.setStringPainted(true);
		progressPanel.add(progressBar,BorderLayout.CENTER);

		infoBar.add(visoreMemoria.getPanel());

		return infoBar;
	}




	// main

	public static void main(final String[] args) {

		try {

			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");

		} catch (UnsupportedLookAndFeelException e) {}
		catch (ClassNotFoundException|InstantiationException|IllegalAccessException e) {}


		SwingUtilities.invokeLater(new MainFrameClosure83(args));
	}




	public static void copy(final File src, final File dst) throws IOException {
		final InputStream in = new FileInputStream(src);
		final OutputStream out = new FileOutputStream(dst);

		final byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	private static JDialog frame; 


	private static void createAndShowGUI() {

		frame = new JDialog(DanasDataStructure.getInstance().getMainFrame(),"  Attendere.. ");

		frame.setResizable(false);
		frame.setLocationRelativeTo(DanasDataStructure.getInstance().getMainFrame());
		frame.setResizable(false);
		frame.setAlwaysOnTop(true);

		JComponent newContentPane = new progressBar1();
		newContentPane.setOpaque(true);
		frame.setContentPane(newContentPane);

		frame.pack();
		frame.setAlwaysOnTop(true);

	}

	private static class progressBar1 extends JPanel {

		private static final long serialVersionUID = 1L;

		private  progressBar1(){

			super(new BorderLayout());
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			final JProgressBar progressBar = new JProgressBar(0, 100);
			progressBar.setValue(0);
			progressBar.setStringPainted(true);
			progressBar.setIndeterminate(true);

			final JPanel panel = new JPanel();
			panel.setLayout(new GridLayout(2,1));
			panel.add(new JLabel(Language.string("      Il sistema sta elaborando i dati..    "))  );
			panel.add(new JLabel(Language.string("(L'operazione potrebbe richiedere un minuto)")));
			add(panel, BorderLayout.PAGE_START);

			setBorder(BorderFactory.createEmptyBorder( 10, 20, 20, 20));


		}

	}

}
