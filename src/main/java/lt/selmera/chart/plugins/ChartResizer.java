/*
 * Keeps chart text, line widths and marker sizes in proportion to the chart component's width by
 * listening for its resize events. On activation it records the chart's size as a baseline. On
 * each resize it divides the baseline width by the new width and divides each original value by
 * that factor, clamping the result to configurable minimum and maximum bounds. The first time an
 * object is seen, its original font, stroke or size is stored in one of three hashtables and
 * reused afterwards, so repeated resizes never compound. Axes, series and their markers, marker
 * lines and ranges, titles and legends each have their own branch, and scaleStroke and
 * scaleTheAxis are shared helpers.
 */
package lt.selmera.chart.plugins;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.MultiSeriesChartBase;
import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.android.stubs.java.awt.event.ComponentEvent;
import lt.selmera.chart.android.stubs.java.awt.event.ComponentListener;
import lt.selmera.chart.chart2D.MarkerLine;
import lt.selmera.chart.chart2D.MarkerRange;
import lt.selmera.chart.chart2D.series.MarkerDecorableSeries;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.AbstractLegend;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.engine.MarkerEntry;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.mapper.Axis;
import lt.selmera.chart.marker.AbstractTextMarker;
import lt.selmera.chart.marker.ImageMarker;
import lt.selmera.chart.marker.SimpleCachableMarker;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.tags.AxisTextPaintTags;
import lt.selmera.chart.style.tags.LabeledChartPaintTags;
import lt.selmera.chart.style.tags.LegendPaintTags;
import lt.selmera.chart.style.tags.MarkerPaintTags;
import lt.selmera.chart.style.tags.MarkerTextPaintTags;
import lt.selmera.chart.swing.JChartPanel;
import lt.selmera.chart.view.DecoratedView;
import lt.selmera.chart.view.LabelView;
import lt.selmera.chart.view.LabeledChart;

/**
 * This class responsible for automatic scaling of fonts, stroke widths and marker sizes of chart objects, titles and
 * legends during chart size change.
 */
public class ChartResizer extends AbstractChartPlugin<AbstractChart<?, ?>> implements ComponentListener
{
  private static final long serialVersionUID = 3468925405291013545L;

  /**
   * Original fonts, strokes and sizes of objects, kept so that scaling is always applied to the original values.
   */
  private Hashtable<String, Font> fontHashtable;
  /**
   * Original strokes, keyed by the object's string form plus a suffix ("axis" or empty);
   * scaleStroke fills an entry on first use.
   */
  private Hashtable<String, Stroke> strokeHashtable;
  /**
   * Original marker sizes, keyed by the marker's string form plus "marker", "markerWidth" or
   * "markerHeight" and the marker's index in its series list; entries are never removed.
   */
  private Hashtable<String, Double> sizeHashtable;
  /**
   * Bounds for every scaled font size; each computed size is truncated to int and then clamped
   * into this range.
   */
  private int minFontSize;
  private int maxFontSize;
  /**
   * Bounds for scaled stroke line widths.
   */
  private float minThickness;
  private float maxThickness;
  /**
   * Bounds for scaled marker sizes, also applied separately to image marker width and height.
   */
  private double minMarkerSize;
  private double maxMarkerSize;
  /**
   * Baseline captured in activate, of which only the width is used. It stays fixed while scaling
   * happens, so every factor is relative to it; it is replaced only while its width is zero.
   */
  private Dimension size = null;

  /**
   * Defaults: fonts 2 to 32, strokes 0.1 to 3, markers 1 to 30; all caches start empty.
   */
  public ChartResizer()
  {
    this.minFontSize = 2;
    this.maxFontSize = 32;
    this.minThickness = (float) 0.1;
    this.maxThickness = 3;
    this.minMarkerSize = 1;
    this.maxMarkerSize = 30;
    this.fontHashtable = new Hashtable<String, Font>();
    this.strokeHashtable = new Hashtable<String, Stroke>();
    this.sizeHashtable = new Hashtable<String, Double>();
  }

  /**
   * Divides the cached original line width of object by scaleFactor, clamps it, and sets a new
   * BasicStroke on the style. The cache key is object's string form plus key, so one object can
   * keep several strokes under different suffixes.
   */
  private void scaleStroke(String key, double scaleFactor, PaintStyle< ? > paintStyle, Object object)
  {
    // Scales the original stroke width and applies the new stroke to the style
    if (strokeHashtable.get(object + key) == null)
    {
      // The style's stroke must be a BasicStroke, or this cast throws ClassCastException.
      BasicStroke stroke = (BasicStroke) paintStyle.getStroke();
      strokeHashtable.put(object + key, stroke);
    }
    BasicStroke stroke = (BasicStroke) strokeHashtable.get(object + key);
    // Every attribute but the width is copied from the original, so dash lengths keep their
    // original values and are not scaled.
    int endCap = stroke.getEndCap();
    int lineJoin = stroke.getLineJoin();
    float miterLimit = stroke.getMiterLimit();
    float dashPhase = stroke.getDashPhase();
    float[] dashArray = stroke.getDashArray();
    // Example: an original width of 1.0 with scaleFactor 0.5 (chart twice as wide) gives 2.0;
    // scaleFactor 4 gives 0.25.
    float lineWidth = (float) (stroke.getLineWidth() / scaleFactor);
    // With the default bounds, 0.25 stays as it is, 0.05 rises to 0.1 and 5 drops to 3.
    if (lineWidth < minThickness)
      lineWidth = minThickness;
    else if (lineWidth > maxThickness)
      lineWidth = maxThickness;
    paintStyle.setStroke(new BasicStroke(lineWidth, endCap, lineJoin, miterLimit, dashArray, dashPhase));
  }

  /**
   * Scales the title and label fonts of objects[i] from their cached originals, then its stroke
   * under the "axis" suffix; each font size is truncated to int before it is clamped.
   */
  private void scaleTheAxis(double scaleFactor, TextStyle<AxisTextPaintTags> textStyle, PaintStyle< ? > paintStyle,
                            Object[] objects, int i)
  {
    Font font;
    // Title and label fonts are cached under separate suffixes, so each keeps its own original
    // size.
    if (fontHashtable.get(objects[i] + "title") == null)
    {
      font = textStyle.getFont(AxisTextPaintTags.TITLE);
      fontHashtable.put(objects[i] + "title", font);
    }
    else
      font = fontHashtable.get(objects[i] + "title");
    // Example: a 12 point title with scaleFactor 0.7 gives 17.14, which is truncated to 17.
    int axisTitleFontSize = (int) (font.getSize() / scaleFactor);
    if (axisTitleFontSize < minFontSize)
      axisTitleFontSize = minFontSize;
    else if (axisTitleFontSize > maxFontSize)
      axisTitleFontSize = maxFontSize;
    // The new font keeps the original face and style; only the size changes.
    textStyle.setFont(AxisTextPaintTags.TITLE,
                      new Font(font.getFontName(), font.getStyle(), axisTitleFontSize));

    if (fontHashtable.get(objects[i] + "label") == null)
    {
      font = textStyle.getFont(AxisTextPaintTags.LABEL);
      fontHashtable.put(objects[i] + "label", font);
    }
    else
      font = fontHashtable.get(objects[i] + "label");
    int axisLabelFontSize = (int) (font.getSize() / scaleFactor);
    if (axisLabelFontSize < minFontSize)
      axisLabelFontSize = minFontSize;
    else if (axisLabelFontSize > maxFontSize)
      axisLabelFontSize = maxFontSize;
    textStyle.setFont(AxisTextPaintTags.LABEL,
                      new Font(font.getName(), font.getStyle(), axisLabelFontSize));

    scaleStroke("axis", scaleFactor, paintStyle, objects[i]);
  }

  /**
   * Registers for resize events only when the container has a component, and records the chart's
   * current size as the baseline for all later factors.
   */
  @Override
  public void activate()
  {
    if (getChart().getContainer().getComponent() != null)
    {
      getChart().getContainer().getComponent().addComponentListener(this);
      size = getChart().getSize();
    }
  }

  /**
   * Invoked when the component has been made invisible.
   */
  public void componentHidden(ComponentEvent e)
  {
  }

  /**
   * Invoked when the component's position changes.
   */
  public void componentMoved(ComponentEvent e)
  {
  }

  /**
   * Invoked when the component's size changes.
   */
  public void componentResized(ComponentEvent e)
  {
    // Only the width of the new size is compared with the baseline; height plays no part in the
    // factor.
    Dimension newSize = e.getComponent().getSize();
    // Scaling is skipped when either width is zero, since that would make the factor zero or
    // infinite. A zero-width baseline is replaced by the new size in the else branch, so that
    // event only sets the baseline.
    if (newSize.width != 0 && size.width != 0)
    {
      // Baseline width over new width: growing from 400 to 800 gives 0.5, so dividing originals by
      // it doubles them; shrinking to 200 gives 2 and halves them.
      double scaleFactor = (double) size.width / (double) newSize.width;

      // Only multi-series charts have their chart objects scaled; titles and legends below are
      // handled for any chart whose component is a JChartPanel.
      if (getChart() instanceof MultiSeriesChartBase)
      {
        ChartObject[] chartObjects = ((MultiSeriesChartBase) getChart()).getObjects();
        for (int i = 0; i < chartObjects.length; i++)
        {
          // Axis is tested first, so an axis that is also an AbstractChartObject takes only this
          // branch.
          if (chartObjects[i] instanceof Axis)
          {
            scaleTheAxis(scaleFactor, ((Axis) chartObjects[i]).getTextStyle(), ((Axis) chartObjects[i]).getPaintStyle(),
                         chartObjects, i);
          }
          else if (chartObjects[i] instanceof AbstractChartObject)
          {
            // Series and other chart objects get their own stroke scaled under an empty suffix.
            scaleStroke("", scaleFactor, ((AbstractChartObject) chartObjects[i]).getPaintStyle(), chartObjects[i]);
            if (chartObjects[i] instanceof MarkerDecorableSeries)
            {
              // Each list element is cast to MarkerEntry; text, cachable and image markers are
              // scaled, and any other marker type is left unchanged.
              List markerDecor = ((MarkerDecorableSeries) chartObjects[i]).getMarkers();
              for (int j = 0; j < markerDecor.size(); j++)
              {
                if (((MarkerEntry) markerDecor.get(j)).getMarker() instanceof AbstractTextMarker)
                {
                  AbstractTextMarker marker = ((AbstractTextMarker) ((MarkerEntry) markerDecor.get(j)).getMarker());
                  TextStyle<MarkerTextPaintTags> textStyle = marker.getTextStyle();
                  Font font;
                  // Text marker fonts are keyed by the marker's string form plus "marker" and the
                  // index j.
                  if (fontHashtable.get(marker + "marker" + j) == null)
                  {
                    font = textStyle.getFont();
                    fontHashtable.put(marker + "marker" + j, font);
                  }
                  else
                    font = fontHashtable.get(marker + "marker" + j);
                  int fontSize = (int) (font.getSize() / scaleFactor);
                  if (fontSize < minFontSize)
                    fontSize = minFontSize;
                  else if (fontSize > maxFontSize)
                    fontSize = maxFontSize;
                  textStyle.setFont(new Font(font.getName(), font.getStyle(), fontSize));
                }
                else if (((MarkerEntry) markerDecor.get(j)).getMarker() instanceof SimpleCachableMarker)
                {
                  SimpleCachableMarker marker = (SimpleCachableMarker) ((MarkerEntry) markerDecor.get(j)).getMarker();
                  // Both the marker's stroke and its size are scaled; the size key adds "marker"
                  // and j.
                  scaleStroke("", scaleFactor, marker.getPaintStyle(), marker);

                  double markerSize;
                  if (sizeHashtable.get(marker + "marker" + j) == null)
                  {
                    markerSize = marker.getMarkerSize();
                    sizeHashtable.put(marker + "marker" + j, markerSize);
                  }
                  else
                    markerSize = sizeHashtable.get(marker + "marker" + j);
                  // Example: a size of 8 with scaleFactor 0.25 gives 32, which is clamped to the
                  // default maximum of 30.
                  double markerSizeNew = markerSize / scaleFactor;
                  if (markerSizeNew < minMarkerSize)
                    markerSizeNew = minMarkerSize;
                  else if (markerSizeNew > maxMarkerSize)
                    markerSizeNew = maxMarkerSize;
                  marker.setMarkerSize(markerSizeNew);
                }
                else if (((MarkerEntry) markerDecor.get(j)).getMarker() instanceof ImageMarker)
                {
                  ImageMarker imageMarker = (ImageMarker) ((MarkerEntry) markerDecor.get(j)).getMarker();
                  // Width and height are cached and scaled independently under their own keys, so
                  // the aspect ratio holds only while neither value hits a bound.
                  Dimension imageSize = imageMarker.getMarkerDimension();
                  double markerWidth = imageSize.getWidth();

                  if (sizeHashtable.get(imageMarker + "markerWidth" + j) == null)
                  {
                    sizeHashtable.put(imageMarker + "markerWidth" + j, markerWidth);
                  }
                  else
                    markerWidth = sizeHashtable.get(imageMarker + "markerWidth" + j);
                  double markerWidthNew = markerWidth / scaleFactor;

                  if (markerWidthNew < minMarkerSize)
                    markerWidthNew = minMarkerSize;
                  else if (markerWidthNew > maxMarkerSize)
                    markerWidthNew = maxMarkerSize;

                  double markerHeight = imageSize.getHeight();
                  if (sizeHashtable.get(imageMarker + "markerHeight" + j) == null)
                  {
                    sizeHashtable.put(imageMarker + "markerHeight" + j, markerHeight);
                  }
                  else
                    markerHeight = sizeHashtable.get(imageMarker + "markerHeight" + j);
                  double markerHeightNew = markerHeight / scaleFactor;

                  if (markerHeightNew < minMarkerSize)
                    markerHeightNew = minMarkerSize;
                  else if (markerHeightNew > maxMarkerSize)
                    markerHeightNew = maxMarkerSize;
                  // Both values are truncated to int, so 16.8 becomes 16.
                  imageMarker.setMarkerSize((int) markerWidthNew, (int) markerHeightNew);
                }
              }

            }
          }
          else if (chartObjects[i] instanceof MarkerLine)
          {
            // Marker lines and marker ranges follow the same pattern: their text font is cached
            // under its own suffix, then their stroke is scaled under an empty suffix.
            TextStyle<MarkerTextPaintTags> textStyle = ((MarkerLine) chartObjects[i]).getTextStyle();
            PaintStyle<MarkerPaintTags> paintStyle = ((MarkerLine) chartObjects[i]).getPaintStyle();
            Font font;
            if (fontHashtable.get(chartObjects[i] + "markerline") == null)
            {
              font = textStyle.getFont();
              fontHashtable.put(chartObjects[i] + "markerline", font);
            }
            else
              font = fontHashtable.get(chartObjects[i] + "markerline");
            int fontSize = (int) (font.getSize() / scaleFactor);
            if (fontSize < minFontSize)
              fontSize = minFontSize;
            else if (fontSize > maxFontSize)
              fontSize = maxFontSize;
            textStyle.setFont(new Font(font.getName(), font.getStyle(), fontSize));
            scaleStroke("", scaleFactor, paintStyle, chartObjects[i]);
          }
          else if (chartObjects[i] instanceof MarkerRange)
          {
            TextStyle<MarkerTextPaintTags> textStyle = ((MarkerRange) chartObjects[i]).getTextStyle();
            PaintStyle<MarkerPaintTags> paintStyle = ((MarkerRange) chartObjects[i]).getPaintStyle();
            Font font;
            if (fontHashtable.get(chartObjects[i] + "markerrange") == null)
            {
              font = textStyle.getFont();
              fontHashtable.put(chartObjects[i] + "markerrange", font);
            }
            else
              font = fontHashtable.get(chartObjects[i] + "markerrange");
            int fontSize = (int) (font.getSize() / scaleFactor);
            if (fontSize < minFontSize)
              fontSize = minFontSize;
            else if (fontSize > maxFontSize)
              fontSize = maxFontSize;
            textStyle.setFont(new Font(font.getName(), font.getStyle(), fontSize));
            scaleStroke("", scaleFactor, paintStyle, chartObjects[i]);
          }
        }
      }
      // Titles and legends are found by walking the views of the panel's view, which must be a
      // DecoratedView or the cast throws; this happens only when the component is a JChartPanel.
      if (getChart().getContainer().getComponent() instanceof JChartPanel)
      {
        JChartPanel chartPanel = (JChartPanel) getChart().getContainer().getComponent();
        Enumeration components = ((DecoratedView) chartPanel.getView()).getViews();
        while (components.hasMoreElements())
        {
          Object component2 = components.nextElement();
          // The LabeledChart and AbstractLegend checks are independent, so a view that is both
          // goes through both branches.
          if (component2 instanceof LabeledChart)
          {
            LabeledChart chart = (LabeledChart) component2;
            if (chart.getTitleView() != null)
            {
              TextStyle<LabeledChartPaintTags> textStyle = chart.getTitleView().getTextStyle();
              Font font;
              // Title, bottom and top label fonts are keyed by the view's string form alone, with
              // no suffix.
              if (fontHashtable.get(chart.getTitleView().toString()) == null)
              {
                font = textStyle.getFont();
                fontHashtable.put(chart.getTitleView().toString(), font);
              }
              else
                font = fontHashtable.get(chart.getTitleView().toString());
              // Example: an 18 point title with the chart widened from 300 to 450 gives
              // scaleFactor 0.667 and size 27.
              int fontSize = (int) (font.getSize() / scaleFactor);
              if (fontSize < minFontSize)
                fontSize = minFontSize;
              else if (fontSize > maxFontSize)
                fontSize = maxFontSize;
              textStyle.setFont(new Font(font.getName(), font.getStyle(), fontSize));
            }
            if (chart.getBottomView() != null)
            {
              View bottomTitle = chart.getBottomView();
              // Bottom and top views are scaled only when they are LabelView instances; other
              // views keep their fonts.
              if (bottomTitle instanceof LabelView)
              {
                LabelView titleLabel = (LabelView) bottomTitle;
                TextStyle textStyle = titleLabel.getTextStyle();
                Font font;
                if (fontHashtable.get(titleLabel.toString()) == null)
                {
                  font = textStyle.getFont();
                  fontHashtable.put(titleLabel.toString(), font);
                }
                else
                  font = fontHashtable.get(titleLabel.toString());
                int fontSize = (int) (font.getSize() / scaleFactor);
                if (fontSize < minFontSize)
                  fontSize = minFontSize;
                else if (fontSize > maxFontSize)
                  fontSize = maxFontSize;
                textStyle.setFont(new Font(font.getName(), font.getStyle(), fontSize));
              }
            }
            if (chart.getTopView() != null)
            {
              View topTiltle = chart.getTopView();
              if (topTiltle instanceof LabelView)
              {
                LabelView titleLabel = (LabelView) topTiltle;
                TextStyle textStyle = titleLabel.getTextStyle();
                Font font;
                if (fontHashtable.get(titleLabel.toString()) == null)
                {
                  font = textStyle.getFont();
                  fontHashtable.put(titleLabel.toString(), font);
                }
                else
                  font = fontHashtable.get(titleLabel.toString());
                int fontSize = (int) (font.getSize() / scaleFactor);
                if (fontSize < minFontSize)
                  fontSize = minFontSize;
                else if (fontSize > maxFontSize)
                  fontSize = maxFontSize;
                textStyle.setFont(new Font(font.getName(), font.getStyle(), fontSize));
              }
            }
          }
          if (component2 instanceof AbstractLegend)
          {
            AbstractLegend legend = (AbstractLegend) component2;
            PaintStyle<LegendPaintTags> paintStyle = ((AbstractLegend) component2).getPaintStyle();
            TextStyle<LegendPaintTags> textStyle = ((AbstractLegend) component2).getTextStyle();
            Font font;
            if (fontHashtable.get(legend.toString()) == null)
            {
              // Only the legend's DEFAULT font is cached and scaled; fonts under other legend tags
              // are left unchanged.
              font = textStyle.getFont(LegendPaintTags.DEFAULT);
              fontHashtable.put(legend.toString(), font);
            }
            else
              font = fontHashtable.get(legend.toString());
            int fontSize = (int) (font.getSize() / scaleFactor);
            if (fontSize < minFontSize)
              fontSize = minFontSize;
            else if (fontSize > maxFontSize)
              fontSize = maxFontSize;
            textStyle.setFont(LegendPaintTags.DEFAULT, new Font(font.getName(), font.getStyle(), fontSize));
            // The legend's stroke is scaled too, keyed by the legend's string form with an empty
            // suffix.
            scaleStroke("", scaleFactor, paintStyle, legend);
          }
        }
      }
    }
    else if (size.width == 0)
      size = newSize;
  }

  /**
   * Invoked when the component has been made visible.
   */
  public void componentShown(ComponentEvent e)
  {

  }

  /**
   * Detaches the listener only. The caches and the baseline are kept, and fonts, strokes and sizes
   * already set stay as they are.
   */
  @Override
  public void deactivate()
  {
    if (getChart().getContainer().getComponent() != null)
      getChart().getContainer().getComponent().removeComponentListener(this);
  }

  public int getMaxFontSize()
  {
    return maxFontSize;
  }

  public double getMaxMarkerSize()
  {
    return maxMarkerSize;
  }

  public float getMaxThickness()
  {
    return maxThickness;
  }

  public int getMinFontSize()
  {
    return minFontSize;
  }

  public double getMinMarkerSize()
  {
    return minMarkerSize;
  }

  public float getMinThickness()
  {
    return minThickness;
  }

  /**
   * Draws nothing; all the work happens in componentResized.
   */
  @Override
  public void paint(AbstractGraphics g)
  {
  }

  /**
   * Sets maximum font size to which font can be resized.
   *
   * @param maxFontSize maximum size of font.
   */
  public void setMaxFontSize(int maxFontSize)
  {
    // All bounds are read on each resize, so a change applies from the next resize event; nothing
    // checks that a minimum stays below its maximum.
    this.maxFontSize = maxFontSize;
  }

  /**
   * Sets the maximum marker size which to that marker can expand.
   *
   * @param maxMarkerSize maximum size of a marker.
   */
  public void setMaxMarkerSize(double maxMarkerSize)
  {
    // Used as the upper clamp for cachable marker sizes and for image marker width and height.
    this.maxMarkerSize = maxMarkerSize;
  }

  /**
   * Sets the maximum thickness to which stroke thickness can be increased during resize of the chart.
   *
   * @param maxThickness maximum thickness that can be set during resizing.
   */
  public void setMaxThickness(float maxThickness)
  {
    // Used as the upper clamp in scaleStroke for every scaled line width.
    this.maxThickness = maxThickness;
  }

  /**
   * Sets minimum font size to which font can be resized.
   *
   * @param minFontSize minimum font size.
   */
  public void setMinFontSize(int minFontSize)
  {
    // In each clamp the minimum is checked first, and the maximum is checked only when the value
    // is not below it.
    this.minFontSize = minFontSize;
  }

  /**
   * Sets minimum marker size to which marker can be shrinked during resize of the chart.
   *
   * @param minMarkerSize minimum marker size.
   */
  public void setMinMarkerSize(double minMarkerSize)
  {
    // Used as the lower clamp for cachable marker sizes and for image marker width and height.
    this.minMarkerSize = minMarkerSize;
  }

  /**
   * Sets a minimal thickness that can be set during resizing.
   *
   * @param minThickness a minimum thickness.
   */
  public void setMinThickness(float minThickness)
  {
    // Used as the lower clamp in scaleStroke, so no scaled stroke is thinner than this value.
    this.minThickness = minThickness;
  }
}
