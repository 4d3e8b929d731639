/*
 * Supplies a Virtualizer at priority 0 to BaseEffect; setStrength acts only when the effect
 * exists, has a nonzero session, supports strength and is enabled, and is otherwise ignored.
 */
package com.torraria.player.effects;

import android.media.audiofx.Virtualizer;

import java.util.UUID;

@SuppressWarnings("PMD")
class VirtualizerEffect extends BaseEffect<Virtualizer> {

    private static final UUID typeUuid = UUID.fromString("37cc2c00-dddd-11db-8577-0002a5d5c51b");

    public VirtualizerEffect(int sessionId) {
        super(sessionId);
    }

    protected Virtualizer newVirtualizer(int sessionId) {
        return new Virtualizer(0, sessionId);
    }

    @Override
    protected Virtualizer createEffect(int sessionId) {
        return newVirtualizer(sessionId);
    }

    @Override
    public boolean isStrengthSupported() {
        return effect != null && effect.getStrengthSupported();
    }

    public void setStrength(short strength) {
        // Strength is clamped to 0..1000, so 2000 is sent as 1000.
        if (isUsable()) effect.setStrength(clamp(strength, (short)1000));
    }
}
