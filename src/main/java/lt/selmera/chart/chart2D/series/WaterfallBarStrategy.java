/*
 * Lays out waterfall bars, where each bar starts at the accumulated mapped offsets of the earlier
 * non-null points. For stacked models, the offsets come from the topmost model, and getBarBottom
 * also adds the top of the bar beneath through getBottomBarTop. After the inherited draw, if a
 * cumulative title is set and the cumulative flag is on, one extra bar is drawn at the title's
 * position using the shared shape field. That bar starts at the summed offsets of all bottom
 * models and reaches this model's own sum. It is drawn, focused and registered with an index equal
 * to the point count, one past the last point.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.AbstractBarSeries;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.chart2D.IndexedClipList;
import lt.selmera.chart.chart2D.engine.Transformation;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.ColorMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.StackedDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.Primitive;

/**
 * Bar strategy which starts each bar at the top of the previous one and can
 * optionally draw a cumulative total bar.
 * 
 */
public class WaterfallBarStrategy extends BarStrategy {

	private static final long serialVersionUID = 4198773348317787884L;

	/**
	 * Key value for cumulative value
	 */
	private Object cumulativeTitle;
	
	/**
	 * Flag for setting cumulative property 
	 */
	private boolean cumulativeValueVisible = false;
	
	@Override
	public void draw(AbstractGraphics g, Projector p, PlaneMapper pm,
			HotSpotMap hm, boolean useCache, Style style,
			int startIndex, int endIndex, Object indexLoc, float dx, float dy,
			AbstractBarSeries ser, IndexedClipList glist,
			ColorMapper colorMapper) {
		super.draw(g, p, pm, hm, useCache, style, startIndex, endIndex,
				indexLoc, dx, dy, ser, glist, colorMapper);
		// Both a visible flag and a non-null title are needed before the cumulative bar is drawn.
		if (cumulativeValueVisible && cumulativeTitle != null) {
			drawCumulativeValue(g, p, hm, indexLoc, ser);
		}
	}
	
	private void drawCumulativeValue(AbstractGraphics g, Projector p, HotSpotMap hm, Object yloc,
			AbstractBarSeries<?> ser){
		// The point count serves as the index of the cumulative bar, so it never collides with a
		// real point's index.
		int index = model.getPointCount();
		double divide = 0;
		
		//Cycles through each bottom model and accumulates their total value
		ArrayDataModel dm = model;
		// This loop walks down the chain of bottom models and adds each model's total offset,
		// which gives the starting position of the cumulative bar.
		while (dm instanceof StackedDataModel && ((StackedDataModel)dm).getBottomModel() != null) {
			dm = ((StackedDataModel)dm).getBottomModel();
			divide += getCumulativeValue(dm);
		}

		//total value of this model only
		double cumulativeValue = getCumulativeValue(model);
		double barWidth = getBarWidth(index-1);
		Transformation t = getBarTransformation(size, barWidth);
		
		switch(orientation) {
		case VERTICAL:
			// The base line offset is added to the start. With no bottom models, a base mapping to
			// 5 and a zero mapping to 0, the start is 5; if this model's sum is 40, barTop is 45
			// and the bar height is 40.
			divide += yMapper.map(yloc) - getZeroValue(yMapper);
			
			double barTop = cumulativeValue + yMapper.map(yloc);
			double divideCor = xMapper.map(cumulativeTitle);
			shape.setBounds(divideCor - barWidth / 2, divide,
					barWidth, barTop - divide);
			shape.transform(t);
			break;
			
		case HORIZONTAL:
			divide += xMapper.map(yloc) - getZeroValue(xMapper);
			
			barTop = cumulativeValue + xMapper.map(yloc);
			divideCor = yMapper.map(cumulativeTitle);
			
			// As in the vertical case, the bar is laid out upright and then rotated by -90 degrees
			// to lie along x.
			shape.setBounds(divide, divideCor + barWidth / 2,
					barWidth, barTop - divide);
			shape.transform(t);
			t = new Transformation(Math.toRadians(-90));
			shape.transform(t);
			break;
		}
		
		Primitive glob = shape.getShape();
		// The cumulative bar is drawn with the series style, since it has no per-point style.
		shape.draw(index, g, p, mapper, style, ser.getPaintMode());

		// The entity is registered unless hm is a NullHotSpotMap.
		if (!(hm instanceof NullHotSpotMap)) {
			hm.mapEntity(new IndexedChartElementEntity(ser, metaModel, model, index), glob);
		}
		
		ChartObjectsMap com = ser.getChart().container().getChartObjectsMap();
		com.mapChartObject(ser, SeriesPaintTags.DEFAULT, glob);

		if (StyleUtils.isFocused(index, style)) {
			com.mapChartObject(ser, SeriesPaintTags.FOCUS, glob);
		}
	}

	/**
	 * 
	 * @param model
	 *                - data model
	 * @return sum of the mapped point values of the given model
	 */
	private double getCumulativeValue(ArrayDataModel model) {
		// Adds up each point's mapped offset from the mapped zero, skipping points with a null key
		// or value. Vertical bars use VALUE through yMapper and horizontal bars use KEY through
		// xMapper; values mapping to 12 and 20 with zero at 2 give 10 + 18 = 28.
		double divide = 0;
		for (int n = 0; n < model.getPointCount(); n++) {
			Object x = model.getValueAt(DataColumnType.KEY, n);
			Object y = model.getValueAt(DataColumnType.VALUE, n);
			if (x != null && y != null) {
				switch(orientation) {
				case VERTICAL:
					divide += yMapper.map(y) - getZeroValue(yMapper);
					break;
					
				case HORIZONTAL:
					divide += xMapper.map(x) - getZeroValue(xMapper);
					break;
				}
			}
		}
		return divide;
	}
	
	/**
	 * @param model
	 * 				- data model
	 * @param type
	 * 				- Key or Value
	 * @param axisMapper
	 * 				- AxisMapper
	 * @param index			
	 * 				- Index
	 * @return top position of last available point
	 */
	private double getPreviousBarTop(ArrayDataModel model, DataColumnType type, AxisMapper axisMapper, int index) {
		// Recursively adds the offsets of all earlier non-null points of the topmost model. With
		// mapped values 15 and 25, a zero mapping to 5 and index 2, the result is 20 + 10 = 30.
		int lastIndex = index - 1;
		
		if (lastIndex >= 0) {
			ArrayDataModel adm = model;
			// Offsets are always read from the topmost model of a stack, whichever model the call
			// starts from.
			while (adm instanceof StackedDataModel && ((StackedDataModel)adm).getTopModel() != null) {
				adm = ((StackedDataModel)adm).getTopModel();
			}
			
			// Null entries are skipped backwards, so a gap continues from the last bar that has a
			// value.
			while (lastIndex >= 0 && adm.getValueAt(type, lastIndex) == null) {
				lastIndex--;
			}
				
			if (lastIndex >= 0) {	
				switch (orientation) {
				default:
					// Recursing from lastIndex counts each earlier point once, and the recursion
					// depth grows with the number of points.
					return getPreviousBarTop(adm, type, axisMapper, lastIndex) + 
							(axisMapper.map(adm.getValueAt(type, lastIndex)) - getZeroValue(xMapper));
					
				case VERTICAL:
					return getPreviousBarTop(adm, type, axisMapper, lastIndex) + 
		                    (axisMapper.map(adm.getValueAt(type, lastIndex)) - getZeroValue(yMapper));
				}
			}
		}
		return 0;
	}

	@Override
	public double getBarBottom(int index, Object yloc) {
		// The index must be in range and yloc non-null; a numeric yloc must also be finite and not
		// equal to ±Double.MAX_VALUE.
		if ((index < 0) || (index >= this.model.getPointCount())) {
			throw new IllegalArgumentException("Index must be positive or zero.");
		}

		if (yloc == null) {
			throw new IllegalArgumentException("Base value can't be null.");
		}

		if ((yloc instanceof Number)
				&& (Double.isInfinite(((Number) yloc).doubleValue())
						|| Double.isNaN(((Number) yloc).doubleValue()) || (Math
						.abs(((Number) yloc).doubleValue()) == Double.MAX_VALUE))) {
			throw new IllegalArgumentException("Base value must be finite "
					+ "number between (-Double.MAX_VALUE..Double.MAX_VALUE).");
		}

		switch (orientation) {
		default:
			// The bottom is the top of the bar beneath in the stack, plus the base offset, plus
			// the offsets of the earlier points. Index 0 adds nothing for earlier points.
			double start = getBottomBarTop(index, DataColumnType.KEY, xMapper, yloc) + xMapper.map(yloc) - getZeroValue(xMapper);
			if (index != 0) {
				start += getPreviousBarTop(model, DataColumnType.KEY, xMapper, index);
			}
			return start;
			
		case VERTICAL:
			start = getBottomBarTop(index, DataColumnType.VALUE, yMapper, yloc) + yMapper.map(yloc) - getZeroValue(yMapper);
			if (index != 0) {
				start += getPreviousBarTop(model, DataColumnType.VALUE, yMapper, index);
			}
			return start;
		}
	}

	@Override
	public double getBarTop(int index) {
		switch(orientation) {
		case VERTICAL:
			// The top is this point's own offset from the base plus the earlier points' offsets;
			// with a base and zero both mapping to 0, earlier offsets of 30 and an own value
			// mapping to 20, the top is 50.
			double top =  yMapper.map(model.getValueAt(DataColumnType.VALUE, index))
			+ yMapper.map(baseValue) - getZeroValue(yMapper);
			if (index != 0) {
				top += getPreviousBarTop(model, DataColumnType.VALUE, yMapper, index);
			}
		      
			return top;
			
		case HORIZONTAL:
		default:
			top = xMapper.map(model.getValueAt(DataColumnType.KEY, index))
			+ xMapper.map(baseValue) - getZeroValue(xMapper);
			if (index != 0) {
				top += getPreviousBarTop(model, DataColumnType.KEY, xMapper, index);
			}
			
			return top;
		}
	}

	/**
	 * @return boolean is cumulative bar visible
	 */
	public boolean isCumulativeValueVisible() {
		return cumulativeValueVisible;
	}

	/**
	 * @param cumulativeTitle the key value for cumulative value
	 */
	public void setCumulativeValueTitle(Object cumulativeTitle) {
		// A null title turns off the cumulative bar even when the visibility flag is set.
		this.cumulativeTitle = cumulativeTitle;
	}

	/**
	 * @param cumulativeValueVisible the flag for using cumulative value
	 */
	public void setCumulativeValueVisible(boolean cumulativeValueVisible) {
		this.cumulativeValueVisible = cumulativeValueVisible;
	}


}
