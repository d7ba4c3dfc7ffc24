/*
 * Small working replacement for the channel reader (Walle): reads the channel JSON stamped as
 * the ID-value pair 0x71777777 of the APK Signing Block in the app's own APK file.
 */
package com.meituan.android.walle;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final String SIG_BLOCK_MAGIC = "APK Sig Block 42";

    /** Null when the APK has no channel block or can't be read. */
    public static ChannelInfo getChannelInfo(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            String json = readChannelJson(apk);
            if (json == null) {
                return null;
            }
            JSONObject obj = new JSONObject(json);
            Map<String, String> extras = new HashMap<String, String>();
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!"channel".equals(key)) {
                    extras.put(key, obj.getString(key));
                }
            }
            return new ChannelInfo(obj.optString("channel", null), extras);
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private static String readChannelJson(RandomAccessFile apk) throws IOException {
        // End of central directory: 22 bytes and a comment of at most 65535 bytes.
        long length = apk.length();
        int tail = (int) Math.min(length, 22 + 0xffff);
        ByteBuffer end = read(apk, length - tail, tail);
        int eocd = -1;
        for (int pos = tail - 22; pos >= 0; pos--) {
            if (end.getInt(pos) == EOCD_SIGNATURE && (end.getShort(pos + 20) & 0xffff) == tail - 22 - pos) {
                eocd = pos;
                break;
            }
        }
        if (eocd < 0) {
            return null;
        }
        long centralDir = end.getInt(eocd + 16) & 0xffffffffL;
        if (centralDir < 32) {
            return null;
        }
        // The block ends with its size (8 bytes) and the magic (16 bytes), right before the
        // central directory.
        ByteBuffer footer = read(apk, centralDir - 24, 24);
        if (!SIG_BLOCK_MAGIC.equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) {
            return null;
        }
        long blockSize = footer.getLong(0);
        if (blockSize < 24 || blockSize > centralDir - 8) {
            return null;
        }
        ByteBuffer pairs = read(apk, centralDir - blockSize, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long pairLength = pairs.getLong();
            if (pairLength < 4 || pairLength > pairs.remaining()) {
                return null;
            }
            int id = pairs.getInt();
            byte[] value = new byte[(int) pairLength - 4];
            pairs.get(value);
            if (id == CHANNEL_BLOCK_ID) {
                return new String(value, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
