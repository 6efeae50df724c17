package com.eltetec.offerwall.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.eltetec.offerwall.EltetecOfferwall;
import com.eltetec.offerwall.R;
import com.eltetec.offerwall.internal.IntentKeys;
import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.ui.ticket.EltetecOfferwallTicketActivity;
import com.eltetec.offerwall.ui.ticket.EltetecOfferwallTicketWebview;
import com.eltetec.offerwall.ui.ticket.custom.basic.EltetecDefaultTicketAuthActivity;
import com.eltetec.offerwall.ui.ticket.custom.basic.EltetecDefaultTicketCouponActivity;
import com.eltetec.offerwall.ui.ticket.custom.basic.EltetecDefaultTicketHistoryActivity;
import com.eltetec.offerwall.ui.ticket.custom.basic.EltetecDefaultTicketTermActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The server's checks and the error paths the ticket screens rest on. */
public class EltetecTicketRulesTest extends TicketTestBase {
    /**
     * Resets the user info, runs init and returns the params that init filled, for screens that
     * read them from IntentKeys.EXTRA_KEY.
     */
    private OfferwallParams ticket() {
        EltetecOfferwall.getInstance().setUserInfo(new OfferwallParams());
        EltetecOfferwall.getInstance().init(host, "ELTETEC_APP_KEY", user);
        return EltetecOfferwall.getInstance().getUserInfo();
    }

    @Test
    public void exchangeBeyondBalanceIsRefusedAndPeriodsNarrowHistory() {
        // The auth screen as the detail screen opens it, for the 9,000-ticket coupon with 3,000 held.
        Intent intent = new Intent(host, EltetecDefaultTicketAuthActivity.class).putExtra(IntentKeys.EXTRA_KEY, ticket())
                .putExtra("ELTETEC_OFFERWALL_TICKET_COUPON_INDEX", 4);
        EltetecDefaultTicketAuthActivity auth = start(EltetecDefaultTicketAuthActivity.class, intent);
        ((EditText) auth.findViewById(R.id.eltetec_phone)).setText("01012345678");
        // The phone is filled before confirm, so the refusal comes from the server's balance
        // check, not from a missing phone.
        auth.findViewById(R.id.eltetec_confirm).performClick();
        await(auth::isFinishing);
        // The server's text is shown in an alert dialog as it comes, while the screen finishes.
        assertEquals("Not enough tickets", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No screen was started after the refusal, so no sent screen follows a failed exchange.
        assertEquals(null, next(auth));

        // A second ticket() call resets the user info again, but the server still holds the same
        // user, so the history shows the earlier refusal.
        EltetecDefaultTicketHistoryActivity history = start(EltetecDefaultTicketHistoryActivity.class,
                new Intent(host, EltetecDefaultTicketHistoryActivity.class).putExtra(IntentKeys.EXTRA_KEY, ticket()));
        TextView range = history.findViewById(R.id.eltetec_start_end);
        // The range text is filled once the history loads; the first value is kept to detect the
        // change after filtering.
        await(() -> range.getText().length() > 0);
        String week = range.getText().toString();
        // The exchange was refused: the one row is the welcome tickets.
        assertEquals("+3,000P", ((TextView) row(history.findViewById(R.id.eltetec_recycler), 1, 0).findViewById(R.id.eltetec_point)).getText().toString());
        history.findViewById(R.id.eltetec_search_filter).performClick();
        android.app.AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.RadioGroup) ((android.view.View) filter.findViewById(3).getParent())).check(3);
        filter.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The range is reloaded only after the positive button, so the test waits until its text
        // differs from the first one.
        await(() -> !week.contentEquals(range.getText()));
        // The date label now shows the filter_month3 string, matching the radio that was checked.
        assertEquals(history.getString(R.string.eltetec_offerwall_filter_month3), ((TextView) history.findViewById(R.id.eltetec_date)).getText().toString());
    }

    @Test
    public void screensWithoutUserCloseWithMessage() {
        // No keys: the server refuses, the screen shows its message and closes.
        EltetecDefaultTicketCouponActivity coupons = start(EltetecDefaultTicketCouponActivity.class, new Intent(host, EltetecDefaultTicketCouponActivity.class));
        // The coupon screen gets an Intent with no extras, so its request has neither key and the
        // server refuses it.
        await(coupons::isFinishing);
        // The alert holds the server's own message text.
        assertEquals("pubkey and usrkey are required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        EltetecDefaultTicketTermActivity term = start(EltetecDefaultTicketTermActivity.class, new Intent(host, EltetecDefaultTicketTermActivity.class));
        // The term screen also closes when the request carries no keys.
        await(term::isFinishing);

        Activity entry = start(EltetecOfferwallTicketActivity.class, new Intent(host, EltetecOfferwallTicketActivity.class));
        // The entry checks for user info in onCreate and finishes at once, so no waiting is needed
        // here.
        assertTrue(entry.isFinishing());
        assertEquals(entry.getString(R.string.eltetec_user_info_null), ShadowToast.getTextOfLatestToast());
        // Without user info the entry launches nothing, neither the terms screen nor main.
        assertEquals(null, next(entry));

        // The terms page's "privacyokay://" link closes it with RESULT_OK.
        EltetecOfferwallTicketWebview page = start(EltetecOfferwallTicketWebview.class, new Intent(host, EltetecOfferwallTicketWebview.class)
                .putExtra("userInfo", ticket()).putExtra("title", "t").putExtra("url", "https://terms.example/etc/x/agree.html"));
        WebView web = page.findViewById(R.id.webview);
        // The web view client is called directly with the link, as the page would call it when the
        // link is opened.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "privacyokay://");
        assertTrue(page.isFinishing());
        // RESULT_OK tells the screen that opened the page that the terms were agreed.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
