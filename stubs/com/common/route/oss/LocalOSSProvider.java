/*
 * Stand-in for the app's OSS upload module (a cloud object storage client), which is not part of
 * this tree: instead of a remote bucket it stores each uploaded file under
 * <root>/<bucket>/<dir>/<name> on this machine (root: the app's filesDir/oss), with no network.
 */
package com.common.route.oss;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class LocalOSSProvider implements OSSProvider {
    private final File root;

    public LocalOSSProvider(File root) {
        this.root = root;
    }

    @Override
    public void uploadFile(String bucket, String dir, String name, String path, boolean sync, OnUploadListener listener) {
        Runnable upload = () -> {
            try {
                File target = new File(new File(new File(root, bucket), dir), name);
                File parent = target.getParentFile();
                if (!parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                Files.copy(new File(path).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                if (listener != null) {
                    listener.onSuccess();
                }
            } catch (IOException | RuntimeException e) {
                if (listener != null) {
                    listener.onFailed(e);
                }
            }
        };
        if (sync) {
            upload.run();
        } else {
            new Thread(upload, "oss-upload").start();
        }
    }
}
