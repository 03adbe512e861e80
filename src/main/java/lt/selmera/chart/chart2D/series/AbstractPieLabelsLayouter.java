package lt.selmera.chart.chart2D.series;

import java.io.Serializable;
import java.util.ArrayList;

import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.enums.PieLabelAlignment;
import lt.selmera.math.geom.Point2D;

/**
 * The base of the layouters that give the labels of a pie their positions.
 */
public abstract class AbstractPieLabelsLayouter implements Serializable {

	private static final long serialVersionUID = 5281766203440920437L;

	protected ArrayList<PieSliceLabelEntry> pieLabelList = null;

	protected PieLabelAlignment labelAlignment = PieLabelAlignment.HORIZONTAL;

	/**
	 * Returns the point on the drawing surface at the distance r (in plane
	 * units) from the center of the pie, in the direction of the angle.
	 */
	protected Point2D calculateLabelPosition(double r, double angle, Point2D center, Projector projector) {
		return PieChartSlice.projectPolar(projector, center, r, angle);
	}

	public PieLabelAlignment getPieLabelAlignment() {
		return this.labelAlignment;
	}

	public abstract void layout(ArrayList<PieSliceLabelEntry> pieSliceLabels, Projector projector);

	public void setPieLabelAlignment(PieLabelAlignment alignment) {
		this.labelAlignment = alignment;
	}
}
