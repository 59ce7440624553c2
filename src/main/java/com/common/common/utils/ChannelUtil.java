/*
 * Chooses, stores and serves the app's distribution channel, its region and derived channel ids,
 * through one lazily created instance whose initChannel call supplies the Context used by most
 * preference reads and writes. Raw inputs are manifest meta-data (read once and kept in fields),
 * shared preferences, and in debug builds marker files on external storage that override channel
 * and region. getChannel picks one entry from a '|'-separated meta-data list, uniformly or by ':'
 * weights, may apply an A/B suffix, and saveChannel persists the name, its index and the A/B flag
 * so later calls and launches return the same choice. getRegion maps the CPU ABI through an
 * 'abi:region' list, and refreshChannelIds turns the stored index and flag into the adjusted id.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.common.common.AppType;
import com.common.common.BaseActHelper;
import com.common.common.AppBuildConfig;
import com.common.common.Channel;
import com.common.common.PrefsHelper;
import com.common.common.UserAppHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 渠道工具类
 *
 */
public class ChannelUtil {
    /**
     * Volatile so that double-checked locking in getInstance never hands another thread a
     * reference to a partly built object.
     */
    private static volatile ChannelUtil instance;
    /**
     * Raw channel list from meta-data, such as "a|b", "a:3|b:1" or "a"; while empty it is read
     * again on each call.
     */
    private @Nullable String metaChannel = "";
    /**
     * Cached PUBLISH_LOCAL meta-data, entries of the form abi:region separated by commas.
     */
    private String publishLocal = "";
    private String manifestChannel="";
    /**
     * First meta-data channel, possibly with a region suffix; empty means it is computed again.
     */
    private String channelWithRegion="";
    private Context context;
    private static final String legacyChannelKey = KeyCodec.StringDecoder.decode(new byte[]{},new byte[]{});
    private static final String legacyChannelIdKey = KeyCodec.StringDecoder.decode(new byte[]{},new byte[]{});
    private static final String legacyRegionKey = KeyCodec.StringDecoder.decode(new byte[]{},new byte[]{});
    private static final String legacyGroupKey = KeyCodec.StringDecoder.decode(new byte[]{},new byte[]{});
    private static String channelGroupKey = "CHANNEL_GROUP";
    /**
     * Not final: for SDK-type apps the constructor replaces this key and the next three (not
     * channelGroupKey), and because they are static every later read in this class uses the
     * replaced names.
     */
    private static String umengChannelKey = "UMENG_CHANNEL";
    private static String channelPrefKey = KeyCodec.StringDecoder.decode(new byte[]{},new byte[]{});
    private static String channelIdKey = "UMENG_CHANNEL_ID";
    private static String channelAdIdKey = "UMENG_CHANNEL_AD_ID";
    /**
     * -1 means unset; loadTestChannel sets it to the list index of a matched debug channel, which
     * getChannelId then returns before any stored value.
     */
    private int channelIdDefault = -1;
    /**
     * String form of the stored channel index; null means not loaded yet in this process.
     */
    private String channelIdRaw;
    /**
     * null means not loaded; after the first getChannel call it holds at least "", which
     * getChannel then returns directly, so a failed or empty choice is not retried in the same
     * process.
     */
    private String cachedChannel;
    private String cachedRegion;
    private String cachedChannelGroup;
    private String channelGroup;
    /**
     * Debug region override set by loadTestChannel; getRegion returns it before anything else.
     */
    private String cachedChannelGroupValue;
    /**
     * String form of the id derived in refreshChannelIds, for example "9" for the first channel
     * with the A/B flag set.
     */
    private String channelIdAdjusted;
    private String channelName;
    private String testChannel;
    private static final Pattern emptyPattern = Pattern.compile("");

    /**
     * 私有化构造方法，用于防止外部直接调用
     * SDK 类型的应用使用另一组存储键名
     */
    private ChannelUtil() {
        // The constructor runs once through getInstance, so this swap happens a single time and
        // before any instance method reads the keys.
        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            umengChannelKey = KeyCodec.StringDecoder.decode(new byte[]{},new byte[]{});
            channelPrefKey = KeyCodec.StringDecoder.decode(new byte[]{},new byte[]{});
            channelIdKey = KeyCodec.StringDecoder.decode(new byte[]{},new byte[]{});
            channelAdIdKey = KeyCodec.StringDecoder.decode(new byte[]{},new byte[]{});
        }
    }

    /**
     * 获取单例对象
     *
     * @return ChannelUtil
     */
    public static ChannelUtil getInstance() {
        // The unsynchronized first check skips locking once the instance exists; the second check
        // inside the lock stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (ChannelUtil.class) {
                if (instance == null) {
                    instance = new ChannelUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 调试模式下，查找 APP_TOOLS 目录中的测试模拟文件，
     * 与渠道或地区匹配时作为测试值使用
     *
     * @param context 上下文对象
     */
    private void loadTestChannel(Context context) {
        // Debug-only: release builds never read the marker files, so testChannel and
        // cachedChannelGroupValue stay unset.
        if (!LogUtil.isDebug()) {
            return;
        }
        String channels = getMetaChannel();
        String path = LogUtil.testModelPath;
        // LogUtil.testModelPath, when set, replaces the default base path built on external
        // storage.
        if (TextUtils.isEmpty(path)) {
            String appKey = CommonUtil.getAppKey(AppBuildConfig.R.name, context);
            // Marker files are named base + "_" + value, e.g.
            // <external>/APP_TOOLS/<appKey>_CommonTestModel_b for a channel named b.
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "APP_TOOLS" + File.separator + appKey + "_CommonTestModel";
        }

        // Only a multi-entry list is checked; each entry's name is taken before any ':' weight.
        // With "a:3|b:1" and only the "_b" file present, testChannel becomes "b" and
        // channelIdDefault 1; the first existing file wins.
        if (!TextUtils.isEmpty(channels) && channels.contains("|")) {
            String[] split = channels.split("\\|");
            for (int i = 0; i < split.length; i++) {
                String ch = split[i].split(":")[0];
                File testModel = new File(path + "_" + ch);
                if (testModel.exists()) {
                    this.testChannel = ch;
                    this.channelIdDefault = i;
                    break;
                }
            }
        }

        // 测试地区
        String publishLocal = getPublishLocal();
        // Checked only when the list has more than one comma-separated entry, and each entry must
        // have the form abi:region, since the part after ':' is the candidate name.
        if (!TextUtils.isEmpty(publishLocal) && publishLocal.contains(",")) {
            String[] local_split = publishLocal.split(",");
            for (String loc : local_split) {
                String cg = loc.split(":")[1];
                Log.e("COM-ChannelUtil", "init: " + cg);
                File testModel = new File(path + "_" + cg);
                if (testModel.exists()) {
                    // The first region whose marker file exists is kept.
                    cachedChannelGroupValue = cg;
                    break;
                }
            }
        }
    }

    /**
     * 获取Manifest里的渠道值
     */
    public String getManifestChannel() {
        // Read again while empty; an exception during reading is printed and the field keeps its
        // old value.
        if (TextUtils.isEmpty(this.manifestChannel)) {
            try {
                this.manifestChannel = ConvertUtil.asString(ManifestReader.ManifestLoader.load(UserAppHelper.getAppContext()).metaData.get(channelPrefKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.manifestChannel;

    }

    /**
     * 外部设置渠道ID
     */
    public void setExternalChannelId(int id) {
        // Ignored until initChannel has stored a Context. The id goes under the same key
        // saveChannel writes, so a later saveChannel replaces it.
        if(context!=null) {
            SharedPreferencesUtil.getInstance().setInt(context, channelIdKey, id);
            LogUtil.d("外部设置渠道ID为:" + id);
        }
    }


    /**
     * Persisted under "cachedRegion" on first use, so the first region ever computed is returned
     * on later launches even if getRegion's own stored value changes.
     */
    public String getCachedRegion() {
        if (cachedRegion == null) {
            String v1 = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getAppContext(),"cachedRegion",null);
            if (v1 == null){
                v1 = getInstance().getRegion();
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.getAppContext(),"cachedRegion",v1);
            }
            cachedRegion = v1;
        }
        return cachedRegion;
    }

    public int getChannelId() {
        // A debug override from loadTestChannel takes priority over anything stored.
        if (channelIdDefault != -1) {
            return channelIdDefault;
        }
        // If the int read throws, the value is read again as a string and parsed, with -1 as the
        // fallback.
        try {
            return SharedPreferencesUtil.getInstance().getInt(context, channelIdKey, -1);
        } catch (Exception e) {
            LogUtil.w("获取渠道ID出错:" + e.getMessage());
        }

        try {
            return ConvertUtil.parseIntOr(SharedPreferencesUtil.getInstance().getString(context, channelIdKey, "-1"), -1);
        } catch (Exception e) {
            LogUtil.w("获取渠道ID出错2:" + e.getMessage());
        }

        return -1;
    }

    public String getStoredChannel() {
        // Preferences first; otherwise the manifest value is copied into preferences so later
        // calls read it from there. Returns "" when neither has a value.
        String channel2 = SharedPreferencesUtil.getInstance().getString(context, channelPrefKey, "");
        if (!TextUtils.isEmpty(channel2)) {
            return channel2;
        }

        try {
            channel2 = getManifestChannel();
            LogUtil.i("COM-ChannelUtil", "getAppChannel2---channel2:" + channel2);
            if (!TextUtils.isEmpty(channel2)) {
                SharedPreferencesUtil.getInstance().setString(context, channelPrefKey, channel2);
                return channel2;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        LogUtil.i("COM-ChannelUtil", KeyCodec.StringDecoder.decode(new byte[]{},new byte[]{}));
        return "";
    }

    public String getMetaChannel() {
        // Exceptions while loading the manifest are printed and leave the field as it was.
        if (TextUtils.isEmpty(metaChannel)) {
            try {
                metaChannel = ConvertUtil.asString(ManifestReader.ManifestLoader.load(UserAppHelper.getAppContext()).metaData.get(umengChannelKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return metaChannel;
    }

    public boolean isThirdPartyChannel() {
        // Compares the first meta-data channel, including any region suffix from
        // getChannelWithRegion, against three store constants by exact equality.
        String channel = getChannelWithRegion();
        return Channel.GOOGLE.equals(channel) ||
                Channel.SAMSUNG.equals(channel) ||
                Channel.AMAZON.equals(channel);
    }

    /**
     * 获取渠道
     * 依次取测试渠道、内存缓存、本地存储；都没有时按 Manifest 配置
     * （单渠道、多渠道无比例、多渠道有比例）随机选取并保存
     */
    public String getChannel() {
        // The debug channel wins and is never persisted.
        if (!TextUtils.isEmpty(this.testChannel)) {
            return this.testChannel;
        }

        if (this.cachedChannel != null) {
            return this.cachedChannel;
        }

        // The assignment inside the condition keeps cachedChannel non-null even when nothing was
        // stored; a non-empty value is the choice saved on an earlier launch.
        if (!TextUtils.isEmpty(this.cachedChannel = SharedPreferencesUtil.getInstance().getString(context, umengChannelKey, ""))) {
            return this.cachedChannel;
        }

        try {
            String metaChannels = getMetaChannel();
            // Without meta-data the result is "" and is cached for the process.
            if (TextUtils.isEmpty(metaChannels)) {
                LogUtil.e("COM-ChannelUtil", "");
                return this.cachedChannel = "";
            }

            int constIndex;
            // Several entries without weights: one is picked at random, each having the same
            // chance.
            if (metaChannels.contains("|") && !metaChannels.contains(":")) {// in-apk含多个渠道号，无比例。
                LogUtil.i("COM-ChannelUtil", "多渠道。没有比例" + metaChannels);
                String[] channels = metaChannels.split("\\|");
                int index = CommonUtil.randomInt(0, channels.length - 1);
                String channel = channels[index];
                // Only the first entry gets a second coin flip: 0 keeps the name, 1 runs it
                // through applyAdsAbSuffix; other entries store -1 as the flag. Example: "a|b"
                // with index 0 and flip 1 saves applyAdsAbSuffix("a") with index 0 and flag 1.
                if (index == 0) {
                    // 是第一个渠道。控制第二个随机
                    constIndex = CommonUtil.randomInt(0, 1);
                    if (constIndex == 0) {
                        return saveChannel(channel, index, constIndex);
                    } else {
                        return saveChannel(applyAdsAbSuffix(channel), index, constIndex);
                    }
                } else {
                    // 非第一个
                    return saveChannel(channel, index, -1);
                }
            }

            if (metaChannels.contains("|") && metaChannels.contains(":")) { // in-apk含多个渠道号，有比例。
                LogUtil.i("COM-ChannelUtil", "多渠道。有比例：" + metaChannels);
                List<ChannelWeight> weights = new ArrayList<>();

                int current = 0;
                int total = 0;

                String[] channels = metaChannels.split("\\|");
                for (String channel : channels) {
                    String channelName = channel.split(":")[0];
                    // Each entry must be name:int; a parse failure is caught below, reported, and
                    // "" is cached.
                    int weight = Integer.parseInt(channel.split(":")[1]);
                    total += weight;
                    weights.add(new ChannelWeight(current, weight, channelName));
                    current++;
                }
                // A zero total would make every interval 0/0, so it is rejected and handled by the
                // catch below.
                if (total == 0) {
                    throw new IllegalArgumentException("当前渠道配置有误，请检查渠道比例配置是否都为0");
                }
                // Each entry gets the interval [sum before it, sum including it] / total of [0,1).
                // Example "a:3|b:1": a gets [0,0.75], b gets [0.75,1.0]; d1 = 0.8 picks b, saved
                // with index 1 and flag -1.
                double d1 = Math.random();// 随机一个种子。
                LogUtil.i("COM-ChannelUtil", "渠道随机数：" + d1);
                int dc = 0;
                for (int i = 0; i < weights.size(); i++) {
                    ChannelWeight weight = weights.get(i);
                    weight.setStart((dc * 1.0) / (total * 1.0));
                    dc = dc + weight.getWeight();
                    weight.setEnd((dc * 1.0) / (total * 1.0));

                    // Shared edges go to the earlier entry; dc > 0 stops a leading zero-weight
                    // entry, whose interval is [0,0], from matching d1 = 0.
                    if (dc > 0 && d1 >= weight.getStart() && d1 <= weight.getEnd()) {
                        LogUtil.i("COM-ChannelUtil", "渠道随机数匹配到的区间：" + weight.getStart() + "" + weight.getEnd());
                        int index = weight.getIndex();
                        LogUtil.i("COM-ChannelUtil", index + "");
                        String channel = weight.getChannelName();
                        LogUtil.i("COM-ChannelUtil", "渠道随机数匹配到的渠道：" + channel);

                        if (index == 0) {
                            int constIndex1 = CommonUtil.randomInt(0, 1);
                            if (constIndex1 == 0) {
                                return saveChannel(channel, index, constIndex1);
                            } else {
                                return saveChannel(applyAdsAbSuffix(channel), index, constIndex1);
                            }
                        } else {
                            return saveChannel(channel, index, -1);
                        }
                    }
                }
            } else { // in-apk只含一个渠道
                LogUtil.i("COM-ChannelUtil", "只有单一渠道：" + metaChannels);
                // A single channel stores index -1 but still gets the A/B coin flip.
                constIndex = CommonUtil.randomInt(0, 1);
                if (constIndex == 0) {
                    return saveChannel(metaChannels, -1, constIndex);
                }
                return saveChannel(applyAdsAbSuffix(metaChannels), -1, constIndex);
            }
        } catch (Exception e2) {
            LogUtil.i("COM-ChannelUtil", "渠道读取异常：" + e2.getMessage());
            CacheManager.getInstance().report(context, "渠道读取异常:" + e2.getMessage(), true);
        }
        return this.cachedChannel = "";
    }

    public int getInstallChannelId() {
        // Outside the install version the flag is never read and -1 is returned.
        if (!BaseActHelper.isInstallVersion(this.context)) {
            return -1;
        }
        int i2 = -1;
        try {
            // Reads the A/B flag saveChannel stored: 0, 1, or -1 for non-first entries; on a
            // throwing int read it falls back to parsing a string.
            return SharedPreferencesUtil.getInstance().getInt(context, channelAdIdKey, -1);
        } catch (Exception e) {
            LogUtil.w("获取渠道ID出错:" + e.getMessage());
        }

        try {
            return ConvertUtil.parseIntOr(SharedPreferencesUtil.getInstance().getString(context, channelAdIdKey, "-1"), -1);
        } catch (Exception e) {
            LogUtil.w("获取渠道ID出错2:" + e.getMessage());
        }

        return i2;
    }

    /**
     * Call before the channel getters: it sets the Context they use and installs the debug
     * overrides that getChannel and getRegion check first.
     */
    public void initChannel(Context context) {
        this.context = context;
        loadTestChannel(context);
    }

    public String getChannelGroup() {
        // Null-checked rather than empty-checked, so a missing value becomes "" once and is not
        // looked up again.
        if (this.channelGroup == null) {
            try {
                this.channelGroup = ConvertUtil.asString(ManifestReader.ManifestLoader.load(UserAppHelper.getAppContext()).metaData.get(channelGroupKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.channelGroup == null) {
                this.channelGroup = "";
            }
        }
        return this.channelGroup;
    }

    private String applyAdsAbSuffix(String channel) {
        // Applies only while the ads A/B test is on: a trailing "1" becomes "9", otherwise "9" is
        // appended, so "ch01" gives "ch09" and "ch02" gives "ch029".
        if (BaseActHelper.isAdsABTest()) {
            if (channel.endsWith("1")) {
                return channel.substring(0, channel.length() - 1) + "9";
            } else {
                return channel + "9";
            }
        }
        return channel;
    }

    private void refreshChannelIds() {
        int i2;
        // id1 is the stored channel index, id2 the stored A/B flag.
        int id1 = getInstance().getChannelId();
        int id2 = getInstance().getInstallChannelId();
        // With no flag, getChannel is called to make and save a choice if none exists yet, then
        // both ids are read again.
        if (id2 == -1) {
            ChannelUtil.getInstance().getChannel();
            id1 = getInstance().getChannelId();
            id2 = getInstance().getInstallChannelId();
        }
        // A valid nonzero index is used as is; otherwise flag 1 gives 9 and anything else 0.
        // Examples: index 2 gives 2; index 0 with flag 1 gives 9; index -1 with flag 0 gives 0.
        if (id1 != 0 && id1 != -1) {
            i2 = id1;
        } else if (id2 == 1) {
            i2 = 9;
        } else {
            i2 = 0;
        }
        this.channelIdAdjusted = "" + i2;
        this.channelIdRaw = "" + id1;
        // Persisted so getChannelIdAdjusted and getChannelIdRaw return stored values on later
        // launches without recomputing.
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.getAppContext(),"channelIdAdjusted",i2);
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.getAppContext(),"channelIdRaw",id1);
    }

    public String saveChannel(String channel, int index, int constIndex) {
        // The region suffix is added when the name contains the substring tested below or the
        // channelEndWithLocal flag is set: "x" with region "r" becomes "x-r".
        boolean endWithLocal = PrefsHelper.getBoolean("channelEndWithLocal",false);
        if (channel.contains("google") || endWithLocal) {
            channel += "-" + getRegion();
        }
        // The stored name includes any suffix; the index and flag written next are what
        // getChannelId, getInstallChannelId and refreshChannelIds read.
        SharedPreferencesUtil.getInstance().setString(context, umengChannelKey, channel);
        SharedPreferencesUtil.getInstance().setInt(context, channelIdKey, index);
        SharedPreferencesUtil.getInstance().setInt(context, channelAdIdKey, constIndex);
        LogUtil.i("COM-ChannelUtil", "渠道,channel=" + channel + ", channel id = " + index + "" + constIndex);
        cachedChannel = channel;
        return channel;
    }

    /**
     * One weighted entry: its list position, weight and the [start, end] slice of [0,1] that
     * getChannel fills in.
     */
    static class ChannelWeight {
        private int weight;
        private double start;
        private double end;
        private String channelName;
        private int index;

        public void setEnd(double value) {
            this.end = value;
        }

        public double getEnd() {
            return end;
        }

        public double getStart() {
            return start;
        }

        public int getIndex() {
            return index;
        }

        public String getChannelName() {
            return channelName;
        }

        public int getWeight() {
            return weight;
        }

        public ChannelWeight(int index, int weight, String channelName) {
            this.index = index;
            this.weight = weight;
            this.channelName = channelName;
        }

        public void setStart(double value) {
            this.start = value;
        }
    }

    /**
     * 获取渠道标识
     */
    public String getMetaChannelName() {
        // First entry's name without its weight: "a:3|b:1" gives "a". Returns "" when the
        // meta-data is empty or reading fails; getChannelName keeps the result.
        String metaChannelName="";
        try {
            String metaChannel = ChannelUtil.getInstance().getMetaChannel();
            if (metaChannel != null && !metaChannel.isEmpty()) {
                metaChannelName = metaChannel.split("\\|")[0];
                if (metaChannelName.contains(":")) {
                    metaChannelName = metaChannelName.substring(0, metaChannelName.indexOf(":"));
                }
                LogUtil.d("" + metaChannelName);
            } else {
                LogUtil.d("渠道标识为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaChannelName;
    }




    public String getRegion() {
        // Lookup order: debug override, the value stored under "APPLocal", then a fresh
        // computation.
        if (!TextUtils.isEmpty(cachedChannelGroupValue)) {
            return this.cachedChannelGroupValue;
        }

        String region = SharedPreferencesUtil.getInstance().getString(context, "APPLocal", "");
        if (!TextUtils.isEmpty(region)) {
            LogUtil.i("COM-ChannelUtil", "" + region);
            return region;
        }

        String cpuAbi = DevicesUtils.getCpuAbiInfo(context);
        String localeName = LocaleUtils.getInstance().getRegionName(context);
        String timeZone = DevicesUtils.getTimeZoneName(context);
        // The mapping comes from the PublishLocal preference, not the PUBLISH_LOCAL meta-data of
        // getPublishLocal; a value without ':' counts as empty.
        String publishLocal = PrefsHelper.getString("PublishLocal", "");
        if (publishLocal == null || publishLocal.length() == 0 || !publishLocal.contains(":")) {
            publishLocal = "";
        }
        LogUtil.i("COM-ChannelUtil", "" + localeName + "" + timeZone
                + "" + cpuAbi + "" + publishLocal);
        // An empty string splits into one empty part that matches nothing, leaving region as read
        // from preferences.
        String[] parts = publishLocal.split(",");

        if (parts != null && parts.length > 0) {
            for (String cpuAbiRegion : parts) {
                String[] cpuAbiRegionList = cpuAbiRegion.split(":");
                if (cpuAbiRegionList.length == 2) {
                    // Suffix match against the CPU ABI string; later matches overwrite earlier
                    // ones. Example: ABI "arm64-v8a" with "x86:r1,64-v8a:r2" gives "r2".
                    if (cpuAbi.endsWith(cpuAbiRegionList[0])) {
                        region = cpuAbiRegionList[1];
                    }
                }
            }
        }

        LogUtil.i("COM-ChannelUtil", "首次获取地区:" + region);
        // An empty result is stored too, but the isEmpty check above means it is computed again on
        // every call. Locale and time zone are only logged.
        SharedPreferencesUtil.getInstance().setString(context, "APPLocal", region);
        return region;
    }

    public String getChannelIdRaw() {
        // -9999 means nothing persisted yet; refreshChannelIds then computes and sets both this
        // field and channelIdAdjusted.
        if (this.channelIdRaw == null) {
            int i1 = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.getAppContext(), "channelIdRaw", -9999);
            if (-9999 == i1) {
                refreshChannelIds();
            } else {
                this.channelIdRaw = "" + i1;
            }
        }
        return this.channelIdRaw;
    }

    /**
     * 分组渠道
     */
    public String getCachedChannelGroupValue() {
        // Returns the channel group from getChannelGroup, persisted under "cachedChannelGroup" on
        // first use; it does not read the debug field cachedChannelGroupValue.
        if (this.cachedChannelGroup == null) {
            String v1 = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getAppContext(),"cachedChannelGroup",null);
            if (v1 == null) {
                v1 = getInstance().getChannelGroup();
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.getAppContext(),"cachedChannelGroup",v1);
            }
            cachedChannelGroup = v1;
        }
        return cachedChannelGroup;
    }

    /**
     * 渠道标识（缓存）
     */
    public String getChannelName() {
        // The first result of getMetaChannelName is stored and returned on later launches, even if
        // the meta-data changes.
        if (this.channelName == null) {
            String i1 = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getAppContext(),"channelName",null);
            if (i1 == null) {
                i1 = ChannelUtil.getInstance().getMetaChannelName();
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.getAppContext(),"channelName",i1);
            }
            this.channelName = i1;
        }
        return this.channelName;
    }

    public String getChannelIdAdjusted() {
        // Same -9999 rule as getChannelIdRaw; either getter fills both fields.
        if (this.channelIdAdjusted == null) {
            int i1 = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.getAppContext(), "channelIdAdjusted", -9999);
            if (-9999 == i1) {
                refreshChannelIds();
            } else {
                this.channelIdAdjusted = "" + i1;
            }
        }
        return this.channelIdAdjusted;
    }

    public boolean hasMultiChannel() {
        // True when the meta-data list contains a '|', meaning more than one entry.
        String metaChannel = getMetaChannel();
        if (metaChannel != null) {
            return metaChannel.contains("|");
        }
        return false;
    }

    public String getPublishLocal() {
        // In this class it is read only by loadTestChannel for debug region matching.
        if (TextUtils.isEmpty(publishLocal)) {
            try {
                publishLocal = ConvertUtil.asString(ManifestReader.ManifestLoader.load(UserAppHelper.getAppContext()).metaData.get("PUBLISH_LOCAL"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return publishLocal;
    }

    /**
     * 获取渠道
     */
    public String getChannelWithRegion()  {
        // Once non-empty, kept for the process. It uses the same suffix rule as saveChannel but
        // always on the first entry, so it can differ from the randomly chosen getChannel result.
        if (!TextUtils.isEmpty(this.channelWithRegion)) {
            return channelWithRegion;
        }
        try {
            String metaChannel = getMetaChannel();
            if (metaChannel != null && !metaChannel.isEmpty()) {
                String metaChannelName = metaChannel.split("\\|")[0];
                if (metaChannelName.contains(":")) {
                    metaChannelName = metaChannelName.substring(0, metaChannelName.indexOf(":"));
                }
                boolean endWithLocal = PrefsHelper.getBoolean("channelEndWithLocal", false);
                if (metaChannelName .contains("google") || endWithLocal) {
                    channelWithRegion= metaChannelName + "-" + getRegion();
                }else{
                    channelWithRegion= metaChannelName;
                }
            } else {
                LogUtil.i("COM-ChannelUtil","友盟渠道为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelWithRegion;
    }
}
