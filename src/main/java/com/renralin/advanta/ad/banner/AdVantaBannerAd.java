/*
 * Shows a single banner image picked from the creatives of one load and reports its load, show and
 * click through the base ad's listener. The load answer starts an image fetch per creative; each
 * fetch decodes a stored file or falls back to a download, and every ready image ends in
 * onImageReady. The first ready image after a load builds the ImageView. The show is reported once
 * per shown creative, either at once if the view is already attached or later from
 * onAttachedToWindow.
 */
package com.renralin.advanta.ad.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ads.utils.OnlineParams;
import com.renralin.advanta.ad.base.AdVantaBaseAd;
import com.renralin.advanta.listener.AdVantaAdListener;
import com.renralin.advanta.listener.AdVantaRequestImageListener;
import com.renralin.advanta.net.bean.AdvantaConfig;
import com.renralin.advanta.net.bean.Resource;
import com.renralin.advanta.net.request.AdvantaRequest;
import com.renralin.advanta.utils.AdvantaUtil;

import java.util.List;

/**
 * Banner ad. The view is the ad: once the image of one of the loaded creatives is ready it shows
 * that image itself and reports the load; it reports the show when it is attached to a window,
 * and a tap on it opens the creative's target.
 */
public class AdVantaBannerAd extends AdVantaBaseAd {

    /**
     * Set by each new load and cleared by the first ready image, so only one image per load
     * triggers showBanner and onAdLoadSuccess.
     */
    private volatile boolean isNeedNotifySuccess = false;
    /**
     * Guards reportShow so the show is reported once per shown creative even though both
     * showBanner and every re-attach call it.
     */
    private boolean showReported = false;

    public AdVantaBannerAd(@NonNull Context context, String adzCode, int adzType, @NonNull AdVantaAdListener adVantaAdListener) {
        super(context, adzCode, adzType, adVantaAdListener);
    }

    @Override
    public void onAdLoadSuccess(@NonNull AdvantaConfig config) {
        // Raised before any image request starts, so an image that is ready at once still finds
        // the flag set.
        isNeedNotifySuccess = true;
        List<Resource> resourceList = config.getResourceList();
        saveAllResource(resourceList);
        for (Resource resource : resourceList) {
            if (resource == null) {
                continue;
            }
            // Each id stays pending until its image is ready; ids still pending when the show is
            // reported go to onFailAdvantaCreativeId.
            allRequestCreativeId.add(resource.getId());
            requestImage(resource);
        }
    }

    /** A stored image is decoded; a missing or undecodable one is downloaded and stored. */
    private void requestImage(@NonNull Resource resource) {
        String name = AdvantaUtil.extractFileName(resource.getUrl());
        if (!AdvantaUtil.isImageFileExist(name)) {
            downloadImage(resource, name);
            return;
        }
        AdvantaUtil.decodeImageFileAsync(name, new AdVantaRequestImageListener() {
            @Override
            public void onRequestSuccess(Bitmap bitmap) {
                onImageReady(resource, bitmap);
            }

            @Override
            public void onRequestFailure(String error) {
                // A stored file that no longer decodes is downloaded again under the same name,
                // overwriting it.
                downloadImage(resource, name);
            }
        });
    }

    private void downloadImage(@NonNull Resource resource, String name) {
        AdvantaRequest.imageRequest(resource.getUrl(), new AdVantaRequestImageListener() {
            @Override
            public void onRequestSuccess(Bitmap bitmap) {
                // Saving runs in the background while the bitmap is used right away, so showing
                // never waits for the disk.
                AdvantaUtil.saveBitmapToFileAsync(bitmap, name);
                onImageReady(resource, bitmap);
            }

            @Override
            public void onRequestFailure(String error) {
                // A failed download is only logged, so this creative's id stays pending and is
                // later reported as failed.
                log(" banner image failure " + resource.getUrl() + " " + error);
            }
        });
    }

    /** The first ready image of a load is shown and reported; later ones only join the pick. */
    private void onImageReady(@NonNull Resource resource, Bitmap bitmap) {
        resource.setBitmap(bitmap);
        allRequestCreativeId.remove(resource.getId());
        putRequestSuccessData(resource);
        // With loadResource still null the image is only kept; a later ready image of the same
        // load tries again while the flag stays raised.
        if (!isNeedNotifySuccess || loadResource == null) {
            return;
        }
        isNeedNotifySuccess = false;
        showBanner(loadResource);
        adVantaAdListener.onAdLoadSuccess();
    }

    private void showBanner(@NonNull final Resource resource) {
        showResource = resource;
        // A new creative must be reported again, so the guard is reset for each banner built.
        showReported = false;
        removeAllViews();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(resource.getBitmap());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installApp(resource);
            }
        });
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // onAttachedToWindow does not run again for a view that is already attached, so the show
        // is reported here; otherwise it waits for the attach.
        if (isAttachedToWindow()) {
            reportShow();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportShow();
    }

    private void reportShow() {
        Resource resource = showResource;
        if (resource == null || showReported) {
            return;
        }
        showReported = true;
        adVantaAdListener.onAdCreativeId(resource.getId() + "", resource.getAdvantaAdId() + "");
        adVantaAdListener.onFailAdvantaCreativeId(getAllRequestCreativeIds());
        // Both the creative's embeddedInstall flag being 1 and the online check on its package
        // must hold.
        boolean canOnlineInstall = resource.getEmbeddedInstall() == 1
                && OnlineParams.canOnlineInstall(context, getDlpkg(resource));
        adVantaAdListener.onAdShow(canOnlineInstall, showErrorMsg, "");
    }

    @Override
    public void destroy() {
        tryUnregisterEventBus();
        removeAllViews();
        // Clearing showResource makes any later attach report nothing.
        showResource = null;
        loadResource = null;
    }
}
