/*
 * A base activity giving subclasses toast helpers, one reusable loading dialog and a title bar
 * setup. setHeader looks up its views by id names at run time, so it must be called after
 * setContentView with a layout that contains those ids. The dialog is built on the first
 * showProgress and reused after that. onDestroy dismisses it before the activity goes away;
 * showLoading and hideLoading simply forward to the progress pair.
 */
package com.eltetec.offerwall.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.internal.DialogFactory;
import com.eltetec.offerwall.internal.EltetecUtils;

/**
 * Base of the SDK's form screens: toasts, a loading dialog, and the title bar of the layout
 * layout_eltetec_title_bar (ids layout_eltetec_title_bar, layout_eltetec_title_back,
 * text_eltetec_title_bar), found by name like the screens' other resources.
 */
public class StandardActivity extends AppCompatActivity {
    /**
     * Created on the first showProgress and kept for later calls, so one dialog serves the whole
     * activity.
     */
    private Dialog progressDialog;

    public void showToast(int resId, int duration) {
        Toast.makeText(this, resId, duration).show();
    }

    public void showToast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    /** Colours the title bar, shows the title and lets its back area close the screen. */
    public void setHeader(int color, String title) {
        View bar = findViewById(getResources().getIdentifier("layout_eltetec_title_bar", "id", getPackageName()));
        bar.setBackgroundColor(color);
        TextView titleView = findViewById(getResources().getIdentifier("text_eltetec_title_bar", "id", getPackageName()));
        titleView.setText(title);
        // The back area finishes the screen, which returns to whatever activity started it.
        findViewById(getResources().getIdentifier("layout_eltetec_title_back", "id", getPackageName())).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                finish();
            }
        });
    }

    public void setTitleBar(int color, String title) {
        setHeader(color, title);
    }

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = DialogFactory.createLoadingDialog(this);
        }
        // The dialog is still created while finishing, but it is not shown on a window that is
        // going away.
        if (!isFinishing()) {
            EltetecUtils.showDialog(progressDialog);
        }
    }

    public void hideProgress() {
        EltetecUtils.dismissDialog(progressDialog);
    }

    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving its activity window.
        hideProgress();
        super.onDestroy();
    }
}
