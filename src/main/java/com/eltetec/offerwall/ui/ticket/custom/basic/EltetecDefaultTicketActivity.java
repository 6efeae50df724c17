package com.eltetec.offerwall.ui.ticket.custom.basic;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.internal.CouponItem;
import com.eltetec.offerwall.ui.ticket.base.EltetecBaseTicketActivity;

/**
 * 기본 티켓 화면 Activity 입니다.
 * 기본 화면 레이아웃을 사용합니다.
 */
public class EltetecDefaultTicketActivity extends EltetecBaseTicketActivity {

    /** 메뉴 화면의 Intent를 생성합니다. */
    @Override
    public Intent menuIntent(Context context) {
        // Each navigation hook returns an Intent to the matching default screen. A subclass
        // overrides only the hooks whose target differs.
        return new Intent(context, EltetecDefaultTicketMenuActivity.class);
    }

    /** 도움말 화면의 Intent를 생성합니다. */
    @Override
    public Intent helpIntent(Context context) {
        return new Intent(context, EltetecDefaultTicketHelpActivity.class);
    }

    /** 내역 화면의 Intent를 생성합니다. */
    @Override
    public Intent historyIntent(Context context) {
        return new Intent(context, EltetecDefaultTicketHistoryActivity.class);
    }

    /** 쿠폰 화면의 Intent를 생성합니다. */
    @Override
    public Intent couponIntent(Context context) {
        return new Intent(context, EltetecDefaultTicketCouponActivity.class);
    }

    /** 쿠폰 상세 화면의 Intent를 생성합니다. */
    @Override
    public Intent couponDetailIntent(Context context) {
        return new Intent(context, EltetecDefaultTicketCouponDetailActivity.class);
    }

    /** 티켓 목록 RecyclerView에 표시할 아이템 뷰를 생성합니다. */
    @Override
    public View createItemView(ViewGroup parent) {
        // Uses the base class's default item view. Subclasses inflate their own item layout here
        // instead.
        return createDefaultItemView(parent);
    }

    /** 목록에 사용할 항목을 생성합니다. */
    @Override
    public CouponItem createMoreItem() {
        return createBaseMoreItem();
    }

    /** 티켓 목록의 RecyclerView에 적용할 LayoutManager를 생성합니다. */
    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Shows two columns per row. Subclasses that switch to a list override this.
        return new GridLayoutManager(this, 2);
    }

    /** 이 화면에서 사용할 레이아웃 리소스 ID를 반환합니다. */
    @Override
    public int getTicketLayoutId() {
        return R.layout.eltetec_activity_ticket;
    }
}
