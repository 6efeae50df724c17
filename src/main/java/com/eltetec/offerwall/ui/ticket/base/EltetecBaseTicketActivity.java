/*
 * Base for the ticket main screen. Subclasses supply the layout, the target screens as intents,
 * the row view, the layout manager and the trailing "more" item. This class wires the views, the
 * click handlers and a TicketCouponManager. onCreate reads the starting balance from the ticket,
 * builds the views and listeners, draws the header, then asks the manager for coupons. Balance and
 * coupon updates redraw the header and the list, and any dialog message closes the screen. Every
 * navigation goes through startWithTicket.
 */
package com.eltetec.offerwall.ui.ticket.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.internal.AlertDialogs;
import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.internal.CouponAdapter;
import com.eltetec.offerwall.internal.CouponItem;
import com.eltetec.offerwall.internal.CouponItemListener;
import com.eltetec.offerwall.internal.DialogFactory;
import com.eltetec.offerwall.internal.DialogMessage;
import com.eltetec.offerwall.internal.EltetecUtils;
import com.eltetec.offerwall.internal.TicketCouponManager;
import com.eltetec.offerwall.ui.ticket.base.common.EltetecCommonTicketActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Ticket main screen: the user's tickets, a preview of the coupons ending in a "more" item, and the
 * menu, help and history. Subclasses supply the screens and the list's look.
 */
public abstract class EltetecBaseTicketActivity extends EltetecCommonTicketActivity {
    public AppCompatTextView pointText;
    public AppCompatTextView myPointLabel;
    public AppCompatTextView receivePointLabel;
    /**
     * The latest known balance. It comes first from EltetecUtils.getPoint(ticket), then from each
     * manager update, and it is what item clicks pass on.
     */
    public int point;
    public View couponBoxView;
    private View helpView;
    private View historyView;
    private RecyclerView recyclerView;
    private Dialog loadingDialog;
    private TicketCouponManager viewModel;
    /**
     * Created with the first coupon list and reused after that, so later lists only swap the
     * items.
     */
    private CouponAdapter adapter;

    /**
     * The five intent factories give the targets for the menu, help, history, the full list (more
     * item) and a single coupon. The two coupon intents get extras added here, so they must not be
     * null.
     */
    public abstract Intent menuIntent(Context context);

    public abstract Intent helpIntent(Context context);

    public abstract Intent historyIntent(Context context);

    public abstract Intent couponIntent(Context context);

    public abstract Intent couponDetailIntent(Context context);

    /**
     * The adapter calls this through the listener to build one row.
     */
    public abstract View createItemView(ViewGroup parent);

    /** The item that ends the preview and opens the whole coupon list. */
    public abstract CouponItem createMoreItem();

    public abstract RecyclerView.LayoutManager createLayoutManager();

    public abstract int getTicketLayoutId();

    @Override
    public int getLayoutId() {
        return getTicketLayoutId();
    }

    /**
     * The main screen requires agreed terms; the auth screen returns false here.
     */
    @Override
    public boolean requiresTerms() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views are built, so bindHeaderTexts has a value to show before the
        // manager reports one.
        point = EltetecUtils.getPoint(ticket);
        // Order matters. initViews creates viewModel and the views that setupListeners and
        // bindHeaderTexts use, so running them in another order would hit null fields.
        initViews();
        setupListeners();
        bindHeaderTexts();
        // Results come back through the observers registered in initViews.
        viewModel.loadCoupons(this, ticket);
    }

    /** Coming back from an exchange result reloads the balance and the coupons. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Uses the viewModel from onCreate; its observers then redraw the header and the list with
        // the new balance and coupons.
        viewModel.loadCoupons(this, ticket);
    }

    /**
     * Helper for subclasses that want the common coupon row as their createItemView.
     */
    public View createDefaultItemView(ViewGroup parent) {
        return createCouponItem(parent);
    }

    /**
     * Default more item with the shared check text, label and ticket icon. Subclasses can return
     * it from createMoreItem, or build their own through buildMoreItem.
     */
    public CouponItem createBaseMoreItem() {
        return buildMoreItem(R.string.eltetec_offerwall_ticket_more_coupon_check, R.string.eltetec_offerwall_ticket_more_coupon, R.drawable.ic_eltetec_ticket);
    }

    public CouponItem buildMoreItem(@StringRes int moreCheckText, @StringRes int moreText, @DrawableRes int icon) {
        return new CouponItem(moreCheckText, moreText, icon);
    }

    @Override
    public void initViews() {
        super.initViews();
        pointText = findViewById(R.id.eltetec_point);
        myPointLabel = findViewById(R.id.eltetec_my_point);
        receivePointLabel = findViewById(R.id.eltetec_receive_point);
        couponBoxView = findViewById(R.id.eltetec_coupon_box);
        helpView = findViewById(R.id.eltetec_help);
        historyView = findViewById(R.id.eltetec_history);
        recyclerView = findViewById(R.id.eltetec_recycler);
        // The loading dialog is built once here; the loading observer only shows or hides it.
        loadingDialog = DialogFactory.createLoadingDialog(this);

        // The manager is created here rather than in onCreate, so a subclass that overrides
        // initViews must call super before the manager is used.
        viewModel = new TicketCouponManager(this);
        viewModel.getMyPoint().observe(this, this::showPoint);
        viewModel.getCoupons().observe(this, this::showCoupons);
        viewModel.getDialogMessage().observe(this, this::handleResult);
        viewModel.getLoading().observe(this, isLoading -> {
            if (isLoading) {
                EltetecUtils.showDialog(loadingDialog);
            } else {
                EltetecUtils.hideDialog(loadingDialog);
            }
        });
    }

    public void bindHeaderTexts() {
        // Redraws the whole header from point each time, so calling it after every balance update
        // keeps the header current.
        refreshTitle();
        pointText.setText(EltetecUtils.formatPoint(point, ticket));
        pointText.setTextColor(EltetecUtils.getThemeColor(ticket));
        myPointLabel.setText(R.string.eltetec_offerwall_ticket_my_point);
        receivePointLabel.setText(R.string.eltetec_offerwall_ticket_receive_point);
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        menuButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                startWithTicket(menuIntent(EltetecBaseTicketActivity.this));
            }
        });
        helpView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                startWithTicket(helpIntent(EltetecBaseTicketActivity.this));
            }
        });
        historyView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                startWithTicket(historyIntent(EltetecBaseTicketActivity.this));
            }
        });
    }

    private void showPoint(Integer value) {
        // The balance is stored first, so both the header and later item clicks use the new value.
        point = value;
        bindHeaderTexts();
    }

    private void showCoupons(List<CouponItem> coupons) {
        // Copies the list so that appending the more item leaves the manager's list untouched.
        // With no coupons, the list holds only the more item.
        List<CouponItem> items = new ArrayList<>(coupons);
        items.add(createMoreItem());
        // The layout manager is set only once, together with the first adapter.
        if (adapter == null) {
            recyclerView.setLayoutManager(createLayoutManager());
            adapter = new CouponAdapter(this, ticket, items, true, new CouponItemListener() {
                @Override
                public View createItemView(ViewGroup parent) {
                    return EltetecBaseTicketActivity.this.createItemView(parent);
                }

                @Override
                public void onItemClick(CouponItem item) {
                    // The more item opens the full list, and any other item opens that coupon's
                    // detail. Both get the item's index and the current balance as extras.
                    Intent intent = item.isMore() ? couponIntent(EltetecBaseTicketActivity.this)
                            : couponDetailIntent(EltetecBaseTicketActivity.this);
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
            adapter.setItems(items);
        }
    }

    // 오류 메시지 표시 후 화면 종료
    private void handleResult(DialogMessage message) {
        // Any message ends the screen: finish runs even when the message is null or empty and no
        // dialog is shown.
        if (message != null && !TextUtils.isEmpty(message.getMessage())) {
            AlertDialogs.createMessageDialog(this, message.getMessage()).show();
        }
        finish();
    }
}
