/*
 * Precomputes a 256×256 table of packed colours. Each cell stands for a normal whose x and y come
 * from the cell's column and row scaled to -1..127/128, and whose z comes from a radial falloff
 * map. prepare adds a fixed ambient colour to each light's diffuse colour weighted by its clamped
 * dot product with that normal, and stores the sum in diffuse at index x + y*256.
 */
package lt.selmera.chart.chart3D.engine.core;

import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;

final class Lightmap{
	
	int[] diffuse;
	private static final int LIGHTMAP_DIMENTION = 256;
	private static final int LIGHTMAP_DIMENTION_D2 = LIGHTMAP_DIMENTION/2;
	private static final float LIGHTMAP_DIMENTION_D2_INV = 1f/((float)LIGHTMAP_DIMENTION_D2);
	private static final int DEFAULT_AMBIENT = 0x999999;
	
	public Lightmap() {
		// diffuse holds zeros until prepare is called.
		diffuse = new int[LIGHTMAP_DIMENTION * LIGHTMAP_DIMENTION];
		buildSphereMap();
	}
	
	private static final float[] buildSphereMap() {
		int u, v, pos;
		float x, y, z, mapped; 
		float[] sphereMap = new float[LIGHTMAP_DIMENTION * LIGHTMAP_DIMENTION];
		
		// For each cell, z = max(0, 1 - sqrt(x² + y²)). The centre cell (u=v=0) gives 1, u=-64
		// with v=0 gives x=-0.5 and z=0.5, and the corners clamp to 0.
		for (v = -LIGHTMAP_DIMENTION_D2; v < LIGHTMAP_DIMENTION_D2; v++) {
			y = ((float)v) * LIGHTMAP_DIMENTION_D2_INV;
			y *= y;
			pos = (v + LIGHTMAP_DIMENTION_D2) * LIGHTMAP_DIMENTION;
			
			
			for (u = -LIGHTMAP_DIMENTION_D2; u < LIGHTMAP_DIMENTION_D2; u++) {
				x = ((float)u) * LIGHTMAP_DIMENTION_D2_INV;
				x *= x;
				
				z = (float)(1 - Math.sqrt(x + y));
				mapped = Math.max(z, 0);
				sphereMap[u + LIGHTMAP_DIMENTION_D2 + pos] = mapped;
			}
		}
		
		return sphereMap;
	}
	
	public void prepare(Light l){
		prepare(new Light[]{l});
	}
	
	public void prepare(Light[] light){
		int x, y, 
			r = PackedColor.getRed(DEFAULT_AMBIENT), 
			g = PackedColor.getGreen(DEFAULT_AMBIENT), 
			b = PackedColor.getBlue(DEFAULT_AMBIENT),
			u, v, pos;
		
		Vector3d vertexNormal = new Vector3d();
		
		float[] sphereMap = buildSphereMap();
		
		for(v = -LIGHTMAP_DIMENTION_D2; v < LIGHTMAP_DIMENTION_D2; v++){
			y = v + LIGHTMAP_DIMENTION_D2;
			vertexNormal.y = ((float)v) * LIGHTMAP_DIMENTION_D2_INV;
			
			for(u = -LIGHTMAP_DIMENTION_D2; u < LIGHTMAP_DIMENTION_D2; u++){
				x = u + LIGHTMAP_DIMENTION_D2;
				vertexNormal.x = ((float)u) * LIGHTMAP_DIMENTION_D2_INV;
				// This is the same index as pos below, so each normal reads its own cell's z
				// before it is normalised.
				vertexNormal.z = sphereMap[x + (y * LIGHTMAP_DIMENTION)];
				vertexNormal.normalize();
				
				pos = x + (y * LIGHTMAP_DIMENTION);
				
				// Each cell starts from the ambient channels, and every light then adds to them.
				int[] variable = new int[]{r, g, b}, temp = new int[3];
				double ratio;
				int i;
				
				for(Light light2 : light){
					// The ratio is clamped to 0..1, so a light facing away from the normal adds
					// nothing.
					ratio = Math.min(Math.max(Vector3d.dot(light2.v, vertexNormal), 0),1);
					
					temp[0] = PackedColor.getRed(light2.diffuse);
					temp[1] = PackedColor.getGreen(light2.diffuse);
					temp[2] = PackedColor.getBlue(light2.diffuse);
					
					for(i = 0; i < 3; i++){
						variable[i] += (int)(temp[i] * ratio);
					}
				}
				
				diffuse[pos] = PackedColor.getCropColor(variable[0], variable[1], variable[2]);
			}
		}
	}
}
