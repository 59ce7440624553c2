/*
 * Forwards uploads to the OSSProvider in the ServiceLocator, passing every argument through
 * unchanged.
 */
package app.bridge;

import com.common.route.oss.OSSProvider;

import locator.ServiceLocator;

/**
 * Uploads a file through the registered OSS provider; without one the listener is told it failed.
 */
public class OssUploadHelper {

    public static void uploadFile(String bucket, String dir, String name, String path, boolean sync,
                                  OSSProvider.OnUploadListener listener) {
        OSSProvider provider = ServiceLocator.getInstance().getProvider(OSSProvider.class);
        if (provider == null) {
            // With no provider, the failure is reported synchronously, before uploadFile returns;
            // with a null listener, no one is told.
            if (listener != null) {
                listener.onFailed(new IllegalStateException("no OSS provider registered"));
            }
            return;
        }
        provider.uploadFile(bucket, dir, name, path, sync, listener);
    }
}
