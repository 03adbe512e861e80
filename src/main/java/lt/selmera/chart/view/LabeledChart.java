package lt.selmera.chart.view;

import lt.selmera.chart.engine.View;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.LabeledChartPaintTags;

/**
 * A chart view with its title drawn above it. Further views can be placed above, below
 * and beside the chart as in {@link DecoratedView}; the title stays on top of them.
 */
public class LabeledChart<E extends AbstractPaintTags> extends DecoratedView<E>
{
	private static final long serialVersionUID = 5702516356937453021L;

	private final LabelView<LabeledChartPaintTags> titleView;
	private final DecoratedView<E> titled;

	public LabeledChart(View chart, String title)
	{
		this(new DecoratedView<E>(chart), title);
	}

	private LabeledChart(DecoratedView<E> titled, String title)
	{
		super(titled);
		this.titled = titled;
		this.titleView = new LabelView<LabeledChartPaintTags>(title);
		this.titleView.style.setTag("chart.title");
		super.setTopView(titleView, 0, Alignment.CENTER);
	}

	public LabelView<LabeledChartPaintTags> getTitleView()
	{
		return titleView;
	}

	@Override
	public View getTopView()
	{
		return titled.getTopView();
	}

	@Override
	public View getBottomView()
	{
		return titled.getBottomView();
	}

	@Override
	public void setTopView(View view, int overlap, Alignment alignment)
	{
		titled.setTopView(view, overlap, alignment);
	}

	@Override
	public void setBottomView(View view, int overlap, Alignment alignment)
	{
		titled.setBottomView(view, overlap, alignment);
	}
}
