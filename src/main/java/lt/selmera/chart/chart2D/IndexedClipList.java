package lt.selmera.chart.chart2D;

import java.io.Serializable;

/**
 * The entry point of the bar clipping process: a bar series creates one for each drawing and hands it to its
 * strategy together with the series layout. The strategies clip their bars against the projection area
 * themselves, so the list holds no entries of its own.
 */
public class IndexedClipList implements Serializable {

    private static final long serialVersionUID = -6436745146409120287L;
}
