/*
 * Base for the coupon authentication step. It takes the coupon index from saved state or the
 * intent, loads that coupon through a TicketCouponManager, and shows its name and cost in the
 * theme color. Confirm checks the typed mobile number and asks the manager to exchange the coupon.
 * An auth result opens the subclass's result screen with the TicketResultInfo attached and closes
 * this one, and any dialog message closes it too. This step does not require agreed terms.
 */
package com.eltetec.offerwall.ui.ticket.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.core.TicketResultInfo;
import com.eltetec.offerwall.internal.AlertDialogs;
import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.internal.CouponItem;
import com.eltetec.offerwall.internal.DialogFactory;
import com.eltetec.offerwall.internal.DialogMessage;
import com.eltetec.offerwall.internal.EltetecUtils;
import com.eltetec.offerwall.internal.TicketCouponManager;
import com.eltetec.offerwall.ui.ticket.base.common.EltetecCommonTicketActivity;

/**
 * Authentication before a coupon is issued: the user gives the mobile number the coupon is sent to;
 * confirm exchanges the coupon chosen on the detail screen and opens authResultIntent.
 */
public abstract class EltetecBaseTicketAuthActivity extends EltetecCommonTicketActivity {
    /**
     * Index of the coupon to exchange. It is 0 when the intent carries none, and
     * onSaveInstanceState keeps it across recreation.
     */
    private int couponIndex;
    private AppCompatTextView nameText, pointText;
    private AppCompatEditText phoneEdit;
    private CardView confirmCard;
    private Dialog loadingDialog;
    private TicketCouponManager viewModel;

    public abstract Intent authResultIntent(Context context);

    @Override
    public boolean requiresTerms() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.eltetec_activity_ticket_auth;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the intent; both use the same key that
        // onSaveInstanceState writes.
        if (savedInstanceState != null) {
            couponIndex = savedInstanceState.getInt("ELTETEC_OFFERWALL_TICKET_COUPON_INDEX");
        } else if (getIntent() != null) {
            couponIndex = getIntent().getIntExtra("ELTETEC_OFFERWALL_TICKET_COUPON_INDEX", 0);
        }
        // initViews must run before setupListeners and loadCoupon, because it creates the views
        // and the viewModel they use.
        initViews();
        setupListeners();
        viewModel.loadCoupon(this, ticket, couponIndex);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ELTETEC_OFFERWALL_TICKET_COUPON_INDEX", couponIndex);
    }

    @Override
    public void initViews() {
        super.initViews();
        nameText = findViewById(R.id.eltetec_name);
        pointText = findViewById(R.id.eltetec_point);
        phoneEdit = findViewById(R.id.eltetec_phone);
        confirmCard = findViewById(R.id.eltetec_confirm);
        loadingDialog = DialogFactory.createLoadingDialog(this);
        setTitleRes(R.string.eltetec_offerwall_ticket_auth_title);
        // The menu button is hidden on this step.
        menuButton.setVisibility(View.GONE);
        // One theme color is used for both the confirm button and the cost text.
        int color = EltetecUtils.getThemeColor(ticket);
        confirmCard.setCardBackgroundColor(color);
        pointText.setTextColor(color);

        viewModel = new TicketCouponManager(this);
        // Each manager output goes to one handler: the coupon, the result, a message and the
        // loading state.
        viewModel.getCoupon().observe(this, this::showCoupon);
        viewModel.getAuthResult().observe(this, this::openResult);
        viewModel.getDialogMessage().observe(this, this::handleResult);
        viewModel.getLoading().observe(this, isLoading -> {
            if (isLoading) {
                EltetecUtils.showDialog(loadingDialog);
            } else {
                EltetecUtils.hideDialog(loadingDialog);
            }
        });
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        confirmCard.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                // A null text counts as empty and fails the check below. Dashes are removed first,
                // so 010-1234-5678 is checked as 01012345678.
                String phone = phoneEdit.getText() == null ? "" : phoneEdit.getText().toString().replace("-", "");
                // A mobile number: 01 and 8 or 9 more digits.
                if (!phone.matches("01\\d{8,9}")) {
                    // A bad number only shows an error dialog; the screen stays open and nothing
                    // is sent.
                    AlertDialogs.createFromRes(EltetecBaseTicketAuthActivity.this, R.string.eltetec_offerwall_ticket_auth_phone_error).show();
                    return;
                }
                viewModel.exchangeCoupon(EltetecBaseTicketAuthActivity.this, ticket, couponIndex, phone);
            }
        });
    }

    private void showCoupon(CouponItem coupon) {
        nameText.setText(coupon.getName());
        pointText.setText(EltetecUtils.formatPoint(coupon.getPoint(), ticket));
    }

    private void openResult(TicketResultInfo result) {
        // The result travels under EXTRA_RESULT. Finishing afterwards keeps back from returning to
        // this form.
        Intent intent = authResultIntent(this);
        intent.putExtra(TicketResultInfo.EXTRA_RESULT, result);
        startWithTicket(intent);
        finish();
    }

    // 오류 메시지 표시 후 화면 종료
    private void handleResult(DialogMessage message) {
        // Every message closes the screen, even a null or empty one, in the same way as the main
        // ticket screen.
        if (message != null && !TextUtils.isEmpty(message.getMessage())) {
            AlertDialogs.createMessageDialog(this, message.getMessage()).show();
        }
        finish();
    }
}
