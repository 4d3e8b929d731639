package com.garritro;

import android.app.Application;
import android.content.pm.PackageManager;

import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;
import localserver.LocalServers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the local server replacements run before the app's drivers load, the
 * permissions the app asks for are granted, and the state that outlives one app instance (the
 * event bus, the in-memory Realm store, the app's static flags) starts fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServers() {
        // As on a device: Retrofit then hands its callbacks to the main looper, not OkHttp's thread.
        System.setProperty("java.vm.name", "Dalvik");
        LocalServers.start();
    }

    @Before
    public void grantPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @After
    public void resetState() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field tables = Realm.class.getDeclaredField("TABLES");
        tables.setAccessible(true);
        ((Map<?, ?>) tables.get(null)).clear();
        Field instance = Realm.class.getDeclaredField("THREAD_INSTANCE");
        instance.setAccessible(true);
        ((ThreadLocal<?>) instance.get(null)).remove();
        Field account = ROKApplication.class.getDeclaredField("userAccount");
        account.setAccessible(true);
        account.set(null, null);
        ROKApplication.isSyncing = false;
        ROKApplication.isSyncingFC = false;
        ROKApplication.wasSyncSuccessful = false;
        ROKApplication.isVerizon = false;
    }

    /** The replies the drivers post. */
    public static class Replies {
        final List<Events.Return7DEvent> got = new ArrayList<>();

        @Subscribe
        public void on(Events.Return7DEvent reply) {
            got.add(reply);
        }
    }

    /** Runs a driver's request and gives its first reply, or null when none comes within 10 s. */
    protected static Events.Return7DEvent driverReply(Runnable request) {
        Replies replies = new Replies();
        EventBus.getDefault().register(replies);
        try {
            request.run();
            for (int i = 0; i < 200 && replies.got.isEmpty(); i++) {
                waitFor(50);
            }
        } finally {
            EventBus.getDefault().unregister(replies);
        }
        return replies.got.isEmpty() ? null : replies.got.get(0);
    }

    /** Lets the app's background work (server calls) and the main looper run for a while. */
    protected static void waitFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
