// Stand-in for Fabric's Kit (io.fabric.sdk.android.Kit, not served): only so that a Kit such as
// Crashlytics can be handed to Fabric.with; it carries no behaviour.
package io.fabric.sdk.android;

public abstract class Kit<Result> {
}
