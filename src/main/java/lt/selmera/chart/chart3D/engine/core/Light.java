package lt.selmera.chart.chart3D.engine.core;

import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;

/**
 * This class provides a super light way for the lightmap representation of the
 * lights in effect.
 */
final class Light{
	public Vector3d v;
	
	public int diffuse;
	
	/**
	 * The direction is normalized, so a dot product with a unit normal gives the cosine of the
	 * angle between them.
	 */
	public Light(Vector3d direction) {
		this.v = direction.getCopy();
		this.v.normalize();
	}
	
	public Light(Vector3d direction, int diffuse) {
		this.v = direction.getCopy();
		this.v.normalize();
		this.diffuse = diffuse;
	}
	
}
