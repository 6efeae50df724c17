/*
 * Shows a title-less, cancelable confirmation popup whose window has a transparent background and
 * is sized to the full display, with its layout and view ids looked up by name in the host app's
 * package at runtime. Each of the two buttons dismisses the dialog first and then, if a callback
 * was given, reports the choice as negative or positive. Closing it by back key or outside touch
 * reports nothing to the callback.
 */
package com.eltetec.offerwall.ui.charge;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.common.dialog.listener.ChargeCallback;
import com.eltetec.offerwall.common.log.Logger;

/**
 * 충전 확인 팝업 다이얼로그
 */
public class ChargePopupDialog extends Dialog {
    private static final String tag = ChargePopupDialog.class.getSimpleName();
    /**
     * May be null; both click handlers check before calling it.
     */
    private ChargeCallback callback;

    public ChargePopupDialog(Context context, ChargeCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(tag, "onCreate");
        // Must come before setContentView, or Android throws because window features cannot be
        // requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContext().getResources().getIdentifier("layout_eltetec_offerwall_charge_popup", "layout", getContext().getPackageName()));
        // The window takes the display size, so on a 1080x1920 screen it is laid out 1080x1920 and
        // the transparent background lets the layout draw its own dimmed area and card.
        if (getWindow() != null && getWindow().getWindowManager() != null) {
            Display display = getWindow().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            Logger.debug(tag, "screen width=" + size.x + ", height=" + size.y);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(size.x, size.y);
        }
        setCancelable(true);
        // The inflated layout must contain this id and the confirm id; otherwise findViewById
        // returns null and wiring the listener fails.
        TextView cancelView = findViewById(getContext().getResources().getIdentifier("text_eltetec_charge_cancel", "id", getContext().getPackageName()));
        cancelView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                Logger.info(tag, "negative");
                // Dismissing before the callback means the popup is already gone when the caller
                // starts its work, such as a charge request.
                dismiss();
                if (callback != null) {
                    callback.onNegative();
                }
            }
        });

        TextView confirmView = findViewById(getContext().getResources().getIdentifier("text_eltetec_charge_confirm", "id", getContext().getPackageName()));
        confirmView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onPositive();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
