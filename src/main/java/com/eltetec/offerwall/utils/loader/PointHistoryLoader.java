/*
 * Loads one of two point histories: earned offer points from offer_point_lists, or spent points
 * from api/tcoin/point_use_list. The boolean passed to requestHistory chooses both the path and
 * the parser. The parser turns each JSON item into a HistoryItem and hands the list to
 * HistoryListener. A transport failure reports 1001 and an unparseable top-level reply reports
 * 1007, while a server failure status delivers a null list instead of an error.
 */
package com.eltetec.offerwall.utils.loader;

import android.content.Context;

import com.eltetec.offerwall.common.log.Logger;
import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.model.history.HistoryItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DebugLog;

public class PointHistoryLoader {
    public static final String logTag = "a";

    public interface HistoryListener {

        void onHistoryLoaded(ArrayList<HistoryItem> items);
        void onError(int errorNo, String msg);
    }

    public HistoryListener listener;
    public Context context;

    public PointHistoryLoader(Context context, HistoryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Both endpoints take the same parameters from params.getHistoryParams(context); only the path
     * differs.
     */
    public void requestHistory(final OfferwallParams params, final boolean offerPoint) {
        HttpRequest httpRequest = new HttpRequest(context, new ResponseListener() {
            @Override
            public void onResponse(String json) {
                parseHistory(json, offerPoint);
            }
            @Override
            public void onError(int errorNo, String msg) {
                Logger.error(getLogTag(), "volley : error");
                // The transport's own error number and message are discarded in favour of 1001
                // with no message.
                if(getListener() != null)
                    getListener().onError(1001, null);
            }
        });

        if(offerPoint)
            httpRequest.setPath("offer_point_lists");
        else
            httpRequest.setPath("api/tcoin/point_use_list");
        httpRequest.setParams(params.getHistoryParams(context));
        httpRequest.execute();
    }

    private void parseHistory(final String json, boolean offerPoint) {
        DebugLog.log("parseHistory : json=", json, logTag);

        try {
            JSONObject object = new JSONObject(json);
            if(offerPoint) {
                // offerPoint history
                if(object.getString("status").equals("S")) {
                    // Reached only when status is the string "S", unlike the numeric code checked
                    // by the usePoint branch.
                    ArrayList<HistoryItem> items = new ArrayList<>();
                    // A bad item stops the loop but keeps the items already read. If the third of
                    // five items lacks coin, the listener gets a list of two.
                    try {
                        JSONArray array = object.getJSONArray("item_list");
                        for(int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            items.add(new HistoryItem(item.getString("app_nm")
                                    , item.getString("suc_date")
                                    , item.getString("coin")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onHistoryLoaded(items);
                } else {
                    // A failure status arrives as a null list, not through onError, so the
                    // listener must handle null.
                    listener.onHistoryLoaded(null);
                }
            } else {
                // usePoint history
                if (object.getInt("code") == 0) {
                    ArrayList<HistoryItem> items = new ArrayList<>();
                    try {
                        JSONArray array = object.getJSONArray("items");
                        for(int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            // This branch builds the four-argument HistoryItem, which adds
                            // tmoney_point to the title, date and minus_point.
                            items.add(new HistoryItem(item.getString("history_title")
                                    , item.getString("reg_date")
                                    , item.getString("minus_point")
                                    , item.getString("tmoney_point")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onHistoryLoaded(items);
                } else {
                    listener.onHistoryLoaded(null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached when the reply is not JSON, or lacks the status or code field its branch
            // reads.
            listener.onError(1007, null);
        }
    }

    private static String getLogTag() {
        return logTag;
    }

    private HistoryListener getListener() {
        return listener;
    }

}
