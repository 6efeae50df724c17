/*
 * Shows an ad popup as a RelativeLayout whose child views are located by fixed int ids: a WebView
 * (10), title text (1), bottom text (2), close button (8) and several layout bars. Most setters
 * look up their child through findChild and do nothing when it is absent, so they only take effect
 * once those children have been added. The back key is routed through the WebView history before
 * the popup closes. close() is the single exit path: it detaches the popup, cancels the pending
 * hideTask on the handler and then notifies completeListener.
 */
package com.tnkfactory.ad.reward;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressLint("ViewConstructor")
public class AdPopupLayout extends RelativeLayout {
    private static final int ID_BOTTOM_LAYOUT_BAR = 1011;
    private static final int ID_TITLE_LAYOUT_BAR = 1012;
    private static final int ID_TOP_LAYOUT_LEFT = 1010;
    public float density;
    public int height;
    public int width;
    public Context context;
    public ViewGroup container;
    public boolean bannerAd;
    public String defaultTitle;
    public AdLayout.OnCompleteListener completeListener;
    public Handler handler;
    public Runnable hideTask;

    /**
     * Looks the popup up through ViewFactory with a fixed key and casts the result, so callers
     * must handle null as dismiss does.
     */
    public static AdPopupLayout getInstance(Activity activity) {
        return (AdPopupLayout) ViewFactory.getPopupView(activity, 95);
    }

    public static void dismiss(Activity activity) {
        AdPopupLayout adPopupLayout = getInstance(activity);
        if (adPopupLayout != null) {
            adPopupLayout.close();
        }
    }

    /**
     * Focus goes back to the container before the popup leaves the hierarchy, and removing
     * hideTask stops a scheduled hide from running after close. The listener fires last, once the
     * view is detached. Each step is null-guarded, so a second call removes nothing but still
     * calls onComplete again.
     */
    public void close() {
        if (this.container != null) {
            this.container.requestFocus();
        }
        if (this.handler != null) {
            this.handler.removeCallbacks(this.hideTask);
        }
        if (getParent() != null && (getParent() instanceof ViewGroup)) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (this.completeListener != null) {
            this.completeListener.onComplete();
        }
    }

    /**
     * Fields such as density, height and width are public and assigned by callers; createBottomBar
     * depends on height and density being non-zero.
     */
    protected AdPopupLayout(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web history first and closes only when none is left; the event is
        // consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (canGoBack()) {
                goBack();
                return true;
            }
            close();
            return true;
        }
        return false;
    }

    /**
     * True only when a child with id 10 exists and that WebView has history to go back to.
     */
    private boolean canGoBack() {
        WebView webView = getWebView();
        return webView != null && webView.canGoBack();
    }

    private void goBack() {
        WebView webView = getWebView();
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * Builds a bar that is height pixels tall, spans the full width and is aligned to the parent
     * bottom, holding one single-line text view with id 2. It returns null when height or density
     * is zero. With density 2.0 the side margins are (int)(5.0 * 2.0) = 10 px and the vertical
     * padding is 6 px.
     */
    private RelativeLayout createBottomBar() {
        if (this.height == 0 || this.density == 0.0f) {
            return null;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.height);
        params.addRule(ALIGN_PARENT_BOTTOM);
        RelativeLayout bottomLayout = ViewFactory.createLayout(this.context, params, ID_BOTTOM_LAYOUT_BAR);
        bottomLayout.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textParams.addRule(ALIGN_PARENT_TOP);
        // Margins scale with density, but the 10 px horizontal padding below stays fixed in raw
        // pixels.
        textParams.leftMargin = (int) (5.0f * this.density);
        textParams.rightMargin = (int) (5.0f * this.density);
        TextView bottomText = ViewFactory.createTextView(this.context, textParams, 2);
        bottomText.setLines(1);
        // Gravity 21 is right and vertically centered.
        bottomText.setGravity(21);
        bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
        bottomText.setTextColor(Color.parseColor("#868686"));
        bottomText.setPadding(10, (int) (3.0f * this.density), 10, (int) (3.0f * this.density));
        bottomLayout.addView(bottomText);
        return bottomLayout;
    }

    private WebView getWebView() {
        return (WebView) findChild(10);
    }

    public View findChild(int id) {
        return findViewById(id);
    }

    /**
     * One colour is applied to both the title text (id 1) and the bottom text (id 2), and each is
     * skipped on its own if it is missing.
     */
    public void setTitleBottomTextColor(int color) {
        TextView titleText = (TextView) findChild(1);
        if (titleText != null) {
            titleText.setTextColor(color);
        }
        TextView bottomText = (TextView) findChild(2);
        if (bottomText != null) {
            bottomText.setTextColor(color);
        }
    }

    public void setBottomText(String text) {
        TextView textView = (TextView) findChild(2);
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setBannerAd(boolean bannerAd) {
        this.bannerAd = bannerAd;
    }

    /**
     * A non-empty defaultTitle, as judged by ViewUtils.isEmpty, overrides the argument; with
     * defaultTitle "Ads", setTitle("X") shows "Ads".
     */
    public void setTitle(String title) {
        if (!ViewUtils.isEmpty(this.defaultTitle)) {
            title = this.defaultTitle;
        }
        TextView textView = (TextView) findChild(1);
        if (textView != null) {
            textView.setText(title);
        }
    }

    public void setDefaultTitle(String title) {
        this.defaultTitle = title;
    }

    /**
     * Returns with no change unless both the title bar (1012) and the bottom bar (1011) exist.
     * Otherwise it colours the title bar, swaps the bottom bar inside child 1010 for a freshly
     * built bar of the same colour, and turns child 1013 white.
     */
    public void setTitleBottomLayoutColor(int color) {
        RelativeLayout headLayout = (RelativeLayout) findChild(ID_TITLE_LAYOUT_BAR);
        RelativeLayout bottomBar = (RelativeLayout) findChild(ID_BOTTOM_LAYOUT_BAR);
        if (headLayout == null || bottomBar == null) {
            return;
        }
        headLayout.setBackgroundColor(color);
        RelativeLayout bottomLayout = (RelativeLayout) findChild(ID_TOP_LAYOUT_LEFT);
        // The replacement bar is built with the same id 1011, so removing the old one first leaves
        // a single bar under that id.
        bottomLayout.removeView(bottomBar);
        RelativeLayout newBottomBar = createBottomBar();
        newBottomBar.setBackgroundColor(color);
        bottomLayout.addView(newBottomBar);
        RelativeLayout titleLayoutFill = (RelativeLayout) findChild(1013);
        titleLayoutFill.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Only acts when the close button (id 8) exists; it then also re-centres the title text to
     * fill its parent and resizes child 7.
     */
    public void setCloseButtonBackground(Drawable background) {
        Button closeButton = (Button) findChild(8);
        if (closeButton != null) {
            closeButton.setBackground(background);
            TextView titleTextView = (TextView) findChild(1);
            if (titleTextView != null) {
                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                titleParams.addRule(CENTER_IN_PARENT);
                titleTextView.setLayoutParams(titleParams);
            }
            RelativeLayout titleLayout = (RelativeLayout) findChild(7);
            if (titleLayout != null) {
                // The title layout becomes a width by width square, vertically centered and
                // right-aligned.
                RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(this.width, this.width);
                titleLayoutParams.addRule(CENTER_VERTICAL);
                titleLayoutParams.addRule(ALIGN_PARENT_RIGHT);
                titleLayout.setLayoutParams(titleLayoutParams);
            }
        }
    }
}
