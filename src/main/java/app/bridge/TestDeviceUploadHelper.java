/*
 * Lazily creates one shared instance. That instance looks up TestDeviceUploadProvider once, in its
 * constructor, and forwards uploadDevice to it. A provider missing at that moment stays missing
 * for the rest of the process.
 */
package app.bridge;

import com.common.route.device.TestDeviceUploadProvider;

import locator.ServiceLocator;

public class TestDeviceUploadHelper {

    // 单例实例
    private static volatile TestDeviceUploadHelper instance;

    // Device Provider
    private final TestDeviceUploadProvider deviceProvider;

    // 私有构造方法
    private TestDeviceUploadHelper() {
        deviceProvider = ServiceLocator.getInstance().getService(TestDeviceUploadProvider.class);
    }

    /**
     * 获取单例实例
     */
    public static TestDeviceUploadHelper getInstance() {
        // Double-checked locking; the volatile field makes the constructed instance visible to
        // other threads.
        if (instance == null) {
            synchronized (TestDeviceUploadHelper.class) {
                if (instance == null) {
                    instance = new TestDeviceUploadHelper();
                }
            }
        }
        return instance;
    }

    // ==================== Device 相关方法 ====================

    /**
     * 上传设备信息
     */
    public void uploadDevice() {
        TestDeviceUploadProvider provider = deviceProvider;
        // The upload is skipped silently when no provider was found.
        if (provider != null) {
            provider.uploadDevice();
        }
    }
}
