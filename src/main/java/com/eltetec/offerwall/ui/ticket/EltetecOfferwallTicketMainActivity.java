/*
 * Runs the ticket main screen as one activity. onCreate takes the OfferwallParams from saved state
 * or the intent, builds the views and a TicketCouponManager, subscribes to its outputs, then asks
 * it to load. Balance updates set the count text and, the first time only, the count-up popup.
 * Coupon lists replace the rows, and an auth result opens the sent screen and closes this one.
 * Dialog messages become toasts, and the loading flag toggles the progress view. Tapping a row
 * checks the typed phone number and asks the manager to exchange that coupon.
 */
package com.eltetec.offerwall.ui.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.offerwall.internal.CouponItem;
import com.eltetec.offerwall.internal.DialogMessage;
import com.eltetec.offerwall.internal.EltetecUtils;
import com.eltetec.offerwall.internal.TicketCouponManager;
import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.ui.StandardActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Ticket main screen of the ticket offerwall: the tickets collected (counted up in a popup when
 * the screen opens) and the coupons they buy. A tapped coupon is sent to the mobile number typed
 * above the list, and the "coupon sent" screen follows.
 */
public class EltetecOfferwallTicketMainActivity extends StandardActivity {
    /**
     * Set in onCreate and written back in onSaveInstanceState, so a recreated activity keeps the
     * same params. When it is null, the screen closes at once.
     */
    public OfferwallParams userInfo;
    private TextView countText;
    private EditText phoneEdit;
    private ListView couponList;
    /**
     * Kept in the same order as the adapter rows, so a click position indexes straight into it.
     * showCoupons replaces it as a whole.
     */
    private List<CouponItem> coupons = new ArrayList<>();
    private TicketCouponManager viewModel;
    /**
     * Stops the popup from showing again, so later balance updates only refresh the text.
     */
    private boolean pointShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the intent, so a recreated activity uses what
        // onSaveInstanceState stored.
        if (savedInstanceState != null) {
            userInfo = (OfferwallParams) savedInstanceState.getSerializable("userInfo");
        } else if (getIntent() != null) {
            userInfo = (OfferwallParams) getIntent().getSerializableExtra("userInfo");
        }
        if (userInfo == null) {
            showToast(getResources().getIdentifier("eltetec_user_info_null", "string", getPackageName()), Toast.LENGTH_SHORT);
            finish();
            return;
        }
        setContentView(getResources().getIdentifier("activity_eltetec_ticket_main", "layout", getPackageName()));
        setTitleBar(userInfo.getDisplayInfo().getMainColor(), getString(getResources().getIdentifier("eltetec_ticket_main_title", "string", getPackageName())));
        countText = findViewById(getResources().getIdentifier("text_ticket_main_count", "id", getPackageName()));
        countText.setTextColor(userInfo.getDisplayInfo().getMainColor());
        phoneEdit = findViewById(getResources().getIdentifier("edit_ticket_phone", "id", getPackageName()));
        couponList = findViewById(getResources().getIdentifier("listview_ticket_coupon", "id", getPackageName()));
        // The lambda reads the field at click time, so it sees the list set by the latest
        // showCoupons.
        couponList.setOnItemClickListener((parent, view, position, id) -> exchange(coupons.get(position)));

        viewModel = new TicketCouponManager(this);
        viewModel.getMyPoint().observe(this, this::showPoint);
        viewModel.getCoupons().observe(this, this::showCoupons);
        // An exchange result ends this screen. The sent screen gets the same params, and this
        // activity finishes, so back does not return to the coupon list.
        viewModel.getAuthResult().observe(this, result -> {
            Intent intent = new Intent(this, EltetecOfferwallTicketSentActivity.class);
            intent.putExtra("userInfo", userInfo);
            startActivity(intent);
            finish();
        });
        viewModel.getDialogMessage().observe(this, this::showMessage);
        viewModel.getLoading().observe(this, show -> {
            if (show) {
                showLoading();
            } else {
                hideLoading();
            }
        });
        // Starts the request; its answers come back through the observers registered above.
        viewModel.loadCoupons(this, userInfo);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (userInfo != null) {
            outState.putSerializable("userInfo", userInfo);
        }
    }

    private void showPoint(Integer point) {
        // Runs on every balance update, so the count text always shows the latest value, formatted
        // into the resource's pattern.
        countText.setText(String.format(getString(getResources().getIdentifier("eltetec_ticket_main_count", "string", getPackageName())), EltetecUtils.formatNumber(point)));
        // The popup counts the tickets up once, when the screen first learns them.
        if (!pointShown) {
            pointShown = true;
            new TicketPointDialog(this, point).showDialog();
        }
    }

    private void showCoupons(List<CouponItem> items) {
        coupons = items;
        List<String> rows = new ArrayList<>();
        for (CouponItem item : items) {
            // Each row shows the brand and name, a middle dot, then the cost formatted for this
            // user's params.
            rows.add(item.getBrand() + " " + item.getName() + " · " + EltetecUtils.formatPoint(item.getPoint(), userInfo));
        }
        couponList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    private void exchange(CouponItem item) {
        // Dashes are removed first, so 010-1234-5678 becomes 01012345678 (11 digits) and passes.
        // The pattern accepts 01 followed by 8 or 9 digits, that is 10 or 11 digits in total.
        String phone = phoneEdit.getText().toString().replace("-", "");
        if (!phone.matches("01\\d{8,9}")) {
            // An invalid number stops here with a toast, and no request is sent.
            showToast(getResources().getIdentifier("eltetec_please_insert_phone", "string", getPackageName()), Toast.LENGTH_SHORT);
            return;
        }
        viewModel.exchangeCoupon(this, userInfo, item.getIndex(), phone);
    }

    private void showMessage(DialogMessage message) {
        // Null or empty messages are ignored, so the screen stays open with no feedback.
        if (message != null && !TextUtils.isEmpty(message.getMessage())) {
            showToast(message.getMessage(), Toast.LENGTH_SHORT);
        }
    }
}
