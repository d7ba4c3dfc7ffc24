/*
 * Resolves the game's channel id, extra channel info and version string at runtime, falling back
 * to the constants when nothing better is found. Channel lookups combine manifest meta-data read
 * through Utils.getMetaData with the channel info that WalleChannelReader reads for the given
 * context. The version combines meta-data with the installed package's versionName.
 */
package com.wellerex.platform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;

import java.util.Map;

public class GameConfig {
    /**
     * Fallback channel id when neither meta-data nor channel info supplies one.
     */
    public static final String DEFAULT_CHANNEL = "10001";
    /**
     * Fallback version when both lookups fail.
     */
    public static final String DEFAULT_VERSION = "1.0.0";
    private static final String TAG = "GameConfig";

    public GameConfig() {
    }

    /**
     * Precedence: a non-null getChannelInfo result beats DEFAULT_CHANNEL meta-data, which beats
     * "10001". A null context always gives "10001".
     */
    public String findChannle(Context context) {
        String channel = DEFAULT_CHANNEL;
        if (context != null) {
            String metaData = Utils.getMetaData(context, "DEFAULT_CHANNEL");
            Log.d("findChannle", "DEFAULT_CHANNEL: " + metaData);
            if (metaData != null) {
                channel = metaData;
            }

            ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(context);
            if (channelInfo != null) {
                channel = channelInfo.getChannel();
                Log.d("findChannle", "channelInfo: " + channel);
            }
        }

        return channel;
    }

    public Map<String, String> findExternInfo(Context context) {
        ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(context);
        // Null when getChannelInfo returns nothing for this context.
        return channelInfo != null ? channelInfo.getExtraInfo() : null;
    }

    /**
     * APP_UPDATE_VERSION meta-data wins; otherwise the installed versionName is used. Any
     * exception, such as a missing package, is logged and leaves "1.0.0".
     */
    public String findVersion(Context context) {
        String version = DEFAULT_VERSION;

        try {
            String updateVersion = Utils.getMetaData(context, "APP_UPDATE_VERSION");
            if (updateVersion != null) {
                version = updateVersion;
                Log.d("findVersion", "updateVersion: " + updateVersion);
            } else {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    version = packageInfo.versionName;
                    Log.d("findVersion", "version: " + version);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }

        return version;
    }
}
