/*
 * Forwards each task unchanged to WorkManagerHelper.submit and keeps no state of its own.
 */
package net.soltalin.sdk.adapter;

import com.common.common.workmanager.WorkManagerHelper;

/**
 * Runs the SoltaLin adapters' blocking work (the ad unit config lookup) on the app's worker pool.
 */
public class BackgroundExecutor {

    public static void execute(Runnable task) {
        WorkManagerHelper.submit(task);
    }
}
