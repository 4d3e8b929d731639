/*
 * Wraps one Android AudioEffect bound to an audio session: subclasses build the concrete effect in
 * createEffect, and this class enables it only for a nonzero session and rebuilds it when the
 * session changes. If building throws, effect stays null, and the methods here then do nothing or
 * report false.
 */
package com.torraria.player.effects;

import android.media.audiofx.AudioEffect;

@SuppressWarnings("PMD")
abstract class BaseEffect<T extends AudioEffect> {

    int sessionId;
    T effect;

    /**
     * Runs the subclass's createEffect before the subclass constructor body has run, so
     * createEffect may rely only on its argument.
     */
    public BaseEffect(int sessionId) {
        initialize(sessionId);
    }

    protected abstract T createEffect(int sessionId);

    private void initialize(int sessionId) {
        try {
            effect = createEffect(sessionId);
            // Set only after createEffect succeeds, so on failure the previous id is kept while
            // effect becomes null.
            this.sessionId = sessionId;
            setEnabled(EqualizerManager.isValidSession(sessionId));
        }catch (Exception ex) {
            effect = null;
        }
    }

    protected boolean isUsable() {
        return effect != null && sessionId != 0 && isStrengthSupported() && isEnabled();
    }

    public void setEnabled(boolean enabled) {
        if (effect != null) {
            if (enabled && hasSession()) {
                effect.setEnabled(true);
            } else {
                effect.setEnabled(false);
            }
        }
    }

    private boolean hasSession() {
        return EqualizerManager.isValidSession(sessionId);
    }

    public void setSession(int sessionId) {
        if (effect != null) {
            effect.release();
        }
        initialize(sessionId);
    }

    public boolean isEnabled() {
        return effect != null && effect.getEnabled();
    }

    protected short clamp(short strength, short maxStrength) {
        return ValueClamp.clamp(strength, (short)0, maxStrength);
    }

    protected abstract boolean isStrengthSupported();
}
