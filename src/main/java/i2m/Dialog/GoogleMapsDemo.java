/*
 * Standalone test that fits a box of latitude and longitude edges into a window about 401 pixels
 * wide. It centres on the box, derives an integer zoom level from degrees per pixel, requests a
 * satellite static map image at that zoom and size, and shows it rescaled in a frame. All work
 * runs in main, and each intermediate value is printed to standard output.
 */
package i2m.Dialog;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class GoogleMapsDemo {

	public static void main(String[] args) throws IOException {
		// TEST
		JFrame test = new JFrame("Google Maps");
		URL url = null;
		int larghezzaPixel = 401;		
		
		double conversioneGradiRad = Math.PI/180; 
		double bordoN=45.083335;
		double bordoS=45.08622166666667;
		double bordoW=10.301548333333335;
		double bordoE=10.315018333333333;
		double centroH = (bordoE+bordoW)/2;
		double centroV = (bordoN+bordoS)/2;
		System.out.println("centroH="+centroH+" centroV="+centroV); //$NON-NLS-1$ //$NON-NLS-2$
		// The 1.1 factor widens each span by 10% so the box edges fall inside the image.
		double deltaH = Math.abs(bordoW-bordoE)*1.1;
		double deltaV = Math.abs(bordoN-bordoS)*1.1;
		System.out.println("deltaH="+deltaH+" deltaV="+deltaV+" larghezza="+larghezzaPixel); //$NON-NLS-1$	 //$NON-NLS-2$ //$NON-NLS-3$		
		// calcola la scala:
		double gradiPerPixelH = deltaH/larghezzaPixel;	
		
		double zoomDoubleH = Math.abs(1.40625/gradiPerPixelH);
		
		System.out.println("zoomDoubleH="+zoomDoubleH); //$NON-NLS-1$
		// Worked example: deltaH is about 0.01482, so degrees per pixel is about 3.695e-5 and
		// zoomDoubleH about 38058; truncating log2 of that gives zoom 15.
		int zoomIntero = (int)(Math.log(zoomDoubleH)/Math.log(2));
		System.out.println("zoomInteroH="+zoomIntero); //$NON-NLS-1$
		
		int pixelH=(int) (deltaH*0.7111111111111111*Math.pow(2,zoomIntero) );
        // The vertical size is also divided by the cosine of the centre latitude in radians; at
        // zoom 15, pixelH comes to 345.
        int pixelV=(int) (deltaV*0.7111111111111111*Math.pow(2,zoomIntero) / Math.abs(Math.cos(centroV*conversioneGradiRad)));
		
		
		System.out.println("pixelH="+pixelH+" pixelV="+pixelV+" zoom="+zoomIntero); //$NON-NLS-1$ //$NON-NLS-2$
		
		String imageUrl = "https://maps.googleapis.com/maps/api/staticmap?center="+centroV+","+centroH+"&zoom="+zoomIntero+"&size="+pixelH+"x"+pixelV+"&scale=4&maptype=satellite";
		
		System.out.println("S="+imageUrl); //$NON-NLS-1$
		url = new URL(imageUrl);
		ImageIcon imageIcon = new ImageIcon(url);
		// The image is stretched to twice larghezzaPixel in width, and its height is scaled by the
		// same ratio: 401/345 is about 1.16.
		double fattoreScala=(double)larghezzaPixel/pixelH;
		System.out.println("fattoreScala="+fattoreScala); //$NON-NLS-1$
		test.add(new JLabel(new ImageIcon(imageIcon.getImage().getScaledInstance((int)(2*larghezzaPixel), (int)(2*fattoreScala*pixelV), Image.SCALE_SMOOTH))));
		
		test.setVisible(true);
		test.pack();
		
	}

}
