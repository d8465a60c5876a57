package i2m.DataStructure.danasUtils;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Utilita' grafiche.
 */
public class GraphicUtils {

	/**
	 * Crea un'icona da un'immagine nel class path.
	 *
	 * @param path percorso della risorsa (es. "/i2m/DataStructure/img/video.gif")
	 * @return l'icona, o null se la risorsa non esiste
	 */
	public static ImageIcon createImageIcon(String path) {
		URL imgURL = GraphicUtils.class.getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL);
		}
		System.err.println("Immagine non trovata: " + path);
		return null;
	}
}
