/*
 * Drives UpdateUtils.checkUpdate against the test server's check URL and watches three outputs:
 * the answers the callback gets, the dialogs Robolectric records, and the activity the app starts.
 * Each test posts a check and then polls with AppHost.waitFor, because the answer or the dialog
 * arrives asynchronously. The shared toVersion function turns the JSON reply into a VersionBean.
 * Every callback result is appended to answers, so its toString() shows the whole sequence. setUp
 * must run first: it resets the server through AppHost.prepare and sets up a LibraryScreen before
 * any check.
 */
package com.cydavio.library.utils.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavio.library.LibraryScreen;
import com.cydavio.library.bean.VersionBean;
import com.google.gson.Gson;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;
import standin.server.StandInServer;

/** J38: UpdateUtils asks the update URL through the update library and OkGoUpdateHttpUtil; the installed app is 27. */
@RunWith(HostRunner.class)
public class UpdateUtilsTest {
    /**
     * Parses the server's JSON reply with Gson; every checkUpdate call in this class gets it as
     * the converter.
     */
    private final Function<String, VersionBean> toVersion = json -> new Gson().fromJson(json, VersionBean.class);
    /**
     * Holds each Boolean the update callback delivers, in order; "[false]" means exactly one
     * answer, and that answer was false.
     */
    private final List<Boolean> answers = new ArrayList<>();
    private StandInServer server;
    private String checkUrl;

    @Before
    public void setUp() throws Exception {
        // AppHost.prepare returns the server whose data the tests edit, and the check URL is built
        // from its base URL so that every call reaches that server.
        server = AppHost.prepare();
        checkUrl = server.baseUrl() + "library/update/check.json";
        Robolectric.buildActivity(LibraryScreen.class).setup();
    }

    @Test
    public void noNewerVersionAnswersFalse() throws Exception {
        // Sets the served newVersion to 27, the same number as the installed app, so the check
        // finds nothing newer.
        server.data().getAsJsonObject("library").getAsJsonObject("version").addProperty("newVersion", 27);

        UpdateUtils.getInstance().checkUpdate(checkUrl, "rsa", "aes", true, toVersion, answers::add);
        AppHost.waitFor(() -> !answers.isEmpty(), 5000);
        AppHost.runFlow(null, 300);

        // With an equal version, exactly one false answer arrives and no dialog is ever recorded.
        assertEquals("[false]", answers.toString());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionOffersLaterOrDownloadsAndInstalls() throws Exception {
        // The served data is left as prepared; the assertions below show it offers a newer
        // version, so the check opens an offer dialog instead of answering.
        UpdateUtils.getInstance().checkUpdate(checkUrl, "rsa", "aes", true, toVersion, answers::add);
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        Dialog offer = ShadowDialog.getLatestDialog();
        // Collects every text in the dialog's view tree, so the title and the release notes are
        // found whichever views show them.
        List<String> texts = texts(offer.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("发现新版本") && texts.contains("1. 发票夹支持批量导出\n2. 修复若干问题"));

        // Tapping the decline button both reports false to the callback and closes the dialog.
        click(offer, "暂不升级");
        assertEquals("[false]", answers.toString());
        assertFalse(offer.isShowing());

        // Clears the recorded dialogs so that the getLatestDialog calls below see only the second
        // check's dialogs.
        ShadowDialog.reset();
        UpdateUtils.getInstance().checkUpdate(checkUrl, "rsa", "aes", true, toVersion, answers::add);
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        // Tapping the update button starts the download; the test then waits up to 5000 ms for the
        // install activity the app starts.
        click(ShadowDialog.getLatestDialog(), "立即更新");
        AppHost.waitFor(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null, 5000);

        Intent install = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Index 1 because, after the reset, the offer dialog was recorded first and the progress
        // dialog second.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(1);
        assertEquals("下载进度", shadowOf(progress).getTitle());
        // A finished download leaves the progress at 100 with the dialog no longer showing.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        // The server serves the library.apk JSON value as the file's bytes, so the saved file must
        // equal that value's JSON text.
        File apk = new File(AppHost.app().getExternalCacheDir(), "download/worldscan.apk");
        assertEquals(server.data().getAsJsonObject("library").get("apk").toString(),
                new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8"));
        // Still only the earlier false: accepting the update adds no answer.
        assertEquals("[false]", answers.toString());
    }

    /**
     * Clicks the first view whose text equals label; a label that no view shows makes find return
     * null, and performClick then throws NullPointerException.
     */
    private static void click(Dialog dialog, String label) {
        find(dialog.getWindow().getDecorView(), label).performClick();
    }

    /**
     * Depth-first search that checks the view itself and then each child in order; returns null
     * when nothing in the tree matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Appends the text of every TextView in the tree, parents before children, and returns the
     * same list so callers can pass a fresh list inline.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
