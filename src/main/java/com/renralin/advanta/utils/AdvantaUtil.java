/*
 * Static helpers for Advanta's local files and ad config. Most file helpers resolve names against
 * getAdvantaDir, which is rebuilt on each call from the app files directory. They return false, ""
 * or null when there is no app context or the directory cannot be created. Images are decoded as
 * RGB_565, and they are saved through a temp file that is renamed over the target. Config helpers
 * prune invalid resources in place, read the JSON custom parameters of a resource, and decrypt
 * config strings with API_KEY.
 */
package com.renralin.advanta.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.res.ResourcesCompat;

import com.renralin.advanta.listener.AdVantaRequestImageListener;
import com.renralin.advanta.net.bean.AdvantaConfig;
import com.renralin.advanta.net.bean.CustomParam;
import com.renralin.advanta.net.bean.Resource;
import com.common.common.UserAppHelper;
import com.common.common.utils.ResourceUtil;
import com.common.common.workmanager.BackgroundTask;
import com.common.common.workmanager.WorkManagerHelper;
import com.ads.utils.JsonUtil;

import KeyCodec.StringDecoder;
import resources.ResourceHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AdvantaUtil {

    /**
     * Key passed to ResourceUtil.decrypt in getDecryptConfig; StringDecoder builds it once, at
     * class load.
     */
    private static String API_KEY = StringDecoder.decode(new byte[]{-8, -13, -2, -7, -17, -24, -3, -8, -17, -17, -8, -3, -24, -17, -7, -2}, new byte[]{-100});

    private static final int DEBUG_VIDEO_DURATION_SECONDS = 5;

    private static final int MIN_VIDEO_DURATION_SECONDS = 5;

    /**
     * True only when the name resolves to an existing file or directory inside the Advanta
     * directory.
     */
    public static boolean isVideoFilePath(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return false;
        }
        File dir = getAdvantaDir();
        if (dir == null) {
            return false;
        }
        return new File(dir, videoPath).exists();
    }

    /**
     * Changes config in place: invalid resources are removed from its list, and the result says
     * whether any entries remain. Null entries are neither checked nor removed, so they still
     * count toward a non-empty list.
     */
    public static boolean checkSourceEffective(int adzType, AdvantaConfig config) {
        if (config == null
                || config.getResourceList() == null
                || config.getResourceList().isEmpty()) {
            return false;
        }
        // Invalid entries are collected first and removed after the loop, because removing from
        // the list inside the for-each could throw ConcurrentModificationException.
        List<Resource> invalidResources = new ArrayList<>();
        for (Resource resource : config.getResourceList()) {
            if (resource == null) continue;
            // A non-positive id or ad id invalidates the resource whatever the adzType.
            if (resource.getId() <= 0 || resource.getAdvantaAdId() <= 0) {
                invalidResources.add(resource);
                continue;
            }
            // type 0 needs an image url; types 1, 2 and 4 need an image or a video url; other types are dropped
            if (adzType == 0) {
                if (TextUtils.isEmpty(resource.getUrl())) {
                    invalidResources.add(resource);
                }
            } else if (adzType == 1
                    || adzType == 2
                    || adzType == 4) {
                // Invalid only when all three sources are empty; for adzType 2, an empty url and
                // null vDtl with a non-empty play resource url keeps the resource.
                boolean invalidResource = TextUtils.isEmpty(resource.getUrl())
                        && (resource.getvDtl() == null || TextUtils.isEmpty(resource.getvDtl().getVUrl()))
                        && TextUtils.isEmpty(resource.getPlayResUrl());
                if (invalidResource) {
                    LogUtils.logD(" checkSourceEffective invalidResource adzType "
                            + adzType + " resource " + resource);
                    invalidResources.add(resource);
                }
            } else {
                invalidResources.add(resource);
            }
        }

        for (Resource invalidResource : invalidResources) {
            // remove(Object) drops the first element equal to each collected resource.
            config.getResourceList().remove(invalidResource);
        }
        return !config.getResourceList().isEmpty();
    }

    /**
     * Decodes on a BackgroundTask without touching AdvantaImageCache. The listener is then called
     * on the main thread, with the bitmap or with a failure message naming the file.
     */
    public static void decodeImageFileAsync(final String imageName, final AdVantaRequestImageListener listener) {
        WorkManagerHelper.submit(new BackgroundTask("ad-advanta-imgdecode") {
            @Override
            protected void execute() {
                final Bitmap bitmap = getBitmapFromFile(imageName);
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            listener.onRequestSuccess(bitmap);
                        } else {
                            listener.onRequestFailure(" decode fail " + imageName);
                        }
                    }
                });
            }
        });
    }

    /**
     * Static fields are set when the class is initialized, before any method here runs, so this
     * handler is ready even though it is declared below its first use.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Debug builds always get 5 seconds; otherwise the config value is raised to at least 5, so 3
     * gives 5 and 12 stays 12.
     */
    public static int resolveVideoDurationSeconds(int configDuration) {
        if (UserAppHelper.isDebug()) {
            return DEBUG_VIDEO_DURATION_SECONDS;
        }
        return Math.max(configDuration, MIN_VIDEO_DURATION_SECONDS);
    }

    /**
     * Returns "" rather than null whenever the file is not found, so callers can test with
     * isEmpty.
     */
    public static String getVideoPath(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) return "";

        File dir = getAdvantaDir();

        if (dir == null) return "";

        if (new File(dir, videoPath).exists()) {
            return new File(dir, videoPath).getAbsolutePath();
        }

        return "";
    }

    /**
     * Returns the part after the last slash: "a/b.png" gives "b.png", while "b.png" (no slash) and
     * "a/" both give "".
     */
    public static String extractFileName(String path) {
        if (TextUtils.isEmpty(path)) return "";

        int startIndex = path.lastIndexOf('/');
        if (startIndex == -1 || startIndex >= path.length() - 1) return "";

        return path.substring(startIndex + 1);
    }

    /**
     * Same decode settings as AdvantaImageCache, but uncached: an undecodable file is kept, and
     * any exception just yields null.
     */
    public static Bitmap getBitmapFromFile(String imageName) {
        if (TextUtils.isEmpty(imageName)) return null;

        File dir = getAdvantaDir();

        if (dir == null) return null;

        File iconFile = new File(dir, imageName);

        if (!iconFile.exists()) return null;

        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeFile(iconFile.getPath(), options);
        } catch (Exception ignored) {}
        return bitmap;
    }

    public static void saveBitmapToFile(Bitmap bitmap, String imageName) {
        if (bitmap == null || TextUtils.isEmpty(imageName)) return;

        File dir = getAdvantaDir();
        if (dir == null) return;

        // write to a temp file first, then rename it onto the target
        File targetFile = new File(dir, imageName);
        // The nanoTime suffix gives concurrent saves of the same name separate temp files.
        File tempFile = new File(dir,
                imageName + "." + System.nanoTime() + ".tmp");

        FileOutputStream fOut = null;
        boolean success = false;
        try {
            fOut = new FileOutputStream(tempFile);
            Bitmap.CompressFormat format = chooseCompressFormat(imageName, bitmap);
            // JPEG is written at quality 90; PNG is lossless and ignores the quality value.
            success = bitmap.compress(
                    format,
                    format == Bitmap.CompressFormat.JPEG ? 90 : 100,
                    fOut);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException ignored) {
                    // A failed close counts as a failed write, so the temp file is discarded
                    // instead of renamed.
                    success = false;
                }
            }
        }

        if (success) {
            // If the rename fails, the temp file is removed and any earlier target file stays as
            // it was.
            if (!tempFile.renameTo(targetFile) && tempFile.exists()) {
                tempFile.delete();
            }
        } else if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    /**
     * JPEG only for a .jpg or .jpeg name on a bitmap without alpha: "ad.JPG" opaque gives JPEG,
     * while "ad.jpg" with alpha gives PNG bytes under that name.
     */
    private static Bitmap.CompressFormat chooseCompressFormat(String imageName, Bitmap bitmap) {
        String lower = imageName.toLowerCase();
        if ((lower.endsWith(".jpg") || lower.endsWith(".jpeg")) && !bitmap.hasAlpha()) {
            return Bitmap.CompressFormat.JPEG;
        }
        return Bitmap.CompressFormat.PNG;
    }

    public static void saveBitmapToFileAsync(final Bitmap bitmap, final String imageName) {
        // Runs under the "ad-advanta-imgcache" task name, apart from the decode tasks.
        WorkManagerHelper.submit(new BackgroundTask("ad-advanta-imgcache") {
            @Override
            protected void execute() {
                saveBitmapToFile(bitmap, imageName);
            }
        });
    }

    public static boolean isImageFileExist(String imageName) {
        if (TextUtils.isEmpty(imageName)) return false;

        File dir = getAdvantaDir();

        if (dir == null) return false;

        return new File(dir, imageName).exists();
    }

    /**
     * context is only null-checked; the directory comes from the app context. An existing file is
     * overwritten, and true means that write, flush and close all succeeded.
     */
    public static boolean writeStringToJsonFile(Context context, String fileName, String jsonString) {
        if (context == null) return false;

        File dir = getAdvantaDir();

        if (dir == null) return false;

        File jsonFile = new File(dir, fileName);

        FileWriter fileWriter = null;

        boolean success = false;
        try {
            fileWriter = new FileWriter(jsonFile);
            fileWriter.write(jsonString);
            fileWriter.flush();
            success = true;
        } catch (IOException e) {
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    success = false;
                }
            }
        }

        return success;
    }

    /**
     * Lines are joined without separators, so line breaks are dropped. A missing file gives "",
     * because FileNotFoundException is an IOException, and a read error partway through returns
     * the text read so far.
     */
    public static String readStringFromJsonFile(Context context, String fileName) {
        if (context == null) return "";

        File dir = getAdvantaDir();

        if (dir == null) return "";

        File jsonFile = new File(dir, fileName);

        StringBuilder jsonStringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;

        try {
            bufferedReader = new BufferedReader(new FileReader(jsonFile));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                jsonStringBuilder.append(line);
            }
        } catch (IOException ignored) {} finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {}
            }
        }


        return jsonStringBuilder.toString();
    }

    public static File getAdvantaDir() {
        if (UserAppHelper.getAppContext() == null) return null;
        // Advanta files live in a fixed "Advanta" folder under the app's internal files directory.
        File dir = new File(UserAppHelper.getAppContext().getFilesDir(), "Advanta");
        if (!dir.exists()) {
            // Returns null when the folder is missing and cannot be created, which makes every
            // dependent helper report failure.
            if (!dir.mkdirs()) {
                return null;
            }
        }
        return dir;
    }

    /**
     * Separate "AdvantaTemp" folder beside the Advanta one, created in the same way.
     */
    public static File getAdvantaVideoTemp() {
        if (UserAppHelper.getAppContext() == null) return null;
        File dir = new File(UserAppHelper.getAppContext().getFilesDir(), "AdvantaTemp");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }
        return dir;
    }

    /**
     * Any exception, including a name with no drawable, yields null.
     */
    public static Drawable getDrawableRes(Context context, String resName) {
        try {
            if (context == null || TextUtils.isEmpty(resName)) {
                return null;
            }
            Resources resources = context.getResources();
            return ResourcesCompat.getDrawable(resources,
                    ResourceHelper.getIdentifier("drawable", resName), null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getResourceName(String key, String defValue) {
        int stringId = ResourceHelper.getIdentifier("string", key);
        // Both 0 and -1 from getIdentifier are treated as no such string resource.
        if (stringId == 0 || stringId == -1) {
            return defValue;
        }
        try {
            return UserAppHelper.getAppContext().getResources().getString(stringId);
        } catch (Resources.NotFoundException e) {
            return defValue;
        }
    }

    /**
     * False when the name is empty, the directory is unavailable, the file is absent or deletion
     * fails.
     */
    public static boolean deleteFile(String fileName) {
        LogUtils.logD(" deleteFile name " + fileName);
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        File storageDir = getAdvantaDir();
        if (storageDir == null) {
            return false;
        }
        File file = new File(storageDir, fileName);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * customParam is parsed as a JSON array of CustomParam; the first entry whose name equals
     * paramName wins, and a null value comes back as "". A parse failure is logged and returns "".
     */
    public static String getCustomParamValue(Resource resource, String paramName) {
        if (resource == null || TextUtils.isEmpty(paramName)) {
            return "";
        }
        if (TextUtils.isEmpty(resource.getCustomParam())) {
            return "";
        }

        CustomParam[] customParams = null;
        try {
            customParams = JsonUtil.fromJson(resource.getCustomParam(), CustomParam[].class);
        } catch (Exception e) {
            LogUtils.logE(" getCustomParamValue error " + e.getMessage() + " customParam " + resource.getCustomParam());
        }

        if (customParams == null) {
            return "";
        }

        for (CustomParam customParam : customParams) {
            if (customParam != null && TextUtils.equals(customParam.getParamName(), paramName)) {
                return customParam.getParamValue() != null ? customParam.getParamValue() : "";
            }
        }

        return "";
    }

    public static boolean isRenderVideo(Resource resource) {
        // Only the exact value "1" enables it; an absent parameter gives "" and so false.
        return TextUtils.equals(AdvantaUtil.getCustomParamValue(resource, "advanta_render_video"), "1");
    }

    /**
     * The source must be an existing file and the target an existing directory. It tries a rename
     * first, then falls back to copying and deleting the source.
     */
    public static boolean moveFile(String sourceFilePath, String targetDirectoryPath) {
        if (TextUtils.isEmpty(sourceFilePath) || TextUtils.isEmpty(targetDirectoryPath)) {
            return false;
        }

        File sourceFile = new File(sourceFilePath);
        if (!sourceFile.exists() || !sourceFile.isFile()) {
            return false;
        }

        File targetDir = new File(targetDirectoryPath);
        if (targetDir.isFile() || !targetDir.isDirectory()) {
            return false;
        }

        if (!targetDir.exists()) {
            if (!targetDir.mkdirs()) {
                LogUtils.logD(" 无法创建目标目录 ");
                return false;
            }
        }

        File targetFile = new File(targetDir, sourceFile.getName());

        if (sourceFile.renameTo(targetFile)) {
            LogUtils.logD("文件移动成功(renameTo)! targetDirPath " + targetDirectoryPath + " sourcePath " + sourceFilePath);
            return true;
        }

        // rename failed, fall back to copying and deleting the source
        try (FileInputStream in = new FileInputStream(sourceFile);
             FileOutputStream out = new FileOutputStream(targetFile)) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            // read returns -1 at end of stream, which stops the loop; 1 KB is copied per pass.
            while ((bytesRead = in.read(buffer)) > 0) {
                out.write(buffer, 0, bytesRead);
            }
            out.flush();
            // A copy that succeeds but leaves the source undeleted returns false, with the copy
            // kept at the target.
            if (sourceFile.delete()) {
                LogUtils.logD("文件移动成功! targetDirPath " + targetDirectoryPath + " sourcePath " + sourceFilePath);
                return true;
            } else {
                LogUtils.logD("无法删除源文件");
                return false;
            }
        } catch (IOException e) {
            LogUtils.logD("文件移动失败: " + e.getMessage());
            return false;
        }
    }

    /**
     * Text containing "status" is returned unchanged. So is the input when decryption throws,
     * after the error is logged.
     */
    public static String getDecryptConfig(String config) {
        if (!TextUtils.isEmpty(config) && !config.contains("status")) {
            try {
                config = ResourceUtil.decrypt(config, API_KEY, null);
            } catch (Exception e) {
                LogUtils.logE(" getDecryptConfig error " + e.getMessage());
            }
        }
        return config;
    }

}
