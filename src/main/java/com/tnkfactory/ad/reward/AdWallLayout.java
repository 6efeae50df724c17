/*
 * Inflates the tab template named by a TnkLayout, falling back to the blue style when none is
 * given, and builds a tab TextView plus an AdWallView for each list type. Clicking a tab makes its
 * wall current, swaps it into the list container, recolours the tabs and refreshes the filter and
 * list-style buttons. Header buttons are found through ids from the layout and are left unwired
 * when absent. The filter, style and public load or listener calls act on whichever wall is
 * current when they run.
 */
package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.ad.AdListType;
import com.tnkfactory.ad.R;
import com.tnkfactory.ad.TemplateLayoutUtils;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Tabbed ad wall with one tab per AdListType. Each tab has a generated int key that indexes both
 * tabViews and wallViews. Only one wall view is attached at a time.
 */
public class AdWallLayout extends RelativeLayout {
    public AdWallView currentWallView = null;
    public HashMap<Integer, TextView> tabViews = new HashMap<>();
    public HashMap<Integer, AdWallView> wallViews = new HashMap<>();
    public TnkLayout layout;

    public AdWallLayout(Activity activity, String title, TnkLayout tnkLayout, AdListType[] adListTypes) {
        super(activity);
        this.layout = tnkLayout == null ? TemplateLayoutUtils.getBlueStyle_01() : tnkLayout;
        setupViews(activity, title, this.layout, adListTypes);
    }

    /**
     * The close button finishes the hosting activity instead of removing this view.
     */
    private void setCloseBtn(final Activity activity) {
        Button button = (Button) findViewById(this.layout.adwall.idClose);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.finish();
                }
            });
        }
    }

    /**
     * The popup size is computed once at setup from the display metrics at that moment, and only
     * for the popup help style; otherwise the placeholder gets 0 by 0. Each click adds a new
     * full-size AdPlaceholderView over the activity content.
     */
    private void setHelpBtn(final Activity activity) {
        Button button = (Button) findViewById(this.layout.adwall.idHelpdesk);
        if (button != null) {
            int popupWidth = 0;
            int popupHeight = 0;
            if (this.layout.adwall.isHelpDeskPopupStyle) {
                DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                int[] popupSize = computePopupSize(displayMetrics.heightPixels, displayMetrics.widthPixels);
                popupWidth = popupSize[0];
                popupHeight = popupSize[1];
            }
            final int helpWidth = popupWidth;
            final int helpHeight = popupHeight;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdPlaceholderView adPlaceholderView = new AdPlaceholderView(activity, helpWidth, helpHeight);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    activity.addContentView(adPlaceholderView, layoutParams);
                }
            });
        }
    }

    /**
     * Portrait 1080 wide by 1920 high gives 1080 * 0.949 = 1024.92 and 1.7 * 1024.92 = 1742.364,
     * rounded to 1025 by 1742. Landscape 1920 by 1080 gives 0.825 * 1920 = 1584 and 0.667 * 1584 =
     * 1056.528, rounded to 1584 by 1057. Adding 0.5 before the int cast rounds to nearest.
     */
    private int[] computePopupSize(float height, float width) {
        int[] size = new int[20];
        float popupWidth = width > height ? 0.825f * width : width * 0.949f;
        float popupHeight = (width > height ? 0.667f : 1.7f) * popupWidth;
        size[0] = (int) (popupWidth + 0.5f);
        size[1] = (int) (popupHeight + 0.5f);
        return size;
    }

    /**
     * Needs currentWallView to be set. The click listener reads currentWallView when clicked, so
     * rebinding it on each tab switch keeps it pointed at the shown wall.
     */
    private void setupFilterButton() {
        Button button = (Button) findViewById(this.layout.adwall.idFilter);
        if (button != null) {
            // INVISIBLE keeps the button's space on CPS tabs. This runs
            // again on every tab switch, which makes it visible again.
            button.setVisibility(this.currentWallView.getAdListType() == AdListType.CPS ? View.INVISIBLE : View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdWallLayout.this.currentWallView.showFilterPopup();
                }
            });
        }
    }

    /**
     * A click toggles the current wall's style first and then redraws the button, so the image
     * matches the new style.
     */
    private void setStyleBtn(final Activity activity) {
        Button button = (Button) findViewById(this.layout.adwall.idListStyle);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdWallLayout.this.currentWallView.styleButtonClick();
                    AdWallLayout.this.setListStyleBtnImage(activity);
                }
            });
        }
    }

    /**
     * Exactly the tab whose key equals currentIndex gets the selected colours; all the others are
     * reset to normal.
     */
    private void updateTabColors(Activity activity, int currentIndex) {
        for (Map.Entry<Integer, TextView> entry : this.tabViews.entrySet()) {
            if (currentIndex != entry.getKey().intValue()) {
                entry.getValue().setTextColor(this.layout.adwall.tab.textColorNormal);
                setTabBackground(activity, entry.getValue(), this.layout.adwall.tab.bgNormal);
            } else {
                entry.getValue().setTextColor(this.layout.adwall.tab.textColorSelected);
                setTabBackground(activity, entry.getValue(), this.layout.adwall.tab.bgSelected);
            }
        }
    }

    /**
     * A resource id of zero or below counts as none and leaves the existing background in place.
     */
    private void setTabBackground(Activity activity, TextView textView, int drawableResource) {
        if (drawableResource > 0) {
            textView.setBackground(activity.getDrawable(drawableResource));
        }
    }

    /**
     * Returns early, with no tabs, walls or button handlers, when either the tab strip or the list
     * container is missing from the inflated template.
     */
    private void setupViews(final Activity activity, String title, TnkLayout layout, AdListType[] adListTypes) {
        ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout.adwall.tab.layout, this);
        TextView titleView = (TextView) findViewById(layout.adwall.idTitle);
        LinearLayout tabStrip = (LinearLayout) findViewById(layout.adwall.tab.idTab);
        final ViewGroup listContainer = (ViewGroup) findViewById(layout.adwall.tab.idTabList);
        if (tabStrip == null || listContainer == null) {
            return;
        }
        if (titleView != null) {
            titleView.setText(ViewUtils.isEmpty(title) ? "무료 포인트 받기" : title);
        }
        boolean isFirst = true;
        // Starting from 900000000, a first type with value 0 gets 0 + 100 + 900000000 + 1 =
        // 900000101, and a next type with value 1 gets 1 + 100 + 900000101 + 1 = 900000203. Each
        // key builds on the previous one, so keys rise in tab order.
        int previousKey = 900000000;
        for (final AdListType adListType : adListTypes) {
            // each tab gets a unique key derived from its list type
            int tabKey = adListType.getValue() + 100 + previousKey + 1;
            int tabWidth = ViewUtils.toPixels(layout.adwall.tab.width);
            int tabHeight = ViewUtils.toPixels(layout.adwall.tab.height);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tabWidth, tabHeight);
            layoutParams.rightMargin = 20;
            final TextView tabView = new TextView(activity);
            tabView.setLayoutParams(layoutParams);
            tabView.setText(adListType.getTitle());
            tabView.setTextSize(layout.adwall.tab.textSize);
            tabView.setTypeface(null, Typeface.BOLD);
            tabView.setTextColor(layout.adwall.tab.textColorNormal);
            tabView.setGravity(Gravity.CENTER);
            setTabBackground(activity, tabView, layout.adwall.tab.bgNormal);
            tabStrip.addView(tabView);
            this.tabViews.put(tabKey, tabView);
            // This writes into the passed TnkLayout, and it must come before the AdWallView constructor,
            // which receives that same layout object.
            layout.adwall.layout = R.layout.com_tnk_offerwall_layout_only_list;
            // Every tab gets its own wall built up front, but only the first is attached and shown
            // as selected.
            AdWallView wallView = new AdWallView(activity, layout, false, adListType, tabKey);
            if (isFirst) {
                this.currentWallView = wallView;
                listContainer.addView(this.currentWallView);
                isFirst = false;
                tabView.setTextColor(layout.adwall.tab.textColorSelected);
                setTabBackground(activity, tabView, layout.adwall.tab.bgSelected);
            }
            if (wallView != null) {
                this.wallViews.put(tabKey, wallView);
            }
            previousKey = tabKey;
        }
        // Each listener captures its own entry, so a click looks up the wall stored under that
        // tab's key.
        for (final Map.Entry<Integer, TextView> entry : this.tabViews.entrySet()) {
            entry.getValue().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdWallLayout.this.currentWallView = AdWallLayout.this.wallViews.get(entry.getKey());
                    AdWallLayout.this.setListStyleBtnImage(activity);
                    // The previous wall is only detached; it stays in wallViews and is reattached
                    // rather than rebuilt on its tab's next click.
                    listContainer.removeAllViews();
                    listContainer.addView(AdWallLayout.this.currentWallView);
                    AdWallLayout.this.updateTabColors(activity, entry.getKey());
                    AdWallLayout.this.setupFilterButton();
                }
            });
        }
        // These run after the first wall view is chosen, because the filter and style buttons read
        // currentWallView.
        setHelpBtn(activity);
        setupFilterButton();
        setListStyleBtnImage(activity);
        setStyleBtn(activity);
        setCloseBtn(activity);
    }

    /**
     * Static factory that only forwards to the constructor.
     */
    public static AdWallLayout inflate(Activity activity, String title, TnkLayout tnkLayout, AdListType[] adListTypes) {
        return new AdWallLayout(activity, title, tnkLayout, adListTypes);
    }

    /**
     * This, setListener and setPopupAppId reach only the wall view shown at call time, not the
     * other tabs.
     */
    public void loadAdList() {
        if (this.currentWallView != null) {
            this.currentWallView.loadAdList();
        }
    }

    public void setListener(TnkAdListener listener) {
        if (this.currentWallView != null) {
            this.currentWallView.setListener(listener);
        }
    }

    /**
     * App ids of zero or below are ignored.
     */
    public void setPopupAppId(long appId) {
        if (appId > 0) {
            if (this.currentWallView != null) {
                this.currentWallView.setPopupAppId(appId);
            }
        }
    }

    /**
     * Style 0 shows the feed drawable, and any other value shows the icon drawable.
     */
    private void setListStyleBtnImage(final Activity activity) {
        Button button = (Button) findViewById(this.layout.adwall.idListStyle);
        if (button != null) {
            button.setBackground(this.currentWallView.getAdWallStyle() == 0 ? activity.getDrawable(this.layout.adwall.bgListStyleFeed) : activity.getDrawable(this.layout.adwall.bgListStyleIcon));
        }
    }
}
