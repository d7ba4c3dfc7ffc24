/*
 * Stand-in for the live-video player's KSYMediaPlayer (com.ksyun.media.player): only the reload
 * mode that the project's LiveView names.
 */
package com.ksyun.media.player;

public class KSYMediaPlayer {
    public enum KSYReloadMode {
        KSY_RELOAD_MODE_ACCURATE
    }
}
