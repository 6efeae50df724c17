package com.eltetec.offerwall.ui.ticket.custom.kt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.internal.EltetecUtils;
import com.eltetec.offerwall.ui.ticket.custom.basic.EltetecDefaultTicketCouponActivity;

/**
 * 커스텀 티켓 쿠폰 화면 Activity 입니다.
 * 기본 쿠폰 화면을 상속받아 전용 상세 화면 이동, 레이아웃, 아이콘 색상을 적용합니다.
 */
public class EltetecKtTicketCouponActivity extends EltetecDefaultTicketCouponActivity {

    /**
     * Public fields that initViews assigns. They stay null until it runs.
     */
    public CardView couponBoxCard;
    public AppCompatImageView couponBoxIcon;

    /** 전용 상세 화면으로 이동할 Intent를 생성합니다. */
    @Override
    public Intent createTargetIntent(Context context) {
        return new Intent(context, EltetecKtTicketCouponDetailActivity.class);
    }

    /**
     * 전용 레이아웃을 사용하여 아이템 뷰를 생성합니다.
     *
     * @param parent 뷰의 부모 ViewGroup
     * @return 생성된 뷰
     */
    @Override
    public View createItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.eltetec_list_item_ticket_coupon_kt, parent, false);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Looked up after super.initViews. setupListeners and setupTitle both use these views.
        couponBoxCard = findViewById(R.id.eltetec_coupon_box);
        couponBoxIcon = findViewById(R.id.eltetec_coupon_box_icon);
    }

    /**
     * 쿠폰 보관함 아이콘에 색상을 적용합니다.
     */
    @Override
    public void setupTitle() {
        // Tints the icon after the base title setup. couponBoxIcon must already be found by
        // initViews.
        super.setupTitle();
        EltetecUtils.setTintColor(couponBoxIcon, EltetecUtils.getThemeColor(ticket));
    }

    /**
     * 목록용 LayoutManager를 생성합니다.
     */
    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // A vertical list replaces the parent's two-column grid.
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    /** 이 화면에서 사용할 레이아웃 리소스 ID를 반환합니다. */
    @Override
    public int getLayoutResId() {
        return R.layout.eltetec_activity_ticket_coupon_kt;
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        // Opens the coupon box without the coupon box flag. Going back from there only finishes it
        // and does not reopen the ticket screen.
        couponBoxCard.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                startWithTicket(new Intent(EltetecKtTicketCouponActivity.this, EltetecKtTicketCouponBoxActivity.class));
            }
        });
    }

    /** 문의 화면으로 이동할 Intent를 생성합니다. */
    @Override
    public Intent createDetailIntent(Context context) {
        // The detail hook opens the contact screen.
        return createContactIntent();
    }
}
