package lt.selmera.math.geom;

import java.util.ArrayList;
import java.util.List;

/**
 * An axis line that also holds label texts, tick lines and an optional title. The lists start
 * empty and the title stays null until setTitle is called.
 */
public class AxisLine3D extends Line3D {

	private static final long serialVersionUID = -6219095876073516515L;
	private List<Text3D> labelList = new ArrayList<Text3D>();

	private Text3D title = null;

	private List<Line3D> tickList = new ArrayList<Line3D>();

	public AxisLine3D(Point3D startPoint, Point3D endPoint) {
		super(startPoint, endPoint);
	}

	/**
	 * Adds a new text.
	 * 
	 * @param text
	 */
	public void addLabelText(Text3D text) {
		this.labelList.add(text);
	}

	/**
	 * Adds a new tick line.
	 * 
	 * @param line
	 */
	public void addTickLine(Line3D line) {
		this.tickList.add(line);
	}

	/**
	 * Returns the list of text elements of the labels.
	 * 
	 * @return list of {@link Text3D}
	 */
	public List<Text3D> getLabels() {
		// Returns the live list, so changes made by the caller show up in this axis.
		return this.labelList;
	}

	/**
	 * Returns the list of tick lines.
	 * 
	 * @return list of {@link Line3D}
	 */
	public List<Line3D> getTicks() {
		return this.tickList;
	}

	/**
	 * Returns the text element of the title.
	 * 
	 * @return {@link Text3D}
	 */
	public Text3D getTitle() {
		return this.title;
	}

	/**
	 * Sets the list of text elements of the labels.
	 * 
	 * @param textList
	 */
	public void setLabels(List<Text3D> textList) {
		// Keeps the given list itself, and later addLabelText calls append to that list.
		this.labelList = textList;
	}

	/**
	 * Sets the text element of the title.
	 * 
	 * @param title
	 */
	public void setTitle(Text3D title) {
		this.title = title;
	}
}
