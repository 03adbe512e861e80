package lt.selmera.chart.chart3D.engine.core;

import lt.selmera.chart.chart3D.engine.vecmath.GeomMath;

/**
 * Surface colour plus a transparency meant to stay in 0..255. Flat shading is on unless changed.
 */
final class Material {
	protected int color = 0;
	protected int transparency = 0;
	protected boolean flatShading = true;

	public Material() {
	}

	public Material( int _color ) {
		setColor( _color );
	}

	/**
	 * Creates a new Material object with the color 'RGB' and transparency alpha.
	 * 
	 * @param _color
	 *            The RGB color for the Material object.
	 * @param _alpha
	 *            The transparency for the Material object, between 0 and 255.
	 */
	public Material( int _color, int _alpha ) {
		setColor( _color );
		setAlpha( _alpha );
	}

	public int getColor() {
		return color;
	}

	/**
	 * Creates a new Material object with the same properties as this object.
	 * 
	 * @return A copy of the Material object.
	 */
	public Material getCopy() {
		// Copies the fields directly, so the transparency is taken as stored and is not passed
		// through setAlpha again.
		Material toRet = new Material();
        toRet.color = color;
        toRet.transparency = transparency;
        toRet.flatShading = flatShading;
		return toRet;
	}

	public int getTransparency() {
		return transparency;
	}

	/**
	 * @param _alpha
	 *            Sets the transparency for the Material object. (0 to 255)
	 */
	public void setAlpha( int _alpha ) {
		// Only this setter bounds the value. Fields written directly, as in getCopy, are taken as
		// they are.
		transparency = GeomMath.clampByte( _alpha );
	}

	/**
	 * @param _color
	 *            Sets the color for the Material object.
	 */
	public void setColor( int _color ) {
		color = _color;
	}
}
