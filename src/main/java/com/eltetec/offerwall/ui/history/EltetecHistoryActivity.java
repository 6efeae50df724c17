/*
 * A history screen built on StandardActivity. onCreate reads the params, calls initialize, builds
 * the title bar in the config's main colour, shows progress and requests the history for isPoint.
 * Loaded items become rows of title, date and signed amount, while an error shows a resolved
 * message and closes the screen. Both outcomes hide the progress dialog started in onCreate.
 */
package com.eltetec.offerwall.ui.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.common.error.ErrorMessageResolver;
import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.internal.EltetecUtils;
import com.eltetec.offerwall.model.history.HistoryItem;
import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.ui.StandardActivity;
import com.eltetec.offerwall.utils.loader.PointHistoryLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * History of the user (extras "userInfo" and "isPoint"): the points earned by joined offers
 * (isPoint true, the default) or the points spent. The close button ends this screen with
 * RESULT_OK, which also closes the contact screen that opened it; back only returns.
 */
public class EltetecHistoryActivity extends StandardActivity {
    public OfferwallParams userInfo;
    public boolean isPoint;
    private ListView listView;
    private TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        userInfo = (OfferwallParams) intent.getSerializableExtra("userInfo");
        isPoint = intent.getBooleanExtra("isPoint", true);
        // Without params nothing can be requested, so the screen toasts and closes before any
        // layout is set.
        if (userInfo == null) {
            showToast(R.string.eltetec_user_info_null, Toast.LENGTH_SHORT);
            finish();
            return;
        }
        // Calls initialize with the params before setContentView; subclasses may override it.
        applyOrientation();
        setContentView(R.layout.activity_eltetec_history);
        // The title text depends on isPoint through getTitleRes.
        setHeader(userInfo.getConfig().getMainColor(), getString(getTitleRes()));
        listView = findViewById(R.id.eltetec_history_list);
        emptyView = findViewById(R.id.eltetec_not_found);
        findViewById(R.id.eltetec_close).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
        // Progress is shown before the request; showRows and showError both hide it.
        showProgress();
        loadHistory();
    }

    public void applyOrientation() {
        EltetecUtils.initialize(this, userInfo);
    }

    public int getTitleRes() {
        return isPoint ? R.string.eltetec_offerwall_history_point : R.string.eltetec_offerwall_history_use;
    }

    public void loadHistory() {
        new PointHistoryLoader(this, new PointHistoryLoader.HistoryListener() {
            @Override
            public void onHistoryLoaded(ArrayList<HistoryItem> items) {
                List<String[]> rows = new ArrayList<String[]>();
                // A null list is treated as empty, which shows the not-found view.
                if (items != null) {
                    for (HistoryItem item : items) {
                        // The sign follows the item's tmoneyPoint rather than isPoint: null gives
                        // "+" and any value gives "-". For example, point 300 with tmoneyPoint
                        // null shows "+300".
                        String point = item.getTmoneyPoint() == null ? "+" + item.getPoint() : "-" + item.getPoint();
                        rows.add(new String[]{item.getTitle(), item.getDate(), point});
                    }
                }
                showRows(rows);
            }

            @Override
            public void onError(int errorNo, String msg) {
                showError(errorNo, msg);
            }
        }).requestHistory(userInfo, isPoint);
    }

    /** Each row is title, date and amount. */
    public void showRows(List<String[]> rows) {
        hideProgress();
        // With no rows the not-found text shows, and the list still gets an empty adapter.
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setAdapter(new ArrayAdapter<String[]>(this, R.layout.eltetec_list_item_history, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses convertView when the list offers one, so each call only rebinds the three
                // texts.
                View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.eltetec_list_item_history, parent, false);
                String[] row = getItem(position);
                ((TextView) view.findViewById(R.id.eltetec_name)).setText(row[0]);
                ((TextView) view.findViewById(R.id.eltetec_date)).setText(row[1]);
                ((TextView) view.findViewById(R.id.eltetec_point)).setText(row[2]);
                return view;
            }
        });
    }

    public void showError(int code, String msg) {
        hideProgress();
        String message = new ErrorMessageResolver(this).getMessage(code, msg);
        // A null resolved message skips the toast, but the screen still closes.
        if (message != null) {
            showToast(message, Toast.LENGTH_SHORT);
        }
        finish();
    }
}
