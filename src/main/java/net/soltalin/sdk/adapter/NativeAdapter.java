/*
 * Mediation native adapter. Like the interstitial path, it looks up the unit config through
 * BackgroundExecutor and continues on the main looper, failing with 101 when the config is null.
 * Otherwise an AdLoader requests a Google native ad. On success its assets are copied into this
 * UnifiedNativeAdMapper before the adapter hands itself to mediation. The real NativeAd is kept so
 * that trackViews can bind it to a NativeAdView. ImageWrapper adapts new-style images to the older
 * formats Image type that setIcon and setImages take.
 */
package net.soltalin.sdk.adapter;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import adconfig.AdUnitConfig;
import adconfig.ConfigManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeAdapter extends UnifiedNativeAdMapper {

    private final MediationNativeAdConfiguration configuration;
    private final MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> loadCallback;
    /**
     * Set in mapNativeAd and cleared by untrackView. While it is null, trackViews does nothing.
     */
    private NativeAd nativeAd;
    private AdLoader adLoader;
    private MediationNativeAdCallback adCallback;

    public NativeAdapter(MediationNativeAdConfiguration configuration,
                         MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> loadCallback) {
        this.configuration = configuration;
        this.loadCallback = loadCallback;
    }

    public void loadAdForUnit(String adunit) {
        Handler handler = new Handler(Looper.getMainLooper());
        BackgroundExecutor.execute(() -> fetchConfig(adunit, handler));
    }

    private void fetchConfig(String adunit, Handler handler) {
        AdUnitConfig config = ConfigManager.getInstance().getAdUnitConfig(adunit, configuration.getContext());
        // Posting keeps loadNativeAd, and so the AdLoader calls, on the main thread.
        handler.post(() -> onConfigReady(config));
    }

    private void onConfigReady(AdUnitConfig config) {
        loadNativeAd(config);
    }

    private void loadNativeAd(AdUnitConfig config) {
        // A null config fails with code 101, and no AdLoader is built.
        if (config == null) {
            SoltaLinAdapter.log("[Native] No config found for adunit");
            loadCallback.onFailure(new AdError(101,
                    "Failed to fetch config for adunit",
                    "net.soltalin.sdk.adapter"));
            return;
        }

        SoltaLinAdapter.log("[Native] Loading ad with unit: " + config.getUnitId());

        AdLoader.Builder builder = new AdLoader.Builder(configuration.getContext(), config.getUnitId());

        // The success path: the loader delivers each loaded NativeAd to onNativeAdLoaded.
        builder.forNativeAd(this::onNativeAdLoaded);

        adLoader = builder
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        SoltaLinAdapter.log("[Native] Ad failed to load: " + loadAdError.getMessage());
                        // Load failures always reach mediation as code 102 with the SDK's message.
                        // Unlike the interstitial path, nothing is reported.
                        loadCallback.onFailure(new AdError(102,
                                loadAdError.getMessage(),
                                "net.soltalin.sdk.adapter"));
                    }
                })
                .build();

        AdRequest request = new AdRequest.Builder()
                .setRequestAgent("soltalin-adapter")
                .build();

        adLoader.loadAd(request);
    }

    private void onNativeAdLoaded(NativeAd ad) {
        SoltaLinAdapter.log("[Native] Ad loaded successfully");
        // Mapping runs before onSuccess so that the assets are already set when mediation reads
        // the mapper.
        mapNativeAd(ad);
        adCallback = loadCallback.onSuccess(this);
    }

    private void mapNativeAd(NativeAd ad) {
        nativeAd = ad;

        // Only non-null assets are copied, so missing ones stay unset on the mapper instead of
        // being set to null.
        if (ad.getHeadline() != null) setHeadline(ad.getHeadline());
        if (ad.getBody() != null) setBody(ad.getBody());
        if (ad.getCallToAction() != null) setCallToAction(ad.getCallToAction());
        if (ad.getStarRating() != null) setStarRating(ad.getStarRating());
        if (ad.getStore() != null) setStore(ad.getStore());
        if (ad.getAdvertiser() != null) setAdvertiser(ad.getAdvertiser());
        if (ad.getPrice() != null) setPrice(ad.getPrice());
        if (ad.getIcon() != null) setIcon(new ImageWrapper(ad.getIcon()));

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = new ArrayList<>();
        // Every image is wrapped. An ad with no images yields an empty list rather than null.
        for (NativeAd.Image img : ad.getImages()) {
            images.add(new ImageWrapper(img));
        }
        setImages(images);

        // Impressions and clicks are left to the SDK
        setOverrideImpressionRecording(false);
        setOverrideClickHandling(false);
    }

    @Override
    public void trackViews(View containerView, Map<String, View> clickableAssetViews,
                           Map<String, View> nonClickableAssetViews) {
        if (nativeAd == null) return;

        // Only a NativeAdView container receives the real ad. Any other container view is left
        // unbound.
        if (containerView instanceof NativeAdView) {
            SoltaLinAdapter.log("[Native] trackViews: rebinding real NativeAd to NativeAdView");
            ((NativeAdView) containerView).setNativeAd(nativeAd);
        }
    }

    @Override
    public void untrackView(View view) {
        // Drops the reference, so a later trackViews call is skipped until another ad is mapped.
        nativeAd = null;
    }

    /**
     * Wraps a nativead.NativeAd.Image in the formats.NativeAd.Image type that the mapper's setters
     * accept, substituting non-null values for a missing drawable or URI.
     */
    private static class ImageWrapper extends com.google.android.gms.ads.formats.NativeAd.Image {
        private final NativeAd.Image image;

        ImageWrapper(NativeAd.Image image) {
            this.image = image;
        }

        @Override
        public Drawable getDrawable() {
            Drawable d = image.getDrawable();
            if (d == null) {
                // A missing drawable becomes a transparent ColorDrawable so that callers never
                // receive null.
                return new ColorDrawable(android.graphics.Color.TRANSPARENT);
            }
            return d;
        }

        @Override
        public double getScale() {
            // The scale is passed through unchanged.
            return image.getScale();
        }

        @Override
        public Uri getUri() {
            Uri uri = image.getUri();
            // A missing URI becomes Uri.EMPTY instead of null.
            return uri != null ? uri : Uri.EMPTY;
        }
    }
}
