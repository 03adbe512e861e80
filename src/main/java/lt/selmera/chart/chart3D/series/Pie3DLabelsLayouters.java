/*
 * Picks a label layouter by constant and builds a new instance each time getLayouter is called, so
 * callers do not share layouter state.
 */
package lt.selmera.chart.chart3D.series;

/**
 * Pie3D labels layouters.
 * 
 */		
public enum Pie3DLabelsLayouters{
	
	LABELS_OFF,
	LABELS_INSIDE,
	LABELS_OUTSIDE,
	LABELS_OUTSIDE_WITH_STRAIGHT_LINE,
	LABELS_OUTSIDE_WITH_ELBOW,
	LABELS_AUTO,
	LABELS_AUTO_WITH_STRAIGHT_LINE,
	LABELS_AUTO_WITH_ELBOW;
		
	
	public AbstractPie3DLabelsLayouter getLayouter(){	
		
		AbstractPie3DLabelsLayouter layouter = null;
		switch (this) {
				
			// LABELS_OFF yields null, so callers must handle the case of no layouter.
			case LABELS_OFF:
				layouter = null;
				break;		
			case LABELS_INSIDE:
			    layouter = new Pie3DLabelsInsideLayouter();
				break;		
			case LABELS_OUTSIDE:
		        layouter = new Pie3DLabelsOutsideLayouter();
				break;	
			case LABELS_OUTSIDE_WITH_STRAIGHT_LINE:
		        layouter = new Pie3DLabelsOutsideWithLineLayouter();
				break;	
			case LABELS_OUTSIDE_WITH_ELBOW:
		        layouter = new Pie3DLabelsOutsideWithElbowLayouter();
				break;							
			// Each AUTO constant wraps a new outside layouter of the matching kind, which takes
			// the labels that do not fit inside their slices.
			case LABELS_AUTO:
		        layouter = new Pie3DLabelsAutoLayouter(new Pie3DLabelsOutsideLayouter());
		        break;
			case LABELS_AUTO_WITH_STRAIGHT_LINE:
		        layouter = new Pie3DLabelsAutoLayouter(new Pie3DLabelsOutsideWithLineLayouter());
		        break;
			case LABELS_AUTO_WITH_ELBOW:
		        layouter = new Pie3DLabelsAutoLayouter(new Pie3DLabelsOutsideWithElbowLayouter());
		        break;
			// Never reached for the constants listed here, since each has its own case; it falls
			// back to the inside layouter.
			default: 
				layouter = new Pie3DLabelsInsideLayouter();
			}
			
		return layouter;    	
	}
}
