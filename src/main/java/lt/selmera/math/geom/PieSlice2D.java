package lt.selmera.math.geom;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.geom.GeneralPath;

/**
 * PieSlice represents a pie slice shaped bar for use in polar charts. This
 * class defines a filled area between an external arc and a (potentially
 * nonexistent) internal arc.
 */
public class PieSlice2D implements Primitive2D {

	/**
	 * Angles are in degrees and are negated before sin and cos, so on a screen whose y axis grows
	 * downward they run counter-clockwise.
	 */
	private static class Arc2D {
		/**
		 * The X coordinate of the upper-left corner of the framing rectangle of
		 * the arc.
		 */
		public double x;

		/**
		 * The Y coordinate of the upper-left corner of the framing rectangle of
		 * the arc.
		 */
		public double y;

		/**
		 * The overall width of the full ellipse of which this arc is a partial
		 * section.
		 */
		public double width;

		/**
		 * The overall height of the full ellipse of which this arc is a partial
		 * section.
		 */
		public double height;

		/**
		 * The starting angle of the arc in degrees.
		 */
		private double start;

		/**
		 * The angular extent of the arc in degrees.
		 */
		private double extent;

		public Arc2D() {
		}

		/**
		 * True if the angle falls in [start, start + extent). A negative extent sweeps the other
		 * way, and 360 or more covers every angle. Example: start 350, extent 20 and angle 5 give
		 * 5 - (-10) = 15, which is inside.
		 */
		private boolean containsAngle(double angle) {
			double angExt = extent;
			boolean backwards = (angExt < 0.0);
			if (backwards) {
				angExt = -angExt;
			}
			if (angExt >= 360.0) {
				return true;
			}
			angle = normalizeDegrees(angle) - normalizeDegrees(start);
			if (backwards) {
				angle = -angle;
			}
			// The difference lies in (-360, 360), so adding 360 once brings any negative value
			// into range.
			if (angle < 0.0) {
				angle += 360.0;
			}

			return (angle >= 0.0) && (angle < angExt);
		}

		public static Rectangle2D getBounds(double x, double y, double radius,
				double angStart, double angExtent) {
			Arc2D arc = new Arc2D();
			arc.setArcByCenter(x, y, radius, angStart, angExtent);
			Rectangle2D r;
			if (arc.width <= 0.0 || arc.height <= 0.0) {
				r = new Rectangle2D(arc.x, arc.y, arc.width, arc.height);
				return r;
			}
			// Starting the extremes at 0 keeps the arc's centre inside the box.
			double mnx = 0.0;
			double mny = 0.0;
			double mxx = 0.0;
			double mxy = 0.0;
			double angle = 0.0;
			// Steps 0-3 test the axis extremes at 90, 180, 270 and 360 degrees. Step 5 adds the
			// extent to the start set in step 4, so those two must stay in this order. Example:
			// centre (0,0), radius 10, start 0 and extent 90 give unit extremes x 0..1 and y
			// -1..0, and the box (0, -10, 10, 10).
			for (int i = 0; i < 6; i++) {
				if (i < 4) {
					// 0-3 are the four quadrants
					angle += 90.0;
					if (!arc.containsAngle(angle)) {
						continue;
					}
				} else if (i == 4) {
					// 4 is start angle
					angle = arc.start;
				} else {
					// 5 is end angle
					angle += arc.extent;
				}
				double rads = Math.toRadians(-angle);
				double xe = Math.cos(rads);
				double ye = Math.sin(rads);
				mnx = Math.min(mnx, xe);
				mny = Math.min(mny, ye);
				mxx = Math.max(mxx, xe);
				mxy = Math.max(mxy, ye);
			}
			double width = arc.width;
			double height = arc.height;
			double rx = arc.x + width * (mnx * 0.5 + 0.5);
			double ry = arc.y + height * (mny * 0.5 + 0.5);
			double rw = width * (mxx - mnx) * 0.5;
			double rh = height * (mxy - mny) * 0.5;
			r = new Rectangle2D(rx, ry, rw, rh);
			return r;
		}

		/**
		 * Maps an angle into (-180, 180]. Values close to the range take one add or subtract of
		 * 360, and farther ones use IEEEremainder. Example: 540 becomes 180 and 541 becomes -179.
		 */
		private static double normalizeDegrees(double angle) {
			if (angle > 180.0) {
				if (angle <= (180.0 + 360.0)) {
					angle = angle - 360.0;
				} else {
					angle = Math.IEEEremainder(angle, 360.0);
					// IEEEremainder can return -180 here for some input values.
					if (angle == -180.0) {
						angle = 180.0;
					}
				}
			} else if (angle <= -180.0) {
				if (angle > (-180.0 - 360.0)) {
					angle = angle + 360.0;
				} else {
					angle = Math.IEEEremainder(angle, 360.0);
					// IEEEremainder can return -180 here for some input values.
					if (angle == -180.0) {
						angle = 180.0;
					}
				}
			}
			return angle;
		}

		/**
		 * Appends the geometry of this arc to the path as cubic curve
		 * segments.
		 * 
		 * @param path
		 *            the path the arc is appended to
		 * @param connect
		 *            whether the start point may be joined to the path with a
		 *            line segment
		 * @param needMoveTo
		 *            whether the start point has to be reached with a
		 *            <code>moveTo</code>
		 * @return whether a <code>moveTo</code> is still needed after
		 *         appending
		 */
		public boolean appendToPath(GeneralPath path, boolean connect,
				boolean needMoveTo) {
			double rx = width / 2.0;
			double ry = height / 2.0;

			double x = this.x + rx;
			double y = this.y + ry;

			double angStRad = -Math.toRadians(start);
			double ext = -extent;

			int angPnts;
			double increment;
			// control point factor of the Bezier segments
			double cv0;

			if (ext >= 360.0 || ext <= -360.0) {
				angPnts = 4;
				increment = Math.PI / 2.0;

				// This is the formula below evaluated for a 90 degree step: 4/3 * sin 45 / (1 +
				// cos 45) is about 0.5523.
				cv0 = 0.5522847498307933;
				if (ext < 0) {
					increment = -increment;
					cv0 = -cv0;
				}
			} else {
				// Splits the sweep into segments of at most 90 degrees. Example: an extent of 135
				// gives ext -135, which becomes two segments of -67.5 degrees.
				angPnts = (int) Math.ceil(Math.abs(ext) / 90.0);

				increment = Math.toRadians(ext / angPnts);
				cv0 = (4.0 / 3.0) * Math.sin(increment / 2.0)
						/ (1.0 + Math.cos(increment / 2.0));

				// A zero extent draws no curves, only the start point.
				if (cv0 == 0) {
					angPnts = 0;
				}
			}

			int offset;
			// A negative radius makes end -2, so nothing is appended and needMoveTo is returned
			// unchanged.
			if (rx < 0 || ry < 0) {
				offset = -1;
				angPnts = -1;
			} else {
				offset = 0;
			}

			int end = angPnts + offset;
			for (int i = 0; i <= end; i++) {
				if (i == 0) {
					float mx0 = (float) (x + rx * Math.cos(angStRad));
					float my0 = (float) (y + ry * Math.sin(angStRad));
					// Joins with a line only if the caller asked to connect and the path already
					// has a current point; otherwise it starts a new subpath.
					if (connect && !needMoveTo) {
						path.lineTo(mx0, my0);
					} else {
						path.moveTo(mx0, my0);
					}
					needMoveTo = false;
				} else if (i > angPnts) {
					// End with a line back to the centre of the ellipse
					if (i == end) {
						path.closePath();
					} else {
						path.lineTo((float) x, (float) y);
						needMoveTo = false;
					}
				} else {
					double angle = angStRad + (i - 1) * increment;
					double relx = Math.cos(angle);
					double rely = Math.sin(angle);
					double nextAngle = angle + increment;
					double relx1 = Math.cos(nextAngle);
					double rely1 = Math.sin(nextAngle);
					// The control points lie along the tangents at both ends of the segment,
					// scaled by cv0 and the radii.
					path.curveTo((float) (x + (relx - cv0 * rely) * rx),
							(float) (y + (rely + cv0 * relx) * ry),
							(float) (x + (relx1 + cv0 * rely1) * rx),
							(float) (y + (rely1 - cv0 * relx1) * ry),
							(float) (x + relx1 * rx), (float) (y + rely1 * ry));
					needMoveTo = false;
				}
				// Only the first point of the arc may be connected to the existing path.
				connect = false;
			}
			// Becomes false once any point has been added; otherwise it is the value passed in.
			return needMoveTo;
		}

		/**
		 * Sets the angular extent of this arc to the specified double value.
		 * 
		 * @param angExt
		 *            the angular extent of this arc in degrees
		 * 
		 */
		public void setAngleExtent(double angExt) {
			extent = angExt;
		}

		/**
		 * Sets the starting angle of this arc to the specified double value.
		 * 
		 * @param startAngle
		 *            the starting angle of this arc in degrees
		 */
		public void setAngleStart(double startAngle) {
			start = startAngle;
		}

		/**
		 * Sets the location, size, angular extents, and starting angle of this
		 * arc to the specified double values.
		 * 
		 * @param x
		 *            the X coordinate of the center of the resulting arc
		 * @param y
		 *            the Y coordinate of the center of the resulting arc
		 * @param radius
		 *            the radius of the resulting arc
		 * @param angSt
		 *            the starting angle of the resulting arc
		 * @param angExt
		 *            the angular extent of the resulting arc
		 */
		public void setArcByCenter(double x, double y, double radius,
				double angSt, double angExt) {
			this.x = x - radius;
			this.y = y - radius;
			width = radius * 2.0;
			height = radius * 2.0;
			start = angSt;
			extent = angExt;
		}

		/**
		 * Sets the framing rectangle of the full ellipse from which this arc
		 * is derived from its center and one corner.
		 * 
		 * @param centerX
		 *            the x coordinate of the center
		 * @param centerY
		 *            the y coordinate of the center
		 * @param cornerX
		 *            the x coordinate of a corner
		 * @param cornerY
		 *            the y coordinate of a corner
		 */
		public void setFrameFromCenter(double centerX, double centerY,
				double cornerX, double cornerY) {
			// Sets only the frame, and start and extent are kept. The corner may lie on either
			// side of the centre.
			double halfWidth = Math.abs(cornerX - centerX);
			double halfHeight = Math.abs(cornerY - centerY);
			x = centerX - halfWidth;
			y = centerY - halfHeight;
			width = halfWidth * 2.0;
			height = halfHeight * 2.0;
		}
	}

	private static final long serialVersionUID = -6318250284860721285L;

	/**
	 * Once close() sets this flag, every later rebuild of the path also closes it.
	 */
	protected boolean isClosed;

	private Arc2D outerArc;

	private Arc2D innerArc;

	private GeneralPath path;

	private double startX;

	private double startY;

	private double inner;

	private double radius;

	private double startAngle;

	private double extent;

	/**
	 * Constructs a <code>PieSlice</code>
	 * 
	 * @param x
	 * @param y
	 * @param radius
	 * @param startAngle
	 * @param displacementAngle
	 */
	public PieSlice2D(double x, double y, double radius, double startAngle,
			double displacementAngle) {

		this.startX = x;
		this.startY = y;
		this.radius = radius;
		this.startAngle = startAngle;
		this.extent = displacementAngle;

		// The path is built from outerArc and, when present, innerArc, so both must be set before
		// calculatePath runs.
		outerArc = new Arc2D();
		outerArc.setArcByCenter(x, y, radius, startAngle, displacementAngle);

		this.calculatePath();
	}

	/**
	 * Constructs a <code>PieSlice</code>
	 * 
	 * @param x
	 * @param y
	 * @param outerRadius
	 * @param innerRadius
	 * @param startAngle
	 * @param displacementAngle
	 */
	public PieSlice2D(double x, double y, double outerRadius,
			double innerRadius, double startAngle, double displacementAngle) {

		// Builds the path once without an inner arc, then again below if one is added. A zero
		// inner radius leaves inner at 0 and innerArc null.
		this(x, y, outerRadius, startAngle, displacementAngle);

		// create an inner arc if the inner radius is not 0

		if (innerRadius != 0) {
			this.inner = innerRadius;
			// The inner arc starts at the slice's end angle and sweeps back by the extent, so the
			// path runs along the inner edge in reverse before crossing to the outer edge.
			innerArc = new Arc2D();

			// the arcs are built to be arcByCenter, so center is x and y
			innerArc.setArcByCenter(x, y, innerRadius,
					(startAngle + displacementAngle), -displacementAngle);

			this.calculatePath();
		}
	}

	private void calculatePath() {
		// we need a path for intersects, contains, and contains rect calls
		path = new GeneralPath();

		// For 360 degrees or more, the outer arc always starts its own subpath because it is
		// appended with connect false. With an inner arc this gives two separate subpaths.
		if (extent >= 360) {
			boolean connectInnerArc = true;

			// skeching out the perimeter lines
			// and filling the interior

			if (innerArc != null) {
				// drawing backwards so that the outter path curve will start
				// where the inner end curve is
				connectInnerArc = innerArc.appendToPath(path, true, true);
			}

			// skeching out the perimeter lines
			// and filling the interior
			outerArc.appendToPath(path, false, connectInnerArc);
		} else {
			boolean moveToNeeded = false;
			if (innerArc != null) {
				// drawing backwards so that the outter path curve will start
				// where the inner end curve is
				moveToNeeded = innerArc.appendToPath(path, true, true);
			} else {
				// need to move to the center since we don't have an inner arc
				path.moveTo((float) startX, (float) startY);
			}

			// drawing the initial line from the inner arc to the outer arc
			// when we finish drawing a PieSlice2D.
			// Note: arc angles are always counter clockwise
			double angle = Math.toRadians(-this.getAngleStart());
			// This is the start point of the outer arc, taken from its frame. Example: frame
			// (-10,-10,20,20) and start 0 give (10, 0).
			double xe = outerArc.x + (Math.cos(angle) * 0.5 + 0.5)
					* outerArc.width;
			double ye = outerArc.y + (Math.sin(angle) * 0.5 + 0.5)
					* outerArc.height;
			path.lineTo((float) xe, (float) ye);

			// moveToNeeded is true only if the inner arc emitted no point.
			outerArc.appendToPath(path, true, moveToNeeded);

			if (isClosed) {
				path.closePath();
			}
		}
	}

	/**
	 * Closes the current path now and marks the slice, so paths rebuilt by later setters are
	 * closed too.
	 */
	public void close() {
		isClosed = true;
		path.closePath();
	}

	@Override
	public boolean contains(Point2D p) {
		return path.contains(p.x, p.y);
	}

	@Override
	public boolean contains(Rectangle2D r) {
		return path.contains(r.x, r.y, r.width, r.height);
	}

	@Override
	public List<Point2D> get2DPoints() {
		List<Point2D> list = new ArrayList<Point2D>();
		return list;
	}

	public double getAngleStart() {
		return this.startAngle;
	}

	@Override
	public Rectangle2D getBounds2D() {
		// Bounds come from the outer radius only and always include the centre.
		return Arc2D.getBounds(startX, startY, radius, startAngle, extent);
	}

	public Point2D getCenterPoint() {
		return new Point2D(this.startX, this.startY);
	}

	public double getInnerRadius() {
		return inner;
	}

	public GeneralPath getPath() {
		return this.path;
	}

	public double getRadius() {
		return radius;
	}

	@Override
	public boolean intersects(Rectangle2D r) {
		return path.intersects(r.x, r.y, r.width, r.height);
	}

	/**
	 * Set the angle displacement.
	 */
	public void setAngleExtent(double displacementAngle) {
		this.extent = displacementAngle;

		// Every setter updates the fields and arcs first and rebuilds the path last. contains and
		// intersects read only the path.
		this.outerArc.setAngleExtent(extent);

		if (innerArc != null) {
			// Keeps the inner arc mirrored: it starts at the new end angle and sweeps back by the
			// same extent.
			this.innerArc.setAngleStart(startAngle + extent);
			this.innerArc.setAngleExtent(-extent);
		}

		this.calculatePath();
	}

	/**
	 * Set the start angle.
	 */
	public void setAngleStart(double startAngle) {
		this.startAngle = startAngle;
		this.outerArc.setAngleStart(startAngle);

		if (innerArc != null) {
			// Only the start moves, because the inner arc's extent already equals -extent.
			this.innerArc.setAngleStart(this.startAngle + extent);
		}

		this.calculatePath();
	}

	/**
	 * Set the location of the pie slice.
	 */
	public void setCenterPoint(Point2D point) {
		this.startX = point.x;
		this.startY = point.y;

		// Rebuilds the frame around the new centre, with the corner offset by the radius on both
		// axes.
		outerArc.setFrameFromCenter(startX, startY, startX + radius, startY
				+ radius);

		if (innerArc != null) {
			innerArc.setFrameFromCenter(startX, startY, startX + inner, startY
					+ inner);
		}

		this.calculatePath();
	}

	/**
	 * Set the length of the inner radius.
	 */
	public void setInnerRadius(double inner) {
		this.inner = inner;

		// uses the inner radius to readapt the arc;
		// a zero inner radius removes the inner arc
		if (inner == 0) {
			// Zero removes the inner arc, and getInnerRadius then returns 0.
			innerArc = null;
		} else {
			if (innerArc == null) {
				// A new inner arc gets the mirrored angles before its frame is set.
				innerArc = new Arc2D();
				innerArc.setAngleStart(startAngle + extent);
				innerArc.setAngleExtent(-extent);
			}
			innerArc.setFrameFromCenter(startX, startY, startX + inner, startY
					+ inner);
		}

		this.calculatePath();
	}

	/**
	 * Set the length of the radius.
	 */
	public void setRadius(double radius) {
		this.radius = radius;

		// Only the outer frame changes, and the inner arc keeps its radius.
		outerArc.setFrameFromCenter(startX, startY, startX + radius, startY
				+ radius);

		this.calculatePath();
	}

	@Override
	public String toString() {
		return "PieSlice2D";
	}
}
