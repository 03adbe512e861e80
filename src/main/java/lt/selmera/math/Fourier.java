package lt.selmera.math;

public class Fourier {
	
    /**
     * Fast Fourier Transform implementation, computed in place.
     * 
     * @param real array containing real parts; overwritten with the result
     * @param imag array containing imaginary parts; overwritten with the result
     * @param dir the direction (sign) of the FFT
     */

    public static void fft(final double[] real, final double[] imag, final double dir) {
        // n must be a power of two and imag must be as long as real. For n = 3 the butterfly index
        // i1 reaches 3 and goes out of bounds.
        int n = real.length;

        // Do the bit reversal
        int j = 0;
        for (int i = 0; i < n; i++) {
            // Swaps each bit-reversed pair once only, when j > i.
            if (j > i) {
                double temp = real[i];
                real[i] = real[j];
                real[j] = temp;
                temp = imag[i];
                imag[i] = imag[j];
                imag[j] = temp;
            }
            int k = n / 2;
            while (k >= 1 && j + 1 > k) {
                j = j - k;
                k = k / 2;
            }
            j = j + k;
        }


        // Compute the FFT 
        int l2;
    	for (int l1 = 1; l1 < n; l1 = l2) {
    		l2 = l1 * 2;
    		// c1 is cos(theta) - 1 computed as -2*sin²(theta/2), which avoids cancellation for
    		// small theta. c2 is sin(theta).
    		double theta = Math.PI * dir / l1;
    		double s = StrictMath.sin(0.5 * theta);
    		double c1 = -2.0 * s * s;
    		double c2 = StrictMath.sin(theta);
		       
    		double u1 = 1.0; 
    		double u2 = 0.0;
    		for (int j2 = 0; j2 < l1; j2++) {
                for (int i3 = j2; i3 < n; i3 += l2) {
                    int i1 = i3 + l1;
                    double t1 = real[i1] * u1 - imag[i1] * u2; 
                    double t2 = imag[i1] * u1 + real[i1] * u2;
                    real[i1] = real[i3] - t1; 
                    imag[i1] = imag[i3] - t2;
                    real[i3] += t1;
                    imag[i3] += t2;
                   }
                // rotate the twiddle factor by theta
                double z = u1 * c1 - u2 * c2 + u1;
                u2 += u1 * c2 + u2 * c1;
                u1 = z;
            }
        }
    }

}
