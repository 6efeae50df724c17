/*
 * Shows a translucent popup that animates a ticket total counting up from zero, then dismisses
 * itself. showDialog builds the dialog and starts a java.util.Timer that ticks every 50 ms on a
 * background thread. Each tick posts a message to a Handler created on the calling thread, and
 * handleMessage updates the text there. After a fixed number of ticks, or when the background is
 * tapped, release removes pending messages, dismisses the dialog and cancels the timer.
 */
package com.eltetec.offerwall.ui.ticket;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetec.offerwall.EltetecOfferwall;
import com.eltetec.offerwall.internal.ClickListener;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Popup that counts a ticket total up from 0, then closes itself.
 */
public class TicketPointDialog implements Handler.Callback {

    public static final String TAG = TicketPointDialog.class.getSimpleName();

    public final Context context;
    public final int total;

    public Dialog dialog;

    public TextView totalText;
    public Timer timer;

    /**
     * remaining counts down the ticks left before release. elapsed is the uncapped running sum of
     * steps; it is capped at total before display.
     */
    public int remaining;
    public int elapsed;
    public Handler handler;

    public TicketPointDialog(Context context, int total) {
        this.context = context;
        this.total = total;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0 && msg.arg1 >= 0) {
            updateCountText(msg.arg1);
            return true;
        } else {
            return false;
        }
    }

    public void showDialog() {
        // A call made while the dialog is showing does nothing, so only one timer runs for each
        // visible popup.
        if (dialog == null || !dialog.isShowing()) {
            // The fullscreen theme is chosen only when the singleton, its user info and its
            // display info are all present and fullscreen is on. Otherwise the plain translucent
            // theme is used.
            if (EltetecOfferwall.getInstance() != null &&
                    EltetecOfferwall.getInstance().getUserInfo() != null &&
                    EltetecOfferwall.getInstance().getUserInfo().getDisplayInfo() != null &&
                    EltetecOfferwall.getInstance().getUserInfo().getDisplayInfo().isFullScreen()) {
                dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            } else {
                dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            }
            dialog.setTitle("");
            dialog.setContentView(context.getResources().getIdentifier("layout_eltetec_ticket_point_dialog", "layout", context.getPackageName()));
            dialog.setCancelable(true);
            dialog.show();

            TextView pointText = dialog.findViewById(context.getResources().getIdentifier("text_accumulable_point", "id", context.getPackageName()));
            ImageView ticketImage = dialog.findViewById(context.getResources().getIdentifier("image_ticket", "id", context.getPackageName()));

            pointText.setText(context.getResources().getIdentifier("eltetec_ticket_total_count", "string", context.getPackageName()));
            ticketImage.setImageResource(context.getResources().getIdentifier("ic_eltetec_ticket", "drawable", context.getPackageName()));

            totalText = dialog.findViewById(context.getResources().getIdentifier("text_ticket_total", "id", context.getPackageName()));
            // totalText must be assigned before any count update, because updateCountText writes
            // to it without a null check.
            updateCountText(0);

            LinearLayout dialogLayout = dialog.findViewById(context.getResources().getIdentifier("layout_ticket_total_bg", "id", context.getPackageName()));
            dialogLayout.setOnClickListener(new ClickListener() {
                @Override
                public void onSingleClick(View v) {
                    release();
                }
            });
            startTimer();
        }
    }

    private void release() {
        // Messages are removed first so that a count already queued cannot update a dismissed
        // dialog.
        if (handler != null) {
            handler.removeMessages(0);
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if(timer != null) {
            timer.cancel();
        }
    }

    private void updateCountText(int count) {
        totalText.setText(String.format(context.getResources().getString(context.getResources().getIdentifier("eltetec_ticket_main_count", "string", context.getPackageName())), formatCount(count)));
    }
    private String formatCount(int count) {
        // Groups thousands, so 1234567 becomes 1,234,567 in a comma-grouping locale, and zero
        // shows as 0.
        return new DecimalFormat("#,##0").format(count);
    }

    private void startTimer() {
        final int REQUEST_MESSAGE_SHOW_ITEM = 0;

        if (timer != null) {
            timer.cancel();
        }

        handler = new Handler(this);
        // remaining falls to 34 on the first tick, which shows 0. The next 34 ticks, with
        // remaining 33 down to 0, each add one step. The tick that reaches -1 releases the popup,
        // so it lasts about 35 × 50 = 1750 ms.
        remaining = 35;
        elapsed = 0;
        // Integer division: a total of 1000 gives 50 per step and reaches 1000 after 20 steps.
        // A total under 20 gives 0, so the count stays at 0.
        final int interval = total / 20;
        timer = new Timer();
        // Fixed-rate scheduling starts at once and runs on the timer's own thread, so counts go
        // through the handler instead of touching views directly.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                remaining--;
                // The first two ticks keep the count at zero
                if (34 == remaining || 35 == remaining) {
                    Message message = new Message();
                    message.what = REQUEST_MESSAGE_SHOW_ITEM;
                    message.arg1 = 0;
                    handler.sendMessage(message);
                } else if (-1 == remaining) {
                    try {
                        this.cancel();
                        timer.cancel();
                        release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    elapsed += interval;
                    Message message = new Message();
                    message.what = REQUEST_MESSAGE_SHOW_ITEM;
                    // The cap keeps the extra steps after the twentieth from pushing the count
                    // past total. For example, with total 1010 the step is 50, so the sum
                    // reaches 1700 but the display shows 1010.
                    message.arg1 = Math.min(elapsed, total);
                    handler.sendMessage(message);
                }
            }
        }, 0, 50);
    }
}
