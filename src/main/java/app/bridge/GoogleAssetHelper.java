/*
 * Forwards asset size, path and download requests, keyed by asset name, to the
 * GoogleAssetDeliveryProvider from ServiceLocator. It returns 0 or an empty string when no
 * provider is registered.
 */
package app.bridge;

import com.common.route.other.GoogleAssetDeliveryProvider;
import com.common.route.other.GoogleAssetDownloadCallBack;

import locator.ServiceLocator;

public class GoogleAssetHelper {

    public static long getAssetTotalSize(String assetName) {
        GoogleAssetDeliveryProvider provider = ServiceLocator.getInstance().getService(GoogleAssetDeliveryProvider.class);
        return provider != null ? provider.getGoogleAssetTotalSize(assetName) : 0;
    }

    public static String getAssetPath(String assetName) {
        GoogleAssetDeliveryProvider provider = ServiceLocator.getInstance().getService(GoogleAssetDeliveryProvider.class);
        return provider != null ? provider.getGoogleAssetPath(assetName) : "";
    }

    /**
     * Uses the same fallback of 0 as getAssetTotalSize, so 0 can mean either no provider or
     * nothing reported.
     */
    public static long getAssetDownloadSize(String assetName) {
        GoogleAssetDeliveryProvider provider = ServiceLocator.getInstance().getService(GoogleAssetDeliveryProvider.class);
        return provider != null ? provider.getGoogleAssetDownloadSize(assetName) : 0;
    }

    public static void downloadAsset(String assetName, GoogleAssetDownloadCallBack callBack) {
        GoogleAssetDeliveryProvider provider = ServiceLocator.getInstance().getService(GoogleAssetDeliveryProvider.class);
        if (provider != null) {
            provider.downloadGoogleAsset(assetName, callBack);
        } else if (null != callBack) {
            callBack.downloadFailCallBack(assetName, -100);
        }
    }
}
