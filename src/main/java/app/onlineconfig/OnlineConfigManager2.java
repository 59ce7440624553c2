/*
 * Fetches the online config and reports AB events back to the config server. startSync builds one
 * SyncTask whose work is loadConfig: requestConfigJson posts the encrypted, signed common
 * parameters, blocks for the answer and decodes it with OnlineConfigHelper.decrypt, and
 * ConfigParser turns the JSON into a BooleanPair whose flags decide success and the load state.
 * handleEvent and dispatchPendingEvents send one callback report per AB key, and a failed report
 * is retried from the main thread after 10 s, up to a count kept in the store. All requests go
 * through the one RequestQueue built here, and the store, listener and parser are shared by every
 * path.
 */
package app.onlineconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RequestQueueConfig;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleySingleton;
import com.common.common.HostConstants;
import com.common.common.utils.LaunchConfigUtil;
import com.common.common.utils.LogUtil;
import com.google.gson.Gson;

import config.ConfigHosts;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import KeyCodec.StringDecoder;
import perf.FirebasePrefTracer;

import org.json.JSONException;
import org.json.JSONObject;

class OnlineConfigManager2 {

    /**
     * Decoded once when the class loads; reportCallback joins it to the host through getFullUrl.
     */
    private static final String callbackPath = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Decoded once at class load; requestConfigJson appends its query string to it before
     * getFullUrl.
     */
    private static final String configPath = StringDecoder.decode(new byte[]{}, new byte[]{});

    private final RequestQueue requestQueue;
    private final OnlineConfigStore store;
    private final Context context;
    /**
     * Null until the first startSync, and resetParams does nothing while it is null.
     */
    private SyncTask syncTask;
    /**
     * resetParams calls clearCache on it before starting a new run; requestConfigJson calls
     * buildParams on it for every config request.
     */
    private CommonParamsBuilder params;
    private final OnlineConfigReporter listener;
    private final ConfigParser parser;

    public OnlineConfigManager2(final Context context, final OnlineConfigStore store, final OnlineConfigReporter listener) {
        this.context = context;
        this.store = store;
        this.listener = listener;
        params = new CommonParamsBuilder();
        this.parser = new ConfigParser(this, store, listener);
        // One queue with a thread pool size of 1 carries the config request, the CDN downloads and
        // every callback report.
        RequestQueueConfig config = new RequestQueueConfig();
        config.setThreadPoolSize(1);
        requestQueue = VolleySingleton.newRequestQueue(context, config);
    }

    /**
     * Runs on the SyncTask thread. Any exception from the request or the parse propagates and
     * SyncTask counts it as a failed run; a result whose firstFlag is false is retried as well.
     */
    private BooleanPair loadConfig() throws Exception {
        String json = requestConfigJson(requestQueue);
        return parser.parse(context, json);
    }

    /**
     * Sends one event's data to the callback endpoint; null data sends nothing. The data travels
     * in the query string as LaunchConfigUtil.encrypt output with its signature, and the answer
     * decides between removing the cached entry and scheduleRetry.
     */
    private void reportCallback(final String abConfigKey, final String data) {
        if (data != null) {
            String fullUrl = getFullUrl(callbackPath);
            String encoded = LaunchConfigUtil.encrypt(data);
            String signature;
            // If signing throws, the report still goes out with signature null.
            try {
                signature = LaunchConfigUtil.sign(data);
            } catch (Exception e) {
                e.printStackTrace();
                signature = null;
            }
            String url = fullUrl + String.format(Locale.ENGLISH,
                    "?ENCODE_DATA=%s&sign=%s",
                    encoded,
                    signature
            );
            OnlineConfigHelper.log("\u3010callback\u3011\u4e0a\u62a5\u4e8b\u4ef6\u540d\u79f0 = " + abConfigKey + "" + data + "" + url);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String decrypt = OnlineConfigHelper.decrypt(response);
                    OnlineConfigHelper.log("\u3010callback\u3011json\u89e3\u5bc6\u6210\u529f\uff1a" + decrypt);
                    // An answer that decodes to null, or JSON without a code field, ends the
                    // report here: no retry is scheduled and the cached entry stays.
                    if (decrypt != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(decrypt);
                            // Only the code "0000" leads to removeConfig(key, true); any other
                            // code goes to scheduleRetry.
                            if ("0000".equals(jsonObject.getString("code"))) {
                                store.removeConfig(abConfigKey, true);
                                OnlineConfigHelper.log("\u3010callback\u3011" + abConfigKey + " \u4e0a\u62a5\u6210\u529f\uff0c\u79fb\u9664\u7f13\u5b58\u3002");
                            } else {
                                scheduleRetry(abConfigKey, data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors and timeouts arrive here and are retried the same way as a
                    // rejected code.
                    scheduleRetry(abConfigKey, data);
                }
            }) {
                public String getBizName() {
                    return HostConstants.REMOTECFG.getBizName();
                }

                protected boolean useFrameworkEncryption() {
                    return true;
                }
            };
            stringRequest.setTag("OnlineConfigNewCallbackThread");
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Caps retries with the count kept in the store per key. Starting from 0, failures at counts
     * 0, 1 and 2 each store the next count and post a retry 10 s later, so the failure after the
     * third retry finds 3 and calls removeConfig(code, false) instead.
     */
    private void scheduleRetry(String code, String data) {
        OnlineConfigHelper.log("\u3010callback\u3011" + code + " 10s \u540e\u91cd\u8bd5\u4e0a\u62a5\u3002");
        int retry = store.getRetryCount(code);
        if (retry < 3) {
            store.putRetryCount(code, String.valueOf(retry + 1));
            // The delayed retry is posted on the main looper, so reportCallback runs on the main
            // thread from the first retry on; adding to the queue does not block it.
            new Handler(Looper.getMainLooper()).postDelayed(() -> retryReport(code, data), 10 * 1000L);
        } else {
            store.removeConfig(code, false);
        }
    }

    private void retryReport(String code, String data) {
        reportCallback(code, data);
    }

    /**
     * Joins the given path, or path plus query, to the fixed config host through ConfigHosts.url
     * and logs the result.
     */
    private String getFullUrl(String base) {
        String curBaseUrl = ConfigHosts.url("https://config.example:8608", base);
        OnlineConfigHelper.log("getFullUrl  curBaseUrl:" + curBaseUrl);
        return curBaseUrl;
    }

    /**
     * Blocks the calling thread. The parameters, built with the store's request hash, are
     * serialised to JSON by Gson, then encrypted and signed into the query string with scVer 1.1.
     * Volley tries once with a 5 s timeout and no retries while future.get waits up to 10 s; a
     * timeout or network error throws out to loadConfig. The result is the decoded JSON, or null
     * for an empty or unreadable answer.
     */
    private String requestConfigJson(RequestQueue requestQueue) throws Exception {
        RequestFuture<String> future = RequestFuture.newFuture();
        Map<String, Object> buildParams = params.buildParams(context, store.getRequestHash());
        String toJson = new Gson().toJson(buildParams);
        OnlineConfigHelper.log("" + toJson);
        String param = String.format(Locale.ENGLISH,
                "?ENCODE_DATA=%s&sign=%s&scVer=%s",
                LaunchConfigUtil.encrypt(toJson),
                LaunchConfigUtil.sign(toJson),
                "1.1"
        );
        String url = getFullUrl(configPath + param);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, future, future) {
            public String getBizName() {
                return HostConstants.REMOTECFG.getBizName();
            }

            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        // Each config request gets a fresh random relation id on the listener, set before the
        // request is queued.
        listener.setRelationId(UUID.randomUUID().toString());
        stringRequest.setTag("OnlineConfigNewThread");
        // Caching is turned off for the config request only; downloadText keeps Volley's default.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0));
        requestQueue.add(stringRequest);
        String response = future.get(10 * 1000L, TimeUnit.MILLISECONDS);
        String decrypt = OnlineConfigHelper.decrypt(response);
        OnlineConfigHelper.log("" + decrypt);
        return decrypt;
    }

    /**
     * Sends every key the store lists, in its order, through handleEvent, which skips keys already
     * marked or missing from the AB config; a null list does nothing.
     */
    public void dispatchPendingEvents() {
        List<String> keys = store.getOrderedKeys();
        if (keys != null) {
            for (String key : keys) {
                handleEvent(key);
            }
        }
    }

    /**
     * Plain GET for a CDN file: no framework encryption and no decoding of the answer. Like the
     * config request it blocks the caller up to 10 s with a single 5 s attempt, and throws on
     * error or timeout.
     */
    public String downloadText(String url) throws Exception {
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.GET, url, future, future) {
            public String getBizName() {
                return HostConstants.CDN.getBizName();
            }

            protected boolean useFrameworkEncryption() {
                return false;
            }
        };
        request.setTag("OnlineConfigNewThread");
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0));
        requestQueue.add(request);
        return future.get(10 * 1000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Restarts the sync only when a task exists and it is either not finished or isTrustFollow is
     * set, so a finished run, successful or failed, is restarted only with isTrustFollow. reset
     * bumps the task's generation so a run still in flight drops its result, and run then starts a
     * fresh loop; the return value says whether that happened.
     */
    public boolean resetParams(boolean isTrustFollow) {
        OnlineConfigHelper.log("\u91cd\u7f6e\u5728\u7ebf\u53c2\u6570\u8bf7\u6c42");
        if (syncTask != null && (!syncTask.isFinished() || isTrustFollow)) {
            syncTask.reset();
            if (params != null) {
                params.clearCache();
            }
            syncTask.run();
            return true;
        }
        return false;
    }

    /**
     * Reports the cached value of the given event key once; a retry counter entry marks it as reported.
     *
     * @param key event name looked up in the AB config
     */
    public void handleEvent(final String key) {
        final Map<String, String> abConfig = store.getAbConfig();
        if (abConfig != null) {
            if (abConfig.containsKey(key)) {
                if (LogUtil.isDebug()) {
                    OnlineConfigHelper.log("\u3010callback\u3011\u5339\u914d\u5230\u4e8b\u4ef6\u540d\u79f0 = " + key);
                }
                // The marker key is the event key plus _RETRY_COUNT, e.g. "level_up" is marked by
                // "level_up_RETRY_COUNT"; its presence, not its value, is what stops a second
                // report.
                String retryCode = key + "_RETRY_COUNT";
                if (abConfig.containsKey(retryCode)) {
                    if (LogUtil.isDebug()) {
                        OnlineConfigHelper.log("\u5339\u914d\u5230\u4e8b\u4ef6\u540d\u79f0 = " + key + " \u5f53\u524d\u91cd\u8bd5\u6b21\u6570 = " + abConfig.get(retryCode));
                    }
                } else {
                    if (LogUtil.isDebug()) {
                        OnlineConfigHelper.log("\u3010callback\u3011\u4e0a\u62a5\u4e8b\u4ef6\u540d\u79f0 = " + key);
                    }
                    // The marker goes into the map getAbConfig returned before the report is
                    // queued, so a later handleEvent that reads the same map sees it and skips.
                    abConfig.put(retryCode, "0");
                    reportCallback(key, abConfig.get(key));
                }
            }
        }
    }

    /**
     * Every call runs the task, but SyncTask.run ignores calls while a run is going on or after
     * success, so only a failed run is restarted. The trace is started on each call and stopped
     * only in onSuccess, and the callbacks below run on the SyncTask thread, not the main thread.
     */
    public void startSync() {
        FirebasePrefTracer.start(FirebasePrefTracer.syncEvent);

        if (syncTask == null) {
            syncTask = new SyncTask(this::loadConfig);
            syncTask.start(new SyncTask.SyncCallback() {
                @Override
                public void onStart() {
                    OnlineConfigHelper.log("在线参数请求任务开始执行~");
                    listener.reportLoadStart();
                }

                @Override
                public void onRetry(int currentRunCount) {
                    OnlineConfigHelper.log("同步失败，重试runCount:" + currentRunCount + "" + System.currentTimeMillis());
                }

                @Override
                public void onSuccess(BooleanPair result) {
                    // The number of attempts this run needed, 1 to 3, is what reportLoadSuccess
                    // receives.
                    int count = syncTask.getRunCount();
                    OnlineConfigHelper.log(count + "");
                    listener.reportLoadSuccess(count);
                    // The store is marked ready before listeners hear the new state; state 2 means
                    // the parse set secondFlag, 1 that it did not.
                    store.markReady();
                    listener.notifyLoadState(result.secondFlag ? 2 : 1);

                    FirebasePrefTracer.stop(FirebasePrefTracer.syncEvent);
                }

                @Override
                public void onFailure() {
                    OnlineConfigHelper.log("同步失败，重复" + syncTask.getRunCount() + "");
                    // State 0 goes out only after all three attempts have failed.
                    listener.notifyLoadState(0);
                    listener.reportLoadFailure();
                }
            });
        }
        syncTask.run();
    }

}
