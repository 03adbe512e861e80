/*
 * Draws 3D chart primitives in software into an int pixel array, with a float depth array and an
 * optional int selection-id array of the same size, all indexed row by row as y * width + x.
 * Triangles are drawn flat or Gouraud shaded. Lines are drawn plain, Wu antialiased, or wide as
 * two triangles. Text is drawn into a scratch image and then stamped in as a colour mask. The
 * caller sets the size with setSize, then calls prepare to allocate and clear the buffers, then
 * calls the render methods, then calls getImage to copy the pixels out; getIdAt reads back which
 * primitive covers a pixel. The scale argument multiplies x and y into the pixel grid, while z is
 * never scaled.
 */
package lt.selmera.chart.chart3D.engine.core;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.RenderingHints;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;
import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Scratch vertices, rectangles, the row buffer and the text image are fields reused by every call,
 * so each render call overwrites what the previous call left in them.
 */
final class Rasterizer {
	
	/**
	 * Lines pass the depth test while z <= depth + 3, so a line on a surface at the same depth
	 * still shows. For example, z 10.5 over stored depth 8 passes.
	 */
	private static final float Z_BUFFER_TOLERANCE_LINES = 3.0f;
	/**
	 * A transparent triangle span draws only while z stays within 2 of the stored depth or nearer.
	 */
	private static final float Z_BUFFER_TOLERANCE_TRANSPARENT = 2.0f;
	/**
	 * An opaque span draws only where z < depth - 0.2, so a surface must be at least 0.2 nearer to
	 * replace what is stored. For example, z 4.85 over depth 5 does not draw, while z 4.7 does.
	 */
	private static final float Z_BUFFER_TOLERANCE = -0.2f;
	
	/**
	 * A pixel still holding exactly this cleared value is treated by the flat transparent span as
	 * background and gets its precomputed blend.
	 */
	private final int CLEAR_COLOR = 0xffffff;
	/**
	 * Infinity makes any finite z pass the first depth test on a freshly cleared pixel.
	 */
	private final float zClearValue = Float.POSITIVE_INFINITY;
	
	/**
	 * Packed colours, one per pixel, at index y * width + x. getImage copies them into image.
	 */
	private int[] pixels;
	/**
	 * Smaller values are nearer. Only opaque spans write depth; transparent spans, plain lines and
	 * masks only read it or ignore it.
	 */
	private float[] zBuffer;
	private int[] selectionBuffer;
	private BufferedImage image;
	/**
	 * When this is false, selectionBuffer is null and every writer skips it.
	 */
	private boolean selectionBufferEnabled;
	/**
	 * Set by setSize and consumed by prepare, which reallocates the buffers once.
	 */
	private boolean needsBufferUpdate;
	private int width;
	private int height;
	/**
	 * Lighting table taken from the lightmap, indexed by flatTriangleLitColor.
	 */
	private int[] diffuse;
	
	/**
	 * Holds one row read from a mask image. It only grows, so it may be longer than the current
	 * row.
	 */
	private int[] tempLinePixels;
	private BufferedImage tempTextImage;
	private Graphics2D tempTextImageGraphics;
	/**
	 * Black background for the text scratch image; renderImageMask skips pixels whose blue byte is
	 * 0.
	 */
	private Color tempTextColorKey = new Color(0x000000);
	/**
	 * White text gives a blue byte of 255, which is full coverage in the mask.
	 */
	private Color tempTextColor = new Color(0xffffff);
	
	private Vertex tempRenderVertex1 = new Vertex();
	private Vertex tempRenderVertex2 = new Vertex();
	private Vertex tempRenderVertex3 = new Vertex();
	private Rectangle2D lineClipTempRect = new Rectangle2D();
	private Rectangle2D lineClipTempScreenRect = new Rectangle2D();
	
	/**
	 * Seeds element 0 and lets fillArrayWithFirstValue replicate it over the remaining length - 1
	 * elements.
	 */
	private void clearColorBuffer() {
		pixels[0] = CLEAR_COLOR;
		fillArrayWithFirstValue(pixels, pixels.length - 1);
	}
	
	/**
	 * -1 matches the value getIdAt returns where there is no hit.
	 */
	private void clearIdBuffer() {
		if (selectionBufferEnabled) {
			selectionBuffer[0] = -1;
			fillArrayWithFirstValue(selectionBuffer, selectionBuffer.length - 1);
		}
	}
	
	private void clearZBuffer() {
		zBuffer[0] = zClearValue;
		fillArrayWithFirstValue(zBuffer, zBuffer.length - 1);
	}
	
	/**
	 * Clips the line to the screen rectangle in unscaled units, first along x and then along y. It
	 * returns false when both ends lie on the same outside side. Integer division sets the bounds,
	 * e.g. width 801 with scale 2 gives xMax 399. The clipped endpoints are written back into the
	 * line's vertices, and renderLine draws from them.
	 */
	private boolean clipLine(final Line line, final int scale) {
		
		// The vertices moved below are the ones returned by getCopy and installed on the line.
		line.setVertices(line.vertex1.getCopy(), line.vertex2.getCopy());
		
		Vertex vec1 = line.vertex1;
		Vertex vec2 = line.vertex2;
		
		double xMin = 0.0;
		double yMin = 0.0;
		double xMax = width / scale - 1.0;
		double yMax = height / scale - 1.0;
		
		// SORT BY X VALUE
		if (!(vec1.vec.x > vec2.vec.x)) { Vertex tmp = vec2; vec2 = vec1; vec1 = tmp; }
		
		// vec1 now has the larger x. The y and z slopes per unit x come from here, and a zero dx
		// becomes 1e-7 so a vertical line yields a huge slope instead of a division by zero.
		double dx = sanatizeZero(vec1.vec.x - vec2.vec.x);
		double xa = (vec1.vec.y - vec2.vec.y) / dx;
		double za = (vec1.vec.z - vec2.vec.z) / dx;
		
		// Slides the left end to x = 0 along the line. For example, (-2, 0) to (10, 4) gives a
		// slope of 1/3, so the left end moves to (0, 0.667).
		if (vec2.vec.x < xMin) {
			double adx = xMin - vec2.vec.x;
			vec2.vec.y += adx * xa;
			vec2.vec.z += adx * za;
			vec2.vec.x += adx;
		}
		if (vec1.vec.x > xMax) {
			double adx = vec1.vec.x - xMax;
			vec1.vec.y -= adx * xa;
			vec1.vec.z -= adx * za;
			vec1.vec.x -= adx;
		}
		
		// After the x clip, both ends above the top or both below the bottom means nothing is
		// visible.
		if ((vec2.vec.y < yMin) && (vec1.vec.y < yMin)) return false;
		if ((vec2.vec.y > yMax) && (vec1.vec.y > yMax)) return false;
		
		// SORT BY Y VALUE, so that vec1 has the smaller y
		if (!(vec2.vec.y > vec1.vec.y)) { Vertex tmp = vec1; vec1 = vec2; vec2 = tmp; }
		
		// Now x and z are interpolated per unit y, the same way as the x pass above.
		double dy = sanatizeZero(vec2.vec.y - vec1.vec.y);
		double ya = (vec2.vec.x - vec1.vec.x) / dy;
		double zb = (vec2.vec.z - vec1.vec.z) / dy;
		
		if (vec1.vec.y < yMin) {
			double ady = yMin - vec1.vec.y;
			vec1.vec.x += ady * ya;
			vec1.vec.z += ady * zb;
			vec1.vec.y += ady;
		}
		if (vec2.vec.y > yMax) {
			double ady = vec2.vec.y - yMax;
			vec2.vec.x -= ady * ya;
			vec2.vec.z -= ady * zb;
			vec2.vec.y -= ady;
		}
		
		// After the y clip, both ends still left or right of the screen means the line misses it.
		if ((vec2.vec.x < xMin) && (vec1.vec.x < xMin)) return false;
		if ((vec2.vec.x > xMax) && (vec1.vec.x > xMax)) return false;
		
		return true;
		
	}
	
	/**
	 * Fills rows y1..y2 between two edges. Each edge gives a start value and a per-row step for x,
	 * z and the r, g, b components in the 0..1 range. tr is the weight of the existing pixel out
	 * of 256, and 0 means opaque. Used by renderGouraudTriangle.
	 */
	private void drawRasterTriangleSpan(double x1, double xa, double x2, double xb, double z1, double za, double z2, double zb, int y1, int y2, double r1, double ra, double r2, double rb, double g1, double ga, double g2, double gb, double b1, double ba, double b2, double bb, int tr, int id, boolean zTest) {
		
		int screenWidth = this.width;
		int screenHeight = this.height;
		int[] pix = this.pixels;
		float[] depth = this.zBuffer;
		
		int offset, a1;
		double tmp;
		
		// order the edges so that x2 is the left edge and x1 the right edge
		if (!((x1 == x2 && x1 + xa > x2 + xb) || x1 > x2)) {
			tmp = x1; x1 = x2; x2 = tmp;
			tmp = xa; xa = xb; xb = tmp;
			tmp = z1; z1 = z2; z2 = tmp;
			tmp = za; za = zb; zb = tmp;
			tmp = r1; r1 = r2; r2 = tmp;
			tmp = ra; ra = rb; rb = tmp;
			tmp = g1; g1 = g2; g2 = tmp;
			tmp = ga; ga = gb; gb = tmp;
			tmp = b1; b1 = b2; b2 = tmp;
			tmp = ba; ba = bb; bb = tmp;
		}
		
		double fxMax = screenWidth - 1;
		
		// Rows above the screen are skipped by advancing every edge value by that many steps. For
		// example, y1 = -3 advances each value three steps and starts at row 0.
		if (y1 < 0) {
			int skip = -y1;
			x2 += skip * xb;
			x1 += skip * xa;
			z2 += skip * zb;
			z1 += skip * za;
			r2 += skip * rb;
			r1 += skip * ra;
			g2 += skip * gb;
			g1 += skip * ga;
			b2 += skip * bb;
			b1 += skip * ba;
			y1 = 0;
		}
		
		// Spans stop at row height - 2, so the last screen row is never filled here.
		y2 = Math.min(y2, screenHeight - 2);
		
		for (int y = y1; y <= y2; ++y) {
			
			// SCALE HORIZONTAL PIXELS
			double sx1 = x1 - x2;
			
			// Per-pixel steps across the row. A zero-width row gets zero steps instead of a
			// division by zero.
			double dzc = sx1 == 0.0 ? 0.0 : (z1 - z2) / sx1;
			double dra = sx1 == 0.0 ? 0.0 : (r1 - r2) / sx1;
			double dga = sx1 == 0.0 ? 0.0 : (g1 - g2) / sx1;
			double dba = sx1 == 0.0 ? 0.0 : (b1 - b2) / sx1;
			
			double fx2 = Math.min(x1, fxMax);
			double x, z, r, g, b;
			
			// CLIP TO FULL COORDINATES
			if (x2 < 0.0) {
				x = 0.0;
				z = z2 - x2 * dzc;
				r = r2 - x2 * dra;
				g = g2 - x2 * dga;
				b = b2 - x2 * dba;
			} else {
				x = x2;
				z = z2;
				r = r2;
				g = g2;
				b = b2;
			}
			
			// DRAW CURRENT HORIZONTAL RASTER LINE
			double fx1 = Math.ceil(x);
			offset = y * screenWidth + (int) fx1;
			a1 = offset + (int) (Math.floor(fx2) - fx1);
			
			if (tr == 0) {
				
				if (zTest) for (; offset <= a1; ++offset) {
					if (!(z >= depth[offset] + Z_BUFFER_TOLERANCE)) {
						depth[offset] = (float) z;
						pix[offset] = PackedColor.pack(r, g, b);
						if (selectionBufferEnabled) selectionBuffer[offset] = id;
					}
					z += dzc;
					r += dra;
					g += dga;
					b += dba;
				} else for (; offset <= a1; ++offset) {
					depth[offset] = (float) z;
					pix[offset] = PackedColor.pack(r, g, b);
					if (selectionBufferEnabled) selectionBuffer[offset] = id;
					z += dzc;
					r += dra;
					g += dga;
					b += dba;
				}
				
			} else {
				
				int color, nr, ng, nb;
				
				if (zTest) for (; offset <= a1; ++offset) {
					// Blending is new + (old - new) * tr / 256 per channel, using integer shifts.
					// For example, new 200, old 0 and tr 128 give 100. Depth is not written, so
					// surfaces behind can still draw later.
					if (!(z > depth[offset] + Z_BUFFER_TOLERANCE_TRANSPARENT)) {
						// Colour components are scaled to 0..255 and clamped, because
						// interpolation can step slightly past the range.
						nr = (int) (255 * r);
						nr = nr < 0 ? 0 : (nr > 255 ? 255 : nr);
						ng = (int) (255 * g);
						ng = ng < 0 ? 0 : (ng > 255 ? 255 : ng);
						nb = (int) (255 * b);
						nb = nb < 0 ? 0 : (nb > 255 ? 255 : nb);
						color = pix[offset];
						pix[offset] = (nb + ((((color >>  0) & 0xff) - nb) * tr >> 8)) |
						              (ng + ((((color >>  8) & 0xff) - ng) * tr >> 8)) <<  8 |
						              (nr + ((((color >> 16) & 0xff) - nr) * tr >> 8)) << 16 | 0xff000000;
						if (selectionBufferEnabled) selectionBuffer[offset] = id;
					}
					z += dzc;
					r += dra;
					g += dga;
					b += dba;
				} else for (; offset <= a1; ++offset) {
					nr = (int) (255 * r);
					nr = nr < 0 ? 0 : (nr > 255 ? 255 : nr);
					ng = (int) (255 * g);
					ng = ng < 0 ? 0 : (ng > 255 ? 255 : ng);
					nb = (int) (255 * b);
					nb = nb < 0 ? 0 : (nb > 255 ? 255 : nb);
					color = pix[offset];
					pix[offset] = (nb + ((((color >>  0) & 0xff) - nb) * tr >> 8)) |
					              (ng + ((((color >>  8) & 0xff) - ng) * tr >> 8)) <<  8 |
					              (nr + ((((color >> 16) & 0xff) - nr) * tr >> 8)) << 16 | 0xff000000;
					if (selectionBufferEnabled) selectionBuffer[offset] = id;
					z += dzc;
					r += dra;
					g += dga;
					b += dba;
				}
				
			}
			
			// Moves both edges down one row.
			x2 += xb;
			z2 += zb;
			r2 += rb;
			g2 += gb;
			b2 += bb;
			x1 += xa;
			z1 += za;
			r1 += ra;
			g1 += ga;
			b1 += ba;
			
		}
		
	}
	
	/**
	 * Same scanline fill as the Gouraud overload, but with one packed colour c for the whole
	 * triangle. Used by renderFlatTriangle, and through it by renderWideLine.
	 */
	private void drawRasterTriangleSpan(double x1, double xa, double x2, double xb, double z1, double za, double z2, double zb, int y1, int y2, int c, int tr, int id, boolean zTest) {
		
		int r = 0;
		int g = 0;
		int b = 0;
		int sr = 0;
		int sg = 0;
		int sb = 0;
		int t = 0;
		
		// Each channel stays in its own bit position and is shifted up 8 bits as fixed point, so
		// one multiply per channel blends it. t is c blended over white. For example, blue 0x40
		// with tr 0x80 gives 0x4000 + 0xbf * 0x80 = 0x9f80, and masking and shifting leaves 0x9f.
		if (tr != 0) {
			r = c & 0x00ff0000;
			g = c & 0x0000ff00;
			b = c & 0x000000ff;
			sr = (r << 8);
			sg = (g << 8);
			sb = (b << 8);
			// color blended over the clear color
			t = 0xff000000
					| ((sr + (0x00ff0000 - r) * tr & ~0x00ffffff)
					 | (sg + (0x0000ff00 - g) * tr &  0x00ff0000)
					 | (sb + (0x000000ff - b) * tr &  0x0000ff00)) >>> 8;
		}
		
		int screenWidth = this.width;
		int screenHeight = this.height;
		int[] pix = this.pixels;
		float[] depth = this.zBuffer;
		
		int offset, a1, color;
		double tmp;
		
		// order the edges so that x2 is the left edge and x1 the right edge
		if (!((x1 == x2 && x1 + xa > x2 + xb) || x1 > x2)) {
			tmp = x1; x1 = x2; x2 = tmp;
			tmp = xa; xa = xb; xb = tmp;
			tmp = z1; z1 = z2; z2 = tmp;
			tmp = za; za = zb; zb = tmp;
		}
		
		double fxMax = screenWidth - 1;
		
		// Same row skip as the Gouraud version, but only x and z are carried.
		if (y1 < 0) {
			int skip = -y1;
			x2 += skip * xb;
			x1 += skip * xa;
			z2 += skip * zb;
			z1 += skip * za;
			y1 = 0;
		}
		
		y2 = Math.min(y2, screenHeight - 2);
		
		for (int y = y1; y <= y2; ++y) {
			
			// SCALE HORIZONTAL PIXELS
			double sx1 = x1 - x2;
			
			double dzc = sx1 == 0.0 ? 0.0 : (z1 - z2) / sx1;
			
			double fx2 = Math.min(x1, fxMax);
			double x, z;
			
			// CLIP TO FULL COORDINATES
			if (x2 < 0.0) {
				z = z2 - x2 * dzc;
				x = 0.0;
			} else {
				z = z2;
				x = x2;
			}
			
			// DRAW CURRENT HORIZONTAL RASTER LINE
			double fx1 = Math.ceil(x);
			offset = y * screenWidth + (int) fx1;
			a1 = (int) (Math.floor(fx2) - fx1) + offset;
			
			if (tr == 0) {
				
				if (zTest) for (; offset <= a1; ++offset) {
					if (!(z >= depth[offset] + Z_BUFFER_TOLERANCE)) {
						depth[offset] = (float) z;
						pix[offset] = c;
						if (selectionBufferEnabled) selectionBuffer[offset] = id;
					}
					z += dzc;
				} else for (; offset <= a1; ++offset) {
					depth[offset] = (float) z;
					pix[offset] = c;
					if (selectionBufferEnabled) selectionBuffer[offset] = id;
					z += dzc;
				}
				
			} else {
				
				if (zTest) for (; offset <= a1; ++offset) {
					// A flat transparent span draws while z < depth + 2. Depth stays unchanged.
					if (!(z >= depth[offset] + Z_BUFFER_TOLERANCE_TRANSPARENT)) {
						color = pix[offset];
						// A pixel that still holds the cleared value gets the precomputed t. Any
						// other pixel is blended channel by channel with its stored colour.
						if (color == 0x00ffffff) pix[offset] = t;
						else pix[offset] = ((sr + ((color & 0x00ff0000) - r) * tr & ~0x00ffffff)
						                  | (sg + ((color & 0x0000ff00) - g) * tr &  0x00ff0000)
						                  | (sb + ((color & 0x000000ff) - b) * tr &  0x0000ff00)) >>> 8 | 0xff000000;
						if (selectionBufferEnabled) selectionBuffer[offset] = id;
					}
					z += dzc;
				} else for (; offset <= a1; ++offset) {
					color = pix[offset];
					if (color == 0x00ffffff) pix[offset] = t;
					else pix[offset] = ((sr + ((color & 0x00ff0000) - r) * tr & ~0x00ffffff)
					                  | (sg + ((color & 0x0000ff00) - g) * tr &  0x00ff0000)
					                  | (sb + ((color & 0x000000ff) - b) * tr &  0x0000ff00)) >>> 8 | 0xff000000;
					if (selectionBufferEnabled) selectionBuffer[offset] = id;
					z += dzc;
				}
				
			}
			
			x2 += xb;
			z2 += zb;
			x1 += xa;
			z1 += za;
			
		}
		
	}
	
	// copies the first element over the following count elements, doubling the copied block each step
	private static void fillArrayWithFirstValue(Object array, int count) {
		int pos = 1;
		for (int step = 1; step < count; step <<= 1) {
			System.arraycopy(array, 0, array, pos, step);
			count -= step;
			pos += step;
		}
		System.arraycopy(array, 0, array, pos, count);
	}
	
	/**
	 * Maps the normal's x and y from the -1..1 range to 0..254 and reads a table 256 entries wide.
	 * The normal (0, 0, -1) gives 127 + 127 * 256 = 32639. Components outside -1..1 would index
	 * outside that range.
	 */
	private int flatTriangleLitColor(int baseColor, Vector3d normal) {
		
		int n0 = (int) ((1.0 + normal.x) * 127.0);
		int n1 = (int) ((1.0 + normal.y) * 127.0);
		
		int index = n0 + (n1 << 8);
		
		return PackedColor.multiply(baseColor, diffuse[index]);
		
	}
	
	/**
	 * Draws a solid triangle lit by its normal. It splits the triangle at the middle vertex's y
	 * into two scanline halves. It works in the three scratch vertices, so the caller's vertices
	 * keep their positions.
	 */
	private void renderFlatTriangle(Vertex v1, Vertex v2, Vertex v3, Vector3d normal, int color, int transparency, int id, boolean zTest, int scale) {
		
		Vertex vecUp, vecRg, vecDn, tVec1, tVec2;
		vecUp = tempRenderVertex1;
		vecRg = tempRenderVertex2;
		vecDn = tempRenderVertex3;
		
		vecUp.setPosition(v1.vec.x * scale, v1.vec.y * scale, v1.vec.z);
		vecRg.setPosition(v2.vec.x * scale, v2.vec.y * scale, v2.vec.z);
		vecDn.setPosition(v3.vec.x * scale, v3.vec.y * scale, v3.vec.z);
		
		// sort down to top
		if (!(vecUp.vec.y > vecRg.vec.y)) { tVec1 = vecRg; vecRg = vecUp; vecUp = tVec1; }
		if (vecUp.vec.y > vecDn.vec.y) tVec1 = vecUp; else { tVec1 = vecDn; vecDn = vecUp; }
		if (vecRg.vec.y > vecDn.vec.y) tVec2 = vecDn; else { tVec2 = vecRg; vecRg = vecDn; }
		vecUp = tVec1;
		vecDn = tVec2;
		
		// Rejects triangles entirely below, above, left or right of the screen, and triangles with
		// no height.
		if (vecDn.vec.y >= height) return;
		if (vecUp.vec.y < 0) return;
		if ((vecUp.vec.y - vecDn.vec.y) <= 1.0E-5) return;
		if (Math.max(Math.max(vecDn.vec.x, vecRg.vec.x), vecUp.vec.x) < 0) return;
		if (Math.min(Math.min(vecDn.vec.x, vecRg.vec.x), vecUp.vec.x) >= width) return;
		
		int lightc = flatTriangleLitColor(color, normal);
		
		// xmit is how far along the long Dn-Up edge the middle vertex's row lies. (xs, zs) is the
		// point on that edge. For example, with Dn at (0, 0), Rg at y 5 and Up at (20, 10), xmit
		// is 0.5 and xs is 10.
		double xmit = (vecRg.vec.y - vecDn.vec.y) / (vecUp.vec.y - vecDn.vec.y);
		double xs = vecDn.vec.x + xmit * (vecUp.vec.x - vecDn.vec.x);
		double zs = vecDn.vec.z + xmit * (vecUp.vec.z - vecDn.vec.z);
		double ya, yb, ys;
		
		// calc slopes
		if (vecRg.vec.y - vecDn.vec.y > 1.0E-5) {
			ya = Math.ceil(vecDn.vec.y);
			yb = Math.floor(vecRg.vec.y);
			if (ya <= yb) {
				ys = 1.0 / (vecRg.vec.y - vecDn.vec.y);
				xmit = (ya - vecDn.vec.y) * ys;
				
				double xsl = sanatizeZero(vecRg.vec.x - vecDn.vec.x);
				double xsr = sanatizeZero(xs - vecDn.vec.x);
				
				double tx1 = vecDn.vec.x + xmit * xsl;
				double tx2 = vecDn.vec.x + xmit * xsr;
				
				double zstp = vecRg.vec.z - vecDn.vec.z;
				double z1 = vecDn.vec.z + xmit * zstp;
				double z2 = vecDn.vec.z + xmit * (zs - vecDn.vec.z);
				
				// tx1 follows the short edge and tx2 follows the long edge. The span routine
				// decides which one is left.
				drawRasterTriangleSpan(tx1, xsl * ys, tx2, xsr * ys, z1, zstp * ys, z2, (zs - vecDn.vec.z) * ys, (int) ya, (int) yb, lightc, transparency, id, zTest);
			}
		}
		
		// Second half, from Rg to Up. It starts on the long edge at (xs, zs). If Rg.y is a whole
		// number, that row is filled by both halves.
		if (vecUp.vec.y - vecRg.vec.y > 1.0E-5) {
			ya = Math.ceil(vecRg.vec.y);
			yb = Math.floor(vecUp.vec.y);
			if (ya <= yb) {
				ys = 1.0 / (vecUp.vec.y - vecRg.vec.y);
				xmit = (ya - vecRg.vec.y) * ys;
				
				double xsl = sanatizeZero(vecUp.vec.x - vecRg.vec.x);
				double xsr = sanatizeZero(vecUp.vec.x - xs);
				
				double tx1 = vecRg.vec.x + xmit * xsl;
				double tx2 = xs + xmit * xsr;
				
				double zstp = vecUp.vec.z - vecRg.vec.z;
				double z1 = vecRg.vec.z + xmit * zstp;
				double z2 = zs + xmit * (vecUp.vec.z - zs);
				
				drawRasterTriangleSpan(tx1, xsl * ys, tx2, xsr * ys, z1, zstp * ys, z2, (vecUp.vec.z - zs) * ys, (int) ya, (int) yb, lightc, transparency, id, zTest);
			}
		}
		
	}
	
	/**
	 * Like renderFlatTriangle, but interpolates each vertex's colour across the triangle, and it
	 * works on the getCopy results. The normal and shading come from the vertex colours and not
	 * from the lightmap.
	 */
	private void renderGouraudTriangle(Vertex v1, Vertex v2, Vertex v3, Vector3d normal, int transparency, int id, boolean zTest, int scale) {
		
		Vertex vecUp, vecRg, vecDn, tVec1, tVec2;
		vecUp = v1.getCopy();
		vecRg = v2.getCopy();
		vecDn = v3.getCopy();
		
		vecUp.setPosition(vecUp.vec.x * scale, vecUp.vec.y * scale, vecUp.vec.z);
		vecRg.setPosition(vecRg.vec.x * scale, vecRg.vec.y * scale, vecRg.vec.z);
		vecDn.setPosition(vecDn.vec.x * scale, vecDn.vec.y * scale, vecDn.vec.z);
		
		// sort down to top
		if (!(vecUp.vec.y > vecRg.vec.y)) { tVec1 = vecRg; vecRg = vecUp; vecUp = tVec1; }
		if (vecUp.vec.y > vecDn.vec.y) tVec1 = vecUp; else { tVec1 = vecDn; vecDn = vecUp; }
		if (vecRg.vec.y > vecDn.vec.y) tVec2 = vecDn; else { tVec2 = vecRg; vecRg = vecDn; }
		vecUp = tVec1;
		vecDn = tVec2;
		
		if (vecDn.vec.y >= height) return;
		if (vecUp.vec.y < 0) return;
		if ((vecUp.vec.y - vecDn.vec.y) <= 1.0E-5) return;
		if (Math.max(Math.max(vecDn.vec.x, vecRg.vec.x), vecUp.vec.x) < 0) return;
		if (Math.min(Math.min(vecDn.vec.x, vecRg.vec.x), vecUp.vec.x) >= width) return;
		
		// split the vertex colors into components in range 0..1
		int lc = vecDn.color;
		int lentry1 = ((lc >> 16) & 0xff);
		int lentry2 = ((lc >> 8) & 0xff);
		int lentry3 = ((lc >> 0) & 0xff);
		double lr1 = lentry1 / 255.0;
		double lg1 = lentry2 / 255.0;
		double lb1 = lentry3 / 255.0;
		
		lc = vecRg.color;
		lentry1 = ((lc >> 16) & 0xff);
		lentry2 = ((lc >> 8) & 0xff);
		lentry3 = ((lc >> 0) & 0xff);
		double lr2 = lentry1 / 255.0;
		double lg2 = lentry2 / 255.0;
		double lb2 = lentry3 / 255.0;
		
		lc = vecUp.color;
		lentry1 = ((lc >> 16) & 0xff);
		lentry2 = ((lc >> 8) & 0xff);
		lentry3 = ((lc >> 0) & 0xff);
		double lr3 = lentry1 / 255.0;
		double lg3 = lentry2 / 255.0;
		double lb3 = lentry3 / 255.0;
		
		// get middle ys, light values
		double xmit = (vecRg.vec.y - vecDn.vec.y) / (vecUp.vec.y - vecDn.vec.y);
		double xs = vecDn.vec.x + xmit * (vecUp.vec.x - vecDn.vec.x);
		double zs = vecDn.vec.z + xmit * (vecUp.vec.z - vecDn.vec.z);
		
		// Colour on the long edge at the split point. It pairs with (xs, zs) as the start of the
		// second half's right edge.
		double lc1 =       lr1 + xmit * (lr3 - lr1);
		double lc2 =       lg1 + xmit * (lg3 - lg1);
		double lc3 =       lb1 + xmit * (lb3 - lb1);
		
		double ya, yb, ys;
		if (vecRg.vec.y - vecDn.vec.y > 1.0E-5) {
			ya = Math.ceil(vecDn.vec.y);
			yb = Math.floor(vecRg.vec.y);
			if (ya <= yb) {
				ys = 1.0 / (vecRg.vec.y - vecDn.vec.y);
				xmit = (ya - vecDn.vec.y) * ys;
				
				double xsl = sanatizeZero(vecRg.vec.x - vecDn.vec.x);
				double xsr = sanatizeZero(xs - vecDn.vec.x);
				
				double tx1 = vecDn.vec.x + xmit * xsl;
				double tx2 = vecDn.vec.x + xmit * xsr;
				
				double zst1 = vecRg.vec.z - vecDn.vec.z;
				double zst2 = zs - vecDn.vec.z;
				double z1   = vecDn.vec.z + xmit * (vecRg.vec.z - vecDn.vec.z);
				double z2   = vecDn.vec.z + xmit * (zs - vecDn.vec.z);
				
				// Colour deltas run from Dn along the short edge (delta1) and along the long edge
				// (delta2). Multiplying them by ys turns them into per-row steps.
				double radelta1 = lr2 - lr1;
				double radelta2 = lc1 - lr1;
				double gradelta1 = lg2 - lg1;
				double gradelta2 = lc2 - lg1;
				double bladelta1 = lb2 - lb1;
				double bladelta2 = lc3 - lb1;
				double r1 = lr1 + xmit * radelta1;
				double r2 = lr1 + xmit * radelta2;
				double g1 = lg1 + xmit * gradelta1;
				double g2 = lg1 + xmit * gradelta2;
				double b1 = lb1 + xmit * bladelta1;
				double b2 = lb1 + xmit * bladelta2;
				
				drawRasterTriangleSpan(tx1, xsl * ys, tx2, xsr * ys, z1, zst1 * ys, z2, zst2 * ys, (int) ya, (int) yb, r1, radelta1 * ys, r2, radelta2 * ys, g1, gradelta1 * ys, g2, gradelta2 * ys, b1, bladelta1 * ys, b2, bladelta2 * ys, transparency, id, zTest);
			}
		}
		
		if (vecUp.vec.y - vecRg.vec.y > 1.0E-5) {
			ya = Math.ceil(vecRg.vec.y);
			yb = Math.floor(vecUp.vec.y);
			if (ya <= yb) {
				ys = 1.0 / (vecUp.vec.y - vecRg.vec.y);
				xmit = (ya - vecRg.vec.y) * ys;
				
				double xsl = vecUp.vec.x - vecRg.vec.x;
				double xsr = vecUp.vec.x - xs;
				
				double tx1 = vecRg.vec.x + xmit * xsl;
				double tx2 = xs + xmit * xsr;
				
				double zst1 = vecUp.vec.z - vecRg.vec.z;
				double zst2 = vecUp.vec.z - zs;
				double z1   = vecRg.vec.z + xmit * (vecUp.vec.z - vecRg.vec.z);
				double z2   = zs + xmit * (vecUp.vec.z - zs);
				
				// Second-half deltas run from Rg to Up and from the split colour to Up.
				double radelta1 = lr3 - lr2;
				double radelta2 = lr3 - lc1;
				double gradelta1 = lg3 - lg2;
				double gradelta2 = lg3 - lc2;
				double bladelta1 = lb3 - lb2;
				double bladelta2 = lb3 - lc3;
				double r1 = lr2 + xmit * radelta1;
				double r2 = lc1 + xmit * radelta2;
				double g1 = lg2 + xmit * gradelta1;
				double g2 = lc2 + xmit * gradelta2;
				double b1 = lb2 + xmit * bladelta1;
				double b2 = lc3 + xmit * bladelta2;
				
				drawRasterTriangleSpan(tx1, xsl * ys, tx2, xsr * ys, z1, zst1 * ys, z2, zst2 * ys, (int) ya, (int) yb, r1, radelta1 * ys, r2, radelta2 * ys, g1, gradelta1 * ys, g2, gradelta2 * ys, b1, bladelta1 * ys, b2, bladelta2 * ys, transparency, id, zTest);
			}
		}
		
	}
	
	// draws the given color where the blue channel of the mask image is set
	private void renderImageMask(Rectangle2D rect, BufferedImage image, int color, int selectionId, boolean smooth, int scale) {
		
		int offset;
		// The local width and height hide the fields; screenWidth and screenHeight hold the screen
		// size.
		int posX = ((int) rect.x) * scale;
		int posY = ((int) rect.y) * scale;
		int height = ((int) rect.height) * scale;
		int width = ((int) rect.width) * scale;
		
		int screenWidth  = this.width;
		int screenHeight = this.height;
		int[] pix = this.pixels;
		int[] selBuff = this.selectionBuffer;
		
		int imgWidth = width;
		// Grown to the mask width only when it is too short.
		if (tempLinePixels == null || tempLinePixels.length < imgWidth) {
			tempLinePixels = new int[imgWidth];
		}
		int[] lines = tempLinePixels;
		
		// In smooth mode the blue byte is coverage from 0 to 255. For example, coverage 128 with
		// colour channel 200 over 0 gives (128 * 200) >> 8 = 100. Otherwise, any non-zero blue
		// pixel is replaced with the full colour.
		if (smooth) {
			
			int pixel, alpha, curPixel, color1, color2, color3, curColor;
			
			color1 = (color >> 16) & 0xff;
			color2 = (color >> 8) & 0xff;
			color3 = color & 0xff;
			
			if (selectionBufferEnabled) {
				
				for (int y = 0; y < height; y++, posY++) {
					
					// Rows outside the screen are skipped before the image row is read.
					if (posY < 0 || posY >= screenHeight) continue;
					
					// Reads one mask row of width pixels starting at image column 0.
					image.getRGB(0, y, width, 1, lines, 0, lines.length);
					
					for (int x = 0, x1 = posX; x < width; x++, x1++) {
						
						// Columns outside the screen are clipped pixel by pixel.
						if (x1 < 0 || x1 >= screenWidth) continue;
						
						pixel = lines[x] & 0x000000ff;
						if (pixel == 0) continue; // IGNORE PIXEL
						alpha = 255 - pixel;
						
						// get buffer index & get buffer color at offset
						offset = posY * screenWidth + x1;
						curPixel = pix[offset];
						
						// calc blended pixel color
						curColor = (pixel * color3 + alpha * (curPixel & 0xff)) >> 8 | 0xff000000 |
						       ((((curPixel >> 16) & 0xff) * alpha + color1 * pixel) >> 8) << 16 |
						       ((((curPixel >> 8) & 0xff) * alpha + color2 * pixel) >> 8) << 8;
						
						// put color to buffer
						pix[offset] = curColor;
						
						// update selection buffer
						selBuff[offset] = selectionId;
						
					}
					
				}
				
			} else {
				
				for (int y = 0; y < height; y++, posY++) {
					
					if (posY < 0 || posY >= screenHeight) continue;
					
					image.getRGB(0, y, width, 1, lines, 0, lines.length);
					
					for (int x = 0, x1 = posX; x < width; x++, x1++) {
						
						if (x1 < 0 || x1 >= screenWidth) continue;
						
						pixel = lines[x] & 0x000000ff;
						if (pixel == 0) continue; // IGNORE PIXEL
						alpha = 255 - pixel;
						
						// get buffer index & get buffer color at offset
						offset = posY * screenWidth + x1;
						curPixel = pix[offset];
						
						// calc blended pixel color
						curColor = (pixel * color3 + alpha * (curPixel & 0xff)) >> 8 | 0xff000000 |
						       ((((curPixel >> 16) & 0xff) * alpha + color1 * pixel) >> 8) << 16 |
						       ((((curPixel >> 8) & 0xff) * alpha + color2 * pixel) >> 8) << 8;
						
						// put color to buffer
						pix[offset] = curColor;
						
					}
					
				}
				
			}
			
		} else {
			
			if (selectionBufferEnabled) {
				
				for (int y = 0; y < height; y++, posY++) {
					
					if (posY < 0 || posY >= screenHeight) continue;
					
					image.getRGB(0, y, width, 1, lines, 0, lines.length);
					
					for (int x = 0, x1 = posX; x < width; x++, x1++) {
						
						if (x1 < 0 || x1 >= screenWidth) continue;
						
						if ((lines[x] & 0x000000ff) == 0) continue; // IGNORE PIXEL
						
						offset = posY * screenWidth + x1;
						pix[offset] = color;
						selBuff[offset] = selectionId;
						
					}
					
				}
				
			} else {
				
				for (int y = 0; y < height; y++, posY++) {
					
					if (posY < 0 || posY >= screenHeight) continue;
					
					image.getRGB(0, y, width, 1, lines, 0, lines.length);
					
					for (int x = 0, x1 = posX; x < width; x++, x1++) {
						
						if (x1 < 0 || x1 >= screenWidth) continue;
						
						if ((lines[x] & 0x000000ff) == 0) continue; // IGNORE PIXEL
						
						pix[posY * screenWidth + x1] = color;
						
					}
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Draws a one-pixel line by stepping along its longer axis one pixel at a time. It indexes the
	 * buffers with no screen bounds check, so callers pass endpoints clipped to the screen, as
	 * renderLine does.
	 */
	private void renderLineSimple(Vertex v1, Vertex v2, int color, int id, boolean zTest, int scale) {
		
		final double xa = v1.vec.x * scale;
		final double ya = v1.vec.y * scale;
		final double z1 = v1.vec.z;
		final double xb = v2.vec.x * scale;
		final double yb = v2.vec.y * scale;
		final double z2 = v2.vec.z;
		
		int offset, fx1, fx2, a1, a2;
		double xs, xe, ys, ye, zs, ze, inv, t;
		
		int screenWidth = width;
		
		float[] depth = this.zBuffer;
		int[] pix = this.pixels;
		int[] selBuff = this.selectionBuffer;
		
		// X LINE
		if (Math.abs(xb - xa) >= Math.abs(yb - ya)) {
			
			// Orders the ends by x so the loop runs left to right, with z kept paired with its
			// end.
			if (xa > xb) {
				xs = xb; xe = xa; ys = yb; ye = ya; zs = z2; ze = z1;
			} else {
				xs = xa; xe = xb; ys = ya; ye = yb; zs = z1; ze = z2;
			}
			// Only pixel columns inside the span are drawn. When ceil and floor give the same
			// column the line draws nothing, and when ceil is past floor the loop does not run.
			fx1 = (int) Math.ceil(xs);
			fx2 = (int) Math.floor(xe);
			
			if (fx2 - fx1 != 0) {
				
				// y and z start at the first column and advance by one column's step each
				// iteration.
				inv = 1.0 / (xe - xs);
				t = (fx1 - xs) * inv;
				double ystep = (ye - ys) * inv;
				double y = (ye - ys) * t + ys;
				double zstep = (ze - zs) * inv;
				double z = (ze - zs) * t + zs;
				
				if (zTest) {
					if (selectionBufferEnabled) for (offset = fx1; offset <= fx2; ++offset, y += ystep, z += zstep) {
						a1 = ((int) Math.floor(y)) * screenWidth + offset;
						// If the depth test fails at row floor(y), the row below is tried, so a
						// line grazing a surface stays visible.
						if (z <= (depth[a1] + Z_BUFFER_TOLERANCE_LINES)) {
							pix[a1] = color;
							selBuff[a1] = id;
						} else {
							a2 = a1 + screenWidth;
							if (a2 < depth.length && z <= (depth[a2] + Z_BUFFER_TOLERANCE_LINES)) {
								pix[a2] = color;
								selBuff[a2] = id;
							}
						}
					} else for (offset = fx1; offset <= fx2; ++offset, y += ystep, z += zstep) {
						a1 = ((int) Math.floor(y)) * screenWidth + offset;
						if (z <= (depth[a1] + Z_BUFFER_TOLERANCE_LINES)) {
							pix[a1] = color;
						} else {
							a2 = a1 + screenWidth;
							if (a2 < depth.length && z <= (depth[a2] + Z_BUFFER_TOLERANCE_LINES)) {
								pix[a2] = color;
							}
						}
					}
				} else {
					if (selectionBufferEnabled) for (offset = fx1; offset <= fx2; ++offset, y += ystep, z += zstep) {
						a1 = ((int) Math.floor(y)) * screenWidth + offset;
						pix[a1] = color;
						selBuff[a1] = id;
					} else for (offset = fx1; offset <= fx2; ++offset, y += ystep, z += zstep) {
						pix[((int) Math.floor(y)) * screenWidth + offset] = color;
					}
				}
			
			}
		
		// Y LINE
		} else {
			
			// Y-major case: the ends are ordered by y, and each row draws the column nearest x.
			if (ya > yb) {
				xs = xb;
				xe = xa;
				ys = yb;
				ye = ya;
				zs = z2;
				ze = z1;
			} else {
				xs = xa;
				xe = xb;
				ys = ya;
				ye = yb;
				zs = z1;
				ze = z2;
			}
			
			fx1 = (int) Math.ceil(ys);
			fx2 = (int) Math.floor(ye);
			
			if (fx2 - fx1 != 0) {
				
				inv = 1.0 / (ye - ys);
				t = (fx1 - ys) * inv;
				double xstep = (xe - xs) * inv;
				double x = (xe - xs) * t + xs;
				double zstep = (ze - zs) * inv;
				double z = (ze - zs) * t + zs;
				
				if (zTest) {
					if (selectionBufferEnabled) for (offset = fx1; offset <= fx2; ++offset, x += xstep, z += zstep) {
						a1 = offset * screenWidth + ((int) Math.round(x));
						if (!(z > (depth[a1] + Z_BUFFER_TOLERANCE_LINES))) {
							pix[a1] = color;
							selBuff[a1] = id;
						}
					} else for (offset = fx1; offset <= fx2; ++offset, x += xstep, z += zstep) {
						a1 = offset * screenWidth + ((int) Math.round(x));
						if (!(z > (depth[a1] + Z_BUFFER_TOLERANCE_LINES))) {
							pix[a1] = color;
						}
					}
				} else {
					if (selectionBufferEnabled) for (offset = fx1; offset <= fx2; ++offset, x += xstep, z += zstep) {
						a1 = offset * screenWidth + ((int) Math.round(x));
						pix[a1] = color;
						selBuff[a1] = id;
					} else for (offset = fx1; offset <= fx2; ++offset, x += xstep, z += zstep) {
						pix[offset * screenWidth + ((int) Math.round(x))] = color;
					}
				}
			
			}
			
		}
		
	}

	// DRAWING WU LINES WITH ZBUFFER TEST
	private void renderLineWu(Vertex v1, Vertex v2, int color, int id, boolean zTest, int scale) {
		
		final double xa = v1.vec.x * scale;
		final double ya = v1.vec.y * scale;
		final double z1 = v1.vec.z;
		final double xb = v2.vec.x * scale;
		final double yb = v2.vec.y * scale;
		final double z2 = v2.vec.z;
		
		int offset, a1, a2, fx1, fx2;
		double xs, xe, ys, ye, zs, ze, inv, t, y3;
		int r = (color >> 16) & 0x000000ff;
		int g = (color >> 8) & 0x000000ff;
		int b = (color) & 0x000000ff;
		
		int screenWidth  = this.width;
		int screenHeight = this.height;
		
		int[] pix = this.pixels;
		float[] depth = this.zBuffer;
		int[] selBuff = this.selectionBuffer;
		
		// X LINE
		if (Math.abs(xb - xa) >= Math.abs(yb - ya)) {
			
			// Orders the ends by x so the loop runs left to right.
			if (xb < xa) {
				xs = xb;
				xe = xa;
				ys = yb;
				ye = ya;
				zs = z2;
				ze = z1;
			} else {
				xs = xa;
				xe = xb;
				ys = ya;
				ye = yb;
				zs = z1;
				ze = z2;
			}
			
			// Lines shorter than one pixel along x are not drawn.
			if (xe - xs < 1.0) return;
			
			// The ends are rounded to whole columns. t places the start of y and z at the rounded
			// first column.
			fx1 = (int) Math.round(xs);
			fx2 = (int) Math.round(xe);
			inv = 1.0 / (xe - xs);
			t = (fx1 - xs) * inv;
			double ystep = (ye - ys) * inv;
			double y = ys + (ye - ys) * t;
			double zstep = (ze - zs) * inv;
			double z = (ze - zs) * t + zs;
			
			if (zTest) {
				if (selectionBufferEnabled) for (offset = fx1; offset <= fx2; ++offset, y += ystep, z += zstep) {
					// For example, y 12.3 gives row 12 with weight 0.3 and row 13 with weight 0.7.
					// A negative y gives weight 0.
					a1 = (int) y;
					y3 = y < 0 ? 0.0 : (y - ((double) a1));
					a2 = a1 * screenWidth + offset;
					if (z <= (depth[a2] + Z_BUFFER_TOLERANCE_LINES)) {
						pix[a2] = PackedColor.blend(pix[a2], r, g, b, y3);
						selBuff[a2] = id;
					}
					a2 += screenWidth;
					// The second row is written only while it is still on screen.
					if ((a1 + 1) < screenHeight && z <= (depth[a2] + Z_BUFFER_TOLERANCE_LINES)) {
						pix[a2] = PackedColor.blend(pix[a2], r, g, b, 1.0 - y3);
						selBuff[a2] = id;
					}
				} else for (offset = fx1; offset <= fx2; ++offset, y += ystep, z += zstep) {
					a1 = (int) y;
					y3 = y < 0 ? 0.0 : (y - ((double) a1));
					a2 = a1 * screenWidth + offset;
					if (z <= (depth[a2] + Z_BUFFER_TOLERANCE_LINES)) pix[a2] = PackedColor.blend(pix[a2], r, g, b, y3);
					a2 += screenWidth;
					if ((a1 + 1) < screenHeight && z <= (depth[a2] + Z_BUFFER_TOLERANCE_LINES)) {
						pix[a2] = PackedColor.blend(pix[a2], r, g, b, 1.0 - y3);
					}
				}
			} else {
				if (selectionBufferEnabled) for (offset = fx1; offset <= fx2; ++offset, y += ystep, z += zstep) {
					a1 = (int) y;
					y3 = y < 0 ? 0.0 : (y - ((double) a1));
					a2 = a1 * screenWidth + offset;
					pix[a2] = PackedColor.blend(pix[a2], r, g, b, y3);
					selBuff[a2] = id;
					a2 += screenWidth;
					if ((a1 + 1) < screenHeight) {
						pix[a2] = PackedColor.blend(pix[a2], r, g, b, 1.0 - y3);
						selBuff[a2] = id;
					}
				} else for (offset = fx1; offset <= fx2; ++offset, y += ystep, z += zstep) {
					a1 = (int) y;
					y3 = y < 0 ? 0.0 : (y - ((double) a1));
					a2 = a1 * screenWidth + offset;
					pix[a2] = PackedColor.blend(pix[a2], r, g, b, y3);
					a2 += screenWidth;
					if ((a1 + 1) < screenHeight) {
						pix[a2] = PackedColor.blend(pix[a2], r, g, b, 1.0 - y3);
					}
				}
			}
			
		// Y LINE
		} else {
			
			if (yb < ya) {
				xs = xb;
				xe = xa;
				ys = yb;
				ye = ya;
				zs = z2;
				ze = z1;
			} else {
				xs = xa;
				xe = xb;
				ys = ya;
				ye = yb;
				zs = z1;
				ze = z2;
			}
			
			// Y-major case: lines shorter than one pixel along y are not drawn. The weights split
			// between columns a1 and a1 + 1.
			if (ye - ys < 1.0) return;
			
			fx1 = (int) Math.round(ys);
			fx2 = (int) Math.round(ye);
			inv = 1.0 / (ye - ys);
			t = (fx1 - ys) * inv;
			double xstep = (xe - xs) * inv;
			double x = (xe - xs) * t + xs;
			double zstep = (ze - zs) * inv;
			double z = (ze - zs) * t + zs;
			
			if (zTest) {
				if (selectionBufferEnabled) for (offset = fx1; offset <= fx2; ++offset, x += xstep, z += zstep) {
					a1 = (int) x;
					y3 = x < 0 ? 0.0 : (x - ((double) a1));
					a2 = offset * screenWidth + a1;
					if (z <= (depth[a2] + Z_BUFFER_TOLERANCE_LINES)) {
						pix[a2] = PackedColor.blend(pix[a2], r, g, b, y3);
						selBuff[a2] = id;
					}
					// The right neighbour is written only while it is inside the row.
					if ((a1 + 1) < screenWidth && z <= (depth[a2 + 1] + Z_BUFFER_TOLERANCE_LINES)) {
						pix[a2 + 1] = PackedColor.blend(pix[a2 + 1], r, g, b, 1.0 - y3);
						selBuff[a2 + 1] = id;
					}
				} else for (offset = fx1; offset <= fx2; ++offset, x += xstep, z += zstep) {
					a1 = (int) x;
					y3 = x < 0 ? 0.0 : (x - ((double) a1));
					a2 = offset * screenWidth + a1;
					if (z <= (depth[a2] + Z_BUFFER_TOLERANCE_LINES)) pix[a2] = PackedColor.blend(pix[a2], r, g, b, y3);
					if ((a1 + 1) < screenWidth && z <= (depth[a2 + 1] + Z_BUFFER_TOLERANCE_LINES)) {
						pix[a2 + 1] = PackedColor.blend(pix[a2 + 1], r, g, b, 1.0 - y3);
					}
				}
			} else {
				if (selectionBufferEnabled) for (offset = fx1; offset <= fx2; ++offset, x += xstep, z += zstep) {
					a1 = (int) x;
					y3 = x < 0 ? 0.0 : (x - ((double) a1));
					a2 = offset * screenWidth + a1;
					pix[a2] = PackedColor.blend(pix[a2], r, g, b, y3);
					selBuff[a2] = id;
					if ((a1 + 1) < screenWidth) {
						pix[a2 + 1] = PackedColor.blend(pix[a2 + 1], r, g, b, 1.0 - y3);
						selBuff[a2 + 1] = id;
					}
				} else for (offset = fx1; offset <= fx2; ++offset, x += xstep, z += zstep) {
					a1 = (int) x;
					y3 = x < 0 ? 0.0 : (x - ((double) a1));
					a2 = offset * screenWidth + a1;
					pix[a2] = PackedColor.blend(pix[a2], r, g, b, y3);
					if ((a1 + 1) < screenWidth) {
						pix[a2 + 1] = PackedColor.blend(pix[a2 + 1], r, g, b, 1.0 - y3);
					}
				}
			}
			
		}
		
	}

	/**
	 * Draws the line as a quad drawWideWidth across, built from two opaque flat triangles facing
	 * (0, 0, -1). The line's own vertices are moved along the line direction.
	 */
	private void renderWideLine(Line line, final double drawWideWidth, boolean zTest, int scale) {
		final double lineWidth = drawWideWidth / 2.0;
		
		Vertex v1 = line.vertex1;
		Vertex v2 = line.vertex2;
		
		Vector3d normal = new Vector3d(0, 0, -1);
		
		// lineVector points from v2 to v1. Its cross product with the normal gives a unit vector
		// perpendicular to the line within the xy plane, and offset scales it to half the width.
		Vector3d lineVector = Vector3d.sub(v1.vec(), v2.vec()).normalize();
		Vector3d offset = Vector3d.scale(lineWidth, Vector3d.crossProduct(lineVector, normal).normalize());
		Vector3d pos;
		
		// Moves v1 half a width further from v2, and then v2 half a width further from v1. Each
		// move is applied only when the moved x is below drawWideWidth.
		pos = Vector3d.sub(v1.vec(), Vector3d.scale(-lineWidth, lineVector));
		if (pos.x < drawWideWidth) v1.setPosition(pos);
		pos = Vector3d.sub(v2.vec(), Vector3d.scale(lineWidth, lineVector));
		if (pos.x < drawWideWidth) v2.setPosition(pos);
		
		Vertex t1, t2, t3, t4;
		// The four quad corners are the two ends pushed to either side by offset.
		t1 = v1.getCopy();
		t1.setPosition(Vector3d.add(t1.vec(), offset));
		t2 = v1.getCopy();
		t2.setPosition(Vector3d.sub(t2.vec(), offset));
		t3 = v2.getCopy();
		t3.setPosition(Vector3d.add(t3.vec(), offset));
		t4 = v2.getCopy();
		t4.setPosition(Vector3d.sub(t4.vec(), offset));
		
		int color = line.getColor();
		
		int id = line.selectionId;
		
		// Transparency 0 makes both triangles opaque spans, which also write depth.
		renderFlatTriangle(t1, t3, t2, normal, color, 0, id, zTest, scale);
		renderFlatTriangle(t3, t2, t4, normal, color, 0, id, zTest, scale);
		
	}
	
	/**
	 * Replaces an exact zero with 1e-7, so a slope divides to a large finite number instead of
	 * infinity or NaN.
	 */
	private static double sanatizeZero(double d) {
		return d == 0.0 ? 1.0E-7 : d;
	}
	
	/**
	 * Returns -1 for coordinates off the screen or when the selection buffer is off. Otherwise it
	 * returns the id of the last primitive written at that pixel, or -1 where nothing was written
	 * since prepare.
	 */
	public int getIdAt(int x, int y) {
		if (selectionBufferEnabled && x >= 0 && y >= 0 && x <= width - 1 && y <= height - 1) {
			return selectionBuffer[width * y + x];
		} else {
			return -1;
		}
	}
	
	/**
	 * Copies the whole pixel array into image on every call. image only exists once prepare has
	 * run after setSize.
	 */
	public Image getImage() {
		image.setRGB(0, 0, width, height, pixels, 0, width);
		return image;
	}
	
	public boolean isSelectionBufferEnabeld() {
		return selectionBufferEnabled;
	}
	
	/**
	 * Points off the screen count as visible. On screen, the check is against the stored depth,
	 * which is infinity where nothing opaque was drawn.
	 */
	public boolean isZLessOrEqual(int x, int y, double z) {
		if (x < 0 || y < 0 || x > width - 1 || y > height - 1) return true;
		return z <= zBuffer[width * y + x];
	}
	
	/**
	 * Reallocates only after a size change to a positive size, and clears the buffers on every
	 * call. Call it before each frame.
	 */
	public void prepare() {
		if (needsBufferUpdate && width > 0 && height > 0) {
			pixels = new int[width * height];
			zBuffer = new float[width * height];
			// The selection buffer is allocated only when enabled. setSelectionBufferEnabled
			// handles later toggles.
			if (selectionBufferEnabled) selectionBuffer = new int[width * height];
			image = new BufferedImage(width, height, 2);
			needsBufferUpdate = false;
		}
		clearColorBuffer();
		clearZBuffer();
		clearIdBuffer();
	}
	
	/**
	 * The scratch image only grows. The cast binds before the multiply, so width 10.7 at scale 2
	 * needs 10 * 2 = 20 pixels. Any old Graphics2D is disposed before it is replaced.
	 */
	public void prepareForText(double textWidth, double textHeight, int scale) {
		int width = (int) textWidth * scale;
		int height = (int) textHeight * scale;
		if (tempTextImage == null || tempTextImage.getWidth() < width || tempTextImage.getHeight() < height) {
			if (tempTextImageGraphics != null) tempTextImageGraphics.dispose();
			tempTextImage = new BufferedImage(width, height, 1);
			tempTextImageGraphics = tempTextImage.createGraphics();
		}
	}
	
	/**
	 * Draws the text straight onto the given Graphics2D at (x, y), with no depth or selection
	 * handling. The font is enlarged only when fontScale > 1.
	 */
	public void renderDefferedText(TextNode textNode, Graphics2D gr, boolean antialiase, int scale, double fontScale, int x, int y) {
		
		gr.setFont(fontScale > 1.0 ? textNode.font.deriveFont((float) (textNode.font.getSize() * fontScale)) : textNode.font);
		
		gr.setColor(new Color(textNode.color));
		
		if (antialiase) gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		else gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		
		float dx = (float) (x + textNode.boundingBox.x - textNode.offsetX);
		float dy = (float) (y + textNode.boundingBox.y - textNode.offsetY);
		// Translate, rotate, draw, and then undo in reverse order, so the transform on gr ends as
		// it began.
		gr.translate(dx, dy);
		gr.rotate(textNode.rotationAngle);
		gr.drawString(textNode.text, 0, 0);
		gr.rotate(-textNode.rotationAngle);
		gr.translate(-dx, -dy);
		
	}
	
	/**
	 * Material transparency 0xff draws nothing. A fourth vertex makes a quad, which is split into
	 * (v1, v2, v3) and (v1, v3, v4).
	 */
	public void renderFace(Face face, boolean zTest, int scale) {
		if (face.material.transparency == 0xff) return;
		if (face.material.flatShading) {
			renderFlatTriangle(face.v1, face.v2, face.v3, face.normal, face.material.color, face.material.transparency, face.selectionId, zTest, scale);
			if (face.v4 != null) renderFlatTriangle(face.v1, face.v3, face.v4, face.normal, face.material.color, face.material.transparency, face.selectionId, zTest, scale);
		} else {
			renderGouraudTriangle(face.v1, face.v2, face.v3, face.normal, face.material.transparency, face.selectionId, zTest, scale);
			if (face.v4 != null) renderGouraudTriangle(face.v1, face.v3, face.v4, face.normal, face.material.transparency, face.selectionId, zTest, scale);
		}
	}
	
	/**
	 * Tests the line's bounding box against the screen in unscaled units. A line wholly inside is
	 * drawn as is. A line crossing the edge is clipped by clipLine first, and that call may reject
	 * it or move the line's vertices.
	 */
	public void renderLine(Line line, boolean zTest, int scale, boolean antialias) {
		
		lineClipTempScreenRect.setFrame(0, 0, width / scale - 1, height / scale - 1);
		
		Vector3d v1 = line.vertex1.vec;
		Vector3d v2 = line.vertex2.vec;
		
		// The box is widened to whole units with floor and ceil so it fully contains the segment.
		lineClipTempRect.x = Math.floor(v1.x < v2.x ? v1.x : v2.x);
		lineClipTempRect.y = Math.floor(v1.y < v2.y ? v1.y : v2.y);
		lineClipTempRect.width = Math.ceil(v1.x > v2.x ? v1.x : v2.x) - lineClipTempRect.x;
		lineClipTempRect.height = Math.ceil(v1.y > v2.y ? v1.y : v2.y) - lineClipTempRect.y;
		
		if (lineClipTempRect.intersects(lineClipTempScreenRect)) {
			if (lineClipTempScreenRect.contains(lineClipTempRect) || clipLine(line, scale)) {
				if (antialias) {
					renderLineWu(line.vertex1, line.vertex2, line.color, line.selectionId, zTest, scale);
				} else {
					renderLineSimple(line.vertex1, line.vertex2, line.color, line.selectionId, zTest, scale);
				}
			}
		}
		
	}
	
	/**
	 * Renders the text white on black into the scratch image at the scaled font size, then stamps
	 * the blue channel onto the pixels with renderImageMask in the node's colour.
	 */
	public void renderText(TextNode textNode, boolean antialias, int scale, double fontScale) {
		
		Rectangle2D rect = textNode.boundingBox;
		prepareForText(rect.width, rect.height, scale);
		
		tempTextImageGraphics.setColor(tempTextColorKey);
		// The black fill covers an area of the screen's size, not only the text box.
		tempTextImageGraphics.fillRect(0, 0, width, height);
		
		tempTextImageGraphics.setColor(tempTextColor);
		
		double size = scale * fontScale;
		tempTextImageGraphics.setFont(size > 1.0 ? textNode.font.deriveFont((float) (size * textNode.font.getSize())) : textNode.font);
		
		if (antialias) tempTextImageGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		else tempTextImageGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		
		// The node offsets, scaled to pixels, shift the drawing origin inside the scratch image.
		double dx = -textNode.offsetX * scale;
		double dy = -textNode.offsetY * scale;
		
		tempTextImageGraphics.translate(dx, dy);
		tempTextImageGraphics.rotate(textNode.rotationAngle);
		tempTextImageGraphics.drawString(textNode.text, 0, 0);
		tempTextImageGraphics.rotate(-textNode.rotationAngle);
		tempTextImageGraphics.translate(-dx, -dy);
		
		// Flushes the scratch image before its pixels are read back through getRGB.
		tempTextImage.flush();
		
		renderImageMask(rect, tempTextImage, textNode.color, textNode.selectionId, antialias, scale);
		
	}
	
	/**
	 * A null lightmap leaves the previous diffuse table in place.
	 */
	public void setLightmap(Lightmap lightmap) {
		if (lightmap != null) this.diffuse = lightmap.diffuse;
	}
	
	/**
	 * Turning the buffer on allocates a new zero-filled array at the current size. Its entries
	 * read as id 0 until the next prepare clears them to -1.
	 */
	public void setSelectionBufferEnabled(boolean enabled) {
		if (this.selectionBufferEnabled != enabled) {
			this.selectionBufferEnabled = enabled;
			if (selectionBufferEnabled) selectionBuffer = new int[width * height];
			else selectionBuffer = null;
		}
	}
	
	/**
	 * Only records the new size. The buffers are reallocated at the next prepare.
	 */
	public void setSize(int width, int height) {
		if (this.width != width || this.height != height) {
			this.width = width;
			this.height = height;
			needsBufferUpdate = true;
		}
	}
	
}
