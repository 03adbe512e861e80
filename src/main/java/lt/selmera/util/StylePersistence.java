/*
 * Turns chart classes into the short names used as segments of style paths. getClassHierarchyNames
 * walks an object's class and each superclass up to Object, and getClassName shortens every one of
 * them. isType is the recursive superclass test that getClassName uses to give every SpcChart
 * subclass the name of Chart2D.
 */
package lt.selmera.util;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.spc.SpcChart;

abstract class StylePersistence
{

    /**
     * Climbs the superclass chain one step per recursion until it meets stackType (true) or runs
     * past the root (false); interfaces are never checked.
     */
    private boolean isType( Class< ? > type, Class< ? > stackType )
    {
        boolean result = true;
        if( !type.equals( stackType ) )
        {
            Class< ? > s = type.getSuperclass();
            if( s != null )
            {
                result = isType( s, stackType );
            }
            else
            {
                result = false;
            }
        }
        return result;
    }

    private final static String ANDROID_PACKAGE = "lt.selmera.chart.android.";
    private final static String CHART_PACKAGE = "lt.selmera.chart.";

    protected List< String > getClassHierarchyNames( Object object )
    {
        ArrayList< String > list = new ArrayList< String >();
        Class< ? > c = object.getClass();
        while( c != null )
        {
            list.add( getClassName( c ) );
            c = c.getSuperclass();
        }
        return list;
    }

    /**
     * The android prefix is tested on the original class, so an SpcChart subclass in that package
     * keeps its own short name. Example: lt.selmera.chart.view.LabelView becomes "view.LabelView",
     * and any SpcChart becomes "chart2D.Chart2D".
     */
    protected String getClassName( Class< ? > type )
    {
        String name;
        if( type.getName().startsWith( ANDROID_PACKAGE ) )
        {
            name = type.getName().substring( ANDROID_PACKAGE.length() );
        }
        else
        {
            if( isType( type, SpcChart.class ) )
            {
                type = Chart2D.class;
            }
            name = type.getName();
            if( name.startsWith( CHART_PACKAGE ) )
            {
                name = name.substring( CHART_PACKAGE.length() );
            }
        }
        return name;
    }

    protected String getClassName( Object object )
    {
        return getClassName( object.getClass() );
    }

}
