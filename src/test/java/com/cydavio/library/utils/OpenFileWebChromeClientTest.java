/*
 * Drives OpenFileWebChromeClient by hand with a FileChooserParams that mimics an image file input,
 * and reads the activities Robolectric records as started for a result. The newer
 * onShowFileChooser path may start the picker after it returns, so the tests poll for up to 5000
 * ms; the older openFileChooser path is checked right after its call. Each path keeps its page
 * callback in its own field for when the result arrives, and the geolocation prompt is answered at
 * once.
 */
package com.cydavio.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cydavio.library.LibraryScreen;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** J41: a page's file input opens the chooser for a result; page geolocation is granted. */
@RunWith(HostRunner.class)
public class OpenFileWebChromeClientTest {

    @Test
    public void fileInputStartsTheChooserForAResult() throws Exception {
        AppHost.prepare();
        LibraryScreen screen = Robolectric.buildActivity(LibraryScreen.class).setup().get();
        OpenFileWebChromeClient client = new OpenFileWebChromeClient(screen);
        // A no-op callback; only its identity is checked, to show the client keeps it for the
        // result.
        ValueCallback<Uri[]> files = value -> { };

        // Returning true tells the WebView the client has taken the request and will answer the
        // callback.
        assertTrue(client.onShowFileChooser(new WebView(screen), files, new ImageInput()));

        AppHost.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null, 5000);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(OpenFileWebChromeClient.REQUEST_FILE_PICKER, started.requestCode);
        // The picker's MIME type follows the accept type the input declared.
        assertEquals("image/*", started.intent.getType());
        assertSame(files, client.mFilePathCallbacks);

        ValueCallback<Uri> file = value -> { };
        // The older single-file API: its intent is a chooser that wraps ACTION_GET_CONTENT in
        // EXTRA_INTENT, and its callback goes to a separate field.
        client.openFileChooser(file, "image/*", "camera");
        started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertSame(file, client.mFilePathCallback);

        List<String> granted = new ArrayList<>();
        // The lambda records the origin and the allow flag; the retain flag is not checked.
        client.onGeolocationPermissionsShowPrompt("https://h5.example", (origin, allow, retain) -> granted.add(origin + " " + allow));
        assertEquals("[https://h5.example true]", granted.toString());
    }

    /** With no app to pick a file the page's file input is answered with nothing, so it can ask again. */
    @Test
    public void fileInputWithNoPickerIsAnswered() throws Exception {
        AppHost.prepare();
        LibraryScreen screen = Robolectric.buildActivity(LibraryScreen.class).setup().get();
        // With checkActivities on, Robolectric throws ActivityNotFoundException when nothing
        // resolves an intent, which stands for a device with no file picker.
        shadowOf(AppHost.app()).checkActivities(true);
        OpenFileWebChromeClient client = new OpenFileWebChromeClient(screen);
        List<String> answers = new ArrayList<>();

        assertTrue(client.onShowFileChooser(new WebView(screen), value -> answers.add(String.valueOf(value)), new ImageInput()));

        AppHost.waitFor(() -> !answers.isEmpty(), 5000);
        // The callback is invoked with a null array, which String.valueOf turns into "null".
        assertEquals("[null]", answers.toString());
        // Turned back off so that later tests can start activities normally.
        shadowOf(AppHost.app()).checkActivities(false);
    }

    /** What the WebView hands over for <input type="file" accept="image/*">. */
    private static class ImageInput extends WebChromeClient.FileChooserParams {
        @Override
        public int getMode() {
            // MODE_OPEN, a single existing file.
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[]{"image/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            // What a page's image file input asks for: an openable image picked by
            // ACTION_GET_CONTENT.
            return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        }
    }
}
