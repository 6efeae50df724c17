/*
 * Fetches the detail record of one offer, identified by appkey, and turns it into a ViewSdkResult
 * for a ViewSdkCallback. requestViewSdk posts the base parameters plus appkey to the viewSDK
 * endpoint. parseViewSdkResponse copies nineteen fields from the reply root into the result.
 * Unlike the other loaders, a JSON failure also passes a localized message, the eltetec_error_json
 * string, with code 1007.
 */
package com.eltetec.offerwall.utils.loader;

import android.content.Context;

import com.eltetec.offerwall.common.log.Logger;
import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.model.sdk.ViewSdkResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DebugLog;

public class ViewSdkLoader {
    public final static String tag = "l";

    /**
     * Both fields are final, so a loader stays bound to one context and callback for its lifetime.
     */
    public final Context context;
    public final ViewSdkCallback callback;

    public ViewSdkLoader(Context context, ViewSdkCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void requestViewSdk(OfferwallParams parameters, String appkey) {
        HttpRequest request = new HttpRequest(context, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                parseViewSdkResponse(response);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.error(tag, "volley : error");
                // Network failures always carry code 1001 with the localized eltetec_error_network
                // text.
                callback.onError(1001, context.getString(context.getResources().getIdentifier("eltetec_error_network", "string", context.getPackageName())));
            }
        });
        request.setEndpoint("viewSDK");
        request.setParams(buildViewSdkParams(parameters, appkey));
        request.send();
    }

    private Map<String, String> buildViewSdkParams(OfferwallParams parameters, String appkey) {
        // appkey is added to the base map, replacing any appkey it already holds.
        Map<String, String> map = parameters.getBaseParams(context);
        map.put("appkey", appkey);
        return map;
    }

    private void parseViewSdkResponse(String json) {
        DebugLog.log("json=", json, tag);
        try {
            JSONObject root = new JSONObject(json);
            int code = root.getInt("code");

            // Code 0 requires every field below. A single absent or mistyped one, such as
            // ad_category_int sent as non-numeric text, discards the result and reports 1007.
            if (code == 0) {
                ViewSdkResult result = new ViewSdkResult();
                // Only the value 1 counts as premium; 0, 2 or any other number gives false.
                result.setPremium(root.getInt("premium_flag") == 1);
                // The match is exact and case-sensitive, so "y" and "N" both give false.
                result.setComplete(root.getString("complete_flag").equals("Y"));
                result.setTryFlag(root.getInt("try_flag"));
                result.setAllAttpText(root.getString("all_attp_text"));
                result.setInsCompText(root.getString("ins_comp_text"));
                result.setAdCategory(root.getString("ad_category"));
                result.setAdCategoryInt(root.getInt("ad_category_int"));
                result.setAdFlag(root.getString("ad_flag"));
                result.setPackageNm(root.getString("package_nm"));
                result.setColorFlag(root.getString("color_flag"));
                result.setListTitle(root.getString("list_title"));
                result.setViewTitle(root.getString("view_title"));
                result.setViewImg(root.getString("view_img"));
                result.setViewDesc(root.getString("view_desc"));
                result.setIconImg(root.getString("icon_img"));
                result.setActionPlan(root.getString("action_plan"));
                result.setCoinInt(root.getInt("coinInt"));
                result.setPointUnit(root.getString("point_unit"));
                result.setMenuCategory1(root.getInt("menu_category1"));

                callback.onLoaded(result);
            } else {
                // A non-zero code passes the server's code and msg through unchanged.
                String msg = root.getString("msg");
                callback.onError(code, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(1007, DebugLog.getStringResource(context, context.getResources(), "eltetec_error_json", "string", context));
        }
    }

}
