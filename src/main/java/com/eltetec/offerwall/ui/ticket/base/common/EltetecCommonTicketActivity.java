package com.eltetec.offerwall.ui.ticket.base.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.internal.IntentKeys;
import com.eltetec.offerwall.internal.EltetecUtils;
import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.ui.contact.EltetecContactActivity;

/**
 * Base for ticket screens: it keeps the ticket across recreation and forwards it to the screens it
 * starts.
 */
public abstract class EltetecCommonTicketActivity extends AppCompatActivity {
    /**
     * Report whether this screen must display terms.
     */
    public abstract boolean requiresTerms();

    /**
     * Provide the root layout for this screen.
     */
    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is read whenever it is present, even if it lacks the extra. In that case the
        // intent is not consulted and ticket stays null.
        if (savedInstanceState != null) {
            ticket = (OfferwallParams) savedInstanceState.getSerializable(IntentKeys.EXTRA_KEY);
        } else if (getIntent() != null) {
            ticket = (OfferwallParams) getIntent().getSerializableExtra(IntentKeys.EXTRA_KEY);
        }

        // Ticket settings are applied before setContentView, so they are in place when the layout
        // is inflated.
        applyTicketTheme();

        setContentView(getLayoutId());
    }

    /**
     * Applies the ticket's settings to this screen when it requires terms.
     */
    private void applyTicketTheme() {
        if (requiresTerms()) {
            EltetecUtils.applyTicketSettings(this, ticket);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null ticket is not written, so a later restore also yields null.
        if (ticket != null) {
            outState.putSerializable(IntentKeys.EXTRA_KEY, ticket);
        }
    }

    /**
     * Sets up common listeners for back navigation.
     */
    public void setupListeners() {
        // backButton is null when the layout has no eltetec_back or when initViews has not run
        // yet.
        if (backButton != null) {
            backButton.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View view) {
                    finish();
                }
            });
        }
    }

    /**
     * Initializes commonly used views.
     */
    public void initViews() {
        backButton = findViewById(R.id.eltetec_back);
        menuButton = findViewById(R.id.eltetec_menu);
        titleView = findViewById(R.id.eltetec_title);
    }

    /**
     * Starts a new activity and copies the current ticket data.
     */
    public void startWithTicket(Intent intent) {
        // A null intent is ignored, which lets subclasses return null to disable a target.
        if (intent == null) return;
        intent.putExtra(IntentKeys.EXTRA_KEY, ticket);
        startActivity(intent);
    }

    /**
     * Updates the toolbar title based on the current ticket data.
     */
    public void refreshTitle() {
        if (titleView != null) {
            titleView.setText(getTitleText());
        }
    }

    /**
     * Sets the toolbar title based on a string resource.
     */
    public void setTitleRes(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    /**
     * Retrieves the title text for the current ticket.
     */
    public String getTitleText() {
        return EltetecUtils.getTitle(this, ticket);
    }

    /**
     * Creates a contact activity intent with common extras.
     */
    public Intent createContactIntent() {
        Intent intent = new Intent(this, EltetecContactActivity.class);
        intent.putExtra(IntentKeys.EXTRA_KEY, ticket);
        intent.putExtra("ELTETEC_OFFERWALL_CONTACT_TITLE", getString(R.string.eltetec_offerwall_customer_service));
        // These extras use literal keys; the contact screen receives the title and type under
        // exactly these names.
        intent.putExtra("ELTETEC_OFFERWALL_CONTACT_TYPE", 1);
        return intent;
    }

    /**
     * Inflates a coupon-style list item for ticket screens.
     */
    public View createCouponItem(ViewGroup parent) {
        // attachToRoot is false, so parent supplies layout params only and the caller must add the
        // view itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.eltetec_list_item_ticket_coupon, parent, false);
    }

    public OfferwallParams ticket;
    public AppCompatImageButton backButton;
    public AppCompatImageButton menuButton;
    public AppCompatTextView titleView;
}
