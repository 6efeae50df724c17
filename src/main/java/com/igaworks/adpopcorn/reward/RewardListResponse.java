/*
 * Holds one reward-list reply from the server and turns it into client reward items. The
 * constructor only stores the body, wrapped in brackets so it parses as a JSON array, and logs it.
 * parseRewardItems must run before the getters, which otherwise return defaults. Parsing reads the
 * status fields into the public members and accepts rewards only when Result is true and the
 * reply's ClientVerify equals the static expectedClientVerify; it then builds one item per
 * RewardInfos entry. Each step and each getter also logs a message with the current stack trace
 * under the [REWARD] tag.
 */
package com.igaworks.adpopcorn.reward;

import android.content.Context;

import com.igaworks.adpopcorn.cores.common.ApiRequest;
import com.igaworks.adpopcorn.cores.model.APClientRewardItem;
import com.igaworks.adpopcorn.internal.model.item.ClientRewardItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardListResponse {

    // ClientVerify value a response must carry for its rewards to be accepted
    public static String expectedClientVerify;

    public boolean mResult;
    public int mResultCode;
    /**
     * Default quantity for every reward. It stays 0 when the reply has no top-level Quantity, and
     * a per-reward Quantity overrides it.
     */
    public long mQuantity = 0;
    public String mResultMsg;
    public String mClientVerify;
    public String mSigned;
    public String mUSN;
    public String responseBodyStr;
    /**
     * st and str are scratch state shared by every log call and are overwritten at each step and
     * in each getter.
     */
    public StackTraceElement[] st;
    public String str;
    public Context mContext;

    public RewardListResponse(Context context, String responseBody) {
        mContext = context;
        // Wrapping makes a single object parse as a one-element array. An empty body becomes [],
        // which then fails at the first required key.
        responseBodyStr = "[" + responseBody + "]";
        str = "HTTP Response = " + responseBodyStr;
        st = new Throwable().getStackTrace();
        ApiRequest.printLog(context, "[REWARD]", st, str, 2);
    }

    public List<APClientRewardItem> parseRewardItems() throws JSONException {
        try {
            JSONArray rArray = new JSONArray(responseBodyStr);
            // Stays empty when the array is empty, so every required read below throws
            // JSONException for a missing key.
            JSONObject r = new JSONObject();

            // the last object of the wrapped response is used
            for (int i=0;i<rArray.length();i++) {
                r = rArray.getJSONObject(i);
            }

            // Result, ResultCode, ResultMsg, ClientVerify, Signed and USN are all required. A
            // missing one throws JSONException, leaving fields read earlier set and later ones at
            // their defaults.
            mResult = r.getBoolean("Result");
            mResultCode = r.getInt("ResultCode");
            mResultMsg = r.getString("ResultMsg");
            mClientVerify = r.getString("ClientVerify");
            mSigned = r.getString("Signed");
            mUSN = r.getString("USN");

            if (r.has("Quantity")) {
                mQuantity = r.getLong("Quantity");
            }

            // equals is called on the reply's value, so a null expectedClientVerify never matches.
            // Both a null and a mismatch send the reply down the failure branch.
            if (mResult && mClientVerify.equals(expectedClientVerify)) {
                str = "Result = " + String.valueOf(mResult);
                st = new Throwable().getStackTrace();
                ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);

                switch (mResultCode) {
                    // Only code 1 yields items. Every other code, listed or not, logs and returns
                    // null.
                    case 1:
                        List<APClientRewardItem> rewards = null;
                        JSONArray rewardJsonArray = r.getJSONArray("RewardInfos");
                        rewards = new ArrayList<APClientRewardItem>(
                                rewardJsonArray.length());
                        JSONObject rewardJsonObject;
                        for (int i = 0; i < rewardJsonArray.length(); i++) {
                            rewardJsonObject = rewardJsonArray.getJSONObject(i);

                            // Example: with a top-level Quantity of 5, an entry carrying Quantity
                            // 3 gets 3 and an entry without one gets 5. With neither present the
                            // item gets 0.
                            long quantity = mQuantity;
                            if (rewardJsonObject.has("Quantity")) {
                                quantity = rewardJsonObject.getLong("Quantity");
                            }

                            // CampaignKey, CampaignName, ItemName and RTID are required in each
                            // entry. The reply-level ClientVerify is passed to every item.
                            APClientRewardItem rewardItem = new ClientRewardItem(
                                    mContext, rewardJsonObject.getString("CampaignKey")
                                    , rewardJsonObject.getString("CampaignName")
                                    , rewardJsonObject.getString("ItemName")
                                    , rewardJsonObject.getString("RTID")
                                    , mClientVerify
                                    , quantity
                            );
                            rewards.add(rewardItem);
                        }

                        str = "Result Code = "
                                + String.valueOf(1);
                        st = new Throwable().getStackTrace();
                        ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);
                        return rewards;
                    case 100:
                        str = "Error Code = "
                                + String.valueOf(100);
                        st = new Throwable().getStackTrace();
                        ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);
                        return null;
                    case 1000:
                        str = "Error Code = "
                                + String.valueOf(1000);
                        st = new Throwable().getStackTrace();
                        ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);
                        return null;
                    case 1100:
                        str = "Error Code = "
                                + String.valueOf(1100);
                        st = new Throwable().getStackTrace();
                        ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);
                        return null;
                    case 5000:
                        str = "Error Code = "
                                + String.valueOf(5000);
                        st = new Throwable().getStackTrace();
                        ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);
                        return null;
                    // Unlisted codes log an undefined-code note and then code 100, and return null
                    // like the listed error codes.
                    default:
                        str = "Undefined Error Code";
                        st = new Throwable().getStackTrace();
                        ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);
                        str = "Error Code = "
                                + String.valueOf(100);
                        ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);
                        return null;
                }
            } else {
                // Reached when Result is false or ClientVerify does not match. Both cases log code
                // 100 and return null, so callers use getResult and getClientVerify to see which
                // one applied.
                str = "Result" + String.valueOf(mResult);
                st = new Throwable().getStackTrace();
                ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);
                str = "Error Code = "
                        + String.valueOf(100);
                ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);
                return null;
            }

        } catch (JSONException e) {
            // The exception is logged and rethrown, so callers still see parse failures, and any
            // fields read before the failure stay set.
            e.printStackTrace();
            str = "JSONException";
            st = new Throwable().getStackTrace();
            ApiRequest.printLog(mContext, "[REWARD]", st, str, 0);
            throw e;
        }
    }

    /**
     * The getters only report what parseRewardItems stored, and each call also logs the value.
     */
    public boolean getResult() {
        str = "mResult = " + String.valueOf(mResult);
        st = new Throwable().getStackTrace();
        ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);

        return mResult;
    }

    public String getSigned() {
        str = "mSigned = " + mSigned;
        st = new Throwable().getStackTrace();
        ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);

        return mSigned;
    }

    public String getResultMsg() {
        str = "mMessage = " + mResultMsg;
        st = new Throwable().getStackTrace();
        ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);

        return mResultMsg;
    }

    public int getResultCode() {
        str = "mResultCode = " + String.valueOf(mResultCode);
        st = new Throwable().getStackTrace();
        ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);

        return mResultCode;
    }

    public String getClientVerify() {
        str = "mClientVerify = " + mClientVerify;
        st = new Throwable().getStackTrace();
        ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);

        return mClientVerify;
    }

    public String getUsn() {
        str = "mUSN = " + mUSN;
        st = new Throwable().getStackTrace();
        ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);

        return mUSN;
    }
}
