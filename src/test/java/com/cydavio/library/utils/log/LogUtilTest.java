/*
 * Configures LogUtil against the application, writes one line by tag and one by class, then reads
 * the log file under the external cache directory. LogManageUtil then zips the log folder, and the
 * zip entry for the log must hold exactly what the file holds. configure has to run before any
 * logging, since it sets LOG_FILE_PATH.
 */
package com.cydavio.library.utils.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** J41: after configure LogUtil writes its file log, and LogManageUtil zips the log folder for upload. */
@RunWith(HostRunner.class)
public class LogUtilTest {

    @Test
    public void configuredLogIsWrittenToItsFileAndZipped() throws Exception {
        AppHost.prepare();
        Application app = AppHost.app();
        LogUtil.configure(app);

        LogUtil.e("Upload", "upload failed: 500");
        // The class form logs under the class's simple name, "LogUtilTest".
        LogUtil.info(LogUtilTest.class, "checked for update");

        File log = new File(app.getExternalCacheDir(), "wncs/log.txt");
        assertEquals(log.getPath(), LogUtil.LOG_FILE_PATH);
        String written = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // Each line reads level, the bracketed log name, a bracketed number, the bracketed tag and
        // the message; (?s) lets .* cross line breaks.
        assertTrue(written, written.matches("(?s).*ERROR \\[VelbevioLog\\]-\\[\\d+\\] \\[Upload\\] upload failed: 500\n.*"));
        // INFO is padded with a second space, so the level column keeps the same width as ERROR.
        assertTrue(written, written.contains("INFO  [VelbevioLog]-") && written.contains("[LogUtilTest] checked for update"));

        LogManageUtil manager = new LogManageUtil(app);
        assertTrue(manager.isExistLogFolder());
        // The log folder exists once something is logged, while the store folder has not been
        // created.
        assertFalse(manager.isExistStoreLogFolder());
        File zip = manager.compressFolder();

        assertEquals(new File(app.getExternalCacheDir(), "VelbevioLog/VelbevioLog.zip"), zip);
        assertEquals(zip.getPath(), manager.getZipLogFIlePath());
        // The entry name is the log's path relative to the cache directory, and its content
        // matches the file as it stands after zipping.
        assertEquals(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8), entry(zip, "wncs/log.txt"));
    }

    /**
     * Scans the zip's entries in order and returns the first one with the given name, failing the
     * test if there is none.
     */
    private static String entry(File zip, String name) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.getName().equals(name)) {
                    return read(in);
                }
            }
        }
        throw new AssertionError(name + " not in " + zip);
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, then decodes the bytes as
     * UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
