/*
 * Carries an artist bundle with target and type strings; unlike the Events classes, its fields are
 * public and mutable.
 */
package com.garritro.eventBus;

import com.garritro.models.ROKArtistBundle;

public class ROKArtistTransfer {

    public ROKArtistBundle    data;
    public String             target;
    public String             type;

    public ROKArtistTransfer(ROKArtistBundle data, String target, String type) {
        this.data   = data;
        this.target = target;
        this.type   = type;
    }
}
