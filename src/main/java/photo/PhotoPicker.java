/*
 * Both pick methods send an intent through ResultRequest. ResultRequest is a fragment with no view
 * that is attached to the activity, starts the intent for a result, and passes the result code and
 * data to a ResultHandler. The handlers then turn what came back into a file under the app's files
 * directory and pass its absolute path to the callback. copyToFile and ResultRequest are public
 * and are used here and by other pickers.
 */
package photo;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.common.common.utils.LogUtil;
import com.common.route.photopick.PhotoPickCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick an image from the album or take one with the camera. The image is saved in
 * the app's files ("photo" folder) and its path is handed to the callback; a cancelled or failed
 * pick calls nothing.
 */
public class PhotoPicker {

    private static final String TAG = "PhotoPicker";

    public static void pickImage(final Activity act, final PhotoPickCallBack callBack) {
        // ACTION_PICK with an image type asks the gallery app for one image and returns its
        // content address in the result data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        ResultRequest.start(act, intent, new ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // A cancelled pick, or a result without an address, ends here and the callback is
                // never called.
                if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                    return;
                }
                // The millisecond time in the name keeps one pick from overwriting another.
                String path = copyToFile(act, data.getData(), "photo", "pick_" + System.currentTimeMillis() + ".jpg");
                if (path != null) {
                    callBack.onImagePickSuccess(path);
                }
            }
        });
    }

    public static void takePhoto(final Activity act, final PhotoPickCallBack callBack) {
        // No output address is given, so the camera hands back a small preview picture in the
        // extras and not a full-size file.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResultRequest.start(act, intent, new ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
                    return;
                }
                // without an output address the camera hands back the picture itself
                Object picture = data.getExtras().get("data");
                // The extra "data" must be a Bitmap. Anything else, or nothing, ends silently.
                if (!(picture instanceof Bitmap)) {
                    return;
                }
                File file = new File(dir(act, "photo"), "camera_" + System.currentTimeMillis() + ".jpg");
                // The picture is written as JPEG at quality 90. Try-with-resources closes the
                // stream even when compress throws.
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) picture).compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (Exception e) {
                    LogUtil.e(TAG, "save photo failed: " + e.getMessage());
                    // On a failed write the method returns, so the callback never gets the path of
                    // a partial file.
                    return;
                }
                callBack.onImagePickSuccess(file.getAbsolutePath());
            }
        });
    }

    /** Copies what the address points to into the app's files/folder/name; null on failure. */
    public static String copyToFile(Context context, Uri uri, String folder, String name) {
        // An existing file with the same name in the folder is overwritten.
        File file = new File(dir(context, folder), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // The resolver can give a null stream. The output file has already been created empty
            // at that point, but null is returned.
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            // The copy loop ends on a read of 0 as well as on -1, the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e(TAG, "copy " + uri + " failed: " + e.getMessage());
            return null;
        }
    }

    private static File dir(Context context, String folder) {
        File dir = new File(context.getFilesDir(), folder);
        // The mkdirs result is ignored, because the folder may already exist. A write into a
        // folder that could not be made fails later in the caller's own catch.
        dir.mkdirs();
        return dir;
    }

    /** Receives the answer of the activity that a ResultRequest started. */
    public interface ResultHandler {
        void onResult(int resultCode, Intent data);
    }

    /** A fragment without a view that starts an activity for its result and hands the result on. */
    public static class ResultRequest extends Fragment {
        /**
         * The intent waiting to be started. It is cleared once it is launched, so later onStart
         * calls do not start it again.
         */
        private Intent request;
        /**
         * The receiver of the result. It is cleared in done, so it is called at most once.
         */
        private ResultHandler handler;

        public static void start(Activity act, Intent intent, ResultHandler handler) {
            ResultRequest fragment = new ResultRequest();
            fragment.request = intent;
            fragment.handler = handler;
            // The fragment is added with the tag "result_request" and committed allowing state
            // loss. The activity is started in the fragment's onStart, not here.
            act.getFragmentManager().beginTransaction().add(fragment, "result_request").commitAllowingStateLoss();
        }

        @Override
        public void onStart() {
            super.onStart();
            if (request == null) {
                return;
            }
            Intent intent = request;
            // The intent is cleared before launching, because onStart runs again each time the
            // activity comes back to the front.
            request = null;
            try {
                // Request code 1 is not checked in onActivityResult, because each fragment starts
                // only one request.
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                LogUtil.e(TAG, "no activity for " + intent.getAction());
                // If no app handles the intent, the fragment removes itself and the handler is
                // never called.
                done();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The handler is copied before done() clears the field, so it can still be called once
            // after the fragment is removed.
            ResultHandler h = handler;
            done();
            if (h != null) {
                h.onResult(resultCode, data);
            }
        }

        private void done() {
            handler = null;
            // The fragment manager is null once the fragment is detached, so removal is skipped
            // then.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
