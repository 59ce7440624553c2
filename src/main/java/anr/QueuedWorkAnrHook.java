/*
 * Uses reflection to swap a static pending-work collection inside android.app.QueuedWork for a
 * proxy that wraps the current collection. The field name and collection type depend on the SDK
 * level. Any failure is printed, and QueuedWork keeps whatever field values were in place when it
 * happened.
 */
package anr;

import android.os.Build;

import com.common.common.anr.ConcurrentLinkedQueueProxy;
import com.common.common.anr.LinkedListProxy;
import com.common.common.utils.LogUtil;
import com.common.common.utils.ReflectUtils;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QueuedWorkAnrHook {


    public static void install() {
        try {
            LogUtil.d("HookQueuedWorkANR","hook start");
            ReflectUtils reflect = ReflectUtils.forName("android.app.QueuedWork");
            // Below API 26 the field is sPendingWorkFinishers, a ConcurrentLinkedQueue. From 26 on
            // it is sFinishers, a LinkedList.
            if (Build.VERSION.SDK_INT < 26) {
                ConcurrentLinkedQueue<?> mPendingWorkFinishers = (ConcurrentLinkedQueue<?>) reflect.field("sPendingWorkFinishers").get();
                // The proxy is built around the queue read above, so work already queued is handed
                // to it.
                mPendingWorkFinishers = new ConcurrentLinkedQueueProxy<>((ConcurrentLinkedQueue<?>) mPendingWorkFinishers);
                reflect.setField("sPendingWorkFinishers", mPendingWorkFinishers);
            } else {
                LinkedList<?> sFinishers = (LinkedList<?>) reflect.field("sFinishers").get();
                sFinishers = new LinkedListProxy<>((LinkedList<?>) sFinishers);
                reflect.setField("sFinishers", sFinishers);
            }
            LogUtil.d("HookQueuedWorkANR","hook finish");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
