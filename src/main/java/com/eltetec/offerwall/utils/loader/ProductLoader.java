/*
 * Drives the point-shop flow against several endpoints: product list, one product's detail, total
 * points, display settings, purchase history, and a two-step SMS exchange. Each request method
 * builds a parameter map, mostly from getBaseParams, sets an endpoint and sends the request. The
 * matching parse method reads the integer code and calls the single ProductCallback. Code 0 yields
 * onResult with a value whose type depends on the request; a non-zero code yields onError with the
 * server's msg. Transport and parse failures yield the fixed codes 1001 and 1007 with a null
 * message.
 */
package com.eltetec.offerwall.utils.loader;

import android.content.Context;

import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.model.product.Product;
import com.eltetec.offerwall.model.product.PurchaseHistory;
import com.eltetec.offerwall.model.view.OfferViewInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DebugLog;

public class ProductLoader {
    /**
     * The log tag takes OfferwallLoader's simple name, not this class's.
     */
    public final static String tag = OfferwallLoader.class.getSimpleName();

    public Context context;
    public ProductCallback callback;

    public ProductLoader(Context context, ProductCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * onResult is typed Object, so the receiver must know which request is outstanding before
     * casting. It gets an Integer for the total, a Product for a detail, an ArrayList of Product
     * or of PurchaseHistory for the lists, the OfferViewInfo for settings, and null for both SMS
     * steps.
     */
    public interface ProductCallback {
        void onResult(Object result);
        void onResultWithExtra(Object item, Object extra);
        void onError(int errorCode, String jsonmsg);
    }

    public void requestProductList(OfferwallParams params) {
        HttpRequest request = new HttpRequest(context, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                parseProductList(response);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Transport failures discard the request's own code and message and report 1001
                // with a null message, as every request method here does.
                callback.onError(1001, null);
            }
        });

        request.setEndpoint("api/product/prod_list");
        request.setParams(params.getBaseParams(context));
        request.send();
    }

    public void requestTotalPoint(OfferwallParams params) {
        HttpRequest request = new HttpRequest(context, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                parseTotalPoint(response);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(1001, null);
            }
        });
        // PointLoader uses this same endpoint, but here the full base parameters are sent and the
        // total arrives through onResult as an Integer.
        request.setEndpoint("offer_total_point");
        request.setParams(params.getBaseParams(context));
        request.send();
    }

    public void requestSettings(OfferwallParams params) {
        HttpRequest request = new HttpRequest(context, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                // The parser fills the OfferViewInfo held by params and hands that same object
                // back, so the caller's params see the new values too.
                parseViewInfo(response, params.getOfferViewInfo());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(1001, null);
            }
        });
        request.setEndpoint("set");
        // Settings send only pubkey and usrkey, not the base parameters.
        Map<String, String> map = new HashMap<String, String>();
        map.put("pubkey", params.getPubKey());
        map.put("usrkey", params.getUsrKey());
        request.setParams(map);
        request.send();
    }

    public void requestHistory(OfferwallParams params) {
        HttpRequest request = new HttpRequest(context, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                parseHistory(response);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(1001, null);
            }
        });
        request.setEndpoint("offer_history");
        request.setParams(params.getBaseParams(context));
        request.send();
    }

    public void requestProductView(OfferwallParams args, Product product) {
        HttpRequest request = new HttpRequest(context, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                parseProductDetail(response);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(1001, null);
            }
        });
        request.setEndpoint("api/product/prod_view");
        Map<String, String> params = args.getBaseParams(context);
        // The product is identified by its cp_no alone; its other fields are not sent.
        params.put("cp_no", product.getCpNo());
        request.setParams(params);
        request.send();
    }

    /**
     * Posts phno and cp_no to sms_send. Success is reported as onResult(null), so only the call
     * itself signals it.
     */
    public void requestSmsSend(OfferwallParams args, String phone, String cpNo) {
        HttpRequest request = new HttpRequest(context, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                parseSmsSent(response);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(1001, null);
            }
        });
        request.setEndpoint("api/product/sms_send");
        Map<String, String> params = args.getBaseParams(context);
        params.put("phno", phone);
        params.put("cp_no", cpNo);
        request.setParams(params);
        request.send();
    }

    /**
     * Carries the same phno and cp_no as the send step plus exno. As with the send step, success
     * comes back as onResult(null).
     */
    public void requestSmsAuth(OfferwallParams args, String phone, String cpNo, String exNo) {
        HttpRequest request = new HttpRequest(context, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                parseSmsAuth(response);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(1001, null);
            }
        });

        request.setEndpoint("api/product/sms_auth");
        Map<String, String> params = args.getBaseParams(context);
        params.put("phno", phone);
        params.put("cp_no", cpNo);
        params.put("exno", exNo);
        request.setParams(params);
        request.send();
    }

    /**
     * Code 0 means the exchange passed. Any other code needs msg, or the reply ends in 1007.
     */
    private void parseSmsAuth(String json) {
        DebugLog.log("json : ", json, tag);
        try {
            JSONObject root = new JSONObject(json);
            int code = root.getInt("code");

            if (code == 0) {
                callback.onResult(null);
            } else {
                String msg = root.getString("msg");
                callback.onError(code, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(1007, null);
        }
    }

    private void parseTotalPoint(String json) {
        DebugLog.log("json : ", json, tag);
        try {
            JSONObject root = new JSONObject(json);
            int code = root.getInt("code");

            if (code == 0) {
                int total = root.getInt("total_point");
                // The int is boxed to an Integer for the Object-typed callback.
                callback.onResult(total);
            } else {
                String msg = root.getString("msg");
                callback.onError(code, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(1007, null);
        }
    }

    private void parseProductDetail(String json) {
        DebugLog.log("json : ", json, tag);
        try {
            JSONObject root = new JSONObject(json);
            int code = root.getInt("code");

            if (code == 0) {
                // Detail fields sit at the root of the reply rather than under item_list, and
                // unlike list entries they include p_desc. A missing field aborts the whole parse
                // with 1007.
                Product product = new Product();
                product.setCpNo(root.getString("cp_no"));
                product.setBrand(root.getString("p_brand"));
                product.setName(root.getString("p_name"));
                product.setImg(root.getString("p_img"));
                product.setMinusPoint(root.getInt("minus_point"));
                product.setDesc(root.getString("p_desc"));
                product.setHeader(false);

                callback.onResult(product);
            } else {
                String msg = root.getString("msg");
                callback.onError(code, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(1007, null);
        }
    }

    private void parseSmsSent(String json) {
        DebugLog.log("json : ", json, tag);
        try {
            JSONObject root = new JSONObject(json);
            int code = root.getInt("code");

            if (code == 0) {
                callback.onResult(null);
            } else {
                String msg = root.getString("msg");
                callback.onError(code, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(1007, null);
        }
    }

    private void parseHistory(String json) {
        DebugLog.log("json : ", json, tag);
        try {
            JSONObject root = new JSONObject(json);
            int code = root.getInt("code");

            if (code == 0) {
                ArrayList<PurchaseHistory> historys = new ArrayList<PurchaseHistory>();

                // A bad or absent entry stops the loop silently, and the entries parsed so far are
                // still delivered. With no item_list, the result is an empty list.
                try {
                    JSONArray array = root.getJSONArray("item_list");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemObject = array.getJSONObject(i);

                        PurchaseHistory history = new PurchaseHistory();
                        history.setRegDate(itemObject.getString("reg_date"));
                        history.setTitle(itemObject.getString("title"));
                        history.setStatus(itemObject.getString("status"));
                        history.setDesc(itemObject.getString("desc"));

                        historys.add(history);
                    }
                } catch (JSONException e) {}


                callback.onResult(historys);
            } else {
                String msg = root.getString("msg");
                callback.onError(code, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(1007, null);
        }
    }

    private void parseProductList(String json) {
        DebugLog.log("json : ", json, tag);
        try {
            JSONObject root = new JSONObject(json);
            int code = root.getInt("code");

            if (code == 0) {
                ArrayList<Product> products = new ArrayList<Product>();

                // the first entry is a header row, not a real product
                Product headerProd = new Product();
                // Because of this entry, the delivered list is one longer than item_list. Three
                // items give four entries, and an empty or absent item_list still gives one.
                headerProd.setHeader(true);
                products.add(headerProd);

                try {
                    JSONArray array = root.getJSONArray("item_list");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemObject = array.getJSONObject(i);

                        Product product = new Product();
                        product.setCpNo(itemObject.getString("cp_no"));
                        product.setBrand(itemObject.getString("p_brand"));
                        product.setName(itemObject.getString("p_name"));
                        product.setImg(itemObject.getString("p_img"));
                        product.setMinusPoint(itemObject.getInt("minus_point"));
                        product.setHeader(false);

                        products.add(product);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callback.onResult(products);
            } else {
                String msg = root.getString("msg");
                callback.onError(code, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(1007, null);
        }
    }

    private void parseViewInfo(String json, OfferViewInfo info) {
        DebugLog.log("json : ", json, tag);
        try {
            JSONObject root = new JSONObject(json);
            int code = root.getInt("code");

            if (code == 0) {
                // All four fields are read before any setter runs, so a reply lacking one of them
                // leaves info untouched and ends in 1007.
                String topTitle = root.getString("top_title");
                String colorFlag = root.getString("color_flag");
                String bottomTxt = root.getString("bottom_txt");
                String bottomUrl = root.getString("bottom_url");

                info.setColorFlag(colorFlag);
                info.setTopTitle(topTitle);
                info.setBottomTxt(bottomTxt);
                info.setBottomUrl(bottomUrl);

                callback.onResult(info);
            } else {
                String msg = root.getString("msg");
                callback.onError(code, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(1007, null);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(1008, null);
        }
    }

}
