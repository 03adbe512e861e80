package lt.selmera.util;

/**
 * Holds values at arbitrary int indices inside one window. Element i sits in data[i - minIndex]
 * for firstIndex <= i <= lastIndex, and firstIndex > lastIndex means empty.
 */
@Deprecated
public class UnboundedArray
{

    protected Object[] data;
    protected int firstIndex;
    protected int lastIndex;
    protected int minIndex;
    protected int initialGrowSize = 50;

    public UnboundedArray()
    {
        reset();
    }

    private void allocateIndex( int index )
    {
        // size2 is half the current capacity, or initialGrowSize before the first allocation.
        int size2 = data != null ? data.length / 2 : initialGrowSize;// this
                                                                     // should
                                                                     // be the
                                                                     // basic
                                                                     // grow
                                                                     // size
                                                                     // change
                                                                     // it if you
                                                                     // want
                                                                     // extra
                                                                     // memory
                                                                     // optimization
                                                                     // trades
                                                                     // time for
                                                                     // space
        if( firstIndex > lastIndex )
        // this is the initial allocation - creates the array and sets the data
        // on the index
        {
            // This case must be tested first: while empty, data is null and minIndex is
            // Integer.MAX_VALUE. With size2 = 50 and index 100, the array has 51 slots covering
            // 75..125.
            data = new Object[ size2 + 1 ];
            minIndex = index - size2 / 2;
            firstIndex = index;
            lastIndex = index;
        }
        else if( index < minIndex )
        // the data is to be added somewhere before the first bucket of allocated
        // data
        {
            int realDataSize = lastIndex - firstIndex + 1;
            int naturalShiftedDataSize = lastIndex - index + 1;

            int newSize2 = size2 / 2;
            // Data is shifted in place when the span from index to lastIndex, plus a size2/3
            // margin, fits. The new index then lands size2/4 slots in. Example: with 51 slots,
            // minIndex 75, data only at 100 and set(60), 41 + 8 < 51, so newMin = 54 and the value
            // moves from slot 25 to slot 46.
            if( naturalShiftedDataSize + size2 / 3 < data.length )
            {
                // shift the data in place (no extra allocation)
                int newMin = index - size2 / 4;
                System.arraycopy( data, firstIndex - minIndex, data, firstIndex - newMin, realDataSize );
                // clean up the vacated leading slots (set to null)
                for( int i = firstIndex - minIndex; i < firstIndex - newMin; i++ )
                {
                    data[ i ] = null;
                }
                minIndex = newMin;
            }
            else
            // allocate new space and copy data into it
            {
                // The new index lands at offset size2/2, leaving that much headroom before it.
                Object[] newData = new Object[ size2 + naturalShiftedDataSize ];
                System.arraycopy( data, firstIndex - minIndex, newData, firstIndex - index + newSize2, realDataSize );
                data = newData;
                minIndex = index - newSize2;
            }
            firstIndex = index;
        }
        else if( index >= minIndex + data.length )
        // the data is to be added somewhere after the last bucket of allocated
        // data
        {
            int realDataSize = lastIndex - firstIndex + 1;
            int naturalShiftedDataSize = index - firstIndex + 1;

            int newSize2 = size2 / 2;
            // This uses the same margin test. The in-place newMin equals firstIndex - 1 - size2/4,
            // so existing data starts size2/4 + 1 slots in.
            if( naturalShiftedDataSize + size2 / 3 < data.length )
            {
                // shift the data in place (no extra allocation)
                int newMin = index - naturalShiftedDataSize - size2 / 4;
                System.arraycopy( data, firstIndex - minIndex, data, firstIndex - newMin, realDataSize );
                // clean up trailing memory (set to null)
                for( int i = lastIndex - newMin + 1; i <= lastIndex - minIndex; i++ )
                {
                    data[ i ] = null;
                }
                minIndex = newMin;
            }
            else
            // allocate new space and copy data into it
            {
                Object[] newData = new Object[ size2 + naturalShiftedDataSize ];
                // Existing data starts at offset size2/2 in the new array, leaving room after
                // index.
                System.arraycopy( data, firstIndex - minIndex, newData, newSize2, realDataSize );
                data = newData;
                minIndex = firstIndex - newSize2;
            }
            lastIndex = index;
        }
        else
        // the data is to be added somewhere between the existing data - clear
        // the deleted/inserted space before this is called
        {
            // Inside the window only the bounds move. Slots between the old range and index are
            // used as they are.
            firstIndex = Math.min( firstIndex, index );
            lastIndex = Math.max( lastIndex, index );
        }
    }

    private void reset()
    {
        // The MAX/MIN sentinels make every range check in get fail and force allocateIndex to
        // start over.
        minIndex = Integer.MAX_VALUE;
        data = null;
        firstIndex = Integer.MAX_VALUE;
        lastIndex = Integer.MIN_VALUE;
    }

    public void deleteRange( int start, int end )
    {
        // Expects start <= end. Removes indices start..end and moves later elements down by diff.
        // Nothing happens when start > lastIndex, including on an empty array.
        int diff = end - start + 1;
        if( start <= lastIndex ) // check if this is the first line to delete or
                                 // a line already there
        {
            if( end >= lastIndex ) // we are deleting to the end
            {
                int realStart = Math.max( firstIndex, start );
                for( int i = realStart; i <= lastIndex; i++ )
                {
                    data[ i - minIndex ] = null;
                }
                // When start <= firstIndex, this leaves the array empty.
                lastIndex = start - 1;
            }
            else if( start > firstIndex ) // we are deleting multiple rows
                                          // inside the memory bracket
            {
                System.arraycopy( data, end + 1 - minIndex, data, start - minIndex, lastIndex - end );
                for( int i = lastIndex - diff + 1; i <= lastIndex; i++ )
                {
                    data[ i - minIndex ] = null;
                }
                lastIndex -= diff;
            }
            else
            // we are deleting from the first point backwards
            {
                // This also covers ranges that end before firstIndex, where nothing is cleared and
                // only the indices move. Example: with firstIndex 10 and lastIndex 20, deleting
                // 5..12 clears slots 10..12. firstIndex becomes 5, lastIndex 12, and minIndex
                // drops by 8, so no element is copied.
                int realStart = Math.max( firstIndex, start );
                for( int i = realStart; i <= end; i++ )
                {
                    data[ i - minIndex ] = null;
                }
                firstIndex = Math.max( end + 1, firstIndex );
                firstIndex -= diff;
                lastIndex -= diff;
                minIndex -= diff;
            }
        }
    }

    public Object get( int index )
    {
        if( index >= firstIndex && index <= lastIndex )
        {
            return data[ index - minIndex ];
        }
        return null;
    }

    public int getFirstIndex()
    {
        return firstIndex;
    }

    public int getLastIndex()
    {
        return lastIndex;
    }

    public void insertRange( int start, int end )
    {
        // Opens diff empty slots at start and moves start..lastIndex up by diff. Nothing happens
        // when start > lastIndex, including on an empty array.
        int diff = end - start + 1;
        if( start <= lastIndex ) // check if this is the first line to insert or
                                 // a line already there
        {
            int size2 = data != null ? data.length / 2 : initialGrowSize;// this
                                                                         // should
                                                                         // be
                                                                         // the
                                                                         // basic
                                                                         // grow
                                                                         // size
                                                                         // change
                                                                         // it
                                                                         // if you
                                                                         // want
                                                                         // extra
                                                                         // memory
                                                                         // optimization
                                                                         // trades
                                                                         // time
                                                                         // for
                                                                         // space

            if( start > firstIndex ) // we are inserting into the memory bracked
            {
                int dataSize = lastIndex - firstIndex + 1;
                // Grows to size2 + dataSize + diff and copies the parts before and after start
                // separately. The gap is already null in the new array.
                if( lastIndex + diff - minIndex >= data.length ) // we are out of allocated
                                                    // memory, allocate a new
                                                    // block
                {
                    int newSize2 = size2 / 2;
                    Object[] newData = new Object[ size2 + dataSize + diff ];
                    System.arraycopy( data, firstIndex - minIndex, newData, newSize2, start - firstIndex );
                    System.arraycopy( data, start - minIndex, newData, end + 1 - firstIndex + newSize2, lastIndex - start + 1 );
                    data = newData;
                    minIndex = firstIndex - newSize2;
                }
                else
                // inplace shifting of the data
                {
                    System.arraycopy( data, start - minIndex, data, end + 1 - minIndex, lastIndex - start + 1 );
                    for( int i = start; i <= end; i++ )
                    {
                        data[ i - minIndex ] = null;
                    }
                }
                lastIndex += diff;
            }
            else
            // we are inserting from the first point backwards
            {
                // Inserting at or before firstIndex only renumbers. Moving minIndex with the
                // bounds keeps every element in its slot.
                firstIndex += diff;
                lastIndex += diff;
                minIndex += diff;
            }
        }
    }

    public void removeAll()
    {
        reset();
    }

    public void set( int index, Object data )
    {
        // allocateIndex may replace data and move minIndex, so the offset must be computed after
        // it.
        allocateIndex( index );
        this.data[ index - minIndex ] = data;
    }

}
