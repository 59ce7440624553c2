/*
 * Keeps the ad configuration in force and turns it into running ads. init applies the saved or
 * local AdzConfig, starts periodic config requests and starts the network SDKs found by
 * reflection; startRequestAds with the game Activity then builds one controller per zone, while
 * zones of adzUnionType 1 go to the AdMob manager loaded by reflection and type 2 zones are left
 * to the game. Each applyConfig replaces adzConfigs and the child-unit maps and, once an Activity
 * is set, rebuilds controllers on the main thread. Show, readiness, request and report calls are
 * routed by zone code to the AdMob manager or to the zone's controller, and cluster-rule
 * interstitial and video zones form shared pools compared by cached price.
 */
package com.raltevex.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.text.TextUtils;

import com.ads.controllers.AdController;
import com.ads.controllers.BannerController;
import com.ads.controllers.BaseAdController;
import com.ads.controllers.BaseAdController2;
import com.ads.controllers.DauClusterInterstitialController;
import com.ads.controllers.DauClusterVideoController;
import com.ads.controllers.DauMixClusterVideoController;
import com.ads.controllers.DauVideoController;
import com.ads.controllers.HotSplashController;
import com.ads.controllers.InterstitialController;
import com.ads.controllers.NativeController;
import com.ads.controllers.VideoController;
import com.ads.utils.AdManager;
import com.ads.utils.AgeGate;
import com.ads.utils.CustomUserSegments;
import com.ads.utils.GameAdsReporter;
import com.ads.utils.DauLog;
import com.ads.utils.MediationNetworkNames;
import com.ads.utils.ShowNumUtil;
import com.ads.utils.VideoRewardHelper;
import com.common.common.AppStateListener;
import com.common.common.utils.ActivityTracker;
import com.common.common.utils.CommonUtils;
import com.jh.configmanager.AdzConfigManager;
import com.jh.manager.BaseAdsManager;
import com.jh.utils.splash.ColdSplashLaunchCounter;
import com.jh.utils.splash.ColdSplashTimeoutPolicy;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import callback.AdsSubInfoManager;
import config.AdBidConfig;
import config.AdInfo;
import config.AdNetworkConfig;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import config.AdPlatConfig3;
import config.AdzConfig;
import config.AdzConfig3;
import config.BidPlatConfig;
import config.InterstitialAdConfig;
import listeners.AdControllerListener;
import listeners.BannerAdListener2;
import listeners.SplashAdListener;

/**
 * The centre of the ad framework: holds the ad configuration in force (zones by code, child units
 * of the mediation zones), the adapter classes of each ad type, and the zones' controllers; shows
 * and reports zones for DauShowAdsManager. Also known as AdsConfigManager.
 */
public class AdSdkManager {

    private static final String TAG = "AdSdkManager ";

    /** Seconds between two ad config requests when the configuration names none. */
    static final int DEFAULT_RATE_SPACE_TIME = 600;

    /** Every ad adapter of the framework; those not in the build are left out of the map. */
    private static final String[] ADAPTER_CLASS_NAMES = {
            "AdVantaHotSplashAdapter", "AdVantaVideoAdapter", "AdmobBannerAdapter", "AdmobC2SInterstitial",
            "AdmobInterstitialAdapter", "AdmobRewardVideoAdapter", "AdmobRewardedVideoAdapter", "AppLovinBannerAdapter",
            "BigoSplashAdapter", "FacebookS2SBannerAdapter", "MaticooBannerAdapter", "MaticooS2SRewardedVideoAdapter",
            "MaxBannerAdapter", "MaxInterstitialAdapter2", "MaxRewardVideoAdapter", "MintegralInterstitialVideoAdapter",
            "MintegralNewInterstitialAdapter", "MintegralS2SInterstitialVideoAdapter", "MintegralS2SNativeAdapter",
            "MintegralSplashAdapter", "MolocoS2SInterstitialAdapter", "MolocoS2SNativeAdapter", "MolocoS2sBannerAdapter",
            "TradPlusBannerAdapter", "TradPlusInterstitialAdapter", "TradPlusRewardAdapter", "TradplusNativeBannerAdapter",
            "UnityInterstitialAdapter", "UnityInterstitialToVideoAdapter", "UnityVideoAdapter", "VallaniaS2SBannerAdapter",
            "VungleBannerAdapter", "VungleRewardedVideoAdapter", "VungleS2SRewardedVideo"};

    /** The network SDK starters: each names the platform ids whose SDK it starts. */
    private static final String[] SDK_ADAPTER_CLASS_NAMES = {
            "AdsSdkAdapter", "AdsSdkAdapter2", "AdsSdkAdapter3", "SdkInitAdapter", "SdkInitAdapter2", "FastAppAdapter",
            "MintegralAdapter2", "MultiPlatAdsAdapter", "SdkPlatformAdapterGroup"};

    /** Adapter base class → ad type the controllers look adapters up under. */
    private static final String[][] ADAPTER_TYPES = {
            {"com.jh.adapters.BaseInterstitialAdapter", "inters"},
            {"com.jh.adapters.BaseVideoAdAdapter", "video"},
            {"com.jh.adapters.AbstractHotSplashAdapter", "hotSplash"},
            {"com.jh.adapters.BaseBannerAdapter", "banner"},
            {"com.jh.adapters.BaseAdapter", "native"}};

    /**
     * volatile so the double-checked getInstance never hands out a half-built instance.
     */
    private static volatile AdSdkManager instance;

    /** The zones of the configuration in force, by zone code, in the configuration's order. */
    public volatile Map<String, AdzConfig3> adzConfigs = Collections.synchronizedMap(new LinkedHashMap<String, AdzConfig3>());

    /**
     * Empty until a configuration with a non-empty app id is applied; a later empty one never
     * clears it.
     */
    public volatile String appId = "";

    /**
     * Like appId, only a non-empty configured version replaces it.
     */
    public volatile String cfgVer = "";

    /** Child units of the AdMob (union type 1) and MAX (3) zones, by unit id. */
    public final Map<String, AdNetworkConfig> admobChildConfigs = new ConcurrentHashMap<>();
    public final Map<String, AdNetworkConfig> maxChildConfigs = new ConcurrentHashMap<>();

    /** The child unit that stands for a whole mediation unit, by union id twice ("id" + "id"). */
    public final Map<String, AdNetworkConfig> errorMainConfigs = new ConcurrentHashMap<>();

    /** Child units by the union id of their zone followed by their own id. */
    private final Map<String, AdNetworkConfig> unionChildConfigs = new ConcurrentHashMap<>();

    /** The scene name the game gave with its last interstitial request. */
    public volatile String mInterName = "";

    /**
     * Seconds between configuration requests; only a positive configured value replaces it.
     */
    private volatile int rotaSpaceTime = DEFAULT_RATE_SPACE_TIME;

    /** Interstitial (INTERSTITAL) shows since the scene last changed. */
    private volatile int currentInt1Count;

    /**
     * Built on the first getAdapterClass call and kept for the process.
     */
    private volatile Map<String, List<Class<?>>> adapterClass;

    /**
     * Set by init and null before it; startRequestAds tests it to know whether init ran.
     */
    private Application mApp;

    /** The game Activity the zones show in. */
    private Activity mGameAct;

    /**
     * Top margin in pixels that showBanner gives a banner shown at the top; bottom banners get 0.
     */
    private volatile int bannerDstY;

    /**
     * 0 until selectColdSplashTimeoutMode picks a mode; once non-zero it is kept for the process.
     */
    private volatile int coldSplashTimeoutMode;

    /** The request rules that pick a zone's controller kind. */
    static final int REQ_RULE_MIX_CLUSTER = 168;
    static final int REQ_RULE_DAU_VIDEO = 832;

    /** The controller of each zone that the framework's own adapters serve, by zone code. */
    private final Map<String, BaseAdController2> controllers = new ConcurrentHashMap<>();

    /**
     * Runs controller rebuilds on the main thread, where views must be handled, after a
     * configuration arrives.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The views banners and the hot splash are put in, over the game Activity's content. */
    private RelativeLayout bannerRoot;
    /**
     * Full-screen frame over the decor view for the hot splash; like bannerRoot and nativeRoot it
     * is forgotten in onDestroy and made again for the next Activity.
     */
    private FrameLayout splashRoot;
    private RelativeLayout nativeRoot;

    /** The app went to the background since the game started: its return shows the hot splash. */
    private volatile boolean wasInBackground;
    /**
     * Set and cleared by splashListener; showHotSplash refuses to show while it is true.
     */
    private volatile boolean isHotSplashShowing;
    /**
     * Keeps the app-state listener to one registration for the whole process, across game
     * Activities.
     */
    private boolean isLifecycleHooked;

    /** The manager of the AdMob mediation zones (adzUnionType 1), when it is in the build. */
    static final String ADMOB_MANAGER_CLASS = "com.jh.manager.AdmobAdsManager";
    /**
     * Resolved at most once by getAdmobManager; stays null when the class cannot be loaded.
     */
    private volatile BaseAdsManager admobManager;
    /**
     * Set before the lookup, so a failed lookup is never tried again.
     */
    private volatile boolean isAdmobManagerLooked;

    private volatile boolean isInit;

    /** The age gate held the AdMob SDK back at init: it starts when the zones do. */
    private volatile boolean isAdmobSdkDeferred;

    /** The game asked for a banner of AdMob mediation and has not hidden it since. */
    private volatile boolean isAdmobBannerShown;

    public static AdSdkManager getInstance() {
        if (instance == null) {
            synchronized (AdSdkManager.class) {
                if (instance == null) {
                    instance = new AdSdkManager();
                }
            }
        }
        return instance;
    }

    private AdSdkManager() {
    }

    /**
     * Reads the ad configuration in force (the saved server one, else the local one), starts the
     * show counters and the network SDKs of the configured platforms, and reports a pending reward.
     */
    public synchronized void init(Application app) {
        // A second call or a null app does nothing; the method is synchronized, so two threads
        // cannot both apply the configuration.
        if (isInit || app == null) {
            return;
        }
        isInit = true;
        mApp = app;
        ShowNumUtil.getInstance().initUtil(app);
        CustomUserSegments.clearCustomUserTypesOnVersionFirstLaunch();
        // The configuration must be in adzConfigs before initPlatformSdks, which reads the zones'
        // platforms.
        applyConfig(AdzConfigManager.getInstance().getAdzConfig(app));
        startConfigRequests(app);
        initPlatformSdks(app);
        // with the age gate on, the AdMob SDK starts with the zones, after the age dialog
        isAdmobSdkDeferred = AgeGate.getMaxInitConfig() == 1;
        // With the start deferred, startAdmobZones later starts the AdMob SDK with mApp.
        if (getAdmobManager() != null && !isAdmobSdkDeferred) {
            admobManager.initAdsSdk(app);
        }
        VideoRewardHelper.reportVideoRewardStart();
    }

    /** The AdMob mediation manager, null when it is not in this build. */
    public BaseAdsManager getAdmobManager() {
        if (!isAdmobManagerLooked) {
            isAdmobManagerLooked = true;
            try {
                // getInstance is static, so the call has a null target. Any failure, not only a
                // missing class, leaves the manager null for good, because the lookup flag is
                // already set.
                admobManager = (BaseAdsManager) Class.forName(ADMOB_MANAGER_CLASS).getMethod("getInstance").invoke(null);
            } catch (Throwable e) {
                DauLog.LogDForConfig(TAG + "no AdMob mediation manager in this build");
            }
        }
        return admobManager;
    }

    /** The zone is served by AdMob mediation and its manager is in the build. */
    private boolean isAdmobZone(String adzCode) {
        AdzConfig3 zone = getAdsConfig(adzCode);
        // Without the manager, a type 1 zone is not treated as AdMob and is routed to the
        // controller map, where it has no entry.
        return zone != null && zone.adzUnionType == 1 && getAdmobManager() != null;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Takes a configuration as the one in force: zones, child units, the app id it belongs to, its
     * version and request interval; then the online network names, user segments and the
     * managers that serve zones follow it.
     */
    public void applyConfig(AdzConfig config) {
        // A null configuration keeps the one in force.
        if (config == null) {
            DauLog.LogDForConfig(TAG + "no ad configuration");
            return;
        }
        Map<String, AdzConfig3> zones = config.getAdzConfigs();
        // A new map replaces the old one instead of being edited, so code still holding the old
        // map keeps a consistent set; the copy keeps the source map's iteration order.
        adzConfigs = Collections.synchronizedMap(new LinkedHashMap<>(zones));
        if (!TextUtils.isEmpty(config.getAppId())) {
            appId = config.getAppId();
        }
        if (!TextUtils.isEmpty(config.getCfgVer())) {
            cfgVer = config.getCfgVer();
        }
        // A zero or negative interval keeps the previous one.
        if (config.getRotaSpaceTime() > 0) {
            rotaSpaceTime = config.getRotaSpaceTime();
        }
        setChildConfigs(zones, config.getChildConfigs());
        for (AdzConfig3 zone : zones.values()) {
            // Every zone's network_names parameter is applied in zone order, so when several zones
            // set it the last one wins.
            String names = zone.customParams == null ? null : zone.customParams.get("network_names");
            if (!TextUtils.isEmpty(names)) {
                MediationNetworkNames.setOnlineNetworkNames(names.split(","));
            }
        }
        CustomUserSegments.applyDeleteMarkerConfig();
        AdManager.getInstance().onConfigParsed(adzConfigs);
        handGameZones(zones);
        // the first configuration with a splash zone chooses this launch's cold-splash timeout mode
        selectColdSplashTimeoutMode();
        // Without an Activity the controllers are built later by startRequestAds; with one, the
        // rebuild and the AdMob manager's new config are posted to the main thread.
        if (mGameAct != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    createControllers();
                    if (getAdmobManager() != null) {
                        admobManager.reSetConfig(adzConfigs);
                    }
                }
            });
        }
        DauLog.LogDForConfig(TAG + "config applied, appId " + appId + " cfgVer " + cfgVer + " zones " + zones.keySet());
    }

    /** Zones the game shows itself (adzUnionType 2): their reporting is set up and the game gets their units (callback 72). */
    static final int UNION_TYPE_GAME = 2;

    /**
     * Game zones (type 2) never get a controller. Game reporting gets each zone, and the game gets
     * all their union ids in one map, which is not sent when there are none.
     */
    private void handGameZones(Map<String, AdzConfig3> zones) {
        HashMap<String, Object> gameZones = new HashMap<>();
        for (AdzConfig3 zone : zones.values()) {
            if (zone.adzUnionType == UNION_TYPE_GAME) {
                GameAdsReporter.getInstance().setAdConfig(zone.adzCode, zone);
                gameZones.put(zone.adzCode, zone.adzUnionIdVals);
            }
        }
        if (!gameZones.isEmpty()) {
            AdsSubInfoManager.getInstance().setGameAdsConfig2(gameZones);
        }
    }

    private void setChildConfigs(Map<String, AdzConfig3> zones, List<AdNetworkConfig> children) {
        // All four maps are cleared first so units of zones dropped from the new configuration
        // disappear; lookups made before the refill finds them miss.
        admobChildConfigs.clear();
        maxChildConfigs.clear();
        errorMainConfigs.clear();
        unionChildConfigs.clear();
        for (AdNetworkConfig child : children) {
            // Null children and children whose zone is unknown or has no union ids are skipped.
            AdzConfig3 zone = child == null ? null : zones.get(child.adzCode);
            if (zone == null || TextUtils.isEmpty(zone.adzUnionIdVals)) {
                continue;
            }
            // Spaces are removed before splitting, so "a, b" gives a and b; each child is entered
            // under every union id of its zone.
            for (String unionId : zone.adzUnionIdVals.replaceAll(" ", "").split(",")) {
                // A child with no virId stands for the whole unit: union ids "u1,u2" store it
                // under "u1u1" and "u2u2".
                if (TextUtils.isEmpty(child.virId)) {
                    errorMainConfigs.put(unionId + unionId, child);
                    continue;
                }
                // Union "u1" with virId "c1,c2" gives keys "u1c1" and "u1c2"; the AdMob and MAX
                // maps key by the child id alone, so the same child id in two zones keeps the last
                // child entered.
                for (String id : child.virId.replaceAll(" ", "").split(",")) {
                    unionChildConfigs.put(unionId + id, child);
                    if (zone.adzUnionType == 1) {
                        admobChildConfigs.put(id, child);
                    } else if (zone.adzUnionType == 3) {
                        maxChildConfigs.put(id, child);
                    }
                }
            }
        }
    }

    /**
     * Starts the network SDK of every platform the zones name, once per SDK starter, through the
     * starters that are in the build.
     */
    private void initPlatformSdks(Application app) {
        // Platform id to the adIdVals of the last entry that names it. Ids above 10000 are divided
        // by 100 (12345 becomes 123), so 12345 and 123 start the same SDK.
        Map<Integer, String> platIds = new LinkedHashMap<>();
        for (AdzConfig3 zone : adzConfigs.values()) {
            if (zone.adPlatDistribConfigs != null) {
                for (AdPlatConfig plat : zone.adPlatDistribConfigs) {
                    platIds.put(plat.platId > 10000 ? plat.platId / 100 : plat.platId, plat.adIdVals);
                }
            }
            if (zone.bidPlatVirIds != null) {
                for (BidPlatConfig plat : zone.bidPlatVirIds) {
                    platIds.put(plat.platformId > 10000 ? plat.platformId / 100 : plat.platformId, plat.adIdVals);
                }
            }
        }
        // Each starter is made with its no-argument constructor and asked for its platform ids; it
        // starts once, with the first of its ids the zones name, and the break stops a second
        // start for another id. One starter failing does not stop the others.
        for (String name : SDK_ADAPTER_CLASS_NAMES) {
            try {
                Class<?> clazz = Class.forName("com.jh.adapters." + name);
                Object starter = clazz.getConstructor().newInstance();
                int[] ids = (int[]) clazz.getMethod("getPLAT_IDS").invoke(starter);
                Method initAdsSdk = clazz.getMethod("initAdsSdk", Application.class, String.class);
                for (int id : ids) {
                    if (platIds.containsKey(id)) {
                        initAdsSdk.invoke(starter, app, platIds.get(id));
                        break;
                    }
                }
            } catch (ClassNotFoundException e) {
                // the network is not in this build
            } catch (Throwable e) {
                DauLog.LogE(TAG + "sdk start failed " + name + " " + e);
            }
        }
    }

    /**
     * The adapter classes in the build by ad type ("inters", "video", "hotSplash", "banner",
     * "native"); a controller reads their ADPLAT_* ids.
     */
    public Map<String, List<Class<?>>> getAdapterClass() {
        // Built on the first call and cached in the volatile field.
        if (adapterClass == null) {
            Map<String, List<Class<?>>> map = new HashMap<>();
            for (String[] type : ADAPTER_TYPES) {
                // Every type gets a list first, so map.get below never returns null for a type
                // taken from ADAPTER_TYPES.
                map.put(type[1], new ArrayList<Class<?>>());
            }
            for (String name : ADAPTER_CLASS_NAMES) {
                Class<?> clazz;
                try {
                    // Adapters not in the build are skipped.
                    clazz = Class.forName("com.jh.adapters." + name);
                } catch (Throwable e) {
                    continue;
                }
                String type = getAdapterType(clazz);
                if (type != null) {
                    map.get(type).add(clazz);
                }
            }
            adapterClass = map;
        }
        return adapterClass;
    }

    private static String getAdapterType(Class<?> clazz) {
        // The walk starts at the direct superclass and goes up, so an adapter takes the type of
        // its nearest listed ancestor; if a video base in turn extended BaseAdapter, the nearer
        // match, video, would win over native.
        for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
            for (String[] type : ADAPTER_TYPES) {
                if (type[0].equals(c.getName())) {
                    return type[1];
                }
            }
        }
        return null;
    }

    /**
     * With the game Activity: the zones get their controllers (or the mediation manager that
     * serves them) and start loading.
     */
    public void startRequestAds(Activity activity) {
        if (activity == null) {
            return;
        }
        // init runs here when the app never called it.
        if (mApp == null) {
            init(activity.getApplication());
        }
        // The same Activity twice does nothing.
        if (mGameAct == activity) {
            return;
        }
        // Read before isLifecycleHooked is set below.
        boolean firstStart = !isLifecycleHooked;
        if (mGameAct != null && mGameAct != activity) {
            // A new game Activity: the zones move to it.
            onDestroy();
        }
        mGameAct = activity;
        if (firstStart) {
            isLifecycleHooked = true;
            // Registered once; showHotSplash reads mGameAct at call time, so the listener follows
            // later Activities.
            ActivityTracker.getInstance(activity).registerListener(new AppStateListener() {
                @Override
                public void onAppEnterBackground() {
                    wasInBackground = true;
                }

                @Override
                public void onAppEnterForeground() {
                    // Only a return after a trip to the background shows the hot splash; a
                    // foreground event without one does nothing.
                    if (wasInBackground) {
                        wasInBackground = false;
                        showHotSplash();
                    }
                }
            });
        }
        createControllers();
        startAdmobZones(activity);
    }

    /**
     * The AdMob mediation zones: the manager gets the game Activity, each zone its slot and
     * listener, and loads start as soon as the AdMob SDK is up.
     */
    private void startAdmobZones(Activity activity) {
        BaseAdsManager admob = getAdmobManager();
        if (admob == null) {
            return;
        }
        admob.startRquestAds(activity);
        // The deferred SDK start happens once, here, with the first game Activity.
        if (isAdmobSdkDeferred) {
            isAdmobSdkDeferred = false;
            admob.initAdsSdk(mApp);
        }
        AdControllerListener listener = DauShowAdsManager.getInstance().getDAUInterstitialVideoListener();
        // A copy is walked so a configuration swap during the loop cannot disturb it.
        for (AdzConfig3 zone : new ArrayList<>(adzConfigs.values())) {
            // Only type 1 zones with a code; the zone class picks the AdMob slot, tested in this
            // order, so a class matching two branches takes the first.
            if (zone.adzUnionType != 1 || zone.adzCode == null) {
                continue;
            }
            if (zone instanceof InterstitialAdConfig) {
                // playinters 3 selects the game-play interstitial slot, any other value the normal
                // one.
                if (((InterstitialAdConfig) zone).playinters == 3) {
                    admob.initGamePlayInterstitial((InterstitialAdConfig) zone, activity, listener);
                    admob.loadGamePlayInterstitial();
                } else {
                    admob.initInterstitial((InterstitialAdConfig) zone, activity, listener);
                    admob.loadInterstitial();
                }
            } else if (zone instanceof AdPlatConfig2) {
                // VIDEO3 goes to the custom video slot, every other video code to the main one.
                if ("VIDEO3".equals(zone.adzCode)) {
                    admob.initCustomVideo((AdPlatConfig2) zone, activity, listener);
                    admob.loadCustomVideo();
                } else {
                    admob.initVideo((AdPlatConfig2) zone, activity, listener);
                    admob.loadVideo();
                }
            } else if (zone instanceof AdPlatConfig3) {
                // BANNER2 goes to the collapsible slot, BANNER3 to the third slot, any other
                // banner code to the main banner; all share bannerListener and the banner root.
                if ("BANNER2".equals(zone.adzCode)) {
                    admob.initCollaspBanner((AdPlatConfig3) zone, activity, bannerListener, getBannerRoot(activity));
                    admob.loadCollaspBanner();
                } else if ("BANNER3".equals(zone.adzCode)) {
                    admob.initBanner3((AdPlatConfig3) zone, activity, bannerListener, getBannerRoot(activity));
                    admob.loadBanner3();
                } else {
                    admob.initBanner((AdPlatConfig3) zone, activity, bannerListener, getBannerRoot(activity));
                    admob.loadBanner();
                }
            } else if (zone instanceof AdInfo && ((AdInfo) zone).hotsplash == 1) {
                admob.initAndLoadHotSplash(getSplashRoot(activity), (AdInfo) zone, activity, splashListener);
            }
        }
        // The manager gets the whole zone map last, after every slot is set.
        admob.reSetConfig(adzConfigs);
    }

    /**
     * One controller per zone that the framework's own adapters serve (zones of AdMob mediation,
     * adzUnionType 1, are the AdMob manager's): the interstitial and video kinds follow the
     * zone's request rule; a hot splash zone, banner and native zones get theirs too. A zone that keeps
     * its kind keeps its controller and takes the new config; a zone no longer in the
     * configuration is closed.
     */
    private synchronized void createControllers() {
        // mGameAct is read once, so the whole rebuild uses one Activity.
        final Activity activity = mGameAct;
        if (activity == null) {
            return;
        }
        // A controller is closed and dropped when its zone left the configuration or now belongs
        // to AdMob or the game; removing during iteration is allowed on a ConcurrentHashMap.
        for (Map.Entry<String, BaseAdController2> entry : controllers.entrySet()) {
            AdzConfig3 zone = getAdsConfig(entry.getKey());
            if (zone == null || zone.adzUnionType == 1 || zone.adzUnionType == UNION_TYPE_GAME) {
                closeController(entry.getValue());
                controllers.remove(entry.getKey());
            }
        }
        // A copy is walked in case adzConfigs is replaced meanwhile.
        for (AdzConfig3 zone : new ArrayList<>(adzConfigs.values())) {
            if (zone.adzUnionType == 1 || zone.adzUnionType == UNION_TYPE_GAME || TextUtils.isEmpty(zone.adzCode)) {
                continue;
            }
            BaseAdController2 controller = controllers.get(zone.adzCode);
            if (controller != null) {
                // Same kind: the controller keeps its loaded ads and takes the new zone config.
                // Another kind, such as a video zone whose rule changes to REQ_RULE_MIX_CLUSTER,
                // closes the old controller before a new one is made.
                if (controller.getClass() == getControllerClass(zone)) {
                    controller.reSetConfig(zone);
                    continue;
                }
                closeController(controller);
            }
            // A zone whose class matches no kind gets no new controller.
            controller = newController(activity, zone);
            if (controller != null) {
                controllers.put(zone.adzCode, controller);
                DauLog.LogDForConfig(TAG + "zone " + zone.adzCode + " controller " + controller.getClass().getSimpleName());
            }
        }
    }

    static Class<?> getControllerClass(AdzConfig3 zone) {
        // The cluster test comes first, so a rule accepted by isClusterReqRule gives a cluster
        // controller whatever its number; other video rules then pick mix-cluster, DAU video, or
        // the plain VideoController.
        boolean cluster = AdzConfigManager.getInstance().isClusterReqRule(zone.reqOpzRule);
        if (zone instanceof InterstitialAdConfig) {
            return cluster ? DauClusterInterstitialController.class : InterstitialController.class;
        }
        if (zone instanceof AdPlatConfig2) {
            if (cluster) {
                return DauClusterVideoController.class;
            }
            if (zone.reqOpzRule == REQ_RULE_MIX_CLUSTER) {
                return DauMixClusterVideoController.class;
            }
            return zone.reqOpzRule == REQ_RULE_DAU_VIDEO ? DauVideoController.class : VideoController.class;
        }
        // The order of these checks decides for a zone that matches several classes: a hot AdInfo
        // is tested before AdPlatConfig3 and AdBidConfig.
        if (zone instanceof AdInfo && ((AdInfo) zone).hotsplash == 1) {
            return HotSplashController.class;
        }
        if (zone instanceof AdPlatConfig3) {
            return BannerController.class;
        }
        if (zone instanceof AdBidConfig) {
            return NativeController.class;
        }
        return null;
    }

    private BaseAdController2 newController(Activity activity, AdzConfig3 zone) {
        // Interstitial and video controllers share DauShowAdsManager's listener; banners and the
        // hot splash get this class's listeners, native zones none.
        AdControllerListener listener = DauShowAdsManager.getInstance().getDAUInterstitialVideoListener();
        Class<?> clazz = getControllerClass(zone);
        // The casts hold because getControllerClass chose the class from this same zone's type.
        if (clazz == InterstitialController.class) {
            return new InterstitialController((InterstitialAdConfig) zone, activity, listener);
        } else if (clazz == DauClusterInterstitialController.class) {
            return new DauClusterInterstitialController((InterstitialAdConfig) zone, activity, listener);
        } else if (clazz == VideoController.class) {
            return new VideoController((AdPlatConfig2) zone, activity, listener);
        } else if (clazz == DauClusterVideoController.class) {
            return new DauClusterVideoController((AdPlatConfig2) zone, activity, listener);
        } else if (clazz == DauMixClusterVideoController.class) {
            return new DauMixClusterVideoController((AdPlatConfig2) zone, activity, listener);
        } else if (clazz == DauVideoController.class) {
            return new DauVideoController((AdPlatConfig2) zone, activity, listener);
        } else if (clazz == HotSplashController.class) {
            return new HotSplashController(getSplashRoot(activity), (AdInfo) zone, activity, splashListener);
        } else if (clazz == BannerController.class) {
            return new BannerController((AdPlatConfig3) zone, activity, getBannerRoot(activity), bannerListener);
        } else if (clazz == NativeController.class) {
            return new NativeController((AdBidConfig) zone, activity, getNativeRoot(activity));
        }
        return null;
    }

    private static void closeController(BaseAdController2 controller) {
        // Only BaseAdController and AdController are closed; other BaseAdController2 kinds are
        // left as they are.
        if (controller instanceof BaseAdController) {
            ((BaseAdController) controller).close();
        } else if (controller instanceof AdController) {
            ((AdController) controller).close();
        }
    }

    public BaseAdController2 getController(String adzCode) {
        // An empty or null code gives null.
        return TextUtils.isEmpty(adzCode) ? null : controllers.get(adzCode);
    }

    private RelativeLayout getBannerRoot(Activity activity) {
        // Made once and added to the decor view at full width and wrap height, at the bottom; the
        // next Activity gets a new one only after onDestroy clears the field.
        if (bannerRoot == null) {
            bannerRoot = new RelativeLayout(activity);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(bannerRoot, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        return bannerRoot;
    }

    private RelativeLayout getNativeRoot(Activity activity) {
        // Made once and added centred on the decor view; native controllers draw into it.
        if (nativeRoot == null) {
            nativeRoot = new RelativeLayout(activity);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(nativeRoot, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return nativeRoot;
    }

    /** The controller of the native zone of this code, or of the first native zone. */
    public NativeController getNativeController(String adzCode) {
        // Falls back to any native controller when the code has none; with several native zones,
        // which comes first depends on the map's iteration order.
        BaseAdController2 controller = getController(adzCode);
        if (controller instanceof NativeController) {
            return (NativeController) controller;
        }
        for (BaseAdController2 c : controllers.values()) {
            if (c instanceof NativeController) {
                return (NativeController) c;
            }
        }
        return null;
    }

    private FrameLayout getSplashRoot(Activity activity) {
        // Made once, filling the decor view, so the hot splash covers the game.
        if (splashRoot == null) {
            splashRoot = new FrameLayout(activity);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(splashRoot, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return splashRoot;
    }

    /**
     * Shared by every banner, controller and AdMob alike; only a click does more than log, calling
     * onAdsClick2 with 0.
     */
    private final BannerAdListener2 bannerListener = new BannerAdListener2() {
        @Override
        public void onReceiveAdSuccess() {
            DauLog.LogDByDebug(TAG + "banner loaded");
        }

        @Override
        public void onReceiveAdFailed(String error) {
            DauLog.LogDByDebug(TAG + "banner failed " + error);
        }

        @Override
        public void onShowAd() {
            DauLog.LogDByDebug(TAG + "banner shown");
        }

        @Override
        public void onClickAd() {
            AdsSubInfoManager.getInstance().onAdsClick2(0);
        }

        @Override
        public void onCloseAd() {
            DauLog.LogDByDebug(TAG + "banner closed");
        }
    };

    /**
     * Keeps isHotSplashShowing true from show to close; a click calls onAdsClick2 with 2.
     */
    private final SplashAdListener splashListener = new SplashAdListener() {
        @Override
        public void onReceiveAdSuccess() {
            DauLog.LogDByDebug(TAG + "hot splash loaded");
        }

        @Override
        public void onReceiveAdFailed(String error) {
            DauLog.LogDByDebug(TAG + "hot splash failed " + error);
        }

        @Override
        public void onShowAd() {
            isHotSplashShowing = true;
        }

        @Override
        public void onClickAd() {
            AdsSubInfoManager.getInstance().onAdsClick2(2);
        }

        @Override
        public void onCloseAd() {
            isHotSplashShowing = false;
        }
    };

    /** The hot splash zone: the splash zone marked hot (hotsplash 1). */
    public AdInfo getHotSplashConfig() {
        // The first hot zone in configuration order.
        for (AdzConfig3 zone : adzConfigs.values()) {
            if (zone instanceof AdInfo && ((AdInfo) zone).hotsplash == 1) {
                return (AdInfo) zone;
            }
        }
        return null;
    }

    /**
     * The app came back from the background: the hot splash shows, unless the player removed the
     * ads, a full-screen ad or a splash is already on screen, or the game is not running.
     */
    public boolean showHotSplash() {
        AdInfo zone = getHotSplashConfig();
        // Any of these cases returns false without showing; the app-state listener ignores the
        // result.
        if (zone == null || mGameAct == null || isHotSplashShowing || DauShowAdsManager.getInstance().isIntVideoShow()
                || com.renralin.core.AdsManager.getInstance().isOpenRemoveAds()) {
            return false;
        }
        // isAdmobZone returned true only because admobManager is non-null.
        if (isAdmobZone(zone.adzCode)) {
            return admobManager.showHotSplash();
        }
        BaseAdController2 controller = controllers.get(zone.adzCode);
        // Shows only an ad already loaded; nothing is requested here when none is.
        if (controller instanceof HotSplashController && ((HotSplashController) controller).isLoaded()) {
            ((HotSplashController) controller).show();
            return true;
        }
        return false;
    }

    public boolean isHotSplashShowing() {
        return isHotSplashShowing;
    }

    /** The game showed its first scene. */
    public void onEnterGame() {
        if (getAdmobManager() != null) {
            admobManager.loadAdsFirstinit();
        }
    }

    public void pause() {
        // Show counters pause first, then the AdMob manager (only while an Activity is set), then
        // every controller kind that can pause; resume mirrors this order.
        ShowNumUtil.getInstance().pause();
        if (getAdmobManager() != null && mGameAct != null) {
            admobManager.pause(mGameAct);
        }
        for (BaseAdController2 controller : controllers.values()) {
            if (controller instanceof BaseAdController) {
                ((BaseAdController) controller).pause();
            } else if (controller instanceof AdController) {
                ((AdController) controller).pause();
            }
        }
    }

    public void resume() {
        ShowNumUtil.getInstance().resume();
        if (getAdmobManager() != null && mGameAct != null) {
            admobManager.resume(mGameAct);
        }
        for (BaseAdController2 controller : controllers.values()) {
            if (controller instanceof BaseAdController) {
                ((BaseAdController) controller).resume();
            } else if (controller instanceof AdController) {
                ((AdController) controller).resume();
            }
        }
    }

    /** The game Activity is gone: its zones close and take no more requests. */
    public void onDestroy() {
        // Controllers close before the AdMob manager is destroyed; the manager is told only while
        // an Activity was set.
        for (BaseAdController2 controller : controllers.values()) {
            closeController(controller);
        }
        controllers.clear();
        if (getAdmobManager() != null && mGameAct != null) {
            admobManager.onDestroy();
        }
        // The roots are forgotten so the next Activity's decor view gets new ones.
        bannerRoot = null;
        splashRoot = null;
        nativeRoot = null;
        // Cleared last, so startRequestAds treats the next Activity as new.
        mGameAct = null;
    }

    /** The network SDKs get the current child and consent flags. */
    public void updatePrivacyStates() {
        // Every starter in the build gets a fresh instance and updatePrivacyStates; one failing
        // does not stop the others.
        for (String name : SDK_ADAPTER_CLASS_NAMES) {
            try {
                Class<?> clazz = Class.forName("com.jh.adapters." + name);
                clazz.getMethod("updatePrivacyStates").invoke(clazz.getConstructor().newInstance());
            } catch (ClassNotFoundException e) {
                // the network is not in this build
            } catch (Throwable e) {
                DauLog.LogE(TAG + "privacy update failed " + name + " " + e);
            }
        }
    }

    // ---- banners ----

    /** The banner zone (BANNER) shows at the top or the bottom of the game. */
    public void showBanner(final int position, final boolean isTop) {
        // Under AdMob the collapsible BANNER2 is tried first when ready, then BANNER3 when ready,
        // else the plain banner; the flag lets getBannerHeight report the AdMob height.
        if (isAdmobZone("BANNER")) {
            final BaseAdsManager admob = admobManager;
            isAdmobBannerShown = true;
            if (isAdmobZone("BANNER2") && admob.isCollaspBannerReady()) {
                // a collapsible banner that cannot show falls back to the normal one
                admob.setCollaspBannerShowListener(new listeners.CollapsibleBannerListener() {
                    @Override
                    public void onCollaspBannerResult() {
                        admob.showBanner(position, isTop, 0);
                    }
                });
                admob.showCollaspBanner(position, true, 0);
            } else if (isAdmobZone("BANNER3") && admob.isBanner3Ready()) {
                admob.showBanner3(position, isTop, 0);
            } else {
                admob.showBanner(position, isTop, 0);
            }
            return;
        }
        BaseAdController2 controller = controllers.get("BANNER");
        // Without a banner controller, none made yet or no BANNER zone, nothing shows.
        if (!(controller instanceof BannerController)) {
            return;
        }
        // The root moves to the top or the bottom, with bannerDstY as top margin only at the top:
        // after setBannerDstY(120) a top banner sits 120 px below the top edge.
        if (bannerRoot != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerRoot.getLayoutParams();
            params.gravity = isTop ? Gravity.TOP : Gravity.BOTTOM;
            params.topMargin = isTop ? bannerDstY : 0;
            bannerRoot.setLayoutParams(params);
        }
        ((BannerController) controller).show();
    }

    public void hideBanner() {
        // Hides every banner: all three AdMob slots and the controller banner.
        isAdmobBannerShown = false;
        if (getAdmobManager() != null) {
            admobManager.hiddenBanner();
            admobManager.hiddenCollaspBanner();
            admobManager.hiddenBanner3();
        }
        BaseAdController2 controller = controllers.get("BANNER");
        if (controller instanceof BannerController) {
            ((BannerController) controller).hide();
        }
    }

    public void setBannerDstY(int dstY) {
        bannerDstY = dstY;
    }

    /** Height of the banner on screen, 0 while none shows. */
    public int getBannerHeight() {
        // AdMob height is reported only while the game's last call was showBanner.
        if (isAdmobZone("BANNER")) {
            return isAdmobBannerShown ? admobManager.getBannerHeight() : 0;
        }
        BaseAdController2 controller = controllers.get("BANNER");
        // The root's laid-out height, which is 0 before layout.
        if (controller instanceof BannerController && ((BannerController) controller).isShow() && bannerRoot != null) {
            return bannerRoot.getHeight();
        }
        return 0;
    }

    // ---- cold splash ----

    /**
     * The cold splash's timeout mode for this launch (ColdSplashTimeoutPolicy: 1 wait the
     * configured time, 2 enter the game at once, 3 wait longer), chosen from the splash zone's
     * custom parameters and the launch counts it asks to keep; 0 without a splash zone.
     */
    public synchronized int selectColdSplashTimeoutMode() {
        // Called on every applyConfig; the first configuration with a SPLASH zone records this
        // launch and picks the mode, and later calls return the stored mode without counting
        // again.
        AdzConfig3 splash = getAdsConfig("SPLASH");
        if (splash == null || coldSplashTimeoutMode != 0) {
            return coldSplashTimeoutMode;
        }
        ColdSplashTimeoutPolicy policy = ColdSplashTimeoutPolicy.parse(splash.customParams);
        ColdSplashLaunchCounter.LaunchCounts counts = ColdSplashLaunchCounter.recordLaunch(policy.hasLifeRanges(), policy.hasDayRanges());
        coldSplashTimeoutMode = policy.selectMode(counts.getLifeCount(), counts.getDayCount());
        return coldSplashTimeoutMode;
    }

    public int getColdSplashTimeoutMode() {
        return coldSplashTimeoutMode;
    }

    // ---- configuration queries ----

    public AdzConfig3 getAdsConfig(String adzCode) {
        return TextUtils.isEmpty(adzCode) ? null : adzConfigs.get(adzCode);
    }

    public AdNetworkConfig getChildConfig(String unionId, String idValue) {
        if (TextUtils.isEmpty(unionId) || TextUtils.isEmpty(idValue)) {
            return null;
        }
        // Keyed as setChildConfigs stored it, union id then child id: ("u1", "c2") reads "u1c2".
        return unionChildConfigs.get(unionId + idValue);
    }

    /** The interstitial zone: playinters 3 is the game-play one (INTERSTITAL5), 0 INTERSTITAL. */
    public InterstitialAdConfig getIntersConfig(int adzType, int playinters) {
        // Any other playinters value reads INTERSTITAL; a zone whose adzType differs gives null.
        AdzConfig3 config = getAdsConfig(playinters == 3 ? "INTERSTITAL5" : "INTERSTITAL");
        if (config instanceof InterstitialAdConfig && config.adzType == adzType) {
            return (InterstitialAdConfig) config;
        }
        return null;
    }

    /** Video zone by index: 0 VIDEO, n VIDEO(n+1) (2 is the custom video VIDEO3). */
    public AdPlatConfig2 getVideoConfig(int adzType, int index) {
        AdzConfig3 config = getAdsConfig(getIndexedCode("VIDEO", index));
        if (config instanceof AdPlatConfig2 && config.adzType == adzType) {
            return (AdPlatConfig2) config;
        }
        return null;
    }

    /** Banner zone by index: 0 BANNER, 1 BANNER2 (collapsible), 2 BANNER3. */
    public AdPlatConfig3 getBannerConfig(int adzType, int index) {
        AdzConfig3 config = getAdsConfig(getIndexedCode("BANNER", index));
        if (config instanceof AdPlatConfig3 && config.adzType == adzType) {
            return (AdPlatConfig3) config;
        }
        return null;
    }

    static String getIndexedCode(String base, int index) {
        // Index 0 or less gives the base; VIDEO with index 1 gives VIDEO2, index 2 gives VIDEO3.
        return index <= 0 ? base : base + (index + 1);
    }

    /** A zone may request ads while none of its show caps (timesLimit) is reached. */
    public boolean isRequestAds(String adzCode) {
        AdzConfig3 config = getAdsConfig(adzCode);
        // An unknown zone may not request.
        return config != null && ShowNumUtil.getInstance().canBaseConfigReqMaxNum(config);
    }

    public int getConfigRateSpaceTime() {
        // Falls back to 600 seconds if the interval is not positive.
        return rotaSpaceTime > 0 ? rotaSpaceTime : DEFAULT_RATE_SPACE_TIME;
    }

    /** The codes of the in-house (AdVanta) units of all zones' platforms. */
    public Set<String> getAdVantaSet() {
        Set<String> set = new HashSet<>();
        for (AdzConfig3 zone : adzConfigs.values()) {
            if (zone.adPlatDistribConfigs == null) {
                continue;
            }
            for (AdPlatConfig plat : zone.adPlatDistribConfigs) {
                // Same id folding as initPlatformSdks, so 99801 counts as 998; ids are trimmed and
                // duplicates across zones collapse in the set.
                int realId = plat.platId > 10000 ? plat.platId / 100 : plat.platId;
                if (realId == 998 && !TextUtils.isEmpty(plat.adIdVals)) {
                    for (String id : plat.adIdVals.split(",")) {
                        set.add(id.trim());
                    }
                }
            }
        }
        return set;
    }

    // ---- interstitial and video shared cache pools ----

    /** A code of a "8" zone (INTERSTITAL8…, VIDEO8…) stands for its base zone. */
    public String convertShare8AdzCode(String adzCode) {
        if (TextUtils.isEmpty(adzCode)) {
            return "";
        }
        // contains, not equals: any code holding INTERSTITAL8, such as INTERSTITAL81, maps to
        // INTERSTITAL, and the interstitial test runs before the video one.
        if (adzCode.contains("INTERSTITAL8")) {
            return "INTERSTITAL";
        }
        if (adzCode.contains("VIDEO8")) {
            return "VIDEO";
        }
        return adzCode;
    }

    /**
     * The other zones whose ads may serve this zone's request: the interstitial and video zones
     * that, like this one, run under the cluster request rule. Never null.
     */
    public HashSet<String> getIntVideoShareCachePools(String adzCode) {
        HashSet<String> pools = new HashSet<>();
        AdzConfig3 config = getAdsConfig(adzCode);
        // An unknown zone, or one outside the cluster rule, shares with nobody and gets an empty
        // set.
        if (config == null || !AdzConfigManager.getInstance().isClusterReqRule(config.reqOpzRule)) {
            return pools;
        }
        for (AdzConfig3 zone : adzConfigs.values()) {
            // Only adzType 1 and 4 zones join pools; each is added by its base code, so
            // INTERSTITAL8 and INTERSTITAL count once.
            if ((zone.adzType == 1 || zone.adzType == 4) && !TextUtils.equals(zone.adzCode, adzCode)
                    && AdzConfigManager.getInstance().isClusterReqRule(zone.reqOpzRule)) {
                pools.add(convertShare8AdzCode(zone.adzCode));
            }
        }
        // The request's own base is removed last: for a request on INTERSTITAL8 the loop may have
        // added INTERSTITAL, and this takes it out.
        pools.remove(convertShare8AdzCode(adzCode));
        return pools;
    }

    /**
     * Video may serve the game's interstitial request in the current scene once the scene has had
     * "video_to_int" interstitial shows (INTERSTITAL custom parameter; unset never).
     */
    public boolean currentSceneCanVideoAllToIn1(int extraShows) {
        AdzConfig3 config = getAdsConfig("INTERSTITAL");
        if (config == null || config.customParams == null) {
            return false;
        }
        // Missing or unparseable gives -1, which never allows, and 0 allows from the first
        // request; video_to_int 2 with one counted show and extraShows 1 gives 1 + 1 >= 2,
        // allowed.
        int need = CommonUtils.parseInt(config.customParams.get("video_to_int"), -1);
        return need >= 0 && currentInt1Count + extraShows >= need;
    }

    /** An interstitial may serve the game's video request ("int_to_video" = 1 on VIDEO). */
    public boolean currentSceneCanIntAllToVideo1() {
        AdzConfig3 config = getAdsConfig("VIDEO");
        // Only the exact string "1" enables it.
        return config != null && config.customParams != null && "1".equals(config.customParams.get("int_to_video"));
    }

    public void addCurrentInt1Count() {
        currentInt1Count++;
    }

    /** The game's interstitial scene; a new scene restarts its interstitial count. */
    public void setInterName(String interName) {
        String name = interName == null ? "" : interName;
        // Null counts as empty; only a change of name restarts the count, so repeated calls with
        // the same scene keep counting.
        if (!TextUtils.equals(name, mInterName)) {
            currentInt1Count = 0;
        }
        mInterName = name;
    }

    // ---- shows ----

    /** The zone to show for a request: the requested one unless a pool zone holds a better ad. */
    public String getShowComparePriceAdzCode(String expectAdzCode) {
        String best = expectAdzCode;
        // The requested zone wins ties because a pool zone must be strictly higher; a zone holding
        // nothing counts -1.
        double bestPrice = getZonePrice(expectAdzCode);
        for (String code : getIntVideoShareCachePools(expectAdzCode)) {
            // A video zone may take an interstitial request only when video_to_int is met, and an
            // interstitial zone a video request only under int_to_video; other pairs are always
            // allowed. A request on INTERSTITAL priced 1.2 with VIDEO at 3.0 and video_to_int met
            // returns VIDEO.
            boolean allowed = code.contains("VIDEO") && expectAdzCode.contains("INTERSTITAL") ? currentSceneCanVideoAllToIn1(0)
                    : !code.contains("INTERSTITAL") || !expectAdzCode.contains("VIDEO") || currentSceneCanIntAllToVideo1();
            double price = getZonePrice(code);
            if (allowed && price > bestPrice) {
                best = code;
                bestPrice = price;
            }
        }
        return best;
    }

    /** The price of the best ad the zone holds, -1 when it holds none. */
    double getZonePrice(String adzCode) {
        if (isAdmobZone(adzCode)) {
            // An AdMob zone has a price only while ready, else -1.
            return isZoneLoaded(adzCode) ? admobManager.getCacheBestPrice(adzCode) : -1;
        }
        BaseAdController2 controller = controllers.get(adzCode);
        if (controller instanceof BaseAdController) {
            return ((BaseAdController) controller).getCacheBestPrice();
        }
        if (controller instanceof AdController) {
            return ((AdController) controller).getCacheBestPrice();
        }
        return -1;
    }

    public void showInterstitial(String adzCode, AdControllerListener.TryShowCallback callback) {
        // Only INTERSTITAL and INTERSTITAL5 have AdMob slots; another AdMob code falls to the
        // controller map, which holds no type 1 zones, and fails as no zone.
        if (isAdmobZone(adzCode) && ("INTERSTITAL".equals(adzCode) || "INTERSTITAL5".equals(adzCode))) {
            if ("INTERSTITAL5".equals(adzCode)) {
                admobManager.showGamePlayInterstitial(callback);
            } else {
                admobManager.showInterstitial(callback);
            }
            return;
        }
        BaseAdController2 controller = controllers.get(adzCode);
        if (controller instanceof InterstitialController) {
            ((InterstitialController) controller).show(callback);
        } else if (controller instanceof DauClusterInterstitialController) {
            ((DauClusterInterstitialController) controller).show(callback);
        } else {
            // A null callback means the failure is silent.
            notifyNoZone(adzCode, callback);
        }
    }

    public void showInterstitial4(AdControllerListener.TryShowCallback callback) {
        showInterstitial("INTERSTITAL4", callback);
    }

    public void showGamePlayInterstitial(AdControllerListener.TryShowCallback callback) {
        showInterstitial("INTERSTITAL5", callback);
    }

    public void showVideo(String adzCode, AdControllerListener.TryShowCallback callback) {
        // Only VIDEO and VIDEO3 have AdMob video slots; other AdMob codes fall through to the
        // controller map.
        if (isAdmobZone(adzCode) && ("VIDEO".equals(adzCode) || "VIDEO3".equals(adzCode))) {
            if ("VIDEO3".equals(adzCode)) {
                admobManager.showCustomVideo(callback);
            } else {
                admobManager.showVideo(callback);
            }
            return;
        }
        BaseAdController2 controller = controllers.get(adzCode);
        if (controller instanceof VideoController) {
            ((VideoController) controller).show(callback);
        } else if (controller instanceof DauClusterVideoController) {
            ((DauClusterVideoController) controller).show(callback);
        } else if (controller instanceof DauMixClusterVideoController) {
            ((DauMixClusterVideoController) controller).show(callback);
        } else if (controller instanceof DauVideoController) {
            ((DauVideoController) controller).show(callback);
        } else {
            notifyNoZone(adzCode, callback);
        }
    }

    public void showCustomVideo(AdControllerListener.TryShowCallback callback) {
        showVideo("VIDEO3", callback);
    }

    private void notifyNoZone(String adzCode, AdControllerListener.TryShowCallback callback) {
        if (callback != null) {
            callback.onTryShowFailed(adzCode, "no zone " + adzCode);
        }
    }

    public boolean isVideoReady(String adzCode) {
        return isZoneLoaded(adzCode);
    }

    public boolean isInterstitialReady(String adzCode) {
        return isZoneLoaded(adzCode);
    }

    private boolean isZoneLoaded(String adzCode) {
        if (isAdmobZone(adzCode)) {
            // Only these four AdMob codes can be ready; any other AdMob code, banners included,
            // never is.
            switch (adzCode) {
                case "INTERSTITAL":
                    return admobManager.isInterstitialReady();
                case "INTERSTITAL5":
                    return admobManager.isGamePlayInterstitialReady();
                case "VIDEO":
                    return admobManager.isVideoReady();
                case "VIDEO3":
                    return admobManager.isCustomVideoReady();
                default:
                    return false;
            }
        }
        BaseAdController2 controller = controllers.get(adzCode);
        if (controller instanceof BaseAdController) {
            return ((BaseAdController) controller).isLoaded();
        }
        return controller instanceof AdController && ((AdController) controller).isLoaded();
    }

    /** Asks the zone for an ad now (the game's request for a video). */
    public void requestAds(String adzCode) {
        // For AdMob only video codes load here, VIDEO3 the custom slot and every other VIDEO code
        // the main one; other AdMob codes find no controller and load nothing.
        if (isAdmobZone(adzCode) && adzCode.startsWith("VIDEO")) {
            if ("VIDEO3".equals(adzCode)) {
                admobManager.loadCustomVideo();
            } else {
                admobManager.loadVideo();
            }
            return;
        }
        BaseAdController2 controller = controllers.get(adzCode);
        // The two controller families start loading through differently named methods.
        if (controller instanceof BaseAdController) {
            ((BaseAdController) controller).requestAdapters();
        } else if (controller instanceof AdController) {
            ((AdController) controller).requestAds();
        }
    }

    /** The player pressed the video button. */
    public void reportVideoClick(String adzCode) {
        // Any AdMob code other than VIDEO3 counts as the main video.
        if (isAdmobZone(adzCode)) {
            if ("VIDEO3".equals(adzCode)) {
                admobManager.reportCustomVideoClick();
            } else {
                admobManager.reportVideoClick();
            }
            return;
        }
        BaseAdController2 controller = controllers.get(adzCode);
        if (controller instanceof VideoController) {
            ((VideoController) controller).reportVideoClick();
        } else if (controller instanceof DauClusterVideoController) {
            ((DauClusterVideoController) controller).reportVideoClick();
        } else if (controller instanceof DauMixClusterVideoController) {
            ((DauMixClusterVideoController) controller).reportVideoClick();
        } else if (controller instanceof DauVideoController) {
            ((DauVideoController) controller).reportVideoClick();
        }
    }

    /** Tells the game whether its reward button can show a video (1) or not (0). */
    public void checkVideo1ButtonStatus() {
        // 1 when either VIDEO or VIDEO3 is ready; the other two button checks give the same
        // answer.
        AdsSubInfoManager.getInstance().setRewardVideoButtonState(isVideoReady("VIDEO") || isVideoReady("VIDEO3") ? 1 : 0);
    }

    public void checkVideo3ButtonStatus() {
        checkVideo1ButtonStatus();
    }

    public void checkVideoButtonStatus() {
        checkVideo1ButtonStatus();
    }

    /** The game asked the zone for a show (request report, upType 5). */
    public void reportGameAdsRequest(String adzCode) {
        if (isAdmobZone(adzCode)) {
            admobManager.reportGameAdsRequest(adzCode);
            return;
        }
        BaseAdController2 controller = controllers.get(adzCode);
        if (controller != null) {
            controller.reportPlatformRequest();
        }
    }

    /** The zone's show reached the screen (back report, upType 6). */
    public void reportGameAdsBack(String adzCode) {
        if (isAdmobZone(adzCode)) {
            admobManager.reportGameAdsBack(adzCode);
            return;
        }
        BaseAdController2 controller = controllers.get(adzCode);
        if (controller != null) {
            controller.reportPlatformBack();
        }
    }

    /**
     * Only controller zones count; AdMob zones have no entry and are skipped.
     */
    public void addNonApiShowCount(String adzCode, int platId) {
        BaseAdController2 controller = controllers.get(adzCode);
        if (controller != null) {
            controller.addNonApiShowCount(platId);
        }
    }

    public void tryMoveAdvantaAdsCache(String adzCode) {
        BaseAdController2 controller = controllers.get(adzCode);
        if (controller != null) {
            controller.tryMoveAdvantaAdsCache();
        }
    }

    /** The price a shared-pool show won at becomes the zone's exploratory price. */
    public void upDateIntVideoExploratoryPrice(String adzCode, double price) {
        BaseAdController2 controller = controllers.get(adzCode);
        if (controller != null) {
            controller.saveExploratoryPrice(price);
        }
    }

    /** Every zone of the shown zone's pool explores from the shown price next. */
    public void resetIntVideoShareExploratoryPrice(String adzCode, String realAdzCode, double price) {
        // Every pool member except the zone actually shown gets the price; the requested zone is
        // never in its own pool, so it is not updated here.
        for (String code : getIntVideoShareCachePools(adzCode)) {
            if (!TextUtils.equals(code, realAdzCode)) {
                upDateIntVideoExploratoryPrice(code, price);
            }
        }
    }

    /** A shared-pool show closed: the zone loads its next ad. */
    public void onIntVideoShareCloseRequest(String adzCode, String realAdzCode) {
        onAdCloseRequest(adzCode);
    }

    public void onAdCloseRequest(String adzCode) {
        BaseAdController2 controller = controllers.get(adzCode);
        if (controller != null) {
            controller.onAdCloseRequest();
        }
    }

    /**
     * Asks the ad config server for the configuration now and then every
     * getConfigRateSpaceTime() seconds; a new one is applied, with its request interval.
     */
    private void startConfigRequests(Application app) {
        // One request queue and config manager for the process, made only from init.
        final com.jh.configmanager.AdConfigManager configManager = new com.jh.configmanager.AdConfigManager(app,
                com.android.volley.VolleySingleton.newRequestQueue(app, new com.android.volley.RequestQueueConfig()));
        configManager.setConfigChangeListener(new com.jh.configmanager.AdConfigManager.ConfigChangeListener() {
            @Override
            public void onConfigChange(AdzConfig config) {
                // The new configuration is applied first, so initPlatformSdks sees platforms it
                // newly names.
                applyConfig(config);
                // the SDKs of platforms the new configuration names start too
                initPlatformSdks(mApp);
                configManager.resetSpaceTime();
            }
        });
        CustomUserSegments.setOnUserSegmentChangedListener(new CustomUserSegments.UserSegmentChangeListener() {
            @Override
            public void onUserSegmentChanged(String userSegmentValue) {
                // A changed user segment asks for the configuration again at once.
                configManager.startReqCfg();
            }
        });
        // The first request goes out here; the listener above handles this answer and later ones.
        configManager.ReqRotaConfig();
    }
}
