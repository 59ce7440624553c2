/*
 * Builds the environment map attached to performance events. getInstance creates one shared
 * provider, and getDeviceInfo then merges several sources into a fresh map on every call. Live
 * memory, storage, time zone and foreground figures are read each time. Thread details and static
 * device facts are gathered on the first call and kept in fields. An optional extension map from
 * the config comes last. Maps are added in that order, so on duplicate keys the cached maps
 * replace live values and the extension replaces everything.
 */
package app.perf;

import apm.monitor.ActivityMonitor;
import apm.util.OsInfo;
import util.ThreadInfoCollector;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.util.ArrayMap;

import com.common.apm.interfaces.EventDataExtInterface;
import com.common.apm.option.OptionConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.TimeZone;

/**
 * 描述：客户环境信息工具
 */

public final class DeviceInfoProvider {

    /**
     * Volatile so that a thread passing the unlocked null check sees a fully constructed provider.
     */
    public static volatile DeviceInfoProvider instance;

    /**
     * Only the first call's option is used; later calls return the existing provider and ignore
     * their argument.
     */
    public static DeviceInfoProvider getInstance(OptionConfig option) {
        if (instance == null) {
            synchronized (DeviceInfoProvider.class) {
                if (instance == null) {
                    instance = new DeviceInfoProvider(option);
                }
            }
        }
        return instance;
    }

    public final OptionConfig option;
    public ArrayMap cachedInfo;
    public ArrayMap errorThreadInfo;

    public DeviceInfoProvider(OptionConfig option) {
        this.option = option;
    }

    /** Collects device, memory and app state into a new map. */
    public final ArrayMap<String, Object> getDeviceInfo() {
        // 获取当前线程信息
        if (errorThreadInfo == null) {
            Context application = option.getContext();
            // Thread details are collected once, from whichever thread makes the first call, and
            // the same map is reused by every later call.
            errorThreadInfo = new ArrayMap(2);
            errorThreadInfo.put("error_process_thread", ThreadInfoCollector.collectThreadInfo(application, Thread.currentThread()));
        }
        ArrayMap appCrashMap = errorThreadInfo;
        ArrayMap appMonitorMap;
        // Holding the lock lets one thread at a time build the static facts, and each caller then
        // takes the finished map.
        synchronized (this) {
            if (cachedInfo == null) {
                cachedInfo = new ArrayMap(10);
                Context application = option.getContext();
                //获取APM_version
                cachedInfo.put("apm_version", option.getSDKVersion());
                // This default stays when the reflective read below fails or yields a non-String.
                String cpuAbi = "unKnow";
                // 运行环境cpu_abi
                try {
                    PackageManager packageManager = application.getPackageManager();
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(application.getPackageName(), 0);
                    // Reads a field of ApplicationInfo through reflection; a missing or
                    // inaccessible field is caught and only printed.
                    Field field = ApplicationInfo.class.getDeclaredField("primaryCpuAbi");
                    field.setAccessible(true);
                    Object value = field.get(applicationInfo);
                    if (value instanceof String) {
                        cpuAbi = (String) value;
                    }
                } catch (PackageManager.NameNotFoundException | IllegalAccessException | NoSuchFieldException e) {
                    e.printStackTrace();
                }
                cachedInfo.put("runing_cpu_abi", cpuAbi);
                // 进程启动唯一标识
                cachedInfo.put("process_startup_id", String.valueOf(android.os.Process.myPid()));
                // os_version
                cachedInfo.put("_os_version", OsInfo.getVersion());
                // Mobile_memory_size
                int memorySize = (int) (OsInfo.getTotalMemory(application) / (1024 * 1024));
                // The value from OsInfo.getTotalMemory is divided by 1024*1024 and truncated to
                // int.
                cachedInfo.put("_memory_size", memorySize);
                // cpu_abi
                Process process = null;
                BufferedReader reader = null;
                try {
                    // The first line printed by getprop becomes _cpu_abi, replacing the earlier
                    // value; readLine gives null when there is no output, and an IOException
                    // resets the value to "unKnow".
                    process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
                    reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    cpuAbi = reader.readLine();
                } catch (IOException e) {
                    cpuAbi = "unKnow";
                }
                cachedInfo.put("_cpu_abi", cpuAbi);
            }
            appMonitorMap = cachedInfo;
        }

        // 可用容量 + 内存快照
        ArrayMap dataMap = new ArrayMap(35);
        Context application = option.getContext();
        Debug.MemoryInfo outInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(outInfo);
        long maxMemory = Runtime.getRuntime().maxMemory();//返回Java虚拟机试图使用的最大内存量。
        long totalMemory = Runtime.getRuntime().totalMemory();//返回Java虚拟机中的内存总量。
        long freeMemory = Runtime.getRuntime().freeMemory();//返回 Java 虚拟机中的空闲内存量。
        // Heap bytes in use by the Java heap right now, as allocated total minus its free part.
        long usedMemory = totalMemory - freeMemory;// 当前Java堆实际被分配使用的内存
        // 获取设备所在的时区
        String timeZone = null;
        try {
            // Short standard-time display name of the default zone; an AssertionError falls back
            // to the fixed string below.
            timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        } catch (AssertionError e) {
            e.printStackTrace();
            timeZone = "GMT+08:00";
        }
        dataMap.put("zone", timeZone);
        // 系统可用内存	M
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Bytes to whole megabytes; for example 1,610,612,736 bytes gives 1536.
        int availMem = (int) (mi.availMem / (1024 * 1024));
        dataMap.put("device_avail_memory_size", availMem);
        // 系统可用存储空间	M
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // If the StatFs getters throw, availStorage stays -1, and -1 divided by 1048576 is 0 in
        // integer division, so 0 is reported.
        long blockSize = -1;
        long availableBlocks = -1;
        long availStorage = -1;
        try {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
            availStorage = blockSize * availableBlocks;
        } catch (Throwable t) {
        }
        dataMap.put("avail_storage_size", (int) (availStorage / (1024 * 1024)));
        // 系统可用SDcard容量	M
        long availSdcardSize = 0;
        File sdcardDir = Environment.getExternalStorageDirectory();
        try {
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize2 = sf.getBlockSizeLong();
            long blockCount2 = sf.getAvailableBlocksLong();
            // Any failure leaves the size at 0, which then reports 0 MB.
            availSdcardSize = blockSize2 * blockCount2;
        } catch (Throwable t) {
        }
        //表示设备上的sdcard的可用空间，不一定有
        dataMap.put("avail_sdcard_size", (int) (availSdcardSize / (1024 * 1024)));
        //jvm_max_memory_size	M
        dataMap.put("jvm_max_memory_size", (int) (maxMemory / (1024 * 1024)));
        //jvm_allocation_memory_size	M
        dataMap.put("jvm_allocation_memory_size", (int) (totalMemory / (1024 * 1024)));
        // (堆/栈)内存_java_heap_memory_size	M
        dataMap.put("java_heap_memory_size", (int) (usedMemory / (1024 * 1024)));
        //pss_memory_size	整个进程的整个系统的内存消耗			M
        dataMap.put("pss_memory_size", outInfo.getTotalPss() / 1024);
        //vss_memory_size	PSS加共享脏页			M
        Debug.MemoryInfo outInfo2 = new Debug.MemoryInfo();
        Debug.getMemoryInfo(outInfo2);
        int totalPSS = outInfo2.getTotalPss();
        int totalSharedDirty = outInfo2.getTotalSharedDirty();
        // Sum of total PSS and shared dirty pages from a second memory read, in kilobytes, turned
        // into megabytes; 204800 plus 10240 gives 210.
        dataMap.put("vss_memory_size", (totalPSS + totalSharedDirty) / 1024);
        //当前处于前台(1)or后台(0)	0或1
        dataMap.put("app_foreground", ActivityMonitor.getInstance().foreground);
        //应用已启动时间		S
        ActivityMonitor activityMonitor = ActivityMonitor.getInstance();
        long mFrontAppStartTime = activityMonitor.startTime;
        long frontAppDuration = 0;
        // A start time of 0 counts as not started and gives 0; otherwise the elapsed milliseconds
        // are clamped at 0 and truncated to seconds, so a start of 5000 and a clock of 65500 give
        // 60.
        if(mFrontAppStartTime != 0){
            frontAppDuration = android.os.SystemClock.elapsedRealtime() - mFrontAppStartTime;
            frontAppDuration = Math.max(0, frontAppDuration);
        }
        dataMap.put("app_duration", (int) (frontAppDuration/1000));
        // 错误线程信息
        dataMap.putAll(appCrashMap);
        // 环境信息
        dataMap.putAll(appMonitorMap);

        EventDataExtInterface extInterface = option.getDataExtInterface();
        // The extension map is merged last, so its entries replace any key set above.
        if (extInterface != null) {
            ArrayMap<String, Object> dataExt = extInterface.dataExt();
            if (dataExt != null) {
                dataMap.putAll(dataExt);
            }

        }

        return dataMap;

    }
}
