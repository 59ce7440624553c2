/*
 * Builds Google Mobile Ads requests and reads their mediation results for the ad layer. getRequest
 * and all getRequestWithBundle overloads go through getRequestBuilder. That method rewrites the
 * global MobileAds request configuration, adds AdMob extras, and stamps one union-id bundle onto
 * every listed mediation adapter class through addUnionIdBundle. createPriceProbeExtras registers
 * a probe in PriceProbeRegistry and returns the bundle keys that getPriceProbeEstimate reads back.
 * After a load, getContainMainResponse and reportSubAdmobRequest walk the ResponseInfo adapter
 * list and classify or report the main AdMob adapter entries.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.applovin.mediation.ApplovinAdapter;
import com.common.common.PrefsHelper;
import com.common.common.utils.CommonUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.advanta.AdVantaAdapter;
import com.google.ads.mediation.applovin.AppLovinMediationAdapter;
import com.google.ads.mediation.bidmachine.BidMachineMediationAdapter;
import com.google.ads.mediation.bidmachine.waterfall.BidMachineWaterfallAdapter;
import com.google.ads.mediation.bigo.BigoMediationAdapter;
import com.google.ads.mediation.bigoads.BigoAdsCustomEvent;
import com.google.ads.mediation.bigoads.custom.BigoAdapter;
import com.google.ads.mediation.bigoads.custom.BigoCollaspBannerAdapter;
import com.google.ads.mediation.customevent.AdNetworkCustomEvent;
import com.google.ads.mediation.facebook.FacebookMediationAdapter;
import com.google.ads.mediation.fyber.FyberMediationAdapter;
import com.google.ads.mediation.inmobi.InMobiAdapter;
import com.google.ads.mediation.inmobi.InMobiMediationAdapter;
import com.google.ads.mediation.inmobi.custom.InmobiAdapter;
import com.google.ads.mediation.inmobi.custom.InmobiCollaspAdapter;
import com.google.ads.mediation.mintegral.MintegralMediationAdapter;
import com.google.ads.mediation.mintegral.custom.MintegralAdapter;
import com.google.ads.mediation.mintegral.custom.MintegralCollaspBannerAdapter;
import com.google.ads.mediation.moloco.MolocoMediationAdapter;
import com.google.ads.mediation.pangle.PangleMediationAdapter;
import com.google.ads.mediation.pangle.custom.PangleAdapter;
import com.google.ads.mediation.pangle.customevent.PangleCustomEvent;
import com.google.ads.mediation.priceprobe.AdmobPriceProbeAdapter;
import com.google.ads.mediation.unity.UnityAdapter;
import com.google.ads.mediation.unity.UnityMediationAdapter;
import com.google.ads.mediation.vungle.VungleMediationAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.mediation.MediationExtrasReceiver;
import com.google.android.gms.ads.mediation.customevent.CustomEvent;
import com.jh.report.AdReportManager;
import com.ads.utils.AppUtils;
import com.ads.utils.DauLog;
import com.ads.utils.MediationNetworkNames;
import com.jh.utils.platform.AdmobPriceProbeParser;
import com.jh.utils.platform.PriceProbeRegistry;
import com.maticoo.sdk.mediation.admob.AdmobAdapter;
import com.mbrg.adapter.custom.banneradapter.MBridgeCustomAdapterBanner;
import com.mbrg.adapter.custom.interstitialadapter.MBridgeCustomAdapterInterstitial;
import com.mbrg.adapter.custom.interstitialvideoanativedapter.MBridgeCustomAdapterInterstitialVideoNative;
import com.mbrg.adapter.custom.rewardbetaadapter.AdmobNewRewardVideoAdapter;
import com.reklamup.ads.admob.AdmobCustomEventBanner;
import com.reklamup.ads.admob.AdmobCustomEventInterstitial;
import com.reklamup.ads.admob.AdmobCustomEventRewarded;
import com.reklamup.ads.custom.AdmobCollaspBannerAdapter;
import com.reklamup.ads.custom.AdmobCustomAdapter;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleInterstitialAdapter;

import config.AdzConfig3;
import app.explore.BidPrice;
import app.explore.PriceListConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.soltalin.sdk.adapter.SoltaLinAdapter;
import net.soltalin.sdk.adapter.PremiumNativeBannerAdapter;
import config.AdPlatConfig;

public class AdmobManager {

    /**
     * Outcome of the main AdMob adapter in one response: NO_REQUEST when no matching entry exists,
     * REQUEST when the entry errored or has no positive latency, and RESPONSE otherwise.
     */
    public enum MainResponse {
        REQUEST, RESPONSE, NO_REQUEST;

        /**
         * Compares ordinals, so two values match exactly when they are the same constant; a null
         * argument throws NullPointerException because ordinal() is called on it.
         */
        public boolean equals(MainResponse admobReport) {
            return this.ordinal() == admobReport.ordinal();
        }
    }

    private final String TAG = "AdmobManager ";

    static AdmobManager instance;
    public static String API_ADAPTER_NAME = "com.google.ads.mediation.api.APICustomAdapter";
    /**
     * Extra mediation adapter classes that addUnionIdBundle also stamps with the union-id bundle,
     * after the fixed list; null entries are skipped there.
     */
    private Set<Class<? extends MediationExtrasReceiver>> classReceiver = new HashSet<>();

    /**
     * Custom event classes that get the same union-id bundle as custom event extras; null entries
     * are skipped.
     */
    private Set<Class<? extends CustomEvent>> classesCustomEvent = new HashSet<>();
    /**
     * Holds the builder from the most recent getRequestBuilder call; each call replaces it with a
     * fresh builder.
     */
    private AdRequest.Builder requestBuilder = null;

    /**
     * Double-checked lock, so concurrent first callers still end up sharing one instance.
     */
    public static AdmobManager getInstance() {
        if (instance == null) {
            synchronized (AdmobManager.class) {
                if (null == instance) {
                    instance = new AdmobManager();
                }
            }
        }
        return instance;
    }

    public void init() {

    }

    /**
     * Puts the union id under key admobUnionId into a single Bundle and attaches that same Bundle
     * to every listed adapter class, so each mediation network reads the same id from its extras.
     * AdVantaAdapter gets it twice, as network extras and as custom event extras.
     */
    private void addUnionIdBundle(AdRequest.Builder builder, String admobId) {

        Bundle bundle = new Bundle();
        bundle.putString("admobUnionId", admobId);
        builder.addNetworkExtrasBundle(AdmobCollaspBannerAdapter.class, bundle)
                .addNetworkExtrasBundle(AdmobCustomEventBanner.class, bundle)
                .addNetworkExtrasBundle(AdmobCustomEventInterstitial.class, bundle)
                .addNetworkExtrasBundle(AdmobCustomEventRewarded.class, bundle)
                .addNetworkExtrasBundle(AdmobCustomAdapter.class, bundle)
                .addNetworkExtrasBundle(SoltaLinAdapter.class, bundle)
                .addNetworkExtrasBundle(PremiumNativeBannerAdapter.class, bundle)
                .addNetworkExtrasBundle(ApplovinAdapter.class, bundle)
                .addNetworkExtrasBundle(AppLovinMediationAdapter.class, bundle)
                .addNetworkExtrasBundle(PangleCustomEvent.class, bundle)
                .addNetworkExtrasBundle(PangleMediationAdapter.class, bundle)
                .addNetworkExtrasBundle(PangleAdapter.class, bundle)
                .addNetworkExtrasBundle(InMobiAdapter.class, bundle)
                .addNetworkExtrasBundle(InMobiMediationAdapter.class, bundle)
                .addNetworkExtrasBundle(InmobiCollaspAdapter.class, bundle)
                .addNetworkExtrasBundle(InmobiAdapter.class, bundle)
                .addNetworkExtrasBundle(UnityAdapter.class, bundle)
                .addNetworkExtrasBundle(UnityMediationAdapter.class, bundle)
                .addNetworkExtrasBundle(VungleAdapter.class, bundle)
                .addNetworkExtrasBundle(VungleInterstitialAdapter.class, bundle)
                .addNetworkExtrasBundle(VungleMediationAdapter.class, bundle)
                .addNetworkExtrasBundle(AdmobNewRewardVideoAdapter.class, bundle)
                .addNetworkExtrasBundle(MBridgeCustomAdapterBanner.class, bundle)
                .addNetworkExtrasBundle(MBridgeCustomAdapterInterstitial.class, bundle)
                .addNetworkExtrasBundle(MBridgeCustomAdapterInterstitialVideoNative.class, bundle)
                .addNetworkExtrasBundle(MintegralCollaspBannerAdapter.class, bundle)
                .addNetworkExtrasBundle(MintegralMediationAdapter.class, bundle)
                .addNetworkExtrasBundle(MintegralAdapter.class, bundle)
                .addNetworkExtrasBundle(FacebookMediationAdapter.class, bundle)
                .addNetworkExtrasBundle(FyberMediationAdapter.class, bundle)
                .addNetworkExtrasBundle(BidMachineWaterfallAdapter.class, bundle)
                .addNetworkExtrasBundle(BidMachineMediationAdapter.class, bundle)
                .addNetworkExtrasBundle(MolocoMediationAdapter.class, bundle)
                .addNetworkExtrasBundle(BigoAdsCustomEvent.class, bundle)
                .addNetworkExtrasBundle(BigoCollaspBannerAdapter.class, bundle)
                .addNetworkExtrasBundle(BigoAdapter.class, bundle)
                .addNetworkExtrasBundle(BigoMediationAdapter.class, bundle)
                .addNetworkExtrasBundle(AdmobAdapter.class, bundle)
                .addNetworkExtrasBundle(AdNetworkCustomEvent.class, bundle)
                .addNetworkExtrasBundle(AdVantaAdapter.class, bundle)
                .addCustomEventExtrasBundle(AdVantaAdapter.class, bundle)
        ;

        // After the fixed list, the same bundle goes to every class held in the two sets, so those
        // classes see the same id.
        for (Class<? extends MediationExtrasReceiver> mediationExtrasReceiverClass : classReceiver) {
            if (mediationExtrasReceiverClass != null) {
                builder.addNetworkExtrasBundle(mediationExtrasReceiverClass, bundle);
            }
        }
        for (Class<? extends CustomEvent> customEvent : classesCustomEvent) {
            if (customEvent != null) {
                builder.addCustomEventExtrasBundle(customEvent, bundle);
            }
        }
    }

    /**
     * Creates a fresh builder for one request. The AdMob extras carry npa=1 when personal ads are
     * not allowed, plus every localExtra entry as a string. The union-id bundle is then added for
     * all mediation adapters.
     */
    private AdRequest.Builder getRequestBuilder(Context context, HashMap<String, Object> localExtra, String admobId) {
        Bundle extras = new Bundle();
        AppUtils adUtils = AppUtils.getInstance();
        if (!adUtils.isAllowPersonalAds(context)) {
            extras.putString("npa", "1");
        }

        // Values go through CommonUtils.getString with an empty-string default. Because putString
        // replaces an existing key, a localExtra entry named npa overrides the value set just
        // above.
        if (localExtra != null && localExtra.size() > 0) {
            for (Map.Entry<String, Object> entry : localExtra.entrySet()) {
                extras.putString(entry.getKey(), CommonUtils.getString(entry.getValue(), ""));
            }
        }

        // Starts from the current global configuration, so settings made elsewhere are kept, and
        // writes it back. This changes MobileAds for every later request, not only the one being
        // built.
        RequestConfiguration.Builder builder = MobileAds.getRequestConfiguration().toBuilder();
        // When the AdsFamilyProject pref is true, requests are tagged child-directed and under the
        // age of consent, and ad content is capped at rating G. With the pref false, the existing
        // tags are left as they were.
        if(PrefsHelper.getBoolean("AdsFamilyProject", false)) {
            builder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
            builder.setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE);
            builder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G);
        }
        MobileAds.setRequestConfiguration(builder.build());

        // A new builder each time, so extras and targeting from an earlier request never carry
        // over into this one.
        requestBuilder = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras);
        addUnionIdBundle(requestBuilder, admobId);
        return requestBuilder;
    }

    /**
     * Plain request with no custom targeting and no price probe.
     */
    public AdRequest getRequest(Context context, HashMap<String, Object> localExtra, String admobId) {
        AdRequest.Builder builder = getRequestBuilder(context, localExtra, admobId);
        return builder.build();
    }

    /**
     * Delegates with customTargeting and priceProbeBundle both null.
     */
    public AdRequest getRequestWithBundle(Context context, HashMap<String, Object> localExtra, AdzConfig3 adzConfig3,
                                          String unionId) {
        return getRequestWithBundle(context, localExtra, adzConfig3, unionId, null);
    }

    /**
     * Delegates with priceProbeBundle null.
     */
    public AdRequest getRequestWithBundle(Context context, HashMap<String, Object> localExtra, AdzConfig3 adzConfig3,
                                          String unionId, Map<String, String> customTargeting) {
        return getRequestWithBundle(context, localExtra, adzConfig3, unionId, customTargeting, null);
    }

    /**
     * Full form built on getRequestBuilder. Targeting pairs whose key or value is null or empty
     * are dropped, so {"k": ""} adds nothing. A non-null probe bundle is attached to
     * AdmobPriceProbeAdapter as both network extras and custom event extras.
     */
    public AdRequest getRequestWithBundle(Context context, HashMap<String, Object> localExtra, AdzConfig3 adzConfig3,
                                          String unionId, Map<String, String> customTargeting, Bundle priceProbeBundle) {
        AdRequest.Builder builder = getRequestBuilder(context, localExtra, unionId);
        if (customTargeting != null && !customTargeting.isEmpty()) {
            for (Map.Entry<String, String> entry : customTargeting.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    builder.addCustomTargeting(entry.getKey(), entry.getValue());
                }
            }
        }
        if (priceProbeBundle != null) {
            builder.addNetworkExtrasBundle(AdmobPriceProbeAdapter.class, priceProbeBundle)
                    .addCustomEventExtrasBundle(AdmobPriceProbeAdapter.class, priceProbeBundle);
        }
        return builder.build();
    }

    private void log(String msg) {
        DauLog.LogDByDebug(TAG + msg);
    }

    /**
     * Registers a price probe and returns the keys needed to find it again. Tier comes from
     * admobKVExploreConfig, or stays empty. Scale price comes from the placement's AdmobScalePrice
     * param and waterfall price from the platform's ads_waterfall_price param; each is null when
     * missing. The fallback flag is false when adPlatformConfig is null.
     */
    public Bundle createPriceProbeExtras(String admobId, AdzConfig3 adzConfig3,
                                         AdPlatConfig adPlatformConfig) {
        String tier = "";
        if (adPlatformConfig != null && adPlatformConfig.admobKVExploreConfig != null) {
            tier = adPlatformConfig.admobKVExploreConfig.getTier();
        }
        String scalePrice = adzConfig3 != null && adzConfig3.customParams != null
                ? adzConfig3.customParams.get("AdmobScalePrice") : null;
        String waterfallPrice = adPlatformConfig != null && adPlatformConfig.customParams != null
                ? adPlatformConfig.customParams.get("ads_waterfall_price") : null;

        PriceListConfig priceListConfig = AdmobPriceProbeParser.parse(scalePrice, waterfallPrice, tier,
                adPlatformConfig != null && adPlatformConfig.admobKVExploreFallback);
        // The registry is called even when priceListConfig is null; the log then shows
        // enabled=false, and the returned id is still put into the bundle.
        long requestId = PriceProbeRegistry.register(admobId, tier, priceListConfig);
        DauLog.LogDByDebug("AdmobPriceProbe register: admobId=" + admobId + ", tier=" + tier + ", requestId="
                + requestId + ", enabled=" + (priceListConfig != null));
        // Key names must match the ones getPriceProbeEstimate reads: admob id, tier and request
        // id.
        Bundle bundle = new Bundle();
        bundle.putString("admob_price_probe_admob_id", admobId);
        bundle.putString("admob_price_probe_tier", tier);
        bundle.putLong("admob_price_probe_request_id", requestId);
        return bundle;
    }

    /**
     * Reverse of createPriceProbeExtras. It reads the three keys and asks PriceProbeRegistry for
     * an estimate; null extras returns null without touching the registry.
     */
    public Double getPriceProbeEstimate(Bundle extras) {
        if (extras == null) {
            return null;
        }
        String admobId = extras.getString("admob_price_probe_admob_id");
        // Missing tier falls back to an empty string and a missing request id to 0, so a bundle
        // from elsewhere still yields a lookup.
        String tier = extras.getString("admob_price_probe_tier", "");
        long requestId = extras.getLong("admob_price_probe_request_id", 0L);
        Double estimate = PriceProbeRegistry.estimatePrice(admobId, tier, requestId);
        DauLog.LogDByDebug("AdmobPriceProbe estimate: admobId=" + admobId + ", tier=" + tier + ", requestId="
                + requestId + ", estimate=" + estimate);
        return estimate;
    }

    /**
     * Returns on the first main AdMob entry whose pubid contains admobId; entries without
     * credentials or with another pubid are skipped. Example: pubid "abc/123" with admobId "123"
     * matches; an error or zero latency gives REQUEST, otherwise RESPONSE. A null info, an empty
     * list or no match gives NO_REQUEST. An empty admobId matches any non-empty pubid, since every
     * string contains it.
     */
    public MainResponse getContainMainResponse(ResponseInfo responseInfo, String admobId) {
        if (responseInfo == null) {
            return MainResponse.NO_REQUEST;
        }
        List<AdapterResponseInfo> adapterResponses = responseInfo.getAdapterResponses();
        if (adapterResponses == null || adapterResponses.isEmpty()) {
            return MainResponse.NO_REQUEST;
        }
        for (AdapterResponseInfo message : adapterResponses) {
            if (message == null) {
                continue;
            }
            if (MediationNetworkNames.isAdmobMainClassName(message.getAdapterClassName())) {
                Bundle extrasBundle = message.getCredentials();
                if (extrasBundle == null) {
                    continue;
                }
                String admobId0 = extrasBundle.getString("pubid", "");
                if (TextUtils.isEmpty(admobId0) || !admobId0.contains(admobId)) {
                    continue;
                }
                if (message.getAdError() != null || message.getLatencyMillis() <= 0) {
                    return MainResponse.REQUEST;
                }
                return MainResponse.RESPONSE;
            }
        }
        return MainResponse.NO_REQUEST;
    }

    /**
     * Reports main AdMob entries whose pubid does not contain this union's base id, treating them
     * as separate sub-requests. Each one is reported as a request, and also as a success when its
     * entry has no error. Null info or an empty adapter list reports nothing.
     */
    public void reportSubAdmobRequest(ResponseInfo responseInfo, String unionId) {
        if (responseInfo == null) {
            return;
        }
        List<AdapterResponseInfo> adapterResponses = responseInfo.getAdapterResponses();
        if (adapterResponses == null || adapterResponses.isEmpty()) {
            return;
        }
        for (AdapterResponseInfo message : adapterResponses) {
            if (message == null) {
                continue;
            }
            if (MediationNetworkNames.isAdmobMainClassName(message.getAdapterClassName())) {
                // Logged before the credentials check, so entries later skipped still appear in
                // the debug log.
                log(unionId + " plat message info " + message);
                Bundle extrasBundle = message.getCredentials();
                if (extrasBundle == null) {
                    continue;
                }
                // pubid defaults to the base id, so an entry without pubid counts as the union's
                // own id and is skipped by the check below.
                String baseUnionId = AdReportManager.getBaseUnionId(unionId);
                String admobId = extrasBundle.getString("pubid", baseUnionId);
                if (TextUtils.isEmpty(admobId) || admobId.contains(baseUnionId)) {
                    continue;
                }
                // Keeps only the part before "/cak=". Example: pubid "abc/777/cak=9" with base
                // "555" is reported as "abc/777".
                int index = admobId.indexOf("/cak=");
                if (index != -1) {
                    admobId = admobId.substring(0, index);
                }
                AdReportManager.getInstance().reportRequestAd(admobId, unionId);
                if (message.getAdError() == null) {
                    AdReportManager.getInstance().reportRequestAdScucess(admobId, unionId);
                }
            }
        }
    }

    /**
     * Appends "#" and the explore request key when a BidPrice is configured with a non-zero key.
     * Example: "u1" with key 3 becomes "u1#3"; otherwise the id is returned unchanged.
     */
    public String getReportUnionId(String unionId, AdPlatConfig adPlatformConfig) {
        BidPrice bidPrice = adPlatformConfig == null ? null : adPlatformConfig.admobKVExploreConfig;
        if (bidPrice != null && bidPrice.getRequestKey() != 0) {
            return unionId + "#" + bidPrice.getRequestKey();
        }
        return unionId;
    }
}
