/*
 * Drives the offer list screen: bind wires the views and reads the starting tab, load shows a
 * loading dialog and asks OfferwallLoader for offers, and the loader answers through
 * onOffersLoaded or onError. The offers are kept in one field, so showTab rebuilds the list only
 * once they have arrived and before that just recolours the tabs. A detail screen receives the
 * same params object plus the offer's app key. bind must run before load or showTab, since both
 * use the fields it sets.
 */
package com.eltetec.offerwall.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltetec.offerwall.EltetecOfferwall;
import com.eltetec.offerwall.R;
import com.eltetec.offerwall.common.error.ErrorMessageResolver;
import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.ui.custom.basic.EltetecDefaultDetailActivity;
import com.eltetec.offerwall.utils.loader.OfferwallLoader;

import java.util.ArrayList;

/**
 * The body of the offer list: the tabs (all, first, second list type), the offers of the chosen
 * tab, the move-to-top button. A loaded list sends the success broadcast; a failed one the error
 * broadcast, and the screen closes. An offer opens its detail.
 */
public class OfferwallContent implements OfferwallLoader.OfferListListener {
    public final Activity activity;
    public final OfferwallParams userInfo;
    private RecyclerView recycler;
    private View emptyView;
    private TextView[] tabs;
    /**
     * Null until the first successful load; showTab returns early while it is null.
     */
    private ArrayList<OfferItem> offers;
    /**
     * Index into tabs and the tab argument given to OfferItem.ofTab: 0 is all offers, 1 and 2 the
     * two list types.
     */
    private int tab;
    private Dialog loadingDialog;

    public OfferwallContent(Activity activity, OfferwallParams userInfo) {
        this.activity = activity;
        this.userInfo = userInfo;
    }

    public void bind(View view) {
        recycler = view.findViewById(R.id.eltetec_recycler);
        recycler.setLayoutManager(createLayoutManager());
        emptyView = view.findViewById(R.id.eltetec_not_found);
        // Array position is the tab index passed to showTab and then to ofTab, so the order must
        // match the tab meanings.
        tabs = new TextView[]{view.findViewById(R.id.eltetec_tab_all), view.findViewById(R.id.eltetec_tab_first), view.findViewById(R.id.eltetec_tab_second)};
        // With the tab bar hidden, the list is still filtered by the tab read from the bridge
        // option below.
        view.findViewById(R.id.eltetec_tabs).setVisibility(userInfo.getConfig().isTabType() ? View.VISIBLE : View.GONE);
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so each listener keeps its own index.
            final int index = i;
            tabs[i].setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    showTab(index);
                }
            });
        }
        View moveTop = view.findViewById(R.id.eltetec_move_top);
        moveTop.setVisibility(userInfo.getConfig().isShowMoveTopButton() ? View.VISIBLE : View.GONE);
        moveTop.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                recycler.scrollToPosition(0);
            }
        });
        // The starting tab; onOffersLoaded applies it once the offers arrive.
        tab = userInfo.getBridgeOption().getTabIndex();
        loadingDialog = DialogFactory.createLoadingDialog(activity);
    }

    public void load() {
        EltetecUtils.showDialog(loadingDialog);
        new OfferwallLoader(activity, this).requestOfferList(userInfo);
    }

    /**
     * Public and non-final; the LinearLayoutManager it returns lays the rows out vertically.
     */
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(activity);
    }

    /** The detail screen an offer opens. */
    public Class<?> getDetailActivity() {
        return EltetecDefaultDetailActivity.class;
    }

    public int getTab() {
        return tab;
    }

    /** The chosen tab takes the theme colour; the list shows its offers or the empty text. */
    public void showTab(int index) {
        tab = index;
        for (int i = 0; i < tabs.length; i++) {
            // Only the chosen tab takes the theme colour; an index outside 0 to 2 leaves every tab
            // grey but is still stored in tab.
            tabs[i].setTextColor(i == index ? EltetecUtils.getThemeColor(userInfo) : Color.GRAY);
        }
        if (offers == null) {
            return;
        }
        java.util.List<OfferItem> shown = OfferItem.ofTab(offers, index);
        emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter is built on every call, so each tab switch rebinds all rows from the
        // filtered list.
        recycler.setAdapter(new BridgeListAdapter(activity, userInfo, shown, new BridgeItemListener() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.eltetec_list_item_bridge, parent, false);
            }

            @Override
            public void onItemClick(OfferItem item) {
                Intent intent = new Intent(activity, getDetailActivity());
                intent.putExtra(IntentKeys.EXTRA_USER_INFO, userInfo);
                // The detail screen gets the offer key under this literal name, next to the params
                // stored under the IntentKeys key.
                intent.putExtra("ELTETEC_OFFERWALL_APP_KEY", item.getAppKey());
                activity.startActivity(intent);
            }
        }));
    }

    @Override
    public void onOffersLoaded(ArrayList<OfferItem> items) {
        // Dismissed first in both callbacks, so the dialog closes however the request ends.
        EltetecUtils.dismissDialog(loadingDialog);
        offers = items;
        // Applies the current tab, which is the bridge option's tab unless the user tapped another
        // tab while the offers were loading.
        showTab(tab);
        EltetecOfferwall.sendBroadcast(activity, EltetecOfferwall.ACTION_SUCCESS);
    }

    @Override
    public void onError(int errorCode, String msg) {
        EltetecUtils.dismissDialog(loadingDialog);
        String message = new ErrorMessageResolver(activity).getMessage(errorCode, msg);
        // The resolver may return null; then no toast is shown, but the error broadcast and finish
        // still happen.
        if (message != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        EltetecOfferwall.sendBroadcast(activity, EltetecOfferwall.ACTION_ERROR);
        // Any load error closes the screen, after the error broadcast has been sent.
        activity.finish();
    }
}
