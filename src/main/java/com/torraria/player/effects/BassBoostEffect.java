/*
 * Supplies a BassBoost at priority 0 to BaseEffect and sets its strength only while the effect is
 * usable: it exists, is on a nonzero session, supports strength and is enabled.
 */
package com.torraria.player.effects;

import android.media.audiofx.BassBoost;

import java.util.UUID;

@SuppressWarnings("PMD")
class BassBoostEffect extends BaseEffect<BassBoost> {

    private static final UUID typeUuid = UUID.fromString("0634f220-ddd4-11db-a0fc-0002a5d5c51b");

    public BassBoostEffect(int sessionId) {
        super(sessionId);
    }

    protected BassBoost newBassBoost(int sessionId) {
        return new BassBoost(0, sessionId);
    }

    @Override
    protected BassBoost createEffect(int sessionId) {
        return newBassBoost(sessionId);
    }

    @Override
    public boolean isStrengthSupported() {
        return effect != null && effect.getStrengthSupported();
    }

    public void setStrength(short strength) {
        if (isUsable()) {
            // Out-of-range values are pinned, so 1500 becomes 1000 and -5 becomes 0.
            effect.setStrength(clamp(strength, (short)1000));
        }
    }
}
