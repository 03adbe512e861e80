/*
 * Holds per-frame sorting and outlining data for a face. setPainterSortProperties copies the
 * inherited v1–v4 vectors into a polygon-order array and an x-then-y-then-z sorted array, then
 * derives axis-aligned extents from them. The comparison methods (extent overlap, equal extents, Z
 * order, 2D edge crossing, vertex containment, identical vertices) read those arrays and extents,
 * so setPainterSortProperties must run on both faces each frame before any of them is called.
 * Outlining uses a second vertex set, vEx1–vEx4, stored by setVerticesEx; getPossibleOutlines
 * builds cached edge lines from their position ids, and each edge index 0–3 keeps an outline id. A
 * null fourth vertex makes the face a triangle, otherwise it is a quad.
 */
package lt.selmera.chart.chart3D.engine.core;

import java.util.Arrays;
import java.util.Comparator;

import lt.selmera.chart.chart3D.engine.vecmath.GeomMath;
import lt.selmera.chart.util.DoubleComparator;

/**
 * Provides an extra representation of a Face used for sorting and outlining.
 * All information contained here is for the current frame only and
 * must be updated before being used.
 */
class FaceEx extends lt.selmera.chart.chart3D.engine.core.Face{
	
	// ====================== PUBLIC MEMBERS ====================================
	//
	protected boolean marked;
	protected int painterSortId;		// painter-sort ID, -1 until set.
	/**
	 * Reset to false together with marked on each setPainterSortProperties call; this class never
	 * sets either flag to true.
	 */
	protected boolean moved;

	// ============== POLYGON FACE EXTENTS ======================================
	//
	protected double minX;
	/**
	 * With minX above, these six bounds span the face's 3 or 4 vertices; computeExtents rewrites
	 * them on each setPainterSortProperties call, and until then they hold the previous frame's
	 * values.
	 */
	protected double maxX;
	protected double minY;
	protected double maxY;
	protected double minZ;
	protected double maxZ;
	
	// ============== VECTORS ORDERED BY X => Y => Z =============================
	//
	private lt.selmera.chart.chart3D.engine.vecmath.Vector3d[] orderedVectors;
	// Vectors in polygon order (v1, v2, v3, v4), used for edges and containment.
	private lt.selmera.chart.chart3D.engine.vecmath.Vector3d[] polygonVectors;
	/**
	 * Orders vectors by x, then y, then z; the first coordinate that DoubleComparator does not
	 * call equal decides the sign. Example: (1,5,0) sorts before (2,0,0), and (1,2,9) sorts before
	 * (1,3,0).
	 */
	private static Comparator<lt.selmera.chart.chart3D.engine.vecmath.Vector3d> orderedVectorSortComparator
			= new Comparator<lt.selmera.chart.chart3D.engine.vecmath.Vector3d>() {

		@Override
		public int compare(lt.selmera.chart.chart3D.engine.vecmath.Vector3d o1, lt.selmera.chart.chart3D.engine.vecmath.Vector3d o2) {
			// Returns 0 only when all three coordinates match within DoubleComparator's tolerance,
			// so vectors that compare as 0 may still differ slightly.
			return !DoubleComparator.equals(o1.x, o2.x)
				   ? (o1.x > o2.x) ? 1 : -1
				   : (!DoubleComparator.equals(o1.y, o2.y))
					 ? (o1.y > o2.y) ? 1 : -1
					 : (!DoubleComparator.equals(o1.z, o2.z))
					   ? (o1.z > o2.z) ? 1 : -1
					   : 0;
		}

	};

	// ----------------------------------------------------------- OUTLINING ----
	//
	private OutlineLine[] edges;
	/**
	 * Outline vertices, kept apart from the inherited v1–v4 used for sorting; a null vEx4 makes
	 * getPossibleOutlines and updateVertexExPackets treat the face as a triangle.
	 */
	protected Vertex vEx1, vEx2, vEx3, vEx4;
	/**
	 * One outline id per edge index 0–3, reset to 0 by both setVerticesEx forms and reached by
	 * index through getOutlineId and setOutlineId.
	 */
	protected int outlineId1;
	protected int outlineId2;
	protected int outlineId3;
	protected int outlineId4;
	
	/**
	 * Sets painterSortId to -1, so the face reads as unsorted until setPainterSortProperties
	 * stores a real id.
	 */
	public FaceEx(int id) {
		painterSortId = -1;
	}

	/**
	 * Reads orderedVectors, so it must run after computeOrderedVertexList. Min and max ignore
	 * order, so sorting does not change the result. Example: the triangle (0,0,0), (2,1,5),
	 * (1,3,-1) gives x 0..2, y 0..3 and z -1..5.
	 */
	private void computeExtents() {
		minX = Math.min(orderedVectors[0].x, Math.min(orderedVectors[1].x, orderedVectors[2].x));
		maxX = Math.max(orderedVectors[0].x, Math.max(orderedVectors[1].x, orderedVectors[2].x));

		minY = Math.min(orderedVectors[0].y, Math.min(orderedVectors[1].y, orderedVectors[2].y));
		maxY = Math.max(orderedVectors[0].y, Math.max(orderedVectors[1].y, orderedVectors[2].y));

		minZ = Math.min(orderedVectors[0].z, Math.min(orderedVectors[1].z, orderedVectors[2].z));
		maxZ = Math.max(orderedVectors[0].z, Math.max(orderedVectors[1].z, orderedVectors[2].z));

		// A non-null v4 means orderedVectors has four slots, because computeOrderedVertexList
		// sized the array with the same test.
		if(v4 != null) {
			minX = Math.min(minX, orderedVectors[3].x);
			maxX = Math.max(maxX, orderedVectors[3].x);
			minY = Math.min(minY, orderedVectors[3].y);
			maxY = Math.max(maxY, orderedVectors[3].y);
			minZ = Math.min(minZ, orderedVectors[3].z);
			maxZ = Math.max(maxZ, orderedVectors[3].z);
		}
	}

	/**
	 * Fills orderedVectors with each inherited vertex's vec, saves that polygon order in
	 * polygonVectors, then sorts orderedVectors in place.
	 */
	private void computeOrderedVertexList() {
		boolean isFace4 = v4 != null;
		int vertiesCount = isFace4 ? 4 : 3;

		// The array is reused across frames unless the vertex count changes; for example, a quad
		// that becomes a triangle gets a new 3-slot array.
		if(orderedVectors == null || orderedVectors.length != vertiesCount) {
			orderedVectors =  new lt.selmera.chart.chart3D.engine.vecmath.Vector3d[vertiesCount];
		}

		orderedVectors[0] = v1.vec;
		orderedVectors[1] = v2.vec;
		orderedVectors[2] = v3.vec;
		if(isFace4) {
			orderedVectors[3] = v4.vec;
		}

		// The clone must come before the sort, because the edge and containment tests need the
		// v1→v2→v3(→v4) winding, which the sort would scramble. Array clone is shallow, so both
		// arrays refer to the same vector objects.
		polygonVectors = orderedVectors.clone();
		Arrays.sort(orderedVectors, orderedVectorSortComparator);
	}

	/**
	 * Two ranges overlap when each one starts before the other ends, with 0.00001 of slack.
	 * Example: [0,1] and [1,2] give 1 < 1.00001 and 0 < 2.00001, so they overlap; [0,1] and
	 * [1.1,2] fail at 1.1 < 1.00001.
	 */
	private static boolean extentsOverlap(double minEx1, double maxEx1, double minEx2, double maxEx2) {
		double precision = 0.00001d;
		return minEx2 < maxEx1 + precision && minEx1 < maxEx2 + precision;
	}

	// =========================================================================
	// Public ==================================================================
	// =========================================================================

	public boolean areEdgesIntersecting(FaceEx face) {
		// Tests every edge of this face against every edge of the other in 2D. Edges follow
		// polygon order, and the closing edge runs from the last vertex back to the first. The
		// four branches cover quad/quad (16 pairs), triangle/triangle (9), triangle/quad (12) and
		// quad/triangle (12), and the || chain stops at the first crossing that
		// GeomMath.doLinesIntersect2D reports.
		boolean anyIntersections = false;
		lt.selmera.chart.chart3D.engine.vecmath.Vector3d thisP1, thisP2, thisP3, thisP4;
		lt.selmera.chart.chart3D.engine.vecmath.Vector3d sideP1, sideP2, sideP3, sideP4;
		lt.selmera.chart.chart3D.engine.vecmath.Vector3d thisP1_, thisP2_, thisP3_;
		lt.selmera.chart.chart3D.engine.vecmath.Vector3d sideP1_, sideP2_, sideP3_, sideP4_;
	    lt.selmera.chart.chart3D.engine.vecmath.Vector3d[] thisVerticies = polygonVectors;
	    lt.selmera.chart.chart3D.engine.vecmath.Vector3d[] sideVerticies = face.polygonVectors;
	    // The count comes from orderedVectors, which always has the same length as polygonVectors.
	    int thisVerticiesLength = orderedVectors.length; // 3 or 4
	    int sideVerticiesLength = face.orderedVectors.length; // 3 or 4
	    boolean thisVerticiesIs4 = thisVerticiesLength == 4;
	    boolean sideVerticiesIs4 = sideVerticiesLength == 4;

		if(thisVerticiesIs4 && sideVerticiesIs4) {
			thisP1 = thisVerticies[0];
			thisP2 = thisVerticies[1];
			thisP3 = thisVerticies[2];
			thisP4 = thisVerticies[3];

			sideP1 = sideVerticies[0];
			sideP2 = sideVerticies[1];
			sideP3 = sideVerticies[2];
			sideP4 = sideVerticies[3];
			
			anyIntersections = GeomMath.doLinesIntersect2D(thisP1, thisP2, sideP1, sideP2)
						    || GeomMath.doLinesIntersect2D(thisP1, thisP2, sideP2, sideP3)
						 	|| GeomMath.doLinesIntersect2D(thisP1, thisP2, sideP3, sideP4)
							|| GeomMath.doLinesIntersect2D(thisP1, thisP2, sideP4, sideP1)
				
							|| GeomMath.doLinesIntersect2D(thisP2, thisP3, sideP1, sideP2)
							|| GeomMath.doLinesIntersect2D(thisP2, thisP3, sideP2, sideP3)
							|| GeomMath.doLinesIntersect2D(thisP2, thisP3, sideP3, sideP4)
							|| GeomMath.doLinesIntersect2D(thisP2, thisP3, sideP4, sideP1)
					
							|| GeomMath.doLinesIntersect2D(thisP3, thisP4, sideP1, sideP2)
							|| GeomMath.doLinesIntersect2D(thisP3, thisP4, sideP2, sideP3)
							|| GeomMath.doLinesIntersect2D(thisP3, thisP4, sideP3, sideP4)
							|| GeomMath.doLinesIntersect2D(thisP3, thisP4, sideP4, sideP1)
							
							|| GeomMath.doLinesIntersect2D(thisP4, thisP1, sideP1, sideP2)
							|| GeomMath.doLinesIntersect2D(thisP4, thisP1, sideP2, sideP3)
							|| GeomMath.doLinesIntersect2D(thisP4, thisP1, sideP3, sideP4)
							|| GeomMath.doLinesIntersect2D(thisP4, thisP1, sideP4, sideP1);
		} else if(!thisVerticiesIs4 && !sideVerticiesIs4) {
			thisP1_ = thisVerticies[0];
			thisP2_ = thisVerticies[1];
			thisP3_ = thisVerticies[2];

			sideP1_ = sideVerticies[0];
			sideP2_ = sideVerticies[1];
			sideP3_ = sideVerticies[2];

			anyIntersections = GeomMath.doLinesIntersect2D(thisP1_, thisP2_, sideP1_, sideP2_)
					|| GeomMath.doLinesIntersect2D(thisP1_, thisP2_, sideP2_, sideP3_)
					|| GeomMath.doLinesIntersect2D(thisP1_, thisP2_, sideP3_, sideP1_)

					|| GeomMath.doLinesIntersect2D(thisP2_, thisP3_, sideP1_, sideP2_)
					|| GeomMath.doLinesIntersect2D(thisP2_, thisP3_, sideP2_, sideP3_)
					|| GeomMath.doLinesIntersect2D(thisP2_, thisP3_, sideP3_, sideP1_)

					|| GeomMath.doLinesIntersect2D(thisP3_, thisP1_, sideP1_, sideP2_)
					|| GeomMath.doLinesIntersect2D(thisP3_, thisP1_, sideP2_, sideP3_)
					|| GeomMath.doLinesIntersect2D(thisP3_, thisP1_, sideP3_, sideP1_);
		} else if(!thisVerticiesIs4 && sideVerticiesIs4) {
			thisP1_ = thisVerticies[0];
			thisP2_ = thisVerticies[1];
			thisP3_ = thisVerticies[2];
			sideP1_ = sideVerticies[0];
			sideP2_ = sideVerticies[1];
			sideP3_ = sideVerticies[2];
			sideP4_ = sideVerticies[3];
			
			anyIntersections = GeomMath.doLinesIntersect2D(thisP1_, thisP2_, sideP1_, sideP2_)
							|| GeomMath.doLinesIntersect2D(thisP1_, thisP2_, sideP2_, sideP3_)
							|| GeomMath.doLinesIntersect2D(thisP1_, thisP2_, sideP3_, sideP4_)
							|| GeomMath.doLinesIntersect2D(thisP1_, thisP2_, sideP4_, sideP1_)
							
							|| GeomMath.doLinesIntersect2D(thisP2_, thisP3_, sideP1_, sideP2_)
							|| GeomMath.doLinesIntersect2D(thisP2_, thisP3_, sideP2_, sideP3_)
							|| GeomMath.doLinesIntersect2D(thisP2_, thisP3_, sideP3_, sideP4_)
							|| GeomMath.doLinesIntersect2D(thisP2_, thisP3_, sideP4_, sideP1_)
							
							|| GeomMath.doLinesIntersect2D(thisP3_, thisP1_, sideP1_, sideP2_)
							|| GeomMath.doLinesIntersect2D(thisP3_, thisP1_, sideP2_, sideP3_)
							|| GeomMath.doLinesIntersect2D(thisP3_, thisP1_, sideP3_, sideP4_)
							|| GeomMath.doLinesIntersect2D(thisP3_, thisP1_, sideP4_, sideP1_);
		} else if(thisVerticiesIs4) {
			// Only the quad-versus-triangle case reaches this branch, so its condition is always
			// true here.
			thisP1 = thisVerticies[0];
			thisP2 = thisVerticies[1];
			thisP3 = thisVerticies[2];
			thisP4 = thisVerticies[3];
			
			sideP1_ = sideVerticies[0];
			sideP2_ = sideVerticies[1];
			sideP3_ = sideVerticies[2];

			anyIntersections = GeomMath.doLinesIntersect2D(thisP1, thisP2, sideP1_, sideP2_)
						    || GeomMath.doLinesIntersect2D(thisP1, thisP2, sideP2_, sideP3_)
						 	|| GeomMath.doLinesIntersect2D(thisP1, thisP2, sideP3_, sideP1_)
				
							|| GeomMath.doLinesIntersect2D(thisP2, thisP3, sideP1_, sideP2_)
							|| GeomMath.doLinesIntersect2D(thisP2, thisP3, sideP2_, sideP3_)
							|| GeomMath.doLinesIntersect2D(thisP2, thisP3, sideP3_, sideP1_)
							
							|| GeomMath.doLinesIntersect2D(thisP3, thisP4, sideP1_, sideP2_)
						    || GeomMath.doLinesIntersect2D(thisP3, thisP4, sideP2_, sideP3_)
					 	    || GeomMath.doLinesIntersect2D(thisP3, thisP4, sideP3_, sideP1_)
							
							|| GeomMath.doLinesIntersect2D(thisP4, thisP1, sideP1_, sideP2_)
							|| GeomMath.doLinesIntersect2D(thisP4, thisP1, sideP2_, sideP3_)
							|| GeomMath.doLinesIntersect2D(thisP4, thisP1, sideP3_, sideP1_);
		}
		return anyIntersections;
	}

	/**
	 * Determines if the two faces have the same X extents or the same Y extents.
	 */
	public boolean areInSameXOrY(FaceEx face) {
		// Both ends must match through DoubleComparator.equals, so a matching minX alone is not
		// enough. Either a matching X pair or a matching Y pair is enough, and Z is never looked
		// at.
		return DoubleComparator.equals(minX, face.minX) && DoubleComparator.equals(maxX, face.maxX)
			|| (DoubleComparator.equals(minY, face.minY) && DoubleComparator.equals(maxY, face.maxY));
	}
	
	/**
	 * Determines if the extents of both faces overlap in X and in Y.
	 */
	public boolean areOverlappingInXAndY(FaceEx side) {
		// Both axes must overlap. Example: [0,1]×[0,1] against [0.5,2]×[3,4] overlaps in X, but 3
		// < 1.00001 fails in Y, so the result is false.
		return extentsOverlap(minX, maxX, side.minX, side.maxX)
		    && extentsOverlap(minY, maxY, side.minY, side.maxY);
	}
	
	/**
	 * Determines if the Z extents of both faces overlap.
	 */
	public boolean areOverlappingInZ(FaceEx side) {
		// Uses the same slack as the X/Y test, so Z ranges that only touch count as overlapping.
		return extentsOverlap(minZ, maxZ, side.minZ, side.maxZ);
	}
	
	public int getOutlineId(int edgeIndex) {
		// An index outside 0–3 falls through the switch and returns 0, the same value
		// setVerticesEx resets every id to.
		int toReturn = 0;
		switch(edgeIndex)  {
		case 0:
			toReturn = outlineId1;
			break;
		case 1:
			toReturn = outlineId2;
			break;
		case 2:
			toReturn = outlineId3;
			break;
		case 3:
			toReturn = outlineId4;
			break;
		}
		return toReturn;
	}
	
	/**
	 * The edges are cached and reused. They are created first if not yet present
	 * or if the face changed between a triangle and a quad.
	 *
	 * @return Outline lines of the face: three for a triangle, four for a quad.
	 */
    public OutlineLine[] getPossibleOutlines() {
        // The vEx fields are dereferenced here, so setVerticesEx must have run first.
        if (vEx4 == null){
            // Rebuilds the array when none exists or the cached one belongs to a quad. Otherwise
            // the three OutlineLine objects are updated through set, so a previously returned
            // array changes on the next call.
            if(edges == null || edges.length == 4) {
                edges = new OutlineLine[3];
                // Edge i joins vertex i to the next one and wraps from the last back to the first;
                // the trailing argument is the edge number, the same numbering getOutlineId takes.
                edges[0] = new OutlineLine(vEx1.positionId, vEx2.positionId, this, 0);
                edges[1] = new OutlineLine(vEx2.positionId, vEx3.positionId, this, 1);
                edges[2] = new OutlineLine(vEx3.positionId, vEx1.positionId, this, 2);
            } else {
				edges[0].set(vEx1.positionId, vEx2.positionId, this, 0);
                edges[1].set(vEx2.positionId, vEx3.positionId, this, 1);
                edges[2].set(vEx3.positionId, vEx1.positionId, this, 2);
            }
        }
        else {
            // The same rule for quads: a missing array or a cached triangle array is replaced by
            // four new lines.
            if(edges == null || edges.length == 3) {
                edges = new OutlineLine[4];
                edges[0] = new OutlineLine(vEx1.positionId, vEx2.positionId, this, 0);
                edges[1] = new OutlineLine(vEx2.positionId, vEx3.positionId, this, 1);
                edges[2] = new OutlineLine(vEx3.positionId, vEx4.positionId, this, 2);
                edges[3] = new OutlineLine(vEx4.positionId, vEx1.positionId, this, 3);
            } else {
                edges[0].set(vEx1.positionId, vEx2.positionId, this, 0);
                edges[1].set(vEx2.positionId, vEx3.positionId, this, 1);
                edges[2].set(vEx3.positionId, vEx4.positionId, this, 2);
                edges[3].set(vEx4.positionId, vEx1.positionId, this, 3);
            }
        }
        return edges;
    }
    
	/**
	 * Tests if the given side has one or more verticies inside this face.
	 */
	public boolean hasVerticiesInside(FaceEx side) {
		// Splits this face in polygon order into triangle (0,1,2) and, for a quad, triangle
		// (0,2,3), then tests each vertex of side against them in 2D. Covering the quad this way
		// relies on the 0–2 diagonal lying inside it, as it does for convex quads.
		boolean vertexIsInside = false;
		lt.selmera.chart.chart3D.engine.vecmath.Vector3d[] thisVerticies = polygonVectors;
		lt.selmera.chart.chart3D.engine.vecmath.Vector3d[] sideVerticies = side.polygonVectors;
		int thisVerticiesLength = orderedVectors.length; // 3 or 4
		int sideVerticiesLength = side.orderedVectors.length; // 3 or 4
		boolean thisVerticiesIs4 = thisVerticiesLength == 4;
		boolean sideVerticiesIs4 = sideVerticiesLength == 4;

		// This condition holds only when no vertex of side lies in the first triangle; side's
		// fourth vertex is tested only when side is a quad.
		if (!GeomMath.pointInTriangle2D(thisVerticies[0], thisVerticies[1], thisVerticies[2], sideVerticies[0])
		 && !GeomMath.pointInTriangle2D(thisVerticies[0], thisVerticies[1], thisVerticies[2], sideVerticies[1])
		 && !GeomMath.pointInTriangle2D(thisVerticies[0], thisVerticies[1], thisVerticies[2], sideVerticies[2])
		 && (!sideVerticiesIs4 || !GeomMath.pointInTriangle2D(thisVerticies[0], thisVerticies[1], thisVerticies[2], sideVerticies[3]))) {
			// The second triangle is tried only when this face is a quad, so a triangle with no
			// hit in the first test returns false.
			if(thisVerticiesIs4) {
				if (GeomMath.pointInTriangle2D(thisVerticies[0], thisVerticies[2], thisVerticies[3], sideVerticies[0])
				|| GeomMath.pointInTriangle2D(thisVerticies[0], thisVerticies[2], thisVerticies[3], sideVerticies[1])
				|| GeomMath.pointInTriangle2D(thisVerticies[0], thisVerticies[2], thisVerticies[3], sideVerticies[2])
				|| (sideVerticiesIs4 && GeomMath.pointInTriangle2D(thisVerticies[0], thisVerticies[2], thisVerticies[3], sideVerticies[3])))  {
					vertexIsInside = true;
				}
			}
		} else {
			vertexIsInside = true;
		}
		return vertexIsInside;
	}
	
	/**
	 * Determines if the face is facing the camera or away from it, based on
	 * the face normal.
	 *
	 * @return true if this face is facing the front of the camera. false if the face is behind us.
	 */
	public boolean isFacingFront() {
		// Dot product of the normal with Vector3d.Z_VECTOR. Only a strictly negative result counts
		// as front-facing, so a zero result, where the normal is perpendicular to that vector,
		// counts as back-facing.
		return lt.selmera.chart.chart3D.engine.vecmath.Vector3d.dot(normal, lt.selmera.chart.chart3D.engine.vecmath.Vector3d.Z_VECTOR) < 0;
	}
	
	/**
	 * Compares the ordered vectors of both faces by value.
	 *
	 * @return For the two faces to be equal, each vector must describe the same X, Y and Z values.
	 */
	public boolean isSameVerticiesFace(FaceEx side) {
		// Compares the sorted arrays, so two faces that list the same points in a different
		// winding or from a different start vertex still match, and a triangle never matches a
		// quad. Coordinates are compared with exact != rather than DoubleComparator, so points
		// equal only within its tolerance count as different.
		boolean isFaceEqual = true;
		lt.selmera.chart.chart3D.engine.vecmath.Vector3d thisP1, thisP2, thisP3, thisP4;
		lt.selmera.chart.chart3D.engine.vecmath.Vector3d sideP1, sideP2, sideP3, sideP4;
		lt.selmera.chart.chart3D.engine.vecmath.Vector3d[] thisVerticies = orderedVectors;
		lt.selmera.chart.chart3D.engine.vecmath.Vector3d[] sideVerticies = side.orderedVectors;

		if(thisVerticies.length != sideVerticies.length) {
			isFaceEqual = false;
		} else {
			if(thisVerticies.length == 4) {
				thisP1 = thisVerticies[0];
				thisP2 = thisVerticies[1];
				thisP3 = thisVerticies[2];
				thisP4 = thisVerticies[3];

				sideP1 = sideVerticies[0];
				sideP2 = sideVerticies[1];
				sideP3 = sideVerticies[2];
				sideP4 = sideVerticies[3];

				if (thisP1.x != sideP1.x || thisP1.y != sideP1.y || thisP1.z != sideP1.z
				 || thisP2.x != sideP2.x || thisP2.y != sideP2.y || thisP2.z != sideP2.z
				 || thisP3.x != sideP3.x || thisP3.y != sideP3.y || thisP3.z != sideP3.z
				 || thisP4.x != sideP4.x || thisP4.y != sideP4.y || thisP4.z != sideP4.z) {
					isFaceEqual = false;
				}
			} else {
				thisP1 = thisVerticies[0];
				thisP2 = thisVerticies[1];
				thisP3 = thisVerticies[2];

				sideP1 = sideVerticies[0];
				sideP2 = sideVerticies[1];
				sideP3 = sideVerticies[2];

				if (thisP1.x != sideP1.x || thisP1.y != sideP1.y || thisP1.z != sideP1.z
				 || thisP2.x != sideP2.x || thisP2.y != sideP2.y || thisP2.z != sideP2.z
				 || thisP3.x != sideP3.x || thisP3.y != sideP3.y || thisP3.z != sideP3.z) {
					isFaceEqual = false;
				}
			}
		}
		return isFaceEqual;
	}

	/**
	 * Checks whether the maximum Z of the given face is below the minimum Z
	 * of this face.
	 */
	public boolean isZDefinitelyLess(FaceEx face) {
		// A strict test with no slack: face.maxZ equal to minZ returns false. Example: face Z 0..1
		// against this face's Z 2..3 gives 1 < 2, so the result is true.
		return face.maxZ < minZ;
	}

	public void setOutlineId(int edgeId, int newId) {
		// An index outside 0–3 matches no case and is ignored.
		switch(edgeId)  {
		case 0:
			outlineId1 = newId;
			break;
		case 1:
			outlineId2 = newId;
			break;
		case 2:
			outlineId3 = newId;
			break;
		case 3:
			outlineId4 = newId;
			break;
		}
	}
	
	/**
	 * Call to prepare the face for sorting.
	 * @param painterSortId Id that the Sorter will use.
	 */
	public void setPainterSortProperties(int painterSortId) {
		// computeOrderedVertexList must run before computeExtents, because computeExtents reads
		// orderedVectors; both read the inherited v1–v4, so those must already hold this frame's
		// vertices.
		this.painterSortId = painterSortId;
		marked = false;
		moved = false;
		computeOrderedVertexList();
		computeExtents();
	}
	
	/**
	 * Sets the vertices to match the given vertex values. vEx4 can optionally be
	 * set with the second version.
	 *
	 * @param vEx1 Defines the first point for this face.
	 * @param vEx2 Defines the second point for this face.
	 * @param vEx3 Defines the third point for this face.
	 */
	public void setVerticesEx(Vertex vEx1, Vertex vEx2, Vertex vEx3) {
		// Clearing vEx4 is what makes getPossibleOutlines and updateVertexExPackets treat the face
		// as a triangle.
		this.vEx1 = vEx1;
		this.vEx2 = vEx2;
		this.vEx3 = vEx3;
		vEx4 = null;
		outlineId1 = 0;
		outlineId2 = 0;
		outlineId3 = 0;
		outlineId4 = 0;
	}

	/**
	 * Passing null as vEx4 gives the same triangle state as the three-argument form.
	 */
	public void setVerticesEx(Vertex vEx1, Vertex vEx2, Vertex vEx3, Vertex vEx4) {
		this.vEx1 = vEx1;
		this.vEx2 = vEx2;
		this.vEx3 = vEx3;
		this.vEx4 = vEx4;
		outlineId1 = 0;
		outlineId2 = 0;
		outlineId3 = 0;
		outlineId4 = 0;
	}

	public void updateVertexExPackets() {
		// Refreshes each outline vertex's positionId, the value getPossibleOutlines reads when it
		// builds the edge lines.
		vEx1.updatePositionId();
		vEx2.updatePositionId();
		vEx3.updatePositionId();
		if(vEx4 != null) {
			vEx4.updatePositionId();
		}
	}
	
}
