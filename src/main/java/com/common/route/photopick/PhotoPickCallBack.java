/*
 * A callback with one method that receives the local file path of the chosen image.
 */
package com.common.route.photopick;

/** The path of an image that the user picked from the album or took with the camera. */
public interface PhotoPickCallBack {

    void onImagePickSuccess(String path);
}
