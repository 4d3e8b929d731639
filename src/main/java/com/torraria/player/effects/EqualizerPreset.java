package com.torraria.player.effects;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved equalizer preset, read from SharedPreferences: whether it is on, the band levels as an
 * Equalizer.Settings string, and the bass boost and virtualizer strengths (0..1000).
 */
public class EqualizerPreset {

    private SharedPreferences preferences;

    public EqualizerPreset(Context context) {
        preferences = context.getSharedPreferences("prefs_torraria_equalizer", Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        return preferences.getBoolean("equalizer_enabled", false);
    }

    /**
     * Null when no band levels are saved.
     */
    public String getSettings() {
        return preferences.getString("equalizer_settings", null);
    }

    public short getBassBoostStrength() {
        return (short) preferences.getInt("bass_boost_strength", 0);
    }

    public short getVirtualizerStrength() {
        return (short) preferences.getInt("virtualizer_strength", 0);
    }
}
