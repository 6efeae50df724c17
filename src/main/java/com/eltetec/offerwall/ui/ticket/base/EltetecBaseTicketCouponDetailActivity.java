/*
 * Base coupon detail screen that loads one coupon by index through a TicketCouponManager and shows
 * its image, brand, name, description and cost. The coupon index and the user's balance are read
 * from the saved state or the launching intent. couponPoint is set only when bindCoupon runs.
 * Confirm compares userPoint with couponPoint: it either opens the subclass target with the coupon
 * index or shows a not-enough-points alert. The menu button opens a purchase screen. onCreate runs
 * initViews before setupListeners and setupTitle, because both of those use views found in
 * initViews.
 */
package com.eltetec.offerwall.ui.ticket.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.internal.AlertDialogs;
import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.internal.CouponItem;
import com.eltetec.offerwall.internal.DialogFactory;
import com.eltetec.offerwall.internal.DialogMessage;
import com.eltetec.offerwall.internal.ImageLoaderFactory;
import com.eltetec.offerwall.internal.EltetecUtils;
import com.eltetec.offerwall.internal.TicketCouponManager;
import com.eltetec.offerwall.ui.ticket.base.common.EltetecCommonTicketActivity;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public abstract class EltetecBaseTicketCouponDetailActivity extends EltetecCommonTicketActivity {

    private NetworkImageView imageView;
    private AppCompatTextView brandText;
    /**
     * setupTitle, bindCoupon and setupListeners use these views with no null check, so the layout
     * must contain each of them; only brandText may be missing.
     */
    public AppCompatTextView nameText, pointText, descText;
    public CardView confirmCard;
    private Dialog loadingDialog;
    private ImageLoader imageLoader;

    public TicketCouponManager viewModel;

    public int couponIndex;
    /**
     * Cost of the loaded coupon. It is 0 until bindCoupon runs, so a confirm tap before the coupon
     * arrives passes the check for any balance of 0 or more.
     */
    public int couponPoint;
    public int userPoint;

    // 오류 메시지 표시 후 화면 종료
    private void handleResult(DialogMessage message) {
        // Any dialog message closes the screen, even one with empty text, which only skips the
        // alert.
        if (message != null && !TextUtils.isEmpty(message.getMessage())) {
            AlertDialogs.createMessageDialog(this, message.getMessage()).show();
        }
        finish();
    }

    private void handleCoupon(CouponItem coupon) {
        if (coupon != null) {
            bindCoupon(coupon);
        }
    }

    private void loadCoupon() {
        if (viewModel != null) {
            viewModel.loadCoupon(this, ticket, couponIndex);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        imageView = findViewById(R.id.eltetec_image);
        brandText = findViewById(R.id.eltetec_brand);
        nameText = findViewById(R.id.eltetec_name);
        pointText = findViewById(R.id.eltetec_point);
        descText = findViewById(R.id.eltetec_desc);
        confirmCard = findViewById(R.id.eltetec_confirm);
        loadingDialog = DialogFactory.createLoadingDialog(this);

        imageLoader = ImageLoaderFactory.create(this);
        // The manager is created after the views, and loadCoupon is called before observeViewModel
        // registers the observers.
        viewModel = new TicketCouponManager(this);

        loadCoupon();
        observeViewModel();
    }

    @LayoutRes
    public abstract int getLayoutResId();

    // 레이아웃 ID 반환
    @Override
    public int getLayoutId() {
        return getLayoutResId();
    }

    // 화면 제목 설정
    public void setupTitle() {
        setTitleRes(R.string.eltetec_offerwall_ticket_coupon);
        menuButton.setVisibility(View.VISIBLE);

        @ColorInt int themeColor = EltetecUtils.getThemeColor(ticket);
        confirmCard.setCardBackgroundColor(themeColor);
        pointText.setTextColor(themeColor);
    }

    public void observeViewModel() {
        viewModel.getCoupon().observe(this, this::handleCoupon);
        viewModel.getDialogMessage().observe(this, this::handleResult);
        viewModel.getLoading().observe(this, this::setLoading);
    }

    @Override
    public boolean requiresTerms() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            couponIndex = savedInstanceState.getInt("ELTETEC_OFFERWALL_TICKET_COUPON_INDEX");
            userPoint = savedInstanceState.getInt("ELTETEC_OFFERWALL_TICKET_POINT");
        } else if (getIntent() != null) {
            // When the intent has no index, couponIndex is 0 and the coupon at index 0 is
            // requested.
            couponIndex = getIntent().getIntExtra("ELTETEC_OFFERWALL_TICKET_COUPON_INDEX", 0);
            userPoint = getIntent().getIntExtra("ELTETEC_OFFERWALL_TICKET_POINT", 0);
        }
        initViews();
        setupListeners();
        setupTitle();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("ELTETEC_OFFERWALL_TICKET_COUPON_INDEX", couponIndex);
        outState.putSerializable("ELTETEC_OFFERWALL_TICKET_POINT", userPoint);
    }

    // 로딩 표시 상태 변경
    private void setLoading(Boolean isLoading) {
        if (isLoading) {
            EltetecUtils.showDialog(loadingDialog);
        } else {
            EltetecUtils.hideDialog(loadingDialog);
        }
    }

    // 상세 화면에 쿠폰 정보 표시
    public void bindCoupon(CouponItem item) {
        // Each coupon value delivered by the manager overwrites couponPoint, which the confirm
        // click compares against userPoint.
        couponPoint = item.getPoint();
        imageView.setImageUrl(item.getImageUrl(), imageLoader);
        if (brandText != null) {
            brandText.setText(item.getBrand());
        }
        nameText.setText(item.getName());
        descText.setText(item.getDescription());
        pointText.setText(EltetecUtils.formatPoint(couponPoint, ticket));
    }

    public abstract Intent createTargetIntent(@NonNull Context context);

    public abstract Intent createPurchaseIntent(@NonNull Context context);

    @Override
    public void setupListeners() {
        super.setupListeners();
        menuButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // The purchase intent is started as the subclass returns it, with no coupon index
                // or balance added.
                startWithTicket(createPurchaseIntent(EltetecBaseTicketCouponDetailActivity.this));
            }
        });

        confirmCard.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // Example: a userPoint of 500 and a couponPoint of 300 open the target. A
                // userPoint of 200 shows the alert instead, and 300 against 300 passes because the
                // test is >=.
                if (userPoint >= couponPoint) {
                    Intent intent = createTargetIntent(EltetecBaseTicketCouponDetailActivity.this);
                    intent.putExtra("ELTETEC_OFFERWALL_TICKET_COUPON_INDEX", couponIndex);
                    startWithTicket(intent);
                } else {
                    // The alert shows the balance read from the ticket by EltetecUtils.getPoint,
                    // formatted with the third and fourth unit endword strings, not the userPoint
                    // field.
                    String message = String.format(getString(R.string.eltetec_offerwall_ticket_coupon_point_not_enough), EltetecUtils.formatPoint(EltetecUtils.getPoint(ticket), getString(R.string.point_unit_endword3), getString(R.string.point_unit_endword4)));
                    AlertDialogs.createMessageDialog(EltetecBaseTicketCouponDetailActivity.this, message).show();
                }
            }
        });
    }
}
