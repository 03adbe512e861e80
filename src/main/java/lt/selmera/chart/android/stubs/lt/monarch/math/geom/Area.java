/*
 * Holds a 2D area as either a GeneralPath or an Android Region, and builds the Region on first
 * need through ensureRegion. Queries and set operations work on the Region. add, intersect and
 * subtract combine integer-pixel regions in place, clear the cached bounds and drop the path,
 * which no longer matches. getBounds2D caches a Rectangle2D built from the region bounds and
 * reuses tempRect for the conversion.
 */
package lt.selmera.chart.android.stubs.lt.monarch.math.geom;

import android.graphics.Rect;
import android.graphics.Region;

import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.geom.GeneralPath;
import lt.selmera.chart.android.utils.AndroidGraphicsUtils;
import lt.selmera.math.geom.PieSlice2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Primitive2D;
import lt.selmera.math.geom.Rectangle2D;

public class Area implements Primitive2D {
	
	/*
	 * Member fields
	 */
	private static final long serialVersionUID = 5776199767616445049L;
	
	/**
	 * Pixel-grid form of the area. It stays null until a constructor sets it or ensureRegion
	 * builds it from path.
	 */
	private Region region;
	private GeneralPath path;
	
	private Rect tempRect;
	private Rectangle2D cachedBounds;
	
	
	/*
	 * Constructors
	 */
	public Area() {
		
	}
	
	/**
	 * The source Area's path is shared by reference, but its region is copied, so later set
	 * operations here do not change the source.
	 */
	public Area(Primitive s) {
		if (s instanceof Area) {
			Area a = (Area) s;
			GeneralPath path = a.getPath();
			if (path != null) {
				this.path = path;
				this.region = null;
			} else {
				this.path = null;
				Region region = a.getRegion();
				this.region = region != null ? new Region(region) : null;
			}			
		} else if (s instanceof Rectangle2D) {
			Rectangle2D rect = (Rectangle2D) s;
			this.path = null;
			// Rectangle edges are truncated to int: x=1.9 with width 2.5 gives left 1 and right
			// (int)4.4 = 4.
			this.region = new Region((int) rect.x, (int) rect.y, 
						(int) (rect.x + rect.width), (int) (rect.y + rect.height));
		} else if (s instanceof Polygon2D) {
			this.path = ((Polygon2D) s).getPath();
			this.region = null;
		} else if (s instanceof PieSlice2D) {
			this.path = ((PieSlice2D) s).getPath();
			this.region = null;
		} else {
			this.path = null;
			this.region = AndroidGraphicsUtils.createRegion(s);
		}	
	}
	
	public Area(Rectangle2D r) {
		this(new Region((int) r.x, (int) r.y, 
						(int) (r.x + r.width), (int) (r.y + r.height)));
	}
	
	public Area(Region region) {
		this.path = null;
		this.region = region;
	}
	
	/**
	 * Builds region lazily from path. If neither is set, the area becomes an empty region. Each
	 * method that reads or changes region calls this first.
	 */
	private void ensureRegion() {
		if (region == null) {
			if (path != null) {
				region = path.getArea().getRegion();
			} else {
				region = new Region();
			}
		}
	}
	
	/*
	 * Public methods
	 */

	public void add(Area other) {
		ensureRegion();
		// other.getRegion() also forces the other area's region, so both operands are on the pixel
		// grid before the union.
		region.op(region, other.getRegion(), Region.Op.UNION);
		cachedBounds = null;
		path = null;
	}

	@Override
	public boolean contains(Point2D p) {
		// A cheap bounds test runs first. The point is then truncated to int before the region
		// lookup.
		if (!getBounds2D().contains(p)) {
			return false;
		}
		ensureRegion();
		return region.contains((int) p.x, (int) p.y);
	}

	@Override
	public boolean contains(Rectangle2D r) {
		if (r.width < 0 || r.height < 0) {
			return false;
		}
		Rectangle2D b = getBounds2D();
		if (!b.contains(r)) {
			return false;
		}
		ensureRegion();
		int l = (int)(r.x);
		int t = (int)(r.y);
		int ri = (int)(r.x + r.width);
		int b2 = (int)(r.y + r.height);
		// Only the four truncated corners are tested. For example, r=(1.7, 2.2, 3, 4) checks
		// (1,2), (1,6), (4,2) and (4,6), so a hole inside the rectangle goes unnoticed.
		boolean result = region.contains(l, t) &&
				region.contains(l, b2) &&
				region.contains(ri, t) &&
				region.contains(ri, b2);
		return result;
	}

	@Override
	public List<Point2D> get2DPoints() {
		return getBounds2D().get2DPoints();
	}

	@Override
	public Rectangle2D getBounds2D() {
		if (cachedBounds != null) {
			return cachedBounds;
		}
		if (tempRect == null) {
			tempRect = new Rect();
		}
		ensureRegion();
		region.getBounds(tempRect);
		if (cachedBounds == null) {
			cachedBounds = new Rectangle2D(tempRect.left, tempRect.top,
					tempRect.right - tempRect.left, tempRect.bottom - tempRect.top);
		} else {
			cachedBounds.setFrame(tempRect.left, tempRect.top,
					tempRect.right - tempRect.left, tempRect.bottom - tempRect.top);
		}
		return cachedBounds;
	}

	public GeneralPath getPath() {
		return path;
	}

	public Region getRegion() {
		ensureRegion();
		return region;
	}

	/**
	 * tempRect is shared with getBounds2D and overwritten on each call, so the returned Rect holds
	 * only until its next use.
	 */
	public Rect getTempRect(Rectangle2D r) {
		if (tempRect == null) {
			tempRect = new Rect((int)(r.x), (int)(r.y), (int)(r.x + r.width), (int)(r.y + r.height));
		} else {
			tempRect.set((int)(r.x), (int)(r.y), (int)(r.x + r.width), (int)(r.y + r.height));
		}
		return tempRect;
	}

	public void intersect(Area other) {
		ensureRegion();
		region.op(region, other.getRegion(), Region.Op.INTERSECT);
		cachedBounds = null;
		path = null;
	}

	@Override
	public boolean intersects(Rectangle2D r) {
		if (r.width < 0 || r.height < 0) {
			return false;
		}
		Rectangle2D b = getBounds2D();
		if (!b.intersects(r)) {
			return false;
		}
		ensureRegion();
		// The operation runs on a copy, so this area is left unchanged. Region.op returns true
		// when the intersection is non-empty.
		boolean result = new Region(region).op(getTempRect(r), Region.Op.INTERSECT);
		return result;
	}

	public boolean isEmpty() {
		ensureRegion();
		return region.isEmpty();
	}

	public void reset() {
		ensureRegion();
		region.setEmpty();
		cachedBounds = null;
		path = null;
	}

	public void subtract(Area other) {
		ensureRegion();
		region.op(region, other.getRegion(), Region.Op.DIFFERENCE);
		cachedBounds = null;
		path = null;
	}
	
}
