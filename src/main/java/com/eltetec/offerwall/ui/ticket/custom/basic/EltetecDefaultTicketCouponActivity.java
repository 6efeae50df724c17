package com.eltetec.offerwall.ui.ticket.custom.basic;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.ui.ticket.base.EltetecBaseTicketCouponActivity;

/**
 * 기본 티켓 쿠폰 화면 Activity 입니다.
 * 기본 화면 레이아웃을 사용합니다.
 */
public class EltetecDefaultTicketCouponActivity extends EltetecBaseTicketCouponActivity {

    /** 쿠폰 상세 화면으로 이동할 Intent를 생성합니다. */
    @Override
    public Intent createTargetIntent(Context context) {
        // Tapping a coupon opens the default coupon detail screen.
        return new Intent(context, EltetecDefaultTicketCouponDetailActivity.class);
    }

    /** 목록 RecyclerView의 아이템 뷰를 생성합니다. */
    @Override
    public View createItemView(ViewGroup parent) {
        return createCouponItem(parent);
    }

    /** 목록용 LayoutManager를 생성합니다. */
    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Shows two columns per row. The list variant replaces this with a single vertical column.
        return new GridLayoutManager(this, 2);
    }

    /** 이 화면에서 사용할 레이아웃 리소스 ID를 반환합니다. */
    @Override
    public int getLayoutResId() {
        return R.layout.eltetec_activity_ticket_coupon;
    }

    /** 메뉴 화면으로 이동할 Intent를 생성합니다. */
    @Override
    public Intent createDetailIntent(Context context) {
        // Despite its name, this hook targets the menu screen, not a detail screen.
        return new Intent(context, EltetecDefaultTicketMenuActivity.class);
    }
}
