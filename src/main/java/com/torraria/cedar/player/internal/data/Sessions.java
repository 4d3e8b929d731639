package com.torraria.cedar.player.internal.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body of a playback-session response: the session id and whether it may play.
 */
public class Sessions {

    @SerializedName("session") public final Session session;

    public Sessions(Session session) {
        this.session = session;
    }

    public static class Session {
        @SerializedName("id") public final String id;
        @SerializedName("valid") public final boolean valid;

        public Session(String id, boolean valid) {
            this.id = id;
            this.valid = valid;
        }
    }
}
