package com.torraria.player.effects;

import android.media.audiofx.Equalizer;
import android.os.Build;
import android.support.annotation.Nullable;

class EqualizerFactory {

    /**
     * Returns null on API 18 devices whose manufacturer matches, or when creation fails twice. For
     * session 0 the equalizer is created but disabled.
     */
    @Nullable
    static Equalizer create(int sessionId) {
        if (isBuggySamsungDevice()) {
            return null;
        }

        Equalizer equalizer = null;

        boolean enabled = (sessionId != 0);

        try {
            equalizer = new Equalizer(0, sessionId);
            equalizer.setEnabled(enabled);
        } catch (Exception ex) {
            try {
                equalizer.release();
                equalizer = new Equalizer(0, sessionId);
                equalizer.setEnabled(enabled);
            } catch (Exception exc) {
                equalizer = null;
            }
        }

        return equalizer;
    }

    private static boolean isBuggySamsungDevice() {
        // Manufacturer is lower-cased before the substring check, so the match ignores case.
        return matchesBuggyDevice(Build.MANUFACTURER.toLowerCase(), Build.VERSION.SDK_INT);
    }

    private static boolean matchesBuggyDevice(String manufacturer, int androidVersion) {
        return (androidVersion == 18 && manufacturer.contains("samsung"));
    }
}
