/*
 * Abstract callback whose subclasses supply the single no-argument completed() method.
 */
package com.garritro.sdk.ixvirio;

public abstract class PermissionsCallback {

    public abstract void completed();
}
