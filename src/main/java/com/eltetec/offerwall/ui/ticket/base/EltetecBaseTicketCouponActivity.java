/*
 * Base coupon list screen that asks a TicketCouponManager for the coupons of the current ticket.
 * It shows them in a RecyclerView whose layout manager and item views come from the subclass. The
 * coupon list, the dialog message and the loading flag are observed with this activity as
 * lifecycle owner, and any dialog message closes the screen. The user's point balance comes from
 * the saved state or the launching intent. That balance is passed, with the tapped coupon's index,
 * to the target screen, while the menu button opens a detail screen that carries the ticket.
 */
package com.eltetec.offerwall.ui.ticket.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.internal.CouponAdapter;
import com.eltetec.offerwall.internal.CouponItem;
import com.eltetec.offerwall.internal.CouponItemListener;
import com.eltetec.offerwall.internal.DialogFactory;
import com.eltetec.offerwall.internal.DialogMessage;
import com.eltetec.offerwall.internal.AlertDialogs;
import com.eltetec.offerwall.internal.IntentKeys;
import com.eltetec.offerwall.internal.EltetecUtils;
import com.eltetec.offerwall.internal.TicketCouponManager;
import com.eltetec.offerwall.ui.ticket.base.common.EltetecCommonTicketActivity;

import java.util.List;

public abstract class EltetecBaseTicketCouponActivity extends EltetecCommonTicketActivity {
    /**
     * Balance received under the ELTETEC_OFFERWALL_TICKET_POINT key; it is 0 when neither saved
     * state nor intent supplies it, and it is forwarded on each item click.
     */
    private int point;
    private RecyclerView recyclerView;
    private Dialog loadingDialog;

    private TicketCouponManager viewModel;
    private CouponAdapter adapter;

    // 조회 쿠폰 목록 처리
    private void handleCoupons(List<CouponItem> coupons) {
        // A null or empty result leaves the current list as it is; nothing here clears the adapter
        // or shows an empty state.
        if (coupons != null && coupons.size() > 0) {
            showCouponList(coupons);
        }
    }

    private void initViewModel() {
        if (viewModel != null) {
            viewModel.loadCoupons(this, ticket);

        }
    }

    private void observeViewModel() {
        viewModel.getCoupons().observe(this, this::handleCoupons);
        viewModel.getDialogMessage().observe(this, this::handleResult);
        viewModel.getLoading().observe(this, this::setLoading);
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView = findViewById(R.id.eltetec_recycler);
        loadingDialog = DialogFactory.createLoadingDialog(this);

        // The manager is created inside initViews, so initViews must run before anything touches
        // viewModel; onCreate keeps that order.
        viewModel = new TicketCouponManager(this);
        initViewModel();
        observeViewModel();
    }


    @Override
    public int getLayoutId() {
        return getLayoutResId();
    }

    public void setupTitle() {
        setTitleRes(R.string.eltetec_offerwall_ticket_coupon);
        menuButton.setVisibility(View.VISIBLE);
    }

    @LayoutRes
    public abstract int getLayoutResId();

    @Override
    public boolean requiresTerms() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is checked before the intent, so a recreated screen keeps the balance it
        // already had.
        if (savedInstanceState != null) {
            point = savedInstanceState.getInt("ELTETEC_OFFERWALL_TICKET_POINT");
        } else if (getIntent() != null) {
            point = getIntent().getIntExtra("ELTETEC_OFFERWALL_TICKET_POINT", 0);
        }
        initViews();
        setupListeners();
        setupTitle();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The balance is stored as a boxed Integer through putSerializable, which the getInt call
        // in onCreate can still read back.
        outState.putSerializable("ELTETEC_OFFERWALL_TICKET_POINT", point);
    }

    // 오류 메시지 표시 후 화면 종료
    private void handleResult(DialogMessage message) {
        // Every dialog message closes the screen; an empty text only skips the alert.
        if (message != null && !TextUtils.isEmpty(message.getMessage())) {
            AlertDialogs.createMessageDialog(this, message.getMessage()).show();
        }
        finish();
    }

    private void setLoading(Boolean isLoading) {
        // The Boolean is unboxed here, so the manager has to post true or false, not null.
        if (isLoading) {
            EltetecUtils.showDialog(loadingDialog);
        } else {
            EltetecUtils.hideDialog(loadingDialog);
        }
    }

    private void showCouponList(List<CouponItem> coupons) {
        // The first non-empty result builds the layout manager and adapter once. Later results
        // only replace the items, so the same list setup is reused.
        if (adapter == null) {
            recyclerView.setLayoutManager(createLayoutManager());
            adapter = new CouponAdapter(this, ticket, coupons, false, new CouponItemListener() {
                @Override
                public View createItemView(ViewGroup parent) {
                    return EltetecBaseTicketCouponActivity.this.createItemView(parent);
                }

                @Override
                public void onItemClick(CouponItem item) {
                    Intent intent = createTargetIntent(EltetecBaseTicketCouponActivity.this);
                    // These are the same two keys that EltetecBaseTicketCouponDetailActivity reads
                    // in its onCreate.
                    intent.putExtra("ELTETEC_OFFERWALL_TICKET_COUPON_INDEX", item.getIndex());
                    intent.putExtra("ELTETEC_OFFERWALL_TICKET_POINT", point);
                    startWithTicket(intent);
                }

                @Override
                public void onEmpty() {

                }
            });
            recyclerView.setAdapter(adapter);

        } else {
            adapter.setItems(coupons);
        }
    }

    public abstract Intent createTargetIntent(@NonNull Context context);

    public abstract Intent createDetailIntent(@NonNull Context context);

    public abstract RecyclerView.LayoutManager createLayoutManager();

    public abstract View createItemView(ViewGroup parent);

    // 화면 이벤트 리스너 연결
    @Override
    public void setupListeners() {
        super.setupListeners();
        menuButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // Unlike a coupon click, this puts the ticket under IntentKeys.TICKET by hand and
                // uses plain startActivity instead of startWithTicket.
                Intent intent = createDetailIntent(EltetecBaseTicketCouponActivity.this);
                intent.putExtra(IntentKeys.TICKET, ticket);
                EltetecBaseTicketCouponActivity.this.startActivity(intent);
            }
        });

    }

}
