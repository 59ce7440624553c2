/*
 * Turns game ad events, each given as a numeric upType string plus an ad code, into server
 * reports. reportServer sends each type to a private reporter. That reporter first resolves the
 * zone configuration through getGameAdsConfig and quietly drops the event when none is found, then
 * builds a base map with getBaseReportMap and sends it through AdsEventReporter. Three maps are
 * shared across calls: zone configs by code, request times used for fill time, and a per-code
 * click flag that a show resets and the first click sets. Shows and clicks also emit a second
 * event through CacheCleaner.onNewEvent.
 */
package com.ads.utils;

import android.text.TextUtils;

import com.common.common.utils.CacheCleaner;
import com.common.common.utils.CommonUtils;

import com.raltevex.sdk.AdSdkManager;
import com.raltevex.sdk.AdsEventReporter;
import com.jh.report.MediationReportHelper;

import config.AdzConfig3;
import adnetwork.AdSdkConstants;
import app.install.SceneManager;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 上报广告数据工具
 */
public class GameAdsReporter {

    private final String TAG = "GameAdsReportManager ";

    /**
     * Lazily created with double-checked locking; the constructor is public, so other instances
     * with their own maps can still be made.
     */
    private static volatile GameAdsReporter mInstance;

    public GameAdsReporter() {

    }

    public static GameAdsReporter getInstance() {
        if (mInstance == null) {
            synchronized (GameAdsReporter.class) {
                if (mInstance == null) {
                    mInstance = new GameAdsReporter();
                }
            }
        }

        return mInstance;
    }

    /**
     * False after a show, true after the first click; a code with no entry has had no show, so its
     * clicks are ignored.
     */
    private final ConcurrentHashMap<String, Boolean> clickMap = new ConcurrentHashMap<>();

    /**
     * Zone configs keyed by ad code, filled by setAdConfig and by the lookup fallback in
     * getGameAdsConfig.
     */
    private final ConcurrentHashMap<String, AdzConfig3> config = new ConcurrentHashMap<>();

    /**
     * Time of the latest request report per code, set on type 1 and read when a type 2 arrives.
     */
    private final ConcurrentHashMap<String, Long> requestTime = new ConcurrentHashMap<>(); //单位：毫秒

    /**
     * Platform id sent in every report; limitTime is 300 seconds, used both as the cap and as the
     * default fill time.
     */
    private final int platformId = 108;
    private final double limitTime = 5 * 60.0; // 秒

    /**
     * The key is the instance converted by CommonUtils.toStr; an empty key or a null config is
     * ignored, and a later call for the same key replaces the earlier zone.
     */
    public void setAdConfig(Object adInstance, AdzConfig3 adzConfig2) {
        String adzCode = CommonUtils.toStr(adInstance, "");
        if (!TextUtils.isEmpty(adzCode) && adzConfig2 != null) {
            config.put(adzCode, adzConfig2);
        }
    }

    /**
     * The zone set for the game's ad, else the zone of the ad configuration in force whose code or
     * unit ids name it (then kept for the next reports).
     */
    private AdzConfig3 getGameAdsConfig(String adzCode) {
        AdzConfig3 adzConfig2 = config.get(adzCode);
        if (adzConfig2 == null && !TextUtils.isEmpty(adzCode)) {
            for (AdzConfig3 zone : AdSdkManager.getInstance().adzConfigs.values()) {
                // Spaces are stripped and the list is wrapped in commas so only whole ids match;
                // with unit ids "a1, b2" the string becomes ",a1,b2," and code "b2" matches ",b2,"
                // but "b" does not.
                String unitIds = zone.adzUnionIdVals == null ? "" : "," + zone.adzUnionIdVals.replaceAll(" ", "") + ",";
                if (adzCode.equals(zone.adzCode) || unitIds.contains("," + adzCode + ",")) {
                    setAdConfig(adzCode, zone);
                    return zone;
                }
            }
        }
        return adzConfig2;
    }

    /**
     * Elapsed time since the last request in seconds; a success 12,500 ms after the request gives
     * 12.5, and with no recorded request it gives 300.
     */
    private Double getFillTime(String adzCode) {
        Long requestTime = this.requestTime.get(adzCode);
        double fillTime = limitTime;
        if (requestTime != null) {
            long fillTimeMilli = System.currentTimeMillis() - requestTime; //毫秒
            fillTime = (fillTimeMilli / 1000.0); //秒
            // A zero or negative gap (clock moved back) or one over 400 seconds is replaced by
            // 300.
            if (fillTime <= 0 || fillTime > limitTime) {
                fillTime = limitTime;
            }
        }
        return fillTime;
    }
    /**
     * Fields shared by every server report; the scene is looked up by the zone's own code, and
     * MediationReportHelper then adds the common params to the same map.
     */
    private HashMap<String, Object> getBaseReportMap(AdzConfig3 adzConfig2, int upType) {
        HashMap<String, Object> reportMap = new HashMap<>();
        reportMap.put("upType", upType);//上报类型
        reportMap.put("adzType", adzConfig2.adzType);//adsType,广告类型
        reportMap.put("platformId", platformId);//platformId: 广告平台id
        reportMap.put("adzId", adzConfig2.adzId);//adsId: 广告位id
        reportMap.put("adIdVals", adzConfig2.adzUnionIdVals);//adzAdIdVals：广告id
        reportMap.put("setId", adzConfig2.setId);//setId
        reportMap.put("flowGroupId", adzConfig2.flowGroupId);//flowGroupId
        reportMap.put("rotaId", adzConfig2.rotaId);//rotaId，轮播id
        reportMap.put("adzReserved", adzConfig2.adzReserved);//adsReserved，广告位预留字段
        reportMap.put("setReserved", adzConfig2.setReserved);//setReserved，预留字段
        reportMap.put("flowGroupReserved", adzConfig2.flowGroupReserved);//flowGroupReserved
        reportMap.put("rotaReserved", adzConfig2.rotaReserved);//rotaReserved，轮播预留字段
        reportMap.put("scene", SceneManager.getInstance().getSceneAdzCode(adzConfig2.adzCode)); //scene，场景
        // 公共参数
        MediationReportHelper.addAdsCommonParams(reportMap);
        return reportMap;
    }

    public void reportServer(String upType, String adzCode, String showPrice) {
        // Unparsable text becomes 0, which matches no case, so nothing is reported; type 6 is
        // never accepted here and is only sent after a show.
        int int_upType = CommonUtils.toInt(upType, 0);
        //上报类型：
        switch (int_upType) {
            case 1://1请求广告
                reportRequestAd(int_upType, adzCode);
                break;
            case 2://2请求成功
                reportRequestAdSuccess(int_upType, adzCode);
                break;
            case 3://3 广告展示
                reportShowAd(int_upType, adzCode);
                // Each show is followed by a type-6 report that carries only the base fields.
                reportGameAdsBack(6, adzCode);
                break;
            case 4://4广告点击
                reportClickAd(int_upType, adzCode);
                break;
            case 5://5游戏广告请求
                reportGameAdsRequest(int_upType, adzCode);
                break;
            case 22://22价格回调
                reportPrice(int_upType, adzCode, showPrice);
                break;
        }
    }

    private void reportShowAd(int upType, String adzCode) {
        AdzConfig3 adzConfig2 = getGameAdsConfig(adzCode);
        if (adzConfig2 == null) {
            return;
        }
        // Resets the click flag so the next click on this code counts as the first one.
        clickMap.put(adzCode, false);
        HashMap<String, Object> reportMap = getBaseReportMap(adzConfig2, upType);
        reportMap.putAll(AdsEventReporter.getInstance().getGameValueParam(adzConfig2.adzCode));
        // Show reports go through reportEventSeverRealTime, while every other type uses
        // reportEventSever.
        AdsEventReporter.getInstance().reportEventSeverRealTime(reportMap);
        adsOnAdShowNewEvent(adzConfig2);
    }

    private void reportRequestAd(int upType, String adzCode) {
        AdzConfig3 adzConfig2 = getGameAdsConfig(adzCode);
        if (adzConfig2 == null) {
            return;
        }
        // Stored before sending so a later success can compute fill time; a repeated request
        // overwrites it, so fill time runs from the latest request.
        requestTime.put(adzCode, System.currentTimeMillis()); //保存请求时间

        HashMap<String, Object> reportMap = getBaseReportMap(adzConfig2, upType);
        //上传
        AdsEventReporter.getInstance().reportEventSever(reportMap);

    }

    private void reportRequestAdSuccess(int upType, String adzCode) {
        AdzConfig3 adzConfig2 = getGameAdsConfig(adzCode);
        if (adzConfig2 == null) {
            return;
        }
        HashMap<String, Object> reportMap = getBaseReportMap(adzConfig2, upType);
        reportMap.put("fillTime", getFillTime(adzCode));//fillTime,时长
        AdsEventReporter.getInstance().reportEventSever(reportMap);
    }

    private void reportPrice(int upType, String adzCode, String showPrice) {
        AdzConfig3 adzConfig2 = getGameAdsConfig(adzCode);
        if (adzConfig2 == null) {
            return;
        }
        // Example: "1500000" yields revenue 1.5 in AdRevenueData, while the server report keeps
        // showPrice 1500000.0; unparsable or negative text becomes 0.
        long price = CommonUtils.toLong(showPrice, 0L);
        if (price < 0) {
            price = 0;
        }
        PurchaseReporter.AdRevenueData adRevenueData = new PurchaseReporter.AdRevenueData(price / 1000000d,
                platformId, adzConfig2.adzCode, "AdMobAdapter");
        adRevenueData.setPrecisionType(3);
        // The zone's priceFilterMap check runs before the zero check, so even a zero price is
        // passed to canReportAdmobPurchase before the method returns without sending.
        if (!PurchaseReporter.getInstance().canReportAdmobPurchase(adRevenueData,
                adzConfig2.priceFilterMap)) {//不上报价格
            return;
        }
        if (price <= 0) {
            return;
        }
        HashMap<String, Object> reportMap = getBaseReportMap(adzConfig2, upType);
        reportMap.put("showPrice", CommonUtils.toDouble(price, 0.0));//showPrice,价格
        reportMap.put("priceType", 1);//priceType
        reportMap.putAll(AdsEventReporter.getInstance().getGameValueParam(adzConfig2.adzCode));
        AdsEventReporter.getInstance().reportEventSever(reportMap);
    }

    private void reportClickAd(int upType, String adzCode) {
        AdzConfig3 adzConfig2 = getGameAdsConfig(adzCode);
        Boolean clickNum = clickMap.get(adzCode);
        // A click with no prior show for this code is dropped.
        if (adzConfig2 == null || clickNum == null) {
            return;
        }
        // A repeated click sends no server report, only the second event with reClick 1.
        if (clickNum) { //点击过了
            adsOnAdClickNewEvent(adzConfig2, 1);
            return;
        }
        clickMap.put(adzCode, true);
        HashMap<String, Object> reportMap = getBaseReportMap(adzConfig2, upType);
        // Clicks carry getGameParam, while shows and prices carry getGameValueParam for the zone
        // code.
        reportMap.putAll(AdsEventReporter.getInstance().getGameParam());
        AdsEventReporter.getInstance().reportEventSever(reportMap);
        adsOnAdClickNewEvent(adzConfig2, 0);

    }

    private void reportGameAdsRequest(int upType, String adzCode) {
        AdzConfig3 adzConfig2 = getGameAdsConfig(adzCode);
        if (adzConfig2 == null) {
            return;
        }
        HashMap<String, Object> reportMap = getBaseReportMap(adzConfig2, upType);
        AdsEventReporter.getInstance().reportEventSever(reportMap);
    }

    private void reportGameAdsBack(int upType, String adzCode) {
        AdzConfig3 adzConfig2 = getGameAdsConfig(adzCode);
        if (adzConfig2 == null) {
            return;
        }
        HashMap<String, Object> reportMap = getBaseReportMap(adzConfig2, upType);
        AdsEventReporter.getInstance().reportEventSever(reportMap);
    }

    /**
     * Second show event built on createBaseNewEvent; it uses EVENT_IDS[2], and its trailing
     * arguments are passed through unchanged.
     */
    private void adsOnAdShowNewEvent(AdzConfig3 adzConfig) {
        HashMap<String, Object> reportMap = createBaseNewEvent(adzConfig);
        reportMap.put("jhsdk", "admob");
        reportMap.put("adz_type", adzConfig.adzType);
        reportMap.putAll(AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode));
        CacheCleaner.onNewEvent(AdSdkConstants.EVENT_IDS[2], reportMap,1,4);
    }

    /**
     * Click counterpart of the show event; it uses EVENT_IDS[3], and re_click is 0 for the first
     * click after a show and 1 after that.
     */
    private void adsOnAdClickNewEvent(AdzConfig3 adzConfig, int re_click) {
        HashMap<String, Object> reportMap = createBaseNewEvent(adzConfig);
        reportMap.put("jhsdk", "admob");
        reportMap.put("reClick", re_click);
        reportMap.putAll(AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode));
        CacheCleaner.onNewEvent(AdSdkConstants.EVENT_IDS[3], reportMap,1,4);
    }

    /**
     * Fields shared by the show and click events; the parent platform id is always 0.
     */
    private HashMap<String, Object> createBaseNewEvent(AdzConfig3 adzConfig) {
        HashMap<String, Object> reportMap = new HashMap<>();
        reportMap.put("appId", AdSdkManager.getInstance().appId);
        reportMap.put("adzId", adzConfig.adzId);
        reportMap.put("platId", platformId);
        reportMap.put("pplatid", 0);//平台父id
        reportMap.put("adzCode", adzConfig.adzCode);
        reportMap.put("setId", adzConfig.setId);
        reportMap.put("flowGroupId", adzConfig.flowGroupId);
        reportMap.put("rotaId", adzConfig.rotaId);
        return  reportMap;
    }

    /**
     * Discards every message.
     */
    private void log(String msg) {
    }
}
