/*
 * Builds Volley requests for the AdVanta server and queues them. requestAd sends a GET carrying
 * pid and createRequestMap's parameters and hands the body to onAdResponse. onAdResponse either
 * reuses the caller's cached config or stores the new answer through AdvantaConfigManager, then
 * checks that the config has resources. imageRequest and videoRequest fetch the creatives the
 * config names; videos are written to disk in storeFile and only the final path reaches the
 * listener. requestIngVideoMaterial is shared static state that blocks duplicate downloads and is
 * cleared on both success and error.
 */
package com.renralin.advanta.net.request;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ads.utils.JsonUtil;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.common.common.UserAppHelper;
import com.common.common.utils.AppVersionUtils;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.raltevex.sdk.AdSdkManager;
import com.renralin.advanta.listener.AdVantaRequestAdListener;
import com.renralin.advanta.listener.AdVantaRequestImageListener;
import com.renralin.advanta.listener.AdVantaRequestVideoListener;
import com.renralin.advanta.net.bean.AdvantaConfig;
import com.renralin.advanta.net.config.AdvantaConfigManager;
import com.renralin.advanta.utils.AdvantaUtil;
import com.renralin.advanta.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The AdVanta ad server's requests: the ad config of a placement and the creatives it names. The
 * server's host is one setting, the system property "advanta.host" (for example
 * "http://127.0.0.1:8650"); unset, the placeholder host below is used. Every listener is called on
 * the main thread.
 */
public class AdvantaRequest {

    /**
     * Read on every getAdUrl call, so setting the property at runtime changes the requests that
     * follow.
     */
    public static final String HOST_PROPERTY = "advanta.host";

    private static final String DEFAULT_HOST = "https://advanta.adservice.example";

    private static final String AD_PATH = "/advanta/getAd";

    /**
     * Only this status counts as a usable answer; any other value is reported with the server's
     * msg.
     */
    private static final int STATUS_OK = 1;

    /** The video and playable URLs being downloaded now. */
    public static final Set<String> requestIngVideoMaterial = ConcurrentHashMap.newKeySet();

    public static String getAdUrl() {
        String host = System.getProperty(HOST_PROPERTY);
        if (TextUtils.isEmpty(host)) {
            host = DEFAULT_HOST;
        }
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host + AD_PATH;
    }

    /** The parameters of an ad request; cfgVer is the version of the config the app holds, "" for none. */
    public static HashMap<String, String> createRequestMap(String adzCode, int adzType, AdvantaConfig config) {
        HashMap<String, String> map = new HashMap<>();
        // A null code becomes "" so the query never carries the text "null".
        map.put("adzCode", adzCode == null ? "" : adzCode);
        map.put("adzType", String.valueOf(adzType));
        // Sending the held version lets the server answer with no resources when nothing changed;
        // onAdResponse then reuses the cached config.
        map.put("cfgVer", config == null || config.getCfgVer() == null ? "" : config.getCfgVer());
        // These values come from other modules and may be null; requestAd turns a null value into
        // "".
        map.put("appId", AdSdkManager.getInstance().appId);
        map.put("pkg", CommonUtil.getPackageName(UserAppHelper.getAppContext()));
        map.put("appVer", AppVersionUtils.getInstance().getVersionName(UserAppHelper.getAppContext()));
        map.put("devId", DevicesUtils.getDeviceId());
        map.put("osVer", String.valueOf(Build.VERSION.SDK_INT));
        map.put("lang", Locale.getDefault().getLanguage());
        return map;
    }

    /**
     * Asks the server for the placement's ads. An answer that carries the version sent and no
     * resources means the config the app holds still stands; a new config is stored for the next
     * request. The listener gets a config with at least one usable resource for the ad type.
     */
    public static void requestAd(final String pid, final int adzType, HashMap<String, String> requestMap,
                                 final AdVantaRequestAdListener listener, final AdvantaConfig cachedConfig) {
        // pid is appended first and then every map entry; appendQueryParameter adds rather than
        // replaces, so a "pid" key in the map would add a second pid parameter.
        Uri.Builder builder = Uri.parse(getAdUrl()).buildUpon().appendQueryParameter("pid", pid);
        for (Map.Entry<String, String> entry : requestMap.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        final String url = builder.build().toString();
        LogUtils.logD(" requestAd " + url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onAdResponse(pid, adzType, response, listener, cachedConfig);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network, timeout and HTTP errors all end in onAdFailure; the cached config is
                // not offered as a fallback on this path.
                listener.onAdFailure("request error " + describe(error));
            }
        });
        // Volley's response cache is bypassed so every call reaches the server.
        request.setShouldCache(false);
        VolleySingleton.getInstance(UserAppHelper.getAppContext()).addToRequestQueue(request);
    }

    private static void onAdResponse(String pid, int adzType, String response, AdVantaRequestAdListener listener,
                                     AdvantaConfig cachedConfig) {
        // A body that fails to map gives null and ends as "bad config" without touching the stored
        // config.
        AdvantaConfig config = JsonUtil.fromJson(AdvantaUtil.getDecryptConfig(response), AdvantaConfig.class);
        if (config == null) {
            listener.onAdFailure("bad config");
            return;
        }
        if (config.getStatus() != STATUS_OK) {
            listener.onAdFailure("status " + config.getStatus() + " " + config.getMsg());
            return;
        }
        // The cache is reused only when the answer has no resource list, a cache was passed, and
        // the versions match by TextUtils.equals, where two nulls count as equal. With cached
        // cfgVer "3", an empty answer with "3" reuses it, while an empty answer with "4" is saved
        // for the pid, replacing the stored one, and then checked below.
        if (config.getResourceList() == null && cachedConfig != null
                && TextUtils.equals(config.getCfgVer(), cachedConfig.getCfgVer())) {
            config = cachedConfig;
        } else {
            AdvantaConfigManager.saveAdvantaConfig(pid, response);
        }
        // Reused and fresh configs both face the ad-type check; a failure here does not undo the
        // save above.
        if (!AdvantaUtil.checkSourceEffective(adzType, config)) {
            listener.onAdFailure("no resource");
            return;
        }
        listener.onAdSuccess(config);
    }

    public static void imageRequest(String url, final AdVantaRequestImageListener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onRequestFailure("empty url");
            return;
        }
        // A max width and height of 0 make Volley decode at full size; RGB_565 takes 2 bytes per
        // pixel and has no alpha channel.
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                listener.onRequestSuccess(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onRequestFailure(describe(error));
            }
        });
        request.setShouldCache(false);
        VolleySingleton.getInstance(UserAppHelper.getAppContext()).addToRequestQueue(request);
    }

    /**
     * Downloads a video or playable into filesDir/AdvantaTemp and moves it, once whole, to
     * filesDir/Advanta under fileName. A URL already downloading is not requested twice.
     */
    public static void videoRequest(final String url, final AdVantaRequestVideoListener listener, final String fileName) {
        // A missing fileName is reported with the same "empty url" message, carrying the url.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            listener.onRequestFailure("empty url " + url);
            return;
        }
        // add returns false when the url is already downloading; that call then returns with no
        // callback, and only the first caller's listener hears the result.
        if (!requestIngVideoMaterial.add(url)) {
            return;
        }
        Request<String> request = new Request<String>(Request.Method.GET, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The url is released before the listener runs, so the listener can request it
                // again at once.
                requestIngVideoMaterial.remove(url);
                listener.onRequestFailure(describe(error));
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs on Volley's network thread, so the file write stays off the main thread;
                // the whole body is already in memory as response.data.
                String path = storeFile(fileName, response.data);
                if (path == null) {
                    return Response.error(new VolleyError("cannot store " + fileName));
                }
                // A null cache entry goes with the disabled cache; the path is what
                // deliverResponse receives on the main thread.
                return Response.success(path, null);
            }

            @Override
            protected void deliverResponse(String path) {
                requestIngVideoMaterial.remove(url);
                listener.onRequestSuccess(path);
            }
        };
        request.setShouldCache(false);
        // One attempt with a 30,000 ms timeout: 0 retries, and multiplier 1 leaves the timeout
        // unscaled.
        request.setRetryPolicy(new DefaultRetryPolicy(30_000, 0, 1f));
        VolleySingleton.getInstance(UserAppHelper.getAppContext()).addToRequestQueue(request);
    }

    private static String storeFile(String fileName, byte[] data) {
        File tempDir = AdvantaUtil.getAdvantaVideoTemp();
        File dir = AdvantaUtil.getAdvantaDir();
        if (tempDir == null || dir == null || data == null) {
            return null;
        }
        // The temp file is named by fileName alone, so two urls stored under the same fileName
        // would share this path.
        File temp = new File(tempDir, fileName);
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(data);
        } catch (IOException e) {
            // A partial temp file is removed so a later download starts from nothing.
            temp.delete();
            return null;
        }
        // moveFile is given the temp path and the target directory; the result is expected at
        // dir/fileName, which the return builds.
        if (!AdvantaUtil.moveFile(temp.getAbsolutePath(), dir.getAbsolutePath())) {
            temp.delete();
            return null;
        }
        return new File(dir, fileName).getAbsolutePath();
    }

    private static String describe(VolleyError error) {
        if (error == null) {
            return "";
        }
        // HTTP errors report only the status, such as "http 404"; other errors use their message,
        // or the error's own text when the message is null.
        if (error.networkResponse != null) {
            return "http " + error.networkResponse.statusCode;
        }
        return String.valueOf(error.getMessage() != null ? error.getMessage() : error);
    }
}
