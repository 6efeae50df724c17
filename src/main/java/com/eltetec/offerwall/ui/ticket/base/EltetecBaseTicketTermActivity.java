/*
 * Shows a terms screen that the user must accept before moving on to a next screen chosen by the
 * subclass. Because requiresTerms returns true, the shared onCreate applies the ticket's settings
 * before setting the subclass layout. initViews then finds the views and asks a TermsViewModel to
 * load, and the screen reacts through three observers: the loading flag toggles a progress dialog,
 * loaded content applies the theme color and subtitle, and an error finishes the screen. The OK
 * button requires both checkboxes, records the agreement in AgreementPreferences, passes the
 * ticket on and closes this screen.
 */
package com.eltetec.offerwall.ui.ticket.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.internal.AgreementPreferences;
import com.eltetec.offerwall.internal.AlertDialogs;
import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.internal.DialogFactory;
import com.eltetec.offerwall.internal.EltetecUtils;
import com.eltetec.offerwall.internal.TermsViewModel;
import com.eltetec.offerwall.ui.ticket.base.common.EltetecCommonTicketActivity;

public abstract class EltetecBaseTicketTermActivity extends EltetecCommonTicketActivity {

    private AppCompatCheckBox checkBox1;
    private AppCompatCheckBox checkBox2;
    private Dialog loadingDialog;
    private TermsViewModel viewModel;

    /**
     * Provide ticket id used in terms URLs.
     */
    public abstract String getTicketId();

    /**
     * Provide the layout for this screen.
     */
    public abstract int getTermsLayoutId();

    /**
     * Provide the next screen when terms are accepted.
     */
    public abstract Intent createNextIntent(Context context);


    /**
     * Static accessors for the checkboxes; they return null until initViews has run.
     */
    public static AppCompatCheckBox getCheckBox1(EltetecBaseTicketTermActivity activity) {
        return activity.checkBox1;
    }

    public static AppCompatCheckBox getCheckBox2(EltetecBaseTicketTermActivity activity) {
        return activity.checkBox2;
    }

    @Override
    public boolean requiresTerms() {
        return true;
    }

    @Override
    public int getLayoutId() {
        // Delegates to the subclass so each terms screen can use its own layout, which must
        // contain every id looked up in initViews.
        return getTermsLayoutId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ticket through EltetecUtils whenever this screen is destroyed, which also
        // happens after the OK path calls finish.
        EltetecUtils.releaseTicket(ticket);
    }

    @Override
    public void initViews() {
        super.initViews();

        termContent = findViewById(R.id.eltetec_term_content);

        checkBox1 = findViewById(R.id.eltetec_check1);
        checkBox2 = findViewById(R.id.eltetec_check2);

        termButton1 = findViewById(R.id.eltetec_term1);
        termButton2 = findViewById(R.id.eltetec_term2);

        cancelButton = findViewById(R.id.eltetec_term_cancel);
        okButton = findViewById(R.id.eltetec_term_ok);

        // The loading dialog must exist before request is called, since the loading observer shows
        // or dismisses this instance.
        loadingDialog = DialogFactory.createLoadingDialog(this);
        viewModel = new TermsViewModel(this);
        viewModel.request(this, ticket);
        // Observers are registered after the request; LiveData still delivers the latest value to
        // each observer once this activity is started, so a result posted in between is not lost.
        observeViewModel();
    }

    @Override
    public void setupListeners() {
        super.setupListeners();

        termButton1.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                // The subclass's ticket id fills the page path, so these pages follow the ticket
                // rather than the fixed segment used on the menu screen.
                String url = String.format("https://offerwall.example/etc/%s/agree.html", getTicketId());
                EltetecUtils.openUrl(EltetecBaseTicketTermActivity.this, url);
            }
        });

        termButton2.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                String url = String.format("https://offerwall.example/etc/%s/privacy.html", getTicketId());
                EltetecUtils.openUrl(EltetecBaseTicketTermActivity.this, url);
            }
        });

        cancelButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                // Cancelling only closes the screen; no agreement is stored.
                finish();
            }
        });

        okButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                boolean agreed1 = getCheckBox1(EltetecBaseTicketTermActivity.this).isChecked();
                boolean agreed2 = getCheckBox2(EltetecBaseTicketTermActivity.this).isChecked();

                // Both boxes must be checked; with either one unchecked the user sees the warning
                // dialog and stays on this screen.
                if (!(agreed1 && agreed2)) {
                    AlertDialogs.createFromRes(EltetecBaseTicketTermActivity.this, R.string.eltetec_offerwall_ticket_term_waring)
                            .show();
                    return;
                }

                // The agreement is stored before the next screen starts, and finish removes this
                // screen so Back from the next one does not return here.
                AgreementPreferences.getInstance().setTermsAgreed(EltetecBaseTicketTermActivity.this, true);
                startWithTicket(createNextIntent(EltetecBaseTicketTermActivity.this));
                finish();
            }
        });
    }


    /**
     * Runs only when the view model reports loaded content, so the ticket's color and title are
     * applied after the load rather than in initViews.
     */
    public void applyTheme() {
        int color = EltetecUtils.getThemeColor(ticket);

        okButton.setCardBackgroundColor(color);
        EltetecUtils.tintCheckBox(this, checkBox1, color);
        EltetecUtils.tintCheckBox(this, checkBox2, color);
        refreshTitle();

        // attachEndWord picks one of the two end-word strings to follow the title, and the result
        // is substituted into the subtitle format.
        String word = EltetecUtils.attachEndWord(getTitleText(), getString(R.string.point_unit_endword1), getString(R.string.point_unit_endword2));
        termContent.setText(getString(R.string.eltetec_offerwall_ticket_term_sub_title, word));
    }

    private void observeViewModel() {

        viewModel.getContentLoaded().observe(this, isAccept -> {
            if (isAccept) {
                applyTheme();
            }
        });

        viewModel.getError().observe(this, error -> {
            // The message dialog appears only for a non-empty message, but finish runs for every
            // error value, so any reported error closes the screen.
            if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                AlertDialogs.create(this, error.getMessage()).show();
            }
            finish();
        });

        // The same dialog instance is shown or dismissed each time the loading flag changes.
        viewModel.getLoading().observe(this, show -> {
            if (show) {
                EltetecUtils.showDialog(loadingDialog);
            } else {
                EltetecUtils.dismissDialog(loadingDialog);
            }
        });
    }

    /**
     * These are set in initViews and are null before it runs; the layout must provide each id, or
     * setupListeners fails on the first missing button.
     */
    public AppCompatTextView termContent;
    private AppCompatImageButton termButton1;
    private AppCompatImageButton termButton2;
    private CardView cancelButton;
    private CardView okButton;
}
