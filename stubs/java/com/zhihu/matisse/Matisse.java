/* Stand-in for Matisse (com.zhihu.matisse), not served by any registry: image picking handed to
   the system's picker (ACTION_GET_CONTENT), and the picked images read back as file paths. */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Matisse {

    /**
     * The limit of the last pick started; 0 (as after a restart of the process) keeps every pick.
     */
    static int sMaxSelectable;

    private final Activity mActivity;

    private Matisse(Activity activity) {
        mActivity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(MimeType mimeType) {
        return new SelectionCreator(mActivity, mimeType);
    }

    /**
     * File paths of the picked images, in pick order: the result's ClipData when several were
     * picked, else its data Uri. A content Uri gives the provider's file path when it has one, else
     * a copy of the image in the app's cache. Returns an ArrayList; empty when nothing was picked.
     */
    public static List<String> obtainPathResult(Intent data) {
        // Matisse reads these paths from extras its own picker activity fills in; this stub works
        // them out from the system picker's Uris instead.
        ArrayList<String> paths = new ArrayList<>();
        if (data == null) {
            return paths;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        Context context = Utils.getApp();
        for (Uri uri : uris) {
            // Matisse stops extra picks in its own grid, but the system picker is given no limit,
            // so picks past the limit are dropped here.
            if (sMaxSelectable > 0 && paths.size() >= sMaxSelectable) {
                break;
            }
            String path = toPath(context, uri);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static String toPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // The provider has no _data column; fall back to a copy.
        }
        File dir = new File(context.getCacheDir(), "matisse");
        File copy = new File(dir, "pick_" + System.nanoTime() + ".jpg");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
