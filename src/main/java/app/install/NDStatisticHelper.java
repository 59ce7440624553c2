/*
 * Collects analytics events and user-profile data and hands them to EventManager and
 * UserInfoManager, supplying the callbacks those managers use: common properties, user-info header
 * and payload, version checks and the network senders. initStatistics must run before events are
 * tracked, and the track methods call preInit themselves if it has not. initialize builds the
 * one-time global properties and registers the user-info side through initUserInfo. Event uploads
 * go through postEventAndCheck, which posts with Volley and waits for the reply, turns the server
 * code into success or ServiceUnavailableException, and counts failures per business name for host
 * switching. User properties pass through the static pendingProps, which uploadUserInfo fills and
 * the user-info provider merges into its payload and clears.
 */
package app.install;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.EncryptTool;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppType;
import com.common.common.BaseActHelper;
import com.common.common.HostConstants;
import com.common.common.UserAppHelper;
import com.common.common.net.NetworkStatus;
import android.util.ArrayMap;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.TimeZoneUtils;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.OpenGlUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.LogUtil;
import com.common.common.utils.UnionIdUtils;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.ConvertUtil;
import com.common.common.utils.NetworkSignalMonitor;
import com.common.common.utils.LaunchConfigUtil;
import com.common.newstatistic.NDConfig;
import com.common.newstatistic.utils.RemoteService;

import app.bridge.GivenGiftResultHandler;
import config.AppConfigFacade;
import attribution.AttributionHelper;
import livetime.LiveTimeHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static; the anonymous providers registered below read and write these fields
 * from whatever threads the managers call them on.
 */
public class NDStatisticHelper {

    /* user info */
    private static boolean userInfoInitialized = false;
    /**
     * Rebuilt from scratch on every getUserInfo callback; holds the last user-info payload
     * assembled.
     */
    private static JSONObject userInfoJson;
    /**
     * User properties waiting to be merged into the next user-info payload. Guarded by the class
     * monitor: uploadUserInfo and clearPendingProps are static synchronized and getUserInfo locks
     * NDStatisticHelper.class. It may be null after clearPendingProps, so readers check for null.
     */
    private static JSONObject pendingProps = new JSONObject();
    /**
     * Trigger code sent as _trigger_type in the user-info header. uploadUserInfo sets it from its
     * argument and isVersionChanged sets 1 or 5. getHeader resets it to 0 right after reading it,
     * so a value applies to the next header only.
     */
    private static int triggerType = 0;

    /**
     * Host switch flag; isHostSwitchEnabled turns null into "0" and treats only "1" as on.
     */
    private static String hostSwitch;
    /**
     * Device and channel properties built once by initialize and merged into each event's common
     * properties by getCommonProps.
     */
    private static JSONObject globalProps;
    /**
     * -1 means not loaded yet; getMaxPkgSize and the interval provider fill these lazily from
     * online config. If the configured value is itself -1, the lookup simply repeats on the next
     * call.
     */
    private static int maxPkgSize = -1;
    private static int sendInterval = -1;
    /**
     * True while the event or ads business name is routed to its backup host; countHostFailure
     * toggles these and resetHostCount clears them.
     */
    private static boolean eventBackupHost = false;
    private static boolean adsBackupHost = false;
    /**
     * Set last in initStatistics and read without the lock by the track methods, so it is volatile
     * and a reader sees true only after the managers were set up.
     */
    private static volatile boolean initialized;
    /**
     * Consecutive failures on the current host per business name, compared against the thresholds
     * below.
     */
    private static int adsRetryCount = 0;
    private static int eventRetryCount = 0;
    /**
     * Failure thresholds, -1 until first read: the first applies while on the primary host, the
     * second while on the backup host.
     */
    private static int retryThresholdHz = -1;
    private static int retryThresholdXjp = -1;
    private static String adAppId;
    /**
     * Boxed so that null can mean not yet read; isUserRegisterEnabled fills it once from
     * preferences.
     */
    private static Boolean userRegisterEnabled;
    /**
     * Latest property object from UserInfoManager, refreshed by persistProps.
     */
    private static JSONObject cachedProps;

    /**
     * Full start-up. Global properties are built before EventManager.start so getCommonProps has
     * them to merge. Then the user-info side is registered and the network signal monitor starts,
     * which feeds the net_* fields added to each event.
     */
    public static void initialize(Context context) {
        log("正式初始化SDK");
        globalProps = buildInitialProps(context);
        log("全局属性加载完成 " + globalProps.toString());
        com.common.newstatistic.EventManager.getInstance().start(context);
        initUserInfo(context);
        NetworkSignalMonitor.getInstance().startListening();
    }

    /**
     * Only registers the EventManager providers via initStatistics; global properties and user
     * info wait for initialize.
     */
    public static void preInit(Context context) {
        log("预初始化SDK");
        initStatistics(context);
    }

    /**
     * Tracks one event with the per-event properties and then asks EventManager to send at once.
     * If the SDK is not yet set up, it first pre-initializes with the application context, so the
     * providers are in place before the event is queued.
     */
    public static void trackAndFlush(String event, Map<String, Object> properties) {
        if (!initialized) {
            if (LogUtil.isDebug()) {
                log("统计SDK未初始化，准备预初始化新事件");
            }
            preInit(UserAppHelper.getAppContext());
        }
        // Filtered events return before any properties are built or anything is queued; the debug
        // check only guards the log line.
        if (isFiltered(event)) {
            if (LogUtil.isDebug()) {
                statutil.StatLog.info("COM-NDStatisticHelper", event + "在过滤名单中，不上报");
            }
            return;
        }
        // Caller properties are merged into the per-event defaults that buildCommonProps
        // assembles.
        JSONObject commonProps = buildCommonProps(UserAppHelper.getAppContext(), properties);
        com.common.newstatistic.EventManager.getInstance().track(event, commonProps);
        // The flush right after track is what sets this apart from trackEventAt, which does not
        // flush.
        com.common.newstatistic.EventManager.getInstance().flush();
    }

    /**
     * Works like trackAndFlush but takes the properties as a JSON string. It neither flushes nor
     * checks the event filter. Malformed JSON drops the event after logging.
     */
    public static void trackEventJson(String event, String properties) {
        if (!initialized) {
            if (LogUtil.isDebug()) {
                log("统计SDK未初始化，准备预初始化新事件");
            }
            preInit(UserAppHelper.getAppContext());
        }
        try {
            JSONObject json = new JSONObject(properties);
            JSONObject commonProps = buildCommonProps(UserAppHelper.getAppContext(), json);
            com.common.newstatistic.EventManager.getInstance().trackJson(event, commonProps);
        } catch (JSONException e) {
            e.printStackTrace();
            log("Json Format Error!");
        }
    }

    /**
     * Records an event with an explicit time through EventManager.trackAt, after the same pre-init
     * and filter steps as trackAndFlush; it does not flush.
     */
    public static void trackEventAt(String event, Map<String, Object> properties, Date timestamp) {
        if (!initialized) {
            if (LogUtil.isDebug()) {
                log("统计SDK未初始化，准备预初始化新事件");
            }
            preInit(UserAppHelper.getAppContext());
        }
        if (isFiltered(event)) {
            if (LogUtil.isDebug()) {
                statutil.StatLog.info("COM-NDStatisticHelper", event + "在过滤名单中，不上报");
            }
            return;
        }
        JSONObject commonProps = buildCommonProps(UserAppHelper.getAppContext(), properties);
        com.common.newstatistic.EventManager.getInstance().trackAt(event, commonProps, timestamp);
    }

    /**
     * 立即发送仍堆积的事件
     */
    public static void sendPending() {
        // This method, pause and triggerSend do nothing until initStatistics has completed, so
        // calling them early neither starts the SDK nor throws.
        if (!initialized) return;
        com.common.newstatistic.EventManager.getInstance().flush();
    }

    public static void pause() {
        if (!initialized) return;
        com.common.newstatistic.EventManager.getInstance().pause();
    }

    public static void triggerSend() {
        if (!initialized) return;
        com.common.newstatistic.EventManager.getInstance().triggerSend();
    }

    /**
     * Sends queued events, which is skipped if not initialized, and then asks UserInfoManager to
     * upload whatever the initialized flag says.
     */
    public static void flush() {
        sendPending();
        com.common.newstatistic.UserInfoManager.getInstance().upload();
    }

    /**
     * Stores one property in UserInfoManager and persists the full set to preferences. It then
     * sends just this key as a one-entry JSON object through flushUserInfo. If building that
     * object fails, the exception is only printed and nothing is uploaded.
     */
    public static void setUserProperty(String key, String value) {
        com.common.newstatistic.UserInfoManager.getInstance().setProperty(key, value);
        persistProps();
        JSONObject props = new JSONObject();
        try {
            props.put(key, value);
            // props + "" yields the object's JSON text, e.g. {"level":"5"} for key level and value
            // 5.
            flushUserInfo(props + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts the JSON text of an object with several properties; if it does not parse, nothing is
     * stored, persisted or uploaded, only logged.
     */
    public static void setUserInfo(String info) {
        try {
            JSONObject props = new JSONObject(info);
            com.common.newstatistic.UserInfoManager.getInstance().setProperties(props);
            persistProps();
            flushUserInfo(info);
        } catch (JSONException e) {
            logUserInfo("Set User Info Json Parse fail. ");
        }
    }

    /**
     * Reads back the properties persisted by persistProps under NDS_USE_TEMP_PROPS and returns a
     * filtered copy. A missing entry gives an empty map. A parse or read error is logged and the
     * map is returned with whatever was copied so far.
     */
    public static Map<String, Object> getUserDefinedProperties() {
        Map<String, Object> userDefinedProps = new ArrayMap<String, Object>();
        try {
            String storedProps = SharedPreferencesUtil.getInstance().getString("NDS_USE_TEMP_PROPS", "");
            JSONObject json = new JSONObject();
            if (TextUtils.isEmpty(storedProps)) {
                json = new JSONObject();
            } else {
                json = new JSONObject(storedProps);
            }
            Iterator<String> itr = json.keys();
            String key;
            Object value;
            while (itr.hasNext()) {
                key = itr.next();
                value = json.get(key);
                // Entries are skipped when the key or a string value is longer than 100
                // characters; exactly 100 still passes.
                if (key.length() > 100) {
                    continue;
                }
                if (value instanceof String && ((String) value).length() > 100) {
                    continue;
                }
                // Only these four types are copied. Nested objects, arrays, and the Long and
                // Double values that org.json produces for large integers and decimals are left
                // out.
                if (value instanceof String || value instanceof Integer || value instanceof Float || value instanceof Boolean) {
                    userDefinedProps.put(key, value);
                }
            }
        } catch (Exception e) {
            log("getUserDefinedProperties exception: " + e.getMessage());
        }
        return userDefinedProps;
    }

    /**
     * Uploads with trigger type 0, but only after initUserInfo has registered the user-info
     * providers; earlier calls are logged and dropped, not queued.
     */
    public static void flushUserInfo(String info) {
        if (!userInfoInitialized) {
            logUserInfo("SDK 未初始化，请检查SDK是否已经初始化或者调用【flushCurrentUserInfo(triggerType)】过早");
        } else {
            uploadUserInfo(0, info);
        }
    }

    /**
     * Registers the interval, timestamp, package-size and common-property providers and the event
     * sender with EventManager, then sets initialized. The method is synchronized and returns
     * early when already set up, so repeated or concurrent calls configure EventManager at most
     * once.
     */
    public static synchronized void initStatistics(Context context) {
        if (initialized) {
            return;
        }

        statutil.StatLog.setEnabled(UserAppHelper.isLogEnabled());
        // When user registration is off, NDConfig is told so. The same flag decides, in
        // buildInitialProps and buildCommonProps, whether OS version and carrier go into the
        // global or the per-event properties.
        if (!isUserRegisterEnabled()) {
            NDConfig config = NDConfig.get(context);
            if (config != null) config.setUserRegister(false);
        }

        com.common.newstatistic.EventManager.getInstance().setIntervalProvider(new com.common.newstatistic.EventManager.IntervalProvider() {
            @Override
            public int getInterval() {
                // Loaded from online config on first use, with 30000 as the fallback argument;
                // after that the cached value is returned without re-reading.
                if (sendInterval == -1) {
                    int value = ConvertUtil.toInt(BaseActHelper.getOnlineConfigParams("ndstatistics_send_interval"), 30000);
                    if (value != sendInterval) {
                        sendInterval = value;
                        log("当前最新的 NDS 请求间隔即将生效 = " + sendInterval);
                    }
                }
                return sendInterval;
            }
        });
        // Returns AppConfigFacade's config timestamp afresh on each call.
        com.common.newstatistic.EventManager.getInstance().setTimestampProvider(new com.common.newstatistic.EventManager.TimestampProvider() {
            @Override
            public long getTimestamp() {
                return AppConfigFacade.getConfigTimestamp();
            }
        });
        // Batch size limit, loaded lazily by getMaxPkgSize with 30 as the fallback argument.
        com.common.newstatistic.EventManager.getInstance().setMaxPkgSizeProvider(new com.common.newstatistic.EventManager.MaxPkgSizeProvider() {
            @Override
            public int getMaxSize() {
                return getMaxPkgSize();
            }
        });
        final boolean traceable = TraceSwitch.isOn();
        // The common-property provider builds a fresh object on each call: global properties
        // first, then date, identifiers, carrier, attribution parameters and live network
        // readings, so time- and network-dependent values are current at each call.
        com.common.newstatistic.EventManager.getInstance().init(context, traceable, new com.common.newstatistic.EventManager.CommonPropsProvider() {
            @Override
            public JSONObject getCommonProps() {
                // Both formatters use the Asia/Shanghai zone and Locale.CHINA, so _date and
                // _fst_time follow that zone whatever the device zone is; _date is eight digits:
                // year, month, day.
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                sdf.setTimeZone(timeZone);
                final String dateStamp = sdf.format(new Date());
                sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
                final long timestamp = UserAppHelper.getCacheSize();
                sdf.setTimeZone(timeZone);
                final String firstStartupTime = sdf.format(new Date(timestamp));
                String oaid = DevicesUtils.getOaid();
                String gaid = com.common.common.utils.AdvertisingIdHelper.getInstance().getGaid();
                String afid = UnionIdUtils.getAppsFlyerId(context);
                JSONObject source = new JSONObject();
                try {
                    // globalProps is merged in first and the specific fields are put after it, so
                    // for a shared key the value put here is the one that remains.
                    statutil.JsonUtils.merge(globalProps, source);
                    source.put("_date", dateStamp);
                    source.put("_oaid", oaid == null ? "" : oaid);
                    source.put("_inst_ver", BaseActHelper.getInstallVersion(context));
                    source.put("_fst_time", firstStartupTime);
                    source.put("_gaid", gaid == null ? "" : gaid);
                    String carrier = DevicesUtils.resolveOperatorName();
                    // An empty or null operator name is reported as UNKNOWN rather than omitted.
                    if (!TextUtils.isEmpty(carrier)) {
                        source.put("_carrier", carrier);
                    } else {
                        source.put("_carrier", "UNKNOWN");
                    }
                    source.put("afid", afid);
                    // Each attribution parameter is copied under its own key, so one named like a
                    // field above replaces it.
                    Map<String, Object> ndParams = AttributionHelper.getNdParams();
                    for (Map.Entry<String, Object> entry : ndParams.entrySet()) {
                        source.put(entry.getKey(), entry.getValue());
                    }
                    NetworkSignalMonitor netTool = NetworkSignalMonitor.getInstance();
                    source.put("net_restrict_bg", netTool.getRestrictBackground());
                    source.put("net_signal_dbm", netTool.getSignalDbm());
                    // Wi-Fi level and RSSI are added only when the network type name equals WiFi
                    // exactly; the cell level is added in every case.
                    if ("WiFi".equals(netTool.getNetworkTypeName())) {
                        source.put("net_wifi_level", netTool.getWifiLevel());
                        source.put("net_wifi_rssi", netTool.getWifiRssi());
                    }
                    source.put("net_cell_level", netTool.getCellLevel());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return source;
            }
        }, new RemoteService() {
            // Chooses the upload URL for an event batch. With the host switch off, every business
            // name goes to the primary host. With it on, event and ads batches go to their backup
            // or primary host according to eventBackupHost or adsBackupHost, and the chosen domain
            // is written into the body as _producer_domain. Other names fall back to the primary
            // host and the body is left unchanged.
            @Override
            public String request(String url, String bodyText, boolean showLoadingPage,
                                  SSLSocketFactory socketFactory, String bizName)
                    throws IOException, JSONException, RemoteService.ServiceUnavailableException {

                String targetHost = "";
                // Read on each request, so toggling NDS_SEND_TO_TEST_SERVER takes effect without
                // restarting; postEventAndCheck then replaces the URL but keeps the body built
                // here.
                boolean isTestHost = com.common.common.PrefsHelper.getBoolean("NDS_SEND_TO_TEST_SERVER", false);
                boolean isHostSwitchOn = isHostSwitchEnabled();
                if (LogUtil.isDebug()) {
                    log("current biz_id before upload, bizName: " + bizName + ", isHostSwitcherFlagOn: " + isHostSwitchOn
                            + ", url: " + url + " , param:"
                            + bodyText);
                }

                if (!isHostSwitchOn) {
                    targetHost = StatHosts.host("https://events.stats.example:8607") + "/EventStatServ/reportByBody.do";
                } else {
                    if ("event".equals(bizName)) {
                        // The body is parsed as a JSON object here, so a body that is not one
                        // throws JSONException out of request before any post or failure count.
                        JSONObject producer = new JSONObject(bodyText);
                        if (eventBackupHost) {
                            targetHost = "" + "/EventStatServ/reportByBody.do";
                            producer.put("_producer_domain", "");
                            bodyText = producer.toString();
                        } else {
                            targetHost =  StatHosts.host("https://events.stats.example:8607") + "/EventStatServ/reportByBody.do";
                            producer.put("_producer_domain", StatHosts.host("https://events.stats.example:8607"));
                            bodyText = producer.toString();
                        }
                        return postEventAndCheck(context, isTestHost, targetHost, bodyText, bizName,
                                showLoadingPage);
                    } else if ("ads".equals(bizName)) {
                        JSONObject producer = new JSONObject(bodyText);
                        if (adsBackupHost) {
                            targetHost = "" + "/EventStatServ/reportByBody.do";
                            producer.put("_producer_domain", "");
                            bodyText = producer.toString();
                        } else {
                            targetHost = StatHosts.host("https://events.stats.example:8607") + "/EventStatServ/reportByBody.do";
                            producer.put("_producer_domain", StatHosts.host("https://events.stats.example:8607"));
                            bodyText = producer.toString();
                        }
                        return postEventAndCheck(context, isTestHost, targetHost, bodyText, bizName,
                                showLoadingPage);
                    } else {
                        log("match bizId nothing");
                        targetHost = StatHosts.host("https://events.stats.example:8607") + "/EventStatServ/reportByBody.do";
                    }
                }
                return postEventAndCheck(context, isTestHost, targetHost, bodyText, bizName,
                        showLoadingPage);
            }
        });
        initialized = true;
    }

    /**
     * Posts the body and interprets the reply, either returning the fixed success text {code:0} or
     * throwing ServiceUnavailableException. The flag parameter receives showLoadingPage from the
     * sender and is forwarded to postEvent, where it selects API version 4.0 instead of 3.8.
     */
    private static String postEventAndCheck(Context context, boolean isTestHost, String targetHost,
                                                   String bodyText, String bizName, boolean flag)
            throws JSONException, RemoteService.ServiceUnavailableException {
        if (LogUtil.isDebug()) {
            log("final url is ==" + targetHost + ",param is ==" + bodyText);
        }
        String requestUrl = targetHost;
        // The test-server preference replaces the whole URL, so host selection and backup routing
        // no longer decide where the post goes.
        if (isTestHost) {
            requestUrl = com.common.common.PrefsHelper.getString("NDS_EVENT_TEST_SERVER", "") + "/EventStatServ/reportByBody.do";
        }
        // postEvent blocks until the reply or error arrives and returns null for any failure,
        // which lands in the Bad Request branch below.
        Object responseObj = postEvent(context, requestUrl, bodyText, isTestHost, flag);
        if (responseObj != null) {
            if (responseObj instanceof String) {
                // With user registration on, the reply is a JSON object whose code field is the
                // status and whose msg names unregistered events; with it off, the reply text
                // itself is taken as the code. A missing code or msg field throws JSONException
                // from getString.
                if (isUserRegisterEnabled()) {
                    JSONObject resJson = null;
                    try {
                        resJson = new JSONObject((String) responseObj);
                    } catch (JSONException jex) {
                        logUserInfo("request successful， but response is not valid date format.");
                        throw new RemoteService.ServiceUnavailableException("Service unavailable");
                    }
                    responseObj = resJson.getString("code");
                    String msg = resJson.getString("msg");
                    if (LogUtil.isDebug()) {
                        if (!TextUtils.isEmpty(msg)) {
                            String output = "【紧急】存在事件未注册，请联系对应添加该事件的开发。！！！，事件信息 = " + msg;
                            statutil.StatLog.error("COM-NDStatisticHelper", output);
                        }
                    }
                }
                // Example: a reply of 0 or, with registration on, {"code":"-2","msg":""} gives
                // success, while 5 fails. The fallback argument 10 is not an accepted code, so a
                // value that converts to it counts as a failure.
                int resCode = ConvertUtil.toInt(responseObj, 10);
                switch (resCode) {
                    case 0:
                    case -1:
                    case -2:
                    case -3:
                        // Success sends the business name back to its primary host and zeroes its
                        // counter.
                        resetHostCount(bizName);
                        if (LogUtil.isDebug()) {
                            log("Request successful res code is==" + resCode);
                        }
                        return "{code:0}";
                    default:
                        // Any other code counts as a host failure before throwing, which may
                        // switch hosts for the next request.
                        countHostFailure(bizName);
                        log("request successful， but code is not valid");
                        throw new RemoteService.ServiceUnavailableException("Service unavailable");
                }
            } else {
                log("Request successful but res fail");
            }
        } else {
            log("Bad Request");
        }
        // Null or non-string replies reach here and are counted as host failures too; only the
        // unparseable-JSON case above throws without counting.
        countHostFailure(bizName);
        throw new RemoteService.ServiceUnavailableException("Service unavailable");
    }

    /**
     * Lazily replaces null with "0"; only the exact string "1" turns switching on.
     */
    private static boolean isHostSwitchEnabled() {
        if (hostSwitch == null) {
            log("current isAccelerateHostValid switch is " + Boolean.toString(false));
            hostSwitch = "0";
            log("disable host switch.");
        }
        return "1".equals(hostSwitch);
    }

    /**
     * Counts a failed request for the event or ads business name and switches to the other host
     * once the threshold for the host in use is reached; other names are ignored. Example with the
     * fallback thresholds 2 and 0: on the primary host the first two failures raise the counter to
     * 1, then 2, and the third switches to backup with the counter reset. On backup the first
     * failure sees 0 >= 0 and switches straight back.
     */
    private static void countHostFailure(String host) {
        if (!isHostSwitchEnabled()) {
            log("当前不支持HOST切换");
            return;
        }

        if ("event".equals(host)) {
            log("[EVENT] gonna match.");
            int retryThreshold = (eventBackupHost) ? getXjpRetryThreshold() : getHzRetryThreshold();
            if (eventRetryCount >= retryThreshold) {
                eventBackupHost = !eventBackupHost;
                eventRetryCount = 0;
                log("[EVENT] 常规域名请求次数达到阈值，即将切换备用请求");
            } else {
                eventRetryCount++;
                log("[EVENT] 域名请求次数未达到阈值，继续请求");
            }
        } else if ("ads".equals(host)) {
            log("[ADS] gonna match.");
            int retryThreshold = (adsBackupHost) ? getXjpRetryThreshold() : getHzRetryThreshold();
            if (adsRetryCount >= retryThreshold) {
                adsBackupHost = !adsBackupHost;
                adsRetryCount = 0;
                log("[ADS] 常规域名请求次数达到阈值，即将切换备用请求");
            } else {
                adsRetryCount++;
                log("[ADS] 域名请求次数未达到阈值，继续请求");
            }
        }
    }

    /**
     * Called on each accepted reply: the counter goes to zero and routing returns to the primary
     * host, so one success on the backup host ends backup use.
     */
    private static void resetHostCount(String host) {
        if (!isHostSwitchEnabled()) {
            log("当前不支持HOST切换");
            return;
        }
        if ("event".equals(host)) {
            eventRetryCount = 0;
            eventBackupHost = false;
            log("[EVENT] 重置请求");
        } else if ("ads".equals(host)) {
            adsRetryCount = 0;
            adsBackupHost = false;
            log("[ADS] 重置请求");
        }
    }

    /**
     * Primary-host threshold, read once from online config with 2 as the fallback argument.
     */
    private static int getHzRetryThreshold() {
        if (retryThresholdHz == -1) {
            String configValue = BaseActHelper.getOnlineConfigParams("nds_host_retry_count_hz_android");
            retryThresholdHz = ConvertUtil.toInt(configValue, 2);
        }
        return retryThresholdHz;
    }

    /**
     * Backup-host threshold, read once with 0 as the fallback argument, so by default a single
     * failure on the backup host switches back.
     */
    private static int getXjpRetryThreshold() {
        if (retryThresholdXjp == -1) {
            String configValue = BaseActHelper.getOnlineConfigParams("nds_host_retry_count_xjp_android");
            retryThresholdXjp = ConvertUtil.toInt(configValue, 0);
        }
        return retryThresholdXjp;
    }

    /**
     * Maximum package size, read once with 30 as the fallback argument and reached through the
     * provider registered in initStatistics.
     */
    private static int getMaxPkgSize() {
        if (maxPkgSize == -1) {
            String configValue = BaseActHelper.getOnlineConfigParams("nds_pkg_max_size_android");
            maxPkgSize = ConvertUtil.toInt(configValue, 30);
        }
        return maxPkgSize;
    }

    /**
     * Cached once it is non-null; a null result is fetched again on the next call.
     */
    private static String loadAdAppId() {
        if (adAppId == null) {
            adAppId = BaseActHelper.getAdzConfigAppId();
        }
        return adAppId;
    }

    /**
     * Read from the isUserRegisterEvent preference, default true, on first use and then fixed for
     * the process, so later preference changes have no effect until restart.
     */
    private static boolean isUserRegisterEnabled() {
        if (userRegisterEnabled == null) {
            userRegisterEnabled = com.common.common.PrefsHelper.getBoolean("isUserRegisterEvent", true);
        }
        return userRegisterEnabled;
    }

    /**
     * Leaves pendingProps null rather than empty; uploadUserInfo creates a new object before the
     * next use and getUserInfo checks for null.
     */
    private static synchronized void clearPendingProps() {
        pendingProps = null;
    }

    /**
     * A key counts as user-level when it is user_level or _current_level, or begins with fr_, e.g.
     * fr_stage; null or empty keys never do.
     */
    private static boolean isUserLevelKey(String key) {
        if (TextUtils.isEmpty(key)) return false;
        return "user_level".equals(key) || "_current_level".equals(key) || key.startsWith("fr_");
    }

    /**
     * Version name last reported to the user-info server, or null before the first report.
     */
    private static String getStoredVersion(Context context) {
        return SharedPreferencesUtil.getInstance().getStringWithTag("NSStatistics_StatisticHelper", "Request_Version_Key", null);
    }

    private static void setRequestVersion(Context context, String version) {
        SharedPreferencesUtil.getInstance().setStringWithTag("NSStatistics_StatisticHelper", "Request_Version_Key", version);
    }

    /**
     * Writes the current value only when it differs from the stored one, so repeated calls after a
     * report do not rewrite preferences.
     */
    private static void updateRequestVersion(Context context) {
        String storedVersionName = getStoredVersion(context);
        String currentVersionName = UserAppHelper.getAppChannel(context);
        if (storedVersionName == null || !storedVersionName.equals(currentVersionName)) {
            setRequestVersion(context, currentVersionName);
        }
    }

    /**
     * Builds the properties that stay fixed for the process: identifiers, channel fields, locale,
     * tablet and root flags and first-open time. A JSONException stops the filling at that point
     * and the partial object is returned.
     */
    private static JSONObject buildInitialProps(Context context) {
        JSONObject commonProps = new JSONObject();
        Map<String, Object> mobileList = com.common.newstatistic.DeviceInfoCollector.getInstance(context).getInfoMap();

        String macAddress = DevicesUtils.getLocalMacAddress(context);
        String deviceId = DevicesUtils.getAndroidId();
        String imei = DevicesUtils.getImei();
        String imsi = DevicesUtils.getImsi();
        String deviceSn = DevicesUtils.getSerialNumber();
        long timeStamp = com.common.common.utils.InstallChannelChecker.getInstance().getFirstOpenTime(context);
        String firstStartupTime = ManifestReader.DateFormatFactory.firstOpenTimeFormat().format(new Date(timeStamp));

        String locale = DevicesUtils.getLanguageTag(context);
        // Both flags are stored as 1 or 0, not as booleans.
        int isBroken = DevicesUtils.hasSuBinary() ? 1 : 0;
        int isTablet = DevicesUtils.isTablet(context) ? 1 : 0;
        float zoneOffset = TimeZoneUtils.getZoneOffset();
        try {

            // The user id field depends on the app type: SDK builds use the union id and others
            // the value from getAppLanguage. The user-info header applies the same rule.
            if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
                commonProps.put(statutil.StatKeys.EVENT_USER_ID, UnionIdUtils.getUnionId(UserAppHelper.getAppContext()));

            } else {
                commonProps.put(statutil.StatKeys.EVENT_USER_ID, UserAppHelper.getAppLanguage());
            }

            commonProps.put("_dev_id", DevicesUtils.getDeviceUuid(false));
            commonProps.put("_user_id", "");
            commonProps.put("_mfr", mobileList.get("_mfr"));
            commonProps.put("_brand", mobileList.get("_brand"));
            commonProps.put("_ori_chnl", UserAppHelper.getAppKeyName());
            commonProps.put("_chnl2_flag", ChannelUtil.getInstance().getChannel());
            commonProps.put("_chnl", UserAppHelper.getAppId());
            commonProps.put("_pkg", UserAppHelper.getAppSignature(context));
            commonProps.put("_mac", macAddress);
            commonProps.put("_ad_id", loadAdAppId());
            commonProps.put("_imei", imei);
            commonProps.put("_imsi", imsi);
            commonProps.put("_devsn", deviceSn);
            commonProps.put("_andr_id", deviceId);
            commonProps.put("_chnl_group", ChannelUtil.getInstance().getChannelGroup());
            commonProps.put("_zone_offset", zoneOffset);

            // With registration on, app version, OS version and carrier are fixed here once; with
            // it off, buildCommonProps adds OS version and carrier to each event instead.
            if (isUserRegisterEnabled()) {
                commonProps.put("_app_ver", UserAppHelper.getAppChannel(context));
                commonProps.put("_os_ver", mobileList.get("_os_ver"));
                commonProps.put("_carrier", mobileList.get("_carrier"));
            }

            commonProps.put("_chnl_flag", ChannelUtil.getInstance().getChannelName());
            commonProps.put("_chnl_country", ChannelUtil.getInstance().getCachedRegion());
            commonProps.put("_chnl_azb", ChannelUtil.getInstance().getChannelIdRaw());
            commonProps.put("_chnl_ab", ChannelUtil.getInstance().getChannelIdAdjusted());
            commonProps.put("opengl_es_type", OpenGlUtils.getGlEsType(context));
            commonProps.put("_lang", locale);
            commonProps.put("_if_tablet", isTablet);
            commonProps.put("_is_broken", isBroken);
            commonProps.put("_fst_open_time", firstStartupTime);

            // SDK builds are marked with proxy 1, in these properties and in the user-info
            // payload.
            if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
                commonProps.put("proxy", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return commonProps;
    }

    /**
     * Package-level access to the cached ad app id for the user-info payload.
     */
    static String getAdId() {
        return loadAdAppId();
    }

    /* User Info */
    static void initUserInfo(Context context) {
        // Enables UserInfoManager and registers four callbacks: header, payload, version check and
        // sender. userInfoInitialized is set only after init returns, and flushUserInfo refuses to
        // upload until then.
        com.common.newstatistic.UserInfoManager.getInstance().setEnabled(true);
        com.common.newstatistic.UserInfoManager.getInstance().init(context, new com.common.newstatistic.UserInfoManager.HeaderProvider() {
            @Override
            public JSONObject getHeader() {
                JSONObject commonProps = new JSONObject();
                try {
                    commonProps.put("_dev_id", DevicesUtils.getDeviceUuid(false));
                    if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
                        commonProps.put(statutil.StatKeys.INFO_USER_ID, UnionIdUtils.getUnionId(UserAppHelper.getAppContext()));
                    } else {
                        commonProps.put(statutil.StatKeys.INFO_USER_ID, UserAppHelper.getAppLanguage());
                    }
                    commonProps.put("apiver", "3.6");
                    // The trigger is read and then at once reset to 0, so a value set by
                    // uploadUserInfo or isVersionChanged reaches the next header only.
                    commonProps.put("_trigger_type", triggerType);
                    resetTrigger();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return commonProps;
            }
        }, new com.common.newstatistic.UserInfoManager.UserInfoProvider() {
            // Builds the full user profile each time it is called. Identifiers passed through
            // emptyToNull become null when empty, and org.json's put with a null value leaves the
            // key out, so blank identifiers are omitted rather than sent as empty strings.
            @Override
            public JSONObject getUserInfo() {
                userInfoJson = new JSONObject();
                String macAddress = emptyToNull(UserAppHelper.getNetworkType(context));
                String imei = emptyToNull(DevicesUtils.getImei());
                String imsi = emptyToNull(DevicesUtils.getImsi());
                String afid = emptyToNull(UnionIdUtils.getAppsFlyerId(context));
                String gaid = emptyToNull(com.common.common.utils.AdvertisingIdHelper.getInstance().getGaid());
                String channelFlag = emptyToNull(ChannelUtil.getInstance().getChannelName());
                String chnl2Flag = emptyToNull(ChannelUtil.getInstance().getChannel());
                String channelCountry = ChannelUtil.getInstance().getCachedRegion();
                String chnlAzb = emptyToNull(ChannelUtil.getInstance().getChannelIdRaw());
                String chnlAb = emptyToNull(ChannelUtil.getInstance().getChannelIdAdjusted());
                String oaid = emptyToNull(DevicesUtils.getOaid());
                String cpuAbi = emptyToNull(DevicesUtils.getCpuAbiFromProp());
                DateFormat df = ManifestReader.DateFormatFactory.installTimeFormat();
                long cacheTime = UserAppHelper.getCacheSize();
                String installTime = df.format(new Date(cacheTime));
                String openglType = OpenGlUtils.getGlEsType(context);
                int isRoot = DevicesUtils.hasSuBinary() ? 1 : 0;
                String pkgMd5 = DevicesUtils.getFileMd5(DevicesUtils.getApkPath(UserAppHelper.getAppContext()));
                Map<String, Object> mobileList = com.common.newstatistic.DeviceInfoCollector.getInstance(context).getInfoMap();
                try {
                    userInfoJson.put("_pkg", UserAppHelper.getAppSignature(context));
                    userInfoJson.put("_app_version", UserAppHelper.getAppChannel(context));
                    userInfoJson.put("_chnl", UserAppHelper.getAppId());
                    userInfoJson.put("_manufacturer", mobileList.get("_mfr"));
                    userInfoJson.put("_brand", mobileList.get("_brand"));
                    userInfoJson.put("afid", afid);
                    userInfoJson.put("lang", LocaleUtils.getInstance().getLanguage(context));
                    userInfoJson.put("zone", DevicesUtils.getTimeZoneName(context));
                    userInfoJson.put("_ad_id", getAdId());
                    userInfoJson.put("_andr_id", DevicesUtils.getAndroidId());
                    userInfoJson.put("_dev_model", mobileList.get("_dev_model"));
                    userInfoJson.put("_imei", imei);
                    userInfoJson.put("_imsi", imsi);
                    userInfoJson.put("_inst_time", installTime);
                    userInfoJson.put("_inst_ver", BaseActHelper.getInstallVersion(context));
                    userInfoJson.put("_mac", macAddress);
                    userInfoJson.put("_ori_chnl", UserAppHelper.getAppKeyName());
                    // _os_type is 3 when isAlternativeOs reports true and 1 otherwise; _dev_type
                    // is fixed at 1.
                    userInfoJson.put("_os_type", GivenGiftResultHandler.isAlternativeOs() ? 3 : 1);
                    userInfoJson.put("_dev_type", 1);
                    userInfoJson.put("_os_version", mobileList.get("_os_ver"));
                    userInfoJson.put("_region", UserAppHelper.getDeviceName(context));
                    userInfoJson.put("_gaid", gaid);
                    userInfoJson.put("_chnl_flag", channelFlag);
                    userInfoJson.put("_chnl2_flag", chnl2Flag);
                    userInfoJson.put("_chnl_country", channelCountry);
                    userInfoJson.put("_chnl_azb", chnlAzb);
                    userInfoJson.put("_chnl_ab", chnlAb);
                    userInfoJson.put("_chnl_group", ChannelUtil.getInstance().getChannelGroup());
                    userInfoJson.put("_oaid", oaid);
                    userInfoJson.put("_cpu_abi", cpuAbi);
                    userInfoJson.put("_cpu_num", DevicesUtils.getCpuCount());
                    // Divides by 1048576, which is 2^20, and casts to int; e.g. 4294967296 becomes
                    // 4096, and any remainder is dropped.
                    userInfoJson.put("_memory_size", (int) (DevicesUtils.getTotalMemory(UserAppHelper.getAppContext()) / 1048576L));
                    userInfoJson.put("opengl_es_type", openglType);
                    userInfoJson.put("is_system_rooted", isRoot);
                    userInfoJson.put("pkg_md5", pkgMd5);
                    userInfoJson.put("_screen_width", mobileList.get("_scr_width"));
                    userInfoJson.put("_screen_height", mobileList.get("_scr_height"));
                    int launchDayCount = com.common.common.utils.AppLaunchDayTracker.getInstance().getLaunchDayCount(context);
                    // -1 means no count is available, and the user_day field is then left out.
                    if (launchDayCount != -1) {
                        userInfoJson.put("user_day", launchDayCount);
                    }

                    if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
                        userInfoJson.put("proxy", "1");
                    }
                    // Device level, CPU frequency and hardware model are added only when
                    // DeviceLevelUtils.shouldSkip returns false.
                    if (!com.common.common.utils.DeviceLevelUtils.shouldSkip(context)) {
                        int deviceLevel = com.common.common.utils.DeviceLevelUtils.getDeviceLevel(context);
                        String maxCpuFreq = com.common.common.utils.DeviceLevelUtils.getCpuMaxFreq();
                        String model = com.common.common.utils.DeviceLevelUtils.getHardwareModel();
                        userInfoJson.put("DeviceLevel", deviceLevel);
                        userInfoJson.put("cpu_max_freq", maxCpuFreq);
                        userInfoJson.put("hardware_model", model);
                    }
                    // Properties pending from uploadUserInfo are merged last and then cleared
                    // under the class lock, so each set reaches one payload. This is the same
                    // monitor the static synchronized uploadUserInfo holds, and Java monitors are
                    // reentrant, so an upload that runs this provider on that same thread does not
                    // block on it.
                    synchronized (NDStatisticHelper.class) {
                        if (pendingProps != null) {
                            if (pendingProps.length() > 0) {
                                statutil.JsonUtils.merge(pendingProps, userInfoJson);
                                clearPendingProps();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return userInfoJson;
            }
        }, new com.common.newstatistic.UserInfoManager.VersionChecker() {
            @Override
            public boolean needsReport() {
                return isVersionChanged(context);
            }

            @Override
            public void markReported() {
                updateRequestVersion(context);
            }
        }, new RemoteService() {
            @Override
            public String request(String url, String bodyText, boolean showLoadingPage,
                                  SSLSocketFactory socketFactory, String bizName)
                    throws IOException, JSONException, RemoteService.ServiceUnavailableException {

                String targetHost = "";
                boolean isTestHost = com.common.common.PrefsHelper.getBoolean("NDS_SEND_TO_TEST_SERVER", false);
                if (isTestHost) {
                    targetHost = com.common.common.PrefsHelper.getString("NDS_INFO_TEST_SERVER", "")
                            + "/UserStatServ/reportV2";
                } else {
                    targetHost = StatHosts.host("https://events.stats.example:8607") + "/UserStatServ/reportV2";
                }
                logUserInfo("Current request url is ==" + targetHost + ",param is ==" + bodyText);
                Object responseObj = postUserInfo(context, targetHost, bodyText, isTestHost);
                if (responseObj != null) {
                    if (responseObj instanceof String) {
                        JSONObject resJson = null;
                        try {
                            resJson = new JSONObject((String) responseObj);
                        } catch (JSONException jex) {
                            logUserInfo("request successful， but response is not valid date format.");
                            throw new RemoteService.ServiceUnavailableException("Service unavailable");
                        }
                        // Both code and msg must be present; a missing field throws JSONException
                        // out of request.
                        String code = resJson.getString("code");
                        String msg = resJson.getString("msg");
                        // Codes 0000, 3001, 3009 and 9999 all count as accepted and return
                        // {code:0}; 3001 also logs msg as an error when it is not empty. Any other
                        // code throws ServiceUnavailableException.
                        switch (code) {
                            case "0000":
                            case "3001":
                            case "3009":
                            case "9999":
                                if ("3001".equals(code)) {
                                    if (!TextUtils.isEmpty(msg)) {
                                        String output = "【紧急】用户属性接口存在报错信息，请根据报错信息联系对应开发。！！！，报错信息 = " + msg;
                                        statutil.StatLog.error("COM-NDStatisticHelper", output);
                                    }
                                }
                                logUserInfo("Request successful res code is==" + code);
                                return "{code:0}";
                            default:
                                logUserInfo("request successful， but code is not valid");
                                throw new RemoteService.ServiceUnavailableException("Service unavailable");
                        }
                    } else {
                        logUserInfo("Request successful but res fail");
                    }
                } else {
                    logUserInfo("Bad Request");
                }
                // Null or non-string replies end here with the same exception.
                throw new RemoteService.ServiceUnavailableException("Service unavailable");
            }
        });
        userInfoInitialized = true;
    }

    /**
     * Package-level entry to resetTriggerType, used by the header provider.
     */
    static void resetTrigger() {
        resetTriggerType();
    }

    /**
     * Builds the per-event properties that come before the caller's own: launch day, network
     * status, day counters, version fields, account and server identifiers and segmentation label.
     * properties may be a JSONObject or a Map; anything else, including null, adds nothing. A
     * JSONException stops the filling and returns what was built.
     */
    private static JSONObject buildCommonProps(Context context, Object properties) {
        int currentDay = BaseActHelper.getLauncherDays(context);
        // When checkAndInitDay returns true, the launch and active day counters are advanced and
        // sent as user_day and user_24h; other events carry only _day.
        boolean isNewDay = com.common.common.utils.AppLaunchDayTracker.getInstance().checkAndInitDay(currentDay);
        Map<String, Object> commonProps = com.common.newstatistic.DeviceInfoCollector.getInstance(context).getInfoMap();
        JSONObject props = new JSONObject();
        try {
            props.put("_day", currentDay);
            props.put("network_status", ManifestReader.AdsSubInfoManager.getStatus(context));
            if (isNewDay) {
                int currentDayCount = com.common.common.utils.AppLaunchDayTracker.getInstance().updateLaunchDayCount(currentDay);
                int activeDayCount = com.common.common.utils.AppLaunchDayTracker.getInstance().updateActiveDayCount(currentDay);
                props.put("user_day", currentDayCount);
                props.put("user_24h", activeDayCount);
            }
            // This is the inverse of buildInitialProps. Without registration, OS version, carrier
            // and network type are sent with each event; with it, the active duration is sent
            // instead. _app_ver is added in both cases.
            if (!isUserRegisterEnabled()) {
                props.put("_app_ver", UserAppHelper.getAppChannel(context));
                props.put("_os_ver", commonProps.get("_os_ver"));
                props.put("_carrier", commonProps.get("_carrier"));
                props.put("_network_type", com.common.newstatistic.DeviceInfoCollector.getInstance(context).getNetworkType());
            } else {
                props.put("_app_ver", UserAppHelper.getAppChannel(context));
                props.put("_active_duration", ConvertUtil.toLong(LiveTimeHelper.getInstance().getActiveDuration(), 0L));
            }
            // Each of these four identifiers is added only when it is non-empty.
            String accountId = DevicesUtils.getAccountId();
            if (!TextUtils.isEmpty(accountId)) {
                props.put("_account_id", accountId);
            }
            String serverId = DevicesUtils.getServerId();
            if (!TextUtils.isEmpty(serverId)) {
                props.put("_server_id", serverId);
            }
            String serverGroupId = DevicesUtils.getServerGroupId();
            if (!TextUtils.isEmpty(serverGroupId)) {
                props.put("_server_group_id", serverGroupId);
            }
            String resVersion = DevicesUtils.getResourceVersion();
            if (!TextUtils.isEmpty(resVersion)) {
                props.put("_resource_version", resVersion);
            }

            props.put("_is_vpn", NetworkStatus.getInstance().isNetworkAvailableLegacy(context));

            String segmentationLabel = AppConfigFacade.getConfigValue("GetUserSegmentationLabel");
            if (!TextUtils.isEmpty(segmentationLabel)) {
                props.put("user_segmentation_label", segmentationLabel);
            }

            // Caller properties are applied last. For a Map, entries are put after the defaults,
            // so a caller value replaces a default with the same key.
            if (properties instanceof JSONObject) {
                statutil.JsonUtils.merge((JSONObject) properties, props);
            } else if (properties instanceof Map) {
                Map<String, Object> defaults = (Map<String, Object>) properties;
                putMapInto(defaults, props);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return props;
    }

    /**
     * Copies a Map into output, converting each value with toJsonValue. Entries with a null or
     * empty key or a null value are skipped, unlike nested nulls, which toJsonValue turns into
     * JSONObject.NULL.
     */
    private static void putMapInto(Map<String, Object> map, JSONObject output) throws JSONException {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (TextUtils.isEmpty(key) || value == null) {
                continue;
            }
            output.put(key, toJsonValue(value));
        }
    }

    /**
     * Recursively converts a value into something org.json can hold. JSONObject and JSONArray
     * inputs are copied element by element, and Maps become objects with String.valueOf keys and
     * null keys dropped. Iterables and Java arrays, primitive ones included through reflection,
     * become arrays, and anything else goes through JSONObject.wrap. Example: a Map holding
     * int[]{1,2} under key a becomes {"a":[1,2]}.
     */
    private static Object toJsonValue(Object value) throws JSONException {
        // null and JSONObject.NULL both map to JSONObject.NULL, so nested null entries are kept as
        // JSON null.
        if (value == null || value == JSONObject.NULL) {
            return JSONObject.NULL;
        }
        if (value instanceof JSONObject) {
            JSONObject source = (JSONObject) value;
            JSONObject copy = new JSONObject();
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                copy.put(key, toJsonValue(source.get(key)));
            }
            return copy;
        }
        if (value instanceof JSONArray) {
            JSONArray source = (JSONArray) value;
            JSONArray copy = new JSONArray();
            for (int i = 0; i < source.length(); i++) {
                copy.put(toJsonValue(source.get(i)));
            }
            return copy;
        }
        if (value instanceof Map) {
            JSONObject nested = new JSONObject();
            Map<?, ?> source = (Map<?, ?>) value;
            for (Map.Entry<?, ?> entry : source.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                nested.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
            }
            return nested;
        }
        if (value instanceof Iterable) {
            JSONArray array = new JSONArray();
            for (Object item : (Iterable<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                array.put(toJsonValue(Array.get(value, i)));
            }
            return array;
        }
        // wrap returns null for values it cannot represent; String.valueOf then keeps the entry as
        // the object's toString text.
        Object wrapped = JSONObject.wrap(value);
        return wrapped != null ? wrapped : String.valueOf(value);
    }

    private static void resetTriggerType() {
        triggerType = 0;
    }

    /**
     * Sends user properties given as the JSON text of an object. The text replaces pendingProps,
     * is stored in UserInfoManager and persisted, and then the keys decide the upload. Only
     * user-level keys give one upload marked _upload_type 1, mixed keys give two uploads split by
     * isUserLevelKey, and no user-level keys give one plain upload.
     */
    public static synchronized void uploadUserInfo(int trigger, String info) {
        triggerType = trigger;
        try {
            pendingProps = new JSONObject(info);
            // {} stops here after triggerType was already set, so that trigger stays for the next
            // header, and pendingProps remains an empty object that the provider's length check
            // skips.
            if (pendingProps.length() == 0) {
                return;
            }
            com.common.newstatistic.UserInfoManager.getInstance().setProperties(pendingProps);
            persistProps();
            // first tells whether any user-level key exists, second whether every key is
            // user-level.
            Pair<Boolean, Boolean> categories = classifyKeys(pendingProps);
            boolean hasUserLevelKey = categories.first;
            boolean hasOnlyUserLevelKeys = categories.second;
            if (hasOnlyUserLevelKeys) {
                JSONObject userLevelProps = pendingProps;
                if (userLevelProps != null) {
                    userLevelProps.put("_upload_type", 1);
                }
                com.common.newstatistic.UserInfoManager.getInstance().upload();
            } else if (hasUserLevelKey) {
                JSONObject nonUserLevelProps = new JSONObject();
                JSONObject userLevelProps = new JSONObject();
                for (Iterator<String> it = pendingProps.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (isUserLevelKey(key)) {
                        userLevelProps.put(key, pendingProps.get(key));
                    } else {
                        nonUserLevelProps.put(key, pendingProps.get(key));
                    }
                }
                pendingProps = nonUserLevelProps;
                com.common.newstatistic.UserInfoManager.getInstance().upload();
                userLevelProps.put("_upload_type", 1);
                pendingProps = userLevelProps;
                com.common.newstatistic.UserInfoManager.getInstance().upload();
            } else {
                com.common.newstatistic.UserInfoManager.getInstance().upload();
            }
        } catch (JSONException e) {
            resetTriggerType();
            clearPendingProps();
            e.printStackTrace();
        }
    }

    /**
     * Keeps cachedProps in step with UserInfoManager and saves its JSON text under
     * NDS_USE_TEMP_PROPS, the entry getUserDefinedProperties reads back.
     */
    private static void persistProps() {
        cachedProps = com.common.newstatistic.UserInfoManager.getInstance().getProperties();
        SharedPreferencesUtil.getInstance().setString(
                "NDS_USE_TEMP_PROPS",
                com.common.newstatistic.UserInfoManager.getInstance().getPropertiesJson()
        );
    }

    /**
     * 判断是否包含user_level相关字段，并判断是否允许一起上报
     */
    private static Pair<Boolean, Boolean> classifyKeys(JSONObject input) {
        // Scans keys until both kinds have been seen, then stops early with (true, false).
        // Results: {"user_level":3} gives (true, true), {"a":1} gives (false, false), and {} gives
        // (false, true), which uploadUserInfo never reaches because it returns on an empty object
        // first.
        boolean userLevelKeyExist = false;
        boolean otherKeyExist = false;
        for (Iterator<String> it = input.keys(); it.hasNext(); ) {
            if (isUserLevelKey(it.next())) {
                userLevelKeyExist = true;
            } else {
                otherKeyExist = true;
            }
            if (userLevelKeyExist && otherKeyExist) {
                return new Pair<Boolean, Boolean>(true, false);
            }
        }
        return new Pair<Boolean, Boolean>(userLevelKeyExist, !otherKeyExist);
    }

    /**
     * Wraps the raw batch JSON in the envelope sent to the event server. It holds apiVer,
     * ENCODE_DATA with LaunchConfigUtil.encrypt of the text, and sign of the same text. If encrypt
     * or sign throws, the envelope is returned with only the fields added before the failure.
     */
    private static String buildRequestBody(String rawBody, boolean useBc38SuccApi) {
        JSONObject requestBody = new JSONObject();
        String apiVer = "";
        // 4.0 or 3.8 by the flag when user registration is on, 3.5 when it is off.
        if (isUserRegisterEnabled()) {
            // 接入公司用户注册接口的游戏
            if (useBc38SuccApi) {
                apiVer = "4.0";
            } else {
                apiVer = "3.8";
            }
        } else {
            // 未接入公司用户注册接口的游戏
            apiVer = "3.5";
        }
        if (LogUtil.isDebug()) {
            log("【NDStatistic】 Current Use Api Version = " + apiVer);
        }
        try {
            requestBody.put("apiVer", apiVer);
            requestBody.put("ENCODE_DATA", LaunchConfigUtil.encrypt(rawBody));
            requestBody.put("sign", LaunchConfigUtil.sign(rawBody));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestBody.toString();
    }

    /**
     * Posts user info as the form parameters ENCODE_DATA and sign, built when Volley asks for the
     * params, and blocks until the RequestFuture completes. Interruption restores the interrupt
     * flag. Both that and an execution error return null, which the sender treats as Bad Request.
     */
    private static Object postUserInfo(Context context, String url, final String bodyText, final boolean isUseTestHost) {
        final RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, future, future) {

            public String getBizName() {
                return HostConstants.EVENT.getBizName();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return buildSignedParams(bodyText);
            }

            // Returns false for the test server and true otherwise.
            protected boolean useFrameworkEncryption() {
                return !isUseTestHost;
            }
        };
        postRequest.setTag("NDStatisticsThread");
        // 5000 ms timeout, zero retries and no backoff multiplier, so each call makes a single
        // attempt and failures surface through the callers' exceptions.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 0f));
        VolleySingleton.getInstance(context).addToRequestQueue(postRequest);
        //同步获取返回结果
        try {
            return future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts an event envelope as the raw request body and waits for the reply on the calling
     * thread. The envelope is built once before the request is created, outside getBody, so every
     * body read uses the same text.
     */
    private static Object postEvent(Context context, String url, final String bodyText,
                                          final boolean isUseTestHost, final boolean bc38SuccApi) {
        final RequestFuture<String> future = RequestFuture.newFuture();
        final String requestBody = buildRequestBody(bodyText, bc38SuccApi);
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, future, future) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                String postBody = requestBody;
                log("【NDStatistic】 request json string = " + postBody);
                try {
                    // When encryption applies, the envelope is encrypted with AES/ECB/PKCS7 under
                    // the service key and the resulting string is sent as UTF-8; otherwise the
                    // envelope text is sent as is. The body is null only if UTF-8 were
                    // unsupported.
                    if (useFrameworkEncryption()) {
                        return EncryptTool.encryptDataWithAES_ECB_PKCS7Padding(postBody, getRandomKey()).getBytes("utf-8");
                    } else {
                        return postBody.getBytes("utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                            postBody, "utf-8");
                }
                return null;
            }

            public String getBizName() {
                return HostConstants.EVENT.getBizName();
            }

            @Override
            public String getBodyContentType() {
                return String.format("application/json; charset=%s", "utf-8");
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Copies the superclass headers into a mutable map before adding the charset,
                // encoding and content-type entries.
                Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
                headers.put("Charset", "UTF-8");
                headers.put("Accept-Encoding", "gzip,deflate");
                headers.put("Content-Encoding", "gzip");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            // Encryption needs both a non-test host and a non-empty service key; with an empty key
            // the plain envelope is sent.
            protected boolean useFrameworkEncryption() {
                return !isUseTestHost && !TextUtils.isEmpty(getRandomKey());
            }

            /** The volley fork's per-request key exchange is not in the build: the gateway's service key stands for it. */
            private String getRandomKey() {
                return VolleySingleton.getEncryptServiceKey();
            }

            // The fork's setCallbackOnThread(true): the answer completes the future on the network
            // thread, so the sender does not wait for the main thread.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response<String> parsed = super.parseNetworkResponse(response);
                future.onResponse(parsed.result);
                return parsed;
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError error) {
                // Failures complete the future with the error, so future.get throws
                // ExecutionException and postEvent returns null.
                future.onErrorResponse(error);
                return error;
            }
        };
        postRequest.setTag("NDStatisticsThread");
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 0f));
        VolleySingleton.getInstance(context).addToRequestQueue(postRequest);
        //同步获取返回结果
        try {
            // Blocks the calling thread. Interruption sets the flag again and returns null, as
            // does an execution failure, and postEventAndCheck counts either as a bad request.
            return future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Form parameters for the user-info post; if signing throws, the map holds only ENCODE_DATA.
     */
    private static Map<String, String> buildSignedParams(String raw) {
        Map<String, String> mSignParams = new HashMap<>();
        mSignParams.put("ENCODE_DATA", LaunchConfigUtil.encrypt(raw));
        try {
            mSignParams.put("sign", LaunchConfigUtil.sign(raw));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSignParams;
    }

    private static void log(String msg) {
        LogUtil.d("COM-NDStatisticHelper", msg);
    }

    /**
     * Separate tag for user-info messages, so they can be filtered apart from event logs.
     */
    static void logUserInfo(String msg) {
        LogUtil.d("COM-NDStatisticHelper【User Info】", msg);
    }

    /**
     * Maps both null and "" to null; any other string, whitespace included, is returned unchanged.
     */
    private static String emptyToNull(String str) {
        return (str != null && !"".equals(str)) ? str : null;
    }

    /**
     * 比较版本号
     */
    private static boolean isVersionChanged(Context context) {
        // Compares the stored reported version with the current one from getAppChannel. A null
        // stored value, meaning never reported, sets triggerType 1, and a different value sets 5;
        // both return true. Equal values return false and leave triggerType alone.
        String storedVersionName = getStoredVersion(context);
        String currentVersionName = UserAppHelper.getAppChannel(context);
        if (storedVersionName == null) {
            triggerType = 1;
            return true;
        } else if (!storedVersionName.equals(currentVersionName)) {
            triggerType = 5;
            return true;
        }
        return false;
    }

    /**
     * Delegates to EventFilter; trackAndFlush and trackEventAt return early when it answers true.
     */
    private static boolean isFiltered(String event) {
        return EventFilter.getInstance().isFiltered(event);
    }
}
