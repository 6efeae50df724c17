/*
 * Runs one offer-list request for each load call, narrows the answer to one tab with
 * OfferItem.ofTab, and publishes the items, the error message and a loading flag as LiveData.
 * loading turns true before the request and false on either outcome, so a spinner bound to it
 * always closes.
 */
package com.eltetec.offerwall.internal;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.eltetec.offerwall.common.error.ErrorMessageResolver;
import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.utils.loader.OfferwallLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the offers of one tab for the bridge and posts them, the error and the loading state.
 */
public class BridgeItemLoader {
    /**
     * Used to resolve error strings; the context parameter of load starts the request.
     */
    private final Context context;
    private final MutableLiveData<List<OfferItem>> items = new MutableLiveData<List<OfferItem>>();
    private final MutableLiveData<DialogMessage> error = new MutableLiveData<DialogMessage>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<Boolean>();

    public BridgeItemLoader(Context context) {
        this.context = context;
    }

    /**
     * tabIndex is captured at call time; if two loads overlap, whichever answer arrives last sets
     * items.
     */
    public void load(Context context, OfferwallParams userInfo, final int tabIndex) {
        // setValue needs the main thread, so load must be called from it.
        loading.setValue(true);
        new OfferwallLoader(context, new OfferwallLoader.OfferListListener() {
            @Override
            public void onOffersLoaded(ArrayList<OfferItem> list) {
                loading.setValue(false);
                items.setValue(OfferItem.ofTab(list, tabIndex));
            }

            @Override
            public void onError(int errorCode, String msg) {
                loading.setValue(false);
                // The code becomes a localized text, e.g. 1001 gives the network error string, and
                // other codes keep msg.
                error.setValue(new DialogMessage(new ErrorMessageResolver(BridgeItemLoader.this.context).getMessage(errorCode, msg)));
            }
        }).requestOfferList(userInfo);
    }

    public LiveData<List<OfferItem>> getItems() {
        return items;
    }

    public LiveData<DialogMessage> getError() {
        return error;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }
}
