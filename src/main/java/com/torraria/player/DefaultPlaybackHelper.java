package com.torraria.player;

import android.content.Context;

/**
 * The service command API of {@link ServicePlaybackController}, also offered as a
 * {@link PlaybackHelper}.
 */
public class DefaultPlaybackHelper extends ServicePlaybackController implements PlaybackHelper {

    @Override
    public int getPlayerState(Context ctx) {
        return getState2(ctx);
    }
}
