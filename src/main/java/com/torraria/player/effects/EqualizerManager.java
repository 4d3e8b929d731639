/*
 * Keeps a process-wide equalizer, bass boost and virtualizer on the player's current audio session
 * and pushes the saved preset into them. initialize must run first, because setup creates the
 * preset and the two wrapped effects that setSession, applyPreset and setEnabled use. Session
 * changes go through setCurrentSession, which moves both wrapped effects, while ensureEqualizer
 * probes the equalizer and rebuilds it when a call on it fails. Session id 0 counts as invalid and
 * turns setEnabled into a no-op.
 */
package com.torraria.player.effects;

import android.content.Context;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.torraria.player.PlaybackController2;
import com.torraria.player.ServicePlaybackController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class EqualizerManager {

    private static final UUID equalizerTypeUuid = UUID.fromString("0bed4300-ddd6-11db-8f34-0002a5d5c51b");
    private static EqualizerManager instance;
    private Equalizer equalizer;
    private BassBoostEffect bassBoost;
    private VirtualizerEffect virtualizer;
    private EqualizerPreset preset;
    private PlaybackController2 settings = new ServicePlaybackController();
    private int currentSession = 0;
    private Context context;

    private EqualizerManager() {
    }

    /**
     * Created lazily on the first call; the instance has no preset or effects until initialize has
     * set it up.
     */
    public static EqualizerManager getInstance() {
        if (instance == null) {
            instance = new EqualizerManager();
        }
        return instance;
    }

    public static void initialize(Context context) {
        getInstance().setup(context);
    }

    private void setup(Context context) {
        this.context = context.getApplicationContext();
        preset = new EqualizerPreset(this.context);
        bassBoost = new BassBoostEffect(settings.getAudioSessionId(context));
        virtualizer = new VirtualizerEffect(settings.getAudioSessionId(context));
        // Must follow the two effect constructions, since ensureEqualizer may call
        // setCurrentSession, which calls setSession on both effects.
        equalizer = ensureEqualizer();
    }

    protected static boolean isValidSession(int sessionId) {
        return sessionId != 0;
    }

    public void setSession(short sessionId) {
        // Passing the current id again is a no-op, so the preset is not reapplied.
        if (currentSession != sessionId) {
            recreateEqualizer(sessionId);
            setCurrentSession(sessionId);
            applyPreset();
        }
    }

    private void recreateEqualizer(short sessionId) {
        // With no equalizer yet, nothing is created here; ensureEqualizer creates one later from
        // the player's session.
        if (equalizer != null) {
            equalizer.release();
            equalizer = EqualizerFactory.create(sessionId);
        }
    }

    public void applyPreset() {
        if (!isSupported() || !getPreset().isEnabled()) {
            return;
        }
        final String settingString = getPreset().getSettings();
        if (!TextUtils.isEmpty(settingString) && ensureEqualizer() != null) {
            // setEnabled itself ignores calls on session 0, so this enables the effects on a valid
            // session and otherwise changes nothing.
            setEnabled(!isSessionInvalid());

            bassBoost.setStrength(getPreset().getBassBoostStrength());
            virtualizer.setStrength(getPreset().getVirtualizerStrength());

            // Band count and levels come from the parsed preset string, not from the device, and
            // each level goes through setBandLevel.
            final Equalizer.Settings settings = new Equalizer.Settings(settingString);
            for (short band = 0; band < settings.numBands; band++) {
                setBandLevel(band, settings.bandLevels[band]);
            }
        }
    }

    public boolean isSupported() {
        return equalizer != null && hasEffect(equalizerTypeUuid);
    }

    private boolean hasEqualizer() {
        return equalizer != null;
    }

    private boolean hasEffect(UUID uuid) {
        List<AudioEffect.Descriptor> descriptors = new ArrayList<>();

        try {
            // If the query throws, the list stays empty and the effect is reported missing.
            descriptors.addAll(Arrays.asList(AudioEffect.queryEffects()));
        } catch (Exception ex) {
        }

        for (AudioEffect.Descriptor descriptor : descriptors) {
            if (descriptor.type.equals(uuid)) {
                return true;
            }
        }

        return false;
    }

    @Nullable
    private Equalizer ensureEqualizer() {
        int sessionId = settings.getAudioSessionId(context);

        if (equalizer != null) {
            // Probe the existing equalizer; recreate it if it is no longer usable
            try {
                // Any exception from this read marks the equalizer as dead; it is released and
                // recreated on the player's current session.
                equalizer.getBandLevel((short) 0);
            } catch (Exception e) {
                equalizer.release();
                equalizer = EqualizerFactory.create(sessionId);
                // The wrapped effects are moved only when the session actually changed.
                if (!(sessionId == currentSession)) {
                    setCurrentSession(sessionId);
                }
            }
        } else {
            equalizer = EqualizerFactory.create(sessionId);
            if (!(sessionId == currentSession)) {
                setCurrentSession(sessionId);
            }
        }

        return equalizer;
    }

    private void setCurrentSession(int sessionId) {
        currentSession = sessionId;
        bassBoost.setSession(sessionId);
        virtualizer.setSession(sessionId);
    }

    public void setBandLevel(short band, short strength) {
        // Does nothing until an equalizer exists, and a failing write is dropped silently.
        if (hasEqualizer()) {
            Equalizer eq = ensureEqualizer();
            if (eq != null) {
                try {
                    eq.setBandLevel(band, strength);
                } catch (Exception ex) {
                }
            }
        }
    }

    public EqualizerPreset getPreset() {
        return preset;
    }

    public void setEnabled(boolean enabled) {
        // Session 0 makes this a no-op, for disabling as well as for enabling.
        if (!isSessionInvalid()) {
            Equalizer eq = ensureEqualizer();
            if (eq != null) {
                eq.setEnabled(enabled);
            }

            bassBoost.setEnabled(enabled);
            virtualizer.setEnabled(enabled);
        }
    }

    private boolean isSessionInvalid() {
        return !isValidSession(currentSession);
    }
}
