/*
 * Saves, loads, batch-loads and deletes per-device archive values through a remote service, using
 * Volley POST requests. Each request serializes its parameter map to JSON, runs it through
 * jniCall("3", ...) and ConvertUtil.encode, and sends the result as the single form field
 * ENCODE_DATA. Replies are decrypted with KEY and parsed as JSON, and a "code" of "0000" counts as
 * success. A successful load returns CDN paths, which downloadFile fetches, and downloadAll
 * gathers the contents for several keys into one JSON object. Results reach ReportCallback or
 * ArchiveCallback with code 1 for success and 0 for failure, and host() can redirect both the
 * service and CDN hosts.
 */
package app.fenrirex;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.UserAppEnv;
import com.common.common.UserAppHelper;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LogUtil;
import com.common.common.utils.ResourceUtil;
import com.common.common.utils.ConvertUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ManifestReader.GsonHolder;

public class FenriRexHelper {
    /**
     * Built once when the class loads and used to decrypt every service reply in the response
     * listeners of reportData, getData, batchGetData and deleteData.
     */
    private static final String KEY = KeyCodec.StringDecoder.decode(new byte[]{
        }, new byte[]{
        });

    /**
     * Uploads data under key. The callback gets 1 only when the decrypted reply has code "0000";
     * an empty reply, a decrypt or parse exception, or a transport error all give 0, with key
     * echoed each time.
     */
    public static void reportData(final String key, String data, final ReportCallback callback) {
        final HashMap<String, String> map = new HashMap<>();
        try {
            // downloadFile applies URLDecoder.decode to downloaded content, the reverse of this
            // step. If encoding throws, the raw data is sent unchanged.
            data = URLEncoder.encode(data,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("dataKey", key);
        map.put("data", data);
        map.put("", UserAppHelper.getAppLanguage());
        map.put("deviceId", DevicesUtils.getDeviceId());
        // host returns the "fenrirex.host" property when it is set, so this path is appended to
        // the override rather than to the built-in base.
        final String url = host("https://fenrirex.example:8637") + "/FenriRexServ/device/reportData";

        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // An empty reply skips the try block and reaches the failure callback below; so
                // does any decrypt or JSON exception, because the catch only prints it.
                if(!TextUtils.isEmpty(s)) {
                    try {
                        String decrypt = ResourceUtil.decrypt(s, KEY, "0000000000000000");
                        log("upload cloud archive result ：" + decrypt);
                        JSONObject jsonObject = new JSONObject(decrypt);
                        // A reply without "code", or with any other value, is a failure rather
                        // than an error.
                        if(jsonObject.has("code") && TextUtils.equals("0000",jsonObject.optString("code"))){
                            callback.onResult(1,"upload cloud archive success",key);
                            return;
                        }
                        callback.onResult(0,"upload cloud archive fail",key);
                        return;
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                callback.onResult(0,"upload cloud archive fail",key);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                log("upload cloud archive fail...>"+volleyError.getMessage());
                callback.onResult(0,"upload cloud archive fail",key);
            }
        }) {
            public String getBizName() {
                return HostConstants.FENRIREX.getBizName();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String s = new Gson().toJson(map);
                params.put("", "1.1");
                // Only the transformed JSON leaves the device; the plain JSON appears only in the
                // log line below.
                params.put("ENCODE_DATA", ConvertUtil.encode(UserAppEnv.getAppEnv().jniCall("3", s)));
                log("upload cloud archive params = ："+s);
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String jsonString = null;
                try {
                    jsonString = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
            }

            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        // The request runs asynchronously, so the callback fires later from a listener and never
        // before this method returns.
        RequestQueue queue = VolleySingleton.getInstance(UserAppHelper.getAppContext()).getRequestQueue();
        queue.add(request);
    }

    /**
     * Has three outcomes: success with the file content, success with an empty value when nothing
     * is stored, or failure with an empty value. On the content path the callback is fired by
     * downloadFile, not here.
     */
    public static void getData(final String key, final ArchiveCallback callback) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("dataKey", key);
        map.put("", UserAppHelper.getAppLanguage());
        map.put("deviceId", DevicesUtils.getDeviceId());
        final String url = host("https://fenrirex.example:8637") + "/FenriRexServ/device/getData";

        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                if(!TextUtils.isEmpty(result)) {
                    try {
                        String decrypt = ResourceUtil.decrypt(result, KEY, "0000000000000000");
                        log("get cloud archive："+decrypt);
                        JSONObject jsonObject = new JSONObject(decrypt);
                        if(jsonObject.has("code")){
                            if(TextUtils.equals("0000",jsonObject.optString("code"))){
                                JSONObject data = jsonObject.optJSONObject("data");
                                String downloadUrl = data.optString("downloadUrl");
                                // An empty downloadUrl means the server holds nothing for this
                                // key, which is reported as success with an empty value.
                                if(TextUtils.isEmpty(downloadUrl)){
                                    callback.onResult(1,"get cloud archive success,data empty",key,"");
                                    return;
                                }
                                // Returns without calling back; downloadFile reports both its
                                // success and its failure through the same callback.
                                downloadFile(key,downloadUrl,callback);
                                return;
                            }
                            // Code "-10" is treated like an empty archive: success with an empty
                            // value rather than a failure.
                            if(TextUtils.equals("-10",jsonObject.optString("code"))){
                                callback.onResult(1,"get cloud archive success,data empty",key,"");
                                return;
                            }
                            // Any code other than "0000" or "-10" ends in failure.
                            callback.onResult(0,"get cloud archive fail, reason：unknow",key,"");
                            return;
                        }
                        callback.onResult(0,"get cloud archive fail, reason：unknow",key,"");
                        return;
                    }catch (Exception e) {
                        e.printStackTrace();
                        callback.onResult(0,"get cloud archive fail, reason：unknow",key,"");
                    }
                }else{
                    callback.onResult(0,"get cloud archive fail, reason：server interface fail",key,"");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onResult(0,"get cloud archive fail, reason：server interface fail",key,"");
                log("get cloud archive fail ："+volleyError.getMessage());
            }
        }) {
            public String getBizName() {
                return HostConstants.FENRIREX.getBizName();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String s = new Gson().toJson(map);
                params.put("", "1.1");
                params.put("ENCODE_DATA", ConvertUtil.encode(UserAppEnv.getAppEnv().jniCall("3", s)));
                log("get cloud archive params = ："+s);
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String jsonString = null;
                try {
                    jsonString = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
            }

            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        RequestQueue queue = VolleySingleton.getInstance(UserAppHelper.getAppContext()).getRequestQueue();
        queue.add(request);
    }

    /**
     * Fetches url as a path on the CDN host, for example "dir/file" becomes the CDN base, then
     * "/dir/file". It builds a raw Request<byte[]> so the body reaches deliverResponse unchanged.
     */
    private static void downloadFile(final String key, String url, final ArchiveCallback callback) {
        RequestQueue queue = VolleySingleton.getInstance(UserAppHelper.getAppContext()).getRequestQueue();
        Request<byte[]> mRequest = new Request<byte[]>(Request.Method.GET,host("https://cdn-archive.example") + "/" + url,new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Stays 0 when no HTTP response arrived, for example on a timeout or with no
                // connection. It is only logged and does not change the callback.
                int status = 0;
                if(volleyError!=null && volleyError.networkResponse!=null){
                    status = volleyError.networkResponse.statusCode;
                }
                callback.onResult(0,"get cloud archive fail, reason：download file fail",key,"");
                log("download file fail ：status code ："+status);
            }
        }){
            public String getBizName() {
                return HostConstants.CDN_ARCHIVE.getBizName();
            }
            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse networkResponse) {
                return Response.success(networkResponse.data, HttpHeaderParser.parseCacheHeaders(networkResponse));
            }
            @Override
            protected void deliverResponse(byte[] bytes) {
                String result = null;
                try {
                    result = new String(bytes,"utf-8");
                    try {
                        result = URLDecoder.decode(result,"UTF-8");
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    log("download file content："+result);
                    callback.onResult(1,"get cloud archive success",key,result);
                }catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    callback.onResult(0,"get cloud archive fail, reason：download file fail",key,"");
                }
            }
        };
        queue.add(mRequest);
    }

    /**
     * Accepts dataKeys as a JSON array, a JSON object whose names are the keys, or a comma list.
     * On every failure the value is "{}". For example, " b, a ,b" becomes the list [b, a], and the
     * callbacks echo "b,a".
     */
    public static void batchGetData(String dataKeys, final ArchiveCallback callback) {
        final List<String> keyList = parseKeys(dataKeys);
        if(keyList.isEmpty()){
            // With no usable keys, this fails at once without any network call, echoing an empty
            // key.
            callback.onResult(0,"get cloud archive fail, reason：unknow","","{}");
            return;
        }

        // Every callback echoes this normalized, deduplicated form rather than the raw input, so
        // callers see the keys that were actually requested.
        final String realDataKeys = joinKeys(keyList);
        final HashMap<String, Object> map = new HashMap<>();
        // The list goes out as a JSON array, which is why this map holds Object values.
        map.put("dataKeys", keyList);
        map.put("", UserAppHelper.getAppLanguage());
        map.put("deviceId", DevicesUtils.getDeviceId());
        final String url = host("https://fenrirex.example:8637") + "/FenriRexServ/device/batchGetData";

        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                if(!TextUtils.isEmpty(result)){
                    try {
                        String decrypt = ResourceUtil.decrypt(result, KEY, "0000000000000000");
                        log("batch get cloud archive："+decrypt);
                        JSONObject jsonObject = new JSONObject(decrypt);
                        if(jsonObject.has("code")){
                            if(TextUtils.equals("0000",jsonObject.optString("code"))){
                                JSONObject data = jsonObject.optJSONObject("data");
                                // data may be null; downloadAll then treats every key as having no
                                // stored file.
                                downloadAll(realDataKeys,keyList,data,callback);
                                return;
                            }
                            callback.onResult(0,"get cloud archive fail, reason：unknow",realDataKeys,"{}");
                            return;
                        }
                        callback.onResult(0,"get cloud archive fail, reason：unknow",realDataKeys,"{}");
                        return;
                    }catch (Exception e){
                        e.printStackTrace();
                        callback.onResult(0,"get cloud archive fail, reason：unknow",realDataKeys,"{}");
                    }
                }else{
                    callback.onResult(0,"get cloud archive fail, reason：server interface fail",realDataKeys,"{}");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onResult(0,"get cloud archive fail, reason：server interface fail",realDataKeys,"{}");
                log("batch get cloud archive fail ："+volleyError.getMessage());
            }
        }) {
            public String getBizName() {
                return HostConstants.FENRIREX.getBizName();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String s = GsonHolder.gson.toJson(map);
                params.put("", "1.1");
                params.put("ENCODE_DATA", ConvertUtil.encode(UserAppEnv.getAppEnv().jniCall("3", s)));
                log("batch get cloud archive params = ："+s);
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String jsonString = null;
                try {
                    jsonString = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
            }

            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        RequestQueue queue = VolleySingleton.getInstance(UserAppHelper.getAppContext()).getRequestQueue();
        queue.add(request);
    }

    // Downloads every key's file; reports once all keys are done or at the first failed download.
    private static void downloadAll(final String realDataKeys, List<String> keyList, JSONObject data, final ArchiveCallback callback) {
        // Holds the number of deduplicated keys; the batch succeeds once count reaches it.
        final int total = keyList.size();
        // Guards count, finished and result, which are shared by this loop and by download
        // callbacks that may run on another thread. The one-element arrays give the anonymous
        // callback mutable values through final locals.
        final Object lock = new Object();
        final int[] count = {0};
        final boolean[] finished = {false};
        final JSONObject result = new JSONObject();

        for (final String key : keyList) {
            synchronized (lock) {
                // Once a failure has been reported, no further downloads are started.
                if(finished[0]){
                    return;
                }
            }

            // A null data object or a key without a URL gives an empty string; that key is
            // recorded as "" and counted as done, not as a failure.
            String downloadUrl = data==null ? "" : data.optString(key);
            if(TextUtils.isEmpty(downloadUrl)){
                synchronized (lock) {
                    try {
                        result.put(key, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    count[0]++;
                    // The batch can complete inside the loop. For example, if keys [a, b] both
                    // lack URLs, count reaches 2 here and the callback receives {"a":"","b":""}.
                    if(count[0]==total && !finished[0]){
                        finished[0] = true;
                        callback.onResult(1,"get cloud archive success", realDataKeys, result.toString());
                    }
                }
                continue;
            }

            downloadFile(key, downloadUrl, new ArchiveCallback() {
                @Override
                public void onResult(int code, String msg, String key, String v) {
                    synchronized (lock) {
                        // Makes the outer callback fire at most once. Results that arrive after a
                        // failure or after completion are ignored.
                        if(finished[0]){
                            return;
                        }

                        // The first failed download ends the batch with 0 and the partial result
                        // gathered so far, not "{}".
                        if(code!=1){
                            finished[0] = true;
                            log("batch download file fail, key = " + key + ", stop waiting others");
                            callback.onResult(0,"get cloud archive fail, reason：download file fail", realDataKeys, result.toString());
                            return;
                        }

                        try {
                            result.put(key, v==null ? "" : v);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        count[0]++;
                        // For example, with keys [a, b], a has no URL (count 1 in the loop) and b
                        // downloads "x", which brings count to 2 and reports {"a":"","b":"x"}.
                        if(count[0]==total){
                            finished[0] = true;
                            callback.onResult(1,"get cloud archive success", realDataKeys, result.toString());
                        }
                    }
                }
            });
        }
    }

    /**
     * Null or empty input gives an empty list. Text starting with "[" or "{" is parsed as JSON; if
     * that parse throws, the whole text falls back to a comma split. For example, "[\"x\",\" y\"]"
     * gives [x, y], "x,,y " gives [x, y], and "[bad" gives ["[bad"].
     */
    private static List<String> parseKeys(String dataKeys) {
        List<String> keyList = new ArrayList<>();
        if(dataKeys == null || dataKeys.isEmpty()){
            return keyList;
        }

        String text = dataKeys.trim();
        try {
            if(text.startsWith("[")){
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    addTrimmedKey(keyList, array.optString(i));
                }
                return keyList;
            }

            if(text.startsWith("{")){
                JSONObject jsonObject = new JSONObject(text);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()){
                    addTrimmedKey(keyList, keys.next());
                }
                return keyList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[] split = text.split(",");
        for (String key : split) {
            addTrimmedKey(keyList, key);
        }
        return keyList;
    }

    /**
     * Skips null, blank and duplicate keys after trimming, so keyList keeps each key once, in the
     * order it was first seen.
     */
    private static void addTrimmedKey(List<String> keyList, String key) {
        if(key == null){
            return;
        }
        String trimmed = key.trim();
        if(!trimmed.isEmpty() && !keyList.contains(trimmed)){
            keyList.add(trimmed);
        }
    }

    /**
     * Puts commas only between keys, so [a, b] becomes "a,b" and an empty list becomes "".
     */
    private static String joinKeys(List<String> keyList) {
        StringBuilder builder = new StringBuilder();
        for (String key : keyList) {
            if(builder.length()>0){
                builder.append(",");
            }
            builder.append(key);
        }
        return builder.toString();
    }

    /**
     * Asks the service to delete the value for key. A null or empty key sends no "dataKeys" field
     * at all. The callback echoes key exactly as given and uses the same "0000" rule as
     * reportData.
     */
    public static void deleteData(final String key, final ReportCallback callback) {
        final HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(key)) {
            // Sends one plain string under "dataKeys", whereas batchGetData sends a JSON array
            // under the same name.
            map.put("dataKeys", key);
        }
        map.put("", UserAppHelper.getAppLanguage());
        map.put("deviceId", DevicesUtils.getDeviceId());
        final String url = host("https://fenrirex.example:8637") + "/FenriRexServ/device/delData";

        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if(!TextUtils.isEmpty(s)) {
                    try {
                        String decrypt = ResourceUtil.decrypt(s, KEY, "0000000000000000");
                        log("delete cloud archive result ：" + decrypt);
                        JSONObject jsonObject = new JSONObject(decrypt);
                        if(jsonObject.has("code") && TextUtils.equals("0000",jsonObject.optString("code"))){
                            callback.onResult(1,"delete cloud archive success",key);
                            return;
                        }
                        callback.onResult(0,"delete cloud archive fail",key);
                        return;
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                callback.onResult(0,"delete cloud archive fail",key);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                log("delete cloud archive fail...>"+volleyError.getMessage());
                callback.onResult(0,"delete cloud archive fail",key);
            }
        }) {
            public String getBizName() {
                return HostConstants.FENRIREX.getBizName();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String s = new Gson().toJson(map);
                params.put("", "1.1");
                params.put("ENCODE_DATA", ConvertUtil.encode(UserAppEnv.getAppEnv().jniCall("3", s)));
                log("delete cloud archive params = ："+s);
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String jsonString = null;
                try {
                    jsonString = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
            }

            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        RequestQueue queue = VolleySingleton.getInstance(UserAppHelper.getAppContext()).getRequestQueue();
        queue.add(request);
    }

    /**
     * Code is 1 on success and 0 on failure; key is the one passed to reportData or deleteData.
     */
    public interface ReportCallback {

        void onResult(int code, String msg, String key);
    }

    /**
     * value is the file content for getData, or a JSON object mapping each key to its content for
     * batchGetData. On failure it is "" or "{}" respectively.
     */
    public interface ArchiveCallback {

        void onResult(int code, String msg, String key, String value);

    }

    /**
     * The one setting that points the archive hosts (the service and its CDN) at another server: the
     * system property "fenrirex.host", for example "http://127.0.0.1:8637". Unset, the code's hosts are used.
     */
    static String host(String hostBase) {
        String override = System.getProperty("fenrirex.host");
        return TextUtils.isEmpty(override) ? hostBase : override;
    }

    /**
     * Every request logs the plain parameter JSON and the decrypted replies through this tag.
     */
    static void log(String str) {
        LogUtil.logInfo("FenriRexHelper",str);
    }
}
