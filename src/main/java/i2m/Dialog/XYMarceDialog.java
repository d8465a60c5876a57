/*
 * Draws gear-ratio lines on a GraficoXY plot inside a non-focusable dialog. Each gear becomes a
 * two-point line from minimum to maximum rpm, with y equal to rpm divided by the ratio. Measured
 * gears are drawn blue and simulated gears orange, each keyed by a name, so adding a gear again
 * replaces its old line. fittaVerticale and fittaOrizzontale rescale the axes to the curves
 * currently in the scene, and refresh redraws the plot.
 */
package i2m.Dialog;

import i2m.Language;
import i2m.grafico.CurvaXY;
import i2m.grafico.GraficoXY;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import no.geosoft.cc.graphics.GScene;

public class XYMarceDialog extends JDialog implements ActionListener,ChangeListener, WindowListener, ListSelectionListener, ComponentListener
{
	
	private GraficoXY graphXy;
	

	
	JPanel pannelloTabella;

	
	
	boolean aggiornaGrafico=false;
	boolean aggiornaCurve=false;
	
	


	boolean visibile=true;
	
	private int larghezzaDialog=650;
	private int altezzaDialog=650;
	private int posX=0;
	private int posY=0;
	
	private static final long serialVersionUID = 1L;
	
	

	public XYMarceDialog(GearDialog ses)
	{
   		
		
		super(ses,Language.string("Grafico rapporto marce"));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(null);
		
		// The plot is switched to its gear-chart mode before its component is placed in the panel.
		graphXy= new GraficoXY(null);
		graphXy.setGraficoMarce();
		
		pannelloTabella= new JPanel(new BorderLayout());
		pannelloTabella.add(graphXy.getGrafico(),BorderLayout.CENTER);
		
	   
		

		add(pannelloTabella);
	


	addWindowListener(this);
		setSize(550,500);
		setResizable(false);
		// The dialog cannot become the focused window, so keyboard focus stays with the owner
		// while the chart is shown.
		setFocusableWindowState(false);

		
	}

	/**
	 * Example: ratio 10 from 1000 to 9000 rpm gives the line (1000,100) to (9000,900). The
	 * division is in doubles, so a zero ratio yields infinite or NaN values rather than an
	 * exception.
	 */
	public void aggiungiMarciaVera(int numeroMarcia, double rapporto, double rpmMinimo, double rpmMassimo)
	{
		double minY = rpmMinimo / rapporto;
		double MaxY = rpmMassimo / rapporto;
		
		String nome;
	
		// Gear numbers outside 1..6 all map to one shared name, which the simulated variant also
		// uses, so any such gear replaces the previous out-of-range line.
		switch (numeroMarcia)
		{
			case 1 : 
				nome="prima";
				break;
		
			case 2 : 
				nome="seconda";
				break;
			
			case 3 : 
				nome="terza";
				break;
			
			case 4 : 
				nome="quarta";
				break;
			
			case 5 : 
				nome="quinta";
				break;
			
			case 6 : 
				nome="sesta";
				break;
			

			default : 
				nome="folle";
				break;

		}
		
		
		// Removing by name first keeps a single line per gear name when a gear is updated.
		graphXy.rimuoviCurvaXY(nome);
		
		
		double[] x = new double[] { rpmMinimo, rpmMassimo};
		double[] y = new double[] { minY,MaxY };
		double[] z = new double[] { 0, 1 };
		
		CurvaXY c = new CurvaXY(x, y, Color.BLUE, nome);
		graphXy.aggiungiCurvaXY(c);
		

	}
	
	public void cancellaTutto()
	{
		graphXy.rimuoviTutto();
	}
	
	/**
	 * Same line geometry as aggiungiMarciaVera, but under separate names and in orange, so real
	 * and simulated gears can sit on the plot together.
	 */
	public void aggiungiMarciaSimulata(int numeroMarcia, double rapporto, double rpmMinimo, double rpmMassimo)
	{
		double minY = rpmMinimo / rapporto;
		double MaxY = rpmMassimo / rapporto;
		
		String nome;
	
		switch (numeroMarcia)
		{
			case 1 : 
				nome="primaS";
				break;
		
			case 2 : 
				nome="secondaS";
				break;
			
			case 3 : 
				nome="terzas";
				break;
			
			case 4 : 
				nome="quartaS";
				break;
			
			case 5 : 
				nome="quintaS";
				break;
			
			case 6 : 
				nome="sestaS";
				break;
			

			default : 
				nome="folle";
				break;

		}
		
		
		graphXy.rimuoviCurvaXY(nome);
		
		
		double[] x = new double[] { rpmMinimo, rpmMassimo};
		double[] y = new double[] { minY,MaxY };
		double[] z = new double[] { 0, 1 };
		
		CurvaXY c = new CurvaXY(x, y, Color.ORANGE, nome);
		graphXy.aggiungiCurvaXY(c);
		

	}
	
	public void setEstremi(double minX, double maxX, double minY,double maxY)
	{
		graphXy.setEstremiMarce(minX, maxX, minY, maxY);
	}
	
	/**
	 * Every scene child is cast to CurvaXY, so the scene must hold only such curves; an empty
	 * scene leaves the axis unchanged.
	 */
	public void fittaVerticale()
	{
		if (graphXy.getScene().getNChildren() == 0)
		{
			return;
		}
		double max = Double.MIN_VALUE;
		double min = Double.MAX_VALUE;
		GScene s = graphXy.getScene();
		
		for (int j=0;j<s.getNChildren();j++)
		{
			if (((CurvaXY)s.getChild(j)).getMaxY()>max)
				max = ((CurvaXY)s.getChild(j)).getMaxY();
			if (((CurvaXY)s.getChild(j)).getMinY()<min)
				min = ((CurvaXY)s.getChild(j)).getMinY();
		}
		// Padding is applied in sequence. For curves spanning 100..1000, min becomes 100-45=55,
		// and then max grows by 5% of the new span 945, to 1047.25.
		min = min - Math.abs(max - min) * 0.05;
		max += ( Math.abs(max-min) * 0.05);
		// Only a zero span leaves the padded bounds equal, and widening by one on each side keeps
		// the axis range non-empty.
		if (max == min)
		{
			max += 1;
			min -= 1;
		}
		graphXy.setAsseY(min, max,true,true);
		
	}
	
	/**
	 * Mirrors fittaVerticale over the curves' x extents, with the same 5% padding and zero-span
	 * widening.
	 */
	public void fittaOrizzontale()
	{
		if (graphXy.getScene().getNChildren() == 0)
		{
			return;
		}
		double max = Double.MIN_VALUE;
		double min = Double.MAX_VALUE;
		GScene s = graphXy.getScene();
		
		for (int j=0;j<s.getNChildren();j++)
		{
			if (((CurvaXY)s.getChild(j)).getMaxX()>max)
				max = ((CurvaXY)s.getChild(j)).getMaxX();
			if (((CurvaXY)s.getChild(j)).getMinX()<min)
				min = ((CurvaXY)s.getChild(j)).getMinX();
		}
		min = min - Math.abs(max - min) * 0.05;
		max += ( Math.abs(max-min) * 0.05);
		if (max == min)
		{
			max += 1;
			min -= 1;
		}
		graphXy.setAsseX(min, max,true,true);
		
	}
	
	public void refresh()
	{
		graphXy.refresh();
	}
	
	public void windowActivated(WindowEvent e) 
	{
	    
	}

	public void windowClosed(WindowEvent arg0) 
	{
		
	}

	public void windowClosing(WindowEvent e) 
	{
		
	}

	public void windowDeactivated(WindowEvent e) 
	{
		
	}

	public void windowDeiconified(WindowEvent e) 
	{
		
	}

	public void windowIconified(WindowEvent e) 
	{
	
	}

	public void windowOpened(WindowEvent e) 
	{
	
	}

	public void actionPerformed(ActionEvent e) 
	{
		
	}

	public void valueChanged(ListSelectionEvent e) 
	{
		
		
	}

	

	
	public void stateChanged(ChangeEvent e) 
	{
		
	}
	
	/**
	 * Standalone preview with no owner dialog and no curves.
	 */
	public static void main(String[] arg)
	{
		XYMarceDialog i = new XYMarceDialog(null);
		i.setVisible(true);
	}
	

	public void componentHidden(ComponentEvent arg0) 
	{

		
	}

	public void componentMoved(ComponentEvent arg0)
	{
		
		
	}

	public void componentResized(ComponentEvent arg0)
	{
		
		
	}

	public void componentShown(ComponentEvent arg0) 
	{
	
		
	}

}
