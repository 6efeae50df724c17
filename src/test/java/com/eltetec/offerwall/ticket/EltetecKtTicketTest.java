/*
 * Robolectric tests walk the KT ticket flow from the app's call. The terms show one checkbox, and
 * the main screen leads to the coupon box, contact, the coupon list and coupon details. A coupon
 * detail needs its own terms box and enough points before it exchanges. The exchange returns a
 * TicketResultInfo whose coupon number has to match on the result screen and in the coupon box.
 * The history shows the −800P use, the 2,200P balance it leaves and a period filter that reloads
 * the list.
 */
package com.eltetec.offerwall.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.core.TicketResultInfo;
import com.eltetec.offerwall.model.params.DisplayOption;
import com.eltetec.offerwall.ui.contact.EltetecContactActivity;
import com.eltetec.offerwall.ui.ticket.custom.kt.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The KT ticket flow from the app's call: terms, main, coupons, exchange, result, coupon box, history. */
public class EltetecKtTicketTest extends TicketTestBase {
    /**
     * Reads the message of the most recent AlertDialog; if none has been shown,
     * getLatestAlertDialog yields null and the shadow lookup fails.
     */
    private static String lastMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * The user starts with 3,000P. The movie coupon is refused, first for the unchecked terms box
     * and then for lack of points. The ice cream coupon exchanges for 800P, leaving 3,000 − 800 =
     * 2,200P, which the result, the coupon box and the history all reflect.
     */
    @Test
    public void termsExchangeResultCouponBox() {
        EltetecKtTicketTermActivity term = start(EltetecKtTicketTermActivity.class, openAsApp(DisplayOption.TYPE_KT_TICKET));
        AppCompatCheckBox hidden = term.findViewById(R.id.eltetec_check1);
        // The first checkbox is hidden once the terms load, so the test waits for GONE before it
        // checks the other.
        await(() -> hidden.getVisibility() == View.GONE);
        // The one box shown is enough.
        ((AppCompatCheckBox) term.findViewById(R.id.eltetec_check2)).setChecked(true);
        term.findViewById(R.id.eltetec_term_ok).performClick();
        // Checking only the visible box is enough for OK to open the main screen.
        EltetecKtTicketActivity main = start(EltetecKtTicketActivity.class, next(term));
        RecyclerView preview = main.findViewById(R.id.eltetec_recycler);
        row(preview, 5, 0);
        assertEquals(main.getString(R.string.eltetec_offerwall_kt_ticket_my_point), ((TextView) main.findViewById(R.id.eltetec_my_point)).getText().toString());
        main.findViewById(R.id.eltetec_coupon_box).performClick();
        EltetecKtTicketCouponBoxActivity emptyBox = start(EltetecKtTicketCouponBoxActivity.class, next(main));
        await(() -> emptyBox.findViewById(R.id.eltetec_not_found).getVisibility() == View.VISIBLE);
        // Opened from the main screen (no flag), back only closes the box.
        emptyBox.findViewById(R.id.eltetec_back).performClick();
        assertTrue(emptyBox.isFinishing());
        // Back from a box opened on the main screen starts nothing.
        assertEquals(null, next(emptyBox));
        main.findViewById(R.id.eltetec_menu).performClick();
        assertEquals(EltetecContactActivity.class.getName(), next(main).getComponent().getClassName());

        row(preview, 5, 4).performClick();
        EltetecKtTicketCouponActivity coupons = start(EltetecKtTicketCouponActivity.class, next(main));
        // Movie ticket: 9,000 of 3,000 held.
        row(coupons.findViewById(R.id.eltetec_recycler), 5, 4).performClick();
        EltetecKtTicketCouponDetailActivity movie = start(EltetecKtTicketCouponDetailActivity.class, next(coupons));
        await(() -> "0P".contentEquals(((TextView) movie.findViewById(R.id.eltetec_remain_point)).getText()));
        movie.findViewById(R.id.eltetec_confirm).performClick();
        // Confirm is refused first for the unchecked coupon terms box, before points are
        // considered.
        assertEquals(movie.getString(R.string.eltetec_offerwall_kt_ticket_coupon_detail_term_waring), lastMessage());
        ((AppCompatCheckBox) movie.findViewById(R.id.eltetec_coupon_term)).setChecked(true);
        movie.findViewById(R.id.eltetec_confirm).performClick();
        // With the box checked, a lack of points is the next refusal, and no result screen is
        // started.
        assertEquals(movie.getString(R.string.eltetec_offerwall_kt_ticket_coupon_detail_point_not_enough), lastMessage());
        assertEquals(null, next(movie));

        row(preview, 5, 3).performClick();
        EltetecKtTicketCouponDetailActivity detail = start(EltetecKtTicketCouponDetailActivity.class, next(main));
        // 2,200P is shown as the remaining point for this coupon before the exchange.
        await(() -> "2,200P".contentEquals(((TextView) detail.findViewById(R.id.eltetec_remain_point)).getText()));
        ((AppCompatCheckBox) detail.findViewById(R.id.eltetec_coupon_term)).setChecked(true);
        detail.findViewById(R.id.eltetec_confirm).performClick();
        // The exchange answers asynchronously, so the test polls until the detail starts its next
        // screen.
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent resultIntent = next(detail);
        // The result intent carries the exchange result as a serializable extra; its coupon number
        // is the value compared on the result screen and in the box.
        TicketResultInfo info = (TicketResultInfo) resultIntent.getSerializableExtra(TicketResultInfo.EXTRA_RESULT);
        EltetecKtTicketAuthResultActivity result = start(EltetecKtTicketAuthResultActivity.class, resultIntent);
        // The result screen shows the same coupon number and the coupon's name.
        assertEquals(info.getCouponNumber(), ((TextView) result.findViewById(R.id.eltetec_coupon_num)).getText().toString());
        assertEquals("Ice cream cone", ((TextView) result.findViewById(R.id.eltetec_name)).getText().toString());
        result.findViewById(R.id.eltetec_coupon_box).performClick();
        EltetecKtTicketCouponBoxActivity box = start(EltetecKtTicketCouponBoxActivity.class, next(result));
        RecyclerView owned = box.findViewById(R.id.eltetec_recycler);
        // The coupon box now holds one coupon, the one just issued.
        assertEquals(info.getCouponNumber(), ((TextView) row(owned, 1, 0).findViewById(R.id.eltetec_coupon_num)).getText().toString());
        // Opened from the result, back returns to the ticket main screen.
        box.findViewById(R.id.eltetec_back).performClick();
        // Back from a box opened on the result screen starts the KT main screen, where back from
        // the main screen's box started nothing.
        Intent back = next(box);
        assertEquals(EltetecKtTicketActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(box.isFinishing());

        main.findViewById(R.id.eltetec_history).performClick();
        EltetecKtTicketHistoryActivity history = start(EltetecKtTicketHistoryActivity.class, next(main));
        RecyclerView rows = history.findViewById(R.id.eltetec_recycler);
        // The first of two history rows is the −800P exchange, and the balance reads 2,200P.
        assertEquals("-800P", ((TextView) row(rows, 2, 0).findViewById(R.id.eltetec_point)).getText().toString());
        assertEquals("2,200P", ((TextView) history.findViewById(R.id.eltetec_point)).getText().toString());
        // The search offers the periods; a chosen one reloads the history for that range.
        TextView range = history.findViewById(R.id.eltetec_start_end);
        String week = range.getText().toString();
        // The search dialog's radio button with view id 3 is chosen and confirmed.
        history.findViewById(R.id.eltetec_search_filter).performClick();
        android.app.AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.RadioButton) filter.findViewById(3)).setChecked(true);
        filter.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The range text changing from its first value shows that the history was reloaded for the
        // chosen period, after which the date label shows the month3 string.
        await(() -> !week.contentEquals(range.getText()));
        assertEquals(history.getString(R.string.eltetec_offerwall_filter_month3), ((TextView) history.findViewById(R.id.eltetec_date)).getText().toString());
        history.findViewById(R.id.eltetec_menu).performClick();
        assertEquals(EltetecContactActivity.class.getName(), next(history).getComponent().getClassName());
        // Opening contact from the history menu leaves the history open.
        assertFalse(history.isFinishing());
    }
}
