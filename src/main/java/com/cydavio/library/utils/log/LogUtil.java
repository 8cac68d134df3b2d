/*
 * Wraps a log4j logger named by LOGGER_NAME in static Android-style methods that put the tag in
 * front of each message. configure must run first: it moves LOG_FOLDER_PATH and LOG_FILE_PATH
 * under the app's external cache directory, creates that folder, and sets up file-only output with
 * logcat turned off. LogManageUtil reads the same public paths, so it sees the cache location only
 * after configure has run.
 */
package com.cydavio.library.utils.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogUtil {
    private static final String TAG = LogUtil.class.getSimpleName();
    private static Logger mLogger;
    private static final String APP_NAME = "wncs";
    /**
     * Default under shared external storage; createLogFileDir replaces it with the external cache
     * directory plus "wncs", without the "log" suffix.
     */
    public static String LOG_FOLDER_PATH = Environment.getExternalStorageDirectory() + File.separator + APP_NAME+"log";
    public static String LOG_FILE_PATH = LOG_FOLDER_PATH + File.separator + "log.txt";
    // 默认文件的最大size为5M
    private static final long LOG_FILE_SIZE = 5 * 1024 * 1024;
    public final static boolean DEBUG = true;

    /**
     * 日志记录器名称
     */
    private static final String LOGGER_NAME = "VelbevioLog";

    public static void configure(Context context) {
        createLogFileDir(context);
        // set log config
        LogConfigurator logConfigurator = new LogConfigurator();
        // The file rolls over at LOG_FILE_SIZE, which is 5 * 1024 * 1024 = 5,242,880 bytes, and up
        // to 3 backups are kept.
        logConfigurator.setFileName(LOG_FILE_PATH);
        logConfigurator.setRootLevel(Level.DEBUG);
        // 设置日志的最大备份数
        logConfigurator.setMaxBackupSize(3);
        logConfigurator.setLevel("org.apache", Level.DEBUG);
        // log4j pattern: date, level padded to five characters, the last two parts of the logger
        // name, the line number log4j reports for the call, then the message.
        logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
        // 设置普通log文件的最大size
        logConfigurator.setMaxFileSize(LOG_FILE_SIZE);
        // Each event reaches the file at once, so a zip made later by LogManageUtil holds the
        // latest lines.
        logConfigurator.setImmediateFlush(true);
        logConfigurator.setUseFileAppender(true);
        logConfigurator.setUseLogCatAppender(false);
        logConfigurator.configure();
        // Caches the named logger; the level methods fetch it themselves if configure has not set
        // it yet.
        mLogger = getLoggerInstance();
    }

    private static Logger getLoggerInstance() {
        return Logger.getLogger(LOGGER_NAME);
    }

    /**
     * Every level method formats its input as "[tag] msg", so d("Main", "started") logs "[Main]
     * started" at DEBUG.
     */
    private static void debugLogger(String tag, String msg) {
        if (mLogger != null) {
            mLogger.debug("[" + tag + "] " + msg);
        } else {
            mLogger = getLoggerInstance();
        }
    }

    private static void errorLogger(String tag, String msg) {
        if (mLogger != null) {
            mLogger.error("[" + tag + "] " + msg);
        } else {
            mLogger = getLoggerInstance();
        }
    }

    private static void warnLogger(String tag, String msg) {
        if (mLogger != null) {
            mLogger.warn("[" + tag + "] " + msg);
        } else {
            mLogger = getLoggerInstance();
        }
    }

    private static void infoLogger(String tag, String msg) {
        if (mLogger != null) {
            mLogger.info("[" + tag + "] " + msg);
        } else {
            mLogger = getLoggerInstance();
        }
    }

    private static void createLogFileDir(Context context) {
        // Overwrites the shared static paths, so every later reader of LOG_FOLDER_PATH or
        // LOG_FILE_PATH sees the cache location.
        LOG_FOLDER_PATH = context.getExternalCacheDir() + File.separator + APP_NAME ;
        LOG_FILE_PATH = LOG_FOLDER_PATH + File.separator + "log.txt";
        File file = new File(LOG_FILE_PATH);
        if (!file.exists()) {
            File parentDir = file.getParentFile();
            // mkdirs also creates missing parents; the result only goes to logcat, and configure
            // carries on either way.
            if (parentDir.mkdirs()) {
                Log.d(TAG, "创建文件路径成功" + file.getParent());
            } else {
                Log.d(TAG, "创建文件路径失败" + file.getParent());
            }
        }
    }

    public static void i(String tag, String msg) {
        infoLogger(tag, msg);
    }

    public static void d(String tag, String msg) {
        debugLogger(tag, msg);
    }

    public static void e(String tag, String msg) {
        errorLogger(tag, msg);
    }

    public static void w(String tag, String msg) {
        warnLogger(tag, msg);
    }

    /**
     * Uses the class's simple name as the tag, so info(MainActivity.class, "x") logs
     * "[MainActivity] x".
     */
    public static void info(Class<?> cls, String msg) {
        infoLogger(cls.getSimpleName(), msg);
    }

    public static void error(Class<?> cls, String msg) {
        errorLogger(cls.getSimpleName(), msg);
    }

}
