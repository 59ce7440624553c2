/*
 * Declares one upload call that reports its outcome through OnUploadListener rather than a return
 * value.
 */
package com.common.route.oss;

import base.C2dSoundPlayer;

/**
 * Object storage (OSS) upload route: puts a local file into the storage under bucket/dir/name.
 */
public interface OSSProvider extends C2dSoundPlayer {

    /**
     * With sync the call returns only after the listener has been told the result.
     */
    void uploadFile(String bucket, String dir, String name, String path, boolean sync, OnUploadListener listener);

    /**
     * onFailed carries the exception that stopped the upload; onSuccess carries no data.
     */
    interface OnUploadListener {
        void onFailed(Exception e);

        void onSuccess();
    }
}
