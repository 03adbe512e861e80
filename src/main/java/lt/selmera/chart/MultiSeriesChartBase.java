/*
 * Keeps a chart's objects in one list ordered by sort position and manages their binding: adding,
 * setting, replacing and removing objects binds or unbinds them from this chart and calls
 * invalidate, while activate and deactivate rebind every held object. During layout each object is
 * laid out on its own graphics instance, then bar series are grouped by group key and given a slot
 * count and index so that side-by-side bars share space and stacked bars take the slot of the bar
 * beneath them. Painting and legend creation walk the same list, so list order decides drawing
 * order and legend order.
 */
package lt.selmera.chart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.AbstractMarkerSeries;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.engine.ChartSeries;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.NullViewContainer;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.StackedDataModel;
import lt.selmera.chart.spc.SPCLinesExceedStrategy;
import lt.selmera.chart.style.tags.AbstractPaintTags;

/**
 * Base abstract Chart class.
 */
public abstract class MultiSeriesChartBase<PaintTags extends AbstractPaintTags, GeneralProjector extends Projector> extends AbstractChart<PaintTags, GeneralProjector> {

    private static final long serialVersionUID = -4643447451789563307L;

    /**
     * Orders objects by ascending sort position; used by setObjects, where Collections.sort is
     * stable, so objects with equal positions keep their given order.
     */
    private static Comparator<ChartObject> objectComparator = new Comparator<ChartObject>() {
        @Override
        public int compare(ChartObject o1, ChartObject o2) {
            return o1.getSortPosition() - o2.getSortPosition();
        }
    };

    /**
     * Stays null until an object is added or set; most methods treat null as a chart with no
     * objects.
     */
    private List<ChartObject> objects = null;

    /**
     * Cleared at the end of dispose so finalize does not dispose the chart a second time.
     */
    private boolean _dirty = true;

    /**
     * Splits every bar series into two maps keyed by group key: series whose stacked data model
     * has a bottom model, meaning they sit on another bar, go to stackedBars, and all others,
     * including the base of each stack, go to unstackedBars; each list keeps object-list order.
     */
    private void collectStackedBars(Hashtable<AxisMapper, ArrayList<AbstractBarSeries>> unstackedBars, Hashtable<AxisMapper, ArrayList<AbstractBarSeries>> stackedBars) {
        final int size = objects.size();
        for (int i = 0; i < size; i++) {
            ChartObject object = objects.get(i);
            if (object instanceof AbstractBarSeries) {
                AbstractBarSeries barSeries = (AbstractBarSeries) object;
                DataModel dataModel = barSeries.getDataModel();
                AxisMapper key = barSeries.getGroupKey();

                if (dataModel instanceof StackedDataModel && ((StackedDataModel) dataModel).getBottomModel() != null) {
                    ArrayList<AbstractBarSeries> list = stackedBars.get(key);
                    if (list == null) {
                        list = new ArrayList<AbstractBarSeries>();
                        list.add(barSeries);
                        stackedBars.put(key, list);
                    } else {
                        list.add(barSeries);
                    }
                } else {
                    ArrayList<AbstractBarSeries> list = unstackedBars.get(key);
                    if (list == null) {
                        list = new ArrayList<AbstractBarSeries>();
                        list.add(barSeries);
                        unstackedBars.put(key, list);
                    } else {
                        list.add(barSeries);
                    }
                }
            }
        }
    }

    /**
     * Counts the series in the list that share both the X and the Y mapper instance with
     * barSeries, barSeries included; three unstacked bars on the same axes give 3.
     */
    private static int getSameMapperCount(List<AbstractBarSeries> series, AbstractBarSeries barSeries) {
        final int size = series.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            AbstractBarSeries item = series.get(i);
            if (item.getXMapper() == barSeries.getXMapper() && item.getYMapper() == barSeries.getYMapper()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts matching series before barSeries in the list, giving its zero-based slot; the third
     * bar on the same axes gets 2.
     */
    private static int getSameMapperIndex(List<AbstractBarSeries> series, AbstractBarSeries barSeries) {
        final int size = series.size();
        int index = 0;
        for (int i = 0; i < size; i++) {
            AbstractBarSeries item = series.get(i);
            if (item == barSeries) {
                break;
            } else if (item.getXMapper() == barSeries.getXMapper() && item.getYMapper() == barSeries.getYMapper()) {
                index++;
            }
        }
        return index;
    }

    /**
     * Only group keys holding at least one unstacked bar are visited, and stacked bars are laid
     * out only through the unstacked bar at the base of their stack.
     */
    private void layoutBars() {
        Hashtable<AxisMapper, ArrayList<AbstractBarSeries>> unstackedBars = new Hashtable<AxisMapper, ArrayList<AbstractBarSeries>>();
        Hashtable<AxisMapper, ArrayList<AbstractBarSeries>> stackedBars = new Hashtable<AxisMapper, ArrayList<AbstractBarSeries>>();

        collectStackedBars(unstackedBars, stackedBars);

        Enumeration<AxisMapper> e = unstackedBars.keys();
        while (e.hasMoreElements()) {
            AxisMapper key = e.nextElement();
            layoutMapperBars(unstackedBars.get(key), stackedBars.get(key));
        }
    }

    /**
     * Each unstacked bar gets its slot count and index; then the chain of top models above it is
     * followed, and the stacked series whose data model equals each top model gets the same count
     * and index, so the whole stack sits in the base bar's slot.
     */
    private void layoutMapperBars(List<AbstractBarSeries> unstackedBars, List<AbstractBarSeries> stackedBars) {
        final int size = unstackedBars.size();
        for (int i = 0; i < size; i++) {
            AbstractBarSeries barSeries = unstackedBars.get(i);
            int count = getSameMapperCount(unstackedBars, barSeries);
            int index = getSameMapperIndex(unstackedBars, barSeries);
            barSeries.layout(count, index);

            DataModel dataModel = barSeries.getDataModel();
            if (dataModel instanceof StackedDataModel) {
                StackedDataModel stackedModel = (StackedDataModel) dataModel;
                StackedDataModel topModel = stackedModel.getTopModel();
                while (topModel != null) {
                    if (stackedBars != null) {
                        final int ssize = stackedBars.size();
                        for (int j = 0; j < ssize; j++) {
                            AbstractBarSeries sbarSeries = stackedBars.get(j);
                            if (sbarSeries.getDataModel().equals(topModel)) {
                                sbarSeries.layout(count, index);
                                // A matched series is removed so it is laid out once; the break
                                // right after means the shortened list is not iterated further.
                                stackedBars.remove(j);
                                break;
                            }
                        }
                    } else {
                        // With no stacked bars in this group there is nothing to match, so the
                        // top-model chain is not followed.
                        break;
                    }
                    topModel = topModel.getTopModel();
                }
            }
        }
    }

    /**
     * Activates the chart object.
     */
    @Override
    public void activate() {
        // Rebinds each held object to this chart after the base class activates.
        super.activate();
        if (objects != null) {
            final int size = objects.size();
            for (int i = 0; i < size; i++) {
                objects.get(i).setChart(this);
            }
        }
    }

    /**
     * Adds an object to the chart.
     */
    public void addObject(ChartObject value) {
        // One pass both looks for an equal object and finds the first item with a higher sort
        // position; the new object goes before that item, after any with the same position, so
        // positions 1,3,3,5 plus a new 3 place it at index 3. An equal object met before the
        // insertion point ends the call without binding or invalidating.
        if (objects != null) {
            int index = 0;
            while (index < objects.size()) {
                ChartObject item = objects.get(index);
                if (item.equals(value)) {
                    // item found, not adding object
                    return;
                } else {
                    if (value.getSortPosition() < item.getSortPosition()) {
                        break;
                    }
                    index++;
                }
            }
            // Adding new object
            objects.add(index, value);
        } else {
            objects = new ArrayList<ChartObject>();
            objects.add(value);
        }

        // The object is bound, its style joins the chart style as a child, and invalidate is
        // called.
        value.setChart(this);
        style.addChild(value.getStyle());
        invalidate();
    }

    @Override
    public LegendEntry[] createLegendEntries() {
        // Only ChartSeries contribute; a LineSeries that is hidden or whose style holds an
        // SPCLinesExceedStrategy under "strategy" is skipped, and null entry arrays add nothing.
        final int size = objects == null ? 0 : objects.size();
        List<LegendEntry> list = new ArrayList<LegendEntry>(size);
        for (int i = 0; i < size; i++) {
            if (objects.get(i) instanceof ChartSeries) {
                // check if strategy is spc exceeds
                boolean passToLegend = true;
                if (objects.get(i) instanceof LineSeries) {
                    LineSeries series = (LineSeries)objects.get(i);
                    if (series == null || !series.isVisible()) {
                        passToLegend = false;
                    }
                    else if(series != null
                            && series.getStyle() != null
                            && series.getStyle().getObject("strategy") != null
                            && series.getStyle().getObject("strategy") instanceof SPCLinesExceedStrategy) {
                        passToLegend = false;
                    }
                }
                if (passToLegend) {
                    LegendEntry[] entries = ((ChartSeries) objects.get(i)).createLegendEntries();

                    if (entries != null)
                        java.util.Collections.addAll(list, entries);
                }
            }
        }
        LegendEntry[] entries = new LegendEntry[list.size()];
        list.toArray(entries);
        return entries;
    }

    /**
     * Deactivates the chart object.
     */
    @Override
    public void deactivate() {
        super.deactivate();
        if (objects != null) {
            final int size = objects.size();
            for (int i = 0; i < size; i++) {
                objects.get(i).setChart(null);
            }
        }
    }

    @Override
    public void dispose() {
        // Objects are unbound through deactivate before each is disposed and the list dropped.
        deactivate();

        if (objects != null) {
            int size = objects.size();
            for (int i = 0; i < size; i++) {
                objects.get(i).dispose();
            }
            objects.clear();
        }
        objects = null;

        super.dispose();

        _dirty = false;

    }

    protected void finalize() throws Throwable {
        if(_dirty)
            dispose();
        super.finalize();
    }

    /**
     * Finds the object of a given class.
     */
    @Deprecated
    public ChartObject findObject(Class<?> clazz) {
        // Only the exact runtime class matches, not subclasses; the first match in list order is
        // returned.
        if (objects == null) {
            return null;
        }
        final int size = objects.size();
        for (int i = 0; i < size; i++) {
            ChartObject value = objects.get(i);
            if (clazz.equals(value.getClass())) {
                return value;
            }
        }
        return null;
    }

    @Override
    public List<ChartObject> getContainingObjects() {
        // Returns the live list itself, null when no objects are held.
        return objects;
    }

    /**
     * Returns the objects.
     */
    public ChartObject[] getObjects() {
        // Returns a new array, empty rather than null when no objects are held.
        if (objects == null) {
            return new ChartObject[0];
        }
        ChartObject[] result = new ChartObject[objects.size()];
        return objects.toArray(result);
    }

    /**
     * Lays out the rendered areas.
     */
    @Override
    protected void layout(AbstractGraphics graphics) {
        super.layout(graphics);
        layoutObjects(graphics);
    }

    /**
     * Each object gets its own graphics instance, disposed right after; bars are laid out after
     * every object, so the slot count and index set by layoutBars come after each bar's own
     * layout.
     */
    protected void layoutObjects(AbstractGraphics graphics) {
        if (objects != null) {
            final int size = objects.size();
            for (int i = 0; i < size; i++) {
                ChartObject value = objects.get(i);
                AbstractGraphics child = graphics.create();
                value.layout(child);
                child.dispose();
            }
            layoutBars();
        }
    }

    /**
     * Draws the chart objects.
     */
    @Override
    protected void paintChart(AbstractGraphics agraphics) {
        // Objects are drawn in list order, so lower sort positions are painted first and later
        // ones over them; objects that are not AbstractChartObject or have no chart are skipped.
        if (objects != null) {
            final int size = objects.size();
            for (int i = 0; i < size; i++) {
                ChartObject value = objects.get(i);
                AbstractGraphics g = agraphics.create();

                if (value instanceof AbstractChartObject && value.getChart() != null) {
                    final AbstractChartObject object = (AbstractChartObject) value;

                    // Listeners on the object's style are suspended for the whole draw and resumed
                    // afterwards.
                    object.style.suspendListeners();

                    // objects with sort position 5 are drawn unclipped
                    if (object.getSortPosition() != 5) {
                        g.clip(projector().getProjectionAreaReference());
                    }

                    if (object.isVisible()) {
                        object.draw(g);
                    }

                    // A visible marker series at sort position 4 draws its markers in a separate
                    // call after the series itself.
                    if (object.getSortPosition() == 4
                            && object.isVisible()
                            && object instanceof AbstractMarkerSeries) {
                        ((AbstractMarkerSeries)object).drawMarkers(g);
                    }
                    object.style.resumeListeners();
                }
                g.dispose();
            }
        }
    }

    /**
     * Removes a chart object.
     */
    public void removeObject(ChartObject value) {
        // A null value leaves the list untouched but still calls invalidate.
        if (value != null) {
            objects.remove(value);
            value.setChart(null);
        }
        invalidate();
    }

    /**
     * Replaces a chart object.
     */
    public void replaceObject(ChartObject object1, ChartObject object2) {
        // object2 takes object1's index regardless of its sort position, and is bound to this
        // chart only when the container is not NullViewContainer.instance.
        int index = objects.indexOf(object1);
        if (index >= 0) {
            objects.set(index, object2);
            object1.setChart(null);
            if(getContainer() != NullViewContainer.instance) {
                object2.setChart(this);
            }
            invalidate();
        }
    }

    /**
     * Resets the list of visible objects.
     */
    public void reset() {
        // Every object is unbound and the list left null.
        if (objects != null) {
            final int size = objects.size();
            for (int i = 0; i < size; i++) {
                objects.get(i).setChart(null);
            }
            objects.clear();
        }
        objects = null;
    }

    /**
     * Sets the objects.
     */
    public void setObjects(ChartObject[] value) {
        // Null entries are dropped, the rest sorted by sort position, then each is bound and its
        // style added as a child.
        reset();
        objects = new ArrayList<ChartObject>(value.length);
        for (int i = 0; i < value.length; i++) {
            if (value[i] != null) {
                objects.add(value[i]);
            }
        }
        java.util.Collections.sort(objects, objectComparator);
        final int size = objects.size();
        for (int i = 0; i < size; i++) {
            ChartObject item = objects.get(i);
            item.setChart(this);
            style.addChild(item.getStyle());
        }
        invalidate();
    }

    /**
     * Shifts the positions of the two chart objects.
     */
    public void shiftObjects(ChartObject object1, ChartObject object2) {
        // Both objects must be present; their positions are swapped without regard to sort
        // position, otherwise nothing changes and invalidate is not called.
        int ind1 = objects.indexOf(object1);
        int ind2 = objects.indexOf(object2);
        if (ind1 >= 0 && ind2 >= 0) {
            java.util.Collections.swap(objects, ind1, ind2);
            invalidate();
        }
    }

}
