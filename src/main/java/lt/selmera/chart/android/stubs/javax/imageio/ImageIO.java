package lt.selmera.chart.android.stubs.javax.imageio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;
import lt.selmera.chart.android.stubs.javax.imageio.stream.MemoryCacheImageInputStream;
import lt.selmera.chart.android.stubs.javax.imageio.stream.MemoryCacheImageOutputStream;

public class ImageIO {
    /**
     * Current application context.
     */
    private static Context context;

    /**
     * Get the actual application context.
     * @return Saved {@link Context}
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Determines whether image with given file name represents JPEG image.
     * @param name File name
     * @return {@code true} if it is jpg, {@code false} otherwise
     */
    private static boolean isJPGName(String name) {
        // Matches only "jpg" or "jpeg", ignoring case; null and any other name yield false.
        boolean result = false;
        if (name != null) {
            String match = name.toLowerCase();
            if (match.equals("jpg") || match.equals("jpeg")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * A path that is not a regular file falls back to an asset lookup by its bare name, dropping
     * the parent directories.
     */
    public static BufferedImage read(File file) throws IOException {
        if (!file.isFile()) {
            return read(file.getName());
        }
        InputStream stream = new FileInputStream(file);
        // The file stream is closed even when decoding fails.
        try {
            return read(stream);
        } finally {
            stream.close();
        }
    }

    /**
     * Decodes the stream without closing it; data that cannot be decoded gives null from
     * BitmapFactory, reported here as IOException.
     */
    public static BufferedImage read(InputStream stream) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        if (bitmap == null) {
            throw new IOException();
        }
        return new BufferedImage(bitmap);
    }

    /**
     * Tries to read a {@link BufferedImage} from the given asset file.
     * @param fileName File name of the {@link BufferedImage}
     * @return {@link BufferedImage}
     * @throws IOException File can't be accessed or decoded
     */
    public static BufferedImage read(String fileName) throws IOException {
        // Without a saved context this throws IllegalArgumentException rather than IOException.
        Context context = getContext();
        if (context != null) {
            return read(context.getAssets().open(fileName));
        }
        throw new IllegalArgumentException("Current activity is not set.");
    }

    /**
     * Any I/O failure is printed and results in null instead of being thrown.
     */
    public static BufferedImage read(URL url) throws IOException {
        BufferedImage result;
        try {
            URLConnection con = url.openConnection();
            con.setDoInput(true);
            con.connect();
            result = read(con.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public static BufferedImage read(MemoryCacheImageInputStream stream) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(stream.getStream());
        if (bitmap == null) {
            throw new IOException();
        }
        return new BufferedImage(bitmap);
    }

    /**
     * Sets new {@link Context}.
     * @param context Define {@link Context}
     */
    public static void setContext(Context context) {
        ImageIO.context = context;
    }

    public static void write(BufferedImage bufImage, String format, MemoryCacheImageOutputStream stream) throws IOException {
        // Quality 90 affects only JPEG; every other format is written as PNG, and a failed
        // compress is reported as IOException.
        if (!bufImage.getBitmap().compress(isJPGName(format) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, stream.getStream())) {
            throw new IOException();
        }
    }
}
