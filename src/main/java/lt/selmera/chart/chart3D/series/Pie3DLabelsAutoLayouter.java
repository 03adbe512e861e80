/*
 * Places each pie label at the middle of its slice when the slice's first 2D shape holds it, and
 * hands the rest to a wrapped outside layouter in one batch. layout works out each anchor from the
 * slice's mid-angle and radius and projects it. It then either fixes the entry as an inside label
 * or collects it for the outside layouter. setPieLabelAlignment keeps the wrapped layouter's
 * alignment the same as this one's.
 */
package lt.selmera.chart.chart3D.series;

import java.util.ArrayList;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.enums.Pie3DLabelAlignment;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Pie3D labels auto layouter.
 *
 * Labels that fit inside their slice are placed inside it. The rest
 * of the labels are laid out by the outside layouter.
 * 
 */		
public class Pie3DLabelsAutoLayouter extends AbstractPie3DLabelsLayouter
{
	private static final long serialVersionUID = -5458172594387529923L;
	/**
	 * Labels outside layouter.
	 */
	private Pie3DLabelsOutsideLayouter outsideLayouter;

	/**
	 * Constructor
	 * @param outsideLayouter, the pieLabel layouter 
	 */
	public Pie3DLabelsAutoLayouter(Pie3DLabelsOutsideLayouter outsideLayouter)
	{
		this.outsideLayouter = outsideLayouter;
	}
	
	/**
	 * Lay out all labels.
	 */
	@Override
	public void layout(ArrayList<Pie3DSliceLabelEntry> pieLabelList, Projector projector)
	{
		this.pieLabelList = pieLabelList;
		ArrayList<Pie3DSliceLabelEntry> outsideList = new ArrayList<Pie3DSliceLabelEntry>();
		int count = this.pieLabelList.size();
        for (int i=0; i<count; i++) {
        	Pie3DSliceLabelEntry entry = this.pieLabelList.get(i);
        	Dimension size = entry.getFullSize();
        	double h = size.getHeight();
    		double w = size.getWidth();
    		Point3D labelPosition;
    		// Ring slices anchor halfway between the inner and outer radius, plus the explode
    		// offset: radius 0.4, inner 0.2 and explode 0.1 give 0.1 + 0.3 = 0.4. Full slices use
    		// half the radius, so the same numbers give 0.1 + 0.2 = 0.3.
    		if (entry.getInner() != 0){
    			labelPosition = calculateLabelPosition(entry.getExplodeRadius() + (entry.getRadius() + entry.getInner()) * .5d , entry.getStartAngle()+entry.getHalfAngle(), entry.getCenter(), entry.getHeight());
    			projector.project(labelPosition,labelPosition);
    		}else{
    			labelPosition = calculateLabelPosition(entry.getExplodeRadius() + entry.getRadius() * .5d, entry.getStartAngle()+entry.getHalfAngle(), entry.getCenter(), entry.getHeight());
    			projector.project(labelPosition,labelPosition);
    		}
    		// Moves the projected anchor left by half the label width, so the label is centred on
    		// it, and adds half the label height to the projected y.
    		labelPosition.x-= w / 2.0d;
    		labelPosition.y += h / 2.0d;
    		
    		Rectangle2D labelRect = new Rectangle2D(labelPosition.x,labelPosition.z, w, h);
    		Rectangle2D testRect =  new Rectangle2D(labelRect.x, labelPosition.y - labelRect.height, labelRect.width, labelRect.height);
    				
    		// A label goes outside when there is no outside layouter, no slice shape, or the first
    		// slice shape does not fully contain the test rectangle.
    		if (outsideLayouter == null || 
    			(entry.getSliceShapes2D() == null) ||
    			entry.getSliceShapes2D().size() <= 0 ||
    			  !entry.getSliceShapes2D().get(0).contains(testRect)) {
    			
    			outsideList.add(entry);
    		}
    		else 
    		{
				entry.setLabelPosition(labelRect);
				entry.setZPosition(labelPosition.y);
				entry.setLine(null);
				entry.setOutsideLabel(false);    			
    		}	
        	
        }
        // Skipped when every label fit, so the outside layouter is only called with a non-empty
        // list.
        if ( outsideList.size() > 0 )
        {
        	outsideLayouter.layout(outsideList, projector);           	
        }             
	}

	/**
	 * @see AbstractPie3DLabelsLayouter#setPieLabelAlignment(Pie3DLabelAlignment)
	 */
	@Override
	public void setPieLabelAlignment(Pie3DLabelAlignment pieLabelAlignment )
	{
		super.setPieLabelAlignment(pieLabelAlignment);
		outsideLayouter.setPieLabelAlignment(pieLabelAlignment);		
	}
}
