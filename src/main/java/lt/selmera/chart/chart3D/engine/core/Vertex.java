package lt.selmera.chart.chart3D.engine.core;

import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;
import lt.selmera.math.geom.Point3D;

class Vertex {
  private static final double MODEL_MIN_VERTEXES_DISTANCE = 0.001;
  private static final double MODEL_MIN_VERTEXES_DISTANCE_SQR = 1e-06;

  protected Vector3d vec = new Vector3d();
  protected int color;
  protected int positionId;

  /** Creates a vertex at (0, 0, 0).
   */
  public Vertex() {
  }

  /** Creates a vertex at the position (x, y, z). */
  public Vertex(double x, double y, double z) {
    setPosition(x, y, z);
  }

  /** Creates a vertex at the same position as {@code v}. */
  public Vertex(Vertex v) {
    // Copies only the position; getCopy also keeps color and positionId.
    setPosition(v.vec);
  }
  
  public Vertex(Vector3d v) {
    setPosition(v);
  }
  public Vertex(Point3D v) {
    setPosition(v);
  }

  /**
   * Positions closer than 0.001 count as equal; comparing against the squared limit 1e-06 avoids a
   * square root.
   */
  public static boolean equals(Vertex v1, Vertex v2) {
    return getDistanceSqr(v1, v2) < MODEL_MIN_VERTEXES_DISTANCE_SQR;
  }

  /** Returns the Euclidian distance between the points {@code v1} and {@code v2}. */
  public static double getDistance(Vertex v1, Vertex v2) {
    return Math.sqrt(getDistanceSqr(v1, v2));
  }

  /** Returns the square of the Euclidian distance between the points {@code v1} and {@code v2}. Use this method when we don't need the precise
   * distance but only the relative distance, as we can avoid the expensive square root. */
  public static double getDistanceSqr(Vertex v1, Vertex v2) {
    double x = v1.vec.x - v2.vec.x;
    double y = v1.vec.y - v2.vec.y;
    double z = v1.vec.z - v2.vec.z;
    return x * x + y * y + z * z;
  }
  
  /**
   * Packs 10 bits per axis: z in bits 0-9, y in 10-19, x from bit 20. Fields stay within 0..1023
   * only for coordinates in [0, boundary]; e.g. boundary 1.2 and x 0.6 give (int)511.5 = 511.
   */
  private int packToInt(double x, double y, double z, double boundary) {
    double scale = 1/boundary;
    return (((int)(scale*z*1023)) | ((int)(scale*x*1023) << 20) | ((int)(scale*y*1023) << 10));
  }

  /** Returns true if this point and the other point have the same position. {@link #equals(Vertex, Vertex)} */
  public boolean equals(Vertex v) {
    return equals(this, v);
  }

  /** Returns a copy of this vertex. */
  public Vertex getCopy() {
    Vertex copy = new Vertex();
    copy.setPosition(this.vec);
    copy.color = this.color;
    copy.positionId = this.positionId;
    return copy;
  }

  /** Returns the Euclidian distance between this point and another point. {@link #getDistance(Vertex, Vertex)} */
  public double getDistance(Vertex mVertex) {
    return getDistance(this, mVertex);
  }

  /** Returns the square of the Euclidian distance between this point and another point. {@link #getDistanceSqr(Vertex, Vertex)} */
  public double getDistanceSqr(Vertex mVertex) {
    return getDistanceSqr(this, mVertex);
  }

  /** Returns the position id of this vertex, packed from its coordinates by {@link #updatePositionId()}. */
  public int getPositionId() {
    return positionId;
  }

  public void setPosition(double x, double y, double z) {
    this.vec.x = x;
    this.vec.y = y;
    this.vec.z = z;
  }

  public void setPosition(Vector3d v) {
    this.vec.x = v.x;
    this.vec.y = v.y;
    this.vec.z = v.z;
  }
  public void setPosition(Point3D v) {
    this.vec.x = v.x;
    this.vec.y = v.y;
    this.vec.z = v.z;
  }

  @Override
  public String toString() {
    return vec.toString();
  }

  /**
   * setPosition does not refresh positionId; call this after moving the vertex.
   */
  public void updatePositionId() {
    positionId = packToInt(vec.x, vec.y, vec.z, 1.20);
  }

  /**
   * Returns the live vector, so changing it moves this vertex.
   */
  public Vector3d vec() {
    return vec;
  }
}
