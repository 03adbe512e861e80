/*
 * Holds one chart axis as a line segment plus two lists: its label text nodes and its tick lines.
 * Callers fill these lists through the getters or swap them out through the setters.
 */
package lt.selmera.chart.chart3D.engine.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Represent a AxisLine object, which can contain text objects and tick lines
 * 
 */
final class AxisLine extends Line
{
    private List<TextNode> textNodeList = new ArrayList<TextNode>();

    private List<Line> tickLineList = new ArrayList<Line>();

    public AxisLine()
    {
    }

    public List<TextNode> getTextNodes()
    {
        return textNodeList;
    }

    public List<Line> getTickLines()
    {
        return tickLineList;
    }

    /**
     * Stores the given list reference itself, so later getTextNodes calls return the caller's
     * list.
     */
    public void setTextNodes(List<TextNode> nodes)
    {
        this.textNodeList = nodes;
    }

    public void setTickLines(List<Line> lines)
    {
        this.tickLineList = lines;
    }
}
