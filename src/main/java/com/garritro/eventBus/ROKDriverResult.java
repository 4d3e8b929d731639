/*
 * Same shape as ROKDataTransfer: an untyped object plus target and type strings, all public and
 * mutable.
 */
package com.garritro.eventBus;

public class ROKDriverResult {

    public Object object;
    public String target;
    public String type;

    public ROKDriverResult(Object object, String target, String type) {
        this.object = object;
        this.target = target;
        this.type   = type;
    }
}
