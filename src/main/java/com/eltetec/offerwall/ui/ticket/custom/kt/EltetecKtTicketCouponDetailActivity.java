/*
 * Shows one coupon's details and lets the user ask to exchange points for it. bindCoupon fills in
 * the name, the point cost and the HTML description, and it stores the user's points minus the
 * coupon cost. The confirm card checks that balance after the term checkbox before it calls
 * viewModel.exchangeCoupon. The auth result observed in observeViewModel then opens
 * EltetecKtTicketAuthResultActivity with that result.
 */
package com.eltetec.offerwall.ui.ticket.custom.kt;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.internal.CouponItem;
import com.eltetec.offerwall.internal.DialogFactory;
import com.eltetec.offerwall.internal.EltetecUtils;
import com.eltetec.offerwall.core.TicketResultInfo;
import com.eltetec.offerwall.ui.ticket.custom.basic.EltetecDefaultTicketCouponDetailActivity;

/**
 * 쿠폰 상세 화면.
 * 쿠폰 정보와 차감 포인트를 보여주고 사용자가 약관 동의 후 교환을 요청한다.
 */
public class EltetecKtTicketCouponDetailActivity extends EltetecDefaultTicketCouponDetailActivity {

    /**
     * These stay null until initViews assigns them, and setupTitle and bindCoupon dereference
     * them, so both must run after initViews.
     */
    private AppCompatTextView totalPointView, deductPointView, remainPointView;
    private AppCompatCheckBox termCheckBox;
    /**
     * Set only in bindCoupon as userPoint minus the coupon's point, and negative when the user
     * cannot afford it. It holds 0 before binding, so a click before then passes the balance
     * check.
     */
    private int remainingPoint;

    @Override
    public void setupTitle() {
        super.setupTitle();
        // One theme color is shared by the total point text and the checkbox tint.
        int color = EltetecUtils.getThemeColor(ticket);
        totalPointView.setTextColor(color);
        EltetecUtils.tintCheckBox(this, termCheckBox, color);
        totalPointView.setText(EltetecUtils.formatPoint(userPoint, ticket));
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        // Each emitted result goes to launchAuthResult, which ignores null.
        viewModel.getAuthResult().observe(this, result -> launchAuthResult(result));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.eltetec_activity_ticket_coupon_detail_kt;
    }

    @Override
    public Intent createTargetIntent(Context context) {
        return new Intent(context, EltetecKtTicketAuthResultActivity.class);
    }

    @Override
    public Intent createPurchaseIntent(Context context) {
        // The purchase action reuses the contact intent.
        return createContactIntent();
    }

    @Override
    public void initViews() {
        super.initViews();
        totalPointView = findViewById(R.id.eltetec_total_point);
        deductPointView = findViewById(R.id.eltetec_deduct_point);
        remainPointView = findViewById(R.id.eltetec_remain_point);
        termCheckBox = findViewById(R.id.eltetec_coupon_term);
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        confirmCard.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View view) {
                // The term check comes first, so an unchecked box shows the term warning even when
                // points are also short.
                if (termCheckBox.isChecked()) {
                    // Zero is allowed: userPoint 1000 with a 1000-point coupon leaves 0 and
                    // proceeds.
                    if (remainingPoint >= 0) {
                        requestExchange();
                    } else {
                        DialogFactory.createMessageDialog(EltetecKtTicketCouponDetailActivity.this, ticket, R.string.eltetec_offerwall_kt_ticket_coupon_detail_point_not_enough).show();
                    }
                } else {
                    DialogFactory.createMessageDialog(EltetecKtTicketCouponDetailActivity.this, ticket, R.string.eltetec_offerwall_kt_ticket_coupon_detail_term_waring).show();
                }
            }
        });
    }

    @Override
    public void bindCoupon(CouponItem coupon) {
        super.bindCoupon(coupon);
        nameText.setText(coupon.getName());
        pointText.setText(getString(R.string.eltetec_offerwall_kt_ticket_point_unit, EltetecUtils.formatNumber(couponPoint)));
        String desc = getString(R.string.eltetec_offerwall_kt_ticket_coupon_detail_desc);
        // The two-argument Html.fromHtml exists only from API 24 (N), so older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            descText.setText(Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY));
        } else {
            descText.setText(Html.fromHtml(desc));
        }
        deductPointView.setText(EltetecUtils.formatPoint(coupon.getPoint(), ticket));
        // With userPoint 500 and a coupon of 800 this is -300. The view shows 0 through Math.max,
        // and the negative value still blocks the exchange.
        remainingPoint = userPoint - coupon.getPoint();
        remainPointView.setText(EltetecUtils.formatPoint(Math.max(remainingPoint, 0), ticket));
    }

    /** 뷰모델이 있으면 현재 티켓과 쿠폰으로 교환을 요청한다. */
    private void requestExchange() {
        if (viewModel != null) {
            viewModel.exchangeCoupon(this, ticket, couponIndex);
        }
    }

    private void launchAuthResult(TicketResultInfo result) {
        if (result != null) {
            Intent intent = createTargetIntent(this);
            intent.putExtra(TicketResultInfo.EXTRA_RESULT, result);
            // The result travels under EXTRA_RESULT to the screen chosen by createTargetIntent.
            startWithTicket(intent);
        }
    }
}
