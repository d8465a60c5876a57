/*
 * Plays a video file in a Swing dialog by embedding a JavaFX MediaView inside a JFXPanel, with a
 * position slider, an elapsed-time label and a play/pause button underneath. The constructor
 * builds the Swing controls, creates the JavaFX scene on the FX thread and blocks until that
 * thread signals it is done; apriVideo then swaps the black placeholder for the FX panel and
 * builds a new MediaPlayer on the FX thread. A task running every 500 ms refreshes the label,
 * slider and shared cursor from the player, while slider moves and cursor changes from the
 * SincronizzatoreMappaGraficoVideo seek the player. Positions exchanged with the synchroniser are
 * in hundredths of a second, that is milliseconds divided by 10.
 */
package i2m.video;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;
import i2m.MainFrame;
import i2m.SincronizzatoreMappaGraficoVideo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.effect.DropShadow;
import javafx.scene.layout.VBox;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;
import javafx.util.Duration;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PlayerFX  extends JDialog implements ChangeListener,WindowListener,ComponentListener
{
	JPanel contentPane;

	/**
	 * When true, the next componentResized event is ignored, so a setSize made by this class is
	 * not reshaped again by adattaAspectRatio.
	 */
	boolean inRidimensionamento=false;
	boolean readyToPlay=false;
	boolean videoCompare= false;
	private  File f = null;
	private String nomeFile=null;
	private JLabel timeLabel;
	private JSlider positionSlider;
	private JButton pauseButton;
	/**
	 * False until the window has been fitted to the current video's aspect ratio; onReady fits it
	 * only while this is false.
	 */
	boolean videoAdattato=false;
	/**
	 * Set to false once a file that exists has been opened; stateChanged does not seek while it is
	 * true.
	 */
	boolean videoChiuso=true;
	/**
	 * Raised around programmatic slider updates so the slider listener does not turn them into
	 * seeks.
	 */
	boolean setPositionValue;
	/**
	 * Width divided by video height, with the 45 px control strip excluded; it stays 4:3 until a
	 * video's dimensions are read.
	 */
	float ratio=(float) (4.0/3.0);
	/**
	 * Window width recorded when the window was last fitted to the video; adattaAspectRatio
	 * compares against it to decide which side the user changed.
	 */
	private int larghezza;
	private MainFrame padre;
	/**
	 * Last cursor position, in hundredths, pushed by settaMultiSincro or recorded by stateChanged,
	 * used to skip repeated pushes.
	 */
	private long posizione=0;
	/**
	 * Guarded by this object's monitor; it becomes true once the JavaFX scene exists.
	 */
	boolean playerCreato = false;
	boolean playerAttivo = false;
	/**
	 * One-shot flag that lets onPlaying pause only the automatic play started by onReady.
	 */
	boolean videoNuovo = false;
	DanasDataStructure dati;
	JFXPanel fxPanel;
	JPanel sfondo;
	private SincronizzatoreMappaGraficoVideo multiSincro = null;
	JPanel controlsPanel;
	MediaView mediaView;
	MediaPlayer player;
	Media media;
	VBox root;

	public PlayerFX(boolean oldCompatibility, MainFrame owner) {

		super(owner,"Video");
		padre = owner;
		// Marks the resize made by the initial setSize below so componentResized skips it.
		inRidimensionamento=true;

		// GUI elements
		contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout());
		fxPanel = new JFXPanel();
		createControls();
		sfondo = new JPanel();
		sfondo.setBackground(Color.BLACK);
		contentPane.add(sfondo,BorderLayout.CENTER);
		contentPane.add(controlsPanel, BorderLayout.SOUTH);
		setContentPane(contentPane);
		
		dati = DanasDataStructure.getInstance();

		setSize(300,200);

		addComponentListener(this);
		// creo la scena sul thread JavaFX e attendo che sia pronta
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				initFX(fxPanel);
			}
		});
		// The controls and mediaView must exist before listeners use them, so this thread blocks
		// until initFX on the FX thread calls fineCreazione.
		attendiCreazione();
		registerListeners();

	}

	private void initFX(final JFXPanel fxPanel)
	{
		Scene scene = createScene();//creo la scena video al primo avvio
		fxPanel.setScene(scene);
		fineCreazione();
	}

	private Scene createScene()
	{


		// player is still null here; apriVideo attaches each new player to this same view.
		mediaView = new MediaView(player);
		mediaView.setSmooth(true);

		DropShadow dropshadow = new DropShadow();
		dropshadow.setOffsetY(5.0);
		dropshadow.setOffsetX(5.0);
		dropshadow.setColor(javafx.scene.paint.Color.WHITE);
		mediaView.setEffect(dropshadow);

		root = new VBox(mediaView); //inserisco il mediaView nel VBOX

		// Binding the fit width to the VBox makes the video follow the dialog width as it is
		// resized.
		mediaView.fitWidthProperty().bind(root.widthProperty());


		// The executor starts at once and ticks every 500 ms; UpdateRunnable returns early until a
		// player exists and the dialog is visible.
		ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
		executorService.scheduleAtFixedRate(
				new UpdateRunnable(), 0L, 500L, TimeUnit.MILLISECONDS
				);
		return (new Scene(root));
	}

	/**
	 * The loop guards against spurious wakeups; an interruption is printed and the wait resumes,
	 * so this returns only once playerCreato is true.
	 */
	public void attendiCreazione()
	{
		synchronized (this)
		{
			while (playerCreato == false)
			{
				try {
					wait();
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Setting the flag under the same monitor and calling notifyAll releases every thread waiting
	 * in attendiCreazione.
	 */
	public void fineCreazione()
	{
		synchronized (this)
		{
			playerCreato = true;
			notifyAll();
		}
	}

	/**
	 * The slider runs from 0 to 100 as a percentage of the video duration.
	 */
	private void createControls() {
		timeLabel = new JLabel("hh:mm:ss ");
		positionSlider = new JSlider();
		positionSlider.setMinimum(0);
		positionSlider.setMaximum(100);
		positionSlider.setValue(0);
		positionSlider.setToolTipText("Position");
		pauseButton = new JButton("Play");
		pauseButton.setToolTipText("Play/pause");

		JPanel positionPanel = new JPanel();
		positionPanel.setLayout(new GridLayout(1, 1));
		positionPanel.add(positionSlider);

		controlsPanel = new JPanel();
		controlsPanel.setLayout(new BorderLayout(8, 0));
		controlsPanel.add(timeLabel, BorderLayout.EAST);
		controlsPanel.add(positionPanel, BorderLayout.CENTER);
		controlsPanel.add(pauseButton, BorderLayout.WEST);
	}

	/**
	 * Must run on the FX thread after player has been assigned, because every handler reads the
	 * current player field.
	 */
	public void setPlayerOptions()
	{
		player.setAutoPlay(false);
		// At the end of the media the button is reset, and the player is stopped and then sought
		// to the total duration.
		player.setOnEndOfMedia(new Runnable() {
			@Override
			public void run() {
				pauseButton.setText("Play");
				player.stop();
				Duration durationD = player.getTotalDuration();
				player.seek(durationD);
			}
		});
		player.setOnReady(new Runnable() {
			@Override
			public void run() {

				if(videoAdattato==false)
				{
					leggiAspectRatio();
					adattaAspectRatio();
				}
				// The player is started only so the first frame is shown; onPlaying uses
				// videoNuovo to pause it at once and clears the flag, so later plays are not
				// paused.
				videoNuovo=true;
				player.play();   //il player parte e va subito in pausa (vedi setOnPlaying)
			}
		});
		
		player.setOnPlaying(new Runnable() {
			@Override
			public void run() 
			{
				if(videoNuovo)
				{
					videoNuovo=false;
					player.pause();
				}
			}
		});
	}




	/**
	 * The 45 px control strip is taken out of the height; for example a 400x345 window gives
	 * 400/300, about 1.33.
	 */
	public void setRatio() {
		ratio = getWidth() / (getHeight()-45.0f);
	}


	/**
	 * Sizes the window to the video's native resolution plus 45 px of controls, or to half of it
	 * when the owner's zoom is active; for example 1280x720 becomes 640x405 with zoom. It also
	 * stores larghezza and flags the resize so componentResized skips it.
	 */
	public void adattaDimesnioniVideo()
	{

		Dimension d = new Dimension((int) media.getWidth(), (int) media.getHeight());
		if (d != null) {
			ratio = (float) d.width / (float) d.height;

			larghezza = (int) d.width;

			if(padre.isZoomVideoActivated()==false)
			{
				setSize(d.width,d.height+45);
			}
			else
			{
				setSize(d.width/2,d.height/2+45);
			}
			inRidimensionamento=true;
			if (this.isVisible()) 
			{
				// The window size is saved to preferences only while the dialog is visible.
				DanasPreferences.setVideoWidth(getSize().getWidth());
				DanasPreferences.setVideoHeight(getSize().getHeight());
			}	
		}
	}

	/**
	 * For example a 1920x1080 video gives a ratio of about 1.78.
	 */
	public void leggiAspectRatio()
	{
		Dimension d = new Dimension((int) media.getWidth(), (int) media.getHeight());
		if (d != null)
		{
			ratio = (float) d.width / (float) d.height;
		}
	}

	public void inizializzaVideo()
	{
		if(player==null) return;
		player.stop();
	}


	/**
	 * If the width differs from larghezza, the user changed the width, so the height becomes 45 +
	 * w/ratio (640 at 16:9 gives 405). Otherwise the height is kept and the width becomes h*ratio
	 * (a 405 px window gives 360 px of video and 640 px of width).
	 */
	public void adattaAspectRatio() {
		if (getWidth() != larghezza) {
			int w = getWidth();
			int h = 45+(int) (w / ratio);
			setSize(w, h);
		} else {
			int h = getHeight()-45;
			int w = (int) (h * ratio);
			setSize(w, h+45);
		}
		if (this.isVisible()) {

			DanasPreferences.setVideoWidth(getSize().getWidth());
			DanasPreferences.setVideoHeight(getSize().getHeight());
		}

	}

	/**
	 * This dialog registers for the synchroniser's change events; stateChanged reacts only to
	 * events whose source is this synchroniser.
	 */
	public void aggiungiSincronizzazione(SincronizzatoreMappaGraficoVideo sincro)
	{
		multiSincro=sincro;
		multiSincro.addChangeListener(this);
	}
	public void rimuoviSincronizzatore(SincronizzatoreMappaGraficoVideo sincro)
	{
		sincro.removeChangeListener(this);
		multiSincro = null;
	}
	/**
	 * Opens a file. The mkv notice appears only when the name differs from the one opened before.
	 * The current player is disposed, and the black placeholder is replaced by the FX panel the
	 * first time only. The new MediaPlayer is created later on the FX thread, so the player field
	 * changes after this method returns.
	 */
	public void apriVideo(File file) 
	{
		f = new File(file.getAbsolutePath());

		System.out.println("Video nuovo:"+f.getName()+" Video attuale:"+nomeFile);

		//Messaggio informativo solo se sto aprendo un video nuovo
		if(f.getName().endsWith("mkv")  && f.getName().equalsIgnoreCase(nomeFile)!=true) 
		{
			JOptionPane.showMessageDialog(padre,
					Language.string("Convertire il video in m4v con VLC per ottenere la sincronizzazione corretta con il cursore."),
					"Info",
					JOptionPane.INFORMATION_MESSAGE);
		}

		nomeFile=f.getName();
		f.setReadable(true);
		if (f.exists())
		{
			try 
			{
				videoChiuso=false;
				videoAdattato=false;

			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		else if (!f.exists())
		{
			JOptionPane.showMessageDialog(null, "Errore, il file video selezionato non esiste!","Attenzione!",JOptionPane.ERROR_MESSAGE);
		}

		chiudi();

		if(playerAttivo==false)
		{
			contentPane.remove(sfondo);
			contentPane.add(fxPanel,BorderLayout.CENTER);
			playerAttivo=true;
		}

		// Media needs a URI string, not a file path.
		String mediaStringUrl = f.toURI().toString();
		try
		{
			media = new Media(mediaStringUrl);
		}
		catch(Exception e)
		{
			// If Media rejects the file, the method returns after the earlier player has already
			// been disposed and before any replacement is created.
			JOptionPane.showMessageDialog(null, Language.string("Formato non supportao o file non accessibile"),Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		Platform.runLater(new Runnable() {
			public void run() {
				player = new MediaPlayer(media);
				setPlayerOptions();//imposto le varie opzioni del nuovo player

				mediaView.setMediaPlayer(player); //aggiungo il nuovo player al mediaView
			}
		});
		System.out.println("DEBUG:fine Apri file video");
	}
	/**
	 * Does nothing when no synchroniser is attached.
	 */
	public void abilitaMultiSincro(boolean abilita)
	{
		if(multiSincro!=null) multiSincro.setAggionrnaMappaGrafico(abilita);
	}

	public void playVideoCompare()
	{
		padre.playVideoCompare();
	}
	public void playVideo()
	{
		if(player==null) return;

		// Map and chart refresh is turned off before playing; updateMultiSincro drives the cursor
		// while the video runs.
		abilitaMultiSincro(false);
		player.play();
	}
	public void setMute()
	{
		if(player==null) return;

		player.setMute(true);

	}
	public void pausa()
	{
		if(player==null) return;

		player.pause();
	}
	/**
	 * Turns map and chart refresh back on, then pauses the player rather than stopping it, and
	 * moves the cursor to the current position in hundredths.
	 */
	public void stopVideo()
	{
		abilitaMultiSincro(true);

		if(player==null) return;
		player.pause();

		if(multiSincro!=null)
		{
			try
			{
				multiSincro.setPosizioneCursore(getCurrentMills()/10);
				multiSincro.setAggiornaPosizioneCursore(true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Switches to comparison mode: the user controls are disabled and the window is fixed in size.
	 * componentResized, updateMultiSincro and settaMultiSincro then return early, and stateChanged
	 * applies the lap offset.
	 */
	public void setCompare()
	{
		this.setTitle(Language.string("Video Confronto Giri"));
		videoCompare = true;
		positionSlider.setEnabled(false);
		pauseButton.setEnabled(false);
		this.setResizable(false);
	}
	public void pauseVideoCompare()
	{
		padre.pauseVideoCompare();
	}

	public void setNuovoVideo()
	{
		videoAdattato=false;
	}
	public void pausaVideo() 
	{

		if(player==null) return;

		player.pause();
		abilitaMultiSincro(true);

	}

	/**
	 * Length in hundredths of a second; for example 90000 ms gives 9000. It is 0 when there is no
	 * player.
	 */
	public long getVideoLength() 
	{
		if(player==null) return 0;

		Duration durationD = player.getTotalDuration();
		return ((long)  (durationD.toMillis()))/10;
	}

	public long getPosition() 
	{
		long cents =  getCurrentMills()/10;
		return cents;
	}

	/**
	 * Splits the milliseconds into hours, minutes and seconds; for example 3,725,000 ms gives 1
	 * hour, 62-60=2 minutes and 3725-3720=5 seconds, shown as "01:02:05 ".
	 */
	private void updateTime(long millis) 
	{
		String s = String.format("%02d:%02d:%02d ",
				TimeUnit.MILLISECONDS.toHours(millis),
				TimeUnit.MILLISECONDS.toMinutes(millis) - 
				TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
				TimeUnit.MILLISECONDS.toSeconds(millis) -
				TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))			
				);
		timeLabel.setText(s); // aggiorno l'etichetta con il tempo trascorso del video
	}

	/**
	 * pos is the slider fraction from 0 to 1; for example slider value 25 gives 0.25, and with a
	 * 200000 ms video the player seeks to 50000 ms.
	 */
	public void setPosition(float pos) {
		if(player==null) return;

		Duration durationD = player.getTotalDuration();
		float duration = (float) durationD.toMillis();
		if (pos < duration / 10.0f)
		{
			player.seek(Duration.millis(pos * duration));
		} 
		else
		{
			pausaVideo();
			JOptionPane.showMessageDialog(this, "Tempo inserito superiore alla durata del video!","Attenzione!",JOptionPane.WARNING_MESSAGE);
		}
	}



	/**
	 * setPositionValue stays true only while the value is being set, so the slider listener sees
	 * this as a programmatic change and does not seek.
	 */
	private void updatePosition(int value) {
		setPositionValue = true;
		positionSlider.setValue(value);
		setPositionValue = false;
	}

	/**
	 * Disposes the current player; the field keeps its reference until apriVideo replaces it.
	 */
	public void chiudi() 
	{
		if(player!=null)  player.dispose();
	}


	
	/**
	 * "1:1" gives the native size, and any other string gives half the size; both add 55 px for
	 * the controls. A video is expected to be open, since media is read directly; zero dimensions,
	 * as before metadata is available, leave the window unchanged.
	 */
	public void setZoom(String s)
	{
		Dimension d = new Dimension((int) media.getWidth(), (int) media.getHeight());
		
		if(d.height==0 || d.width==0) return; //se la risoluzione è a 0 non ridimensionare la finestra.
		
		if (d == null)
		{
			return;
		}
		
		if(s.compareTo("1:1") == 0 )
		{
			setSize(d.width,d.height+55);
		}
		else
		{
			setSize(d.width/2,d.height/2+55);
		}
		inRidimensionamento=true;

	}
	/**
	 * Asks the user for a file through a FileDialog filtered to *.mp4; a cancel makes getFile null
	 * and nothing else happens. The window size is saved before the new video may resize the
	 * window.
	 */
	public void apriVideo() 
	{

		Boolean annulla = false;
		pausaVideo();

		try
		{

			FileDialog fd = new FileDialog(this, "Apri Video mp4", FileDialog.LOAD);
			fd.setFile("*.mp4");
			fd.setVisible(true);
			if (fd.getFile() == null) 
			{
				annulla = true;
			}
			if (!annulla) {

				f = new File(fd.getDirectory(), fd.getFile());
				if (f.exists()) 
				{
					if (this.isVisible()) 
					{
						DanasPreferences.setVideoWidth(getSize().getWidth());
						DanasPreferences.setVideoHeight(getSize().getHeight());
					}
					pausa();
					apriVideo(f);
				}
				else if (!f.exists())
				{
					JOptionPane.showMessageDialog(null, "Errore, il file video selezionato non esiste!","Attenzione!",JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		catch (NullPointerException e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * Runs on the executor thread every 500 ms. It turns the position into a slider percentage;
	 * for example 30000 ms of 120000 ms gives 25. A duration that is not positive, as before the
	 * media is known, gives 0.
	 */
	private final class UpdateRunnable implements Runnable
	{
		@Override
		public void run()
		{
			if(player==null) return;
			if (PlayerFX.this.isVisible()==false) return;

			Duration timeD = player.getCurrentTime();
			Duration durationD = player.getTotalDuration();
			
			final double time = timeD.toMillis();
			final double duration = durationD.toMillis();

			int position = duration > 0 ? (int) Math.round(100 * time / duration) : 0;

			updateTime((long) time); // label position time
			updatePosition(position); // slider position
			updateMultiSincro();

		}
	}


	/**
	 * While playing, map and chart refresh is turned off and the cursor follows the video in
	 * hundredths minus the synchroniser's offset; for example 12340 ms with an offset of 100 gives
	 * 1134. In any other state refresh is turned back on.
	 */
	public void updateMultiSincro()
	{
		if(videoCompare) return;
		if(player==null) return;

		if(multiSincro!=null)
		{
			if (player.getStatus() == MediaPlayer.Status.PLAYING)
			{
				multiSincro.setAggionrnaMappaGrafico(false);
				try
				{
					double offset = multiSincro.getOffsetVideo();
					multiSincro.setPosizioneCursore((getCurrentMills()/10)-offset);
					multiSincro.setAggiornaPosizioneCursore(true);

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				multiSincro.setAggionrnaMappaGrafico(true);
			}
		}
	}

	/**
	 * Pushes the paused video's position to the cursor after a slider seek, minus the offset, and
	 * skips the push when the position equals the last value in posizione.
	 */
	public void settaMultiSincro()
	{
		if(videoCompare) return;
		if(player==null) return;

		if (player.getStatus() == MediaPlayer.Status.PLAYING) return;
		if(multiSincro==null) return;
		if( (getCurrentMills()/10)==posizione)return;

		posizione = getCurrentMills()/10;
		multiSincro.setPosizioneCursore(posizione-multiSincro.getOffsetVideo());
		multiSincro.setAggiornaPosizioneCursore(true);
	}




	/**
	 * The slider seeks only once the user has finished dragging and the change did not come from
	 * updatePosition.
	 */
	private void registerListeners() 
	{
		// change slider position
		positionSlider.addChangeListener(new ChangeListener()
		{		
			@Override
			public void stateChanged(ChangeEvent e) {
				if (positionSlider.getValueIsAdjusting() == false && setPositionValue == false) 
				{
					float positionValue = positionSlider.getValue() / 100.0f;
					setPosition(positionValue);
					settaMultiSincro();
				}
			}
		});



		// play button
		pauseButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if(player==null) return;

				// Playing starts only from READY, PAUSED or STOPPED; any other non-playing state
				// is ignored. Each toggle is also forwarded to the owner for the comparison video.
				if (player.getStatus() != MediaPlayer.Status.PLAYING) 
				{

					if(player.getStatus() == MediaPlayer.Status.READY || 
							player.getStatus() == MediaPlayer.Status.PAUSED || 
							player.getStatus() == MediaPlayer.Status.STOPPED)
					{
						pauseButton.setText("Pause");
						player.play();
						playVideoCompare();

					}
					else
					{
						System.out.println("No ready,paused,stopped");
						return;
					}

				} 
				else 
				{
					pauseButton.setText("Play");
					player.pause();
					pauseVideoCompare();
				}
			}
		});
	}

	/**
	 * Requires a non-null player; callers check for one first.
	 */
	public long getCurrentMills()
	{
		Duration timeD = player.getCurrentTime();
		return ((long) timeD.toMillis());
	}
	
	/**
	 * A resize by the user reshapes the window to the video ratio and asks the owner to resize the
	 * comparison video. Resizes marked by inRidimensionamento, and every resize in comparison
	 * mode, are skipped.
	 */
	@Override
	public void componentResized(ComponentEvent e) 
	{
		if(videoCompare) return;

		if(inRidimensionamento)
		{
			inRidimensionamento=false;
			return;
		}
		adattaAspectRatio();
		padre.ridimensionaVideoCompare();
	}



	@Override
	public void componentMoved(ComponentEvent e)
	{
		// getLocationOnScreen needs the window to be showing, so the position is stored only while
		// it is visible.
		if (!this.isVisible()) 
		{
			return;
		}

		DanasPreferences.setVideoPositionX(getLocationOnScreen().x);
		DanasPreferences.setVideoPositionY(getLocationOnScreen().y);
		padre.riposizionaVideoCompare();
	}
	@Override
	public void componentShown(ComponentEvent e) {

	}

	@Override
	public void componentHidden(ComponentEvent e) {

	}


	/**
	 * Moves the video to the synchroniser's cursor, but only when the synchroniser allows video
	 * updates and the video is not playing. In normal mode the offset is added back, the reverse
	 * of the subtraction in updateMultiSincro.
	 */
	@Override
	public void stateChanged(ChangeEvent e) 
	{
		if(e.getSource().equals(multiSincro))
		{
			if(multiSincro.getAggiornaVideo()==false)return;
			if(player==null) return;
			if (player.getStatus() == MediaPlayer.Status.PLAYING) return;
			double letturaMultisincro;


			letturaMultisincro= multiSincro.getPosizioneCursore() ;

			if(videoCompare == false)
			{
				letturaMultisincro =letturaMultisincro+multiSincro.getOffsetVideo();
			}
			else //variabile realtiva all'offset del video nel video compare
			{
				double offset=0;
				if(dati.getVideoCompareLap()!=null)
				{
					// The offset in comparison mode is the lap start minus the session's telemetry
					// start time, minus the lap's time offset; the ritardo preference is added to
					// it below.
					offset =  (dati.getVideoCompareLap().getStart() - dati.getVideoCompareLap().getSession().getStartTelemetryTime() ) - dati.getVideoCompareLap().getOffsetTempo();				
				}
				else
				{
					if (videoChiuso==false)
					{
						pausa();
					}
				}
				letturaMultisincro= letturaMultisincro+offset+DanasPreferences.getRitardoVideoCompare(); // aggiungo il ritardo video Compare
			}
			// Targets before 0 or past the length in hundredths are ignored.
			if(letturaMultisincro<0 || letturaMultisincro>getVideoLength())
			{
				return;
			}
			posizione = getPosition();

			if(videoChiuso) return;


			// Hundredths are converted to milliseconds; for example 1234 gives a seek to 12340 ms.
			player.seek(Duration.millis(letturaMultisincro*10));
		}
	}




	@Override
	public void windowOpened(WindowEvent e) {

	}

	/**
	 * On a close request the dialog is disposed.
	 */
	@Override
	public void windowClosing(WindowEvent e) 
	{
		dispose();
	}

	@Override
	public void windowClosed(WindowEvent e)
	{

	}

	@Override
	public void windowIconified(WindowEvent e) {

	}

	@Override
	public void windowDeiconified(WindowEvent e) {

	}

	@Override
	public void windowActivated(WindowEvent e) {

	}

	@Override
	public void windowDeactivated(WindowEvent e) {

	}


	/**
	 * Launches the player on its own with the Metal look and feel and no owner; a failure to set
	 * the look and feel is ignored.
	 */
	public static void main( String[] args )
	{
		try {
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} catch (UnsupportedLookAndFeelException | ClassNotFoundException
				| InstantiationException | IllegalAccessException e1) {
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				new PlayerFX(false,null);
			}
		});
	}



}
