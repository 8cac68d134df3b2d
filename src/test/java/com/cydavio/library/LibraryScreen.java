package com.cydavio.library;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cydavio.library.activity.BaseActivity;
import com.cydavio.library.widget.GifView;

import java.util.ArrayList;
import java.util.List;

/**
 * A small screen of the test tree on the library's BaseActivity, as an app on the library would write
 * one: its layout holds the base_* views (built in code) and a column that a test fills with its own views.
 */
public class LibraryScreen extends BaseActivity {
    public LinearLayout column;
    /** The broadcasts that reached onReceiveBroadcast: "key:extras". */
    public final List<String> received = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState, String tag) {
        // The column is kept so tests can add their own views below the base views.
        column = baseViews(this);
        setContentView(column);
    }

    @Override
    public void findView() {
    }

    @Override
    public void initialize() {
    }

    @Override
    public void onReceiveBroadcast(int receiveAction, Bundle bundle) {
        // With no "word" extra this records "action:null".
        received.add(receiveAction + ":" + bundle.getString("word"));
    }

    /** The views BaseHelper looks up: progress bar, image, gif and view; no-data frame with its views. */
    public static LinearLayout baseViews(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // Each id needs the view type BaseHelper expects for it.
        add(column, new ProgressBar(context), R.id.base_progress_bar);
        add(column, new ImageView(context), R.id.base_progress_iv);
        add(column, new GifView(context), R.id.base_progress_gv);
        add(column, new View(context), R.id.base_progress_view);
        // The timeout view, no-data view and reload button live inside the no-data frame, so
        // hiding the frame hides them all.
        RelativeLayout noData = add(column, new RelativeLayout(context), R.id.base_nodata_rl);
        add(noData, new View(context), R.id.base_nodata_view);
        add(noData, new View(context), R.id.base_timeout_view);
        add(noData, new Button(context), R.id.base_reload_btn);
        return column;
    }

    private static <V extends View> V add(android.view.ViewGroup parent, V view, int id) {
        view.setId(id);
        // Every view starts GONE, so any view that shows was shown by the code under test.
        view.setVisibility(View.GONE);
        parent.addView(view);
        return view;
    }
}
