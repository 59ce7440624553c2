/*
 * Keeps the user properties the app sets and uploads a user-info record built from the header and
 * user-info providers. init stores the providers, checker and transport under the instance lock.
 * When the manager is already enabled and the checker asks for it, init starts one upload. upload
 * builds the JSON body on the caller's thread, then hands only the request to a single daemon
 * worker. The version is marked reported only after that request returns without throwing. The
 * property methods use a separate lock, so they never wait on init or upload.
 */
package com.common.newstatistic;

import android.content.Context;

import com.common.newstatistic.utils.RemoteService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import statutil.JsonUtils;
import statutil.StatLog;

/**
 * The user-info side of the statistics SDK: it keeps the user properties the app sets and uploads
 * the header plus the app's user-info snapshot through the app's RemoteService, sending it on its own
 * thread.
 * At init it uploads once when the version checker says this version was not reported yet, and marks
 * the version after an accepted upload.
 */
public class UserInfoManager {

    private static final String TAG = "NDS-UserInfoManager";
    static final String INFO_PATH = "/UserStatServ/reportV2";

    public interface HeaderProvider {
        JSONObject getHeader();
    }

    public interface UserInfoProvider {
        JSONObject getUserInfo();
    }

    public interface VersionChecker {
        boolean needsReport();

        void markReported();
    }

    private static final UserInfoManager instance = new UserInfoManager();

    /**
     * A single thread, so user-info requests go out one at a time in the order upload was called.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "NDStatisticsUserInfo");
        t.setDaemon(true);
        return t;
    });
    /**
     * Guarded by its own monitor. Every read and write below takes that lock.
     */
    private final JSONObject properties = new JSONObject();
    private volatile boolean enabled;
    private HeaderProvider headerProvider;
    private UserInfoProvider userInfoProvider;
    private VersionChecker versionChecker;
    private RemoteService remoteService;

    public static UserInfoManager getInstance() {
        return instance;
    }

    public void setEnabled(boolean on) {
        enabled = on;
    }

    /**
     * enabled must already be true when init runs, or the upload at init is skipped. The providers
     * and the checker are stored first, so the upload it starts sees them.
     */
    public void init(Context context, HeaderProvider header, UserInfoProvider info, VersionChecker checker, RemoteService service) {
        synchronized (this) {
            headerProvider = header;
            userInfoProvider = info;
            versionChecker = checker;
            remoteService = service;
        }
        if (enabled && checker != null && checker.needsReport()) {
            upload();
        }
    }

    public void setProperty(String key, String value) {
        synchronized (properties) {
            try {
                properties.put(key, value);
            } catch (JSONException e) {
                StatLog.error(TAG, "setProperty " + key + ": " + e.getMessage());
            }
        }
    }

    public void setProperties(JSONObject props) {
        synchronized (properties) {
            try {
                JsonUtils.merge(props, properties);
            } catch (JSONException e) {
                StatLog.error(TAG, "setProperties: " + e.getMessage());
            }
        }
    }

    /** A copy of the properties set so far. */
    public JSONObject getProperties() {
        synchronized (properties) {
            try {
                // The copy is made by parsing the text form again, so changes the caller makes
                // never reach the stored properties. If parsing fails, the caller gets an empty
                // object.
                return new JSONObject(properties.toString());
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
    }

    public String getPropertiesJson() {
        synchronized (properties) {
            return properties.toString();
        }
    }

    /**
     * Uploads the header and the user info as they are at this call; only the sending runs on the
     * worker. Nothing happens before init or when disabled.
     */
    public void upload() {
        final RemoteService service;
        synchronized (this) {
            // Read under the same lock init writes it with, so upload sees the transport from a
            // completed init.
            service = remoteService;
        }
        if (!enabled || service == null) {
            return;
        }
        final String body;
        try {
            // A missing provider gives an empty object. With neither provider the body is
            // {"data":{}}. Otherwise "data" is put into the object the header provider returned.
            JSONObject header = headerProvider == null ? new JSONObject() : headerProvider.getHeader();
            header.put("data", userInfoProvider == null ? new JSONObject() : userInfoProvider.getUserInfo());
            body = header.toString();
        } catch (JSONException e) {
            StatLog.error(TAG, "user info upload failed: " + e);
            return;
        }
        worker.execute(() -> {
            try {
                // markReported runs only when the request returned without throwing. A failed
                // upload leaves the version unmarked, so the next init with needsReport true tries
                // again.
                service.request(INFO_PATH, body, false, null, "userinfo");
                if (versionChecker != null) {
                    versionChecker.markReported();
                }
            } catch (Exception e) {
                StatLog.error(TAG, "user info upload failed: " + e);
            }
        });
    }
}
