// Stand-in for Fabric (io.fabric.sdk.android.Fabric, not served): the kits need no start-up here, so
// with(Context, Kit...) only records the kits it was given.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;

    private final Context context;
    private final Kit[] kits;

    private Fabric(Context context, Kit[] kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(context.getApplicationContext() != null ? context.getApplicationContext() : context, kits);
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }
}
