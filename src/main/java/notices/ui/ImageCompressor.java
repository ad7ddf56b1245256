/*
 * Shrinks a picture file for upload and turns a file into Base64 text. compress reads the image
 * size first, picks a power-of-two sample size, decodes the smaller bitmap, writes it as JPEG into
 * an ImageCompressor folder under the app cache and returns that file; toBase64 then reads such a
 * file whole. Both rethrow any failure unchecked through sneakyThrow.
 */
package notices.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageCompressor {

    /**
     * Output names go down to the second, so two compressions within one second share a name and
     * the later file overwrites the earlier.
     */
    public static final SimpleDateFormat fileNameFormat =
            new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

    public static File compress(Context context, String sourcePath) {
        try {
            if (context == null) {
                throw new NullPointerException("Context must not be null.");
            }

            File cacheBase = context.getExternalCacheDir();

            // getExternalCacheDir returns null when shared storage is unavailable, so the internal
            // cache is the fallback.
            if (cacheBase == null) {
                cacheBase = context.getCacheDir();
            }

            String targetDirectoryPath = cacheBase.getAbsolutePath()
                    + "/ImageCompressor";

            File targetDirectory = new File(targetDirectoryPath);

            if (!targetDirectory.exists()) {
                targetDirectory.mkdirs();
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only outWidth and outHeight are filled by this pass; no pixels are decoded.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(sourcePath, options);

            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            int sampleSize = 1;

            // Doubles the sample while one more halving keeps both sides at least 350. For
            // 4000x3000: 1 gives 2000x1500, so 2; 2 gives 1000x750, so 4; 4 gives 500x375, so 8; 8
            // gives 250, so it stops at 8, about 500x375 pixels.
            while (outWidth / sampleSize / 2 >= 350 && outHeight / sampleSize / 2 >= 350) {
                sampleSize *= 2;
            }

            // A fresh Options object drops inJustDecodeBounds so this decode returns pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;

            Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);

            File outputFile = new File(targetDirectory,
                    fileNameFormat.format(new Date()) + ".jpg");

            ByteArrayOutputStream outputBytes = new ByteArrayOutputStream();

            // Quality stays at 100; the size cut comes from sampling alone.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputBytes);

            try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                outputStream.write(outputBytes.toByteArray());
                outputStream.flush();
            }

            return outputFile;
        } catch (Throwable thrown) {
            // Passes checked I/O exceptions on without declaring them
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the whole file as Base64 text on one line, the form sent as imgbytesInBase64.
     */
    public static String toBase64(File file) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            FileInputStream inputStream = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            inputStream.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to the inferred type lets a checked exception escape with no throws clause; the
     * RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
