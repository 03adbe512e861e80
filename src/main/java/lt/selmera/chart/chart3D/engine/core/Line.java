/*
 * A line segment between two vertices with a color, plus a second pair of "Ex" vertices whose
 * position ids key its outline record. Equality ignores endpoint order, so a line from A to B
 * equals one from B to A. Two lines with no vertices also count as equal. getPossibleOutline and
 * updateVertexExPackets both dereference the Ex vertices, so setVerticesEx must have supplied
 * non-null ones first.
 */
package lt.selmera.chart.chart3D.engine.core;

class Line extends Renderable {

	
	protected Vertex vertex1;
	protected Vertex vertex2;
	protected Vertex vertexEx1;
	protected Vertex vertexEx2;
	protected int color;
	private OutlineLine tempOutlineLine;

	public Line() {
	}

	/**
	 * @param _vertexA
	 *            Line vertex A.
	 * @param _vertexB
	 *            Line vertex B.
	 * @param _color
	 *            Color of the Line.
	 */
	public Line( Vertex _vertexA, Vertex _vertexB, int _color ) {
		vertex1 = _vertexA;
		vertex2 = _vertexB;
		color = _color;
	}

	public boolean contains( Vertex v ) {
		return v.equals( vertex1 ) || v.equals( vertex2 );
	}

	public boolean equals( Object obj ) {
		if( obj == this ) return true;
		if( obj instanceof Line ) return equals( (Line)obj );
		return super.equals( obj );
	}

	public boolean equals( Line l ) {
		if( l == null ) return false;
		if( l == this ) return true;
		// Lines with both vertices null are equal to each other, and never equal to a line that
		// has a vertex.
		if( isEmpty() && l.isEmpty() ) return true;
		if( isEmpty() || l.isEmpty() ) return false;
		// Matches by containment rather than by position, which is what makes (A,B) equal (B,A).
		return contains( l.vertex1 ) && contains( l.vertex2 );
	}

	public int getColor() {
		return color;
	}

	/**
	 * Creates a copy of this line
	 */
	public Line getCopy() {
		Line toRet = new Line();
		toRet.setColor( color );
		toRet.selectionId = selectionId;
		// Both main vertices are copied without a null check, so they must be set; the Ex vertices
		// may be null and stay null in the copy.
		toRet.setVertices( vertex1.getCopy(), vertex2.getCopy() );
		toRet.setVerticesEx( vertexEx1 != null ? vertexEx1.getCopy() : null, vertexEx2 != null ? vertexEx2.getCopy() : null );
		return toRet;
	}

	public OutlineLine getPossibleOutline() {
		// A single OutlineLine is created once per line and then overwritten in place with edge
		// location 0. Every call therefore returns the same object, refreshed from the current Ex
		// position ids.
		if( tempOutlineLine == null ) {
			tempOutlineLine = new OutlineLine( vertexEx1.positionId, vertexEx2.positionId, this );
		} else {
			tempOutlineLine.set( vertexEx1.positionId, vertexEx2.positionId, this, 0 );
		}
		return tempOutlineLine;
	}

	public Vertex getVertex1() {
		return vertex1;
	}

	public Vertex getVertex2() {
		return vertex2;
	}

	public Vertex getVertexEx1() {
		return vertexEx1;
	}

	public Vertex getVertexEx2() {
		return vertexEx2;
	}

	public boolean isEmpty() {
		// Empty only when both vertices are null; a line with just one null vertex is not empty.
		return (vertex1 == null && vertex2 == null);
	}

	public double maxZ() {
		// Larger z of the two endpoints, e.g. z values 2.0 and 5.5 give 5.5.
		return (vertex1.vec.z > vertex2.vec.z ? vertex1.vec.z : vertex2.vec.z);
	}

	/**
	 * Sets the color of the line.
	 * 
	 * @param _c
	 *            New color for the line.
	 */
	public void setColor( int _c ) {
		color = _c;
	}

	public void setVertices( Vertex _vertexA, Vertex _vertexB ) {
		vertex1 = _vertexA;
		vertex2 = _vertexB;
	}

	public void setVerticesEx( Vertex _vertexA, Vertex _vertexB ) {
		vertexEx1 = _vertexA;
		vertexEx2 = _vertexB;
	}

	public void updateVertexExPackets() {
		vertexEx1.updatePositionId();
		vertexEx2.updatePositionId();
	}

}
