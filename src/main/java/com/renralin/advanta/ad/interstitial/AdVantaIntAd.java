/*
 * Loads interstitial ad creatives and then shows one of them, as a video or as an image.
 * onAdLoadSuccess sends each Resource in the config down the video path (video or playable file,
 * end-card and icon images) or the image path (icon and main image), reading from local cache or
 * the network. Each creative that becomes ready goes through putRequestSuccessData and
 * notifySuccess. show takes the current loadResource, clears it, and either launches
 * AdVantaVideoAct with a Bundle or shows an image. While a video plays, its events arrive over
 * EventBus at onVideoReportEvent, which forwards them to the listener and unregisters on close or
 * destroy.
 */
package com.renralin.advanta.ad.interstitial;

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

public class AdVantaIntAd extends AdVantaBaseAd {

    /**
     * 该变量是否可以表示一个广告物料加载成功信息已经加载出来了，表示可以通知上层
     */
    private volatile boolean isNeedNotifySuccess = false ;

    public AdVantaIntAd(@NonNull Context context,
                        String adzCode,
                        int dlmin,
                        @NonNull AdVantaAdListener adVantaAdListener) {
        super(context , adzCode , dlmin , adVantaAdListener);
    }

    @Override
    public void onAdLoadSuccess(@NonNull AdvantaConfig adConfig) {
        // Set before the loop so that the first creative to finish, cached or downloaded, triggers
        // the notification.
        isNeedNotifySuccess = true ;
        List<Resource> resourceList = adConfig.getResourceList() ;
        saveAllResource(resourceList);
        for(Resource resource : resourceList) {
            if(resource == null) continue;
            log(" AdVantaIntAd resource " + resource);
            // Ids recorded here are later reported through getAllRequestCreativeIds as creatives
            // that did not finish.
            allRequestCreativeId.add(resource.getId());
            // A resource counts as video when vDtl has a non-empty vUrl or playResUrl is
            // non-empty; with both empty or vDtl null and playResUrl empty, it takes the image
            // path.
            if((resource.getvDtl() != null && !TextUtils.isEmpty(resource.getvDtl().getVUrl())) || !TextUtils.isEmpty(resource.getPlayResUrl())) {
                log(" request int video ");
                resource.setVideoMaterial(true);
                requestVideoMaterial(resource);
            }else {
                log(" request int img ");
                resource.setVideoMaterial(false);
                requestImageMaterial(resource);
            }
        }
    }

    /**
     * 通知上层加载成功，并且返回ad表示来
     * @param resourceId
     */
    private void notifySuccess(int resourceId){
        allRequestCreativeId.remove(resourceId);

        // While nothing is being shown, each finished creative reports loadResource's ids to the
        // listener, or two empty strings when loadResource is null.
        if(showResource == null){
            String creativeId = loadResource == null ? "" : loadResource.getId()+"" ;
            String advantaAdId = loadResource == null ? "" : loadResource.getAdvantaAdId()+"" ;
            adVantaAdListener.onAdCreativeId(creativeId, advantaAdId);
        }

        // Only the first completion after onAdLoadSuccess gets past this check; later ones return
        // here.
        if(!isNeedNotifySuccess){
            return;
        }
        isNeedNotifySuccess = false ;
        adVantaAdListener.onAdLoadSuccess();
    }

    /**
     * 注册video消息订阅者
     */
    private void registeredVideoSubscriber() {
        // Guards against a second registration when showVideo runs again while the subscriber is
        // still registered.
        if(!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }
    }

    /**
     * 请求图片素材返回
     * @param resource
     */
    private void requestImageMaterial(@NonNull Resource resource){
        // icon 图片缓存加载出来

        String iconName = AdvantaUtil.extractFileName(resource.getIconurl()) ;
        // The icon is fetched only when a file name can be taken from its URL; an existing file is
        // just preloaded into the image cache.
        if(!TextUtils.isEmpty(iconName)){
            if(!AdvantaUtil.isImageFileExist(iconName)){
                tryRequestImage(resource.getIconurl(), iconName);
            }else {
                AdvantaImageCache.preload(iconName);
            }
        }

        // 请求图片大图素材
        String name = AdvantaUtil.extractFileName(resource.getUrl());
        // A missing file goes to the network; an existing one is decoded off-thread, and a failed
        // decode falls back to the network too.
        if(!AdvantaUtil.isImageFileExist(name)) { // 如果本地文件不存在，就重新请求
            requestMainImage(resource, name);
        }else {
            AdvantaUtil.decodeImageFileAsync(name, new AdVantaRequestImageListener() {
                @Override
                public void onRequestFailure(String error) {
                    // 解码本地大图失败，重新请求
                    requestMainImage(resource, name);
                }

                @Override
                public void onRequestSuccess(Bitmap bitmap) {
                    // 解码本地大图成功
                    resource.setBitmap(bitmap);
                    putRequestSuccessData(resource);
                    notifySuccess(resource.getId());
                }
            });
        }
    }

    /**
     * Downloads the main image, saves it to a file without blocking, then marks the resource
     * ready; a failure is only logged, so the resource never reaches notifySuccess.
     */
    private void requestMainImage(@NonNull Resource resource , String name) {
        AdvantaRequest.imageRequest(resource.getUrl(), new AdVantaRequestImageListener() {
            @Override
            public void onRequestSuccess(Bitmap bitmap) {
                // 异步保存到文件
                AdvantaUtil.saveBitmapToFileAsync(bitmap , name);
                log(" onRequestSuccess resource " + resource.getUrl());
                resource.setBitmap(bitmap);
                putRequestSuccessData(resource);
                notifySuccess(resource.getId());
            }

            @Override
            public void onRequestFailure(String error) {
                log(" onRequestFailure resource " + resource.getUrl());
            }
        });
    }

    /**
     * 办法请求视频素材
     * @param resource
     */
    private void requestVideoMaterial(@NonNull Resource resource){
        // Reset first, so that only the first of the two requests below (vUrl, then playResUrl)
        // that completes marks the resource ready.
        resource.setExistVideoResourcePath(false);
        if(resource.getvDtl() != null){
            requestVideoOrPlayAds(resource , resource.getvDtl().getVUrl(), false);
        }

        requestVideoOrPlayAds(resource , resource.getPlayResUrl(),  true);

        // 请求end-card卡片素材
        String cAdRes = "" ;
        // Only the first end-card entry is fetched; its image is downloaded or, if already on
        // disk, preloaded.
        if(resource.getCAd() != null && !resource.getCAd().isEmpty()) {
            cAdRes = resource.getCAd().get(0).getCAdRes();
        }
        String cAdName = AdvantaUtil.extractFileName(cAdRes) ;

        if(!TextUtils.isEmpty(cAdRes) && !TextUtils.isEmpty(cAdName)) {
            if (!AdvantaUtil.isImageFileExist(cAdName)) {
                tryRequestImage(cAdRes, cAdName);
            }else {
                AdvantaImageCache.preload(cAdName);
            }
        }

        // icon 图片缓存加载出来
        String iconName = AdvantaUtil.extractFileName(resource.getIconurl()) ;
        log(" requestVideoMaterial iconName " + iconName);
        if(!AdvantaUtil.isImageFileExist(iconName)){
            tryRequestImage(resource.getIconurl(), iconName);
        }else {
            AdvantaImageCache.preload(iconName);
        }

    }

    /**
     * Shared by the video URL (isPlayAds false) and the playable URL (isPlayAds true); only the
     * video one sets videoPath.
     */
    private void requestVideoOrPlayAds(@NonNull Resource resource , String audioUrl , boolean isPlayAds){
        // 请求视频或者playads素材
        String playResName = AdvantaUtil.extractFileName(audioUrl);
        log(" requestVideoMaterial isPlayAds " + isPlayAds+" url "+audioUrl);
        log(" requestVideoMaterial isVideoFilePath " + AdvantaUtil.isVideoFilePath(playResName));

        // Returns when the URL or file name is empty or the URL is already in
        // requestIngVideoMaterial, so that case never marks the resource ready from here.
        if(TextUtils.isEmpty(audioUrl) || TextUtils.isEmpty(playResName)
                || AdvantaRequest.requestIngVideoMaterial.contains(audioUrl)){
            return;
        }

        // A cached file counts as success at once, without a network call.
        if(AdvantaUtil.isVideoFilePath(playResName)){ // 如果缓存文件目录下已经有了这个文件
            if(!isPlayAds){
                resource.setVideoPath(AdvantaUtil.getVideoPath(playResName));
            }
            // The flag stops a second completion for the same resource, e.g. both video and
            // playable already cached, from storing and notifying twice.
            if(!resource.isExistVideoResourcePath()){
                resource.setExistVideoResourcePath(true);
                putRequestSuccessData(resource);
                notifySuccess(resource.getId());
            }
        }else{
            // On download success the same readiness steps run as for a cached file; failure only
            // logs.
            AdvantaRequest.videoRequest(audioUrl, new AdVantaRequestVideoListener() {
                @Override
                public void onRequestFailure(String errorMsg) {
                    log(" requestVideoMaterial onRequestFailure path " + errorMsg);
                }

                @Override
                public void onRequestSuccess(String path) {
                    // 请求视频素材成功
                    if(!isPlayAds){
                        resource.setVideoPath(AdvantaUtil.getVideoPath(playResName));
                    }
                    log(" requestVideoMaterial onRequestSuccess playResName path " + path);
                    if(!resource.isExistVideoResourcePath()){
                        resource.setExistVideoResourcePath(true);
                        putRequestSuccessData(resource);
                        notifySuccess(resource.getId());
                    }
                }
            } , playResName) ;
        }
    }


    /**
     * Fails through the listener when the ic_ad_close drawable cannot be found or nothing is
     * loaded.
     */
    public void show(Activity activity) {
        showErrorMsg = "";
        if (-1 == ResourceHelper.getIdentifier("drawable", "ic_ad_close")) {
            adVantaAdListener.onAdShowFailure(" ic_ad_close null ");
            return;
        }
        if (null == loadResource) {
            adVantaAdListener.onAdShowFailure(" loadResource null ");
            return;
        }
        // Boxed with Integer.valueOf so the id is used as an object to remove, not as a position.
        requestSuccessData.remove(Integer.valueOf(loadResource.getId())) ;
        log(" show isVideoMaterial " + loadResource.isVideoMaterial());

        // loadResource is cleared so that a second show without a new load fails with
        // "loadResource null".
        Resource resource = loadResource ;
        loadResource  = null;

        // The ad wall creative ids string goes both to the video screen and to onAdShow below.
        List<AdWallIcon> adWallList = getAdWallIconList(resource);
        String cAdBlClcik = getAdWallCreativeIds(adWallList) ;
        logAdShowInfo(resource, adWallList, cAdBlClcik);

        if (resource.isVideoMaterial()) { // 视频素材展示
            showVideo(resource , activity , adWallList , cAdBlClcik);
        } else { // 图片展示
            showImage(resource , activity , false , adWallList);
        }

        // Reports the shown ids and the ids still left from the load.
        adVantaAdListener.onAdCreativeId(resource.getId()+"", resource.getAdvantaAdId()+"");
        adVantaAdListener.onFailAdvantaCreativeId(getAllRequestCreativeIds());
        boolean isCanInstall = false ;
        // Embedded install is checked only when the resource's flag equals 1, using the resource's
        // download package.
        if(resource.getEmbeddedInstall() == 1){
            isCanInstall = OnlineParams.canOnlineInstall(context , getDlpkg(resource));
        }

        // Called right after launching; for video, onVideoReportEvent calls onAdShow again when
        // the player sends ON_AD_SHOW.
        adVantaAdListener.onAdShow(isCanInstall, showErrorMsg, cAdBlClcik);
    }

    /**
     * 显示视频广告素材
     * @param resource
     * @param activity
     */
    private void showVideo(@NonNull Resource resource,
                           Activity activity ,
                           @NonNull List<AdWallIcon> adWallList ,
                           @NonNull String cAdBlClcik){
        // Kept for the install and click handling in onVideoReportEvent and to stop notifySuccess
        // from reporting creative ids while it is set.
        showResource = resource ;
        log(" showVideo "+ showResource);
        Bundle bundle = new Bundle();
        bundle.putString("videoPath", resource.getVideoPath());

        if(resource.getvDtl() != null){
            bundle.putInt("videoDura" , resource.getvDtl().getVDura());
            bundle.putInt("keep" , resource.getvDtl().getKeep());
        }
        bundle.putString("title", resource.getTitle());
        bundle.putString("subtitle", resource.getText());
        bundle.putInt(AdVantaConstant.BUNDLE_CLOSE_BTN_SHOW_DELAY , resource.getCloseBtnShowDelay());
        bundle.putInt(AdVantaConstant.BUNDLE_NO_FULLSCREEN_CLICK , resource.getNoFullscreenClick());
        bundle.putInt(AdVantaConstant.BUNDLE_AUTO_REDIRECT , resource.getAutoRedirect());
        String playPath = AdvantaUtil.getVideoPath(AdvantaUtil.extractFileName(resource.getPlayResUrl()));
        if(!TextUtils.isEmpty(playPath)) {
            playPath = "file://" + playPath;
        }
        bundle.putString("playResUrl", playPath);

        bundle.putInt("clickBtnRedirectStore", resource.getClickBtnRedirectStore());
        bundle.putInt("clickBtnDelay", resource.getClickBtnDelay());
        bundle.putString("adtype",resource.getAdtype());
        bundle.putString("iconName", AdvantaUtil.extractFileName(resource.getIconurl()));
        bundle.putInt("showResourceId", resource.getId());
        putRenderVideoData(bundle , resource , adWallList, cAdBlClcik);

        // Reads the values back from the bundle, so it sees exactly what the video screen will
        // receive.
        tryReportTestEvent(bundle.getString("adtype"), bundle.getString("videoPath"), bundle.getString("playResUrl"), resource.getAdvantaAdId());

        if(resource.getCAd() != null && !resource.getCAd().isEmpty()){
            bundle.putString("cardName" , AdvantaUtil.extractFileName(resource.getCAd().get(0).getCAdRes()));
        }

        bundle.putString("adzCode" , adzCode);

        Intent intent = new Intent(activity , AdVantaVideoAct.class);
        intent.putExtras(bundle);
        // Registered before the activity starts so that events it sends early are received.
        registeredVideoSubscriber();
        startActivityLogged(activity, intent);
    }


    /**
     * 视频播放器发送过来的消息都在这里处理了
     * @param videoReportEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoReportEvent(VideoSubscribeMessage videoReportEvent) {
        // Runs on the main thread, as set by the Subscribe annotation; isCanInstall is only
        // computed for ON_AD_SHOW.
        boolean isCanInstall = false ;
        switch (videoReportEvent.getEvent()){
            case ON_AD_SHOW:
                adVantaAdListener.onFailAdvantaCreativeId(getAllRequestCreativeIds());
                if(showResource != null && showResource.getEmbeddedInstall() == 1) {
                    isCanInstall = OnlineParams.canOnlineInstall(context, getDlpkg(showResource));
                }
                adVantaAdListener.onAdShow(isCanInstall , showErrorMsg , videoReportEvent.getAdvantaSuccessId());
                break;
            case ON_AD_CLICK:
                // Clicks go to installApp with the shown resource; play and end-card events call
                // the two-argument form with false.
                installApp(showResource);
                break;
            case ON_AD_PLAY:
                installApp(showResource , false);
                adVantaAdListener.onAdPlay();
                break;
            case PLAY_CHALLENGE_STARTED:
                adVantaAdListener.onPlayChallengeStarted();
                break;
            case PLAY_ENDCARD_SHOWN_WIN:
                installApp(showResource , false);
                adVantaAdListener.onPlayEndCardShown(true);
                break;
            case PLAY_ENDCARD_SHOWN_LOS:
                installApp(showResource , false);
                adVantaAdListener.onPlayEndCardShown(false);
                break;
            case ON_AD_CLOSE:
                // destroy runs before the listener callbacks, so showResource is already null and
                // the subscriber unregistered when onAdClose runs.
                destroy();
                adVantaAdListener.onAdClose();
                break;
            case ON_AD_COMPLETED:
                adVantaAdListener.onAdCompleted();
                break;
            case ON_AD_SHOW_FAILURE:
                destroy();
                adVantaAdListener.onAdShowFailure("");
                adVantaAdListener.onAdClose();
                break;
            case ON_AD_DESTROY:
                // Unregisters only, leaving showResource in place, unlike ON_AD_CLOSE.
                tryUnregisterEventBus();
                break;
            case ON_AD_WALL_CLICK:
                log(" onVideoReportEvent adWallClick clickResourceId "+videoReportEvent.getClickResourceId()+" showResourceId "+videoReportEvent.getShowResourceId());
                handleAdWallClick(videoReportEvent.getClickResourceId() , videoReportEvent.getShowResourceId());
                break;
        }
    }


    /**
     * Clears showResource and stops receiving video events; called on close and show failure.
     */
    @Override
    public void destroy() {
        // 反注册广告点击事件
        showResource = null ;
        tryUnregisterEventBus();
    }

    /**
     * 记录日志后启动Activity，intent为空时不启动
     */
    public static void startActivityLogged(Activity activity, Intent intent) {
        // The log line is written before the null check, so it appears even when no activity is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
