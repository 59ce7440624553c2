/*
 * Handles AdMob's load result for one interstitial slot and reaches that slot only through the
 * small accessor methods, so a subclass moves the whole flow to another slot by overriding them. A
 * failed load clears the slot, tells the listener, asks the manager to reload and sends the
 * request and error reports. A successful load stores the ad, records its mediation adapter name
 * and response id, reports the request as the main unit's or as a sub-unit's, and attaches paid
 * and full-screen callbacks. Those callbacks send each click, show, error and price to the zone's
 * unit or to the AdMob sub-unit that served the ad.
 */
package com.jh.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ads.utils.DauLog;
import com.ads.utils.MediationNetworkNames;
import com.ads.utils.PurchaseReporter;
import com.common.common.utils.CommonUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jh.adapters.AdapterInitManager;
import com.jh.adapters.AdmobManager;
import com.jh.report.AdReportManager;
import com.renralin.core.AdsManager;

import config.InterstitialAdConfig;
import listeners.AdControllerListener;

/**
 * Load callback of the AdMob interstitial (INTERSTITAL): keeps the loaded ad in the manager, wires
 * its show and revenue callbacks, reports the request, and retries a failed load. The game-play
 * interstitial (GamePlayInterLoadCallback) works the same on its own slot.
 */
class InterLoadCallback extends InterstitialAdLoadCallback {

    /**
     * Package fields, so the subclass reaches the same manager and listener.
     */
    final AdmobAdsManager manager;
    final AdControllerListener listener;

    InterLoadCallback(AdmobAdsManager manager, AdControllerListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    // ---- the slot this callback serves ----

    InterstitialAdConfig config() {
        return manager.mDAUInterstitialConfig;
    }


    /**
     * A null ad leaves the stored ad as it was; the request flag is cleared in both cases, so a
     * new load can start.
     */
    void setLoaded(InterstitialAd ad, boolean loaded) {
        if (ad != null) {
            manager.mInterstitialAd = ad;
        }
        manager.mInterload = loaded;
        manager.isRequestInterstitial = false;
    }

    String loadName() {
        return manager.mIntersLoadName;
    }

    void setLoadName(String name) {
        manager.mIntersLoadName = name;
    }

    double startTime() {
        return manager.interStartTime;
    }

    void reload() {
        manager.reloadInters();
    }

    void close() {
        manager.closeInter(false);
    }

    void onShown() {
        // Whole seconds since the epoch; 6 is this slot's show-timeout id.
        manager.intersShowTime = System.currentTimeMillis() / 1000L;
        manager.removeShowTimeout(6);
    }

    void setShowEcpm(double ecpm) {
        manager.interShowEcpm = ecpm;
    }

    // ---- load results ----

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError error) {
        InterstitialAdConfig config = config();
        // Flags are cleared before the listener hears of the failure, so a readiness check made
        // from the listener sees no ad.
        setLoaded(null, false);
        DauLog.LogDByDebug("admob interstitial failed to load " + error.getCode() + " " + config.adzCode);
        listener.onAdLoadFailed(config.adzCode, "onInterstitialAdFailedToLoad = " + error.getCode());
        // The retry is asked for before the reports go out, so it never waits on the reporting.
        reload();
        manager.reportRequestAd(config);
        AdmobManager.getInstance().reportSubAdmobRequest(error.getResponseInfo(), manager.getAdmobPid(config.adzUnionIdVals));
        manager.reportRotaRequestAd(config);
        // The load start time is passed, so the failure report carries the request duration.
        manager.reportRotaRequestAdFail(config, startTime());
        manager.reportRequestAdError(config, error.getCode(), error.getMessage(), startTime());
    }

    @Override
    public void onAdLoaded(@NonNull final InterstitialAd ad) {
        final InterstitialAdConfig config = config();
        setLoaded(ad, true);
        // Clears the name first, so an ad without response info does not keep the previous load's
        // adapter name.
        setLoadName("");
        if (ad.getResponseInfo() != null) {
            setLoadName(ad.getResponseInfo().getMediationAdapterClassName());
            // The response id is kept per config, so later click, show and price reports use this
            // load's creative.
            manager.creativeIdMap.put(config, ad.getResponseInfo().getResponseId());
        }
        DauLog.LogDByDebug("Admob interstitial loaded name : " + loadName() + " " + config.adzCode);
        listener.onAdLoad(config.adzCode);
        manager.reportRotaRequestAdSuccess(config, startTime());
        String admobPid = manager.getAdmobPid(config.adzUnionIdVals);
        boolean isMainRequestReported = false;
        // The request is the main unit's only when AdMob itself served the ad and there is no
        // sub-unit, or the sub-unit is the zone's own unit.
        if (MediationNetworkNames.isAdmobMainClassName(loadName())) {
            String subPid = AdapterInitManager.getInstance().getSubAdmobPid(ad.getResponseInfo());
            if (TextUtils.isEmpty(subPid) || subPid.equals(config.adzUnionIdVals)) {
                manager.reportRequestAd(config);
                manager.reportRequestAdScucess(config, startTime());
                isMainRequestReported = true;
            }
        }
        if (!isMainRequestReported
                && AdmobManager.getInstance().getContainMainResponse(ad.getResponseInfo(), admobPid) == AdmobManager.MainResponse.RESPONSE) {
            manager.reportRequestAd(config, 0.002);
        }
        AdmobManager.getInstance().reportSubAdmobRequest(ad.getResponseInfo(), admobPid);
        // Null when the main unit reported the request; otherwise the child config loaded for this
        // AdMob unit.
        manager.networkPlatConfigs.put(config, isMainRequestReported ? null : AdReportManager.getInstance().getLoadChildConfig(admobPid));
        manager.reportRotaRequestAd(config);
        // The listeners capture this load's ad and config, so later events report for this load
        // even after the slot holds a newer ad.
        ad.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue value) {
                reportPaid(ad, config, value);
            }
        });
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                // Clicks are reported only for ads AdMob served itself, to the sub-unit when it
                // differs from the zone's unit; the listener is told in every case.
                if (MediationNetworkNames.isAdmobMainClassName(loadName())) {
                    String subPid = AdapterInitManager.getInstance().getSubAdmobPid(ad.getResponseInfo());
                    if (!TextUtils.isEmpty(subPid) && !subPid.equals(config.adzUnionIdVals)) {
                        AdReportManager.getInstance().reportClickAd(subPid, manager.getCreative(config), config.adzUnionIdVals);
                    } else {
                        manager.reportClickAd(config);
                    }
                }
                listener.onClickAd(config.adzCode);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Dismissal and a failed show both close the slot through the manager.
                close();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError error) {
                DauLog.LogDByDebug("admob interstitial failed to show " + error.getCode());
                if (MediationNetworkNames.isAdmobMainClassName(loadName())) {
                    String subPid = AdapterInitManager.getInstance().getSubAdmobPid(ad.getResponseInfo());
                    if (!TextUtils.isEmpty(subPid) && !subPid.equals(config.adzUnionIdVals)) {
                        AdReportManager.getInstance().reportShowAdAdError(subPid, error.getCode(), error.getMessage(), config.adzUnionIdVals);
                    } else {
                        manager.reportShowAdAdError(config, error.getCode(), error.getMessage(), true);
                    }
                }
                close();
            }

            @Override
            public void onAdImpression() {
                DauLog.LogDByDebug("admob interstitial impression " + config.adzCode);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // The listener always hears of the show; the show time, the timeout removal and
                // the show report happen only for ads AdMob served itself.
                listener.onShowAd(config.adzCode);
                if (MediationNetworkNames.isAdmobMainClassName(loadName())) {
                    onShown();
                    String subPid = AdapterInitManager.getInstance().getSubAdmobPid(ad.getResponseInfo());
                    if (!TextUtils.isEmpty(subPid) && !subPid.equals(config.adzUnionIdVals)) {
                        AdReportManager.getInstance().reportShowAd(subPid, manager.getCreative(config), config.adzUnionIdVals);
                    } else {
                        manager.reportShowAd(config);
                    }
                }
            }
        });
    }

    /** Revenue of a shown interstitial: reported as purchase and eCPM, and priced to its unit. */
    private void reportPaid(InterstitialAd ad, InterstitialAdConfig config, AdValue value) {
        if (value == null) {
            // A null value stops here, before any report is built.
            return;
        }
        // Micros are turned into currency units: 1,500,000 micros gives 1.5.
        PurchaseReporter.AdRevenueData data = new PurchaseReporter.AdRevenueData(value.getValueMicros() / 1E06,
                AdmobAdsManager.platformId, config.adzCode, loadName());
        data.setPrecisionType(value.getPrecisionType());
        data.setRotaMessage(config.setId, config.flowGroupId, config.rotaId);
        if (MediationNetworkNames.isAdmobMainClassName(loadName())) {
            data.setCreativeIdSdk(manager.getCreative(config));
            data.setCreativeIdPrimary(manager.getCreative(config));
        } else {
            data.setCreativeIdSdk(AdReportManager.getInstance().getCreativeId(config.adzUnionIdVals));
        }
        // Stops when the price filter of the config refuses the data or when the value is zero or
        // less, so no eCPM is stored or passed on.
        if (!PurchaseReporter.getInstance().canReportAdmobPurchase(data, config.priceFilterMap) || value.getValueMicros() <= 0L) {
            return;
        }
        // The same micros-to-units conversion; for example 2,350,000 micros gives an eCPM of 2.35,
        // stored on the slot and sent to AdsManager.
        double ecpm = CommonUtils.toDouble(value.getValueMicros(), 0.0) / 1E06;
        setShowEcpm(ecpm);
        AdsManager.getInstance().ecpmCallBack(config.adzType, ecpm);
        String price = CommonUtils.formatPrice(value.getValueMicros());
        // AdMob's own ads price the sub-unit or the zone's unit, like the click and show reports.
        if (MediationNetworkNames.isAdmobMainClassName(loadName())) {
            String subPid = AdapterInitManager.getInstance().getSubAdmobPid(ad.getResponseInfo());
            if (!TextUtils.isEmpty(subPid) && !subPid.equals(config.adzUnionIdVals)) {
                AdReportManager.getInstance().reportPrice(subPid, price, config.adzUnionIdVals);
            } else {
                manager.reportPrice(config, price, 1);
            }
        } else {
            // Other networks' ads price the show id when one is known; otherwise the price is
            // saved under the zone id for later.
            String showIdValue = AdReportManager.getInstance().getShowIdValue(config.adzId);
            if (!TextUtils.isEmpty(showIdValue)) {
                AdReportManager.getInstance().reportPrice(showIdValue, price, config.adzUnionIdVals);
            } else {
                AdReportManager.getInstance().saveShowPrice(config.adzId, price);
            }
        }
    }
}
