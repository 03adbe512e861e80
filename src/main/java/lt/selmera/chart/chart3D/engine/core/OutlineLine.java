/*
 * An undirected edge key. The two endpoint ids are packed into one long with the larger id in the
 * high bits, so (3,7) and (7,3) give the same packet, and ordering and equality compare only that
 * packet. setID stores the id assigned to the edge and, when the owner is a FaceEx, writes it back
 * to that face at slot locInFace.
 */
package lt.selmera.chart.chart3D.engine.core;

final class OutlineLine implements Comparable< OutlineLine > {

	protected long packet;
	protected FaceEx ownerFaceEx;
	protected int id;
	protected int locInFace;
	protected Object owner;

	public OutlineLine( int a, int b, Object owner ) {
		set( a, b, owner, 0 );
	}

	public OutlineLine( int a, int b, Object owner, int edgeLoc ) {
		set( a, b, owner, edgeLoc );
	}

	public static int compare( OutlineLine a, OutlineLine b ) {
		return a.packet > b.packet ? 1 : (a.packet < b.packet ? -1 : 0);
	}

	public static boolean equal( OutlineLine a, OutlineLine b ) {
		return a.packet == b.packet;
	}

	private static long packToLong( int a, int b ) {
		// The first id is shifted left by 30 bits and the second is ORed in, e.g. (7,3) gives
		// 7·2^30 + 3 = 7516192771.
		return ((long)a) << 30 | b;
	}

	public int compareTo( OutlineLine b ) {
		return packet > b.packet ? 1 : (packet < b.packet ? -1 : 0);
	}

	public void set( int a, int b, Object owner, int locInFace ) {
		packet = a < b ? packToLong( b, a ) : packToLong( a, b );
		this.locInFace = locInFace;
		this.owner = owner;
        this.ownerFaceEx = (this.owner instanceof FaceEx ? (FaceEx) this.owner : null);
	}

	public void setID( int id ) {
		this.id = id;
        if (ownerFaceEx != null) {
            ownerFaceEx.setOutlineId(locInFace, id);
        }
	}
}
