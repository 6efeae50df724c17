package com.eltetec.offerwall.ui.ticket.custom.kt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.internal.CouponItem;
import com.eltetec.offerwall.internal.EltetecUtils;
import com.eltetec.offerwall.ui.ticket.custom.basic.EltetecDefaultTicketActivity;

/**
 * 커스텀 티켓 화면 Activity 입니다.
 * 기본 티켓 화면을 상속받아 배너 이미지와 쿠폰 보관함 아이콘을 조정합니다.
 */
public class EltetecKtTicketActivity extends EltetecDefaultTicketActivity {

    private AppCompatImageView bannerImage;
    private AppCompatImageView couponBoxIcon;

    /**
     * 배너 이미지 높이를 설정합니다.
     */
    private void updateBannerHeight() {
        // Edits the current LayoutParams in place without calling setLayoutParams. The new height
        // is applied at the next layout pass.
        ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
        layoutParams.height = EltetecUtils.getBannerHeight(EltetecKtTicketActivity.this);
    }

    /** 쿠폰 화면의 Intent를 생성합니다. */
    @Override
    public Intent couponIntent(Context context) {
        return new Intent(context, EltetecKtTicketCouponActivity.class);
    }

    /**
     * 전용 레이아웃을 사용하여 아이템 뷰를 생성합니다.
     *
     * @param parent 뷰의 부모 ViewGroup
     * @return 생성된 뷰
     */
    @Override
    public View createItemView(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.eltetec_list_item_ticket_coupon_kt, parent, false);
    }

    /**
     * 배너 이미지와 쿠폰 보관함 아이콘 뷰를 초기화합니다.
     */
    @Override
    public void initViews() {
        // Calls super first so the base views exist. updateBannerHeight must follow the lookup
        // because it reads bannerImage.
        super.initViews();
        bannerImage = findViewById(R.id.eltetec_banner);
        couponBoxIcon = findViewById(R.id.eltetec_coupon_box_icon);

        updateBannerHeight();
    }

    /** 내역 화면의 Intent를 생성합니다. */
    @Override
    public Intent historyIntent(Context context) {
        return new Intent(context, EltetecKtTicketHistoryActivity.class);
    }

    /** 메뉴 화면의 Intent를 생성합니다. */
    @Override
    public Intent menuIntent(Context context) {
        // The menu hook opens the contact screen instead of a menu screen.
        return createContactIntent();
    }

    /**
     * 전용 문구와 색상을 적용하여 헤더 텍스트 영역을 바인딩합니다.
     */
    @Override
    public void bindHeaderTexts() {
        // Base binding runs first, so the point text and labels set below overwrite whatever it
        // wrote.
        super.bindHeaderTexts();
        pointText.setText(EltetecUtils.formatPoint(point, ticket));
        myPointLabel.setText(R.string.eltetec_offerwall_kt_ticket_my_point);
        receivePointLabel.setText(R.string.eltetec_offerwall_kt_ticket_receive_point);
        // The icon takes the ticket's theme colour. couponBoxIcon must already be set by
        // initViews.
        EltetecUtils.setTintColor(couponBoxIcon, EltetecUtils.getThemeColor(ticket));
    }

    /**
     * 전용 문구와 아이콘으로 목록 항목을 생성합니다.
     *
     * @return 생성된 항목
     */
    @Override
    public CouponItem createMoreItem() {
        return buildMoreItem(
                R.string.eltetec_offerwall_kt_ticket_more_coupon_check,
                R.string.eltetec_offerwall_kt_ticket_more_coupon,
                R.drawable.ic_eltetec_ticket_coupon_kt
        );
    }

    /** 리스트의 RecyclerView에 적용할 LayoutManager를 생성합니다. */
    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Vertical, not reversed. This gives one item per row instead of the
        // parent's two-column grid.
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    /** 이 화면에서 사용할 레이아웃 리소스 ID를 반환합니다. */
    @Override
    public int getTicketLayoutId() {
        return R.layout.eltetec_activity_ticket_kt;
    }

    /**
     * 쿠폰 보관함 버튼 클릭 시 동작을 추가 등록합니다.
     * 클릭 시 EltetecKtTicketCouponBoxActivity로 이동합니다.
     */
    @Override
    public void setupListeners() {
        // Keeps the base listeners and adds a click on couponBoxView. This click opens the coupon
        // box without the coupon box flag, so going back there only finishes it.
        super.setupListeners();
        couponBoxView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                startWithTicket(new Intent(EltetecKtTicketActivity.this, EltetecKtTicketCouponBoxActivity.class));
            }
        });
    }

    @Override
    public Intent couponDetailIntent(Context context) {
        return new Intent(context, EltetecKtTicketCouponDetailActivity.class);
    }
}
