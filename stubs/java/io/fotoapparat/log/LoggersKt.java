/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: the loggers this app
 * builds. */
package io.fotoapparat.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public final class LoggersKt {

    private LoggersKt() {
    }

    /** Hands every line to all the given loggers. */
    public static Logger loggers(Logger... loggers) {
        return message -> {
            for (Logger logger : loggers) {
                logger.log(message);
            }
        };
    }

    public static Logger logcat() {
        return message -> Log.d("Fotoapparat", message);
    }

    /** Appends the lines to fotoapparat.log in the app's external files dir (internal without one). */
    public static Logger fileLogger(Context context) {
        File dir = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
        final File file = new File(dir, "fotoapparat.log");
        return message -> {
            synchronized (file) {
                try (Writer writer = new FileWriter(file, true)) {
                    writer.write(System.currentTimeMillis() + " " + message + "\n");
                } catch (IOException e) {
                    Log.w("Fotoapparat", "cannot write " + file, e);
                }
            }
        };
    }
}
