/*
 * Saves the non-default local style entries of a chart's view tree as text lines, each keyed by a
 * path of "ClassName!index#" segments. saveStyles opens a buffered writer and hands it to the
 * container overload. That overload descends through nested views, then chart objects, radar axes,
 * pie data rows and series markers, appending one segment per level. Style entries go through
 * toPropertyString, while surface and contour palettes are written as separate lines. The writer
 * is shared by the whole walk and is closed once at the end.
 */
package lt.selmera.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import lt.selmera.chart.MultiSeriesChartBase;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.font.TextAttribute;
import lt.selmera.chart.chart2D.axis.Axis2DRadar;
import lt.selmera.chart.chart2D.axis.RadarAxisSet;
import lt.selmera.chart.chart2D.series.ContourSeries;
import lt.selmera.chart.chart2D.series.MarkerDecorableSeries;
import lt.selmera.chart.chart2D.series.PieSeries;
import lt.selmera.chart.chart2D.series.SeriesHelper;
import lt.selmera.chart.chart2D.series.SupplementalPieSeries;
import lt.selmera.chart.chart2D.series.SurfaceSeries;
import lt.selmera.chart.chart3D.series.Pie3DSeries;
import lt.selmera.chart.chart3D.series.Surface3DSeries;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.engine.AbstractLegend;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.MarkerEntry;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.marker.AbstractMarker;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.Key;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.Styles;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.swing.JChartPanel;
import lt.selmera.chart.view.DecoratedView;
import lt.selmera.chart.view.LabelView;
import lt.selmera.chart.view.LabeledChart;
import lt.selmera.chart.view.ViewGrid;

/***
 * Helper class to persist chart styles to stream or file
 */
public class StyleWriter extends StylePersistence
{

    /**
     * Appends each color's packed RGB int followed by a space, then ends the line. Two colors give
     * "rgb0 rgb1 \n", and an empty array gives just "\n".
     */
    private String paletteToString( Color[] stack )
    {
        StringBuilder b = new StringBuilder();
        for( int i = 0; i < stack.length; i++ )
        {
            b.append( stack[ i ].getRGB() );
            b.append( " " );
        }
        b.append( "\n" );
        return b.toString();
    }

    /**
     * Builds one line per kept entry of the style's local table. Entries are dropped when the key
     * is default, the value is null, or the attribute ends in color1 or color2. Line order follows
     * the Hashtable enumeration, so it is not fixed between runs.
     */
    private String toPropertyString( Style style, String namePath )
    {
        Hashtable< Key, Object > props = style.getLocalStyle();
        StringBuffer stream = new StringBuffer( 5000 );
        Enumeration< Key > keys = props.keys();

        while( keys.hasMoreElements() )
        {
            String str = null;
            Key key = keys.nextElement();
            Object data = props.get( key );
            if( style.isDefault( key ) == false )
            {
                if( data != null && key.getAttribute().endsWith( "color1" ) == false && key.getAttribute().endsWith( "color2" ) == false )
                {
                    // Prefix shape: "path ;context;tag;attribute; = ", with the typed value
                    // appended after it.
                    str = String.format( "%s ;%s;%s;%s; = ", namePath, style.getContext(), key.getTag(), key.getAttribute() );
                    if( data instanceof Color )
                    {
                        Color color = (Color) data;
                        boolean isCMYK = false;
                        // CMYK colors are stored as their four float components. Every other color
                        // is stored as its packed RGB int.
                        if( color.getColorSpace() != null )
                        {
                            isCMYK = color.getColorSpace() instanceof ColorSpaceCMYK;
                        }
                        if( isCMYK )
                        {
                            float[] cmyk = color.getComponents( null );
                            if( cmyk.length == 4 )
                            {
                                str += "java.awt.Color[cmyk;" + cmyk[ 0 ] + ";" + cmyk[ 1 ] + ";" + cmyk[ 2 ] + ";" + cmyk[ 3 ] + "]";
                            }
                        }
                        else
                        {
                            str += "java.awt.Color[" + ( (Color) data ).getRGB() + "]";
                        }
                    }
                    else if( data instanceof Font )
                    {
                        Font font = (Font) data;
                        boolean underlined = false;
                        // The underline flag is true only when the UNDERLINE attribute is present
                        // and equals UNDERLINE_ON. Example value:
                        // "java.awt.Font[name;style;size;false;]".
                        if( font.getAttributes().containsKey( TextAttribute.UNDERLINE ) )
                        {
                            underlined = TextAttribute.UNDERLINE_ON == (Integer) font.getAttributes().get( TextAttribute.UNDERLINE );
                        }

                        str += "java.awt.Font[" + font.getFontName() + ";" + font.getStyle() + ";" + font.getSize() + ";" + underlined + ";]";
                    }
                    else if( data instanceof PaintMode )
                    {
                        str += PaintMode.class.getName() + "[" + data.toString() + "]";
                    }
                    else if( str.contains( "background" ) || str.contains( "foreground" ) )
                    {
                        str += Object.class.getName() + "[NULL]";
                    }
                    else
                    {
                        str = null;
                    }
                }
            }
            // str is still null here for default keys, null values, color1/color2 attributes and
            // unhandled types, so nothing is written for them.
            if( str != null )
            {
                stream.append( str );
                stream.append( "\n" );
            }
        }
        return stream.toString();
    }

    /**
     * The root segment always uses index 0 whatever index is passed. A JChartPanel's own style is
     * written first under that segment, then the view tree is walked with the same prefix.
     */
    private void writeStyles( BufferedWriter writer, ViewContainer container, String namePath, int index ) throws IOException
    {
        if( container != null )
        {
            String viewNamePath = getClassName( container ) + "!" + 0 + "#";
            if( container instanceof JChartPanel )
            {
                writeStyles( viewNamePath, writer, ( (JChartPanel) container ).style );
            }
            writeStyles( viewNamePath, writer, container.getView(), namePath, 0 );
        }
    }

    /**
     * LabeledChart and DecoratedView are exclusive of each other, but the remaining checks are
     * independent. A view matching several types therefore writes each matching style under its
     * own segment. Only the first three cases use the caller's index; ViewGrid, AbstractLegend and
     * MultiSeriesChartBase always use 0.
     */
    private void writeStyles( String namePath, BufferedWriter writer, View view, String viewPath, int index ) throws IOException
    {
        if( view != null )
        {
            if( view instanceof LabeledChart )
            {
                LabeledChart labeledChart = (LabeledChart) view;
                String viewNamePath = namePath + getClassName( view ) + "!" + index + "#";
                writeStyles( viewNamePath, writer, labeledChart.style );
                final Enumeration< View > views = labeledChart.getViews();
                while( views.hasMoreElements() )
                {
                    final View view2 = views.nextElement();
                    // Children of labeled and decorated views all get index 0, so two children of
                    // the same class share a path.
                    writeStyles( viewNamePath, writer, view2, viewPath, 0 );
                }
            }
            else if( view instanceof DecoratedView )
            {
                DecoratedView decoratedView = (DecoratedView) view;
                String viewNamePath = namePath + getClassName( view ) + "!" + index + "#";
                writeStyles( viewNamePath, writer, decoratedView.style );
                final Enumeration views = decoratedView.getViews();
                while( views.hasMoreElements() )
                {
                    final View view2 = (View) views.nextElement();
                    writeStyles( viewNamePath, writer, view2, viewPath, 0 );
                }
            }
            if( view instanceof LabelView )
            {
                LabelView labelView = (LabelView) view;
                String viewNamePath = namePath + getClassName( view ) + "!" + index + "#";
                writeStyles( viewNamePath, writer, labelView.style );
            }
            if( view instanceof ViewGrid )
            {
                ViewGrid viewGrid = (ViewGrid) view;
                String viewNamePath = namePath + getClassName( view ) + "!" + 0 + "#";
                writeStyles( viewNamePath, writer, viewGrid.style );
                // Grid children are numbered by position, so the third child of a grid gets
                // "...!2#" under the grid's segment.
                int idx = 0;
                final Enumeration< View > views = viewGrid.getViews();
                while( views.hasMoreElements() )
                {
                    final View view2 = views.nextElement();
                    writeStyles( viewNamePath, writer, view2, viewPath, idx );
                    idx++;
                }
            }
            if( view instanceof AbstractLegend )
            {
                AbstractLegend abstractLegend = (AbstractLegend) view;
                String viewNamePath = namePath + getClassName( view ) + "!" + 0 + "#";
                writeStyles( viewNamePath, writer, abstractLegend.style );
            }
            if( view instanceof MultiSeriesChartBase )
            {
                MultiSeriesChartBase chart = (MultiSeriesChartBase) view;
                String viewNamePath = namePath + getClassName( view ) + "!" + 0 + "#";
                writeStyles( viewNamePath, writer, chart.style );
                if( chart.getObjects() != null )
                {
                    // Counts occurrences per exact runtime class, so same-class objects get 0, 1,
                    // 2 in list order while other classes count on their own. Example: series A,
                    // A, B give A!0, A!1, B!0.
                    HashMap< Class< ? >, java.lang.Integer > itemCnt = new HashMap< Class< ? >, java.lang.Integer >();
                    for( ChartObject chartObject : chart.getObjects() )
                    {
                        if( chartObject instanceof AbstractChartObject )
                        {
                            AbstractChartObject acho = (AbstractChartObject) chartObject;
                            int idx = 0;
                            if( itemCnt.containsKey( acho.getClass() ) )
                            {
                                idx = itemCnt.get( acho.getClass() ) + 1;
                            }
                            itemCnt.put( acho.getClass(), idx );

                            String objectNamePath = viewNamePath + getClassName( chartObject ) + "!" + idx + "#";
                            writeStyles( objectNamePath, writer, acho.style );
                            if( chartObject instanceof RadarAxisSet )
                            {
                                RadarAxisSet ras = (RadarAxisSet) chartObject;
                                // The axis container segment reuses the chart view's class name
                                // with index 0. Each radar axis then gets its position among the
                                // set's axes.
                                String axisContainerNamePath = objectNamePath + getClassName( view ) + "!" + 0 + "#";
                                int axisIdx = 0;
                                for( Axis2DRadar axis : ras.getAxes() )
                                {
                                    String axisNamePath = axisContainerNamePath + getClassName( axis ) + "!" + axisIdx + "#";
                                    writeStyles( axisNamePath, writer, axis.style );
                                    axisIdx++;
                                }
                            }
                            if( chartObject instanceof PieSeries )
                            {
                                PieSeries pieSeries = (PieSeries) chartObject;
                                // The row count comes from the number of legend entries. For each
                                // row, the STYLE column of the metadata model is read, and rows
                                // without a Styles value are skipped. The segment is the metadata
                                // model's class name plus the row number.
                                int rows = pieSeries.createLegendEntries().length;
                                for( int data = 0; data < rows; data++ )
                                {
                                    if( pieSeries.getMetaDataModel() != null )
                                    {
                                        Styles styles = (Styles) SeriesHelper.getMetaData( pieSeries.getMetaDataModel(), pieSeries.getDataModel(), DataColumnType.STYLE, data );
                                        if( styles != null )
                                        {
                                            String dataNamePath = objectNamePath + getClassName( pieSeries.getMetaDataModel() ) + "!" + data + "#";
                                            writeStyles( dataNamePath, writer, styles.getStyle() );
                                        }
                                    }
                                }
                            }
                            else if( chartObject instanceof SupplementalPieSeries )
                            {
                                // A supplemental pie has no rows of its own here. The main series'
                                // rows and metadata are used, but the lines are written under the
                                // supplemental object's path.
                                SupplementalPieSeries pieSeries = (SupplementalPieSeries) chartObject;
                                PieSeries mainSeries = pieSeries.getMainSeries();
                                int rows = mainSeries.createLegendEntries().length;
                                for( int data = 0; data < rows; data++ )
                                {
                                    if( mainSeries.getMetaDataModel() != null )
                                    {
                                        Styles styles = (Styles) SeriesHelper.getMetaData( mainSeries.getMetaDataModel(), mainSeries.getDataModel(), DataColumnType.STYLE, data );
                                        if( styles != null )
                                        {
                                            String dataNamePath = objectNamePath + getClassName( mainSeries.getMetaDataModel() ) + "!" + data + "#";
                                            writeStyles( dataNamePath, writer, styles.getStyle() );
                                        }
                                    }
                                }
                            }
                            else if( chartObject instanceof Pie3DSeries )
                            {
                                Pie3DSeries pieSeries = (Pie3DSeries) chartObject;
                                int rows = pieSeries.createLegendEntries().length;
                                for( int data = 0; data < rows; data++ )
                                {
                                    if( pieSeries.getMetaDataModel() != null )
                                    {
                                        Styles styles = (Styles) SeriesHelper.getMetaData( pieSeries.getMetaDataModel(), pieSeries.getDataModel(), DataColumnType.STYLE, data );
                                        if( styles != null )
                                        {
                                            String dataNamePath = objectNamePath + getClassName( pieSeries.getMetaDataModel() ) + "!" + data + "#";
                                            writeStyles( dataNamePath, writer, styles.getStyle() );
                                        }
                                    }
                                }
                            }
                            else if( chartObject instanceof SurfaceSeries )
                            {
                                SurfaceSeries surpluseSeries = (SurfaceSeries) chartObject;
                                Color[] stack = surpluseSeries.getPaletteCopy();
                                // Palettes bypass toPropertyString and are written directly as one
                                // line. Three colors give "path ;pallete;3 c0 c1 c2 \n".
                                writer.write( objectNamePath + " ;" + "pallete;" + stack.length + " " + paletteToString( stack ) );
                            }
                            else if( chartObject instanceof Surface3DSeries )
                            {
                                Surface3DSeries surpluseSeries = (Surface3DSeries) chartObject;
                                Color[] stack = surpluseSeries.getPaletteCopy();
                                writer.write( objectNamePath + " ;" + "pallete;" + stack.length + " " + paletteToString( stack ) );
                            }
                            else if( chartObject instanceof ContourSeries )
                            {
                                ContourSeries contourSeries = (ContourSeries) chartObject;
                                Color[] stack = contourSeries.getPaletteCopy();
                                writer.write( objectNamePath + " ;" + "pallete;" + stack.length + " " + paletteToString( stack ) );
                            }

                            // This is checked separately from the pie/surface chain, so a series
                            // can write both data or palette lines and marker styles. The marker
                            // segment uses the entry's vertical alignment value as its index
                            // rather than a counter.
                            if( chartObject instanceof MarkerDecorableSeries )
                            {
                                MarkerDecorableSeries markerSeries = (MarkerDecorableSeries) chartObject;
                                for( MarkerEntry entry : (List< MarkerEntry >) markerSeries.getMarkers() )
                                {
                                    final Marker marker = entry.getMarker();
                                    if( marker instanceof AbstractMarker )
                                    {
                                        AbstractMarker am = (AbstractMarker) marker;
                                        String dataNamePath = objectNamePath + getClassName( marker ) + "!" + entry.getVerticalAlignment() + "#";
                                        writeStyles( dataNamePath, writer, am.style );
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the whole block for one style; this is an empty string when every local entry is
     * default or filtered out.
     */
    private void writeStyles( String namePath, BufferedWriter writer, Style style ) throws IOException
    {
        String str = toPropertyString( style, namePath );
        writer.write( str );
    }

    /***
     * Persist chart styles to outputstream
     * 
     * @param stream
     *            where data should be written
     * @param container
     *            chart to read styles from
     */
    public void saveStyles( OutputStream stream, ViewContainer container )
    {
        // An IOException anywhere in the walk is printed and not rethrown to the caller.
        try
        {
            // OutputStreamWriter uses the platform default charset. Closing the buffered writer
            // also closes the caller's stream.
            BufferedWriter writer = new BufferedWriter( new OutputStreamWriter( stream ) );
            writeStyles( writer, container, "", 0 );
            writer.close();
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
    }

    /***
     * Persist chart styles to file
     * 
     * @param filename
     *            where to write to
     * @param container
     *            chart from which to read styles
     */
    public void saveStyles( String filename, ViewContainer container )
    {
        try
        {
            // FileWriter creates the file or truncates an existing one, and uses the platform
            // default charset.
            File file = new File( filename );
            BufferedWriter writer = new BufferedWriter( new FileWriter( file ) );
            writeStyles( writer, container, "", 0 );
            writer.close();
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
    }

}
