/*
 * Base ticket history screen that loads the user's ticket history through a TicketCouponManager.
 * It shows the balance, the date range queried and the ticket entries, and switches to an empty
 * view when there are none. The filter card opens a search dialog built by the subclass; choosing
 * date and condition filters updates both labels and reloads the history. The balance, history,
 * dialog message and loading flag are observed with this activity as lifecycle owner, and any
 * dialog message closes the screen. initViews starts the first load, fills the header and
 * registers the observers, so it has to run before setupListeners, as onCreate does.
 */
package com.eltetec.offerwall.ui.ticket.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.internal.AlertDialogs;
import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.internal.ConditionFilter;
import com.eltetec.offerwall.internal.DateFilter;
import com.eltetec.offerwall.internal.DialogFactory;
import com.eltetec.offerwall.internal.DialogMessage;
import com.eltetec.offerwall.internal.FilterListener;
import com.eltetec.offerwall.internal.EltetecUtils;
import com.eltetec.offerwall.internal.TicketCouponManager;
import com.eltetec.offerwall.internal.TicketHistory;
import com.eltetec.offerwall.internal.TicketHistoryAdapter;
import com.eltetec.offerwall.internal.TicketItem;
import com.eltetec.offerwall.ui.ticket.base.common.EltetecCommonTicketActivity;

import java.util.List;

public abstract class EltetecBaseTicketHistoryActivity extends EltetecCommonTicketActivity {
    // 조회 기간 필터 선택값
    private int dateFilterIndex;

    // 목록 필터 선택값
    private int conditionFilterIndex;

    // 목록 표시 화면 카드 뷰
    private CardView filterCard;

    // 조회 기간 표시 뷰
    private AppCompatTextView dateText;

    // 목록 필터 표시 뷰
    private AppCompatTextView conditionText;

    // 조회 기간 범위 표시 뷰
    private AppCompatTextView rangeText;

    // 조회 결과 표시 리스트
    private RecyclerView recyclerView;

    // 목록 표시 화면 빈 화면 뷰
    private RelativeLayout emptyView;

    // 목록 표시 화면 보유 응모권 뷰
    public AppCompatTextView myPointText;

    // 목록 표시 화면 응모권 뷰
    public AppCompatTextView pointText;

    // 조회 중 표시 로딩 다이얼로그
    private Dialog loadingDialog;

    // 티켓 쿠폰 목록, 이력 조회 매니저
    private TicketCouponManager viewModel;

    // 응모권 이력 조회 결과 목록
    private List<TicketItem> tickets;

    private TicketHistoryAdapter adapter;

    /**
     * The first call creates the adapter and a vertical LinearLayoutManager. Later calls replace
     * the items and call scrollToPosition(0) on the list.
     */
    private void updateList() {
        if (adapter == null) {
            adapter = new TicketHistoryAdapter(this, ticket, tickets);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(tickets);
            // Jumping to the top stops a new result from showing at the previous scroll position.
            recyclerView.scrollToPosition(0);
        }
    }

    private void initViewModel() {
        if (viewModel != null) {
            // The first load always uses offset 0 and the all condition code, whatever the stored
            // filter indices are.
            loadTickets(0, ConditionFilter.all.getCode());
        }
    }

    /**
     * The first argument goes to the manager as the offset; filter reloads pass the DateFilter
     * ordinal here.
     */
    private void loadTickets(int offset, int type) {
        if (viewModel != null) {
            viewModel.loadHistory(this, ticket, offset, type);
        }
    }

    private void showMyPoint(Integer point) {
        // Shows the balance reported by the manager, while updateHeader separately shows the
        // balance read from the ticket.
        pointText.setText(EltetecUtils.formatPoint(point, ticket));
    }

    private void showHistory(TicketHistory myHistory) {
        if (myHistory != null) {
            // The range text is refreshed even when the result has no tickets.
            rangeText.setText(getString(R.string.eltetec_offerwall_history_date, myHistory.getStartDate(), myHistory.getEndDate()));
            if (myHistory.getTickets() != null && myHistory.getTickets().size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                tickets = myHistory.getTickets();
                updateList();
            } else {
                // With no tickets the old list stays in the adapter and is only hidden behind the
                // empty view.
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

        }
    }

    // 조회 오류 처리
    private void handleResult(DialogMessage message) {
        if (message != null && !TextUtils.isEmpty(message.getMessage())) {
            AlertDialogs.createMessageDialog(this, message.getMessage()).show();
        }
        // The screen is closed for any dialog message; an empty text only skips the alert.
        finish();
    }

    // 로딩 표시 상태 변경
    private void setLoading(Boolean isLoading) {
        // The Boolean is unboxed here, so a null loading value would throw.
        if (isLoading) {
            EltetecUtils.showDialog(loadingDialog);
        } else {
            EltetecUtils.hideDialog(loadingDialog);
        }
    }


    @Override
    public void initViews() {
        super.initViews();
        filterCard = findViewById(R.id.eltetec_search_filter);
        dateText = findViewById(R.id.eltetec_date);
        conditionText = findViewById(R.id.eltetec_condition);
        rangeText = findViewById(R.id.eltetec_start_end);
        recyclerView = findViewById(R.id.eltetec_recycler);
        emptyView = findViewById(R.id.eltetec_not_found);
        myPointText = findViewById(R.id.eltetec_my_point);
        pointText = findViewById(R.id.eltetec_point);

        loadingDialog = DialogFactory.createLoadingDialog(this);

        viewModel = new TicketCouponManager(this);
        // Loading starts before the header is filled, and the observers are registered last.
        initViewModel();
        updateHeader();
        observeViewModel();
    }

    private void observeViewModel() {
        viewModel.getMyPoint().observe(this, this::showMyPoint);
        viewModel.getHistory().observe(this, this::showHistory);
        viewModel.getDialogMessage().observe(this, this::handleResult);
        viewModel.getLoading().observe(this, this::setLoading);
    }

    // 레이아웃 ID 반환
    @Override
    public int getLayoutId() {
        return getLayoutResId();
    }

    public void updateHeader() {
        setTitleRes(R.string.eltetec_offerwall_ticket_menu_category2);
        @ColorInt int themeColor = EltetecUtils.getThemeColor(ticket);
        filterCard.setCardBackgroundColor(themeColor);
        // Here the ticket balance goes into the string resource as a raw number, not through
        // formatPoint.
        myPointText.setText(getString(R.string.eltetec_offerwall_ticket_history_my_ticket, EltetecUtils.getPoint(ticket)));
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
        initViews();
        setupListeners();
    }

    // 목록 조회 필터 클릭 리스너 연결
    @Override
    public void setupListeners() {
        super.setupListeners();
        menuButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // The menu button opens the subclass target with the ticket attached.
                startWithTicket(createTargetIntent(EltetecBaseTicketHistoryActivity.this));
            }
        });

        filterCard.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                createSearchDialog().show();
            }
        });
    }

    public abstract Dialog createSearchDialog();

    // 목록 필터 선택창 생성
    public Dialog createFilterDialog() {
        // Passes type 3 and the filter and OK string resources to DialogFactory; subclasses can
        // return this from createSearchDialog.
        return buildFilterDialog(3, R.string.eltetec_offerwall_ticket_history_search_filter, R.string.eltetec_offerwall_ticket_history_search_ok);
    }

    public Dialog buildFilterDialog(int type, @StringRes int titleRes, @StringRes int rightTextRes) {
        return DialogFactory.createFilterDialog(this, type, dateFilterIndex, conditionFilterIndex, ticket, titleRes, rightTextRes, new FilterListener() {
            @Override
            public void onFilterSelected(int dateIndex, int conditionIndex) {
                dateFilterIndex = dateIndex;
                conditionFilterIndex = conditionIndex;
                // The indices from the dialog are used as array indices, so a value outside an
                // enum's range would throw ArrayIndexOutOfBoundsException.
                dateText.setText(DateFilter.values()[dateFilterIndex].getLabel());
                conditionText.setText(ConditionFilter.values()[conditionFilterIndex].getLabel());
                // For a date index of 2, ordinal() is also 2, so the offset sent to loadTickets
                // equals the selected date index.
                loadTickets(DateFilter.values()[dateFilterIndex].ordinal(), ConditionFilter.values()[conditionFilterIndex].getCode());
            }

            @Override
            public void onFilterCanceled() {

            }
        });
    }

    public abstract Intent createTargetIntent(@NonNull Context context);
}
