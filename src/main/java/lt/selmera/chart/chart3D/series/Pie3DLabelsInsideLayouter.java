/*
 * Places every pie label inside its slice, either level or turned to follow the slice direction,
 * as the alignment sets. layout stores the list and runs one of two passes. Each pass anchors
 * every label halfway along the slice radius at the mid-angle and projects that point. It then
 * records on the entry the rectangle, the depth, no leader line and the inside flag.
 */
package lt.selmera.chart.chart3D.series;

import java.util.ArrayList;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.enums.Pie3DLabelAlignment;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Labels inside pie3d layouter.<br>
 * 
 */
public class Pie3DLabelsInsideLayouter extends AbstractPie3DLabelsLayouter
{
    private static final long serialVersionUID = -3347242816906473190L;

	/**
	 * @param startAngle
	 * @param sliceHalfAngle
	 * @return the angle in which the label rotates.
	 */
	private double calculateLabelRotateAngle(double startAngle, double sliceHalfAngle) {
	    // Worked values for the mid-angle a: 45 gives -45, 135 gives 45, 200 gives -20 and 300
	    // gives 60. One 360 is taken off first, so 405 becomes 45 and then -45. A value outside 0
	    // to 360 after that step is returned unchanged.
	    double rotateAngle = startAngle + sliceHalfAngle;
	    if (rotateAngle >= 360) {
			rotateAngle -= 360;
		}
	    
	    if (rotateAngle >= 0 && rotateAngle < 90) {
	    	rotateAngle = -rotateAngle;
	    } else if (rotateAngle >= 90 && rotateAngle < 180) {
	    	rotateAngle = 180 - rotateAngle;
	    } else if (rotateAngle >= 180 && rotateAngle < 270) {
	    	rotateAngle =  180 - rotateAngle ;
	    } else if (rotateAngle >= 270 && rotateAngle < 360) {
	    	rotateAngle =  360 - rotateAngle ;
	    }
	    	
		return rotateAngle;
	}

	/**
	 * Layout the labels in the pie3d.
	 */
	private void layouHorizontal(Projector projector) {
		
        int count = this.pieLabelList.size();
        for (int i=0; i<count; i++) {
        	Pie3DSliceLabelEntry entry = this.pieLabelList.get(i);
        	Dimension size = entry.getFullSize();
        	double h = size.getHeight();
    		double w = size.getWidth();  
    		Point3D labelPosition;
    		if (entry.getInner() != 0){
    			// The height passed on is raised by half of 1/h, so a taller label gets a smaller
    			// lift: h = 10 adds 0.05, while h = 2 adds 0.25.
    			labelPosition = calculateLabelPosition(entry.getExplodeRadius() + (entry.getRadius() + entry.getInner()) * .5d , entry.getStartAngle()+entry.getHalfAngle(), entry.getCenter(), entry.getHeight() + (1 /h)*.5);
    			projector.project(labelPosition,labelPosition);
    		}else{
    			labelPosition = calculateLabelPosition(entry.getExplodeRadius() + entry.getRadius() * .5d, entry.getStartAngle()+entry.getHalfAngle(), entry.getCenter(), entry.getHeight() + (1 /h)*.5);
    			projector.project(labelPosition,labelPosition);
    		}
    		    		
    		// The rectangle starts half the width left of the projected anchor, which centres the
    		// label on it. The projected y is kept as the label's depth.
    		entry.setLabelPosition(new Rectangle2D(labelPosition.x-.5*w,labelPosition.z,w,h));
    		entry.setZPosition(labelPosition.y);
    		entry.setLine(null);
    		entry.setOutsideLabel(false);
        }
	}

	/**
	 * Layout the labels in the pie3d.
	 */
	private void layoutRotated(Projector projector) {
		
        int count = this.pieLabelList.size();
        for (int i=0; i<count; i++) {
        	Pie3DSliceLabelEntry entry = this.pieLabelList.get(i);
    		Point3D labelPosition;
    		if (entry.getInner() != 0){
    			labelPosition = calculateLabelPosition(entry.getExplodeRadius() + (entry.getRadius() + entry.getInner()) * .5d , entry.getStartAngle()+entry.getHalfAngle(), entry.getCenter(), entry.getHeight());
    			projector.project(labelPosition,labelPosition);
    		}else{
    			labelPosition = calculateLabelPosition(entry.getExplodeRadius() + entry.getRadius() * .5d, entry.getStartAngle()+entry.getHalfAngle(), entry.getCenter(), entry.getHeight());
    			projector.project(labelPosition,labelPosition);
    		}
    		
    		Dimension size = entry.getFullSize();
        	double h = size.getHeight();
    		double w = size.getWidth();

    		// The projector must be a Projector3D for this cast. The mapped mid-angle in degrees
    		// is turned into radians and then scaled by the sine of the elevation angle. For
    		// example, mid-angle 45 maps to -45 degrees, which is about -0.785 radians before
    		// scaling.
    		entry.setRotate(Math.sin(((Projector3D)projector).getElevationAngle())*calculateLabelRotateAngle(entry.getStartAngle(),entry.getHalfAngle()) * (1/180d) * Math.PI);
    		entry.setLabelPosition(new Rectangle2D(labelPosition.x,labelPosition.z,w,h));
    		entry.setZPosition(labelPosition.y);
    		entry.setLine(null);
    		entry.setOutsideLabel(false);                    	
        }
	}
	
	/**
	 * Lay out all labels.
	 */
	@Override
	public void layout(ArrayList<Pie3DSliceLabelEntry> pieLabelList, Projector projector)
	{
        this.pieLabelList = pieLabelList;
        // Any alignment other than ROTATED, null included, gets the level layout.
        if (labelAlignment == Pie3DLabelAlignment.ROTATED ) {
        	layoutRotated(projector);
        }else{
        	layouHorizontal(projector);
        }
	}
}
