package lt.selmera.chart.spc.math;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.math.Statistics;

/**
 * Capability and performance indices over subgrouped data, where each point's VALUE cell is a List
 * of measurements. Cp, Cpk, Cpm and ZTarget use getSigmaEstimator, while Pp, Ppk, DPM and Z-Bench
 * use getStdDev.
 */
public class CpkValuesCalculator extends HistogramValuesCalculator
{

    /**
     * Mean of the subgroup sample standard deviations. Unequal subgroup sizes throw
     * DataFormatException, and zero points give NaN.
     */
    private double averageSigma(ChartDataModel dataModel) throws DataFormatException
    {
        double sum = 0;
        if (isNconstant(dataModel))
        {
            double l = dataModel.getPointCount();
            for (int i = 0; i < l; i++)
            {
                Object o = dataModel.getValueAt(DataColumnType.VALUE, i);
                sum += standardDeviation((List<Object>)o);
            }
            if (l != 0)
            {
                sum /= l;
            }
            else
            {
                sum = Double.NaN;
            }
        } else
        {
            throw new DataFormatException("NOT IMPL");
        }
        return sum;
    }

// Error function approximation
    private static final double THRESHOLD = 0.46875;
    /**
     * Cut-offs that choose among the three ranges in calerf. ERF_A/ERF_B serve the small range,
     * ERF_C/ERF_D the middle one and ERF_P/ERF_Q the large one. The loops index these arrays by
     * fixed positions, so their lengths must not change.
     */
    private static final double X_SMALL = 1.11022302462515654042e-16;
    private static final double X_NEG = -9.38241396824444;
    private static final double X_MIN = 4.9406564584124654e-324;
    /**
     * The smaller of Double.MAX_VALUE and 1/(sqrt(pi)*Double.MIN_VALUE). It serves both as the
     * erfcx zero cut-off and as the value returned for x below X_NEG.
     */
    private static final double X_MAX = Math.min(Double.MAX_VALUE, 1.0 / (Math.sqrt(Math.PI) * Double.MIN_VALUE));
    private static final double X_BIG = 9.19400;
    private static final double X_HUGE = 1.0 / (2.0 * Math.sqrt(X_SMALL));
    private static final double X_INF = Double.MAX_VALUE;
    private static final double PI_SQRT = 1.0 / Math.sqrt(Math.PI);
    private static final double[] ERF_A = new double[]{
        3.16112374387056560e00, 1.13864154151050156e02, 3.77485237685302021e02,
        3.20937758913846947e03, 1.85777706184603153e-1};
    private static final double[] ERF_B = new double[]{
        2.36012909523441209e01, 2.44024637934444173e02, 1.28261652607737228e03,
        2.84423683343917062e03};
    private static final double[] ERF_C = new double[]{
        5.64188496988670089e-1, 8.88314979438837594e00,
        6.61191906371416295e01, 2.98635138197400131e02,
        8.81952221241769090e02, 1.71204761263407058e03,
        2.05107837782607147e03, 1.23033935479799725e03,
        2.15311535474403846e-8};
    private static final double[] ERF_D = new double[]{
        1.57449261107098347e01, 1.17693950891312499e02,
        5.37181101862009858e02, 1.62138957456669019e03,
        3.29079923573345963e03, 4.36261909014324716e03,
        3.43936767414372164e03, 1.23033935480374942e03};
    private static final double[] ERF_P = new double[]{
        3.05326634961232344e-1, 3.60344899949804439e-1,
        1.25781726111229246e-1, 1.60837851487422766e-2,
        6.58749161529837803e-4, 1.63153871373020978e-2};
    private static final double[] ERF_Q = new double[]{
        2.56852019228982242e00, 1.87295284992346047e00,
        5.27905102951428412e-1, 6.05183413124413191e-2,
        2.33520497626869185e-3};

    /**
     * Shared core for erf, erfc and erfcx. jint 0 gives erf, 1 gives erfc, and 2 gives erfcx =
     * exp(x*x)*erfc(x). The work is done on y = |x|, and the sign of x is applied in the fix-up at
     * the end, except in the smallest range where x itself enters the formula.
     */
    private static double calerf(double arg, int jint)
    {
        double result;
        double x = arg;
        double y = Math.abs(x);
        // For |x| up to THRESHOLD (0.46875), erf is evaluated directly from a rational function of
        // x squared, and erfc or erfcx is derived from it. No sign fix-up is needed here because x
        // is used with its sign.
        if (y <= THRESHOLD)
        {
            double ysq;
            // Below X_SMALL the square is replaced by zero, so the rational function collapses to
            // x*ERF_A[3]/ERF_B[3].
            if (y > X_SMALL)
            {
                ysq = y * y;
            } else
            {
                ysq = 0.0;
            }
            double xnum = ERF_A[4] * ysq;
            double xden = ysq;
            int i;
            for (i = 0; i < (3); i++)
            {
                xnum = (xnum + ERF_A[i]) * ysq;
                xden = (xden + ERF_B[i]) * ysq;
            }
            result = x * (xnum + ERF_A[3]) / (xden + ERF_B[3]);
            // Any jint other than 0 needs erfc = 1 - erf, and erfcx then multiplies that by
            // exp(x*x).
            if (jint != 0)
            {
                result = 1.0 - result;
            }
            if (jint == 2)
            {
                result = StrictMath.exp(ysq) * result;
            }

        } else
        {
            // From THRESHOLD up to 4 the rational function yields erfcx(y). For erf and erfc it is
            // multiplied down by exp(-y*y) below.
            if (y <= 4.0)
            {
                double xnum = ERF_C[8] * y;
                double xden = y;
                int i;
                for (i = 0; i < 7; i++)
                {
                    xnum = (xnum + ERF_C[i]) * y;
                    xden = (xden + ERF_D[i]) * y;
                }
                result = (xnum + ERF_C[7]) / (xden + ERF_D[7]);
                if (jint != 2)
                {
                    // exp(-y*y) is split as exp(-ysq*ysq)*exp(-del), where ysq is y rounded to a
                    // multiple of 1/16 and del = y*y - ysq*ysq. Example: y = 1.03 gives ysq = 1.0
                    // and del = 0.03*2.03 = 0.0609. A multiple of 1/16 squares exactly in binary,
                    // so only del carries rounding.
                    double ysq = Math.round(y * 16) / 16.0;
                    double del = (y - ysq) * (y + ysq);
                    result = StrictMath.exp(-(ysq * ysq)) * StrictMath.exp(-del) * result;
                }
            } else
            {
                // Beyond 4, erf and erfc become 0 at X_BIG and above, while erfcx is set to 0 only
                // at X_MAX and above.
                if ((y >= X_BIG) && ((jint != 2) || (y >= X_MAX)))
                {
                    // ---    the result underflows for large |x|
                    result = 0.0;
                } else if ((y >= X_BIG) && (y >= X_HUGE))
                {
                    // For erfcx from X_HUGE up, only the leading term 1/(sqrt(pi)*y) is kept.
                    // PI_SQRT holds 1/sqrt(pi), not sqrt(pi).
                    result = PI_SQRT / y;
                } else
                {
                    // Otherwise a correction in 1/(y*y) is subtracted from 1/sqrt(pi) and the
                    // difference is divided by y, again giving erfcx(y).
                    double ysq = 1.0 / (y * y);
                    double xnum = ERF_P[5] * ysq;
                    double xden = ysq;
                    int i;
                    for (i = 0; i < 4; i++)
                    {
                        xnum = (xnum + ERF_P[i]) * ysq;
                        xden = (xden + ERF_Q[i]) * ysq;
                    }
                    result = ysq * (xnum + ERF_P[4]) / (xden + ERF_Q[4]);
                    result = (PI_SQRT - result) / y;
                    if (jint != 2)
                    {
                        double xxx = Math.round(y * 16) / 16.0;
                        double del = (y - xxx) * (y + xxx);
                        result = StrictMath.exp(-(xxx * xxx)) * StrictMath.exp(-del) * result;
                    }
                }
            }
            // ---    fix up negative arguments, erf, erfc, and erfcx
            if (jint == 0)
            {
                // At this point result holds erfc(|x|) for jint 0 and 1, or erfcx(|x|) for jint 2.
                // erf is 1 - erfc, written as 0.5 - result + 0.5, and is negated for negative x
                // because erf is odd.
                result = 0.5 - result + 0.5;
                if (x < 0.0)
                {
                    result = -result;
                }
            } else if (jint == 1)
            {
                if (x < 0.0)
                {
                    // erfc(-y) = 2 - erfc(y).
                    result = 2.0 - result;
                }
            } else
            {
                if (x < 0.0)
                {
                    // erfcx(-y) = 2*exp(y*y) - erfcx(y). Below X_NEG the result is set to X_MAX
                    // instead of being computed.
                    if (x < X_NEG)
                    {
                        result = X_MAX;
                    } else
                    {
                        // Same 1/16 split of the exponent as above, here applied to exp(+x*x).
                        y = Math.round(x * 16) / 16.0;
                        double del = (x - y) * (x + y);
                        y = StrictMath.exp((y * y)) * StrictMath.exp(del);
                        result = (y + y) - result;
                    }
                }
            }
        }
        return result;
    }

    /**
     *
     * Computes the error function value for argument <code>x</code>.
     *
     * @return erf(x)
     */
    public static double erf(double x)
    {
        return calerf(x, 0);
    }

    /**
     *
     * Computes the complementary error function value for argument
     * <code>x</code>.
     *
     * @return erfc(x)
     */
    public static double erfc(double x)
    {
        return calerf(x, 1);
    }

    /**
     *
     * Computes the scaled complementary error function value for argument
     * <code>x</code>. It provides a function which does not underflow as x
     * becomes large.
     *
     * @return erfcx(x) = exp(x*x)*erfc(x)
     */
    public static double erfcx(double x)
    {
        return calerf(x, 2);
    }

    /**
     * Grand mean, computed as the mean of the subgroup means, so each subgroup weighs the same
     * whatever its size. Validation runs first, so an empty model throws instead of producing 0/0.
     */
    private double getGAverage(ChartDataModel dataModel) throws DataFormatException
    {
        validateDataModel(dataModel);
        double sum = 0;
        final double l = dataModel.getPointCount();
        for (int i = 0; i < l; i++)
        {
            Object o = dataModel.getValueAt(DataColumnType.VALUE, i);
            sum += Statistics.average((List<Object>)o);
        }
        return sum / l;
    }

    /**
     * ************ Inverse Cumulative Normal Distribution *****************
     */
    // Coefficients in rational approximations.
    private static final double[] ICDF_A = new double[]{
        -3.969683028665376e+01, 2.209460984245205e+02,
        -2.759285104469687e+02, 1.383577518672690e+02,
        -3.066479806614716e+01, 2.506628277459239e+00};
    private static final double[] ICDF_B = new double[]{
        -5.447609879822406e+01, 1.615858368580409e+02,
        -1.556989798598866e+02, 6.680131188771972e+01,
        -1.328068155288572e+01};
    private static final double[] ICDF_C = new double[]{
        -7.784894002430293e-03, -3.223964580411365e-01,
        -2.400758277161838e+00, -2.549732539343734e+00,
        4.374664141464968e+00, 2.938163982698783e+00};
    private static final double[] ICDF_D = new double[]{
        7.784695709041462e-03, 3.224671290700398e-01,
        2.445134137142996e+00, 3.754408661907416e+00};
    private static final double P_LOW = 0.02425;
    private static final double P_HIGH = 0.97575;

    /**
     * <p>
     * Lower tail quantile for standard normal distribution function.</p>
     * <p>
     * This function returns an approximation of the inverse cumulative standard
     * normal distribution function. I.e., given P, it returns an approximation
     * to the X satisfying P = Pr{Z <= X} where Z is a random variable from the
     * standard normal distribution.</p>
     * <p>
     * The algorithm uses rational approximations.</p>
     *
     * @param p an <code>double</code> value
     * @param refine an <code>boolean</code> value
     * @return an <code>double</code> value
     */
    public static double getInvCDF(final double p, final boolean refine)
    {
        double retval;
        // The tests for 0 and 1 go through DoubleComparator and come before the range test, so a p
        // that compares equal to 0 or 1 yields an infinity. A NaN or any value outside [0, 1]
        // yields NaN.
        if (DoubleComparator.equals(p, 0))
        {
            retval = Double.NEGATIVE_INFINITY;
        } else if (DoubleComparator.equals(p, 1))
        {
            retval = Double.POSITIVE_INFINITY;
        } else if (Double.isNaN(p) || p < 0 || p > 1)
        {
            retval = Double.NaN;
        } else
        {
            double q, r;
            // Rational approximation for lower region.
            if (p < P_LOW)
            {
                // The lower tail, p < P_LOW (0.02425), uses q = sqrt(-2 ln p). P_HIGH is 1 - P_LOW
                // = 0.97575, and the upper branch mirrors this one with 1 - p and a negated
                // result.
                q = Math.sqrt(-2 * StrictMath.log(p));
                retval = (((((ICDF_C[0] * q + ICDF_C[1]) * q + ICDF_C[2]) * q + ICDF_C[3]) * q + ICDF_C[4]) * q + ICDF_C[5])
                        / ((((ICDF_D[0] * q + ICDF_D[1]) * q + ICDF_D[2]) * q + ICDF_D[3]) * q + 1);
            } // Rational approximation for upper region.
            else if (P_HIGH < p)
            {
                q = Math.sqrt(-2 * StrictMath.log(1 - p));
                retval = -(((((ICDF_C[0] * q + ICDF_C[1]) * q + ICDF_C[2]) * q + ICDF_C[3]) * q + ICDF_C[4]) * q + ICDF_C[5])
                        / ((((ICDF_D[0] * q + ICDF_D[1]) * q + ICDF_D[2]) * q + ICDF_D[3]) * q + 1);
            } else
            {//    Rational approximation for central region.
                // The central region works on q = p - 0.5, which makes the result odd about 0.5. p
                // = 0.5 gives exactly 0.
                q = p - 0.5;
                r = q * q;
                retval = (((((ICDF_A[0] * r + ICDF_A[1]) * r + ICDF_A[2]) * r + ICDF_A[3]) * r + ICDF_A[4]) * r + ICDF_A[5]) * q
                        / (((((ICDF_B[0] * r + ICDF_B[1]) * r + ICDF_B[2]) * r + ICDF_B[3]) * r + ICDF_B[4]) * r + 1);
            }
        }

        return refine ? refine(retval, p) : retval;
    }

    /**
     * Generates normal distribution by selected parameters in passed range
     *
     * @param from from value
     * @param to to value
     * @param step step
     * @param m Mean value ( μ )
     * @param sd Standard Deviation value ( σ )
     * @return DataModel containing normal distribution
     */
    public static ChartDataModel getNormalDistributionModel(final double from, final double to, final double step, final double m, final double sd)
    {
        ChartDataModel retval = new ChartDataModel();
        // Keys start at from and grow by repeated addition of step while f <= to. For example, 0
        // to 1 with step 0.25 gives the keys 0, 0.25, 0.5, 0.75 and 1.
        double f = from;
        while (f <= to)
        {
            double value = Statistics.normal(f, m, sd);
            retval.add(new DataColumnType[]{DataColumnType.KEY, DataColumnType.VALUE}, new Object[]{f, value});
            f = f + step;
        }
        return retval;
    }

    /**
     * Within-subgroup sigma used by Cp, Cpk, Cpm and ZTarget. The subgroup size n is read from the
     * first point only. For n above 4 the mean subgroup standard deviation is divided by getc4(n),
     * and for n up to 4 the mean subgroup range is divided by getd2(n).
     */
    private double getSigmaEstimator(ChartDataModel dataModel) throws DataFormatException
    {
        final int n = getN(dataModel);
        return (n > 4) ? averageSigma(dataModel) / getc4(n) : averageRange(dataModel) / getd2(n);
    }

    // Refine approximation z0 to incomplete normal using
    // Halley's rational method
    public static double refine(double z0, double p)
    {
        // One Halley step. e = Phi(z) - p, with Phi(z) written as 0.5*erfc(-z/sqrt(2)), and u is e
        // divided by the normal density at z. It runs only for 0 < p < 1, so exact 0, exact 1 and
        // NaN return z unchanged.
        double e, u, z = z0;
        if (p > 0 && p < 1)
        {
            e = 0.5 * erfc(-z / Math.sqrt(2)) - p;
            u = e * Math.sqrt(2 * Math.PI) * StrictMath.exp((z * z) / 2);
            z = z - u / (1 + z * u / 2);
        }
        return (z);
    }

    //function to calculate the cumulative normal distribution function
    //for standard normal distribution
    public double CND(final double x)
    {
        // Polynomial approximation of the standard normal CDF. w approximates Phi(|x|), and for
        // negative x the symmetry Phi(-x) = 1 - Phi(|x|) is applied.
        double retval;
        double L, K, w;
        double[] a = new double[]{
            0.31938153,
            -0.356563782,
            1.781477937,
            -1.821255978,
            1.330274429};
        L = Math.abs(x);
        K = 1.0 / (1.0 + 0.2316419 * L);
        w = 1.0 - 1.0 / Math.sqrt(2 * Math.PI) * StrictMath.exp(-L * L / 2) * (a[0] * K
                + a[1] * K * K + a[2] * (StrictMath.pow(K, 3)) + a[3] * (StrictMath.pow(K, 4)) + a[4] * (StrictMath.pow(K, 5)));
        if (x < 0)
        {
            retval = 1 - w;
        } else
        {
            retval = w;
        }
        return retval;
    }

    /**
     * Average range $\bar{r}$ of variance
     *
     * @param dataModel DataModel that should be used as source of data
     * @return average range $\bar{r}$ of variance
     * @throws DataFormatException if data is wrong
     */
    protected double averageRange(ChartDataModel dataModel) throws DataFormatException
    {
        // Unequal subgroup sizes throw the unchecked UnsupportedOperationException here, unlike
        // averageSigma.
        if (!isNconstant(dataModel))
        {
            throw new UnsupportedOperationException("n != constant");
        }
        double l = dataModel.getPointCount();
        double sum = 0;
        for (int i = 0; i < l; i++)
        {
            Object o = dataModel.getValueAt(DataColumnType.VALUE, i);
            sum += getRange((List<Object>)o);
        }
        // Zero points give NaN rather than 0.
        if (l != 0)
        {
            sum /= l;
        } else
        {
            sum = Double.NaN;
        }
        return sum;
    }

    /**
     *
     * @param dataModel
     * @param lowerSpecLimit
     * @param upperSpecLimit
     * @return the share of values outside the spec limits, per million values
     */
    public Double getActualDPM(final ChartDataModel dataModel, final Double lowerSpecLimit, final Double upperSpecLimit) throws DataFormatException
    {
        //TODO implement average as y value
        validateDataModel(dataModel);
        // Counts observed values rather than expected ones. A value above the upper limit or below
        // the lower one adds to f. Example: 3 of 1500 values outside gives 3/1500*1000000 = 2000.
        // With no non-null values the result is null.
        final int pointCount = dataModel.getPointCount();
        int c = 0;
        int f = 0;
        for (int i = 0; i < pointCount; i++)
        {
            for (Object o : (List<Object>)dataModel.getValueAt(DataColumnType.VALUE, i))
            {
                Double v = getDouble(o);
                if (v != null)
                {
                    c++;
                    if (upperSpecLimit != null && v > upperSpecLimit)
                    {
                        f++;
                    }
                    if (lowerSpecLimit != null && v < lowerSpecLimit)
                    {
                        f++;
                    }
                }
            }
        }
        return (c > 0) ? ((f / (double)c) * 1000000) : null;
    }

    /**
     * The Cp index assumes that the data has a normal distribution and that it
     * is in statistical control. The index incorporates a measure of process
     * variation compared to the spread between the upper and lower specification
     * limits.
     *
     * Cp = (upperSpecLimit – lowerSpecLimit) / (6 * σ)
     *
     * If the spec limits are equal to natural tolerance of the process (6 * σ),
     * then the value of Cp is 1. The value of Cp is larger if the process is
     * less variation (better performance) and smaller when the process has more
     * variation (worst performance).
     *
     * This metric is the ratio of the spread of the specifications to the spread
     * of the process. It is not sensitive to the location of the mean of the
     * process.
     *
     * Note: This calculator calculates sigma estimator and relies on normal
     * distribution.
     *
     * @param dataModel
     * @param lowerSpecLimit
     * @param upperSpecLimit
     * @return Cp
     */
    public Double getCP(final ChartDataModel dataModel, final Double lowerSpecLimit, final Double upperSpecLimit) throws DataFormatException
    {
        validateDataModel(dataModel);
        // With both limits the result is (USL - LSL) / 6 / sigma estimator. For example, limits 4
        // and 10 with sigma 0.5 give 6 / 3 = 2.0. With one limit it falls back to that one-sided
        // index, and with none it returns null.
        return (lowerSpecLimit != null && upperSpecLimit != null)
                ? Double.valueOf((upperSpecLimit - lowerSpecLimit) / 6d / getSigmaEstimator(dataModel))
                : (lowerSpecLimit == null && upperSpecLimit != null)
                ? getCPU(dataModel, upperSpecLimit)
                : (lowerSpecLimit != null && upperSpecLimit == null) ? getCPL(dataModel, lowerSpecLimit) : null;
    }

    /**
     * The Cpk index evaluates whether the process mean is located in the center
     * of the USL – LSL range. Cpk is also a ratio, and is defined at both of its
     * ends by taking the minimum of the following two results: (USL - µ) / 3 σ or
     * (µ-LSL) / 3 σ:
     *
     * Note: This calculator calculates sigma estimator and relies on normal
     * distribution.
     *
     * @param dataModel
     * @param lowerSpecLimit
     * @param upperSpecLimit
     * @return Cpk
     */
    public Double getCPK(final ChartDataModel dataModel, final Double lowerSpecLimit, final Double upperSpecLimit) throws DataFormatException
    {
        validateDataModel(dataModel);
        Double retval;
        // Each one-sided index is null when its limit is null, so with a single limit that side's
        // value is returned.
        Double u = getCPU(dataModel, upperSpecLimit);
        Double l = getCPL(dataModel, lowerSpecLimit);

        if (u != null && l != null)
        {
            retval = Math.min(u, l);
        } else if (u != null && l == null)
        {
            retval = u;
        } else if (u == null && l != null)
        {
            retval = l;
        } else
        {
            retval = null;
        }
        return retval;
    }

    /**
     * The Cpl index relates the distance between the process mean and the
     * lower spec limit to 3 σ.
     *
     * Note: This calculator calculates sigma estimator and relies on normal
     * distribution.
     *
     * @param dataModel
     * @param lowerSpecLimit
     * @return Cpl
     */
    public Double getCPL(final ChartDataModel dataModel, final Double lowerSpecLimit) throws DataFormatException
    {
        Double retval = null;
        if (lowerSpecLimit != null)
        {
            validateDataModel(dataModel);
            final double mean = getGAverage(dataModel);
            // Positive only while the mean is above the lower limit. For example, mean 7, limit 4
            // and sigma 0.5 give 3 / 1.5 = 2.0.
            retval = (mean - lowerSpecLimit) / 3d / getSigmaEstimator(dataModel);
        }
        return retval;
    }

    /**
     * Cpm is the Taguchi capability index.
     *
     * Cpm = (USL - LSL) / (6 * sqrt(σ^2 + (μ - m)^2))
     *
     * The main advantage of Cpm over Cp, Cpk, etc. is that the target value is
     * included in the formula. In the index, values less than 1 indicate that
     * (μ - m)^2, the square of the difference between the process mean and target
     * value, is becoming large relative to the variance σ^2.
     *
     * @param dataModel distribution
     * @param lowerSpecLimit minimum
     * @param upperSpecLimit maximum
     * @param targetValue target value, or null for the mean of the specification limits
     * @return Cpm value
     */
    public Double getCPM(final ChartDataModel dataModel, final Double lowerSpecLimit, final Double upperSpecLimit, final Double targetValue) throws DataFormatException
    {
        Double retval = null;
        if (lowerSpecLimit != null && upperSpecLimit != null)
        {
            // The target defaults to the midpoint of the limits. Example: limits 4 and 10, target
            // 7, mean 7.3 and sigma 0.4 give sqrt(0.09 + 0.16) = 0.5, so Cpm = 6 / 3 = 2.0. If
            // either limit is missing the result is null.
            final Double target = (targetValue != null)
                    ? targetValue
                    : (upperSpecLimit + lowerSpecLimit) / 2d;
            validateDataModel(dataModel);
            final double mean = getGAverage(dataModel);
            final double sd = getSigmaEstimator(dataModel);
            retval = (upperSpecLimit - lowerSpecLimit)
                    / (6 * Math.sqrt(sq(mean - target) + (sd * sd)));
        }
        return retval;
    }

    /**
     * The Cpu index relates the distance between the upper spec limit and the
     * process mean to 3 σ.
     *
     * Note: This calculator calculates sigma estimator and relies on normal
     * distribution.
     *
     * @param dataModel
     * @param upperSpecLimit
     * @return Cpu
     */
    public Double getCPU(final ChartDataModel dataModel, final Double upperSpecLimit) throws DataFormatException
    {
        Double retval = null;
        if (upperSpecLimit != null)
        {
            validateDataModel(dataModel);
            final double mean = getGAverage(dataModel);
            retval = (upperSpecLimit - mean) / 3d / getSigmaEstimator(dataModel);
        }
        return retval;
    }

    /**
     * Expected parts per million outside the limits under a normal model, using getStdDev rather
     * than the sigma estimator. A missing limit contributes 0, and two missing limits give null.
     * Example: mean 0, std dev 1, upper limit 3 and no lower limit give 1 - Phi(3) ≈ 0.00135, so
     * about 1350.
     */
    public Double getDPM(final ChartDataModel dataModel, final Double lowerSpecLimit, final Double upperSpecLimit) throws DataFormatException
    {
        validateDataModel(dataModel);

        double stdDev = getStdDev(dataModel);
        double gMean = getGAverage(dataModel);
        double sigmaL = (lowerSpecLimit != null) ? CND((lowerSpecLimit - gMean) / stdDev) : 0;
        double sigmaU = (upperSpecLimit != null) ? 1 - CND((upperSpecLimit - gMean) / stdDev) : 0;

        return (upperSpecLimit == null && lowerSpecLimit == null) ? null : (sigmaU + sigmaL) * 1000000;
    }

    public Double getDPMPercent(final ChartDataModel dataModel, final Double lowerSpecLimit, final Double upperSpecLimit) throws DataFormatException
    {
        Double v = getDPM(dataModel, lowerSpecLimit, upperSpecLimit);
        // Converts ppm to percent, so 1350 becomes 0.135.
        return (v != null) ? v / 1000000 * 100 : null;
    }

    public Double getDefectsPercent(final ChartDataModel dataModel, final Double lowerSpecLimit, final Double upperSpecLimit) throws DataFormatException
    {
        return getActualDPM(dataModel, lowerSpecLimit, upperSpecLimit) / 1000000 * 100;
    }

    public Double getMax(final ChartDataModel dataModel) throws DataFormatException
    {
        //TODO implement average as y value
        final int pointCount = dataModel.getPointCount();
        // No validateDataModel call here, so empty entries are skipped rather than rejected. The
        // result is null when no entry is non-empty.
        double max = Double.NEGATIVE_INFINITY;
        boolean none = true;
        for (int i = 0; i < pointCount; i++)
        {
            List values = (List)dataModel.getValueAt(DataColumnType.VALUE, i);
            for (int x = 0; x < values.size(); x++)
            {
                if (!isEmpty(values.get(x)))
                {
                    double v = getDouble(values.get(x));
                    if (v > max)
                    {
                        max = v;
                    }
                    none = false;
                }
            }
        }
        return (none) ? null : max;
    }

    public Double getMedian(final ChartDataModel dataModel) throws DataFormatException
    {
        //TODO implement average as y value
        validateDataModel(dataModel);
        final int pointCount = dataModel.getPointCount();
        // Counts each distinct value, then walks the sorted distinct values until the running
        // count reaches (total + 1) / 2. Example: 1, 2, 3, 4 gives c = 2.5, and the running count
        // first reaches it at the value 3, which is returned. Even totals are not averaged.
        Hashtable<Double, Integer> divMap = new Hashtable<Double, Integer>();
        double v;
        int total = 0;
        for (int i = 0; i < pointCount; i++)
        {
            List values = (List)dataModel.getValueAt(DataColumnType.VALUE, i);
            for (int x = 0; x < values.size(); x++)
            {
                if (!isEmpty(values.get(x)))
                {
                    v = getDouble(values.get(x));
                    total++;
                    Integer c = divMap.get(v);
                    if (c == null)
                    {
                        divMap.put(v, 1);
                    } else
                    {
                        divMap.put(v, c + 1);
                    }
                }
            }
        }
        // NEGATIVE_INFINITY is only a placeholder, because with no values null is returned.
        double median = Double.NEGATIVE_INFINITY;
        if (total != 0)
        {
            double c = (total + 1) / 2.0;
            List<Double> keyList = new ArrayList<Double>(divMap.size());
            Enumeration<Double> keys = divMap.keys();
            while (keys.hasMoreElements())
            {
                keyList.add(keys.nextElement());
            }
            // Hashtable accepts no null keys, so the null branches of this comparator are never
            // reached. Non-null keys sort ascending.
            Collections.sort(keyList, new Comparator<Double>()
            {
                @Override
                public int compare(Double o1, Double o2)
                {
                    int retval = -1;
                    if ((o1 != null || o2 != null) && o1 != null)
                    {
                        if (o2 == null)
                        {
                            retval = 1;
                        } else
                        {
                            double i1 = o1;
                            double i2 = o2;
                            retval = (i1 > i2) ? 1 : (i1 == i2) ? 0 : -1;
                        }

                    }
                    return retval;
                }
            });

            int index = 0;
            int temp = 0;
            for (int i = 0; i < keyList.size(); i++)
            {
                temp += divMap.get(keyList.get(i));
                index = i;
                if (temp >= c)
                {
                    break;
                }
            }
            //TODO get average
            median = keyList.get(index);
        }
        return (total != 0) ? median : null;
    }

    public Double getMin(final ChartDataModel dataModel) throws DataFormatException
    {
        //TODO implement average as y value
        final int pointCount = dataModel.getPointCount();
        // Same rules as getMax: empty entries are skipped, and the result is null when none
        // remain.
        double min = Double.POSITIVE_INFINITY;
        boolean none = true;
        for (int i = 0; i < pointCount; i++)
        {
            List values = (List)dataModel.getValueAt(DataColumnType.VALUE, i);
            for (int x = 0; x < values.size(); x++)
            {
                if (!isEmpty(values.get(x)))
                {
                    double v = getDouble(values.get(x));
                    if (v < min)
                    {
                        min = v;
                    }
                    none = false;
                }
            }
        }
        return (none) ? null : min;
    }

    public Double getMode(final ChartDataModel dataModel) throws DataFormatException
    {
        //TODO implement average as y value
        validateDataModel(dataModel);
        final int pointCount = dataModel.getPointCount();
        Hashtable<Double, Integer> divMap = new Hashtable<Double, Integer>();
        double v;
        int total = 0;
        for (int i = 0; i < pointCount; i++)
        {
            List values = (List)dataModel.getValueAt(DataColumnType.VALUE, i);
            for (int x = 0; x < values.size(); x++)
            {
                if (!isEmpty(values.get(x)))
                {
                    v = getDouble(values.get(x));
                    total++;
                    Integer c = divMap.get(v);
                    if (c == null)
                    {
                        divMap.put(v, 1);
                    } else
                    {
                        divMap.put(v, c + 1);
                    }
                }
            }
        }
        double mode;
        if (total == 0)
        {
            mode = Double.NEGATIVE_INFINITY;
        } else
        {
            Enumeration<Double> keys = divMap.keys();

            // On equal counts, the key met first in Hashtable enumeration order wins, since only a
            // strictly larger count replaces it. That order does not follow the values.
            int max = -1;
            double index = Double.NEGATIVE_INFINITY;
            while (keys.hasMoreElements())
            {
                Double key = keys.nextElement();
                int temp = divMap.get(key);
                if (temp > max)
                {
                    index = key;
                    max = temp;
                }
            }
            mode = index;
        }
        return (total != 0) ? mode : null;
    }

    protected int getN(ChartDataModel dataModel)
    {
        // Size of the first subgroup only, or 0 for a model with no points.
        return (dataModel.getPointCount() != 0) ? ((List)dataModel.getValueAt(DataColumnType.VALUE, 0)).size() : 0;
    }

    /**
     * Pp is an index that measures process performance and is not related to the
     * process specification limits. It can be used when important customers
     * simply want to see the normal variation of the process data.
     *
     * Pp = (USL - LSL) / (6 * σ)
     *
     * The simplest way to describe this difference between Cp and Pp is that Cp
     * is calculated when the process is in a state of statistical process control
     * (in control, stable, etc.) where as Pp is calculated when the process is
     * not in control.
     *
     * @param dataModel
     * @param lowerSpecLimit
     * @param upperSpecLimit
     * @return Pp value
     */
    public Double getPP(final ChartDataModel dataModel, final Double lowerSpecLimit, final Double upperSpecLimit) throws DataFormatException
    {
        validateDataModel(dataModel);
        // Same shape as getCP, but it divides by getStdDev instead of the within-subgroup
        // estimator.
        return (lowerSpecLimit != null && upperSpecLimit != null)
                ? Double.valueOf((upperSpecLimit - lowerSpecLimit) / 6d / getStdDev(dataModel))
                : (lowerSpecLimit == null && upperSpecLimit != null)
                ? getPPU(dataModel, upperSpecLimit)
                : (lowerSpecLimit != null && upperSpecLimit == null) ? getPPL(dataModel, lowerSpecLimit) : null;
    }

    /**
     * PPK - Calculates the estimated process standard deviation, from which Ppk
     * is derived, as True Standard Deviation.
     *
     * @param dataModel
     * @param lowerSpecLimit
     * @param upperSpecLimit
     * @return
     */
    public Double getPPK(final ChartDataModel dataModel, final Double lowerSpecLimit, final Double upperSpecLimit) throws DataFormatException
    {
        validateDataModel(dataModel);
        Double retval;
        Double u = getPPU(dataModel, upperSpecLimit);
        Double l = getPPL(dataModel, lowerSpecLimit);

        if (u != null && l != null)
        {
            retval = Math.min(u, l);
        } else if (u != null && l == null)
        {
            retval = u;
        } else if (u == null && l != null)
        {
            retval = l;
        } else
        {
            retval = null;
        }
        return retval;
    }

    /**
     * PPL - Lower performance index (1 – sided) that uses actual standard
     * deviation
     *
     * @param dataModel
     * @param lowerSpecLimit
     * @return
     */
    public Double getPPL(final ChartDataModel dataModel, final Double lowerSpecLimit) throws DataFormatException
    {
        Double retval = null;
        if (lowerSpecLimit != null)
        {
            validateDataModel(dataModel);
            final double mean = getGAverage(dataModel);
            final double stdDev = getStdDev(dataModel);
            retval = (mean - lowerSpecLimit) / 3d / stdDev;
        }
        return retval;
    }

    /**
     * PPU - Upper performance index (1 – sided) that uses actual standard
     * deviation
     *
     * @param dataModel
     * @param upperSpecLimit
     * @return
     */
    public Double getPPU(final ChartDataModel dataModel, final Double upperSpecLimit) throws DataFormatException
    {
        validateDataModel(dataModel);
        return (upperSpecLimit != null) ? (upperSpecLimit - getGAverage(dataModel)) / 3d / getStdDev(dataModel) : null;
    }

    protected double getRange(List<Object> values) throws DataFormatException
    {
        // Spread of one subgroup, which is 0 for a single value.
        return Statistics.max(values) - Statistics.min(values);
    }

    public Double getSigmaCapability(final ChartDataModel dataModel, final Double lowerSpecLimit, final Double upperSpecLimit) throws DataFormatException
    {
        Double zBench = getZBench(dataModel, lowerSpecLimit, upperSpecLimit);
        // Adds the 1.5 sigma shift to |Z-Bench|, so a Z-Bench of 3.0 gives 4.5.
        return (zBench != null) ? Math.abs(zBench) + 1.5 : null;
    }

    /**
     * Z-Bench is estimate of a process performance reported in terms of relative
     * location to specifications in multiples of standard deviation relative to
     * expected shift (1.5*Sigma) if Defects Per Million is measured.
     *
     * Upper and lower specs can be shifted, but Z-Bench on both sides of a
     * specification is the same value.
     *
     * If Defects Per Million is ZERO for both specification limits, an exact
     * Z-Bench cannot be calculated. In this case, the Z value for the DPM
     * calculation resolution specified can be used as the estimated Z-Bench.
     *
     * @param dataModel
     * @param lowerSpecLimit
     * @param upperSpecLimit
     */
    public Double getZBench(final ChartDataModel dataModel, final Double lowerSpecLimit, final Double upperSpecLimit) throws DataFormatException
    {
        validateDataModel(dataModel);
        Double retval;
        Double dpm = getDPM(dataModel, lowerSpecLimit, upperSpecLimit);
        if (dpm != null)
        {
            // The DPM is converted back into a one-sided z. 1350 ppm gives p = 0.99865, which maps
            // to a z of about 3.0. A DPM of zero gives p = 1, which getInvCDF maps to positive
            // infinity.
            retval = getInvCDF(1.0 - (dpm / 1000000), true);
        } else
        {
            retval = null;
        }

        return retval;
    }

    public Double getZTarget(final ChartDataModel dataModel, final Double lowerSpecLimit, final Double upperSpecLimit, final Double targetValue) throws DataFormatException
    {
        Double target;
        // Without an explicit target, the midpoint is used only when both limits exist; otherwise
        // the result is null. The result is the distance of the grand mean from the target in
        // units of 3 sigma estimators.
        if (targetValue == null)
        {
            if (lowerSpecLimit != null && upperSpecLimit != null)
            {
                target = (lowerSpecLimit + upperSpecLimit) / 2d;
            } else
            {
                target = null;
            }
        } else
        {
            target = targetValue;
        }
        return (target != null)
                ? Math.abs(getGAverage(dataModel) - target) / 3d / getSigmaEstimator(dataModel) : null;
    }

    public double sq(double x)
    {
        return x * x;
    }

    /**
     * Sample standard deviation with divisor size - 1. An empty list returns 0, and a single value
     * gives 0/0, which is NaN.
     */
    public double standardDeviation(List<Object> values) throws DataFormatException
    {
        double sum = 0;
        if (values.size() != 0)
        {
            double mean = Statistics.average(values);
            for (int i = 0; i < values.size(); i++)
            {
                sum += StrictMath.pow(getDouble(values.get(i)) - mean, 2d);
            }
            sum = Math.sqrt(sum / (values.size() - 1));
        }
        return sum;
    }

    @Override
    public void validateDataModel(ChartDataModel dataModel) throws DataFormatException
    {
        // Order matters here. A null model or one with zero points is rejected before getCount is
        // called, and fewer than two values overall is rejected before the per-entry scan. After
        // this method returns, no VALUE list holds an empty entry.
        if (dataModel == null || dataModel.getPointCount() == 0)
        {
            throw new DataFormatException("data model can not be empty");
        } else
        {
            if (getCount(dataModel) <= 1)
            {
                throw new DataFormatException("Histogram data should contain at least 2 data values");
            } else
            {
                validateDataModel("X Bar chart ", dataModel, 2, null, 1, null);
                final int pointCount = dataModel.getPointCount();
                for (int i = 0; i < pointCount; i++)
                {
                    for (Object o : (List<Object>)dataModel.getValueAt(DataColumnType.VALUE, i))
                    {
                        if (isEmpty(o))
                        {
                            throw new DataFormatException("X Bar chart data should not contain empty values");
                        }
                    }

                }
            }
        }
    }
}
