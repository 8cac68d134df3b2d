/* Stand-in for Matisse (com.zhihu.matisse), not served by any registry: collects the pick options
   and opens the system's content picker for a result. */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.impl.GlideEngine;

public final class SelectionCreator {

    private final Activity mActivity;
    private final MimeType mMimeType;
    private int mMaxSelectable = 1;

    SelectionCreator(Activity activity, MimeType mimeType) {
        mActivity = activity;
        mMimeType = mimeType;
    }

    /**
     * Numbered ticks belong to Matisse's own grid; the system picker marks picks its own way.
     */
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    /**
     * More than one allows a multiple pick; Matisse.obtainPathResult keeps at most this many.
     */
    public SelectionCreator maxSelectable(int maxSelectable) {
        // Matisse rejects values below 1 with IllegalArgumentException; this stub accepts them,
        // and then every pick is kept.
        mMaxSelectable = maxSelectable;
        return this;
    }

    /**
     * The system picker runs in its own activity, so its orientation is not ours to set.
     */
    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    /**
     * The system picker sizes its own thumbnails.
     */
    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(GlideEngine imageEngine) {
        return this;
    }

    /**
     * Starts the picker; the pick arrives in the activity's onActivityResult with requestCode.
     */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mMimeType.pattern());
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxSelectable > 1);
        Matisse.sMaxSelectable = mMaxSelectable;
        mActivity.startActivityForResult(intent, requestCode);
    }
}
