package lt.selmera.math;

import java.io.Serializable;

public interface Interpolator2D {

	public double interpolateAt(double x, double y);
	
	/** 
	 * A point class
	 */

	public class Point implements Serializable {

		private static final long serialVersionUID = 5317822712879184005L;

		public final double x;

		public final double y;

		public final double z;

		public Point(final double x, final double y, final double z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}

		@Override
		public String toString() {
			// Prints only x and y; z is left out.
			return "(" + x + ", " + y + ")";
		}
	}

	public class PointSet {
		private Point[] points;

		private int nPoints;

		public PointSet() {
			points = new Point[0];
			nPoints = 0;
		}

		public PointSet(final Point[] points) {
			// Keeps the given array itself; addPoint replaces it once it is full.
			this.points = points;
			nPoints = this.points.length;
		}

		/**
		 * Shorter targets are truncated and longer ones are padded with null.
		 */
		protected static Point[] realloc(final Point[] points, final int nPoints) {
			final Point[] newArray = new Point[nPoints];
			System.arraycopy(points, 0, newArray, 0, Math.min(nPoints, points.length));
			return newArray;
		}

		/**
		 * Add a point to the point array.
		 * 
		 * @param p the point to add
		 */
		public void addPoint(final Point p) {
			if (points.length == nPoints) {
				// Grows in steps of 50 slots.
				points = realloc(points, nPoints + 50);
			}
			points[nPoints++] = p;
		}

		/**
		 * Get the point array. Resize to remove additional elements first.
		 * 
		 * @return the points
		 */
		public Point[] getPoints() {
			// Returns a new array of exactly nPoints length, so replacing its elements does not
			// change the set.
			return realloc(points, nPoints);
		}
	}

}
