// Stand-in for Play Services GCM (com.google.android.gms.gcm.GoogleCloudMessaging, not served; GCM
// itself is shut down): no server is contacted, register returns a locally generated token that
// stays the same for the life of the process.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;
    private static String token;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context);
        }
        return instance;
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        if (token == null) {
            token = "local-" + UUID.randomUUID().toString();
        }
        return token;
    }
}
