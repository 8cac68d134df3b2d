/*
 * Finds the folder LogUtil writes to and packs it into a zip in the app's external cache. Its
 * folder checks read LogUtil.LOG_FOLDER_PATH, which LogUtil.configure rewrites, so they give
 * different answers before and after configure has run. compressFolder sets the zip path, removes
 * any old archive, adds the log folder to logFiles and hands that list to ZipUtil.zipFolders.
 */
package com.cydavio.library.utils.log;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogManageUtil {
    private static final String TAG = LogManageUtil.class.getSimpleName();

    private static final String LOG_FILE_FOLDER = "VelbevioLog";
    private static final String ZIP_NAME = LOG_FILE_FOLDER + ".zip";
    /**
     * Starts under shared external storage; compressFolder replaces it with a cache-dir path, so
     * getZipLogFIlePath returns this first value until compressFolder has run.
     */
    private String ZIP_LOG_FILE_PATH = Environment.getExternalStorageDirectory() + File.separator + LOG_FILE_FOLDER + File.separator + ZIP_NAME;
    private static final String STORE_LOG_FOLDER_PATH = Environment.getExternalStorageDirectory() + File.separator + "Store";

    private Context context;
    /**
     * Source paths passed to ZipUtil.zipFolders; each compressFolder call appends the log folder
     * to this list.
     */
    private List<String> logFiles = new ArrayList<>();


    public LogManageUtil(Context context) {
        this.context = context;
    }

    public boolean isExistLogFolder() {
        File path = new File(LogUtil.LOG_FOLDER_PATH);
        return path.exists() && path.isDirectory();
    }

    public boolean isExistStoreLogFolder() {
        File path = new File(STORE_LOG_FOLDER_PATH);
        return path.exists() && path.isDirectory();
    }

    public File getLogFolder() {
        if (isExistLogFolder()) {
            return new File(LogUtil.LOG_FOLDER_PATH);
        } else {
            return null;
        }
    }

    public File compressFolder() {
        try {
            ZIP_LOG_FILE_PATH = context.getExternalCacheDir() + File.separator + LOG_FILE_FOLDER + File.separator + ZIP_NAME;
            LogUtil.d(TAG,"日志压缩包路径:" + ZIP_LOG_FILE_PATH);
            File zipFile = new File(ZIP_LOG_FILE_PATH);
            if (!zipFile.getParentFile().exists()) {
                zipFile.getParentFile().mkdir();
            }
            // With the old archive gone, the exists check below returns null when zipFolders could
            // not create the file, since zipFolders prints its errors rather than throwing them.
            if (zipFile.exists() && zipFile.isFile()) {
                zipFile.delete();
            }
            logFiles.add(LogUtil.LOG_FOLDER_PATH);
            ZipUtil.zipFolders(logFiles, ZIP_LOG_FILE_PATH);
            if (zipFile.exists()) {
                return zipFile;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getZipLogFIlePath() {
        return ZIP_LOG_FILE_PATH;
    }
}
