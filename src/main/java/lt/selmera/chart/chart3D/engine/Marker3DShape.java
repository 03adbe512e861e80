/*
 * Abstract Shape3D bound to Projector3D that adds no members of its own.
 */
package lt.selmera.chart.chart3D.engine;

public abstract class Marker3DShape extends Shape3D<Projector3D> {

	private static final long serialVersionUID = 5853188756709238203L;
}
