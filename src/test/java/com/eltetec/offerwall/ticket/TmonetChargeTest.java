/*
 * Tests the T-money charge view's amount checks, its confirm popup and its links. The view is
 * built for a user who has joined two campaigns and holds 1,700P. Each amount goes through charge,
 * which types it, confirms in the popup and returns the toast that was shown. A valid charge opens
 * an https barcode page and lowers the shown points, and the history links open
 * EltetecHistoryActivity with isPoint set each way.
 */
package com.eltetec.offerwall.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltetec.offerwall.EltetecOfferwall;
import com.eltetec.offerwall.EltetecTestBase;
import com.eltetec.offerwall.R;
import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.ui.charge.TmonetChargeView;
import com.eltetec.offerwall.ui.history.EltetecHistoryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The T-money charge view of a user holding offerwall points, and its confirm popup. */
public class TmonetChargeTest extends EltetecTestBase {
    /**
     * The view under test, set by each test before it calls charge.
     */
    private View view;

    /** Types the amount, confirms in the popup and returns the toast shown, if any. */
    private String charge(String amount) {
        // Clearing old toasts means a null result shows that this charge raised none.
        ShadowToast.reset();
        ((EditText) view.findViewById(R.id.edit_eltetec_charge)).setText(amount);
        view.findViewById(R.id.text_eltetec_charge_confirm).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.text_eltetec_charge_confirm).performClick();
        // The popup closes on confirm whether or not the amount passes the checks.
        assertFalse(popup.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void amountRulesConfirmBarcodeAndHistoryLinks() throws Exception {
        EltetecOfferwall.getInstance().setUserInfo(new OfferwallParams());
        EltetecOfferwall.getInstance().init(host, "ELTETEC_APP_KEY", user);
        join("A300");
        join("A400");
        // The view is created after both joins, so its first load already counts their points.
        view = new TmonetChargeView(host, EltetecOfferwall.getInstance().getUserInfo()).createView();
        // The view is attached to host so that the Intents it starts can be read from host's
        // shadow.
        host.setContentView(view);
        TextView total = view.findViewById(R.id.text_eltetec_charge_total_point);
        await(() -> "1,700P".contentEquals(total.getText()));

        ((EditText) view.findViewById(R.id.edit_eltetec_charge)).setText("90001");
        // Typing 90,001 alone, with no confirm, raises the maximum error.
        assertEquals(host.getString(R.string.eltetec_offerwall_tmonet_charge_maximum_error), ShadowToast.getTextOfLatestToast());
        // The field is cleared along with that error.
        assertEquals("", ((EditText) view.findViewById(R.id.edit_eltetec_charge)).getText().toString());
        assertEquals(host.getString(R.string.eltetec_offerwall_tmonet_charge_minimum_error), charge("900"));
        assertEquals(host.getString(R.string.eltetec_offerwall_tmonet_charge_invalide_unit), charge("1250"));
        // 1,800 passes the amount checks but exceeds the 1,700P held.
        assertEquals(host.getString(R.string.eltetec_offerwall_tmonet_charge_point_over), charge("1800"));
        // Cancel sends nothing.
        view.findViewById(R.id.text_eltetec_charge_confirm).performClick();
        // The cancel button is a different view, so the popup closes without a charge.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_eltetec_charge_cancel).performClick();

        // A null toast means 1,200 passed every check.
        assertEquals(null, charge("1200"));
        // The barcode page opens only after the server answers, so the test waits for it without
        // consuming it.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent barcode = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, barcode.getAction());
        assertTrue(barcode.getDataString().startsWith("https://"));
        // 1,700 − 1,200 = 500, so the shown points fall to 500P.
        assertTrue(((TextView) view.findViewById(R.id.text_eltetec_charge_point)).getText().toString().endsWith("500P"));

        view.findViewById(R.id.text_eltetec_charge_history).performClick();
        Intent history = shadowOf(host).getNextStartedActivity();
        assertEquals(EltetecHistoryActivity.class.getName(), history.getComponent().getClassName());
        // The extra defaults to true here, so false proves the charge history link sets it to
        // false.
        assertFalse(history.getBooleanExtra("isPoint", true));
        view.findViewById(R.id.text_eltetec_point_history).performClick();
        // The default is false here, so true proves the point history link sets it.
        assertTrue(shadowOf(host).getNextStartedActivity().getBooleanExtra("isPoint", false));
    }

    @Test
    public void confirmBeforePointInfoHasLoadedIsRefused() {
        EltetecOfferwall.getInstance().setUserInfo(new OfferwallParams());
        EltetecOfferwall.getInstance().init(host, "ELTETEC_APP_KEY", user);
        // Here the view is never attached and the test doesn't wait for it to load.
        view = new TmonetChargeView(host, EltetecOfferwall.getInstance().getUserInfo()).createView();
        // The main info's answer waits on the main looper, so no balance is known yet.
        assertEquals(host.getString(R.string.eltetec_offerwall_tmonet_charge_point_over), charge("1200"));
    }
}
