/*
 * An abstract detail screen; subclasses give the layout id and header title handling, often
 * through the getDefault and setDefault helpers. onCreate reads the params and app key from saved
 * state or the intent and finishes when either is missing. It then wires the back and join buttons
 * and requests the detail. The response is stored in detailItem and bound to the views, while an
 * error shows a resolved message and closes the screen. A successful join opens the offer and
 * requests the detail again, and one loading dialog spans both kinds of request.
 */
package com.eltetec.offerwall.ui.base;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.toolbox.NetworkImageView;
import com.eltetec.offerwall.R;
import com.eltetec.offerwall.common.error.ErrorMessageResolver;
import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.internal.DialogFactory;
import com.eltetec.offerwall.internal.EltetecUtils;
import com.eltetec.offerwall.internal.IntentKeys;
import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.model.sdk.ViewSdkResult;
import com.eltetec.offerwall.utils.loader.HttpRequest;
import com.eltetec.offerwall.utils.loader.ResponseListener;
import com.eltetec.offerwall.utils.loader.ViewSdkCallback;
import com.eltetec.offerwall.utils.loader.ViewSdkLoader;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The detail of one offer (extras: the user info and "ELTETEC_OFFERWALL_APP_KEY"), loaded through
 * ViewSdkLoader. Joining registers the participation (offer_join) and opens the offer: its app
 * when installed, else the landing page the server gives. A completed offer cannot be joined.
 */
public abstract class EltetecBaseDetailActivity extends AppCompatActivity {
    public OfferwallParams userInfo;
    /**
     * Null until the first detail response arrives; join does nothing while it is null.
     */
    public ViewSdkResult detailItem;
    /**
     * The offer key sent with both the detail and the join request, and saved across recreation.
     */
    public String appKey;
    /**
     * Created once in onCreate and shown around every request.
     */
    private Dialog loadingDialog;

    public abstract void setHeaderTitle(AppCompatTextView tvHeaderTitle);

    public abstract String getHeaderTitle();

    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority, and on a fresh start the extras are used. A null bundle
        // leaves both fields null, which the next check rejects.
        Bundle source = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (source != null) {
            userInfo = (OfferwallParams) source.getSerializable(IntentKeys.EXTRA_USER_INFO);
            appKey = source.getString("ELTETEC_OFFERWALL_APP_KEY");
        }
        // An empty key is rejected just like a null one.
        if (userInfo == null || TextUtils.isEmpty(appKey)) {
            EltetecUtils.handleInvalidStart(this);
            finish();
            return;
        }
        EltetecUtils.initialize(this, userInfo);
        setContentView(getLayoutId());
        loadingDialog = DialogFactory.createLoadingDialog(this);
        findViewById(R.id.eltetec_back).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                finish();
            }
        });
        findViewById(R.id.eltetec_join).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                join();
            }
        });
        loadDetail();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values go back into the state so a recreated screen can repeat the detail request.
        outState.putSerializable(IntentKeys.EXTRA_USER_INFO, userInfo);
        outState.putString("ELTETEC_OFFERWALL_APP_KEY", appKey);
    }

    public void setDefaultHeaderTitle(AppCompatTextView tvHeaderTitle) {
        // Uses getHeaderTitle, so a subclass that takes both defaults shows the offer title once
        // the detail has loaded.
        tvHeaderTitle.setText(getHeaderTitle());
    }

    public String getDefaultHeaderTitle() {
        // Before the detail arrives, detailItem is null and the generic offerwall title string is
        // used.
        return detailItem != null ? detailItem.getTitle() : getString(R.string.eltetec_offerwall_title);
    }

    public int getDefaultLayoutId() {
        return R.layout.eltetec_activity_detail;
    }

    private void loadDetail() {
        // Shown before each request, including the reload after a join; both callbacks dismiss it.
        EltetecUtils.showDialog(loadingDialog);
        new ViewSdkLoader(this, new ViewSdkCallback() {
            @Override
            public void onLoaded(ViewSdkResult result) {
                EltetecUtils.dismissDialog(loadingDialog);
                detailItem = result;
                bindDetail();
            }

            @Override
            public void onError(int code, String message) {
                EltetecUtils.dismissDialog(loadingDialog);
                // A failed detail load leaves nothing to show, so the screen closes after the
                // message.
                showMessageAndFinish(new ErrorMessageResolver(EltetecBaseDetailActivity.this).getMessage(code, message));
            }
        }).requestViewSdk(userInfo, appKey);
    }

    private void bindDetail() {
        // Runs after detailItem is set, so a title taken from getDefaultHeaderTitle already
        // reflects the offer.
        setHeaderTitle(findViewById(R.id.eltetec_header_title));
        findViewById(R.id.eltetec_header).setBackgroundColor(EltetecUtils.getThemeColor(userInfo));
        ((NetworkImageView) findViewById(R.id.eltetec_image)).setImageUrl(HttpRequest.resolveUrl(detailItem.getViewImg()), HttpRequest.getImageLoader(this));
        ((NetworkImageView) findViewById(R.id.eltetec_icon)).setImageUrl(HttpRequest.resolveUrl(detailItem.getIconImg()), HttpRequest.getImageLoader(this));
        ((TextView) findViewById(R.id.eltetec_name)).setText(detailItem.getTitle());
        ((TextView) findViewById(R.id.eltetec_desc)).setText(detailItem.getViewDesc());
        ((TextView) findViewById(R.id.eltetec_action)).setText(detailItem.getActionPlan());
        ((TextView) findViewById(R.id.eltetec_point)).setText("+" + EltetecUtils.formatNumber(detailItem.getCoinInt()) + detailItem.getPointUnit());
        TextView join = findViewById(R.id.eltetec_join);
        // Completed offers show insCompText on a fixed colour; all others show allAttpText on the
        // theme colour.
        join.setText(detailItem.isComplete() ? detailItem.getInsCompText() : detailItem.getAllAttpText());
        join.setBackgroundColor(detailItem.isComplete() ? 0xFF9E9E9E : EltetecUtils.getThemeColor(userInfo));
    }

    private void join() {
        // Ignores taps that come before the detail has loaded.
        if (detailItem == null) {
            return;
        }
        // A completed offer stops here with a toast and sends no request.
        if (detailItem.isComplete()) {
            Toast.makeText(this, R.string.eltetec_offerwall_join_complete, Toast.LENGTH_SHORT).show();
            return;
        }
        EltetecUtils.showDialog(loadingDialog);
        HttpRequest request = new HttpRequest(this, new ResponseListener() {
            @Override
            public void onResponse(String json) {
                EltetecUtils.dismissDialog(loadingDialog);
                try {
                    JSONObject root = new JSONObject(json);
                    // Any non-zero code ends the screen with the server's msg text.
                    if (root.getInt("code") != 0) {
                        showMessageAndFinish(root.getString("msg"));
                        return;
                    }
                    // The offer opens first, then the detail reloads so the screen reflects the
                    // join when the user returns.
                    openOffer(root.getString("landing_url"));
                    loadDetail();
                } catch (JSONException e) {
                    // Malformed JSON, or JSON missing code, msg or landing_url, is reported
                    // through the resolver with code 1007, and the screen closes.
                    showMessageAndFinish(new ErrorMessageResolver(EltetecBaseDetailActivity.this).getMessage(1007, null));
                }
            }

            @Override
            public void onError(int code, String msg) {
                EltetecUtils.dismissDialog(loadingDialog);
                // Network failures ignore the given code and msg and always resolve code 1001.
                showMessageAndFinish(new ErrorMessageResolver(EltetecBaseDetailActivity.this).getMessage(1001, null));
            }
        });
        request.setEndpoint("offer_join");
        // The user's base params plus the offer's appkey make up the join request.
        Map<String, String> params = userInfo.getBaseParams(this);
        params.put("appkey", appKey);
        request.setParams(params);
        request.send();
    }

    private void openOffer(String landingUrl) {
        // getLaunchIntentForPackage returns null when the app is not installed or has no launcher
        // entry. That case and an empty package name both fall back to the landing page.
        Intent launch = TextUtils.isEmpty(detailItem.getPackageNm()) ? null
                : getPackageManager().getLaunchIntentForPackage(detailItem.getPackageNm());
        // The landing URL goes through resolveUrl, as the image URLs do, before it is parsed.
        Intent intent = launch != null ? launch : new Intent(Intent.ACTION_VIEW, Uri.parse(HttpRequest.resolveUrl(landingUrl)));
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(this, R.string.eltetec_error_unknown, Toast.LENGTH_SHORT).show();
        }
    }

    private void showMessageAndFinish(String message) {
        // A null message closes the screen without a toast.
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
