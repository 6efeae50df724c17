/*
 * Lists a ticket's stored coupons as a vertical list or an empty view, without requiring terms.
 * onCreate reads whether the screen was opened from a ticket flow. initViews then builds a loading
 * dialog and a TicketCouponManager and subscribes to its coupon, error and loading streams before
 * loadCoupons sends the request. Coupon updates switch between the list and the empty view, errors
 * show a message and close the screen, and loading toggles the dialog. System back and the back
 * button both go through returnToTicket.
 */
package com.eltetec.offerwall.ui.ticket.custom.kt;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.internal.AlertDialogs;
import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.core.CouponBoxAdapter;
import com.eltetec.offerwall.internal.DialogFactory;
import com.eltetec.offerwall.internal.DialogMessage;
import com.eltetec.offerwall.internal.EltetecUtils;
import com.eltetec.offerwall.core.TicketConfig;
import com.eltetec.offerwall.core.TicketCouponManager;
import com.eltetec.offerwall.core.TicketResultInfo;
import com.eltetec.offerwall.ui.ticket.base.common.EltetecCommonTicketActivity;

import java.util.List;

/**
 * 쿠폰 보관함 화면 Activity입니다.
 * 쿠폰 데이터를 불러와 리스트 또는 빈 화면을 표시합니다.
 */
public class EltetecKtTicketCouponBoxActivity extends EltetecCommonTicketActivity {

    private TicketCouponManager viewModel;
    private Dialog loadingDialog;
    private RecyclerView couponList;
    private RelativeLayout emptyView;
    /**
     * True only when the opener set the coupon box extra; it is restored from saved state after
     * recreation.
     */
    private boolean openedFromTicket;

    @Override
    public boolean requiresTerms() {
        return false;
    }

    /**
     * 이 화면에서 사용할 레이아웃 리소스 ID를 반환합니다.
     */
    @Override
    public int getLayoutId() {
        return R.layout.eltetec_activity_ticket_coupon_box_kt;
    }

    /** 화면을 생성하고, 초기화·리스너 설정·쿠폰 로딩을 수행합니다. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence. Without it, the intent extra is used with a default of
        // false, and a null intent leaves the field false.
        if (savedInstanceState != null) {
            openedFromTicket = savedInstanceState.getBoolean("ELTETEC_OFFERWALL_KT_TICKET_COUPON_BOX");
        } else {
            if (getIntent() != null) {
                openedFromTicket = getIntent().getBooleanExtra("ELTETEC_OFFERWALL_KT_TICKET_COUPON_BOX", false);
            }
        }
        // initViews creates the manager and subscribes to it, so loadCoupons finds a non-null
        // manager and every emission already has a handler.
        initViews();
        setupListeners();
        loadCoupons();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The ticket config is saved alongside the flag, so both are available when the screen is
        // recreated.
        if (ticket != null) {
            outState.putSerializable(TicketConfig.KEY_TICKET_CONFIG, ticket);
        }
        outState.putBoolean("ELTETEC_OFFERWALL_KT_TICKET_COUPON_BOX", openedFromTicket);
    }

    @Override
    public void onBackPressed() {
        returnToTicket();
    }

    /**
     * 보유한 쿠폰이 있으면 RecyclerView를, 없으면 emptyView를 표시합니다.
     *
     * @param coupons 쿠폰 정보 리스트 (null 또는 빈 리스트 시 empty view 표시)
     */
    private void showCoupons(List<TicketResultInfo> coupons) {
        // A null or empty list shows the empty view; the list is rebuilt only when there is at
        // least one coupon.
        if (coupons != null && coupons.size() > 0) {
            emptyView.setVisibility(View.GONE);
            couponList.setVisibility(View.VISIBLE);
            setupList(coupons);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            couponList.setVisibility(View.GONE);
        }
    }

    /**
     * 표시할 메시지가 있으면 보여주고, 화면을 종료합니다.
     *
     * @param message 보여줄 메시지
     */
    private void showMessage(DialogMessage message) {
        // The dialog appears only for a non-empty message, but the screen finishes in every case,
        // so any error emission closes it.
        if (message != null && !TextUtils.isEmpty(message.getMessage())) {
            AlertDialogs.createWithMessage(this, message.getMessage()).show();
        }
        finish();
    }

    /** 티켓 화면에서 열린 경우 티켓 화면으로 돌아간 뒤 종료합니다. */
    private void returnToTicket() {
        if (openedFromTicket) {
            Intent intent = new Intent(this, EltetecKtTicketActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing ticket screen in the task to the front
            // and closes the screens above it. It reuses that instance instead of creating a new
            // one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startWithTicket(intent);
        }
        // Runs whether or not the ticket screen was reopened, so this screen always closes.
        finish();
    }

    /**
     * 쿠폰 데이터를 요청합니다.
     */
    private void loadCoupons() {
        if (viewModel != null) {
            viewModel.requestCoupons(this, ticket);
        }
    }

    /**
     * 쿠폰 목록, 메시지, 로딩 상태의 변화를 구독합니다.
     */
    private void observeViewModel() {
        viewModel.getCoupons().observe(this, this::showCoupons);
        viewModel.getError().observe(this, this::showMessage);
        viewModel.getLoading().observe(this, this::updateLoading);
    }

    /**
     * 로딩 상태 변화를 처리하여 로딩 다이얼로그를 전환합니다.
     *
     * @param isLoading true면 로딩 다이얼로그 표시, false면 닫음
     */
    private void updateLoading(Boolean isLoading) {
        if (isLoading) {
            EltetecUtils.showDialog(loadingDialog);
        } else {
            EltetecUtils.dismissDialog(loadingDialog);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        couponList = findViewById(R.id.eltetec_recycler);
        emptyView = findViewById(R.id.eltetec_not_found);
        loadingDialog = DialogFactory.createLoadingDialog(this);
        viewModel = new TicketCouponManager(this);
        observeViewModel();
    }

    /**
     * RecyclerView에 LinearLayoutManager와 어댑터를 설정합니다.
     *
     * @param items 보여줄 쿠폰 정보 리스트
     */
    private void setupList(List<TicketResultInfo> items) {
        // Each coupon emission installs a fresh layout manager and adapter, replacing the earlier
        // list contents.
        couponList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        couponList.setAdapter(new CouponBoxAdapter(this, ticket, items));
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        menuButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // Started plainly, unlike on the authentication result screen, so no result comes
                // back here.
                startActivity(createContactIntent());
            }
        });

        backButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                returnToTicket();
            }
        });
    }
}
