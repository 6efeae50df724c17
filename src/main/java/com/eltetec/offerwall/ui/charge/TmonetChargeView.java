/*
 * Builds and drives a point-charge screen: createView inflates a layout by name, wires its views
 * and starts the first load of the user's point info. Both the info request and the charge request
 * report to one shared listener; loaded info is cached in pointInfo and bound to the text views, a
 * barcode result replaces the cached balance, and errors become a toast. Typing updates a "used /
 * balance" line, capped at 90000 per entry. The confirm button opens ChargePopupDialog, and only a
 * positive answer validates the typed amount against the cached balance before requesting the
 * charge.
 */
package com.eltetec.offerwall.ui.charge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.offerwall.EltetecOfferwall;
import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.common.dialog.listener.ChargeCallback;
import com.eltetec.offerwall.common.dialog.loading.LoadingDialog;
import com.eltetec.offerwall.common.error.ErrorMessageResolver;
import com.eltetec.offerwall.common.log.Logger;
import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.model.point.BarcodeInfo;
import com.eltetec.offerwall.model.point.PointInfo;
import com.eltetec.offerwall.ui.history.EltetecHistoryActivity;
import com.eltetec.offerwall.utils.loader.PointInfoLoader;

import java.text.DecimalFormat;

/**
 * tmonet 포인트 충전 화면
 */
public class TmonetChargeView {
    private static final String TAG = "b";

    private Context context;
    private OfferwallParams userInfo;
    /**
     * Null until the first successful load; until then the text watcher ignores input and
     * validatePoint rejects every amount.
     */
    private PointInfo pointInfo;

    private TextView usernameView;
    private TextView totalPointView;
    private TextView pointView;
    private TextView warningView1;
    private TextView warningView2;
    private EditText pointInput;
    /**
     * Created on first use and reused for later loads.
     */
    private LoadingDialog loadingDialog;
    /**
     * Starts as "P" and is replaced by the server's unit in bindChargeInfo; formatPoint appends it
     * to every amount.
     */
    private String pointUnit;

    /**
     * Every callback hides the loading dialog first, so each showLoading is paired with one hide
     * whichever way the request ends.
     */
    private PointInfoLoader.PointInfoListener loadListener = new PointInfoLoader.PointInfoListener() {
        @Override
        public void onPointInfoLoaded(PointInfo pointInfo) {
            hideLoading();
            bindChargeInfo(pointInfo);
        }

        @Override
        public void onBarcodeLoaded(BarcodeInfo barcodeInfo) {
            hideLoading();
            updateChargeResult(barcodeInfo);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            hideLoading();
            String message = new ErrorMessageResolver(context).getMessage(errorCode, errorMessage);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    };

    private void showLoading() {
        // When a point setting exists and is marked not usable, no loading dialog is shown;
        // hideLoading checks the same condition so the two stay paired.
        if (userInfo != null
                && userInfo.getPointSetting() != null
                && !userInfo.getPointSetting().isUsable()) {
            return;
        }
        try {
            // The context must be an Activity; any other context makes the cast throw, which the
            // catch swallows, so no dialog appears. The finishing check avoids attaching a dialog
            // to a closing window.
            if (!((Activity) context).isFinishing()) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(context);
                }
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideLoading() {
        if (userInfo != null
                && userInfo.getPointSetting() != null
                && !userInfo.getPointSetting().isUsable()) {
            return;
        }
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TmonetChargeView(Context context, OfferwallParams userInfo) {
        this.context = context;
        this.userInfo = userInfo;
        pointUnit = "P";
    }

    /**
     * Inflates with no parent, so the caller must attach the returned view. initViews also starts
     * a load, but without the loading dialog.
     */
    public View createView() {
        View v = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_charge_for_tmonet", "layout", context.getPackageName()), null, false);
        initViews(v);
        return v;
    }

    /**
     * Unlike the initial load in initViews, this reload shows the loading dialog.
     */
    public void refresh() {
        showLoading();
        loadChargeInfo();
    }

    private void loadChargeInfo() {
        // Each call builds a new loader bound to the shared listener.
        new PointInfoLoader(context, loadListener).requestMainInfo(userInfo);
    }

    private void initViews(View v) {
        usernameView = v.findViewById(context.getResources().getIdentifier("text_eltetec_charge_id", "id", context.getPackageName()));

        totalPointView = v.findViewById(context.getResources().getIdentifier("text_eltetec_charge_total_point", "id", context.getPackageName()));

        pointView = v.findViewById(context.getResources().getIdentifier("text_eltetec_charge_point", "id", context.getPackageName()));
        pointView.setTextColor(context.getResources().getColor(context.getResources().getIdentifier("tmonet_color", "color", context.getPackageName())));

        warningView1 = v.findViewById(context.getResources().getIdentifier("text_eltetec_charge_warning1", "id", context.getPackageName()));
        warningView2 = v.findViewById(context.getResources().getIdentifier("text_eltetec_charge_warning2", "id", context.getPackageName()));

        pointInput = v.findViewById(context.getResources().getIdentifier("edit_eltetec_charge", "id", context.getPackageName()));
        pointInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input typed before point info has loaded does not touch the display.
                if (pointInfo == null) {
                    return;
                }
                int usePoint = 0;
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    try {
                        // A value too large for int, such as "3000000000", fails to parse and
                        // leaves usePoint at 0, so the line shows 0 used rather than the cap
                        // toast.
                        usePoint = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // 1회 입력 가능한 최대 포인트는 90000
                    if (usePoint > 90000) {
                        Toast.makeText(context, context.getString(context.getResources().getIdentifier("eltetec_offerwall_tmonet_charge_maximum_error", "string", context.getPackageName())), Toast.LENGTH_SHORT).show();
                        // Entering 90001 shows the toast, empties the field and resets the line to
                        // 0 used.
                        pointInput.getText().clear();
                        refreshPointState(pointInfo.getPoint(), 0);
                        return;
                    }
                } else {
                    pointInput.getText().clear();
                    refreshPointState(pointInfo.getPoint(), 0);
                    return;
                }
                // With a balance of 5000 and input 1500, the line is filled with "1,500P" and
                // "5,000P".
                refreshPointState(pointInfo.getPoint(), usePoint);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        TextView pointHistoryView = v.findViewById(context.getResources().getIdentifier("text_eltetec_point_history", "id", context.getPackageName()));
        pointHistoryView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                Intent intent = new Intent(context, EltetecHistoryActivity.class);
                // Passes the user info held by the EltetecOfferwall instance, not this view's
                // userInfo field.
                intent.putExtra("userInfo", EltetecOfferwall.getInstance().getUserInfo());
                // true opens the history activity in point mode; the charge-history button below
                // passes false.
                intent.putExtra("isPoint", true);
                context.startActivity(intent);
            }
        });

        TextView historyView = v.findViewById(context.getResources().getIdentifier("text_eltetec_charge_history", "id", context.getPackageName()));
        historyView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                Intent intent = new Intent(context, EltetecHistoryActivity.class);
                intent.putExtra("userInfo", EltetecOfferwall.getInstance().getUserInfo());
                intent.putExtra("isPoint", false);
                context.startActivity(intent);
            }
        });

        TextView chargeView = v.findViewById(context.getResources().getIdentifier("text_eltetec_charge_confirm", "id", context.getPackageName()));
        chargeView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                Logger.info(TAG, "charge confirm");
                // Closes the keyboard so the popup is not covered by the soft input.
                hideKeyboard();
                ChargePopupDialog dialog = new ChargePopupDialog(context, new ChargeCallback() {
                    @Override
                    public void onPositive() {
                        Logger.info(TAG, "onPositive");
                        // The amount is read only when the user confirms; -1 means it was rejected
                        // and a toast has already been shown.
                        int usePoint = validatePoint();
                        if (usePoint > -1) {
                            // The result returns through loadListener, as onBarcodeLoaded or
                            // onError.
                            requestCharge(usePoint);
                        }
                    }

                    @Override
                    public void onNegative() {
                        Logger.info(TAG, "onNegative");
                    }
                });
                dialog.show();
            }
        });

        // This first load runs without the loading dialog; refresh shows it.
        loadChargeInfo();
    }

    private void requestCharge(int usePoint) {
        showLoading();
        new PointInfoLoader(context, loadListener).requestUsePoint(userInfo, usePoint);
    }

    /**
     * The format string gets the used amount first and the balance second, each already formatted
     * with the current unit.
     */
    private void refreshPointState(int pointBalance, int usePoint) {
        String pointBalanceText = formatPoint(pointBalance);
        String usePointText = formatPoint(usePoint);
        Logger.info(TAG, "updatePointState : total=" + pointBalanceText + ", use=" + usePointText);

        pointView.setText(String.format(context.getResources().getString(context.getResources().getIdentifier("eltetec_offerwall_tmonet_point", "string", context.getPackageName())), usePointText, pointBalanceText));
    }

    private void bindChargeInfo(PointInfo pointInfo) {
        // A null result leaves the earlier cached info and texts in place.
        if (pointInfo != null) {
            this.pointInfo = pointInfo;
            // The unit is set before any formatting below, so every amount on screen uses the
            // server's unit.
            pointUnit = pointInfo.getUnit();
            usernameView.setText(String.format(context.getResources().getString(context.getResources().getIdentifier("eltetec_offerwall_tmonet_charge_username", "string", context.getPackageName())), pointInfo.getUsername()));
            totalPointView.setText(formatPoint(pointInfo.getPoint()));
            // Resets the used amount to 0 even if the field still holds text.
            refreshPointState(pointInfo.getPoint(), 0);
            warningView1.setText(pointInfo.getWarning1());
            warningView2.setText(pointInfo.getWarning2());
        }
    }

    private void updateChargeResult(BarcodeInfo barcodeInfo) {
        if (barcodeInfo != null && !TextUtils.isEmpty(barcodeInfo.getBarcode())) {
            Logger.debug(TAG, "updateChargeResult : barcode=" + barcodeInfo.getBarcode());
            // Relies on pointInfo being set; in the charge path validatePoint refuses to request a
            // charge before info has loaded. The cached balance becomes the remaining points the
            // server returned.
            pointInfo.setPoint(barcodeInfo.getRemindPoint());
            pointInput.getText().clear();
            refreshPointState(pointInfo.getPoint(), 0);
            if (barcodeInfo.getBarcode().startsWith("https://")) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(barcodeInfo.getBarcode())));
            }
        }
    }

    /**
     * The checks run in order, and the first failure shows its toast and returns -1. For example,
     * 1050 passes the minimum but 1050 % 100 = 50 fails the unit check; 2000 with a balance of
     * 1500 fails the balance check; 2000 with a balance of 5000 returns 2000. Negative entries
     * fail the minimum check, and the 90000 cap is enforced only by the text watcher.
     */
    private int validatePoint() {
        String usePointText = pointInput.getText().toString();
        if (TextUtils.isEmpty(usePointText)) {
            Toast.makeText(context, context.getResources().getString(context.getResources().getIdentifier("eltetec_offerwall_tmonet_charge_invalide_point_error", "string", context.getPackageName())), Toast.LENGTH_SHORT).show();
            return -1;
        }
        int usePoint;
        try {
            usePoint = Integer.parseInt(usePointText);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Toast.makeText(context, context.getResources().getString(context.getResources().getIdentifier("eltetec_offerwall_tmonet_charge_invalide_point_error", "string", context.getPackageName())), Toast.LENGTH_SHORT).show();
            return -1;
        }

        if (usePoint < 1000) {
            Toast.makeText(context, context.getResources().getString(context.getResources().getIdentifier("eltetec_offerwall_tmonet_charge_minimum_error", "string", context.getPackageName())), Toast.LENGTH_SHORT).show();
            return -1;
        }
        if (usePoint % 100 > 0) {
            Toast.makeText(context, context.getResources().getString(context.getResources().getIdentifier("eltetec_offerwall_tmonet_charge_invalide_unit", "string", context.getPackageName())), Toast.LENGTH_SHORT).show();
            return -1;
        }
        // Compares against the balance from the last loaded info; before any info has loaded, no
        // amount is covered.
        if (pointInfo == null || usePoint > pointInfo.getPoint()) {
            Toast.makeText(context, context.getResources().getString(context.getResources().getIdentifier("eltetec_offerwall_tmonet_charge_point_over", "string", context.getPackageName())), Toast.LENGTH_SHORT).show();
            return -1;
        }
        return usePoint;
    }

    private String formatPoint(int point) {
        // Groups thousands with the default locale's separator and no decimals: 12345 with unit
        // "P" gives "12,345P".
        return new DecimalFormat("#,##0").format(point) + pointUnit;
    }

    public void hideKeyboard() {
        // Does nothing before createView has set pointInput.
        if (pointInput != null && context != null) {
            try {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(pointInput.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
