/*
 * Fetches GET URLs as strings through one process-wide Volley request queue backed by a small disk
 * cache. doStringRequest first asks getCache: a cached body less than 60 minutes old goes straight
 * to the caller's listener, and no request is sent. Otherwise it queues a MyStringRequest with a
 * 1500 ms socket timeout and no retries, plus an 8000 ms Timer that reports a "time out" error and
 * cancels the request. The success and error wrappers both cancel that Timer, and the timeout path
 * reaches the error wrapper too. The singleton and its queue are created on the first getInstance
 * call.
 */
package com.privolor.keyboard.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class VolleyManager {
    /**
     * Post-incremented per network request and used as its Volley sequence number, so the first
     * request gets 0.
     */
    private static int requestCounter = 0;
    private static VolleyManager instance = null;
    private RequestQueue requestQueue;
    /**
     * Assigned only in the constructor, so it keeps the Context given to the first getInstance
     * call.
     */
    private static Context appContext;

    private VolleyManager(Context context) {
        appContext = context;
        requestQueue = getRequestQueue();
    }

    public static void doStringRequest(final String url, Context context, final Response.Listener<String> responseListener,
                                       final Response.ErrorListener errorListener, String tag) {
        Log.d("VolleyManager", "doStringRequest " + url);

        // getCache returns an empty string for a miss or an expired entry, so only a fresh
        // non-empty body takes this path.
        String urlResponse=getCache(context, url);
        if(urlResponse != null && !urlResponse.isEmpty()) {
            Log.d("VolleyManager", "doStringRequest found response in cache " + urlResponse);

            // Here the listener runs directly inside doStringRequest, before it returns, not
            // through Volley's delivery.
            if(responseListener != null)
                responseListener.onResponse(urlResponse);
            return;
        }

        // One Timer per request; its thread ends when either wrapper below calls timer.cancel().
        final Timer timer = new Timer();

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("VolleyManager", "onResponse  " + response);

                if(responseListener != null)
                    responseListener.onResponse(response);
                timer.cancel();
            }
        };
        Response.ErrorListener requestErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VolleyManager", "onErrorResponse " + error);

                if(errorListener != null)
                    errorListener.onErrorResponse(error);

                timer.cancel();
            }
        };
        MyStringRequest stringRequest = new MyStringRequest(Request.Method.GET, url, listener,requestErrorListener, timer);
        // 1500 ms per socket attempt with 0 retries; the 8000 ms Timer in addWithTimeout is a
        // separate overall limit.
        int timeoutInMillis = 1500;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                timeoutInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        stringRequest.setSequence(requestCounter++);

        // The tag lets callers cancel this request through the queue by tag.
        stringRequest.setTag(tag);
        stringRequest.addWithTimeout(VolleyManager.getInstance(context).getRequestQueue(), requestErrorListener);
    }

    public static synchronized VolleyManager getInstance(Context context) {
        if (instance == null)
            instance = new VolleyManager(context);
        return instance;
    }

    public static long minutesBetween(long mstart, long mend){
        // Integer division drops the remainder: 119,999 ms gives 1 minute, and an end before the
        // start gives zero or a negative age.
        return (mend - mstart) / 60000;
    }

    public static String getCache(Context context, String url) {
        RequestQueue queue = VolleyManager.getInstance(context).getRequestQueue();
        Cache cache = queue.getCache();
        // Looked up by the URL, which Volley uses as the cache key for GET requests.
        Cache.Entry entry = cache.get(url);
        Calendar c = Calendar.getInstance();
        if (entry != null) {
            // serverDate, the response's Date header in ms, is treated as the stored time.
            long minutesAge=minutesBetween(entry.serverDate,c.getTimeInMillis());
            // At 60 minutes or more the entry is fully expired and an empty string is returned, so
            // the caller goes to the network.
            if(minutesAge >= 60){
                cache.invalidate(url, true);
                Log.d("VolleyManager", "getCache() expired " + url);
                return "";
            } else{
                try {
                    String data = new String(entry.data, "UTF-8");
                    return data;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * returns the queue that can handle our network requests
     * if the queue is null then we will create one with an app context
     * @return a valid and ready-for-use RequestQueue
     */
    public RequestQueue getRequestQueue() {
        // Built on first use; start() launches Volley's cache and network dispatcher threads, and
        // added requests would not run without it.
        if (requestQueue == null) {
            Cache cache = new DiskBasedCache(appContext.getApplicationContext().getCacheDir(), 1024 * 1024); // 1MB cap
            BasicNetwork network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            // Don't forget to start the volley request queue
            requestQueue.start();
        }
        return this.requestQueue;
    }

    /**
     * Request that hands the raw response body bytes to listener, with cache metadata parsed from
     * the response headers.
     */
    public static class GiphyObjectRequest extends Request<byte[]> {
        private Response.Listener listener;

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            return Response.success(
                    response.data,
                    HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(byte[] response) {
            listener.onResponse(response);
        }

        protected GiphyObjectRequest(){
            // Always a GET with a null URL and null error listener; protected, so only subclasses
            // or this package can create one.
            super(Request.Method.GET, null, null);
        }
    }

    /**
     * StringRequest that records the HTTP status code, sends three fixed headers and carries the
     * Timer used for its overall timeout.
     */
    public static class MyStringRequest extends StringRequest {
        Timer timer;
        /**
         * Stays 0 until parseNetworkResponse stores the status of a parsed response.
         */
        int statusCode;
        public MyStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Timer timer) {
            super(method, url, listener, errorListener);
            this.timer = timer;
        }

        @Override
        protected Response parseNetworkResponse(NetworkResponse response) {
            this.statusCode = response.statusCode;
            return super.parseNetworkResponse(response);
        }

        /**
         * Queues the request, then schedules the timeout on its Timer; Timer.schedule throws
         * IllegalStateException if that Timer was already cancelled.
         */
        public void addWithTimeout(final RequestQueue requestQueue, final Response.ErrorListener errorListener) {
            requestQueue.add(this);

            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // On timeout the error listener gets a VolleyError "time out", this task is
                    // cancelled, and the queue cancels only requests that equal this one.
                    if(errorListener != null) {
                        errorListener.onErrorResponse(new VolleyError("time out"));
                    }
                    cancel();
                    requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> r) {
                            return r.equals(MyStringRequest.this);
                        }
                    });
                }
            }, 8000);

        }

        @Override
        public Map<String, String> getHeaders() {
            // Replaces the default request headers with three fixed ones; unlike
            // HeaderInterceptor, no api-country header is added.
            Map<String, String>  params = new HashMap<String, String>();
            params.put("api-version", String.valueOf(787));
            params.put("api-package", "christmas.wallpaper.keyboard.cute.snowman");
            params.put("unity-ver", String.valueOf(3));

            return params;
        }
    }

}
