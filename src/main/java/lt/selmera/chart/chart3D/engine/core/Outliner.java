/*
 * Finds which line edges coincide with face edges by giving every distinct edge a shared numeric
 * id. feed merges the line outlines and face outlines and sorts them by packet. It numbers equal
 * packets alike, which also writes ids back to the owning faces, then builds lookup tables from
 * those ids. The tables record which ids belong to lines, the Line for each id, and how many face
 * edges share each line id. feed returns the lines that match no face edge; getLines later hands
 * out, face by face, the lines lying on that face's edges. The arrays are kept between calls and
 * reallocated only when too small.
 */
package lt.selmera.chart.chart3D.engine.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

final class Outliner {
	private boolean fed;
	private OutlineLine[] lineOLines;
	private OutlineLine[] faceOLines;

	private OutlineLine[] allOLines;
	private BitSet lineIdBitSet;
	private OutlineLine[] idToOLine;
	private Line[] idToLineEx;
	private int[] ownerCount;
	private BitSet usedLineIDs;
	private int[] lineIDs;
	private int[] faceEdgeIDs;
	private int outlineCount;
	private int faceOutlineCount;

	public Outliner() {
	}

	/**
	 * Stores each line's reused OutlineLine in the shared array; entries past count keep whatever
	 * an earlier, larger call left there.
	 */
	private int collectPotencialLineOutlines( List< Line > lineExeptions ) {
		OutlineLine[] arr = lineOLines;

		int count = lineExeptions.size();
		if( arr == null || arr.length < count ) arr = new OutlineLine[count];

		for( int i = 0; i < count; i++ ) {
			arr[i] = lineExeptions.get( i ).getPossibleOutline();
		}
		lineOLines = arr;
		return count;
	}

	/**
	 * Clears the first size slots, then maps each line id to its owning Line; when two lines share
	 * an id the later one in the list wins.
	 */
	private void fillIDToLineEx( int potencialOutlineCount, int maxLineID ) {
		int size = maxLineID + 1;
		Line[] arr = idToLineEx != null ? idToLineEx : new Line[size];
		if( arr.length < size ) {
			arr = new Line[size];
		} else {
			for( int i = 0; i < size; i++ )
				arr[i] = null;
		}
		OutlineLine[] potAllOutlines = this.lineOLines;
		for( int i = 0; i < potencialOutlineCount; i++ ) {
			OutlineLine o = potAllOutlines[i];
			arr[o.id] = (Line)o.owner;
		}
		idToLineEx = arr;
	}

	private void fillIdToOutLine( int idCount ) {
		OutlineLine[] arr = idToOLine;

		if( arr == null || arr.length < idCount ) {
			arr = new OutlineLine[idCount];
		}

		for( OutlineLine potenciealOutline : lineOLines ) {
			arr[potenciealOutline.id] = potenciealOutline;
		}

		idToOLine = arr;
	}

	/**
	 * Marks every id that belongs to at least one line, so later steps can tell line edges from
	 * face-only edges.
	 */
	private void fillLineIdBitSet( int lineCount, int maxLineID ) {
		BitSet b = lineIdBitSet;
		if( b == null || b.length() != maxLineID + 1 ) {
			b = new BitSet( maxLineID + 1 );
		} else b.clear();

		int[] arr = lineIDs;
		for( int i = 0; i < lineCount; i++ ) {
			b.set( arr[i] );
		}
		lineIdBitSet = b;
	}

	/**
	 * Lines come first and face edges follow at offset potencialLineOutlineCount, e.g. 2 lines and
	 * 2 triangles give 2 + 6 = 8 entries.
	 */
	private void fillMergedLines( int potencialLineOutlineCount, int potencialFaceOutlineCount ) {
		int t = potencialLineOutlineCount + potencialFaceOutlineCount;
		OutlineLine[] arr = allOLines;
		if( arr == null || arr.length < t ) {
			arr = new OutlineLine[t];
		}

		OutlineLine[] dest = arr;
		OutlineLine[] src = lineOLines;
		System.arraycopy( src, 0, dest, 0, potencialLineOutlineCount );

		src = faceOLines;
		System.arraycopy( src, 0, dest, potencialLineOutlineCount, potencialFaceOutlineCount );
		allOLines = arr;
	}

	/**
	 * For each line id, counts the face edges carrying the same id; a line on the edge shared by
	 * two triangles gets 2.
	 */
	private void fillOwnerCount( int lineIdCount, int allEdgeIdsCount ) {
		int[] arr = ownerCount;
		if( arr == null || arr.length < lineIdCount ) {
			arr = new int[lineIdCount];
		} else for( int i = 0; i < lineIdCount; i++ )
			arr[i] = 0;

		ownerCount = arr;
		BitSet b = lineIdBitSet;
		int[] arr2 = faceEdgeIDs;
		for( int i = 0; i < allEdgeIdsCount; i++ ) {
			int id = arr2[i];
			if( b.get( id ) ) arr[id]++;
		}

	}

	/**
	 * Walks the sorted array and advances the id only when the packet changes, e.g. packets
	 * [5,5,9] get ids 0,0,1. feed calls this only with at least one line outline, so the last
	 * index is valid.
	 */
	private void generateIds( int potencialAllOutlinesCount, int potencialLineOutlineCount ) {
		int newId = 0;
		OutlineLine[] arr = allOLines;
		for( int i = 0; i < potencialAllOutlinesCount - 1; i++ ) {
			arr[i].setID( newId );
			if( !OutlineLine.equal( arr[i + 1], arr[i] ) ) newId++;
		}
		arr[potencialAllOutlinesCount - 1].setID( newId );
		// fill lineIDs
		int[] arr2 = lineIDs;
		if( arr2 == null || arr2.length < potencialLineOutlineCount ) {
			arr2 = new int[potencialLineOutlineCount];
		}

		arr = lineOLines;
		for( int i = 0; i < potencialLineOutlineCount; i++ ) {
			arr2[i] = arr[i].id;
		}
		lineIDs = arr2;

		int count = potencialAllOutlinesCount - potencialLineOutlineCount;
		faceOutlineCount = count;
		arr = faceOLines;
		// Starts from the face outline array's length when there is no earlier array, and grows it
		// if the count is larger.
		arr2 = faceEdgeIDs != null ? faceEdgeIDs : new int[arr.length];
		if( arr2.length < count ) {
			arr2 = new int[count];
		}
		int length = count;
		for( int i = 0; i < length; i++ ) {
			arr2[i] = arr[i].id;
		}
		faceEdgeIDs = arr2;
	}

	/**
	 * Returns 0 when there are no face outlines.
	 */
	private int getMaxFaceId() {
		int max = 0;
		int val;

		int[] arr = faceEdgeIDs;
		int length = faceOutlineCount;

		for( int i = 0; i < length; i++ ) {
			val = arr[i];
			if( val > max ) max = val;
		}
		return max;
	}

	private int getMaxLineId( int potecialLineOutlineCount ) {
		int max = 0;
		int val;

		int[] arr = lineIDs;
		int length = potecialLineOutlineCount;

		for( int i = 0; i < length; i++ ) {
			val = arr[i];
			if( val > max ) max = val;
		}
		return max;
	}

	/**
	 * Lines whose id also appears on a face edge are counted once per distinct id in outlineCount.
	 * Every other line is returned and kept out of the face-based lookups.
	 */
	private ArrayList< Line > sortLines( int maxEdgeID, int allIdsCount, int potencialLineOutlineCount ) {
		ArrayList< Line > lineExs = new ArrayList< Line >();
		BitSet edgeSet = new BitSet( maxEdgeID + 1 );
		int[] arr = faceEdgeIDs;

		for( int i = 0; i < allIdsCount; i++ ) {
			edgeSet.set( arr[i] );
		}

		Line[] arr2 = idToLineEx;
		int[] arr3 = lineIDs;

		int length = potencialLineOutlineCount;
		int id;

		BitSet usedIds = usedLineIDs;

		// BitSet grows as needed on set, so ids larger than length are still recorded.
		if( usedIds == null || usedIds.length() != length ) {
			usedIds = new BitSet( length );
		} else usedIds.clear();

		outlineCount = 0;

		for( int i = 0; i < length; i++ ) {
			id = arr3[i];
			if( edgeSet.get( id ) ) {
				if( !usedIds.get( id ) ) {
					outlineCount++;
					usedIds.set( id );
				}
			} else lineExs.add( arr2[id] );
		}

		usedLineIDs = usedIds;
		return lineExs;
	}

    /**
     * A null list gives null and an empty list is returned unchanged; neither touches the stored
     * state or the fed flag.
     */
    public List< Line > feed( List< FaceEx > faceExceptions, List< Line > lineExeptions ) {
        List< Line > ret;
        if( lineExeptions == null ) {
            ret = lineExeptions = null;
        }
        else if( lineExeptions.isEmpty() ) {
            ret = lineExeptions;
        }
        else {
            final int potencialLineOutlineCount = collectPotencialLineOutlines( lineExeptions );
            final int potencialFaceOutlineCount = collectPottencialFaceOutlines( faceExceptions );
            fillMergedLines( potencialLineOutlineCount, potencialFaceOutlineCount );

            // Only the filled prefix is sorted, so stale entries left from earlier, larger feeds
            // are ignored.
            Arrays.sort( allOLines, 0, potencialLineOutlineCount + potencialFaceOutlineCount );

            final int allIdsCount = potencialFaceOutlineCount + potencialLineOutlineCount;
            generateIds( allIdsCount, potencialLineOutlineCount );
            final int maxLineID = getMaxLineId( potencialLineOutlineCount );
            // Face edge ids size the edge BitSet in sortLines; line ids size the line lookups that
            // getLines uses.
            final int maxEdgeID = getMaxFaceId();
            fillLineIdBitSet( potencialLineOutlineCount, maxLineID );
            fillIDToLineEx( potencialLineOutlineCount, maxLineID );
            ret = sortLines( maxEdgeID, potencialFaceOutlineCount, potencialLineOutlineCount );
            fillIdToOutLine( maxLineID + 1 );
            fillOwnerCount( maxLineID + 1, potencialFaceOutlineCount );
            fed = true;
        }
        return ret;
    }

	private int collectPottencialFaceOutlines( List< FaceEx > faceExeptions ) {
		int count = 0;
		for( FaceEx f : faceExeptions )
			count += ( f.v4 != null ? 4 : 3 );
		OutlineLine[] arr = faceOLines;

		if( arr == null || arr.length < count ) {
			arr = new OutlineLine[count];
		}

		OutlineLine[] outlines;
		int size = faceExeptions.size();
		int k = 0;
		for( int i = 0; i < size; i++ ) {
			outlines = faceExeptions.get( i ).getPossibleOutlines();

			if( outlines.length == 3 ) {
				arr[k] = outlines[0];
				arr[k + 1] = outlines[1];
				arr[k + 2] = outlines[2];
				k += 3;
			} else if( outlines.length == 4 ) {
				arr[k] = outlines[0];
				arr[k + 1] = outlines[1];
				arr[k + 2] = outlines[2];
				arr[k + 3] = outlines[3];
				k += 4;
			}
		}
		faceOLines = arr;
		return count;
	}

	/**
	 * The caller's list is cleared and reused as the result. Before feed has run it comes back
	 * empty.
	 */
	public ArrayList< Line > getLines( FaceEx ex, ArrayList< Line > previousUnusedLineArray ) {
		previousUnusedLineArray.clear();
		if( !fed ) {
			return previousUnusedLineArray;
		}

		// A zero fourth outline id is taken to mean a triangle.
		int count = ex.outlineId4 != 0 ? 4 : 3;
		BitSet lineIDs = lineIdBitSet;
		int[] ownerCount = this.ownerCount;
		Line[] idToLineEx = this.idToLineEx;

		for( int i = 0; i < count; i++ ) {
			int edgeId = ex.getOutlineId( i );
			if( lineIDs.get( edgeId ) ) {
				// A shared edge's line is returned only when its owner count is 1, so it comes out
				// with the last face queried. Earlier faces just decrement the count.
				if( ownerCount[edgeId] == 1 ) previousUnusedLineArray.add( idToLineEx[edgeId] );
				else ownerCount[edgeId]--;
			}
		}
		return previousUnusedLineArray;
	}

	public int getOutlineCount() {
		return outlineCount;
	}

	public boolean isFed() {
		return fed;
	}

	/**
	 * Only the face id array, the fed flag and the outline count are cleared; the other arrays
	 * stay for reuse by the next feed.
	 */
	public void reset() {
		faceEdgeIDs = null;
		fed = false;
		outlineCount = 0;
	}
}
