/*
 * Reports online config load progress. OSS download results go to NetworkReporter only when the
 * remotecfg business is allowed, and start, success and failure events go to StatisticHelper only
 * when the isReportOnlineConfigSyncResult preference is true. Load state codes are relayed to
 * UserGameHelperRoute; a code is held until markLoaded is called, and registered
 * ConfigSuccessListener instances are notified for non-zero codes.
 */
package app.onlineconfig;

import com.common.common.PrefsHelper;
import com.common.route.UserGameHelperRoute;

import app.install.NetworkReporter;
import app.install.StatisticHelper;
import config.ConfigSuccessListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class OnlineConfigReporter {

    private boolean loaded = false;
    /**
     * -1 means no code is waiting to be relayed.
     */
    private int pendingCode = -1;
    /**
     * Empty until setRelationId is called, and sent as relation_id with every OSS event.
     */
    private String relationId = "";
    private List<ConfigSuccessListener> listeners;

    public boolean isReportEnabled() {
        // Defaults to false, so load events are dropped unless the preference has been set.
        return PrefsHelper.getBoolean("isReportOnlineConfigSyncResult", false);
    }

    public void reportOssEvent(boolean success, String host, String uuid, int downloadCount, int costMs) {
        if (!NetworkReporter.getInstance().isBizAllowed("remotecfg")) {
            AppLogger.log("OSS EVENT BLOCKED");
            return;
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("host", host);
        data.put("bizid", "remotecfg_oss");
        data.put("uuid", uuid);
        data.put("count", downloadCount);
        data.put("relation_id", relationId);
        data.put("request_status", success ? "success" : "fail");
        data.put("_duration_ms", costMs);
        NetworkReporter.getInstance().report(data);
    }

    public void reportLoadStart() {
        if (!isReportEnabled()) {
            return;
        }
        HashMap<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("name", "start");
        StatisticHelper.trackEvent(KeyCodec.StringDecoder.decode(new byte[]{},
            new byte[]{}), eventMap, 1);
    }

    public void reportLoadSuccess(int count) {
        if (!isReportEnabled()) {
            return;
        }
        AppLogger.logReport("在线参数拉取成功，上报打点OnlineConfig2");
        HashMap<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("result", "success");
        eventMap.put("count", count);
        StatisticHelper.trackEvent(KeyCodec.StringDecoder.decode(new byte[]{},
            new byte[]{}), eventMap, 1);
    }

    public void reportLoadFailure() {
        if (!isReportEnabled()) {
            return;
        }
        AppLogger.logReport("在线参数拉取失败，上报打点OnlineConfig2");
        HashMap<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("result", "failed");
        StatisticHelper.trackEvent(KeyCodec.StringDecoder.decode(new byte[]{},
            new byte[]{}), eventMap, 1);
    }

    /**
     * Before markLoaded, each call overwrites pendingCode, so only the latest code is relayed
     * later; e.g. codes 1 then 2 before loading relay only 2.
     */
    public void notifyLoadState(int code) {
        if (loaded) {
            AppLogger.logReport("游戏已初始化，直接上报事件，code = " + code);
            UserGameHelperRoute.getInstance().onlineParamLoadStateCallBack(code);
        } else {
            AppLogger.logReport("游戏还未初始化，添加事件，code = " + code);
            pendingCode = code;
        }
        // Listeners run for any non-zero code whether or not loading has finished; iterating a
        // copy lets a listener remove itself during its callback without a
        // ConcurrentModificationException.
        if (listeners != null && !listeners.isEmpty() && code != 0) {
            for (ConfigSuccessListener listener : new ArrayList<ConfigSuccessListener>(listeners)) {
                listener.onConfigSuccess();
            }
        }
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    /**
     * Relays the code stored by notifyLoadState while loading was unfinished; codes arriving after
     * this go straight through.
     */
    public void markLoaded() {
        loaded = true;
        if (pendingCode != -1) {
            AppLogger.logReport(pendingCode + "");
            UserGameHelperRoute.getInstance().onlineParamLoadStateCallBack(pendingCode);
        }
    }

    /**
     * Null listeners are ignored and the list is created on first add; adding the same listener
     * twice makes it run twice.
     */
    public synchronized void addConfigSuccessListener(ConfigSuccessListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<>(2);
        }
        listeners.add(listener);
    }

    public synchronized void removeConfigSuccessListener(ConfigSuccessListener listener) {
        if (listener == null || listeners == null) {
            return;
        }
        listeners.remove(listener);
    }
}
