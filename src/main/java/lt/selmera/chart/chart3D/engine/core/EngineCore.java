/*
 * Renders one frame of a 3D chart into a Graphics2D. paint sizes the rasterizer's supersampled
 * buffer and clips lines and faces against the given planes. renderScene then splits grid faces
 * into background and foreground by depth, separates opaque from transparent faces, depth-sorts
 * both groups, rescales all geometry into a unit box and hands it to the outliner. drawScene then
 * rasterizes in a fixed order: background grid, opaque faces, transparent faces, outliner lines,
 * foreground grid, text. Finally the buffer is copied onto the Graphics2D, deferred text is drawn
 * over it, and the reusable scratch lists are cleared for the next paint.
 */
package lt.selmera.chart.chart3D.engine.core;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.Composite;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.RenderingHints;
import lt.selmera.chart.chart3D.engine.vecmath.GeomMath;
import lt.selmera.chart.chart3D.engine.vecmath.Plane;
import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

final class EngineCore {

	/**
	 * Created by the first constructor call that finds it null; every later instance passes this
	 * same lightmap to its rasterizer.
	 */
	private static Lightmap sharedLightmap;

	private Rasterizer rasterizer;
	private TriangleDepthSorter triangleDepthSorter;
	private Outliner outliner;

	private Rectangle2D clipBounds;

	/**
	 * Scratch lists for renderScene. paint allocates them on first use, sized to that call's
	 * clipped face count, and clears them at its end, so each paint starts with them empty.
	 */
	private List<GridFace> tempGridFacesBefore;
	private List<GridFace> tempGridFacesAfter;
	private List<FaceEx> tempOpaqueFaces;
	private List<FaceEx> tempTrasparentFaces;
	private List<FaceEx> tempSortedOpaques;
	private List<FaceEx> tempSortedTrasparents;

	/**
	 * Text nodes collected by drawTextNodes when the antialiasing level is not 1. They are drawn
	 * after the image is copied to the Graphics2D and cleared at the end of paint.
	 */
	private List<TextNode> deferredTextNodesAfterChart = new ArrayList<TextNode>();

	public EngineCore() {

		if (sharedLightmap == null) {
			sharedLightmap = createaDefaultLightmap();
		}

		rasterizer = new Rasterizer();
		triangleDepthSorter = new TriangleDepthSorter();
		outliner = new Outliner();
		clipBounds = new Rectangle2D();

		rasterizer.setLightmap(sharedLightmap);

	}

	/**
	 * Each plane keeps the side where vertex distances are non-negative, and each plane works on
	 * the previous plane's output. A face with no negative vertices is kept whole, one with all
	 * vertices negative is dropped, and a mixed face is replaced by the pieces from split.
	 * Example: a triangle at distances -2, 1, 1 gives c=1 and is split. With no planes the
	 * caller's own list is returned.
	 */
	private static ArrayList<FaceEx> clipFacesWithPlanes(List<Plane> planes, ArrayList<FaceEx> faces, Chart3DPrimitiveObjectCache cache) {
		int slen = planes.size();
		for (int i = 0; i < slen; i++) {
			Plane pl = planes.get(i);
			ArrayList<FaceEx> buffer = new ArrayList<FaceEx>();
			int elen = faces.size();
			for (int j = 0; j < elen; j++) {
				FaceEx e = faces.get(j);
				int vcour = e.v4 != null ? 4 : 3;
				int c = 0;
				for (int k = 0; k < vcour; k++) {
					double distance = pl.findDistance(e.getVertex(k).vec);
					// Snapping near-zero distances to zero lets a vertex lying on the plane count
					// as inside, so rounding noise does not trigger a split.
					if (Math.abs(distance) < GeomMath.epsilon)
						distance = 0;
					if (distance < 0.0) {
						c++;
					}
				}

				if (c == 0)
					buffer.add(e);
				else if (c != vcour)
					buffer.addAll(split(e, pl, cache));

			}
			faces = buffer;
		}
		return faces;
	}

	/**
	 * Each endpoint with distance below 0.001 counts as outside, including small positive
	 * distances. With no outside endpoints the line is kept, with two it is dropped, and with one
	 * it is cut by splitLine into a new cached line of the same colour.
	 */
	private static ArrayList<Line> clipLinesWithPlanes(List<Plane> planes, ArrayList<Line> lines, Chart3DPrimitiveObjectCache cache) {
		int slen = planes.size();
		ArrayList<Line> buffer = lines;
		for (int i = 0; i < slen; i++) {
			Plane pl = planes.get(i);
			buffer = new ArrayList<Line>();
			for (Line e : lines) {
				int kind;
				kind = 0;
				if (pl.findDistance(e.vertex1.vec) < 0.001) {
					kind++;
				}
				if (pl.findDistance(e.vertex2.vec) < 0.001)
					kind++;
				if (kind == 0) {
					buffer.add(e);
				} else if (kind == 2) {
					continue;
				} else {
					List<Vertex> vf = new ArrayList<Vertex>();
					splitLine(e, pl, vf);
					if (vf.size() == 2) {
						Line l = cache.getLine();
						l.setVertices(vf.get(0), vf.get(1));
						l.setColor(e.getColor());
						buffer.add(l);
					}
				}

			}
			// each plane clips the result of the previous one
			lines = buffer;

		}

		return buffer;
	}

	/**
	 * The single light points along +z with colour 0xFFFFFF; prepare is called before the lightmap
	 * is shared.
	 */
	private static Lightmap createaDefaultLightmap() {
		Lightmap enviroment = new Lightmap();

		enviroment.prepare(new Light(new Vector3d(0, 0, 1), 0xFFFFFF));

		return enviroment;
	}

	/**
	 * For each grid face, renders the face and its own lines shaded, then its axis lines and their
	 * ticks unshaded, then each axis line's text nodes. Axis lines are attached to faces by
	 * mergeAxisAndGrid, so it must run first. A null line list is treated as empty.
	 */
	private void drawGirdFaceList(List<GridFace> faces, Graphics2D g, boolean shaded, int anialiasingLav, double chartOrientation, boolean dirty, boolean labels) {

		int len = faces.size();
		for (int i = 0; i < len; i++) {
			GridFace e = faces.get(i);
			rasterizer.renderFace(e, shaded, anialiasingLav);

			List<Line> ll = e.getLines();
			int llen = ll != null ? ll.size() : 0;
			for (int j = 0; j < llen; j++) {
				Line l1 = ll.get(j);
				rasterizer.renderLine(l1, shaded, anialiasingLav, dirty);
			}

			List<AxisLine> al = e.getAxisLines();
			int alen = al != null ? al.size() : 0;
			for (int j = 0; j < alen; j++) {
				AxisLine l1 = al.get(j);
				rasterizer.renderLine(l1, false, anialiasingLav, dirty);

				// axis ticks
				List<Line> ll1 = l1.getTickLines();
				int len1 = ll1 != null ? ll1.size() : 0;
				for (int k = 0; k < len1; k++) {
					Line l2 = ll1.get(k);
					rasterizer.renderLine(l2, false, anialiasingLav, dirty);
				}

				drawTextNodes(l1.getTextNodes(), g, anialiasingLav, chartOrientation, labels);
			}
		}

	}

	/**
	 * The caller's composite is saved and restored around the copy. Above level 1 the buffer is
	 * (w+2)*level pixels wide and is drawn scaled down to w+2 by h+2 with bicubic interpolation.
	 * Example: region 100x50 at level 2 gives a 204x104 buffer drawn into 102x52. At level 1 it is
	 * drawn unscaled at the region origin.
	 */
	private void drawRenderedImage(Graphics2D g, Rectangle2D region, int antialiasingLev) {
		Composite replaceComposite = AlphaComposite.getInstance(3, 1.0f);
		Composite oldComposite = g.getComposite();
		g.setComposite(replaceComposite);

		Image bufi = rasterizer.getImage();

		if (antialiasingLev > 1) {
			Object v = g.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

			g.drawImage(bufi, (int) region.x, (int) region.y, (int) region.width + 2, (int) region.height + 2, null);
			// The previous interpolation hint is put back only when one was set.
			if (v != null) {
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, v);
			}
		} else {
			g.drawImage(bufi, (int) region.x, (int) region.y, null);
		}

		g.setComposite(oldComposite);
	}

	/**
	 * Opaque faces go first, then transparent faces, each in their sorted order and each followed
	 * by its outlines. Lines returned by outliner.feed follow all faces, so they lie over them.
	 */
	private void drawScene(Graphics2D g, List<GridFace> beforeTheChartObjects, List<GridFace> afterTheChartObjects, List<FaceEx> sortedOpaques, List<FaceEx> sortedTranspartents,
			List<Line> topLines, List<TextNode> textNodes, int antialiasingLev, double chartOrientation, boolean dirty, boolean labels) {

		// background grid, faces with outlines, lines, foreground grid,
		// textnodes
		drawGirdFaceList(beforeTheChartObjects, g, true, antialiasingLev, chartOrientation, dirty, labels);

		// One list is handed to outliner.getLines for every face; each face's outlines are drawn
		// before the next face's call.
		ArrayList<Line> outlines = new ArrayList<Line>(4);
		int len = sortedOpaques.size();
		for (int i = 0; i < len; i++) {
			FaceEx e = sortedOpaques.get(i);
			rasterizer.renderFace(e, true, antialiasingLev);

			ArrayList<Line> faceOutlines = outliner.getLines(e, outlines);
			int l1 = faceOutlines.size();
			for (int k = 0; k < l1; k++) {
				Line l = faceOutlines.get(k);
				rasterizer.renderLine(l, true, antialiasingLev, dirty);
			}

		}

		len = sortedTranspartents.size();
		for (int i = 0; i < len; i++) {
			FaceEx e = sortedTranspartents.get(i);
			rasterizer.renderFace(e, true, antialiasingLev);

			ArrayList<Line> faceOutlines = outliner.getLines(e, outlines);
			int l1 = faceOutlines.size();
			for (int k = 0; k < l1; k++) {
				Line l = faceOutlines.get(k);
				rasterizer.renderLine(l, true, antialiasingLev, dirty);
			}

		}

		len = topLines.size();
		for (int i = 0; i < len; i++) {
			Line e = topLines.get(i);
			rasterizer.renderLine(e, true, antialiasingLev, dirty);
		}

		drawGirdFaceList(afterTheChartObjects, g, true, antialiasingLev, chartOrientation, dirty, labels);

		drawTextNodes(textNodes, g, antialiasingLev, chartOrientation, labels);
	}

	/**
	 * At level 1 the nodes are rasterized now. At any other level they are only queued in
	 * deferredTextNodesAfterChart, to be drawn after the scaled image has been copied.
	 */
	private void drawTextNodes(List<TextNode> textNodes, Graphics2D g, int antialiasingLev, double chartOrientation, boolean labels) {
		// TextNodes
		if (antialiasingLev == 1)
			renderNormalTextNodes(textNodes, g, antialiasingLev, chartOrientation, labels);
		else {
			int len = textNodes.size();
			for (int k = 0; k < len; k++) {
				TextNode t = textNodes.get(k);
				deferredTextNodesAfterChart.add(t);
			}
		}
	}

	/**
	 * dest holds minX, minY, minZ, maxX, maxY, maxZ and is only ever widened by vec.
	 */
	private static void extractBounds(double[] dest, Vector3d vec) {
		// min,min,min,max,max,max
		if (vec.x < dest[0])
			dest[0] = vec.x;
		if (vec.y < dest[1])
			dest[1] = vec.y;
		if (vec.z < dest[2])
			dest[2] = vec.z;

		if (vec.x > dest[3])
			dest[3] = vec.x;
		if (vec.y > dest[4])
			dest[4] = vec.y;
		if (vec.z > dest[5])
			dest[5] = vec.z;
	}

	/**
	 * While zeroStart is true and the list has faces, dest is first seeded from the first vertex,
	 * so the initial zeros do not become false bounds. Returns true only when nothing has been
	 * seeded yet, which lets the caller chain this after extractLinesBounds.
	 */
	private static boolean extractFacesBounds(double[] dest, boolean zeroStart, List<FaceEx> tri) {
		int len = tri.size();
		if (!tri.isEmpty() && zeroStart) {
			zeroStart = false;
			Vertex vec = tri.get(0).getVertex(0);
			dest[0] = dest[3] = vec.vec.x;
			dest[1] = dest[4] = vec.vec.y;
			dest[2] = dest[5] = vec.vec.z;

		}

		for (int j = 0; j < len; j++) {
			FaceEx e = tri.get(j);
			extractBounds(dest, e.v1.vec);
			extractBounds(dest, e.v2.vec);
			extractBounds(dest, e.v3.vec);
			if (e.v4 != null)
				extractBounds(dest, e.v4.vec);
		}
		return zeroStart;
	}

	/**
	 * Same seeding rule as extractFacesBounds, using the first line's first endpoint.
	 */
	private static boolean extractLinesBounds(double[] dest, boolean zeroStart, List<Line> lines) {
		int len = lines.size();
		if (!lines.isEmpty() && zeroStart) {
			zeroStart = false;
			Vector3d vec = lines.get(0).vertex1.vec;
			dest[0] = dest[3] = vec.x;
			dest[1] = dest[4] = vec.y;
			dest[2] = dest[5] = vec.z;

		}

		for (int j = 0; j < len; j++) {
			Line e = lines.get(j);
			extractBounds(dest, e.vertex1.vec);
			extractBounds(dest, e.vertex2.vec);
		}
		return zeroStart;
	}

	/**
	 * Attaches each axis line to the first grid face it runs along. The line's first endpoint must
	 * exactly equal a corner: corners 0 and 2 give side 0, corners 1 and 3 give side 1. Its second
	 * endpoint must then equal corner 1 or 3 for side 0, or corner 0 or 2 for side 1. Example: a
	 * line from corner 0 to corner 3 attaches. A line matching no face is never drawn through a
	 * grid face.
	 */
	private void mergeAxisAndGrid(List<GridFace> gridfaces, List<AxisLine> axislines) {
		// bind axisLines to grid faces
		int l1 = gridfaces.size();
		int l2 = axislines.size();
		for (int k = 0; k < l2; k++) {

			AxisLine l = axislines.get(k);
			Vector3d lv0 = l.vertex1.vec;

			for (int j = 0; j < l1; j++) {
				int side = -1;
				GridFace lh = gridfaces.get(j);
				if (lh.getVertex(0) != null && lv0.equals(lh.getVertex(0).vec))
					side = 0;
				else if (lh.getVertex(1) != null && lv0.equals(lh.getVertex(1).vec))
					side = 1;
				else if (lh.getVertex(2) != null && lv0.equals(lh.getVertex(2).vec))
					side = 0;
				else if (lh.getVertex(3) != null && lv0.equals(lh.getVertex(3).vec))
					side = 1;
				if (side != -1) {
					Vector3d lv1 = l.vertex2.vec;
					if (lv1.equals(lh.getVertex(side == 0 ? 1 : 0).vec) || lv1.equals(lh.getVertex(side == 0 ? 3 : 2).vec)) {
						lh.getAxisLines().add(l);
						break;

					}
				}
			}
		}
	}

	/**
	 * Maps every line and face coordinate into [0,1] with (v - min) / (max - min) per axis, using
	 * one bounding box shared by lines and faces. Example: x ranging 2..6 gives x=3 -> (3-2)*0.25
	 * = 0.25.
	 */
	private static void normaliseGeometry(List<Line> lines, List<FaceEx> faces, Chart3DPrimitiveObjectCache cache) {

		double[] bounds = new double[] { 0, 0, 0, 0, 0, 0 };
		boolean start = true;
		start = extractLinesBounds(bounds, start, lines);
		start = extractFacesBounds(bounds, start, faces);

		// start is still true only when both lists were empty.
		if (start) {
			// no geometry
			return;
		}

		// offset is the minimum corner, lengthes the inverse extents
		Vector3d offset = new Vector3d(bounds[0], bounds[1], bounds[2]);
		// Reciprocals of the extents, so each vertex needs a multiply rather than a divide.
		Vector3d lengthes = new Vector3d(1 / (bounds[3] - bounds[0]), 1 / (bounds[4] - bounds[1]), 1 / (bounds[5] - bounds[2]));

		normalizeLines(lines, offset, lengthes, cache);
		normalizeFaces(faces, offset, lengthes, cache);

	}

	// [0,1] range- normalised geomtry info
	private static void normalizeFaces(List<FaceEx> faces, Vector3d offset, Vector3d lengthes, Chart3DPrimitiveObjectCache cache) {
		// Each vertex is replaced by a new cache vertex holding the scaled position, set through
		// setVerticesEx, so the original Vertex objects keep their coordinates.
		int len = faces.size();
		for (int i = 0; i < len; i++) {
			FaceEx f = faces.get(i);

			Vertex v1 = f.v1;
			Vector3d vec = v1.vec;
			v1 = cache.getVertex();
			v1.setPosition((vec.x - offset.x) * lengthes.x, (vec.y - offset.y) * lengthes.y, (vec.z - offset.z) * lengthes.z);

			Vertex v2 = f.v2;
			vec = v2.vec;
			v2 = cache.getVertex();
			v2.setPosition((vec.x - offset.x) * lengthes.x, (vec.y - offset.y) * lengthes.y, (vec.z - offset.z) * lengthes.z);

			Vertex v3 = f.v3;
			vec = v3.vec;
			v3 = cache.getVertex();
			v3.setPosition((vec.x - offset.x) * lengthes.x, (vec.y - offset.y) * lengthes.y, (vec.z - offset.z) * lengthes.z);

			if (f.v4 != null) {

				Vertex v4 = f.v4;
				vec = v4.vec;
				v4 = cache.getVertex();
				v4.setPosition((vec.x - offset.x) * lengthes.x, (vec.y - offset.y) * lengthes.y, (vec.z - offset.z) * lengthes.z);

				f.setVerticesEx(v1, v2, v3, v4);
			} else
				f.setVerticesEx(v1, v2, v3);
		}
	}

	// [0,1] range- normalised line info

	private static void normalizeLines(List<Line> lines, Vector3d offset, Vector3d lengthes, Chart3DPrimitiveObjectCache cache) {
		// Same per-axis mapping as normalizeFaces, applied to both endpoints of each line.
		int len = lines.size();
		for (int i = 0; i < len; i++) {
			Line l = lines.get(i);

			Vertex v1 = l.vertex1;
			Vector3d vec = v1.vec;
			v1 = cache.getVertex();
			v1.setPosition((vec.x - offset.x) * lengthes.x, (vec.y - offset.y) * lengthes.y, (vec.z - offset.z) * lengthes.z);

			Vertex v2 = l.vertex2;
			vec = v2.vec;
			v2 = cache.getVertex();
			v2.setPosition((vec.x - offset.x) * lengthes.x, (vec.y - offset.y) * lengthes.y, (vec.z - offset.z) * lengthes.z);

			l.setVerticesEx(v1, v2);
		}
	}

	/**
	 * Each node is prepared, then skipped if its box is empty or misses clipBounds. pad and pad2
	 * carry the region origin from paint.
	 */
	private void renderDeferredTextNodes(List<TextNode> textNodes, Graphics2D g, int antialiasingLev, boolean labels, double chartOrientation, int pad, int pad2) {
		int len = textNodes.size();

		for (int k = 0; k < len; k++) {
			TextNode t = textNodes.get(k);
			t.prepare(g);
			Rectangle2D txtBounds = t.boundingBox;
			if (txtBounds.getWidth() > 0 && txtBounds.getHeight() > 0 && clipBounds.intersects(t.boundingBox)) {
				rasterizer.renderDefferedText(t, g, labels, antialiasingLev, chartOrientation, pad, pad2);
			}
		}

	}

	/**
	 * The first pass prepares every node and finds the largest width and height. The rasterizer is
	 * set up once for that size, then the second pass draws the visible nodes.
	 */
	private void renderNormalTextNodes(List<TextNode> textNodes, Graphics2D g, int antialiasingLev, double chartOrientation, boolean labels) {
		// first traversal sets max bounds, so rendered text will have the same
		// size, second renders roated text.
		int len = textNodes.size();
		if (len == 0)
			return;

		double maxWidth = 0;
		double maxHeight = 0;
		for (int k = 0; k < len; k++) {
			TextNode t = textNodes.get(k);
			t.prepare(g);
			Rectangle2D txtBounds = t.boundingBox;
			maxWidth = Math.max(maxWidth, txtBounds.width);
			maxHeight = Math.max(maxHeight, txtBounds.height);
		}

		rasterizer.prepareForText(maxWidth, maxHeight, antialiasingLev);

		for (int k = 0; k < len; k++) {
			TextNode t = textNodes.get(k);
			Rectangle2D txtBounds = t.boundingBox;
			if (txtBounds.getWidth() > 0 && txtBounds.getHeight() > 0 && clipBounds.intersects(t.boundingBox)) {
				rasterizer.renderText(t, labels, antialiasingLev, chartOrientation);
			}
		}

	}

	/**
	 * Uses the instance scratch lists, which paint must allocate before calling.
	 */
	private void renderScene(Graphics2D g, List<GridFace> gridfaces, List<AxisLine> axislines, List<FaceEx> tri, List<Line> lines, List<TextNode> textNodes,
			Chart3DPrimitiveObjectCache cache, int antialiasingLev, double chartOrientation, boolean dirty, boolean labels) {

		List<GridFace> beforeTheChartObjects = this.tempGridFacesBefore;
		List<GridFace> afterTheChartObjects = this.tempGridFacesAfter;
		List<FaceEx> opaqueBuffer = this.tempOpaqueFaces;
		List<FaceEx> trasparentBuffer = this.tempTrasparentFaces;
		List<FaceEx> sortedOpaques = this.tempSortedOpaques;
		List<FaceEx> sortedTranspartents = this.tempSortedTrasparents;

		rasterizer.prepare();

		// Must run before drawGirdFaceList so grid faces already carry their axis lines.
		mergeAxisAndGrid(gridfaces, axislines);

		int len = gridfaces.size();
		for (int j = 0; j < len; j++) {
			GridFace lh = gridfaces.get(j);

			Vector3d lv0 = lh.v1.vec;
			Vector3d lv1 = lh.v2.vec;
			Vector3d lv2 = lh.v3.vec;
			Vector3d lv3 = lh.v4.vec;
			Vector3d center = lh.getChartCenter();

			// dz is the mean z of the four corners minus the chart centre's z. Example: mean 0.8,
			// centre 0.5 gives dz 0.3, so the face goes before the chart objects. Every grid face
			// needs a non-null fourth vertex.
			double dz = (((lv0.z + lv1.z + lv2.z + lv3.z) * 0.25) - center.z);

			if (dz > 0) {
				beforeTheChartObjects.add(lh);
			} else {
				afterTheChartObjects.add(lh); // instead of center must be
				// implemented point at the
				// plane
			}
		}

		// check opaque-transp side
		len = tri.size();
		for (int i = 0; i < len; i++) {
			FaceEx lst = tri.get(i);
			// Any non-zero transparency puts the face in the transparent group.
			if (lst.material.transparency != 0) {
				trasparentBuffer.add(lst);
			} else {
				opaqueBuffer.add(lst);
			}
		}
		// depth sort stage // double merge sort algorithm
		List<FaceEx> sortedOpaquesRET = triangleDepthSorter.mergeDepthSort(opaqueBuffer, sortedOpaques, true); // true
		// -
		// opaque
		List<FaceEx> sortedTranspartentsRET = triangleDepthSorter.mergeDepthSort(trasparentBuffer, sortedTranspartents, false);

		// Puts tri in drawing order: opaques then transparents. With no clipping planes tri is the
		// caller's own list, so that list is reordered.
		tri.clear();
		tri.addAll(sortedOpaquesRET);
		tri.addAll(sortedTranspartentsRET);

		// Sorting has already run on the unscaled coordinates; everything after this works on the
		// [0,1] positions.
		normaliseGeometry(lines, tri, cache);

		len = lines.size();
		for (int i = 0; i < len; i++) {
			Line ln = lines.get(i);
			// Runs after normalisation, so the update works on the vertices set by setVerticesEx.
			ln.updateVertexExPackets();

		}

		len = tri.size();
		for (int i = 0; i < len; i++) {
			FaceEx lst = tri.get(i);
			lst.updateVertexExPackets();
		}

		// The lines returned here are drawn after all faces in drawScene.
		List<Line> outlined = outliner.feed(tri, lines);

		drawScene(g, beforeTheChartObjects, afterTheChartObjects, sortedOpaquesRET, sortedTranspartentsRET, outlined, textNodes, antialiasingLev, chartOrientation, dirty,
				labels);
	}

	/**
	 * Keeps only the non-negative side of the face. Three or four vertices become a triangle or
	 * quad. Five become a fan of three triangles around vertex 0, for example a quad with one
	 * corner cut off: three original corners plus two intersections. Any other count yields
	 * nothing. Each piece takes the original material.
	 */
	private static List<FaceEx> split(FaceEx f, Plane plane, Chart3DPrimitiveObjectCache cache) {
		ArrayList<FaceEx> polyfaces = new ArrayList<FaceEx>();
		List<FaceEx> buffer = new ArrayList<FaceEx>();
		buffer.add(f);
		int flen = buffer.size();
		for (int k = 0; k < flen; k++) {
			FaceEx chf = buffer.get(k);

			List<Vertex> lst1 = new ArrayList<Vertex>();
			List<Vertex> lst2 = new ArrayList<Vertex>();

			splitFace(chf, plane, lst1, lst2);

			switch (lst1.size()) {

			case 3:
				FaceEx na = cache.getTriangle();
				na.setVertices(lst1.get(0), lst1.get(1), lst1.get(2));
				na.setMaterial(chf.getMaterial());
				polyfaces.add(na);
				break;
			case 4:
				FaceEx na1 = cache.getQuad();
				na1.setVertices(lst1.get(0), lst1.get(1), lst1.get(2), lst1.get(3));
				na1.setMaterial(chf.getMaterial());
				polyfaces.add(na1);
				break;
			case 5:
				FaceEx na2 = cache.getTriangle();
				na2.setVertices(lst1.get(0), lst1.get(1), lst1.get(2));
				na2.setMaterial(chf.getMaterial());
				polyfaces.add(na2);
				FaceEx na3 = cache.getTriangle();
				na3.setVertices(lst1.get(0), lst1.get(2), lst1.get(3));
				na3.setMaterial(chf.getMaterial());
				polyfaces.add(na3);
				FaceEx na4 = cache.getTriangle();
				na4.setVertices(lst1.get(0), lst1.get(3), lst1.get(4));
				na4.setMaterial(chf.getMaterial());
				polyfaces.add(na4);
				break;
			default:
			}

		}
		return polyfaces;
	}

	/**
	 * split algorithm -split face by arbitrary plane
	 *
	 * @param face
	 * @param plane
	 * @param lst1
	 * @param lst2
	 */
	private static void splitFace(FaceEx face, Plane plane, List<Vertex> lst1, List<Vertex> lst2) {
		// entering plane seen normal, positive

		int vcount = face.v4 != null ? 4 : 3;
		List<Vertex> pos = new ArrayList<Vertex>();
		List<Vertex> neg = new ArrayList<Vertex>();
		Vertex prevV = face.getVertex(vcount - 1);
		double prev = plane.findDistance(prevV.vec);
		// Visits k = 0 through vcount - 1.
		for (int k = -1; ++k < vcount;) {
			Vertex vc = face.getVertex(k);
			double distance = plane.findDistance(vc.vec);
			// Only the first prev is unsnapped; later ones come from an already-snapped distance.
			if (Math.abs(prev) < GeomMath.epsilon)
				prev = 0;
			if (Math.abs(distance) < GeomMath.epsilon)
				distance = 0;
			if (distance > 0) {
				if (prev < 0) {
					// intersection found, added to both sides
					Vector3d dot = plane.intersection(vc.vec, prevV.vec);
					Vertex nvp = new Vertex(dot);
					pos.add(nvp);
					neg.add(nvp);
				}
				pos.add(vc);
			} else {
				if (distance < 0) {
					if (prev > 0) {
						Vector3d dot = plane.intersection(vc.vec, prevV.vec);
						Vertex nvp = new Vertex(dot);
						pos.add(nvp);
						neg.add(nvp);
					}
					neg.add(vc);
				} else {
					pos.add(vc);
					neg.add(vc);
				}
			}
			prev = distance;
			prevV = vc;
		}

		lst1.addAll(pos);
		lst2.addAll(neg);
	}

	/**
	 * split algorithm -split line by arbitrary plane
	 *
	 * @param line
	 * @param plane
	 * @param lst1
	 */
	private static void splitLine(final Line line, final Plane plane, List<Vertex> lst1) {
		// entering plane seen normal, positive

		Vertex vip = new Vertex(plane.intersection(line.vertex1.vec, line.vertex2.vec));
		if (plane.findDistance(line.vertex1.vec) >= GeomMath.epsilon) {
			lst1.add(line.vertex1);
			lst1.add(vip);
		} else {
			lst1.add(vip);
			lst1.add(line.vertex2);
		}
	}

	/**
	 * Scales a screen point into supersampled buffer coordinates. The cast applies before the
	 * multiply: x=10.7 at level 2 gives 10*2=20.
	 */
	public int getIdUnder(Point2D pa, int antialiasingLevel) {
		int anx = (int) pa.x * antialiasingLevel;
		int any = (int) pa.y * antialiasingLevel;
		return rasterizer.getIdAt(anx, any);
	}

	public boolean isSelectionBufferEnabeld() {
		return rasterizer.isSelectionBufferEnabeld();
	}

	/**
	 * The buffer gets a one-pixel margin on each side, times the antialiasing level. Example:
	 * region 100x50 at level 2 gives a 204x104 buffer and clipBounds (2, 2, 198, 98), which is
	 * used to cull text.
	 */
	public void paint(Graphics2D g, ArrayList<GridFace> gridfaces, ArrayList<AxisLine> axislines, ArrayList<FaceEx> tri, ArrayList<Line> lines, ArrayList<TextNode> textNodes,
			Rectangle2D region, List<Plane> clippingPlanes, Chart3DPrimitiveObjectCache cache, int antialiasingLev, double chartOrientation, boolean dirty, boolean labels) {

		int nwith = (int) region.width;
		int nheight = (int) region.height;
		rasterizer.setSize((nwith + 2) * antialiasingLev, (nheight + 2) * antialiasingLev);

		clipBounds.setFrame(1 * antialiasingLev, 1 * antialiasingLev, (nwith - 1) * antialiasingLev, (nheight - 1) * antialiasingLev);

		// Clipping runs before renderScene, so sorting, normalisation and outlining see only the
		// clipped pieces.
		final ArrayList<Line> clippedLines = clipLinesWithPlanes(clippingPlanes, lines, cache);
		final ArrayList<FaceEx> clippedFaces = clipFacesWithPlanes(clippingPlanes, tri, cache);

		if (tempGridFacesBefore == null)
			tempGridFacesBefore = new ArrayList<GridFace>();
		if (tempGridFacesAfter == null)
			tempGridFacesAfter = new ArrayList<GridFace>();
		if (tempOpaqueFaces == null)
			tempOpaqueFaces = new ArrayList<FaceEx>(clippedFaces.size());
		if (tempTrasparentFaces == null)
			tempTrasparentFaces = new ArrayList<FaceEx>(clippedFaces.size());
		if (tempSortedOpaques == null)
			tempSortedOpaques = new ArrayList<FaceEx>(clippedFaces.size());
		if (tempSortedTrasparents == null)
			tempSortedTrasparents = new ArrayList<FaceEx>(clippedFaces.size());

		renderScene(g, gridfaces, axislines, clippedFaces, clippedLines, textNodes, cache, antialiasingLev, chartOrientation, dirty, labels);

		drawRenderedImage(g, region, antialiasingLev);

		renderDeferredTextNodes(deferredTextNodesAfterChart, g, antialiasingLev, labels, chartOrientation, (int) region.x, (int) region.y);

		// Clearing the scratch lists, deferred text and outliner state here lets the next paint
		// start empty while reusing the same lists.
		tempGridFacesBefore.clear();
		tempGridFacesAfter.clear();
		tempOpaqueFaces.clear();
		tempTrasparentFaces.clear();
		tempSortedOpaques.clear();
		tempSortedTrasparents.clear();
		deferredTextNodesAfterChart.clear();
		outliner.reset();
	}

	/**
	 * Passes straight through to the rasterizer, which getIdUnder reads from.
	 */
	public void setSelectionBufferEnabled(boolean enabeld) {
		rasterizer.setSelectionBufferEnabled(enabeld);
	}

}
