/*
 * Sends a GCM receive broadcast carrying featuredMusic=true. Once ROKApplication.isSyncingFC
 * clears, it checks how many featured albums and top tracks Realm now holds.
 */
package com.garritro.receivers;

import android.content.Intent;

import com.garritro.AppTest;
import com.garritro.app.ROKApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;

/** A "featured music updated" push makes the app fetch the featured content again. */
public class PushNotificationReceiverTest extends AppTest {

    @Test
    public void featuredMusicPushRefreshesFeaturedContent() {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.garritro")
                .setPackage("com.garritro").putExtra("featuredMusic", "true");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        waitFor(100);
        // Polls at most 300 times at 50 ms, about fifteen seconds. The 100 ms wait before the loop
        // gives the fetch time to start before the flag is first read.
        for (int i = 0; i < 300 && ROKApplication.isSyncingFC; i++) {
            waitFor(50);
        }
        assertEquals(3, ROKApplication.getContentProvider().getFeaturedAlbums(Realm.getDefaultInstance()).size());
        assertEquals(5, ROKApplication.getContentProvider().getTopTracks(Realm.getDefaultInstance()).size());
    }
}
