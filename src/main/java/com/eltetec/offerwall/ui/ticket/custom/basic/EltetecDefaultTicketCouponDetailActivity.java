/*
 * Connects the base coupon detail screen to the default screen set. The target step leads to the
 * authentication screen, the purchase step leads to the menu screen, and the class supplies its
 * own layout.
 */
package com.eltetec.offerwall.ui.ticket.custom.basic;

import android.content.Context;
import android.content.Intent;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.ui.ticket.base.EltetecBaseTicketCouponDetailActivity;

/**
 * 기본 쿠폰 상세 화면 Activity 입니다.
 * 기본 화면 레이아웃을 사용합니다.
 */
public class EltetecDefaultTicketCouponDetailActivity extends EltetecBaseTicketCouponDetailActivity {

    @Override
    public Intent createTargetIntent(Context context) {
        return new Intent(context, EltetecDefaultTicketAuthActivity.class);
    }

    @Override
    public Intent createPurchaseIntent(Context context) {
        // Purchase opens the same menu screen that the default coupon list screen uses for its
        // detail intent.
        return new Intent(context, EltetecDefaultTicketMenuActivity.class);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.eltetec_activity_ticket_coupon_detail;
    }
}
