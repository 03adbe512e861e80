/*
 * Orders a list of faces for painting and appends them to a result list. mergeDepthSort either
 * sorts by maxZ alone or runs a painter's pass. The painter's pass sorts faces by descending maxZ,
 * then compares each face with the later ones. Plane side tests decide whether a pair is already
 * in order, must be swapped, or needs the later face cut by the earlier face's plane. The moved
 * and marked flags on FaceEx carry state between passes, so a swapped pair is not swapped straight
 * back.
 */
package lt.selmera.chart.chart3D.engine.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;

/**
 * Has no instance fields; all the work is done by static helpers.
 */
final class TriangleDepthSorter {

  public TriangleDepthSorter() {
  }
  
  /**
   * Emits the polygon gathered by splitPolygon as faces. Counts of 3, 4 and 5 give one triangle,
   * one quad, or a triangle plus a quad; any other count adds nothing. A false frontFacing
   * reverses the vertex order of every emitted face.
   */
  private static void addFaces(List<FaceEx> triangles, FaceEx oldTriangle, Vector3d[] verticies, int vertexCount, boolean frontFacing) {
    switch (vertexCount) {
      case 5:
        FaceEx triangle = null;
        if (frontFacing) {
          triangle = createFace(oldTriangle, verticies[4], verticies[0], verticies[3]);
        } else {
          triangle = createFace(oldTriangle, verticies[4], verticies[3], verticies[0]);
        }
        if (triangle != null) {
          triangles.add(triangle);
        }
        // a pentagon is emitted as the triangle above plus the quad below
      case 4:
        if (frontFacing) {
          triangle = createFace(oldTriangle, verticies[0], verticies[1], verticies[2], verticies[3]);
        } else {
          triangle = createFace(oldTriangle, verticies[0], verticies[3], verticies[2], verticies[1]);
        }
        if (triangle != null) {
          triangles.add(triangle);
        }
        break;
      case 3:
        if (frontFacing) {
          triangle = createFace(oldTriangle, verticies[0], verticies[1], verticies[2]);
        } else {
          triangle = createFace(oldTriangle, verticies[0], verticies[2], verticies[1]);
        }
        if (triangle != null) {
          triangles.add(triangle);
        }
        break;
    }
  }

  /**
   * Builds a triangle or quad from fresh Vertex copies, with the source's selectionId and a copy
   * of its material.
   */
  private static FaceEx createFace(FaceEx source, Vector3d... verticies) {
    FaceEx result = new FaceEx(verticies.length);
    result.selectionId = source.selectionId;
    result.setMaterial(source.material.getCopy());
    if (verticies.length == 3) {
      result.setVertices(new Vertex(verticies[0]), new Vertex(verticies[1]), new Vertex(verticies[2]));
    } else {
      result.setVertices(new Vertex(verticies[0]), new Vertex(verticies[1]), new Vertex(verticies[2]), new Vertex(verticies[3]));
    }
    // A null result makes addFaces skip the piece.
    return result.v1 == null ? null : result;
  }

  private static Vector3d intersect(Vector3d p1, Vector3d p2, Face face) {
    double d2 = face.getDistanceToPoint(p1);
    Vector3d line = Vector3d.sub(p1, p2);
    Vector3d normal = face.normal;
    double distance = face.distance;
    // The distance terms cancel, so t = -d2 / (line·normal) and the point is p1 + t·(p1 − p2). For
    // example, d2 = 2 and line·normal = 4 give t = -0.5, which is the midpoint of p1 and p2.
    double t = -(d2 - distance + distance) / Vector3d.dot(line, normal);
    return new Vector3d(p1.x + t * line.x, p1.y + t * line.y, p1.z + t * line.z);
  }

  /**
   * Passes if every vertex of target lies behind source's plane, or every vertex of source lies in
   * front of target's plane. It also passes if none of the FaceEx overlap tests reports contact.
   */
  private static boolean isInCorrectOrder(FaceEx target, FaceEx source) {
    return onSide(source, target, false) ||
    onSide(target, source, true) ||
    !(target.areInSameXOrY(source) ||
        target.areEdgesIntersecting(source) ||
        target.hasVerticiesInside(source) ||
        source.hasVerticiesInside(target));
  }

  /**
   * Runs the two side tests of isInCorrectOrder with the faces' roles exchanged; a true result
   * lets paintersSort swap the pair instead of splitting one face.
   */
  private static boolean isInReverseOrderBySide(FaceEx triangle1, FaceEx triangle2) {
    return onSide(triangle1, triangle2, false) ||
    onSide(triangle2, triangle1, true);
  }

  /**
   * The surviving newFace keeps the lower transparency of the two faces; for example, 0.3 against
   * 0.6 gives 0.3. Its color is mixed with target's color.
   */
  private static void mergeMaterial(FaceEx target, FaceEx newFace) {
    Material material = newFace.getMaterial().getCopy();
    Material oldMaterial = target.getMaterial();

    material.transparency = material.transparency < oldMaterial.transparency ? material.transparency : oldMaterial.transparency; 
    material.color = PackedColor.mix(material.color, oldMaterial.color);
    newFace.setMaterial(material);
  }
  
  private static boolean onSide(FaceEx triangle1, FaceEx triangle2, boolean frontSide) {
    int pCount = triangle2.v4 != null ? 4 : 3;
    for (int i = 0; i < pCount; i++) {
      Vertex v = triangle2.getVertex(i);
      // Signed plane value n·v + distance, compared against a tolerance of 1e-5 so that points on
      // the plane count for either side.
      double d = triangle1.normal.x * v.vec.x + triangle1.normal.y * v.vec.y + triangle1.normal.z * v.vec.z + triangle1.distance;
      if (frontSide) {
        if (d < -0.00001) {
          return false;
        }
      } else if (d > 0.00001) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Reorders set in place and appends finished faces to result.
   */
  private static List<FaceEx> paintersSort(List<FaceEx> set, List<FaceEx> result) {
    int order = 0;
    int setSize = set.size();
    for (int k = 0; k < setSize;) {
      set.get(k++).setPainterSortProperties(order++);
    }
    // Sorting by descending maxZ is the starting order that the swaps and splits below correct.
    zSort(set, false);
    int min = 0;
    int max = setSize;
    int i;
    for (i = min; i < max-1; i++) {
      FaceEx polygon1 = set.get(i);
      double minX = polygon1.minX, maxX = polygon1.maxX;
      double minY = polygon1.minY, maxY = polygon1.maxY;
      double minZ = polygon1.minZ, maxZ = polygon1.maxZ;
            
      boolean noOverlaps = true;
      boolean atomic = true;
      for (int j = i + 1; j < max; j++) {
        FaceEx polygon2 = set.get(j);
        // A face flagged as moved is treated as overlapping in z whatever its range, so it is
        // retested against later faces.
        boolean zOverlap = polygon1.moved || polygon2.moved || ((polygon2.minZ < maxZ + 0.00001) && (minZ < polygon2.maxZ + 0.00001));

        if (zOverlap) {
          boolean xOrYOverlap = ((polygon2.minX < maxX + 0.00001) && (minX < polygon2.maxX + 0.00001)) ||
              ((polygon2.minY < maxY + 0.00001) && (minY < polygon2.maxY + 0.00001));
          
          // Coincident faces are merged into polygon2. Because noOverlaps becomes false, polygon1
          // is never added to result.
          if (xOrYOverlap && tryMergeIfSameVerticies(polygon1, polygon2)) {
            noOverlaps = false;
            break;
          }

          if (!polygon2.marked && xOrYOverlap && !isInCorrectOrder(polygon1, polygon2)) {
            if (isInReverseOrderBySide(polygon1, polygon2)) {
              // Marking polygon1 makes the later pass skip it as polygon2, so the same pair cannot
              // swap back and forth.
              set.set(i, polygon2);
              set.set(j, polygon1);
              polygon1.moved = true;
              polygon2.moved = true;
              polygon1.marked = true;
            } else {
              // polygon2 is replaced at index j by its pieces, and max tracks the list's new
              // length.
              set.remove(polygon2);
              max--;
              List<FaceEx> splittedFaces = splitPolygon(polygon1, polygon2);
              int size = splittedFaces.size();
              for (int u = 0; u < size; u++) {
                FaceEx p = splittedFaces.get(u);
                p.setPainterSortProperties(order++);
                set.add(j, p);
                max++;
              }
            }
            noOverlaps = false;
            atomic = false;
            break;
          }
        }
      }
      if (noOverlaps) {
        result.add(set.get(i));
      }
      // Flags are cleared only once position i is settled; a swap or split keeps i and retests it.
      if (atomic) {
        for (int u = 0; u < max; u++) {
          set.get(u).marked = false;
        }
      } else {
        // re-examine the same position after reordering or splitting
        i--;
      }
    }
    // After the loop i equals max - 1, the last face, which has no later face left to test
    // against.
    result.add(set.get(i));
    return result;
  }

  /**
   * Walks the edges of original from its last vertex, classifying each vertex by its signed
   * distance to splitter's plane. A vertex above 1e-5 goes to front, one below -1e-5 goes to back,
   * and one in between goes to both. An edge that crosses the plane adds the crossing point to
   * both sides.
   */
  private static List<FaceEx> splitPolygon(FaceEx splitter, FaceEx original) {
    List<FaceEx> newTriangles = new ArrayList<FaceEx>(3);
    int pCount = original.v4 != null ? 4 : 3;
    
    Vector3d frontSide[] = new Vector3d[6];
    Vector3d backSide[] =new Vector3d[6];
    
    int front = 0;
    int back = 0;
    // Example with d = +1, +1, -1: front receives I1, v0, v1, I2 (a quad), and back receives I1,
    // I2, v2 (a reversed triangle).
    Vector3d v0 = original.getVertex(pCount - 1).vec();
    double d0 = splitter.getDistanceToPoint(v0);
    for (int i = 0; i < pCount; i++) {
      Vector3d v1 = original.getVertex(i).vec();
      double d1 = splitter.getDistanceToPoint(v1);
      if (d1 > 1e-5) {
        if (d0 < -1e-5) {
          Vector3d intersection = intersect(v1, v0, splitter);
          frontSide[front++] = backSide[back++] = intersection;
        }
        frontSide[front++] = v1;
      } else if (d1 < -1e-5) {
        if (d0 > 1e-5) {
          Vector3d intersection = intersect(v1, v0, splitter);
          backSide[back++] = frontSide[front++] = intersection;
        }
        backSide[back++] = v1;
      } else {
        frontSide[front++] = backSide[back++] = v1;
      }
      d0 = d1;
      v0 = v1;
     }

    addFaces(newTriangles, original, frontSide, front, true);  
    addFaces(newTriangles, original, backSide, back, false);
    return newTriangles;
  }

  /**
   * Returns true when p1 and p2 share their vertices, after merging p1's material into p2.
   */
  private static boolean tryMergeIfSameVerticies(FaceEx p1, FaceEx p2) {
    if (p1.isSameVerticiesFace(p2)) {
      mergeMaterial(p1, p2);
      return true;
    }
    return false;
  }

  private static void zSort(List<FaceEx> set, boolean ascending) {
    Comparator<FaceEx> comparator = ascending ? SORT_Z_ASC : SORT_Z_DESC; 
    // Collections.sort is stable, so faces with equal maxZ keep their relative order.
    Collections.sort(set, comparator);
  }

  /**
   * The input list is sorted or split in place in both modes; an empty input leaves resultArr
   * unchanged.
   */
  public List<FaceEx> mergeDepthSort(List<FaceEx> trianglesArr, List<FaceEx> resultArr, boolean fast) {
    if (!trianglesArr.isEmpty()) {
      if (fast) {
        // The fast path sorts by ascending maxZ, while the painter's pass starts from descending
        // maxZ.
        zSort(trianglesArr, true);
        resultArr.addAll(trianglesArr);
      } else {
        resultArr = paintersSort(trianglesArr, resultArr);
      }
    }
    return resultArr;
  }

  /**
   * Both comparators use maxZ() and return 0 for equal values, including the case where both are
   * NaN.
   */
  private static final Comparator<FaceEx> SORT_Z_ASC = new Comparator<FaceEx>() {
    @Override
    public int compare(FaceEx a, FaceEx b) {
      return (a.maxZ() > b.maxZ()) ? 1 : (a.maxZ() < b.maxZ()) ? -1 : 0;
    }
  };

  private static final Comparator<FaceEx> SORT_Z_DESC = new Comparator<FaceEx>() {
    @Override
    public int compare(FaceEx a, FaceEx b) {
      return (a.maxZ() < b.maxZ()) ? 1 : (a.maxZ() > b.maxZ()) ? -1 : 0;
    }
  };
}
