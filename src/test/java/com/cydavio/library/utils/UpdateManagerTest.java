/*
 * Opens UpdateManager's remind dialog on a live screen and plays the system's part in a download
 * through Robolectric's ShadowDownloadManager. setUp gives every test a new screen, empty
 * version_config preferences and the shadow used to inspect queued requests. UpdateManager learns
 * of progress and status changes only from a content change on the download's URI, which
 * downloadsChanged sends before running the main looper. The confirm button starts the download
 * off the click, so confirm polls until exactly one request is queued.
 */
package com.cydavio.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.cydavio.library.LibraryScreen;
import com.cydavio.library.R;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** J38: UpdateManager offers a newer version, downloads it through the system DownloadManager and can ignore it. */
@RunWith(HostRunner.class)
public class UpdateManagerTest {
    private LibraryScreen screen;
    private ShadowDownloadManager downloads;
    /**
     * Collects listener events in the order they arrive, as "progress n" or "fail message".
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        screen = Robolectric.buildActivity(LibraryScreen.class).setup().get();
        // Cleared so that nothing an earlier test stored under this preferences name carries over.
        screen.getSharedPreferences("version_config", Context.MODE_PRIVATE).edit().clear().commit();
        downloads = shadowOf(dm());
        // Robolectric numbers downloads from 0, the system's provider from 1 (UpdateManager takes 0 for none)
        dm().remove(dm().enqueue(new DownloadManager.Request(Uri.parse("http://localhost/other.bin"))));
    }

    /** The installed app is versionCode 27; the offer is 28 unless minVersion forces it. */
    private UpdateManager<UpdateManager.Version> offer(int minVersion) {
        UpdateManager<UpdateManager.Version> manager = new UpdateManager<>(screen);
        // Offers versionCode 28, named "2.2.0", with the given minVersion, the APK URL and the
        // release notes the dialog shows.
        manager.setVersion(28, "2.2.0", minVersion, "http://localhost/apk/app-28.apk", "修复若干问题");
        manager.listener(new UpdateManager.UpdateListener() {
            @Override
            public void onProgress(int progress) {
                heard.add("progress " + progress);
            }

            @Override
            public void onFail(String errorMsg) {
                heard.add("fail " + errorMsg);
            }
        });
        // With false, nothing is shown when there is no newer version to offer; with true a dialog
        // says it is up to date.
        manager.showRemindDialog(false);
        return manager;
    }

    @Test
    public void newerVersionIsDownloadedThroughDownloadManagerWithItsProgress() throws Exception {
        offer(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本", text(dialog, R.id.title_tv));
        assertEquals("修复若干问题", text(dialog, R.id.content_tv));

        confirm(dialog);

        ShadowDownloadManager.ShadowRequest request = queued();
        assertEquals(Uri.parse("http://localhost/apk/app-28.apk"), request.getUri());
        assertEquals("微票通", request.getTitle());
        assertEquals("微票通 新版本下载中", request.getDescription());
        // The file goes to a Download folder and is named with a 14-digit timestamp and .apk.
        assertTrue(request.getDestination().getPath().matches(".*/Download/微票通_\\d{14}\\.apk"));
        // Once the download is running, the confirm button is relabelled to continue in the
        // background.
        assertEquals("后台更新", text(dialog, R.id.confirm_btn));

        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setTotalSize(2000);
        request.setBytesSoFar(500);
        // 500 of 2000 bytes is reported as progress 25.
        downloadsChanged();
        // Clicking the relabelled button closes the dialog with a toast while the download carries
        // on.
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertEquals("正在后台下载，请稍候", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // the system has written the file the request names; the finished download is installed
        File apk = new File(request.getDestination().getPath());
        apk.getParentFile().mkdirs();
        // on a phone the public Download folder lies in the external storage (Robolectric keeps them apart)
        ShadowEnvironment.setExternalStorageDirectory(apk.getParentFile().getParentFile().toPath());
        // A few bytes are written so the install intent's data can be opened and read back below.
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        // Drops earlier started activities, so the next one recorded is the install intent.
        shadowOf(AppHost.app()).clearNextStartedActivities();
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // A successful download is reported as progress 100 and leads to installing the file.
        downloadsChanged();

        assertEquals("[progress 25, progress 100]", heard.toString());
        Intent[] install = new Intent[1];
        AppHost.waitFor(() -> (install[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null, 5000);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install URI is a content URI that resolves to the downloaded file, so its first byte
        // is the 'P' written above.
        try (InputStream in = AppHost.app().getContentResolver().openInputStream(install[0].getData())) {
            assertEquals('P', in.read());
        }
    }

    @Test
    public void ignoredVersionIsNotOfferedAgain() {
        // Dialogs are reset after ignoring, so only a dialog opened by the second offer can be
        // seen.
        offer(0).ignoreVersion();
        ShadowDialog.reset();

        UpdateManager<UpdateManager.Version> again = offer(0);
        assertEquals(null, ShadowDialog.getLatestDialog());
        // An explicit check still answers, with the up-to-date dialog.
        again.showRemindDialog(true);
        assertEquals("已是最新版本", text(ShadowDialog.getLatestDialog(), R.id.title_tv));
    }

    /** Back (a cancel of the dialog) does what the cancel button does: the running download is removed. */
    @Test
    public void cancellingTheDialogRemovesTheDownload() throws Exception {
        offer(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        confirm(dialog);

        dialog.cancel();
        // The download is removed only after the main looper runs the cancel handling.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, downloads.getRequestCount());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedDownloadIsRemovedReportedAndCanStartAgain() throws Exception {
        UpdateManager<UpdateManager.Version> manager = offer(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        confirm(dialog);
        // The id is kept so the second download can be shown to be a new request.
        long first = queued().getId();
        queued().setStatus(DownloadManager.STATUS_FAILED);
        downloadsChanged();
        // A failed download is removed from DownloadManager and reported to the listener.
        assertEquals(0, downloads.getRequestCount());
        assertEquals("[fail 下载失败]", heard.toString());

        manager.showRemindDialog(false);
        // The same dialog object is shown again, and confirming it queues a fresh download.
        confirm(dialog);

        assertNotEquals(first, queued().getId());
    }

    /** Below minVersion the update is forced: the dialog can't be dismissed, its cancel button exits the app. */
    @Test
    public void forcedUpdateExitsOnCancel() {
        // minVersion 28 is above the installed 27, so this offer is forced.
        offer(28);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("退出", text(dialog, R.id.cancel_btn));
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exiting from a forced update finishes the screen.
        assertTrue(screen.isFinishing());
    }

    /** The user confirms; the storage permission (granted) is checked in the background, then one download is queued. */
    private void confirm(Dialog dialog) throws Exception {
        dialog.findViewById(R.id.confirm_btn).performClick();
        AppHost.waitFor(() -> downloads.getRequestCount() == 1, 5000);
    }

    /**
     * Reads the first row of a query over all downloads and returns its shadow request, which is
     * correct while only one download is queued.
     */
    private ShadowDownloadManager.ShadowRequest queued() {
        try (Cursor all = dm().query(new DownloadManager.Query())) {
            all.moveToFirst();
            return shadowOf(downloads.getRequest(all.getLong(all.getColumnIndex(DownloadManager.COLUMN_ID))));
        }
    }

    private DownloadManager dm() {
        return (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** What the system's download provider does when a download changes. */
    private void downloadsChanged() {
        // Sends the change for the per-download URI the system provider uses, then idles so
        // UpdateManager's observer runs.
        screen.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/" + queued().getId()), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
