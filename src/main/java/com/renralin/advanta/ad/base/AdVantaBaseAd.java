/*
 * A base view for ad formats. It loads creatives from a server config, picks one to show, and
 * shows it or routes clicks on it. load runs on a background task: it reads the cached config for
 * a pid, requests ads, and passes a filled config to the subclass's onAdLoadSuccess; on failure it
 * drops the cached config and reports the error. saveAllResource and putRequestSuccessData fill
 * allResourceMap and pick loadResource. showImage sets showResource, builds an ad wall from the
 * other cached creatives, and lays an image view over the activity. Clicks go through installApp,
 * which opens the market helper or a view intent and then notifies the listener.
 */
package com.renralin.advanta.ad.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.renralin.advanta.ad.image.AdVantaImageView;
import com.renralin.advanta.helper.AdvantaAdsHelper;
import com.renralin.advanta.listener.AdVantaAdListener;
import com.renralin.advanta.listener.AdVantaRequestAdListener;
import com.renralin.advanta.listener.AdVantaRequestImageListener;
import com.renralin.advanta.net.bean.Action;
import com.renralin.advanta.net.bean.AdWallIcon;
import com.renralin.advanta.net.bean.AdvantaConfig;
import com.renralin.advanta.net.bean.Resource;
import com.renralin.advanta.net.bean.Vdtl;
import com.renralin.advanta.net.config.AdvantaConfigManager;
import com.renralin.advanta.net.request.AdvantaRequest;
import com.renralin.advanta.utils.AdvantaImageCache;
import com.renralin.advanta.utils.AdvantaUtil;
import com.renralin.advanta.utils.LogUtils;
import com.common.common.utils.CommonUtil;
import com.common.common.workmanager.WorkManagerHelper;
import com.common.common.workmanager.BackgroundTask;
import com.ads.utils.OnlineParams;
import com.ads.utils.JsonUtil;
import com.safedk.android.utils.Logger;

import eventbus.EventBusHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentSkipListMap;

public abstract class AdVantaBaseAd extends RelativeLayout {
    private final String TAG = "AdVantaBaseAd ";
    public Context context;
    private int adzType;
    public AdVantaAdListener adVantaAdListener;
    /**
     * Set by tryReportTestEvent only when it finds a failure. A later call that finds none leaves
     * the earlier message in place.
     */
    public String showErrorMsg = "";
    public String adzCode = "";

    /**
     * Keyed by resource id, so iteration runs in ascending id order. A second resource with the
     * same id replaces the first.
     */
    public ConcurrentSkipListMap<Integer, Resource> requestSuccessData = new ConcurrentSkipListMap<>();
    /**
     * The creative chosen by putRequestSuccessData. isLoad reports whether one exists, and
     * getAdPrice falls back to it when nothing is shown.
     */
    public Resource loadResource = null;
    /**
     * getAllRequestCreativeIds iterates this set under its own lock. That lock only guards against
     * writers that lock the same set.
     */
    public HashSet<Integer> allRequestCreativeId = new HashSet<>();
    /**
     * saveAllResource replaces this map as a whole. Its insertion order sets the order of the ad
     * wall icons, and handleAdWallClick looks up clicked ids here.
     */
    public Map<Integer, Resource> allResourceMap = new LinkedHashMap<>();
    /**
     * Set when an image is shown. Cleared by load and by the matching close callback.
     */
    public Resource showResource = null;

    public AdVantaBaseAd(@NonNull Context context, String adzCode, int adzType, @NonNull AdVantaAdListener adVantaAdListener) {
        super(context);
        this.context = context;
        this.adzCode = adzCode;
        this.adVantaAdListener = adVantaAdListener;
        this.adzType = adzType;
    }

    public void log(String log) {
        LogUtils.logD(TAG + adzCode + log);
    }

    /**
     * The identity hash in the prefix tells apart log lines from two live instances of the same
     * class.
     */
    private String getAdLogPrefix(String tag) {
        return tag + " object=" + getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this))
                + " adzCode=" + adzCode + " adzType=" + adzType;
    }

    /**
     * Keys go into a LinkedHashMap so the JSON keeps this field order. Nulls are written out, so a
     * missing field appears as null instead of being dropped.
     */
    private String buildResourceLogInfo(Resource resource) {
        if (resource == null) {
            return "null";
        }
        Vdtl vdtl = resource.getvDtl();
        Action action = resource.getAction();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", resource.getId());
        info.put("advantaAdId", resource.getAdvantaAdId());
        info.put("adtype", resource.getAdtype());
        info.put("title", resource.getTitle());
        info.put("priority", resource.getPriority());
        info.put("ratio", resource.getRatio());
        info.put("price", resource.getPrice());
        info.put("currency", resource.getCurrency());
        info.put("url", resource.getUrl());
        info.put("Iconurl", resource.getIconurl());
        info.put("vDtl", vdtl);
        info.put("playResUrl", resource.getPlayResUrl());
        info.put("closeBtnShowDelay", resource.getCloseBtnShowDelay());
        info.put("noFullscreenClick", resource.getNoFullscreenClick());
        info.put("embeddedInstall", resource.getEmbeddedInstall());
        info.put("autoRedirect", resource.getAutoRedirect());
        info.put("clickBtnDelay", resource.getClickBtnDelay());
        info.put("clickBtnRedirectStore", resource.getClickBtnRedirectStore());
        info.put("customParamSwitch", resource.getCustomParamSwitch());
        info.put("customParam", resource.getCustomParam());
        info.put("action", action);
        return JsonUtil.toJsonWithNulls(info);
    }

    /**
     * Returns before building any strings when logging is off. Any exception is swallowed, so a
     * logging problem cannot interrupt the success callback that calls this.
     */
    private void logAdFillInfo(String pid, AdvantaConfig config) {
        try {
            if (!LogUtils.isLogEnabled()) {
                return;
            }
            String prefix = getAdLogPrefix("ADVANTA_FILL") + " pid=" + pid;
            if (config == null) {
                LogUtils.logD(prefix + " config=null");
                return;
            }
            List<Resource> resourceList = config.getResourceList();
            int size = resourceList == null ? 0 : resourceList.size();
            LogUtils.logD(prefix
                    + " id=" + config.getId() // 配置id
                    + " cfgVer=" + config.getCfgVer() // 配置版本
                    + " resourceList.size=" + size);
            for (int i = 0; i < size; i++) {
                LogUtils.logD(prefix + " resourceList[" + i + "]=" + buildResourceLogInfo(resourceList.get(i)));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * showResource is cleared and the event bus registration removed on the calling thread, before
     * the background task starts, so a reload begins without the previous show state.
     */
    public void load(String pid) {
        showResource = null;
        tryUnregisterEventBus();
        WorkManagerHelper.submit(new BackgroundTask("AdVantaBaseAd -" + adzCode) {
            @Override
            protected void execute() {
                // The same cached config for this pid goes into the request map and is also passed
                // to requestAd.
                AdvantaConfig config = AdvantaConfigManager.getAdvantaConfig(pid);
                HashMap<String, String> requestMap = AdvantaRequest.createRequestMap(adzCode, adzType, config);
                AdvantaRequest.requestAd(pid, adzType, requestMap, new AdVantaRequestAdListener() {
                    @Override
                    public void onAdSuccess(AdvantaConfig config) {
                        logAdFillInfo(pid, config);
                        onAdLoadSuccess(config);
                    }

                    @Override
                    public void onAdFailure(String errorMessage) {
                        log(" onAdSuccess pid " + pid + " errorMessage " + errorMessage);
                        // The cached config for this pid is removed before the listener hears of
                        // the failure.
                        AdvantaConfigManager.removeAdvantaConfig(pid);
                        adVantaAdListener.onAdLoadFailure(errorMessage);
                    }
                }, config);
            }
        });
    }

    /**
     * Called from the request callback with the filled config; the subclass decides how its
     * resources become loadResource.
     */
    public abstract void onAdLoadSuccess(@NonNull AdvantaConfig config);

    /**
     * The shown resource takes precedence over the loaded one; 0 when neither exists or the
     * server sent no price.
     */
    public double getAdPrice() {
        Resource resource = showResource != null ? showResource : loadResource;
        if (resource == null || resource.getPrice() == null) {
            return 0;
        }
        return resource.getPrice();
    }

    public boolean isLoad() {
        return loadResource != null;
    }

    public abstract void destroy();

    /**
     * Works out the ad wall icons and their comma-joined ids from the resource, then delegates to
     * the overload below.
     */
    public void putRenderVideoData(@NonNull Bundle bundle, @NonNull Resource resource) {
        List<AdWallIcon> adWallIconList = getAdWallIconList(resource);
        putRenderVideoData(bundle, resource, adWallIconList, getAdWallCreativeIds(adWallIconList));
    }

    /**
     * renderVideo is always written. advantaSuccessId carries the icon id list only when rendering
     * video and is empty otherwise. adWallIcons is written only when rendering video. With icons 7
     * and 9 on a render-video resource, advantaSuccessId is "7,9".
     */
    protected void putRenderVideoData(@NonNull Bundle bundle,
                                      @NonNull Resource resource,
                                      @NonNull List<AdWallIcon> adWallIconList,
                                      @NonNull String creativeIdString) {
        boolean renderVideo = AdvantaUtil.isRenderVideo(resource);
        bundle.putBoolean("renderVideo", renderVideo);
        bundle.putString("advantaSuccessId", renderVideo ? creativeIdString : "");
        if (renderVideo) {
            bundle.putString("adWallIcons", JsonUtil.toJson(adWallIconList));
        }
    }

    /**
     * Adds the resource, then picks loadResource by weighted random choice among the stored
     * resources with the lowest priority number. A higher number is never picked while a lower one
     * exists. Each call redraws from the whole map, so loadResource can change even when the new
     * resource is not in the lowest group.
     */
    public void putRequestSuccessData(@NonNull Resource resource) {
        requestSuccessData.put(resource.getId(), resource);
        int minPriority = -1;
        // Starting at 1 makes weightTotal - 1 the sum of the ratios. With ratios 2 and 3 the total
        // is 6, so randValue runs 1..5.
        int weightTotal = 1;
        List<Resource> minPriorityList = new ArrayList<>();
        // Ties are collected in ascending id order, which is the order the weighted walk below
        // uses.
        for (Resource res : requestSuccessData.values()) {
            if (minPriorityList.isEmpty()) {
                minPriorityList.add(res);
                weightTotal += res.getRatio();
                minPriority = res.getPriority();
            } else if (res.getPriority() == minPriority) {
                minPriorityList.add(res);
                weightTotal += res.getRatio();
            } else if (res.getPriority() < minPriority) {
                minPriorityList.clear();
                minPriorityList.add(res);
                weightTotal = 1 + res.getRatio();
                minPriority = res.getPriority();
            }
        }
        Random random = new Random();
        // The ratios add up to weightTotal - 1, the largest possible randValue, so the walk below
        // always assigns loadResource. With ratios 2 and 3, randValue 1..2 picks the first and
        // 3..5 picks the second. When every ratio is 0, randValue is 0 and the first is taken.
        int randValue = weightTotal > 1 ? random.nextInt(weightTotal - 1) + 1 : 0;
        int value = 0;
        for (Resource res : minPriorityList) {
            value += res.getRatio();
            if (value >= randValue) {
                loadResource = res;
                break;
            }
        }
    }

    /**
     * Null entries are skipped. A repeated id keeps the later resource but stays in the position
     * where the id first appeared.
     */
    public void saveAllResource(@NonNull List<Resource> resourceList) {
        Map<Integer, Resource> resourceMap = new LinkedHashMap<>();
        for (Resource resource : resourceList) {
            if (resource != null) {
                resourceMap.put(resource.getId(), resource);
            }
        }
        // The new map replaces the old one instead of merging with it. Resources missing from this
        // list no longer feed the ad wall or the click lookup.
        allResourceMap = resourceMap;
    }

    /**
     * Builds the ad wall only for render-video resources. The shown resource's icon name and
     * package seed the seen sets, so no icon repeats it.
     */
    protected List<AdWallIcon> getAdWallIconList(@NonNull Resource showResource) {
        List<AdWallIcon> adWallIconList = new ArrayList<>();
        if (!AdvantaUtil.isRenderVideo(showResource)) {
            return adWallIconList;
        }
        HashSet<String> iconNameSet = new HashSet<>();
        HashSet<String> dlpkgSet = new HashSet<>();
        iconNameSet.add(AdvantaUtil.extractFileName(showResource.getIconurl()));
        dlpkgSet.add(getActionDlpkg(showResource));
        // The order of allResourceMap decides which of two creatives sharing an icon name or
        // package gets onto the wall; the first one wins.
        for (Resource resource : allResourceMap.values()) {
            // The shown creative itself is left out by id.
            if (resource == null || resource.getId() == showResource.getId()) {
                continue;
            }
            String iconName = AdvantaUtil.extractFileName(resource.getIconurl());
            log(" getAdWallIconList iconName " + iconName + " url : " + resource.getIconurl());
            if (TextUtils.isEmpty(iconName) || iconNameSet.contains(iconName)) {
                continue;
            }
            // Only icons already saved as local image files qualify.
            if (!AdvantaUtil.isImageFileExist(iconName)) {
                continue;
            }
            String dlpkg = getActionDlpkg(resource);
            // An empty package always passes. Otherwise the package must be new to this wall and
            // not installed on the device. With two creatives pointing at package p, the second is
            // skipped because p is already in dlpkgSet.
            if (TextUtils.isEmpty(dlpkg) || (!dlpkgSet.contains(dlpkg) && !CommonUtil.isAppInstalled(dlpkg))) {
                iconNameSet.add(iconName);
                dlpkgSet.add(dlpkg);
            } else {
                continue;
            }
            AdWallIcon adWallIcon = new AdWallIcon();
            adWallIcon.setId(resource.getId());
            Action action = resource.getAction();
            adWallIcon.setAction(action);
            adWallIcon.setTitle(resource.getTitle());
            adWallIcon.setIconName(iconName);
            adWallIconList.add(adWallIcon);
        }
        log(" getAdWallIconList showResource " + showResource.getId() + " adWallIconList " + adWallIconList);
        return adWallIconList;
    }

    /**
     * Joins the icon ids with commas in list order. An empty list gives an empty string.
     */
    protected String getAdWallCreativeIds(@NonNull List<AdWallIcon> adWallIconList) {
        StringBuilder sb = new StringBuilder();
        for (AdWallIcon adWallIcon : adWallIconList) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(adWallIcon.getId());
        }
        return sb.toString();
    }

    /**
     * Like logAdFillInfo, does nothing when logging is off and swallows any exception.
     */
    protected void logAdShowInfo(Resource resource, List<AdWallIcon> adWallIconList, String creativeIdString) {
        try {
            if (!LogUtils.isLogEnabled()) {
                return;
            }
            String prefix = getAdLogPrefix("ADVANTA_SHOW");
            if (resource == null) {
                LogUtils.logD(prefix + " resource=null");
                return;
            }
            LogUtils.logD(prefix + " phase=start" // 当前阶段
                    + " id=" + resource.getId()  // 广告素材id
                    + " isVideoMaterial=" + resource.isVideoMaterial() // 是否为视频素材
                    + " customParam=" + resource.getCustomParam() // 上报参数
                    + " adWallIconList.size=" + (adWallIconList == null ? 0 : adWallIconList.size())   // 自动广告墙图片数量
                    + " advanta_success_id=" + (creativeIdString == null ? "" : creativeIdString) // 返回给应用层的id
                    + " bitmap=" + resource.getBitmap() // 图片素材对象
                    + " videoPath=" + resource.getVideoPath()); // 视频素材本地路径
            LogUtils.logD(prefix + " resource=" + buildResourceLogInfo(resource));
        } catch (Exception ignored) {
        }
    }

    public void showImage(@NonNull Resource resource, @NonNull Activity activity) {
        showImage(resource, activity, false);
    }

    /**
     * Uses the ad wall built from the shown resource, which is empty for resources that are not
     * render-video.
     */
    protected void showImage(@NonNull Resource resource, @NonNull Activity activity, boolean isRewardImage) {
        showImage(resource, activity, isRewardImage, getAdWallIconList(resource));
    }

    /**
     * A reward image takes its duration from vDtl, or 0 when vDtl is missing, and passes it
     * through resolveVideoDurationSeconds. A non-reward image uses 0 directly.
     */
    protected void showImage(@NonNull Resource resource,
                             @NonNull Activity activity,
                             boolean isRewardImage,
                             @NonNull List<AdWallIcon> adWallIconList) {
        showResource = resource;
        int displayDuration = 0;
        if (isRewardImage) {
            displayDuration = resource.getvDtl() == null ? 0 : resource.getvDtl().getVDura();
            displayDuration = AdvantaUtil.resolveVideoDurationSeconds(displayDuration);
        }
        AdVantaImageView imageAdView = new AdVantaImageView(activity);
        imageAdView.setData(resource.getBitmap(), resource.getId(), adWallIconList, displayDuration, new AdVantaImageView.OnImageAdListener() {
            // Guards onClose so a repeated close callback does not report completion or close
            // twice.
            private boolean hasClosed = false;

            @Override
            public void onAdWallClick(int clickResourceId, int showResourceId) {
                log(" imageAdView onAdWallClick clickResourceId " + clickResourceId + " showResourceId " + showResourceId);
                handleAdWallClick(clickResourceId, showResourceId);
            }

            @Override
            public void onImageClick() {
                installApp(resource);
            }

            @Override
            public void onClose() {
                if (hasClosed) {
                    return;
                }
                hasClosed = true;
                log(" imageAdView onClose ");
                // The nested finally blocks make onAdClose run even if onAdCompleted throws.
                // showResource is cleared even if onAdClose throws.
                try {
                    if (isRewardImage) {
                        adVantaAdListener.onAdCompleted();
                    }
                } finally {
                    try {
                        adVantaAdListener.onAdClose();
                    } finally {
                        // Cleared only if no other resource has been shown on this instance since.
                        // This keeps a later show from being wiped by this close.
                        if (showResource == resource) {
                            showResource = null;
                        }
                    }
                }
            }
        });
        // The view is added over the activity's content at full size, not inside this layout.
        activity.addContentView(imageAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    /**
     * Action type "3" marks a market redirect; installApp makes the same test inline.
     */
    public boolean isActionMarketRedirect(@NonNull Resource resource) {
        return resource.getAction() != null && TextUtils.equals(resource.getAction().getAtt(), "3");

    }

    /**
     * The listener hears of the click even when the id is not in allResourceMap; installApp then
     * returns at once for the null resource. canOnlineInstall needs embedded install set to 1 and
     * a market-redirect package, because getDlpkg returns an empty string otherwise.
     */
    public void handleAdWallClick(int clickResourceId, int showResourceId) {
        Resource clickResource = allResourceMap.get(clickResourceId);
        boolean canOnlineInstall = clickResource != null && clickResource.getEmbeddedInstall() == 1 && OnlineParams.canOnlineInstall(context, getDlpkg(clickResource));
        log(" handleAdWallClick clickResourceId " + clickResourceId + " found " + (clickResource != null) + " canOnlineInstall " + canOnlineInstall);
        adVantaAdListener.onAdWallClick(clickResourceId, showResourceId, canOnlineInstall);
        installApp(clickResource, false);
    }

    /**
     * A click on the shown image itself, so the listener's onAdClick fires.
     */
    public void installApp(Resource resource) {
        log(" installApp resource " + resource);
        if (resource == null) {
            return;
        }
        installApp(resource, true);
    }

    /**
     * Market redirects go through the helper with the click message; any other action opens its
     * URL with a view intent. Any exception there, including one from a missing action, is logged
     * and swallowed. onAdClick still fires when requested.
     */
    public void installApp(Resource resource, boolean onAdClick) {
        if (resource == null) {
            return;
        }
        if (resource.getAction() != null && TextUtils.equals(resource.getAction().getAtt(), "3")) {
            HashMap<String, String> onClickMessage = getOnClickMessage(resource);
            AdvantaAdsHelper.getInstance().goToMarket(context, onClickMessage);
        } else {
            try {
                Uri uri = Uri.parse(resource.getAction().getAtu());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                AdVantaBaseAd.safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
            } catch (Exception e) {
                log(" installApp failure e " + e.getMessage());
            }
        }
        if (onAdClick) {
            adVantaAdListener.onAdClick();
        }
    }

    @NonNull
    private HashMap<String, String> getOnClickMessage(@NonNull Resource resource) {
        HashMap<String, String> messageMap = new HashMap<>();
        messageMap.put("downPackageName", resource.getAction().getDlpkg());
        messageMap.put("videoMaterialId", "" + resource.getId());
        messageMap.put("advantaAdId", "" + resource.getAdvantaAdId());
        messageMap.put("url", resource.getAction().getAtu());
        messageMap.put("embeddedDownload", "" + resource.getEmbeddedInstall());
        return messageMap;
    }

    /**
     * Returns a package only for market-redirect actions, which is what the online install check
     * reads. getActionDlpkg below returns it for any action.
     */
    public String getDlpkg(@NonNull Resource resource) {
        if (isActionMarketRedirect(resource)) {
            return resource.getAction().getDlpkg();
        }
        return "";
    }

    private String getActionDlpkg(@NonNull Resource resource) {
        if (resource.getAction() != null && !TextUtils.isEmpty(resource.getAction().getDlpkg())) {
            return resource.getAction().getDlpkg();
        }
        return "";
    }

    /**
     * Tags other than play and video_play are treated as video, and the video tag ignores playUrl.
     * For tag x with an empty videoUrl and code 5, showErrorMsg becomes "video video load fail 5".
     * For video_play with both URLs empty and code 3, it becomes "video_play videoPlay video load
     * fail  play load fail 3".
     */
    public void tryReportTestEvent(String tag, String videoUrl, String playUrl, int errorCode) {
        boolean videoLoadFail = TextUtils.isEmpty(videoUrl);
        boolean playLoadFail = TextUtils.isEmpty(playUrl);
        boolean videoPlay = TextUtils.equals(tag, "play") || TextUtils.equals(tag, "video_play");
        tag = videoPlay ? tag : "video";
        boolean playVideo = TextUtils.equals(tag, "video");
        boolean needReport = false;
        String msg = "";
        if (playVideo && videoLoadFail) {
            msg += " video load fail " + errorCode;
            needReport = true;
        }
        // A play tag reports only an empty playUrl; an empty videoUrl alone does not set a message
        // here.
        if (TextUtils.equals(tag, "play") && playLoadFail) {
            msg += " play load fail " + errorCode;
            needReport = true;
        }
        if (TextUtils.equals(tag, "video_play") && (videoLoadFail || playLoadFail)) {
            msg += " videoPlay";
            if (videoLoadFail) {
                msg += " video load fail ";
            }
            if (playLoadFail) {
                msg += " play load fail ";
            }
            msg += errorCode;
            needReport = true;
        }
        if (needReport) {
            showErrorMsg = tag + msg;
        }
    }

    /**
     * 获取并刷新图片缓存
     */
    public void tryRequestImage(String imageUrl, String fileName) {
        log(" tryRequestImage url " + imageUrl);
        AdvantaRequest.imageRequest(imageUrl, new AdVantaRequestImageListener() {
            @Override
            public void onRequestSuccess(Bitmap bitmap) {
                log(" tryRequestImage onRequestSuccess url " + imageUrl);
                // The bitmap goes into the in-memory cache first and is then written in the
                // background under the same file name. On failure nothing is cached and the
                // failure is only logged.
                AdvantaImageCache.put(fileName, bitmap);
                AdvantaUtil.saveBitmapToFileAsync(bitmap, fileName);
            }

            @Override
            public void onRequestFailure(String error) {
                log(" tryRequestImage failure url " + imageUrl);
            }
        });
    }

    /**
     * Checks registration first so unregister is only called on an instance that is registered.
     */
    public void tryUnregisterEventBus() {
        if (EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().unregister(this);
        }
    }

    /**
     * Ids come out in HashSet iteration order, which does not follow the order they were added.
     */
    public String getAllRequestCreativeIds() {
        StringBuilder sb = new StringBuilder();
        synchronized (allRequestCreativeId) {
            for (Integer id : allRequestCreativeId) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(id);
            }
        }
        return sb.toString();
    }

    /**
     * Logs a fixed line through the imported Logger, does nothing for a null intent, and otherwise
     * starts the activity from the given context.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        context.startActivity(intent);

    }
}
