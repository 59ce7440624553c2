/*
 * Builds one VIEW intent per call from detailUri; the entry points differ in how a missing handler
 * is met. openAppDetail lets ActivityNotFoundException through, jump catches it and returns false,
 * and jumpToStore catches it and tries the web URL. A store package is pinned only when
 * InstallChannelChecker reports it available, so an absent store never blocks the intent.
 */
package com.common.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens an app's page in an app store: "market://details?id=&lt;package&gt;" (or a full URL as
 * given), in the store package asked for when it is installed, else in any app that opens it.
 */
public class AppDetailJumper {

    private static final String TAG = "COM-AppDetailJumper";

    static Uri detailUri(String appIdOrUrl) {
        if (appIdOrUrl.contains("://")) {
            return Uri.parse(appIdOrUrl);
        }
        return Uri.parse("market://details?id=" + appIdOrUrl);
    }

    /**
     * Opens the detail page of a package (or a store URL) in the given store.
     *
     * @throws ActivityNotFoundException when no app can open it
     */
    public static boolean openAppDetail(Context context, String packageName, String marketPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, detailUri(packageName));
        // Starting from a non-activity context needs a new task, or the system refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (!TextUtils.isEmpty(marketPackage)
                && InstallChannelChecker.getInstance().isPackageAvailable(context, marketPackage)) {
            intent.setPackage(marketPackage);
        }
        LogUtil.i(TAG, "open " + intent.getData() + " in " + intent.getPackage());
        context.startActivity(intent);
        // True whenever it returns; failure shows only as the exception.
        return true;
    }

    /** Like openAppDetail, from an activity; newTask starts the store in a task of its own. False when nothing opens it. */
    public static boolean jump(Activity activity, String appIdOrUrl, String marketPackage, boolean newTask) {
        if (activity == null || TextUtils.isEmpty(appIdOrUrl)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, detailUri(appIdOrUrl));
        // Here the task flag is the caller's choice, since an activity can start into its own
        // task.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (!TextUtils.isEmpty(marketPackage)
                && InstallChannelChecker.getInstance().isPackageAvailable(activity, marketPackage)) {
            intent.setPackage(marketPackage);
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.w(TAG, "no app opens " + intent.getData());
            return false;
        }
    }

    /** This app's own page in the store it was published in. */
    public static boolean jumpToSelfDetail(Activity activity) {
        if (activity == null) {
            return false;
        }
        // CommonUtil.getMarketPackage() picks the store; when it is empty or not available, any
        // app that opens market links may take the intent.
        return jump(activity, activity.getPackageName(), CommonUtil.getMarketPackage(), false);
    }

    /** A package's store page; when no store opens it, the web page instead. False when neither opens. */
    public static boolean jumpToStore(Context context, String packageName, String webUrl) {
        if (context == null) {
            return false;
        }
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // No store package is pinned here, so any app that handles market links may open
                // it.
                return openAppDetail(context, packageName, null);
            } catch (ActivityNotFoundException e) {
                LogUtil.w(TAG, "no store for " + packageName);
            }
        }
        // Also reached when packageName is empty; the web intent gets the same new-task rule for
        // non-activity contexts as openAppDetail.
        if (!TextUtils.isEmpty(webUrl)) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
            if (!(context instanceof Activity)) {
                web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(web);
                return true;
            } catch (ActivityNotFoundException e) {
                LogUtil.w(TAG, "no browser for " + webUrl);
            }
        }
        return false;
    }
}
