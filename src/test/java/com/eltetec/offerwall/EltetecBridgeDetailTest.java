/*
 * Drives the offerwall through Robolectric. Each step starts an activity, takes the intent that
 * activity started, builds the next activity from it, then checks what that screen shows once
 * loading is done. The first test follows the bridge into the full list, an offer's detail and the
 * contact form. The second joins an offer, checks that a second join starts nothing, then reopens
 * the same intent as the bar-type detail. Both tests work on the one shared EltetecOfferwall
 * instance, so each sets the state it needs first.
 */
package com.eltetec.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltetec.offerwall.internal.IntentKeys;
import com.eltetec.offerwall.model.params.DisplayOption;
import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.ui.bridge.EltetecBridgeActivity;
import com.eltetec.offerwall.ui.contact.EltetecContactActivity;
import com.eltetec.offerwall.ui.custom.basic.EltetecDefaultActivity;
import com.eltetec.offerwall.ui.custom.basic.EltetecDefaultDetailActivity;
import com.eltetec.offerwall.ui.custom.cyworldbar.EltetecCyworldBarDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The bridge, and the offer detail and joining. */
public class EltetecBridgeDetailTest extends EltetecTestBase {
    @Test
    public void bridgeSplitsListsAndOpensListDetailAndContact() {
        // A fresh OfferwallParams replaces whatever an earlier test left on the shared instance,
        // before init runs.
        EltetecOfferwall.getInstance().setUserInfo(new OfferwallParams());
        EltetecOfferwall.getInstance().init(host, "ELTETEC_APP_KEY", user);
        EltetecOfferwall.getInstance().getUserInfo().getDisplayOption().setShowBridge(true);
        EltetecOfferwall.getInstance().startEltetecOfferwallActivity(host);
        EltetecBridgeActivity bridge = Robolectric.buildActivity(EltetecBridgeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView first = bridge.findViewById(R.id.eltetec_list_first);
        RecyclerView second = bridge.findViewById(R.id.eltetec_list_second);
        // The adapters are checked only after await, because the offers may still be loading when
        // setup returns.
        await(() -> first.getAdapter() != null);
        assertEquals(2, first.getAdapter().getItemCount());
        assertEquals(2, second.getAdapter().getItemCount());

        // The second list's more button opens the full list at tab index 2. showBridge is off in
        // the forwarded params, so opening the list leads to the offers rather than back to the
        // bridge.
        bridge.findViewById(R.id.eltetec_more_second).performClick();
        Intent list = shadowOf(bridge).getNextStartedActivity();
        assertEquals(EltetecDefaultActivity.class.getName(), list.getComponent().getClassName());
        OfferwallParams info = (OfferwallParams) list.getSerializableExtra(IntentKeys.EXTRA_USER_INFO);
        assertEquals(2, info.getBridgeOption().getTabIndex());
        assertFalse(info.getDisplayOption().isShowBridge());
        EltetecDefaultActivity wall = Robolectric.buildActivity(EltetecDefaultActivity.class, list).setup().get();
        RecyclerView offers = wall.findViewById(R.id.eltetec_recycler);
        await(() -> offers.getAdapter() != null && offers.getAdapter().getItemCount() == 2);

        // A RecyclerView has no child rows until it is measured and laid out. The 480 by 400 box
        // must fit at least two rows so that getChildAt(1), the second offer, exists.
        first.measure(0, 0);
        first.layout(0, 0, 480, 400);
        first.getChildAt(1).performClick();
        Intent detail = shadowOf(bridge).getNextStartedActivity();
        assertEquals(EltetecDefaultDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The clicked offer's key travels as a string extra named ELTETEC_OFFERWALL_APP_KEY.
        assertEquals("A300", detail.getStringExtra("ELTETEC_OFFERWALL_APP_KEY"));

        // The contact form reads the user info the bridge sends.
        bridge.findViewById(R.id.eltetec_contact).performClick();
        EltetecContactActivity contact = Robolectric.buildActivity(EltetecContactActivity.class, shadowOf(bridge).getNextStartedActivity()).setup().get();
        assertFalse(contact.isFinishing());
    }

    @Test
    public void detailJoinsOfferOnce() {
        // The detail is opened directly from an intent that carries only the offer key, without
        // going through the bridge.
        Intent intent = openAsApp().setClass(host, EltetecDefaultDetailActivity.class).putExtra("ELTETEC_OFFERWALL_APP_KEY", "A300");
        EltetecDefaultDetailActivity detail = Robolectric.buildActivity(EltetecDefaultDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.eltetec_header_title);
        TextView join = detail.findViewById(R.id.eltetec_join);
        // The header fills in only after the detail loads, so the test waits for the title before
        // checking the point and button texts.
        await(() -> "포인트 카드".contentEquals(title.getText()));
        assertEquals("+1,200P", ((TextView) detail.findViewById(R.id.eltetec_point)).getText().toString());
        assertEquals("참여하기", join.getText().toString());

        // The first join changes the button text and opens the offer's landing page, whose path
        // ends with the offer key.
        join.performClick();
        await(() -> "참여 완료".contentEquals(join.getText()));
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().endsWith("/eltetec/etc/landing/A300.html"));
        // A second click on a joined offer only shows the done text as a toast and starts nothing,
        // as the null from getNextStartedActivity proves.
        join.performClick();
        assertEquals("참여 완료", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());

        // The Cyworld bar detail titles the offer in its own header.
        EltetecOfferwall.getInstance().setOfferwallType(DisplayOption.TYPE_CYWORLD_BAR);
        // The same intent is reused with the user info added and the bar-type class set, so the
        // offer key is still A300.
        intent.putExtra(IntentKeys.EXTRA_USER_INFO, EltetecOfferwall.getInstance().getUserInfo()).setClass(host, EltetecCyworldBarDetailActivity.class);
        EltetecCyworldBarDetailActivity bar = Robolectric.buildActivity(EltetecCyworldBarDetailActivity.class, intent).setup().get();
        TextView barTitle = bar.findViewById(R.id.eltetec_header_title);
        await(() -> "싸이월드바 · 포인트 카드".contentEquals(barTitle.getText()));
    }
}
