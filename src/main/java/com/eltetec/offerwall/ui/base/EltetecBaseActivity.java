/*
 * An abstract list screen. Subclasses supply the header view, content object, layout id, title and
 * back switches, and a fixed title, often by returning the createDefault and isDefault helpers.
 * onCreate reads the params and aborts when they are absent. It then builds the header and content
 * containers, binds the header, lets the content bind and load, and requests the server settings.
 * When the settings arrive, their colour is written into the params config and bindHeader runs
 * again, so the colour and title apply, before the banner is set. userInfo is shared by every step
 * and saved across recreation.
 */
package com.eltetec.offerwall.ui.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.eltetec.offerwall.EltetecOfferwall;
import com.eltetec.offerwall.R;
import com.eltetec.offerwall.common.log.Logger;
import com.eltetec.offerwall.internal.AlertDialogs;
import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.internal.EltetecUtils;
import com.eltetec.offerwall.internal.IntentKeys;
import com.eltetec.offerwall.internal.OfferwallContent;
import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.model.view.OfferViewInfo;
import com.eltetec.offerwall.ui.contact.EltetecContactActivity;
import com.eltetec.offerwall.utils.loader.ProductLoader;

/**
 * The offer list screen: a header (title, back, contact at the top when asked), the content of
 * the subclass, the contact bar at the bottom otherwise, and the banner of the server settings,
 * which also give the title and theme colour. Closing the screen sends the closed broadcast.
 */
public abstract class EltetecBaseActivity extends AppCompatActivity {
    public static final String TAG = EltetecBaseActivity.class.getSimpleName();

    /**
     * Comes from the saved state or the launch intent. When it is null, onCreate stops early, and
     * every later step relies on it being set.
     */
    public OfferwallParams userInfo;
    /**
     * Null until createContent runs in onCreate; applyColor checks for this because bindHeader
     * runs first.
     */
    public OfferwallContent content;
    private View headerView;

    /**
     * Called once in onCreate. The returned view is added to the eltetec_header container and
     * coloured by applyColor unless a custom header is in use.
     */
    public abstract View createHeaderView(LayoutInflater layoutInflater);

    public abstract OfferwallContent createContent();

    public abstract boolean isShowTitle();

    public abstract boolean isShowBackButton();

    /**
     * This layout is inflated into eltetec_content and the resulting view is handed to
     * content.bind.
     */
    public abstract int getContentLayoutId();

    /** A fixed title, or null for the title of the settings. */
    public abstract String getHeaderTitle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent, so a recreated screen keeps the params object it
        // saved.
        if (savedInstanceState != null) {
            userInfo = (OfferwallParams) savedInstanceState.getSerializable(IntentKeys.EXTRA_USER_INFO);
        } else if (getIntent() != null) {
            userInfo = (OfferwallParams) getIntent().getSerializableExtra(IntentKeys.EXTRA_USER_INFO);
        }
        // Without params nothing can be built, so the bad start is reported and the screen
        // finishes before any layout is set.
        if (userInfo == null) {
            EltetecUtils.handleInvalidStart(this);
            finish();
            return;
        }
        EltetecUtils.initialize(this, userInfo);
        setContentView(R.layout.eltetec_activity_offerwall);
        LayoutInflater inflater = getLayoutInflater();
        headerView = createHeaderView(inflater);
        ((ViewGroup) findViewById(R.id.eltetec_header)).addView(headerView);
        // The container is passed only for layout params; attach is false, so the next line adds
        // the view exactly once.
        View body = inflater.inflate(getContentLayoutId(), findViewById(R.id.eltetec_content), false);
        ((ViewGroup) findViewById(R.id.eltetec_content)).addView(body);
        // Runs before createContent, so content is still null here and applyColor skips the tab
        // refresh. The settings callback later calls bindHeader again with content set.
        bindHeader();
        content = createContent();
        // bind must come before load so the content has its views before data arrives.
        content.bind(body);
        content.load();
        loadSettings();
        // The permission popup appears only on a fresh start, not after recreation such as a
        // rotation, so it is not repeated.
        if (savedInstanceState == null && userInfo.getConfig().isShowPermissionPopup()) {
            AlertDialogs.create(this, R.string.eltetec_offerwall_permission_popup).show();
        }
    }

    public View createDefaultHeaderView(LayoutInflater layoutInflater) {
        // Inflated against eltetec_header for its layout params but not attached; onCreate adds
        // it.
        return layoutInflater.inflate(R.layout.eltetec_header_default, findViewById(R.id.eltetec_header), false);
    }

    public OfferwallContent createDefaultContent() {
        return new OfferwallContent(this, userInfo);
    }

    public boolean isDefaultShowTitle() {
        return true;
    }

    public boolean isDefaultShowBackButton() {
        return true;
    }

    public int getDefaultContentLayoutId() {
        return R.layout.eltetec_content_offerwall;
    }

    /**
     * Can run more than once: each call reapplies back, title, contact bars and colour from the
     * current state, and skips any view the layout lacks.
     */
    private void bindHeader() {
        View back = findViewById(R.id.eltetec_back);
        if (back != null) {
            back.setVisibility(isShowBackButton() ? View.VISIBLE : View.GONE);
            back.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View view) {
                    finish();
                }
            });
        }
        TextView title = findViewById(R.id.eltetec_header_title);
        if (title != null) {
            // INVISIBLE rather than GONE keeps the title's space, so the header does not shift
            // when the title is hidden.
            title.setVisibility(isShowTitle() ? View.VISIBLE : View.INVISIBLE);
            // A non-null subclass title wins; null falls back to EltetecUtils.getTitle for these
            // params.
            title.setText(getHeaderTitle() != null ? getHeaderTitle() : EltetecUtils.getTitle(this, userInfo));
        }
        // Exactly one contact bar is visible: the top one when the config asks for it, the bottom
        // one otherwise.
        boolean top = userInfo.getConfig().isContactPositionTop();
        bindContact(R.id.eltetec_contact_top, top);
        bindContact(R.id.eltetec_contact_bottom, !top);
        applyColor();
    }

    private void bindContact(int id, boolean shown) {
        View contact = findViewById(id);
        if (contact == null) {
            return;
        }
        contact.setVisibility(shown ? View.VISIBLE : View.GONE);
        contact.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                Intent intent = new Intent(EltetecBaseActivity.this, EltetecContactActivity.class);
                // The same params are passed so the contact screen starts for the same user.
                intent.putExtra(IntentKeys.EXTRA_USER_INFO, userInfo);
                startActivity(intent);
            }
        });
    }

    private void applyColor() {
        // A custom header keeps its own background; otherwise it takes the theme colour, which the
        // settings response may have updated.
        if (!EltetecUtils.useCustomHeader(userInfo)) {
            headerView.setBackgroundColor(EltetecUtils.getThemeColor(userInfo));
        }
        if (content != null) {
            // Re-selects the current tab, so the content refreshes it each time the header is
            // rebound.
            content.showTab(content.getTab());
        }
    }

    /** The settings give the title, the theme colour (e.g. "#FF5722") and the bottom banner. */
    private void loadSettings() {
        new ProductLoader(this, new ProductLoader.ProductCallback() {
            @Override
            public void onResult(Object result) {
                OfferViewInfo info = (OfferViewInfo) result;
                try {
                    // An unparsable colour string, for example "red1", throws and is only logged,
                    // and the previous main colour stays in the config.
                    userInfo.getConfig().setMainColor(Color.parseColor(info.getColorFlag()));
                } catch (IllegalArgumentException e) {
                    Logger.error(TAG, "color_flag : " + info.getColorFlag());
                }
                // Rebinding applies the colour just stored and refreshes the title now that the
                // settings have arrived.
                bindHeader();
                TextView banner = findViewById(R.id.eltetec_bottom_banner);
                // A null or empty text leaves the banner untouched, so no click handler is set.
                if (!TextUtils.isEmpty(info.getBottomTxt())) {
                    banner.setVisibility(View.VISIBLE);
                    banner.setText(info.getBottomTxt());
                    banner.setOnClickListener(new ClickListener() {
                        @Override
                        public void onViewClick(View view) {
                            EltetecUtils.openUrl(EltetecBaseActivity.this, info.getBottomUrl());
                        }
                    });
                }
            }

            @Override
            public void onResultWithExtra(Object item, Object extra) {
            }

            @Override
            public void onError(int errorCode, String jsonmsg) {
                // A failed request is only logged; the header keeps the colour and title from the
                // first bind, and the banner stays untouched.
                Logger.error(TAG, "settings : " + errorCode + " " + jsonmsg);
            }
        }).requestSettings(userInfo);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Guards the case where onCreate ended early without params.
        if (userInfo != null) {
            outState.putSerializable(IntentKeys.EXTRA_USER_INFO, userInfo);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isFinishing separates a real close from a configuration-change destroy. The closed
        // broadcast is therefore sent once per screen, and never after a start that had no params.
        if (isFinishing() && userInfo != null) {
            EltetecOfferwall.sendBroadcast(this, EltetecOfferwall.ACTION_CLOSED);
        }
    }
}
