/*
 * Small working replacement for the channel reader's result (c.c.a.a): the channel stamped into
 * the APK and the other keys stamped with it.
 */
package c.c.a.a;

import java.util.Map;

public class b_2 {
    private final String mChannel;
    private final Map<String, String> mExtras;

    public b_2(String channel, Map<String, String> extras) {
        mChannel = channel;
        mExtras = extras;
    }

    public String a() {
        return mChannel;
    }

    public Map<String, String> b() {
        return mExtras;
    }
}
