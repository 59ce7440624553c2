/*
 * Loads and shows a video-or-image ad creative and relays the full-screen video activity's events
 * to the ad listener. onAdLoadSuccess sorts each returned resource into video or image material
 * and fetches it from disk or the network; the first creative whose material becomes ready
 * triggers one onAdLoadSuccess callback through notifySuccess. show later takes the base class's
 * loadResource, clears it, and either launches AdVantaVideoAct with a Bundle of settings or shows
 * an image. While the video activity runs, this object is registered on the event bus and turns
 * VideoSubscribeMessage events into listener callbacks until close, show failure or destroy
 * unregisters it.
 */
package com.renralin.advanta.ad.video;

import resources.ResourceHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renralin.advanta.ad.base.AdVantaBaseAd;
import com.renralin.advanta.ad.constant.AdVantaConstant;
import com.renralin.advanta.ad.videoact.AdVantaVideoAct;
import com.renralin.advanta.ad.videoact.VideoSubscribeMessage;
import com.renralin.advanta.listener.AdVantaAdListener;
import com.renralin.advanta.listener.AdVantaRequestImageListener;
import com.renralin.advanta.listener.AdVantaRequestVideoListener;
import com.renralin.advanta.net.bean.AdWallIcon;
import com.renralin.advanta.net.bean.AdvantaConfig;
import com.renralin.advanta.net.bean.Resource;
import com.renralin.advanta.net.request.AdvantaRequest;
import com.renralin.advanta.utils.AdvantaImageCache;
import com.renralin.advanta.utils.AdvantaUtil;
import com.ads.utils.OnlineParams;
import com.safedk.android.utils.Logger;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import eventbus.EventBusHelper;

/**
 * 视频
 */
public class AdVantaVideoAd extends AdVantaBaseAd {

    /**
     * One-shot flag: set on each load result and cleared by the first notifySuccess, so the
     * listener hears onAdLoadSuccess once per load even when several creatives finish.
     */
    private volatile boolean isNeedNotifySuccess = false;

    public AdVantaVideoAd(@NonNull Context context, String adzCode, int requestMaxCount, @NonNull AdVantaAdListener adVantaAdListener) {
        super(context, adzCode, requestMaxCount, adVantaAdListener);

    }

    /**
     * Marks every non-null resource's id as pending in allRequestCreativeId, then starts its
     * material request; notifySuccess removes the id again once that material is ready.
     */
    @Override
    public void onAdLoadSuccess(@NonNull AdvantaConfig advantaConfig) {
        isNeedNotifySuccess = true;
        List<Resource> resourceList = advantaConfig.getResourceList();
        saveAllResource(resourceList);

        for (Resource resource : resourceList) {
            if (resource == null) {
                continue;
            }
            log(" AdVantaVideoAd resource " + resource);
            allRequestCreativeId.add(resource.getId());

            // Counts as video when either the vDtl URL or the playable-resource URL is non-empty,
            // e.g. empty vDtl URL but playResUrl "x.html" still takes the video path.
            if ((resource.getvDtl() != null && !TextUtils.isEmpty(resource.getvDtl().getVUrl())) || !TextUtils.isEmpty(resource.getPlayResUrl())) {
                resource.setVideoMaterial(true);
                requestVideoMaterial(resource);
            } else {
                resource.setVideoMaterial(false);
                requestImageMaterial(resource);
            }
        }
    }

    /**
     * Runs on the main thread for messages posted by the video activity; only receives them
     * between registeredVideoSubscriber and tryUnregisterEventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoReportEvent(VideoSubscribeMessage message) {
        log(hashCode() + " onVideoReportEvent " + message);
        switch (message.getEvent()) {
            case ON_AD_WALL_CLICK: {
                log(" onVideoReportEvent adWallClick clickResourceId " + message.getClickResourceId() + " showResourceId " + message.getShowResourceId());
                handleAdWallClick(message.getClickResourceId(), message.getShowResourceId());
                return;
            }
            case ON_AD_SHOW_FAILURE: {
                // destroy unregisters before the listener is told, so no further activity events
                // reach this ad after the failure.
                destroy();
                adVantaAdListener.onAdShowFailure("");
                adVantaAdListener.onAdClose();
                break;
            }
            case ON_AD_SHOW: {
                boolean onlineDownload = false;
                // Reports the creative ids that are still pending, i.e. whose material never
                // finished loading.
                adVantaAdListener.onFailAdvantaCreativeId(getAllRequestCreativeIds());
                // Online install is only checked for a resource flagged embeddedInstall == 1;
                // otherwise false is passed.
                if (showResource != null && showResource.getEmbeddedInstall() == 1) {
                    onlineDownload = OnlineParams.canOnlineInstall(context, getDlpkg(showResource));
                }
                adVantaAdListener.onAdShow(onlineDownload, showErrorMsg, message.getAdvantaSuccessId());
                break;
            }
            case PLAY_CHALLENGE_STARTED: {
                adVantaAdListener.onPlayChallengeStarted();
                break;
            }
            case ON_AD_PLAY: {
                installApp(showResource, false);
                adVantaAdListener.onAdPlay();
                break;
            }
            case PLAY_ENDCARD_SHOWN_WIN: {
                installApp(showResource, false);
                adVantaAdListener.onPlayEndCardShown(true);
                break;
            }
            case PLAY_ENDCARD_SHOWN_LOS: {
                installApp(showResource, false);
                adVantaAdListener.onPlayEndCardShown(false);
                break;
            }
            case ON_AD_CLICK: {
                installApp(showResource);
                break;
            }
            // Unlike ON_AD_CLOSE, this only unregisters and keeps showResource.
            case ON_AD_DESTROY: {
                tryUnregisterEventBus();
                break;
            }
            case ON_AD_CLOSE: {
                destroy();
                adVantaAdListener.onAdClose();
                break;
            }
            case ON_AD_COMPLETED: {
                adVantaAdListener.onAdCompleted();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Checks first, so showing more than once on the same instance does not register it twice.
     */
    private void registeredVideoSubscriber() {
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }
    }

    /**
     * The icon is optional and is skipped when no file name can be taken from its URL; only the
     * main image decides success for an image creative.
     */
    private void requestImageMaterial(@NonNull Resource resource) {
        String iconName = AdvantaUtil.extractFileName(resource.getIconurl());
        if (!TextUtils.isEmpty(iconName)) {
            if (!AdvantaUtil.isImageFileExist(iconName)) {
                tryRequestImage(resource.getIconurl(), iconName);
            } else {
                AdvantaImageCache.preload(iconName);
            }
        }

        String fileName = AdvantaUtil.extractFileName(resource.getUrl());
        // Missing file goes straight to the network; a file on disk is decoded off the calling
        // path and, if decoding fails, the image is downloaded again.
        if (!AdvantaUtil.isImageFileExist(fileName)) {
            requestMainImage(resource, fileName);
        } else {
            AdvantaUtil.decodeImageFileAsync(fileName, new AdVantaRequestImageListener() {
                @Override
                public void onRequestSuccess(Bitmap bitmap) {
                    resource.setBitmap(bitmap);
                    putRequestSuccessData(resource);
                    notifySuccess(resource.getId());
                }

                @Override
                public void onRequestFailure(String msg) {
                    requestMainImage(resource, fileName);
                }
            });
        }
    }

    /**
     * On download the bitmap is written to disk under fileName so the next load can decode it
     * locally, then the creative is marked ready. A failure is only logged, leaving the id pending
     * in allRequestCreativeId.
     */
    private void requestMainImage(@NonNull final Resource resource, final String fileName) {
        AdvantaRequest.imageRequest(resource.getUrl(), new AdVantaRequestImageListener() {
            @Override
            public void onRequestSuccess(Bitmap bitmap) {
                AdvantaUtil.saveBitmapToFileAsync(bitmap, fileName);
                log(" onRequestSuccess resource " + resource.getUrl());
                resource.setBitmap(bitmap);
                putRequestSuccessData(resource);
                notifySuccess(resource.getId());
            }

            @Override
            public void onRequestFailure(String msg) {
                log(" onRequestFailure resource " + resource.getUrl());
            }
        });
    }

    /**
     * 视频物料支持播放 和 video 两张视频格式
     * 图片支持 cAd 信息和 icon (没有或者存在则不请求)
     *
     * @param resource Resource
     */
    private void requestVideoMaterial(@NonNull final Resource resource) {
        // 在这需要用在，效果视频没有被下载，到效果视频被下载成功的回调中再次 put
        resource.setExistVideoResourcePath(false);

        // Both the vDtl video and the playable resource are requested; whichever becomes ready
        // first flips existVideoResourcePath and reports success, the other only stores its file.
        if (resource.getvDtl() != null) {
            requestVideoOrPlayAds(resource, resource.getvDtl().getVUrl(), false);
        }

        requestVideoOrPlayAds(resource, resource.getPlayResUrl(), true);

        // cAd
        String pUrl = "";
        // Only the first cAd entry's resource is fetched as the card image.
        if (resource.getCAd() != null && !resource.getCAd().isEmpty()) {
            pUrl = resource.getCAd().get(0).getCAdRes();
        }
        String fileName = AdvantaUtil.extractFileName(pUrl);
        if (!TextUtils.isEmpty(pUrl) && !TextUtils.isEmpty(fileName)) {
            if (!AdvantaUtil.isImageFileExist(fileName)) {
                tryRequestImage(pUrl, fileName);
            } else {
                AdvantaImageCache.preload(fileName);
            }
        }

        // icon
        String iconName = AdvantaUtil.extractFileName(resource.getIconurl());
        // Unlike the image path, the icon name is not checked for emptiness here before the disk
        // check.
        if (!AdvantaUtil.isImageFileExist(iconName)) {
            tryRequestImage(resource.getIconurl(), iconName);
        } else {
            AdvantaImageCache.preload(iconName);
        }
    }

    /**
     * Skips empty URLs, URLs with no file name, and URLs already in requestIngVideoMaterial. A
     * file already on disk is used at once; otherwise it is downloaded under playResName. Only the
     * non-playable video sets videoPath; the playable resource is located later in showVideo from
     * its file name. A failed download is only logged.
     */
    private void requestVideoOrPlayAds(@NonNull final Resource resource, String videoUrl, boolean isPlayAds) {
        final String playResName = AdvantaUtil.extractFileName(videoUrl);
        log(" requestVideoMaterial isPlayAds " + isPlayAds + " url " + videoUrl);
        log(" requestVideoMaterial isVideoFilePath " + AdvantaUtil.isVideoFilePath(playResName));
        if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(playResName)
                && !AdvantaRequest.requestIngVideoMaterial.contains(videoUrl)) {
            if (AdvantaUtil.isVideoFilePath(playResName)) {
                if (!isPlayAds) {
                    resource.setVideoPath(AdvantaUtil.getVideoPath(playResName));
                }
                // existVideoResourcePath guards against a second put and notify when the other
                // video of the same resource finishes later.
                if (!resource.isExistVideoResourcePath()) {
                    resource.setExistVideoResourcePath(true);
                    putRequestSuccessData(resource);
                    notifySuccess(resource.getId());
                }
            } else {
                AdvantaRequest.videoRequest(videoUrl, new AdVantaRequestVideoListener() {
                    @Override
                    public void onRequestSuccess(String path) {
                        if (!isPlayAds) {
                            resource.setVideoPath(AdvantaUtil.getVideoPath(playResName));
                        }
                        log(" requestVideoMaterial onRequestSuccess playResName path " + path);
                        if (!resource.isExistVideoResourcePath()) {
                            resource.setExistVideoResourcePath(true);
                            putRequestSuccessData(resource);
                            notifySuccess(resource.getId());
                        }
                    }

                    @Override
                    public void onRequestFailure(String videoPath) {
                        log(" requestVideoMaterial onRequestFailure path " + videoPath);
                    }
                }, playResName);
            }
        }
    }

    /**
     * Drops the creative from the pending set, then, if nothing is showing yet, reports the
     * current loadResource ids as strings, e.g. id 42 and ad id 7 become "42" and "7", or empty
     * strings when loadResource is null.
     */
    private void notifySuccess(int creativeId) {
        allRequestCreativeId.remove(creativeId);
        if (showResource == null) {
            String advantaCreativeId = "";
            if (loadResource != null) {
                advantaCreativeId = loadResource.getId() + "";
            }
            String advantaAdId = "";
            if (loadResource != null) {
                advantaAdId = loadResource.getAdvantaAdId() + "";
            }
            adVantaAdListener.onAdCreativeId(advantaCreativeId, advantaAdId);
        }

        // Checked and cleared in one step so only the first ready creative of a load triggers
        // onAdLoadSuccess.
        if (isNeedNotifySuccess) {
            isNeedNotifySuccess = false;
            adVantaAdListener.onAdLoadSuccess();
        }
    }

    /**
     * Fails early when the close drawable is absent or nothing is loaded. Otherwise the loaded
     * resource is taken out of requestSuccessData and loadResource is cleared, so one load result
     * is shown at most once.
     */
    public void show(Activity activity) {
        showErrorMsg = "";

        // A lookup result of -1 is treated as the close icon being absent from the app's
        // resources.
        if (ResourceHelper.getIdentifier("drawable", "ic_ad_close") == -1) {
            adVantaAdListener.onAdShowFailure(" ic_ad_close null ");
            return;
        }

        if (loadResource == null) {
            adVantaAdListener.onAdShowFailure(" loadResource null ");
            return;
        }

        // Integer.valueOf makes this remove the element equal to the id rather than treat the id
        // as an index.
        requestSuccessData.remove(Integer.valueOf(loadResource.getId()));

        // 视频优先
        log(" show isVideoMaterial " + loadResource.isVideoMaterial());
        Resource resource = loadResource;
        loadResource = null;

        List<AdWallIcon> adWallIconList = getAdWallIconList(resource);
        String showCreativeIds = getAdWallCreativeIds(adWallIconList);

        logAdShowInfo(resource, adWallIconList, showCreativeIds);

        if (resource.isVideoMaterial()) {
            showVideo(resource, activity, adWallIconList, showCreativeIds);
        } else {
            showImage(resource, activity, true, adWallIconList);
        }
        // Reported after the show starts, along with the creative ids still left pending.
        adVantaAdListener.onAdCreativeId("" + resource.getId(), "" + resource.getAdvantaAdId());
        adVantaAdListener.onFailAdvantaCreativeId(getAllRequestCreativeIds());
        // Online download is true only for embeddedInstall == 1 and when OnlineParams allows
        // installing the resource's package.
        boolean onlineDownload = resource.getEmbeddedInstall() == 1 && OnlineParams.canOnlineInstall(context, getDlpkg(resource));
        adVantaAdListener.onAdShow(onlineDownload, showErrorMsg, showCreativeIds);
    }

    /**
     * Stores the resource as showResource so later activity events act on it, packs its display
     * settings into a Bundle and starts AdVantaVideoAct.
     */
    private void showVideo(@NonNull Resource resource, Activity activity, @NonNull List<AdWallIcon> adWallIconList, @NonNull String showCreativeIds) {
        showResource = resource;
        log(" show showResource " + showResource);
        Bundle bundle = new Bundle();
        bundle.putString("videoPath", resource.getVideoPath());
        // Duration and keep are only sent when vDtl exists; the activity then receives no value
        // for those keys.
        if (resource.getvDtl() != null) {
            bundle.putInt("videoDura", resource.getvDtl().getVDura());
            bundle.putInt("keep", resource.getvDtl().getKeep());
        }
        bundle.putString("title", resource.getTitle());
        bundle.putString("subtitle", resource.getText());

        bundle.putInt(AdVantaConstant.BUNDLE_CLOSE_BTN_SHOW_DELAY, resource.getCloseBtnShowDelay());
        bundle.putInt(AdVantaConstant.BUNDLE_NO_FULLSCREEN_CLICK, resource.getNoFullscreenClick());
        bundle.putInt(AdVantaConstant.BUNDLE_AUTO_REDIRECT, resource.getAutoRedirect());

        String playResName = AdvantaUtil.extractFileName(resource.getPlayResUrl());
        String playResUrl = AdvantaUtil.getVideoPath(playResName);
        if (!TextUtils.isEmpty(playResUrl)) {
            playResUrl = "file://" + playResUrl;
        }
        bundle.putString("playResUrl", playResUrl);

        bundle.putInt("clickBtnRedirectStore", resource.getClickBtnRedirectStore());
        bundle.putInt("clickBtnDelay", resource.getClickBtnDelay());


        bundle.putString("adtype", resource.getAdtype());
        String iconName = AdvantaUtil.extractFileName(resource.getIconurl());
        bundle.putString("iconName", iconName);
        bundle.putInt("showResourceId", resource.getId());

        super.putRenderVideoData(bundle, resource, adWallIconList, showCreativeIds);
        // Reads adtype and both paths back from the bundle after putRenderVideoData, so the report
        // reflects the values the activity will receive.
        tryReportTestEvent(bundle.getString("adtype"), bundle.getString("videoPath"), bundle.getString("playResUrl"),
                resource.getAdvantaAdId());

        // cAd
        if (resource.getCAd() != null && !resource.getCAd().isEmpty()) {
            bundle.putString("cardName", AdvantaUtil.extractFileName(resource.getCAd().get(0).getCAdRes()));
        }

        bundle.putString("adzCode", adzCode);
        Intent intent = new Intent(activity, AdVantaVideoAct.class);
        intent.putExtras(bundle);

        // Registers before starting the activity so events it posts are not missed.
        registeredVideoSubscriber();

        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
    }

    /**
     * Clears showResource and stops receiving activity events.
     */
    @Override
    public void destroy() {
        showResource = null;
        tryUnregisterEventBus();
    }

    /**
     * Logs the call, then starts the activity unless the intent is null.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity p0, Intent p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (p1 == null) {
            return;
        }
        p0.startActivity(p1);
    }
}
