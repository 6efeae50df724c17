/*
 * A LinearLayout that fetches a list of reward campaigns from the server and shows them as
 * swipeable cards in a ViewPager2, with a header and a dot or "n/N" text page indicator. It also
 * reports impressions, clicks and joins. loadAd sends a GET whose reply reaches
 * onNetResponseListener; onLoadResult parses the campaigns, renderAds and setupIndicator build or
 * refresh the views, and layout and scroll listeners then call checkImpression until an impression
 * is sent. A card click runs clickListener and then joinCampaign, which either opens the click URL
 * directly or posts a join whose reply onJoinResult turns into a browser launch, an optional
 * completion request and an adapter refresh. The callbacks share campaigns, currentCampaign,
 * currentPosition and impressionSent, so loadAd must succeed before clicks, paging or auto-rolling
 * act.
 */
package com.igaworks.adpopcorn.nativead;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.igaworks.adpopcorn.Adpopcorn;
import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.activity.dialog.Dialogs;
import com.igaworks.adpopcorn.activity.dialog.Dialogs.LoadingDialog;
import com.igaworks.adpopcorn.activity.dialog.Dialogs.MessageDialog;
import com.igaworks.adpopcorn.activity.widget.RoundedImageView;
import com.igaworks.adpopcorn.cores.common.CommonUtils;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.LocalizedTexts;
import com.igaworks.adpopcorn.cores.common.Logger;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewUtils;
import com.igaworks.adpopcorn.cores.model.CpmCampaign;
import com.igaworks.adpopcorn.cores.model.NetworkResponse;
import com.igaworks.adpopcorn.nativead.ui.PageMarginItemDecoration;
import com.igaworks.adpopcorn.nativead.ui.RewardCpmPagerAdapter;
import com.igaworks.adpopcorn.sdk.SdkManager;
import com.igaworks.adpopcorn.sdk.network.NetworkClient;
import com.igaworks.adpopcorn.sdk.parser.CampaignParser;
import com.igaworks.adpopcorn.style.StyleManager;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view registers itself as the NetworkClient callback for its load and join requests. Its
 * context must be an Activity: renderAds, showWaitDialog and isLandscape all cast it. A failed
 * cast in renderAds is caught in onLoadResult and reported as error 9999.
 */
public class ApNativeRewardCPM extends LinearLayout implements NetworkClient.ResponseListener {

    /**
     * Request ids that onNetResponseListener switches on. Tracking requests use their own empty
     * listeners, and the completion id falls to the default branch there, so neither reply is
     * acted on.
     */
    private static final int REQUEST_TRACKING = 14;
    private static final int REQUEST_LOAD_NATIVE_AD = 26;
    private static final int REQUEST_JOIN_CAMPAIGN = 27;
    private static final int REQUEST_COMPLETE_CAMPAIGN = 28;

    /**
     * Held weakly so the view does not keep the context alive. Most uses call get() without a null
     * check and rely on the surrounding try blocks.
     */
    private WeakReference<Context> contextRef;
    /**
     * Replaced on each successful load with CampaignParser's result. The same list is handed to
     * the adapter through its constructor or setCampaigns.
     */
    private List<CpmCampaign> campaigns;
    /**
     * Set by joinCampaign and read later by onJoinResult, trackClick and completeCampaign. It
     * always refers to the most recent join.
     */
    private CpmCampaign currentCampaign;
    private RewardCpmPagerAdapter adapter;
    private ApNativeRewardCPMEventListener eventListener;
    private NetworkClient networkClient;
    /**
     * Gates checkImpression from the layout and scroll listeners. sendImpression sets it, and
     * destroy and each successful load clear it.
     */
    private boolean impressionSent = false;
    /**
     * Loaded by loadAd. Every dialog title, message and button text comes from here, so the
     * dialogs rely on loadAd having run.
     */
    private LocalizedTexts config;

    /**
     * resultDialog holds the MessageDialog from showResultDialog; waitingDialog holds the spinner
     * shown during a join.
     */
    private MessageDialog resultDialog;
    private LoadingDialog waitingDialog;

    private ViewPager2 pager;
    private LinearLayout indicatorLayout;
    /**
     * Both drawables are created once in loadAd, and the same instance is set as the background of
     * several dots.
     */
    private GradientDrawable selectedIndicator;
    private GradientDrawable unselectedIndicator;
    /**
     * In dot mode there is one view per campaign, and the list index matches the pager position.
     */
    private List<ImageView> indicatorViews = new ArrayList<>();
    /**
     * Created only in text mode, and updated by the page callback on each selection.
     */
    private TextView currentPageText;
    private TextView totalPageText;

    /**
     * The handler is created lazily on the main looper. The runnable is kept so that destroy and
     * startAutoRolling can cancel it with removeCallbacks.
     */
    private Handler handler;
    private Runnable autoRollingRunnable;
    /**
     * Kept so that setupIndicator can unregister the previous load's callback before it registers
     * a new one.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * Last selected page, or the page auto-rolling moved to. Every render resets it to 0, and
     * rollToNextPage advances it from here.
     */
    private int currentPosition = 0;

    /**
     * Programmatic constructor. It sets the vertical orientation that stacks header, pager and
     * indicator, plus a white background.
     */
    public ApNativeRewardCPM(Context context) {
        super(context);
        contextRef = new WeakReference<Context>(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#ffffff"));
    }

    /**
     * Constructor used for XML inflation, with the same setup as the one-argument form.
     */
    public ApNativeRewardCPM(Context context, AttributeSet attrs) {
        super(context, attrs);
        contextRef = new WeakReference<Context>(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#ffffff"));
    }

    /**
     * The flag is set and both listeners are removed before the campaign lookup. Visibility checks
     * therefore stop even when the campaign was already impressed or the lookup throws. Each
     * campaign fires its impression URLs only once, guarded by its own isImpressed flag.
     */
    private void sendImpression(final int position) {
        try {
            Logger.log(contextRef.get(), "ApNativeReward", "impression", Log.DEBUG);
            impressionSent = true;
            getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            getViewTreeObserver().removeOnScrollChangedListener(scrollListener);

            // An index past the end of the list, including an empty list, throws
            // IndexOutOfBoundsException, which the catch below swallows.
            if (campaigns != null && campaigns.get(position) != null) {
                CpmCampaign campaign = campaigns.get(position);
                if (campaign.isImpressed() == false) {

                    campaign.setImpressed(true);
                    if (eventListener != null)
                        eventListener.onImpression();

                    if(networkClient == null){
                        networkClient = new NetworkClient(contextRef.get());
                    }
                    // One fire-and-forget GET per impression URL; the empty listener discards each
                    // reply.
                    for(String url : campaign.getImpressionUrls()){
                        networkClient.sendRequest(REQUEST_TRACKING, url, "", new NetworkClient.ResponseListener() {
                            @Override
                            public void onNetResponseListener(int reqId, NetworkResponse response) { }
                        });
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void loadAd() {
        try {

            if (selectedIndicator == null) {
                // Two equal colours make the linear gradient a solid fill. With the 3 dp corner
                // radius, each dot becomes a small rounded square.
                selectedIndicator = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                        StyleManager.getInstance().getInt("NATIVE_RCPM_INDICATOR_SELECTED_COLOR"),
                        StyleManager.getInstance().getInt("NATIVE_RCPM_INDICATOR_SELECTED_COLOR")
                });
                selectedIndicator.setShape(GradientDrawable.RECTANGLE);
                selectedIndicator.setCornerRadius(DisplayUtils.dpToPx(contextRef.get(), 3));
                selectedIndicator.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            }

            if (unselectedIndicator == null) {
                unselectedIndicator = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                        StyleManager.getInstance().getInt("NATIVE_RCPM_INDICATOR_UNSELECTED_COLOR"),
                        StyleManager.getInstance().getInt("NATIVE_RCPM_INDICATOR_UNSELECTED_COLOR")
                });
                unselectedIndicator.setShape(GradientDrawable.RECTANGLE);
                unselectedIndicator.setCornerRadius(DisplayUtils.dpToPx(contextRef.get(), 3));
                unselectedIndicator.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            }

            Logger.log(contextRef.get(), "ApNativeReward", "Native View loadAd", Log.DEBUG);

            // Texts are reloaded on every call, before the request goes out.
            config = LocalizedTexts.getInstance();
            config.load();

            if (networkClient == null) {
                networkClient = new NetworkClient(contextRef.get());
            }

            // The static staging flag picks the endpoint. The reply comes back to this view's
            // onNetResponseListener under REQUEST_LOAD_NATIVE_AD.
            if (SdkManager.useStagingServer) {
                networkClient.sendGetRequest(REQUEST_LOAD_NATIVE_AD, "https://api-staging.adnetwork.example/ap/v1/sdk/media/nativerewardcpm", this);
            } else {
                networkClient.sendGetRequest(REQUEST_LOAD_NATIVE_AD, "https://api.adnetwork.example/ap/v1/sdk/media/nativerewardcpm", this);
            }
            // The analytics event is skipped once the context has been collected.
            if (contextRef.get() != null)
                SdkManager.getInstance(contextRef.get()).trackEvent("load_native_ad", "");
        } catch (Exception ex) {
            // Covers only exceptions thrown while the request is being set up. Server failures are
            // reported later, from onLoadResult.
            ApNativeRewardCPMError error = new ApNativeRewardCPMError(9999, "Unknown exception");

            if (eventListener != null)
                eventListener.onNativeAdLoadFailed(error);
        }
    }

    /**
     * May be null; every callback site checks for null before calling it.
     */
    public void setNativeRewardEventListener(ApNativeRewardCPMEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Detaches the layout and scroll listeners and stops auto-rolling. A successful load adds them
     * again.
     */
    public void destroy() {
        try {
            impressionSent = false;
            getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            if (handler != null)
                handler.removeCallbacks(autoRollingRunnable);
        } catch (Exception ex) {
        }
    }

    /**
     * Exceptions from either handler are swallowed here. Any id other than load or join, including
     * the completion id, goes to default and is ignored.
     */
    @Override
    public void onNetResponseListener(int id, NetworkResponse response) {
        switch (id) {
            case REQUEST_LOAD_NATIVE_AD:
                try {
                    // 광고 로드 완료 결과값 처리
                    onLoadResult(response);
                } catch (Exception ex) {
                }
                break;
            case REQUEST_JOIN_CAMPAIGN: // 참여 결과 처리 : 클릭 URL로 브라우저를 열고, 아직 완료되지 않은 캠페인이면 완료 처리
                try {
                    onJoinResult(response);
                } catch (Exception ex) {
                }
            default:
                break;
        }
    }

    /**
     * Registered after each successful load. Every layout pass runs a visibility check until
     * sendImpression sets the flag and removes this listener.
     */
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            try {
                if (!impressionSent) {
                    checkImpression();
                }
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Same check as the layout listener, triggered when an ancestor scrolls the view into place.
     */
    public ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            try {
                if (!impressionSent) {
                    checkImpression();
                }
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Handed to the adapter for the cards. It joins the pager's current item at the moment of the
     * click, not a position taken from the clicked view.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pager != null) {
                joinCampaign(pager.getCurrentItem());
            }
        }
    };

    /**
     * The first render builds the header and pager and creates the adapter. Later renders reuse
     * the pager and only swap the data.
     */
    private void renderAds() {
        if (adapter == null) {
            // Throws ClassCastException for a non-Activity context; onLoadResult catches it and
            // reports error 9999.
            Activity activity = (Activity) contextRef.get();
            DisplayUtils.initScreenSize(activity);
            // Header width is the screen width minus 48 dp. For example, on a 1080 px screen where
            // 48 dp is 144 px, the header is 936 px wide.
            int deviceWidth = DisplayUtils.getScreenWidth();
            int margins = 48;
            int width = deviceWidth - DisplayUtils.dpToPx(contextRef.get(), margins);

            // The header is 21 dp tall, with 24 dp above it and 12 dp below it before the pager.
            int header_height = 21;
            LinearLayout header = new LinearLayout(contextRef.get());
            LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(width, DisplayUtils.dpToPx(contextRef.get(), header_height));
            headerParams.gravity = Gravity.CENTER;
            headerParams.topMargin = DisplayUtils.dpToPx(contextRef.get(), 24);
            headerParams.bottomMargin = DisplayUtils.dpToPx(contextRef.get(), 12);
            header.setLayoutParams(headerParams);
            header.setOrientation(LinearLayout.HORIZONTAL);
            header.setGravity(Gravity.CENTER);
            addView(header);

            TextView name = new TextView(contextRef.get());
            // With weight 1, the title takes the remaining width, which pins the shortcut text and
            // arrow to the right edge.
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            nameParams.rightMargin = DisplayUtils.dpToPx(contextRef.get(), 8);
            name.setLayoutParams(nameParams);
            name.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            header.addView(name);

            TextStyler.applyStyle(name, StyleManager.getInstance().getString("NATIVE_RCPM_NAME_TEXT"),
                    18, StyleManager.getInstance().getInt("NATIVE_RCPM_NAME_TEXT_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, true);

            // When the style flag is on, both the shortcut text and its arrow open the offerwall,
            // so either one works as the tap target.
            if (StyleManager.getInstance().getBoolean("NATIVE_RCPM_ENABLE_OFFERWALL_SHORTCUT")) {
                TextView offerWallShortcut = new TextView(contextRef.get());
                LinearLayout.LayoutParams shortcutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                offerWallShortcut.setLayoutParams(shortcutParam);
                offerWallShortcut.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                offerWallShortcut.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Adpopcorn.openCPMOfferwall(contextRef.get());
                    }
                });
                TextStyler.applyStyle(offerWallShortcut, StyleManager.getInstance().getString("NATIVE_RCPM_OFFERWALL_SHORTCUT_TEXT"),
                        14, StyleManager.getInstance().getInt("NATIVE_RCPM_OFFERWALL_SHORTCUT_TEXT_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, false);

                header.addView(offerWallShortcut);

                ImageView arrow = new ImageView(contextRef.get());
                LinearLayout.LayoutParams arrowParam = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(contextRef.get(), 5), DisplayUtils.dpToPx(contextRef.get(), 8));
                arrowParam.leftMargin = DisplayUtils.dpToPx(contextRef.get(), 6);
                arrowParam.bottomMargin = DisplayUtils.dpToPx(contextRef.get(), 5);
                arrowParam.gravity = Gravity.BOTTOM;
                arrow.setLayoutParams(arrowParam);
                arrow.setScaleType(ImageView.ScaleType.FIT_XY);
                arrow.setImageResource(R.drawable.igaw_ap_rcpm_vector);
                // The arrow is tinted with the shortcut's text colour so the two match.
                arrow.setColorFilter(StyleManager.getInstance().getInt("NATIVE_RCPM_OFFERWALL_SHORTCUT_TEXT_COLOR"), PorterDuff.Mode.SRC_ATOP);
                arrow.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Adpopcorn.openCPMOfferwall(contextRef.get());
                    }
                });
                header.addView(arrow);
            }

            pager = new ViewPager2(contextRef.get());
            FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            pagerParams.bottomMargin = DisplayUtils.dpToPx(contextRef.get(), 14);
            pager.setLayoutParams(pagerParams);
            adapter = new RewardCpmPagerAdapter(contextRef.get(), campaigns, clickListener);
            pager.setAdapter(adapter);
            // Keeping three pages on each side laid out lets neighbouring cards be drawn while
            // they peek in.
            pager.setOffscreenPageLimit(3);

            int layout_margin = 24;
            int sliderPostMargin = 12;
            // The offset is 12 dp plus 24 dp, which is 36 dp. The transformer moves a page at
            // position 1 left by 36 dp, so part of the next card shows beside the current one; the
            // page at position 0 does not move.
            final int scrollItemOffsetPx = DisplayUtils.dpToPx(contextRef.get(), sliderPostMargin) + DisplayUtils.dpToPx(contextRef.get(), layout_margin);
            pager.setPageTransformer(new ViewPager2.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    page.setTranslationX(-scrollItemOffsetPx * position);
                }
            });

            int decorationOffsetPx = DisplayUtils.dpToPx(contextRef.get(), layout_margin);
            PageMarginItemDecoration decoration = new PageMarginItemDecoration(decorationOffsetPx);
            pager.addItemDecoration(decoration);
            addView(pager);
            // setupIndicator also registers the page callback and starts auto-rolling, so it must
            // run after the pager and adapter exist.
            setupIndicator();
            currentPosition = 0;
        } else {
            // The pager jumps back to the first page before the new list is handed over, which
            // matches the reset of currentPosition.
            pager.setCurrentItem(0);
            adapter.setCampaigns(campaigns);
            // setupIndicator empties the previous indicator container and appends a new one below
            // it.
            setupIndicator();
            currentPosition = 0;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the indicator and wires page changes. With no campaigns or a single campaign it
     * returns early, so that call adds no indicator, registers no page callback and starts no
     * auto-rolling.
     */
    private void setupIndicator() {
        if (indicatorLayout != null)
            indicatorLayout.removeAllViews();

        if (indicatorViews != null)
            indicatorViews.clear();

        if (campaigns == null || campaigns.size() <= 1)
            return;

        // Text mode shows "current/total", for example "1" and "/5" side by side. Otherwise one
        // dot is drawn per campaign.
        boolean use_text_mode = StyleManager.getInstance().getBoolean("NATIVE_RCPM_INDICATOR_TEXT_MODE");
        indicatorLayout = new LinearLayout(contextRef.get());
        LayoutParams indicatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        indicatorParams.gravity = Gravity.CENTER;
        indicatorLayout.setLayoutParams(indicatorParams);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        addView(indicatorLayout);

        if (use_text_mode) {
            currentPageText = new TextView(contextRef.get());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            currentPageText.setLayoutParams(params);
            currentPageText.setIncludeFontPadding(false);
            indicatorLayout.addView(currentPageText);

            totalPageText = new TextView(contextRef.get());
            LinearLayout.LayoutParams totalPageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            totalPageText.setLayoutParams(totalPageParams);
            totalPageText.setIncludeFontPadding(false);
            indicatorLayout.addView(totalPageText);

            // Starts at "1" because renderAds always shows page 0 first.
            TextStyler.applyStyle(currentPageText, "1",
                    12, StyleManager.getInstance().getInt("NATIVE_RCPM_INDICATOR_CURRENT_PAGE_TEXT_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, false);

            TextStyler.applyStyle(totalPageText, "/" + campaigns.size(),
                    12, StyleManager.getInstance().getInt("NATIVE_RCPM_INDICATOR_TOTAL_PAGE_TEXT_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, false);
        } else {
            int indicator_dimen_dp = 6;
            int indicator_padding_dp = 8;

            int indicator_padding_px = DisplayUtils.dpToPx(contextRef.get(), indicator_padding_dp);

            // shrink the gap between dots so that all of them fit into the maximum width
            if (campaigns != null && campaigns.size() > 0) {
                // Shrinks the gap between dots so they fit 312 dp. For example, at 3 px per dp
                // with 40 campaigns: 936 − 720 px of dots leaves 216 px, and 216/40 gives 5 px,
                // which is below 24 px, so the gap becomes 5 px. With 10 campaigns, 75 px per dot
                // stays above 24 px, so the gap remains 24 px.
                int indicatorMaxWidth = DisplayUtils.dpToPx(contextRef.get(), 312);
                int totalIndicatorWidth = DisplayUtils.dpToPx(contextRef.get(), indicator_dimen_dp) * campaigns.size();
                int singleIndicatorWidth = (indicatorMaxWidth - totalIndicatorWidth) / campaigns.size();
                if (singleIndicatorWidth < indicator_padding_px) {
                    indicator_padding_px = singleIndicatorWidth;
                }
            }

            // The first dot starts selected to match page 0; every other dot gets the unselected
            // drawable.
            for (int i = 0; i < campaigns.size(); i++) {
                final RoundedImageView indicator = new RoundedImageView(contextRef.get(), DisplayUtils.dpToPx(contextRef.get(), 3));
                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(contextRef.get(), indicator_dimen_dp), DisplayUtils.dpToPx(contextRef.get(), indicator_dimen_dp));
                dotParams.rightMargin = indicator_padding_px;
                indicator.setLayoutParams(dotParams);
                indicatorLayout.addView(indicator);
                indicator.setBackgroundDrawable(i == 0 ? selectedIndicator : unselectedIndicator);
                indicatorViews.add(indicator);
            }
        }
        // On every page change: store the position for auto-rolling, report that page's
        // impression, and update the indicator. The previous load's callback is replaced.
        pager.unregisterOnPageChangeCallback(pageChangeCallback);
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(final int position) {
                Logger.log(contextRef.get(), "ApNativeReward", "onPageSelected = " + position, Log.DEBUG);
                currentPosition = position;
                sendImpression(position);

                // The text-mode flag is read again on each page change rather than taken from the
                // value used to build the indicator.
                if (StyleManager.getInstance().getBoolean("NATIVE_RCPM_INDICATOR_TEXT_MODE")) {
                    int realPosition = position + 1;
                    TextStyler.applyStyle(currentPageText, "" + realPosition,
                            12, StyleManager.getInstance().getInt("NATIVE_RCPM_INDICATOR_CURRENT_PAGE_TEXT_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, false);
                } else {
                    // The dot update is posted to run later on the current thread's looper. The
                    // loop gives the selected drawable to the dot at position and the unselected
                    // one to every other dot.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (int i = 0; i < campaigns.size(); i++) {
                                    if (position == i) {
                                        indicatorViews.get(i).setBackgroundDrawable(selectedIndicator);
                                    } else {
                                        indicatorViews.get(i).setBackgroundDrawable(unselectedIndicator);
                                    }
                                    ApNativeRewardCPM.this.invalidate();
                                }
                            } catch (Exception ex) {
                            }
                        }
                    });
                }
            }
        };
        pager.registerOnPageChangeCallback(pageChangeCallback);

        // Runs on every setup. startAutoRolling clears any pending roll before scheduling a new
        // one.
        startAutoRolling();
    }

    /**
     * A completed campaign of any integration type except 16 skips the server: the click is
     * tracked and the URL opened directly. Otherwise a spinner is shown and a join request posts
     * the user's app key, adid, usn, integration type and point. A JSONException or index error
     * logs and shows the join-failed dialog.
     */
    private void joinCampaign(int position) {
        try {
            // An index past the end throws and is handled by the catch below; a null entry only
            // logs and returns.
            if (campaigns == null || campaigns.get(position) == null) {
                Logger.log(contextRef.get(), "ApNativeReward", "JoinCampaign failed", Log.DEBUG);
                return;
            }
            Logger.log(contextRef.get(), "ApNativeReward", "JoinCampaign", Log.DEBUG);

            if (networkClient == null) {
                networkClient = new NetworkClient(contextRef.get());
            }

            currentCampaign = campaigns.get(position);
            // Type 16 always goes through the server, even when completed, because onJoinResult
            // builds its URL from the participation tid in the reply.
            if (currentCampaign.isCompleted() && (currentCampaign.getIntegrationType() != 16)) {
                Logger.log(contextRef.get(), "ApNativeReward", "JoinCampaign already rewarded", Log.DEBUG);
                trackClick();
                openBrowser(currentCampaign.getClickUrl());
            } else {
                // The spinner is closed by onJoinResult, or by showResultDialog on any error path.
                showWaitDialog();

                JSONObject body = new JSONObject();
                body.put("app_key", SdkManager.getInstance(contextRef.get()).getUserInfo().getAppKey());
                body.put("adid", SdkManager.getInstance(contextRef.get()).getUserInfo().getAdid());
                body.put("usn", SdkManager.getInstance(contextRef.get()).getUserInfo().getUsn());
                body.put("integration_type_no", currentCampaign.getIntegrationType());
                body.put("point", currentCampaign.getPoint());

                if (SdkManager.useStagingServer) {
                    networkClient.sendPostRequest(REQUEST_JOIN_CAMPAIGN, "https://api-staging.adnetwork.example/ap/v1/sdk/media/joincpmcampaign", body, this);
                } else {
                    networkClient.sendPostRequest(REQUEST_JOIN_CAMPAIGN, "https://api.adnetwork.example/ap/v1/sdk/media/joincpmcampaign", body, this);
                }
            }
        } catch (Exception e) {
            Logger.log(contextRef.get(), "ApNativeReward", "JoinCampaign failed : " + e.getMessage(), Log.DEBUG);
            showResultDialog(config.errorTitle, config.joinFailedMessage);
        }
    }

    /**
     * Shows nothing while the activity is finishing. A non-Activity context throws on the cast,
     * and the exception is swallowed, so the join goes ahead without a spinner.
     */
    private void showWaitDialog() {
        try {
            Activity activity = (Activity) contextRef.get();
            if (activity.isFinishing() == false) {
                waitingDialog = new LoadingDialog(contextRef.get(), Dialogs.getDialogTheme(contextRef.get()));
                waitingDialog.setCancelable(false);
                waitingDialog.show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Clears the reference after dismissing, so later calls do nothing.
     */
    private void dismissWaitDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }

    /**
     * A timeout reports error 5000. A non-empty body is parsed, and a missing "Result" counts as
     * failure, with code 0 and an empty message unless "ResultCode" and "ResultMsg" are present.
     * Any exception, including a parse error or a render failure, reports 9999.
     */
    private void onLoadResult(NetworkResponse response) {
        try {
            if (response != null && response.isTimeout()) {
                Logger.log(contextRef.get(), "ApNativeReward", "callbackLoadNativeAd timeout", Log.DEBUG);
                if (eventListener != null) {
                    ApNativeRewardCPMError error = new ApNativeRewardCPMError(5000, "Server Timeout");
                    eventListener.onNativeAdLoadFailed(error);
                }
            } else if (response != null && response.getResult().length() > 0) {
                Logger.log(contextRef.get(), "ApNativeReward", "callbackLoadNativeAd return string = " + response.getResult(), Log.DEBUG);
                JSONObject json = new JSONObject(response.getResult());
                boolean isSuccess = false;
                int resultCode = 0;
                String resultMsg = "";
                if (json.has("Result")) {
                    isSuccess = json.getBoolean("Result");
                }
                if (json.has("ResultCode")) {
                    resultCode = json.getInt("ResultCode");
                }
                if (json.has("ResultMsg")) {
                    resultMsg = json.getString("ResultMsg");
                }
                if (isSuccess == true) {
                    Logger.log(contextRef.get(), "ApNativeReward", "callbackLoadNativeAd success", Log.DEBUG);
                    // A null parse result reports error 1000. An empty but non-null list continues
                    // into rendering, and setupIndicator then returns early.
                    campaigns = CampaignParser.parse(response.getResult());
                    if (campaigns != null) {
                        // impressionSent is reset and the listeners are added after renderAds, so the
                        // layout pass caused by the new views triggers the first visibility check.
                        impressionSent = false;
                        renderAds();
                        try {
                            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                            getViewTreeObserver().addOnScrollChangedListener(scrollListener);
                        } catch (Exception ex) {
                        }
                        // Success is reported only after the views are built and the listeners
                        // attached.
                        if (eventListener != null)
                            eventListener.onNativeAdLoadSuccess();
                    } else {
                        Logger.log(contextRef.get(), "ApNativeReward", "callbackLoadNativeAd success, but no Ad", Log.DEBUG);
                        ApNativeRewardCPMError error = new ApNativeRewardCPMError(1000, "Can not find available campaign");
                        if (eventListener != null) {
                            eventListener.onNativeAdLoadFailed(error);
                        }
                    }
                } else {
                    ApNativeRewardCPMError error = new ApNativeRewardCPMError(resultCode, resultMsg);
                    if (eventListener != null) {
                        eventListener.onNativeAdLoadFailed(error);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (eventListener != null) {
                ApNativeRewardCPMError error = new ApNativeRewardCPMError(9999, "Unknown exception");
                eventListener.onNativeAdLoadFailed(error);
            }
        }
    }

    /**
     * Returns false when the context is not an Activity or the lookup throws; the result sets the
     * dialog's layout orientation.
     */
    private boolean isLandscape(Context context) {
        try {
            Activity activity = (Activity) context;
            Configuration config = activity.getResources().getConfiguration();
            if (config != null) {
                return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * The spinner is dismissed first on every path. A timeout or a reply with "Result" false shows
     * the join-failed dialog, and a null response or empty body shows the network-error dialog.
     */
    private void onJoinResult(NetworkResponse response) {
        dismissWaitDialog();

        if (response != null && response.isTimeout()) {
            showResultDialog(config.joinFailedTitle, config.joinFailedMessage);
        } else if (response != null && response.getResult().length() > 0) {
            JSONObject jsonObject;
            try {
                Logger.log(contextRef.get(), "ApNativeReward", "callbackJoinCPMCampaign result = " + response.getResult(), Log.DEBUG);
                jsonObject = new JSONObject(response.getResult());

                // "CPMParticipatedTid" is read before "Result" is checked. A failed reply without
                // that field therefore throws JSONException and reaches the same join-failed
                // dialog.
                boolean result = jsonObject.getBoolean("Result");
                String participatedTid = jsonObject.getString("CPMParticipatedTid");
                if (result == false) {
                    showResultDialog(config.joinFailedTitle, config.joinFailedMessage);
                    return;
                }

                // Click tracking and the onClicked callback happen only after the server accepts
                // the join.
                trackClick();
                String clickUrl = "";
                // For type 16, the tid is wrapped as JSON and URL-encoded. For example,
                // {"tid":"abc"} becomes %7B%22tid%22%3A%22abc%22%7D, which is appended after
                // "&custom=", so the click URL is expected to carry a query string already.
                if (currentCampaign.getIntegrationType() == 16) {
                    // the participation tid is passed to the landing page as a custom parameter
                    JSONObject customDic = new JSONObject();
                    customDic.put("tid", participatedTid);
                    String finalCustom = "";

                    try {
                        // If encoding throws, the raw JSON text is appended instead.
                        finalCustom = URLEncoder.encode(customDic.toString(), "utf-8");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        finalCustom = customDic.toString();
                    }

                    clickUrl = currentCampaign.getClickUrl() + "&custom=" + finalCustom;

                } else if (currentCampaign.getIntegrationType() == 40) {
                    if (currentCampaign.isCompleted() == false) {
                        completeCampaign(jsonObject.getString("Auth"));
                    } else {
                        Logger.log(contextRef.get(), "ApNativeReward", "callbackJoinCPMCampaign already completed", Log.DEBUG);
                    }

                    clickUrl = currentCampaign.getClickUrl();
                } else {
                    clickUrl = currentCampaign.getClickUrl();
                }
                openBrowser(clickUrl);
                // Marked after the browser is launched. Only the joined campaign's page is
                // refreshed, even if auto-rolling moved the pager meanwhile.
                currentCampaign.setParticipated(true);
                adapter.setCampaigns(campaigns);
                adapter.notifyItemChanged(campaigns.indexOf(currentCampaign));
            } catch (JSONException e) {
                showResultDialog(config.joinFailedTitle, config.joinFailedMessage);
                e.printStackTrace();
            }
        } else {
            showResultDialog(config.errorTitle, config.networkErrorMessage);
        }
    }

    /**
     * Closes the spinner and any earlier result dialog so only one is ever shown. The dialog can
     * be closed only by its button, not by back or an outside touch. Exceptions during
     * construction are swallowed and nothing is shown.
     */
    private void showResultDialog(String titleText, String desc) {
        dismissWaitDialog();
        dismissResultDialog();

        String btnText = config.confirmButtonText;

        try {
            resultDialog = new MessageDialog(contextRef.get(),
                    Dialogs.getDialogTheme(contextRef.get()),
                    titleText,
                    desc,
                    -1,
                    btnText,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissResultDialog();
                        }
                    }, isLandscape(contextRef.get()), false);
            resultDialog.setCancelable(false);
            resultDialog.setCanceledOnTouchOutside(false);
            resultDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * The reference is cleared only when the dialog was showing; otherwise it is kept.
     */
    private void dismissResultDialog() {
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
            resultDialog = null;
        }
    }

    /**
     * Builds the completion request from the join's auth token, the current network type and a
     * signature computed by CommonUtils.makeSign from the campaign's callback key and the auth.
     * Any exception logs and shows the join-failed dialog.
     */
    private void completeCampaign(String auth) {
        try {
            String callbackKey = currentCampaign.getCallbackKey();
            if (currentCampaign == null) {
                Logger.log(contextRef.get(), "ApNativeReward", "completeCampaign failed", Log.DEBUG);
                return;
            }
            Logger.log(contextRef.get(), "ApNativeReward", "completeCampaign success", Log.DEBUG);

            if (networkClient == null) {
                networkClient = new NetworkClient(contextRef.get());
            }

            JSONObject jobject = new JSONObject();
            jobject.put("auth", auth);
            jobject.put("network", CommonUtils.getNetworkType(contextRef.get()));
            String sign = CommonUtils.makeSign(callbackKey, auth);
            jobject.put("sign", sign);

            if (SdkManager.useStagingServer) {
                networkClient.sendPostRequest(REQUEST_COMPLETE_CAMPAIGN, "https://api-staging.adnetwork.example/ap/v1/common/conversion/CompleteCPMClick", jobject, this);
            } else {
                networkClient.sendPostRequest(REQUEST_COMPLETE_CAMPAIGN, "https://api.adnetwork.example/ap/v1/common/conversion/CompleteCPMClick", jobject, this);
            }
        } catch (Exception ex) {
            Logger.log(contextRef.get(), "ApNativeReward", "completeCampaign failed : " + ex.getMessage(), Log.DEBUG);
            showResultDialog(config.errorTitle, config.joinFailedMessage);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows the start from any context. A failure, such as no app handling
     * the URL or a cleared context, is swallowed, and the caller continues as if the browser
     * opened.
     */
    private void openBrowser(String url) {
        try {
            Logger.log(contextRef.get(), "ApNativeReward", "openWebBrowser = " + url, Log.DEBUG);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));

            contextRef.get().startActivity(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * Runs only when the style flag is on and the interval is positive. For example, a value of 5
     * schedules the first roll after 5000 ms. removeCallbacks before postDelayed keeps at most one
     * roll pending across reloads.
     */
    private void startAutoRolling() {
        try {
            if (StyleManager.getInstance().getBoolean("NATIVE_RCPM_ENABLE_AUTO_ROLLING")) {
                int timeSec = StyleManager.getInstance().getInt("NATIVE_RCPM_AUTO_ROLLING_TRIGGER_TIME");
                if (timeSec > 0) {

                    Logger.log(contextRef.get(), "ApNativeReward", "Enable autoRolling : " + timeSec, Log.DEBUG);

                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    if (autoRollingRunnable == null) {
                        // The runnable is built once, so it keeps the interval from that first
                        // call for every later roll. A later call with a new value changes only
                        // the first delay.
                        autoRollingRunnable = new Runnable() {
                            @Override
                            public void run() {
                                rollToNextPage(timeSec * 1000);
                            }
                        };
                    }

                    handler.removeCallbacks(autoRollingRunnable);
                    handler.postDelayed(autoRollingRunnable, timeSec * 1000);
                } else {
                    Logger.log(contextRef.get(), "ApNativeReward", "autoRolling time 0", Log.DEBUG);
                }
            } else {
                Logger.log(contextRef.get(), "ApNativeReward", "Disable autoRolling", Log.DEBUG);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Advances one page and wraps around. For example, with 3 campaigns, position 2 becomes 3 and
     * then 0. The page callback writes swipes back to currentPosition, so rolling continues from
     * the user's page. With fewer than two campaigns, no roll is rescheduled and rolling stops.
     */
    private void rollToNextPage(final int delayMs) {
        try {
            currentPosition++;
            if (campaigns != null && campaigns.size() > 1) {
                if (currentPosition >= campaigns.size()) {
                    currentPosition = 0;
                }
                pager.setCurrentItem(currentPosition);
                handler.postDelayed(autoRollingRunnable, delayMs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies the listener before sending the requests. Each click URL of currentCampaign gets
     * one fire-and-forget GET whose reply is ignored.
     */
    private void trackClick() {
        try {
            Logger.log(contextRef.get(), "ApNativeReward", "clickTracking", Log.DEBUG);

            if (eventListener != null)
                eventListener.onClicked();

            if (currentCampaign != null) {
                if (networkClient == null)
                    networkClient = new NetworkClient(contextRef.get());

                for (String url : currentCampaign.getClickUrls()) {
                    networkClient.sendRequest(REQUEST_TRACKING, url, "", new NetworkClient.ResponseListener() {
                        @Override
                        public void onNetResponseListener(int reqId, NetworkResponse response) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whenever the view is on screen, it always reports position 0; later pages are reported by
     * the page callback. If the visibility test throws, the impression is sent anyway.
     */
    private void checkImpression() {
        try {
            if (ViewUtils.isVisibleOnScreen(this)) {
                sendImpression(0);
            }
        } catch (Exception ex) {
            sendImpression(0);
        }
    }
}
