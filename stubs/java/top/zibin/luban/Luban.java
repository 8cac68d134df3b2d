/* Stand-in for Luban (top.zibin.luban), not served by any registry: the members this app calls.
 * Images at or under the ignoreBy size are handed back as they are; bigger ones are decoded with
 * BitmapFactory (sampled down while needed) and re-encoded as JPEG, lowering the quality until the
 * file fits, into the app's cache directory. */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Luban {

    /** Longest side, in pixels, of the first decode of a big image. */
    private static final int MAX_SIDE = 4096;
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private int ignoreByKb = 100;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        public Builder load(String path) {
            files.add(new File(path));
            return this;
        }

        /** Files of at most this many KB are not compressed. */
        public Builder ignoreBy(int size) {
            ignoreByKb = size;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Compresses on a worker thread; the listener is called on the main thread for each file. */
        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final List<File> sources = new ArrayList<>(files);
            final OnCompressListener callback = listener;
            if (callback != null) {
                main.post(callback::onStart);
            }
            new Thread(() -> {
                for (File source : sources) {
                    try {
                        File result = compress(source);
                        if (callback != null) {
                            main.post(() -> callback.onSuccess(result));
                        }
                    } catch (IOException | RuntimeException e) {
                        if (callback != null) {
                            main.post(() -> callback.onError(e));
                        }
                    }
                }
            }, "luban").start();
        }

        /** Compresses on the calling thread; a listener set here hears of each file on that thread too. */
        public List<File> get() throws IOException {
            if (listener != null) {
                listener.onStart();
            }
            List<File> results = new ArrayList<>();
            for (File source : files) {
                try {
                    File result = compress(source);
                    results.add(result);
                    if (listener != null) {
                        listener.onSuccess(result);
                    }
                } catch (IOException | RuntimeException e) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                    throw e;
                }
            }
            return results;
        }

        private File compress(File source) throws IOException {
            long limit = ignoreByKb * 1024L;
            if (source.length() <= limit) {
                return source;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new IOException("not a decodable image: " + source);
            }
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (true) {
                options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                // Unlike Luban, no EXIF orientation is read, so a JPEG that relies on that tag is
                // written unrotated.
                Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
                if (bitmap == null) {
                    throw new IOException("not a decodable image: " + source);
                }
                boolean fits = false;
                // Real Luban encodes once at a fixed quality, with a sample size taken from the
                // image's dimensions. This stub instead steps the quality down from 90 by 10, then
                // halves the size, until the bytes fit the ignoreBy limit.
                for (int quality = 90; quality >= 10 && !fits; quality -= 10) {
                    out.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    fits = out.size() <= limit;
                }
                boolean smallest = bitmap.getWidth() <= 1 && bitmap.getHeight() <= 1;
                bitmap.recycle();
                if (fits || smallest) {
                    break;
                }
                sampleSize *= 2;
            }
            // Real Luban writes into a luban_disk_cache folder of the cache directory by default,
            // not this one.
            File dir = new File(context.getCacheDir(), "luban");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File target = new File(dir, System.currentTimeMillis() + "_" + COUNTER.incrementAndGet() + ".jpg");
            try (OutputStream fileOut = new FileOutputStream(target)) {
                out.writeTo(fileOut);
            }
            return target;
        }
    }
}
