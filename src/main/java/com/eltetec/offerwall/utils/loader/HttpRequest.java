/*
 * Sends form-encoded POSTs through one shared request queue. send builds a StringRequest on
 * resolveUrl(BASE_URL) plus the path, posts params as the form body, and reports the body, or
 * error 1001, to the ResponseListener. The queue is static and bound to an application context; a
 * different application context rebuilds it and drops the image loader. getImageLoader builds on
 * that same queue.
 */
package com.eltetec.offerwall.utils.loader;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * One form-encoded POST to the offerwall server, answered on the main thread. The path is
 * relative to BASE_URL; setEndpoint/send and setPath/execute are the same calls.
 */
public class HttpRequest {
    public static final String BASE_URL = "https://offerwall.example/";
    /** Setting that points the unreachable *.example hosts at another server. */
    public static final String SERVER_SETTING = "idolpick.server";

    private static RequestQueue queue;
    private static Context queueContext;
    /**
     * Tied to the current queue; it is reset whenever getQueue builds a new one.
     */
    private static ImageLoader imageLoader;

    private final Context context;
    private final ResponseListener listener;
    private String path;
    /**
     * Starts empty, so a request without setParams posts no form fields. setParams replaces the
     * map rather than merging into it.
     */
    private Map<String, String> params = new HashMap<String, String>();

    public HttpRequest(Context context, ResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setEndpoint(String endpoint) {
        this.path = endpoint;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void execute() {
        send();
    }

    public void send() {
        StringRequest request = new StringRequest(Request.Method.POST, resolveUrl(BASE_URL) + path,
                response -> listener.onResponse(response),
                error -> listener.onError(1001, error.getMessage())) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setShouldCache(false);
        getQueue(context).add(request);
    }

    /**
     * A URL on a *.example host goes to the server of the setting, under /eltetec/; e.g.
     * https://offerwall.example/etc/1/agree.html becomes SERVER/eltetec/etc/1/agree.html.
     */
    public static String resolveUrl(String url) {
        // Read from the JVM system properties; when it is unset, every URL is returned unchanged.
        String server = System.getProperty(SERVER_SETTING);
        Uri uri = url == null ? null : Uri.parse(url);
        if (server == null || uri == null || uri.getHost() == null || !uri.getHost().endsWith(".example")) {
            return url;
        }
        // Keeps everything after the host, including any port, path and query. For BASE_URL the
        // rest is "/".
        String rest = url.substring(url.indexOf(uri.getHost()) + uri.getHost().length());
        return server + "/eltetec" + (rest.isEmpty() ? "/" : rest);
    }

    /** Loads images through the same queue, kept in a memory cache. */
    public static synchronized ImageLoader getImageLoader(Context context) {
        // Getting the queue first may clear imageLoader when the context changed, so the loader is
        // rebuilt on the new queue.
        RequestQueue current = getQueue(context);
        if (imageLoader == null) {
            imageLoader = new ImageLoader(current, new BitmapLruCache());
        }
        return imageLoader;
    }

    private static synchronized RequestQueue getQueue(Context context) {
        Context app = context.getApplicationContext();
        // Application contexts are compared, so all activities of one app share the queue; only a
        // different application context replaces it.
        if (queue == null || queueContext != app) {
            if (queue != null) {
                // The old queue is stopped before it is dropped.
                queue.stop();
            }
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
            queueContext = app;
            imageLoader = null;
        }
        return queue;
    }
}
