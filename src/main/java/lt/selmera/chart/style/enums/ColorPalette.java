/*
 * Named colour palettes: getPalette switches on the constant and calls one static generator, which
 * returns a new array holding exactly the requested number of colours. Each generator either
 * computes its colours from the index, in HSB or as grey steps, or starts from a fixed base list
 * that it samples, copies or pads with blended colours. No state is kept between calls.
 */
package lt.selmera.chart.style.enums;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * <p>Title: Palette </p>
 * <p>Description: Defines color palettes. </p>
 */
public enum ColorPalette implements StyleObject {
    /**
     * Default surface palette
     */
    DEFAULT_SURFACE_PALETTE,

    /**
     * Default palette used in charts
     */
    DEFAULT_PALETTE,

    /**
     * Default gray palette
     */
    GREY_PALETTE,

    /**
     * Default contour palette
     */
    DEFAULT_CONTOUR_PALETTE,

    /**
     * Default density palette
     */
    DEFAULT_DENSITY_PALETTE;

    /**
     * Hue falls linearly from 0.8 and brightness rises from 0.5, at full saturation. The divisor
     * is col rather than col - 1, so the last entry stops one step short of the end: col 4 gives
     * hues 0.8, 0.6, 0.4, 0.2 and brightness 0.5 up to 0.875.
     */
    private static Color[] createContourPallete(int col) {
        Color[] tmp = new Color[col];
        for (int i = 0; i < col; i++) {
            tmp[i] = Color.getHSBColor(0.8f - i * 0.8f / col, 1f, i * 0.5f / col + 0.5f);
        }
        return tmp;
    }

    /**
     * Each HSB component is interpolated with delta = i / (col - 1), so the first and last entries
     * land on the two end triples. Saturation runs from the high triple to the low one, and hue
     * heads upward through 1 before the wrap below.
     */
    public static Color[] createDefaultDensityPalette(int col) {
        Color[] tmp = new Color[col];
        float[] c_low = {0.46875f, 0.9765625f, 0.0390625f};
        float[] c_high = {0.17578125f, 0.9375f, 0.99609375f};

        float[] c_new = new float[3];

        for (int i = 0; i < col; i++) {
            float delta = i / (float) (col - 1);
            // hue wraps around past 1
            c_new[0] = c_low[0] + delta * (c_high[0] + 1 - c_low[0]);
            c_new[1] = c_high[1] + delta * (c_low[1] - c_high[1]);
            c_new[2] = c_low[2] + delta * (c_high[2] - c_low[2]);
            if (c_new[0] > 1) {
                c_new[0] -= 1;
            }
            tmp[i] = Color.getHSBColor(c_new[0], c_new[1], c_new[2]);
        }
        return tmp;
    }

    /**
     * Entries past the eight base colours blend two neighbouring bases by interpolating their
     * packed RGB integers with factor i / step, where step = ceil(col / 8). For example, col 10
     * gives step 2, so entry 8 mixes red and green with factor 4.
     */
    private static Color[] createDefaultPalette(int col) {
        Color[] tmp = new Color[]{Color.red, Color.green, Color.blue,
                Color.yellow, Color.cyan, Color.orange,
                Color.magenta, Color.pink};
        Color[] tmp1 = new Color[col];
        Color a, b;
        int len = tmp.length;
        double step = Math.ceil((double) col / (double) len);
        for (int i = 0; i < col; i++) {
            if (i < tmp.length) {
                tmp1[i] = tmp[i];
            } else {
                a = tmp[i % len];
                b = tmp[(i + 1) % len];
                tmp1[i] = new Color((Double.valueOf(a.getRGB() + (b.getRGB() - a.getRGB()) * (i / step))).intValue());
            }
        }

        return tmp1;
    }

    /**
     * Below 20 colours, a stride of 20 / n above 1 samples every stride-th base colour, e.g. n 5
     * takes indices 0, 4, 8, 12 and 16, while n 11 to 19 copies the first n. An n of 0 throws
     * ArithmeticException from that division.
     */
    private static Color[] createDefaultSurfacePalette(final int n) {
        final Color[] tmp = new Color[]{new Color(0, 0, 131), new Color(0, 0, 179), new Color(0, 0, 189), new Color(0, 19, 227),
                new Color(0, 67, 255), new Color(0, 115, 255), new Color(0, 163, 255), new Color(0, 211, 255), new Color(0, 255, 255),
                new Color(47, 255, 207), new Color(95, 255, 159), new Color(143, 255, 111), new Color(191, 255, 63), new Color(239, 255, 15),
                new Color(255, 223, 0), new Color(255, 175, 0), new Color(255, 127, 0), new Color(255, 75, 0), new Color(255, 31, 0),
                new Color(255, 0, 0)};


        Color[] tmp1 = new Color[n];
        int sz = tmp.length;
        if (n < sz) {
            int n_sz = n;
            int step = sz / n_sz;
            if (step > 1) {
                for (int i = 0; i < n; i++) {
                    step = i * (sz / n_sz);
                    tmp1[i] = tmp[step];
                }
            } else {
                System.arraycopy(tmp, 0, tmp1, 0, n);
            }
        } else {
            // fill from the end, inserting intermediate colors between the base colors
            int remaining = n - sz;
            // Working downward, each base colour is followed by up to step extras. Since step =
            // ceil(remaining / 20), the 20 gaps can hold every extra, so slots and colours run out
            // together; e.g. n 25 gives step 1 and one extra after each of the top five bases.
            double step = Math.ceil((double) remaining / (double) sz);
            int cnt = n - 1;
            sz--;
            while (cnt >= 0) {
                tmp1[cnt] = tmp[sz];
                cnt--;
                sz--;
                if (remaining != 0) {
                    for (int j = 0; j < step; j++) {
                        int R;
                        int G;
                        int B;
                        // Each extra is the channel-wise midpoint of the base just placed and the
                        // next lower base, so all extras in one gap are equal. After tmp[0], the
                        // midpoint is taken with 0, darkening toward black.
                        if (sz >= 0) {
                            R = ColorPalette.nextInt((tmp[sz + 1]).getRed(), (tmp[sz]).getRed());
                            B = ColorPalette.nextInt((tmp[sz + 1]).getBlue(), (tmp[sz]).getBlue());
                            G = ColorPalette.nextInt((tmp[sz + 1]).getGreen(), (tmp[sz]).getGreen());
                        } else {
                            R = ColorPalette.nextInt((tmp[sz + 1]).getRed(), 0);
                            B = ColorPalette.nextInt((tmp[sz + 1]).getBlue(), 0);
                            G = ColorPalette.nextInt((tmp[sz + 1]).getGreen(), 0);
                        }
                        tmp1[cnt] = new Color(R, G, B);
                        cnt--;
                        remaining--;

                        if (remaining == 0) {
                            break;
                        }
                    }
                }
            }
        }
        return tmp1;
    }

    private static Color[] createGrayPalette(int col) {
        return createGrayPalette(col, 0.5f, 1f);
    }

    /**
     * The grey level steps evenly from start to stop as a fraction of 255, truncated to int; the
     * defaults 0.5 to 1 with col 3 give 127, 191, 255.
     */
    private static Color[] createGrayPalette(int col, float start, float stop) {
        Color[] tmp = new Color[col];
        for (int i = 0; i < col; i++) {
            int j = (int) (255f * (start + (float) i * (stop - start) / (col - 1)));
            tmp[i] = new Color(j, j, j);
        }
        return tmp;
    }

    /**
     * Midpoint of x and y rounded down, whatever their order, e.g. nextInt(255, 0) and nextInt(0,
     * 255) both give 127.
     */
    public static int nextInt(int x, int y) {
        int grtVal = Math.max(x, y);
        int lwsVal = Math.min(x, y);
        int dif = (grtVal - lwsVal);
        int res = dif / 2 + lwsVal;
        return res;
    }

    public Color[] getPalette(int colors) {
        Color[] tmp = null;
        switch (this) {
            case DEFAULT_SURFACE_PALETTE:
                tmp = ColorPalette.createDefaultSurfacePalette(colors);
                break;
            case DEFAULT_DENSITY_PALETTE:
                tmp = ColorPalette.createDefaultDensityPalette(colors);
                break;
            case GREY_PALETTE:
                tmp = ColorPalette.createGrayPalette(colors);
                break;
            case DEFAULT_CONTOUR_PALETTE:
                tmp = ColorPalette.createContourPallete(colors);
                break;
            case DEFAULT_PALETTE:
            default:
                tmp = ColorPalette.createDefaultPalette(colors);
                break;
        }
        return tmp;
    }
}
