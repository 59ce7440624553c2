package com.common.common.utils;

import android.content.Context;

/** Reads the app's channel (see {@link ChannelUtil#getChannel()}). */
public class ChannelReader {

    private static volatile ChannelReader instance;

    private ChannelReader() {
    }

    public static ChannelReader getInstance() {
        if (instance == null) {
            synchronized (ChannelReader.class) {
                if (instance == null) {
                    instance = new ChannelReader();
                }
            }
        }
        return instance;
    }

    public String getChannel(Context context) {
        return ChannelUtil.getInstance().getChannel();
    }
}
