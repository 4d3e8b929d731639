/*
 * Seeds the profile database with one profile, runs a profile update task, then reopens the
 * database to check the outcome. The test expects the update to record its id, add one profile,
 * store another with its pre-shared key, and delete the seeded profile. The handle is closed
 * before the task runs and a new one is opened afterwards, so the checks read from a fresh
 * connection.
 */
package com.ixvirio.hotspot.service;

import com.ixvirio.hotspot.core.SSID;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A profile update from the profile replacement lands in the profile DB. */
public class ProfileUpdateTest extends HotspotTest {

    @Test
    public void profileUpdateAddsUpdatesAndDeletesProfiles() throws Exception {
        acceptEula();
        // commit() writes the signup-complete flag synchronously, so it is stored before anything
        // later in the test runs.
        app.getSharedPreferences("hotspot", 0).edit().putBoolean("signup-complete", true).commit();
        connectWifi("\"AnyNet\"", "00:11:22:33:44:55", -50);
        HotspotDB db = new HotspotDB(app);
        db.dbOpen();
        // OldMall is added with the same trailing argument, 7, that the final profileExists check
        // uses, so its absence afterwards shows it was deleted.
        db.addProfile(SSID.fromSsidString("OldMall").getString(), 1, false, null, null, 7);
        db.dbClose();

        new HotspotProfileUpdateTask().execute();

        db = new HotspotDB(app);
        db.dbOpen();
        try {
            assertEquals("update-42", db.getLastUpdateId());
            assertTrue(db.profileExists(SSID.fromSsidString("AirportFree").getString(), 7));
            HotspotProfile coffee = db.getProfile(SSID.fromSsidString("CoffeeSecure"), true);
            assertNotNull(coffee);
            assertEquals("brewed-2024", coffee.psk);
            assertFalse(db.profileExists(SSID.fromSsidString("OldMall").getString(), 7));
        } finally {
            // The finally block closes the database even when an assertion above fails.
            db.dbClose();
        }
    }
}
