/*
 * Fetches a remote config whenever none is cached or the app version name has changed, and caches
 * it in shared preferences. ensureConfig decides whether a fetch is needed and, after a delay,
 * start runs a fixed-delay schedule whose task posts an encrypted, signed request. Each response
 * is decrypted on a background task; a usable data object is stored with the version, and
 * registered callbacks are notified once. Failures advance an attempt counter that ends the
 * schedule past a configurable maximum and may reschedule with a new interval. setSupportUatt must
 * run before the delayed start for it to count.
 */
package app.ellevel;

import config.AppConfigFacade;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.common.common.HostConstants;
import com.common.common.PrefsHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LaunchConfigUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.LogUtil;
import com.common.common.utils.AppVersionUtils;
import com.common.common.utils.InstallChannelChecker;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.ResourceUtil;
import com.common.common.workmanager.BackgroundTask;
import com.common.common.workmanager.WorkManagerHelper;
import com.common.route.UserGameHelperRoute;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.install.StatHosts;
import attribution.AttributionHelper;

import KeyCodec.StringDecoder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

class UattConfigManager
{


    /**
     * Key passed to ResourceUtil.decrypt for every response body.
     */
    private final static String cipherKey = StringDecoder.registerKey(new byte[]{}, new byte[]{});


    /**
     * Listeners waiting for the next successful fetch; saveConfig notifies a copy and then clears
     * the list, so each registration is invoked at most once.
     */
    private final Vector<UattCallback> callbacks = new Vector<>(2);

    /**
     * Seconds between scheduled runs; refreshIntervalConfig may replace it after a failure.
     */
    private int intervalSeconds = 10;
    private int maxRequestCount = 15;
    /**
     * Starts at 1 and rises only in onRequestFailed. Example: with a maximum of 15, the fifteenth
     * failure makes it 16, which passes the limit and stops the schedule.
     */
    private int attemptCount = 1;
    /**
     * Requests sent by earlier launches under the same version name, loaded in start.
     */
    private int totalCount = 0;

    /**
     * Set by the background result task; once true, later responses skip decoding and only stop
     * the schedule.
     */
    private volatile boolean configReceived = false;
    private final boolean uattEnabled;
    private final String configVersion;
    private final String savedVersion;
    private final boolean versionChanged;
    private boolean hasCachedConfig;
    private boolean supportUatt;

    /**
     * Snapshots the enable flag, the current version name and the version saved with the last
     * config; these stay fixed for the singleton's lifetime.
     */
    private UattConfigManager()
    {
        this.uattEnabled = PrefsHelper.getBoolean("GAME_UATT_ENABLE", false);
        this.configVersion = AppVersionUtils.getInstance().getVersionName(UserAppHelper.getAppContext());
        this.savedVersion = SharedPreferencesUtil.getInstance().getString("uatt_req_version", "");
        this.versionChanged = !savedVersion.equals(configVersion);
    }

    /**
     * Defers construction until getInstance first runs, and JVM class initialization creates it
     * once.
     */
    private static class InstanceHolder
    {
        private static final UattConfigManager instance = new UattConfigManager();
    }

    public static UattConfigManager getInstance()
    {
        return InstanceHolder.instance;
    }

    /**
     * Skips the fetch only when a config is cached and the version is unchanged. The start is
     * posted to the main looper 15 s later, which gives setSupportUatt until then to take effect.
     * hasCachedConfig is recorded here for saveConfig to read.
     */
    public void ensureConfig()
    {
        String uattConfig = SharedPreferencesUtil.getInstance().getString("UATT_CONFIG", "");
        hasCachedConfig = !TextUtils.isEmpty(uattConfig);

        boolean skipDueToCachedVersion = hasCachedConfig && !versionChanged;
        if (!skipDueToCachedVersion)
        {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(this::start, 15000);
        } else {
            LogUtil.log("UattConfigAgent", "is same version ,has uatt config:" + uattConfig);
        }
    }

    /**
     * Continues only if enabled by preference or by setSupportUatt, and loads this version's
     * persisted request total before the first, undelayed run.
     */
    private void start()
    {


        if (uattEnabled || supportUatt)
        {
            totalCount = SharedPreferencesUtil.getInstance().getInt("uatt_total_count" + configVersion, 0);
            scheduleRequests(false);
        } else {
            LogUtil.log("UattConfigAgent", "not support uatt, stop!");
        }
    }

    /**
     * Only enqueues the request, so the schedule never waits for answers. The count sent is the
     * stored total plus attemptCount: a stored 3 with attempt 2 sends 5. Because attemptCount
     * moves only on failure, a run that fires before the previous answer arrives repeats the same
     * count.
     */
    private void requestConfig()
    {
        try
        {
            int currentTotalCount = totalCount + attemptCount;
            LogUtil.log("UattConfigAgent", "" + attemptCount
                    + " ,\u8bf7\u6c42\u603b\u6b21\u6570\u4e3a\uff1a" + currentTotalCount);

            VolleySingleton instance = VolleySingleton.getInstance(UserAppHelper.getAppContext());
            String url = StatHosts.host("https://attribution.example:8638") + "/UattServ/getUatt";
            Response.Listener<String> listener = this::onConfigResponse;
            Response.ErrorListener errorListener = this::onRequestError;

            String requestBody = buildRequestBody(currentTotalCount);
            JsonRequest<String> stringRequest = new JsonRequest<String>(Request.Method.POST, url, requestBody, listener, errorListener)
            {

                public String getBizName()
                {
                    return HostConstants.ATTRIBUTION.getBizName();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response)
                {
                    // Decodes with the charset from the response headers, or UTF-8 if none is
                    // given; a decoding exception becomes a ParseError, which reaches
                    // onRequestError.
                    String parsed;
                    try
                    {
                        parsed = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    } catch (Exception e)
                    {
                        return Response.error(new ParseError(e));
                    }
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                }

                protected boolean useFrameworkEncryption()
                {
                    return true;
                }
            };
            instance.addToRequestQueue(stringRequest);

            // Persisted only after enqueuing succeeds, so the next launch continues from this
            // total; an exception above skips it and counts as a failure.
            SharedPreferencesUtil.getInstance().setInt("uatt_total_count" + configVersion, currentTotalCount);
        } catch (Exception e)
        {
            LogUtil.log("UattConfigAgent", "requestService error: " + e.getMessage());
            onRequestFailed();
        }
    }

    /**
     * Both the encryption and the signature are computed from the plaintext JSON, and only those
     * two results are sent.
     */
    private String buildRequestBody(int totalCount) throws Exception
    {
        JSONObject requestObj = new JSONObject();
        requestObj.put("", UserAppHelper.getAppLanguage());
        requestObj.put("_dev_id", DevicesUtils.getDeviceId());
        requestObj.put("_fst_open_time", InstallChannelChecker.getInstance().getFirstOpenTime(UserAppHelper.getAppContext()));
        requestObj.put("total_request_num", totalCount);
        String requestString = requestObj.toString();
        LogUtil.log("UattConfigAgent", "request params: " + requestString);

        String encryptedBody = LaunchConfigUtil.encrypt(requestString);
        String sign = LaunchConfigUtil.sign(requestString);

        JSONObject bodyObj = new JSONObject();
        bodyObj.put("encodeData", encryptedBody);
        bodyObj.put("sign", sign);
        return bodyObj.toString();
    }

    private void onConfigResponse(String response)
    {
        LogUtil.log("UattConfigAgent", "\u914d\u7f6e\u8bf7\u6c42\u6210\u529f");
        processConfigResult(response);
    }

    /**
     * Decrypts and parses on a background task. Success needs code "0000" and a non-empty data
     * object; anything else, including an exception, goes to onRequestFailed.
     */
    private void processConfigResult(final String json)
    {
        if (configReceived)
        {
            stopRequests();
            return;
        }
        WorkManagerHelper.submit(new BackgroundTask("uatt_config_result")
        {
            @Override
            protected void execute()
            {
                try
                {
                    final String result = ResourceUtil.decrypt(json, cipherKey, "0000000000000000");
                    LogUtil.log("UattConfigAgent", "\u89e3\u6790\u524d\u6570\u636e\uff1a " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    if ("0000".equals(jsonObject.optString("code")))
                    {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj != null && dataObj.length() > 0)
                        {
                            // Set before saving, so responses arriving in the meantime are
                            // ignored.
                            configReceived = true;
                            saveConfig(dataObj);
                            stopRequests();
                            return;
                        }
                    }
                    onRequestFailed();
                } catch (Exception e)
                {
                    LogUtil.log("UattConfigAgent", "");
                    onRequestFailed();
                }
            }
        });
    }

    private ScheduledExecutorService scheduler;
    private RequestTask requestTask;

    // When delayFirstRequest is true, the first request waits one full interval
    private void scheduleRequests(boolean delayFirstRequest)
    {
        long initialDelay = delayFirstRequest ? intervalSeconds : 0;
        requestTask = new RequestTask();
        scheduler = WorkManagerHelper.getScheduledExecutor("");
        // A fixed delay counts from the end of each run; because a run only enqueues, requests
        // leave about every intervalSeconds. Each call replaces the fields with a new task and
        // executor, so the old schedule must be stopped first.
        scheduler.scheduleWithFixedDelay(requestTask, initialDelay, intervalSeconds, TimeUnit.SECONDS);
    }

    /**
     * Shutdown lets a run in progress finish but blocks further runs; nulling the field makes a
     * repeat call skip it.
     */
    private void stopRequests()
    {
        LogUtil.log("UattConfigAgent", "");
        if (scheduler != null)
        {
            scheduler.shutdown();
            scheduler = null;
        }
        requestTask = null;
    }

    /**
     * Reached from network errors, rejected results and request-building exceptions. Below the
     * maximum, it reloads the limits, and an interval change rebuilds the schedule with the first
     * run one new interval away.
     */
    private void onRequestFailed()
    {
        if (++attemptCount > maxRequestCount)
        {
            stopRequests();
            return;
        }
        boolean intervalChanged = refreshIntervalConfig();
        if (intervalChanged)
        {
            stopRequests();
            scheduleRequests(true);
        }
    }


    /**
     * Fallbacks of 10 and 15 are passed to parseInt. maxRequestCount is overwritten every time,
     * but only an interval change returns true: a configured 30 against the current 10 sets 30 and
     * returns true.
     */
    private boolean refreshIntervalConfig()
    {
        String configKey = "uatt_interval";
        String intervalStr = AppConfigFacade.getConfigValue(configKey);
        int newInterval = CommonUtils.parseInt(intervalStr, 10);

        String countConfigKey = "uatt_count";
        maxRequestCount = CommonUtils.parseInt(AppConfigFacade.getConfigValue(countConfigKey), 15);

        LogUtil.log("UattConfigAgent", "" + newInterval + ", \u8bf7\u6c42\u6700\u5927\u6b21\u6570\uff1a" + maxRequestCount);
        if (newInterval != intervalSeconds)
        {
            intervalSeconds = newInterval;
            return true;
        }
        return false;
    }

    /**
     * Returns null for empty or unparsable JSON, for an empty map, or when both user_param3 and
     * user_param4 are empty; otherwise it adds type "1", so {"user_param3":"a"} yields
     * user_param3=a and type=1.
     */
    private Map<String, String> parseConfigMap(String json)
    {
        if (TextUtils.isEmpty(json))
        {
            return null;
        }
        try
        {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            Map<String, String> map = new Gson().fromJson(json, type);
            if (map != null && !map.isEmpty() && (!TextUtils.isEmpty(map.get("user_param3")) || !TextUtils.isEmpty(map.get("user_param4"))))
            {
                map.put("type", "1");
                return map;
            }
            return null;
        } catch (Exception e)
        {
            LogUtil.log("UattConfigAgent", "" + json);
            return null;
        }
    }

    /**
     * Stores the config and the version, then removes the counter kept under the previously saved
     * version name. The route callback fires only when nothing was cached at the time ensureConfig
     * ran.
     */
    private void saveConfig(JSONObject dataObj)
    {
        String configJson = dataObj.toString();


        SharedPreferencesUtil.getInstance().setString("UATT_CONFIG", configJson);
        SharedPreferencesUtil.getInstance().setString("uatt_req_version", configVersion);
        SharedPreferencesUtil.getInstance().removeSharePrefParam("uatt_total_count" + savedVersion);
        if (!hasCachedConfig)
        {
            UserGameHelperRoute.getInstance().uattCallback(configJson);
        }

        Map<String, String> configMap = parseConfigMap(configJson);
        // Iterating a copy keeps callbacks registered during notification out of this loop;
        // resultMap receives null when parseConfigMap rejects the data.
        ArrayList<UattCallback> copy = new ArrayList<>(callbacks);
        LogUtil.log("UattConfigAgent", "");
        for (UattCallback cb : copy)
        {
            cb.result(configJson);
            cb.resultMap(configMap);
        }
        callbacks.clear();
        AppConfigFacade.isOnlineRefreshEnabled();
    }

    private void onRequestError(VolleyError error)
    {
        LogUtil.log("UattConfigAgent", "" + error);
        onRequestFailed();
    }


    public void setSupportUatt(boolean supportUatt)
    {
        LogUtil.log("UattConfigAgent", "setSupportUatt :" + supportUatt);
        this.supportUatt = supportUatt;
    }

    /**
     * Ignores null and duplicate callbacks; a callback fires only on a later successful fetch,
     * never with an already cached config.
     */
    public void registerCallback(UattCallback callback)
    {
        LogUtil.log("UattConfigAgent", "registerCallback :" + callback);
        if (callback == null)
        {
            return;
        }
        if (!callbacks.contains(callback))
        {
            callbacks.add(callback);
        }
    }

    public String getUattConfig()
    {
        String uattConfig = SharedPreferencesUtil.getInstance().getString("UATT_CONFIG", "");
        LogUtil.log("UattConfigAgent", "getUattConfig :" + uattConfig);
        return uattConfig;
    }

    /**
     * Uses the cached config if it passes parseConfigMap, and otherwise AttributionHelper's local
     * map.
     */
    public Map<String, String> getConfigMap()
    {
        String uattConfig = SharedPreferencesUtil.getInstance().getString("UATT_CONFIG", "");
        Map<String, String> paramMap = parseConfigMap(uattConfig);
        if (paramMap != null && !paramMap.isEmpty())
        {
            return paramMap;
        }
        return AttributionHelper.getLocUattMap();
    }


    /**
     * Each scheduled run sends one request.
     */
    private class RequestTask implements Runnable
    {
        @Override
        public void run()
        {
            requestConfig();
        }
    }
}
