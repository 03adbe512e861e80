package lt.selmera.chart.chart3D.series;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.chart2D.series.PieStrategy;
import lt.selmera.chart.chart2D.series.SeriesHelper;
import lt.selmera.chart.chart3D.Chart3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.Graphics3D;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.AbstractStyles;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.enums.Pie3DLabelAlignment;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Line3D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Polygon3D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

public class Pie3DStrategy<ChartProjector extends Projector> extends PieStrategy<ChartProjector> implements Serializable {

	/**
	 * Unique identifier of the object in Serialization operations.
	 */
	private static final long serialVersionUID = -8343714577102251198L;
	
	/**
	 * The center point of the 3D Pie.
	 * 
	 * The center point is used as a reference for the
	 * Pie segments, the empty pie and the labels.
	 * 
	 * The default value of the center point is (0.5, 0.5, 0.5).
	 */
	private Point3D centrePie = new Point3D(0.5d, 0.5d, 0.5d);
	
	//The margin between the segment and the label.
	private double labelMargin = 0d;	
	
	/**
	 * The default height of the pie segments, used when a segment
	 * has no height of its own in the meta data.
	 **/
	private double pieHeight = 0.1d;
	
	/**
	 * List of 3D slices for holding the data of one pie segment.
	 * The number of the segments is entirely depending on how
	 * many entries the data model has.
	 */
	private ArrayList<Pie3DChartSlice> pieSegmentList = new ArrayList<>();

	/**
	 * List of the pie segments labels.
	 */
	private ArrayList<Pie3DSliceLabelEntry> pieLabelList = new ArrayList<>();
	
/**
 *  Pie3DStrategy()
 *  Constructor
 */	
	public Pie3DStrategy () {
		
		initMinMaxValues(); //calls method from PieStrategy.
		this.labelAreaMultiplier = 6;
	
	}
/**
 * drawEmpty()
 *  
 * @param g
 * @param projector
 * @param style
 * @param series
 */
	private void drawEmpty(AbstractGraphics g, ChartProjector projector, Style style, Pie3DSeries series) {
	    
		Point2D projCentreP = new Point2D();
		this.mapper.map(this.centrePie.x, this.centrePie.y, projCentreP); 
		projector.project(projCentreP, projCentreP);
		
		if (series.getPaintStyle().getBackgroundImageStyle(SeriesPaintTags.NULL) != null
				&& series.getPaintStyle().getBackgroundImageStyle(SeriesPaintTags.NULL).getBackgroundImage() != null) {
			Image image = series.getPaintStyle().getBackgroundImageStyle(SeriesPaintTags.NULL).getBackgroundImage();
	
			double imageWidth = image.getWidth(null);
			double imageHeight = image.getHeight(null);
	
			ShapePainter.paintFill(g, SeriesPaintTags.NULL, PaintMode.IMAGE_PAINT, new Rectangle2D(projCentreP.getX() - imageWidth / 2, projCentreP.getY() - imageHeight / 2, imageWidth, imageHeight), style);
		} 
		
		else {
			
			Point3D centreWithHeight = new Point3D ();
			projector.project(this.centrePie, centreWithHeight);		
			double rad = this.overallRadius - this.calculateShrink();
			
			Polygon3D curve = new Polygon3D ();
			Polygon3D shape = new Polygon3D ();
			
			double startAngle = this.startAngle;
			Point3D point = new Point3D();
			double step = 2d;
			
			//draw the ellipse representing the 3D Pie forming a full circle.
			while (startAngle <= this.overallAngle) {
				point.x = this.centrePie.getX() + StrictMath.cos(Math.toRadians(startAngle)) * rad;
				point.z = this.centrePie.getZ() + StrictMath.sin(Math.toRadians(startAngle)) * rad;
				point.y = this.centrePie.getY();
				projector.project(point, point);
				curve.addPoint(point);
				shape.addPoint(point);
				shape.addPoint(centreWithHeight);

				startAngle += step;
				
			}
	
			PaintMode paintMode0 = this.paintMode == null ? PaintMode.FILL_PAINT : this.paintMode;
			ShapePainter.paintFill(g, SeriesPaintTags.NULL, paintMode0, shape, style);
			//call outline
			ShapePainter.paintOutline(g, SeriesPaintTags.NULL, curve , style,0);
			
			String title;
			if(style.getObject("empty", "title") == null){
				title = "<no data>";
			}else{
				title = (String) style.getObject("empty", "title");	
			}
			
			if (title != null && title.length() > 0) {
				Color old = g.getColor();
				Font oldFont = g.getFont();
				Font font = series.getTextStyle().getFont(SeriesPaintTags.NULL);
				//scale the font with the chart scale level
				Font newFont = ((Chart3D)series.getChart()).getScaleLevel() > 1d ? font.deriveFont((float)((Chart3D)series.getChart()).getScaleLevel() * font.getSize() * 0.95f) : font;
				
				g.setColor(series.getTextStyle().getColor(SeriesPaintTags.NULL) == null ? Color.lightGray : series.getTextStyle().getColor(SeriesPaintTags.NULL));
				g.setFont(newFont);
	
				FontMetrics metrics = g.getFontMetrics();
				double stringWidth = metrics.stringWidth(title);
				g.setFont(font);
				Graphics3D g3d = ((Graphics3D)g);
				g3d.drawString(title, centreWithHeight.x - stringWidth / 2, centreWithHeight.y + (metrics.getAscent() - metrics.getDescent()) / 2.0, centreWithHeight.z);
				g.setFont(oldFont);
				g.setColor(old);
			}
		}
	}

/**
 * drawLabelSimple()
 *  Draw the label without any rotation.
 * @param g
 * @param label
 * @param paintStyle
 * @param textStyle
 * @param style
 * @param series
 * @param map
 */
	private void drawLabelSimple(Graphics3D g,
	        Pie3DSliceLabelEntry label, 
	        PaintStyle<SeriesPaintTags> paintStyle,
			TextStyle<SeriesPaintTags> textStyle, 
			Style style,
			Pie3DSeries series,
			ChartObjectsMap map) {

		//get an ID for the Text to be painted
		int id1 = map.generateNextId();
		//draw the Text of the label
		   g.drawString(label.getText(), 
		       			label.getLabelPosition().x, 
		       			label.getZPosition() - label.getFontMetrics().getDescent(), 
		       			label.getLabelPosition().y,
		                id1);

		Rectangle2D ppp = label.getLabelPosition(); 
		double zValue = label.getZPosition();
		
		// if the label has a background 
		if (paintStyle.getBackground(SeriesPaintTags.LABEL) != null) {
			
			// create the 3D polygon out of 4 3D points
			Polygon3D shape = new Polygon3D();
			shape.addPoint(new Point3D(ppp.x, zValue, ppp.y));
			shape.addPoint(new Point3D(ppp.x, zValue  - ppp.height, ppp.y));
			shape.addPoint(new Point3D(ppp.x + ppp.width, zValue , ppp.y));
			shape.addPoint(new Point3D(ppp.x + ppp.width, zValue - ppp.height, ppp.y));

			// paint the label background
			ShapePainter.paintFill(g, SeriesPaintTags.LABEL, PaintMode.FILL_PAINT, shape, style);
		}

		if (paintStyle.getForeground(SeriesPaintTags.LABEL) != null) {

			// create the 3D polygon out of 4 3D points
			Polygon3D shape = new Polygon3D();
			shape.addPoint(new Point3D(ppp.x, zValue, ppp.y));
			shape.addPoint(new Point3D(ppp.x, zValue  - ppp.height, ppp.y));
			shape.addPoint(new Point3D(ppp.x + ppp.width, zValue - ppp.height, ppp.y));
			shape.addPoint(new Point3D(ppp.x + ppp.width, zValue , ppp.y));
			shape.close();
			ShapePainter.paintOutline(g, SeriesPaintTags.LABEL,	shape, style);
		}

		Polygon2D sh = new Polygon2D();
		sh.addPoint(new Point2D(ppp.x + series.getChart().getX(), series.getChart().getY() + zValue ));
		sh.addPoint(new Point2D(ppp.x + series.getChart().getX(), series.getChart().getY() + zValue  - ppp.height ));
		sh.addPoint(new Point2D(ppp.x + series.getChart().getX() + ppp.width, series.getChart().getY() + zValue  - ppp.height ));
		sh.addPoint(new Point2D(ppp.x + series.getChart().getX() + ppp.width, zValue  + series.getChart().getY()));
		
		sh.close();
		
		map.mapChartObject(label.getSliceLabelEntity(series, sh.getBounds2D(), paintStyle, textStyle), 
			    SeriesPaintTags.LABEL, sh, id1);
	}

	/**
	 * drawLabelWithRotation()
	 * Draws a label with rotation.
	 * Based on the rotation the polygon of the label is calculated.
	 * @param g
	 * @param label
	 * @param paintStyle
	 * @param textStyle
	 * @param style
	 * @param series
	 * @param map
	 */
	private void drawLabelWithRotation(Graphics3D g,
			Pie3DSliceLabelEntry label, 
			PaintStyle<SeriesPaintTags> paintStyle,
			TextStyle<SeriesPaintTags> textStyle, 
			Style style,
			Pie3DSeries series,
			ChartObjectsMap map) {

		int id2 = map.generateNextId();
		
		  g.drawString(label.getText(), 
		  label.getLabelPosition().x, 
		  label.getZPosition() - label.getFontMetrics().getDescent(), 
		  label.getLabelPosition().y,
		  label.getLabelPosition().width,
		  label.getLabelPosition().height,
		  label.getRotate(), id2);
	 	
		

		double zValue = label.getZPosition();
		Rectangle2D ppp = label.getLabelPosition();
		
		double x = ppp.x;
		double y = ppp.y;
		double w = ppp.width;
		double h = ppp.height;

		//sine and cosine of the rotation angle
		double sin =  Math.sin(label.getRotate());
		double cos =  Math.cos(label.getRotate());

		//determine the 4 points of the polygon
		double xOne = x - w / 2 * cos - h / 2 * sin;
		double zOne = zValue - w / 2 * sin + h / 2 * cos;
		
		double xTwo = x - w / 2 * cos + h / 2 * sin;
		double zTwo = zValue - w / 2 * sin - h / 2 * cos;
		
		double xThree = x + w / 2 * cos + h / 2 * sin;
		double zThree = zValue + w / 2 * sin - h / 2 * cos;	
		
		double xFour = x + w / 2 * cos - h / 2 * sin;
		double zFour = zValue + w / 2 * sin + h / 2 * cos;

		// if the label has a background
		if (paintStyle.getBackground(SeriesPaintTags.LABEL) != null) {
			Polygon3D p = new Polygon3D();
			p.addPoint(new Point3D(xOne, zOne, y));
			p.addPoint(new Point3D(xTwo, zTwo, y));
			p.addPoint(new Point3D(xFour, zFour, y));
			p.addPoint(new Point3D(xThree, zThree, y));
			// paint the label background
			ShapePainter.paintFill(g, SeriesPaintTags.LABEL, PaintMode.FILL_PAINT, p, style);
		}

		if (paintStyle.getForeground(SeriesPaintTags.LABEL) != null) {
			Polygon3D p = new Polygon3D();
			p.addPoint(new Point3D(xOne, zOne, y));
			p.addPoint(new Point3D(xTwo, zTwo, y));
			p.addPoint(new Point3D(xThree, zThree, y));
			p.addPoint(new Point3D(xFour, zFour, y));
			p.close();
			ShapePainter.paintOutline(g,SeriesPaintTags.LABEL, p, style);
		}

		double deltaX = series.getChart().getX();
		double deltaY = series.getChart().getY();
		Polygon2D sh = new Polygon2D();
		
		sh.addPoint(new Point2D(deltaX + xOne, deltaY + zOne));
		sh.addPoint(new Point2D(deltaX + xTwo, deltaY + zTwo));
		sh.addPoint(new Point2D(deltaX + xThree, deltaY + zThree));
		sh.addPoint(new Point2D(deltaX + xFour, deltaY + zFour));
		
		sh.close();
		
		map.mapChartObject(label.getSliceLabelEntity(series, sh.getBounds2D(), paintStyle,	textStyle), SeriesPaintTags.LABEL, sh, id2);
	}

	/**
	 * Method drawPieSegments()
	 * creates the final pie3D segments
	 * and put the information of every segments (start angle, end angle, radius,
	 * explode value, shrink value) into the list for the labels creation and layout
	 * 
	 * @param graphics
	 * @param projector
	 * @param chartStyle
	 * @param map
	 * @param series
	 */
	private void drawPieSegments(AbstractGraphics graphics, 
								ChartProjector projector,
								Style chartStyle,
								HotSpotMap map,
								Pie3DSeries series) {
		
		ChartObjectsMap chartMap = series.getChart().container().getChartObjectsMap();
	    boolean getObjectsId = !(map instanceof NullHotSpotMap) 
	        	                || !(chartMap instanceof NullChartObjectsMap);
	    
	    boolean doHotspot = !(map instanceof NullHotSpotMap);
	    
		//min/max tracker of the segment values
		MinMaxValues minmaxValues = this.minMaxValues.get(DataColumnType.VALUE);
		
		//clean the label list
		 pieLabelList.clear();
		
		//number of pie segments (one or multiple entries)
		int size =  model.getPointCount();
		//the start angle of the first pie segment
		double currentAngle = this.startAngle;
	     
	    for (int i = 0; i < size; ++i) {
	    	
	    	Object val = model.getValueAt(DataColumnType.VALUE, i);
	       if (val != null && val instanceof Number) {
	         
	           Object ctStyle = SeriesHelper.getMetaData(metaModel, model, DataColumnType.STYLE, i);
	           Object explodeOneOfThem = SeriesHelper.getMetaData(metaModel, this.model, DataColumnType.PIE_EXPLODE, i);
	           Object height = SeriesHelper.getMetaData(metaModel, this.model, DataColumnType.PIE_HEIGHT, i);
	           Style style;
	           PaintMode paintMode = series.getPaintMode();

	          if (ctStyle != null) {
	        	   style = ((AbstractStyles)ctStyle).getStyle();
	              paintMode = style.getPaintStyle().getPaintMode();
	              boolean focus = StyleUtils.isFocused(i, this.style);

	              StyleUtils.setFocused(i, style, focus);
	           } 
	          
	          else {
	        	  style = chartStyle;
	           }

	        Pie3DChartSlice drawsaSegment = this.pieSegmentList.get(i);
	        drawsaSegment.setHeight (height != null ? ((Double)height).doubleValue(): this.pieHeight);
	        drawsaSegment.setSliceRadius(this.overallRadius - this.shrinkRadius);
	        drawsaSegment.setInnerRadius((this.overallRadius - this.shrinkRadius) / this.overallRadius * this.innerRadius);
	        drawsaSegment.setStartAngle (currentAngle);
	        drawsaSegment.setOverallAngle(this.overallAngle);
	        drawsaSegment.setValue(((Number)val).doubleValue());
	        minmaxValues.setMinMax(drawsaSegment.getValue());
	        drawsaSegment.setEntireValue(this.sumAllValues());
	        drawsaSegment.setCenterPoint (this.centrePie);       
	        
	        if (explodeOneOfThem != null) {
	        	drawsaSegment.setExplodeRadius(((Double)explodeOneOfThem).doubleValue());
	        }
	        
	        int id = chartMap.generateNextId();
	        drawsaSegment.setSelectionID(id);
	        
	        List<Primitive> primitives = drawsaSegment.draw(graphics, i, style, projector, paintMode);
	        
	        Font font = style.getFont(SeriesPaintTags.LABEL.getTag());
	        //scale the font with the chart scale level
	        Font newFont = ((Chart3D)series.getChart()).getScaleLevel() > 1d ? font.deriveFont((float)((Chart3D)series.getChart()).getScaleLevel() * font.getSize()) : font;
	        
	        pieLabelList.add( drawsaSegment.getSliceLabelEntry(
	                                  getLabelText(drawsaSegment.getValue(),
	                                  drawsaSegment.getPercentage(),
	                                  (String) this.model.getValueAt(DataColumnType.KEY, i)),
	                                  drawsaSegment.getSliceRadius(), 
	                                  drawsaSegment.getExplodeRadius(), 
	                                  drawsaSegment.getInnerRadius(), 
	                                  drawsaSegment.getStartAngle(), 
	                                  drawsaSegment.getOuterAngle(),
	                                  this.centrePie, 
	                                  graphics.getFontMetrics(newFont),
	                                  this.labelMargin, 
	                                  drawsaSegment.getHeight(),
	                                  drawsaSegment.getOutlines(),
	                                  (Image) this.model.getValueAt(DataColumnType.LABEL_IMAGE, i)));
	        pieLabelList.get(pieLabelList.size() - 1).setIndex(i);
						
	         currentAngle = drawsaSegment.getEndAngle();

	         if (getObjectsId && primitives != null && primitives.size() > 0) {
	        	 
	        	 IndexedChartElementEntity referenced = new IndexedChartElementEntity(series,
			                      this.metaModel,
			                      this.model,
			                      i);
	            
	        	 if (doHotspot) {
	        		 map.mapEntity(referenced, primitives.get(0), id);
	        	 }
	        	 	 
			     chartMap.mapChartObject(drawsaSegment.getSliceEntity(series, 
	        		                  	new Rectangle2D(primitives.get(0).getBounds2D()),
	        		                  	style.getPaintStyle()),
			    		                  	SeriesPaintTags.DEFAULT,
			    		                  	primitives.get(0),
			    		                  	id);
	            
	            if (this.entries != null) {
	               this.entries[i].setReferencedEntity(referenced); 
	            }
	         }
	      }
	   }	
	}

	/**
	 * layoutLabel()
	 * performs the layout of the labels
	 * depending on the selected layouter
	 * @param graphics
	 * @param projector
	 * @param map 
	 * @param chartStyle
	 * @param chartMap
	 * @param series
	 */
	private void layoutLabel(AbstractGraphics graphics, ChartProjector projector, HotSpotMap map,
			Style chartStyle, ChartObjectsMap chartMap, Pie3DSeries series) {
		  
		
		Color fontColor;
		Object labelsLayouter = chartStyle.getObject("labelLayouter");

		  if (labelsLayouter != null)
		  { 
			AbstractPie3DLabelsLayouter layouter = (AbstractPie3DLabelsLayouter)labelsLayouter;
			                                  
			//rotated labels
			boolean rotated = (layouter instanceof Pie3DLabelsInsideLayouter) 
							&& (layouter.getPieLabelAlignment() == Pie3DLabelAlignment.ROTATED);

			layouter.layout(this.pieLabelList, projector);

			//draw the labels
			for (int l = 0; l < this.pieLabelList.size(); ++l) {

				Pie3DSliceLabelEntry label =  this.pieLabelList.get(l);

				Object ctStyles =  SeriesHelper.getMetaData(this.metaModel, this.model, DataColumnType.STYLE, label.getIndex());

				Style style;
				fontColor = null;

				Color alternativeColor = null;
				if (ctStyles != null) {
					style = ((AbstractStyles)ctStyles).getStyle();
					fontColor = ((AbstractStyles)ctStyles).getTextStyle().getColor(SeriesPaintTags.LABEL);
					alternativeColor = ((AbstractStyles)ctStyles).getTextStyle().getColor(SeriesPaintTags.ALTERNATIVE_COLOR);
					if (fontColor == null) {
						fontColor = ((AbstractStyles)ctStyles).getTextStyle().getColor();
					}
				} 
				else {
					style = chartStyle;
				}

				PaintStyle<SeriesPaintTags> paintStyle = style.getPaintStyle();
				TextStyle<SeriesPaintTags> textStyle = style.getTextStyle();

				int id = 0;

				if (label.getLine() != null)
				{	//draw the line for the pie segment		                	
					Line3D line = new Line3D();
					id = chartMap.generateNextId();
					line.setSelectionId(id);

					List<Point3D> p = label.getLine().get3DPoints();
					Polygon2D shape = new Polygon2D();

					for (int i = 0; i < p.size()-1; ++i){
						shape.addPoint(new Point2D(p.get(i).getX() + series.getChart().getX(), p.get(i).getY() + series.getChart().getY()));
						line.setLine(p.get(i), p.get(i+1));       	
						ShapePainter.paintOutline(graphics, SeriesPaintTags.CONNECTOR, line, style);
					}
					shape.addPoint(new Point2D(p.get(p.size()-1).getX() + series.getChart().getX(), p.get(p.size()-1).getY() + series.getChart().getY()));

					shape = ShapePainter.calculateSelection(shape);
					chartMap.mapChartObject(label.getSliceLabelConnectorEntity(series, 
							shape.getBounds2D(), paintStyle), 
							SeriesPaintTags.CONNECTOR, shape, id);
				}

				//label color assignment
				if (layouter instanceof Pie3DLabelsAutoLayouter
						&& label.isOutsideLabel() && alternativeColor != null){
					graphics.setColor(alternativeColor);
				} 
				else {
					graphics.setColor(fontColor);
				}

				((Graphics3D)graphics).setFont(textStyle.getFont(SeriesPaintTags.LABEL));
				//check if rotated
				if(rotated){
					drawLabelWithRotation((Graphics3D)graphics, label, paintStyle, textStyle, style, series, chartMap); 
				} 
				else {
					drawLabelSimple((Graphics3D)graphics, label, paintStyle, textStyle, style, series, chartMap);
				}
			}
		  }
	}
		
		
	
	
/**	
 * dispose()
 * Method to clear all the values and instances of:
 *  - values 
 *  - percentages
 *  - pieLabelList
 *  - metaModel 
 *  - model  
 *  - style
 */
  public void dispose() {
	values = null;
	percentages = null;
	pieLabelList.clear();
	metaModel = null;
	model = null;
	style = null;
	}

/*
 * draw()
 * Main method of the 3D Pie drawing/ plotting
 * calls the method to draw the Pie segment and the labels.
 */
	public void draw(AbstractGraphics graphics, ChartProjector projector, PlaneMapper mapper,
				     HotSpotMap map, Style chartStyle, Pie3DSeries series) { 
	   
		ChartObjectsMap chartMap = series.getChart().container().getChartObjectsMap();

		if (model == null) {
	         		this.model = series.getDataModel().castToArray();
	         		this.metaModel = series.getMetaDataModel();
	         		this.style = chartStyle;
	         		this.mapper = mapper;
	     	}	
		
	   	if (model != null && model.getPointCount() != 0) {
	   		
	   	  this.projector = projector;
	      this.paintMode = series.getPaintMode();
	      int altitude = 0;
	      
	      Object labelsLayouter = chartStyle.getObject("labelLayouter");
	         
	      if (!(labelsLayouter instanceof Pie3DLabelsInsideLayouter) && labelsLayouter != null ) {
	         altitude = graphics.getFontMetrics(chartStyle.getFont("label")).getHeight() * labelAreaMultiplier;
	      }
	      
	      Rectangle2D rec = projector.getProjectionAreaReference();
	      Rectangle2D rec1 = new Rectangle2D(rec.x, rec.y, rec.width, rec.height);
	      rec1.grow(-altitude, -altitude);
	      this.labelMargin = altitude / rec.height;
	            
         projector.setProjectionArea(rec1);
         this.fixStyles();
         this.validateExplodeData();
         
         if (pieSegmentList.size() != this.model.getPointCount())
         {
        	 pieSegmentList.clear();

        	 for (int i = 0; i < this.model.getPointCount(); i++)
        		 pieSegmentList.add(new Pie3DChartSlice((Chart3D) series.getChart()));
         }
      	
         
         this.updateLegendStyle();

         if (explodeAndShrink) {
            this.shrinkRadius = this.calculateShrink();
         }

         //draw the segments.
         this.drawPieSegments(graphics, projector, chartStyle, map, series);
         //draw the label.
         this.layoutLabel(graphics, projector, map, chartStyle, chartMap, series);
        
      }
	   	
      else { //draw the Empty Pie
    	  
         this.drawEmpty(graphics, projector, chartStyle, series);
         
      }
     	   
	}
	   
/**
 * finalize() 
 * @throws Throwable
 */
	@Override
	protected void finalize() throws Throwable{
		dispose();
		super.finalize();
	}

	@Override
	protected void fixStyles() {
		super.fixStyles();
		//safety check; rule 3 is source-over
		if (this.style.getBackground("label") == null)
		{
			this.style.setComposite(SeriesPaintTags.LABEL.getTag(), AlphaComposite.getInstance(3, 0f));
		}
		
		for (int i = 0; i < this.model.castToArray().getPointCount(); i++) {
			Object ctStyle = SeriesHelper.getMetaData(metaModel, model, DataColumnType.STYLE, i);
			if (ctStyle != null)
			{
				Style s = ((AbstractStyles)ctStyle).getStyle();
				if (s.getBackground("label") == null)
				{
					s.setComposite(SeriesPaintTags.LABEL.getTag(), AlphaComposite.getInstance(3, 0f));
				}
			}			
		}
	}

	@Override
	public Point3D getCenterPoint() {
		return centrePie;
	}

	public double getPieHeight() {
		return pieHeight;
	}

	/**
	 * The Method returns the halfway point of the pie segment.
	 * @return Returns the radius modified point of the segment,
	 * or null if there is no such segment.
	 */
	@Override
	public Point2D getSliceHalfPoint(int index, double rad){
		
		if(Double.isNaN(rad) || Double.isInfinite(rad))
        {
          throw new IllegalArgumentException("The radius can't be NaN or Infinite.");
        }
		
		Pie3DChartSlice single = pieSegmentList.get(index);

		return single != null ? single.calculateHalfSlicePoint(rad) : null;
	}

	@Override
	public void setCenterPoint(GeneralPoint cp) {
		
		if(cp == null)
		{
		  throw new IllegalArgumentException("The center point can't be null");
		}

		this.centrePie = (Point3D)cp;
	}
	      
	public void setPieHeight(double pieH) {
		
		if(Double.isNaN(pieH) || Double.isInfinite(pieH))
		{
		  throw new IllegalArgumentException("The value can't be NaN or Infinite.");
		}
		else if (pieH < 0)
		{
		  throw new IllegalArgumentException("The value must be positive");
		}
		this.pieHeight = pieH;	        
	}
}
