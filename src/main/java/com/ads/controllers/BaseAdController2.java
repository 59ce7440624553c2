/*
 * Base controller for one ad placement that holds the current config, the adapter being shown, its
 * price, and the counters that gate API ad requests and caching. init reads the static platform-id
 * fields of each class in adapters by reflection and fills four lookup tables (waterfall, C2S,
 * BKS, S2S). The lookups then map a platform id to an adapter class or bid type, first reducing
 * ids above 10000 by dividing by 100. The gating methods read api_show_interval, api_show_delay
 * and api_show_multiple from customParams and combine them with nonApiShowCount, showPrice,
 * lastClickVideoTime and videoApiRequestEnabled. The report methods build a shared parameter map
 * from config and send it with a numeric upType code.
 */
package com.ads.controllers;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import config.AdPlatConfig;
import config.AdzConfig3;
import listeners.AdControllerListener.TryShowCallback;

import com.common.common.utils.CacheCleaner;
import com.common.common.utils.CommonUtils;
import com.jh.adapters.AdapterBase2;
import com.jh.adapters.AdapterUtils;
import com.jh.report.MediationReportHelper;
import com.raltevex.sdk.AdsEventReporter;
import com.ads.utils.AdPriceUtils;
import com.utils.AdsBidType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseAdController2 {
    protected String AdType;
    /**
     * config is the placement config that every report and gate in this class reads; reSetConfig
     * replaces it without rebuilding the platform tables.
     */
    protected AdzConfig3 config, newConfig;
    protected volatile AdapterBase2 adapter;
    protected volatile AdapterBase2 mShowAdapter;//当前显示广告资源
    protected volatile double showPrice;

    protected volatile long lastClickVideoTime;

    private String TAG = "DAUBaseController";
    /**
     * -1 means counting has not started: addNonApiShowCount only increments from 0 upward, so the
     * value stays -1 until an API show or resetNonApiShowCount sets it to 0, and while it is -1
     * the interval checks never block.
     */
    protected int nonApiShowCount = -1;//没有API填充时展示次数
    protected volatile boolean videoApiRequestEnabled;//视频API是否允许获取

    /**
     * Keyed by the adapter's plat id; clearAdvantaApiAdsCache empties it when the config no longer
     * sets a delay or an interval.
     */
    protected final ConcurrentHashMap<Integer, AdapterBase2> advantaApiAdsCache = new ConcurrentHashMap<>();//允许被缓存的API广告资源

    /**
     * Must be set before init, because setClassPlatIdMap returns at once when this is null and
     * leaves every lookup table empty.
     */
    protected List<Class<?>> adapters = null;

    /**
     * 平台的class
     */
    private HashMap<Integer, Class<?>> mAdapterPlatId = new HashMap<>(); // 建立platId 与 adapter的关系
    private HashMap<Integer, Class<?>> mAdapterC2SPlatId = new HashMap<>(); // 建立platId 与 adapter的关系   C2S
    private HashMap<Integer, Class<?>> mAdapterBKSPlatId = new HashMap<>(); // 建立platId 与 adapter的关系   bks
    private HashMap<Integer, Class<?>> mAdapterS2SPlatId = new HashMap<>(); // 建立platId 与 adapter的关系   S2S


    private volatile boolean isPossiblyShowActivity = false;//当前的 config 是否被显示出来

    /**
     * -1 means neither the waterfall nor the bidding state has been recorded yet.
     */
    protected int AdState = -1;
    protected int STATE_WATERFALL_WIN = 0;
    protected int STATE_BIDDING_WIN = 1;
    /**
     * Wall-clock milliseconds held as a double; reportRotaRequestAd resets it and the no-argument
     * reportRotaRequestAdSuccess measures from it.
     */
    protected double startRotaTime = System.currentTimeMillis();
    /**
     * Elapsed times in rotation reports are capped at 300 seconds.
     */
    private final double limitTime = 5 * 60;//限制上报秒数


    private void log(String log) {
    }

    public BaseAdController2() {

    }

    /**
     * 初始化平台 class 映射
     */
    public void init(Context context) {
        setClassPlatIdMap();
        if (config != null) {
            log( " adzCode " + config.adzCode + " 流量分组自定义参数 customParams ："+config.customParams);
        }

    }


    /**
     * When config is null the map comes back empty, so the report carries only upType.
     */
    private HashMap<String, Object> getHasMapParam(int platId) {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (config != null) {
            hashMap.put("adzType", config.adzType);
            hashMap.put("platformId", platId);
            hashMap.put("adzId", config.adzId);
            hashMap.put("setId", config.setId);
            hashMap.put("flowGroupId", config.flowGroupId);
            hashMap.put("rotaId", config.rotaId);
            hashMap.put("adzReserved", config.adzReserved);
            hashMap.put("setReserved", config.setReserved);
            hashMap.put("flowGroupReserved", config.flowGroupReserved);
            hashMap.put("rotaReserved", config.rotaReserved);
            MediationReportHelper.addAdsCommonParams(hashMap);
            // Put after the common params, so this scene value replaces any scene key those params
            // added.
            hashMap.put("scene", AdPriceUtils.getInstance().getSceneAdzCode(config.adzCode));
        }
        return hashMap;
    }

    public void onAdCloseRequest() {
        // no op
    }

    /**
     * adplat   转为类对象
     */
    private void setClassPlatIdMap() {
        if (adapters == null) {
            return;
        }
        // Each adapter class can register up to four ids in each family through static fields
        // named with suffixes 2 to 4; an id declared by two classes maps to whichever class comes
        // later in the list.
        for (Class clazz : adapters) {
            Field[] fields = clazz.getDeclaredFields();
            if (fields == null || fields.length < 1) {
                continue;
            }
            for (Field field : fields) {
                // Lets private static fields be read as well as public ones.
                field.setAccessible(true);
                if (Modifier.isStatic(field.getModifiers())) {
                    String name = field.getName();
                    switch (name) {
                        case "ADPLAT_ID":
                        case "ADPLAT_ID2":
                        case "ADPLAT_ID3":
                        case "ADPLAT_ID4":
                            try {
                                // A null receiver works because only static fields reach this
                                // point.
                                int platId = field.getInt(null);
                                mAdapterPlatId.put(platId, clazz);
                            } catch (IllegalAccessException e) {

                            }
                            break;
                        case "ADPLAT_C2S_ID":
                        case "ADPLAT_C2S_ID2":
                        case "ADPLAT_C2S_ID3":
                        case "ADPLAT_C2S_ID4":
                            try {
                                int platId = field.getInt(null);
                                mAdapterC2SPlatId.put(platId, clazz);
                            } catch (IllegalAccessException e) {

                            }

                            break;
                        case "ADPLAT_BKS_ID":
                        case "ADPLAT_BKS_ID2":
                        case "ADPLAT_BKS_ID3":
                        case "ADPLAT_BKS_ID4":
                            try {
                                int platId = field.getInt(null);
                                mAdapterBKSPlatId.put(platId, clazz);
                            } catch (IllegalAccessException e) {

                            }

                            break;
                        case "ADPLAT_S2S_ID":
                        case "ADPLAT_S2S_ID2":
                        case "ADPLAT_S2S_ID3":
                        case "ADPLAT_S2S_ID4":
                            try {
                                int platId = field.getInt(null);
                                mAdapterS2SPlatId.put(platId, clazz);
                            } catch (IllegalAccessException e) {

                            }
                            break;
                    }

                }
            }

        }
    }

    /**
     * 根据 adPlatId 获取平台对象
     * 如果平台类没有找到或者无法调用，返回 null
     */
    Class<?> getPlatClass(int adPlatId2) {
        // Ids above 10000 carry two extra trailing digits, so integer division drops them, for
        // example 65003 becomes 650.
        if (adPlatId2 > 10000) {
            adPlatId2 /= 100;
        }
        if (mAdapterPlatId.containsKey(adPlatId2)) {
            return mAdapterPlatId.get(adPlatId2);
        }

        // An id with no adapter of its own but known to AdapterUtils.getApiIds falls back to the
        // class registered under id 0, which is null if no class declared id 0.
        if (AdapterUtils.getApiIds(adPlatId2) != null) {
            return mAdapterPlatId.get(0);
        }

        return null;
    }

    protected Class<?> getClassByBidAdPlatId(int platIdParam) {
        // After the same id reduction, S2S is checked before C2S and C2S before BKS, so an id
        // found in several tables resolves to the first match.
        int platId = platIdParam > 10000 ? platIdParam / 100 : platIdParam;
        if (mAdapterS2SPlatId.containsKey(platId)) {
            return mAdapterS2SPlatId.get(platId);
        }
        if (mAdapterC2SPlatId.containsKey(platId)) {
            return mAdapterC2SPlatId.get(platId);
        }
        if (mAdapterBKSPlatId.containsKey(platId)) {
            return mAdapterBKSPlatId.get(platId);
        }
        return null;
    }

    /**
     * 根据ortb 类型和 广告类型 获取 对应的 class
     */
    protected Class<?> getClassByOrtbMaterial(int ortbType, int assetType) {
        // With no ortb type the asset type chooses the S2S class: 0 gives S2S id 1, 1 or 4 give
        // S2S id 3, and any other value gives null.
        if (ortbType == 0) {
            //没有指定ortb   根据广告类型分配
            switch (assetType) {
                case 0:
                    return mAdapterS2SPlatId.get(1);
                case 1:
                case 4:
                    return mAdapterS2SPlatId.get(3);
                default:
                    return null;
            }
        } else {
            // A nonzero ortb type is used directly as the S2S platform id.
            return mAdapterS2SPlatId.get(ortbType);


        }
    }

    private void reportEventSever(HashMap<String, Object> hasMapParam, int upType) {
        hasMapParam.put("upType", upType);
        AdsEventReporter.getInstance().reportEventSever(hasMapParam);
    }

    public void saveExploratoryPrice(double loadPrice) {
        // no op
    }

    /**
     * 重新设置广告配置
     */
    public void reSetConfig(AdzConfig3 adzConfig3) {
        this.config = adzConfig3;
    }

    /**
     * 返回adzcode
     */
    public String getAdzCode() {
        if (config == null) return "";

        return config.adzCode;
    }

    public boolean canTriggerShareAdvantaShow() {
        return true;
    }

    /**
     * 获取广告类型  S2S  C2S BKS  WTF
     */
    protected AdsBidType getPlatIdBidType(int platIdParam) {
        // Uses the same order as getClassByBidAdPlatId; any id not found in the three bidding
        // tables, including unknown ids, counts as waterfall.
        int platId = platIdParam > 10000 ? platIdParam / 100 : platIdParam;
        if (mAdapterS2SPlatId.containsKey(platId)) {
            return AdsBidType.S2S;
        }
        if (mAdapterC2SPlatId.containsKey(platId)) {
            return AdsBidType.C2S;
        }
        if (mAdapterBKSPlatId.containsKey(platId)) {
            return AdsBidType.BKS;
        }
        return AdsBidType.WTF;
    }

    /**
     * 设置是否可以进行 视频API请求
     */
    protected void setVideoApiRequestEnabled(boolean videoApiRequestEnabled) {
        this.videoApiRequestEnabled = videoApiRequestEnabled;
    }

    public int getRequestAdsCount() {
        return 0;
    }

    /**
     * 设置当前展示广告的价格
     */
    protected void setShowPrice(double showPrice) {
        this.showPrice = showPrice;
    }

    /**
     * 尝试将平台能缓存的 平台拿去进行缓存
     */
    public void tryMoveAdvantaAdsCache() {
        // no op
    }

    /**
     * 添加展示次数， 根据 API广告 和非API广告 来进行计数
     */
    public void addNonApiShowCount(int platId) {
        // An API show restarts the count at 0, and later non-API shows add one each; for example
        // -1 stays -1, then an API show gives 0 and two non-API shows give 2.
        if (AdPriceUtils.getInstance().isApiAdsPlat(platId)) {
            //API广告   重新进行累加
            nonApiShowCount = 0;
        } else if (nonApiShowCount >= 0) {
            nonApiShowCount += 1;
        }
    }

    /**
     * 重置 非API广告展示次数
     */
    public void resetNonApiShowCount() {
        nonApiShowCount = 0;
    }

    public boolean canCacheAdvantaApiAdsByInterval(AdzConfig3 currentConfig3) {
        if (currentConfig3 == null) {
            //分流层没有控制,默认执行
            return true;
        } else {
            //根据 api_show_interval  频次判断 是否能够 进行缓存
            int adShowCountInterval = CommonUtils.toInt(currentConfig3.customParams.get("api_show_interval"), -1);
            // Example: interval 3 and count 1 is inside the window, but caching is refused only if
            // the rule is 777 or 0 or the code is VIDEO3; otherwise it still returns true.
            if (adShowCountInterval >= 1 && nonApiShowCount >= 0 && nonApiShowCount < adShowCountInterval) {
                //在 频次控制内   reqOpzRule 为 777、0 或 VIDEO3 时不缓存
                if (currentConfig3.reqOpzRule == 777 || currentConfig3.reqOpzRule == 0 || TextUtils.equals(currentConfig3.adzCode, "VIDEO3")) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean canCacheAdvantaApiAdsByInterval(@NonNull AdapterBase2 adapter, AdzConfig3 currentConfig3) {
        AdPlatConfig adPlatConfig = adapter.getAdPlatConfig();
        if (currentConfig3 == null || adPlatConfig == null || currentConfig3.customParams == null) {
            //分流层没有控制,默认执行
            return true;
        }
        // The interval limit applies only to adapters whose real plat id is 998 with ensure set to
        // 1; every other adapter may always be cached.
        if (AdPriceUtils.getInstance().getRealPlatId(adPlatConfig.platId) == 998 && adPlatConfig.ensure == 1) {
            //根据 api_show_interval  频次判断 是否能够 进行缓存
            return canCacheAdvantaApiAdsByInterval(currentConfig3);
        }
        return true;
    }

    /**
     * 判断 api广告是否可以被缓存
     *
     * @return false 不可被缓存  true 被缓存
     */
    public boolean canCacheAdvantaApiAds(@NonNull AdapterBase2 adapter) {
        AdzConfig3 currentConfig3 = adapter.getAdzConfig();
        AdPlatConfig adPlatConfig = adapter.getAdPlatConfig();
        if (currentConfig3 == null || adPlatConfig == null || currentConfig3.customParams == null) {
            //分流层没有控制,默认执行
        } else if (AdPriceUtils.getInstance().getRealPlatId(adPlatConfig.platId) == 998 && adPlatConfig.ensure == 1) {
            //配置了延时时间
            boolean isCanBeCache = CommonUtils.toDouble(currentConfig3.customParams.get("api_show_delay"), -1) > 0.0;
            if (isCanBeCache) {
                //reqOpzRule 为 777、0 或 VIDEO3 时不缓存
                if (currentConfig3.reqOpzRule == 777 || currentConfig3.reqOpzRule == 0 || TextUtils.equals(currentConfig3.adzCode, "VIDEO3")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 判断API广告价格是否达到 api_show_multiple 倍的展示价格
     */
    public boolean canLoadApiAds(@NonNull AdapterBase2 adapter) {
        AdzConfig3 currentConfig3 = adapter.getAdzConfig();
        AdPlatConfig adPlatConfig = adapter.getAdPlatConfig();
        boolean canLoad = true;
        if (currentConfig3 != null && adPlatConfig != null) {
            int realPlatId = AdPriceUtils.getInstance().getRealPlatId(adPlatConfig.platId);
            // Non-API platforms are never limited by price.
            if (!AdPriceUtils.getInstance().isApiAdsPlat(realPlatId)) {
                return true;
            }
            double showMultiple = CommonUtils.toDouble(currentConfig3.customParams.get("api_show_multiple"), -1);
            log(" canLoadApiAds api_show_multiple " + showMultiple);
            // Example: a multiple of 1.5 and a showPrice of 2.0 require an adapter price of at
            // least 3.0; if either value is 0 or less, the ad may load.
            if (showMultiple > 0 && showPrice > 0) {
                if (!(adapter.getAdPrice() >= showPrice * showMultiple)) {
                    canLoad = false;
                }
                log(" canLoadApiAds api_show_multiple " + showMultiple + " showPrice " + showPrice + " canLoadApiAds " + canLoad);
            }
        }
        return canLoad;
    }


    /**
     * 判断广告族是否能被请求
     */
    public boolean canRequestApiAds(int adPlatId, AdzConfig3 currentConfig3, AdapterBase2 aftRangeAdapter) {
        if (currentConfig3 != null && AdPriceUtils.getInstance().isApiAdsPlat(adPlatId)) {
            //视频 reqOpzRule 为 777、0 或 VIDEO3 时直接允许请求
            if (currentConfig3.adzType == 4 && (currentConfig3.reqOpzRule == 777 || currentConfig3.reqOpzRule == 0 || TextUtils.equals(currentConfig3.adzCode, "VIDEO3"))) {
                return true;
            }
            //先判断频次控制 是否达到
            int adShowCountInterval = CommonUtils.toInt(currentConfig3.customParams == null ? null : currentConfig3.customParams.get("api_show_interval"), -1);

            log(  " canRequestApiAds api_show_interval "+adShowCountInterval+" nonApiShowCount "+nonApiShowCount);
            // Same window as for caching: with interval 3, counts 0, 1 and 2 block the request and
            // count 3 lets it through.
            if (adShowCountInterval >= 1 && nonApiShowCount >= 0 && nonApiShowCount < adShowCountInterval) {
                //在 频次控制内
                log(  " canRequestApiAds false api_show_interval 限制 api_show_interval "+adShowCountInterval+" nonApiShowCount "+nonApiShowCount);
                return false;
            }

            if (currentConfig3.adzType == 4) {
                double apiShowDelay = CommonUtils.toDouble(currentConfig3.customParams == null ? null : currentConfig3.customParams.get("api_show_delay"), -1);
                // The delay is in seconds and is turned into milliseconds, for example 2.5 becomes
                // 2500.
                long delayTime = CommonUtils.toLong(apiShowDelay * 1000, -1L);
                //配置了延时且未允许视频API请求   不允许请求
                if (!videoApiRequestEnabled && delayTime > 0) {
                    log(  " canRequestApiAds false api_show_delay 限制 api_show_delay "+delayTime);
                    return false;
                } else if (aftRangeAdapter != null) {
                    aftRangeAdapter.setLastClickVideoTime(lastClickVideoTime);
                }
            }

            // Reached only when the request is allowed, so the adapter is marked reloadable just
            // for accepted API requests.
            if (aftRangeAdapter != null) {
                aftRangeAdapter.setCanReloadApiVideo(true);
            }
            log(  " canRequestApiAds true videoApiRequestEnabled "+videoApiRequestEnabled);
            return true;


        }
        // A null config or a non-API platform is always allowed.
        return true;
    }


    /**
     * 在config 变更后进行 check  已缓存的广告族
     */
    protected void clearAdvantaApiAdsCache() {
        int adShowCountInterval = -1;
        double apiShowDelay = -1;
        if (config != null && config.customParams != null) {
            adShowCountInterval = CommonUtils.toInt(config.customParams.get("api_show_interval"), -1);
            apiShowDelay = CommonUtils.toDouble(config.customParams.get("api_show_delay"), -1);
        }
        // While the config still sets a delay or an interval, cached API ads stay in place.
        if (apiShowDelay > 0 || adShowCountInterval >= 1) {
            return;
        }
        // Removing entries while iterating is allowed here because ConcurrentHashMap iterators are
        // weakly consistent.
        for (AdapterBase2 adapter : advantaApiAdsCache.values()) {
            //没有配置延时和频次   清除缓存
            adapter.setLoadFail();
            // The two-argument remove deletes the entry only if the key still maps to this same
            // adapter, so an adapter cached again in the meantime is kept.
            advantaApiAdsCache.remove(adapter.getAdPlatId(), adapter);
        }
    }

    public boolean isPossiblyShowActivity() {
        return isPossiblyShowActivity;
    }

    public void setPossiblyShowActivity(boolean possiblyShowActivity) {
        isPossiblyShowActivity = possiblyShowActivity;
    }

    /**
     * 获取视频二价信息
     */
    public HashMap<String, Double> getIntVideoSecondPrice(AdapterBase2 adapterBase2) {
        return null;
    }

    public boolean isOnlyAdvantaWfCache() {
        return false;
    }

    /**
     * 上报
     */
    public void reportPlatformRequest() {
        if (config == null) return;
        // Video placements (adzType 4) send no platform request or back reports; adzType 1 adds
        // game parameters.
        if (config.adzType == 4) return;
        HashMap<String, Object> hasMapParam = getHasMapParam(0);
        if (this.config.adzType == 1) {
            hasMapParam.putAll(AdsEventReporter.getInstance().getGameParam());
        }
        reportEventSever(hasMapParam, 5);
    }

    public void reportPlatformBack() {
        if (config == null) return;
        if (config.adzType == 4) return;
        HashMap<String, Object> hasMapParam = getHasMapParam(0);
        if (this.config.adzType == 1) {
            hasMapParam.putAll(AdsEventReporter.getInstance().getGameParam());
        }
        reportEventSever(hasMapParam, 6);
    }

    public void reportlLastAdShow() {
        reportEventSever(getHasMapParam(0), 8);
    }

    public void reportBidderRequest() {    //上报竞价请求行为
        reportEventSever(getHasMapParam(0), 14);
    }

    public void reportRotaRequestAd() {    //上报切平台
        // Stores the start time that the no-argument reportRotaRequestAdSuccess reads later.
        startRotaTime = System.currentTimeMillis();//记录 切平台时间
        reportEventSever(getHasMapParam(0), 7);
    }

    public void reportRotaRequestAdFail(double sec) {    //上报切平台请求失败
        // The argument is a start time in milliseconds and is replaced by the elapsed seconds: a
        // start 10,000 ms ago gives 10.0, and 400 seconds ago is capped to 300.
        sec = (System.currentTimeMillis() - sec) / 1000;
        if (sec > limitTime) {
            sec = limitTime;
        }
        HashMap<String, Object> hasMapParam = getHasMapParam(0);
        hasMapParam.put("backTime", sec);
        reportEventSever(hasMapParam, 9);
    }

    public void reportRotaRequestAdSuccess(double sec) {    //上报切平台填充
        sec = (System.currentTimeMillis() - sec) / 1000;
        if (sec > limitTime) {
            sec = limitTime;
        }
        HashMap<String, Object> hasMapParam = getHasMapParam(0);
        hasMapParam.put("fillTime", sec);
        reportEventSever(hasMapParam, 21);
    }

    public void reportRotaRequestAdSuccess() {    //上报切平台填充
        // Measures from startRotaTime, so it is meaningful only after reportRotaRequestAd has run.
        double sec = System.currentTimeMillis();
        sec = (sec - startRotaTime) / 1000;
        if (sec > limitTime) {
            sec = limitTime;
        }
        HashMap<String, Object> hasMapParam = getHasMapParam(0);
        hasMapParam.put("fillTime", sec);
        reportEventSever(hasMapParam, 21);
    }

    public void reportReqOutAdFail() {
        reportEventSever(getHasMapParam(0), 11);
    }

    public void reportPlatformIconClick() {    //Icon点击上报
        // Icon clicks use upType 5, the same code as a platform request.
        reportEventSever(getHasMapParam(0), 5);
    }

    public void reportPlatformClick() { //点击上报
        // The click time is recorded even for VIDEO8 placements, which send no click report;
        // canRequestApiAds passes it to video adapters.
        lastClickVideoTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(config.adzCode) && config.adzCode.contains("VIDEO8")) {
            return;
        }
        reportEventSever(getHasMapParam(0), 12);
    }

    public void reportVideoToIntRequest() { //视频转插屏 上报
        HashMap<String, Object> hasMapParam = getHasMapParam(0);
        // Replaces the placement scene so that these reports are counted as interstitial.
        hasMapParam.put("scene", "INTERSTITAL");
        reportEventSever(hasMapParam, 5);
    }

    public void reportVideoToIntBack() {//视频转插屏   上报
        HashMap<String, Object> hasMapParam = getHasMapParam(0);
        hasMapParam.put("scene", "INTERSTITAL");
        reportEventSever(hasMapParam, 6);
    }

    /**
     * 根据缓存的广告获取数据并进行上报
     */
    protected void reportAdvantaCacheTestEvent(Collection<AdapterBase2> allValues) {
        try {
            StringBuilder allBuilder = new StringBuilder();
            for (AdapterBase2 temp : allValues) {
                if (allBuilder.length() > 0) {
                    allBuilder.append(",");
                }
                // Produces entries like 650：1.2,998：0.8, with a full-width colon between id and
                // price.
                allBuilder.append(temp.getAdPlatId())
                        .append("：")
                        .append(temp.getAdPrice());
            }
            HashMap<String, Object> eventParam = new HashMap<>();
            eventParam.put("result", allBuilder.toString());
            eventParam.put("adzCode", config.adzCode);
            // Any exception in building or sending the event, including a null config, is
            // swallowed so the caller goes on.
            CacheCleaner.reportEvent("self_ad_transfer_show", eventParam, 1, 4);
        } catch (Exception ignored) {

        }
    }

    /**
     * 尝试处理try show的，返回结果
     * 不是try show，callback 为 null，不处理
     * 成功，返回展示成功事件
     * 不成功，返回失败事件
     */
    public void notifyTryShowResult(TryShowCallback callback, String adzCode, boolean isSuccess, String errorMsg, double bidPrice) {
        // A null callback means the show was not a try show, so nothing is reported.
        if (callback == null) {
            return;
        }
        if (isSuccess) {
            int sdkId = 0;
            String adapterName = "";
            // A local copy of the volatile field keeps the null check and both reads on the same
            // adapter; with no adapter the callback gets sdkId 0 and an empty name.
            AdapterBase2 temp = mShowAdapter;
            if (temp != null) {
                sdkId = temp.getAdPlatId();
                adapterName = temp.getLoadNetWorkName();
            }
            callback.onTryShowSuccess(adzCode, bidPrice, sdkId, adapterName);
        } else {
            callback.onTryShowFailed(adzCode, errorMsg);
        }
    }

    /**
     * 是否为 521 平台的配置
     */
    protected boolean isOfflineAdPlatDistribConfig(AdPlatConfig platConfig) {
        // Matches 521 itself and any id from 52100 to 52199, since integer division by 100 gives
        // 521 for those.
        return platConfig.platId == 521 ||( platConfig.platId / 100 == 521);
    }

}
