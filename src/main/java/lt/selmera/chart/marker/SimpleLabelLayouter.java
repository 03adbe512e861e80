package lt.selmera.chart.marker;

import java.io.Serializable;

import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.chart.engine.Projector;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Simple, alignment based value label layouter. For every marker, the closest free space is allocated.
 */
public class SimpleLabelLayouter implements LabelLayouter, Serializable {

	private static final long serialVersionUID = -8386766324155767035L;

	private LabelLayouts layoutType = LabelLayouts.TOP;

	private int step = 2;

	/**
	 * A negative value means no limit on how far automatic layout searches.
	 */
	private int maxDistance = -1;

	/**
	 * Invoked if the layout type is set to automatic. Note: a very primitive algorithm is used here.
	 */
	private void autoLayout(Chart<Projector> chart, MarkerConstraints[][] constraints) {
		Projector projector = chart.projector();
		Rectangle2D rangeArea;

		if (projector != null)
			rangeArea = projector.getProjectionAreaReference();
		else
			rangeArea = chart.getBounds();

		// we need to process every marker
		for (int i = 0; i < constraints.length; i++)
			for (int j = 0; j < constraints[i].length; j++) {
				// we take only intersecting constraints, no layouting for
				// others
				if (constraints[i][j] instanceof LabeledMarkerConstraints) {
					LabeledMarkerConstraints labeledConstraints = (LabeledMarkerConstraints) constraints[i][j];

					// get a reference to the label bounds (no clone here, we
					// need the object that is used in the label itself)
					Rectangle2D labelRect = labeledConstraints.getLabelBounds();

					// we only process labels that have a width and height
					if ((labelRect.width != 0) && (labelRect.height != 0)) {

						// the default location of the marker is top left
						boolean labelSet = false;
						// The search walks square rings around the label's original position, each
						// one step further out, with 4k candidates per ring. This count tracks
						// candidates outside rangeArea, and -1 lets the first ring start.
						int freePositionCount = -1;
						int k = 0;

						// assume default location positioned on top left (we don't check exterior to chart constraints)
						labelRect.x -= labelRect.width / 2 + step;
						// The rectangle is moved in place, so a label that finds no place keeps
						// its last tried position.
						labelRect.y -= labelRect.height / 2 + step;

						// Stops once a place is found or every candidate of a ring fell outside
						// rangeArea.
						while (freePositionCount != k * 4 && !labelSet) {
							k += 2;
							freePositionCount = 0;
							int positionCount = k / 2 - 1;

							if (maxDistance >= 0) {
								// With step 2 and maximum 5, rings at distance 2 and 4 are tried
								// and the third one breaks. A maximum of 0 drops every label.
								if (k / 2 * step >= maxDistance) {
									break;
								}
							}

							// TOP side
							for (int z = 0; z < k; z++) {
								labelRect.x += step;
								// Mid-side, two half-width jumps carry the label over the marker,
								// keeping the side symmetric. For k=2, x goes from -w/2-step to
								// +w/2+step.
								if (z == positionCount)
									labelRect.x += labelRect.width / 2;
								else if (z == positionCount + 1) {
									labelRect.x += labelRect.width / 2;
								}
								if (!isOutOfBounds(rangeArea, labelRect)) {
									if (intersectsLayoutedLabels(constraints, labelRect, i, j)) {
										// we found a free place
										labeledConstraints.setLabelBounds(labelRect);
										labelSet = true;
										break;
									}
								} else {
									freePositionCount++;
								}
							}

							// RIGHT side
							if (!labelSet) {
								for (int z = 0; z < k; z++) {
									if (z == positionCount)
										labelRect.y += labelRect.height / 2;
									else if (z == positionCount + 1) {
										labelRect.y += labelRect.height / 2;
									}
									labelRect.y += step;
									if (!isOutOfBounds(rangeArea, labelRect)) {
										if (intersectsLayoutedLabels(constraints, labelRect, i, j)) {
											// we found a free place
											labeledConstraints.setLabelBounds(labelRect);
											labelSet = true;
											break;
										}
									} else {
										freePositionCount++;
									}
								}
							}

							// BOTTOM side
							if (!labelSet) {
								for (int z = 0; z < k; z++) {
									labelRect.x -= step;
									if (z == positionCount)
										labelRect.x -= labelRect.width / 2;
									else if (z == positionCount + 1) {
										labelRect.x -= labelRect.width / 2;
									}
									if (!isOutOfBounds(rangeArea, labelRect)) {
										if (intersectsLayoutedLabels(constraints, labelRect, i, j)) {
											// we found a free place
											labeledConstraints.setLabelBounds(labelRect);
											labelSet = true;
											break;
										}
									} else {
										freePositionCount++;
									}
								}
							}

							// LEFT side
							if (!labelSet) {
								for (int z = 0; z < k; z++) {
									labelRect.y -= step;
									if (z == positionCount)
										labelRect.y -= labelRect.height / 2;
									else if (z == positionCount + 1) {
										labelRect.y -= labelRect.height / 2;
									}
									if (!isOutOfBounds(rangeArea, labelRect)) {
										if (intersectsLayoutedLabels(constraints, labelRect, i, j)) {
											// we found a free place
											labeledConstraints.setLabelBounds(labelRect);
											labelSet = true;
											break;
										}
									} else {
										freePositionCount++;
									}
								}
							}

							if (!labelSet) {
								// Move the corner out one step so the next, longer ring encloses
								// this one.
								labelRect.x -= step;
								labelRect.y -= step;
							}
						}

						// we were not able to find a free place
						if ((freePositionCount == k * 4) || (!labelSet)) {
							// Dropped constraints no longer block later labels, because null fails
							// the instanceof check.
							constraints[i][j] = null;
						}
					}
				}
			}
	}

	/**
	 * Checks if the given label bounds do intersect with any other already layouted label.
	 * 
	 * @return True if the given label bounds are free, false otherwise.
	 */
	private boolean intersectsLayoutedLabels(MarkerConstraints[][] constraints, Rectangle2D labelBounds, int i, int j) {
		// Only constraints earlier in row-major order are checked, so earlier labels keep their
		// places and later ones move around them.
		for (int k = 0; k <= i; k++) {
			int clength = 0;
			if (k < i)
				clength = constraints[k].length;
			else
				clength = j;
			for (int m = 0; m < clength; m++) {
				if (constraints[k][m] instanceof LabeledMarkerConstraints) {
					LabeledMarkerConstraints cs = (LabeledMarkerConstraints) constraints[k][m];
					Rectangle2D labelRect = cs.getLabelBounds();
					if (labelRect.intersects(labelBounds)) {
						return false;
					}
				}
			}
		}

		return true;
	}

	private boolean isOutOfBounds(Rectangle2D range, Rectangle2D bounds) {
		// A label counts as inside only when the intersection equals one of the two rectangles.
		// One that sticks out partly is out of bounds.
		boolean bo = range.intersects(bounds);
		if (bo) {
			Rectangle2D isect = new Rectangle2D(range.createIntersection(bounds));
			if ((isect.equals(range)) || (isect.equals(bounds)))
				return false;
		}
		return true;
	}

	public LabelLayouts getLayoutType() {
		return layoutType;
	}

	public int getMaximumDistance() {
		return maxDistance;
	}

	public int getStep() {
		return step;
	}

	@Override
	public void layout(Chart chart, MarkerConstraints[][] constraints) {
		if (chart == null)
			return;

		if (layoutType == LabelLayouts.AUTOMATIC) {
			autoLayout(chart, constraints);
		} else {
			// Fixed layouts shift every label by step plus half its size, with no overlap check
			// and no label dropped.
			for (int i = 0, length = constraints.length; i < length; i++) {
				for (MarkerConstraints mc : constraints[i]) {
					if (mc instanceof LabeledMarkerConstraints) {
						Rectangle2D labelRect = ((LabeledMarkerConstraints) mc).getLabelBounds();

						// adjust according to the layout type
						switch (layoutType) {
						case TOP:
							labelRect.y -= (step + labelRect.height / 2);
							break;
						case TOP_RIGHT:
							labelRect.y -= (step + labelRect.height / 2);
							labelRect.x += (step + labelRect.width / 2);
							break;
						case RIGHT:
							labelRect.x += (step + labelRect.width / 2);
							break;
						case BOTTOM_RIGHT:
							labelRect.y += (step + labelRect.height / 2);
							labelRect.x += (step + labelRect.width / 2);
							break;
						case BOTTOM:
							labelRect.y += (step + labelRect.height / 2);
							break;
						case BOTTOM_LEFT:
							labelRect.y += (step + labelRect.height / 2);
							labelRect.x -= (step + labelRect.width / 2);
							break;
						case LEFT:
							labelRect.x -= (step + labelRect.width / 2);
							break;
						case TOP_LEFT:
							labelRect.y -= (step + labelRect.height / 2);
							labelRect.x -= (step + labelRect.width / 2);
							break;
						default:
							break;
						}

						// bounds checking
						if (labelRect.x + labelRect.width > chart.getX() + chart.getWidth()) {
							labelRect.x = chart.getX() + chart.getWidth() - labelRect.width;
						}
						if (labelRect.x < chart.getX()) {
							labelRect.x = chart.getX();
						}
						if (labelRect.y + labelRect.height > chart.getY() + chart.getHeight()) {
							labelRect.y = chart.getY() + chart.getHeight() - labelRect.height;
						}
						if (labelRect.y < chart.getY()) {
							labelRect.y = chart.getY();
						}

						((LabeledMarkerConstraints) mc).setLabelBounds(labelRect);
					}
				}
			}
		}
	}

	public void setLayoutType(LabelLayouts layoutType) {
		this.layoutType = layoutType;
	}

	public void setMaximumDistance(int maximum) {
		this.maxDistance = maximum;
	}

	public void setStep(int step) {
		// Zero is ignored, since automatic rings grow by step and would not spread out.
		if (step != 0)
			this.step = step;
	}
}
