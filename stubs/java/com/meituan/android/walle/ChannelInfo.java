/*
 * Small working replacement for the channel reader's result (Walle): the channel stamped into
 * the APK and the other keys stamped with it.
 */
package com.meituan.android.walle;

import java.util.Map;

public class ChannelInfo {
    private final String mChannel;
    private final Map<String, String> mExtras;

    public ChannelInfo(String channel, Map<String, String> extras) {
        mChannel = channel;
        mExtras = extras;
    }

    public String getChannel() {
        return mChannel;
    }

    public Map<String, String> getExtraInfo() {
        return mExtras;
    }
}
