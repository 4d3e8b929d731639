/*
 * Holds any object with target and type strings; its fields are mutable and receivers must cast
 * object themselves.
 */
package com.garritro.eventBus;

public class ROKDataTransfer {

    //transfer object
    public Object object;
    public String target;
    public String type;

    public ROKDataTransfer(Object object, String target, String type) {
        this.object = object;
        this.target = target;
        this.type   = type;
    }
}
