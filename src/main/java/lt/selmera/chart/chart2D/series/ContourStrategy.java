/*
 * Turns a matrix of numeric values into a filled contour plot. preprocesing must run before
 * anything else. It reads the model's KEY values and places each cell on a grid whose row and
 * column indices are normalized to [0,1] as x and y. It maps each value to z through an axis
 * mapper, fills missing cells from their neighbours, and builds a Delaunay triangulation of the
 * grid points by incremental circumcircle tests. draw then skips triangles outside the visible
 * range, sorts each remaining triangle's corners by z, cuts it into slices between consecutive
 * contour levels, fills every slice, and finally strokes the collected level-crossing segments.
 * The legend methods use the same color rule per level index, and since scratch fields such as the
 * circumcircle centre and the temporary lines are shared, calls on one instance must not overlap.
 */
package lt.selmera.chart.chart2D.series;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.RenderingHints;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.legend.symbols.LegendBoxSymbol;
import lt.selmera.chart.legend.symbols.NullLegendSymbol;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MatrixDataModel;
import lt.selmera.chart.models.MatrixDimensions;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.Styles;
import lt.selmera.chart.style.tags.DefaultPaintTags;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon2D;

/**
 * Concrete implementation of the contour chart series drawing strategy.
 */
public class ContourStrategy<ChartProjector extends Projector> implements Serializable
{
    private static final long serialVersionUID = -4752255351669307909L;

    /**
     * Shared hint objects: fills are drawn with antialiasing off and contour outlines with it on,
     * and both drawing helpers put the previous hints back before returning.
     */
    private static RenderingHints sansAntiAliasing = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);                         	
    private static RenderingHints avecAntiAliasing = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    
    /**
     * Grid size read from the model in preprocesing; together with rows it sets the normalized
     * grid spacing, so 5 columns give y steps of 0.25.
     */
    protected int columns;
    /**
     * Tolerance under which two y coordinates count as equal in circumcircle, which then takes the
     * branch that avoids dividing by a near-zero difference.
     */
    private static final double epsilon = 0.0001;
    protected MetaDataModel metaModel;
    /**
     * Vertices indexed [row][column] with x = row/(rows-1), y = column/(columns-1), both in [0,1],
     * and z the mapped value; filled by prepareData.
     */
    protected Point3D[][] points;
    protected AxisMapper xMapper;
    protected AxisMapper yMapper;
    /**
     * Maps data values to the z used for slicing; set in preprocesing and also used by the legend
     * to turn level fractions back into data labels.
     */
    protected AxisMapper zMapper;

    protected int rows;
	/**
	 * Unique grid points used as triangulation vertices; triangles refer to them by index, and
	 * outside triangulate the list holds only real points, the super-triangle vertices having been
	 * removed.
	 */
	protected ArrayList<Point3D> dataPoints = new ArrayList<Point3D>();
	/**
	 * Triangulation result kept from preprocesing until the next preprocesing, read by every draw.
	 */
	protected ArrayList<Triangle> triangles = new ArrayList<Triangle>();
    // Reiksmiu modelis
    private MatrixDataModel model;
        
    /**
     * Holds only the KEY range, rebuilt on every initMinMaxValues call.
     */
    protected Map<DataColumnType, MinMaxValues> minMaxValues = new EnumMap<DataColumnType, MinMaxValues>(DataColumnType.class);

    /**
     * Smallest and largest non-null KEY values; if every cell is null they stay at
     * Double.MAX_VALUE and -Double.MAX_VALUE.
     */
    private double min = 0;
    private double max = 0;

    // Locale naudojama DecimalFormat
    private Locale locale = Locale.US;

    // Number formatter naudojamas legend label su min ir max reiksmem ( Z )
    private NumberFormat numberFormat;
    /**
     * Same object as numberFormat, typed so a pattern can be applied; a pattern applied by the
     * format overloads of createLegendEntries stays for later calls.
     */
    private DecimalFormat decimalFormatter;
    
    /**
     * Circumcircle centre and radius written by circumcircle and read right after it by
     * triangulate; they change only when the three points are not all on one y.
     */
    private double xc;
    private double yc;
    private double r;
    /**
     * Visible x and y range in axis units; draw overwrites these from the axis mappers at its
     * start.
     */
    private double rxmax = 1;
    private double rymax = 1;
    private double rxmin = 0;
    private double rymin = 0;
    
    public ContourStrategy()
    {
        // The cast relies on the number instance being a DecimalFormat; otherwise it throws
        // ClassCastException.
        numberFormat = NumberFormat.getNumberInstance(locale);
        decimalFormatter = (DecimalFormat)numberFormat;
    }

    /**
     * Scratch objects reused by draw to avoid allocation per triangle; tmpLines gathers contour
     * segments from every triangle until they are stroked at the end of draw.
     */
    private lt.selmera.math.geom.Line2D tmpLine = new lt.selmera.math.geom.Line2D();
    private ArrayList<Line2D> tmpLines = new ArrayList<Line2D>(100);
    private Point3D[] tmpTrPoints = new Point3D[3];
    private Polygon2D tmpPolygon = new Polygon2D();
    private Point2D tmpPoint2D = new Point2D();
    
    /**
     * Strokes one contour segment already projected to device coordinates. A per-level STYLE entry
     * from the metadata takes precedence; without one, the segment is drawn with the series paint
     * style only if the series has a foreground color, otherwise nothing is drawn. Antialiasing is
     * forced on, and a null foreground is briefly replaced by defaultColor; both are restored, so
     * the PaintStyle is left as it was found.
     */
    private static void drawOutline(AbstractGraphics graphics, ContourSeries series, 
    		Line2D contourLine, lt.selmera.math.geom.Line2D outline, Color defaultColor){
    	Styles styleUpdate = (Styles)SeriesHelper.getMetaData(series.getMetaDataModel(), 
    			series.getDataModel(), DataColumnType.STYLE, contourLine.contourIx);
    	PaintStyle paintStyle;
    	if (styleUpdate == null) {
    		if (series.style.getForeground() == null) {
    			return;
    		}
    		paintStyle = series.getPaintStyle();
    	} else {
    		paintStyle = styleUpdate.getPaintStyle();
            // Copies the series' focus state for this level onto the per-level style, so the focus
            // check below and later painting agree.
            StyleUtils.setFocused(contourLine.contourIx, styleUpdate.getStyle(), StyleUtils.isFocused(contourLine.contourIx, series.style));
    	}
    	RenderingHints backupHints = paintStyle.getRenderingHints();
    	paintStyle.setRenderingHints(avecAntiAliasing);
        // A focused level is painted with the series style sheet rather than the per-level one.
        if (StyleUtils.isFocused(contourLine.contourIx, series.style)) {
            ShapePainter.paintOutline(graphics, DefaultPaintTags.DEFAULT, outline, series.style);
        } else if( styleUpdate != null ){
        	Color currentBackground = paintStyle.getForeground();
        	if( currentBackground == null )
        		paintStyle.setForeground(defaultColor);
            ShapePainter.paintOutline(graphics, DefaultPaintTags.DEFAULT, outline, paintStyle.getStyleSheet());
        	paintStyle.setForeground(currentBackground);
        } else {
        	Color currentBackground = paintStyle.getForeground();
        	if( currentBackground == null )
        		paintStyle.setForeground(defaultColor);
            ShapePainter.paintOutline(graphics, DefaultPaintTags.DEFAULT, outline, paintStyle.getStyleSheet());
        	paintStyle.setForeground(currentBackground);
        }
    	paintStyle.setRenderingHints(backupHints);
    }
    
    /**
     * Fills one slice polygon for contour index ix, which runs from 0 up to the level count, the
     * top value meaning the band above the last level. A focused index uses the series style, then
     * a per-index STYLE entry is used, otherwise the palette color from getColor with palLen as
     * level count. The rendering hints, and the background that the palette case overwrites, are
     * restored before returning.
     */
    private static void drawSlice(AbstractGraphics graphics, ContourSeries series, Polygon2D polygon, int ix, Color[] palette,
    		int palLen){
    	
    	Styles styleUpdate = (Styles)SeriesHelper.getMetaData(series.getMetaDataModel(), 
    			series.getDataModel(), DataColumnType.STYLE, ix);
    	PaintStyle paintStyle;
    	if (styleUpdate == null) {
    		paintStyle = series.getPaintStyle();
    	} else {
    		paintStyle = styleUpdate.getPaintStyle();
            StyleUtils.setFocused(ix, styleUpdate.getStyle(), StyleUtils.isFocused(ix, series.style));
    	}
    	
    	RenderingHints backupHints = paintStyle.getRenderingHints();
    	paintStyle.setRenderingHints(sansAntiAliasing);
    	if (StyleUtils.isFocused(ix, series.style)) {
    		RenderingHints seriesHints =series.getPaintStyle().getRenderingHints();
    		// The focused branch paints with the series style, so that style's hints are switched
    		// off as well and put back afterwards.
    		series.getPaintStyle().setRenderingHints(sansAntiAliasing);
            ShapePainter.paintFill(graphics, DefaultPaintTags.DEFAULT, paintStyle.getPaintMode(),
                                   polygon, series.style, ix);
    		series.getPaintStyle().setRenderingHints(seriesHints);
    	} else if (styleUpdate != null) {
            ShapePainter.paintFill(graphics, DefaultPaintTags.DEFAULT, paintStyle.getPaintMode(),
                                   polygon, paintStyle.getStyleSheet(), ix);
    	} else {
    		Color bgColor = paintStyle.getBackground();
    		paintStyle.setBackground(getColor(palette, ix, palLen));
            ShapePainter.paintFill(graphics, DefaultPaintTags.DEFAULT, paintStyle.getPaintMode(),
                                   polygon, paintStyle.getStyleSheet(), ix);
     		paintStyle.setBackground(bgColor);
    	}
    	
    	paintStyle.setRenderingHints(backupHints);
    }
    
    /**
     * Flattens the grid into dataPoints row by row, skipping any point contains already finds in
     * the list. Because x grows with the row index, the list ends up ordered by non-decreasing x,
     * which the completeness test in triangulate depends on. The contains check makes this
     * quadratic in the number of points.
     */
    private void formatData(){
    	dataPoints.clear();
    	dataPoints.ensureCapacity(rows * columns);
    	Point3D[] column;
    	for( int r = 0, rowLen = points.length; r < rowLen; r++ ){
    		column = points[r];
        	for( int c = 0, colLen = column.length; c < colLen; c++ ){
        		if( !dataPoints.contains(points[r][c]) ){
        			dataPoints.add(points[r][c]);
        		}
        	}
    	}
    }
   
    /**
     * Estimates a missing z at grid cell (i, j) from the neighbouring cells that each boundary
     * case checks; edge and corner cells look only at cells inside the grid. It sums the non-NaN
     * neighbour z values and divides by how many there were, e.g. corner (0,0) with neighbours 2,
     * NaN and 4 gives 6 / 2 = 3. When every checked neighbour is NaN the result is 0 / 0, which is
     * NaN, and prepareData reads that as not yet solvable.
     */
    private double getApproxValue(final int i, final int j){
		double val = Double.NaN;
		double tmpVal = 0;
		int nanNum = 0;
		// Last row index and last column index; the column count is taken from the last row, so
		// rows are assumed to share one length.
		int rowLen = points.length - 1;
		int colLen = points[rowLen].length - 1;
    	if( i > 0 && j > 0 && i < rowLen && j < colLen ){
    		if( !Double.isNaN(points[i - 1][j - 1].z) ){
    			tmpVal += points[i - 1][j - 1].z;
    		} else {
    			nanNum++;
    		}
    		if( !Double.isNaN(points[i - 1][j].z) ){
    			tmpVal += points[i - 1][j].z;
    		} else {
    			nanNum++;
    		}
    		if( !Double.isNaN(points[i - 1][j + 1].z) ){
    			tmpVal += points[i - 1][j + 1].z;
    		} else {
    			nanNum++;
    		}
    		if( !Double.isNaN(points[i][j - 1].z) ){
    			tmpVal += points[i][j - 1].z;
    		} else {
    			nanNum++;
    		}
    		if( !Double.isNaN(points[i][j + 1].z) ){
    			tmpVal += points[i][j + 1].z;
    		} else {
    			nanNum++;
    		}
    		if( !Double.isNaN(points[i + 1][j - 1].z) ){
    			tmpVal += points[i + 1][j - 1].z;
    		} else {
    			nanNum++;
    		}
    		if( !Double.isNaN(points[i + 1][j].z) ){
    			tmpVal += points[i + 1][j].z;
    		} else {
    			nanNum++;
    		}
    		if( !Double.isNaN(points[i][j + 1].z) ){
    			tmpVal += points[i][j + 1].z;
    		} else {
    			nanNum++;
    		}
    		val = tmpVal / (8 - nanNum);
    	} else if( i == 0 ){
    		if( j == 0 ){
        		if( !Double.isNaN(points[i + 1][j].z) ){
        			tmpVal += points[i + 1][j].z;
        		} else {
        			nanNum++;
        		}
        		if( !Double.isNaN(points[i + 1][j + 1].z) ){
        			tmpVal += points[i + 1][j + 1].z;
        		} else {
        			nanNum++;
        		}
        		if( !Double.isNaN(points[i][j + 1].z) ){
        			tmpVal += points[i][j + 1].z;
        		} else {
        			nanNum++;
        		}
        		val = tmpVal / (3 - nanNum);
    		} else if( j == colLen ){
        		if( !Double.isNaN(points[i][j - 1].z) ){
        			tmpVal += points[i][j - 1].z;
        		} else {
        			nanNum++;
        		}
        		if( !Double.isNaN(points[i + 1][j - 1].z) ){
        			tmpVal += points[i + 1][j - 1].z;
        		} else {
        			nanNum++;
        		}
        		if( !Double.isNaN(points[i + 1][j].z) ){
        			tmpVal += points[i + 1][j].z;
        		} else {
        			nanNum++;
        		}
        		val = tmpVal / (3 - nanNum);
    		} else {
        		if( !Double.isNaN(points[i][j - 1].z) ){
        			tmpVal += points[i][j - 1].z;
        		} else {
        			nanNum++;
        		}
        		if( !Double.isNaN(points[i + 1][j + 1].z) ){
        			tmpVal += points[i + 1][j + 1].z;
        		} else {
        			nanNum++;
        		}
        		if( !Double.isNaN(points[i + 1][j - 1].z) ){
        			tmpVal += points[i + 1][j - 1].z;
        		} else {
        			nanNum++;
        		}
        		if( !Double.isNaN(points[i + 1][j].z) ){
        			tmpVal += points[i + 1][j].z;
        		} else {
        			nanNum++;
        		}
        		if( !Double.isNaN(points[i + 1][j + 1].z) ){
        			tmpVal += points[i + 1][j + 1].z;
        		} else {
        			nanNum++;
        		}
        		val = tmpVal / (5 - nanNum);
    		}
    	} else if( j == 0 ){
    		if( i < rowLen ){
        		if( !Double.isNaN(points[i - 1][j].z) ){
        			tmpVal += points[i - 1][j].z;
        		} else {
        			nanNum++;
        		}
        		if( !Double.isNaN(points[i - 1][j + 1].z) ){
        			tmpVal += points[i - 1][j + 1].z;
        		} else {
        			nanNum++;
        		}
        		if( !Double.isNaN(points[i][j + 1].z) ){
        			tmpVal += points[i][j + 1].z;
        		} else {
        			nanNum++;
        		}
        		if( !Double.isNaN(points[i + 1][j + 1].z) ){
        			tmpVal += points[i + 1][j + 1].z;
        		} else {
        			nanNum++;
        		}
        		if( !Double.isNaN(points[i + 1][j].z) ){
        			tmpVal += points[i + 1][j].z;
        		} else {
        			nanNum++;
        		}
        		val = tmpVal / (5 - nanNum);
    		} else {
        		if( !Double.isNaN(points[i - 1][j].z) ){
        			tmpVal += points[i - 1][j].z;
        		} else {
        			nanNum++;
        		}
        		if( !Double.isNaN(points[i - 1][j + 1].z) ){
        			tmpVal += points[i - 1][j + 1].z;
        		} else {
        			nanNum++;
        		}
        		if( !Double.isNaN(points[i][j + 1].z) ){
        			tmpVal += points[i][j + 1].z;
        		} else {
        			nanNum++;
        		}
        		val = tmpVal / (3 - nanNum);
    		}
    	} else if( i == rowLen ){
    		if( j < colLen ){
        		if( !Double.isNaN(points[i][j - 1].z) ){
        			tmpVal += points[i][j - 1].z;
        		} else {
        			nanNum++;
        		}
        		if( !Double.isNaN(points[i - 1][j - 1].z) ){
        			tmpVal += points[i - 1][j - 1].z;
        		} else {
        			nanNum++;
        		}
        		if( !Double.isNaN(points[i - 1][j].z) ){
        			tmpVal += points[i - 1][j].z;
        		} else {
        			nanNum++;
        		}
        		if( !Double.isNaN(points[i - 1][j + 1].z) ){
        			tmpVal += points[i - 1][j + 1].z;
        		} else {
        			nanNum++;
        		}
        		if( !Double.isNaN(points[i][j + 1].z) ){
        			tmpVal += points[i][j + 1].z;
        		} else {
        			nanNum++;
        		}
        		val = tmpVal / (5 - nanNum);
    		} else {
        		if( !Double.isNaN(points[i][j - 1].z) ){
        			tmpVal += points[i][j - 1].z;
        		} else {
        			nanNum++;
        		}
        		if( !Double.isNaN(points[i - 1][j - 1].z) ){
        			tmpVal += points[i - 1][j - 1].z;
        		} else {
        			nanNum++;
        		}
        		if( !Double.isNaN(points[i - 1][j].z) ){
        			tmpVal += points[i - 1][j].z;
        		} else {
        			nanNum++;
        		}
        		val = tmpVal / (3 - nanNum);
    		}
    	} else if( j == colLen ){
    		if( !Double.isNaN(points[i - 1][j - 1].z) ){
    			tmpVal += points[i - 1][j - 1].z;
    		} else {
    			nanNum++;
    		}
    		if( !Double.isNaN(points[i][j - 1].z) ){
    			tmpVal += points[i][j - 1].z;
    		} else {
    			nanNum++;
    		}
    		if( !Double.isNaN(points[i + 1][j - 1].z) ){
    			tmpVal += points[i + 1][j - 1].z;
    		} else {
    			nanNum++;
    		}
    		if( !Double.isNaN(points[i - 1][j].z) ){
    			tmpVal += points[i - 1][j].z;
    		} else {
    			nanNum++;
    		}
    		if( !Double.isNaN(points[i + 1][j].z) ){
    			tmpVal += points[i + 1][j].z;
    		} else {
    			nanNum++;
    		}
    		val = tmpVal / (5 - nanNum);
    	} else {
    		System.err.println("Unreachable code");
    	}
    	return val;
    }
    
    /**
     * Picks the color for contour index contourIx out of levelsLen levels by linear interpolation
     * along the palette. The index is scaled to the position ix = palette.length * contourIx /
     * levelsLen, and the two palette entries around ix are blended channel by channel. With 3
     * colors and 4 levels, index 1 gives 0.75, which blends palette[0] and palette[1] at 0.75;
     * index 2 gives 1.5, halfway between palette[1] and palette[2]; index 4 gives 3, yielding
     * palette[2].
     */
    private static Color getColor(Color[] palette, int contourIx, int levelsLen){
    	Color color;
    	if( contourIx == 0 ){
			color = palette[0];
    	} else {
       		double ix = (double)(palette.length * contourIx) / levelsLen;
       		int ixNew = (int)Math.ceil(ix);
       		Color endColor;
       		Color startColor;
       		// A position equal to the palette length would index past the end, so the last two
       		// entries are used instead; this needs at least two colors and contourIx no larger
       		// than levelsLen.
       		if( ixNew == palette.length ){
       			endColor = palette[palette.length - 1];
       			startColor = palette[palette.length - 2];
       		} else {
       			endColor = palette[ixNew];
       			startColor = palette[ixNew - 1];
       		}
       		// Weight in [0,1] toward endColor; the int casts truncate each channel's change toward
       		// startColor.
       		double df = ix - (ixNew - 1);
       		int r = startColor.getRed() + (int)(df * (endColor.getRed() - startColor.getRed()));
       		int g = startColor.getGreen() + (int)(df * (endColor.getGreen() - startColor.getGreen()));
       		int b = startColor.getBlue() + (int)(df * (endColor.getBlue() - startColor.getBlue()));
       		int a = startColor.getAlpha() + (int)(df * (endColor.getAlpha() - startColor.getAlpha()));
       		color = new Color(r, g, b, a);
    	}
    	return color;
    }
    
    // Inicializuojam minimum ir maximum reiksmes
    private void initMinMaxValues(){
        // Starting from opposite extremes lets the first non-null value set both bounds; null
        // cells are skipped and raw, unmapped values are compared.
        max = -Double.MAX_VALUE;
        min = Double.MAX_VALUE;
        Object value;
        for( int r = 0; r < rows; ++r ){
       		for( int c = 0; c < columns; ++c ){
       	    	value = model.getValueAt(DataColumnType.KEY, r, c);
       	    	if( value != null ){
       	        	if( ((Number)value).doubleValue() > max )
       	        		max = ((Number)value).doubleValue();
       	        	if( ((Number)value).doubleValue() < min )
       	        		min = ((Number)value).doubleValue();
       	    	}
       		}
        }
        // The map is cleared before the KEY entry is stored, so afterwards it holds no other
        // column type.
        minMaxValues.clear();
        MinMaxValues mmv = new MinMaxValues();
        mmv.setMax(max);
        mmv.setMin(min);
        minMaxValues.put(DataColumnType.KEY, mmv);
    }
    
    /** Sugeneruojam taskus (points yra modelio reiksmes, ijungtos i apibreztus x ir y intervalus),
     * apskaiciuojam z koordinate su zMapper, o null reiksmes aproksimuojam is kaimynu
     */
    private void prepareData(){
    	// Step so that index 0 maps to 0 and the last row or column to 1, e.g. 5 rows give x = 0,
    	// 0.25, 0.5, 0.75, 1; preprocesing rejects fewer than 2 rows or columns, so the divisor is
    	// never zero.
    	double xs = 1.0 / (rows - 1);
    	double ys = 1.0 / (columns - 1);
    	Object value;
    	ArrayList<int[]> nullObjects = new ArrayList<int[]>();
    	for( int r = 0; r < rows; ++r ){
       		for( int c = 0; c < columns; ++c ){
       	    	value = model.getValueAt(DataColumnType.KEY, r, c);
            	// A null cell gets NaN for z and is recorded for the filling passes below; other
            	// values go through zMapper.
            	if( value == null ){
            		nullObjects.add(new int[]{r, c});
            	} else {
            		value = ((Number)value).doubleValue();
            	}
       	    	points[r][c] = new Point3D(r * xs, c * ys, value != null ? zMapper.map(((Number)value).doubleValue()) : Double.NaN);
       		}
    	}
    	double tmp;
    	int[] ix;
    	boolean nextPass = true;
    	// Fills null cells in passes: each pass averages known neighbours, and a cell filled in
    	// one pass can help its neighbours in the next. The loop ends when a pass fills nothing or
    	// no cells remain.
    	while( nextPass && !nullObjects.isEmpty() ){
    		nextPass = false;
    		for( int o = 0; o < nullObjects.size(); o++ ){
    			ix = nullObjects.get(o);
    			tmp = getApproxValue(ix[0], ix[1]);
    			if( !Double.isNaN(tmp) ){
    				points[ix[0]][ix[1]].setZ(tmp);
    				nullObjects.remove(o);
    				nextPass = true;
    			}
    		}
    	}
    	// Any cell still unfilled after the last productive pass makes preprocesing fail.
    	if( !nullObjects.isEmpty() ){
    		throw new IllegalArgumentException("Data model is corrupted: to many null");
    	}
    }
    
    /**
     * Builds a Delaunay triangulation of dataPoints in x and y by incremental insertion. A
     * super-triangle enclosing every point starts the mesh. Each point in turn removes every
     * triangle whose circumcircle contains it and is joined to the edges of the resulting hole. At
     * the end, triangles touching a super-triangle vertex are dropped. complete runs parallel to
     * triangles and flags triangles that later points cannot affect, so their test is skipped.
     */
    private void triangulate(){
    	formatData();
        triangles.clear();
        ArrayList<Boolean> complete = new ArrayList<Boolean>();
        ArrayList<Edge> edges = new ArrayList<Edge>();
    	final Point3D firstPoint = dataPoints.get(0);
    	//find the bounding box
		double xmin = firstPoint.x;
		double xmax = xmin;
		double ymin = firstPoint.y;
		double ymax = ymin;
		double x1,y1;
		Point3D vp;
		for( int r = 1; r < dataPoints.size(); ++r ){
			vp = dataPoints.get(r);
			xmin = Math.min(xmin, vp.x);
			xmax = Math.max(xmax, vp.x);
			ymin = Math.min(ymin, vp.y);
			ymax = Math.max(ymax, vp.y);
		}
    	final double dx = xmax - xmin;
		final double dy = ymax - ymin;
		// The super-triangle is sized from the larger side of the bounding box; for the unit grid
		// dmax is 1 and the middle is (0.5, 0.5), giving vertices (-1.5, -0.5), (0.5, 2.5) and
		// (2.5, -0.5).
		final double dmax = (dx > dy) ? dx : dy;
		final double xmid = (xmax + xmin) / 2.0;
		final double ymid = (ymax + ymin) / 2.0;
    	//Create a super triangle
		dataPoints.add(new Point3D(xmid - 2 * dmax, ymid - dmax, 0));
		dataPoints.add(new Point3D(xmid, ymid + 2 * dmax, 0));
		dataPoints.add(new Point3D(xmid + 2 * dmax, ymid - dmax, 0));
		// The super-triangle vertices take the last three indices; only real points, indices below
		// size - 3, are inserted by the loop below.
		triangles.add(new Triangle(dataPoints.size() - 3, dataPoints.size() - 2, dataPoints.size() - 1));
		complete.add(false);
    	//Include each point one at a time into the existing mesh
    	for( int r = 0; r < dataPoints.size() - 3; ++r ){
    		x1 = dataPoints.get(r).x;
    		y1 = dataPoints.get(r).y;
    		edges.clear();
    		//Set up the edge buffer.
    		//If the point (x,y) lies inside the circumcircle then the
    		//three edges of that triangle are added to the edge buffer
    		//and that triangle is removed.
    		for( int ck = 0; ck < triangles.size(); ++ck ){
    			Triangle tr = triangles.get(ck);
    			if( !complete.get(ck) ){
    				// circumcircle writes xc and this.r, which the next test reads; the loop
    				// variable r shadows the radius field, hence this.r.
    				boolean inside = circumcircle(x1, y1, 
    						dataPoints.get(tr.p1).x, dataPoints.get(tr.p1).y,
							dataPoints.get(tr.p2).x, dataPoints.get(tr.p2).y,
							dataPoints.get(tr.p3).x, dataPoints.get(tr.p3).y);
					// Points arrive in non-decreasing x, so a circle lying wholly left of the
					// current point cannot contain any later point, and the triangle is flagged as
					// done; remove with an int argument removes by index.
					if( (xc + this.r) < x1 ){
						complete.remove(ck);
						complete.add(ck, true);
					}
    				if( !inside ){
						continue;
    				}
					// The circumcircle holds the point: the triangle's edges go to the hole
					// boundary, the triangle and its flag are removed, and ck steps back so the
					// triangle shifted into this index is not skipped.
					edges.add(new Edge(tr.p1, tr.p2));
					edges.add(new Edge(tr.p2, tr.p3));
					edges.add(new Edge(tr.p3, tr.p1));
					triangles.remove(ck);
					complete.remove(ck);
					--ck;
    			}
    		}
    		//Tag multiple edges
    		for( int k = 0; k < edges.size() - 1; ++k ){
    			Edge ek = edges.get(k);
    			for( int l = k + 1; l < edges.size(); ++l ){
        			Edge el = edges.get(l);
    				if( ek.p1 == el.p2 && ek.p2 == el.p1 ){
    					ek.p1 = -1;
    					ek.p2 = -1;
    					el.p1 = -1;
    					el.p2 = -1;
    				}
    				else if( ek.p1 == el.p1 && ek.p2 == el.p2 ){
    					ek.p1 = -1;
    					ek.p2 = -1;
    					el.p1 = -1;
    					el.p2 = -1;
    				}
    			}
    		}
    		//Form new triangles for the current point
    		//Skipping over any tagged edges
    		for( int k = 0, edgeLen = edges.size(); k < edgeLen; ++k ){
    			Edge e = edges.get(k);
    			if( e.p1 == -1 || e.p2 == -1 ){
    				continue;
    			}
    			triangles.add(new Triangle(e.p1, e.p2, r));
				complete.add(false);
    		}
    	}
    	// Drops the three super-triangle vertices; any triangle still using them now indexes past
    	// the end of the list and is removed next.
    	dataPoints.remove(dataPoints.size() - 1);
    	dataPoints.remove(dataPoints.size() - 1);
    	dataPoints.remove(dataPoints.size() - 1);
    	//Remove triangles with supertriangle vertices
    	for( int k = 0; k < triangles.size(); ++k ){
    		Triangle tr = triangles.get(k);
    		if( tr.p1 > dataPoints.size() - 1 || tr.p2 > dataPoints.size() - 1 || tr.p3 > dataPoints.size() - 1 ){
    			triangles.remove(k);
    			k--;
    		}
    	}
    	complete.clear();
    	edges.clear();
    }
    
    //Return TRUE if a point (xp,yp) is inside the circumcircle made up
    //of the points (x1,y1), (x2,y2), (x3,y3)
    //The circumcircle centre is stored in (xc,yc) and the radius in r
    //Coincident points give FALSE
    protected boolean circumcircle(final double xp, final double yp, 
			final double x1, final double y1, final double x2, final double y2, final double x3,
			final double y3) {
    	// Finds the centre where the perpendicular bisectors of edges 1-2 and 2-3 meet, with
    	// slopes m1 and m2. A horizontal edge has a vertical bisector, so xc is taken at that
    	// edge's midpoint x. Example (0,0), (2,0), (0,2): y1 equals y2, m2 = 1, xc = 1, yc = 1, r
    	// = sqrt 2, so the point (1,1) is inside. A point exactly on the circle counts as inside.
    	boolean inside;
		//Check coincident points
		if( Math.abs(y1 - y2) < epsilon && Math.abs(y2 - y3) < epsilon ){
			inside = false;
		} else {
			double m1, m2, mx1, mx2, my1, my2;
			//Calculate circumcircle
			if( Math.abs(y2 - y1) < epsilon ){
				m2 = -(x3 - x2) / (y3 - y2);
				mx2 = (x2 + x3) / 2.0;
				my2 = (y2 + y3) / 2.0;
				xc = (x2 + x1) / 2.0;
				yc = (m2) * (xc - mx2) + my2;
			} else if( Math.abs(y3 - y2) < epsilon ){
				m1 = -(x2 - x1) / (y2 - y1);
				mx1 = (x1 + x2) / 2.0;
				my1 = (y1 + y2) / 2.0;
				xc = (x3 + x2) / 2.0;
				yc = (m1) * (xc - mx1) + my1;
			} else {
				m1 = -(x2 - x1) / (y2 - y1);
				m2 = -(x3 - x2) / (y3 - y2);
				mx1 = (x1 + x2) / 2.0;
				mx2 = (x2 + x3) / 2.0;
				my1 = (y1 + y2) / 2.0;
				my2 = (y2 + y3) / 2.0;
				xc = (m1 * mx1 - m2 * mx2 + my2 - my1) / (m1 - m2);
				yc = m1 * (xc - mx1) + my1;
			}
			double dx = x2 - xc;
			double dy = y2 - yc;
			double rsqr = dx * dx + dy * dy;
			r = Math.sqrt(rsqr);
			dx = xp - xc;
			dy = yp - yc;
			double drsqr = dx * dx + dy * dy;
			inside = (drsqr <= rsqr);
		}
		return inside;
    }
    
    /**
     * Creates a LegendEntry.
     */
    public LegendEntry[] createLegendEntries(ContourSeries ser, int levels)
    {
    	// Builds levels + 2 entries: the series name first, then one color box per level, then a
    	// last label with no symbol. Each label is zMapper.mapBack of ix / levels, so with 4
    	// levels they are the data values at fractions 0, 0.25, 0.5, 0.75 and 1 of the z range;
    	// zMapper must already be set by preprocesing.
    	Color[] palette = ser.getColorPalette();
    	LegendEntry[] lePa = new LegendEntry[levels + 2];
        if (ser.getName() == null || ser.getName().length() == 0)
            lePa[0] = new LegendEntry("", null);
        else
            lePa[0] = new LegendEntry(ser.getName(), null);
        DecimalFormat formatter = decimalFormatter;
		// A NUMBER_FORMAT metadata pattern at index 0 replaces the shared formatter for this call
		// only.
		String format = (String)SeriesHelper.getMetaData(ser.getMetaDataModel(), 
				ser.getDataModel(), 
    			DataColumnType.NUMBER_FORMAT, 0);
		if( format != null ){
			formatter = new DecimalFormat(format);
		}
        int ix = 0;
		Color color;
        // A wireframe series uses its own background for every box; otherwise a per-level STYLE
        // background is used if present, then getColor with levels as the count, matching
        // drawSlice for levels without a style.
        for( ; ix < levels; ++ix ){
     		if( ser.isWireFrame() ){
 				color =  ser.getPaintStyle().getBackground();
        	} else {
        		Styles props = (Styles)SeriesHelper.getMetaData(ser.getMetaDataModel(), 
    					ser.getDataModel(), 
    	    			DataColumnType.STYLE, ix);
     			if( props != null && props.getPaintStyle().getBackground() != null ){
     				color = props.getPaintStyle().getBackground();
     			} else {
     				color = getColor(palette, ix, levels);
     			}
        	}
        	LegendBoxSymbol lbs = new LegendBoxSymbol(color);
        	String label = formatter.format(zMapper.mapBack((double)ix / levels));
             lePa[ix + 1] = new LegendEntry(label, lbs);
        }
        // After the loop ix equals levels, so this entry carries the label at fraction 1.
        if( ix >= 0 ){
         	String label = formatter.format(zMapper.mapBack((double)ix / levels));
        	lePa[ix + 1]  = new LegendEntry(label, new NullLegendSymbol());
        }
        return lePa;
    }
    
    /**
     * Creates a legend entry.
     */
    public LegendEntry[] createLegendEntries(ContourSeries ser, int fromV, int toV)
    {
        // Delegates with toV as the level count.
        return createLegendEntries(ser, toV);
    }
    
    public LegendEntry[] createLegendEntries(ContourSeries ser, int fromV, int toV, String format)
    {
        // applyPattern changes the shared formatter, so the pattern stays in force for later calls
        // that give none.
        decimalFormatter.applyPattern(format);
    	return createLegendEntries(ser, fromV, toV);
    }
    
    public LegendEntry[] createLegendEntries(ContourSeries ser, int toV, String format)
    {
        decimalFormatter.applyPattern(format);
    	return createLegendEntries(ser, toV);
    }
    
    /**
     * Disposes this strategy.
     */
    public void dispose()
    {
    	// Only the grid array is released; triangles and dataPoints are kept, and a later
    	// preprocesing rebuilds the grid.
    	points = null;
    }
    
    /**
     * Main method. Draws contour series
     */
    public void draw(final AbstractGraphics graphics, final Projector projector, final PlaneMapper planeMapper, final HotSpotMap map, final Style style, final ContourSeries s)
    {    	
    	// Legend box colors are refreshed first so they match the current palette and per-level
    	// styles.
    	updateLegendStyle(s);
    	
        tmpLines.clear();
        tmpPolygon.clear();
        tmpTrPoints[0] = null;
        tmpTrPoints[1] = null;
        tmpTrPoints[2] = null;
        final Point2D pp = new Point2D();
    	final double[] levels = s.getContourLevels();
    	final Color[] palette = s.getColorPalette();
        this.xMapper = s.getXMapper();
        this.yMapper = s.getYMapper();

        // Visible range
        rxmin = xMapper.getViewRange().getMinimum().doubleValue();
        rxmax = xMapper.getViewRange().getMaximum().doubleValue();
        rymin = yMapper.getViewRange().getMinimum().doubleValue();
        rymax = yMapper.getViewRange().getMaximum().doubleValue();
        // A normalized coordinate u becomes (u - rxmin) / (rxmax - rxmin) through u * sx - tx; for
        // a view from 0.25 to 0.75, u = 0.25 gives 0, 0.5 gives 0.5 and 0.75 gives 1.
        final double sx = 1 / (rxmax - rxmin);
        final double sy = 1 / (rymax - rymin);
    	final double tx = rxmin / (rxmax - rxmin);
    	final double ty = rymin / (rymax - rymin);

    	// Each triangle is handled on its own: tested against the view, sorted, sliced by level
    	// and filled, with its level-crossing segments queued in tmpLines.
    	final int afLen = triangles.size();
        for( int a = 0; a < afLen; ++a ){
        	Triangle tri = triangles.get(a);
        	
			tmpTrPoints[0] = dataPoints.get(tri.p1);
			tmpTrPoints[1] = dataPoints.get(tri.p2);
			tmpTrPoints[2] = dataPoints.get(tri.p3);

            // A triangle with all corners left of, right of, below or above the visible window is
            // skipped; one partly inside is processed whole.
            if ((tmpTrPoints[0].x * sx - tx < 0) && (tmpTrPoints[1].x * sx - tx < 0) && (tmpTrPoints[2].x * sx - tx < 0)) 
            	continue;
            if ((tmpTrPoints[0].x * sx - tx > 1) && (tmpTrPoints[1].x * sx - tx > 1) && (tmpTrPoints[2].x * sx - tx > 1))
            	continue;
            if ((tmpTrPoints[0].y * sy - ty < 0) && (tmpTrPoints[1].y * sy - ty < 0) && (tmpTrPoints[2].y * sy - ty < 0)) 
            	continue;
            if ((tmpTrPoints[0].y * sy - ty > 1) && (tmpTrPoints[1].y * sy - ty > 1) && (tmpTrPoints[2].y * sy - ty > 1))
            	continue;
            
            Point3D tmpPoint;
            // Sorts the three corners by ascending z, so slicing can walk upward from the lowest
            // corner.
            for( int b = 0; b < tmpTrPoints.length - 1; ++b ){
            	for( int t = b; t < tmpTrPoints.length; ++t ){
            		
            		if( tmpTrPoints[t].z < tmpTrPoints[b].z ){
            			tmpPoint = tmpTrPoints[t];
 			    		tmpTrPoints[t] = tmpTrPoints[b];
 			    		tmpTrPoints[b] = tmpPoint;
            		}
            	}
            }
            // Split the triangle (vertices sorted by z) into slices between the contour levels
            int level = 0;
            // polygon holds the current slice; a triangle cut by two levels can leave a five-sided
            // piece. Slot 0 is the slice's lowest point, ix is the next sorted corner not yet
            // added, and level indexes levels, a value of levels.length meaning the band above the
            // last level.
            Point3D[] polygon = new Point3D[5];
            polygon[0] = tmpTrPoints[0];
            int pix = 1;
            int ix = 1;
            while( ix < 3 ){
            	// A level at or below the slice's lowest point does not cut it and only advances
            	// level; otherwise the slice is closed at the level, or runs to the top corner
            	// once no levels remain.
            	if( level >= levels.length || polygon[0].z < levels[level] ){
            		// The level lies between the last added point and corner ix: both crossings
            		// are added, and the segment between them is recorded as a contour line for
            		// this level.
            		if( level < levels.length && !(tmpTrPoints[ix].z < levels[level]) ){
            			// Linear interpolation along the edge: the point moves from the previous
            			// vertex toward the corner by the fraction |(z0 - L) / (z1 - z0)|; for z0
            			// = 1, z1 = 3 and level L = 2 that is 0.5, the midpoint.
            			polygon[pix] = new Point3D(
            					polygon[pix - 1].x + ( tmpTrPoints[ix].x - polygon[pix - 1].x ) * 
            					Math.abs((polygon[pix - 1].z - levels[level]) / (tmpTrPoints[ix].z - polygon[pix - 1].z)), 
            					polygon[pix - 1].y + ( tmpTrPoints[ix].y - polygon[pix - 1].y ) *
            					Math.abs((polygon[pix - 1].z - levels[level]) / (tmpTrPoints[ix].z - polygon[pix - 1].z)),
            					levels[level]);
            			pix++;
            			// If a corner remains beyond ix, the second crossing lies on the edge from
            			// polygon[0] toward it; otherwise on the edge toward ix itself.
            			if( (ix + 1) < 3 ){
            				polygon[pix] = new Point3D(
            						polygon[0].x + ( tmpTrPoints[ix + 1].x - polygon[0].x ) * 
            						Math.abs((polygon[0].z - levels[level]) / (tmpTrPoints[ix + 1].z - polygon[0].z)),
            						polygon[0].y + ( tmpTrPoints[ix + 1].y - polygon[0].y ) *
            						Math.abs((polygon[0].z - levels[level]) / (tmpTrPoints[ix + 1].z - polygon[0].z)),
            						levels[level]);
            				pix++;
            			} else {
            				polygon[pix] = new Point3D(
            						polygon[0].x + ( tmpTrPoints[ix].x - polygon[0].x ) * 
            						Math.abs((polygon[0].z - levels[level]) / (tmpTrPoints[ix].z - polygon[0].z)),
            						polygon[0].y + ( tmpTrPoints[ix].y - polygon[0].y ) *
            						Math.abs((polygon[0].z - levels[level]) / (tmpTrPoints[ix].z - polygon[0].z)),
            						levels[level]);
            				pix++;
            			}
            			tmpLines.add(new Line2D(polygon[pix - 2].x, polygon[pix - 2].y, polygon[pix - 1].x, polygon[pix - 1].y, level));
            		} else {
            			// The level lies above corner ix: the corner joins the slice, and the next
            			// corner is tested against the same level.
            			polygon[pix++] = tmpTrPoints[ix];
            			if( ++ix < 3 ){
            				if( level < levels.length && !(tmpTrPoints[ix].z < levels[level]) ){
            					polygon[pix] = new Point3D(
            							polygon[pix - 1].x + ( tmpTrPoints[ix].x - polygon[pix - 1].x ) * 
            							Math.abs((polygon[pix - 1].z - levels[level]) / (tmpTrPoints[ix].z - polygon[pix - 1].z)), 
            							polygon[pix - 1].y + ( tmpTrPoints[ix].y - polygon[pix - 1].y ) * 
            							Math.abs((polygon[pix - 1].z - levels[level]) / (tmpTrPoints[ix].z - polygon[pix - 1].z)),
            							levels[level]);
            					pix++;
            					polygon[pix] = new Point3D( polygon[0].x + ( tmpTrPoints[ix].x - polygon[0].x ) * 
            							Math.abs((polygon[0].z - levels[level]) / (tmpTrPoints[ix].z - polygon[0].z)), 
            							polygon[0].y + ( tmpTrPoints[ix].y - polygon[0].y ) * 
            							Math.abs((polygon[0].z - levels[level]) / (tmpTrPoints[ix].z - polygon[0].z)),
            							levels[level]);
            					pix++;
            					tmpLines.add(new Line2D(polygon[pix - 2].x, polygon[pix - 2].y, polygon[pix - 1].x, polygon[pix - 1].y, level));
            				} else {
            					// No cut before the top corner, so the top corner closes the slice
            					// and ix reaches 3.
            					polygon[pix++] = tmpTrPoints[ix++];
            				}
            			}
            		}
            		// Slices are filled only when a palette exists and the series is not in
            		// wireframe mode; contour segments are collected either way.
            		if( palette != null ){
            			if( !s.isWireFrame() ){
            				tmpPolygon.clear();
            				for( int p = 0; p < pix; ++p ){
            					// Each slice point goes from normalized coordinates to the view
            					// fraction, back to axis values through mapBack, then through map
            					// and the projector to device pixels, rounded up.
            					tmpPoint2D.set(xMapper.map(xMapper.mapBack(polygon[p].x * sx - tx)),
            							yMapper.map(yMapper.mapBack(polygon[p].y * sy - ty)));
            					projector.project(tmpPoint2D, pp);
            					tmpPolygon.addPoint(Math.ceil(pp.x), Math.ceil(pp.y));
            				}
            				tmpPolygon.close();

            				drawSlice(graphics, s, tmpPolygon, level, palette, levels.length);

            				// Hot spots receive a new Polygon2D built from tmpPolygon rather than
            				// tmpPolygon itself, which is cleared for the next slice.
            				if( !(map instanceof NullHotSpotMap) ){
            					IndexedChartElementEntity entity = new IndexedChartElementEntity(s, s.getMetaDataModel(), s.getMarkerData(), level);
            					map.mapEntity(entity, new Polygon2D(tmpPolygon));
            				}
            			}
            		}
            		// The two crossings that closed this slice become the first two points of the
            		// next, higher slice, and adding resumes at index 2.
            		pix--;
            		polygon[0] = polygon[pix];
            		pix--;
            		polygon[1] = polygon[pix];
            		pix = 2;
            	}
            	// Advances to the next level both after a slice is closed and when the level lay
            	// below the slice.
            	level++;
            }
        }
        
        // Contour segments are stroked after all fills so no slice covers them; each end is
        // converted like the slice points, with black as the fallback color.
        Point2D pp2 = new Point2D();
        Line2D line;
		for( int a = 0, size = tmpLines.size(); a < size; ++a ){
			line = tmpLines.get(a);
			tmpPoint2D.set(xMapper.map(xMapper.mapBack(line.x1 * sx - tx)),
				   yMapper.map(yMapper.mapBack(line.y1 * sy - ty)));
			projector.project(tmpPoint2D, pp);
			tmpPoint2D.set(xMapper.map(xMapper.mapBack(line.x2 * sx - tx)),
				   yMapper.map(yMapper.mapBack(line.y2 * sy - ty)));
			projector.project(tmpPoint2D, pp2);
			tmpLine.setLine(Math.ceil(pp.x), Math.ceil(pp.y), Math.ceil(pp2.x), Math.ceil(pp2.y));
    		drawOutline(graphics, s, line, tmpLine, Color.BLACK);
    	}
		tmpLines.clear();
    }
    
    /**
     * Gets the current value of locale.
     */
    public Locale getLocale()
    {
        return locale;
    }
    
    public double getMax(){
        return max;
    }
    
    public double getMin(){
        return min;
    }
    
    /**
     * Returns the internal map itself, so callers see later recomputations.
     */
    protected Map<DataColumnType, MinMaxValues> getMinMaxValues() {
    	return minMaxValues;
    }

    public double getRxmax() {
        return rxmax;
    }

    public double getRxmin() {
        return rxmin;
    }

    public double getRymax() {
        return rymax;
    }

    public double getRymin() {
        return rymin;
    }

    /**
     * Processes ContourSeries data model before it is actually drawed by draw().
     */
    public void preprocesing(MatrixDataModel mdm, AxisMapper z){
    	// Must run before draw and the legend methods. Order matters: the range found first feeds
    	// the default MathAxisMapper, prepareData needs that mapper to compute z, and triangulate
    	// needs the filled grid.
    	if (mdm == null) {
            throw new IllegalArgumentException("MatixDataModel can't be null");
    	}
    	columns = mdm.getPointCount(MatrixDimensions.COLUMNS);
    	rows = mdm.getPointCount(MatrixDimensions.ROWS);
    	points = new Point3D[rows][columns];
    	this.model = mdm;
    	// With fewer than 2 rows or columns the grid step 1/(n-1) could not be formed, so such
    	// models are rejected.
    	if (rows < 2 || columns < 2) {
            throw new IllegalArgumentException("MatixDataModel minimum size is 2x2 ");
    	}
    	initMinMaxValues();
        if (z == null) {
            // Without a given mapper, z spans the model's own KEY range.
            this.zMapper = new MathAxisMapper(getMin(), getMax());
        } else {
            this.zMapper = z;
        }
        prepareData();
    	triangulate();
    	initMinMaxValues();
    }
    
    /**
     * Sets the current value of locale. 
     */
    public void setLocale(Locale locale)
    {
        if (locale == null)
            throw new IllegalArgumentException("The locale can't be null");
        this.locale = locale;
    }

    public void setRxmax(double rxmax) {
        this.rxmax = rxmax;
    }

    public void setRxmin(double rxmin) {
        this.rxmin = rxmin;
    }

    public void setRymax(double rymax) {
        this.rymax = rymax;
    }

    public void setRymin(double rymin) {
        this.rymin = rymin;
    }

	protected void updateLegendStyle(final ContourSeries series){
    	// Recolors the box symbols of already built legend entries with the rule
    	// createLegendEntries uses, taking the level count as length - 2 and entry i as level i -
    	// 1, matching that method's layout of a name entry first and a label entry last. Entries
    	// without a LegendBoxSymbol are left alone, and nothing is done without entries or with an
    	// empty palette.
    	final LegendEntry[] lePa = series.getLegendEntries();
    	final Color[] palette = series.getColorPalette();
    	if( lePa == null || palette == null || palette.length == 0 ) 
    		return;
    	for( int i = 1, linLen = lePa.length - 1; i < linLen; ++i ){
        	if (lePa[i] == null || lePa[i].getSymbol() == null
    				|| ( !(lePa[i].getSymbol() instanceof LegendBoxSymbol) ) )
    				continue;
    		LegendBoxSymbol lbs = (LegendBoxSymbol)lePa[i].getSymbol(); 
    		Styles props = (Styles)SeriesHelper.getMetaData(series.getMetaDataModel(), 
					series.getDataModel(), 
	    			DataColumnType.STYLE, i - 1);
    		if( series.isWireFrame() ){
				lbs.getStyle().setBackground(series.getPaintStyle().getBackground());
        	} else if( props != null && props.getPaintStyle().getBackground() != null ){
				lbs.getStyle().setBackground(props.getPaintStyle().getBackground());
     		} else {
     			lbs.getStyle().setBackground(getColor(palette, i - 1, lePa.length - 2));
     		}
    	}
    }
    
    /**
     * Three corner indices into dataPoints.
     */
    private static class Triangle implements Serializable {
    	
        private static final long serialVersionUID = 359164713460973360L;
    	public int p1, p2, p3;
    	
    	public Triangle(int p1, int p2, int p3) {
    		this.p1 = p1;
    		this.p2 = p2;
    		this.p3 = p3;
    	}
    	
    	public String toString() {
    		return "[" + p1 + " " + p2 + " " + p3 + "]";
    	}
    }
    
    /**
     * Directed edge between two dataPoints indices; -1 at both ends marks an edge shared by two
     * removed triangles.
     */
    private static class Edge implements Serializable {
    	
        private static final long serialVersionUID = -6396519423609015574L;
        
    	public int p1, p2;
    	
    	public Edge(int p1, int p2) {
    		this.p1 = p1;
    		this.p2 = p2;
    	}
    }
    
    /**
     * Contour segment in normalized grid coordinates, with the index of the level it lies on,
     * which selects its style in drawOutline.
     */
    protected static class Line2D implements Serializable {
    	
        private static final long serialVersionUID = 7048358540131119595L;
        
        public double x1, y1, x2, y2;
    	public int contourIx;
    	
    	public Line2D(double x1, double y1, double x2, double y2, int ix){
    		this.x1 = x1;
    		this.y1 = y1;
    		this.x2 = x2;
    		this.y2 = y2;
    		this.contourIx = ix;
    	}
    }
}
