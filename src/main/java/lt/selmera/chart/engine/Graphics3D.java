/*
 * Collects 3D primitives and text drawn during a scene into a list of Entity3D objects, then hands
 * the whole list to an Engine3D in one pass. startScene clears the list and the clip planes, and
 * switches text and rotation calls into scene mode. draw, fill and drawString then append
 * entities, each built with the entityStyle map that the style setters keep in step with the
 * wrapped graphics. endScene leaves scene mode and renders, so setEngine must be called first and
 * the chart must be a Chart3D. 2D primitives go straight to the inherited JavaGraphics drawing.
 */
package lt.selmera.chart.engine;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Composite;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.Paint;
import lt.selmera.chart.android.stubs.java.awt.RenderingHints;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.android.stubs.lt.monarch.chart.engine.JavaGraphics;
import lt.selmera.chart.chart3D.Chart3D;
import lt.selmera.chart.chart3D.engine.Entity3D;
import lt.selmera.chart.chart3D.engine.Entity3D.EntityStyle;
import lt.selmera.chart.chart3D.engine.Entity3D.PrimitiveRole;
import lt.selmera.chart.chart3D.engine.Entity3DComplex;
import lt.selmera.chart.chart3D.engine.Entity3DNormal;
import lt.selmera.chart.chart3D.engine.Entity3DNormalSet;
import lt.selmera.chart.chart3D.engine.Entity3DText;
import lt.selmera.chart.chart3D.engine.core.Engine3D;
import lt.selmera.chart.chart3D.engine.vecmath.Plane;
import lt.selmera.math.geom.AxisLine3D;
import lt.selmera.math.geom.GridPolygon3D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon3D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Primitive2D;
import lt.selmera.math.geom.Primitive3D;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.math.geom.Text3D;

/**
 * 3D implementation of the AbstractGraphics class using a 3D graphics engine
 * (Engine3D interface) for rendering.
 */
public class Graphics3D extends JavaGraphics {
	/**
	 * Area handed to the engine as the scene bounds; renderScene also narrows the clip to it.
	 * Starts as a unit rectangle until setBounds is called.
	 */
	private Rectangle2D bounds = new Rectangle2D(0, 0, 1, 1);

	private Engine3D engine;

	/**
	 * Current style values keyed by EntityStyle. They are filled by the setters below and given to
	 * every entity created afterwards.
	 */
	private Map<EntityStyle, Object> entityStyle;

	private ArrayList<Entity3D> renderingList;

	/**
	 * True between startScene and endScene. It decides whether drawString(x, y) and the rotate
	 * methods queue work for the scene or act on g at once.
	 */
	private boolean drawingScene;

	/**
	 * Sum of every scene-mode rotate call. It is applied to each text entity created afterwards.
	 */
	private double rotationAngle;
	private Point2D rotationAnchor;

	private List<Plane> clipPlanes;

	public Graphics3D(Graphics2D g2) {
		super(g2);
		entityStyle = new EnumMap<Entity3D.EntityStyle, Object>(EntityStyle.class);
		renderingList = new ArrayList<Entity3D>();
		rotationAnchor = new Point2D();
		clipPlanes = new ArrayList<Plane>();
	}

	/**
	 * Clips to the intersection of bounds and the current clip only while the engine draws, then
	 * restores the caller's clip. The list is emptied afterwards so the same entities are not
	 * rendered twice.
	 */
	private void renderScene(Chart3D chart) {
		Rectangle2D clip = this.getClipBounds();
		Rectangle2D rect = bounds.createIntersection(clip);
		this.setClip(rect);
		engine.renderScene(g, renderingList, bounds, clipPlanes, chart.getAntiAliasing().getScale(), chart.getScaleLevel(), chart.isSmoothLines(), chart
				.isSmoothFonts());
		this.setClip(clip);
		renderingList.clear();
	}

	/**
	 * Returns this instance rather than a copy, so changes made through the result also change
	 * this object's state.
	 */
	public AbstractGraphics create() {
		return this;
	}

	public void dispose() {
	}

	/**
	 * Merges all Primitive3D items among the first length elements into one unfilled
	 * Entity3DNormalSet, which takes its selection id from the first of them. AxisLine3D and
	 * non-3D items are drawn one by one. Example: length 3 with one AxisLine3D gives a set sized 3
	 * with slots 0 and 1 filled and slot 2 left empty.
	 */
	public void draw(List<? extends Primitive> shapes, int length) {
		int shapeIndex = 0;

		int selId = -1;
		Primitive s;
		Entity3DNormalSet entity3d = null;
		for (int i = 0; i < length; i++) {
			s = shapes.get(i);
			if (s instanceof AxisLine3D) {
				draw(s);
			} else if (s instanceof Primitive3D) {
				if (entity3d == null) {
					selId = ((Primitive3D) s).getSelectionId();
					entity3d = new Entity3DNormalSet(entityStyle, false, length);
					entity3d.setSelectionId(selId);
				}
				entity3d.getPointList()[shapeIndex] = ((Primitive3D) s).get3DPointsArray();
				entity3d.getVertexColors()[shapeIndex] = (s instanceof Polygon3D) ? ((Polygon3D) s).colors : null;
				shapeIndex++;
			} else {
				draw(s);
			}
		}
		if (entity3d != null) {
			renderingList.add(entity3d);
		}
	}

	/**
	 * Builds the title into a new list with the labels instead of appending it to
	 * axis.getLabels(). Primitives that are neither 3D nor 2D are ignored.
	 */
	public void draw(Primitive s) {
		if (s instanceof AxisLine3D) {
			AxisLine3D axis = (AxisLine3D) s;
			Entity3D entity = new Entity3DComplex(entityStyle, PrimitiveRole.AXIS_LINE);
			entity.setPointList(axis.get3DPointsArray());
			((Entity3DComplex) entity).setChildLines(axis.getTicks());
			if (axis.getTitle() != null) {
				List objects = new ArrayList(axis.getLabels());
				objects.add(axis.getTitle());
				((Entity3DComplex) entity).setChildText(objects);
			} else {
				((Entity3DComplex) entity).setChildText(axis.getLabels());
			}
			renderingList.add(entity);
		} else if (s instanceof Primitive3D) {
			Primitive3D p3d = (Primitive3D) s;
			Entity3D entity = new Entity3DNormal(entityStyle, PrimitiveRole.NORMAL, false);
			entity.setPointList(p3d.get3DPointsArray());
			entity.setSelectionId(p3d.getSelectionId());
			if (s instanceof Polygon3D) {
				((Entity3DNormal) entity).setVertexColors(((Polygon3D) s).colors);
			}
			renderingList.add(entity);
		} else if (s instanceof Primitive2D) {
			super.draw(s);
		}
	}

	/**
	 * In scene mode the text is queued at z = 0. Otherwise it is drawn on g at once with float
	 * coordinates.
	 */
	public void drawString(String string, double x, double y) {
		if (drawingScene) {
			drawString(string, x, y, 0);
		} else {
			g.drawString(string, (float) x, (float) y);
		}
	}

	public void drawString(String string, double x, double y, double z) {
		drawString(string, x, y, z, -1);
	}

	public void drawString(String string, double x, double y, double z, double width, double height, double rotation) {
		drawString(string, x, y, z, width, height, rotation, -1);
	}

	/**
	 * Offsets the text position by half the width and height along the rotated axes and anchors it
	 * at (x, y, z). Example: rotation 0, width 10 and height 4 at (50, 20) gives position (45,
	 * 22). The per-call rotation is added to the scene rotation.
	 */
	public void drawString(String string, double x, double y, double z, double width, double height, double rotation, int selId) {
		double sin = Math.sin(rotation);
		double cos = Math.cos(rotation);
		Text3D t3d = new Text3D(string, new Point3D(x - width / 2 * cos - height / 2 * sin, y - width / 2 * sin + height / 2 * cos, z));
		t3d.setAnchorPoint(new Point3D(x, y, z));
		t3d.setRotation(rotationAngle + rotation);
		Entity3DText entity = new Entity3DText(entityStyle);
		entity.setText(t3d);
		entity.setSelectionId(selId);
		renderingList.add(entity);
	}

	/**
	 * Uses the shared rotationAnchor and rotationAngle instead of a rotation of its own.
	 */
	public void drawString(String string, double x, double y, double z, int selId) {
		Text3D t3d = new Text3D(string, new Point3D(x, y, z));
		t3d.setAnchorPoint(rotationAnchor);
		t3d.setRotation(rotationAngle);
		Entity3DText entity = new Entity3DText(entityStyle);
		entity.setText(t3d);
		entity.setSelectionId(selId);
		renderingList.add(entity);
	}

	/**
	 * The cast fails with ClassCastException for any chart that is not a Chart3D.
	 */
	public void endScene(Chart<?> chart) {
		drawingScene = false;
		renderScene((Chart3D) chart);
	}

	/**
	 * Works like the list form of draw but builds a filled set. GridPolygon3D items are handled
	 * separately instead of the AxisLine3D items.
	 */
	public void fill(List<? extends Primitive> shapes, int length) {
		int shapeIndex = 0;

		int selId = -1;
		Primitive s;
		Entity3DNormalSet entity3d = null;
		for (int i = 0; i < length; i++) {
			s = shapes.get(i);
			if (s instanceof GridPolygon3D) {
				fill(s);
			} else if (s instanceof Primitive3D) {
				if (entity3d == null) {
					selId = ((Primitive3D) s).getSelectionId();
					entity3d = new Entity3DNormalSet(entityStyle, true, length);
					entity3d.setSelectionId(selId);
				}
				entity3d.getPointList()[shapeIndex] = ((Primitive3D) s).get3DPointsArray();
				entity3d.getVertexColors()[shapeIndex] = (s instanceof Polygon3D) ? ((Polygon3D) s).colors : null;
				shapeIndex++;
			} else {
				fill(s);
			}
		}
		if (entity3d != null) {
			renderingList.add(entity3d);
		}
	}

	/**
	 * A GridPolygon3D becomes a grid-plane entity carrying its grid lines and the chart center.
	 */
	public void fill(Primitive s) {
		if (s instanceof GridPolygon3D) {
			GridPolygon3D gridPlane = (GridPolygon3D) s;
			Entity3D entity = new Entity3DComplex(entityStyle, PrimitiveRole.GRID_PLANE);
			entity.setPointList(((Primitive3D) s).get3DPointsArray());
			((Entity3DComplex) entity).setChildLines(gridPlane.getLines());
			((Entity3DComplex) entity).setChartCenter(gridPlane.getChartCenter());
			renderingList.add(entity);
		} else if (s instanceof Primitive3D) {
			Primitive3D p3d = (Primitive3D) s;
			Entity3D entity = new Entity3DNormal(entityStyle, PrimitiveRole.NORMAL, true);
			entity.setPointList(p3d.get3DPointsArray());
			entity.setSelectionId(p3d.getSelectionId());
			if (s instanceof Polygon3D) {
				((Entity3DNormal) entity).setVertexColors(((Polygon3D) s).colors);
			}
			renderingList.add(entity);
		} else if (s instanceof Primitive2D) {
			super.fill(s);
		}
	}

	/**
	 * Returns the list field itself, so planes added by callers are used by the next render.
	 * startScene clears it.
	 */
	public List<Plane> getClipPlanes() {
		return clipPlanes;
	}

	public void repaint() {
	}

	public void rotate(double angle) {
		if (drawingScene) {
			rotationAngle += angle;
		} else {
			g.rotate(angle);
		}
	}

	/**
	 * Assigns a new Point2D instead of changing the old one, so text entities queued earlier keep
	 * their anchor.
	 */
	public void rotate(double angle, double x, double y) {
		if (drawingScene) {
			rotationAnchor = new Point2D();
			rotationAnchor.set(x, y);
			rotationAngle += angle;
		} else {
			g.rotate(angle, x, y);
		}
	}

	public void setBounds(Rectangle2D bounds) {
		this.bounds = bounds;
	}

	/**
	 * Each style setter updates the wrapped graphics and records the same value for the 3D
	 * entities.
	 */
	public void setColor(Color color) {
		super.setColor(color);
		entityStyle.put(EntityStyle.COLOR, color);
	}

	public void setComposite(Composite composite) {
		super.setComposite(composite);
		entityStyle.put(EntityStyle.COMPOSITE, composite);
	}

	public void setEngine(Engine3D engine) {
		this.engine = engine;
	}

	public void setFont(Font font) {
		super.setFont(font);
		entityStyle.put(EntityStyle.FONT, font);
	}

	public void setPaint(Paint paint) {
		super.setPaint(paint);
		entityStyle.put(EntityStyle.PAINT, paint);
	}

	public void setRenderingHints(RenderingHints renderingHints) {
		super.setRenderingHints(renderingHints);
		entityStyle.put(EntityStyle.RENDERINGHINTS, renderingHints);
	}

	public void setStroke(Stroke stroke) {
		super.setStroke(stroke);
		entityStyle.put(EntityStyle.STROKE, stroke);
	}

	/**
	 * Does not reset rotationAngle or rotationAnchor, so values from earlier scene-mode rotate
	 * calls still apply.
	 */
	public void startScene(Chart<?> chart) {
		drawingScene = true;
		renderingList.clear();
		clipPlanes.clear();
	}
}
